/*
 * Builds weekly attendance roll-book rows for class sections over an MM/dd/yyyy date range: one
 * row per student per week, with a cell for each day from Monday through Saturday. A
 * getPrintRoster call first stores the connection, keys and range in fields. It then loads each
 * section's roster, which also fills pamsDataDates with enrollment "E" and schedule "S" date
 * windows, and the student's attendance records, and asks getTmpDay to resolve each day. getTmpDay
 * reads those shared fields (student, sr, stuDates, schedDates, district and others), so a roster
 * call must set them first. The current field counts processed sections and is kept between calls.
 */
package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.Functions;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscCalDate;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class AttendanceRollBook {
	private final boolean DEBUG=false;
	/**
	 * Pattern applied to dateform before formatting the cached current date and the default from
	 * and thru dates.
	 */
	private String dateformat = "MM/dd/yyyy";
	/**
	 * Cache filled by getCurrentDate; once set, the same date string is returned for the life of
	 * this object.
	 */
	private String currdate = null;
	private SimpleDateFormat dateform = new SimpleDateFormat();
	/**
	 * Local clock used only when the database date cannot be read; each such fallback moves it
	 * forward three seconds before formatting.
	 */
	private GregorianCalendar realDate = new GregorianCalendar();
	/**
	 * Database helper replaced by each query method (getRoster, getCurrentDate,
	 * getNonScheduledDays, getAttendanceData, getStudentDates); getTmpDay and the single-student
	 * roster path reuse whichever one was set last.
	 */
	private PCLDataLink pcldLink;	
	private Connection con;
	private String district;
	private String school;
	private String year;
	private String grade;
	private String fDate;
	private String tDate;
	/**
	 * Student being processed; getRoster overwrites it while scanning rows, and getTmpDay prefers
	 * it over sr for sidno, record number, grade and bell name.
	 */
	private stStudentRecord student;
	/**
	 * Record given to the single-student getPrintRoster; getTmpDay reads it only while student is
	 * null.
	 */
	private studentRecord sr;
	/**
	 * Enrollment windows of the current student as [start, drop] pairs taken from the "E" rows of
	 * pamsDataDates; getTmpDay marks days outside all of them N/A.
	 */
	private Vector stuDates;
	/**
	 * Schedule windows of the current student from the "S" rows of pamsDataDates, checked by
	 * getTmpDay after the enrollment windows.
	 */
	private Vector schedDates;
	/**
	 * Table with columns sidno, start, drop, type. getRoster (or the single-student branch)
	 * rebuilds it per section and getStudentDates appends to it, so it must exist before rows are
	 * added.
	 */
	private PamsData pamsDataDates;
	/**
	 * Number of sections handled so far; a roster call stops at once when this already equals or
	 * exceeds the section count, so reusing one instance needs setCurrent(0) first.
	 */
	private int current = 0;
	/**
	 * Rebuilt on each roster call and used to turn the from and thru dates into the grading-period
	 * bounds of the roster queries.
	 */
	private grMarkingPeriod markingPeriod;
	/**
	 * Passed through to the period-attendance logic and used for its error log; the no-argument
	 * constructor leaves it null.
	 */
	private secAdd sa = null;

	public AttendanceRollBook() {}

	public AttendanceRollBook(secAdd sa) {
		this.sa = sa;
	}

	public int getCurrent() {
		return this.current;
	}

	public void setCurrent(int value) {
		this.current = value;
	}

	/**
	 * Grid layout without teacher, course and period columns; the name column holds the
	 * stStudentRecord object itself instead of its name.
	 */
	public Vector getRoster(Connection con, String district, String school, String year, String fromDate, String thruDate, Vector sections) {
		return getPrintRoster(con, district, school, year, fromDate, thruDate, sections, false);
	}

	/**
	 * Printable layout: each row starts with teacher, "course [section]" and period name, and the
	 * name column holds the legal name.
	 */
	public Vector getPrintRoster(Connection con, String district, String school, String year, String fromDate, String thruDate, Vector sections) {
		return getPrintRoster(con, district, school, year, fromDate, thruDate, sections, true);
	}

	/**
	 * Each section Vector must hold teacher, grade, period code, course and section id at indexes
	 * 0 to 4. A row has, when printing, teacher, course and period, then sidno, name, week Monday
	 * and six day cells, so 12 columns when printing and 9 otherwise. Sidno and name are filled
	 * only on a student's first week. Days after the database's current date show N/A, and
	 * getTmpDay is called with ENTER/EXIT labelling on.
	 */
	public Vector getPrintRoster(Connection con, String district, String school, String year, String fromDate, String thruDate, Vector sections, boolean isPrint) {
		this.con = con;
		this.district = district;
		this.school = school;
		this.year = year;
		this.fDate = fromDate;
		this.tDate = thruDate;

		// Days after this date are shown as N/A in this variant only.
		String cDate = getCurrentDate(con);
		Vector returnV = new Vector();
		this.markingPeriod = new grMarkingPeriod(con, year, district, school);

		Vector data = new Vector();
		String teacherS = "";
		String periodS = "";
		String courseS = "";
		String sectionS = "";
		String nonScheduledDays = "";
		Object[][] daily = null;
		String weekOf = "";
		int totalSections = sections.size();
		// Whole weeks between the two dates plus one: 09/04/2024 to 09/13/2024 spans 9 days, 9/7
		// truncates to 1, giving 2. A parse failure gives 0.
		int totalWeeks = getTotalWeeks(this.fDate, this.tDate);
		// Instructional flags for every Monday to Saturday from the Monday of the from date's week
		// across totalWeeks+1 weeks, fetched once and shared by all sections.
		Object[][] nonInstructionalDays = getNonInstructionalDays(this.fDate, totalWeeks);

		for(int sectionIndex=0; sectionIndex < totalSections; sectionIndex++) {
			Vector section = (Vector)(sections.elementAt(sectionIndex));
			// Because current carries over between calls, this stops immediately when an earlier
			// call already reached the section count.
			if(this.current >= totalSections) {
				break;
			} else {
				this.current=sectionIndex+1;
			}

			teacherS = section.elementAt(0).toString();
			// Codes 01 to 08 become names such as "3rd Period"; getTmpDay later keys the bell
			// schedule on the first character of this name.
			periodS = this.getClassPeriod(section.elementAt(2).toString());
			courseS = section.elementAt(3).toString();
			sectionS = section.elementAt(4).toString();
			this.grade = section.elementAt(1).toString();

			// Holds the letters (M, T, W, R, F, S) of the days the section meets; a day whose
			// letter is missing becomes N/A below.
			nonScheduledDays = getNonScheduledDays(sectionS);
			// Also rebuilds pamsDataDates with the section's enrollment and schedule windows,
			// which getStuDates and getSchedDates read below.
			Vector rosterV = getRoster(sectionS);
			int rosterCount = rosterV.size();

			// Only a change of sidno from the previous entry starts a new block of weekly rows; a
			// repeated entry directly after the same student adds nothing.
			String tmpSidno = "";
			for(int rosterIndex=0; rosterIndex < rosterCount; rosterIndex++) {
				data = new Vector();
				this.student = (stStudentRecord)rosterV.elementAt(rosterIndex);
				if(tmpSidno.equals(student.getSidno()) == false) {
					tmpSidno=student.getSidno();
					// One [MM/dd/yyyy date, coded string] pair per attendance record in the range,
					// consulted by getTmpDay for each day cell.
					daily = getAttendanceData(district, student.getSidno(), fDate, tDate);
					weekOf = getWeekBeginning(this.fDate);
					stuDates = getStuDates(student);
					schedDates = getSchedDates(student);

					// Runs totalWeeks+1 times but stops once the week's Monday passes the thru
					// date: for 09/04/2024 to 09/13/2024 the Mondays are 09/02, 09/09 and 09/16,
					// and the third breaks, leaving two rows.
					for(int weekIndex=0; weekIndex <= totalWeeks; weekIndex++) {
						if (weekIndex > 0) {
							weekOf = incrementWeek(weekOf);
						}
						if(this.isAlphaAfterOmega(this.incrementDay(weekOf, 0), this.tDate)) {break;}

						data = new Vector();
						if(isPrint) {data.add(teacherS);}
						if(isPrint) {data.add(courseS + " [" + sectionS + "]");}
						if(isPrint) {data.add(periodS);}
						String tmpDay = "Present";
						data.add((weekIndex > 0)?"":this.student.getSidno());
						data.add(weekIndex > 0?"":isPrint?this.student.getLegalName():this.student);

						data.add(weekOf);

						// Monday cell: N/A when the day lies before the from date, after the thru
						// date or after today, or when the section does not meet on Mondays;
						// otherwise getTmpDay decides. The five cells below repeat this with
						// offsets 1 to 5 and letters T, W, R, F, S.
						String day = this.incrementDay(weekOf, 0);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						day = this.isAlphaAfterOmega(day, cDate)?"N/A":day;
						if (nonScheduledDays.indexOf("M") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, true);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						day = incrementDay(weekOf, 1);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						day = this.isAlphaAfterOmega(day, cDate)?"N/A":day;
						if (nonScheduledDays.indexOf("T") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, true);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						day = this.incrementDay(weekOf, 2);
						day = ((this.isAlphaAfterOmega(this.fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						day = this.isAlphaAfterOmega(day, cDate)?"N/A":day;
						if (nonScheduledDays.indexOf("W") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, true);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						day = this.incrementDay(weekOf, 3);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						day = this.isAlphaAfterOmega(day, cDate)?"N/A":day;
						if (nonScheduledDays.indexOf("R") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, true);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						day = this.incrementDay(weekOf, 4);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						day = this.isAlphaAfterOmega(day, cDate)?"N/A":day;
						if (nonScheduledDays.indexOf("F") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, true);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						// Saturday cell; a section meets on Saturday only when its RESAT flag is
						// Y, since the default day set MTWRF has no S.
						day = this.incrementDay(weekOf, 5);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						day = this.isAlphaAfterOmega(day, cDate)?"N/A":day;
						if (nonScheduledDays.indexOf("S") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, true);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						// One row per student per week that starts on or before the thru date.
						returnV.add(data);
					}
				}
			}
		}
		return returnV;
	}

	/**
	 * Looks up this.student's own bell schedule name, taking the row with the latest entry date
	 * and then the latest leave date; returns "" when there is no row or any step fails, so
	 * student must be set first.
	 */
	public String getBellName(Connection con) {
		PCLDataLink dlink = new PCLDataLink(con);
		String bellName="";

		String sql = "SELECT stbellname FROM stu0001 WHERE stdistrict = ? "
				+"AND stschool = ? AND styear = ? "
				+"AND stsidno = ? ORDER BY stedate DESC, stldate DESC";

		ResultSet rs = null;

		try {
			PreparedStatement pstmt = dlink.prepareStatement(sql, false);
			pstmt.setString(1, String.valueOf(this.student.getDistrict()));
			pstmt.setString(2, String.valueOf(this.student.getSchool()));
			pstmt.setString(3, String.valueOf(this.student.getYear()));
			pstmt.setString(4, this.student.getSidno());
			rs = pstmt.executeQuery();
				if(rs.next()) {
					bellName = StringUtil.scrub(rs.getString("stbellname"));
				}
		} catch(Exception e) {}

		return bellName;
	}

	/**
	 * Returns "Present MM/dd" unless an attendance record for the day counts against this period,
	 * in which case the record's coded string is returned. Non-instructional days then become N/A,
	 * as do days outside every enrollment window and then every schedule window. With check1, a
	 * day equal to a window start or drop reads "ENTER MM/dd" or "EXIT MM/dd". day must be
	 * MM/dd/yyyy.
	 */
	public String getTmpDay(Connection con, String day, Object[][] daily, Object[][] nonInstructionalDays, String periodS, boolean check1) {
		String tmpDay="";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

		// substring(0,5) keeps MM/dd: "09/04/2024" gives "Present 09/04".
		tmpDay="Present " + day.substring(0,5);

		// Records are ordered by date and checkout time; the first record of this day that
		// overlaps the period ends the scan, and records that miss the period let it continue.
		for(int dayIndex=0; dayIndex < daily.length; dayIndex++) {
			if(daily[dayIndex][0].equals(day)) {
				String stSidno = "";
				String stGrade = "";
				String stBellName = "";
				boolean hasStBell = false;
				int stRecnum = 0;

				// this.student takes priority; the studentRecord in sr supplies the same values
				// only when no stStudentRecord has been set.
				if (this.student == null) {
					stSidno = this.sr.getStsidno();
					stBellName = this.sr.getStbellname();
					String temp = this.sr.getRecnum();
					stGrade = this.sr.getStgrade();
					stRecnum = Integer.parseInt(temp);
				} else {
					stSidno = this.student.getSidno();
					stRecnum = this.student.getRecnum();
					stGrade = this.student.getGrade();
					//Get Student Bell Schedule if they have one
					stBellName = this.getBellName(con);
				}
				if (!stBellName.trim().equals("")) {
					hasStBell = true;
				}

				atByPeriodLogic a = null;
				boolean hasBells=false;

				// Query parameters for the period-attendance lookup; numSem is added below from
				// the fetched rows.
				HashMap param = new HashMap();
				param.put("showRemote", false);
				param.put("sidno", stSidno);
				param.put("year", year);
				param.put("district", district);
				param.put("school", school);
				int rec = stRecnum;
				String recnum = rec + "";
				param.put("strecnum", recnum);

				// The lookup window runs from midnight of the day for 24 hours; if parsing fails,
				// startDate keeps the current time.
				String startD = day + " 00:00:00";
				Date startDate = new Date();
				Date endDate = new Date();

				try {
					startDate = sdf2.parse(startD);
				} catch (Exception pars) {
					pars.printStackTrace();
				}
				try {
					endDate = new Date(startDate.getTime() + 1000 * 60 * 60 * 24);
				} catch (Exception pars) {
					pars.printStackTrace();
				}

				param.put("fromDate", startDate);
				param.put("toDate", endDate);

				try {
					// Every row returned rebuilds the logic object, so the one built from the last
					// row is used below; with no rows, a stays null.
					ResultSet rs = atByPDLogic.getStuAtndRS(this.pcldLink, param, this.sa);

					if (rs != null) {
						while (rs.next()) {
							Vector stuRow = atByPDLogic.getStuAtndRow(rs, param, this.sa);
							String numsem = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)stuRow.get(13));

							int numSem = -1;
							// A positive integer in column 13 of the row becomes numSem; blank,
							// non-numeric or non-positive text leaves -1, and the check below
							// falls back to 2.
							if (!numsem.isEmpty()&&numSem <= 0) {
								try {
									int tmp = Integer.parseInt(numsem);
									if (tmp > 0) {
										numSem = tmp;
										param.put("numSem", numSem+"");
									}
								} catch (Exception e) {
									miscLogFile.logStackTrace(this.sa.getUserName(),
										"atByPDLogic",
										"",
										e.getStackTrace());
								}
							}
							if(numSem<1) {
								numSem=2;
								param.put("numSem", numSem+"");
							}

							// Attendance codes passed to atByPeriodLogic as its skip list.
							Vector skipCdNums = csvToVector("03,04,11,31,34,37,40,42,44,45,47");

							SchoolCalendar sc = new SchoolCalendar(con,district,school,year);
								// 0.51 is the same fraction used below for the minutes threshold,
								// and the term runs from the school calendar's start date to its
								// end date in yyyy-MM-dd.
								a = new atByPeriodLogic(con, district, school, year, (float)0.51, startDate, endDate, numSem,
									skipCdNums, "", "", sdf.format(sc.getSchoolStartDate()),
									sdf.format(sc.getSchoolEndDate()), this.sa, param);
						}
					}
				} catch (Exception e) {}

				// A null logic object throws here and is treated as having no bell schedule.
				try {
					hasBells = a.hasBellSchedule(this.sa);
				} catch (Exception e) {
					hasBells = false;
				}

				// Without bell schedules, the first record for the day is reported as it is,
				// whatever its times.
				if(hasBells==false) {
					tmpDay=daily[dayIndex][1].toString();
					break;
				}

				if(stSidno.equals("6049915")) {
					System.out.println("HERE>>");
				}

				// The coded string from getAttendanceData has fixed widths: indexes 4 to 7 hold
				// checkout hour and minute, and 13 to 16 hold check-in hour and minute. For
				// "X01-0930 Y02-1115 ..." this yields timeStart 09:30 and timeEnd 11:15. An
				// underscore in the check-in part means no check-in, so the absence runs to 24:00.
				String absS = (String)(daily[dayIndex][1]);
				// periodS must be non-empty here; "3rd Period" gives "3", which selects bell keys
				// such as 0bepd3start.
				String classP = periodS.substring(0,1);
				String timeStart = "";
				String timeEnd = "24:00";
				try {
					// When the checkout fields are underscores, timeStart becomes "__:__", which
					// minutesFromTime reads as minute 0.
					timeStart = absS.substring(4,8);
					timeStart = timeStart.substring(0,2) + ":" + timeStart.substring(2);
				} catch(Exception e) {}
				try {
					timeEnd = absS.substring(13,17);
					if(!timeEnd.contains("_")) {
						timeEnd = timeEnd.substring(0,2) + ":" + timeEnd.substring(2);
					} else {
						timeEnd = "24:00";
					}
				} catch(Exception e) {}

				// bellHash maps the school to a HashMap whose keys are an index prefix plus a
				// field name, for example 0bebellname, 0begdfrom or 0bepd3start; the default
				// prefix 0bepd uses the first schedule.
				Hashtable bellHash = a.getBellHash();
				HashMap bell = (HashMap)(bellHash.get(school));
				String tempName = "";
				String tBell = "0bepd";
				String endSchTime = "24:00";
				boolean foundBell = false;

				// With a personal bell name, the first schedule index whose name matches and whose
				// grade range contains the student's grade is chosen, and an absence with no
				// check-in then ends at that schedule's end time. Any missing key or non-numeric
				// grade stops the search and keeps schedule 0.
				if (hasStBell) {
					for (int i = 0; i < bell.size(); i++) {
						try {
							tempName = bell.get(i + "bebellname").toString().trim();
							if (stBellName.trim().equals(tempName)) {
								String sGdS = bell.get(i + "begdfrom").toString().trim();
								int sGd=Integer.parseInt(sGdS);
								String eGdS = bell.get(i + "begdthru").toString().trim();
								int eGd=Integer.parseInt(eGdS);
								int stuGd=Integer.parseInt(stGrade);
								if (stuGd <= eGd&&stuGd >= sGd) {
									tBell=i+"bepd";
									endSchTime = bell.get(i + "beendtime").toString().trim();
									if(timeEnd.equals("24:00")) {
										timeEnd = endSchTime.substring(0,5);
									}
									foundBell=true;
									break;
								}
							}
						} catch (Exception e) {break;}
					}
				}

				SimpleDateFormat timeF = new SimpleDateFormat("HH:mm");

				String bellStart = "00:00";
				String bellEnd = "24:00";

				// A missing period start or end widens the period to 00:00 or 24:00.
				try {
					Time pdS = (Time)bell.get(tBell + classP + "start");
					bellStart = timeF.format(pdS);
				} catch(Exception e) {
					bellStart="00:00";
				}
				try {
					Time pdE = (Time)bell.get(tBell + classP + "end");
					bellEnd = timeF.format(pdE);
				} catch(Exception e) {
					bellEnd = "24:00";
				}

				// Both intervals are compared in minutes since midnight.
				int timeStartI = minutesFromTime(timeStart);
				int timeEndI = minutesFromTime(timeEnd);
				int totalTime = timeEndI - timeStartI;

				int bellStartI = minutesFromTime(bellStart);
				int bellEndI = minutesFromTime(bellEnd);
				int totalBell = bellEndI - bellStartI;

				float percent = (float)(0.51);
				int minMissed=0;

				// The branches cover an absence that ends inside the period, one that starts
				// inside it, one that spans it and one that lies wholly within it; anything else
				// misses the period and leaves 0.
				if((timeStartI <= bellStartI) && (timeEndI <= bellEndI) && (timeEndI >= bellStartI)) {
					minMissed = timeEndI - bellStartI;
				} else if((bellStartI <= timeStartI) && (bellEndI <= timeEndI) && (bellEndI >= timeStartI)) {
					minMissed = bellEndI - timeStartI;
				} else if((timeStartI <= bellStartI) && (timeEndI >= bellEndI)) {
					minMissed = bellEndI - timeStartI;
				} else if((bellStartI <= timeStartI) && (bellEndI >= timeEndI)) {
					minMissed = totalTime;
				} else {
					minMissed = 0;
				}

				// An absence that does not overlap this period moves on to the next record
				if(minMissed != 0) {
					// The period counts as missed when more than 49% of its length is lost. For a
					// 10:00 to 10:50 period (600 to 650) and an absence from 10:10 with no
					// check-in (610 to 1440), the second branch gives 650-610 = 40, above 50*0.49
					// = 24.5, so the record is shown. An absence from 09:30 to 10:20 gives 20
					// minutes, so the day stays Present, but the scan still stops.
					if(minMissed > (totalBell*(1-percent))) {
						tmpDay=daily[dayIndex][1].toString();
					}
					break;
				}
			}
		}

		// Any calendar flag other than "0" turns the day into N/A; a "0" flag or a day not in the
		// list leaves the result unchanged.
		for(int dayIndex=0; dayIndex < nonInstructionalDays.length; dayIndex++) {
			if(nonInstructionalDays[dayIndex][0].equals(day)) {
				tmpDay=nonInstructionalDays[dayIndex][1].toString().equals("0")?tmpDay:"N/A";
				break;
			}
		}

		// The day must fall inside at least one enrollment window, start inclusive and drop
		// exclusive, with a blank bound treated as open; no windows at all gives N/A. For start
		// 09/05 and drop 09/20, 09/12 keeps its value and 09/20 becomes N/A, or "EXIT 09/20" when
		// check1 is set.
		if(tmpDay.equals("N/A")==false) {
			String tmp = "N/A";
			for(int y = 0; y < stuDates.size(); y++) {
				Vector a = (Vector)stuDates.elementAt(y);
				String a1 = a.get(0).toString();
				String a2 = a.get(1).toString();

				if(check1) {
					// A matching start or drop date replaces even an absence code with the ENTER
					// or EXIT label.
					if(isAlphaEqualOmega(day, a1)) {tmpDay = "ENTER " + day.substring(0,5);tmp=tmpDay;break;}
					if(isAlphaEqualOmega(day, a2)) {tmpDay = "EXIT " + day.substring(0,5);tmp=tmpDay;break;}
				}
				if((isAlphaAfterOmega2(day, a1)|a1.equals("")) && (isAlphaAfterOmega(a2, day)|a2.equals(""))) {
					tmp=tmpDay;
					break;
				}
			}
			tmpDay=tmp;
		}

		// Schedule windows are applied the same way to whatever survived the enrollment check, so
		// an ENTER label can still be replaced or turned to N/A here.
		if(tmpDay.equals("N/A")==false) {
			String tmp = "N/A";
			for(int y = 0; y < schedDates.size(); y++) {
				Vector a = (Vector)schedDates.elementAt(y);
				String a1 = a.get(0).toString();
				String a2 = a.get(1).toString();

				if(check1) {
					if(isAlphaEqualOmega(day, a1)) {tmpDay = "ENTER " + day.substring(0,5);tmp=tmpDay;break;}
					if(isAlphaEqualOmega(day, a2)) {tmpDay = "EXIT " + day.substring(0,5);tmp=tmpDay;break;}
				}
				if((isAlphaAfterOmega2(day, a1)|a1.equals("")) && (isAlphaAfterOmega(a2, day)|a2.equals(""))) {
					tmp=tmpDay;
					break;
				}
			}
			tmpDay=tmp;
		}

		return tmpDay;
	}

	/**
	 * Either loads each section's roster as the other variant does or, when sr is given, reports
	 * only that student, building the date table from sr's enrollment rows and the section's
	 * schedule changes. Days after today are not blanked out, and getTmpDay is called without
	 * ENTER/EXIT labels. getTmpDay still prefers this.student, so sr is used only while that field
	 * is null.
	 */
	public Vector getPrintRoster(Connection con, String district, String school, String year, String fromDate, String thruDate, Vector sections, boolean isPrint, studentRecord sr) {
		this.con = con;
		this.district = district;
		this.school = school;
		this.year = year;
		this.fDate = fromDate;
		this.tDate = thruDate;
		this.sr = sr;

		boolean hasBell = false;

		Vector returnV = new Vector();
		this.markingPeriod = new grMarkingPeriod(con, year, district, school);

		Vector data = new Vector();
		String teacherS = "";
		String periodS = "";
		String courseS = "";
		String sectionS = "";
		String nonScheduledDays = "";
		Object[][] daily = null;
		String weekOf = "";
		int totalSections = sections.size();
		int totalWeeks = getTotalWeeks(this.fDate, this.tDate);
		Object[][] nonInstructionalDays = getNonInstructionalDays(this.fDate, totalWeeks);

		for(int sectionIndex=0; sectionIndex < totalSections; sectionIndex++) {
			Vector section = (Vector)(sections.elementAt(sectionIndex));
			if(this.current >= totalSections) {
				break;
			} else {
				this.current=sectionIndex+1;
			}

			teacherS = section.elementAt(0).toString();
			periodS = this.getClassPeriod(section.elementAt(2).toString());
			courseS = section.elementAt(3).toString();
			sectionS = section.elementAt(4).toString();
			this.grade = section.elementAt(1).toString();

			nonScheduledDays = getNonScheduledDays(sectionS);

			Vector rosterV;
			// Without sr this matches the other variant's roster load.
			if(sr==null) {
				rosterV=getRoster(sectionS);
			} else {
				rosterV = new Vector();
				rosterV.add(sr);

				// A fresh table per section; getStudentDates adds sr's "E" rows to it.
				pamsDataDates = new PamsData();
				pamsDataDates.set_HEADER(new Vector(Arrays.asList(new String[] {"sidno","start","drop","type"})));

				this.getStudentDates(sr);

				// Grading periods containing the from and thru dates bound SCGRDPRD in both halves
				// of the query below.
				int fSem = markingPeriod.getSemester(StringUtil.parseGregorianDate(this.fDate,"MM/dd/yyyy"), this.grade);
				int tSem = markingPeriod.getSemester(StringUtil.parseGregorianDate(this.tDate,"MM/dd/yyyy"), this.grade);

				//Get Sched Change Dates
				try {
					// First half: schedulechange rows whose period overlaps the from-thru range,
					// with a null start replaced by the school start date. Second half: schedprd
					// rows starting on or before the thru date or with no start. Parameters 1 to 6
					// and 7 to 11 bind these halves in order.
					String sql = "select distinct scsidno,scchangestartdate,"+
								"scchangedropdate from schedulechange where "+
								"scdistrict= ? and scschool= ? and scyear= ? and scsec= ? "+
								"and (SELECT (to_date(?,'MM/DD/YYYY'), to_date(?,'MM/DD/YYYY')) "+
								"OVERLAPS (CASE WHEN scchangestartdate is null THEN DATE '" +
								this.getDefaultStartYear() + "' ELSE scchangestartdate END, scchangedropdate)) "+
								"AND to_number(SCGRDPRD,'99') >= " + fSem + " AND to_number(SCGRDPRD,'99') <= " + tSem + " " +
								"union select distinct scsidno,scchangestartdate,"+
								"scchangedropdate from schedprd where "+
								"scdistrict= ? and scschool= ? ";
					sql+="and scyear= ? and scsec= ? and (scchangestartdate <= to_date(?,'MM/DD/YYYY') ";
					sql+="or scchangestartdate is null)";
					sql+="AND to_number(SCGRDPRD,'99') >= " + fSem + " AND to_number(SCGRDPRD,'99') <= " + tSem + " ";

					PreparedStatement pstmt = pcldLink.prepareStatement(sql, false);
					pstmt.setString(1, district);
					pstmt.setString(2, school);
					pstmt.setString(3, year);
					pstmt.setString(4, sectionS);
					pstmt.setString(5, this.fDate);
					pstmt.setString(6, this.tDate);
					pstmt.setString(7, district);
					pstmt.setString(8, school);
					pstmt.setString(9, year);
					pstmt.setString(10, sectionS);
					pstmt.setString(11, this.tDate);

					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {
						String gradeSidno = (rs.getString("SCSIDNO")!=null)?rs.getString("SCSIDNO").trim():"";
						// When getIntStartYear is below 2008 both dates are left blank, which
						// later counts as an open window.
						String startDate = (this.getIntStartYear() < 2008)?"":formatedDate(rs.getString("SCCHANGESTARTDATE"));
						String dropDate = (this.getIntStartYear() < 2008)?"":formatedDate(rs.getString("SCCHANGEDROPDATE"));

						// A change whose start equals its drop adds no window. A blank start adds
						// a row here when the drop is set and again below, while a blank start and
						// drop add a single row below.
						if(startDate.equals(dropDate)==false) {
							Vector dateRow = new Vector();
								dateRow.addElement(gradeSidno);
								dateRow.addElement(startDate!=null?startDate:"");
								dateRow.addElement(dropDate!=null?dropDate:"");
								dateRow.addElement("S");
							this.pamsDataDates.addRow(dateRow);
						}

						if(startDate.equals("")) {
							Vector dateRow = new Vector();
								dateRow.addElement(gradeSidno);
								dateRow.addElement(startDate!=null?startDate:"");
								dateRow.addElement(dropDate!=null?dropDate:"");
								dateRow.addElement("S");
							this.pamsDataDates.addRow(dateRow);
						}
					}
				} catch(Exception e) {e.printStackTrace();}
			}
			int rosterCount = rosterV.size();

			String tmpSidno = "";
			for(int rosterIndex=0; rosterIndex < rosterCount; rosterIndex++) {
				data = new Vector();
				Object entry = rosterV.elementAt(rosterIndex);
				// Entries are stStudentRecord when loaded by getRoster and studentRecord when sr
				// was given; the sidno is read from whichever type is present.
				stStudentRecord stEntry = (entry instanceof stStudentRecord)?(stStudentRecord)entry:null;
				studentRecord student = (stEntry == null)?(studentRecord)entry:null;
				String entrySidno = (stEntry != null)?stEntry.getSidno():student.getStsidno();
				if(tmpSidno.equals(entrySidno) == false) {
					tmpSidno=entrySidno;
					if(stEntry != null) {this.student = stEntry;}
					daily = getAttendanceData(district, entrySidno, fDate, tDate);
					weekOf = getWeekBeginning(this.fDate);
					stuDates = (stEntry != null)?getStuDates(stEntry):getStuDates(student);
					schedDates = (stEntry != null)?getSchedDates(stEntry):getSchedDates(student);

					for(int weekIndex=0; weekIndex <= totalWeeks; weekIndex++) {
						if (weekIndex > 0) {
							weekOf = incrementWeek(weekOf);
						}
						if(this.isAlphaAfterOmega(this.incrementDay(weekOf, 0), this.tDate)) {break;}

						data = new Vector();
						if(isPrint) {data.add(teacherS);}
						if(isPrint) {data.add(courseS + " [" + sectionS + "]");}
						if(isPrint) {data.add(periodS);}
						String tmpDay = "Present";
						data.add((weekIndex > 0)?"":entrySidno);
						// The printed name is the legal name for stStudentRecord entries and
						// "last,first" for studentRecord entries.
						data.add(weekIndex > 0?"":isPrint
							?(stEntry != null?stEntry.getLegalName():student.getStlname()+","+student.getStfname())
							:entry);

						data.add(weekOf);

						// Same day rules as the other variant, except that there is no cutoff at
						// today's date and getTmpDay gets check1 false.
						String day = this.incrementDay(weekOf, 0);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						if (nonScheduledDays.indexOf("M") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, false);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						day = incrementDay(weekOf, 1);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						System.out.println("NonSchedDays: " + nonScheduledDays + "," + day);
						if (nonScheduledDays.indexOf("T") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, false);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						day = this.incrementDay(weekOf, 2);
						day = ((this.isAlphaAfterOmega(this.fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						if (nonScheduledDays.indexOf("W") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, false);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						day = this.incrementDay(weekOf, 3);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						if (nonScheduledDays.indexOf("R") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, false);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						day = this.incrementDay(weekOf, 4);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						if (nonScheduledDays.indexOf("F") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, false);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						day = this.incrementDay(weekOf, 5);
						day = ((this.isAlphaAfterOmega(fDate, day))
							| (this.isAlphaAfterOmega(day, tDate)))
							?"N/A":day;
						if (nonScheduledDays.indexOf("S") < 0) {
							day = "N/A";
						}
						if(day.equals("N/A") == false) {
							tmpDay = getTmpDay(con, day, daily, nonInstructionalDays, periodS, false);
						} else {
							tmpDay=day;
						}
						data.add(tmpDay);

						returnV.add(data);
					}
				}
			}
		}
		return returnV;
	}

	/**
	 * School start date in yyyy-MM-dd for the current grade, put into the SQL in place of a null
	 * scchangestartdate.
	 */
	private String getDefaultStartYear() {
		SchoolCalendar sc = new SchoolCalendar(con,district,school,year,grade);
		return sc.getSchoolStartDate("yyyy-MM-dd");
	}

	/**
	 * Prefixes "20" to the first two characters of year, so a year beginning "09" gives 2009;
	 * non-numeric text gives 2008, and a year shorter than two characters throws.
	 */
	private int getIntStartYear() {
		int iYear = 2008;
		String recDate = "20" + this.year.substring(0,2);
		try {
			iYear = Integer.parseInt(recDate);
		} catch(NumberFormatException e) {}

		return iYear;
	}

	/**
	 * Loads the section's students and, as a side effect, rebuilds pamsDataDates with their
	 * enrollment and schedule windows. Active students come first and dropped ones after them;
	 * students found only through schedule changes are appended last, marked dropped.
	 */
	private Vector getRoster(String section) {
		this.pcldLink = new PCLDataLink(con);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector studentVector = new Vector();
		Vector dropStudentVector = new Vector();

		System.out.println(this.fDate + " - " + this.tDate);
		// Grading periods of the from and thru dates bound SCGRDPRD in every query here.
		int fSem = markingPeriod.getSemester(StringUtil.parseGregorianDate(this.fDate,"MM/dd/yyyy"), this.grade);
		int tSem = markingPeriod.getSemester(StringUtil.parseGregorianDate(this.tDate,"MM/dd/yyyy"), this.grade);

		this.pamsDataDates = new PamsData();
		this.pamsDataDates.set_HEADER(new Vector(Arrays.asList(new String[] {"sidno","start","drop","type"})));

		try {
			// Students with a null or blank STLCODE scheduled into the section by the thru date
			// are matched through the resource row's school, or through REVOCSCHOOL when
			// REISREMOTE is true, and its staff number. They are ordered by name, with the newest
			// entry date first.
			String sql = "SELECT STU0001.* FROM STU0001, SCHEDPRD, RESOURCE WHERE REDISTRICT = ? AND ";
				sql=sql+"STDISTRICT = REDISTRICT AND SCDISTRICT = REDISTRICT AND ";
				sql=sql+"RESCHOOL = ? AND (STSCHOOL = RESCHOOL OR (REISREMOTE = 'true' and REVOCSCHOOL = RESCHOOL)) AND SCSCHOOL = STSCHOOL AND ";
				sql=sql+"REYEAR = ? AND STYEAR = REYEAR AND SCYEAR = REYEAR AND STSIDNO = SCSIDNO AND (STLCODE is null OR STLCODE = '') AND ";
				sql=sql+"RESECTION = ? AND SCSEC = RESECTION AND (scchangestartdate <= to_date(?,'MM/DD/YYYY') ";
				sql=sql+"or scchangestartdate is null) AND to_number(SCGRDPRD,'99') >= " + fSem + " AND to_number(SCGRDPRD,'99') <= " + tSem + " AND RESTAFFNUM = SCSTAFFNUM ";
				sql=sql+"ORDER BY STLNAME,STFNAME,STSUFFIX,STMIDNAME, STEDATE DESC";

			pstmt = pcldLink.prepareStatement(sql, false);
			pstmt.setString(1, district);
			pstmt.setString(2, school);
			pstmt.setString(3, year);
			pstmt.setString(4, section);
			pstmt.setString(5, this.tDate);

			rs = pstmt.executeQuery();
			String tmpSidno = "";

			while (rs.next()) {
				this.student = new stStudentRecord(rs);
				// Consecutive rows with the same sidno are reduced to the first, which has the
				// latest entry date among them.
				if(tmpSidno.equals(this.student.getSidno())) {
					continue;
				} else {
					tmpSidno=this.student.getSidno();
				}
				if(this.student.isDropped()) {
					dropStudentVector.add(this.student);
				} else {
					studentVector.add(this.student);
				}
				// Students who entered after the from date get every one of their enrollment rows
				// from getStudentDates; others get one "E" window from this record's entry and
				// leave dates.
				if(this.isAlphaAfterOmega(this.student.getEntryDate(), this.fDate)) {
					this.getStudentDates(this.student);
				} else {
					Vector dateRow = new Vector();
						dateRow.addElement(this.student.getSidno());
						dateRow.addElement(this.student.getEntryDate());
						dateRow.addElement(this.student.getLeaveDate());
						dateRow.addElement("E");
					this.pamsDataDates.addRow(dateRow);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Dropped students are placed after all active ones.
		int len = dropStudentVector.size();
		for(int i=0; i<len; i++) {
			studentVector.addElement(dropStudentVector.elementAt(i));
		}

		//Get Sched Change Dates
		try {
			// Count of students known before the schedule-change scan; only these are searched
			// when deciding whether a sidno must be looked up.
			int studentCount = studentVector.size();

			// Before 2008 only sidnos are read, so each schedule window is blank, which getTmpDay
			// treats as open at both ends.
			if(this.getIntStartYear() < 2008) {
				String sql3 = "select distinct scsidno from schedulechange where scdistrict= ? " +
							"and scschool= ? and scyear= ? and scsec=? " +
							"union select distinct scsidno from schedprd where " +
							"scdistrict= ? and scschool= ? and scyear= ? " +
							" and scsec= ?";

				pstmt = pcldLink.prepareStatement(sql3, false);
				pstmt.setString(1, district);
				pstmt.setString(2, school);
				pstmt.setString(3, year);
				pstmt.setString(4, section);
				pstmt.setString(5, district);
				pstmt.setString(6, school);
				pstmt.setString(7, year);
				pstmt.setString(8, section);
			} else {
				// From 2008 on, the query has the same two halves as the single-student one but
				// matches the section through resource rows, including remote sections.
				String sql = "select distinct scsidno,scchangestartdate,scchangedropdate "+
							"from schedulechange,resource "+
							"where redistrict= ? and scdistrict = redistrict and reschool = ? ";
				sql+= "and (reschool = scschool or (reisremote = true and reschool = revocschool)) ";
				sql+= "and reyear= ? and reyear = scyear ";
				sql+= "and resection = ? and scsec = resection ";
				sql+= "and (SELECT (to_date(?,'MM/DD/YYYY'), to_date(?,'MM/DD/YYYY')) ";
				sql+= "OVERLAPS (CASE WHEN scchangestartdate is null THEN DATE '" + this.getDefaultStartYear() + "' ELSE scchangestartdate END, scchangedropdate)) ";
				sql+= "AND to_number(SCGRDPRD,'99') >= " + fSem + " AND to_number(SCGRDPRD,'99') <= " + tSem + " ";
				sql+= "union select distinct scsidno,scchangestartdate,";
				sql+= "scchangedropdate from schedprd,resource where ";
				sql+= "redistrict= ? and scdistrict = redistrict and reschool = ? and ";
				sql+= "(reschool = scschool or (reisremote = true and reschool = revocschool)) ";
				sql+= "and reyear= ? and reyear = scyear ";
				sql+= "and resection = ? and scsec = resection ";
				sql+= "and (scchangestartdate <= to_date(?,'MM/DD/YYYY') ";
				sql+= "or scchangestartdate is null)";
				sql+= "AND to_number(SCGRDPRD,'99') >= " + fSem + " AND to_number(SCGRDPRD,'99') <= " + tSem + " ";
				pstmt = pcldLink.prepareStatement(sql, false);
				pstmt.setString(1, district);
				pstmt.setString(2, school);
				pstmt.setString(3, year);
				pstmt.setString(4, section);
				pstmt.setString(5, this.fDate);
				pstmt.setString(6, this.tDate);
				pstmt.setString(7, district);
				pstmt.setString(8, school);
				pstmt.setString(9, year);
				pstmt.setString(10, section);
				pstmt.setString(11, this.tDate);
			}
			rs = pstmt.executeQuery();

			while (rs.next()) {
				String gradeSidno = (rs.getString("SCSIDNO")!=null)?rs.getString("SCSIDNO").trim():"";
				String startDate = (this.getIntStartYear() < 2008)?"":formatedDate(rs.getString("SCCHANGESTARTDATE"));
				String dropDate = (this.getIntStartYear() < 2008)?"":formatedDate(rs.getString("SCCHANGEDROPDATE"));

				// Each change with different start and drop adds an "S" window. If its sidno is
				// not on the roster yet, the student is fetched with a leave date unset or after
				// the from date, marked dropped and appended with its "E" windows.
				if(startDate.equals(dropDate)==false) {
					Vector dateRow = new Vector();
						dateRow.addElement(gradeSidno);
						dateRow.addElement(startDate!=null?startDate:"");
						dateRow.addElement(dropDate!=null?dropDate:"");
						dateRow.addElement("S");
					this.pamsDataDates.addRow(dateRow);

					boolean isDropped=true;
					for(int studentIndex = 0; studentIndex<studentCount; studentIndex++) {
						this.student = (stStudentRecord)(studentVector.elementAt(studentIndex));

						if(gradeSidno.equals(this.student.getSidno())) {
							isDropped=false;
							break;
						}
					}
					if(isDropped) {
						try {
							// At most one STU0001 row is taken, the first by leave date.
							String sqlStmt = "SELECT * FROM STU0001, RESOURCE WHERE STDISTRICT = ? AND ";
								sqlStmt = sqlStmt+"REDISTRICT = STDISTRICT AND RESCHOOL = ? AND (STSCHOOL = RESCHOOL OR REVOCSCHOOL = STSCHOOL) AND ";
								sqlStmt = sqlStmt+"STYEAR = ? AND REYEAR = STYEAR AND RESECTION = ? AND STSIDNO = ? AND ";
								sqlStmt = sqlStmt+"(stldate is null or stldate > to_date(?,'MM/DD/YYYY') ) ORDER BY STLDATE LIMIT 1";

							pstmt = pcldLink.prepareStatement(sqlStmt, false);
							pstmt.setString(1, district);
							pstmt.setString(2, school);
							pstmt.setString(3, year);
							pstmt.setString(4, section);
							pstmt.setString(5, gradeSidno);
							pstmt.setString(6, this.fDate);

							System.out.println(pstmt.toString());
							ResultSet rs2 = pstmt.executeQuery();

							while (rs2.next()) {
								this.student = new stStudentRecord(rs2);
								this.student.isDropped = true;
								studentVector.add(this.student);
								if(this.isAlphaAfterOmega(this.student.getEntryDate(), this.fDate)) {
									this.getStudentDates(this.student);
								} else {
									dateRow = new Vector();
										dateRow.addElement(this.student.getSidno());
										dateRow.addElement(this.student.getEntryDate());
										dateRow.addElement(this.student.getLeaveDate());
										dateRow.addElement("E");
									this.pamsDataDates.addRow(dateRow);
								}
							}
						} catch(Exception ex) {ex.printStackTrace();}
					}
				}

				// A blank start date, as in every row before 2008, adds an open-start window and
				// runs the same roster check.
				if(startDate.equals("")) {
					Vector dateRow = new Vector();
						dateRow.addElement(gradeSidno);
						dateRow.addElement(startDate!=null?startDate:"");
						dateRow.addElement(dropDate!=null?dropDate:"");
						dateRow.addElement("S");
					this.pamsDataDates.addRow(dateRow);

					boolean isDropped=true;
					for(int studentIndex = 0; studentIndex<studentCount; studentIndex++) {
						this.student = (stStudentRecord)(studentVector.elementAt(studentIndex));

						if(gradeSidno.equals(this.student.getSidno())) {
							isDropped=false;
							break;
						}
					}
					if(isDropped) {
						try {
							String sqlStmt = "SELECT * FROM STU0001, RESOURCE WHERE STDISTRICT = ? AND ";
								sqlStmt = sqlStmt+"REDISTRICT = STDISTRICT AND RESCHOOL = ? AND (STSCHOOL = RESCHOOL OR REVOCSCHOOL = STSCHOOL) AND ";
								sqlStmt = sqlStmt+"STYEAR = ? AND REYEAR = STYEAR AND RESECTION = ? AND STSIDNO = ? AND ";
								sqlStmt = sqlStmt+"(stldate is null or stldate > to_date(?,'MM/DD/YYYY') ) ORDER BY STLDATE LIMIT 1";

							pstmt = pcldLink.prepareStatement(sqlStmt, false);
							pstmt.setString(1, district);
							pstmt.setString(2, school);
							pstmt.setString(3, year);
							pstmt.setString(4, section);
							pstmt.setString(5, gradeSidno);
							pstmt.setString(6, this.fDate);

							System.out.println(pstmt.toString());
							ResultSet rs2 = pstmt.executeQuery();

							while (rs2.next()) {
								this.student = new stStudentRecord(rs2);
								this.student.isDropped = true;
								studentVector.add(this.student);
								if(this.isAlphaAfterOmega(this.student.getEntryDate(), this.fDate)) {
									this.getStudentDates(this.student);
								} else {
									dateRow = new Vector();
										dateRow.addElement(this.student.getSidno());
										dateRow.addElement(this.student.getEntryDate());
										dateRow.addElement(this.student.getLeaveDate());
										dateRow.addElement("E");
									this.pamsDataDates.addRow(dateRow);
								}
							}
						} catch(Exception ex) {ex.printStackTrace();}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return studentVector;
	}

	/**
	 * Maps 01 to 08 to "1st Period" through "8th Period"; any other value is returned trimmed, and
	 * null becomes "".
	 */
	private String getClassPeriod(String value) {
		String pdName = "";
		value=value!=null?value.trim():"";
		pdName=value;
		pdName=value.equals("01")?"1st Period":pdName;
		pdName=value.equals("02")?"2nd Period":pdName;
		pdName=value.equals("03")?"3rd Period":pdName;
		pdName=value.equals("04")?"4th Period":pdName;
		pdName=value.equals("05")?"5th Period":pdName;
		pdName=value.equals("06")?"6th Period":pdName;
		pdName=value.equals("07")?"7th Period":pdName;
		pdName=value.equals("08")?"8th Period":pdName;

		return pdName;
	}

	/**
	 * Differences are truncated to whole weeks, so 6 days gives 0+1 = 1. A parse failure prints a
	 * message and returns 0.
	 */
	private int getTotalWeeks(String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		final long MS_IN_DAY = 1000L * 60L * 60L * 24L;
		int weeks=0;

		try {
			long m1 = sdf.parse(date1).getTime();
			long m2 = sdf.parse(date2).getTime();
			weeks = (int)(((m2 - m1) / MS_IN_DAY) / 7) + 1;
		} catch (Exception e) {System.out.println("Exception in AttendanceRollBook.getTotalWeeks(): " + e.getMessage());}

		return weeks;
	}

	/**
	 * Returns [MM/dd/yyyy, flag] rows for six days per week over totalWeeks+1 weeks, for example
	 * 18 rows when totalWeeks is 2; a failed lookup stores "0".
	 */
	private Object[][] getNonInstructionalDays(String fDate, int totalWeeks) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Vector rows = new Vector();
		Vector data;
		String weekOf = this.getWeekBeginning(fDate);
		String day = "";
		int valid;

		for(int weekIndex=0; weekIndex <= totalWeeks; weekIndex++) {
			if(weekIndex > 0) {weekOf = incrementWeek(weekOf);}
			for(int dayIndex=0; dayIndex < 6; dayIndex++) {
				data = new Vector();
				day = this.incrementDay(weekOf, dayIndex);
				valid = 0;
				try {
					// getInstructionalDay builds a new SchoolCalendar on every call, so this
					// creates one per listed day.
					valid = this.getInstructionalDay(day);
				} catch(Exception pe) {System.out.println("Exception in AttendanceRollBook.getNonInstructionalDays():" + pe.getMessage());}
				data.add(day);
				data.add(String.valueOf(valid));
				rows.add(data);
			}
		}

		Object[][] ob = this.fixVector(rows,rows.size(),2);

		return ob;
	}

	/**
	 * Turns a yyyy-MM-dd value, ignoring anything after position 10, into MM/dd/yyyy: "2024-09-04
	 * 00:00:00" gives "09/04/2024". Null, or text shorter than 10 characters, gives "".
	 */
	private String formatedDate(String value) {
		String dateString = "";
		String MM = "";
		String DD = "";
		String YYYY = "";
		if(value != null) {
			try {
				value.trim();
				MM = value.substring(5,7);
				if(MM.length()<2) {MM="0" + MM;}
				DD = value.substring(8,10);
				if(DD.length()<2) {DD="0" + DD;}
				YYYY = value.substring(0,4);
				dateString = MM + "/" + DD + "/" + YYYY;
			} catch (Exception e) {System.out.println("AttendanceRollBook.formatedDate: " + e.getMessage());}
		}
		return dateString;
	}

	/**
	 * Returns the database CURRENT_DATE as MM/dd/yyyy and caches it; if no row comes back or the
	 * query fails, the local clock is used instead. Either way, later calls reuse the cached
	 * value.
	 */
	public String getCurrentDate(Connection con) {
		if(this.currdate != null) {return this.currdate;}

		this.pcldLink = new PCLDataLink(con);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Date date = null;

		try {
			pstmt = pcldLink.prepareStatement("SELECT CURRENT_DATE", false);
			rs = pstmt.executeQuery();
			if(rs.last()) {
				date = rs.getDate("date");
				this.dateform.applyPattern(this.dateformat);
				this.currdate = this.dateform.format(date);
			} else {
				this.realDate.add(Calendar.SECOND, 3);
				this.dateform.applyPattern(this.dateformat);
				this.currdate = this.dateform.format(this.realDate.getTime());
			}
		} catch (Exception e) {
			this.realDate.add(Calendar.SECOND, 3);
			this.dateform.applyPattern(this.dateformat);
			this.currdate = this.dateform.format(this.realDate.getTime());
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception e) {}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (Exception e) {}
			}
		}

		return this.currdate;
	}

	/**
	 * Monday on or before the current date: 09/04/2024, a Wednesday, gives 09/02/2024. Month and
	 * day are read from positions 0 to 2 and 3 to 5 and the year from 6 onward; missing parts make
	 * getLastMonday start from today.
	 */
	public String getDefaultFromDate(Connection con) {
		String sdateS = this.getCurrentDate(con);
		sdateS = sdateS != null ? sdateS.trim() : "";

		String syrS = "";
		String smonthS = "";
		String sdayS = "";
		int syrI = 0;
		int smonthI = 0;
		int sdayI = 0;

		if (!sdateS.equals("")) {
			try {
				syrS = sdateS.substring(6, sdateS.length());
				smonthS = sdateS.substring(0, 2);
				sdayS = sdateS.substring(3, 5);
				syrS = syrS.trim();
				smonthS = smonthS.trim();
				sdayS = sdayS.trim();

				if (!syrS.equals("")) {
					syrI = Functions.atoi(syrS);
				}
				if (!smonthS.equals("")) {
					smonthI = Functions.atoi(smonthS);
				}
				if (!sdayS.equals("")) {
					sdayI = Functions.atoi(sdayS);
				}

			} catch (Exception parsesdateex) {
				System.out.println("AttendanceRollBook.getDefaultFromDate exception:  " + parsesdateex);
			}
		}

		// The month is passed zero-based to the calendar.
		Calendar date = this.getLastMonday(syrI, smonthI - 1, sdayI);

		dateform.applyPattern(this.dateformat);
		sdateS = dateform.format(date.getTime());

		return sdateS;
	}

	/**
	 * Friday on or after the current date: 09/04/2024 gives 09/06/2024, and a Friday gives itself.
	 */
	public String getDefaultThruDate(Connection con) {
		String sdateS = this.getCurrentDate(con);
		sdateS = sdateS != null ? sdateS.trim() : "";

		String syrS = "";
		String smonthS = "";
		String sdayS = "";
		int syrI = 0;
		int smonthI = 0;
		int sdayI = 0;

		if (!sdateS.equals("")) {
			try {
				syrS = sdateS.substring(6, sdateS.length());
				smonthS = sdateS.substring(0, 2);
				sdayS = sdateS.substring(3, 5);
				syrS = syrS.trim();
				smonthS = smonthS.trim();
				sdayS = sdayS.trim();

				if (!syrS.equals("")) {
					syrI = Functions.atoi(syrS);
				}
				if (!smonthS.equals("")) {
					smonthI = Functions.atoi(smonthS);
				}
				if (!sdayS.equals("")) {
					sdayI = Functions.atoi(sdayS);
				}

			} catch (Exception parsesdateex) {
				System.out.println("AttendanceRollBook.getDefaultThruDate exception:  " + parsesdateex);
			}
		}

		Calendar date = this.getNextFriday(syrI, smonthI - 1, sdayI);

		dateform.applyPattern(this.dateformat);
		sdateS = dateform.format(date.getTime());

		return sdateS;
	}

	/**
	 * Adds times days to an MM/dd/yyyy string, allowing one roll into the next month, and formats
	 * the result as MM/dd/yyyy; empty input returns "". times must stay within one month's length,
	 * and the callers pass 0 to 5.
	 */
	private String incrementDay(String oDate, int times) {
        oDate = oDate != null?oDate.trim():"";
        String typeDay = "";
        String yrS = "";
        String moS = "";
        String dayS = "";
        int yrI = 0;
        int moI = 0;
        int dayI = 0;

        if(!oDate.equals("")) {
	        try {
	            yrS = oDate.substring(6,oDate.length());
	            moS = oDate.substring(0,2);
	            dayS = oDate.substring(3,5);
	            yrS = yrS.trim();
	            moS = moS.trim();
	            dayS = dayS.trim();
	            if(!yrS.equals("")) {yrI = AttendanceRollBook.atoi(yrS);}
	            if(!moS.equals("")) {moI = AttendanceRollBook.atoi(moS);}
	            if(!dayS.equals("")) {dayI = AttendanceRollBook.atoi(dayS);}
	        } catch (Exception parsesdateex) {System.out.println("AttendanceRollBook.incrementDay(): " + parsesdateex.getMessage());}

		    // Month is zero-based from Calendar and becomes 1 to 12 after the increment below.
		    Calendar date = new GregorianCalendar(yrI, moI - 1, dayI);
	        int FirstDay = date.get(Calendar.DAY_OF_MONTH);
	        int Month    = date.get(Calendar.MONTH);
	        int Year     = date.get(Calendar.YEAR);

            if (++Month > 12) {
				Month = 1;
				Year++;
			}

			int lastDay = getLastDayOfMonth(Month, Year);

            // 09/30/2024 plus 2 is 32 > 30, so it becomes day 2 of month 10, "10/02/2024";
            // 12/30/2024 plus 3 gives 01/02/2025 through the year roll.
            if(FirstDay+times <= lastDay) {
	            FirstDay += times;
			} else {
				FirstDay = FirstDay+times - lastDay;
	            if (++Month > 12) {
					Month = 1;
					Year++;
				}

				lastDay = getLastDayOfMonth(Month, Year);
	        }

			String month = Month < 10 ? "0" + Month : "" + Month;
			String day = FirstDay < 10 ? "0" + FirstDay : "" + FirstDay;
			typeDay = month + "/" + day + "/" + Year;
		}

        return typeDay;
    }

	/**
	 * Returns 0 for null or non-numeric text.
	 */
	public static int atoi(String s) {
		try {
			Integer i = new Integer(s);
			return i.intValue();
		} catch (Exception e) {return 0;}
	}

	/**
	 * Copies the first colSize elements of each of the first rowSize row Vectors into a 2-D array;
	 * every row must hold at least colSize elements.
	 */
	public static Object[][] fixVector(Vector v,int rowSize,int colSize) {
		Object obj[][]= new Object[rowSize][colSize];
		for(int ii=0;ii<rowSize;ii++)
			for(int jj=0;jj<colSize;jj++) {
				obj[ii][jj]=((Vector)v.elementAt(ii)).elementAt(jj);
			}
		return obj;
	}

	/**
	 * Same parsing and month roll as incrementDay with a fixed step of 7: 09/30/2024 gives 37-30 =
	 * 7 in October, "10/07/2024".
	 */
	private String incrementWeek(String oDate) {
        oDate = oDate != null?oDate.trim():"";
        String typeDay = "";
        String yrS = "";
        String moS = "";
        String dayS = "";
        int yrI = 0;
        int moI = 0;
        int dayI = 0;

        if(!oDate.equals("")) {
	        try {
	            yrS = oDate.substring(6,oDate.length());
	            moS = oDate.substring(0,2);
	            dayS = oDate.substring(3,5);
	            yrS = yrS.trim();
				moS = moS.trim();
				dayS = dayS.trim();
				if(!yrS.equals("")) {yrI = AttendanceRollBook.atoi(yrS);}
				if(!moS.equals("")) {moI = AttendanceRollBook.atoi(moS);}
				if(!dayS.equals("")) {dayI = AttendanceRollBook.atoi(dayS);}
	        } catch (Exception parsesdateex) {System.out.println("AttendanceRollBook.incrementWeek(): " + parsesdateex.getMessage());}

		    Calendar date = new GregorianCalendar(yrI, moI - 1, dayI);
	        int FirstDay = date.get(Calendar.DAY_OF_MONTH);
	        int Month    = date.get(Calendar.MONTH);
	        int Year     = date.get(Calendar.YEAR);

            if (++Month > 12) {
				Month = 1;
				Year++;
			}

			int lastDay = getLastDayOfMonth(Month, Year);

            if(FirstDay+7 <= lastDay) {
	            FirstDay += 7;
			} else {
				FirstDay = FirstDay+7 - lastDay;
	            if (++Month > 12) {
					Month = 1;
					Year++;
				}

				lastDay = getLastDayOfMonth(Month, Year);
	        }

			String month = Month < 10 ? "0" + Month : "" + Month;
			String day = FirstDay < 10 ? "0" + FirstDay : "" + FirstDay;

			typeDay = month + "/" + day + "/" + Year;
		}

        return typeDay;
    }

	/**
	 * Returns the Monday on or before the given MM/dd/yyyy date in the same format; empty or
	 * unparsable input falls back to the Monday of the current week.
	 */
	private String getWeekBeginning(String sdateS) {
		sdateS = sdateS != null ? sdateS : "";
		sdateS = sdateS.trim();

		String syrS = "";
		String smonthS = "";
		String sdayS = "";
		int syrI = 0;
		int smonthI = 0;
		int sdayI = 0;

		if (!sdateS.equals("")) {
			try {
				syrS = sdateS.substring(6, sdateS.length());
				smonthS = sdateS.substring(0, 2);
				sdayS = sdateS.substring(3, 5);
				syrS = syrS.trim();
				smonthS = smonthS.trim();
				sdayS = sdayS.trim();

				if (!syrS.equals("")) {
					syrI = AttendanceRollBook.atoi(syrS);
				}
				if (!smonthS.equals("")) {
					smonthI = AttendanceRollBook.atoi(smonthS);
				}
				if (!sdayS.equals("")) {
					sdayI = AttendanceRollBook.atoi(sdayS);
				}

			} catch (Exception parsesdateex) {
				System.out.println("AttendanceRollBook.getWeekBeginning(): " + parsesdateex.getMessage());
			}
		}

		Calendar date = this.getLastMonday(syrI, smonthI - 1, sdayI);
		int FirstDay = date.get(Calendar.DAY_OF_MONTH);
		int Month = date.get(Calendar.MONTH);
		int Year = date.get(Calendar.YEAR);

		if (++Month > 12) {
			Month = 1;
			Year++;
		}

		int lastDay = getLastDayOfMonth(Month, Year);
		String eachDay = "";

		int FDay = FirstDay;

		String month = Month < 10 ? "0" + Month : "" + Month;
		String day = FirstDay < 10 ? "0" + FirstDay : "" + FirstDay;
		String typeDay = month + "/" + day + "/" + Year;
		return typeDay;
	}

	/**
	 * Steps back one day at a time, at most six steps, until Monday. smonthI is zero-based; a
	 * non-positive year or day, or a negative month, uses today instead.
	 */
	private Calendar getLastMonday(int syrI, int smonthI, int sdayI) {
		Calendar today = new GregorianCalendar();

		try {
			if (syrI > 0 && smonthI >= 0 && sdayI > 0) {
				today = new GregorianCalendar(syrI, smonthI, sdayI);
			}

			int day = today.get(Calendar.DAY_OF_WEEK);
			while (day != Calendar.MONDAY) {
				today.add(Calendar.DAY_OF_MONTH, -1);
				day = today.get(Calendar.DAY_OF_WEEK);
			}
		} catch(Exception ex) {
			System.out.println("AttendanceRollBook.getLastMonday(), exception:  " + ex.getMessage());
			today = new GregorianCalendar();

			int day = today.get(Calendar.DAY_OF_WEEK);
			while (day != Calendar.MONDAY) {
				today.add(Calendar.DAY_OF_MONTH, -1);
				day = today.get(Calendar.DAY_OF_WEEK);
			}
		}

		return today;
	}

	/**
	 * Same as getLastMonday but steps forward to Friday.
	 */
	private Calendar getNextFriday(int syrI, int smonthI, int sdayI) {
		Calendar today = new GregorianCalendar();

		try {
			if (syrI > 0 && smonthI >= 0 && sdayI > 0) {
				today = new GregorianCalendar(syrI, smonthI, sdayI);
			}

			int day = today.get(Calendar.DAY_OF_WEEK);
			while (day != Calendar.FRIDAY) {
				today.add(Calendar.DAY_OF_MONTH, 1);
				day = today.get(Calendar.DAY_OF_WEEK);
			}
		} catch(Exception ex) {
			System.out.println("AttendanceRollBook.getNextFriday(), exception:  " + ex.getMessage());
			today = new GregorianCalendar();

			int day = today.get(Calendar.DAY_OF_WEEK);
			while (day != Calendar.FRIDAY) {
				today.add(Calendar.DAY_OF_MONTH, 1);
				day = today.get(Calendar.DAY_OF_WEEK);
			}
		}

		return today;
	}

	/**
	 * myMonth is 1 to 12, and any other value yields 28; February has 29 days when the year is
	 * divisible by 4.
	 */
	private int getLastDayOfMonth(int myMonth, int myYear) {
		int returnlastDay=28;
		switch (myMonth) {
			case 1 :
				returnlastDay=31;
				break;
			case 2 :
				returnlastDay=28;
				break;
			case 3 :
				returnlastDay=31;
				break;
			case 4 :
				returnlastDay=30;
				break;
			case 5 :
				returnlastDay=31;
				break;
			case 6 :
				returnlastDay=30;
				break;
			case 7 :
				returnlastDay=31;
				break;
			case 8 :
				returnlastDay=31;
				break;
			case 9 :
				returnlastDay=30;
				break;
			case 10 :
				returnlastDay=31;
				break;
			case 11 :
				returnlastDay=30;
				break;
			case 12 :
				returnlastDay=31;
				break;
		}

		if (myYear % 4 == 0 && myMonth == 2) {
			returnlastDay = 29;
		}

		return returnlastDay;
	}

	/**
	 * Calendar flag for the current grade; getNonInstructionalDays stores it, and getTmpDay shows
	 * N/A for any flag other than 0.
	 */
	private int getInstructionalDay(String day) {
		SchoolCalendar sc = new SchoolCalendar(con, district, school, year, grade);
		return sc.getInstructionalDay(day);
	}

	/**
	 * Concatenates M, T, W, R, F and S for each day flag equal to Y across all resource rows of
	 * the section, so flags Y for Monday, Wednesday and Friday give "MWF". No flagged day, or an
	 * SQL error, gives "MTWRF".
	 */
	private String getNonScheduledDays(String section) {
		String value = "";
		this.pcldLink = new PCLDataLink(con);
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String pstmtString = "SELECT REMON, REDOWMONSTARTDATE, REDOWMONENDDATE, REMONSTARTHOUR, REMONSTARTMIN, ";
				pstmtString+="REMONENDHOUR, REMONENDMIN, RETUE, REDOWTUESTARTDATE, REDOWTUEENDDATE, RETUESTARTHOUR, ";
				pstmtString+="RETUESTARTMIN, RETUESENDHOUR, RETUESENDMIN, REWED, REDOWWEDSTARTDATE, REDOWWEDENDDATE, ";
				pstmtString+="REWEDSTARTHOUR, REWEDSTARTMIN, REWEDENDHOUR, REWEDENDMIN, RETHU, REDOWTHUSTARTDATE, ";
				pstmtString+="REDOWTHUENDDATE, RETHUSTARTHOUR, RETHUSTARTMIN, RETHUENDHOUR, RETHUENDMIN, REFRI, ";
				pstmtString+="REDOWFRISTARTDATE, REDOWFRIENDDATE, REFRISTARTHOUR, REFRISTARTMIN, REFRIENDHOUR, ";
				pstmtString+="REFRIENDMIN, RESAT, REDOWSATSTARTDATE, REDOWSATENDDATE, RESATSTARTHOUR, RESATSTARTMIN, ";
				pstmtString+="RESATENDHOUR, RESATENDMIN FROM RESOURCE WHERE REDISTRICT = ? AND RESCHOOL = ? AND ";
				pstmtString+="REYEAR = ? AND RESECTION = ?";
			pstmt = pcldLink.prepareStatement(pstmtString, false);
			pstmt.setString(1, this.district);
			pstmt.setString(2, this.school);
			pstmt.setString(3, this.year);
			pstmt.setString(4, section);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				value=(rs.getString("REMON")!=null)?(rs.getString("REMON").equals("Y")?value+"M":value):value;
				value=(rs.getString("RETUE")!=null)?(rs.getString("RETUE").equals("Y")?value+"T":value):value;
				value=(rs.getString("REWED")!=null)?(rs.getString("REWED").equals("Y")?value+"W":value):value;
				value=(rs.getString("RETHU")!=null)?(rs.getString("RETHU").equals("Y")?value+"R":value):value;
				value=(rs.getString("REFRI")!=null)?(rs.getString("REFRI").equals("Y")?value+"F":value):value;
				value=(rs.getString("RESAT")!=null)?(rs.getString("RESAT").equals("Y")?value+"S":value):value;
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
		} catch(SQLException e) {
			value = "MTWRF";
		} catch(Exception ex) {ex.printStackTrace();} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (SQLException e) {}
			}
		}

		value=value.trim().equals("")?"MTWRF":value.trim();

		return value;
	}

	/**
	 * Returns [date, coded string] rows for the student's attendance records between ADF and ADT,
	 * ordered by date and checkout time, leaving out rows where atcocd, atcicd or atdrexcd is 14.
	 */
	private Object[][] getAttendanceData(String district, String sidno, String ADF, String ADT) {
        Vector rows = new Vector();

		// Null fields are replaced by underscores of the field's width, so the coded string keeps
		// the fixed positions getTmpDay reads.
		final String SPACE = "_";
		final String DOUBLESPACE = "__";

		this.pcldLink = new PCLDataLink(con);
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String sqlString="SELECT atrecdate, atcohr, atcomin, atcoe, atcihr, atcimin, atcie, atdrexcuse, ";
				sqlString+="atcocd, atcicd, atdrexcd, atdrposted FROM ATTENDANCE WHERE atdistrict = ? AND atsidno = ? ";
				sqlString+="AND atrecdate >= to_date(?,'MM/DD/YYYY') AND atrecdate <= to_date(?,'MM/DD/YYYY') AND ";
				sqlString+="(atcocd <> '14' OR atcocd is null) AND (atcicd <> '14' OR atcicd is null) AND ";
				sqlString+="(atdrexcd <> '14' OR atdrexcd is null) ORDER BY atrecdate, atcohr, atcomin";
			pstmt = pcldLink.prepareStatement(sqlString, false);
			pstmt.setString(1, district);
			pstmt.setString(2, sidno);
			pstmt.setString(3, ADF);
			pstmt.setString(4, ADT);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				Vector data = new Vector();
				String aDate = rs.getString("atrecdate");
				if(aDate != null) {
					aDate = formatedDate(aDate.trim());
				} else {
					// This marker never equals an MM/dd/yyyy day, so getTmpDay ignores such
					// records.
					aDate = "*NO DATE!*";
				}
				data.add(aDate);

				String coE = rs.getString("atcoe");
				if(coE != null) {
					coE = coE.trim();
				} else {
					coE = SPACE;
				}

				String coCD = rs.getString("atcocd");
				if(coCD != null) {
					coCD = coCD.trim();
				} else {
					coCD = DOUBLESPACE;
				}

				String coH = rs.getString("atcohr");
				if(coH != null) {
					coH = coH.trim();
				} else {
					coH = DOUBLESPACE;
				}

				String coM = rs.getString("atcomin");
				if(coM != null) {
					coM = coM.trim();
				} else {
					coM = DOUBLESPACE;
				}

				String ciE = rs.getString("atcie");
				if(ciE != null) {
					ciE = ciE.trim();
				} else {
					ciE = SPACE;
				}

				String ciCD = rs.getString("atcicd");
				if(ciCD != null) {
					ciCD = ciCD.trim();
				} else {
					ciCD = DOUBLESPACE;
				}

				String ciH = rs.getString("atcihr");
				if(ciH != null) {
					ciH = ciH.trim();
				} else {
					ciH = DOUBLESPACE;
				}

				String ciM = rs.getString("atcimin");
				if(ciM != null) {
					ciM = ciM.trim();
				} else {
					ciM = DOUBLESPACE;
				}

				String dE = rs.getString("atdrexcuse");
				if(dE != null) {
					dE = dE.trim();
				} else {
					dE = SPACE;
				}

				String dCD = rs.getString("atdrexcd");
				if(dCD != null) {
					dCD = dCD.trim();
				} else {
					dCD = DOUBLESPACE;
				}

				String dDate = rs.getString("atdrposted");
				if(dDate != null) {
					// Drops the first five characters, year and dash, of the posted date, so
					// "2024-09-04" becomes "09/04" after the dash replacement; a null posted date
					// becomes "__/__".
					dDate = dDate.substring(5, dDate.length()).trim();
				} else {
					dDate = DOUBLESPACE + "/" + DOUBLESPACE;
				}
				dDate = dDate.replace('-', '/');

				// Layout: checkout excuse and code, dash, checkout HHMM, space, check-in excuse
				// and code, dash, check-in HHMM, space, excuse and code, dash, posted date. A
				// record with only checkout data gives, for example, "X01-0930 ___-____ ...",
				// where the underscores tell getTmpDay there is no check-in.
				data.add(coE + coCD + "-" + coH + coM + " " + ciE + ciCD + "-" + ciH + ciM + " " + dE + dCD + "-" + dDate);

				rows.add(data);
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (SQLException e) {}
			}
		}

		// With no records or a failed query this is an empty array.
		Object[][] ob = this.fixVector(rows,rows.size(),2);

        return ob;
    }

	/**
	 * Appends one "E" row per STU0001 record of the student in this school and year, with dates as
	 * MM/dd/yyyy or "" when unset; pamsDataDates must already exist.
	 */
	private void getStudentDates(stStudentRecord student) {
		Vector dateRow;

		this.pcldLink = new PCLDataLink(con);
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String sqlStmt = "SELECT STEDATE, STLDATE FROM STU0001 WHERE STDISTRICT = ? AND ";
				sqlStmt = sqlStmt+"STSCHOOL = ? AND STYEAR = ? AND STSIDNO = ?";

			pstmt = pcldLink.prepareStatement(sqlStmt, false);
			pstmt.setString(1, this.district);
			pstmt.setString(2, this.school);
			pstmt.setString(3, this.year);
			pstmt.setString(4, student.getSidno());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				dateRow = new Vector();
					dateRow.addElement(student.getSidno());
					dateRow.addElement(rs.getString("STEDATE")!=null?formatedDate(rs.getString("STEDATE")):"");
					dateRow.addElement(rs.getString("STLDATE")!=null?formatedDate(rs.getString("STLDATE")):"");
					dateRow.addElement("E");
				this.pamsDataDates.addRow(dateRow);
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (SQLException e) {}
			}
		}
	}

	/**
	 * Same as the stStudentRecord overload, keyed by the studentRecord's sidno.
	 */
	private void getStudentDates(studentRecord student) {
		Vector dateRow;

		this.pcldLink = new PCLDataLink(con);
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String sqlStmt = "SELECT STEDATE, STLDATE FROM STU0001 WHERE STDISTRICT = ? AND ";
				sqlStmt = sqlStmt+"STSCHOOL = ? AND STYEAR = ? AND STSIDNO = ?";

			pstmt = pcldLink.prepareStatement(sqlStmt, false);
			pstmt.setString(1, this.district);
			pstmt.setString(2, this.school);
			pstmt.setString(3, this.year);
			pstmt.setString(4, student.getStsidno());

			rs = pstmt.executeQuery();

			while (rs.next()) {
				dateRow = new Vector();
					dateRow.addElement(student.getStsidno());
					dateRow.addElement(rs.getString("STEDATE")!=null?formatedDate(rs.getString("STEDATE")):"");
					dateRow.addElement(rs.getString("STLDATE")!=null?formatedDate(rs.getString("STLDATE")):"");
					dateRow.addElement("E");
				this.pamsDataDates.addRow(dateRow);
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (SQLException e) {}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
					pstmt = null;
				} catch (SQLException e) {}
			}
		}
	}

	/**
	 * Scans pamsDataDates from its first row and returns [start, drop] for the student's "E" rows;
	 * an empty or unreadable table gives an empty Vector.
	 */
	private Vector getStuDates(stStudentRecord student) {
		Vector dates = new Vector();

		try {
			if(this.pamsDataDates.beforeFirst()) {
				while (this.pamsDataDates.next()) {
					String sidno = this.pamsDataDates.getString("sidno");
					if(sidno.equals(student.getSidno())
						& this.pamsDataDates.getString("type").equals("E")) {
						String start = this.pamsDataDates.getString("start");
						String drop = this.pamsDataDates.getString("drop");

						Vector dateRow = new Vector();
							dateRow.addElement(start);
							dateRow.addElement(drop);
						dates.addElement(dateRow);
					}
				}
			}
		} catch (Exception e) {e.printStackTrace();}

		return dates;
	}

	/**
	 * Same scan as getStuDates, for the student's "S" rows.
	 */
	private Vector getSchedDates(stStudentRecord student) {
		Vector dates = new Vector();

		try {
			if(this.pamsDataDates.beforeFirst()) {
				while (this.pamsDataDates.next()) {
					String sidno = this.pamsDataDates.getString("sidno");
					if(sidno.equals(student.getSidno())
						& this.pamsDataDates.getString("type").equals("S")) {
						String start = this.pamsDataDates.getString("start");
						String drop = this.pamsDataDates.getString("drop");

						Vector dateRow = new Vector();
							dateRow.addElement(start);
							dateRow.addElement(drop);
						dates.addElement(dateRow);
					}
				}
			}
		} catch (Exception e) {e.printStackTrace();}

		return dates;
	}

	/**
	 * Same as the stStudentRecord overload, keyed by the studentRecord's sidno.
	 */
	private Vector getStuDates(studentRecord student) {
		Vector dates = new Vector();

		try {
			if(this.pamsDataDates.beforeFirst()) {
				while (this.pamsDataDates.next()) {
					String sidno = this.pamsDataDates.getString("sidno");
					if(sidno.equals(student.getStsidno())
						& this.pamsDataDates.getString("type").equals("E")) {
						String start = this.pamsDataDates.getString("start");
						String drop = this.pamsDataDates.getString("drop");

						Vector dateRow = new Vector();
							dateRow.addElement(start);
							dateRow.addElement(drop);
						dates.addElement(dateRow);
					}
				}
			}
		} catch (Exception e) {e.printStackTrace();}

		return dates;
	}

	/**
	 * Same as the other getSchedDates, but an error on one row is printed and the scan continues.
	 */
	private Vector getSchedDates(studentRecord student) {
		Vector dates = new Vector();

		try {
			if(this.pamsDataDates.beforeFirst()) {
				while (this.pamsDataDates.next()) {
					try {
						String sidno = this.pamsDataDates.getString("sidno");
						if(sidno.equals(student.getStsidno())
							& this.pamsDataDates.getString("type").equals("S")) {
							String start = this.pamsDataDates.getString("start");
							String drop = this.pamsDataDates.getString("drop");

							Vector dateRow = new Vector();
								dateRow.addElement(start);
								dateRow.addElement(drop);
							dates.addElement(dateRow);
						}
					} catch (Exception e) {
						System.out.println("Error: " + e.toString());
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {e.printStackTrace();}

		return dates;
	}

	/**
	 * True only when alpha is strictly later than omega; dashes in alpha become slashes before
	 * parsing, and an unparsable date gives false.
	 */
	private boolean isAlphaAfterOmega(String alpha, String omega) {
		boolean alphaIsAfter = false;

		try {
			miscCalDate omegaDate = new miscCalDate(omega);
			alpha = alpha.replace('-', '/');
			miscCalDate alphaDate = new miscCalDate(alpha);

			if(omegaDate.before(alphaDate)) {
				alphaIsAfter = true;
			}
		} catch (ParseException e) {}

		return alphaIsAfter;
	}

	/**
	 * Like isAlphaAfterOmega but also true when both dates are the same.
	 */
	private boolean isAlphaAfterOmega2(String alpha, String omega) {
		boolean alphaIsAfter = false;

		try {
			miscCalDate omegaDate = new miscCalDate(omega);
			alpha = alpha.replace('-', '/');
			miscCalDate alphaDate = new miscCalDate(alpha);

			if(omegaDate.before(alphaDate)|omegaDate.equals(alphaDate)) {
				alphaIsAfter = true;
			}
		} catch (ParseException e) {}

		return alphaIsAfter;
	}

	/**
	 * True when both strings parse to the same date; a parse failure gives false.
	 */
	private boolean isAlphaEqualOmega(String alpha, String omega) {
		boolean alphaIsAfter = false;

		try {
			miscCalDate omegaDate = new miscCalDate(omega);
			alpha = alpha.replace('-', '/');
			miscCalDate alphaDate = new miscCalDate(alpha);

			if(omegaDate.equals(alphaDate)) {
				alphaIsAfter = true;
			}
		} catch (ParseException e) {}

		return alphaIsAfter;
	}

	/**
	 * "10:50" becomes 1050, then 10*60+50 = 650; "24:00" gives 1440, and non-numeric text such as
	 * "__:__" gives 0.
	 */
	private final int minutesFromTime(String time) {
		try{
			int timeI = parseInt(time.replace(":",""));
			return (timeI/100*60+timeI%100);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns 0 for null or non-numeric text.
	 */
	public int parseInt(String sint) {
		int i = 0;

		try {
			i = Integer.parseInt(sint);
		} catch (NumberFormatException e) {
			i = 0;
		}

		return i;
	}

	/** Returns a Vector with the values based on the comma delimited string passed in
	 * @param csv	Comma Delimited String
	 * @return	Vector	Vector of values
	 */
	private static Vector csvToVector(String csv) {
		// Single quotes are removed and blank entries dropped, but the kept values are the
		// unscrubbed pieces, so spaces around commas stay.
		Vector retV = new Vector();
		String tmpCSV = csv.replaceAll("'","");
		String[] tmpValues = tmpCSV.split(",");
		for(int v=0;v<tmpValues.length;v++){
			if(!com.belbetec.PamsDataTypes.Util.StringUtil.scrub(tmpValues[v]).equals("")){retV.add(tmpValues[v]);}
		}
		return retV;
	}
}
