/*
 * Builds a per-school table of student risk counts and the student lists behind each count.
 * getCount loads current-year students and gives each school an empty PamsBucket. It then fills
 * those buckets from several sources: attendance, leave codes, discipline incidents joined to the
 * prior year, failing English and math marks, and editresults rows carrying an asterisk. createPD
 * turns the buckets into a grid. getList serves one school and one column: it queries the matching
 * students, callMethod filters them, and the rows are remapped onto a fixed header. callMethod
 * appends a bucket row that getList must strip, and every query increments the static sqlCount.
 */
package TalveLio.sblc;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.grades.GradeManager;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetCalender;
import TalveLio.misc.miscManDescExtractor;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class sbGradChargeDeliveryLogic{
	
	/**
	 * Static and non-final, so turning it on enables console tracing for every caller at once; it
	 * only guards println calls.
	 */
	static boolean DEBUG = false;
	/**
	 * Shared by every call because it is static. Each query site increments it, and getCount and
	 * getList reset it to zero at their end, so the debug total covers one request only when
	 * requests do not overlap.
	 */
	private static int sqlCount = 0;
	
	/**
	 * Returns a PamsData whose header is the caller's tabs and whose single row is the grid built
	 * by createPD. The buckets are filled in a fixed order before the grid is built: query one
	 * seeds the schools, then attendance and dropouts, then discipline, then failures.
	 */
	public static PamsData getCount(Connection con, HashMap param, secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		PamsData retPD = new PamsData();
		Vector uTabs = new Vector();
		String sch = "";
		
		// A literal made of two single-quote characters. Any filter equal to it is left out of the
		// SQL, so a missing parameter means no restriction rather than an error.
		String _EMPTY = "\'\'";
		
		HashMap bucketMap = new HashMap();
		TreeSet orderSchools = new TreeSet();
		
		try{
			// A missing "tabs" key yields null rather than an exception, so uTabs can be null when
			// it reaches set_HEADER; only a value of the wrong type lands in this catch.
			uTabs = (Vector)param.get("tabs");
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getCount() Error: no tabs");
			e.printStackTrace();
		}
		String year, district, schoolList, gradeList, genderList, raceList,
				gradeL;
		try{
			// A missing key makes get return null and toString throw, so the catch substitutes
			// _EMPTY; the same fallback pattern repeats for each key below.
			year = param.get("year").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getCount() Error: no year");
			e.printStackTrace();
			year = _EMPTY;
		}
		
		try{
			district = param.get("district").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getCount() Error: no district");
			e.printStackTrace();
			district = _EMPTY;
		}
		
		try{
			// formatCSV turns the comma text into the form used inside the IN lists below.
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getCount() Error: no school");
			e.printStackTrace();
			schoolList = _EMPTY;
		}
		try{
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
			// gradeL keeps the raw text, which is later handed to failing(); gradeList holds the
			// formatted form for SQL.
			gradeL = (String) param.get("grade");
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getCount() Error: no grade");
			e.printStackTrace();
			gradeL = _EMPTY;
			gradeList = _EMPTY;
		}
		// Cuts the last three characters, so "10,11,99" becomes "10,11". This assumes 99 is the
		// final entry of the list.
		if(gradeL.contains("99")){
			gradeL = gradeL.substring(0, gradeL.length() - 3);
		}
		if(DEBUG)System.out.println("GradeL : "+gradeL);
		// The formatted list loses five characters instead, which again relies on the 99 entry
		// being last.
		if(gradeList.contains("99")){
			gradeList = gradeList.substring(0, gradeList.length() - 5);
		}
		
		try{
			// Failures here are silent and simply mean no gender filter; ethnic below works the
			// same way.
			genderList = StringUtil.formatCSV((String) param.get("gender"));
		} catch (Exception e){
			genderList = "";
			genderList = _EMPTY;
		}
		
		try{
			raceList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception e){
			raceList = "";
			raceList = _EMPTY;
		}
		
		Date asofDate;
		try{
			// An absent key gives null, not an exception, and a null as-of date later drops the
			// date window from the discipline query; only a value that is not a Date falls back to
			// today.
			asofDate = (Date) param.get("asofdate");
		} catch (Exception e){
			asofDate = new Date();
		}
		
		retPD.set_HEADER(uTabs);
		
		/** ************************************************************************************************************
		 * QUERY ONE
		 * ***********************************************************************************************************/
		
		String sql = "select distinct stdistrict, stschool, styear, stsidno, stlcode " +
				"from   stu0001 " +
				"where  styear='" + escQuotes(year) + "' " +
				"and  stdistrict='" + escQuotes(district) + "' and stold != 'Y'";
		// Each optional filter is appended only when its list is not the _EMPTY sentinel; the
		// closing order by stschool groups rows by school.
		if(!schoolList.equals(_EMPTY)) sql += " and stschool in (" + schoolList + ") ";
		if(!gradeList.equals(_EMPTY)) sql += " AND stgrade in (" + gradeList + ")";
		if(!genderList.equals(_EMPTY)) sql += " AND stgender in (" + genderList + ")";
		if(!raceList.equals(_EMPTY)) sql += " AND stethnic in (" + raceList + ")";
		sql += " order by stschool";
		
		
		ResultSet rs = null;
		
		try{
			if(DEBUG)System.out.println("<SQL GradCharge> " + sql);
			 sqlCount++;
			rs = dlink.executeQuery(sql, false);
			// last() doubles as the emptiness test and beforeFirst() rewinds afterwards, so the
			// result set must be scrollable. With no rows, pd gets no header and bucketMap stays
			// empty, and the grid ends up with no school rows.
			if(rs.last()){
				//make sure we have a header
				Vector headerV = new Vector(1,1);
				for(int colIndex=1; colIndex<=rs.getMetaData().getColumnCount(); colIndex++){
					String col = rs.getMetaData().getColumnName(colIndex);
					col =  col==null ? "" : col.trim();
					headerV.addElement(col);
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				
				int numCol = rs.getMetaData().getColumnCount();
				
				while(rs.next()){
					Vector v = new Vector();
					for(int i=0; i<numCol; i++){
						String st = rs.getString(i+1);
						st = (st==null ? "" : st.trim());
						v.add(st);
					}
					
					/* Put a PamsBucket object into the bucket map so we can use it in the schools drilldown*/
					PamsBucket bucket = new PamsBucket();
					// Keyed by trimmed school code; a repeated school just replaces one empty
					// bucket with another, which loses nothing because nothing has been counted
					// yet.
					bucketMap.put(rs.getString("stschool").trim(), bucket);
					pd.addRow(v);
				}//end while
			}//end if
			rs.close();
		}//end try
		catch(Exception e){e.printStackTrace();}
		
		// Holds sidno+school+district keys so that the attendance lookup, which runs its own
		// calendar and attendance queries, happens once per student per school. This matters
		// because query one returns one row per distinct leave code.
		Vector noDuplicates = new Vector();
		try{
		pd.beforeFirst();
		
		//Since days missed is a little more complicated I will deal with it
		//here.  We will need to look into attendanceByDay so we are able to count
		//3 days missed or more for the mega bucket of school criteria
		
		while(pd.next()){
			PamsBucket currBucket = (PamsBucket)bucketMap.get(pd.getString("stschool").trim());
			String chString = pd.getString("stsidno") + pd.getString("stschool") + pd.getString("stdistrict");
			
			if(!noDuplicates.contains(chString)){
				noDuplicates.add(chString);
				// daysMissed locates district, school, year and sidno by header name, so this call
				// depends on pd's header being set by query one.
				String missedMany = daysMissed(con, pd.getRow(), pd.get_HEADER());
				if (missedMany != null){
					currBucket.add(missedMany.trim());
				}//end if
			}//end if
			
			/* This is the code required for the non-discipline buckets */
			String dropped = dropOuts(pd.getString("stlcode"));
			if(dropped != null){
				currBucket.add(dropped.trim());
			}//end if
			
		}//END WHILE
		}catch(Exception e){e.printStackTrace();}
		
		/** ************************************************************************************************************
		 * QUERY TWO
		 * ***********************************************************************************************************/
		/*
		 * In order to decide which results to pull we must
		 * first determine which year the year is based on.  Once we
		 * have that information we can match stsidno on two different tables
		 * If the stsidno matches up if should be counted
		 */
		
		String sYear = "20"+year.substring(0, 2);
		String fromD = "";
		// sYear prefixes "20" to the first two characters of year: a year starting "12" gives
		// 2012, which is used only in the fallback start date "08-01-2012". Non-digit leading
		// characters make parseInt throw here, outside any try, ending getCount with that
		// exception.
		int stYear = Integer.parseInt(sYear);
		// The window's start date is the first value of the first calendar row, as read by
		// beginDate.
		Date from = beginDate(con, param, sa);
		
		if(from != null){
			fromD = from.toString();
		}
		else if (from == null){
			fromD = "08-01-"+stYear;
			if(DEBUG)System.out.println("From was null: " + from);
		}//end if
		
		// Joins each discipline record to the student's stu0001 row for the year prevYear returns.
		// repeater is Y when that row's grade equals the grade at the incident.
		String sqlD = "SELECT distinct dischool, case when stgrade = digrade then 'Y' else 'N'  end AS repeater, diadact1, diadact2, diadact3, diadact4, ditacode1, ditacode2, ditacode3, ditacode4, " +
				"disidno, diissoss, diexpel, disex AS gender, diethnic AS ethnic, digrade, diotodate, diofromdate, ditodate, difromdate, " +
				"didays, dirdate, coalesce(dilname, ' ')||', '||coalesce(difname, ' ')||' '||coalesce(dimidname, ' ') as name, didistrict from discipline, stu0001 " +
				"where stsidno = disidno and styear = '" + prevYear(dlink, year) + "' " +
				"and didistrict = '" + escQuotes(district) + "' ";
		if(!schoolList.equals(_EMPTY)) sqlD += "and dischool in (" + schoolList + ") ";
		if(!gradeList.equals(_EMPTY)) sqlD += "AND digrade in ("+ gradeList +") ";
		// The window is inclusive at both ends and embeds each date's toString text, so the
		// database must be able to parse that form.
		if(asofDate != null) sqlD += "and (dirdate >= '"+ fromD +"' and dirdate <= '"+ asofDate +"') ";
		
		
		ResultSet rsD = null;
		
		try{
			if(DEBUG)System.out.println("<SQL GradChargeD> " + sqlD);
			sqlCount++;
			rsD = dlink.executeQuery(sqlD, false);
			
			/* LETS DO SOME INSANITY, SEND 2 VECTORS OVER TO CATCH DUPLICATES
			 * IF WE DONT CATCH TEM THE STUDENTS WILL BE COUNTED MULTPILE TIMES
			 * IN THEIR BUCKETS */
			
			Vector dupCheck = new Vector();
			// dupCheck keys referrals by school+student, while noDupes keys suspensions by
			// student+referral date; each decides whether a row may add to its bucket.
			Vector noDupes = new Vector();
			
			if(rsD.last()){
				rsD.beforeFirst();
				
				while(rsD.next()){
					PamsBucket currBucket = (PamsBucket)bucketMap.get(rsD.getString("dischool").trim());
					// Incidents at schools that query one did not return have no bucket and are
					// skipped.
					if(currBucket == null) continue;
					if(DEBUG)System.out.println("dischool = "+rsD.getString("dischool").trim());
					sch = rsD.getString("dischool");
					/**
					 * Expulsions
					 */
					String expel;
					// A null diexpel becomes an empty string so that expulsions' equals call
					// cannot throw; expulsions are counted on every row with no duplicate check.
					if(rsD.getString("diexpel") != null) expel = rsD.getString("diexpel"); else expel = "";
					String expelled = expulsions(expel);
					if(expelled != null){
						currBucket.add(expelled.trim());
					}//end if
					
					/**
					 * Referrals
					 */
					
					String referred = discRefs(rsD.getString("dirdate"));
					// Referrals count once per school+student, however many incidents the student
					// has in the window.
					String chString = rsD.getString("dischool") + rsD.getString("disidno");
					if(!dupCheck.contains(chString)){
						dupCheck.add(rsD.getString("dischool") + rsD.getString("disidno"));
						if(referred != null){
							currBucket.add(referred.trim());
						}//end if
					}
					
					/**
					 * Suspensions
					 */
					
					disciplineRecord discRef = new disciplineRecord();
					// The four action codes and diissoss are all that suspensions needs to
					// classify the incident.
					discRef.setAdActCode1(rsD.getString("diadact1")); 
					discRef.setAdActCode2(rsD.getString("diadact2")); 
					discRef.setAdActCode3(rsD.getString("diadact3")); 
					discRef.setAdActCode4(rsD.getString("diadact4")); 
					discRef.setDiissoss(rsD.getString("diissoss"));
					String suspended = suspensions(discRef);
					if(DEBUG)System.out.println("Adding: " + rsD.getString("disidno"));
					// Example: two suspension rows for one student on the same dirdate add one to
					// the count, while rows on two different dates add two.
					if(!noDupes.contains(rsD.getString("disidno") + rsD.getString("dirdate"))){
						noDupes.add(rsD.getString("disidno") + rsD.getString("dirdate"));
						if(suspended != null){
							currBucket.add(suspended.trim());
						}//end if
					}//end if
				}//END WHILE
			}//end if
			rsD.close();
		}//end try
		catch(Exception e){e.printStackTrace();}
		
		/** ************************************************************************************************************
		 * FAILURES
		 * ***********************************************************************************************************/
		//add the orderSchools TreeSet to the schools vector so we can sort them by school number		
		orderSchools.addAll(bucketMap.keySet());
		Vector schools = new Vector();
		schools.addAll(orderSchools);
		
		if(DEBUG)System.out.println("schools: " + schools.toString()  + " GradeL: " + gradeL);
		
		//Insert maths and english	
		if(!bucketMap.isEmpty())
		for(int i = 0; i < schools.size(); i++){
			PamsBucket school = (PamsBucket)bucketMap.get(schools.elementAt(i).toString());
			PamsBucket failCounts = new PamsBucket();
			failCounts.getMainHashMap().clear();
				
				if(DEBUG) System.out.println("School: " + schools.elementAt(i));

			// failing returns its distinct counts as strings under "mSize" and "eSize" in the
			// bucket's main map; both keys are always present, so the parses below only fail on
			// non-numeric text.
			failCounts = failing(con, param, schools.elementAt(i).toString(), gradeL, false);
				
			if(DEBUG)System.out.println("mSize  " + failCounts.getMainHashMap().get("mSize").toString());
			// The school's math and English failure counts are stored in its bucket through
			// addTitle, alongside the counts added earlier.
			school.addTitle("math", Integer.parseInt(failCounts.getMainHashMap().get("mSize").toString()));
			try{
			school.addTitle("english", Integer.parseInt(failCounts.getMainHashMap().get("eSize").toString()));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		/** ************************************************************************************************************
		 * COLLAB CREATION START
		 * ***********************************************************************************************************/
			
			PamsData gridPD = new PamsData();
			// createPD turns the filled buckets into one grid row per school, in the sorted order
			// held in schools.
			gridPD = createPD(con, bucketMap, schools, district, asofDate, gradeList);
			if(DEBUG)printPD(gridPD);
			
			
			retPD.set_HEADER(uTabs);
			// The grid is nested as the single row of retPD, so callers read the table from that
			// first row.
			retPD.get_ROWS().addElement(gridPD);
		
			if(DEBUG)System.out.println("Total Queries: " + sqlCount);
			// Resets the shared counter so that the next request starts its debug total at zero.
			sqlCount = 0;
			
			/** NULL ZEROS **/
			for(int i = 0; i < retPD.getRowCount(); i++){
				try {
					// Cells whose trimmed text is "0" are replaced by a single space, so empty
					// counts show as blank.
					Vector currRow = ((PamsData)retPD.get_ROWS().elementAt(i)).getRow(i);
					for(int k = 0; k < currRow.size(); k++){
						if(DEBUG)System.out.println("GHF: " + currRow.elementAt(k));
						if(currRow.elementAt(k).toString().trim().equals("0")){
							currRow.setElementAt(" ", k);
						}
				}
			}catch(Exception e){e.printStackTrace();}
		}
		return retPD;
	}
	
	/********************************************************************************************/
	//Failing gets two vectors of string cont. sidnos of failing students, we are in school, so
	//we will need to get kids who are still at issue
	
	private static PamsBucket failing(Connection con, HashMap param, String school, String gradeList, boolean popWin){
		if(DEBUG)System.out.println("inside failing");
		Vector failedMath = new Vector();
		Vector failedEng = new Vector();
		Vector grades = new Vector();
		String gradeL;
		String mpGrade;
		try{
			// gradeL is the formatted list used in the SQL and for the length test, while the
			// gradeList argument is what gets split into individual grades.
			gradeL = StringUtil.formatCSV(param.get("grade").toString().trim());
			mpGrade = param.get("grade").toString().trim();
		} catch (Exception e){
			System.out.println("sbGradCHargeDeliveryLogic.failing() Error: no grade");
			e.printStackTrace();
			String _EMPTY = "\'\'";
			mpGrade = _EMPTY;
			gradeL = _EMPTY;
		}
		
		// A formatted list longer than three characters takes the split path: quotes are removed
		// and commas become spaces, so "10,11" yields tokens 10 and 11. Shorter lists use the raw
		// grade text as the only entry.
		if(gradeL.length()>3){
			if(DEBUG)System.out.println("school length > 3");
			String gList = gradeList.replaceAll("'", "");
			gList = gList.replaceAll(",", " ");	
			PCLPamsTokenizer pToken = new PCLPamsTokenizer(gList, " ");
			while(pToken.hasMoreTokens()){
				grades.add(pToken.nextToken().toString());
			}
		}
		else{
			grades.add(mpGrade);
		}
		Vector MPVec = new Vector();
		PamsBucket failCount = new PamsBucket();
		TreeMap mcounts = new TreeMap();
		HashMap ecounts = new HashMap();
		PCLDataLink dlink = new PCLDataLink(con);
		
		HashMap repeaters = new HashMap();
		
		if(DEBUG)System.out.println("Grades: "+ grades.toString());
		/*fill the MPVector with the marking period of each grade*/
		for(int i = 0; i < grades.size(); i++){
			if(DEBUG)System.out.println("grades: " + grades.elementAt(i));
			
			String tempMP = "";
			// markingPeriod uses the grade only as a null check, so every grade at one school
			// yields the same period; the LinkedHashSet below collapses those repeats.
			tempMP = markingPeriod(con, param, school, grades.elementAt(i).toString());
			if(DEBUG)System.out.println("MP: "+tempMP);
			
			if(DEBUG)System.out.println("Grade: "+grades.elementAt(i).toString() + " MP " +tempMP);
			if(tempMP != null) MPVec.add(tempMP);
		}
		
		//NOW WE EXCLUDE DUPLICATES
		Collection MPHS = new LinkedHashSet(MPVec);
		MPVec.clear();
		MPVec.addAll(MPHS);
		if(DEBUG)System.out.println("Iterations: " + MPVec.size() + " MPVEC contents: " + MPVec.toString());
		
		for(int k = 0; k < MPVec.size(); k++){
			String year = "";
			String recType = "";
			String recPeriod = "";
			String gpny = "";
			String district = "";
			PamsData pd = new PamsData();
			
			String MP = MPVec.elementAt(k).toString();
			try{
				year = param.get("year").toString();
			} catch (Exception e){
				System.out.println("sbGradCHargeDeliveryLogic.failing() Error: no year");
				e.printStackTrace();
				year = "";
			}
			try{
				district = param.get("district").toString();
			} catch (Exception e){
				System.out.println("sbGradCHargeDeliveryLogic.failing() Error: no district");
				e.printStackTrace();
				district = "";
			}
			
			if(DEBUG)System.out.print("MP: " + MP);
			// MP must be at least four characters long: character 0 is the record type, 1 the
			// period and 3 the gpny value. Shorter text throws outside the try and ends failing
			// with that exception.
			recType = MP.substring(0, 1);
			if(DEBUG)System.out.print("recType: " + recType);
			recPeriod = MP.substring(1, 2);
			if(DEBUG)System.out.print("recPeriod: " + recPeriod);
			gpny = MP.substring(3, 4);
			if(DEBUG)System.out.print("gpny: " + gpny);
			
			// The operator ~ is a regular-expression match, so after UPPER any mark containing F
			// qualifies. Marks come from the selected year, while the repeater flag compares
			// against the prior year's stu0001 grade.
			String sql = "SELECT distinct grsidno, grmark, cogroup, cocorlocal, case when stgrade = grgrade then 'Y' else 'N' end as repeater from grades, courses, stu0001 " +
					"where grcorlocal = cocorlocal and grrectype = '"+recType+"' and grrecperiod = '"+recPeriod+"' " +
					"and grgpny = '"+gpny+"' and (cogroup = '"+1+"' or cogroup = '"+3+"') " +
					"and grschyear = '"+escQuotes(year)+"' and styear = '"+prevYear(dlink, year)+"' " +
					"and stsidno = grsidno and UPPER(grmark) ~ 'F' and grdistrict='"+escQuotes(district)+"' " +
					"and grsidno in (select stsidno from stu0001 where styear = '"+escQuotes(year)+"' ";
			if (!school.endsWith("\'\'")) sql += "and stschool = '" + escQuotes(school) + "') ";
			if(!gradeL.equals("\'\'")) sql += "and grgrade in (" + gradeL + ") ";
			if(!school.equals("\'\'")) sql += "and grschool = '" + escQuotes(school) + "' order by grsidno";
			
			ResultSet rs = null;
			
			try{
				if(DEBUG)System.out.println("<SQL GradCharge.failing()> " + sql);
				sqlCount++;
				rs = dlink.executeQuery(sql, false);
				int english = 0; int math = 0;
				if(rs.last()){
					rs.beforeFirst();
					while(rs.next()){
						// cogroup 1 is counted as English and cogroup 3 as math; rows in any other
						// group cannot reach this loop because of the query filter.
						if(rs.getString("cogroup").trim().equals("1")){
							// ecounts is keyed by sidno, so its size is the number of distinct
							// students failing English across all periods.
							ecounts.put(rs.getString("grsidno"), "");
							failCount.add("english");
							failedEng.add(rs.getString("grsidno").trim());
							repeaters.put(rs.getString("grsidno").trim(), rs.getString("repeater"));
						}
						else if(rs.getString("cogroup").trim().equals("3")){
							if(DEBUG)System.out.println("out it in: " + rs.getString("grsidno").trim());
							// The TreeMap removes repeat sidnos and keeps them sorted, so the math
							// list and count are distinct.
							if(!mcounts.containsKey(rs.getString("grsidno"))) mcounts.put(rs.getString("grsidno").trim(), "");
							failCount.add("math");
							failedMath.add(rs.getString("grsidno").trim());
							repeaters.put(rs.getString("grsidno").trim(), rs.getString("repeater"));
						}
							
					}//end while
					if(DEBUG)System.out.println("English: " + english + " Math: " + math);
				}//end if
				rs.close();
			}//end try
			catch(Exception e){e.printStackTrace();}//end catch
		}//end main for loop

		// Now get rid of duplicates in the math
		Vector newMath = new Vector();
		
		// Copies the TreeMap keys, giving newMath the distinct sidnos in ascending string order.
		Iterator hmIter = mcounts.keySet().iterator(); //pass in list of keys
    while(hmIter.hasNext()) {
    	String key = hmIter.next().toString();
    	newMath.add(key);
		}
		if(DEBUG)System.out.println("MATH FAIL COUNT: " + mcounts.toString());
		if(DEBUG)System.out.println("ENG FAIL COUNT: " + ecounts.size());
		HashMap mathEng = new HashMap();
		mathEng.put("math", failedMath);
		mathEng.put("english", failedEng);
		
		if(DEBUG)System.out.println("English: " + failedEng.toString());
		
		// Stored as strings because getCount reads them back with Integer.parseInt.
		failCount.getMainHashMap().put("mSize", Integer.toString(newMath.size()));
		failCount.getMainHashMap().put("eSize", Integer.toString(ecounts.size()));
		
		/*If popWin is true then we want the actual students for the pop window
		 * otherwise we only want a count of the students
		 * */
		if(popWin){
			if(DEBUG)System.out.println("math: " + newMath.toString());
			// mathV is distinct and sorted, but englishV is the raw list and repeats a student who
			// fails several English courses or periods. repeaters keeps the last flag seen for
			// each sidno.
			failCount.getMainHashMap().put("mathV", newMath);
			failCount.getMainHashMap().put("englishV", failedEng);
			failCount.getMainHashMap().put("repeaters", repeaters);
			return failCount;
		}
		else{
			if(DEBUG)System.out.println("MATH FAIL COUNT2: " + mcounts.size());
			return failCount;
		}
	}
	/********************************************************************************************/
	//Returns "missed>3" if the student has missed more than two days, otherwise null
	private static String daysMissed(Connection con, Vector record, Vector header){
		if(DEBUG)System.out.println("Inside Days Missed ");
		String district = "";
		String school = "";
		String year = "";
		String sidno = "";
		if(DEBUG)System.out.println("V: " + record);
		// The tests are else-if chained, so a column whose name matches several words takes the
		// first branch; query one's stdistrict, stschool, styear and stsidno each match exactly
		// one.
		for(int i = 0; i < header.size(); i++){
			if(header.elementAt(i).toString().contains("district")) district = record.elementAt(i).toString().trim();
			else if(header.elementAt(i).toString().contains("school")) school = record.elementAt(i).toString().trim();
			else if(header.elementAt(i).toString().contains("year")) year = record.elementAt(i).toString().trim();
			else if(header.elementAt(i).toString().contains("sidno")) sidno = record.elementAt(i).toString().trim();
		}
		if(DEBUG)System.out.println(	"d: " + district +
								" s: " + school +
								" y: " + year +
								" s: " + sidno);
		// P, D, E and N are the attendance codes handed to AttendanceByDay as its skip list.
		Vector skipped = new Vector();
		/* Attendance codes passed as skipped */
		skipped.add("P");
		skipped.add("D");
		skipped.add("E");
		skipped.add("N");
		/* Get the school calendar */
		SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
		String dateFrom = sc.getSchoolStartDate("yyyy-MM-dd");
		String dateThru = sc.getSchoolEndDate("yyyy-MM-dd");
		/* Now get the attendance */
		AttendanceByDay atd = new AttendanceByDay(con, 
													district, 
													school, 
													year, 
													sidno, 
													dateFrom, 
													dateThru, 
													skipped);		
		if(DEBUG)System.out.println("getSumDataRow: " + atd.getSummaryDataRows().toString());
		// Takes the third summary value as the absence count. A non-numeric value throws out to
		// getCount's catch, which stops the loop for all remaining students.
		int daysMissed = Integer.parseInt(atd.getSummaryDataRows().elementAt(2).toString());
		
		if(DEBUG)System.out.println("Days Missed: " + daysMissed);
		
		// Example: 3 absences returns "missed>3", while 2 returns null.
		if(daysMissed > 2){
			if(DEBUG)System.out.println("> 2");
			return "missed>3";
		}
		if(DEBUG)System.out.println("less than 2");
		return null;
	}
	
	/********************************************************************************************/
	private static String discRefs(String discRef){
		if(discRef == null || discRef.equals("")){
			return null;
		}
		else{
			if(DEBUG)System.out.println("DISC REF: " + discRef);
			return "referred";
		}	
	}
	
	/********************************************************************************************/
	private static String suspensions(disciplineRecord discRec){
		if(discRec.isISSSuspension() == true || discRec.isOSSSuspension() == true){ 
			if(DEBUG)System.out.println("Suspended: True");
			return "suspended";
		}
		if(DEBUG)System.out.println("Suspended: False");
		return null;
	}
	
	/********************************************************************************************/
	private static String expulsions(String expCode){
		if(expCode.equals("Y")){
			return "expelled";
		}
		return null;
	}
	
	/********************************************************************************************/
	private static String dropOuts(String leaveCode){
			if(DEBUG)System.out.println("Inside dropOuts()");
		if(DEBUG)System.out.println("leaveCode: " + leaveCode);
		int lCode;
		try{
			if(leaveCode != null) lCode = Integer.parseInt(leaveCode);
			else lCode = 0;
		} catch(Exception e){ lCode = 0; }
		//FOLLOWING LEAVE CODES ARE DROP-OUTS:
		if((lCode > 0 && lCode < 20) || (lCode > 28 && lCode < 37)){
			if(DEBUG)System.out.println("Student dropped");
			return "dropped";
		}
		return null;	
	}
	
	/************************************************************
	 * Gets the current marking period for the as-of date, year,
	 * district and school using a GradeManager.
	 ***********************************************************/ 
	
	private static String markingPeriod(Connection con, HashMap param, String school, String grade){
		String _EMPTY = "\'\'";
		String year;
		try{
			year = param.get("year").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getCount() Error: no year");
			e.printStackTrace();
			year = _EMPTY;
		}
		
		String district;
		try{
			district = param.get("district").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getCount() Error: no district");
			e.printStackTrace();
			district = _EMPTY;
		}
		
		Date asofDate;
		try{
			asofDate = (Date) param.get("asofdate");
		} catch (Exception e){
			asofDate = new Date();
		}
		if(DEBUG)System.out.println("year: " + year + " district: " + district + " school " + school);
		if(asofDate == null || grade == null){
			if(DEBUG)System.out.println("Major problem in markingPeriod");
			return null;
		}
		else{
			GregorianCalendar calDate = new GregorianCalendar();
			calDate.setTime(asofDate);
			GradeManager gm = new GradeManager(con,
											   district, 
											   school, 
											   year, 
											   null, 
											   null, 
											   null);
			String markP = gm.getMarkingPeriodByDate(asofDate);
			return markP;
		}		
	}
	/**
	 * Builds one grid row per school in the given order. The header starts with school and
	 * schoolName, then adds bucket labels as they are first met, then missed>3.
	 */
	private static PamsData createPD(Connection con, HashMap bucketMap, Vector schools, String district, Date asofDate, String gradeList){
		PamsData collabPD = new PamsData();
		
		Vector pdHeader = new Vector();
		pdHeader.add("school");
		pdHeader.add("schoolName");
		HashMap schoolNames = new HashMap();
		// Maps each school code to its name; a school without a sponsor row gets a null name in
		// its row.
		schoolNames = getSchoolNames(con, district);
		for(int j = 0; j < schools.size(); j++){
			Vector collabRow = new Vector();
			/* Make a default 10 element Vector so we can add at any index */
			for(int i = 0; i < 10; i++){collabRow.add(" ");}
			PamsBucket bucket = (PamsBucket)bucketMap.get(schools.elementAt(j).toString().trim());
			HashMap bucketHM = bucket.getMainHashMap();
	
			// Column order follows the HashMap iteration order of the first bucket that carries
			// each label, so positions can differ between runs with different data.
			Iterator bIter = bucketHM.keySet().iterator();
	
			
			while(bIter.hasNext()){
				String key = bIter.next().toString();
				
				/* Add the name to the collabPD header title */
				if(!pdHeader.contains(key)){
					pdHeader.add(key);
				}//end if
			}//end while
			
			/** DAYS MISSED **/
			if(!pdHeader.contains("missed>3")){
				pdHeader.add("missed>3");
			}//end if
			//Now we will set the header equal to our new header
			collabPD.set_HEADER(pdHeader);
			collabRow.setElementAt(schools.elementAt(j).toString().trim(), collabPD.get_HEADER().indexOf("school"));
			collabRow.setElementAt(schoolNames.get(schools.elementAt(j).toString().trim()), collabPD.get_HEADER().indexOf("schoolName"));
			bIter = bucketHM.keySet().iterator();
			//Now we need to match key to title
			while(bIter.hasNext()){
				//This is just the colum title name and it's count.
				String key = bIter.next().toString();
				// Zero counts are written as a space instead of 0.
				if(bucket.getCount(key) != 0){
					if(DEBUG)System.out.println("Key: "+key);
					collabRow.setElementAt(bucket.getCount(key), collabPD.get_HEADER().indexOf(key));
				}
				else{
					collabRow.setElementAt(" ", collabPD.get_HEADER().indexOf(key));
				}
				if(DEBUG)System.out.println("key: " + key + " count: " + bucket.getCount(key));
			}//end while
			
			/**
			 * This is where the days missed are set into the collabRow 
			 ** COLLAB SCHOOL **/
			PCLDataLink dlink = new PCLDataLink(con);
			// triggers queries editresults for the whole district on every call and counts rows
			// per school; only this school's count is read.
			HashMap missedInfo = triggers(dlink, asofDate, schools.elementAt(j).toString(), district, gradeList);
			//collab Header index of missed>3
			int tempH = collabPD.get_HEADER().indexOf("missed>3");
			// The value written here replaces any attendance-based missed>3 count from the bucket.
			// The grid column therefore shows editresults rows with an asterisk for the as-of
			// date, and an empty string when that count is zero.
			int temppb = ((PamsBucket)missedInfo.get("pb")).getCount(schools.elementAt(j).toString());
			/* Do not put zeros, this should be the last piece of math
			 * dealing with zeros
			 * */
			if(temppb == 0){
				collabRow.setElementAt("", tempH);
			}
			else{
				collabRow.setElementAt(temppb, tempH);
			}
			if(DEBUG)System.out.println("collab School: " + ((PamsBucket)missedInfo.get("pb")).getCount(schools.elementAt(j).toString()));
			if(DEBUG)System.out.print("SCHOOL: " + schools.elementAt(j).toString());
			try {
				collabPD.addRow(collabRow);
				if(DEBUG)System.out.println("header: " + collabPD.get_HEADER().toString());
				if(DEBUG)System.out.println("Row: " + collabRow.toString());
			} catch (Exception e) {
				e.printStackTrace(); }
			collabRow.add(" ");
			collabRow.add(" ");
		}
		return collabPD;
	}
	
	/**
	 * Casts the first value of the first calendar row to a Date; any failure, including an empty
	 * result, gives today's date instead.
	 */
	private static Date beginDate(Connection con, HashMap param, secAdd sa){
		PamsData schDates = new PamsData();
		miscGetCalender mcg = new miscGetCalender();
		schDates = mcg.getCal(con, param, sa);
		Vector begEndDates = new Vector();
		Date from;
		
		try{
		schDates.first();
		begEndDates = schDates.getRow();
		from = (Date)begEndDates.elementAt(0);
		
		} catch(Exception ez){
			from = new Date(); //Just in case something goes wrong
			ez.printStackTrace();
		}
		if(DEBUG)System.out.println("From: " + from);
		return from;	
	}
	
	/*******************************************************************************************************************************************************************************************************
	 **Method getCal wraps the given date in a GregorianCalendar.
	 ******************************************************************************************************************************************************************************************************/
	private static GregorianCalendar getCal(Date d){
		// setTime on a null date throws, and the catch then returns a calendar set to the current
		// time.
		GregorianCalendar gc = new GregorianCalendar();
		try{
			gc.setTime(d);
		} catch (Exception e){e.printStackTrace();}
		return gc;
	}
	
	private static void printPD(PamsData pd){
		System.out.println("Printing PamsData...");
		System.out.println(pd.get_HEADER().toString());
		try{
			for(int i=0; i<pd.getRowCount(); i++)
				System.out.println(pd.getRow(i));
		} catch (Exception e){
			e.printStackTrace();
		}
		System.out.println("Printing Complete");
	}
	
	/**
	 * Later rows for the same school code overwrite earlier ones; the map is keyed and valued by
	 * trimmed text.
	 */
	private static HashMap getSchoolNames(Connection con, String district){

		HashMap schoolNames = new HashMap();
		PCLDataLink dlink = new PCLDataLink(con);
		
		String sql = "SELECT distinct spschool, spname from sponsor where spdistrict='" + escQuotes(district) + "'";
		
		ResultSet rs = null;
		
		try{
		if(DEBUG)System.out.println("<SQL sbGradChargeDeliveryLogic.getSchoolNames()> " + sql);
		sqlCount++;
			rs = dlink.executeQuery(sql, false);
			if(rs.last()){
				rs.beforeFirst();
				while(rs.next()){
					schoolNames.put(rs.getString("spschool").trim(), rs.getString("spname").trim());
				}//end while
			}//end if
			rs.close();
		}//end try
		catch(Exception e){
			e.printStackTrace();
		}
		return schoolNames;
	}
	
	/**
	 * Drilldown for one school ("stschool") and one column ("col"): it selects the students behind
	 * that count, filters them through callMethod, and copies the surviving columns onto a fixed
	 * header chosen by the column type.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		Vector dupCheck = new Vector();
		PamsData retPD = new PamsData();
		
		PamsData pd = new PamsData();
		PamsBucket bucket = new PamsBucket();
		PCLDataLink dlink = new PCLDataLink(con);
		
		String _EMPTY = "\'\'";
		String year;
		try{
			year = param.get("year").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getList() Error: no year");
			e.printStackTrace();
			year = _EMPTY;
		}
		String district;
		try{
			district = param.get("district").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getList() Error: no district");
			e.printStackTrace();
			district = _EMPTY;
		}
		String schoolList;
		try{
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getList() Error: no school");
			e.printStackTrace();
			schoolList = _EMPTY;
		}
		String raceList;
		try{
			raceList = StringUtil.formatCSV((String) param.get("ethnic"));
		} catch (Exception e){
			raceList = "";
			raceList = _EMPTY;
		}
		String gradeList, gradeL;
		try{
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
			gradeL = (String) param.get("grade");
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getList() Error: no grade");
			e.printStackTrace();
			gradeL = _EMPTY;
			gradeList = _EMPTY;
		}
		if(gradeList.contains("99")){
			if(DEBUG)System.out.println("does contain 99");
			// Uses the same 99 trimming as getCount, which assumes 99 is the last entry of the
			// list.
			gradeList = gradeList.substring(0, gradeList.length() - 5);			
		}
		if(gradeL.contains("99")){
			if(DEBUG) System.out.println("does contain 99");
			gradeL = gradeL.substring(0, gradeL.length() - 3);
		}
		gradeL.replace("99", "");
		gradeList.replace("99", "");

		Date asofDate;
		try{
			asofDate = (Date) param.get("asofdate");
		} catch (Exception e){
			asofDate = new Date();
		}
		String colName;
		try{
			colName = param.get("col").toString();
		} catch(Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getListt() Error: no colName");
			e.printStackTrace();
			colName = _EMPTY;
		}
		String school;
		try{
			// stschool is a single school code, separate from the "school" list used by getCount.
			school = param.get("stschool").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getListt() Error: no school");
			e.printStackTrace();
			school = _EMPTY;
		}
		String prevYear = prevYear(dlink, year);
		if(DEBUG)System.out.println("colName ---" + colName+"---");
		// Math and English skip this block entirely; their rows come from getFailures inside
		// callMethod.
		if(!colName.equals("math") && !colName.equals("english")){
			if(DEBUG)System.out.println("doesnt equal math or english");
			/* TO DO LIST, REMOVE CODE FROM GETCOUNT THAT DUPLICATES THIS */
			String sYear = "20"+year.substring(0, 2);
			String fromD = "";
			
			int stYear = Integer.parseInt(sYear);
			
			Date from = beginDate(con, param, sa);
			
			if(from != null) fromD = from.toString(); else if (from == null){
				fromD = "08-01-"+stYear;
				if(DEBUG)System.out.println("From was null: " + from);
			}//end if
			
			String sql = "";
			
			/**
			 * For discipline we will have three buckets.
			 * Expelled
			 * Referred
			 * Suspended
			 */
			if(colName.equals("expelled") || colName.equals("referred") || colName.equals("suspended")){
				// Matches getCount's discipline query but for one school, with an ethnic filter
				// added and rows ordered by disidno.
				sql = "SELECT distinct dischool, case when stgrade = digrade then 'Y' else 'N'  end as repeater, " +
				"diadact1, diadact2, diadact3, diadact4, ditacode1, ditacode2," +
				" ditacode3, ditacode4, disidno, diissoss, diexpel, disex as gender, " +
				"diethnic as ethnic, digrade, diotodate, diofromdate, ditodate, difromdate, " +
				"didays, dirdate, coalesce(dilname, ' ')||', '||coalesce(difname, ' ')||' '||coalesce(dimidname, ' ') as name, didistrict from " +
				"discipline, stu0001 where stsidno = disidno and styear = '" + prevYear + "' " +
				"and didistrict='" + escQuotes(district) + "' ";
				if(!school.equals("\'\'")) sql += "and dischool ='" + escQuotes(school) + "' ";
				if(!gradeList.equals(_EMPTY)) sql += "AND digrade in (" + gradeList + ") ";
				if(!raceList.equals(_EMPTY)) sql += "AND diethnic in (" + raceList + ") ";
				if(asofDate != null) sql += "AND (dirdate>='" + fromD + "' and dirdate<='" + asofDate + "') ";
				sql += "order by disidno";
			}
			else if(colName.equals("missed>3") || colName.equals("dropped")){
				// distinct on keeps one row per name, student, school and district. The left join
				// to the prior year's row supplies the repeater flag, which is N when the student
				// has no row for that year.
				sql = "SELECT distinct on (name, s1.stsidno, s1.stschool, s1.stdistrict) s1.stschool, " +
				"s1.stgrade, coalesce(s1.stlname, ' ')||', '||coalesce(s1.stfname, ' ')||' '||coalesce(s1.stmidname, ' ') as name, " +
				"s1.stgender, s1.stethnic, s1.stdistrict, s1.stsidno, s1.styear, s1.stlcode, " +
				"case when s1.stgrade=s2.stgrade then 'Y' else 'N'  end as repeater " +
				"from stu0001 s1 left outer join stu0001 s2 on s1.stsidno = s2.stsidno and s2.styear = '" + prevYear + "' " + 
				"where s1.stdistrict = '" + escQuotes(district) + 
				"' and s1.styear = '" + escQuotes(year) + "' ";
				if(!school.equals(_EMPTY)) sql += "and s1.stschool = '" + escQuotes(school) + "' ";
				if(!gradeList.equals(_EMPTY)) sql += "AND s1.stgrade in (" + gradeList + ") ";
				if(colName.equals("missed>3")){
					// Limits the list to students with an editresults row for the as-of date whose
					// eratpoints contains an asterisk, matching the count createPD shows.
					sql += "and s1.stsidno in (select ersidno from editresults where errundate = '" +asofDate+"' ";
					if(!gradeList.equals(_EMPTY)) sql += "AND ergrade in (" + gradeList + ") ";
					sql += "AND eratpoints like '%*%' and s1.stschool = erschool and s1.stdistrict = erdistrict " +
				"order by erschool)";
				}
				else{
					// Only students with a leave code are kept here; the row loop then keeps only
					// leave codes that dropOuts accepts.
					sql += "AND s1.stlcode IS NOT NULL";
				}
			}
		
			// Loaded for every non-math column, though it is only read for missed>3.
			HashMap dewsAtDays = dewsAtDays(dlink, school, asofDate, gradeList, district);
			
			ResultSet rs = null;
			
			try{
				if(DEBUG)System.out.println("<SQL GradCharge.getList()> " + sql);
				sqlCount++;
				rs = dlink.executeQuery(sql, false);
				if(rs.last()){
					//make sure we have a header
					Vector headerV = new Vector(1,1);
					for(int colIndex=1; colIndex<=rs.getMetaData().getColumnCount(); colIndex++){
						String col = rs.getMetaData().getColumnName(colIndex);
						col =  col==null ? "" : col.trim();
						headerV.addElement(col);
					}//end for
					/* Add year header */
					headerV.add("year");

					/* FIND THE DAYS MISSED ADD THE COLUMN */
					headerV.add("days");
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					
					int numCol = rs.getMetaData().getColumnCount();
					
					while(rs.next()){
						//if column is dropped, we will need to check if the person is really a drop out
						if(colName.equals("dropped")){
							String dropped = dropOuts(rs.getString("stlcode"));
							if(dropped == null){
								continue;
							}//end if
						}
						Vector v = new Vector();
						for(int i=0; i<numCol; i++){
							String st = rs.getString(i+1);
							st = (st==null ? "" : st.trim());
							v.add(st);
						}
						/* Add year value */
						v.addElement(year);

						/* EDITRESULTS ABSENCE */
						if(colName.equals("missed>3")){
							if(DEBUG)System.out.println("get sidno: " + rs.getString("stsidno").trim() + " " + rs.getString("stsidno").trim().substring(0,rs.getString("stsidno").trim().length()-1));
							// The stored value loses its last character, so a value such as 12*
							// becomes 12. A student missing from the map throws here, and the
							// outer catch then ends the list early.
							String days = dewsAtDays.get(rs.getString("stsidno").trim()).toString();
							v.addElement(days.substring(0,days.length()-1));						
						}
						
						pd.addRow(v);
					}//end while
				}//end if
				rs.close();
			}//end try
			catch(Exception e){e.printStackTrace();}
		}//end if

		// callMethod filters pd for the column and appends a final row holding the referral
		// bucket.
		retPD = callMethod(con, pd, param, bucket, dupCheck, asofDate);
		
		if(DEBUG)System.out.println("retPD Length: " + retPD.getRowCount() + " PD Length: " + pd.getRowCount());
		/* ORGANIZATION */
		if(DEBUG)System.out.println("colName: " + colName);
		PamsData finalPD = new PamsData();
		Vector hVec = new Vector();
		/* MATH ENGLISH HEADERS */
		hVec.add("school");
		hVec.add("grade");
		hVec.add("name");
		hVec.add("gender");
		hVec.add("ethnic");
		hVec.add("sidno");
		hVec.add("district");
		// days is added to the fixed header only for the missed>3 drilldown.
		if(colName.equals("missed>3")) hVec.add("days");
		/* DISCIPLINE HEADERS */
	if((colName.equals("math") || colName.equals("english"))){
		/* NOP */
	}
	else{
		if(DEBUG)System.out.println("EXTRA HEADERS");
		// Leave-code, suspension-day and referral-count columns are added for every column except
		// math and English.
		hVec.add("lcode");
		hVec.add( "ldesc");
		hVec.add( "iss");		//in-school suspensions
		hVec.add( "oss");		//out-of-school suspensions
		hVec.add( "major");
		hVec.add( "minor");
	}
		/* SUFFIX HEADER */
		hVec.add("repeater");
		
	if(DEBUG) System.out.println("HVEC: " + hVec);
	
		miscManDescExtractor getDesc = null;
		
		if(DEBUG) System.out.println("test1");
		
		//CREATE overall finalPD header
		try {
			finalPD.set_HEADER(hVec);
			// If this constructor throws, getDesc stays null and the later lcode description
			// lookup fails.
			getDesc = new miscManDescExtractor("leave_codes");
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		
		if(DEBUG)System.out.println("retPD size "+ retPD.getRowCount());
		if(DEBUG)System.out.println("finalPD size "+ finalPD.getRowCount());
		if(DEBUG)System.out.println("finalPD headers =  "+ finalPD.get_HEADER());
		
		//ORGANIZING
		try{
			/*HAS THE REFERRAL COUNTS */
			PamsBucket refCount = new PamsBucket();
			// The last row's first element is the bucket callMethod appended, holding major and
			// minor referral counts.
			refCount = ((PamsBucket)((Vector)retPD.get_ROWS().lastElement()).elementAt(0));
		
			if(!colName.equals("math") || !colName.equals("english")){
				//Since there is an extra element/ row cont .the bucket which is never used
				retPD.get_ROWS().remove(retPD.get_ROWS().lastElement());
			}
			
			retPD.beforeFirst();
			
			while(retPD.next()){
				/* Creates a row in PamsData */
				Vector newRow = new Vector();
				
				/* Creates a row in PamsDate with all blank spaces*/
				for(int k = 0; k < finalPD.getHeaderCount(); k++){
					newRow.add(" ");	
				}
				
				/*CYCLES THROUGH THE CURRENT COLUMN OF THE RETPD (TEMPORARY) AND TRANSLATES THEM OVER INTO THE
				 * FINALPD CONTAINER.
				 */
				
				for(int i = 0; i < retPD.getRow().size(); i++){
					String currHItem = retPD.get_HEADER().elementAt(i).toString();
					
					if(currHItem.contains("school")){
						newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("school"));
					}
					else if(currHItem.contains("grade")){
						newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("grade"));
					}
					else if(currHItem.contains("name")){
						newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("name"));
					}
					else if(currHItem.contains("gender") || currHItem.contains("sex")){
						newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("gender"));	
					}
					else if(currHItem.contains("ethnic")){
						newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("ethnic"));
					}
					else if(currHItem.contains("sidno")){
						newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("sidno"));
					}
					else if(currHItem.contains("district")){
						newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("district"));
					}
					else if(currHItem.contains("repeater")){
						newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("repeater"));
					}
					else if(currHItem.contains("days")){
						if(colName.equals("missed>3")){
							newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("days"));}
					}
				else if(!(colName.equals("math") || colName.equals("english"))){
					if(currHItem.contains("lcode")){
						newRow.setElementAt(retPD.getRow().elementAt(i), finalPD.getColumnIndex("lcode"));
						// Copies the leave code and looks up its description under the
						// "leave_codes" source.
						newRow.setElementAt(getDesc.getDescription(retPD.getRow().elementAt(i).toString().trim()), finalPD.getColumnIndex("ldesc"));
					}//end if
					else if(currHItem.contains("diadact1")){
						/* SUSPENDED */
						disciplineRecord discRec = new disciplineRecord();
						try{
							if(DEBUG){
								System.out.println("1" + retPD.getString("diadact1"));
								System.out.println("2" + retPD.getString("diadact2"));
								System.out.println("3" + retPD.getString("diadact3"));
								System.out.println("4" + retPD.getString("diadact4"));
								System.out.println("5" + retPD.getString("ditacode1"));
								System.out.println("6" + retPD.getString("ditacode2"));
								System.out.println("7" + retPD.getString("ditacode3"));
								System.out.println("8" + retPD.getString("ditacode4"));
								System.out.println("9" + retPD.getString("difromdate"));
								System.out.println("10" + retPD.getString("ditodate"));
								System.out.println("11" + retPD.getString("diofromdate"));
								System.out.println("12" + retPD.getString("diotodate"));
								System.out.println("13" + retPD.getString("didays"));
							}
							discRec.setAdActCode1(retPD.getString("diadact1"));
							discRec.setAdActCode2(retPD.getString("diadact2"));
							discRec.setAdActCode3(retPD.getString("diadact3"));
							discRec.setAdActCode4(retPD.getString("diadact4"));
							discRec.setTacode1(retPD.getString("ditacode1"));
							discRec.setTacode2(retPD.getString("ditacode2"));
							discRec.setTacode3(retPD.getString("ditacode3"));
							discRec.setTacode4(retPD.getString("ditacode4"));
							discRec.setDifromdate(retPD.getString("difromdate"));
							discRec.setDitodate(retPD.getString("ditodate"));
							discRec.setDiofromdate(retPD.getString("diofromdate"));
							discRec.setDiotodate(retPD.getString("diotodate"));
							discRec.setSuspDays(retPD.getString("didays"));
						} catch (Exception e){
							e.printStackTrace();
						}
						try{
							if(DEBUG)System.out.println("ISS: "+ discRec.getISSSuspDays() + " OSS: "+ discRec.getOSSSuspDays());
							newRow.setElementAt(discRec.getISSSuspDays(), finalPD.getColumnIndex("iss"));
							if(DEBUG) System.out.println("test0");
							newRow.setElementAt(discRec.getOSSSuspDays(), finalPD.getColumnIndex("oss"));
							if(DEBUG) System.out.println("test1");
						} catch (Exception e){e.printStackTrace();}
						try {
							// Counts are read from the bucket under keys school+sidno plus y or n.
							// Only the referred drilldown fills that bucket, so other columns show
							// 0 here.
							String majCount = Integer.toString(refCount.getCount(retPD.getString("dischool")+retPD.getString("disidno")+"y"));
							String minCount = Integer.toString(refCount.getCount(retPD.getString("dischool")+retPD.getString("disidno")+"n"));
							if(DEBUG) System.out.println("majCount: " + majCount);
							if(DEBUG) System.out.println("test4");
							if(DEBUG) System.out.println("minCount: " + minCount);
							if(DEBUG) System.out.println("test5");
							newRow.setElementAt(majCount, finalPD.getColumnIndex("major"));
							if(DEBUG) System.out.println("test6");
							newRow.setElementAt(minCount, finalPD.getColumnIndex("minor"));
							if(DEBUG) System.out.println("test7");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}//end else if
				}//end else if
				}//end for
				finalPD.addRow(newRow);
				if(DEBUG) System.out.println("test8");
			}//end while
		} catch(Exception e){
			e.printStackTrace();
		}
		
		if(DEBUG)System.out.println("colName..." + bucket.getCount(colName));
		if(DEBUG)System.out.println("Total Queries: " + sqlCount);
		/**
		 * Here we reset the number of queries made so we can keep track of one page load
		 */
			sqlCount = 0;
		return finalPD;
	}
	
	/**
	 * Keeps the rows of clickResults that match the requested column, or replaces them with
	 * failing students for math and English. It always appends a last row holding the referral
	 * bucket, which getList reads and removes.
	 */
	private static PamsData callMethod(Connection con, PamsData clickResults, HashMap param, PamsBucket bucket, Vector dupCheck, Date asofDate){
		if(DEBUG)System.out.println("inside call method");
		PamsData retPD = new PamsData();
		retPD.set_HEADER(clickResults.get_HEADER());
		
		String gradeList;
		
		String colName;
		try{
			colName = param.get("col").toString();
		} catch(Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getMethod() Error: no colName");
			e.printStackTrace();
			colName = "\'\'";
		}
		String gradeL;
		try{
			gradeList = StringUtil.formatCSV((String) param.get("grade"));
			gradeL = param.get("grade").toString().trim();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getMethod() Error: no grade");
			e.printStackTrace();
			gradeL = "\'\'";
			gradeList = "\'\'";
		}
		String school;
		try{
			school = param.get("stschool").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getMethod() Error: no school");
			e.printStackTrace();
			school = "\'\'";
		}
		
		PamsBucket refCount = new PamsBucket();
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			// Keys rows by sidno+dirdate so that one student's suspensions on the same date
			// produce one row.
			Vector noDupes = new Vector();
			clickResults.beforeFirst();
			while(clickResults.next()){
				
				disciplineRecord discRec = new disciplineRecord();
				
				if(colName.equals("expelled")){
					String expelled = expulsions(clickResults.getString("diexpel"));
					if(expelled != null){
						retPD.addRow(clickResults.getRow());
					} //end if
				}//end if
				else if(colName.equals("dropped")){
					//dropOuts takes the leave code and determines if it is between 1-19
					//or 29-36, and then returns the data from that if it's true if not it
					//returns null.
					
					String dropped = dropOuts(clickResults.getString("stlcode").trim());
				
					if(dropped != null){
						retPD.addRow(clickResults.getRow());
					} //end if
				}//end else if
				
				else if(colName.equals("referred")){
					/* FIRST REFERRED GIVEN BUCKET COUNTERS */
					discRec.setAdActCode1(clickResults.getString("diadact1"));
					discRec.setAdActCode2(clickResults.getString("diadact2"));
					discRec.setAdActCode3(clickResults.getString("diadact3"));
					discRec.setAdActCode4(clickResults.getString("diadact4"));
					discRec.setTacode1(clickResults.getString("ditacode1"));
					discRec.setTacode2(clickResults.getString("ditacode2"));
					discRec.setTacode3(clickResults.getString("ditacode3"));
					discRec.setTacode4(clickResults.getString("ditacode4"));
					String referred = discRefs(clickResults.getString("dirdate"));			
					String chString = clickResults.getString("dischool") + clickResults.getString("disidno");
					// Every incident adds to refCount under school+sidno plus y or n, even when
					// its row is dropped below. The listing itself keeps only the first incident
					// per school and student.
					String isMajor = discRec.isMajor()?"y":"n";
					if(DEBUG)System.out.println("addTo RefCount: " + chString+isMajor);
					refCount.add(chString+isMajor);
					if(!dupCheck.contains(chString)){
						dupCheck.add(clickResults.getString("dischool") + clickResults.getString("disidno"));
						retPD.addRow(clickResults.getRow());
					}//end if
				}//end else if
				else if(colName.equals("missed>3")){
				
					// missed>3 rows were already filtered by the editresults subquery, so all of
					// them are kept.
					retPD.addRow(clickResults.getRow());
				}//end else if
				else if(colName.equals("suspended")){
					// An empty diissoss leaves that field unset on the record.
					if(clickResults.getString("diissoss").equals("")){
						String temp = null;
					}else{
						discRec.setDiissoss(clickResults.getString("diissoss"));
					}
					discRec.setAdActCode1(clickResults.getString("diadact1"));
					discRec.setAdActCode2(clickResults.getString("diadact2"));
					discRec.setAdActCode3(clickResults.getString("diadact3"));
					discRec.setAdActCode4(clickResults.getString("diadact4"));
					
					discRec.setTacode1(clickResults.getString("ditacode1"));
					discRec.setTacode2(clickResults.getString("ditacode2"));
					discRec.setTacode3(clickResults.getString("ditacode3"));
					discRec.setTacode4(clickResults.getString("ditacode4"));
					String suspended = suspensions(discRec);
					// The first row for each student and date decides; a later suspended row with
					// the same key is not added.
					if(!noDupes.contains(clickResults.getString("disidno") + clickResults.getString("dirdate"))){
						noDupes.add(clickResults.getString("disidno") + clickResults.getString("dirdate"));
						if(suspended != null){
							retPD.addRow(clickResults.getRow());
						}//end if
					}//end if
				}//end else if
								
			}//end while
			
			if(colName.equals("math")){
				if(DEBUG)System.out.println("in callMeth, colname=math ");
				Vector sidnos = new Vector();
				// popWin true makes failing return the sidno lists; school is the single stschool
				// code and gradeL is the raw grade text.
				PamsBucket failCounts = failing(con, param, school, gradeL, true);
				sidnos = (Vector)failCounts.getMainHashMap().get("mathV");
				//TODO may need to have some kind of handler here if sidnos null
				if(DEBUG)System.out.println("STNUM0: " + sidnos.toString());
				// Vector.toString wraps the list in brackets. The substring drops two characters
				// from each end of the formatted text and rewraps it in single quotes for the IN
				// clause; an empty list throws here, and the outer catch leaves retPD without
				// rows.
				String stNum = StringUtil.formatCSV(sidnos.toString());
				if(DEBUG)System.out.println("STNUM1: " + stNum);
				stNum = "\'"+stNum.substring(2, stNum.length()-2)+"\'";
				if(DEBUG)System.out.println("STNUM2: " + stNum);
				
				PamsData mathFailsFinal = new PamsData();
				HashMap repeaters = (HashMap)failCounts.getMainHashMap().get("repeaters"); 
				// Replaces retPD entirely with the student details, so math and English rows carry
				// getFailures' header.
				mathFailsFinal = getFailures(con, param, stNum, clickResults.get_HEADER(), repeaters);
				retPD = mathFailsFinal;
				if(DEBUG)System.out.println("mathFails: " + retPD.getRowCount() + "    " + retPD.toString());
			}
			else if(colName.equals("english")){
				PamsBucket failCounts = failing(con, param, school, gradeL, true);
				Vector sidnos = new Vector();
				sidnos = ((Vector)failCounts.getMainHashMap().get("englishV"));
				String stNum = StringUtil.formatCSV(sidnos.toString());
				stNum = "\'"+stNum.substring(2, stNum.length()-2)+"\'";
				
				PamsData engFails = new PamsData();
				HashMap repeaters = (HashMap)failCounts.getMainHashMap().get("repeaters"); 
				engFails = getFailures(con, param, stNum, clickResults.get_HEADER(), repeaters);
				retPD = engFails;
				if(DEBUG)System.out.println("englishFails: " + retPD.getRowCount() + "    " + retPD.toString());
			}
		}//end try
		catch(Exception e){e.printStackTrace();}
		
		System.out.println("Printing retPD");
		if(DEBUG)printPD(retPD);
		Vector pBuckHolder = new Vector();
		// The holder must be the last row, because getList takes lastElement() as the bucket.
		pBuckHolder.add(refCount);
		
		try {
			retPD.addRow(pBuckHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retPD;
	}
	
	/**
	 * Loads name and demographic columns for the given sidno list at the stschool school for the
	 * selected year, and appends a repeaters column taken from the map failing built.
	 */
	private static PamsData getFailures(Connection con, HashMap param, String sidnos, Vector header, HashMap repeaters){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String school;
		try{
			school = param.get("stschool").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getFailures() Error: no school");
			e.printStackTrace();
			school = "\'\'";
		}
		String year;
		try{
			year = param.get("year").toString();
		} catch (Exception e){
			System.out.println("sbGradChargeDeliveryLogic.getFailures() Error: no year");
			e.printStackTrace();
			year = "\'\'";
		}
		
		String sql = "Select distinct stschool, stgrade, coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname, ' ') as name, stgender, stethnic, stdistrict, stsidno from stu0001 where stsidno in (" + sidnos + ") and stschool = '" + escQuotes(school) + "' and styear = '" + escQuotes(year) +"'";
		ResultSet rs = null;
		
		try{
			if(DEBUG)System.out.println("<SQL GradCharge> " + sql);
			sqlCount++;
			rs = dlink.executeQuery(sql, false);
			
			if(rs.last()){
				//make sure we have a header
				Vector headerV = new Vector(1,1);
				for(int colIndex=1; colIndex<=rs.getMetaData().getColumnCount(); colIndex++){
					String col = rs.getMetaData().getColumnName(colIndex);
					col =  col==null ? "" : col.trim();
					headerV.addElement(col);
				}//end for
				/* Add repeaters */
				headerV.add("repeaters");
				
				pd.set_HEADER(headerV);
				rs.beforeFirst();
				
				int numCol = rs.getMetaData().getColumnCount();
				
				while(rs.next()){
					Vector v = new Vector();
					for(int i=0; i<numCol; i++){
						String st = rs.getString(i+1);
						st = (st==null ? "" : st.trim());
						v.add(st);
					}//end for
					try{
						// The lookup uses the untrimmed stsidno, and a student with no entry gets
						// null in that column.
						v.add(repeaters.get(rs.getString("stsidno")));
					} catch(Exception e){ e.printStackTrace();}
					pd.addRow(v);
				}//end while
			}//end if
			rs.close();
		}//end try
		catch(Exception e){
			e.printStackTrace();
		}
		return pd;
	}//end getFailures
	
	/**
	 * Scans the setup year rows and returns the first column of the row after the last one whose
	 * first column contains year. If rows are A, B, C and B matches, the result is C. No match
	 * gives an empty string; a match on the final row throws inside the try, and the value found
	 * earlier is kept.
	 */
	private static String prevYear(PCLDataLink dlink, String year){
		SetupValue setup = new SetupValue();
		PamsData pd = setup.getYears(dlink);
		String prevYear = "";
		
		try {
			for(int i = 0; i < pd.getRowCount(); i++){
				if(DEBUG)System.out.println("Year: " + pd.getRow(i).elementAt(0).toString());
				if(pd.getRow(i).elementAt(0).toString().contains(year)){
					prevYear = pd.getRow(i+1).elementAt(0).toString();
				}//end if
			}//end for
		} catch (Exception e) { e.printStackTrace(); }
		
		return prevYear;
	}
	
	private static String escQuotes(String s){
		// Doubles each single quote so it stays part of the SQL string literal: O'Neil becomes
		// O''Neil. A null stays null and is concatenated as the text "null".
		return s == null ? null : s.replace("'", "''");
	}
	
	private static void printVec(Vector vec){
		System.out.println("Printing Vector: ");
		for(int i = 0; i < vec.size(); i++){
			System.out.println("Vec at " + i + ": " + vec.elementAt(i));
		}
		System.out.println("Vector print complete.");
	}
	
	/**
	 * Counts editresults rows per school for the given grades, district and run date whose
	 * eratpoints contains an asterisk. The counts are stored under the key "pb"; other keys are
	 * sidno+school mapped to eratpoints.
	 */
	private static HashMap triggers(PCLDataLink dlink, Date asofDate, String school, String district, String grades){
		ResultSet rs = null;
		PamsBucket pb = new PamsBucket();
		HashMap students = new HashMap();
		PamsData pd = new PamsData();
		// The query has no school filter, so each call returns every school's count in the
		// district.
		String sql = "select distinct ersidno, eratpoints, erschool from editresults " + 
			"where ergrade in (" + grades + ") " +
			"and erdistrict = '" + escQuotes(district) + "' and errundate = '" + asofDate + "' and " +
			"eratpoints like '%*%' order by erschool";
		try{
			if(DEBUG)System.out.println("<SQL GradCharge> " + sql);
			sqlCount++;
			rs = dlink.executeQuery(sql, false);
			if(rs.last()){
				rs.beforeFirst();
				while(rs.next()){
					pb.add(rs.getString("erschool").trim());
					students.put(rs.getString("ersidno").trim() + rs.getString("erschool").trim(), rs.getString("eratpoints"));
					Vector v = new Vector();
					pd.addRow(v);
				}//end while
			}//end if
			rs.close();
		} catch (Exception e){e.printStackTrace();}
		students.put("pb", pb);
		return students;
	}
	
	/**
	 * Maps trimmed sidno to trimmed eratpoints for one school's flagged rows on the as-of date; a
	 * repeated sidno keeps its last value. getList strips the last character of each value.
	 */
	private static HashMap dewsAtDays(PCLDataLink dlink, String school, Date asofDate, String grade, String district){
		HashMap days =  new HashMap();
		String sql = "select ersidno, eratpoints from editresults " + 
		"where erschool='" + escQuotes(school) + "' and errundate='" + asofDate + "' " +
		"and eratpoints like '%*%' and ergrade in (" + grade + ")";
		
		ResultSet rs = null;
		
		try {
			rs = dlink.executeQuery(sql, false);
			if(DEBUG)System.out.println("dewsAtDays: " + sql);
			if(rs.last()){
				rs.beforeFirst();
				while(rs.next()){
					if(DEBUG)System.out.println("add sidno: " + rs.getString("ersidno").trim() + " add days: " + rs.getString("eratpoints").trim());
					days.put(rs.getString("ersidno").trim(), rs.getString("eratpoints").trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return days;
	}
	
}
