/*
 * Builds a one-month attendance report table in which each selected student gets a row of daily
 * attendance hours plus totals. The public siTanfLogic(Connection, HashMap, secAdd) entry point
 * hands requests carrying a BuildTableData key to BuildTable, which reads the filters, queries the
 * student table and then walks each day of the month for each student. For each school it meets,
 * BuildTable asks getDays for the dates to leave blank and getMinutes for the day length, day
 * start and end times and school-year bounds, keeping both until the school changes. CutTime turns
 * hour:minute strings into decimal hours, and roundFloat snaps hours to whole or half values
 * before they are formatted and totalled.
 */
package TalveLio.atnd;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class siTanfLogic {

	/**
	 * Declared void, so Java treats this as an ordinary method that does nothing, not as a
	 * constructor; instances come from the implicit no-argument constructor.
	 */
	public void siTanfLogic() {
		
		
	}//end siTanfLogic
	
	/*This method recieves and delegates the type of operation<BR>
	* to be performed.<BR>
	*/
	public PamsData siTanfLogic(Connection Con, HashMap params, secAdd sa) {
		
		PamsData result = new PamsData(); //the return object
	
		// Only the BuildTableData key is checked; any other request returns the empty PamsData
		// created above, with no header or rows.
		if(params.containsKey("BuildTableData")) {
			
			result = BuildTable(Con, params, sa);	
		}
		
		return result;
	}
	
	/**
	* Build the data table for the report display. The data elements come from the student table<BR>
	* and the attendance and calendar tables.<BR>
	* <BR>
	* USEAGE:<BR>
	* siTanfLogic SF = new siTanfLogic();<BR>
	* PamsData table = SF.siTanfLogic(Con, Parms, SA);<BR>
	* The parameters must include a 'BuildTableData' key to build the data table.<BR>
	* <BR>
	* Table Heading Array Schema:<BR>
	* 	ssn: the student's SSN, masked unless showSSN is set<BR>
	* 	name: the student's name<BR>
	* 	day1..dayX: the hours attended on each day of the selected month<BR>
	*	totalHours: total hours of attendance<BR>
	*	totalDays: total days of attendance<BR>
	*	stdistrict: student's district<BR>
	*	styear: the school year<BR>
	*	stschool: the student's school<BR>
	*	stsidno: students id #<BR>
	*	recnum: the recnum of the student record<BR>
	*<BR>
	* The last row of the table holds the totals.<BR>
	* @return PamsData holding the heading vector and the table rows<BR>
	**/
	private PamsData BuildTable(Connection Con, HashMap params, secAdd sa) {		
		// All student, attendance and calendar queries go through this one dlink; getMinutes
		// reuses it, while getDays is handed the raw Connection.
		PCLDataLink dlink = new PCLDataLink(Con);
		PamsData table      = new PamsData();//the return object
        Vector myTableVector = new Vector();
        Vector tmp = new Vector();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        boolean Debug  = false; //debug flag
        
        
        String Empty   = "''"; //reuseable string object
        
        if(params.containsKey("Debug")) {
        	Debug = true;
        }
        
        //function variables
        String year        = "";  //school year
        String dist        = ""; //district
        String schoolS     = ""; //school query parameter string
        String grade       = ""; //grade query parameter string
        String gender      = ""; //gender query parameter string
        String ethnic      = ""; //ethnic query parameter string
        String Month       = ""; //selected month
        String Order       = ""; //order of output
        String SpecialCodes= ""; //special codes query parameter string
        Date DateFrom      = null; //enrolled between begin date
        String startDate   = ""; //beginning of date range string object
	    Date DateTo        = null; //enrolled between End date
		String endDate     = ""; //ending of date range string object
        boolean showSSN    = false; //flag to display the student's SSN or not
        isInCodeStore inSpec = null; //object used to scan active codes
        Vector dayV        = new Vector(); //vector containing the instructional days for a month
        Vector minutesV    = new Vector(); //minutes in a day
        Vector StartEndV   = new Vector(); //school start and end times
        Date schoolBeg     = null; //school start
	    Date schoolEnd     = null; //school end
	    // Grand totals across all listed students: Totals sums each student's rounded hours and
	    // Totals2 sums each student's rounded day count; both feed the final totals row.
	    float Totals 		   = 0;
        int Totals2        = 0;
		
		try {//load setup info
			
			// Each lookup throws if its key is missing, and the single catch below only logs, so
			// every variable assigned before the failing key keeps its value and the rest stay at
			// their initial empty or false values.
			year = StringUtil.scrub(params.get("year").toString());
			dist = StringUtil.scrub(params.get("district").toString());
			schoolS   = StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
			grade     = StringUtil.formatCSV(StringUtil.scrub(params.get("grades").toString()));
			gender    = StringUtil.formatCSV(StringUtil.scrub(params.get("gender").toString()));
			ethnic    = StringUtil.formatCSV(StringUtil.scrub(params.get("ethnic").toString()));
			Month     = StringUtil.scrub(params.get("Month").toString());
			Order     = StringUtil.scrub(params.get("Order").toString());
			SpecialCodes    = StringUtil.formatCSV(StringUtil.scrub(params.get("Codes").toString()));
			
			
			try {
			    // A missing or non-Date StartDate (or EndDate below), or any error formatting it,
			    // falls back to the current date rather than ending the setup.
			    DateFrom = (Date)params.get("StartDate"); 
			    startDate = sdf.format(DateFrom);
			}catch(Exception e) {
			    DateFrom = new Date();
			    startDate = sdf.format(DateFrom);
			}
			
			try {
				DateTo = (Date)params.get("EndDate");
				endDate = sdf.format(DateTo);
			}catch(Exception e) {
			    DateTo = new Date();
			    endDate = sdf.format(DateTo);
			}
		    
	        // Read last, so a missing showSSN key, whose failure the outer catch logs, leaves
	        // showSSN false and SSNs masked while all the filters above are already loaded.
	        showSSN   = ((Boolean) params.get("showSSN")).booleanValue();
		    
        }catch(Exception e) {
        	
        	miscLogFile.log(sa.getUserName(),"siTanfLogic", "Error loading setup parameters");
        	miscLogFile.logStackTrace(sa.getUserName(),"siTanfLogic", e.getMessage(), e.getStackTrace());
        }
		
			
        String runMonth = "";
        // months returns an empty string for a name it does not know, and Integer.parseInt then
        // throws here, outside any try.
        runMonth = months(Month);
        // The school year string is read as two two-digit years: months 1 to 7 take its last two
        // characters and August to December its first two. For example, year 2324 with March gives
        // 2024, and with October gives 2023.
        String yearCap = "";
        //Depending on the month we need to make sure that the correct date is changed
        if(Integer.parseInt(runMonth) >= 1 && Integer.parseInt(runMonth) <= 7) {
        	yearCap = "20" + year.substring(2);
        }else {
        	yearCap = "20" + year.substring(0,2);
        }//end else
        //get the first day and last day for each month
        
        //use the calendar class to get the beginning of the month
        Calendar cal = Calendar.getInstance(); //create calendar instance
        int yearC = Integer.parseInt(yearCap);
        int MonthI = Integer.parseInt(runMonth);
        //this sets the calendar to the first of the month
        cal.set(yearC,MonthI-1,1); //subtract 1 from the month because it runs from 0-11
        //transfer to a string
        String beginDate = sdf.format(cal.getTime());
        //now set the calendar to the maximum day of the month
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        String lastDate = sdf.format(cal.getTime()); //get the date string
        // lastDate is MM/dd/yyyy, so characters 3 and 4 are the last day of the month; February
        // 2024 gives 02/29/2024 and numbDays 29. This count sets how many day columns the header
        // and every row get.
        String endOfMonth = lastDate.substring(3,5);
        int numbDays = Integer.parseInt(endOfMonth);
        
        //create my table heading vector
        Vector head = new Vector();
        // Header order is the contract for each row: the student loop appends its cells in exactly
        // this order and the totals row pads to the same length, so adding or moving a column
        // means changing all three places.
        head.addElement("ssn");
        head.addElement("name");
        for(int i = 1; i < numbDays+1; i++) {
        	//build the column headings and increment with a
        	//loop. The columns are named day1, day2, day3...dayX
        	head.addElement("day" + i);
        }//end for
        head.addElement("totalHours");
        head.addElement("totalDays");
        head.addElement("stdistrict");
        head.addElement("styear");
        head.addElement("stschool");
        head.addElement("stsidno");
        head.addElement("recnum");
        
        
        //build the initial sql query for the loop below!
        String sql = "SELECT sthomeroom, stschool, stssn, stsidno, stfname, stlname, stmidname, stldate, styear, stdistrict, recnum FROM stu0001 " +
        		     "WHERE styear ='"+ year + "' AND stdistrict ='"+ dist +"' ";
        
        // Each optional filter is added only when formatCSV produced something other than the
        // two-quote string '', so an empty selection means no restriction. The scrubbed values are
        // written straight into the SQL text. After the filters, only students whose enrollment
        // overlaps the StartDate to EndDate range are kept: entry on or before endDate and leave
        // on or after startDate, where a null date counts as open.
        if(!schoolS.equals("''")) {
        	sql += "AND stschool IN ("+ schoolS +") "; 
        }
        if(!grade.equals("''")) {
        	sql += "AND stgrade IN ("+ grade + ") "; 
        }
        if(!gender.equals("''")) {
        	sql += "AND stgender IN ("+ gender +") ";
        }
        if(!ethnic.equals("''")) {
        	sql += "AND stethnic IN ("+ ethnic +") ";
        }
        
        
        //account for the month by verifying enrollment month
	    sql += "AND (stedate IS NULL OR stedate <='" + endDate + "') " + 
		        "AND (stldate IS NULL OR stldate >='" + startDate + "') ";
        //append the ORDER BY clause
        if(Order.contains("Student")) {
        	// Order is matched by substring and checked in this order, so a value containing both
        	// Student and Grade sorts by student; anything else falls back to last and first name.
        	sql += "ORDER BY stlname, stfname";
        }//end if
        else if(Order.contains("Grade")) {
        	sql += "ORDER BY stgrade, stlname, stfname";
        }//end else if
        else if(Order.contains("Homeroom")) {
        	sql += "ORDER BY sthomeroom, stlname, stfname";
        }//end else if
        else { //default case alphabet
        	sql += "ORDER BY stlname, stfname";
        }//end else alphabetical
        if(!SpecialCodes.equals("''")) {
        	// inSpec is built only when special codes were chosen, and the per-student check below
        	// is guarded by the same condition, so it is never used while null. It is built with
        	// DateTo and the SPEC code type.
        	inSpec = new isInCodeStore(DateTo, Con, dist, "SPEC", SpecialCodes);
        }//end if
        
        try {
        	
		    // rs.first() detects an empty result; the cursor is then moved back before the first
		    // row so the while loop visits every row. With no students at all the table gets
		    // neither data rows nor a totals row.
		    ResultSet rs = dlink.executeQuery(sql,false);
		    System.out.println(sql);
		    if(rs.first()) {
		    	rs.last();
		    	rs.beforeFirst();
		    	while(rs.next()){
		    		
                   // Reset for every student so no hours or exclusion carry over from the previous
                   // row.
                   float TotalHours = 0; //count of total hours
                   float TotalDays  = 0; //total days
                   boolean use      = true; //use this student or not
                   // nf prints at most one decimal and drops a zero fraction, so 6.5 prints as 6.5
                   // and 7.0 as 7; the totals loop later parses these day strings back with
                   // Float.parseFloat.
                   NumberFormat nf = NumberFormat.getInstance();
                   nf.setMinimumIntegerDigits(1);
                   nf.setMaximumIntegerDigits(10);
                   nf.setMinimumFractionDigits(0);
                   nf.setMaximumFractionDigits(1);
                   
                   String stsidno = StringUtil.scrub(rs.getString("stsidno"));
                   String stfname = StringUtil.scrub(rs.getString("stfname"));
                   String stlname = StringUtil.scrub(rs.getString("stlname"));
                   String midname = StringUtil.scrub(rs.getString("stmidname"));
                   String school  = StringUtil.scrub(rs.getString("stschool"));
                   String ssn     = StringUtil.scrub(rs.getString("stssn"));
                   String stldate = StringUtil.scrub(rs.getString("stldate"));
                   String styear  = StringUtil.scrub(rs.getString("styear"));
                   String stdist  = StringUtil.scrub(rs.getString("stdistrict"));
                   String recnum  = StringUtil.scrub(rs.getString("recnum"));
		    		
		    		//check if we need to do an active code scan before we continue
		    		//this checks the special ed status if desired.
		    		if(!SpecialCodes.equals("''")) {
		    			// A student whose stsidno is not found by inSpec is skipped entirely:
		    			// nothing is added to tmp, so the row buffer stays empty for the next
		    			// student.
		    			if(!inSpec.isInCodeStore(stsidno)) {
		    				use = false; //do not use this student
		    			}//end if
		    		}//end if
		    		
		    		if(use) {

		    		String name =  stlname + ", " + stfname + " " + midname;
		    		
		    		// The first two cells are the SSN, or the fixed mask when showSSN is false,
		    		// and the name in last, first middle form; the totals loop later starts at
		    		// index 2 to skip them.
		    		tmp.addElement((showSSN ? ssn : "XXX-XX-XXXX"));
			        tmp.addElement(name);
			        
			        //scan for instructional days
			        
			        if(dayV.isEmpty()){//build it for the first time
			    	       // dayV is cached across students: index 0 holds the school it was built
			    	       // for, and it is rebuilt whenever the current student's school differs,
			    	       // so every switch of school between consecutive rows re-runs getDays
			    	       // for the whole month.
			    	       dayV = getDays(Con, sa, beginDate, lastDate, year, dist, school);
			               
			        }else {
		        	   if(dayV.elementAt(0).toString().trim().equals(school)) {
			               //we already have it so we don't need to get it
		        		   //again unless it is a different school		        		
		        	   }else {
		        		   dayV = getDays(Con, sa, beginDate, lastDate, year, dist, school);
				        }//end else
			        }//end else not empty
			        
			        //Scan for instructional minutes
			        if(minutesV.isEmpty()){//build it the first time
						// getMinutes returns its results in a fixed order, minutes vector, start
						// and end times, school-year start, school-year end, and they are unpacked
						// by those indexes. The cache is refreshed only when the cached minutes
						// vector's first element, the school it was built for, does not contain
						// the current school as a substring.
						Vector data = getMinutes(dlink, sa, year, dist, school);
						minutesV = (Vector)data.elementAt(0);
						StartEndV = (Vector)data.elementAt(1);
						schoolBeg = (Date)data.elementAt(2);
						schoolEnd = (Date)data.elementAt(3);
					}else {
						if(minutesV.elementAt(0).toString().indexOf(school) < 0) {
							
							Vector data = getMinutes(dlink, sa, year, dist, school);
							minutesV = (Vector)data.elementAt(0);
							StartEndV = (Vector)data.elementAt(1);
							schoolBeg = (Date)data.elementAt(2);
							schoolEnd = (Date)data.elementAt(3);
						}//end if
					}//end else
			        
					//check points verify last day and offenrollment date
		    		stldate = (!stldate.equals("") ? (stldate.substring(5,7) + "/" + 
	                		  stldate.substring(8,10) + "/" + stldate.substring(0,4)) : "");
	                
	                // The leave date was rearranged above from a yyyy-MM-dd prefix to MM/dd/yyyy,
	                // for example 2024-03-15 to 03/15/2024, so this formatter can parse it.
	                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		            Date leaveDate = null;
		            try {
		        		// An empty or unparsable leave date falls back to the last day of the
		        		// month, so a student with no leave date is treated as enrolled through
		        		// month end.
		        		leaveDate = sdf1.parse(stldate);
		        	}catch(Exception date) {
		        		try{
		        			leaveDate = sdf1.parse(lastDate);
		        		}catch(Exception e) {}
		        	}//end catch
		    		
		    		Calendar ldate = Calendar.getInstance();
	                ldate.setTime(leaveDate);
	                
	                
	                try {
	                    // The month is walked day by day from beginDate to lastDate inclusive,
	                    // adding exactly one cell per day so the cells line up with the day1 to
	                    // dayN headings.
	                    Date startDate2 = sdf1.parse(beginDate);
	                    Date endDate2   = sdf1.parse(lastDate);

	                    Calendar scal = Calendar.getInstance();
	                    scal.setTime(startDate2);
	                    Calendar ecal = Calendar.getInstance();
	                    ecal.setTime(endDate2);
	                    if(scal.getTime().before(ecal.getTime())) {

	                    	   while(scal.getTime().before(ecal.getTime()) || scal.getTime().equals(ecal.getTime())) {

	                    		 
	                    		   // Converted to java.sql.Date, the same type getDays stores, so
	                    		   // dayV.contains compares like values built from the same
	                    		   // midnight times; its toString also gives the yyyy-mm-dd text
	                    		   // used in the attendance query.
	                    		   Date sdate  = new java.sql.Date(scal.getTime().getTime());
	                    		   
	                    		   // A day gets an empty cell when it is in dayV (checkDay
	                    		   // returned 1, 2 or 3 for it), falls before the school-year
	                    		   // start or after its end, or comes after the student's leave
	                    		   // date; the leave day itself still counts. Otherwise the
	                    		   // attendance table is consulted.
	                    		   if(dayV.contains(sdate)|| scal.getTime().before(schoolBeg) ||
	                    				   scal.getTime().after(schoolEnd) || 
	                    				   scal.getTime().after(ldate.getTime())) {
	                    			   //the day is in the day vector or
	                    			   //they are not enrolled that day either too early or left
	                    			   //do not use
	                    			   tmp.addElement("");
	                    		   }else { //use it!
	                    			   
	                    			   //run the query to get it from attedance
	                    			   String sql2 = "SELECT atcohr, atcomin, atcihr, atcimin FROM attendance " +
	                    			   		         "WHERE atsidno = '"+ stsidno +"' AND " +
	                    			   		         "atrecdate = '"+sdate+"' AND atdistrict = '"+dist + "' ";
	                    			   
	                    	              try {
	                                          ResultSet rs2 = dlink.executeQuery(sql2,false);
	                                          // Only the first attendance row for the student,
	                                          // date and district is used. String.valueOf turns a
	                                          // null column into the text null, which the checks
	                                          // below replace: a null hour becomes empty and a
	                                          // null minute becomes 00.
	                                          if(rs2.first()) {
	                                        	  String inTime = ":", outTime = ":";
	                                        	  float checkin=0, checkout=0;
	                                        	  String cohr = String.valueOf(rs2.getString("atcohr")).trim();
	                              					if(cohr.equals("null")) {
	                              						cohr ="";
	                              					}//end if
	                              				String comin = String.valueOf(rs2.getString("atcomin")).trim();
	                              					if(comin.equals("null")) {
	                              						comin ="00";
	                              					}//end if
	                              				String cihr = String.valueOf(rs2.getString("atcihr")).trim();
	                              					if(cihr.equals("null")) {
	                              						cihr ="";
	                              					}//end if
	                              				String cimin = String.valueOf(rs2.getString("atcimin")).trim();
	                              					if(cimin.equals("null")) {
	                              						cimin ="00";
	                              					}//end if
	                              				
	                              					if(!cohr.equals("")) {
	                              						outTime = cohr +  ":" + comin;
	                              					}//end if
	                              					if(!cihr.equals("")) {
	                              					    inTime = cihr + ":" + cimin;
	                              					}//end if

	                              					// With neither a check-in nor a check-out hour
	                              					// recorded the day is marked A, which the totals
	                              					// loop skips.
	                              					if(inTime.equals(":") && outTime.equals(":")){
	                              						tmp.addElement("A"); //student was absent
	                              					}else {
	                              						//student was present
	                              						//parse time to add items together
	                              						if(!inTime.equals(":")){
	                              							float vector =0 , in =0;
	                              							// Check-in hours run from the check-in time to the
	                              							// day's end time, StartEndV index 1. For example,
	                              							// with the end at 15:00 and a check-in at 08:30,
	                              							// checkin is 15.0 minus 8.5, giving 6.5.
	                              							String v = StartEndV.get(1).toString();
	                              							String v1 = v.substring(0,2);
	                              							String v2 = v.substring(3);
	                              							v = CutTime(sa, v);
	                              							vector = Float.parseFloat(v);
	                              							in = Float.parseFloat(CutTime(sa, inTime));
	                              							
	                              							checkin = vector - in;
	                              						}//end if
	                              						
	                              						if(!outTime.equals(":")){
	                              							float vector =0 , out =0;
	                              							// Check-out hours run from the day's start time,
	                              							// StartEndV index 0, to the check-out time. With the
	                              							// start at 07:50 and a check-out at 12:00, checkout
	                              							// is 12.0 minus about 7.83, about 4.17.
	                              							String v = StartEndV.get(0).toString();
	                              							String v1 = v.substring(0,2);
	                              							String v2 = v.substring(3);
	                              							v = CutTime(sa, v);
	                              							vector = Float.parseFloat(v);
	                              							
	                              							out = Float.parseFloat(CutTime(sa, outTime));
	                              							
	                              							checkout = out - vector;
	                              						}//end if
	                              						
	                              							// When both times exist the two spans are added. The
	                              							// sum is rounded by roundFloat, and anything under
	                              							// 0.1 after rounding, such as 0.05 rounding to 0.0,
	                              							// is recorded as absent instead of a number.
	                              							checkin = checkin + checkout;
	                              							checkin = roundFloat(checkin);
	                              							if(checkin < 0.1){
	                              								tmp.addElement("A");
	                              							}else {
	                              								tmp.addElement(nf.format(checkin));
	                              							}//end else
	                              					}//end else
	                                          }else {
	                                        	  // With no attendance row the student is credited
	                                        	  // with a full day: the day length in minutes from
	                                        	  // minutesV index 1, divided by 60 and rounded. For
	                                        	  // example, 430 minutes gives about 7.17 hours, which
	                                        	  // roundFloat turns into 7.5.
	                                        	  float min = Float.parseFloat(minutesV.get(1).toString());
	                                        	  min = min/60;
	                                        	  min = roundFloat(min);
	                                        	  tmp.addElement(nf.format(min));
	                                        	  
	                                          }//end else
	                                          rs2.close();
	                                         rs2 = null;
	                                      }catch(Exception exc) {
	                                    	  // A failed attendance lookup still adds an empty
	                                    	  // cell, keeping the day cells aligned, and the error
	                                    	  // is logged.
	                                    	  tmp.addElement("");
	                                    	  miscLogFile.logStackTrace(sa.getUserName(), "siTanfLogic", exc.getMessage(), exc.getStackTrace());
	                                      }//end catch
	                    			   
	                    		   }//end else use it
	                    		  
	                    		   scal.add(Calendar.DATE, 1);
	                    	   }//end while
	                    }//end if first date is before last
	                   
	                }catch(Exception excep) {
	                	// An error in the day walk stops it for this student; it is logged and the
	                	// row is still finished below.
	                	miscLogFile.logStackTrace(sa.getUserName(), "siTanfLogic", excep.getMessage(), excep.getStackTrace());
	                }//end catch
		    		
		    		//end my check points.
		    		
		    		//Totals calculations here!
		    		for(int z = 2; z < tmp.size(); z++) {
		    			// tmp now holds the SSN, the name and the day cells, so starting at index
		    			// 2 sums only day cells; A and empty cells are skipped and every other
		    			// cell is parsed as a number.
		    			if(!(tmp.elementAt(z).toString().equals("A")) && !(tmp.elementAt(z).toString().equals(""))) {
		    				String t = tmp.elementAt(z).toString();
		    				TotalHours = TotalHours + Float.parseFloat(t);
		    			}//end if
		    		}//end for
		    		
		    		// The summed hours are rounded again with roundFloat before going into both
		    		// the student's totalHours cell and the grand total.
		    		TotalHours = roundFloat(TotalHours);
		    		Totals = Totals + TotalHours;
		            tmp.addElement(nf.format(TotalHours));
		            float calc = Float.parseFloat((minutesV.get(1).toString()));
		            // Days are derived from hours and the school's day length: hours times 60
		            // divided by minutesV index 1, then rounded to the nearest whole day. For
		            // example, 65 hours with a 390-minute day gives 3900 / 390 = 10 days.
		            TotalDays = TotalHours * 60;
		            TotalDays = TotalDays/calc;
		            TotalDays = Math.round(TotalDays);
		            
		            Totals2 = (int) (Totals2 + TotalDays);
		            tmp.addElement(nf.format(TotalDays));
					tmp.addElement(stdist);
					tmp.addElement(styear);
					tmp.addElement(school);
					tmp.addElement(stsidno);
					tmp.addElement(recnum);
					
			        // The finished row is stored and tmp is replaced with a fresh vector, so the
			        // stored row is not changed by the next student.
			        myTableVector.addElement(tmp); //this contains a single student record
			        tmp = new Vector(1,1); //refresh the temp vector
		    		} //end if use
		    		
		    	} //end while rs.next	
		    	
		        // The totals row mirrors the header: a label, an empty name cell, one empty cell
		        // per day, the grand hours and days, then five empty cells for the trailing
		        // identifier columns.
		        tmp = new Vector();
				tmp.addElement("Totals:");
				tmp.addElement("");
				for(int i = 0; i < numbDays; i++) {
					tmp.addElement("");
				}//end for
				// Total hours use a default NumberFormat rather than nf, so they are not limited
				// to one decimal place.
				tmp.addElement(NumberFormat.getInstance().format(Totals));
				tmp.addElement(Integer.toString(Totals2));
				tmp.addElement("");
				tmp.addElement("");
				tmp.addElement("");
				tmp.addElement("");
				tmp.addElement("");
				myTableVector.addElement(tmp); //this contains the totals row
				
		    }//end if rs
		    
		    rs.close();
		    rs = null;
        }catch(SQLException sqle) {
        	miscLogFile.logStackTrace(sa.getUserName(), "siTanfLogic", sqle.getMessage(), sqle.getStackTrace());
        }//end catch execute query
	
		//construct object to return
		table.set_HEADER(head);
		// Header and rows are set even when the student query failed, so callers always get the
		// column list; the rows may then be empty.
		table.set_ROWS(myTableVector);
			
		return table;
	}//end BuildTable

	//this method strips out the time and converts it to a value for calculations as hours
	//the data from attendance is stored at hour:minute
	//this must be cut apart and converted to hours plus minutes/60 as a float to add to the minutes
	private String CutTime(secAdd sa, String time) {
		// Converts an hour:minute string into decimal hours as text: the parts before and after
		// the first colon are parsed as integers and combined as hours plus minutes over 60.
		String value = "0.0",start = "", end ="";

		try {
			if(time.contains(":")) {
			start = time.substring(0, time.indexOf(":"));
			end   = time.substring(time.indexOf(":")+1);
			// For example, 08:30 becomes 8 + 30/60 = 8.5 and is returned as 8.5, and 15:00 becomes
			// 15.0.
			value = Float.toString(Integer.parseInt(start.trim()) + Integer.parseInt(end.trim()) / 60f);
			} else {
				// Text without a colon, such as an already converted 8.5, is returned unchanged; a
				// parse failure is logged and 0.0 is returned.
				value = time;
			}
		}catch(Exception e) {
			miscLogFile.log(sa.getUserName(), "siTanfLogic", "Error trying to reformat the time: " + time );
			miscLogFile.logStackTrace(sa.getUserName(), "siTanfLogic", e.getMessage(), e.getStackTrace());
		}
		
		
		return value;
	}
	

    //Get the numeric value for the selected month
    public String months(String month) {
   	 // Maps an English month name, matched exactly and case-sensitively, to its two-digit number;
   	 // any other text, including a different capitalization, returns an empty string.
   	 String Rmonth = "";
   	 
   	 if(month.equals("August")) {
   		 Rmonth = "08";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("September")) {
   		 Rmonth = "09";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("October")) {
   		 Rmonth = "10";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("November")) {
   		 Rmonth = "11";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("December")) {
   		 Rmonth = "12";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("January")) {
   		 Rmonth = "01";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("February")) {
   		 Rmonth = "02";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("March")) {
   		 Rmonth = "03";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("April")) {
   		 Rmonth = "04";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("May")) {
   		 Rmonth = "05";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("June")) {
   		 Rmonth = "06";
   		 return Rmonth;
   	 }//end if
   	 
   	 if(month.equals("July")) {
   		 Rmonth = "07";
   		 return Rmonth;
   	 }//end if
   	 
   	 
		return Rmonth;
   	 
    }
    
    //This method rounds the float value along to
    //half hour
    public float roundFloat(float num) {
     // Snaps a value to a whole or half number by splitting Float.toString at the decimal point
     // and judging only the fraction: below 0.1 rounds down, 0.1 up to 0.5 becomes .5, and above
     // 0.5 rounds up to the next whole number.
     float f = num;
     
     String n = Float.toString(num);
     
     String o = n.substring(0,n.indexOf("."));
     
     n = n.substring(n.indexOf("."));
     
     // For example, 6.3 and 6.5 both become 6.5.
     if(Float.parseFloat(n) >= .1 && Float.parseFloat(n) <= .5) {
    	n = ".5";
    	String newS = o + n;
    	f = Float.parseFloat(newS);
    	return f;
    }//end if
     
     // For example, 6.7 becomes 7.0, built as 6.0 plus 1.
     if(Float.parseFloat(n) > .5) {
       	n = ".0";
       	String newS = o + n;
       	f = Float.parseFloat(newS) + 1;
       	return f;
     }//end ifs
     
     // For example, 6.05 becomes 6.0.
     if(Float.parseFloat(n) >= 0 && Float.parseFloat(n) < .1) {
    	n = ".0";
    	String newS = o + n;
    	f = Float.parseFloat(newS);
    	return f;
     }//end if
     
	return f; 	
    }//end roundFloat
    
    //This method gets the total number of instructional minutes
    //Minutes are listed by time of day  not cumulative time in
    //the instructional day so that we can scan the attendance
    //table during the looping for student absence. The only time that
    //this method should run is during the first loop of the rs obj
    //then if the school comes off to a different value
    private Vector getMinutes(PCLDataLink dlink, secAdd sa, String Year, String district, String school) {
        
        // Returns, in this order, the minutes vector (school, then day length in minutes), the day
        // start and end times, and the school-year start and end dates. BuildTable unpacks by
        // these indexes and relies on index 0 of minutesV to detect a change of school.
        ResultSet rs = null;
        ResultSet rs2 = null;
    	Vector StartEndV = new Vector(); //school start and end times inside the instructional loop
    	Vector minutesV = new Vector();
    	Date schoolBeg = null; //school start in the instuctional day
        Date schoolEnd = null;
        Vector data = new Vector();
        	minutesV.addElement(school);
        	
        	
        	float replacement = 0;
        	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        	// The school's own calendar row of type 10 is tried first; only when it has no row
        	// does the else branch fall back to a calendar row whose school code is blank, null,
        	// 000 or 700.
        	String sql = "SELECT clminutes, clstart, clend, cldaybeginstime, cldayendstime FROM calendar " +
					 "WHERE clschool = '" + school +"' " +
					 "AND clyear = '" + Year +"' AND cldistrict = '"+ district + "' " +
					 "AND cltype = '10'";
        	
	           //let the server execute query
	           try {
	        	   
	        	    rs = dlink.executeQuery(sql, false);

	        	    // Only the first matching row is read. Null columns come back from
	        	    // String.valueOf as the text null and are turned into empty strings.
	        	    if(rs.first()) {
	        	    	String minutes = String.valueOf(rs.getString("clminutes")).trim();
						if(minutes.equals("null")) {
							minutes = "";
						}//end if
						String begin = String.valueOf(rs.getString("clstart")).trim();
						if(begin.equals("null")) {
							begin ="";
						}//end if
						String end = String.valueOf(rs.getString("clend")).trim();
						if(end.equals("null")) {
							end = "";
						}//end if
						String endTime = String.valueOf(rs.getString("cldayendstime")).trim();
						if(endTime.equals("null")) {
							endTime ="";
						}//end if
						String startTime = String.valueOf(rs.getString("cldaybeginstime")).trim();
						if(startTime.equals("null")) {
							startTime = "";
						}//end if
						
						// A stored time of just a colon means no time was entered; the fixed
						// defaults 07:50 and 15:00 are stored for the hour calculations in
						// BuildTable, but the day length below is then not recomputed.
						if(startTime.equals(":")) {
							StartEndV.addElement("07:50");
						}else {
							StartEndV.addElement(startTime);
						}//end else
						
						if(endTime.equals(":")) {
							StartEndV.addElement("15:00");
						}else {
							StartEndV.addElement(endTime);
						}//end else
						
						//Okay try out the time conversion
						if(!startTime.equals(":") && !endTime.equals(":")){
							// When both times are real, the day length is recomputed as end minus
							// start in decimal hours, times 60. With 07:50 to 15:00 that is about
							// 7.17 hours, roughly 430 minutes.
							float v = 0, v3 =0;
							String v1 = startTime.substring(0,2);
							String v2 = startTime.substring(3);
							startTime = CutTime(sa, startTime);
							v = Float.parseFloat(startTime);
							
							String v4 = endTime.substring(0,2);
							String v5 = endTime.substring(3);
							
							endTime = CutTime(sa, endTime);
							v3 = Float.parseFloat(endTime);
							replacement = v3 - v; //the minutes replacement
							replacement = replacement * 60;
						}//end If
						
				  	     
						
						// A computed length replaces clminutes, which is kept only when no length
						// was computed or it came out as exactly zero. The value is stored as
						// Float.toString text, which BuildTable parses back with Float.parseFloat.
						if(!Float.toString(replacement).equals("0.0")) {
							minutes = Float.toString(replacement);
						}//end if
						// clstart and clend are read as yyyy-MM-dd school-year bounds, and
						// BuildTable leaves days outside them blank. If parsing fails, the catch
						// below logs it, these stay null and the minutes entry is never added.
						schoolBeg = sdf2.parse(begin);
						schoolEnd = sdf2.parse(end);
						minutesV.addElement(minutes);
	        	    }else {
	        	    	//go to the general calendar if there is not
	        	    	//a calendar for that building
	        	    	String sql2 = "SELECT clminutes, clstart, clend, cldaybeginstime, cldayendstime FROM calendar WHERE " +
	        	    			 "(BTRIM(clschool) IN ('700','','000') OR clschool IS NULL) AND clyear = '" + Year + "' " +
	        	    			 "AND cldistrict = '" + district + "' AND cltype = '10'";
		        	     // Same reading as the school branch, applied to the first fallback
		        	     // calendar row; if none exists, minutesV keeps only the school and the
		        	     // dates stay null.
		        	     try {
		        	    	 System.out.println("Calendar 2 - " + sql2);
		     	           rs2 = dlink.executeQuery(sql2, false);
		     	           
		     	           if(rs2.first()) {
		     	        	   String minutes = String.valueOf(rs2.getString("clminutes")).trim();
		   						if(minutes.equals("null")) {
		   							minutes = "";
		   						}//end if
		   						String begin = String.valueOf(rs2.getString("clstart")).trim();
		   						if(begin.equals("null")) {
		   							begin ="";
		   						}//end if
		   						String end = String.valueOf(rs2.getString("clend")).trim();
		   						if(end.equals("null")) {
		   							end = "";
		   						}//end if
		   						String endTime = String.valueOf(rs2.getString("cldayendstime")).trim();
		   						if(endTime.equals("null")) {
		   							endTime ="";
		   						}//end if
		   						String startTime = String.valueOf(rs2.getString("cldaybeginstime")).trim();
		   						if(startTime.equals("null")) {
		   							startTime = "";
		   						}//end if
		   						
		   					    if(startTime.equals(":")) {
		   					    	StartEndV.addElement("07:50");
		   					    }else {
		   					    	StartEndV.addElement(startTime);
		   					    }//end else
		   					    
		   					    if(endTime.equals(":")) {
		   					    	StartEndV.addElement("15:00");
		   					    }else {
		   					    	StartEndV.addElement(endTime);
		   					    }//end else
		   					    
		   					    //Okay try out the time conversion
		   					          if(!startTime.equals(":") && !endTime.equals(":")) {
		   					          	float v = 0, v3 =0;
		   					          	String v1 = startTime.substring(0,2);
		   					          	String v2 = startTime.substring(3);
		   					          	startTime = CutTime(sa, startTime);
		   					          	v = Float.parseFloat(startTime);
		   					          			
		   					          			
		   					          	String v4 = endTime.substring(0,2);
		   					          	String v5 = endTime.substring(3);
		   					          			
		   					          	endTime = CutTime(sa, endTime);
		   					          	v3 = Float.parseFloat(endTime);
		   					          	replacement = v3 - v; //the minutes replacement
		   					          	replacement = replacement * 60;
		   					         }//end if
		     							  
		   					    if(!Float.toString(replacement).equals("0.0")) {
		   					     	minutes = Float.toString(replacement);
		   					     }//end if
		   					    schoolBeg = sdf2.parse(begin);
		   					    schoolEnd = sdf2.parse(end);   					
		   							  minutesV.addElement(minutes);
		     	           }//end if
		     	           rs2.close();
		     	           rs2 = null;
	        	    	}catch(Exception ex1) {
	        	    		miscLogFile.log(sa.getUserName(), "siTanfLogic", "getMinutes(): Error in the second half of the function building the minutes vector.");
	        	    		miscLogFile.logStackTrace(sa.getUserName(),"siTanfLogic", ex1.getMessage(), ex1.getStackTrace());
	        	    	}//end catch
	        	    }//end else
	               
	               rs.close();
	               rs2 = null;
	           }catch(Exception ex) {
	        	   miscLogFile.log(sa.getUserName(), "siTanfLogic", "getMinutes(): Error building the minutes vector.");
	        	   miscLogFile.logStackTrace(sa.getUserName(),"siTanfLogic", ex.getMessage(), ex.getStackTrace());
	           }//end catch
	           
	           // The four entries are always added, even after an error, so the indexes BuildTable
	           // reads exist; entries that failed to load are null or partly filled vectors.
	           data.addElement(minutesV);
	           data.addElement(StartEndV);
	           data.addElement(schoolBeg);
	           data.addElement(schoolEnd);
	           
	           return data;
    }//end getMinutes method
    
    
    //This method builds my instructional day vector
    //that lists all of the days in a month for that school
    //starting with the school number at index 0
    private Vector getDays(Connection Con, secAdd sa, String beginDate, String lastDate, String Year,
    					   String District, String School){
    	
    	// Returns a vector whose index 0 is the school and whose remaining entries are the dates
    	// of the month, as java.sql.Date, for which checkDay returned 1, 2 or 3; BuildTable leaves
    	// exactly those days blank.
    	SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
    	Vector dayV = new Vector(); //vector containing the instructional days for a month

            try {
            	
            	dayV.addElement(School);
                Date startDate = sdf1.parse(beginDate);
                Date endDate   = sdf1.parse(lastDate);

                Calendar scal = Calendar.getInstance();
                scal.setTime(startDate);
                Calendar ecal = Calendar.getInstance();
                ecal.setTime(endDate);
                if(scal.getTime().before(ecal.getTime())) {

                	   while(scal.getTime().before(ecal.getTime()) || scal.getTime().equals(ecal.getTime())) {
                		   int day  = 0; //instructional day flag
                		   // A new CheckInstructionalDay is created for each date and asked about
                		   // that date, school, district and year.
                		   CheckInstructionalDay gid = new CheckInstructionalDay(Con);
                		   Date sdate  = new java.sql.Date(scal.getTime().getTime());
                		   day  = gid.checkDay(sdate, School, District, Year);
                		   // A result of 0, or any value other than 1, 2 or 3, leaves the date
                		   // out.
                		   if(day == 0) {
                			   //do not use
                		   }else {
                			   if(day == 1) {
                				  //the sdate is added to vector
                				  dayV.addElement(sdate);
                			   }//end if
                			   
                			   else if(day == 2) {
                				  dayV.addElement(sdate);
                				 
                			   }//end else if
                			   
                			   else if(day == 3) {
                				  dayV.addElement(sdate);
                			   }//end else if
                		   }//endelse 
                		   scal.add(Calendar.DATE, 1);
                	   }//end while
                }
               
            }catch(Exception excep) {
            	miscLogFile.log(sa.getUserName(), "siTanfLogic", "getDays(): Error building the vector of insturctional days.");
            	miscLogFile.logStackTrace(sa.getUserName(),"siTanfLogic", excep.getMessage(), excep.getStackTrace());
            }//end catch
        
		// On any error the vector built so far is returned, possibly holding only the school, so
		// fewer days are left blank.
		return dayV;
    }//end getDays method
}
