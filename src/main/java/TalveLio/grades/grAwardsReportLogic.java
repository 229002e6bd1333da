/*
 * Builds an awards report from student GPA data. getData passes the request map to runAwards.
 * runAwards first selects students joined to their stugpa rows, using the year, the district, the
 * caller's school scope and optional list filters. It then drops rows in Java by sped, 504,
 * program, hold, spec, sport and club lookups, and attaches a studentRecord to every kept row.
 * awardsProcessing walks the award definitions in the "awardsTable" parameter in order and tests
 * each remaining student against that award's grade, mark, GPA, course, honor and comment rules. A
 * student who is given an award, or who is under a discipline exclusion, is removed from the
 * shared student list, so later awards never see them. Every query goes through runQuery and
 * closeQuery on the one PCLDataLink connection, and most failures are logged and produce partial
 * results.
 */
package TalveLio.grades;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class grAwardsReportLogic
{
	/**
	 * Always returns false, so every log call guarded by debug() is skipped. Returning true would
	 * log each generated SQL string and every student row and award decision.
	 */
	private static boolean debug()
		{
		return false;
		}

	/**
	 * Only mode "runAwards", which is also the default when "mode" is absent, produces data. Any
	 * other mode returns an empty PamsData. A null sa is replaced by a new secAdd before use.
	 * param must not be null, because debugMap iterates it before anything else. The result can be
	 * null when runAwards finds no year or no district.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData returnPD = new PamsData();
		if (sa==null) sa = new secAdd();
		// debugMap is not gated by debug(), so every request logs every parameter.
		debugMap(param, sa);

		String mode = formatData(param.get("mode"), "runAwards");
		if (mode.equals("runAwards"))
			returnPD = runAwards(con, param, sa);

		return returnPD;
	}

	/**
	 * Reads the filter parameters, builds and runs the student query, filters and collects the
	 * rows, then hands them to awardsProcessing. It returns null when "year" or "district" is
	 * missing. Helper objects for sped, 504 and the code stores stay null unless their filter is
	 * active, and the row filters test the same conditions before using them.
	 */
	private static PamsData runAwards(Connection con, HashMap param, secAdd sa)
	{
		PamsData stuDataPD = new PamsData();
    // The one link whose connection is shared by every query and lookup object created below and
    // in awardsProcessing.
    PCLDataLink dlink = new PCLDataLink(con);
		isSped sped = null;
		is504 my504 = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpecHRC = null;
		secAdd mySA = sa;

		// Each flag starts as given and is changed only when reading its parameter fails. For list
		// filters, a missing key makes toString() throw, which clears the flag. A present but
		// empty list keeps the flag true, and it is then skipped by the EMPTY comparisons.
		Boolean grade = true;
		Boolean gender = true;
		Boolean ethnic = true;
		Boolean club = true;
		Boolean sport = true;
		Boolean spec = true;
		Boolean program = true;
		Boolean homeroom = true;
		Boolean counselor = true;
		Boolean year = true;
		Boolean district = true;
		Boolean team = true;
		Boolean advisor = true;
		Boolean asOfDate = true;
		Boolean orderBy = true;
		Boolean checkSped = true;
		Boolean check504 = true;
		Boolean showRemote = true;
		Boolean activeOnly = true;
		Boolean skipOpt = false;
		Boolean military = false;

		String schoolList = "";
		String gradeList = "";
		String genderList = "";
		String ethnicList = "";
		String clubList = "";
		String sportList = "";
		String specList = "";
		String progList = "";
		String homeroomList = "";
		String counselorList = "";
		// The formatted form that an empty selection is compared against. Any list equal to it is
		// treated as "no filter".
		String EMPTY = "''";
		String yearS = "";
		String districtS = "";
		String teamList = "";
		String advisorList = "";
		// Starts as EMPTY so that, when "asOfDate" is absent, the later date parsing is skipped
		// and the lookups use the current time.
		String asOfDateS = "''";
		String orderByS = "";
		String checkSpedS = "";
		String check504S = "";
		String sql = "";
		Vector sqlArgs = new Vector();
		String holdReportCard = "";
		String checkLEP = "";

		try{yearS = param.get("year").toString();} catch (Exception e){year=false;}
		try{districtS = param.get("district").toString();} catch (Exception e){district=false;}
		try{teamList = StringUtil.formatCSV(param.get("team").toString(),false);} catch (Exception e){team=false;}
		try{advisorList = StringUtil.formatCSV(param.get("advisor").toString(),false);} catch (Exception e){advisor=false;}
		// No flag is cleared here. A missing "school" leaves schoolList empty, and it is still
		// formatted into the school IN clauses below.
		try{schoolList = param.get("school").toString();} catch (Exception e){}
		try{gradeList = StringUtil.formatCSV(param.get("grade").toString());} catch (Exception e){grade=false;}
		try{genderList = StringUtil.formatCSV(param.get("gender").toString());} catch (Exception e){gender=false;}
		try{ethnicList = StringUtil.formatCSV(param.get("ethnic").toString());} catch (Exception e){ethnic=false;}
		try{clubList = StringUtil.formatCSV(param.get("club").toString());} catch (Exception e){club=false;}
		try{sportList = StringUtil.formatCSV(param.get("sport").toString());} catch (Exception e){sport=false;}
		try{specList = StringUtil.formatCSV(param.get("spec").toString());} catch (Exception e){spec=false;}
		try{progList = StringUtil.formatCSV(param.get("program").toString());} catch (Exception e){program=false;}
		try{homeroomList = StringUtil.formatCSV(param.get("homeroom").toString(),false);} catch (Exception e){homeroom=false;}
		try{counselorList = StringUtil.formatCSV(param.get("counselor").toString(),false);} catch (Exception e){counselor=false;}
		try{asOfDateS = param.get("asOfDate").toString();} catch (Exception e){asOfDate=false;}
		// Maps the report order choice onto SQL ordering columns. For example, "Grade by Award
		// Title" becomes a numeric grade sort followed by the name parts. Any other present value
		// sorts by name. A missing key clears orderBy, and the query then falls back to DISTINCT
		// ON and ORDER BY the computed name.
		try
		{
			orderByS = param.get("order").toString();
			if (orderByS.equals("Homeroom by Award Title")) orderByS = "sthomeroom, stlname, stfname, stmidname";
			else if (orderByS.equals("Grade by Award Title")) orderByS = "to_number(stgrade,'00'), stlname, stfname, stmidname";
			else orderByS = "stlname, stfname, stmidname";
		}
		catch (Exception e){orderBy=false;}

		try
		{
			// "All" disables sped filtering. Only "exclude" and "only" drop rows in the loop
			// below. Any other value keeps checkSped true, so an isSped lookup is still built, but
			// it drops no rows.
			checkSpedS = param.get("checkSped").toString();
			if (checkSpedS.equals("All")) checkSped=false;
		}
		catch (Exception e){checkSped=false;}

		try
		{
			check504S = param.get("check504").toString();
			if (check504S.equals("All")) check504=false;
		}
		catch (Exception e){check504=false;}

		try
		{
			// The value must be a Boolean. Any other type throws ClassCastException and falls back
			// to false.
			if (param.get("showRemote")!=null) showRemote = (Boolean) param.get("showRemote");
			else showRemote = false;
		}
		catch (Exception e){showRemote=false;}

		try
		{
			activeOnly = (Boolean) param.get("activeOnly");
			if(activeOnly == null) activeOnly = true;
		}
		catch (Exception e){activeOnly=true;}
		
		try
		{
			// Only "Hold Only" and "Non Hold", compared case-insensitively, have any effect later.
			// Every other value leaves holds unfiltered.
			if (param.get("hold")!=null) holdReportCard =  (String) param.get("hold");
			else holdReportCard = "";
		}
		catch (Exception e){holdReportCard = "";}

		try
		{
			// Only "LEP Only" and "Non LEP", compared case-insensitively, add SQL conditions.
			// Anything else adds none.
			if (param.get("checkLEP")!=null) checkLEP =  (String) param.get("checkLEP");
			else checkLEP = "";
		}
		catch (Exception e){checkLEP = "";}

		try
		{
			// A missing key or a non-Boolean value means no opt-out filter.
			skipOpt = (Boolean) param.get("skipOpt");
			if(skipOpt == null) skipOpt = false;
		}
		catch (Exception e){skipOpt = false;}

		try
		{
			// A missing key or a non-Boolean value means no military filter.
			military = (Boolean) param.get("military");
			if(military == null) military = false;
		}
		catch (Exception e){military = false;}

		// Year and district are both required. Missing either one logs a message and returns null
		// instead of an empty result.
		if (year)
		{
			if (district)
			{
				//get list of students that meet initial criteria
				sql = (orderBy) ? "SELECT DISTINCT ON (" + orderByS + ") " : "SELECT DISTINCT ON (name) ";
				// stugpa.* supplies the GPA and low-mark columns that awardsProcessing reads. The
				// name is "last first middle", with COALESCE turning null parts into empty
				// strings. stu0001.recnum is aliased sturecnum so that getStudentRecord can tell
				// it apart from the recnum column in stugpa.*.
				sql += "stugpa.*, btrim(stsidno) as stsidno, COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stschool, stu0001.recnum as sturecnum, stssn, ststateid, stlname, stfname, stmidname, staliasfname, staliaslname, stbirthdate, ";
				sql += "stgrade, sthomeroom, stcounselor,stadvisor,stteam, styear, stdistrict FROM stugpa, stu0001 ";
				// Opens two groups. The outer one holds the main criteria plus the optional remote
				// OR branch, and the inner one holds the main criteria alone. Each group is closed
				// by one of the later ") " appends.
				sql += "WHERE ((";
				// sqlArgs must stay in the same order as the ? placeholders appended to sql. Each
				// add follows the fragment that introduces its placeholder.
				sql += "styear = ? ";
				sqlArgs.add(yearS);

				//security: restrict schools and district by the user's access
				if (mySA.getDistrict().equals("900"))
				{ sql += "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = ?) "; sqlArgs.add(districtS);}
				//users without sites are limited to their own school
				else 
				if (!mySA.getSchool().equals("700") && StringUtil.scrub(mySA.getSites()).isEmpty())
				{ sql += "AND (stschool = ? AND stdistrict = ?) "; sqlArgs.add(mySA.getSchool()); sqlArgs.add(mySA.getDistrict());}
				//otherwise the selected schools within the user's district
				else
				{ sql += "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = ?) "; sqlArgs.add(mySA.getDistrict());}

				// Joins each student to the GPA row for the same school, district, year and
				// student id. A student with no stugpa row is never returned.
				sql += "AND gpschool = stschool and gpdistrict = stdistrict and gpyear = styear and gpsidno = stsidno ";
				
				if(skipOpt)
				{
					sql += " AND (stoptout = 'false' or stoptout is null) ";
				}
				
				// The list filters are placed directly into the SQL text instead of being bound
				// through sqlArgs. Each one applies only when its parameter was present and its
				// list is not EMPTY.
				if (grade && !gradeList.equals(EMPTY))
					sql += " and stgrade in (" + gradeList + ") ";

				if (gender && !genderList.equals(EMPTY))
					sql += " and stgender in (" + genderList + ") ";

				if (ethnic && !ethnicList.equals(EMPTY))
					sql += " and stethnic in (" + ethnicList + ") ";

		    if (homeroom && !homeroomList.equals(EMPTY))
					sql += " and sthomeroom in (" + homeroomList + ") ";

				if (counselor && !counselorList.equals(EMPTY))
					sql += " and stcounselor in (" + counselorList + ") ";

				if (team && !teamList.equals(EMPTY))
			    sql += " and stteam in (" + teamList + ") ";

				if (advisor && !advisorList.equals(EMPTY))
			    sql += " and stadvisor in (" + advisorList + ") ";

				// With a date, a student must have entered on or before it and left on or after
				// it, and a null date counts as open. With the key present but blank, today's date
				// is written into the SQL in yyyy-MM-dd form. With the key absent, no
				// enrollment-date condition is added.
				if (asOfDate)
				{
					if (!asOfDateS.equals(EMPTY) && !asOfDateS.equals(""))
					{
						sql += " and (stedate <= ? or stedate is null) and (stldate >= ? or stldate is null) ";
						sqlArgs.add(asOfDateS);
						sqlArgs.add(asOfDateS);
					}
					else
					{
						java.util.Date testDate = new java.util.Date();
						java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
						String testDateS = sdf.format(testDate);
						sql += " and (stedate <= '" + testDateS + "' or stedate is null) and (stldate >= '" + testDateS + "' or stldate is null) ";
					}
				}
				else
					if (asOfDateS.equals("")) asOfDateS = "''";

						if ( checkLEP.equalsIgnoreCase( "LEP Only" ) )
						{
								// "LEP Only" keeps rows whose stenglishprof is exactly '02'. "Non
								// LEP" keeps every other row, including null and empty values.
								sql += " AND stenglishprof = '02' ";
						}

						if ( checkLEP.equalsIgnoreCase( "Non LEP" ) )
						{
								sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
						}

				// Closes the inner group, so the remote branch below is ORed against the whole
				// main criteria.
				sql += ") ";

				//also include students scheduled into remote sections of the selected schools
				if (showRemote)
				{
					// The remote branch repeats the GPA join and the list filters but not the
					// stschool and stdistrict scope. It adds students scheduled into a section of
					// a selected school when that section number is flagged reisremote at a
					// selected school. Without a usable as-of date it requires stldate to be null,
					// whereas the main branch compares against today.
					sql += " or ( gpschool = stschool and gpdistrict = stdistrict and gpyear = styear and gpsidno = stsidno and ";
					if (asOfDate)
					{
						if (!asOfDateS.equals(EMPTY) && !asOfDateS.equals(""))
						{
							sql += "(stedate <= ? or stedate is null) and (stldate >= ? or stldate is null) and ";
							sqlArgs.add(asOfDateS);
							sqlArgs.add(asOfDateS);
						}
						else
							sql += "stldate is null and ";
					}
					else { sql += "stldate is null and "; }
					// The six arguments added after this append bind, in order, styear, the two
					// reyear and redistrict pairs, and revocdistrict. Reordering either the SQL or
					// the adds would misbind them.
					sql += "styear=? and stsidno in (select distinct scsidno from schedprd,"
						+ " resource where scyear=reyear and reyear=? and scdistrict=redistrict and redistrict=? and scschool = reschool and"
						+ " revocdistrict=? and revocschool in (" + StringUtil.formatCSV(schoolList) + ") and resection = scsec and resection in (select distinct resection from resource"
						+ " where reyear=? and redistrict=? and reschool in (" + StringUtil.formatCSV(schoolList) + ") and reisremote = true)) ";
					sqlArgs.add(yearS);
					sqlArgs.add(yearS);
					sqlArgs.add(districtS);
					sqlArgs.add(districtS);
					sqlArgs.add(yearS);
					sqlArgs.add(districtS);
					//include additional filters
					if (grade && !gradeList.equals(EMPTY))
						sql += " and stgrade in (" + gradeList + ") ";
						
					if (gender && !genderList.equals(EMPTY))
						sql += " and stgender in (" + genderList + ") ";
						
					if (ethnic && !ethnicList.equals(EMPTY))
						sql += " and stethnic in (" + ethnicList + ") ";
				
				    if (homeroom && !homeroomList.equals(EMPTY))
						sql += " and sthomeroom in (" + homeroomList + ") ";
				
					if (counselor && !counselorList.equals(EMPTY))
						sql += " and stcounselor in (" + counselorList + ") ";
				
					if (team && !teamList.equals(EMPTY))
					    sql += " and stteam in (" + teamList + ") ";
				
					if (advisor && !advisorList.equals(EMPTY))
					    sql += " and stadvisor in (" + advisorList + ") ";

						if ( checkLEP.equalsIgnoreCase( "LEP Only" ) )
						{
								sql += " AND stenglishprof = '02' ";
						}

						if ( checkLEP.equalsIgnoreCase( "Non LEP" ) )
						{
								sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
						}

					sql += ") ";
				}
				
				// Closes the outer group. The military condition that follows therefore applies to
				// both the main and the remote rows.
				sql += ") ";
				if(military) sql += "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";

				if (orderBy)
				{ if (!orderByS.equals(EMPTY)) sql += " order by " + orderByS + " ";}
				else
				{ sql += " order by name ";}
				
				ResultSet rs = null;
				try
				{
					if(debug())
					miscLogFile.log(sa.getUserName(), _Class(), "getStuList(): " + sql);
					
					// runQuery returns a scrollable result set, which the last() and beforeFirst()
					// calls below depend on.
					rs = runQuery(dlink, sql, sqlArgs);
					// The lookup date defaults to now and is replaced only when asOfDateS parses.
					java.util.Date checkDate = new java.util.Date();

					// asOfDateS is empty only when "asOfDate" was present but blank. It becomes
					// today's date in MM/dd/yyyy form so that the lookups use the same day as the
					// SQL filter.
					if (asOfDateS.equals(""))
					{
						java.util.Date testDate = new java.util.Date();
						java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
						String testDateS = sdf.format(testDate);
						asOfDateS = testDateS;
					}

					if (!asOfDateS.equals(EMPTY))
					{
						// Tries MM/dd/yyyy first and then yyyy-MM-dd. If neither format fits, the
						// second ParseException reaches the outer catch, which logs it and leaves
						// stuDataPD empty.
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
						try
						{
							checkDate = dateFormat.parse(asOfDateS);
						}
						catch (Exception e)
						{
							dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							checkDate = dateFormat.parse(asOfDateS);
						}
					}

					// Each code store is built only when its list is non-empty and its flag is
					// set. The row loop tests the same two conditions before calling
					// isInCodeStore, so an unbuilt store is never used.
					if (!specList.equals("''") && spec) inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
					if (!clubList.equals("''") && club) inClubs= new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
					if (!sportList.equals("''") && sport) inSports= new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
					if (!progList.equals("''") && program) inPrograms= new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS", progList);
					// Hold status is looked up as the SPEC code HRC, and the lookup is built only
					// when one of the two hold modes was chosen.
					if(holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold"))
					    inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", StringUtil.formatCSV("HRC"));
					// The sped and 504 lookups parse the as-of date the same way as above and
					// default to now. A date that fits neither format aborts the query here as
					// well.
					if (checkSped)
					{
						java.util.Date spedDate = new java.util.Date();
						if (!asOfDateS.equals(EMPTY))
						{
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
							try
							{
								spedDate = dateFormat.parse(asOfDateS);
							}
							catch (Exception e)
							{
								dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								spedDate = dateFormat.parse(asOfDateS);
							}
						}
						sped = new isSped(spedDate, districtS, dlink.getConnection());
					}
					if (check504)
					{
						java.util.Date s504Date = new java.util.Date();
						if (!asOfDateS.equals(EMPTY))
						{
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
							try
							{
								s504Date = dateFormat.parse(asOfDateS);
							}
							catch (Exception e)
							{
								dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								s504Date = dateFormat.parse(asOfDateS);
							}
						}
						my504 = new is504(s504Date, dlink.getConnection(), districtS);
					}

					// last() serves as a "has any rows" test. The header is built from the
					// result's own column names with "studentRecord" appended, so each data row
					// must end with the record.
					if(rs.last())
					{
						Vector headerV = new Vector(1,1);
						String col = null;
						//record the column names
						for(int colNum = 1; colNum <= rs.getMetaData().getColumnCount(); colNum++)
						{
							col = rs.getMetaData().getColumnName(colNum);
							col = (col == null) ? "" : col.trim();
							headerV.addElement(col);
						}
						headerV.add("studentRecord");
						stuDataPD.set_HEADER(headerV);
						// Rewinds after last() so that the while loop starts at the first row.
						rs.beforeFirst();
						//start saving results
						int numCol = rs.getMetaData().getColumnCount();
						while(rs.next())
						{
							// Rows are dropped in this order: sped, 504, program, hold, spec,
							// sport, club. For example, with checkSpedS "exclude" a sped student
							// is skipped, and with "only" a non-sped student is skipped. For
							// holds, "Hold Only" keeps only HRC students and "Non Hold" drops
							// them.
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							//SPED FILTER
							if ( checkSped && (checkSpedS.equals("exclude") & sped.isSpedStudent(sidno) || checkSpedS.equals("only") & !sped.isSpedStudent(sidno)) ) continue;
							//504 FILTER
							if ( check504 && (check504S.equals("exclude") & my504.is504(sidno) || check504S.equals("only") & !my504.is504(sidno)) ) continue;
							//PROGRAMS FILTER
							if ( program && (!progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno)) ) continue;
							//HOLD FILTER
							if ( (holdReportCard.equalsIgnoreCase("Hold Only") ? !inSpecHRC.isInCodeStore(sidno) : holdReportCard.equalsIgnoreCase("Non Hold") && inSpecHRC.isInCodeStore(sidno)) ) continue;
							//SPEC FILTER
							if ( spec && (!specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno)) ) continue;
							//SPORTS FILTER
							if ( sport && (!sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno)) ) continue;
							//CLUBS FILTER
							if ( club && (!clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno)) ) continue;

							// Copies every column as a string in result order, then appends the
							// record, matching the header built above.
							Vector v = new Vector();
							for(int i=0; i<numCol; i++)
							{
								String st = rs.getString(i+1);
								v.add(st);
							}
							// getStudentRecord reads the cursor's current row, so it must run
							// before the next rs.next().
							v.add(getStudentRecord(sa,rs));
							//record the rows
							if(debug())
								miscLogFile.log(sa.getUserName(), _Class(), "stuDataPD: " + v);

							stuDataPD.addRow(v);
						}//end while(rs.next())
					}//end if(rs.last())
				}
				catch (Exception e)
				{
					// Rows already collected are kept. After the finally block closes the
					// statement, awardsProcessing still runs on whatever stuDataPD holds.
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
				}
				finally { closeQuery(rs); }
				//finished saving results

		    return awardsProcessing(dlink, param, sa, stuDataPD);
			}
		else
		{
				// A missing district returns null rather than an empty PamsData, so callers must
				// handle null.
				miscLogFile.log(sa.getUserName(), _Class(), "No district");
				return null;
		}
		}
		else
				{
		miscLogFile.log(sa.getUserName(), _Class(), "No year");
		return null;
		}
	}

	/**
	 * Walks the awards in table order and, for each award, every student still in studentsPD. The
	 * first award whose rules a student fully meets adds one row to the result and removes that
	 * student, so each student receives at most one award. Students with a discipline match are
	 * removed during the first award's pass. studentsPD is changed in place, and its rows are gone
	 * for the caller as well.
	 */
	private static PamsData awardsProcessing(PCLDataLink dlink, HashMap hm, secAdd sa, PamsData studentsPD)
	{
		PamsData currentListPD = new PamsData();
		currentListPD.set_HEADER(getAwardsHeader());
		// Keyed by student name. Names are added when a student fails the last award or when a
		// non-selected award removes them.
		HashMap preventStuAdd = new HashMap();
		PamsData awardsTablePD;
		try
		{
			// A value that is not a PamsData fails the cast and is replaced by an empty table,
			// which yields no awards.
			awardsTablePD = (PamsData)hm.get("awardsTable");
		} catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			awardsTablePD = new PamsData();
		}
		boolean excludeNonSelected = false;
		try
		{
			// A missing key unboxes null and throws. The catch turns that into false.
			excludeNonSelected = (Boolean)hm.get("excludeNonSelected");
		} catch(Exception e){
			excludeNonSelected = false;
		}
		// Built once and shared by every award. It is empty unless "excludeDiscAction" is set.
		HashMap disciplineMap = getDisciplineMap(dlink, hm, sa);

		String title			= "";
		int gradefrom 			= -1;
		int gradethru 			= -1;
		int courseminimum 		= -1;
		int honorminimum 		= -1;
		float gpafrom 			= 0;
		float gpathru 			= 0;
		String lowgrade 		= "";
		String lowexam 			= "";
		String gpatype 			= "";
		String exclusion		= "";
		String selected 		= "";
		String gpaField 		= "";
		// The eight period low-mark columns and the four exam low-mark columns come from stugpa.*.
		// A missing column makes getString fail and ends this award's student loop.
		String[] lowGradeField 	= {"gplowp1","gplowp2","gplowp3","gplowp4","gplowp5","gplowp6","gplowp7","gplowp8"};
		String[] lowExamField 	= {"gplowe1","gplowe2","gplowe3","gplowe4"};

		if(debug())
			miscLogFile.log(sa.getUserName(), _Class(), "studentsPD size: " + studentsPD.getRowCount());

		//looping through each award
		for(int awardsTableIndex = 0; awardsTableIndex < awardsTablePD.getRowCount(); awardsTableIndex++)
		{
			try
			{
				awardsTablePD.setRow(awardsTableIndex);
				title			 = awardsTablePD.getString("description");
				if(debug())
				{
					miscLogFile.log(sa.getUserName(), _Class(), "==========================================================");
					miscLogFile.log(sa.getUserName(), _Class(), "BEGIN LOOP FOR AWARD " + title);
					miscLogFile.log(sa.getUserName(), _Class(), "==========================================================");
				}
				// Blank numeric fields become 0. An award with blank grade and GPA bounds
				// therefore matches only grade 0 with GPA 0.
				gradefrom 		= awardsTablePD.getString("gradefrom").trim().equals("") ? 0 : Integer.parseInt(awardsTablePD.getString("gradefrom"));
				gradethru 		= awardsTablePD.getString("gradethru").trim().equals("") ? 0 : Integer.parseInt(awardsTablePD.getString("gradethru"));
				gpafrom 		= awardsTablePD.getString("gpafrom").trim().equals("") ? 0 : Float.parseFloat(awardsTablePD.getString("gpafrom"));
				gpathru 		= awardsTablePD.getString("gpathru").trim().equals("") ? 0 : Float.parseFloat(awardsTablePD.getString("gpathru"));
				// The default "F" maps to quality point 0, which every A–F mark meets. An
				// unrecognised letter maps to -1, which every student meets.
				lowgrade 		= formatData(awardsTablePD.getString("lowgrade"), "F");
				lowexam 		= formatData(awardsTablePD.getString("lowexam"), "F");
				gpatype 		= formatData(awardsTablePD.getString("gpatype"), "ALPHA");
				courseminimum 	= awardsTablePD.getString("courseminimum").trim().equals("") ? 0 : Integer.parseInt(awardsTablePD.getString("courseminimum"));
				honorminimum 	= awardsTablePD.getString("honorminimum").trim().equals("") ? 0 : Integer.parseInt(awardsTablePD.getString("honorminimum"));
				exclusion		= formatData(awardsTablePD.getString("exclusion"), "");
				selected		= formatData(awardsTablePD.getString("selected"), "false");
				// "NUMERIC", compared case-insensitively, selects the numeric adjusted GPA column.
				// Any other type selects the alpha one.
				gpaField		= gpatype.equalsIgnoreCase("NUMERIC") ? "gpgpaadjnumcd" : "gpgpaadjalpcd";
				int lowGradeQP 	= getQualityPoint(lowgrade);
				int lowExamQP 	= getQualityPoint(lowexam);

				if(debug())
				{
					miscLogFile.log(sa.getUserName(), _Class(), "Title: " + title);
					miscLogFile.log(sa.getUserName(), _Class(), "fromGrade: " + gradefrom);
					miscLogFile.log(sa.getUserName(), _Class(), "toGrade: " + gradethru);
					miscLogFile.log(sa.getUserName(), _Class(), "gpaFrom: " + gpafrom);
					miscLogFile.log(sa.getUserName(), _Class(), "gpaTo: " + gpathru);
					miscLogFile.log(sa.getUserName(), _Class(), "lowGrade: " + lowgrade);
					miscLogFile.log(sa.getUserName(), _Class(), "gpaType: " + gpatype);
					miscLogFile.log(sa.getUserName(), _Class(), "courseminimum: " + courseminimum);
					miscLogFile.log(sa.getUserName(), _Class(), "honorminimum: " + honorminimum);
					miscLogFile.log(sa.getUserName(), _Class(), "exclusion: " + exclusion);
					miscLogFile.log(sa.getUserName(), _Class(), "selected: " + selected);
				}

				//HashMap lists
				HashMap courseMap = new HashMap();
				HashMap honorMap = new HashMap();
				// The course and honor maps are queried again for every award whose minimum is
				// above 0. Otherwise they stay empty and are never consulted.
				if (courseminimum > 0) courseMap = getCourseMap(dlink, hm, sa, courseminimum);
				if (honorminimum > 0) honorMap = getHonorMap(dlink, hm, sa, honorminimum);

				// Set when row 0 is removed, so that the next pass starts again at row 0 instead
				// of stepping to row 1.
				boolean resetIndex = false;
				if(debug())
					miscLogFile.log(sa.getUserName(), _Class(), "studentsPD size: " + studentsPD.getRowCount());

				//looping through each student; a pending reset still has to revisit row 0
				for(int stuIndex = 0; stuIndex<studentsPD.getRowCount() || (resetIndex && studentsPD.getRowCount() > 0); stuIndex++)
				{
					if(resetIndex == true) {stuIndex=0;resetIndex=false;}
					studentsPD.setRow(stuIndex);
					Vector studentRow = new Vector();
					studentRecord sRecord = (studentRecord)studentsPD.getObject("studentRecord");

					// A discipline match removes the student whatever the award, and does so
					// before any of the award's rules are checked.
					if (disciplineMap.containsKey(sRecord.getStsidno()))
					{
						if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "Removing " + studentsPD.getString("name") + " due to discipline exclusion");
						studentsPD.get_ROWS().remove(studentsPD.getCurrentRow());

						// Stepping back one compensates for the following increment, because
						// removal shifts the next row into the current index.
						if(stuIndex!=0) { stuIndex--; }
						else { resetIndex=true; }
					}
					else
					{
						// Starts at "A" and keeps the greatest non-empty mark by string
						// comparison, which is the worst letter. For example, marks B, A and C
						// leave "C", which gives quality point 2. A mark other than a single A–F
						// letter maps to -1.
						String lowp = "A";
						for (String lowGradeField1 : lowGradeField) {
							String mark = formatData(studentsPD.getString(lowGradeField1), "");
							if (!mark.isEmpty() && mark.compareTo(lowp) > 0) {
								lowp = mark;
							}
						}
						int stuLowGrade = getQualityPoint(lowp);

						String lowe = "A";
						for (String lowExamField1 : lowExamField) {
							String mark = formatData(studentsPD.getString(lowExamField1), "");
							if (!mark.isEmpty() && mark.compareTo(lowe) > 0) {
								lowe = mark;
							}
						}
						int stuLowExam = getQualityPoint(lowe);

						// formatStringGpa rounds to three decimals. A missing GPA becomes "0", and
						// an unparsable one becomes "", which is then treated as 0.
						String strGPA = formatStringGpa(formatData(studentsPD.getString(gpaField), "0"));
						float stuGPA = strGPA.equals("") ? 0 : Float.parseFloat(strGPA);
						// The element order must match getAwardsHeader: year, district, school,
						// recnum, name, sidno, sasid, grade, homeroom, gpa, award.
						studentRow.addElement(sRecord.getStyear());
						studentRow.addElement(sRecord.getStdistrict());
						studentRow.addElement(sRecord.getStschool());
						studentRow.addElement(sRecord.getRecnum());
						studentRow.addElement(studentsPD.getString("name"));
						studentRow.addElement(sRecord.getStsidno());
						studentRow.addElement(sRecord.getStstateid());
						studentRow.addElement(sRecord.getStgrade());
						studentRow.addElement(sRecord.getSthomeroom());
						studentRow.addElement(strGPA);
						studentRow.addElement(title);

						if(debug())
							miscLogFile.log(sa.getUserName(), _Class(), "Processing: " + studentRow);
						// A grade that is not numeric throws. The per-award catch then skips the
						// rest of the students for this award only.
						int stuGrade = Integer.parseInt(studentsPD.getString("stgrade"));

						//check grade range
						if(gradefrom <= stuGrade && gradethru >= stuGrade)
						{
							//check lowgrade
							if(stuLowGrade >= lowGradeQP)
							{
								//check lowexam
								if(stuLowExam >= lowExamQP)
								{
									float gpaFrom = gpafrom;
									float gpaThru = gpathru;

									//check gpa range
									if(stuGPA >= gpaFrom && stuGPA <= gpaThru)
									{
										// An award with selected "false" never adds anyone. With
										// excludeNonSelected, a student who meets its rules is
										// also removed, so later awards cannot pick them up.
										if(selected.equals("false"))
										{
											//remove from list if student didn't select awards
											if(excludeNonSelected) {
												preventStuAdd.put(studentsPD.getString("name"), "");
												if(debug())
												{
													miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
													+ "Removing " + studentsPD.getString("name") + " from PamsData() studentsPD.");
												}
												studentsPD.get_ROWS().remove(studentsPD.getCurrentRow());
												if(stuIndex!=0) { stuIndex--; }
												else { resetIndex=true; }
											}
										}
										else
										{
											//check for minimum courses
											if( courseminimum > 0 && !courseMap.containsKey(sRecord.getStsidno()))
											{
												// The course minimum is checked first, then the
												// honor minimum, then comment exclusions, so only
												// the first failing reason is recorded. A student
												// who fails stays in studentsPD and is tried again
												// by later awards.
												if(awardsTableIndex==awardsTablePD.getRowCount()-1) //only add to preventStuAdd if it is the LAST one in the awardsTable
												{
													if(debug())
													{
														miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
														+ "Adding " + studentsPD.getString("name") + " to preventStuAdd map for required courses");
													}
													preventStuAdd.put(studentsPD.getString("name"), "");
												}
											}
											//check for minimum honors
											else if(honorminimum > 0 && !honorMap.containsKey(sRecord.getStsidno()))
											{
												if(awardsTableIndex==awardsTablePD.getRowCount()-1) //only add to preventStuAdd if it is the LAST one in the awardsTable
												{
													if(debug())
													{
														miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
														+ "Adding " + studentsPD.getString("name") + " to preventStuAdd map for required honors");
													}
													preventStuAdd.put(studentsPD.getString("name"), "");
												}
											}
											//check for exclusion codes
											else if(!hasExclusion(dlink, sa, sRecord.getStdistrict(), sRecord.getStyear(), sRecord.getStsidno(), exclusion))
											{
												// The row is added whatever preventStuAdd holds.
												// That map gates only the debug message below.
												currentListPD.addRow(studentRow);
												if(!preventStuAdd.containsKey(studentsPD.getString("name")))
												{
													if(debug())
													{
														miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
															+ "Add to currentListPD: " + studentsPD.getString("name") +"_"+ title);
														miscLogFile.log(sa.getUserName(), _Class(), "studentRow: " + studentRow);
													}
												}
												if(debug())
												{
													miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
													+ "Removing " + studentsPD.getString("name") + " from PamsData() studentsPD.");
												}
												// Removing the awarded student keeps later awards
												// from giving the same student a second row.
												studentsPD.get_ROWS().remove(studentsPD.getCurrentRow());
												if(stuIndex!=0) {stuIndex--;}
												else {resetIndex=true;}
											}
											//student has a comment code exclusion
											else
											{
												if(awardsTableIndex==awardsTablePD.getRowCount()-1) //only add to preventStuAdd if it is the LAST one in the awardsTable
												{
													if(debug())
													{
														miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
														+ "Adding " + studentsPD.getString("name") + " to preventStuAdd map for comment exclusion");
													}
													preventStuAdd.put(studentsPD.getString("name"), "");
												}
											}
										}//end else
									}
									else
									{
										//student's gpa is outside the range
										if(awardsTableIndex==awardsTablePD.getRowCount()-1) //only add to preventStuAdd if it is the LAST one in the awardsTable
										{
											if(debug())
											{
												miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
												+ "Adding " + studentsPD.getString("name") + " to preventStuAdd map for gpa requirement");
											}
											preventStuAdd.put(studentsPD.getString("name"), "");
										}
									}
								}
								else
								{
									//student's lowexam is lower than the required
									if(awardsTableIndex==awardsTablePD.getRowCount()-1) //only add to preventStuAdd if it is the LAST one in the awardsTable
									{
										if(debug())
										{
											miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
											+ "Adding " + studentsPD.getString("name") + " to preventStuAdd map for low exam> " + stuLowExam + " <");
										}
										preventStuAdd.put(studentsPD.getString("name"), "");
									}
								}
							}
							else
							{
								//student's low grade is lower than the required
								if(awardsTableIndex==awardsTablePD.getRowCount()-1) //only add to preventStuAdd if it is the LAST one in the awardsTable
								{
									if(debug())
									{
										miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
										+ "Adding " + studentsPD.getString("name") + " to preventStuAdd map for low grade> " + stuLowGrade + " <");
									}
									preventStuAdd.put(studentsPD.getString("name"), "");
								}
							}
						}
						else
						{
							//student's grade is outside the range
							if(awardsTableIndex==awardsTablePD.getRowCount()-1) //only add to preventStuAdd if it is the LAST one in the awardsTable
							{
								if(debug())
								{
									miscLogFile.log(sa.getUserName(), _Class(), "Title:" + title + " "
									+ "Adding " + studentsPD.getString("name") + " to preventStuAdd map for grade range");
								}
								preventStuAdd.put(studentsPD.getString("name"), "");
							}
						}
					}//end else
				}//end for each student
			} catch (Exception e) {
				// An exception ends only the current award's student loop. Students not yet
				// visited stay in studentsPD for the next award.
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
			if(debug())
			{
				miscLogFile.log(sa.getUserName(), _Class(), "==========================================================");
				miscLogFile.log(sa.getUserName(), _Class(), "FINISH LOOP FOR AWARD " + title);
				miscLogFile.log(sa.getUserName(), _Class(), "==========================================================");
			}
		}//end for each award
		if(debug())
		{
			miscLogFile.log(sa.getUserName(), _Class(), "==============================================================");
			miscLogFile.log(sa.getUserName(), _Class(), "FINISH LOOPING THROUGH EACH AWARD");
			miscLogFile.log(sa.getUserName(), _Class(), "==============================================================");
		}

		return currentListPD;
		}//end awardsProcessing()

	/**
	 * Returns the ids of students with grades in at least count distinct courses for the year,
	 * district and schools. For example, with count 5, a student graded in four distinct
	 * grcorlocal values is left out. A missing parameter falls back to the secAdd value. Query
	 * errors are logged and give an empty map, so every student then fails the course minimum.
	 */
	private static HashMap getCourseMap(PCLDataLink dlink, HashMap hm, secAdd sa, int count)
	{
		ResultSet rs = null;
		HashMap map = new HashMap();
		String yearS;
		try{yearS = hm.get("year").toString();}
		catch (Exception e){yearS = sa.getCurrentYear();}

		String districtS;
		try{districtS = hm.get("district").toString();}
		catch (Exception e){districtS = sa.getDistrict();}

		String schoolList;
		try{schoolList = hm.get("school").toString();}
		catch (Exception e){schoolList = sa.getSchool();}

		String sql = "select grsidno from grades where grdistrict = ? and grschyear = ? "
				   + "and grschool in (" + StringUtil.formatCSV(schoolList) + ") group by grsidno having count(distinct grcorlocal) >= " + count;
		Vector sqlArgs = new Vector();
		sqlArgs.add(districtS);
		sqlArgs.add(yearS);

		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getCourseMap: " + sql);
		
		try
		{
			rs = runQuery(dlink, sql, sqlArgs);
			// first() checks whether there are any rows, and beforeFirst() rewinds so that the
			// loop reads row one. Duplicate ids are stored once.
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String sidno = formatData(rs.getString("grsidno"), "");
					if(!map.containsKey(sidno))
					{
						map.put(sidno, sidno);
					}
				}
			}
		} catch (SQLException e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		finally { closeQuery(rs); }
		return map;
	}//end getCourseMap()

	/**
	 * Works like getCourseMap, but counts only courses whose cocomm matches 'H', optionally also
	 * '4' or 'D', taught at the grade's school or at school '700'. For example, with both options
	 * set the condition reads "(cocomm ~ 'H' or cocomm like '%4%' or cocomm like '%D%')".
	 */
	private static HashMap getHonorMap(PCLDataLink dlink, HashMap hm, secAdd sa, int count)
	{
		ResultSet rs = null;
		HashMap map = new HashMap();
		String yearS;
		try{yearS = hm.get("year").toString();}
		catch (Exception e){yearS = sa.getCurrentYear();}

		String districtS;
		try{districtS = hm.get("district").toString();}
		catch (Exception e){districtS = sa.getDistrict();}

		String schoolList;
		try{schoolList = hm.get("school").toString();}
		catch (Exception e){schoolList = sa.getSchool();}
		
		Boolean includeDualEnroll = false;
		Boolean includeAdvancePlace = false;
		try
		{
			// Both options must be Booleans. A missing or non-Boolean value means false.
			includeDualEnroll = (Boolean) hm.get("includeDualEnroll");
			if(includeDualEnroll == null) includeDualEnroll = false;
		}
		catch (Exception e){includeDualEnroll=false;}
		try
		{
			includeAdvancePlace = (Boolean) hm.get("includeAdvancePlace");
			if(includeAdvancePlace == null) includeAdvancePlace = false;
		}
		catch (Exception e){includeAdvancePlace=false;}

		Vector sqlArgs = new Vector();
		sqlArgs.add(districtS);
		sqlArgs.add(yearS);
		String sql = "select grsidno from grades, courses where grdistrict = ? and codistrict = grdistrict and grschyear = ? "
				   + "and grschool in (" + StringUtil.formatCSV(schoolList) + ") and (coschool = grschool or coschool = '700') "
				   + "and grcorlocal = cocorlocal  and ";
				   
		// Parentheses are added only when OR terms follow, so the ORs cannot escape the preceding
		// AND conditions.
		if(includeAdvancePlace || includeDualEnroll) sql += " (";
		sql += "cocomm ~ 'H' ";
		if(includeAdvancePlace) sql += "or cocomm like '%4%' ";
		if(includeDualEnroll) sql += "or cocomm like '%D%' ";
		if(includeAdvancePlace || includeDualEnroll) sql += ") ";
		
		sql += "group by grsidno having count(distinct grcorlocal) >= " + count;		   

		if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getHonorMap: " + sql);
		
		try
		{
			rs = runQuery(dlink, sql, sqlArgs);
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String sidno = formatData(rs.getString("grsidno"), "");
					if(!map.containsKey(sidno))
					{
						map.put(sidno, sidno);
					}
				}
			}
		} catch (SQLException e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		finally { closeQuery(rs); }
		return map;
	}//end getHonorMap()

	/**
	 * Returns the ids of students with a qualifying discipline record within the school year. An
	 * empty "excludeDiscAction" returns an empty map without querying. The parameter is matched by
	 * substring against ISS, OSS, REX and EXP. For example, "OSS,EXP" adds a student whose record
	 * has diissoss 'O' or diexpel 'Y'.
	 */
	private static HashMap getDisciplineMap(PCLDataLink dlink, HashMap hm, secAdd sa)
	{
		HashMap map = new HashMap();
		String yearS;
		try{yearS = hm.get("year").toString();}
		catch (Exception e){yearS = sa.getCurrentYear();}

		String districtS;
		try{districtS = hm.get("district").toString();}
		catch (Exception e){districtS = sa.getDistrict();}

		String schoolList;
		try{schoolList = hm.get("school").toString();}
		catch (Exception e){schoolList = sa.getSchool();}
		
		String excludeDiscAction;
		try{excludeDiscAction = hm.get("excludeDiscAction").toString();}
		catch (Exception e){excludeDiscAction = "";}
		
		if(!excludeDiscAction.isEmpty())
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Only the first listed school's calendar sets the date range for all schools. An
			// empty school list passes an empty school id.
			String[] school = schoolList.split(",");
			SchoolCalendar sc = new SchoolCalendar(dlink.getConnection(), districtS, school[0], yearS);
			String fromDate = sdf.format(sc.getSchoolStartDate());
			String toDate = sdf.format(sc.getSchoolEndDate());
			ResultSet rs = null;

			String sql = "select disidno, diissoss, direcexp, diexpel from discipline where ";
			Vector sqlArgs = new Vector();
			if (sa.getDistrict().equals("900"))
			{ sql += "(dischool in (" + StringUtil.formatCSV(schoolList) + ") AND didistrict = ?) "; sqlArgs.add(districtS);}
			//users without sites are limited to their own school
			else 
			if (!sa.getSchool().equals("700") && StringUtil.scrub(sa.getSites()).isEmpty())
			{ sql += "(dischool = ? AND didistrict = ?) "; sqlArgs.add(sa.getSchool()); sqlArgs.add(sa.getDistrict());}
			//otherwise the selected schools within the user's district
			else
			{ sql += "(dischool in (" + StringUtil.formatCSV(schoolList) + ") AND didistrict = ?) "; sqlArgs.add(sa.getDistrict());}
			// The SQL prefilters to rows that carry any of the four actions. The checks below then
			// keep only the actions that were requested.
			sql += "and dirdate >= ? and dirdate <= ? and (diissoss = 'O' or diissoss = 'I' or direcexp = 'E' or diexpel = 'Y') ";
			sqlArgs.add(fromDate);
			sqlArgs.add(toDate);
			
			if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "getDisciplineMap: " + sql);

			try
			{
				rs = runQuery(dlink, sql, sqlArgs);
				if(rs.first())
				{
					rs.beforeFirst();
					while(rs.next())
					{
						String sidno = formatData(rs.getString("disidno"), "");
						// Once a student is in the map, their remaining rows are skipped. The
						// first matching check decides the result.
						if(!map.containsKey(sidno))
						{
							boolean addSidno = false;
							if(excludeDiscAction.contains("ISS") && formatData(rs.getString("diissoss"),"").contains("I"))
							{
								addSidno = true;
							} else if(excludeDiscAction.contains("OSS") && formatData(rs.getString("diissoss"),"").contains("O"))
							{
								addSidno = true;
							} else if(excludeDiscAction.contains("REX") && formatData(rs.getString("direcexp"),"").contains("E"))
							{
								addSidno = true;
							} else if(excludeDiscAction.contains("EXP") && formatData(rs.getString("diexpel"),"").contains("Y"))
							{
								addSidno = true;
							}
							if(addSidno)
							{
								if(debug()) miscLogFile.log(sa.getUserName(), _Class(), "Adding to disciplineMap: " + sidno);
								map.put(sidno, sidno);
							}
						}
					}
				}
			} catch (SQLException e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
			finally { closeQuery(rs); }
		}
		return map;
	}//end getDisciplineMap()

	/**
	 * Builds a one-row PamsData from the cursor's current row and converts it through
	 * studentUtility. The GPA table's recnum is dropped and sturecnum is renamed to recnum, so the
	 * record carries the student row's number. "stage" is appended from stbirthdate. After an
	 * error the partially built data is still converted.
	 */
	private static studentRecord getStudentRecord(secAdd sa,ResultSet rs)
	{
		PamsData pd = new PamsData();
		try{
			Vector rowV = new Vector(1,1);
			Vector headerV = new Vector(1,1);
			for(int colNum = 1; colNum <= rs.getMetaData().getColumnCount(); colNum++)
			{
				String columnName = rs.getMetaData().getColumnName(colNum);
				if(columnName.equals("recnum"))
				  continue;
				if(columnName.equals("sturecnum"))
				{
					columnName = "recnum";
				}
				headerV.addElement(columnName);
				rowV.addElement(rs.getString(colNum));
			}
			java.util.Date bdate = rs.getDate("stbirthdate");

			headerV.addElement("stage");
			// The age is computed by PCLAgeCalc from the birth date. A null birth date is passed
			// through as it is.
			PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
			rowV.addElement(Integer.toString(ageCalc.getAge()));

			pd.set_HEADER(headerV);
			pd.addRow(rowV);
			pd.first();
		}
		catch (Exception e){miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
		studentUtility su = new studentUtility();
		su.setPamsData(pd);

		return su.getStudentRecord();
	}

	private static Vector getAwardsHeader()
	{
		// The column names must stay in the same order as the elements of studentRow in
		// awardsProcessing.
		return new Vector(Arrays.asList(new String[]{"year","district","school","recnum","name","sidno","sasid","grade","homeroom","gpa","award"}));
	}

	//returns true if the students comments contain any unacceptable values
	private static boolean hasExclusion(PCLDataLink dlink, secAdd sa, String district, String year, String sidno, String exclusions)
	{
		// Checks every grrectype 'P' grade row for the student and year. Each of the 12 comment
		// fields is compared with each scrubbed code in the comma-separated list, and the first
		// match stops the scan once that row is done. For example, exclusions "X1, Y2" with
		// grcomm3 "Y2" returns true. An empty list returns false without querying, and query
		// errors are logged and count as false.
		boolean exclude = false;

		if(!exclusions.isEmpty())
		{
			ResultSet rs = null;
			String sql = "select grcomm1, grcomm2, grcomm3, grcomm4, grcomm5, grcomm6, grcomm7, grcomm8, grcomm9, grcomm10, grcomm11, grcomm12 "
				+ "from grades where grdistrict = ? and grschyear = ? and grsidno = ? and grrectype = 'P'";
			Vector sqlArgs = new Vector();
			sqlArgs.add(district);
			sqlArgs.add(year);
			sqlArgs.add(sidno);
			try{
				rs = runQuery(dlink, sql, sqlArgs);
				if(rs.first())
				{
					String[] exclusionCodes = exclusions.split(",");
					rs.beforeFirst();
					while(rs.next() && !exclude)
					{
						// Result columns 1–12 are the twelve grcomm fields, in the order they are
						// listed in the select.
						for(int fieldIndex = 1;fieldIndex<13;fieldIndex++)
						{
							String value = StringUtil.scrub(rs.getString(fieldIndex));
							for (int excludeIndex=0;excludeIndex<exclusionCodes.length;excludeIndex++)
							{
								if (!StringUtil.scrub(exclusionCodes[excludeIndex]).isEmpty() && value.equals(StringUtil.scrub(exclusionCodes[excludeIndex])))
								{
									exclude = true;
									break;
								}
							}
						}
					}
				}
			}
			catch (SQLException e)
			{ miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace()); }
			finally { closeQuery(rs); }
		}
		return exclude;
	}

	/**
	 * Maps A=4, B=3, C=2, D=1 and F=0, matched exactly and case-sensitively. null, lowercase
	 * letters and any other text return -1.
	 */
	private static int getQualityPoint(String letterGrade)
	{
		int qualityPoint = -1;
		if (letterGrade==null)
		{
			qualityPoint = -1;
		}
		else if (letterGrade.equals("A"))
		{
			qualityPoint = 4;
		}
		else if (letterGrade.equals("B"))
		{
			qualityPoint = 3;
		}
		else if (letterGrade.equals("C"))
		{
			qualityPoint = 2;
		}
		else if (letterGrade.equals("D"))
		{
			qualityPoint = 1;
		}
		else if (letterGrade.equals("F"))
		{
			qualityPoint = 0;
		}
		else
		{
			qualityPoint = -1;
		}
		return qualityPoint;
	}//end getQualityPoint()

	/**
	 * Rounds half up to three decimals by adding .0005, formatting to four places and truncating
	 * after the third. For example, "3.4567" becomes 3.4572, then "3.4572", then "3.457".
	 * Unparsable input returns "".
	 */
	private static String formatStringGpa(String value)
	{
		DecimalFormat dFormat = new DecimalFormat("0.0000");
		String gpaS = "";
		try
		{
			float gpaF = Float.parseFloat(value);
			gpaF = (gpaF + (float).0005);
			gpaS = dFormat.format(gpaF);
			if (gpaS.length()>(gpaS.indexOf(".")+4))
				gpaS = gpaS.substring(0, gpaS.indexOf(".")+4);
		}
		catch (Exception e) {}
		return gpaS;
	}

	private static String formatData(Object object, Object sub)
	{
		// A null value falls back to sub, and a null sub falls back to "". The chosen text is
		// trimmed and then scrubbed.
		String value = (object != null) ? object.toString().trim() : (sub != null) ? sub.toString().trim() : "";
		return StringUtil.scrub(value);
	}

	private static void debugMap(HashMap map, secAdd sa)
	{
		// Logs every key and value, whatever debug() returns.
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while (iterator.hasNext())
		{
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = " + nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
	}

	/**
	 * Scroll-insensitive results are required because callers use last(), first() and
	 * beforeFirst(). Every argument is bound in order with Types.OTHER instead of as a typed
	 * string.
	 */
	private static ResultSet runQuery(PCLDataLink dlink, String sql, Vector args) throws SQLException
	{
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < args.size(); i++)
			ps.setObject(i + 1, args.get(i), Types.OTHER);
		return ps.executeQuery();
	}

	/**
	 * Closing the statement also closes its result set under JDBC. A null result set is ignored,
	 * and close errors are swallowed.
	 */
	private static void closeQuery(ResultSet rs)
	{
		if (rs == null) return;
		try { rs.getStatement().close(); } catch (SQLException e) {}
	}

	/**
	 * The source name passed to every miscLogFile call in this class.
	 */
	private static String _Class() {return "grAwardsReportLogic";}
}
