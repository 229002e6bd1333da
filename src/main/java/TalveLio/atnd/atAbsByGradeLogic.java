/*
 * Builds two attendance reports from the attendance and stu0001 tables: a per-school count of
 * absence days broken into grade columns, and a per-student list of each half or full absence day.
 * getData checks the permissions entry and sends mode "GET" to getCount and "UPDATE" to getList.
 * Both paths build PostgreSQL text from the request map, escape values through sqlText and
 * sqlList, and ask AttendanceByDay for each matching student's day counts. getCount also merges
 * enrollment from getEnrollCounts and names from getSchoolNames. Both append a total row, and
 * country "TH" switches the grade columns, headers and name order. Errors are logged and whatever
 * rows were built so far are returned.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The class has no fields and every method is static, so calls share nothing except the Connection
 * passed in. Each report method wraps that Connection in its own PCLDataLink.
 */
public class atAbsByGradeLogic {

	public atAbsByGradeLogic(){}
	

	/**
	 * Entry point for the report. Any mode other than "GET" or "UPDATE", or a permissions value of
	 * "NA", returns an empty PamsData with no header.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa){
		
		PamsData pd = new PamsData();
		try {
			miscLogFile.log(sa.getUserName(),getTitle(),"<-getData>");

			// If the map has no permissions entry, perm is null and equals throws. The catch below
			// logs it and the empty PamsData is still returned.
			String perm = getPermissions(param, sa);
			//permissions were found, retrieve this listing. 
			if (!perm.equals("NA")) {
				String mode = (String) param.get("mode");

				// mode must be present. A null mode throws here and ends in the same logged, empty
				// result.
				if (mode.equals("GET")){
					pd = getCount(con, param, sa);
				}
				else if (mode.equals("UPDATE")){
					pd = getList(con, param, sa);
				}
			}
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"<getData>",e.getStackTrace());
		}
		
		// Callers always get a non-null PamsData, even after an exception.
		return pd;
	}

	/**
	 * Returns a wrapper PamsData whose header is the single column "Main" and whose only row is
	 * the inner PamsData of per-school lines plus a final TOTAL line. Each student found in the
	 * date range is sent to AttendanceByDay, and the result is added into that school's bucket
	 * under the matching grade key and under "total".
	 */
	private static PamsData getCount(Connection con, HashMap param, secAdd sa){
		miscLogFile.log(sa.getUserName(),getTitle(),"<-getCounts>");
		PamsData retPD = new PamsData();
    	PamsData pd = new PamsData();
    	PCLDataLink dlink = new PCLDataLink(con);
    	Vector uTabs = new Vector();
    	
		try {
			boolean remote = false;

			// One PamsBucket per school code. TreeMap keeps the output rows sorted by school code
			// as text, so "010" comes before "9".
			TreeMap bucketMap = new TreeMap();

			uTabs = (Vector) param.get("tabs");
			retPD.set_HEADER(uTabs);
			
			//format the vars
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String year = (String) param.get("year");
			String schoolS = StringUtil.scrub((String)param.get("school"));
			// schoolList keeps the formatCSV form and is compared with "''" later, while
			// schoolListSql is the escaped, quoted list that goes into the SQL text.
			String schoolList = StringUtil.formatCSV((String)param.get("school"));
			String district = (String) param.get("district");
			// sqlList returns the literal "''" when the CSV has no usable entries. The checks
			// below use that value to leave the grade filter out.
			String grades = sqlList(StringUtil.formatCSV((String)param.get("grades")), sa);
			String yearSql = sqlText(year);
			String districtSql = sqlText(district);
			String schoolListSql = sqlList(schoolList, sa);
			// Blank entries are dropped by csvToVector, so an empty or missing skipCodes value
			// gives an empty Vector and haveSkipCodes stays false.
			Vector skipCds = csvToVector(StringUtil.formatCSV((String) param.get("skipCodes")), sa);
			boolean haveSkipCodes = false;

			if (skipCds.size() > 0){
				haveSkipCodes = true;
			}

			Date startD = (Date) param.get("startD");
			Date endD = (Date)param.get("endD");
			String startDateS = sdf.format(startD);
			String endDateS = sdf.format(endD);
			// The unboxing throws when "remote" is absent or not a Boolean, and the catch then
			// leaves remote false.
			try {
				remote = (Boolean)param.get("remote");
			}
			catch (Exception e){
				remote = false;
			}
			
			String country = StringUtil.scrub((String)param.get("country"));
			String userlang = StringUtil.scrub((String)param.get("userlang"));
			// Only the exact value "TH" selects the Thai headers here, but the rows below test
			// country with equalsIgnoreCase. A lower-case "th" therefore gets standard headers
			// over Thai columns.
			if (country.equals("TH")) {
				pd.set_HEADER(getTHCountHeaders());
			} else {
				pd.set_HEADER(getCountHeaders());
			}
			
			//get the school names
			HashMap schoolNames = getSchoolNames(dlink, year, district, schoolList, sa);
			
			//get the enrollment counts per school
			HashMap schEnrollHM = getEnrollCounts(dlink, param, sa);
			
			// DISTINCT ON together with the ORDER BY at the end keeps one row per student and
			// school pair. PostgreSQL keeps the first row of each group in ORDER BY order, which
			// here is the row with the latest stldate, with NULL leave dates sorting first under
			// DESC. Before this point schoolNames and schEnrollHM have already been loaded for the
			// whole school list.
			String sql = "select distinct on (atsidno, atschool) atschool, atsidno, stgrade ";

			// In remote mode a scalar subquery adds revocschool, the listed school whose remote
			// sections the student is scheduled into. That column replaces atschool as the bucket
			// key further down.
			if (remote) {
				sql += ", " +
						"(SELECT DISTINCT revocschool " +
						"FROM stu0001, schedprd, resource " +
						"WHERE styear = scyear " +
						"AND scyear = reyear " +
						"AND reyear = '" + yearSql + "' " +
						"AND stdistrict = scdistrict " +
						"AND scdistrict = redistrict " +
						"AND redistrict = '" + districtSql + "' " +
						"AND stschool = scschool " +
						"AND scschool = reschool " +
						"AND revocdistrict = '" + districtSql + "' " +
						"AND revocschool IN (" + schoolListSql + ") " +
						"AND resection = scsec " +
						"AND stsidno = scsidno " +
						"AND resection IN " +
						"(SELECT DISTINCT resection " +
						"FROM resource " +
						"WHERE reyear = '" + yearSql + "' " +
						"AND redistrict = '" + districtSql + "' " +
						"AND reschool IN (" + schoolListSql + ") " +
						"AND reisremote = true) " +
						"AND stschool NOT IN (" + schoolListSql + ")) as revocschool  ";
			}
			
			// The join matches attendance rows to the student record for the same district, school
			// and student id in the requested year.
			sql += "from attendance, stu0001 where stdistrict = atdistrict " +
					"and stschool = atschool and stsidno = atsidno and " + 
					"styear = '" + yearSql + "' and atdistrict = '" + districtSql + "' ";

			// Remote mode restricts to students scheduled into remote sections offered by the
			// listed schools, whose home stschool is outside the list. The school-list filter used
			// in non-remote mode does not apply then.
			if (remote){
				sql += "AND ((styear = '" + yearSql + "' AND stsidno IN " +
						"(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
						"WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearSql + "' " +
						"AND stdistrict = scdistrict AND scdistrict = redistrict " +
						"AND redistrict = '" + districtSql + "' AND stschool = scschool " +
						"AND scschool = reschool AND revocdistrict = '" + districtSql + "' " +
						"AND revocschool IN (" + schoolListSql + ") AND resection = scsec " +
						"AND stsidno = scsidno AND resection IN " +
						"(SELECT DISTINCT resection FROM resource WHERE reyear = '" + yearSql + "' " +
						"AND redistrict = '" + districtSql + "' AND reschool IN (" + schoolListSql + ") " +
						"AND reisremote = true))) ) " +
						"AND stschool NOT IN (" + schoolListSql+ ") ";
			}
			else {
				// An empty school list leaves out the atschool filter, so every school in the
				// district is read.
				if (!schoolList.equals("''")){
					sql += " and atschool in (" + schoolListSql + ") ";
				}
			}
			
			// An empty grades list adds no grade filter. Grades outside the fixed columns still
			// reach the total, as shown below.
			if (!grades.equals("''")){
				sql += " and stgrade in (" + grades + ") ";
			}
			
			// Both ends of the date range are inclusive. The OVERLAPS clause that follows keeps
			// only students whose enrollment span touches the range. A NULL entry or leave date is
			// replaced by the range start or end, so a student with no dates always passes.
			sql += " and atrecdate >= '" + startDateS + "' " +
					" and atrecdate <= '" + endDateS + "' ";
			
			//ONLY INCLUDE ENROLLED DATES
			sql += "AND (CASE WHEN stedate IS NULL THEN '" + sdf.format(startD) + "' ELSE stedate END, " +
					"CASE WHEN stldate IS NULL THEN '" + sdf.format(endD) + "' ELSE stldate END) OVERLAPS " +
					"('" + sdf.format(startD) + "'::date,'" + sdf.format(endD) + "'::date) ";

			// stldate desc is what makes DISTINCT ON pick the latest enrollment row. Both leading
			// ORDER BY columns must match the DISTINCT ON list, or PostgreSQL rejects the query.
			sql += "order by atsidno, atschool, stldate desc";
			
        	try {
        		
        		//parse the users school list and count all the days for each school
        		PCLPamsTokenizer pt = new PCLPamsTokenizer(schoolS, ",");
        		// Every school the user asked for gets a bucket before any rows are read. A school
        		// with no absences still produces a row of blanks with its enrollment and "0.00".
        		while (pt.hasMoreTokens()){
        			String data = pt.nextToken();
        			
            		//add the default PamsBucket
            		if (!bucketMap.containsKey(data)){
            			bucketMap.put(data, new PamsBucket());
            		}        		
        		}
        		
        		ResultSet rs = null;        		
        		miscLogFile.log(sa.getUserName(),getTitle(),"<SQL > " + sql);
				// The query is logged in full before it runs, so the SQL for a failing report
				// appears in the log.
				rs = dlink.executeQuery(sql, false);
				
				// beforeFirst needs a scrollable ResultSet from dlink. With it, the while loop
				// below starts at the first row.
				rs.beforeFirst();
				
				while(rs.next()){
					
					// The bucket key is the attendance school, or revocschool in remote mode. A
					// remote student whose subquery returns NULL is keyed under whatever scrub
					// makes of null.
					String school = StringUtil.scrub(rs.getString("atschool"));
					if (remote) {
						school = StringUtil.scrub(rs.getString("revocschool"));
					}
					
					String sidno = StringUtil.scrub(rs.getString("atsidno"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));

					
					//get the day count
					
					if (!haveSkipCodes){
						// Without skip codes each student gets a fresh empty Vector, so no list is
						// shared between AttendanceByDay calls.
						skipCds = new Vector();
					}
					
					
					// One AttendanceByDay per student and school pair runs over the whole date
					// range, so the cost grows with the number of students found.
					AttendanceByDay abd = new AttendanceByDay(con, district,
							school, year, sidno, startDateS, endDateS, skipCds, true);

					Vector attVec2 = null;
					
					try{
						attVec2 = abd.getSummaryDataRows();
					}
					catch (Exception e){
					}

					// Index 2 of the summary row is taken as whole days. For example "3" at index
					// 2 and "3" at index 3 give 3 + 1.5 = 4.5.
					float count = 0;
					try {
						count = Integer.parseInt(attVec2.elementAt(2).toString());
					}
					catch (NumberFormatException e){}

					// The value at index 3 is halved and added, so an odd value adds a .5 day. Any
					// failure here leaves count at the whole-day value.
					try {
						int half = Integer.parseInt(attVec2.elementAt(3).toString());
						float halfF = (float)half/2;
						count += halfF;
					}
					catch (Exception e){}
					
					PamsBucket schoolBucket = null;
					
            		//add the default PamsBucket
            		if (!bucketMap.containsKey(school)){
            			// Remote mode can yield a revocschool outside the seeded list, so a bucket
            			// is created on demand.
            			bucketMap.put(school, new PamsBucket());
            		}        		
            		
            		//see if the PamsBucket exists for this school
            		schoolBucket = (PamsBucket)bucketMap.get(school);

					// Thai grade codes are matched exactly, with no zero padding. A grade outside
					// these sixteen codes adds only to "total".
					if (country.equalsIgnoreCase("TH")){
						//put the count in the bucket
						if (grade.equals("100")){
							schoolBucket.addFloat("100",count);
						}
						else if (grade.equals("111")){
							schoolBucket.addFloat("111",count);
						}
						else if (grade.equals("112")){
							schoolBucket.addFloat("112",count);
						}
						else if (grade.equals("113")){
							schoolBucket.addFloat("113",count);
						}
						else if (grade.equals("131")){
							schoolBucket.addFloat("131",count);
						}
						else if (grade.equals("132")){
							schoolBucket.addFloat("132",count);
						}
						else if (grade.equals("133")){
							schoolBucket.addFloat("133",count);
						}
						else if (grade.equals("141")){
							schoolBucket.addFloat("141",count);
						}
						else if (grade.equals("142")){
							schoolBucket.addFloat("142",count);
						}
						else if (grade.equals("143")){
							schoolBucket.addFloat("143",count);
						}
						else if (grade.equals("151")){
							schoolBucket.addFloat("151",count);
						}
						else if (grade.equals("152")){
							schoolBucket.addFloat("152",count);
						}
						else if (grade.equals("153")){
							schoolBucket.addFloat("153",count);
						}
						else if (grade.equals("161")){
							schoolBucket.addFloat("161",count);
						}
						else if (grade.equals("162")){
							schoolBucket.addFloat("162",count);
						}
						else if (grade.equals("163")){
							schoolBucket.addFloat("163",count);
						}
						else{
							//for grades not explicitly looked for above
						}
					}
					else{
						
						// Grade "-1" is stored under "prek". The bucket key must match the name
						// the output loop reads, not the raw grade.
						if (grade.equals("-1")){
							schoolBucket.addFloat("prek",count);
						}
						else if (grade.equals("00")){
							schoolBucket.addFloat("00",count);
						}
						else if (grade.equals("1") || grade.equals("01")){
							// Single-digit grades are padded so "1" and "01" land in the same "01"
							// column. An unlisted grade such as "13" counts only toward "total".
							schoolBucket.addFloat("01",count);
						}
						else if (grade.equals("2") || grade.equals("02")){
							schoolBucket.addFloat("02",count);
						}
						else if (grade.equals("3") || grade.equals("03")){
							schoolBucket.addFloat("03",count);
						}
						else if (grade.equals("4") || grade.equals("04")){
							schoolBucket.addFloat("04",count);
						}
						else if (grade.equals("5") || grade.equals("05")){
							schoolBucket.addFloat("05",count);
						}
						else if (grade.equals("6") || grade.equals("06")){
							schoolBucket.addFloat("06",count);
						}
						else if (grade.equals("7") || grade.equals("07")){
							schoolBucket.addFloat("07",count);
						}
						else if (grade.equals("8") || grade.equals("08")){
							schoolBucket.addFloat("08",count);
						}
						else if (grade.equals("9") || grade.equals("09")){
							schoolBucket.addFloat("09",count);
						}
						else if (grade.equals("10")){
							schoolBucket.addFloat("10",count);
						}
						else if (grade.equals("11")){
							schoolBucket.addFloat("11",count);
						}
						else if (grade.equals("12")){
							schoolBucket.addFloat("12",count);
						}
						else{
							//for grades not explicitly looked for above
						}
					}

					//increment the total count
					schoolBucket.addFloat("total",count);
					
				}
				
				// totalRowBucket sums every grade column across schools. It also carries the
				// running enrollment in its main map under "enroll".
				PamsBucket totalRowBucket = new PamsBucket();
				
				// Schools come out in TreeMap key order, which is the row order of the report.
				Iterator bucketIterator = bucketMap.keySet().iterator();
				while(bucketIterator.hasNext()){
					
					String school = bucketIterator.next().toString();
					
					PamsBucket totalBucket = (PamsBucket)bucketMap.get(school);
					
					//get the percentage
					String percAbs = "0.00";
					
					int schEnroll = 0;
					int totEnroll = 0;
					
					// getFloatCount gives the bucket's "total", which is the sum of every
					// student's count including grades without a column.
					float totAbs = totalBucket.getFloatCount("total");
										
					try {
						// A school missing from the enrollment map leaves schEnroll at 0, since
						// unboxing null throws and is caught.
						schEnroll = ((Integer)schEnrollHM.get(school)).intValue();
					}
					catch (Exception e){}
					
					try {
						// The first time through, "enroll" is not set yet, so the caught exception
						// leaves totEnroll at 0. Adding schEnroll carries the running sum forward.
						totEnroll = ((Integer)totalRowBucket.getMainHashMap().get("enroll")).intValue();
					}
					catch (Exception e){}
					
					totEnroll += schEnroll;
					
					//calculate the percentage
					try {
						// When there are no absences the value stays "0.00" and no division is
						// attempted.
						if (totAbs > 0){
							DecimalFormat myFormatter = new DecimalFormat("0.00");
							
							// For a one-day range the value is absences over enrollment, for
							// example 6 / 120 = "0.05". For a longer range it is enrollment over
							// absences, for example 120 / 6 = "20.00".
							if (startDateS.equals(endDateS)){
								percAbs = myFormatter.format((double)totAbs /(double)schEnroll );
							}
							else {
								percAbs = myFormatter.format((double)schEnroll /(double)totAbs );
							}
						}
					}
					catch (Exception e){}


					
					// Row layout: school name, school code, one cell per grade column in header
					// order, absence total, enrollment, then the percentage string. The cell count
					// must match getCountHeaders or getTHCountHeaders.
					Vector data = new Vector();

					//add the bucket information
					data.add((String)schoolNames.get(school));
					data.add(school);

					// The grade keys here must be the same keys used when filling the bucket. A
					// key that was never written reads as 0 and shows as a blank.
					if (country.equalsIgnoreCase("TH")){
						data.add(removeZeros(totalBucket.getFloatCount("100"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("111"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("112"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("113"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("131"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("132"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("133"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("141"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("142"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("143"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("151"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("152"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("153"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("161"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("162"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("163"), sa));
					}
					else{
						data.add(removeZeros(totalBucket.getFloatCount("prek"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("00"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("01"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("02"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("03"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("04"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("05"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("06"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("07"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("08"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("09"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("10"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("11"), sa));
						data.add(removeZeros(totalBucket.getFloatCount("12"), sa));
					}
					// removeZeros turns a zero total into "". A null enrollment for a school
					// missing from the map becomes "" as well.
					data.add(removeZeros(totAbs, sa));
					data.add(removeZeros((Integer)schEnrollHM.get(school), sa));
					data.add(percAbs);
					

					// Each grade column of the total row is read, added to and written back, one
					// school at a time.
					if (country.equalsIgnoreCase("TH")){
						totalRowBucket.setFloatCount("100", totalRowBucket.getFloatCount("100") + totalBucket.getFloatCount("100"));
						totalRowBucket.setFloatCount("111", totalRowBucket.getFloatCount("111") + totalBucket.getFloatCount("111"));
						totalRowBucket.setFloatCount("112", totalRowBucket.getFloatCount("112") + totalBucket.getFloatCount("112"));
						totalRowBucket.setFloatCount("113", totalRowBucket.getFloatCount("113") + totalBucket.getFloatCount("113"));
						totalRowBucket.setFloatCount("131", totalRowBucket.getFloatCount("131") + totalBucket.getFloatCount("131"));
						totalRowBucket.setFloatCount("132", totalRowBucket.getFloatCount("132") + totalBucket.getFloatCount("132"));
						totalRowBucket.setFloatCount("133", totalRowBucket.getFloatCount("133") + totalBucket.getFloatCount("133"));
						totalRowBucket.setFloatCount("141", totalRowBucket.getFloatCount("141") + totalBucket.getFloatCount("141"));
						totalRowBucket.setFloatCount("142", totalRowBucket.getFloatCount("142") + totalBucket.getFloatCount("142"));
						totalRowBucket.setFloatCount("143", totalRowBucket.getFloatCount("143") + totalBucket.getFloatCount("143"));
						totalRowBucket.setFloatCount("151", totalRowBucket.getFloatCount("151") + totalBucket.getFloatCount("151"));
						totalRowBucket.setFloatCount("152", totalRowBucket.getFloatCount("152") + totalBucket.getFloatCount("152"));
						totalRowBucket.setFloatCount("153", totalRowBucket.getFloatCount("153") + totalBucket.getFloatCount("153"));
						totalRowBucket.setFloatCount("161", totalRowBucket.getFloatCount("161") + totalBucket.getFloatCount("161"));
						totalRowBucket.setFloatCount("162", totalRowBucket.getFloatCount("162") + totalBucket.getFloatCount("162"));
						totalRowBucket.setFloatCount("163", totalRowBucket.getFloatCount("163") + totalBucket.getFloatCount("163"));
					}
					else{
						totalRowBucket.setFloatCount("prek", totalRowBucket.getFloatCount("prek") + totalBucket.getFloatCount("prek"));
						totalRowBucket.setFloatCount("00", totalRowBucket.getFloatCount("00") + totalBucket.getFloatCount("00"));
						totalRowBucket.setFloatCount("01", totalRowBucket.getFloatCount("01") + totalBucket.getFloatCount("01"));
						totalRowBucket.setFloatCount("02", totalRowBucket.getFloatCount("02") + totalBucket.getFloatCount("02"));
						totalRowBucket.setFloatCount("03", totalRowBucket.getFloatCount("03") + totalBucket.getFloatCount("03"));
						totalRowBucket.setFloatCount("04", totalRowBucket.getFloatCount("04") + totalBucket.getFloatCount("04"));
						totalRowBucket.setFloatCount("05", totalRowBucket.getFloatCount("05") + totalBucket.getFloatCount("05"));
						totalRowBucket.setFloatCount("06", totalRowBucket.getFloatCount("06") + totalBucket.getFloatCount("06"));
						totalRowBucket.setFloatCount("07", totalRowBucket.getFloatCount("07") + totalBucket.getFloatCount("07"));
						totalRowBucket.setFloatCount("08", totalRowBucket.getFloatCount("08") + totalBucket.getFloatCount("08"));
						totalRowBucket.setFloatCount("09", totalRowBucket.getFloatCount("09") + totalBucket.getFloatCount("09"));
						totalRowBucket.setFloatCount("10", totalRowBucket.getFloatCount("10") + totalBucket.getFloatCount("10"));
						totalRowBucket.setFloatCount("11", totalRowBucket.getFloatCount("11") + totalBucket.getFloatCount("11"));
						totalRowBucket.setFloatCount("12", totalRowBucket.getFloatCount("12") + totalBucket.getFloatCount("12"));
					}
					totalRowBucket.setFloatCount("total", totalRowBucket.getFloatCount("total") + totalBucket.getFloatCount("total"));
					// "enroll" is overwritten with the running sum each time through the loop, and
					// the final school's value is the grand total. The "percabs" entry is never
					// read back in this method.
					totalRowBucket.getMainHashMap().put("enroll", new Integer(totEnroll));
					totalRowBucket.getMainHashMap().put("percabs", "");


					// Rows are added in bucket order, so the TOTAL row added after the loop is
					// always last.
					pd.addRow(data);
				}
				
				//add a total row
				//get the percentage
				String totRowPercAbs = "0.00";
				
				int totRowEnroll = 0;
				
				// The total row works its percentage the same way as the per-school rows, using
				// the summed absences and the summed enrollment.
				float totRowAbs = totalRowBucket.getFloatCount("total");

				try {
					totRowEnroll = ((Integer)totalRowBucket.getMainHashMap().get("enroll")).intValue();
				}
				catch (Exception e){}
				
				//calculate the percentage
				try {
					if (totRowAbs > 0){
						DecimalFormat myFormatter = new DecimalFormat("0.00");
						
						if (startDateS.equals(endDateS)){
							totRowPercAbs = myFormatter.format((double)totRowAbs /(double)totRowEnroll );
						}
						else {
							totRowPercAbs = myFormatter.format((double)totRowEnroll /(double)totRowAbs );
						}
					}
				}
				catch (Exception e){}

				
				// The total row has "TOTAL:" in the name column and an empty code. The grade cells
				// go through removeZeros like the school rows.
				Vector data = new Vector();

				data.add("TOTAL:");
				data.add("");

				if (country.equalsIgnoreCase("TH")){
					data.add(removeZeros(totalRowBucket.getFloatCount("100"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("111"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("112"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("113"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("131"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("132"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("133"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("141"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("142"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("143"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("151"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("152"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("153"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("161"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("162"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("163"), sa));
				}
				else{
					data.add(removeZeros(totalRowBucket.getFloatCount("prek"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("00"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("01"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("02"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("03"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("04"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("05"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("06"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("07"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("08"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("09"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("10"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("11"), sa));
					data.add(removeZeros(totalRowBucket.getFloatCount("12"), sa));
				}
				// Total and enrollment are added as raw Float and Integer here rather than through
				// removeZeros, so a zero shows as 0 instead of a blank.
				data.add(new Float(totRowAbs));
				data.add(new Integer(totRowEnroll));
				data.add(totRowPercAbs);
				
				pd.addRow(data);
			}
			catch (Exception e){
				// An exception here ends row building. Rows already added to pd are still returned
				// inside the wrapper.
				miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"<getCount>",e.getStackTrace());
			}
		}
		catch (Exception e){
        	miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"<getCount>",e.getStackTrace());
		}
		
		// This replaces the header set from "tabs" at the start. The per-school table is stored as
		// the single row of the returned PamsData.
		Vector header = new Vector();
		header.add("Main");
		retPD.set_HEADER(header);
		retPD.get_ROWS().add(pd);
		return retPD;
	}

	/**
	 * Returns one PamsData row per half or full absence day for each student in the range who has
	 * at least one absence, followed by a TOTAL row. The "grade" parameter picks one grade,
	 * "TOTAL" for all selected grades, or "" for no grade filter.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa){
		miscLogFile.log(sa.getUserName(),getTitle(),"<-getList>");
		PamsData pd = new PamsData();
		pd.set_HEADER(getListHeaders());
    	PCLDataLink dlink = new PCLDataLink(con);

    	String country = StringUtil.scrub((String)param.get("country"));
    	String userlang = StringUtil.scrub((String)param.get("userlang"));;
    	new manReader(dlink);
		
		// The header chosen here replaces the one set above. Its column order must match the rowV
		// vectors built for each country.
		if (country.equalsIgnoreCase("TH")) {
			pd.set_HEADER(getTHListHeaders());
		} else {
			pd.set_HEADER(getListHeaders());
		}
		try {
			//for schedule collections
			
	    	HashMap schCalHM = new HashMap();
			HashMap atHM = new HashMap();
			//format the vars
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String year = (String) param.get("year");
			// Unlike getCount, the list path always adds the atschool IN filter. An empty school
			// list therefore becomes IN ('') and matches no ordinary school code.
			String school = StringUtil.formatCSV((String) param.get("school"));
			String district = (String) param.get("district");
			String selGrade = (String) param.get("grade");
			String grades = sqlList(StringUtil.formatCSV((String) param.get("grades")), sa);
			String yearSql = sqlText(year);
			String districtSql = sqlText(district);
			String schoolSql = sqlList(school, sa);
			Vector skipCds = csvToVector(StringUtil.formatCSV((String) param.get("skipCodes")), sa);
			boolean haveSkipCodes = false;

			if (skipCds.size() > 0){
				haveSkipCodes = true;
			}

			Date startD = (Date) param.get("startD");
			Date endD = (Date)param.get("endD");
			String startDateS = sdf.format(startD);
			String endDateS = sdf.format(endD);
			boolean remote = false;

			try {
				remote = (Boolean)param.get("remote");
			}
			catch (Exception e){
				e.printStackTrace();
			}

			// The comparisons below are against the upper-cased value, so "prek" or "PreK" becomes
			// the stored grade "-1", and "total" also means all grades.
			String targetGrade = selGrade.toUpperCase();
			if (targetGrade.equals("PREK")){
				targetGrade = "-1";
			}

			// DISTINCT ON over student id, school and name keeps one row per student and school.
			// The ORDER BY below starts with name columns rather than these keys, so PostgreSQL
			// only accepts it when the leading ORDER BY expressions match the DISTINCT ON list.
			String sql = "select distinct on (stsidno, stschool, stlname, stfname, stmidname) stsidno, stlname, stfname, stmidname, stethnic, stgender, stgrade, styear, stdistrict, " +
					"stschool, staliaslname, staliasfname, sthomeroomsid,  (stu0001.recnum) as strecnum ";
			if (remote) {
				sql += ", " +
						"(SELECT DISTINCT revocschool " +
						"FROM stu0001, schedprd, resource " +
						"WHERE styear = scyear " +
						"AND scyear = reyear " +
						"AND reyear = '" + yearSql + "' " +
						"AND stdistrict = scdistrict " +
						"AND scdistrict = redistrict " +
						"AND redistrict = '" + districtSql + "' " +
						"AND stschool = scschool " +
						"AND scschool = reschool " +
						"AND revocdistrict = '" + districtSql + "' " +
						"AND revocschool IN (" + schoolSql + ") " +
						"AND resection = scsec " +
						"AND stsidno = scsidno " +
						"AND resection IN " +
						"(SELECT DISTINCT resection " +
						"FROM resource " +
						"WHERE reyear = '" + yearSql + "' " +
						"AND redistrict = '" + districtSql + "' " +
						"AND reschool IN (" + schoolSql + ") " +
						"AND reisremote = true) " +
						"AND stschool NOT IN (" + schoolSql + ")) as revocschool  ";
			}
			sql += "from attendance, stu0001 where stdistrict = atdistrict " +
					"and stschool = atschool and stsidno = atsidno and " +
					" styear = '" + yearSql + "' and atdistrict = '" + districtSql + "' ";

			if (remote){
				sql += "AND ((styear = '" + yearSql + "' AND stsidno IN " +
						"(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
						"WHERE styear = scyear AND scyear = reyear AND reyear = '" + yearSql + "' " +
						"AND stdistrict = scdistrict AND scdistrict = redistrict " +
						"AND redistrict = '" + districtSql + "' AND stschool = scschool " +
						"AND scschool = reschool AND revocdistrict = '" + districtSql + "' " +
						"AND revocschool IN (" + schoolSql + ") AND resection = scsec " +
						"AND stsidno = scsidno AND resection IN " +
						"(SELECT DISTINCT resection FROM resource WHERE reyear = '" + yearSql + "' " +
						"AND redistrict = '" + districtSql + "' AND reschool IN (" + schoolSql + ") " +
						"AND reisremote = true))) ) " +
						"AND stschool NOT IN (" + schoolSql + ") ";
			}
			else {
				// In remote mode this filter is left out, since the remote students' own schools
				// are outside the list.
				sql += "and atschool IN (" + schoolSql + ") ";
			}

			sql += " and atrecdate >= '" + startDateS + "' and atrecdate <= '" + endDateS + "' ";

			//ONLY INCLUDE ENROLLED DATES
			sql += "AND (CASE WHEN stedate IS NULL THEN '" + startDateS + "' ELSE stedate END, " +
					"CASE WHEN stldate IS NULL THEN '" + endDateS + "' ELSE stldate END) OVERLAPS " +
					"('" + startDateS + "'::date,'" + endDateS + "'::date) ";

			// A specific grade gives an equality filter. "TOTAL" uses the grades list unless that
			// list is empty, and "" applies no grade condition.
			if (!targetGrade.equals("TOTAL") && !targetGrade.equals("")){
				sql += " and stgrade = '" + sqlText(targetGrade) + "' ";
			}
			if (targetGrade.equals("TOTAL") && !grades.equals("''")){
				sql += " and stgrade in (" + grades + ") ";
			}

			// Thai output is sorted by first name first, the other path by last name first.
			if (country.equalsIgnoreCase("TH")) {
				sql += " order by stfname, stlname, stmidname";
			} else {
				sql += " order by stlname, stfname, stmidname";
			}

			try {
				ResultSet rs = null;
				String lname = null, fname = null, styear = null, stdistrict = null,
						stschool = null, strecnum = null, midname = null, grade = null,
						sidno = null, coTime = null, cocd = null, atschool = null,
						coe = null, coreason = null, ciTime = null, cicd = null,
						cie = null, cireason = null,  recdate = null, days = null,
						drcd = null, drreason = null, gender = null, ethnic = null;
				// totalCount gathers absence days across students and becomes the first cell of
				// the TOTAL row.
				float totalCount = 0;
				miscLogFile.log(sa.getUserName(),getTitle(),"<getList> " + sql);
				rs = dlink.executeQuery(sql);

				rs.beforeFirst();

				while(rs.next()){

					styear = StringUtil.scrub(rs.getString("styear"));
					stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
					stschool = StringUtil.scrub(rs.getString("stschool"));
					strecnum = StringUtil.scrub(rs.getString("strecnum"));
					lname = StringUtil.scrub(rs.getString("stlname"));
					fname = StringUtil.scrub(rs.getString("stfname"));
					midname = StringUtil.scrub(rs.getString("stmidname"));
					sidno = StringUtil.scrub(rs.getString("stsidno"));
					if (sidno.equals("0635628")){
						int testInt = 0;
					}
					grade = StringUtil.scrub(rs.getString("stgrade"));
					gender = StringUtil.scrub(rs.getString("stgender"));
					ethnic = StringUtil.scrub(rs.getString("stethnic"));
					
			    	//get the day count
			    	atHM.clear();
			    	atHM.put("district",district);
			    	atHM.put("school",stschool);
			    	atHM.put("year",year);
			    	atHM.put("sidno",sidno);
			    	atHM.put("dateFrom",startDateS);
			    	atHM.put("dateTo",endDateS);
			    	atHM.put("skipVec",skipCds);
					atHM.put("atschool", stschool);
			    	
					SchoolCalendar sc = null;
					
					// Calendars are cached under year + district + the whole school list string,
					// so one SchoolCalendar is built per request and reused for every student.
					if (schCalHM.containsKey(year + district + school)){
						sc = (SchoolCalendar)schCalHM.get(year + district + school);
					}
					else {
						sc = new SchoolCalendar(con, district, school, year);
						schCalHM.put(year + district + school, sc);
					}
					
					atHM.put("schoolCalendar", sc);
					
					
					// As in getCount, an empty skip list becomes a new empty Vector for each
					// student.
					if (!haveSkipCodes){
						skipCds = new Vector();
					}
					// The same AttendanceByDay object supplies both the per-day detail rows and
					// the summary row for this student.
					AttendanceByDay abd = new AttendanceByDay(con, district,
							stschool, year, sidno, startDateS, endDateS, skipCds, true);
					// Unlike getCount, no catch surrounds these calls. An exception here reaches
					// the outer catch and stops the list, though the rows already added are kept.
					Vector detVec = abd.getDetailDataRows();
					Vector sumVec = abd.getSummaryDataRows();

					// count uses the same rule as getCount: index 2 plus half of index 3. For
					// example 2 and 1 give 2.5.
					float count = 0;
					try {
						count = Integer.parseInt(sumVec.elementAt(2).toString());
					}
					catch (NumberFormatException e){}

					try {
						int half = Integer.parseInt(sumVec.elementAt(3).toString());
						float halfF = (float)half/2;
						count += halfF;
						totalCount += count;
					}
					catch (Exception e){}

					Double calcd = new Double(0);

					//no absence for this requesed range by this student.
					if (count == 0f){
						// Students with no absence days in the range add no rows.
						continue;
					}

			    	//traverse the returning detVec.
			    	for (int r = 0; r < detVec.size(); r++){

			    		// Each detail row is handled in its own try, so one badly formed row is
			    		// logged and skipped while the rest of the student's rows go on.
			    		try {
				    		// Every field is reset before parsing, so values from the previous
				    		// detail row never carry into this one.
				    		coTime = "";
				    		cocd = "";
				    		coe = "";
				    		coreason = "";
				    		ciTime = "";
				    		cicd = "";
				    		cie = "";
				    		cireason = "";
				    		drcd="";
				    		drreason="";
				    		recdate = "";
				    		atschool = "";
				    		days = "0";

				    		Vector row = (Vector)detVec.get(r);

				    		// Index 20 of a detail row is the day value. Only ".5" and "1" produce
				    		// output rows, and any other value, including "0", is passed over.
				    		days = StringUtil.scrub((String)row.get(20));

				    		//since we have a .5 or full day...
				    		if (days.equals(".5") || days.equals("1")) {
					    		// Detail row indexes used below: 0 date, 1 and 3 times, 2 and 4
					    		// code strings, 5 code, 16 to 18 reasons, 21 attendance school.
					    		coTime = StringUtil.scrub((String)row.get(1));
					    		//parse co and ci code information.
					    		String tmpCd = StringUtil.scrub((String)row.get(2));
					    		// The code string is split on a space into a code and a second
					    		// token. A non-empty value without a space throws on index [1],
					    		// and the catch below drops the row.
					    		cocd = (!tmpCd.equals("")) ? tmpCd.split(" ")[0] : "";
					    		coe = (!tmpCd.equals("")) ? tmpCd.split(" ")[1] : "";
					    		coreason = StringUtil.scrub((String)row.get(16));

					    		ciTime = StringUtil.scrub((String)row.get(3));
					    		String tmpIcd = StringUtil.scrub((String)row.get(4));
					    		cicd = (!tmpIcd.equals("")) ? tmpIcd.split(" ")[0] : "";
					    		cie = (!tmpIcd.equals("")) ? tmpIcd.split(" ")[1] : "";
					    		cireason = StringUtil.scrub((String)row.get(17));

					    		drcd = StringUtil.scrub((String)row.get(5));
					    		drreason = StringUtil.scrub((String)row.get(18));


					    		// atschool comes from the detail row rather than the student
					    		// record, so the school column can differ from stschool at the end
					    		// of the row.
					    		recdate = StringUtil.scrub((String)row.get(0));
					    		atschool = StringUtil.scrub((String)row.get(21));

								// The Thai layout puts first name before last name, has no
								// middle-name column, and adds the homeroom teacher after the
								// date.
								if (country.equalsIgnoreCase("TH")) {
									//retrieve the home room teacher information.
									String teacher = "";
									String pLName = "";
									String pFName = "";
									String aLTea = "";
									String aFTea = "";

									// The teacher lookup runs once per detail row, so a student
									// with five absence days makes five identical personalinfo
									// queries.
									String staffid = StringUtil.scrub(rs.getString("sthomeroomsid"));
									if (!staffid.equals("")) {
										// The staff id is escaped with sqlText, and districtSql
										// has already been escaped.
										String thaiSql = "SELECT pelastname, pefirstname, " +
												"pealiaslname, pealiasfname FROM personalinfo " +
												"where pesid = '" + sqlText(staffid) + "' " +
												"AND pedistrict = '" + districtSql + "'";
										ResultSet thaiRS = null;
										try {

											thaiRS = dlink.executeQuery(thaiSql);

											// Only the first matching personalinfo row is used.
											// With no match the teacher stays "" and the lookup
											// failure is logged without a user name.
											if (thaiRS.first()) {
												pLName = StringUtil.scrub(thaiRS.getString("pelastname"));
												pFName = StringUtil.scrub(thaiRS.getString("pefirstname"));
												aLTea = StringUtil.scrub(thaiRS.getString("pealiaslname"));
												aFTea = StringUtil.scrub(thaiRS.getString("pealiasfname"));
												teacher = pFName + " " + pLName;
											}

										}
										catch (Exception e){
											miscLogFile.logStackTrace("", getTitle(), "Error in thaiRS ", e.getStackTrace());
										}
									}

									// Alias names replace the regular ones only when the user's
									// language is TH, and only when both the first and last alias
									// are non-empty.
									if (userlang.equalsIgnoreCase("TH")) {
										//check the language then set out the first names and last names
										//load up the alias first names and last names for use
			    						String aFName = StringUtil.scrub(rs.getString("staliasfname"));
			    						String aLName = StringUtil.scrub(rs.getString("staliaslname"));

										// fname and lname are overwritten here. Later detail rows
										// of the same student then start from the alias, which
										// gives the same result.
										if (!aLName.equals("") && !aFName.equals("")){
											fname = aFName;
											lname = aLName;
										}

										//check teacher aliases
										if (!aLTea.equals("") && !aFTea.equals("")){
											teacher = aFTea + " " + aLTea;
										}
									}

									// The cell order must line up with getTHListHeaders: names,
									// school, id, grade, gender, ethnic, days, the check-out and
									// check-in groups, codes, date, teacher, then the student
									// record keys.
									Vector rowV = new Vector();
									rowV.addElement(fname);
									rowV.addElement(lname);
									rowV.addElement(atschool);
									rowV.addElement(sidno);
									rowV.addElement(grade);
									rowV.addElement(gender);
									rowV.addElement(ethnic);
									rowV.addElement(removeZeros(days, sa));
									rowV.addElement(coTime); // Check-out time
									rowV.addElement(cocd);  // Check-out excusing code
									rowV.addElement(coe);
									rowV.addElement(coreason);
									rowV.addElement(ciTime); // Check-in time
									rowV.addElement(cicd);  // Check-in excusing code
									rowV.addElement(cie);
									rowV.addElement(cireason);
									rowV.add(drcd);
									rowV.add(drreason);
									rowV.add(recdate);
									rowV.add(teacher);
									rowV.add(styear);
									rowV.add(stdistrict);
									rowV.add(stschool);
									rowV.add(strecnum);

									pd.addRow(rowV); // add the data row 
								}
								else{
									//format and add the data.
									Vector rowV = new Vector();
									// The cell order must line up with getListHeaders, with days
									// first and middle name after first name.
									rowV.addElement(removeZeros(days, sa));
									rowV.addElement(lname);
									rowV.addElement(fname);
									rowV.addElement(midname);
									rowV.addElement(atschool);
									rowV.addElement(sidno);
									rowV.addElement(grade);
									rowV.addElement(gender);
									rowV.addElement(ethnic);
									rowV.addElement(coTime); // Check-out time
									rowV.addElement(cocd);  // Check-out excusing code
									rowV.addElement(coe);
									rowV.addElement(coreason);
									rowV.addElement(ciTime); // Check-in time
									rowV.addElement(cicd);  // Check-in excusing code
									rowV.addElement(cie);
									rowV.addElement(cireason);
									rowV.add(drcd);
									rowV.add(drreason);
									rowV.add(recdate);
									rowV.add(styear);
									rowV.add(stdistrict);
									rowV.add(stschool);
									rowV.add(strecnum);
									pd.addRow(rowV);
								}

								coTime = null;
					    		cocd = null;
					    		coe = null;
					    		coreason = null;
					    		ciTime = null;
					    		cicd = null;
					    		cie = null;
					    		cireason = null;
					    		drcd=null;
					    		drreason=null;
					    		recdate = null;
					    		atschool = null;
					    		days = null;

				    		}
			    		}
			    		catch (Exception e){
			    			// The message has no stack trace, so a dropped detail row can only be
			    			// traced by when it was logged.
			    			miscLogFile.log(sa.getUserName(),getTitle(),"An error occured while trying to format the detailed attendance info.");
			    		}
			    	}//end loop

			    	styear = null;
					stdistrict = null;
					stschool = null;
					strecnum = null;
					lname = null;
					fname = null;
					midname = null;
					sidno = null;
					abd = null;
					grade = null;
					gender = null;
					ethnic = null;
					detVec = null;
					sumVec = null;


				}

				sdf = null;
				year = null;
				school = null;
				district = null;
				selGrade = null;
				skipCds = null;
				startD = null;
				endD = null;
				startDateS = null;
				endDateS = null;
				targetGrade = null;

				Vector rowV = new Vector();

				// totalCount sits in the days column and "TOTAL:" in the column after it. For the
				// standard layout the blank padding gives 24 cells, matching the 24 headers of
				// getListHeaders.
				rowV.addElement(new Float(totalCount));
				rowV.addElement("TOTAL:");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				// The Thai row gets one extra blank cell before the final four.
				if (country.equalsIgnoreCase("TH")) {
					rowV.addElement("");
				}
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				pd.addRow(rowV);
			}
			catch (Exception e){
				// A failure in the query or the row loop ends here, and pd keeps every row added
				// before it.
				miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"<getList>",e.getStackTrace());
			}

		}
		catch (Exception e){
        	miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"<getList>",e.getStackTrace());
		}

		return pd;
	}

	/**
	 * Column keys for the Thai count report: name, code, sixteen grade codes in the order getCount
	 * fills them, then total, enroll and perabs.
	 */
	private static Vector getTHCountHeaders(){
		Vector headers = new Vector(1,1);
		
		headers.add("spname");
		headers.add("stschool");
		headers.add("100");
		headers.add("111");
		headers.add("112");
		headers.add("113");
		headers.add("131");
		headers.add("132");
		headers.add("133");
		headers.add("141");
		headers.add("142");
		headers.add("143");
		headers.add("151");
		headers.add("152");
		headers.add("153");
		headers.add("161");
		headers.add("162");
		headers.add("163");
		headers.add("total");
		headers.add("enroll");
		headers.add("perabs");
		
		return headers;
	}
	
	/**
	 * Column keys for the standard count report: name, code, prek and grades 00 through 12, then
	 * total, enroll and perabs. That is 19 columns per row.
	 */
	private static  Vector getCountHeaders(){
		Vector headers = new Vector();
		
		headers.add("spname");
		headers.add("stschool");
		headers.add("prek");
		headers.add("00");
		headers.add("01");
		headers.add("02");
		headers.add("03");
		headers.add("04");
		headers.add("05");
		headers.add("06");
		headers.add("07");
		headers.add("08");
		headers.add("09");
		headers.add("10");
		headers.add("11");
		headers.add("12");
		headers.add("total");
		headers.add("enroll");
		headers.add("perabs");
		
		return headers;
	}


	/**
	 * Column keys for the Thai detail list, 24 in all, in the order of the Thai rowV.
	 */
	private static Vector getTHListHeaders(){
		Vector headers = new Vector(1,1);

		headers.add("atfname");
		headers.add("atlname");
		headers.add("school");
		headers.add("sidno");
		headers.add("grade");
		headers.add("gender");
		headers.add("ethnic");
		headers.add("days");
		headers.add("cotime");
		headers.add("atcocd");
		headers.add("atcoe");
		headers.add("atcoreason");
		headers.add("citime");
		headers.add("atcicd");
		headers.add("atcie");
		headers.add("atcireason");
		headers.add("atdrcd");
		headers.add("atdrreason");
		headers.add("recdate");
		headers.add("teacher");
		headers.add("styear");
		headers.add("stdistrict");
		headers.add("stschool");
		headers.add("strecnum");

		return headers;
	}
	/**
	 * Column keys for the standard detail list, 24 in all, starting with days, in the order of the
	 * standard rowV.
	 */
	private static Vector getListHeaders(){
		Vector headers = new Vector();

		headers.add("days");
		headers.add("atlname");
		headers.add("atfname");
		headers.add("atmidname");
		headers.add("school");
		headers.add("sidno");
		headers.add("grade");
		headers.add("gender");
		headers.add("ethnic");
		headers.add("cotime");
		headers.add("atcocd");
		headers.add("atcoe");
		headers.add("atcoreason");
		headers.add("citime");
		headers.add("atcicd");
		headers.add("atcie");
		headers.add("atcireason");
		headers.add("atdrcd");
		headers.add("atdrreason");
		headers.add("recdate");
		headers.add("styear");
		headers.add("stdistrict");
		headers.add("stschool");
		headers.add("strecnum");

		return headers;
	}

	//return the enrollment count per school from the student table
	private static HashMap getEnrollCounts(PCLDataLink dlink, HashMap param, secAdd sa){
		// Counts distinct students per school as of the report end date, using the same school and
		// grade filters as getCount. The map is keyed by scrubbed school code with Integer values,
		// and is empty if the query fails.
		HashMap enrollHM = new HashMap();

		miscLogFile.log(sa.getUserName(),getTitle(),"<- getEnrollCounts>");
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String year = sqlText(StringUtil.scrub((String)param.get("year")));
			String district = sqlText(StringUtil.scrub((String)param.get("district")));
			String schools = sqlList(StringUtil.formatCSV((String)param.get("school")), sa);
			String grades = sqlList(StringUtil.formatCSV((String)param.get("grades")), sa);
			String endD = sdf.format((java.util.Date)param.get("endD"));
			
			String sql = "select stschool, count(distinct stsidno) from stu0001 where styear ='" + year + "'" +
					" and stdistrict ='" + district + "'";

			if (!schools.equals("''")){
				sql += " and stschool in (" + schools + ") ";
			}

			if (!grades.equals("''")){
				sql += " and stgrade in (" + grades + ") ";
			}

			// A student counts if they had no leave date or left after endD, had entered on or
			// before endD, and their stecode is null or outside the fixed excluded list.
			sql += " and (stldate is null or stldate >'" + endD + "')" +
					" and (stedate is null or stedate <='" + endD + "') " +
					" and (stecode is null or stecode not in ('NR','F1','EV','PP','AE')) " +
							"group by stschool";

			ResultSet rs = dlink.executeQuery(sql, false);

			// isBeforeFirst is true only when the result has rows, so an empty result returns an
			// empty map.
			if (rs.isBeforeFirst()){
				while (rs.next()){
					String school = StringUtil.scrub(rs.getString("stschool"));
					int count = rs.getInt("count");

					enrollHM.put(school, new Integer(count));
				}
			}
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"<getEnrollCounts>",e.getStackTrace());
		}
		return enrollHM;
	}

	//return a spname based on school IDS
	public static HashMap getSchoolNames(PCLDataLink dlink, String year, String district, String schools, secAdd sa){
		// Maps each sponsor school code to its spname for the year and district. Codes missing
		// from the map give a null name cell in getCount.
		HashMap schoolHM = new HashMap();

		miscLogFile.log(sa.getUserName(),getTitle(),"< - getSchoolNames>");
		String sql 	= 	"SELECT spschool, spname FROM sponsor WHERE spyear='" + sqlText(year) + "' " +
						" AND spdistrict = '" + sqlText(district) + "' ";

		// The schools argument is in formatCSV form. "''" means no school filter, and any other
		// value is re-quoted through sqlList.
		if (!schools.equals("''")){
			sql += "AND spschool in (" + sqlList(schools, sa) + ") ";
		}

		sql += " order by spschool";

		try {
			ResultSet rs = dlink.executeQuery(sql, false);

			if (rs.isBeforeFirst()){
				while (rs.next()){
					String school = StringUtil.scrub(rs.getString("spschool"));
					String schName = StringUtil.scrub(rs.getString("spname"));

					schoolHM.put(school,schName);
				}
			}
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
		}

		return schoolHM;
	}

	/**
	 * Turns null or 0 into "" so empty grade cells show blank, and returns any other Integer
	 * unchanged.
	 */
	private static Object removeZeros(Integer val, secAdd sa){
		try {
			return (val == null || val.intValue() == 0) ? "" : val;
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
		}
		return null;
	}
	
	/**
	 * The same blanking rule for Float. Primitive float counts are autoboxed on the way in, so 0.0
	 * gives "" and 4.5 is returned as 4.5.
	 */
	private static Object removeZeros(Float val, secAdd sa){
		try {
			return (val == null || val.floatValue() == 0) ? "" : val;
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
		}
		return null;
	}

	/**
	 * Used for the days cell of detail rows. It returns null for null, blank or "0", a Float for
	 * ".5", and an Integer otherwise, so "1" gives 1. A value such as "1.5" fails parseInt, is
	 * logged, and gives null.
	 */
	private static Object removeZeros(String val, secAdd sa){
		try {
			if (val == null) return null;

			val = val.trim();

			if (val.isEmpty() || val.equals("0")){
				return null;
			}

			// Only the exact text ".5" is parsed as a Float, because every other day value
			// reaching here is "1".
			if (val.equals(".5")){
				return Float.parseFloat(val);
			}

			return Integer.parseInt(val);
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
		}
		return null;
	}
	/**
	 * Splits a CSV into a Vector after removing every single quote. For example "'01','02'," gives
	 * ["01","02"]. The blank test uses the scrubbed token, but the token as split is what gets
	 * stored. A null csv throws, is logged, and gives an empty Vector.
	 */
	private static Vector csvToVector(String csv, secAdd sa){
		Vector retV = new Vector();

		try {
			// Quotes are removed first so input already quoted by formatCSV is not quoted twice
			// when sqlList wraps each value.
			String tmpCSV = csv.replaceAll("'", "");

			String[] tmpValues = tmpCSV.split(",");

			for (int v = 0; v < tmpValues.length; v++){
				if (!StringUtil.scrub(tmpValues[v]).equals("")){
					retV.add(tmpValues[v]);
				}
			}
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
		}
		return retV;
	}

	/**
	 * Doubles backslashes and single quotes for use inside a quoted SQL literal, so O'Neil becomes
	 * O''Neil. Backslashes are handled first so the quotes added by the second replace are not
	 * changed again. Null passes through as null.
	 */
	private static String sqlText(String val){
		if (val == null){
			return null;
		}
		return val.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Builds a quoted, comma-separated SQL list, so "01,02" becomes '01','02'. An empty list
	 * returns the literal "''", which callers compare against to leave the filter out.
	 */
	private static String sqlList(String csv, secAdd sa){
		Vector values = csvToVector(csv, sa);
		if (values.isEmpty()){
			return "''";
		}
		StringBuilder list = new StringBuilder();
		for (int v = 0; v < values.size(); v++){
			if (v > 0){
				list.append(",");
			}
			list.append("'").append(sqlText((String)values.get(v))).append("'");
		}
		return list.toString();
	}

	/**
	 * Returns the "permissions" entry as given. Only a non-String value, which makes the cast
	 * fail, leaves the default "NA", and a missing entry returns null.
	 */
	private static String getPermissions(HashMap param, secAdd sa){
		String perms = "NA";

		try {
			perms = (String) param.get("permissions");
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",e.getStackTrace());
		}
		miscLogFile.log(sa.getUserName(),getTitle(),"[PERMISSIONS] - " + perms);
		return perms;
	}

	/**
	 * The tag passed to every miscLogFile call, so log lines from this class can be picked out.
	 */
	private static String getTitle(){
		String title = " <atAbsByGradeLogic> ";
		return title;
	}
}
