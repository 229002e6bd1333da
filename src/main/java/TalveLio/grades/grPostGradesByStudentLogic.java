/*
 * Serves grade posting for one student, chosen by "mode" in a parameter map that also carries
 * state between calls. "grades" (the default) loads the student's grades, "commitGrades" groups
 * edited grade records by section and passes each section to a GradeManager before reloading, and
 * any other mode returns a blank template. Replies are PamsData rows of [key, value] pairs for
 * switchesMap, the grades table and gradeMap. getFilteredVector fills gradeMap and switchesMap
 * while it builds each table row, and commitGrades later reads gradeMap back together with an
 * editMap, so these entries must be present in param by then.
 */
package TalveLio.grades;

import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class grPostGradesByStudentLogic {
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		// A null sa is replaced so that every later getUserName call has an object to call on.
		if (sa == null)
			sa = new secAdd();

		miscLogFile.log(sa.getUserName(), _CLASS(), "getData() called.");

		PamsData pd = new PamsData();
		// An absent mode falls back to "grades", so a bare request loads the student.
		String mode = formatData(param.get("mode"), _GRADES());
		param.put("program", "(WPGBS)");

		if (mode.equals(_GRADES())) {
			// Fresh maps are put in first, so getFilteredVector fills them from scratch instead of
			// adding to entries left from an earlier request.
			param.put(_GRADEMAP(), new HashMap());
			param.put(_SWITCHESMAP(), new HashMap());

			pd = getStudentGrades(con, param, sa);
		} else if (mode.equals("commitGrades")) {
			String version = formatData(param.get("version"), "");
			String district = formatData(param.get("district"), sa.getDistrict());
			String school = formatData(param.get("school"), sa.getSchool());
			String year = formatData(param.get("year"), sa.getCurrentYear());
			HashMap gradeMap = (HashMap) param.get(_GRADEMAP());
			HashMap editMap = (HashMap) param.get("editMap");
			GradeManager gradeManager = (GradeManager) param.get(_GRADEMANAGER());

			// A manager left in param by getStudentGrades is reused; a new one is built only when
			// none is there.
			if (gradeManager == null)
				gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WPGBS)", version);

			Set keySet = gradeMap.keySet();
			Iterator iterator = keySet.iterator();
			HashMap gradesMap = new HashMap();
			Vector vec;
			String nextKey;
			// The first pass groups the records by section id and skips sections whose editMap
			// flag is false; e.g. three records from sections A, A and B with editMap {A: true, B:
			// false} give gradesMap {A: [two records]}.
			while (iterator.hasNext()) {
				nextKey = iterator.next().toString();
				gradeRecord record = (gradeRecord) gradeMap.get(nextKey);
				// editMap must hold a Boolean for every section found in gradeMap, because
				// unboxing a missing entry throws NullPointerException.
				boolean process = (Boolean) editMap.get(record.getSectionId());

				if (process) {
					vec = (Vector) gradesMap.get(record.getSectionId());

					if (vec == null)
						vec = new Vector();

					vec.addElement(record);

					// put grade into map
					gradesMap.put(record.getSectionId(), vec);
				}
			}

			keySet = gradesMap.keySet();
			iterator = keySet.iterator();

			while (iterator.hasNext()) {
				gradeRecord grade;
				Vector grades;
				String nextKey_;
				int colCount;
				HashMap tMap;
				nextKey_ = iterator.next().toString();
				grades = (Vector) gradesMap.get(nextKey_);
				colCount = grades.size();
				tMap = new HashMap();
				// After the loop, grade holds the last record of the section, which
				// setSectionByGrade uses below when no grade level is set.
				grade = new gradeRecord();

				for (int cc = 0; cc < colCount; cc++) {
					grade = (gradeRecord) grades.elementAt(cc);
					// Records are re-keyed by record type, period and GPNY joined as one string,
					// and this per-section map then replaces gradeMap in param for
					// processTermGrades.
					tMap.put(grade.getRecordType() + grade.getRecordPeriod() + grade.getGPNY(), grade);
				}

				param.put(_GRADEMAP(), tMap);
				param.put("section", nextKey_);
				// deleteOnly is reset for each section, so an error on one section does not carry
				// over to the next.
				param.put("deleteOnly", "false");

				gradeManager.getErrorMessage();
				gradeManager.setSection(nextKey_);

				// On error, the grade records are only deleted
				if (gradeManager.hasError())
					param.put("deleteOnly", "true");

				// Without a grade level, set the section up from the grade record instead
				if (gradeManager.getGradeLevel().isEmpty()) {
					gradeManager.setSectionByGrade(grade);

					if (gradeManager.hasError())
						param.put("deleteOnly", "true");
				}

				param.put(_GRADEMANAGER(), gradeManager);
				gradeManager.processTermGrades(con, param, sa);
			}

			// Once every section is processed, the flag is removed and both maps are reset, so the
			// reload below rebuilds them from current data.
			param.remove("deleteOnly");
			param.put(_GRADEMAP(), new HashMap());
			param.put(_SWITCHESMAP(), new HashMap());

			pd = getStudentGrades(con, param, sa);				
		}
		else 
		{
			try {
				// Any other mode gives the blank template: schedule type 6 and no rows, so
				// getCurrentGrades returns a header with one row of empty cells.
				param.put(_GRADEMAP(), new HashMap());
				param.put(_SWITCHESMAP(), new HashMap());

				Vector data = new Vector();
				data.addElement(_SWITCHESMAP());
				data.addElement((HashMap) param.get(_SWITCHESMAP()));
				pd.addRow(data);

				data = new Vector();
				data.addElement(_GRADES());
				data.addElement(getCurrentGrades(con, param, sa, 6, new Vector()));
				pd.addRow(data);

				data = new Vector();
				data.addElement(_GRADEMAP());
				data.addElement((HashMap) param.get(_GRADEMAP()));
				pd.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
			}
		}

		return pd;
	}

	/**
	 * With a student, three rows come back (switchesMap, grades, gradeMap); without one, the
	 * switchesMap row is left out, so grades sits at row 0.
	 */
	public static PamsData getStudentGrades(Connection con, HashMap param, secAdd sa) {
		miscLogFile.log(sa.getUserName(), _CLASS(), "getStudentGrades() called.");

		PamsData pd = new PamsData();
		String version = formatData(param.get("version"), "");
		String district = formatData(param.get("district"), sa.getDistrict());
		String school = formatData(param.get("school"), sa.getSchool());
		String year = formatData(param.get("year"), sa.getCurrentYear());

		studentRecord student = (studentRecord) param.get("studentRecord");

		if (student != null) {
			miscLogFile.log(sa.getUserName(), _CLASS(),
					"studentRecord: " + student.getFullName() + " #" + student.getStsidno());

			GradeManager gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WPGBS)",
					version);

			// The manager is stored in param, where getFilteredVector reads it.
			param.put(_GRADEMANAGER(), gradeManager);
			grAllStudentGrades asg = new grAllStudentGrades(con, sa, student, 1, param);

			// 6 is kept when the schedule type text is not an integer, and getHeaderVector also
			// uses the type-6 layout for any unknown type.
			int schedType = 6;

			try {
				schedType = Integer.parseInt(asg.getGradeManager().getScheduleType(student.getStgrade()));
			} catch (NumberFormatException nfe) {
				miscLogFile.log(sa.getUserName(), _CLASS(), "getStudentGrades() could not parse schedule type.");
			}

			try {
				Vector data = new Vector();
				data.addElement(_SWITCHESMAP());
				data.addElement((HashMap) param.get(_SWITCHESMAP()));
				pd.addRow(data);

				data = new Vector();
				data.addElement(_GRADES());
				data.addElement(getCurrentGrades(con, param, sa, schedType, asg.getDataVector()));
				pd.addRow(data);

				data = new Vector();
				data.addElement(_GRADEMAP());
				data.addElement((HashMap) param.get(_GRADEMAP()));
				pd.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
			}
		} else {
			miscLogFile.log(sa.getUserName(), _CLASS(), "No studentRecord: loading default empty row");

			try {
				Vector data = new Vector();
				data.addElement(_GRADES());
				data.addElement(getCurrentGrades(con, param, sa, 6, new Vector()));
				pd.addRow(data);

				data = new Vector();
				data.addElement(_GRADEMAP());
				data.addElement((HashMap) param.get(_GRADEMAP()));
				pd.addRow(data);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
			}
		}

		return pd;
	}

	/**
	 * An empty rowV yields a header plus one row of blanks, one per header column; otherwise the
	 * header is set before the first row is filtered, because getFilteredVector names grade keys
	 * by pd.getColumnName.
	 */
	private static PamsData getCurrentGrades(Connection con, HashMap param, secAdd sa, int schedType, Vector rowV) {
		PamsData pd = new PamsData();
		int rowCount = rowV.size();
		Vector row;

		if (rowCount < 1) {
			miscLogFile.log(sa.getUserName(), _CLASS(), "Header: " + getHeaderVector(schedType));
			pd.set_HEADER(getHeaderVector(schedType));
			Vector data = new Vector();

			for (int dc = 0; dc < pd.getHeaderCount(); dc++)
				data.addElement("");

			try {
				pd.addRow(data);
			} catch (Exception rowEx) {
				// ignored, the default row is left out
			}
		} else {
			try {
				for (int rc = 0; rc < rowCount; rc++) {
					row = (Vector) rowV.elementAt(rc);

					if (rc == 0) {
						miscLogFile.log(sa.getUserName(), _CLASS(), "Header: " + getHeaderVector(schedType));
						pd.set_HEADER(getHeaderVector(schedType));
					}

					pd.addRow(getFilteredVector(con, param, sa, pd, row));
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _CLASS(), e.getMessage(), e.getStackTrace());
			}
		}

		return pd;
	}

	/**
	 * Only cells 3 up to rowSize-3 are read as gradeRecords. For a type-6 row of 16 cells that is
	 * indices 3 to 13, the P1 through F1 columns, while Course, Section, PD, Teacher and Comment
	 * go straight through filter. canEdit and isImport are then appended to match the two extra
	 * header columns.
	 */
	private static Vector getFilteredVector(Connection con, HashMap param, secAdd sa, PamsData pd, Vector row) {
		Vector data = new Vector();
		int rowSize = row.size();
		gradeRecord record;
		HashMap gradeMap = (HashMap) param.get(_GRADEMAP());
		HashMap switchesMap = (HashMap) param.get(_SWITCHESMAP());
		GradeManager gradeManager = (GradeManager) param.get(_GRADEMANAGER());
		grGradeValidationVector validationVector = new grGradeValidationVector();
		Vector switches;
		String vocSchool = "";
		// Unlike the lookups below, this one prefers the session school over the parameter.
		String userSchool = formatData(sa.getSchool(), param.get("school"));
		String userSites = formatData(sa.getSites(), sa.getSchool());

		// formatData only falls back on null, so an empty sites string is replaced here instead.
		if (userSites.isEmpty())
			userSites = userSchool;

		studentRecord student = (studentRecord) param.get("studentRecord");
		String stuSchool;
		String sisSchool;
		boolean canEdit = true;
		boolean isImport = false;
		String version = formatData(param.get("version"), "");
		String district = formatData(param.get("district"), sa.getDistrict());
		String school = formatData(param.get("school"), sa.getSchool());
		String year = formatData(param.get("year"), sa.getCurrentYear());

		for (int i = 0; i < rowSize; i++) {
			if (i > 2 && i < (rowSize - 2)) {
				record = (gradeRecord) row.elementAt(i);

				if (record.getIsImport())
					isImport = true;

				try {
					// Keys take the form "<sectionId>-P1", one per grade cell, and are what
					// commitGrades regroups by section.
					gradeMap.put(record.getSectionId() + "-" + pd.getColumnName(i), record);

					// Only at the first grade cell is a manager built for the row's section, its
					// vocational school read and the validation switches stored under the section
					// id; this replaces the local reference only, not the manager in param.
					if (i == 3) {
						gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(WPGBS)",
								version);
						gradeManager.setSectionByGrade(record);
						vocSchool = gradeManager.getVocSchoolNumber();

						switches = new Vector();
						switches = validationVector.getVector(gradeManager);
						switchesMap.put(record.getSectionId(), switches);
					}
				} catch (Exception e) {
					// A failing cell is only logged, and its value is still added below.
					miscLogFile.log(sa.getUserName(), _CLASS(), e.getMessage());
				}
			}

			// Every cell, grade record or not, becomes a scrubbed string, and null becomes "".
			data.addElement(filter(row.elementAt(i)));
		}

		// Editing is refused only when neither the student's school nor its SIS school equals the
		// user school or appears in the sites string, and the vocational school does not match
		// either. indexOf is a substring test, not an exact match. Without a student, canEdit
		// stays true.
		if (!userSchool.equals("700")) {
			if (student != null) {
				stuSchool = student.getStschool();
				sisSchool = student.getStsisschool();

				if (sisSchool.isEmpty())
					sisSchool = stuSchool;

				if (!userSchool.equals(stuSchool) && !userSchool.equals(sisSchool) && userSites.indexOf(stuSchool) < 0
						&& userSites.indexOf(sisSchool) < 0) {
					// Vocational program stuff
					if (vocSchool.isEmpty() || (!userSchool.equals(vocSchool) && userSites.indexOf(vocSchool) < 0)) {
						canEdit = false;
					}
				}
			}
		}

		data.addElement(String.valueOf(canEdit));
		// isImport is true when any grade record in the row is an import.
		data.addElement(String.valueOf(isImport));
		miscLogFile.log(sa.getUserName(), _CLASS(), "Data: " + data);

		return data;
	}

	private static String filter(Object obj) {
		return (obj != null) ? StringUtil.scrub(obj.toString()) : "";
	}

	private static Vector getHeaderVector(int type) {
		final String _COURSE = "Course";
		final String _SECTION = "Section";
		final String _TEACHER = "Teacher";
		final String _COMMENT = "Comment";
		final String _CANEDIT = "canEdit";
		final String _ISIMPORT = "isImport";

		Vector header = new Vector();

		// Types 2, 4, 6, 8 and 9 have their own column layouts; any other type gets the type-6
		// layout.
		switch (type) {
		case 2:
			header = new Vector(Arrays.asList(_COURSE, _SECTION, "PD", "P1", "P2", "P3", "P4", "E1", "S1", "P5", "P6", "P7",
					"P8", "E2", "S2", "F1", _TEACHER, _COMMENT, _CANEDIT, _ISIMPORT));
			break;
		case 4:
			header = new Vector(Arrays.asList(_COURSE, _SECTION, "PD", "P1", "E1", "S1", "P2", "E2", "S2", "F1",
					"P3", "E3", "S3", "P4", "E4", "S4", "F2", _TEACHER, _COMMENT, _CANEDIT, _ISIMPORT));
			break;
		case 6:
			header = new Vector(Arrays.asList(_COURSE, _SECTION, "PD", "P1", "P2", "P3", "E1", "S1", "P4", "P5",
					"P6", "E2", "S2", "F1", _TEACHER, _COMMENT, _CANEDIT, _ISIMPORT));
			break;
		case 8:
			header = new Vector(Arrays.asList(_COURSE, _SECTION, "PD", "P1", "P2", "E1", "S1", "P3", "P4", "E2", "S2",
					"F1", "P5", "P6", "E3", "S3", "P7", "P8", "E4", "S4", "F2", _TEACHER, _COMMENT, _CANEDIT, _ISIMPORT));
			break;
		case 9:
			header = new Vector(Arrays.asList(_COURSE, _SECTION, "PD", "P1", "P2", "E1", "S1", "P3", "P4", "E2", "S2",
					"F1", _TEACHER, _COMMENT, _CANEDIT, _ISIMPORT));
			break;
		default:
			header = new Vector(Arrays.asList(_COURSE, _SECTION, "PD", "P1", "P2", "P3", "E1", "S1", "P4", "P5",
					"P6", "E2", "S2", "F1", _TEACHER, _COMMENT, _CANEDIT, _ISIMPORT));
			break;
		}

		return header;
	}

	private static String _CLASS() {
		return "grPostGradeByStudentLogic";
	}

	private static String _GRADEMAP() {
		return "gradeMap";
	}

	private static String _SWITCHESMAP() {
		return "switchesMap";
	}

	private static String _GRADEMANAGER() {
		return "gradeManager";
	}

	private static String _GRADES() {
		return "grades";
	}

	private static String formatData(Object object, Object sub) {
		// Only null falls back to sub, so an empty or blank value stays empty after trimming
		// instead of taking the default.
		String value = (object != null) ? object.toString().trim() : (sub != null) ? sub.toString().trim() : "";
		return StringUtil.scrub(value);
	}

}
