/*
 * Builds the data object behind a Jasper report card from a map of request options and the user's
 * login, and picks the compiled Jasper layout that will print it. getRCData turns the options into
 * an array of boolean display switches and a 24-slot array of string settings, and hands both to
 * grJasperReportCard. It then walks the student rows from SetupValue.getStuList and adds each
 * chosen student, reporting progress through ProgressLogic and checking for cancellation.
 * getReportFile reads the same "type" option: the bracketed markers that getRCData strips from the
 * title are what getReportFile uses to choose the layout.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.SetupValue;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class grReportCardLogic {

	/**
	 * Gets report card data
	 * 
	 * @param con
	 *            Database connection
	 * @param param
	 *            List of report card parameters
	 * @param sa
	 *            User login
	 * @return grJasperReportCard Report card data
	 */
	public grJasperReportCard getRCData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;
		Date aod = new Date();
		String asofdate = "";
		// District, year and school fall back to the login's values when missing, but the progress
		// record below stores the raw map values, which can be null.
		String districtNumber = param.get("district") == null ? sa.getDistrict() : (String) param.get("district");
		String schoolYear = param.get("year") == null ? sa.getCurrentYear() : (String) param.get("year");
		String schoolNumber = param.get("school") == null ? sa.getSchool() : (String) param.get("school");
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdfThai = new SimpleDateFormat("dd/MM/yyyy");
		String stuList = param.get("stulist") == null ? "" : (String) param.get("stulist");
		// A missing or non-Date "asofdate" throws here, and the catch uses today instead, so
		// asofdate is never empty after this block.
		try {
			aod = (Date) param.get("asofdate");
			asofdate = sdf.format(aod);
		} catch (Exception e) {
			aod = new Date();
			asofdate = sdf.format(aod);
		}
		grJasperReportCard jasperReportCard = null;

		try {
			// Display options
			boolean[] show = new boolean[30];
			// The switches are passed by position only, so each index must keep its meaning. A
			// missing key means false, while a value of the wrong type throws into the outer catch
			// and the method returns null.
			show[0] = param.get("attendancedetail") == null ? false : (Boolean) param.get("attendancedetail");
			show[1] = param.get("attendancesummary") == null ? false : (Boolean) param.get("attendancesummary");
			show[2] = param.get("showdisc") == null ? false : (Boolean) param.get("showdisc");
			show[3] = param.get("showcomments") == null ? false : (Boolean) param.get("showcomments");
			show[4] = param.get("showscale") == null ? false : (Boolean) param.get("showscale");
			show[5] = param.get("showschoolname") == null ? false : (Boolean) param.get("showschoolname");
			show[6] = param.get("showaddress") == null ? false : (Boolean) param.get("showaddress");
			show[7] = param.get("guadiansig") == null ? false : (Boolean) param.get("guadiansig");
			show[8] = param.get("principalsig") == null ? false : (Boolean) param.get("principalsig");
			show[9] = param.get("showgpaline") == null ? false : (Boolean) param.get("showgpaline");
			show[10] = param.get("showcumgpaline") == null ? false : (Boolean) param.get("showcumgpaline");
			// True only for the exact text "Multi Line"; any other option value means false.
			show[11] = param.get("sblcoption") == null ? false : ((String) param.get("sblcoption")).equals("Multi Line");
			show[12] = param.get("showhomeroom") == null ? false : (Boolean) param.get("showhomeroom");
			show[13] = param.get("showcounselor") == null ? false : (Boolean) param.get("showcounselor");
			show[14] = param.get("showhighlight") == null ? false : (Boolean) param.get("showhighlight");
			// True whenever the option text contains the character 1 anywhere.
			show[15] = param.get("4x4option") == null ? false : ((String) param.get("4x4option")).contains("1");
			show[16] = param.get("showadvisor") == null ? false : (Boolean) param.get("showadvisor");
			show[17] = param.get("showteam") == null ? false : (Boolean) param.get("showteam");

			show[18] = param.get("hold") == null ? false : ((String) param.get("hold")).equals("Hold Only");

			show[19] = param.get("showeoc") == null ? false : (Boolean) param.get("showeoc");
			show[20] = param.get("showperiod") == null ? false : (Boolean) param.get("showperiod");
			show[21] = param.get("showactivecourseonly") == null ? false : (Boolean) param.get("showactivecourseonly");
			show[22] = param.get("showcourseabsence") == null ? false : (Boolean) param.get("showcourseabsence");
			// Always on, whatever the options say.
			show[23] = true;
			show[24] = param.get("policyfailure") == null ? false : (Boolean) param.get("policyfailure");
			show[25] = param.get("showcommentassessments") == null ? false : (Boolean) param.get("showcommentassessments");
			show[26] = param.get("uselongcoursename") == null ? false : (Boolean) param.get("uselongcoursename");
			show[27] = param.get("showfees") == null ? false : (Boolean) param.get("showfees");
			show[28] = param.get("showalleoc") == null ? false : (Boolean) param.get("showalleoc");
			show[29] = param.get("showrankline") == null ? false : (Boolean) param.get("showrankline");

			// A missing start date still formats today into ADF, but it turns off switches 0 to 2
			// (attendance detail, attendance summary and discipline).
			String ADF = sdf.format(param.get("datefrom") == null ? new Date() : (Date) param.get("datefrom"));
			if (param.get("datefrom") == null) {
				for (int i = 0; i < 3; i++) {
					show[i] = false;
				}
			}
			// A missing end date also turns off switches 0 to 2, and it blanks ADT, unlike ADF
			// which keeps today's date.
			String ADT = sdf.format(param.get("datethru") == null ? new Date() : (Date) param.get("datethru"));
			if (param.get("datethru") == null) {
				ADT = "";
				for (int i = 0; i < 3; i++) {
					show[i] = false;
				}
			}

			// Settings are positional like the switches, so new entries go at the end and the
			// array size must grow with them.
			String[] params = new String[24];
			String reportTitle = param.get("type") == null ? "" : (String) param.get("type");
			
			//Remove indicator for included jasper file
			reportTitle = reportTitle.replace("(PS Mail)", "").trim();
			reportTitle = reportTitle.replace("(PS Legal 1)", "").trim();
			reportTitle = reportTitle.replace("(PS Legal 2)", "").trim();
			reportTitle = reportTitle.replace("(Thai EP)", "").trim();
			if (reportTitle.contains("(Thai BP)")) {
				reportTitle = "แบบรายงานผลการเรียน/ผลการประเมินกิจกรรมพัฒนาผู้เรียน"; //Thai title for the basic Thai report card
			}
			params[0] = reportTitle; // Report Print Title
			params[1] = asofdate; // As Of Date
			params[2] = sdf.format(param.get("displaydate") == null ? new Date() : (Date) param.get("displaydate")); // Record Date
			params[3] = ADF; // Grade Period of Date From
			params[4] = ADT; // Grade Period of Date Until
			params[5] = param.get("ordercourse") == null ? "" : (String) param.get("ordercourse"); // Course order
			params[6] = param.get("guadiantext") == null ? "" : (String) param.get("guadiantext"); // Guardian Text
			params[7] = param.get("principaltext") == null ? "" : (String) param.get("principaltext"); // Principal Text
			params[8] = param.get("jtaS") == null ? "" : (String) param.get("jtaS"); // Top comment text
			params[9] = param.get("jtaBottomS") == null ? "" : (String) param.get("jtaBottomS"); // Bottom comment text

			params[10] = param.get("highgp") == null ? "1" : (String) param.get("highgp"); // High school grade point setting
			params[11] = param.get("elemgp") == null ? "1" : (String) param.get("elemgp"); // Elementary grade point setting
			// The cumulative GPA setting is only passed on when the cumulative GPA line switch is
			// on; otherwise it is empty.
			params[12] = show[10] ? (param.get("cumgpaon") == null ? "" : (String) param.get("cumgpaon")) : ""; // Cum. GPA On
			params[13] = param.get("mailoption") == null ? "" : (String) param.get("mailoption"); // Mail option
			params[14] = districtNumber
					.equals("009") ? "/images/caddo-seal-wm.jpg" : ""; // District seal
			// The login's country must be non-null, or the upper-casing throws into the outer
			// catch.
			params[15] = sa.getCountry().toUpperCase(); // Country
			params[16] = param.get("RC_HOSTPAGEBASEURL") == null ? "" : (String) param.get("RC_HOSTPAGEBASEURL"); // Server address - e.g., https://reports.example - for displaying logo
			// Record date format depends on the report type
			if (!StringUtil.scrub((String) param.get("type")).isEmpty()) {
				// For the basic Thai layout, the display date is formatted with a full month name,
				// then reparsed with the same pattern in getFormatRecordDateThai. Both steps use
				// the default locale, so the round trip matches.
				if (StringUtil.scrub((String) param.get("type")).contains("(Thai BP)")) {
					sdfThai = new SimpleDateFormat("dd/MMMMM/yyyy");
					params[17] = getFormatRecordDateThai(sdfThai.format(param.get("displaydate") == null ? new Date() : (Date) param.get("displaydate")), sa); //Thai Formatted Date	
				} else if (StringUtil.scrub((String) param.get("type")).contains("(Thai EP)")) {
					params[17] = sdfThai.format(param.get("displaydate") == null ? new Date() : (Date) param.get("displaydate")); //Thai Formatted Date	
				} else {
					// Layouts other than the two Thai ones get today's date here, not the display
					// date.
					params[17] = sdfThai.format(new Date());
				}
			} else
			{
				params[17] = sdfThai.format(new Date());
			};
			// ADF is MM/dd/yyyy text. An empty ADT is too short for the slash check in
			// getFormatRecordDate, so it goes straight to validation.
			params[18] = getFormatRecordDate(ADF, sa); //US Formatted Date;
			params[19] = getFormatRecordDate(ADT, sa); //US Formatted Date;
			// When no skip codes are given, this fixed comma-separated list is used; the value is
			// passed unchanged to addData for every student.
			params[20] = param.get("skipcodes") == null
					? "01,02,03,04,06,07,10,11,15,16,17,18,21,22,23,24,25,26,29,31,32,34,36,37,38,39,40,42,44,45,46,47,48,49,50,52"
					: (String) param.get("skipcodes"); // Grade Skip Codes
			params[21] = ""; // Line breaks added before the header text
			try {
				String headSpace = param.get("HEADER_SPACE") != null ? (String) param.get("HEADER_SPACE") : "0";
				// For example, "3" gives three newlines. A negative count gives none, and
				// non-numeric text throws and resets the value to empty.
				int headerSpaces = Integer.parseInt(headSpace);
				for (int spaces = 0; spaces < headerSpaces; spaces++) {
					params[21] += "\n";
				}
			} catch (Exception e) // invalid integer entered, process on!
			{
				params[21] = "";
			}
			params[22] = param.get("userLang") == null ? "en" : (String) param.get("userLang"); // Language
			params[23] = param.get("type") == null ? "" : (String) param.get("type"); // Type of report

			// Once this object exists, a later failure still returns it with the students added so
			// far; a failure before this point returns null.
			jasperReportCard = new grJasperReportCard(con, sa, districtNumber, schoolYear, params, show); // Standard Jasper Report card

			// Progress Update and Cancel Processing
			PCLDataLink dlink = new PCLDataLink(con);
			// The uuid names the progress record. start must run before isCancelled, setCount and
			// stop use the same uuid.
			String uuid = (String) param.get("uuid");
			ProgressLogic logic = new ProgressLogic();
			HashMap logicParam = new HashMap();
			String username = sa.getUserName();
			logicParam.put("username", username);
			logicParam.put("programname", "grReportCardLogic");
			logicParam.put("uuid", uuid);
			logicParam.put("status", "Loading students");
			logicParam.put("year", (String) param.get("year"));
			logicParam.put("district", (String) param.get("district"));
			logicParam.put("school", (String) param.get("school"));
			logic.start(dlink, logicParam);

			int count = 0;
			Vector list = new Vector();
			HashMap RC_STUDENTPARAM = param.get("RC_STUDENTPARAM") != null ? (HashMap) param.get("RC_STUDENTPARAM") : new HashMap();
			// The rows are read below with column 0 as the student id and column 2 as the school.
			PamsData studentPD = SetupValue.getStuList(new PCLDataLink(con), RC_STUDENTPARAM, sa);
			Date checkDate = new Date();
			// asofdate was produced by the MM/dd/yyyy formatter above, so the first parse normally
			// succeeds. If the yyyy-MM-dd fallback fails too, the exception reaches the outer
			// catch.
			if (!asofdate.equals("")) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				try {
					checkDate = dateFormat.parse(asofdate);
				} catch (Exception e) {
					dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					checkDate = dateFormat.parse(asofdate);
				}
			}

			// Special code 'TRA' lookup, loaded once for final report cards only
			isInCodeStore inSpec = null;
			// The lookup only runs when the title, after its markers are removed, equals "FINAL
			// REPORT CARD" ignoring case; otherwise addData receives null.
			if (params[0].equalsIgnoreCase("FINAL REPORT CARD")) {
				inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtNumber, "SPEC", "'TRA'");
			}

			// No student list given: process every student returned
			if (stuList.isEmpty()) {
				try {
					String sidno = "";
					String school = "";
					int studentCount = studentPD.getRowCount();
					studentPD.beforeFirst();
					while (studentPD.next()) {
						// count rises before the check, so progress is written at students 10, 20
						// and so on. With 25 students, updates happen only at 10 and 20. A
						// cancellation seen at a check keeps the students already added.
						count++;
						if (count % 10 == 0) {
							if (logic.isCancelled(dlink, uuid)) {
								break;
							}
							logic.setCount(dlink, "Processing student " + count + " out of " + studentCount, count, studentCount, uuid);
						}

						try {
							sidno = formatData(studentPD.getRow().elementAt(0).toString(), "");
							school = formatData(studentPD.getRow().elementAt(2).toString(), "");
							// Rows missing an id or a school are skipped. A failure on one row is
							// logged and the loop moves on to the next row.
							if (!sidno.isEmpty() && !school.isEmpty()) {
								//Adds a student to report card object
								jasperReportCard.addData(school, sidno, asofdate, inSpec, params[20]);
							}
						} catch (Exception e) {
							miscLogFile.logStackTrace(sa.getUserName(), "grReportCardLogic", "getRCData - Error: ", e.getStackTrace());
						}
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "grReportCardLogic", "getRCData - Error: ", e.getStackTrace());
				}

			} else {
				// StringTokenizer drops empty tokens, so "1,,2" yields two ids. Output follows the
				// list's order, and an id listed twice is added twice.
				StringTokenizer stz = new StringTokenizer(stuList, ",");
				while (stz.hasMoreElements()) {
					list.add(stz.nextToken());
				}
				int studentCount = list.size();

				for (int currentRow = 0; currentRow < studentCount; currentRow++) {
					count++;
					if (count % 10 == 0) {
						if (logic.isCancelled(dlink, uuid)) {
							break;
						}
						logic.setCount(dlink, "Processing student " + count + " out of " + studentCount, count, studentCount, uuid);
					}

					String s = (String) list.get(currentRow);
					// SELECT BY STUDENT
					try {
						String sidno = "";
						String school = "";
						// Each requested id rescans the student rows from the start and stops at
						// the first match. An id with no matching row adds nothing.
						studentPD.beforeFirst();
						while (studentPD.next()) {
							sidno = formatData(studentPD.getRow().elementAt(0).toString(), "");
							school = formatData(studentPD.getRow().elementAt(2).toString(), "");
							if (sidno.equals(s)) {
								//Adds a student to report card object
								jasperReportCard.addData(school, sidno, asofdate, inSpec, params[20]);
								break;
							}
						}
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), "grReportCardLogic", "getRCData - Error: ", e.getStackTrace());
					}
				}
			}
			// stop is skipped after a cancellation, so the record keeps its cancelled state.
			if (!logic.isCancelled(dlink, uuid)) {
				logic.stop(dlink, uuid);
			}
		} catch (Exception ex) {
			// Both the message and the stack trace are logged. The method still returns whatever
			// report card object was built, possibly null.
			miscLogFile.log(sa.getUserName(), "grReportCardLogic", "getRCData - Error Processing Result Set: " + ex.getMessage() + "  cause: " + ex.getCause());
			miscLogFile.logStackTrace(sa.getUserName(), "grReportCardLogic", "getRCData - Error Processing Result Set: ", ex.getStackTrace());
		}
		return jasperReportCard;
	}

	private String formatData(Object object, Object sub) {
		// A null object falls back to sub, and a null sub to empty text; either way the value is
		// trimmed and then scrubbed.
		String value = object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "";
		return StringUtil.scrub(value);
	}

	
	private String getFormatRecordDate(String date, secAdd sa) {
		String bdate = "";
		// Only text of ten or more characters with slashes at positions 2 and 5, like MM/dd/yyyy,
		// is converted to server form first.
		if (date != null && date.length() > 9) {
			if (date.substring(2, 3).equals("/") && date.substring(5, 6).equals("/")) {
				date = StringUtil.formatServerDate(date);
			}
		}
		// Check if the date is valid, if not use the plain formatted date
		HashMap parameters = new HashMap();
		parameters.put("stbirthdate", date);
		HashMap bdHash = webStuMaster.getBDLine(parameters, sa); // if the date is not valid, It will return an empty hash
		// An empty result means the date did not validate, so the plain StringUtil formatting of
		// the same text is used instead.
		if (bdHash.isEmpty()) {
			bdate = StringUtil.formatDate(date);
		} else {
			bdate = (String) bdHash.get("stbirthdate");
		}
		return bdate;
	}

	//Return the date in Thai long date format. For reports using Thai as output language.
	private String getFormatRecordDateThai(String date, secAdd sa) {
		// Reparses text made with the same full-month pattern and reprints it as a long date for
		// the Thai locale.
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale("th", "th"));
		SimpleDateFormat sdfSQL = new SimpleDateFormat("dd/MMMMM/yyyy");
		String bdate = "";
		try {
			// Any parse failure is swallowed, and the method returns empty text.
			Date birthdate = sdfSQL.parse(date);
			bdate = df.format(birthdate);
		} catch (Exception e) {
		}
		return bdate;
	}

	/**
	 * Gets a report file for loading report card data
	 * 
	 * @param param
	 *            List of report card parameters
	 * @param sa
	 *            User login
	 * @return String Jasper file path
	 */
	public String getReportFile(HashMap param, secAdd sa) {
		// get report
		String reportFile = "";
		try {
			String report = param.get("type") == null ? "" : (String) param.get("type");
			// With no marker, the long-name layout is used. Markers are checked in order and the
			// first found wins, so a type containing both "(PS Mail)" and "(Thai BP)" gets the PS
			// Mail layout.
			String resourceFile = "/jasper/grReportCardLongName_1.jasper";
			if (report.indexOf("(PS Mail)") > -1) {
				resourceFile = "/jasper/grReportCardPSMail.jasper";
			} else if (report.indexOf("(PS Legal 1)") > -1) {
				resourceFile = "/jasper/grReportCardPSLegal.jasper";
			} else if (report.indexOf("(PS Legal 2)") > -1) {
				resourceFile = "/jasper/grReportCardPSLegal2_1.jasper";
			} else if (report.indexOf("(Thai EP)") > -1) {
				resourceFile = "/jasper/grReportCard_TH.jasper";
			} else if (report.indexOf("(Thai BP)") > -1) {
				resourceFile = "/jasper/grReportCard_THBasic.jasper";
			}
			reportFile = resourceFile;
		} catch (Exception jre) {
			// Only a non-String "type" value can throw here. The method then returns empty text
			// instead of a layout path.
			miscLogFile.logStackTrace(sa.getUserName(), "grReportCardLogic", "getReportFile - Error: ", jre.getStackTrace());
		}
		return reportFile;
	}
}
