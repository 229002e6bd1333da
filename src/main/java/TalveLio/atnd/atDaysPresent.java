/*
 * Works out one student's attendance totals for a year and district: days enrolled, present,
 * absent and late. The constructor builds calHM, a per-school calendar taken from the calendar and
 * sponsor tables. processStudent then handles each matching student row in turn. It clips the
 * entry and leave dates to that calendar, counts weekdays with getNumberOfDays and subtracts
 * holiday rows through chopOffHoliPartial. It then asks AttendanceByDay for absences and lates,
 * and stores the sums in fields that the getters read. Call order is constructor, then
 * processStudent, then the getters; each processStudent call replaces the previous student's
 * totals.
 */
package TalveLio.atnd;

import TalveLio.misc.Functions;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class atDaysPresent {
	/**
	 * Maps each school code from the sponsor table to a one-row PamsData with columns school,
	 * startDate, endDate, minutes, startTime and endTime; filled once by the constructor and only
	 * read afterwards.
	 */
	private HashMap calHM =new HashMap();
	/**
	 * Results of the most recent processStudent call; they are overwritten on each call, not added
	 * to across students.
	 */
	private double stuDaysPresent =0;
	private double stuDaysAbsent =0;
	private double stuDaysEnrolled =0;
	private double stuDaysLate =0;
	
	/**
	 * Only the "year" and "district" entries of param are read here, so the calendar map covers
	 * that single year and district for the object's lifetime.
	 */
	public atDaysPresent (Connection con, HashMap param, secAdd sa) {
		String year = (String)param.get("year");
		String district = (String)param.get("district");
		calHM = getCalMap(con, year, district);
	}
	
	/**
	 * Sums the figures over every stu0001 row that matches the student, year, district and, unless
	 * school is "700", school. The sums are written to the fields after the try block, so a
	 * failure part-way through still stores what was summed before it.
	 */
	public void processStudent(Connection con, String year, String district, String school, String sidno, String skipCodes){
		double daysPresent =0;
		double daysAbsent =0;
		double daysEnrolled =0;
		double daysLate =0;
		
		PCLDataLink dlink = new PCLDataLink (con);
		skipCodes = StringUtil.formatCSV(skipCodes);
		Vector skipsV = new Vector (1,1);
		
		// An empty formatted list becomes a single "*" entry; otherwise each comma-separated item
		// has its single quotes removed, so "'A','B'" gives A and B.
		if(skipCodes.equals("''")){
			skipsV.addElement("*");
		}else{
			String skips [] = skipCodes.split(",");
			for(int s=0;s<skips.length;s++){
				String skip = skips[s].replace("'","");
				skipsV.add(skip);
			}
		}
		
		String sql ="";
		try{
			school = StringUtil.scrub(school);
			// Values are concatenated into the SQL text after sqlText doubles any single quotes in
			// them.
			sql="select stlname,stfname,stsidno,stschool,stedate,stldate,stgrade from stu0001 where stsidno = '"+sqlText(sidno)+"' "+
						"and styear = '"+sqlText(year)+"' "+
						"and stdistrict = '"+sqlText(district)+"' ";
			// With school "700" the query is not limited to one school, so rows for several
			// schools can be summed; the calendar lookup below still uses "700" as its key.
			if(!school.equals("700"))
				sql +="and stschool = '"+sqlText(school)+"'";
				
			school = StringUtil.scrub(school);
			
			ResultSet rs = dlink.executeQuery(sql);
			// Each row is one enrolment span with its own entry date, leave date and grade.
			while(rs.next()){
				String edate = StringUtil.scrub(rs.getString("stedate"));
				String ldate = StringUtil.scrub(rs.getString("stldate"));
				String grade = StringUtil.scrub(rs.getString("stgrade"));
				
				String startDate ="";
				String endDate ="";
				String minutes ="";
				String startTime ="";
				String endTime ="";
				
				// The lookup uses the school argument, not stschool from the row. A school missing
				// from calHM gives null here, and the exception it causes is caught by the outer
				// handler, ending the loop.
				PamsData  pd  =(PamsData)calHM.get(school);
				
				if(pd.first()){
					startDate = pd.getString("startDate");
					endDate = pd.getString("endDate");
					minutes = pd.getString("minutes");
					startTime = pd.getString("startTime");
					endTime = pd.getString("endTime");
				}
				
				int schMins = 0;
				// A minutes value that does not parse leaves schMins at 0 after the stack trace is
				// printed.
				try{
					schMins = Integer.parseInt(minutes);
				} catch(Exception e){
					e.printStackTrace();
				}
				
				if (edate.equals("")) //use the start date for the calendar if the value to check is blank
					edate = startDate;
				if (ldate.equals("")) { //use the end date for the calendar if the value to check is blank
					ldate = endDate;
				}

				//get the maximum (total) number of days within the date range that are booked to be taught
				int days =getNumberOfDays(startDate,endDate,edate,ldate);
				
				// Moves an entry date that falls before the calendar start up to the start, so the
				// holiday count below starts no earlier than the calendar.
				try{
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					// If either parse fails, the value stays at the current time, which decides
					// the before() test.
					Date edateDate=new Date();
					try{
						edateDate=sdf.parse(edate);
					}catch(Exception pars){pars.printStackTrace();	}
					Date startDateDate=new Date();
					try{
						startDateDate=sdf.parse(startDate);
					}catch(Exception pars){pars.printStackTrace();	}
					if(edateDate.before(startDateDate)){
						edate = startDate;
					}
					
				} catch(Exception e){
					miscLogFile.logStackTrace("","<atDaysPresent>","Error in parsing dates",e.getStackTrace());					
				}
				
				//now adjust that value for holidays/teacher work days
				Vector calcV = chopOffHoliPartial(dlink,district,school,days,year,edate,ldate,true,true);
				
				int schoolDays = 0;
				int partMins =0;
				
				// chopOffHoliPartial returns an empty vector when no calendar rows are found.
				// elementAt(0) then throws, and the plain weekday count from getNumberOfDays is
				// used with 0 partial minutes.
				try{
					schoolDays  =Integer.parseInt(calcV.elementAt(0).toString());
					partMins =Integer.parseInt(calcV.elementAt(1).toString());
				}catch(Exception ex){
					schoolDays=days;
				}
				
			
				// Narrows edate..ldate and startDate..endDate to their overlap: the later of the
				// two starts and the earlier of the two ends. A parse failure leaves all four
				// strings as they were.
				SimpleDateFormat ydf=new SimpleDateFormat("yyyy-MM-dd");
				try{
					Date stuEDate=ydf.parse(edate);
					Date stuLDate=ydf.parse(ldate);
					Date schoolStartDate=ydf.parse(startDate);
					Date schoolEndDate=ydf.parse(endDate);
					
					if (stuEDate.before(schoolStartDate))
						edate = startDate;
					if (stuLDate.after(schoolEndDate))
						ldate = endDate;
					if (schoolStartDate.before(stuEDate))
						startDate=edate;
					if (schoolEndDate.after(stuLDate))
						endDate= ldate;
					} catch(Exception e){
						e.printStackTrace();
					}
				
				String lunch="0";
				// Options for AttendanceByDay: the clipped date range, the skip codes built above,
				// skip codes and late-to-school turned on, truant turned off.
				HashMap atHM=new HashMap();  			
				atHM.put("district",district);
				atHM.put("school",school);
				atHM.put("year",year);
				atHM.put("grade",grade);
				atHM.put("sidno",sidno);
				atHM.put("dateFrom",edate);
				atHM.put("dateThru",ldate);
				atHM.put("skipVec",skipsV);
				atHM.put("useSkipCodes",true);
				atHM.put("lateToSchool",true);
				atHM.put("useTruant",false);
				
				// The summary rows are read by position: element 2 holds whole-day counts and
				// element 3 half-day counts.
				AttendanceByDay abd=new AttendanceByDay(con,atHM);
			
				int daysL = abd.getLateCount();
				double fDays= Double.parseDouble(abd.getSummaryDataRows().elementAt(2).toString());
				double hDays= Double.parseDouble(abd.getSummaryDataRows().elementAt(3).toString());
				// A half day counts as half an absence. For example, 3 whole and 4 half days give
				// 3 + 4/2 = 5 absent; with 170 school days that leaves 165 present.
				double daysAbs= fDays + (hDays/2);
				double daysPres= schoolDays - daysAbs;
				double daysEnr= schoolDays;
				
				// Adds to the per-call locals so that several enrolment rows for the same student
				// are summed before the fields are set.
				daysPresent += daysPres;
				daysAbsent += daysAbs;
				daysEnrolled += daysEnr;
				daysLate += daysL;
			}
		}catch(Exception e){
			e.printStackTrace();		
		}
		
		// The fields are written even when no row matched, leaving all four totals at 0.
		stuDaysPresent = daysPresent;
		stuDaysAbsent = daysAbsent;
		stuDaysEnrolled = daysEnrolled;
		stuDaysLate = daysLate;
	}
	
	/**
	 * Sum of school days over the student's rows from the last processStudent call.
	 */
	public double getDaysEnrolled(){
		return stuDaysEnrolled;
	}
	
	public double getDaysPresent(){
		return stuDaysPresent;
	}
	
	public double getDaysAbsent(){
		return stuDaysAbsent;
	}
	
	public double getDaysLate(){
		return stuDaysLate;
	}
	
	/**
	 * Counts the Monday-to-Friday days in the overlap of the calendar range and the student's
	 * range, both ends included. Blank dates give 0, and so does an overlap whose start comes
	 * after its end.
	 */
	private static int getNumberOfDays(String startDateOfSchool,String endDateOfSchool,String edate,String ldate)
	{
		SimpleDateFormat ydf=new SimpleDateFormat("yyyy-MM-dd");
		try{
			Date stuEDate=ydf.parse(edate);
			Date stuLDate=ydf.parse(ldate);
			Date schoolStartDate=ydf.parse(startDateOfSchool);
			Date schoolEndDate=ydf.parse(endDateOfSchool);
			// These four tests reduce the two ranges to their intersection. For example, with the
			// calendar running from a Monday to a Friday and the student entering on the
			// Wednesday, the count starts at that Wednesday.
			if (stuEDate.before(schoolStartDate))
				edate=startDateOfSchool;
			if (stuLDate.after(schoolEndDate))
				ldate=endDateOfSchool;
			
			if (schoolStartDate.before(stuEDate))
				startDateOfSchool=edate;
			if (schoolEndDate.after(stuLDate))
				endDateOfSchool=ldate;

			} catch(Exception e){
					e.printStackTrace();
				}
			// NOTE: this should already be in the format, yyyy-MM-dd, but might as well be MM/dd/yyyy
		int numberOfDaysTaught = 0;
		int numberOfDaysTaughtExcludingWeekends = 0;

		// Either date blank gives 0 without parsing.
		if(startDateOfSchool.equals("") | endDateOfSchool.equals("")) {
			numberOfDaysTaught = 0;
		} else {
			// assume format for start and end date of calendar read from database of : yyyy-MM-dd
			GregorianCalendar schoolS = null;
			try {
				// Tries yyyy-MM-dd first. If the text is MM/dd/yyyy, the first substring is not a
				// number, so the fallback is tried. If both fail, schoolS stays null and the
				// after() call below throws out of this method.
				schoolS = new GregorianCalendar(Integer.parseInt(startDateOfSchool.trim().substring(0,4)) , Integer.parseInt(startDateOfSchool.trim().substring(5,7)) - 1, Integer.parseInt(startDateOfSchool.trim().substring(8)));
			} catch(Exception createStartcalEx) { // maybe it is in the format, MM/dd/yyyy, instead of, yyyy-MM-dd
				try {
					schoolS = new GregorianCalendar(Integer.parseInt(startDateOfSchool.trim().substring(6)) , Integer.parseInt(startDateOfSchool.trim().substring(0,2)) - 1, Integer.parseInt(startDateOfSchool.trim().substring(3,5)));
				} catch(Exception createStartcalEx2) {
					System.out.println("exception createStartcalEx2 is:  " + createStartcalEx2);
				}
			}
			GregorianCalendar schoolE = null;
			try {
				schoolE = new GregorianCalendar(Integer.parseInt(endDateOfSchool.trim().substring(0,4)) , Integer.parseInt(endDateOfSchool.trim().substring(5,7)) - 1, Integer.parseInt(endDateOfSchool.trim().substring(8)));
			} catch(Exception createEndcalEx) {
				try {
					schoolE = new GregorianCalendar(Integer.parseInt(endDateOfSchool.trim().substring(6)) , Integer.parseInt(endDateOfSchool.trim().substring(0,2)) - 1, Integer.parseInt(endDateOfSchool.trim().substring(3,5)));
				} catch(Exception createEndcalEx2) {
					System.out.println("exception createEndcalEx2 is:  " + createEndcalEx2);
				}
			}
			// An overlap that ends before it starts, such as a leave date earlier than the entry
			// date, counts as no days.
			if(schoolS.after(schoolE)) {  // start lies after end, which points to bad dates in the student master
				System.out.println("in 'getNumberOfDays', found schoolS.after(schoolE), returning 0 for number of days");
				System.out.println("This is probably a student who has an entry date, EARLIER than the leave date in the student master, THIS IS A STUDENT MASTER ERROR !!!");
				return 0;
			}
			// A one-day range counts 1 on a weekday and 0 on a weekend; the loop below would not
			// stop for it.
			if(schoolS.equals(schoolE)){   // this is possible if the entry and leave date are the same !!!
				if( schoolS.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SUNDAY && schoolS.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SATURDAY) {
					return 1;
				} else {
					return 0;
				}
			}

			// The do-while counts each day before moving on; the end day itself is counted after
			// the loop, since the loop exits as soon as schoolS equals schoolE.
			do {
				if( schoolS.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SUNDAY && schoolS.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SATURDAY) {  // if not a weekend
					++numberOfDaysTaught;
				}
				// roll(DATE) wraps within the month, so the last day of a month becomes day 1 of
				// the same month. The extra MONTH roll then gives day 1 of the next month, and at
				// the end of December the YEAR roll also moves to the next year. Together these
				// advance exactly one day.
				schoolS.roll(GregorianCalendar.DATE, true);
				if((schoolS.get(GregorianCalendar.DATE) == 1) && (schoolS.get(GregorianCalendar.MONTH) == GregorianCalendar.DECEMBER)) {
					schoolS.roll(GregorianCalendar.MONTH, true);
					schoolS.roll(GregorianCalendar.YEAR, true);
				}
				else if((schoolS.get(GregorianCalendar.DATE) == 1) && (schoolS.get(GregorianCalendar.MONTH) != GregorianCalendar.DECEMBER)) {
					schoolS.roll(GregorianCalendar.MONTH, true);
				}
			} while(! schoolS.equals(schoolE));
			// The end day, which the loop stops on without counting.
			if( schoolS.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SUNDAY && schoolS.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SATURDAY) {  // if not a weekend
				++numberOfDaysTaught;
			}
		}

		return numberOfDaysTaught;

	}
	
	/**
	 * Walks the holiday rows overlapping sdate..edate and returns, as strings, element 0 =
	 * numberOfDaysExcludingHolidays minus the weekdays those rows remove, and element 1 = the
	 * partial minutes from rows of type "40" and "60". It returns an empty vector when no rows are
	 * found, which callers must handle.
	 */
	private static Vector chopOffHoliPartial(PCLDataLink dlink, String district, String school, int numberOfDaysExcludingHolidays,String year, String sdate, String edate, boolean calStuB, boolean calcForStu) {
		ResultSet rs = null;
		Vector returnV=new Vector(1,1);  // element 0: days left after holidays, element 1: total partial minutes
		Vector procColsV=new Vector(1,1);
		Vector processedV=new Vector(1,1);

		int ttlDaysToSubI=0;
		int ttlPartialminsI=0;
		String query = "", type = "", start = "",end ="" ,mins="",type10Mins="",clschS="",totalSchoolMinutes="",mytmpstartS="",mytmpendS="",mytmpDistS="",mytmpSchS="",filestart="",fileend="";
		boolean schoolOkB=true, calFoundB=false;

		try{
			
			// Rows overlap the range when they start on or before edate and end on or after sdate.
			// Type "10" rows, which getCalMap reads as the calendar bounds, are left out.
			query 	= "Select clstart, cltype, clminutes, clend, clschool from calendar where clyear = '" + sqlText(year) + "' and ";
			query	+= "cldistrict = '" + sqlText(district) + "' AND ";
			
			if(!school.equals("700")){
				query+="clschool = '" + sqlText(school)  + "' ";
			}else{
				query+=" (clschool = '700' or clschool is null or clschool = '') ";
			}
			
			query += "and ( (clstart <= '" + sqlText(edate) +"' " ;
			query 	+= "and clend >= '" + sqlText(sdate) + "' and cltype <> '10')) ";
			query 	+= "and cltype <> '10' ";
			query+="order by clschool, cltype";
			// first() is used both to test for rows and to leave the cursor on row one for the
			// do-while below.
			rs = dlink.executeQuery(query,false);
			if(rs == null) {
				calFoundB = false;
			} else {
				if(!rs.first()) {
					calFoundB = false;
				} else if(rs.first()) {  // redundant
					calFoundB = true;
					rs.first();
				}
			}
			
			if(! calFoundB) {  // try to find ONLY a default/skeleton calendar
				rs = null;
				// Same overlap test, but only for rows whose school is "700", empty or null.
				query 	= "Select clstart, cltype, clminutes, clend, clschool from calendar where clyear = '" + sqlText(year) + "' and ";
				query	+= "cldistrict = '" + sqlText(district) + "' ";
				query +="and (clschool = '700' or clschool = '' or clschool is null)";
				query += "and ( (clstart <= '" + sqlText(edate) +"' " ;
				query 	+= "and clend >= '" + sqlText(sdate) + "' and cltype <> '10')) ";
				query 	+= "and cltype <> '10' ";
				query+="order by clschool, cltype";
				try{
					rs = dlink.executeQuery(query,false);
					
				}catch(Exception queryCalEx1) { System.out.println("in 'chopOffHoliPartial', exception queryCalEx1 is:  " + queryCalEx1); }
				if(rs != null) {					
					try { 
						if(rs.first()) 
							calFoundB = true;
						else {
							calFoundB = false;
						}
					} catch(Exception gofirst1Ex) { System.out.println("in 'chopOffHoliPartial', exception gofirst1Ex is:  " + gofirst1Ex); }
				} else calFoundB = false;
			}
			
			// No rows from either query: the empty vector is returned and the caller falls back to
			// its own day count.
			if(!calFoundB) {
				rs = null;
				return(returnV);
			}
			else {
				GregorianCalendar  endC=null;
				GregorianCalendar  startC=null;
				GregorianCalendar  mystartC=null;
				GregorianCalendar  stuStartC=null;
				GregorianCalendar  stuEndC=null;
				boolean endCreateErrB=false;
				// do-while because the cursor already sits on the first row from the first() calls
				// above.
				do {
					clschS=rs.getString("clschool");					
					if(clschS == null) clschS = "";
					clschS=clschS.trim();
					filestart=rs.getString("clstart");					
					if(filestart == null) filestart = "";
					filestart=filestart.trim();
					fileend=rs.getString("clend");									
					if(fileend == null) fileend = "";
					fileend=fileend.trim();
					// The school read from the row is replaced by the requested school, or by
					// "700" when the request is "700" or blank. As a result, rows that differ only
					// in their school column share a key in the duplicate check below.
					if(!clschS.equals(school)) {
						if(school.equals("700") || school.equals("")) {
							clschS="700";
						}
						else {
							clschS=school;
						}
					}
					
					schoolOkB=true;		
					// A row is skipped when an earlier row had the same school key, start and end.
					// cltype is not part of the key, so a later row with a different type but the
					// same dates is skipped too.
					if(processedV.size() > 0) {
						for(int nxtmpI=0; nxtmpI<processedV.size(); ++nxtmpI) {
							procColsV=new Vector(1,1);
							procColsV=(Vector)processedV.elementAt(nxtmpI);
							mytmpSchS=procColsV.elementAt(0).toString();
							if(mytmpSchS == null) mytmpSchS = "";
							mytmpSchS=mytmpSchS.trim();
							mytmpstartS=procColsV.elementAt(1).toString();
							if(mytmpstartS == null) mytmpstartS = "";
							mytmpstartS=mytmpstartS.trim();
							mytmpendS=procColsV.elementAt(2).toString();
							if(mytmpendS == null) mytmpendS = "";
							mytmpendS=mytmpendS.trim();
							if(mytmpSchS.equals(clschS) && mytmpstartS.equals(filestart) && mytmpendS.equals(fileend)) 
								schoolOkB=false;	
						}
					}
					
					if(schoolOkB) {   // don't count the same calendar entry more than once					
							procColsV=new Vector(1,1);						
							procColsV.addElement(clschS);
							procColsV.addElement(filestart);
							procColsV.addElement(fileend);
							processedV.addElement(procColsV);

							type = rs.getString("cltype");
							if(type == null || type.equals("")) type = "";
							else type = type.trim();
							start = rs.getString("clstart");
							if(start == null || start.equals("")) start = "";
							else start = start.trim();
							end = rs.getString("clend");
							if(end == null || end.equals("")) end = "";
							else end = end.trim();
							mins  = rs.getString("clminutes");
							// A null minutes column counts as "0" minutes.
							if(mins == null) mins = "0";
							else mins = mins.trim();
							try {
								// Same two-format parse as in getNumberOfDays: yyyy-MM-dd first,
								// then MM/dd/yyyy.
								startC = new GregorianCalendar(Integer.parseInt(start.trim().substring(0,4)) , Integer.parseInt(start.trim().substring(5,7)) - 1, Integer.parseInt(start.trim().substring(8)));
							} catch(Exception createStartcalEx) { // maybe it is in the format, MM/dd/yyyy, instead of, yyyy-MM-dd
								try {
									startC = new GregorianCalendar(Integer.parseInt(start.trim().substring(6)) , Integer.parseInt(start.trim().substring(0,2)) - 1, Integer.parseInt(start.trim().substring(3,5)));
								} catch(Exception createStartcalEx2) {
									System.out.println("chopOffHoliPartial, exception createStartcalEx2 is:  " + createStartcalEx2);
								}
							}
							try {
								endC = new GregorianCalendar(Integer.parseInt(end.trim().substring(0,4)) , Integer.parseInt(end.trim().substring(5,7)) - 1, Integer.parseInt(end.trim().substring(8)));
							} catch(Exception createEndcalEx) {
								try {
									endC = new GregorianCalendar(Integer.parseInt(end.trim().substring(6)) , Integer.parseInt(end.trim().substring(0,2)) - 1, Integer.parseInt(end.trim().substring(3,5)));
								} catch(Exception createEndcalEx2) {
									System.out.println("chopOffHoliPartial, exception createEndcalEx2 is:  " + createEndcalEx2);
								}
							}
							try {
								stuStartC = new GregorianCalendar(Integer.parseInt(sdate.trim().substring(0,4)) , Integer.parseInt(sdate.trim().substring(5,7)) - 1, Integer.parseInt(sdate.trim().substring(8)));
							} catch(Exception createEndcalEx) {
								try {
									stuStartC = new GregorianCalendar(Integer.parseInt(sdate.trim().substring(6)) , Integer.parseInt(sdate.trim().substring(0,2)) - 1, Integer.parseInt(sdate.trim().substring(3,5)));
								} catch(Exception createEndcalEx2) {
									System.out.println("chopOffHoliPartial, exception createEndcalEx2 is:  " + createEndcalEx2);
								}
							}
							// mystartC is the same object as stuStartC or startC, not a copy, so
							// rolling it in the type "60" loop moves that object as well.
							if(stuStartC.after(startC)) {
								mystartC=stuStartC;
							} else {
								mystartC=startC;
							}
							// A type "40" row adds its minutes once, however many days it spans.
							if(type.equals("40"))   
							{  
								ttlPartialminsI += Functions.atoi(mins);
							}
							else if(type.equals("60"))
							{  
								// A type "60" row adds its minutes for every day from mystartC
								// through the earlier of the row end and edate, weekends included.
								// For example, 30 minutes over a Monday-to-Wednesday row for a
								// student whose range ends on the Tuesday adds 60.
								if(calStuB) {
									endCreateErrB=false;
									try {
										stuEndC = new GregorianCalendar(Integer.parseInt(edate.trim().substring(0,4)) , Integer.parseInt(edate.trim().substring(5,7)) - 1, Integer.parseInt(edate.trim().substring(8)));
									} catch(Exception createStartcalEx) { // maybe it is in the format, MM/dd/yyyy, instead of, yyyy-MM-dd
										try {
											stuEndC = new GregorianCalendar(Integer.parseInt(edate.trim().substring(6)) , Integer.parseInt(edate.trim().substring(0,2)) - 1, Integer.parseInt(edate.trim().substring(3,5)));
										} catch(Exception createstuDateEx) {
											System.out.println("chopOffHoliPartial, exception createstuDateEx is:  " + createstuDateEx);
											endCreateErrB=true;
										}
									}
									if(!endCreateErrB) {
										try {
											do {
												// Days after the student's end date are stepped over
												// without adding; the loop still runs on to the row
												// end.
												if(!stuEndC.equals(mystartC) && !stuEndC.after(mystartC)) {
														mystartC.roll(GregorianCalendar.DATE, true);
														if((mystartC.get(GregorianCalendar.DATE) == 1) && (mystartC.get(GregorianCalendar.MONTH) == GregorianCalendar.DECEMBER)) {
															mystartC.roll(GregorianCalendar.MONTH, true);
															mystartC.roll(GregorianCalendar.YEAR, true);
														}
														else if(mystartC.get(GregorianCalendar.DATE) == 1) {
															mystartC.roll(GregorianCalendar.MONTH, true);
														}								
												} else {
													if((mystartC.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY || mystartC.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY)) {
														ttlPartialminsI += Functions.atoi(mins);
													}
													else { 
														if(calcForStu) {
															ttlPartialminsI += Functions.atoi(mins); 
														} else {
															ttlPartialminsI += Functions.atoi(mins); 
														}
													}													
													mystartC.roll(GregorianCalendar.DATE, true);
													if((mystartC.get(GregorianCalendar.DATE) == 1) && (mystartC.get(GregorianCalendar.MONTH) == GregorianCalendar.DECEMBER)) {
														mystartC.roll(GregorianCalendar.MONTH, true);
														mystartC.roll(GregorianCalendar.YEAR, true);
													}
													else if(mystartC.get(GregorianCalendar.DATE) == 1) {
														mystartC.roll(GregorianCalendar.MONTH, true);
													}								
												}										
											} while(! mystartC.after(endC));
										} catch(Exception compStuEndEx) { System.out.println("chopOffHoliPartial, exception compStuEndEx is:  " + compStuEndEx); }
									}
								} else {
									// Without the student end date, every day from mystartC
									// through the row end adds mins. As a do-while, it adds at
									// least once even if mystartC already lies after endC.
									do {
										if((mystartC.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY || mystartC.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY)) {
											ttlPartialminsI += Functions.atoi(mins);
										}
										else { 
											if(calcForStu) {
												ttlPartialminsI += Functions.atoi(mins); 
											} else {
												ttlPartialminsI += Functions.atoi(mins); 
											}
										}													
										mystartC.roll(GregorianCalendar.DATE, true);
										if((mystartC.get(GregorianCalendar.DATE) == 1) && (mystartC.get(GregorianCalendar.MONTH) == GregorianCalendar.DECEMBER)) {
											mystartC.roll(GregorianCalendar.MONTH, true);
											mystartC.roll(GregorianCalendar.YEAR, true);
										}
										else if(mystartC.get(GregorianCalendar.DATE) == 1) {
											mystartC.roll(GregorianCalendar.MONTH, true);
										}								
									} while(! mystartC.after(endC));
								}
							}
							// startC and endC are parsed again because the type "60" loop may have
							// rolled mystartC, which can be startC itself.
							try {
								startC = new GregorianCalendar(Integer.parseInt(start.trim().substring(0,4)) , Integer.parseInt(start.trim().substring(5,7)) - 1, Integer.parseInt(start.trim().substring(8)));
							} catch(Exception createStartcalEx) { // maybe it is in the format, MM/dd/yyyy, instead of, yyyy-MM-dd
								try {
									startC = new GregorianCalendar(Integer.parseInt(start.trim().substring(6)) , Integer.parseInt(start.trim().substring(0,2)) - 1, Integer.parseInt(start.trim().substring(3,5)));
								} catch(Exception createStartcalEx2) {
									System.out.println("chopOffHoliPartial, exception createStartcalEx2 is:  " + createStartcalEx2);
								}
							}
							try {
								endC = new GregorianCalendar(Integer.parseInt(end.trim().substring(0,4)) , Integer.parseInt(end.trim().substring(5,7)) - 1, Integer.parseInt(end.trim().substring(8)));
							} catch(Exception createEndcalEx) {
								try {
									endC = new GregorianCalendar(Integer.parseInt(end.trim().substring(6)) , Integer.parseInt(end.trim().substring(0,2)) - 1, Integer.parseInt(end.trim().substring(3,5)));
								} catch(Exception createEndcalEx2) {
									System.out.println("chopOffHoliPartial, exception createEndcalEx2 is:  " + createEndcalEx2);
								}
							}
							// The weekday count below covers the later of the row start and sdate
							// through the earlier of the row end and edate.
							if(stuStartC.after(startC)) {
								startC = stuStartC;
							}
							try {
								stuEndC = new GregorianCalendar(Integer.parseInt(edate.trim().substring(0,4)) , Integer.parseInt(edate.trim().substring(5,7)) - 1, Integer.parseInt(edate.trim().substring(8)));
							} catch(Exception createStuEndEx) {
								try {
									stuEndC = new GregorianCalendar(Integer.parseInt(edate.trim().substring(6)) , Integer.parseInt(edate.trim().substring(0,2)) - 1, Integer.parseInt(edate.trim().substring(3,5)));
								} catch(Exception createStuEndEx2) {
									System.out.println("chopOffHoliPartial, exception createStuEndEx2 is:  " + createStuEndEx2);
								}
							}
							// Skipped when either calendar could not be built, leaving endC at the
							// row end.
							if(stuEndC != null && endC != null && endC.after(stuEndC)) {
								endC = stuEndC;
							}
							// A row with a blank start or a blank end removes exactly one day.
							if(start.equals("") && end.equals("")) {
								++ttlDaysToSubI;
							}
							else if(start.equals("") && !end.equals("")) {
								++ttlDaysToSubI;
							}
							else if(!start.equals("") && end.equals("")) {
								++ttlDaysToSubI;
							} else if(!start.equals("") && !end.equals("") && !type.equals("10") && !type.equals("40") && !type.equals("60")) {
								// A one-day row removes 1 without a weekday check; only multi-day
								// rows are filtered to weekdays.
								if(start.equals(end)) ttlDaysToSubI++;
								else {
									// Otherwise the weekdays from the later of the row start and
									// sdate through the earlier of the row end and edate, both ends included, are
									// subtracted. A Monday to Friday holiday removes 5.
									do {
										if(! (startC.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY || startC.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY)) ttlDaysToSubI++;
										startC.roll(GregorianCalendar.DATE, true);
										if((startC.get(GregorianCalendar.DATE) == 1) && (startC.get(GregorianCalendar.MONTH) == GregorianCalendar.DECEMBER)) {
											startC.roll(GregorianCalendar.MONTH, true);
											startC.roll(GregorianCalendar.YEAR, true);
										}
										else if(startC.get(GregorianCalendar.DATE) == 1) {
											startC.roll(GregorianCalendar.MONTH, true);
										}								
									} while(! startC.after(endC));
								} 
							}
					}
				} while(rs.next());
				rs.close();
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();		
		}
		rs=null;
		System.out.println("numberOfDaysExcludingHolidays: "+numberOfDaysExcludingHolidays+" ttlDaysToSubI:"+ttlDaysToSubI);
		// Exceptions above are caught, so this subtraction uses whatever was counted before the
		// failure.
		int returnI=numberOfDaysExcludingHolidays - ttlDaysToSubI;
		if(returnV == null) returnV=new Vector(1,1);
		returnV.addElement(String.valueOf(returnI));
		returnV.addElement(String.valueOf(ttlPartialminsI));
		return(returnV);
	}

	
	/**
	 * Builds the school-to-calendar map. A type "10" row for school "700" or null sets the
	 * district defaults, including the times "08:00" and "15:00" when the row gives none. Each
	 * school in the sponsor table starts from those defaults and overrides them with its own type
	 * "10" row if it has one.
	 */
	private HashMap getCalMap(Connection con, String year, String district) {
		HashMap calMap = new HashMap();
		PCLDataLink dlink = new PCLDataLink (con);
		
		try{
					
			String startDate ="";
			String endDate ="";
			String mins ="";			
			String startTime ="08:00";
			String endTime ="15:00";
						
			// Only the first matching row is read; with no row, the dates and minutes stay as
			// empty strings.
			String defaultSql ="select clstart,clend,clminutes,cldaybeginstime,cldayendstime from calendar where clyear = '"+sqlText(year)+"' and cldistrict = '"+sqlText(district)+"' and (clschool = '700' or clschool is null) and cltype='10'";
			ResultSet defaultRs = dlink.executeQuery(defaultSql);
			if(defaultRs.first()) {
				startDate = defaultRs.getString("clstart");
				endDate = defaultRs.getString("clend");
				mins = defaultRs.getString("clminutes");
				if(!StringUtil.scrub(defaultRs.getString("cldaybeginstime")).equals(""))
					startTime = StringUtil.scrub(defaultRs.getString("cldaybeginstime"));
				
				if(!StringUtil.scrub(defaultRs.getString("cldayendstime")).equals(""))
					endTime = StringUtil.scrub(defaultRs.getString("cldayendstime"));
			}
			
			// district defaults, used for schools without their own calendar
			String defStartDate = startDate;
			String defEndDate = endDate;
			String defMins = mins;
			String defStartTime = startTime;
			String defEndTime = endTime;
			
			String sql = "select spschool from sponsor where spdistrict = '"+sqlText(district)+"' and spyear = '"+sqlText(year)+"'";
			ResultSet rs = dlink.executeQuery(sql);
			while(rs.next()){
				// Reset on each pass so that a school without its own row does not inherit the
				// previous school's values.
				startDate = defStartDate;
				endDate = defEndDate;
				mins = defMins;
				startTime = defStartTime;
				endTime = defEndTime;
				
				PamsData calPD = new PamsData();
				Vector headerV = new Vector(1,1);
				headerV.addElement("school");
				headerV.addElement("startDate");
				headerV.addElement("endDate");
				headerV.addElement("minutes");
				headerV.addElement("startTime");
				headerV.addElement("endTime");
				
				// A school listed twice in the sponsor table replaces its earlier map entry, since
				// put keeps the last value.
				String school = StringUtil.scrub(rs.getString("spschool"));
				
				// The begin and end times are only replaced when the column is not blank, so a
				// blank column keeps the district default.
				String calSql = "select clstart,clend,clminutes,cldaybeginstime,cldayendstime from calendar where clyear = '"+sqlText(year)+"' and cldistrict = '"+sqlText(district)+"' and clschool = '"+sqlText(school)+"' and cltype='10'";
				ResultSet calRs = dlink.executeQuery(calSql);
				if(calRs.first()){
					startDate = calRs.getString("clstart");
					endDate = calRs.getString("clend");
					mins = calRs.getString("clminutes");
					
					if(!StringUtil.scrub(calRs.getString("cldaybeginstime")).equals(""))
						startTime = StringUtil.scrub(calRs.getString("cldaybeginstime"));
					
					if(!StringUtil.scrub(calRs.getString("cldayendstime")).equals(""))
						endTime = StringUtil.scrub(calRs.getString("cldayendstime"));
				}
				
				Vector rowV = new Vector(1,1);
				rowV.addElement(school);
				rowV.addElement(startDate);
				rowV.addElement(endDate);
				rowV.addElement(mins);
				rowV.addElement(startTime);
				rowV.addElement(endTime);
				
				calPD.set_HEADER(headerV);
				calPD.addRow(rowV);
				
				// Each PamsData holds exactly one row, which processStudent reads with first().
				calMap.put(school,calPD);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
			
		return calMap;
	}

	
	
		/**
		 * Splits codeType at spaces into code (first token) and excuse (second token), then
		 * returns {time, code, excuse} when all three are filled or all three are blank, and null
		 * otherwise. For example, "08:15" with "A X" gives {"08:15","A","X"}; "08:15" with "A" has
		 * no space, so code and excuse stay blank and null is returned.
		 */
		private static String[] checkAtRecordFormat(String time, String codeType) {
		String[] record = null;
		try{		
			time = StringUtil.scrub(time); // time
			codeType = StringUtil.scrub(codeType);  // code-type
			String code = "";
			String excuse = "";
			
			// Without a space, code and excuse stay blank, so only an all-blank record can be
			// returned.
			if(!codeType.equals("") && codeType.contains(" ")) { // check to see if both code and type are present
				String[] type = codeType.split(" ");
				code = type[0];
				excuse = type[1];
			}
			
			//only return the record if all values are present or all are blank
			if (!(time.equals("") || code.equals("") || excuse.equals("")) || (time.equals("") && code.equals("") && excuse.equals("")))  {
				// Reached with a blank excuse only in the all-blank case, which then returns
				// {"","","*"}.
				if(excuse.equals(""))
					excuse = "*";
					
				record = new String[] {time,code,excuse};
			}
				
		}catch (Exception e){
			e.printStackTrace();
			System.err.println("WARNING: Found an incorrectly formated attendance record in fixAtRecordFormat!");
		}
		return record;
	}
	
	/**
	 * Converts two "HH:mm" strings to minutes since midnight and returns the second minus the
	 * first; for example, "08:00" and "08:20" give 20. Any parts after the minutes, such as
	 * seconds, are ignored.
	 */
	private static int compareTime(String startTime, String compareTime) {
		try{
			String[] start = startTime.split(":");
			String[] value = compareTime.split(":");
			
			int startMins = Integer.parseInt(start[0])*60+Integer.parseInt(start[1]);
			int valueMins = Integer.parseInt(value[0])*60+Integer.parseInt(value[1]);
			
			return valueMins-startMins;

		}catch(Exception e){
			e.printStackTrace();
			System.out.println("**** WARNING ERROR WHILE COMPARING TIMES '"+startTime+"' and '"+compareTime+"': "+e.getMessage());
		}
		// A parse failure also returns 0, the same result as two equal times.
		return 0;
	}
	
	// doubles single quotes so a value can sit inside a quoted SQL literal
	private static String sqlText(String value) {
		// A null value returns null, which string concatenation in the queries writes out as the
		// text null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
