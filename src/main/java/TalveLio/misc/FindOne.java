/*
 * Builds the row lists that chooser screens show. Each method composes SQL text from district,
 * school, year and option-map values, runs it through PCLDataLink.executeQuery, and copies chosen
 * columns into PamsData rows in a fixed order that callers read by position. Most methods follow
 * the same steps: build the query, test for rows with first() or last(), rewind with
 * beforeFirst(), then walk the cursor. Failures are caught and printed or logged, so a method
 * hands back a PamsData, possibly empty, rather than throwing. Some methods chain:
 * getRefByNameData appends getStaffData rows, getHomeroomTeachers passes its list through
 * getResourceHMID, getCalendarList names schools through getSites, and buildServiceLogList widens
 * its provider list with getServiceProviderSSNs.
 */
package TalveLio.misc;

import TalveLio.personnel.EmpSubPostLogic;
import TalveLio.sched.reMastEditorLogic;
import TalveLio.sched.scCourseUtility;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Finder queries that build PamsData lists for the choosers.
 */
public class FindOne {

	/**
	 * Overload with no grade filter. The empty grades string makes the seven-argument version skip
	 * the stgrade clause entirely.
	 */
	public static PamsData getStuData(PCLDataLink dlink,String district,String school,String year,boolean useAsOf, String asofdate) {
		PamsData pd = getStuData(dlink,district,school,year,useAsOf,asofdate,"");
		return pd;
	}

   //build name, grade, school for star finder as List
	public static PamsData getStuData(PCLDataLink dlink,String district,String school,String year,boolean useAsOf, String asofdate, String grades) {
		// Each result row becomes a ten-element Vector: combined name, grade, school, sidno,
		// recnum, first name, alias first name, title, suffix and state id. Callers read these by
		// position, so any new column must go at the end.
		PamsData pd = new PamsData();
		// A null grades value and a formatCSV failure both leave an empty string. The stgrade test
		// below treats that, or a formatted result of '', as no grade filter.
		if(grades != null) {
			try { grades = StringUtil.formatCSV(grades);}catch(Exception g){grades="";}
		}else{
			grades = "";
		}
		String sql = "SELECT  btrim(stlname) as stlname, btrim(stfname) as stfname, case when stmidname is null then '' else btrim(stmidname) end as stmidname, btrim(stold) as stold, stsidno, btrim(stgrade) as stgrade, btrim(stschool) as stschool, recnum,btrim(staliasfname) as staliasfname,stsuffix,ststutitle, ststateid FROM stu0001 ";
		// Any district other than "900" restricts to that one district. "900" instead accepts
		// every district that appears in the sponsor table.
		if(!district.equals("900")) {
			sql += " where stdistrict = '"+district+"' ";
		}else{
			sql += " where stdistrict in (select distinct spdistrict from sponsor) ";
		}
		if(!grades.equals("") && !grades.equals("''")) {sql += " and stgrade in ("+grades+")";}
		// A school of "700" adds no school clause, so every school in the chosen districts
		// matches. Any other value must equal stschool exactly.
		if(!school.equals("700")) {sql += " and stschool = '"+school+"' ";}
		// A year of "ALL" or empty leaves styear unfiltered in the first branch.
		if(!year.equals("ALL") && !year.equals("")) {sql += " and styear='"+year+"' ";}
		// With useAsOf, a student must have entered on or before asofdate (or have no entry date)
		// and not have left by it. asofdate is spliced in as text, so it must be in a date format
		// the database accepts.
		if(useAsOf) {sql += " and (stedate is null or stedate<='"+asofdate+"') and (stldate is null or stldate>'"+asofdate+"') ";}
		// For a single school, the UNION adds students with no leave date in this year who are
		// scheduled (schedprd) into sections whose resource rows carry revocschool equal to this
		// school. Those sections must be marked reisremote in this school's resource rows. UNION
		// also drops rows the first branch already returned.
		if(!school.equals("700")) {	//for non district
			sql += " union select  stlname, stfname, stmidname, stold, stsidno, stgrade, stschool, recnum,btrim(staliasfname) as staliasfname,stsuffix,ststutitle, ststateid  from stu0001 where ( stldate is null and styear='"+year+"' and stsidno in (select distinct scsidno from schedprd,resource where scyear=reyear and reyear='"+year+"' and scdistrict=redistrict and redistrict='"+district+"' and scschool = reschool and revocdistrict='"+district+"' and revocschool = '"+school+"' and resection = scsec and resection in (select distinct resection from resource where reyear='"+year+"' and redistrict='"+district+"' and reschool = '"+school+"' and reisremote = true))) ";
		}
		// Sorting by last, first and middle name, then sidno, keeps students who share a name in a
		// stable order for the chooser.
		sql += " order by stlname,stfname,stmidname,stsidno";
		try{
			ResultSet rs = dlink.executeQuery(sql, false);
			// When last() returns false the result is empty and no rows are added. When rows
			// exist, beforeFirst() rewinds the cursor so the loop starts at row one.
			if(rs.last()) {
				rs.beforeFirst();
				while(rs.next()) {
					Vector v = new Vector();
					// The display name joins last, first and middle name with spaces. stfname is
					// also stored alone at index 5 for callers that need the first name by itself.
					v.add(StringUtil.scrub(rs.getString("stlname"))+" "+StringUtil.scrub(rs.getString("stfname"))+" "+StringUtil.scrub(rs.getString("stmidname")));
					v.add(rs.getString("stgrade"));
					v.add(rs.getString("stschool"));
					v.add(rs.getString("stsidno"));
					v.add(rs.getString("recnum"));
					v.add(StringUtil.scrub(rs.getString("stfname")));
					v.add(StringUtil.scrub(rs.getString("staliasfname")));
					v.add(StringUtil.scrub(rs.getString("ststutitle")));
					v.add(StringUtil.scrub(rs.getString("stsuffix")));
					v.add(StringUtil.scrub(rs.getString("ststateid")));
					pd.addRow(v);
				}
			}
		}catch(Exception e){
			// An SQL or cursor failure is only printed along with the query text. Rows already
			// added stay in pd and are returned.
			System.out.println("Error FindOne.getStuData(): "+e.getMessage());
			System.out.println("<SQL> "+sql);
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Map-driven variant. hm may carry "grades" and "recordList" as comma lists and a Boolean
	 * "useinterfaceid". A missing or unformattable list becomes '', which disables that filter,
	 * and a non-Boolean useinterfaceid falls back to false. When useinterfaceid is true, each row
	 * gets an eleventh element, stinterfaceid.
	 */
	public static PamsData getStuData(PCLDataLink dlink,String district,String school,String year,boolean useAsOf, String asofdate, HashMap hm) {
		PamsData pd = new PamsData();
		boolean useinterfaceid = false;
		String gradeLvl = "";
		try{ gradeLvl = StringUtil.formatCSV((String) hm.get("grades")); }catch(Exception g){ gradeLvl = "''"; }
		String recordList = "";
		try{ recordList = StringUtil.formatCSV((String) hm.get("recordList")); }catch(Exception g){ recordList = "''"; }
		if(hm.containsKey("useinterfaceid")) {
			try{ useinterfaceid = ((Boolean)hm.get("useinterfaceid")).booleanValue(); }catch(Exception g){ useinterfaceid = false; }
		}
		String sql = "SELECT  ";
		sql += "btrim(stlname) as stlname, btrim(stfname) as stfname, case when stmidname is null then '' else btrim(stmidname) end as stmidname, btrim(stold) as stold, stsidno, btrim(stgrade) as stgrade, btrim(stschool) as stschool, recnum,btrim(staliasfname) as staliasfname,stsuffix,ststutitle, ststateid, stinterfaceid FROM stu0001 ";
		if(!district.equals("900")) {
			sql += " where stdistrict = '"+district+"' ";
		}else{
			sql += " where stdistrict in (select distinct spdistrict from sponsor) ";
		}
		// school is converted to a quoted CSV so several schools can be passed at once. From here
		// on it is compared in quoted form, so "'700'" or an empty list means no school clause and
		// no remote-section union.
		school = StringUtil.formatCSV(school);
		if(!gradeLvl.equals("''")) {sql += " and stgrade in ("+gradeLvl+") ";}
		// recordList restricts the result to specific stu0001 recnum values, so a caller can
		// reload a known set of students.
		if(!recordList.equals("''")) {sql += " and recnum in ("+recordList+") ";}
		if(!school.equals("'700'") && !school.equals("''")) {sql += " and stschool in ("+school+") ";}
		if(!year.equals("ALL") && !year.equals("")) {sql += " and styear='"+year+"' ";}
		if(useAsOf) {sql += " and (stedate is null or stedate<='"+asofdate+"') and (stldate is null or stldate>'"+asofdate+"') ";}
		if(!school.equals("'700'") && !school.equals("''")) {	//for non district
			// This branch selects students whose schedule school (scschool) is outside the list
			// but who sit in remote sections whose revocschool is one of the listed schools.
			// Students already matched by school therefore are not fetched a second time here.
			sql += " union select stlname, stfname, stmidname, stold, stsidno, stgrade, stschool, recnum,btrim(staliasfname) as staliasfname,stsuffix,ststutitle, ststateid, stinterfaceid from stu0001 where ( stldate is null and styear='"+year+"' and stsidno in (select distinct scsidno from schedprd,resource where scyear=reyear and reyear='"+year+"' and scdistrict=redistrict and redistrict='"+district+"' and scschool = reschool and scschool not in ("+school+") and revocdistrict='"+district+"' and revocschool in ("+school+") and resection = scsec and resection in (select distinct resection from resource where reyear='"+year+"' and redistrict='"+district+"' and reschool in ("+school+") and reisremote = true))) ";
		}
		// In a UNION each branch has its own WHERE clause. The grade and record filters are
		// appended again here so they bind to the second SELECT; the earlier copies reach only the
		// first branch.
		if(!gradeLvl.equals("''")) {sql += " and stgrade in ("+gradeLvl+") ";}
		if(!recordList.equals("''")) {sql += " and recnum in ("+recordList+") ";}
		sql += " order by stlname,stfname,stmidname,stsidno";

		try{
			ResultSet rs = dlink.executeQuery(sql, false);
			if(rs.last()) {
				rs.beforeFirst();
				while(rs.next()) {
					Vector v = new Vector();
					v.add(StringUtil.scrub(rs.getString("stlname"))+" "+StringUtil.scrub(rs.getString("stfname"))+" "+StringUtil.scrub(rs.getString("stmidname")));
					v.add(rs.getString("stgrade"));
					v.add(rs.getString("stschool"));
					v.add(rs.getString("stsidno"));
					v.add(rs.getString("recnum"));
					v.add(StringUtil.scrub(rs.getString("stfname")));
					v.add(StringUtil.scrub(rs.getString("staliasfname")));
					v.add(StringUtil.scrub(rs.getString("ststutitle")));
					v.add(StringUtil.scrub(rs.getString("stsuffix")));
					v.add(StringUtil.scrub(rs.getString("ststateid")));
					// The optional interface id goes last, so the first ten positions match the
					// other getStuData overloads.
					if(useinterfaceid) {v.add(StringUtil.scrub(rs.getString("stinterfaceid")));}
					pd.addRow(v);
				}
			}
		}catch(Exception e){
			System.out.println("Error FindOne.getStuData(): "+e.getMessage());
			System.out.println("<SQL> "+sql);
			e.printStackTrace();
		}

		return pd;
	}



	/**
	 * Positional wrapper over the map-driven getStaffData. It always sets siteLimit to false and
	 * passes no asofDate, checkSubSite or work-hour options, so those features stay off.
	 */
	public static PamsData getStaffData(PCLDataLink dlink, String district, String school, String year, boolean homeBased, boolean includeSubs, boolean includeDuplicates, secAdd sa) {
		HashMap param = new HashMap();
		// Each flag is boxed because the map-driven version reads every option back with a cast to
		// Boolean; an unboxed or differently typed value would be ignored there.
		param.put("homeBased", new Boolean(homeBased));
		param.put("siteLimit", new Boolean(false));
		param.put("includeSubs", new Boolean(includeSubs));
		param.put("includeDuplicates", new Boolean(includeDuplicates));
		PamsData pd = getStaffData(dlink, district, school, year, param, sa);
		return pd;
	}

	public static PamsData getStaffData(PCLDataLink dlink,String district,String school,String year, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();

		// yearNotAll is true only for a non-blank year other than "ALL"; null and empty both count
		// as "ALL". Example: " 2023 " trims to "2023" and gives true, while "" gives false.
		boolean yearNotAll = !((year != null && !year.equals("")) ? year.trim() : "ALL").equals("ALL");
		// school must not be null here. "ALL" drops the school-specific site match and widens the
		// substitute-location check below.
		boolean AllSchool = school.equals("ALL");
		boolean includeSitePos = false;
		String activeDate = "";
		boolean homeBased = false;
		boolean siteLimit = false;
		boolean includeSubs = true;
		boolean includeDuplicates = true;
		boolean EnforceSubWorkHours = false;
		boolean includeDistrictLevelSubs = false;
		boolean insertSuffixInNameBool = false;
		boolean useinterfaceid = false;
		if(param.containsKey("useinterfaceid")) {
			try{ useinterfaceid = ((Boolean)param.get("useinterfaceid")).booleanValue(); } catch(Exception g){ useinterfaceid = false; }
		}
		// ignoreStaff defaults to an empty quoted list. Unless param.param.ignoreStaff is given,
		// no substitute is exempted from the hours test.
		String ignoreStaff = "''";
		HashMap testHM = new HashMap();
		// Default ceiling of 30 hours. A non-empty SubWorkHoursLimit overrides it when
		// EnforceSubWorkHours is on. A non-numeric limit throws NumberFormatException out of this
		// method, because that parse has no surrounding try.
		float workHourLimit = (float)30.0;
		String type = "";
		// Each option is read in its own try, so a missing key or wrong type leaves that option at
		// its default instead of stopping the rest. type comes from a nested map stored under
		// "param".
		try{HashMap sentParams = (HashMap)param.get("param"); type = StringUtil.scrub((String)sentParams.get("type"));}catch(Exception e){}
		try{homeBased = ((Boolean) param.get("homeBased")).booleanValue();}catch(Exception e){}
		try{siteLimit = ((Boolean) param.get("siteLimit")).booleanValue();}catch(Exception e){}
		try{includeSubs = ((Boolean) param.get("includeSubs")).booleanValue();}catch(Exception e){}
		try{insertSuffixInNameBool = ((Boolean) param.get("insertSuffix")).booleanValue();}catch(Exception e){}
		try{includeDuplicates = ((Boolean) param.get("includeDuplicates")).booleanValue();}catch(Exception e){}
		try{EnforceSubWorkHours = ((Boolean) param.get("EnforceSubWorkHours")).booleanValue();}catch(Exception e){}
		if(EnforceSubWorkHours) {
			// testHM is a copy of the caller's options handed to the EmpSubPostLogic helpers. It
			// is filled only when hours are enforced, and it later gains a SubSidno entry for each
			// substitute tested.
			testHM.putAll(param);
			String tempLimit = StringUtil.scrub((String)param.get("SubWorkHoursLimit"));
			if(!tempLimit.equals("")) {workHourLimit = Float.parseFloat(tempLimit);}
		}
		try{includeDistrictLevelSubs = ((Boolean) param.get("includeDistrictLevelSubs")).booleanValue();}catch(Exception e){}
		try{HashMap temp = (HashMap)param.get("param"); ignoreStaff = StringUtil.formatCSV((String)temp.get("ignoreStaff"));}catch(Exception e){ignoreStaff = "''";}
		boolean checkSubSite = false;

		// Are we looking at an active date?
		if(param != null) {
			// asofDate must be a java.util.Date. It is formatted as yyyy-MM-dd and compared with
			// peleavedate through to_date, so staff who left before that day are dropped while
			// those leaving on or after it stay.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date asofDate = null;
			if(param.containsKey("asofDate")) {
				asofDate = (Date)param.get("asofDate");
				if(asofDate != null) {
					activeDate = sdf.format(asofDate);
				}
			}
			// Only the presence of the checkSubSite key matters; its value is never read.
			if(param.containsKey("checkSubSite")) {
				checkSubSite = true;
			}
		}

		// Specific school, checking substitutes or a specific school year?
		if(!AllSchool || checkSubSite || yearNotAll) {
			// The pesitpos join is needed whenever the query filters or reports by site, year or
			// substitute location. Without it the result has one row per person and no obj, func
			// or site columns.
			includeSitePos = true;
		}

		// DISTINCT ON keeps one row per person, or one per person and position when positions are
		// joined. PostgreSQL requires the ORDER BY to begin with the same expressions, which the
		// two ORDER BY variants below follow.
		String sql2 = "SELECT distinct on (";

		if(includeSitePos) {
			sql2 += "pelastName,pefirstName,pemiddleName, pegensuffix, pesid, obj, func, site";
		}else{
			sql2 += "pelastName,pefirstName,pemiddleName, pegensuffix, pesid";
		}

		// recnum, names, suffix, sid, job class and interface id are selected in every mode, and
		// rows are read back by these column names.
		sql2 += ") personalinfo.recnum, "+
		"btrim(pelastName) as pelastName, btrim(pefirstName) as pefirstName, case when pemiddleName is null then '' else btrim(pemiddleName) end as pemiddleName, pegenSuffix, pesid, peJobClass, peinterfaceid ";

		if(includeSitePos) {
			// The salarycode columns are fetched only when the hours limit is enforced, because
			// only the substitute test reads them.
			if(EnforceSubWorkHours) {
				sql2 += ", obj, func, site, salarycode1, salarycode2, salarycode3, salarycode4, salarycode5";
			}else{
				sql2 += ", obj, func, site";
			}
		}

		sql2 += " from personalinfo";
		if(includeSitePos) {
			sql2 += ", pesitpos";
		}

		if(!district.equals("900")) {
			sql2 += " where pedistrict = '"+district+"'";
		}else{
			// For "900", the district test accepts any pedistrict present in personalinfo, so only
			// rows whose pedistrict is null fail it.
			sql2 += " where pedistrict in (select distinct pedistrict from personalinfo) ";
		}
		if(!activeDate.equals("")) {
			sql2 += " and (peleavedate is null or peleavedate >= to_date('"+activeDate+"' ,'YYYY-MM-DD')) ";
		}

		// check for all schools used in subs query
		String subSiteCheck = "";
		// The substitute-location condition matches a person whose pesubloc1 through pesubloc5
		// contains ALL or the school code as a substring. For all schools it matches anyone with
		// any non-empty location. It is built only when both includeSubs and checkSubSite are set,
		// and it is OR-ed into the site clause below.
		if(includeSubs && checkSubSite) {
			if(!AllSchool) {subSiteCheck =	"((pesubloc1 like '%ALL%' or pesubloc1 like '%"+school+"%') or " +
			      							"(pesubloc2 like '%ALL%' or pesubloc2 like '%"+school+"%') or " +
			      							"(pesubloc3 like '%ALL%' or pesubloc3 like '%"+school+"%') or " +
			      							"(pesubloc4 like '%ALL%' or pesubloc4 like '%"+school+"%') or " +
			      							"(pesubloc5 like '%ALL%' or pesubloc5 like '%"+school+"%')) ";
			}else{ // any substitute location set
				subSiteCheck = "((pesubloc1 like '%ALL%' or (pesubloc1 is not null and pesubloc1 != '')) or " +
								"(pesubloc2 like '%ALL%' or (pesubloc2 is not null and pesubloc2 != '')) or " +
								"(pesubloc3 like '%ALL%' or (pesubloc3 is not null and pesubloc3 != '')) or " +
								"(pesubloc4 like '%ALL%' or (pesubloc4 is not null and pesubloc4 != '')) or " +
								"(pesubloc5 like '%ALL%' or (pesubloc5 is not null and pesubloc5 != ''))) ";
			}
		}


		if(includeSitePos) {
			// schoolyr is compared with the year as given. The objVector overload instead converts
			// the year through convertYear.
			if(yearNotAll) {
				sql2 += " and schoolyr = '"+year+"'";
			}
			// Site selection opens a parenthesis that is closed further down. With district-level
			// subs, siteLimit and a real school, the site may start with district+school or equal
			// district+"700". With siteLimit alone it must start with district+school; otherwise
			// any site in the district matches. Example: district "123" and school "045" give site
			// LIKE '123045%'.
			if(includeDistrictLevelSubs && siteLimit && !AllSchool) {
			sql2 += " and " +
				"((site LIKE '"+district+school+"%' or " +
				"site in ('"+district+school+"', '"+district+"700')) ";
			}else if (siteLimit && !AllSchool) {
				sql2 += " and " +
				"(site LIKE '"+district+school+"%' ";
			}else{
				sql2 += " and " +
				"(site LIKE '"+district+"%' ";
			}
			// homeBased adds siteFlag = 'Y' inside the same parenthesis. Because AND binds tighter
			// than OR, the flag applies to the site test and not to the substitute-location
			// alternative.
			if(homeBased) {
				sql2 += " and siteFlag = 'Y' ";
			}
			// The substitute-location check is OR-ed in before the closing parenthesis, so a
			// substitute whose position lies outside the site range still qualifies by location.
			if(includeSubs && checkSubSite) {
				sql2 += " or "+subSiteCheck+")";
			}else{
				sql2 += ")";
			}
		}
		if(includeSitePos) {
			// Joins each position row to its person. It is appended outside the parenthesised site
			// clause, so it constrains every alternative inside it.
			sql2 += " and personalinfo.recnum = ref ";
		}
		// Excluding substitutes drops anyone whose job class contains S (case-insensitive) and any
		// position with obj 123 and func 0000. For webPersonnel, or when positions are not joined,
		// a person with any such position in pesitpos (for the year, when given) is removed
		// entirely. Otherwise only the matching position rows are removed, so the person can still
		// appear through other positions.
		if(!includeSubs) {
			String tail = "";
			if(yearNotAll) {tail = " and schoolyr='"+year+"' ";}
			if(type.equals("webPersonnel") || !includeSitePos) {
				sql2 += " and (peJobClass is null or upper(peJobClass) not like '%S%') AND personalinfo.recnum not in (select distinct ref from pesitpos where obj='123' and func='0000'"+tail+") ";
			}else{
				sql2 += " and (peJobClass is null or upper(peJobClass) not like '%S%') AND (not (obj = '123' and func = '0000') "+tail+") ";
			}
		}
		if(includeSitePos) {
			// The first eight ORDER BY keys must match the DISTINCT ON list in order. The trailing
			// pegenSuffix only repeats an earlier key.
			sql2 += " order by pelastName, pefirstName, pemiddleName, pegensuffix, pesid, obj, func, site, pegenSuffix";
		}else{
			sql2 += " order by pelastName, pefirstName, pemiddleName, pegenSuffix, pesid";
		}
		try{
			// Every run prints the full query to standard output.
			System.out.println("StafSub: "+sql2);
			ResultSet rs = dlink.executeQuery(sql2, false);
			// workDaysMap and tableOfWeeks are built once per call from testHM and reused for
			// every substitute tested below. If the helper returns no first row, the empty
			// defaults are used.
			if(rs.last()) {
				HashMap workDaysMap = new HashMap();
				PamsData tableOfWeeks = new PamsData();
				if(EnforceSubWorkHours) {
					PamsData weekData = EmpSubPostLogic.buildWorkDayHashMap(dlink, testHM, sa);
					if(weekData.first()) {
						workDaysMap = (HashMap)weekData.getObject("workDaysMap");
						tableOfWeeks = (PamsData)weekData.getObject("tableOfWeeks");
					}
				}
				rs.beforeFirst();
				// CurSid holds the previous row's sid, so duplicates can be skipped when
				// includeDuplicates is false. This depends on the ORDER BY placing all rows of one
				// person next to each other.
				String CurSid = "";
				while(rs.next()){
					Vector v = new Vector();
					String sch = "";
					String dist = "";
					try {
						// The site code is split into district and school parts: four district
						// characters for state MS or country TH, three otherwise. Example: site
						// "1230045" gives dist "123" and sch "0045" in the default case. A null or
						// too-short site throws, and the catch falls back to the requested
						// district and school, which are also used when positions are not joined.
						if(includeSitePos) {
							String site=rs.getString("site").trim();
							if(sa.getState().equals("MS")) {
								dist = rs.getString("site").trim().substring(0,4).trim();
						    	sch = rs.getString("site").trim().substring(4).trim();
							}else if(sa.getCountry().equalsIgnoreCase("TH")) {
                        dist = rs.getString("site").trim().substring(0,4).trim();
                        sch = rs.getString("site").trim().substring(4).trim();
              } else {
								dist = rs.getString("site").trim().substring(0,3).trim();
						    	sch = rs.getString("site").trim().substring(3).trim();
							}
						}else{
							dist = district;
							sch = school;
						}
					}catch (Exception e) {
						dist = district;
						sch = school;
					}

					// The display name is last name, then the suffix when insertSuffix is set,
					// then first and middle name, for example "Smith Jr John A". The suffix is
					// also stored separately as the second element.
					String name="";
					String suffix=StringUtil.scrub(rs.getString("pegensuffix"));
					name=StringUtil.scrub(rs.getString("pelastname"));
					if(insertSuffixInNameBool && !suffix.equals("")) {
						name=name+" "+suffix;
					}
					name=name+" "+StringUtil.scrub(rs.getString("pefirstname"))+" "+StringUtil.scrub(rs.getString("pemiddleName"));
					v.add(name);
					v.add(suffix);
					v.add(rs.getString("pesid"));
					String tempSid=StringUtil.scrub(rs.getString("pesid"));
					// The duplicate check runs after name, suffix and sid are already in v;
					// continue discards that partial row. Only the first row per sid survives, so
					// the kept position is the first in ORDER BY order (obj, then func, then
					// site).
					if(includeDuplicates == false) {	//don't include duplicate records
						if(CurSid.equals(tempSid)) {
							continue;
						}else{
							CurSid=tempSid;
						}
					}
					v.add(dist);
					v.add(sch);
					if(includeSitePos) {
						v.add(rs.getString("obj"));
						v.add(rs.getString("func"));
						// A position counts as substitute work when the job class contains S, obj
						// is 123 or 124, or any of the five salary codes equals "5".
						// Non-substitute rows skip the hours test entirely.
						if(EnforceSubWorkHours) {
							boolean isSub = false;

							String empClass = StringUtil.scrub(rs.getString("peJobClass"));
							String empObj = StringUtil.scrub(rs.getString("obj"));

							if(empClass.contains("S") ||
							empObj.equals("123") ||	empObj.equals("124") ||StringUtil.scrub(rs.getString("salarycode1")).equals("5") ||
							StringUtil.scrub(rs.getString("salarycode2")).equals("5") ||StringUtil.scrub(rs.getString("salarycode3")).equals("5") ||StringUtil.scrub(rs.getString("salarycode4")).equals("5") ||StringUtil.scrub(rs.getString("salarycode5")).equals("5")) {
								isSub=true;
							}
							if(isSub) {
								// Each substitute's hours are computed against a fresh copy of
								// tableOfWeeks, so one employee's totals do not carry into the
								// next. If any returned week has NumHoursWorked at or above
								// workHourLimit, the cursor jumps to the last row to end the scan
								// and the employee is left out. Example with the default limit: a
								// week of 30.0 excludes the person, while 29.9 keeps them.
								boolean canAdd = true;
								testHM.put("SubSidno", tempSid);
								// Substitutes whose sid appears in the ignoreStaff text skip the
								// hours test and are always kept.
								if(!ignoreStaff.contains(tempSid)) {
									PamsData tempWeek = EmpSubPostLogic.copyPamsData(tableOfWeeks, sa);
									PamsData testHrPD = EmpSubPostLogic.getCurrentSubWorkHours(dlink, testHM, workDaysMap, tempWeek, sa);
									if(testHrPD.first()) {
										testHrPD.beforeFirst();
										while(testHrPD.next()) {
											String testHrS = StringUtil.scrub(testHrPD.getString("NumHoursWorked"));
											if(!testHrS.equals("")) {
												float testFloat = Float.parseFloat(testHrS);
												if(testFloat >= workHourLimit) {
													canAdd = false;
													testHrPD.last();
												}
											}
										}
									}
									testHrPD = null;
									tempWeek = null;
									if(!canAdd) {
										continue;
									}
								}
							}
						}
					}else{
						// Without position data, obj and func are filled with empty strings. This
						// keeps recnum at index 7 and the optional interface id at index 8 in
						// every mode.
						v.add("");
						v.add("");
					}
					v.add(rs.getString("recnum"));
					if(useinterfaceid) {v.add(StringUtil.scrub(rs.getString("peinterfaceid")));}
					pd.addRow(v);
				}
			}
		}catch(Exception e){
			System.out.println("Error FindOne.getStaffData(): "+e.getMessage());
			System.out.println("<SQL> "+sql2);
			e.printStackTrace();
		}
		return pd;
	}



   /**
    * Builds a reference-person list. Up to four leading rows are taken from the nested param map
    * (student, mother, father, guardian), each tagged "STU" in the peobj column with the given
    * district and school. These are followed by staff rows from getStaffData. A blank or missing
    * name skips its row.
    */
   public static PamsData getRefByNameData(PCLDataLink dlink, String district, String school, String year, HashMap hm, secAdd sa) {
     PamsData pd = new PamsData();
     Vector headerV = new Vector();
     headerV.add("name");
     headerV.add("id");
     headerV.add("dist");
     headerV.add("sch");
     headerV.add("peobj");
     headerV.add("func");
     headerV.add("recnum");
     pd.set_HEADER(headerV);
     // hm must contain a map under "param", and a student row also needs a "sidno" entry. A
     // missing entry makes the later get or toString calls throw out of this method.
     HashMap hash = (HashMap)hm.get("param");
     boolean incSubs = false;
     // includeSubs is passed through to getStaffData; a missing or non-Boolean value means
     // substitutes are excluded.
     try{incSubs = ((Boolean)hm.get("includeSubs")).booleanValue();}catch (Exception ex) { incSubs = false;}
   if(hash.get("stuName") != null && !hash.get("stuName").toString().trim().equals("")) {
      Vector dataV = new Vector();
      dataV.add(hash.get("stuName").toString());
      dataV.add(hash.get("sidno").toString());
      dataV.add(district);
      dataV.add(school);
      dataV.add("STU");
      dataV.add("");
      dataV.add("");
      try{pd.addRow(dataV);}catch(Exception e){System.out.println("Error adding row in FindOne.getRefByNameData():" + e.toString());e.printStackTrace();}
   }
   if(hash.get("mname") != null && !hash.get("mname").toString().trim().equals("")) {
     Vector dataV = new Vector();
     dataV.add(hash.get("mname").toString());
     dataV.add("Mother");
     dataV.add(district);
     dataV.add(school);
     dataV.add("STU");
     dataV.add("");
     dataV.add("");
     try{pd.addRow(dataV);}catch(Exception e){System.out.println("Error adding row in FindOne.getRefByNameData():" + e.toString());e.printStackTrace();}
   }
   if(hash.get("fname") != null && !hash.get("fname").toString().trim().equals("")) {
     Vector dataV = new Vector();
     dataV.add(hash.get("fname").toString());
     dataV.add("Father");
     dataV.add(district);
     dataV.add(school);
     dataV.add("STU");
     dataV.add("");
     dataV.add("");
     try{pd.addRow(dataV);}catch(Exception e){System.out.println("Error adding row in FindOne.getRefByNameData():" + e.toString());e.printStackTrace();}
   }
   if(hash.get("gname") != null && !hash.get("gname").toString().trim().equals("")) {
     Vector dataV = new Vector();
     dataV.add(hash.get("gname").toString());
     dataV.add("Guardian");
     dataV.add(district);
     dataV.add(school);
     dataV.add("STU");
     dataV.add("");
     dataV.add("");
     try{pd.addRow(dataV);}catch(Exception e){System.out.println("Error adding row in FindOne.getRefByNameData():" + e.toString());e.printStackTrace();}
   }
	 try{
   // The staff year is "20" plus the first two characters of year; for example, year "2324"
   // becomes "2023". Staff are fetched with homeBased off and duplicates kept. A year shorter than
   // two characters throws here and is caught, leaving only the reference rows.
   pd.get_ROWS().addAll(getStaffData(dlink, district, school, "20" + year.substring(0,2), false, incSubs, true, sa).get_ROWS());
   }catch(Exception e){System.out.println("Error FindOne.getRefByNameData(): "+e.getMessage());}
   return pd;
 }


	/*
	 * Get Staff with one or more positions by employee obj (112 for teacher, etc.)
	 * @param dlink
	 * @param district
	 * @param school
	 * @param year
	 * @param objVector
	 * @param local
	 *
	 * @return
	 */
	public static PamsData getStaffData(PCLDataLink dlink,
		String district,
		String school,
		String year,
		Vector objVector,
		boolean local)
	{
		// Groups position rows by SSN into Record objects, then emits one row per person sorted by
		// name: name, employee id, district, school, obj, func and a two-letter type. local is
		// passed negated as the second executeQuery argument.
		PamsData pd = new PamsData();
		Record rec;
		Hashtable tmpTable = new Hashtable();
		String objList = "";
		// objVector becomes a quoted IN list. Example: ["112", "BLANK"] gives '112','', while any
		// "ALL" entry clears the list and stops the loop, so no obj filter is applied at all.
		for (int i = 0; i < objVector.size(); i++) {
			String value = (objVector.get(i).toString() != null ? objVector.get(i).toString().trim() : "");
			if (value.equalsIgnoreCase("ALL")) {
				objList = "";
				break;
			} else if (value.equalsIgnoreCase("BLANK")) {
				value = "";
			}
			if (objList.isEmpty()) {
				objList = objList + "'" + value + "'";
			} else {
				objList = objList + "," + "'" + value + "'";
			}
		}
		boolean yearNotAll = !((year != null && !year.equals("")) ? year.trim() : "ALL").equals("ALL");
		String sql = "SELECT personalinfo.recnum, pessn, btrim(pelastName) as pelastName, ";
		sql += "btrim(pefirstName) as pefirstName, ";
		sql += "case when pemiddleName is null then '' else btrim(pemiddleName) end as pemiddleName, ";
		sql += "pegenSuffix, pesid, peJobClass, obj, func, site ";
		sql += "from personalinfo, pesitpos ";
		if(!district.equals("900")) {
			sql += "where pedistrict = '"+district+"' ";
		}else{
			sql += "where pedistrict in (select distinct pedistrict from personalinfo) ";
		}
		// The year goes through convertYear, so "2324" is matched as schoolyr '2023'.
		if(yearNotAll) {sql += "and schoolyr = '"+convertYear(year)+"' ";}
		// A school of "700" or "ALL" matches any site starting with the district. Otherwise the
		// site must equal district+school exactly.
		if(!school.equals("700") && !school.equals("ALL")) {sql += "and site = '"+district+school+"' ";
		}else{sql += "and site LIKE '"+district+"%' ";}
		sql += (objList.isEmpty() ? "" : "and obj in (" + objList + ") ");
		sql += "and personalinfo.recnum = ref ";

		// lastName, firstName, middleName, SuffixName
		sql += "order by pelastName, pefirstName, pemiddleName, pegenSuffix";
		try {
			ResultSet rs = dlink.executeQuery(sql, !local);
			if (rs.last()) {
				rs.beforeFirst();
				while (rs.next()) {
					String ssn = "";
					String empId = "";
					String sch = "";
					String dist = "";
					String obj = "";
					String func = "";
					String type = "";
					try {
						ssn = (rs.getString("pessn") != null ? rs.getString("pessn").trim() : "");
						empId = (rs.getString("pesid") != null ? rs.getString("pesid").trim() : "");
						// site is split after three characters, and a null column leaves the value
						// empty. Any failure here leaves the remaining fields at their empty
						// defaults, because the whole block shares one catch.
						dist = (rs.getString("site") != null ? rs.getString("site").trim().substring(0,3).trim() : "");
						sch = (rs.getString("site") != null ? rs.getString("site").trim().substring(3).trim() : "");
						obj = (rs.getString("obj") != null ? rs.getString("obj").trim() : "");
						func = (rs.getString("func") != null ? rs.getString("func").trim() : "");
					} catch(Exception e) {}
					// Type depends on obj, and for obj 111 on func as well, so the combined
					// obj+func tests must come before the plain 111 test. Example: obj "111" with
					// func "2410" gives "PR", with "2420" gives "AP", and with any other func
					// gives "AD". An unlisted obj gives an empty type.
					if (obj.equals("112")) {
						type = "TE";
					} else if (obj.equals("113")) {
						type = "CO";
					} else if (obj.equals("114")) {
						type = "SE";
					} else if ((obj+func).equals("1112410")) {
						type = "PR";
					} else if ((obj+func).equals("1112420")) {
						type = "AP";
					} else if (obj.equals("111")) {
						type = "AD";
					} else {
						type = "";
					}
					// Rows sharing an SSN collapse into one Record. The first row sets name, id
					// and site, and each later row overwrites obj, func and type, so the last
					// position in query order wins. Rows with a null SSN all share the empty key.
					Record rec0 = (Record)tmpTable.get(ssn);
					if (rec0 != null) {
						rec0.obj = obj;
						rec0.func = func;
						rec0.type = type;
					} else {
						rec = new Record();
						rec.empName = StringUtil.scrub(rs.getString("pelastname")) + " "
							+ StringUtil.scrub(rs.getString("pefirstname")) + " "
							+ StringUtil.scrub(rs.getString("pemiddleName"));
						rec.ssn = ssn;
						rec.empId = empId;
						rec.district = dist;
						rec.school = sch;
						rec.obj = obj;
						rec.func = func;
						rec.type = type;
						tmpTable.put(rec.ssn, rec);
					}
				}
				// Sort the records by employee name
				Vector temp2 = new Vector();
				// Hashtable iteration order is not meaningful, so the records are copied out and
				// sorted with Record.compareTo, which orders by the combined name string only.
				Iterator it = tmpTable.values().iterator();
				while(it.hasNext()) {
					Record r = (Record)it.next();
					temp2.add(r);
				}
				Collections.sort(temp2);

				Iterator it2 = temp2.iterator();
				while(it2.hasNext()) {
					Vector v = new Vector();
					Record r = (Record)it2.next();
					v.add(r.empName);
					v.add(r.empId);
					v.add(r.district);
					v.add(r.school);
					v.add(r.obj);
					v.add(r.func);
					v.add(r.type);
					pd.addRow(v);
				}
			}
		}catch(Exception e){
			System.out.println("Error FindOne.getStaffData(): "+e.getMessage());
			System.out.println("<SQL> "+sql);
			e.printStackTrace();
		}
		return pd;
	}
	/**
	 * Used to return list of employees at the listed schools that have the
	 * given obj(s)
	 * @param dlink
	 * @param district
	 * @param school
	 * @param year
	 * @param objVector
	 * @return
	 */
	public static PamsData getStaffByList(PCLDataLink dlink,
		String district,
		String school,
		String year,
		Vector objVector)
	{
		// Applies the same obj list, grouping and type rules as the objVector getStaffData. Here
		// school may be a comma list of codes, and false is always passed to executeQuery.
		PamsData pd = new PamsData();
		Record rec;
		String objList = "";
		Hashtable tmpTable = new Hashtable();
		for (int i = 0; i < objVector.size(); i++) {
			String value = (objVector.get(i).toString() != null ? objVector.get(i).toString().trim() : "");
			if (value.equalsIgnoreCase("ALL")) {
				objList = "";
				break;
			} else if (value.equalsIgnoreCase("BLANK")) {
				value = "";
			}
			if (objList.isEmpty()) {
				objList = objList + "'" + value + "'";
			} else {
				objList = objList + "," + "'" + value + "'";
			}
		}
		boolean yearNotAll = !((year != null && !year.equals("")) ? year.trim() : "ALL").equals("ALL");
		String sql = "SELECT personalinfo.recnum, pessn, btrim(pelastName) as pelastName, ";
		sql += "btrim(pefirstName) as pefirstName, ";
		sql += "case when pemiddleName is null then '' else btrim(pemiddleName) end as pemiddleName, ";
		sql += "pegenSuffix, pesid, peJobClass, obj, func, site ";
		sql += "from personalinfo, pesitpos ";
		if(!district.equals("900")) {
			sql += "where pedistrict = '"+district+"' ";
		}else{
			sql += "where pedistrict in (select distinct pedistrict from personalinfo) ";
		}
		if(yearNotAll) {sql += "and schoolyr = '"+convertYear(year)+"' ";}
		// Quotes are stripped and each token is prefixed with the district. Example: district
		// "123" and school "'01','02'" give site in('12301','12302').
		if(!school.equals("ALL")) {
			sql += "and site in(";
			String tempSchool = school.replaceAll("'", "");
			StringTokenizer stz = new StringTokenizer(tempSchool,",");
			while(stz.hasMoreElements()) {
				sql += "'" + district+ stz.nextToken()+"'";
				if(stz.hasMoreTokens()) {sql +=",";}
			}
			sql +=") ";
		}
		sql += (objList.isEmpty() ? "" : "and obj in (" + objList + ") ");
		sql += "and personalinfo.recnum = ref ";
		// lastName, firstName, middleName, SuffixName
		sql += "order by pelastName, pefirstName, pemiddleName, pegenSuffix";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.last()) {
				rs.beforeFirst();
				while (rs.next()) {
					String ssn = "";
					String empId = "";
					String sch = "";
					String dist = "";
					String obj = "";
					String func = "";
					String type = "";
					try {
						ssn =  (rs.getString("pessn") != null ? rs.getString("pessn").trim() : "");
						empId = (rs.getString("pesid") != null ? rs.getString("pesid").trim() : "");
						// District "2421" splits site after four characters; every other district
						// splits after three.
						if(district.equals("2421")){
							dist = (rs.getString("site") != null ? rs.getString("site").trim().substring(0,4).trim() : "");
							sch = (rs.getString("site") != null ? rs.getString("site").trim().substring(4).trim() : "");
						}else{
							dist = (rs.getString("site") != null ? rs.getString("site").trim().substring(0,3).trim() : "");
							sch = (rs.getString("site") != null ? rs.getString("site").trim().substring(3).trim() : "");
						}
						obj = (rs.getString("obj") != null ? rs.getString("obj").trim() : "");
						func = (rs.getString("func") != null ? rs.getString("func").trim() : "");
					} catch(Exception e) {}
					if (obj.equals("112")) {
						type = "TE";
					} else if (obj.equals("113")) {
						type = "CO";
					} else if (obj.equals("114")) {
						type = "SE";
					} else if ((obj+func).equals("1112410")) {
						type = "PR";
					} else if ((obj+func).equals("1112420")) {
						type = "AP";
					} else if (obj.equals("111")) {
						type = "AD";
					} else {
						type = "";
					}
					// As in getStaffData, the last row for an SSN sets obj, func and type, while
					// name and site come from its first row.
					Record rec0 = (Record)tmpTable.get(ssn);
					if (rec0 != null) {
						rec0.obj = obj;
						rec0.func = func;
						rec0.type = type;
					} else {
						rec = new Record();
						rec.empName = StringUtil.scrub(rs.getString("pelastname")) + " "
							+ StringUtil.scrub(rs.getString("pefirstname")) + " "
							+ StringUtil.scrub(rs.getString("pemiddleName"));
						rec.ssn = ssn;
						rec.empId = empId;
						rec.district = dist;
						rec.school = sch;
						rec.obj = obj;
						rec.func = func;
						rec.type = type;
						tmpTable.put(rec.ssn, rec);
					}
				}
				// Sort the records by employee name
				Vector temp2 = new Vector();
				Iterator it = tmpTable.values().iterator();
				while(it.hasNext()) {
					Record r = (Record)it.next();
					temp2.add(r);
				}
				Collections.sort(temp2);

				Iterator it2 = temp2.iterator();
				while(it2.hasNext()) {
					Vector v = new Vector();
					Record r = (Record)it2.next();
					v.add(r.empName);
					v.add(r.empId);
					v.add(r.district);
					v.add(r.school);
					v.add(r.obj);
					v.add(r.func);
					v.add(r.type);
					pd.addRow(v);
				}
			}
		}catch(Exception e){
			System.out.println("Error FindOne.getStaffData(): "+e.getMessage());
			System.out.println("<SQL> "+sql);
			e.printStackTrace();
		}
		return pd;
	}
	/**
	 * Holds one employee's aggregated position data while grouping by SSN. It is ordered by
	 * empName, so Collections.sort lists staff by the combined "last first middle" string.
	 */
	private static class Record implements Comparable {
		/*constant*/public static final String EMPTY = "";
		/*variable*/public String empName = EMPTY;
		/*variable*/public String ssn = EMPTY;
		/*variable*/public String empId = EMPTY;
		/*variable*/public String district = EMPTY;
		/*variable*/public String school = EMPTY;
		/*variable*/public String obj = EMPTY;
		/*variable*/public String func = EMPTY;
		/*variable*/public String type = EMPTY;

		/**
		 * Compare records on the employee name
		 *
		 * @param o
		 * @return
		 */
		public int compareTo(Object o) {
			// Casts without a type check, so comparing against anything but a Record throws
			// ClassCastException. String.compareTo makes the order case-sensitive.
			Record r = (Record)o;
			return empName.compareTo(r.empName);
		}

	}

	/**
	 * Turns a year code into a four-digit year from its first two characters: below 50 maps into
	 * the 2000s, and 50 or above into the 1900s. Examples: "2324" gives "2023" and "9899" gives
	 * "1998". An empty or one-character year gives "3000", and a non-numeric prefix parses as 0
	 * and gives "2000".
	 */
	private static String convertYear(String year) {
		if(year.equals("")) {
			return "3000";
		}
		String firstHalf = "";
		try{
			firstHalf = year.substring(0,2);
		}catch(StringIndexOutOfBoundsException e) {
			return "3000";
		}
		int ifirstHalf = 0;
		int ival = 0;
		try {
			ifirstHalf = Integer.parseInt(firstHalf);
		}catch(NumberFormatException e) {
			ifirstHalf = 0;
		}
		if(ifirstHalf < 50) {
			ival = 2000+ifirstHalf;
		}else{
			ival = 1900+ifirstHalf;
		}
		return String.valueOf(ival);
	}

	/**
	 * Lists discipline incidents inside the school-year window, each as a 14-element row: student
	 * name, reference number, MAJOR/MINOR, date, time, sidno, grade, site, homeroom, room, bus,
	 * event id, hasadmin and recnum.
	 */
	public static PamsData getDisciplineData(PCLDataLink dlink, String district, String school, String year, String staffID, boolean useAsOf, String asofdate, boolean isImport, boolean majorOnly, String grades) {
	  PamsData pd = new PamsData();
          HashMap stuHash = new HashMap();
          String startD = "";
          String endD = "";
          String sCurrentSchool = "";
          // Calculate school start and end dates
          try{
            // SchoolCalendar supplies the start and end dates in MM/dd/yyyy. If it fails, both
            // stay empty and the date comparisons receive empty strings.
            SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(), district, school, year);
            startD = cal.getSchoolStartDate("MM/dd/yyyy");
            endD = cal.getSchoolEndDate("MM/dd/yyyy");
          }catch (Exception e) {
              e.printStackTrace();
          }

	  // hasadmin is computed in SQL as 'true' when any of the four diadact columns is non-empty,
	  // and it is passed through as text.
	  String discSQL = (new StringBuilder()).append("SELECT recnum, BTRIM(dilname) AS dilname, BTRIM(difname) AS difname, CASE WHEN dimidname IS NULL THEN '' ELSE BTRIM(dimidname) END AS dimidname, direfno, dirdate, dirtime, disidno, digrade, diroom, dischool, dibus, disitecode, ditacode1, ditacode2, ditacode3, ditacode4, diadact1, diadact2, diadact3, diadact4, dieventid, diisimport, CASE WHEN ((diadact1 IS NOT NULL AND diadact1 != '') OR (diadact2 IS NOT NULL AND diadact2 != '') OR (diadact3 IS NOT NULL AND diadact3 != '') OR (diadact4 IS NOT NULL AND diadact4 != '')) THEN 'true' ELSE 'false' END AS hasadmin ").
            append("FROM discipline ").
            append("WHERE ").
            append("didistrict = '").append(district).append("' ").
            append("AND dirdate >= '").append(startD).append("' ").
            append("AND dirdate <= '").append(endD).append("' ").toString();
	  // Don't include imported discipline
	  if (!isImport) {
		// With isImport false, imported incidents are dropped. IS NOT TRUE also keeps rows where
		// diisimport is null.
		discSQL += "AND diisimport IS NOT TRUE ";
	  }
	  // Only use records assigned to the staff id
	  if (!staffID.equals("")) {
		discSQL += "AND direpbystaffid = '"+staffID+"' ";
	  }
          // If a specific school, then filter on that school
	  if(!school.equals("700")) {discSQL += " AND dischool IN ("+StringUtil.formatCSV(school)+") ";}
          // Like school, grades is expanded with formatCSV so several values can be passed. An
          // empty string skips the filter, and grades must not be null.
          if(!grades.equals("")) {discSQL += " AND digrade IN ("+StringUtil.formatCSV(grades)+") ";}
	  // Include only major discipline
	  if(majorOnly) {
		// Major incidents are those with code 06 in any of ditacode1 through ditacode4, or with
		// any non-blank administrative action. The same rule sets refType for each row below.
		discSQL += "AND ((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06') ";
		discSQL += "OR ((diadact1 IS NOT NULL AND btrim(diadact1) != '') OR (diadact2 IS NOT NULL AND btrim(diadact2) != '') OR (diadact3 IS NOT NULL AND btrim(diadact3) != '') OR (diadact4 IS NOT NULL AND btrim(diadact4) != ''))) ";
	  }
	  discSQL+="ORDER BY dilname, difname, direfno, dirdate";

	  // Homerooms of the current students
	  String stuSQL = (new StringBuilder()).append("SELECT stsidno, sthomeroom FROM stu0001 WHERE styear='").append(year).append("' ").
          append("AND stdistrict='").append(district).append("' AND stschool IN (").append(StringUtil.formatCSV(school)).append(") ").
          append("AND stldate IS NULL ORDER BY stsidno,stldate").toString();
		// Both queries run before either is read. The student query maps each current student (no
		// leave date) in the requested schools and year to a homeroom, turning null or the text
		// "null" into an empty string. If a sidno repeats, its last row's homeroom wins.
		try{
			ResultSet rs = dlink.executeQuery(discSQL, false);
									
                        ResultSet rs2 = dlink.executeQuery(stuSQL, false);
			try
                  {
                    String stsidno = "";
                    String sthomeroom = "";
                    if (rs2 != null && rs2.first())
                    {
                      do
                      {
                        // Get the Student ID and Homeroom
                        stsidno = rs2.getString("stsidno");
                        if(stsidno != null && !stsidno.equals("null")) {
                          stsidno = stsidno.trim();
                        }else{
                          stsidno = "";
                        }
                        sthomeroom = rs2.getString("sthomeroom");
                        if(sthomeroom != null && !sthomeroom.equals("null")) {
                          sthomeroom = sthomeroom.trim();
                        }else{
                          sthomeroom = "";
                        }
                        // Hash map with StudentId (StudID) and Homeroom
                        stuHash.put(stsidno,sthomeroom);
                      }
                      while (rs2.next());
                    }
                  }
                  catch (Exception ex)
                  {
                    ex.printStackTrace();
                  }
                
                if(rs.last()){
				rs.beforeFirst();
  				while(rs.next()) {
          			boolean bAdd = false;
                                String refType="MINOR";                      
          			sCurrentSchool = "FALSE";

          			// Only check if the school is not all schools
	  			if(!school.trim().equals("700")) {
					// Check whether the student is currently at this school
            				try{
                				String disStu = rs.getString("disidno")==null?"":rs.getString("disidno").trim();
                				if(stuHash.containsKey(disStu)) {
							sCurrentSchool = school;
						}else{
							sCurrentSchool = "";
						}
            				}catch(Exception e){e.printStackTrace();}
	  			}
          			String recnum = StringUtil.scrub(rs.getString("recnum"));
          			String difname = StringUtil.scrub(rs.getString("difname"));
          			String dilname = StringUtil.scrub(rs.getString("dilname"));
          			String dimidname = StringUtil.scrub(rs.getString("dimidname"));
          			String direfno = StringUtil.scrub(rs.getString("direfno"));
          			String dirdate = StringUtil.scrub(rs.getString("dirdate"));
          			String dirtime = StringUtil.scrub(rs.getString("dirtime"));
                                String disidno = StringUtil.scrub(rs.getString("disidno"));
                                String sthomeroom = "";
          			String digrade = StringUtil.scrub(rs.getString("digrade"));
          			String diroom = StringUtil.scrub(rs.getString("diroom"));
                                String dischool = StringUtil.scrub(rs.getString("dischool"));
          			String dibus = StringUtil.scrub(rs.getString("dibus"));
          			String ditacode1 = StringUtil.scrub(rs.getString("ditacode1"));
          			String ditacode2 = StringUtil.scrub(rs.getString("ditacode2"));
          			String ditacode3 = StringUtil.scrub(rs.getString("ditacode3"));
          			String ditacode4 = StringUtil.scrub(rs.getString("ditacode4"));
          			String diadact1 = StringUtil.scrub(rs.getString("diadact1"));
          			String diadact2 = StringUtil.scrub(rs.getString("diadact2"));
          			String diadact3 = StringUtil.scrub(rs.getString("diadact3"));
          			String diadact4 = StringUtil.scrub(rs.getString("diadact4"));
          			String dieventid = StringUtil.scrub(rs.getString("dieventid"));
          			String disite = StringUtil.scrub(rs.getString("disitecode"));
          			String diisimport = StringUtil.scrub(rs.getString("diisimport"));
				String hasadmin = StringUtil.scrub(rs.getString("hasadmin"));
     			        String site = "";
     				// The site column is district+dischool. The one exception is an import report,
     				// where an imported incident (diisimport read as "t") shows its own disitecode
     				// instead.
     				if(!isImport) {      //if not import report
     				  site = district+dischool;
     				}else{
     				  if(diisimport.equals("t")){
                                    site=disite; 
                                  }else{ 	
            			    site = district+dischool;
                                  }
     				}
				

                                //Condition to set refType as Major or Minor
                                if(!ditacode1.equals("06") && !ditacode2.equals("06") && !ditacode3.equals("06") && !ditacode4.equals("06") && diadact1.equals("") && diadact2.equals("") && diadact3.equals("") && diadact4.equals(""))
                                    refType= "MINOR";
                                else
                                    refType = "MAJOR";

				// Determine which students to include
	  			if(school.equals("700")) {bAdd = true;}
	  			else if(school.endsWith(dischool)) {bAdd = true;}
	  			else if(school.equals(sCurrentSchool)) {bAdd = true;}

					// Homeroom is the school for all schools, else the student's homeroom from the hash map
	  				if(school.equals("700")) {
						// For school "700" the homeroom column shows the incident's school.
						// Otherwise it is the student's current homeroom from stuHash, or empty
						// when the student is not currently in the requested schools.
						sthomeroom=StringUtil.scrub(rs.getString("dischool"));
					}else if (stuHash.containsKey(disidno)){
		                sthomeroom = (String)stuHash.get(disidno);
                  	} else {
                 	  sthomeroom = "";
                	}

          				// Columns are appended in a fixed order that callers read by position,
          				// with refType third, between the reference number and the date.
          				Vector v = new Vector();
          				v.add(dilname+" "+difname+" "+dimidname);
          				v.add(direfno);
                                        v.add(refType);
          				v.add(dirdate);
          				v.add(dirtime);
                                        v.add(disidno);
          				v.add(digrade);
                                        v.add(site);
                                        v.add(sthomeroom);
          				v.add(diroom);
          				v.add(dibus);					
          				v.add(dieventid);
          				v.add(hasadmin);
                                        v.add(recnum);
          				pd.addRow(v);
        		}
      		}
    	}catch(Exception e){
      		System.out.println("Error FindOne.getStuData(): "+e.getMessage());
      		e.printStackTrace();
    	}

    return pd;
  }
  
  /**
	 * This grabs the teachers/staff that handle homerooms for the year and
	 * district/school passed in
	 */  
     public static PamsData getHomeroomTeachers(PCLDataLink dlink, 
					secAdd sa,HashMap param)
    	{
		// Builds a two-column list (Homeroom Teachers, Homeroom ID) of distinct homerooms among
		// current students, sorted by name. getResourceHMID then replaces an id with the resource
		// staff number wherever a teacher name matches. Returns an empty PamsData when no
		// homerooms are found.
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		// Session values are the defaults for year, district and school; country defaults to US
		// and language to en.
		String year = sa.getCurrentYear();
		String district = sa.getDistrict();
		String school = sa.getSchool();
                String country = "US";
                String userlang = "en";
		
		try
                {
                    // Values in param override the session values. All five are read inside one
                    // try, so an exception on one leaves the later ones at their session or
                    // default values.
                    year = StringUtil.scrub((String)param.get("year"));
                    district = StringUtil.scrub((String)param.get("district"));
                    school = StringUtil.scrub((String)param.get("school"));
                    country = StringUtil.scrub((String)param.get("country"));
                    userlang = StringUtil.scrub((String)param.get("userlang"));
		}
                catch(Exception e)
                {
                    e.printStackTrace();
		}
		
                miscLogFile.log("","<FindOne.getHomeroomTeachers()>",
                    "SetupValue:::getHomeroomTeachers - Getting Homeroom Teachers for: (year)"+
			year+", (district)"+district+", (school)"+school);
	
		//constrict homeroom teachers to year/district/school passed in.
		String query = "SELECT DISTINCT ON (btrim(sthomeroom)) btrim(sthomeroom) as sthomeroom, sthomeroomsid " +
                    "FROM stu0001 WHERE stu0001.styear = '"+year+"' ";
		
		// The branch is chosen from the session (mySA), not from param. For a district 900 or
		// school 700 session, the param school may be a comma list, or empty for no school filter;
		// any other session is held to a single school.
		if(mySA.getDistrict().equals("900"))
                {
                    if (!school.equals(""))
                    {
                        query += "AND stschool in ("+StringUtil.formatCSV(school)+") ";
                    }
                    query +="AND stu0001.stdistrict = '"+district+"' ";
		}else if(mySA.getSchool().equals("700")) {
                    if (!school.equals(""))
                    {
                        query += "AND stschool in ("+StringUtil.formatCSV(school)+") ";
                    }
                    query +="AND stu0001.stdistrict = '"+district+"' ";
		}else{
                    query +="AND stschool = '"+school+"' AND stu0001.stdistrict = '"+district+"' ";
		}		
                
                // Only students without a leave date and with a non-empty homeroom contribute.
                query += "and stu0001.stldate is null and (sthomeroom is not null and sthomeroom !='') " +
                    "ORDER BY sthomeroom";

		miscLogFile.log("","<FindOne.getHomeroomTeachers()>",
                "SetupValue:::getHomeroomTeachers - "+query);
		
		try
                {
                    ResultSet rs = dlink.executeQuery(query, false);
                    if (rs.last())
                    {
                        String homerooms = "";
                        // stuHR gets named headers because getResourceHMID finds its columns with
                        // get_HEADER().indexOf.
                        PamsData stuHR = new PamsData();
			Vector headers = new Vector();
			headers.add("Homeroom Teachers");
			headers.add("Homeroom ID");
			stuHR.set_HEADER(headers);
			rs.beforeFirst();
			
                        while (rs.next())
                        {	
                            Vector data = new Vector();  
				
                            // For country TH, each homeroom is resolved through a separate
                            // personalinfo lookup by sthomeroomsid, and the name is written "first
                            // last". Alias names are used only when the user language is TH and
                            // both alias parts are filled. A failed lookup leaves the name empty
                            // but still adds the row.
                            if (country.equalsIgnoreCase("TH")) {
                                String hmrmName = "";
                                String teachSid = StringUtil.scrub(rs.getString("sthomeroomsid"));
                                String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = '"+teachSid+"'";
                                ResultSet thaiRS = null;
                                try {
                                    thaiRS = dlink.executeQuery(thaiSql);

                                    if (thaiRS.first()) {
                                        String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
                                        String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
                                        String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
                                        String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));

                                        if (userlang.equalsIgnoreCase("TH")) {
                                            if (!aLName.equals("") && !aFName.equals("")) {
                                                hmrmName = aFName + " " + aLName;
                                            } else {
                                                hmrmName = pFName + " " + pLName;
                                            }
                                        } else {
                                        hmrmName = pFName + " " + pLName;                                     
                                        }
                                    }
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("","<FindOne.getHomeroomTeachers()>","Error in thaiRS ",e.getStackTrace());
                                }

                                data.add(hmrmName);
                                data.add(teachSid);
                            } else {
                                // Other countries show the homeroom text stored on the student
                                // record, together with its id.
                                data.add(checkRS(rs, "sthomeroom"));
                                data.add(checkRS(rs, "sthomeroomsid"));
                            }
                            stuHR.addRow(data);
                            // The list is re-sorted on the name column after every insertion, so
                            // it is in name order when the loop ends.
                            stuHR.sortData(0);
			}
			// fill in the homeroom IDs from the resource records
			pd = getResourceHMID(dlink,param,sa,stuHR);
                    }
		}catch(Exception e) {
                    miscLogFile.logStackTrace("","<FindOne.getHomeroomTeachers()>",
                    "Error SetupValue.getHomeroomTeachers: ",e.getStackTrace());
                    e.printStackTrace();
		}
		return pd;
	}
     /**
	 * Fills in the homeroom IDs of the homeroom teacher list passed in, using the
	 * resource teachers for the year and district/school passed in
	 */
	private static PamsData getResourceHMID(PCLDataLink dlink,
                                                HashMap param,
						secAdd sa,
						PamsData pd)
	{
		// Maps each resource teacher name to its restaffnum, then writes that number into the
		// Homeroom ID column of every pd row whose Homeroom Teachers value matches exactly.
		// Unmatched rows keep their student-record id. pd is changed in place and also returned.
		secAdd mySA = sa;
		String year = sa.getCurrentYear();
		String district = sa.getDistrict();
		String school = sa.getSchool();
		try
                {
                    // param values replace the session defaults. Unlike in getHomeroomTeachers
                    // they are not scrubbed, so a missing key gives null.
                    year = (String)param.get("year");
                    district = (String)param.get("district");
                    school = (String)param.get("school");
		}
                catch(Exception e)
                {
                    e.printStackTrace();
		}
		
                System.out.println("SetupValue:::getResourceHMID: (year)"+
			year+", (district)"+district+", (school)"+school);
	
		String query = "SELECT DISTINCT btrim(reteacher) as reteacher, restaffnum " +
                    "FROM resource WHERE reyear = '"+year+"' ";
		
		// Uses the same session-based branching as getHomeroomTeachers. For a school 700 session,
		// the district comes from the session rather than from param.
		if(mySA.getDistrict().equals("900"))
                {
                    query += "AND reschool in ("+StringUtil.formatCSV(school)+") AND redistrict = '"+district+"' ";
		}
                else if(mySA.getSchool().equals("700"))
                {
                    query += "AND reschool in ("+StringUtil.formatCSV(school)+")" +
                        " AND redistrict = '"+mySA.getDistrict()+"' ";
		}
                else
                {
                    query += "AND reschool = '"+mySA.getSchool()+"' AND redistrict = '"+mySA.getDistrict()+"' ";
		}
		
		// Blank teacher names are excluded, so they cannot match rows.
		query += " and (reteacher is not null and reteacher != '') ";
		
		query += " ORDER BY reteacher";
		System.out.println("SetupValue:::getResourceHMID - "+query);
		try
                {
                    ResultSet rs = dlink.executeQuery(query, false);
                    if (rs.last())
                    {
                        HashMap hm = new HashMap();
			rs.beforeFirst();
			while(rs.next())
                        {
                            String teacher = checkRS(rs, "reteacher");
                            String id = checkRS(rs, "restaffnum");
                            // When one teacher name has several staff numbers, a later row
                            // overwrites an earlier one in the map.
                            hm.put(teacher, id);							
			}
			
			
                        for(int r=0;r<pd.getRowCount();r++)
                        {
                            // indexOf returns -1 for a missing header, which would make elementAt
                            // throw and end the update through the catch. The header names set in
                            // getHomeroomTeachers must therefore stay as they are.
                            String teacher = (String)pd.getRow(r).elementAt(pd.get_HEADER().indexOf("Homeroom Teachers"));
                            System.out.println("row count = "+pd.getRowCount());
                            if(hm.containsKey(teacher))
                            {
                                pd.getRow(r).setElementAt(hm.get(teacher).toString(),
				pd.get_HEADER().indexOf("Homeroom ID"));
                            }
			}
                    }
		}
                catch(Exception e)
                {
                    System.out.println("Error SetupValue.getResourceHMID: " + e.getMessage());
                    e.printStackTrace();
		}
		return pd;
	}

	/*
	 * Check to see if the field is present,
	 * if not resets to an empty string instead of null value
	 */
	private static String checkRS(ResultSet rs,String data)
	{
		// Returns the trimmed column value, or an empty string when the column is missing or its
		// value is null. A null value throws on trim(), and the catch resets it.
		String temp = "";
	    try{
	    	temp = rs.getString(data).trim();
	    	if(temp == null || temp.equals("null"))
	    		temp = "";
	    }catch(Exception ex){
	    	System.out.println("The String '"+data+"' threw an exception.  Resting it to an empty string!");
	    	temp = "";
	    }
	    return temp;
	}

	/**
	 * Lists state course rows (cocorstate, cocode, cocat) ordered by cocorlocal. When
	 * coursesBySchool is true, rows are limited to coschool equal to param.hm.stuSchool; a missing
	 * map or key leaves school empty.
	 */
	public static PamsData getStateCourses(PCLDataLink dlink, HashMap param, secAdd sa) {
		Vector v = new Vector();
		Vector row = new Vector();
		boolean coursesBySchool;
		// coursesBySchool accepts a Boolean or the text "true" in any case, because it is parsed
		// from toString(). Anything else, including a missing key, counts as false.
		try{coursesBySchool = Boolean.valueOf(param.get("coursesBySchool").toString()).booleanValue();}catch(Exception e){coursesBySchool = false;}
		String school;
		try{school = ((HashMap)param.get("hm")).get("stuSchool").toString();}catch(Exception e){school = "";}
		PamsData coursesPD = new PamsData();
		try{
			String sql = "select cocorstate, cocode,cocat from coursestate ";
			if(coursesBySchool) {sql += "where coschool = '"+school+"'";}
				sql += " order by cocorlocal";
			System.out.println("STATECOURSES: "+sql);
			ResultSet rs = dlink.executeQuery(sql, false);
			rs.beforeFirst();
			while(rs.next()) {
				String corlocal = rs.getString("cocorstate");
				String cocode = rs.getString("cocode");
				row = new Vector();
				corlocal = corlocal==null?"":corlocal.trim();
				cocode = cocode==null?"":cocode.trim();
				// String.valueOf turns a null category into the text "null", which is then mapped
				// to an empty string.
				String cat = String.valueOf(rs.getString("cocat")).trim();
				if(cat.equals("null")) {cat="";}
				row.addElement(corlocal);
				row.addElement(cocode);
				row.addElement(cat);
				v.addElement(row);
			}
			// The header is set after the try, so even a failed query returns the three-column
			// header with whatever rows were collected.
			rs.close();rs = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
		Vector courseHeader = new Vector();
		courseHeader.add("cocorstate");
		courseHeader.add("cocode");
		courseHeader.add("cocat");
		coursesPD.set_HEADER(courseHeader);
		coursesPD.set_ROWS(v);
		return coursesPD;
	}

	/**
	 * Lists courses as nine trimmed strings per row with a matching header, turning nulls into
	 * empty strings. Options come from param (coursesBySchool, school, district) and from the
	 * nested hm map (programName, omitObsoleteCourses, grade, group).
	 */
	public static PamsData getSchoolCourses(PCLDataLink dlink,
											HashMap param,
											secAdd sa)
	{
		PamsData coursesPD = new PamsData();
		Vector coursesV = new Vector(1,1);
		String EMPTY_STRING = "";
		String gradeList = "";
		String groupList = "";
		Vector rowV = new Vector(1,1);
		boolean grade = true;
		boolean group = true;
		Boolean omitObsoleteCourses = false;
		boolean coursesBySchool;
		try{coursesBySchool = Boolean.valueOf(param.get("coursesBySchool").toString()).booleanValue();}catch(Exception e){coursesBySchool = false;}
		String studentSchool;
		try{studentSchool = param.get("school").toString();}catch(Exception e){studentSchool = "";}
		String district;
		try{district = param.get("district").toString();}catch(Exception e){district = "";}
		HashMap hm = new HashMap();
		try{hm = (HashMap)param.get("hm");}catch(Exception ex){}
		String programName;
		try{programName = hm.get("programName").toString();}catch(Exception e){programName = "";}
		try{omitObsoleteCourses = (Boolean)hm.get("omitObsoleteCourses");if(omitObsoleteCourses==null){omitObsoleteCourses=false;}}catch (Exception ex) { omitObsoleteCourses = false; }
		// A leading empty entry ('',) is removed from the formatted grade list. A missing grade or
		// group key turns that filter off.
		try{gradeList = StringUtil.formatCSV(hm.get("grade").toString());if(gradeList.startsWith("''")){gradeList=gradeList.replaceFirst("'',","");}}catch(Exception e){gradeList = "";grade=false;}
		try{groupList = StringUtil.formatCSV(hm.get("group").toString());}catch(Exception e){groupList = "";group=false;}
		System.out.println("programName: "+programName);
		try {
			String SelectS = EMPTY_STRING;
			SelectS = "SELECT cocorlocal, cogdfrom, cocredit, cocomm, costd, cocorcode, cogroup, couuid, cotype  FROM courses where ";
			// Omitting obsolete courses excludes any cocomm containing O. Otherwise the condition
			// (null or LIKE '%') accepts every row and only keeps the clause in place.
			if(omitObsoleteCourses) {SelectS += " (cocomm not like ('%O%') OR cocomm is null) AND ";}
			else{SelectS += " (cocomm is null OR cocomm LIKE '%') AND ";}
			// The transcripts program selects courses whose cocomm contains F or P, or whose
			// cogdfrom is above 8. It ignores the grade and group lists.
			if(programName.equals("transcripts")) {
				SelectS += "((cocomm LIKE '%F%' OR cocomm LIKE '%P%')";
				if(omitObsoleteCourses) {SelectS += " OR (cogdfrom > 8 AND (cocomm not like ('%O%') OR cocomm is null)) ";}
				else{SelectS += " OR (cogdfrom > 8 AND (cocomm is null OR cocomm LIKE '%')) ";}
				SelectS += ")";
				// School-limited searches also accept courses whose coschool is 700, empty or
				// null.
				if(coursesBySchool) {SelectS += " AND (coschool = '"+studentSchool+"' OR coschool = '700' OR coschool = '' OR coschool is null) ";}
				SelectS += " and (codistrict='"+district+"' or codistrict is null or codistrict='') ORDER BY cocorlocal";
			}else{
				SelectS += "(codistrict='"+district+"' or codistrict is null or codistrict='') ";
				if(coursesBySchool) {SelectS += "AND (coschool = '"+studentSchool+"' OR coschool = '700' OR coschool = '' OR coschool is null) ";}
				if(grade && !gradeList.isEmpty() && !gradeList.equals("''")) {SelectS += "and (cogdfrom is not null and cogdfrom in ("+gradeList+")) ";}
				if(group && !groupList.isEmpty() && !groupList.equals("''")) {SelectS += "and (cogroup is not null and cogroup in ("+groupList+")) ";}
				SelectS += "ORDER BY cocorlocal";
			}
			System.out.println("SCHOOLCOURSES:"+SelectS);
			ResultSet CentralQuery = dlink.executeQuery(SelectS);
			try {
				CentralQuery.last();
				// An empty result returns at once, without the header that the normal path sets.
				if (CentralQuery.getRow() < 1) {return coursesPD;}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// rowV is replaced after each add, because coursesV keeps a reference to the Vector
			// that was added.
			if (CentralQuery.first()) {
				do {
					rowV.addElement(CentralQuery.getString("cocorlocal")==null?"":CentralQuery.getString("cocorlocal").trim());
					rowV.addElement(CentralQuery.getString("cogdfrom")==null?"":CentralQuery.getString("cogdfrom").trim());
					rowV.addElement(CentralQuery.getString("cocredit")==null?"":CentralQuery.getString("cocredit").trim());
					rowV.addElement(CentralQuery.getString("cocomm")==null?"":CentralQuery.getString("cocomm").trim());
					rowV.addElement(CentralQuery.getString("costd")==null?"":CentralQuery.getString("costd").trim());
					rowV.addElement(CentralQuery.getString("cocorcode")==null?"":CentralQuery.getString("cocorcode").trim());
					rowV.addElement(CentralQuery.getString("cogroup")==null?"":CentralQuery.getString("cogroup").trim());
					rowV.addElement(CentralQuery.getString("couuid")==null?"":CentralQuery.getString("couuid").trim());
					rowV.addElement(CentralQuery.getString("cotype")==null?"":CentralQuery.getString("cotype").trim());
					coursesV.addElement(rowV);
					rowV = new Vector(1,1);
				} while (CentralQuery.next());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		Vector header = new Vector();
		header.add("cocorlocal");
		header.add("cogdfrom");
		header.add("cocredit");
		header.add("cocomm");
		header.add("costd");
		header.add("cocorcode");
		header.add("cogroup");
		header.add("couuid");
		header.add("cotype");
		coursesPD.set_HEADER(header);
		coursesPD.set_ROWS(coursesV);
		return coursesPD;
	}

	/**
	 * Returns sponsor rows (name, school, recnum) for one year and district, ordered by school.
	 * param must hold district, school and year: a missing key throws before the try, and
	 * getCalendarList passes its own param here.
	 */
	public static PamsData getSites(PCLDataLink dlink,
						HashMap param,
						secAdd sa)
	{
		PamsData pd = new PamsData();
		String district = param.get("district").toString();
		String school = param.get("school").toString();
		String year = param.get("year").toString();
		String sql = "select spname,spschool,recnum from sponsor where spyear = '"+year+"' and spdistrict = '"+district+"' order by spschool asc";
		System.out.println("SITES FIND: "+sql);
		try{
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					Vector v = new Vector();
					v.add(StringUtil.scrub(rs.getString("spname")));
					v.add(StringUtil.scrub(rs.getString("spschool")));
					v.add(StringUtil.scrub(rs.getString("recnum")));
					pd.addRow(v);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Vector headerV = new Vector();
		headerV.add("spname");
		headerV.add("spschool");
		headerV.add("recnum");
		pd.set_HEADER(headerV);
		return pd;
	}
	/**
	 * Delegates course listing to reMastEditorLogic. Options nested in param.hm are copied up into
	 * param itself, so the caller's map is modified. Defaults are then filled for showlongnameBool
	 * (false), languagecode ("us"), addLongnameUUID (false) and tgroups (empty). The presence of
	 * coursesByWeightGroup, whatever its value, selects the weight-group variant.
	 */
	public static PamsData getCoursesForMSEditor(PCLDataLink dlink,
						HashMap param,
						secAdd sa)
	{
		reMastEditorLogic rlog = new reMastEditorLogic();
		PamsData cPD = new PamsData();
		try{

			try{
				//check for weight group stuff passed in
				if(param.containsKey("hm")) {
					HashMap hmap = (HashMap)param.get("hm");

					//coursesByWeightGroup
					try{
						if(hmap.containsKey("coursesByWeightGroup")) {
							param.put("coursesByWeightGroup", hmap.get("coursesByWeightGroup"));
						}
					}catch(Exception e){e.printStackTrace();}

					//finalweightonly - to determine if a final weight is needed only not all the weights
					try{
						if(hmap.containsKey("finalweightonly")) {
							param.put("finalweightonly",hmap.get("finalweightonly"));
						}
					}catch(Exception e){e.printStackTrace();}

					//tgroups - optional course numbers if The Text Options are selected
					try{
						if(hmap.containsKey("tgroups")) {
							param.put("tgroups",hmap.get("tgroups"));
						}
					}catch(Exception e){e.printStackTrace();}

					//usegradeDBaseBool - use gradescaledbase record
					try{
						if(hmap.containsKey("usegradeDBaseBool")) {
							param.put("usegradeDBaseBool",hmap.get("usegradeDBaseBool"));
						}
					}catch(Exception e){e.printStackTrace();}

					//showweightBool - determine whether or not the user wants to
					//include weights AND/or show them in the middle of each course/title
					try{
						if(hmap.containsKey("showweightBool")) {
							param.put("showweightBool",hmap.get("showweightBool"));
						}
					}catch(Exception e){e.printStackTrace();}

					//showgradescaleBool - determine whether or not the user wants to show the
					//grade scale record if present
					try{
						if(hmap.containsKey("showgradescaleBool")) {
							param.put("showgradescaleBool",hmap.get("showgradescaleBool"));
						}
					}catch(Exception e){e.printStackTrace();}

					//showlongnameBool - determine whether or not the user wants to
					//add the description using the uuid
					try{
						if(hmap.containsKey("showlongnameBool")) {
							param.put("showlongnameBool",hmap.get("showlongnameBool"));
						}
					}catch(Exception e){e.printStackTrace();}

					//languagecode - determine which name to use for English and other languages
					try{
						if(hmap.containsKey("languagecode")) {
							param.put("languagecode",hmap.get("languagecode"));
						}
					}catch(Exception e){e.printStackTrace();}

					//addLongnameUUID - determine whether or not the user wants to
					//add the long name of the weight group using the uuid if applicable
					try{
						if(hmap.containsKey("addLongnameUUID")) {
							param.put("addLongnameUUID",hmap.get("addLongnameUUID"));
						}
					}catch(Exception e){e.printStackTrace();}
				}
			}catch(Exception e){e.printStackTrace();}
			try{if(!param.containsKey("showlongnameBool")){param.put("showlongnameBool",(Object)new Boolean(false));}}catch(Exception e){e.printStackTrace();}
			try{if(!param.containsKey("languagecode")){param.put("languagecode",(Object)"us");}}catch(Exception e){e.printStackTrace();}	//default to US English
			try{if(!param.containsKey("addLongnameUUID")){param.put("addLongnameUUID",(Object)new Boolean(false));}}catch(Exception e){e.printStackTrace();}	//default to false
			try{if(!param.containsKey("tgroups")){param.put("tgroups","");}}catch(Exception e){e.printStackTrace();}	//default to none
			//check to see if they want the courses combined with the weight group or
			//separate by weight group
			if(param.containsKey("coursesByWeightGroup")) {
				//build and return the vector with all the weight group stuff included
				cPD = rlog.getCoursesByWeightGroupPD(
				(String)param.get("schoolnumber"),
				(String)param.get("includeobs"),
				(String)param.get("lowgrade"),
				(String)param.get("highgrade"),
				(String)param.get("districtnumber"),
				(Vector)param.get("headernames"),
				dlink,
				Boolean.valueOf(param.get("includeschool").toString()).booleanValue(),
				Boolean.valueOf(param.get("finalweightonly").toString()).booleanValue(),
				(String)param.get("tgroups"),
				Boolean.valueOf(param.get("usegradeDBaseBool").toString()).booleanValue(),
				Boolean.valueOf(param.get("showweightBool").toString()).booleanValue(),
				(String)param.get("country"),
				(String)param.get("state"),
				Boolean.valueOf(param.get("showlongnameBool").toString()).booleanValue(),
				(String)param.get("languagecode"),
				Boolean.valueOf(param.get("addLongnameUUID").toString()).booleanValue());

			}else{
				//just need the courses with the info listed
				cPD = rlog.getCoursesPD(
				(String)param.get("schoolnumber"),
				(String)param.get("includeobs"),
				(String)param.get("lowgrade"),
				(String)param.get("highgrade"),
				(String)param.get("districtnumber"),
				(Vector)param.get("headernames"),
				dlink,
				Boolean.valueOf(param.get("includeschool").toString()).booleanValue(),
				Boolean.valueOf(param.get("usegradeDBaseBool").toString()).booleanValue(),
				Boolean.valueOf(param.get("showweightBool").toString()).booleanValue(),
				(String)param.get("country"),
				(String)param.get("state"),
				Boolean.valueOf(param.get("showlongnameBool").toString()).booleanValue(),
				(String)param.get("languagecode"),
				Boolean.valueOf(param.get("addLongnameUUID").toString()).booleanValue(),
				(String)param.get("tgroups"));
			}
		}catch(Exception gcrs){gcrs.printStackTrace();}
		// Boolean options are read with toString(), so includeschool, usegradeDBaseBool and
		// showweightBool must be present, plus finalweightonly for the weight-group call. If one
		// is missing, the call throws, the outer catch prints it, and the empty PamsData is
		// returned.
		return cPD;
	}

	/**
	 * Thin wrapper: scCourseUtility.readRecordsForGridDisplay does the work, and any exception
	 * yields an empty PamsData.
	 */
	public static PamsData getStateCodeRecordForChooser(PCLDataLink dlink,
								HashMap param,
								secAdd sa)
	{
		scCourseUtility log = new scCourseUtility();
		PamsData cPD = new PamsData();
		try{
			cPD = log.readRecordsForGridDisplay(param, dlink, sa);
		}catch(Exception gcrs){gcrs.printStackTrace();}
		return cPD;
	}

	/**
	 * Distinct prescription names for the district, in sorted order, with blank names skipped.
	 * Returns one column headed "name".
	 */
	public static PamsData getPrescriptionMedicationName(PCLDataLink dlink,
							HashMap param,
							secAdd sa)
	{
		PamsData pd = new PamsData();
		String district = param.get("district").toString();

		try{
			String sql = "SELECT distinct prname from prescription where prdistrict = '"+district+"' order by prname asc";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String Med = StringUtil.scrub(rs.getString("prname"));
					if(!Med.equals(""))
					{
						Vector v = new Vector();
						v.addElement(Med);
						pd.addRow(v);
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}
      Vector headerV = new Vector();
      headerV.add("name");
      pd.set_HEADER(headerV);
		return pd;
	}

   /**
    * Lists distinct doctors from prescriptions with name and phone. Rows are ordered by last name
    * and then newest received date, so the first row seen for each "first last" name is its most
    * recent one. The tester map keeps only that row's phone.
    */
   public static PamsData getPrescriptionDoctorName(PCLDataLink dlink,
							HashMap param,
							secAdd sa)
	{
		PamsData pd = new PamsData();
		String district = param.get("district").toString();

		try{
			String sql = "select distinct prdrlname, prreceiveddate, prdrfname, prdrphone from prescription where prdistrict = '"+district+"' order by prdrlname asc, prreceiveddate DESC";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first())
			{
				rs.beforeFirst();
				HashMap tester = new HashMap();
				while(rs.next())
				{
					String last = StringUtil.scrub(rs.getString("prdrlname"));
					String first = StringUtil.scrub(rs.getString("prdrfname"));
					String phone = StringUtil.scrub(rs.getString("prdrphone"));
					String doctor = StringUtil.scrub(first+" "+last);
					if(!doctor.equals("") && !tester.containsKey(doctor))
					{
						tester.put(doctor,phone);
						Vector v = new Vector();
						v.addElement(doctor);
						v.addElement(phone);
						pd.addRow(v);
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}
      Vector headerV = new Vector();
      headerV.add("name");
      headerV.add("phone");
      pd.set_HEADER(headerV);
		return pd;
	}

   /**
    * Works like getPrescriptionDoctorName but reads from proceduretreatment and has no date
    * ordering. When one doctor has several phones, which one is kept depends on row order within
    * the last-name sort.
    */
   public static PamsData getProcedureTreatmentDoctorName(PCLDataLink dlink,
							HashMap param,
							secAdd sa)
	{
		PamsData pd = new PamsData();
		String district = param.get("district").toString();

		try{
			String sql = "select distinct ptdrlname, ptdrfname, ptdrphone from proceduretreatment where ptdistrict = '"+district+"' order by ptdrlname asc";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first())
			{
				rs.beforeFirst();
				HashMap tester = new HashMap();
				while(rs.next())
				{
					String last = StringUtil.scrub(rs.getString("ptdrlname"));
					String first = StringUtil.scrub(rs.getString("ptdrfname"));
					String phone = StringUtil.scrub(rs.getString("ptdrphone"));
					String doctor = StringUtil.scrub(first+" "+last);
					if(!doctor.equals("") && !tester.containsKey(doctor))
					{
						tester.put(doctor,phone);
						Vector v = new Vector();
						v.addElement(doctor);
						v.addElement(phone);
						pd.addRow(v);
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}
      Vector headerV = new Vector();
      headerV.add("name");
      headerV.add("phone");
      pd.set_HEADER(headerV);
		return pd;
	}

   /**
    * Lists type 10 calendars for the year as rows of school, calendar code, school name, grade
    * list and recnum. School names come from getSites, so param must also hold school; a school
    * not found there shows its code as its name.
    */
   public static PamsData getCalendarList(PCLDataLink dlink,
							HashMap param,
							secAdd sa)
	{
	  PamsData pd = new PamsData();
	  String year = param.get("year").toString();
	  String district = param.get("district").toString();
	  try{
                //check to see if synewgradelevel is true and change graduation
		//code to use new gradeLevel field if it is
		boolean syNewGradeLevel = false;
		// The System preference synewgradelevel, read for the district with school 700, decides
		// the grade list's source. When set, it comes straight from clgrades; otherwise it is
		// assembled from the per-grade Y flags.
		try{
			miscPreferences testSystemPref = new miscPreferences(district,"700","System",dlink);
			ResultSet prefSet = testSystemPref.getAllPreference("FindOne");
			if(prefSet.first()) {
				prefSet.beforeFirst();
				while(prefSet.next()) {
					String tempParam = StringUtil.scrub(prefSet.getString("woparameter"));
					if(tempParam.equals("synewgradelevel")) {
						String value = StringUtil.scrub(prefSet.getString("wovalue"));
						if(value.equals("true")) {syNewGradeLevel = true;}
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}
			// cldistrict LIKE district% matches any district code that begins with the given one.
			String sql = "SELECT * FROM CALENDAR WHERE clyear = '"+year+"' AND cldistrict like '"+district+"%' AND cltype = '10' order by clschool asc, clcode asc;";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first())
			{
				rs.beforeFirst();
				HashMap tester = new HashMap();
				// The site list is fetched once per call and turned into a school-to-name map,
				// keeping the first name seen for each school.
				PamsData schPD = getSites(dlink,param,sa);
				if(schPD.first())
				{
					schPD.beforeFirst();
					while(schPD.next())
					{
						String sch = StringUtil.scrub(schPD.getString("spschool"));
						String name = StringUtil.scrub(schPD.getString("spname"));
						if(!tester.containsKey(sch))
						{
							tester.put(sch,name);
						}
					}
				}


				while(rs.next())
				{
					String sch = StringUtil.scrub(rs.getString("clschool"));
					String name = sch;
					if(tester.containsKey(sch))
					{
						name = StringUtil.scrub((String)tester.get(sch));
					}
					String calCode = StringUtil.scrub(rs.getString("clcode"));
					String temp = "";
					String grades = "";

					//use the new grade level field if it is set
					if(syNewGradeLevel) 	{
						grades = StringUtil.scrub(rs.getString("clgrades"));
					}else{
						//fallback - take each grade individually...
						temp = StringUtil.scrub(rs.getString("clgrse"));
						// The fallback walks the flags in a fixed order, appending a label for
						// each Y and separating labels with ", ". Example: clgrse=Y, clgr1=Y and
						// clgr2=Y give "SE, 1, 2".
						if ( temp.equalsIgnoreCase("Y"))
						{
							if (grades.equals("")) {
								grades = "SE";
							}
							else {
								grades += ", SE";
							}
						}

						temp = StringUtil.scrub(rs.getString("clgrpkinf"));
						if ( temp.equalsIgnoreCase("Y"))
						{
							if (grades.equals("")) {
								grades = "SE1";
							}
							else {
								grades += ", SE1";
							}
						}

						temp = StringUtil.scrub(rs.getString("clgrpkse"));
						if ( temp.equalsIgnoreCase("Y"))
						{
							if (grades.equals("")) {
								grades = "SE2";
							}
							else {
								grades += ", SE2";
							}
						}

						temp = StringUtil.scrub(rs.getString("clgrpk"));
						if ( temp.equalsIgnoreCase("Y"))
						{
							if (grades.equals("")) {
								grades = "-1";
							}
							else {
								grades += ", -1";
							}
						}

						// clgr0 through clgr12 each add their own index as the label.
						for(int i=0;i<13;i++)
						{
							temp = StringUtil.scrub(rs.getString("clgr"+i));
							if ( temp.equalsIgnoreCase("Y"))
							{
								if (grades.equals("")){
									grades = ""+i;

								} else
								{
									grades += ", "+i;
								}
							}
						}

						// clgr13 and clgr14 use other labels. State MS maps clgr13 to 78 and
						// clgr14 to 54; every other state reads only clgr13 and labels it 40.
						if(sa.getState().equals("MS"))
						{
							temp = StringUtil.scrub(rs.getString("clgr13"));
							if ( temp.equalsIgnoreCase("Y"))
							{
								if (grades.equals("")){
									grades = ""+78;
								}
								else {
									grades += ", "+78;
								}
							}

							temp = StringUtil.scrub(rs.getString("clgr14"));
							if ( temp.equalsIgnoreCase("Y"))
							{
								if (grades.equals("")){
									grades = ""+54;
								} else {
									grades += ", "+54;
								}
							}

						} else {
							temp = StringUtil.scrub(rs.getString("clgr13"));
							if ( temp.equalsIgnoreCase("Y"))
							{
								if (grades.equals("")){
									grades = ""+40;
								} else {
									grades += ", "+40;
								}
							}
						}
					}
					Vector row = new Vector();
					row.addElement(sch);
					row.addElement(calCode);
					row.addElement(name);
					row.addElement(grades);
					row.addElement(StringUtil.scrub(rs.getString("recnum")));
					pd.addRow(row);
				}

			}
		}catch(Exception e){e.printStackTrace();}
      Vector headerV = new Vector();
      headerV.add("school");
      headerV.add("clcode");
      headerV.add("name");
      headerV.add("grades");
      headerV.add("recnum");
      pd.set_HEADER(headerV);
		return pd;
	}

   /**
    * Lists template ids for one year, district and school, ordered by name. Each row is year, id,
    * name, description, district, school and recnum, matching the temp* header.
    */
   public static PamsData getGraduationTemplates(PCLDataLink dlink,
						HashMap param,
						secAdd sa)
	{
		PamsData pd = new PamsData();
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String school = param.get("school").toString();

		try{
			String sql = "select recnum,tmiyear,tmidistrict,tmischool,tminame,tmiid,tmidesc from templateid "
				+ "WHERE tmiyear = '"+year+"' AND tmidistrict = '"+district+"' "
				+ "AND tmischool = '"+school+"' order by tminame";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first())
			{
				rs.beforeFirst();
				HashMap tester = new HashMap();
				while(rs.next())
				{
					String recnumS = StringUtil.scrub(rs.getString("recnum"));
					String yearS = StringUtil.scrub(rs.getString("tmiyear"));
					String distS = StringUtil.scrub(rs.getString("tmidistrict"));
					String schS = StringUtil.scrub(rs.getString("tmischool"));
					String nameS = StringUtil.scrub(rs.getString("tminame"));
					String idS = StringUtil.scrub(rs.getString("tmiid"));
					String descS = StringUtil.scrub(rs.getString("tmidesc"));
					Vector row = new Vector();
					row.addElement(yearS);
					row.addElement(idS);
					row.addElement(nameS);
					row.addElement(descS);
					row.addElement(distS);
					row.addElement(schS);
					row.addElement(recnumS);
					pd.addRow(row);
				}
			}
		}catch(Exception e){e.printStackTrace();}
      Vector headerV = new Vector();
      headerV.add("tempyear");
      headerV.add("tempid");
      headerV.add("tempname");
      headerV.add("tempdesc");
      headerV.add("tempdist");
      headerV.add("tempsch");
      headerV.add("recnum");
      pd.set_HEADER(headerV);
		return pd;
	}


   /**
    * Lists active course weight titles and uuids for the country, state and district. A blank pair
    * is always the first row, added before the query so it survives a failure and gives the
    * chooser an empty choice.
    */
   public static PamsData getCourseWeights(PCLDataLink dlink,
						HashMap param,
						secAdd sa)
	{
		PamsData pd = new PamsData();
		try{
			Vector row = new Vector();
			row.addElement("");
			row.addElement("");
			pd.addRow(row);
			row = null;
			String district = param.get("district").toString();
			String countryS = StringUtil.scrub((String)param.get("country"));
			String stateS = StringUtil.scrub((String)param.get("state"));

			String sql = "select distinct cwtitle,cwuuid from courseweight "
				+ "WHERE cwcountry='"+countryS+"' and cwstate='"+stateS+"' "
				+ "and cwdistrict='"+district+"' and cwactive is true "
				+ "order by cwtitle";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()) {
				rs.beforeFirst();
				HashMap tester = new HashMap();
				while(rs.next()) {
					String titleS = StringUtil.scrub(rs.getString("cwtitle"));
					String uuidS = StringUtil.scrub(rs.getString("cwuuid"));
					row = new Vector();
					row.addElement(titleS);
					row.addElement(uuidS);
					pd.addRow(row);
					row = null;
				}
			}
		}catch(Exception e){e.printStackTrace();}
      Vector headerV = new Vector();
      headerV.add("cwtitle");
      headerV.add("cwuuid");
      pd.set_HEADER(headerV);
		return pd;
	}

	/**
	 * Lists active grade scale types after a blank first row. When includeSemFinalBool is true,
	 * the list restarts with a three-column blank row, each row gets gtsemfinal as "Y" or "N", and
	 * the header gains gtsemfinal.
	 */
	public static PamsData getCourseGradeScaleTypes(PCLDataLink dlink,
						HashMap param,
						secAdd sa)
	{
		PamsData pd = new PamsData();
		boolean includeSemFinalBool = false;
		try{
			Vector row = new Vector();
			row.addElement("");
			row.addElement("");
			// Rows are cloned on add, so reusing the row variable cannot change a row already
			// stored.
			pd.addRow((Vector)row.clone());
			row = null;
			String district = param.get("district").toString();
			String countryS = StringUtil.scrub((String)param.get("country"));
			String stateS = StringUtil.scrub((String)param.get("state"));
			try{
				if(param.containsKey("includeSemFinalBool")) {
					includeSemFinalBool = ((Boolean)param.get("includeSemFinalBool")).booleanValue();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			String sql = "select distinct gttitle,gtuuid ";
			if(includeSemFinalBool) {
				pd = new PamsData();
				row = new Vector();
				row.addElement("");
				row.addElement("");
				row.addElement("");
				pd.addRow((Vector)row.clone());
				row = null;
				sql += ", gtsemfinal ";
			}
			sql += "from gradescaletype "
				+ "WHERE gtcountry='"+countryS+"' and gtstate='"+stateS+"' "
				+ "and gtdistrict='"+district+"' and gtactive is true "
				+ "order by gttitle";
			ResultSet rs = dlink.executeQuery(sql);
			if(rs.first()) {
				rs.beforeFirst();
				HashMap tester = new HashMap();
				while(rs.next()) {
					String titleS = StringUtil.scrub(rs.getString("gttitle"));
					String uuidS = StringUtil.scrub(rs.getString("gtuuid"));
					boolean semfinalBool = false;
					try{
						if(includeSemFinalBool) {
							// gtsemfinal is read only when it was selected. A read error leaves it
							// false, which is shown as "N".
							semfinalBool = rs.getBoolean("gtsemfinal");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					row = new Vector();
					row.addElement(titleS);
					row.addElement(uuidS);
					if(includeSemFinalBool) {
						String valS = "N";
						if(semfinalBool) {valS = "Y";}
						row.addElement(valS);
					}
					pd.addRow((Vector)row.clone());
					row = null;
				}
			}
		}catch(Exception e){e.printStackTrace();}
		Vector headerV = new Vector();
		headerV.add("gttitle");
		headerV.add("gtuuid");
		if(includeSemFinalBool) {headerV.add("gtsemfinal");}
		pd.set_HEADER(headerV);
		return pd;
	}

    /**
     * Builds a student list like the map-driven getStuData, plus three eligibility columns
     * (medicaidnumber, year, month name) and an optional permission filter. Every row has the 13
     * columns named in the header.
     */
    public static PamsData getStuDataWithEligibility(PCLDataLink dlink,
							String district,
							String school,
							String year,
							boolean useAsOf,
							String asofdate,
							HashMap hm)
      {
        PamsData pd = new PamsData();
	Vector header = new Vector();
	header.addElement("name");
	header.addElement("stgrade");
	header.addElement("stschool");
	header.addElement("sidno");
	header.addElement("recnum");
	header.addElement("fname");
	header.addElement("alias");
	header.addElement("ststutitle");
	header.addElement("stsuffix");
	header.addElement("ststateid");
	header.addElement("medicaidnumber");
	header.addElement("dhhyear");
	header.addElement("dhhmonth");
	pd.set_HEADER(header);

        String gradeLvl = "";
        String recordList = "";
        String DateOfServiceS = "";
        String CustomPerm = "";
        
        //get the grades csv selected
        try{ gradeLvl = StringUtil.formatCSV((String) hm.get("grades")); }catch(Exception g){ gradeLvl = "''"; }
        //get recordList if exists
        try{ recordList = StringUtil.formatCSV((String) hm.get("recordList")); }catch(Exception g){ recordList = "''"; }
        //get DateOfService if exists -- NOT USED NOW
        try{ DateOfServiceS = StringUtil.formatCSV((String) hm.get("DateOfService")); }catch(Exception g){ DateOfServiceS = ""; }
        //get optional custom permission
        try{ 
          // CustomPerm lists permission names. When set, only students holding one of them with
          // psvalue true are returned; a failure leaves '', which means no permission filter.
          CustomPerm = StringUtil.scrub((String) hm.get("CustomPerm"));
          CustomPerm = StringUtil.formatCSV(CustomPerm,false);
        }catch(Exception g){ CustomPerm = "''"; }
        
				
				// Translates two-digit month codes into month names; a code not in the map is
				// shown as stored.
				HashMap MonthLegend = new HashMap();
				MonthLegend.put("01","January");
				MonthLegend.put("02","February");
				MonthLegend.put("03","March");
				MonthLegend.put("04","April");
				MonthLegend.put("05","May");
				MonthLegend.put("06","June");
				MonthLegend.put("07","July");
				MonthLegend.put("08","August");
				MonthLegend.put("09","September");
				MonthLegend.put("10","October");
				MonthLegend.put("11","November");
				MonthLegend.put("12","December");
				
        String sql = "SELECT  ";
	sql += "btrim(stlname) as stlname, btrim(stfname) as stfname, case when stmidname is null then '' else btrim(stmidname) end as stmidname, btrim(stold) as stold, stsidno, btrim(stgrade) as stgrade, btrim(stschool) as stschool, recnum,btrim(staliasfname) as staliasfname,stsuffix,ststutitle, ststateid FROM stu0001 ";
	if(!district.equals("900")) {
	    sql += " where stdistrict = '"+district+"' ";
	}else{
	  sql += " where stdistrict in (select distinct spdistrict from sponsor) ";
	}
	// As in getStuData, school becomes a quoted CSV, and "'700'" or an empty list disables both
	// the school clause and the remote-section union.
	school = StringUtil.formatCSV(school);
	if(!gradeLvl.equals("''")) {sql += " and stgrade in ("+gradeLvl+") ";}
	if(!recordList.equals("''")) {sql += " and recnum in ("+recordList+") ";}
	if(!school.equals("'700'") && !school.equals("''")) {sql += " and stschool in ("+school+") ";}
	if(!year.equals("ALL") && !year.equals("")) {sql += " and styear='"+year+"' ";}
	if(useAsOf) {sql += " and (stedate is null or stedate<='"+asofdate+"') and (stldate is null or stldate>'"+asofdate+"') ";}
	if(!school.equals("'700'") && !school.equals("''")) {	//for non district
	    sql += " union select stlname, stfname, stmidname, stold, stsidno, stgrade, stschool, recnum,btrim(staliasfname) as staliasfname,stsuffix,ststutitle, ststateid from stu0001 where ( stldate is null and styear='"+year+"' and stsidno in (select distinct scsidno from schedprd,resource where scyear=reyear and reyear='"+year+"' and scdistrict=redistrict and redistrict='"+district+"' and scschool = reschool and scschool not in ("+school+") and revocdistrict='"+district+"' and revocschool in ("+school+") and resection = scsec and resection in (select distinct resection from resource where reyear='"+year+"' and redistrict='"+district+"' and reschool in ("+school+") and reisremote = true))) ";
	}
	// Repeated here so the grade and record filters also bind to the union's second SELECT.
	if(!gradeLvl.equals("''")) {sql += " and stgrade in ("+gradeLvl+") ";}
	if(!recordList.equals("''")) {sql += " and recnum in ("+recordList+") ";}
	sql += " order by stlname,stfname,stmidname,stsidno";
        
       
        
        try{
          ResultSet rs = dlink.executeQuery(sql, false);
          if(rs.last()) {
		HashMap medNumberMap = new HashMap();
                HashMap CustPermMap = new HashMap();
                StringBuilder buildSidnoList = new StringBuilder("");
       
                rs.beforeFirst();
                try{
                  // The first pass collects each distinct sidno once into a comma list, using
                  // medNumberMap only to remember which sidnos were seen. The map is cleared
                  // afterwards and reused for eligibility data.
                  boolean hasFirst = false;
                  //first get the list of sidno's, filter the duplicates
                  while(rs.next()) {
                      String sidno = StringUtil.scrub(rs.getString("stsidno"));
                      if(!medNumberMap.containsKey(sidno)) {
                        medNumberMap.put(sidno,"");
                        if(!hasFirst) {
                          buildSidnoList.append(sidno);
                          hasFirst = true;
                        }else{
                          buildSidnoList.append(", ").append(sidno);
                        }
                      }
                  }
                  medNumberMap.clear();
                  //using the sidnolist, search for the medicaid numbers and determine the most current
                  if(!StringUtil.scrub(buildSidnoList.toString()).equals("")) {
                      String sidnoList = StringUtil.formatCSV(StringUtil.scrub(buildSidnoList.toString()));
                      // Rows arrive newest first (year, then month, descending), so the first row
                      // seen for a sidno is kept as its latest eligibility and later rows are
                      // ignored. Example: rows for 2023/11 and 2023/09 keep year 2023 and month
                      // November.
                      String eligQuery = "select distinct medicaidnumber, medhhyear, medhhmonth, mesidno from "
                          +"medicaideligibility "
                          + "where medistrict = '"+district+"' and "
                          + "mesidno in ("+sidnoList+") "
                          + "order by medhhyear desc, medhhmonth desc";
                      ResultSet eligRS = dlink.executeQuery(eligQuery);
                      if(eligRS.first()) {
                        eligRS.beforeFirst();
                        while(eligRS.next()) {
                          String sidno = StringUtil.scrub(eligRS.getString("mesidno"));
                          if(!medNumberMap.containsKey(sidno)) {
                            Vector rec = new Vector();
                            rec.addElement(StringUtil.scrub(eligRS.getString("medicaidnumber")));
                            rec.addElement(StringUtil.scrub(eligRS.getString("medhhyear")));
                            String month = StringUtil.scrub(eligRS.getString("medhhmonth"));
                            if(MonthLegend.containsKey(month)) {month = StringUtil.scrub((String)MonthLegend.get(month));}
                            rec.addElement(month);
                            medNumberMap.put(sidno,rec);
                          }
                        }
                      }
                      //if looking for custom permissions check for those too...
                      if(!CustomPerm.equals("''")) {
                        String permQuery = "select pssidno, psname, psvalue from permissions where "
                            + "psdistrict = '"+district+"' and "
                            + "pssidno in ("+sidnoList+") and "
                            + "psname in ("+CustomPerm+") and "
                            + "psvalue is true";
                        ResultSet permRS = dlink.executeQuery(permQuery);
                        if(permRS.first()) {
                          permRS.beforeFirst();
                          while(permRS.next()) {
                              CustPermMap.put(StringUtil.scrub(permRS.getString("pssidno")),"");
                          }
                        }
                      }
                  }
                }catch(Exception ex) {
                  // A failure while fetching eligibility or permissions still lets the student
                  // rows be built without those extras. When CustomPerm was requested, the empty
                  // permission map then filters out every student.
                  System.out.println("Error FindOne.getStuDataWithEligibility() - trouble encountered getting the medicaid numbers: "+ex.getMessage());
                  ex.printStackTrace();
                }
            // This second pass reads the same cursor again, so the ResultSet must be scrollable;
            // beforeFirst rewinds it.
            rs.beforeFirst();
     	    while(rs.next()) {
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                //filter records out without the custom permission
                if(CustomPerm.equals("''") || CustPermMap.containsKey(sidno)) {
                  Vector v = new Vector();
                  v.add(StringUtil.scrub(rs.getString("stlname"))+" "+
                      StringUtil.scrub(rs.getString("stfname"))+" "+
                      StringUtil.scrub(rs.getString("stmidname")));
                  v.add(rs.getString("stgrade"));
                  v.add(rs.getString("stschool"));
                  v.add(rs.getString("stsidno"));
                  v.add(rs.getString("recnum"));
                  v.add(StringUtil.scrub(rs.getString("stfname")));
                  v.add(StringUtil.scrub(rs.getString("staliasfname")));
                  v.add(StringUtil.scrub(rs.getString("ststutitle")));
                  v.add(StringUtil.scrub(rs.getString("stsuffix")));
                  v.add(StringUtil.scrub(rs.getString("ststateid")));
                  // When no eligibility was found, the three columns are still added as empty
                  // strings, keeping every row at 13 elements.
                  try{
                    //get the medicaid number/expiring info
                    if(medNumberMap.containsKey(sidno)) {
                      Vector rec = (Vector)medNumberMap.get(sidno);
                      v.addElement(StringUtil.scrub((String)rec.elementAt(0)));
                      v.addElement(StringUtil.scrub((String)rec.elementAt(1)));
                      v.addElement(StringUtil.scrub((String)rec.elementAt(2)));
                    }else{
                      v.addElement("");
                      v.addElement("");
                      v.addElement("");
                    }
                  }catch(Exception ex) {
                    v.addElement("");
                    v.addElement("");
                    v.addElement("");
                  }
                  pd.addRow(v);
              }
            }
          }
        }catch(Exception e) {
		System.out.println("Error FindOne.getStuDataWithEligibility(): "+e.getMessage());
		System.out.println("<SQL> "+sql);
		e.printStackTrace();
	}
        return pd;
    }
	/**
	* build list of sped referrals for the district/school(s) passed in
	* @param dlink
	* @param params
	* @param sa
	* @return Special Ed Referral List
	*/
	 public static PamsData buildSpedReferralData(  PCLDataLink dlink,
	                                   HashMap params,
	                                   secAdd sa)
	 {
	 	// Lists special-ed referrals from the CURRENT database: every referral when ReferralTypes
	 	// contains All, otherwise one per student. Each row is name, first name, suffix, sidno,
	 	// state uid, referral number and recnum.
	 	PamsData ListPD = new PamsData();
	 	Vector header = new Vector();
	 	header.addElement("name");
	 	header.addElement("sefname");
	 	header.addElement("sesuffix");
	 	header.addElement("sesidno");
	 	header.addElement("sestateuid");
	 	header.addElement("serefernum");
	 	header.addElement("recnum");
	 	ListPD.set_HEADER(header);
	 	try
		{
			StringUtil.scrub((String)params.get("Year"));
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String SchoolS = StringUtil.scrub((String)params.get("School"));
			StringUtil.scrub((String)params.get("StudentActiveStatus"));
			String ReferralTypes = StringUtil.scrub((String)params.get("ReferralTypes"));
			String options = "";
			// Any School value containing 700 selects the whole district. Otherwise each listed
			// school is matched either through its formatCSV form or prefixed with the district;
			// for example, district "123" and School "01,02" also accept seschool '12301' or
			// '12302'.
			if(SchoolS.contains("700")) {
				options = " sedistrict = '"+DistrictS+"' AND sedatabase = 'CURRENT' ";
			} else {
				String[] SchoolList = SchoolS.split(",");
				StringBuilder JurisList = new StringBuilder("");
				for(int i=0;i<SchoolList.length;i++) {
					if(i>0){JurisList.append(",");}
					JurisList.append("'").append(DistrictS).append(SchoolList[i]).append("'");
				}
				options = " (seschool in ("+StringUtil.formatCSV(SchoolS)+") or seschool in ("+JurisList.toString()+")) And sedistrict = '"+DistrictS+"' AND sedatabase = 'CURRENT' ";
			}

			String JoinSection = "";
			String sequery = "";
			String fields = "sesenttime, sesidno, selname, sefname, semidname, sesuffix, sestateidnum, sestateuid, serefernum, specialed.recnum ";
			// DISTINCT ON name and sidno, with serefernum descending, keeps the highest referral
			// number per student.
			if(ReferralTypes.contains("All")) {
				sequery = "Select "+fields+"FROM specialed "+JoinSection+" WHERE "+options+" ORDER BY selname, sefname, serefernum desc";
			} else {
				//only the latest referral of each student
				sequery = "Select distinct on (selname, sefname, semidname, sesidno) "+fields+"FROM specialed "+JoinSection+" WHERE "+options+" ORDER BY selname,sefname, semidname,sesidno, serefernum desc";
			}

			ResultSet rs = dlink.executeQuery(sequery);
		  	if(rs.first())
		    {
		        rs.beforeFirst();
			HashMap dupCheckMap = new HashMap();
		      	while (rs.next())
		      	{
				String recnum = StringUtil.scrub(rs.getString("recnum"));
		        	// A recnum already seen is skipped, so each specialed record appears once.
		        	if(dupCheckMap.containsKey(recnum)){continue;}
				dupCheckMap.put(recnum,"");
		        	Vector v = new Vector();
		        	v.add(StringUtil.scrub(rs.getString("selname"))+" "+
		              	StringUtil.scrub(rs.getString("sefname"))+" "+
		              	StringUtil.scrub(rs.getString("semidname")));
		        	v.add(StringUtil.scrub(rs.getString("sefname")));
		        	v.add(StringUtil.scrub(rs.getString("sesuffix")));
		        	v.add(StringUtil.scrub(rs.getString("sesidno")));
		        	v.add(StringUtil.scrub(rs.getString("sestateuid")));
		        	v.add(StringUtil.scrub(rs.getString("serefernum")));
		        	v.add(StringUtil.scrub(rs.getString("recnum")));
		        	ListPD.addRow(v);
		      	}
		    }
		}
 	    catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"FindOne.buildSpedReferralData()"," Error trying to gather the list of special ed referrals: "+e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(),"FindOne",e.getMessage(),e.getStackTrace());
		}
		return ListPD;
	}

	/**
	* build list of sped referrals of students with services that do not have a
	* termination date
	* @param dlink
	* @param params
	* @param sa
	* @return Special Ed Referral List
	*/
	 public static PamsData buildServiceLogList(  PCLDataLink dlink,
	                                   HashMap params,
	                                   secAdd sa)
	 {
	 	// Lists current referrals of students who have at least one service without a termination
	 	// date. There is one row per student, with the same columns as buildSpedReferralData.
	 	PamsData ListPD = new PamsData();
	 	ListPD.get_HEADER().add("name");
        ListPD.get_HEADER().add("sefname");
        ListPD.get_HEADER().add("sesuffix");
        ListPD.get_HEADER().add("sesidno");
        ListPD.get_HEADER().add("sestateuid");
        ListPD.get_HEADER().add("serefernum");
        ListPD.get_HEADER().add("recnum");
	 	try
		{
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String SchoolS = StringUtil.scrub((String)params.get("School"));
			String options;
			// School filtering works the same way as in buildSpedReferralData.
			if(SchoolS.contains("700")) {
				options = " sedistrict = '"+DistrictS+"' AND sedatabase = 'CURRENT' ";
			} else {
				String[] SchoolList = SchoolS.split(",");
				StringBuilder JurisList = new StringBuilder("");
				for(int i=0;i<SchoolList.length;i++) {
					if(i>0){JurisList.append(",");}
					JurisList.append("'").append(DistrictS).append(SchoolList[i]).append("'");
				}
				options = " (seschool in ("+StringUtil.formatCSV(SchoolS)+") or seschool in ("+JurisList.toString()+")) And sedistrict = '"+DistrictS+"' AND sedatabase = 'CURRENT' ";
			}

			//build the service provider string
			String ServiceProvider = StringUtil.scrub((String)params.get("ProviderSSID"));
			// The provider list is the ProviderSSID value plus every SSN it supervises, formatted
			// as a quoted CSV for the IN clause.
			ServiceProvider = getServiceProviderSSNs(dlink,DistrictS,ServiceProvider);
			ServiceProvider = StringUtil.formatCSV(ServiceProvider);

			//for AD at 700 allow unassigned service providers to be added to the list, all other users only get what's assigned to them.
			if(StringUtil.scrub(sa.getUserProfile()).equals("AD") && StringUtil.scrub(sa.getSchool()).equals("700")) {
				options += " AND sesidno in (select distinct sesidno from specialedservices where seservterminationdate is null)";
			} else {
				options += " AND sesidno in (select distinct sesidno from specialedservices where seservprovnum in ("+ServiceProvider+") and seservterminationdate is null)";
			}

			String sequery = "";
				sequery = "Select sesenttime, sesidno, selname, sefname, semidname, sesuffix, sestateidnum, sestateuid, serefernum, specialed.recnum "+
					  "FROM specialed "+
					  "WHERE "+options+" "+
					  "ORDER BY selname, sefname, serefernum desc";

			ResultSet rs = dlink.executeQuery(sequery);
		  	if(rs.first())
		    {
		        rs.beforeFirst();
			HashMap dupSidnoMap = new HashMap();
		      	while (rs.next())
		      	{
				String sesidno = StringUtil.scrub(rs.getString("sesidno"));
		        	// Only the first row per sidno is kept. For a student whose name is the same
		        	// on every row, the ORDER BY makes that the highest serefernum.
		        	if(dupSidnoMap.containsKey(sesidno)){continue;}
				dupSidnoMap.put(sesidno,"");
		        	Vector v = new Vector();
		        	v.add(StringUtil.scrub(rs.getString("selname"))+" "+
		              	StringUtil.scrub(rs.getString("sefname"))+" "+
		              	StringUtil.scrub(rs.getString("semidname")));
		        	v.add(StringUtil.scrub(rs.getString("sefname")));
		        	v.add(StringUtil.scrub(rs.getString("sesuffix")));
		        	v.add(StringUtil.scrub(rs.getString("sesidno")));
		        	v.add(StringUtil.scrub(rs.getString("sestateuid")));
		        	v.add(StringUtil.scrub(rs.getString("serefernum")));
		        	v.add(StringUtil.scrub(rs.getString("recnum")));
		        	ListPD.addRow(v);
		      	}
		    }
		}
 	    catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(),"FindOne.buildServiceLogList()"," Error trying to gather the list of special ed referrals: "+e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(),"FindOne",e.getMessage(),e.getStackTrace());
		}
		return ListPD;
	}

	/**
	   *Get the SSN's of service providers associated with the supervisor
	   *@param dlink
	   *@param district
	   *@param supervisorSSN
	   *@return the supervisor SSN followed by the SSN's found, comma separated
	  */
	  private static String getServiceProviderSSNs(PCLDataLink dlink, String district, String supervisorSSN){
	    // Starts from the supervisor value and appends each distinct pessn whose
	    // peservicesupervisorid equals it, comma-separated. Example: supervisor "A" supervising
	    // "B" and "C" gives "A,B,C". With an empty supervisor, the first SSN found starts the
	    // list; a query failure returns the supervisor value alone.
	    String serviceProviderSSNs = supervisorSSN;
	    try {
	      String sql = "select distinct pessn from personalinfo where pedistrict = '" + district + "' and peservicesupervisorid = '" + supervisorSSN + "' ";
	      ResultSet rs = dlink.executeQuery(sql);
	      if(rs.first()) {
		rs.beforeFirst();
		while (rs.next()) {
		  if(serviceProviderSSNs.equals("")) {
		    serviceProviderSSNs = StringUtil.scrub(rs.getString("pessn"));
		  }else{
		    serviceProviderSSNs = serviceProviderSSNs + "," + StringUtil.scrub(rs.getString("pessn"));
		  }
		}
	      }
	    }catch (Exception e) {
	      e.printStackTrace();
	    }
	    return serviceProviderSSNs;
	  }
  
}
