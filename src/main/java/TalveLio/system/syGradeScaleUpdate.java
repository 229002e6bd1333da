/*
 * Everything runs inside the constructor, in a fixed order. It trims the arguments and fills a
 * blank year from getCurrYear. init() then reads country and state from sponsor and loads scaleMap
 * from gradescale and gradescaletype. process() picks a grade type for each matching resource row
 * and rewrites assign, and for ALPHA scales it also rewrites assign_grade. init() must come first,
 * because it can clear PROCESS and it fills the map that process() reads, and COMMAND is a shared
 * scratch field reused for every statement.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;

public class syGradeScaleUpdate
{
	/**
	 * Always true as written, so every SQL statement and the init/process banners are printed to
	 * stdout.
	 */
	private boolean DEBUG = true;
	/**
	 * Starts true and is cleared only by init(), on a query exception or a non-US country; the
	 * constructor skips process() when it is false.
	 */
	private boolean PROCESS = true;
	private String COMMAND;
	private PCLDataLink dlink = null;

	/**
	 * The country and state defaults survive only when the sponsor lookup returns no row or
	 * returns null columns.
	 */
	private String country = "US";
	private String state = "LA";
	private String district = "";
	private String school = "";
	private String year = "1516";
	private String course = "";
	private String section = "";
	private String grade = "";

	/**
	 * Keys are "<gtuuid>|<gtposttype>" and values are quality-point strings; process() looks up
	 * only the "|ALPHA" form of a key.
	 */
	private HashMap scaleMap = new HashMap();

	/**
	 * Returns without creating dlink or running any query when the district is blank, so a caller
	 * cannot tell a skipped run from a finished one except by the printed message.
	 */
	public syGradeScaleUpdate(Connection con, String district, String school, String year, String course, String section, String grade)
	{
		this.district = formatData(district, "");
		this.school = formatData(school, "");
		this.year = formatData(year, "");
		this.course = formatData(course, "");
		this.section = formatData(section, "");
		this.grade = formatData(grade, "");

		if (this.district.isEmpty())
		{
			System.out.println("syGradeScaleUpdate has no district - Ending at  " + new java.util.Date());
			return;
		}

		// On failure the exception is printed and year stays empty, so the later queries compare
		// year columns with ''.
		if (this.year.isEmpty())
		{
			try
			{
				getCurrYear gy = new getCurrYear(con);
				this.year = StringUtil.scrub(gy.getDate());
				gy = null;
			}
			catch(Exception getyr)
			{
				getyr.printStackTrace();
			}
		}

		dlink = new PCLDataLink(con);
		System.out.println("Starting run of syGradeScaleUpdate v08.31.15 at " + new java.util.Date());
		init();
		if (PROCESS)
		{
			process();
		}
		System.out.println("Ending run of syGradeScaleUpdate at " + new java.util.Date());
	}

	private void init()
	{
		if (DEBUG)
		{
			System.out.println("----------------------------------------------------------");
			System.out.println("syGradeScaleUpdate init() started at " + new java.util.Date());
			System.out.println("----------------------------------------------------------");
		}

		try
		{
			// A blank school is replaced by "700" only for this sponsor lookup; process() still
			// treats school as unfiltered.
			String tmpSchool = school.isEmpty() ? "700" : school;
			COMMAND = "select distinct spcountry, spstate from sponsor where spdistrict = '" + district + "' and spschool = '" + tmpSchool + "' and spyear = '" + year + "'";
			if (DEBUG)
			{
				System.out.println(COMMAND);
			}
			ResultSet rs = dlink.executeQuery(COMMAND, false);

			// last() both tests for a row and picks the final distinct country/state pair when
			// several exist; a null column falls back to the same default.
			if (rs.last())
			{
				country = formatData(rs.getString("spcountry"), "US");
				state = formatData(rs.getString("spstate"), "LA");
			}
		}
		catch (Exception e)
		{
			PROCESS = false;
			e.printStackTrace();
		}

		// This check also runs after a failed lookup, but it only ever clears PROCESS.
		if (!country.equals("US"))
		{
			PROCESS = false;
		}

		if (PROCESS)
		{
			try
			{
				COMMAND = "SELECT gradescale.*, gtuuid, gtposttype from gradescale, gradescaletype where gtdistrict = '" + district + "' and gtdistrict = gsdistrict ";
				COMMAND = COMMAND + "and gttitle = gstitle and gtuuid = gsgradescaletype order by gstitle, gsqualitypoint desc";

				if (DEBUG)
				{
					System.out.println(COMMAND);
				}
				ResultSet rs = dlink.executeQuery(COMMAND, false);

				while (rs.next())
				{
					// Only the first row per key is kept, and the ORDER BY sorts quality points
					// descending within each title, so the stored value is the first, largest
					// point for that type, e.g. rows 4, 3, 2 keep "4".
					if (!scaleMap.containsKey(formatData(rs.getString("gtuuid"), "") + "|" + formatData(rs.getString("gtposttype"), "")))
					{
						scaleMap.put(formatData(rs.getString("gtuuid"), "") + "|" + formatData(rs.getString("gtposttype"), ""), formatData(rs.getString("gsqualitypoint"), ""));
					}
				}
			}
			catch (Exception e)
			{
				PROCESS = false;
				e.printStackTrace();
			}
		}

		if (DEBUG)
		{
			System.out.println("----------------------------------------------------------");
			System.out.println("syGradeScaleUpdate init() finished at " + new java.util.Date());
			System.out.println("----------------------------------------------------------");
		}
	}

	private void process()
	{
		if (DEBUG)
		{
			System.out.println("----------------------------------------------------------");
			System.out.println("syGradeScaleUpdate process() started at " + new java.util.Date());
			System.out.println("----------------------------------------------------------");
		}

		try
		{
			// Filters on school, course, section and grade are added only when those fields are
			// non-blank; blank means all values.
			COMMAND = "select reschool, regrade, recourse, resection, regradetype, cogradetype, cocomm, swgsstandard, swgsalternate from resource, courses, switches where redistrict = '" + district + "' and codistrict = redistrict and swdistrict = redistrict ";
			if (!school.isEmpty())
			{
				COMMAND = COMMAND + "and reschool = '" + school + "' ";
			}
			COMMAND = COMMAND + "and swschool = reschool and reyear = '" + year + "' and swyear = reyear and swrectype = '15' ";
			if (!course.isEmpty())
			{
				COMMAND = COMMAND + "and recourse = '" + course + "' ";
			}
			if (!section.isEmpty())
			{
				COMMAND = COMMAND + "and resection = '" + section + "' ";
			}
			COMMAND = COMMAND + "and recourse = cocorlocal ";
			// A resource grade matches a course either exactly by cogdfrom, or when both the
			// course's grade and the resource's grade are 9 or higher, e.g. grade "11" matches a
			// course with cogdfrom 9.
			COMMAND = COMMAND + "and (cogdfrom = to_number(regrade,'999') or (cogdfrom >= 9 and to_number(regrade,'999') >= 9) ) ";
			// The switch row must cover the grade either by its numeric from/thru range or by
			// listing it in swgrades.
			COMMAND = COMMAND + "and ((to_number(swgsgdfrom,'00') <= to_number(regrade,'000') and to_number(swgsgdthru,'00') >= to_number(regrade,'000')) or strpos(swgrades, regrade) > 0) ";
			if (!grade.isEmpty())
			{
				COMMAND = COMMAND + "and regrade = '" + grade + "'";
			}

			if (DEBUG)
			{
				System.out.println(COMMAND);
			}
			ResultSet rs = dlink.executeQuery(COMMAND, false);
			String max_value = "";
			while (rs.next())
			{
				String reschool = formatData(rs.getString("reschool"), "");
				String regrade = formatData(rs.getString("regrade"), "");
				String recourse = formatData(rs.getString("recourse"), "");
				String resection = formatData(rs.getString("resection"), "");
				String regradetype = formatData(rs.getString("regradetype"), "");
				String cogradetype = formatData(rs.getString("cogradetype"), "");
				String cocomm = formatData(rs.getString("cocomm"), "");
				String swgsstandard = formatData(rs.getString("swgsstandard"), "");
				String swgsalternate = formatData(rs.getString("swgsalternate"), "");

				// The grade type is taken in order from the resource, the course, then the switch:
				// standard when cocomm has no "A", alternate when it does. E.g. empty regradetype
				// and cogradetype with cocomm "XA" uses swgsalternate; if that is empty the type
				// stays blank.
				String gradetype = "";
				if (!regradetype.isEmpty())
				{
					gradetype = regradetype;
				}
				else if (!cogradetype.isEmpty())
				{
					gradetype = cogradetype;
				}
				else if (!swgsstandard.isEmpty() && !cocomm.contains("A"))
				{
					gradetype = swgsstandard;
				}
				else if (!swgsalternate.isEmpty() && cocomm.contains("A"))
				{
					gradetype = swgsalternate;
				}

				// a valid grade type is a gradescaletype UUID
				if (gradetype.isEmpty() || gradetype.length() < 36)
				{
					// Rows rejected here are only logged; nothing is updated for them.
					System.out.println("ERROR: Grade Type: "+gradetype+" Year: "+year+" District: "+district+" School: "+reschool+" Grade: "+regrade+" Course: "+recourse+" Section: "+resection);
				}
				else
				{
					// Only ALPHA-posted scales reset max_value and bonus_value and repost existing
					// assign_grade values; any other type just has its grade_type set.
					if (scaleMap.containsKey(gradetype + "|ALPHA"))
					{
						max_value = formatData((String) scaleMap.get(gradetype + "|ALPHA"), "4");

						COMMAND = "update assign set grade_type = '" + gradetype + "', max_value = '" + max_value + "', bonus_value = '0' ";
						COMMAND += "where district = '" + district + "' and school = '" + reschool + "' and year = '" + year + "' and section = '" + resection + "' ";
						// Excluding rows already on this type means a rerun leaves them untouched.
						COMMAND += "and grade_type != '" + gradetype + "'";
						try
						{
							if (DEBUG)
							{
								System.out.println(COMMAND);
							}
							dlink.executeUpdate(COMMAND, false);
						}
						catch (Exception e)
						{
							// An update failure is printed and the loop moves on to the next
							// resource row.
							e.printStackTrace();
						}

						// assign_grade is reprocessed for the section even when the assign update
						// above changed no rows.
						COMMAND = "select recnum, base_value, adjusted_value from assign_grade where agdistrict = '" + district + "' and agschool = '" + reschool + "' and agyear = '" + year + "' and section = '" + resection + "'";
						try
						{
							ResultSet assign_gradeRS = dlink.executeQuery(COMMAND, false);

							while (assign_gradeRS.next())
							{
								String base_value = formatData(assign_gradeRS.getString("base_value"), "");
								String adjusted_value = formatData(assign_gradeRS.getString("adjusted_value"), "");
								int recnum = assign_gradeRS.getInt("recnum");

								// Rows whose base and adjusted values already agree are left
								// alone.
								if (!base_value.equals(adjusted_value))
								{
									// Keeps the text after the first space, e.g. "A 95" becomes
									// "95"; with no space indexOf gives -1, so the whole trimmed
									// value is kept. The old adjusted value goes to prev_value and
									// char0 is set to 'GSU'.
									String posted_value = adjusted_value.substring(adjusted_value.indexOf(" ") + 1, adjusted_value.length()).trim();
									COMMAND = "update assign_grade set base_value = '" + posted_value + "', adjusted_value = '" + posted_value + "', prev_value = '" + adjusted_value + "', char0 = 'GSU' where recnum = " + recnum;
									try
									{
										if (DEBUG)
										{
											System.out.println(COMMAND);
										}
										dlink.executeUpdate(COMMAND, false);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// For non-ALPHA types max_value, bonus_value and assign_grade are left
						// unchanged.
						COMMAND = "update assign set grade_type = '" + gradetype + "' ";
						COMMAND += "where district = '" + district + "' and school = '" + reschool + "' and year = '" + year + "' and section = '" + resection + "' ";
						COMMAND += "and grade_type != '" + gradetype + "'";
						try
						{
							if (DEBUG)
							{
								System.out.println(COMMAND);
							}
							dlink.executeUpdate(COMMAND, false);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (DEBUG)
		{
			System.out.println("----------------------------------------------------------");
			System.out.println("syGradeScaleUpdate process() finished at " + new java.util.Date());
			System.out.println("----------------------------------------------------------");
		}
	}

	/**
	 * Trims the value, and substitutes sub (also trimmed) when object is null; sub must then be
	 * non-null or toString throws.
	 */
	private String formatData(Object object, Object sub)
	{
		String value = object != null ? object.toString().trim() : sub.toString().trim();

		return value;
	}
}
