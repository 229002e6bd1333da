/*
 * Builds a per-student discipline statistics report as PamsData, with a header row and one row per
 * student that passes every filter. getList reads the filter values from the parameter map and
 * builds one SQL query over stu0001, joined to discipline only when referral, incident or action
 * filters are set. It runs the query and hands the result set to totalReport. totalReport adds the
 * per-student data (attendance, GPA, referral totals, special-education and 504 status) and drops
 * students below the requested thresholds. The query text is logged whenever debug is on, which it
 * is here.
 */
package TalveLio.discipline;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has only static methods and no fields, so each call builds its own data link, date formatters
 * and PamsData, and calls share nothing.
 */
public class diStuStatisticReview
{
	
	/**
	 * Reads the filters from param, builds the student query, runs it, and returns whatever
	 * totalReport builds from the rows. If the query fails, the result still carries the header.
	 * Every filter arrives as a map entry; strings that hold lists go through
	 * StringUtil.formatCSV.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		// The code treats this two-quote text as "no selection" for list filters; each list filter
		// is compared against it before any IN clause is added.
		final String _EMPTY = "''";
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String _CLASS = "diStuStatisticReview";
		String query = "", year = "", district = "", schoolList = "";
		String gradeList = "", gender = "", ethnic = "", diRef = "";
		String absTot = "", cumGpa = "", incType = "", action = "";
		String unAbsTot = "", order = "", sped = "", five = "", bAction = "";
		String majmin = "", teamList = "", fullTeamList = "";
		Boolean busRef, active, incBool = false, military, actBool = false;
		Date startDate = null, endDate = null, asOfDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		diBusActionTrans busTrans = new diBusActionTrans();
		// debug is fixed to true here, so every debug block below runs and the full query text is
		// written to the user's log.
		boolean debug = true, showRemote = false;
		boolean useNewAddress = false;

		try
		{
			// The catch runs only if the value cannot be cast to String; an absent key leaves year
			// as null rather than falling back to the current year.
			year = (String)param.get("year");
		}
		catch(Exception e)
		{
			year = sa.getCurrentYear();
		}
		try
		{
			district = (String)param.get("district");
		}
		catch(Exception e)
		{
			district = sa.getDistrict();
		}
		// Doubles every single quote so the value can sit inside a quoted SQL literal; for example
		// "O'Neil" becomes "O''Neil".
		year = sqlText(year);
		district = sqlText(district);
		try
		{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}
		catch(Exception e)
		{
			// An unreadable school list becomes an empty string, while the other list filters fall
			// back to the two-quote marker; the school checks below compare against that marker.
			schoolList = "";
		}
		try
		{
			gender = StringUtil.formatCSV((String)param.get("gender"));
		}
		catch(Exception e)
		{
			gender = _EMPTY;
		}
		try
		{
			ethnic = StringUtil.formatCSV((String)param.get("ethnic"));
		}
		catch(Exception e)
		{
			ethnic = _EMPTY;
		}
		try
		{
			gradeList = StringUtil.formatCSV((String)param.get("grade"));
		}
		catch(Exception e)
		{
			gradeList = _EMPTY;
		}
		try
		{
			diRef = (String)param.get("diRef");

			// An absent referral value becomes "", which both the join test and totalReport treat
			// as "no minimum"; totalReport then turns it into "0".
			if(diRef == null)
			{
				diRef = "";
			}
		}
		catch(Exception e)
		{
			diRef = _EMPTY;
		}
		try
		{
			incType = StringUtil.formatCSV((String)param.get("incident"));
		}
		catch(Exception e)
		{
			incType = _EMPTY;
		}
		try
		{
			order = (String)param.get("order");
		}
		catch(Exception e)
		{
			order = _EMPTY;
		}
		try
		{
			busRef = (Boolean)param.get("busRef");

			if(busRef == null)
			{
				busRef = false;
			}
		}
		catch(Exception e)
		{
			busRef = false;
		}
		try
		{
			startDate = (Date)param.get("startDate");
		}
		catch(Exception e)
		{
			startDate = new java.util.Date();
		}
		try
		{
			endDate = (Date)param.get("endDate");
		}
		catch(Exception e)
		{
			endDate = new java.util.Date();
		}
		try
		{
			cumGpa = (String)param.get("cumGpa");
		}
		catch(Exception e)
		{
			cumGpa = _EMPTY;
		}
		try
		{
			action = StringUtil.formatCSV((String)param.get("act"));
		}
		catch(Exception e)
		{
			action = _EMPTY;
		}
		try
		{
			absTot = (String)param.get("abs");
		}
		catch(Exception e)
		{
			absTot = _EMPTY;
		}
		try
		{
			unAbsTot = (String)param.get("unAbs");
		}
		catch(Exception e)
		{
			unAbsTot = _EMPTY;
		}
		try
		{
			// Unlike the start and end dates, the as-of date always ends up set, because the
			// active filter and the sped/504 lookups format it.
			asOfDate = (java.util.Date)param.get("asOf");
			
			if(asOfDate == null)
			{
				asOfDate = new java.util.Date();
			}
		}
		catch(Exception e)
		{
			asOfDate = new java.util.Date();
		}
		try
		{
			active = (Boolean)param.get("active");
		}
		catch(Exception e)
		{
			active = false;
		}

		try
		{
			sped = (String)param.get("sped");
		}
		
		catch(Exception e)
		{
			sped = _EMPTY;
		}
		
		try
		{
			five = (String)param.get("five");
		}
		catch(Exception e)
		{
			five = _EMPTY;
		}
		
		try
		{
			majmin = (String)param.get("majmin");
		}
		catch(Exception e)
		{
			majmin = _EMPTY;
		}
		// incBool and actBool later make totalReport read the joined COUNT column and add the
		// "acc" column.
		if(!incType.equals("''"))
		{
			incBool = true;
		}

		try
		{
			showRemote = (Boolean)param.get("showRemote");
		}
		catch(Exception e)
		{
			showRemote = false;
		}

		try
		{
			useNewAddress = (Boolean)param.get("useNewAddress");
		}
		catch(Exception e)
		{
			useNewAddress = false;
		}

		try
		{
			// formatCSV is called with false here. A leading two-quote entry is kept in
			// fullTeamList and stripped from teamList. For example, "'','A','B'" gives
			// fullTeamList "'','A','B'" and teamList "'A','B'".
			teamList = StringUtil.formatCSV((String)param.get("team"), false);
		}
		catch(Exception e)
		{
			teamList = "";
		}

		fullTeamList = teamList;
		if(teamList.startsWith("''"))
		{
			teamList = teamList.replaceFirst("'',", "");
		}

		try
		{
			military = (Boolean)param.get("military");

			if(military == null)
			{
				military = false;
			}
		}
		catch(Exception e)
		{
			military = false;
		}
		
		if(!action.equals("''"))
		{
			actBool = true;
			// With business referrals included, each selected action code is translated through
			// getAdmin2Bus and the results are joined with ", ". For example, three tokens give
			// "x, y, z", with no separator after the last token.
			if(busRef)
			{
				String tempAction = "";
				StringTokenizer st = new StringTokenizer(action, ",");
				int tokenCount = st.countTokens();
				for(int i = 0; i < tokenCount; i++)
				{
					if(i == tokenCount - 1)
					{
						tempAction = tempAction + "" +  busTrans.getAdmin2Bus(st.nextToken()) + "";
					}
					else
					{
						tempAction = tempAction + "" + busTrans.getAdmin2Bus(st.nextToken()) + ", ";
					}
				}
				bAction = tempAction;
			}
		}

		// The mailing columns are selected and also listed in the GROUP BY below; if a column is
		// added here, it must also be valid in that GROUP BY.
		String mailingAddress = " staddress1, staddress2, stcity, ststate, stzip, stzip4, staddressaduuid";
		
		//referral number, incident or action filters need the join on discipline
		if((!diRef.equals("") && !diRef.equals("0")) || !incType.equals("''") || !action.equals("''"))
		{
			// COUNT(*) counts the discipline rows joined to each student group that pass the
			// filters; totalReport reads it as the "count" column when an incident or action
			// filter is set.
			query += "SELECT COUNT(*), stsidno, stlname, stfname, " +
			"stmidname, stschool, (stu0001.recnum) AS strecnum, " + mailingAddress + ", " +
			"(SELECT COUNT(*) FROM discipline AS disc WHERE disc.disidno = stsidno " +
			"AND disc.dischool = stschool " +
			"AND disc.dirdate >= '" + sdf.format(startDate) + "' " +
			"AND disc.dirdate <= '" + sdf.format(endDate) + "' AND ((disc.ditacode1 = '06' OR disc.ditacode2 = '06' " +
			"OR disc.ditacode3 = '06' OR disc.ditacode4 = '06') " +
			"OR ((disc.diadact1 IS NOT NULL AND btrim(disc.diadact1) != '') " +
			"OR (disc.diadact2 IS NOT NULL AND btrim(disc.diadact2) != '') " +
			"OR (disc.diadact3 IS NOT NULL AND btrim(disc.diadact3) != '') " +
			"OR (disc.diadact4 IS NOT NULL AND btrim(disc.diadact4) != ''))) " +
			"AND diisimport IS NOT TRUE ";
			
			// Unless business referrals are requested, each count subquery also ignores rows whose
			// dibus is 'Y', keeping both counts consistent with the outer filter.
			if(!busRef)
			{
				query += "AND (dibus IS NULL OR dibus <> 'Y') ";
			}
			
			// This subquery's condition is the exact complement of the major one: no ditacode
			// equals '06' and all four diadact values are blank. So major plus minor counts every
			// non-imported referral for the student at that school in the date range.
			query += ") as major, " +
			" (SELECT COUNT(*) FROM discipline AS disc WHERE disc.disidno = stsidno " + 
			"AND disc.dischool = stschool " +
			"AND disc.dirdate >= '" + sdf.format(startDate) + "' " +
			"AND disc.dirdate <= '" + sdf.format(endDate) + "' AND ((disc.ditacode1 != '06' OR disc.ditacode1 IS NULL) " +
			"AND (disc.ditacode2 != '06' OR disc.ditacode2 IS NULL) " +
			"AND (disc.ditacode3 != '06' OR disc.ditacode3 IS NULL) " +
			"AND (disc.ditacode4 != '06' OR disc.ditacode4 IS NULL)) " +
			"AND ((disc.diadact1 IS NULL OR btrim(disc.diadact1) = '') " +
			"AND (disc.diadact2 IS NULL OR btrim(disc.diadact2) = '') " +
			"AND (disc.diadact3 IS NULL OR btrim(disc.diadact3) = '') " +
			"AND (disc.diadact4 IS NULL OR btrim(disc.diadact4) = '')) " +
			"AND diisimport IS NOT TRUE ";
			
			if(!busRef)
			{
				query += "AND (dibus IS NULL OR dibus <> 'Y') ";
			}
			
			// Listing both tables here yields a cross product until the join conditions are
			// appended further down, so those conditions must stay in the query.
			query += ") AS minor, stdistrict, stgender, stgrade, stethnic FROM " +
			"stu0001, discipline " +
			"WHERE styear = '" + year + "'  AND didistrict = '" + district + "' ";
			
			// When remote students are shown, the dischool filter is skipped; the school
			// restriction comes from the remote subquery instead.
			if(!showRemote && !schoolList.equals(_EMPTY))
			{
				query += "AND dischool IN (" + schoolList + ") ";
			}
			
			if(showRemote)
			{
				if(schoolList.equals("''"))
				{
					// With no school chosen, the student must be scheduled in a section that some
					// resource row marks reisremote for the year. The student must also be
					// enrolled on the end date: stedate is null or on or before it, and stldate is
					// null or after it.
					query += " AND (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
					"schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
					"AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict " +
					"AND stschool = scschool AND scschool = reschool AND revocschool = reschool " +
					"AND stsidno = scsidno AND resection = scsec AND resection IN (SELECT DISTINCT resection " +
					"FROM resource WHERE reyear = '" + year + "' AND reisremote = true) " +
					"AND (stedate IS NULL OR stedate <= '" + sdf.format(endDate) + "') " +
					"AND (stldate IS NULL OR stldate > '" + sdf.format(endDate) + "'))) ";
				}
				else
				{
					// With schools chosen, the same remote-section test applies, but it is limited
					// to this district and to resources at the listed schools.
					query += "AND (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
					"schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
					"AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = '" + district + "' " +
					"AND stschool = scschool AND scschool = reschool AND revocdistrict = '" + district + "' " +
					"AND revocschool IN (" + schoolList + ") AND resection = scsec AND stsidno = scsidno " +
					"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
					"AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
					"AND reisremote = true) AND (stedate IS NULL OR stedate <= '" + sdf.format(endDate) + "') " +
					"AND (stldate IS NULL OR stldate > '" + sdf.format(endDate) + "'))) ";
				}
			}
			
			if(military)
			{
				query += "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
			}
			
			if(!gradeList.equals("''"))
			{
				query += "AND stgrade IN (" + gradeList + ") ";
			}
			
			// These conditions tie each discipline row to its student and restrict it to the date
			// range, excluding imported rows.
			query += "AND dischool = stschool AND didistrict = stdistrict AND disidno = stsidno AND dirdate >= '" + sdf.format(startDate) + "' " +
			"AND dirdate<='" + sdf.format(endDate) + "' " + 
			"AND diisimport IS NOT TRUE ";
			
			if(active)
			{
				// Active students are those with no leave date or a leave date on or after the
				// as-of date.
				query += "AND (stldate IS NULL OR stldate>='" + sdf.format(asOfDate) + "') ";
			}
			
			if(!gender.equals("''"))
			{
				query += "AND stgender IN (" + gender + ") ";
			}
			
			if(!ethnic.equals("''"))
			{
				query += "AND stethnic IN (" + ethnic + ") ";
			}
			
			// A team list that starts with the two-quote entry also admits students with a null
			// stteam. A plain list matches only the named teams, and the bare marker adds no team
			// filter.
			if(!fullTeamList.equals("''") && fullTeamList.startsWith("''"))
			{
				query += " AND (stteam IN (" + fullTeamList + ")  or stteam is null) ";
			}
			else if(!teamList.equals("''"))
			{
				query += " AND stteam IN (" + teamList + ") ";
			}
			
			// The referral value filters on direfno only when it is the sole reason for the join;
			// with incident or action filters it acts only as the count threshold in totalReport.
			if(!diRef.equals("") && !diRef.equals("0") && incType.equals("''")
				&& action.equals("''"))
			{
				query += "AND direfno >= '" + sqlText(diRef) + "' ";
			}
			
			if(!incType.equals("''"))
			{
				// A referral matches if any of its four incident codes is in the list.
				query += "AND (diicode1 IN (" + incType + ") OR diicode2 IN (" + incType + ") " +
				"OR diicode3 IN (" + incType + ") OR diicode4 IN (" + incType + ")) ";
			}	
			
			if(!action.equals("''"))
			{
				query += "AND (diadact1 IN (" + action + ") OR diadact2 IN (" + action + ") " +
				"OR diadact3 IN (" + action + ") OR diadact4 IN (" + action + ")) ";
			}
			
			if(!busRef)
			{
				query += "AND (dibus IS NULL OR dibus <> 'Y') "; //Remove business referrals
				
				//also check the business referral translation of the administrator actions
				if(!bAction.equals(""))
				{
					query += "AND (diadact1 IN (" + bAction + ") OR diadact2 IN (" + bAction + ") " +
					"OR diadact3 IN (" + bAction + ") OR diadact4 IN (" + bAction + ")) ";
				}
			}
		}
		else
		{
			// Without discipline filters, each student row is read from stu0001 alone. No COUNT
			// column exists in this branch, which matches totalReport reading "count" only when an
			// incident or action filter is set.
			query += "SELECT stsidno, stlname, stfname, " +
			"stmidname, stschool, (stu0001.recnum) AS strecnum, " + mailingAddress + ", " +
			"(SELECT COUNT(*) FROM discipline AS disc WHERE disc.disidno = stsidno " + 
			"AND disc.dischool = stschool " +
			"AND disc.dirdate >= '" + sdf.format(startDate) + "' " +
			"AND disc.dirdate <= '" + sdf.format(endDate) + "' AND ((disc.ditacode1 = '06' OR disc.ditacode2 = '06' " +
			"OR disc.ditacode3 = '06' OR disc.ditacode4 = '06') " +
			"OR ((disc.diadact1 IS NOT NULL AND btrim(disc.diadact1) != '') " +
			"OR (disc.diadact2 IS NOT NULL AND btrim(disc.diadact2) != '') " +
			"OR (disc.diadact3 IS NOT NULL AND btrim(disc.diadact3) != '') " +
			"OR (disc.diadact4 IS NOT NULL AND btrim(disc.diadact4) != ''))) " +
			"AND diisimport IS NOT TRUE ";
			
			if(!busRef)
			{
				query += " AND (dibus IS NULL OR dibus <> 'Y') ";
			}
			
			query += " ) AS major, " +
			"(SELECT COUNT(*) FROM discipline AS disc WHERE disc.disidno = stsidno " +
			"AND disc.dischool = stschool " +
			"AND disc.dirdate >= '" + sdf.format(startDate) + "' " +
			"AND disc.dirdate <= '" + sdf.format(endDate) + "' AND ((disc.ditacode1 != '06' OR disc.ditacode1 IS NULL) " +
			"AND (disc.ditacode2 != '06' OR disc.ditacode2 IS NULL) " +
			"AND (disc.ditacode3 != '06' OR disc.ditacode3 IS NULL) " +
			"AND (disc.ditacode4 != '06' OR disc.ditacode4 IS NULL)) " +
			"AND ((disc.diadact1 IS NULL OR btrim(disc.diadact1) = '') " +
			"AND (disc.diadact2 IS NULL OR btrim(disc.diadact2) = '') " +
			"AND (disc.diadact3 IS NULL OR btrim(disc.diadact3) = '') " +
			"AND (disc.diadact4 IS NULL OR btrim(disc.diadact4) = '')) " +
			"AND diisimport IS NOT TRUE ";
			
			if(!busRef)
			{
				query += "AND (dibus IS NULL OR dibus <> 'Y') ";
			}
			
			query += ") AS minor, stdistrict, stgender, stgrade, stethnic " +
			"FROM stu0001 WHERE styear = '" + year + "' AND stdistrict = '" + 
			district + "' ";
			
			// In this branch, the school filter applies to stschool and runs even when remote
			// students are shown; the remote subquery is added as well.
			if(!schoolList.equals(_EMPTY))
			{
				query += "AND stschool IN (" + schoolList + ") ";
			}
			
			if(!gradeList.equals(_EMPTY))
			{
				query += "AND stgrade IN (" + gradeList + ") ";
			}
			
			if(military)
			{
				query += "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
			} 
			
			if(active)
			{
				query += "AND (stldate IS NULL OR stldate>='" + sdf.format(asOfDate) + "') ";
			}
			
			if(!gender.equals(_EMPTY))
			{
				query += "AND stgender IN (" + gender + ") ";
			}
			
			if(!ethnic.equals(_EMPTY))
			{
				query += "AND stethnic IN (" + ethnic + ") ";
			}
			
			if(!fullTeamList.equals(_EMPTY) && fullTeamList.startsWith(_EMPTY))
			{
				query += " AND (stteam IN (" + fullTeamList + ")  or stteam is null) ";
			}
			else if(!teamList.equals(_EMPTY))
			{
				query += " AND stteam IN (" + teamList + ") ";
			}
			
			if(showRemote)
			{
				if(schoolList.equals("''"))
				{
					query += " AND (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
					"schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
					"AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict " +
					"AND stschool = scschool AND scschool = reschool AND revocschool = reschool " +
					"AND stsidno = scsidno AND resection = scsec AND resection IN (SELECT DISTINCT resection " +
					"FROM resource WHERE reyear = '" + year + "' AND reisremote = true) " +
					"AND (stedate IS NULL OR stedate <= '" + sdf.format(endDate) + "') " +
					"AND (stldate IS NULL OR stldate > '" + sdf.format(endDate) + "'))) ";
				}
				else
				{
					query += "AND (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
					"schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
					"AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = '" + district + "' " +
					"AND stschool = scschool AND scschool = reschool AND revocdistrict = '" + district + "' " +
					"AND revocschool IN (" + schoolList + ") AND resection = scsec AND stsidno = scsidno " +
					"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
					"AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") " +
					"AND reisremote = true) AND (stedate IS NULL OR stedate <= '" + sdf.format(endDate) + "') " +
					"AND (stldate IS NULL OR stldate > '" + sdf.format(endDate) + "'))) ";
				}
			}
		}
	
		// "Alpha Order" or "Alpha" sorts by name within district and school; any other value sorts
		// by grade. The GROUP BY lists every non-aggregate selected column, which the join
		// branch's COUNT(*) relies on.
		if(order.equals("Alpha Order") || order.equals("Alpha"))
		{
			query += "GROUP BY stschool, stdistrict, stlname, stfname, stmidname, stgrade, " + 
			"stsidno, stethnic, stgender, stu0001.recnum, " + mailingAddress + " " +
			"ORDER BY stdistrict, stschool, stlname, stfname, stmidname";
		}
		else //Grade
		{
			query += "GROUP BY stschool, stdistrict, stgrade, stlname, stfname, " +
			"stmidname, stsidno, stethnic, stgender, stu0001.recnum, " + mailingAddress + " " +
			"ORDER BY stdistrict, stschool, stgrade";
		}
		
		ResultSet rs = null;
		
		if(debug)
		{
			miscLogFile.log(sa.getUserName(), _CLASS, "Stus query is: " + query);
		}
		try
		{
			// If the query throws, rs stays null and totalReport returns a PamsData that holds
			// only the header.
			rs = dlink.executeQuery(query, false);
		}
		catch(SQLException e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS, "Can't get rs" +
				e.toString(), e.getStackTrace());
		}
		// diRef is passed as discs, so the same value serves as the minimum referral count that
		// each student must reach.
		pd = totalReport(rs, absTot, unAbsTot, cumGpa, diRef, con, asOfDate, year,
			startDate, endDate, busRef, sped, five, majmin, actBool, incBool, sa, debug, district, useNewAddress);
		
		if(debug)
		{
			miscLogFile.log(sa.getUserName(), _CLASS, pd.get_HEADER().toString());
		}

		try
		{
			// Moves to the first row only so it can be logged; if that throws, the report is still
			// returned unchanged.
			pd.first();
			
			if(debug)
			{
				miscLogFile.log(sa.getUserName(), _CLASS, pd.getRow().toString());
			}
			
			if(debug)
			{
				miscLogFile.log(sa.getUserName(), _CLASS, "GPA in getList is " + cumGpa);
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), _CLASS, "no pd.first");
		}
		return pd;
	}

	/**
	 * Turns each student row into an output row. It applies the sped, 504, referral-count, absence
	 * and GPA thresholds; a student failing any of them is skipped. Each surviving row needs an
	 * attendance lookup, and a referral count query when the student is not already excluded. The
	 * header is set before the result set is examined, so every return path carries it.
	 */
	private static PamsData totalReport(ResultSet stusRS, String abs, String unabs, String gpa, String discs,
			Connection con, Date asOfDate, String year, Date start, Date end,
			Boolean busFlag, String sped, String five, String majmin, Boolean addAction,
			Boolean addINC, secAdd sa, boolean debug, String dist, boolean useNewAddress)
	{
		PamsData pd = new PamsData();
		String _CLASS = "diStuStatisticReview";

		if(asOfDate == null)
		{
			asOfDate = new java.util.Date();
		}

		isSped isS = null;
		is504 i504 = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"), sdf2;
		sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		PCLDataLink dlink = new PCLDataLink(con);

		// This is the GPA column used when the switches lookup finds nothing or returns an
		// unrecognised type.
		String record = "gpgpaalpcd"; //String to hold the gpa type
		

		//instantiate the correct class
		if(!sped.equals("All"))
		{
			// The lookups are created only when a filter other than "All" is chosen; the filter
			// checks below use them only for their specific option strings.
			isS = new isSped(asOfDate, con);
		}
		
		if(!five.equals("All"))
		{
			i504 = new is504(asOfDate, con, dist);
		}
		
		// The header order must match the order of colsV.add calls in the row builder below; the
		// optional "acc" and address columns are added under the same conditions in both places.
		Vector headerV = new Vector();
		headerV.add("dist");
		headerV.add("site");
		headerV.add("name");
		headerV.add("sidno");
		headerV.add("grade");
		headerV.add("ethnic");
		headerV.add("gender");
		headerV.add("ref");

		if(addAction || addINC)
		{
			headerV.add("acc");
		}

		headerV.add("gpa");
		headerV.add("ta");
		headerV.add("u");
		headerV.add("s");
		headerV.add("op");
		headerV.add("ma");
		headerV.add("mi");

		if(useNewAddress)
		{
			// With the new address format, the header names come from getMailAddressVector, and
			// the row values come from getAddressDataVector, once per student.
			Vector addressV = getAddressData.getMailAddressVector();
			for(int a = 0; a < addressV.size(); a++)
			{
				headerV.addElement(addressV.elementAt(a));
			}

		}
		else
		{
			headerV.add("staddress1");
			headerV.add("staddress2");
			headerV.add("stcity");
			headerV.add("ststate");
			headerV.add("stzip");
		}
		headerV.add("year");
		headerV.add("strecnum");
		
		pd.set_HEADER(headerV);
		
		//Query used to get the correct type of GPA for this district
		try
		{
			// Reads this district's GPA type from the switches row with record type '04' and an
			// empty year. A missing row or a failure leaves the default column.
			String query = "SELECT swrcgpatype FROM switches WHERE swdistrict = '" +
						dist + "' " + "AND swrectype = '04' AND swyear = '' limit 1";
			
			ResultSet rs = dlink.executeQuery(query, false);
			
			if(rs!=null && rs.first())
			{
				String type = rs.getString("swrcgpatype");
				if(type!=null && !type.equals("null"))
					type = type.trim();
				else type = "";
				
				// Maps the type code to a stugpa column; for example "NL" selects gpgpaadjnumcd.
				if(type.equals("AB"))
					record = "gpgpaalpcd";
				else if(type.equals("NB"))
					record = "gpgpanumcd";
				else if(type.equals("AL"))
					record = "gpgpaadjalpcd";
				else if(type.equals("NL"))
					record = "gpgpaadjnumcd";
			}
			
		}
		catch(Exception e){e.printStackTrace();}
		
		
		try
		{
			if(stusRS == null)
			{
				return pd;
			}
			
			try
			{
				stusRS.first();
			}
			catch(Exception convertFirstEx)
			{
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS, 
						"Error 38: in 'stuList', exception convertFirstEx is:  " + convertFirstEx.toString(), 
						convertFirstEx.getStackTrace());
				return pd;
			}
			
			// first() has already positioned the cursor, so a do/while is used to process that
			// first row before next() is called.
			if(stusRS.first())
			{
				String Acount = "0";
				boolean dontADD = false;
				
				stusRS.first();
				
				do
				{
					// dontADD and use are reset for every student; any threshold failure below
					// sets one of them and skips the row.
					dontADD = false;
					Vector colsV = new Vector(1, 1);
					String strecnum = StringUtil.scrub(stusRS.getString("strecnum"));
					String last = stusRS.getString("stlname").trim();
					String first = stusRS.getString("stfname").trim();
					String mid;
					
					try
					{
						mid = stusRS.getString("stmidname").trim();
					}
					catch(Exception e)
					{
						mid = ""; //get rid of null
					}
					
					String sid = stusRS.getString("stsidno").trim();
					String eth = stusRS.getString("stethnic").trim();
					String district = stusRS.getString("stdistrict").trim();
					String school = stusRS.getString("stschool").trim();
					
					// mailing address
					String address1 = StringUtil.scrub(stusRS.getString("staddress1")); //strip the null
					String address2 = StringUtil.scrub(stusRS.getString("staddress2"));
					String city = StringUtil.scrub(stusRS.getString("stcity"));
					String state = StringUtil.scrub(stusRS.getString("ststate"));
					String zip = StringUtil.scrub(stusRS.getString("stzip"));
					String stAddUUID = StringUtil.scrub(stusRS.getString("staddressaduuid"));
					boolean use = true;
					// major and minor come from the two count subqueries as text and are parsed to
					// int for the threshold checks.
					int majorCount = Integer.parseInt((stusRS.getString("major")).trim());
					int minorCount = Integer.parseInt((stusRS.getString("minor")).trim());
					
					// An empty discs becomes "0", so every later parseInt on it succeeds and the
					// count thresholds pass all students.
					if(discs.equals(""))
					{
						discs = "0";
					}
					
					if(sped.equals("Sped Only"))
					{
						//see if he was Sped
						if(isS.wasSpedStudent(sid, sdf2.format(asOfDate)) != true)
						{
							use = false; //don't use - not Sped
						}
					}
					else if(sped.equals("Non Sped"))
					{
						//see if he was Sped
						if(isS.wasSpedStudent(sid, sdf2.format(asOfDate)) == true)
						{
							use = false; //don't use - Sped
						}
					}
					
					//Check the 504 students only if they chose so.
					if(five.equals("504 Only"))
					{
						if(i504.is504(sid) == false)
						{
							use = false; //don't use - not 504
						}
					}
					else if(five.equals("Non 504"))
					{
						if(i504.is504(sid) == true)
						{
							use = false; //don't use - 504
						}
					}
		
					//Check if major/minor
					if(majmin.equals("Major") && majorCount < Integer.parseInt(discs))
					{
						use = false; //not enough majors
					}
					
					if(majmin.equals("Minor") && minorCount < Integer.parseInt(discs))
					{
						use = false; //not enough minors
					}
					
					if(majmin.equals("All"))
					{
						int tempint = majorCount + minorCount;
						
						if(tempint < Integer.parseInt(discs))
						{
							use = false;
						}
					}
						
					if(use == true)
					{
						String grade = stusRS.getString("stgrade").trim();
						
						if(addAction || addINC)
						{
							// When an incident or action filter is set, a student with fewer
							// matching referrals than discs is skipped. For example, discs "2" and
							// count "1" sets dontADD.
							Acount = stusRS.getString("count").trim();
							if(!discs.equals("0"))
							{
								if(Integer.parseInt(discs) > Integer.parseInt(Acount))
								{
									dontADD = true;
									if(debug)
									{
										miscLogFile.log(sa.getUserName(), _CLASS, 
											"Dont' add true at 415");
									}
								}
							}
						}
						
						String gender = stusRS.getString("stgender").trim();
										
						if(debug)
						{
							miscLogFile.log(sa.getUserName(), _CLASS, "SID: " + sid);
						}
							
						// The attendance summary fields at positions 2, 3, 5, 6 and 9 feed full,
						// half, unexc, sus and op.
						int half = 0, full = 0, op = 0, sus = 0, unexc = 0;
						
						try
						{
							AttendanceByDay atbd = new AttendanceByDay(con, district, school, year, sid);
							Vector hold = atbd.getSummaryDataRows();
							
							if(debug)
							{
								miscLogFile.log(sa.getUserName(), _CLASS, hold.toString());
							}
							
							try
							{
								// A failure reading the full-day figure is logged and the loop
								// carries on with 0. Any other failure sets all five counts to 0.
								full = Integer.parseInt(hold.elementAt(2).toString());
							}
							catch(Exception ioo)
							{
								miscLogFile.log(sa.getUserName(), _CLASS, "Can't get full day abs.");
							}
							half = Integer.parseInt(hold.elementAt(3).toString());
							unexc = Integer.parseInt(hold.elementAt(5).toString());
							sus = Integer.parseInt(hold.elementAt(6).toString());
							op = Integer.parseInt(hold.elementAt(9).toString());
						}
						catch(Exception io)
						{
							full = 0;
							half = 0;
							unexc = 0;
							sus = 0;
							op = 0;
						}
		
						double total = 0;
						
						// Two half days count as one full day. For example, full 3 and half 5
						// gives full 5 and total 5.5, while half 4 gives total 5.0.
						if(half == 0)
						{
							total = Double.parseDouble(String.valueOf(full));
						}
						else
						{
							if(half % 2 == 0) //if even
							{
								full += half / 2;
								total = Double.parseDouble(String.valueOf(full));
							}
							else
							{
								full += (half - 1) / 2;
								total = Double.parseDouble(String.valueOf(full)) + Double.parseDouble(".5");
							}
						}
						
						if(debug)
						{
							miscLogFile.log(sa.getUserName(), _CLASS, "unabs is " + unabs);
						}
						
						if(!abs.equals(""))
						{
							// The student is dropped when the requested minimum exceeds the total.
							// For example, abs "5" and total 4.5 sets dontADD.
							if(Double.parseDouble(abs) > Double.parseDouble(String.valueOf(total)))
							{
								dontADD = true;
								if(debug)
								{
									miscLogFile.log(sa.getUserName(), _CLASS, 
										"dont add true at 472");
								}
							}
						}
						
						if(!unabs.equals(""))
						{
							// The same minimum test applies to the unexcused count.
							if(Double.parseDouble(unabs) > Double.parseDouble(String.valueOf(unexc)))
							{
								dontADD = true;
								if(debug)
								{
									miscLogFile.log(sa.getUserName(), _CLASS, 
										"dont add true at 478");
								}
							}
						}
						//Run query on postgres for GPA
						
						if(debug)
						{
							miscLogFile.log(sa.getUserName(), _CLASS, "Gpa in reportList is " + gpa);
						}
						
						if(gpa.equals(""))
						{
							// An empty GPA limit becomes 100, so gpa is never empty afterward. The
							// else branch below therefore runs only when dontADD was already set.
							gpa = "100";
						}
						
						String gpaT = "";
						
						if(!gpa.equals("") && !dontADD)
						{
							ResultSet tmpRS = null;
							// The column name chosen from the switches lookup is placed into the
							// select list, and tmpRS.getString reads it back by the same name.
							String query = "SELECT "+ record +" FROM " +
										"stugpa WHERE gpyear = '" + year + "' " +
										"AND gpdistrict = '" + dist + "'  AND gpsidno = '" + sid + "'";
							try
							{
								tmpRS = dlink.executeQuery(query, false);
								if(debug)
								{
									miscLogFile.log(sa.getUserName(), _CLASS, query);
								}
							}
							catch(Exception io)
							{
								miscLogFile.log(sa.getUserName(), _CLASS, query);
								miscLogFile.log(sa.getUserName(), _CLASS, "no gpa found");
								
								gpaT = "0";
							}
							
							if(tmpRS.first())
							{
								gpaT = tmpRS.getString(record);
								
								try
								{
									gpaT.trim();
								}
								catch(Exception e)
								{
									gpaT = "0";
								}
								
								if(debug)
								{
									miscLogFile.log(sa.getUserName(), _CLASS, "GPAT: " + gpaT);
								}
								
								// A null GPA or a "NaN" value is reported as "0".
								if(gpaT == null || gpaT.equals("NaN"))
								{
									gpaT = "0";
								}
								
								if(debug)
								{
									miscLogFile.log(sa.getUserName(), _CLASS, "GPAT2: " + gpaT);
								}
							}
						}
						else
						{
							dontADD = true;
							
							if(debug)
							{
								miscLogFile.log(sa.getUserName(), _CLASS, 
									"dont add at 483");
							}
						}
						int refno = 0;
						
						if(!dontADD)
						{
							//Check for actual number of referrals for date range
							ResultSet tmpRS = null;
							// refno counts all of the student's non-imported referrals in the
							// district within the date range, whatever the school, incident or
							// action. Business referrals are excluded unless busFlag is set.
							String query = "SELECT COUNT(*) FROM discipline WHERE " +
											"didistrict = '" + dist + "' " +
											"AND dirdate >='" + sdf.format(start) + "' " +
											"AND dirdate <='" + sdf.format(end) + "' " +
											"AND disidno = '" + sid + "' " +
											"AND diisimport IS NOT TRUE ";
							
							if(!busFlag)
							{
								query += "AND (dibus IS NULL OR dibus <> 'Y') ";
							}
							
							try
							{
								tmpRS = dlink.executeQuery(query, false);
							}
							catch(Exception io)
							{
								miscLogFile.log(sa.getUserName(), _CLASS, query);
								miscLogFile.log(sa.getUserName(), _CLASS, "no gpa found");
							}
							
							if(tmpRS.first())
							{
								refno = Integer.parseInt((tmpRS.getString("count")).trim());
							}
						}
						
						if(!gpaT.equals(""))
						{
							// Students whose stored GPA is above the limit are dropped. For
							// example, limit "2.0" and GPA "2.5" sets dontADD, while GPA "1.83333"
							// is kept and formatted as "1.8333".
							if(Double.parseDouble(gpa) < Double.parseDouble(gpaT))
							{
								dontADD = true;
								
								if(debug)
								{
									miscLogFile.log(sa.getUserName(), _CLASS, "Dont add true at 527");
								}
							}
							else
							{
								double temp = Double.parseDouble(gpaT);
								java.text.DecimalFormat formatter = new java.text.DecimalFormat("###.####");
								gpaT = formatter.format(temp);
							}
						} // end check
						
						String totalA = "";
						java.text.DecimalFormat formatter = new java.text.DecimalFormat("###.#");
						totalA = formatter.format(total); //add rounding
						
						// The values are added in header order; moving or removing one column here
						// requires the same change to headerV.
						if(!dontADD)
						{
							colsV.add(district);
							colsV.add(school);
							// The name is last, first and middle, separated by spaces; an empty
							// middle name leaves a trailing space.
							colsV.add(last + " " + first + " " + mid);
							colsV.add(sid);
							colsV.add(grade);
							colsV.add(eth);
							colsV.add(gender);
							colsV.add(refno);
							
							if(addAction || addINC)
							{
								colsV.add(Acount);
							}
		
							colsV.add(gpaT);
							
							colsV.add(total);
							colsV.add(unexc);
							colsV.add(sus);
							colsV.add(op);
							colsV.add(majorCount);
							colsV.add(minorCount);

							if(useNewAddress)
							{
								Vector mailDataV = getAddressData.getAddressDataVector(dlink, stAddUUID, sa);
								for(int ia = 0; ia < mailDataV.size(); ia++)
								{
									colsV.add(mailDataV.elementAt(ia));
								}
							}
							else
							{
								colsV.add(address1);
								colsV.add(address2);
								colsV.add(city);
								colsV.add(state);
								colsV.add(zip);
							}
							colsV.add(year);
							colsV.add(strecnum);
							pd.addRow(colsV);
						}
					}
				} while(stusRS.next());
				return pd;
			}
			return pd;
		}
		catch(Exception convertRSEx)
		{
			// Any exception while reading rows ends processing, and the rows added so far are
			// returned with the header.
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS,
				"Error 39: in 'reportList', exception convertRSEx is:  " + 
				convertRSEx.toString(), convertRSEx.getStackTrace());
			return pd;
		}
	}

	private static String sqlText(String s)
	{
		// Null stays null, so callers that put the result into a query get the text null inside
		// the quotes.
		return s == null ? null : s.replace("'", "''");
	}

}
