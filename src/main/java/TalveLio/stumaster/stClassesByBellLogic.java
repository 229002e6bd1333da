/*
 * Produces a table listing, for each scheduled class period of each active student, the school,
 * student id, name, site, course, semester, start and end period, and start and end clock times as
 * of a given date. The entry point hands off to buildTableData, which builds one SQL query from
 * the request filters and walks its result. For each row it gets period times from the bell table
 * through buildBellSched, and the section's own day times, length and site from the resource table
 * through buildResourceRec. Both lookups are cached in maps within one call, so repeated school
 * and grade or school and section pairs hit the database once. Section times win over bell times,
 * and an error in the main loop is logged and yields the rows built so far.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls; every cache lives inside one
 * buildTableData call.
 */
public class stClassesByBellLogic {

	/**
	 * Returns an empty PamsData unless the request map carries a BuildTableData key, whatever its
	 * value; only then is the report built.
	 */
	public static PamsData stClassesByBellList(Connection con, HashMap param, secAdd add){
		PamsData result = new PamsData();

		if (param.containsKey("BuildTableData")){
			result = buildTableData(con,param,add);
		}

		return result;
	}

	/**
	 * Each request value is read in its own try, so a missing or non-String value falls back to a
	 * default instead of stopping the report. Year and district fall back to the secAdd values,
	 * list filters to the marker "''" meaning no filter, and the sped and 504 switches to All.
	 */
	private static PamsData buildTableData(Connection con, HashMap param, secAdd sa){
		SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat usDateFormat = new SimpleDateFormat("MM/dd/yyyy");
		// Marker compared against each formatted list below; a list equal to it adds no condition
		// to the query.
		String emptyValue = "''";
		PamsData table = new PamsData();
		// Column names in the order each row vector is filled at the end of the loop; keep the two
		// in step when adding a column.
		Vector header = new Vector();
		header.addElement("stschool");
		header.addElement("stsidno");
		header.addElement("name");
		header.addElement("scschool");
		header.addElement("sccourse");
		header.addElement("semester");
		header.addElement("startPeriod");
		header.addElement("startTime");
		header.addElement("endPeriod");
		header.addElement("endTime");
		//Vector of Vectors that will hold the rows of data
		Vector data = new Vector();
		//initialize the data Link
		PCLDataLink dlink = new PCLDataLink(con);
		try{
			boolean useSped = false;
			boolean includeSped = false;
			boolean use504 = false;
			boolean include504 = false;
			String year;
			try{
				year = StringUtil.scrub((String) param.get("year"));
			}catch (Exception e){
				year = sa.getCurrentYear();
			};
			String district;
			try{
				district = StringUtil.scrub((String) param.get("district"));
			}catch (Exception e){
				district = sa.getDistrict();
			}
			String schoolList;
			try{
				schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
			}catch (Exception e){
				schoolList = emptyValue;
			}
			String gradeList;
			try{
				gradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grades")));
			}catch (Exception e){
				gradeList = emptyValue;
			}
			String ethnicList;
			try{
				ethnicList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic")));				
			}catch (Exception e){
				ethnicList = emptyValue;
			}
			String genderList;
			try{
				genderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender")));				
			}catch (Exception e){
				genderList = emptyValue;
			}

			String showSped;
			try{
				showSped = StringUtil.scrub((String) param.get("showSped"));
			}catch (Exception e){
				showSped = "All";
			}
			String show504;
			try{
				show504 = StringUtil.scrub((String) param.get("show504"));
			}catch (Exception e){
				show504 = "All";
			}
			// Any value other than All turns the filter on. A value containing Only keeps just the
			// flagged students, and any other value keeps just the unflagged ones.
			if (!showSped.equalsIgnoreCase("All")){
				useSped = true;
				if (showSped.contains("Only")){
					includeSped = true;
				}
			}
			if (!show504.equalsIgnoreCase("All")){
				use504 = true;
				if (show504.contains("Only")){
					include504 = true;
				}
			}
			String showRemote;
			try{
				showRemote = StringUtil.scrub((String) param.get("showRemote"));
			}catch (Exception e){
				showRemote = "";
			}
			boolean remoteOnly = false;
			// Only the exact lowercase text true turns on the remote filter; anything else,
			// including a missing value, leaves it off.
			if (showRemote.equals("true")){
				remoteOnly = true;
			}
			
			Date asofDate = null;
			try{
				// A value of the wrong type lands in the catch and uses today; a missing key gives
				// null, which is handled just below.
				asofDate = (Date) param.get("asofdate");
			}catch (Exception e){
				//well... if there isn't an asofdate passed in then set it to today's date
				asofDate = new Date();
			}
			//if there is a date passed in but it is null, you would need to check.
			if (asofDate == null){
				asofDate = new Date();
			}
			GregorianCalendar reportDateCal = new GregorianCalendar();
			reportDateCal.setTime(asofDate);
			//day of week: 1 - sunday, 2 - monday etc...
			int dayOfWeek = reportDateCal.get(GregorianCalendar.DAY_OF_WEEK);
			
			// Keeps students who entered on or before the report date and have either no leave
			// date or one after it; the same clause is reused inside the remote subqueries.
			String activeOnlyS = "and (stedate is null or stedate <= '" + isoDateFormat.format(asofDate) + "') "
			+ "and (stldate is null or stldate > '" + isoDateFormat.format(asofDate) + "') ";
			
			// The two tables are joined by conditions appended near the end of the query, so every
			// clause added in between must start with and.
			String query =
				"select stlname, stfname, stmidname, stsidno, stgrade, stschool, scschool, sccor, scsec, " +
				"scdow, scgrdprd, scclsprd from stu0001, schedprd where styear = '" + year + "' and stdistrict = '" + district + "' "
				+ activeOnlyS;
			//if we are doing multiple schools include them
			if (!remoteOnly && !schoolList.equals(emptyValue)){
				query += "and stschool in (" + schoolList + ") ";
			}

			// Restricts students to those scheduled in a section whose resource row is marked
			// remote for the year. Without a school list, the site school must equal the resource
			// school; with one, sections are limited to resource rows of those schools in this
			// district. The parentheses appended after the branch close the nesting opened in both
			// branches.
			if (remoteOnly){
			    query += " and (";
			    if (schoolList.equals("''")){
				query = query + " (styear = '" + year + "' and stsidno in (select distinct scsidno from stu0001, " +
					"schedprd,resource where styear = scyear and scyear=reyear and reyear = '" + year + "'" +
					" and stdistrict = scdistrict and scdistrict=redistrict and redistrict=revocdistrict" +
					" and stschool = scschool and scschool = reschool and revocschool = reschool and" +
					" stsidno = scsidno and resection = scsec and resection in (select distinct resection" +
					" from resource where reyear = '" + year + "' and reisremote = true) " + activeOnlyS;
			    }else{
				query = query + 
					" (styear = '" + year + "' and stsidno in (select distinct scsidno from stu0001, " +
					"schedprd,resource where styear = scyear and scyear=reyear and reyear = '" + year + "'" +
					" and stdistrict = scdistrict and scdistrict=redistrict and redistrict='" + district + "'" +
					" and stschool = scschool and scschool = reschool and revocdistrict='" + district + "'" +
					" and revocschool in (" + schoolList + ") and resection = scsec and stsidno = scsidno"+
					" and resection in (select distinct resection from resource where reyear = '" + year + "'" +
					" and redistrict='" + district+"' and reschool in (" + schoolList + ") " +					
					" and reisremote = true) " + activeOnlyS;
			    }
			    query = query + "))) ";
			}

			//if we are doing multiple genders, include them
			if (!genderList.equals(emptyValue)){
				query += "and stgender in (" + genderList + ") ";
			}
			//if we are doing multiple ethnics, including undefined students, include around them
			if (!ethnicList.equals("''") && ethnicList.startsWith("''")){
				query += "and (stethnic in (" + ethnicList + ") or stethnic is null) ";
			}
			//if we are doing multiple ethnics, but not including undefinted students, include them
			else if (!ethnicList.equals("''")){
				query += "and stethnic in (" + ethnicList + ") ";
			}
			//i think in other programs there might be an issue about pre-school or undefined grades
			//so if undefined grades are included it will account for that.
			//if we are doing multiple grades, including undefined students, include around them
			if (!gradeList.equals("''") && gradeList.startsWith("''")){
				query += "and (stgrade in (" + gradeList + ") or stgrade is null) ";
			}
			//if we are doing multiple grades, but not including undefined students, include them
			else if (!gradeList.equals("''")){
				query += "and stgrade in (" + gradeList + ") ";
			}
			
			// Rows with no class period are dropped here. The rest are sorted by school, student
			// name, semester and period, so each student's classes come out together and in period
			// order.
			query += "and scyear = styear and scdistrict = stdistrict and scschool = stschool and scsidno = stsidno and " +
			"(scclsprd is not null and scclsprd != '') ";
			//order by clause
			query += "order by stschool asc, stlname, stfname, stmidname, scgrdprd, scclsprd asc";
			
			//maps to hold bell and resource data incase multiple students have same values
			//don't have to do the same query over and over.
			HashMap bellMap = new HashMap();
			// Key is the school code joined with the section; value is the map from
			// buildResourceRec, which may be empty when no resource row exists.
			HashMap sectionTimeMap = new HashMap();
			
			ResultSet rs = dlink.executeQuery(query);
			// first() only tests for an empty result. beforeFirst then rewinds so the while loop
			// starts at the first row, which needs a scrollable ResultSet from the data link.
			if (rs.first()){
				if (getDebug()){
					System.out.println(query);
				}
				
				rs.beforeFirst();

				//{ School, SSID, Student Name, VocSite, Course, Sem, PrdStart, timeStart, PrdEnd, TimeEnd }
				isSped spedLookup = null;
				// The sped and 504 lookups are built once, only when their filter is on, and are
				// then queried for each student.
				if (useSped){
					spedLookup = new isSped(asofDate, con);
				}
				is504 lookup504 = null;
				if (use504){
					lookup504 = new is504(asofDate, con, district);
				}
				while (rs.next()){
					Vector row = new Vector();
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					String name = StringUtil.scrub(rs.getString("stlname")) + ", " +
						StringUtil.scrub(rs.getString("stfname"));
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					if (useSped){
						// With includeSped the row is skipped unless the student was sped on the
						// report date; without it the row is skipped when the student was. The 504
						// check below follows the same pattern.
						if ((includeSped && !spedLookup.wasSpedStudent(sidno, usDateFormat.format(asofDate))) ||
								(!includeSped && spedLookup.wasSpedStudent(sidno, usDateFormat.format(asofDate)))){
							//next record
							continue;
						}
					}
					if (use504){
						if ((include504 && !lookup504.is504(sidno)) ||
								(!include504 && lookup504.is504(sidno))){
							//next record
							continue;
						}
					}
					String course = StringUtil.scrub(rs.getString("sccor"));
					String semester = StringUtil.scrub(rs.getString("scgrdprd"));
					String startPeriod = StringUtil.scrub(rs.getString("scclsprd"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					String section = StringUtil.scrub(rs.getString("scsec"));
					// Rows missing a period, section or semester add nothing to the report;
					// skipping them also keeps parseInt below from seeing an empty period.
					if (startPeriod.equals("") || section.equals("") || semester.equals("")){
						continue;
					}
					HashMap prdMap = new HashMap();
					//get bell sched
					
					if (bellMap.containsKey(stschool + grade)){
						prdMap = (HashMap) bellMap.get(stschool + grade);
					}else{
						prdMap = buildBellSched(dlink, year, district, stschool, grade, asofDate, dayOfWeek, sa);
						bellMap.put(stschool + grade, prdMap);
					}
					
					HashMap courseMap = new HashMap();
					//get course schedule
					if (sectionTimeMap.containsKey(stschool + section)){
						courseMap = (HashMap) sectionTimeMap.get(stschool + section);
					}else{
						courseMap = buildResourceRec(dlink, year, district, stschool, section, asofDate, dayOfWeek, sa);
						sectionTimeMap.put(stschool + section, courseMap);
					}
					// The default site is the district followed by the school code, the same form
					// buildResourceRec builds from the vocational district and school.
					String site = district + stschool;
					if (courseMap.containsKey("site")){
						site = StringUtil.scrub((String) courseMap.get("site"));
					}
					// A period that is not a number throws here. The outer catch logs it, and the
					// rows gathered so far are still returned.
					int startPrd = Integer.parseInt(startPeriod);
					String startTime = "";
					String endTime = "";
					// A missing or non-positive length counts as one period, so the end period
					// equals the start period.
					int length = 1;
					if (courseMap.containsKey("length")){
						length = (Integer) courseMap.get("length");
					}
					if (length < 1){
						length = 1;
					}
					
					if (courseMap.containsKey("startTime")){
						startTime = StringUtil.scrub((String) courseMap.get("startTime"));
					}
					if (courseMap.containsKey("endTime")){
						endTime = StringUtil.scrub((String) courseMap.get("endTime"));
					}
					//see if bell schedule has a value for a time and if the course
					//schedule did not specify a time, then use the value
					//in the bell sched. Otherwise let the course sched worry about
					//putting in a value and if they leave it blank then it won't
					//overwrite the bell logic.
					if (prdMap.containsKey("prd" + startPrd + "start") &&
							startTime.equals("")){
						startTime = StringUtil.scrub((String) prdMap.get("prd" + startPrd + "start"));
					}
					// A blank section end time falls back to the bell end of the last period
					// covered. For example, a class starting in period 3 with length 2 uses
					// prd4end and reports end period 4; with length 1 it uses prd3end.
					if (endTime.equals("")){
						//if you are not in a double period
						if (length == 1 && endTime.equals("")){
							if (prdMap.containsKey("prd" + startPrd + "end")){
								endTime = StringUtil.scrub((String) prdMap.get("prd" + startPrd + "end"));
							}
						}else{
							int lastPrd = startPrd + (length - 1);
							if (prdMap.containsKey("prd" + lastPrd + "end")){
								endTime = StringUtil.scrub((String) prdMap.get("prd" + lastPrd + "end"));
							}
						}
					}
					
					//{ School, SSID, Student Name, VocSite, Course, Sem, PrdStart, timeStart, PrdEnd, TimeEnd }
					row.addElement(stschool);
					row.addElement(sidno);
					row.addElement(name);
					row.addElement(site);
					row.addElement(course);
					row.addElement(semester);
					row.addElement(startPrd);
					row.addElement(startTime);
					// The end period is derived the same way as lastPrd above, so the reported
					// period matches the bell time chosen.
					row.addElement(startPrd + (length - 1));
					row.addElement(endTime);
					
					data.addElement(row);
				}//next
			}
		}catch (Exception e){
			miscLogFile.log(sa.getUserName(),"stClassesByBellList.buildTableData()","Error trying to build the main table data.");
			miscLogFile.logStackTrace(sa.getUserName(),"stClassesByBellList.buildTableData()",e.getMessage(), e.getStackTrace());
		}
		//Lets add on the table headers and the table rows.
		table.set_HEADER(header);
		//set the table data
		table.set_ROWS(data);
		
		return table;
	}

	//{ beddrom, bepd1start, bepd1end, bepd1minutes, bepd1label, bepd2start, bepd2end, bepd2minutes,
	//bepd2label, bepd3start, bepd3end, bepd3minutes, bepd3label, bepd4start, bepd4end, bepd4minutes,
	//bepd4label, bepd5start, bepd5end, bepd5minutes, bepd5label, bepd6start, bepd6end, bepd6minutes,
	//bepd6label, bepd7start, bepd7end, bepd7minutes, bepd7label, bepd8start, bepd8end, bepd8minutes,
	//bepd8label, bepd9start, bepd9end, bepd9minutes, bepd9label, bepd10start, bepd10end,
	//bepd10minutes, bepd10label, bepd11start, bepd11end, bepd11minutes, bepd11label, bepd12start,
	//bepd12end, bepd12minutes, bepd12label, bepd13start, bepd13end, bepd13minutes, bepd13label,
	//bepd14start, bepd14end, bepd14minutes, bepd14label, bepd15start, bepd15end, bepd15minutes,
	//bepd15label, bepd16start, bepd16end, bepd16minutes, bepd16label }
	private static HashMap buildBellSched(PCLDataLink dlink, String year, String district,
			String school, String grade, Date asofDate, int dayOfWeek, secAdd sa){
		// Returns a map with keys prd1start through prd16end holding the bell times for the
		// school, grade and date; it stays empty when no bell row matches or an error occurs.
		HashMap prdMap = new HashMap();
		String includeDay = "";
		String asofText = new SimpleDateFormat("yyyy-MM-dd").format(asofDate);
		// Maps the calendar day to the bell table's include flag for that day; Sunday (1) and any
		// other value use the Monday flag.
		if (dayOfWeek == 2){
			includeDay = " and beincludemon is true ";
		}else if (dayOfWeek == 3){
			includeDay = " and beincludetue is true ";
		}else if (dayOfWeek == 4){
			includeDay = " and beincludewed is true ";
		}else if (dayOfWeek == 5){
			includeDay = " and beincludethu is true ";
		}else if (dayOfWeek == 6){
			includeDay = " and beincludefri is true ";
		}else if (dayOfWeek == 7){
			includeDay = " and beincludesat is true ";
		}else if (dayOfWeek == 1){
			includeDay = " and beincludemon is true ";
		}else{
			//the day of week wasn't set right or it wasn't set at all?
			//we're going to assume monday...
			includeDay = " and beincludemon is true ";
		}
		
		try{
			// Bell rows are matched by year, district, school, a grade range read as numbers, and
			// a date range around the report date. When several match, ordering by bedatefrom puts
			// the earliest start first, and only that row is used.
			String query = 
				"select * from bell where beyear = '" + year + "' and bedistrict = '" + district + "' and " + 
				"beschool = '" + school + "' " +
				"and to_number(begdthru,'00') >= '" + grade + "' and to_number(begdfrom,'00') <= '" + grade + "' " +
				"and (bedatefrom <= '" + asofText + "' and bedatethru >= '" + asofText + "')" + includeDay + " order by bedatefrom";
	
			ResultSet rs = null;
			boolean found = false;
			// A grade that to_number cannot compare makes this query fail; the inner catch treats
			// that like no match, so the second query can still run.
			try{
				rs = dlink.executeQuery(query);
				found = rs != null && rs.first();
			}catch (Exception e){
				//a grade that is not a number can't be matched to the grade range,
				//so fall through to the query without the grade range.
				found = false;
			}
			if (found){
				// Periods 1 to 16 are copied, following the bepd columns of the bell table, and
				// each value passes through StringUtil.scrub before it is stored.
				for (int i = 1; i < 17; i++){
					prdMap.put("prd" + i +"start", StringUtil.scrub(rs.getString("bepd" + i + "start")));
					prdMap.put("prd" + i +"end", StringUtil.scrub(rs.getString("bepd" + i + "end")));	
				}
			}else{
				//days of the week aren't set up for the date or there isn't a start date and end date
				//already configured.
				query = 
					"select * from bell where beyear = '" + year + "' and bedistrict = '" + district + "' and " + 
					"beschool = '" + school + "' " +
					"and (bedatefrom <= '" + asofText + "' and bedatethru >= '" + asofText + "')" + includeDay + " order by bedatefrom";
				rs = dlink.executeQuery(query);
				if (rs.first()){
					for (int i = 1; i < 17; i++){
						prdMap.put("prd" + i +"start", StringUtil.scrub(rs.getString("bepd" + i + "start")));
						prdMap.put("prd" + i +"end", StringUtil.scrub(rs.getString("bepd" + i + "end")));	
					}
				}
			}
		}catch (Exception e){
			miscLogFile.log(sa.getUserName(),"stClassesByBellList.buildBellSched()",
					"Error trying to build the bell schedule.");
			miscLogFile.logStackTrace(sa.getUserName(),"stClassesByBellList.buildBellSched()",e.getMessage(), e.getStackTrace());
		}
		return prdMap;
	}
	
	private static HashMap buildResourceRec(PCLDataLink dlink, String year, String district,
			String school, String section, Date asofDate, int dayOfWeek, secAdd sa){
		// Returns a map with length and site, plus startTime and endTime when the section meets on
		// the report day within its date range; with no resource row the map stays empty.
		HashMap sectionMap = new HashMap();
		/* ************ hows data is going to come in; so i dont forget without having
		 * to come back to this file. Leave this here if you want because might help
		 * to fix the code below.
		 * { reschool, revocschool, revocdistrict, renumperiods, remon, remonstarthour,
		 * remonstartmin, remonendhour, remonendmin, remondowstartdate, remondowenddate,
		 * retue, retuestarthour, retuestartmin, retuesendhour, retuesendmin, retuedowstartdate,
		 * retuedowenddate, rewed, rewedstarthour, rewedstartmin,
		 * rewedendhour, rewedendmin, rewedowstartdate, rewedowenddate, rethu,
		 * rethustarthour, rethustartmin, rethuendhour, rethuendmin, rethudowstartdate,
		 * rethudowenddate, refri, refristarthour, refristartmin, 
		 * refriendhour, refriendmin, refridowstartdate, refridowenddate,
		 * resat, resatstarthour, resatstartmin, resatendhour, resatendmin,
		 * resatdowstartdate, resatdowenddate, resun, resunstarthour, resunstartmin,
		 * resunendhour, resunendmin, resundowstartdate, resundowenddate }
		 */
		try{
			String includeDay = "";
			String extraChar = "";
			// Picks the column prefix for the report day; Sunday and unknown values use mon.
			// Tuesday's end columns carry an extra s, as in the column list above, so extraChar
			// goes only into the end hour and minute names.
			if (dayOfWeek == 2){
				includeDay = "mon";
			}else if (dayOfWeek == 3){
				includeDay = "tue";
				extraChar = "s";
			}else if (dayOfWeek == 4){
				includeDay = "wed";
			}else if (dayOfWeek == 5){
				includeDay = "thu";
			}else if (dayOfWeek == 6){
				includeDay = "fri";
			}else if (dayOfWeek == 7){
				includeDay = "sat";
			}else if (dayOfWeek == 1){
				includeDay = "mon";
			}else{
				//the day of week wasn't set right or it wasn't set at all?
				//we're going to assume monday...
				includeDay = "mon";
			}
			// For Wednesday this yields rewed, rewedstarthour, rewedstartmin, rewedendhour,
			// rewedendmin, redowwedstartdate and redowwedenddate.
			String dayElement = "re" + includeDay;			
			String startHour = dayElement + "starthour";
			String startMin = dayElement + "startmin";
			String endHour = dayElement + extraChar + "endhour";
			String endMin = dayElement + extraChar + "endmin";
			String startDate = "redow" + includeDay + "startdate";
			String endDate = "redow" + includeDay + "enddate";
			String testActiveTimeConstraint = " and " + dayElement + " = 'Y' and (" + startDate + " <= '" + asofDate + "' " +
				"and " + endDate + " >= '" + asofDate + "')";

			// ****not sure if this is really the best way do this. If you get a"resource" record
			//back even though there might be multiples, you could take teh date, and if one of them 
			//is within the range it will put those times in this hashmap
			String query = "select reschool, revocschool, revocdistrict, renumperiods, " +
			dayElement + ", " + startHour + ", " + startMin + ", " + endHour + ", " + endMin + ", " +
			startDate + ", " + endDate;
			// Selects only the columns for the report day; when a section has several resource
			// rows, only the first one returned is used.
			query += " from resource where reyear = '" + year + "' and redistrict = '" + district + "' and " +
					"revocdistrict = redistrict and reschool = '" + school + "' and " +
					"resection = '" + section + "'";

			ResultSet rs = dlink.executeQuery(query);
			if (rs.first()){
				String startTime = "";
				String endTime = "";
				// A blank vocational district or school falls back to the section's own district
				// or school, and the two are joined into the site code. For example, district 12
				// with school 034 becomes 12034.
				String vocDist = StringUtil.scrub(rs.getString("revocdistrict"));
				if (vocDist.equals("")){
					vocDist = district;
				}
				String vocSite = StringUtil.scrub(rs.getString("revocschool"));
				if (vocSite.equals("")){
					vocSite = school;
				}
				vocSite = vocDist + vocSite;
				// A blank period count means one period. A non-number throws and is logged by the
				// catch, leaving an empty map.
				String numperiods = StringUtil.scrub(rs.getString("renumperiods"));
				if (numperiods.equals("")){
					//if this was blank we are going to assume that the student is out for one period.
					numperiods = "1";
				}
				int length = Integer.parseInt(numperiods);
				if (length < 1){
					length = 1;
				}
					//We only use the time info from the current requested day instead of looking
					//through all days to find one which the times are entered. If there are no
					//times for the current day then the student has no time associated with this class.
					String dayTest = StringUtil.scrub(rs.getString(dayElement));
					
					//we can't assume that if the day value is yes that the start date/end dates are set, so I guess
					//we need to be checking those before getting the times.
					boolean addTimes = true;
					// Times count only when the day flag is Y and the report date lies between the
					// day's start and end dates inclusive; a null start or end date drops the
					// times.
					if (dayTest.equalsIgnoreCase("Y")){
						Date startDay = rs.getDate(startDate);
						Date endDay = rs.getDate(endDate);
						if (startDay != null && endDay != null){
							if (startDay.equals(asofDate) || endDay.equals(asofDate) ||
								(startDay.before(asofDate) && endDay.after(asofDate))){
								addTimes = true;
							}else{
								addTimes = false;
							}
						}else{
							addTimes = false;
						}						
						String hourStart = StringUtil.scrub(rs.getString(startHour));
						String minStart = StringUtil.scrub(rs.getString(startMin));
						String hourEnd = StringUtil.scrub(rs.getString(endHour));
						String minEnd = StringUtil.scrub(rs.getString(endMin));
						// Hours and minutes are zero-padded to two digits and given zero seconds,
						// so hour 9 and minute 5 become 09:05:00.
						if (!hourStart.equals("") && !minStart.equals("")) {
							if (hourStart.length() < 2){
								hourStart = "0" + hourStart;
							}
							if (minStart.length() < 2){
								minStart = "0" + minStart;
							}
							startTime = hourStart + ":" + minStart + ":00";
						}
						if (!hourEnd.equals("") && !minEnd.equals("")){
							if (hourEnd.length() < 2){
								hourEnd = "0" + hourEnd;
							}
							if (minEnd.length() < 2){
								minEnd = "0" + minEnd;
							}
							endTime = hourEnd + ":" + minEnd + ":00";
						}
						// A time is kept only as a pair. With one side missing both are cleared,
						// and the caller then takes both from the bell schedule.
						if (startTime.equals("") || endTime.equals("")){
							//if either are blank then null it.
							startTime = "";
							endTime = "";
						}
						
						// When the date range fails, the keys are left out entirely, and the
						// caller falls back to bell times just as it does for empty values.
						if (addTimes){
							sectionMap.put("startTime", startTime);
							sectionMap.put("endTime", endTime);
						}
						
					}
					// Length and site are stored whenever a resource row exists, even when the
					// section has no time on the report day.
					sectionMap.put("length", length);
					sectionMap.put("site", vocSite);
			}else{
				// No resource row leaves the map empty, so the caller uses one period and the
				// school's own site.
				System.out.println("query returned no data");
			}
		}catch (Exception e){
			miscLogFile.log(sa.getUserName(),"stClassesByBellList.buildResourceRec()",
					"Error trying to get the Course data from the Master Schedule.");
			miscLogFile.logStackTrace(sa.getUserName(),"stClassesByBellList.buildResourceRec()",e.getMessage(), e.getStackTrace());
		}
		
		return sectionMap;
	}

	/**
	 * Always false, so the query text at the top of buildTableData is never printed.
	 */
	private static boolean getDebug(){
		return false;
	}
}
