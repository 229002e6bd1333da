/*
 * Loads grading configuration for one district, school, year and grade from the SWITCHES table
 * (one query per record type) and one GRJGRADEBOOK record, all at construction time. Each loader
 * first fills its fields with defaults, then runs a parameterized query and copies columns into
 * those fields by position. Callers read the loaded values by index through the getters. Database
 * failures and missing records are never thrown: they are queued as text messages, so callers
 * should check hasError and then read getErrorMessage, which also empties the queue.
 */
package TalveLio.sis;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Holds one snapshot of the settings for the keys given to the constructor; nothing reloads them
 * afterwards, so a new instance is needed for other keys.
 */
public class Switches{
		private Connection conn;
		private PCLDataLink dLink;
		/**
		 * Queue of "title: message" strings added by setErrorMessage and drained by
		 * getErrorMessage.
		 */
		private Vector errors;
		private String EMPTY_STRING = "";
		/*********************
		*** fields used in determining which switches records to pull
		*********************/
		private String district = EMPTY_STRING;
		private String school = EMPTY_STRING;
		private String year = EMPTY_STRING;
		private String grade = EMPTY_STRING;
		/**
		 * Thirteen entries, in the column order of the report card query (index 0 is swrcdetail,
		 * index 12 is swrcdispfin).
		 */
		private String[] reportCardSettings;
		private String[] districtPolicy;
		private String[] gradePosting;
		/**
		 * Fourteen entries, in the column order of the weights query (swwgp1..8, swwge1..4,
		 * swwgce1..2).
		 */
		private float[] weights;
		/**
		 * Set by loadFloor from the first floor band whose grade range contains the grade; stays
		 * 0, with ceiling at 200, when no band matches.
		 */
		private float floor;
		private float ceiling;
		private float round;

		/*********************
		*** fields used in mapping the letter grades to the numeric grades
		*********************/
		private float[] lowNumeric; // An array of the numeric equivalents of the low grades
		private float[] lowSNUNum;  // An array of special numeric equivalents of the low grades
		private float[] lowAlpha;   // An array of the alpha equivalents of the low grades
		private float[] lowSNUAlp;  // An array of the special alpha equivalents of the low grades
		private float[] highNumeric;
		private float[] highSNUNum;
		private float[] highAlpha;
		private float[] highSNUAlp;
		private float[] lowAltNumeric;
		private float[] lowAltAlpha;
		private float[] highAltNumeric;
		private float[] highAltAlpha;
		/**
		 * Eight entries, one per grading period column; each is formatted by formatDate or left
		 * empty.
		 */
		private String[] gradingPeriodFromDates;
		private String[] gradingPeriodThruDates;
		/**
		 * Falls back to "6" when the grading period record is missing or its swgpschedtype is null
		 * or blank.
		 */
		private String scheduleType = "6";
		/**
		 * True only when loadAlternateScale found at least one row with swgsaltscale = 'Y'.
		 */
		private boolean hasAlternateScale = false;

		public Switches(Connection conn, String district, String school, String year, String grade){
			init(conn, district, school, year, grade);
		}
		
		/**
		 * The order matters: errors must exist before any loader can call setErrorMessage, and
		 * dLink must exist before any query is prepared. Every loader handles its own
		 * SQLException, so the constructor always finishes, even when the connection fails.
		 */
		private void init(Connection conn, String district, String school, String year, String grade){
			errors = new Vector();
			this.conn = conn;
			this.district = district;
			this.school = school;
			this.year = year;
			this.grade = grade;
			dLink = new PCLDataLink(conn);
			
			// Runs first and calls resetValues itself, which creates the scale arrays that the
			// loaders write into.
			setGradingScales();
			setGradingPeriods();
			setReportCardSettings();
			setGradePosting();
			setWeights();
			setDistrictPolicy();
		}
		
		private void setGradingScales(){
			// Must come before the loads: they write into array slots, which do not exist until
			// resetValues creates them, and loadFloor relies on the floor 0 and ceiling 200
			// defaults set here when no band matches.
			resetValues();
			loadBasicScale();
			loadAlternateScale();
			loadSNUScale();
			loadFloor();
		}
		/**
		 * Reads the basic (non-alternate) letter scale for the rows whose grade range covers this
		 * grade. "From" columns go to the low arrays and "thru" columns to the high arrays, with
		 * index 0..4 following the a, b, c, d, f column order.
		 */
		private void loadBasicScale(){
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try{
				// to_number(...,'00') compares the grade bounds as numbers, so a grade of "7"
				// falls inside "06" through "08" even though the strings differ.
				String query = "SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom,"
						+ " swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom, "
						+ " swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru,"
						+ " swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru"
						+ " FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ?"
						+ " AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= to_number(?,'00')"
						+ " AND to_number(swgsgdthru,'00') >= to_number(?,'00') AND swgsaltscale != 'Y'";
						
				pstmt = dLink.prepareStatement(query, false);
				pstmt.setString(1,this.district);
				pstmt.setString(2,this.school);
				pstmt.setString(3,this.year);
				pstmt.setString(4,this.grade);
				pstmt.setString(5,this.grade);
				rs = pstmt.executeQuery();
				// When several rows match, each row overwrites the previous one, so the last row
				// returned wins; with no rows, the arrays keep the zeros set by resetValues.
				while(rs.next()){
						lowNumeric[0] = rs.getFloat(1);
						lowNumeric[1] = rs.getFloat(2);
						lowNumeric[2] = rs.getFloat(3);
						lowNumeric[3] = rs.getFloat(4);
						lowNumeric[4] = rs.getFloat(5);
						
						lowAlpha[0] = rs.getFloat(6);
						lowAlpha[1] = rs.getFloat(7);
						lowAlpha[2] = rs.getFloat(8);
						lowAlpha[3] = rs.getFloat(9);
						lowAlpha[4] = rs.getFloat(10);
						
						highNumeric[0] = rs.getFloat(11);
						highNumeric[1] = rs.getFloat(12);
						highNumeric[2] = rs.getFloat(13);
						highNumeric[3] = rs.getFloat(14);
						highNumeric[4] = rs.getFloat(15);
						
						highAlpha[0] = rs.getFloat(16);
						highAlpha[1] = rs.getFloat(17);
						highAlpha[2] = rs.getFloat(18);
						highAlpha[3] = rs.getFloat(19);
						highAlpha[4] = rs.getFloat(20);
				}

			} catch(SQLException sqle){
				// The error is queued instead of thrown so that the rest of init still runs; any
				// array slots copied before the failure keep their new values.
				setErrorMessage("TalveLio.sis.Switches.loadBasicScale()", sqle.getMessage());
				sqle.printStackTrace();		
			} finally{
				//---------------------
				//*** Close Resources ***
				//---------------------
				if(rs != null){ 
					// Each close has its own try so that a failing ResultSet close does not stop
					// the statement from being closed.
					try{ 
						rs.close(); 
						rs = null; 
					} catch(SQLException e){}
				}	
				if(pstmt != null){ 
					try{	
						pstmt.close(); 
						pstmt = null; 
					} catch(SQLException e){}
				}
			}
		}
		/**
		 * Same query as loadBasicScale, but selects only rows with swgsaltscale = 'Y' and fills
		 * the Alt arrays. The last matching row wins.
		 */
		private void loadAlternateScale(){
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try{
				String query = "SELECT swgsnumafrom,swgsnumbfrom,swgsnumcfrom,swgsnumdfrom,swgsnumffrom,"
						+ " swgsalpafrom,swgsalpbfrom,swgsalpcfrom,swgsalpdfrom,swgsalpffrom, "
						+ " swgsnumathru,swgsnumbthru,swgsnumcthru,swgsnumdthru,swgsnumfthru,"
						+ " swgsalpathru,swgsalpbthru,swgsalpcthru,swgsalpdthru,swgsalpfthru"
						+ " FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ?"
						+ " AND swrectype = '01' AND to_number(swgsgdfrom,'00') <= to_number(?,'00')"
						+ " AND to_number(swgsgdthru,'00') >= to_number(?,'00') AND swgsaltscale = 'Y'";
						
				pstmt = dLink.prepareStatement(query, false);
				pstmt.setString(1,this.district);
				pstmt.setString(2,this.school);
				pstmt.setString(3,this.year);
				pstmt.setString(4,this.grade);
				pstmt.setString(5,this.grade);
				rs = pstmt.executeQuery();
				while(rs.next()){
						lowAltNumeric[0] = rs.getFloat(1);
						lowAltNumeric[1] = rs.getFloat(2);
						lowAltNumeric[2] = rs.getFloat(3);
						lowAltNumeric[3] = rs.getFloat(4);
						lowAltNumeric[4] = rs.getFloat(5);
						
						lowAltAlpha[0] = rs.getFloat(6);
						lowAltAlpha[1] = rs.getFloat(7);
						lowAltAlpha[2] = rs.getFloat(8);
						lowAltAlpha[3] = rs.getFloat(9);
						lowAltAlpha[4] = rs.getFloat(10);
						
						highAltNumeric[0] = rs.getFloat(11);
						highAltNumeric[1] = rs.getFloat(12);
						highAltNumeric[2] = rs.getFloat(13);
						highAltNumeric[3] = rs.getFloat(14);
						highAltNumeric[4] = rs.getFloat(15);
						
						highAltAlpha[0] = rs.getFloat(16);
						highAltAlpha[1] = rs.getFloat(17);
						highAltAlpha[2] = rs.getFloat(18);
						highAltAlpha[3] = rs.getFloat(19);
						highAltAlpha[4] = rs.getFloat(20);
						
						// Set inside the loop, so it stays false when no alternate row exists.
						hasAlternateScale = true;
				}

			} catch(SQLException sqle){
				setErrorMessage("TalveLio.sis.Switches.loadAlternateScale()", sqle.getMessage());
				sqle.printStackTrace();		
			} finally{
				//---------------------
				//*** Close Resources ***
				//---------------------
				if(rs != null){ 
					try{ 
						rs.close(); 
						rs = null; 
					} catch(SQLException e){}
				}	
				if(pstmt != null){ 
					try{	
						pstmt.close(); 
						pstmt = null; 
					} catch(SQLException e){}
				}
			}
		}
		/**
		 * Reads the S, N and U bounds from GRJGRADEBOOK record type '02'. This query filters only
		 * by district, school and year, not by grade. Index 0, 1 and 2 follow the S, N and U
		 * column order.
		 */
		private void loadSNUScale(){
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try{
				String query = "SELECT S_LOW_NUM,N_LOW_NUM,U_LOW_NUM,S_LOW_ALP,N_LOW_ALP,U_LOW_ALP,"
						+ "S_HIGH_NUM,N_HIGH_NUM,U_HIGH_NUM,S_HIGH_ALP,N_HIGH_ALP,U_HIGH_ALP"
						+ " FROM GRJGRADEBOOK WHERE DISTRICT = ? AND SCHOOL = ? AND YEAR = ?"
						+ " AND RECTYPE = '02' ";

				pstmt = dLink.prepareStatement(query, false);
				pstmt.setString(1,this.district);
				pstmt.setString(2,this.school);
				pstmt.setString(3,this.year);
				rs = pstmt.executeQuery();
				// The last row wins; with no rows, all three pairs stay at zero.
				while(rs.next()){
						lowSNUNum[0] = rs.getFloat(1);
						lowSNUNum[1] = rs.getFloat(2);
						lowSNUNum[2] = rs.getFloat(3);
						
						lowSNUAlp[0] = rs.getFloat(4);
						lowSNUAlp[1] = rs.getFloat(5);
						lowSNUAlp[2] = rs.getFloat(6);
						
						highSNUNum[0] = rs.getFloat(7);
						highSNUNum[1] = rs.getFloat(8);
						highSNUNum[2] = rs.getFloat(9);
						
						highSNUAlp[0] = rs.getFloat(10);
						highSNUAlp[1] = rs.getFloat(11);
						highSNUAlp[2] = rs.getFloat(12);
				}

			} catch(SQLException sqle){
				setErrorMessage("TalveLio.sis.Switches.loadSNUScale()", sqle.getMessage());
				sqle.printStackTrace();		
			} finally{
				//---------------------
				//*** Close Resources ***
				//---------------------
				if(rs != null){ 
					try{ 
						rs.close(); 
						rs = null; 
					} catch(SQLException e){}
				}	
				if(pstmt != null){ 
					try{	
						pstmt.close(); 
						pstmt = null; 
					} catch(SQLException e){}
				}
			}
		}
		/**
		 * Reads up to six floor bands, each with a grade range and a min/max pair, and picks the
		 * band that applies to this grade. The band values are held in local arrays, and only the
		 * chosen band reaches the fields.
		 */
		private void loadFloor(){
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			// These locals default to zero, so when no row comes back every band has the range
			// 0..0 with min and max 0.
			int[] gdFrom = new int[6];
			int[] gdThru = new int[6];
			float[] min = new float[6];
			float[] max = new float[6];
			try{
				String query = "SELECT swfloor1gdfrom, swfloor1gdthru, swfloor1min, swfloor1max,"
						+ " swfloor2gdfrom, swfloor2gdthru, swfloor2min, swfloor2max,"
						+ " swfloor3gdfrom, swfloor3gdthru, swfloor3min, swfloor3max,"
						+ " swfloor4gdfrom, swfloor4gdthru, swfloor4min, swfloor4max,"
						+ " swfloor5gdfrom, swfloor5gdthru, swfloor5min, swfloor5max,"
						+ " swfloor6gdfrom, swfloor6gdthru, swfloor6min, swfloor6max"
						+ " FROM SWITCHES WHERE swrectype = '02' AND swdistrict = ?"
						+ " AND swschool = ? AND swyear = ?";
						
				pstmt = dLink.prepareStatement(query, false);
				pstmt.setString(1,this.district);
				pstmt.setString(2,this.school);
				pstmt.setString(3,this.year);
				rs = pstmt.executeQuery();
				// With several rows, the last row's bands are the ones tested below.
				while(rs.next()){
						gdFrom[0] = rs.getInt("swfloor1gdfrom");
						gdFrom[1] = rs.getInt("swfloor2gdfrom");
						gdFrom[2] = rs.getInt("swfloor3gdfrom");
						gdFrom[3] = rs.getInt("swfloor4gdfrom");
						gdFrom[4] = rs.getInt("swfloor5gdfrom");
						gdFrom[5] = rs.getInt("swfloor6gdfrom");
						
						gdThru[0] = rs.getInt("swfloor1gdthru");
						gdThru[1] = rs.getInt("swfloor2gdthru");
						gdThru[2] = rs.getInt("swfloor3gdthru");
						gdThru[3] = rs.getInt("swfloor4gdthru");
						gdThru[4] = rs.getInt("swfloor5gdthru");
						gdThru[5] = rs.getInt("swfloor6gdthru");
						
						min[0] = rs.getFloat("swfloor1min");
						min[1] = rs.getFloat("swfloor2min");
						min[2] = rs.getFloat("swfloor3min");
						min[3] = rs.getFloat("swfloor4min");
						min[4] = rs.getFloat("swfloor5min");
						min[5] = rs.getFloat("swfloor6min");
						
						max[0] = rs.getFloat("swfloor1max");
						max[1] = rs.getFloat("swfloor2max");
						max[2] = rs.getFloat("swfloor3max");
						max[3] = rs.getFloat("swfloor4max");
						max[4] = rs.getFloat("swfloor5max");
						max[5] = rs.getFloat("swfloor6max");
				}
				
				// Integer.parseInt needs a plain integer grade string; "07" parses to 7. A
				// non-numeric grade throws NumberFormatException, which this catch block does not
				// handle.
				int gradeNum = Integer.parseInt(grade);
				for(int i=0; i<6; i++){
					  // Bands are tested in order 1 to 6, and the first match wins. Example: band
					  // 1 covers 0..5 and band 2 covers 6..8; grade "07" skips band 1 and takes
					  // band 2's min and max as floor and ceiling.
					  if(gdFrom[i] <= gradeNum && gdThru[i] >= gradeNum){
						  this.floor = min[i];
						  this.ceiling = max[i];
						  break;
					  }
				 }

			} catch(SQLException sqle){
				setErrorMessage("TalveLio.sis.Switches.loadFloor()", sqle.getMessage());
				sqle.printStackTrace();		
			} finally{
				//---------------------
				//*** Close Resources ***
				//---------------------
				if(rs != null){ 
					try{ 
						rs.close(); 
						rs = null; 
					} catch(SQLException e){}
				}	
				if(pstmt != null){ 
					try{	
						pstmt.close(); 
						pstmt = null; 
					} catch(SQLException e){}
				}
			}
		}

		/*-------------------------------------------------------------------------------------
		   Resets all the grading scale values to 0.0, no alt scale, and ceiling of 200
		-------------------------------------------------------------------------------------*/
		private void resetValues(){
			// New arrays are created rather than zeroing the old ones; any array a caller got
			// earlier is left untouched.
			lowNumeric = new float[] {0,0,0,0,0};
			lowSNUNum = new float[] {0,0,0};
			lowAlpha = new float[] {0,0,0,0,0};
			lowSNUAlp = new float[] {0,0,0};
			highNumeric = new float[] {0,0,0,0,0};
			highSNUNum = new float[] {0,0,0};
			highAlpha = new float[] {0,0,0,0,0};
			highSNUAlp = new float[] {0,0,0};
			lowAltNumeric = new float[] {0,0,0,0,0};
			lowAltAlpha = new float[] {0,0,0,0,0};
			highAltNumeric = new float[] {0,0,0,0,0};
			highAltAlpha = new float[] {0,0,0,0,0};
			round = 0;
			floor = 0;
			// 200 acts as the ceiling whenever no floor band matches the grade.
			ceiling = 200;
			hasAlternateScale = false;
		}
				
		/*-------------------------------------------------------------------------------------
		 getHighLowNumeric
		 --The index values should always be A,B,C,D, and F numerically equivalent.
		-------------------------------------------------------------------------------------*/
		public float getHighNumeric(int index){ return this.highNumeric[index]; }
		/**
		 * Valid indexes are 0..4. When no basic scale row matched the grade, both getters return
		 * 0.
		 */
		public float getLowNumeric(int index){ return this.lowNumeric[index]; }
		
		/*-------------------------------------------------------------------------------------
		 setGradingPeriods
		-------------------------------------------------------------------------------------*/
		private void setGradingPeriods(){
			// The defaults are set before the query, so a missing record or a SQL failure leaves
			// eight empty dates and schedule type "6".
			scheduleType = "6";
			gradingPeriodFromDates = new String[]{EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,
					EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING};
			gradingPeriodThruDates = new String[]{EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,
					EMPTY_STRING,EMPTY_STRING,EMPTY_STRING,EMPTY_STRING};
					
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try{
				String query = "SELECT swgp1fromdate,swgp2fromdate,swgp3fromdate,swgp4fromdate,"
						+ "swgp5fromdate,swgp6fromdate,swgp7fromdate,swgp8fromdate,swgp1thrudate,"
						+ "swgp2thrudate,swgp3thrudate,swgp4thrudate,swgp5thrudate,swgp6thrudate,"
						+ "swgp7thrudate,swgp8thrudate,swgpschedtype FROM SWITCHES WHERE "
						+ "swrectype = '03' AND swyear = ? AND swschool = ? AND swdistrict = ?"
						+ " AND to_number(swgpgdfrom,'00') <= to_number(?,'00') AND "
						+ "to_number(swgpgdthru,'00') >= to_number(?,'00') ";
				pstmt = dLink.prepareStatement(query, false);
				pstmt.setString(1,this.year);
				pstmt.setString(2,this.school);
				pstmt.setString(3,this.district);
				pstmt.setString(4,this.grade);
				pstmt.setString(5,this.grade);
				rs = pstmt.executeQuery();
				// Only the first matching row is used. Calling first() needs a ResultSet that can
				// be positioned, which depends on how dLink prepares the statement.
				if(rs.first()){
					for(int i=0; i<gradingPeriodFromDates.length; i++){
						// Columns 1-8 are the from dates and columns 9-16 the thru dates, so
						// period i reads columns i+1 and i+9; a null date stays empty.
						gradingPeriodFromDates[i] = (rs.getString(i+1) != null)?(formatDate(rs.getString(i+1))):(EMPTY_STRING);
						gradingPeriodThruDates[i] = (rs.getString(i+9) != null)?(formatDate(rs.getString(i+9))):(EMPTY_STRING);
					}
					scheduleType = (rs.getString("swgpschedtype") != null)?(rs.getString("swgpschedtype").trim()):(EMPTY_STRING);
					// A null or blank schedule type becomes the default "6".
					scheduleType = (scheduleType.equals(EMPTY_STRING))?("6"):(scheduleType);
				} else{
					// A missing record is queued as a message, not thrown; the dates stay empty.
					setErrorMessage("No Record Found","TalveLio.sis.Switches did not return a resultset\n"+
							"on Sponsor > Pupil Progression > Grading Periods Tab for grade '"+this.grade+"'.\n"+
							"Contact Your District Administrator to correct this error.");
				}				
			} catch(SQLException sqle){
				setErrorMessage("TalveLio.sis.Switches.setGradingPeriods()", sqle.getMessage());
				sqle.printStackTrace();		
			} finally{
				//---------------------
				//*** Close Resources ***
				//---------------------
				if(rs != null){ 
					try{ 
						rs.close(); 
						rs = null; 
					} catch(SQLException e){}
				}	
				if(pstmt != null){ 
					try{	
						pstmt.close(); 
						pstmt = null; 
					} catch(SQLException e){}
				}
			}
		}
		/**
		 * Reorders a year-first date string to month-day-year: a trimmed "YYYY-MM-DD..." (10 or
		 * more characters) becomes "MM-DD-YYYY". The character at index 4 and anything past index
		 * 10 are dropped. Shorter strings come back trimmed but otherwise unchanged.
		 */
		private String formatDate(String date){
			date = date.trim();
			if(date.length() >= 10){
				String yyyy = date.substring(0,4);
				String mm_dd = date.substring(5,10);
				date = mm_dd+"-"+yyyy;
			}
			return date;
		}
		
		/*-------------------------------------------------------------------------------------
		 setReportcardSettings
		-------------------------------------------------------------------------------------*/
		private void setReportCardSettings(){
			// Defaults are placed before the query; a null column keeps its default, while a
			// non-null column replaces it after trimming.
			reportCardSettings = new String[]{"B","B","B","Y","AB","Y","Y","B","B","S","F","Y","Y"};
			
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try{
				String query = "SELECT swrcdetail,swrcshowpromoted,swrcgradedisplay,swrcpartialcredit,"
						+ "swrcgpatype,swrcdisplaycredit,swrcmovehalf,swrchoorays,swrcabsencetype,"
						+ "swrcsemestergpa,swrcfinalgpa,swrcdispsem,swrcdispfin FROM SWITCHES "
						+ "WHERE swrectype = '04' AND swyear = ? AND swschool = ? AND swdistrict = ?"
						+ " AND to_number(swrcgdfrom,'00') <= to_number(?,'00') AND "
						+ "to_number(swrcgdthru,'00') >= to_number(?,'00')";
				pstmt = dLink.prepareStatement(query, false);
				pstmt.setString(1,this.year);
				pstmt.setString(2,this.school);
				pstmt.setString(3,this.district);
				pstmt.setString(4,this.grade);
				pstmt.setString(5,this.grade);
				rs = pstmt.executeQuery();
				if(rs.first()){
					for(int i=0; i<reportCardSettings.length; i++){
						// Uses the first matching row only. Column i+1 maps to index i, so the
						// array length must stay equal to the number of selected columns.
						reportCardSettings[i] = (rs.getString(i+1) != null)?(rs.getString(i+1).trim()):(reportCardSettings[i]);
					}
				} else{
					setErrorMessage("Record Not Found","TalveLio.sis.Switches did not return a resultset\n"+
							"on Sponsor > Pupil Progression > Report Card Settings Tab for grade '"+this.grade+"'.\n"+
							"Contact Your District Administrator to correct this error.");
				}				
			} catch(SQLException sqle){
				setErrorMessage("TalveLio.sis.Switches.setReportCardSettings()", sqle.getMessage());
				sqle.printStackTrace();		
			} finally{
				//---------------------
				//*** Close Resources ***
				//---------------------
				if(rs != null){ 
					try{ 
						rs.close(); 
						rs = null; 
					} catch(SQLException e){}
				}	
				if(pstmt != null){ 
					try{	
						pstmt.close(); 
						pstmt = null; 
					} catch(SQLException e){}
				}
			}
		}
		/**
		 * Valid indexes are 0..12.
		 */
		public String getReportCardSetting(int index){ return this.reportCardSettings[index]; }


		/*-------------------------------------------------------------------------------------
		 setGradePosting
		-------------------------------------------------------------------------------------*/
		private void setGradePosting(){
			// Fourteen defaults, one per selected column; swpgroundupon defaults to "0.5" and
			// swpglockout to "365".
			gradePosting = new String[]{"N","N","N","Y","D","N","Y","Y","Y","Y","Y","0.5","365","N"};
			
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try{
				String query = "SELECT swpgposttype, swpgavgtype, swpgexamrequired, swpgfinalrequired,"
					+ " swpgavgondetail, swpgusefloor, swpgcomments, swpgfinalonf, swpgautopostatnd,"
					+ "swpgautopostexam, swpgautoposti, swpgroundupon, swpglockout, swpgpasswdreq"
					+ " FROM SWITCHES WHERE swdistrict = ? AND swschool = ? AND swyear = ?"
					+ " AND swrectype = '07' AND to_number(swpggdfrom,'00') <= to_number(?,'00')"
					+ " AND to_number(swpggdthru,'00') >= to_number(?,'00')";
						
				pstmt = dLink.prepareStatement(query, false);
				pstmt.setString(1,this.district);
				pstmt.setString(2,this.school);
				pstmt.setString(3,this.year);
				pstmt.setString(4,this.grade);
				pstmt.setString(5,this.grade);
				rs = pstmt.executeQuery();
				if(rs.first()){
					for(int i=0; i<gradePosting.length; i++){
						// A null column keeps its default, and a non-null column is trimmed; only
						// the first matching row is used.
						gradePosting[i] = (rs.getString(i+1) != null)?(rs.getString(i+1).trim()):(gradePosting[i]);
					}
				} else{
					setErrorMessage("Record Not Found","TalveLio.sis.Switches did not return a resultset\n"+
							"on Sponsor > Pupil Progression > Grade Posting Tab for grade '"+this.grade+"'.\n"+
							"Contact Your District Administrator to correct this error.");
				}				
			} catch(SQLException sqle){
				setErrorMessage("TalveLio.sis.Switches.setGradePosting()", sqle.getMessage());
				sqle.printStackTrace();		
			} finally{
				//---------------------
				//*** Close Resources ***
				//---------------------
				if(rs != null){ 
					try{ 
						rs.close(); 
						rs = null; 
					} catch(SQLException e){}
				}	
				if(pstmt != null){ 
					try{	
						pstmt.close(); 
						pstmt = null; 
					} catch(SQLException e){}
				}
			}
		}
		/**
		 * Valid indexes are 0..13, and values are returned as strings, including the numeric ones.
		 */
		public String getGradePosting(int index){ return this.gradePosting[index]; }
		
		/*-------------------------------------------------------------------------------------
		 setWeights
		-------------------------------------------------------------------------------------*/
		private void setWeights(){
			// Defaults are 1 for the first twelve weights and 0 for the last two; they stay in
			// place only when no record matches.
			weights = new float[]{1,1,1,1,1,1,1,1,1,1,1,1,0,0};
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try{
				String query = "SELECT swwgp1,swwgp2,swwgp3,swwgp4,swwgp5,swwgp6,swwgp7,"
					+ "swwgp8,swwge1,swwge2,swwge3,swwge4,swwgce1,swwgce2 "
					+ "FROM SWITCHES WHERE swrectype = '08' AND swyear = ? AND swschool = ? "
					+ "AND swdistrict = ? AND to_number(swwggdfrom,'00') <= to_number(?,'00') "
					+ "AND to_number(swwggdthru,'00') >= to_number(?,'00')";
						
				pstmt = dLink.prepareStatement(query, false);
				pstmt.setString(1,this.year);
				pstmt.setString(2,this.school);
				pstmt.setString(3,this.district);
				pstmt.setString(4,this.grade);
				pstmt.setString(5,this.grade);
				rs = pstmt.executeQuery();
				if(rs.first()){
					for(int i=0; i<weights.length; i++){
						// Unlike the string settings, a SQL NULL here does not keep the default:
						// getFloat returns 0 for NULL, so that weight becomes 0.
						weights[i] = rs.getFloat(i+1);
					}
				} else{
					setErrorMessage("Record Not Found","TalveLio.sis.Switches did not return a resultset\n"+
							"on Sponsor > Pupil Progression > Weights Tab for grade '"+this.grade+"'.\n"+
							"Contact Your District Administrator to correct this error.");
				}				
			} catch(SQLException sqle){
				setErrorMessage("TalveLio.sis.Switches.setWeights()", sqle.getMessage());
				sqle.printStackTrace();		
			} finally{
				//---------------------
				//*** Close Resources ***
				//---------------------
				if(rs != null){ 
					try{ 
						rs.close(); 
						rs = null; 
					} catch(SQLException e){}
				}	
				if(pstmt != null){ 
					try{	
						pstmt.close(); 
						pstmt = null; 
					} catch(SQLException e){}
				}
			}
		}
		/**
		 * Returns the field itself, so changes made through the returned array are visible to
		 * later getWeight calls.
		 */
		public float[] getWeights(){ return this.weights; }
		public float getWeight(int index){ return this.weights[index]; }


		/*-------------------------------------------------------------------------------------
		 setDistrictPolicy
		-------------------------------------------------------------------------------------*/
		private void setDistrictPolicy(){
			// Starts as twenty nulls. The null checks after the query decide both the defaults and
			// the warning, including when no record or a SQL failure left every slot null.
			districtPolicy = new String[20];
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try{
				String query = "SELECT swmpgpyear,swmpgpsem1,swmpgpsem2,"
						+ "swmplastgporexam1,swmplastgporexam2,swmpp1,swmpp2,swmpp3,swmpp4,swmpp5,"
						+ "swmpp6,swmpp7,swmpp8,swmpe1,swmpe2,swmpc1,swmpminqpa,"
						+ "swmpminqpyr,swmpminqps1,swmpminqps2 "
						+ "FROM SWITCHES WHERE swrectype = '09' AND swyear = ? AND swschool = ? "
						+ "AND swdistrict = ? AND to_number(swmpgdfrom,'00') <= to_number(?,'00') "
						+ "AND to_number(swmpgdthru,'00') >= to_number(?,'00')";						
				pstmt = dLink.prepareStatement(query, false);
				pstmt.setString(1,this.year);
				pstmt.setString(2,this.school);
				pstmt.setString(3,this.district);
				pstmt.setString(4,this.grade);
				pstmt.setString(5,this.grade);
				rs = pstmt.executeQuery();
				if(rs.first()){
					for(int i=0; i<districtPolicy.length; i++){
						// Values are copied raw here; trimming and defaults come after the
						// resources are closed.
						districtPolicy[i] = rs.getString(i+1);
					}
				} else{
					setErrorMessage("Record Not Found","TalveLio.sis.Switches did not return a resultset\n"+
							"on Sponsor > Pupil Progression > District Policy Tab for grade '"+this.grade+"'.\n"+
							"Contact Your District Administrator to correct this error.");
				}				
			} catch(SQLException sqle){
				setErrorMessage("TalveLio.sis.Switches.setDistrictPolicy()", sqle.getMessage());
				sqle.printStackTrace();		
			} finally{
				//---------------------
				//*** Close Resources ***
				//---------------------
				if(rs != null){ 
					try{ 
						rs.close(); 
						rs = null; 
					} catch(SQLException e){}
				}	
				if(pstmt != null){ 
					try{	
						pstmt.close(); 
						pstmt = null; 
					} catch(SQLException e){}
				}
			}
			
			// Set when any of the twenty slots is still null; a missing record therefore sets it
			// as well and queues a second message after "Record Not Found".
			boolean missing = false;
			for(int i=0; i<3; i++){
				if(districtPolicy[i] == null){ missing = true; }
				// Indexes 0-2 (the swmpgp... year and semester columns) default to "0.0".
				districtPolicy[i] = (districtPolicy[i] != null)?(districtPolicy[i].trim()):("0.0");
			}
			for(int i=3; i<16; i++){
				if(districtPolicy[i] == null){ missing = true; }
				// Indexes 3-15 (the swmplastgporexam and swmpp/swmpe/swmpc columns) default to
				// "N".
				districtPolicy[i] = (districtPolicy[i] != null)?(districtPolicy[i].trim()):("N");
			}
			for(int i=16; i<20; i++){
				if(districtPolicy[i] == null){ missing = true; }
				// Indexes 16-19 (the swmpminq... columns) default to "0.0".
				districtPolicy[i] = (districtPolicy[i] != null)?(districtPolicy[i].trim()):("0.0");
			}
			// The warning is skipped when the grade is exactly "99" or "88"; the defaults are
			// still applied for those grades.
			if(missing & !(grade.equals("99") | grade.equals("88"))){
				setErrorMessage("District Policy","TalveLio.sis.Switches detected some district policy settings\n" +
						"are not properly set. Contact your district administrator to correct\n"+
						"the Sponsor > Pupil Progression > District Policy Tab for grade '"+this.grade+"'.\n" +
						"Defaults are currently being used.");				
			}
		}
		/**
		 * Never returns null once construction has finished; valid indexes are 0..19.
		 */
		public String getDistrictPolicy(int index){ return this.districtPolicy[index]; }
		
		/**
		 * Titles are either a method name (for SQL errors) or a short heading (for missing
		 * records), followed by ": " and the text.
		 */
		private void setErrorMessage(String title, String message){
			errors.addElement(title +": "+ message);
		}
		public boolean hasError(){
			return !errors.isEmpty();
		}
		/**
		 * Joins every queued message, each ending with a newline, then clears the queue. A second
		 * call returns "" and hasError turns false, so callers should keep the result of the first
		 * call.
		 */
		public String getErrorMessage(){
			StringBuffer msg = new StringBuffer();
			for(int i=0; i<errors.size(); i++){
				msg.append(errors.elementAt(i).toString() + "\n");
			}
			errors.clear();
			return msg.toString();
		}

}
