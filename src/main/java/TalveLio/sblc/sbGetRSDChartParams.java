/*
 * Builds the parameters for RSD charts and answers calendar questions for them from the calendar,
 * switches and sponsor tables. getRSDParam reads the year's type 10 start date for school 700 and
 * the database's current date, then counts instructional days by calling checkDay once per date;
 * checkDay classifies a single date from calendar entries and the weekday that getDow reports.
 * getCurrentMarkingPeriod resolves the current grading period code and its nine-week label, and
 * isLastFridayOfMarkingPeriod tests whether today is the first Friday after a period's end.
 * getRSDParam, checkDay and getCurrentMarkingPeriod each replace the shared dlink field, and
 * isLastFridayOfMarkingPeriod uses whichever dlink an earlier call left, so it must run after one
 * of them.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

public class sbGetRSDChartParams {
	JFrame parFrame;
    PCLDataLink dlink=null;
    /**
     * Set by checkDay to the connection it is given each time it runs.
     */
    Connection con=null;
    ProgressMonitor pm = null;
    
    //rsd labels
    final String rsd_01 = "High Sch Absent *";
    final String rsd_02 = "Elem Sch Absent *";
    final String rsd_03 = "High Sch Attendance *";
    final String rsd_04 = "Elem Sch Attendance *";
    final String rsd_05 = "High Sch Discipline *";
    final String rsd_06 ="Elem Sch Discipline *";
    final String rsd_07 ="High Sch Dropout/Transfer *";
    final String rsd_08 ="Elem Sch Dropout/Transfer *";
    final String rsd_09 ="High Sch Students Gained *";
    final String rsd_10 ="Elem Sch Students Gained *";
    final String rsd_11 ="Final Marking Period Grade *";
    final String rsd_12 ="Progress Monitoring Report *";
    
    public sbGetRSDChartParams() {
System.out.println();System.out.println("INSIDE OF sbGetRSDChartParams v04.29.09.1"); System.out.println();    	
    }
    
    /**
     * Returns a map holding only those of currentD, startD, district, schYear, totalDays and
     * totalInstructionalDaysWeek that paramheadsV names. Null arguments become empty strings or an
     * empty vector. If no start date is found the map comes back empty, and an exception anywhere
     * leaves it as far as it had been filled.
     */
    public HashMap getRSDParam(String inschYearS, Vector paramheadsV, String indistS, Connection incon) {
		HashMap param = new HashMap();
		try {
			// This local shadows the field, and it is what checkDay receives for every day
			// counted.
			Connection con = incon;
			dlink = new PCLDataLink(con);
			if (indistS==null) {indistS="";}
			indistS = indistS.trim();
			if (inschYearS==null) {inschYearS="";}
			inschYearS=inschYearS.trim();
			if (paramheadsV==null) {paramheadsV = new Vector(1,1);}

			Date startDate = null;
			Date currentDate = null;
			// The year's start is the clstart of the type 10 row for school 700 in this district
			// and year; rs.first() takes the first row if several match.
			String sql ="SELECT clstart FROM calendar where clschool='700' and clyear=? and " +
					"cldistrict = ? and cltype='10'";
			try {
				PreparedStatement sPS = dlink.prepareStatement(sql,false);
				sPS.setString(1, inschYearS);
				sPS.setString(2, indistS);
				ResultSet rs=sPS.executeQuery();
				if (rs!=null && rs.first()) {
					startDate = rs.getDate("clstart");
				}
			} catch (Exception e) { e.printStackTrace(); }
			// Both day counts start from this date, so without it nothing is computed and the
			// empty map is returned.
			if (startDate==null) { 
				return param; }
			try {
				// The current date comes from the database server, not from the JVM clock.
				String sql2 = "SELECT current_date as cdate";
				ResultSet trs=dlink.executeQuery(sql2,false);
				trs.first();
				currentDate  = trs.getDate("cdate");
			} catch (Exception e) {e.printStackTrace();}

			int totalDays = 0;
			// Counting runs only when requested because checkDay makes one or more queries per
			// day.
			if (paramheadsV.contains("totalDays")) {
				GregorianCalendar start = new GregorianCalendar();
				GregorianCalendar end = new GregorianCalendar();
				start.setTime(startDate);
				end.setTime(currentDate);
				// Adding a day makes the loop include currentDate itself: start Monday and current
				// Wednesday give end Thursday, so Monday, Tuesday and Wednesday are checked.
				end.add(Calendar.DATE, 1);
				while (start.before(end)) {
					int temp = checkDay(start.getTime(),"700", indistS, inschYearS,con);
						// Only code 0 is counted; codes 1, 2 and 3 are all skipped.
						if (temp == 0) totalDays++;
					start.add(Calendar.DATE, 1);
				}
			}
			
			int totalinstdaysWeek = 0;
			if (paramheadsV.contains("totalInstructionalDaysWeek")) {
				Date sDate = null;
				try {
					// The window runs from four days before the current date through the current
					// date, five dates in all; on a Friday that is Monday to Friday.
					String weeksql = "SELECT current_date - '4 days'::interval as sdate";
					ResultSet trs = dlink.executeQuery(weeksql,false);
					if (trs!=null && trs.first()) {
						sDate  = trs.getDate("sdate");
					}
				} catch (Exception e) {e.printStackTrace();}
				GregorianCalendar start = new GregorianCalendar();
				GregorianCalendar end = new GregorianCalendar();
				start.setTime(sDate);
				end.setTime(currentDate);
				end.add(Calendar.DATE, 1);
				while (start.before(end)) {
					int temp = checkDay(start.getTime(),"700", indistS, inschYearS,con);
					if (temp == 0) totalinstdaysWeek++;
					start.add(Calendar.DATE, 1);
				}
			}
			
			// Values are put only for requested keys, so a caller asking only for totalDays gets a
			// one-entry map.
			if (paramheadsV.contains("currentD")) {
				param.put("currentD", currentDate);
			}
			if (paramheadsV.contains("startD")) {
				param.put("startD", startDate);
			}
			if (paramheadsV.contains("district")) {
				param.put("district", indistS);
			}
			if (paramheadsV.contains("schYear")) {
				param.put("schYear", inschYearS);
			}
			if (paramheadsV.contains("totalDays")) {
				param.put("totalDays", new Integer(totalDays));
			}
			if (paramheadsV.contains("totalInstructionalDaysWeek")) {
				param.put("totalInstructionalDaysWeek", new Integer(totalinstdaysWeek));
			}
			
System.out.println("currentD="+currentDate);
System.out.println("startD="+startDate);
System.out.println("district="+indistS);
System.out.println("schYear="+inschYearS);
System.out.println("totalDays="+totalDays);
System.out.println("totinstDayWeek="+totalinstdaysWeek);			
		} catch (Exception getrptparams) { getrptparams.printStackTrace(); }
		return param;
	}

    
    /**
     * Same as the four-argument form, then puts userDate as currentD even if it was not requested;
     * the day counts still use the database's current date.
     */
    public HashMap getRSDParam(String inschYearS, Vector paramheadsV, String indistS, Connection incon, GregorianCalendar userDate) {
		HashMap hm = getRSDParam(inschYearS, paramheadsV, indistS, incon);
		hm.put("currentD", userDate.getTime());
		return hm;
    }
    
    /**
     * Later checks override earlier ones: a Saturday's result replaces any code 1 from the type
     * 20/30/50 lookup, and a Sunday is always 3.
     */
    int checkDay(Date checkDate, String schoolNumber, String schoolDistrict, String schoolYear, Connection incon) {
		// instDay 0 = instructional day (the value callers count)
		// instDay 1 = day falls within a type 20/30/50 calendar entry
		// instDay 2 = Saturday that is not a make-up day
		// instDay 3 = Sunday
		con = incon;
		dlink = new PCLDataLink(con);	
		int instDay = 0;
		
		// Formatting to MM/dd/yyyy and reparsing through Date(String) drops the time of day, and
		// testD is also the literal compared with clstart and clend.
		String testD = getDate(checkDate);
		checkDate = new Date(testD);
		
		// dates before May 31 of the school year's first year are returned as 0 without checking the calendar
		String calEndDateStr = "05/31/20"+schoolYear.substring(0,2);
		
		SimpleDateFormat calsdf = new SimpleDateFormat("MM/dd/yyyy");
		Date calEndDate = null;
            try { 
            	calEndDate = calsdf.parse(calEndDateStr); 
            } catch (Exception e) { 
            	e.printStackTrace(); 
            }		
        
            if (checkDate.before(calEndDate)) {
            	return 0;
            }
		
		// An entry matches when its clstart to clend range includes the date at both ends.
		String calQuery = "SELECT cltype, clstart, clend FROM calendar WHERE clschool = ?" +
							" AND " + "cldistrict = ? " + "AND clyear = ?" +
							" AND cltype IN ('20','30','50') " + "AND clstart <= '" + testD + "' AND " +
							"clend >= '" + testD + "' ";
		 Date startDate = null;
		 Date endDate = null;
		try {			
			int rows = 0;
			PreparedStatement calPS = dlink.prepareStatement(calQuery,false);
			calPS.setString(1, schoolNumber);
			calPS.setString(2, schoolDistrict);
			calPS.setString(3, schoolYear);
			ResultSet calrs=calPS.executeQuery();
			// getRow() gives 0 when first() finds no row, so rows tells whether a school-specific
			// entry exists.
			calrs.first();
			rows = calrs.getRow();
			// With no school-specific entry, district-level entries with no school or school 700
			// are tried instead.
			if (rows == 0){
				calQuery = "SELECT cltype, clstart, clend FROM calendar WHERE (clschool IS NULL OR " +
							"clschool = '700') AND cldistrict = ? " +
							"AND clyear = ? AND cltype IN ('20','30','50')" + 
							"AND clstart <= '" + testD + "' AND " +	"clend >= '" + testD + "' ";
				calPS = dlink.prepareStatement(calQuery,false);
				calPS.setString(1, schoolDistrict);
				calPS.setString(2, schoolYear);
				calrs=calPS.executeQuery();
				if (calrs.first()) {rows = calrs.getRow();}
			}
			// A failure in either query leaves instDay at 0, so the date counts as instructional.
			if (rows > 0) instDay = 1;	

		} catch (Exception e) {
			e.printStackTrace();
		}
		// checks for weekend days
		String dow = getDow(checkDate);
		// "E" gives English short day names, which these "Sat"/"Sun" checks, and "Fri" below, match.
		if (dow.equals("Sat")) {
			// check if is a make up day
			calQuery = "SELECT cltype, clstart, clend FROM calendar WHERE clschool = ?"
					+ " " + "AND cldistrict = ? " + "AND clyear = ?"
					+ " " + "AND cltype = '60' AND clend = '" + testD + "'";
			// A Saturday counts as instructional only if a type 60 entry ends exactly on it,
			// looked up first for the school and then at district level.
			try {				
				int rows = 0; 
				PreparedStatement calPS = dlink.prepareStatement(calQuery,false);
				calPS.setString(1, schoolNumber);
				calPS.setString(2, schoolDistrict);
				calPS.setString(3, schoolYear);
				ResultSet calrs=calPS.executeQuery();
				calrs.first();
				rows = calrs.getRow();

				if (rows == 0) {
					calQuery = "select cltype, clstart, clend from calendar "
							+ "where clyear = ? "
							+ "and (clschool is null or clschool = '700') and "
							+ "cltype = '60' and cldistrict = ? "
							+ "and clend = '" + testD + "'";
					
					calPS = dlink.prepareStatement(calQuery,false);
					calPS.setString(1, schoolYear);
					calPS.setString(2, schoolDistrict);
					 calrs=calPS.executeQuery();
					if (calrs.first()) {rows = calrs.getRow();}
				}
				// Example: a Saturday whose type 60 entry has clend equal to testD gives 0 and is
				// counted; any other Saturday gives 2.
				if (rows > 0)
					instDay = 0;
				else
					instDay = 2;
			} catch (Exception e) {
				e.printStackTrace();
				// A query failure treats the Saturday as non-instructional.
				instDay = 2;
			}
		}

		if (dow.equals("Sun")) {
			instDay = 3;
		}
		return instDay;				
	}
    

    /**
     * Returns "" for null, otherwise the date as MM/dd/yyyy, the form checkDay both reparses and
     * embeds in its SQL.
     */
    public String getDate(Date checkDate){
		if (checkDate == null) return ""; 
		SimpleDateFormat newformat = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = newformat.format(checkDate);
		return formattedDate;
	}
    
	/**
	 * Returns "" for null, so the callers' equals checks give false instead of throwing.
	 */
	public String getDow(Date checkDate) {
		if (checkDate == null) return ""; 
		SimpleDateFormat newformat = new SimpleDateFormat("E", java.util.Locale.ENGLISH);
		String formattedDate = newformat.format(checkDate);
		if (formattedDate==null) { formattedDate=""; }
		formattedDate = formattedDate.trim();
		return formattedDate;		
	}

    /**
     * Returns a vector of the period code and the term label, or an empty vector when no school
     * number resolves or the query fails first. Normal runs use codes 1, 2, 4 and 5 for the first
     * to fourth periods; a final run shifts each back one step to 1, 1, 2 and 4.
     */
    public Vector getCurrentMarkingPeriod(boolean finalMpRunBool, String indistS, String inyrS, String schelemS, Connection con){
		dlink = new PCLDataLink(con);
		Vector returnV = new Vector(1,1);
		try {
			String mpS = "";
			String termS = "";
			if (schelemS==null) { schelemS =""; }
			schelemS = schelemS.trim();
			if (inyrS==null) { inyrS =""; }
			inyrS = inyrS.trim();
			if (indistS==null) { indistS =""; }
			indistS = indistS.trim();
			String mp1S = "1";
			String mp2S = "2";
			String mp3S = "4";
			String mp4S = "5";
			// Example: a current date inside the second period gives "2" on a normal run and "1"
			// on a final run.
			if (finalMpRunBool) {
				mp2S = "1";
				mp3S = "2";
				mp4S = "4";
			}		
			String tmpschnumS = "";
			// With no school given, the first sponsor school found for this year and district is
			// used.
			if (schelemS.equals("")) {
				try {
					String selS = "select spschool from sponsor where spyear=? and spdistrict=? limit 1";
					PreparedStatement sPS = dlink.prepareStatement(selS,false);
					sPS.setString(1, inyrS );
					sPS.setString(2, indistS );
					ResultSet sRS = sPS.executeQuery();
					if (sRS!=null && sRS.first() ) {
						tmpschnumS = sRS.getString("spschool");
						tmpschnumS = " '"+tmpschnumS+"' ";
					}
					sPS = null;
					sRS = null;
				} catch (Exception getmpsch) { getmpsch.printStackTrace(); }
			} else { tmpschnumS = schelemS; }
			
			if (tmpschnumS==null) {tmpschnumS="";}
			tmpschnumS=tmpschnumS.trim();
			// The quotes added above are removed again and doubled quotes collapsed, so the value
			// bound below is the bare school number whichever way it arrived.
			if (tmpschnumS.length() >= 2 && tmpschnumS.startsWith("'") && tmpschnumS.endsWith("'")) {
				tmpschnumS = tmpschnumS.substring(1, tmpschnumS.length() - 1).replace("''", "'");
			}
			if (tmpschnumS.equals("")) { return returnV; }
			// Each CASE tests periods 1 to 3 in order against the from and thru dates of the
			// school's type 03 switches row; a date outside all three, including gaps between
			// them, falls to the fourth value and "4th Nine Weeks".
			String currmpS = "select case when (select current_date >= (select swgp1fromdate from switches where swdistrict=spdistrict and swschool = ? " +
					"and swyear = spyear and swrectype = '03' LIMIT 1)) and (select current_date <= (select swgp1thrudate from switches " +
					"where swdistrict=spdistrict and swschool = ? and swyear = spyear and swrectype = '03' LIMIT 1)) then '" + mp1S + "' " +
					"when (select current_date >= (select swgp2fromdate from switches where swdistrict=spdistrict and swschool = " +
					"? and swyear = spyear and swrectype = '03' LIMIT 1)) and (select current_date <= " +
					"(select swgp2thrudate from switches where swdistrict=spdistrict and swschool = " +
					"? and swyear = spyear and " +
					"swrectype = '03' LIMIT 1)) then '" + mp2S + "' when (select current_date >= " +
					"(select swgp3fromdate from switches where  swdistrict=spdistrict and swschool = " +
					"? and swyear = spyear and " +
					"swrectype = '03' LIMIT 1)) and (select current_date <= (select swgp3thrudate from switches where " +
					"swdistrict=spdistrict and swschool = ? and swyear = spyear and " +
					"swrectype = '03' LIMIT 1)) then '" + mp3S + "' else '" + mp4S + "' end as mp, " +
					"case when (select current_date >= (select swgp1fromdate from switches where swdistrict=spdistrict and swschool = " +
					"? and swyear = spyear and " +
					"swrectype = '03' LIMIT 1)) and (select current_date <= (select swgp1thrudate from switches where " +	
					" swdistrict=spdistrict and swschool = ? and swyear = spyear and " +
					"swrectype = '03' LIMIT 1)) then '1st Nine Weeks' when (select current_date >= " +
					"(select swgp2fromdate from switches where  swdistrict=spdistrict and swschool = " +
							"? and swyear = spyear and swrectype = '03' LIMIT 1)) and (select current_date <= " +
							"(select swgp2thrudate from switches where swdistrict=spdistrict and swschool = ? " +
							"and swyear = spyear and swrectype = '03' LIMIT 1)) then '2nd Nine Weeks' when (select current_date >= " +
							"(select swgp3fromdate from switches where swdistrict=spdistrict and swschool = " +
							"? and swyear = spyear and swrectype = '03' LIMIT 1)) and (select current_date <= " +
							"(select swgp3thrudate from switches where  swdistrict=spdistrict and swschool = " +
							"? and swyear = spyear and " +
							"swrectype = '03' LIMIT 1)) then '3rd Nine Weeks' else " +
							"'4th Nine Weeks' end as term from sponsor " +
							"where spdistrict=? and spyear = ? limit 1";
			PreparedStatement mPS = dlink.prepareStatement(currmpS,false);
			int paramIdx = 1;
			// The query has twelve school placeholders, then district and year for the outer
			// sponsor filter.
			for (int i = 0; i < 12; i++) {
				mPS.setString(paramIdx++, tmpschnumS );
			}
			mPS.setString(paramIdx++, indistS );
			mPS.setString(paramIdx, inyrS );
			ResultSet mRS = mPS.executeQuery();
			// With no sponsor row both values stay "", and the vector holds two empty strings.
			if (mRS!=null && mRS.first() ) {
				mpS = mRS.getString("mp");
				termS = mRS.getString("term");
			}
			if (mpS==null) {mpS="";}
			mpS=mpS.trim();
			if (termS==null) {termS="";}
			termS=termS.trim();
			returnV.addElement(mpS);
			returnV.addElement(termS);		
			
		} catch (Exception getcurrmp) { getcurrmp.printStackTrace(); }
		if (returnV==null) { returnV = new Vector(1,1); }
		return returnV;
	}
    
    /**
     * True only when today's database date is a Friday, the period's thru date is strictly before
     * today, and the first Friday after that date is today. Any failure, including a non-numeric
     * mperiodS or no earlier dlink, returns false.
     */
    public boolean isLastFridayOfMarkingPeriod(String mperiodS, String inyrS, String indistS) {
		boolean islFridayBool = false;
		try {
			try {
				if (mperiodS==null) {mperiodS="";}
				mperiodS=mperiodS.trim();
				if (inyrS==null) {inyrS="";}
				inyrS=inyrS.trim();
				if (indistS==null) {indistS="";}
				indistS=indistS.trim();
				String sql2 = "SELECT current_date as cdate";
				ResultSet trs=dlink.executeQuery(sql2,false);
				trs.first();
				Date currentDate  = trs.getDate("cdate");				 
				
				if (getDow(currentDate).equals("Fri")) {
					// Only swgp1 to swgp4 are queried. Code 4 is the third period, and higher
					// codes such as "5" are clamped to 4.
					if ( Integer.parseInt(mperiodS) > 4) { mperiodS="4"; } else if ( Integer.parseInt(mperiodS) == 4) { mperiodS="3"; }
					// The column name is built from the mapped code, so it names one of
					// swgp1thrudate to swgp4thrudate; the first matching row for the district is
					// used.
					String selS = "select swgp"+mperiodS+"thrudate from switches where " +
					"swyear=? and swdistrict=? and swrectype='03' "+
					"and swgp"+mperiodS+"thrudate is not null";
					PreparedStatement dPS = dlink.prepareStatement(selS,false);
					dPS.setString(1, inyrS );
					dPS.setString(2, indistS );
					ResultSet dRS = dPS.executeQuery();
					if (dRS!=null && dRS.first() ) {
						Date mpEndDate = dRS.getDate("swgp"+mperiodS+"thrudate");
						if (mpEndDate !=null) {	
							GregorianCalendar mpendDate = new GregorianCalendar();
							GregorianCalendar currFriDate = new GregorianCalendar();
							mpendDate.setTime(mpEndDate);
							currFriDate.setTime(currentDate);
							// An end date of today or later cannot precede the following Friday,
							// so the result stays false.
							if (mpendDate.before(currFriDate)) {
								GregorianCalendar rollDate = new GregorianCalendar();	
								rollDate.setTime(mpEndDate);
								// step forward to the first Friday after the marking period end date
								do {
									// roll on DATE wraps within the month without carrying, so
									// when the day returns to 1 the month is advanced by hand, and
									// from December the year too, since rolling MONTH there wraps
									// to January.
									rollDate.roll(Calendar.DATE,true);
									if (rollDate.get(Calendar.DATE) == 1 && rollDate.get(Calendar.MONTH) == 11) {
										rollDate.roll(Calendar.YEAR,true);
										rollDate.roll(Calendar.MONTH, true);
									} else if (rollDate.get(Calendar.DATE) == 1) rollDate.roll(Calendar.MONTH, true);
								} while (rollDate.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
								
								// Both calendars are built from database dates the same way, so
								// they are equal when the rolled date is today.
								if (rollDate.equals(currFriDate)) {
									islFridayBool = true;
									return islFridayBool;
								}
							}				
						}					
					}
				}
				
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception testfri) { testfri.printStackTrace(); }
		return islFridayBool;
	}

    
    
}
