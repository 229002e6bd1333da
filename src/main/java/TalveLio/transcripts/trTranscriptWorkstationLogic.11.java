package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/*
 * Helpers for working out a student's entry year, graduation date and date strings.
 */
public class trTranscriptWorkstationLogic  {

	private static String set9thYear(secAdd sa, PCLDataLink dlink, HashMap param, studentRecord stuRec) {
		isInCodeStore inSpec = null;

		try {
			inSpec = (isInCodeStore) param.get("inSpec");
		} catch (Exception e) {
		}

		String entryString = "";
		String stgrade = "";

		String sql = "select stentryyear, stgrade, stedate, stldate from stu0001 "
				+ "where stdistrict='" + stuRec.getStdistrict() + "'";

		if (!stuRec.getStschool().equals("700")) {
			sql += " and stschool='" + stuRec.getStschool() + "'";
		}

		sql += " and styear='" + stuRec.getStyear() + "' "
				+ "and stsidno='"
				+ stuRec.getStsidno() + "' ORDER BY STEDATE DESC, STLDATE DESC";

		String entryYear = "";
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				try {
					entryYear = StringUtil.scrub(rs.getString("stentryyear"));
					stgrade = StringUtil.scrub(rs.getString("stgrade"));
				} catch (NullPointerException npe) {
					entryYear = "----";
				}
			}

			rs.close();

		} catch (SQLException e) {
			System.out.println("SQL Exception: " + e);

			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: set9thYear()", e.getStackTrace());
		}

		if (entryYear == null) {
			entryYear = "";
		}

		if (!entryYear.equals("") & !entryYear.equals("----")) {
			entryString = entryYear;
			return entryString;
		}

		if (trTranscriptWorkstationLogic.DEBUG()) {
			System.out.println("inSpec: " + (inSpec != null) + " stgrade:"
					+ stgrade);
		}

		// ninth graders carrying a TRA special code enter in the following year
		if (inSpec != null && stgrade.contains("9") && inSpec.isInCodeStore(stuRec.getStsidno())) {
			String specialcodes = getCodes(sa, inSpec, stuRec);
			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("specialcodes: " + specialcodes);
			}
			if (specialcodes.contains("TRA")) {
				entryString = convertYear(stuRec.getStyear()) + 1 + "";
				if (trTranscriptWorkstationLogic.DEBUG()) {
					System.out.println("entry year: " + entryString);
				}
				return entryString;
			}
		}

		rs = null;

		sql = "select trschyear from transcpt where trdistrict='" + stuRec.getStdistrict() + "'";
		sql += " and trsidno='" + stuRec.getStsidno() + "' ";
		sql += " and ((to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12')";
		sql += " or (trgrade is null))";
		sql += " and ((trcomm is null OR (trcomm NOT LIKE '%F%'" + " AND trcomm NOT LIKE '%P%')) OR "
				+ "(trcomm is null OR (trcomm NOT LIKE '%F%'"
				+ " AND trcomm NOT LIKE '%P%')) AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES "
				+ "WHERE trcorlocal = cocorlocal AND "
				+ "cogdfrom >= 9 AND (cocomm is null OR (cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%')) "
				+ "and (codistrict='" + stuRec.getStdistrict() + "' or codistrict is null or codistrict=''))"
				+ ")";
		sql += " order by trschyear";

		if (sa.getCountry().equalsIgnoreCase("TH")) {
			sql = "select trschyear from transcpt where trdistrict='"
					+ stuRec.getStdistrict() + "' "
					+ "and trsidno='"
					+ stuRec.getStsidno() + "' and ((to_number(trgrade,'999') "
					+ ">='151' and to_number(trgrade,'999') <='163') "
					+ "or (trgrade is null)) and ((trcomm is null OR "
					+ "(trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) "
					+ "OR (trcomm is null OR "
					+ "(trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) "
					+ "AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES "
					+ "WHERE trcorlocal = cocorlocal AND "
					+ "cogdfrom >= 151 AND (cocomm is null OR (cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%')) "
					+ "and (codistrict='" + stuRec.getStdistrict()
					+ "' or codistrict is null or codistrict='')"
					+ ")) order by trschyear";
		}

		String val = "";
		String lowestYear = "4950";

		try {
			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("set9thYear() >" + sql);
			}

			rs = dlink.executeQuery(sql, false);

			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					val = rs.getString("trschyear").trim();
					if (convertYear(val) < convertYear(lowestYear)) {
						lowestYear = val;
					}
				}
			}

			rs.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: set9thYear()", e.getStackTrace());
		}

		entryString = convertYear("" + lowestYear) + "";

		if (inSpec != null) {
			boolean hasTRA = false;

			PamsData traPD = inSpec.getAllSpecCodesSingle(dlink, stuRec.getStdistrict(), stuRec.getStsidno());

			try {
				if (traPD.last()) {
					traPD.beforeFirst();
					while (traPD.next()) {
						String cscode = traPD.getString("cscode");
						if (cscode.contains("TRA")) {
							hasTRA = true;
							break;
						}
					}
				}

			} catch (Exception localException1) {
			}
			if (hasTRA) {
				entryString = convertYear(lowestYear) + 1 + "";
				if (trTranscriptWorkstationLogic.DEBUG()) {
					System.out.println("entry year: " + entryString);
				}
				return entryString;
			}
		}

		// no usable transcript year found: fall back to the student's current year
		if (entryString.equals("3000") || entryString.equals("2049"))
			entryString = convertYear(stuRec.getStyear()) + "";

		return entryString;
	}

	// Turns the two-digit prefix of a school year into a four-digit year (below 50 is 20xx, else 19xx).
	private static int convertYear(String year) {
		if (year.equals("")) {
			return 3000;
		}

		String firstHalf = "";
		int ival;
		int ifirstHalf;
		try {
			firstHalf = year.substring(0, 2);

			ival = 0;

			ifirstHalf = 0;
		} catch (StringIndexOutOfBoundsException sioobe) {
			return 3000;
		}

		try {
			ifirstHalf = Integer.parseInt(firstHalf);
		} catch (NumberFormatException e) {
			ifirstHalf = 0;
		}

		ival = ifirstHalf < 50 ? 2000 + ifirstHalf : 1900 + ifirstHalf;

		return ival;
	}

	public static String capitolSearch(secAdd sa, PCLDataLink dlink, String district) {
		String sql = "select spstate from sponsor where spdistrict = '" + district + "' and spschool = '700'";
		String state = "";
		String name = "";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			rs.last();
			state = String.valueOf(rs.getString("spstate")).trim();

			if (state.equals("null")) {
				state = "LA";
			}

			rs.close();
		} catch (Exception e) {
			state = "LA";

			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: capitolSearch()", e.getStackTrace());
		}
		if (state.equals("LA")) {
			name = "STATE OF LOUISIANA DEPARTMENT OF EDUCATION \n \n BATON ROUGE, LOUISIANA";
		} else if (state.equals("MS")) {
			name = "STATE OF MISSISSIPPI DEPARTMENT OF EDUCATION \n \n JACKSON, MISSISSIPPI";
		}
		return name;
	}

	private static String findGradDate(secAdd sa, PCLDataLink dlink, PamsData studentInfo, String district, String school, String year, String sidno, String given, boolean omitGrad, HashMap hm, String retainedList) {
		if (trTranscriptWorkstationLogic.DEBUG()) {
			System.out.println("STUDENT INFO PD: " + studentInfo.get_ROWS().toString());
		}

		String myFullDate = "";

		try {
			studentRecord stuRec = (studentRecord) studentInfo.getRow(0).elementAt(0);
			String studentSchool = stuRec.getStschool();
			int iGd = parseInt(stuRec.getStgrade());

			if (iGd < 12) {
				return "";
			}

			String gradDate2 = hm.get("seniorGradD") != null ? hm.get("seniorGradD").toString() : "";

			if (gradDate2.length() < 8) {
				new SimpleDateFormat("MMddyyyy");
				gradDate2 = String.valueOf(new Date());
			}

			is_early_grad(dlink, district, school, year, sidno, stuRec.getStgrade());

			String gradDate = iGd == 12
					? getGradDate(sa, dlink, stuRec, district, studentSchool, year, sidno, gradDate2, iGd, false, retainedList)
					: "";
			gradDate = gradDate != null ? gradDate : "";

			if (gradDate.length() == 7) {
				gradDate = "0" + gradDate;
			}

			if (gradDate.length() > 0) {
				String monthStr = getMonthString(sa, gradDate);
				String dayStr = getDayString(sa, gradDate) + ", ";
				String yearStr = getYearString(sa, gradDate);
				myFullDate = monthStr + " " + dayStr + yearStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myFullDate;
	}

	public static String getMonthString(secAdd sa, String date) {
		try {
			date = (date == null) ? "" : date.trim();

			if (date.equals("")) {
				return "";
			}

			date = checkDateFormat(sa, date);
			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");

			int number = -1;

			if (date.length() != 8) {
				return "";
			}

			number = parseInt(date.substring(0, 2));

			if (number == -1) {
				return "";
			} else if (number == 1) {
				return "JANUARY";
			} else if (number == 2) {
				return "FEBRUARY";
			} else if (number == 3) {
				return "MARCH";
			} else if (number == 4) {
				return "APRIL";
			} else if (number == 5) {
				return "MAY";
			} else if (number == 6) {
				return "JUNE";
			} else if (number == 7) {
				return "JULY";
			} else if (number == 8) {
				return "AUGUST";
			} else if (number == 9) {
				return "SEPTEMBER";
			} else if (number == 10) {
				return "OCTOBER";
			} else if (number == 11) {
				return "NOVEMBER";
			} else if (number == 12) {
				return "DECEMBER";
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String getDayString(secAdd sa, String date) {
		try {
			date = (date == null) ? "" : date.trim();

			if (date.equals("")) {
				return "";
			}

			date = new String(checkDateFormat(sa, date));

			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");

			int day = -1;

			if (date.length() != 8) {
				return "";
			}

			day = parseInt(date.substring(2, 4));

			if (day == -1) {
				return "";
			}

			return day + "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String getYearString(secAdd sa, String date) {
		try {
			date = (date == null) ? "" : date.trim();

			if (date.equals("")) {
				return "";
			}

			date = new String(checkDateFormat(sa, date));

			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");

			if (date.length() != 8) {
				return "";
			}

			return date.substring(4);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	// Dates in yyyy-MM-dd or yyyy/MM/dd form are converted to MMddyyyy.
	private static String checkDateFormat(secAdd sa, String date) {
		if ((date.indexOf("-") == 4) || (date.indexOf("/") == 4)) {
			return convertDatabaseDateFormat(sa, date);
		}

		return date;
	}

	public static String convertDatabaseDateFormat(secAdd sa, String date) {
		date = (date == null) ? "" : date.trim();

		try {
			date = date.substring(5, 7) + date.substring(8) + date.substring(0, 4);
		} catch (Exception e) {
			System.out.println("An error occurred while converting Database Date Format: '" + date
					+ "' to MMddyyyy format, in convertDatabaseDateFormat() in pePersonnelFunctions!");

			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: convertDatabaseDateFormat()", e.getStackTrace());
		}

		return date;
	}

	public static String removeAllUnwantedCharacters(String temp, String unwantedCharacter) {
		String returnValue = (temp == null) ? "" : temp.trim();

		if (returnValue.equals("")) {
			return returnValue;
		}

		while (returnValue.indexOf(unwantedCharacter) != -1) {
			try {
				returnValue = returnValue.substring(0, returnValue.indexOf(unwantedCharacter))
						+ returnValue.substring(returnValue.indexOf(unwantedCharacter)
								+ 1);
			} catch (Exception ex) {
				System.out.println("An error occurred while removing all unwanted '" + unwantedCharacter
						+ "' in the string '" + returnValue
						+ "', in removeAllUnwantedCharacters(String, String) in pePersonnelFunctions!");

				ex.printStackTrace();
			}
		}

		return returnValue.trim();
	}

	private static boolean is_early_grad(PCLDataLink dlink, String myDistrict, String mySchool, String myYear, String mySid, String myGrade) {
		boolean isGrad = false;
		String sql = "select stlcode from stu0001 where stdistrict ='" + myDistrict + "' and stschool ='" + mySchool + "' and styear ='"
				+ myYear + "' and stsidno =" + "'" + mySid + "' " + "and to_number(stgrade,'00') ='" + myGrade + "' "
				+ "and (stlcode ='61' or stlcode ='70' or stlcode ='71') limit 1";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				isGrad = true;
			} else {
				isGrad = false;
			}
		} catch (SQLException sqle) {
			System.out.println("error encounterred at is_early_grad " + sqle);
		}
		return isGrad;
	}

	private static String getGradDate(secAdd sa, PCLDataLink dlink, studentRecord stuRec, String district, String school, String year, String sidno, String given, int iGd, boolean omitGrad, String retainedList) {
		try {
			SimpleDateFormat s = new SimpleDateFormat("MMddyyyy");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
			boolean hasGraduated = false;

			if (stuRec.getStfcode() != null) {
				String fcode = retainedList;
				if (!stuRec.getStfcode().isEmpty() && fcode.contains(stuRec.getStfcode())) {
					return "";
				}
			}

			if (stuRec.getStlcode() != null) {
				String lcode = "61,70";
				if (!stuRec.getStlcode().isEmpty() && !lcode.contains(stuRec.getStlcode())) {
					if (trTranscriptWorkstationLogic.DEBUG()) {
						System.out.println("lcode[" + lcode + "] & stuInfo[27] = " + stuRec.getStlcode());
					}
					return "";
				}
			}

			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("--stuMaster gradDate: " + stuRec.getStgraduationdate());
			}

			String gradDate_st = "";

			try {
				String gDate = stuRec.getStgraduationdate();
				Date tempDate = sdf2.parse(gDate);
				gradDate_st = sdf.format(tempDate);
			} catch (Exception e) {

			}
			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("-----stuMaster gradDate: " + gradDate_st);
			}
			StringTokenizer st = new StringTokenizer("");
			try {
				st = new StringTokenizer(gradDate_st.replaceAll("/", "-"), "-");
			} catch (NullPointerException npe) {
				try {
					st = new StringTokenizer(stuRec.getStldate().replaceAll("/", "-"), "-");
				} catch (NullPointerException npe1) {
				}
			}

			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println(">>> st.countTokens(): " + st.countTokens());
			}
			// no graduation date on record: fall back to the leave date
			if (st.countTokens() == 0) {
				try {
					if (trTranscriptWorkstationLogic.DEBUG()) {
						System.out.println(">>> st.countTokens() == 0: Checking stuRec.getStldate():" + stuRec.getStldate());
					}
					String lDate = stuRec.getStldate();
					Date tempDate = sdf2.parse(lDate);
					gradDate_st = sdf.format(tempDate);
					st = new StringTokenizer(gradDate_st.replaceAll("/", "-"), "-");
				} catch (Exception e) {
					if (trTranscriptWorkstationLogic.DEBUG())
						System.out.println(">>> Checking stuRec.getStldate()caught exception :" + e.getMessage());
				}
			}
			int iYear = 0;
			int iMonth = 0;
			int iDay = 0;
			String temp;
			if (st.countTokens() > 0) {
				try {
					temp = st.nextToken();
					iYear = parseInt(temp);
					temp = st.nextToken();
					iMonth = parseInt(temp);
					temp = st.nextToken();
					iDay = parseInt(temp);
				} catch (Exception e) {
					System.out.println("error caught parsing grad date.");
				}
			}

			String sMonth = iMonth >= 10 ? iMonth + "" : "0" + iMonth;
			String sDay = iDay >= 10 ? iDay + "" : "0" + iDay;
			String sYear = iYear + "";

			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("month: " + sMonth + " Day: " + sDay
						+ " year " + sYear + "    " + iMonth + "-" + iDay
						+ "-" + iYear);
			}

			if (iYear != 0) {
				if (trTranscriptWorkstationLogic.DEBUG()) {
					System.out.println("iYear != 0 return: " + sMonth + sDay
							+ sYear);
				}
				return sMonth + sDay + sYear;
			}

			if (omitGrad) {
				return "";
			}

			// otherwise take the graduation date from the school's calendar
			try {
				Date lastDay = null;
				Date defaultDate = new Date();

				Date rec = null;
				Date givenDate = new Date(given);

				String sql = "SELECT clgraduation,clend from calendar where cldistrict ='" + district + "'"
						+ " and clschool ='" + school + "' and clyear ='"
						+ year + "'" + " and cltype = '10' and clgr12 = 'Y'";
				try {
					if (trTranscriptWorkstationLogic.DEBUG()) {
						System.out
								.println("<trTranscriptWorkstation> gradDate Query: "
										+ sql);
					}
					if (trTranscriptWorkstationLogic.DEBUG()) {
						miscLogFile.log(sa.getUserName(), _Class(), "gradDate Query: " + sql);
					}

					ResultSet rs = dlink.executeQuery(sql, false);

					if (rs.first()) {
						if (trTranscriptWorkstationLogic.DEBUG()) {
							System.out.println("<trTranscriptWorkstation> givenDate: " + givenDate);
						}
						Date tempDate1 = givenDate;
						String tempString = s.format(tempDate1);
						Date tempDate2 = new Date();
						tempDate2.setYear(tempDate1.getYear() + (12 - iGd));
						tempDate2.setMonth(tempDate1.getMonth());
						tempDate2.setDate(tempDate1.getDate());

						if (trTranscriptWorkstationLogic.DEBUG()) {
							System.out.println("<trTranscriptWorkstation> tempDate2: " + tempDate2);
						}

						rs.last();
						ResultSetMetaData rsmd = rs.getMetaData();
						int columnCount = rsmd.getColumnCount();

						try {
							lastDay = rs.getDate("clend");
						} catch (Exception e) {
						}

						if (tempDate2.toString().equals(defaultDate.toString())
								&& lastDay != null) {
							tempDate2 = lastDay;
						}

						if (trTranscriptWorkstationLogic.DEBUG())
							System.out.println("<trTranscriptWorkstation> tempDate2: " + tempDate2);
						try {
							rec = rs.getDate("clgraduation");

							if (rec == null) {
								if (trTranscriptWorkstationLogic.DEBUG()) {
									System.out.println("<trTranscriptWorkstation> returning tempDate2: " + s.format(tempDate2));
								}
								return s.format(tempDate2);
							}
						} catch (NullPointerException npe) {
							return s.format(tempDate2);
						}
					} else {
						if (rec == null) {
							rec = get_700_grad_date(sa, dlink, district, year);
						}

						if (rec == null) {
							return s.format(new Date());
						}
					}

					rs.close();
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
				}

				if (rec == null) {
					rec = get_700_grad_date(sa, dlink, district, year);
				}
				if (trTranscriptWorkstationLogic.DEBUG()) {
					System.out.println("<trTranscriptWorkstation> returning: " + s.format(rec));
				}

				return s.format(rec);
			} catch (IllegalArgumentException iae) {
				System.out.println("Invalid date, please ensure that any dates on the setup are of valid syntax.");
			}
			return s.format(new Date());
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
		}

		return "";
	}

	private static Date get_700_grad_date(secAdd sa, PCLDataLink dlink, String district, String year) {
		Date rec = null;
		String sql = "SELECT clgraduation,clend from calendar where cldistrict ='" + district + "'"
				+ " and clschool ='700' and clyear ='"
				+ year + "'" + " and cltype = '10' and clgr12 = 'Y'";

		try {
			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("<trTranscriptWorkstation> get_700_grad_date Query: " + sql);
			}

			ResultSet rs = dlink.executeQuery(sql, false);

			if (rs.first()) {
				rec = rs.getDate("clgraduation");
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: get_700_grad_date()", e.getStackTrace());
		}
		return rec;
	}

}
