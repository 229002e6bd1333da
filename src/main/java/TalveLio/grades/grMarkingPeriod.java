/*
 * Maps a school's grade levels to grading-period calendars and reports which period, description
 * or semester a date falls in. The constructor calls initSchedType. That method reads the school's
 * record-type '03' rows from the switches table and stores one mpUtil per integer grade, holding
 * the schedule code, per-period start and end calendars, and parallel lists of period codes and
 * display descriptions. Each public lookup parses the grade string to an int, fetches that mpUtil
 * from _mpMap, and scans for the period whose inclusive date range contains the given date. The
 * third character of each period code is read as its semester digit. The section-aware getMP and
 * getMPName may swap in the schedule-9 lists after querying the resource table.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class grMarkingPeriod {

	private String _dis = null;
	private String _sch = null;
	private String _year = null;
	private int num_grades = 13;
	/**
	 * Keyed by Integer grade with mpUtil values. A later switches row naming the same grade
	 * replaces the earlier entry, and all grades loaded from one row share the same arrays and
	 * vectors.
	 */
	private HashMap _mpMap = new HashMap();
	
	private PCLDataLink dlink = null;
	private Connection _con = null;
	
	/**
	 * Constructor
	 */
	public grMarkingPeriod(Connection con, String year, String district, String school) {
			
		_dis = district;
		_sch = school;
		_year = year;
		dlink = new PCLDataLink(con);
		_con = con;
		
		// Loading happens once, here. After construction the connection is used again only by
		// checkSched.
		initSchedType();
	}
	
	/**
	 * Loads the grading period schedule for each grade from the switches table
	 */
	private void initSchedType() {
		
		// Controls how many swgpN from/thru column pairs are read, and must match the length of
		// the period vector chosen below: 4, 8, 4 or 6.
		int totalMP = 8;
		ResultSet rs = null;
		Vector period = null;
		Vector description = null;
		
		String sql = "select * from switches where swyear=? and swdistrict=? and swschool=? and swrectype='03'";
		PreparedStatement ps = null;
		try {
			// A scrollable result set is needed because rs.first() tests for any row and
			// beforeFirst() then rewinds, so the while loop still sees the first row.
			ps = _con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, _year);
			ps.setString(2, _dis);
			ps.setString(3, _sch);
			rs = ps.executeQuery();
			if ( rs.first() ) {
				
				rs.beforeFirst();
				while ( rs.next() ) {
					
					// Any code other than 4, 8 or 9 falls to the six-period schedule.
					String sched = rs.getString("swgpschedtype");				
			      	
					if ( sched.equals("4") ) {
						
			      		totalMP =4;
			      		period = init4();
			      		description = initDesc4();
			      			
			      	} else if ( sched.equals("8") ) {
			      		
			      		totalMP = 8;
			      		period = init8();
			      		description = initDesc8();
			      		
			      	} else if (sched.equals("9") ) {
			      		
			      		totalMP = 4;
			      		period = init9();
			      		description = initDesc9();
			      		
			      	} else {
			      		
			      		totalMP = 6;
			      		period = init6();
			      		description = initDesc6();
			      	}

			      	
			      	String gFrom = rs.getString("swgpgdfrom");
			      	String gTo = rs.getString("swgpgdthru");
			      	String swgrades = StringUtil.scrub(rs.getString("swgrades"));
			      	
			      	GregorianCalendar dateFrom[] = new GregorianCalendar[totalMP];
			      	GregorianCalendar dateThru[] = new GregorianCalendar[totalMP];
			      	// Column names are built from the index; for example, i=2 reads swgp3fromdate
			      	// and swgp3thrudate. A null SQL date becomes a null calendar, which never
			      	// matches in the lookups because Calendar.after, before and equals return
			      	// false for a null argument.
			      	for (int i=0; i<totalMP; i++) {
			      		
			      		String name1 = "swgp" + (i + 1) + "fromdate";
			      		String name2 = "swgp" + (i + 1) + "thrudate";
			      		String Start = rs.getString(name1);
			      		String End = rs.getString(name2);
			      		dateFrom[i] = getCal(rs.getDate(name1));	
			      		dateThru[i] = getCal(rs.getDate(name2));
			      	}
			      	
			      	// swgrades is a comma-separated grade list such as 9,10,11. Each entry is
			      	// parsed as an int, so 09 and 9 land on the same key.
			      	if ( !swgrades.isEmpty() ) {
			      		try {
				      		String Grade[] = swgrades.split(",");
				      		for (int i=0; i<Grade.length;i++) {
				      			int sGrade = Integer.parseInt(Grade[i]);	
				      			_mpMap.put(sGrade,new mpUtil(sched,dateFrom,dateThru,period,description));
				      		}
				      		
			      		} catch (Exception e){
			      			// fall back to the grade range when the grade list can't be parsed
			      			try {
				      			// Grades stored before the parse failure stay in the map. The
				      			// range is inclusive, so from 9 thru 12 stores 9, 10, 11 and 12,
				      			// and a non-numeric bound leaves the range unstored.
				      			int sGrade = Integer.parseInt(gFrom);
				      			int fGrade = Integer.parseInt(gTo);
				      			for (int i=sGrade; i<fGrade+1; i++) {
					      			_mpMap.put(i,new mpUtil(sched,dateFrom,dateThru,period,description));			      				
					      		}
			      			} catch (Exception ex ){
			      				
			      			}
			      			
			      		}
			      	} else {
			      		// With no list, the same inclusive from/thru range is used. If either
			      		// bound fails to parse, this row adds nothing.
			      		try {
			      			int sGrade = Integer.parseInt(gFrom);
			      			int fGrade = Integer.parseInt(gTo);
			      			for (int i=sGrade; i<fGrade+1; i++) {
				      			_mpMap.put(i,new mpUtil(sched,dateFrom,dateThru,period,description));			      				
				      		}
			      		} catch (Exception e){}
			      	}
			      	
				}
				
			}
			
		} catch (Exception e) {
			// Any other exception, including one on a later row, ends loading but keeps the grades
			// already mapped.
			e.printStackTrace();
		} finally {
			if ( ps != null ) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
		}
		
	}
	
	/**
	 * Converts a SQL date to a calendar in the default time zone, passing null through so an unset
	 * period stays null.
	 */
	private GregorianCalendar getCal(Date d) {
		if ( d == null )
			return null;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		return gc;
	}
	
	/**
	 * Period codes are listed in schedule order. The third character is the semester digit read by
	 * getSemester and the semester date lookups, and the first two characters are what getPrevMP
	 * returns.
	 */
	private Vector init4() {
		Vector period4 = new Vector();
		
		period4.addElement("P111");
		period4.addElement("P222");
		period4.addElement("P333");
		period4.addElement("P444");
		
		return period4;
	}
	
	//description used to display values below
	private Vector initDesc4() {
		Vector period4 = new Vector();
		
		period4.addElement("1st 4x4 Term");
		period4.addElement("2nd 4x4 Term");
		period4.addElement("3rd 4x4 Term");
		period4.addElement("4th 4x4 Term");
		
		return period4;
	}
	
	private Vector init6() {
		Vector period6 = new Vector();
		
		period6.addElement("P111");
		period6.addElement("P212");
		period6.addElement("P313");
		period6.addElement("P424");
		period6.addElement("P525");
		period6.addElement("P626");
		
		return period6;
	}
	
	private Vector initDesc6() {
		Vector period6 = new Vector();
		
		period6.addElement("1st Six Weeks");
		period6.addElement("2nd Six Weeks");
		period6.addElement("3rd Six Weeks");
		period6.addElement("4th Six Weeks");
		period6.addElement("5th Six Weeks");
		period6.addElement("6th Six Weeks");
		
		return period6;
	}
	
	private Vector init8() {
		Vector period8 = new Vector();
		
		period8.addElement("P111");
		period8.addElement("P212");
		period8.addElement("P323");
		period8.addElement("P424");
		period8.addElement("P535");
		period8.addElement("P636");
		period8.addElement("P747");
		period8.addElement("P848");
		
		return period8;		
	}
	
	private Vector initDesc8() {
		Vector period8 = new Vector();
		
		period8.addElement("1st 4.5 Term");
		period8.addElement("2nd 4.5 Term");
		period8.addElement("3rd 4.5 Term");
		period8.addElement("4th 4.5 Term");
		period8.addElement("5th 4.5 Term");
		period8.addElement("6th 4.5 Term");
		period8.addElement("7th 4.5 Term");
		period8.addElement("8th 4.5 Term");
		
		return period8;
				
	}
	
	/**
	 * Four periods whose semester digits run 1, 1, 2, 2. The section-aware getMP also uses this
	 * list in place of the codes for schedules 4 and 8.
	 */
	private Vector init9() {
		Vector period9 = new Vector();
		
		period9.addElement("P111");
		period9.addElement("P212");
		period9.addElement("P424");
		period9.addElement("P525");
		
		return period9;
				
	}
	
	private Vector initDesc9() {
		Vector period9 = new Vector();
		
		// District 052 gets grading-period wording instead of nine-weeks wording; the codes from
		// init9 are the same either way.
		if ( _dis.equals("052") ) {
			period9.addElement("1st Grading Period");
			period9.addElement("2nd Grading Period");
			period9.addElement("3rd Grading Period");
			period9.addElement("4th Grading Period");
		} else {
			period9.addElement("1st Nine Weeks");
			period9.addElement("2nd Nine Weeks");
			period9.addElement("3rd Nine Weeks");
			period9.addElement("4th Nine Weeks");
		}
		
		return period9;
				
	}
	
	public String getDistrict() {
		return _dis;
	}
	
	public String getSchool() {
		return _sch;
	}

	public String getYear() {
		return _year;
	}
	
	/**
	 * this is where we get the marking period based on a specific date
	 */
	public String getMP(GregorianCalendar aDate, String grade) {
		
		String MP = "P111";
		int pLoc = 0;
		
		
		int pos = Integer.parseInt(grade);
		mpUtil _mp = (mpUtil)_mpMap.get(pos);
		
		GregorianCalendar start[] = _mp.getStartDate();
		GregorianCalendar end[] = _mp.getEndDate();
		
		int tMP = _mp.numPeriods();
		for (int i=0; i<tMP; i++) {

			if ( (aDate.after(start[i]) || aDate.equals(start[i])) && (aDate.before(end[i]) || aDate.equals(end[i])) ) {
				pLoc = i;
			}
			
		}	
		
		miscLogFile.log("","grMarkingPeriod","pos: "+pos+" "+pLoc+"  \n getPeriod: "+_mp.getPeriod().toString());
			
		MP = _mp.getPeriod().elementAt(pLoc).toString();	

		
		return MP;
	}
	
	/**
	 * Runs the same scan as getMP but returns the entry at pLoc from the description list; for
	 * example, the third period of schedule 8 gives 3rd 4.5 Term.
	 */
	public String getMPName(GregorianCalendar aDate, String grade) {
		
		String MP = "1st Grading Period";
		int pos = 0;
		int pLoc = 0;
		

		pos = Integer.parseInt(grade);
		
		mpUtil _mp = (mpUtil)_mpMap.get(pos);
		
		GregorianCalendar start[] = _mp.getStartDate();
		GregorianCalendar end[] = _mp.getEndDate();
		
		int tMP = _mp.numPeriods();
		for (int i=0; i<tMP; i++) {
			       
			if ( (aDate.after(start[i]) || aDate.equals(start[i])) && (aDate.before(end[i]) || aDate.equals(end[i])) ) {
				pLoc = i;
			}
			
		}	
			
		MP = _mp.getDescription().elementAt(pLoc).toString();	

		
		return MP;
	}
	
	//returns the semester digit of the marking period containing the date
	public int getSemester(GregorianCalendar aDate, String grade) {
		// Starts at 1 and stays 1 when the grade lookup or the scan throws, because the outer
		// catch only prints the trace. Example: under schedule 6, a date in the fifth range picks
		// P525, whose third character gives 2.
		int sInt = 1;
		try {
			String MP = "P111";
			int pLoc = 0;
			
			
			int pos = Integer.parseInt(grade);
			mpUtil _mp = (mpUtil)_mpMap.get(pos);
			
			GregorianCalendar start[] = _mp.getStartDate();
			GregorianCalendar end[] = _mp.getEndDate();
			
			
			int tMP = _mp.numPeriods();
			for (int i=0; i<tMP; i++) {
				if ( (aDate.after(start[i]) || aDate.equals(start[i])) && (aDate.before(end[i]) || aDate.equals(end[i])) ) {
					pLoc = i;
				}
				
			}	
				
			MP = _mp.getPeriod().elementAt(pLoc).toString();	
			try {
				sInt = Integer.parseInt(MP.substring(2,3));
			} catch (NumberFormatException e){}
		} catch (Exception e){
			e.printStackTrace();
		}

		
		return sInt;
	}
	/**
	 * Takes the start of the first period, in list order, whose semester digit equals semester.
	 * For example, schedule 8 with semester 2 stops at P323 and returns start[2]. Returns null
	 * when no code carries that digit, such as semester 3 under schedule 6, or when the lookup
	 * throws.
	 */
	public Date getSemStartDate(int semester,String grade) {
		String MP = "P111";
		GregorianCalendar startD = null;
		try {
			int pos = 0;
			pos = Integer.parseInt(grade);
			mpUtil _mp = (mpUtil)_mpMap.get(pos);
			GregorianCalendar start[] = _mp.getStartDate();
			int tMP = _mp.numPeriods();
			for (int i=0; i<tMP; i++) {
				MP = _mp.getPeriod().elementAt(i).toString();	
				if ( MP.substring(2,3).equals(String.valueOf(semester))) {
					startD = start[i];
					break;
				}
			} //end for(i)	
		} catch (Exception e ) {
			e.printStackTrace();
		}
		return (startD==null ? null : new Date(startD.getTimeInMillis()));
	}
	
	/**
	 * Unlike the start lookup, this keeps scanning, so the last matching period supplies the end;
	 * for example, schedule 8 with semester 2 ends at end[3] from P424. It has no try block, so a
	 * grade that is unknown or not numeric throws to the caller.
	 */
	public Date getSemEndDate(int semester,String grade) {
		String MP = "P111";
		int pos = 0;
		pos = Integer.parseInt(grade);

		mpUtil _mp = (mpUtil)_mpMap.get(pos);
		GregorianCalendar end[] = _mp.getEndDate();
		int tMP = _mp.numPeriods();
		GregorianCalendar endD = null;
		for (int i=0; i<tMP; i++) {
			MP = _mp.getPeriod().elementAt(i).toString();	
			if ( MP.substring(2,3).equals(String.valueOf(semester))) {
				endD = end[i];
			} 
		}
		return (endD==null ? null : new Date(endD.getTimeInMillis()));
	}
	
	/**
	 * Finds the containing period as getMP does, steps back one index, and returns the first two
	 * characters of that code. The first period, or a date matching no range, yields the first
	 * code's prefix. Example: under schedule 6, a date in the fourth range steps back to P313 and
	 * returns P3.
	 */
	public String getPrevMP(GregorianCalendar aDate, String grade) {
		
		String MP = "P111";
		int pos = 0;
		int pLoc = 0;
		

		pos = Integer.parseInt(grade);
		
		mpUtil _mp = (mpUtil)_mpMap.get(pos);
		
		GregorianCalendar start[] = _mp.getStartDate();
		GregorianCalendar end[] = _mp.getEndDate();
		
		int tMP = _mp.numPeriods();
		for (int i=0; i<tMP; i++) {
			
			if ( (aDate.after(start[i]) || aDate.equals(start[i])) && (aDate.before(end[i]) || aDate.equals(end[i])) ) {
				pLoc = i;
			}
			
		}	
		
		if ( pLoc <=0 ) {
			pLoc = 0;
		} else {
			pLoc--;
		}
			
		MP = _mp.getPeriod().elementAt(pLoc).toString();	
		
		return MP.substring(0,2);
	}
	
	/**
	 * This version is for double period
	 * @param grade Grade of student
	 * @param section Section of course of student
	 * @return Marking Period
	 */
	public String getMP(GregorianCalendar aDate, String grade, String section) {
		
		String MP = "P111";
		int pos = 0;
		int pLoc = 0;

		pos = Integer.parseInt(grade);
		
		mpUtil _mp = (mpUtil)_mpMap.get(pos);
		
		GregorianCalendar start[] = _mp.getStartDate();
		GregorianCalendar end[] = _mp.getEndDate();
		
		int tMP = _mp.numPeriods();
		System.out.println("TOTAL : "+tMP);
		for (int i=0; i<tMP; i++) {
			       
			if ( (aDate.after(start[i]) || aDate.equals(start[i])) && (aDate.before(end[i]) || aDate.equals(end[i])) ) {
				
				//MM/dd/yyyy
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			    System.out.println("start(" +sdf.format(aDate.getTime())+ ":"
			    		+sdf.format(start[i].getTime())+ ") end(" 
			    		+sdf.format(aDate.getTime())+ ":" +sdf.format(end[i].getTime())+")");
			    		
				
				pLoc = i;
			}
			
		}	
		
		String sched = _mp.getSchedType();
		
		if ( sched.equals("4") || sched.equals("8") ) {
			
			if( pLoc < init9().size() && checkSched(section) ) {
				MP = init9().get(pLoc).toString();
			} else {
				MP = _mp.getPeriod().elementAt(pLoc).toString();
			}
			
		} else {
			MP = _mp.getPeriod().elementAt(pLoc).toString();	

			System.out.println("pos:"+pos+" pLoc:"+pLoc);
		}
		
		System.out.println("MP: "+MP);
		
		return MP;
	}
	
	/**
	 * Mirrors the section-aware getMP but returns descriptions. A qualifying section under
	 * schedule 4 or 8 gets the schedule-9 wording for its index, and that wording depends on the
	 * district.
	 */
	public String getMPName(GregorianCalendar aDate, String grade, String section) {
		
		String MP = "1st Grading Period";
		int pos = 0;
		int pLoc = 0;
		

		pos = Integer.parseInt(grade);
		
		mpUtil _mp = (mpUtil)_mpMap.get(pos);
		
		GregorianCalendar start[] = _mp.getStartDate();
		GregorianCalendar end[] = _mp.getEndDate();
		
		int tMP = _mp.numPeriods();
		for (int i=0; i<tMP; i++) {
			       
			if ( (aDate.after(start[i]) || aDate.equals(start[i])) && (aDate.before(end[i]) || aDate.equals(end[i])) ) {
				
				//MM/dd/yyyy
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				
				pLoc = i;
			}
			
		}	
		
		String sched = _mp.getSchedType();
		
		if ( sched.equals("4") || sched.equals("8") ) {
			
			if( pLoc < initDesc9().size() && checkSched(section) ) {
				MP = initDesc9().get(pLoc).toString();
			} else {
				MP = _mp.getDescription().elementAt(pLoc).toString();
			}
			
		} else {
			MP = _mp.getDescription().elementAt(pLoc).toString();	
		}
		
		return MP;
	}
	
	/**
	 * Check if the section is offered in all four semesters
	 * @return boolean is true if offered in all four semesters
	 */
	private boolean checkSched (String section) {
		
		// Any single matching resource row for this year, district, school and trimmed section is
		// enough. A query error is printed and leaves the result false.
		boolean alt = false;
		if ( section !=null)
			section = section.trim();
		
		String sql = "select * from resource where reyear=?"
				+ " and redistrict=?"
				+ " and reschool=?"
				+ " and resection=?"
				+" and resemester='Y' and resemester2='Y' and resemester3='Y' and resemester4='Y'";
		
		PreparedStatement ps = null;
		try {
			ps = _con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, _year);
			ps.setString(2, _dis);
			ps.setString(3, _sch);
			ps.setString(4, section);
			ResultSet rs = ps.executeQuery();
			if ( rs.first() )
				alt = true;
		} catch ( Exception e ) {
			System.out.println("[TalveLio.grMarkingPeriod.checkSched] Problem determining what semesters course offered in:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if ( ps != null ) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
		}
		
		return alt;
	}
	
	/**
	 * Returns the start and end dates of the given semester
	 */
	public PamsData getSemesterBounds(int semester, String grade) {
		
		// Builds a one-row table under the startDate and endDate header. Either cell is null when
		// the grade has no period in that semester, and a failing addRow leaves only the header.
		PamsData pd = new PamsData();
		pd.set_HEADER(getHeader());
		Vector rowV = new Vector(1,1);
		
		rowV.add(getSemStartDate(semester, grade));
		rowV.add(getSemEndDate(semester, grade));
		try {
			pd.addRow(rowV);
		} catch (Exception e){}
		return pd;
	}
	
	private static Vector getHeader() {
		Vector headerV = new Vector(1,1);
		headerV.add("startDate");
		headerV.add("endDate");
		return headerV;
	}
	
	/**
	 * Keeps the passed arrays and lists as given. It derives the period count from the schedule
	 * code the same way initSchedType does, so numPeriods matches the lengths built there.
	 */
	class mpUtil {
		
		private String _sched = "";
		private GregorianCalendar[] _startD = null;
		private GregorianCalendar[] _endD = null;
		private Vector _period = null;
		private Vector _description = null;
		private int totalMP = 6;
				
		public mpUtil (String s, GregorianCalendar[] st, GregorianCalendar[] en,Vector period1,Vector description) {
			_sched = s;
			_startD = st;
			_endD = en;
			_period = period1;
			_description = description;
			
			if ( s.equals("4") || s.equals("9") ) {
				totalMP = 4;
			} else if ( s.equals("8") ) {
				totalMP = 8;
			} else {
				totalMP = 6;
			}
		}
		
		public String getSchedType() {
			return _sched;
		}	
		
		public GregorianCalendar[] getStartDate() {
			return _startD;
		}
		
		public GregorianCalendar[] getEndDate() {
			return _endD;
		}
		
		public Vector getPeriod() {
			return _period;
		}
		
		public Vector getDescription() {
			return _description;
		}
		
		public int numPeriods () {
			return totalMP;
		}
		
		
	}
	
}
