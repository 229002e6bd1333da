/*
 * Produces a tardy report from student and attendance tables for one district and school year.
 * getCount selects the enrolled students who have qualifying attendance records, then uses
 * AttendanceByDay for each one to count tardies for today, the reporting period and the year. It
 * either returns the matching student rows for a filter or per-school count rows plus a grand
 * total. getSchoolNames supplies the school list and display names, getQueryDate turns the year
 * code into the attendance date range, and removeZeros blanks zero cells. getTeachEmail is a
 * separate lookup of one person's email address.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Has only static methods and no fields, so each call builds its own maps, calendars and result
 * structures from the connection and parameters passed in.
 */
public class atTardyLogic {
	
	// Builds the tardy count report, per school or filtered per student
	public static PamsData getCount(Connection con, HashMap param, secAdd sa)
	{
		// retPD wraps the per-school table pd for unfiltered calls, and infoPD collects one row
		// per student for filtered calls. Only one of pd and infoPD gets rows in a given call.
		PamsData retPD = new PamsData();
		PamsData pd  = new PamsData();
		PamsData infoPD = new PamsData();

		PCLDataLink dlink = new PCLDataLink( con );

		//dates we need to deal with
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat ("MM/dd/yyyy");

		Vector uTabs = new Vector();
		// Caches one SchoolCalendar per school code so students of the same school share a single
		// calendar instead of loading it again.
		HashMap schCalHM = new HashMap();

		boolean isFiltered = false;
		final String _tardy1 = "tardy1";
		final String _tardy2 = "tardy2";
		final String _tardy3 = "tardy3";
		final String _tardy4 = "tardy4";
		final String _tardy5 = "tardy5";
		final String _tardy6 = "tardy6";
		final String _total = "total";
		try{
			/*counts are collected per school in a bucket, keyed by school*/
			TreeMap bucketMap = new TreeMap();
			// This header is replaced by the single "Main" column before an unfiltered result is
			// returned.
			uTabs = (Vector) param.get("tabs");
			retPD.set_HEADER(uTabs);


			String[] schools = {sa.getSchool()};
			String workSchool = "";
			String filter = "";
			String _EMPTY = "''";
			String teamList = _EMPTY;
			String year = StringUtil.scrub((String) param.get("year"));
			String schoolList = StringUtil.formatCSV((String) param.get("school"));
			String district = StringUtil.scrub((String)param.get("district"));
			String grades = StringUtil.formatCSV( (String) param.get("grades") );
			String greaterThan = StringUtil.scrub((String)param.get("greaterThan"));
			String tardy1 = (String) param.get("tardy1");
			String tardy2 = (String) param.get("tardy2");
			String tardy3 = (String) param.get("tardy3");
			String tardy4 = (String) param.get("tardy4");
			String tardy5 = (String) param.get("tardy5");
			String tardy6 = (String) param.get("tardy6");
			// If the team value cannot be formatted, the team stays at the '' marker and no team
			// clause is added to the SQL.
			try{ teamList = StringUtil.formatCSV( (String) param.get("team"), false ); }catch(Exception e){teamList = _EMPTY;}
			// The presence of the filter key alone switches the method to returning student rows,
			// even when its value matches nothing.
			if(param.containsKey("filter")){
				isFiltered=true;
				filter = (String)param.get("filter");
			}
			Date ptdStartD = (Date) param.get("startD");
			Date ptdEndD = (Date) param.get("endD");
			// Both dates come from the year code alone and are bound only in the date-range form
			// of the subquery.
			String startDateS = getQueryDate(year,true, sa);
			String endDateS = getQueryDate(year,false, sa);
			boolean  skipExc, incUnExc, todaysTardies;
			// These keys must be present, because unboxing a missing value throws and the outer
			// catch then returns an empty result.
			skipExc = (Boolean) param.get("skipExcused");
			incUnExc = (Boolean) param.get("incUnexcused");
			todaysTardies = (Boolean) param.get("todaysTardies");
			int greaterCount=0;
			// A blank value leaves the threshold at 0, so every student passes the count check
			// further down.
			if(!greaterThan.equals("")){
				greaterCount = Integer.parseInt(greaterThan);
			}
			HashMap schoolNames = getSchoolNames(dlink, sa, year, district, schoolList);
			// Pre-creating buckets gives every requested or known school a row, with blank cells
			// when none of its students have tardies. The TreeMap keeps the rows sorted by school
			// code.
			if(!schoolList.equals("''")){
				workSchool = (String)param.get("school");
				schools = workSchool.split(",");
				for(int r=0;r<schools.length;r++){
					PamsBucket bigBucket = new PamsBucket();
					bucketMap.put(schools[r], bigBucket);
				}
			}else{
				for(Iterator it = schoolNames.keySet().iterator(); it.hasNext();){
					String school = it.next().toString();
					PamsBucket bigBucket = new PamsBucket();
					bucketMap.put(school, bigBucket);					
				}
			}

			// Build the SQL
			String sql = "SELECT DISTINCT recnum, stu0001.stlname, stu0001.stfname, stu0001.stmidname, stteam, stu0001.stgrade, stu0001.sthomeroom, stu0001.stsidno, stu0001.stschool, stu0001.stedate, stu0001.stecode, stu0001.stldate, stu0001.stlcode, stfemail, stmemail, stgemail FROM stu0001 WHERE " +
					"stu0001.stdistrict = ? AND ";

			if(!schoolList.equals("''"))
				sql = sql + "stu0001.stschool in (" + schoolList + ") AND ";

			// A student is included if enrolled on or before the period end date and not yet left
			// by then. Null dates count as open.
			sql = sql + "stu0001.styear = ? AND " +
			"(stu0001.stldate > '" + sdf.format(ptdEndD) + "' OR stu0001.stldate IS NULL) AND "+
			"(stu0001.stedate <= '" + sdf.format(ptdEndD) + "' OR stu0001.stedate IS NULL) AND ";

			if(!grades.equals("''"))
				sql = sql  + " stgrade IN ("  + grades + ") AND ";

			// When the team list starts with the '' entry, students with no team are also
			// included.
			if(!teamList.equals(_EMPTY) && teamList.startsWith(_EMPTY))
			sql = sql + " (stteam IN (" + teamList + ")  or stteam is null) AND ";
			else if(!teamList.equals(_EMPTY))
				sql = sql + " stteam IN (" + teamList + ") AND ";

			// The today-only subquery matches one date and checks code 14 in atcocd. When
			// unexcused records are requested, it also accepts code 19 in either atcocd or atcicd.
			if(todaysTardies){
				sql = sql + "stsidno IN (SELECT atsidno FROM attendance WHERE atdistrict = stdistrict AND attendance.atrecdate = ? ";
				sql = sql + "AND (";
				if(incUnExc)
					sql = sql + "atcocd = '19' OR atcicd='19' OR ";
				sql = sql + "atcocd = '14')";
				sql = sql + ")";
				sql = sql + "ORDER BY stu0001.stschool, stlname, stfname, stmidname";
			}else{
				// Without today-only, any attendance record for the student at the same school
				// within the year range qualifies, whatever its code.
				sql = sql + 
				"stsidno IN (SELECT atsidno FROM attendance WHERE atdistrict = stdistrict AND atschool = stschool AND atsidno = stsidno AND attendance.atrecdate >= ? " +
				"AND attendance.atrecdate <= ?) ORDER BY stu0001.stschool, stlname, stfname, stmidname";
			}

			try{
				ResultSet rs = null; // all results get stored in here

				System.out.println("<SQL atTardyLogic> "+sql);
				// A scrollable result set is needed because last() and beforeFirst() are used to
				// test for rows and then rewind.
				PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// Placeholders are numbered district, year, then dates. The school, grade and team
				// lists are concatenated into the SQL text, so they add no placeholders.
				ps.setString(1, district);
				ps.setString(2, year);
				if(todaysTardies){
					ps.setString(3, sdf2.format(ptdEndD));
				}else{
					ps.setString(3, startDateS);
					ps.setString(4, endDateS);
				}
				rs = ps.executeQuery();
				// With no students, the grand total row and the headers of pd and infoPD are never
				// set.
				if(rs.last()){//any students?

					// create the datastructure to pass the student information to the client
					Vector pdHeadV = new Vector();
					pdHeadV.add("stschool");
					pdHeadV.add("spname");
					pdHeadV.add("tdy");
					pdHeadV.add("ptd");
					pdHeadV.add("ytd");
					pdHeadV.add(_tardy1);
					pdHeadV.add(_tardy2);
					pdHeadV.add(_tardy3);
					pdHeadV.add(_tardy4);
					pdHeadV.add(_tardy5);
					pdHeadV.add(_tardy6);
					pdHeadV.add(_total);
					pd.set_HEADER(pdHeadV);
					Vector infoHeadV = new Vector();
					infoHeadV.add("Site");
					infoHeadV.add("Name");
					infoHeadV.add("Sidno");
					infoHeadV.add("GR");
					infoHeadV.add("Homeroom");
					infoHeadV.add("Team");
					infoHeadV.add("EDate");
					infoHeadV.add("ECode");
					infoHeadV.add("Email");
					infoHeadV.add("Year");
					infoHeadV.add("District");
					infoHeadV.add("Recnum");
					infoHeadV.add("YTD");
					infoHeadV.add("PTD");
					infoHeadV.add("count");
					infoPD.set_HEADER(infoHeadV);
					// This one-code list is handed to AttendanceByDay as its skip list.
					Vector skipCds = new Vector(Arrays.asList(new String[] {"P"}));

					// The period end date doubles as "today" for the tdy count.
					Date today = ptdEndD;

					//loop through the students
					//Step through students one by one
					//find all the tardies for each student and place it in the appropriate column
					rs.beforeFirst();
					while(rs.next()){
						int count = 0;
						int ptdCount = 0, ytdCount = 0, tdaycount = 0;
						boolean hasTDY = false;
						Vector infoData = new Vector();
						String school = StringUtil.scrub(rs.getString("stschool"));
						infoData.add(school);
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						String fname = StringUtil.scrub(rs.getString("stfname"));
						String lname = StringUtil.scrub(rs.getString("stlname"));
						String mname = StringUtil.scrub(rs.getString("stmidname"));
						infoData.add(lname+", "+fname+" "+mname);
						infoData.add(sidno);
						infoData.add(StringUtil.scrub(rs.getString("stgrade")));
						infoData.add(StringUtil.scrub(rs.getString("sthomeroom")));
						infoData.add(StringUtil.scrub(rs.getString("stteam")));
						infoData.add(StringUtil.scrub(rs.getString("stedate")));
						infoData.add(StringUtil.scrub(rs.getString("stecode")));
						String stmemail = StringUtil.scrub(rs.getString("stmemail"));
						String stfemail = StringUtil.scrub(rs.getString("stfemail"));
						String stgemail = StringUtil.scrub(rs.getString("stgemail"));
						String stemail = "";
						if(stfemail.equals("")&stmemail.equals("")&stgemail.equals(""))
							stemail = "";
						else if(!stfemail.equals("")&stmemail.equals("")&stgemail.equals(""))
							stemail = stfemail;
						else if(stfemail.equals("")&!stmemail.equals("")&stgemail.equals(""))
							stemail = stmemail;
						else if(stfemail.equals("")&stmemail.equals("")&!stgemail.equals(""))
							stemail = stgemail;
						else if(!stfemail.equals("")&!stmemail.equals("")&!stgemail.equals(""))
							stemail = stfemail;
						stemail = "";
						// The address that is kept is the first non-blank of stgemail, stmemail
						// and stfemail, in that order.
						stemail = stemail.equals("")?stgemail:stemail;
						stemail = stemail.equals("")?stmemail:stemail;
						stemail = stemail.equals("")?stfemail:stemail;
						infoData.add(stemail);
						infoData.add(year);
						infoData.add(district);
						infoData.add(StringUtil.scrub(rs.getString("recnum")));
						// A student whose school was not among the pre-created buckets gets one
						// here, so that school also gets a row.
						if(!bucketMap.containsKey(school))
							bucketMap.put(school, new PamsBucket());
						if(!schCalHM.containsKey(school)){
							schCalHM.put(school, new SchoolCalendar(con,district,school,year));
						}
						// Collects the record numbers of the detail rows already counted, each
						// followed by a comma, so the late-record pass can skip them.
						String recnums = "";
						AttendanceByDay abd = new AttendanceByDay(con,district,school,year,sidno,null,null,skipCds,null,null,(SchoolCalendar)schCalHM.get(school),true);
						Vector detailV = abd.getDetailDataRows();
						PamsData latePD = abd.getLateRecords();
						int pdCnt = latePD.getRowCount();
						// Each detail row holds the date as MM/dd/yyyy at index 0, the
						// atcocd-style code at 2, the atcicd-style code at 4 and the record number
						// at 19.
						for(int r=0;r<detailV.size();r++){
							Vector rowV = (Vector)detailV.elementAt(r);
							String cocd = (String)rowV.elementAt(2);
							String cicd = (String)rowV.elementAt(4);
							String temprec = (String)rowV.elementAt(19);
							Date recDate = sdf2.parse((String)rowV.elementAt(0));
							boolean use = false;
							// A row counts if its first code contains 14. With incUnExc it also
							// counts when either code contains both 19 and U.
							if(cocd.contains("14"))//tardy
								use = true;
							if(incUnExc&&cocd.contains("19")&&cocd.contains("U"))//unexcused tardy
								use = true;
							if(incUnExc&&cicd.contains("19")&&cicd.contains("U"))
								use = true;
							if(use){
								recnums = recnums + temprec + ",";
								// When skipExc is set, a row whose first code contains E is kept
								// in recnums but is left out of every count.
								if(!(skipExc&&cocd.contains("E"))){

									// The dates are compared as yyyy-MM-dd strings, so time of day
									// does not matter.
									if(sdf.format(recDate).equals(sdf.format(today))){
		
										hasTDY = true;
										tdaycount++;
									}
									// Both period bounds are inclusive. count always moves
									// together with ptdCount, so the two are equal.
									if((recDate.after(ptdStartD)||recDate.equals(ptdStartD))&&(recDate.before(ptdEndD)||recDate.equals(ptdEndD))){
		
										ptdCount++;
										count++;
									}
									// Every counted row adds to ytd, even one outside the period.
									ytdCount++;
								}
							}
						}
						//add late records not already counted above
						if(incUnExc){
							// Late records are added only when unexcused tardies are included.
							// Unlike the detail rows, they are not checked for codes, only for the
							// excused skip.
							for(int i=0;i<pdCnt;i++){
								Vector rowV = latePD.getRow(i);
								String tempRec = StringUtil.scrub((String)rowV.elementAt(19));
								// Prefixing a comma makes the match exact. With recnums "12,40,"
								// the string ",12,40," contains ",40," but not ",4,", so record 4
								// is still counted.
								if(!("," + recnums).contains("," + tempRec + ",")){
									String cocd = StringUtil.scrub((String)rowV.elementAt(2));
									String cicd = StringUtil.scrub((String)rowV.elementAt(4));
									Date recDate = sdf2.parse((String)rowV.elementAt(0));
									boolean use = false;
									if(!(skipExc&&cocd.contains("E"))){
							
										if(sdf.format(recDate).equals(sdf.format(today))){
				
											hasTDY = true;
											tdaycount++;
										}
										if((recDate.after(ptdStartD)||recDate.equals(ptdStartD))&&(recDate.before(ptdEndD)||recDate.equals(ptdEndD))){
				
											ptdCount++;
											count++;
										}
										ytdCount++;
									}
								}
							}
						}
						// Example: with greaterThan "3", a student with 2 period tardies adds
						// nothing to the school bucket and never reaches infoPD.
						if(count >= greaterCount){
							PamsBucket schBucket = (PamsBucket)bucketMap.get(school);
							schBucket.add("ptd",ptdCount);
							schBucket.add("ytd",ytdCount);
							schBucket.add("tdy",tdaycount);
							infoData.add(removeZeros(ytdCount));
							infoData.add(removeZeros(ptdCount));
							infoData.add(removeZeros(count));
							if(isFiltered){
								// The filter accepts an exact count such as "2", or "ytd", "ptd"
								// or "tdy" for any nonzero value of that kind. It also accepts the
								// total value when the count equals one of the six tardy parameter
								// values.
								if(filter.equals(String.valueOf(count))||filter.equals("ytd")&&ytdCount>0||filter.equals("tdy")&&hasTDY||filter.equals("ptd")&&ptdCount>0||filter.equals(_total)&&(tardy1.equals(String.valueOf(count))||tardy2.equals(String.valueOf(count))||tardy3.equals(String.valueOf(count))||tardy4.equals(String.valueOf(count))||tardy5.equals(String.valueOf(count))||tardy6.equals(String.valueOf(count))))
									infoPD.addRow(infoData);
							}
							// per-count tally, keyed by the count itself
							schBucket.add(String.valueOf(count));
							abd = null;
							detailV = null;
							latePD = null;
						}

					}//end while

					//build one row per school
					PamsBucket totalRowBucket = new PamsBucket();
					// Writes one row per school in school-code order, followed by the column
					// headers of pd.
					if(!isFiltered){
						for(Iterator it = bucketMap.keySet().iterator(); it.hasNext();){
							String school = it.next().toString();
							PamsBucket totalBucket = (PamsBucket) bucketMap.get(school);
							Vector data = new Vector();
							data.add(school);
							data.add((String)schoolNames.get(school));
							data.add(removeZeros(totalBucket.getCount("tdy")));
							data.add(removeZeros(totalBucket.getCount("ptd")));
							data.add(removeZeros(totalBucket.getCount("ytd")));
							// School buckets are keyed by the count itself. If tardy1 is "3", this
							// cell is the number of the school's students with exactly 3 period
							// tardies.
							data.add(removeZeros(totalBucket.getCount(tardy1)));
							data.add(removeZeros(totalBucket.getCount(tardy2)));
							data.add(removeZeros(totalBucket.getCount(tardy3)));
							data.add(removeZeros(totalBucket.getCount(tardy4)));
							data.add(removeZeros(totalBucket.getCount(tardy5)));
							data.add(removeZeros(totalBucket.getCount(tardy6)));
							// The row total is the sum of the six selected count columns only, not
							// of every count present in the bucket.
							totalBucket.setCount(_total, totalBucket.getCount(tardy1) + totalBucket.getCount(tardy2) + totalBucket.getCount(tardy3) + totalBucket.getCount(tardy4) + totalBucket.getCount(tardy5) + totalBucket.getCount(tardy6));
							data.add(removeZeros(totalBucket.getCount(_total)));
							// The grand total bucket uses fixed column names as keys, so it does
							// not depend on the parameter values used for the school buckets.
							totalRowBucket.setCount("tdy",(totalRowBucket.getCount("tdy") + totalBucket.getCount("tdy")));
							totalRowBucket.setCount("ptd",(totalRowBucket.getCount("ptd") + totalBucket.getCount("ptd")));
							totalRowBucket.setCount("ytd",(totalRowBucket.getCount("ytd") + totalBucket.getCount("ytd")));
							totalRowBucket.setCount("tardy1",(totalRowBucket.getCount("tardy1") + totalBucket.getCount(tardy1)));
							totalRowBucket.setCount("tardy2",(totalRowBucket.getCount("tardy2") + totalBucket.getCount(tardy2)));
							totalRowBucket.setCount("tardy3",(totalRowBucket.getCount("tardy3") + totalBucket.getCount(tardy3)));
							totalRowBucket.setCount("tardy4",(totalRowBucket.getCount("tardy4") + totalBucket.getCount(tardy4)));
							totalRowBucket.setCount("tardy5",(totalRowBucket.getCount("tardy5") + totalBucket.getCount(tardy5)));
							totalRowBucket.setCount("tardy6",(totalRowBucket.getCount("tardy6") + totalBucket.getCount(tardy6)));
							totalRowBucket.setCount("total",(totalRowBucket.getCount("total") + totalBucket.getCount(_total)));
							pd.addRow(data);
						}
					}
					//add the totals
					if(!isFiltered){
					// The total row leaves the school code blank and puts the label in the name
					// column.
					Vector data = new Vector();
					data.add("");
					data.add("TOTAL:");
					data.add(removeZeros(totalRowBucket.getCount("tdy")));
					data.add(removeZeros(totalRowBucket.getCount("ptd")));
					data.add(removeZeros(totalRowBucket.getCount("ytd")));
					data.add(removeZeros(totalRowBucket.getCount("tardy1")));
					data.add(removeZeros(totalRowBucket.getCount("tardy2")));
					data.add(removeZeros(totalRowBucket.getCount("tardy3")));
					data.add(removeZeros(totalRowBucket.getCount("tardy4")));
					data.add(removeZeros(totalRowBucket.getCount("tardy5")));
					data.add(removeZeros(totalRowBucket.getCount("tardy6")));
					data.add(removeZeros(totalRowBucket.getCount("total")));
					pd.addRow(data);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// A filtered call returns the flat student table. Otherwise the report table is nested as
		// the only row of retPD.
		if(isFiltered){
			System.out.println("LEAVING THE LOGIC");
			return infoPD;
		}else{
			//add the dataPD to the ret PD
			Vector header = new Vector();
			header.add("Main");
			retPD.set_HEADER(header);
			retPD.get_ROWS().add(pd);
		}
		return retPD;
	}

	// Gets the school names for our list of schools
	public static HashMap getSchoolNames(PCLDataLink dlink, secAdd sa, String year, String district, String schools)
	{
		HashMap schoolHM = new HashMap();

		// Loads every school for the district and year, then keeps those that are in the quoted
		// CSV list, or all of them when the list is the '' marker.
		PamsData pd = SetupValue.getSchools(dlink, sa,year,district);
		try{
			for(pd.beforeFirst();pd.next();){
				String school = StringUtil.scrub( pd.getString( "schools" ) );
				String schName = StringUtil.scrub( pd.getString( "name" ) );
				// The quotes make the match exact, so school 1 does not match a list holding only
				// '10'.
				if(schools.equals("''") || schools.contains("'" + school + "'")){
					schoolHM.put(school,schName);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		return schoolHM;
	}

	// Turns a school year code into its start or end date
	private static String getQueryDate(String year, boolean isStartDate, secAdd sa)
	{
		try
		{
			// Example: "1314" is not above 8080, so it gives "2013-07-01" as the start and
			// "2014-06-30" as the end. "9899" takes the 1900s branch and gives "1998-07-01" and
			// "1999-06-30".
			int tmpYear = Integer.parseInt( year );

			if( tmpYear > 8080 )
			{
				if(isStartDate)
					return "19" + tmpYear / 100 + "-07-01";
				else
					return "19" + tmpYear % 100 + "-06-30";
			}

			if(isStartDate)
				return "20" + tmpYear / 100 + "-07-01";
			else
				return "20" + tmpYear % 100 + "-06-30";
		}
		catch ( Exception e )
		{
			// A year that does not parse is logged under the user's name, and the method then
			// returns "".
			miscLogFile.logStackTrace( sa.getUserName(), "atTardyLogic", "" ,e.getStackTrace() );
			e.printStackTrace();
		}

		return "";
	}

	// Blank instead of zero or less, to make the result nicer
	private static Object removeZeros( int count ) throws Exception
	{
		// Zero or negative counts become empty strings so report cells show blank rather than 0.
		// Positive counts stay as Integer objects.
		if( count <= 0 )
			return "";

		return new Integer( count );
	}

	// Gets the email address of the given user
	public static PamsData getTeachEmail(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd  = new PamsData();
		PCLDataLink dlink1 = new PCLDataLink( con );
		String userID = "";
		String dist = "";

		// If the userID value cannot be read, the lookup proceeds with a blank id.
		try{
			userID = StringUtil.scrub((String)param.get("userID"));
		}catch(Exception e){
			userID = "";
		}
		// The session's district is used only when reading the district parameter throws.
		try{
			dist = StringUtil.scrub((String)param.get("district"));
		}catch(Exception e){
			dist = sa.getDistrict();
		}

		Vector headerV = new Vector();
		headerV.addElement("userEmail");		//0
		pd.set_HEADER(headerV);

		// Reads the first email field of the person matching the district and sid.
		String sql = "SELECT peemail1 FROM personalinfo WHERE pedistrict = ? " +
		"AND pesid = ?";
		ResultSet rs1 = null;
		Vector data = new Vector();   // grid structure holds data to load table

		try{
			PreparedStatement ps1 = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps1.setString(1, dist);
			ps1.setString(2, userID);
			rs1 = ps1.executeQuery();
			Vector rowV = new Vector();
			// last() only tests for rows and beforeFirst() rewinds, which is why the scrollable
			// result set type is used.
			if(rs1.last()){
				rs1.beforeFirst();
				while(rs1.next()){
					rowV.addElement(rs1.getString("peemail1"));
					data.addElement(rowV);
				}
			}
			pd.set_ROWS(data);
		}catch (SQLException ex) {
			System.out.println("Cannot getTeachEmail resultset");
			ex.printStackTrace();
		}
		return pd;
	}
}
