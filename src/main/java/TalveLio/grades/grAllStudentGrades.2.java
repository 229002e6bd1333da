package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds the data link, the student and the request parameters used to build report-card grade
 * sections. userLang starts as "en".
 */
public class grAllStudentGrades {
    private PCLDataLink pcldLink = null;
	private studentRecord student = null;
	private HashMap params;
	private String userLang = "en";
	
	/**
	 * Binds every value as a string at 1-based positions, so the list order must match the order
	 * of the ? marks in the statement.
	 */
	private static void _bindParams(PreparedStatement pstmt, List<String> values) throws SQLException {
		for(int i = 0; i < values.size(); i++) {
			pstmt.setString(i + 1, values.get(i));
		}
	}
	
	// Builds the report-card section list for the student by running several queries,
	// collects the course rows into a PamsData table and creates the section grade records.
	private void _allGradesForReportCard(String schedType) {
		PamsData sections = new PamsData();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String queryStr = "";
		
		// Four OR'ed tests with six placeholders. They are added only when the student has a
		// non-empty stlcode; otherwise both this clause and schoolParams stay empty.
		String SCHOOL_CRITERIA = (student.getStlcode().equals("") ? "" : "((grschool = ? OR grschool = ?) OR (reschool = ? AND revocschool != ?) OR (reschool = ? AND revocschool != ?)) and ");
		// The order must follow the placeholders in SCHOOL_CRITERIA: grschool against _school()
		// then the sis school; reschool/revocschool against _school() twice; then against the sis
		// school twice.
		List<String> schoolParams = new ArrayList<String>();
		if(!student.getStlcode().equals("")) {
			String sisSchool = String.valueOf(_sisschool());
			schoolParams.add(_school());
			schoolParams.add(sisSchool);
			schoolParams.add(_school());
			schoolParams.add(_school());
			schoolParams.add(sisSchool);
			schoolParams.add(sisSchool);
		}
		
		// The extra conditions apply only to 8 and 4 schedules. They are appended after the sidno
		// condition in the main query only.
		String addOnQuery = (schedType.equals("8") || schedType.equals("4") ? _eightWeekAddon() : "");
		HashMap courses = new HashMap(), courses4Sem = new HashMap();
		Vector coursesV = new Vector(), courses4SemV = new Vector();
		sections.set_HEADER(new Vector(Arrays.asList("district","school","year","section","sidno","course","period","term","cotype","cnname","cocorcode")));
		
		// hide imported grade records when requested
		boolean hideImported = false;
		// Only the exact lowercase string "true" turns the filter on.
		if(StringUtil.scrub((String)params.get("hideImported")).equals("true")){
			hideImported = true;
		}
		
		try {
			// The order must follow the placeholders as they appear in the SQL: cnlang in the
			// COURSENAME join comes first, then district, the school criteria, scschool
			// (active-only query only), year and sidno.
			List<String> queryParams = new ArrayList<String>();
			queryParams.add(String.valueOf(userLang()));
			queryParams.add(_district());
			queryParams.addAll(schoolParams);
			if(showActiveCoursesOnly()) {
				queryParams.add(_school());
			}
			queryParams.add(_year());
			queryParams.add(_sidno());
			if(showActiveCoursesOnly()) {
				queryStr = "select distinct grdistrict,grschool,grschyear,grcorlocal,grsection,grsidno, grperiod, grrectype, grrecperiod, " + 
				"case when resemester is null or resemester = '' then 'N' else resemester end || " + 
				"case when resemester2 is null or resemester2 = '' then 'N' else resemester2 end || " + 
				"case when resemester3 is null or resemester3 = '' then 'N' else resemester3 end || " +
				"case when resemester4 is null or resemester4 = '' then 'N' else resemester4 end as terms" +
				", cotype, cnname, cocorcode, cogroup " + 
				" from schedprd, grades LEFT OUTER JOIN resource on grdistrict = redistrict and (grschool = reschool OR grschool = revocschool) and grschyear = reyear and " + 
				"grcorlocal = recourse and resection = grsection " + 
				", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) " + 
				"and codistrict = cndistrict and (coschool = cnschool or coschool = '700') " + 
				"where grdistrict = ? and grdistrict = scdistrict and " + SCHOOL_CRITERIA +
				"scschool = ? and grschyear = ? and grschyear = scyear " +
				"and grsidno = ? and grsidno = scsidno and grcorlocal = sccor and (scsec is not null and scsec != '') " + addOnQuery +
				" and recourse = cocorlocal and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ";
			} else {
				queryStr = "select distinct grdistrict,grschool,grschyear,grcorlocal,grsection,grsidno, grperiod, grrectype, grrecperiod, " +
				"case when resemester is null or resemester = '' then 'N' else resemester end || " +
				"case when resemester2 is null or resemester2 = '' then 'N' else resemester2 end || " +
				"case when resemester3 is null or resemester3 = '' then 'N' else resemester3 end || " +
				"case when resemester4 is null or resemester4 = '' then 'N' else resemester4 end as terms " +
				", cotype, cnname, cocorcode, cogroup " + 
				" from grades LEFT OUTER JOIN resource on grdistrict = redistrict and (grschool = reschool OR grschool = revocschool) and grschyear = reyear and " +
				"grcorlocal = recourse and resection = grsection " +
				", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) and codistrict = cndistrict and (coschool = cnschool or coschool = '700') " +
				"where grdistrict = ? and " + SCHOOL_CRITERIA +
				"grschyear = ? and grsidno = ? " + addOnQuery + " and recourse = cocorlocal " +
				"and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ";
			}
			
			if(hideImported){
				queryStr += "and (grisimport is null or grisimport = false) ";
			}
			
			queryStr += _orderBy();
			
			System.out.println(queryStr);
			pstmt = pcldLink.prepareStatement(queryStr, false);
			_bindParams(pstmt, queryParams);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				// Rows are merged by the key course|terms. The first row builds the record; later
				// rows append their section and school to columns 3 and 1 as comma lists, and only
				// when the value is not already contained in the list.
				String district = "", school = "", year = "", section = "", sidno = "", course = "", period = "", terms = "", cotype="", cnname="", cocorcode="", rectype = "", recperiod = "";
				Vector data = new Vector();
				district = (rs.getString("GRDISTRICT") != null ? rs.getString("GRDISTRICT").trim() : "");
				school = (rs.getString("GRSCHOOL") != null ? rs.getString("GRSCHOOL").trim() : "");
				year = (rs.getString("GRSCHYEAR") != null ? rs.getString("GRSCHYEAR").trim() : "");
				section = (rs.getString("GRSECTION") != null ? rs.getString("GRSECTION").trim() : "");
				sidno = (rs.getString("GRSIDNO") != null ? rs.getString("GRSIDNO").trim() : "");
				course = (rs.getString("GRCORLOCAL") != null ? rs.getString("GRCORLOCAL").trim() : "");
				period = (rs.getString("GRPERIOD") != null ? rs.getString("GRPERIOD").trim() : "");
				// terms joins the four semester flags, with null or empty read as 'N', e.g. "YNNN"
				// or "NYNN". All four missing gives "NNNN", and those rows are skipped below.
				terms = (rs.getString("TERMS") != null ? rs.getString("TERMS").trim() : "");
				cotype = (rs.getString("cotype") != null ? rs.getString("cotype").trim() : "");
				cnname = (rs.getString("cnname") != null ? rs.getString("cnname").trim() : "");
				cocorcode = (rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "");
				rectype = (rs.getString("grrectype") != null ? rs.getString("grrectype").trim() : "");
				recperiod = (rs.getString("grrecperiod") != null ? rs.getString("grrecperiod").trim() : "");
				
				if(terms.equals("NNNN")){
					continue;
				}
				if(isThai()){
					if(schedType.equals("6")){
						// rectype+recperiod is looked up as a substring of the list, e.g. "P" +
						// "2" gives "P2". Rows that fall in neither period range are dropped. S1
						// appears in both lists, so _recordPeriod() decides where it goes.
						if(_recordPeriod() < 4 && "P1,P2,P3,E1,S1".contains(rectype+recperiod)){
							// The term is rewritten to a fixed label, so every matching row of the
							// course merges into one record.
							terms = "6YNNN";
							data = (Vector)courses.get(course + "|" + terms);
							if(data == null){
								// Element order must match the header set on sections: district,
								// school, year, section, sidno, course, period, term, cotype,
								// cnname, cocorcode. Index 1 is school, 3 is section and 7 is
								// term.
								data = new Vector();
								data.addElement(district);
								data.addElement(school);
								data.addElement(year);
								data.addElement(section);
								data.addElement(sidno);
								data.addElement(course);
								data.addElement(period);
								data.addElement(terms);
								data.addElement(cotype);
								data.addElement(cnname);
								data.addElement(cocorcode);
								courses.put(course + "|" + terms, data);
								coursesV.addElement(course + "|" + terms);
							}else{
								if(!data.elementAt(3).toString().contains(section)){
									String _sections = data.elementAt(3).toString() + "," + section;
									data.setElementAt(_sections, 3);
								}
								if(!data.elementAt(1).toString().contains(school)){
									String _schools = data.elementAt(1).toString() + "," + school;
									data.setElementAt(_schools, 1);
								}
							}
						}else if(_recordPeriod() > 3 && "P4,P5,P6,E2,S1,S2,F1".contains(rectype+recperiod)){
							terms = "6NYNN";
							data = (Vector)courses4Sem.get(course + "|" + terms);
							if(data == null){
								data = new Vector();
								data.addElement(district);
								data.addElement(school);
								data.addElement(year);
								data.addElement(section);
								data.addElement(sidno);
								data.addElement(course);
								data.addElement(period);
								data.addElement(terms);
								data.addElement(cotype);
								data.addElement(cnname);
								data.addElement(cocorcode);
								courses4Sem.put(course + "|" + terms, data);
								courses4SemV.addElement(course + "|" + terms);
							}else{
								if(!data.elementAt(3).toString().contains(section)){
									String _sections = data.elementAt(3).toString() + "," + section;
									data.setElementAt(_sections, 3);
								}
								if(!data.elementAt(1).toString().contains(school)){
									String _schools = data.elementAt(1).toString() + "," + school;
									data.setElementAt(_schools, 1);
								}
							}
						}
					}else if(schedType.equals("2")){
						if(terms.equals("YNNN")){
							data = (Vector)courses.get(course + "|" + terms);
							if(data == null){
								data = new Vector();
								data.addElement(district);
								data.addElement(school);
								data.addElement(year);
								data.addElement(section);
								data.addElement(sidno);
								data.addElement(course);
								data.addElement(period);
								data.addElement(terms);
								data.addElement(cotype);
								data.addElement(cnname);
								data.addElement(cocorcode);
								courses.put(course + "|" + terms, data);
								coursesV.addElement(course + "|" + terms);
							}else{
								if(!data.elementAt(3).toString().contains(section)){
									String _sections = data.elementAt(3).toString() + "," + section;
									data.setElementAt(_sections, 3);
								}
								if(!data.elementAt(1).toString().contains(school)){
									String _schools = data.elementAt(1).toString() + "," + school;
									data.setElementAt(_schools, 1);
								}
							}
						}else if(terms.equals("NYNN")){
							data = (Vector)courses4Sem.get(course + "|" + terms);
							if(data == null){
								data = new Vector();
								data.addElement(district);
								data.addElement(school);
								data.addElement(year);
								data.addElement(section);
								data.addElement(sidno);
								data.addElement(course);
								data.addElement(period);
								data.addElement(terms);
								data.addElement(cotype);
								data.addElement(cnname);
								data.addElement(cocorcode);
								courses4Sem.put(course + "|" + terms, data);
								courses4SemV.addElement(course + "|" + terms);
							}else{
								if(!data.elementAt(3).toString().contains(section)){
									String _sections = data.elementAt(3).toString() + "," + section;
									data.setElementAt(_sections, 3);
								}
								if(!data.elementAt(1).toString().contains(school)){
									String _schools = data.elementAt(1).toString() + "," + school;
									data.setElementAt(_schools, 1);
								}
							}
						}
					}
				}else if((schedType.equals("8") || schedType.equals("4")) && terms.equals("YYYY")) {
					data = (Vector)courses4Sem.get(course + "|" + terms);
					if(data == null) {
						data = new Vector();
						data.addElement(district);
						data.addElement(school);
						data.addElement(year);
						data.addElement(section);
						data.addElement(sidno);
						data.addElement(course);
						data.addElement(period);
						data.addElement("ALL YEAR CURRICULUM");
						data.addElement(cotype);
						data.addElement(cnname);
						data.addElement(cocorcode);
						courses4Sem.put(course + "|" + terms, data);
						courses4SemV.addElement(course + "|" + terms);
					} else {
						if(!data.elementAt(3).toString().contains(section)) {
							String _sections = data.elementAt(3).toString() + "," + section;
							data.setElementAt(_sections, 3);
						}
						if(!data.elementAt(1).toString().contains(school)) {
							String _schools = data.elementAt(1).toString() + "," + school;
							data.setElementAt(_schools, 1);
						}
					}
				} else {
					data = (Vector)courses.get(course + "|" + terms);
					if(data == null) {
						data = new Vector();
						data.addElement(district);
						data.addElement(school);
						data.addElement(year);
						data.addElement(section);
						data.addElement(sidno);
						data.addElement(course);
						data.addElement(period);
						// The term label is set only for 8 and 4 schedules and is empty otherwise.
						data.addElement((schedType.equals("8") || schedType.equals("4") ? "FALL TERM CURRICULUM" : ""));
						data.addElement(cotype);
						data.addElement(cnname);
						data.addElement(cocorcode);
						courses.put(course + "|" + terms, data);
						coursesV.addElement(course + "|" + terms);
					} else {
						if(!data.elementAt(3).toString().contains(section)) {
							String _sections = data.elementAt(3).toString() + "," + section;
							data.setElementAt(_sections, 3);
						}
						if(!data.elementAt(1).toString().contains(school)) {
							String _schools = data.elementAt(1).toString() + "," + school;
							data.setElementAt(_schools, 1);
						}
					}
				}
			}
			//check for courses that have been offered spring term only
			if(schedType.equals("8") || schedType.equals("4")) {
				// Same order as the main query, plus reyear and redistrict for the "grsection in
				// (select ...)" subquery, which come last.
				List<String> springParams = new ArrayList<String>();
				springParams.add(String.valueOf(userLang()));
				springParams.add(_district());
				springParams.addAll(schoolParams);
				if(showActiveCoursesOnly()) {
					springParams.add(_school());
				}
				springParams.add(_year());
				springParams.add(_sidno());
				springParams.add(_year());
				springParams.add(_district());
				if(showActiveCoursesOnly()) {
					queryStr = "select distinct grdistrict,grschool,grschyear,grcorlocal,grsection,grsidno, grperiod, " +
					"case when resemester is null or resemester = '' then 'N' else resemester end || " +
					"case when resemester2 is null or resemester2 = '' then 'N' else resemester2 end || " +
					"case when resemester3 is null or resemester3 = '' then 'N' else resemester3 end || " +
					"case when resemester4 is null or resemester4 = '' then 'N' else resemester4 end as terms " +
					", cotype, cnname, cocorcode, cogroup " + 
					" from schedprd, grades LEFT OUTER JOIN resource on grdistrict = redistrict and (grschool = reschool OR grschool = revocschool) and grschyear = reyear and " + 
					"grcorlocal = recourse and resection = grsection " + 
					", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) " + 
					"and codistrict = cndistrict and (coschool = cnschool or coschool = '700') " +
					"where grdistrict = ? and grdistrict = scdistrict and " + SCHOOL_CRITERIA +
					"scschool = ? and grschyear = ? and grschyear = scyear " + 
					"and grsidno = ? and grsidno = scsidno and grcorlocal = sccor " +
					"and grsection in (select distinct resection from resource where reyear = ? " +
					"and redistrict = ? " +
					" and recourse = cocorlocal and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) ";
				} else {
					queryStr = "select distinct grdistrict,grschool,grschyear,grcorlocal,grsection,grsidno, grperiod, " + 
					"case when resemester is null or resemester = '' then 'N' else resemester end || " +
					"case when resemester2 is null or resemester2 = '' then 'N' else resemester2 end || " +
					"case when resemester3 is null or resemester3 = '' then 'N' else resemester3 end || " + 
					"case when resemester4 is null or resemester4 = '' then 'N' else resemester4 end as terms " + 
					", cotype, cnname, cocorcode, cogroup " + 
					" from grades " + 
					" LEFT OUTER JOIN resource on grdistrict = redistrict and (grschool = reschool OR grschool = revocschool) and grschyear = reyear and grcorlocal = recourse " +
					"and resection = grsection " + 
					", courses LEFT OUTER JOIN COURSENAME ON (cnrefid = couuid and cnlang = ?) " +
					"and codistrict = cndistrict and (coschool = cnschool or coschool = '700') " + 
					"where grdistrict = ? and " + SCHOOL_CRITERIA + "grschyear = ? " +
					"and grsidno = ? and grsection in (select distinct resection from resource where reyear = ? " +
					"and redistrict = ? ";
				}
				// Spring-only means semester 3 or 4 is set while neither semester 1 nor 2 is 'Y'.
				queryStr += "and (reschool = grschool or revocschool = grschool) and (resemester3 = 'Y' or resemester4 = 'Y') ";
				// The second closing parenthesis ends the "grsection in (select" subquery opened
				// in either branch, so the conditions added on this line and the one before belong
				// to that subquery.
				queryStr += "and (resemester != 'Y' AND resemester2 != 'Y'))  and recourse = cocorlocal and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) " + _orderBy();
				pstmt = pcldLink.prepareStatement(queryStr, false);
				_bindParams(pstmt, springParams);
				rs = pstmt.executeQuery();
				while(rs.next()) {
					String district = "", school = "", year = "", section = "", sidno = "", course = "", period = "", terms = "", cotype="", cnname="", cocorcode="";
					Vector data = new Vector();
					district = (rs.getString("GRDISTRICT") != null ? rs.getString("GRDISTRICT").trim() : "");
					school = (rs.getString("GRSCHOOL") != null ? rs.getString("GRSCHOOL").trim() : "");
					year = (rs.getString("GRSCHYEAR") != null ? rs.getString("GRSCHYEAR").trim() : "");
					section = (rs.getString("GRSECTION") != null ? rs.getString("GRSECTION").trim() : "");
					sidno = (rs.getString("GRSIDNO") != null ? rs.getString("GRSIDNO").trim() : "");
					course = (rs.getString("GRCORLOCAL") != null ? rs.getString("GRCORLOCAL").trim() : "");
					period = (rs.getString("GRPERIOD") != null ? rs.getString("GRPERIOD").trim() : "");
					terms = (rs.getString("TERMS") != null ? rs.getString("TERMS").trim() : "");
					cotype = (rs.getString("cotype") != null ? rs.getString("cotype").trim() : "");
					cnname = (rs.getString("cnname") != null ? rs.getString("cnname").trim() : "");
					cocorcode = (rs.getString("cocorcode") != null ? rs.getString("cocorcode").trim() : "");
					
					if(terms.equals("NNNN")){
						continue;
					}
					
					// The "(SPRING)" suffix keeps spring-only records apart from records for the
					// same course|terms already in courses.
					data = (Vector)courses.get(course + "(SPRING)" + "|" + terms);
					if(data == null) {
						data = new Vector();
						data.addElement(district);
						data.addElement(school);
						data.addElement(year);
						data.addElement(section);
						data.addElement(sidno);
						data.addElement(course);
						data.addElement(period);
						data.addElement(schedType.equals("8")||schedType.equals("4")?"SPRING TERM CURRICULUM":"");
						data.addElement(cotype);
						data.addElement(cnname);
						data.addElement(cocorcode);
						courses.put(course + "(SPRING)" + "|" + terms, data);
						coursesV.addElement(course + "(SPRING)" + "|" + terms);
					} else {
						if(!data.elementAt(3).toString().contains(section)) {
							String _sections = data.elementAt(3).toString() + "," + section;
							data.setElementAt(_sections, 3);
						}
						if(!data.elementAt(1).toString().contains(school)) {
							String _schools = data.elementAt(1).toString() + "," + school;
							data.setElementAt(_schools, 1);
						}
					}
				}
			}
		} catch(SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if(rs != null) {
				try {
					rs.close();
					rs = null;
				} catch(SQLException ignore) {
					rs = null;
				}
			}
			if(pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch(SQLException ignore) {
					pstmt = null;
				}
			}
		}
		// HashMaps do not keep order, so the Vectors of keys fix the output order. courses rows
		// (including spring) come first, then courses4Sem rows, each in query order.
		for(int index = 0; index < coursesV.size(); index++) {
			String tmpS = coursesV.get(index).toString();
			sections.get_ROWS().addElement((Vector)courses.get(tmpS));
		}
		
		for(int index = 0; index < courses4SemV.size(); index++) {
			String tmpS = courses4SemV.get(index).toString();
			sections.get_ROWS().addElement((Vector)courses4Sem.get(tmpS));
		}
		
		// For PCC or all-enrollment processing, add scheduled sections that are not yet listed.
		if(ProcessPCCGrades() || ProcessAllGrades()) {
			try {
				String SECTION = "", COURSE = "";
				pstmt = pcldLink.prepareStatement("SELECT DISTINCT sccor, scsec  FROM SCHEDPRD WHERE scdistrict = ? AND scschool = ? " +
						"AND scyear = ? AND scsidno = ? AND (scsec != '' AND scsec is not null) ORDER BY SCCOR", false);
				pstmt.setString(1, _district());
				pstmt.setString(2, _school());
				pstmt.setString(3, _year());
				pstmt.setString(4, _sidno());
				rs = pstmt.executeQuery();
				while(rs.next()) {
					SECTION = (rs.getString("SCSEC") != null ? rs.getString("SCSEC").trim() : "");
					COURSE = (rs.getString("SCCOR") != null ? rs.getString("SCCOR").trim() : "");
					try {
						// When beforeFirst() returns false, the section is added without any scan.
						if(sections.beforeFirst()) {
							boolean addEm = true;
							while(sections.next()) {
								Vector tmpV = sections.getRow();
								String d, s,  y, sec, cor;
								d = tmpV.elementAt(0).toString();
								s = tmpV.elementAt(1).toString();
								y = tmpV.elementAt(2).toString();
								sec = tmpV.elementAt(3).toString();
								cor = tmpV.elementAt(5).toString();
								if(d.equals(_district()) && (s.equals(_school()) || cor.equals(COURSE)) && y.equals(_year()) && sec.equals(SECTION)) {
									addEm = false;
									break;
								}
							}
							if(addEm) {
								// A section that is blank after trimming is never added.
								if(!SECTION.isEmpty()) {
								// Only the key columns are filled; the other six stay empty so the
								// row keeps the header's 11 columns.
								Vector data = new Vector();
								data.addElement(_district());
								data.addElement(_school());
								data.addElement(_year());
								data.addElement(SECTION);
								data.addElement(_sidno());
								data.addElement("");
								data.addElement("");
								data.addElement("");
								data.addElement("");
								data.addElement("");
								data.addElement("");
								sections.get_ROWS().addElement(data);
								}
							}
						} else {
							if(!SECTION.isEmpty()) {
							Vector data = new Vector();
							data.addElement(_district());
							data.addElement(_school());
							data.addElement(_year());
							data.addElement(SECTION);
							data.addElement(_sidno());
							data.addElement("");
							data.addElement("");
							data.addElement("");
							data.addElement("");
							data.addElement("");
							data.addElement("");
							sections.get_ROWS().addElement(data);
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			} catch(SQLException sqle) {
				sqle.printStackTrace();
			}
		}

		createSectionGradeRecords(sections);
	}
	
}
