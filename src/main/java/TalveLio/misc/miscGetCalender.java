/*
 * Date helpers for calendar screens. getCal resolves year, district, school and grade from the
 * parameter map, falling back to the session values in secAdd, and returns the school's start and
 * end dates from miscJPAMSUtils as one PamsData row. getDays expands a start date into a run of
 * consecutive dates. getWeekDates turns any date into the Monday-to-Friday dates of its week as
 * yyyy-MM-dd strings. The first two methods are static, but getWeekDates needs an instance.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class miscGetCalender{

	public static PamsData getCal(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		miscJPAMSUtils jpu = new miscJPAMSUtils(con);

		// A missing key makes get return null, so toString throws and the catch substitutes the
		// secAdd value; grade has no session fallback and stays empty.
		String year = "";
		try{
			year = param.get("year").toString();
		}catch(Exception e){
			year = sa.getCurrentYear();
		}
		String district = "";
		try{
			district = param.get("district").toString();
		}catch(Exception e){
			district = sa.getDistrict();
		}
		String school = "";
		try{
			school = param.get("school").toString();
		}catch(Exception e){
			school = sa.getSchool();
		}
		String grade = "";
		try{
			grade = param.get("grade").toString();
		}catch(Exception e){
			grade = "";
		}
		// Header and row are built in matching order, so column startDate holds the Date from
		// getSchoolStart and endDate holds the one from getSchoolEnd.
		Vector headerV = new Vector();
		headerV.add("startDate");
		headerV.add("endDate");
		pd.set_HEADER(headerV);
		Date start = jpu.getSchoolStart(school, district, grade, year);
		Date end = jpu.getSchoolEnd(school, district, grade, year);
		Vector mainVec = new Vector();
		mainVec.add(start);
		mainVec.add(end);
		try{
			pd.addRow(mainVec);	
		}catch(Exception e){
			System.out.println("getCal(): Failure to add data to pd: "+e);
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Builds one row holding abs(days) dates counted from start: days = 3 gives start, start+1,
	 * start+2; days = -3 gives start, start-1, start-2; days = 0 gives an empty row. A wrongly
	 * typed date leaves start null, and a missing or wrongly typed days leaves it at 0.
	 */
	public static PamsData getDays(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		Date start = null;
		int days = 0;
		try{
			start = (Date)param.get("date");
		}catch(Exception e){
			start = null;
		}
		try{
			days = (Integer)param.get("days");
		}catch(Exception e){
			days = 0;
		}
		
		GregorianCalendar calLoop = new GregorianCalendar();
		Vector v = new Vector();
		if (Integer.signum(days) == -1){
			for(int i=0; i > days; i--){
				// The calendar is reset to start on every pass, so each offset i is applied to the
				// original date rather than piling up.
				calLoop.setTime(start);	// sets calendar time/date

				calLoop.add(Calendar.DATE, i);	// add i days
				Date priorDay = calLoop.getTime();	// returns new date object, i days from start
				v.add(priorDay);
			}
			pd.get_ROWS().addElement(v);
		}else{
			for(int i=0; i < days; i++){
				calLoop.setTime(start);	// sets calendar time/date

				calLoop.add(Calendar.DATE, i);	// add i days
				Date priorDay = calLoop.getTime();	// returns new date object, i days from start
				v.add(priorDay);
			}
			pd.get_ROWS().addElement(v);
		}
			
		return pd;
	}
		/**
		 * Formats weekOf as MM/dd/yyyy, parses the pieces back into a calendar and steps to that
		 * week's Monday, stored as dates[0]. It then re-parses that Monday and adds it and the
		 * next four days to weekDates. If anything throws, the vector is returned holding whatever
		 * was added so far.
		 */
		public Vector getWeekDates(Date weekOf){


		String[] dates = {"","","","","","",""};
 		Vector weekDates = null;
 		String woDate = "";
 		String startMonth = "";
 		String startDay = "";
 		String startYear = "";
		GregorianCalendar week = null;
		try{
			weekDates = new Vector();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
					woDate = sdf.format(weekOf).toString();
					startMonth = woDate.substring(0,2);
					startDay = woDate.substring(3,5);
					startYear = woDate.substring(6,10);
					week = new GregorianCalendar();
					week.set(Integer.parseInt(startYear), Integer.parseInt(startMonth)-1,  Integer.parseInt(startDay));
					startMonth = String.valueOf(week.get(week.MONTH)+1);
					if(startMonth.length() == 1){
						startMonth = "0"+startMonth;
					}
					startDay = String.valueOf(week.get(week.DATE));	
					if(startDay.length() == 1){
						startDay = "0"+startDay;
					}			
					startYear = String.valueOf(week.get(week.YEAR));
				
				// move back to the Monday of the given week
				int rollback = week.get(Calendar.DAY_OF_WEEK)-2;
				// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so for a Wednesday rollback is
				// 4 - 2 = 2 and the calendar moves back two days to Monday.
				week.add(Calendar.DATE, -rollback);
					startMonth = String.valueOf(week.get(week.MONTH)+1);
							if(startMonth.length() == 1){
								startMonth = "0"+startMonth;
							}
												
							startDay = String.valueOf(week.get(week.DATE));
							if(startDay.length() == 1){
								startDay = "0"+startDay;
							}			
							startYear = String.valueOf(week.get(week.YEAR));
							dates[0] = startMonth+"/"+startDay+"/"+startYear;
							System.out.println("Date: "+dates[0]);
							
					
				// Only slots 0 to 4 are filled, with two-digit day-of-month strings, and the array
				// feeds only the log lines below.
				String[] days = {"","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","",""};
				String startMonth1 = "";
				String startDay1 = "";
				String startYear1 = "";
				startMonth1 = dates[0].toString().substring(0,2);
				startDay1 = dates[0].toString().substring(3,5);
				startYear1 = dates[0].toString().substring(6,10);

				GregorianCalendar date = new GregorianCalendar();
				date.set(Integer.parseInt(startYear1), Integer.parseInt(startMonth1)-1, Integer.parseInt(startDay1));
					weekDates.add(sdf2.format(date.getTime()));	
				days[0]=startDay1;									
				// Each add rolls the month and year as needed, so a week that crosses a month end
				// still yields five consecutive dates.
				date.add(date.DATE, 1);
					startDay1 = String.valueOf(date.get(date.DATE));
					weekDates.add(sdf2.format(date.getTime()));	
					if(startDay1.length() == 1){
						startDay1 = "0"+startDay1;
					}	
				days[1]=startDay1;	
				date.add(date.DATE, 1);
					startDay1 = String.valueOf(date.get(date.DATE));
					weekDates.add(sdf2.format(date.getTime()));	
					if(startDay1.length() == 1){
						startDay1 = "0"+startDay1;
					}			
				days[2]=startDay1;	
				date.add(date.DATE, 1);
					startDay1 = String.valueOf(date.get(date.DATE));
					weekDates.add(sdf2.format(date.getTime()));	
					if(startDay1.length() == 1){
						startDay1 = "0"+startDay1;
					}			
				days[3]=startDay1;	
				date.add(date.DATE, 1);
					startDay1 = String.valueOf(date.get(date.DATE));
					weekDates.add(sdf2.format(date.getTime()));	
					if(startDay1.length() == 1){
						startDay1 = "0"+startDay1;
					}			
				days[4]=startDay1;	
				System.out.println("WEEK!!: "+days.toString());
							
					System.out.println("WEEK ends!!: "+days[0].toString()+" - "+days[4].toString());		
					System.out.println("Vector of dates: "+weekDates.toString());																
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return weekDates;
	}

}
