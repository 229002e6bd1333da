/*
 * Builds a per-student special education listing for one district from the specialed table, adding
 * enrollment data from stu0001 and evaluation history. buildData passes the request map to
 * buildTableData only when it asks for a list. buildTableData first reads the filters and
 * visibility flags from the map. It then runs the main specialed query and, for each student, a
 * stu0001 lookup and several PCLseMisc checks that decide whether the student becomes a row.
 * getSidnos supplies the set of student IDs enrolled in the year, which fills the Y/N column, and
 * any exception is logged under the get_Class() name.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

public class seCompleteSpedDataLogic {

	/**
	 * Only the presence of the "buildList" key is checked, not its value; without it the caller
	 * gets a new PamsData with no header and no rows.
	 */
	public static PamsData buildData(
			Connection con,
			HashMap hMap,
			secAdd sAdd) {

		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		if (hMap.containsKey("buildList"))
			result = buildTableData(dlink, hMap, sAdd);

		return result;
	}

	/**
	 * Is a debugging outputs requested?
	 */
	private static boolean getDebug() {

		boolean result = false;

		return result;
	}

	/**
	 * The eleven header names must stay in the same order as the values added to each row below,
	 * since rows are positional.
	 */
	private static PamsData buildTableData(
			PCLDataLink dlink,
			HashMap hMap,
			secAdd sAdd) {

		PamsData result = new PamsData();

		// Set result PamsData header
		Vector header = new Vector();
		header.addElement("studentName");
		header.addElement("stbdate");
		header.addElement("seprimeexception");
		header.addElement("sidno");
		header.addElement("ststateid");
		header.addElement("stschool");
		header.addElement("sm");
		header.addElement("sterm");
		header.addElement("sr");
		header.addElement("exitDate");
		header.addElement("reason");
		result.set_HEADER(header);

		String _EMPTY = "''";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date asOfDateD;

		String gradeList = "";
		String asOfDateOptionS;
		String asOfDateS;
		String exceptionCodes = "";
		String serviceCodes = "";
		String serviceProviderList = _EMPTY;
		Vector informationV = new Vector();
		int storedCount = 0;
		boolean CanSeeSSN = false;
		String testCanSeeSSN = StringUtil.scrub((String) hMap
				.get("CanSeeSSN"));
		// A flag counts as true only when its scrubbed value starts with lowercase "t", so "true"
		// enables it but "True" or "yes" do not; the SASID flag below follows the same rule.
		if (testCanSeeSSN.startsWith("t")) {
			CanSeeSSN = true;
		}

		String year;
		// The fallback to the session year applies only when reading the value throws, for example
		// a ClassCastException when the map holds a non-String.
		try {
			year = StringUtil.scrub((String) hMap.get("year"));
		} catch (Exception ex) {
			year = sAdd.getCurrentYear();
		}

		String district;
		try {
			district = StringUtil.scrub((String) hMap.get("district"));
		} catch (Exception ex) {
			district = sAdd.getDistrict();
		}

		Vector schV = new Vector();
		String schoolList;
		String test;
		try {
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String) hMap
					.get("school")));
			test = StringUtil.scrub((String) hMap.get("school"));
			// If "700" appears anywhere in the formatted list, the raw value is cleared, schV
			// stays empty and the school check later accepts every student.
			if (schoolList.contains("700")) {
				schoolList = _EMPTY;
				test = "";

			}
			// The condition reduces to a non-empty value; for example "12,34" gives schV entries
			// "12" and "34", each scrubbed.
			if (test.contains(",") || !test.equals("")) {
				String test2[] = test.split(",");
				for (int i = 0; i < test2.length; i++) {
					schV.addElement(StringUtil.scrub(test2[i]));
				}
			}

		} catch (Exception ex) {
			schoolList = _EMPTY;
		}

		try {
			// A non-Date value throws and lands in the catch, while a missing key yields null and
			// is handled just after; both fall back to the current date.
			asOfDateD = (Date) hMap.get("asofDate");
		} catch (Exception ex) {
			asOfDateD = new Date();
		}

		if (asOfDateD == null) {
			asOfDateD = new Date();
		}

		// The yyyy-MM-dd text is compared as a string literal against date columns in the SQL
		// built below.
		asOfDateS = sdf.format(asOfDateD);

		try {
			exceptionCodes = StringUtil.scrub((String) hMap.get("exceptionality"));
		} catch (Exception ex) {
			exceptionCodes = "";
		}

		String exceptionCodesTest2[];
		Vector exceptV = new Vector();
		// An empty exceptionality value leaves exceptV empty, which later lets every primary code
		// through.
		if (exceptionCodes.contains(",") || !exceptionCodes.equals("")) {
			exceptionCodesTest2 = exceptionCodes.split(",");
			for (int i = 0; i < exceptionCodesTest2.length; i++) {
				exceptV.addElement(StringUtil.scrub(exceptionCodesTest2[i]));
			}
		}

		boolean CanSeeSASID = false;
		String testCanSeeSASID = StringUtil.scrub((String) hMap
				.get("CanSeeSASID"));
		if (testCanSeeSASID.startsWith("t")) {
			CanSeeSASID = true;
		}

		PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());

		boolean exclude24And99 = seMiscUtil.getBooleanParameter("exclude24And99", hMap);
		boolean excludeInactiveStu = seMiscUtil.getBooleanParameter("excludeInactiveStu", hMap);
		try {
			String query;

			asOfDateOptionS = "";
			// An enrollment row qualifies when its entry date is absent or on or before the as-of
			// date, and its leave date is absent or on or after it.
			if (!asOfDateS.equals("")) {
				asOfDateOptionS = "AND ( ((stedate is null OR stedate<='" + asOfDateS + "') AND stldate is null) OR " +
						"((stedate is null OR stedate<='" + asOfDateS + "') and " +
						"(stldate >= '" + asOfDateS + "' AND stldate is not null)) ) ";
			}

			// Keep only students whose program and jurisdiction have not ended before the as-of date
			String exceptpick = "";
			if (excludeInactiveStu) {
				exceptpick += " AND (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS + "') " +
						"AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "') ";
			}

			// DISTINCT ON keeps one row per name and sidno combination. Because the ORDER BY ends
			// in sejurisbegindate, the row kept is the one with the earliest jurisdiction begin
			// date.
			query = "SELECT distinct on (selname, sefname, semidname, sesidno)  " +
					" selname, sefname, semidname, sesuffix, secbdate, sestateidnum, seextendedprimeexcept, seservtermdate, seservtermcode, seprogexitdate, sespprogexitcode, sesidno, seschool, securhomebasesch, seservstartdate, seservtermdate, sesupservstartdate1, sesupservtermdate1, sesupservstartdate2, sesupservtermdate2, sesupservstartdate3, sesupservtermdate3, sesupservstartdate4, sesupservtermdate4, sesupservstartdate5, sesupservtermdate5, sesupservstartdate6, sesupservtermdate6, seevaltypecode, seieptypecode " +
					"FROM specialed  " +
					"WHERE sedatabase = 'CURRENT'" + exceptpick +
					" AND sedistrict = ?" +
					" ORDER BY selname, " +
					"sefname, semidname, sesidno, sejurisbegindate";

			if (getDebug()) {
				System.out.println("query = " + query);
			}

			// A scrollable result set is needed so that first() can test for rows and
			// beforeFirst() can rewind before the loop.
			PreparedStatement ps = dlink.getConnection().prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			ResultSet rs = ps.executeQuery();
			if (rs.first()) {
				    // The enrolled-ID set is fetched once, and only when the main query returned
				    // at least one student.
				    TreeSet stuMasts = getSidnos(dlink, year, district, sAdd);
					// get special ed eval history
					String query2 = "SELECT * FROM specialedeval " +
							"WHERE sesidno = ? and secomprptdisspvdate is not null " +
							"ORDER BY secomprptdisspvdate DESC";

					// first() has already moved onto row one, so the cursor is rewound; otherwise
					// the loop would skip the first student.
					rs.beforeFirst();
					while (rs.next()) {
						boolean outOfRange = false;
						String nameS = StringUtil.scrub(rs.getString("selname")) + ", " +
								StringUtil.scrub(rs.getString("sefname")) + " " +
								StringUtil.scrub(rs.getString("semidname"));

						String sidnoS = StringUtil.scrub(rs.getString("sesidno"));

						if (getDebug()) System.out.println(nameS + " :: " + sidnoS);

						// This specialed school is only a default. It is replaced by the stu0001
						// school whenever an enrollment row matches the as-of window.
						String schoolS = seMiscUtil.removedistrict(StringUtil.scrub(rs.getString("seschool")), district);

						String stuQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate, ststateid FROM stu0001 " +
								"WHERE stsidno = ? AND styear = ? "
								+ "AND stdistrict = ? " + asOfDateOptionS +
								" ORDER BY stldate";

						PreparedStatement stuPs = dlink.getConnection().prepareStatement(stuQuery,
								ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						stuPs.setString(1, sidnoS);
						stuPs.setString(2, year);
						stuPs.setString(3, district);
						ResultSet stuRS = stuPs.executeQuery();
						String sasid = "";

						// Rows are ordered by stldate, so the last row supplies the school and
						// state ID.
						if (stuRS.last()) {
							schoolS = StringUtil.scrub(stuRS.getString("stschool"));
							sasid = StringUtil.scrub(stuRS.getString("ststateid"));
						}
						stuRS.close();
						stuPs.close();

						if (!CanSeeSASID) {
							sasid = "";
						}

						boolean schSelected = false;
						// With no schools selected every student passes; otherwise schoolS must
						// equal one selected code exactly.
						if (schV.size() >= 1) {
							for (int i = 0; i < schV.size(); i++) {
								if (StringUtil.scrub((String) schV.get(i)).equals(schoolS)) {
									schSelected = true;
									break;
								}
							}
						} else {
							schSelected = true;
						}

						if (!schSelected) {
							continue;
						}

						// Element 1 of the evaluation vector holds the primary exceptionality
						// code. The service exceptionality text is derived from it before the code
						// is padded.
						Vector evalV = seMiscUtil.getEvalHistoryInfo(sidnoS, query2, asOfDateD, asOfDateS, dlink.getConnection());
						String prime = StringUtil.scrub((String) evalV.get(1));
						String exceptsS = StringUtil.scrub(seMiscUtil.getSerExcept(prime));

						// The code is normalized to two characters: "123" becomes "12", "5"
						// becomes "05", and a two-character code or an empty one is left
						// unchanged.
						if (prime.length() > 2) {
							prime = prime.substring(0, 2);
						} else if (prime.length() == 1) {
							prime = "0" + prime.substring(0, 1);
						}
						if (exclude24And99 && (prime.equals("24") || prime.equals("99"))) {
							outOfRange = true;
							continue;
						}
						boolean display = false;
						// A student is displayed when the normalized code equals any requested
						// code, or when no codes were requested.
						for (int k = 0; k < exceptV.size(); k++) {
							if (StringUtil.scrub((String) exceptV.get(k)).equals(prime)) {
								display = true;
								break;
							}
						}

						if (exceptV.size() == 0) {
							display = true;
						}

						if (display) {
							// Inactive filtering also asks outOfRangeVectors to judge the
							// evaluation, IEP and service histories as of the same date, and skips
							// the student when it reports out of range.
							if (excludeInactiveStu) {
								Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asOfDateD, dlink.getConnection());

								Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asOfDateD, asOfDateS, dlink.getConnection());

								outOfRange = seMiscUtil.outOfRangeVectors(evalV, iepV, servV);
								if (outOfRange) continue;
							}

							String DOBS = StringUtil.scrub(rs.getString("secbdate"));

							// The sesidno is trimmed and looked up in the getSidnos set, giving
							// "Y" when found and "N" when not found or null.
							String target = rs.getString("sesidno");
							String stumastS = "N";
							if (target != null) {
								target = target.trim();
								if (stuMasts.contains(target)) {
									stumastS = "Y";
								} else {
									stumastS = "N";
								}
							} else {
								stumastS = "N";
							}
							String stdateS = StringUtil.scrub(rs.getString("seservtermdate"));
							String streasonS = StringUtil.scrub(rs.getString("seservtermcode"));
							String exitdateS = StringUtil.scrub(rs.getString("seprogexitdate"));
							String exitreasonS = StringUtil.scrub(rs.getString("sespprogexitcode"));

							if (!outOfRange) {
								// The value order here must match the header order set at the top.
								Vector rowV = new Vector(1, 1);
								rowV.addElement(nameS);
								rowV.addElement(DOBS);
								rowV.addElement(exceptsS);
								rowV.addElement(sidnoS);
								rowV.addElement(sasid);
								rowV.addElement(schoolS);
								rowV.addElement(stumastS);
								rowV.addElement(stdateS);
								rowV.addElement(streasonS);
								rowV.addElement(exitdateS);
								rowV.addElement(exitreasonS);

								result.addRow(rowV);
							}
						}
					} // End of while through rs
			} // End of rs.first();
		} catch (Exception e) {
			// After a failure the rows added so far are still returned, so a partial table is
			// possible.
			miscLogFile.logStackTrace(sAdd.getUserName(), get_Class()
							+ ".buildTableData(): ", e.getMessage(),
					e.getStackTrace());
		}

		return result;
	} // End of buildTableData

    /**
     * Collects distinct stu0001 IDs for the given year and district that also have a CURRENT
     * specialed record in the same district. On error it logs the failure and returns whatever was
     * gathered, possibly an empty set.
     */
    private static TreeSet getSidnos(PCLDataLink dlink, String year, String district, secAdd sAdd) {

        // get a list of sidno's in the stu0001 table for this district and year
        String squery = "SELECT distinct stsidno from stu0001, specialed  where sesidno=stsidno and styear= ? AND stdistrict = ? AND sedistrict = stdistrict AND sedatabase = 'CURRENT'";

        TreeSet stuMasts = new TreeSet();

        try {
            PreparedStatement ps = dlink.getConnection().prepareStatement(squery,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, year);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();

            // first() is used only to test for rows, and beforeFirst() rewinds so the loop reads
            // every ID.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    stuMasts.add(StringUtil.scrub(rs.getString("stsidno")));
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sAdd.getUserName(), get_Class() + ".getSidnos(): ", e.getMessage(), e.getStackTrace());
        }
        return stuMasts;
    }


	/**
	 * Supplies the class-name prefix for log entries, such as
	 * "seCompleteSpedDataLogic.getSidnos(): ".
	 */
	private static String get_Class() {
		return "seCompleteSpedDataLogic";
	}

	
	private static void idc() {
	}	
	
}
