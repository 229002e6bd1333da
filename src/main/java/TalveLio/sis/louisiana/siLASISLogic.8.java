package TalveLio.sis.louisiana;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscManualTrans;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stTranspose;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class siLASISLogic {
	private Date SIX_ONE_DATE;

	private String checkLocation(String location, miscManualTrans mmtLOC) {
		String lCode = "";
		String temp = location;
		try {
			// Numeric location are mapped here
			Integer.parseInt(temp);
			// If the translation throws, the catch below maps the numeric string to "99".
			lCode = mmtLOC.getTranslatedCodeLeft(temp);
		} catch (Exception e) {
			// Map non-numeric location names to LaSIS location codes
			if (temp.startsWith("CL"))
				temp = "01";
			else if (temp.startsWith("GY"))
				temp = "16";
			else if (temp.startsWith("LI"))
				temp = "15";
			else if (temp.contains("BUS"))
				temp = "06";
			else
				temp = "99";
			if (temp.equals("")) {
				temp = "99";
			}
			lCode = temp;
		}
		return lCode;
	}

	private void handleVictimMultiEnroll(String eventid, PCLDataLink dlink, String year) {
		try {
			String sql1 = " select visidno from victim where vieventid=?";
			// Scroll-insensitive result sets are needed because first() and beforeFirst() test for
			// rows and then rewind.
			PreparedStatement ps1 = dlink.getConnection().prepareStatement(sql1, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps1.setLong(1, Long.parseLong(eventid.trim()));
			ResultSet rs = ps1.executeQuery();
			if (rs.first()) {
				rs.beforeFirst();
				String curStu = "";
				while (rs.next()) {
					String stu = StringUtil.scrub(rs.getString("visidno"));
					// Only consecutive repeats of a student are skipped, since the victim query
					// has no ORDER BY.
					if (!curStu.equals(stu)) {
						curStu = stu;
						String sql2 = "select stsidno,stlname,stfname,stschool,stgrade,stecode,stedate,stlcode,stldate"
								+ " from stu0001 where styear=? and stsidno=?"
								+ " order by stedate asc";
						PreparedStatement ps2 = dlink.getConnection().prepareStatement(sql2,
								ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						ps2.setString(1, year);
						ps2.setString(2, curStu);
						ResultSet rs2 = ps2.executeQuery();
						if (rs2.first()) {
							rs2.beforeFirst();
							java.sql.Date lastldate = null;
							String msg = "";
							int count = 0;
							while (rs2.next()) {
								java.sql.Date edateD = rs2.getDate("stedate");
								java.sql.Date ldateD = rs2.getDate("stldate");
								StringUtil.scrub(rs2.getString("stlname"));
								StringUtil.scrub(rs2.getString("stfname"));
								// Each later enrollment is compared with the first row's leave
								// date only, because lastldate is set only when count is 0.
								if (count == 0) {
									lastldate = ldateD;
								} else {
									if (lastldate == null && ldateD == null) {
										msg = "<Error> Could not determine enrollment for student victim event:"
												+ eventid + " sidno:" + curStu + "\n";
										break;
									} else if (lastldate == null && edateD == null) {
										msg = "<Error> Could not determine enrollment for student victim event:"
												+ eventid + " sidno:" + curStu + "\n";
										break;
									} else if (lastldate.after(edateD)) {
										msg = "<Error> Could not determine enrollment for student victim event:"
												+ eventid + " sidno:" + curStu + "\n";
										break;
									}
								}
								count++;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String victimID(String district, String sidno, boolean student) {
		if (student) {
			// Student ids longer than seven characters take the district without its first
			// character as prefix.
			return stTranspose.sisTranspose(
					(sidno.length() > 7 ? StringUtil.scrub(district).substring(1) + sidno : district + sidno));
		} else if (sidno.length() == 6)
			sidno = StringUtil.lPad(district + sidno, "9", 10);
		else
			sidno = StringUtil.lPad(sidno, "9", 10);
		return (stTranspose.sisTranspose(sidno));

	}

	private String getGradeLvl(String sidno, String grade, HashMap param, String age, PCLDataLink dlink, Date asOfDate,
			PamsData errorPD) {
		String gradeLvl = grade;

		if (grade.equals("09") || grade.equals("9")) {
			// This is to check to see if they are part of the tran-ed codestore
			isInCodeStore codeS = (isInCodeStore) param.get("traCS");
			// The lookup also runs for grade "9", but only "09" becomes T9.
			if (codeS.isInCodeStore(sidno) && grade.equals("09")) {
				gradeLvl = "T9";
			}
		}

		// To check to see if they are IEP
		isSped aSped = null;
		if (grade.equals("-1")) {
			aSped = new isSped(asOfDate, dlink.getConnection(), sidno);
		}

		// Kindergarten "00" becomes "25"; grades other than "00", "09" and "-1" pass through
		// unchanged.
		if (grade.equals("00")) { // This is for K5 students
			gradeLvl = "25";
		} else if (aSped != null && grade.equals("-1") && aSped.isSpedStudent(sidno)) {
			gradeLvl = aSped.getSpedStudentGrade(sidno);
			if (StringUtil.scrub(gradeLvl).equals("")) {
				try {
					String age2 = age;
					// IEP students without a grade are placed by age: ages 0 to 2 get "15", all
					// others "24".
					if (age2.equals("0") || age2.equals("1") || age2.equals("2")) {
						gradeLvl = "15";
					} else {
						gradeLvl = "24";
					}
				} catch (Exception e) {
					gradeLvl = "24";
				}
			} else if (!gradeLvl.equals("15") && !gradeLvl.equals("20") && !gradeLvl.equals("24") && grade.equals("-1")) {
				// The error row holds sidno, two blank fields, code 325, the message and the
				// rejected grade; a failure to add it is ignored and the grade still becomes "24".
				Vector rowV = new Vector();
				rowV.add(sidno);
				rowV.add("");
				rowV.add("");
				rowV.add("325");
				rowV.add("Invalid Grade Placement based on IEP");
				rowV.add(gradeLvl);
				try {
					errorPD.addRow(rowV);
				} catch (Exception e) {
				}
				gradeLvl = "24";
			}
		} else if (grade.equals("-1")) {
			gradeLvl = "24";
		}
		aSped = null;
		return gradeLvl;
	}

	/**
	 * Example: "4,5-White" gives "YNNNNY". Codes outside 1 to 6 or that do not parse are ignored,
	 * and a null list returns "NNNNNN".
	 */
	private String getStaffRace(String race) {
		/*
		 * Builds a Y/N flag string in the order Hispanic, Indian, Asian, Black,
		 * Hawaiian, White from a comma separated list of race codes.
		 */
		String newRace = "NNNNNN";
		String his = "N";
		String ind = "N";
		String asi = "N";
		String bla = "N";
		String haw = "N";
		String whi = "N";

		try {
			StringTokenizer stz1 = new StringTokenizer(race, ",");
			while (stz1.hasMoreTokens()) {
				int myRace = 99;
				String tempRace = stz1.nextToken();
				String temp = "";

				// codes may come as "<number>-<description>"
				if (StringUtil.scrub(tempRace).indexOf("-") != -1) {
					temp = StringUtil.scrub(tempRace).substring(0, StringUtil.scrub(tempRace).indexOf("-"));
					try {
						myRace = Integer.parseInt(temp);
					} catch (Exception e) {
					}
				} else {
					temp = tempRace;
					try {
						myRace = Integer.parseInt(temp);
					} catch (Exception e) {
					}
				}
				// map race codes to the LASIS flags
				switch (myRace) {
				case 1:
					ind = "Y";
					break;
				case 2:
					asi = "Y";
					break;
				case 3:
					bla = "Y";
					break;
				case 4:
					his = "Y";
					break;
				case 5:
					whi = "Y";
					break;
				case 6:
					haw = "Y";
					break;
				}
			}
			// put back together based on the new rules
			newRace = his + ind + asi + bla + haw + whi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newRace;
	}

	private int getDiscAtnd(PCLDataLink dlink, String district, Date asOfDate, String sidno, Date startDate,
			Date endDate) {

		ResultSet discRS = null;
		int aytd = 0;

		try {
			// Sum of discipline days in the period, up to the as-of date
			SimpleDateFormat sdfCal = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting to yyyy-MM-dd removes the time of day and matches the form
			// java.sql.Date.valueOf accepts.
			String startD = sdfCal.format(startDate);
			String endD = sdfCal.format(endDate);
			String asof = sdfCal.format(asOfDate);
			// Counts only out-of-school ('O') suspensions that were not imported and carry action
			// 09 in any of the four action slots, or action 08 on a bus incident.
			String sql = "select sum(didays) " + " from discipline " + " where didistrict = ?"
					+ " and disidno = ?" + " and diondate >= ? " + " and diondate <= ? "
					+ " and diissoss = 'O' " + " and diondate <= ? and (diisimport is null or diisimport = false) "
					+ " and ('09' in (diadact1, diadact2, diadact3, diadact4)"
					+ " or (dibus = 'Y' and ('08' in (diadact1, diadact2, diadact3, diadact4))))  ";
			PreparedStatement discPS = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			discPS.setString(1, district);
			discPS.setString(2, sidno);
			discPS.setDate(3, java.sql.Date.valueOf(startD));
			discPS.setDate(4, java.sql.Date.valueOf(endD));
			discPS.setDate(5, java.sql.Date.valueOf(asof));
			discRS = discPS.executeQuery();
			if (discRS.first()) {
				// SUM returns null when no rows match, which is counted as 0 days.
				String didays = (discRS.getString("sum") == null ? "0" : discRS.getString("sum"));
				boolean isNum = isNumber(didays);
				if (isNum) {
					aytd += Integer.parseInt(didays);
				}
			}

			discRS.close();
			discRS = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return aytd;
	}

	private boolean isNumber(String character) {
		character = String.valueOf(character).trim();
		if (character.equals("null"))
			character = "";
		if (character.equals(""))
			return false;

		for (int i = 0; i < character.length(); ++i) {
			if (!Character.isDigit(character.charAt(i))) {
				return false;
			} else {
				return true;
			}
		}
		return false;

	}

	/**
	 * On a parse failure the input is returned unchanged.
	 */
	private String convertDateFormat(String value, SimpleDateFormat origFormat, SimpleDateFormat convertFormat) {
		String temp = value;
		try {
			Date date = origFormat.parse(value);
			temp = convertFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	private String getHomeBased(String sidno, String district, String sch, String grdlvl, String tempFrom,
			String optionCode, PamsData schoolProgPD, PamsData altSchoolPD) {
		String home = "";
		try {
			String hbsc_default = district + "999";
			String hbsc = hbsc_default;
			String transFrom = "";
			if (tempFrom != null && !tempFrom.equals("")) {
				String firstSix = "";
				try {
					// A value shorter than six characters leaves firstSix empty, so transFrom
					// stays empty.
					firstSix = tempFrom.substring(0, 6);
				} catch (Exception e) {
				}

				if (isNumbers(firstSix)) {
					transFrom = firstSix;
					String mySchool = firstSix.substring(0, 3);
					try {
						int aSchool = Integer.parseInt(firstSix.substring(0, 3));
						if (aSchool > 399) {
							mySchool = "310";
						}

					} catch (Exception e) {
					}

				} else
					transFrom = "";
			}
			// option code = 3 - home based
			boolean found = false;
			// Only option code "3" assigns a home-based site here; otherwise home stays empty
			// unless the alternate-site rule below sets it.
			if (optionCode.equals("3")) {
				schoolProgPD.beforeFirst();
				while (schoolProgPD.next()) {

					if (schoolProgPD.getString("spschool").equals(sch)) {
						// program 45 at the school makes the school itself the home-based site
						if (schoolProgPD.getString("spprograms").contains("45")) {
							hbsc = district + sch;
							home = hbsc;
						} else if (!transFrom.equals("")) {
							home = transFrom;
						} else
							home = hbsc_default;

						found = true;
						break;

					}
				}
				if (!found) {
					home = hbsc_default;
				}
			}
			// Students at an alternate site are counted at their transfer-from school
			// when that school is not an alternate site itself
			try {
				// This runs after the option-3 logic and overrides its result for students at
				// alternate sites.
				if (isAltSite(district + sch, altSchoolPD)) {
					if (transFrom == null || transFrom.equals("") || isAltSite(transFrom, altSchoolPD)) {
						home = hbsc_default;
					} else {
						home = transFrom;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home;

	}

	private boolean isNumbers(String s) {
		boolean isNum = false;
		// Null or empty is false; a leading sign is accepted, and values outside int range are
		// false.
		if (s != null && !s.equals("")) {
			try {
				Integer.parseInt(s);
				isNum = true;
			} catch (Exception e) {
				isNum = false;
			}
		}

		return isNum;
	}

	private boolean isAltSite(String site, PamsData altSchoolPD) {
		boolean altSite = false;
		try {
			String altsite = "";
			altSchoolPD.beforeFirst();
			while (altSchoolPD.next()) {
				// altSchoolPD keys hold district plus school, which is why district + sch is
				// passed in. The first matching row decides, and a routing code containing 1 or 2
				// marks an alternate site.
				if (altSchoolPD.getString("school").equals(site)) {
					altsite = altSchoolPD.getString("routingcode");
					if (altsite == null) {
						altsite = "";
					}
					if (altsite.contains("1") || altsite.contains("2")) {
						altSite = true;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return altSite;
	}

	private String getAYTD(Vector absSummaryV) {
		String abs = "0000";
		try {
			float newAYTDWhole = Float.parseFloat(absSummaryV.get(2).toString());
			float newAYTDHalf = Float.parseFloat(absSummaryV.get(3).toString());
			// Half-day absences count as 0.5 each; index 2 holds whole days and index 3 half days.
			newAYTDHalf *= 0.5;
			float allAYTD = newAYTDWhole + newAYTDHalf;
			if (Float.isNaN(allAYTD)) {
				allAYTD = 0;
			}
			if (Float.isInfinite(allAYTD)) {
				allAYTD = 0;
			}
			// Float.toString keeps one decimal, so dropping the point yields tenths of a day: 3
			// whole plus 3 half days is 4.5, giving "45", then padded to "0045"; 12 whole days
			// gives "12.0", "120", "0120".
			abs = Float.toString(allAYTD);
			abs = replaceCharacter(abs, ".", "");
			if (abs.length() == 1) {
				abs = "000" + abs;
			} else if (abs.length() == 2) {
				abs = "00" + abs;
			} else if (abs.length() == 3) {
				abs = "0" + abs;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return abs;
	}

	private String replaceCharacter(String temp, String unwantedCharacter, String replacementCharacter) {
		temp = String.valueOf(temp).trim();
		if (temp.equals("null"))
			temp = "";
		if (temp.equals("")) {
			return temp;
		}
		// Every occurrence is replaced; null or blank input returns an empty string.
		while (temp.indexOf(unwantedCharacter) != -1) {
			try {
				temp = temp.substring(0, temp.indexOf(unwantedCharacter)) + replacementCharacter
						+ temp.substring(temp.indexOf(unwantedCharacter) + 1);
			} catch (Exception e) {
			}
		}
		return temp.trim();

	}

	private boolean getCEP(String school, HashMap _HAS_CEP) {
		boolean isCEP = false;
		try {
			// Only the presence of the key matters; the mapped value is ignored.
			if (_HAS_CEP.containsKey(school)) {
				isCEP = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCEP;
	}

	private void setupDates(String year, String district) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
		try {
			// The first two characters of year become the last two digits of a 20xx year, so year
			// "2324" gives 07012023 (July 1, 2023).
			Date SEVEN_ONE_DATE = sdf.parse("070120" + year.substring(0, 2));
			Date REAL_SIX_ONE_DATE = sdf.parse("060120" + year.substring(0, 2));

			// These three districts use July 1 as the cutoff; all others use June 1. If parsing
			// fails, SIX_ONE_DATE keeps its earlier value.
			if (district.equals("101") || district.equals("A02") || district.equals("009")) {
				SIX_ONE_DATE = SEVEN_ONE_DATE;
			} else {
				SIX_ONE_DATE = REAL_SIX_ONE_DATE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects edate as MMddyyyy and needs setupDates to have run first; an unparseable date
	 * returns false.
	 */
	private boolean isbeforeSIX_ONE(String edate) {
		boolean result = false;
		Date c1 = new Date();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy");
			c1 = sdf.parse(edate);
			result = c1.before(SIX_ONE_DATE);
			c1 = null;
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		return result;

	}

	private boolean previousYearCheck(String sidno, String prevyear, String district, PCLDataLink dlink, String nrcodes) {
		boolean result = false;
		// nrcodes is placed into the SQL text as is, so it must already be a comma-separated list
		// written in SQL form for the NOT IN clause.
		String sql1 = "select recnum from stu0001 where stsidno = ? and styear = ? "
				+ " and stdistrict=? " + " and stecode not in (" + nrcodes + ") "
				// Skip schools whose sponsor is flagged spsisflag='N' for that year
				+ " and stschool not in " + " (select spschool from sponsor where spyear = ?"
				+ " and spsisflag='N' and spdistrict =stdistrict) "
				// Still enrolled past the end of that year's calendar
				+ " and (stldate is null or stldate > case when (select clend from calendar where cldistrict=stdistrict"
				+ " and clschool=stschool and cltype='10' and clyear=styear and case when stgrade='00' then clgr0='Y' when "
				+ " stgrade='01' then clgr1='Y' when stgrade='02' then clgr2='Y' when stgrade='03' then clgr3='Y' when "
				+ " stgrade='04' then clgr4='Y'  when stgrade='05' then clgr5='Y' when stgrade='06' then clgr6='Y' when "
				+ " stgrade='07' then clgr7='Y' when stgrade='08' then clgr8='Y' when stgrade='09' then clgr9='Y' when "
				+ " stgrade='10' then clgr10='Y' when stgrade='11' then clgr11='Y' when stgrade='12' then clgr12='Y' else "
				+ " clyear != null end limit 1) is null then (select clend from calendar where cldistrict=stdistrict and clschool='700' "
				+ " and cltype='10' and clyear=styear and case when stgrade='00' then clgr0='Y' when stgrade='01' then clgr1='Y' "
				+ " when stgrade='02' then clgr2='Y' when stgrade='03' then clgr3='Y' when stgrade='04' then clgr4='Y'  when "
				+ " stgrade='05' then clgr5='Y' when stgrade='06' then clgr6='Y' when stgrade='07' then clgr7='Y' when "
				+ " stgrade='08' then clgr8='Y' when stgrade='09' then clgr9='Y' when stgrade='10' then clgr10='Y' when "
				+ " stgrade='11' then clgr11='Y' when stgrade='12' then clgr12='Y' else clyear != null end limit 1) else "
				+ " (select clend from calendar where cldistrict=stdistrict and clschool=stschool and cltype='10' and "
				+ " clyear=styear and case when stgrade='00' then clgr0='Y' when stgrade='01' then clgr1='Y' when stgrade='02' "
				+ " then clgr2='Y' when stgrade='03' then clgr3='Y' when stgrade='04' then clgr4='Y'  when stgrade='05' then "
				+ " clgr5='Y' when stgrade='06' then clgr6='Y' when stgrade='07' then clgr7='Y' when stgrade='08' then clgr8='Y' "
				+ " when stgrade='09' then clgr9='Y' when stgrade='10' then clgr10='Y' when stgrade='11' then clgr11='Y' when "
				+ " stgrade='12' then clgr12='Y' else clyear != null end limit 1) end) ";

		try {
			PreparedStatement prevYrPS = dlink.getConnection().prepareStatement(sql1,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			prevYrPS.setString(1, sidno);
			prevYrPS.setString(2, prevyear);
			prevYrPS.setString(3, district);
			prevYrPS.setString(4, prevyear);
			ResultSet prevYrRS = prevYrPS.executeQuery();
			// True when at least one qualifying enrollment exists in the previous year; any
			// database error returns false and prints the SQL.
			result = prevYrRS.first();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("<PREV YR CHK> " + sql1);
		}
		return result;

	}

}
