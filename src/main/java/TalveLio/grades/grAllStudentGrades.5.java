package TalveLio.grades;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.gradeRecord;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Vector;

/**
 * Builds the rows held in dataV from the student's section grades; each set*DataVector method
 * replaces dataV instead of appending to it.
 */
public class grAllStudentGrades {

	private studentRecord student = null;

	private PamsData sectionGrades = null;

	private Vector dataV = new Vector(1, 1);

	private void addGpaLine(Vector rowV, boolean hasSpringTerm,
			boolean hasFourSemesters, boolean lastRow) {
		String[] gpaArray = _gpaArray();
		// With no GPA figures, or with four semesters, no GPA row is added; only the last existing
		// row gets the lastRow flag in column 80.
		if (gpaArray == null || hasFourSemesters) {
			Vector currRow = (Vector) dataV.lastElement();
			currRow.setElementAt((lastRow ? "true" : "false"), 80);
		} else {
			boolean displayExams = Manager().displayExams();
			boolean displaySemesters = Manager().displaySemesters();
			boolean displayFinals = Manager().displayFinals();
			String scheduleType = Manager().getScheduleType(student.getStgrade());
			// Column 30 is not cleared here because it is always assigned below.
			for (int i = 12; i < 30; i++) {
				rowV.setElementAt(null, i);
			}
			try {
				rowV.setElementAt("GPA", 11);
				rowV.setElementAt(gpaArray[0], 12);
				rowV.setElementAt(gpaArray[1], 13);
				rowV.setElementAt(gpaArray[2], 14);
				rowV.setElementAt(gpaArray[3], 15);
				rowV.setElementAt(gpaArray[4], 16);
				rowV.setElementAt(gpaArray[5], 17);
				rowV.setElementAt(gpaArray[6], 18);
				rowV.setElementAt(gpaArray[7], 19);
				// Layout of gpaArray: indexes 0–7 go to columns 12–19 always, 8–11 to 20–23 with
				// exams, 12–15 to 24–27 with semesters, 16–17 to 28–29 with finals, and 18 to 30.
				if (displayExams) {
					rowV.setElementAt(gpaArray[8], 20);
					rowV.setElementAt(gpaArray[9], 21);
					rowV.setElementAt(gpaArray[10], 22);
					rowV.setElementAt(gpaArray[11], 23);
				}
				if (displaySemesters) {
					rowV.setElementAt(gpaArray[12], 24);
					rowV.setElementAt(gpaArray[13], 25);
					rowV.setElementAt(gpaArray[14], 26);
					rowV.setElementAt(gpaArray[15], 27);
				}
				if (displayFinals) {
					rowV.setElementAt(gpaArray[16], 28);
					rowV.setElementAt(gpaArray[17], 29);
				}
				rowV.setElementAt(gpaArray[18] != null ? "CU YR = "
						+ gpaArray[18] : null, 30);

				
				// For schedule types 4 and 8 with a spring term, term columns are blanked after
				// filling. Without a spring term only the cumulative-year cell (30) is blanked.
				if (scheduleType.equals("4") && hasSpringTerm) {
					rowV.setElementAt(null, 12);
					rowV.setElementAt(null, 13);
					rowV.setElementAt(null, 20);
					rowV.setElementAt(null, 21);
					rowV.setElementAt(null, 24);
					rowV.setElementAt(null, 25);
					rowV.setElementAt(null, 28);
				} else if (scheduleType.equals("8") && hasSpringTerm) {
					rowV.setElementAt(null, 12);
					rowV.setElementAt(null, 13);
					rowV.setElementAt(null, 14);
					rowV.setElementAt(null, 15);
					rowV.setElementAt(null, 20);
					rowV.setElementAt(null, 21);
					rowV.setElementAt(null, 24);
					rowV.setElementAt(null, 25);
					rowV.setElementAt(null, 28);
				} else if ((scheduleType.equals("4") || scheduleType.equals("8")) && !hasSpringTerm) {
					rowV.setElementAt(null, 30);
				}

				rowV.setElementAt("", 31);
				rowV.setElementAt("", 32);
				rowV.setElementAt("", 33);
				rowV.setElementAt(_gpaLine(), 46);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			rowV.setElementAt((lastRow ? "true" : "false"), 80);
			// A spacer row is appended ahead of the GPA row. Its column 80 is forced to "false" so
			// that only the GPA row carries the lastRow flag.
			Vector blankRow = new Vector(rowV);
			blankRow.setElementAt("", 11);
			for (int i = 12; i < 31; i++) {
				blankRow.setElementAt(null, i);
			}
			blankRow.setElementAt("", 31);
			blankRow.setElementAt("", 32);
			blankRow.setElementAt("", 33);
			blankRow.setElementAt(_gpaLine(), 46);
			blankRow.setElementAt("false", 80);
			dataV.addElement(blankRow);
			dataV.addElement(rowV);
		}
	}

	private void addCourseTypeLine(int vCapacity, String scheduleType,
			boolean showCABS, boolean rcFormatRules, String cotype) {
		// vCapacity must be at least 81 because column 80 is always set. The grade scale must also
		// fit from column 34 upward.
		Vector tmpV = new Vector(vCapacity);
		for (int x = 0; x < vCapacity; x++) {
			tmpV.addElement(null);
		}
		tmpV.setElementAt(_sidno(), 0);
		if (RC_TYPE().contains("(Thai BP)")) {
			int sid = 0;
			try {
				// Thai BP IDs are re-rendered as plain integers, so "00123" becomes "123". A
				// non-numeric ID keeps its original text.
				sid = Integer.parseInt(_sidno());
				tmpV.setElementAt(String.valueOf(sid), 0);
			}
			catch (NumberFormatException ex) {
			}
		}
		tmpV.setElementAt(_school(), 1);
		tmpV.setElementAt(_schoolName(), 2);
		tmpV.setElementAt(_principalName(), 3);
		
		String fullname = student.getFullName();
		if (RC_TYPE().contains("(Thai EP)")){
			fullname = student.getStstutitle()+ " " + student.getStfname() + " " +student.getStlname();
		}
		else if (RC_TYPE().contains("(Thai BP)")){
			// Each alias part falls back to the regular name part on its own, so aliases and
			// regular names can be mixed.
			String title = student.getStaliastitle().isEmpty() ? student.getStstutitle() : student.getStaliastitle();
			String fname = student.getStaliasfname().isEmpty() ? student.getStfname() : student.getStaliasfname();
			String lname = student.getStaliaslname().isEmpty() ? student.getStlname() : student.getStaliaslname();
  		// The title is joined to the first name with no space between them.
  		fullname = title + fname + " "+lname;
		}
		tmpV.setElementAt(fullname, 4);
		// The primary address is used when line 1 is present; otherwise the whole 911 address set
		// is used.
		if (!student.getStaddress1().isEmpty()) {
			tmpV.setElementAt(student.getStaddress2().isEmpty() ? student.
					getStaddress1() : student.getStaddress1() + ", " +
							student.getStaddress2(), 5);
			// The ZIP+4 suffix is added with a hyphen only when present, e.g. "12345-6789". Two
			// spaces separate the state from the ZIP code.
			tmpV.setElementAt(student.getStzip4().isEmpty() ? student.getStcity() +" "+
							student.getStstate() + "  " +
							student.getStzip() : student.getStcity() +" "+
							student.getStstate() + "  " + student.getStzip() + "-" +
							student.getStzip4(), 6);
		}
		else {
			tmpV.setElementAt(student.getStaddress2911().isEmpty() ? student.
					getStaddress1911() :
							student.getStaddress1911() + ", " +
							student.getStaddress2911(), 5);
			tmpV.setElementAt(student.getStzip4911().isEmpty() ? student.getStcity911() +" "+
							student.getStstate911() + "  " +
							student.getStzip911() : student.getStcity911() +" "+
							student.getStstate911() + "  " + student.getStzip911() + "-" +
							student.getStzip4911(), 6);
		}
		tmpV.setElementAt(_gradeYear(), 7);
		tmpV.setElementAt(_homeTeacher(), 8);
		tmpV.setElementAt(_counsel(), 9);
		tmpV.setElementAt(scheduleType, 10);
		tmpV.setElementAt(_courseTypeDesc(cotype), 11);
		tmpV.setElementAt("TYPE", 30);
		if (Manager().displayCredits()) {
			tmpV.setElementAt("", 32);
			tmpV.setElementAt("", 31);
		}
		else {
			tmpV.setElementAt(null, 31);
			tmpV.setElementAt(null, 32);
		}
		if (showCABS) {
			tmpV.setElementAt("", 33);
		}
		else {
			tmpV.setElementAt(null, 33);
		}
		String[] scale = _gradeScale();
		// Scale entries take consecutive columns, e.g. 12 entries fill 34–45.
		for (int index = 0; index < scale.length; index++) {
			tmpV.setElementAt(scale[index], index + 34);
		}
		if (rcFormatRules) {
			// The first existing row only ever gains "true" flags here; flags it already holds are
			// never reset to "false".
			int dataSize = dataV.size();
			if (dataSize > 0) {
				Vector v = (Vector) dataV.elementAt(0);
				if (Manager().displayExams()) {
					v.setElementAt("true", 65);
				}
				if (Manager().displaySemesters()) {
					v.setElementAt("true", 66);
				}
				if (Manager().displayFinals()) {
					v.setElementAt("true", 67);
				}
				if (Manager().displayCredits()) {
					v.setElementAt("true", 68);
				}
				dataV.setElementAt(v, 0);
			}
			tmpV.setElementAt(Manager().displayExams() ? "true" : "false", 65);
			tmpV.setElementAt(Manager().displaySemesters() ? "true" : "false", 66);
			tmpV.setElementAt(Manager().displayFinals() ? "true" : "false", 67);
		}
		else {
			// Without format rules, the exam, semester and final flags are always "true", but the
			// credits flag in 68 still follows the setting.
			tmpV.setElementAt("true", 65);
			tmpV.setElementAt("true", 66);
			tmpV.setElementAt("true", 67);
		}
		tmpV.setElementAt(Manager().displayCredits() ? "true" : "false", 68);
		tmpV.setElementAt("false", 80);
		System.out.println(tmpV);
		dataV.addElement(tmpV);
	}

	private void setEditorDataVector() {
		dataV = new Vector(1, 1);
		try {
			if (this.sectionGrades.beforeFirst()) {
				while (this.sectionGrades.next()) {
					grStudentSectionGrades ssg = (grStudentSectionGrades)
							this.sectionGrades.
							getObjectRow();
					PamsData sectionGrades = ssg.getSectionGradeRecords();
					if (sectionGrades.beforeFirst()) {
						while (sectionGrades.next()) {
							PamsData gradeRecords = ssg.
									getSectionGradeRecords();
							if (gradeRecords.beforeFirst()) {
								while (gradeRecords.next()) {
									gradeRecord grade = (gradeRecord)
											gradeRecords.getObjectRow();
									dataV.addElement(grade);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPGBSDataVector() {
		dataV = new Vector(1, 1);
		// Columns per schedule type: 2→13, 6→11, 9→9, 4→14, 8→18; any other type uses 11.
		int numCols = 11;
		String _sType = Manager().getScheduleType(_grade());

		if (_sType.equals("2")) {
			numCols = 13;
		}
		else if (_sType.equals("6")) {
			numCols = 11;
		}
		else if (_sType.equals("9")) {
			numCols = 9;
		}
		else if (_sType.equals("4")) {
			numCols = 14;
		}
		else if (_sType.equals("8")) {
			numCols = 18;
		}

		try {
			if (this.sectionGrades.beforeFirst()) {
				while (this.sectionGrades.next()) {
					grStudentSectionGrades ssg = (grStudentSectionGrades)
							this.
							sectionGrades.getObjectRow();
					PamsData sectionGrades = ssg.getSectionGradeRecords();
					if (sectionGrades.beforeFirst()) {
						while (sectionGrades.next()) {
							Vector rowV = new Vector();
							// "" marks an empty slot. It is replaced below by a placeholder record
							// for that column.
							Object[] dataArray = new Object[numCols];
							for (int x = 0; x < numCols; x++) {
								dataArray[x] = "";
							}
							PamsData gradeRecords = ssg.
									getSectionGradeRecords();
							String course = "";
							String section = "";
							String teacher = "";
							String teacherId = "";
							String period = "";
							if (gradeRecords.beforeFirst()) {
								while (gradeRecords.next()) {
									gradeRecord grade = (gradeRecord)
											gradeRecords.
											getObjectRow();
									setSectionByGrade(grade);

									// The location must be in 0..numCols-1; otherwise the outer
									// catch ends the whole build. A later record for the same
									// column overwrites an earlier one.
									dataArray[getGradeRecordLocation(grade,
											_sType)] = grade;
									// Course, section, teacher and period end up as the values of
									// the last record read.
									course = grade.getCourseName();
									section = grade.getSectionId();
									teacher = grade.getTeacherName();
									teacherId = grade.getTeacherId();
									period = grade.getClassPeriod();
								}
							}
							if (!ssg.getCnname().isEmpty() &&
									useLongCourseName()) {
								course = ssg.getCnname();
							}
							String comment = Manager().getComments();

							rowV.addElement(course);
							rowV.addElement(section);
							rowV.addElement(period);

							_sType = Manager().getScheduleType(_grade());
							for (int cIndex = 0; cIndex < numCols; cIndex++) {
								if (dataArray[cIndex].equals("")) {
									dataArray[cIndex] = createNewGradeRecord(
											cIndex);
								}
								gradeRecord g = (gradeRecord) dataArray[
										cIndex];
								// Placeholders borrow the section details of the real grades so
								// that every cell in the row carries them.
								if (g.getSectionId().isEmpty()) {
									g.setSectionId(section);
									g.setCourseName(course);
									g.setTeacherName(teacher);
									g.setTeacherId(teacherId);
									g.setClassPeriod(period);
								}
								rowV.addElement( (gradeRecord) dataArray[
										cIndex]);
							}
							rowV.addElement(teacher);
							rowV.addElement(comment);

							// Row layout: course, section, period, numCols grades, teacher,
							// comment. For example, type 8 gives 23 entries.
							dataV.addElement(rowV);
						}
					}
					else {
						// Section without grade records: build a row of empty grades
						Vector rowV = new Vector();
						Object[] dataArray = new Object[numCols];
						for (int x = 0; x < numCols; x++) {
							dataArray[x] = "";
						}

						// The section must be selected first, because the course, teacher and
						// period getters that follow read from it.
						Manager().setSection(ssg.getSection());
						String course = _courseName();
						String section = Manager().getSection();
						String teacher = Manager().getTeacherName();
						String teacherId = Manager().getTeacherID();
						String period = Manager().getClassPeriod();
						setSection(section);
						String comment = Manager().getComments();

						if (!ssg.getCnname().isEmpty() && useLongCourseName()) {
							course = ssg.getCnname();
						}

						rowV.addElement(course);
						rowV.addElement(section);
						rowV.addElement(period);

						for (int cIndex = 0; cIndex < numCols; cIndex++) {
							if (dataArray[cIndex].equals("")) {
								dataArray[cIndex] = createNewGradeRecord(
										cIndex);
							}
							gradeRecord g = (gradeRecord) dataArray[cIndex];
							if (g.getSectionId().isEmpty()) {
								g.setSectionId(section);
								g.setCourseName(course);
								g.setTeacherName(teacher);
								g.setTeacherId(teacherId);
								g.setClassPeriod(period);
							}
							rowV.addElement( (gradeRecord) dataArray[
									cIndex]);
						}
						rowV.addElement(teacher);
						rowV.addElement(comment);

						dataV.addElement(rowV);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPGMDataVector() {
		dataV = new Vector(1, 1);
		int numCols = 11;

		if (_scheduleType().equals("6")) {
			numCols = 11;
		}
		else if (_scheduleType().equals("9")) {
			numCols = 9;
		}
		else if (_scheduleType().equals("4")) {
			numCols = 14;
		}
		else if (_scheduleType().equals("8")) {
			numCols = 18;
		}
		else if (_scheduleType().equals("2")) {
			numCols = 13;
		}
		// One array is shared across all sections, so the result is a single flat run of numCols
		// grade records rather than rows.
		Object[] dataArray = new Object[numCols];
		for (int x = 0; x < numCols; x++) {
			dataArray[x] = "";
		}

		try {
			if (this.sectionGrades.beforeFirst()) {
				while (this.sectionGrades.next()) {
					grStudentSectionGrades ssg = (grStudentSectionGrades)
							this.
							sectionGrades.getObjectRow();
					PamsData sectionGrades = ssg.getSectionGradeRecords();
					if (sectionGrades.beforeFirst()) {
						while (sectionGrades.next()) {
							PamsData gradeRecords = ssg.
									getSectionGradeRecords();
							if (gradeRecords.beforeFirst()) {
								while (gradeRecords.next()) {
									gradeRecord grade = (gradeRecord)
											gradeRecords.
											getObjectRow();
									int tmpInt = getGradeRecordLocation(grade);
									if (dataArray[tmpInt].equals("")) {
										dataArray[tmpInt] = grade;
									}
									else {
										// Duplicate for the same column: keep the newer record, purge the older
										gradeRecord firstGrade = (gradeRecord)
												dataArray[tmpInt];
										try {
											int oldRecnum = Integer.parseInt(
													firstGrade.getRecnum());
											int newRecnum = Integer.parseInt(
													grade.
													getRecnum());
											// The higher recnum is kept and the lower one is
											// purged. With equal recnums nothing is purged and the
											// first record stays.
											if (oldRecnum < newRecnum) {
												purgeDuplicateGrade(oldRecnum);
												dataArray[tmpInt] = grade;
											}
											else if (oldRecnum > newRecnum) {
												purgeDuplicateGrade(newRecnum);
												dataArray[tmpInt] = firstGrade;
											}
										}
										catch (NumberFormatException nfe) {
											// When a recnum is not numeric, the newer record wins
											// and nothing is purged.
											dataArray[tmpInt] = grade;
										}
									}
								}
							}
						}
					}
				}
			}
			for (int cIndex = 0; cIndex < numCols; cIndex++) {
				if (dataArray[cIndex].equals("")) {
					dataArray[cIndex] = createNewGradeRecord(cIndex);
				}
				dataV.addElement( (gradeRecord) dataArray[cIndex]);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
