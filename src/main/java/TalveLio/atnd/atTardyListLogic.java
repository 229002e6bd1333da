/*
 * Lists one student's tardy attendance records for a school year. getData reads district, school,
 * year and sidno, then takes the year's start and end dates from SchoolCalendar. It queries
 * attendance joined to stu0001 for records with code '14' on check-out or check-in. Each result
 * row becomes date, time, check-out and check-in codes and reasons, under a fixed six-column
 * header.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atTardyListLogic {

	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();

		String dist = "";
		String sch = "";
		String year = "";
		String sidno = "";
		// Each parameter is read in its own try, so a missing key leaves that value as "" and the
		// others are still read.
		try {
			dist = StringUtil.scrub(param.get("district").toString());
		} catch (Exception e) {
		}
		try {
			sch = StringUtil.scrub(param.get("school").toString());
		} catch (Exception e) {
		}
		try {
			year = StringUtil.scrub(param.get("year").toString());
		} catch (Exception e) {
		}
		try {
			sidno = StringUtil.scrub(param.get("sidno").toString());
		} catch (Exception e) {
		}

		// find start and end dates from the calendar
		SchoolCalendar sc = new SchoolCalendar(con, dist, sch, year);
		String sDate = null;
		try {
			sDate = sc.getSchoolStartDate("MM/dd/yyyy");
		} catch (Exception e) {
			sDate = "20" + year.substring(0, 2) + "-07-01";
		}
		String eDate = null;
		try {
			eDate = sc.getSchoolEndDate("MM/dd/yyyy");
		} catch (Exception e) {
			eDate = (2001 + Integer.parseInt(year.substring(0, 2))) + "-06-30";
		}

		// get asofdate
		Date asofDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		Vector headerV = new Vector();
		headerV.add("date");
		headerV.add("time");
		headerV.add("outex");
		headerV.add("tardyout");
		headerV.add("inex");
		headerV.add("tardyin");
		pd.set_HEADER(headerV);

		// DISTINCT ON (at.recnum) keeps one row per attendance record; it needs ORDER BY to begin
		// with at.recnum. The student must have left after the school start date, or not at all,
		// and have entered on or before today.
		String sql = "SELECT DISTINCT ON (at.recnum) st.stsidno, st.stschool, st.stedate, st.stldate, at.atcocd, at.atcoe, at.atcoreason, at.atcicd, at.atcie, at.atcireason, at.atrecdate, at.atcohr, at.atcomin "
				+ "FROM attendance as at, stu0001 AS st "
				+ "WHERE st.styear = ? AND st.stdistrict = ? "
				+ "AND st.stdistrict = at.atdistrict AND st.stsidno = ? "
				+ "AND st.stsidno = at.atsidno AND st.stschool = ? "
				+ "AND st.stold != 'Y' AND (st.stldate > CAST(? AS date) or st.stldate IS NULL) "
				+ "AND (st.stedate <= CAST(? AS date) OR st.stedate IS NULL) "
				+ "AND at.atrecdate >= CAST(? AS date) AND at.atrecdate <= CAST(? AS date) "
				+ "AND (atcocd = '14' OR atcicd = '14') " + "ORDER BY at.recnum, atrecdate";

		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, dist);
			ps.setString(3, sidno);
			ps.setString(4, sch);
			ps.setString(5, sDate);
			// Parameter 6 is today's date, so the entry-date check uses the as-of date while the
			// record range uses the calendar start and end.
			ps.setString(6, sdf.format(asofDate));
			ps.setString(7, sDate);
			ps.setString(8, eDate);
			rs = ps.executeQuery();
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					Vector row = new Vector();
					row.add(StringUtil.scrub(rs.getString("atrecdate")));
					String time = "";
					String hr = "";
					String min = "";
					hr = StringUtil.scrub(rs.getString("atcohr"));
					min = StringUtil.scrub(rs.getString("atcomin"));
					// Time is shown when either part is present. For hr "9" and min "05" it gives
					// "9:05", for hr "9" and empty min it gives "9:", and when both are empty it
					// stays "".
					if (!hr.equals("") || !min.equals(""))
						time = hr + ":" + min;
					row.add(time);
					row.add(StringUtil.scrub(rs.getString("atcoe")));
					row.add(StringUtil.scrub(rs.getString("atcoreason")));
					row.add(StringUtil.scrub(rs.getString("atcie")));
					row.add(StringUtil.scrub(rs.getString("atcireason")));

					pd.addRow(row);
				}
			}
		} catch (Exception e) {
			// Rows added before a failure remain in pd and are returned with the header.
			e.printStackTrace();
			System.out.println("Error in atTardyListLogic sql");
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (ps != null)
					ps.close();
			} catch (Exception e) {
			}
		}

		return pd;
	}
}
