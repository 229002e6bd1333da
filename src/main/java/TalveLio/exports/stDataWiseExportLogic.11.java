package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stDataWiseExportLogic {
    /**
     * Returns one row vector per result row, in the order school, grade-from, grade-thru, schedule
     * type, district. That order differs from the SELECT order, and callers read the values by
     * position. An empty vector is returned when nothing matches or the query fails.
     */
    private Vector getSchedTypes(String inyrS, String erdistrictS, PCLDataLink dpccon) {
	Vector stypesV = new Vector(1,1);
	try {
	    if (inyrS == null) {
		inyrS = "";
	    }
	    inyrS = inyrS.trim();
	    if (erdistrictS == null) {
		erdistrictS = "";
	    }
	    erdistrictS = erdistrictS.trim();

	    String schedtypesqlS = "";
	    PreparedStatement sPS = null;		
	    schedtypesqlS = "SELECT distinct swdistrict, swschool, swgpschedtype, swgpgdfrom, swgpgdthru FROM SWITCHES WHERE swyear=? and swdistrict=? AND swrectype='03' order by swdistrict, swschool,swgpgdfrom, swgpgdthru";
	    sPS = dpccon.prepareStatement(schedtypesqlS);
	    sPS.setString(1,inyrS);
	    sPS.setString(2,erdistrictS);
	    System.out.println("IN METHOD 'getSchedTypes'...QUERY TO GET SCHED TYPE:  " + sPS.toString());
 
	    ResultSet sRS = sPS.executeQuery();
	    // When first() is false the loop is skipped, so no rows are added.
	    if ((sRS != null) && (sRS.first())) {
		Vector addedV = new Vector(1,1);
		do {
		    String sdistS = sRS.getString("swdistrict");
		    if (sdistS == null) {
			sdistS = "";
		    }
		    sdistS = sdistS.trim();
		    String swschS = sRS.getString("swschool");
		    if (swschS == null) {
			swschS = "";
		    }
		    swschS = swschS.trim();
		    String gfromS = sRS.getString("swgpgdfrom");
		    if (gfromS == null) {
			gfromS = "";
		    }
		    gfromS = gfromS.trim();
		    String gtoS = sRS.getString("swgpgdthru");
		    if (gtoS == null) {
			gtoS = "";
		    }
		    gtoS = gtoS.trim();
		    String typeS = sRS.getString("swgpschedtype");
		    if (typeS == null) {
			typeS = "";
		    }
		    typeS = typeS.trim();

		    // addedV only blocks repeat keys within itself. stypesV below still receives every
		    // row.
		    if (!(addedV.contains(swschS + gfromS + gtoS + typeS + sdistS))) {
			addedV.addElement(swschS + gfromS + gtoS + typeS + sdistS);
		    }
		    Vector colsV = new Vector(1,1);
		    colsV.addElement(swschS);
		    colsV.addElement(gfromS);
		    colsV.addElement(gtoS);
		    colsV.addElement(typeS);
		    colsV.addElement(sdistS);

		    stypesV.addElement(colsV);
		    colsV = null;
		    System.out.println("IN 'getSchedTypes...JUST ADDED TO stypesV:  swschS:  " + swschS + ", gfromS:  " + gfromS + ", gtoS:  " + gtoS + ", typeS:  " + typeS + ", sdistS:  " + sdistS);
		} while (sRS.next());
	    }

	    try {
		sRS.close();
		sRS = null;
	    }
	    catch (Exception e) {
	    }
	}
	catch (Exception getschedtypes) {
	    System.out.println("in method 'getSchedTypes', exception getschedtypes is:  " + getschedtypes.toString());
	}

	if (stypesV == null) {
	    stypesV = new Vector(1,1);
	}
	System.out.println("");
	System.out.println("sched types vector in 'getSchedTypes' is:  " + stypesV);
	System.out.println("");
	return stypesV;
    }


    /**
     * Returns 0 when the map or any of semester, grade or school is empty, when no schedule type
     * is found, or when the type or semester is not listed below. An empty year does not stop the
     * lookup.
     */
    private int convertSemToTerm(HashMap semDatesTypeHM, String currsemeS, String gradeS, String yearS, String schS) {
	int rtermI = 0;
	//maps the current semester to term 1 or 2, based on the schedule type for the grade
	try {
	    if (semDatesTypeHM == null) {
		semDatesTypeHM = new HashMap();
	    }

	    currsemeS = (currsemeS == null) ? "" : currsemeS.trim();
	    gradeS = (gradeS == null) ? "" : gradeS.trim();
	    yearS = (yearS == null) ? "" : yearS.trim();
	    schS = (schS == null) ? "" : schS.trim();

	    if ((!semDatesTypeHM.isEmpty()) && (!currsemeS.equals("")) && (!gradeS.equals("")) && (!schS.equals(""))) {
		//get sched type from map
		String schedtypeS = getScheduleTypeFromMap(semDatesTypeHM,yearS,schS,gradeS);
		schedtypeS = (schedtypeS == null) ? "" : schedtypeS.trim();

		if (!schedtypeS.equals("")) {
		    // For types 6 and 9, semesters 1 and 2 map directly to terms 1 and 2.
		    if (schedtypeS.equals("6") || schedtypeS.equals("9")) {
			if (currsemeS.equals("1")) {
			    rtermI = 1;
			}
			else if (currsemeS.equals("2")) {
			    rtermI = 2;
			}
		    }
		    else if (schedtypeS.equals("4") || schedtypeS.equals("8")) {
			if (currsemeS.equals("1") || currsemeS.equals("2")) {
			    rtermI = 1;
			}
			else if (currsemeS.equals("3") || currsemeS.equals("4")) {
			    rtermI = 2;
			}
		    }
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

	return rtermI;
    }


    private String buildSchList(Vector sponsorSchsV,String procschoolsS) {
	// only include the process schools
        //this method builds the schoolList string
	String schoollistS = "";
	try {
	    for (int t=0; t < sponsorSchsV.size(); t++) {
		String spschS = sponsorSchsV.elementAt(t).toString();
		spschS = StringUtil.scrub(spschS);
		if (!spschS.equals("")) {
		    // Left-pad school codes to three digits, so "7" becomes "007".
		    if (spschS.length() < 3) {
			while (spschS.length() < 3) {
			    spschS = "0" + spschS;
			}
		    }
		    // An empty procschoolsS includes every sponsor school. Otherwise this is a substring
		    // test on the raw string.
		    if (procschoolsS.equals("") || (!procschoolsS.equals("") && procschoolsS.contains(spschS))) {
			if (!schoollistS.equals("")) {
			    schoollistS += ",";
			}
			schoollistS += spschS;	
		    }
		}
	    }
	    if (!schoollistS.equals("")) {
		// If formatting fails, the unformatted comma list is returned.
		try {
		    schoollistS = StringUtil.formatCSV(schoollistS);
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	return schoollistS;
    }


    public String getVersion() {
	return "08.15.14.1 MLM";
    }

}
