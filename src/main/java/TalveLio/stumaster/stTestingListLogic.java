/*
 * Builds the student testing list as a PamsData table. getList reads filter options from a
 * parameter map and assembles one SQL query over stu0001, joined to schedprd and courses in some
 * modes. It then walks the result twice: first to collect student ids for batch code lookups, then
 * to build one or more output rows per student with derived program, 504 and accommodation
 * columns. getCourseList answers the class-list variant from the resource table, and updateList
 * writes edited stsisschool values back. Helpers turn stored codes into descriptions, and
 * escapeLiteral doubles quotes in every value spliced into SQL.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

/**
 * All members are static and keep no state between calls; callers pass the connection, the
 * parameter map and the secAdd on every call.
 */
public class stTestingListLogic {

	/**
	 * Sentinel compared against each formatted filter list. A list still equal to this two-quote
	 * text adds no IN clause, and most filter variables start at this value, so an unread
	 * parameter also means no filter.
	 */
	private static String _EMPTY = "''";
	
    /**
     * Returns an empty PamsData with no header when the query finds no rows or fails before the
     * header is set. The showsped, show504, order, incSSN and multie parameters are read outside
     * any try, so a missing one throws out of this method.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {

    	boolean useNewAddress = false;
		try {
			// A missing value makes the unboxing of null throw, and a non-Boolean value fails the
			// cast; either way the catch selects the old address columns.
			useNewAddress = (Boolean) param.get("useNewAddress");
		} catch (Exception ex) {
			useNewAddress = false;
		}

		try {
			// When getclasslist is "y", the whole call switches to the section list from
			// getCourseList and none of the student logic below runs. A failure here is only
			// logged, and the code falls through to the student list.
			if (StringUtil.scrub((String)param.get("getclasslist")).equals("y")) {
				return getCourseList(con, param, sa);
			}
		} catch (Exception e1) {
			miscLogFile.log(sa.getUserName(), "<stTestingListLogic.getList>",
					"error getting the classlist switch");
		} 
    	
        // The result table that both passes over the query fill; it is returned as far as it got
        // even when a later step fails.
        PamsData pd = new PamsData();

        PCLDataLink dlink = new PCLDataLink(con);
        
        manReader mr = new manReader(dlink);
        
        isSped spedCheck = null;
        is504 check504 = null;
        isInCodeStore inSpec = null;
        isInCodeStore inPrograms = null;

        // One format for every date spliced into SQL text, so each literal reads as year-month-day
        // and can be cast with ::date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String genderList = _EMPTY;
        String raceList = _EMPTY;
        String gradeList = _EMPTY;
        String homeList = _EMPTY;
        String counList = _EMPTY;
        String sectionList = _EMPTY;
        String checkLEP = _EMPTY;
        boolean finalwgtBool = false;
        Date asofDate = null;
        boolean activeOnly = false;

        try {
            // Only a value whose text begins with t or T turns final-weight mode on. A missing key
            // throws on toString and leaves the mode off.
            String valS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(
                    (param.get("finalweightonly").toString()));
            if (valS.startsWith("t") || valS.startsWith("T")) {
                finalwgtBool = true;
            } else {
                finalwgtBool = false;
            }
        } catch (Exception finalwE) {
            finalwgtBool = false;
        }

        try {
            // param.get returns null for a missing key, so toString throws and the catch supplies
            // getCurrentYear() instead; district falls back to getDistrict() the same way.
            year = param.get("year").toString();
        } catch (Exception exYears) {
            year = sa.getCurrentYear();
        }

        try {
            district = param.get("district").toString();
        } catch (Exception exYears) {
            district = sa.getDistrict();
        }
        
        
        // The school list is always placed in the stschool IN (...) clause of both query forms,
        // unlike the optional filters that follow.
        try {
        	schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch(Exception e) {
        	schoolList = "";
        }
        
        try {
            genderList = StringUtil.formatCSV((String) param.get("gender"));
        } catch (Exception exGender) {
            genderList = _EMPTY;
        }

        try {
            raceList = StringUtil.formatCSV((String) param.get("ethnic"));
        } catch (Exception exEthnic) {
            raceList = _EMPTY;
        }

        try {
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception exGrades) {
            gradeList = _EMPTY;
        }

        try {
        	// Homeroom, counselor, teacher and section lists are formatted with the extra false
        	// argument. Homeroom and teacher map a null parameter to an empty string before
        	// formatting.
        	homeList = StringUtil.formatCSV(((String)param.get("homeroom") == null ? "" : (String)param.get("homeroom")), false);
        } catch (Exception exRooms) {
            homeList = _EMPTY;
        }

        try {
            counList = StringUtil.formatCSV((String) param.get("counselor"), false);
        } catch (Exception exCouns) {
            counList = _EMPTY;
        }

        String semesterList = _EMPTY;
        String periodList = _EMPTY;
        String teachList = _EMPTY;

        try {
            semesterList = StringUtil.formatCSV((String) param.get("semester"));
        } catch (Exception e) {
            semesterList = _EMPTY;
        }

        try {
            periodList = StringUtil.formatCSV((String) param.get("period"));
        } catch (Exception e) {
            periodList = _EMPTY;
        }

        try {
        	teachList = StringUtil.formatCSV(((String)param.get("teacher") == null ? "" : (String)param.get("teacher")), false);
        } catch (Exception e) {
            teachList = _EMPTY;
        }

        try {
            sectionList = StringUtil.formatCSV(
                    (String) param.get("section"), false);
        } catch (Exception exSec) {
            sectionList = _EMPTY;
        }
	    
       try {
           // sLEP is kept as a whole value rather than formatted as a list. It is compared with
           // "LEP Only" and "Non LEP" once the WHERE clause is otherwise complete.
           checkLEP = (String) param.get("sLEP");
       } catch (Exception exLep) {
    	   checkLEP = _EMPTY;
       }

        String showSped = (String) param.get("showsped");
        String show504 = (String) param.get("show504");
        String order = (String) param.get("order");
        String printorder = StringUtil.scrub(((String) param.get("printorder")));
        if(printorder.equals("Student Order")){}
        Boolean incSSN = (Boolean) param.get("incSSN");
        boolean multiEK = ((Boolean)param.get("multie")).booleanValue();
        try {
            // Casting null succeeds, so a missing asofdate leaves asofDate null and the catch only
            // covers a value of another type. A null asofDate also skips the stecode exclusion
            // added further down.
            asofDate = (Date) param.get("asofdate");
        } catch (Exception exAsof) {
            asofDate = new Date();
        }
        try {
            activeOnly = ((Boolean) param.get("activeOnly")).booleanValue();
        } catch (Exception actE) {
            activeOnly = false;
        }

        Vector selcoursesV;
        try {
            // Holds the courses chosen on the form. asCSV turns them into a quoted IN list, and
            // the list is empty when none are chosen, which skips the course filter.
            selcoursesV = (Vector) param.get("selcourses");
            if (selcoursesV == null) {
            	//hmm, it's there, but null
            	selcoursesV = new Vector(1,1);
            }
        } catch (Exception noSelC) {
            selcoursesV = new Vector(1,1);
        }
        String selcourses = asCSV(selcoursesV);

        // A year whose two halves are equal (e.g. "1111") is a summer school year;
        // its base school is then taken from the previous year's enrollment.
        boolean summerschool = false;
        // The year must be at least four characters, and its two two-character halves are
        // compared. For example, "1010" is summer school: 10 is decremented to 9, zero-padded to
        // "09", and previousYear becomes "0910".
        String yr1 = year.substring(0, 2);
        String yr2 = year.substring(2, 4);
        String previousYear = "";
        if(yr1.equals(yr2)){
        	summerschool = true;
        }
        if(summerschool){
            int yr1i = Integer.parseInt(yr1);
            yr1i--;
            yr1 = Integer.toString(yr1i);
            if(yr1.length() < 2){
            	yr1 = "0"+yr1;
            }
            previousYear = yr1+yr2;
        }

        // Defaults show both groups. "Sped Only" and "504 Only" set the only-flags, which drop
        // students outside the group; "Non Sped" and "Non 504" clear the show-flags, which drop
        // students inside it. Any other value keeps everyone.
        boolean showSpedB = true;
        boolean showSpedOnlyB = false;
        boolean show504B = true;
        boolean showOnly504B = false;

        if (showSped.equals("Sped Only")) {
            showSpedB = true;
            showSpedOnlyB = true;
        }
        if (showSped.equals("Non Sped")) {
            showSpedB = false;
        }
        if (show504.equals("504 Only")) {
            show504B = true;
            showOnly504B = true;
        }
        if (show504.equals("Non 504")) {
            show504B = false;
        }

        String sql = "";

        // DISTINCT ON collapses the duplicate rows produced by the schedprd and courses join,
        // keeping one row per key. Its key columns match the leading ORDER BY columns appended at
        // the end, which DISTINCT ON requires. Without final-weight or classroom mode the plain
        // student query has no join and needs no DISTINCT.
        if (finalwgtBool && !order.equals("Classroom Order")) {
            if (order.equals("Homeroom Order")) {
                sql = "SELECT DISTINCT on (s1.sthomeroom, s1.stlname, s1.stfname, s1.stmidname) sctea, scsec, scgrdprd, scclsprd, sccor,  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
            } else if (order.equals("Counselor Order")) {
                sql = "SELECT DISTINCT on (s1.stcounselor, s1.stlname, s1.stfname, s1.stmidname) sctea, scsec, scgrdprd, scclsprd, sccor,  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
            } else if (order.equals("Grade Order")) {
                sql = "SELECT DISTINCT on (s1.stgrade, s1.stlname, s1.stfname, s1.stmidname) sctea, scsec, scgrdprd, scclsprd, sccor,  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
            } else {
                sql = "SELECT DISTINCT on (s1.stlname, s1.stfname, s1.stmidname) sctea, scsec, scgrdprd, scclsprd, sccor,  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
            }
        } else if (order.equals("Classroom Order")) {
            // Classroom order keeps one row per student per teacher, section, class period and
            // grading period, so a student appears once under each class taken.
            sql = "SELECT DISTINCT on (sctea, scsec, scclsprd, scgrdprd, s1.stlname, s1.stfname, s1.stmidname) sctea, scsec, scgrdprd, scclsprd, sccor,  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '|| ";
        } else {
            sql = "SELECT BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '|| ";
        }

        // name joins the last, first and middle names with single blanks and trims the ends; a
        // missing part becomes an empty string through COALESCE.
        sql += "COALESCE(s1.stmidname,'')) AS name,"
        		+ "BTRIM(s1.stsidno) AS sidno, " +
        	"s1.stsidno, ";
        
		// With the new address layout only the address uuid is selected. The header and row loops
		// later expand that one column into the mail-address fields from getAddressData.
		if (useNewAddress) {
		    sql += "s1.staddressaduuid, ";
		} else {
		    sql += "s1.staddress1, s1.stcity, s1.ststate, s1.stzip, ";
		}
		// When sthphone is blank, the phone is built from sthphone1 alone, e.g. 5551234 gives
		// 555-1234. Otherwise sthphone is prefixed with a dash, e.g. 123-555-1234.
		sql += "CASE WHEN (s1.sthphone IS NULL OR s1.sthphone ='') THEN " +
				"substring(s1.sthphone1 FROM 1 for 3)||'-'|| " +
				"substring(s1.sthphone1 FROM 4 for 4) " +
				"ELSE s1.sthphone ||'-'||substring(sthphone1 FROM 1 for 3)||'-'|| " +
				"substring(s1.sthphone1 FROM 4 for 4) " +
				"END AS stphone,"
		+ "s1.stschool, s1.stsisschool, s1.sttownship, s1.strange, s1.stusentrydate, " +
		"s1.stlanguagecode, s1.stgrade, s1.stgender, "
		+ "s1.stethnic, s1.stbirthdate,";

		// Without incSSN the column keeps the name stssn, but every row carries the fixed mask
		// text instead of the stored value.
		sql += (incSSN.booleanValue() ? "s1.stssn," : "'XXX-XX-XXXX' AS stssn,");

		sql += "s1.ststateid, s1.sthomeroom, s1.stcounselor, s1.styear, s1.stdistrict, "
		+ "s1.recnum AS strecnum, s1.stleptestaccommodations, s1.stlepclassaccommodations, ";
                

        // stage is the number of whole years between the birth date and the reference date. The
        // reference date is the as-of date only in active mode, and today otherwise.
        if (activeOnly) {
            sql += "date_part('year',(age('" + sdf.format(asofDate) + "', ";
        } else {
            sql += "date_part('year',(age('" + sdf.format(new Date()) + "', ";
        }
        // A null birth date is replaced by current_date - 365 so the age expression still yields a
        // number. A blank or null stlunch is reported as 'LU3'. The regular query takes baseschool
        // straight from stschool.
        sql += "CASE WHEN s1.stbirthdate IS NULL THEN (current_date - 365) "
        + "ELSE s1.stbirthdate END)))  AS stage, CASE WHEN(s1.stlunch IS NULL OR " +
        		"BTRIM(s1.stlunch) = '') THEN 'LU3' ELSE BTRIM(s1.stlunch) " +
        		"END AS stlunch, s1.stenglishprof, s1.stsethnic, " +
        		"s1.stschool AS baseschool ";
        

        // FROM must list every table used later: final-weight mode adds schedprd and courses, and
        // classroom order adds schedprd. The join conditions for these tables are appended near
        // the end.
        if (finalwgtBool) {
        	 sql += "FROM stu0001 AS s1, schedprd, courses WHERE ";
        } else if (order.equals("Classroom Order")) {
        	 sql += "FROM stu0001 AS s1, schedprd WHERE ";
        } else {
            sql += "FROM stu0001 AS s1 WHERE ";
        }         
        // Year and district pass through escapeLiteral, so an embedded quote is doubled and stays
        // inside the literal.
        sql += "s1.styear='" + escapeLiteral(year) + "' AND " +
               "s1.stdistrict ='" + escapeLiteral(district) + "' " +
               "AND s1.stschool IN (" + schoolList + ") ";
       
        // Summer school discards the query text built above and rebuilds it with the same columns,
        // except that baseschool becomes a subquery. All later filters, joins and the ORDER BY are
        // appended after this point, so they apply to whichever form was built.
        if(summerschool){
        	if(finalwgtBool && !order.equals("Classroom Order")){
                if (order.equals("Homeroom Order")) {
                    sql = "SELECT DISTINCT on (s1.sthomeroom, s1.stlname, s1.stfname, s1.stmidname)  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
                } else if (order.equals("Counselor Order")) {
                    sql = "SELECT DISTINCT on (s1.stcounselor, s1.stlname, s1.stfname, s1.stmidname)  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
                } else if (order.equals("Grade Order")) {
                    sql = "SELECT DISTINCT on (s1.stgrade, s1.stlname, s1.stfname, s1.stmidname) sctea, scsec, scgrdprd, scclsprd, sccor,  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
                } else {
                    sql = "SELECT DISTINCT on (s1.stlname, s1.stfname, s1.stmidname)  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
                }
            } else if (order.equals("Classroom Order")) {
                sql = "SELECT DISTINCT on (sctea, scsec, scclsprd, scgrdprd, s1.stlname, s1.stfname, s1.stmidname) sctea, scsec, scgrdprd, scclsprd, sccor,  BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
            } else {
                sql = "SELECT BTRIM(COALESCE(s1.stlname,'')||' '||COALESCE(s1.stfname,'')||' '||";
            }
            
    		sql += "COALESCE(s1.stmidname,'')) AS name,"
    				+ "BTRIM(s1.stsidno) AS sidno, " +
    		        "s1.stsidno,";
            
     		if (useNewAddress) {
    		    sql += "s1.staddressaduuid, ";
    		} else {
    		    sql += "s1.staddress1, s1.stcity, s1.ststate, s1.stzip,";
    		}

    		sql += "CASE WHEN (s1.sthphone IS NULL OR s1.sthphone ='') THEN " +
    				"substring(s1.sthphone1 FROM 1 for 3)||'-'||" +
    				"substring(s1.sthphone1 FROM 4 for 4) " +
    				"ELSE s1.sthphone ||'-'||substring(s1.sthphone1 FROM 1 for 3)||'-'||" +
    				"substring(s1.sthphone1 FROM 4 for 4) " +
    				"END AS stphone, s1.stschool, s1.stsisschool, s1.sttownship, s1.strange, s1.stusentrydate, " +
    				"s1.stlanguagecode, s1.stgrade, s1.stgender, "
    		+ "s1.stethnic, s1.stbirthdate,";
    	    sql += (incSSN.booleanValue() ? "s1.stssn," : "'XXX-XX-XXXX' AS stssn,");
    		sql += "s1.ststateid, s1.sthomeroom, s1.stcounselor, s1.styear, s1.stdistrict, "
    			+ "s1.recnum AS strecnum, s1.stleptestaccommodations, s1.stlepclassaccommodations, ";

    		
    		if(activeOnly) {
    			sql += "date_part('year',(age('" + sdf.format(asofDate) + "', ";
    		} else {
    			sql += "date_part('year',(age('" + sdf.format(new Date()) + "', ";
    		}

    		// In the summer query, baseschool is the stschool of the same stsidno in previousYear,
    		// taken from the row with the latest stldate. It is null when the student has no row
    		// that year.
    		sql += "CASE WHEN s1.stbirthdate IS NULL THEN (current_date - 365) ELSE s1.stbirthdate END)))  AS stage, CASE WHEN(s1.stlunch IS NULL OR BTRIM(s1.stlunch) = '') THEN 'LU3' ELSE BTRIM(s1.stlunch) END AS stlunch, s1.stenglishprof, s1.stsethnic, (SELECT stschool FROM stu0001 AS s2 WHERE s2.styear = '" + escapeLiteral(previousYear) + "' AND s1.stsidno = s2.stsidno ORDER BY stldate DESC LIMIT 1) AS baseschool ";

    		if (finalwgtBool) {
    			sql += "FROM stu0001 AS s1, schedprd, courses WHERE s1.styear='" + escapeLiteral(year) + "' ";
    		} else if (order.equals("Classroom Order")) {
    			 sql += "FROM stu0001 AS s1, schedprd WHERE s1.styear='" + escapeLiteral(year) + "' ";
    		} else {
    		    sql += "FROM stu0001 AS s1 WHERE s1.styear='" + escapeLiteral(year) + "' ";
    		}    		

    		sql += "AND s1.stdistrict ='" + escapeLiteral(district) + "'" +
    		       " AND s1.stschool IN (" + schoolList + ")";
       }
       
        // Active students have an entry date on or before the as-of date and a leave date after
        // it; a null on either side counts as open. For example, a student leaving on the as-of
        // date itself is excluded.
        if (activeOnly) {
            if (asofDate != null) {
                sql += " AND (s1.stedate IS NULL OR s1.stedate <= '" + sdf.format(asofDate) + "'::date) "
                        + "AND (s1.stldate IS NULL OR s1.stldate > '" + sdf.format(asofDate) + "'::date) ";
            } else {
                sql += " AND (s1.stedate IS NULL OR s1.stedate <= '" + sdf.format(new Date()) + "'::date) "
                        + "AND (s1.stldate IS NULL OR s1.stldate > '" + sdf.format(new Date()) + "'::date) ";
            }
        }

        // Each optional student filter is added only when its formatted list differs from _EMPTY.
        if (!genderList.equals(_EMPTY)) {
            sql += " AND s1.stgender IN (" + genderList + ") ";
        }

        if (!raceList.equals(_EMPTY)) {
            sql += " AND s1.stethnic IN (" + raceList + ") ";
        }

        if (!gradeList.equals(_EMPTY)) {
            sql += " AND s1.stgrade IN (" + gradeList + ") ";
        }

        if (!homeList.equals(_EMPTY)) {
            sql += " AND s1.sthomeroom IN (" + homeList + ") ";
        }
        
        // A counselor list whose first entry is empty also matches students with a null counselor.
        // The extra IS NULL test is needed because IN never matches NULL.
        if(!counList.equals(_EMPTY) && counList.startsWith("''")){
        	sql += " AND (s1.stcounselor IN (" + counList + ") OR s1.stcounselor IS NULL) ";
        }else if(!counList.equals(_EMPTY)){
        	sql += " AND s1.stcounselor IN (" + counList + ") ";
        }
                
        if (asofDate != null) {
            // When an as-of date is given, students whose stecode is PP, NR or EV are left out; a
            // null stecode is kept.
            sql += "AND (s1.stecode IS NULL OR (s1.stecode != 'PP' AND s1.stecode != 'NR' AND s1.stecode != 'EV'))";
        }
        
        //if selectedcourses exist, add that string
        if (!selcourses.equals("")) {
        	// These conditions use the co columns of courses, which is in FROM only in
        	// final-weight mode. A course row under coschool '700' matches any school, and only
        	// courses with a positive final weight are kept.
        	sql += "and sccor IN " + "(" + selcourses + ") and (coschool = scschool or coschool = '700') "
        	+ "AND scdistrict = codistrict and (cofinalweight is not null and cofinalweight > 0)";
        }else if (finalwgtBool) {
        	// Without a course list, final-weight mode joins each scheduled sccor to its courses
        	// row by cocorlocal, using the same school, district and weight rules.
        	sql += "and sccor = cocorlocal and (coschool = scschool or coschool = '700') "
        	+ "AND scdistrict = codistrict and (cofinalweight is not null and cofinalweight > 0)";
        } 
        
        // These filters name schedprd columns, so they are added only in classroom order, where
        // schedprd is joined. The grade list filters scgrade here as well as stgrade above.
        if (order.equals("Classroom Order")) {
        	if (!teachList.equals(_EMPTY)) {
        		sql += "AND scstaffnum IN (" + teachList + ") ";
        	}
        	if (!periodList.equals(_EMPTY)) {
        		sql += "AND scclsprd IN (" + periodList + ") ";
        	}
        	if (!gradeList.equals(_EMPTY)) {
        		sql += "AND scgrade IN (" + gradeList + ") ";
        	}
        	if (!sectionList.equals(_EMPTY)) {
        		sql += "AND scsec IN (" + sectionList + ") ";
        	}
        	if (!periodList.equals(_EMPTY)) {
        		sql += "AND scclsprd IN (" + periodList + ") ";
        	}
        	if (!semesterList.equals(_EMPTY)) {
        		sql += "AND scgrdprd IN (" + semesterList + ") ";
        	}
        }	        

         // Ties each student row to its schedprd rows by year, district, school and stsidno.
         // Without these conditions the joined tables would pair every student with every schedule
         // row.
         if(finalwgtBool || order.equals("Classroom Order")) {
        	//classroom order and final weight queries join the schedprd table
             if (!district.equals("")) {
                 sql += "AND scdistrict IN ('" + escapeLiteral(district) + "') ";
             }
             if (!schoolList.equals(_EMPTY)) {
                 sql += "AND scschool IN (" + schoolList + ") ";
             }         	
             sql += "AND styear = scyear AND stdistrict = scdistrict "
                + "AND stschool = scschool "
                + "AND stsidno = scsidno ";
         }
         
        // stenglishprof '02' alone marks the included group; "Non LEP" keeps every other value,
        // including null and blank.
        if(checkLEP.equalsIgnoreCase("LEP Only")) {
            sql += "AND stenglishprof = '02' ";
        }
        
        if(checkLEP.equalsIgnoreCase("Non LEP")) {
            sql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
        }
        
        // The ORDER BY leads with the same columns as the chosen DISTINCT ON key, so rows come
        // back name-sorted within each group.
        if (order.equals("Grade Order")) {
            sql += " ORDER BY s1.stgrade, s1.stlname, s1.stfname, s1.stmidname";
        } else if (order.equals("Homeroom Order")) {
            sql += " ORDER BY s1.sthomeroom, s1.stlname, s1.stfname, s1.stmidname";
        } else if (order.equals("Counselor Order")) {
            sql += " ORDER BY s1.stcounselor, s1.stlname, s1.stfname, s1.stmidname";
        } else if (order.equals("Classroom Order")) {
            sql += " ORDER BY sctea, scsec, scclsprd, scgrdprd, s1.stlname, s1.stfname, s1.stmidname";
        } else {
            sql += " ORDER BY s1.stlname, s1.stfname, s1.stmidname";
        }
        
        // isSped and is504 are built before the query from the connection and a date (the as-of
        // date in active mode, otherwise today). They are then asked per student by sidno.
        if (activeOnly) {
            spedCheck = new isSped(asofDate,con);
            check504 = new is504(asofDate,con,district);
        } else {
            spedCheck = new isSped(new Date(),con);
            check504 = new is504(new Date(),con,district);
        }

        // These manual tables turn codes into descriptions through findDescription: exception for
        // exceptionality, assessmentprogram for laa, and 504disabilities for 504 conditions.
        PamsData Except = mr.getPamsData("exception");
        PamsData LAApd = mr.getPamsData("assessmentprogram");
        PamsData ConditionsPD = mr.getPamsData("504disabilities");
        Vector v2017_dis = new Vector(1, 1);
        Vector v2017AAL_disV = mr.getVector("504disabilities_AAL_2017");
        Vector v2017ASE_disV = mr.getVector("504disabilities_ASE_2017");
        Vector v2017AM_disV = mr.getVector("504disabilities_AM_2017");
        v2017_dis.addAll(v2017AAL_disV);
        v2017_dis.addAll(v2017ASE_disV);
        v2017_dis.addAll(v2017AM_disV);
        // Adds the three 2017 disability lists to the 504disabilities table for codes it lacks, so
        // one lookup describes codes from either list.
        stTestingListLogic.addMergeVector(ConditionsPD, v2017_dis);

        try {
            ResultSet rs = null;
            try {
                miscLogFile.log(sa.getUserName(),"<stTestingListLogic>",sql);
                rs = dlink.executeQuery(sql, false);
                // last() returns false for an empty result, so no header is set and pd comes back
                // empty. The cursor is rewound with beforeFirst before each of the two passes.
                if (rs != null && rs.last()) {
	                	int numheaders = 0;
	                    Vector headerV = new Vector(1, 1);
	                    // Header names come from the query's own columns in select order. The row
	                    // loop walks the same columns in the same order, which keeps each value
	                    // under its header.
	                    for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
	                    	String col = rs.getMetaData().getColumnName(a);
							col = (col == null ? "" : col.trim());
	                    	// In the header, the uuid column is replaced by the mail-address
	                    	// headers, and numheaders records how many there are so detail
	                    	// continuation rows can pad to the same width.
	                    	if (useNewAddress && col.equals("staddressaduuid")) {
	                    		Vector maddressV = getAddressData.getMailAddressVector();
	                    		for (int am = 0; am < maddressV.size(); am++) {
	                    			headerV.addElement(maddressV.elementAt(am));
	                    			numheaders += 1;
	                    		}
	                    	} else {
	                    		headerV.addElement(col);
	                    	}
	                    }
	                    // The 21 derived columns appended here must stay in exactly the order in
	                    // which the row code adds its values, in both the summary and the detail
	                    // layouts.
	                    headerV.addElement("sttitle");
	                    headerV.addElement("stfivezerofour");
	                    headerV.addElement("stsped");
	                    headerV.addElement("stlep");
	                    headerV.addElement("stse");
	                    headerV.addElement("stexceptionality");
	                    headerV.addElement("setest");
	                    headerV.addElement("stlaa");
	                    headerV.addElement("st504");
	                    headerV.addElement("st504condition");
	                    headerV.addElement("stacc");
	                    headerV.addElement("stmigrant");
	                    headerV.addElement("sthomeless");
	                    headerV.addElement("stsisschool");
	                    headerV.addElement("stbaseschool");      
	                    headerV.addElement("sttownship");
	                    headerV.addElement("strange");
	                    headerV.addElement("stusentrydate");
	                    headerV.addElement("stlanguagecode");
	                    
	                    headerV.addElement("stleptestaccommodations");
						headerV.addElement("stlepclassaccommodations");
	                    
	                    
	                    pd.set_HEADER(headerV);
	
	                    rs.beforeFirst();
	                    
	                    String sidnoList = "";
	                    // First pass: collects every stsidno into a comma list for the batch code
	                    // lookups below. The trailing comma is then cut off, e.g. ids 101 and 102
	                    // give "101,102".
	                    while (rs.next()) {
	                        String sidno = StringUtil.scrub(
	                                (rs.getString("stsidno")));
	                        sidnoList += sidno + ",";
	                    }
	                    if (sidnoList.length() >= 0) {
	                        sidnoList = sidnoList.substring(0, sidnoList.length() - 1);
	                    }

	                    // inSpec holds SPEC codes, and inPrograms the listed PROGRAMS codes, for
	                    // exactly the students in this result. Both are read as of the same date
	                    // used for isSped and is504.
	                    if (activeOnly) {
	                        inSpec = new isInCodeStore(asofDate,con,district,"SPEC","",sidnoList);
	                    } else {
	                        inSpec = new isInCodeStore(new Date(),con,district,"SPEC","",sidnoList);
	                    }
	                    String progList = "21,48,49,50,51,52,57,58,59";
	                    if (activeOnly) {
	                        inPrograms = new isInCodeStore(asofDate,con,district,"PROGRAMS",progList,sidnoList);
	                    } else {
	                        inPrograms = new isInCodeStore(new Date(), con, district, "PROGRAMS", progList, sidnoList);
	                    }
	                    

	                    // numCol is the query's own column count, before any address expansion.
	                    int numCol = rs.getMetaData().getColumnCount();

	                    // Each of these lookup vectors is read as lines of a code followed by
	                    // text. They cover testing categories and tests for the sped codes, the
	                    // lettered 504 parts for students without a 504 version, and the 2017
	                    // parts for students with one.
	                    Vector spedTestingV = mr.getVector("sped_testing_1415");
	                    Vector spedCatV = mr.getVector("sped_testing_category");

	                    Vector fiveBV = mr.getVector("504_acc_partb");
	                    Vector fiveCV = mr.getVector("504_acc_partc");
	                    Vector fiveDV = mr.getVector("504_acc_partd");
	                    Vector fiveEV = mr.getVector("504_acc_parte");
	                    Vector fiveFV = mr.getVector("504_acc_partf");
	                    Vector fiveGV = mr.getVector("504_acc_partg");
	                    Vector fiveHV = mr.getVector("504_acc_parth");
	                    Vector fiveIV = mr.getVector("504_acc_parti_testtype");
	                    Vector fiveIAV = mr.getVector("504_acc_parti_papergrades38MathandEla");
	                    Vector fiveIBV = mr.getVector("504_acc_parti_papergrades38science");
	                    Vector fiveICV = mr.getVector("504_acc_parti_onlinegrades38mathela");
	                    Vector fiveIDV = mr.getVector("504_acc_parti_onlineendofcourse");
	                    Vector fiveJV = mr.getVector("504_acc_partj");
	                    Vector fiveKV = mr.getVector("504_acc_partk");

	                    Vector fiveOldV = mr.getVector("504testingaccomodations");
	                    
	                    Vector disAALV = mr.getVector("504disabilities_AAL_2017");
	                    Vector disASEV = mr.getVector("504disabilities_ASE_2017");
	                    Vector disAMV = mr.getVector("504disabilities_AM_2017");
	                    Vector dis2017 = new Vector(1, 1);
	                    dis2017.addAll(disAALV);
	                    dis2017.addAll(disASEV);
	                    dis2017.addAll(disAMV);
	                    
	                    Vector fiveB2017 = mr.getVector("504_acc_partb_2017");  
	                    Vector fiveC2017 = mr.getVector("504_acc_partc_2017");
	                    Vector fiveD2017 = mr.getVector("504_acc_partd_2017");
	                    Vector fiveE2017 = mr.getVector("504_acc_parte_2017");
	                    Vector fiveF2017 = mr.getVector("504_acc_partf_2017");
	                    Vector fiveG2017 = mr.getVector("504_acc_partg_2017");
	                    Vector fiveH2017 = mr.getVector("504_acc_parth_2017");
	                    Vector fiveI2017 = mr.getVector("504_acc_parti_testtype_2017");
	                    Vector fiveIPA2017 = mr.getVector("504_acc_parti_papergrades34_Math_2017");
	                    Vector fiveIPB2017 = mr.getVector("504_acc_parti_papergrades34_ELA_2017");
	                    Vector fiveIPC2017 = mr.getVector("504_acc_parti_papergrades34_SocialStudies_2017");
	                    Vector fiveIPD2017 = mr.getVector("504_acc_parti_papergrades38_Science_2017");
	                    Vector fiveIOA2017 = mr.getVector("504_acc_parti_onlinegrades38_Math_2017");
	                    Vector fiveIOB2017 = mr.getVector("504_acc_parti_onlinegrades38_ELA_2017"); 
	                    Vector fiveIOC2017 = mr.getVector("504_acc_parti_onlinegrades38_SocialStudies_2017");
	                    Vector fiveIOD2017 = mr.getVector("504_acc_parti_online_endofcourse_2017");
	                    

	            		// useDetail, and the useExc, useClassAcc, useTestingAcc and use504 flags
	            		// read later, must be present Booleans. A missing one throws into the
	            		// catch below, and the report stops with the rows added so far.
	            		boolean useDetail = ((Boolean)param.get("useDetail")).booleanValue();
	            		
	            		// Maps from accommodation code to text, used to expand the two stored
	            		// accommodation code lists into code-and-text lists.
	            		HashMap classMap = mr.getHashMap("lepclassroomaccommodations");
	            		HashMap testMap = mr.getHashMap("leptestingaccommodations");
	                    
	            		rs.beforeFirst();
	                    // Second pass: builds each student's output. addStu starts true and each
	                    // show filter can clear it; the row is still built, but it is added only
	                    // while addStu stays true.
	                    while (rs.next()) {
	                        
	                    	boolean addStu = true;
	                        String lep = "";
	                        String st504 = "";
	                        String condition = "";
	                        String stacc1 = "";
	                        String stacc2 = "";
	                        String stacc3 = "";
	                        String stacc4 = "";
	                        String stacc5 = "";
	                        String stacc6 = "";
	                        String sisschool = StringUtil.scrub(rs.getString("stsisschool"));

	                        String township = StringUtil.scrub(rs.getString("sttownship"));
	            			String range = StringUtil.scrub(rs.getString("strange"));
	            			String usEntryDate = StringUtil.scrub(rs.getString("stusentrydate"));
	            			String languageCode = StringUtil.scrub(rs.getString("stlanguagecode"));
	            			String stleptestaccommodations = StringUtil.scrub(rs.getString("stleptestaccommodations"));
	            			String stlepclassaccommodations = StringUtil.scrub(rs.getString("stlepclassaccommodations"));
	            			// Turns each stored comma list of codes into "code text" pairs, e.g.
	            			// "A,B" gives "A textA,B textB".
	            			stlepclassaccommodations = getClassDesc(classMap, stlepclassaccommodations);
	            			stleptestaccommodations = getTestDesc(testMap, stleptestaccommodations);

	                        
	                        Vector v = new Vector();
	                        // Copies every query column in order, trimming values and turning null
	                        // into an empty string. Two columns are replaced: stethnic may become
	                        // M, and the address uuid expands into its address fields.
	                        for (int i = 0; i < numCol; i++) {
	                            String col = StringUtil.scrub(
	                                    (rs.getMetaData().getColumnName(
	                                            i + 1)));
	                            if(col.equals("stethnic") && multiEK ){
	                            	//students with a secondary ethnicity are reported as M
	                            	String ethnic = StringUtil.scrub(rs.getString("stethnic"));
	                            	String sethnic = StringUtil.scrub(rs.getString("stsethnic"));
	                            	if(!sethnic.equals("")){
	                            		ethnic = "M";
	                            	}
	                                v.add(ethnic);
	                            }else if (col.equals("staddressaduuid")) {
	                            	// The address data vector must have as many entries as the
	                            	// mail-address header vector added for this column; otherwise
	                            	// every later value lands under the wrong header.
	                            	Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);
				                    for (int ia = 0; ia < mailDataV.size(); ia++) {
				                        v.addElement(mailDataV.elementAt(ia));
				                    }
	                            } else {
	                            	String st = rs.getString(i + 1);
	                            	st = (st == null ? "" : st.trim());
									v.add(st);
	                            }

	                        }

	                        String sidno = StringUtil.scrub((rs.getString("stsidno")));
	                        // specCode is the student's SPEC code text. title is set to P01 when
	                        // it contains P01. five04 prefers AD2 over AD1 because the AD2 check
	                        // runs second.
	                        String specCode = inSpec.getCodes(sidno);
	                        String title = "";
	                        String five04 = "";

	                        if (specCode.contains("P01")) {
	                            title = "P01";
	                        }
	                        if (!specCode.equals("")) {
	                            if (specCode.contains("AD1")) {
	                                five04 = "AD1";
	                            }
	                            if (specCode.contains("AD2")) {
	                                five04 = "AD2";
	                            }
	                        } else {
	                            five04 = "";
	                        }
	                        // lep is chosen by the first program code found, in the order 57, 58,
	                        // 59. When none of them is present, lep falls back to stenglishprof.
	                        String progCode = inPrograms.getCodes(sidno);
	                        if (progCode.contains("57")) {
	                            lep = "LEPD";
	                        } else if (progCode.contains("58")) {
	                            lep = "LEPS";
	                        } else if (progCode.contains("59")) {
	                            lep = "LEPM";
	                        } else if (!(StringUtil.scrub(rs.getString("stenglishprof"))).equals("")) {
	                            lep = (StringUtil.scrub(rs.getString("stenglishprof")));
	                        }


	                        String exceptionality = "";
	                        String laa = "";
	                        String stse = "";
	                        String setest = "";
	                        String stacc = "";

	                        // isSpedStudent decides both show filters: "Non Sped" drops members,
	                        // and "Sped Only" drops everyone else.
	                        if(!showSpedB) {
	                            if(spedCheck.isSpedStudent(sidno)) {
	                                addStu = false;
	                            }
	                        }

	                        if(showSpedOnlyB) {
	                            if (!spedCheck.isSpedStudent(sidno)) {
	                                addStu = false;
	                            }
	                        }

	                    	boolean useExc = ((Boolean) param.get("useExc")).booleanValue();
	                        // For a sped student, exceptionality is the raw code from returnCode
	                        // when useExc is set, otherwise its description from the exception
	                        // table. stse is SE, GT or UK according to the isDisabled and
	                        // isGiftedTalented checks, in that order.
	                        if(spedCheck.isSpedStudent(sidno)) {
	                        	 if(useExc) {
	                             	exceptionality = returnCode(spedCheck.getSpedStudentExcept(sidno));
	                             }else {
	                             	exceptionality = findDescription(returnCode(spedCheck.getSpedStudentExcept(sidno)),Except,sa);
	                             }
	                            laa = findDescription(returnCode(spedCheck.getAssessCode(sidno)), LAApd, sa);
	                            if(spedCheck.isDisabled(sidno)) {
	                                stse = "SE";
	                            } else if (spedCheck.isGiftedTalented(sidno)) {
	                                stse = "GT";
	                            } else {
	                                stse = "UK";
	                            }
	                            if(sidno.equals("1069994")) {
	                            	int i = 0;
	                            }
	                            
	                    		boolean useClassAcc = ((Boolean) param.get("useClassAcc")).booleanValue();
	                    		boolean useTestingAcc = ((Boolean) param.get("useTestingAcc")).booleanValue();
	                            // Reads the student's accommodation codes in code order. With both
	                            // flags set, classroom and testing rows are ORed; with one flag,
	                            // only that kind is kept; with neither, every row for the student
	                            // is returned.
	                            String spedAcc = "SELECT distinct saaccommodation  FROM specialedaccommodations WHERE sasidno = '" + escapeLiteral(sidno) + "' and sadistrict = '" + escapeLiteral(district) + "' ";
	                            if (useClassAcc && useTestingAcc) {
	                            	 spedAcc += " and (saclassroom = 'true' or satesting = 'true') ";
	                             } else {
	                            	 if (useClassAcc) {
	                                 	 spedAcc += " and saclassroom = 'true' ";
	                                  }
	                            	 if (useTestingAcc) {
	                                 	 spedAcc += " and satesting = 'true' ";
	                                  }
	                             }
	                            spedAcc += "order by saaccommodation";
	                            ResultSet spedRS = null;
	                            try{
	                                spedRS = dlink.executeQuery(spedAcc ,false);
	                                //create comma delimited list
									StringBuilder spedString = new StringBuilder();
									// setest becomes a comma list of codes, e.g. "X1,X2". A failed
									// query prints the SQL and leaves setest empty.
									while(spedRS.next()){
										spedString.append(StringUtil.scrub(spedRS.getString("saaccommodation"))).
										append(",");
									}
									setest = spedString.toString();
									if(setest.length() > 0){
										setest = setest.substring(0, setest.length() - 1);
									}
	                            }catch(Exception e){
									System.out.println(spedAcc);
									e.printStackTrace();
								}
	                        }

	                        // "504 Only" drops students that is504 rejects; "Non 504" drops the
	                        // students it accepts, inside the block below.
	                        if(!check504.is504(sidno) && showOnly504B) {
	                            addStu = false;
	                        }
	                        boolean use504;

	                    	if(check504.is504(sidno)) {

	                           
	                            if (!show504B) {
	                                addStu = false;
	                            }
	                            st504 = "504";
	                            String disabilities = check504.getDisabilities(sidno);
	                            // Each disability code is zero-padded to two characters and looked
	                            // up in the merged disability table. When the description starts
	                            // with the code, the code is cut off: e.g. code 3 becomes 03, and
	                            // a description "03 text" becomes "text". The descriptions are
	                            // joined with commas.
	                            PCLPamsTokenizer pt = new PCLPamsTokenizer(disabilities, ",");
	                            while (pt.hasMoreTokens()) {

	                                String data = pt.nextToken();
	                                data = data.replaceAll( "," , "");
	                                data = pad(data, 2);
	                                if (!data.equals("")) {
	                                	String newcon = findDescription(data, ConditionsPD, sa);
	                                	if(newcon.length() > 2 && newcon.startsWith(data)){
	                                		newcon = newcon.substring(data.length(), newcon.length());
	                                		newcon = newcon.trim();
	                                	}
	                                	condition +=  newcon +",";
	                                }
	                            }
	                            if (condition.length() > 0) {
	                                condition = condition.substring(0, condition.length() - 1);
	                            }

	                     	    // When use504 is set, the described list is replaced by the raw
	                     	    // disabilities text from is504.
	                     	    use504 = ((Boolean)param.get("use504")).booleanValue();
	                            if(use504) {
	                            	condition = disabilities;
	                            } 
	                            // stacc holds the raw accommodation list, whose entries have the
	                            // form code:other text and are split apart further down.
	                            String accommodations = check504.getAccomodations(sidno);
	                            stacc = accommodations;
	                        } else if (!five04.equals("")) {
	                        	//not a 504 student, but has an AD code
	                            condition = five04;
	                        }

	                        String migrant = "";
	                        String homeless = "";
	                        // Program 21 gives MIG. Only without it do codes 48 to 52 give HM, so
	                        // a student never gets both.
	                        if (progCode.contains("21")) {
	                            migrant = "MIG";
	                        }else if(progCode.contains("48") || progCode.contains("49") || 
	                        		progCode.contains("50") || progCode.contains("51") || 
	                        		progCode.contains("52")) {
	                    		homeless = "HM";
	                        }
	                        
	                        // baseschool is stschool for a regular year, or the previous year's
	                        // school for summer school.
	                        String baseschool = StringUtil.scrub(rs.getString("baseschool"));
		            		

	                        Vector fiveV = new Vector(1,1);
	                        // Each comma-separated accommodation is split at ':' into a code and
	                        // optional other text, then rebuilt as "code: description:other". E.g.
	                        // "B3:note" with a B-list line "B3 desc" gives "B3:  desc:note"; the
	                        // double space comes from the leading blank that getDescription keeps.
	                        String[] fiveAccA = stacc.split(",");
	                        String fiveAccDescr = "";
	                        String fiveOthDescr = "";
	                        // An empty version selects the older accommodation lists; any other
	                        // value selects the 2017 lists.
	                        String version504 =  check504.getVersion(sidno);
	                        for (int a=0;a < fiveAccA.length; a++) {
	                        	String[] codeA = fiveAccA[a].split(":");
	                        	String code = codeA[0];
	                        	code = StringUtil.scrub(code);
	                        	fiveAccDescr = codeA[0];
	                        	if (codeA.length > 1) {
	                        		fiveOthDescr = codeA[1];
	                        	}
	                        	String description = "";
	                        	// Without a version, the two-letter prefixes IA to ID must be
	                        	// tested before plain I, or they would fall into the test-type
	                        	// list. A code with no listed prefix is looked up in the oldest
	                        	// list.
	                        	if (version504.equals("") ) {
	                        		if (!code.equals("")) {
		                        		if (( code.startsWith("B") )){
			                            		description = getDescription(code,fiveBV);
			                        	} else if (( code.startsWith("C") )) {
			                            	 	description = getDescription(code,fiveCV);								
			                        	} else if (( code.startsWith("D") )) {
			                            		description = getDescription(code,fiveDV);
			                        	} else if (( code.startsWith("E") )) {
			                                description = getDescription(code,fiveEV);
			                        	} else if (( code.startsWith("F") )) {
			                            		description = getDescription(code,fiveFV);
			                        	} else if (( code.startsWith("G") )) {
			                            		description = getDescription(code,fiveGV);
			                        	} else if (( code.startsWith("H") )) {
			                            		description = getDescription(code,fiveHV);
			                        	} else if (( code.startsWith("IA") )) {
			                        		description = getDescription(code,fiveIAV);
			                        	} else if (( code.startsWith("IB") )) {
			                        		description = getDescription(code,fiveIBV);
			                        	} else if (( code.startsWith("IC") )) {
			                        		description = getDescription(code,fiveICV);
			                        	} else if (( code.startsWith("ID") )) {
			                        		description = getDescription(code,fiveIDV);
			                        	} else if (( code.startsWith("I") )) {
			                        		description = getDescription(code,fiveIV);
			                        	} else if (( code.startsWith("J") )) {
			                            		description = getDescription(code,fiveJV);
			                        	} else if (( code.startsWith("K") ) ) {
			                            		description = getDescription(code,fiveKV);
			                        	} else {
			                            	description = getDescription(code, fiveOldV);
			                        	} 
		                        	}
	                        	} else {
	                        		// With a version, the 2017 lists are chosen by prefix: I0
	                        		// (zero) for test type, IP for paper and IO for online. J and
	                        		// K still use the older lists, and a code matching no prefix
	                        		// gets an empty description.
	                        		if ( code.startsWith("B") ) {
	                            		description = getDescription(code,fiveB2017);
		                        	} else if ( code.startsWith("C") ) {
		                            	 	description = getDescription(code,fiveC2017);								
		                        	} else if ( code.startsWith("D") ) {
		                            		description = getDescription(code,fiveD2017);
		                        	} else if ( code.startsWith("E") ) {
		                                description = getDescription(code,fiveE2017);
		                        	} else if ( code.startsWith("F") ) {
		                            		description = getDescription(code,fiveF2017);
		                        	} else if ( code.startsWith("G") ) {
		                            		description = getDescription(code,fiveG2017);
		                        	} else if ( code.startsWith("H") ) {
		                            		description = getDescription(code,fiveH2017);
		                        	} else if ( code.startsWith("I0") ) {
		                        		description = getDescription(code,fiveI2017);
		                        	} else if ( code.startsWith("IPA") ) {
		                        		description = getDescription(code,fiveIPA2017);
		                        	} else if ( code.startsWith("IPB") ) {
		                        		description = getDescription(code,fiveIPB2017);
		                        	} else if ( code.startsWith("IPC") ) {
		                        		description = getDescription(code,fiveIPC2017);
		                        	} else if ( code.startsWith("IPD") ) {
		                        		description = getDescription(code,fiveIPD2017);
		                        	} else if ( code.startsWith("IOA") ) {
		                        		description = getDescription(code,fiveIOA2017);
		                        	} else if ( code.startsWith("IOB") ) {
		                        		description = getDescription(code,fiveIOB2017);
		                        	} else if ( code.startsWith("IOC") ) {
		                        		description = getDescription(code,fiveIOC2017);
		                        	} else if ( code.startsWith("IOD") ) {
		                        		description = getDescription(code,fiveIOD2017);
		                        	} else if ( code.startsWith("J") ) {
		                            		description = getDescription(code,fiveJV);
		                        	} else if (code.startsWith("K") ) {
		                            		description = getDescription(code,fiveKV);
		                        	}
	                        	}
	                        	// The trim only affects the ends, so an empty code still yields ":
	                        	// :" plus any other text.
	                        	fiveAccDescr = fiveAccDescr + ": " + description + ":" + fiveOthDescr;
	                        	fiveAccDescr = fiveAccDescr.trim();
	                        	fiveV.addElement(fiveAccDescr);
	                        }


	                        Vector spedV = new Vector(1,1);
	                        // Each accommodation code is cut to four characters. Its first two
	                        // characters select a category line in spedCatV, and all four select a
	                        // test line in spedTestingV. E.g. AB12 becomes "AB12: category
	                        // text:test text", and either part is left off when no line matches.
	                        String[] testA = setest.split(",");
	                        for (int a=0;a < testA.length; a++) {
	                        	String code = StringUtil.scrub(testA[a]);
	                        	String descr = "";
	                        	if (!code.equals("")) {
		                        	code = code.substring(0,4);
		                        	descr = code;
		                        	String cat = code.substring(0,2);
		                        	for (int i = 0; i < spedCatV.size(); i = i + 1) {
										String spedCat = StringUtil.scrub((String)(spedCatV.elementAt(i)));	
										if (!spedCat.equals("")) {
											String testCat = spedCat.substring(0,2);
											if (testCat.equals(cat)) {
												String testDescr = spedCat.substring(2,spedCat.length());
												descr = descr + ": " +  testDescr.trim();
												// Setting the index to the size ends the scan at the
												// first matching line.
												i = spedCatV.size();
											}
										}
		                        	}
		                        	for (int i = 0; i < spedTestingV.size(); i = i + 1) {
										String spedTest = StringUtil.scrub((String)(spedTestingV.elementAt(i)));	
										if (!spedTest.equals("")) {
											String testCode = spedTest.substring(0,4);
											if (testCode.equals(code)) {
												String testDescr = spedTest.substring(4,spedTest.length());
												descr = descr + ":" +  testDescr.trim();
												i = spedTestingV.size();
											}
										}
		                        	}
	                        	
	                        	spedV.addElement(descr);
	                    	}
	                        }
	                     // rows is the largest of 1 and the two description counts, so the detail
	                     // layout prints one line per accommodation of either kind.
	                     int rows = 1;
	                     if (fiveV.size() > rows) {
	                    	 rows = fiveV.size();
	                     }
	                     if (spedV.size() > rows) {
	                    	 rows = spedV.size();
	                     }

	                        //set the column values, here the different classes are put to the columns

	                        if(useDetail){
	                        	// The first detail line carries the full student record together
	                        	// with the first sped and 504 descriptions. Each later line
	                        	// repeats only the column chosen by printorder and the next
	                        	// descriptions, with blanks elsewhere.
	                        	for (int a = 0; a < rows; a++) {
	                        		String spedDescr = "";
	                        		String fiveDescr = "";
	                        		if (spedV.size() > a) {
	                        			spedDescr = (String)spedV.elementAt(a);
	                        		}
	                        		if (fiveV.size() > a) {
	                        			fiveDescr = (String)fiveV.elementAt(a);
	                        		}
	                        		if(a == 0){
	    		                        v.add(title);
	    		                        v.add(five04);
	    		                        v.add(specCode);
	    		                        v.add(lep);
	    		                        v.add(stse);
	    		                        v.add(exceptionality);
	    		                        v.add(spedDescr);
	    		                        v.add(laa);
	    		                        v.add(st504);
	    		                        v.add(condition);
	                                    // When the first 504 description contains a comma, it is
	                                    // replaced by the whole accommodation list with ", "
	                                    // separators.
	                                    if (fiveDescr.contains(",")) {
	                                		fiveDescr = stacc.replaceAll(",", ", ");			
	                            		}   		                        
	    		                        v.add(fiveDescr);
	    		                        v.add(migrant);           
	    		                        v.add(homeless);
	    		                        v.addElement(sisschool);
	    		                        v.addElement(baseschool);
	    		                        v.addElement(township);
	    		                        v.addElement(range);
	    		                        v.addElement(usEntryDate);
	    		                        v.addElement(languageCode);
	    		                        
	    		                        v.addElement(stleptestaccommodations);
	    								v.addElement(stlepclassaccommodations);
	    		                                                      
	                                	// Each line is checked against addStu separately, so a
	                                	// filtered student contributes no lines at all.
	                                	if (addStu) {
	                                        pd.addRow((Vector)v.clone());
	                                	}
	                        		} else {
	                        			// Continuation line: one cell per query column, filled
	                        			// only for the column that matches printorder, e.g.
	                        			// Homeroom Order fills sthomeroom. The address column is
	                        			// padded with numheaders blanks to match the expanded
	                        			// header.
	                        			Vector rowV = new Vector(1);
	                					for (int b = 0; b < rs.getMetaData().getColumnCount(); b = b + 1) {
	                						String col = rs.getMetaData().getColumnName(b+1);

	                						if(col.equals("sthomeroom") && printorder.equals("Homeroom Order")){
	                							rowV.add(StringUtil.scrub(rs.getString("sthomeroom")));
	                						}else if(col.equals("stcounselor") && printorder.equals("Counselor Order")){
	                							rowV.add(StringUtil.scrub(rs.getString("stcounselor")));
	                						}else if(col.equals("sctea") && printorder.equals("Teacher Order")){
	                							rowV.add(StringUtil.scrub(rs.getString("sctea")));
	                						}else if(col.equals("scsec") && printorder.equals("Section Order")){
	                							rowV.add(StringUtil.scrub(rs.getString("scsec")));
	                						}else if (col.equals("name") && printorder.equals("Student Order")) {
	                							rowV.add(StringUtil.scrub(rs.getString("name")));
	                						} else if (useNewAddress && col.equals("staddressaduuid")) {
	                            				for (int i =0; i< numheaders; i++) {
	                            					rowV.add("");
	                            				}
	        				                } else {
	                							rowV.add("");
	                						}
	                					}

	                					// Blanks fill the 21 derived columns, with the sped
	                					// description in the 7th slot (setest) and the 504
	                					// description in the 11th (stacc), followed by the two
	                					// accommodation texts.
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add(spedDescr);
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add(fiveDescr);
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					rowV.add("");
	                					
	                					rowV.addElement(stleptestaccommodations);
	                					rowV.addElement(stlepclassaccommodations);
	                					
	    		                        if(addStu){
	                                    	pd.addRow((Vector)rowV.clone());
	    			                    }
	                        		}
	                        	}
	                        }else{
		                        // Summary layout: one row per student, with the condition and
		                        // accommodation lists widened from "," to ", ", e.g. "a,b" becomes
		                        // "a, b".
		                        v.add(title);
		                        v.add(five04);
		                        v.add(specCode);
		                        v.add(lep);
		                        v.add(stse);
		                        v.add(exceptionality);
		                        v.add(setest);
		                        v.add(laa);
		                        v.add(st504);
		                        if (condition.contains(",")) {
		                            condition = condition.replaceAll(",", ", ");
		                        }
		                        v.add(condition);
		                        if (stacc.contains(",")) {
		                            stacc = stacc.replaceAll(",", ", ");
		                        }
		                        v.add(stacc);
		                        v.add(migrant);
		                        v.add(homeless);
		                        v.addElement(sisschool);
		                        v.addElement(baseschool);      
		                        v.addElement(township);
			                    v.addElement(range);
			                    v.addElement(usEntryDate);
			                    v.addElement(languageCode);
			                    
			                    v.addElement(stleptestaccommodations);
								v.addElement(stlepclassaccommodations);
			                    
		                        if(addStu){
		                        	pd.addRow((Vector)v.clone());
			                    }
	                        }
	                    }
                }

            } catch (Exception locE) {
                // Any failure while reading rows is printed and ends the report early; rows added
                // before the failure are kept and returned.
                locE.printStackTrace();
            }
            rs.close();
        } catch (Exception exOuter) {
            exOuter.printStackTrace();
        }

        return pd;
    }
    
	/**
	 * Left-pads with zeros to the given length, e.g. "7" with 2 gives "07"; longer text is
	 * returned unchanged. The trim runs after padding, so surrounding blanks count toward the
	 * length.
	 */
	private static String pad(String data,int length) {
		while(data.length() < length) {
			data = "0" + data;
		}
		data = data.trim();
		return data;
	}
	
	/**
	 * Cuts the text to the range start to end only when it is longer than end; shorter or equal
	 * text is returned whole.
	 */
	private static String substring(String data, int start, int end) {
		String newdata = data;
		if(newdata.length() > end) {
			newdata = newdata.substring(start, end);
		}
		return newdata;
	}
	
	/**
	 * Expands a comma list of codes into "code text" pairs joined by commas, using the scrubbed
	 * map value for each code. For example, "A,B" with A mapped to x gives "A x,B " followed by
	 * B's value. The final comma is dropped.
	 */
	private static String getClassDesc(HashMap classMap, String codes) {
		codes = StringUtil.scrub(codes);
		String desc = "";
		String[] codesA = codes.split(",");
		for (int a=0;a<codesA.length;a++) {
			desc += codesA[a] + " " + StringUtil.scrub((String)classMap.get(codesA[a])) + ",";
		}
		if (desc.length() > 0) {
			desc = desc.substring(0, desc.length() - 1);
		}
		return desc;
	}
	
	/**
	 * Performs the same expansion as getClassDesc, using the testing accommodation map.
	 */
	private static String getTestDesc(HashMap testMap, String codes) {
		codes = StringUtil.scrub(codes);
		String desc = "";
		String[] codesA = codes.split(",");
		for (int a=0;a<codesA.length;a++) {
			desc += codesA[a] + " " + StringUtil.scrub((String)testMap.get(codesA[a])) + ",";
		}
		if (desc.length() > 0) {
			desc = desc.substring(0, desc.length() - 1);
		}
		return desc;
	}
	
	/**
	 * Scans the value column for Code and returns the scrubbed descr of the match. An unmatched
	 * code, or a read error, returns Code itself. An empty Code, or a table with no rows, skips
	 * the lookup.
	 */
	private static String findDescription(String Code, PamsData ManEntry, secAdd add) {
        String descrip = "";
        if(!Code.equals("")) {
		    try {
	            if(ManEntry.first()) {
	                // first() only tests whether rows exist; beforeFirst rewinds so that next()
	                // starts at the first row.
	                ManEntry.beforeFirst();
		            while(ManEntry.next()) {
		                String Tcode = StringUtil.scrub(ManEntry.getString("value"));
		                if(Tcode.equals(Code)) {
		                    descrip = StringUtil.scrub(ManEntry.getString("descr"));
		                    // Moving the cursor to the last row makes the next call to next() end
		                    // the loop, so the first match wins.
		                    ManEntry.last();
		                }
		            }
		            if(descrip.equals("")) {
		                descrip = Code;
		            }
	            }
	        } catch(Exception exception) {
	        	exception.printStackTrace();
				miscLogFile.log(add.getUserName(), "stTestingListLogic", " Couldn't find the manual entry description for code: "+Code);
	            miscLogFile.logStackTrace(add.getUserName(),"stTestingListLogic", exception.getMessage(),exception.getStackTrace());
	            descrip = Code;
	        }
        }
	    return StringUtil.scrub(descrip);
	}
   
	/**
	 * Removes every ';' and then keeps only the text before the first '(', e.g. "AB;(note)" gives
	 * "AB". Empty input gives an empty result.
	 */
	private static String returnCode(String Code) {
		String temp = "";
		Code = StringUtil.scrub(Code);
		if(!Code.equals("")) {
			if(Code.contains(";")) {
				Code = Code.replaceAll(";","");
			}
			if(Code.contains("(")) {
				int stop = Code.indexOf("(");
				temp = Code.substring(0, stop);
			} else {
				temp = Code;
			}
		}

		temp = StringUtil.scrub(temp);
	
		return temp;
    }
	
	/**
	 * Appends entries from a manual list to head and returns that same vector. Each line splits at
	 * its first space: without descrip only the code is added, and with it a two-element vector of
	 * code and text. Lines without a space are skipped.
	 */
	public static Vector createDataHeaders(Vector head,String ManH,boolean descrip, secAdd add) {
		manReader mr = new manReader();
        Vector temp;
        // exception and sped_ entries are read from the sped manual resource
        if (ManH.contains("except") || ManH.contains("sped_")) {
            if (ManH.contains("sped_")) {
                ManH = ManH.replace("sped_","");
            }
            // Names containing except or sped_ are read from the spedManual.txt resource, with
            // sped_ removed first; every other name goes through manReader.
            ResourceManager rm = new ResourceManager(); 
            InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
            temp = mr.getVector(ManH,infile);
            try {
                infile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            temp = mr.getVector(ManH);
        }        
		if(!descrip) {
		    for(int x = 0; x < temp.size(); x++) {
		    	String value = StringUtil.scrub((String)temp.elementAt(x));
		    	if(!value.equals("")) {
		    		if(value.contains(" ")) {
		    			String partA = value.substring(0, value.indexOf(" ")).trim();
		    			head.addElement(partA);
		    		}
		    	}
		    }
		} else {
			try {
			    for(int x = 0; x < temp.size(); x++) {
			    	Vector row = new Vector();
			    	String value = StringUtil.scrub((String)temp.elementAt(x));
			    	if(!value.equals("")) {
			    		if(value.contains(" ")) {
			    			String partA = value.substring(0, value.indexOf(" ")).trim();
			    			String partB = value.substring(value.indexOf(" ") + 1).trim();
			    			row.addElement(partA);
							row.addElement(partB);
				            head.addElement(row);
			    		}
			    	}
			    }
			} catch(Exception exception) {
				exception.printStackTrace();
				miscLogFile.logStackTrace(add.getUserName(), "stTestingListLogic", exception.getMessage(), exception.getStackTrace());
			}
		}

        return head;
	}
	
	/**
	 * Writes the stsisschool of each edited row back to stu0001, matched by recnum, and always
	 * returns null. Because the whole loop sits in one try, a failure stops all remaining updates.
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa){
		
		PamsData updateRows = null;
		String sisSchool = "";
		String recnum = "";
		int recnumRow = -1;
		int sisschoolRow = -1;
		PCLDataLink dlink = new PCLDataLink(con);
		
		try{
			updateRows = (PamsData)param.get("updatedata");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			if(updateRows != null){
				updateRows.beforeFirst();
				while(updateRows.next()){
					// Column positions are found by header name again for every row, so they
					// follow the header order of the updatedata table.
					for(int cI = 0; cI < updateRows.getHeaderCount(); cI++){
						if(updateRows.getColumnName(cI).trim().equals("recnum")){
							recnumRow = cI;
						}
						if(updateRows.getColumnName(cI).trim().equals("stsisschool")){
							sisschoolRow = cI;
						}
					}
					recnum = updateRows.getRow().get(recnumRow).toString();
					sisSchool = (String)updateRows.getRow().get(sisschoolRow);
					// Keeps only the first three characters of the school, e.g. "123 Name" becomes
					// "123".
					if(sisSchool.length() > 3){
						sisSchool = sisSchool.substring(0, 3);
					}
					String sql =  "UPDATE stu0001 SET stsisschool = '"+escapeLiteral(sisSchool)+"' " +
					"WHERE recnum ='"+escapeLiteral(recnum)+"'";
					dlink.executeUpdate(sql, true);
				}	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}	
	
	/**
	 * Builds the class list from the resource table using the year, district, school, grade,
	 * semester, teacher and period filters, ordered by teacher, period and section. Unlike in
	 * getList, year and district have no fallback, so a missing one throws out of the method.
	 */
	public static PamsData getCourseList(Connection con, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();
        
        PCLDataLink dlink = new PCLDataLink(con);

        String sql = "";
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        
        // A local sentinel with the same value as the class field, used the same way to skip empty
        // filters.
        String _EMPTY = "''";
        String year = param.get("year").toString();
        String district = param.get("district").toString();
        String schoolList = StringUtil.formatCSV((String) param.get("school"));
        String gradeList = StringUtil.formatCSV((String) param.get("grades"));
        String semesterList = StringUtil.formatCSV((String) param.get("semester"));
        String periodList = StringUtil.formatCSV((String) param.get("period"));
        String teachList = StringUtil.formatCSV(((String)param.get("teacher") == null ? "" : (String)param.get("teacher")), false);
        Date asofDate = (Date) param.get("asofdate");
        boolean finalwgtBool = false;
        try {
            String valS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(
                    (param.get("finalweightonly").toString()));
            if (valS.startsWith("t") || valS.startsWith("T")) {
                finalwgtBool = true;
            } else {
                finalwgtBool = false;
            }
        } catch (Exception finalwE) {
            finalwgtBool = false;
        }

        if (finalwgtBool) {
	        	// Final-weight mode keeps sections whose course has a positive final weight. The
	        	// course is matched by cocorlocal and school (or '700'), and the grade by number,
	        	// with any grade of 9 or more matching any cogdfrom of 9 or more.
	        	sql = "SELECT reschool, resection, regrade, recourse, reperiod, regp1, regp2, regp3, regp4, remax, reteacher AS teacher, reroom FROM resource, courses " +
	                    "WHERE reyear = '" + escapeLiteral(year) + "' AND redistrict = '" + escapeLiteral(district) + "' ";
	        	sql += "and recourse = cocorlocal and (coschool = reschool or coschool = '700') " +
	                "and (to_number(regrade,'99') = cogdfrom or (to_number(regrade,'99') >= 9 and cogdfrom >= 9))";
	        	sql += "AND (reschool = coschool or coschool = '700') " +
	                "AND redistrict = codistrict and (cofinalweight is not null and cofinalweight > 0)";
        } else {
        		sql = "SELECT reschool, resection, regrade, recourse, reperiod, regp1, regp2, regp3, regp4, remax, reteacher AS teacher, reroom FROM resource " +
	                    "WHERE reyear = '" + escapeLiteral(year) + "' AND redistrict = '" + escapeLiteral(district) + "' ";
        }

        if (!schoolList.equals(_EMPTY)) {
            sql += "AND reschool IN (" + schoolList + ") ";
        }

        if (!gradeList.equals(_EMPTY)) {
            sql += "AND regrade IN (" + gradeList + ") ";
        }
        
        // Each semester digit in the list picks one flag column, and the chosen columns are ORed.
        // E.g. a list containing 1 and 3 adds AND ( resemester = 'Y' OR resemester3 = 'Y' ).
        if (!semesterList.equals(_EMPTY)) {
        	boolean hasPrev = false;
            sql += "AND (";
            if(semesterList.contains("1")) {
            	sql += " resemester = 'Y' ";
            	hasPrev = true;
            }
            if(semesterList.contains("2")) {
            	if(hasPrev) {
            		sql += " OR ";
            	}
            	sql += " resemester2 = 'Y' ";
            	hasPrev = true;
            }
            if(semesterList.contains("3")) {
            	if(hasPrev) {
            		sql += " OR ";
            	}
            	sql += " resemester3 = 'Y' ";
            	hasPrev = true;
            }
            if(semesterList.contains("4")) {
            	if(hasPrev) {
            		sql += " OR ";
            	}
            	sql += " resemester4 = 'Y' ";
            }
            sql += " ) ";
        }

        if (!teachList.equals(_EMPTY)) {
            sql += "AND restaffnum IN (" + teachList + ") ";
        }

        if (!periodList.equals(_EMPTY)) {
            sql += "AND reperiod IN (" + periodList + ") ";
        }

        sql += "ORDER BY reteacher, reperiod, resection ";
       
        
        try {
            ResultSet rs = null;
            try {
                System.out.println("<SQL atWorkSheetsHRList> " + sql);
                rs = dlink.executeQuery(sql, false);
                // An empty result leaves pd with neither header nor rows.
                if (rs.last()) {
                    Vector headerV = new Vector(1, 1);
                    headerV.addElement("SCH");
                    headerV.addElement("GD");
                    headerV.addElement("PD");
                    headerV.addElement("RM");
                    headerV.addElement("COURSE");
                    headerV.addElement("TEACH");
                    headerV.addElement("C1");
                    headerV.addElement("C2");
                    headerV.addElement("C3");
                    headerV.addElement("C4");
                    headerV.addElement("MAX");
                    headerV.addElement("SEC");

                    pd.set_HEADER(headerV);
                    rs.beforeFirst();
                    while (rs.next()) {
                        Vector rowV = new Vector();
                        // String.valueOf turns a null column into the text "null", which is then
                        // blanked, so every cell ends up as trimmed text.
                        String teacher = String.valueOf(rs.getString("teacher")).trim();
                        if(teacher.equals("null")) {
                        	teacher = "";
                        }
                        String school = String.valueOf(rs.getString("reschool")).trim();
                        if(school.equals("null")) {
                        	school = "";
                        }
                        String grade = String.valueOf(rs.getString("regrade")).trim();
                        if(grade.equals("null")) {
                        	grade = "";
                        }
                        String period = String.valueOf(rs.getString("reperiod")).trim();
                        if(period.equals("null")) {
                        	period = "";
                        }
                        String room = String.valueOf(rs.getString("reroom")).trim();
                        if(room.equals("null")) {
                        	room = "";
                        }
                        String course = String.valueOf(rs.getString("recourse")).trim();
                        if(course.equals("null")) {
                        	course = "";
                        }
                        String max = String.valueOf(rs.getString("remax")).trim();
                        if(max.equals("null")) {
                        	max = "";
                        }
                        String sectionS = String.valueOf(rs.getString("resection")).trim();
                        if(sectionS.equals("null")) {
                        	sectionS = "";
                        }
                        String C1 = String.valueOf(rs.getString("regp1")).trim();
                        if(C1.equals("null")) {
                        	C1 = "";
                        }
                        String C2 = String.valueOf(rs.getString("regp2")).trim();
                        if(C2.equals("null")) {
                        	C2 = "";
                        }
                        String C3 = String.valueOf(rs.getString("regp3")).trim();
                        if(C3.equals("null")) {
                        	C3 = "";
                        }
                        String C4 = String.valueOf(rs.getString("regp4")).trim();
                        if(C4.equals("null")) {
                        	C4 = "";
                        }

                        rowV.addElement(school);
                        rowV.addElement(grade);
                        rowV.addElement(period);
                        rowV.addElement(room);
                        rowV.addElement(course);
                        rowV.addElement(teacher);
                        // Counts C1 to C4 are starred when over max, then zero or empty counts are
                        // blanked. E.g. a count of 31 with max 30 shows *31, and a count of 0
                        // shows nothing.
                        rowV.addElement(doCheck(colorSemester(C1,max)));
                        rowV.addElement(doCheck(colorSemester(C2,max)));
                        rowV.addElement(doCheck(colorSemester(C3,max)));
                        rowV.addElement(doCheck(colorSemester(C4,max)));
                        rowV.addElement(max);
                        rowV.addElement(sectionS);

                        pd.addRow(rowV);
                    }
                }
            } catch (Exception locE) {
                locE.printStackTrace();
            }
            rs.close();
        } catch (Exception exOuter) {
        }

        return pd;
    }
    
    /**
     * Blanks null, the text "null", empty and "0"; any other value, such as "00", passes through
     * unchanged.
     */
    private static String doCheck(String test) {
    	String fixed = "";
    	try {
	    	if (test != null && !test.equals("null") && !test.equals("") && !test.equals("0")) {
	    		fixed = test;
	    	} else {
	    		fixed = "";
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return fixed;
    }
    
	/**
	 * Adds a leading '*' when the count exceeds max. Any value that does not parse as an int
	 * counts as 0, so with a blank max any positive count is starred, e.g. "5" gives "*5". A null
	 * count returns an empty string.
	 */
	private static String colorSemester(String tempS, String MaxS) {
	    	String Sem1S = "";
	      if (tempS != null) {
	      	Sem1S = tempS.trim();
		      int curCount = 0;
		      int max = 0;
					try {
					  curCount = Integer.parseInt(Sem1S);
					}
					catch (Exception setcurcntEx) {
						if (!Sem1S.equals("")) {
							System.out.println("in colorSemester, exception setcurcntEx is:  " + setcurcntEx);
						}
					}
					try {
					  max = Integer.parseInt(MaxS);
					}
					catch (Exception setmaxEx) {
						if (!MaxS.equals("")) {
							System.out.println("in colorSemester, exception setmaxEx is:  " + setmaxEx);
						}
					}
					try {
		    		// Only a strictly greater count is starred, so a count equal to max is shown
		    		// as is.
		    		if (curCount > max) {
		    			Sem1S = "*" + Sem1S;
		    		}
	    		} catch (Exception semconcatEx) {
            		System.out.println("exception semconcatEx is:  " + semconcatEx);
	    		}            			
	    	}
	  	return Sem1S;
    	}

	/**
	 * Finds the first line whose text before the first space equals code, and returns the rest of
	 * the line from that space on, so the result keeps a leading blank. No match returns an empty
	 * string.
	 */
	private static String getDescription(String code, Vector dataV) {
		String description = "";
		for (int a=0;a < dataV.size(); a++) {
			String testCode = StringUtil.scrub((String)dataV.elementAt(a));
    		if (!testCode.equals("")) {
    			// The code is the text before the first blank of the scrubbed line.
    			testCode = testCode.substring(0,testCode.indexOf(" "));
    			if (testCode.equals(code)) {
        			String newDescr = StringUtil.scrub((String)dataV.elementAt(a));
        			description = newDescr.substring(newDescr.indexOf(" "),newDescr.length());
        			a = dataV.size();
        		}
    		}
		}
		return description;
	}
	
	/**
	 * For each "code text" line whose code is not already in the table's first column, adds a row
	 * of code and text (the text keeping its leading blank), then sorts by that column. Errors are
	 * logged and leave the table as far as it got.
	 */
	private static void addMergeVector(PamsData pd, Vector newV) {
		String disS = "";
		try {		    		    		
			for (int a = 0; a < pd.get_ROWS().size(); a++) {		
				Vector row = pd.getRow(a);
				String code = (String)row.elementAt(0);
				disS += code + ",";
			}
			for (int i = 0; i < newV.size(); i++) {
				String line = StringUtil.scrub((String) newV.elementAt(i));
				if (line.contains(" ")) {
					String code = line.substring(0, line.indexOf(" "));
					// Presence is tested as a text search in the comma-joined list of existing
					// codes, built before any row is added.
					if (!disS.contains(code)) {
						String value = line.substring(line.indexOf(" "),line.length());
						Vector rowV = new Vector(1,1);
						rowV.addElement(code);
						rowV.addElement(value);
						pd.addRow(rowV);
					}
				}
			}
			// Sorting by column 0 keeps merged codes ordered among the existing rows for later
			// scans.
			pd.sortData(0);
		} catch(Exception e) {
			miscLogFile.logStackTrace("", getTitle(),
					 "Error in addMergeVector()", e.getStackTrace());
		}
	}
	
    /**
     * Returns the tag used in log entries written by addMergeVector.
     */
    private static String getTitle() {
    	final String _TITLE = " <stTestingListLogic> ";
    	return _TITLE;
    }
    
  	/**
  	 * Builds a quoted SQL list from the vector, e.g. [a, b] gives 'a','b'. Each value is escaped
  	 * and followed by ',' then the last two characters are trimmed and a leading quote is added.
  	 * An empty vector gives an empty string, which getList reads as no course filter.
  	 */
  	private static String asCSV(Vector v) {
  		StringBuilder list = new StringBuilder("");
  		String csv = "";
  		for(int i = 0; i < v.size(); i++) {
  			list.append(escapeLiteral((String)v.elementAt(i))).append("','");
  		}
  		if(list.length() > 0) {
  			list.setLength(list.length() - 2);
  		}
  		if(list.length() > 0) {
  			csv = "'" + list.toString();
  		}
  		return csv;
  	}

  	/**
  	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal, e.g. it's
  	 * becomes it''s; null stays null.
  	 */
  	private static String escapeLiteral(String value) {
  		return value == null ? null : value.replace("'", "''");
  	}

}
