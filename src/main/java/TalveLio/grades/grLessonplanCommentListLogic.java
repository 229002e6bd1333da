/*
 * Builds a PamsData table of lesson plan sign-off comments for one staff member over a date range.
 * It reads its filters from a parameter map, runs one parameterized join of assign and resource,
 * and adds one six-column row per match under a matching header. A parameter that cannot be read
 * is logged and left at its default. Any failure during the query is logged and yields whatever
 * rows were added before it.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grLessonplanCommentListLogic {


    private static PCLDataLink dlink = null;


	public static PamsData getList(Connection con, HashMap param,
			secAdd sa) {

		// Returned with no header and no rows when the query finds nothing or fails before its
		// first row.
		PamsData pd = new PamsData();

		dlink = new PCLDataLink(con);

		/**
		 * The date formatter used with sql statements (yyyy-MM-dd)
		 */
		SimpleDateFormat dueFormatSQL = new SimpleDateFormat("yyyy-MM-dd");

		/**
		 * A different date formatter used to display the date to the user (MM/dd/yyyy)
		 */
		SimpleDateFormat dueFormat = new SimpleDateFormat("MM/dd/yyyy");

		//format the float value into 1 or 2 digits
		NumberFormat floatFormat = NumberFormat.getInstance();
		floatFormat.setMinimumFractionDigits(1);
		floatFormat.setMaximumFractionDigits(2);

		String school = "";
		String[] schools = {};
		String district = "";
		String year = "";
		String staffNum = "";
		miscLogFile.log(sa.getUserName(), "grLessonplanCommentListLogic", "<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());
		String sql = "";
		String sql1 = "";

		try {
			// Spaces are removed before splitting, and the limit -1 keeps trailing empty entries.
			// For example, "001, 002" becomes two values and the placeholder list "?,?" for the IN
			// clause.
			schools = ((String)param.get("school")).replaceAll(" ", "").split(",", -1);
			school = String.join(",", java.util.Collections.nCopies(schools.length, "?"));
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "grLessonplanCommentListLogic", " problem getting school from Hash!", e.getStackTrace());
		}

		try {
			district = (param.get("district")).toString();
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "grLessonplanCommentListLogic", " problem getting district from Hash!", e.getStackTrace());
		}

		try {
			year = (param.get("year")).toString();
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "grLessonplanCommentListLogic", " problem getting year from Hash!", e.getStackTrace());
		}

		// These start as the current time, but a missing key sets null. A null firstDay or lastDay
		// then throws at getTime in the query block, which is logged and returns an empty result.
		Date firstDay = new Date();
		Date lastDay = new Date();
		Date chosenDay = new Date();
		try {
			firstDay = (Date)param.get("firstCalDay");
			lastDay = (Date)param.get("lastCalDay");
			chosenDay = (Date)param.get("chosenDate");
		} catch(Exception e) {

		}

		try {
			staffNum = (String)param.get("staffID");
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "grLessonplanCommentListLogic", " problem getting staff number from Hash!", e.getStackTrace());
		}

        ResultSet rs = null;
		ResultSet rs1 = null;

        // The placeholder order is first date, last date, district, one per school, year, then the
        // staff number twice, for either the resource owner or the lesson plan's own staff id.
        sql = "SELECT reteacher, recourse, resection, name, signoffcomment, signoffwho, signofftimestamp from assign,resource where "
              + " (date_taught_to >= ? "
              + "and date_taught_to <= ?) and "
              + "district = redistrict and "
              + "district = ? and "
              + "year = reyear and "
              + "school = reschool and "
              + "school in (" + school + ") and "
              + "reyear=? and "
              + "((restaffnum = ? or lp_staffid = ?) and (resection=section or lp_othersec = resection)) and "
              + "islesson is true and signoffcomment is not null and btrim(signoffcomment) != '' "
              + "order by resection, name";

        PreparedStatement ps = null;
        try {
            miscLogFile.log(sa.getUserName(),
                            "grLessonplanCommentListLogic",
                            "sql:" + sql);
            // A scrollable result is needed because the loop below first calls last() and then
            // rewinds with beforeFirst().
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setDate(1, new java.sql.Date(firstDay.getTime()));
            ps.setDate(2, new java.sql.Date(lastDay.getTime()));
            ps.setString(3, district);
            // Binding starts at 4 after the two dates and the district. Each school takes one
            // slot, so the year and staff slots shift with the school count.
            int n = 4;
            for (String s : schools) ps.setString(n++, s);
            ps.setString(n++, year);
            ps.setString(n++, staffNum);
            ps.setString(n, staffNum);
            rs = ps.executeQuery();
            // last() is false for an empty result, so the header is set only when at least one row
            // exists.
            if (rs.last()) {
                Vector headerV = new Vector(1, 1);
                headerV.addElement("reteacher");
                headerV.addElement("resection");
                headerV.addElement("recourse");
				headerV.addElement("name");
				headerV.addElement("signofftimestamp");
                headerV.addElement("signoffcomment");
                pd.set_HEADER(headerV);

                rs.beforeFirst();
                SimpleDateFormat dateform = new SimpleDateFormat();
                // hh is the 12-hour field with no AM/PM marker, so a sign-off at 14:05 prints as
                // 02:05.
                String dateformat = "MM/dd/yyyy hh:mm";
                while (rs.next()) {
                    Date date = rs.getTimestamp("signofftimestamp");
                    dateform.applyPattern(dateformat);
                    String signofftime = dateform.format(date);
                    Vector detailV = new Vector();
                    // Cell order matches the header order, with resection before recourse, not the
                    // SELECT order.
                    detailV.add(rs.getString("reteacher"));
                    detailV.add(rs.getString("resection"));
                    detailV.add(rs.getString("recourse"));
                    detailV.add(rs.getString("name"));
                    detailV.add(signofftime);
                    detailV.add(rs.getString("signoffcomment"));
                    pd.addRow(detailV);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), "grLessonplanCommentListLogic", "", e.getStackTrace());

        } finally {
            // Only the statement is closed here; the result set is not closed separately.
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) {
                }
            }
        }

		return pd;
	}


}
