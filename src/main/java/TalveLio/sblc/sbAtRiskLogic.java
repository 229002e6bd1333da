/*
 * Builds an at-risk student report from a database connection and a map of request parameters.
 * getList copies each parameter into a static field, falling back to a default when it is missing
 * or of the wrong type. It then selects the matching students who have no stldate and passes them
 * to processData. For each student, processData gets five flags from helper queries: student
 * characteristics or age, attendance, discipline, failed courses or GPA, and SBLC referrals.
 * calculateStats weights the set flags into a score, and students with a positive score (or one
 * above minPoints when showStu is set) become report rows. The helpers read the static fields that
 * getList sets, so they only give meaningful results after getList has filled them.
 */
package TalveLio.sblc;

import TalveLio.grades.GradeManager;
import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class sbAtRiskLogic
{
	/**
	 * Sentinel for "no list given": CSV fields fall back to it, and callers compare against it to
	 * decide whether to add an IN clause or count at all.
	 */
	private static final String _EMPTY = "''";

	/**
	 * Code lookups built fresh on each getList call, keyed by district and the current date;
	 * processData asks them for each student's special-education codes and lunch code.
	 */
	private static isInCodeStore inLunch = null;
	private static isInCodeStore inSpec = null;

	/**
	 * Request parameters shared by every helper; getList holds the class lock while it overwrites
	 * them and runs processData over them.
	 */
	private static String year;
	private static String district;
	private static String school;
	private static String gradeList;
	private static String limitValue;
	private static Boolean showStu;
	private static String minPoints;

	/**
	 * Student-characteristic settings: thresh is the points limit, oldYears the allowed age beyond
	 * grade, and stPercent the weight used by calculateStats.
	 */
	private static Boolean includeStu;
	private static String stPercent;
	private static String thresh;
	private static String oldYears;
	/**
	 * Parallel vectors: entry i of stumasterV is a category code and entry i of stuPointsV is the
	 * points it is worth, so both must have the same size and order.
	 */
	private static Vector stumasterV;
	private static Vector stuPointsV;

	/**
	 * Each date below is held as a yyyy-MM-dd string for direct use in SQL, and each *Trans value
	 * is the count a student must exceed to be flagged.
	 */
	private static Boolean includeAtnd;
	private static String atPercent;
	private static String atSkip;
	private static String atYStart;
	private static String atYStop;
	private static String atYTrans;
	private static String atPStart;
	private static String atPStop;
	private static String atPTrans;
	private static String atCustomStart;
	private static String atCustomStop;
	private static String atCustomTrans;

	private static Boolean includeDisc;
	private static String diPercent;
	private static String diYStart;
	private static String diYStop;
	private static String diYTrans;
	private static String diPStart;
	private static String diPStop;
	private static String diPTrans;
	private static String diSuspCodes;
	private static String diSuspStart;
	private static String diSuspStop;
	private static String diSuspRefCount;
	private static String diExpulStart;
	private static String diExpulStop;
	private static String diExpulRefCount;

	/**
	 * grFailedCourse lists course codes checked for F marks, grGpa is the GPA at or below which a
	 * student is flagged, and grPoints is the largest allowed drop from the previous marking
	 * period.
	 */
	private static Boolean includeGr;
	private static String grMarkingPeriod;
	private static String grPercent;
	private static String grFailedCourse;
	private static String grGpa;
	private static String grPoints;

	/**
	 * SBLC referral settings: period and year date ranges with their own count limits, and the
	 * weight used by calculateStats.
	 */
	private static Boolean includeSblc;
	private static String sblcPercent;
	private static String sblcPStart;
	private static String sblcPStop;
	private static String sblcPTrans;
	private static String sblcYStart;
	private static String sblcYStop;
	private static String sblcYTrans;



	/**
	 * Entry point: fills the static parameters, runs the student query, and returns an 11-column
	 * header with rows from processData. It is synchronized because the helpers it calls read
	 * shared static state.
	 */
	public static synchronized PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try
		{
			// If the value is absent or scrub throws on it, the catch substitutes the user's
			// current year; the other String fields follow the same pattern with their own
			// defaults.
			year = StringUtil.scrub((String) param.get("year"));
		}
		catch (Exception e)
		{
			year = sa.getCurrentYear();
		}
		try
		{
			district = StringUtil.scrub((String) param.get("district"));
		}
		catch (Exception e)
		{
			district = sa.getDistrict();
		}
		try
		{
			// School and grade lists are turned into CSV form so they can be placed straight
			// inside an SQL IN (...) clause.
			school = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
		}
		catch (Exception e)
		{
			school = "";
		}
		try
		{
			gradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grades")));
		}
		catch (Exception e)
		{
			gradeList = _EMPTY;
		}
		try
		{
			limitValue = StringUtil.scrub((String) param.get("stats"));
		}
		catch (Exception e)
		{
			limitValue = "";
		}
		try
		{
			// Boolean.TRUE.equals gives false for a missing or non-Boolean value, so the switch is
			// only on when the map holds Boolean.TRUE.
			showStu = Boolean.TRUE.equals(param.get("showStu"));
		}
		catch (Exception e)
		{
			showStu = false;
		}
		try
		{
			minPoints = StringUtil.scrub((String) param.get("minPoints"));
		}
		catch (Exception e)
		{
			minPoints = "";
		}

		try
		{
			includeStu = Boolean.TRUE.equals(param.get("includeStu"));
		}
		catch (Exception e)
		{
			includeStu = false;
		}
		try
		{
			stPercent = StringUtil.scrub((String) param.get("stPercent"));
		}
		catch (Exception e)
		{
			stPercent = "";
		}
		try
		{
			thresh = StringUtil.scrub((String) param.get("thresh"));
		}
		catch (Exception e)
		{
			thresh = "";
		}
		try
		{
			oldYears = StringUtil.scrub((String) param.get("oldYears"));
		}
		catch (Exception e)
		{
			oldYears = "";
		}
		try
		{
			// The cast gives null when the key is absent; calculateStuPoints then throws on
			// size(), and processData catches that, leaving the student's points at 0.
			stumasterV = (Vector) param.get("stumasterV");
		}
		catch (Exception e)
		{
			stumasterV = null;
		}
		try
		{
			stuPointsV = (Vector) param.get("stuPointsV");
		}
		catch (Exception e)
		{
			stuPointsV = null;
		}

		try
		{
			includeAtnd = Boolean.TRUE.equals(param.get("includeAtnd"));
		}
		catch (Exception e)
		{
			includeAtnd = false;
		}
		try
		{
			atPercent = StringUtil.scrub((String) param.get("atPercent"));
		}
		catch (Exception e)
		{
			atPercent = "";
		}
		try
		{
			atSkip = StringUtil.formatCSV(StringUtil.scrub((String) param.get("atSkip")));
		}
		catch (Exception e)
		{
			atSkip = _EMPTY;
		}

		try
		{
			// When the value is absent or not a Date, formatting or the cast throws and the field
			// becomes an empty string.
			atPStart = sdf.format((Date) param.get("atPStart"));
		}
		catch (Exception e)
		{
			atPStart = "";
		}
		try
		{
			atPStop = sdf.format((Date) param.get("atPStop"));
		}
		catch (Exception e)
		{
			atPStop = "";
		}
		try
		{
			atPTrans = StringUtil.scrub((String) param.get("atPTrans"));
		}
		catch (Exception e)
		{
			atPTrans = "";
		}
		try
		{
			atYStart = sdf.format((Date) param.get("atYStart"));
		}
		catch (Exception e)
		{
			atYStart = "";
		}
		try
		{
			atYStop = sdf.format((Date) param.get("atYStop"));
		}
		catch (Exception e)
		{
			atYStop = "";
		}
		try
		{
			atYTrans = StringUtil.scrub((String) param.get("atYTrans"));
		}
		catch (Exception e)
		{
			atYTrans = "";
		}
		try
		{
			atCustomStart = sdf.format((Date) param.get("atCustomStart"));
		}
		catch (Exception e)
		{
			atCustomStart = "";
		}
		try
		{
			atCustomStop = sdf.format((Date) param.get("atCustomStop"));
		}
		catch (Exception e)
		{
			atCustomStop = "";
		}
		try
		{
			atCustomTrans = StringUtil.scrub((String) param.get("atCustomTrans"));
		}
		catch (Exception e)
		{
			atCustomTrans = "";
		}

		try
		{
			includeDisc = Boolean.TRUE.equals(param.get("includeDisc"));
		}
		catch (Exception e)
		{
			includeDisc = false;
		}
		try
		{
			diPercent = StringUtil.scrub((String) param.get("diPercent"));
		}
		catch (Exception e)
		{
			diPercent = "";
		}
		try
		{
			diPStart = sdf.format((Date) param.get("diPStart"));
		}
		catch (Exception e)
		{
			diPStart = "";
		}
		try
		{
			diPStop = sdf.format((Date) param.get("diPStop"));
		}
		catch (Exception e)
		{
			diPStop = "";
		}
		try
		{
			diPTrans = StringUtil.scrub((String) param.get("diPTrans"));
		}
		catch (Exception e)
		{
			diPTrans = "";
		}
		try
		{
			diYStart = sdf.format((Date) param.get("diYStart"));
		}
		catch (Exception e)
		{
			diYStart = "";
		}
		try
		{
			diYStop = sdf.format((Date) param.get("diYStop"));
		}
		catch (Exception e)
		{
			diYStop = "";
		}
		try
		{
			diYTrans = StringUtil.scrub((String) param.get("diYTrans"));
		}
		catch (Exception e)
		{
			diYTrans = "";
		}
		try
		{
			diSuspCodes = StringUtil.formatCSV(StringUtil.scrub((String) param.get("diSuspCodes")));
		}
		catch (Exception e)
		{
			diSuspCodes = _EMPTY;
		}
		try
		{
			diSuspStart = sdf.format((Date) param.get("diSuspStart"));
		}
		catch (Exception e)
		{
			diSuspStart = "";
		}
		try
		{
			diSuspStop = sdf.format((Date) param.get("diSuspStop"));
		}
		catch (Exception e)
		{
			diSuspStop = "";
		}
		try
		{
			diSuspRefCount = StringUtil.scrub((String) param.get("diSuspRefCount"));
		}
		catch (Exception e)
		{
			diSuspRefCount = "";
		}
		try
		{
			diExpulStart = sdf.format((Date) param.get("diExpulStart"));
		}
		catch (Exception e)
		{
			diExpulStart = "";
		}
		try
		{
			diExpulStop = sdf.format((Date) param.get("diExpulStop"));
		}
		catch (Exception e)
		{
			diExpulStop = "";
		}
		try
		{
			diExpulRefCount = StringUtil.scrub((String) param.get("diExpulRefCount"));
		}
		catch (Exception e)
		{
			diExpulRefCount = "";
		}

		try
		{
			includeGr = Boolean.TRUE.equals(param.get("includeGr"));
		}
		catch (Exception e)
		{
			includeGr = false;
		}
		try
		{
			grMarkingPeriod = StringUtil.scrub((String) param.get("markingPeriod"));
		}
		catch (Exception e)
		{
			// "Current" is the value processData checks to use today's date for GPA instead of a
			// marking-period end date.
			grMarkingPeriod = "Current";
		}
		try
		{
			grPercent = StringUtil.scrub((String) param.get("grPercent"));
		}
		catch (Exception e)
		{
			grPercent = "";
		}
		try
		{
			grFailedCourse = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grFailedCourse")));
		}
		catch (Exception e)
		{
			grFailedCourse = _EMPTY;
		}
		try
		{
			grGpa = StringUtil.scrub((String) param.get("grGpa"));
		}
		catch (Exception e)
		{
			grGpa = "";
		}
		try
		{
			grPoints = StringUtil.scrub((String) param.get("grPoints"));
		}
		catch (Exception e)
		{
			grPoints = "";
		}

		try
		{
			includeSblc = Boolean.TRUE.equals(param.get("includeSblc"));
		}
		catch (Exception e)
		{
			includeSblc = false;
		}
		try
		{
			sblcPercent = StringUtil.scrub((String) param.get("sblcPercent"));
		}
		catch (Exception e)
		{
			sblcPercent = "";
		}
		try
		{
			sblcPStart = sdf.format((Date) param.get("sblcPStart"));
		}
		catch (Exception e)
		{
			sblcPStart = "";
		}
		try
		{
			sblcPStop = sdf.format((Date) param.get("sblcPStop"));
		}
		catch (Exception e)
		{
			sblcPStop = "";
		}
		try
		{
			sblcPTrans = StringUtil.scrub((String) param.get("sblcPTrans"));
		}
		catch (Exception e)
		{
			sblcPTrans = "";
		}
		try
		{
			sblcYStart = sdf.format((Date) param.get("sblcYStart"));
		}
		catch (Exception e)
		{
			sblcYStart = "";
		}
		try
		{
			sblcYStop = sdf.format((Date) param.get("sblcYStop"));
		}
		catch (Exception e)
		{
			sblcYStop = "";
		}
		try
		{
			sblcYTrans = StringUtil.scrub((String) param.get("sblcYTrans"));
		}
		catch (Exception e)
		{
			sblcYTrans = "";
		}

		// Students are selected for the chosen year, district and schools; the grade filter is
		// added only when a grade list was supplied.
		String query = "Select styear,stdistrict,stschool,stlname, stfname, stmidname, stsidno, stgender, " +
				"stethnic, stgrade, stbreakfast, stmigstatus, stenglishprof, stbirthdate from stu0001 " +
				" where styear = '" + year + "' and stschool in (" + school + ") " +
				"and stdistrict = '" + district + "' ";
		if (!(gradeList.equals(_EMPTY)))
		{
			query += " and stgrade in (" + gradeList + ") ";
		}
		query += "and stldate is null order by stlname, stfname, stmidname";

		// Both lookups are rebuilt before processData runs, so per-student code checks use this
		// request's district.
		inLunch = new isInCodeStore(new Date(), con, district, "LUNCH", "");
		inSpec = new isInCodeStore(new Date(), con, district, "SPEC", "");

		ResultSet rsStu = null;
		try
		{
			// If the query fails, rsStu stays null, processData's first() call throws inside its
			// outer try, and an empty row vector comes back with no blank or total row.
			rsStu = dlink.executeQuery(query);
		}
		catch (Exception e)
		{
			System.out.println("Error in StuQuery: " + e.toString());
			e.printStackTrace();
		}

		// Column order must match the 11 cells each row in processData adds: name, id, grade, age,
		// points, attendance, discipline, failed count, GPA, SBLC and score.
		Vector headerV = new Vector();
		headerV.add("name");
		headerV.add("sidno");
		headerV.add("grade");
		headerV.add("age");
		headerV.add("pts");
		headerV.add("att");
		headerV.add("disc");
		headerV.add("grades");
		headerV.add("gpa");
		headerV.add("sblc");
		headerV.add("stats");

		pd.set_HEADER(headerV);

		Vector rowsV = processData(rsStu, dlink);
		pd.set_ROWS(rowsV);

		return pd;
	}

	/**
	 * Builds one row per at-risk student, followed by a blank row and a total row.
	 */
	public static Vector processData(ResultSet stusRS, PCLDataLink dlink)
	{
		Vector mainVector = new Vector();

		try
		{
			int counts = 0;

			// first() detects an empty set and beforeFirst() rewinds it; this needs a scrollable
			// result set. The failed-course section list is fetched once and reused for every
			// student.
			if (stusRS.first())
			{
				String failCheckSections = getFailCheckSections(dlink);

				stusRS.beforeFirst();

				while (stusRS.next())
				{
					boolean stuB = false;
					boolean atndB = false;
					boolean discB = false;
					boolean grB = false;
					boolean sblcB = false;

					String last = StringUtil.scrub(stusRS.getString("stlname"));
					String first = StringUtil.scrub(stusRS.getString("stfname"));
					String mid = StringUtil.scrub(stusRS.getString("stmidname"));
					// A middle name longer than one character becomes its initial plus a period,
					// e.g. "Marie" becomes "M.".
					if (mid.length() > 1)
					{
						mid = mid.substring(0, 1) + ".";
					}
					String grade = StringUtil.scrub(stusRS.getString("stgrade"));
					String gender = StringUtil.scrub(stusRS.getString("stgender"));
					String sidno = StringUtil.scrub(stusRS.getString("stsidno"));
					String ethnic = StringUtil.scrub(stusRS.getString("stethnic"));
					String breakfast = StringUtil.scrub(stusRS.getString("stbreakfast"));
					String english = StringUtil.scrub(stusRS.getString("stenglishprof"));
					String migrate = StringUtil.scrub(stusRS.getString("stmigstatus"));
					String birth = StringUtil.scrub(stusRS.getString("stbirthdate"));

					String yearS = StringUtil.scrub(stusRS.getString("styear"));
					String districtS = StringUtil.scrub(stusRS.getString("stdistrict"));
					String schoolS = StringUtil.scrub(stusRS.getString("stschool"));



					String spedCodes = inSpec.getCodes(sidno);
					String lunchCode = inLunch.getCode(sidno);
					// A student with no lunch code is treated as LU3, so "L" entries in stumasterV
					// can still match.
					if (lunchCode.equals(""))
					{
						lunchCode = "LU3";
					}

					/* Student Characteristics */
					int stuPoints = 0;
					int stuage = 0;
					try
					{
						// The retained-grade count is worked out before points, because "F"
						// category points are multiplied by it.
						stuPoints = calculateStuPoints(spedCodes, lunchCode, breakfast, ethnic,
							gender, english, migrate, getFailGradeCount(dlink, districtS, sidno));
						// If grade or oldYears is not numeric, parseInt throws after points and
						// age are already set. Those values still appear in the row, but stuB
						// stays false.
						stuage = calculateAge(birth, grade);

						// Example: grade 3 and oldYears 2 give olderThan 6, so a 7-year-old in
						// grade 3 sets stuB even with low points.
						int olderThan = (Integer.parseInt(grade) + Integer.parseInt(oldYears) + 1);
						if (stuPoints > Integer.parseInt(thresh) || stuage > olderThan)
						{
							stuB = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					/* Attendance */
					String atndFlag = "";
					try
					{
						// The flag has the form period/year/custom. If one count query fails, a
						// token is missing, nextToken throws, and atndB stays false while the
						// partial flag is still shown.
						atndFlag = calculateAtnd(sidno, dlink);
						StringTokenizer str = new StringTokenizer(atndFlag, "/");
						int period = Integer.parseInt(str.nextToken());
						int yearT = Integer.parseInt(str.nextToken());
						int custom = Integer.parseInt(str.nextToken());

						// Each count must be strictly greater than its limit; a count equal to the
						// limit does not flag.
						if ((period > Integer.parseInt(atPTrans))
							|| (yearT > Integer.parseInt(atYTrans))
							|| (custom > Integer.parseInt(atCustomTrans)))
						{
							atndB = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					/* Discipline */
					String discFlag = "";
					try
					{
						// The flag has the form period/year/suspensions/expulsions, and any count
						// above its limit sets discB.
						discFlag = calculateDisc(sidno, dlink);
						StringTokenizer str = new StringTokenizer(discFlag, "/");
						int period = Integer.parseInt(str.nextToken());
						int date = Integer.parseInt(str.nextToken());
						int suspCount = Integer.parseInt(str.nextToken());
						int expulCount = Integer.parseInt(str.nextToken());

						if ((period > Integer.parseInt(diPTrans))
							|| (date > Integer.parseInt(diYTrans))
							|| (suspCount > Integer.parseInt(diSuspRefCount))
							|| (expulCount > Integer.parseInt(diExpulRefCount)))
						{
							discB = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					/* Grades */
					boolean gdB1 = false;
					int failedCount = 0;
					try
					{
						// gdB1 and gdB2 record which grade test fired, so only that column gets
						// its value or star in the row.
						failedCount = getFailedCourseCount(dlink, districtS, sidno, failCheckSections);
						if (failedCount > 0)
						{
							grB = true;
							gdB1 = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					boolean gdB2 = false;
					String gpa = "";
					try
					{
						// A GradeManager is made for the row's own district, school and year to
						// look up the marking-period end date.
						GradeManager gm = new GradeManager(dlink.getConnection(), districtS,
							schoolS, yearS, null, null, null);
						gm.getScheduleType(grade);

						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						String fromD;
						// The first two characters of the marking-period parameter are the key
						// passed on. The MM-dd-yyyy end date is reformatted to MM/dd/yyyy, the
						// same form used for today's date below.
						if (!(grMarkingPeriod.equals("Current")))
						{
							fromD = gm.getMarkingPeriodThruDate(grMarkingPeriod.substring(0, 2));
							SimpleDateFormat df2 = new SimpleDateFormat("MM-dd-yyyy");
							Date d = df2.parse(fromD);
							fromD = sdf.format(d);
						}
						else
						{
							fromD = sdf.format(new java.util.Date());
						}

						grGpaUtility gpaU = new grGpaUtility();
						gpaU.setStudent(dlink, districtS, schoolS, yearS, sidno, fromD);
						gpaU.setAsOfDate(fromD);
						String curGpa = gpaU.getMarkingPeriodGpa();
						String prevGpa = gpaU.getPreviousMarkingPeriodGpa();

						gpa = curGpa + "/" + prevGpa;

						// A low current GPA flags, e.g. current 1.9 with grGpa 2.0; a blank or
						// non-numeric GPA throws and leaves gdB2 false, though gpa is already set
						// for display.
						if (Float.parseFloat(curGpa) <= Float.parseFloat(grGpa))
						{
							grB = true;
							gdB2 = true;
						}

						// A drop also flags, e.g. previous 2.8 and current 2.1 give a difference
						// of about 0.7, which exceeds a grPoints of 0.5.
						float difference = (Float.parseFloat(prevGpa) - Float.parseFloat(curGpa));
						if (difference > Float.parseFloat(grPoints))
						{
							grB = true;
							gdB2 = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					/* SBLC referrals */
					String sblcFlag = "";
					try
					{
						// The flag has the form period/year and is parsed the same way as
						// attendance, with strict greater-than limits.
						sblcFlag = calculateSBLC(sidno, dlink);
						StringTokenizer str = new StringTokenizer(sblcFlag, "/");
						int period = Integer.parseInt(str.nextToken());
						int date = Integer.parseInt(str.nextToken());

						if ((period > Integer.parseInt(sblcPTrans))
							|| (date > Integer.parseInt(sblcYTrans)))
						{
							sblcB = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					/* Calculate Risk */
					int stats = 0;
					try
					{
						// If limitValue or a needed percent is not numeric, calculateStats throws
						// and the score stays 0, which keeps the student off the report.
						stats = calculateStats(stuB, atndB, discB, grB, sblcB);
					}
					catch (Exception e)
					{
						System.out.println("Error getting stats");
						e.printStackTrace();
					}

					// By default any positive score marks the student. With showStu set, the score
					// must exceed minPoints, or 0 when minPoints is blank. A non-numeric minPoints
					// throws into the empty catch and leaves the default.
					boolean atRisk = false;
					if (stats > 0)
					{
						atRisk = true;
					}

					try
					{
						if (minPoints.equals(""))
						{
							int min = 0;
							if (showStu && stats <= min)
							{
								atRisk = false;
							}
						}
						else
						{
							if (showStu && stats <= (Integer.parseInt(minPoints)))
							{
								atRisk = false;
							}
						}
					}
					catch (Exception e)
					{
					}

					if (atRisk)
					{
						counts++;
						Vector colsV = new Vector();
						colsV.addElement(last + " " + first + " " + mid);
						colsV.addElement(sidno);
						colsV.addElement(grade);
						colsV.addElement(Integer.toString(stuage));
						// A trailing "*" on a cell marks the measure that set its flag; zero or
						// all-zero values show as an empty cell.
						if (stuPoints == 0)
						{
							colsV.addElement("");
						}
						else
						{
							if (stuB)
							{
								colsV.addElement(String.valueOf(stuPoints) + "*");
							}
							else
							{
								colsV.addElement(String.valueOf(stuPoints));
							}
						}

						// These all-zero strings match only when every count query succeeded, so a
						// partial flag is shown even if its counts are zero.
						if (atndFlag.equals("0/0/0"))
						{
							colsV.addElement("");
						}
						else
						{
							if (atndB)
							{
								colsV.addElement(atndFlag + "*");
							}
							else
							{
								colsV.addElement(atndFlag);
							}
						}

						if (discFlag.equals("0/0/0/0"))
						{
							colsV.addElement("");
						}
						else
						{
							if (discB)
							{
								colsV.addElement(discFlag + "*");
							}
							else
							{
								colsV.addElement(discFlag);
							}
						}

						// When grades did not flag, the failed-count cell is empty and GPA is
						// shown unstarred; gpa is empty if the GPA lookup failed.
						if (grB)
						{
							if (gdB1)
							{
								// This cell holds an Integer object, while every other cell in the
								// row is a String.
								colsV.addElement(failedCount);
							}
							else
							{
								colsV.addElement("");
							}
							if (gdB2)
							{
								colsV.addElement(gpa + "*");
							}
							else
							{
								colsV.addElement(gpa);
							}
						}
						else
						{
							colsV.addElement("");
							colsV.addElement(gpa);
						}

						// Same display rule as attendance and discipline: "0/0" shows as empty and
						// a flagged value gets a star.
						if (sblcFlag.equals("0/0"))
						{
							colsV.addElement("");
						}
						else
						{
							if (sblcB)
							{
								colsV.addElement(sblcFlag + "*");
							}
							else
							{
								colsV.addElement(sblcFlag);
							}
						}

						if (stats == 0)
						{
							colsV.addElement("");
						}
						else
						{
							colsV.addElement(String.valueOf(stats));
						}

						mainVector.addElement(colsV);
					}
				}

			}

			// A blank 11-cell spacer row comes after the student rows, even when no student
			// matched.
			Vector colsV = new Vector(1, 1);
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			mainVector.addElement(colsV);

			// The total row puts the at-risk count in the third (grade) column.
			colsV = new Vector(1, 1);
			colsV.addElement("Total");
			colsV.addElement("");
			colsV.addElement(String.valueOf(counts));
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");
			colsV.addElement("");

			mainVector.addElement(colsV);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return mainVector;
	}

	/**
	 * Returns the sections of the courses checked for failing marks, as a CSV list.
	 */
	private static String getFailCheckSections(PCLDataLink dlink)
	{
		// Stays _EMPTY when no section matches, so the later F-mark query uses an IN list holding
		// only that sentinel.
		String sections = _EMPTY;
		try
		{
			// Sections come from resource rows whose course uuid belongs to a course whose code is
			// in grFailedCourse.
			String sql = "select distinct resection from resource where recourseuuid in "
				+ "(select distinct couuid from courses where cocorcode in (" + grFailedCourse
				+ "))";

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					if (sections.equals(_EMPTY))
					{
						sections = StringUtil.scrub(rs.getString("resection"));
					}
					else
					{
						sections += ("," + StringUtil.scrub(rs.getString("resection")));
					}
				}

				// The joined section values are converted to CSV form for use in an IN clause, the
				// same way the request lists are.
				sections = StringUtil.formatCSV(sections);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sections;
	}

	/**
	 * Counts how many of the student's stfcode values match a fail_code entry whose text contains
	 * "Retained". calculateStuPoints multiplies the "F" category points by this count.
	 */
	private static int getFailGradeCount(PCLDataLink dlink, String district, String sidno)
	{
		int count = 0;

		try
		{
			manReader mr = new manReader(dlink);
			// Each fail_code entry is expected to start with a code followed by a space; an entry
			// without a space makes substring throw, and the count found so far is returned.
			Vector failV = mr.getVector("fail_code");
			// Every stu0001 row for the student in the district is scanned, with no year filter,
			// so matching rows from several years each add to the count.
			String sql = "select stfcode from stu0001 where stdistrict = '" + district
				+ "' and stsidno = '" + sidno + "' ";
			ResultSet rs = dlink.executeQuery(sql);

			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String stfcode = StringUtil.scrub(rs.getString("stfcode"));
					if (!stfcode.equals(""))
					{
						for (int i = 0; i < failV.size(); i++)
						{
							String failCode = StringUtil.scrub((String) failV.elementAt(i));

							if (failCode.substring(0, failCode.indexOf(" ")).equals(stfcode))
							{
								/* we have a match */
								if (failCode.contains("Retained"))
								{
									count++;
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * Adds points for each stumasterV entry whose category letter matches one of the student's
	 * values, taking the points from the same index in stuPointsV.
	 */
	private static int calculateStuPoints(String spedCodes, String lunchCode, String breakfast,
		String ethnic, String gender, String english, String migrate, int failGradeCount)
	{
		int points = 0;

		// Each entry is tested independently, so several entries of the same letter can all add
		// their points.
		for (int i = 0; i < stumasterV.size(); i++)
		{
			String test = stumasterV.elementAt(i).toString().trim();
			if (test.startsWith("R"))
			{ /* check ethnicity */
				// The first two characters are dropped and the rest is compared with startsWith;
				// e.g. entry "L LU3" with lunch code LU3 adds its points. An empty student value
				// matches every entry of that letter, since any string starts with "".
				test = test.substring(2);
				if (test.startsWith(ethnic))
				{
					points += Integer.parseInt(stuPointsV.elementAt(i).toString());
				}
			}
			else if (test.startsWith("G"))
			{
				test = test.substring(2);

				if (test.startsWith(gender))
				{
					points += Integer.parseInt(stuPointsV.elementAt(i).toString());
				}
			}
			else if (test.startsWith("E"))
			{
				test = test.substring(2);

				if (test.startsWith(english))
				{
					points += Integer.parseInt(stuPointsV.elementAt(i).toString());
				}
			}
			else if (test.startsWith("B"))
			{
				test = test.substring(2);

				if (test.startsWith(breakfast))
				{
					points += Integer.parseInt(stuPointsV.elementAt(i).toString());
				}
			}
			else if (test.startsWith("L"))
			{
				test = test.substring(2);

				if (test.startsWith(lunchCode))
				{
					points += Integer.parseInt(stuPointsV.elementAt(i).toString());
				}
			}
			else if (test.startsWith("S"))
			{
				// spedCodes is a comma list; the entry adds its points once when its code starts
				// with any one of them, and break stops double counting.
				if (!spedCodes.equals(""))
				{
					test = test.substring(2);
					String[] array = spedCodes.split(",");
					for (int j = 0; j < array.length; j++)
					{
						String temp = array[j];
						if (test.startsWith(temp))
						{
							points += Integer.parseInt(stuPointsV.elementAt(i).toString());
							break;
						}
					}
				}
			}
			else if (test.startsWith("M"))
			{
				test = test.substring(2);

				if (test.startsWith(migrate))
				{
					points += Integer.parseInt(stuPointsV.elementAt(i).toString());
				}
			}
			else if (test.startsWith("F"))
			{
				// "F" entries carry no code and are multiplied by the retained-grade count, so
				// zero retentions add nothing.
				points += (Integer.parseInt(stuPointsV.elementAt(i).toString())) * failGradeCount;
			}
		}

		return points;
	}

	/**
	 * Age in whole years from a yyyy-MM-dd birth date and today's MM-dd-yyyy date, one less when
	 * this year's birthday is still ahead.
	 */
	private static int calculateAge(String birthdate, String grade)
	{
		int age = 0;
		// A birth date not in yyyy-MM-dd form throws here, and processData catches it before its
		// age test runs.
		StringTokenizer str = new StringTokenizer(birthdate, "-");
		int byear = Integer.parseInt(str.nextToken());
		int bmon = Integer.parseInt(str.nextToken());
		int bday = Integer.parseInt(str.nextToken());

		// getLDate's order is month, day, year, so the tokens are read in that order.
		StringTokenizer str2 = new StringTokenizer(getLDate(), "-");
		int mon = Integer.parseInt(str2.nextToken());
		int day = Integer.parseInt(str2.nextToken());
		int yearS = Integer.parseInt(str2.nextToken());

		// Example: born 2010-05-20 and checked on 05-19-2024 gives the same month with 20 > 19, so
		// age is 13.
		if (bmon < mon)
		{
			age = yearS - byear;
		}
		else if (bmon == mon)
		{
			if (bday <= day)
			{
				age = yearS - byear;
			}
			else
			{
				age = (yearS - byear) - 1;
			}
		}
		else
		{
			age = (yearS - byear) - 1;
		}

		return age;

	}

	/**
	 * Returns three attendance record counts joined by "/" for the period, year and custom date
	 * ranges, limited to the request's schools and district.
	 */
	private static String calculateAtnd(String sidno, PCLDataLink dlink)
	{
		String atndFlag = "";

		// (period)(year)(custom)
		// period
		try
		{
			String sql = "Select count(1) from attendance where atsidno = '" + sidno + "' "
				+ "and atrecdate >='" + atPStart + "' " + "and atrecdate <='" + atPStop + "' "
				+ "and atschool in (" + school + ") and atdistrict = '" + district + "'";
			// With a skip list, a record counts only if atcocd is outside the list and atcicd and
			// atdrexcd are each outside it or null.
			if (!atSkip.equals(_EMPTY))
			{
				sql += " and (atcocd not in (" + atSkip
					+ ") and (atcicd  not in (" + atSkip
					+ ") or atcicd is null) and (atdrexcd not in (" + atSkip
					+ ") or atdrexcd is null) )";
			}

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				// The count column is read by the label "count"; the year and custom parts are
				// appended only when their own query succeeds.
				atndFlag = String.valueOf(rs.getInt("count"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// year
		try
		{
			String sql = "select count(1) from attendance where atsidno = '" + sidno + "' "
				+ "and atrecdate >='" + atYStart + "' " + "and atrecdate <='" + atYStop + "' "
				+ "and atschool in (" + school + ") and atdistrict = '" + district + "'";
			if (!atSkip.equals(_EMPTY))
			{
				sql += " and (atcocd not in (" + atSkip
					+ ") and (atcicd  not in (" + atSkip
					+ ") or atcicd is null) and (atdrexcd not in (" + atSkip
					+ ") or atdrexcd is null) )";
			}

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				atndFlag += ("/" + String.valueOf(rs.getInt("count")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// custom
		try
		{
			String sql = "select count(1) from attendance where atsidno = '" + sidno + "' "
				+ "and atrecdate >='" + atCustomStart + "' " + "and atrecdate <='" + atCustomStop
				+ "' " + "and atschool in (" + school + ") and atdistrict = '" + district + "'";
			if (!atSkip.equals(_EMPTY))
			{
				sql += " and (atcocd not in (" + atSkip
					+ ") and (atcicd  not in (" + atSkip
					+ ") or atcicd is null) and (atdrexcd not in (" + atSkip
					+ ") or atdrexcd is null) )";
			}

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				atndFlag += ("/" + String.valueOf(rs.getInt("count")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return atndFlag;
	}

	/**
	 * Returns four discipline counts joined by "/": records in the period and year ranges,
	 * suspensions by code, and expulsions.
	 */
	private static String calculateDisc(String sidno, PCLDataLink dlink)
	{
		String discFlag = "";
		// (period)(year)(suspcode)(expel)
		// period
		try
		{
			String sql = "Select count(1) from discipline where disidno = '" + sidno + "' "
				+ "and dirdate >='" + diPStart + "' and dirdate <='" + diPStop + "' "
				+ "and dischool in (" + school + ") and didistrict = '" + district + "'";

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				discFlag = String.valueOf(rs.getInt("count"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// year
		try
		{
			String sql = "select count(1) from discipline where disidno = '" + sidno + "' "
				+ "and dirdate >= '" + diYStart + "' " + "and dirdate <= '" + diYStop + "' "
				+ "and dischool in (" + school + ") " + "and didistrict = '" + district + "'";

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				discFlag += ("/" + String.valueOf(rs.getInt("count")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// suspcode
		try
		{
			if (!(diSuspCodes.equals(_EMPTY)))
			{
				String sql = "Select count(1) from discipline where disidno = '" + sidno + "' "
					+ "and dirdate >='" + diSuspStart + "' and dirdate <='" + diSuspStop + "' "
					+ "and dischool in (" + school + ") and didistrict = '"
					+ district + "' " + "and (diicode1 in (" + diSuspCodes
					+ ") or diicode2 in (" + diSuspCodes + ") " + "or diicode3 in ("
					+ diSuspCodes + ") or diicode4 in (" + diSuspCodes + ")) "
					+ "and (diissoss = 'I' or diissoss = 'O') ";

				ResultSet rs = dlink.executeQuery(sql);
				if (rs.first())
				{
					discFlag += ("/" + String.valueOf(rs.getInt("count")));
				}
			}
			else
			{
				// With no suspension codes, "/0" keeps the flag at four tokens so processData's
				// parsing still succeeds.
				discFlag += "/0";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// expul
		try
		{
			// Expulsions are records in the expulsion date range with diexpel set to Y.
			String sql = "select count(1) from discipline where disidno = '" + sidno + "' "
				+ "and dirdate >= '" + diExpulStart + "' " + "and dirdate <= '" + diExpulStop
				+ "' " + "and dischool in (" + school + ") " + "and didistrict = '" + district
				+ "' " + "and diexpel = 'Y' ";

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				discFlag += ("/" + String.valueOf(rs.getInt("count")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return discFlag;
	}

	/**
	 * @return today's date as MM-dd-yyyy
	 */
	private static String getLDate()
	{
		SimpleDateFormat dateform = new SimpleDateFormat();
		String dateformat = "MM-dd-yyyy";
		GregorianCalendar realDate = new GregorianCalendar();
		dateform.applyPattern(dateformat);
		String currdate = dateform.format(realDate.getTime());
		return currdate;
	}

	/**
	 * Counts the distinct sections with an F mark for the student among the sections from
	 * getFailCheckSections, by stepping through the result rows.
	 */
	private static int getFailedCourseCount(PCLDataLink dlink, String districtS, String sidno,
		String sections)
	{
		int count = 0;
		try
		{
			// There is no year or school filter, so an F in a checked section from any year in the
			// district counts.
			String sql = "select distinct grsection from grades where grdistrict = '" + districtS
				+ "' and grsidno = '" + sidno + "' and grmark = 'F' " + "and grsection in ("
				+ sections + ") ";

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					count++;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns two SBLC referral counts, period then year, joined by "/", using the request's
	 * schools and district.
	 */
	private static String calculateSBLC(String sidno, PCLDataLink dlink)
	{
		String sblcFlag = "";
		// (period)(year)
		// period
		try
		{
			String sql = "Select count(1) from sblcmast where sbsidno = '" + sidno + "' "
				+ "and sbrefdate >='" + sblcPStart + "' and sbrefdate <='" + sblcPStop
				+ "' " + "and sbschool in (" + school + ") and sbdistrict = '" + district
				+ "' ";

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				sblcFlag = String.valueOf(rs.getInt("count"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// year
		try
		{
			String sql = "Select count(1) from sblcmast where sbsidno = '" + sidno + "' "
				+ "and sbrefdate >='" + sblcYStart + "' and sbrefdate <='" + sblcYStop
				+ "' " + "and sbschool in (" + school + ") and sbdistrict = '" + district
				+ "' ";

			ResultSet rs = dlink.executeQuery(sql);
			if (rs.first())
			{
				sblcFlag += ("/" + String.valueOf(rs.getInt("count")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return sblcFlag;
	}

	/**
	 * Each set flag whose measure is switched on adds its share of limitValue / 5, scaled by that
	 * measure's percent; flags for measures that are switched off add nothing.
	 */
	private static int calculateStats(boolean stuB, boolean atdB, boolean disB, boolean gdB,
		boolean cnB)
	{
		// Integer division throughout: limitValue 100 gives LIMIT 20, and an stPercent of 50 then
		// adds 20 * 50 / 100 = 10. A limitValue below 5 gives 0, so no student scores.
		int LIMIT = (Integer.parseInt(limitValue)) / 5;
		int stats = 0;

		if (includeStu)
		{
			if (stuB)
			{
				stats += (LIMIT * Integer.parseInt(stPercent)) / 100;
			}
		}
		if (includeAtnd)
		{
			if (atdB)
			{
				stats += (LIMIT * Integer.parseInt(atPercent)) / 100;
			}
		}
		if (includeDisc)
		{
			if (disB)
			{
				stats += (LIMIT * Integer.parseInt(diPercent)) / 100;
			}
		}
		if (includeGr)
		{
			if (gdB)
			{
				stats += (LIMIT * Integer.parseInt(grPercent)) / 100;
			}
		}
		if (includeSblc)
		{
			if (cnB)
			{
				stats += (LIMIT * Integer.parseInt(sblcPercent)) / 100;
			}
		}

		return stats;
	}
}
