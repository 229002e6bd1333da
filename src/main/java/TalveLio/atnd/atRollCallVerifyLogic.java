/*
 * Builds roll-call verification reports from the attendance tables. getList turns the filter map
 * into a query over attendancerollcall and hands it to one of two builders. The taken builder
 * emits one row per recorded roll call, with lunch-count columns. The not-taken builder indexes
 * recorded roll calls by date, staff and section, then compareTeachers checks every homeroom or
 * scheduled section for each day of the range against those indexes. All queries go through
 * runQuery, whose scrollable result sets let the builders test for rows with last() or first() and
 * rewind with beforeFirst(); results come back as PamsData with a header vector and row vectors in
 * the same column order.
 */
package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so each report call builds its own caches of marking
 * periods and calendar checks.
 */
public class atRollCallVerifyLogic
{

	/**
	 * Returns list of attendancerollcalls taken or not taken
	 * @param con - Connection
	 * @param param - HashMap
	 * @param sa - secAdd
	 * @return PamsData - list
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		// Reads year, district, school, showTeach, optional courseName, startDate, endDate,
		// homeroom or classPeriod, and excremote from param. Year, district and course are bound
		// through args while school lists, period lists and dates are spliced into the text, so
		// args must be added in the same order their placeholders are appended.
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		// "''" is the value the formatted CSV lists are compared against; classPeriod starts with
		// it so that, without a period filter, no IN clause is added.
		String _EMPTY = "''";
		String sql = "";
		String classPeriod = _EMPTY;
		String course = "";
		boolean isHMRM = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String year = (String) param.get("year");
		String district = (String) param.get("district");
		String schoolList = StringUtil.formatCSV((String) param.get("school"));
		String showTeach = (String) param.get("showTeach");
		// Any showTeach value other than exactly "Roll Call Taken" routes to the not-taken report.
		boolean takenRoll = showTeach.equals("Roll Call Taken");
		List<String> args = new ArrayList<String>();
		boolean excRemote = false;
		try
		{
			// A missing excremote entry casts to null and unboxing it throws, so the catch turns
			// absence into false.
			excRemote = (Boolean) param.get("excremote");
		}
		catch (Exception e)
		{
			excRemote = false;
		}

		if (param.containsKey("courseName"))
		{
			course = (String) param.get("courseName");
			try
			{
				// Course name is the part before the '/'
				course = course.substring(0, course.indexOf("/")).trim();
			}
			catch (Exception e)
			{
				// Without a '/', indexOf returns -1 and substring throws, so "ALGEBRA I / JONES"
				// becomes "ALGEBRA I" but a bare "ALGEBRA I" turns the course filter off.
				course = "";
			}
		}

		Date startDate = (Date) param.get("startDate");
		Date endDate = (Date) param.get("endDate");

		// Homeroom takes precedence: with it present the period list stays "''", and both the
		// period and course filters below are skipped.
		if (param.containsKey("homeroom"))
		{
			isHMRM = true;
		}
		else if (param.containsKey("classPeriod"))
		{
			classPeriod = StringUtil.formatCSV((String) param.get("classPeriod"));
		}

		if (excRemote)
		{
			// Each roll call is joined to resource rows for the same teacher, by staff number or
			// name, whose semester flag matches atrcgrpd and which are not remote with matching
			// voc district and school. DISTINCT ON keeps one row per staff, course, period and
			// date; since the ORDER BY begins with those five columns and then atrcrectime, the
			// row kept is the earliest recorded time.
			sql = "SELECT distinct on (atrcstaffname, atrcstaffid, atrccoursename, atrcclsprd, atrcrecdate) arc.* "
					+ "FROM attendancerollcall AS arc, resource "
					+ "WHERE atrcyear = ? "
					+ "AND reyear = atrcyear "
					+ "AND atrcdistrict = ? " + "AND redistrict = atrcdistrict ";
			args.add(year);
			args.add(district);

			if (!schoolList.equals(_EMPTY))
			{
				sql += "AND atrcschool IN (" + schoolList + ") "
						+ "AND reschool IN (" + schoolList + ") ";
			}

			// Dates filter only when both ends are present; both are formatted yyyy-MM-dd and cast
			// to date, so the range is inclusive at each end.
			if (startDate != null && endDate != null)
			{
				sql += " AND (atrcrecdate <= '" + sdf.format(endDate) + "'::date)";
				sql += " AND (atrcrecdate >= '" + sdf.format(startDate) + "'::date) ";
			}

			if (!classPeriod.equals(_EMPTY) && !isHMRM)
			{
				sql += " AND atrcclsprd IN (" + classPeriod + ") "
						+ "AND reperiod IN (" + classPeriod + ") ";
			}

			// The course is bound twice because both the roll-call course and the resource course
			// must match; with no wildcards added, LIKE acts as a case-insensitive equality unless
			// the name itself holds % or _.
			if (!course.equals("") && !isHMRM)
			{
				sql += " AND lower(atrccoursename) LIKE lower(?) "
						+ "AND lower(recourse) LIKE lower(?) ";
				args.add(course);
				args.add(course);
			}

			sql += "AND (atrcstaffid = restaffnum OR atrcstaffname = reteacher) "
					+ "AND ((resemester = 'Y' AND atrcgrpd = '1') "
					+ "OR (resemester2 = 'Y' AND atrcgrpd = '2') "
					+ "OR (resemester3 = 'Y' AND atrcgrpd = '3') "
					+ "OR (resemester4 = 'Y' AND atrcgrpd = '4')) "
					+ "AND (reisremote = 'f' AND (revocdistrict = redistrict AND revocschool = reschool)) ";

			sql += " ORDER BY atrcstaffname, atrcstaffid, atrccoursename, atrcclsprd, atrcrecdate, atrcrectime, atrcschool, atrcgrpd";
		}
		else
		{
			// Without excremote only attendancerollcall is read, so every recorded roll call in
			// range is kept, including repeats for the same section and date.
			sql = "SELECT * FROM attendancerollcall "
					+ "WHERE atrcyear = ? "
					+ "AND atrcdistrict = ? ";
			args.add(year);
			args.add(district);

			if (!schoolList.equals(_EMPTY))
			{
				sql += " AND atrcschool IN (" + schoolList + ") ";
			}

			if (startDate != null && endDate != null)
			{
				sql += " AND (atrcrecdate <= '" + sdf.format(endDate) + "'::date)";
				sql += " AND (atrcrecdate >= '" + sdf.format(startDate) + "'::date) ";
			}

			if (!classPeriod.equals(_EMPTY) && !isHMRM)
			{
				sql += " AND atrcclsprd IN (" + classPeriod + ") ";
			}

			if (!course.equals("") && !isHMRM)
			{
				sql += " AND lower(atrccoursename) LIKE lower(?) ";
				args.add(course);
			}

			// The ORDER BY groups rows by teacher and section, and the taken report accumulates
			// its running lunch totals in this order.
			sql += " ORDER BY atrcstaffname, atrcstaffid, atrccoursename, atrcclsprd, atrcrecdate, atrcrectime, atrcschool, atrcgrpd";
		}

		// Only the taken path needs sa, for the lunch-option lookup; the not-taken path uses this
		// query only to index recorded roll calls and builds its own query in compareTeachers.
		if (takenRoll)
		{
			pd = getTakenRollPD(dlink, param, sql, args, sa);
		}
		else
		{
			pd = getNotTakenRollPD(dlink, param, sql, args);
		}

		return pd;
	}

	/**
	 * Returns list of attendancerollcalls taken
	 * @param dlink - PCLDataLink
	 * @param param - HashMap
	 * @return PamsData - list
	 */
	public static PamsData getTakenRollPD(PCLDataLink dlink, HashMap param, String sql, secAdd sa)
	{
		// Binds an empty argument list, so the SQL passed here must contain no ? placeholders.
		return getTakenRollPD(dlink, param, sql, new ArrayList<String>(), sa);
	}

	/**
	 * Produces one row per counted roll call: memo flag and text, staff name, course, period,
	 * room, active count, time, date, school and grade, then a current and a running-total column
	 * for each lunch type and for Other. Exceptions are printed, and the rows built up to that
	 * point are returned.
	 */
	private static PamsData getTakenRollPD(PCLDataLink dlink, HashMap param, String sql, List<String> args, secAdd sa)
	{
		PamsData pd = new PamsData();
		String year = (String) param.get("year");
		String district = (String) param.get("district");
		String school = (String) param.get("school");
		// Homeroom leaves classPeriod at "''", so the grade lookups below then span all periods.
		boolean isHM = Boolean.valueOf(param.containsKey("homeroom"));
		String classPeriod = "''";
		String userCourse = "";

		if (!isHM && param.containsKey("classPeriod"))
		{
			classPeriod = StringUtil.formatCSV((String) param.get("classPeriod"));
		}

		if (param.containsKey("courseName"))
		{
			// userCourse is upper-cased so that it compares equal to the upper-cased
			// atrccoursename of each row.
			userCourse = StringUtil.scrub((String) param.get("courseName")).toUpperCase();
			try
			{
				// Course name is the part before the '/'
				userCourse = userCourse.substring(0, userCourse.indexOf("/")).trim();
			}
			catch (Exception e)
			{
				userCourse = "";
			}
		}

		String country = StringUtil.scrub((String) param.get("country"));
		String userlang = StringUtil.scrub((String) param.get("userlang"));
		boolean useLongName = false;
		try
		{
			useLongName = (Boolean) param.get("useLongName");
		}
		catch (Exception e)
		{
			useLongName = false;
		}

		// courseLang picks the language of the coursename join used for long names, defaulting to
		// "en".
		String courseLang = StringUtil.scrub((String) param.get("courseLang"));
		if (courseLang.isEmpty())
		{
			courseLang = "en";
		}

		try
		{
			ResultSet rs = null;
			try
			{
				rs = runQuery(dlink, sql, args);
				// last() is false for an empty result, so no header is set and an empty PamsData
				// is returned; last() and beforeFirst() both need the scrollable result set that
				// runQuery creates.
				if (rs.last())
				{
					Vector headerV = new Vector(1, 1);
					headerV.addElement("hasMemo");
					headerV.addElement("teamemo");
					headerV.addElement("staffName");
					headerV.addElement("course");
					headerV.addElement("classPeriod");
					headerV.addElement("room");
					headerV.addElement("activeCount");
					headerV.addElement("time");
					headerV.addElement("date");
					headerV.addElement("school");
					headerV.addElement("grade");

					// Total keeps running sums per lunch type across all counted rows. Current is
					// replaced with a fresh bucket at the top of every row, so it holds only that
					// row's counts.
					HashMap bucketMap = new HashMap();
					PamsBucket lunchBucket = new PamsBucket();
					PamsBucket curBucket = new PamsBucket();
					bucketMap.put("Total", lunchBucket);
					bucketMap.put("Current", curBucket);
					// getDefaultPref returns the schools' lunch options joined by commas; an empty
					// string splits into one empty element, which the header names HandLunchCount.
					String[] types = getDefaultPref(dlink.getConnection(), param, sa).split(",");

					// Each type adds two header entries, current then total, and the data loop
					// appends values in the same pairs, which keeps header and row widths equal.
					for (int t = 0; t < types.length; t++)
					{
						if (types.length == 1 && types[0].equals(""))
						{
							headerV.addElement("HandLunchCount");
							headerV.addElement("Total HandLunchCount");
						}
						else
						{
							headerV.addElement(types[t].trim());
							headerV.addElement("Total " + types[t].trim());
						}
					}
					headerV.addElement("Other");
					headerV.addElement("Total Other");
					pd.set_HEADER(headerV);

					rs.beforeFirst();
					while (rs.next())
					{
						boolean doCount = false;
						bucketMap.put("Current", new PamsBucket());
						String memo = StringUtil.scrub(rs.getString("atrcteachermemo"));
						String name = StringUtil.scrub(rs.getString("atrcstaffname")).toUpperCase();
						String staffid = StringUtil.scrub(rs.getString("atrcstaffid"));
						String course = StringUtil.scrub(rs.getString("atrccoursename")).toUpperCase();
						String classPrd = StringUtil.scrub(rs.getString("atrcclsprd"));
						String room = StringUtil.scrub(rs.getString("atrcroom"));
						String lunchCounts = StringUtil.scrub(rs.getString("atrclunchhandcount"));
						String activeCount = StringUtil.scrub(rs.getString("atrcactiveclasscount"));
						String time = StringUtil.scrub(rs.getString("atrcrectime"));
						String date = StringUtil.scrub(rs.getString("atrcrecdate"));
						String sch = StringUtil.scrub(rs.getString("atrcschool"));
						// The grade comes from the request's period list rather than this row's
						// period, taking the first matching resource row.
						String grade = get_course_grade(dlink, year, district, sch, classPeriod, course, name);

						// With no course filter in homeroom mode, only rows whose course is HOME
						// ROOM count. With a course filter, the upper-cased course must equal it
						// exactly: "ALGEBRA I" matches only "ALGEBRA I", not "ALGEBRA II".
						if (userCourse.equals(""))
						{
							if (isHM)
							{
								if (course.equals("HOME ROOM"))
								{
									doCount = true;
								}
							}
							else
							{
								doCount = true;
							}
						}
						else
						{
							if (course.equals(userCourse))
							{
								doCount = true;
							}
						}

						// For country TH the display name is rebuilt from personalinfo by staff
						// id. With userlang TH the alias names are used when both alias parts are
						// non-empty, otherwise the personal first and last names; if the lookup
						// fails, the upper-cased roll-call name stays.
						if (country.equalsIgnoreCase("TH"))
						{
							String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname "
									+ "FROM personalinfo "
									+ "WHERE pesid = ? "
									+ "AND pedistrict = ?";
							ResultSet thaiRS = null;
							try
							{
								thaiRS = runQuery(dlink, thaiSql, Arrays.asList(staffid, district));
								if (thaiRS.first())
								{
									String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
									String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
									String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
									String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));

									if (userlang.equalsIgnoreCase("TH"))
									{
										if (!aLName.equals("") && !aFName.equals(""))
										{
											name = aFName + " " + aLName;
										}
										else
										{
											name = pFName + " " + pLName;
										}
									}
									else
									{
										name = pFName + " " + pLName;
									}
								}
								thaiRS.close();
							}
							catch (Exception e)
							{
								miscLogFile.logStackTrace("", "<atRollCallVerifyLogic>",
										"Error getting personalinfo",
										e.getStackTrace());
							}
						}

						if (doCount)
						{
							Vector data = new Vector();
							// The first column reads YES whenever any teacher memo text exists.
							data.add((memo.equals("") ? "NO" : "YES"));
							data.add(memo);
							data.add(name);
							// With useLongName, the short course name is replaced by the
							// coursename text in courseLang, found through the resource row for
							// this staff, period and course. An empty or missing long name keeps
							// the short one, and HOME ROOM rows are never looked up.
							if (useLongName && !course.equals("HOME ROOM"))
							{
								String lcnsql = "SELECT cnname FROM resource "
										+ "LEFT OUTER JOIN coursename ON (cnrefid = recourseuuid AND cnlang = ?) "
										+ "WHERE reyear = ? AND redistrict = ? "
										+ "AND restaffnum = ? AND reperiod = ? "
										+ "AND recourse = ?";
								try
								{
									ResultSet lcnRS = runQuery(dlink, lcnsql, Arrays.asList(courseLang, year, district, staffid, classPrd, course));
									if (lcnRS.first())
									{
										String cnname = StringUtil.scrub(lcnRS.getString("cnname"));
										if (!cnname.equals(""))
										{
											course = cnname;
										}
									}
									lcnRS.close();
								}
								catch (Exception e)
								{
									// keep the short course name if the lookup fails
								}
							}
							data.add(course);
							data.add(classPrd);
							data.add(room);
							data.add(activeCount);
							data.add(time);
							data.add(date);
							data.add(sch);
							data.add(grade);

							// atrclunchhandcount is read as comma-separated type:count pairs:
							// "Hot:12,Cold:3" gives Hot with count 12 and Cold with count 3, and
							// an entry without a colon counts 0.
							String[] curLunchTypes = lunchCounts.split(",");

							for (int t = 0; t < curLunchTypes.length; t++)
							{
								boolean hasType = false;
								String[] lunchType = curLunchTypes[t].split(":");
								String count = "0";
								String type = lunchType[0].trim();
								if (lunchType.length > 1)
								{
									count = lunchType[1].replace(",", "");
								}

								// When a pair's type equals a configured type, Current gets its
								// count and Total is increased by it. If two counted rows carry
								// Hot:12 and Hot:5, the Hot total column reads 12 on the first row
								// and 17 on the second.
								for (int d = 0; d < types.length; d++)
								{
									PamsBucket bucket = (PamsBucket) bucketMap.get("Total");
									PamsBucket currentBucket = (PamsBucket) bucketMap.get("Current");
									if (types[d].trim().equals(type))
									{
										int typeInt = bucket.getCount(type);
										bucket.setCount(type, typeInt + Integer.parseInt(count));
										currentBucket.setCount(type, Integer.parseInt(count));
										hasType = true;
									}
								}
								// Types not in the configured list are summed into Other, both for
								// this row and in the running total.
								if (!hasType)
								{
									PamsBucket bucket = (PamsBucket) bucketMap.get("Total");
									PamsBucket currentBucket = (PamsBucket) bucketMap.get("Current");
									int otherInt = bucket.getCount("Other");
									int otherCurInt = currentBucket.getCount("Other");
									try
									{
										bucket.setCount("Other", otherInt + Integer.parseInt(count));
										currentBucket.setCount("Other", otherCurInt + Integer.parseInt(count));
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}

							PamsBucket currentBucket = (PamsBucket) bucketMap.get("Current");
							HashMap curHM = currentBucket.getMainHashMap();
							// A configured type absent from this row shows an empty current cell
							// but still shows the running total; Other shows an empty current cell
							// when its sum is zero.
							for (int t = 0; t < types.length; t++)
							{
								if (curHM.containsKey(types[t].trim()))
								{
									data.add(String.valueOf(currentBucket.getCount(types[t].trim())));
									data.add(String.valueOf(((PamsBucket) bucketMap.get("Total")).getCount(types[t].trim())));
								}
								else
								{
									data.add("");
									data.add(String.valueOf(((PamsBucket) bucketMap.get("Total")).getCount(types[t].trim())));
								}
							}
							if (curHM.containsKey("Other"))
							{
								String curOther = String.valueOf(currentBucket.getCount("Other"));
								data.add((curOther.equals("0") ? "" : curOther));
								data.add(String.valueOf(((PamsBucket) bucketMap.get("Total")).getCount("Other")));
							}
							else
							{
								data.add("");
								data.add(String.valueOf(((PamsBucket) bucketMap.get("Total")).getCount("Other")));
							}

							pd.addRow(data);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (rs != null)
				{
					rs.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Returns list of attendancerollcalls not taken
	 * @param dlink - PCLDataLink
	 * @param param - HashMap
	 * @return PamsData - list
	 */
	public static PamsData getNotTakenRollPD(PCLDataLink dlink, HashMap param, String sql)
	{
		// Binds an empty argument list, so the SQL passed here must contain no ? placeholders.
		return getNotTakenRollPD(dlink, param, sql, new ArrayList<String>());
	}

	/**
	 * Indexes the recorded roll calls and passes those indexes to compareTeachers, which builds
	 * the report; schoolCalendarMap caches instructional-day checks for that one comparison.
	 */
	private static PamsData getNotTakenRollPD(PCLDataLink dlink, HashMap param, String sql, List<String> args)
	{
		PamsData pd = new PamsData();
		HashMap schoolCalendarMap = new HashMap();

		try
		{
			try
			{
				boolean isHM = Boolean.valueOf(param.containsKey("homeroom"));
				HashMap nameHM = new HashMap();
				HashMap idHM = new HashMap();
				ResultSet rs = runQuery(dlink, sql, args);

				if (rs.first())
				{
					rs.beforeFirst();
					while (rs.next())
					{
						String noIdList = "";
						String name = StringUtil.scrub(rs.getString("atrcstaffname")).toUpperCase();
						String courseName = StringUtil.scrub(rs.getString("atrccoursename")).toUpperCase();
						String staffID = StringUtil.scrub(rs.getString("atrcstaffid"));
						String classPrd = StringUtil.scrub(rs.getString("atrcclsprd"));
						StringUtil.scrub(rs.getString("atrcgrpd"));
						String date = StringUtil.scrub(rs.getString("atrcrecdate"));
						// rowNum becomes the map value, but the comparison only tests whether a
						// key is present.
						int rowNum = rs.getRow();

						if (isHM)
						{
							if (idHM.containsKey("NoIdList"))
							{
								noIdList = idHM.get("NoIdList").toString();

								// Once the NoIdList key exists, each row with a name and a staff
								// id that is blank or not six characters long appends date^name,
								// with no separator between entries. Later checks use contains on
								// this string to decide that a teacher on a date must be matched
								// by name rather than id.
								if ((staffID.equals("") || staffID.length() != 6) && !name.equals(""))
								{
									noIdList += (date + "^" + name);
								}
							}

							idHM.put("NoIdList", noIdList);
							// Every roll call is keyed both as date^name^course^period and as
							// date^staffid^course^period, with name and course upper-cased, so
							// compareTeachers can find a section either way.
							nameHM.put((date + "^" + name + "^" + courseName + "^" + classPrd), rowNum);
							idHM.put((date + "^" + staffID + "^" + courseName + "^" + classPrd), rowNum);
						}
						else
						{
							if (idHM.containsKey("NoIdList"))
							{
								noIdList = idHM.get("NoIdList").toString();

								if ((staffID.equals("") || staffID.length() != 6) && !name.equals(""))
								{
									noIdList += (date + "^" + name);
								}
							}

							idHM.put("NoIdList", noIdList);
							nameHM.put((date + "^" + name + "^" + courseName + "^" + classPrd), rowNum);
							idHM.put((date + "^" + staffID + "^" + courseName + "^" + classPrd), rowNum);
						}
					}
				}
				else
				{
					// An empty result still stores NoIdList as "", so compareTeachers can call
					// toString on it without a null.
					idHM.put("NoIdList", "");
				}
				rs.close();

				// The comparison runs only after the first result set is closed and both indexes
				// are complete.
				pd = compareTeachers(dlink, param, nameHM, idHM, schoolCalendarMap);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Compares list of teachers that did not take roll in taken list
	 * @param dlink - PCLDataLink
	 * @param param - HashMap
	 * @param nameHM - HashMap of ResultSet row number by staff name
	 * @param idHM - HashMap of ResultSet row number by staff id
	 * @param schoolCalendarMap - cache of instructional day lookups
	 * @return PamsData - list
	 */
	private static PamsData compareTeachers(PCLDataLink dlink, HashMap param, HashMap nameHM, HashMap idHM, HashMap schoolCalendarMap)
	{
		// Lists each expected roll call that has no match in the indexes, one row per teacher or
		// section and per calendar day in the range. The columns are staff name, course, staff id,
		// period, room, school, grade and date.
		PamsData pd = new PamsData();

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String classPrd = "''";
			String course = "";
			String courseN = "";
			String instructor = "";
			boolean isHM = Boolean.valueOf(param.containsKey("homeroom"));
			String year = (String) param.get("year");
			String district = (String) param.get("district");
			String schoolList = StringUtil.formatCSV((String) param.get("school"));
			String sch = (String) param.get("school");
			// country must be present in param, since toString is called on it directly.
			String country = StringUtil.scrub(param.get("country").toString().toUpperCase());
			String userlang = StringUtil.scrub((String) param.get("userlang"));
			Date startDate = (Date) param.get("startDate");
			Date endDate = (Date) param.get("endDate");
			// isSingleDay decides whether one marking period or a span of periods is checked for
			// each section.
			boolean isSingleDay = startDate.equals(endDate);
			boolean excRemote = false;
			boolean useLongName = false;
			try
			{
				useLongName = (Boolean) param.get("useLongName");
			}
			catch (Exception e)
			{
				useLongName = false;
			}

			String courseLang = StringUtil.scrub((String) param.get("courseLang"));
			if (courseLang.isEmpty())
			{
				courseLang = "en";
			}

			try
			{
				excRemote = (Boolean) param.get("excremote");
			}
			catch (Exception e)
			{
				excRemote = false;
			}

			if (!isHM)
			{
				classPrd = StringUtil.formatCSV((String) param.get("classPeriod"));
			}

			if (param.containsKey("courseName"))
			{
				course = StringUtil.scrub((String) param.get("courseName"));
				try
				{
					// Course name is before the '/', instructor after it
					courseN = course.substring(0, course.indexOf("/")).trim();
					// For "ALGEBRA I / JONES", courseN is "ALGEBRA I" and instructor is "JONES";
					// these bind the course and teacher filters of the resource query.
					instructor = course.substring(course.indexOf("/") + 1).trim();
				}
				catch (Exception e)
				{
					courseN = "";
				}
			}

			String tdate = "";
			String[] dateSA;
			int datesSize = 1;
			// The range is expanded day by day, start to end inclusive, into yyyy-MM-dd strings;
			// an end three days after the start gives four entries. Weekends and holidays are
			// included here and removed later by isInstructionalDay.
			if (!isSingleDay)
			{
				List<Date> dates = new ArrayList<Date>();
				GregorianCalendar stepCal = new GregorianCalendar();
				stepCal.setTime(startDate);
				long endTime = endDate.getTime();
				while (stepCal.getTimeInMillis() <= endTime)
				{
					dates.add(stepCal.getTime());
					stepCal.add(GregorianCalendar.DAY_OF_MONTH, 1);
				}

				for (int i = 0; i < dates.size(); i++)
				{
					Date ldate = dates.get(i);
					tdate += sdf.format(ldate) + ",";
				}
				dateSA = tdate.split(",");
			}
			else
			{
				tdate += sdf.format(startDate);
				dateSA = tdate.split(",");
			}

			datesSize = dateSA.length;
			String sql = "";
			List<String> args = new ArrayList<String>();
			if (isHM)
			{
				// Homeroom mode lists distinct homeroom staff ids from stu0001 that have a student
				// entered on or before the start date and not left before the end date.
				sql = "SELECT DISTINCT ON (sthomeroomsid) sthomeroom, sthomeroomsid, stschool FROM stu0001 "
						+ "WHERE styear = ? "
						+ "AND stdistrict = ? "
						+ "AND ((stedate IS NOT NULL AND stedate <= '" + startDate + "') "
						+ "AND (stldate IS NULL OR stldate >= '" + endDate + "')) ";
				args.add(year);
				args.add(district);
				if (!schoolList.equals("''"))
				{
					sql += " AND stschool IN (" + schoolList + ") ";
				}
			}
			else
			{
				// The subquery counts roll calls recorded in the range for the same year,
				// district, school, period and teacher name, with a matching semester. When the
				// roll call has a staff id, it may match by either id or name.
				String subQuery = "(SELECT count(1) FROM attendancerollcall "
						+ "WHERE atrcyear = reyear AND atrcdistrict = redistrict AND atrcschool = reschool AND atrcclsprd = reperiod "
						+ "AND atrcstaffname = reteacher ";
				if (endDate != null)
				{
					subQuery += " AND (atrcrecdate <= '" + sdf.format(endDate) + "'::date)";
				}
				if (startDate != null)
				{
					subQuery += " AND (atrcrecdate >= '" + sdf.format(startDate) + "'::date) ";
				}
				subQuery += "AND (CASE WHEN (atrcstaffid IS NOT NULL AND atrcstaffid != '') then (atrcstaffid = restaffnum OR atrcstaffname = reteacher) ELSE (atrcstaffname = reteacher) END) "
						+ "AND ((resemester = 'Y' AND atrcgrpd = '1') "
						+ "OR (resemester2 = 'Y' AND atrcgrpd = '2') "
						+ "OR (resemester3 = 'Y' AND atrcgrpd = '3') "
						+ "OR (resemester4 = 'Y' AND atrcgrpd = '4')))";

				// roll is true when that count reaches datesSize, meaning at least one record per
				// calendar day; those sections are skipped entirely below. For a five-day range,
				// four records leave roll false, and each day is then checked on its own.
				sql = "SELECT reschool, reteacher, restaffnum, resemester, resemester2, resemester3, resemester4, regp1, regp2, regp3, regp4, reperiod, reroom, recourse, regrade, "
						+ "(" + subQuery + " >= " + datesSize + ") AS roll "
						+ "FROM resource "
						+ "WHERE reyear = ? ";
				args.add(year);

				if (!schoolList.equals("''"))
				{
					sql += "AND reschool IN (" + schoolList + ") ";
				}

				if (!classPrd.equals("''"))
				{
					sql += "AND reperiod IN (" + classPrd + ") ";
				}

				if (!course.equals(""))
				{
					sql += "AND lower(recourse) LIKE lower(?) "
							+ "AND reteacher = ? ";
					args.add(courseN);
					args.add(instructor);
				}
				sql += "AND redistrict=? ";
				args.add(district);
				// Only sections flagged for some semester with a positive regp count in that
				// semester are expected to take roll.
				sql += "AND ((resemester = 'Y' AND regp1 > 0) OR (resemester2 = 'Y' AND regp2 > 0) OR (resemester3 = 'Y' AND regp3 > 0) OR (resemester4 = 'Y' AND regp4 > 0)) ";

				if (excRemote)
				{
					sql += "AND reisremote = 'f' AND (revocdistrict = redistrict AND revocschool = reschool) ";
				}

				sql += "ORDER BY reschool, reperiod, reteacher";

			}

			ResultSet rs = null;
			try
			{
				// mpHM caches one grMarkingPeriod per school. takenListHM records date^id^period
				// and date^name^period keys already found taken, so later resource rows for the
				// same teacher, date and period are not reported.
				HashMap mpHM = new HashMap();
				HashMap takenListHM = new HashMap();
				rs = runQuery(dlink, sql, args);

				Vector headerV = new Vector(1, 1);
				headerV.addElement("staffName");
				headerV.addElement("course");
				headerV.addElement("staffid");
				headerV.addElement("classPeriod");
				headerV.addElement("room");
				headerV.addElement("school");
				headerV.addElement("grade");
				headerV.addElement("date");
				pd.set_HEADER(headerV);

				if (isHM)
				{
					if (rs.last())
					{
						// In homeroom mode the dates form the outer loop and the result set is
						// rewound for each date; the section branch reverses this and reads each
						// row's columns once per date.
						for (int i = 0; i < datesSize; i++)
						{
							rs.beforeFirst();
							while (rs.next())
							{
								boolean addData = false;
								String name = StringUtil.scrub(rs.getString("sthomeroom")).toUpperCase();
								String staffID = StringUtil.scrub(rs.getString("sthomeroomsid"));
								String school = StringUtil.scrub(rs.getString("stschool"));
								if (!mpHM.containsKey(school))
								{
									mpHM.put(school, new grMarkingPeriod(dlink.getConnection(), year, district, school));
								}

								if (!name.equals(""))
								{
									// A staff id that is not six characters long is cleared, so
									// matching falls back to the name.
									if (staffID.length() != 6)
									{
										staffID = "";
									}
									// The id key ends in "^HOME ROOM^", which matches roll calls
									// stored with course HOME ROOM and an empty period.
									if (!staffID.equals("") && !idHM.get("NoIdList").toString().contains(dateSA[i] + "^" + name))
									{
										if (!idHM.containsKey(dateSA[i] + "^" + staffID + "^HOME ROOM^"))
										{
											addData = true;
										}
										else
										{
											System.out.println("ID's matched (" + staffID + " not considered for 'Not Taken Roll')");
										}
									}
									else
									{
										if (!nameHM.containsKey(dateSA[i] + "^" + name + "^HOME ROOM^"))
										{
											addData = true;
										}
										else
										{
											System.out.println("Names matched (" + name + " not considered for 'Not Taken Roll')");
										}
									}
								}

								if (country.equalsIgnoreCase("TH"))
								{
									String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname "
											+ "FROM personalinfo "
											+ "WHERE pesid = ? "
											+ "AND pedistrict = ?";
									ResultSet thaiRS = null;
									try
									{
										thaiRS = runQuery(dlink, thaiSql, Arrays.asList(staffID, district));
										if (thaiRS.first())
										{
											String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
											String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
											String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
											String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));

											if (userlang.equalsIgnoreCase("TH"))
											{
												if (!aLName.equals("") && !aFName.equals(""))
												{
													name = aFName + " " + aLName;
												}
												else
												{
													name = pFName + " " + pLName;
												}
											}
											else
											{
												name = pFName + " " + pLName;
											}
										}
										thaiRS.close();
									}
									catch (Exception e)
									{
										miscLogFile.logStackTrace("", "<atRollCallVerifyLogic>",
												"Error getting personalinfo",
												e.getStackTrace());
									}
								}

								// Homeroom rows pass a null grade to the calendar check, so their
								// cache key contains "null" in the grade slot.
								if (addData && isInstructionalDay(schoolCalendarMap, dlink, district, school, year, null, dateSA[i]))
								{
									Vector data = new Vector();
									data.add(name);
									data.add("Home Room");
									// The staff id column is looked up again from resource by the
									// possibly rebuilt name, not copied from sthomeroomsid.
									data.add(get_teaID(dlink, name, year, district));
									data.add("");
									data.add("");
									data.add(school);
									data.add("");
									data.add(dateSA[i]);
									pd.addRow(data);
								}
							}
						}
					}
				}
				else
				{
					if (rs.last())
					{
						rs.beforeFirst();
						while (rs.next())
						{
							for (int i = 0; i < datesSize; i++)
							{
								boolean addData = false;
								int gp = -1;
								int gpFrom = -1, gpTo = -1;
								boolean gpMatch = false;
								GregorianCalendar gc = new GregorianCalendar();
								String name = StringUtil.scrub(rs.getString("reteacher")).toUpperCase();
								String courseName = StringUtil.scrub(rs.getString("recourse")).toUpperCase();
								String staffID = StringUtil.scrub(rs.getString("restaffnum"));
								String clsPrd = StringUtil.scrub(rs.getString("reperiod"));
								String room = StringUtil.scrub(rs.getString("reroom"));
								String school = StringUtil.scrub(rs.getString("reschool"));
								boolean hasRoll = rs.getBoolean("roll");
								String date = "";
								String[] gp14 = new String[4];
								gp14[0] = StringUtil.scrub(rs.getString("resemester"));
								gp14[1] = StringUtil.scrub(rs.getString("resemester2"));
								gp14[2] = StringUtil.scrub(rs.getString("resemester3"));
								gp14[3] = StringUtil.scrub(rs.getString("resemester4"));
								int[] gpCount = new int[4];
								gpCount[0] = rs.getInt("regp1");
								gpCount[1] = rs.getInt("regp2");
								gpCount[2] = rs.getInt("regp3");
								gpCount[3] = rs.getInt("regp4");
								String grade = StringUtil.scrub(rs.getString("regrade"));

								if (!hasRoll)
								{
									if (!mpHM.containsKey(school))
									{
										mpHM.put(school, new grMarkingPeriod(dlink.getConnection(), year, district, school));
									}
									// For a single day, getSemester gives the marking period of
									// the start date, and gpMatch needs that period's resemester
									// flag to be Y. Any exception, including a period outside 1 to
									// 4, sets gpMatch so the section stays in the check.
									if (isSingleDay)
									{
										gc.setTime(startDate);
										try
										{
											gp = ((grMarkingPeriod) mpHM.get(school)).getSemester(gc, grade);
											if (gp14[gp - 1].equalsIgnoreCase("Y"))
											{
												gpMatch = true;
											}
										}
										catch (Exception e)
										{
											gpMatch = true;
											e.printStackTrace();
										}
									}
									else
									{
										// For a range, gpMatch is set if any period from gpFrom to
										// gpTo is flagged; periods 2 to 3 check resemester2 and
										// resemester3.
										try
										{
											gc.setTime(startDate);
											gpFrom = ((grMarkingPeriod) mpHM.get(school)).getSemester(gc, grade);
											gc.setTime(endDate);
											gpTo = ((grMarkingPeriod) mpHM.get(school)).getSemester(gc, grade);
											if (gpFrom <= gpTo)
											{
												for (int p = gpFrom; p <= gpTo; p++)
												{
													if (gp14[p - 1].equalsIgnoreCase("Y"))
													{
														gpMatch = true;
														break;
													}
												}
											}
											else
											{
												// start period is after end period: check both ends
												if (gp14[gpFrom - 1].equalsIgnoreCase("Y") || gp14[gpTo - 1].equalsIgnoreCase("Y"))
													gpMatch = true;
											}
										}
										catch (Exception e)
										{
											gpMatch = true;
											e.printStackTrace();
										}
									}
									// A teacher, date and period already found taken, even under
									// another course, skips the comparison, and addData stays
									// false.
									if (!takenListHM.containsKey(dateSA[i] + "^" + staffID + "^" + clsPrd) && !takenListHM.containsKey(dateSA[i] + "^" + name + "^" + clsPrd))
									{
										if (staffID.length() != 6)
										{
											staffID = "";
										}
										if (!name.equals(""))
										{
											if (!staffID.equals("") && !idHM.get("NoIdList").toString().contains(dateSA[i] + "^" + name))
											{
												if (!idHM.containsKey(dateSA[i] + "^" + staffID + "^" + courseName + "^" + clsPrd))
												{
													addData = true;
												}
												else
												{
													//mark as found so that we don't check them
													takenListHM.put(dateSA[i] + "^" + staffID + "^" + clsPrd, null);
												}
											}
											else
											{
												if (!nameHM.containsKey(dateSA[i] + "^" + name + "^" + courseName + "^" + clsPrd))
												{
													addData = true;
												}
												else
												{
													//mark as found so that we don't check them
													takenListHM.put(dateSA[i] + "^" + name + "^" + clsPrd, null);
												}
											}
										}
									}

									// gp is set only in single-day mode, so only then must the
									// regp count of that period also be positive; for ranges gp
									// stays -1 and this test passes.
									addData = (addData && ((gp == -1) || (gpCount[gp - 1] > 0)));

									if (country.equalsIgnoreCase("TH"))
									{
										String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname "
												+ "FROM personalinfo "
												+ "WHERE pesid = ? "
												+ "AND pedistrict = ?";
										ResultSet thaiRS = null;
										try
										{
											thaiRS = runQuery(dlink, thaiSql, Arrays.asList(staffID, district));
											if (thaiRS.first())
											{
												String pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
												String pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
												String aLName = StringUtil.scrub(thaiRS.getString("pealiaslname"));
												String aFName = StringUtil.scrub(thaiRS.getString("pealiasfname"));

												if (userlang.equalsIgnoreCase("TH"))
												{
													if (!aLName.equals("") && !aFName.equals(""))
													{
														name = aFName + " " + aLName;
													}
													else
													{
														name = pFName + " " + pLName;
													}
												}
												else
												{
													name = pFName + " " + pLName;
												}
											}
											thaiRS.close();
										}
										catch (Exception e)
										{
											miscLogFile.logStackTrace("", "<atRollCallVerifyLogic>",
													"Error getting personalinfo",
													e.getStackTrace());
										}
									}
									// A row is written only when no matching roll call was found,
									// the calendar check for that school, grade and date returns
									// true, and the marking period matches.
									if (addData && isInstructionalDay(schoolCalendarMap, dlink, district, school, year, grade, dateSA[i]) && gpMatch)
									{
										Vector data = new Vector();
										data.add(name);
										if (useLongName)
										{
											String lcnsql = "SELECT cnname FROM resource "
													+ "LEFT OUTER JOIN coursename ON (cnrefid = recourseuuid AND cnlang = ?) "
													+ "WHERE reyear = ? AND redistrict = ? "
													+ "AND restaffnum = ? AND reperiod = ? "
													+ "AND recourse = ?";
											try
											{
												ResultSet lcnRS = runQuery(dlink, lcnsql, Arrays.asList(courseLang.trim(), year.trim(), district.trim(), staffID.trim(), clsPrd.trim(), courseName.trim()));
												if (lcnRS.first())
												{
													String cnname = StringUtil.scrub(lcnRS.getString("cnname"));
													if (!cnname.equals(""))
													{
														courseName = cnname;
													}
												}
												lcnRS.close();
											}
											catch (Exception e)
											{
												// keep the short course name if the lookup fails
											}
										}
										data.add(courseName);
										data.add(staffID);
										data.add(clsPrd);
										data.add(room);
										data.add(school);
										data.add(grade);
										data.add(dateSA[i]);
										pd.addRow(data);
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
			finally
			{
				if (rs != null)
				{
					rs.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Prepares a scroll-insensitive, read-only statement so callers can use last(), first() and
	 * beforeFirst(), and binds each argument as a string in list order. closeOnCompletion closes
	 * the statement once its result set is closed, so callers close only the ResultSet.
	 */
	private static ResultSet runQuery(PCLDataLink dlink, String sql, List<String> args) throws SQLException
	{
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < args.size(); i++)
		{
			ps.setString(i + 1, args.get(i));
		}
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	private static boolean isInstructionalDay(HashMap schoolCalendarMap, PCLDataLink dlink, String district, String school, String year, String grade, String day)
	{
		// Results are cached as strings under district|school|year|grade|day, so repeated sections
		// on the same school day query SchoolCalendar once.
		String value = (String) schoolCalendarMap.get(district + "|" + school + "|" + year + "|" + grade + "|" + day);
		if (value == null)
		{
			SchoolCalendar sc = new SchoolCalendar(dlink.getConnection(), district, school, year, grade);
			int val = 0;
			try
			{
				SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd");
				// Days arrive as yyyy-MM-dd, while SchoolCalendar is given MM/dd/yyyy.
				Date dateIn = sdfIn.parse(day);
				SimpleDateFormat sdfOut = new SimpleDateFormat("MM/dd/yyyy");
				String dateOut = sdfOut.format(dateIn);

				val = sc.getInstructionalDay(dateOut);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			value = String.valueOf(val);
			schoolCalendarMap.put(district + "|" + school + "|" + year + "|" + grade + "|" + day, value);
		}
		// Returns true when getInstructionalDay gave 0. A parse or lookup exception also leaves
		// val at 0, so that day yields true as well and the result is cached.
		return value.equals("0");
	}

	/**
	* Get teacher's staff id
	* 
	* @param staffName -
	*            teacher's name
	* @param userYear -
	*            current school year
	* @param userDist -
	*            user's district
	* @return number - teacher's id number
	*/
	public static String get_teaID(PCLDataLink dlink, String staffName, String userYear, String userDist)
	{

		String ID = "";
		// Takes the staff number of any one resource row with this exact teacher name in the year
		// and district.
		String sql = "SELECT restaffnum FROM resource WHERE reyear = ?"
				+ " AND redistrict = ? " + " AND reteacher = ? LIMIT 1";

		try
		{
			ResultSet rs = runQuery(dlink, sql, Arrays.asList(userYear, userDist, staffName));

			if (rs.first())
			{
				ID = String.valueOf(rs.getString("restaffnum")).trim();

				// String.valueOf turns a null column into the text "null", which is mapped here to
				// "".
				if (ID.equals("null"))
				{
					ID = "";
				}
			}
			rs.close();
		}
		catch (Exception sqle)
		{
			System.out.println("error at get_teaID " + sqle);
		}

		return ID;
	}

	/**
	* Get all the existing lunch options
	* 
	* @param con -
	*            database connection
	* @param param -
	*            HashMap that contains parameters
	* @return String - comma separated lunch options of the schools
	*/
	private static String getDefaultPref(Connection con, HashMap param, secAdd sa)
	{
		String defaultPref = "";
		// The clone is shallow, but it keeps the puts below out of the caller's map, from which
		// later code still reads the full school list.
		HashMap tempHM = (HashMap) param.clone();
		try
		{
			String school = (String) tempHM.get("school");
			String[] schools = school.split(",");
			tempHM.put("getDefaultPref", null);
			tempHM.put("parameter", "LunchOptions");
			for (int s = 0; s < schools.length; s++)
			{
				try
				{
					// Each school from the comma-separated list is queried on its own, and the
					// LunchOptions column of the first returned row is read; a school that fails
					// is skipped.
					tempHM.put("school", schools[s].trim());
					PamsData pd = new PamsData();
					pd = atndUtil.getAttendance(con, tempHM, sa, sa.getUserName());
					String tempPref = (String) pd.getRow(0).elementAt(pd.get_HEADER().indexOf("LunchOptions"));
					if (s == 0)
					{
						if (tempPref.equals(""))
						{
							defaultPref = "HandLunchCount";
						}
						else
						{
							defaultPref = tempPref;
						}
					}
					else
					{
						// Schools A and B with "Hot,Cold" and "Hot" give "Hot,Cold,Hot", so a
						// shared type is listed twice. Only an empty value for the first school
						// becomes HandLunchCount; a later empty value adds a trailing comma, which
						// split drops.
						defaultPref += ("," + tempPref);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defaultPref;
	}

	/**
	* To retrieve a course's grade
	* 
	* @param course -
	*            name of course
	* @param staff -
	*            name of teacher
	* @param year -
	*            current school year
	* @param district -
	*            user's district
	* @param school -
	*            school
	* @param clsprd -
	*            class period
	* @return String - grade
	*/

	private static String get_course_grade(PCLDataLink dlink, String year, String district, String school, String clsprd, String course, String staff)
	{
		String grade = "";
		List<String> args = new ArrayList<String>();
		String sql = "SELECT regrade FROM resource WHERE reyear = ? "
				+ "AND redistrict = ?";
		args.add(year);
		args.add(district);

		// "''" stands for no school filter. A homeroom request or an absent period list leaves
		// clsprd as "''", which drops the period filter.
		if (!school.equals("''"))
		{
			sql += " AND reschool = ?";
			args.add(school);
		}

		if (!clsprd.equals("''"))
		{
			sql += " AND reperiod IN (" + clsprd + ")";
		}

		// Course and teacher match case-insensitively, and LIMIT 1 takes any one matching row when
		// several sections qualify.
		sql += " AND lower(recourse) = lower(?)"
				+ " AND lower(reteacher) = lower(?) LIMIT 1";
		args.add(course);
		args.add(staff);
		try
		{
			ResultSet rs = runQuery(dlink, sql, args);

			if (rs.first())
			{
				// A null regrade becomes the text "null" through String.valueOf and is returned as
				// "".
				String value = String.valueOf(rs.getString("regrade")).trim();
				if (!value.equals("null"))
				{
					grade = value;
				}
			}
			rs.close();
		}
		catch (Exception e)
		{
			System.out.println("error at atnd.atRollCallVerify.get_course_grade");
			e.printStackTrace();
		}

		return grade;
	}

	/**
	* Get the staff name based on staff ID
	* 
	* @param dlink -
	*            data link
	* @param staffID -
	*            staff id
	* @return String - teacher's name
	*/
	private static String GetStaffName(PCLDataLink dlink, String staffID)
	{
		String name = "";

		try
		{
			String query = "SELECT adtea FROM adminpass WHERE adid = ?";
			PreparedStatement State = dlink.prepareStatement(query);

			try
			{
				State.setString(1, staffID);
				ResultSet rs = State.executeQuery();

				if (rs.first())
				{
					name = StringUtil.scrub(rs.getString("adtea"));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return name;
	}
}
