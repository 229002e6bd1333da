/*
 * Resets one student's schedule in the named table in three phases, returning a PamsData with a
 * single "error" column. First it deletes the type 'A' rows of sections that also hold rows of
 * another type. Then it walks the student's courses, marks each course's records 'R', keeps the
 * first record and deletes the rest through scSchedprdRecordUtility. Last, it clears the section,
 * period, room and related fields of the remaining rows. For "schedprdauto" every statement is
 * further limited to one run by whoranS, whenranS and the origin filter from
 * scCreateAutoSchedDBase. Failures in the first two phases return at once; a failure in the last
 * becomes the error row.
 */
package TalveLio.sched;

import TalveLio.auto.Courses;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scResetStudentSchedule {

	public scResetStudentSchedule() {
		super();
	}

	public PamsData resetSched(
	  String sidno, //the students student identification number
	  String district, //the students district
	  String school, //the students school
	  String year, //the students school year of enrollment
	  PCLDataLink dlink, //allows the database to execute SQL 
	  boolean reschedHandSchedBool, //whether to reschedule hand scheduled students as well
	  Courses courses_,
	  secAdd SA, //the secAdd class
	  boolean debugBool, //whether or not to print debuger ouput
	  String lognameS,
	  String dbasetouseS, //the table to update
	  String whoranS,
	  String whenranS,
	  scCreateAutoSchedDBase sb, //the scCreateAutoSchedDBase object
	  String originS,
	  boolean usingi18nBool
	) {
		/* Resets a students schedule. */
		/*  The returned PamsData has one "error" column.  */
		/*  An empty value means there was no error.  */
		String errorS = ""; //problem descriptions to send back
		PamsData rPD = new PamsData(); //error return
		//set the header
		Vector headV = new Vector(1,1); //the table header (to clone)
		Vector dataV = new Vector(1,1); //the table data (to clone)
		headV.addElement("error"); //the column headers
		rPD.set_HEADER((Vector)headV.clone()); //set the return table header
		headV = null;

		// sb supplies addOriginFilter for the "schedprdauto" statements; if construction fails the
		// trace is printed and sb stays null, so those later calls throw inside their phase's try.
		if (sb == null) {
			try {
				sb = new scCreateAutoSchedDBase();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// The 12.22 mark is spread before any delete so that, when reschedHandSchedBool is
			// false, the delete and clear below, which both skip rows marked 12.22, leave every
			// row of a marked section untouched.
			if (dbasetouseS.equals("schedprdauto")) {
				try {
					//mark with 12.22 in scfloat6 the unmarked rows of sections
					//that already have a row marked with 12.22
					String upS = "update schedprdauto set scfloat6=12.22 "
					    + "where scyear=? "
					    + "and scdistrict=? "
					    + "and scschool=? "
					    + "and scsidno=? "
					    + "and scfloat6 is null "
      					+ "and scwhoran=? and sctimeran=? "
           					+ "and scsec in (select distinct scsec from schedprdauto AS B "
					    + "where B.scyear=? "
					    + "and B.scdistrict=? "
					    + "and B.scschool=? "
					    + "and B.scsidno=? "
					    + "and B.scfloat6=12.22 "
					    + "and B.scsec=scsec "
      					+ "and B.scwhoran=? "
					    + "and B.sctimeran=?) ";
					// Exactly twelve values are bound below, so the appended origin filter text
					// cannot add placeholders.
					upS = upS + sb.addOriginFilter(originS);

					PreparedStatement upPS = dlink.prepareStatement(upS,false);
					upPS.setString(1,year.trim());
					upPS.setString(2,district.trim());
					upPS.setString(3,school.trim());
					upPS.setString(4,sidno.trim());
					upPS.setString(5,whoranS);
					upPS.setString(6,whenranS);
					upPS.setString(7,year.trim());
					upPS.setString(8,district.trim());
					upPS.setString(9,school.trim());
					upPS.setString(10,sidno.trim());
					upPS.setString(11,whoranS.trim());
					upPS.setString(12,whenranS.trim());
					// A failure here is printed and ignored, and the reset goes on without the
					// extra marks.
					upPS.executeUpdate();
				}catch (Exception ee) {ee.printStackTrace();}
			}

			/*  Delete the type "A" rows of the sections that hold both
			/   a type "A" row and a row of another type.  */

			String delsectS = ""; //the sections to reset
			Vector delsectV = new Vector(); //the sections to reset, as bound values
			// Lists the distinct section/type pairs of the student's sections that contain at
			// least one 'A' row; nulls become '' so the string comparisons below work. Sorting by
			// section then type puts each section's pairs next to each other.
			String sqlS = "select distinct case when scsec is null then '' else scsec end AS scsec,"
			  + "case when scschtype is null then '' else scschtype END AS scschtype "
			  + "from " + dbasetouseS.trim() + " where scyear=? "
			  + "and scdistrict=? "
			  + "and scschool = ? "
			  + "and scsidno = ? "
    			  + "and scsec in (select case when scsec is null then '' else scsec end as scsec "
   			  + "from " + dbasetouseS.trim() + " where scyear=? "  			
			  + "and scdistrict=? "
			  + "and scschool = ? "
			  + "and scsidno = ? "
			  + "and scschtype = 'A' ";
    			if (dbasetouseS.equals("schedprdauto")) {
    				sqlS = sqlS + " and scwhoran=? and sctimeran=? ";
    				sqlS = sqlS + sb.addOriginFilter(originS);
    			}

			sqlS = sqlS + ") ";
    			if (dbasetouseS.equals("schedprdauto")) {
    				sqlS = sqlS + " and scwhoran=? and sctimeran=? ";
    				sqlS = sqlS + sb.addOriginFilter(originS);
    			}
			sqlS = sqlS + "order by scsec,scschtype";
			PreparedStatement sPS = dlink.prepareStatement(sqlS,false);
			int sIdx = 1;
			// Binding follows the placeholder order: the outer filter takes 1-4 and the subquery
			// 5-8, then for "schedprdauto" the subquery run filter takes 9-10 and the outer one
			// 11-12. Each pair of positions takes the same values, so the two loops line up.
			for (int p=0;p<2;p++) {
				sPS.setString(sIdx++,year.trim());
				sPS.setString(sIdx++,district.trim());
				sPS.setString(sIdx++,school.trim());
				sPS.setString(sIdx++,sidno.trim());
			}
			if (dbasetouseS.equals("schedprdauto")) {
				for (int p=0;p<2;p++) {
					sPS.setString(sIdx++,whoranS);
					sPS.setString(sIdx++,whenranS);
				}
			}
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null) {
				sRS.beforeFirst();
				String lastsectS = "";
				String lasttypeS = "";
				String sectS = "";
				String typeS = "";
				// Trace: pairs (s1,A), (s1,R), (s2,A). At (s1,R) the previous section is s1 with a
				// different type, so s1 is listed; s2 has only one type and is not. A section
				// value of '' never qualifies, because an empty lastsectS means there is no
				// previous row.
				while (sRS.next()) {
					sectS = StringUtil.scrub(sRS.getString("scsec"));
					typeS = StringUtil.scrub(sRS.getString("scschtype"));
					// delsectS holds the quoted names only for this duplicate check; delsectV
					// carries the values that are bound into the delete.
					if (!delsectS.contains("'" + sectS + "'")) { //not already on the list
						if (!lastsectS.equals("")) {
							if (lastsectS.equals(sectS)) {
								if (!lasttypeS.equals(typeS)) { //it is a mix
									if (!delsectS.equals("")) {
										delsectS=delsectS+",";
									}
									delsectS = delsectS+"'"+sectS+"'";
									delsectV.addElement(sectS);
								}
							}
						}
					}
					lastsectS = sectS;
					lasttypeS = typeS;
				}
			}
			try {
				sRS.close();
				sRS = null;
			}catch(Exception e){e.printStackTrace();}

			if (!delsectS.equals("")) {
				String sql_delA = "delete from " + dbasetouseS + " "
				  + "where scsidno=? "
				  + "and scyear=?"
				  + " and scdistrict=? "
				  + "and scschool=? "
				  + "and (scschtype='A' ";
				// With reschedHandSchedBool false, 'A' rows carrying the 12.22 mark survive the
				// delete.
				if (reschedHandSchedBool == false) {
					sql_delA = sql_delA + "and (scfloat6 is null or scfloat6 != 12.22) ";
				}
				sql_delA = sql_delA + ") ";
				String sectMarksS = "";
				// One placeholder per listed section, e.g. two sections give "?,?", bound in
				// delsectV order after the four student keys.
				for (int d=0;d<delsectV.size();d++) {
					if (!sectMarksS.equals("")) {
						sectMarksS = sectMarksS + ",";
					}
					sectMarksS = sectMarksS + "?";
				}
				sql_delA = sql_delA + " and scsec in (" + sectMarksS + ") ";
    				if (dbasetouseS.equals("schedprdauto")) {
    					sql_delA = sql_delA + " and scwhoran=? and sctimeran=? ";
    					sql_delA = sql_delA + sb.addOriginFilter(originS);
    				}
				if (debugBool) {
					System.out.println("Clear: " + sql_delA);
				}
				PreparedStatement delPS = dlink.prepareStatement(sql_delA,false);
				int dIdx = 1;
				delPS.setString(dIdx++,sidno.trim());
				delPS.setString(dIdx++,year.trim());
				delPS.setString(dIdx++,district.trim());
				delPS.setString(dIdx++,school.trim());
				for (int d=0;d<delsectV.size();d++) {
					delPS.setString(dIdx++,(String)delsectV.elementAt(d));
				}
				if (dbasetouseS.equals("schedprdauto")) {
					delPS.setString(dIdx++,whoranS);
					delPS.setString(dIdx++,whenranS);
				}
				delPS.execute();
			}
		}catch (Exception e) {
			if (debugBool) {
				System.out.println("[scResetStudentSchedule.resetSched()] Could not remove sched type 'A':" + e.toString());
			}
			e.printStackTrace();
			// Any failure in the first phase returns a one-row error result, and the course and
			// clear phases do not run.
			if (usingi18nBool) {
				dataV.addElement("SCHEDULE RESET ERROR:  e001120  " + e.toString());
			}else {
				dataV.addElement("SCHEDULE RESET ERROR:  Problem deleting the student schedule for resetting:  " + e.toString());
			}
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
			return rPD;
		}

		try {
    			PreparedStatement loadPS_;
			scSchedprdRecordUtility su = new scSchedprdRecordUtility();
			PamsData sPD = null;
			//get the current classes
    			String sql = "select sccor, scgrade, recnum from " + dbasetouseS + " where "
     			   + "scdistrict = ? and "
     			   + "scschool   = ? and "
       			   + "scyear     = ? and "
     			   + "scsidno    = ? ";
			if (dbasetouseS.equals("schedprdauto")) {
    				sql = sql + " and scwhoran=? and sctimeran=? ";
				sql = sql + sb.addOriginFilter(originS);
			}

    			sql = sql + "order by sccor, recnum";
			// Rows come ordered by course then recnum, so each course's rows are adjacent and the
			// lastCor check handles every course once.
			loadPS_ = dlink.prepareStatement(sql,false);
			loadPS_.setString(1,district);
			loadPS_.setString(2,school);
			loadPS_.setString(3,year);
			loadPS_.setString(4,sidno);
			if (dbasetouseS.equals("schedprdauto")) {
    				loadPS_.setString(5,whoranS);
    				loadPS_.setString(6,whenranS);
			}
			ResultSet rs = loadPS_.executeQuery();

			rs.beforeFirst();
			Vector vec = new Vector();
			while(rs.next()){
				String[] s = new String[3];
				s[0] = rs.getString("sccor");
				s[1] = rs.getString("recnum");
				s[2] = rs.getString("scgrade");
				vec.add(s);
			}
			// One map is reused for all course lookups; the course and grade keys are overwritten
			// for each course, while "secAdd" stays the same.
			HashMap cHM = new HashMap();
			cHM.put("secAdd",SA);
			String lastCor = "";

			//remove the classes
			for (int i=0;i<vec.size();i++) {
				String[] s = (String[])vec.get(i);
				String sccor = s[0]; //the scheduled course
				String scgrade = s[2]; //the scheduled course grade
				int recnum = 0; //the scheduled class record number
				String terrorS = ""; //a throwed error
				// The comparison ignores case, so codes that differ only in case are handled as
				// one course.
				if (!lastCor.equalsIgnoreCase(sccor)) {
					lastCor = sccor;
					if (sccor != null) {
						cHM.put("cocorlocal",sccor.trim());
						cHM.put("cogdfrom", scgrade);
						Courses.crsRecord crsRec = courses_.getCourse(cHM,school);
						if (crsRec != null) {
							int len = parseInt(crsRec.getCosemesters());
							if (len == 0) {
								String cred = crsRec.getCocredit();
								if (cred.equalsIgnoreCase("1.0")) {
									len = 2;
								} else if (cred.equalsIgnoreCase("0.5")) {
									len = 1;
								} else if (cred.equalsIgnoreCase("2.0")) {
									len = 4;
								}
							}
							// The helper returns null on any failure, which is turned into an
							// empty array just below so that no records are deleted for that
							// course.
							int[] recnums = getRecnumsForCourse(
							  sidno,
							  school,
							  sccor,
							  dlink,
							  year,
							  district,
							  debugBool,
							  dbasetouseS,
							  su,
							  whoranS,
							  whenranS,
							  sb,
							  originS
							);
							if (recnums == null) {
								recnums = new int[0];
							}else{
								try {
									// Every record of the course is set to type 'R' unless it
									// already is; one record uses "=" and several use an in-list
									// of quoted numbers. A failed update is printed and the
									// deletes still run.
									if (recnums.length == 1) {
										try {
											String upS = "update " + dbasetouseS.trim() + " set scschtype='R' "
											  + "where recnum='" + recnums[0] + "' and (scschtype is null or scschtype<>'R')";
											dlink.executeUpdate(upS);
										}catch (Exception e) {
											e.printStackTrace();
										}
									}else if (recnums.length > 1) {
										try {
											String recnumsS = "";
											for (int r=0;r<recnums.length;r++) {
												if (!recnumsS.equals("")) {
													recnumsS=recnumsS+",";
												}
												recnumsS=recnumsS+"'"+recnums[r]+"'";
											}
											if (!recnumsS.equals("")) {
												String upS = "update " + dbasetouseS.trim() + " set scschtype='R' "
												  + "where recnum in (" + recnumsS + ") and (scschtype is null or scschtype<>'R')";
												dlink.executeUpdate(upS);
											}
										}catch (Exception e) {
											e.printStackTrace();
										}
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							//keep the first record of the course, delete the others
							for (int k=1;k<recnums.length;k++) {
								recnum = recnums[k];
								if (debugBool) {
									System.out.println("<DELETING>" + recnum + ":" + sccor);
								}
								try {
									sPD = su.delete(
									  recnum,
									  debugBool,
									  SA,
									  reschedHandSchedBool,
									  dbasetouseS,
									  dlink,
									  whoranS,
									  whenranS,
									  sb,
									  originS,
									  usingi18nBool
									);
	
									// su.delete reports problems as text in its first row.
									// Non-empty text stops the reset and returns it, so deletes
									// already done stay done and later courses are not touched.
									if (sPD != null && sPD.getRowCount() > 0) {
										terrorS = sPD.get_ROWS().elementAt(0).toString();
										if (terrorS == null) {
											terrorS = "";
										}
										terrorS = terrorS.trim();
	
										if (!terrorS.equals("")) {
											if (debugBool) {
												System.out.println(terrorS + " recnum:  " + recnum);
											}
											try {
												if (usingi18nBool) {
													dataV.addElement("SCHEDULE RESET ERROR:  " + terrorS);
												}else { 
													dataV.addElement("SCHEDULE RESET ERROR:  " + terrorS);
												}
												rPD.set_ROWS((Vector)dataV.clone());
												dataV = null;
												return rPD;
											}catch (Exception e) {
												e.printStackTrace();
												return rPD;
											}
										}
									}
									sPD = null;
								}catch (Exception e) {
									e.printStackTrace();
									try {
										if (usingi18nBool) {
											dataV.addElement("SCHEDULE RESET ERROR:  e001122  " + e.toString());
										}else {
											dataV.addElement("SCHEDULE RESET ERROR:  Unable to delete old record(s).  " + e.toString());
										}
										rPD.set_ROWS((Vector)dataV.clone());
										dataV = null;
										return rPD;
									}catch (Exception e2) {
										e2.printStackTrace();
										return rPD;
									}
								}
							}
						}else{
							// When no course record is found, that course's rows are neither
							// retyped nor deleted.
							if (debugBool) {
								System.out.println("Null for: " + sccor + " " + scgrade);
							}
						} 
					}
				}
			}

			
		}catch (Exception e) {
			if (debugBool) {
				System.out.println("[scResetStudentSchedule.resetSched()] EXCEPTION\n" + e.toString());
			}
			e.printStackTrace();
			// A failure while loading or walking the courses returns an error row, and the clear
			// phase is skipped.
			if (usingi18nBool) {
				dataV.addElement("SCHEDULE RESET ERROR:  e001123  " + e.toString());
			}else {
				dataV.addElement("SCHEDULE RESET ERROR:  Unble to select the record(s).  " + e.toString());
			}
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
			return rPD;
		}

		try {
			/*  Clear the scheduling fields of the students remaining rows. */
			String sql = "update " + dbasetouseS + " set "
			  + " scsec = null, "
			  + " scgrdprd = null, "
			  + " scclsprd = null, "
			  + " scstaffnum  = null, "
			  + " sctea    = case when scchar3 = 'T' then sctea else null end, "
			  + " scclsrm  = null, "
			  + " scdow    = null, "
			  + " scschtype = 'R', "
			  + " scfloat6 = null, "
			  + " scfloat9 = null, "
			  + " scuserchange = ?,"
			  + " scscheddate = current_date "
			  + " where              "
			  + " scdistrict = ? and "
			  + " scschool = ? and   "
			  + " scyear   = ? and   "
			  + " scsidno  = ?       ";
			// When reschedHandSchedBool is false, only rows of type R, L, Q, null or empty that
			// are not marked 12.22 are cleared; otherwise all of the student's rows in scope are
			// cleared.
			if (reschedHandSchedBool == false) {
				sql = sql + " and ( scschtype='R' or scschtype='L' or scschtype='Q' or scschtype is null or scschtype = '') and ( scfloat6 != 12.22 or scfloat6 is null )";
			}
			if (dbasetouseS.equals("schedprdauto")) {
				sql = sql + " and scwhoran=? and sctimeran=? ";
				sql = sql + sb.addOriginFilter(originS);
			}
			// The statement keeps sctea only where scchar3 is 'T', sets the type back to 'R', and
			// stamps today's date.
			PreparedStatement clearPS_ = dlink.prepareStatement(
			  sql
			  ,false
			);
			// Placeholder 1 is scuserchange, so the key values start at 2, and for "schedprdauto"
			// the run values take 6 and 7.
			clearPS_.setString(1,"AS-" + lognameS);
			clearPS_.setString(2,district);
			clearPS_.setString(3,school);
			clearPS_.setString(4,year);
			clearPS_.setString(5,sidno);
			if (dbasetouseS.equals("schedprdauto")) {
			   clearPS_.setString(6,whoranS);
			   clearPS_.setString(7,whenranS);
			}
			if (debugBool) {
				System.out.println("<UPDATING>" + clearPS_.toString());
			}
			int n = clearPS_.executeUpdate();
			errorS = "";
			if (debugBool) {
				System.out.println("Clear: " + n + ", " + sidno);
			}
		}catch (Exception e) {
			// Unlike the earlier phases, a failure here does not return at once: its message
			// becomes the single error row added below.
			if (usingi18nBool) {
				errorS = "SCHEDULE RESET ERROR:  e001124  " + e.toString();
			}else {
				errorS = "SCHEDULE RESET ERROR:  Unable to reset the schedules.  " + e.toString();
			}
			if (debugBool) {
				System.out.println("[scResetStudentSchedule.resetSched()] EXCEPTION\n" + e.toString());
			}
			e.printStackTrace();
		}

		//add the error (empty when there was none)
		try {
			// The result always ends with exactly one row here, which is empty when every phase
			// succeeded.
			dataV.addElement(errorS);
			rPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return rPD;
	}

	/** Convert a string to an int, 0 when it is not a number. */
	public static int parseInt(String sint) {
		// Integer.parseInt throws NumberFormatException for null, blank, decimal or out-of-range
		// text, so "2" gives 2 while "1.5", "" and null all give 0.
		int i = 0;
		try {
			i = Integer.parseInt(sint);
		} catch (NumberFormatException e) {
			i = 0;
		}
		return i;
	}

	//Get the record numbers by course
 	private int[] getRecnumsForCourse(
	  String sidno,
	  String school,
	  String course,
	  PCLDataLink dlink,
	  String yearS,
	  String districtS,
	  boolean debugBool,
	  String dbasetouseS,
	  scSchedprdRecordUtility su,
	  String whoranS,
	  String whenranS,
	  scCreateAutoSchedDBase sb,
	  String originS
	) {
		// Creates missing helpers and delegates to scSchedprdRecordUtility. Any Exception, or any
		// other Throwable silently, leaves returnVal null, which resetSched treats as no records.
		int[] returnVal = null;
		try {
			if (su == null) {
				try {
					su = new scSchedprdRecordUtility();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (sb == null) {
				try {
					sb = new scCreateAutoSchedDBase();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			returnVal = su.getRecnumsForCourse(
			  sidno,
			  school,
			  course,
			  dlink,
			  yearS,
			  districtS,
			  debugBool,
			  dbasetouseS,
			  whoranS,
			  whenranS,
			  sb,
			  originS
			);
			su = null;
			return returnVal;
		}catch (Exception e) {
			e.printStackTrace();
			if (debugBool) {
				System.out.println("scResetStudentSchedule:getRecnumsForCourse():EXCEPTION  "+e.toString());
			}
		}catch (Throwable t) {
		}
		return returnVal;
	}
}
