package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * This is where all of the getter style data is fetched, aka "searches".
 *
 */
public class stMySISLogic {

	public static PamsData searchData(Connection dbConn, HashMap param, secAdd sAdd) {
		String mode = "";
		try {
			// A missing "mode" makes toString throw; the catch leaves mode as "", which matches no
			// branch.
			mode = param.get("mode").toString();
		} catch (Exception e) {
			// Do nothing.
		}

		// Any unknown or missing mode falls through to an empty PamsData.
		if (mode.equals("allSearch")) {
			return searchStudents(dbConn, param, sAdd);
		}
		else if (mode.equals("stuMasterSearch")) {
			return getRecordsFromSidnos(dbConn, param, sAdd);
		}
		else if (mode.equals("disciplineSearch")) {
			return getDisciplineFromSidnos(dbConn, param, sAdd);
		}
		else if (mode.equals("attendanceSearch")) {
			return getAttendanceFromSidnos(dbConn, param, sAdd);
		}
		else if (mode.equals("referralSearch")) {
			return getReferralsFromSidnos(dbConn, param, sAdd);
		}
		else if (mode.equals("iepSearch")) {
			return getIEPsFromSidnos(dbConn, param, sAdd);
		}
		else if (mode.equals("servicesSearch")) {
			return getServicesFromSidnos(dbConn, param, sAdd);
		}

		//Nothing matched, return empty data.
		return new PamsData();
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// A null value is returned unchanged as null. Example: O'NEIL becomes O''NEIL.
		return value != null ? value.replace("'", "''") : null;
	}

	/**
	 * Rebuilds a comma separated list of SIDNOs as quoted SQL literals.
	 */
	private static String quoteSidnoList(String sidnoList) {
		if (sidnoList == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String item : sidnoList.split(",")) {
			String sidno = item.trim();
			// An item already wrapped in single quotes is unwrapped and its doubled quotes undone
			// first, so it is not quoted twice.
			if (sidno.length() >= 2 && sidno.startsWith("'") && sidno.endsWith("'")) {
				sidno = sidno.substring(1, sidno.length() - 1).replace("''", "'");
			}
			if (sb.length() > 0) {
				sb.append(", ");
			}
			// Example: 123, '456' becomes '123', '456'. An empty list splits to one empty item and
			// gives ''.
			sb.append("'").append(escapeSql(sidno)).append("'");
		}
		return sb.toString();
	}

	/**
	 * Peforms the initial search based on all provided search data and displays
	 * them all in a list.
	 */
	public static PamsData searchStudents(Connection dbConn, HashMap param, secAdd sAdd) {
		PCLDataLink dlink = new PCLDataLink(dbConn);
		PamsData returnData = new PamsData();

		String search = (String) param.get("search");
		String district = (String) param.get("district");

		// Kept untouched because search is trimmed, upper cased and may lose parentheses and
		// dashes below.
		String originalSearch = search;

		//Scrub the query for the database.

		//This is redundant, but prevents weirdness.
		search = search != null ? search.trim() : "";

		//Upper case it all
		search = search.toUpperCase();

		String sql = "select stsidno, styear, stdistrict, stschool, stsisschool, stlname, stfname, stmidname, stsuffix, stssn, stoldssn, strevssn::text, ststateid, stgrade, stecode, stedate, stlcode, stldate, stethnic, stsethnic, stgender, stbirthdate from stu0001 where stdistrict='" + escapeSql(district) + "' and ";

		// This keeps the select with only the district filter and a trailing "and", before any
		// name condition, so the birth date query below can start again from it.
		String storesql = sql;

		//We have a ',' it's prob a LAST, FIRST style request.
		if (search.contains(",")) {
			// Only the first comma splits, so "SMITH, JO ANN" gives last name "SMITH" and first
			// name "JO ANN".
			String lname = search.substring(0, search.indexOf(","));
			lname = lname != null ? lname.trim() : "";
			String fname = search.substring(search.indexOf(",") + 1, search.length());
			fname = fname != null ? fname.trim() : "";

			sql += " (";
			sql += "(stlname like '%" + escapeSql(lname) + "%' and stfname like '%" + escapeSql(fname) + "%')";
			sql += ") ";
		}
		//We prob have a space, it's might be a FIRST LAST style request.
		else if (search.contains(" ")) {
			// Only the first space splits, so "JO ANN SMITH" gives first name "JO" and last name
			// "ANN SMITH".
			String fname = search.substring(0, search.indexOf(" "));
			fname = fname != null ? fname.trim() : "";
			String lname = search.substring(search.indexOf(" ") + 1, search.length());
			lname = lname != null ? lname.trim() : "";

			String search2 = search.replaceAll(" ", "");
			search2 = search2.replace('(', ' ');
			search2 = search2.replace(')', ' ');
			search2 = search2.replaceAll("-", "");
			search2 = search2.trim();

			sql += "(";
			sql += "(stlname like '%" + escapeSql(lname) + "%' and stfname like '%" + escapeSql(fname) + "%')";
			sql += ") ";
		}
		else {
			/**
			 * When nothing special is found in the search string, we search
			 * most of the fields that a user would be looking for. We also
			 * "sanitize" some (but not all) of the data.
			 */
			search = search.replace('(', ' ');
			// Parentheses become spaces and dashes are removed, so "(555) 123-4567" is searched as
			// "555 1234567".
			search = search.replace(')', ' ');
			search = search.replaceAll("-", "");
			search = search.trim();

			sql += "(";
			sql += "stlname like '%" + escapeSql(search) + "%'";
			sql += " or stfname like '%" + escapeSql(search) + "%'";
			sql += " or stsidno like '%" + escapeSql(search) + "%'";
			sql += " or stssn like '%" + escapeSql(search) + "%'";
			sql += " or stinterfaceid like '%" + escapeSql(search) + "%'";
			sql += " or ststateid like '%" + escapeSql(search) + "%'";
			sql += ")";
		}

		//Append ordering
		sql += " order by stsidno asc nulls last, stedate desc nulls last, styear::text desc nulls last, "
				+ "stlname, stfname, stmidname, stsuffix, stgrade desc nulls last";

		try {
			ResultSet rs = dlink.executeQuery(sql);

			//Fill the header from the column names when there are results.
			Vector headerV = new Vector(1, 1);
			// first and beforeFirst need a scrollable result set. The header is set only when rows
			// come back, so an empty result leaves the header as it was.
			if (rs.first()) {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					headerV.addElement(rs.getMetaData().getColumnName(i + 1));
				}
				returnData.set_HEADER(headerV);
			}
			//Get ready for the Rows
			rs.beforeFirst();
			while (rs.next()) {
				Vector rowV = new Vector(1, 1);
				String sidno = "";
				String year = "";

				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

				//Fill em up baby!
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String data = StringUtil.scrub(rs.getString(i + 1));

					/**
					 * Take the field value so it can be compared with the
					 * search string.
					 */
					String searchField = data;

					/**
					 * Trim the white spaces on both sides of the field value
					 * and remove any special characters that might have been
					 * used for a phone number.
					 */
					searchField = searchField.replace('(', ' ');
					searchField = searchField.replace(')', ' ');
					searchField = searchField.replaceAll("-", "");
					searchField = searchField.trim();

					//Remove that null ().
					if (data.equals("()")) {
						data = "";
					}

					//Get ready for the !!GRADE 09 CAN BE MAGIC!!
					if (rs.getMetaData().getColumnName(i + 1).equalsIgnoreCase("stsidno")) {
						// The select lists stsidno and styear before stgrade, so sidno and year
						// are already set for this row when the grade 09 check below runs;
						// reordering the columns would break that lookup.
						sidno = data;
					}
					//Get ready for the !!GRADE 09 CAN BE MAGIC!!
					if (rs.getMetaData().getColumnName(i + 1).equalsIgnoreCase("styear")) {
						year = data;
					}

					//!!GRADE 09 CAN BE MAGIC!!
					if (rs.getMetaData().getColumnName(i + 1).equalsIgnoreCase("stgrade") && data.equals("09")) {
						//Transition students carry the 'TRA' code in the SPEC code store.
						isInCodeStore spec = new isInCodeStore(
								getAsOfDateFromYear(year),
								dbConn,
								district,
								"SPEC",
								"'TRA'",
								sidno);
						if (spec.isInCodeStore(sidno)) {
							data = "T9";
						}
					}


					/**
					 * If we find the search string in our query result set, bold
					 * it so the user can tell why it showed up in their search
					 * results.
					 */
					if (searchField.contains(search) || search.contains(searchField)) {
						data = "<b>" + data + "</b>";
					}

					/**
					 * We will need to remove all of the spaces, in case this is
					 * a phone number that "looks like" the number the user
					 * searched for. Then repeat the bold logic above.
					 */
					searchField = searchField.replaceAll(" ", "");
					searchField = searchField.trim();

					// A value that matched the first check and still matches without spaces is
					// wrapped twice.
					if (searchField.contains(search) || search.contains(searchField)) {
						data = "<b>" + data + "</b>";
					}

					rowV.addElement(data);
				}

				// year is not cleared, but every row sets it again from styear before stgrade is
				// read.
				sidno = "";

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			// Rows added before a failure stay in returnData, and the birth date search still
			// runs.
			e.printStackTrace();
		}

		try {
			/**
			 * Now we want to accept a date search be a regular date.
			 *
			 * Just need to make sure we have the other side of the query built
			 * correctly first.
			 *
			 * TODO - This is an exact match but I need to convert the column to
			 * mm-dd-yyyy and do a LIKE on it so we can support partial date
			 * searches.
			 */
			sql = storesql;
			if (!sql.trim().toLowerCase().endsWith(" where") && !sql.trim().toLowerCase().endsWith(" and")) {
				sql += " and";
			}
			// The birth date search reuses the scrubbed search string, so "2010-05-01" arrives
			// here as "20100501" because the dashes were stripped, and it is upper cased;
			// originalSearch keeps the typed form for the ISO parse below.
			sql += " stbirthdate = '" + escapeSql(search) + "'";

			ResultSet rs = dlink.executeQuery(sql);

			//Fill the header from the column names when there are results.
			Vector headerV = new Vector(1, 1);
			// The birth date rows are added to the same returnData after the name rows, and this
			// header replaces the earlier one.
			if (rs.first()) {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					headerV.addElement(rs.getMetaData().getColumnName(i + 1));
				}
				returnData.set_HEADER(headerV);
			}
			//Get ready for the Rows
			rs.beforeFirst();
			while (rs.next()) {
				Vector rowV = new Vector(1, 1);

				//Fill em up baby!
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String data = StringUtil.scrub(rs.getString(i + 1));

					String columnName = rs.getMetaData().getColumnName(i + 1);
					if (columnName.equals("stbirthdate")) {
						//The birth date of this row, to compare with the search string.
						Date testDate = new Date();
						testDate.setTime(rs.getDate(columnName).getTime());

						//Bold the birth date if the original search string is an ISO style date matching it.
						Date searchDate = new Date();
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							// This parses originalSearch, which still has its dashes; parse only
							// needs a leading match, and a failure leaves this row's value
							// unbolded.
							searchDate = sdf.parse(originalSearch);
							if (searchDate.equals(testDate)) {
								data = "<b>" + data + "</b>";
							}
						} catch (Exception e) {
						}
						//This is that stupid american style
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
							// An ISO style input fails this pattern and prints a stack trace for
							// each row; the row is still added.
							searchDate = sdf.parse(search);
							if (searchDate.equals(testDate)) {
								data = "<b>" + data + "</b>";
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					rowV.addElement(data);
				}

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
		}

		return returnData;
	}

	/**
	 * Returns the Master Student Records for each of the provided SIDNOs.
	 */
	public static PamsData getRecordsFromSidnos(Connection dbConn, HashMap param, secAdd sAdd) {
		PCLDataLink dlink = new PCLDataLink(dbConn);
		PamsData returnData = new PamsData();

		String sidnoList = (String) param.get("sidnoList");                     //The list of SIDNOs. (sidno1, sidno2, etc)
		String district = (String) param.get("district");                       //The district we are applying the search to.
		// The cast unboxes straight to boolean, so param must carry "multipleSidnos"; a missing
		// value throws NullPointerException out of this method, before any query runs.
		boolean multipleSidnos = (Boolean) param.get("multipleSidnos");         //Are there several SIDNOs, so the results are sorted by SIDNO first?

		String sql = "select stsidno, styear, stdistrict, stschool, stsisschool, stlname, stfname, stmidname, stsuffix, stssn, stoldssn, strevssn::text, ststateid, stgrade, stecode, stedate, stlcode, stldate, stethnic, stsethnic, stgender, stbirthdate from stu0001 where stsidno in (" + quoteSidnoList(sidnoList) + ") and stdistrict='" + escapeSql(district) + "' order by ";

		//Sort by SIDNO first when there are several.
		if (multipleSidnos) {
			sql += "stsidno asc nulls last, ";
		}

		//Append ordering
		sql += "stedate desc nulls last, styear::int4 desc nulls last, "
				+ "stldate desc, stedate desc, stlname, stfname, stmidname";

		try {
			ResultSet rs = dlink.executeQuery(sql);

			//Fill the header from the column names when there are results.
			Vector headerV = new Vector(1, 1);
			if (rs.first()) {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					headerV.addElement(rs.getMetaData().getColumnName(i + 1));
				}
				returnData.set_HEADER(headerV);
			}
			//Get ready for the Rows
			rs.beforeFirst();
			while (rs.next()) {
				Vector rowV = new Vector(1, 1);
				String sidno = "";

				//Fill em up baby!
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String data = StringUtil.scrub(rs.getString(i + 1));

					/**
					 * Take the field value so it can be compared with the
					 * search string.
					 */
					String searchField = data;

					/**
					 * Trim the white spaces on both sides of the field value
					 * and remove any special characters that might have been
					 * used for a phone number.
					 */
					searchField = searchField.replace('(', ' ');
					searchField = searchField.replace(')', ' ');
					searchField = searchField.replaceAll("-", "");
					searchField = searchField.trim();

					//Remove that null ().
					if (data.equals("()")) {
						data = "";
					}

					//Get ready for the !!GRADE 09 CAN BE MAGIC!!
					if (rs.getMetaData().getColumnName(i + 1).equalsIgnoreCase("stsidno")) {
						sidno = data;
					}

					//!!GRADE 09 CAN BE MAGIC!!
					//Transition students carry the 'TRA' code in the SPEC code store.
					if (rs.getMetaData().getColumnName(i + 1).equalsIgnoreCase("stgrade") && data.equals("09")) {
						// Unlike the search list, this lookup checks the code store as of today,
						// not as of the record's year.
						isInCodeStore spec = new isInCodeStore(
								new Date(),
								dbConn,
								district,
								"SPEC",
								"'TRA'",
								sidno);
						if (spec.isInCodeStore(sidno)) {
							data = "T9";
						}
					}

					rowV.addElement(data);
				}

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns the discipline records for each of the provided SIDNOs.
	 */
	private static PamsData getDisciplineFromSidnos(Connection dbConn, HashMap param, secAdd sAdd) {
		PCLDataLink dlink = new PCLDataLink(dbConn);
		PamsData returnData = new PamsData();

		String sidnoList = (String) param.get("sidnoList");                     //The list of SIDNOs. (sidno1, sidno2, etc)
		String district = (String) param.get("district");                       //The district we are applying the search to.
		// Unboxed by the if below, so a missing "multipleSidnos" throws NullPointerException.
		Boolean multipleSidnos = (Boolean) param.get("multipleSidnos");         //Are there several SIDNOs, so the results are sorted by SIDNO first?

		// didays is split by diissoss: an 'I' row fills issdays and an 'O' row fills ossdays, and
		// the other column is ''. Rows with diisimport true are left out.
		String sql = "select disidno, didistrict, dischool, direfno, dirdate, dieventid, diicode1, diicode2, diicode3, diicode4, dibully_incident, dibully_motivation, dibully_subtype, disisincident, diadact1, diact1date, diadact2, diact2date, diadact3, diact3date, diadact4, diact4date, case when diissoss = 'I' then didays::text else '' end as issdays, case when diissoss = 'O' then didays::text else '' end as ossdays, difromdate::text as fromDateISS, ditodate::text as toDateISS, diminremoved, diofromdate::text as fromDateOSS, diotodate::text as toDateOSS " +
				" from discipline where diisimport is false and disidno in (" + quoteSidnoList(sidnoList) + ") and didistrict='" + escapeSql(district) + "' order by ";

		//Sort by SIDNO first when there are several.
		if (multipleSidnos) {
			sql += "disidno asc nulls last, ";
		}

		//Append ordering
		sql += "dirdate desc nulls last";

		try {
			ResultSet rs = dlink.executeQuery(sql);

			//Fill the header from the column names when there are results.
			Vector headerV = new Vector(1, 1);
			if (rs.first()) {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					headerV.addElement(rs.getMetaData().getColumnName(i + 1));
				}
				returnData.set_HEADER(headerV);
			}
			//Get ready for the Rows
			rs.beforeFirst();
			while (rs.next()) {
				Vector rowV = new Vector(1, 1);

				//Fill em up baby!
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String data = StringUtil.scrub(rs.getString(i + 1));

					/**
					 * Take the field value so it can be compared with the
					 * search string.
					 */
					String searchField = data;

					/**
					 * Trim the white spaces on both sides of the field value
					 * and remove any special characters that might have been
					 * used for a phone number.
					 */
					searchField = searchField.replace('(', ' ');
					searchField = searchField.replace(')', ' ');
					searchField = searchField.replaceAll("-", "");
					searchField = searchField.trim();

					//Remove that null ().
					if (data.equals("()")) {
						data = "";
					}

					rowV.addElement(data);
				}

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns the Attendance records for each of the provided SIDNOs.
	 */
	private static PamsData getAttendanceFromSidnos(Connection dbConn, HashMap param, secAdd sAdd) {
		PCLDataLink dlink = new PCLDataLink(dbConn);
		PamsData returnData = new PamsData();

		String sidnoList = (String) param.get("sidnoList");                     //The list of SIDNOs. (sidno1, sidno2, etc)
		String district = (String) param.get("district");                       //The district we are applying the search to.
		Boolean multipleSidnos = (Boolean) param.get("multipleSidnos");         //Are there several SIDNOs, so the results are sorted by SIDNO first?

		/**
		 * TODO Translate the Exception Code to what it is called in Personics
		 */
		String sql = "SELECT atsidno, atdistrict, atschool, atrecdate, (atcohr || ':' || atcomin) as cotime, atcocd, (atcihr || ':' || atcimin) as citime, atcicd, atdrexcd, atdrposted FROM attendance WHERE atisimport is false and atsidno in (" + quoteSidnoList(sidnoList) + ") and atdistrict='" + escapeSql(district) + "' order by ";

		//Sort by SIDNO first when there are several.
		if (multipleSidnos) {
			sql += "atsidno asc nulls last, ";
		}

		//Append ordering
		sql += "atrecdate desc nulls last";

		try {
			ResultSet rs = dlink.executeQuery(sql);

			//Fill the header from the column names when there are results.
			Vector headerV = new Vector(1, 1);
			if (rs.first()) {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					headerV.addElement(rs.getMetaData().getColumnName(i + 1));
				}
				returnData.set_HEADER(headerV);
			}
			//Get ready for the Rows
			rs.beforeFirst();
			while (rs.next()) {
				Vector rowV = new Vector(1, 1);

				//Fill em up baby!
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String data = StringUtil.scrub(rs.getString(i + 1));

					/**
					 * Take the field value so it can be compared with the
					 * search string.
					 */
					String searchField = data;

					/**
					 * Trim the white spaces on both sides of the field value
					 * and remove any special characters that might have been
					 * used for a phone number.
					 */
					searchField = searchField.replace('(', ' ');
					searchField = searchField.replace(')', ' ');
					searchField = searchField.replaceAll("-", "");
					searchField = searchField.trim();

					//Remove that null ().
					if (data.equals("()")) {
						data = "";
					}

					rowV.addElement(data);
				}

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns the Referral records for each of the provided SIDNOs.
	 */
	private static PamsData getReferralsFromSidnos(Connection dbConn, HashMap param, secAdd sAdd) {
		PCLDataLink dlink = new PCLDataLink(dbConn);
		PamsData returnData = new PamsData();

		String sidnoList = (String) param.get("sidnoList");                     //The list of SIDNOs. (sidno1, sidno2, etc)
		String district = (String) param.get("district");                       //The district we are applying the search to.
		Boolean multipleSidnos = (Boolean) param.get("multipleSidnos");         //Are there several SIDNOs, so the results are sorted by SIDNO first?

		// Rows are selected by sesidno alone, and several SIDNOs sort in descending order here,
		// unlike the ascending sort of the student, discipline and attendance searches.
		String sql = "SELECT seschool, sejurisbegindate, sejurisenddate, " +
				"sespedentrydate, seprogexitdate, sespprogexitcode, sereevaldeclinedate " +
				"FROM specialed " +
				"WHERE sesidno in (" + quoteSidnoList(sidnoList) + ") order by ";

		//Sort by SIDNO first when there are several.
		if (multipleSidnos) {
			sql += "sesidno desc nulls last, ";
		}

		//Append ordering
		sql += "selname,sefname, semidname, serefernum desc NULLS LAST";

		try {
			ResultSet rs = dlink.executeQuery(sql);

			//Fill the header from the column names when there are results.
			Vector headerV = new Vector(1, 1);
			if (rs.first()) {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					headerV.addElement(rs.getMetaData().getColumnName(i + 1));
				}
				returnData.set_HEADER(headerV);
			}

			//Get ready for the Rows
			rs.beforeFirst();
			while (rs.next()) {
				Vector rowV = new Vector(1, 1);

				//Fill em up baby!
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String data = StringUtil.scrub(rs.getString(i + 1));

					/**
					 * Take the field value so it can be compared with the
					 * search string.
					 */
					String searchField = data;

					/**
					 * Trim the white spaces on both sides of the field value
					 * and remove any special characters that might have been
					 * used for a phone number.
					 */
					searchField = searchField.replace('(', ' ');
					searchField = searchField.replace(')', ' ');
					searchField = searchField.replaceAll("-", "");
					searchField = searchField.trim();

					//Remove that null ().
					if (data.equals("()")) {
						data = "";
					}

					rowV.addElement(data);
				}

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns the IEP records for each of the provided SIDNOs.
	 */
	private static PamsData getIEPsFromSidnos(Connection dbConn, HashMap param, secAdd sAdd) {
		PCLDataLink dlink = new PCLDataLink(dbConn);
		PamsData returnData = new PamsData();

		String sidnoList = (String) param.get("sidnoList");                     //The list of SIDNOs. (sidno1, sidno2, etc)
		String district = (String) param.get("district");                       //The district we are applying the search to.
		Boolean multipleSidnos = (Boolean) param.get("multipleSidnos");         //Are there several SIDNOs, so the results are sorted by SIDNO first?

		// typecode takes seieptypecode for 'IEP' records and seservplantype for all others.
		String sql = "SELECT specialediep.serecordtype, specialediep.serecordtype, " +
				"CASE WHEN serecordtype='IEP' THEN specialediep.seieptypecode::text ELSE specialediep.seservplantype::text END AS typecode, " +
				"specialediep.seiepteacher, specialediep.securgrade, specialediep.separsignplcdate, " +
				"specialediep.separdeciepplccode, specialediep.seplacesrvdetermcode, " +
				"(concat(btrim(personalinfo.pelastname), ', ', btrim(personalinfo.pefirstName), ' ', " +
				"btrim(personalinfo.pemiddleName), ' ', btrim(personalinfo.pegensuffix))) AS pename " +
				"FROM specialediep LEFT OUTER JOIN personalinfo ON specialediep.seiepteacher = personalinfo.pessn " +
				"WHERE specialediep.sesidno in (" + quoteSidnoList(sidnoList) + ") order by ";

		//Sort by SIDNO first when there are several.
		if (multipleSidnos) {
			sql += "specialediep.sesidno desc nulls last, ";
		}

		//Append ordering
		sql += "specialediep.separsignplcdate desc nulls last";


		try {
			ResultSet rs = dlink.executeQuery(sql);

			//Fill the header from the column names when there are results.
			Vector headerV = new Vector(1, 1);
			if (rs.first()) {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					headerV.addElement(rs.getMetaData().getColumnName(i + 1));
				}
				returnData.set_HEADER(headerV);
			}

			//Get ready for the Rows
			rs.beforeFirst();
			while (rs.next()) {
				Vector rowV = new Vector(1, 1);

				//Fill em up baby!
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String data = StringUtil.scrub(rs.getString(i + 1));

					/**
					 * Take the field value so it can be compared with the
					 * search string.
					 */
					String searchField = data;

					/**
					 * Trim the white spaces on both sides of the field value
					 * and remove any special characters that might have been
					 * used for a phone number.
					 */
					searchField = searchField.replace('(', ' ');
					searchField = searchField.replace(')', ' ');
					searchField = searchField.replaceAll("-", "");
					searchField = searchField.trim();

					//Remove that null ().
					if (data.equals("()")) {
						data = "";
					}

					rowV.addElement(data);
				}

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnData;
	}

	/**
	 * Returns the List of Services provided to the student for each of the
	 * provided SIDNOs.
	 */
	private static PamsData getServicesFromSidnos(Connection dbConn, HashMap param, secAdd sAdd) {
		PCLDataLink dlink = new PCLDataLink(dbConn);
		PamsData returnData = new PamsData();

		String sidnoList = (String) param.get("sidnoList");                     //The list of SIDNOs. (sidno1, sidno2, etc)
		String district = (String) param.get("district");                       //The district we are applying the search to.
		Boolean multipleSidnos = (Boolean) param.get("multipleSidnos");         //Are there several SIDNOs, so the results are sorted by SIDNO first?

		String sql = "SELECT specialedservices.seservicecode, specialedservices.seservprovnum, " +
				"specialedservices.seservstartdate, specialedservices.seservterminationdate, " +
				"(concat(btrim(personalinfo.pelastname), ', ', btrim(personalinfo.pefirstName), ' ', " +
				"btrim(personalinfo.pemiddleName), ' ', btrim(personalinfo.pegensuffix))) " +
				"\t\tAS pename FROM specialedservices LEFT OUTER JOIN personalinfo ON specialedservices.seservprovnum = personalinfo.pessn " +
				"WHERE specialedservices.sesidno IN (" + quoteSidnoList(sidnoList) + ") order by ";

		//Sort by SIDNO first when there are several.
		if (multipleSidnos) {
			sql += "specialedservices.sesidno desc nulls last, ";
		}

		//Append ordering
		sql += "specialedservices.seservstartdate DESC nulls last";


		try {
			ResultSet rs = dlink.executeQuery(sql);

			//Fill the header from the column names when there are results.
			Vector headerV = new Vector(1, 1);
			if (rs.first()) {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					headerV.addElement(rs.getMetaData().getColumnName(i + 1));
				}
				returnData.set_HEADER(headerV);
			}

			//Get ready for the Rows
			rs.beforeFirst();
			while (rs.next()) {
				Vector rowV = new Vector(1, 1);

				//Fill em up baby!
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					String data = StringUtil.scrub(rs.getString(i + 1));

					/**
					 * Take the field value so it can be compared with the
					 * search string.
					 */
					String searchField = data;

					/**
					 * Trim the white spaces on both sides of the field value
					 * and remove any special characters that might have been
					 * used for a phone number.
					 */
					searchField = searchField.replace('(', ' ');
					searchField = searchField.replace(')', ' ');
					searchField = searchField.replaceAll("-", "");
					searchField = searchField.trim();

					//Remove that null ().
					if (data.equals("()")) {
						data = "";
					}

					rowV.addElement(data);
				}

				returnData.addRow(rowV);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnData;
	}


	/*
	 This function returns an "as of" date based on year.
	 It fetches May 1 of that season, in 19xx for years starting with 9
	 and in 20xx otherwise.
	 */
	public static java.util.Date getAsOfDateFromYear(String year) {

		DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		java.util.Date returnDate = new java.util.Date();

		try {
			// Only the last two characters of year are kept, so "9899" gives 1999 and "2324" gives
			// 2024.
			if (year.startsWith("9")) {
				year = "19" + year.substring(2);
			} else {
				year = "20" + year.substring(2);
			}

			// The result is parsed as MM-dd-yyyy, so "2324" ends as May 1, 2024.
			year = "05-01-" + year;

			returnDate = df.parse(year);

		} catch (Exception e) {
			// A null or one character year throws inside the try, and the current date is returned
			// instead.
			e.printStackTrace();
		}

		return returnDate;
	}
}
