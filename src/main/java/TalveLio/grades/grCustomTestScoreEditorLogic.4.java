package TalveLio.grades;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grCustomTestScoreEditorLogic {

	private static PamsData buildRow(PCLDataLink dlink, HashMap param,
			secAdd sa, String mode, boolean checkSped, isSped sped,
			PamsData Except, Vector headername, Vector headertitle,
			Vector headertype, Vector headeruuid, Vector headerformat,
			studentRecord stuRecord, HashMap sidnoMap, ResultSet scores,
			HashMap sCalendar, boolean isSingleStudent) {
		String typeUUID = StringUtil.scrub((String)param.get("typeuuid"));
		String order = StringUtil.scrub((String)param.get("order"));
		String sidno = StringUtil.scrub(stuRecord.getStsidno());
		// A value that is not a Boolean throws ClassCastException and is treated as false.
		Boolean showWithresults = false;
		try {
			if (param.get("showWithresults") != null)
				showWithresults = (Boolean)param.get("showWithresults");
			else
				showWithresults = false;
		} catch (Exception e) {
			showWithresults = false;
		}
		if (showWithresults == null) {
			showWithresults = false;
		}
		PamsData rowPD = new PamsData();
		if (!showWithresults)
			rowPD.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"value"})));
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " <buildRow>" + typeUUID);
		}
		boolean mostRecent = false;
		try {
			if (param.get("mostRecent") != null)
				mostRecent = (Boolean)param.get("mostRecent");
			else
				mostRecent = false;
		} catch (Exception e) {
			mostRecent = false;
		}
		boolean showAttendance = false;
		try {
			if (param.get("showAttendance") != null)
				showAttendance = (Boolean)param.get("showAttendance");
			else
				showAttendance = false;
		} catch (Exception e) {
			showAttendance = false;
		}
		boolean showDiscipline = false;
		try {
			if (param.get("showDiscipline") != null)
				showDiscipline = (Boolean)param.get("showDiscipline");
			else
				showDiscipline = false;
		} catch (Exception e) {
			showDiscipline = false;
		}
		String prevAttendance = "";
		String prevDiscipline = "";
		String currAttendance = "";
		String currDiscipline = "";
		String yearS = sa.getCurrentYear();
		// A "year" parameter overrides the current year. If it is missing, the resulting exception
		// keeps the current year.
		try {
			yearS = param.get("year").toString();
		} catch (Exception e) {
			
		}
		// Lookups for both the selected year and the year before it only run when their column is
		// requested.
		if (showAttendance) {
			prevAttendance = getAttendance(dlink, param, sa, stuRecord, getPriorSchoolYear(yearS), sCalendar);
			currAttendance = getAttendance(dlink, param, sa, stuRecord, yearS, sCalendar);
		}
		if (showDiscipline) {
			prevDiscipline = getDiscipline(dlink, param, sa, stuRecord, getPriorSchoolYear(yearS), sCalendar);
			currDiscipline = getDiscipline(dlink, param, sa, stuRecord, yearS, sCalendar);
		}
				
		Vector firstrow = initNewRow(sa, headertype,
				headertitle, headername, headeruuid, typeUUID);
		loadDemographics(sa, checkSped, sped, Except, firstrow, headertype, headername,
				stuRecord, order, showAttendance, prevAttendance, currAttendance, showDiscipline, prevDiscipline, currDiscipline);
		// With showWithresults the demographics-only row is left out, so a student without scores
		// yields no rows.
		if (!showWithresults) {
			try {
				rowPD.addRow(firstrow);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
		}
		// Without a test type only the demographics row is returned, or nothing when
		// showWithresults is set.
		if (!typeUUID.isEmpty()) {
			try {
				if (sidnoMap.containsKey(sidno)) {
					// Sets the header here as well, since it is skipped above when showWithresults
					// is on.
					rowPD.set_HEADER(new Vector<String>(Arrays.asList(new String[]{"value"})));
					int startRow = (Integer)sidnoMap.get(stuRecord.getStsidno());
					scores.absolute(startRow);
					if (debug())
						miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " " + startRow + "<>" + scores.getRow());
					String testvalue = scores.getString("tstypeuuid");
					int dateIndex = headername.indexOf("DATE" + testvalue);
					String column = "DATE" + testvalue;
					// A missing test date becomes the current time.
					Date datevalue = (scores.getDate("tstestdate") != null)    ? scores.getDate("tstestdate") : new java.util.Date();
					String coursevalue = StringUtil.scrub(scores.getString("tscourse"));
					String sectionvalue = StringUtil.scrub(scores.getString("tssection"));
					Vector row = getEntryRow(sa, checkSped, sped, Except, rowPD, dateIndex, headertype, headertitle, 
							headername, headeruuid, typeUUID, stuRecord, order, showAttendance, prevAttendance, currAttendance,
							showDiscipline, prevDiscipline, currDiscipline, isSingleStudent);
					// If the header has no DATE, COURSE or SECTION column for this test type,
					// indexOf gives -1 and elementAt throws. The outer catch then logs it and
					// keeps only the rows built so far.
					row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue), headername.indexOf(column));
					column = "COURSE" + testvalue;
					row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue), headername.indexOf(column));	
					column = "SECTION" + testvalue;
					row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue), headername.indexOf(column));	
					column = scores.getString("tsdefinitionuuid");
					String uuid = scores.getString("tsuuid");
					String attrib = "";
					String format = "";
					Object value = scores.getString("tsvalue");
					// Score definitions with no header column are skipped.
					if (headeruuid.indexOf(column) > -1) {
						attrib = (String)headername.elementAt(headeruuid.indexOf(column));
						format = (String) headerformat.elementAt(headeruuid.indexOf(column));
						if (format.equals("Boolean")) {
							// Any text other than "true", ignoring case, becomes false.
							value = Boolean.parseBoolean((String) value);
						} else {
							if (format.equals("Date")) {
								value = (scores.getDate("tsvalue") != null) ? scores.getDate("tsvalue") : new java.util.Date();
							}
						}
						row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value), headeruuid.indexOf(column));
						if (mode.equals("tsbroster")) {
							setColumnPTL(sa, stuRecord, row, headertitle,headeruuid,testvalue,column,value);
						}	
					}
					// Relies on the scores for one student being contiguous in the result set,
					// starting at the row stored in sidnoMap.
					while (scores.next()) {
						String sidnocompare = StringUtil.scrub(scores.getString("tssidno"));
						if (sidnocompare.equals(sidno)) {
							String testcompare = scores.getString("tstypeuuid");
							Date datecompare = (scores.getDate("tstestdate") != null)    ? scores.getDate("tstestdate") : new java.util.Date();
							String coursecompare = StringUtil.scrub(scores.getString("tscourse"));
							String sectioncompare = StringUtil.scrub(scores.getString("tssection"));
							miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " testcompare = " + testcompare + " testvalue = " + testvalue);
							miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " datecompare = " + datecompare + " datevalue = " + datevalue);
							miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " coursecompare = " + coursecompare + " coursevalue = " + coursevalue);
							miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " sectioncompare = " + sectioncompare + " sectionvalue = " + sectionvalue);
							// A score joins the current row only when test type, test date, course
							// and section all match the previous occurrence. Any difference starts
							// a new occurrence.
							if (testcompare.equals(testvalue) && datecompare.equals(datevalue) && coursecompare.equals(coursevalue) && sectioncompare.equals(sectionvalue)) {
								testvalue = scores.getString("tstypeuuid");
								column = scores.getString("tsdefinitionuuid");
								uuid = scores.getString("tsuuid");
								if (headeruuid.indexOf(column) > -1) {
									attrib = (String)headername.elementAt(headeruuid.indexOf(column));
									format = (String) headerformat.elementAt(headeruuid.indexOf(column));
									value = scores.getString("tsvalue");
									if (format.equals("Boolean")) {
										value = Boolean.parseBoolean((String) value);
									} else {
										if (format.equals("Date")) {
											value = (scores.getDate("tsvalue") != null) ? scores.getDate("tsvalue") : new java.util.Date();
										}
									}
									row.setElementAt(getColumnPD(sa,testvalue,column,uuid,attrib,value),headeruuid.indexOf(column));
									if (mode.equals("tsbroster")) {
										setColumnPTL(sa, stuRecord, row, headertitle,headeruuid,testvalue,column,value);
									}
								}
							} else {
								// With mostRecent, only the first occurrence in result order is
								// kept.
								if (mostRecent) {
									return rowPD;
								}
								testvalue = testcompare;
								dateIndex = headername.indexOf("DATE" + testvalue);
								column = "DATE" + testvalue;
								datevalue = datecompare;
								coursevalue = coursecompare;
								sectionvalue = sectioncompare;
								row = getEntryRow(sa, checkSped, sped, Except, rowPD, dateIndex, headertype, headertitle, 
										headername, headeruuid, typeUUID, stuRecord, order, showAttendance, prevAttendance, currAttendance,
										showDiscipline, prevDiscipline, currDiscipline, isSingleStudent);
								row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue), headername.indexOf(column));
								column = "COURSE" + testvalue;
								row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue), headername.indexOf(column));	
								column = "SECTION" + testvalue;
								row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue), headername.indexOf(column));	
								column = scores.getString("tsdefinitionuuid");
								uuid = scores.getString("tsuuid");
								if (headeruuid.indexOf(column) > -1) {
									attrib = (String)headername.elementAt(headeruuid.indexOf(column));
									format = (String) headerformat.elementAt(headeruuid.indexOf(column));
									value = scores.getString("tsvalue");	
									if (format.equals("Boolean")) {
										value = Boolean.parseBoolean((String) value);
									} else {
										if (format.equals("Date")) {
											value = (scores.getDate("tsvalue") != null) ? scores.getDate("tsvalue") : new java.util.Date();
										}
									}
									row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value), headeruuid.indexOf(column));
									if (mode.equals("tsbroster")) {
										setColumnPTL(sa, stuRecord, row, headertitle,headeruuid,testvalue,column,value);
									}	
								}
							}
						} else {
							// The first row of another student ends this student's scores; the
							// cursor stays on that row.
							break;
						}
					}				
				} else {
					miscLogFile.log(sa.getUserName(), _Class(),stuRecord.getStsidno() + " not in sidnoMap");
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
		} else {
			miscLogFile.log(sa.getUserName(), _Class(),"typeuuid is empty");
		}
		return rowPD;
	}

	// Turns a four-digit school year such as "2324" into the one before it, "2223".
	private static String getPriorSchoolYear(String year) {
		// Only the first two digits are used, and they must be numeric or the call throws. "0001"
		// wraps to "9900".
		int lastyr = Integer.parseInt(year.substring(0,2));
		lastyr = lastyr + 100;
		if (lastyr >= 100) lastyr = lastyr - 100;
		String stuyear = Integer.toString((lastyr > 0) ? (lastyr - 1) :  99) ;
		int yearLen = stuyear.length();
		for (int b=yearLen; b<2;b++) {stuyear = "0" + stuyear;}
		int nextyr = lastyr;
		if (nextyr >= 100) nextyr = nextyr-100;
		String stunyear = Integer.toString(nextyr);
		yearLen = stunyear.length();
		for (int b=yearLen; b<2;b++) {stunyear = "0" + stunyear;}
		stuyear = stuyear + stunyear;
		return stuyear;		
	}
	
	/**
	 * Counts attended days over the calendar's school year, excluding "P" codes. A half day counts
	 * as 0.5, so 4 full and 3 half days give "5.5".
	 */
	private static String getAttendance(PCLDataLink dlink, HashMap param, secAdd sa, studentRecord student, String year,
			HashMap sCalendar) {

		String districtS = student.getStdistrict();
		try {
			// A "district" parameter overrides the student's district, and a missing one keeps it.
			districtS = param.get("district").toString();
		} catch (Exception e) {
			
		}
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),"getAttendance <district>" + districtS + " <year>" + year);
		}
		DecimalFormat df = new DecimalFormat("0.0");
		String AYTD = "";
		double newAYTDWhole = 0;
		double newAYTDHalf = 0;
		double allAYTD = 0;
		Vector myGrayBoxVector = null;
		Vector skipV = new Vector();
		skipV.addElement("P"); //P=Present
		
		SchoolCalendar sc = getCalendar(dlink.getConnection(), year, districtS, student.getStschool(), student.getStgrade(), sCalendar);
		String dateFrom = sc.getSchoolStartDate("yyyy-MM-dd");
		String dateThru = sc.getSchoolEndDate("yyyy-MM-dd");
		AttendanceByDay abd = new AttendanceByDay(dlink.getConnection(),
				districtS,
				student.getStschool(),
				year,
				student.getStsidno(),
				dateFrom,
				dateThru, 
				skipV);
		myGrayBoxVector = abd.getSummaryDataRows();
		// A summary with fewer than four entries throws inside the try and leaves the result
		// empty.
		if (!myGrayBoxVector.isEmpty()) {
			try {
				//In getSummaryDataRows vector, row 2 are full days and row 3 are half days
				newAYTDWhole = Double.parseDouble(myGrayBoxVector.get(2).toString());
				newAYTDHalf = Double.parseDouble(myGrayBoxVector.get(3).toString());					
				newAYTDHalf = 0.5*newAYTDHalf;
				allAYTD = newAYTDWhole + newAYTDHalf;
				if (debug())
					miscLogFile.log(sa.getUserName(), _Class(),student.getFullName() + " Full:" + newAYTDWhole + " Half:" + newAYTDHalf + " = " + allAYTD);
				if (Double.isNaN(allAYTD)) {
					allAYTD = 0.0;
				}
				if (Double.isInfinite(allAYTD)) {
					allAYTD = 0.0;
				}
				AYTD = df.format(allAYTD);
			} catch (Exception exc) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), exc.getMessage(), exc.getStackTrace());										
			}
		}	
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),"AYTD=" + AYTD);
		}
		// Zero is shown as an empty cell.
		return (AYTD.equals("0.0")) ? "" : AYTD;
	}

	/**
	 * Counts discipline records in the school year that carry an action or has any of the four
	 * codes equal to '06'. Returns "" for zero or on a query error.
	 */
	private static String getDiscipline(PCLDataLink dlink, HashMap param, secAdd sa, studentRecord student,
			String year, HashMap sCalendar) {
		String districtS = student.getStdistrict();
		try {
			districtS = param.get("district").toString();
		} catch (Exception e) {
			
		}
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),"getDiscipline <district>" + districtS + " <year>" + year);
		}

		String REF = "";
		SchoolCalendar sc = getCalendar(dlink.getConnection(), year, districtS, student.getStschool(), student.getStgrade(), sCalendar);
		String dateFrom = sc.getSchoolStartDate("yyyy-MM-dd");
		String dateThru = sc.getSchoolEndDate("yyyy-MM-dd");
		if (debug()) {
			System.out.println("getDiscipline <dateFrom>" + dateFrom + " <dateThru>" + dateThru);
		}
		String queryS = "select count(1) from discipline where didistrict = ? and "
				+ "disidno = ? and " + "dirdate >= '" + dateFrom + "' and dirdate <= '"
				+ dateThru + "' and ("
				+ "(disisaction != '' and disisaction is not null) or "
				+ "(diadact1 != '' and diadact1 is not null) or (diadact2 != '' and diadact2 is not null) or (diadact3 != '' and diadact3 is not null) or "
				+ "(diadact4 != '' and diadact4 is not null) or ditacode1 = '06' or ditacode2 = '06' or ditacode3 = '06' or ditacode4 = '06')";
		try {
			PreparedStatement pstmt = dlink.prepareStatement(queryS, false);
			pstmt.setString(1, districtS);
			pstmt.setString(2, student.getStsidno());
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),"<getDiscipline>" + pstmt.toString());
			ResultSet rs = pstmt.executeQuery();
			// A count query returns a single row, so the last row holds the count.
			if (rs.last()) {
				REF = rs.getString(1);			
			}
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		if (debug()) {
			miscLogFile.log(sa.getUserName(), _Class(),"<getDiscipline>REF=" + REF);
		}
		return (REF.equals("0") ? "" : REF);
	}

	/**
	 * Calendars are cached in the caller's map under year + district + school + grade. Later
	 * students with the same key reuse the same calendar.
	 */
	private static SchoolCalendar getCalendar(Connection con, String year,
			String district, String school, String grade, HashMap sCalendar) {
		SchoolCalendar cal = null;
		String myKey = year + district + school + grade;
		cal = (SchoolCalendar) sCalendar.get(myKey);
		if (cal == null) {
			cal = new SchoolCalendar(con, district, school, year, grade);
			sCalendar.put(myKey, cal);
		}
		return cal;
	}

	/**
	 * Returns the row that should receive a test occurrence whose DATE column sits at index. The
	 * first row with an empty value there is reused, so a row holds at most one occurrence per
	 * test type and a repeat of the same type moves to the next row. If none is free, a new row
	 * with demographics is appended and returned.
	 */
	private static Vector getEntryRow(secAdd sa, boolean checkSped, isSped sped, PamsData Except, PamsData rowPD, int index, 
			Vector headertype, Vector headertitle, Vector headername, Vector headeruuid, String typeUUID, studentRecord stuRecord,
			String order, boolean showAttendance, String prevAttendance, String currAttendance, 
			boolean showDiscipline, String prevDiscipline, String currDiscipline, boolean isSingleStudent) {
		Vector row = new Vector();
		boolean create = true;
		try {
			rowPD.beforeFirst();
			while (rowPD.next()) {
				// With a single student, the row at position 0 is never reused for scores.
				if (isSingleStudent && rowPD.getCurrentRow() == 0) {
					continue;
				}
				PamsData columnPD;
				try {
					// An index of -1 throws here and is only logged, so no row matches and a new
					// row is always created.
					columnPD = (PamsData)rowPD.getRow().elementAt(index);
					columnPD.first();
					String testDate = formatData(columnPD.getObject("value"),"");
					if (testDate.isEmpty()) {
						row = rowPD.getRow();
						create = false;
						break;						
					}					
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
				}
			}
			if (create) {
				Vector tmprow = initNewRow(sa, headertype,
						headertitle, headername, headeruuid, typeUUID);
				loadDemographics(sa, checkSped, sped, Except, tmprow, headertype, headername,
						stuRecord, order, showAttendance, prevAttendance, currAttendance, showDiscipline, prevDiscipline, currDiscipline);
				try {
					rowPD.addRow(tmprow);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
				}
				rowPD.last();
				row = rowPD.getRow();
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return row;
	}
}
