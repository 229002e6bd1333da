/*
 * Reads scheduling setup and student GPA data for the seat count audit. fetchSwitchesByType and
 * getstugparecs run the queries and return open result sets. The caller passes those to getGpaType
 * and getstugpa, which look up one value per call. Both lookups rewind with first(), so a result
 * set can be reused across calls but must be scrollable, and the caller closes it. Failures are
 * printed and become null, "" or "0.00".
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Helpers for the seat count audit that the request matrix and team scheduling use: the course
 * group list for an sql "in (...)" clause, the switches rows of one type, the GPA type for a
 * grade and the students' GPA rows and values from stugpa.
 */
public class scSeatCountAuditLogic
{
	/**
	 * The groups of the vector as a quoted, comma separated list for an sql "in (...)" clause,
	 * e.g. 'A','B'. Blank entries are left out; "" when there are none.
	 */
	public String buildGroupListFromVector(Vector groupsV)
	{
		String listS = "";
		for (int i = 0; groupsV != null && i < groupsV.size(); i++) {
			String grpS = StringUtil.scrub(String.valueOf(groupsV.elementAt(i)));
			if (grpS.equals(""))
				continue;
			// Single quotes are doubled for sql, so O'Neil becomes 'O''Neil'. For example, A, a
			// blank and B give 'A','B'.
			listS = listS + (listS.equals("") ? "" : ",") + "'" + grpS.replace("'", "''") + "'";
		}
		return listS;
	}

	/**
	 * The switches rows of one record type ("03" grading periods, "04" report card GPA) for a
	 * year, district and school, ordered by their grade ranges.
	 */
	public ResultSet fetchSwitchesByType(String rectypeS, String yearS, String districtS, String schoolS, PCLDataLink dlink)
	{
		try {
			PreparedStatement ps = dlink.prepareStatement("select * from switches where swrectype = ? and swyear = ? "
					+ "and swdistrict = ? and swschool = ? order by swgpgdfrom, swrcgdfrom", false);
			ps.setString(1, rectypeS);
			ps.setString(2, yearS);
			ps.setString(3, districtS);
			ps.setString(4, schoolS);
			// The statement and result set stay open and the caller must close them. Null is
			// returned when preparing or running the query fails.
			return ps.executeQuery();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The GPA type (swrcgpatype) of the first "04" switches row whose grade range
	 * (swrcgdfrom - swrcgdthru) holds the grades gdfromS to gdthruS; "" when none does.
	 */
	public String getGpaType(String gdfromS, String gdthruS, ResultSet swRS)
	{
		String typeS = "";
		try {
			// A blank or non-numeric grade throws here, and the catch returns "".
			int fromI = Integer.parseInt(StringUtil.scrub(gdfromS));
			int thruI = Integer.parseInt(StringUtil.scrub(gdthruS));
			if (swRS != null && swRS.first()) {
				do {
					// In a do-while, continue jumps to the next() test, so a skipped row still
					// advances the cursor.
					if (!StringUtil.scrub(swRS.getString("swrectype")).equals("04"))
						continue;
					String swfromS = StringUtil.scrub(swRS.getString("swrcgdfrom"));
					String swthruS = StringUtil.scrub(swRS.getString("swrcgdthru"));
					if (swfromS.equals("") || swthruS.equals(""))
						continue;
					// The row's range must hold both ends: a row for 9 to 12 matches grades 10 to
					// 11 but not 8 to 10.
					if (fromI >= Integer.parseInt(swfromS) && thruI <= Integer.parseInt(swthruS)) {
						typeS = StringUtil.scrub(swRS.getString("swrcgpatype"));
						break;
					}
				} while (swRS.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeS;
	}

	/** The stugpa rows of a year, district and school. */
	public ResultSet getstugparecs(String yearS, String districtS, String schoolS, PCLDataLink dlink)
	{
		try {
			PreparedStatement ps = dlink.prepareStatement("select * from stugpa where gpyear = ? and gpdistrict = ? "
					+ "and gpschool = ? order by gpsidno", false);
			ps.setString(1, yearS);
			ps.setString(2, districtS);
			ps.setString(3, schoolS);
			return ps.executeQuery();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A student's cumulative GPA (gpgpa..cd) from the stugpa rows, as "0.00": the column follows
	 * the GPA type, AB alpha, NB numeric, AL and NL their adjusted forms. "0.00" when the type is
	 * unknown or the student has no row. The schedule type does not change the cumulative value.
	 */
	public String getstugpa(ResultSet gpaRS, String gpatypeS, String schedtypeS, String districtS, String schoolS, String sidnoS)
	{
		String gpaS = "0.00";
		try {
			String typeS = StringUtil.scrub(gpatypeS).toUpperCase();
			// An unknown or blank type picks no column, and the method returns "0.00" at once.
			String colS = typeS.equals("AB") ? "gpgpaalpcd" : typeS.equals("NB") ? "gpgpanumcd"
					: typeS.equals("AL") ? "gpgpaadjalpcd" : typeS.equals("NL") ? "gpgpaadjnumcd" : "";
			if (colS.equals(""))
				return gpaS;
			if (gpaRS != null && gpaRS.first()) {
				do {
					if (StringUtil.scrub(gpaRS.getString("gpdistrict")).equals(StringUtil.scrub(districtS))
							&& StringUtil.scrub(gpaRS.getString("gpschool")).equals(StringUtil.scrub(schoolS))
							&& StringUtil.scrub(gpaRS.getString("gpsidno")).equals(StringUtil.scrub(sidnoS))) {
						// A NULL column reads as 0.0. DecimalFormat rounds half-even, so 3.125
						// prints as 3.12.
						gpaS = new DecimalFormat("0.00").format(gpaRS.getDouble(colS));
						break;
					}
				} while (gpaRS.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gpaS;
	}
}
