/*
 * Builds a per-student GPA report for one school year and reads the GPA settings records that go
 * with it. getList reads its filter options from the param map, falling back to the session's year
 * and district. It builds one SQL query over stu0001, then filters each returned row in Java by
 * sped, 504 and code-store membership. For each kept student it asks grGpaUtility for marking
 * period, semester, final and cumulative GPAs, and the row's column order must match getHeader.
 * getSwitches separately reads the switches table for record types '03' and '04' and returns one
 * four-value row. Both methods print exceptions instead of throwing them and return whatever
 * PamsData they had filled so far.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class grCurrentGPALogic
{
	
	/**
	 * Gates the SQL echo in both query methods; while it returns false, no statement is printed.
	 */
	private static boolean DEBUG()
	{
		return false;
	}
	
	public grCurrentGPALogic()
	{
	}

	/**
	 * Sets the header only when the query returns at least one row, even if every row is then
	 * filtered out. When nothing matches, the result has an empty row vector and no header.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		pd.set_ROWS(new Vector());
		PCLDataLink dlink = new PCLDataLink(con);
		grGpaUtility gpaUtility = new grGpaUtility();
		isInCodeStore inPrograms = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpec = null;
		isSped sped = null;
		is504 my504 = null;
		// Marker meaning "no filter chosen"; each list filter below is applied only when its value
		// differs from this string.
		String _EMPTY = "''";
		String cumOn[] = new String[]
		{ "Grading Periods", "Semesters", "Finals"};
		// sdf formats the year-month-day literals placed in SQL; sdf2 formats the month/day/year
		// string handed to grGpaUtility.setStudent.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String district = "";
		String year = "";
		String schoolList = "";
		String order = "";
		String gradeList = "";
		String gpaPrint = "";
		String cumGPAT = "";
		String progList = "";
		String genderList = "";
		String raceList = "";
		String homeList = "";
		String counList = "";
		String advisorList = "";
		String teamList = "";
		String clubList = "";
		String sportList = "";
		String specList = "";
		String checkLEP = "";
		String checkSpedS = "";
		String check504S = "";
		Boolean checkSped = true;
		Boolean check504 = true;
		Boolean showRemote = false;
		Date asofDate = null;
		Boolean military = false;
		try{
			// A missing key gives null, and a non-Boolean value throws ClassCastException; both
			// paths leave the military filter off.
			military = (Boolean)param.get("military");
			if(military == null)
				military = false;	
		}catch(Exception e)
		{
			military = false;
		}
		try
		{
			// A missing key makes toString throw NullPointerException, which falls back to the
			// session's current year; district below works the same way.
			year = param.get("year").toString();
		} catch (Exception e)
		{
			year = sa.getCurrentYear();
		}
		try
		{
			district = param.get("district").toString();
		} catch (Exception e)
		{
			district = sa.getDistrict();
		}
		try
		{
			// Unlike the other lists, a failure here falls back to a plain empty string rather
			// than the no-filter marker.
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e)
		{
			schoolList = "";
		}
		try
		{
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		} catch (Exception e)
		{
			gradeList = _EMPTY;
		}
		try
		{
			specList = StringUtil.formatCSV((String) param.get("spec"));
		} catch (Exception e)
		{
			specList = _EMPTY;
		}
		try
		{
			// A failed cast and an absent key both end at the current time, through the catch or
			// the null check that follows.
			asofDate = (Date) param.get("asofdate");
		} catch (Exception e)
		{
			asofDate = new Date();
		}
		if (asofDate == null)
		{
			asofDate = new Date();
		}
		// Enrollment-window condition used only inside the remote-section subqueries; here a leave
		// date equal to the as-of date excludes the student.
		String activeOnlyS = " AND (stedate IS NULL OR stedate <= "
			+ "'" + sdf.format(asofDate) + "') "
			+ "AND (stldate IS NULL OR stldate > "
			+ "'" + sdf.format(asofDate) + "') ";
		try
		{
			progList = StringUtil.formatCSV((String) param.get("program"));
		} catch (Exception e)
		{
			progList = _EMPTY;
		}
		try
		{
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} catch (Exception e)
		{
			genderList = _EMPTY;
		}
		try
		{
			raceList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception e)
		{
			raceList = _EMPTY;
		}
		try
		{
			// Homeroom, counselor, advisor and team are formatted with the extra false argument,
			// unlike the other lists; a null homeroom is turned into an empty string first.
			homeList = StringUtil.formatCSV(
				param.get("homeroom") == null ? "" : (String) param.get("homeroom"),
				false);
		} catch (Exception e)
		{
			homeList = _EMPTY;
		}
		try
		{
			counList = StringUtil.formatCSV((String) param.get("counselor"), false);
		} catch (Exception e)
		{
			counList = _EMPTY;
		}
		try
		{
			advisorList = StringUtil.formatCSV((String) param.get("advisor"), false);
		} catch (Exception e)
		{
			advisorList = _EMPTY;
		}
		try
		{
			teamList = StringUtil.formatCSV((String) param.get("team"), false);
		} catch (Exception e)
		{
			teamList = _EMPTY;
		}
		try
		{
			clubList = StringUtil.formatCSV((String) param.get("club"));
		} catch (Exception e)
		{
			clubList = _EMPTY;
		}
		try
		{
			sportList = StringUtil.formatCSV((String) param.get("sport"));
		} catch (Exception e)
		{
			sportList = _EMPTY;
		}
		try
		{
			// A missing key makes toString throw, which switches the sped check off entirely; when
			// the key is present, its text decides the mode applied in the row loop.
			checkSpedS = param.get("checkSped").toString();
		} catch (Exception e)
		{
			checkSped = false;
		}
		try
		{
			check504S = param.get("check504").toString();
		} catch (Exception e)
		{
			check504 = false;
		}
		try
		{
			if (param.get("checkLEP") != null)
			{
				checkLEP = (String) param.get("checkLEP");
			} else
			{
				checkLEP = "";
			}
		} catch (Exception e)
		{
			checkLEP = "";
		}
		try
		{
			// A null order becomes the marker, so BuildOrder and the ORDER BY below fall through
			// to last-name ordering.
			order = (String) param.get("order");
			if (order == null)
				order = _EMPTY;
		} catch (Exception e)
		{
			order = _EMPTY;
		}
		try
		{
			cumGPAT = (String) param.get("gpaType");
			if (cumGPAT == null)
				cumGPAT = _EMPTY;
		} catch (Exception e)
		{
			cumGPAT = _EMPTY;
		}
		try
		{
			// Passed unchanged to every grGpaUtility getter, and may stay null when the key is
			// absent.
			gpaPrint = (String) param.get("gpaPrint");
		} catch (Exception e)
		{
			gpaPrint = _EMPTY;
		}
		try
		{
			showRemote = (Boolean)param.get("showRemote");
			if (showRemote == null)
				showRemote = false;
		} catch (Exception e)
		{
			showRemote = false;
		}
		// BuildOrder appends a column aliased order; each row reads it back and stores it as the
		// grouping value in the output.
		String sql = "SELECT * ";
		sql += BuildOrder(order)
				+ " FROM stu0001 WHERE styear = '" + escapeQuotes(year) + "' "
				+ "AND stdistrict = '" + escapeQuotes(district) + "' ";
		// Without showRemote, students are limited to the chosen schools. With it, the school
		// clause is replaced by a subquery of students scheduled in sections flagged reisremote
		// for the year.
		if(!showRemote){
			sql += " AND stschool IN (" + schoolList + ") ";
		}
			if(showRemote)
			{
				sql += " AND (";
				// With no school chosen, the subquery spans every school and ties the revoc
				// columns to the resource's own district and school; otherwise it is pinned to the
				// given district and school list.
				if(schoolList.equals(_EMPTY)){
					//Get Applicable sections
					sql += " (styear = '" + escapeQuotes(year) + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
							"schedprd,resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + escapeQuotes(year) + "' " +
							"AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict " +
							"AND stschool = scschool AND scschool = reschool AND revocschool = reschool " +
							"AND stsidno = scsidno AND resection = scsec AND resection IN (SELECT DISTINCT resection " +
							"FROM resource WHERE reyear = '" + escapeQuotes(year) + "' AND reisremote = true) " + activeOnlyS;
				}else{				
					sql += " (styear = '" + escapeQuotes(year) + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
							"schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + escapeQuotes(year) + "' " +
							"AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict = '" + escapeQuotes(district) + "' " +
							"AND stschool = scschool AND scschool = reschool AND revocdistrict = '" + escapeQuotes(district) + "' " +
							"AND revocschool IN (" + schoolList + ") AND resection = scsec AND stsidno = scsidno " +
							"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + escapeQuotes(year) + "' " +
							"AND redistrict='" + escapeQuotes(district) + "' AND reschool IN (" + schoolList + ") " +
							"AND reisremote = true) " + activeOnlyS;
				}
				// Closes the outer AND group, the styear group and the stsidno IN subquery opened
				// above.
				sql += "))) ";
			}		
		if(military)
			sql += " AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
		if (!genderList.equals(_EMPTY))
		{
			sql += "AND stgender IN (" + genderList + ") ";
		}
		if (!raceList.equals(_EMPTY))
		{
			sql += "AND stethnic IN (" + raceList + ") ";
		}
		if (!gradeList.equals(_EMPTY))
		{
			sql += "AND stgrade IN (" + gradeList + ") ";
		}
		if (!homeList.equals(_EMPTY))
		{
			sql += "AND sthomeroom IN (" + homeList + ") ";
		}
		if (!counList.equals(_EMPTY))
		{
			sql += "AND stcounselor IN (" + counList + ") ";
		}
		if (!teamList.equals(_EMPTY))
		{
			sql += "AND stteam IN (" + teamList + ") ";
		}
		if (!advisorList.equals(_EMPTY))
		{
			sql += "AND stadvisor IN (" + advisorList + ") ";
		}
		// asofDate is non-null by this point. This keeps students who entered on or before the
		// as-of date and whose leave date is on or after it.
		if (asofDate != null)
		{
			sql += "AND ((stedate IS NULL OR stedate <= "
				+ "'" + sdf.format(asofDate) + "'::date) "
				+ "AND (stldate IS NULL OR stldate >="
				+ "'" + sdf.format(asofDate) + "'::date)) ";
		}
		// "LEP Only" keeps code '02' and "Non LEP" keeps null, blank or any other code; any other
		// checkLEP text adds no condition.
		if (checkLEP.equalsIgnoreCase("LEP Only"))
		{
			sql += "AND stenglishprof = '02' ";
		}
		if (checkLEP.equalsIgnoreCase("Non LEP"))
		{
			sql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
		}
		// These sort keys match BuildOrder's choices, so rows sharing an order value come out
		// together.
		if (order.equals("Grade"))
		{
			sql += "ORDER BY stgrade,stlname,stfname";
		} else if (order.equals("Homeroom"))
		{
			sql += "ORDER BY sthomeroom,stlname,stfname";
		} else if (order.equals("Counselor"))
		{
			sql += "ORDER BY stcounselor,stlname,stfname";
		} else
		{
			sql += "ORDER BY stlname,stfname";
		}
		//Non Sped only or is Sped only
		if (checkSped)
		{
			sped = new isSped(asofDate, district, con);
		}
		
		if (check504)
		{
			my504 = new is504(asofDate, con, district);
		}
		if (!progList.equals(_EMPTY))
		{
			inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", 
				progList);
		}
		if (!clubList.equals(_EMPTY))
		{

			inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", 
				clubList);
		}
		if (!sportList.equals(_EMPTY))
		{

			inSports = new isInCodeStore(asofDate, con, district, "SPORTS", 
				sportList);
		}
		if (!specList.equals(_EMPTY))
		{

			inSpec = new isInCodeStore(asofDate, con, district, "SPEC", 
				specList);
		}
		try
		{
			ResultSet rs = null;
			try
			{
				if(DEBUG()) System.out.println("<SQL grCurrentGPA> " + sql);
				rs = dlink.executeQuery(sql, false);
				//set the header
				Vector Headers = getHeader();
				// last() tests for any row at all and beforeFirst() rewinds, so the result set
				// must be scrollable.
				if (rs.last())
				{
					pd.set_HEADER(Headers);
					rs.beforeFirst();
					boolean use = true;
					while (rs.next())
					{
						// use starts true for every row and any failing filter clears it; later
						// filters still run after one has failed.
						use = true;
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						if (checkSped )
						{
							// "Non Sped" drops sped students and "Sped Only" drops the rest; any
							// other text keeps everyone. The 504 block below follows the same
							// pattern.
							if (checkSpedS.equals("Non Sped") & sped.isSpedStudent(sidno))
							{
								use = false;
							} else if (checkSpedS.equals("Sped Only") & !sped.isSpedStudent(sidno))
							{
								use = false;
							}
						}
						if (check504)
						{
							if (check504S.equals("Non 504") & my504.is504(sidno))
							{
								use = false;
							} else if (check504S.equals("504 Only") & !my504.is504(sidno))
							{
								use = false;
							}
						}
						if (!progList.equals(_EMPTY))
						{
							if (!inPrograms.isInCodeStore(sidno))
							{
								use = false;
							}
						}
						if (!specList.equals(_EMPTY))
						{
							if (!inSpec.isInCodeStore(sidno))
							{
								use = false;
							}
						}
						if (!clubList.equals(_EMPTY))
						{
							if (!inClubs.isInCodeStore(sidno))
							{
								use = false;
							}
						}
						if (!sportList.equals(_EMPTY))
						{
							if (!inSports.isInCodeStore(sidno))
							{
								use = false;
							}
						}
						if (use)
						{
							stStudentRecord student = new stStudentRecord(rs);
							Vector v = new Vector();
							String orderby = rs.getString("order") != null ? rs.getString("order").trim() : "";
							try
							{
								// setStudent must run before the GPA getters. If it throws, the
								// student is logged and skipped, so no partial row is added.
								gpaUtility.setStudent(dlink, student, sdf2.format(asofDate));
							}catch (Exception e) {
								System.out.append("school:" + student.getSchool() 
								+ " year:" + year + " sidno:" + student.getSidno() 
								+ "\n" + e.getMessage());
								continue;
							}
							v.add(student.getSchool());
							v.add(student.getSidno());
							v.add(student.getLegalName());
							v.add(student.getGrade());

							String temp = "";
							// A GPA that is exactly "0.000" is shown as a single space in every
							// GPA column below.
							String _ZERO = "0.000";
							// The loops run 1–8, 1–4 and 1–2, producing the P1–P8, S1–S4 and F1–F2
							// columns in header order.
							for (int x = 1; x < 9; x++)
							{
								temp = gpaUtility.getMarkingPeriodGpa(x, gpaPrint);
								if (temp.equals(_ZERO))
								{
									temp = " ";
								}
								v.add(temp);
							}
							for (int x = 1; x < 5; x++)
							{
								temp = gpaUtility.getSemesterGpa(x, gpaPrint);
								if (temp.equals(_ZERO))
								{
									temp = " ";
								}
								v.add(temp);

							}
							for (int x = 1; x < 3; x++)
							{
								temp = gpaUtility.getFinalGpa(x, gpaPrint);
								if (temp.equals(_ZERO))
								{
									temp = " ";
								}
								v.add(temp);

							}
							// Maps "Grading Periods" to 0, "Semesters" to 1 and "Finals" to 2; any
							// other value, including the marker, also uses 0.
							if (cumGPAT.equals("Grading Periods"))
							{
								temp = gpaUtility.getCurYearCumGpa(0, gpaPrint);
								if (temp.equals(_ZERO))
								{
									temp = " ";
								}
								v.add(temp);
							} else if (cumGPAT.equals("Semesters"))
							{
								temp = gpaUtility.getCurYearCumGpa(1, gpaPrint);
								if (temp.equals(_ZERO))
								{
									temp = " ";
								}
								v.add(temp);
							} else if (cumGPAT.equals("Finals"))
							{
								temp = gpaUtility.getCurYearCumGpa(2, gpaPrint);
								if (temp.equals(_ZERO))
								{
									temp = " ";
								}
								v.add(temp);
							} else
							{
								temp = gpaUtility.getCurYearCumGpa(0, gpaPrint);
								if (temp.equals(_ZERO))
								{
									temp = " ";
								}
								v.add(temp);
							}
							// These four trailing values fill the order, stdistrict, styear and
							// recnum columns at the end of getHeader.
							v.add(orderby);
							v.add(StringUtil.scrub(rs.getString("stdistrict")));
							v.add(StringUtil.scrub(rs.getString("styear")));
							v.add(StringUtil.scrub(rs.getString("recnum")));
							pd.addRow(v);
						}
					}
				}
			} catch (Exception e)
			{
				// A failure during the query or the row loop prints a trace and keeps the rows
				// already added.
				e.printStackTrace();
			}
			rs.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return (pd);
	}

	/**
	 * Lists the names in the exact order getList adds row values: 4 identity columns, 8 periods, 4
	 * semesters, 2 finals, cum and 4 trailing columns, 23 in all.
	 */
	private static Vector getHeader()
	{
		Vector header = new Vector();
		header.add("school");
		header.add("sidno");
		header.add("stuName");
		header.add("stgrade");
		header.add("P1");
		header.add("P2");
		header.add("P3");
		header.add("P4");
		header.add("P5");
		header.add("P6");
		header.add("P7");
		header.add("P8");
		header.add("S1");
		header.add("S2");
		header.add("S3");
		header.add("S4");
		header.add("F1");
		header.add("F2");
		header.add("cum");
		header.add("order");
		header.add("stdistrict");
		header.add("styear");
		header.add("recnum");
		return (header);

	}

	/**
	 * Chooses the select-list item aliased as order: Grade, Homeroom and Counselor pick their
	 * column, and anything else selects a blank literal. getList replaces a null type with the
	 * marker before calling this.
	 */
	private static String BuildOrder(String type)
	{
		String order = ",'' AS order";
		if (type.equals("Grade"))
		{
			order = ",stgrade AS order";
		} else if (type.equals("Homeroom"))
		{
			order = ",sthomeroom AS order";
		} else if (type.equals("Counselor"))
		{
			order = ",stcounselor AS order";
		} else
		{
			order = ",'' AS order";
		}
		return (order);
	}

	private static String escapeQuotes(String value)
	{
		// Doubles each single quote so the value stays inside its quoted literal; for example ab'c
		// becomes ab''c. A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns one positional row: swgpschedtype from the first '03' record, then the GPA type,
	 * semester and final values from the first '04' record. Empty strings stand in for any query
	 * that finds no record.
	 */
	public static PamsData getSwitches(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		Vector switches = new Vector();
		Vector header = new Vector();
		header.add("rectype");
		header.add("gpatype");
		header.add("semgpa");
		header.add("finalgpa");
		String district = "";
		String year = "";
		String schoolList = "";
		String gradeList = "";
		try
		{
			year = param.get("year").toString();
		} catch (Exception e)
		{
			year = sa.getCurrentYear();
		}
		try
		{
			district = param.get("district").toString();
		} catch (Exception e)
		{
			district = sa.getDistrict();
		}
		try
		{
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e)
		{
			schoolList = "";
		}
		try
		{
			gradeList = StringUtil.formatCSV((String) param.get("grades"));
		} catch (Exception e)
		{
			// Falls back to the no-filter marker, which makes both grade loops below add nothing.
			gradeList = "''";
		}
		String sql1 = "SELECT swrectype, swgpschedtype, swgpgdfrom, swgpgdthru, swschool, swyear, recnum "
			+ "FROM switches WHERE swyear = '" + escapeQuotes(year) + "' "
			+ "AND swdistrict = '" + escapeQuotes(district) + "' "
			+ "AND swschool IN (" + schoolList + ") "
			+ "AND swrectype = '03'  ";
		// Each grade token requires the record's from–thru range to contain that grade, or
		// swgrades to include it. Several grades are joined with AND, so with grades 09 and 10 a
		// record must cover both; a 09–12 range satisfies both conditions.
		StringTokenizer stz = new StringTokenizer(gradeList, ",");
		if (gradeList != null && !gradeList.equals("''"))
		{

			while (stz.hasMoreTokens())
			{
				String temp = stz.nextToken();
				if (!temp.equals("''"))
				{
					sql1 += "AND ((to_number(swgpgdfrom,'00') <= to_number("
						+ temp + ", '00') "
						+ "AND to_number(swgpgdthru,'00') >= to_number("
						+ temp + ", '00')) "
						+ "OR strpos(swgrades, " + temp + ") > 0)";
				}

			}
		}
		sql1 += "ORDER BY swschool,swgpgdthru";
		String sql2 = "SELECT swrcgpatype, swrcsemestergpa, swrcfinalgpa "
			+ "FROM switches WHERE swrectype = '04' AND swyear = '" + escapeQuotes(year) + "' "
			+ "AND swdistrict = '" + escapeQuotes(district) + "' "
			+ "AND swschool IN (" + schoolList + ") ";
		stz = null;
		// A fresh tokenizer is needed because the first one was consumed by the loop above.
		stz = new StringTokenizer(gradeList, ",");
		if (gradeList != null && !gradeList.equals("''"))
		{

			while (stz.hasMoreTokens())
			{
				String temp = stz.nextToken();
				if (!temp.equals("''"))
				{
					sql2 += "AND ((to_number(swrcgdfrom,'00') <= to_number("
						+ temp + ", '00') "
						+ "AND to_number(swrcgdthru,'00') >= to_number("
						+ temp + ", '00')) "
						+ "OR strpos(swgrades, " + temp + ") > 0) ";
				}

			}
		}
		try
		{
			if(DEBUG()) System.out.println("<SQL grCurrentGPA.getSwitches1> " + sql1);
			ResultSet rs = dlink.executeQuery(sql1);
			// Only the first record, ordered by school and then by swgpgdthru, is used.
			if (rs.first())
			{
				switches.add(StringUtil.scrub(rs.getString("swgpschedtype")));
			} else
			{
				System.out.println("<SQL grCurrentGPA.getSwitches1> No Results");
				switches.add("");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if(DEBUG()) System.out.println("<SQL grCurrentGPA.getSwitches2> " + sql2);
			ResultSet rs = dlink.executeQuery(sql2);
			if (rs.first())
			{
				// Each column is read in its own try, so a failure on one column does not stop the
				// others from being added.
				try
				{
					switches.add(StringUtil.scrub(rs.getString("swrcgpatype")));
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
				try
				{
					switches.add(StringUtil.scrub(rs.getString("swrcsemestergpa")));
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
				try
				{
					switches.add(StringUtil.scrub(rs.getString("swrcfinalgpa")));
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
			} else
			{
				System.out.println("<SQL grCurrentGPA.getSwitches2> No Results");
				// Three blanks keep the row at four values, matching the header.
				switches.add("");
				switches.add("");
				switches.add("");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// The header is set even when both queries failed, so callers always get the four column
		// names.
		PamsData pd = new PamsData();
		pd.set_HEADER(header);
		try
		{
			pd.addRow(switches);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return (pd);
	}
}
