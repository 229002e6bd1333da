package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscCalDate;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class stAnsDewsLogic {
	
	private final Connection   con;
	private final PCLDataLink dlink;
    
    private final String     district; //Student's district
    private final String         year; //School year

	//Various percentages and min/max values
	private String stuPrec    = "100";
	private String discPrec   = "100";
	private String atndPrec   = "100";
	private String gradePrec  = "100";
	private String counPrec = "100";
	private String stuThres = "100";
	private String gpaS = "1"; //Grade Point Average threshold
	private String downS = ".5";
	private String limitValue = "100";
	private String aOne = ""; //First attendance code
	private String aTwo = ""; //Second attendance code
	private String aThree = ""; //Third attendance code
	private String aFour = ""; //Fourth attendance code
	private String aFive = ""; //Fifth attendance code
	private String adateTO;         //Attendance End Date
	private String adateFROM;       //Attendance Start Date
	private String aperpoints = "6";  //PER points for attendance
	private String apoints = "8";     //Points for attendance
	private String test7 = "0";
	private String test10 = "10";
	
	private String   atndFlag;
	private String   discFlag;
	
	private boolean stuInc   = false;
	private boolean discInc  = false; //discipline toggle button
	private boolean atndInc  = false; //attendance toggle button
	private boolean gradeInc = false; //grade toggle button
	private boolean counInc = false; //counseling toggle button
	
	private boolean disB;        //disB indicates whether the discipline threshold has been met
	private boolean atdB;        //atdB indicates whether the attendance threshold has been met
    private boolean gdB;         //gdB indicates whether the grade average threshold has been met
    
    

    //Used for getting grade data needed to display
    private int markingPeriod = 1;
    
    private String[] gradeDisplay = new String[]{"B","Y","Y","B","AB","S","F","Y"};
	private String[] gpaArray = new String[14];
	
	private grGradeAssistant gradeAssistant;

	
    private PamsData schPD = new PamsData();

    
    /**
     * Counts attendance days and distinct discipline dates for one student between adateFROM and
     * adateTO. It stores them in atndFlag and discFlag and returns the discipline count.
     */
    private int atndDiscAll(String sidno)
	{	
		//Skip these codes if present
		String disc = "0";
		// Only non-blank codes are passed on as codes to skip.
		Vector skipV = new Vector();
		if (!aOne.trim().equals("")) {
			skipV.addElement(aOne);
		}
		if (!aTwo.trim().equals("")) {
			skipV.addElement(aTwo);
		}
		if (!aThree.trim().equals("")) {
			skipV.addElement(aThree);
		}
		if (!aFour.trim().equals("")) {
			skipV.addElement(aFour);
		}
		if (!aFive.trim().equals("")) {
			skipV.addElement(aFive);
		}
		
		String fromDateS = "";
		String toDateS = "";
		// Dates are held as MM/dd/yyyy but AttendanceByDay receives yyyy-MM-dd. If parsing fails,
		// empty strings are passed instead.
		SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2= new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			Date parseDateFROM = sdf.parse(adateFROM);
			Date parseDateTO = sdf.parse(adateTO);
			
			fromDateS = sdf2.format(parseDateFROM);
			toDateS = sdf2.format(parseDateTO); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AttendanceByDay abd = new AttendanceByDay(con,district,"000",year,sidno,fromDateS,toDateS,skipV);
		
		Vector attV = abd.getSummaryDataRows();
		// Summary positions 2, 3 and 4 are read as full, half and other day counts, so the vector
		// needs at least five elements.
		String fulldaystr = attV.elementAt(2).toString();
		String halfdaystr = attV.elementAt(3).toString();
		String othdaystr  = attV.elementAt(4).toString();

		//Treat empty summary values as zero
		if (fulldaystr.equals("")) fulldaystr = "0";
		if (halfdaystr.equals("")) halfdaystr = "0";
		if (othdaystr.equals(""))  othdaystr  = "0";
		
		int fulldays = Integer.parseInt(fulldaystr);
		int halfdays = Integer.parseInt(halfdaystr);
		int othdays  = Integer.parseInt(othdaystr);
		
		int totaldays = fulldays + 0;
		
		// Half days count as half a day: 3 full and 3 half days give "4.5".
		float halfdaysf = (float)halfdays / 2.0F;
		float totaldaysf = (float)(totaldays +0);
		
		totaldaysf += halfdaysf;
		
		String atnd = Float.toString(totaldaysf);
		atndFlag = atnd;
		
		// Several incidents on one date count once, and only rows with a non-blank diadact1 are
		// counted.
		String query =
			"select count(distinct dirdate) as disc from discipline where disidno = ? " +
			"and dirdate >= ? " + 
			"and dirdate <= ? " +
			"and didistrict = ? " +
			"and (diadact1 is not null and diadact1 != '')";
		PreparedStatement discPS = null;
		try{
			discPS = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			discPS.setString(1, sidno);
			discPS.setString(2, adateFROM);
			discPS.setString(3, adateTO);
			discPS.setString(4, district);
			ResultSet temp = discPS.executeQuery();
			
			// With no row or a query failure, disc stays "0" and discFlag keeps its earlier value.
			if (temp.first()){
				disc = temp.getString("disc");
				if (disc == null || disc.equals(""))
					disc = "0";
				disc = disc.trim();
				discFlag = disc;
			}
		}
		catch(Exception e){
		}
		finally {
			closeStatement(discPS);
		}

		// A category that is not included gets "0/0" as its flag. stats parses a flag only when
		// its category is included, so this text is never parsed as a number.
		if(!discInc) discFlag = "0/0";
		if (!atndInc) atndFlag = "0/0";
		
		return Integer.parseInt(disc);
	}        

	/**
	 * Returns the index of the first of up to six end dates that falls on or after today. A blank
	 * entry ends the scan, so if today is past every date the last non-blank index is returned.
	 * Any error returns 0.
	 */
	private int getDefaultMarkingPeriod(String[] endDate)
	{
		int value = 0;
		try
		{
			miscCalDate aDate = new miscCalDate(gradeAssistant.getCurrentDate("MM/dd/yyyy"));
			for(int i = 0; i < 6; i++)
			{	
				if(endDate[i].equals("")) break;
				
				// This rewrites the caller's array in place.
				endDate[i] = endDate[i].replace('-', '/');
				miscCalDate bDate = new miscCalDate(endDate[i]);
				value = i;
				if(aDate.before(bDate) || aDate.equals(bDate))
				{
					break;
				}
			}
		}
		catch(Exception pe)
		{
			System.out.println(pe.getMessage());
		}
		
		return value;
	}  

    
    /*Loads the student's GPA values and returns the current GPA, followed by "/" and the previous one when there is one*/
    private String getGPAData(String sidno, String grade)
    {
		try
		{
			markingPeriod = getDefaultMarkingPeriod(gradeAssistant.getMPThruDates(grade));
			markingPeriod = (gradeAssistant.getScheduleType(grade).equals("9") && markingPeriod > 1) ? markingPeriod++ : markingPeriod;
		}
		catch(Exception e){}
		
    	String gpaSQL =
    		"SELECT * FROM stugpa " +
    		"WHERE gpyear = ? " +
    		"AND gpdistrict = ? " +
    		"AND gpsidno = ?";
    	
    	// All 14 slots are reset, so a student without a stugpa row yields "0".
    	for (int i = 0; i < 14; i++)
    		gpaArray[i] = "0";
    	
    	PreparedStatement gpaPS = null;
    	try
    	{
    		gpaPS = con.prepareStatement(gpaSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    		gpaPS.setString(1, year);
    		gpaPS.setString(2, district);
    		gpaPS.setString(3, sidno);
    		ResultSet gpaRS = gpaPS.executeQuery();
    		if (gpaRS == null) return "0";
    		gpaRS.last();
    		
    		gradeDisplay[4] = "AB";
    		
    		/*Choose which GPA columns to read based on the grade display type*/
    		if (gpaRS.last())
    		{
    			if(gradeDisplay[4].equals("AB"))
    			{	
    				// Slots 0-5 take the p1-p6 columns, 6-9 the s1-s4 columns and 10-12 the f1, f2
    				// and c columns. Slot 13 always takes the cd column, whatever gradeDisplay[6]
    				// holds.
    				gpaArray[0] = gpaRS.getString("gpgpaalpp1");
    				gpaArray[1] = gpaRS.getString("gpgpaalpp2");
    				gpaArray[2] = gpaRS.getString("gpgpaalpp3");
    				gpaArray[3] = gpaRS.getString("gpgpaalpp4");
    				gpaArray[4] = gpaRS.getString("gpgpaalpp5");
    				gpaArray[5] = gpaRS.getString("gpgpaalpp6");
    				
    				// "D" in gradeDisplay[5] selects the d-suffixed semester columns.
    				// gradeDisplay[6] picks the d, s or f suffix for slots 10-12.
    				if(gradeDisplay[5].equals("D"))
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaalps1d");
	    				gpaArray[7] = gpaRS.getString("gpgpaalps2d");
	    				gpaArray[8] = gpaRS.getString("gpgpaalps3d");
	    				gpaArray[9] = gpaRS.getString("gpgpaalps4d");
    				}
    				else
    				{
    					gpaArray[6] = gpaRS.getString("gpgpaalps1");
	    				gpaArray[7] = gpaRS.getString("gpgpaalps2");
	    				gpaArray[8] = gpaRS.getString("gpgpaalps3");
	    				gpaArray[9] = gpaRS.getString("gpgpaalps4");
    				}
    							
    				if(gradeDisplay[6].equals("D"))
    				{
	    				gpaArray[10] = gpaRS.getString("gpgpaalpf1d");
	    				gpaArray[11] = gpaRS.getString("gpgpaalpf2d");
	    				gpaArray[12] = gpaRS.getString("gpgpaalpcd");
    				}
    				else if(gradeDisplay[6].equals("S"))
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaalpf1s");
	    				gpaArray[11] = gpaRS.getString("gpgpaalpf2s");
	    				gpaArray[12] = gpaRS.getString("gpgpaalpcs");	
    				}
    				else
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaalpf1f");
	    				gpaArray[11] = gpaRS.getString("gpgpaalpf2f");
	    				gpaArray[12] = gpaRS.getString("gpgpaalpcf");
    				}
    				
    				gpaArray[13] = gpaRS.getString("gpgpaalpcd");
    			}
    			else if(gradeDisplay[4].equals("NB"))
    			{
    				gpaArray[0] = gpaRS.getString("gpgpanump1");
    				gpaArray[1] = gpaRS.getString("gpgpanump2");
    				gpaArray[2] = gpaRS.getString("gpgpanump3");
    				gpaArray[3] = gpaRS.getString("gpgpanump4");
    				gpaArray[4] = gpaRS.getString("gpgpanump5");
    				gpaArray[5] = gpaRS.getString("gpgpanump6");
    				
    				if(gradeDisplay[5].equals("D"))
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpanums1d");
	    				gpaArray[7] = gpaRS.getString("gpgpanums2d");
	    				gpaArray[8] = gpaRS.getString("gpgpanums3d");
	    				gpaArray[9] = gpaRS.getString("gpgpanums4d");
    				}
    				else 
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpanums1");
	    				gpaArray[7] = gpaRS.getString("gpgpanums2");
	    				gpaArray[8] = gpaRS.getString("gpgpanums3");
	    				gpaArray[9] = gpaRS.getString("gpgpanums4");
    				}	
    				
    				if(gradeDisplay[6].equals("D"))
    				{
	    				gpaArray[10] = gpaRS.getString("gpgpanumf1d");
	    				gpaArray[11] = gpaRS.getString("gpgpanumf2d");
	    				gpaArray[12] = gpaRS.getString("gpgpanumcd");
    				}
    				else if(gradeDisplay[6].equals("S"))
    				{
    					gpaArray[10] = gpaRS.getString("gpgpanumf1s");
	    				gpaArray[11] = gpaRS.getString("gpgpanumf2s");
	    				gpaArray[12] = gpaRS.getString("gpgpanumcs");
    				}
    				else
    				{
    					gpaArray[10] = gpaRS.getString("gpgpanumf1f");
	    				gpaArray[11] = gpaRS.getString("gpgpanumf2f");
	    				gpaArray[12] = gpaRS.getString("gpgpanumcf");
    				}
    				
    				gpaArray[13] = gpaRS.getString("gpgpanumcd");
    			}
    			else if(gradeDisplay[4].equals("AL"))
    			{
    				gpaArray[0] = gpaRS.getString("gpgpaadjalpp1");
    				gpaArray[1] = gpaRS.getString("gpgpaadjalpp2");
    				gpaArray[2] = gpaRS.getString("gpgpaadjalpp3");
    				gpaArray[3] = gpaRS.getString("gpgpaadjalpp4");
    				gpaArray[4] = gpaRS.getString("gpgpaadjalpp5");
    				gpaArray[5] = gpaRS.getString("gpgpaadjalpp6");
    				
    				if(gradeDisplay[5].equals("D"))
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaadjalps1d");
	    				gpaArray[7] = gpaRS.getString("gpgpaadjalps2d");
	    				gpaArray[8] = gpaRS.getString("gpgpaadjalps3d");
	    				gpaArray[9] = gpaRS.getString("gpgpaadjalps4d");
    				}
    				else
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaadjalps1");
	    				gpaArray[7] = gpaRS.getString("gpgpaadjalps2");
	    				gpaArray[8] = gpaRS.getString("gpgpaadjalps3");
	    				gpaArray[9] = gpaRS.getString("gpgpaadjalps4");
    				}
    				
    				if(gradeDisplay[6].equals("D"))
    				{
	    				gpaArray[10] = gpaRS.getString("gpgpaadjalpf1d");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjalpf2d");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjalpcd");
    				}
    				else if(gradeDisplay[6].equals("S"))
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaadjalpf1s");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjalpf2s");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjalpcs");
    				}
    				else 
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaadjalpf1f");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjalpf2f");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjalpcf");
    				}
    			
    				gpaArray[13] = gpaRS.getString("gpgpaadjalpcd");
    			}
    			else if(gradeDisplay[4].equals("NL"))
    			{
    				gpaArray[0] = gpaRS.getString("gpgpaadjnump1");
    				gpaArray[1] = gpaRS.getString("gpgpaadjnump2");
    				gpaArray[2] = gpaRS.getString("gpgpaadjnump3");
    				gpaArray[3] = gpaRS.getString("gpgpaadjnump4");
    				gpaArray[4] = gpaRS.getString("gpgpaadjnump5");
    				gpaArray[5] = gpaRS.getString("gpgpaadjnump6");
    				
    				if(gradeDisplay[5].equals("D"))
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaadjnums1d");
	    				gpaArray[7] = gpaRS.getString("gpgpaadjnums2d");
	    				gpaArray[8] = gpaRS.getString("gpgpaadjnums3d");
	    				gpaArray[9] = gpaRS.getString("gpgpaadjnums4d");
    				}
    				else
    				{
	    				gpaArray[6] = gpaRS.getString("gpgpaadjnums1");
	    				gpaArray[7] = gpaRS.getString("gpgpaadjnums2");
	    				gpaArray[8] = gpaRS.getString("gpgpaadjnums3");
	    				gpaArray[9] = gpaRS.getString("gpgpaadjnums4");
    				}
    				
    				if(gradeDisplay[6].equals("D"))
    				{
	    				gpaArray[10] = gpaRS.getString("gpgpaadjnumf1d");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjnumf2d");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjnumcd");
    				}
    				else if(gradeDisplay[6].equals("S"))
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaadjnumf1s");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjnumf2s");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjnumcs");
    				}
    				else
    				{
    					gpaArray[10] = gpaRS.getString("gpgpaadjnumf1f");
	    				gpaArray[11] = gpaRS.getString("gpgpaadjnumf2f");
	    				gpaArray[12] = gpaRS.getString("gpgpaadjnumcf");
    				}
    				
    				gpaArray[13] = gpaRS.getString("gpgpaadjnumcd");
    			}
    			
    		}
    	}
    	catch (SQLException e)
    	{
    	}
    	finally
    	{
    		closeStatement(gpaPS);
    	}
    	
    	int useperiod = 0;
    	for(int i = 0; i<14; i++)
    	{
    		// SQL nulls become "0" so the equals and parse calls below cannot meet a null.
    		if(gpaArray[i] == null)
    			gpaArray[i] = "0";	
    	}
    	// The last of the six period slots with a nonzero value becomes the current period, and
    	// gaps are ignored. Values "2.5","0","3.1","0","0","0" give index 2.
    	for(int a=0; a < 6; a++)
    	{
    		if(!gpaArray[a].equals("0"))
    		{
				useperiod = a;
    		}
    	}
    	markingPeriod = useperiod;
    	
    	String gpaS1 = gpaArray[markingPeriod];
		// Values are cut to six characters, so "2.666666" becomes "2.6666".
		if(gpaS1.length() > 6)
			gpaS1  = gpaS1.substring(0,6);
    	if(markingPeriod > 0)
		{
			String gpa2S = gpaArray[markingPeriod -1];
			// When the previous period is "0", the one two back is used, but only from index 3 up.
			if (gpa2S.equals("0") && markingPeriod > 2)
    			gpa2S = gpaArray[markingPeriod -2];
			if(gpa2S.length() > 6)
				gpa2S = gpa2S.substring(0,6);
			// The result is "current/previous", for example "3.1/2.5". At index 0 only the current
			// value is returned.
			gpaS1 = gpaS1+"/"+gpa2S; 
		}
		
		return gpaS1;
    }

    
	/** Returns the weighted score of the thresholds the student meets;
	 *  0 if none of the included thresholds are met.
	 */
	private int stats(int stuPoints,boolean age,boolean coun)
	{
		int LIMIT = Integer.parseInt(limitValue) / 5;
		int stats = 0;
		
		if (stuInc && (stuPoints >= Integer.parseInt(stuThres) || age)) {
			stats += LIMIT*Integer.parseInt(stuPrec)/100;
		}

		if (gradeInc)
		{
			// This repeats the period choice made in getGPAData, so it relies on gpaArray having
			// been filled there first.
			int useperiod = 0;
	    	for(int a=0; a < 6; a++)
	    	{
	    		if(!gpaArray[a].equals("0"))
	    		{
					useperiod = a;
	    		}
	    	}
	    	markingPeriod = useperiod;
			if (markingPeriod > 0)
			{
				String mark1 = gpaArray[markingPeriod - 1];
	    		if (mark1.equals("0") && markingPeriod > 2)
	    			mark1 = gpaArray[markingPeriod - 2];
				
				if(mark1 == null || mark1.equals("")) mark1 = "0";
				
				String mark2 = gpaArray[markingPeriod];
				if(mark2 == null || mark2.equals("")) mark2 = "0";
				
				mark1 = mark1.trim();
				mark2 = mark2.trim();
				
				float difference = Float.parseFloat(mark1) - Float.parseFloat(mark2);
				float mark1f = Float.parseFloat(mark1);
				float mark2f = Float.parseFloat(mark2);
				// A current value of "0" means no grade yet, so it is not treated as a drop.
				if(mark2.equals("0")) difference = 0;
				
	        	// A drop of at least downS counts only when the earlier GPA is below 2.0. A drop
	        	// of 1.5 or more always counts. With 1.8 then 1.2, the 0.6 drop meets downS ".5";
	        	// with 3.5 then 1.9, the 1.6 drop meets the second test.
	        	if ((difference >= Float.parseFloat(downS)) && (mark1f < 2.0))
	        	{
    				stats += LIMIT*Integer.parseInt(gradePrec)/100;
    				gdB = true;
				}
        		else if (difference >= 1.5)
        		{
    				stats += LIMIT*Integer.parseInt(gradePrec)/100;
    				gdB = true;
        		}
			}
			// Without a qualifying drop, a current GPA at or below gpaS still counts, but a "0"
			// value never does.
			if (!gdB)
			{
				String gpaK = gpaArray[markingPeriod];
				if (Float.parseFloat(gpaK) <= Float.parseFloat(gpaS) && !gpaK.equals("0"))
				{
					gdB = true;
					stats += LIMIT*Integer.parseInt(gradePrec)/100;
				}
			}
		}
		

		if (counInc && coun) {
			stats += LIMIT*Integer.parseInt(counPrec)/100;
		}
		
		if (discInc) {
			// discFlag must hold a plain integer here.
			int date = Integer.parseInt(discFlag);
			if (date >= Integer.parseInt(test7)){
				stats += LIMIT*Integer.parseInt(discPrec)/100;
				disB = true;
			}
		}

		if (atndInc) {
	  		// atndFlag can be fractional, such as "4.5", and is compared against test10.
	  		float date = Float.parseFloat(atndFlag);
	  		if (apoints != null) apoints = apoints.trim();
	  		if (aperpoints != null) aperpoints = aperpoints.trim();
	
			if(date >= Integer.parseInt(test10)){
				stats += LIMIT*Integer.parseInt(atndPrec)/100;
				atdB = true;
			}
		}

		return stats;
	}		
    
	/**
	 * Returns the count of the last schPD row whose school matches, or "" when none matches or
	 * schPD is empty.
	 */
	private String getSchoolCount(String school)
	{
		String count = "";
		
		try {		
			// first() confirms there is a row before beforeFirst() rewinds, so next() starts at
			// the first row.
			if (schPD.first()) {
				schPD.beforeFirst();
				
				while (schPD.next()) {
					if (school.equals(schPD.getString("school")))
						count = schPD.getString("count");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return count;
	}
    
	private String getCurrGpa(String gpa)
	{
    	String currGpa;
    	
    	if (gpa.contains("/")) {
    		
    		currGpa = gpa.substring(0,gpa.indexOf("/")); //text before the slash
    		
    	} else
    		currGpa = gpa;
    	
    	if (gpa.contains("*"))
    			currGpa += "*";
    	
    	if (currGpa.endsWith("**")) //we can't end up with **
    		currGpa = currGpa.substring(0,currGpa.length() - 1);
    	
		return currGpa;
	}
	
	/**
	 * Closing the statement also closes its ResultSet. Close failures are ignored.
	 */
	private static void closeStatement(PreparedStatement ps)
	{
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}
	
	/**
	 * Returns the text after the slash and drops its last character when a "*" appears anywhere,
	 * so "3.1/2.5*" gives "2.5". Without a slash it returns "".
	 */
	private String getPrevGpa(String gpa)
	{
    	String prevGpa;
    	
    	if (gpa.contains("/")) {
    		
    		//text after the slash
    		prevGpa = gpa.substring((gpa.indexOf("/") + 1),gpa.length()); 
    		
    	} else
    		prevGpa = "";
    	
    	if (gpa.contains("*") && prevGpa.length() > 0)
			prevGpa = prevGpa.substring(0,prevGpa.length() - 1);
    	
		return prevGpa;		
	}
	

}
