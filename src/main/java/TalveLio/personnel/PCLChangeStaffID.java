/*
 * Changes one staff member's ID across HR and school tables inside a single JDBC transaction.
 * process() turns off auto-commit, wraps the caller's Connection in a PCLDataLink and calls
 * UpdateHRStaffIDNum, which runs a fixed sequence of UPDATE statements. HR tables are matched by
 * the personal record number Recnum; the school-side tables are matched by district plus the old
 * staff ID. Every step reports failure by clearing the shared success flag rather than by
 * throwing, so later steps still run, but process() then rolls the whole batch back. Build the
 * object, then call process(), which sets dlink, changeWho and changeDate.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PCLChangeStaffID {
	/**
	 * Stores the inputs for one renumbering; nothing touches the database here. The IDs, district
	 * and record number pass through StringUtil.scrub, while the two names are kept exactly as
	 * given. These values are later placed between single quotes in every SQL statement the class
	 * builds. One instance carries one old/new pair for its whole life.
	 */
	public PCLChangeStaffID(String oldsid, String newsid, String recnum, String dis, String lastname, String firstname){
		// Each construction prints the getVersion() text to standard output rather than to
		// miscLogFile.
		System.out.println("PCLChangeStaffID Version = " + getVersion());
		
		oldsidno = StringUtil.scrub(oldsid);
		newsidno = StringUtil.scrub(newsid);
		district = StringUtil.scrub(dis);
		Recnum = StringUtil.scrub(recnum);
		lname = lastname;
		fname = firstname;
	}
	
	/**
	 * Runs the whole renumbering on con and returns success. The caller keeps ownership of con.
	 * Every path that reaches a commit or rollback switches auto-commit back on, so con returns in
	 * its usual mode. sa supplies the user name for every log line and the staff ID written as the
	 * changer.
	 */
	public boolean process(Connection con, secAdd sa){
		// dlink must exist before any step runs. Every statement in this class goes through it, so
		// all of them share con and the one transaction opened below.
		getConnection(con);
		// Reset on each call so a second process() on the same object starts clean; after this
		// point, steps only ever set it to false.
		success = true;
		try {
			// Without this, each UPDATE would commit on its own, and the rollback below could not
			// undo the tables already changed.
			con.setAutoCommit(false);
		}catch(SQLException e){
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			String message = "Error setting AutoCommit to false: " + e;
			// A failure here is only logged; success stays true and the updates still run.
			displayError(message, sa);
		}		

		// Audit tag written into the change-who columns; for example, a staff ID of 1234 gives
		// 1234-PCLStaffID.
		changeWho = sa.getStaffID() + "-PCLStaffID";
		// One timestamp for the whole run, so every stamped row in this call gets the same value.
		changeDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			changeDateS = sdf.format(changeDate);
		}catch (Exception e){
			changeDateS = "";
		}
		// Runs every update. It reports problems only by clearing success, so control always comes
		// back here.
		UpdateHRStaffIDNum(sa);	
		// Commit only when no step cleared success; one failed table is enough to undo the changes
		// to every table.
		if (success){
			try {
				System.out.println("committing changes...");
				con.commit();
				// Restores auto-commit after the commit so con behaves normally for whoever uses
				// it next.
				con.setAutoCommit(true); 
			} catch (SQLException e) { 
				miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
				// A failed commit counts as a failure. The rollback that follows tries to leave no
				// partial change behind.
				success = false;
				try {
					con.rollback();
					con.setAutoCommit(true);
				} catch (SQLException sqle) {
					miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", sqle.getMessage(), sqle.getStackTrace());
				}
				String message = "Error while saving changes:" + e;
				displayError(message, sa);
			}				
		}else {
			// Any step failure ends here: all updates from this call are rolled back together, and
			// only a failing rollback is reported.
			try { 
				con.rollback(); 
				con.setAutoCommit(true); 
			} catch(SQLException sqle) { 
				miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", sqle.getMessage(), sqle.getStackTrace());
				String message = "Error while undoing changes:" + sqle;
				displayError(message, sa);
			}			
		}
		// True only when no step and no commit error cleared the flag.
		return success;
	}//end process()
	
	/*********************************************************/
	//
	private void UpdateHRStaffIDNum(secAdd sa){
		// Runs all renumbering statements in a fixed order: the HR tables keyed by Recnum, then
		// personalinfo, the year lookup, and then the district tables keyed by oldsidno. Each
		// helper catches its own SQL errors and clears success, so one failing table does not stop
		// the others.
		try {
			// checkQ is only written to the log by RunUpdateQuery. removeQ is the statement that
			// is actually executed.
			String checkQ = "";//for the display
			String removeQ = ""; //for the real update
			String newSidno = newsidno;
			String DesiredRec = Recnum;
			
		// Direct HR tables are matched on ref, the personal record number, not on the old ID, and
		// have no district filter. Every row belonging to this person gets newSidno, whatever ID
		// it held before.
		checkQ = "select recnum, ref from pecerthis where ref = '" + DesiredRec + "'";
		removeQ = "update pecerthis set chstaffno = '" + newSidno + "' where ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pecerthis", sa);	
			
		checkQ = "select recnum, ref from pecredential where ref = '" + DesiredRec + "'";
		removeQ = "update pecredential set cdstaffno = '" + newSidno + "' where ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pecredential", sa);	
		
		checkQ = "select recnum, ref from pequalification where ref = '" + DesiredRec + "'";
		removeQ = "update pequalification set qfstaffno = '" + newSidno + "' where ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pequalification", sa);	

		checkQ = "select recnum, ref from pepublication where ref = '" + DesiredRec + "'";
		removeQ = "update pepublication set pbstaffno = '" + newSidno + "' where ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pepublication", sa);	

		checkQ = "select recnum, ref from pepubservice where ref = '" + DesiredRec + "'";
		removeQ = "update pepubservice set psstaffno = '" + newSidno + "' where ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pepubservice", sa);	
		
		// Course rows point at peeducation rows rather than at the person, so the UPDATE ... FROM
		// form joins through peeducation.ref to reach them. Example: with Recnum 55, every
		// pecourse row whose ref equals the recnum of a peeducation row with ref 55 is renumbered.
		checkQ = "select pecourse.recnum, pecourse.ref from pecourse, peeducation where pecourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
		// changeDate enters the SQL text through Date.toString(), so the changets column receives
		// that default text form. The same holds for every change-date column in this class.
		removeQ = "update pecourse set csstaffno = '" + newSidno + "', changets = '" + changeDate + "', changewho = '" + changeWho + "' FROM peeducation where pecourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pecourse", sa);	
		
		checkQ = "select penoncourse.recnum, penoncourse.ref from penoncourse, peeducation where penoncourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
		removeQ = "update penoncourse set ncstaffno = '" + newSidno + "', changets = '" + changeDate + "', changewho = '" + changeWho + "' FROM peeducation where penoncourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "penoncourse", sa);	
		
		// peeducation is updated after its children. This update sets only the staff number and
		// the stamps, never ref or recnum, so the earlier joins match the same rows either way.
		checkQ = "select recnum, ref from peeducation where ref = '" + DesiredRec + "'";
		removeQ = "update peeducation set edstaffno = '" + newSidno + "', changets = '" + changeDate + "', changewho = '" + changeWho + "' where ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "peeducation", sa);	
		
		// Employment-linked tables join through peemp in the same way. These statements set only
		// the staff-number column and write no change stamp.
		checkQ = "select peempcondition.recnum, peempcondition.ref from peempcondition, peemp where peempcondition.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		removeQ = "update peempcondition set ecstaffno = '" + newSidno + "' FROM peemp where peempcondition.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "peempcondition", sa);		

		checkQ = "select peentry.recnum, peentry.ref from peentry, peemp where peentry.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		removeQ = "update peentry set enstaffno = '" + newSidno + "' FROM peemp where peentry.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "peentry", sa);		
		
		checkQ = "select pesalary.recnum, pesalary.ref from pesalary, peemp where pesalary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		removeQ = "update pesalary set sastaffno = '" + newSidno + "' FROM peemp where pesalary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pesalary", sa);		
		
		checkQ = "select pebenefitcomp.recnum, pebenefitcomp.ref from pebenefitcomp, peemp where pebenefitcomp.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		removeQ = "update pebenefitcomp set bcstaffno = '" + newSidno + "' FROM peemp where pebenefitcomp.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pebenefitcomp", sa);		
		
		checkQ = "select pebeneficiary.recnum, pebeneficiary.ref from pebeneficiary, peemp where pebeneficiary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		removeQ = "update pebeneficiary set bfstaffno = '" + newSidno + "' FROM peemp where pebeneficiary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pebeneficiary", sa);		
		
		checkQ = "select pepayrolltax.recnum, pepayrolltax.ref from pepayrolltax, peemp where pepayrolltax.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		removeQ = "update pepayrolltax set ptstaffno = '" + newSidno + "' FROM peemp where pepayrolltax.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pepayrolltax", sa);		
		
		// penonattnd links to peemp through its refemp column rather than ref.
		checkQ = "select penonattnd.recnum, penonattnd.refemp from penonattnd, peemp where penonattnd.refemp = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		removeQ = "update penonattnd set nastaffno = '" + newSidno + "' FROM peemp where penonattnd.refemp = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "penonattnd", sa);		
		
		checkQ = "select pegrievance.recnum, pegrievance.ref from pegrievance, peemp where pegrievance.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		removeQ = "update pegrievance set grstaffno = '" + newSidno + "' FROM peemp where pegrievance.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pegrievance", sa);

		// peemp is renumbered after the tables that join to it. Its ref and recnum stay unchanged,
		// so those joins are not affected by this order.
		checkQ = "select recnum, ref from peemp where ref = '" + DesiredRec + "'";
		removeQ = "update peemp set emstaffno = '" + newSidno + "' where ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "peemp", sa);		
		
		// pesitpos records the change with its own column names, ppchangewhotext and
		// ppchangedatetimestamp.
		checkQ = "select recnum, ref from pesitpos where ref = '" + DesiredRec + "'";
		removeQ = "update pesitpos set spstaffno = '" + newSidno + "', ppchangewhotext = '" + changeWho + "', ppchangedatetimestamp = '" + changeDate + "'  where ref = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pesitpos", sa);		

		// pestaff finds the person through personalrec rather than ref.
		checkQ = "select recnum, personalrec from pestaff where personalrec = '" + DesiredRec + "'";
		removeQ = "update pestaff set sfstaffno = '" + newSidno + "', pschangewhotext = '" + changeWho + "', pschangedatetimestamp = '" + changeDate + "' where personalrec = '" + DesiredRec + "'";
		RunUpdateQuery(checkQ, removeQ, "pestaff", sa);		
		
		//personel/HR ended	
		changeHRMaster(sa);	
		// The year comes from a getCurrYear built on dlink's connection. If the lookup throws, the
		// trace goes to standard error, yearS stays empty, and the run continues without clearing
		// success.
		String yearS = "";
		try {
			getCurrYear gy = new getCurrYear(dlink.getConnection());
			yearS = StringUtil.scrub(gy.getDate());
			gy = null;
		}catch (Exception e){
			e.printStackTrace();
		}
		// From here on, rows are matched by district plus oldsidno. Example: district 7, old 100,
		// new 200 changes rows in district 7 that hold 100, and leaves a district 8 row holding
		// 100 as it is. Rows that already hold newsidno are not touched and end up alongside the
		// renumbered ones.
		changeStuMaster(sa, yearS);
		changeBlocks(sa, yearS);
		changeResourse(sa, yearS);
		changeSchedules(sa, yearS);
		// Renumbers the adminpass rows for this staff member in this district.
		changeSecurity(sa);
		changeAttendanceRollCall(sa, yearS);
		changeAssignType(sa, yearS);
		changeGrades(sa, yearS);
		changeTranscripts(sa);
		changeResourceOCT(sa, yearS);
		changeScheduleChange(sa, yearS);
		changeConsultation(sa);
		changeDiscipline(sa);
		changeStaffAttnd(sa);
		changeSBLCMeet(sa);
		}catch (Exception e){
			success =  false;
		}
		
		// Logged on every path, failures included, under the webHRMaster tag.
		miscLogFile.log(sa.getUserName(), "webHRMaster", " finished with the hr update ");
	}
	
	/**
	 * Executes query through dlink and returns an empty string on success, or an error text on
	 * failure. CheckQuery is never run: it is logged on every call and repeated in the error log
	 * next to query, so the failing table can be traced. A failure also clears success, which is
	 * the signal process() acts on.
	 */
	private String RunUpdateQuery(String CheckQuery, String query, String table, secAdd sa){
		// Local switches, independent of the Debug field: debugQuery always logs the check query,
		// and the other two stay off.
		boolean debugQuery = true;
		boolean debugData = false;
		boolean debugOut = false;
		String message = "";
		try {
			if (debugOut) miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", " Now checkin the update record conditions for the " + table + " table." );
			if (debugQuery) miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", " query: " + CheckQuery);

			// The row count is not checked; zero matching rows is a normal outcome, not an error.
			int row = dlink.executeUpdate(query);
			message = "";
			if (debugData) miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", " number of rows updated: " + row );			
		} catch (Exception e){
			// Clearing the shared flag here is what turns this table's failure into a rollback of
			// the whole run.
			success =  false;
			miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "RunUpdateQuery() :: Error trying to update records for the " + table + " table.");
			miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "RunUpdateQuery() :: " + CheckQuery);
			miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "RunUpdateQuery() :: " + query);
			message = "RunUpdateQuery() :: Error trying to update records for the " + table + " table: " + e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
		}
		return message;
	}	
	
	
	/**
	 * Sets pesid on the personalinfo row whose recnum equals Recnum and stamps who and when. This
	 * is the one table matched on recnum itself rather than on ref or the old ID.
	 */
	private void changeHRMaster(secAdd sa){
		String stuSql = "update personalinfo set pesid= '" + newsidno + 
			"', pechangewhotext = '" + changeWho + "', pechangedatetimestamp = '" + changeDate + "' where" +
			" recnum = '" + Recnum + "'";

		int records = 0;

		try{
			// Zero rows means no personalinfo row has that recnum; it is not treated as an error
			// and does not clear success.
			records = dlink.executeUpdate(stuSql, false);

			// Debug, set through setDebug, decides whether each change method logs its SQL and the
			// number of rows updated.
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", stuSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "personalinfo: Number of pesid records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + stuSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			// As in every change method, the failure is logged and the flag cleared; nothing is
			// thrown back to UpdateHRStaffIDNum.
			success = false;
		}		
	}//end changeHRMaster()
	
	/**
	 * Moves students' homeroom staff ID from oldsidno to newsidno within this district. Example:
	 * district 7, old 100, new 200 turns sthomeroomsid 100 into 200, but only on rows where
	 * stdistrict is 7.
	 */
	private void changeStuMaster(secAdd sa, String yearS){
		String changeSql = "update stu0001 set sthomeroomsid = '" + newsidno + "' where " +
			"stdistrict = '" + district +
			"' and sthomeroomsid = '" + oldsidno + "'";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "stu0001: Number of sthomeroomsid records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeStuMaster()
	
	/**
	 * Renumbers resource rows in this district and stamps rechangedate and rechangeuser.
	 */
	private void changeResourse(secAdd sa, String yearS){
		String changeSql = "update resource set restaffnum = '" + newsidno +
			"', rechangedate = '" + changeDate + "', rechangeuser = '" + changeWho + 
			"'  where " +
			"redistrict = '" + district + 
			"' and restaffnum = '" + oldsidno + "'";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "resource: Number of restaffnum records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeResourse()
	
	/**
	 * blocks keeps the staff ID in blchar0. Only blchange is stamped; this table has no change-who
	 * column in the statement.
	 */
	private void changeBlocks(secAdd sa, String yearS){
		String changeSql = "update blocks set blchar0 = '" + newsidno +
		"', blchange = '" + changeDate + "' where " +
		"bldistrict = '" + district + 
		"' and blchar0 = '" + oldsidno + "' ";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "blocks: Number of blchar0 records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeBlocks()
	
	/**
	 * Renumbers schedprd rows in this district; no change stamp is written.
	 */
	private void changeSchedules(secAdd sa, String yearS){
		String changeSql = "update schedprd set scstaffnum = '" + newsidno + 
			"'  where " +
			"scdistrict = '" + district +  
			"' and scstaffnum = '" + oldsidno + "'";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "schedprd: Number of scstaffnum records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeSchedules()
	
	/**
	 * Renumbers adminpass rows by adid within this district and stamps adchangewho and adchange
	 * with the run's changer and timestamp.
	 */
	private void changeSecurity(secAdd sa){
		String findSql = "select recnum, addistrict, adid, aduser, adtea from adminpass where addistrict = '" + district +
				"' and adid = '" + oldsidno + "'";
		
		String changeSql = "update adminpass set adid = '" + newsidno + 
			"', adchangewho = '" + changeWho + "', adchange = '" + changeDate +"' where " +
			"addistrict = '" + district +  
			"' and adid = '" + oldsidno + "'";
		String checkSql = "select recnum, addistrict, adid, aduser, adtea from adminpass where addistrict = '" + district +
					"' and adid = '" + newsidno + "'";
		int records = 0;

		try{
			// A failure here leaves adid unchanged for this district and clears success, so the
			// rollback also undoes the HR tables.
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "adminpass: Number of adid records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeSecurity()
	
	/**
	 * Renumbers attendancerollcall rows in this district; no change stamp is written.
	 */
	private void changeAttendanceRollCall(secAdd sa, String yearS){
		String changeSql = "update attendancerollcall set atrcstaffid = '" + newsidno + 
			"' where " +
			"atrcdistrict = '" + district + 
			"' and atrcstaffid = '" + oldsidno + "'";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "attendancerollcall: Number of atrcstaffid records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeAttendanceRollCall()
	
	/**
	 * assign_type uses an unprefixed district column and stamps changeby and changedatetime.
	 */
	private void changeAssignType(secAdd sa, String yearS){
		String changeSql = "update assign_type set teacher_id = '" + newsidno + 
			"', changeby = '" + changeWho + "', changedatetime = '" + changeDate + "' where " +
			"district = '" + district + 
			"' and teacher_id = '" + oldsidno + "'";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "assign_type: Number of teacher_id records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeAssignType()
	
	/**
	 * Renumbers grades rows by grempid within this district and stamps grchangewho and
	 * grchangedate.
	 */
	private void changeGrades(secAdd sa, String yearS){
		String changeSql = "update grades set grempid = '" + newsidno + 
			"', grchangewho = '" + changeWho + "', grchangedate = '" + changeDate + "' where " +
			"grdistrict = '" + district + 
			"' and grempid = '" + oldsidno + "'";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "grades: Number of grempid records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeGrades()
	
	/**
	 * Renumbers transcpt rows by trempid within this district and stamps trchangewho and
	 * trchangedate.
	 */
	private void changeTranscripts(secAdd sa){
		String changeSql = "update transcpt set trempid = '" + newsidno + 
			"', trchangewho = '" + changeWho + "', trchangedate = '" + changeDate + "' where " +
			"trdistrict = '" + district + 
			"' and trempid = '" + oldsidno + "'";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "transcpt: Number of trempid records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeTranscripts()
	
	/**
	 * Same column names as resource, applied to resourceoct, stamped with rechangeuser and
	 * rechangedate.
	 */
	private void changeResourceOCT(secAdd sa, String yearS){
		String changeSql = "update resourceoct set restaffnum = '" + newsidno + 
			"', rechangeuser = '" + changeWho + "', rechangedate = '" + changeDate + "' where " +
			"redistrict = '" + district + 
			"' and restaffnum = '" + oldsidno + "'";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "resourceoct: Number of restaffnum records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeResourceOCT()
	
	/**
	 * Renumbers schedulechange rows in this district; no change stamp is written.
	 */
	private void changeScheduleChange(secAdd sa, String yearS){
		String changeSql = "update schedulechange set scstaffnum = '" + newsidno + 
			"' where " +
			"scdistrict = '" + district + 
			"' and scstaffnum = '" + oldsidno + "'";
		int records = 0;

		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "schedulechange: Number of scstaffnum records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeScheduleChange()

	
	/**
	 * A discipline row can hold the staff ID in four columns, so each column gets its own UPDATE.
	 * A row with the old ID in both direpbystaffid and dicpstaffid is changed by two statements.
	 * Only the first statement writes dichangewho and dichangedate, so rows matched only through
	 * the other three columns keep their earlier stamps.
	 */
	private void changeDiscipline(secAdd sa){
		String findSql = "select recnum, didistrict, direpbystaffid, distaffid, didissid, dicpstaffid, dicpstaffname from discipline where didistrict = '" + district +
				"' and (direpbystaffid = '" + oldsidno + "'";
		findSql += " or distaffid = '" + oldsidno + "' or didissid = '" + oldsidno + "' or dicpstaffid = '" + oldsidno + "')";
		
		String changeSql = "update discipline set direpbystaffid = '" + newsidno + 
			"', dichangewho = '" + changeWho + "', dichangedate = '" + changeDate +"' where " +
			"didistrict = '" + district +  
			"' and direpbystaffid = '" + oldsidno + "'";
		String checkSql = "select recnum, didistrict, direpbystaffid, distaffid, didissid, dicpstaffid, dicpstaffname from discipline where didistrict = '" + district +
				"' and (direpbystaffid = '" + newsidno + "'";
		checkSql += " or distaffid = '" + newsidno + "' or didissid = '" + newsidno + "' or dicpstaffid = '" + newsidno + "')";
		int records = 0;

		try{
			// All four statements share one try. If one throws, the later ones are skipped, and
			// because changeSql is reassigned before each run, the error log names the statement
			// that failed.
			records =  dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "discipline: Number of direpbystaffid records updated: " + records);		
			
			changeSql = "update discipline set distaffid = '" + newsidno + 
			"' where " +
			"didistrict = '" + district +  
			"' and distaffid = '" + oldsidno + "'";
			records =  dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "discipline: Number of distaffid records updated: " + records);		
			
			changeSql = "update discipline set didissid = '" + newsidno + 
			"' where " +
			"didistrict = '" + district +  
			"' and didissid = '" + oldsidno + "'";
			records =  dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "discipline: Number of didissid records updated: " + records);		
			
			changeSql = "update discipline set dicpstaffid = '" + newsidno + 
			"' where " +
			"didistrict = '" + district +  
			"' and dicpstaffid = '" + oldsidno + "'";
			records =  dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "discipline: Number of dicpstaffid records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeDiscipline()
	
	/**
	 * empt0001 holds the staff ID in etstaffid and may hold it again in etsubid. Two separate
	 * UPDATEs cover the two columns, and neither writes a change stamp. A failure in the first
	 * skips the second.
	 */
	private void changeStaffAttnd(secAdd sa){
		String findSql = "select recnum, etdistrict, etstaffid, etlname, etfname, etsubid, etsublname, etsubfname from empt0001 where etdistrict = '" + district +
				"' and (etstaffid = '" + oldsidno + "'";
		findSql += " or etsubid = '" + oldsidno + "')";
		
		String changeSql = "update empt0001 set etstaffid = '" + newsidno + 
			"' where " +
			"etdistrict = '" + district +  
			"' and etstaffid = '" + oldsidno + "'";
		String checkSql = "select recnum, etdistrict, etstaffid, etlname, etfname, etsubid, etsublname, etsubfname  from empt0001 where etdistrict = '" + district +
				"' and (etstaffid = '" + newsidno + "'";
		checkSql += " or etsubid = '" + newsidno + "')";
		int records = 0;

		try{
			records =  dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "empt0001: Number of etstaffid records updated: " + records);		
			
			changeSql = "update empt0001 set etsubid = '" + newsidno + 
			"' where " +
			"etdistrict = '" + district +  
			"' and etsubid = '" + oldsidno + "'";
			records =  dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "empt0001: Number of etsubid records updated: " + records);		
			
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeStaffAttnd()
	
	/**
	 * sblcmeet holds up to thirteen participant IDs, in sbstaffid1 through sbstaffid13. Each
	 * column gets its own UPDATE, so a row listing the person in, for example, slots 2 and 9 is
	 * changed by both of those statements. The participant name columns are left as they are.
	 */
	private void changeSBLCMeet(secAdd sa){
		String findSql = "select recnum, sbdistrict, sbstaffid1, sbmeetpart1name, sbstaffid2, sbmeetpart2name, sbstaffid3, sbmeetpart3name";
		findSql += ", sbstaffid4, sbmeetpart4name, sbstaffid5, sbmeetpart5name, sbstaffid6, sbmeetpart6name";
		findSql += ", sbstaffid7, sbmeetpart7name, sbstaffid8, sbmeetpart8name, sbstaffid9, sbmeetpart9name";
		findSql += ", sbstaffid10, sbmeetpart10name, sbstaffid11, sbmeetpart11name, sbstaffid12, sbmeetpart12name";
		findSql += ", sbstaffid13, sbmeetpart13name";				
		findSql += " from sblcmeet where sbdistrict = '" + district + "' and";
		findSql += " (sbstaffid1 = '" + oldsidno + "'";
		findSql += ", or sbstaffid2 = '" + oldsidno + "', or sbstaffid3 = '" + oldsidno + "', or sbstaffid4 = '" + oldsidno + "'"; 
		findSql += ", or sbstaffid5 = '" + oldsidno + "', or sbstaffid6 = '" + oldsidno + "', or sbstaffid7 = '" + oldsidno + "'"; 
		findSql += ", or sbstaffid8 = '" + oldsidno + "', or sbstaffid9 = '" + oldsidno + "', or sbstaffid10 = '" + oldsidno + "'"; 
		findSql += ", or sbstaffid11 = '" + oldsidno + "', or sbstaffid12 = '" + oldsidno + "', or sbstaffid13 = '" + oldsidno + "'" +")";
		String changeSql = "";
		String checkSql = "select recnum, sbdistrict, sbstaffid1, sbmeetpart1name, sbstaffid2, sbmeetpart2name, sbstaffid3, sbmeetpart3name";
		checkSql += ", sbstaffid4, sbmeetpart4name, sbstaffid5, sbmeetpart5name, sbstaffid6, sbmeetpart6name";
		checkSql += ", sbstaffid7, sbmeetpart7name, sbstaffid8, sbmeetpart8name, sbstaffid9, sbmeetpart9name";
		checkSql += ", sbstaffid10, sbmeetpart10name, sbstaffid11, sbmeetpart11name, sbstaffid12, sbmeetpart12name";
		checkSql += ", sbstaffid13, sbmeetpart13name";
		checkSql += " from sblcmeet where sbdistrict = '" + district + "' and";
		checkSql += " (sbstaffid1 = '" + newsidno + "'";
		checkSql += ", or sbstaffid2 = '" + newsidno + "', or sbstaffid3 = '" + newsidno + "', or sbstaffid4 = '" + newsidno + "'"; 
		checkSql += ", or sbstaffid5 = '" + newsidno + "', or sbstaffid6 = '" + newsidno + "', or sbstaffid7 = '" + newsidno + "'"; 
		checkSql += ", or sbstaffid8 = '" + newsidno + "', or sbstaffid9 = '" + newsidno + "', or sbstaffid10 = '" + newsidno + "'"; 
		checkSql += ", or sbstaffid11 = '" + newsidno + "', or sbstaffid12 = '" + newsidno + "', or sbstaffid13 = '" + newsidno + "'" +")";
		if (Debug) miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "Updating table: sblcmeet");
		int records = 0;

		try{
			// Only this sbstaffid1 statement writes sbchangewho and sbchangedate. Rows matched
			// only through slots 2 to 13 keep their old stamps.
			changeSql = "update sblcmeet set sbstaffid1 = '" + newsidno +  
				"', sbchangewho = '" + changeWho + "', sbchangedate = '" + changeDate + "' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid1 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			// Unlike the other change methods, only the row counts are logged under Debug here,
			// not the SQL text.
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid1 records updated: " + records);			

			changeSql = "update sblcmeet set sbstaffid2 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid2 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid2 records updated: " + records);		

			changeSql = "update sblcmeet set sbstaffid3 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid3 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid3 records updated: " + records);			
			
			changeSql = "update sblcmeet set sbstaffid4 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid4 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid4 records updated: " + records);		

			changeSql = "update sblcmeet set sbstaffid5 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid5 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid5 records updated: " + records);			

			changeSql = "update sblcmeet set sbstaffid6 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid6 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid6 records updated: " + records);		

			changeSql = "update sblcmeet set sbstaffid7 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid7 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid7 records updated: " + records);			

			changeSql = "update sblcmeet set sbstaffid8 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid8 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid8 records updated: " + records);		

			changeSql = "update sblcmeet set sbstaffid9 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid9 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid9 records updated: " + records);			

			changeSql = "update sblcmeet set sbstaffid10 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid10 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid10 records updated: " + records);		

			changeSql = "update sblcmeet set sbstaffid11 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid11 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid11 records updated: " + records);			

			changeSql = "update sblcmeet set sbstaffid12 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid12 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid12 records updated: " + records);		

			changeSql = "update sblcmeet set sbstaffid13 = '" + newsidno + 
				"' where " +
				"sbdistrict = '" + district + 
				"' and sbstaffid13 = '" + oldsidno + "'";
			records = dlink.executeUpdate(changeSql, false);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "sblcmeet: Number of sbstaffid13 records updated: " + records);						
	
		}catch (Exception e){
			// changeSql holds the last statement assigned, which is the one that threw; the slots
			// after it were not updated, and the cleared flag rolls back the ones before it.
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeSBLCMeet()
	
	/**
	 * Renumbers conurseid in this district's consultation rows; no change stamp is written.
	 */
	private void changeConsultation(secAdd sa){
		String changeSql = "update consultation set conurseid = '" + newsidno + 
			"' where codistrict = '" + district + "' and conurseid = '" + oldsidno + "'";
		
		int records = 0;
		try{
			records = dlink.executeUpdate(changeSql, false);

			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", changeSql);
			if (Debug)  miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "consultation: Number of consultation records updated: " + records);		
		}catch (Exception e){
			String message = "Error while running query: " + changeSql;
			displayError(message, sa);
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
			success = false;
		}
	}//end changeConsultation()
	
	
	private void DisplayRecordCheck(ResultSet rs, String query, String table, String element, secAdd sa) {
		try {
			if (rs.first()){
					miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "Query: " + query);
					rs.beforeFirst();
					//There's some data to look over.
					while (rs.next()){
						miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", "record: " + StringUtil.scrub(rs.getString("recnum")) + "  " + element + ": " + StringUtil.scrub(rs.getString(element)));
					}
				}
		}catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "PCLChangeStaffID", e.getMessage(), e.getStackTrace());
		}
	}// end of DisplayRecordCheck()*******************************************
	
	
	
	/////////////////////////////////////////////////////////////////
	private void getConnection(Connection con){
		// Wraps the caller's connection so that every statement in this class runs in the
		// transaction process() opened on it.
		dlink = new PCLDataLink(con);
	}
	/**
	 * Only writes the message to miscLogFile under the user's name; nothing is shown to the user
	 * or thrown from here.
	 */
	private void displayError(String message, secAdd sa){
		miscLogFile.log(sa.getUserName(), "PCLChangeStaffID", message);
		
	}
	private void displayRedError(String message){
		System.out.println(message);

	}
	public void setVerifyChage(boolean test){
		verifyChange = test;
	}
	/**
	 * Turns on logging of each statement and its row count in the change methods. RunUpdateQuery
	 * uses its own fixed switches and ignores this flag.
	 */
	public void setDebug(boolean test){
		Debug = test;
	}
	/**
	 * Set once at construction and replaced at the start of process(), so the stamps reflect the
	 * time of the run.
	 */
	private Date changeDate = new Date();
	private String changeDateS;
	/**
	 * Built in process() from the caller's staff ID; it stays null until then.
	 */
	private String changeWho;
	/**
	 * oldsidno together with district selects rows in the district tables; newsidno is the value
	 * written everywhere.
	 */
	private String oldsidno;
	private String newsidno;
	/**
	 * Personal record number: matched against ref or personalrec in the HR tables, and against
	 * recnum in personalinfo.
	 */
	private String Recnum;
	private String district;
	private String school;
	private String year;
	private String lname;
	private String fname;
	/**
	 * Shared result flag: process() sets it to true, any step may set it to false, and its final
	 * value decides between commit and rollback. It is public, so callers can also read it after
	 * process() returns.
	 */
	public boolean success;
	private String datefrom;
	private String dateto;
	public boolean verifyChange = false;
	public boolean Debug = false;
	private String getVersion(){
		return "03.11.15";
	}
	/**
	 * Null until process() calls getConnection; every helper dereferences it, so none of them can
	 * run before process() does.
	 */
	private PCLDataLink dlink = null;

} //end of class
