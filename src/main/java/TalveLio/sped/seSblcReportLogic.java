/*
 * Produces a report of students whose referral decision code starts with 3 or 4, for one year and
 * district, restricted to students enrolled on an as-of date. buildData only acts when the
 * "buildList" key is present and otherwise returns an empty PamsData. buildTableData reads
 * optional filters from the parameter map and builds a SQL string joining stu0001 and sblcmast. It
 * then turns each result row into a Vector whose order matches the header. Errors are logged, and
 * the rows added so far are still returned.
 */
package TalveLio.sped;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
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

public class seSblcReportLogic {
    /**
     * Only the presence of "buildList" matters; its value is never read.
     */
    public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        if (param.containsKey("buildList")) {
            result = buildTableData(dlink, param, sa);
        }
        return result;
    }    
    private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        // Fifteen columns; the order here must match the order of the addElement calls in the row
        // loop below, or values land under the wrong headings.
        Vector header = new Vector();
        header.addElement("studentName");
        header.addElement("ststateid");
        header.addElement("stschool");
        header.addElement("stethnic");
        header.addElement("stgender");
        header.addElement("stgrade");
        header.addElement("age");
        header.addElement("stbdate");
        header.addElement("sbrefernum");
        header.addElement("sbrefbypos");
        header.addElement("sbrefbyname");
        header.addElement("sbrefreas1");
        header.addElement("sbrefreas2");
        header.addElement("sbrefreas3");
        header.addElement("total");
        result.set_HEADER(header);
        manReader mr = new manReader(sa,dlink);
        String formattedBlankSSN = "XXX-XX-XXXX";
        // A filter list equal to this two-quote sentinel means no filter was chosen, and the
        // matching IN clause is skipped.
        String _EMPTY = "''";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date asofDateD = null;
        GregorianCalendar cg = new GregorianCalendar();
        boolean CanSeeSASID = false;
        // Any value beginning with lowercase "t", such as "true", allows the state id to be shown.
        String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
        if(testCanSeeSASID.startsWith("t")) { CanSeeSASID = true; }  
        String year = "";
        // A non-String value under "year" makes the cast throw, and the session's current year is
        // used instead; the district lookup below falls back the same way.
        try { year = StringUtil.scrub((String)param.get("year")); } catch(Exception e) {
        	year = sa.getCurrentYear();
        }
        String district = "";
        try { district = StringUtil.scrub((String)param.get("district")); } catch(Exception e) {
        	district = sa.getDistrict();
        }
        String schoolList = "";
        try {
        	schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
        } catch(Exception e) {
        	schoolList = _EMPTY; 
        }
        String genderList = "";
        try {
        	genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender")));
        } catch(Exception e) { 
        	genderList = _EMPTY; 
        }
        String raceList = "";
        try {
        	raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic")));
        } catch(Exception e) {
        	raceList = _EMPTY;
        }
        String gradeList = "";
        try {
        	gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades")));
        } catch(Exception e) {
        	gradeList = _EMPTY;
        }
        try {
        	// A non-Date value falls back to today; the null check below covers a missing key.
        	asofDateD = (Date)param.get("asofDate");
        } catch(Exception e) {
        	asofDateD = new Date();
        }
        if(asofDateD==null) { asofDateD = new Date(); }            
        String asOfDateS = sdf1.format(asofDateD);	

        try {
        	String asOfDateOptionS = "";
            if (!asOfDateS.equals("")) {
                // A student counts as enrolled on the date when the entry date is null or on or
                // before it, and the leave date is null or after it; a leave date equal to the
                // date excludes the student.
                asOfDateOptionS = "AND ( ((stedate is null OR stedate<='" + asOfDateS + "') AND stldate is null) OR " +
                                  "((stedate is null OR stedate<='" + asOfDateS + "') and " +
                                  "(stldate > '" + asOfDateS + "')) ) ";
            }            
        	// Only referrals whose sbdecis starts with 3 or 4 are included; DISTINCT collapses
        	// rows that are identical across every selected column.
        	String query = "SELECT distinct stlname, stfname, stmidname, stsuffix, stschool, stethnic, stgender, stgrade, stbirthdate, stssn, sbrefernum, sbrefbypos, sbrefbyname, sbrefreas1, sbrefreas2, sbrefreas3, ststateid FROM stu0001, sblcmast WHERE stsidno = sbsidno AND (sbdecis like '3%' or sbdecis like '4%') AND styear ='" + year + "' and stdistrict = '" + district + "' " + asOfDateOptionS;

        	if(!schoolList.equals(_EMPTY)) {
        		query += " AND stschool IN (" + schoolList + ") ";
        	}
        	if(!genderList.equals(_EMPTY)) {
        		query += " AND stgender IN (" + genderList + ") ";
        	}
        	if(!raceList.equals(_EMPTY)) {
        		// A list beginning with the sentinel means blank was one of the chosen values, so
        		// null is accepted too; for example "'','B'" yields stethnic IN ('','B') or
        		// stethnic is null.
        		if(raceList.startsWith(_EMPTY)) {
        			query += " AND (stethnic IN (" + raceList + ")  or stethnic is null) ";
        		} else {
        			query += " AND stethnic IN (" + raceList + ") ";
        		}
        	}
        	if(!gradeList.equals(_EMPTY)) {
        		if(gradeList.startsWith(_EMPTY)) {
        			query += " AND (stgrade IN (" + gradeList + ")  or stgrade is null) ";
        		} else {
        			query += " AND stgrade IN (" + gradeList + ") ";
        		}
        	}
        	query += " ORDER BY stlname, stfname";
        	ResultSet rs = dlink.executeQuery(query);
        	// Calling first() then beforeFirst() requires a scrollable result set; the race map is
        	// only loaded when at least one row exists.
        	if(rs.first()) {
        		// Maps stored ethnic codes to display values; codes missing from the map are shown
        		// unchanged.
        		HashMap RevTransRaceMap = mr.getHashMap("TransRace");
        		rs.beforeFirst();
        		int count = 0;
        		while(rs.next()) {
        			count++;
        			Vector row = new Vector();
        			String name = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname"));
        			row.addElement(name);
        			String sasid = StringUtil.scrub(rs.getString("ststateid"));
        			// The value is blanked rather than dropped, so the later columns stay aligned
        			// with the header.
        			if(!CanSeeSASID) { sasid = ""; }
            		row.addElement(sasid);
        			row.addElement(StringUtil.scrub(rs.getString("stschool")));
        			String stuEthnic = StringUtil.scrub(rs.getString("stethnic"));
        			if(RevTransRaceMap.containsKey(stuEthnic)) { stuEthnic = StringUtil.scrub((String)RevTransRaceMap.get(stuEthnic)); }
        			row.addElement(stuEthnic);
        			row.addElement(StringUtil.scrub(rs.getString("stgender")));
        			row.addElement(StringUtil.scrub(rs.getString("stgrade")));
        			String bday = rs.getString("stbirthdate");
        			PCLAgeCalc ageCalc = new PCLAgeCalc(com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(bday));
        			row.add(String.valueOf(ageCalc.getAge()));
        			// The birth date is emitted as the raw database string, without scrub.
        			row.addElement(bday);
        			row.addElement(StringUtil.scrub(rs.getString("sbrefernum")));
        			row.addElement(StringUtil.scrub(rs.getString("sbrefbypos")));
        			row.addElement(StringUtil.scrub(rs.getString("sbrefbyname")));
        			row.addElement(StringUtil.scrub(rs.getString("sbrefreas1")));
        			row.addElement(StringUtil.scrub(rs.getString("sbrefreas2")));
        			row.addElement(StringUtil.scrub(rs.getString("sbrefreas3")));
        			// A running 1-based counter, so the last row's "total" equals the number of
        			// rows.
        			row.addElement(String.valueOf(count));
        			result.addRow(row);
        		}
        	} 
        	
        } catch(Exception e) {
        	// The result keeps its header and any rows already added before the failure.
        	miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());
        }
        return result;
    }    
    private static boolean getDebug() { return false; }
    private static String get_Class() { return "seSblcReportLogic"; }
    private static void idc() { return; }
}
