/*
 * Reads a student's discipline records from the discipline table and returns them as PamsData
 * tables with a header vector and row vectors. getHistory lists every non-imported record for one
 * district and student within a school year, derived from a four-character year code, and adds
 * code descriptions looked up through manReader. getReferralDetailData returns one record with all
 * its selected columns, followed by derived fields such as formatted time, expulsion markers and
 * SIS action, incident and weapon descriptions. Those descriptions come from code vectors built by
 * BuildCodeVector and searched by FindCodeDescriptionFromVector. Query failures are logged or
 * printed, and whatever was gathered so far is still returned.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Vector;

public class diStuHistLogic {
	/**
	 * Builds the history table for one student. Each row holds 32 values in the same order as the
	 * header names, so adding or moving a column means changing both lists together.
	 */
	public PamsData getHistory(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		String _DISTRICT = "";
		String _SCHOOL = "";
		String _YEAR = "";
		String _SIDNO = "";
		boolean mobile = false;

		try {
			// A missing parameter makes get return null, and toString then throws; the catch
			// leaves the value as an empty string.
			_DISTRICT = StringUtil.scrub(param.get("district").toString());
		} catch (Exception e) {
		}
		try {
			_SCHOOL = StringUtil.scrub(param.get("school").toString());
		} catch (Exception e) {
		}
		try {
			_YEAR = StringUtil.scrub(param.get("year").toString());
		} catch (Exception e) {
			// When no year is passed, the current year from the security object is used instead.
			_YEAR = sa.getCurrentYear();
		}
		try {
			_SIDNO = StringUtil.scrub(param.get("sidno").toString());
		} catch (Exception e) {
		}
		try {
			// A null value fails on unboxing and a non-Boolean value fails on the cast; either way
			// mobile falls back to false.
			mobile = (Boolean) param.get("mobile");
		} catch (Exception e) {
			mobile = false;
		}

		// The year code packs two two-digit years, so "1112" gives the range 2011-07-01 to
		// 2012-06-30. A year shorter than four characters throws here, outside any try block, so
		// the exception reaches the caller.
		String _STARTDATE = "20" + _YEAR.substring(0, 2) + "-07-01";
		String _ENDDATE = "20" + _YEAR.substring(2, 4) + "-06-30";
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("type");
		headerV.add("dirdate");
		headerV.add("diref");
		headerV.add("dischool");
		headerV.add("dibus");
		headerV.add("dilocaiton");
		headerV.add("diicode1");
		headerV.add("diicode2");
		headerV.add("diicode3");
		headerV.add("diicode4");
		headerV.add("diicdesc1");
		headerV.add("diicdesc2");
		headerV.add("diicdesc3");
		headerV.add("diicdesc4");
		headerV.add("direason");
		headerV.add("diact1date");
		headerV.add("diadact1");
		headerV.add("diadact2");
		headerV.add("diadact3");
		headerV.add("diadact4");
		headerV.add("diaddesc1");
		headerV.add("diaddesc2");
		headerV.add("diaddesc3");
		headerV.add("diaddesc4");
		headerV.add("diaction");
		headerV.add("conference");
		headerV.add("dipoints");
		headerV.add("diwtype");
		headerV.add("diowtype");
		headerV.add("diwdescr");
		headerV.add("diowdescr");
		headerV.add("recnum");
		Vector rowV = new Vector();

		manReader mri = new manReader(sa, dlink);
		manReader manualLoader = new manReader();
		Vector manAdmin = new Vector(1, 1);
		Vector manBus = new Vector(1, 1);

		String bindex = "bus_admin_actions";
		String index = "admin_actions";
		// Years from 1112 upward switch to the action code lists with the 2011 suffix; for example
		// "1213" uses "admin_actions2011", while "1011" or a non-numeric year keeps
		// "admin_actions".
		try {
			int yearInt = Integer.parseInt(StringUtil.scrub(_YEAR));
			if (yearInt >= 1112 && yearInt < 9999) {
				bindex = bindex + "2011";
				index = index + "2011";
			}
		} catch (Exception e) {
		}

		manAdmin = manualLoader.getVector(index);
		manBus = manualLoader.getVector(bindex);

		String sql = "SELECT * FROM discipline WHERE didistrict = ? "
				+ "AND disidno = ? AND " + "dirdate >= ? "
				+ "AND dirdate <= ? AND diisimport IS NOT TRUE ";
		// Non-mobile callers get records ordered by reference number and then newest date first.
		// Mobile callers get reference numbers in descending order.
		if (!mobile)
			sql += "ORDER BY direfno,dirdate desc";
		else
			sql += "ORDER BY direfno desc";
		try {
			// The statement uses a scrollable result set because the loop below calls first() and
			// beforeFirst().
			PreparedStatement ps = con.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, _DISTRICT);
			ps.setString(2, _SIDNO);
			ps.setString(3, _STARTDATE);
			ps.setString(4, _ENDDATE);
			ResultSet rs = ps.executeQuery();
			// first() checks whether any row exists, and beforeFirst() rewinds so that the while
			// loop also reads that first row.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					Vector tmp = new Vector();

					String type = "";
					String taCode1 = StringUtil.scrub(rs
							.getString("ditacode1"));
					String taCode2 = StringUtil.scrub(rs
							.getString("ditacode2"));
					String taCode3 = StringUtil.scrub(rs
							.getString("ditacode3"));
					String taCode4 = StringUtil.scrub(rs
							.getString("ditacode4"));
					String adCode1 = StringUtil.scrub(rs
							.getString("diadact1"));
					String adCode2 = StringUtil.scrub(rs
							.getString("diadact2"));
					String adCode3 = StringUtil.scrub(rs
							.getString("diadact3"));
					String adCode4 = StringUtil.scrub(rs
							.getString("diadact4"));
					// A record is typed "MA" when any of the four ditacode columns is "06" or any
					// of the four administrative action codes is non-empty; otherwise it is "MI".
					if ((taCode1.equals("06") && !taCode1.equals("")
							|| (taCode2.equals("06") && !taCode2.equals("")
									|| (taCode3.equals("06") && !taCode3
											.equals(""))
									|| (taCode4.equals("06") && !taCode4
											.equals("")) || (!adCode1
										.equals("")
										|| !adCode2.equals("") || !adCode3
											.equals("")) || !adCode4.equals("")))) {
						type = "MA";
					} else {
						type = "MI";
					}
					tmp.add(type);
					String bus = StringUtil.scrub(rs.getString("dibus"));
					// Only an exact "Y" marks a bus record; any other value becomes empty. This
					// flag later picks the bus code lists.
					bus = (bus.equals("Y")) ? "Y" : "";
					tmp.add(StringUtil.formatDate(rs.getString("dirdate")));
					String temp = StringUtil.scrub(rs.getString("direfno"));
					// In non-mobile mode the reference number is stored as an int. A non-numeric
					// value throws, which ends the loop, and only the rows already collected are
					// returned.
					if (!mobile) {
						int refno = Integer.parseInt(temp);
						tmp.add(refno);
					} else {
						tmp.add(temp);
					}

					String diisimport = StringUtil.scrub(rs
							.getString("diisimport"));
					if (diisimport.equalsIgnoreCase("t")) {
						String disitecode = StringUtil.scrub(rs
								.getString("disitecode"));
						if (disitecode.equals("") && disitecode == null) {
							tmp.add(StringUtil.scrub(rs.getString("dischool")));
						} else {
							tmp.add(disitecode);
						}
					} else {
						tmp.add(StringUtil.scrub(rs.getString("dischool")));
					}

					tmp.add(bus);
					tmp.add(StringUtil.scrub(rs.getString("dilocate")));
					tmp.add(StringUtil.scrub(rs.getString("diicode1")));
					tmp.add(StringUtil.scrub(rs.getString("diicode2")));
					tmp.add(StringUtil.scrub(rs.getString("diicode3")));
					tmp.add(StringUtil.scrub(rs.getString("diicode4")));
					tmp.add(StringUtil.scrub(rs.getString("diicdesc1")));
					tmp.add(StringUtil.scrub(rs.getString("diicdesc2")));
					tmp.add(StringUtil.scrub(rs.getString("diicdesc3")));
					tmp.add(StringUtil.scrub(rs.getString("diicdesc4")));
					// The reason column is the description of the first incident code, taken from
					// the bus list or the regular incident list.
					if (bus.equals("Y")) {
						String code = StringUtil.scrub(mri.getDescription(
								"bus_incident_code",
								StringUtil.scrub(rs.getString("diicode1"))));
						tmp.add(code);
					} else {
						String code = StringUtil.scrub(mri.getDescription(
								"incident_code",
								StringUtil.scrub(rs.getString("diicode1"))));
						tmp.add(code);
					}
					tmp.add(StringUtil.formatDate(rs.getString("diact1date")));
					tmp.add(StringUtil.scrub(rs.getString("diadact1")));
					tmp.add(StringUtil.scrub(rs.getString("diadact2")));
					tmp.add(StringUtil.scrub(rs.getString("diadact3")));
					tmp.add(StringUtil.scrub(rs.getString("diadact4")));
					tmp.add(StringUtil.scrub(rs.getString("diaddesc1")));
					tmp.add(StringUtil.scrub(rs.getString("diaddesc2")));
					tmp.add(StringUtil.scrub(rs.getString("diaddesc3")));
					tmp.add(StringUtil.scrub(rs.getString("diaddesc4")));
					// The action column describes the first administrative action, using the
					// year-dependent list names chosen above.
					if (bus.equals("Y")) {
						String code = StringUtil.scrub(mri.getDescription(
								bindex,
								StringUtil.scrub(rs.getString("diadact1"))));
						tmp.add(code);
					} else {
						String code = StringUtil.scrub(mri.getDescription(
								index,
								StringUtil.scrub(rs.getString("diadact1"))));
						tmp.add(code);
					}

					// The conference column is always filled with an empty string.
					tmp.add("");
					tmp.add(StringUtil.scrub(rs.getString("dipoints")));
					tmp.add(StringUtil.scrub(rs.getString("diwtype")));
					tmp.add(StringUtil.scrub(rs.getString("diowtype")));

					String code = StringUtil.scrub(mri.getDescription(
							"weapons_type",
							StringUtil.scrub(rs.getString("diwtype"))));
					// Drops everything up to and including the first space, so "X1 Some text"
					// becomes "Some text". If there is no space, indexOf returns -1 and the whole
					// string is kept.
					tmp.add(code.substring(code.indexOf(" ") + 1));
					String code1 = StringUtil.scrub(mri.getDescription(
							"dioweapontype",
							StringUtil.scrub(rs.getString("diowtype"))));
					tmp.add(code1.substring(code1.indexOf(" ") + 1));
					tmp.add(StringUtil.scrub(rs.getString("recnum")));
					rowV.add(tmp);
				}
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			// Any failure in the query or in row building is logged under the user's name. The
			// header and the rows gathered so far are still returned.
			miscLogFile.logStackTrace(sa.getUserName(), "diStuHistLogic", "",
					e.getStackTrace());
		}
		pd.set_HEADER(headerV);
		pd.set_ROWS(rowV);
		return pd;
	}

	/**
	 * Returns a single-row table for the record with the given recnum, student and district. If no
	 * record matches, the one row is an empty vector.
	 */
	public PamsData getReferralDetailData(Connection con, HashMap param,
			secAdd sa) {
		PamsData record = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		String _DISTRICT = "";
		String _SCHOOL = "";
		String _YEAR = "";
		String _SIDNO = "";
		String _RECNUM = "";

		Vector Heading = new Vector();
		Vector FieldValues = new Vector();
		Vector Data = new Vector();

		// Get the data from the Passed in Hash Map
		try {
			_DISTRICT = StringUtil.scrub(param.get("district").toString());
		} catch (Exception e) {
		}
		try {
			_SCHOOL = StringUtil.scrub(param.get("school").toString());
		} catch (Exception e) {
		}
		try {
			_YEAR = StringUtil.scrub(param.get("year").toString());
		} catch (Exception e) {
			_YEAR = sa.getCurrentYear();
		}
		try {
			_SIDNO = StringUtil.scrub(param.get("sidno").toString());
		} catch (Exception e) {
		}
		try {
			_RECNUM = StringUtil.scrub(param.get("recnum").toString());
		} catch (Exception e) {
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The three code lists are loaded before the query. If any of them cannot be built, it
			// is empty and the matching description comes out empty.
			Vector SisIncidentV = BuildCodeVector(dlink, sa, "disisincident");
			Vector SisActionV = BuildCodeVector(dlink, sa, "disisaction");
			Vector WeaponTypeV = BuildCodeVector(dlink, sa, "diwtype");

			String popupQuery = "SELECT recnum, direfno, direpbylname, direpbyfname, dibus, direpbycode, direpbystaffid, diroom, dirdate, dirtime, dilocate, diicode1,"
					+ "diicode2,diicode3,diicode4,diicdesc1,diicdesc2,diicdesc3,diicdesc4, dipoints, dicredits, "
					+ "distaffid, ditacode1, ditcondate, ditcontype, diteadate, diadact1,"
					+ "diadact2,diadact3,diadact4,diaddesc1,diaddesc2,diaddesc3,diaddesc4, diact1date, diondate, "
					+ "difromdate, ditodate, difromtime, ditotime, diconfer, diconfdate, diconftime, diexpel, "
					+ "disisaction, disisincident, diwtype, didays, didis, discommdate, discommwho, discommcode, "
					+ "diotype, ditransaction, diptransaction, discipline.diicomm, discipline.ditrec1, didcomm, discomm, diofromdate, diotodate, "
					+ "ditype, dimisc1, dialtdistrict, dialtschool, diofficialdays, didaysdiffcode, didistrict, "
					+ "dischool, disent, disentdate, diexphdate, diexptransf, diexpreturn, diexpsystem,dibusstart,dibusend "
					+ "FROM discipline WHERE disidno = ? "
					+ "and didistrict = ? AND recnum = ? "
					+ "ORDER BY dirdate DESC";
			ps = con.prepareStatement(popupQuery,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, _SIDNO);
			ps.setString(2, _DISTRICT);
			ps.setString(3, _RECNUM);
			rs = ps.executeQuery();

			// Only the first matching row is read.
			if (rs.first()) {
				ResultSetMetaData colMetaData = rs.getMetaData();
				int numberOfColumns = colMetaData.getColumnCount();

				// Every selected column is added under its own name, so the derived fields added
				// below come after all the raw columns.
				for (int i = 1; i <= numberOfColumns; i++) {
					String temp = StringUtil
							.scrub(colMetaData.getColumnName(i));
					Heading.addElement(temp);
					FieldValues.addElement(rs.getString(temp));
				}

				// Format the time field
				String Time = StringUtil.scrub(rs.getString("dirtime"));
				String FormatTime = "";
				if (Time != null && !Time.equals("")) {
					// A four-digit time such as "1430" becomes "14:30", and a three-digit time
					// such as "930" becomes "9:30". Five characters are kept as they are, and any
					// other length gives an empty string.
					if (Time.length() == 5) {
						// Do Nothing Time is ok
						FormatTime = Time;
					} else if (Time.length() == 4) {
						// Time is 4 digits
						String firstPart = Time.substring(0, 2);
						String secondPart = Time.substring(2);
						FormatTime = firstPart + ":" + secondPart;
					} else if (Time.length() == 3) {
						// Time is 3 digits
						String firstPart = Time.substring(0, 1);
						String secondPart = Time.substring(1);
						FormatTime = firstPart + ":" + secondPart;
					}
				}
				Heading.addElement("Time");
				FieldValues.addElement(FormatTime);

				// Format the expulsion field
				String Expulsion = "";
				// A "y" or "Y" expulsion flag stores a fixed message key; any other value stores
				// an empty string.
				if (StringUtil.scrub(rs.getString("diexpel"))
						.equalsIgnoreCase("y")) {
					Expulsion = "m000330";
				}
				Heading.addElement("Expulsion");
				FieldValues.addElement(Expulsion);

				// Get the SIS Action and Description
				String SisAction = StringUtil.scrub(rs
						.getString("disisaction"));
				Heading.addElement("SisAction");
				FieldValues.addElement(FindCodeDescriptionFromVector(SisAction,
						SisActionV));

				// Get the SIS Incident and Description
				String SisIncident = StringUtil.scrub(rs
						.getString("disisincident"));
				Heading.addElement("SisIncident");
				FieldValues.addElement(FindCodeDescriptionFromVector(
						SisIncident, SisIncidentV));

				// Get the Weapons/Behaviors Code
				String WeaponType = StringUtil.scrub(rs.getString("diwtype"));
				Heading.addElement("WeaponType");
				FieldValues.addElement(FindCodeDescriptionFromVector(
						WeaponType, WeaponTypeV));

				// Expulsion Hearing Date
				String currentHearingDate = StringUtil.scrub(rs
						.getString("diexphdate"));
				Heading.addElement("currentHearingDate");
				// A non-empty hearing date is stored with a fixed message key placed directly in
				// front of it.
				if (!currentHearingDate.equals("")) {
					FieldValues.addElement("m000331" + currentHearingDate);
				} else {
					FieldValues.addElement("");
				}

				// Expulsion Return
				String currentExpReturn = StringUtil.scrub(rs
						.getString("diexpreturn"));
				Heading.addElement("currentExpReturn");
				// Only values ending in "Y" set the marker. This test also covers a plain "Y".
				if (currentExpReturn.endsWith("Y")) {
					FieldValues.addElement("m000332");
				} else {
					FieldValues.addElement(""); // No(undetermined)
				}

				// Expulsion Transfer
				String currentExpTrans = StringUtil.scrub(rs
						.getString("diexptransf"));
				Heading.addElement("currentExpTrans");
				if (currentExpTrans.endsWith("Y")) {
					FieldValues.addElement("m000333");
				} else {
					FieldValues.addElement(""); // No(undetermined)
				}
				
				// Expulsion System
				String currentExpSystem = StringUtil.scrub(rs
						.getString("diexpsystem"));
				Heading.addElement("currentExpSystem");
				if (currentExpSystem.endsWith("Y") || currentExpSystem.equalsIgnoreCase("Y")) {
					FieldValues.addElement("m000334");
				} else {
					FieldValues.addElement(""); // No(undetermined)
				}
			}
		} catch (Exception e) {
			// Errors are printed, and the header and values collected up to that point are still
			// returned.
			e.printStackTrace();
		} finally {
			// The result set and statement are closed separately, so a failure closing one still
			// lets the other close.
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
		Data.addElement(FieldValues);
		record.set_HEADER(Heading);
		record.set_ROWS(Data);
		return record;
	}

	/**
	 * Looks up the manual code for a DATATAB element and loads that code list through manReader.
	 * If there is no row, the manual code is blank, or an error occurs, the method prints a
	 * message and returns an empty vector.
	 */
	private Vector BuildCodeVector(PCLDataLink dlink, secAdd sa,
			String ElementName) {
		Vector codeV = new Vector();
		// The element name is placed directly into the SQL text rather than bound as a parameter.
		String discQuery = "SELECT manualcode from DATATAB " + "where "
				+ "element = '" + ElementName + "'";
		try {
			ResultSet CodeSet = dlink.executeQuery(discQuery);
			if (CodeSet.first()) {
				String ManualCode = StringUtil.scrub(CodeSet
						.getString("manualcode"));
				if (!ManualCode.equals("")) {
					// Found the manual code
					manReader MRead = new manReader(sa);
					codeV = MRead.getVector(ManualCode); // Build code vector
				} else {
					System.out
							.println("No manual code found for the element: "
									+ ElementName);
				}
			} else {
				System.out
						.println("No records returned for the element: "
								+ ElementName);
			}
		} catch (Exception e) {
			System.out
					.println("diStuHistLogic.BuildCodeVector(): Error trying to build the code vector for "
							+ ElementName);
			e.printStackTrace();
		}

		return codeV;
	}

	/**
	 * Finds the entry that starts with the given code and returns its text after the first three
	 * characters, so "AB Some text" gives "Some text". The loop does not stop at a match, so the
	 * last matching entry wins. A shorter code such as "1" also matches entries like "10 ...". An
	 * empty value returns an empty string without searching.
	 */
	private String FindCodeDescriptionFromVector(String value, Vector CodeVector) {
		String description = "";

		if (!value.equals("")) {
			for (int x = 0; x < CodeVector.size(); x++) {
				if (CodeVector.elementAt(x).toString().startsWith(value)) {
					description = CodeVector.elementAt(x).toString()
							.substring(3);
				}
			}
		}

		return description;
	}
}
