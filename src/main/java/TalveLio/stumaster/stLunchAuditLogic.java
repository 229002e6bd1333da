package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p>
 * Description: Handles Calculations for Lunch Audit Screen
 * </p>
 */

public class stLunchAuditLogic {

	/**
	 * The connection is ignored; all work happens in the static methods, which take their own
	 * connection.
	 */
	public stLunchAuditLogic(Connection con) {

	}

	/**
	 * Returns only sibling pairs whose lunch codes differ. Each row is the later student of a pair
	 * with the earlier student's details appended. Any failure is printed, and whatever rows were
	 * built by then are returned.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PamsData pd1 = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		isInCodeStore inLunch = null; // used to tell if a particular student is
										// in "lunch" status.
		String year = ""; // used for storing which district year the user wants
		// to display info for.
		String district = ""; // used for storing which district the user wants
		// to display info for.
		java.util.Date asofDate = null;
		boolean debug = true;

		try {
			// A missing key throws NullPointerException, which falls back to the user's current
			// year.
			year = param.get("year").toString();
		}
		catch (Exception e) {
			year = sa.getCurrentYear();
		}

		try {
			// A missing key throws NullPointerException, which falls back to the user's district.
			district = param.get("district").toString();
		}
		catch (Exception e) {
			district = sa.getDistrict();
		}

		try {
			// A value that is not a Date throws ClassCastException and falls back to now. A
			// missing key gives null, which is handled below.
			asofDate = (java.util.Date) param.get("asofdate");
		}
		catch (Exception e) {
			asofDate = new java.util.Date();
		}
		// Just in case it's still null, set the date to now.
		if (asofDate == null)
			asofDate = new java.util.Date();

		// This text is compared against stldate in the SQL, so students with no leave date or one
		// after the as-of day are kept.
		String asOfDateStr = sdf.format(asofDate);

		boolean useNewAddress = false;

		try {
			// A missing or non-Boolean value keeps the old address layout.
			useNewAddress = ((Boolean) param.get("useNewAddress")).booleanValue();
		}
		catch (Exception e) {
			useNewAddress = false;
		}

		if (debug)
			System.out.println("Var Check before query: " + district + " Year " + year + " asof: " + asOfDateStr);

		// The column order fixes the row indexes used below. Without the new address, stlname is
		// 2, stfname 3, stmidname 4, stsidno 5, stgrade 6, stschool 7, stldate 8 and sthphone1 9,
		// and the lunch code appended after them is 10.
		String sql = "select staddress1, stedate, stlname, stfname, stmidname, stsidno, stgrade, stschool, stldate, sthphone1 ";

		// staddressaduuid must stay last, because both column loops below drop the final column
		// when it is present.
		if (useNewAddress)
			sql += ", staddressaduuid ";

		// Quotes are doubled so the values cannot break out of the SQL literals.
		sql += "from stu0001 " + "where stdistrict = '" + String.valueOf(district).replace("'", "''") + "' AND styear     = '"
				+ String.valueOf(year).replace("'", "''") + "' " + "AND (stldate is null or stldate > '" + asOfDateStr
				+ "') AND stlunch IS NOT NULL " + "ORDER BY stlname,staddress1,sthphone1";

		if (debug)
			System.out.println("sql " + sql);

		// Lunch codes are looked up as of the same date used to filter leave dates.
		inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", "");
		int dataOffset = 0;

		try {

			ResultSet rs = dlink.executeQuery(sql, false);
			// last() only tests for rows; beforeFirst() below rewinds so the loop sees them all.
			// With no rows, pd1 is returned with no header.
			if (rs.last()) {
				Vector headerV = new Vector(1, 1);

				if (useNewAddress) {
					Vector addressV = getAddressData.getMailAddressVector();

					for (int k = 0; k < addressV.size(); k++)
						headerV.addElement(addressV.elementAt(k));

					// The address block replaces staddress1, so every later column shifts by the
					// block size minus one. For example, a five-entry block gives an offset of 4,
					// which puts stlname at 6 instead of 2. Rows assume the data vector has as
					// many entries as this header.
					dataOffset = headerV.size() - 1;

					// Skip staddress1 and the trailing staddressaduuid column.
					for (int c = 2; c <= rs.getMetaData().getColumnCount() - 1; c++) {
						String col = rs.getMetaData().getColumnName(c);
						col = (col == null) ? "" : col.trim();
						headerV.addElement(col);
					}
				}
				else {
					dataOffset = 0;

					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
						String col = rs.getMetaData().getColumnName(c);
						col = (col == null) ? "" : col.trim();
						headerV.addElement(col);
					}
				} // end else

				pd.set_HEADER(headerV);

				// headerV1 is the same object as headerV, so these names are added to pd's header
				// as well.
				Vector headerV1 = headerV;
				// stlunch names the code appended to every row; the seven names after it follow
				// the order of the values appended for a sibling pair.
				headerV1.addElement("stlunch");
				headerV1.addElement("name");
				headerV1.addElement("stschool2");
				headerV1.addElement("stsib2");
				headerV1.addElement("stgrade2");
				headerV1.addElement("stsidno2");
				headerV1.addElement("stlunch2");
				headerV1.addElement("stldate2");

				pd1.set_HEADER(headerV1);

				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Vector v = new Vector();

					if (useNewAddress) {
						Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);

						for (int ia = 0; ia < mailDataV.size(); ia++)
							v.addElement(mailDataV.elementAt(ia));

						// Reads columns 2 to numCol-1, which leaves out staddress1 and
						// staddressaduuid.
						for (int i = 1; i < numCol - 1; i++) {
							String st = rs.getString(i + 1);
							st = (st == null) ? "" : st.trim();
							v.add(st);
						}

					}
					else {

						for (int i = 0; i < numCol; i++) {
							String st = rs.getString(i + 1);
							st = (st == null) ? "" : st.trim();
							v.add(st);
						}
					}

					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					String lunch = inLunch.getCode(sidno);
					// Codes starting with LU1, LU2 or LU3 are cut to those three characters; any
					// other code is kept as returned.
					if (lunch.startsWith("LU1")) {
						lunch = "LU1";
					}
					else if (lunch.startsWith("LU2")) {
						lunch = "LU2";
					}
					else if (lunch.startsWith("LU3")) {
						lunch = "LU3";
					}
					v.add(lunch);
					pd.addRow(v);

				}// while

				// Only neighbouring rows are compared, so the stlname, staddress1, sthphone1 sort
				// decides which siblings can meet. That sort does not use the new address block.
				for (int i = 1; i < pd.getRowCount(); i++) // compare adjacent rows
															// to find siblings
				{
					Vector rec1 = pd.getRow(i);
					int j = i - 1;
					Vector rec2 = pd.getRow(j);
					if (areSiblings(rec1, rec2, dataOffset, useNewAddress)) {
						if (debug)
							System.out.println("areSiblings was true, in if statement & RC = " + pd1.getHeaderCount());
						// The lunch code follows the phone number in each row.
						String sLunch1 = noNull((String) rec1.elementAt(10 + dataOffset));
						String sLunch2 = noNull((String) rec2.elementAt(10 + dataOffset));

						// Pairs with the same lunch code, including both empty, are not reported.
						if (!isStringEq(sLunch1, sLunch2, true)) {
							// Appending after index 10+dataOffset leaves the earlier indexes
							// intact, so this row can still be read as rec2 in the next pass.
							rec1.add(rec1.elementAt(2 + dataOffset) + ", " + rec1.elementAt(3 + dataOffset) + " "
									+ rec1.elementAt(4 + dataOffset)); // name
							rec1.add(rec2.elementAt(7 + dataOffset)); // school2
							rec1.add(rec2.elementAt(2 + dataOffset) + ", " + rec2.elementAt(3 + dataOffset) + " " + rec2.elementAt(4 + dataOffset)); // Second
																																						// Student
							rec1.add(rec2.elementAt(6 + dataOffset)); // grade
							rec1.add(rec2.elementAt(5 + dataOffset)); // sidno
							rec1.add(rec2.elementAt(10 + dataOffset)); // stlunch
							rec1.add(rec2.elementAt(8 + dataOffset)); // stldate
							pd1.addRow(rec1);
						}

					}

				}
			}// if

			rs.close();
		}
		catch (Exception e) {
			e.printStackTrace();

		}

		return pd1;

	}// getList

	/**
	 * Tests whether two records look like siblings: different first names and
	 * sidnos, but the same last name and address (or phone when an address is
	 * missing).
	 * 
	 * @param rec1
	 * @param rec2
	 * @return boolean - true if rec1 and rec2 look like siblings
	 */
	public static boolean areSiblings(Vector rec1, Vector rec2, Integer dataOffset, Boolean useNewAddress) {
		String sError1 = "", sError2 = ""; // holds a string just in case we
		// throw a string index out of
		// bounds exception
		boolean bReturn = false;

		// Only StringIndexOutOfBoundsException is caught here. A short row or a non-String element
		// throws out to the caller.
		try {
			// Extract the names and sidnos:
			String sFName1 = noNull((String) rec1.elementAt(3 + dataOffset.intValue()));
			String sLName1 = noNull((String) rec1.elementAt(2 + dataOffset.intValue()));
			String sFName2 = noNull((String) rec2.elementAt(3 + dataOffset.intValue()));
			String sLName2 = noNull((String) rec2.elementAt(2 + dataOffset.intValue()));

			String sSidno1 = noNull((String) rec1.elementAt(5 + dataOffset.intValue()));
			sError1 = sSidno1;
			String sSidno2 = noNull((String) rec2.elementAt(5 + dataOffset.intValue()));
			sError2 = sSidno2;

			String sAddress1 = "", sAddress2 = "";

			// Elements 1 to 3 of the mail data block are joined; element 0 is not compared.
			if (useNewAddress.booleanValue()) {
				sAddress1 = noNull((String) rec1.elementAt(1)) + noNull((String) rec1.elementAt(2)) + noNull((String) rec1.elementAt(3));
				sAddress2 = noNull((String) rec2.elementAt(1)) + noNull((String) rec2.elementAt(2)) + noNull((String) rec2.elementAt(3));
			}
			else {
				sAddress1 = noNull((String) rec1.elementAt(0));
				sAddress2 = noNull((String) rec2.elementAt(0));
			}

			String sPhone1 = noNull((String) rec1.elementAt(9 + dataOffset.intValue()));
			String sPhone2 = noNull((String) rec2.elementAt(9 + dataOffset.intValue()));

			// If either address is empty, both sides use the phone instead, and two empty phones
			// then count as a match.
			if (noNull(sAddress1).equalsIgnoreCase("") || noNull(sAddress2).equalsIgnoreCase("")) {
				sAddress1 = sPhone1;
				sAddress2 = sPhone2;
			}

			// All comparisons trim, ignore case and treat null or NULL as empty, so two students
			// with no first name never qualify.
			if (!isStringEq(sFName1, sFName2, true) && isStringEq(sLName1, sLName2, true) && // must have
																							// the same
																							// last name
					!isStringEq(sSidno1, sSidno2, true) && // only flag them if
															// they have
															// different
															// sidno numbers.
					isStringEq(sAddress1, sAddress2, true)) {

				bReturn = true;
			} // end if

		}
		catch (java.lang.StringIndexOutOfBoundsException sioobe) {
			System.out.println(sioobe);
		}

		return bReturn;
	} // end areSiblings(Vector,Vector)

	/**
	 * returns an empty string if sSuspect is null or "NULL". Otherwise returns
	 * sSuspect.trim()
	 */
	private static String noNull(String sSuspect) {
		// A null becomes the text null here and is then blanked by the check below.
		String sReturn = (sSuspect != null) ? sSuspect.trim() : sSuspect + "";
		if (sReturn.equalsIgnoreCase("NULL"))
			sReturn = "";

		return sReturn;
	}

	public static boolean isStringEq(String sItem1, String sItem2, boolean bIgnoreCase) {
		// clean up
		sItem1 = noNull(sItem1);
		sItem2 = noNull(sItem2);
		boolean bReturn = false;

		// Both sides are cleaned first, so null, blank and NULL are all equal.
		if (sItem1.equalsIgnoreCase(sItem2) && bIgnoreCase)
			bReturn = true;
		else if (sItem1.equals(sItem2) && !bIgnoreCase)
			bReturn = true;

		return bReturn;
	}

}
