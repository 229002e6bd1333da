/*
 * Builds the data for a teacher schedule grid from rows of the resource table. In each grid row
 * the first cell holds a teacher and each later cell holds an HTML list of that teacher's sections
 * for one class period. makeCalls picks one of three requests by which key the parameter map
 * holds: the semester count and highest class period, a fixed set of tooltip rows, or the grid
 * itself. For the grid, getTeacherGridData builds and binds a query sorted by teacher and period,
 * then hands the result set to eightList for two-semester schedule types or to fourList otherwise;
 * both move the cursor back and to absolute rows. Both walkers fill per-period cells capped at
 * twelve entries, start another grid row when a cell is full, and pass each finished row through
 * testForData, parseToMaxCol and formatThisRow, which pads all cells of a row to a common line
 * count.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

public class scTeaGridWithSquaresLogic {
	public scTeaGridWithSquaresLogic(){
	}

	/**
	 * Checks the keys in a fixed order and runs only the first match, so a map holding several
	 * keys gets the period limits; with no matching key an empty PamsData is returned. The
	 * connection is wrapped for the call and the wrapper dropped afterwards; the connection itself
	 * is not closed here.
	 */
	public PamsData makeCalls(HashMap param, Connection con) throws Exception {
		PamsData pd = new PamsData();
		// init
		PCLDataLink dlink = new PCLDataLink(con);
		if (param.containsKey("getSchoolNumSemPds")) {
			pd = getSchedTypeAndMaxPeriods(param,dlink);
		} else if (param.containsKey("setTeaGridTableTips")) {
			pd = getTeaGridTableTips(param.get("logname").toString());
		} else if (param.containsKey("teagridlist")) {
			pd = getTeacherGridData(param,dlink);
		}
		dlink=null;
		return pd;
	}
	
	/**
	 * Returns one row under the headers maxsemester and maxclassperiod. The semester count starts
	 * at 2 and becomes 4 as soon as any matching row has Y in resemester3 or resemester4. The
	 * period count is the largest numeric reperiod; when that is below 4 it becomes 8 for two
	 * semesters or 4 for four, and with no matching rows it is 8. Example: periods 01 to 03 with
	 * no Y flags give 2 and 8, while periods 01 to 07 give 2 and 7. Every key read here must be
	 * present, since toString on a missing value throws out of the method.
	 */
	public PamsData getSchedTypeAndMaxPeriods(HashMap param, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String yearS = param.get("year").toString();
		String districtS = param.get("district").toString();
		String schoolS = param.get("school").toString();
		String gradelistS = param.get("gradelist").toString();
		String lognameS = param.get("logname").toString();
		ResultSet rRS = null;
		PreparedStatement rPS = null;
		lognameS = StringUtil.scrub(lognameS);
		yearS = StringUtil.scrub(yearS);
		districtS = StringUtil.scrub(districtS);
		schoolS = StringUtil.scrub(schoolS);
		gradelistS = StringUtil.scrub(gradelistS);
		// Grades go through formatCSV only when given; splitList later strips one single quote
		// from each end of every value, so each grade is bound as a bare value.
		if (!gradelistS.equals("")){
			gradelistS = StringUtil.formatCSV(gradelistS);
		}
		Vector periodV = new Vector(1,1);
		// If the query fails before any row is read, these defaults of 99 periods and 2 semesters
		// are what the caller receives.
		String maxcpS = "99";
		String maxsemeS = "2";
		try {
			// A blank grade list gives an empty vector, and then no grade clause is added and
			// nothing past the third placeholder is bound.
			Vector gradeV = splitList(gradelistS);
			String selS = "select distinct resemester3,resemester4,reperiod from resource where reyear=? and redistrict=? and reschool=? ";
			if (!gradelistS.equals("")){
				// One placeholder per grade, bound from index 4 because the year, district and
				// school take the first three.
				selS += "and regrade in ("+placeholders(gradeV.size())+")";
			}
			rPS = dlink.prepareStatement(selS,false);
			rPS.setString(1,yearS);
			rPS.setString(2,districtS);
			rPS.setString(3,schoolS);
			if (!gradelistS.equals("")){
				for (int gI=0;gI<gradeV.size();gI++){
					rPS.setString(4+gI,gradeV.elementAt(gI).toString());
				}
			}
			rRS = rPS.executeQuery();
			// first() returning false means no matching rows, which selects the default of 8
			// periods below instead of the row scan.
			if (rRS != null && rRS.first() ){
				int maxcpI = 1;
				boolean testsemBool = true;
				do {
					String s3S = StringUtil.scrub(rRS.getString("resemester3"));
					String s4S = StringUtil.scrub(rRS.getString("resemester4"));
					String cpS = StringUtil.scrub(rRS.getString("reperiod"));
					try {
						// A blank period is ignored, and a non-numeric one is logged and skipped
						// without stopping the scan of the other rows.
						if (!cpS.equals("")){
							int cpI = Integer.parseInt(cpS);
							if (cpI > maxcpI){
								maxcpI = cpI;
							}
						}
					} catch(Exception testcp){
						testcp.printStackTrace();
						miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (getting the max class periods and schedule type)",testcp.getMessage(),testcp.getStackTrace());
					}
					try {
						// Once one row shows a third or fourth semester, the test is switched off
						// so later rows cannot change the answer back.
						if (testsemBool){
							if (s3S.equals("Y") || s4S.equals("Y")){
								testsemBool=false;
								maxsemeS = "4";
							}
						}
					} catch(Exception testsem){
						testsem.printStackTrace();
						miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (testing the number of semesters)",testsem.getMessage(),testsem.getStackTrace());
					}
				} while(rRS.next());
				// Low period counts are replaced by a layout default: two semesters get 8 columns,
				// four semesters get 4.
				if (maxcpI < 4){
					// set to 4 or 8
					if (maxsemeS.equals("2")){
						maxcpI = 8;
					} else { 
						maxcpI = 4;
					}
				}
				maxcpS = String.valueOf(maxcpI);
			} else {
				maxcpS = "8";
			}
		} catch(Exception e){
			e.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (error reading the master schedule to get the number of semesters and class periods)",e.getMessage(),e.getStackTrace());
		}
		// The parse only checks that the value is numeric and logs if not; the returned string is
		// not changed by it.
		maxcpS = (maxcpS==null?"":maxcpS.trim());
		try {
			if (!maxcpS.equals("")){
				Integer.parseInt(maxcpS);
			}
		} catch(Exception e){
			e.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (error converting the class periods)",e.getMessage(),e.getStackTrace());
		}
		headV.addElement("maxsemester");
		headV.addElement("maxclassperiod");
		dataV.addElement(maxsemeS);
		dataV.addElement(maxcpS);
		// Both vectors are cloned into the result, so the local vectors are not shared with the
		// caller.
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	/**
	 * Returns 100 rows of element and tipdesc: one for the teacher column and one for each of
	 * period1 through period99. Every period row shares the same HTML tip, which follows the line
	 * layout of the cells that eightList and fourList build. The log name is used only for the
	 * error log.
	 */
	public PamsData getTeaGridTableTips(String lognameS) throws Exception {
		lognameS = StringUtil.scrub(lognameS);
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("element");
		headV.addElement("tipdesc");
		try {
			Vector tV = new Vector(1,1);
			tV.addElement("teacher");
			tV.addElement("Teacher's name for this schedule");
			rowsV.addElement((Vector)tV.clone());
			for (int pI=1;pI<100;pI++){
				tV = new Vector(1,1);
				tV.addElement("period"+pI);
				tV.addElement("<html><body>Course Name<br> Section Number|(Class Period)|Room<br>Grade|Max|Load|Semester</body></html>");
				rowsV.addElement((Vector)tV.clone());
			}
			tV = null;
		} catch(Exception storetip){
			storetip.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (error getting the table tips)",storetip.getMessage(),storetip.getStackTrace());
		}
		return new PamsData(headV,rowsV);
	}
	
	@SuppressWarnings("unchecked")
	public PamsData getTeacherGridData(HashMap inHM,PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		// Each period cell holds at most twelve section entries per grid row; the walkers open
		// another grid row for the same teacher when a cell would pass this.
		int maxsectsperPdPgI = 12;
		boolean oncampusBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("oncampselected").toString()));
		boolean offcampusBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("offcampusselected").toString()));
		boolean showCoursesBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("showcourses").toString()));
		boolean printcoteasBool = Boolean.parseBoolean(StringUtil.scrub(inHM.get("printcoteasBool").toString()));
		Vector tscriptsV = (Vector)inHM.get("tscriptsVector");
		if (tscriptsV==null){
			tscriptsV = new Vector(1,1);
		}
		headV = (Vector)inHM.get("headers");
		if (headV==null){
			headV = new Vector(1,1);
		}
		String userYrS = StringUtil.scrub((String)inHM.get("year"));
		String userdistrictS = StringUtil.scrub((String)inHM.get("district"));
		String userschoolS = StringUtil.scrub((String)inHM.get("school"));
		String gradelistS = StringUtil.scrub((String)inHM.get("gradelist"));
		String lognameS = StringUtil.scrub((String)inHM.get("logname"));
		String userSemestersS = StringUtil.scrub((String)inHM.get("selectedsemesters"));
		String maxclasspdsS = StringUtil.scrub((String)inHM.get("maxclassperiods"));
		int maxcolsperRowI = Integer.parseInt(inHM.get("maxcolsperRowI").toString());
		// Defaults to 8 periods when maxclassperiods is blank or not a number.
		int maxcpI = 8;
		if (!maxclasspdsS.equals("")){
			try {
				maxcpI = Integer.parseInt(maxclasspdsS);
			} catch(Exception cpds){
				cpds.printStackTrace();
				maxcpI=8;
				cpds.printStackTrace();
				miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (converting the class periods to an integer)...'maxclasspdsS':  "+maxclasspdsS,cpds.getMessage(),cpds.getStackTrace());
			}
		}
		try {
			// The period count is raised to the columns-per-row value so every period array is at
			// least one grid row wide. Example: 6 periods with 8 columns per row give arrays of 8.
			if (maxcpI < maxcolsperRowI){
				maxcpI = maxcolsperRowI;
				String maxcolsperRowS = String.valueOf(maxcolsperRowI);
				maxcolsperRowS = (maxcolsperRowS==null?"":maxcolsperRowS.trim());
				if (maxcolsperRowS.equals("")){
					maxcolsperRowS = "08";
				}
				if (maxcolsperRowS.length() < 2){
					maxcolsperRowS = "0"+maxcolsperRowS;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		// The schedule type chooses the walker: 6 or 9 go to eightList, any other value to
		// fourList; an unreadable value keeps 6.
		int type = 6;
		try {
			type = Integer.parseInt(StringUtil.scrub((inHM.get("schedtype").toString())));
		} catch(Exception gtype){
			gtype.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (reading the schedule type from the param list)...default to 6 week",gtype.getMessage(),gtype.getStackTrace());
		}
		if (!gradelistS.equals("")){
			gradelistS = StringUtil.formatCSV(gradelistS);
		}
		try {
			// Joins the non-blank group entries with commas, which splitList then turns back into
			// bind values; a blank entry is dropped and never bound.
			String grplistS = "";
			try {
				for (int tI=0;tI<tscriptsV.size();tI++){
					String grpS = StringUtil.scrub(tscriptsV.elementAt(tI).toString());
					if (!grpS.equals("")){
						if (!grplistS.equals("")){
							grplistS += ","+grpS;
						} else {
							grplistS += grpS;
						}
					}
				}
			} catch(Exception buildgrplist){
				buildgrplist.printStackTrace();
				miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (reading the selected groups vector from the param list)",buildgrplist.getMessage(),buildgrplist.getStackTrace());
			}
			Vector gradeV = splitList(gradelistS);
			Vector grpV = splitList(grplistS);
			Vector paramV = new Vector(1,1);
			// paramV collects the bind values in the same order as the placeholders appended to
			// the query, so each clause added below must push its values at the moment it adds its
			// text.
			String query = "Select distinct recourse, recomments, reperiod, reroom, regrade, resection, reteacher, remax, resemester, resemester2, resemester3, resemester4, regp1, regp2, regp3, regp4, restaffnum,reteamid1,reteamid2,reteamid3,reteamid4,reteamid5 from resource where reyear=? and redistrict=? and reschool=? ";
			paramV.addElement(userYrS);
			paramV.addElement(userdistrictS);
			paramV.addElement(userschoolS);
			// On-campus keeps rows whose revocdistrict and revocschool equal redistrict and
			// reschool, off-campus keeps rows where either differs; if both flags are set the
			// on-campus test wins, and with neither set no campus filter is applied.
			if (oncampusBool){
				query += "and (revocdistrict=redistrict and revocschool=reschool) ";
			} else if (offcampusBool){
				query += "and ((revocdistrict <> redistrict) or (revocschool <> reschool)) ";
			}
			if (!gradelistS.equals("")){
				// regrade goes through to_number before it is compared to the bound grades.
				query += " and to_number(regrade,'00') in ("+placeholders(gradeV.size())+") ";
				paramV.addAll(gradeV);
			}
			// With groups selected, the rows are further limited to record numbers whose course
			// code joined to its numeric grade matches a course in one of those groups. That inner
			// select repeats the year, district, school, campus and grade filters with its own
			// bind values.
			if (!grplistS.equals("")){
				// The quote-free grade list is used only to decide whether the grade clause on the
				// courses table is added.
				String cgdlistS = gradelistS.replaceAll("\'","");
				query += "and resource.recnum in (select distinct resource.recnum from resource where reyear=? and redistrict=? and reschool=? ";
				paramV.addElement(userYrS);
				paramV.addElement(userdistrictS);
				paramV.addElement(userschoolS);
				if (oncampusBool){
					query += "and (revocdistrict=redistrict and revocschool=reschool) ";
				} else if (offcampusBool){
					query += "and ((revocdistrict <> redistrict) or (revocschool <> reschool)) ";
				}
				if (!gradelistS.equals("")){
					query += " and to_number(regrade,'00') in ("+placeholders(gradeV.size())+") ";
					paramV.addAll(gradeV);
				}
				// Courses qualify when cocomm does not contain an O or is null, when coschool
				// matches the row's school or is 700, blank or null, and when codistrict matches
				// the user's district or is blank or null.
				query += "and recourse||to_number(regrade,'00') in (select distinct cocorlocal||cogdfrom from courses where cogroup in ("+placeholders(grpV.size())+")  and  (cocomm not like '%O%' or cocomm is null) "
						+ "and (coschool=reschool or coschool='700' or coschool='' or coschool is null) "
						+ "and (codistrict=? or codistrict is null or codistrict='') ";
				paramV.addAll(grpV);
				paramV.addElement(userdistrictS);
				if(!cgdlistS.equals("")){
					query += " and cogdfrom in ("+placeholders(gradeV.size())+") ";
					for (int gI=0;gI<gradeV.size();gI++){
						String gS = gradeV.elementAt(gI).toString();
						try {
							// Grades that parse as integers are bound as Integer and go through
							// setInt, others as strings; for example 09 is bound as the number 9
							// while K stays text.
							paramV.addElement(Integer.valueOf(gS));
						} catch(NumberFormatException nfe){
							paramV.addElement(gS);
						}
					}
				}
				// Closes both the courses subquery and the record number subquery.
				query += ")) ";
			}
			// Both walkers depend on this order: all rows of one teacher are adjacent, so a change
			// in reteacher marks a new teacher, and within a teacher the rows are grouped by
			// period.
			query += "order by reteacher, reperiod, resemester DESC, resemester2 DESC, resemester3 DESC, resemester4 DESC, recourse, recomments";
			// The walkers call first, beforeFirst, previous and absolute on the result, so the
			// statement must yield a result set that can move in both directions.
			PreparedStatement tPS = dlink.prepareStatement(query);
			for (int pI=0;pI<paramV.size();pI++){
				Object pO = paramV.elementAt(pI);
				// JDBC placeholders are numbered from 1, hence pI+1.
				if (pO instanceof Integer){
					tPS.setInt(pI+1, ((Integer)pO).intValue());
				} else {
					tPS.setString(pI+1, pO.toString());
				}
			}
			ResultSet tmpRS = tPS.executeQuery();
			// build the grid
			try {
				// No rows leaves dataV empty. fourList receives the period count twice, once as
				// noclspdsI and once as maxcpI.
				if (tmpRS != null && tmpRS.first()){
					if (type==6||type==9){
						dataV = eightList(tmpRS, showCoursesBool,lognameS,userdistrictS,userschoolS,tscriptsV,dlink,userSemestersS,maxsectsperPdPgI,maxcpI, maxcolsperRowI,printcoteasBool);
					} else {
						dataV = fourList(tmpRS, showCoursesBool, maxcpI, userdistrictS, userschoolS, tscriptsV, dlink, userSemestersS, maxsectsperPdPgI, lognameS, maxcpI, maxcolsperRowI,printcoteasBool);
					}
				}
			} catch(Exception buildresults){
				buildresults.printStackTrace();
				miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (building the data for the grid)",buildresults.getMessage(),buildresults.getStackTrace());				
			}
		} catch(Exception rdata){
			rdata.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (reading the data for the grid)",rdata.getMessage(),rdata.getStackTrace());
		}
		// On any failure the returned data is whatever dataV held before it, an empty vector
		// unless a walker had already returned.
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	/**
	 * Walks the sorted rows one grid row at a time: the outer loop starts a row, the inner loop
	 * adds each row of the same teacher to the cell of its period, and a look-ahead read of the
	 * next row's reteacher ends the inner loop when the teacher changes. Only the resemester and
	 * resemester2 flags are shown, filtered by userSemestersS: blank means all semesters,
	 * otherwise the string must contain the digit 1 or 2. The last grid row is not emitted inside
	 * the loop but by the block after it. Any exception ends the walk and returns the rows built
	 * so far.
	 */
	private Vector eightList(ResultSet resoRS, boolean showCoursesBool,String lognameS, String userdistrictS, String userschoolS, Vector tscriptsV, PCLDataLink dlink, String userSemestersS, int maxsectsperPdPgI, int maxcpI, int maxcolsperRowI,boolean printcoteasBool){
		Vector returnV = new Vector(1,1);
		try {
			// Cells show the course code, or with showCoursesBool false the recomments text,
			// falling back to the course code when that text is blank.
			String showcourseS = "recourse";
			if (!showCoursesBool){
				showcourseS = "recomments";
			}
			if (resoRS != null){
				try {
					// An empty result returns no rows.
					if (!resoRS.first()){
						return returnV;
					}
				} catch(Exception convertFirstEx){
					convertFirstEx.printStackTrace();
					miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (reading the data for the grid)",convertFirstEx.getMessage(),convertFirstEx.getStackTrace());
					return returnV;
				}
				String teacher = "";		    
				String testTeach = "";
				String teacher2 = "";
				String lastcourseS = "";
				String lastgdS = "";
				String cotea1S = "";
				String cotea2S = "";
				String cotea3S = "";
				String cotea4S = "";
				String cotea5S = "";
				
				int maxB = 0;
				Vector maxH = new Vector(1,1);
				// Index p-1 holds period p, so reperiod values must lie between 1 and maxcpI; a
				// larger one indexes past the array and ends the walk through the outer catch.
				String[] pdcols = new String[maxcpI];
				String lineS = "---------------";
				boolean doneFlag = false;
				boolean firstFlag = true;
				boolean setAHEAD = false;
				resoRS.first();
				int [] heightI = new int[maxcpI];
				for (int h=0;h<heightI.length;h++){
					heightI[h] = 0; 
				}
				int [] pdsldI = new int[maxcpI];
				for (int p=0;p<pdsldI.length;p++){
					pdsldI[p] = 0; 
				}
				boolean coloritBool = false;
				reMastEditorLogic melog = new reMastEditorLogic();
				// The cursor is parked before the first row so the outer while's next() lands on
				// row one.
				resoRS.beforeFirst();
				// Each pass builds one grid row. teacher still holds the name read by the previous
				// pass, and copying it to teacher2 makes the inner test true on entry; on the
				// first pass both are blank.
				while(resoRS.next()) {
					testTeach = teacher;
					teacher2 = teacher;
					for (int m=0;m<pdcols.length;m++){
						pdcols[m] = "";
					}
					// get max row heights for previous teacher
					for (int o=0;o<heightI.length;o++){
						for (int i=0; i<heightI.length; i++){
							if (i == o){
								if (i==heightI.length-1){
									 if (heightI[i] > maxB){
										 maxB = heightI[i];
									 }
								 }
							} else if ( heightI[o] > heightI[i] ){
								maxB = heightI[o];
							}
						}
					}
					for (int o=0;o<heightI.length; o++){
						heightI[o] = 0; 
					}
					if (!firstFlag){
						maxH.addElement(String.valueOf(maxB));
					} else {
						firstFlag = false;
					}
					// track columns per period w/ this teacher
					int cntI = 0;
					for (int p=0;p<pdsldI.length;p++){
						pdsldI[p] = 0; 
					}
					// just period cnt
					String lastpdS = "";
					// The inner loop keeps going while the look-ahead teacher equals teacher2.
					// Example: rows A, A, B. After the second A the look-ahead reads B, the test
					// fails and the cursor sits on B; the step back at the end of the pass leaves
					// it on the second A, so the next outer next() returns B.
					while (teacher.equals(teacher2)){
						if (setAHEAD){
							resoRS.next();
							setAHEAD = false;
						}
						String period = StringUtil.scrub(resoRS.getString("reperiod"));
						int pdI = 0;
						try {
							// A non-numeric period leaves pdI at 0, and the row then adds nothing
							// to any cell.
							pdI = Integer.parseInt(period);
						} catch(Exception periodex){
						}
						// teacher, testTeach and teacher2 all take the current row's teacher;
						// testTeach is the name later written into the teacher cell.
						teacher = StringUtil.scrub(resoRS.getString("reteacher"));
						testTeach = teacher;
						teacher2 = testTeach;
						String course = StringUtil.scrub(resoRS.getString(showcourseS));
						if (!showCoursesBool && course.equals("")) {
							course = StringUtil.scrub(resoRS.getString("recourse"));
						}
						course = StringUtil.rPad(course,16);
						String section = StringUtil.scrub(resoRS.getString("resection"));
						// if period changes reset counter
						if ( !period.equals(lastpdS)){
							cntI = 0;
						}
						String room = StringUtil.scrub(resoRS.getString("reroom"));
						String grade = StringUtil.scrub(resoRS.getString("regrade"));
						String max = StringUtil.scrub(resoRS.getString("remax"));
						String sem1 = StringUtil.scrub(resoRS.getString("resemester"));
						String sem2 = StringUtil.scrub(resoRS.getString("resemester2"));
						String t1 = StringUtil.scrub(resoRS.getString("regp1"));
						String t2 = StringUtil.scrub(resoRS.getString("regp2"));
						String t3 = StringUtil.scrub(resoRS.getString("regp3"));
						String t4 = StringUtil.scrub(resoRS.getString("regp4"));
						// With co-teachers requested, each non-blank reteamid is looked up through
						// reMastEditorLogic.GetStaffName and cut to 25 characters. The cotea slots
						// are only cleared at the end of a pass, so a name found on one row stays
						// for later rows of the same grid row.
						if (printcoteasBool){
							try {
								String coteaid1S = StringUtil.scrub(resoRS.getString("reteamid1"));
								String coteaid2S = StringUtil.scrub(resoRS.getString("reteamid2"));
								String coteaid3S = StringUtil.scrub(resoRS.getString("reteamid3"));
								String coteaid4S = StringUtil.scrub(resoRS.getString("reteamid4"));
								String coteaid5S = StringUtil.scrub(resoRS.getString("reteamid5"));
								// test the names
								Vector coteasV = new Vector(1,1);
								if (!coteaid1S.equals("")){
									cotea1S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid1S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea1S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								if (!coteaid2S.equals("")){
									cotea2S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid2S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea2S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								if (!coteaid3S.equals("")){
									cotea3S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid3S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea3S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								if (!coteaid4S.equals("")){
									cotea4S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid4S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea4S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								if (!coteaid5S.equals("")){
									cotea5S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid5S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea5S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								// sort
								if (coteasV.size() > 1){
									try {
										// loop for sort
										Collections.sort(coteasV, new Comparator(){
											@Override
											public int compare(Object o1, Object o2) {
												Vector v1 = (Vector)o1;
												Vector v2 = (Vector)o2;
												String val1S = v1.elementAt(0).toString();
												String val2S = v2.elementAt(0).toString();
												val1S = (val1S==null?"":val1S);
												val1S = val1S.trim();
												val2S = (val2S==null?"":val2S);
												val2S = val2S.trim();
												return val1S.compareTo(val2S);
											}
										});
										// pull out in order
										for (int t=0;t<coteasV.size();t++){
											String coteaS = StringUtil.scrub(((Vector)coteasV.elementAt(t)).elementAt(0).toString());
											switch(t){
												case 0:
													cotea1S = coteaS;
													break;
												case 1:
													cotea2S = coteaS;
													break;
												case 2:
													cotea3S = coteaS;
													break;
												case 3:
													cotea4S = coteaS;
													break;
												case 4:
													cotea5S = coteaS;
													break;
											}
										}
									} catch(Exception sortv){
										sortv.printStackTrace();
									}
								}
								coteasV = null;
							} catch(Exception e){
								e.printStackTrace();
							}
						}
						
						// The flag from isCourseGdInGroups turns the entry blue and bold; the
						// course is padded here but that method trims it before the lookup.
						PamsData tPD = isCourseGdInGroups(course, grade, lastcourseS, lastgdS, userdistrictS, userschoolS, dlink, tscriptsV,lognameS);
						try {
							coloritBool = Boolean.parseBoolean(StringUtil.scrub(tPD.get_ROWS().elementAt(0).toString()));
							lastcourseS = StringUtil.scrub(tPD.get_ROWS().elementAt(1).toString());
							lastgdS = StringUtil.scrub(tPD.get_ROWS().elementAt(2).toString());
						} catch(Exception getinfo){
							getinfo.printStackTrace();
							miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (reading the information returned from method 'isCourseGdInGroups')",getinfo.getMessage(),getinfo.getStackTrace());
						}
						if (pdI > 0){
							int arrayndxI = pdI-1;
							// Semester 1 entries show and count regp1, semester 2 entries regp2;
							// userSemestersS decides which semesters appear at all.
							if (sem1.equals("Y") && (userSemestersS.equals("") || userSemestersS.contains("1"))){
								heightI[arrayndxI] = heightI[arrayndxI]+1;
								// A cell holds at most maxsectsperPdPgI entries. On overflow the
								// entry is taken back and the cursor stepped back one row.
								// teacher2 is set to a marker so the inner while test fails and
								// this grid row is closed. The next pass then starts again at
								// this row.
								if(heightI[arrayndxI] > maxsectsperPdPgI) {
									teacher2 = "GOING TO REDO";
									heightI[arrayndxI] = heightI[arrayndxI]-1;
									resoRS.previous();
								} else {
									cntI++; 
									if (cntI > 1) {
										// Separator before every entry after the first in this
										// cell.
										pdcols[arrayndxI] = pdcols[arrayndxI] + lineS+"<br>";
									}
									if (coloritBool){
										pdcols[arrayndxI] = pdcols[arrayndxI] + "<font color=\"blue\"><b>"+course+"</b></font><br>"
												+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t1+" Sem 1<br>";
									} else {
										pdcols[arrayndxI] = pdcols[arrayndxI] + course+"<br>"+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t1+" Sem 1<br>";
									}
									lastpdS = period;
									if (!t1.equals("")){
										// The section's count is added to the period total shown
										// at the bottom of the cell; a non-numeric value throws
										// and ends the walk.
										pdsldI[arrayndxI]+=Integer.parseInt(t1);
									}
								}
							}
							// The marker check keeps a semester 2 entry out once the semester 1
							// entry of the same row has found the cell full and stepped the cursor
							// back.
							if((sem2.equals("Y")) && (userSemestersS.equals("") || userSemestersS.contains("2")) && !teacher2.equals("GOING TO REDO")){
								heightI[arrayndxI] = heightI[arrayndxI]+1;
								if(heightI[arrayndxI] > maxsectsperPdPgI) {
									teacher2 = "GOING TO REDO";
									heightI[arrayndxI] = heightI[arrayndxI]-1;
									resoRS.previous();
								} else {
									cntI++;
									if (cntI > 1) {
										pdcols[arrayndxI] = pdcols[arrayndxI] + lineS+"<br>";
									}
									if (coloritBool){
										pdcols[arrayndxI] = pdcols[arrayndxI] + "<font color=\"blue\"><b>"+course+"</b></font><br>"
												+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t2+" Sem 2<br>";
									} else {
										pdcols[arrayndxI] = pdcols[arrayndxI] + course+"<br>"+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t2+" Sem 2<br>";
									}
									lastpdS = period;
									if (!t2.equals("")) {
										pdsldI[arrayndxI]+=Integer.parseInt(t2);
									}
								}
							}
						}
						// Reads ahead to the next row's teacher for the loop test; running off the
						// end sets doneFlag and puts FINISHED in teacher so the inner test fails.
						if (resoRS.next()) {
							teacher = StringUtil.scrub(resoRS.getString("reteacher"));
						} else {
							doneFlag = true; 
							teacher = "FINISHED";
						}
					}
					// When the data ran out, this row is left in pdcols and emitted by the block
					// after the loop instead.
					if (!teacher.equals("FINISHED")) {
						for (int t=0;t<pdcols.length;t++){
							if (!pdcols[t].equals("")){
								// Each filled cell is wrapped as HTML with its student total;
								// empty cells stay blank.
								pdcols[t] = "<html><body>"+pdcols[t]+"<br>Total Students: "+String.valueOf(pdsldI[t])+"</body></html>";
							}
						}
						Vector colsV = new Vector(1,1);
						String oteaS = formatTeacher(testTeach, printcoteasBool, cotea1S, cotea2S, cotea3S, cotea4S, cotea5S);
						colsV.addElement(oteaS);
						int colcntrI = 0;
						// Splits the periods into grid rows of maxcolsperRowI cells, each starting
						// with its own teacher cell. Example: 10 periods with 8 per row give one
						// row for periods 1 to 8 and one for 9 and 10, padded with six blanks.
						for (int c=0;c<pdcols.length;c++){
							// get cols
							colcntrI = colcntrI+1;
							if (colcntrI > maxcolsperRowI){
								// add row to return
								// check/clean colsV
								colcntrI=1;
								// A chunk whose period cells are all blank is dropped.
								boolean addrowB = testForData(colsV);
								if (addrowB){
									colsV = parseToMaxCol(colsV,maxcolsperRowI);
									// The row is added first because formatThisRow rewrites the
									// last element of returnV with the padded row.
									returnV.addElement((Vector)colsV.clone());
									returnV = formatThisRow((Vector)colsV.clone(),returnV,maxcpI,lognameS);
								}
								colsV = new Vector(1,1);
								oteaS = formatTeacher(testTeach, printcoteasBool, cotea1S, cotea2S, cotea3S, cotea4S, cotea5S);
								colsV.addElement(oteaS);
							}
							colsV.addElement(pdcols[c]);
						}
						// check/clean colsV
						boolean addrowB = testForData(colsV);
						if (addrowB){
							colsV = parseToMaxCol(colsV,maxcolsperRowI);
							returnV.addElement((Vector)colsV.clone());
							returnV = formatThisRow((Vector)colsV.clone(),returnV,maxcolsperRowI,lognameS);
						}
					}
					// Unless the data ran out, the cursor steps back one so the outer next()
					// re-reads the row that stopped the inner loop, either the first row of the
					// next teacher or the row that overflowed; the co-teacher names are cleared
					// for the next grid row.
					if (!doneFlag){
						resoRS.previous();
						cotea5S = "";
						cotea4S = "";
						cotea3S = "";
						cotea2S = "";
						cotea1S = "";
					}
				}
				melog = null;
				// get max row heights for last teacher
				for (int o=0;o<heightI.length;o++){
					for (int i=0; i<heightI.length; i++){
						if (i == o){
							if (i==heightI.length-1){
								 if (heightI[i] > maxB){
									 maxB = heightI[i];
								 }
							 }
						} else if ( heightI[o] > heightI[i] ){
							maxB = heightI[o];
						}
					}
				}
				for (int o=0;o<heightI.length; o++){
					heightI[o] = 0; 
				}
				if (!firstFlag){
					maxH.addElement(String.valueOf(maxB));
				} else {
					firstFlag = false;
				}
				// The last grid row, left in pdcols by the final inner loop, is wrapped and
				// emitted here in one piece; parseToMaxCol only pads it, so with more periods than
				// maxcolsperRowI it holds more cells than the other rows.
				for (int t=0;t<pdcols.length;t++){
					if (!pdcols[t].equals("")){
						pdcols[t] = "<html><body>"+pdcols[t]+"<br>Total Students: "+String.valueOf(pdsldI[t])+"</body></html>";
					}
				}
				Vector colsV = new Vector(1,1);
				String oteaS = formatTeacher(testTeach, printcoteasBool, cotea1S, cotea2S, cotea3S, cotea4S, cotea5S);
				colsV.addElement(oteaS);
				for (int c=0;c<pdcols.length;c++){
					colsV.addElement(pdcols[c]);
				}
				// check/clean colsV
				boolean addrowB = testForData(colsV);
				if (addrowB){
					colsV = parseToMaxCol(colsV,maxcolsperRowI);
					returnV.addElement((Vector)colsV.clone());
					returnV = formatThisRow((Vector)colsV.clone(),returnV,maxcolsperRowI,lognameS);
				}
			}
			return returnV;
		} catch(Exception convertRSEx){
			convertRSEx.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"tea grid logic class eightList (Unable to convert list information. 3Error:)",convertRSEx.getMessage(),convertRSEx.getStackTrace());
			return returnV;
		}
	}
	
	/**
	 * Builds the grid like eightList but with four semester flags and a different way of handling
	 * a full cell. Instead of ending the grid row, it saves a row number under the staff id and
	 * period in absrowsHM, switches procPdS to the next period so the rest of this grid row is
	 * filled, and later jumps back with absolute to place the overflow in a new grid row.
	 * procSectSemV records every staff id, section and semester digit already placed, so rows
	 * walked again after such a jump add only what is still missing. A saved row number points one
	 * row before the row to resume, and setAHEAD or the outer next() steps onto it.
	 */
	private Vector fourList(ResultSet resoRS, boolean showCoursesBool, int noclspdsI, String userdistrictS, String userschoolS, Vector tscriptsV, PCLDataLink dlink, String userSemestersS, int maxsectsperPdPgI, String lognameS, int maxcpI, int maxcolsperRowI, boolean printcoteasBool){
		Vector returnV = new Vector(1,1);
		try {
			String showcourseS = "recourse";
			if (!showCoursesBool){
				showcourseS = "recomments";
			}
			if (resoRS != null){
				try {
					if (!resoRS.first()){
						return returnV;
					}
				} catch(Exception cfirst){
					cfirst.printStackTrace();
					miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error - was trying to 'go to the first' master schedule record)",cfirst.getMessage(),cfirst.getStackTrace());
					return returnV;
				}
				// build hashmap for staff ids and number of class periods for these staff
				HashMap maxcpsForIdsHM = new HashMap();
				try {
					// Maps each staff number to the reperiod of its last row; with each teacher's
					// rows sorted by period that is the highest period, used below to decide when
					// a grid row can be flushed.
					do {
						// store the teacher ids 
						String idS = StringUtil.scrub(resoRS.getString("restaffnum"));
						String cpS = StringUtil.scrub(resoRS.getString("reperiod"));
						maxcpsForIdsHM.put(idS,cpS);
					} while(resoRS.next());
				} catch(Exception getmaxcps){
					getmaxcps.printStackTrace();
					miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error storing the master schedule teacher ids for processing)",getmaxcps.getMessage(),getmaxcps.getStackTrace());
				}
				resoRS.first();
				String teacher = "";		    
				String testTeach = "";
				String teacher2 = "";
				String idS = "";
				String lastcourseS = "";
				String lastgdS = "";
				String cotea1S = "";
				String cotea2S = "";
				String cotea3S = "";
				String cotea4S = "";
				String cotea5S = "";
				
				int maxB = 0;
				Vector maxH = new Vector(1,1);
				String[] pdcols = new String[maxcpI];
				String lineS = "---------------";
				boolean doneFlag = false;
				boolean firstFlag = true;
				boolean setAHEAD = false;
				int [] heightI = new int[maxcpI];
				int [] pdsldI = new int[maxcpI];
				boolean coloritBool = false;
				// hashmap of absolute rows to return to for new teacher 
				HashMap absrowsHM = new HashMap();
				// vector of processed sections 
				Vector procSectSemV = new Vector(1,1);
				// absrowsHM keys join the staff number and a two-digit period and map to a result
				// set row number; procSectSemV is never cleared, so it spans the whole call;
				// procPdS is the two-digit period being filled, blank meaning the next row
				// supplies its own.
				String procPdS = "";
				reMastEditorLogic melog = new reMastEditorLogic();
				// loop
				resoRS.beforeFirst();
				// Each pass builds one grid row as in eightList; pdsS gathers the cell text during
				// the pass and is copied to pdcols when a row is emitted, and cntt1pn counts
				// entries per period for the separators.
				while(resoRS.next()) {
					testTeach = teacher;
					teacher2 = teacher;
					for (int c=0;c<pdcols.length;c++) {
						pdcols[c] = "";
					}
					// get max row heights for previous teacher
					for (int o=0;o<heightI.length;o++){
						for (int i=0; i<heightI.length; i++){
							if (i == o){
								if (i==heightI.length-1){
									if (noclspdsI > o){
										if (heightI[i] > maxB){
											 maxB = heightI[i];
										}
									}
								}
							} else if ( noclspdsI > o ){
								if (heightI[o] > heightI[i]){
									maxB = heightI[o];
								}
							}
						}
					}
					for (int h=0;h<heightI.length; h++){
						heightI[h] = 0; 
					}
					if (!firstFlag){
						if (maxB > 0){
							maxH.addElement(String.valueOf(maxB));
						}
					} else {
						firstFlag = false;
					}
					// empty background cols
					for (int p=0;p<pdsldI.length;p++){
						pdsldI[p] = 0; 
					}
					// count of entries per period
					int[] cntt1pn = new int[maxcpI];
					for (int c=0;c<cntt1pn.length;c++){
						cntt1pn[c] = 0; 
					}
					// tmp row
					String[] pdsS = new String[maxcpI];
					for (int s=0;s<pdsS.length;s++){
						pdsS[s] = "";
					}
					while (teacher.equals(teacher2)){
						// Set after an overflow or a forward jump; the saved row number is one
						// before the row wanted, so this next() lands on it.
						if (setAHEAD){
							resoRS.next();
							setAHEAD = false;
						}
						Vector periodV = new Vector(1,1);
						teacher = StringUtil.scrub(resoRS.getString("reteacher"));
						testTeach = teacher;
						teacher2 = testTeach;
						String course = StringUtil.scrub(resoRS.getString(showcourseS));
						if (!showCoursesBool && course.equals("")) {
							course = StringUtil.scrub(resoRS.getString("recourse"));
						}						                                            
						course = StringUtil.rPad(course,16);
						String section = StringUtil.scrub(resoRS.getString("resection"));
						String period = StringUtil.scrub(resoRS.getString("reperiod"));
						String room = StringUtil.scrub(resoRS.getString("reroom"));
						String grade = StringUtil.scrub(resoRS.getString("regrade"));
						String max = StringUtil.scrub(resoRS.getString("remax"));
						String sem1 = StringUtil.scrub(resoRS.getString("resemester"));
						String sem2 = StringUtil.scrub(resoRS.getString("resemester2"));
						String sem3 = StringUtil.scrub(resoRS.getString("resemester3"));
						String sem4 = StringUtil.scrub(resoRS.getString("resemester4"));
						String t1 = StringUtil.scrub(resoRS.getString("regp1"));
						String t2 = StringUtil.scrub(resoRS.getString("regp2"));
						String t3 = StringUtil.scrub(resoRS.getString("regp3"));
						String t4 = StringUtil.scrub(resoRS.getString("regp4"));
						// idS is the staff number used in the absrowsHM and procSectSemV keys and
						// in the highest-period lookup.
						idS = StringUtil.scrub(resoRS.getString("restaffnum"));
						if (printcoteasBool){
							try {
								String coteaid1S = StringUtil.scrub(resoRS.getString("reteamid1"));
								String coteaid2S = StringUtil.scrub(resoRS.getString("reteamid2"));
								String coteaid3S = StringUtil.scrub(resoRS.getString("reteamid3"));
								String coteaid4S = StringUtil.scrub(resoRS.getString("reteamid4"));
								String coteaid5S = StringUtil.scrub(resoRS.getString("reteamid5"));
								// test the names
								Vector coteasV = new Vector(1,1);
								if (!coteaid1S.equals("")){
									cotea1S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid1S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea1S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								if (!coteaid2S.equals("")){
									cotea2S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid2S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea2S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								if (!coteaid3S.equals("")){
									cotea3S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid3S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea3S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								if (!coteaid4S.equals("")){
									cotea4S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid4S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea4S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								if (!coteaid5S.equals("")){
									cotea5S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(userdistrictS, coteaid5S, dlink, null)),25);
									// put on stack
									Vector cV = new Vector(1,1);
									cV.addElement(cotea5S);
									coteasV.addElement((Vector)cV.clone());
									cV = null;
								}
								// sort
								if (coteasV.size() > 1){
									try {
										// loop for sort
										Collections.sort(coteasV, new Comparator(){
											@Override
											public int compare(Object o1, Object o2) {
												Vector v1 = (Vector)o1;
												Vector v2 = (Vector)o2;
												String val1S = v1.elementAt(0).toString();
												String val2S = v2.elementAt(0).toString();
												val1S = (val1S==null?"":val1S);
												val1S = val1S.trim();
												val2S = (val2S==null?"":val2S);
												val2S = val2S.trim();
												return val1S.compareTo(val2S);
											}
										});
										// pull out in order
										for (int t=0;t<coteasV.size();t++){
											String coteaS = StringUtil.scrub(((Vector)coteasV.elementAt(t)).elementAt(0).toString());
											switch(t){
												case 0:
													cotea1S = coteaS;
													break;
												case 1:
													cotea2S = coteaS;
													break;
												case 2:
													cotea3S = coteaS;
													break;
												case 3:
													cotea4S = coteaS;
													break;
												case 4:
													cotea5S = coteaS;
													break;
											}
										}
									} catch(Exception sortv){
										sortv.printStackTrace();
									}
								}
								coteasV = null;
							} catch(Exception e){
								e.printStackTrace();
							}
						}
						PamsData tPD = isCourseGdInGroups(course, grade, lastcourseS, lastgdS, userdistrictS, userschoolS, dlink, tscriptsV,lognameS);
						try {
							coloritBool = Boolean.parseBoolean(StringUtil.scrub(tPD.get_ROWS().elementAt(0).toString()));
							lastcourseS = StringUtil.scrub(tPD.get_ROWS().elementAt(1).toString());
							lastgdS = StringUtil.scrub(tPD.get_ROWS().elementAt(2).toString());
						} catch(Exception getinfo){
							getinfo.printStackTrace();
							miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (reading the information returned from method 'isCourseGdInGroups')",getinfo.getMessage(),getinfo.getStackTrace());
						}
						// test the periods
						if (procPdS.equals("")){
							procPdS = period;
						}
						// Tries every period from 1 to maxcpI, building its two-digit form and
						// that of the next period. Example: pd 3 gives 03 and 04, pd 12 gives 12
						// and 13.
						for (int pd=1;pd<maxcpI+1;pd++){
							String epdS = String.valueOf(pd);
							if (epdS.length() < 2){
								epdS = "0"+epdS;
							}
							// next period set
							String nxtpdS = String.valueOf((pd+1));
							if (nxtpdS.length() < 2){
								nxtpdS = "0"+nxtpdS;
							}
							// Only the pending period is filled; rows of other periods are passed
							// over while an overflow has moved procPdS ahead. A period stored as 3
							// rather than 03 never matches.
							if (procPdS.equals("") || procPdS.equals(epdS)){
								if (period.equals(epdS)){
									if (noclspdsI > 0){
										if (sem1.equals("Y") && (userSemestersS.equals("") || userSemestersS.contains("1"))){
											// tests for first semester only
											if (!procSectSemV.contains(idS+section+"1")){
												heightI[pd-1] = heightI[pd-1]+1;
												// On overflow the count is taken back, the cursor
												// steps back, the position is saved under this staff
												// id and period, and procPdS moves to the next
												// period, which keeps the remaining semesters of
												// this row out of this period.
												if(heightI[pd-1] > maxsectsperPdPgI) {
													teacher2 = "GOING TO REDO";
													heightI[pd-1] = heightI[pd-1]-1;
													resoRS.previous();
													setAHEAD = true;
													// store the current record position 
													absrowsHM.put(idS+epdS,resoRS.getRow());
													// store the row that needs processing
													procPdS = nxtpdS;
												} else {
													cntt1pn[pd-1] = cntt1pn[pd-1]+1; 
													if (cntt1pn[pd-1] > 1) {
														pdsS[pd-1] = pdsS[pd-1]+lineS+"<br>";
													}
													if (coloritBool){
														pdsS[pd-1] = pdsS[pd-1] + "<font color=\"blue\"><b>"+course+"</b></font><br>"
																+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t1+" Sem 1<br>";
													} else {
														pdsS[pd-1] = pdsS[pd-1] + course+"<br>"+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t1+" Sem 1<br>";
													}
													if (!t1.equals("")) {
														pdsldI[pd-1]+=Integer.parseInt(t1);
													}
													// mark section/semester as processed
													procSectSemV.addElement(idS+section+"1");
												}
											}
										}
										// procPdS is checked again because an overflow in the
										// semester above may have moved it to the next period.
										if (procPdS.equals("") || procPdS.equals(epdS)){
											if (sem2.equals("Y") && (userSemestersS.equals("") || userSemestersS.contains("2"))){
												if (!procSectSemV.contains(idS+section+"2")){
													heightI[pd-1] = heightI[pd-1]+1;
													if(heightI[pd-1] > maxsectsperPdPgI) {
														teacher2 = "GOING TO REDO";
														heightI[pd-1] = heightI[pd-1]-1;
														resoRS.previous();
														setAHEAD = true;
														// store the current record position 
														absrowsHM.put(idS+epdS,resoRS.getRow());
														// store the row that needs processing
														procPdS = nxtpdS;
													} else {
														cntt1pn[pd-1] = cntt1pn[pd-1]+1;
														if (cntt1pn[pd-1] > 1) {
															pdsS[pd-1] = pdsS[pd-1]+lineS+"<br>";
														}
														if (coloritBool){
															pdsS[pd-1] = pdsS[pd-1] + "<font color=\"blue\"><b>"+course+"</b></font><br>"
																	+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t2+" Sem 2<br>";
														} else {
															pdsS[pd-1] = pdsS[pd-1] + course+"<br>"+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t2+" Sem 2<br>";
														}
														if (!t2.equals("")) {
															pdsldI[pd-1]+=Integer.parseInt(t2);
														}
														// mark section/semester as processed
														procSectSemV.addElement(idS+section+"2");
													}
												}
											}
										}
										if (procPdS.equals("") || procPdS.equals(epdS)){
											if (sem3.equals("Y") && (userSemestersS.equals("") || userSemestersS.contains("3"))){
												if (!procSectSemV.contains(idS+section+"3")){
													heightI[pd-1] = heightI[pd-1]+1;
													if(heightI[pd-1] > maxsectsperPdPgI) {
														teacher2 = "GOING TO REDO";
														heightI[pd-1] = heightI[pd-1]-1;
														resoRS.previous();
														setAHEAD = true;
														// store the current record position 
														absrowsHM.put(idS+epdS,resoRS.getRow());
														// store the row that needs processing
														procPdS = nxtpdS;
													} else {
														cntt1pn[pd-1] = cntt1pn[pd-1]+1;
														if (cntt1pn[pd-1] > 1) {
															pdsS[pd-1] = pdsS[pd-1]+lineS+"<br>";
														}
														if (coloritBool){
															pdsS[pd-1] = pdsS[pd-1] + "<font color=\"blue\"><b>"+course+"</b></font><br>"
																	+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t3+" Sem 3<br>";
														} else {
															pdsS[pd-1] = pdsS[pd-1] + course+"<br>"+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t3+" Sem 3<br>";
														}
														if (!t3.equals("")) {
															pdsldI[pd-1]+=Integer.parseInt(t3);
														}
														// mark section/semester as processed
														procSectSemV.addElement(idS+section+"3");
													}
												}
											}
										}
										if (procPdS.equals("") || procPdS.equals(epdS)){
											if (sem4.equals("Y") && (userSemestersS.equals("") || userSemestersS.contains("4"))){
												if (!procSectSemV.contains(idS+section+"4")){
													heightI[pd-1] = heightI[pd-1]+1;
													if(heightI[pd-1] > maxsectsperPdPgI) {
														teacher2 = "GOING TO REDO";
														heightI[pd-1] = heightI[pd-1]-1;
														resoRS.previous();
														setAHEAD = true;
														// store the current record position 
														absrowsHM.put(idS+epdS,resoRS.getRow());
														// store the row that needs processing
														procPdS = nxtpdS;
													} else {
														cntt1pn[pd-1] = cntt1pn[pd-1]+1;
														if (cntt1pn[pd-1] > 1) {
															pdsS[pd-1] = pdsS[pd-1]+lineS+"<br>";
														}
														if (coloritBool){
															pdsS[pd-1] = pdsS[pd-1] + "<font color=\"blue\"><b>"+course+"</b></font><br>"
																	+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t4+" Sem 4<br>";
														} else {
															pdsS[pd-1] = pdsS[pd-1] + course+"<br>"+section+" ("+period+") "+room+"<br>"+grade+" "+max+" "+t4+" Sem 4<br>";
														}
														if (!t4.equals("")) {
															pdsldI[pd-1]+=Integer.parseInt(t4);
														}
														// mark section/semester as processed
														procSectSemV.addElement(idS+section+"4");
													}
												}
											}
										}
									}
								}
							}
						}
						// Reads ahead for the loop test as in eightList; running off the end sets
						// doneFlag and FINISHED.
						if (resoRS.next()) {
							teacher = StringUtil.scrub(resoRS.getString("reteacher"));
						} else {
							doneFlag = true; 
							teacher = "FINISHED";
						}
						// test for goto redo
						if (teacher2.equals("GOING TO REDO")){
							teacher2 = teacher;
							// reset the altered resoRS
							try {
								// If a row was already saved for the new pending period, the walk
								// jumps there at once and the entry is removed; setAHEAD, still
								// set by the overflow, then steps onto the saved row.
								if (absrowsHM.containsKey(idS+procPdS)){
									//  set the result set that has to be processed
									resoRS.absolute(Integer.parseInt(absrowsHM.get(idS+procPdS).toString()));
									// remove the position from the hashmap getting ready to move on to the new record itteration
									try {
										absrowsHM.remove(idS+procPdS);
									} catch(Exception removold){
										removold.printStackTrace();
										miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error removing old id and period from hashmap 'absrowsHM')",removold.getMessage(),removold.getStackTrace());
									}
								} else {
									// check to see if we have to display the last row and move on
									try {
										// get teacher's max cp from hashmap
										int tmaxcpI = 0;
										if (maxcpsForIdsHM.containsKey(idS)){
											tmaxcpI = Integer.parseInt(maxcpsForIdsHM.get(idS).toString());
										}
										// With nothing saved, a pending period past the teacher's
										// highest period means no later period can receive
										// entries, so the cells built so far are emitted now as a
										// grid row and the buffers, totals and heights are reset.
										// Example: highest period 06 and an overflow in 06 make 07
										// pending, and 7 > 6 flushes the row.
										if (Integer.parseInt(procPdS) > tmaxcpI){
											// put in fake row
											for (int c=0;c<cntt1pn.length;c++) {
												cntt1pn[c] = 0;
											}
											for (int pd=0;pd<pdcols.length;pd++){
												pdcols[pd] = pdsS[pd];
											}
											// reset the 'tmp' row
											for (int pd=0;pd<pdsS.length;pd++) {
												pdsS[pd] = "";
											}
											for (int p=0;p<pdcols.length;p++){
												if (!pdcols[p].equals("")){
													pdcols[p] = "<html><body>"+pdcols[p]+"<br> Total Students: "+String.valueOf(pdsldI[p])+"</body></html>";
												}
											}
											for (int p=0;p<pdsldI.length;p++){
												pdsldI[p] = 0; 
											}
											boolean notEmptyBool = false;
											for (int t=0;t<pdcols.length;t++){
												String testrowS = pdcols[t];
												if (!testrowS.equals("")){
													notEmptyBool = true;
												}
											}
											if (notEmptyBool){
												Vector tcolsV = new Vector(1,1);
												String oteaS = formatTeacher(testTeach, printcoteasBool, cotea1S, cotea2S, cotea3S, cotea4S, cotea5S);
												tcolsV.addElement(oteaS);
												// build tmp vector for row
												for (int t=0;t<pdcols.length;t++){
													String rowS = pdcols[t];
													tcolsV.addElement(rowS);
												}
												// add row to return
												returnV.addElement(tcolsV);
												// This row goes out without splitting or padding and
												// is formatted against noclspdsI columns.
												returnV = formatThisRow(tcolsV,returnV,noclspdsI,lognameS);
												// get max row heights for previous teacher
												for (int o=0;o<heightI.length;o++){
													for (int i=0; i<heightI.length; i++){
														if (i == o){
															if (i==heightI.length-1){
																if (noclspdsI > o){
																	if (heightI[i] > maxB){
																		 maxB = heightI[i];
																	}
																}
															}
														} else if ( noclspdsI > o ){
															if (heightI[o] > heightI[i]){
																maxB = heightI[o];
															}
														}
													}
												}
												for (int h=0;h<heightI.length; h++){
													heightI[h] = 0; 
												}
												if (!firstFlag){
													if (maxB > 0){
														maxH.addElement(String.valueOf(maxB));
													}
												} else {
													firstFlag = false;
												}
											}
										}
									} catch(Exception getmaxcp){
										getmaxcp.printStackTrace();
										miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error parsing out empty filler rows)",getmaxcp.getMessage(),getmaxcp.getStackTrace());
									}
								}
							} catch(Exception resetrs){
								resetrs.printStackTrace();
								miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error parsing out empty filler rows (2))",resetrs.getMessage(),resetrs.getStackTrace());
							}
						} else {
							// get next row if we need to... either a new teacher or all processed 
							String saveprocPdS = procPdS;
							// With no overflow, the period just filled is kept in saveprocPdS and
							// procPdS is cleared so the next row picks its own period.
							procPdS = "";		    
							try {
								// get teacher's max cp from hashmap
								int tmaxcpI = 0;	
								// The same flush as above runs when the period just handled lies
								// past the teacher's highest period; an unknown staff number
								// counts as highest period 0.
								if (maxcpsForIdsHM.containsKey(idS)){
									tmaxcpI = Integer.parseInt(maxcpsForIdsHM.get(idS).toString());
								}
								// check to see if we have to display the row
								if (Integer.parseInt(saveprocPdS) > tmaxcpI){
									// put in fake row
									for (int c=0;c<cntt1pn.length;c++){
										cntt1pn[c] = 0;
									}
									for (int p=0;p<pdcols.length;p++){
										pdcols[p] = pdsS[p];
									}
									// reset the 'tmp' row
									for (int p=0;p<pdsS.length;p++) {
										pdsS[p] = "";
									}
									// row formatting 
									for (int p=0;p<pdcols.length;p++){
										if (!pdcols[p].equals("")){
											pdcols[p] = "<html><body>"+pdcols[p]+"<br> Total Students: "+String.valueOf(pdsldI[p])+"</body></html>";
										}
									}
									for (int p=0;p<pdsldI.length;p++){
										pdsldI[p] = 0; 
									}
									boolean notEmptyBool = false;
									for (int t=0;t<pdcols.length;t++){
										String testrowS = pdcols[t];
										if (!testrowS.equals("")){
											notEmptyBool = true;
										}
									}
									if (notEmptyBool){
										Vector tcolsV = new Vector(1,1);
										String oteaS = formatTeacher(testTeach, printcoteasBool, cotea1S, cotea2S, cotea3S, cotea4S, cotea5S);
										tcolsV.addElement(oteaS);
										// build tmp vector for row
										for (int t=0;t<pdcols.length;t++){
											String rowS = pdcols[t];
											tcolsV.addElement(rowS);
										}
										// add row to return
										returnV.addElement(tcolsV);
										returnV = formatThisRow(tcolsV,returnV,noclspdsI,lognameS);
										// get max row heights for previous teacher
										for (int o=0;o<heightI.length;o++){
											for (int i=0; i<heightI.length; i++){
												if (i == o){
													if (i==heightI.length-1){
														if (noclspdsI > o){
															if (heightI[i] > maxB){
																 maxB = heightI[i];
															}
														}
													}
												} else if ( noclspdsI > o ){
													if (heightI[o] > heightI[i]){
														maxB = heightI[o];
													}
												}
											}
										}
										for (int h=0;h<heightI.length; h++){
											heightI[h] = 0; 
										}
										if (!firstFlag){
											if (maxB > 0){
												maxH.addElement(String.valueOf(maxB));
											}
										} else {
											firstFlag = false;
										}
									}
								}
								// get move on to next row for the same teacher
								try {
									// Saved positions left over send the walk back: a staff id is
									// taken from one key of absrowsHM by dropping its last two
									// characters, then the lowest saved period from 01 up to
									// maxcpI-1 for that id is resumed, with procPdS set to it and
									// heights reset. The key picked is the first in HashMap
									// iteration order, which is unspecified.
									if (!absrowsHM.isEmpty()){
										String testidS = "";
										try {
											testidS = StringUtil.scrub(absrowsHM.keySet().iterator().next().toString());
											if (testidS.length() > 2){
												testidS = testidS.substring(0,testidS.length()-2);
											}
										} catch(Exception getsid){
											getsid.printStackTrace();
											miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error getting the teacher id.",getsid.getMessage(),getsid.getStackTrace());										
										}
										for (int pI=1;pI<maxcpI;pI++){
											String tpdS = String.valueOf(pI);
											if (tpdS.trim().length() < 2){
												tpdS = "0"+tpdS;
											}
											if (absrowsHM.containsKey(testidS+tpdS)){
												//  set the result set that has to be processed
												resoRS.absolute(Integer.parseInt(absrowsHM.get(testidS+tpdS).toString()));
												// moving on. there was a new period
												setAHEAD = true;
												// store the row that needs processing
												procPdS = tpdS;
												// remove the position from the hashmap getting ready to move on to the new record itteration
												try {
													absrowsHM.remove(testidS+tpdS);
												} catch(Exception removold){
													removold.printStackTrace();
													miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error removing the id and period from hashmap 'absrowsHM' (2)",removold.getMessage(),removold.getStackTrace());
												}
												// reset the heights for the next teacher
												for (int h=0;h<heightI.length;h++){
													heightI[h] = 0; 
												}
												// move on
												break;
											}
										}
									}
								} catch(Exception resetrs){
									resetrs.printStackTrace();
									miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error removing the id and period from hashmap 'absrowsHM' (3)",resetrs.getMessage(),resetrs.getStackTrace());
								}
							} catch(Exception getmaxcp){
								getmaxcp.printStackTrace();
								miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error getting the max class period",getmaxcp.getMessage(),getmaxcp.getStackTrace());
							}
						}
					}
					// put in fake row
					for (int c=0;c<cntt1pn.length;c++){
						// After the inner loop, the pending cell text moves from pdsS into pdcols
						// for emitting.
						cntt1pn[c] = 0;
					}
					for (int p=0;p<pdcols.length;p++){
						pdcols[p] = pdsS[p];
					}
					// Same wrapping and splitting into maxcolsperRowI columns as in eightList; at
					// the end of the data the row is left for the block after the loop.
					if (!teacher.equals("FINISHED")) {
						for (int p=0;p<pdcols.length;p++){
							if (!pdcols[p].equals("")){
								pdcols[p] = "<html><body>"+pdcols[p]+"<br> Total Students: "+String.valueOf(pdsldI[p])+"</body></html>";
							}
						}
						Vector colsV = new Vector(1,1);
						String oteaS = formatTeacher(testTeach, printcoteasBool, cotea1S, cotea2S, cotea3S, cotea4S, cotea5S);
						colsV.addElement(oteaS);
						int colcntrI = 0;
						for (int c=0;c<pdcols.length;c++){
							// get cols
							colcntrI = colcntrI+1;
							if (colcntrI > maxcolsperRowI){
								// add row to return
								// check/clean colsV
								colcntrI=1;
								boolean addrowB = testForData(colsV);
								if (addrowB){
									colsV = parseToMaxCol(colsV,maxcolsperRowI);
									returnV.addElement((Vector)colsV.clone());
									returnV = formatThisRow((Vector)colsV.clone(),returnV,maxcpI,lognameS);
								}
								colsV = new Vector(1,1);
								oteaS = formatTeacher(testTeach, printcoteasBool, cotea1S, cotea2S, cotea3S, cotea4S, cotea5S);
								colsV.addElement(oteaS);
							}
							colsV.addElement(pdcols[c]);
						}
						// check/clean colsV
						boolean addrowB = testForData(colsV);
						if (addrowB){
							colsV = parseToMaxCol(colsV,maxcolsperRowI);
							returnV.addElement((Vector)colsV.clone());
							returnV = formatThisRow((Vector)colsV.clone(),returnV,maxcolsperRowI,lognameS);
						}
					}
					// Steps back so the outer next() re-reads the row that ended the inner loop,
					// and clears the co-teacher names.
					if (!doneFlag){
						// go back one record to grab first of next teacher
						resoRS.previous();
						// reset tmp vars for teacher 
						cotea5S = "";
						cotea4S = "";
						cotea3S = "";
						cotea2S = "";
						cotea1S = "";
					}
					// return to any stored positions left for this teacher
					try {
						// A blank pending period is set to 01 first; it keeps that value when
						// positions are saved but none belong to this staff number.
						if (procPdS.equals("")){
							procPdS = "01";
						}
						// If positions remain for this staff number, the lowest saved period is
						// resumed: the cursor goes to the saved row, one before the overflowed
						// one, and the outer next() steps onto it, so the next grid row starts by
						// filling that period.
						if (!absrowsHM.isEmpty()){
							for (int pI=1;pI<maxcpI;pI++){
								String tpdS = String.valueOf(pI);
								if (tpdS.trim().length() < 2){
									tpdS = "0"+tpdS;
								}
								if (absrowsHM.containsKey(idS+tpdS)){
									//  set the result set that has to be processed
									resoRS.absolute(Integer.parseInt(absrowsHM.get(idS+tpdS).toString()));
									// store the row that needs processing
									procPdS = tpdS;
									// remove the position from the hashmap getting ready to move on to the new record itteration
									try {
										absrowsHM.remove(idS+tpdS);
									} catch(Exception removold){
										removold.printStackTrace();
										miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error removing id and period from hashmap absrowsHM (3)",removold.getMessage(),removold.getStackTrace());
									}
									// move on
									break;
								}
							}
						} else {
							// With nothing saved, the pending period is cleared for the next
							// teacher.
							procPdS = "";
						}
					} catch(Exception resetrs){
						resetrs.printStackTrace();
						miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (fourList error parsing previous record",resetrs.getMessage(),resetrs.getStackTrace());
					}
				}
				melog = null;
				// get max row heights for previous teacher
				for (int o=0;o<heightI.length;o++){
					for (int i=0; i<heightI.length; i++){
						if (i == o){
							if (i==heightI.length-1){
								if (noclspdsI > o){
									if (heightI[i] > maxB){
										 maxB = heightI[i];
									}
								}
							}
						} else if ( noclspdsI > o ){
							if (heightI[o] > heightI[i]){
								maxB = heightI[o];
							}
						}
					}
				}
				for (int h=0;h<heightI.length; h++){
					heightI[h] = 0; 
				}
				if (!firstFlag){
					if (maxB > 0){
						maxH.addElement(String.valueOf(maxB));
					}
				} else {
					firstFlag = false;
				}
				// The final grid row is wrapped and emitted here in one piece, as in eightList.
				for (int p=0;p<pdcols.length;p++){
					if (!pdcols[p].equals("")){
						pdcols[p] = "<html><body>"+pdcols[p]+"<br> Total Students: "+String.valueOf(pdsldI[p])+"</body></html>";
					}
				}
				Vector colsV = new Vector(1,1);
				String oteaS = formatTeacher(testTeach, printcoteasBool, cotea1S, cotea2S, cotea3S, cotea4S, cotea5S);
				colsV.addElement(oteaS);
				// add the class periods 
				for (int c=0;c<pdcols.length;c++){
					colsV.addElement(pdcols[c]);
				}
				// check/clean colsV
				boolean addrowB = testForData(colsV);
				if (addrowB){
					colsV = parseToMaxCol(colsV,maxcolsperRowI);
					returnV.addElement((Vector)colsV.clone());
					returnV = formatThisRow((Vector)colsV.clone(),returnV,maxcolsperRowI,lognameS);
				}
			}
			return returnV;
		} catch(Exception convertRSEx){
			convertRSEx.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"tea grid logic class fourList (Unable to convert list information. 3Error:)",convertRSEx.getMessage(),convertRSEx.getStackTrace());
			return returnV;
		}
	}
	
	/**
	 * Returns one row of isingroup, lastcourse and lastgrade. With a blank course or grade the
	 * flag is false and the last values come back as passed in. Otherwise the course record for
	 * that district, school, grade and code is loaded, lastcourse and lastgrade become this course
	 * and grade, and the flag is true when no groups were selected or the record's group is one of
	 * them. The lookup runs on every call, and a failed lookup is logged and leaves the flag
	 * false.
	 */
	public PamsData isCourseGdInGroups(String crsnameS, String crsgdS, String lastcourseS, String lastgdS, String userdistrictS, String userschoolS, PCLDataLink dlink, Vector tscriptsV,String lognameS){
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("isingroup");
		headV.addElement("lastcourse");
		headV.addElement("lastgrade");
		boolean ingrpBool = false;
		try {
			crsnameS = (crsnameS==null?"":crsnameS);
			crsnameS = crsnameS.trim();
			crsgdS = (crsgdS==null?"":crsgdS);
			crsgdS = crsgdS.trim();
			lastcourseS = (lastcourseS==null?"":lastcourseS);
			lastcourseS = lastcourseS.trim();
			lastgdS = (lastgdS==null?"":lastgdS);
			lastgdS = lastgdS.trim();
			userdistrictS = (userdistrictS==null?"":userdistrictS);
			userdistrictS = userdistrictS.trim();
			userschoolS = (userschoolS==null?"":userschoolS);
			userschoolS = userschoolS.trim();
			if (!crsnameS.equals("") && !crsgdS.equals("")){
				scCourseRecord crsRecord = new scCourseRecord(dlink.getConnection(),userdistrictS,userschoolS,crsgdS,crsnameS);
				lastcourseS = crsnameS;
				lastgdS = crsgdS;
				if (crsRecord != null){
					String tgrpS = crsRecord.getGroup();
					tgrpS = (tgrpS==null?"":tgrpS);
					tgrpS = tgrpS.trim();
					// An empty selection counts every course as in a group, so with no groups
					// chosen every entry is drawn blue.
					if (tscriptsV.isEmpty() || tscriptsV.contains(tgrpS)){
						ingrpBool = true;
					}
				}
			} else {
				dataV.addElement(false);
				dataV.addElement(lastcourseS);
				dataV.addElement(lastgdS);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
		} catch(Exception crsgdgrperr){
			crsgdgrperr.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (isCourseGdInGroups error testing the transcript group",crsgdgrperr.getMessage(),crsgdgrperr.getStackTrace());
		}
		dataV.addElement(ingrpBool);
		dataV.addElement(lastcourseS);
		dataV.addElement(lastgdS);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	/**
	 * Pads every cell of the row, which must already be the last element of returnV, with line
	 * breaks so the cells reach a common height. The first pass finds the largest count of pieces
	 * split on <br> among cells with index up to maxperiodsI, the teacher cell at index 0
	 * included. The second pass makes each cell open with <html><body>, strips a closing
	 * </body></html>, appends breaks, closes it again and writes the row back into the last slot
	 * of returnV.
	 */
	private Vector formatThisRow(Vector colsV, Vector returnV,int maxperiodsI,String lognameS){
		try {
			// tester vars
			int maxNumLinesThisRowI = 0;
			// test the largest data in a cell
			for (int cI=0;cI<colsV.size();cI++){
				if (cI <= maxperiodsI){
					String val = colsV.elementAt(cI).toString();
					val = (val==null?"":val);
					val = val.trim();
					if (!val.equals("")){
						PCLPamsTokenizer valTok = new PCLPamsTokenizer(val,"<br>");
						if(valTok.countTokens() > maxNumLinesThisRowI){
							maxNumLinesThisRowI = valTok.countTokens();
						}
						// The floor of 1 applies only once a non-blank cell has been seen; an
						// all-blank row keeps 0.
						if (maxNumLinesThisRowI < 1){
							maxNumLinesThisRowI = 1;
						}
					}
				}
			}
			// place spacers
			for (int cI=0;cI<colsV.size();cI++){
				String val = colsV.elementAt(cI).toString();
				val = (val==null?"":val);
				val = val.trim();
				boolean valemptyBool = false;
				if (val.equals("")){
					valemptyBool = true;
				}
				if (!val.startsWith("<html><body>")){
					val = "<html><body>"+val;
				}
				if (val.endsWith("</body></html>")){
					val = val.substring(0,val.length()-"</body></html>".length());
				}
				PCLPamsTokenizer valTok = new PCLPamsTokenizer(val,"<br>");
				// get the number of lines in the tokenizer
				int numLinesI = valTok.countTokens();
				// Sets the start of the padding loop: a cell of n pieces starts at n-2, an empty
				// cell at -2, and the loop adds one break for each value from there up to the
				// maximum inclusive. Example: with a maximum of 5, a 3-piece cell gets 5 breaks, a
				// 5-piece cell 3 and an empty cell 8.
				if (numLinesI == maxNumLinesThisRowI){
					numLinesI = numLinesI-1;
				} else if (numLinesI < maxNumLinesThisRowI){
					numLinesI = numLinesI-1;
				}
				// empty cells get full-height padding
				if (valemptyBool){
					numLinesI = -1;
				}
				if (cI > 0){
					numLinesI = numLinesI-1;
				} else {
					numLinesI = numLinesI -1;
				}
				for (int nlI=numLinesI;nlI<=maxNumLinesThisRowI;nlI++){
					val = val+"<br>";
				}
				// Closing tags go back on after the padding; setting the row back after every cell
				// keeps the last slot of returnV holding this vector.
				val = val+"</body></html>";
				// set the val in the original vec
				colsV.setElementAt(val,cI);
				// put the altered vec into the return V
				returnV.setElementAt(colsV,returnV.size()-1);
			}
		} catch(Exception formatcells){
			formatcells.printStackTrace();
			miscLogFile.logStackTrace(lognameS,"Teacher Grid With Squares (formatThisRow error formatting a row",formatcells.getMessage(),formatcells.getStackTrace());
		}
		return returnV;
	}
	
	/**
	 * Splits a comma list into trimmed values with one single quote removed from each end.
	 * Example: '09', '10' gives 09 and 10; a blank or null input gives an empty vector, and
	 * String.split drops trailing empty pieces.
	 */
	private Vector splitList(String csvS){
		Vector valsV = new Vector(1,1);
		if (csvS == null || csvS.trim().equals("")){
			return valsV;
		}
		String[] partsS = csvS.split(",");
		for (int i=0;i<partsS.length;i++){
			String valS = partsS[i].trim();
			if (valS.startsWith("'")){
				valS = valS.substring(1);
			}
			if (valS.endsWith("'")){
				valS = valS.substring(0,valS.length()-1);
			}
			valsV.addElement(valS.trim());
		}
		return valsV;
	}
	
	/**
	 * Builds count question marks joined by commas, for example ?,?,? for 3; 0 gives an empty
	 * string, so callers add an in-list only for a non-empty list.
	 */
	private String placeholders(int countI){
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<countI;i++){
			if (i > 0){
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	
	/**
	 * True when any cell after the teacher cell at index 0 is non-blank, so rows holding only a
	 * teacher name are not emitted.
	 */
	private boolean testForData(Vector colsV) throws Exception {
		boolean testB = false;
		try {
			for (int v=1;v<colsV.size();v++){
				String valS = StringUtil.scrub(colsV.elementAt(v).toString());
				if (!valS.equals("")){
					testB = true;
					return testB;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return testB;
	}
	
	/**
	 * Returns a copy padded with blank cells to maxcolsperRowI+1 entries, the teacher cell plus
	 * one per column; longer rows are copied unchanged. Example: a teacher cell plus 2 periods
	 * with 8 per row gets 6 blanks.
	 */
	private Vector parseToMaxCol(Vector colsV, int maxcolsperRowI) throws Exception {
		Vector newcolsV = (Vector)colsV.clone();
		try {
			while (newcolsV.size() < maxcolsperRowI+1){
				newcolsV.addElement("");
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return newcolsV;
	}
	
	/**
	 * Returns the teacher name, with the co-teacher names joined by <br> in slot order and
	 * appended below a CO TEAS heading when printcoteasBool is set and at least one name is
	 * non-blank.
	 */
	private String formatTeacher(String testTeach, boolean printcoteasBool, String cotea1S, String cotea2S, String cotea3S, String cotea4S, String cotea5S){
		String newteaS = testTeach;
		try {
			if (printcoteasBool){
				String teaS = "";
				if (!cotea1S.equals("")){
					teaS += cotea1S;
				}
				if (!cotea2S.equals("")){
					if (!teaS.equals("")){
						teaS += "<br>";
					}
					teaS += cotea2S;
				}
				if (!cotea3S.equals("")){
					if (!teaS.equals("")){
						teaS += "<br>";
					}
					teaS += cotea3S;
				}
				if (!cotea4S.equals("")){
					if (!teaS.equals("")){
						teaS += "<br>";
					}
					teaS += cotea4S;
				}
				if (!cotea5S.equals("")){
					if (!teaS.equals("")){
						teaS += "<br>";
					}
					teaS += cotea5S;
				}
				if (!teaS.equals("")){
					newteaS += "<br><br>CO TEAS:<br><br>"+teaS;					
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return newteaS;
	}
	
}
