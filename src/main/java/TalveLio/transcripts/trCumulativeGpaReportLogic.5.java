package TalveLio.transcripts;

import TalveLio.grades.grQualityPoint;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class trCumulativeGpaReportLogic {

	
	
	// retrieve the points code from the database
	private static Object[][] getPointsCode(PCLDataLink dlink, secAdd sa, studentRecord stuRecord) {
		Object obj[][] = { { 1, 12, 0 } };
		ResultSet rs = null;
		String sql = ("SELECT swtbaddptfrom,swtbaddptthru,swtbaddpt FROM SWITCHES "
				+ "WHERE swrectype = '12' AND swyear = '" + stuRecord.getStyear() + "' AND "
				+ "swschool = '" + stuRecord.getStschool() + "' AND swdistrict = '" + stuRecord.getStdistrict()
				+ "' AND " + "((to_number(swtbaddgdfrom,'00') <= to_number('" + stuRecord.getStgrade()
				+ "','00') AND " + "to_number(swtbaddgdthru,'00') >= " + "to_number('"
				+ stuRecord.getStgrade() + "','00')) " + "OR (strpos(swgrades, '" + stuRecord.getStgrade()
				+ "') > 0))");
		try {
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(), "getPointsCode: " + sql);

			rs = dlink.executeQuery(sql, false);

			if (rs.last()) {
				int rows = rs.getRow(); // Get Number of rows Returned
				obj = new Object[rows][3]; // Resize the Output Array

				rs.beforeFirst();
				for (int l = 0; rs.next(); l++) // For each returned row, make a add'l record in the output array
				{
					// fill in the points code [0=from, 1=thru, 2=amount]
					obj[l][0] = rs.getFloat("swtbaddptfrom");
					obj[l][1] = rs.getFloat("swtbaddptthru");
					obj[l][2] = rs.getFloat("swtbaddpt");

				}
			}

			rs.close();
		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
		} // End Catch

		return obj;
	} // End Method

	
	
	//
	// get percentage point codes, cached in the hash map
	//
	private static Object[][] getPercentAddon(PCLDataLink dlink, secAdd sa, HashMap percentPointMap,
			studentRecord stuRecord) {
		
		Object obj[][] = (Object[][]) percentPointMap
				.get("Percent|" + stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|"
						+ stuRecord.getStgrade());
		
		if (obj == null) {
			obj = getPercentCodes(dlink, sa, stuRecord);
			percentPointMap.put("Percent|" + stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|"
					+ stuRecord.getStgrade(), obj);
		}

		return obj;
	}

	
	
	// retrieve the percent codes from the database
	private static Object[][] getPercentCodes(PCLDataLink dlink, secAdd sa, studentRecord stuRecord) {
		Object[][] obj = { { " " }, { new Integer(0) } };
		ResultSet rs = null;

		// Retrieve the percentage code & addon information from the database
		String sql = "select distinct swtbpercode, swtbpercent from switches where swrectype ='11' and ";
		sql += "swyear ='" + stuRecord.getStyear() + "' and swschool ='" + stuRecord.getStschool()
				+ "' and swdistrict = '" + stuRecord.getStdistrict() + "' ";
		sql += " and ((to_number(swtbpercentgdfrom,'00') <='" + stuRecord.getStgrade()
				+ "' and to_number(swtbpercentgdthru,'00') >='" + stuRecord.getStgrade() + "')" + "OR (strpos(swgrades, '" + stuRecord.getStgrade() + "') > 0))";

		try {
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(), "getPercentCodes: " + sql);
			rs = dlink.executeQuery(sql, false);

			if (rs.last()) {
				int rows = rs.getRow(); // Get number of rows returned;
				obj = new Object[rows][2]; // Resize the output array

				rs.beforeFirst();
				for (int l = 0; rs.next(); l++) {
					// Get percentage code & addon
					obj[l][0] = String.valueOf(rs.getString("swtbpercode"));
					obj[l][1] = new Float(rs.getFloat("swtbpercent"));
				}
			}

			rs.close();

		} // End Try
		catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
		} // End Catch

		return obj;
	} // End Method

	
	
	//
	// Cater for a divides by zero
	private static String doDivision(double dividend, double divisor) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0000");
		double quotient = 0;
		if (divisor != 0) // we must check for never divide by zero
			quotient = dividend / divisor;
		return decimalFormat.format(quotient);
	}

	//
	// method to locate quality points
	private static grQualityPoint getQualityPoint(PCLDataLink dlink, secAdd sa, HashMap qualityPointMap, String district,
			String school, String year, String grade, scCourseRecord course, String cocomm) {
		String gradetype = "";
		grQualityPoint qp = (grQualityPoint) qualityPointMap.get(district + "|" + school + "|" + year + "|" + grade + "|"
				+ course.getCocorlocal() + "|" + cocomm + "|" + gradetype);
		
		if (qp == null) {
			HashMap param = new HashMap();
			param.put("district", district);
			param.put("school", school);
			param.put("year", year);
			param.put("grade", grade);
			param.put("course", course);
			param.put("codes", cocomm);
			param.put("gradetype", gradetype);
			qp = new grQualityPoint(dlink.getConnection(), param, sa);
			qualityPointMap.put(district + "|" + school + "|" + year + "|" + grade + "|" + course.getCocorlocal() + "|"
					+ cocomm + "|" + gradetype, qp);
		}
		
		return qp;
	}

	
	// Method to load transcript records of the student's high school years
	private static void loadTranscriptRecords(PCLDataLink dlink, HashMap param, secAdd sa, Vector courseVector,
			studentRecord stuRecord) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int NUM_FIELDS = 65;
		boolean useFinalOnly = false;

		try {
			useFinalOnly = ((Boolean) param.get("useFinalOnly")).booleanValue();
		} catch (Exception ex) {
			useFinalOnly = false;
		}

		String sql = "";

		String group = "";
		try {
			group = formatData(param.get("group"), "");
			if (!group.isEmpty())
				group = StringUtil.formatCSV(group);
		} catch (Exception ex) {
			group = "";
		}

		String courseType = "";
		try {
			courseType = formatData(param.get("courseType"), "");
			if (!courseType.isEmpty())
				courseType = StringUtil.formatCSV(courseType);
		} catch (Exception ex) {
			courseType = "";
		}

		// Get the high school years
		String[] yearRange = getHighSchoolYears(dlink, sa, stuRecord);

		sql = "";
		sql = "select * from transcpt where trsidno = '" + stuRecord.getStsidno() + "' and trdistrict = '"
				+ stuRecord.getStdistrict() + "' ";
		sql += "AND (trschyear = '" + yearRange[0] + "' OR trschyear = '" + yearRange[1] + "'";
		sql += " OR trschyear = '" + yearRange[2] + "' OR trschyear = '" + yearRange[3] + "'";
		sql += " OR trschyear = '" + yearRange[4] + "' OR trschyear = '" + yearRange[5] + "'";
		sql += " OR trschyear = '" + yearRange[6]
				+ "') and (trgrade is null or trgrade='' or to_number(trgrade,'00') >='09' and to_number(trgrade,'00') <='12') ";

		// only final records when requested
		if (useFinalOnly) {
			sql += " and trrectype ='F' ";
		}
		if (!group.isEmpty()) {
			sql += " and trcomm1 in (" + group + ") ";
		}
		if (!courseType.isEmpty()) {
			sql += " and trcoursetype in (" + courseType + ") ";
		}

		sql += " or trdistrict = '" + stuRecord.getStdistrict() + "' and trsidno ='" + stuRecord.getStsidno()
				+ "' and (trgrade is null or trgrade='' or to_number(trgrade,'00')";
		sql += " >='09' and to_number(trgrade,'00') <='12')";

		// only final records when requested
		if (useFinalOnly) {
			sql += " and trrectype ='F' ";
		}
		if (!group.isEmpty()) {
			sql += " and trcomm1 in (" + group + ") ";
		}
		if (!courseType.isEmpty()) {
			sql += " and trcoursetype in (" + courseType + ") ";
		}

		sql += " or (trdistrict = '" + stuRecord.getStdistrict() + "' and trsidno ='" + stuRecord.getStsidno()
				+ "' and ((trcomm like '%F%' or trcomm like '%P%') or trcorlocal = (select distinct cocorlocal from courses where";
		sql += " trcorlocal = cocorlocal and trdistrict = '" + stuRecord.getStdistrict()
				+ "' AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) and ((trgrade is null or trgrade='' or to_number(trgrade,'99') = cogdfrom)"
				+ " OR cogdfrom >= 8) and (cocomm like '%F%' or cocomm like '%P%'))))";

		// only final records when requested
		if (useFinalOnly) {
			sql += " and trrectype ='F' ";
		}
		if (!group.isEmpty()) {
			sql += " and trcomm1 in (" + group + ") ";
		}
		if (!courseType.isEmpty()) {
			sql += " and trcoursetype in (" + courseType + ") ";
		}

		// Order by course, date, year, record type, report period and then seq#
		sql += " order by trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,recnum asc";

		boolean doAddRecord = true;
		Object[] recObject = null;
		int count = 0;

		try {
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class() + ".loadTranscriptRecords", sql);
			pstmt = dlink.prepareStatement(sql, false);

			rs = pstmt.executeQuery();

			count = 0;
			if (rs.last()) {
				count = rs.getRow();
			} else {
				return;
			}

			if (count == 0) {
				return;
			} else {
				rs.first();
			}
			do {
				recObject = new Object[NUM_FIELDS];
				for (int j = 0; j < (NUM_FIELDS - 2); j++) {
					String columnName = getColumnName("tr", j + 1);
					switch (j) {
						case 5: // Transaction Date --- Put in record if null Insert Current Date
							Date davalue = new Date();
							davalue = rs.getDate(columnName);
							recObject[j] = (davalue == null ? (new Date()) : davalue);
							break;
						case 27: // set class rank to zero if null
							double dvalue = 0.0;
							try {
								dvalue = rs.getDouble(columnName);
							} catch (NullPointerException NPE) {
								dvalue = 0.0;
							}
							recObject[j] = new Double(dvalue);
							break;
						case 28: // set class size to empty if null
						case 29: // set cumulative yearly gpa to empty if null
							try {
								recObject[j] = (rs.getString(columnName) != null ? rs.getString(columnName)
										.trim() : "");
							} catch (NullPointerException NPE) {
								recObject[j] = "";
							}
							break;
						case 30: // set grade
							doAddRecord = true;

							String mark = "";
							try {
								mark = rs.getString(columnName).toUpperCase();
								if (mark.contains("*") || mark.contains("#")) {
									mark = "F";
									recObject[j] = mark;
								} else {
									recObject[j] = mark;
								}
							} catch (NullPointerException NPE) {
								mark = "";
							}
							break;
						case 34:
							String value = "";

							try {
								value = rs.getString(columnName);
							} catch (NullPointerException NPE) {
								value = "";
							}
							if (value != null) {
								if (value.trim().equals("R")) {
									recObject[j] = new Boolean(true);
								} else {
									recObject[j] = new Boolean(false);
								}
							} else {
								recObject[j] = new Boolean(false);
								;
							}
							break;
						case 41:
							recObject[j] = "";
							break;
						default:
							try {
								recObject[j] = rs.getObject(columnName);
							} catch (NullPointerException NPE) {
								recObject[j] = "";
							}
							break;
					}

					if (recObject[j] == null) {
						recObject[j] = "";
					} // end if

					// We should trim strings
					try {
						recObject[j] = ((String) recObject[j]).trim();
					} catch (ClassCastException CCE) {
						// We dont have to do anything as this object is not a string!
					} // end try - catch
				}// end for
				// fill the two trailing fields
				recObject[62] = "N";
				recObject[63] = "0";
				// district 052 skips records whose field 3 contains F
				if (!(stuRecord.getStdistrict().equals("052") && ((String) (recObject[3])).contains("F"))) {
					try {
						recObject[26] = ((String) recObject[26]).substring(2, 4);
					} catch (Exception ex) {
						// keep the value as it is
					}
					if (doAddRecord) {
						courseVector.addElement(recObject);
					}
				}
			} while (rs.next());

			rs.close();
			pstmt.close();
		} // End Try
		catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
		} // End Catch
		catch (NullPointerException npe) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), npe.getMessage(), npe.getStackTrace());
		} // End Catch

		return;
	}

	// Method to load grade records, if present
	private static void loadGradeRecords(PCLDataLink dlink, HashMap param, secAdd sa, Vector courseVector,
			studentRecord stuRecord) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int NUM_FIELDS = 65;
		boolean useFinalOnly = false;

		try {
			useFinalOnly = ((Boolean) param.get("useFinalOnly")).booleanValue();
		} catch (Exception ex) {
			useFinalOnly = false;
		}

		String sql = "";

		String group = "";
		try {
			group = formatData(param.get("group"), "");
			if (!group.isEmpty())
				group = StringUtil.formatCSV(group);
		} catch (Exception ex) {
			group = "";
		}

		String courseType = "";
		try {
			courseType = formatData(param.get("courseType"), "");
			if (!courseType.isEmpty())
				courseType = StringUtil.formatCSV(courseType);
		} catch (Exception ex) {
			courseType = "";
		}

		sql = "select * from grades where (grsidno='" + stuRecord.getStsidno() + "' and grschyear='"
				+ stuRecord.getStyear() + "' and grdistrict = '" + stuRecord.getStdistrict() + "' ";
		if (useFinalOnly) {
			sql += " and grrectype ='F' ";
		} else {
			sql += " and ( grrectype='S' or grrectype='F' ) ";
		}
		sql += " and grcorlocal = (select distinct cocorlocal from courses where codistrict = '" + stuRecord.getStdistrict()
				+ "' and grcorlocal = cocorlocal ";
		if (!group.isEmpty()) {
			sql += " and cogroup in (" + group + ") ";
		}
		if (!courseType.isEmpty()) {
			sql += " and cotype in (" + courseType + ") ";
		}
		// first condition: course grade level matches the grade, or is 8 and up
		sql += " and ((grgrade is null or grgrade='' or to_number(grgrade,'99') = cogdfrom) OR cogdfrom >= 8) and (cocomm like '%F%' or cocomm like '%P%')))";

		// second condition: courses of grade levels 09 through 40
		sql += " or (grsidno = '" + stuRecord.getStsidno() + "' and grschyear ='" + stuRecord.getStyear()
				+ "' and grdistrict = '" + stuRecord.getStdistrict() + "'";
		if (useFinalOnly) {
			sql += " and grrectype ='F' ";
		} else {
			sql += " and ( grrectype='S' or grrectype='F' ) ";
		}

		sql += " and grcorlocal = (select distinct cocorlocal from courses where codistrict = '" + stuRecord.getStdistrict()
				+ "' and grcorlocal =  cocorlocal ";

		if (!group.isEmpty()) {
			sql += " and cogroup in (" + group + ") ";
		}

		if (!courseType.isEmpty()) {
			sql += " and cotype in (" + courseType + ") ";
		}

		sql += " and cogdfrom >='09' and cogdfrom <='40'))";

		// order by course, date, record type and period
		sql += " order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";

		Object[] recObject = null;

		boolean doAddRecord = true;

		try {
			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class() + ".loadGradeRecords", sql);
			}
			pstmt = dlink.prepareStatement(sql, false);
			rs = pstmt.executeQuery();

			int count = 0;
			if (rs.last()) {
				// we now know how many records we have
				count = rs.getRow();
			} else {
				return;
			} // end if( rs.last() )

			if (count == 0) {
				return;
			} else {
				rs.first();
			} // end if
			do {
				recObject = new Object[NUM_FIELDS];

				for (int j = 0; j < (NUM_FIELDS - 2); j++) {
					String columnName = getColumnName("gr", j + 1);

					switch (j) {
						case 5:
							Date davalue = new Date();
							davalue = rs.getDate(columnName);
							recObject[j] = (davalue == null ? (new Date()) : davalue);
							break;
						case 27:
							double dvalue = rs.getDouble(columnName);
							recObject[j] = new Double(dvalue);
							break;
						case 28:
						case 29:
							recObject[j] = rs.getString(columnName);
							break;
						case 30:
							doAddRecord = true;

							String mark = "";
							try {
								mark = rs.getString(columnName).toUpperCase();
								if (mark.contains("*") || mark.contains("#")) {
									mark = "F";
									recObject[j] = mark;
								} else {
									recObject[j] = mark;
								}
							} catch (NullPointerException NPE) {
								recObject[j] = "";
							}
							break;
						case 34:
							recObject[j] = new Boolean(false);
							break;
						case 37:
							recObject[j] = "";
							break;
						case 39:
							String value = rs.getString(columnName);
							if (value != null) {
								if (value.trim().equals("Y")) {
									recObject[j - 5] = new Boolean(true);
								} else {
									recObject[j - 5] = new Boolean(false);
								}
							} else {
								recObject[j - 5] = new Boolean(false);
								;
							}
							;
							break;
						case 41:
							recObject[j] = "";
							break;
						default:
							recObject[j] = rs.getObject(columnName);
							break;
					}

					if (recObject[j] == null) {
						recObject[j] = "";
					} // end if

					// We should trim strings
					try {
						recObject[j] = ((String) recObject[j]).trim();
					} catch (ClassCastException CCE) {
						// We dont have to do anything as this object is not a string!
					} // end try - catch
				}// end for
				recObject[61] = "";

				// fill the two trailing fields
				recObject[62] = "N";
				recObject[63] = "1";

				// district 052 skips records whose field 3 contains F
				if (!(stuRecord.getStdistrict().equals("052") && ((String) (recObject[3])).contains("F"))) {
					try {
						recObject[26] = ((String) recObject[26]).substring(2, 4);
					} catch (Exception ex) {
						// keep the value as it is
					}
					if (doAddRecord) {
						courseVector.addElement(recObject);
					}
				}
			} while (rs.next());

			rs.close();
			pstmt.close();
		} // End Try
		catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
		} // End Catch
		catch (NullPointerException npe) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), npe.getMessage(), npe.getStackTrace());
		} // End Catch

		return;
	}

}
