package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.system.syDMSSystemLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class stORSReviewFormLogic {

  /**
   * Builds one table row for each registration in rs that passes the zone filter. The cells are
   * added in a fixed order that getTableHeaders and getZapPD also follow, so any change to a
   * column has to be made in all three. Errors are logged, and the rows built so far are still
   * returned.
   */
  private static PamsData returnTableData(PCLDataLink dlink, String year, String district, secAdd sa, ResultSet rs,
										  String zoneSch, boolean OOZOnly, boolean docactive, PamsData docCat, boolean inclNonDSchs, String nonDSchools, boolean preKSec) {
	dlink.getConnection();
	boolean dms = syDMSSystemLogic.getDMS(sa);

	PamsData tableData = new PamsData();
	getTableHeaders(tableData, docactive);
	int gradei = 99;
	String user = sa.getSchool();
	DecimalFormat df = new DecimalFormat("###,###");

	long studiff = 0;
	long adddiff = 0;
	long zapdiff = 0;
	long dmsdiff = 0;
	long testdiff = 0;
	long schooldiff = 0;

	boolean firstrun = true;

	try {
	  HashMap schoolNames = getSchoolNames(dlink, year, district, sa);

	  // Rewinds the caller's result set so every row is read, even if it was already walked. This
	  // needs a scrollable result set.
	  rs.beforeFirst();
	  while (rs.next()) {
		Date d1 = null, d2 = null;
		boolean use = false;
		String name = getStuName(rs);
		String strecnum = StringUtil.scrub(rs.getString("strecnum"));
		String stgrade = StringUtil.scrub(rs.getString("stgrade"));
		String lat = StringUtil.scrub(rs.getString("staddress911lat"));
		String lon = StringUtil.scrub(rs.getString("staddress911lon"));
		String currSch = StringUtil.scrub(rs.getString("stschool"));
		String currZone = "";
		String nextZone = "";
		String studentUUID = "";
		// The column may be missing from the query. In that case the value stays empty and the row
		// is still built.
		try {
		  studentUUID = StringUtil.scrub(rs.getString("rsstudentuuid"));
		} catch (Exception e) {
		}
		String rsmodifieduuid = "";
		try {
		  rsmodifieduuid = StringUtil.scrub(rs.getString("rsmodifieduuid"));
		} catch (Exception e) {
		}
		String sidno = StringUtil.scrub(rs.getString("rssidno"));
		String rsgrade = StringUtil.scrub(rs.getString("rsgrade"));
		String source = StringUtil.scrub(rs.getString("rssource"));
		String rsrecnum = StringUtil.scrub(rs.getString("rsrecnum"));

		String requestSch = "";

		// take the coordinates from the registration's 911 address when there is one
		try {
		  d1 = new Date();
		  String rsAdd911 = StringUtil.scrub(rs.getString("rsaddress911uuid"));
		  String rsAddSql = "SELECT * FROM addresses WHERE aduuid = " + StringUtil.prepSql(rsAdd911);
		  ResultSet rsAddRS = null;
		  try {
			rsAddRS = dlink.executeQuery(rsAddSql);
			if (rsAddRS.first()) {
			  lat = StringUtil.scrub(rsAddRS.getString("adlat"));
			  lon = StringUtil.scrub(rsAddRS.getString("adlon"));
			}
		  } catch (Exception e2) {
		  }

		  d2 = new Date();
		  adddiff += d2.getTime() - d1.getTime();
		} catch (Exception e2) {
		}

		// get current school zone
		try {
		  d1 = new Date();
		  if (dms) {
			// Reset on every row so a failed parse never reuses the previous student's grade. The
			// student grade takes priority. Otherwise "Pre..." maps to -1, "Kindergarten" to 0,
			// and a number to itself.
			gradei = 99;
			try {
			  if (!stgrade.equals("")) {
				gradei = Integer.parseInt(stgrade);
			  } else if (rsgrade.startsWith("Pre")) {
				gradei = -1;
			  } else if (rsgrade.equals("Kindergarten")) {
				gradei = 0;
			  } else {
				gradei = Integer.parseInt(rsgrade);
			  }
			} catch (Exception e) {
			}

			// The zone is looked up only when a latitude is present. Otherwise currZone stays
			// empty.
			if (!lat.equals("")) {
			  currZone = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, year, gradei, district);
			}
		  }

		  d2 = new Date();
		  dmsdiff += d2.getTime() - d1.getTime();
		} catch (Exception e) {
		}

		// find out if there was a zone approval
		d1 = new Date();
		String approvedSch = "";
		boolean hasZoneApproval = false;

		// The approved school fills in currSch only when the student has none. It also counts as
		// the request school, so getRequestSchool is skipped below.
		try {
		  approvedSch = StringUtil.scrub(rs.getString("rzapprovedsch"));
		  if (currSch.equals("")) {
			currSch = approvedSch;
		  }
		} catch (Exception e2) {
		}
		if (!approvedSch.equals("")) {
		  requestSch = approvedSch;
		  hasZoneApproval = true;
		}
		d2 = new Date();
		zapdiff += d2.getTime() - d1.getTime();

		// check if registration is going to show record
		d1 = new Date();
		// With a zone list, a row is shown if its zone, current school or request school appears
		// in the list. Zone 999, or no zone, school or request at all, is shown only to user
		// school 700. Without a zone list, only rows without a request school are shown.
		if (!zoneSch.equals("")) {
		  if (!hasZoneApproval) {
			requestSch = getRequestSchool(dlink, rs, year, district);
		  }
		  if (currZone.equals("999") && user.equals("700")) {
			use = true;
		  } else if (currZone.equals("") && currSch.equals("") && requestSch.equals("") && user.equals("700")) {
			use = true;
		  } else if (zoneSch.contains(currZone)) {
			use = true;
		  } else if (!currSch.equals("") && zoneSch.contains(currSch)) {
			use = true;
		  } else if (!requestSch.equals("") && zoneSch.contains(requestSch)) {
			use = true;
		  }
		} else {
		  if (requestSch.equals("")) {
			use = true;
		  }
		}


		// Runs only on the first row, so the non-district schools are appended to zoneSch once.
		// Checks after this point, and on later rows, see the extended list.
		if (inclNonDSchs && firstrun) {
		  // When nonDSchools is only the two quote characters, the list is read from
		  // registrationnondistrictschools instead.
		  if (!nonDSchools.equals("''")) {
			zoneSch += "," + nonDSchools;
		  } else {
			String sqlND = "SELECT rnnondistrictschool FROM registrationnondistrictschools WHERE rndistrict = "
			  + StringUtil.prepSql(district);

			try {
			  ResultSet rsND = dlink.executeQuery(sqlND, false);
			  // last() serves as a non-empty test, and the cursor is then rewound to read every
			  // row.
			  if (rsND.last()) {
				rsND.beforeFirst();
				while (rsND.next()) {
				  zoneSch += "," + StringUtil.scrub(rsND.getString("rnnondistrictschool"));
				}
			  }
			} catch (Exception e) {
			}
		  }

		  // Drops a trailing comma, for example one left by an empty school value: "101,202,"
		  // becomes "101,202".
		  if (zoneSch.endsWith(",")) {
			zoneSch = zoneSch.substring(0, zoneSch.length() - 1);
		  }
		}

		firstrun = false;

		// Second chance for Pre-K rows: a token that matches the zone, current school or request
		// school exactly, or appears inside the request school, makes the row shown.
		if (rsgrade.startsWith("Pre") && preKSec && !use) {
		  PCLPamsTokenizer pt = new PCLPamsTokenizer(zoneSch, ",");
		  while (pt.hasMoreTokens()) {
			String temp = pt.nextToken();
			if (temp.equals(currZone) || temp.equals(currSch) || temp.equals(requestSch) || requestSch.contains(temp)) {
			  use = true;
			  break;
			}
			use = false;
		  }
		}

		// out-of-zone only: show the record only when its school differs from the zone school
		if (OOZOnly) {
		  if (!currSch.equals("")) {
			if (!currSch.equals(currZone)) {
			  use = true;
			} else {
			  use = false;
			}
		  } else if (!requestSch.equals("")) {
			if (!requestSch.equals(currZone)) {
			  use = true;
			} else {
			  use = false;
			}
		  }
		}


		// Any source other than STU or SPC is treated as ORS from here on.
		if (!source.equals("STU") && !source.equals("SPC")) {
		  source = "ORS";
		}
		d2 = new Date();
		testdiff += d2.getTime() - d1.getTime();

		d1 = new Date();
		// add school name to request school

		try {
		  // Runs after the filter because the checks above compare bare codes. From here on
		  // requestSch reads "code name".
		  if (!requestSch.equals("")) {
			String temp = (String) schoolNames.get(requestSch);
			if (temp != null) {
			  requestSch = requestSch + " " + temp;
			}
		  }
		} catch (Exception e) {
		  miscLogFile.logStackTrace("", getProgClass(), "Error in returnTableData() checking request school", e.getStackTrace());
		}
		d2 = new Date();
		schooldiff += d2.getTime() - d1.getTime();

        // Pre-K rows are always dropped when preKSec is off, even if OOZOnly selected them.
        if(!preKSec && rsgrade.startsWith("Pre")) {
            use = false;
        }

		if (use) {
		  Vector rowV = new Vector(1, 1);
		  try {
			if (!source.equals("STU") && !source.equals("SPC")) {
			  rowV = getStudentStatus(dlink, name, sidno, rowV, studentUUID);

			  String submitted = StringUtil.scrub(rs.getString("rssignature"));
			  if (!submitted.equals("")) {
				rowV.addElement("correct.png");
			  } else {
				rowV.addElement("error.png");
			  }
			} else {
			  String correct = "correct.png";
			  rowV.addElement(name);
			  rowV.addElement(sidno);

			  // STU and SPC rows get name, sidno, seven ticks and a signature cell. The catch
			  // below writes the same ten cells.
			  for (int i = 0; i < 7; i++) {
				rowV.addElement(correct);
			  }
			  if (source.equals("STU")) {
				rowV.addElement(correct);
			  } else {
				String submitted = StringUtil.scrub(rs.getString("rssignature"));
				if (!submitted.equals("")) {
				  rowV.addElement("correct.png");
				} else {
				  rowV.addElement("error.png");
				}
			  }
			}
		  } catch (Exception e) {
			String error = "error.png";
			rowV.addElement(name);
			rowV.addElement(sidno);
			for (int i = 0; i < 8; i++) {
			  rowV.addElement(error);
			}
		  }

		  String rssignaturedate = StringUtil.scrub(rs.getString("rssignaturedate"));
		  rowV.addElement(rssignaturedate);
		  try {
			if (!currSch.equals("")) {
			  String temp = (String) schoolNames.get(currSch);
			  currSch = currSch + " " + temp;
			}
		  } catch (Exception e) {
		  }

		  rowV.add(currSch);
		  if (!currZone.equals("")) {
			String temp = (String) schoolNames.get(currZone);
			currZone = currZone + " " + temp;
		  }
		  rowV.add(currZone);

		  rowV.add(requestSch);

		  boolean approve = false;
		  String artooltip = "";

		  try {
			approve = rs.getBoolean("rsapprove");
			if (approve) {
			  rowV.addElement("correct.png");
			  String rby = StringUtil.scrub(rs.getString("rsapprovedby"));
			  String rdate = StringUtil.scrub(rs.getString("rsapproveddate"));
			  // Only the first ten characters of the approval date are kept.
			  rdate = rdate.substring(0, 10);
			  artooltip = "This application was approved by " + rby + " on " + rdate;
			} else {
			  try {
				// Receives display strings in the form "code name". isRejected cuts them back to
				// codes.
				artooltip = isRejected(dlink, currSch, currZone, requestSch, studentUUID, year, district);
			  } catch (Exception e2) {
				artooltip = "";
			  }

			  if (!artooltip.equals("")) {
				rowV.addElement("error.png");
			  } else {
				rowV.addElement("");
			  }
			}
		  } catch (Exception e2) {
		  }

		  if (source.equals("")) {
			if (sidno.equals("")) {
			  rowV.add("ORS");
			} else {
			  rowV.add("SPC");
			}
		  } else {
			rowV.add(source);
		  }

		  String modified = getChangedLogCount(dlink, studentUUID, year, district);
		  // A change count of "0" is shown as an empty cell.
		  if (modified.equals("0")) {
			rowV.add("");
		  } else {
			rowV.add(modified);
		  }

		  rowV.add(studentUUID);
		  rowV.add(rsmodifieduuid);
		  rowV.add(strecnum);
		  rowV.add(rsrecnum);
		  rowV.add(artooltip);

		  // The extra cell matches the document column that getTableHeaders adds when docactive is
		  // set.
		  if (docactive) {
			rowV.add(docCat);
		  }

		  tableData.addRow(rowV);
		}
	  }
	} catch (Exception e) {
	  miscLogFile.logStackTrace("", getProgClass(), "Error in returnTableData() ", e.getStackTrace());
	}

	return tableData;
  }

  /**
   * True when any rejection exists for this student, school, year and district.
   */
  private static boolean isRejected(PCLDataLink dlink, String requestSch, String studentUUID, String year, String district) {
	boolean cont = false;

	String sql = "SELECT recnum"
	  + " FROM registrationrejection"
	  + " WHERE rrstudentuuid = " + StringUtil.prepSql(studentUUID) + " "
	  + "AND rrschool = " + StringUtil.prepSql(requestSch) + " "
	  + "AND rryear = " + StringUtil.prepSql(year) + " "
	  + "ANd rrdistrict = " + StringUtil.prepSql(district) + " "
	  ;

	try {
	  ResultSet rs = dlink.executeQuery(sql);
	  if (rs.first()) {
		cont = true;
	  }
	} catch (Exception e) {
	}

	return cont;
  }

  private static String isRejected(PCLDataLink dlink, String currSch, String zoneSch, String reqSch, String studentUUID, String year, String district) {
	String cont = "";

	// Values longer than three characters are taken as "code name" and cut at the first space, so
	// "101 Lincoln" becomes "101". Shorter values are kept as they are.
	if (currSch.length() > 3) {
	  currSch = currSch.substring(0, currSch.indexOf(" "));
	}
	if (zoneSch.length() > 3) {
	  zoneSch = zoneSch.substring(0, zoneSch.indexOf(" "));
	}
	if (reqSch.length() > 3) {
	  reqSch = reqSch.substring(0, reqSch.indexOf(" "));
	}

	String sql = "SELECT rrrejectby, rrrejectdate"
	  + " FROM registrationrejection"
	  + " WHERE rrstudentuuid = " + StringUtil.prepSql(studentUUID) + " "
	  + "AND rryear = " + StringUtil.prepSql(year) + " "
	  + "ANd rrdistrict = " + StringUtil.prepSql(district) + " ";

	// The schools are ORed together. If all three are empty, any rejection for the student in that
	// year and district matches.
	if (!currSch.equals("") || !zoneSch.equals("") || !reqSch.equals("")) {
	  sql += "AND (";

	  boolean addOR = false;

	  if (!currSch.equals("")) {
		addOR = true;
		sql += "rrschool = " + StringUtil.prepSql(currSch);
	  }

	  if (!zoneSch.equals("")) {
		if (addOR) {
		  sql += " OR ";
		}
		addOR = true;
		sql += "rrschool = " + StringUtil.prepSql(zoneSch);
	  }

	  if (!reqSch.equals("")) {
		if (addOR) {
		  sql += " OR ";
		}
		sql += "rrschool = " + StringUtil.prepSql(reqSch);
	  }

	  sql += ")";
	}

	try {
	  ResultSet rs = dlink.executeQuery(sql);
	  // Only the first returned rejection is reported.
	  if (rs.first()) {
		String rby = StringUtil.scrub(rs.getString("rrrejectby"));
		String rdate = StringUtil.scrub(rs.getString("rrrejectdate"));
		rdate = rdate.substring(0, 10);
		cont = "This application was rejected by " + rby + " on " + rdate;
	  }
	} catch (Exception e) {
	}

	return cont;
  }

  /**
   * Inserts a rejection row and returns status, message and stuPD. Year and district fall back to
   * the session values. Other missing parameters stay empty.
   */
  public static PamsData saveRejection(PCLDataLink dlink, HashMap param, secAdd sa) {
	PamsData returnData = new PamsData();
	Vector returnV = new Vector();
	returnData.get_HEADER().addElement("status");
	returnData.get_HEADER().addElement("message");
	returnData.get_HEADER().addElement("stuPD");
	String status = "";
	String message = "";
	String year = "";
	String district = "";
	String school = "";
	String stuuuid = "";
	String sidno = "";
	String reason = "";
	String rsrecnum = "";
	String user = sa.getUserName();
	String country = sa.getCountry();
	String state = sa.getState();
	miscGetConnectionURL mgc = new miscGetConnectionURL(dlink.getConnection());
	String ip = mgc.getipAddress();
	UUID uuid = UUID.randomUUID();
	String nowS = stORSReviewFormLogic.getTimestampNow(dlink);
	boolean email = false;

	try {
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
	  school = param.get("school").toString();
	  // Same code trimming as isRejected, so "101 Lincoln" is stored as "101".
	  if (school.length() > 3) {
		school = school.substring(0, school.indexOf(" "));
	  }
	} catch (Exception e) {
	}

	try {
	  stuuuid = param.get("rsstudentuuid").toString();
	} catch (Exception e) {
	}

	try {
	  sidno = param.get("rssidno").toString();
	} catch (Exception e) {
	}

	try {
	  reason = param.get("reason").toString();
	} catch (Exception e) {
	}

	try {
	  rsrecnum = param.get("rsrecnum").toString();
	} catch (Exception e) {
	}

	try {
	  // A missing or non-Boolean value leaves email false.
	  email = (Boolean) param.get("email");
	} catch (Exception e) {
	}

	String inserts = "INSERT INTO registrationrejection(rrcountry, rrstate, rryear, rrdistrict, rrschool, rrstudentuuid, rrsidno, rrrejectreason, rrrejectby, rrrejectip, rrrejectdate";

	String values = ") VALUES (";
	values += StringUtil.prepSql(country) + ", "
	  + StringUtil.prepSql(state) + ", "
	  + StringUtil.prepSql(year) + ", "
	  + StringUtil.prepSql(district) + ", "
	  + StringUtil.prepSql(school) + ", "
	  + StringUtil.prepSql(stuuuid) + ", "
	  + StringUtil.prepSql(sidno) + ", "
	  + StringUtil.prepSql(reason) + ", "
	  + StringUtil.prepSql(user) + ", "
	  + StringUtil.prepSql(ip) + ", "
	  + "current_timestamp";

	String insertSql = inserts + values + ")";

	ResultSet insertRS = null;
	try {
	  dlink.executeUpdate(insertSql);


	  // With email set, no log entry is written and the row holds only stuPD, with no status or
	  // message.
	  if (!email) {
		String rlText = "School " + school + " Rejection Reason: " + reason;
		stORSReviewFormLogic.getLogQuery(dlink, district, stuuuid, user, rlText, year, nowS, uuid);
		returnV.addElement("success");
		returnV.addElement("");
		PamsData stuinfo = stORSReviewFormLogic.getStudentData(dlink, param, sa);
		returnV.addElement(stuinfo);
		returnData.addRow(returnV);
	  } else {
		PamsData stuinfo = stORSReviewFormLogic.getStudentData(dlink, param, sa);
		returnV.addElement(stuinfo);
		try {
		  returnData.addRow(returnV);
		} catch (Exception es) {
		  es.printStackTrace();
		}
	  }
	} catch (Exception e) {
	  // A failure row carries only status and message, without stuPD.
	  message = "e002736 saveRejection() 1 " + e.getMessage();
	  returnV.addElement("failed");
	  returnV.addElement(message);
	  try {
		returnData.addRow(returnV);
	  } catch (Exception es) {
		es.printStackTrace();
	  }
	}

	return returnData;
  }

  private static HashMap getSchoolNames(PCLDataLink dlink, String year, String district, secAdd sa) {
	HashMap schoolHM = new HashMap();

	final String sql = "SELECT spschool, spname FROM sponsor "
	  + "WHERE spyear = " + StringUtil.prepSql(year) + "  "
	  + "AND spdistrict = " + StringUtil.prepSql(district) + " "
	  + "ORDER BY spschool";
	ResultSet rs;

	try {
	  rs = dlink.executeQuery(sql, false);
	  // isBeforeFirst is false for an empty result, which gives an empty map.
	  if (rs.isBeforeFirst()) {
		while (rs.next()) {
		  String school = StringUtil.scrub(rs.getString("spschool"));
		  String schName = StringUtil.scrub(rs.getString("spname"));
		  schoolHM.put(school, schName);
		}
	  }
	} catch (Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), getProgClass(), "", e.getStackTrace());
	}

	return schoolHM;

  }

  /**
   * Appends zone approvals not yet linked to a student (rzstudentuuid is null) whose approved
   * school is in zoneSch. It then sorts the whole table by name.
   */
  private static PamsData getZapPD(PCLDataLink dlink, String year, String district, String zoneSch, PamsData tableData, boolean docactive, secAdd sa) {
	dlink.getConnection();
	String schools = StringUtil.formatCSV(zoneSch);

	String sql = "SELECT * FROM registrationzoneapp WHERE rzyear = " + StringUtil.prepSql(year) + " "
	  + "AND rzdistrict = " + StringUtil.prepSql(district) + " "
	  + "AND rzstudentuuid IS NULL "
	  + "AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL) "
	  + "AND rzapprovedsch IN (" + schools + ") "
	  + "ORDER BY rzlname, rzfname";
	ResultSet rs = null;
	try {
	  rs = dlink.executeQuery(sql);

	  HashMap schoolNames = getSchoolNames(dlink, year, district, sa);

	  // first() serves as a non-empty test, so the sort runs only when approvals were found.
	  if (rs.first()) {
		rs.beforeFirst();
		while (rs.next()) {
		  String rzlname = StringUtil.scrub(rs.getString("rzlname")).toUpperCase();
		  String rzfname = StringUtil.scrub(rs.getString("rzfname")).toUpperCase();

		  String name = rzlname + ", " + rzfname;

		  String oozSch = StringUtil.scrub(rs.getString("rzapprovedsch"));

		  try {
			if (!oozSch.equals("")) {
			  String temp = (String) schoolNames.get(oozSch);
			  oozSch = oozSch + " " + temp;
			}
		  } catch (Exception e) {
		  }
		  String recnum = StringUtil.scrub(rs.getString("recnum"));

		  // Same column order as returnTableData. The approved school fills both the current and
		  // request columns, the source is "ZAP", and recnum sits in the rsrecnum column.
		  Vector row = new Vector();
		  row.addElement(name);
		  row.addElement("");
		  for (int i = 0; i < 8; i++) {
			row.addElement("");
		  }
		  row.addElement("");
		  row.addElement(oozSch);
		  row.addElement("");
		  row.addElement(oozSch);
		  row.addElement(false);
		  row.addElement("ZAP");
		  row.addElement("");
		  row.addElement("");
		  row.addElement("");
		  row.addElement("");

		  row.addElement(recnum);
		  row.addElement("");
		  if (docactive) {
			row.addElement("");
		  }

		  tableData.addRow(row);
		}

		tableData.sortData(0);
	  }
	} catch (Exception e) {
	}
	return tableData;
  }

  public static PamsData getDocCategory(PCLDataLink dlink, String district) {
	PamsData docPD = new PamsData();

	String sql = "SELECT datitle, dauuid FROM docarchive WHERE damenu = 'student' AND dadistrict = "
	  + StringUtil.prepSql(district) + " ";
	ResultSet rs = null;

	try {
	  rs = dlink.executeQuery(sql);
	  docPD = miscRS2PD.miscRS2PD(rs);
	} catch (Exception e) {
	  miscLogFile.logStackTrace("", getProgClass(), "Error in getDocCategory() ", e.getStackTrace());
	}

	return docPD;
  }

}
