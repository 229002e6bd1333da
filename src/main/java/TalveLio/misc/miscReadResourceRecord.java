/*
 * Selects rows from the resource table for a required year and district, optionally narrowed by
 * school, by section and, through the extras map, by excluding courses marked obsolete. Year,
 * district, school and section go through StringUtil.scrub, while the column list and order-by are
 * spliced into the SQL as given. Returns the open ResultSet, or null if the connection is null or
 * anything throws.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class miscReadResourceRecord {
	PCLDataLink dl = null;

	public ResultSet fetchResourceRecord(String yearS, String districtS, String schoolnumS, Connection conn, String elementsS,
			String sectionS, String orderbyS, boolean distinctBool, HashMap extrasHM) {
		ResultSet retRS = null;
		try {
			if (conn != null) {
				dl = new PCLDataLink(conn);
				
				yearS = StringUtil.scrub(yearS);
				districtS = StringUtil.scrub(districtS);
				schoolnumS = StringUtil.scrub(schoolnumS);
				elementsS = (elementsS == null ? "" : elementsS.trim());
				if (elementsS.equals("")) {
					elementsS = "*";
				}
				sectionS = StringUtil.scrub(sectionS);
				orderbyS = (orderbyS == null ? "" : orderbyS.trim());

				// when set, rows whose course is marked obsolete are left out
				boolean skipobsB = false;
				// A null extras map or a non-Boolean value throws here. The exception is caught so
				// the query still runs, with skipobsB left false.
				try {
					if (extrasHM.containsKey("skipobsB")) {
						skipobsB = ((Boolean) extrasHM.get("skipobsB")).booleanValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String selS = "select ";
				if (distinctBool) {
					selS += "distinct ";
				}
				selS += elementsS + " from resource where " + "reyear=? and redistrict=? ";
				if (!schoolnumS.equals("")) {
					selS += "and reschool=? ";
				}
				if (!sectionS.equals("")) {
					selS += "and resection=? ";
				}
				// Rows without a course uuid match on course code plus a two-digit grade against
				// the courses' local code plus from-grade. Rows with a uuid match on the uuid.
				// Both branches keep only courses whose cocomm is null or lacks "O" and whose
				// district is empty or equal to the bound one.
				if (skipobsB) {
					selS += " and case when recourseuuid is null then " +
							" recourse || to_number(regrade,'00') " +
							" in (select distinct cocorlocal || cogdfrom from courses where (codistrict is null or codistrict='' or codistrict=?) " +
							"and (cocomm is null or cocomm not like '%O%') " +
							"and (coschool is null or coschool='' or coschool=reschool or coschool='700')) " +
							"else recourseuuid   in (select couuid from " +
							"courses where (codistrict is null or codistrict='' or codistrict=?) " +
							"and (cocomm is null or cocomm not like '%O%')) end ";
				}
				if (!orderbyS.equals("")) {
					selS = selS + "order by " + orderbyS;
				}

				PreparedStatement sPS = dl.prepareStatement(selS, false);

				// Year and district always take positions 1 and 2, even when blank, because both
				// conditions are unconditional.
				sPS.setString(1, yearS);
				sPS.setString(2, districtS);

				int ndxI = 3;

				if (!schoolnumS.equals("")) {
					sPS.setString(ndxI, schoolnumS);
					ndxI += 1;
				}
				if (!sectionS.equals("")) {
					sPS.setString(ndxI, sectionS);
					ndxI += 1;
				}
				// The two subqueries each hold one ?, and both are bound to the district.
				if (skipobsB) {
					sPS.setString(ndxI, districtS);
					ndxI += 1;
					sPS.setString(ndxI, districtS);
					ndxI += 1;
				}

				retRS = sPS.executeQuery();
			}
		} catch (Exception readrec) {
			readrec.printStackTrace();
		}
		return retRS;
	}
}
