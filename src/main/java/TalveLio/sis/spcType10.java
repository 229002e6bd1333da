/*
 * Answers calendar questions for one district, school and year, optionally narrowed to a grade, by
 * querying the CALENDAR and sponsor tables through a PCLDataLink built on the given connection.
 * Construction runs init, which seeds start and end dates from the year string and then overwrites
 * them, along with day times, graduation date, code and minutes, from type 10 rows for the school
 * or, when there are none, from district-level rows. The getters only read those fields.
 * getInstructionalDay and getInstrDayRow classify one date through the same ordered checks, and
 * getGrades feeds the per-grade builders with codes that getQueryConclusion turns into SQL
 * conditions.
 */
package TalveLio.sis;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class spcType10 
{
	//VERSION CONTROL INFORMATION
	private static final String version = "02.14.14BS";
	private static final boolean DEBUG = false;

	/**
	 * Seeded by setDefaultStartEndDates from the year, then replaced in init by dates read from
	 * calendar rows; gradDate stays null unless a row is read.
	 */
	private Date startDate = null;
	private Date endDate = null;
	private Date gradDate = null;
	/**
	 * Defaults kept when init reads no row; each row read replaces them, and the same strings are
	 * passed to StringUtil.trim as its fallback.
	 */
	private String startTime = "08:00";
	private String endTime = "15:00";
	
	private Connection con;
	/**
	 * code and instrMins are set only when init reads a calendar row, so the getters return null
	 * otherwise. A null grade means no grade condition on the queries.
	 */
	private String district, school, year, grade, code, country, state, instrMins;
	
	/**
	 * Every query in the class is prepared through this link, which wraps the connection passed
	 * in.
	 */
	private PCLDataLink dLink;
	
	/**
	 * Without a grade, getQueryConclusion adds no grade condition and getGrades reads the school's
	 * grade list from the sponsor table.
	 */
	public spcType10( Connection con, String district, String school, String year){
		init( con, district, school, year, null, null, null);
	}//END spcType10 CONSTRUCTOR

	public spcType10( Connection con, String district, String school, String year, String grade){
		init( con, district, school, year, grade, null, null);
	}//END spcType10 CONSTRUCTOR
	
	/**
	 * The state value changes which extra grade codes getQueryConclusion and getGrades accept.
	 */
	public spcType10( Connection con, String district, String school, String year, String grade, String country, String state){
		init( con, district, school, year, grade, country, state);
	}//END spcType10 CONSTRUCTOR

	/**
	 * Gets the version of the spcType10 class file
	 * @return
	 */
	public static final String getVersion() 
	{
		return version;
	}//END getVersion()

	/**
	 * Fills every field from the arguments and the database. The defaults from the year must be
	 * set before the queries, because the row loops fall back to them when a date column is null.
	 */
	private void init( Connection con, String district, String school, String year, String grade, String uCountry, String uState){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String calGrade;
		Date sDate = null;
		Date eDate = null;
		this.con = con;
		this.district = district;
		this.school = school;
		this.year = year;
		this.grade = grade;
		this.country = StringUtil.scrub( uCountry);
		this.state = StringUtil.scrub( uState);
		this.dLink = new PCLDataLink( con);

		setDefaultStartEndDates( year);

		// A null grade becomes the empty string, which getQueryConclusion maps to no extra
		// condition.
		calGrade = grade != null ? grade : "";

		try{
			//@formatter:off
			pstmt = dLink.prepareStatement( "SELECT * " +
					"FROM CALENDAR " +
					"WHERE CLDISTRICT = ? " +
						"AND CLSCHOOL = ? " +
						"AND CLYEAR = ? " +
						"AND CLTYPE = '10' "
						+ getQueryConclusion( calGrade) + ""
					, false);
			//@formatter:on

			pstmt.setString( 1, district);
			pstmt.setString( 2, school);
			pstmt.setString( 3, year);

			rs = pstmt.executeQuery();
			// first() and then beforeFirst() need a result set that can move backward; the rewind
			// lets the while loop start at row one.
			if( rs.first()){
				rs.beforeFirst();
				while( rs.next()){
					// When CLSTART is null, the current startDate is reused, so a later row with a
					// null date keeps the earlier value. With rows A and then null, startDate ends
					// as A, and with A and then B it ends as B, so the last non-null date wins.
					sDate = rs.getDate( "CLSTART") != null ? rs.getDate( "CLSTART"): startDate;
					if( startDate == null) startDate = sDate;
					if( sDate != null) startDate = sDate;
					eDate = rs.getDate( "CLEND") != null ? rs.getDate( "CLEND"): endDate;
					if( endDate == null) endDate = eDate;
					if( eDate != null) endDate = eDate;
					
					// Every row overwrites these values, so the last row read decides them, and a
					// null graduation column there leaves gradDate null.
					gradDate = rs.getDate("clgraduation");
					startTime = StringUtil.trim( rs.getString( "CLDAYBEGINSTIME"), 5, "08:00");
					endTime = StringUtil.trim( rs.getString( "CLDAYENDSTIME"), 5, "15:00");

					code = StringUtil.scrub( rs.getString( "clcode"));
					instrMins = StringUtil.scrub( rs.getString( "clminutes"));
				}//END WHILE
			}else{
				// Runs only when the school query returned no row. It switches to district rows
				// whose school is '700', empty or null, and it applies no grade condition.
				try{
					rs.close();
					pstmt.close();
					//@formatter:off
					pstmt = dLink.prepareStatement(
							"SELECT * " +
							"FROM CALENDAR " +
							"WHERE CLDISTRICT = ? " +
								"AND (CLSCHOOL = '700' OR CLSCHOOL = '' OR CLSCHOOL IS NULL) " +
								"AND CLYEAR = ? " +
								"AND CLTYPE = '10'"
							, false);
					//@formatter:on
					pstmt.setString( 1, district);
					pstmt.setString( 2, year);

					rs = pstmt.executeQuery();
					if( rs.first()){
						rs.beforeFirst();
						while( rs.next()){
							// Unlike the school branch, this branch keeps the latest start across
							// rows. For rows starting in August and then September, September is
							// kept whatever the order.
							sDate = rs.getDate( "CLSTART") != null ? rs.getDate( "CLSTART"): startDate;
							if( startDate == null) startDate = sDate;
							if( sDate.after( startDate)) startDate = sDate;
							// Likewise keeps the earliest end across rows, so the result is the
							// range that all matched district rows share.
							eDate = rs.getDate( "CLEND") != null ? rs.getDate( "CLEND"): endDate;
							if( endDate == null) endDate = eDate;
							if( eDate.before( endDate)) endDate = eDate;

							gradDate = rs.getDate("clgraduation");
							startTime = StringUtil.trim( rs.getString( "CLDAYBEGINSTIME"), 5, "08:00");
							endTime = StringUtil.trim( rs.getString( "CLDAYENDSTIME"), 5, "15:00");

							code = StringUtil.scrub( rs.getString( "clcode"));
							instrMins = StringUtil.scrub( rs.getString( "clminutes"));
						}//END WHILE
					}
				}catch( SQLException e2){e2.printStackTrace();}
			}//END IF : ELSE
			// Closes whichever statement and result set are current, the school pair or the
			// fallback pair.
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
		}catch( SQLException e){e.printStackTrace();}
	}//END init()

	/**
	 * The code read in init from the last calendar row, and null if init read no row.
	 */
	public String getCalCode(){
		return code;
	}//END getCalCode
	
	public String getInstrMins(){
		return instrMins;
	}//END Instruction Minutes
	
	/**
	 * Sets the start and end date membervariables based on the year passed in to spcType10 constructor
	 * @param y
	 */
	private void setDefaultStartEndDates( String y)
	{
		// Used as-is when the year string cannot be split or parsed.
		String sDate = "2008-07-01";
		String eDate = "2009-06-30";

		try
		{
			// The first two characters give the start year and the rest give the end year, with
			// values over 50 placed in the 1900s. "9900" gives a start in 1999 and an end in 2000,
			// and "0809" gives 2008 and 2009.
			if( Integer.parseInt( y.substring( 0, 2)) > 50) sDate = "19" + y.substring( 0, 2) + "-07-01";
			else sDate = "20" + y.substring( 0, 2) + "-07-01";
			
			// If only this half fails to parse, the start has already been updated while the end
			// keeps its literal default.
			if( Integer.parseInt( y.substring( 2)) > 50) eDate = "19" + y.substring( 2) + "-06-30";
			else eDate = "20" + y.substring( 2) + "-06-30";
		}//END TRY
		catch( java.lang.StringIndexOutOfBoundsException sioob)
		{
			System.out.println( "[WARN] TalveLio.sis.spcType10.setDefaultStartEndDates(String " + y + ") :" + sioob.getMessage());
		}//END CATCH
		catch( NumberFormatException nfe)
		{
			System.out.println( "[WARN] TalveLio.sis.spcType10.setDefaultStartEndDates(String " + y + ") :" + nfe.getMessage());
		}//END CATCH
		catch( Exception e)
		{
			System.out.println( "[WARN] TalveLio.sis.spcType10.setDefaultStartEndDates(String " + y + ") :" + e.getMessage());
			e.printStackTrace();
		}//END CATCH

		try
		{
			// Parsed in the default time zone, at midnight on July 1 and June 30 of the chosen
			// years.
			startDate = (new SimpleDateFormat( "yyyy-MM-dd").parse( sDate));
			endDate = (new SimpleDateFormat( "yyyy-MM-dd").parse( eDate));
		}//END TRY
		catch( ParseException pe)
		{
			pe.printStackTrace();
		}//END CATCH
	}//END setDefaultStartEndDates()

	/**
	 * 
	 * @return
	 */
	public Date getSchoolStartDate()
	{
		return this.startDate;
	}//END getSchoolStartDate()

	/**
	 * 
	 * @param format
	 * @return
	 */
	public String getSchoolStartDate( String format)
	{
		// A new formatter is built on each call, so the format pattern can vary per call.
		return (new SimpleDateFormat( format)).format( this.startDate);
	}//END getSchoolStartDate()

	/**
	 * 
	 * @return
	 */
	public Date getSchoolEndDate()
	{
		return this.endDate;
	}//END getSchoolEndDate()

	/**
	 * 
	 * @param format
	 * @return
	 */
	public String getSchoolEndDate( String format){
		return new SimpleDateFormat( format).format( endDate);
	}//END getSchoolEndDate()

	/**
	 * 
	 * @return
	 */
	public Date getGradDate(){
		// null unless init read a row with a graduation date; the formatting overload needs a
		// non-null value.
		return this.gradDate;
	}//END getGradDate()

	/**
	 * 
	 * @param format
	 * @return
	 */
	public String getGradDate( String format)
	{
		return new SimpleDateFormat( format).format( this.gradDate);
	}//END getGradDate()
	
	/**
	 * 
	 * @return
	 */
	public String getSchoolStartTime()
	{
		return this.startTime;
	}//END getSchoolStartTime()

	/**
	 * 
	 * @return
	 */
	public String getSchoolEndTime()
	{
		return this.endTime;
	}//END getSchoolEndTime()

	/**
	 * 
	 * @return
	 */
	public String getSchoolStartHour()
	{
		// With the default "08:00" this yields "08".
		return parseHour( this.startTime);
	}//END getSchoolStartHour()

	/**
	 * 
	 * @return
	 */
	public String getSchoolEndHour()
	{
		return parseHour( this.endTime);
	}//END getSchoolEndHour()

	/**
	 * 
	 * @return
	 */
	public String getSchoolStartMinutes()
	{
		return parseMinutes( this.startTime);
	}//END getSchoolStartMinutes()

	/**
	 * 
	 * @return
	 */
	public String getSchoolEndMinutes()
	{
		// With the default "15:00" this yields "00".
		return parseMinutes( this.endTime);
	}//END getSchoolEndMinutes()

	/**
	 * Classifies a MM/dd/yyyy date:
	 * 0 instructional day, 1 outside the type 10 calendar or inside a type 20/30/50 entry,
	 * 2 Saturday without a type 60 entry, 3 Sunday, 4 unparseable date.
	 */
	public int getInstructionalDay( String testDate){
		// Starts as 0 and is changed by each later check; the last check that applies decides the
		// result.
		int instday = 0;
		// The same MM/dd/yyyy pattern as the to_date calls in the queries. The raw string, not the
		// parsed Date, is what gets bound to them. The formatter is lenient by default, so an
		// out-of-range field rolls over instead of returning 4.
		SimpleDateFormat calsdf = new SimpleDateFormat( "MM/dd/yyyy");
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		String calGrade;
		String queryConclusion;
		boolean hasSchoolCalendar;
		Date checkDate;
		String clcode;
		int rs1, rs2, rs3;

		calGrade = grade != null ? grade : "";
		queryConclusion = getQueryConclusion( calGrade);

		try{
			try{
				checkDate = calsdf.parse( testDate);
			}catch( ParseException pe){
				return 4;
			}//END TRY : CATCH
			
			hasSchoolCalendar = false;
			rs1 = 0;
			clcode = "";

			// rs1 define based on 10 in calendar table there is ANY day that is in a calendar range, if count == 0 then NOT
			try{
				//@formatter:off
				pstmt = dLink.prepareStatement( "SELECT cltype, clstart, clend, clcode " +
						"FROM calendar " +
						"WHERE clschool = ? " +
							"AND cldistrict = ? " +
							"AND clyear = ? " +
							"AND cltype = '10'  " +
							queryConclusion + ""
					, false);
				//@formatter:on
				
				pstmt.setString( 1, school);
				pstmt.setString( 2, district);
				pstmt.setString( 3, year);

				rs = pstmt.executeQuery();
				// On a row, getRow returns 1, and with no row it returns 0, so rs1 works as a
				// presence flag rather than a count.
				rs.first();
				rs1 = rs.getRow();
				if( rs1 > 0){
					// The code from the first matching row ties the later type 20/30/50 and 60
					// lookups to the same calendar.
					clcode = rs.getString( "clcode") != null ? rs.getString( "clcode").trim() : "";
					hasSchoolCalendar = true;
				}//END IF

				// Reset so that rs1 reflects only the range check that follows.
				rs1 = 0;
				rs.close();
				pstmt.close();
				
				if( hasSchoolCalendar){
					//@formatter:off
					pstmt = dLink.prepareStatement(
							"SELECT cltype, clstart, clend " +
							"FROM calendar " +
							"WHERE clschool = ? " +
								"AND cldistrict = ? " +
								"AND clyear = ? " +
								"AND cltype = '10' " +
								"AND clstart <= to_date(?,'MM/DD/YYYY') " +
								"AND clend >= to_date(?,'MM/DD/YYYY') "
								+ queryConclusion + ""
						, false);
					//@formatter:on

					pstmt.setString( 1, school);
					pstmt.setString( 2, district);
					pstmt.setString( 3, year);
					pstmt.setString( 4, testDate);
					pstmt.setString( 5, testDate);

					rs = pstmt.executeQuery();
					// Set only if some type 10 range for this school and grade covers the date.
					if( rs.first()) rs1 = rs.getRow();
				}else{
					//@formatter:off
					pstmt = dLink.prepareStatement(
							"SELECT cltype, clstart, clend " +
							"FROM calendar " +
							"WHERE (clschool IS NULL OR clschool = '700') " +
								"AND cldistrict = ? " +
								"AND clyear = ? " +
								"AND cltype = '10' AND clstart <= to_date(?,'MM/DD/YYYY') " +
								"AND clend >= to_date(?,'MM/DD/YYYY')"
						, false);
					//@formatter:on
					
					pstmt.setString( 1, district);
					pstmt.setString( 2, year);
					pstmt.setString( 3, testDate);
					pstmt.setString( 4, testDate);

					rs = pstmt.executeQuery();
					if( rs.first()) rs1 = rs.getRow();
				}//END IF : ELSE

				// Outside every type 10 range, the method ends with 1. An exception before this
				// point skips the return and lets the later checks run.
				if( rs1 == 0){
					rs.close();
					rs = null;
					pstmt.close();
					pstmt = null;
					return 1;
				}//END IF
			}catch( Exception e){e.printStackTrace();
			}finally{
				// Closes whatever an exception left open; the normal path has already nulled both.
				if( rs != null){try{rs.close(); rs = null;}catch( SQLException SQLe){}}
				if( pstmt != null){try{pstmt.close(); pstmt = null;}catch( SQLException SQLe){}}
			}//END TRY : CATCH : FINALLY

			rs2 = 0;
			try{
				// A type 20/30/50 entry covering the date marks it 1, with the school entry
				// required to carry the same code as the type 10 row.
				if( hasSchoolCalendar){
					//@formatter:off
					pstmt = dLink.prepareStatement(
							"SELECT cltype, clstart, clend " +
							"FROM calendar " +
							"WHERE clschool = ? " +
								"AND cldistrict = ? " +
								"AND clyear = ? " +
								"AND cltype IN ('20','30','50') " +
								"AND clstart <= to_date(?,'MM/DD/YYYY') " +
								"AND clend >= to_date(?,'MM/DD/YYYY') " +
								"and clcode = ? "
						, false);
					//@formatter:on
					pstmt.setString( 1, school);
					pstmt.setString( 2, district);
					pstmt.setString( 3, year);
					pstmt.setString( 4, testDate);
					pstmt.setString( 5, testDate);
					pstmt.setString( 6, clcode);

					rs = pstmt.executeQuery();
					if( rs.first()) rs2 = rs.getRow();
				}else {
					//@formatter:off
					pstmt = dLink.prepareStatement(
							"SELECT cltype, clstart, clend " +
							"FROM calendar " +
							"WHERE (clschool IS NULL OR clschool = '700') " +
								"AND cldistrict = ? " +
								"AND clyear = ? " +
								"AND cltype IN ('20','30','50') " +
								"AND clstart <= to_date(?,'MM/DD/YYYY') " +
								"AND clend >= to_date(?,'MM/DD/YYYY')"
						, false);
					//@formatter:on
					pstmt.setString( 1, district);
					pstmt.setString( 2, year);
					pstmt.setString( 3, testDate);
					pstmt.setString( 4, testDate);

					rs = pstmt.executeQuery();
					if( rs.first()) rs2 = rs.getRow();
				}//END IF : ELSE

				// This 1 is not final: on a Saturday the next block replaces it with 0 or 2, and a
				// Sunday replaces it with 3.
				if( rs2 > 0) instday = 1;

				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			}catch( Exception e){e.printStackTrace();
			}finally{
				if( rs != null){try{rs.close(); rs = null;}catch( SQLException SQLe){}}
				if( pstmt != null){try{pstmt.close(); pstmt = null;}catch( SQLException SQLe){}}
			}//END TRY : CATCH : FINALLY
			
			rs3 = 0;
			
			/**
			 *  testDate is formatted MM/dd/yyyy
			 *  getDow returns the short day of week (ex. Sat, Sun)
			 */
			String dow =  getDow(checkDate);
			
			// On Saturday, only a type 60 row whose end equals the date makes it a 0; without one
			// it is a 2, and a failed query also gives 2.
			if(dow.equals("Sat")){
				//@formatter:off
				try {
					if(hasSchoolCalendar){
						pstmt = dLink.prepareStatement(
								"SELECT cltype, clstart, clend " +
								"FROM calendar " +
								"WHERE clschool = ? " +
									"AND cldistrict = ? " +
									"AND clyear = ? " +
									"AND cltype = '60' " +
									"AND clend = to_date(?,'MM/DD/YYYY') " +
									"and clcode = ? "
							, false);
						pstmt.setString(1, school);
						pstmt.setString(2, district);
						pstmt.setString(3, year);
						pstmt.setString(4, testDate);
						pstmt.setString(5, clcode);
					
						rs = pstmt.executeQuery();
						if(rs.first()) {
							rs3 = rs.getRow();
						}
					}else{ //no matching clsch_code so grab generic district calendar
						pstmt = dLink.prepareStatement(
								"select cltype, clstart, clend " +
								"from calendar " +
								"where clyear = ? " +
									"and (clschool is null or clschool = '700') " +
									"and cltype = '60' " +
									"and cldistrict = ? " +
									"and clend = to_date(?,'MM/DD/YYYY')"
							, false);
						pstmt.setString(1, year);
						pstmt.setString(2, district);
						pstmt.setString(3, testDate);
						
						rs = pstmt.executeQuery();
						if(rs.first()) {
							rs3 = rs.getRow();
						}
					}
					if(rs3 > 0){
						instday = 0;
					}else {
						instday = 2;
					}
					rs.close();
					rs = null;
					pstmt.close();
					pstmt = null;
				}
				catch (Exception e) {
					e.printStackTrace();
					instday = 2;
				}
				finally{
					if( rs != null){try{rs.close(); rs = null;}catch( SQLException SQLe){}}
					if( pstmt != null){try{pstmt.close(); pstmt = null;}catch( SQLException SQLe){}}
				}//END TRY : CATCH : FINALLY
				//@formatter:on
			}
			
			// Sunday is checked last and overrides every earlier result with 3.
			if(dow.equals("Sun")){
				instday = 3;
			}
		}catch( Exception e){e.printStackTrace();
		}finally{
			if( rs != null){try{rs.close(); rs = null;}catch( SQLException SQLe){}}
			if( pstmt != null){try{pstmt.close(); pstmt = null;}catch( SQLException SQLe){}}
		}//END TRY : CATCH : FINALLY
		
		return instday;
	}//END getInstructionalDay()

	/**
	 * Returns a portfolio data object with the instructional days of for each grade in the school
	 * on the date specified in the parameter.
	 * @param testDate
	 * @return
	 */
	public PamsData getInstructionalDayPD(java.sql.Date testDate) 
	{
		// The header comes first; then each grade from getGrades adds one row in the same column
		// order.
		PamsData retPD = new PamsData();

		retPD.set_HEADER( getInstrDayHeader());		
		try{
			// When getGrades returns nothing, the result holds only the header.
			Vector grades = getGrades();
			for(int g = 0; g < grades.size(); g++)
			{
				retPD.addRow(getInstrDayRow( testDate, (String)grades.get(g) ) );
			}//END FOR EACH GRADE
		}//END TRY
		catch(Exception e){ e.printStackTrace(); }
		
		return retPD;
	}//END getInstructionalDayPD()

	/**
	 * Returns a map by grade of the instructional day
	 * 
	 * @param testDate
	 * @return
	 */
	public HashMap getInstructionalDayHM(java.sql.Date testDate)
	{
		// Keys are the grade codes from getGrades, and each value is the row vector that
		// getInstrDayRow builds for that grade.
		HashMap retHM = new HashMap();

		try{
			Vector grades = getGrades();
			for(int g = 0; g < grades.size(); g++)
			{
				String grade = (String)grades.get(g);
				retHM.put( grade, getInstrDayRow( testDate, grade ) );
			}//END FOR EACH GRADE
		}//END TRY
		catch(Exception e){ e.printStackTrace(); }
		
		
		return retHM;
	}//END getInstructionalDayHM()

	/**
	 * Returns the header row for this class
	 * @return
	 */
	private Vector getInstrDayHeader()
	{
		// Column order must match the five values that getInstrDayRow adds to each row.
		return new Vector(Arrays.asList( 
				new String[] { "instrType", "clcode", "cltype", "cldescr", "grade" } )
		);
	}//END getInstrDayHeader()
	
	/**
	 * 
	 * get instructional day row for one grade
	 * @param testDate
	 * @param calGrade grade code
	 * @return
	 */
	private Vector getInstrDayRow(java.sql.Date testDate, String calGrade)
	{
		// Mirrors getInstructionalDay for a given grade but records the code, type and description
		// of the row matched last, and it takes a java.sql.Date instead of a string.
		int instday = 0;
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		String queryConclusion;
		boolean hasSchoolCalendar;
		String clcode, cldescr, cltype, testDateS; //cltype,cldescr,clcode
		java.sql.Date startD = null, endD = null;
		int rs1, rs2, rs3;

		queryConclusion = getQueryConclusion( calGrade);

		try{
			hasSchoolCalendar = false;
			clcode = "";
			cltype = "";
			cldescr = "";
			testDateS = "";
			// A null date leaves the bound date string empty; getDow then returns "", so neither
			// weekend rule applies.
			if( testDate!=null )
				testDateS = (new SimpleDateFormat( "MM/dd/yyyy")).format( testDate);
			rs1 = 0;

			// rs1 define based on 10 in calendar table there is ANY day that is in a calendar range, if count == 0 then NOT
			try{
				//@formatter:off
				pstmt = dLink.prepareStatement(
						"SELECT cltype, clstart, clend, clcode, cldescr " +
						"FROM calendar " +
						"WHERE clschool = ? " +
							"AND cldistrict = ? " +
							"AND clyear = ? " +
							"AND cltype = '10'  "
							+ queryConclusion + ""
					, false);
				//@formatter:on
				
				pstmt.setString( 1, school);
				pstmt.setString( 2, district);
				pstmt.setString( 3, year);

				rs = pstmt.executeQuery();
				rs.first();
				rs1 = rs.getRow();
				// Type and description from the school's first type 10 row serve as the fallback
				// values when no later query matches.
				if( rs1 > 0){
					cltype = StringUtil.scrub(rs.getString("cltype"));
					cldescr = StringUtil.scrub(rs.getString("cldescr"));
					startD = rs.getDate("clstart");
					endD = rs.getDate("clend");

					clcode = rs.getString( "clcode") != null ? rs.getString( "clcode").trim() : "";
					hasSchoolCalendar = true;
				}//END IF

				rs1 = 0;
				rs.close();
				pstmt.close();
				
				// A match here replaces the fields with the type 10 row that covers the date. A
				// missing match does not end the method.
				if( hasSchoolCalendar){
					//@formatter:off
					pstmt = dLink.prepareStatement(
							"SELECT cltype, clstart, clend, clcode, cldescr " +
							"FROM calendar " +
							"WHERE clschool = ? " +
								"AND cldistrict = ? " +
								"AND clyear = ? " +
								"AND cltype = '10' " +
								"AND clstart <= to_date(?,'MM/DD/YYYY') " +
								"AND clend >= to_date(?,'MM/DD/YYYY') "
								+ queryConclusion + ""
						, false);
					//@formatter:on

					pstmt.setString( 1, school);
					pstmt.setString( 2, district);
					pstmt.setString( 3, year);
					pstmt.setString( 4, testDateS);
					pstmt.setString( 5, testDateS);

					rs = pstmt.executeQuery();
					if( rs.first()){
						cltype = StringUtil.scrub(rs.getString("cltype"));
						cldescr = StringUtil.scrub(rs.getString("cldescr"));
						startD = rs.getDate("clstart");
						endD = rs.getDate("clend");

						clcode = rs.getString( "clcode") != null ? rs.getString( "clcode").trim() : "";
						rs1 = rs.getRow();
					}
				}else{
					//@formatter:off
					pstmt = dLink.prepareStatement(
							"SELECT cltype, clstart, clend, clcode, cldescr " +
							"FROM calendar " +
							"WHERE (clschool IS NULL OR clschool = '700') " +
								"AND cldistrict = ? " +
								"AND clyear = ? " +
								"AND cltype = '10' AND clstart <= to_date(?,'MM/DD/YYYY') " +
								"AND clend >= to_date(?,'MM/DD/YYYY')"
						, false);
					//@formatter:on
					
					pstmt.setString( 1, district);
					pstmt.setString( 2, year);
					pstmt.setString( 3, testDateS);
					pstmt.setString( 4, testDateS);

					rs = pstmt.executeQuery();
					if( rs.first()){
						cltype = StringUtil.scrub(rs.getString("cltype"));
						cldescr = StringUtil.scrub(rs.getString("cldescr"));
						startD = rs.getDate("clstart");
						endD = rs.getDate("clend");

						clcode = rs.getString( "clcode") != null ? rs.getString( "clcode").trim() : "";
						rs1 = rs.getRow();
					}
				}//END IF : ELSE
			}catch( Exception e){e.printStackTrace();
			}finally{
				if( rs != null){try{rs.close(); rs = null;}catch( SQLException SQLe){}}
				if( pstmt != null){try{pstmt.close(); pstmt = null;}catch( SQLException SQLe){}}
			}//END TRY : CATCH : FINALLY

			rs2 = 0;
			try{
				// A covering type 20/30/50 entry sets 1 and overwrites the reported type,
				// description and code with that entry's values.
				if( hasSchoolCalendar){
					//@formatter:off
					pstmt = dLink.prepareStatement(
							"SELECT cltype, clstart, clend, clcode, cldescr " +
							"FROM calendar " +
							"WHERE clschool = ? " +
								"AND cldistrict = ? " +
								"AND clyear = ? " +
								"AND cltype IN ('20','30','50') " +
								"AND clstart <= to_date(?,'MM/DD/YYYY') " +
								"AND clend >= to_date(?,'MM/DD/YYYY') " +
								"and clcode = ? "
						, false);
					//@formatter:on
					pstmt.setString( 1, school);
					pstmt.setString( 2, district);
					pstmt.setString( 3, year);
					pstmt.setString( 4, testDateS);
					pstmt.setString( 5, testDateS);
					pstmt.setString( 6, clcode);

					rs = pstmt.executeQuery();
					if( rs.first()){
						cltype = StringUtil.scrub(rs.getString("cltype"));
						cldescr = StringUtil.scrub(rs.getString("cldescr"));
						startD = rs.getDate("clstart");
						endD = rs.getDate("clend");

						clcode = rs.getString( "clcode") != null ? rs.getString( "clcode").trim() : "";
						rs2 = rs.getRow();
					}
				}else {
					//@formatter:off
					pstmt = dLink.prepareStatement(
							"SELECT cltype, clstart, clend, clcode, cldescr " +
							"FROM calendar " +
							"WHERE (clschool IS NULL OR clschool = '700') " +
								"AND cldistrict = ? " +
								"AND clyear = ? " +
								"AND cltype IN ('20','30','50') " +
								"AND clstart <= to_date(?,'MM/DD/YYYY') " +
								"AND clend >= to_date(?,'MM/DD/YYYY')"
						, false);
					//@formatter:on
					pstmt.setString( 1, district);
					pstmt.setString( 2, year);
					pstmt.setString( 3, testDateS);
					pstmt.setString( 4, testDateS);

					rs = pstmt.executeQuery();
					if( rs.first()){
						cltype = StringUtil.scrub(rs.getString("cltype"));
						cldescr = StringUtil.scrub(rs.getString("cldescr"));
						startD = rs.getDate("clstart");
						endD = rs.getDate("clend");

						clcode = rs.getString( "clcode") != null ? rs.getString( "clcode").trim() : "";
						rs2 = rs.getRow();
					}
				}//END IF : ELSE

				if( rs2 > 0) instday = 1;

				rs.close();
				rs = null;
				pstmt.close();
				pstmt = null;
			}catch( Exception e){e.printStackTrace();
			}finally{
				if( rs != null){try{rs.close(); rs = null;}catch( SQLException SQLe){}}
				if( pstmt != null){try{pstmt.close(); pstmt = null;}catch( SQLException SQLe){}}
			}//END TRY : CATCH : FINALLY
			
			rs3 = 0;
			
			/**
			 *  getDow returns the short day of week (ex. Sat, Sun)
			 */
			String dow =  getDow(testDate);
			
			// On Saturday, a type 60 row ending on the date gives 0 and becomes the reported row;
			// without one, the result is 2 and the fields keep their earlier values.
			if(dow.equals("Sat")){
				//@formatter:off
				try{
					if(hasSchoolCalendar){
						pstmt = dLink.prepareStatement(
								"SELECT cltype, clstart, clend, clcode, cldescr " +
								"FROM calendar " +
								"WHERE clschool = ? " +
									"AND cldistrict = ? " +
									"AND clyear = ? " +
									"AND cltype = '60' " +
									"AND clend = to_date(?,'MM/DD/YYYY') " +
									"and clcode = ? "
							, false);
						pstmt.setString(1, school);
						pstmt.setString(2, district);
						pstmt.setString(3, year);
						// In the school branch, clcode can already be the one taken from a type
						// 20/30/50 match above.
						pstmt.setString(4, testDateS);
						pstmt.setString(5, clcode);
						rs = pstmt.executeQuery();
						if(rs.first()){
							cltype = StringUtil.scrub(rs.getString("cltype"));
							cldescr = StringUtil.scrub(rs.getString("cldescr"));
							startD = rs.getDate("clstart");
							endD = rs.getDate("clend");
	
							clcode = rs.getString( "clcode") != null ? rs.getString( "clcode").trim() : "";
							rs3 = rs.getRow();
						}
					}else{ //no matching clsch_code so grab generic district calendar
						pstmt = dLink.prepareStatement(
								"select cltype, clstart, clend, clcode, cldescr " +
								"from calendar " +
								"where clyear = ? " +
									"and (clschool is null or clschool = '700') " +
									"and cltype = '60' " +
									"and cldistrict = ? " +
									"and clend = to_date(?,'MM/DD/YYYY')"
							, false);
						pstmt.setString(1, year);
						pstmt.setString(2, district);
						pstmt.setString(3, testDateS);
						
						rs = pstmt.executeQuery();
						if(rs.first()) {
							cltype = StringUtil.scrub(rs.getString("cltype"));
							cldescr = StringUtil.scrub(rs.getString("cldescr"));
							startD = rs.getDate("clstart");
							endD = rs.getDate("clend");
	
							clcode = rs.getString( "clcode") != null ? rs.getString( "clcode").trim() : "";
							rs3 = rs.getRow();
						}
					}
					if(rs3 > 0){
						instday = 0;
					}else {
						instday = 2;
					}
					rs.close();
					rs = null;
					pstmt.close();
					pstmt = null;
				}
				catch (Exception e) {
					e.printStackTrace();
					instday = 2;
				}
				finally{
					if( rs != null){try{rs.close(); rs = null;}catch( SQLException SQLe){}}
					if( pstmt != null){try{pstmt.close(); pstmt = null;}catch( SQLException SQLe){}}
				}//END TRY : CATCH : FINALLY
				//@formatter:on
			}
			
			// Sunday overrides the earlier result with 3 but leaves the reported fields as they
			// were.
			if(dow.equals("Sun")){
				instday = 3;
			}
			
			// Same order as getInstrDayHeader: result code, clcode, cltype, cldescr, grade.
			Vector rowV = new Vector();
			rowV.add( Integer.valueOf( instday) );
			rowV.add( clcode );
			rowV.add( cltype );
			rowV.add( cldescr );
			rowV.add( calGrade );
			clcode = null ;
			cltype = null ;
			cldescr = null ;
			
			return rowV;
			
		}catch( Exception e){e.printStackTrace();
		}finally{
			if( rs != null){try{rs.close(); rs = null;}catch( SQLException SQLe){}}
			if( pstmt != null){try{pstmt.close(); pstmt = null;}catch( SQLException SQLe){}}
		}//END TRY : CATCH : FINALLY
		
		// Reached only after an exception in the outer block, and gives an empty row with no
		// columns.
		return new Vector();
	}//END getInstrDayRow()
	
	/**
	 * Returns a string that can be used to extend a calendar query to restrict it to the given grade
	 * @param grade
	 * @return
	 */
	private String getQueryConclusion( String grade)
	{
		// Returns an empty string for an unknown grade, so the query then has no grade condition.
		grade = StringUtil.scrub( grade);

		String queryConclusion = "";

		// "-1" matches a row that has any of the four pre-k flags set.
		if( grade.equals( "-1")) queryConclusion = "AND (clgrpk = 'Y' OR clgrpkse = 'Y' OR clgrpkinf = 'Y' OR clgrse = 'Y')";
		else if( grade.equals( "00")) queryConclusion = "AND clgr0 = 'Y'";
		else if( grade.equals( "01")) queryConclusion = "AND clgr1 = 'Y'";
		else if( grade.equals( "02")) queryConclusion = "AND clgr2 = 'Y'";
		else if( grade.equals( "03")) queryConclusion = "AND clgr3 = 'Y'";
		else if( grade.equals( "04")) queryConclusion = "AND clgr4 = 'Y'";
		else if( grade.equals( "05")) queryConclusion = "AND clgr5 = 'Y'";
		else if( grade.equals( "06")) queryConclusion = "AND clgr6 = 'Y'";
		else if( grade.equals( "07")) queryConclusion = "AND clgr7 = 'Y'";
		else if( grade.equals( "08")) queryConclusion = "AND clgr8 = 'Y'";
		else if( grade.equals( "09")) queryConclusion = "AND clgr9 = 'Y'";
		else if( grade.equals( "10")) queryConclusion = "AND clgr10 = 'Y'";
		else if( grade.equals( "11")) queryConclusion = "AND clgr11 = 'Y'";
		else if( grade.equals( "12")) queryConclusion = "AND clgr12 = 'Y'";

		// Checked after the common codes; for "LA", grade "40" maps to clgr13, and for "MS", "78"
		// maps to clgr13 and "54" to clgr14. Each code that getGrades can emit has a mapping here.
		if( this.state.equals( "LA")){
			if( grade.equals( "40")) queryConclusion = "AND clgr13 = 'Y'";
		}else if( this.state.equals( "MS")){
			if( grade.equals( "78")) queryConclusion = "AND clgr13 = 'Y'";
			if( grade.equals( "54")) queryConclusion = "AND clgr14 = 'Y'";
		}//END IF : ELSE

		return queryConclusion;
	}//END getQueryConclusion()

	/**
	 * Examines this Objects query greade and returns a vector of the grade if specified. If not it returns all the grades included in the school represented by this object.
	 * 
	 * @return
	 */
	private Vector getGrades()
	{
		// Returns one element when a grade was given, and otherwise the grades flagged in the
		// school's sponsor row. An empty vector results when no row exists or a query fails.
		Vector gradesV = new Vector();
		try
		{
			String calGrade = grade != null ? grade : "";

			if( !calGrade.equals("") )
			{
				return new Vector(Arrays.asList( new String[] { calGrade} ) );
			}//END IF
			
			String query = "select spgrpk, spgrpkse, spgrpkinf, spgr0, " +
					"spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, " +
					"spgr7, spgr8, spgr9, spgr10, spgr11, spgr12, " +
					"spgr13, spgr14, spgr15,spgr16, spgr17, spgr18, spgr19, spgr20" +
					" from sponsor where spyear = ? and spdistrict = ? and spschool = ? ";

			PreparedStatement ps = dLink.prepareStatement(query);
			ps.setString(1, year);
			ps.setString(2, district);
			ps.setString(3, school);

			ResultSet rs = ps.executeQuery();
			if(rs.first())
			{
				// The else-if chain adds "-1" at most once, even when several pre-k flags are set.
				if(StringUtil.scrub(rs.getString("spgrpk")).equalsIgnoreCase("Y")){ gradesV.add("-1"); }
				else if(StringUtil.scrub(rs.getString("spgrpkse")).equalsIgnoreCase("Y")) { gradesV.add("-1"); }
				else if(StringUtil.scrub(rs.getString("spgrpkinf")).equalsIgnoreCase("Y")) { gradesV.add("-1"); }

				if(StringUtil.scrub(rs.getString("spgr0")).equalsIgnoreCase("Y")){ gradesV.add("00"); }
				if(StringUtil.scrub(rs.getString("spgr1")).equalsIgnoreCase("Y")){ gradesV.add("01"); }
				if(StringUtil.scrub(rs.getString("spgr2")).equalsIgnoreCase("Y")){ gradesV.add("02"); }
				if(StringUtil.scrub(rs.getString("spgr3")).equalsIgnoreCase("Y")){ gradesV.add("03"); }
				if(StringUtil.scrub(rs.getString("spgr4")).equalsIgnoreCase("Y")){ gradesV.add("04"); }
				if(StringUtil.scrub(rs.getString("spgr5")).equalsIgnoreCase("Y")){ gradesV.add("05"); }
				if(StringUtil.scrub(rs.getString("spgr6")).equalsIgnoreCase("Y")){ gradesV.add("06"); }
				if(StringUtil.scrub(rs.getString("spgr7")).equalsIgnoreCase("Y")){ gradesV.add("07"); }
				if(StringUtil.scrub(rs.getString("spgr8")).equalsIgnoreCase("Y")){ gradesV.add("08"); }
				if(StringUtil.scrub(rs.getString("spgr9")).equalsIgnoreCase("Y")){ gradesV.add("09"); }
				if(StringUtil.scrub(rs.getString("spgr10")).equalsIgnoreCase("Y")){ gradesV.add("10"); }
				if(StringUtil.scrub(rs.getString("spgr11")).equalsIgnoreCase("Y")){ gradesV.add("11"); }
				if(StringUtil.scrub(rs.getString("spgr12")).equalsIgnoreCase("Y")){ gradesV.add("12"); }

				// The state decides how column spgr13 is reported: "40" for "LA" and "78" for
				// "MS". Only "MS" also reads spgr14 as "54".
				if( state.equals( "LA"))
				{
					if(StringUtil.scrub(rs.getString("spgr13")).equalsIgnoreCase("Y")) { gradesV.add("40"); }
				} else if( state.equals( "MS"))
				{
						if(StringUtil.scrub(rs.getString("spgr13")).equalsIgnoreCase("Y")) { gradesV.add("78"); }
						if(StringUtil.scrub(rs.getString("spgr14")).equalsIgnoreCase("Y")) { gradesV.add("54"); }
				}//END IF : ELSE
			}//END IF
			rs.close();
			ps.close();
		}//END TRY
		catch(Exception e){ e.printStackTrace(); }
		return gradesV;
	}//END getGrades()
	
	/**
	 * "E" formats with English short day names, so the "Sat" and "Sun" comparisons in the callers
	 * hold under any default locale.
	 */
	private String getDow(Date checkDate){
		// A null date gives "", which matches neither "Sat" nor "Sun".
		if(checkDate == null) return "";
		
		SimpleDateFormat newformat = new SimpleDateFormat("E", Locale.ENGLISH);
		String newDate = newformat.format(checkDate);
		return newDate;
	}//end getDow
	
	/**
	 * 
	 * @param time
	 * @return
	 */
	private String parseHour( String time)
	{
		// With no colon, the whole string is returned as the hour.
		if( time.indexOf( ":") == -1) return time;
		return time.substring( 0, time.indexOf( ":"));
	}//END parseHour()

	/**
	 * 
	 * @param time
	 * @return
	 */
	private String parseMinutes( String time)
	{
		// For "15:30", this returns "30"; with no colon, the whole string is returned, the same as
		// parseHour.
		if( time.indexOf( ":") == -1) return time;
		return time.substring( time.indexOf( ":") + 1, time.length());
	}//END parseMinutes()

}//END CLASS
