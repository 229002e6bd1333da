/*
 * Builds a cohort enrollment list. For each student record in a district and cohort year,
 * optionally filtered by school, ethnic code, gender, grade and an active-as-of date, it emits one
 * row of identifying fields plus a computed entry date and exit date. getData runs one main query
 * whose correlated subqueries find each student's earliest and latest grade 9+ records at the same
 * school. For every row it then looks up Calendar start, end and graduation dates, trying the
 * student's school first, then the school '700' row, and finally a fixed August 1 to June 1 span.
 * getEntryDate and getExitDate reduce those dates to the two output columns, and getExitDate also
 * uses the retained fail-code list that getRetainedList builds once per call.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class stCohortEnrollmentListLogic {
	/**
	 * Always returns a PamsData with headers set; if anything in the main query or row loop
	 * throws, the error is logged and the rows added before the failure are returned.
	 */
	public static PamsData getData (Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		PamsData pd = new PamsData();
		// Sentinel meaning "no filter" for the list parameters; a filter clause is appended below
		// only when its list differs from this value.
		String _EMPTY = "''";

		String year ="", district="", schoolList=_EMPTY,gradeList=_EMPTY,ethnicList=_EMPTY,genderList=_EMPTY,coyear="";
		Boolean activeOnly = true;
		Date asOfDate = new Date();
		String curryear = "";
		boolean syNewGradeLevel = false;
		// Any value starting with T or t switches every Calendar grade test from the per-grade Y/N
		// columns (clgr9, clgr10, ...) to regex matches on the clgrades column.
		if (param.containsKey("synewgradelevel")) { 
			String testGradeSetting = StringUtil.scrub((String) param.get("synewgradelevel"));
			if ( testGradeSetting.startsWith("T") || testGradeSetting.startsWith("t") ) {
				syNewGradeLevel = true;
			}
		}
		try {year = (String) param.get("year");}
			catch (Exception e) {year = sa.getCurrentYear();}
		// A missing district falls back to the one held by sa, so the query always binds a
		// district.
		try { district = (String) param.get("district"); if (district == null) district = sa.getDistrict();}
			catch (Exception e) {district = sa.getDistrict();}
		try {schoolList = TalveLio.misc.StringUtil.formatCSV( (String) param.get("school") );
			}catch (Exception e){schoolList = _EMPTY;}
		try {gradeList = TalveLio.misc.StringUtil.formatCSV( (String) param.get("grade") );
				}catch (Exception e){gradeList = _EMPTY;}
		
		try {genderList = TalveLio.misc.StringUtil.formatCSV( (String) param.get("gender") );
				}catch (Exception e){genderList = _EMPTY;}
		try{ethnicList = TalveLio.misc.StringUtil.formatCSV( (String) param.get("ethnic") );
				}catch (Exception e){ethnicList = _EMPTY;}
		// Defaults to sa's current year when absent; coyear is bound both in the main query and in
		// the per-school cohort calendar lookup.
		try {coyear = (String) param.get("coyear"); if (coyear == null) coyear = sa.getCurrentYear();}
			catch (Exception e) {coyear = sa.getCurrentYear();}
		try {genderList = TalveLio.misc.StringUtil.formatCSV( (String) param.get("gender") );
				}catch (Exception e){genderList = _EMPTY;}
		// The parameter must already be a Date object; when it is absent the current moment is
		// used.
		try {asOfDate = (Date) param.get("asofdate"); if (asOfDate == null) asOfDate = new Date();} catch (Exception e) { asOfDate = new Date(); }
		// Defaults to true; when true, only records with no leave date or a leave date on or after
		// asOfDate are kept.
		try {activeOnly = (Boolean) param.get("active"); if (activeOnly == null) activeOnly = true;} catch (Exception e) { activeOnly = true; }
		
		try {curryear = (String) param.get("curryear");	}
		catch (Exception e) {curryear = sa.getCurrentYear(); }
		
		String retainedList = "";
		// Computed once per call and passed unchanged to every getExitDate call.
		retainedList = getRetainedList(dlink);
		
		pd.set_HEADER(getHeaders());
	    // DISTINCT ON keeps one record per school, name and student id: the first one under the
	    // ORDER BY built below, which is the latest year, then the latest entry date, then the
	    // highest grade.
	    String sql = "select distinct on (stschool, stlname, stfname, stsidno) stsidno, stfname, stlname, stmidname, styear, stdistrict, stschool, sttransto, stgrade, stethnic, stgender, stgraduationdate, stldate, stedate , stcohortyear as coyear, recnum,  stlcode, stfcode ";
	    // stoldyear is the earliest grade 9+ year for this student at the same school, preferring
	    // records with a blank stlcode; only when no such record exists does the second subquery
	    // take the earliest record regardless of leave code.
	    sql += ", case when ((select distinct on (B.stschool, B.stlname, B.stfname, B.stsidno) B.styear FROM stu0001 as B WHERE B.stdistrict = A.stdistrict AND B.stschool = A.stschool  and (B.stlcode is null or btrim(stlcode) = '') and stgrade >= '09' and B.stsidno = A.stsidno order by B.stschool, B.stlname, B.stfname, B.stsidno, B.styear asc, B.stedate asc, B.stgrade desc, B.stldate limit 1) ) is null then ((select distinct on (B.stschool, B.stlname, B.stfname, B.stsidno) B.styear FROM stu0001 as B WHERE B.stdistrict = A.stdistrict AND B.stschool = A.stschool  and stgrade >= '09' and B.stsidno = A.stsidno order by B.stschool, B.stlname, B.stfname, B.stsidno, B.styear asc, B.stedate asc, B.stgrade desc, B.stldate limit 1) ) else ((select distinct on (B.stschool, B.stlname, B.stfname, B.stsidno) B.styear FROM stu0001 as B WHERE B.stdistrict = A.stdistrict AND B.stschool = A.stschool  and (B.stlcode is null or btrim(stlcode) = '') and stgrade >= '09' and B.stsidno = A.stsidno order by B.stschool, B.stlname, B.stfname, B.stsidno, B.styear asc, B.stedate asc, B.stgrade desc, B.stldate limit 1) ) end as stoldyear, ";
	    // stoldedate applies the same selection as stoldyear but returns that earliest record's
	    // entry date, so the year and the date always come from the same choice.
	    sql += " case when ((select distinct on (B.stschool, B.stlname, B.stfname, B.stsidno) B.stedate FROM stu0001 as B WHERE B.stdistrict = A.stdistrict AND B.stschool = A.stschool  and (B.stlcode is null or btrim(stlcode) = '') and stgrade >= '09' and B.stsidno = A.stsidno order by B.stschool, B.stlname, B.stfname, B.stsidno, B.styear asc, B.stedate asc, B.stgrade desc, B.stldate limit 1)  ) is null then ((select distinct on (B.stschool, B.stlname, B.stfname, B.stsidno) B.stedate FROM stu0001 as B WHERE B.stdistrict = A.stdistrict AND B.stschool = A.stschool  and stgrade >= '09' and B.stsidno = A.stsidno order by B.stschool, B.stlname, B.stfname, B.stsidno, B.styear asc, B.stedate asc, B.stgrade desc, B.stldate limit 1) ) else ((select distinct on (B.stschool, B.stlname, B.stfname, B.stsidno) B.stedate FROM stu0001 as B WHERE B.stdistrict = A.stdistrict AND B.stschool = A.stschool  and (B.stlcode is null or btrim(stlcode) = '') and stgrade >= '09' and B.stsidno = A.stsidno order by B.stschool, B.stlname, B.stfname, B.stsidno, B.styear asc, B.stedate asc, B.stgrade desc, B.stldate limit 1) ) end as stoldedate ";
	    // stnewldate is the leave date of the latest grade 9+ record at this school, ordered by
	    // year, then entry date, then leave date, with no preference on stlcode.
	    sql += ", (select B.stldate FROM stu0001 as B WHERE B.stdistrict = A.stdistrict AND B.stschool = A.stschool and stgrade >= '09' and B.stsidno = A.stsidno order by B.styear desc, B.stedate desc, B.stldate desc, B.stsidno, B.stlname, B.stfname, B.stgrade desc limit 1) as stnewldate ";
	    // stnewyear is the year of that same latest record; when it differs from styear, the
	    // exit-side calendar lookups use stnewyear instead of styear.
	    sql += ", (select B.styear FROM stu0001 as B WHERE B.stdistrict = A.stdistrict AND B.stschool = A.stschool and stgrade >= '09' and B.stsidno = A.stsidno order by B.styear desc, B.stedate desc, B.stldate desc, B.stsidno, B.stlname, B.stfname,B.stgrade desc limit 1) as stnewyear ";
		sql += "FROM stu0001 as A WHERE stdistrict = ? ";
		sql += "AND stcohortyear = ? "; 
		if (!schoolList.equals(_EMPTY)) sql += "AND stschool IN (" + schoolList + ") "; 
		if (!ethnicList.equals(_EMPTY)) sql += "AND stethnic IN (" + ethnicList + ") ";
		if (!genderList.equals(_EMPTY)) sql += "AND stgender IN (" + genderList + ") ";
		// asOfDate is formatted as yyyy-MM-dd for the comparison, so a student leaving on the
		// as-of date still counts as active.
		if (activeOnly) sql += "AND (stldate IS NULL OR stldate >= '" + sdf.format(asOfDate) + "') ";
		if (!gradeList.equals(_EMPTY)) sql += "and stgrade IN ("+gradeList+") ";
		// PostgreSQL requires the ORDER BY to begin with the DISTINCT ON columns in the same
		// order; the trailing keys pick the surviving record, and the school-first order lets the
		// prevschool check fetch the cohort calendar once per school.
		sql += "order by stschool, stlname, stfname, stsidno, styear desc, stedate desc, stgrade desc, stldate ";
			
		miscLogFile.log(sa.getUserName(),"stCohortEnrollmentListLogic","<getData> Query: "+sql);
		ResultSet rs = null;
		String prevschool = "";
		String clcohstart = "", clcohend= "", cloldstart = "", cloldend = "", clnewstart = "", clnewend = "";
		String clgraduationdate = "", clstart = "", clend = "";
		boolean isCal = false;
		try {
			// district and coyear fill the two placeholders in order; the IN lists and the date
			// are already part of the text.
			rs = executeQuery(con, sql, district, coyear);
			// first() tests for at least one row and beforeFirst() rewinds, so the loop starts at
			// row one; this needs the scrollable result set that executeQuery requests.
			if (rs.first() && rs != null) {
				rs.beforeFirst();
				while (rs.next()) {
					Vector rowV = new Vector(1, 1);
					String styear = TalveLio.misc.StringUtil.scrub(rs.getString("styear"));
					String stdistrict = TalveLio.misc.StringUtil.scrub(rs.getString("stdistrict"));
					String stschool = TalveLio.misc.StringUtil.scrub(rs.getString("stschool"));
					String stfname = TalveLio.misc.StringUtil.scrub(rs.getString("stfname"));
					String stlname = TalveLio.misc.StringUtil.scrub(rs.getString("stlname"));
					String stmidname = TalveLio.misc.StringUtil.scrub(rs.getString("stmidname"));
					String stsidno = TalveLio.misc.StringUtil.scrub(rs.getString("stsidno"));
					String stgrade = TalveLio.misc.StringUtil.scrub(rs.getString("stgrade"));
					String stethnic = TalveLio.misc.StringUtil.scrub(rs.getString("stethnic"));
					String stgender = TalveLio.misc.StringUtil.scrub(rs.getString("stgender"));
					String cohyear = TalveLio.misc.StringUtil.scrub(rs.getString("coyear"));
					String recnum = TalveLio.misc.StringUtil.scrub(rs.getString("recnum"));
					String sttransto = TalveLio.misc.StringUtil.scrub(rs.getString("sttransto"));
					String stedate = TalveLio.misc.StringUtil.scrub(rs.getString("stedate"));
					String stldate = TalveLio.misc.StringUtil.scrub(rs.getString("stldate"));
					String stlcode = TalveLio.misc.StringUtil.scrub(rs.getString("stlcode"));
					String stoldedate = TalveLio.misc.StringUtil.scrub(rs.getString("stoldedate"));
					String stoldyear = TalveLio.misc.StringUtil.scrub(rs.getString("stoldyear"));
					String stgraduationdate = TalveLio.misc.StringUtil.scrub(rs.getString("stgraduationdate"));
					String stfcode = TalveLio.misc.StringUtil.scrub(rs.getString("stfcode"));
					String stnewldate = TalveLio.misc.StringUtil.scrub(rs.getString("stnewldate"));
					String stnewyear = TalveLio.misc.StringUtil.scrub(rs.getString("stnewyear"));
					String entrydate = "";
					String exitdate = "";
					// kidGrade is the per-grade calendar column name: "05" gives clgr5, a grade
					// starting with "-" gives clgrpk, and "10" gives clgr10. An empty grade throws
					// here and ends the loop through the outer catch.
					String kidGrade = "0";
					if(stgrade.subSequence(0, 1).equals("0"))
						kidGrade = "clgr" + stgrade.subSequence(1, 2);
					else if(stgrade.subSequence(0, 1).equals("-"))
						kidGrade = "clgrpk";
					else
						kidGrade = "clgr" + stgrade;
					
					GregorianCalendar edate = new GregorianCalendar();
					GregorianCalendar ldate = new GregorianCalendar();
					// Dates are parsed as yyyy-MM-dd; an unparseable value throws to the outer
					// catch, so no later rows are added.
					if (stedate != null && !stedate.equals("")) {
						edate.setTime(sdf.parse(rs.getString("stedate")));
					}
					else {
						edate = null;
					}
					if (stldate != null && !stldate.equals("")) {
						ldate.setTime(sdf.parse(rs.getString("stldate")));
					}
					else{
						ldate = null;
					}
					// start and end are only filled by the no-calendar fallbacks below; end is
					// reused for the fallback value of clnewend.
					GregorianCalendar start = new GregorianCalendar();
					GregorianCalendar end = new GregorianCalendar();
					// The old-year calendar is needed only when the earliest grade 9+ year differs
					// from the cohort year; any row flagged for grades 9 to 12 qualifies.
					if (!stoldyear.equals(cohyear)){
						String cloldsql = "SELECT clstart, clend from Calendar where cltype='10' and clyear='"+stoldyear +"' "+
							"and cldistrict='"+stdistrict+"' and clschool='"+stschool+"' ";
						if(syNewGradeLevel)
							cloldsql += "and (clgrades ~ '9' or clgrades ~ '10' or clgrades ~ '11' or clgrades ~ '12') ";
						else
							cloldsql += "and (clgr9 = 'Y' or clgr10 = 'Y' or clgr11 = 'Y' or clgr12 = 'Y') ";
						String cloldsql2 = "SELECT clstart, clend from Calendar where cltype='10' and clyear='"+stoldyear +"' "+
							"and cldistrict='"+stdistrict+"' and clschool='700' ";
						if(syNewGradeLevel)
							cloldsql2 += "and (clgrades ~ '9' or clgrades ~ '10' or clgrades ~ '11' or clgrades ~ '12') ";
						else
							cloldsql2 += "and (clgr9 = 'Y' or clgr10 = 'Y' or clgr11 = 'Y' or clgr12 = 'Y') ";
							
						ResultSet cloldrs = null;
						cloldstart = "";
						cloldend = "";
						try {
							// When the school has no matching row, the school '700' query is
							// tried; an exception also retries that query. If both fail,
							// cloldstart stays empty and getEntryDate falls back to the student's
							// own date.
							cloldrs = dlink.executeQuery(cloldsql,false);
							if (!cloldrs.first())
								cloldrs = dlink.executeQuery(cloldsql2,false);
							if (cloldrs.first()){
								cloldstart= TalveLio.misc.StringUtil.scrub(cloldrs.getString("clstart"));
								cloldend = TalveLio.misc.StringUtil.scrub(cloldrs.getString("clend"));
							}
						}
						catch (Exception e) {
							e.printStackTrace();
							//Check for district calendar
							try {
								cloldrs = dlink.executeQuery(cloldsql2,false);
								if (cloldrs.first()){
									cloldstart= TalveLio.misc.StringUtil.scrub(cloldrs.getString("clstart"));
									cloldend = TalveLio.misc.StringUtil.scrub(cloldrs.getString("clend"));
								}
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
					
					// Because rows arrive grouped by school, the cohort-year calendar (grade 9
					// only) is fetched when the school changes, and clcohstart and clcohend carry
					// over to every later student of that school.
					if (!prevschool.equals(stschool)){
						String clcohsql = "SELECT clstart, clend from Calendar where cltype='10' and clyear=? "+
							"and cldistrict=? and clschool=? ";
						if(syNewGradeLevel)
							clcohsql += "and clgrades ~ '09' ";
						else
							clcohsql += "and clgr9 = 'Y' ";
						String clcohsql2 = "SELECT clstart, clend from Calendar where cltype='10' and clyear=? "+
							"and cldistrict=? and clschool='700' ";
						if(syNewGradeLevel)
							clcohsql2 += "and clgrades ~ '09' ";
						else
							clcohsql2 += "and clgr9 = 'Y' ";
						ResultSet clcohrs = null;
						clcohstart = "";
						clcohend = "";
						try {
							// clcohsql has three placeholders (year, district, school) and the
							// fallback query has two, matching the argument counts passed here.
							clcohrs = executeQuery(con, clcohsql, coyear, stdistrict, stschool);
							if (!clcohrs.first())
								clcohrs = executeQuery(con, clcohsql2, coyear, stdistrict);
							if (clcohrs.first()){
								clcohstart= TalveLio.misc.StringUtil.scrub(clcohrs.getString("clstart"));
								clcohend = TalveLio.misc.StringUtil.scrub(clcohrs.getString("clend"));
							}
						}
						catch (Exception e) {
							e.printStackTrace();
							//check for district calendar
							try {
								clcohrs = executeQuery(con, clcohsql2, coyear, stdistrict);
								if (clcohrs.first()){
									clcohstart= TalveLio.misc.StringUtil.scrub(clcohrs.getString("clstart"));
									clcohend = TalveLio.misc.StringUtil.scrub(clcohrs.getString("clend"));
								}
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
					
					{
						String clsql = "";
						String clsql2 = "";
						// If the student's latest record is in a later year, the calendar for
						// stnewyear with any grade 9 to 12 is used; otherwise the calendar for
						// styear is used, matched on the row's own grade.
						if (!stnewyear.equals(styear)){
							clsql = "SELECT clstart, clend, clgraduation  from Calendar where cltype='10' and clyear='"+stnewyear +"' "+
								"and cldistrict='"+stdistrict+"' and clschool='"+stschool+"' ";
							if(syNewGradeLevel)
								clsql += "and (clgrades ~ '9' or clgrades ~ '10' or clgrades ~ '11' or clgrades ~ '12') ";
							else
								clsql += "and (clgr9 = 'Y' or clgr10 = 'Y' or clgr11 = 'Y' or clgr12 = 'Y') ";
							clsql2 = "SELECT clstart, clend, clgraduation  from Calendar where cltype='10' and clyear='"+stnewyear +"' "+
								"and cldistrict='"+stdistrict+"' and clschool='700' ";
							if(syNewGradeLevel)
								clsql2 += "and (clgrades ~ '9' or clgrades ~ '10' or clgrades ~ '11' or clgrades ~ '12') ";
							else
								clsql2 += "and (clgr9 = 'Y' or clgr10 = 'Y' or clgr11 = 'Y' or clgr12 = 'Y') ";
						}
						else{
							clsql = "SELECT clstart, clend, clgraduation from Calendar where cltype='10' and clyear='"+styear +"' "+
								"and cldistrict='"+stdistrict+"' and clschool='"+stschool+"' ";
							if(syNewGradeLevel)
								clsql += "and clgrades ~ '"+stgrade+"' ";
							else
								clsql += "and " + kidGrade + " = 'Y' ";
							clsql2 = "SELECT clstart, clend, clgraduation from Calendar where cltype='10' and clyear='"+styear +"' "+
								"and cldistrict='"+stdistrict+"' and clschool='700' ";
							if(syNewGradeLevel)
								clsql2 += "and clgrades ~ '"+stgrade+"' ";
							else
								clsql2 += "and " + kidGrade + " = 'Y' ";
						}
						
						// These values are reset for every row so that a previous student's
						// graduation date cannot leak into this row; clstart and clend are
						// overwritten either by the lookup or by the default below.
						isCal = false;
						clgraduationdate = "";
						ResultSet clrs = null;
						try {
							clrs = dlink.executeQuery(clsql,false);
							if (!clrs.first())
								clrs = dlink.executeQuery(clsql2,false);
							if (clrs.first()){
								clgraduationdate = TalveLio.misc.StringUtil.scrub(clrs.getString("clgraduation"));
								clstart= TalveLio.misc.StringUtil.scrub(clrs.getString("clstart"));
								clend = TalveLio.misc.StringUtil.scrub(clrs.getString("clend"));
								isCal = true;
							}
						}
						catch (Exception e) {
							e.printStackTrace();
							try {
								clrs = dlink.executeQuery(clsql2,false);
								if (clrs.first()){
									clgraduationdate = TalveLio.misc.StringUtil.scrub(clrs.getString("clgraduation"));
									clstart= TalveLio.misc.StringUtil.scrub(clrs.getString("clstart"));
									clend = TalveLio.misc.StringUtil.scrub(clrs.getString("clend"));
									isCal = true;
								}
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
					// no calendar found: default to August 1 through June 1 of the school year
					if (!isCal){
						// Default span when no calendar row is found. styear "0506" splits into
						// "05" and "06", which become 2005 and 2006; a first digit of 9 gets the
						// 19 prefix instead, so "9900" gives 1999 and 2000.
						String myYear = styear.substring(0,2);
						String myEnd = styear.substring(2);
						String myFirstYear = myYear.substring(0,1);
						String myEndYear = myEnd.substring(0,1);
						int startyear = 0;
						int endyear = 0;
						if (myFirstYear.equals("9")){
							myYear = "19" + myYear;
							startyear = Integer.parseInt(myYear);
						}
						else{
							myYear = "20" + myYear;
							startyear = Integer.parseInt(myYear);
						}
						if (myEndYear.equals("9")){
							myEnd = "19" + myEnd;
							endyear = Integer.parseInt(myEnd);
						}
						else{
							myEnd = "20" + myEnd;
							endyear = Integer.parseInt(myEnd);
						}
						// Calendar months are zero-based, so MONTH 7 is August and MONTH 5 is
						// June. For "0506" this gives clstart 08/01/2005 and clend 06/01/2006,
						// both in MM/dd/yyyy form unlike dates read from the database.
						start.set(start.YEAR, startyear);
						start.set(start.MONTH, 07);
						start.set(start.DAY_OF_MONTH, 01);
						end.set(end.YEAR, endyear);
						end.set(end.MONTH, 05);
						end.set(end.DAY_OF_MONTH, 01);
						clstart = sdf2.format(start.getTime());
						clend = sdf2.format(end.getTime());
					}

					// For a student whose latest record is in a later year, the exit fallback is
					// that later year's calendar end, looked up school first, then school '700',
					// then June 1 of its second year.
					if (!stnewyear.equals(styear)){
						boolean isCal2 = false;
						String clsql = "";
						String clsql2 = "";
						clsql = "SELECT clend  from Calendar where cltype='10' and clyear='"+stnewyear +"' "+
							"and cldistrict='"+stdistrict+"' and clschool='"+stschool+"' ";
						if(syNewGradeLevel)
							clsql += "and (clgrades ~ '9' or clgrades ~ '10' or clgrades ~ '11' or clgrades ~ '12') ";
						else
							clsql += "and (clgr9 = 'Y' or clgr10 = 'Y' or clgr11 = 'Y' or clgr12 = 'Y') ";
						clsql2 = "SELECT clend  from Calendar where cltype='10' and clyear='"+stnewyear +"' "+
							"and cldistrict='"+stdistrict+"' and clschool='700' ";
						if(syNewGradeLevel)
							clsql2 += "and (clgrades ~ '9' or clgrades ~ '10' or clgrades ~ '11' or clgrades ~ '12') ";
						else
							clsql2 += "and (clgr9 = 'Y' or clgr10 = 'Y' or clgr11 = 'Y' or clgr12 = 'Y') ";

						ResultSet clrs = null;
						try {
							clrs = dlink.executeQuery(clsql,false);
							if (!clrs.first())
								clrs = dlink.executeQuery(clsql2,false);
							if (clrs.first()){
								clnewend = TalveLio.misc.StringUtil.scrub(clrs.getString("clend"));
								isCal2 = true;
							}
						}
						catch (Exception e) {
							e.printStackTrace();
							try {
								clrs = dlink.executeQuery(clsql2,false);
								if (clrs.first()){
									clnewend = TalveLio.misc.StringUtil.scrub(clrs.getString("clend"));
									isCal2 = true;
								}
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						// Example: stnewyear "0708" takes "08", which becomes 2008, so clnewend
						// becomes 06/01/2008.
						if (!isCal2){
							String myEnd = stnewyear.substring(2);
							String myEndYear = myEnd.substring(0,1);
							int endyear = 0;

							if (myEndYear.equals("9")){
								myEnd = "19" + myEnd;
								endyear = Integer.parseInt(myEnd);
							}
							else{
								myEnd = "20" + myEnd;
								endyear = Integer.parseInt(myEnd);
							}
							end.set(end.YEAR, endyear);
							end.set(end.MONTH, 05);
							end.set(end.DAY_OF_MONTH, 01);
							clnewend = sdf2.format(end.getTime());
						}
						
						// clgraduationdate was also read from the stnewyear calendar in this case,
						// because the lookup above switched years under the same condition.
						exitdate = getExitDate(stldate, clgraduationdate,clnewend, stgraduationdate, stnewldate, stfcode, stlcode, stgrade, retainedList);
					}
					else{
						exitdate = getExitDate(stldate, clgraduationdate, clend, stgraduationdate, stnewldate, stfcode, stlcode, stgrade, retainedList);
					}
					// The entry date is compared with the start of the earliest grade 9+ year's
					// calendar when that year is not the cohort year; otherwise it is compared
					// with the cohort calendar start, using stedate only when stoldedate is blank.
					if (!stoldyear.equals(cohyear) && !stoldyear.equals(""))
						entrydate = getEntryDate(stoldedate, cloldstart);
					else if (!stoldedate.equals(""))
						entrydate = getEntryDate(stoldedate, clcohstart);
					else
						entrydate = getEntryDate(stedate, clcohstart);
					
					// The name is formatted as "Last, First Middle", with a trailing space when
					// the middle name is blank.
					String name = stlname + ", " + stfname +" "+ stmidname;
					// Recording the school here is what lets the next row from the same school
					// skip the cohort calendar query.
					if (!prevschool.equals(stschool))  prevschool = stschool;
					// The value order must match getHeaders exactly, because PamsData pairs values
					// with headers by position.
					rowV.add(styear);
					rowV.add(stdistrict);
					rowV.add(stschool);
					rowV.add(sttransto);
					rowV.add(name);
					rowV.add(stsidno);
					rowV.add(stgrade);
					rowV.add(stethnic);
					rowV.add(stgender);
					rowV.add(cohyear);
					rowV.add(entrydate);
					rowV.add(exitdate);
					rowV.add(recnum);
					pd.addRow(rowV);
				} // END while (rs.next()) {
			}
		}
		catch (Exception e) {
				miscLogFile.log(sa.getUserName(),"stCohortEnrollmentListLogic","<getData> err message: "+e.getMessage() +"  "+e.getCause() );
				miscLogFile.logStackTrace(sa.getUserName(),"stCohortEnrollmentListLogic","Error: getData()",e.getStackTrace());

		}
		return pd;
	}
	
	/**
	 * Binds each string to the placeholders in order. The result set is scroll-insensitive and
	 * read-only so that callers can use first() and beforeFirst().
	 */
	private static ResultSet executeQuery(Connection con, String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		return ps.executeQuery();
	}
	
	/**
	 * Reads the fail_code entries, splits each on spaces, and keeps the first word of every entry
	 * whose second word is exactly "Retained". For example, "R1 Retained" and "R2 Retained" give
	 * 'R1','R2'. The result is empty when nothing matches.
	 */
	private static String getRetainedList (PCLDataLink dlink){
		manReader mr = new manReader(dlink);
		Vector fcodes = mr.getVector("fail_code");
		String retainedList = "";
		for (int a = 0; a < fcodes.size(); a++){
			String fcode = TalveLio.misc.StringUtil.scrub((String) fcodes.elementAt(a));
			if (!fcode.equals("")){
				String[] fcodeA = fcode.split(" ");
				if (fcodeA.length > 1 && fcodeA[1].equals("Retained")){
					if (retainedList.equals("")){
						retainedList = "'"+fcodeA[0]+"'";
					}
					else{
						retainedList += ",'"+fcodeA[0]+"'";
					}
				}
			}
		}
		return retainedList;
	}
	
	/**
	 * Returns the later of the student's entry date and the calendar start, as the original
	 * string. If one is blank the other is returned; if both are blank the result is empty. A
	 * parse failure is logged and returns an empty string.
	 */
	private static String getEntryDate(String stuedate, String calstart)
	{
		String entrydate = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar gcedate = new GregorianCalendar();
		GregorianCalendar gcstart = new GregorianCalendar();
		try {
			if (stuedate != null && !stuedate.equals("")) {
				gcedate.setTime(sdf.parse(stuedate));
			}
			else {
				gcedate = null;
			}
			if (calstart != null && !calstart.equals("")) {
				gcstart.setTime(sdf.parse(calstart));
			}
			else {
			gcstart = null;
			}
			
			//if no start date in calendar then ignore calendar completely.
			if (gcedate == null){
				if(gcstart == null ){
					entrydate = "";
				}
				else{
					entrydate = calstart;
				}
			}
			else if (gcstart == null){
				entrydate = stuedate;
			}
			else if (gcedate.before(gcstart)){
				entrydate = calstart;
			}
			else{
				entrydate = stuedate;
			}
		}
		catch (Exception e) {
			miscLogFile.log("","stCohortEnrollmentListLogic","<getEntryDate> err message: "+e.getMessage() +"  "+e.getCause() );
			miscLogFile.logStackTrace("","stCohortEnrollmentListLogic","Error: getEntryDate()",e.getStackTrace());
		}
		return entrydate;
	}
	
	/**
	 * Leave codes 70 and 61 take the student's graduation date, then the leave date, then the
	 * calendar graduation date. Otherwise a student graduation date always wins. Grade 12 then
	 * uses the retained-code, leave-code and leave-date rules. Other grades take the newest leave
	 * date, then the leave date, then the calendar end.
	 */
	private static String getExitDate(String stldate, String clgraduationdate, String calenddate, String stgraduationdate, String stnewldate, String stfcode, String stlcode, String stgrade, String retainedList){
		String exitdate = "";
		try {
			
			if (!TalveLio.misc.StringUtil.scrub(stlcode).equals("") && (stlcode.equals("70") || stlcode.equals("61"))){
				if (TalveLio.misc.StringUtil.scrub(stgraduationdate).equals("")){
					if (stldate.equals("")){
						exitdate = clgraduationdate;
					}
					else{
						exitdate = stldate;
					}
				}
				else{
					exitdate = stgraduationdate;
				}
			}
			else{
				if (!TalveLio.misc.StringUtil.scrub(stgraduationdate).equals("")){
					exitdate = stgraduationdate;
				}
				else if (stgrade.equals("12")){
					// contains is a substring test on the joined quoted list. A retained fail code
					// prefers the latest record's leave date, then this record's leave date, then
					// the calendar end.
					if( !TalveLio.misc.StringUtil.scrub(stfcode).equals("") && retainedList.contains(stfcode)){
						if(!TalveLio.misc.StringUtil.scrub(stnewldate).equals("")){
							exitdate = stnewldate;
						}
						else if (!TalveLio.misc.StringUtil.scrub(stldate).equals("")){
							exitdate = stldate;
						}
						else{
							exitdate = calenddate;
						}
					}
					else if (!TalveLio.misc.StringUtil.scrub(stlcode).equals("")){
						exitdate = stldate;
					}
					else if (!TalveLio.misc.StringUtil.scrub(stldate).equals("")){
						exitdate = stldate;
					}
					else if (TalveLio.misc.StringUtil.scrub(stgraduationdate).equals("")){
						exitdate = clgraduationdate;
					}
					else{
						exitdate = stgraduationdate;
					}
				}
				else{
					// stnewldate comes from the student's latest record at the school, so it takes
					// priority over this record's leave date.
					if (TalveLio.misc.StringUtil.scrub(stnewldate).equals("")){
						if (!TalveLio.misc.StringUtil.scrub(stldate).equals("")){
							exitdate = stldate;
						}
						else{
							exitdate = calenddate;
						}
					}
					else{
						exitdate = stnewldate;
					}
				}
			}
		}
		catch (Exception e) {
			miscLogFile.log("","stCohortEnrollmentListLogic","<getEntryDate> err message: "+e.getMessage() +"  "+e.getCause() );
			miscLogFile.logStackTrace("","stCohortEnrollmentListLogic","Error: getEntryDate()",e.getStackTrace());
		}
		return exitdate;
	}
	
	/**
	 * Column names for the rows built in getData. The "stedate" column holds the computed entry
	 * date, not the raw entry date.
	 */
	private static Vector getHeaders(){
		Vector headers = new Vector(1,1);
		headers.addElement("styear");
		headers.addElement("stdistrict");
		headers.addElement("stschool");
		headers.addElement("sttransto");
		headers.addElement("name");
		headers.addElement("stsidno");
		headers.addElement("stgrade");
		headers.addElement("stethnic");
		headers.addElement("stgender");
		headers.addElement("cohyear");
		headers.addElement("stedate");
		headers.addElement("exitdate");
		headers.addElement("recnum");
		return headers;
	}
	
	/**
	 * Returns the graduation date from the school '700' calendar row for the year, flagged for
	 * grade 12. It returns null when no row matches or the query throws.
	 */
	private static Date get_700_grad_date(secAdd sa, PCLDataLink dlink, String district, String year, boolean syNewGradeLevel ) { 
		Date rec = null;
		String sql = "SELECT clgraduation from calendar where cldistrict ='" + district + "'" +
						" and clschool ='700' and clyear" + " =" + "'" + year + "'" +
						" and cltype = '10' ";
		if(syNewGradeLevel)
			sql += "and clgrades ~ '12' ";
		else
			sql += "and clgr12 = 'Y'";
		try {	miscLogFile.log(sa.getUserName(),"stCohortEnrollmentListLogic","<get_700_grad_date> Query: "+sql);
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				rec = rs.getDate("clgraduation");
				}
			} catch (Exception e) { 
					miscLogFile.logStackTrace(sa.getUserName(),"stCohortEnrollmentListLogic","Error: get_700_grad_date()",e.getStackTrace());
			}
		return rec;
	}
	
	/**
	 * Same lookup as get_700_grad_date but for the given school; it returns null when no grade 12
	 * calendar row exists or the query throws.
	 */
	private static Date get_sch_grad_date(secAdd sa, PCLDataLink dlink, String district, String year, String school, boolean syNewGradeLevel ) { 
		Date rec = null;
		String sql = "SELECT clgraduation from calendar where cldistrict ='" + district + "'" +
						" and clschool ='" + school + "' and clyear" + " ='" + year + "'" +
						" and cltype = '10' ";
		if(syNewGradeLevel)
			sql += "and clgrades ~ '12' ";
		else
			sql += "and clgr12 = 'Y'";
		try {	miscLogFile.log(sa.getUserName(),"stCohortEnrollmentListLogic","<get_sch_grad_date> Query: "+sql);
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				rec = rs.getDate("clgraduation");
				}
			} catch (Exception e) { 
					miscLogFile.logStackTrace(sa.getUserName(),"stCohortEnrollmentListLogic","Error: get_sch_grad_date()",e.getStackTrace());
			}
		return rec;
	}
}
