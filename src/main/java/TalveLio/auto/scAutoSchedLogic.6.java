package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoSchedDBase;
import TalveLio.sched.scResetStudentSchedule;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class scAutoSchedLogic {

	/**
	 * Resets the student's schedule and returns a one-column "result" table with a single row. If
	 * the reset's own result starts with "SCHEDULE RESET ERROR", that result is returned as is.
	 */
	private PamsData resetSched(
			String sidno, 
			String districtS,
			String schoolS,
			String districtYear,
			PCLDataLink dlink,
			boolean reschedHandSchedBool,
			Courses courses,
			secAdd SA,
			boolean DEBUG_CLEAR,
			String lognameS, 
			boolean debugBool, 
			String dbasetouseS,
			String whoranS,
			String whenranS,
			scCreateAutoSchedDBase sb,
			String originS,
			boolean usingi18nBool) throws Exception{

		String resultS = "";

		PamsData rPD = new PamsData();
			Vector headV = new Vector(1, 1);
			Vector dataV = new Vector(1, 1);
			headV.addElement("result");
			rPD.set_HEADER((Vector) headV.clone());
		headV = null;
		
		//Reset the current schedule for this student.
		try{
			scResetStudentSchedule sr = new scResetStudentSchedule();
			PamsData rsPD = sr.resetSched(
					sidno,
					districtS,
					schoolS,
					districtYear, 
					dlink, 
					reschedHandSchedBool, //<<< This boolean tells PCL whether to reset hand scheduled students or not.
					courses,
					SA,
					debugBool, 
					lognameS, 
					dbasetouseS,
					whoranS,
					whenranS,
					sb,originS,usingi18nBool
					);
			// A failure reading the reset's first row is only printed, so the returned row can
			// hold an empty string.
			try{
				if(rsPD != null){
					resultS = rsPD.get_ROWS().elementAt(0).toString();
					if(resultS == null){resultS = "";}
					resultS = resultS.trim();
					if(resultS.startsWith("SCHEDULE RESET ERROR")){  //The reset already built its own error result.
						//Return right away.
						return rsPD;
					}
				}
			}catch(Exception e){e.printStackTrace();}
			sr = null; rsPD = null;
		}catch(Exception e){
			System.out.println("[scAutoSchedLogic.resetSched()] Could not remove sched type 'A':" + e.toString());
			e.printStackTrace();
			// Uses the same prefix checked above, so callers detect both kinds of failure with one
			// test.
			resultS = "SCHEDULE RESET ERROR:  " + e.toString();
		}

		try{
			dataV.addElement(resultS);
			rPD.set_ROWS((Vector) dataV.clone());
		
			dataV = null;
		}catch(Exception e){e.printStackTrace();}
		
		return rPD;
	}

	/**
	 * Looks through a student schedule and determines whether the schedule is
	 * complete.
	 * 
	 * @param sched
	 * @return completed schedule?
	 * @throws Exception
	 */
	public boolean isComplete(Schedule sched)
			throws Exception {
		int schedSize = sched.getSize();
		Vector courses = new Vector();
		// Loop through the schedule once and note each unique course number.
		// For the first record of each course, check that the student's section
		// is not blank. If it is, that course has not been scheduled and false
		// is returned right away.
		for (int j = 0; j < schedSize; j++) {
			Schedule.SchedprdRecord rec = sched.get(j);
			// Courses are compared after scrubbing, so numbers that differ only in what scrub
			// removes count as one course.
			if (!courses.contains(StringUtil.scrub(rec.getCourse()))) {
				courses.add(StringUtil.scrub(rec.getCourse()));

				StringUtil.scrub(rec.getSidno());
				String sectionS = StringUtil.scrub(rec.getSection());
				if (sectionS.length() == 0) {
					return false;
				}
			}// end if course is not in the course list already.
		}// end course list
		return true;
	}// end isComplete()

	/**
	 * Updates the history table that lets users know if the autosched has run
	 * before.
	 * 
	 * @param action
	 * @param lognameS
	 * @param yearS
	 * @param districtS
	 * @param schoolS
	 * @param dlink
	 * @param SA
	 * @throws Exception
	 */
	private void updateHistory(
			String action,
			String lognameS,
			String yearS, 
			String districtS,
			String schoolS,
			PCLDataLink dlink,
			secAdd SA) throws Exception {
		String user = lognameS;
		if(user == null || user.trim().length() == 0){
			user = "SECURITY IS OFF";
		}
		Date date = new Date();
		// Uses a 12-hour clock with an AM/PM marker, in the default locale and time zone.
		String date2 = new SimpleDateFormat("MMM d, yyyy hh:mm a")
				.format(date);

		String tdistS = districtS;
		String tschnumS = schoolS;
		String tyrS = yearS;
		String tactionS = action;
		String tuserS = user;
		String tdateS = date2;
		// Values are trimmed in order. If one trim throws, it and the later ones keep their
		// untrimmed text.
		try{
			tdistS = trimData(tdistS, 6, SA);
			tschnumS = trimData(tschnumS, 6, SA);
			tyrS = trimData(tyrS, 4, SA);
			tuserS = trimData(tuserS, 30, SA);
			tactionS = trimData(tactionS, 90, SA);
			
		}catch(Exception truncvals){
			truncvals.printStackTrace();
		}

		String sql = 
			"insert into autolog (district, school,   " +  //demographic data			
			"year,     action,   " +  //action and year
			"username,     theDate     )" + //username, date
			"values ( " +
			"'" + escapeSqlLiteral(tdistS) + "', " +
			"'" + escapeSqlLiteral(tschnumS) + "', " +
			"'" + escapeSqlLiteral(tyrS) + "', " +
			"'" + escapeSqlLiteral(tactionS) + "'," +
			"'" + escapeSqlLiteral(tuserS) + "', " + 
			"'" + date2 + "')";
		
		try{
			// SQL errors are logged, not rethrown, so a failed history write never stops the
			// caller. The log file is written only when SA is not null.
			dlink.executeUpdate(sql, false);
		}catch(SQLException e){
			e.printStackTrace();
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), "scAutoSchedLogic.updateHistory",e.toString()
						+ ".  Problem writing out the 'history' information.", e.getStackTrace());
			}
		}
	}

	// Doubles single quotes so a value can be placed inside a SQL string literal.
	private String escapeSqlLiteral(String value) {
		// For example, it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

}
