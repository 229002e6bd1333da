/*
 * Serves the post grade master screen: getData reads a mode from the param map and then does one
 * of four jobs. It builds a grade roster for one section, commits entered term grades,
 * recalculates grades for every section of every teacher the user may see, or deletes grade rows
 * for a school year. getRoster and the calculate loop both call getStudents, then pull each
 * student's grades through grAllStudentGrades. They key those grades as sidno-term, using the
 * column names that getHeaderVector produces. The caller's param map is shared state: it carries
 * the inputs and also caches the GradeManager, section, teacher id and gradeMap between calls.
 * Results go back as PamsData rows that pair a name with a payload.
 */
package TalveLio.grades;

import TalveLio.health.heHealthDetailDataLogic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All members are static and the class holds no state of its own, so anything carried between
 * requests travels in the caller's HashMap.
 */
public class grPostGradeMasterLogic {
	/**
	 * Dispatches on mode, which defaults to roster; any unknown mode also falls back to the
	 * roster. A null secAdd is replaced with an empty one so the later getter calls have an object
	 * to work on. The result is the roster or destroy data, or for commitGrades and calculate the
	 * message rows from processTermGrades.
	 */
	public static PamsData getData(java.sql.Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();

		String mode = formatData(param.get("mode"), "roster");
		String cat = formatData(param.get("cat"), "NOT SET");
		String prog = formatData(param.get("prog"), "NOT SET");

		// Written into param before dispatch so every helper and GradeManager call made with this
		// map sees the same program tag.
		param.put("program", "(WPGM)");// Set the program as WPGM
										// (grPostGradeMaster)

		if (sa == null) {
			sa = new secAdd();
		}

		if (mode.equals("roster")) {

			pd = getRoster(con, param, sa);

		} else if (mode.equals("commitGrades")) {

			String version = formatData(param.get("version"), "");
			String district = formatData(param.get("district"), sa.getDistrict());
			String school = formatData(param.get("school"), sa.getSchool());
			String year = formatData(param.get("year"), sa.getCurrentYear());
			String section = formatData(param.get("section"), "SELECTION REQUIRED");

			studentRecord student = (studentRecord) param.get("student");

			// A manager left in param by an earlier roster request is reused, so the section it
			// was set up for carries over. Only when none is cached is a new one built, given the
			// section and stored under the _MANAGER key.
			GradeManager gradeManager = (GradeManager) param.get(_MANAGER());
			if (gradeManager == null) {
				gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WPGM)", version);
				gradeManager.setSection(section);
				param.put(_MANAGER(), gradeManager);
			}

			// These messages are appended to pd after the branch below, so they follow the roster
			// rows or the gradeMap row.
			PamsData msg = gradeManager.processTermGrades(con, param, sa);

			// Without a student the whole roster is rebuilt; getRoster builds its own GradeManager
			// and overwrites the one cached in param.
			if (student == null) {
				// Display the roster with the message.
				pd = getRoster(con, param, sa);
			} else {
				// Create student grades data with error message.

				PamsData mainPD = new PamsData();
				mainPD.set_HEADER(getHeaderVector(sa, gradeManager));

				HashMap gradeMap = new HashMap();

				grAllStudentGrades asg = new grAllStudentGrades(con, sa, student, 0, param);

				Vector gradeData = asg.getDataVector();
				int gradeCount = gradeData.size();

				for (int index = 0; index < gradeCount; index++) {
					gradeRecord record = (gradeRecord) gradeData.elementAt(index);
					try {
						String term;
						// The term name is read from the header. Thai layouts start with seven
						// fixed columns (Sidno through Gender) and others with three (Sidno,
						// Student Name, Grade), so grade index 0 maps to column 7 or 3. For
						// example, with a six-term non-Thai header, index 0 gives P1 and student
						// 12345 is stored under 12345-P1.
						if (sa.getCountry().equalsIgnoreCase("TH")) {
							term = mainPD.getColumnName(index + 7);
						} else {
							term = mainPD.getColumnName(index + 3);
						}
						gradeMap.put(student.getStsidno() + "-" + term, record);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
					}
				} // end for index

				// The map goes out as a named row, gradeMap followed by the HashMap, which is the
				// same shape getRoster produces.
				try {
					Vector data = new Vector();
					data.addElement("gradeMap");
					data.addElement(gradeMap);
					pd.addRow(data);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
				}
			}
			try {
				// Add the message to the pd
				msg.beforeFirst();
				while (msg.next()) {
					pd.addRow(msg.getRow());
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
			}
		} else if (mode.equals("calculate")) {
			// Recalculates grades for every section of every teacher the user is allowed to see,
			// with progress reported through ProgressLogic under the caller's uuid.
			PCLDataLink dlink = new PCLDataLink(con);

			String version = formatData(param.get("version"), "");
			String district = formatData(param.get("district"), sa.getDistrict());
			String school = formatData(param.get("school"), sa.getSchool());
			String year = formatData(param.get("year"), sa.getCurrentYear());
			boolean showDrops = false;
			boolean isLoaded = false;

			// Drops are hidden and the batch is marked not loaded while it runs. isLoaded is set
			// true only after the teacher loop ends, whether it finished, was cancelled or hit an
			// error.
			param.put("showdrops", showDrops);
			param.put("isLoaded", isLoaded);

			// One manager serves every section; setSection below retargets it before each
			// processTermGrades call.
			GradeManager gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(PGMW)",
					version);

			String uuid = (String) param.get("uuid");

			ProgressLogic logic = new ProgressLogic();
			HashMap logicParam = new HashMap();
			String username = sa.getUserName();
			logicParam.put("username", username);
			logicParam.put("programname", "grPostGradeMaster");
			logicParam.put("uuid", uuid);
			logicParam.put("status", "Loading teachers");
			logicParam.put("year", (String) param.get("year"));
			logicParam.put("district", (String) param.get("district"));
			logicParam.put("school", sa.getSchool());
			// The progress record is opened with status Loading teachers before any teacher is
			// read.
			logic.start(dlink, logicParam);

			int count = 0;
			PamsData teacherPD = SetupValue.getTeacherBySecurity(dlink, sa, year, district, school);

			int teacherTotal = teacherPD.getRowCount();
			try {
				teacherPD.beforeFirst();
				while (teacherPD.next()) {
					count++;
					// Cancellation is checked and the progress count updated only on every tenth
					// teacher, for example at 10, 20 and 30 of 35, so up to nine teachers run
					// between checks. A cancel breaks out of the teacher loop.
					if (count % 10 == 0) {
						// Check for cancellation
						if (logic.isCancelled(dlink, uuid)) {
							break;
						}
						logic.setCount(dlink, "Processing teacher " + count + " out of " + teacherTotal, count,
								teacherTotal, uuid);
					}
					String staffId = StringUtil.scrub(teacherPD.getString("Staff Id"));
					String staffName = StringUtil.scrub(teacherPD.getString("Name"));
					// The teacher id reaches getTeachersSections through param rather than as an
					// argument.
					param.put("teacherid", staffId);

					PamsData sectionPD = SetupValue.getTeachersSections(dlink, param);
					sectionPD.beforeFirst();
					while (sectionPD.next()) {
						String section = StringUtil.scrub(sectionPD.getString("Section"));
						if (section.isEmpty()) {
							// There is no section so continue the section loop
							continue;
						}
						// Set the Section in the manager.
						gradeManager.setSection(section);
						param.put(_MANAGER(), gradeManager);
						// Set the Section in param.
						param.put("section", section);

						PamsData mainPD = new PamsData();
						// getHeaderVector reads the manager's term layout, so the header is
						// rebuilt after each setSection.
						mainPD.set_HEADER(getHeaderVector(sa, gradeManager));

						HashMap gradeMap = new HashMap();

						// loaded is false, so getStudents skips the sped, 504 and health lookups.
						// The showdrops false placed in param above also keeps dropped students
						// out of the query.
						PamsData studentsPD = getStudents(con, param, sa, false);
						try {
							studentsPD.beforeFirst();
							while (studentsPD.next()) {
								Vector vec = studentsPD.getRow();
								studentRecord student = (studentRecord) vec.elementAt(0);

								// Students with any leave code are skipped, so grades are
								// collected only for active students.
								if (!student.getStlcode().isEmpty()) {
									continue;
								}

								grAllStudentGrades asg = new grAllStudentGrades(con, sa, student, 0, param);

								Vector gradeData = asg.getDataVector();
								int gradeCount = gradeData.size();

								for (int index = 0; index < gradeCount; index++) {
									gradeRecord record = (gradeRecord) gradeData.elementAt(index);
									String term;
									if (sa.getCountry().equalsIgnoreCase("TH")) {
										term = mainPD.getColumnName(index + 7);
									} else {
										term = mainPD.getColumnName(index + 3);
									}
									gradeMap.put(student.getStsidno() + "-" + term, record);
								} // end for index
							} // end while next studentsPD
						} catch (Exception e) {
							miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
						}
						// The section's grade map, keyed sidno-term as in getRoster, is handed to
						// processTermGrades through param. Each section's messages are appended to
						// pd.
						param.put("gradeMap", gradeMap);
						PamsData msg = gradeManager.processTermGrades(con, param, sa);
						try {
							msg.beforeFirst();
							while (msg.next()) {
								pd.addRow(msg.getRow());
							}
						} catch (Exception e) {
							miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
						}
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
			}
			param.put("isLoaded", true);
			// stop is skipped after a cancel, which leaves the cancelled progress record as it is.
			if (!logic.isCancelled(dlink, uuid)) {
				logic.stop(dlink, uuid);
			}
		} else if (mode.equals("destroyGrades")) {
			pd = destroyGrades(con, param, sa);
		} else {
			pd = getRoster(con, param, sa);
		}
		return pd;
	}

	/**
	 * Builds one DELETE on GRADES for a district, school and year. The delete can be narrowed by a
	 * grade list, by term codes and by the mark-case filter. The result is a single messagePD row
	 * holding a title and a message. When no term can be resolved, nothing is deleted.
	 */
	private static PamsData destroyGrades(java.sql.Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PamsData messagePD = new PamsData();
		String title = "";
		String message = "";
		PCLDataLink dlink = new PCLDataLink(con);

		String district = formatData(param.get("district"), sa.getDistrict());
		String school = formatData(param.get("school"), sa.getSchool());
		String year = formatData(param.get("year"), sa.getCurrentYear());
		String grade = formatData(param.get("grade"), "");
		String terms = formatData(param.get("term"), "");

		boolean computerOnly = true;
		try {
			// A missing or non-Boolean computerOnly fails the cast or unboxing and leaves the
			// default true. The mark filter below therefore applies unless the caller passes false
			// explicitly.
			computerOnly = (Boolean) param.get("computerOnly");
		} catch (Exception e) {
			// use true.
			computerOnly = true;
		}

		// Every text value goes through escapeSql before it is placed inside a quoted literal.
		String sql = "DELETE FROM GRADES WHERE GRDISTRICT = '" + escapeSql(district) + "' AND GRSCHOOL = '"
				+ escapeSql(school) + "' AND " + "GRSCHYEAR = '" + escapeSql(year) + "' ";

		if (!grade.isEmpty()) {
			sql += "AND GRGRADE IN (" + StringUtil.formatCSV(grade) + ") ";
		}

		// terms is never null here because formatData returns an empty string. A single term needs
		// at least four characters, while a comma list is accepted as a whole and its short tokens
		// are skipped below.
		if ((terms != null) && (terms.contains(",") || terms.length() >= 4)) {
			if (terms.contains(",")) {
				sql += "AND ( ";
				StringTokenizer st = new StringTokenizer(terms, ",");
				while (st.hasMoreTokens()) {
					String termTok = st.nextToken();
					if (termTok.length() < 4) {
						// this one is not valid. so skip it.
						continue;
					}
					// Each term code is read by position: character 0 is the record type,
					// character 1 the period and character 3 the GRGPNY value; character 2 is not
					// used. For example, abcd gives a, b and d.
					String rectype = termTok.substring(0, 1);
					String recperiod = termTok.substring(1, 2);
					String gpny = termTok.substring(3, 4);
					sql += "(GRRECTYPE = '" + escapeSql(rectype) + "' AND GRRECPERIOD = '" + escapeSql(recperiod)
							+ "' AND GRGPNY = '" + escapeSql(gpny) + "') or ";
				}
				// Each clause ends with " or ", so the last four characters are cut before the
				// group is closed.
				sql = sql.substring(0, sql.length() - 4);
				sql += " )";
			} else {
				String termTok = terms;
				if (termTok.length() >= 4) {
					String rectype = termTok.substring(0, 1);
					String recperiod = termTok.substring(1, 2);
					String gpny = termTok.substring(3, 4);
					sql += "AND (GRRECTYPE = '" + escapeSql(rectype) + "' AND GRRECPERIOD = '" + escapeSql(recperiod)
							+ "' AND GRGPNY = '" + escapeSql(gpny) + "')";
				}
			}
			if (computerOnly) {
				// A row matches only when its mark differs from its upper-case form, that is, when
				// the mark contains at least one lower-case letter.
				sql += " AND GRMARK != UPPER(GRMARK)";
			}

			try {
				// executeUpdate returns the number of rows deleted, which is reported in the
				// message.
				int total = dlink.executeUpdate(sql, false);
				title = "Destroy Process Completed";
				message = "A total of " + total + " grade records were purged.";
			} catch (java.sql.SQLException e) {
				title = "Error";
				message = "An exception occurred while executing query: " + e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "grPostGradeMasterLogic", e.getMessage(),
						e.getStackTrace());
			}
		} else {
			title = "Error";
			message = "Grading period terms could not be resolved.";
		}

		Vector data = new Vector();
		// Both branches above set a non-empty message, so the title and message row is added
		// whenever addRow succeeds.
		if (!message.isEmpty()) {
			try {
				data = new Vector();
				data.addElement(title);
				data.addElement(message);
				messagePD.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "grPostGradeMasterLogic", e.getMessage(), e.getStackTrace());
			}
		}

		try {
			data = new Vector();
			data.addElement("messagePD");
			data.addElement(messagePD);
			pd.addRow(data);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "grPostGradeMasterLogic", e.getMessage(), e.getStackTrace());
		}

		return pd;
	}

	/**
	 * Builds the section roster. Each student row in mainPD follows getHeaderVector's columns:
	 * Sidno, then Rosterid and Nickname for Thai, the name, the grade, then Room and Gender for
	 * Thai. After those come one value per term, blank CUP and CUE, a status and the record
	 * number. The result holds four named rows: studentsPD, gradeMap, switches and mainPD.
	 */
	public static PamsData getRoster(java.sql.Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();

		String version = "";
		String year = "";
		String district = "";
		String school = "";
		String section = "";
		boolean graduateGradeLock = false;

		// When a value is missing, version, school and section stay empty, while year and district
		// fall back to the user's secAdd.
		try {
			version = param.get("version").toString();
		} catch (Exception e) {
		}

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
		} catch (Exception e) {

		}

		try {
			section = param.get("section").toString();
		} catch (Exception e) {

		}

		try {
			graduateGradeLock = (Boolean) param.get("graduateGradeLock");
		} catch (Exception e) {
			graduateGradeLock = false;
		}

		String userLang = formatData(param.get("userLang"), "US");
		// Thai users get names built from first and last name parts; everyone else gets the stored
		// full name.
		boolean useFirst = sa != null ? sa.getCountry().equalsIgnoreCase("TH") : false;

		PamsData studentsPD;
		PCLDataLink dlink = new PCLDataLink(con);

		// Thai grade codes are shown as descriptions from the sponsor_gds table. Elsewhere the raw
		// grade is shown and this lookup table stays empty.
		PamsData gradesPD = sa.getCountry().equalsIgnoreCase("TH") ? getThaiGradeDescriptions(dlink, sa) : new PamsData();

		GradeManager gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(PGMW)", version);
		gradeManager.setSection(section);

		grGradeValidationVector validationVector = new grGradeValidationVector();

		Vector switches = new Vector();
		switches = validationVector.getVector(gradeManager);

		PamsData mainPD = new PamsData();
		mainPD.set_HEADER(getHeaderVector(sa, gradeManager));

		// Cached in param so that getStudents, given this map, reuses this manager instead of
		// building another.
		param.put(_MANAGER(), gradeManager);

		HashMap gradeMap = new HashMap();
		// loaded is true, so every student also gets sped, 504 and health flags.
		studentsPD = getStudents(con, param, sa, true);
		try {
			studentsPD.beforeFirst();
			while (studentsPD.next()) {
				Vector data = new Vector(1, 1);
				Vector vec = studentsPD.getRow();
				studentRecord student = (studentRecord) vec.elementAt(0);

				data.addElement(formatData(student.getStsidno(), ""));

				if (sa.getCountry().equalsIgnoreCase("TH")) {

					// Roster ID
					data.addElement(formatData(student.getStrosterid(), ""));

					// Nickname
					data.addElement(formatData(userLang.equalsIgnoreCase("TH") ? student.getStaliasmidname() : student.getStmidname(), ""));

				}

				String formattedName = formatName(useFirst, userLang, student);

				data.addElement(formattedName);
				data.addElement(sa.getCountry().equalsIgnoreCase("TH") ? getThaiGradeDesc(gradesPD, userLang, formatData(student.getStgrade(), "")) : formatData(student.getStgrade(), ""));

				if (sa.getCountry().equalsIgnoreCase("TH")) {

					// Room
					data.addElement(formatData(student.getStcgrade(), ""));

					// Gender
					data.addElement(formatData(student.getStgender(), ""));
				}

				grAllStudentGrades asg = new grAllStudentGrades(con, sa, student, 0, param);

				Vector gradeData = asg.getDataVector();
				int gradeCount = gradeData.size();

				for (int index = 0; index < gradeCount; index++) {
					gradeRecord record = (gradeRecord) gradeData.elementAt(index);
					String term;
					if (sa.getCountry().equalsIgnoreCase("TH")) {
						term = mainPD.getColumnName(index + 7);
					} else {
						term = mainPD.getColumnName(index + 3);
					}
					gradeMap.put(student.getStsidno() + "-" + term, record);
					// Thai rows show the record's points and others its adjusted value, one column
					// per term in header order.
					data.addElement(formatData(sa.getCountry().equalsIgnoreCase("TH") ? record.getPoints() : record.getAdjustedValue(), ""));
				}

				// CUP and CUE columns are left blank
				data.addElement(formatData("", ""));

				data.addElement(formatData("", ""));

				// A student with any leave code counts as DROPPED. With graduateGradeLock on, a
				// leave code containing 61, 70, 71 or 80 is shown as LOCKED instead.
				String status = student.getStlcode().isEmpty() ? "ACTIVE" : "DROPPED";

				if (status.equals("DROPPED") && graduateGradeLock) {
					if (student.getStlcode().contains("61") || student.getStlcode().contains("70") ||
							student.getStlcode().contains("71") || student.getStlcode().contains("80")) {
						status = "LOCKED";

					}
				}

				// Active Status
				data.addElement(status);

				// Record number
				data.addElement(formatData(student.getRecnum(), ""));

				mainPD.addRow(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			Vector data = new Vector();
			data.addElement("studentsPD");
			data.addElement(studentsPD);
			pd.addRow(data);

			data = new Vector();
			data.addElement("gradeMap");
			data.addElement(gradeMap);
			pd.addRow(data);

			data = new Vector();
			data.addElement("switches");
			data.addElement(switches);
			pd.addRow(data);

			data = new Vector();
			data.addElement("mainPD");
			data.addElement(mainPD);
			pd.addRow(data);
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Scans gradesPD for the row whose trimmed Code equals grade and returns part of its Comment.
	 * Thai-language users get the text before the first G; others get the text from that G to the
	 * end. Each non-matching row resets value to empty, so an unknown grade comes back empty. If
	 * gradesPD cannot be positioned, the grade itself is returned.
	 */
	private static String getThaiGradeDesc(PamsData gradesPD, String userLang, String grade) {
		String value = grade;

		try {
			if (gradesPD.beforeFirst()) {
				while (gradesPD.next()) {
					value = gradesPD.getString("Code") != null ? gradesPD.getString("Code").trim() : "";

					if (value.equals(grade)) {
						value = gradesPD.getString("Comment") != null ? gradesPD.getString("Comment").trim() : "";
						int index = userLang.equalsIgnoreCase("TH") ? 0 : value.indexOf("G");
						int end = userLang.equalsIgnoreCase("TH") ? value.indexOf("G") : value.length();
						value = value.substring(index, end);
						break;
					} else {
						value = "";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value.trim();
	}

	/**
	 * Loads the sponsor_gds table through manReader and renames its columns to Code and Comment,
	 * the names getThaiGradeDesc looks up. A blank entry is inserted as the first row.
	 */
	private static PamsData getThaiGradeDescriptions(PCLDataLink dlink, secAdd sa) {
		PamsData pd = new PamsData();

		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData("sponsor_gds");

		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);

		// Add a blank description.
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	/**
	 * When useFirst is set, builds "first last" and adds ", suffix" only when a suffix exists,
	 * using the alias fields when the user's language is TH. For example, Ann Lee with suffix Jr
	 * gives "Ann Lee, Jr". Otherwise the stored full name is used unchanged.
	 */
	private static String formatName(boolean useFirst, String userLang, studentRecord student) {
		String fullName = "";

		if (useFirst) {
			String fname = formatData(userLang.equalsIgnoreCase("TH") ? student.getStaliasfname() : student.getStfname(), "");
			String lname = formatData(userLang.equalsIgnoreCase("TH") ? student.getStaliaslname() : student.getStlname(), "");
			String suffix = formatData(userLang.equalsIgnoreCase("TH") ? student.getStaliassuffix() : student.getStsuffix(), "");

			fullName += fname + " " + lname;
			if (!suffix.equals("")) {
				fullName += ", " + suffix;
			}
		} else {
			fullName = formatData(student.getFullName(), "");
		}
		return fullName;
	}

	/**
	 * Queries the students scheduled into one section for the year and school and returns rows of
	 * a studentRecord plus ACTIVE or DROPPED. When loaded is true it also fills each record's sped
	 * type, 504 status and health flag, which adds per-student lookups.
	 */
	public static PamsData getStudents(java.sql.Connection con, HashMap param, secAdd sa, boolean loaded) {
		PamsData studentsPD = new PamsData();
		studentsPD.set_HEADER(new Vector(Arrays.asList(new String[] { "Student Name" })));
		PCLDataLink dlink = new PCLDataLink(con);

		String version = "";
		String year = "";
		String district = "";
		String school = "";
		String grade = "";
		String section = "";
		// The defaults ALL and Both match none of the period filters below, so by default every
		// grading period is included.
		String term4x4 = "ALL";
		String term2x8 = "Both";
		boolean showDrops = false;

		try {
			version = param.get("version").toString();
		} catch (Exception e) {
		}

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
		} catch (Exception e) {

		}

		try {
			grade = param.get("grade").toString();
		} catch (Exception e) {

		}

		try {
			section = param.get("section").toString();
		} catch (Exception e) {

		}

		try {
			term4x4 = param.get("term4x4").toString();
		} catch (Exception e) {

		}

		try {
			term2x8 = param.get("term2x8").toString();
		} catch (Exception e) {

		}

		try {
			showDrops = Boolean.parseBoolean(param.get("showdrops").toString());
		} catch (Exception e) {
			showDrops = false;
		}

		// Reuses the manager cached by getRoster or getData; here only its term layout (isFour,
		// isEight) is read.
		GradeManager gradeManager = (GradeManager) param.get(_MANAGER());
		if (gradeManager == null) {
			gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WPGM)", version);
			gradeManager.setSection(section);
			param.put(_MANAGER(), gradeManager);
		}

		String queryString = "";

		// PostgreSQL requires DISTINCT ON expressions to match the leftmost ORDER BY expressions,
		// so each select list pairs with the ORDER BY chosen below. Among duplicates, the first
		// row in that order is kept.
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			queryString = "SELECT DISTINCT ON (STGRADE, BLROOM, ROSTERID, STGENDER, STSIDNO, STEDATE, stu0001.recnum) STU0001.*, BLROOM, ";
		} else {
			queryString = "SELECT DISTINCT ON (btrim(stlname),stfname,stsuffix,stmidname, stsidno) STU0001.*, ";
		}

		// A missing roster id becomes 9999 before the int4 cast, so blank ids sort after real
		// ones. isnew is NEW when the schedule change started within the last 14 days. The blocks
		// join takes its block number from the text of stfloat8 starting at the fourth character.
		queryString += " CASE WHEN(strosterid is null or strosterid = '') THEN '9999' ELSE strosterid END::int4 AS rosterid, " +
				"CASE WHEN current_date - 14 < scchangestartdate THEN 'NEW' ELSE '' END as isnew, " +
				"sccor FROM SCHEDPRD, RESOURCE, STU0001 LEFT OUTER JOIN blocks on bldistrict = stdistrict " +
				"and blschool = stschool and blyear = styear and blno = substring(stfloat8::text from 4 for char_length(stfloat8::text))::int and blroom != '' " +
				"WHERE redistrict ='" + escapeSql(district) + "' and stdistrict = redistrict " +
				"and scdistrict = redistrict AND (RESCHOOL = '" + escapeSql(school) + "' OR REVOCSCHOOL = '" + escapeSql(school) + "') " +
				"AND scschool = stschool AND scschool = reschool AND reyear = '" + escapeSql(year) + "' " +
				"AND STYEAR = REYEAR AND SCYEAR = REYEAR AND stsidno = scsidno AND resection = '" + escapeSql(section) + "' " +
				"AND SCSEC = RESECTION AND RESTAFFNUM = SCSTAFFNUM ";

		if (!grade.isEmpty()) {
			queryString += "AND stgrade in (" + StringUtil.formatCSV(grade) + ") ";
		}

		if (!showDrops) {
			queryString += "AND (stlcode is null or RTRIM(stlcode) = '') ";
		}

		// Four- and eight-term layouts filter by term4x4 1st to 4th, and other layouts by term2x8
		// 1st or 2nd. For example, an eight-term manager with term4x4 3rd keeps only scgrdprd 3.
		// The non-short-circuit | and & evaluate every call but give the same result as || and &&.
		if ((gradeManager.isFour() | gradeManager.isEight()) & term4x4.equals("1st")) {
			queryString += "AND btrim(scgrdprd) = '1' ";
		} else if ((gradeManager.isFour() | gradeManager.isEight()) & term4x4.equals("2nd")) {
			queryString += "AND btrim(scgrdprd) = '2' ";
		} else if ((gradeManager.isFour() | gradeManager.isEight()) & term4x4.equals("3rd")) {
			queryString += "AND btrim(scgrdprd) = '3' ";
		} else if ((gradeManager.isFour() | gradeManager.isEight()) & term4x4.equals("4th")) {
			queryString += "AND btrim(scgrdprd) = '4' ";
		} else if (!gradeManager.isFour() & !gradeManager.isEight() & term2x8.equals("1st")) {
			queryString += "AND btrim(scgrdprd) = '1' ";
		} else if (!gradeManager.isFour() & !gradeManager.isEight() & term2x8.equals("2nd")) {
			queryString += "AND btrim(scgrdprd) = '2' ";
		}

		if (sa.getCountry().equalsIgnoreCase("TH")) {
			queryString += "ORDER BY STGRADE, BLROOM, ROSTERID ASC, STGENDER DESC, STSIDNO, STEDATE DESC";
		} else {
			queryString += "ORDER BY btrim(stlname),stfname,stsuffix,stmidname, stsidno";
		}

		StringBuffer sidnoList = new StringBuffer();

		try {
			ResultSet rs = dlink.executeQuery(queryString, false);
			// last() returns false on an empty result, so no records are built. Otherwise the
			// cursor is rewound so getStudentRecords starts reading from the first row.
			if (rs.last()) {
				rs.beforeFirst();
				studentRecord[] students = getStudentRecords(sa, rs);
				for (int index = 0; index < students.length; index++) {
					// Builds a comma-separated sidno list so sped data can be loaded for all
					// students at once.
					sidnoList.append((sidnoList.length() > 0 ? "," + students[index].getStsidno() : students[index].getStsidno()));
					Vector data = new Vector(1, 1);
					data.addElement(students[index]);
					data.addElement(students[index].getStlcode().isEmpty() ? "ACTIVE" : "DROPPED");
					studentsPD.addRow(data);
				}
			}
		} catch (SQLException e) {
			System.out.println("SQL Exception:" + e + "\n" + queryString);

		} catch (Exception ex) {
			ex.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), ex.getMessage(), ex.getStackTrace());
		}

		// Student flags are loaded only for roster requests, and for every district except 2421.
		if (loaded && !district.equals("2421")) {
			isSped spedInfo = null;
			// A sped lookup already in param is reused; otherwise one is built for the sidno list
			// above.
			spedInfo = (isSped) param.get("isSped");
			if (spedInfo == null) {
				spedInfo = new isSped(new java.util.Date(), con, sidnoList.toString());
			}

			boolean has504 = false;
			// When param holds an is504, that one object serves all students. Otherwise a new one
			// is built for each student with that student's sidno.
			is504 studentIs504 = (is504) param.get("is504");
			if (studentIs504 != null) {
				has504 = true;
			}
			try {
				studentsPD.beforeFirst();
				while (studentsPD.next()) {
					Vector vec = studentsPD.getRow();
					studentRecord student = (studentRecord) vec.elementAt(0);
					student.setSpedType(checkSped(spedInfo, student.getStsidno()));

					if (!has504) {
						studentIs504 = new is504(new java.util.Date(), con, student.getStsidno(), district);
					}
					student.setSt504Status(studentIs504.is504(student.getStsidno()));

					boolean healthCondition = heHealthDetailDataLogic.hasHealthCondition(con, district, student.getStsidno(), sa);

					student.setSthealthcondition(healthCondition);
				}

			} catch (Exception e) {
				// SOMETHING WENT WRONG
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
			}
		}
		return studentsPD;
	}// end getStudents

	/**
	 * The checks run in order and each match overwrites the last one, so priority runs SPEECH, GT,
	 * SPED, EXPIRED, INPROCESS, Record. For example, a student who is both gifted and in speech
	 * gets SPEECH. A student matching none of them gets an empty string.
	 */
	private static String checkSped(isSped spedInfo, String sidno) {
		String spedType = "";

		if (spedInfo.isRecordInJSped(sidno) && !spedInfo.getSpedStudentExcept(sidno).contains("24")) {
			spedType = "Record";
		}
		if (spedInfo.hasEval(sidno) && !spedInfo.isEvalExpired(sidno) && !spedInfo.hasAnyServices(sidno)) {
			spedType = "INPROCESS";
		}
		if (spedInfo.isEvalExpired(sidno) && spedInfo.isActiveDisabled(sidno)) {
			spedType = "EXPIRED";
		}
		if (spedInfo.isSpedStudent(sidno)) {
			spedType = "SPED";
		}
		if (spedInfo.isGiftedTalented(sidno)) {
			spedType = "GT";
		}
		if (spedInfo.isSpeech(sidno)) {
			spedType = "SPEECH";
		}
		return spedType;
	}

	/**
	 * Uses the trimmed text of object, or of sub when object is null, or an empty string when both
	 * are null, then passes it through StringUtil.scrub. For example, a null mode with sub roster
	 * gives roster.
	 */
	private static String formatData(Object object, Object sub) {
		String value = object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "";
		return StringUtil.scrub(value);
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Chooses the column layout from the manager's term type, checked in the order six, nine,
	 * four, eight, two. Thai headers add Rosterid, Nickname, Room and Gender, giving seven columns
	 * before the first term instead of three; that is why callers offset grade indexes by 7 or 3.
	 * If no type matches, the header is empty.
	 */
	private static Vector getHeaderVector(secAdd sa, GradeManager gradeManager) {
		boolean isThai = sa.getCountry().equalsIgnoreCase("TH");
		Vector vec = new Vector();

		if (gradeManager.isSix()) {
			vec = isThai ? (new Vector(Arrays.asList(new String[] { "Sidno", "Rosterid", "Nickname", "Student Name",
					"Grade", "Room", "Gender", "P1", "P2", "P3", "E1", "S1", "P4", "P5", "P6", "E2", "S2", "F1",
					"CUP", "CUE", "ACTIVE_STATUS", "STRECNUM" })))
					: (new Vector(Arrays.asList(new String[] { "Sidno", "Student Name", "Grade", "P1", "P2", "P3",
					"E1", "S1", "P4", "P5", "P6", "E2", "S2", "F1", "CUP", "CUE", "ACTIVE_STATUS", "STRECNUM" })));

		} else if (gradeManager.isNine()) {
			vec = isThai ? (new Vector(Arrays.asList(new String[] { "Sidno", "Rosterid", "Nickname", "Student Name",
					"Grade", "Room", "Gender", "P1", "P2", "E1", "S1", "P3", "P4", "E2", "S2", "F1", "CUP", "CUE",
					"ACTIVE_STATUS", "STRECNUM" })))
					: (new Vector(Arrays.asList(new String[] { "Sidno", "Student Name", "Grade", "P1", "P2", "E1",
					"S1", "P3", "P4", "E2", "S2", "F1", "CUP", "CUE", "ACTIVE_STATUS", "STRECNUM" })));
		} else if (gradeManager.isFour()) {
			vec = isThai ? (new Vector(Arrays.asList(new String[] { "Sidno", "Rosterid", "Nickname", "Student Name",
					"Grade", "Room", "Gender", "P1", "E1", "S1", "P2", "E2", "S2", "F1", "P3", "E3", "S3", "P4", "E4",
					"S4", "F2", "CUP", "CUE", "ACTIVE_STATUS", "STRECNUM" })))
					: (new Vector(Arrays.asList(new String[] { "Sidno", "Student Name", "Grade", "P1", "E1", "S1", "P2",
					"E2", "S2", "F1", "P3", "E3", "S3", "P4", "E4", "S4", "F2", "CUP", "CUE", "ACTIVE_STATUS",
					"STRECNUM" })));
		} else if (gradeManager.isEight()) {
			vec = isThai ? (new Vector(Arrays.asList(new String[] { "Sidno", "Rosterid", "Nickname", "Student Name",
					"Grade", "Room", "Gender", "P1", "P2", "E1", "S1", "P3", "P4", "E2", "S2", "F1", "P5", "P6", "E3",
					"S3", "P7", "P8", "E4", "S4", "F2", "CUP", "CUE", "ACTIVE_STATUS", "STRECNUM" })))
					: (new Vector(Arrays.asList(new String[] { "Sidno", "Student Name", "Grade", "P1", "P2", "E1", "S1",
					"P3", "P4", "E2", "S2", "F1", "P5", "P6", "E3", "S3", "P7", "P8", "E4", "S4", "F2", "CUP", "CUE",
					"ACTIVE_STATUS", "STRECNUM" })));
		} else if (gradeManager.isTwo()) {
			vec = isThai ? (new Vector(Arrays.asList(new String[] { "Sidno", "Rosterid", "Nickname", "Student Name",
					"Grade", "Room", "Gender", "P1", "P2", "P3", "P4", "E1", "S1", "P5", "P6", "P7", "P8", "E2", "S2", "F1",
					"CUP", "CUE", "ACTIVE_STATUS", "STRECNUM" })))
					: (new Vector(Arrays.asList(new String[] { "Sidno", "Student Name", "Grade", "P1", "P2", "P3", "P4",
							"E1", "S1", "P5", "P6", "P7", "P8", "E2", "S2", "F1", "CUP", "CUE", "ACTIVE_STATUS", "STRECNUM" })));
		}
		return vec;
	}

	/**
	 * Copies each result row into a PamsData whose header is the query's column names plus stage,
	 * then converts it with studentUtility. The stcgrade and stchar0 values are replaced by the
	 * blroom and isnew query columns, falling back to their own column if those cannot be read.
	 * stage is the age that PCLAgeCalc computes from stbirthdate. On an error the trace is logged
	 * and the rows read so far are still converted.
	 */
	private static studentRecord[] getStudentRecords(secAdd sa, ResultSet rs) {
		PamsData pd = new PamsData();
		try {
			while (rs.next()) {
				Vector rowV = new Vector(1, 1);
				Vector headerV = new Vector(1, 1);
				for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
					headerV.addElement(rs.getMetaData().getColumnName(col));
					if (rs.getMetaData().getColumnName(col).equalsIgnoreCase("stcgrade")) {
						try {
							rowV.addElement(rs.getString("blroom"));
						} catch (Exception e) {
							rowV.addElement(rs.getString(col));
						}
					}
					else if(rs.getMetaData().getColumnName(col).equalsIgnoreCase("stchar0")){
						try {
							rowV.addElement(rs.getString("isnew"));
						} catch (Exception e) {
							rowV.addElement(rs.getString(col));
						}					
					}else {
						rowV.addElement(rs.getString(col));
					}
				}
				java.util.Date bdate = rs.getDate("stbirthdate");
				headerV.addElement("stage");
				PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				rowV.addElement(Integer.toString(ageCalc.getAge()));
				pd.set_HEADER(headerV);
				pd.addRow(rowV);
				pd.first();
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "grStudentRoster", e.getMessage(), e.getStackTrace());
		}

		studentUtility su = new studentUtility();
		su.setPamsData(pd);
		return su.getStudentRecordArray();
	}

	/**
	 * Class name used as the source in log entries.
	 */
	private static String _CLASS() {
		return "grPostGradeMasterLogic";
	}

	/**
	 * Key under which the GradeManager is cached in param between calls.
	 */
	private static String _MANAGER() {
		return "gradeManager";
	}
}
