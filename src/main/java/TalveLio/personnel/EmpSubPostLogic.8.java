package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class EmpSubPostLogic {

	/**
	 * Counts the number of Sunday to Saturday weeks that the date range touches.
	 */
	public static int getOriginalNumWeeksSpaned(Date startDayD, Date endDayD, secAdd sa){
        int weekSpanCount = 0;									
        try{	
            // set up date compares...
            GregorianCalendar RangeStartCal = new GregorianCalendar();
            RangeStartCal.setTime(startDayD);
            GregorianCalendar RangeEndCal = new GregorianCalendar();
            RangeEndCal.setTime(endDayD);

            // widen the range out to full weeks (Sunday to Saturday)...
            if(RangeStartCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                while(RangeStartCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                    RangeStartCal.add(Calendar.DATE, -1);
                }
            }
            if(RangeEndCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
                while(RangeEndCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
                    RangeEndCal.add(Calendar.DATE, 1);
                }
            }

            GregorianCalendar testDate = new GregorianCalendar();
            testDate.setTime(RangeStartCal.getTime());
            GregorianCalendar testWeekStart = new GregorianCalendar();
            testWeekStart.setTime(RangeStartCal.getTime());
            while( testDate.before(RangeEndCal) || testDate.equals(RangeEndCal) ){
                if(testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
                	//keep adding weeks...
                	weekSpanCount++;
                }
                testDate.add(Calendar.DATE, 1);
            }
            return weekSpanCount;
        }
        catch(Exception e){
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getOriginalNumWeeksSpaned()", "Error trying to calculate the number of weeks that the record's date span covers.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getOriginalNumWeeksSpaned()", e.getMessage(), e.getStackTrace());
        }
        return weekSpanCount;
    }
	
	/**
	 * This method checks to see if date fields fall on or involve an individual week.
	 */
	private static boolean isDateRangeOnDesiredWeek(Date startDayD, Date endDayD, Date weekStartD, Date weekEndD){
		boolean involveWeek = false;
		
		// first test to weed...
		if(endDayD.before(weekStartD) || startDayD.after(weekEndD)) return involveWeek;
		
		if( startDayD.equals(weekStartD) || startDayD.equals(weekEndD) || 
				endDayD.equals(weekStartD) || endDayD.equals(weekEndD) || 
				(startDayD.after(weekStartD) && startDayD.before(weekEndD)) || 
				(endDayD.after(weekStartD) && endDayD.before(weekEndD)) || 
				(startDayD.before(weekStartD) && endDayD.after(weekEndD)) ){
			involveWeek = true;
		}
		
		return involveWeek;
	}
	
	/**
	 * This method builds a HashMap that has each workDay hashed to it's total work hours.
	 * <p>
	 * The "params" HashMap is read for: "year", "schYear", "district", "school", "StartDate" and "EndDate"
	 * <p>
	 * The returned "PamsData" object has header of:  [workDaysMap, tableOfWeeks] ...
	 * <p>
	 * &nbsp&nbsp<b>workDaysMap: </b> keyed to Date objects for the actual work day pointing to the work hours for that day.  Also has keys for each String representing the actual work day, and a "workHrsPerDay" key<br>
	 * &nbsp&nbsp<b>tableOfWeeks: </b> a PamsData object holding multiple rows, one for each different week; each row will have: weekStartDate, weekEndDate, numWorkDays, numWorkHours<br>
	*/
	public static PamsData buildWorkDayHashMap(PCLDataLink dlink, HashMap params, secAdd sa){
		PamsData result = new PamsData();
		 // set up structure of PamsData Object......add the header
		Vector head = new Vector();
		head.addElement("workDaysMap");
		head.addElement("tableOfWeeks");
		result.set_HEADER(head);
		
		// build a HaspMap and PamsData Object for this to return...
		HashMap workDaysMap = new HashMap();
		PamsData tableOfWeeks = new PamsData();
		Vector	header = new Vector();
		header.addElement("WeekStart");
		header.addElement("WeekEnd");
		header.addElement("NumWorkDays");
		header.addElement("NumHoursWorked");
		tableOfWeeks.set_HEADER(header);
		
		int workHrsPerDay = 0;
		try{
            // extract our parameter fields...
            String year = StringUtil.scrub((String)params.get("year"));
            // quotes are doubled since these values go into the SQL below...
            String schYear = StringUtil.scrub((String)params.get("schYear")).replace("'", "''");
            String district = StringUtil.scrub((String)params.get("district")).replace("'", "''");
            String school = StringUtil.scrub((String)params.get("school")).replace("'", "''");
            
            Date RangeStartDate = null;
            try{
                RangeStartDate = (Date)params.get("StartDate");
            }
            catch(Exception e){
                // make it today if the value isn't a Date...
                RangeStartDate = new Date();
            }
            Date RangeEndDate = null;
            try{
                RangeEndDate = (Date)params.get("EndDate");
            }
            catch(Exception e){
                // make it today if the value isn't a Date...
                RangeEndDate = new Date();
            }
            
            // set up date compares...
            GregorianCalendar RangeStartCal = new GregorianCalendar();
            RangeStartCal.setTime(RangeStartDate);
            GregorianCalendar RangeEndCal = new GregorianCalendar();
            RangeEndCal.setTime(RangeEndDate);

            // widen the range out to full weeks (Sunday to Saturday)...
            if(RangeStartCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                while(RangeStartCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                    RangeStartCal.add(Calendar.DATE, -1);
                }
            }
            if(RangeEndCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
                while(RangeEndCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
                    RangeEndCal.add(Calendar.DATE, 1);
                }
            }

            // build the date formats...
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat sdfDisplayTime = new SimpleDateFormat("MM/dd/yyyy HH:mm");

            // get today's date to use as a reference...
            String today = sdfDisplay.format(new Date());
            
            // Figure out the normal work day hours...
            // get the work day start/end times to calculate the max number of hours per day.  Use type = 10 records for this...
            String sqlWorkDayHrs = "SELECT distinct cldaybeginstime, cldayendstime, clminutes FROM calendar "+
            	"WHERE clyear = '"+ schYear +"' "+
            	"AND cldistrict = '"+ district +"' "+
            	"AND clschool in ('"+ school +"', '700') "+
            	"AND cltype = '10' and "+
            	"cldaybeginstime is not null and cldaybeginstime != '' and "+
            	"cldayendstime is not null and cldayendstime != '' "+
            	"order by cldaybeginstime, cldayendstime, clminutes";
            ResultSet type10Rs = dlink.executeQuery(sqlWorkDayHrs);
            if(type10Rs.first()){
                type10Rs.beforeFirst();
                // check each type 10 record for its work day length...
                while(type10Rs.next()){
                    try{
                        // This is to take the first and last work time to establish a normal work day hour length...
                        String tempBeginTime = StringUtil.scrub(type10Rs.getString("cldaybeginstime"));
                        String tempEndTime = StringUtil.scrub(type10Rs.getString("cldayendstime"));
                        if(!tempBeginTime.equals("") && !tempEndTime.equals("")){
                            String startHour = tempBeginTime.substring(0, tempBeginTime.indexOf(":"));
                            String startMin = tempBeginTime.substring(tempBeginTime.indexOf(":")+1);
                            int testStartMin = Integer.parseInt(startMin);
                            if(testStartMin > 0){
                            	//if it's not on the hour then get ready to start at the next hour...
                            	int tempStartHour = Integer.parseInt(startHour);
                            	tempStartHour++;
                            	startHour = tempStartHour + "";
                            	if(startHour.length() < 2) startHour = "0" + startHour;
                            	tempBeginTime = startHour + ":00";
                            	testStartMin = 60 - testStartMin;
                            }
                            String endHour = tempEndTime.substring(0, tempEndTime.indexOf(":"));
                            String endMin = tempEndTime.substring(tempEndTime.indexOf(":")+1);
                            int testEndMin = Integer.parseInt(endMin);
                            if(testEndMin > 0){
                            	//if it's not on the hour then go back to the top of that hour...
                            	tempEndTime = endHour + ":00";
                            }
                            
                            int hrCount = 0;
                            String beginTime = today + " " + tempBeginTime;
                            String endTime = today + " " + tempEndTime;
                            GregorianCalendar startTimeCal = new GregorianCalendar();
                            startTimeCal.setTime(sdfDisplayTime.parse(beginTime));
                            GregorianCalendar endTimeCal = new GregorianCalendar();
                            endTimeCal.setTime(sdfDisplayTime.parse(endTime));
                            if(getDebug()) System.out.println("start time: "+ sdfDisplayTime.format(startTimeCal.getTime()) + "  to end time: "+ sdfDisplayTime.format(endTimeCal.getTime()));
                            while( startTimeCal.before(endTimeCal) ){
                                startTimeCal.add(Calendar.HOUR_OF_DAY, 1);
                                hrCount++;
                            }
                            //now we have the hrs and need to see if we have some minutes.
                            int extraMin = testStartMin + testEndMin;
                            if(extraMin > 60){
                                hrCount++;
                                // only reduct ONE HOUR of minutes !!!!!!!!!!!!!!!!
                                extraMin = extraMin - 60;
                            }
                            if(extraMin >= 30){
                                hrCount++;
                            }
                            if(getDebug()) System.out.println("count of hours per day check: "+ hrCount);
                            if(hrCount > workHrsPerDay){
                                workHrsPerDay = hrCount;
                            }
                        }
                    }
                    catch(Exception ex){
                        miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.buildWorkDayHashMap()", "Error trying to calculate the number of work hours per day.");
                        miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.buildWorkDayHashMap()", ex.getMessage(), ex.getStackTrace());
                    }
                }
            }
            if(workHrsPerDay < 6){
            	workHrsPerDay = 8;
            }
            workDaysMap.put("workHrsPerDay", workHrsPerDay+"");
            	
            // get the other calendar records (non type 10) to check each day against...
            String sqlWorkDays = "SELECT distinct clstart, clend, cltype, clminutes FROM calendar WHERE clyear = '"+ schYear +"' AND cldistrict = '"+ district +"' AND clschool in ('"+ school +"', '700') "+
                    "AND cltype != '10' and cltype is not null and cltype != '' and clstart is not null and clend is not null "+
                    "order by clstart, clend";

            Vector startDatesV = new Vector();
            Vector endDatesV = new Vector();
            Vector calDateCodeV = new Vector();
            Vector minutesV = new Vector();

            System.out.println(sqlWorkDays);
            ResultSet calRs = dlink.executeQuery(sqlWorkDays);
            if(calRs.first()){
                calRs.beforeFirst();
                while(calRs.next()){
                    // we have some results to check against the month days..
                    Date beginDate = calRs.getDate("clstart");
                    Date stopDate = calRs.getDate("clend");
                    startDatesV.addElement(beginDate);
                    endDatesV.addElement(stopDate);
                    calDateCodeV.addElement(StringUtil.scrub(calRs.getString("cltype")));
                    minutesV.addElement(StringUtil.scrub(calRs.getString("clminutes")));
                    if(getDebug()) System.out.println(beginDate+ " has "+ StringUtil.scrub(calRs.getString("clminutes")) +" minutes");
                }
            }

            // walk each day of the widened range...
            GregorianCalendar testDate = new GregorianCalendar();
            testDate.setTime(RangeStartCal.getTime());
            GregorianCalendar testWeekStart = new GregorianCalendar();
            testWeekStart.setTime(RangeStartCal.getTime());
            int workDays = 0;
            if(getDebug()) System.out.println(" check for work days between: "+ testDate.getTime() +" and "+ RangeEndCal.getTime());
            while( testDate.before(RangeEndCal) || testDate.equals(RangeEndCal) ){
                // weekends start out as non work days...
                boolean isWorkday = true;
                if(testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                    isWorkday = false;
                }
                int workHrs = workHrsPerDay;																// start out using the default max number of hours for the work day as the work hours for today
                boolean found = false;
                for(int x=0; x<startDatesV.size(); x++){
                    Date beginDate = (Date)startDatesV.elementAt(x);
                    Date stopDate = (Date)endDatesV.elementAt(x);
                    String code = StringUtil.scrub((String)calDateCodeV.elementAt(x));
                    String minutes = StringUtil.scrub((String)minutesV.elementAt(x));
                    Date test = testDate.getTime();

                    if(beginDate.equals(test) || stopDate.equals(test)){
                        // found the date on a record's start or end...
                        // We may have a Type 40 or ones that shoud be work day with minutes !!!
                        x = startDatesV.size() + 4;
                        found = true;
                    }
                    else if( (beginDate.before(test) || beginDate.equals(test)) && (stopDate.after(test) || stopDate.equals(test)) ){
                        // okay we fell in some date range...
                        x = startDatesV.size() + 4;
                        found = true;
                    }
                    else{
                        // if it was a weekend then check for records that make it a work day...
                        if( testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ){
                            if( beginDate.equals(test) || stopDate.equals(test) ){
                                isWorkday = true;
                                x = startDatesV.size() + 4;
                                found = true;
                            }
                            else if( (beginDate.before(test) || beginDate.equals(test)) && (stopDate.after(test) || stopDate.equals(test)) ){
                                isWorkday = true;
                                x = startDatesV.size() + 4;
                                found = true;
                            }
                        }
                    }
                    
                    // if it is a release record with minutes on it make it's total up and handle here !!!
                    if(code.equals("40") && !minutes.equals("") && found){
                    	int testMin = Integer.parseInt(minutes);
                    	int count = 0;
                    	while( testMin >= 60 ){
                            testMin -= 60;
                            count++;
                    	}
                    	if( testMin >= 30 ){
                            count++;
                    	}
                    	workHrs = count;
                    }
                    else if(code.equals("40") && found){
                    	// it's a release without minutes so make it only 1/2 the work day...
                    	float testWorkHrs = workHrs / 2f;
                    	workHrs = (int)(testWorkHrs + .5);
                    	System.out.println("** crazy work hours calculation on type 40 record without mintues: "+ workHrs);
                    }
                }
                // it is a total work day on it's own (with default work day length) if it is made to be work day !!!!
                if(isWorkday){
                    if(getDebug()) System.out.println(sdfDisplay.format(testDate.getTime()) + " has "+ workHrs +" work hours");
                    workDaysMap.put(sdfDisplay.format(testDate.getTime()), workHrs + "");
                    workDaysMap.put(testDate.getTime(), workHrs + "");
                    workDays++;
                }
                // see if we are on a Saturday to add the current week to our tableOfWeeks !!!!!!
                if(testDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
                    Vector row = new Vector();
                    row.addElement(testWeekStart.getTime());
                    row.addElement(testDate.getTime());
                    row.addElement( workDays + "" );
                    row.addElement("0.0");
                    tableOfWeeks.addRow(row);
                    workDays = 0;
                    testWeekStart.setTime(testDate.getTime());
                    testWeekStart.add(Calendar.DATE, 1);
                }
                // add a calendar day to our date count
                testDate.add(Calendar.DATE, 1);
            }
        }
        catch(Exception e){
        	miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.buildWorkDayHashMap()", "Error trying to build the Work Day HashMap and calculate each work day's total work hours.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.buildWorkDayHashMap()", e.getMessage(), e.getStackTrace());
        }

        try{
    		Vector row = new Vector();
    		row.addElement(workDaysMap);
    		row.addElement(tableOfWeeks);
    		result.addRow(row);
        }
        catch(Exception e){
        	e.printStackTrace();
        }
		
		return result;
	}
	

    
    /**
     * Make a copy of a PamsData Object's header and rows...
     */
    public static PamsData copyPamsData(PamsData tableData, secAdd sa){
    	PamsData newTableData = new PamsData();
    	// get the header and copy it...
    	Vector CurrentHeader = tableData.get_HEADER();
    	Vector header = new Vector();
    	for (int i=0;i<tableData.getHeaderCount();i++) { 
			String attr = (String)CurrentHeader.elementAt(i);
			String newAttr = StringUtil.scrub(attr);
			header.addElement(newAttr);
    	}
    	newTableData.set_HEADER(header);
    	
    	// now copy over each row...
    	Vector data = new Vector();
    	try{
			if(tableData.first()){
				tableData.beforeFirst();
				while(tableData.next()){
					Vector row = new Vector();
					for (int i=0; i<header.size(); i++){
			        	String testName = StringUtil.scrub((String)header.elementAt(i));
			    		row.addElement(tableData.getObject(testName));
					}
					data.addElement(row);
				}
			}
    	}
    	catch(Exception e){
    		miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.copyPamsData()", "Error trying to copy the tableData into a new PamsData.");
    	    miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.copyPamsData()", e.getMessage(), e.getStackTrace());
    	}
    	newTableData.set_ROWS(data);
    	return newTableData;
    }
    
    
	/********************************************************************************************************************************		
	 Method: 'checkNumberOfDays'
	 *******************************************************************************************************************************/
	private static String checkNumberOfDays(Date startDayD, Date endDayD, String numDaysO, secAdd sa){

		String message = "";
		try{
			// count the days in the range without the weekends...
			int numDaysI = getNumDaysInRange(startDayD, endDayD, sa);

			String numDaysS = "";
			numDaysS = numDaysS + numDaysI;
			Float numDaysF = new Float(numDaysS);
			String strDaysS = numDaysO; 
			Float usersDaysF = new Float(strDaysS);
			int compFloatDaysI = usersDaysF.compareTo(numDaysF);

			// if not equal, then check if that is alright too....
			if(startDayD.equals(endDayD)){
				if (compFloatDaysI == 1){
					// if they selected more days then it challenges it...
					message = message + "<LI TYPE = disc>WARNING: You selected " +  strDaysS + " days - but your start/end date range has " + numDaysS + " day(s)";
				}
			}
			else{
				// if it is the same number of selected days, then we're still good....
				if (compFloatDaysI != 0){
					message = message + "<LI TYPE = disc>WARNING: You selected " +  strDaysS + " days - but your start/end date range has " + numDaysS + " day(s)";
				}
			}
		}
		catch(Exception e){
			message = message + "<LI TYPE = disc>EXCEPTION: Unable to determine number of selected days versus date range, please check for valid start/end dates !!!  Inside of 'checkNumberOfDays'";
		    miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkNumberOfDays()", "Error validating the the numbers of days.");
		    miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkNumberOfDays()", e.getMessage(), e.getStackTrace());
		}
		return message;
	}

	/********************************************************************************************************************************		
	 Method: 'getNumDaysInRange'
	 *******************************************************************************************************************************/
	public static int getNumDaysInRange(Date startDayD, Date endDayD, secAdd sa){

		int numDaysI = 0;
		try{
	
			GregorianCalendar StartCal = new GregorianCalendar();
			StartCal.setTime(startDayD);
			GregorianCalendar EndCal = new GregorianCalendar();
			EndCal.setTime(endDayD);
	
			// since there should be at least one day...
			numDaysI = 1;
			
			// If the start day and end day aren't the sme then check for the number of days between...
			if(!startDayD.equals(endDayD)){
				while (StartCal.before(EndCal)){
					
			         // add another calendar day
					 StartCal.add(Calendar.DATE, 1);
					 int dayOfWeekToCheckI = StartCal.get(Calendar.DAY_OF_WEEK);
					 boolean onWeekEndB = false;
					 if ( dayOfWeekToCheckI == Calendar.SUNDAY || dayOfWeekToCheckI == Calendar.SATURDAY) {
						 // This shouldn't be a day added
						 onWeekEndB = true;
					 }
					 if(!onWeekEndB) numDaysI++;
				}
			}
		}
	    catch(Exception e){
	    	miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getNumDaysInRange()", "Error calculating the numbers of days in the date range.");
    	    miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getNumDaysInRange()", e.getMessage(), e.getStackTrace());
    	}
		return numDaysI;
	}



}
