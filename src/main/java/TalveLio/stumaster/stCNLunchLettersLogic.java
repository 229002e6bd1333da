/*
 * Builds fixed-width mailing records for lunch letters, grouping students who share a household
 * address into records of up to five students each. getData sends a START request to getStart,
 * which only queues a PENDING row in the longtask table, and a REPORT request to getReport.
 * getDCFile parses a tab-separated upload stored in jdrive into directmatch rows keyed by staff id
 * and file id. buildFiles has to run after it with the same file and userid, because it reads
 * those rows and deletes them at the end. buildFiles fills four tables in a fixed order
 * (direct-match, CEP-only, mixed, application), and the address and student maps it carries across
 * those passes keep a household or student from being written again by a later pass.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.LongTaskRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Has no mutable fields, so every call works only on its arguments and the database it reaches
 * through them.
 */
public class stCNLunchLettersLogic {

	/**
	 * Name returned by getProgClass, used as the program key in every log entry and, with the
	 * version, in the longtask ltprogname column.
	 */
	private final String _CLASS = "stCNLunchLettersLogic";
	/**
	 * Version text returned by getVersion and appended after the class name in ltprogname.
	 */
	private final String _VERSION = "07.24.2017";
	/**
	 * Pattern of four-digit year, month and day used for the SimpleDateFormat objects built in
	 * getStart and getDCFile.
	 */
	private final String _POSTGRES_DATE = "yyyy-MM-dd";

	/**
	 *
	 * @param con Connection to the database
	 * @param param Parameters sent from the user
	 * @param sa Security Info for the user
	 * @return the result data, or null if the mode is not recognized
	 */
	public PamsData getData(Connection con, HashMap param, secAdd sa) {
		// Stays null when mode is neither START nor REPORT, and also when anything throws; for
		// example a request with no mode key makes mode.equals throw, and the catch only logs it.
		PamsData pd = null;
		try {
			String mode = (String) param.get("mode");
			// The mode text must match START or REPORT exactly, case included.
			if (mode.equals("START")) {
				pd = getStart(con, param, sa);
			} else if (mode.equals("REPORT")) {
				pd = getReport(con, param, sa);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", this.getProgClass(), "", e.getStackTrace());
		}

		return pd;
	}

	/**
	 * Reads the request options, records them in a parameter string and queues a long task; the
	 * result has one row under the status and message headers.
	 */
	private PamsData getStart(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		pd.get_HEADER().addElement("status");
		pd.get_HEADER().addElement("message");

		SimpleDateFormat sdf1 = new SimpleDateFormat(_POSTGRES_DATE);

		// paramString collects key=value; pairs in the fixed order year, district, school, file,
		// saveTI, and is stored as the task's ltparam.
		String status = "", msg = "", year = "", district = "", school = "", file = "", saveUUID = "", paramString = "";

		//Get year
		try {
			// If the lookup, cast or scrub throws, the user's current year from secAdd is used
			// instead.
			year = StringUtil.scrub((String) param.get("year"));
		} catch (Exception e) {
			year = sa.getCurrentYear();
		}
		paramString = paramString + "year=" + year + ";";

		//Get district
		try {
			// Falls back to the district held in secAdd when the parameter can't be read.
			district = StringUtil.scrub((String) param.get("district"));
		} catch (Exception e) {
			district = sa.getDistrict();
		}
		paramString = paramString + "district=" + district + ";";

		//Get School(s)
		try {
			// Falls back to the user's own school from secAdd when the parameter can't be read.
			school = StringUtil.scrub((String) param.get("school"));
		} catch (Exception e) {
			school = sa.getSchool();
		}
		paramString = paramString + "school=" + school + ";";

		//Get DM file
		try {
			// The file id has no fallback in secAdd, so an unreadable value leaves it empty.
			file = StringUtil.scrub((String) param.get("file"));
		} catch (Exception e) {
			file = "";
		}
		paramString = paramString + "file=" + file + ";";

		//Get save title
		try {
			// saveTI is written to the task's ltfilename column; empty when unreadable.
			saveUUID = StringUtil.scrub((String) param.get("saveTI"));
		} catch (Exception e) {
			saveUUID = "";
		}
		paramString = paramString + "saveTI=" + saveUUID + ";";

		// createLongTask returns the new task's UUID, or the text ERROR when the insert or its
		// read-back fails.
		String taskUUID = createLongTask(dlink, sa, saveUUID, paramString, district);

		// Each row must supply both header columns: failed with a message, or success with an
		// empty message.
		if (taskUUID.equals("ERROR")) {
			Vector row = new Vector();
			row.add("failed");
			row.add("Error creating long task. No files were created.");
			try {
				// An exception from addRow is ignored, which leaves the result with headers and no
				// rows.
				pd.addRow(row);
			} catch (Exception e) {
			}
		} else {
			Vector row = new Vector();
			row.add("success");
			row.add("");
			try {
				pd.addRow(row);
			} catch (Exception e) {
			}
		}
		return pd;
	}

	/**
	 * Inserts a PENDING longtask row identified by a fresh random UUID and then reads it back by
	 * that UUID; the UUID is returned only when that read finds a row, otherwise the text ERROR.
	 */
	private String createLongTask(PCLDataLink dlink, secAdd sa, String saveUUID, String param, String district) {
		String taskUUID = "ERROR";

		try {
			String newUUID = UUID.randomUUID().toString();
			// Country, state, school and year come from secAdd; the district does too, except that
			// for a user whose district is 900 the district taken from the request is stored.
			// Values go through StringUtil.prepSql, apart from the staff id, which is placed
			// between quotes directly, and the program id 792, which goes in as a number.
			String sql = "INSERT INTO longtask(ltcountry, ltstate, ltdistrict, ltschool, ltyear, ltsubmittime, "
					+ "ltstatus, ltfilename, ltprogram, ltprogname, ltcreatewho, ltuserid, ltcreatedate, ltuuid, ltparam) "
					+ "VALUES ("
					+ StringUtil.prepSql(sa.getCountry()) + ", "
					+ StringUtil.prepSql(sa.getState()) + ", "
					+ StringUtil.prepSql(sa.getDistrict().equals("900") ? district : sa.getDistrict()) + ", "
					+ StringUtil.prepSql(sa.getSchool()) + ", "
					+ StringUtil.prepSql(sa.getCurrentYear()) + ", "
					+ "current_timestamp, "
					+ StringUtil.prepSql("PENDING") + ", "
					+ StringUtil.prepSql(saveUUID) + ", "
					+ "" + 792 + ", "//PROG ID
					+ StringUtil.prepSql(getProgClass() + " " + getVersion()) + ", "
					+ StringUtil.prepSql(sa.getUserName()) + ", "
					+ "'" + sa.getStaffID() + "', "
					+ "current_timestamp, "
					+ StringUtil.prepSql(newUUID) + ", "
					+ StringUtil.prepSql(param)
					+ ""
					+ ")";
			// A failure here skips the read-back, so the method returns ERROR.
			dlink.execute(sql);

			// Selecting by the new UUID confirms that the insert stored a row before the UUID is
			// handed back.
			String verifySQL = "SELECT * FROM longtask WHERE ltuuid = '" + newUUID + "'";
			ResultSet rs = dlink.executeQuery(verifySQL);
			if (rs.first()) {
				taskUUID = newUUID;
			}
		} catch (Exception e) {
			// The error is printed and also logged under the user's name; the caller only sees
			// ERROR.
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), this.getProgClass(), "Error creating long task", e.getStackTrace());
		}
		return taskUUID;
	}

	/**
	 * Returns one row holding four PamsData tables, each with a single cnrecord column of
	 * fixed-width text. A record is 10 blanks, zip 5, street 35, five 54-character student blocks,
	 * six-character pins per student, 77 blanks, city 15 and state 2; with five full pins that is
	 * 10+5+35+270+30+77+15+2 = 444 characters.
	 */
	public PamsData buildFiles(PCLDataLink dlink, HashMap param) {
		// Header order here matches the order in which the four tables are added to returnV at the
		// end.
		PamsData returnPD = new PamsData();
		returnPD.get_HEADER().addElement("dcfile");
		returnPD.get_HEADER().addElement("cepfile");//Households where every student attends a CEP school
		returnPD.get_HEADER().addElement("mixedfile");//Households with students at both CEP and non-CEP schools
		returnPD.get_HEADER().addElement("appfile");

		PamsData dcpd = new PamsData();
		dcpd.get_HEADER().addElement("cnrecord");

		PamsData ceppd = new PamsData();
		ceppd.get_HEADER().addElement("cnrecord");

		PamsData mixedpd = new PamsData();
		mixedpd.get_HEADER().addElement("cnrecord");

		PamsData apppd = new PamsData();
		apppd.get_HEADER().addElement("cnrecord");

		String year = "", district = "", schoolList = "", file = "", userid = "";

		try {
			// year, district and the school list are required: if reading any of them throws, the
			// method returns returnPD with its headers and no rows. The cast throws only when the
			// value isn't a String.
			year = (String) param.get("year");
		} catch (Exception e) {
			return returnPD;
		}
		try {
			district = (String) param.get("district");
		} catch (Exception e) {
			return returnPD;
		}
		try {
			// The formatCSV result is spliced as-is into IN (...) clauses below, and file and
			// userid likewise as complete SQL values, so no quoting is added to them later.
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			return returnPD;
		}
		try {
			file = StringUtil.formatCSV((String) param.get("file"));
		} catch (Exception e) {
			file = "";
		}
		try {
			// file and userid pick the directmatch rows that getDCFile inserted for this staff
			// member and upload.
			userid = StringUtil.formatCSV((String) param.get("userid"));
		} catch (Exception e) {
			userid = "";
		}

		//Get and process entry codes to add to the student map if needed
		manReader mr = new manReader(dlink);
		// Entry codes are read through manReader under the entry_codes key; students whose stecode
		// is in this map never take a slot in any file.
		HashMap nrCodesMap = processNRCodes(mr.getVector("entry_codes"));

		// Shared by all three passes: addresslist holds household address keys already written and
		// stulist holds state ids already placed, so each later pass skips what an earlier pass
		// used.
		HashMap addresslist = new HashMap();
		HashMap stulist = new HashMap();
		// Comma-separated recnums of every directmatch row read by the first pass, deleted once
		// all passes finish.
		String dmRecnums = "";

		String useradds = "";
		String addloc = "";
		// addloc becomes ten spaces and spaces becomes 77 spaces, the fixed blank fields at the
		// start of every record and before its city.
		addloc = padRight(addloc, 10);
		String spaces = "";
		spaces = padRight(spaces, 77);

		try {
			// Reads this user's directmatch rows for the upload, joined by state id to
			// current-year students of the chosen schools; the LEFT OUTER JOIN keeps direct-match
			// rows with no matching student, whose address columns come back null. Address text is
			// upper-cased, periods removed and double spaces collapsed once, the same way the
			// household queries below compare addresses.
			String sql = "SELECT directmatch.recnum, dmstateid, "
					+ "upper(replace(replace(staddress1911, '.', ''), '  ', ' ')) AS staddress1911, "
					+ "upper(replace(replace(staddress2911, '.', ''), '  ', ' ')) AS staddress2911, "
					+ "upper(stcity911) AS stcity911, "
					+ "upper(ststate911) AS ststate911, "
					+ "stzip911, "
					+ "upper(replace(replace(staddress1, '.', ''), '  ', ' ')) AS staddress1, "
					+ "upper(replace(replace(staddress2, '.', ''), '  ', ' ')) AS staddress2, "
					+ "upper(stcity) AS stcity, "
					+ "upper(ststate) AS ststate, "
					+ "stzip "
					+ "FROM directmatch "
					+ "LEFT OUTER JOIN stu0001 ON (styear = " + sqlLiteral(year) + " "
					+ "AND stdistrict = " + sqlLiteral(district) + " "
					+ "AND stschool IN (" + schoolList + ") "
					+ "AND dmstateid = ststateid) "
					+ "WHERE dmfileuuid = " + file + " "
					+ "AND dmstaffid = " + userid + " "
					+ "ORDER BY staddress1911, staddress2911, stcity911, ststate911, stzip911, "
					+ "staddress1, staddress2, stcity, ststate, stzip";
			ResultSet rs = dlink.executeQuery(sql);
			// first() then beforeFirst() tests for any row and rewinds, so the while loop still
			// sees the first row; this needs a scrollable result set.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					// Recorded before any skip, so every row read is deleted at the end,
					// duplicates included.
					dmRecnums = dmRecnums + StringUtil.scrub(rs.getString("recnum")) + ",";
					String finalString = "";
					String zipcode = "", streetadrs = "", studentS = "", pins = "", city = "", state = "", dmadd1 = "", dmadd2 = "", dmcity = "", dmstate = "", dmzip = "";
					// The 911 address set is used whole when its first line is present; otherwise
					// all five parts come from the regular address columns.
					dmadd1 = StringUtil.scrub(rs.getString("staddress1911"));
					if (dmadd1.equals("")) {
						dmadd1 = StringUtil.scrub(rs.getString("staddress1"));
						dmadd2 = StringUtil.scrub(rs.getString("staddress2"));
						dmcity = StringUtil.scrub(rs.getString("stcity"));
						dmstate = StringUtil.scrub(rs.getString("ststate"));
						dmzip = StringUtil.scrub(rs.getString("stzip"));
					} else {
						dmadd2 = StringUtil.scrub(rs.getString("staddress2911"));
						dmcity = StringUtil.scrub(rs.getString("stcity911"));
						dmstate = StringUtil.scrub(rs.getString("ststate911"));
						dmzip = StringUtil.scrub(rs.getString("stzip911"));
					}
					// The household key is the plain concatenation of the five parts; for example
					// 12 MAIN ST, an empty second line, TOWN, XX and 12345 give 12 MAIN
					// STTOWNXX12345.
					String smadds = dmadd1 + dmadd2 + dmcity + dmstate + dmzip;
					// A row with no address at all produces no record; the empty key is stored but
					// the row is otherwise dropped.
					if (smadds.equals("")) {
						addresslist.put(smadds, smadds);
					} else if (addresslist.containsKey(smadds)) {
						continue;
					} else {
						addresslist.put(smadds, smadds);
						// Number of students placed in the record being built, from 0 to 5.
						int count = 0;
						// Finds every student of the chosen year, district and schools whose 911
						// or regular address equals this household. Each fixed column is cut and
						// right-padded by rpad in SQL, with studnbr and home always blank, so one
						// student block is 9+15+11+3+3+2+3+8 = 54 characters.
						String stuids = "SELECT "
								+ "upper(replace(replace(staddress1911, '.', ''), '  ', ' ')) AS staddress1911, "
								+ "upper(replace(replace(staddress2911, '.', ''), '  ', ' ')) AS staddress2911, "
								+ "upper(stcity911) AS stcity911, "
								+ "upper(ststate911) AS ststate911, "
								+ "stzip911, "
								+ "upper(replace(replace(staddress1, '.', ''), '  ', ' ')) AS staddress1, "
								+ "upper(replace(replace(staddress2, '.', ''), '  ', ' ')) AS staddress2, "
								+ "upper(stcity) AS stcity, "
								+ "upper(ststate) AS ststate, "
								+ "stzip, "
								+ "rpad('', 9, ' ') AS studnbr, "
								+ "rpad(substring(stlname for 15), 15, ' ') AS last, "
								+ "rpad(substring(stfname for 11), 11, ' ') AS first, "
								+ "rpad(substring(stsuffix for 3), 3, ' ') AS suffix, "
								+ "rpad(substring(stschool for 3), 3, ' ') AS schnbr, "
								+ "rpad(substring(stgrade for 2), 2, ' ') AS grade, "
								+ "rpad('', 3, ' ') AS home, "
								+ "to_char(stbirthdate, 'yyyyMMdd') AS bdate, "
								+ "stsidno, "
								+ "ststateid, "
								+ "stecode "
								+ "FROM stu0001 "
								+ "WHERE ((upper(replace(replace(staddress1911, '.', ''), '  ', ' ')) = " + sqlLiteral(dmadd1) + " ";
						// The second address line is compared only when it isn't empty; with an
						// empty one, students at that street match whatever their second line
						// holds.
						if (!dmadd2.equals("")) {
							stuids = stuids + "AND upper(replace(replace(staddress2911, '.', ''), '  ', ' ')) = " + sqlLiteral(dmadd2) + " ";
						}
						stuids = stuids + "AND upper(stcity911) = " + sqlLiteral(dmcity) + " "
								+ "AND upper(ststate911) = " + sqlLiteral(dmstate) + " "
								+ "AND stzip911 = " + sqlLiteral(dmzip) + ") "
								+ "OR (upper(replace(replace(staddress1, '.', ''), '  ', ' ')) = " + sqlLiteral(dmadd1) + " ";
						if (!dmadd2.equals("")) {
							stuids = stuids + "AND upper(replace(replace(staddress2, '.', ''), '  ', ' ')) = " + sqlLiteral(dmadd2) + " ";
						}
						stuids = stuids + "AND upper(stcity) = " + sqlLiteral(dmcity) + " "
								+ "AND upper(ststate) = " + sqlLiteral(dmstate) + " "
								+ "AND stzip = " + sqlLiteral(dmzip) + ")) "
								+ "AND styear = " + sqlLiteral(year) + " "
								+ "AND stdistrict = " + sqlLiteral(district) + " "
								+ "AND stschool IN (" + schoolList + ") "
								+ "ORDER BY staddress1911, staddress2911, stcity911, ststate911, stzip911, "
								+ "staddress1, staddress2, stcity, ststate, stzip";
						ResultSet stuidrs = dlink.executeQuery(stuids);
						if (stuidrs.first()) {
							stuidrs.beforeFirst();
							while (stuidrs.next()) {
								String stecode = StringUtil.scrub(stuidrs.getString("stecode"));
								String ststateid = StringUtil.scrub(stuidrs.getString("ststateid"));
								//Making sure that the student was not already added because they were a sibling of one added already
								if (stulist.containsKey(ststateid)) {
									continue;
								}
								// Marked before the NR check, so an NR student is also kept out of
								// the later passes.
								stulist.put(ststateid, ststateid);
								// Students with an NR entry code are dropped and take no slot.
								if (nrCodesMap.containsKey(stecode)) {
									continue;
								} else if (count < 5) {
									String sidno = null;
									try {
										// Address fields are reread from each student, so the
										// record carries the last placed student's address. The
										// street is the first line, a space and the second line,
										// cut or padded to 35; for example 12 MAIN ST with an
										// empty second line is 11 characters plus 24 spaces.
										streetadrs = StringUtil.scrub(stuidrs.getString("staddress1911"));
										String stadd2 = StringUtil.scrub(stuidrs.getString("staddress2911"));
										if (!streetadrs.equals("")) {
											streetadrs = streetadrs + " " + stadd2;
											if (streetadrs.length() > 35) {
												streetadrs = streetadrs.substring(0, 35);
											} else if (streetadrs.length() < 35) {
												streetadrs = padRight(streetadrs, 35);
											}
											city = StringUtil.scrub(stuidrs.getString("stcity911"));
											if (city.length() > 15) {
												city = city.substring(0, 15);
											} else if (city.length() < 15) {
												city = padRight(city, 15);
											}
											// padRight only widens: a state shorter than 2 or zip
											// shorter than 5 is padded, a longer one is kept whole
											// and lengthens the record.
											state = StringUtil.scrub(stuidrs.getString("ststate911"));
											state = padRight(state, 2);
											zipcode = StringUtil.scrub(stuidrs.getString("stzip911"));
											zipcode = padRight(zipcode, 5);
										} else {
											streetadrs = StringUtil.scrub(stuidrs.getString("staddress1"));
											stadd2 = StringUtil.scrub(stuidrs.getString("staddress2"));
											if (!streetadrs.equals("")) {
												streetadrs = streetadrs + " " + stadd2;
												if (streetadrs.length() > 35) {
													streetadrs = streetadrs.substring(0, 35);
												} else if (streetadrs.length() < 35) {
													streetadrs = padRight(streetadrs, 35);
												}
												city = StringUtil.scrub(stuidrs.getString("stcity"));
												if (city.length() > 15) {
													city = city.substring(0, 15);
												} else if (city.length() < 15) {
													city = padRight(city, 15);
												}
												state = StringUtil.scrub(stuidrs.getString("ststate"));
												state = padRight(state, 2);
												zipcode = StringUtil.scrub(stuidrs.getString("stzip"));
												zipcode = padRight(zipcode, 5);
											} else {
												// With neither address set, the blank street keeps
												// its 35-character width; city, state and zip keep
												// whatever an earlier student of this household left
												// in them, or stay empty.
												streetadrs = padRight(streetadrs, 35);
												city = padRight(city, 15);
												state = padRight(state, 2);
												zipcode = padRight(zipcode, 5);
											}
										}

										String studnbr = "", last = "", first = "", suffix = "", schnbr = "", grade = "", home = "", bdate = "";

										// studentS gains one 54-character block per student in
										// column order; each padRight fallback keeps the width
										// when a column is null, e.g. a missing birth date gives 8
										// spaces for bdate.
										if (stuidrs.getString("studnbr") != null) {
											studentS = studentS + stuidrs.getString("studnbr");
										} else {
											studentS = studentS + padRight(studnbr, 9);
										}
										if (stuidrs.getString("last") != null) {
											studentS = studentS + stuidrs.getString("last");
										} else {
											studentS = studentS + padRight(last, 15);
										}
										if (stuidrs.getString("first") != null) {
											studentS = studentS + stuidrs.getString("first");
										} else {
											studentS = studentS + padRight(first, 11);
										}
										if (stuidrs.getString("suffix") != null) {
											studentS = studentS + stuidrs.getString("suffix");
										} else {
											studentS = studentS + padRight(suffix, 3);
										}
										if (stuidrs.getString("schnbr") != null) {
											studentS = studentS + stuidrs.getString("schnbr");
										} else {
											studentS = studentS + padRight(schnbr, 3);
										}
										if (stuidrs.getString("grade") != null) {
											studentS = studentS + stuidrs.getString("grade");
										} else {
											studentS = studentS + padRight(grade, 2);
										}
										if (stuidrs.getString("home") != null) {
											studentS = studentS + stuidrs.getString("home");
										} else {
											studentS = studentS + padRight(home, 3);
										}
										if (stuidrs.getString("bdate") != null) {
											studentS = studentS + stuidrs.getString("bdate");
										} else {
											studentS = studentS + padRight(bdate, 8);
										}

										sidno = StringUtil.scrub(stuidrs.getString("stsidno"));
									} catch (Exception e) {
										miscLogFile.logStackTrace("", this.getProgClass(), "Error getting stuidrs", e.getStackTrace());
									}
									// Only the last six characters of stsidno go into pins, e.g.
									// 1234567890 gives 567890; an id of six characters or fewer
									// adds nothing, so pins is then shorter than six per student.
									if (sidno.length() > 6) {
										int start = sidno.length() - 6;
										sidno = sidno.substring(start);
										pins = pins + sidno;
									}
									count++;
								} else {
									// Reached when a sixth student arrives: the record with the
									// first five is written, the buffers reset, the sixth is
									// removed from stulist, and previous() steps back so the next
									// next() reads it again as the first student of a new record
									// at the same address.
									finalString = addloc + zipcode + streetadrs + studentS + pins + spaces + city + state;
									Vector row = new Vector();
									row.add(finalString);
									dcpd.addRow(row);
									studentS = "";
									pins = "";
									count = 0;
									stulist.remove(ststateid);
									stuidrs.previous();
								}
							}
							// A partly filled record gets a 54-space student block and a 6-space
							// pin slot for each empty slot; count 2 adds three of each, 162 and 18
							// spaces, before the record is written.
							if (count != 0) {
								for (int i = count; i < 5; i++) {
									String nextstu = "";
									nextstu = padRight(nextstu, 54);
									studentS = studentS + nextstu;
								}
								for (int i = count; i < 5; i++) {
									String nextpins = "";
									nextpins = padRight(nextpins, 6);
									pins = pins + nextpins;
								}
								finalString = addloc + zipcode + streetadrs + studentS + pins + spaces + city + state;
								Vector row = new Vector();
								row.add(finalString);
								dcpd.addRow(row);
								studentS = "";
								pins = "";
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends the direct-match pass; records already added stay, and the later
			// passes still run.
			miscLogFile.logStackTrace("", this.getProgClass(), "Error in DC File", e.getStackTrace());
		}

		try {
			// Second pass: each unused address reached through a student in a CEP school starts a
			// record with that student, then adds the other students at the address from any
			// chosen school. The record goes to the CEP file when every non-NR housemate also
			// attends a CEP school, and to the mixed file otherwise.
			String finalString = "", streetadrs = "", zipcode = "", studentS = "", pins = "", city = "", state = "";
			int count = 0;

			//Get schools that have program code 49 (CEP)
			String pro49Schs = "";
			// pro49Schs becomes a comma-separated list of escape-string literals, used both as an
			// IN list and as text searched for school numbers.
			String pro49Sql = "SELECT spschool FROM sponsor "
					+ "WHERE spprograms = '49' "
					+ "AND spyear = " + sqlLiteral(year) + " "
					+ "AND spdistrict = " + sqlLiteral(district) + " "
					+ "AND spschool IN (" + schoolList + ")";
			ResultSet pro49RS = dlink.executeQuery(pro49Sql);
			if (pro49RS.first()) {
				pro49RS.beforeFirst();
				while (pro49RS.next()) {
					pro49Schs = pro49Schs + sqlLiteral(StringUtil.scrub(pro49RS.getString("spschool"))) + ",";
				}
				// Drops the trailing comma. With no program-49 school the list stays empty, the
				// student query below then holds IN (), the database rejects it, and the catch
				// leaves the CEP and mixed files empty.
				if (pro49Schs.endsWith(",")) {
					pro49Schs = pro49Schs.substring(0, pro49Schs.length() - 1);
				}
			}

			// Current-year students of the district's CEP schools in address order; pro49Schs was
			// already limited to schoolList, so no other school filter is needed.
			String sql = "SELECT "
					+ "upper(replace(replace(staddress1911, '.', ''), '  ', ' ')) AS staddress1911, "
					+ "upper(replace(replace(staddress2911, '.', ''), '  ', ' ')) AS staddress2911, "
					+ "upper(stcity911) AS stcity911, "
					+ "upper(ststate911) AS ststate911, "
					+ "stzip911, "
					+ "upper(replace(replace(staddress1, '.', ''), '  ', ' ')) AS staddress1, "
					+ "upper(replace(replace(staddress2, '.', ''), '  ', ' ')) AS staddress2, "
					+ "upper(stcity) AS stcity, "
					+ "upper(ststate) AS ststate, "
					+ "stzip, "
					+ "rpad('', 9, ' ') AS studnbr, "
					+ "rpad(substring(stlname for 15), 15, ' ') AS last, "
					+ "rpad(substring(stfname for 11), 11, ' ') AS first, "
					+ "rpad(substring(stsuffix for 3), 3, ' ') AS suffix, "
					+ "rpad(substring(stschool for 3), 3, ' ') AS schnbr, "
					+ "rpad(substring(stgrade for 2), 2, ' ') AS grade, "
					+ "rpad('', 3, ' ') AS home, "
					+ "to_char(stbirthdate, 'yyyyMMdd') AS bdate, "
					+ "stsidno, "
					+ "ststateid, "
					+ "stecode "
					+ "FROM stu0001 "
					+ "WHERE styear = " + sqlLiteral(year) + " "
					+ "AND stdistrict = " + sqlLiteral(district) + " "
					+ "AND stschool IN (" + pro49Schs + ") "
					+ "ORDER BY staddress1911, staddress2911, stcity911, ststate911, stzip911, "
					+ "staddress1, staddress2, stcity, ststate, stzip";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String stecode = StringUtil.scrub(rs.getString("stecode"));
					String ststateid = StringUtil.scrub(rs.getString("ststateid"));

					// Students already placed by the direct-match pass, or as housemates earlier
					// in this pass, are skipped.
					if (stulist.containsKey(ststateid)) {
						continue;
					}
					stulist.put(ststateid, ststateid);

					if (nrCodesMap.containsKey(stecode)) {
						continue;
					} else {
						// city, state and zipcode are declared outside the loop, so they change
						// only when one of the two address sets is present.
						streetadrs = StringUtil.scrub(rs.getString("staddress1911"));
						String dmadd2 = "";
						if (!streetadrs.equals("")) {
							dmadd2 = StringUtil.scrub(rs.getString("staddress2911"));
							city = StringUtil.scrub(rs.getString("stcity911"));
							state = StringUtil.scrub(rs.getString("ststate911"));
							zipcode = StringUtil.scrub(rs.getString("stzip911"));

						} else {
							streetadrs = StringUtil.scrub(rs.getString("staddress1"));
							if (!streetadrs.equals("")) {
								dmadd2 = StringUtil.scrub(rs.getString("staddress2"));
								city = StringUtil.scrub(rs.getString("stcity"));
								state = StringUtil.scrub(rs.getString("ststate"));
								zipcode = StringUtil.scrub(rs.getString("stzip"));
							}
						}
						// Same key layout as the first pass, so an address written there or
						// earlier here is skipped; here the street is the first line alone,
						// without the second line appended.
						String smadds = streetadrs + dmadd2 + city + state + zipcode;
						if (addresslist.containsKey(smadds)) {
							continue;
						}
						addresslist.put(smadds, smadds);
						// The CEP student itself fills the first slot before its housemates are
						// looked up.
						String sidno = StringUtil.scrub(rs.getString("stsidno"));

						String studnbr = "", last = "", first = "", suffix = "", schnbr = "", grade = "", home = "", bdate = "";

						if (rs.getString("studnbr") != null) {
							studentS = studentS + rs.getString("studnbr");
						} else {
							studentS = studentS + padRight(studnbr, 9);
						}
						if (rs.getString("last") != null) {
							studentS = studentS + rs.getString("last");
						} else {
							studentS = studentS + padRight(last, 15);
						}
						if (rs.getString("first") != null) {
							studentS = studentS + rs.getString("first");
						} else {
							studentS = studentS + padRight(first, 11);
						}
						if (rs.getString("suffix") != null) {
							studentS = studentS + rs.getString("suffix");
						} else {
							studentS = studentS + padRight(suffix, 3);
						}
						if (rs.getString("schnbr") != null) {
							studentS = studentS + rs.getString("schnbr");
						} else {
							studentS = studentS + padRight(schnbr, 3);
						}
						if (rs.getString("grade") != null) {
							studentS = studentS + rs.getString("grade");
						} else {
							studentS = studentS + padRight(grade, 2);
						}
						if (rs.getString("home") != null) {
							studentS = studentS + rs.getString("home");
						} else {
							studentS = studentS + padRight(home, 3);
						}
						if (rs.getString("bdate") != null) {
							studentS = studentS + rs.getString("bdate");
						} else {
							studentS = studentS + padRight(bdate, 8);
						}

						if (sidno.length() > 6) {
							int start = sidno.length() - 6;
							sidno = sidno.substring(start);
							pins = pins + sidno;
						}
						count++;

						// Housemates: other students in the chosen schools (ststateid differs from
						// this one) at the same 911 or regular address.
						String dupstus = "SELECT "
								+ "upper(replace(replace(staddress1911, '.', ''), '  ', ' ')) AS staddress1911, "
								+ "upper(replace(replace(staddress2911, '.', ''), '  ', ' ')) AS staddress2911, "
								+ "upper(stcity911) AS stcity911, "
								+ "upper(ststate911) AS ststate911, "
								+ "stzip911, "
								+ "upper(replace(replace(staddress1, '.', ''), '  ', ' ')) AS staddress1, "
								+ "upper(replace(replace(staddress2, '.', ''), '  ', ' ')) AS staddress2, "
								+ "upper(stcity) AS stcity, "
								+ "upper(ststate) AS ststate, "
								+ "stzip, "
								+ "rpad('', 9, ' ') AS studnbr, "
								+ "rpad(substring(stlname for 15), 15, ' ') AS last, "
								+ "rpad(substring(stfname for 11), 11, ' ') AS first, "
								+ "rpad(substring(stsuffix for 3), 3, ' ') AS suffix, "
								+ "rpad(substring(stschool for 3), 3, ' ') AS schnbr, "
								+ "rpad(substring(stgrade for 2), 2, ' ') AS grade, "
								+ "rpad('', 3, ' ') AS home, "
								+ "to_char(stbirthdate, 'yyyyMMdd') AS bdate, "
								+ "stsidno, "
								+ "ststateid, "
								+ "stecode "
								+ "FROM stu0001 "
								+ "WHERE styear = " + sqlLiteral(year) + " "
								+ "AND stdistrict = " + sqlLiteral(district) + " "
								+ "AND stschool IN (" + schoolList + ") "
								+ "AND ((upper(replace(replace(staddress1911, '.', ''), '  ', ' ')) = " + sqlLiteral(streetadrs) + " ";
						if (!dmadd2.equals("")) {
							dupstus = dupstus + "AND upper(replace(replace(staddress2911, '.', ''), '  ', ' ')) = " + sqlLiteral(dmadd2) + " ";
						}
						dupstus = dupstus + "AND upper(stcity911) = " + sqlLiteral(city) + " "
								+ "AND upper(ststate911) = " + sqlLiteral(state) + " "
								+ "AND stzip911 = " + sqlLiteral(zipcode) + ") "
								+ "OR (upper(replace(replace(staddress1, '.', ''), '  ', ' ')) = " + sqlLiteral(streetadrs) + " ";
						if (!dmadd2.equals("")) {
							dupstus = dupstus + "AND upper(replace(replace(staddress2, '.', ''), '  ', ' ')) = " + sqlLiteral(dmadd2) + " ";
						}
						dupstus = dupstus + "AND upper(stcity) = " + sqlLiteral(city) + " "
								+ "AND upper(ststate) = " + sqlLiteral(state) + " "
								+ "AND stzip = " + sqlLiteral(zipcode) + ")) "
								+ "AND ststateid != " + sqlLiteral(ststateid) + " "
								+ "ORDER BY staddress1911, staddress2911, stcity911, ststate911, stzip911, "
								+ "staddress1, staddress2, stcity, ststate, stzip";
						ResultSet dusrs = dlink.executeQuery(dupstus);
						// allCEP turns false when any non-NR housemate's school number isn't found
						// in pro49Schs; the test is a substring search of the literal list, so 012
						// is found in E'001',E'012'.
						boolean allCEP = true;
						//Check to see if all students at this address are CEP
						if (dusrs.first()) {
							dusrs.beforeFirst();
							while (dusrs.next()) {
								stecode = StringUtil.scrub(dusrs.getString("stecode"));
								if (nrCodesMap.containsKey(stecode)) {
									continue;
								} else {
									String tempSch = StringUtil.scrub(dusrs.getString("schnbr"));
									if (!pro49Schs.contains(tempSch)) {
										allCEP = false;
									}
								}
							}
							//Reset resultSet back to first record
							dusrs.beforeFirst();
							//Process students
							while (dusrs.next()) {
								// Housemates are marked in stulist but not skipped by it, so a
								// student placed by the first pass can still appear in this
								// household's record.
								stecode = StringUtil.scrub(dusrs.getString("stecode"));
								if (nrCodesMap.containsKey(stecode)) {
									continue;
								} else {
									ststateid = StringUtil.scrub(dusrs.getString("ststateid"));
									if(!stulist.containsKey(ststateid)) {
										stulist.put(ststateid, ststateid);
									}
									// Same five-slot rule as the first pass: a sixth housemate
									// writes the full record to the CEP or mixed file, resets the
									// buffers, and previous() rereads that housemate into a new
									// record at the same address.
									if (count < 5) {
										studnbr = "";
										last = "";
										first = "";
										suffix = "";
										schnbr = "";
										grade = "";
										home = "";
										bdate = "";
										if (dusrs.getString("studnbr") != null) {
											studentS = studentS + dusrs.getString("studnbr");
										} else {
											studentS = studentS + padRight(studnbr, 9);
										}
										if (dusrs.getString("last") != null) {
											studentS = studentS + dusrs.getString("last");
										} else {
											studentS = studentS + padRight(last, 15);
										}
										if (dusrs.getString("first") != null) {
											studentS = studentS + dusrs.getString("first");
										} else {
											studentS = studentS + padRight(first, 11);
										}
										if (dusrs.getString("suffix") != null) {
											studentS = studentS + dusrs.getString("suffix");
										} else {
											studentS = studentS + padRight(suffix, 3);
										}
										if (dusrs.getString("schnbr") != null) {
											studentS = studentS + dusrs.getString("schnbr");
										} else {
											studentS = studentS + padRight(schnbr, 3);
										}
										if (dusrs.getString("grade") != null) {
											studentS = studentS + dusrs.getString("grade");
										} else {
											studentS = studentS + padRight(grade, 2);
										}
										if (dusrs.getString("home") != null) {
											studentS = studentS + dusrs.getString("home");
										} else {
											studentS = studentS + padRight(home, 3);
										}
										if (dusrs.getString("bdate") != null) {
											studentS = studentS + dusrs.getString("bdate");
										} else {
											studentS = studentS + padRight(bdate, 8);
										}
										sidno = StringUtil.scrub(dusrs.getString("stsidno"));

										if (sidno.length() > 6) {
											int start = sidno.length() - 6;
											sidno = sidno.substring(start);
											pins = pins + sidno;
										}
										count++;
									} else {
										// Address fields are fitted only when a record is written,
										// street to 35 and city to 15; once padded they stay that
										// width for any following record of the household.
										if (streetadrs.length() > 35) {
											streetadrs = streetadrs.substring(0, 35);
										} else if (streetadrs.length() < 35) {
											streetadrs = padRight(streetadrs, 35);
										}
										if (city.length() > 15) {
											city = city.substring(0, 15);
										} else if (city.length() < 15) {
											city = padRight(city, 15);
										}
										state = padRight(state, 2);
										zipcode = padRight(zipcode, 5);
										finalString = addloc + zipcode + streetadrs + studentS + pins + spaces + city + state;
										Vector row = new Vector();
										row.add(finalString);
										if (allCEP) {
											ceppd.addRow(row);
										} else {
											mixedpd.addRow(row);
										}
										studentS = "";
										pins = "";
										count = 0;
										dusrs.previous();
									}
								}
							}
						}
						// Finishes a partly filled record with blank 54-character student blocks
						// and 6-character pins, writes it to the CEP or mixed file, and resets
						// count so the next household starts empty.
						if (count != 0) {
							for (int i = count; i < 5; i++) {
								String nextstu = "";
								nextstu = padRight(nextstu, 54);
								studentS = studentS + nextstu;
							}
							for (int i = count; i < 5; i++) {
								String nextpins = "";
								nextpins = padRight(nextpins, 6);
								pins = pins + nextpins;
							}
							if (streetadrs.length() > 35) {
								streetadrs = streetadrs.substring(0, 35);
							} else if (streetadrs.length() < 35) {
								streetadrs = padRight(streetadrs, 35);
							}
							if (city.length() > 15) {
								city = city.substring(0, 15);
							} else if (city.length() < 15) {
								city = padRight(city, 15);
							}
							state = padRight(state, 2);
							zipcode = padRight(zipcode, 5);
							finalString = addloc + zipcode + streetadrs + studentS + pins + spaces + city + state;
							Vector row = new Vector();
							row.add(finalString);
							if (allCEP) {
								ceppd.addRow(row);
							} else {
								mixedpd.addRow(row);
							}
							studentS = "";
							pins = "";
							count = 0;
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure stops the CEP pass; records already added to the CEP and mixed files stay.
			miscLogFile.logStackTrace("", this.getProgClass(), "Error in CEP ROUTINE", e.getStackTrace());
		}

		try {
			// Third pass: every remaining student of the chosen schools at an address no earlier
			// pass used starts a record with its housemates, and these records go to the
			// application file.
			String finalString = "", streetadrs = "", zipcode = "", studentS = "", pins = "", city = "", state = "", dmadd2 = "";
			int count = 0;
			if (useradds.endsWith(",")) {
				useradds = useradds.substring(0, (useradds.length() - 1));
			}
			StringUtil.formatCSV(useradds);
			// All current-year students of the chosen schools, in address order.
			String sql = "SELECT "
					+ "upper(replace(replace(staddress1911, '.', ''), '  ', ' ')) AS staddress1911, "
					+ "upper(replace(replace(staddress2911, '.', ''), '  ', ' ')) AS staddress2911, "
					+ "upper(stcity911) AS stcity911, "
					+ "upper(ststate911) AS ststate911, "
					+ "stzip911, "
					+ "upper(replace(replace(staddress1, '.', ''), '  ', ' ')) AS staddress1, "
					+ "upper(replace(replace(staddress2, '.', ''), '  ', ' ')) AS staddress2, "
					+ "upper(stcity) AS stcity, "
					+ "upper(ststate) AS ststate, "
					+ "stzip, "
					+ "rpad('', 9, ' ') AS studnbr, "
					+ "rpad(substring(stlname for 15), 15, ' ') AS last, "
					+ "rpad(substring(stfname for 11), 11, ' ') AS first, "
					+ "rpad(substring(stsuffix for 3), 3, ' ') AS suffix, "
					+ "rpad(substring(stschool for 3), 3, ' ') AS schnbr, "
					+ "rpad(substring(stgrade for 2), 2, ' ') AS grade, "
					+ "rpad('', 3, ' ') AS home, "
					+ "to_char(stbirthdate, 'yyyyMMdd') AS bdate, "
					+ "stsidno, "
					+ "ststateid, "
					+ "stecode "
					+ "FROM stu0001 "
					+ "WHERE styear = " + sqlLiteral(year) + " "
					+ "AND stdistrict = " + sqlLiteral(district) + " "
					+ "AND stschool IN (" + schoolList + ") "
					+ "ORDER BY staddress1911, staddress2911, stcity911, ststate911, stzip911, "
					+ "staddress1, staddress2, stcity, ststate, stzip";
			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String stecode = StringUtil.scrub(rs.getString("stecode"));
					// Here the NR check comes before stulist, so NR students are never recorded in
					// it by this loop.
					if (nrCodesMap.containsKey(stecode)) {
						continue;
					} else {
						streetadrs = StringUtil.scrub(rs.getString("staddress1911"));
						String ststateid = StringUtil.scrub(rs.getString("ststateid"));
						
						// Students placed by either earlier pass, or as housemates earlier in this
						// one, are skipped.
						if (stulist.containsKey(ststateid)) {
							continue;
						}
						stulist.put(ststateid, ststateid);
						
						if (!streetadrs.equals("")) {
							dmadd2 = StringUtil.scrub(rs.getString("staddress2911"));
							city = StringUtil.scrub(rs.getString("stcity911"));
							state = StringUtil.scrub(rs.getString("ststate911"));
							zipcode = StringUtil.scrub(rs.getString("stzip911"));
						} else {
							streetadrs = StringUtil.scrub(rs.getString("staddress1"));
							dmadd2 = StringUtil.scrub(rs.getString("staddress2"));
							city = StringUtil.scrub(rs.getString("stcity"));
							state = StringUtil.scrub(rs.getString("ststate"));
							zipcode = StringUtil.scrub(rs.getString("stzip"));
						}
						// Students with no address share the empty key, so once that key is
						// stored, by the first pass or by the first such student here, the rest
						// are skipped.
						String smadds = streetadrs + dmadd2 + city + state + zipcode;
						if (addresslist.containsKey(smadds)) {
							continue;
						}
						addresslist.put(smadds, smadds);
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						String studnbr = "", last = "", first = "", suffix = "", schnbr = "", grade = "", home = "", bdate = "";

						if (rs.getString("studnbr") != null) {
							studentS = studentS + rs.getString("studnbr");
						} else {
							studentS = studentS + padRight(studnbr, 9);
						}
						if (rs.getString("last") != null) {
							studentS = studentS + rs.getString("last");
						} else {
							studentS = studentS + padRight(last, 15);
						}
						if (rs.getString("first") != null) {
							studentS = studentS + rs.getString("first");
						} else {
							studentS = studentS + padRight(first, 11);
						}
						if (rs.getString("suffix") != null) {
							studentS = studentS + rs.getString("suffix");
						} else {
							studentS = studentS + padRight(suffix, 3);
						}
						if (rs.getString("schnbr") != null) {
							studentS = studentS + rs.getString("schnbr");
						} else {
							studentS = studentS + padRight(schnbr, 3);
						}
						if (rs.getString("grade") != null) {
							studentS = studentS + rs.getString("grade");
						} else {
							studentS = studentS + padRight(grade, 2);
						}
						if (rs.getString("home") != null) {
							studentS = studentS + rs.getString("home");
						} else {
							studentS = studentS + padRight(home, 3);
						}
						if (rs.getString("bdate") != null) {
							studentS = studentS + rs.getString("bdate");
						} else {
							studentS = studentS + padRight(bdate, 8);
						}

						if (sidno.length() > 6) {
							int start = sidno.length() - 6;
							sidno = sidno.substring(start);
							pins = pins + sidno;
						}
						count++;
						// Housemates across the whole district for the year, without the school
						// filter the other queries use, excluding the student itself.
						String dupstus = "SELECT "
								+ "upper(replace(replace(staddress1911, '.', ''), '  ', ' ')) AS staddress1911, "
								+ "upper(replace(replace(staddress2911, '.', ''), '  ', ' ')) AS staddress2911, "
								+ "upper(stcity911) AS stcity911, "
								+ "upper(ststate911) AS ststate911, "
								+ "stzip911, "
								+ "upper(replace(replace(staddress1, '.', ''), '  ', ' ')) AS staddress1, "
								+ "upper(replace(replace(staddress2, '.', ''), '  ', ' ')) AS staddress2, "
								+ "upper(stcity) AS stcity, "
								+ "upper(ststate) AS ststate, "
								+ "stzip, "
								+ "rpad('', 9, ' ') AS studnbr, "
								+ "rpad(substring(stlname for 15), 15, ' ') AS last, "
								+ "rpad(substring(stfname for 11), 11, ' ') AS first, "
								+ "rpad(substring(stsuffix for 3), 3, ' ') AS suffix, "
								+ "rpad(substring(stschool for 3), 3, ' ') AS schnbr, "
								+ "rpad(substring(stgrade for 2), 2, ' ') AS grade, "
								+ "rpad('', 3, ' ') AS home, "
								+ "to_char(stbirthdate, 'yyyyMMdd') AS bdate, "
								+ "stsidno, "
								+ "ststateid, "
								+ "stecode "
								+ "FROM stu0001 "
								+ "WHERE styear = " + sqlLiteral(year) + " "
								+ "AND stdistrict = " + sqlLiteral(district) + " "
								+ "AND ((upper(replace(replace(staddress1911, '.', ''), '  ', ' ')) = " + sqlLiteral(streetadrs) + " ";
						if (!dmadd2.equals("")) {
							dupstus = dupstus + "AND upper(replace(replace(staddress2911, '.', ''), '  ', ' ')) = " + sqlLiteral(dmadd2) + " ";
						}
						dupstus = dupstus + "AND upper(stcity911) = " + sqlLiteral(city) + " "
								+ "AND upper(ststate911) = " + sqlLiteral(state) + " "
								+ "AND stzip911 = " + sqlLiteral(zipcode) + ") "
								+ "OR (upper(replace(replace(staddress1, '.', ''), '  ', ' ')) = " + sqlLiteral(streetadrs) + " ";
						if (!dmadd2.equals("")) {
							dupstus = dupstus + "AND upper(replace(replace(staddress2, '.', ''), '  ', ' ')) = " + sqlLiteral(dmadd2) + " ";
						}
						dupstus = dupstus + "AND upper(stcity) = " + sqlLiteral(city) + " "
								+ "AND upper(ststate) = " + sqlLiteral(state) + " "
								+ "AND stzip = " + sqlLiteral(zipcode) + ")) "
								+ "AND ststateid != " + sqlLiteral(ststateid) + " "
								+ "ORDER BY staddress1911, staddress2911, stcity911, ststate911, stzip911, "
								+ "staddress1, staddress2, stcity, ststate, stzip";
						ResultSet dusrs = dlink.executeQuery(dupstus);
						if (dusrs.first()) {
							dusrs.beforeFirst();
							while (dusrs.next()) {
								stecode = StringUtil.scrub(dusrs.getString("stecode"));
								ststateid = StringUtil.scrub(dusrs.getString("ststateid"));
								// Housemates already placed are skipped, and each is marked before
								// the NR check.
								if (stulist.containsKey(ststateid)) {
									continue;
								}
								stulist.put(ststateid, ststateid);
								if (nrCodesMap.containsKey(stecode)) {
									continue;
								} else {
									// A sixth housemate writes the full record to the application
									// file, is removed from stulist and is reread by previous() as
									// the first student of a new record.
									if (count < 5) {
										studnbr = "";
										last = "";
										first = "";
										suffix = "";
										schnbr = "";
										grade = "";
										home = "";
										bdate = "";
										if (dusrs.getString("studnbr") != null) {
											studentS = studentS + dusrs.getString("studnbr");
										} else {
											studentS = studentS + padRight(studnbr, 9);
										}
										if (dusrs.getString("last") != null) {
											studentS = studentS + dusrs.getString("last");
										} else {
											studentS = studentS + padRight(last, 15);
										}
										if (dusrs.getString("first") != null) {
											studentS = studentS + dusrs.getString("first");
										} else {
											studentS = studentS + padRight(first, 11);
										}
										if (dusrs.getString("suffix") != null) {
											studentS = studentS + dusrs.getString("suffix");
										} else {
											studentS = studentS + padRight(suffix, 3);
										}
										if (dusrs.getString("schnbr") != null) {
											studentS = studentS + dusrs.getString("schnbr");
										} else {
											studentS = studentS + padRight(schnbr, 3);
										}
										if (dusrs.getString("grade") != null) {
											studentS = studentS + dusrs.getString("grade");
										} else {
											studentS = studentS + padRight(grade, 2);
										}
										if (dusrs.getString("home") != null) {
											studentS = studentS + dusrs.getString("home");
										} else {
											studentS = studentS + padRight(home, 3);
										}
										if (dusrs.getString("bdate") != null) {
											studentS = studentS + dusrs.getString("bdate");
										} else {
											studentS = studentS + padRight(bdate, 8);
										}
										sidno = StringUtil.scrub(dusrs.getString("stsidno"));

										if (sidno.length() > 6) {
											int start = sidno.length() - 6;
											sidno = sidno.substring(start);
											pins = pins + sidno;
										}
										count++;
									} else {
										if (streetadrs.length() > 35) {
											streetadrs = streetadrs.substring(0, 35);
										} else if (streetadrs.length() < 35) {
											streetadrs = padRight(streetadrs, 35);
										}
										if (city.length() > 15) {
											city = city.substring(0, 15);
										} else if (city.length() < 15) {
											city = padRight(city, 15);
										}
										state = padRight(state, 2);
										zipcode = padRight(zipcode, 5);
										finalString = addloc + zipcode + streetadrs + studentS + pins + spaces + city + state;
										Vector row = new Vector();
										row.add(finalString);
										apppd.addRow(row);
										studentS = "";
										pins = "";
										count = 0;
										stulist.remove(ststateid);
										dusrs.previous();
									}
								}
							}
						}
						// Pads and writes the last, partly filled record for this household.
						if (count != 0) {
							for (int i = count; i < 5; i++) {
								String nextstu = "";
								nextstu = padRight(nextstu, 54);
								studentS = studentS + nextstu;
							}
							for (int i = count; i < 5; i++) {
								String nextpins = "";
								nextpins = padRight(nextpins, 6);
								pins = pins + nextpins;
							}
							if (streetadrs.length() > 35) {
								streetadrs = streetadrs.substring(0, 35);
							} else if (streetadrs.length() < 35) {
								streetadrs = padRight(streetadrs, 35);
							}
							if (city.length() > 15) {
								city = city.substring(0, 15);
							} else if (city.length() < 15) {
								city = padRight(city, 15);
							}
							state = padRight(state, 2);
							zipcode = padRight(zipcode, 5);
							finalString = addloc + zipcode + streetadrs + studentS + pins + spaces + city + state;
							Vector row = new Vector();
							row.add(finalString);
							apppd.addRow(row);
							studentS = "";
							pins = "";
							count = 0;
						}
					}
				}
			}
		} catch (Exception e) {
		}

		// The trailing comma is removed so the recnums form an IN list; the rows read by the first
		// pass are deleted whatever the later passes did, and a failure of the delete is ignored.
		if (dmRecnums.endsWith(",")) {
			dmRecnums = dmRecnums.substring(0, (dmRecnums.length() - 1));
		}
		String dmclear = "DELETE FROM directmatch WHERE recnum IN (" + dmRecnums + ")";
		try {
			dlink.execute(dmclear);
		} catch (Exception e) {
			
		}

		// The four tables go into one row in the header order: dcfile, cepfile, mixedfile,
		// appfile.
		Vector returnV = new Vector();
		returnV.addElement(dcpd);
		returnV.addElement(ceppd);
		returnV.addElement(mixedpd);
		returnV.addElement(apppd);
		try {
			returnPD.addRow(returnV);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnPD;
	}

	/**
	 * Processes the list of entry codes passed in and if it has an NR code add it to the return map
	 * to make it easy for checking later.
	 * @param eCodes - Vector of entry codes
	 * @return - HashMap containing all of the NR codes.
	 */
	private static HashMap processNRCodes(Vector eCodes) {
		HashMap nrCodes = new HashMap();
		for (int i = 0; i < eCodes.size(); i++) {
			// Each entry is read through toString, so the vector may hold any kind of object.
			String ecode = eCodes.elementAt(i).toString();
			//Length check
			if (ecode.length() > 8) {
				//Check for nr
				String nrTest = ecode.substring(3, 5);
				// Entries longer than 8 characters with NR at positions 3 and 4 are kept, keyed
				// and valued by the text before the first space: AB1NR Text gives AB1NR. Shorter
				// entries are never tested, and a qualifying entry needs a space for the substring
				// call to succeed.
				if (nrTest.equals("NR")) {
					nrCodes.put(ecode.substring(0, ecode.indexOf(" ")), ecode.substring(0, ecode.indexOf(" ")));
				}
			}
		}
		return nrCodes;
	}

	/**
	 * Writes the data from the Jdrive file to the directmatch table in the database.
	 * @param dlink The PCL data-link
	 * @param param The parameter map
	 * @return an empty string
	 */
	public String getDCFile(PCLDataLink dlink, HashMap param) {
		// cleanData is applied to every token before it is stored in a row.
		PCLConvUtils cu = new PCLConvUtils();
		String sql ="", year = "", district = "", school = "", file = "", userid = "";
		
		Date asOfDate = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat(_POSTGRES_DATE);
		sdf1.format(asOfDate);


		try {
			year = (String) param.get("year");
		} catch (Exception e) {
			return "";
		}
		try {
			district = (String) param.get("district");
		} catch (Exception e) {
			return "";
		}
		try {
			school = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e) {
			school = "";
		}
		try {
			file = StringUtil.formatCSV((String) param.get("file"));
		} catch (Exception e) {
			file = "";
		}
		try {
			userid = StringUtil.formatCSV((String) param.get("userid"));
		} catch (Exception e) {
			userid = "";
		}

		// file is used as a complete SQL value, exactly as formatCSV returned it, to pick the
		// stored upload.
		String jdriveSql = "SELECT jddata FROM jdrive WHERE jduuid = " + file + "";

		try {
			ResultSet fileRs = dlink.executeQuery(jdriveSql);
			if (fileRs.first()) {
				// Bytes are read one at a time and each is cast to a char, so every byte becomes
				// one character and multi-byte text is not decoded.
				byte[] databytes = fileRs.getBytes("jddata");
				ByteArrayInputStream bais = new ByteArrayInputStream(databytes);
				int count = 0;
				int bytei = 0;
				PamsData dataPD = new PamsData();
				// The first byte is read ahead so the loop condition can test it; the loop ends
				// after it has read and appended the end-of-stream value -1.
				bytei = bais.read();
				String lineS = "";
				char temp = (char) bytei;
				lineS = lineS + temp;
				boolean addHead = true;
				while (bytei != -1) {
					bytei = bais.read();
					temp = (char) bytei;
					lineS = lineS + temp;
					// After every character the buffer is searched for the literal backslash-octal
					// sequences 011, 342 200 223 and 012, which are replaced by a tab, a hyphen
					// and a newline, so escaped text is split the same way as raw text.
					lineS = lineS.replaceAll("\\\\011", "\t");
					lineS = lineS.replaceAll("\\\\342\\\\200\\\\223", "-");
					lineS = lineS.replaceAll("\\\\012", "\n");
					// A newline ends the line: lines containing No Match are dropped, and the rest
					// are split on tabs.
					if (lineS.contains("\n") == true) {
						if (lineS.contains("No Match") == false) {
							PCLPamsTokenizer pt = new PCLPamsTokenizer(lineS, "\t");
							int ptcount = pt.countTokens();
							// Only lines with more than 11 tokens become rows, which filters out
							// shorter lines.
							if (ptcount > 11) {
								// The 32-column header from getDMHeaders is set once, on the first
								// accepted line.
								if (addHead) {
									dataPD.set_HEADER(getDMHeaders());
									addHead = false;
								}

								Vector rowV = new Vector(1, 1);
								for (int i = 0; i <= (pt.countTokens()); i++) {
									String data = cu.cleanData(pt.nextToken());
									rowV.add(data);
								}

								if (rowV.size() > 0) {
									dataPD.addRow(rowV);
								}

							}
						}
						// The buffer is cleared after every newline, whether or not the line was
						// kept.
						lineS = "";
					}
				}
				bais.close();


				// Rows whose column count differs from the 32 headers are skipped, so only
				// complete lines reach directmatch.
				int numcolsI = dataPD.get_HEADER().size();
				dataPD.beforeFirst();
				while (dataPD.next() == true) {
					try {
						if (dataPD.getRow(dataPD.getCurrentRow()).size() != numcolsI) {
							continue;
						}
					} catch (Exception e1) {//just in case a weird line gets through
					}

					// Column 1 is stateid and column 8 is status in getDMHeaders, stored as
					// dmstateid and dmmatch; rows with an empty state id are not inserted.
					String dmstateid = dataPD.getString(1);
					String dmmatch = dataPD.getString(8);
					if (!dmstateid.equals("")) {
						// userid and file are inserted as given, without prepSql, so they must
						// already be SQL values; they are the keys buildFiles later selects and
						// deletes by.
						String insertSql = "INSERT INTO directmatch "
								+ "(dmstaffid, dmfileuuid, dmstateid, dmmatch, dmstart)"
								+ "VALUES ("
								+ userid + ", "
								+ file + ", "
								+ StringUtil.prepSql(dmstateid) + ", "
								+ StringUtil.prepSql(dmmatch) + ", "
								+ "current_timestamp"
								+ ")";
						try {
							// A failed insert is printed and the remaining rows are still tried.
							dlink.execute(insertSql);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", this.getProgClass(), "Error inserting data into directmatch", e.getStackTrace());
		}
		return sql;
	}

	/**
	 * Column names of the tab-separated direct-match file in file order; its size, 32, is the
	 * exact token count a row needs to be loaded.
	 */
	private static Vector getDMHeaders() {
		Vector heads = new Vector();
		heads.addElement("rtype");
		heads.addElement("stateid");
		heads.addElement("localid");
		heads.addElement("lidsource");
		heads.addElement("leacode");
		heads.addElement("schsite");
		heads.addElement("year");
		heads.addElement("mtype");
		heads.addElement("status");
		heads.addElement("ssn");
		heads.addElement("lname");
		heads.addElement("fname");
		heads.addElement("minitial");
		heads.addElement("dob");
		heads.addElement("houseid");
		heads.addElement("housename");
		heads.addElement("parishcode");
		heads.addElement("madd1");
		heads.addElement("madd2");
		heads.addElement("mcity");
		heads.addElement("mstate");
		heads.addElement("mzip");
		heads.addElement("raadd1");
		heads.addElement("raadd2");
		heads.addElement("racity");
		heads.addElement("rastate");
		heads.addElement("razip");
		heads.addElement("ethnic");
		heads.addElement("gender");
		heads.addElement("race");
		heads.addElement("snapid");
		heads.addElement("snapdate");
		return heads;
	}

	/**
	 * Returns one row whose errors and warnings entries are both null.
	 */
	private PamsData getReport(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("errors");
		headerV.add("warnings");
		pd.set_HEADER(headerV);

		try {
			PCLDataLink dlink = new PCLDataLink(con);
			// A record value that isn't a LongTaskRecord throws here; the catch prints it and the
			// result keeps its headers with no rows.
			LongTaskRecord record = (LongTaskRecord) param.get("record");
			
			PamsData errorPD = null;
			PamsData warnPD = null;
			
			Vector rowV = new Vector();
			rowV.add(errorPD);
			rowV.add(warnPD);
			
			pd.addRow(rowV);

			dlink = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Left-justifies s in a field n wide with spaces; longer strings come back unchanged and null
	 * becomes the text null. For example padRight("AB", 5) gives AB followed by 3 spaces.
	 */
	private String padRight(String s, int n) {
		return String.format("%1$-" + n + "s", s);
	}

	/**
	 * Builds a PostgreSQL escape-string literal: backslashes and single quotes are doubled, then
	 * the text is wrapped as E'...'. O'Neil becomes E'O''Neil'. String.valueOf turns null into the
	 * word null inside quotes, not SQL NULL.
	 */
	private String sqlLiteral(String s) {
		return "E'" + String.valueOf(s).replace("\\", "\\\\").replace("'", "''") + "'";
	}

	public String getVersion() {
		return _VERSION;
	}

	/**
	 * Also the program key under which every log entry of this class is written.
	 */
	public String getProgClass() {
		return _CLASS;
	}
}
