/*
 * Builds a township/range report over student rows for one year and district, and returns it as a
 * PamsData table. getList reads optional filters from the parameter map and falls back to the
 * session's year and district. The summary flag picks between two outputs. One is a small table
 * counting students per township-range pair. The other is a per-student listing whose header is
 * taken from the result set columns, plus a derived "tr" column. Both paths build the same WHERE
 * clause from the flags, so a change to one filter has to be copied to the other.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class stTownshipRangeRpt {

	/**
	 * Returns either the summary table or the detail table; failures are printed or swallowed, so
	 * a failed query yields an empty or partly filled table rather than an exception.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {

		PamsData pd = null;
		try {
			// Removes the "dlink" entry from the caller's own map before the other keys are read.
			param.remove("dlink");
		} catch (Exception e) {
		}

		boolean useNewAddress = false;

		try {
			// A missing key makes the unboxing cast throw a NullPointerException, which the catch
			// turns into false; the same holds for every flag below.
			useNewAddress = (Boolean) param.get("useNewAddress");
		} catch (Exception e) {
			useNewAddress = false;
		}

		// Sentinel for "no filter": a school or grade list equal to this literal adds no IN
		// clause.
		String _EMPTY = "''";

		pd = new PamsData();
		String tr = "";
		PCLDataLink dlink = new PCLDataLink(con);
		isSped is = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String year = null;
		String district = null;
		String schoolList = null;
		String gradeList = null;

		Date asofDate = null;
		boolean sevleven = false;
		boolean sevten = false;
		boolean eightleven = false;
		boolean eightten = false;
		boolean od = false;
		boolean summary = false;

		try {
			// A missing key makes toString throw, so the year and district fall back to the
			// session values.
			year = param.get("year").toString();
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}

		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = sa.getDistrict();
		}

		try {
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			schoolList = _EMPTY;
		}

		try {
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		} catch (Exception e) {
			gradeList = _EMPTY;
		}

		try {
			asofDate = (Date) param.get("asofdate");
		} catch (Exception e) {
			asofDate = new Date();
		}
		// A missing "asofdate" key casts null without throwing, so this check is what applies
		// today's date in that case.
		if (asofDate == null) {
			asofDate = new Date();
		}

		try {
			sevleven = (Boolean) param.get("seveneleven");
		} catch (Exception e) {
			sevleven = false;
		}

		try {
			sevten = (Boolean) param.get("sevenTen");
		} catch (Exception e) {
			sevten = false;
		}

		try {
			eightten = (Boolean) param.get("eightten");
		} catch (Exception e) {
			eightten = false;
		}

		try {
			eightleven = (Boolean) param.get("eighteleven");
		} catch (Exception e) {
			eightleven = false;
		}

		try {
			od = (Boolean) param.get("od");
		} catch (Exception e) {
			od = false;
		}

		try {
			summary = (Boolean) param.get("summary");
		} catch (Exception e) {
			summary = false;
		}

		// The summary path returns early and never reaches the detail query below.
		if (summary) {
			PamsData summaryPD = new PamsData();
			summaryPD.get_HEADER().addElement("summary");
			summaryPD.get_HEADER().addElement("totals");
			PamsBucket bucket = new PamsBucket();

			try {
				// Enrollment window: the student has entered on or before the as-of date and has
				// not left by it (leave date strictly after it, or null).
				String query = "select strange, sttownship from stu0001  where styear ='";
				query += year.replace("'", "''") + "' and stdistrict = '" + district.replace("'", "''") + "' ";

				if (!schoolList.equals(_EMPTY)) {
					query += "and stschool in (" + schoolList + ") ";
				}
				query += " and (stldate > '" + sdf.format(asofDate) + "' or stldate is null) and";
				query += "(stedate <= '" + sdf.format(asofDate) + "' or stedate is null)";
				if (!gradeList.equals(_EMPTY)) {
					query += " and stgrade in (" + gradeList + ") ";
				}

				boolean testFlag = false;
				// Opens one parenthesised OR group over range values, and the first matching flag
				// supplies the leading "and (". For example, sevten plus eightleven gives "and
				// (strange = '10' or strange = '11'".
				if (sevten || eightten) {
					query += " and (strange = '10' ";
					testFlag = true;
				}
				if ((sevleven || eightleven) && testFlag) {
					query += " or strange = '11' ";
				}
				if ((sevleven || eightleven) && !testFlag) {
					query += " and (strange = '11' ";
					testFlag = true;
				}
				if (od && testFlag) {
					query += " or strange = 'D' ";
				}
				if (od && !testFlag) {
					query += " and (strange = 'D' ";
				}

				testFlag = false;
				// Each township clause starts with ")" to close the range group. Any flag that
				// opens a township group has already opened a range group, so the parentheses
				// balance. Ranges and townships are filtered separately, so choosing 7-10 and 8-11
				// also admits 7-11 and 8-10.
				if (sevten || sevleven) {
					query += ") and (sttownship = '7' ";
					testFlag = true;
				}
				if ((eightten || eightleven) && testFlag) {
					query += " or sttownship = '8' ";
				}
				if ((eightten || eightleven) && !testFlag) {
					query += ") and (sttownship = '8' ";
					testFlag = true;
				}
				if (od && testFlag) {
					query += " or sttownship = 'O' ";
				}
				if (od && !testFlag) {
					query += ") and (sttownship = 'O' ";
				}
				// Closes the township group; with no flags set, no group was opened and nothing is
				// added.
				if (sevten || sevleven || eightten || eightleven || od) {
					query += ")";
				}

				ResultSet rs = dlink.executeQuery(query);
				while (rs.next()) {
					String range = StringUtil.scrub(rs.getString("strange"));
					String township = StringUtil.scrub(rs.getString("sttownship"));

					// Counts students per "township-range" key, for example "7-10"; two empty
					// values give the key "-".
					bucket.add(township + "-" + range);
				}

				HashMap bucketMap = bucket.getMainHashMap();
				Iterator itr = bucketMap.keySet().iterator();
				while (itr.hasNext()) {
					Vector rowV = new Vector(1, 1);
					String key = (String) itr.next();
					int count = bucket.getCount(key);
					// the leading digit is a sort prefix, stripped after sorting
					if (key.equals("-")) {
						rowV.addElement("0m000516");
						rowV.addElement(count);
						summaryPD.addRow(rowV);
						continue;
					}
					// The key for township O with range D gets its own label with prefix 3.
					if (key.equals("O-D")) {
						rowV.addElement("3m000517");
						rowV.addElement(count);
						summaryPD.addRow(rowV);
						continue;
					}

					// The -1 limit keeps trailing empty strings, so a key such as "7-" still
					// yields two elements.
					String[] title = key.split("-", -1);
					rowV.addElement("2m000518" + title[0] + ":" + title[1]);
					rowV.addElement(count);
					summaryPD.addRow(rowV);
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sorting on the labelled column orders rows by the prefix digit (0, then 2, then 3).
			// The loop then drops that first character and rewrites each row in place.
			summaryPD.sortData(0);
			for (int a = 0; a < summaryPD.get_ROWS().size(); a++) {
				Vector rowV = (Vector) summaryPD.get_ROWS().elementAt(a);

				String data = (String) rowV.elementAt(0);
				int count = (Integer) rowV.elementAt(1);
				data = data.substring(1, data.length());
				rowV.clear();
				rowV.addElement(data);
				rowV.addElement(count);
			}
			return summaryPD;
		}

		// The detail query selects either the address id column or the street and city columns,
		// depending on useNewAddress.
		String query = "Select  stsidno, stlname||','||stfname||','||COALESCE(stmidname,'') as name, ";

		if (useNewAddress) {
			query += "staddressaduuid, ";
		} else {
			query += "staddress1, stcity, ";
		}

		query += "stgrade, sttownship, strange from stu0001 where styear ='";
		query += year.replace("'", "''") + "' and stdistrict = '" + district.replace("'", "''") + "' ";
		if (!schoolList.equals(_EMPTY)) {
			query += "and stschool in (" + schoolList + ") ";
		}
		query += " and (stldate > '" + sdf.format(asofDate) + "' or stldate is null) and";
		query += "(stedate <= '" + sdf.format(asofDate) + "' or stedate is null)";
		if (!gradeList.equals(_EMPTY)) {
			query += " and stgrade in (" + gradeList + ") ";
		}

		boolean testFlag = false;
		if (sevten || eightten) {
			query += " and (strange = '10' ";
			testFlag = true;
		}
		if ((sevleven || eightleven) && testFlag) {
			query += " or strange = '11' ";
		}
		if ((sevleven || eightleven) && !testFlag) {
			query += " and (strange = '11' ";
			testFlag = true;
		}
		if (od && testFlag) {
			query += " or strange = 'D' ";
		}
		if (od && !testFlag) {
			query += " and (strange = 'D' ";
		}

		testFlag = false;
		if (sevten || sevleven) {
			query += ") and (sttownship = '7' ";
			testFlag = true;
		}
		if ((eightten || eightleven) && testFlag) {
			query += " or sttownship = '8' ";
		}
		if ((eightten || eightleven) && !testFlag) {
			query += ") and (sttownship = '8' ";
			testFlag = true;
		}
		if (od && testFlag) {
			query += " or sttownship = 'O' ";
		}
		if (od && !testFlag) {
			query += ") and (sttownship = 'O' ";
		}
		if (sevten || sevleven || eightten || eightleven || od) {
			query += ")";
		}
		// Rows come back grouped by grade, then by the concatenated name, with stsidno breaking
		// ties.
		query += " order by stgrade, name,  stsidno";

		try {

			ResultSet rs = null;
			try {
				rs = dlink.executeQuery(query, false);
				// last() checks that there is at least one row before the header is built, and
				// beforeFirst() rewinds so the row loop starts at the first row.
				if (rs.last()) {
					Vector headerV = new Vector(1, 1);
					for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
						String col = rs.getMetaData().getColumnName(a);
						col = col == null ? "" : col.trim();

						if (useNewAddress && col.equals("staddressaduuid")) {
							// the address id column expands to the mail address columns
							Vector maddressV = getAddressData.getMailAddressVector();
							for (int am = 0; am < maddressV.size(); am++) {
								headerV.addElement(maddressV.elementAt(am));
							}
						} else {
							headerV.addElement(col);
						}
					}
					// The derived township+range column is always last in the header and in each
					// row.
					headerV.addElement("tr");
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					while (rs.next()) {
						Vector v = new Vector();
						for (int i = 0; i < numCol; i++) {
							String col = StringUtil.scrub(rs.getMetaData().getColumnName(i + 1));
							if (col.equals("staddressaduuid")) {
								// The single id column is replaced in the row by the fetched mail
								// address values, which line up with the mail address header
								// columns added above.
								Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);
								for (int ia = 0; ia < mailDataV.size(); ia++) {
									v.addElement(mailDataV.elementAt(ia));
								}
							} else {
								String st = rs.getString(i + 1);
								st = st == null ? "" : st.trim();
								v.add(st);
							}
						}

						String towns = StringUtil.scrub(rs.getString("sttownship"));
						String range = StringUtil.scrub(rs.getString("strange"));

						// Joins the unscrubbed township and range values, for example "7" and "10"
						// give "710". If either scrubbed value is empty, the column reads "None
						// Listed".
						if (!towns.equals("") && !range.equals("")) {
							tr = rs.getString("sttownship") + rs.getString("strange");
						} else {
							tr = "None Listed";
						}
						v.add(tr);
						pd.addRow(v);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			rs.close();
		} catch (Exception e) {
		}

		return pd;
	}

}
