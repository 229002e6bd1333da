/*
 * Builds the rows for a table of regp1 to regp4 counts by school, course group, teacher and
 * course, and fetches the student roster behind one chosen total row. getTablesData queries
 * resource rows joined to courses, filtered by year, district and optional school, grade, course
 * and group lists bound as parameters. It folds adjacent duplicate rows together by summing their
 * four counts, and inserts group, school and grand total rows as the school or group changes. The
 * private helpers split lists, build placeholders, keep running counts in string-valued maps and
 * write the total rows. getRosterData turns a total row's type, school and group back into
 * filters, picks an as-of date no earlier than the calendar start, and hands them to
 * reMastEditorLogic.getRosterForSectionSem. Both public methods answer with one row of error code,
 * permission and data, and return w000084 at once when no permission is given.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scGroupTeaCrsRptLogic {
	/**
	 * Declared with a void return type, so this is an ordinary instance method with an empty body,
	 * and the class keeps Java's default constructor.
	 */
	public void scGroupTeaCrsRptLogic() {
		
	}
	
	/**
	 * Expects tableHeaders to name at least reteacher, recourse, regp1 to regp4, totalgroup and
	 * totalschool, because total rows are filled by looking up those names. Data rows are laid out
	 * by position as school, group, teacher, course, cocorcode, period, grade, four counts,
	 * school, group, whatever the header order. Any exception not caught inside becomes e001487
	 * plus the exception text, and the rows built so far are still returned.
	 */
	public static PamsData getTablesData(HashMap param, Connection con, secAdd SA) {
		PamsData retPD = new PamsData();
		PamsData groupsPD = new PamsData();
		String permS = "NA";
		String errorS = "";
		try {
			Vector headV = new Vector(1,1);
			headV.addElement("errorcode");
			headV.addElement("permission");
			headV.addElement("groupsPD");
			retPD.set_HEADER((Vector)headV.clone());
			if(param.containsKey("permissions")) {
				permS = StringUtil.scrub((String)param.get("permissions"));
			}
			permS = StringUtil.scrub(permS);
			// A missing permissions entry keeps the default NA, which ends the call with w000084
			// and an empty groupsPD before any query runs.
			if(permS.equals("NA")) {
				Vector errV = new Vector(1,1);
				errV.addElement("w000084");
				errV.addElement(permS);
				errV.addElement(groupsPD);
				retPD.set_ROWS((Vector)errV.clone());
				return retPD;
			}
			Vector headsV = new Vector(1,1);
			try {
				// With no tableHeaders the header is empty, so the first group or school change
				// fails its column lookups and the call ends with e001487.
				headsV = (Vector)param.get("tableHeaders");
				if(headsV==null) {
					headsV = new Vector(1,1);
				}
				groupsPD.set_HEADER((Vector)headsV.clone());
			} catch(Exception e) {
				e.printStackTrace();
			}
			String yearS = "";
			String districtS = "";
			String schoolListS = "";
			String courseList = "";
			String groupList = "";
			String grptotallabelS = "";
			String schtotallabelS = "";
			String grandtotallabelS = "";
			String uniquetealabelS = "";
			String uniquecourseslabelS = "";
			if(param.containsKey("year")) { yearS=StringUtil.scrub((String)param.get("year")); }
			if(param.containsKey("district")) { districtS=StringUtil.scrub((String)param.get("district")); }
			if(param.containsKey("schoolList")) { schoolListS=(String)param.get("schoolList"); }
			// A list given as just '' means no filter; an unquoted list goes through formatCSV,
			// while a list already holding quotes is kept as given.
			if(schoolListS.equals("''")) { schoolListS=""; }
			if(!schoolListS.equals("") && !schoolListS.contains("'")) { schoolListS = StringUtil.formatCSV(schoolListS, false); }
			if(param.containsKey("courseList")) { courseList=(String)param.get("courseList"); }
			if(courseList.equals("''")) { courseList=""; }
			if(!courseList.equals("") && !courseList.contains("'")) { courseList = StringUtil.formatCSV(courseList, false); }
			if(param.containsKey("groupList")) { groupList=(String)param.get("groupList"); }
			if(groupList.equals("''")) { groupList=""; }
			if(!groupList.equals("") && !groupList.contains("'")) { groupList = StringUtil.formatCSV(groupList, false); }
			String grades = StringUtil.formatCSV((String)param.get("grades"));
			// grades is read without a containsKey check. Empty quoted entries are removed and a
			// leading comma dropped, so a formatted value of '','05' becomes '05'.
			grades = grades.replaceAll("''", "");
			if(grades.startsWith(",")) {
				grades = grades.substring(1);
			}
			if(param.containsKey("grouplabel")) { grptotallabelS=StringUtil.scrub((String)param.get("grouplabel")); }
			if(param.containsKey("schoollabel")) { schtotallabelS=StringUtil.scrub((String)param.get("schoollabel")); }
			if(param.containsKey("grandlabel")) { grandtotallabelS=StringUtil.scrub((String)param.get("grandlabel")); }
			if(param.containsKey("utealabel")) { uniquetealabelS=StringUtil.scrub((String)param.get("utealabel")); }
			if(param.containsKey("ucourselabel")) { uniquecourseslabelS=StringUtil.scrub((String)param.get("ucourselabel")); }
			
			// distinct on keeps one row per school, group, course, grade, teacher, period and
			// section; a null cogroup is reported as 0.
			String sql = "select distinct on (reschool, cogroup, recourse, regrade, reteacher, reperiod, resection) "+
					"recourse, reperiod,"+
					"case when cogroup is null then 0 else cogroup end as cogroup, regrade, reteacher, "+
					"regp1, regp2, regp3, regp4, reschool, cocorcode,resection "+
					"from resource, courses where reyear = ? and redistrict = ? AND recourseuuid=couuid ";
			// Holds the filter values in the order their placeholders are appended (schools,
			// grades, courses, groups), which is also the order they are bound below.
			Vector listValsV = new Vector(1,1);
			if(!schoolListS.equals("")) {
				// splitSqlList strips the quoting so values are bound as parameters, not pasted
				// into the SQL; a list that yields no values adds no clause.
				Vector valsV = splitSqlList(schoolListS);
				if(valsV.size()>0) {
					sql+="and reschool in ("+sqlPlaceholders(valsV.size())+") ";
					listValsV.addAll(valsV);
				}
			}
			if(!grades.equals("")) {
				Vector valsV = splitSqlList(grades);
				if(valsV.size()>0) {
					sql+=" and regrade in ("+sqlPlaceholders(valsV.size())+") ";
					listValsV.addAll(valsV);
				}
			}
			if(!courseList.equals("") && !courseList.equals("''")) {
				Vector valsV = splitSqlList(courseList);
				if(valsV.size()>0) {
					sql+=" and recourse in ("+sqlPlaceholders(valsV.size())+") ";
					listValsV.addAll(valsV);
				}
			}
			if(!groupList.equals("") && !groupList.equals("''")) {
				Vector valsV = splitSqlList(groupList);
				if(valsV.size()>0) {
					sql+=" and cogroup in ("+sqlPlaceholders(valsV.size())+") ";
					listValsV.addAll(valsV);
				}
			}
			// Courses whose coschool is '700' match any school, others only their own school;
			// courses whose cocomm contains an O are left out.
			sql+="and ((codistrict=?) and (cocomm is null or cocomm not like '%O%') "+
				"and (coschool = '700' or coschool=reschool) and couuid=recourseuuid) ";
			// This order keeps each school's groups together and each group's rows contiguous,
			// which the change detection and the adjacent-duplicate merge below rely on.
			sql += "order by reschool, cogroup, recourse, regrade, reteacher, reperiod";
			PCLDataLink dlink = new PCLDataLink(con);
			PreparedStatement sPS = dlink.prepareStatement(sql, true);
			sql = null;
			// Binding order is 1 year, 2 district, then each list value from 3 up, then district
			// again for codistrict. With two schools and one grade, the last index is 6.
			sPS.setString(1, yearS);
			sPS.setString(2, districtS);
			int pIdx = 3;
			for(int v=0;v<listValsV.size();v++) {
				// Types.OTHER binds the string without naming a fixed SQL type for it.
				sPS.setObject(pIdx++, listValsV.elementAt(v), Types.OTHER);
			}
			sPS.setString(pIdx, districtS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS!=null) {
				sRS.beforeFirst();
				String lastschS="";
				String lastgrpS = "";
				// Unique teachers and course-plus-grade keys are tracked per group, per school and
				// overall; the grand vectors are never reset.
				Vector grpteasV = new Vector(1,1);
				Vector grpcoursesV = new Vector(1,1);
				Vector schteasV = new Vector(1,1);
				Vector schcoursesV = new Vector(1,1);
				Vector grandteasV = new Vector(1,1);
				Vector grandcoursesV = new Vector(1,1);
				// grptotV is one reusable template for every total row, sized to the table header.
				// setTotalRow adds a clone, so later edits leave rows already added unchanged.
				Vector grptotV = new Vector(1,1);
				for(int h=0;h<headsV.size();h++) {
					grptotV.addElement("");
				}
				// Running regp1 to regp4 sums are stored as strings, one map each for group,
				// school and grand level.
				HashMap grptHM = new HashMap();
				HashMap schtHM = new HashMap();
				HashMap grandtHM = new HashMap();
				String schS="";
				String grpS="";
				while(sRS.next()) {
					schS=StringUtil.scrub(sRS.getString("reschool"));
					grpS=StringUtil.scrub(sRS.getString("cogroup"));
					String teaS=StringUtil.scrub(sRS.getString("reteacher"));
					String crsS=StringUtil.scrub(sRS.getString("recourse"));
					String pdS=StringUtil.scrub(sRS.getString("reperiod"));
					String gdS=StringUtil.scrub(sRS.getString("regrade"));
					String ld1S=StringUtil.scrub(sRS.getString("regp1"));
					String ld2S=StringUtil.scrub(sRS.getString("regp2"));
					String ld3S=StringUtil.scrub(sRS.getString("regp3"));
					String ld4S=StringUtil.scrub(sRS.getString("regp4"));
					String corcodeS=StringUtil.scrub(sRS.getString("cocorcode"));
					// A new group, or a new school even with the same group number, closes the
					// previous group. Its total row is labelled with lastgrpS and lastschS, and
					// its teacher, course and count accumulators are reset before the current row
					// is counted.
					if((!lastgrpS.equals("") && !lastgrpS.equals(grpS)) 
							|| ((!lastschS.equals("") && !lastschS.equals(schS)))) {
						groupsPD = setTotalRow(groupsPD, grptotV, grptotallabelS, grpteasV, 
								grpcoursesV, grptHM, headsV, uniquetealabelS, uniquecourseslabelS, lastgrpS, lastschS);
						grptHM.clear();
						// These resets sit outside setTotalRow's own catch, so a header missing
						// any of these names makes indexOf return -1, which throws here and ends
						// the call with e001487.
						grptotV.setElementAt("0", headsV.indexOf("reteacher"));
						grptotV.setElementAt("0", headsV.indexOf("recourse"));
						grptotV.setElementAt("0", headsV.indexOf("regp1"));
						grptotV.setElementAt("0", headsV.indexOf("regp2"));
						grptotV.setElementAt("0", headsV.indexOf("regp3"));
						grptotV.setElementAt("0", headsV.indexOf("regp4"));
						grptotV.setElementAt(grpS, headsV.indexOf("totalgroup"));
						grptotV.setElementAt(schS, headsV.indexOf("totalschool"));
						// A school change also closes the school: its total row follows the group
						// total row, built from the school-level accumulators, which are then
						// cleared.
						if((!lastschS.equals("") && !lastschS.equals(schS))) {
							groupsPD = setTotalRow(groupsPD, grptotV, schtotallabelS, schteasV, 
									schcoursesV, schtHM, headsV, uniquetealabelS, uniquecourseslabelS, lastgrpS, lastschS);
							schtHM.clear();
							schteasV = new Vector(1,1);
							schcoursesV = new Vector(1,1);
							grptotV.setElementAt("0", headsV.indexOf("reteacher"));
							grptotV.setElementAt("0", headsV.indexOf("recourse"));
							grptotV.setElementAt("0", headsV.indexOf("regp1"));
							grptotV.setElementAt("0", headsV.indexOf("regp2"));
							grptotV.setElementAt("0", headsV.indexOf("regp3"));
							grptotV.setElementAt("0", headsV.indexOf("regp4"));
							grptotV.setElementAt(grpS, headsV.indexOf("totalgroup"));
							grptotV.setElementAt(schS, headsV.indexOf("totalschool"));
						}
						grpteasV = new Vector(1,1);
						grpcoursesV = new Vector(1,1);
					}
					// Blank counts become 0 so that the parseInt calls below and in incSemTtl
					// succeed.
					if(ld1S.equals("")) { ld1S="0"; }
					if(ld2S.equals("")) { ld2S="0"; }
					if(ld3S.equals("")) { ld3S="0"; }
					if(ld4S.equals("")) { ld4S="0"; }
					boolean sameRecB = false;
					Vector oldV = new Vector(1,1);
					try {
						// Only the last row added is compared, which works because the sort order
						// puts matching rows next to each other. A row that differs only in
						// resection matches here and has its counts folded into the previous row.
						if(groupsPD.getRowCount()>0) {
							oldV = groupsPD.getRow(groupsPD.getRowCount()-1);
							String es1valS = ld1S;
							String es2valS = ld2S;
							String es3valS = ld3S;
							String es4valS = ld4S;
							// Indexes follow the row layout built below: 0 school, 1 group, 2
							// teacher, 3 course, 5 period, 6 grade. cocorcode at 4 is not
							// compared.
							if(schS.equals(StringUtil.scrub(oldV.elementAt(0).toString())) &&
								grpS.equals(StringUtil.scrub(oldV.elementAt(1).toString())) &&
								teaS.equals(StringUtil.scrub(oldV.elementAt(2).toString())) && 
								crsS.equals(StringUtil.scrub(oldV.elementAt(3).toString())) && 
								pdS.equals(StringUtil.scrub(oldV.elementAt(5).toString())) &&
								gdS.equals(StringUtil.scrub(oldV.elementAt(6).toString()))) {
								es1valS = StringUtil.scrub(oldV.elementAt(7).toString());
								es2valS = StringUtil.scrub(oldV.elementAt(8).toString());
								es3valS = StringUtil.scrub(oldV.elementAt(9).toString());
								es4valS = StringUtil.scrub(oldV.elementAt(10).toString());
								try { // duplicate entry, so combine in 1 row, adding both counts together
									if(es1valS.equals("")) { es1valS = "0"; }
									if(es2valS.equals("")) { es2valS = "0"; }
									if(es3valS.equals("")) { es3valS = "0"; }
									if(es4valS.equals("")) { es4valS = "0"; }
									// Example: a stored regp1 of 12 and an incoming 5 give 17,
									// written back in place as the string 17, whereas new rows
									// hold Integer objects.
									es1valS = String.valueOf(Integer.parseInt(es1valS)+Integer.parseInt(ld1S));
									es2valS = String.valueOf(Integer.parseInt(es2valS)+Integer.parseInt(ld2S));
									es3valS = String.valueOf(Integer.parseInt(es3valS)+Integer.parseInt(ld3S));
									es4valS = String.valueOf(Integer.parseInt(es4valS)+Integer.parseInt(ld4S));
									sameRecB = true;
									oldV.setElementAt(es1valS, 7);
									oldV.setElementAt(es2valS, 8);
									oldV.setElementAt(es3valS, 9);
									oldV.setElementAt(es4valS, 10);
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
					// Only rows with no match become new rows; school and group are repeated in
					// the last two cells.
					if(!sameRecB) {
						Vector sV = new Vector(1,1);
						sV.addElement(schS);
						sV.addElement(grpS);
						sV.addElement(teaS);
						sV.addElement(crsS);
						sV.addElement(corcodeS);
						sV.addElement(pdS);
						sV.addElement(gdS);
						sV.addElement(Integer.parseInt(ld1S));
						sV.addElement(Integer.parseInt(ld2S));
						sV.addElement(Integer.parseInt(ld3S));
						sV.addElement(Integer.parseInt(ld4S));
						sV.addElement(schS);
						sV.addElement(grpS);
						groupsPD.addRow((Vector)sV.clone());
						sV = null;
					}
					oldV = null;
					// Course uniqueness uses course plus grade, so one course taught at grades 05
					// and 06 counts as two.
					if(!grpteasV.contains(teaS)) { grpteasV.addElement(teaS); }
					if(!grpcoursesV.contains(crsS+gdS)) { grpcoursesV.addElement(crsS+gdS); }
					if(!schteasV.contains(teaS)) { schteasV.addElement(teaS); }
					if(!schcoursesV.contains(crsS+gdS)) { schcoursesV.addElement(crsS+gdS); } 
					if(!grandteasV.contains(teaS)) { grandteasV.addElement(teaS); }
					if(!grandcoursesV.contains(crsS+gdS)) { grandcoursesV.addElement(crsS+gdS); }
					// Every row, merged or not, adds its four counts at all three levels, so the
					// totals equal the sums of the displayed rows.
					grptHM = incrementHMTotal(grptHM, ld1S, ld2S, ld3S, ld4S);
					schtHM = incrementHMTotal(schtHM, ld1S, ld2S, ld3S, ld4S);
					grandtHM = incrementHMTotal(grandtHM, ld1S, ld2S, ld3S, ld4S);
					lastgrpS = grpS;
					lastschS = schS;
				}
				// After the last row, the final group, school and grand totals are added in that
				// order, all labelled with the last row's grpS and schS. With no rows the count
				// maps are empty, parseInt of a null fails inside setTotalRow, and no total rows
				// are added.
				try {
					groupsPD = setTotalRow(groupsPD, grptotV, grptotallabelS, grpteasV, 
							grpcoursesV, grptHM, headsV, uniquetealabelS, uniquecourseslabelS, grpS, schS);
					
					groupsPD = setTotalRow(groupsPD, grptotV, schtotallabelS, schteasV, 
							schcoursesV, schtHM, headsV, uniquetealabelS, uniquecourseslabelS, grpS, schS);
					
					groupsPD = setTotalRow(groupsPD, grptotV, grandtotallabelS, grandteasV, 
							grandcoursesV, grandtHM, headsV, uniquetealabelS, uniquecourseslabelS, grpS, schS);
				} catch(Exception e) {
					e.printStackTrace();
				}
				lastschS = null;
				lastgrpS = null;
				grpteasV = null;
				grpcoursesV = null;
				schteasV = null;
				schcoursesV = null;
				grandteasV = null;
				grandcoursesV = null;
				grptotV = null;
			}
			// Each close has its own catch, so a failure closing the statement doesn't skip
			// closing the result set.
			try {
				sPS.close(); sPS = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
			try {
				sRS.close(); sRS = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
			headsV = null;
		} catch(Exception e) {
			errorS = "e001487"+e.toString();
			e.printStackTrace();
		}
		// The answer row is built even after an exception, so callers still get the error code,
		// the permission and whatever rows were collected.
		try {
			Vector errV = new Vector(1,1);
			errV.addElement(errorS);
			errV.addElement(permS);
			errV.addElement(groupsPD);
			retPD.set_ROWS((Vector)errV.clone());
		} catch(Exception e) {
			errorS = "e001487"+e.toString();
			e.printStackTrace();
		}
		return retPD;
	}
	
	/**
	 * Unlike getTablesData, every filter is read from param with no containsKey check, so a
	 * missing key leaves a null that throws and gives e002372. totaltype is matched against the
	 * schoollabel and grandlabel params, the titles setTotalRow writes into column 0 of total
	 * rows.
	 */
	public static PamsData getRosterData(HashMap param, Connection con, secAdd SA) {
		PamsData retPD = new PamsData();
		PamsData rosterdataPD = new PamsData();
		String errorS = "";
		String permS = "NA";
		Vector scortitlesV = new Vector(1,1);
		Vector headV = new Vector(1,1);
		try { 
			headV.addElement("lastname");
			headV.addElement("firstname");
			headV.addElement("grade");
			headV.addElement("race");
			headV.addElement("blno");
			headV.addElement("sidno");
			headV.addElement("homeroom");
			headV.addElement("district");
			headV.addElement("school");
			headV.addElement("sisschool");
			headV.addElement("teacher");
			headV.addElement("section");
			headV.addElement("classperiod");
			headV.addElement("stateid");
			headV.addElement("coursename");
			headV.addElement("coursegrade");
			headV.addElement("tgroup");
			rosterdataPD.set_HEADER((Vector)headV.clone());
		} catch(Exception e) { e.printStackTrace(); }
		try {
			Vector retheadV = new Vector(1,1);
			retheadV.addElement("errorcode");
			retheadV.addElement("permission");
			retheadV.addElement("rosterdataPD");
			retPD.set_HEADER((Vector)retheadV.clone());
			retheadV = null;
			if(param.containsKey("permissions")) {
				permS = StringUtil.scrub((String)param.get("permissions"));
			}
			permS = StringUtil.scrub(permS);
			if(permS.equals("NA")) {
				Vector errV = new Vector(1,1);
				errV.addElement("w000084");
				errV.addElement(permS);
				errV.addElement(rosterdataPD);
				retPD.set_ROWS((Vector)errV.clone());
				return retPD;
			}
			String schoolYearS = (String)param.get("year");
			String districtS = (String)param.get("district");
			String schoolListS = (String)param.get("schoolList");
			String grades = (String)param.get("grades");
			String courseList = (String)param.get("courseList");
			String groupList = (String)param.get("groupList");
			String grptotallabelS = (String)param.get("grouplabel");
			String schtotallabelS = (String)param.get("schoollabel");
			String grandtotallabelS = (String)param.get("grandlabel");
			String uniquetealabelS = (String)param.get("utealabel");
			String uniquecourseslabelS = (String)param.get("ucourselabel");
			String rowvalueS = (String)param.get("totaltype");
			String fieldNameS = (String)param.get("semester");
			String loadcntS = (String)param.get("loadcnt");
			String rowschS = (String)param.get("rowsch");
			String groupS = (String)param.get("group");
			String countryS = (String)param.get("country");
			// For a school total the roster covers every group in groupList; for a grand total it
			// also covers every school in schoolList, instead of only the row's own group and
			// school.
			if(rowvalueS.equals(schtotallabelS) || rowvalueS.equals(grandtotallabelS)) {
				groupS = groupList;
			}
			if(rowvalueS.equals(grandtotallabelS)) {
				rowschS = schoolListS;
			}
			// The number comes from the last character of semester, so regp3 gives 3; a value not
			// ending in a digit leaves 0.
			int gpI = 0;
			try {
				gpI = Integer.parseInt(fieldNameS.substring(fieldNameS.length()-1).trim());	
			} catch(Exception e) { e.printStackTrace(); }
			if(rowschS.equals("''")) { rowschS = ""; }
			if(!rowschS.equals("") && !rowschS.contains("'")) { rowschS=StringUtil.formatCSV(rowschS, false); }
			if(groupS.equals("''")) { groupS = ""; }
			if(!groupS.equals("") && !groupS.contains("'")) { groupS=StringUtil.formatCSV(groupS, false); }
			if(schoolListS.equals("''")) { schoolListS=""; }
			if(!schoolListS.equals("") && !schoolListS.contains("'")) { schoolListS = StringUtil.formatCSV(schoolListS, false); }
			if(courseList.equals("''")) { courseList=""; }
			if(!courseList.equals("") && !courseList.contains("'")) { courseList = StringUtil.formatCSV(courseList, false); }
			if(groupList.equals("''")) { groupList=""; }
			if(!groupList.equals("") && !groupList.contains("'")) { groupList = StringUtil.formatCSV(groupList, false); }
			// coursessqlgradesS is the grade list with every quote removed, so '05','06' becomes
			// 05,06.
			String coursessqlgradesS = "";
			if(grades.equals("''")) { grades=""; }
			if(!grades.equals("")) {
				if(!grades.contains("'")) {
					grades = StringUtil.formatCSV(grades,false);
				}
				coursessqlgradesS = grades.replaceAll("'", "");
			}
			PCLDataLink dlink = new PCLDataLink(con);
			Date currentdateD = new Date();
			Date startD = new Date();
			// The calendar school is the row's single school, or 700 when there is none or there
			// are several; quote and backtick characters are stripped before the lookup.
			try { // fill startD from setupvalue table if there is one
				String calschS = rowschS;
				if(calschS.equals("") || calschS.contains(",")) {
					calschS = "700";
				}
				calschS = calschS.replaceAll("'", "");
				calschS = calschS.replaceAll("`", "");
				HashMap map = new HashMap();
				map.put("year", schoolYearS);
				map.put("district", districtS);
				map.put("school",calschS);
				PamsData pd = SetupValue.getCalendarStartDate(dlink.getConnection(), map, SA);
				map = null;
				// The start date sits two levels deep: a StartDate PamsData inside the result,
				// then a startDate Date inside that. Any failure along the way keeps today's date.
				Vector dateV = pd.getRow(pd.get_HEADER().indexOf("StartDate"));
				PamsData datePD = (PamsData)dateV.elementAt(pd.get_HEADER().indexOf("StartDate"));
				dateV = null;
				Vector startdateV = datePD.getRow(datePD.get_HEADER().indexOf("startDate"));
				startD = (Date)startdateV.elementAt(datePD.get_HEADER().indexOf("startDate"));
				startdateV = null;
			} catch(Exception e) { e.printStackTrace(); }
			if(startD==null) { startD = new Date(); }
			String asofdateS = "";
			if(currentdateD != null) {
				try {
				    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				    asofdateS = StringUtil.scrub(sdf.format(currentdateD));
				    sdf = null;
				} catch(Exception gdate) {
				    gdate.printStackTrace();
				    asofdateS = "";
				}
			}
			// useDateD ends up as the later of today and the calendar start date.
			Date useDateD = currentdateD;
			try {
				if(currentdateD.before(startD)) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					asofdateS = StringUtil.scrub(sdf.format(startD));
					sdf = null;
					useDateD = startD;
				}
			} catch(Exception e) { e.printStackTrace(); }
			// An empty row school falls back to the whole school list.
			String sqlschoolsS = rowschS;
			if(sqlschoolsS.equals("")) {
				sqlschoolsS = schoolListS;
			}
			Vector schlistV = new Vector(1,1);
			try {
				String[] schs = sqlschoolsS.split(",");
				for(int s=0;s<schs.length;s++) {
					String schnumS = schs[s];
					if(!schnumS.equals("")) {
						String pschS = schnumS.replaceAll("'", "");
						schlistV.addElement(pschS);
					}
				}
				schs = null;
			} catch(Exception e) { e.printStackTrace(); }
			// The report's filters travel to the roster call in extrasHM, along with a
			// forGrpTeaCourseReportBool flag set to true.
			reMastEditorLogic rlogic = new reMastEditorLogic();
			HashMap extrasHM = new HashMap();
			extrasHM.put("forGrpTeaCourseReportBool", true);
			extrasHM.put("sqlschoolsS", sqlschoolsS);
			extrasHM.put("coursessqlgradesS", coursessqlgradesS);
			extrasHM.put("countryS", countryS);
			extrasHM.put("courseList", courseList);
			extrasHM.put("groupS", groupS);
			extrasHM.put("grades", grades);
			rosterdataPD = rlogic.getRosterForSectionSem(
					schoolYearS, "resource", "", districtS, 
	 				"", gpI, true, useDateD, dlink, false, extrasHM);			
		} catch(Exception e) {
			errorS = "e002372"+e.toString();
			e.printStackTrace();
		}
		// As in getTablesData, the answer row is built after any exception so that the error code
		// reaches the caller.
		try {
			Vector errV = new Vector(1,1);
			errV.addElement(errorS);
			errV.addElement(permS);
			errV.addElement(rosterdataPD);
			retPD.set_ROWS((Vector)errV.clone());
		} catch(Exception e) { e.printStackTrace(); }		
		return retPD;
	}
	
	/**
	 * Fills the shared template grptotV for one total row and adds a clone to groupsPD, which it
	 * changes in place and also returns. Column 0 gets the title; 3 unique teachers and 2
	 * course-grade keys give "3 " plus uniquetealabelS and "2 " plus uniquecourseslabelS. A
	 * missing header name or count key throws inside the catch, so no row is added, but cells
	 * already written stay in the template.
	 */
	private static PamsData setTotalRow(PamsData groupsPD, Vector grptotV, String titleS, Vector teasV, 
			Vector coursesV, HashMap grptHM, Vector headsV, String uniquetealabelS, String uniquecourseslabelS, 
			String groupS, String schoolnumS) {
		PamsData rPD = groupsPD;
		try {
			grptotV.setElementAt(titleS, 0);
			grptotV.setElementAt(
					String.valueOf(teasV.size())+" "+uniquetealabelS, 
					headsV.indexOf("reteacher"));
			grptotV.setElementAt(
					String.valueOf(coursesV.size())+" "+uniquecourseslabelS, 
					headsV.indexOf("recourse"));
			grptotV.setElementAt(
					Integer.parseInt((String)grptHM.get("regp1")), 
					headsV.indexOf("regp1"));
			grptotV.setElementAt(
					Integer.parseInt((String)grptHM.get("regp2")), 
					headsV.indexOf("regp2"));
			grptotV.setElementAt(
					Integer.parseInt((String)grptHM.get("regp3")), 
					headsV.indexOf("regp3"));
			grptotV.setElementAt(
					Integer.parseInt((String)grptHM.get("regp4")), 
					headsV.indexOf("regp4"));
			grptotV.setElementAt(groupS, headsV.indexOf("totalgroup"));
			grptotV.setElementAt(schoolnumS, headsV.indexOf("totalschool"));
			rPD.addRow((Vector)grptotV.clone());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rPD;
	}
	/**
	 * Splits a comma list into bare values. Blank entries are skipped, and one pair of surrounding
	 * single quotes is removed with doubled quotes inside undone, so 'A''B', '05' gives A'B and
	 * 05.
	 */
	private static Vector splitSqlList(String listS) {
		Vector valsV = new Vector(1,1);
		String[] parts = listS.split(",");
		for(int i=0;i<parts.length;i++) {
			String v = parts[i].trim();
			if(v.equals("")) { continue; }
			if(v.length()>=2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length()-1).replace("''", "'");
			}
			valsV.addElement(v);
		}
		return valsV;
	}
	/**
	 * Returns count question marks joined by commas, so 3 gives ?,?,? and 0 gives an empty string;
	 * the callers here only use it for non-empty lists.
	 */
	private static String sqlPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<count;i++) {
			if(i>0) { sb.append(","); }
			sb.append("?");
		}
		return sb.toString();
	}
	/**
	 * Adds one row's four counts to the map in place. Each key goes through its own incSemTtl
	 * call, so one unparsable count doesn't stop the others.
	 */
	private static HashMap incrementHMTotal(HashMap incHM, String ld1S, String ld2S, String ld3S, String ld4S) {
		HashMap rHM = incHM;
		try {
			rHM = incSemTtl(rHM, "regp1", ld1S);
			rHM = incSemTtl(rHM, "regp2", ld2S);
			rHM = incSemTtl(rHM, "regp3", ld3S);
			rHM = incSemTtl(rHM, "regp4", ld4S);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rHM;
	}
	/**
	 * Parses the count, adds any stored value and stores the sum back as a string, so a stored 10
	 * plus 7 gives 17. If either value fails to parse, the map keeps its old entry.
	 */
	private static HashMap incSemTtl(HashMap inrHM, String keyS, String semcntS) {
		HashMap rHM = inrHM;
		try {
			int newcntI = Integer.parseInt(semcntS);
			if(rHM.containsKey(keyS)) {
				newcntI+= Integer.parseInt((String)rHM.get(keyS));
			}
			rHM.put(keyS, String.valueOf(newcntI));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rHM;
	}
}
