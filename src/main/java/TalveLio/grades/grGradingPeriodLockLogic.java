/*
 * Reads and changes the per-term lock flags stored on resource rows, either summed per school or
 * listed per section. getData picks one of four workers from the "mode" parameter and wraps the
 * table that worker builds in a one-row result. The two read workers pull the thirteen flag
 * columns in a fixed order that getHeader and getSectionHeader mirror column for column. The two
 * update workers write a single flag column named by the "term" parameter, and only after
 * isLockColumn accepts it. Every parameter and column value passes through formatData.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class grGradingPeriodLockLogic {

	/**
	 * The mode defaults to "schools", and any unrecognised mode also falls through to the school
	 * summary, so callers always get a table back.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData mainPD = new PamsData();
		PamsData pd = new PamsData();
		String mode = formatData(param.get("mode"), "schools");
		formatData(param.get("cat"), "NOT SET");
		formatData(param.get("prog"), "NOT SET");
		// param is changed in place, so the caller's map still holds this entry after the call
		// returns.
		param.put("program", "(GPL)");
		if (mode.equals("schools")) {
			pd = getSchools(con, param, sa);
			try {
				Vector data = new Vector();
				data.addElement("schoolsPD");
				data.addElement(pd);
				// mainPD holds exactly one row: the name callers look the table up by, followed by
				// the table itself.
				mainPD.addRow(data);
			} catch (Exception e) {
				// If adding the row fails, the error is logged and mainPD comes back with no rows.
				miscLogFile.logStackTrace(sa.getUserName(),
						"grGradingPeriodLockLogic", e.getMessage(), e
								.getStackTrace());
			}

		} else if (mode.equals("updateschools")) {
			pd = updateSchools(con, param, sa);
			try {
				Vector data = new Vector();
				data.addElement("updateschoolsPD");
				data.addElement(pd);
				mainPD.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
						"grGradingPeriodLockLogic", e.getMessage(), e
								.getStackTrace());
			}

		} else if (mode.equals("sections")) {
			pd = getSections(con, param, sa);
			try {
				Vector data = new Vector();
				data.addElement("sectionsPD");
				data.addElement(pd);
				mainPD.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
						"grGradingPeriodLockLogic", e.getMessage(), e
								.getStackTrace());
			}

		} else if (mode.equals("updatesections")) {
			pd = updateSections(con, param, sa);
			try {
				Vector data = new Vector();
				data.addElement("updatesectionsPD");
				data.addElement(pd);
				mainPD.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
						"grGradingPeriodLockLogic", e.getMessage(), e
								.getStackTrace());
			}

		}else {
			pd = getSchools(con, param, sa);
			try {
				Vector data = new Vector();
				data.addElement("schoolsPD");
				data.addElement(pd);
				mainPD.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
						"grGradingPeriodLockLogic", e.getMessage(), e
								.getStackTrace());
			}
		}

		return mainPD;
	}

	  /**
	   * Builds one summary row per school, in which each term shows as locked only when none of
	   * that school's sections is left unlocked.
	   */
	  private static PamsData getSchools(Connection con, HashMap param, secAdd sa)
	  {
	    ResultSet rs = null;
	    PCLDataLink dlink = new PCLDataLink(con);
	    miscJPAMSUtils mju = new miscJPAMSUtils(con);
	    // checkElement is called for all thirteen flag columns before the select below reads them.
	    mju.checkElement("relockmp1","resource","boolean");
	    mju.checkElement("relockmp2","resource","boolean");
	    mju.checkElement("relockmp3","resource","boolean");
	    mju.checkElement("relockmp4","resource","boolean");
	    mju.checkElement("relockmp5","resource","boolean");
	    mju.checkElement("relockmp6","resource","boolean");
	    mju.checkElement("relockmp7","resource","boolean");
	    mju.checkElement("relockmp8","resource","boolean");
	    mju.checkElement("relocke1","resource","boolean");
	    mju.checkElement("relocke2","resource","boolean");
	    mju.checkElement("relocke3","resource","boolean");
	    mju.checkElement("relocke4","resource","boolean");
	    mju.checkElement("relockdeny","resource","boolean");

	    // The district parameter only takes effect for a session whose own district is "900";
	    // every other session is held to its own district by the branch below.
	    String district = formatData(param.get("district"), sa.getDistrict());
	    String school = formatData(param.get("school"), sa.getSchool());
	    String year = formatData(param.get("year"), sa.getCurrentYear());

	    PamsData schoolsPD = new PamsData();

	    schoolsPD.set_HEADER(getHeader());

	    // each sum counts the sections of a school that are not locked for that term
	    String sql = "select distinct on (spschool) spschool, spname, " +
	    		"sum(case when relockmp1 != 't' then 1 when relockmp1 is null then 1 else 0 end) as p1, " +
	    		"sum(case when relockmp2 != 't' then 1 when relockmp2 is null then 1 else 0 end) as p2, " +
	    		"sum(case when relockmp3 != 't' then 1 when relockmp3 is null then 1 else 0 end) as p3, " +
	    		"sum(case when relockmp4 != 't' then 1 when relockmp4 is null then 1 else 0 end) as p4, " +
	    		"sum(case when relockmp5 != 't' then 1 when relockmp5 is null then 1 else 0 end) as p5, " +
	    		"sum(case when relockmp6 != 't' then 1 when relockmp6 is null then 1 else 0 end) as p6, " +
	    		"sum(case when relockmp7 != 't' then 1 when relockmp7 is null then 1 else 0 end) as p7, " +
	    		"sum(case when relockmp8 != 't' then 1 when relockmp8 is null then 1 else 0 end) as p8, " +
	    		"sum(case when relocke1 != 't' then 1 when relocke1 is null then 1 else 0 end) as e1, " +
	    		"sum(case when relocke2 != 't' then 1 when relocke2 is null then 1 else 0 end) as e2, " +
	    		"sum(case when relocke3 != 't' then 1 when relocke3 is null then 1 else 0 end) as e3, " +
	    		"sum(case when relocke4 != 't' then 1 when relocke4 is null then 1 else 0 end) as e4, " +
	    		"sum(case when relockdeny != 't' then 1 when relockdeny is null then 1 else 0 end) as deny, " +
	    		"count(resection) as sections " +
	    		"from sponsor, resource where ";
	    if (sa.getDistrict().equals("900")) {
	      sql += "spdistrict = '" + district + "' and redistrict = spdistrict ";
	    } else {
	      sql += "spdistrict = '" + sa.getDistrict() + "' and redistrict = spdistrict ";
	    }
	    // The school value may name several schools, and formatCSV turns it into the contents of
	    // the in list.
	    sql += "and spschool in ( " + StringUtil.formatCSV(school) + ") and spschool = reschool ";
	    // Grouping on spschool and spname yields one row per school, and count(resection) counts
	    // that school's joined resource rows for the year.
	    sql += "and  spyear='" + year + "' and reyear = spyear group by spschool, spname order by spschool asc";
	    try
	    {
		      rs = dlink.executeQuery(sql, false);

		      while (rs.next())
		      {
		        Vector data = new Vector(1, 1);
		        data.addElement(formatData(rs.getString("spschool"), ""));
		        data.addElement(formatData(rs.getString("spname"), ""));

		        // a term is shown as locked when no section is left unlocked
		        for(int c = 3; c < 16; c++){
		        	// Columns 3 to 15 are p1 through deny in select order, after spschool and
		        	// spname. For example, a school with 12 sections and p1 = 0 shows P1 as true,
		        	// while p1 = 1 shows false.
		        	data.addElement(rs.getInt(c)<1);
		        }
		        // The section count comes last, matching the trailing "section" name in getHeader.
		        data.addElement(rs.getInt("sections"));
		        schoolsPD.addRow(data);
		      }
	    }
	    catch (Exception e)
	    {
	      // Rows added before a failure stay in the table, so a partial table can be returned.
	      miscLogFile.logStackTrace(sa.getUserName(), "grGradingPeriodLockLogic", e.getMessage(),
	        e.getStackTrace());
	    } finally
	    {
	      if (rs != null) {
	        try {
	          rs.close();
	          rs = null;
	        }
	        catch (SQLException sqle) {
	        }
	      }
	    }

	    return schoolsPD;
	  }

	  /**
	   * Lists each section of a single school with its thirteen flags as booleans. It reads the
	   * "site" parameter, not "school", and matches that value exactly.
	   */
	  private static PamsData getSections(Connection con, HashMap param, secAdd sa)
	  {
	    ResultSet rs = null;
	    PCLDataLink dlink = new PCLDataLink(con);

	    String district = formatData(param.get("district"), sa.getDistrict());
	    String school = formatData(param.get("site"), sa.getSchool());
	    String year = formatData(param.get("year"), sa.getCurrentYear());

	    PamsData sectionsPD = new PamsData();

	    sectionsPD.set_HEADER(getSectionHeader());
	    // The rows are ordered by teacher, then period, then course. The teacher value fills the
	    // column that getSectionHeader calls "name".
	    String sql = "select distinct reschool, reteacher,restaffnum, reperiod, recourse," +
	    		"resection, relockmp1, relockmp2, relockmp3, relockmp4, relockmp5, relockmp6, " +
	    		"relockmp7, relockmp8, relocke1, relocke2, relocke3, relocke4, relockdeny " +
	    		"from resource where ";
	    if (sa.getDistrict().equals("900")) {
	      sql += "redistrict='" + district + "' ";
	    } else {
	      sql += "redistrict='" + sa.getDistrict() + "' ";
	    }
	    sql += "and reschool = '" + school + "' ";
	    sql += "and  reyear='" + year + "' order by reschool, reteacher asc, reperiod, recourse";
	    try
	    {
	      rs = dlink.executeQuery(sql, false);

	      while (rs.next())
	      {
	        Vector data = new Vector(1, 1);
	        data.addElement(formatData(rs.getString("reschool"), ""));
	        data.addElement(formatData(rs.getString("reteacher"), ""));
	        data.addElement(formatData(rs.getString("restaffnum"), ""));
	        data.addElement(formatData(rs.getString("reperiod"), ""));
	        data.addElement(formatData(rs.getString("recourse"), ""));
	        data.addElement(formatData(rs.getString("resection"), ""));
	        for(int c = 7; c < 20; c++){
	        	// Columns 7 to 19 are the flags in select order. JDBC getBoolean gives false for
	        	// SQL null, so an unset flag shows as unlocked, the same way getSchools counts
	        	// null.
	        	data.addElement(rs.getBoolean(c));
	        }
	        sectionsPD.addRow(data);
	      }
	    }
	    catch (Exception e)
	    {
	      miscLogFile.logStackTrace(sa.getUserName(), "grGradingPeriodLockLogic", e.getMessage(),
	        e.getStackTrace());
	    } finally
	    {
	      if (rs != null) {
	        try {
	          rs.close();
	          rs = null;
	        }
	        catch (SQLException sqle) {
	        }
	      }
	    }

	    return sectionsPD;
	  }

	  /**
	   * Sets one flag column to the given value on every resource row of the listed schools for
	   * the year. It returns only an empty table with the school header, never rows.
	   */
	  private static PamsData updateSchools(Connection con, HashMap param, secAdd sa)
	  {
	    ResultSet rs = null;
	    PCLDataLink dlink = new PCLDataLink(con);

	    String district = formatData(param.get("district"), sa.getDistrict());
	    String school = formatData(param.get("school"), sa.getSchool());
	    String year = formatData(param.get("year"), sa.getCurrentYear());
	    String term = formatData(param.get("term"), "");
	    // marking period terms map to the relockmp* columns
	    term = term.indexOf("P")>=0 ? "M" + term : term;
	    // The cast unboxes the value, so "checked" must hold a Boolean. A missing entry throws
	    // NullPointerException here, before the try block.
	    boolean checked = (boolean) param.get("checked");

	    PamsData schoolsPD = new PamsData();

	    schoolsPD.set_HEADER(getHeader());

	    // A term naming none of the thirteen known flags skips the update entirely, so only those
	    // column names ever reach the SQL.
	    if (!isLockColumn(term)) {
	      return schoolsPD;
	    }

	    // checked is written into the statement as the literal true or false.
	    String sql = "update resource set relock" + term + " = " + checked + " where ";
	    if (sa.getDistrict().equals("900")) {
	      sql += "redistrict='" + district + "' ";
	    } else {
	      sql += "redistrict='" + sa.getDistrict() + "' ";
	    }
	    sql += "and reschool in ( " + StringUtil.formatCSV(school) + ") ";
	    sql += "and  reyear='" + year + "'";
	    try
	    {
	      // Failures are logged and the same empty table is returned either way, so the result
	      // does not show whether the update ran.
	      dlink.executeUpdate(sql, false);
	    }
	    catch (Exception e)
	    {
	      miscLogFile.logStackTrace(sa.getUserName(), "grGradingPeriodLockLogic", e.getMessage(),
	        e.getStackTrace());
	    } finally
	    {
	      if (rs != null) {
	        try {
	          rs.close();
	          rs = null;
	        }
	        catch (SQLException sqle) {
	        }
	      }
	    }

	    return schoolsPD;
	  }

	  /**
	   * Same as updateSchools, but limited to the one school in "site" and, when given, one
	   * section.
	   */
	  private static PamsData updateSections(Connection con, HashMap param, secAdd sa)
	  {
	    ResultSet rs = null;
	    PCLDataLink dlink = new PCLDataLink(con);

	    String district = formatData(param.get("district"), sa.getDistrict());
	    String school = formatData(param.get("site"), sa.getSchool());
	    String year = formatData(param.get("year"), sa.getCurrentYear());
	    String term = formatData(param.get("term"), "");
	    String section = formatData(param.get("single"), "");
	    // Maps the term the same way as in updateSchools, for example "P1" to relockMP1.
	    term = term.indexOf("P")>=0 ? "M" + term : term;
	    boolean checked = (boolean) param.get("checked");

	    PamsData schoolsPD = new PamsData();

	    schoolsPD.set_HEADER(getHeader());
	    if (!isLockColumn(term)) {
	      return schoolsPD;
	    }
	    String sql = "update resource set relock" + term + " = " + checked + " where ";
	    if (sa.getDistrict().equals("900")) {
	      sql += "redistrict='" + district + "' ";
	    } else {
	      sql += "redistrict='" + sa.getDistrict() + "' ";
	    }
	    sql += "and reschool = '" + school + "' ";
	    sql += "and  reyear='" + year + "' ";

	    // With an empty "single" value, every section of the school for that year is updated.
	    if (!section.isEmpty()) {
	      sql += "and resection = '" + section + "'";
	    }

	    try
	    {
	      dlink.executeUpdate(sql, false);
	    }
	    catch (Exception e)
	    {
	      miscLogFile.logStackTrace(sa.getUserName(), "grGradingPeriodLockLogic", e.getMessage(),
	        e.getStackTrace());
	    } finally
	    {
	      if (rs != null) {
	        try {
	          rs.close();
	          rs = null;
	        }
	        catch (SQLException sqle) {
	        }
	      }
	    }

	    return schoolsPD;
	  }


	  /**
	   * Lowercases before comparing, so "MP1" gives "relockmp1" and matches, while "P1" gives
	   * "relockp1" and is rejected.
	   */
	  private static boolean isLockColumn(String term){
	    String column = ("relock" + term).toLowerCase(Locale.ROOT);
	    return Arrays.asList("relockmp1", "relockmp2", "relockmp3", "relockmp4",
	    		"relockmp5", "relockmp6", "relockmp7", "relockmp8", "relocke1",
	    		"relocke2", "relocke3", "relocke4", "relockdeny").contains(column);
	  }

	  private static Vector getHeader(){
	    // The sixteen names line up with the rows getSchools builds: school, name, thirteen flags,
	    // then the section count.
	    return new Vector(Arrays.asList("school", "name", "P1", "P2", "P3", "P4", "P5", "P6",
	    		"P7", "P8", "E1", "E2", "E3", "E4", "DENY", "section"));
	  }

	  private static Vector getSectionHeader(){
	    // The nineteen names line up with the rows getSections builds: six identifying fields
	    // followed by the thirteen flags.
	    return new Vector(Arrays.asList("school", "name", "staffid", "pd", "course",
	    		"section", "P1", "P2", "P3", "P4", "P5", "P6",
	    		"P7", "P8", "E1", "E2", "E3", "E4", "DENY"));
	  }

	  private static String formatData(Object object, Object sub)
	  {
	    // Only a null object falls back to sub, so an empty string stays empty. When both are null
	    // the result is "".
	    String tmp = object != null ? object.toString().trim() : sub != null ? sub
	      .toString().trim() : "";
	    // The value is scrubbed after trimming, so callers always receive the scrubbed form,
	    // including fallbacks taken from sub.
	    tmp = StringUtil.scrub(tmp);
	    return tmp;
	  }
}
