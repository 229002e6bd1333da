/*
 * Serves a course request loading screen. process dispatches on the "process" parameter to one of
 * three jobs: listing candidate courses, creating unscheduled request rows for a new year's
 * students from the courses they had in a previous year, or deleting requests loaded that way. All
 * three read their inputs from the same HashMap. They build SQL whose list filters use one ? per
 * value via placeholders, then bind those values in the same left-to-right order via
 * setListValues. Results go back as a PamsData of header and row vectors. Loaded requests carry a
 * user-change tag built from previous year, district and school, so the unschedule path can find
 * and delete exactly the ones that still have no section.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scCourseRequestFastLoader {
	/**
	 * Always false, so it only gates the console prints in getCourseList. The other methods use
	 * the "debugBool" parameter instead.
	 */
	private static boolean debug() { return false; }


	/**
	 * Each branch compares "process" on its own and each one replaces pd. Any other value returns
	 * an empty PamsData.
	 */
	public static PamsData process(Connection con, HashMap param, secAdd SA) {
		PamsData pd = new PamsData();
		if (((String) param.get("process")).equals("courselist")) {
			pd = getCourseList(con, param, SA);
		}

		if ( ((String)param.get("process")).equals("scheduleTheStudents") ) {
			// Scheduling always overwrites the calling program name.
			param.put("callingprognameS", "Course Request Fast Loader");
			pd = scheduleStudent(con, param, SA);
		}

		if ( ((String)param.get("process")).equals("unscheduleTheStudents") ) {
			// Unscheduling keeps a name the caller already set. unscheduleStudent passes that name
			// on to the deletion log.
			if (param.get("callingprognameS") == null) { param.put("callingprognameS", "Course Request Fast Loader"); }
			pd = unscheduleStudent(con, param, SA);
		}

		return pd;

	}


	/**
	 * Builds one query against courses, optionally joined to resource and limited to course and
	 * grade pairs taken by previous-year students, then returns one row per distinct course and
	 * grade. On any exception the stack trace is printed and pd is returned with its header but
	 * possibly no rows.
	 */
	private static PamsData getCourseList(Connection con, HashMap param, secAdd SA) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		try {
			String district = "", school = "", year = "", prevyear = "";
			// Both start as a single empty quoted item, which the empty-stripping below turns into
			// "", so a missing list adds no filter.
			String courseGrades = "''", courseGroups = "''";
			boolean useMasterSched = false, activeCoursesOnly = false;
			boolean debugBool = (Boolean)param.get("debugBool");
			String useTableS = "";
			try {
				useTableS = StringUtil.scrub((String)param.get("useTable"));
			} catch(Exception ignore) { }
			// The header is set before any query work, so a failure later still leaves the client
			// a header that matches the row layout.
			pd.set_HEADER(getCourseHeaders(useTableS));

			// get parameters
			try { year = StringUtil.scrub((String)param.get("year")); } catch(Exception ignore) { }
			try { prevyear = StringUtil.scrub((String)param.get("prevyear")); } catch(Exception ignore) { }
			try { district = StringUtil.scrub((String)param.get("district")); } catch(Exception ignore) { }
			// The default holds one empty value, so the "coschool in (?)" clause always has at
			// least one placeholder. When no school is passed, that placeholder is bound to "".
			Vector schoolV = listValues("");
			try { school = (String)param.get("school");
					if (school == null) { school = ""; }
					school = school.trim();
					schoolV = listValues(school);
			} catch(Exception ignore) { }
			try { courseGrades = StringUtil.formatCSV((String)param.get("courseGrades")); } catch(Exception ignore) { }
			try { courseGroups = StringUtil.formatCSV((String)param.get("courseGroups")); } catch(Exception ignore) { }
			try { useMasterSched = (Boolean)param.get("useMasterSched"); } catch(Exception ignore) { }
			
			// get activeCoursesOnly
			boolean limitToStuGdBool = false;
			// Only the "fromTable" side limits courses to those scheduled for previous-year
			// students. Each side also reads its own active-course flag.
			try {
				if ( useTableS.equals("fromTable") ) {
					limitToStuGdBool = true;
					activeCoursesOnly = (Boolean)param.get("activeCoursesOnlyPrevYear");
				} else {
					activeCoursesOnly = (Boolean)param.get("activeCoursesOnlyNewYear");
				}
			} catch(Exception ignore) { }

			// remove empties
			courseGrades = courseGrades.replaceAll("'',", "");
			// Drops empty quoted items from the quoted list wherever they sit. For example,
			// "'','09'" becomes "'09'", and a lone "''" becomes "", which turns off the grade
			// filter below.
			courseGrades = courseGrades.replaceAll(",''", "");
			courseGrades = courseGrades.replaceAll("''", "");
			courseGroups = courseGroups.replaceAll("'',", "");
			courseGroups = courseGroups.replaceAll(",''", "");
			courseGroups = courseGroups.replaceAll("''", "");

			// DISTINCT ON keeps the first row per cocorlocal and cogdfrom under the ORDER BY.
			// Since honor sorts descending, the row with the highest cocomm text wins, with a null
			// cocomm counted as ''.
			String sql = "select distinct on (cocorlocal,cogdfrom) case when cocomm is null then '' else cocomm end as honor, * from courses ";
			if (useMasterSched) {
				// Adding resource here requires the reyear, recourse, redistrict and reschool join
				// conditions added further down.
				sql += ", resource";
			}

			// Courses with no district or no school, or with school '700', pass regardless of the
			// chosen district and school.
			String where = " where (codistrict is null or codistrict='' or codistrict=?) and (coschool in ("+placeholders(schoolV)+") or coschool = '700' or coschool is null or coschool='') ";
			if (debug()) System.out.println("courseGrades = "+courseGrades);
			// The grade and group lists are placed in the SQL text as formatted, not bound. They
			// therefore add no bind indices to the numbering below.
			if (!courseGrades.equals("")) where += " and cogdfrom in ("+courseGrades+")";
			if (debug()) System.out.println("courseGroups = "+courseGroups);
			if (!courseGroups.equals("")) where += " and cogroup in ("+courseGroups+")";
			// This adds year, district and then one value per school to the bind order, right
			// after the first school list.
			if (useMasterSched) {
				where += " and reyear=? and recourse=cocorlocal and redistrict=? and reschool in ("+placeholders(schoolV)+") ";
			}

			// With this flag on, any course whose cocomm contains an O is left out, while a null
			// cocomm is kept.
			if (activeCoursesOnly) {
				where += " and (cocomm not like '%O%' or cocomm is null) ";
			}

			
			// Defaults to true, so the as-of-date filter applies whenever a date arrives, unless
			// "activeOnly" is explicitly false.
			boolean activeOnly = true;

			// check active students
			String asofdateS = "";
			Vector gradesV = new Vector(1,1);
			if ( limitToStuGdBool ) {
				String gradesListS = "";
				try {
					gradesListS = (String)param.get("stugrades");
					if (gradesListS == null) { gradesListS=""; }
					gradesListS = gradesListS.trim();
					if ( !gradesListS.equals("") ) {
						gradesV = listValues(gradesListS);
					}
				} catch(Exception ignore) { }

				Date asOfDate = null;
				try { activeOnly = (Boolean)param.get("activeOnly"); } catch (Exception e) {}
				try { asOfDate = (Date)param.get("asOfDate"); } catch (Exception e) {}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
				// A missing asOfDate makes format throw, so asofdateS stays "" and both the SQL
				// date clause and its two bindings are skipped.
				try { asofdateS = StringUtil.scrub(sdf.format(asOfDate)); } catch(Exception e) { e.printStackTrace(); }

				where += " and cocorlocal || cogdfrom in (select distinct sccor || to_number(scgrade,'99') from schedprd where scyear=? and scdistrict=? and scschool in ("+placeholders(schoolV)+") and "
							+ "scsidno in (select distinct stsidno from stu0001 where "
							+ "styear=? and stdistrict=? and stschool in ("+placeholders(schoolV)+")  ";
				// In the subquery above, a schedule pair matches course text followed by the grade
				// as a number. For example, sccor 'ENG' with scgrade '09' gives 'ENG9', which
				// matches a course row whose cogdfrom is '9'. The grade filter only gets
				// placeholders when grades were given, and setListValues then binds nothing for an
				// empty list.
				if ( !gradesV.isEmpty() ) {
					where += "and stgrade in ("+placeholders(gradesV)+") ";
				}
				if (activeOnly && !asofdateS.equals("") ) {
					where += "and ((stedate is null or stedate <= to_date(?,'yyyy-MM-dd')) and (stldate is null or stldate >= to_date(?,'yyyy-MM-dd'))) ";
				}
				where += ")) ";
			}// limitToStuGdBool

			// honor desc is what picks the kept row for DISTINCT ON above; cocorlocal and cogdfrom
			// must stay first to match the DISTINCT ON key.
			String order = " order by cocorlocal, cogdfrom, honor desc";

			sql += (where + order);
			PreparedStatement cPS = dlink.prepareStatement(sql, false);

			// Binding must follow the clause order in the SQL text. For example, with schools
			// "001,002" and the master schedule on, index 1 is district, 2–3 are schools, 4 is
			// year, 5 is district and 6–7 are schools again. setListValues returns the next free
			// index each time.
			cPS.setString(1, district);
			int ndxI = setListValues(cPS, 2, schoolV);
			if (useMasterSched) {
				cPS.setString(ndxI, year); ndxI++;
				cPS.setString(ndxI, district); ndxI++;
				ndxI = setListValues(cPS, ndxI, schoolV);
			}
			if ( limitToStuGdBool ) {
				cPS.setString(ndxI, prevyear); ndxI++;
				cPS.setString(ndxI, district); ndxI++;
				ndxI = setListValues(cPS, ndxI, schoolV);
				cPS.setString(ndxI, prevyear); ndxI++;
				cPS.setString(ndxI, district); ndxI++;
				ndxI = setListValues(cPS, ndxI, schoolV);
				// The student grades come after both school lists and before the two date values,
				// matching the nested stu0001 subquery.
				ndxI = setListValues(cPS, ndxI, gradesV);

				if (activeOnly && !asofdateS.equals("") ) {
					cPS.setString(ndxI, asofdateS); ndxI++;
					cPS.setString(ndxI, asofdateS); ndxI++;				
				}
			}

			if (debugBool) { System.out.println("Query to get course record from "+useTableS+" is:  "+cPS.toString()); }
			ResultSet rs = cPS.executeQuery();
			Vector dataV = new Vector(1,1);
			// Each row's column order must match getCourseHeaders position by position. For
			// example, coprereq1 fills "priority" and coprereq2 fills "sequence".
			while (rs.next()) {
				Vector rowV = new Vector(1,1);
				if ( useTableS.equals("toTable") ) {
					// The extra leading false column backs the "sel" header that only the
					// "toTable" side has.
					rowV.addElement(new Boolean(false));
				}
				rowV.addElement(StringUtil.scrub(rs.getString("cocorlocal")));
				rowV.addElement(StringUtil.scrub(rs.getString("cogdfrom")));
				rowV.addElement(StringUtil.scrub(rs.getString("cocredit")));
				rowV.addElement(StringUtil.scrub(rs.getString("cocomm")));
				rowV.addElement(StringUtil.scrub(rs.getString("costd")));
				rowV.addElement(StringUtil.scrub(rs.getString("cosemesters")));
				rowV.addElement(StringUtil.scrub(rs.getString("coperiods")));
				rowV.addElement(StringUtil.scrub(rs.getString("coprereq1")));
				rowV.addElement(StringUtil.scrub(rs.getString("coprereq2")));
				rowV.addElement(StringUtil.scrub(rs.getString("cogroup")));
				rowV.addElement(StringUtil.scrub(rs.getString("cocorcode")));
				rowV.addElement(StringUtil.scrub(rs.getString("cocorlocalnum")));
				rowV.addElement(StringUtil.scrub(rs.getString("coschool")));
				dataV.addElement(rowV);
			}//while (rs.next())
			pd.set_ROWS(dataV);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return pd;
	}


	/**
	 * The headers name the row columns by position. Adding, removing or reordering one here
	 * requires the same change in the row loop of getCourseList.
	 */
	private static Vector getCourseHeaders(String useTableS) {
		Vector headersV = new Vector(1,1);
		if ( useTableS.equals("toTable") ) {
			headersV.addElement("sel");
		}
		headersV.addElement("course");
		headersV.addElement("grade");
		headersV.addElement("credit");
		headersV.addElement("honors");
		headersV.addElement("standard");
		headersV.addElement("semesters");
		headersV.addElement("periods");
		headersV.addElement("priority");
		headersV.addElement("sequence");
		headersV.addElement("group");
		headersV.addElement("statecode");
		headersV.addElement("lockno");
		headersV.addElement("school");
		return headersV;
	}


	/*
	  The students are selected by these filters:
			schedprd:  scyear = prevyear, scdistrict = district, scschool = school, with a section,
				joined to stu0001 for the same year, district, school and student
	  		stu0001:  optionally limited to the student stgrade(s)
	  		activeOnly with an as of date:  ((stedate is null or stedate <= as of date) and (stldate is null or stldate >= as of date))
	  		the student must be enrolled in the new year and must not already have the new course there

	    The course loading is determined by:
	  		each selected row of updateRows (course and grade from the previous year)
	  		'to year' = year selected in client
	  		'to school' = school selected in client
	  		'toCourse' and 'toGrade' not blank
	*/
	private static PamsData scheduleStudent(Connection con, HashMap param, secAdd SA) {
		// Always answers with a single data row under the four headers below: an error text, a
		// permission value, a permission message and the count of requests inserted.
		PamsData pd = new PamsData();

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		headV.addElement("newperm");
		headV.addElement("permerror");
		headV.addElement("recsInsertedI");
		int recsInsertedI = 0;

		//insert the student requests in batch
		try {
			boolean debugBool = (Boolean)param.get("debugBool");

			PCLDataLink dlink = new PCLDataLink(con);			

			// get permissions...
			String permS = "NA";
			if (param.containsKey("permissions")) {
				permS = (String)param.get("permissions");
			}
			permS = StringUtil.scrub(permS);	
			// Only the exact value "RW" may insert. Any other value, or a missing one (which
			// becomes "NA"), returns with the value echoed in "newperm".
			if (!permS.equals("RW")) {
				dataV.addElement("");
				dataV.addElement(permS);
				dataV.addElement("You do not have permission to change the student schedules.");
				dataV.addElement(recsInsertedI);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
			// the selected courses to load from, each row starting with course and grade
			Vector updaterowsV = (Vector)param.get("updateRows");			
			if ( updaterowsV == null) {updaterowsV = new Vector(1,1); }
			
			if (updaterowsV.isEmpty()) {
				dataV.addElement("Unable to find any selected courses to update from.");
				dataV.addElement("");
				dataV.addElement("");
				dataV.addElement(recsInsertedI);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			// get parameters
			String newcourseS = "", newgradeS = "", newstatecodeS = "", newyearS = "", districtS = "", schoolS = "";
			String gradesListS = "", prevyearS = "";
			Vector gradesV = new Vector(1,1);
			boolean activeOnly = true;
			Date asOfDate = null;			
			try {
				newcourseS = StringUtil.scrub( (String)param.get("toCourseName") );
			} catch (Exception e) { e.printStackTrace(); }
			try {
				newgradeS = StringUtil.scrub( (String)param.get("toGradeValue") );
			} catch (Exception e) { e.printStackTrace(); }
			// One-digit grades get a leading zero, so "9" becomes "09", matching the two-character
			// form used for the old grades below.
			if ( !newgradeS.equals("") && newgradeS.length() < 2 ) { newgradeS = "0"+newgradeS; }
			try {
				newstatecodeS = StringUtil.scrub( (String)param.get("toStatecode") );
			} catch (Exception e) { e.printStackTrace(); }
			// These fallbacks only run if reading or scrubbing the parameter throws.
			try { newyearS = StringUtil.scrub( (String)param.get("year") ); } catch (Exception e) { newyearS = SA.getCurrentYear(); }
			try { districtS = StringUtil.scrub( (String)param.get("district") ); } catch (Exception e) { districtS = SA.getDistrict(); }
			try { schoolS = StringUtil.scrub( (String)param.get("school") ); } catch (Exception e) { }
				// The school is left-padded to three characters, so "1" becomes "001". An empty
				// school stays empty and is caught by the check below.
				if ( !schoolS.equals("") ) {
					while ( schoolS.length() < 3) { schoolS = "0" + schoolS; }
				}
			try {
				gradesListS = (String)param.get("stugrades");
				if (gradesListS == null) { gradesListS=""; }
				gradesListS = gradesListS.trim();
				if (debugBool) { System.out.println("gradesListS PRE:  " + gradesListS); }
				if ( !gradesListS.equals("") ) {
					gradesV = listValues(gradesListS);
				}
			} catch (Exception e) { e.printStackTrace(); }
			if (debugBool) { System.out.println("gradesListS POST:  " + gradesListS); }
			try { activeOnly = (Boolean)param.get("activeOnly"); } catch (Exception e) {}
			try { asOfDate = (Date)param.get("asOfDate"); } catch (Exception e) {}
			try { prevyearS = StringUtil.scrub( (String)param.get("prevyear") ); } catch (Exception e) { }

			// The message joins every missing item after a single "Missing ". For example, with no
			// school and no course it reads "Missing school, course to load".
			if ( updaterowsV.isEmpty() || newyearS.equals("") || districtS.equals("") || schoolS.equals("") ||
					newcourseS.equals("") || newgradeS.equals("") || prevyearS.equals("") ) {
				String errS = "";
				if (updaterowsV.isEmpty()) { errS += "Missing course information to update from"; }
				if (newyearS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "new year";
				}
				if (districtS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "district";

				}
				if (schoolS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "school";
				}
				if (newcourseS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "course to load";
				}
				if (newgradeS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "course grade to load";
				}
				if (prevyearS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "calculated previous year";
				}
				dataV.addElement(errS);
				dataV.addElement("");
				dataV.addElement("");
				dataV.addElement(recsInsertedI);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			// check active students
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
			String asofdateS = "";
			// If asOfDate is null, format throws and asofdateS stays "", which drops the
			// active-date clause and its bindings.
			try { asofdateS = StringUtil.scrub(sdf.format(asOfDate)); } catch(Exception e) { e.printStackTrace(); }


			if (debugBool) {
				System.out.println("INSIDE OF scheduleStudent ***");
				System.out.println("");
				System.out.print("NUMBER OF ROWS IN 'updaterowsV':  " + updaterowsV.size());
				System.out.println("newcourseS:  " + newcourseS + ", newgradeS:  " + newgradeS + ", newstatecodeS:  " + newstatecodeS
	        		+ ", newyearS:  " + newyearS + ", prevyearS:  " + prevyearS + ", districtS:  " + districtS + ", schoolS:  " + schoolS
	        		+ ", gradesListS:  " + gradesListS 
	        		+ ", active flag:  " + String.valueOf(activeOnly) + ", asofdateS:  " + asofdateS);
			}

			// get the new year students without a leave date; their names are used for the new requests
  			HashMap stuHM = new HashMap();
			// Collects names of new-year students at the school who have no leave date. They are
			// keyed by student id and stored as last, first and middle name, and they take
			// priority over the previous-year names found below.
			String stselS = "select distinct stsidno,stlname,stfname,stmidname from stu0001 "
						+ "where styear=? and stdistrict=? and stschool=? and stldate is null";
			PreparedStatement sPS = dlink.prepareStatement(stselS, false);
			sPS.setString(1, newyearS );
			sPS.setString(2, districtS );
			sPS.setString(3, schoolS );
			if (debugBool) { System.out.println("QUERY TO GET NEW YEAR STUS:  "+sPS.toString()); }
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null) {
				sRS.beforeFirst();			
				while (sRS.next()) {
					String sidnoS = StringUtil.scrub(sRS.getString("stsidno"));
					String lnameS = StringUtil.scrub(sRS.getString("stlname"));
					String fnameS = StringUtil.scrub(sRS.getString("stfname"));
					String mnameS = StringUtil.scrub(sRS.getString("stmidname"));
					Vector iV = new Vector(1,1);
					iV.addElement(lnameS);
					iV.addElement(fnameS);
					iV.addElement(mnameS);
					stuHM.put(sidnoS, iV.clone());
					iV = null;
				}
			}


			// Prepared once and rebound for every selected course. Its bind order is: prevyear,
			// district, school, old course, old grade, the grades, then two as-of dates when
			// active, then year, district, school and new course for the "already has it"
			// subquery, then year, district and school for the enrollment subquery.
			String selS = "select distinct scsidno,stlname,stfname,stmidname from " +
				"schedprd,stu0001 where scyear=? and scdistrict=? and scschool = ? and sccor = ? and scgrade = ? " +
				"and (scsec is not null and scsec<>'') " +
				"and styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno ";			
	  		if ( !gradesV.isEmpty() ) {
	  			selS += "and stgrade in ("+placeholders(gradesV)+") ";
	  		}
	  		if (activeOnly && !asofdateS.equals("") ) {
				selS += "and ((stedate is null or stedate <= to_date(?,'yyyy-MM-dd')) and (stldate is null or stldate >= to_date(?,'yyyy-MM-dd') )) ";
			}
	  		selS += "AND scsidno not in (select distinct scsidno from schedprd " +
	  			"where scyear=? and scdistrict=? and scschool=? and sccor = ?) " +
	  			"and scsidno in (select distinct stsidno from stu0001 where styear=? and stdistrict=? and stschool=? and stldate is null) ";

			// The same statement is reused inside the loop. Every index must be set again on each
			// pass, since setString replaces the earlier value.
			PreparedStatement rPS = dlink.prepareStatement(selS, false);

			scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
			for (int c=0; c < updaterowsV.size(); c++) {
				Vector cV = (Vector)updaterowsV.elementAt(c);

				String oldcourseS = StringUtil.scrub(cV.elementAt(0).toString());
				String oldgradeS = StringUtil.scrub(cV.elementAt(1).toString());

				// Rows with a blank course or grade are skipped without a message, and their
				// students are not counted.
				if ( oldcourseS.equals("") || oldgradeS.equals("") ) { continue; }
				if ( oldgradeS.length() < 2 ) { oldgradeS = "0" + oldgradeS; }

				// get the students for whom the course is about to be added:
				//		students from the previous year with the old course		AND
				//		students enrolled in the new year without a leave date	AND
				//		students that do not already have the new course in the new year
				rPS.setString(1, prevyearS);
				rPS.setString(2, districtS);
				rPS.setString(3, schoolS);
				rPS.setString(4, oldcourseS);
				rPS.setString(5, oldgradeS );
				// For example, with grades "9,10" and an as-of date, grades take 6–7 and the dates
				// 8–9. The new-year values then take 10–13 and the enrollment subquery 14–16.
				int ndxI = setListValues(rPS, 6, gradesV);
				
				if (activeOnly && !asofdateS.equals("") ) {
					rPS.setString(ndxI, asofdateS); ndxI++;				
					rPS.setString(ndxI, asofdateS); ndxI++;				
				}

	  			rPS.setString(ndxI, newyearS ); ndxI++;
	  			rPS.setString(ndxI, districtS ); ndxI++;
	  			rPS.setString(ndxI, schoolS ); ndxI++;
	  			rPS.setString(ndxI, newcourseS); ndxI++;

	  			rPS.setString(ndxI, newyearS ); ndxI++;
	  			rPS.setString(ndxI, districtS ); ndxI++;
	  			rPS.setString(ndxI, schoolS ); ndxI++;

  				if (debugBool) { System.out.println("QUERY TO GET RECORDS FOR UPDATING oldcourseS:  " + oldcourseS
  					+ "oldgradeS:  " + oldgradeS + ": IS:  " + rPS.toString());  }
				ResultSet rRS = rPS.executeQuery();
				if (rRS == null) { continue; }
				rRS.beforeFirst();
				while (rRS.next()) {
					String sidnoS = StringUtil.scrub( rRS.getString("scsidno") );
					String lnameS = StringUtil.scrub( rRS.getString("stlname") );
					String fnameS = StringUtil.scrub( rRS.getString("stfname") );
					String midnameS = StringUtil.scrub( rRS.getString("stmidname") );
	
					if (sidnoS.equals("")) { continue; }

					// When the student is also in the new-year list, those names replace the
					// previous-year ones. A failure reading them keeps the previous-year names.
					if ( stuHM.containsKey(sidnoS) ) {
						try {
							Vector nV = (Vector)stuHM.get(sidnoS);
							lnameS = StringUtil.scrub(nV.elementAt(0).toString());
							fnameS = StringUtil.scrub(nV.elementAt(1).toString());
							midnameS = StringUtil.scrub(nV.elementAt(2).toString());
							nV = null;						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
	
					try {
						HashMap cHM = new HashMap();
						cHM.put("sidnoS",sidnoS);
						cHM.put("stulastnameS",lnameS);
						cHM.put("stufirstnameS",fnameS);
						cHM.put("stumidnameS",midnameS);
						cHM.put("statecodeS",newstatecodeS);
						cHM.put("coursenameS",newcourseS);
						cHM.put("teacherS","");
						cHM.put("coursegradeS",newgradeS);
						cHM.put("staffnumberS","");
						cHM.put("scheduledateS","");
						cHM.put("scheduletypeS","R");
						cHM.put("halfyearS","");
						cHM.put("alternatecodeS","");
						cHM.put("teacherrequestedS","");
						cHM.put("yearS",newyearS);
						cHM.put("districtS",districtS);
						cHM.put("schoolS",schoolS);
						cHM.put("dlink",dlink);
						cHM.put("mschedcommentS","");
						// This tag is the only link to the inserted rows. unscheduleStudent
						// rebuilds it from the same three values and deletes only rows that match
						// it, so both places must build it identically.
						cHM.put("userchange",prevyearS + districtS + schoolS + "COURSELOADER");
	
						if (debugBool) { System.out.println("CALLING insertUnscheduledRequestedCourse"); }
						// Every request is inserted with type "R" and no teacher, staff number or
						// schedule date.
						sutil.insertUnscheduledRequestedCourse(cHM);
	
						// Only reached when the insert returned without throwing, so the count
						// covers successful inserts only.
						recsInsertedI++;
	
					} catch (Exception e) {
						// A failed insert is logged and skipped; the loop moves on to the next
						// student.
						e.printStackTrace();
						if (SA != null) {
							miscLogFile.logStackTrace(SA.getUserName(),
								"scCourseRequestFastLoader.scheduleStudent",
							  e.getMessage() +"  Problem CALLING insertUnscheduledRequestedCourse "
									+ "to load a request.",
							  e.getStackTrace());
						}
					}
				}//while	
			}//for

		} catch(Exception e) {
			// Any failure outside a single insert stops the whole load. Requests already inserted
			// stay, and their count is still reported.
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(),
					"scCourseRequestFastLoader.scheduleStudent",
					e.getMessage() + ".  Problem loading the request to the students.",
					e.getStackTrace());
			}
			dataV.addElement(e.getMessage() + ".  Problem loading the request to the students.");
			dataV.addElement("");
			dataV.addElement("");
			dataV.addElement(recsInsertedI);
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}

		//return the vector with results back to the client
		try {
			//message to the client...
			dataV.addElement("");
			dataV.addElement("");
			dataV.addElement("");
			dataV.addElement(recsInsertedI);
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		} catch(Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(),
					"scCourseRequestFastLoader.scheduleStudent", e.getMessage() +""
					+ ".  Problem storing the results of scheduling the request(s) to the students.",
					e.getStackTrace());

				dataV.addElement(e.getMessage() +  ".  Problem storing the results of scheduling the request(s) to the students.");
				dataV.addElement("");
				dataV.addElement("");
				dataV.addElement(0);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}
		}
		// Only reached when building the result throws and SA is null, in which case an empty
		// PamsData is returned.
		return pd;
	}


	/**
	 * Deletes the requests scheduleStudent loaded for one new course and grade. It reports the
	 * count removed in the same four-column shape as scheduleStudent.
	 */
	private static PamsData unscheduleStudent(Connection con, HashMap param, secAdd SA) {
		PamsData pd = new PamsData();

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		headV.addElement("newperm");
		headV.addElement("permerror");
		headV.addElement("recsRemovedI");		
		int recsRemovedI = 0;
		
		//remove the loaded student requests in batch
		try {
			boolean debugBool = (Boolean)param.get("debugBool");

			PCLDataLink dlink = new PCLDataLink(con);			

			// get permissions...
			String permS = "NA";
			if (param.containsKey("permissions")) {
				permS = (String)param.get("permissions");
			}
			permS = StringUtil.scrub(permS);	
			if (!permS.equals("RW")) {
				dataV.addElement("");
				dataV.addElement(permS);
				dataV.addElement("You do not have permission to change the student schedule.");
				dataV.addElement(recsRemovedI);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			// get parameters
			String newcourseS = "", newgradeS = "", newyearS = "", districtS = "", schoolS = "";
			String gradesListS = "", prevyearS = "";
			Vector gradesV = new Vector(1,1);
			try {
				newcourseS = StringUtil.scrub( (String)param.get("toCourseName") );
			} catch (Exception e) { e.printStackTrace(); }
			try {
				newgradeS = StringUtil.scrub( (String)param.get("toGradeValue") );
			} catch (Exception e) { e.printStackTrace(); }
			if ( !newgradeS.equals("") && newgradeS.length() < 2 ) { newgradeS = "0"+newgradeS; }
			try { newyearS = StringUtil.scrub( (String)param.get("year") ); } catch (Exception e) { newyearS = SA.getCurrentYear(); }
			try { districtS = StringUtil.scrub( (String)param.get("district") ); } catch (Exception e) { districtS = SA.getDistrict(); }
			// Unlike scheduleStudent, a failed school read here falls back to the user's school.
			try { schoolS = StringUtil.scrub( (String)param.get("school") ); } catch (Exception e) { schoolS = SA.getSchool(); }
				if ( !schoolS.equals("") ) {
				while ( schoolS.length() < 3) { schoolS = "0" + schoolS; }
			}
			try {
				gradesListS = (String)param.get("stugrades");
				if (gradesListS == null) { gradesListS=""; }
				gradesListS = gradesListS.trim();
				if (debugBool) { System.out.println("UNDO - gradesListS PRE:  " + gradesListS); }
				if ( !gradesListS.equals("") ) {
					gradesV = listValues(gradesListS);
				}
				if (debugBool) { System.out.println("UNDO - gradesListS POST:  " + gradesListS); }
			} catch (Exception e) { }

			try { prevyearS = StringUtil.scrub( (String)param.get("prevyear") ); } catch (Exception e) { }

			// The previous year is required because it is part of the user-change tag matched
			// below.
			if ( prevyearS.equals("") || newyearS.equals("") || districtS.equals("") || schoolS.equals("") ||
				newcourseS.equals("") || newgradeS.equals("") ) {

				String errS = "";
				if (prevyearS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "calculated previous year";
				}
				if (newyearS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "new year";
				}
				if (districtS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "district";

				}
				if (schoolS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "school";
				}
				if (newcourseS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "course to load";
				}
				if (newgradeS.equals("")) {
					if (!errS.equals("")) { errS += ", "; } else { errS = "Missing "; }
					errS += "course grade to load";
				}
				dataV.addElement(errS);
				dataV.addElement("");
				dataV.addElement("");
				dataV.addElement(recsRemovedI);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

			if (debugBool) {
				System.out.println("INSIDE OF unscheduleStudent ***");
				System.out.println("");
				System.out.println("newcourseS:  " + newcourseS + ", newgradeS:  " + newgradeS
	        		+ ", newyearS:  " + newyearS + ", prevyearS:  " + prevyearS + ", districtS:  " + districtS + ", schoolS:  " + schoolS);
			}

			try {

				// Only rows still without a section are removed, so requests that have already
				// been sectioned survive the undo.
				String delS = "delete from schedprd where scyear=? and scdistrict=? and scschool=? "
								+ "and sccor=? and scgrade=? and scuserchange=? and (scsec is null or scsec='') ";
				if ( !gradesV.isEmpty() ) {
					// The grade limit checks the students' grade in the previous year's stu0001
					// rows, not in the new year's.
					delS += "and scsidno in (select distinct stsidno from stu0001 where "
							+ "styear=? and stdistrict=? and stschool=? and stgrade in ("+placeholders(gradesV)+"))";
				}
				PreparedStatement dPS = dlink.prepareStatement(delS, false);
				dPS.setString(1, newyearS);  // the requests were loaded into the selected new year
				dPS.setString(2, districtS);
				dPS.setString(3, schoolS);
				dPS.setString(4, newcourseS);
				dPS.setString(5, newgradeS);
				// Must equal the tag written in scheduleStudent. A different previous year,
				// district or school, or a different padding of the school, matches nothing.
				dPS.setString(6, prevyearS + districtS + schoolS + "COURSELOADER");
				if ( !gradesV.isEmpty() ) {
					dPS.setString(7, prevyearS);
					dPS.setString(8, districtS);
					dPS.setString(9, schoolS);
					setListValues(dPS, 10, gradesV);
				}

				if (debugBool) { System.out.println("Query to delete courses:  " + dPS.toString()); }
				// executeUpdate returns the number of rows deleted, and that number is reported to
				// the client.
				recsRemovedI = dPS.executeUpdate();

				// write to deletion activity log
				try {
					// The log entry is only written when something was deleted. A missing
					// "delreasonS" or "callingprognameS" makes toString throw, which skips the log
					// but leaves the delete in place.
					if ( recsRemovedI > 0 ) {
						scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
						srec.writeToDeleteLog(dlink,
								srec.buildDelHashMap(	
										(StringUtil.scrub(param.get("delreasonS").toString())), districtS, schoolS, "All",
										"schedprd", (StringUtil.scrub(param.get("callingprognameS").toString())),
										newyearS, "Section - NA", "Teacher - NA", "Class period - NA",
										"Semester - NA", newcourseS, ""), 
								SA);
						srec = null;
					}
				} catch(Exception e) { e.printStackTrace(); }
				
				try {
					// Closing is done after logging; a failure to close is only printed.
					dPS.close();
					dPS = null;
				} catch(Exception e) { e.printStackTrace(); }
				
			} catch (Exception e) {
				e.printStackTrace();
				if (SA != null) {
					miscLogFile.logStackTrace(SA.getUserName(),
						"scCourseRequestFastLoader.unscheduleStudent",
					   e.getMessage()+ "  Problem executing the query to delete the schedules.",
					   e.getStackTrace());
				}
				dataV.addElement(e.getMessage() + "  Problem executing the query to delete the schedules.");
				dataV.addElement("");
				dataV.addElement("");
				dataV.addElement(recsRemovedI);
				return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
			}

		} catch(Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(),
					"scCourseRequestFastLoader.unscheduleStudent",
					e.getMessage() + "  Problem unscheduling the request from the students.",
					e.getStackTrace());
			}
			dataV.addElement(e.getMessage() + "  Problem unscheduling the request from the students.");
			dataV.addElement("");
			dataV.addElement("");
			dataV.addElement(recsRemovedI);
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		}

		//return the vector with results back to the client
		try {
			//message to the client...
			dataV.addElement("");
			dataV.addElement("");
			dataV.addElement("");
			dataV.addElement(recsRemovedI);
			return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
		} catch(Exception e) {
			e.printStackTrace();
			if (SA != null) {
				miscLogFile.logStackTrace(SA.getUserName(),
					"scCourseRequestFastLoader.unscheduleStudent", e.getMessage()
					+ "  Problem storing the results of unscheduling the request from the students.",
					e.getStackTrace());
			}
		}
		// Only reached when building the final result throws, in which case an empty PamsData is
		// returned.
		return pd;
	}



	// splits a comma separated list (plain or with quoted items) into its values
	private static Vector listValues(String listS) {
		// Splits on every comma, even inside quotes, and trims each part. It removes one pair of
		// outer quotes and turns a doubled quote into a single one. For example, "'A', 'O''B'"
		// gives A and O'B, "9,10" gives 9 and 10, and "" gives a single empty value.
		Vector valuesV = new Vector(1,1);
		if (listS == null) { return valuesV; }
		String[] partsA = listS.split(",");
		for (int i = 0; i < partsA.length; i++) {
			String valueS = partsA[i].trim();
			if (valueS.length() >= 2 && valueS.startsWith("'") && valueS.endsWith("'")) {
				valueS = valueS.substring(1, valueS.length() - 1).replace("''", "'").trim();
			}
			valuesV.addElement(valueS);
		}
		return valuesV;
	}


	/**
	 * One ? per value, separated by commas. For example, three values give "?,?,?" and an empty
	 * vector gives "".
	 */
	private static String placeholders(Vector valuesV) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < valuesV.size(); i++) {
			if (i > 0) { sb.append(","); }
			sb.append("?");
		}
		return sb.toString();
	}


	/**
	 * Binds each value as a string starting at ndxI and returns the next free index. For example,
	 * starting at 6 with two values sets 6 and 7 and returns 8. An empty vector returns ndxI
	 * unchanged.
	 */
	private static int setListValues(PreparedStatement ps, int ndxI, Vector valuesV) throws SQLException {
		for (int i = 0; i < valuesV.size(); i++) {
			ps.setString(ndxI, (String)valuesV.elementAt(i)); ndxI++;
		}
		return ndxI;
	}



}//end of class
