/*
 * Builds the immunization report from heBaseListReport's query pieces. When vaccines is
 * "getselection", it instead returns only the district's distinct vaccine types for a selection
 * box. A vaccine choice containing "None" lists students with no immunization in the district; any
 * other choice inner-joins students to their immunizations and filters them by vaccine type. A
 * past-due setting then compares imdatedue with TODATE, and getMetaData and getDBValues fill
 * result.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

public class heImmunizationReport extends heBaseListReport {

	private final String _VERSION = "07.18.13";
	private final String _TITLE = "Health Immunization Report";
	private final String _CLASS = "heImmunizationReport";

	private ResultSet rs;

	// constructor for this class

	public heImmunizationReport(Connection con, HashMap param, secAdd sa) {
		super(con, param, sa);

		PCLDataLink dlink = new PCLDataLink(con);
		if (StringUtil.scrub((String) param.get("vaccines")).equalsIgnoreCase(
				"getselection")) {

			String sqlstmt = "Select DISTINCT imvaccinetype AS Vaccine FROM immunizations WHERE imdistrict = '"
					+ DISTRICT + "' ORDER BY imvaccinetype  ";
			// The return skips the report query, so result holds only the setup-box values.
			result = GetValuesForSetupBox(sqlstmt, "Vaccine");

			return;
		}

		SQLFIELDSTOSELECT = " immunizations.recnum as imrecnum, immunizations.*,  "
				+ SQLFIELDSTOSELECT;

		String vaccineCode = StringUtil.scrub((String) param.get("vaccine"));
		// This branch gathers every sidno that has an immunization in the district, e.g. A1 and B2
		// give "A1,B2", and excludes those students. If no sidno is found, no exclusion is added
		// and every student qualifies.
		if (!vaccineCode.equals("") && vaccineCode.contains("None")) {
			SQLTABLESTOSELECTFROM += " LEFT OUTER JOIN immunizations on stsidno = imsidno AND stdistrict = imdistrict  ";
			String sidnoQuery = "select distinct imsidno from immunizations "
					+ "where imdistrict = '" + DISTRICT + "'";
			StringBuilder sidnoList = new StringBuilder("");

			try {
				ResultSet rsTest = dlink.executeQuery(sidnoQuery);

				// first() checks for any row before beforeFirst rewinds, so an empty result leaves
				// the list empty.
				if (rsTest.first()) {
					rsTest.beforeFirst();
					while (rsTest.next()) {
						String sidno = StringUtil.scrub(rsTest
								.getString("imsidno"));
						if (!sidno.equals("")) {
							if (sidnoList.toString().equals("")) {
								sidnoList.append(sidno);
							} else {
								sidnoList.append(",").append(sidno);
							}
						}
					}
				}
			} catch (Exception e) {

				miscLogFile.logStackTrace(this.sa.getUserName(),
						"heImmunizationReport", e.getMessage(),
						e.getStackTrace());

			}

			if (!(sidnoList.toString().equals(""))) {
				SQLWHERECLAUSE += " AND stsidno not in ("
						+ StringUtil.formatCSV(sidnoList.toString()) + ")";
			}
		} else {
			// The inner join drops students who have no immunization rows.
			SQLTABLESTOSELECTFROM += " JOIN immunizations on stsidno = imsidno AND stdistrict = imdistrict  ";

			if (vaccineCode.equalsIgnoreCase("ALL") || vaccineCode.equals("")) {

			} else {
				vaccineCode = StringUtil.formatCSV(vaccineCode);
				// a Rotavirus selection also includes the pentavalent variant
				if (vaccineCode.contains("Rotavirus")) {
					// The extra value is added after formatCSV, already written as one quoted
					// literal.
					vaccineCode += ", 'Rotavirus, pentavalent'";
				}
				SQLWHERECLAUSE += " AND imvaccinetype IN (" + vaccineCode
						+ ") ";
			}
		}

		// "ALL" or an empty value adds no due-date condition; any value other than "PASTDUE"
		// selects records due on or after TODATE.
		if (PASTDUE.equalsIgnoreCase("ALL") || PASTDUE.equalsIgnoreCase("")) {

		} else {
			if (PASTDUE.equals("PASTDUE")) {
				// due before the to-date
				SQLWHERECLAUSE += " AND imdatedue < '" + TODATE + "' ";
			} else {
				// due on or after the to-date
				SQLWHERECLAUSE += " AND imdatedue >= '" + TODATE + "' ";
			}
		}

		super.getMetaData();
		getDBValues();
	}

}
