/*
 * Builds discipline-referral frequency tables, plus matching chart data, from the discipline and
 * stu0001 tables, grouped by one dimension chosen by the "show" parameter (Actions, Incidents,
 * Locations, Month, Time, Staff, Day, DoW, Hearing, SISIncidents or Administrator). process reads
 * the filter map and builds one shared FROM/WHERE body. It adds a dimension-specific SELECT
 * DISTINCT and ORDER BY, then passes the statement to the matching processX method. Each processX
 * runs the query and applies the special-education filter row by row. It then either tallies
 * counts in a PamsBucket or, when a drill-down column is given, returns the matching student or
 * referral rows. Tallies are laid out against a code list as code, description, referrals,
 * students, referrals per student and percent of the enrolled count from getStudentCount; the
 * chart helpers turn such a table into JFreeChart datasets and settings.
 */
package TalveLio.discipline;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscManDescExtractor;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Holds only static methods and no fields, so calls share no state; every method builds its own
 * data links, buckets and formatters per call.
 */
public class diFrequencyLogic {

	/**
	 * Entry point: turns the parameter map into SQL, picks the processX method by the "show" entry
	 * and returns either the table alone or, when "main" is true, a one-row wrapper that holds the
	 * table and a graph-ready copy. The "show" entry must be present, because it is read with
	 * toString outside any try block.
	 */
	public static PamsData process(Connection con,secAdd sa,HashMap param) {
		PamsData pd=new PamsData();
		PamsData graphPD = new PamsData();
		// The quoted SQL empty literal, compared against the formatted school, grade and team
		// lists to mean that nothing was selected.
		String _EMPTY="''";
		// sdf writes the yyyy-MM-dd literals put into the SQL text; sdf2 writes the MM/dd/yyyy
		// dates handed to isSped.wasSpedStudent inside the processX methods.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String codeC = "",col="";
		// These default to the primary incident and action columns only; they widen to all four of
		// each when primaryOnly is false, and the widened lists feed both the SELECT list and the
		// ORDER BY.
		String incFields = "diicode1";
		String adActFields = "diadact1";
		isSped is = null;
		
		boolean primaryOnly = true;
		boolean showMajor = false;
		boolean showMinor = false;
		Boolean showRemote = false;
		boolean main = true;
		String year, district, school, grades, sped;
		Date dateFrom, dateThru;
		
		// Every parameter read follows the same pattern: a missing key makes toString throw a
		// NullPointerException, and the catch supplies the default, here the session's current
		// year.
		try { year = StringUtil.scrub(param.get("year").toString());}
		catch(Exception e) { year = sa.getCurrentYear(); }
		
		try { district = StringUtil.scrub(param.get("district").toString()); }
		catch(Exception e) { district = sa.getDistrict(); }
		
		try { school = StringUtil.formatCSV((String)(param.get("school"))); }
		catch(Exception e) { school = _EMPTY; }
		
		try { grades = StringUtil.formatCSV((String)(param.get("grades"))); }
		catch(Exception e) { grades = _EMPTY; }
		
		// A missing or non-Date value falls back to today, so both bounds are always non-null and
		// the date filters further down always apply.
		try { dateFrom = new java.sql.Date(((java.util.Date)param.get("dateFrom")).getTime()); }
		catch(Exception e) { dateFrom = new java.sql.Date(new java.util.Date().getTime()); }
		
		try { dateThru = new java.sql.Date(((java.util.Date)param.get("dateThru")).getTime()); }
		catch(Exception e) { dateThru = new java.sql.Date(new java.util.Date().getTime()); }
		
		String show;
		// The "ref" entry chooses the Major or Minor restriction; any other value, or none, leaves
		// both flags false, so neither majorSQL nor minorSQL is added to the WHERE text.
		try {
			show = StringUtil.scrub(param.get("ref").toString());
			if (show.equals("Major")) { showMajor = true; showMinor = false; }
			else if (show.equals("Minor")) { showMajor = false; showMinor = true; }
			else { showMajor = false; showMinor = false; }
		} catch (Exception e) { show = "Action"; }
		
		// "All" keeps isSped from being built; "Sped Only" and "Non Sped" are the values the
		// processX methods test.
		try { sped=StringUtil.scrub(param.get("sped").toString()); } 
		catch (Exception e) { sped = "All"; }
		
		try { String ref=StringUtil.scrub(param.get("show").toString()); } 
		catch (Exception e) { String ref="All"; }
		
		String type;
		// Only the exact value "Bus" selects bus referrals; any other value, or none, selects
		// referrals whose dibus is null, N or n.
		try { type=StringUtil.scrub(param.get("type").toString()); }
		catch(Exception e) { type="Regular"; }
		
		try { String time=StringUtil.scrub(param.get("time").toString()); } 
		catch (Exception e) { String time="All"; }
		
		// The code of the clicked table row, or "TOT" when the total line was clicked; the
		// processX methods use it only in drill-down mode.
		try { codeC = StringUtil.scrub(param.get("click_code").toString()); } 
		catch (Exception e) { codeC = ""; }
		
		// The clicked column; when the key is missing, col stays null and every processX returns
		// the aggregate table instead of row detail.
		try { col = StringUtil.scrub(param.get("click_col").toString()); } 
		catch (Exception e) { col = null; }
		
		// A missing key yields null, and unboxing null into the primitive throws, so the catch
		// sets false and all four code columns are used.
		try { primaryOnly = (Boolean)param.get("primaryOnly");	}	
		catch(Exception e) { primaryOnly = false; }
		// Both strings are spliced into the SELECT list and the ORDER BY, so their column names
		// must stay valid for the discipline table.
		if (!primaryOnly) {
			incFields = "diicode1, diicode2, diicode3, diicode4";
			adActFields = "diadact1, diadact2, diadact3, diadact4";
		}
		
		try { showRemote = (Boolean)param.get("showRemote"); }
		catch(Exception e) { showRemote = false; }
		
		String teamList;
		// The two-argument formatCSV form is used for the team list; a list that begins with the
		// empty literal is handled specially when the team filter is built.
		try { teamList = StringUtil.formatCSV((String)param.get("team"),false); }
		catch(Exception e) { teamList = _EMPTY; }
		
		// Remote-section enrollment is tested against today's date, not against the referral date
		// range.
		java.util.Date TODAY = new java.util.Date();
		
		Boolean schoolReferrals = false;
		try { schoolReferrals = (Boolean)param.get("schoolreferrals"); }
		catch(Exception e) { schoolReferrals = false; }
		
		// Assigned to a primitive, so a missing key throws on unboxing and the catch restores the
		// default of true.
		try { main = (Boolean)param.get("main"); }
		catch(Exception e) { main = true; }
		
		// Shared column list for every dimension; it starts with a comma so the dimension's
		// "SELECT DISTINCT col, typeSQL" prefix can be glued in front of it. The processX methods
		// read name, strecnum and the code columns by these exact aliases.
		String sql = ", disidno, btrim(stlname)||','||btrim(stfname) AS name, dischool, stschool, stethnic, styear, stdistrict, "
								+ "stu0001.recnum AS strecnum, stgender, direfno, "+incFields+", "+adActFields+" "
								+ "FROM discipline";
		// Only the Staff view needs reporter names; the left outer join keeps referrals whose
		// reporter has no personalinfo row, and those rows return null names.
		if (param.get("show").toString().equals("Staff")) 
			sql = sql+" LEFT OUTER JOIN personalinfo ON (direpbystaffid = pesid AND didistrict = pedistrict) ";
		// Joins each referral to its student row for the chosen year and district, keeping only
		// enrollment rows whose entry and leave dates bracket the referral date; stu0001 is listed
		// after the optional join so the Staff join attaches to discipline.
		sql = sql+", stu0001 WHERE disidno = stsidno AND didistrict = stdistrict AND styear='"+year+"' "
								+ "AND stdistrict='"+district+"' "
								+ "AND (stldate IS NULL OR stldate >= dirdate) "
								+ "AND (stedate IS NULL OR stedate <= dirdate ) ";
		// With remote on, a referral passes when the student belongs to the selected schools OR is
		// enrolled today in a section flagged reisremote. The opening text chosen here sets how
		// many parentheses the two branches below must close.
		if (showRemote) {
			sql += ((school.equals(_EMPTY) || school.equals("700")? "AND (("
														: (schoolReferrals?"AND (((stschool IN ("+school+") AND dischool IN ("+school+")) OR ":
															"AND ((stschool IN ("+school+") OR ")));
			// No school chosen: the OR group starts with "AND ((" and the remote subquery opens
			// two more, so the four closing parentheses added after it balance the group.
			if (school.equals("''")) {
				sql +=" (styear = '"+year+"' "
								+ "AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, schedprd, resource "
								+ "WHERE styear = scyear AND scyear = reyear AND reyear = '"+year+"' "
								+ "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict "
								+ "AND redistrict='"+district+"' "
								+ "AND stschool = scschool AND scschool = reschool AND stsidno = scsidno "
								+ "AND resection = scsec "
								+ "AND resection IN (SELECT DISTINCT resection FROM resource "
								+ "WHERE reyear = '"+year+"' AND redistrict = '"+district+"' AND reisremote = true) "
								+ "AND (stedate IS NULL OR stedate <= '"+sdf.format(TODAY)+"') "
								+ "AND (stldate IS NULL OR stldate > '"+sdf.format(TODAY)+"') ";
				// Closes the styear group, the subquery IN, and the two parentheses opened by the
				// prefix.
				sql += ")))) ";
			} else {
				// A school list was given, so the remote arm also requires the section's
				// vocational school and its resource school to be among the chosen schools.
				sql +=" (styear = '"+year+"' "
								+ "AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, schedprd, resource "
								+ "WHERE styear = scyear AND scyear = reyear AND reyear = '"+year+"' "
								+ "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict='"+district+"' " 
								+ "AND stschool = scschool AND scschool = reschool AND revocdistrict = '"+district+"' "
								+ "AND revocschool IN ("+school+") "
								+ "AND resection = scsec AND stsidno = scsidno "
								+ "AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '"+year+"' "
								+ "AND redistrict = '"+district+"' and reschool IN ("+school+") AND reisremote = true) "
								+ "AND (stedate IS NULL OR stedate <= '"+sdf.format(TODAY)+"') "
								+ "AND (stldate IS NULL OR stldate > '"+sdf.format(TODAY)+"') ";
				// When real schools were chosen, the remote arm keeps only students whose own
				// school is outside the list, because the first arm already covers the rest; "700"
				// is handled like the no-selection case.
				sql += (!school.equals(_EMPTY) && !school.equals("700")) ? "AND stschool NOT IN ("+school+"))))) " : ")))) ";
			}
							
		} else {
			// Without the remote option, the school list filters on the student's school, and the
			// value "700" is treated the same as no selection.
			if (!school.equals(_EMPTY) && !school.equals("700")) {
				sql += "AND stschool IN ("+school+") ";
				// schoolReferrals also requires the referral's own school to be in the list, so a
				// student's referrals filed at another site drop out.
				if (schoolReferrals) sql += " AND dischool IN ("+school+") ";
			}	
		}
								
		if (!grades.equals(_EMPTY)) {
			sql += "AND stgrade IN ("+grades+") ";		
		}
		
		// A team list beginning with the empty literal means "blank team" was chosen, so students
		// with a null stteam are let through together with the named teams.
		if (!teamList.equals(_EMPTY) && teamList.startsWith(_EMPTY)) {
			sql += " AND (stteam IN ("+teamList+")  or stteam is null) ";
		} else if (!teamList.equals(_EMPTY)) {
			sql += " AND stteam IN ("+teamList+") ";
		}
		
		// Both bounds are always set by the defaults above, so the referral date range always
		// applies, inclusive at both ends.
		if (dateFrom!=null)	sql += "AND dirdate >= '"+  sdf.format(dateFrom)+"' ";
		if (dateThru!=null)	sql += "AND dirdate <= '"+  sdf.format(dateThru)+"' ";
		
		// A referral counts as major when any of its four ditacode columns equals '06' or any of
		// its four diadact columns holds a non-blank value.
		String majorSQL = " ((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06' ) " +
							"OR ( (diadact1 IS NOT NULL AND btrim(diadact1) != '') OR " +
							"(diadact2 IS NOT NULL AND btrim(diadact2) != '') OR " +
							"(diadact3 IS NOT NULL AND btrim(diadact3) != '') OR " +
							"(diadact4 IS NOT NULL AND btrim(diadact4) != '') )) ";
		// The exact complement of majorSQL: no ditacode equals '06' (nulls allowed) and every
		// diadact is null or blank.
		String minorSQL = " ((ditacode1 != '06' or ditacode1 IS NULL) AND " +
							"(ditacode2 != '06' or ditacode2 IS NULL) AND " +
							"(ditacode3 != '06' or ditacode3 IS NULL) AND " +
							"(ditacode4 != '06' or ditacode4 IS NULL) ) AND "+
							"((diadact1 IS NULL OR btrim(diadact1) = '') AND " +
							"(diadact2 IS NULL OR btrim(diadact2) = '') AND " +
							"(diadact3 IS NULL OR btrim(diadact3) = '') AND " +
							"(diadact4 IS NULL OR btrim(diadact4) = '')) ";
		// Adds a computed "type" column labeling each row MAJOR or MINOR; getDetailHeader lists
		// "type", so ref drill-down rows read it by that name.
		String typeSQL = " (CASE WHEN ("+majorSQL+") THEN 'MAJOR' "+
							"WHEN ("+minorSQL+") THEN 'MINOR' ELSE '' END) AS type ";
		if (showMajor)
			sql += " AND "+majorSQL;
		else if (showMinor)
			sql += " AND "+minorSQL;
		
		// The bus choice is a hard split: bus referrals and non-bus referrals never appear in the
		// same result.
		if (type.equals("Bus")) sql += " AND dibus IN ('Y', 'y') ";
		else sql += " AND (dibus IS NULL OR dibus IN ('N', 'n')) ";
		
		// IS NOT TRUE also keeps rows where diisimport is null, which a plain "= false" test would
		// drop.
		sql += "AND diisimport IS NOT TRUE ";
		
		// isSped is built only for a filter other than "All"; when it is null, the processX
		// methods never call it, because their sped string is then "All".
		if (!sped.equals("All")) is = new isSped(dateThru,con);
		
		// Each branch builds the full statement as prefix + shared body + ORDER BY and passes the
		// sped string in the parameter the processX methods call "show". The ORDER BY must group
		// one student's rows together, because the per-student counters compare each row with the
		// previous one.
		if (param.get("show").toString().equals("Actions")) {
			String front = "SELECT DISTINCT dibus, "+typeSQL;
			String order = " ORDER BY name, disidno,"+adActFields;
			sql = front+sql+order;
			pd = processAction(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			// With main set, the same query runs a second time with graphData true, which drops
			// zero-count codes and the summary row so the chart gets only real bars.
			if (main) graphPD = processAction(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		} else if (param.get("show").toString().equals("Incidents")) {
			String front = "SELECT DISTINCT "+typeSQL;
			String order = " ORDER BY name, disidno,"+incFields;
			sql = front+sql+order;
			pd = processIncident(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processIncident(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		} else if (param.get("show").toString().equals("Locations")) {
			String front = "SELECT DISTINCT dilocate, "+typeSQL;
			String order = " ORDER BY name, disidno, dilocate";
			sql = front+sql+order;
			pd = processLocation(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processLocation(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		} else if (param.get("show").toString().equals("Month")) {
			// Month is extracted as two-digit text so it can be matched against the "07".."06"
			// codes of the month list in processMonth.
			String front = "SELECT DISTINCT to_char(extract(month FROM dirdate),'00') AS month, diadact1, "+typeSQL;
			String order = " ORDER BY name, disidno, month";
			sql = front+sql+order;
			pd = processMonth(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processMonth(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		} else if (param.get("show").toString().equals("Time")) {
			String front = "SELECT DISTINCT dirtime, "+typeSQL;
			String order = " ORDER BY name, disidno, dirtime";
			sql = front+sql+order;
			pd = processTime(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processTime(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		} else if (param.get("show").toString().equals("Staff")) {
			String front = "SELECT DISTINCT direpbystaffid, pelastname, pefirstname, "+typeSQL;
			String order = " ORDER BY pelastname, pefirstname, direpbystaffid, name, disidno";
			sql = front+sql+order;
			pd = processStaff(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processStaff(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		}  else if (param.get("show").toString().equals("Day")) {
			// Day groups by month like the Month view, but processDay later divides each month's
			// referrals by its instructional-day count.
			String front = "SELECT DISTINCT to_char(extract(month FROM dirdate),'00') AS month, "+typeSQL;
			String order = " ORDER BY name, disidno, month";
			sql = front+sql+order;
			pd = processDay(con,sa,param,sql,col,codeC,year,district,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processDay(con,sa,param,sql,col,codeC,year,district,is,sped,dateThru,sdf2,true);
		} else if (param.get("show").toString().equals("DoW")) {
			// PostgreSQL's dow runs from 0 for Sunday to 6 for Saturday, which matches the codes
			// of the weekday list in processDOW.
			String front = "SELECT DISTINCT extract(dow FROM dirdate) AS day, "+typeSQL;
			String order = " ORDER BY name, disidno, day";
			sql = front+sql+order;
			pd = processDOW(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processDOW(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		} else if (param.get("show").toString().equals("Hearing")) {
			String front = "SELECT DISTINCT disisaction, "+typeSQL;
			// Added before the ORDER BY is appended, so rows with a null or empty disisaction
			// never reach processHearing.
			sql += " AND disisaction IS NOT NULL AND disisaction != '' ";
			String order = " ORDER BY name, disidno, disisaction";
			sql = front+sql+order;
			pd = processHearing(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processHearing(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		} else if (param.get("show").toString().equals("SISIncidents")) {
			String front = "SELECT DISTINCT disisincident, "+typeSQL;
			String order = " ORDER BY name, disidno, disisincident";
			sql = front+sql+order;
			pd = processSISIncident(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processSISIncident(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		} else if (param.get("show").toString().equals("Administrator")) {
			String front = "SELECT DISTINCT didis, "+typeSQL;
			// The order string also carries the condition that drops blank didis values; it sits
			// in front of ORDER BY and so still lands inside the WHERE clause.
			String order = " AND didis != '' ORDER BY didis, name, disidno";
			sql = front+sql+order;
			pd = processAdmin(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,false);
			if (main) graphPD = processAdmin(con,sa,param,sql,col,codeC,year,is,sped,dateThru,sdf2,true);
		}
		
		// The wrapper has columns "dataPD" and "graphPD", each holding a whole PamsData in a
		// single row; callers unwrap it by those header names.
		if (main) {
			PamsData returnPD = new PamsData();
			returnPD.get_HEADER().addElement("dataPD");
			returnPD.get_HEADER().addElement("graphPD");
			Vector row = new Vector(1, 1);
			row.add(pd);
			row.add(graphPD);
			try {
				returnPD.addRow(row);
			} catch (Exception e) {
				// A failure to add the row is only logged, and the wrapper is still returned with
				// its header and no rows.
				miscLogFile.logStackTrace("", getTitle() , "Error creating return pamsdata", e.getStackTrace());
			}
			return returnPD;
		} else {
			return pd;
		}
	}
	
	/**
	 * Returns the enrolled-student denominator for the percent columns. It filters by year,
	 * district, school (ignoring "700"), grade and a leave date on or after dateThru; the team,
	 * sped, remote and referral filters do not narrow it. On any failure it logs and returns 1, so
	 * the count is never zero from an error.
	 */
	private static int getStudentCount(Connection con,secAdd sa,HashMap param) {
		int count = 1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String _EMPTY = "''";
		PCLDataLink dlink = new PCLDataLink(con);
		String year, district, school, grades;
		Date dateFrom, dateThru;
		
		try { year = StringUtil.scrub(param.get("year").toString());}
		catch(Exception e) { year = sa.getCurrentYear(); }
		
		try { district = StringUtil.scrub(param.get("district").toString()); }
		catch(Exception e) { district = sa.getDistrict(); }
		
		try { school = StringUtil.formatCSV((String)(param.get("school"))); }
		catch(Exception e) { school = _EMPTY; }
		
		try { grades = StringUtil.formatCSV((String)(param.get("grades"))); }
		catch(Exception e) { grades = _EMPTY; }
		
		try { dateFrom = new java.sql.Date(((java.util.Date)param.get("dateFrom")).getTime()); }
		catch(Exception e) { dateFrom = new java.sql.Date(new java.util.Date().getTime()); }
		
		try { dateThru = new java.sql.Date(((java.util.Date)param.get("dateThru")).getTime()); }
		catch(Exception e) { dateThru = new java.sql.Date(new java.util.Date().getTime()); }
		
		String sql = "SELECT count(1) from stu0001 where styear='" + year + "' and stdistrict='" + district + "'";
		if (!school.equals(_EMPTY) && !school.equals("700")) {
			sql += " and stschool in(" + school + ") ";
		}

		if (!grades.equals(_EMPTY)) {
			sql += " and stgrade in (" + grades + ") ";
		}

		if (dateFrom != null && dateThru != null) {
			// Both dates are always set by the fallbacks above, so this always keeps only students
			// who had not left before the end of the range, or who have no leave date.
			sql += " and (stldate >='" + sdf.format(dateThru) + "' or stldate is null) ";
		}
		
		try {
			ResultSet rs = dlink.executeQuery(sql);
			// PostgreSQL names an unaliased count(1) column "count"; an empty result leaves the
			// starting value of 1.
			if (rs.first()) count = Integer.parseInt(StringUtil.scrub(rs.getString("count")));
		} catch (Exception e) {
			count = 1;
			miscLogFile.log(sa.getUserName(), getTitle(), "<ERROR>diFrequencyLogic.java :" + e.getMessage());
			e.printStackTrace();
		}
		
		return count;
	}
	
	/**
	 * Tallies administrative actions. For each kept row it reads the one or four diadact columns,
	 * maps codes that are not in the action manual to "00" and removes duplicates. It then counts
	 * referrals per action and students per action, or collects drill-down rows when col is set.
	 * Here "show" carries the sped filter string and "sped" the isSped helper.
	 */
	private static PamsData processAction(Connection con,secAdd sa,HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");
		PamsBucket bucket=new PamsBucket();		
		// The enrolled count is taken before the query, and the second call from process (for the
		// graph) runs this count query again.
		int stuCount = getStudentCount(con,sa,param), sidnoCount = 0;
		
		Vector student = new Vector(), stuHeader = null;
		// "TOT" drill-downs accept every row instead of only rows holding the clicked code.
		boolean isTotalLine = codeC.equals("TOT");
		
		// stuN drill-down yields one short row per student; ref drill-down yields one row per
		// referral with the code and type columns; any other non-null col returns an empty table
		// with no header.
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		    
		// The bus flag picks the bus_ prefixed manual index, so bus reports list bus action codes.
		boolean isBus = StringUtil.scrub((String)param.get("type")).equals("Bus");
		manReader mr = new manReader(dlink);
		String mrState = mr.getState();
		// When the manual reports state "MS", formatIndex is told not to add the "2011" suffix, so
		// the plain index name is read.
		boolean useState = true;
		if (mrState.equals("MS"))
			useState = false;
		Vector manActV = mr.getVector(formatIndex("admin_actions", year, isBus, sa, useState));
		Vector actCodesV = new Vector();
		// The codes kept here come from the two-argument scrub of each manual entry; database
		// values not in this list are treated as code "00".
		for (int a = 0; a < manActV.size(); a++) {
			actCodesV.add(StringUtil.scrub(manActV.get(a).toString(),2));
		}
		
		Vector adActFields = new Vector();
		adActFields.add("diadact1");
		boolean allFourAdmin = false;
		// A missing primaryOnly entry makes the Boolean unboxing throw, the empty catch swallows
		// it, and only diadact1 is examined.
		try {
			if (!(Boolean)param.get("primaryOnly")) { 
				allFourAdmin = true;
				adActFields.add("diadact2");
				adActFields.add("diadact3");
				adActFields.add("diadact4");
			}
		} catch(Exception e) { }
		
		int totalCount = 0;
		
		try {
			ResultSet rs = dlink.executeQuery(sql);
			// last() serves as the non-empty check, and beforeFirst() rewinds afterwards, so the
			// result set must be scrollable.
			if (rs!=null && rs.last()) {
				// The starting value differs from any real student number, so the first kept row
				// counts as a new student.
				String last_sidno="9999999", sidno="";
				Vector<String> sidnoActions = new Vector();
				boolean stuCounted = false;
				for(rs.beforeFirst();rs.next();) { 
					sidno=StringUtil.scrub(rs.getString("disidno"));
					
					// Example with all four columns: "03", "03", "", "" becomes "03", "03", "00",
					// "00" after unknown codes are mapped.
					Vector actValues = new Vector();
					for (int a = 0; a < adActFields.size(); a++) {
						String tmp = StringUtil.scrub(rs.getString((String)adActFields.get(a)));
						if (!actCodesV.contains(tmp)) {
							tmp = "00";
						}
						actValues.add(tmp);
					}
					// Removing duplicates while keeping order turns the example into "03", "00".
					actValues = getUniqueList(actValues,sa);
					// With all four columns, "00" is only a filler for empty slots, so it is
					// dropped whenever a real code is present; the example ends as just "03". A
					// referral whose slots are all empty keeps a single "00".
					if (allFourAdmin && actValues.size() > 1 && actValues.contains("00"))
						actValues.remove("00");
					
					boolean use=true;
					// Students are kept or dropped by their special-education status as of the end
					// of the date range, formatted MM/dd/yyyy.
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}

					if (use) {
						if (col!=null && col.equals("stuN")) {
							if (actValues.contains(codeC) || isTotalLine) {
								// Adds a student row only when the student number changes, so each
								// student appears once even across many matching referrals; this
								// relies on the ORDER BY keeping each student's rows together.
								if ((last_sidno.equals(sidno) && !stuCounted) || (!last_sidno.equals(sidno)) ) {
									Vector rowV1 = new Vector();
									rowV1.add(StringUtil.scrub(rs.getString("dischool")));
									rowV1.add(sidno);
									rowV1.add(StringUtil.scrub(rs.getString("name")));
									rowV1.add(StringUtil.scrub(rs.getString("stschool")));
									rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
									rowV1.add(StringUtil.scrub(rs.getString("stgender")));
									rowV1.add(StringUtil.scrub(rs.getString("styear")));
									rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
									rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
									student.add(rowV1.clone());
								}
								stuCounted = true;
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else if (col!=null && col.equals("ref")) {
							// Referral-level drill-down adds one row for every matching referral,
							// including several for the same student.
							if (actValues.contains(codeC) || isTotalLine) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
								// Columns after the seven fixed values are read straight from the
								// result set by their header names, so every name listed by
								// getDetailHeader from this point on must be a selected column or
								// alias.
								for (int c=rowV1.size(); c<stuHeader.size(); c++) {
									rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
								}
								student.add(rowV1.clone());
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else {
							// Counts a student on the first row with a new number and resets that
							// student's list of actions already seen.
							if (!last_sidno.equals(sidno)) {
								last_sidno=sidno; 
								sidnoActions.clear(); 
								sidnoCount++;
							}
							
							// "action"+code counts every referral that carries the code;
							// "sidno"+code is bumped only the first time this student shows that
							// code, giving distinct students per action.
							for (int act=0; act<actValues.size(); act++) {
								String action = (String)actValues.get(act);
								bucket.add("action"+action);
								if (!sidnoActions.contains(action)) {
									sidnoActions.add(action);
									bucket.add("sidno"+action);
								}
							}
						}
					}
				}
			}
		} catch(Exception e) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); }
		
		// Drill-down stops here and returns the collected rows under the chosen header; the
		// aggregate layout below is skipped.
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		
		actCodesV = null;
		Vector dataV=new Vector(1,1);
		int count=manActV.size(),action=0,stu=0,i=0;
		// Every action in the manual becomes a row in manual order, including codes with no
		// referrals, which show blanks.
		for(i=0;i<count;i++) {
			String all=manActV.get(i).toString();
			StringTokenizer stz=new StringTokenizer(all," ");		
			// The description is taken from the fourth character onward, so entries are expected
			// to be a two-character code, a space, then the text.
			String code=stz.nextToken(), desc=(all.substring(3)); 
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			
			// The PamsBucket count call sits in a try, so a code with no entries is treated as
			// zero; the referral total here is the sum of the per-code counts.
			try { action=bucket.getCount("action"+code); totalCount += action; }			
			catch(Exception e) { action=0;  }
			
			// Graph output keeps only codes with referrals; table output keeps every code.
			if (!graphData || action != 0) {
				try { stu=bucket.getCount("sidno"+code); }			
				catch(Exception e) { stu=0;  }			
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
					
				double avgS=0;
				if (stu > 0) {
						// Referrals per student rounded to two decimals: 7 referrals by 3 students
						// gives 2.333…, formatted "2.33", and stored as 2.33.
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					// Percent of enrolled students with the action: 12 students out of 300
					// enrolled gives 12/300*100 = 4.0; a zero enrolled count gives 0, which is
					// shown blank.
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
		}
		
		// The summary row holds the student-count label, total referrals, distinct students,
		// referrals per student (dividing by 1 when no student was counted), and distinct students
		// as a percent of enrolled.
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(sidnoCount,sa));
			// Example: 40 referrals from 16 students gives 2.5; with 400 enrolled the next value
			// is 16/400*100 = 4.
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);
		}
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
		return pd;
	}
	
	/**
	 * Tallies referrals by disisaction, whose code list comes from the "disciplineexpdescision"
	 * manual. The SQL already drops empty values; the check below also skips values that scrub to
	 * nothing.
	 */
	private static PamsData processHearing(Connection con,secAdd sa,HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PCLDataLink dlink=new PCLDataLink(con);
		PamsBucket bucket=new PamsBucket();
		DecimalFormat df = new DecimalFormat("##.##");
		int stuCount = getStudentCount(con,sa,param);

		Vector student = new Vector();
		Vector stuHeader = null;
		int totalCount = 0, sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		try {
			ResultSet rs = dlink.executeQuery(sql);
			if (rs!=null && rs.last()) {
				String last_sidno="9999999", last_act="99999", sidno="", act="";
				for(rs.beforeFirst();rs.next();) { 
					sidno=StringUtil.scrub(rs.getString("disidno"));
					act=StringUtil.scrub(rs.getString("disisaction"));
					// Rows with no value are skipped before the sped test, so they feed no counter
					// in any mode.
					if (act.isEmpty()) continue;

					boolean use=true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}
					
					if (use) {
						if (col!=null && col.equals("stuN")) {
							if (act.equals(codeC) || isTotalLine) {
								// Because rows are ordered by name, student number, then
								// disisaction, one student's rows for the same value are adjacent,
								// so comparing with the previous row's value counts each student
								// once per value.
								if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) {
									Vector rowV1 = new Vector();
									rowV1.add(StringUtil.scrub(rs.getString("dischool")));
									rowV1.add(sidno);
									rowV1.add(StringUtil.scrub(rs.getString("name")));
									rowV1.add(StringUtil.scrub(rs.getString("stschool")));
									rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
									rowV1.add(StringUtil.scrub(rs.getString("stgender")));
									rowV1.add(StringUtil.scrub(rs.getString("styear")));
									rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
									rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
									student.add(rowV1.clone());
								}
								last_act = act;
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else if (col!=null && col.equals("ref")) {
							if (act.equals(codeC) || isTotalLine) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
								for (int c=rowV1.size(); c<stuHeader.size(); c++) {
									rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
								}
								student.add(rowV1.clone());
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else {
							// Here the bucket keys are the raw disisaction values, so they only
							// line up with the manual when the stored value equals the manual code
							// exactly.
							bucket.add("action"+act);
							if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) { bucket.add("sidno"+act); }
							
							last_act=act;
							if (!last_sidno.equals(sidno)) {
								last_sidno=sidno;
								sidnoCount++;
							}
						}
					}
				}
			}
		} catch(Exception e) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); }
		
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		
		// This manual reader is built without the data link, unlike those in processAction and
		// processIncident.
		manReader mr = new manReader();
		Vector v = mr.getVector("disciplineexpdescision");

		Vector dataV=new Vector(1,1);
		int count=v.size(),action=0,stu=0,i=0;
		for(i=0;i<count;i++) {
			String all=v.get(i).toString();
			StringTokenizer stz=new StringTokenizer(all," ");		
			// The description is cut at the code's own length rather than a fixed width, so codes
			// of any length work, and the space after the code stays at the front of the text.
			String code=stz.nextToken(), desc=(all.substring(code.length())); 
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			
			
			try { action=bucket.getCount("action"+code); totalCount += action; }			
			catch(Exception e) { action=0; }
			
			if (!graphData || action != 0) {
				try { stu=bucket.getCount("sidno"+code); }			
				catch(Exception e) { stu=0; }
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
				
				double avgS=0;
				if (stu > 0) {
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
			
		}
		
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(sidnoCount,sa));
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);			
		}
		
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
	    return pd;
	}
	
	/**
	 * Tallies incident codes from diicode1, or from all four columns when primaryOnly is false,
	 * against the "incident_code" manual. Unlike processAction, codes are not checked against the
	 * manual and no filler code is used.
	 */
	private static PamsData processIncident(Connection con,secAdd sa, HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PamsBucket bucket=new PamsBucket();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");
		int stuCount=getStudentCount(con,sa,param);
		int totalCount=0;
		int sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		Vector student = new Vector();
		Vector stuHeader = null;
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		Vector incFields = new Vector();
		incFields.add("diicode1");
		try {
			if (!(Boolean)param.get("primaryOnly")) {
				incFields.add("diicode2");
				incFields.add("diicode3");
				incFields.add("diicode4");
			}
		} catch(Exception e) { }
		
		try {
			// The full statement is logged before it runs, in addition to the logging in the
			// catch.
			miscLogFile.log(sa.getUserName(),getTitle(),sql);
			ResultSet rs = dlink.executeQuery(sql);
			if (rs!=null && rs.last()) {
				String last_sidno="9999999", sidno="";
				Vector<String> sidnoActions = new Vector();
				boolean stuCounted = false;
				for(rs.beforeFirst();rs.next();) { 
					sidno=StringUtil.scrub(rs.getString("disidno"));
					
					Vector incValues = new Vector();
					for (int a = 0; a < incFields.size(); a++) {
						incValues.add(StringUtil.scrub(rs.getString((String)incFields.get(a))));
					}
					// Repeated codes on one referral are merged, so a referral listing "12" twice
					// counts once for "12"; empty columns stay as a blank code.
					incValues = getUniqueList(incValues,sa);
					
					boolean use=true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}
					
					if (use) {
						if (col!=null && col.equals("stuN")) {
							if (incValues.contains(codeC) || isTotalLine) {
								if ((last_sidno.equals(sidno) && !stuCounted) || !last_sidno.equals(sidno)) {
									Vector rowV1 = new Vector();
									rowV1.add(StringUtil.scrub(rs.getString("dischool")));
									rowV1.add(sidno);
									rowV1.add(StringUtil.scrub(rs.getString("name")));
									rowV1.add(StringUtil.scrub(rs.getString("stschool")));
									rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
									rowV1.add(StringUtil.scrub(rs.getString("stgender")));
									rowV1.add(StringUtil.scrub(rs.getString("styear")));
									rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
									rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
									student.add(rowV1.clone());
								}
								stuCounted = true;
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else if (col!=null && col.equals("ref")) {
							if (incValues.contains(codeC) || isTotalLine) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
								for (int c=rowV1.size(); c<stuHeader.size(); c++) {
									rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
								}
								student.add(rowV1.clone());
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else {
							if (!last_sidno.equals(sidno)) {
								last_sidno = sidno;
								sidnoActions.clear();
								sidnoCount++;
							}
								
							for (int act=0; act<incValues.size(); act++) {
								String action = (String)incValues.get(act);
								bucket.add("action"+action);
								if (!sidnoActions.contains(action)) {
									sidnoActions.add(action);
									bucket.add("sidno"+action);
								}
							}
						}
					
						// The total here counts kept rows (referrals that pass the sped test), not
						// the sum of per-code counts, so a referral with two codes adds one.
						totalCount++;
					}
				}
			}
		} catch(Exception e) { 
			miscLogFile.log(sa.getUserName(),getTitle(),"diFreq.incident sql ="+sql);
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); 
		}
		
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		
		manReader mr = new manReader(dlink);
		Vector v = mr.getVector("incident_code");

		Vector dataV=new Vector(1,1);
		int count=v.size(),action=0,stu=0,i=0;
		for(i=0;i<count;i++) {
			String all=v.get(i).toString();
			StringTokenizer stz=new StringTokenizer(all," ");		
			// Descriptions start at the fourth character, so manual entries must have a
			// two-character code and a space.
			String code=stz.nextToken(), desc=(all.substring(3)); 
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			
			try { action=bucket.getCount("action"+code); }
			catch(Exception e) { action=0; }
			try { stu=bucket.getCount("sidno"+code); }			
			catch(Exception e) { stu=0;  }
			
			if (!graphData || action != 0) {
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
				
				double avgS=0;
				if (stu > 0) {
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
			
		} // end for()
		
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(sidnoCount,sa));
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);
		}
				
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
		
	    return pd;
	}
	
	/**
	 * Tallies referrals by dilocate against a location manual whose index depends on the bus flag
	 * and the school year. Newer "2011" manuals are matched by code; older ones by the whole
	 * upper-cased entry text.
	 */
	private static PamsData processLocation(Connection con,secAdd sa, HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PamsBucket bucket=new PamsBucket();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");
		int stuCount=getStudentCount(con,sa,param);
		int totalCount=0;
		int sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		Vector student = new Vector();
		Vector stuHeader = null;
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		boolean isBus = StringUtil.scrub((String)param.get("type")).equals("Bus");
		// This four-argument formatIndex call always allows the "2011" suffix, unlike
		// processAction's call.
		String locIndex = formatIndex("incident_locations",year,isBus, sa);
		
		try {
			ResultSet rs = dlink.executeQuery(sql);
			if (rs!=null && rs.last()) {
				String last_sidno="9999999", last_act="99999", sidno="", act="";
				for(rs.beforeFirst();rs.next();) { 
					sidno=StringUtil.scrub(rs.getString("disidno"));
					// Locations are upper-cased so they compare equal to the upper-cased manual
					// entries used as keys below.
					act=StringUtil.scrub(rs.getString("dilocate")).toUpperCase();
					
					boolean use=true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}
					
					if (use) {
						if (col!=null && col.equals("stuN")) {
							// Non-matching rows skip straight to the next row, leaving last_act
							// and last_sidno unchanged for them.
							if (!act.equals(codeC) && !isTotalLine) continue;
							if ((last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno))) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(StringUtil.scrub(rs.getString("styear")));
								rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
								rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
								student.add(rowV1.clone());
							}
							last_act=act;
							if (!last_sidno.equals(sidno)) {
								last_sidno = sidno;
								sidnoCount++;
							}
						} else if (col!=null && col.equals("ref")) {
							if (!act.equals(codeC) && !isTotalLine) continue;
							Vector rowV1 = new Vector();
							rowV1.add(StringUtil.scrub(rs.getString("dischool")));
							rowV1.add(sidno);
							rowV1.add(StringUtil.scrub(rs.getString("name")));
							rowV1.add(StringUtil.scrub(rs.getString("stschool")));
							rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
							rowV1.add(StringUtil.scrub(rs.getString("stgender")));
							rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
							for (int c=rowV1.size(); c<stuHeader.size(); c++) {
								rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
							}
							student.add(rowV1.clone());
							if (!last_sidno.equals(sidno)) {
								last_sidno = sidno;
								sidnoCount++;
							}
						} else {
							// A single location per referral, so each kept row adds one to its
							// location's referral count.
							bucket.add("action"+act);
							if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) { bucket.add("sidno"+act); }
							
							last_act=act;
							if (!last_sidno.equals(sidno)) {
								last_sidno=sidno;
								sidnoCount++;
							}
						}
					}
				}
			}
		} catch(Exception e) { 
			miscLogFile.log(sa.getUserName(),getTitle(),"diFreq.locate sql ="+sql);
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); 
		}
		
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		
		// Only an index that carries the "2011" suffix gets code-based rows; any other index falls
		// back to the text-based layout.
		boolean after2011=locIndex.contains("2011");
		miscManDescExtractor manExt=after2011?new miscManDescExtractor(locIndex,false):null;
		manReader mr = new manReader();
		Vector v = mr.getVector(locIndex);

		Vector dataV=new Vector(1,1);
		int count=v.size(),action=0,stu=0,i=0;
		for(i=0;i<count;i++) {
			String all=StringUtil.scrub(v.get(i).toString().toUpperCase());
			StringTokenizer stz=new StringTokenizer(all," ");
			// In the newer layout the code is the entry's first token and the description comes
			// from the extractor. In the older layout the code is the row position and the
			// description is the whole entry, which is also the bucket key below.
			String code=after2011?stz.nextToken():i+"", desc=after2011?manExt.getTranslatedCodeLeft(code):(all); 
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			
			// Example for the older layout: a manual entry "CAFETERIA" and a stored dilocate
			// "cafeteria" both become "CAFETERIA", so the key "actionCAFETERIA" holds that
			// location's count.
			try { action=bucket.getCount("action"+(after2011?code:desc)); totalCount += action; }
			catch(Exception e) { action=0; }
			try { stu=bucket.getCount("sidno"+(after2011?code:desc)); }			
			catch(Exception e) { stu=0; }
			
			if (!graphData || action != 0) {
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
				
				double avgS=0;
				if (stu > 0) {
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
			
		}
		
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(sidnoCount,sa));
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);
		}
		
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
		
	    return pd;
	}
	
	/**
	 * Tallies referrals by calendar month, with a fixed July-to-June list, so the table follows
	 * the school year and not the calendar year.
	 */
	private static PamsData processMonth(Connection con,secAdd sa,HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
	
		PamsData pd=new PamsData();
		PamsBucket bucket=new PamsBucket();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");
		int stuCount=getStudentCount(con,sa,param);
		int totalCount = 0;
		int sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		Vector student = new Vector();
		Vector stuHeader = null;
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		try {
			ResultSet rs = dlink.executeQuery(sql);
			if (rs!=null && rs.last()) {
				String last_sidno="9999999", last_act="99999", sidno="", act="";
				for(rs.beforeFirst();rs.next();) { 
					sidno=StringUtil.scrub(rs.getString("disidno"));
					// The month value carries the two-digit code that the fixed list below
					// matches.
					act=StringUtil.scrub(rs.getString("month"));
					
					boolean use=true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}

					if (use) {
						if (col!=null && col.equals("stuN")) {
							if (act.equals(codeC) || isTotalLine) {
								if ((last_sidno.equals(sidno) && !last_act.equals(act)) || !last_sidno.equals(sidno) ) {
									Vector rowV1 = new Vector();
									rowV1.add(StringUtil.scrub(rs.getString("dischool")));
									rowV1.add(sidno);
									rowV1.add(StringUtil.scrub(rs.getString("name")));
									rowV1.add(StringUtil.scrub(rs.getString("stschool")));
									rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
									rowV1.add(StringUtil.scrub(rs.getString("stgender")));
									rowV1.add(StringUtil.scrub(rs.getString("styear")));
									rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
									rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
									student.add(rowV1.clone());
								}
								last_act=act;
								if (!last_sidno.equals(sidno)) {
									last_sidno=sidno;
									sidnoCount++;
								}
							}
						} else if (col!=null && col.equals("ref")) {
							if (act.equals(codeC) || isTotalLine) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
								for (int c=rowV1.size(); c<stuHeader.size(); c++) {
									rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
								}
								student.add(rowV1.clone());
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else {
							bucket.add("action"+act);
							
							if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) { bucket.add("sidno"+act); }
							
							last_act=act;
							if (!last_sidno.equals(sidno)) {
								last_sidno=sidno;
								sidnoCount++;
							}
						}
						// Counts kept rows. Because the SELECT is DISTINCT on month and other
						// columns, this counts distinct referral rows that passed the sped test.
						totalCount++;
					}
				}
			}
		} catch(Exception e) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); }
		
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		
		Vector v=new Vector();
		// Entries are ordered from July to June and each starts with the two-digit month number
		// that becomes the row code.
		v.add("07 July");
		v.add("08 August");
		v.add("09 September");
		v.add("10 October");
		v.add("11 November");
		v.add("12 December");
		v.add("01 January");
		v.add("02 Febuary");
		v.add("03 March");
		v.add("04 April");
		v.add("05 May");
		v.add("06 June");
		
		Vector dataV=new Vector(1,1);
		int count=v.size(),action=0,stu=0,i=0;
		for(i=0;i<count;i++) {
			String all=StringUtil.scrub(v.get(i).toString().toUpperCase());
			StringTokenizer stz=new StringTokenizer(all," ");
			// Entries are upper-cased first, so descriptions display as "JULY", "AUGUST" and so
			// on.
			String code=stz.nextToken(), desc=(all.substring(3)); 
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			
			try { action=bucket.getCount("action"+code); }
			catch(Exception e) { action=0; }
			try { stu=bucket.getCount("sidno"+code); }
			catch(Exception e) { stu=0; }
			
			if (!graphData || action != 0) {
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
				
				double avgS=0;
				if (stu > 0) {
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
			
		}
		
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(sidnoCount,sa));
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);
		}
		
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
		
	    return pd;
	}
	
	/**
	 * Tallies referrals by hour of dirtime. Hour labels are built from the data as it is read, so
	 * only hours that occur become rows, and the labels are sorted at the end.
	 */
	private static PamsData processTime(Connection con,secAdd sa,HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PamsBucket bucket=new PamsBucket();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");
		int stuCount=getStudentCount(con,sa,param);
		int totalCount = 0, sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		Vector student = new Vector();
		Vector stuHeader = null;
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		// Collects "code description" labels such as "09 09 AM" as rows are read; only hours
		// present in the kept rows appear.
		Vector v = new Vector();
		String label = "";
		
		try {
			ResultSet rs = dlink.executeQuery(sql);
			if (rs!=null && rs.last()) {
				String last_sidno="9999999", last_act="99999", sidno="", act="";
				for(rs.beforeFirst();rs.next();) { 
					sidno=StringUtil.scrub(rs.getString("disidno"));
					act=StringUtil.scrub(rs.getString("dirtime"));
					
					boolean use=true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}

					if (use) {
						String temp = null;
						try {
							temp = StringUtil.scrub(String.valueOf(rs.getInt("dirTime")));
						} catch (SQLException sQLException) {
							temp = String.valueOf("dirTime");
						} 
						// A time of 0 is bucketed as "99" with the label "99 OTHER".
						if (temp.equals("0")) {
							act = "99";
							label = act+" OTHER";
						} else {
							int actT = rs.getInt("dirtime");
							// Three-digit times give a leading-zero hour: 945 takes the first
							// character of "945" and becomes code "09" with label "09 09 AM".
							if (actT < 1000) {
								act = "0"+act.substring(0,1);
								label = act+" "+act+" AM";
							} else if (actT < 10000 && actT > 999) {
								// Four-digit times use the first two characters as the hour: 1030
								// gives "10"; 1215 falls in the noon band and gives "12 12 PM".
								act=act.substring(0,2);
								if (actT < 1200) {
									label = act+" "+act+" AM";
								} else if (actT > 1159 && actT < 1300) {
									label = act+" "+act+" PM";
								} else if (actT > 1259 && actT < 2400) {
									// Afternoon hours are shown on a twelve-hour clock: 1430
									// becomes code "14" with label "14 2 PM".
									label = act+" "+(Integer.parseInt(act) - 12)+" PM";
								} else if (actT > 2359) {
									label = act+" OTHER";
								}
							} else {
								act = "99";
							}
						}
						// Labels are added once each, so the final list holds one row per hour
						// code seen.
						if(!v.contains(label)) v.add(label);
						
						if (col!=null && col.equals("stuN")) {
							if (act.equals(codeC) || isTotalLine) {
								if ((last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno) )) {
									Vector rowV1 = new Vector();
									rowV1.add(StringUtil.scrub(rs.getString("dischool")));
									rowV1.add(sidno);
									rowV1.add(StringUtil.scrub(rs.getString("name")));
									rowV1.add(StringUtil.scrub(rs.getString("stschool")));
									rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
									rowV1.add(StringUtil.scrub(rs.getString("stgender")));
									rowV1.add(StringUtil.scrub(rs.getString("styear")));
									rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
									rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
									student.add(rowV1.clone());
								}
								last_act=act;
								if (!last_sidno.equals(sidno)) {
									last_sidno=sidno;
									sidnoCount++;
								}
							}
						} else if (col!=null && col.equals("ref")) {
							if (act.equals(codeC) || isTotalLine) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
								for (int c=rowV1.size(); c<stuHeader.size(); c++) {
									rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
								}
								student.add(rowV1.clone());
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else {
							bucket.add("action"+act);
							
							if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) { bucket.add("sidno"+act); }
							
							last_act=act;
							if (!last_sidno.equals(sidno)) {
								last_sidno=sidno;
								sidnoCount++;
							}
						}
						
						totalCount++;
					}
				}
			}
		} catch(Exception e) { 
			miscLogFile.log(sa.getUserName(),getTitle(),"diFreq.time sql ="+sql);
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); 
		}

		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		// Sorting the labels as strings orders them by their two-digit code, so 09 comes before 14
		// and 99 OTHER lands last.
		Collections.sort(v);
		
		Vector dataV=new Vector(1,1);
		int count=v.size(),action=0,stu=0,i=0;
		for(i=0;i<count;i++) {
			String all=StringUtil.scrub(v.get(i).toString().toUpperCase());
			StringTokenizer stz=new StringTokenizer(all," ");
			String code=stz.nextToken(), desc=(all.substring(3)); 
			// A one-character code leaves only one character before the description, so the cut
			// moves one position left.
			if (code.length() == 1) desc = (all.substring(2));
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			try { action=bucket.getCount("action"+code); }
			catch(Exception e) { action=0; }
			try { stu=bucket.getCount("sidno"+code); }
			catch(Exception e) { stu=0; }
			
			if (!graphData || action != 0) {
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
				
				double avgS=0;
				if (stu > 0) {
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
			
		}
		
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(sidnoCount,sa));
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);
		}
		
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
	    return pd;
	}
	
	/**
	 * Tallies referrals by reporting staff. Each distinct "staffid last, first" label gets a
	 * two-digit code in first-seen order, and the codes become the rows of the table.
	 */
	private static PamsData processStaff(Connection con,secAdd sa,HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PamsBucket bucket=new PamsBucket();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");

		int stuCount=getStudentCount(con,sa,param);
		int totalCount = 0;
		int sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		// v holds the "code label" entries for the table, v1 the labels already coded, and teaHM
		// maps a label to its code.
		Vector v = new Vector(), v1 = new Vector();
		int teaCount = 0;
		HashMap teaHM = new HashMap();
		
		Vector student = new Vector();
		Vector stuHeader = null;
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		try {
			String records = "";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs != null && rs.last()) {
				String last_sidno = "9999999", last_act = "99999", sidno = "", label = "";
				for (rs.beforeFirst(); rs.next();) {
					sidno = StringUtil.scrub(rs.getString("disidno"));
					label = StringUtil.scrub(rs.getString("direpbystaffid"));
					// A referral whose reporter has no personalinfo row still gets a label, made
					// from the staff ID with empty name parts.
					label = label + " " + StringUtil.scrub(rs.getString("pelastname")) + ", " + StringUtil.scrub(rs.getString("pefirstname"));

					boolean use = true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}
					
					if (use) {
						String act = "";
						
						// Codes are padded to two digits: the first label seen becomes "01", the
						// ninth "09", the tenth "10".
						if (!v1.contains(label)) {
							v1.add(label);
							teaCount++;
							if (teaCount < 10) {
								v.add("0"+teaCount + " " + label);
								act = "0"+teaCount;
								teaHM.put(label, act);
							} else {
								v.add(teaCount + " " + label);
								act = teaCount+"";
								teaHM.put(label, act);
							}
						} else {
							act = teaHM.get(label).toString();
						}
						
						if (col!=null && col.equals("stuN")) {
							if (act.equals(codeC) || isTotalLine) {
								if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) {
									Vector rowV1 = new Vector();
									rowV1.add(StringUtil.scrub(rs.getString("dischool")));
									rowV1.add(sidno);
									rowV1.add(StringUtil.scrub(rs.getString("name")));
									rowV1.add(StringUtil.scrub(rs.getString("stschool")));
									rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
									rowV1.add(StringUtil.scrub(rs.getString("stgender")));
									rowV1.add(StringUtil.scrub(rs.getString("styear")));
									rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
									rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
									student.add(rowV1.clone());
								}
								last_act = act;
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
								}
							}
						} else if (col!=null && col.equals("ref")) {
							if (act.equals(codeC) || isTotalLine) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
								for (int c=rowV1.size(); c<stuHeader.size(); c++) {
									rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
								}
								student.add(rowV1.clone());
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
								}
							}
						} else {
							bucket.add("action" + act);

							if ((last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno))) {
								bucket.add("sidno" + act);
							}

							last_act = act;
							if (!last_sidno.equals(sidno)) {
								last_sidno = sidno;
							}
						}
						// The ORDER BY sorts by staff first, so one student's rows need not be
						// adjacent. A comma-joined string of the numbers already seen is used
						// instead to count each student once.
						if (!records.contains(sidno)) {
							records+=sidno+",";
							sidnoCount++;
						}
					}
				}
			}
		} catch(Exception e) { 
			miscLogFile.log(sa.getUserName(),getTitle(),"diFreq.staff sql ="+sql);
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); 
		}
	    
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		Vector dataV=new Vector(1,1);
		int count=v.size(),action=0,stu=0,i=0;
		for(i=0;i<count;i++) {
			String all=v.get(i).toString();
			StringTokenizer stz=new StringTokenizer(all," ");
			// The description starts at the fourth character, just past the two-digit code and its
			// space.
			String code=stz.nextToken(), desc=(all.substring(3)); 
			if (code.length() == 1) desc = (all.substring(2));
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			// The total is the sum of the per-code referral counts.
			try { action=bucket.getCount("action"+code); totalCount += action; }
			catch(Exception e) { action=0;  }			
			
			if (!graphData || action != 0) {
				try { stu=bucket.getCount("sidno"+code); }			
				catch(Exception e) { stu=0;  }
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
				
				double avgS=0;
				if (stu > 0) {
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
		}
		
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(sidnoCount,sa));
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);			
		}
		
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
	    return pd;
	}
	
	/**
	 * Tallies referrals by didis, with codes assigned in first-seen order like the Staff view. The
	 * ORDER BY puts didis first, so distinct students are again counted with a seen-numbers
	 * string.
	 */
	private static PamsData processAdmin(Connection con,secAdd sa,HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PamsBucket bucket=new PamsBucket();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");
		int stuCount=getStudentCount(con,sa,param);
		int totalCount = 0, sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		Vector v = new Vector(), v1 = new Vector();
		int admCount = 0;
		HashMap admHM = new HashMap();
		
		Vector student = new Vector();
		Vector stuHeader = null;
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		try {
			String records = "";
			ResultSet rs = dlink.executeQuery(sql); 
			if (rs != null && rs.last()) {
				String last_sidno = "9999999", last_act = "99999", sidno = "", label = "";
				for (rs.beforeFirst(); rs.next();) {
					sidno = StringUtil.scrub(rs.getString("disidno"));
					// The didis value itself is the label; blank values were already removed by
					// the condition appended before ORDER BY.
					label = StringUtil.scrub(rs.getString("didis"));

					boolean use = true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}
					
					if (use) {
						String act = "";
						// The first administrator seen becomes "01", the second "02", and so on;
						// later rows reuse the stored code.
						if (!v1.contains(label)) {
							v1.add(label);
							admCount++;
							if (admCount < 10) {
								v.add("0"+admCount + " " + label);
								act = "0"+admCount;
								admHM.put(label, act);
							} else {
								v.add(admCount + " " + label);
								act = admCount+"";
								admHM.put(label, act);
							}
						} else {
							act = admHM.get(label).toString();
						}
						
						if (col!=null && col.equals("stuN")) {
							if (act.equals(codeC) || isTotalLine) {
								if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) {
									Vector rowV1 = new Vector();
									rowV1.add(StringUtil.scrub(rs.getString("dischool")));
									rowV1.add(sidno);
									rowV1.add(StringUtil.scrub(rs.getString("name")));
									rowV1.add(StringUtil.scrub(rs.getString("stschool")));
									rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
									rowV1.add(StringUtil.scrub(rs.getString("stgender")));
									rowV1.add(StringUtil.scrub(rs.getString("styear")));
									rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
									rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
									student.add(rowV1.clone());
								}
								last_act = act;
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
								}
							}
						} else if (col!=null && col.equals("ref")) {
							if (act.equals(codeC) || isTotalLine) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
								for (int c=rowV1.size(); c<stuHeader.size(); c++) {
									rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
								}
								student.add(rowV1.clone());
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
								}
							}
						} else {
							bucket.add("action" + act);

							if ((last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno))) {
								bucket.add("sidno" + act);
							}

							last_act = act;
							if (!last_sidno.equals(sidno)) {
								last_sidno = sidno;
							}
						}
						// Counts each student once across all administrators, whichever row shows
						// the student first.
						if (!records.contains(sidno)) {
							records+=sidno+",";
							sidnoCount++;
						}
					}
				}
			}
		} catch(Exception e) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); }
	    
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		Vector dataV=new Vector(1,1);
		int count=v.size(),action=0,stu=0,i=0;
		for(i=0;i<count;i++) {
			String all=v.get(i).toString();
			StringTokenizer stz=new StringTokenizer(all," ");
			String code=stz.nextToken(), desc=(all.substring(3)); 
			if (code.length() == 1) desc = (all.substring(2));
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			try { action=bucket.getCount("action"+code); totalCount += action; }
			catch(Exception e) { action=0;  }			
			
			if (!graphData || action != 0) {
				try { stu=bucket.getCount("sidno"+code); }			
				catch(Exception e) { stu=0;  }
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
				
				double avgS=0;
				if (stu > 0) {
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
		}
		
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(sidnoCount,sa));
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);			
		}
		
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
	    return pd;
	}
	
	/**
	 * Tallies referrals by month like processMonth, but the student column holds referrals per
	 * instructional day of that month. The average and percent columns divide by the month's
	 * distinct students instead of the enrolled count.
	 */
	private static PamsData processDay(Connection con,secAdd sa,HashMap param,String sql,String col,String codeC,String year,String district,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PamsBucket bucket=new PamsBucket();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");
		int stuCount=getStudentCount(con,sa,param);
		int totalCount = 0, sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		Vector student = new Vector();
		Vector stuHeader = null;
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		try {
			ResultSet rs = dlink.executeQuery(sql);
			if (rs!=null && rs.last()) {
				String last_sidno="9999999", last_act="99999", sidno="", act="";
				for(rs.beforeFirst();rs.next();) { 
					sidno=StringUtil.scrub(rs.getString("disidno"));
					act=StringUtil.scrub(rs.getString("month"));
					
					boolean use=true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}
					
					if (use) {
						if (col!=null && col.equals("stuN")) {
							if (act.equals(codeC) || isTotalLine) {
								if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) {
									Vector rowV1 = new Vector();
									rowV1.add(StringUtil.scrub(rs.getString("dischool")));
									rowV1.add(sidno);
									rowV1.add(StringUtil.scrub(rs.getString("name")));
									rowV1.add(StringUtil.scrub(rs.getString("stschool")));
									rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
									rowV1.add(StringUtil.scrub(rs.getString("stgender")));
									rowV1.add(StringUtil.scrub(rs.getString("styear")));
									rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
									rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
									student.add(rowV1.clone());
								}
								last_act=act;
								if (!last_sidno.equals(sidno)) {
									last_sidno=sidno;
									sidnoCount++;
								}
							}
						} else if (col!=null && col.equals("ref")) {
							if (act.equals(codeC) || isTotalLine) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
								for (int c=rowV1.size(); c<stuHeader.size(); c++) {
									rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
								}
								student.add(rowV1.clone());
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else {
							bucket.add("action" + act);
							if ((last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno))) {
								bucket.add("sidno" + act);
							}
							last_act = act;
							if (!last_sidno.equals(sidno)) {
								last_sidno = sidno;
								sidnoCount++;
							}
						}
						totalCount++;
					}
				}
			}
		} catch(Exception e) { 
			miscLogFile.log(sa.getUserName(),getTitle(),"diFreq.day sql ="+sql);
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); 
		}
		
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		
		// The same July-to-June order as processMonth; index 6 onward (January to June) belongs to
		// the second calendar year of the school year.
		Vector v=new Vector();
		v.add("07 July");
		v.add("08 August");
		v.add("09 September");
		v.add("10 October");
		v.add("11 November");
		v.add("12 December");
		v.add("01 January");
		v.add("02 February");
		v.add("03 March");
		v.add("04 April");
		v.add("05 May");
		v.add("06 June");
		
		Vector dataV=new Vector(1,1);
		int count=v.size();
		int action=0,i=0;
		// stuCnt adds up the per-month referrals-per-day rates for the summary row; numStu holds
		// the current month's distinct-student count.
		double stuCnt = 0, stu = 0, numStu=0;
		for(i=0;i<count;i++) {
			String all=StringUtil.scrub(v.get(i).toString().toUpperCase());
			StringTokenizer stz=new StringTokenizer(all," ");
			String code=stz.nextToken(), desc=(all.substring(3)); 
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			
			try { action=bucket.getCount("action"+code); }
			catch(Exception e) { action=0; }
			
			if (!graphData || action != 0) {
				try { 
					// For the last six entries the year is incremented, for example year "2023"
					// gives "2024" for JANUARY through JUNE.
					String _Year = (i > 5)?Integer.parseInt(year)+1+"":year;
					// The upper-cased month name is passed on; MonthSchoolDays compares names
					// ignoring case. The school is fixed to "700", whatever schools were filtered.
					int numDays = MonthSchoolDays(_Year,district,"700",desc,con);
					numStu=new Double(bucket.getCount("sidno"+code)+"");
					// Referrals per instructional day: 40 referrals in a month with 20 school days
					// gives 2.0. MonthSchoolDays never returns 0, so the division is always
					// defined.
					stu=new Double(df.format((new Double(action+"").doubleValue()/new Double(numDays+"").doubleValue())));
					
					stuCnt += stu;
				} catch(Exception e) { stu=0;  }			
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : stu));
				
				double avgS=0;
				if (stu > 0) {
						// Referrals per distinct student in that month: 40 referrals from 16
						// students gives 2.5.
						avgS = new Double(df.format(new Double(action+"").doubleValue() / numStu)); // divide by students on this day
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / numStu) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
		}
		
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			// The fourth summary value here is the sum of the monthly rates, not a student count.
			aRow.add(removeZeros(stuCnt,sa));
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);
		}
		
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
		
	    return pd;
	}
	
	/**
	 * Tallies referrals by weekday, using a fixed list keyed by PostgreSQL dow values 0 for Sunday
	 * through 6 for Saturday.
	 */
	private static PamsData processDOW(Connection con,secAdd sa,HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat  sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PamsBucket bucket=new PamsBucket();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");
		int stuCount=getStudentCount(con,sa,param);
		int totalCount = 0;
		int sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		Vector v=new Vector();
		// Codes are single digits, which is why the description cut below moves one position left.
		v.add("0 Sunday");
		v.add("1 Monday");
		v.add("2 Tuesday");
		v.add("3 Wednesday");
		v.add("4 Thursday");
		v.add("5 Friday");
		v.add("6 Saturday");
		
		Vector student = new Vector();
		Vector stuHeader = null;
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		try {
			ResultSet rs = dlink.executeQuery(sql);
			if (rs!=null && rs.last()) {
				String last_sidno="9999999", last_act="99999", sidno="", act="";
				for(rs.beforeFirst();rs.next();) { 
					sidno=StringUtil.scrub(rs.getString("disidno"));
					act=StringUtil.scrub(rs.getString("day"));
					
					boolean use=true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}
					
					if (use) {
						if (col!=null && col.equals("stuN")) {
							if (act.equals(codeC) || isTotalLine) {
								if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) {
									Vector rowV1 = new Vector();
									rowV1.add(StringUtil.scrub(rs.getString("dischool")));
									rowV1.add(sidno);
									rowV1.add(StringUtil.scrub(rs.getString("name")));
									rowV1.add(StringUtil.scrub(rs.getString("stschool")));
									rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
									rowV1.add(StringUtil.scrub(rs.getString("stgender")));
									rowV1.add(StringUtil.scrub(rs.getString("styear")));
									rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
									rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
									student.add(rowV1.clone());
									// In stuN mode the student counter advances only when a row is
									// actually added, but the shared update after this block also
									// runs.
									if (!last_sidno.equals(sidno)) {
										last_sidno = sidno;
										sidnoCount++;
									}
								}
							}
						} else if (col!=null && col.equals("ref")) {
							if (act.equals(codeC) || isTotalLine) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
								for (int c=rowV1.size(); c<stuHeader.size(); c++) {
									rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
								}
								student.add(rowV1.clone());
								if (!last_sidno.equals(sidno)) {
									last_sidno = sidno;
									sidnoCount++;
								}
							}
						} else {
							bucket.add("action"+act);
							
							if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) { bucket.add("sidno"+act); }
						}
						
						// This runs for every kept row in every mode, so last_act and last_sidno
						// always track the previous kept row.
						last_act=act;
						if (!last_sidno.equals(sidno)) {
								last_sidno=sidno;
								sidnoCount++;
						}
					}
					
				}
			}
		} catch(Exception e) { 
			miscLogFile.log(sa.getUserName(),getTitle(),"diFreq.dow sql ="+sql);
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); 
		}
		
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		
		Vector dataV=new Vector(1,1);
		int count=v.size(),action=0,stu=0,i=0;
		for(i=0;i<count;i++) {
			String all=StringUtil.scrub(v.get(i).toString().toUpperCase());
			StringTokenizer stz=new StringTokenizer(all," ");
			String code=stz.nextToken(), desc=(all.substring(3));
			// A one-character code such as "3" leaves the description at the third character,
			// "WEDNESDAY".
			if (code.length() == 1) desc = (all.substring(2));
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			
			// The total is the sum of the per-weekday referral counts.
			try { action=bucket.getCount("action"+code); totalCount += action; }
			catch(Exception e) { action=0; }
			if (!graphData || action != 0) {			
				try { stu=bucket.getCount("sidno"+code); }			
				catch(Exception e) { stu=0;  }
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
				
				double avgS=0;
				if (stu > 0) {
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
		}
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(sidnoCount,sa));
			aRow.add(removeZeros((double)totalCount / (sidnoCount <= 0 ? 1 : sidnoCount),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)sidnoCount / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);
		}
		
		pd.set_HEADER(getDataHeader());
		pd.set_ROWS(dataV);
	    return pd;
	}
	
	/**
	 * Tallies referrals by disisincident against the "sis_incident" manual, with the same
	 * one-code-per-row counting as the Hearing view.
	 */
	private static PamsData processSISIncident(Connection con,secAdd sa, HashMap param,String sql,String col,String codeC,String year,isSped sped,String show,java.util.Date asofDate,SimpleDateFormat sdf2, boolean graphData) {
		PamsData pd=new PamsData();
		PamsBucket bucket=new PamsBucket();
		PCLDataLink dlink=new PCLDataLink(con);
		DecimalFormat df = new DecimalFormat("##.##");
		int stuCount=getStudentCount(con,sa,param);
		int totalCount = 0;
		int sidnoCount = 0;
		boolean isTotalLine = codeC.equals("TOT");
		
		Vector student = new Vector();
		Vector stuHeader = null;
		
		if (col!=null && col.equals("stuN")) stuHeader = getStuHeader();
		else if (col!=null && col.equals("ref")) stuHeader = getDetailHeader(param);
		
		try {
			ResultSet rs = dlink.executeQuery(sql);
			if (rs!=null && rs.last()) {
				String last_sidno="9999999", last_act="99999", sidno="", act="";
				for(rs.beforeFirst();rs.next();) { 
					sidno=StringUtil.scrub(rs.getString("disidno"));
					act=StringUtil.scrub(rs.getString("disisincident"));
					
					boolean use=true;
					if (show.equals("Sped Only")) {
						if (!sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					} else if (show.equals("Non Sped")) {
						if (sped.wasSpedStudent(sidno,sdf2.format(asofDate))) use = false;
					}
					
					if (use) {
						if (col!=null && col.equals("stuN")) {
							// Non-matching rows skip the rest of the loop body, so the
							// previous-row trackers are not updated for them.
							if (!act.equals(codeC) && !isTotalLine) continue;
							if ((last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno))) {
								Vector rowV1 = new Vector();
								rowV1.add(StringUtil.scrub(rs.getString("dischool")));
								rowV1.add(sidno);
								rowV1.add(StringUtil.scrub(rs.getString("name")));
								rowV1.add(StringUtil.scrub(rs.getString("stschool")));
								rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
								rowV1.add(StringUtil.scrub(rs.getString("stgender")));
								rowV1.add(StringUtil.scrub(rs.getString("styear")));
								rowV1.add(StringUtil.scrub(rs.getString("stdistrict")));
								rowV1.add(StringUtil.scrub(rs.getString("strecnum")));
								student.add(rowV1.clone());
							}
							last_act=act;
							if (!last_sidno.equals(sidno)) {
								last_sidno = sidno;
								sidnoCount++;
							}
						} else if (col!=null && col.equals("ref")) {
							if (!act.equals(codeC) && !isTotalLine) continue;
							Vector rowV1 = new Vector();
							rowV1.add(StringUtil.scrub(rs.getString("dischool")));
							rowV1.add(sidno);
							rowV1.add(StringUtil.scrub(rs.getString("name")));
							rowV1.add(StringUtil.scrub(rs.getString("stschool")));
							rowV1.add(new GetEthnic().get_race(StringUtil.scrub(rs.getString("stethnic")),year));
							rowV1.add(StringUtil.scrub(rs.getString("stgender")));
							rowV1.add(parseInt(rs.getString("direfno"),sa)); // direfno
							for (int c=rowV1.size(); c<stuHeader.size(); c++) {
								rowV1.add(StringUtil.scrub(rs.getString((String)stuHeader.get(c)))); // stuInfo from header
							}
							student.add(rowV1.clone());
							if (!last_sidno.equals(sidno)) {
								last_sidno = sidno;
								sidnoCount++;
							}
						} else {
							bucket.add("action"+act);
							if ( (last_sidno.equals(sidno) && !last_act.equals(act)) || (!last_sidno.equals(sidno)) ) { bucket.add("sidno"+act); }
							
							last_act=act;
							if (!last_sidno.equals(sidno)) {
								last_sidno=sidno;
								sidnoCount++;
							}
						}
					}
				}
			}
		} catch(Exception e) { miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error: "+e.getMessage(),e.getStackTrace()); }
		
		if (col!=null) { pd.set_HEADER(stuHeader); pd.set_ROWS(student); return pd; }
		
		manReader mr = new manReader(dlink);
		Vector v = mr.getVector("sis_incident");

		// Sums per-code student counts for the summary row, so a student listed under two codes
		// contributes two.
		int totalStu = 0;
		Vector dataV=new Vector(1,1);
		int count=v.size(),action=0,stu=0,i=0;
		for(i=0;i<count;i++) {
			String all=v.get(i).toString();
			StringTokenizer stz=new StringTokenizer(all," ");		
			// Descriptions start at the fourth character, so manual entries must have a
			// two-character code and a space.
			String code=stz.nextToken(), desc=(all.substring(3)); 
			Vector rowV=new Vector();
			rowV.add(code);
			rowV.add(desc);
			
			try { action=bucket.getCount("action"+code); totalCount += action; }
			catch(Exception e) { action=0; }
			
			if (!graphData || action != 0) {
				// Only codes that get a row add to totalStu; in graph mode codes with no referrals
				// are skipped before this point.
				try { stu=bucket.getCount("sidno"+code); totalStu += stu; }			
				catch(Exception e) { stu=0;  }
				rowV.add((action == 0 ? "": new Integer(action)));
				rowV.add((stu == 0 ? "" : new Integer(stu)));
				
				double avgS=0;
				if (stu > 0) {
						avgS = new Double(df.format(new Double(action+"").doubleValue() / new Double(stu+"").doubleValue()));
				} else {
					avgS = 0;
				}
				rowV.add((avgS == 0 || avgS == 0 ? "" : avgS));
				
				double perS = 0;
				try {
					if(stu > 0) {
						if(stuCount == 0) 
							perS = 0;
						else
							perS = new Double(df.format((new Double(stu+"").doubleValue() / new Double(stuCount+"").doubleValue()) * 100));
					} else {
						perS = 0;
					}
				} catch(Exception e) { e.printStackTrace(); }
				rowV.add((perS == 0 || perS == 0 ? "" : perS));
				
				dataV.add(rowV.clone());
			}
			
		}
		
		if (!graphData) { // don't want these lines on the graph
			Vector aRow = new Vector();
			aRow.add("");
			aRow.add(getStuCountString()+": "+stuCount);
			aRow.add(removeZeros(totalCount,sa));
			aRow.add(removeZeros(totalStu,sa));
			// Referrals per counted student: 30 referrals over a totalStu of 12 gives 2.5.
			aRow.add(removeZeros((double)totalCount / ((totalStu <= 0) ? 1 : totalStu),sa));
			if (stuCount == 0) 
				aRow.add(removeZeros(0,sa));
			else
				aRow.add(removeZeros((double)totalStu / stuCount * 100,sa));
			aRow.add("");
			dataV.add(aRow);
		}
		
		pd.set_HEADER(getDataHeader());		
		pd.set_ROWS(dataV);
		
	    return pd;
	}
	
	/**
	 * Column names of the aggregate table in row order: code, description, referral count, student
	 * count, referrals per student, percent. The names are also the click_col values and the keys
	 * read by the chart helpers.
	 */
	private static Vector getDataHeader() {
		Vector headerV = new Vector();
		headerV.add("code");
		headerV.add("action");
		headerV.add("ref");
		headerV.add("stuN");
		headerV.add("avg");
		headerV.add("stuP");
		
		return headerV;
	}

	/**
	 * Builds a bar dataset with one series per row code and a single category named after the
	 * chosen column, reading the column given by diColumn. Rows with a blank value or blank code
	 * are skipped, and any exception leaves whatever was added so far.
	 */
	public static DefaultCategoryDataset getBarData(PamsData pd, HashMap param) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		try {
			if (pd != null && pd.first()) {
				// diColumn must be present and numeric; otherwise the exception ends the method
				// and an empty dataset is returned.
				int column = Integer.parseInt(param.get("diColumn").toString());
				pd.beforeFirst();
				while (pd.next()) {
					String colName = "ref"; // The actual name of the column to pull.
					String xaxis = "Referrals";
					// Values 0, 9 and 12 all chart the referral column; 1 charts students, 2 the
					// average and 3 the percent.
					switch (column) { // The map is returned with the "diColumn" column value. This is a cross reference in order to figure out which column to get.
						case 0:
							colName = "ref";
							xaxis = "Referrals";
							break;
						case 1:
							colName = "stuN";
							xaxis = "Students";
							break;
						case 2:
							colName = "avg";
							xaxis = "Frequency";
							break;
						case 3:
							colName = "stuP";
							xaxis = "Percent";
							break;	
						case 9:
							colName = "ref";
							xaxis = "Referrals";
							break;
						case 12:
							colName = "ref";
							xaxis = "Referrals";
							break;

					}

					String value = "";
					// The average and percent cells hold Double values, but getString only handles
					// String and Integer, so they are converted through String.valueOf first; a
					// blank cell fails the cast and becomes 0.0, then blank.
					if (column == 3 || column == 2) {
						double tempD = 0;
						try {
							tempD = (Double)pd.getObject(colName);
						} catch (Exception e) {
							tempD = 0;
						}
						String tempS = String.valueOf(tempD);
						value = getString(tempS);
						if (value.equals("0.0")) value = "";
					} else {
						value = getString(pd.getObject(colName));
					}
					// The row code becomes the series key; summary rows have a blank code and are
					// skipped.
					String code = getString(pd.getObject("code"));
					if (!value.equals("") && !code.isEmpty()) {
						// Example: a row with code "03" and 12 referrals under diColumn 0 adds
						// 12.0 for series "03" in category "Referrals".
						dataset.addValue(new Double((value.equals("") ? "0" : value)), code,	xaxis);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataset;
	}

	/**
	 * Same column selection and value rules as getBarData, but it fills a pie dataset keyed by row
	 * code.
	 */
	public static DefaultPieDataset getPieData(PamsData pd, HashMap param) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		try {
			// pd is used without a null check, so a null table throws inside the try and an empty
			// dataset is returned.
			if (pd.first()) {
				int column = Integer.parseInt(param.get("diColumn").toString());
				pd.beforeFirst();
				while (pd.next()) {
					String colName = "ref"; // The actual name of the column to pull.
					switch (column) {
						case 0:
							colName = "ref";
							break;
						case 1:
							colName = "stuN";
							break;
						case 2:
							colName = "avg";
							break;
						case 3:
							colName = "stuP";
							break;	
						case 9:
							colName = "ref";
							break;
						case 12:
							colName = "ref";
							break;
					}
					String value = "";
					if (column == 3 || column == 2) {
						double tempD = 0;
						try {
							tempD = (Double)pd.getObject(colName);
						} catch (Exception e) {
							tempD = 0;
						}
						String tempS = String.valueOf(tempD);
						value = getString(tempS);
						if (value.equals("0.0")) value = "";
					} else {
						value = getString(pd.getObject(colName));
					}
					String code = getString(pd.getObject("code"));
					if (!value.isEmpty() && !code.isEmpty()) {
						// Setting a value for an existing key replaces it, so each code keeps the
						// value of the last row that carries it.
						dataset.setValue(code, new Double((value.equals("") ? "0" : value)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataset;
	}

	/**
	 * Returns the chart settings for a 3D pie: the type, numeric program and chart type values,
	 * and a title that depends on diColumn and the "show" entry.
	 */
	public static HashMap getPieHM(HashMap hp) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
		String show = "Referrals";
		try {
			show = hp.get("show").toString();
		} catch (Exception e) {
			// use referrals
		} ;
		// Both the default title and case 0 use referral counts; an unknown or missing diColumn
		// keeps this default.
		String title = "Number of Referrals by " + show + " Code";
		try {
			int column = Integer.parseInt(hp.get("diColumn").toString());
			switch (column) {
				case 0:
					title = "Number of Referrals by " + show + " Code";
					break;
				case 1:
					title = "Number of Students by " + show + " Code";
					break;
				case 2:
					title = "Frequency of Students by " + show + " Code";
					break;
				case 3:
					title = "Percent of Students by " + show + " Code";
					break;
				case 9:
					title = "Number of Referrals by " + show;
					break;
				case 12:
					title = "Number of Administrator Processed Referrals";
					break;
			}
		} catch (Exception e) {
		}

		// A new map is returned; the caller's map is only read.
		HashMap param = new HashMap();
		param.put("type", "pie3d");
		param.put("chartProgram", 2);
		param.put("chartType", 1);
		param.put("chartTitle", title);
		return param;
	}

	/**
	 * Returns the settings for a vertical 3D bar chart with legend and tooltips on and URLs off.
	 * Its title and range-axis label follow diColumn like getPieHM, and the domain axis is named
	 * after "show".
	 */
	public static HashMap getBarHM(HashMap hp) {
		String show = "Action";
		try {
			show = hp.get("show").toString();
		} catch (Exception e) {
			// When "show" is missing, this logs and keeps "Action" for the titles.
			miscLogFile.log("me", "discFrequencyLogic.getBarHM", "no show var in hashmap");
		}
		miscLogFile.log("me", "discFrequencyLogic.getBarHM", "show = " + show);

		String title = "Number of Referrals by " + show + " Code";
		String rangeAxis = "Number of " + show;
		try {
			int column = Integer.parseInt(hp.get("diColumn").toString());
			switch (column) {
				case 0:
					title = "Number of Referrals by " + show + " Code";
					rangeAxis = "Number of Referrals";
					break;
				case 1:
					title = "Number of Students by " + show + " Code";
					rangeAxis = "Number of Students";
					break;
				case 2:
					title = "Frequency of Students by " + show + " Code";
					rangeAxis = "Frequency of Students";
					break;
				case 3:
					title = "Percent of Students by " + show + " Code";
					rangeAxis = "Percent of Students";
					break;
				case 9:
					title = "Number of Referrals by " + show;
					rangeAxis = "Number of Referrals";
					break;
				case 12:
					title = "Number of Administrator Processed Referrals";
					rangeAxis = "Number of Referrals";
					break;
			}
		} catch (Exception e) {
		}

		HashMap param = new HashMap();
		param.put("type", "bar3d");
		param.put("chartType", 4);
		param.put("chartProgram", 0);
		param.put("chartTitle", title);
		param.put("barDomainAxisLabel", show + " Code");
		param.put("barRangeAxisLabel", rangeAxis);
		param.put("barOrientation", PlotOrientation.VERTICAL.toString()); // "VERTICAL","HORIZONTAL"
		param.put("barIncludeLegend", true);
		param.put("barIncludeTooltips", true);
		param.put("barIncludeURLS", false);

		return param;
	}

	/**
	 * Counts the instructional days in one month by checking every calendar day with
	 * CheckInstructionalDay, where a result of 0 means a school day. The month comes from its
	 * English name in any case; an unknown name falls back to January.
	 */
	private static int MonthSchoolDays(String year,String district,String school,String MonthName,Connection con) {

		int SchoolDays = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String Month = "01";
			String Day = "01";

			if (MonthName.equalsIgnoreCase("January")) {Month = "01";}
			else if (MonthName.equalsIgnoreCase("February")) {Month = "02";}
			else if (MonthName.equalsIgnoreCase("March")) {Month = "03";}
			else if (MonthName.equalsIgnoreCase("April")) {Month = "04";}
			else if (MonthName.equalsIgnoreCase("May")) {Month = "05";}
			else if (MonthName.equalsIgnoreCase("June")) {Month = "06";}
			else if (MonthName.equalsIgnoreCase("July")) {Month = "07";}
			else if (MonthName.equalsIgnoreCase("August")) {Month = "08";}
			else if (MonthName.equalsIgnoreCase("September")) {Month = "09";}
			else if (MonthName.equalsIgnoreCase("October")) {Month = "10";}
			else if (MonthName.equalsIgnoreCase("November")) {Month = "11";}
			else if (MonthName.equalsIgnoreCase("December")) {Month = "12";}

			Calendar cal=Calendar.getInstance();
			// Parsing "MM/01/yyyy" positions the calendar on the first of the month, so
			// getActualMaximum gives that month's length, such as 28 or 29 for February.
			cal.setTime(sdf.parse(Month+"/"+Day+"/"+year));
			int MaxDays = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
				// The loop walks day by day from the first to the last day of the month, advancing
				// the calendar after each check.
				for (int i=1;i<=MaxDays;i++) {
					CheckInstructionalDay gid=new CheckInstructionalDay(con);
					int check=gid.checkDay(cal.getTime(),school,district,year);
					if (check == 0) {SchoolDays++;}
					cal.add(Calendar.DATE,1);
				}
			}
		catch(Exception e){e.printStackTrace();}
		return (SchoolDays == 0) ? 1 : SchoolDays; // never 0, the result is used as a divisor
	}

	/**
	 * Header for stuN drill-down rows; its nine names match, in order, the nine values each
	 * processX adds for a student row.
	 */
	private static Vector getStuHeader() {
		Vector stuHeader = new Vector();
		stuHeader.add("site");
		stuHeader.add("sidno");
		stuHeader.add("name");
		stuHeader.add("stschool");
		stuHeader.add("ethnic");
		stuHeader.add("gender");
		stuHeader.add("styear");
		stuHeader.add("stdistrict");
		stuHeader.add("strecnum");
		return stuHeader;
	}
	
	/**
	 * Header for ref drill-down rows. The first seven names match the fixed values added per row;
	 * every name after them is read directly as a result-set column, so it must be selected by the
	 * query.
	 */
	private static Vector getDetailHeader(HashMap param) {
		Vector stuHeader = new Vector();
		stuHeader.add("site");
		stuHeader.add("sidno");
		stuHeader.add("name");
		stuHeader.add("stschool");
		stuHeader.add("ethnic");
		stuHeader.add("gender");
		stuHeader.add("refno");
		try {
			// The primaryOnly choice here must agree with the one process used to build the
			// SELECT, so that every listed code column exists in the result.
			if ((Boolean)param.get("primaryOnly")) { // only the primary incident and action columns
				stuHeader.add("diicode1");
				stuHeader.add("diadact1");
			} else {
				stuHeader.add("diicode1");
				stuHeader.add("diicode2");
				stuHeader.add("diicode3");
				stuHeader.add("diicode4");
				stuHeader.add("diadact1");
				stuHeader.add("diadact2");
				stuHeader.add("diadact3");
				stuHeader.add("diadact4");
			}
		} catch (Exception e) {
			stuHeader.add("diicode1");
			stuHeader.add("diadact1");
		}
		stuHeader.add("type");
		stuHeader.add("styear");
		stuHeader.add("stdistrict");
		stuHeader.add("strecnum");
		return stuHeader;
	}
	
	/**
	 * Shorthand that always allows the "2011" suffix.
	 */
	private static String formatIndex(String index,String schoolYearS,boolean isBus,secAdd sa) {
		return formatIndex(index,schoolYearS,isBus,sa,true);
	}
	
	/**
	 * Builds a manual index name: an optional "bus_" prefix plus the base name plus "2011" for
	 * school years inside the range tested below. Example: "admin_actions", year "1213", bus true
	 * gives "bus_admin_actions2011". A year that does not parse falls through to the prefixed base
	 * name without the suffix.
	 */
	private static String formatIndex(String index,String schoolYearS,boolean isBus,secAdd sa,boolean use2011) {
		try {
			String bus=isBus?"bus_":"";			
			if (!use2011) return bus+index;
			int year=Integer.parseInt(StringUtil.scrub(schoolYearS));
			// Only years from 1112 up to 8080 take the suffixed index; any other numeric year
			// returns the plain prefixed name.
			if (year >= 1112 && year < 8081) {
				return bus+index+"2011";
			}
		} catch(Exception e) { }
		return isBus?"bus_"+index:index;
	}
	
	/**
	 * Removes duplicates while keeping the first-seen order, since LinkedHashSet preserves
	 * insertion order. On failure it logs and returns the input unchanged.
	 */
	private static Vector getUniqueList(Vector data,secAdd sa) {
		try {
			List tmpList = (List)data;
			Set tmpSet = new LinkedHashSet(tmpList);
			return new Vector(tmpSet);
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
			return data;
		}
	}
	
	/**
	 * Fixed string placed in front of the enrolled count in every summary row.
	 */
	private static String getStuCountString() {
		return "m000194";
	}
	
	/**
	 * Parses a scrubbed integer such as a referral number; an unparsable value is logged and
	 * becomes 0.
	 */
	private static int parseInt(String value,secAdd sa) {
		try {
			return Integer.parseInt(StringUtil.scrub(value));
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
			return 0;
		}
	}
	
	/**
	 * Turns zero or negative counts into a blank cell and positive ones into an Integer, so empty
	 * summary cells show nothing.
	 */
	private static Object removeZeros(int count,secAdd sa) {
		try {
			return (count <= 0 ? "" : new Integer(count));
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"removeZeros",e.getStackTrace());
		}
		return "";
	}
	
	/**
	 * Blanks zero or negative values and otherwise returns text with at most two decimals, for
	 * example 2.3333 becomes "2.33"; the result is a String, unlike the int version.
	 */
	private static Object removeZeros(double count,secAdd sa) {
		try {
			DecimalFormat df = new DecimalFormat("##.##");
			return (count <= 0 ? "" : df.format(count));
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"removeZeros",e.getStackTrace());
		}
		return "";
	}
	
	/**
	 * Converts a table cell for charting: Strings are scrubbed, Integers become decimal text, and
	 * anything else, including null and Double, gives an empty string.
	 */
	private static String getString(Object obj) {
		String value = "";
		try {
			if (obj != null) {
				if (obj instanceof String) {
					value = StringUtil.scrub((String)obj);
				} else if (obj instanceof Integer) {
					value = Integer.toString((Integer)obj);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getTitle() , "getString", e.getStackTrace());
		}
		
		return value;
	}
	
	/**
	 * Tag passed to every log call from this class so its entries can be told apart.
	 */
	private static String getTitle() { return (" <diFrequencyLogic> "); }

}
