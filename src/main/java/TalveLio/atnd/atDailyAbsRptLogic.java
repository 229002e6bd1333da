/*
 * Builds a student absence report from a map of request parameters, either as one row per absence
 * record ("Detail Report") or one row per student ("Summary Report"), and can also mail an
 * already-built detail table. getDailyRptList checks permissions and then either calls sendEmail
 * or passes the SQL from getStuQuery to processStuQuery. processStuQuery reads each student,
 * applies the club, sport, program and special-code filters, and gets the day counts from
 * AttendanceByDay. It then drops rows that fail the tardy, skip, print-over and print-equal tests.
 * For detail reports it stores the running full and half counts in the same parameter map, and
 * setTotalVec reads them back to write school totals onto the last row. Columns are found by name
 * through the header-vector helpers, so the header lists fix the row layout for every method here.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Time;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields and only static methods, so every call rebuilds its formatters, data links and
 * header vectors. Callers share state only through the HashMap passed in, which processStuQuery
 * also writes to.
 */
public class atDailyAbsRptLogic {

	/**
	 * Public entry point. The permission check runs before any database work and returns null, not
	 * an empty table, when permissions are "NA". Any exception is logged, and the PamsData created
	 * at the start (empty, with no header) or whatever the chosen branch returned is passed back.
	 */
	public static PamsData getDailyRptList(Connection con, HashMap param, secAdd sa) 
	{
		miscLogFile.log(sa.getUserName(),getTitle(),"<getDailyRptList>");
		PamsData pd = new PamsData();
		try 
		{
			// getPermissions turns a missing or blank "permissions" entry into "NA", so a request
			// without that key is refused here.
			if(getPermissions(param,sa).equals("NA")) 
			{
				miscLogFile.log(sa.getUserName(),getTitle(),"ACCESS DENIED BECAUSE OF A 'NA' PERMISSION!!");
				return null;
			}
			// Only the presence of the "useEmail" key matters, not its value. In that case the
			// rows to mail must already be in the map under "pd" in the detail layout.
			if(param.containsKey("useEmail"))
			{
				PamsData PD = (PamsData)param.get("pd");
				
				pd = sendEmail(con, PD, param, sa);
			}
			else
			{
				pd = processStuQuery(con, sa, param, getStuQuery(param, sa));
			}
			
		} 
		catch(Exception e) 
		{
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
		}
		return pd;
	}
	
	/**
	 * Runs the student query twice over the same scrollable result set. The first pass collects
	 * every student id for the code-store lookups. The second pass builds each student's report
	 * rows. After the loop it publishes the running full and half counts into param and, for
	 * detail reports, fills the school totals on the last row. Any failure is logged and the rows
	 * added so far are returned.
	 */
	private static PamsData processStuQuery(Connection con, secAdd sa, HashMap param, String sql)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		
		try
		{
			Vector skipVec = new Vector();
			// Two alternative skip-code lists arrive under "skipCodes" and "skipCodes2".
			// useSkipCodes below picks which one fills skipVec.
			String skipExcuseCds = (String)param.get("skipCodes");
			String skipCodes = (String)param.get("skipCodes2");
			String year = (String)param.get("year");
			String district = (String)param.get("district");
			Date fDate = (Date)param.get("fromDate");
			String fromDate = sdf.format(fDate);
			Date tDate = (Date)param.get("toDate");
			String toDate = sdf.format(tDate);
			String asoftime = (String)param.get("asoftime");
			asoftime = asoftime.replaceAll(":", "");
			String reportType = (String)param.get("reportType");
			// These casts unbox required entries. A missing key throws NullPointerException, which
			// the outer catch logs, so the caller gets an empty result.
			int printFrom = ((Integer)param.get("printFrom")).intValue();
			int printTo = ((Integer)param.get("printTo")).intValue();
			int printEq1 = ((Integer)param.get("printEqual1")).intValue();
			int printEq2 = ((Integer)param.get("printEqual2")).intValue();
			int printEq3 = ((Integer)param.get("printEqual3")).intValue();
			int printEq4 = ((Integer)param.get("printEqual4")).intValue();
			int printEq5 = ((Integer)param.get("printEqual5")).intValue();
			boolean usePrintOver = ((Boolean)param.get("usePrintOver")).booleanValue();
			boolean usePrintEqual = ((Boolean)param.get("usePrintEqual")).booleanValue();
			
			boolean tardyOnly = ((Boolean)param.get("tardyOnly")).booleanValue();
			boolean skipsOnly = ((Boolean)param.get("skipsOnly")).booleanValue();
			boolean fullDayOnly = ((Boolean)param.get("fullDayOnly")).booleanValue();
			// Exact string matches. If reportType is neither value, no header is set and rows
			// stays -1, so no student produces a row.
			boolean isDetail = reportType.equals("Detail Report");
			boolean isSummary = reportType.equals("Summary Report");
			boolean showTimes = ((Boolean)param.get("useTime")).booleanValue();
			// When the district equals "2421", the detail "sid" column shows the state id instead
			// of the local sidno.
			boolean isMS = district.equals("2421");
			
			boolean useSkipExcuse = ((Boolean)param.get("useSkipExcuse")).booleanValue();
			boolean useSkipCodes = ((Boolean)param.get("useSkipCodes")).booleanValue();
			
			String clubsList = StringUtil.formatCSV((String)param.get("clubs"), false);
			String sportsList = StringUtil.formatCSV((String)param.get("sports"), false);
			// The two-quote string is the marker compared against formatCSV results to mean "no
			// selection" for a filter list.
			String _EMPTY = "''";
			String progList = _EMPTY;
			String specList = _EMPTY;
			
			// Only the programs and specCode lists fall back to the marker on any exception.
			// Failures while formatting the clubs and sports lists above are not caught here and
			// end the whole report.
			try
			{
				progList = StringUtil.formatCSV((String)param.get("programs"), false);
			}
			catch(Exception e)
			{
				progList = _EMPTY;
			}
			try
			{
				specList = StringUtil.formatCSV((String)param.get("specCode"), false);
			}
			catch(Exception e)
			{
				specList = _EMPTY;
			}
			isInCodeStore inSpec = null;
			isInCodeStore inClubs = null;
			isInCodeStore inSports = null;
			isInCodeStore inPrograms = null;
			
			// Splits the chosen list on commas. For example, "08,12" gives ["08","12"], and an
			// empty string gives one empty element.
			String[] temp = skipExcuseCds.split(",");
			
			if(useSkipCodes)
			{
				temp = skipCodes.split(",");
			}
			
			for(int i = 0; i < temp.length; i++)
			{
				skipVec.addElement(temp[i]);
			}
			
			// A Vector holding one empty string prints as "[]", just like an empty one. So when
			// the codes string is empty, that lone "" is swapped for "*". Without this, the later
			// contains(code) test would match every code, because every string contains "", and
			// every detail row would be dropped.
			if(skipVec.toString().equals("[]"))
			{
				skipVec.remove(0);
				skipVec.add("*");
			}
			
			// Map from school code to display name, loaded once per report and used for the detail
			// "schName" column.
			HashMap schName = getSchoolNames(new PCLDataLink(con), sa, year, district);
			
			ResultSet rs = null;
				miscLogFile.log(sa.getUserName(),getTitle(),"<SQL processStuQuery> " + sql);
				
				// The code below calls last() and beforeFirst(), so this result set must be
				// scrollable.
				rs = dlink.executeQuery(sql, false);
				
				// last() returns false when there are no rows. Everything is then skipped and pd
				// comes back with no header and no rows.
				if(rs.last())
				{
					String sidnos = "";
					rs.beforeFirst();
					// First pass: concatenates every student id with a trailing comma, for example
					// "A1,B2,". The list is passed to each isInCodeStore so that membership can be
					// loaded for all students at once.
					while(rs.next())
					{
						String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));						
						sidnos = sidnos + sidno + ",";
					}
					// Strips the trailing comma, so "A1,B2," becomes "A1,B2".
					if(sidnos.length() >= 0)
					{
						sidnos = sidnos.substring(0, sidnos.length()-1);
					}
					// A store is built only for a filter that was actually chosen. Unchosen stores
					// stay null, and the later checks test the list marker first so those nulls
					// are never dereferenced.
					if(!specList.equals(_EMPTY))
					{
						inSpec = new isInCodeStore(tDate, con, district, "SPEC", specList, sidnos);
					}
					if(!clubsList.equals(_EMPTY))
					{
						inClubs = new isInCodeStore(tDate, con, district, "CLUBS", clubsList, sidnos);
					}
					if(!sportsList.equals(_EMPTY))
					{
						inSports = new isInCodeStore(tDate, con, district, "SPORTS", sportsList, sidnos);
					}
					if(!progList.equals(_EMPTY))
					{
						inPrograms = new isInCodeStore(tDate, con, district, "PROGRAMS", progList, sidnos);
					}				
					
					if(isDetail)
					{
						pd.set_HEADER(getDetailRptHeaders());
					}
					
					else if(isSummary)
					{
						pd.set_HEADER(getSummaryRptHeaders());
					}
						
					// Running totals over every row that passes all filters. They are stored in
					// param as Float for setTotalVec.
					float fFullCount = 0;
					float fHalfCount = 0;
					// Cache of SchoolCalendar objects keyed by school code, so each calendar is
					// built once per report.
					HashMap schCal = new HashMap();
					String curSidno = "";
					rs.beforeFirst();
					
					// Second pass. A row is skipped only when its sidno equals the one just
					// handled, so only adjacent repeats of a student are collapsed.
					while(rs.next())
					{
						
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						if(curSidno.equals(sidno))
						{
							continue;
						}
						curSidno = sidno;
						
						// The four nested ifs act as one AND. Each filter passes either when its
						// list is the empty marker or when the student is in that store.
						if(clubsList.equals(_EMPTY) || inClubs.isInCodeStore(sidno))
						if(sportsList.equals(_EMPTY) || inSports.isInCodeStore(sidno))
						if(progList.equals(_EMPTY) || inPrograms.isInCodeStore(sidno))
						if(specList.equals(_EMPTY) || inSpec.isInCodeStore(sidno))
						{
							
							String classP = "";
							//Get the rest of the student's data...
							String strecnum = StringUtil.scrub(rs.getString("strecnum"));
							String styear = StringUtil.scrub(rs.getString("styear"));
							String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
							String stschool = StringUtil.scrub(rs.getString("stschool"));
							
							String lname = StringUtil.scrub(rs.getString("stlname"));
							String fname = StringUtil.scrub(rs.getString("stfname"));
							String midname = StringUtil.scrub(rs.getString("stmidname"));
							// For example, "Smith", "Ann" and "B" give "Smith, Ann B". With no
							// middle name the value ends in a space.
							String fullName = lname + ", " + fname + " " + midname;
							String hphone = StringUtil.scrub(rs.getString("sthphone"));
							String hphoneA = StringUtil.scrub(rs.getString("sthphone"));							
							String hphone1 = StringUtil.scrub(rs.getString("sthphone1"));
							String ststateid=StringUtil.scrub(rs.getString("ststateid"));
							String fhomeph = StringUtil.scrub(rs.getString("stfhomeph"));
							String fhomephA = StringUtil.scrub(rs.getString("stfhomeph"));
							String fhomeph1 = StringUtil.scrub(rs.getString("stfhomeph1"));
							String mhomeph = StringUtil.scrub(rs.getString("stmhomeph"));
							String mhomephA = StringUtil.scrub(rs.getString("stmhomeph"));
							String mhomeph1 = StringUtil.scrub(rs.getString("stmhomeph1"));
							String ghomeph = StringUtil.scrub(rs.getString("stghomeph"));
							String ghomephA = StringUtil.scrub(rs.getString("stghomeph"));
							String ghomeph1 = StringUtil.scrub(rs.getString("stghomeph1"));
							String flname = StringUtil.scrub(rs.getString("stflname"));
							String ffname = StringUtil.scrub(rs.getString("stffname"));
							String mlname = StringUtil.scrub(rs.getString("stmlname"));
							String mfname = StringUtil.scrub(rs.getString("stmfname"));
							String glname = StringUtil.scrub(rs.getString("stglname"));
							String gfname = StringUtil.scrub(rs.getString("stgfname"));
							
							String birthdate = StringUtil.scrub(rs.getString("stbirthdate"));
							PCLAgeCalc ageCalc = new PCLAgeCalc(com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(birthdate));
							String age = String.valueOf(ageCalc.getAge());
							String grade = StringUtil.scrub(rs.getString("stgrade"));
							String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
							String school = StringUtil.scrub(rs.getString("stschool"));
							String bellname = StringUtil.scrub(rs.getString("stbellname"));
							
							// Formats a 7-character local number as three digits, a dash and four
							// digits, with a tag. For example, "5551234" becomes "555-1234(h)",
							// and with a non-empty area value "601" it becomes "601-555-1234(h)".
							// The length is tested before trimming, so padded values are left as
							// they are.
							if(!hphone1.equals("") && hphone1.length() == 7)
							{
								hphone1 = (hphone1.trim().substring(0, 3)) + "-" + (hphone1.trim().substring(3)) + "(h)";
								if(!hphone.equals(""))
									hphone1 = hphoneA + "-" + hphone1;
							}
							
							// rs.getString can return null, and String.valueOf turns that into the
							// text "null", which is reset to "" here. The guardian, father and
							// mother numbers all follow this pattern with their own tags.
							String gphone1 = String.valueOf(rs.getString("stghomeph1")).trim();
							if(gphone1.equals("null")){
								gphone1 = "";
							}
							
							if(gphone1.length() == 7)
							{
								gphone1 = (gphone1.trim().substring(0, 3)) + "-" + (gphone1.trim().substring(3)) + "(g)";
								if(!ghomeph.equals(""))
									gphone1 = ghomephA + "-" + gphone1;
							}
							
							String fphone1 = String.valueOf(rs.getString("stfhomeph1")).trim();
							if(fphone1.equals("null")) {fphone1 = "";}
							if(fphone1.length() == 7)
							{
								fphone1 = (fphone1.trim().substring(0, 3)) + "-" + (fphone1.trim().substring(3)) + "(f)";
								if(!fhomeph.equals(""))
									fphone1 = fhomephA + "-" + fphone1;
							}
							
							String mphone1 = String.valueOf(rs.getString("stmhomeph1")).trim();
							if(mphone1.equals("null")) {mphone1 = "";}
							if(mphone1.length() == 7)
							{
								mphone1 = (mphone1.trim().substring(0, 3)) + "-" + (mphone1.trim().substring(3)) + "(m)";
								if(!mhomeph.equals(""))
									mphone1 = mhomephA + "-" + mphone1;
							}	
							
							// Built lazily the first time a school is seen and reused for later
							// students of the same school.
							if(!schCal.containsKey(school))
								schCal.put(school, new SchoolCalendar(con, district, school, year));
							
							// Keyed arguments for the map-based AttendanceByDay constructor: one
							// student, the report date range as yyyy-MM-dd strings, and the shared
							// skip list and calendar.
							HashMap abdHM = new HashMap();
							abdHM.put("year", year);					
							abdHM.put("district", district);					
							abdHM.put("school", school);					
							abdHM.put("sidno", sidno);				
							abdHM.put("dateFrom", fromDate);
							abdHM.put("dateThru", toDate);
							abdHM.put("skipVec", skipVec);
							abdHM.put("useSkipCodes", useSkipCodes);
							abdHM.put("schoolCalendar", (SchoolCalendar)schCal.get(school));
							
							
							AttendanceByDay abd = new AttendanceByDay(con, abdHM);
							
							Vector rowsVector = null;
							// The summary row is read by position: index 2 is the full-day count
							// and index 3 the half-day count, matching the "full" and "half"
							// positions in getSummaryRptHeaders.
							Vector sumVector = abd.getSummaryDataRows();
							int rows = -1;
							double dCount = 0;
							
							if(isDetail)
							{
								rowsVector = abd.getDetailDataRows();
								rows = rowsVector.size();
							}
							else if(isSummary)
							{
								// The clone keeps sumVector apart from the row that is resized and
								// rewritten below. A summary report yields one row per student, so
								// rows is 1.
								rowsVector = (Vector)sumVector.clone();
								rows = 1;
							}
							
							for(int r = 0; r < rows; r++) // Once for Summary Reports, once per detail row for Detail Reports.
							{
								Vector data = null;
								boolean isFull = false;
								boolean isHalf = false;
								String cocd = "";
								String cicd = "";
								String drcd = "";
								String fCount = "";
								String hCount = "";
								String reason = "";
								String coreason = "";
								String cireason = "";
								String drreason = "";
								String cotime = "";
								
								if(isDetail)
								{
									data = (Vector)rowsVector.elementAt(r);
									// Pads the row with nulls up to the 48 detail headers, so
									// setElementAt at the later named indexes, up to "AtndFooter",
									// does not throw.
									data.setSize(getDetailRptHeaders().size());
									String absDate = data.elementAt(0).toString();				//Store the "recdate" in this string
									// Element 1 holds the out time as hours and minutes. Appending
									// ":00" gives a form such as "08:15:00" for the bell query.
									// Time.valueOf throws on any other form, which ends the whole
									// report in the outer catch.
									cotime = data.elementAt(1).toString() + ":00";
									Time time = Time.valueOf(cotime);
									
									String tempG = "";
									// Pads a one-digit grade, so "9" becomes "09", for the text
									// range comparison with begdfrom and begdthru.
									if(grade.length() == 1)
										tempG = "0" + grade;
									else
										tempG = grade;
									
									String bellSql = "";
									
									// With no bell name, the bell row is found by school, grade
									// range and absence date. Otherwise it is found by the
									// student's bell name. The CASE returns the first of periods 1
									// to 16 whose start-to-end window contains the out time; for
									// example, 08:15:00 inside period 2's window gives '2', and no
									// match gives ''.
									if(bellname.equals("")){
										bellSql = "SELECT (CASE WHEN '"+cotime+"' BETWEEN bepd1start AND bepd1end THEN '1' " +
												"WHEN '"+cotime+"' BETWEEN bepd2start AND bepd2end THEN '2' " +
												"WHEN '"+cotime+"' BETWEEN bepd3start AND bepd3end THEN '3' " +
												"WHEN '"+cotime+"' BETWEEN bepd4start AND bepd4end THEN '4' " +
												"WHEN '"+cotime+"' BETWEEN bepd5start AND bepd5end THEN '5' " +
												"WHEN '"+cotime+"' BETWEEN bepd6start AND bepd6end THEN '6' " +
												"WHEN '"+cotime+"' BETWEEN bepd7start AND bepd7end THEN '7' " +
												"WHEN '"+cotime+"' BETWEEN bepd8start AND bepd8end THEN '8' " +
												"WHEN '"+cotime+"' BETWEEN bepd9start AND bepd9end THEN '9' " +
												"WHEN '"+cotime+"' BETWEEN bepd10start AND bepd10end THEN '10' " +
												"WHEN '"+cotime+"' BETWEEN bepd11start AND bepd11end THEN '11' " +
												"WHEN '"+cotime+"' BETWEEN bepd12start AND bepd12end THEN '12' " +
												"WHEN '"+cotime+"' BETWEEN bepd13start AND bepd13end THEN '13' " +
												"WHEN '"+cotime+"' BETWEEN bepd14start AND bepd14end THEN '14' " +
												"WHEN '"+cotime+"' BETWEEN bepd15start AND bepd15end THEN '15' " +
												"WHEN '"+cotime+"' BETWEEN bepd16start AND bepd16end THEN '16' ELSE '' END) AS classP " +
												"FROM bell WHERE beyear = '"+year+"' AND bedistrict = '"+district+"' " +
												"AND beschool = '"+school+"' AND '"+tempG+"' BETWEEN begdfrom AND begdthru " +
												"AND '"+absDate+"' BETWEEN bedatefrom AND bedatethru LIMIT(1)";
									}else{
										bellSql = "SELECT (CASE WHEN '"+cotime+"' BETWEEN bepd1start AND bepd1end THEN '1' " +
												"WHEN '"+cotime+"' BETWEEN bepd2start AND bepd2end THEN '2' " +
												"WHEN '"+cotime+"' BETWEEN bepd3start AND bepd3end THEN '3' " +
												"WHEN '"+cotime+"' BETWEEN bepd4start AND bepd4end THEN '4' " +
												"WHEN '"+cotime+"' BETWEEN bepd5start AND bepd5end THEN '5' " +
												"WHEN '"+cotime+"' BETWEEN bepd6start AND bepd6end THEN '6' " +
												"WHEN '"+cotime+"' BETWEEN bepd7start AND bepd7end THEN '7' " +
												"WHEN '"+cotime+"' BETWEEN bepd8start AND bepd8end THEN '8' " +
												"WHEN '"+cotime+"' BETWEEN bepd9start AND bepd9end THEN '9' " +
												"WHEN '"+cotime+"' BETWEEN bepd10start AND bepd10end THEN '10' " +
												"WHEN '"+cotime+"' BETWEEN bepd11start AND bepd11end THEN '11' " +
												"WHEN '"+cotime+"' BETWEEN bepd12start AND bepd12end THEN '12' " +
												"WHEN '"+cotime+"' BETWEEN bepd13start AND bepd13end THEN '13' " +
												"WHEN '"+cotime+"' BETWEEN bepd14start AND bepd14end THEN '14' " +
												"WHEN '"+cotime+"' BETWEEN bepd15start AND bepd15end THEN '15' " +
												"WHEN '"+cotime+"' BETWEEN bepd16start AND bepd16end THEN '16' ELSE '' END) AS classP " +
												"FROM bell WHERE beyear = '"+year+"' AND bedistrict = '"+district+"' " +
												"AND beschool = '"+school+"' AND bebellname = '"+bellname+"' LIMIT(1)";
									}
									
									ResultSet bellRS = null;
									
									// Any failure of the bell lookup leaves the class column blank
									// instead of stopping the report.
									try{
										bellRS = dlink.executeQuery(bellSql);
										
										if(bellRS.first()){
											classP = StringUtil.scrub(bellRS.getString("classP"));
										}else{
											classP = "";
										}
										
									}catch(Exception E){
										classP = "";
									}
									
									coreason = data.elementAt(16).toString();
									cireason = data.elementAt(17).toString();
									drreason = data.elementAt(18).toString();
									
									// The reason shown follows a fixed precedence: the day-record
									// reason first, then the in reason, then the out reason. If
									// all three are blank, the column is blank.
									if(!drreason.equals(""))
										reason = drreason;
									else if(!cireason.equals(""))
										reason = cireason;
									else if(!coreason.equals(""))
										reason = coreason;
									
									data.setElementAt(reason, getDetHeaderIndex("reason"));	
									cocd = data.elementAt(2).toString(); // We get this because we need the out excuse code to see if we should add the student to the report.
									cicd = data.elementAt(4).toString(); // We get this because we need the in excuse code to see if we should add the student to the report.
									drcd = data.elementAt(5).toString(); // We get this because we need the day record excuse code to see if we should add the student to the report.
									isFull = StringUtil.scrub(data.elementAt(7).toString()).contains("*"); // Get this so that we can determine if we'll add a full day to the fDays count.
									isHalf = StringUtil.scrub(data.elementAt(8).toString()).contains("*");	// Get this so that we can determine if we'll add a half day to the hDays count.
									
									
									// Report-range totals from the per-student summary, used later
									// for the print-over and print-equal tests.
									fCount = sumVector.elementAt(2).toString();
									hCount = sumVector.elementAt(3).toString();
									
									// Built with null from and thru dates, unlike abdPeriod below.
									// Its full plus half/2 total goes in the "days" column; for
									// example, 4 full and 3 half give 5.5. formatFloat turns a
									// total of 0 into a blank cell.
									AttendanceByDay abdYear = new AttendanceByDay(con, district, school, year, sidno, null, null, skipVec, null, null, (SchoolCalendar)schCal.get(school), false, useSkipCodes);
									
									String fDays = abdYear.getSummaryDataRows().elementAt(2).toString();
									
									String hDays = abdYear.getSummaryDataRows().elementAt(3).toString();
									
									
									double fDaysD = Double.parseDouble(fDays);
									
									double hDaysD = Double.parseDouble(hDays);	
									
									data.setElementAt(formatFloat(String.valueOf(fDaysD + (hDaysD/2)), sa), getDetHeaderIndex("days"));
									
									
									//Getting total absent days for the report date period
									String tempFD = sdf.format(fDate);
									String tempTD = sdf.format(tDate);
									
									
									// Uses the report's from and to dates. The "period" column
									// gets full plus half/2 in the same way.
									AttendanceByDay abdPeriod = new AttendanceByDay(con, district, school, year, sidno, tempFD, tempTD, skipVec, null, null, (SchoolCalendar)schCal.get(school), false, useSkipCodes);
									
									String fPeriodDays = abdPeriod.getSummaryDataRows().elementAt(2).toString();
									
									String hPeriodDays = abdPeriod.getSummaryDataRows().elementAt(3).toString();
									
									double fPeriodD = Double.parseDouble(fPeriodDays);
									
									double hPeriodD = Double.parseDouble(hPeriodDays);
									
									data.setElementAt(formatFloat(String.valueOf(fPeriodD + (hPeriodD/2)), sa), getDetHeaderIndex("period"));
									
									//Getting the total Unexcused and Suspensions absences from the AttendanceByDay
									
									String uDays = abdYear.getSummaryDataRows().elementAt(5).toString();
									
									
									String sDays = abdYear.getSummaryDataRows().elementAt(6).toString();
									
									double uDaysD = Double.parseDouble(uDays);
									
									double sDaysD = Double.parseDouble(sDays);
									
									
									double totalUS = uDaysD + sDaysD;
									
									data.setElementAt(formatFloat(String.valueOf(totalUS), sa), getDetHeaderIndex("unexdays"));	
								}
								
								else if(isSummary)
								{
									data = rowsVector;
									data.setSize(getSummaryRptHeaders().size());
									
									fCount = data.elementAt(2).toString(); // We get this so we can add it to the total fullday absences for grandtotals.
									hCount = data.elementAt(3).toString(); // We get this so we can add it to the total halfday absences for grandtotals.
								}
								boolean addRowPart1 = false;
								boolean addRowPart2 = false;
								boolean addRowPart3 = true;
								boolean addRowPart4 = true;
								boolean addRowPart5 = true;
								
								// With neither flag set, every row passes this part. With either
								// flag set, only detail rows whose out or in code has the matching
								// prefix pass, and the tardy test runs first when both flags are
								// set. A summary row never passes this part when a flag is set.
								if(!tardyOnly && !skipsOnly)	// If this means that we don't care about having to just run tards or skips, then we need to set this to true so that we will have a lock on the row when checking other criteria.
								{
									addRowPart1 = true;
								}
								
								else
								{
									if(isDetail && tardyOnly && (isTardyCode(cocd, sa) || isTardyCode(cicd, sa)))	// Tardies only: a Detail report row whose OE and/or IE starts with 14.
									{
										addRowPart1 = true;
									}
									
									else if(isDetail && skipsOnly && (isSkipCode(cocd, sa) || isSkipCode(cicd, sa)))		// If either OE or IE starts with 08 then we're going to add this row in.
									{
										addRowPart1 = true;
									}
								}
								
								/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
								////////////////////////////BEGIN PRINT OVER/////////////PRINT EQUAL///////////TODAY CHECK////////////////////////////////////////////////
								/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
								if(fullDayOnly)
								{
									dCount = Double.parseDouble(fCount);
								}
								
								else
								{
									dCount = Double.parseDouble(fCount);
									dCount += Double.parseDouble(hCount)/2;
								}
								
								// The range is inclusive at both ends. With from 3 and to 10, a
								// count of 4.0 passes and 10.5 fails.
								if(usePrintOver)	// If we're using print over, the count has to be within the print over range.
								{
									if(dCount>=printFrom && dCount<=printTo)
									{
										addRowPart3 = true;
									}
									else
									{
										addRowPart3 = false;
									}
								}
								
								double printEq1D = printEq1;
								double printEq2D = printEq2;
								double printEq3D = printEq3;
								double printEq4D = printEq4;
								double printEq5D = printEq5;
								
								// The count is truncated before the equality tests, so 5.5 matches
								// a print-equal value of 5. A negative print-equal value turns
								// that slot off.
								int dCounti = (int)dCount;
								
								
								if(usePrintEqual)
								{
									if((dCounti == printEq1D && printEq1D >= 0) || 
											(dCounti == printEq2D && printEq2D >= 0) || 
												(dCounti ==  printEq3D && printEq3D >= 0) ||
													(dCounti == printEq4D && printEq4D >= 0) ||
														(dCounti == printEq5D && printEq5D >= 0))
									{
										addRowPart4 = true;
									}
									else
									{
										addRowPart4 = false;
									}
									
									//Check if student was absent today.
									if(addRowPart4 && !absToday(sidno, toDate, dlink, sa))
									{
										addRowPart4 = false; // if not absent today and absent this day matching print equal, do not add.
									}
									
								}
								/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
								///////////////////////////END PRINT OVER///////////PRINT EQUAL////////////TODAY CHECK///////////////////////////////////////////////
								/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
								
								if(isDetail && skipVec != null && !skipVec.toString().equals("")) // Detail rows whose out, in or day record code contains a skip code are left out.
								{
									inner: for(int c = 0; c < skipVec.size(); c++)
									{
										String code = skipVec.elementAt(c).toString();
										if(cocd.contains(code) || cicd.contains(code) || drcd.contains(code))
										{
											addRowPart5 = false; // Either OE, IE, or DR contain a selected code.
											break inner;
										}
										
									}
								}
								// addRowPart2 never changes, and the row is kept only when the
								// other four parts agree.
								if(addRowPart1 && addRowPart3 && addRowPart4 && addRowPart5)
								{
									// Detail rows add 1 for each full or half mark on the row.
									// Summary rows add the student's range totals, so the grand
									// totals stay in days in both modes.
									if(fullDayOnly)
									{
										if(isDetail)
										{
											if(isFull)
											{
												fFullCount+=1;
											}
										}
										
										else
										{
											fFullCount+=Float.parseFloat(fCount);
										}
									}
									
									else
									{
										if(isDetail)
										{
												if(isFull)
												{
													fFullCount+=1;
												}
												
												if(isHalf)
												{
													fHalfCount+=1;
												}
										}
										
										else
										{
											fFullCount+=Float.parseFloat(fCount);
											
                      fHalfCount+=Float.parseFloat(hCount);
										}
									}
									
									int phoneIndex = -1;
									
									if(isDetail)
									{
										data.setElementAt(schName.get(school), getDetHeaderIndex("schName"));
										data.setElementAt(fullName, getDetHeaderIndex("name"));
										if(isMS){
											data.setElementAt(ststateid, getDetHeaderIndex("sid")); 
										}else{
											data.setElementAt(sidno, getDetHeaderIndex("sid"));										
										}
										data.setElementAt(parseInt(grade, sa), getDetHeaderIndex("grade"));
										data.setElementAt(classP, getDetHeaderIndex("class"));
										// The record date arrives as MM/dd/yyyy text and is stored
										// back as a Date. It becomes null if it cannot be parsed.
										Date recdate = parseDate(sdf2, (String)data.get(getDetHeaderIndex("recdate")), sa);
										data.setElementAt(recdate, getDetHeaderIndex("recdate"));
										data.setElementAt(homeroom, getDetHeaderIndex("homeroom"));
										phoneIndex = getDetHeaderIndex("phone");
									}
									
									else if(isSummary)
									{
										// formatInt blanks zero counts, so a summary row shows
										// empty cells instead of 0.
										data.setElementAt(formatInt((String)data.get(getSumHeaderIndex("full")), sa), getSumHeaderIndex("full"));
										data.setElementAt(formatInt((String)data.get(getSumHeaderIndex("half")), sa), getSumHeaderIndex("half"));
										data.setElementAt(formatInt((String)data.get(getSumHeaderIndex("other")), sa), getSumHeaderIndex("other"));
										data.setElementAt(formatInt((String)data.get(getSumHeaderIndex("unexcused")), sa), getSumHeaderIndex("unexcused"));
										data.setElementAt(formatInt((String)data.get(getSumHeaderIndex("suspend")), sa), getSumHeaderIndex("suspend"));
										data.setElementAt(formatInt((String)data.get(getSumHeaderIndex("excused")), sa), getSumHeaderIndex("excused"));
										data.setElementAt(formatInt((String)data.get(getSumHeaderIndex("exten")), sa), getSumHeaderIndex("exten"));
										data.setElementAt(formatInt((String)data.get(getSumHeaderIndex("otpresent")), sa), getSumHeaderIndex("otpresent"));
										data.setElementAt(parseInt(age, sa), getSumHeaderIndex("age"));
										data.setElementAt(parseInt(grade, sa), getSumHeaderIndex("grade"));
										data.setElementAt(school, getSumHeaderIndex("sch"));
										phoneIndex = getSumHeaderIndex("phone");
									}
									
									// One contact number is shown, picked in this order: home,
									// mother, father, guardian. The first non-blank formatted
									// number wins.
									if(!hphone1.equals(""))
										data.setElementAt(hphone1, phoneIndex);
									else if(!mphone1.equals(""))
										data.setElementAt(mphone1, phoneIndex);
									else if(!fphone1.equals(""))
										data.setElementAt(fphone1, phoneIndex);
									else if(!gphone1.equals(""))	
										data.setElementAt(gphone1, phoneIndex);
									else
										data.setElementAt("", phoneIndex);


									// Key columns written for both layouts. getHeaderIndex picks
									// the detail or summary position by report type.
									data.setElementAt(strecnum,getHeaderIndex("strecnum", isDetail));
									data.setElementAt(styear, getHeaderIndex("styear", isDetail));
									data.setElementAt(stdistrict, getHeaderIndex("stdistrict", isDetail));
									data.setElementAt(stschool, getHeaderIndex("stschool", isDetail));
									
									boolean use = true;
									// The counters above already skip non-full rows in
									// full-day-only mode, and this test also keeps such rows out
									// of the detail table itself.
									if(isDetail && fullDayOnly && !isFull) //This is because we need to check the specific row of the detail report to see if it is full.  summary reports just return the summary days for the range..
									{
										use = false;
									}
									if(use)
										pd.addRow(data);
								}
							}
						
						}
					
					}
					
					// These must be stored before setTotalVec runs, because it reads them back as
					// Float. Otherwise it falls back to counting absences by query.
					param.put("fullCount", fFullCount);
					
					param.put("halfCount", fHalfCount);
					
					// The school totals are written onto the last row added, which must be in the
					// 48-column detail layout.
					Vector lastRow = pd.getRow(pd.getRowCount()-1);
					if(isDetail)
					{
						setTotalVec(con, param, lastRow, sa);
					}
					
						
					}
					
			}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Error gathering the report data: " + e.getMessage(), e.getStackTrace());
		}
		
		return pd;
		
	}
		
		
	/**
	 * Returns true when at least one attendance record exists for the student on checkDate, a
	 * yyyy-MM-dd string. Query errors are logged and give false.
	 */
	private static boolean absToday(String sidno, String checkDate, PCLDataLink dlink, secAdd sa)
	{
		boolean abstoday = false;
		
		try
		{
			String sql = "SELECT recnum FROM attendance WHERE atsidno = '" + sidno + "' AND atrecdate = '" + checkDate + "'";
			
			
			ResultSet rs = dlink.executeQuery(sql);
			
			if(rs.first())
			{
				abstoday = true;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
		}
		
		return abstoday;
		
	}
	
	
	
	/**
	 * Builds the student SQL over attendance joined to stu0001. The detail and summary branches
	 * apply the same team, remote, grade, date, active, time, skip-code and homeroom filters. They
	 * differ only in ordering: summary can group by homeroom through breakHR. Every value is
	 * concatenated into the SQL text.
	 */
	private static String getStuQuery(HashMap param, secAdd sa)
	{
		String _EMPTY = "''";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String year = (String)param.get("year");
		String district = (String)param.get("district");

		String school = StringUtil.formatCSV((String)param.get("school"));
		Date fDate = (Date)param.get("fromDate");
		String fromDate = sdf.format(fDate);
		Date tDate = (Date)param.get("toDate");
		String toDate = sdf.format(tDate);
		// Colons are removed from the times, so "13:45" becomes "1345", the same form as the
		// concatenated hour and minute columns below.
		String asofTime = (String)param.get("asoftime");
		asofTime = asofTime.replaceAll(":", "");
		String coTime = (String)param.get("cotime");
		coTime = coTime.replaceAll(":", "");
		
		String gradeList = StringUtil.formatCSV((String)param.get("grades"));
		String reportType = (String)param.get("reportType");
		miscLogFile.log(sa.getUserName(), getTitle(), "reportType = " + reportType);
		
		String skipCodes = StringUtil.formatCSV((String)param.get("skipCodes"));
		String orderType = (String)param.get("order");
		String teamList = StringUtil.formatCSV((String)param.get("team"), false);
		
		boolean activeOnly = ((Boolean)param.get("activeOnly")).booleanValue();
		boolean useTime = ((Boolean)param.get("useTime")).booleanValue();
		boolean useCOTime = ((Boolean)param.get("useCOTime")).booleanValue();
		boolean breakHR = ((Boolean)param.get("breakHR")).booleanValue();
		boolean alpha = false;
		boolean alphaGrade = false;
		boolean alphaHR = false;
		String homeList = _EMPTY;
		try{
			homeList = StringUtil.formatCSV((String)param.get("homeroom"), false);
		}
		catch(Exception e)
		{
			homeList = _EMPTY;
		}
		
		// At most one ordering flag is set. An unknown order string leaves all three false, which
		// gives the default name order.
		if(orderType.equals("Alpha Order")){
			alpha = true;
		}else if(orderType.equals("Grade Order")){
			alphaGrade = true;
		}else if(orderType.equals("Homeroom Order")){
			alphaHR = true;
		}
		
		// DISTINCT over student columns collapses the many attendance rows a student can join to.
		// to_number turns the grade into a number, so "09" sorts as 9.
		String reportQuery = "SELECT DISTINCT (stu0001.recnum) AS strecnum, stu0001.stlname, stu0001.stfname, stu0001.stmidname,"+
				" stu0001.sthphone, stu0001.sthphone1, stu0001.ststateid, stfhomeph, stfhomeph1, stmhomeph, stmhomeph1, stghomeph," +
				" stghomeph1, stu0001.stflname, stu0001.stffname, stu0001.stmlname, stu0001.stmfname, stu0001.stglname," +
				" stu0001.stgfname, stbirthdate," +
				" to_number(stu0001.stgrade,'00') AS stgrade," +
				" stu0001.sthomeroom, stu0001.stsidno, stu0001.stschool, stu0001.styear, stu0001.stdistrict, stu0001.stbellname ";

		reportQuery += " FROM attendance, stu0001 WHERE ";
		
		// The team filter is placed before the remote clause. Every later condition starts with "
		// AND ", which is why getRemoteQuery must come next.
		if(!teamList.equals(_EMPTY)){
			reportQuery += "stteam IN (" + teamList + ") AND ";
		}
							
							
				if(reportType.equals("Detail Report")){
					//For Detail reports
                                      reportQuery += getRemoteQuery(param, sa) +" AND stu0001.stsidno = attendance.atsidno AND stdistrict = atdistrict ";	
					if(!gradeList.equals("''"))
					{
						reportQuery += " AND stu0001.stgrade IN (" + gradeList + ") ";
					}
				    // The record-date range is inclusive at both ends.
				    reportQuery += " AND attendance.atrecdate >= '" + fromDate + "' AND ";
				    if(activeOnly)
				    {
				    	// Active-only keeps students with no leave date or one after the report's
				    	// end date.
				    	reportQuery += "(stu0001.stldate > '" + toDate + "' OR stldate IS NULL) AND ";
				    }
				    reportQuery += "attendance.atrecdate <= '" + toDate + "' ";
				    // The hour and minute columns are concatenated and compared as text, so
				    // "13"||"45" gives "1345" against the as-of value. With both time options, a
				    // row must have been posted in range or checked in after the as-of time (or
				    // not checked in at all), and it must also have checked out after the checkout
				    // time.
				    if(useTime && useCOTime)
				    	reportQuery += " AND (((attendance.atdrposted >= '" + fromDate +
    					"' AND " + "attendance.atdrposted <= '" + toDate + "') OR " +
    					"(((atcihr||atcimin) IS NULL) OR (atcihr||atcimin > '" + asofTime + "'))) " +
    					"AND ((atcohr||atcomin) > '" + coTime + "')) ";
				    else if(useTime)
				    	reportQuery += " AND ((attendance.atdrposted >= '" + fromDate +
				    					"' AND " + "attendance.atdrposted <= '" + toDate + "') OR " +
				    					"(atcihr||atcimin > '" + asofTime + "')) ";
				    else if(useCOTime)
				    	reportQuery += " AND ((atcohr||atcomin) > '" + coTime + "') ";
				    // The explicit IS NULL keeps records with no out code. NOT IN alone yields
				    // unknown for NULL and would drop them.
				    if(!skipCodes.equals("''"))
				    {
				    	reportQuery += " AND (attendance.atcoe IS NULL OR attendance.atcoe NOT IN (" +
				    					skipCodes + ")) ";
				    }
				    // When the homeroom list begins with the empty-quote entry, students with no
				    // homeroom are kept as well as those in the listed rooms.
				    if(!homeList.equals(_EMPTY) && homeList.startsWith(_EMPTY))
				    {
				    	reportQuery += " AND (sthomeroom IN (" +
				    					homeList + ") OR sthomeroom IS NULL) ";
				    }
				    else if(!homeList.equals(_EMPTY))
				    {
				    	reportQuery += " AND sthomeroom IN (" + homeList + ") ";
				    }
				    
				    // Only one of these four tests can be true, so exactly one ORDER BY is
				    // appended.
				    if(alpha && !alphaGrade && !alphaHR)
				    	reportQuery += " ORDER BY stu0001.stlname, stu0001.stfname, stu0001.stmidname";
				    if(!alpha && alphaGrade && !alphaHR)
				    	reportQuery += " ORDER BY to_number(stu0001.stgrade,'00'), stu0001.stlname, stu0001.stfname, stu0001.stmidname";
				    if(!alpha && !alphaGrade && !alphaHR)
				    	reportQuery += " ORDER BY stu0001.stlname, stu0001.stfname, stu0001.stmidname";
				    if(!alpha && !alphaGrade && alphaHR)
					    	reportQuery += " ORDER BY stu0001.sthomeroom, stu0001.stlname, stu0001.stfname, stu0001.stmidname";
				    	
				}
				else if(reportType.equals("Summary Report"))
				{
					
					//For Summary reports
                                       reportQuery += getRemoteQuery(param, sa) +" AND stu0001.stsidno = attendance.atsidno AND stdistrict = atdistrict ";
					if(!gradeList.equals("''"))
					{
						reportQuery += " AND stu0001.stgrade IN (" + gradeList + ") ";
					}
					reportQuery += " AND attendance.atrecdate >= '" + fromDate + "' AND ";
				    if(activeOnly)
				    {
				    	reportQuery += "(stu0001.stldate > '" + toDate + "' OR stldate IS NULL) AND ";
				    }
				    reportQuery += "attendance.atrecdate <= '" + toDate + "' ";
				    if(useTime && useCOTime)
				    	reportQuery += " AND (((attendance.atdrposted >= '" + fromDate +
				    					"' AND " + "attendance.atdrposted <= '" + toDate + "') OR " +
				    					"(((atcihr||atcimin) IS NULL) OR (atcihr||atcimin > '" + asofTime + "'))) " +
				    					"AND ((atcohr||atcomin) > '" + coTime + "')) ";
				    else if(useTime)
				    	reportQuery += " AND ((attendance.atdrposted >= '" + fromDate +
				    					"' AND " + "attendance.atdrposted <= '" + toDate + "') OR " +
				    					"(atcihr||atcimin > '" + asofTime + "')) ";
				    else if(useCOTime)
				    	reportQuery += " AND ((atcohr||atcomin) > '" + coTime + "') ";
				    if(!skipCodes.equals("''"))
				    {
				    	reportQuery += " AND (attendance.atcoe IS NULL OR attendance.atcoe NOT IN (" +
				    					skipCodes + ")) ";
				    }
				    if(!homeList.equals(_EMPTY) && homeList.startsWith(_EMPTY))
				    {
				    	reportQuery += " AND (sthomeroom IN (" +
				    					homeList + ") OR sthomeroom IS NULL) ";
				    }
				    else if(!homeList.equals(_EMPTY))
				    {
				    	reportQuery += " AND sthomeroom IN (" + homeList + ") ";
				    }
				    
				    // Breaking by homeroom overrides the chosen order and sorts by homeroom first.
				    if(breakHR)
				    {
				    	reportQuery += " ORDER BY stu0001.sthomeroom, stu0001.stlname, stu0001.stfname, stu0001.stmidname";
				    }
				    else
				    {
				    	if(alpha && !alphaGrade && !alphaHR)
				    		reportQuery += " ORDER BY stu0001.stlname, stu0001.stfname, stu0001.stmidname";
				    	if(!alpha && alphaGrade && !alphaHR)
				    		reportQuery += " ORDER BY to_number(stu0001.stgrade,'00'), stu0001.stlname, stu0001.stfname, stu0001.stmidname";
				    	if(!alpha && !alphaGrade && !alphaHR)
				    		reportQuery += " ORDER BY stu0001.stlname, stu0001.stfname, stu0001.stmidname";
				    	if(!alpha && !alphaGrade && alphaHR)
				    		reportQuery += " ORDER BY stu0001.sthomeroom, stu0001.stlname, stu0001.stfname, stu0001.stmidname";
				    }
					
				} 
		miscLogFile.log(sa.getUserName(),getTitle(),"<Leaving the Logic");
        return reportQuery;
	}
				/**
				 * Defines the 48 detail columns by position. AttendanceByDay rows fill positions 0
				 * to 19, which processStuQuery also reads by raw index (0, 1, 2, 4, 5, 7, 8, 16 to
				 * 18). Reordering the first entries would break those reads, and the later names
				 * are found only through getDetHeaderIndex.
				 */
				private static Vector getDetailRptHeaders()
				{
					Vector headers = new Vector();
					
					headers.add("recdate");// 0
					headers.add("outtime");// 1
					headers.add("outcode");// 2
					headers.add("intime");// 3
					headers.add("incode");// 4
					headers.add("drcode");// 5
					headers.add("drdate");// 6
					headers.add("full");// 7
					headers.add("half");// 8
					headers.add("other");// 9
					headers.add("unexcused");// 10
					headers.add("suspend");// 11
					headers.add("excused");// 12
					headers.add("exten");// 13
					headers.add("otpresent");// 14
					headers.add("D");// 15
					headers.add("OREASON");// 16
					headers.add("IREASON");// 17
					headers.add("DRREASON");// 18
					headers.add("RECORD");// 19
					headers.add("period");// 20
					headers.add("days");// 21
					headers.add("SCH");// 22
					headers.add("reason");// 23
					headers.add("schName");// 24
					headers.add("name");// 25
					headers.add("sid");// 26
					headers.add("grade");// 27
					headers.add("class");// 28
					headers.add("homeroom");// 29
					headers.add("unexdays");// 30
					headers.add("phone");// 31
					headers.add("strecnum");
					headers.add("styear");
					headers.add("stdistrict");
					headers.add("stschool");
					headers.add("ISSAmount");
					headers.add("OSSAmount");
					headers.add("HomeboundAmount");
					headers.add("TripAmount");
					headers.add("LunchAmount");
					headers.add("TotalPresentStudents");
					headers.add("TotalAbsentStudents");
					headers.add("TotalActiveStudents");
					headers.add("StaticPercent");
					headers.add("StaticPercent2");
					headers.add("time");
					headers.add("AtndFooter");
					
					
					return headers;
				}
				
				/**
				 * Rebuilds the header vector on every call. An unknown name gives -1, and
				 * setElementAt with -1 throws.
				 */
				private static int getDetHeaderIndex(String header)
				{
					return getDetailRptHeaders().indexOf(header);
				}
				
				/**
				 * The summary column order. Positions 2 and 3 ("full" and "half") are also read by
				 * raw index in processStuQuery.
				 */
				private static Vector getSummaryRptHeaders()
				{
					Vector headers = new Vector();
					
					headers.add("name");// 0
					headers.add("hmrm");// 1
					headers.add("full");// 2
					headers.add("half");// 3
					headers.add("other");// 4
					headers.add("unexcused");// 5
					headers.add("suspend");// 6
					headers.add("excused");// 7
					headers.add("exten");// 8
					headers.add("otpresent");// 9
					headers.add("sid");// 10
					headers.add("grade");// 11
					headers.add("age");// 12
					headers.add("sch");// 13
					headers.add("phone");// 14
					headers.add("strecnum");
					headers.add("styear");
					headers.add("stdistrict");
					headers.add("stschool");
					
					return headers;
				}
				
				private static int getSumHeaderIndex(String header)
				{
					return getSummaryRptHeaders().indexOf(header);
				}
				
				/**
				 * Used for the key columns written to both report types, so both header lists must
				 * contain those four names.
				 */
				private static int getHeaderIndex(String header, boolean isDetail)
				{
					return isDetail ? getDetHeaderIndex(header)
																									: getSumHeaderIndex(header);
				}
				
				/**
				 * Computes school-wide figures (active, absent, present, type counts, percentages
				 * and a caret-separated footer) and writes them into the given detail row at their
				 * named columns. Errors are logged and leave the row partly filled.
				 */
				private static void setTotalVec(Connection con, HashMap param, Vector row, secAdd sa)
				{
					try
					{
						PCLDataLink dlink = new PCLDataLink(con);
						SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");		
						// Dates here are MM/dd/yyyy, and "today" uses the same form, so the
						// single-day and today comparisons below are consistent with each other.
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						String totalAbsentQuery = "";
						String year = (String)param.get("year");
						String district = (String)param.get("district");
						String school = StringUtil.formatCSV((String)param.get("school"));
						String dateStart = sdf.format((Date)param.get("fromDate"));
						String dateEnd = sdf.format((Date)param.get("toDate"));
						boolean activeOnly = ((Boolean)param.get("activeOnly")).booleanValue();
						String today = sdf.format(new Date());
						String todayTime = sdfTime.format(new Date());
						
						
						int totalAbsentStudents = 0;
						int totalActiveStudents = 0;
						int lunchAmount = 0;
						int totalPresentStudents = 0;
						float totalFloatAbsentStudents = 0;
						float totalFloatActiveStudents = 0;
						// -1 means "not supplied". If either count is missing, the absent total
						// comes from a query instead of from processStuQuery's counters.
						float fCount = -1;
						float hCount = -1;
						int ISSAmount = 0;
						int OSSAmount = 0;
						int homeboundAmount = 0;
						int tripAmount = 0;
						
						if(param.containsKey("fullCount"))
							fCount = ((Float)param.get("fullCount")).floatValue();
						if(param.containsKey("halfCount"))
							hCount = ((Float)param.get("halfCount")).floatValue();
						
						
						//InStudent Total Query for Total Active Students//
						String studentTotalQuery = "";
						
							// Active students are those matching the remote clause who enrolled on
							// or before the start date and whose stecode is null or outside the
							// listed values.
							studentTotalQuery = "SELECT stsidno FROM stu0001 WHERE " + getRemoteQuery(param, sa);                        
							
							if(activeOnly)
								studentTotalQuery += " AND (stldate IS NULL OR stu0001.stldate > '" + dateStart + "') ";
							studentTotalQuery += " AND (stu0001.stedate <= '" + dateStart + "' OR stu0001.stedate IS NULL) " +
												"AND (stecode IS NULL OR stecode NOT IN ('NR','F1','EV','PP','AE')) ORDER BY stlname, stfname, stmidname";
						try
						{
							miscLogFile.log(sa.getUserName(),getTitle(),"studentTotalQuery: " + studentTotalQuery);
							
							ResultSet rs = dlink.executeQuery(studentTotalQuery, false);
							if(!rs.first())
							{
								miscLogFile.log(sa.getUserName(),getTitle(),"No students found for the date/grade span entered!");
							}
							if(rs == null)
							{
								miscLogFile.log(sa.getUserName(),getTitle(),"Student Total ResultSet was null.");
							}
							// The count is the row number after last(). For example, 400 matching
							// students leave the cursor on row 400.
							if(rs.first())
							{
								rs.first();
								rs.last();
								totalActiveStudents = rs.getRow();
								totalFloatActiveStudents = rs.getRow();
								rs.close();
							}
						}
						catch(Exception e)
						{
							miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
						}
						
						if(fCount < 0 || hCount < 0)
						{
							//InStudent Absent Query for Total Absent Students//
								if(dateStart.equals(today) && dateEnd.equals(today))
								{
									totalAbsentQuery = "SELECT DISTINCT attendance.atrecdate, stu0001.stsidno, attendance.atcoe, " +
											"attendance.atcocd, atlname, atfname, stedate, stldate, stsidno, styear" +
											" FROM attendance, stu0001 WHERE " + getRemoteQuery(param, sa) + " AND stu0001.stold != 'Y' " +
											"AND stu0001.stsidno = attendance.atsidno AND stu0001.stdistrict = attendance.atdistrict AND ";
											if(activeOnly)
												totalAbsentQuery += "(stu0001.stldate > '" + dateStart + "' or stu0001.stldate IS NULL) AND ";
											totalAbsentQuery += "(stu0001.stedate <= '" + dateStart + "' or stu0001.stedate IS NULL) AND " +
											"(stecode IS NULL OR stecode NOT IN ('NR','F1','EV','PP','AE')) AND " +
											"attendance.atcoe <> 'P' AND attendance.atcoe <> 'S' AND " +                   //these do not count for total absent student count
											"attendance.atcocd <> '14' AND ";
									if(!school.equals("''"))
									totalAbsentQuery += "attendance.atschool IN (" + school + ") AND ";
									totalAbsentQuery += "attendance.atrecdate = '" + dateStart
											+ "' AND atcihr IS NULL AND styear='" + year +"'";
								}
								else if(dateStart.equals(dateEnd) && !dateStart.equals(today))
								{
									totalAbsentQuery = "SELECT DISTINCT attendance.atrecdate, stu0001.stsidno, attendance.atcoe," +
											" attendance.atcocd" +
											" FROM attendance, stu0001 WHERE " + getRemoteQuery(param, sa) + "AND stu0001.stold != 'Y' " +
											"AND stu0001.stsidno = attendance.atsidno AND stu0001.stdistrict = attendance.atdistrict AND " ;
											if(activeOnly)
												totalAbsentQuery += "(stu0001.stldate > '" + dateEnd + "' OR stu0001.stldate IS NULL) AND ";
											totalAbsentQuery += "(stu0001.stedate <= '" + dateStart + "' OR stu0001.stedate IS NULL) AND " +
											"(stecode IS NULL OR stecode NOT IN ('NR','F1','EV','PP','AE')) AND " +
											"attendance.atcoe <> 'P' AND attendance.atcoe <> 'S' AND " +
											"attendance.atcocd <> '14' AND ";
									if(!school.equals("''"))
									totalAbsentQuery += "attendance.atschool IN (" + school + ") AND ";
									totalAbsentQuery += "attendance.atrecdate = '" + dateStart + "' " +
											"AND atcihr IS NULL AND styear='" + year +"'";
								}
								try
								{

									miscLogFile.log(sa.getUserName(),getTitle(),"<ABSENT QUERY> " + totalAbsentQuery);
									ResultSet rs = dlink.executeQuery(totalAbsentQuery, false);
									if(!rs.first())
									{
										miscLogFile.log(sa.getUserName(),getTitle(),"rs.first() == false");												
									}
									else if(rs == null)
									{
										miscLogFile.log(sa.getUserName(),getTitle(),"ResultSet returned null.");
									}
									else if(rs.first())
									{
										rs.first();
										rs.last();
										totalAbsentStudents = rs.getRow();
										totalFloatAbsentStudents = rs.getRow();
									
										rs.first();											
										while(rs.next())
										{
										}
									}
									else
									{
										totalAbsentStudents = 0;
									}
								}
								catch(Exception ex)
								{
									if (ex != null) {
										String message3 = "Exception: " + ex.getMessage();
										miscLogFile.log(sa.getUserName(),getTitle(),message3);
									}
								}
							
						}
						else
						{
							// The counters from processStuQuery give the absent figure. For
							// example, 12 full and 5 half give 14.5, stored as 14 in the int and
							// 14.5 in the float.
							totalAbsentStudents = (int)(fCount + (hCount/2));
							totalFloatAbsentStudents = fCount + (hCount/2);
						}
						
						// Type counts are only computed for a single day. For example, 400 active,
						// 14 absent, 2 OSS, 1 homebound and 3 trips give lunch 380 and present
						// 384. The ISS count is not subtracted from either figure.
						if(dateStart.equals(dateEnd))
						{
							ISSAmount = getStuTypeCount(con, "03", param, sa);
							OSSAmount = getStuTypeCount(con, "09", param, sa);
							homeboundAmount = getStuTypeCount(con, "11", param, sa);
							tripAmount = getStuTypeCount(con, "04", param, sa);
							
							lunchAmount = totalActiveStudents - ( totalAbsentStudents + OSSAmount + 
									homeboundAmount + tripAmount );
							totalPresentStudents = totalActiveStudents - (totalAbsentStudents + OSSAmount);
							
						}
						
						// Absent as a percentage of active. For example, 14.5 of 400 gives 3.625,
						// formatted as "3.625" (at least two fraction digits, default locale), and
						// the complement is "96.375".
						float floatST = (totalFloatAbsentStudents/totalFloatActiveStudents) * 100;
						
						NumberFormat nf = NumberFormat.getInstance();
						 nf.setMinimumFractionDigits(2); 	      
				         String st = nf.format(floatST);
						
				         String staticPercent = st;
				         												
						float floatST2 = 100 - floatST;
						
				    	 String st2 = nf.format(floatST2);
				         
				         String staticPercent2 = st2;
						String atndFooter = "";
						String msg = "";
						// A leading "1" marks today's single day and a leading "2" a past single
						// day. Each is followed directly by the active count and then
						// caret-separated values. A multi-day range gives
						// start^end^absent^full^half.
						if(dateStart.equals(today) && dateEnd.equals(today)){
						
							atndFooter = "1" + totalActiveStudents + "^" + totalAbsentStudents + 
									"^" + tripAmount + "^" + homeboundAmount + "^" + OSSAmount +
									"^" + lunchAmount + "^" + ISSAmount + "^" + todayTime + "^" +
									totalPresentStudents + "^" + staticPercent + "^" + staticPercent2;
							
						}else if(dateStart.equals(dateEnd)){
	                    	atndFooter = "2" + totalActiveStudents + "^" + tripAmount +
	                    			"^" + homeboundAmount + "^" + OSSAmount +	                    					                    	              	  
	                    			"^" + fCount + "^" + hCount + "^" + totalFloatAbsentStudents + "^" +
	                    			ISSAmount + "^" + staticPercent + "^" + staticPercent2;
	                    			
	                    }else{
	                    	atndFooter = dateStart + "^" + dateEnd + "^" + totalFloatAbsentStudents + "^" + fCount + "^" + hCount;
	                    }	

						SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
						
						
						// Positions come from the detail header list, so row must be a detail row
						// already padded to 48 elements.
						row.setElementAt(String.valueOf(ISSAmount), getDetHeaderIndex("ISSAmount"));
						row.setElementAt(String.valueOf(OSSAmount), getDetHeaderIndex("OSSAmount"));
						row.setElementAt(String.valueOf(homeboundAmount), getDetHeaderIndex("HomeboundAmount"));
						row.setElementAt(String.valueOf(tripAmount), getDetHeaderIndex("TripAmount"));
						row.setElementAt(String.valueOf(lunchAmount), getDetHeaderIndex("LunchAmount"));
						row.setElementAt(String.valueOf(totalPresentStudents), getDetHeaderIndex("TotalPresentStudents"));
						row.setElementAt(String.valueOf(totalFloatAbsentStudents), getDetHeaderIndex("TotalAbsentStudents"));
						row.setElementAt(String.valueOf(totalActiveStudents), getDetHeaderIndex("TotalActiveStudents"));
						row.setElementAt(staticPercent, getDetHeaderIndex("StaticPercent"));
						row.setElementAt(staticPercent2, getDetHeaderIndex("StaticPercent2"));
						row.setElementAt(sdf2.format(new Date()), getDetHeaderIndex("time"));
						row.setElementAt(atndFooter, getDetHeaderIndex("AtndFooter"));
					}
					catch(Exception e)
					{
						miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
					}
				}
				
				/**
				 * Counts distinct attendance rows on a single report day whose atcocd equals code.
				 * For "04", a row counts when check-in is missing or at hour '12' or later and the
				 * school matches. For other codes the student must have no check-in and must match
				 * the remote clause. For a multi-day range the query is empty, the exception is
				 * printed, and 0 is returned.
				 */
				private static int getStuTypeCount(Connection con, String code, HashMap param, secAdd sa)
				{
					String totalAbsentQuery = "";
					
					int count = 0;
					
					PCLDataLink dlink = new PCLDataLink(con);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");						
					
					String year = (String)param.get("year");
					String district = (String)param.get("district");
					String school = StringUtil.formatCSV((String)param.get("school"));
					// Unlike setTotalVec, dates here are yyyy-MM-dd, matching the form used in the
					// other SQL.
					String dateStart = sdf.format((Date)param.get("fromDate"));
					String dateEnd = sdf.format((Date)param.get("toDate"));
					boolean activeOnly = ((Boolean)param.get("activeOnly")).booleanValue();
					String today = sdf.format(new Date());
					
					if(dateStart.equals(dateEnd))
					{
						if(dateStart.equals(today) && dateEnd.equals(today))
						{
							totalAbsentQuery = "SELECT DISTINCT " +
									"attendance.atrecdate, " +
									"stu0001.stsidno, " +
									"attendance.atcoe, " +
									"attendance.atcocd, " +
									"atlname, " +
									"atfname, " +
									"stedate, " +
									"stldate, " +
									"stsidno, " +
									"styear" +
									" FROM " +
									"attendance, stu0001 WHERE stdistrict = '" + district + "' ";
									if(!school.equals("''"))
									totalAbsentQuery += "AND stschool IN (" + school + ") "; 
									totalAbsentQuery += " AND styear = '" + year + "' AND " +
									"stu0001.stold != 'Y' " +
									"AND stu0001.stsidno = attendance.atsidno " +
									"AND stu0001.stdistrict = attendance.atdistrict AND ";
							if(activeOnly)
								totalAbsentQuery += "(stu0001.stldate IS NULL OR stu0001.stldate > '" + dateStart + "'  ) AND ";
							totalAbsentQuery += 	"(stu0001.stedate IS NULL OR stu0001.stedate  <=  '" + dateStart + "'  ) AND " +
											"attendance.atcocd = '" + code + "' AND ";
											if(code.equals("04"))
											{
												totalAbsentQuery += "(atcihr IS NULL OR attendance.atcihr >= '12') " +
														"AND attendance.atrecdate = '" + dateStart + "' " +
														"AND stu0001.stdistrict = attendance.atdistrict" +
														" AND stu0001.stschool = attendance.atschool";
											}
											else
												totalAbsentQuery += "attendance.atrecdate = '" + dateStart + "' " +
														"AND attendance.atcihr IS NULL AND " +
														getRemoteQuery(param, sa);
						}
												
						else if(dateStart.equals(dateEnd) && !dateStart.equals(today))
						{
							totalAbsentQuery = "SELECT DISTINCT " +
									"attendance.atrecdate, " +
									"stu0001.stsidno, " +
									"attendance.atcoe, " +
									"attendance.atcocd" +
									" FROM " +
									"attendance, stu0001 WHERE stdistrict = '" + district + "' ";
									if(!school.equals("''"))
									totalAbsentQuery += "AND stschool IN (" + school + ") "; 																	
									totalAbsentQuery += " AND stu0001.stold != 'Y' " +
									"AND stu0001.stsidno = attendance.atsidno " +
									"AND stu0001.stdistrict = attendance.atdistrict AND ";
							if(activeOnly)
								totalAbsentQuery += "(stu0001.stldate is null or stu0001.stldate > '" + dateStart + "'  ) AND ";
							totalAbsentQuery += "(stu0001.stedate is null or stu0001.stedate  <=  '" + dateStart + "'  ) AND " +
											"attendance.atcocd = '" + code + "' AND ";
											if(code.equals("04"))
											{
												totalAbsentQuery += "(atcihr is null or attendance.atcihr >= '12') " +
														"AND attendance.atrecdate = '" + dateStart + "' " +
														"AND stu0001.stdistrict = attendance.atdistrict" +
														" AND stu0001.stschool = attendance.atschool";
											}
											else
												totalAbsentQuery += "attendance.atrecdate = '" + dateStart + "' " +
														"AND attendance.atcihr is null AND " +
														getRemoteQuery(param, sa);
						}
						
					}
							try
							{
								ResultSet rs = dlink.executeQuery(totalAbsentQuery, false);
								if(!rs.first())
								{
									miscLogFile.log(sa.getUserName(),getTitle(),"Count rs.first() == false");												
								}
								else if(rs == null)
								{
									miscLogFile.log(sa.getUserName(),getTitle(),"The Count resultSet was null.");
								}
								else if(rs.first())
								{
									rs.first();
									rs.last();
									count = rs.getRow();
									miscLogFile.log(sa.getUserName(),getTitle(),"Count == " + rs.getRow());
									rs.first();											
									while(rs.next())
									{
									}
								}
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
					
					return count;
				}
				
				/**
				 * Remaps each detail row into a 32-column mail layout with the announcement
				 * repeated on every row. It then puts "detailPD" and commType 5 into hm and calls
				 * atMessages.sendAtndEmails. It returns a one-cell "Message" table holding a fixed
				 * success or failure prefix followed by the "emailTo" value.
				 */
				private static PamsData sendEmail(Connection con, PamsData pd, HashMap hm, secAdd sa)
				{
						
						miscLogFile.log(sa.getUserName(),getTitle()," sendEmail ");
						PamsData msgPD = new PamsData();
						String msg = "";
						
					    try{
					    	
					    	Vector msgHeaders = new Vector();
							Vector msgRow = new Vector();
							
							msgHeaders.add("Message");
							msgPD.set_HEADER(msgHeaders);
							
							try {							
							  String announcement = "";
							  // A missing announcement leaves it as "".
							  try {
								  announcement = hm.get("announcement").toString();
							  }catch(Exception e) {								  
							  }
							   
							          PamsData detailPD = new PamsData();
						       
									Vector headers = new Vector();
									headers.add("NAME");
									headers.add("SIDNO");
									headers.add("GD");
									headers.add("DATE");
									headers.add("OTIME");
									headers.add("OCODE");
									headers.add("ITIME");
									headers.add("ICODE");
									headers.add("DRCD");
									headers.add("DRPST");
									headers.add("F");
									headers.add("H");
									headers.add("O");
									headers.add("U");
									headers.add("S");
									headers.add("E");
									headers.add("ND");
									headers.add("OP");
									headers.add("REASON");
									headers.add("SCH");
									headers.add("DAYS");
									headers.add("ISSAmount");
									headers.add("OSSAmount");
									headers.add("HomeboundAmount");
									headers.add("TripAmount");
									headers.add("LunchAmount");
									headers.add("TotalPresentStudents");
									headers.add("TotalAbsentStudents");
									headers.add("TotalActiveStudents");
									headers.add("StaticPercent");
									headers.add("StaticPercent2");
									headers.add("announcement");
									
									detailPD.set_HEADER(headers);
									
									// Every source row must be in the detail layout, because each
									// column is found with getDetHeaderIndex.
									for(int r = 0; r < pd.getRowCount(); r++)
									{
										Vector tempV = pd.getRow(r);
										Vector rowV = new Vector();
												
										rowV.add(tempV.elementAt(getDetHeaderIndex("name"))); //NAME
										rowV.add(tempV.elementAt(getDetHeaderIndex("sid"))); //SIDNO
										rowV.add(tempV.elementAt(getDetHeaderIndex("grade"))); //GD
										rowV.add(tempV.elementAt(getDetHeaderIndex("recdate"))); //DATE
										rowV.add(tempV.elementAt(getDetHeaderIndex("outtime"))); //OTIME
										rowV.add(tempV.elementAt(getDetHeaderIndex("outcode"))); //OCODE
										rowV.add(tempV.elementAt(getDetHeaderIndex("intime"))); //ITIME
										rowV.add(tempV.elementAt(getDetHeaderIndex("incode"))); //ICODE
										rowV.add(tempV.elementAt(getDetHeaderIndex("drcode"))); //DRCD
										rowV.add(tempV.elementAt(getDetHeaderIndex("drdate"))); //DRPST
										rowV.add(tempV.elementAt(getDetHeaderIndex("full"))); //F
										rowV.add(tempV.elementAt(getDetHeaderIndex("half"))); //H
										rowV.add(tempV.elementAt(getDetHeaderIndex("other"))); //O
										rowV.add(tempV.elementAt(getDetHeaderIndex("unexcused"))); //U
										rowV.add(tempV.elementAt(getDetHeaderIndex("suspend"))); //S
										rowV.add(tempV.elementAt(getDetHeaderIndex("excused"))); //E
										rowV.add(tempV.elementAt(getDetHeaderIndex("exten"))); //ND
										rowV.add(tempV.elementAt(getDetHeaderIndex("otpresent"))); //OP
										rowV.add(tempV.elementAt(getDetHeaderIndex("reason"))); //REASON
										rowV.add(tempV.elementAt(getDetHeaderIndex("SCH")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("days"))); //DAYS
										rowV.add(tempV.elementAt(getDetHeaderIndex("ISSAmount")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("OSSAmount")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("HomeboundAmount")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("TripAmount")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("LunchAmount")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("TotalPresentStudents")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("TotalAbsentStudents")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("TotalActiveStudents")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("StaticPercent")));
										rowV.add(tempV.elementAt(getDetHeaderIndex("StaticPercent2")));										
										rowV.add(announcement);								                    
										
										detailPD.addRow(rowV);
									}									

									hm.put("detailPD", detailPD);
									
									hm.put("commType", 5);
							
									atMessages.sendAtndEmails(con, hm, sa);
									
									String emailTo = hm.get("emailTo").toString();
									
									msg = "m000181" + emailTo;
								}
								
								catch (Exception e)
								{
									// If "emailTo" is missing here too, this throws. The outer
									// catch then logs it, and msgPD is returned with a header but
									// no row.
									String emailTo = hm.get("emailTo").toString();
									
									msg = "e000562" + emailTo;				
									
									miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
								}
							
							
							msgRow.add(msg);
							msgPD.addRow(msgRow);
					    }
							
					    catch(Exception e){
					    	miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
					    }
						
						return msgPD;
				}
				
				/**
				 * Maps each school code (the "schools" column) to its "name". An error part way
				 * through keeps the entries read so far.
				 */
				private static HashMap getSchoolNames(PCLDataLink dlink, secAdd sa, String year, String district)
				{
					HashMap schNames = new HashMap();
					PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
					try{
						pd.beforeFirst();
						
						while(pd.next()){
							
							schNames.put(pd.getString("schools"), pd.getString("name"));
							
						}
						
					}catch(Exception e){
						
						miscLogFile.log(sa.getUserName(),getTitle(),"ERROR WHILE GETTING THE SCHOOL NAME: " + e.getMessage());												
						
					}
					
					return schNames;
				}
				
				/**
				 * Returns a parenthesized condition on stu0001 chosen by "showRemote". "All" joins
				 * the local-students test and the remote-section test with OR, "None" uses only
				 * the local test, and "Only" uses only the remote test. The remote test matches
				 * students scheduled into sections that resource marks reisremote. With a school
				 * list, both tests are limited to those schools. Errors are logged and return the
				 * text built so far.
				 */
				private static String getRemoteQuery(HashMap param, secAdd sa)
				{
					String query = "";
					
					try
					{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						boolean activeOnly = ((Boolean)param.get("activeOnly")).booleanValue();
						String showRemote = StringUtil.scrub((String)param.get("showRemote"));
						boolean allRemote = showRemote.equals("All");
						boolean noneRemote = showRemote.equals("None");
						boolean onlyRemote = showRemote.equals("Only");					
						String year = StringUtil.scrub((String)param.get("year"));
						String userDistrict = StringUtil.scrub((String)param.get("district"));
						String school = StringUtil.formatCSV((String)param.get("school"));
						String startD = StringUtil.scrub(sdf.format((Date)param.get("fromDate")));
						String endD = StringUtil.scrub(sdf.format((Date)param.get("toDate")));
						String activeOnlyS = "";
						
						query += "(";
						// Active-only here means enrolled by the report's end date and not left by
						// it.
						if(activeOnly){
							activeOnlyS += " AND (stedate IS NULL OR stedate <= '" + endD + "') " +
									"AND (stldate IS NULL OR stldate > '" + endD + "') ";
						}
						
						if(allRemote || noneRemote){											
							if(school.equals("''"))
							{
								query += " (stu0001.styear = '" + year + "' AND stu0001.stdistrict = '" + userDistrict + "' " +
								activeOnlyS +	") ";
							}
							else
							{
								query += " (stu0001.stdistrict = '" + userDistrict + "' AND stu0001.stschool IN (" + school + ") " +
								"AND stu0001.styear = '" + year + "' " + activeOnlyS + ") ";
							}
						}
						
						if(allRemote)
							query += " OR ";
						
						if(allRemote || onlyRemote){
							if(school.equals("''"))
							{
								query += "(styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno " +
										"FROM stu0001, schedprd, resource WHERE styear = scyear " +
										"AND scyear = reyear AND reyear = '" + year + "' AND stdistrict = scdistrict " +
										"AND scdistrict = redistrict AND redistrict = revocdistrict " +
										"AND stschool = scschool AND scschool = reschool AND revocschool = reschool " +
										"AND stsidno = scsidno AND resection = scsec AND resection IN " +
										"(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
										"AND reisremote = true) " + activeOnlyS;										
							}
							else
							{
								query += "(styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno " +
										"FROM stu0001, schedprd, resource WHERE styear = scyear " +
										"AND scyear = reyear AND reyear = '" + year + "' AND stdistrict = scdistrict " +
										"AND scdistrict=redistrict AND redistrict='" + userDistrict + "' " +
										"AND stschool = scschool AND scschool = reschool AND revocdistrict = '" + userDistrict + "' " +
										"AND revocschool IN (" + school + ") AND resection = scsec AND stsidno = scsidno " +
										"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
										"AND redistrict = '" + userDistrict + "' AND reschool IN (" + school + ") " +

										"AND reisremote = true) " + activeOnlyS;
							}
						}
						
						if(!allRemote && !onlyRemote){
							query += ") ";
						}
						else
							query += ")) ";
						
					}
					
					catch(Exception e)
					{						
						miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
					}					
					
					return query;
				}
				
				/**
				 * A missing, blank or unreadable "permissions" entry yields "NA", which
				 * getDailyRptList treats as no access.
				 */
				private static String getPermissions(HashMap param, secAdd sa)
				{
					String perms = "NA";
					
					try
					{
						perms = StringUtil.scrub((String)param.get("permissions"));
						
						perms = perms.equals("") ? "NA" : perms;
					}
					
					catch(Exception e)
					{
						miscLogFile.logStackTrace(sa.getUserName(),"stLetterProcess","",e.getStackTrace());
					}
					
					return perms;
					
				}
				
				/**
				 * A null input returns null. A parse failure is logged and also returns null, so
				 * callers get null for any bad date.
				 */
				private static Date parseDate(SimpleDateFormat sdf, String date, secAdd sa)
				{
				    try 
				    {
				        if (date == null) {
				            return null;
				        }
				        return sdf.parse(date);
				    } 
				    catch (Exception e) 
				    {
				    	miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
				        return null;
				    }
				}
				
				/**
				 * Non-numeric text such as "" or "9A" is logged and returns 0.
				 */
				private static int parseInt(String code, secAdd sa)
				{
					try
					{
						return Integer.parseInt(code);
					}
					catch (Exception e)
					{
						miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
						 return 0;
					}
				}
				
				private static float parseFloat(String code, secAdd sa)
				{
					try
					{
						return Float.parseFloat(code);
					}
					catch (Exception e)
					{
						miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
						 return 0;
					}
				}
				
				  /**
				   * Zero becomes "", otherwise an Integer. Text that is not a number also parses
				   * to 0, so it shows blank as well.
				   */
				  private static Object formatInt(String code, secAdd sa) {
					    try {
					      int tmpV = parseInt(code, sa);
					      return (tmpV == 0) ? "" : new Integer(tmpV);
					    } catch (Exception e) {
					    	miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
					      return "";
					    }
					  }
				  
				  /**
				   * For example, "5.5" gives a Float of 5.5, while "0.0" or unparseable text gives
				   * "".
				   */
				  private static Object formatFloat(String code, secAdd sa) {
					    try {
					      float tmpV = parseFloat(code, sa);
					      return (tmpV == 0) ? "" : new Float(tmpV);
					    } catch (Exception e) {
					    	miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
					      return "";
					    }
					  }
				  
				  /**
				   * True when the trimmed code starts with "08". Null gives false.
				   */
				  private static boolean isSkipCode(String code, secAdd sa)
				  {
					  boolean isSkip = false;
					  
					  try
					  {	
						  if(code != null && code.trim().startsWith("08"))
							  isSkip = true;
					  }
					  
					  catch(Exception e)
					  {
						  miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
					  }
					  
					  return isSkip;
				  }
				  /**
				   * True when the trimmed code starts with "14". Null gives false.
				   */
				  private static boolean isTardyCode(String code, secAdd sa)
				  {
					  boolean isTardy = false;
					  
					  try
					  {
						  if(code != null && code.trim().startsWith("14"))
							  isTardy = true;
					  }
					  
					  catch(Exception e)
					  {
						  miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
					  }
					  
					  return isTardy;
				  }
				 /***
				  * includes all student days with a summary per student from PamsData Table
				  */
				 
		public static PamsData printInclSummary(Connection con, HashMap param, secAdd sa) {
					
			// Adds eight per-student summary columns to every row of the PamsData passed under
			// "table". Each row is recomputed through AttendanceByDay for that row's year,
			// district, school and student over "dateFrom" to "dateThru". These key names differ
			// from the "fromDate" and "toDate" keys used elsewhere. Each parameter read is guarded
			// separately, so a missing date leaves its string "" and a missing flag leaves false.
			PamsData pd = new PamsData();
			PCLDataLink dlink = new PCLDataLink(con);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			String skipExcuseCds = ""; 
			String skipCodes = "";
			String fromDate = "";
			String toDate = "";
			Date fDate = new Date();
			Date tDate = new Date();
			boolean useSkipCodes = false;
			PamsData table = null;
			
			try {
				fDate = (Date) param.get("dateFrom");
			} catch (Exception e) {
			}
			
			try {
				fromDate = sdf.format(fDate);
			} catch (Exception e) {
			}
			
			try {
				tDate = (Date) param.get("dateThru");				 
			} catch (Exception e) {
			}
			
			// A null tDate makes format throw, and toDate then stays "".
			try {
				toDate = sdf.format(tDate);
			} catch (Exception e) {
			}
			
			try {
				skipExcuseCds = (String) param.get("skipCodes");
			} catch (Exception e) {
			}
			
			try {
				skipCodes = (String) param.get("skipCodes2");
			} catch (Exception e) {
			}
			
			try {
				useSkipCodes = (Boolean) param.get("useSkipCodes");
			} catch (Exception e) {
			}
			
			try {
				table = (PamsData) param.get("table");
			} catch (Exception e) {
			}
			
			 Vector skipVec = new Vector();
			 String[] temp = skipExcuseCds.split(",");
				
				if(useSkipCodes)
				{
					temp = skipCodes.split(",");
				}
				
				for(int i = 0; i < temp.length; i++)
				{
					skipVec.addElement(temp[i]);
				}
				
				// Same swap as in processStuQuery: a lone empty code prints as "[]" and is
				// replaced by "*", so the skip list never contains "".
				if(skipVec.toString().equals("[]"))
				{
					skipVec.remove(0);
					skipVec.add("*");
				}
			 
			 //Add new header columns			
			 Vector heads = table.get_HEADER();
			 heads.add("sumF");
			 heads.add("sumH");
			 heads.add("sumO");
			 heads.add("sumU");
			 heads.add("sumS");
			 heads.add("sumE");
			 heads.add("sumNd");
			 heads.add("sumOp");
			 
			pd.set_HEADER(heads);			
			
			String sumF = "";
			String sumH = "";
			String sumO = "";
			String sumU = "";
			String sumS = "";
			String sumE = "";
			String sumNd = "";
			String sumOp = "";		
			
			try {
				
				// The sidno read here is replaced on the first loop pass, so first() mainly checks
				// that the table can be positioned.
				table.first();
				
				String sidno = StringUtil.scrub(table.getString("sid"));
				
				table.beforeFirst();
				HashMap schCal = new HashMap();
				
				while(table.next()) {
					
					sidno = StringUtil.scrub(table.getString("sid"));								
					
					String year = table.getString("styear");
					
					String district = table.getString("stdistrict");
					
					String school = table.getString("stschool");	
					
					// Calendars are cached per school code across rows, as in processStuQuery.
					if(!schCal.containsKey(school))
						schCal.put(school, new SchoolCalendar(con, district, school, year));
					
					HashMap abdHM = new HashMap();
					abdHM.put("year", year);					
					abdHM.put("district", district);					
					abdHM.put("school", school);					
					abdHM.put("sidno", sidno);				
					abdHM.put("dateFrom", fromDate);
					abdHM.put("dateThru", toDate);
					abdHM.put("skipVec", skipVec);
					abdHM.put("useSkipCodes", useSkipCodes);
					abdHM.put("schoolCalendar", (SchoolCalendar)schCal.get(school));
					
					AttendanceByDay abd = new AttendanceByDay(con, abdHM);
					
					// Summary positions 2 to 9 are full, half, other, unexcused, suspend, excused,
					// exten and otpresent, matching getSummaryRptHeaders.
					sumF = abd.getSummaryDataRows().elementAt(2).toString();
					
					sumH = abd.getSummaryDataRows().elementAt(3).toString();
					
					sumO = abd.getSummaryDataRows().elementAt(4).toString();
					
					sumU = abd.getSummaryDataRows().elementAt(5).toString();
					
					sumS = abd.getSummaryDataRows().elementAt(6).toString();
					sumE = abd.getSummaryDataRows().elementAt(7).toString();
					sumNd = abd.getSummaryDataRows().elementAt(8).toString();
					sumOp = abd.getSummaryDataRows().elementAt(9).toString();
					
					// The eight values are appended onto the row taken from the table, and that
					// row is then added to the new PamsData.
					Vector row = table.getRow();
					row.addElement(sumF);
					row.addElement(sumH);
					row.addElement(sumO);
					row.addElement(sumU);
					row.addElement(sumS);
					row.addElement(sumE);
					row.addElement(sumNd);
					row.addElement(sumOp);
					
					//Add table row with additional summary columns
					pd.addRow(row);
					
					sumF = "";
					sumH = "";
					sumO = "";
					sumU = "";
					sumS = "";
					sumE = "";
					sumNd = "";
					sumOp = "";
					
				}
				
			} catch (Exception e) {
				// Logged with an empty user name, because no user information is available in this
				// method.
				miscLogFile.logStackTrace("", getTitle(), "printInclSummary", e.getStackTrace());
			}
			return pd;
		
	}
				
				
				
	/**
	 * The fixed tag passed to every log call in this class.
	 */
	private static String getTitle() {
		String _TITLE = " <atDailyAbsRptLogic> ";
		return _TITLE;
	}
}
