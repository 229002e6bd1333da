/*
 * Builds a per-school, per-day code table from a district's CALENDAR rows over a date range and
 * answers lookups against it. The constructors turn a school year into start and end dates and run
 * the load. The load queries rows whose span overlaps the range and collects the distinct schools.
 * For each school and each day it classifies the day through DetermineInstructionalCode, which
 * writes SchoolMap and, for school 700, DefaultMap. CheckSchoolVactionDay reads SchoolMap and
 * fills a school it has not seen from DefaultMap, so it depends on a load having filled
 * DefaultMap. AddSchoolVacationDay lets callers add days under the same overwrite rule.
 */
package TalveLio.misc;

import TalveLio.health.heMedicationSystemLogic;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * All results live in instance maps, so one instance holds one load; running the load method again
 * on the same instance adds to the existing entries under the overwrite rule instead of starting
 * fresh.
 */
public class getMassDay 
{
	/**
	 * Besides the Integer day entries, every loaded or defaulted school also has a bare
	 * school-code key with an empty string value, which CheckSchoolVactionDay treats as a marker
	 * that the school needs no defaults.
	 */
	private HashMap SchoolMap = new HashMap();  //The Hashmap with all of the school dates and statuses. (Key = {School}-{Yr last cal formated date string}, Value = {dayType}.
	/**
	 * Distinct school codes in the order the query returned them, so sorted by clschool; each code
	 * is added once.
	 */
	private Vector SchoolList = new Vector(); 
	
    private PamsBucket SchoolCounter = new PamsBucket();  //bucket with all of the days; 
    /**
     * Keyed by the MM/dd/yyyy date alone, with the same Integer codes as SchoolMap; written only
     * for school "700", and copied into SchoolMap for any school that CheckSchoolVactionDay finds
     * without a marker.
     */
    private HashMap DefaultMap = new HashMap();  //The VAULES from the 700 site.

    /**
     * Leaves both maps empty, so CheckSchoolVactionDay returns 10 for every day until
     * AddSchoolVacationDay supplies entries.
     */
    public getMassDay()
    {
        
    }

    
    /**
     * Uses the first two entries of the year list as start and end, parsed as MM-dd-yyyy; if
     * either fails to parse it becomes null, and the load's exception handler then stops the run
     * with the maps still empty.
     */
    public getMassDay(PCLDataLink dlink, String YearS, String DistrictS)  
    {  
        //get the first and last day of the school year for the paramaters given
        Vector DateListV = heMedicationSystemLogic.BuildYearStartEndDates(YearS);
        String StartDateS = StringUtil.scrub((String)DateListV.elementAt(0));
        String EndDateS = StringUtil.scrub((String)DateListV.elementAt(1));


        // This calls the void load method of the same name, not another constructor, so the object
        // is fully loaded when construction returns.
        getMassDay(dlink, ParseBuiltDate(StartDateS), ParseBuiltDate(EndDateS), DistrictS);
    }

    /**
     * Same as the three-argument constructor, but the comma-separated school codes narrow the
     * query to those schools plus 700.
     */
    public getMassDay(PCLDataLink dlink, String YearS, String DistrictS, String schools)  
    {  
        //get the first and last day of the school year for the paramaters given
        Vector DateListV = heMedicationSystemLogic.BuildYearStartEndDates(YearS);
        String StartDateS = StringUtil.scrub((String)DateListV.elementAt(0));
        String EndDateS = StringUtil.scrub((String)DateListV.elementAt(1));


        getMassDay(dlink, ParseBuiltDate(StartDateS), ParseBuiltDate(EndDateS), DistrictS, schools);
    }
    /**
     * An empty school list means no clschool filter, so every school in the district is loaded.
     */
    public void getMassDay(PCLDataLink dlink, Date StartDateD, Date EndDateD, String DistrictS)
    {
    	getMassDay(dlink, StartDateD, EndDateD, DistrictS, "");
    }

    /**
     * Any exception, whether from the query, a null date or a row read, is printed and ends the
     * load, leaving whatever schools were already filled in place.
     */
    public void getMassDay(PCLDataLink dlink, Date StartDateD, Date EndDateD, String DistrictS, String schools)
    {
        //this then pulls every single calendar record since the date criteria for all buildings and puts it into a hashmap
        try 
        {
            //build the date search string
            String TestingStartDateS = yrLastCalFormat(StartDateD);
            String TestingEndDateS = yrLastCalFormat(EndDateD);
            
            StringBuilder DateBuildS = new StringBuilder("");
            // Together the four conditions select every calendar row whose clstart to clend span
            // overlaps the window: a span covering the whole window, one inside it, one covering
            // its start, or one covering its end. The dates go in as MM/DD/YYYY text for to_date.
            DateBuildS.append("(clstart <= to_date('").append(TestingStartDateS).append("','MM/DD/YYYY')").append(" AND clend >= to_date('").append(TestingEndDateS).append("','MM/DD/YYYY'))");
            DateBuildS.append(" OR (clstart >= to_date('").append(TestingStartDateS).append("','MM/DD/YYYY')").append(" AND clend <= to_date('").append(TestingEndDateS).append("','MM/DD/YYYY'))");
            DateBuildS.append(" OR (clstart <= to_date('").append(TestingStartDateS).append("','MM/DD/YYYY')").append(" AND clend >= to_date('").append(TestingStartDateS).append("','MM/DD/YYYY'))");
            DateBuildS.append(" OR (clstart <= to_date('").append(TestingEndDateS).append("','MM/DD/YYYY')").append(" AND clend >= to_date('").append(TestingEndDateS).append("','MM/DD/YYYY'))");
            String DateOption = " AND (" + DateBuildS.substring(0) + ")";

            // The district value is put straight into the SQL text, so its single quotes are
            // doubled first.
            String query = "SELECT clschool, clstart, clend, cltype "
                + "FROM CALENDAR "
                + "WHERE cldistrict = '" + DistrictS.replace("'", "''")  + "'" + DateOption + " AND cltype is not null AND clschool is not null ";
            if (!(schools.equals("")))
            {
        		//splice in school options:
        		if (!(schools.contains("700")))
        		{
        			// School 700 is always added to a filtered query so its days still reach
        			// DefaultMap, which later seeds schools that have no rows of their own.
        			schools = schools + ",700";
        		}
        		// The quote-doubled list goes through StringUtil.formatCSV, and the result is
        		// spliced into the IN clause as it stands.
        		schools = StringUtil.formatCSV(schools.replace("'", "''"));
        		query = query + " and clschool in (" + schools + ")";
        	}
        		
        	// Sorting by school and then clstart keeps each school's rows together, and for a
        	// given day the earliest-starting matching row is the one the day loop keeps.
        	query = query + "ORDER BY clschool, clstart, clend, cltype;";

                ResultSet rs = dlink.executeQuery(query);
                
                PamsData CalendarRecsPD = new PamsData();

                Vector header = new Vector();
            	header.addElement("clschool");
            	header.addElement("clstart");
            	header.addElement("clend");
            	header.addElement("cltype");
            	
            	// This header-only PamsData stays in use when the query returns no rows;
            	// SchoolList is then empty and no days are built.
            	CalendarRecsPD.set_HEADER(header);
            	
                if (rs.first())
                {
                	// The whole result is copied into CalendarRecsPD so it can be rescanned for
                	// every school and day; the ResultSet is then rewound only to collect school
                	// codes.
                	CalendarRecsPD = miscRS2PD.miscRS2PD(rs);
                	
                	//get the list of schools to execute
                	rs.beforeFirst();
                	while (rs.next())
                    {
                        String site = StringUtil.scrub(rs.getString("clschool"));
                        
                        // The bare school code is stored with an empty value so each school enters
                        // SchoolList once and is later seen as already filled by
                        // CheckSchoolVactionDay.
                        if (!SchoolMap.containsKey(site))
                        {
                            SchoolMap.put(site, "");
                            SchoolList.addElement(site);
                        }
                    }
                }
                	
                	//now loop through all schools and fill the schools
                for (int i = 0; i < SchoolList.size(); i++)
                {
                    String School = (String)SchoolList.elementAt(i);
                    School = School.trim();

                    //now get all of the records for each date and put it into the hashmap  ONLY IF its incalendarrecsPD

                    if (CalendarRecsPD.first())
                    {
                        // Each school walks the same range again from StartDateD; the loop stops
                        // before EndDateD, so the end date itself gets no entry.
                        Date CompareDate = StartDateD;
                        GregorianCalendar CalcCompareDateGC = new GregorianCalendar();
                        CalcCompareDateGC.setTime(StartDateD);
                        while (CompareDate.before(EndDateD))
                        {
                            // Each day rescans every row from the top and skips other schools'
                            // rows, so the work grows with days times schools times rows.
                            CalendarRecsPD.beforeFirst();  //reset for each date 
                            
                            //need to look at all records
                            boolean foundCalendarRecord = false;   //May need to turn this to false after CompareDate attempt. 
                            // Records that a type 10 span covered the day, so 10 is used only if
                            // no other type covers it.
                            boolean foundInsideTheType10Record = false;

                            while (CalendarRecsPD.next())
                            {
                            	String testSite = CalendarRecsPD.getString("clschool").trim();
                            	if (!testSite.equals(School))
                            	{
                            		continue;
                            	}
                            	
                                String cltype = CalendarRecsPD.getString("cltype").trim();
                                Date EventStart = (Date)CalendarRecsPD.getObject("clstart");
                                Date EventEnd = (Date)CalendarRecsPD.getObject("clend");

                                //normalize the dates for compare by rebuilding date
                                String testCompareS = yrLastCalFormat(CompareDate);
                                String testEventStart = yrLastCalFormat(EventStart);
                                String testEventEnd = yrLastCalFormat(EventEnd);

                                // The dates are compared as MM/dd/yyyy text, which ignores the
                                // time part on a span's first and last day; the before/after test
                                // below covers the days strictly inside the span.
                                if (testCompareS.equals(testEventStart) || testCompareS.equals(testEventEnd))
                                {
                                    foundCalendarRecord = true;
                                }
                                else if (EventStart.before(CompareDate) && EventEnd.after(CompareDate))
                                {
                                    foundCalendarRecord = true;
                                }

                                //now check to see if any of the separate event types are in there and trump types 10.  THis is to account for cutting types like 70,90,etc.
                                if (foundCalendarRecord)
                                {
                                    // A type 10 match is held back rather than recorded, so
                                    // another type covering the same day wins; for example, a day
                                    // inside both a type 10 span and a type 70 span is classified
                                    // as 70.
                                    if (cltype.equals("10"))
                                    {
                                        foundInsideTheType10Record = true;
                                        foundCalendarRecord = false;
                                    }
                                }
                                
                                if (foundCalendarRecord)
                                {
                                    DetermineInstructionalCode(School, CompareDate, cltype);
                                    // Moving to the last row makes the next call to next() return
                                    // false, so only the first non-10 matching row is classified
                                    // for this day.
                                    CalendarRecsPD.last();
                                }
                            }  //end the record rs while
                            
                            // When no other type matched, the day is classified as 10 if a type 10
                            // span covered it, and otherwise with an empty type, which
                            // DetermineInstructionalCode always turns into 1.
                            if (!foundCalendarRecord)
                            {
                                if (foundInsideTheType10Record)
                                {
                                    DetermineInstructionalCode(School, CompareDate, "10");
                                }
                                else
                                {
                                    DetermineInstructionalCode(School, CompareDate, "");  //default instructional day
                                }
                            }
                                
                            // Adding one day to the calendar and reading back its time gives the
                            // next day at the same time of day as StartDateD.
                            CalcCompareDateGC.add(Calendar.DATE, 1);  //step to the next day
                            CompareDate = CalcCompareDateGC.getTime();
                        } //end the next day while 
                    }  //end the check for records before anything..
                } //end the next school while
            
        } 
        catch (Exception e)
        {
            // Errors are only printed, so callers get no signal and see whatever the maps held
            // when the exception happened.
            e.printStackTrace();  
        }
    }


    /**
     * Turns the type and weekday into a code: it starts at 0 and becomes 1 for types 20, 30 or 50.
     * Saturday then gives 0 for type 60 and 2 otherwise, Sunday gives 3 for any type, and an empty
     * type finally forces 1, even on a weekend. For example, Saturday with 20 gives 2, Saturday
     * with an empty type gives 1, Sunday with 10 gives 3, and a weekday with 10 gives 0.
     */
    private void DetermineInstructionalCode(String School, Date CompareDate, String cltype)
    {
        //first determine if its weekend or not from the date
        String dow = getDow(CompareDate);

        //now figure out from the code how to adjust the entry
        int instday = 0;
        if (cltype.equals("20") || cltype.equals("30") || cltype.equals("50"))
        {
            instday = 1;
        }

        if (dow.equals("Sat"))
        {
            //set all of the days to non instructional and unless its an instruction day
            if (cltype.equals("60"))
            {
                instday = 0;
            }
            else
            {
                instday = 2;
            }
        }

        if (dow.equals("Sun"))
            {
            //set all of the days to non instructional and unless its an instruction day
            instday = 3;
        }
        

        if (cltype.equals(""))
        {
            instday = 1;
        }

        //now put it into the hashmap and only write over it if instday = 0
        String Key = BuildKey(School, CompareDate);
        // An existing entry is replaced only when it is above 0 and the new code is 0: for
        // example, 2 followed by 0 becomes 0, while 0 followed by 1 stays 0 and 1 followed by 3
        // stays 1.
        if (SchoolMap.containsKey(Key))
        {
            int test = (Integer)SchoolMap.get(Key);
            if ((test > 0) && (instday == 0))
            {
                //totally over write the days
                SchoolMap.put(Key, instday);

                // Days for school 700 are mirrored into DefaultMap under the same rule, so the
                // defaults match what school 700 ended up with.
                if (School.equals("700"))
                {
                	DefaultMap.put(yrLastCalFormat(CompareDate), instday);
                }                
            }
        }
        else
        {
            SchoolMap.put(Key, instday);

            if (School.equals("700"))
            {
            	DefaultMap.put(yrLastCalFormat(CompareDate), instday);
            }
        }
    }


    /**
     * Keys are the school code, a dash and the MM/dd/yyyy date; SetNewSchoolDefaults builds the
     * same shape from DefaultMap keys.
     */
    private String BuildKey(String School, Date CompareDate)
    {
        String Key = School + "-" + yrLastCalFormat(CompareDate);
        return Key;
    }

    /**
     * Returns the English short weekday name, such as Sat or Sun, which DetermineInstructionalCode
     * compares against; a null date gives an empty string and is treated like a weekday.
     */
    private String getDow(Date checkDate)
    {
        if (checkDate == null)
        {
            return "";
        } 
        else
        {
            SimpleDateFormat newformat = new SimpleDateFormat("E", java.util.Locale.ENGLISH);
            String newDate = newformat.format(checkDate);

            return newDate;
        }	
    }

    /**
     * Expects MM-dd-yyyy text; on a parse error the trace is printed and null is returned.
     */
    private Date ParseBuiltDate(String tempDate)  {
  	

        Date finalDate = null;

        try
        { 
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy"); 
	    finalDate = format.parse(tempDate);
        } 
        catch (ParseException ex) 
        {
            ex.printStackTrace();
        }
        
        return finalDate;
    }

    /**
     * Formats as MM/dd/yyyy in the default time zone; used both for map keys and to compare days
     * without their time part.
     */
    private String yrLastCalFormat(Date cdate)
    {
        String str = "";
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy"); 
        str = format.format(cdate);
        
        return str;
    }
    /**
     * Same format for a GregorianCalendar, read through its current time.
     */
    private String yrLastCalFormat(GregorianCalendar cdate)
    {
        String str = "";
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy"); 
        str = format.format(cdate.getTime());
        
        return str;
    }
    
    /**
     * Returns the stored code for the school and day, or 10 when there is no entry, which is
     * distinct from the 0 to 3 codes the loader writes. A school without a marker key first gets a
     * copy of every DefaultMap day, so it inherits school 700's codes. The copy uses plain put, so
     * it replaces any day already added for that school with the same key.
     */
    public int CheckSchoolVactionDay(String School, Date CompareDate) 
    {
    	//check to see if the school has been filled with defaults. If not, then get them first
    	if (!(SchoolMap.containsKey(School)))
    	{
    		SetNewSchoolDefaults(School);
    	}
    	
    	//check for the actual value from the built list
    	int dayType = 0;
    	String Key = BuildKey(School, CompareDate);
        if (SchoolMap.containsKey(Key))
        {
            dayType = (Integer)SchoolMap.get(Key);
        }
        else
        {
        	dayType = 10; //set as holiday if not found; 
        }
        
        return dayType;
    }

    /**
     * Applies the loader's overwrite rule to a code the caller supplies, including the DefaultMap
     * mirror for school 700, but adds no marker key for the school.
     */
    public void AddSchoolVacationDay(String School, Date CompareDate, int instday) 
    {
        //check it in the hashmap and only write over it if instday = 0
        String Key = BuildKey(School, CompareDate);
        if (SchoolMap.containsKey(Key))
        {
            int test = (Integer)SchoolMap.get(Key);
            if ((test > 0) && (instday == 0))
            {
                //totally over write the days
                SchoolMap.put(Key, instday);
                if (School.equals("700"))
                {
                	DefaultMap.put(yrLastCalFormat(CompareDate), instday);
                }                
            }
        }
        else
        {
            SchoolMap.put(Key, instday);

            if (School.equals("700"))
            {
            	DefaultMap.put(yrLastCalFormat(CompareDate), instday);
            }
        }
	}
	
    /**
     * The marker is written before the copy, so each school is defaulted at most once per
     * instance, even if DefaultMap gains days later.
     */
    private void SetNewSchoolDefaults (String School)
    {
    	try
        {
            //try it this way
            Iterator bIter = DefaultMap.keySet().iterator();
            
            //set this so it doesnt go through here again
            SchoolMap.put(School, "");
            
            while (bIter.hasNext())
            {
                String key = bIter.next().toString();
                int value = (Integer)DefaultMap.get(key);
                
                // Turns the date-only DefaultMap key into this school's school-date key.
                String NewKey = School + "-" + key;
                SchoolMap.put(NewKey, value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
}
