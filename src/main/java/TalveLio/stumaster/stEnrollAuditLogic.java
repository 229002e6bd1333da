/*
 * Audits the student enrollment table for one school year and district and builds a report table
 * with one row for each student that fails any check, each row carrying a comma-separated list of
 * numeric error codes. The constructor runs processData at once. It first loads shared lookups
 * into fields: prepared statements, the school list, the calendar and sponsor grade grids, the
 * code lists, the current date and the state. It then scans the students and calls the check
 * methods, which read those fields. Flagged values are shown with leading spaces, and under "RW"
 * permission the name checks also write uppercased or cleaned names back to stu0001.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stEnrollAuditLogic 
{                  
    /**
     * Write gate for fixCaps and fixBadChars: only the exact value "RW" lets them update stu0001,
     * and anything else, including the default "NA", makes them return before touching the
     * database. processData sets it from the "permissions" parameter.
     */
    String Permit = "NA";
    private PCLDataLink dlink = null;
    /**
     * Flags read and reset by processData after invalidSchool reports code 32. invalidSchool sets
     * schflag true when the school is absent from schnumLookup. Each true flag adds a leading
     * space to the school or district display column and is then cleared for the next student.
     */
    private boolean distflag = false;
    private boolean schflag = false;
    private Date now;
    private Date[][] tempDates;
    /**
     * Row counts of schnumLookup, schGradeCalLookup and schGradeSponLookup. The check loops run
     * only up to these bounds, so when a loader finds no rows the count stays 0 and the null array
     * is never indexed.
     */
    private int numSchools = 0;
    private int numSchoolsCal = 0;
    private int numSchoolsSpon = 0;
    /**
     * Index of the first disallowed character found by the last letterCheck call. processData
     * reads it straight after a true letterCheck to split the display value there, so no other
     * letterCheck call may come between the two. For "ANN2" it is 3.
     */
    private int place;
    /**
     * Current calendar year and month as integers, set once by getCurDate; invalidBdate measures
     * ages against them.
     */
    private int year = 0;
    private int month = 0;
    /**
     * Shared result set that processData, getGradeCal, getGradeSpon and getSchools each overwrite
     * in turn. The checkers called during the student scan use their own local result sets, so the
     * scan's cursor held here is not disturbed.
     */
    private ResultSet rs;
    private SimpleDateFormat postgf;
    /**
     * Selected school list as formatted by StringUtil.formatCSV. getSchools trims it, and
     * invalidSchool checks school membership only when it equals "700".
     */
    private String schoolnumber = "";
    private String schoolyear = "";
    private String schdistrict = "";
    /**
     * Copy of schoolyear used as the year bind value in the student, duplicate and overlap
     * queries.
     */
    private String selectyear = "";
    /**
     * State code read from sysfile. Only "LA" enables the funding-code check (code 11), and it
     * stays empty when no sysfile row matches.
     */
    private String state = "";
    /**
     * Code lists read through manReader in makeLookups. The validators compare a value with the
     * first space-delimited token of each entry.
     */
    private Vector entryLookup;
    private Vector leaveLookup;
    private Vector raceLookup;
    private String[] schnumLookup;
    private Vector sexLookup;
    /**
     * Calendar and sponsor grade grids, one array row per database row, with 18 columns in query
     * order. Columns 0 to 12 hold the flags for grades 00 to 12, 13 to 16 the pk, pkse, pkinf and
     * se flags, and 17 the school number. A "Y" in a column means the grade is offered.
     */
    private String[][] schGradeCalLookup;
    private String[][] schGradeSponLookup;
    /**
     * Prepared once by initPreparedStatements and re-bound for every student, so they must exist
     * before the scan starts. duplicateSSN, duplicateSidno and the overlap methods each set all of
     * their parameters before executing.
     */
    private PreparedStatement ssnPS;
    private PreparedStatement sidPS;
    private PreparedStatement overlapPSa;
    private PreparedStatement overlapPSb;
    /**
     * Special-education lookup built with today's date. noFundingCode asks it whether a pre-K
     * student is in special education and for that student's grade.
     */
    private isSped isSped = null;
    private PamsData pd = new PamsData();
    /**
     * Cache of getStartDate results keyed by school number, an underscore and the grade. It lets
     * each school/grade pair hit the calendar table once per run, even though both overlap methods
     * look up the same enrollment rows for every student.
     */
    private final HashMap StartDateMap = new HashMap();

    /**
     * Runs the whole audit synchronously with the given request parameters and connection, and
     * getResults then returns the finished table. The secAdd supplies the user name for the start
     * and end log lines.
     */
    public stEnrollAuditLogic(HashMap param , Connection con , secAdd sa)
    {
        pd = processData(param, con, sa);
    }
    
    // debug output switch
    private boolean getDebug(){
        return false; 
    }
    
    
    /**
     * Returns the table built in the constructor: rows from addRowToTable and headers from
     * getHeaders, in matching column order.
     */
    public PamsData getResults()
    {
        return pd;
    }
    
    /**
     * Reads the request options and loads the lookups, then walks every student row for the year
     * and district. It runs the checks and appends a report row for each student with at least one
     * error. Any exception during the scan stops it, but the rows collected up to that point are
     * still returned.
     */
    private PamsData processData(HashMap param , Connection con, secAdd sa)
    {
        PamsData pd = new PamsData();
        dlink = new PCLDataLink(con);
        
        isInCodeStore inSpec = null;   
        miscLogFile.log(sa.getUserName(), "stEnrollAuditLogic.processData()", " Start: " + new Date());
        boolean showChars = false;
        boolean fixChars = false;
        // Each option is on only for an exact match. legalchars "Report" shows disallowed name
        // characters as code 1, and "Fix" strips them and writes the names back. missingssn,
        // birthday and missingStateId enable codes 21, 22 and 34 when set to "Report".
        String showCharsS = StringUtil.scrub((String)param.get("legalchars"));
        if (showCharsS.equals("Report")) { showChars = true;}
        if (showCharsS.equals("Fix")) { fixChars = true;}
        boolean showMissingSSN = false;
        String missingSSNS = StringUtil.scrub((String)param.get("missingssn"));
        if (missingSSNS.equals("Report")) { showMissingSSN = true;}
        boolean showSuspBirthdate = false;
        String birthdayS = StringUtil.scrub((String)param.get("birthday"));
        if (birthdayS.equals("Report")) { showSuspBirthdate = true;}
        boolean showMissingStateID = false;
        String missingStateIdS = StringUtil.scrub((String)param.get("missingStateId"));
        if (missingStateIdS.equals("Report")) { showMissingStateID = true;}
        
        schoolyear = StringUtil.scrub((String)param.get("year"));
        selectyear = schoolyear;
        schdistrict = StringUtil.scrub((String)param.get("district"));
        // schoolnumber keeps the formatted list for getSchools and invalidSchool. SearchSchool
        // keeps the raw text so that the single-school test before adding a row can look for a
        // comma in it.
        schoolnumber = StringUtil.formatCSV((String)param.get("school"));
        String SearchSchool = StringUtil.scrub((String)param.get("school"));
        
        // Order matters: the prepared statements must exist before any duplicate or overlap check,
        // and getSchools reads schoolnumber set just above. The grade grids and lookups use
        // schoolyear and schdistrict. makeLookups parses schoolyear as an integer, so the year
        // must be numeric.
        initPreparedStatements();
        getSchools(schdistrict);
        Permit = StringUtil.scrub((String)param.get("permissions"));
        java.util.Date today = new java.util.Date();
        isSped = new isSped(today, con);
        String lname = "";
        String fname = "";
        int recnum = 0;
        String ssn_ = "";
        String sid = "";
        Vector tRows = new Vector(1,1);
        getGradeCal();
        getGradeSpon();
        makeLookups();
        getCurDate();
        // Only the first matching sysfile row supplies the state. If no row matches or the query
        // fails, state stays empty and the LA-only check is skipped for every student.
        String querystrSQL = "SELECT systate FROM sysfile WHERE syyear = ? " + "AND (syyear IS NOT NULL AND BTRIM(syyear) != '') " + "AND (syschool IS NOT NULL AND BTRIM(syschool) != '') " + "AND (sydistrict IS NOT NULL AND BTRIM(sydistrict) != '') " + "AND (systate IS NOT NULL AND BTRIM(systate) != '')";
        try{
            PreparedStatement statePS = dlink.prepareStatement(querystrSQL, false);
            statePS.setString(1, schoolyear);
            rs=statePS.executeQuery();
            if (rs.first())
            {
                state = rs.getString("systate").trim();
            }
        } catch (SQLException e) {
        	System.out.println("Failed to get state from table 'sysfile'.\n"+e);
        }
        // Rows come back ordered by school, last name and first name, which becomes the order of
        // the report rows. A student with several enrollment rows is checked once per row.
        String query = "SELECT stsidno, stlname, stfname, stmidname, stsuffix, stssn, stgender, stethnic, "
                + "stbirthdate, stbirthcertvalid, stschool, stdistrict, stgrade, stecode, stedate, stlcode, stldate, "
                + "recnum, stold, ststateid FROM stu0001 WHERE styear = ? " + "AND stdistrict = ? ";
        // Blank entries are dropped from the school list. The IN filter is added only when both
        // the formatted list and the split list are non-empty; for "001, 002" it gets "?, ?", and
        // the two values are bound after year and district.
        String[] schoolList = splitList((String)param.get("school"));
        boolean bySchool = schoolnumber.length()>0 && schoolList.length>0;
		// restrict to the selected schools
        if(bySchool) {query += ("AND stschool IN ("+placeholders(schoolList.length)+") ");}
        query += "ORDER BY stschool, stlname, stfname";
        try{
            PreparedStatement studentPS = dlink.prepareStatement(query, false);
            // Bind order must follow the SQL text: year, district, then each school in list order.
            int paramIdx = 1;
            studentPS.setString(paramIdx++, selectyear);
            studentPS.setString(paramIdx++, schdistrict);
            if(bySchool)
            {
                for (int si = 0; si < schoolList.length; si++)
                {
                    studentPS.setString(paramIdx++, schoolList[si]);
                }
            }
            rs = studentPS.executeQuery();
            // Moving to the last row and back with beforeFirst needs a scrollable result set, and
            // the passes below rewind the same cursor again.
            rs.last();
            int countrec = rs.getRow();
            miscJPAMSUtils mju = new miscJPAMSUtils(con);
            // The district-wide end date of the school year is the reference date isInCodeStore
            // uses when loading the SPEC codes.
            Date startDate = mju.getSchoolStart("700",schdistrict,"",selectyear);
            Date endDate = mju.getSchoolEnd("700",schdistrict,"",selectyear);
            rs.beforeFirst();
            // The first pass builds a comma-separated list of distinct student ids, so ids A, B, A
            // give "A, B". isInCodeStore then loads the SPEC code records for every listed student
            // in one object rather than once per student.
            StringBuilder listSB = new StringBuilder("");
            HashMap testDupHM = new HashMap();
            while (rs.next())
            {
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                if (testDupHM.containsKey(sidno))
                {continue;}
                else if (listSB.toString().equals(""))
                {listSB.append(sidno);}
                else
                {listSB.append(", ").append(sidno);}
                testDupHM.put(sidno, "");
            }
            testDupHM.clear();
            testDupHM = null;
            String sidnoList = listSB.toString();
            inSpec = new isInCodeStore(endDate, null, con, schdistrict, "SPEC", sidnoList, "");
            int counter = 0;
            // The second pass over the same rows performs the checks; all per-student variables
            // are reset at the top of each iteration.
            rs.beforeFirst();
            while (rs.next())
            {
                recnum = rs.getInt("recnum");
                ssn_ = StringUtil.scrub(rs.getString("stssn"));
                sid = StringUtil.scrub(rs.getString("stsidno"));
                String testEcode = StringUtil.scrub(rs.getString("stecode"));
                ssn_ = (ssn_ == null) ? "" : ssn_.trim();
                sid = (sid == null) ? "" : sid.trim();
                // errorStr collects codes as "n, " in check order. For each failing check the
                // displayed field gets one more leading space, so a student id that is both too
                // short and contains a space is shown with two spaces.
                boolean anyErrors = false;
                String errorStr = "";
                String name = "";
                String temp = "";

                lname = rs.getString("stlname");
                if (lname != null)
                {
                    lname = lname.trim();
                    // A name with lowercase letters is uppercased for display whatever the
                    // legalchars option is, and fixCaps writes it back only under RW permission.
                    if (capsCheck(lname))
                    {
                        lname = lname.toUpperCase();
                        fixCaps("stlname", recnum, lname);
                    }
                    
                    // In Fix mode the cleaned name replaces the display value and no error code is
                    // added. In Report mode code 1 is added and a space is inserted at the
                    // offending position, so "ANN2" with place 3 displays as "ANN 2".
                    if ((showChars || fixChars) && letterCheck(lname))
                    {
                        if (fixChars)
                        {
                            lname = letterFix(lname);
                            fixBadChars("stlname", recnum, lname);
                        }
                        else
                        {
                            anyErrors = true;
                            errorStr += "1, ";
                            temp = lname.substring(0,place) + " " + lname.substring(place);
                            lname = temp;
                        }
                    }

                    // Code 2 marks a name that genSuffix sees as carrying a title or generational
                    // suffix, such as "SMITH JR" or "SMITH III".
                    if (genSuffix(lname))
                    {
                        anyErrors = true;
                        errorStr += "2, ";
                        lname = " " + lname;
                    }
                    name = lname;
                }
                else
                {
                    // A missing last name gives code 3 and a one-space placeholder, so the name
                    // column still starts with a space.
                    anyErrors = true;
                    errorStr += "3, ";
                    name = " ";
                }

                // The suffix gets the case and character handling but no genSuffix check, and a
                // null suffix is not an error. The assembled name reads last name, suffix, first
                // name, middle name, separated by spaces.
                String suffix = rs.getString("stsuffix");
                if (suffix != null)
                {
                    suffix = suffix.trim();
                    if (capsCheck(suffix))
                    {
                        suffix = suffix.toUpperCase();
                        fixCaps("stsuffix", recnum, suffix);
                    }
                    
                    if ((showChars || fixChars) && letterCheck(suffix))
                    {
                        if (fixChars)
                        {
                            suffix = letterFix(suffix);
                            fixBadChars("stsuffix", recnum, suffix);
                        }
                        else
                        {
                            anyErrors = true;
                            errorStr += "1, ";
                            temp = suffix.substring(0,place) + " " + suffix.substring(place);
                            suffix = temp;
                        }
                    }
                    name = name + " " + suffix;
                }

                fname = rs.getString("stfname");
                if (fname != null)
                {
                    fname = fname.trim();
                    if (capsCheck(fname))
                    {
                        fname = fname.toUpperCase();
                        fixCaps("stfname", recnum, fname);
                    }
                    
                    if ((showChars || fixChars) && letterCheck(fname))
                    {
                        if (fixChars)
                        {
                            fname = letterFix(fname);
                            fixBadChars("stfname", recnum, fname);
                        }
                        else
                        {
                            anyErrors = true;
                            errorStr += "1, ";
                            temp = fname.substring(0,place) + " " + fname.substring(place);
                            fname = temp;
                        }
                    }

                    if (genSuffix(fname))
                    {
                        anyErrors = true;
                        errorStr += "2, ";
                        fname = " " + fname;
                    }
                    name = name + " " + fname;
                }
                else
                {
                    // A missing first name also gives code 3, so a student missing both names
                    // shows "3, 3" in the error list.
                    anyErrors = true;
                    errorStr += "3, ";
                    name = name + " ";
                }

                // The middle name is optional: null adds nothing to the name and raises no error.
                String mname = rs.getString("stmidname");
                if (mname != null)
                {
                    mname = mname.trim();
                    if (capsCheck(mname))
                    {
                        mname = mname.toUpperCase();
                        fixCaps("stmidname", recnum, mname);
                    }

                    if ((showChars || fixChars) && letterCheck(mname))
                    {
                        if (fixChars)
                        {
                            mname = letterFix(mname);
                            fixBadChars("stmidname", recnum, mname);
                        }
                        else
                        {
                            anyErrors = true;
                            errorStr += "1, ";
                            temp = mname.substring(0,place) + " " + mname.substring(place);
                            mname = temp;
                        } 
                    }

                    if (genSuffix(mname))
                    {
                        anyErrors = true;
                        errorStr += "2, ";
                        mname = " " + mname;
                    }
                    name = name + " " + mname;
                }

                String sidno="";
                sidno = rs.getString("stsidno");
                String old="";
                old = StringUtil.scrub(rs.getString("stold"));
                String dissidno = sidno;
                if (sidno != null)
                {
                    sidno = sidno.trim();
                    dissidno = sidno;
                    old = (old == null) ? "" : old;
                    // Records with stold "Y" skip the duplicate id test. Code 4 marks an id
                    // appearing with different SSNs, 5 an embedded space after the first
                    // character, 6 an id shorter than seven characters, and 7 a null id.
                    if (!old.equals("Y") && duplicateSidno(sidno, ssn_))
                    {
                      anyErrors = true;
                      errorStr += "4, ";
                      dissidno = " " + dissidno;
                    }
                    int index = sidno.indexOf(' ');
                    if (index > 0)
                    {
                        anyErrors = true;
                        errorStr += "5, ";
                        dissidno = " " + dissidno;
                    }
                    int len = sidno.length();
                    if (len < 7)
                    {
                        anyErrors = true;
                        errorStr += "6, ";
                        dissidno = " " + dissidno;
                    }
                }
                else
                {
                    anyErrors = true;
                    errorStr += "7, ";
                    dissidno = " ";
                }
                
                Date fromDate = rs.getDate("stedate");
                if(fromDate==null)
                {
                    fromDate = new Date();
                }
                
                String grade="";
                grade = rs.getString("stgrade");
                String disgrade = grade;
                String school="";
                school = rs.getString("stschool");
                String disschool=school;
                if(school!=null)
                {
                    school = school.trim();
                }
                // specCodes starts as the isInCodeStore list for the student and is then replaced
                // by the comma-joined codes whose record school equals the student's school. With
                // SE1 recorded at the student's school and P1 at another school, the result is
                // "SE1". If the loop throws, the unfiltered list stays.
                String specCodes = inSpec.getCodes(sidno);
                PamsData test = inSpec.getRecords(sidno);
                // keep only the SPEC codes recorded at the student's school
                try
                {
                	StringBuilder BuildSpecCodeString = new StringBuilder("");
                	if(test.first())
                	{
                		test.beforeFirst();
                		while(test.next())
                		{
                			codeStoreRecord csr = (codeStoreRecord) test.getObject("data");
                			String tempSchool = StringUtil.scrub(csr.getCsschool());
                			if(tempSchool.equals(school))
                			{
                				String tempSpecCode = StringUtil.scrub(csr.getCscode());
                				String testBuilder = StringUtil.scrub(BuildSpecCodeString.toString());
                				if(!testBuilder.equals(""))
                				{BuildSpecCodeString.append(",").append(tempSpecCode);}
                				else{BuildSpecCodeString.append(tempSpecCode);}
                			}
                		}
                	}
                	specCodes = StringUtil.scrub(BuildSpecCodeString.toString());
                }catch(Exception ex333){ex333.printStackTrace();}
                // validGrade goes false for codes 8, 12 and 13 and later gates the birthdate
                // check, because invalidBdate parses the grade as an integer.
                boolean validGrade = true;
                if(grade!=null)
                {
                	grade = grade.trim();
                	// Codes 9, 10, 11 and 33 run only for a grade that passed invalidGrade, and 9
                	// and 10 also need a school. Code 9 means the sponsor grid has no "Y" for the
                	// grade at the school, and 10 means the calendar grid has none.
                	if(invalidGrade(grade))
                    {
                        anyErrors = true;
                        errorStr += "8, ";
                        disgrade = " " + disgrade;
                        validGrade = false;
                    }
                    else
                    {
                        if(school!=null)
                        {
	                        // school checks need a school
	                        if(gradeNotAtSch(grade, school, specCodes))
	                        {
	                            anyErrors = true;
	                            errorStr += "9, ";
	                            disgrade = " " + disgrade;
	                        }
                        
	                        if(gradeNotInCal(grade, school, specCodes)) 
	                        {
	                            anyErrors = true;
	                            errorStr += "10, ";
	                            disgrade = " " + disgrade;
	                        }
                        }

                        // Code 11 applies only when state is "LA" and the entry code is not WL, NR
                        // or EV.
                        if(state.equals("LA") && !testEcode.equals("WL")&& !testEcode.equals("NR") && !testEcode.equals("EV"))
                        {
                            if(noFundingCode(sidno, grade, specCodes))
                            {
                                anyErrors = true;
                                errorStr += "11, ";
                                disgrade = " " + disgrade;
                            }
                        }

                        if (noPreKExperienceCode(sidno, grade, specCodes))
                        {
                                anyErrors = true;
                                errorStr += "33, ";
                                disgrade = " " + disgrade;
                        }

                    }
                    // The length test runs even after code 8, so "5" passes the range check but
                    // gets code 12. Only "-1" and "00" to "12" pass both tests.
                    int len = grade.length();
                    if(len!=2)
                    {
                        anyErrors = true;
                        errorStr += "12, ";
                        disgrade = " " + disgrade;
                        validGrade = false;
                    }
                }
                else
                {
                    // Code 13 marks a missing grade, which also disables the birthdate check.
                    anyErrors = true;
                    errorStr += "13, ";
                    disgrade = " ";
                    validGrade = false;
                }
                
                String sex="";
                sex = rs.getString("stgender");
                if(sex!=null)
                {
                    sex = sex.trim();
                    // Codes 14 and 16 come from the gender and ethnic lists loaded in makeLookups,
                    // and 15 and 17 mark missing values.
                    if(invalidSex(sex))
                    {
                        anyErrors = true;
                        errorStr += "14, ";
                        sex = " " + sex;
                    }
                }
                else
                {
                    anyErrors = true;
                    errorStr += "15, ";
                    sex = " ";
                }
                
                String race="";
                race = rs.getString("stethnic");
                if(race!=null)
                {
                    race = race.trim();
                    if(invalidRace(race))
                    {
                        anyErrors = true;
                        errorStr += "16, ";
                        race = " " + race;
                    }
                }
                else
                {
                    anyErrors = true;
                    errorStr += "17, ";
                    race = " ";
                }
                
                String ssn="";
                ssn = rs.getString("stssn");
                if(ssn!=null)
                {
                    ssn = ssn.trim();
                    // Code 18 marks a length other than nine, 19 any non-digit, and 20 another
                    // student id using the same SSN (skipped for stold "Y"). A missing SSN is code
                    // 21 only when missingssn is "Report".
                    if(ssn.length()!=9)
                    {
                        anyErrors = true;
                        errorStr += "18, ";
                        ssn = " " + ssn;
                    }
                    
                    if(numberCheck(ssn))
                    {
                        anyErrors = true;
                        errorStr += "19, ";
                        ssn = " " + ssn;
                    }
                    if (!old.equals("Y") && duplicateSSN(ssn, sid))
                    {
                      anyErrors = true;
                      errorStr += "20, ";
                      ssn = " " + ssn;
                    }
                }
                else if (showMissingSSN)
                {
                    anyErrors = true;
                    errorStr += "21, ";
                    ssn = " ";
                }
                
                String bdate="";
                bdate = rs.getString("stbirthdate");
                String disbdate = bdate;
                if(bdate!=null)
                {
                    bdate = bdate.trim();
                    disbdate = bdate;
                    // Code 22 needs the birthday option, a valid grade, an age outside
                    // invalidBdate's range and an empty stbirthcertvalid, so a filled certificate
                    // field suppresses it. Code 23 marks a missing birthdate regardless of
                    // options.
                    if (showSuspBirthdate && validGrade) 
                    { 
                        if(invalidBdate(bdate, grade))
                        {
                            String validator = rs.getString("stbirthcertvalid");
                            validator = (validator==null) ? "" : validator;
                            validator = validator.trim();
                            if (validator.equals("")) 
                            {
                                anyErrors = true;
                                errorStr += "22, ";
                                disbdate = " " + bdate;
                            }
                        }
                    }
                }
                else
                {
                    anyErrors = true;
                    errorStr += "23, ";
                    disbdate = " ";
                }

                String edate = "";
                edate = rs.getString("stedate");
                String ecode = "";
                ecode = rs.getString("stecode");
                // The entry code and date must come together. With both present the code is
                // checked against the entry list (code 24), and with only one present code 25 is
                // added.
                if (edate != null && ecode != null)
                {
                    edate = edate.trim();
                    ecode = ecode.trim();
                    if (invalidEcode(ecode))
                    {
                        anyErrors = true;
                        errorStr += "24, ";
                        ecode = " " + ecode;
                    }
                }
                else if (edate != null || ecode != null)
                {
                    anyErrors = true;
                    errorStr += "25, ";
                    ecode = " " + ecode;
                }

                String ldate = "";
                ldate = rs.getString("stldate");
                String lcode = "";
                lcode = rs.getString("stlcode");
                // The leave code is trimmed first, so an empty leave code with no leave date
                // passes. With both present the code is checked against the leave list (26). A
                // date without a code, or a non-empty code without a date, gives 27.
                if (lcode != null)
                {
                    lcode = lcode.trim();
                }
               
                if (ldate != null && lcode != null)
                {
                    ldate = ldate.trim();
                    lcode = lcode.trim();
                    if (invalidLcode(lcode))
                    {
                        anyErrors = true;
                        errorStr += "26, ";
                        lcode = " " + lcode;
                    }
                }
                else if (ldate != null || (lcode != null && !lcode.equals("")))
                {
                    anyErrors = true;
                    errorStr += "27, ";
                    lcode = " " + lcode;
                }
                
                rs.getDate("stedate");
                rs.getDate("stldate");
                // The overlap check uses the SSN and birthdate, and a null SSN skips it. Code 28
                // marks both the entry and leave dates, with a single space standing in for a
                // missing date.
                if (overlapEnroll(ssn, bdate, school, recnum))
                {
                    anyErrors = true;
                    errorStr += "28, ";
                    if (edate != null)
                    {
                        edate = " " + edate;
                    }
                    else
                    {
                        edate = " ";
                    }
                    if (ldate != null)
                    {
                        ldate = " " + ldate;
                    }
                    else
                    {
                        ldate = " ";
                    }
                }
                String studistrict="";
                studistrict = rs.getString("stdistrict");
                String disstudistrict = studistrict;
                // Codes 30 and 31 mark a missing school or district. Otherwise invalidSchool may
                // give code 32, and the flags it leaves decide which column is marked.
                if(school == null || studistrict == null)
                {                 
                    if(school == null)
                    {
                        anyErrors = true;
                        errorStr += "30, ";
                        disschool = " ";
                    }
                    if(studistrict == null)
                    {
                        anyErrors = true;
                        errorStr += "31, ";
                        disstudistrict = " ";
                    }
                }
                else
                {
                    studistrict = studistrict.trim();
                    if(invalidSchool(school, studistrict))
                    {
                        anyErrors = true;
                        errorStr += "32, ";
                        if(schflag)
                        {
                            disschool = " " + disschool;
                            schflag = false;
                        }
                        if(distflag)
                        {
                            disstudistrict = " " + disstudistrict;
                            distflag = false;
                        }
                    }
                }
                
                // Code 34 flags an empty state id only when missingStateId is "Report".
                if(showMissingStateID)
                {
                    String ststateid = StringUtil.scrub(rs.getString("ststateid"));
                    if(ststateid.equals(""))
                    {
                      anyErrors = true;
                      errorStr += "34, ";
                    }
                    counter++;
                }
                    
                if (anyErrors)
                {
                	String newErrorStr = errorStr;
                	// Cutting at the last comma drops the trailing separator, so "4, 6, " becomes
                	// "4, 6". anyErrors being true guarantees that at least one comma exists.
                	int eidx = errorStr.lastIndexOf(",");
                	newErrorStr = errorStr.substring(0, eidx);
                	// When code 28 is present and a single school was requested (no comma and more
                	// than one character), the school column shows the other site from
                	// getOverlapEnrollSite. That site gets a leading space when the student's own
                	// school value contains "*". If the school is null or no site is found, the
                	// student's own school is shown.
                	if(newErrorStr.contains("28") && !SearchSchool.contains(",") && SearchSchool.length()>1)
                	{
                    	// single school selected: show the site of the overlapping enrollment
                    	if(school == null)
                    	{
                    		tRows.addElement(this.addRowToTable(dissidno, name, ssn, sex, race, disbdate, disgrade, disschool, disstudistrict, ecode, edate, lcode, ldate, newErrorStr));
                    	}else
                    	{                        	
                    		String site = getOverlapEnrollSite(ssn, bdate, recnum, SearchSchool);
                    		if(!site.equals(""))
                    		{	if(disschool.contains("*")){site = " "+site;}
                    			tRows.addElement(this.addRowToTable(dissidno, name, ssn, sex, race, disbdate, disgrade, site, disstudistrict, ecode, edate, lcode, ldate, newErrorStr));
                    		}
                    		else
                    		{
                    			tRows.addElement(this.addRowToTable(dissidno, name, ssn, sex, race, disbdate, disgrade, disschool, disstudistrict, ecode, edate, lcode, ldate, newErrorStr));
                    		}
                    	}
                	}
                	else
                	{
                    tRows.addElement(this.addRowToTable(dissidno, name, ssn, sex, race, disbdate, disgrade, disschool, disstudistrict, ecode, edate, lcode, ldate, newErrorStr));
                	}
                    anyErrors = false;
                }
            }
        }
        catch(Exception e)
        {
            // A failure on any student ends the scan, and the log line names the last student
            // read. The partial row list is still stored below.
            e.printStackTrace();
            System.out.println("SQL Exception : " + e + " for " + lname + ", " + fname +
                " record number = " + recnum);
            String s = "SQL Exception : " + e + " for " + lname + ", " + fname +
                " record number = " + recnum + " Notify database administrator.";
        }
        miscLogFile.log(sa.getUserName(), "stEnrollAuditLogic.processData()", " End: " + new Date());
        // Rows and headers are set even after a failure, so the caller always receives a table,
        // possibly with no rows.
        pd.set_ROWS(tRows);
        Vector headerV = getHeaders();
        pd.set_HEADER(headerV);
        return pd;
    }

    /**
     * Splits on commas, trims each piece and drops empty ones, so " 001, ,002 " gives
     * {"001","002"}. The result sizes both the placeholder list and the bind loop.
     */
    private String[] splitList(String csv)
    {
        Vector items = new Vector();
        String[] parts = StringUtil.scrub(csv).split(",");
        for (int i = 0; i < parts.length; i++)
        {
            String p = parts[i].trim();
            if (!p.equals("")) { items.addElement(p); }
        }
        String[] result = new String[items.size()];
        items.copyInto(result);
        return result;
    }

    /**
     * Builds count question marks joined by ", ", so 3 gives "?, ?, ?" and 0 gives an empty
     * string. processData calls it only with at least one school.
     */
    private String placeholders(int count)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
        {
            if (i > 0) { sb.append(", "); }
            sb.append("?");
        }
        return sb.toString();
    }
    
    // this routine is to get the correct start date for the various school dates in the year
    private String getStartDate(String year, String district, String school, String grade)
    {
        // Maps the grade to its calendar flag column, for example "03" to clgr3 and "-1" to
        // clgrpk; any other grade leaves grcheck empty and no grade filter is added. The earliest
        // clstart of cltype '10' rows for the year and district, at this school or with no school,
        // becomes the start date.
        String startD = "";
        String grcheck = "";
        if (grade.equals("-1")) { grcheck = "clgrpk";}
        if (grade.equals("00")) { grcheck = "clgr0";}
        if (grade.equals("01")) { grcheck = "clgr1";}
        if (grade.equals("02")) { grcheck = "clgr2";}
        if (grade.equals("03")) { grcheck = "clgr3";}
        if (grade.equals("04")) { grcheck = "clgr4";}
        if (grade.equals("05")) { grcheck = "clgr5";}
        if (grade.equals("06")) { grcheck = "clgr6";}
        if (grade.equals("07")) { grcheck = "clgr7";}
        if (grade.equals("08")) { grcheck = "clgr8";}
        if (grade.equals("09")) { grcheck = "clgr9";}
        if (grade.equals("10")) { grcheck = "clgr10";}
        if (grade.equals("11")) { grcheck = "clgr11";}
        if (grade.equals("12")) { grcheck = "clgr12";}        
        String sql2 = "SELECT min(clstart) as clstart FROM calendar where cltype = '10' and clyear = ? and " + 
        		"(clschool in (?) or clschool is null) and cldistrict = ?";

        if (!grcheck.equals("")){
        	sql2 += " and " + grcheck + " = 'Y'";
        }
        
        try{
           PreparedStatement startPS = dlink.prepareStatement(sql2, false);
           startPS.setString(1, year);
           startPS.setString(2, school);
           startPS.setString(3, district);
           ResultSet start = startPS.executeQuery();
            // The MIN aggregate is read in a loop that keeps the last value it sees.
            if (start.first()){
                start.beforeFirst();
                while(start.next()){
                    startD = StringUtil.scrub(start.getString("clstart"));

                }
                               
            } else { // in this else clause the normal search return an empty recordset so we are looking for recs with a school so we can return a better default then the district wide start date
                // This grouped query returns the earliest start for each clschool among the given
                // school, "700", "", "000" and null. A group matching the school is returned at
                // once; otherwise the last group's date is kept.
                sql2 = "SELECT min(clstart) as clstart, clschool FROM calendar where cltype = '10' and clyear = ? and " +
                                "(clschool in (?, '700', '', '000') or clschool is null) and cldistrict = ? group by clschool";
                if (!grcheck.equals("")){
                    sql2 += " and " + grcheck + " = 'Y'";
                }
                startPS = dlink.prepareStatement(sql2, false);
                startPS.setString(1, year);
                startPS.setString(2, school);
                startPS.setString(3, district);
                start = startPS.executeQuery();
                if (start.first()){
                    start.beforeFirst();
                    while(start.next()){
                        startD = StringUtil.scrub(start.getString("clstart"));
                    	String temp = StringUtil.scrub(start.getString("clschool"));
                        if (temp.equals(school)) {return startD;}
                    }
                }
                
            }
            start.close();
         
        } catch (SQLException sqle){
            sqle.printStackTrace();
        }
        
        // With no calendar date found, the default is built from "20", the first two characters of
        // the year and "-08-01", so the year must have at least two characters.
        if (startD.equals("")) {
        	startD = "20"+year.substring(0,2)+"-08-01";
        	System.out.println("using default start date " + startD + " for school: " + school + " and grade: " + grade );
        }
        return startD;
    }
    
    /**
     * Column names in the same order as addRowToTable's values; the trailing numbers are the
     * column indexes.
     */
    private Vector getHeaders(){
        Vector headerV = new Vector(1,1);
        headerV.addElement("sidno"); // 0
        headerV.addElement("name"); // 1
        headerV.addElement("ssn"); // 2
        headerV.addElement("sex"); // 3
        headerV.addElement("race"); // 4
        headerV.addElement("birthdate"); // 5
        headerV.addElement("grade"); // 6
        headerV.addElement("school"); // 7
        headerV.addElement("district"); // 8
        headerV.addElement("ecode"); // 9
        headerV.addElement("edate"); // 10
        headerV.addElement("lcode"); // 11
        headerV.addElement("ldate"); // 12
        headerV.addElement("error"); // 13
    
        return headerV;
    }
    
    
    /**
     * Loads the calendar grade flags for every school in the year and district into
     * schGradeCalLookup. The first next() only tests whether rows exist. The cursor then moves to
     * the last row to size the array and back to the first to copy 18 columns per row. With no
     * rows the grid stays null.
     */
    private void getGradeCal()
    {
        String query = "SELECT clgr0, clgr1, clgr2, clgr3, clgr4, clgr5, clgr6, clgr7, clgr8, clgr9, clgr10, " + 
          "clgr11, clgr12, clgrpk, clgrpkse, clgrpkinf, clgrse, clschool FROM calendar WHERE clyear = ? " + 
          " and cldistrict=? " +
          " ORDER BY clschool";

        try
        {
            PreparedStatement calPS = dlink.prepareStatement(query, false);
            calPS.setString(1, schoolyear);
            calPS.setString(2, schdistrict);
            rs=calPS.executeQuery();
            if(rs.next())// Record was found
            {
                rs.last();
                int rows = rs.getRow();
                numSchoolsCal = rows;
                
                schGradeCalLookup = new String[rows][18];
                rs.first();
                for(int i = 0; i < rows; i++)
                {
                    for(int j = 0; j < 18; j++)
                    {
                        schGradeCalLookup[i][j] = rs.getString(j+1);
                    }
                    rs.next();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("SQL Exception at line 2984: " + e);
            e.printStackTrace();
            String s ="Could not open table 'calendar' to get grade information.\nNotify database administrator.";
            return;
        }
        String message="Could not find grade information for current year \nfor selected schools in table 'calendar'. Notify database administrator.";
    }

    /**
     * Does the same as getGradeCal for the sponsor table, filling schGradeSponLookup, which
     * gradeNotAtSch reads.
     */
    private void getGradeSpon()
    {
        String query = "SELECT spgr0, spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, " +
                        "spgr11, spgr12, spgrpk, spgrpkse, spgrpkinf, spgrse, spschool FROM sponsor WHERE spyear = ? " +
                        "and spdistrict=? "+ " ORDER BY spschool";
        try
        {
            PreparedStatement sponPS = dlink.prepareStatement(query, false);
            sponPS.setString(1, schoolyear);
            sponPS.setString(2, schdistrict);
            rs=sponPS.executeQuery();
            if(rs.next())// Record was found
            {
                rs.last();
                int rows = rs.getRow();
                numSchoolsSpon = rows;
                schGradeSponLookup = new String[rows][18];
                rs.first();
                for(int i = 0; i < rows; i++)
                {
                    for(int j = 0; j < 18; j++)
                    {
                        schGradeSponLookup[i][j] = rs.getString(j+1);
                    }
                    rs.next();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("SQL Exception at line 3024: " + e);
            String s = "Could not open table 'sponsor' to get grade information.\nNotify database administrator.";
            return;
        }
        String message="Could not find grade information for current year \nfor selected schools in table 'sponsor'. Notify database administrator.";
    }

    /**
     * Loads the gender, ethnic, entry and leave code lists. A year that parses to a value from 910
     * up to 7979 uses the "ethnic2010" list instead of "ethnic"; for example "2324" parses to 2324
     * and gets ethnic2010.
     */
    private void makeLookups()
    {
        manReader mr = new manReader(dlink);
        mr.getVector("gender");
        sexLookup = mr.getVector("gender");
        String manLookup = "ethnic";
        if (Integer.parseInt(schoolyear) >= Integer.parseInt("0910")){
            if (Integer.parseInt(schoolyear) < Integer.parseInt("7980")){
                manLookup = "ethnic2010";
            }
        }
        raceLookup = mr.getVector(manLookup);
        entryLookup = mr.getVector("entry_codes");
        leaveLookup = mr.getVector("leave_codes");
    }
    
    /**
     * Captures the current time and its year and month. It runs once before the scan, so every age
     * is measured against the same moment.
     */
    private void getCurDate()
    {
        SimpleDateFormat ydf = new SimpleDateFormat("yyyy");
        SimpleDateFormat mdf = new SimpleDateFormat("MM");
        String syear = "";
        String smonth = "";
        now = new Date();
        syear = ydf.format(now);
        smonth = mdf.format(now);
        year = Integer.parseInt(syear);
        month = Integer.parseInt(smonth);
    }

    /**
     * True when uppercasing changes the string, that is when it contains lowercase letters:
     * "Smith" gives true and "O'NEIL" gives false.
     */
    private boolean capsCheck(String str) 
    {
        boolean errfound = false;
        str = str.trim();
        if (str != null)
        {
            String capsStr = str.toUpperCase();
            if (!capsStr.equals(str))
            {
                errfound = true;
            }
        }
        return errfound;   
    }
    
    /**
     * Writes the uppercased value to the given column of the row with this recnum. The column name
     * comes from processData's fixed names and is concatenated into the SQL, while the value and
     * recnum are bound.
     */
    private void fixCaps(String dbfield, int recnum, String upperCase) 
    {
      if (!Permit.equals("RW")) { return;}

      String update = "UPDATE stu0001 SET " + dbfield + " = ? WHERE recnum = ?";    
      try
      {
          System.out.println("        fixCaps: " + update + " [" + upperCase + ", " + recnum + "]");
          PreparedStatement ps = dlink.prepareStatement(update, false);
          ps.setString(1, upperCase);
          ps.setInt(2, recnum);
          ps.executeUpdate();
          ps.close();
      }
      catch(Exception e)
      {
        e.printStackTrace();
        System.err.println("Exception error at line 3333: "+e);
        String s = "Could not update table 'stu0001'.\nSQL Exception : " +
        e + ". Notify database administrator."; 
      }
    }
    
    /**
     * The allowed characters are A to Z, backtick, hyphen and space, tested on an uppercased copy
     * so that lowercase letters pass. On the first other character it stores that index in place
     * and returns true, so "O'NEIL" stops at 1. Digits and apostrophes are flagged.
     */
    private boolean letterCheck(String str)
    {
        boolean errfound = false;
        str = str.trim();
        if (str != null)
        {
            int len = str.length();
            str = str.toUpperCase();
            String test = "ABCDEFGHIJKLMNOPQRSTUVWXYZ`- ";
            for (int i=0; i<len; i++)
            {
                String c = str.substring(i,i+1);
                boolean letfound = false;
                for (int j=0; j<test.length(); j++)
                {
                    String t = test.substring(j,j+1);
                    if (t.equals(c)) 
                    {
                        letfound = true;
                        break;
                    }
                    if (letfound) {break;}
                }
                if (!letfound) 
                {
                    place = i;
                    return true;
                }
            }
        }
        return errfound;
    }
    
    /**
     * Keeps only the allowed characters, uppercased, so "o'neil-2" becomes "ONEIL-". An input made
     * only of disallowed characters yields an empty string, which fixBadChars then writes.
     */
    private String letterFix(String str)
    {
        String result = "";
        str = str.trim();
        if (str != null)
        {
            int len = str.length();
            str = str.toUpperCase();
            String test = "ABCDEFGHIJKLMNOPQRSTUVWXYZ`- ";
            for (int i=0; i<len; i++)
            {
                String c = str.substring(i,i+1);
                for (int j=0; j<test.length(); j++)
                {
                    String t = test.substring(j,j+1);
                    if (t.equals(c)) 
                    {
                        result += c;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same write-back as fixCaps, applied to the cleaned name and gated by RW permission in the
     * same way.
     */
    private void fixBadChars(String dbfield, int recnum, String name)
    {
        if (!Permit.equals("RW")) { return;}
        
        String update = "UPDATE stu0001 SET " + dbfield + " = ? WHERE recnum = ?";
        try
        {
            System.out.println("        fixBadChars: " + update + " [" + name + ", " + recnum + "]");
            PreparedStatement ps = dlink.prepareStatement(update, false);
            ps.setString(1, name);
            ps.setInt(2, recnum);
            ps.executeUpdate();
            ps.close();
        }
      catch(Exception e)
      {
        e.printStackTrace();
        System.err.println("Exception error at line 3348: "+e);
        String s = "SQL Exception : " + e +". Notify database administrator.";
      }
    }
        
    private boolean genSuffix(String str)
    {
        boolean errfound = false;
        int len = str.length();
        if (len > 1)
        {
            int idx = str.indexOf(' ');
            if (idx > 1)
            {
                String part1 = str.substring(0,idx);
                String part2 = str.substring(idx+1);
                int len1 = part1.length();
                int len2 = part2.length();
                if (len1 < len2)
                {
                    part2 = part1;
                }
                if (part2.equals("SR"))
                {   
                    errfound = true;
                }
                
                if (part2.equals("JR")) 
                {
                    errfound = true;
                }
                
                if (part2.equals("MR"))
                {
                    errfound = true;
                }
                
                if (part2.equals("MRS"))
                {
                    errfound = true;
                }
                
                if (part2.equals("MS"))
                {
                    errfound = true;
                }

                if (errfound) {return errfound;}
                
                // roman numeral suffix
                part2 = part2.trim();
                len2 = part2.length();
                errfound = true;
                for (int i=0; i<len2; i++)
                {
                    String c = part2.substring(i,i+1);
                    if (!c.equals("I") && !c.equals("V"))
                    {
                        errfound = false;
                        return errfound;
                    }
                }
            }
        }
        return errfound;
    }
    
    /**
     * Looks up every row with this student id in the year and district, and a single row returns
     * false. With several rows it compares the SSNs of rows taken in pairs and returns true on the
     * first pair whose SSNs differ. Exceptions are logged and return false.
     */
    private boolean duplicateSidno(String sid, String ssn)
    {
        try
        {
            sidPS.setString(1, sid);
            sidPS.setString(2, selectyear);
            sidPS.setString(3, schdistrict);
            ResultSet rs2 = sidPS.executeQuery();
            if(rs2.first())
            {
                rs2.beforeFirst();
            }
            if(!rs2.next())// Record was not found
            {
                return false;
            }
            else
            {
                String sid1 = "";
                String sid2 = "";
                String rec1 = "";
                String rec2 = "";
                String ssn1 = "";
                String ssn2 = "";
                rs2.last();
                int rows = rs2.getRow();
                rs2.first();
                for(int i = 0; i < rows; i++)
                {
                    sid1 = StringUtil.scrub(rs2.getString("stsidno"));
                    rec1 = StringUtil.scrub(rs2.getString("recnum"));
                    ssn1 = StringUtil.scrub(rs2.getString("stssn"));
                    if(rs2.next())
                    {
                        sid2 = StringUtil.scrub(rs2.getString("stsidno"));
                        rec2 = StringUtil.scrub(rs2.getString("recnum"));
                        ssn2 = StringUtil.scrub(rs2.getString("stssn"));
                        rs2.first();
                        if(sid1.equals(sid2))
                        {
                            if(!ssn1.equals(ssn2))
                            {
                                return true;
                            }
                        }
                        rs2.next();
                    }
                }
                return false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.err.println("Exception error at duplicateSidno(): "+e+"");
            System.err.println("Problem testing student: "+sid);
            String s = "SQL Exception at line 3259 in table stu0001:  "+e;
        }
        return false;
    }

    /**
     * Rejects any character other than digits and '-', then requires an integer from -1 to 12:
     * "-1" and "07" pass, while "13", "K" and "1-" fail.
     */
    private boolean invalidGrade(String grade)
    {      
        int gradenum = 0;
        if(negNumberCheck(grade))
        {
            return true;
        }
        try   // Format grade number into integer
        {
            gradenum = Integer.parseInt(grade);
        }
        catch(Exception e) // non-numeric grade
        {
            System.err.println("Exception error at line 3366: "+e);        
            String message = "Number Format Exception : (Invalid Grade) "+e;
            return true;
        }
        if((gradenum > -2) && (gradenum < 13)) {return false;}
        return true;
    }

    /**
     * Picks the grid column: grades 0 to 12 use their own column, and a negative grade uses 14
     * with an SE1 code, else 15 with SE2, else 13. Grade "-1" with codes "SE2,P3" therefore uses
     * column 15. Returns false on the first sponsor row for the school with "Y" there, and true
     * otherwise, including when the school has no sponsor row.
     */
    private boolean gradeNotAtSch(String grade, String school, String specCodes)
    {
         int colNum = 0;
         int gradenum = 0;
         try   // Format grade number into integer
         {
             gradenum = Integer.parseInt(grade);
         }
         catch(Exception e) // non-numeric grade
         {
             System.err.println("Exception error at line 3391: "+e);
             String s = "Number Format Exception : (Invalid Grade) "+e;
         }
        
        if (gradenum > -1) { colNum = gradenum;}
        else {
        	if(specCodes.contains("SE1")) { colNum = 14;}
        	else {
            	if(specCodes.contains("SE2")) { colNum = 15;}
            	else { colNum = 13;}
        	}
        }  // columns 0-12 by grade; pre-K uses 13, or 14 with SE1, or 15 with SE2
        for(int i = 0; i < numSchoolsSpon; i++)
        {
            String schnum = schGradeSponLookup[i][17];
            if (schnum != null) {schnum = schnum.trim();}
            if(schnum.equals(school)) // check current row
            {
            	String val = schGradeSponLookup[i][colNum];
                if (val != null) 
                {
                    val = val.trim();
                    if (val.equals("Y")) {return false;}
                }
            }
        }
        return true;
    }

    /**
     * Uses the same column choice as gradeNotAtSch against the calendar grid. District-wide rows
     * are consulted only when no calendar row names the school, so a school row without "Y" is not
     * overridden by a district row.
     */
    private boolean gradeNotInCal(String grade, String school, String specCodes)
    {
        int colNum = 0;
        int gradenum = 0;
        boolean schoolNotFound = true;
        String schnum = "";
        boolean useGrade35 = false;
        try   // Format grade number into integer
        {
            gradenum = Integer.parseInt(grade);
        }
        catch(Exception e) // non-numeric grade
        {
            System.err.println("Exception error at line 3447: "+e);
            String s = "Number Format Exception : (Invalid Grade) "+e;
        }
        
        if (gradenum > -1) { colNum = gradenum;}
        else {
        	if(specCodes.contains("SE1")) { colNum = 14;}
        	else {
            	if(specCodes.contains("SE2")) { colNum = 15;}
            	else { colNum = 13;}
        	}
        }  // columns 0-12 by grade; pre-K uses 13, or 14 with SE1, or 15 with SE2
        for(int i = 0; i < numSchoolsCal; i++)
        {
            schnum = schGradeCalLookup[i][17];
            if (schnum != null)
            {
                schnum = schnum.trim();
                if(schnum.equals(school)) // check current row
                {
                    schoolNotFound = false;
                    String val = schGradeCalLookup[i][colNum];
                    if (val != null) 
                    {
                        val = val.trim();
                        if (val.equals("Y")) {return false;}
                    }
                }
            }
        }
        // fall back to the district-wide calendar rows
        if (schoolNotFound)
        {
            // District-wide rows are those whose school is null, empty or "700"; any of them with
            // "Y" in the column clears the error.
            for(int i = 0; i < numSchoolsCal; i++)
            {
                schnum = schGradeCalLookup[i][17];
                if (schnum != null) {schnum = schnum.trim();}

                if ((schnum == null) || (schnum.equals("")) || (schnum.length() == 0) || (schnum.equals("700")))
                {
                    String val = schGradeCalLookup[i][colNum];
                    if (val != null) 
                    {
                        val = val.trim();
                        if (val.equals("Y")) {return false;}
                    }
                }
            }
        }
        
        return true;
    }

    /**
     * Only grade "-1" can fail. The student is exempt with a special-education grade of "20" or
     * "15", any SE1 or SE2 code, any code starting with P, or a TAN code. With no codes at all,
     * splitting "" gives one empty element whose substring throws, the catch leaves startswithP
     * false, and the student is flagged.
     */
    private boolean noFundingCode(String sidno, String grade, String specCodes)
    {
    	if (grade.equals("-1")){
    		if (isSped.isSpedStudent(sidno)) {
    			if (isSped.getSpedStudentGrade(sidno).equals("20") || isSped.getSpedStudentGrade(sidno).equals("15"))
    			{
    				return false;
    			}
    		}
    		if (specCodes.contains("SE1")|| specCodes.contains("SE2")){
    			return false;
    		} else {
    			boolean startswithP=false;
    			try {
    				String[] codeslist = specCodes.split(",");
                    
    				for (int eI=0; eI<codeslist.length; eI++){
                        if (codeslist[eI].substring(0, 1).equals("P"))
                            {startswithP=true;}
                	}
    			} catch (Exception e){}
    			if (startswithP) 
                    {return false;}

    			if(specCodes.contains("TAN")){return false;}
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Only grade "00" can fail, and a code starting with K or a TAN code clears it. As in
     * noFundingCode, an empty code list is flagged.
     */
    private boolean noPreKExperienceCode(String sidno, String grade, String specCodes)
    {
    	if(sidno.equals("5069929")){int i=0;}
        if (grade.equals("00"))
        {
            boolean startswithK=false;
            try {
                String[] codeslist = specCodes.split(",");
                for (int eI=0; eI<codeslist.length; eI++){
                    if (codeslist[eI].substring(0, 1).equals("K")){
                        startswithK=true;
                    }
                }
            } catch (Exception e){}
            if (startswithK) {return false;}
            if(specCodes.contains("TAN")){return false;}
            return true;
        }
        return false;
    }

    /**
     * A gender value is valid when it equals the first space-delimited token of a gender list
     * entry.
     */
    private boolean invalidSex(String sex)
    {
         for(int i = 0; i < sexLookup.size(); i++)
         {
             String str = sexLookup.elementAt(i).toString();
             if (str.indexOf(" ") >= 0) {str = str.substring(0, str.indexOf(" "));}
             str = str.trim();
             if (str != null)
             {
                 if (str.equals(sex)) {return false;}
             }
         }
         return true;
    }

    /**
     * An ethnic value is valid when it equals the first token of an entry in the list chosen by
     * makeLookups.
     */
    private boolean invalidRace(String race)
    {
        for(int i = 0; i < raceLookup.size(); i++)
        {
            String str = raceLookup.elementAt(i).toString();
            if (str.indexOf(" ") >= 0) {str = str.substring(0, str.indexOf(" "));}
            str = str.trim();
            if (str != null)
            {
                if (str.equals(race)) {return false;}
            }
        }
        return true;
    }

    /**
     * Age is the current year minus the birth year, one less when the current month is before the
     * birth month. Grade "-1" is never flagged; otherwise the age must lie strictly between
     * grade+3 and grade+9. For grade 3 the valid ages are 7 to 11, so an age of 8 passes; grade
     * "00" flags ages of 3 or below and 9 or above.
     */
    private boolean invalidBdate(String bdate, String sgrade)
    {
        SimpleDateFormat ydf = new SimpleDateFormat("yyyy");
        SimpleDateFormat mdf = new SimpleDateFormat("MM");
        String sydate = "";
        String smdate = "";
        if (sgrade.equals("-1")){return false;}

        postgf = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Date d = postgf.parse(bdate);
            sydate = ydf.format(d);
            smdate = mdf.format(d);
        }
        catch(ParseException pe)
        {
            System.err.println("ParseException error at line 3578: "+pe);
            String s = "ParseException (Birthdate) " + pe;
        }
        int byear = Integer.parseInt(sydate);
        int bmonth = Integer.parseInt(smdate);
        int grade = Integer.parseInt(sgrade);
        int age = year - byear;
        if (month < bmonth) {age--;}
        if (age  >= grade + 9) {return true;}
        else if (age <= grade + 3) {return true;}
        return false;
    }
    
    /**
     * An entry code is valid when it equals the first token of an entry_codes entry.
     */
    private boolean invalidEcode(String code)
    {
        for(int i = 0; i < entryLookup.size(); i++)
        {
            String str = ((String) entryLookup.elementAt(i));
            if (str.indexOf(" ") >= 0) {str = str.substring(0, str.indexOf(" "));}
            str = str.trim();
            if (str != null)
            {
                if (str.equals(code)) {return false;}
            }
        }
        return true;
    }

    /**
     * A leave code is valid when it equals the first token of a leave_codes entry.
     */
    private boolean invalidLcode(String code)
    {
        for(int i = 0; i < leaveLookup.size(); i++)
        {
            String str = ((String) leaveLookup.elementAt(i));
            if (str.indexOf(" ") >= 0) {str = str.substring(0, str.indexOf(" "));}
            str = str.trim();
            if (str != null)
            {
                if (str.equals(code)) {return false;}
            }
        }
        return true;
    }
    
    /**
     * True on the first character that is not a digit: "12345678X" gives true and an empty string
     * gives false.
     */
    private boolean numberCheck(String str)
    {
        boolean errfound = false;
        str = str.trim();
        if (str != null)
        {
            int len = str.length();
            String test = "1234567890";
            for (int i=0; i<len; i++)
            {
                String c = str.substring(i,i+1);
                boolean letfound = false;
                for (int j=0; j<10; j++)
                {
                    String t = test.substring(j,j+1);
                    if (t.equals(c)) 
                    {
                        letfound = true;
                        break;
                    } 
                    if (letfound) {break;}
                }
                if (!letfound) {
                	return true;}
            }
        }
        return errfound;
    }
    
    private boolean overlapEnroll2(String sid, String bdate, int recnum)
    {
        if(sid==null) {return false;}
        String birthpart = " AND stbirthdate ='"+bdate+"' ";
        if(bdate==null) {birthpart = "";}
        String query = "SELECT stu0001.recnum, stedate, stldate, stschool, stgrade, stsidno FROM stu0001, " +
                "calendar WHERE stsidno = '"+sid+"' "+birthpart+" AND styear = '"+selectyear+"'" +
                " AND styear = clyear AND stldate > clstart " +
                "and stdistrict = '"+schdistrict+"' and cldistrict = '"+schdistrict+"' ORDER BY stedate";
        Date fDay=null;
        Date fstore=null;
        int rows = 0;
        boolean foundOverlap = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            // fallback entry date when none is stored
            fDay = df.parse("20030818");
        }
        catch(ParseException pe)
        {
            System.err.println("ParseException error at line 3634: "+pe);
            String s = "ParseException on valid date "+pe;
        }
        String school1="";
        String school2="";
        String sid1="";
        String sid2="";
        
        String grade1="";
        String grade2="";
        String stateid1 = "";
        String stateid2 = "";
        try
        {
            Date birthDate=new Date();
            try
            {
                birthDate = sdf.parse(bdate);
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            ResultSet rs2;
            if(bdate !=null)
            {
            overlapPSa.setString(1, sid);
                if(bdate!=null && !bdate.trim().equals(""))
                {
                	overlapPSa.setDate(2,  new java.sql.Date(birthDate.getTime()));
                }
                else
                {
                 overlapPSa.setDate(2, null);
                }
            overlapPSa.setString(3, selectyear);
            overlapPSa.setString(4, StringUtil.scrub(schdistrict));
            rs2 = overlapPSa.executeQuery();
            }
            else
            {
            	overlapPSb.setString(1, sid);
            overlapPSb.setString(2, selectyear);
            overlapPSb.setString(3, StringUtil.scrub(schdistrict));
            rs2 = overlapPSb.executeQuery();                
            }
            
            if(rs2.first())
            {
                rs2.beforeFirst();
            }
            if(!rs2.next())// Record was not found
            {return false;}
            else
            {
                rs2.last();
                rows = rs2.getRow();
                if(rows==1){return false;}
                tempDates = new Date[rows][2];
                if(rows>1)
                {
                    rs2.first();
                    for(int i = 0; i < rows; i++)
                    {
                        Date ldate1 = null;
                        Date ldate2 = null;
                        sid1 = StringUtil.scrub(rs2.getString("stsidno"));
                        school1 = StringUtil.scrub(rs2.getString("stschool"));
                        ldate1 = rs2.getDate("stldate");
                        grade1 = StringUtil.scrub(rs2.getString("stgrade"));
                        if(rs2.next())
                        {
                            sid2 = StringUtil.scrub(rs2.getString("stsidno"));
                            school2 = StringUtil.scrub(rs2.getString("stschool"));
                            ldate2 = rs2.getDate("stldate");
                            grade2 = StringUtil.scrub(rs2.getString("stgrade"));                            
                           
                            if(sid1.equals(sid2))
                            {
                                if (ldate1.equals(ldate2))
                                {
                                	Date edate = rs2.getDate("stedate");
                                    if(edate==null)
                                    {
                                        edate = fDay;
                                    }
                                    Date ldate = rs2.getDate("stldate");
                                    if(ldate==null)
                                    {
                                        ldate=now;
                                    }
                                    tempDates[i][0] = edate;
                                    tempDates[i][1] = ldate;
                                    foundOverlap = true;
                                    return true;            
                                }
                            }
                            else
                            {
                                foundOverlap = false;
                            }
                        }
                        else
                        {
                            return foundOverlap;
                        }
                    }
                    return foundOverlap;
                }
                else
                {
                    return false;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.err.println("Exception error at line 3710: "+e);
            String s = "SQL Exception : " + e;
        }
        return foundOverlap;
    }

    /**
     * Decides whether this student's enrollments in the year and district overlap in a way that
     * involves EnrollSite. The first parameter is matched against stssn, together with the
     * birthdate when one is given. Rows come ordered by entry and then leave date, and fewer than
     * two rows means no overlap.
     */
    private boolean overlapEnroll(String sid, String bdate, String EnrollSite, int recnum)
    {
        if(sid==null) {return false;}
        Date fDay=null;
        Date fstore=null;
        int rows = 0;
        boolean foundOverlap = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String school1="";
        String school2="";
        String sid1="";
        String sid2="";
        
        String grade1="";
        String grade2="";
        String stateid1 = "";
        String stateid2 = "";
        try
        {
            Date birthDate=new Date();
            try
            {
                birthDate = sdf.parse(bdate);
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            ResultSet rs2;
            // With a birthdate the four-parameter overlapPSa is used, binding SQL null when the
            // birthdate is blank. Without one, overlapPSb matches on SSN alone.
            if(bdate !=null)
            {
            overlapPSa.setString(1, sid);
                if(bdate!=null && !bdate.trim().equals(""))
                {
                	overlapPSa.setDate(2,  new java.sql.Date(birthDate.getTime()));
                }
                else
                {
                 overlapPSa.setDate(2, null);
                }
            overlapPSa.setString(3, selectyear);
            overlapPSa.setString(4, StringUtil.scrub(schdistrict));
            if(getDebug() && sid.equals("0166304"))
            {
            	System.out.println("code 28 test on: " + sid);
            	System.out.println("query: " + overlapPSa.toString());
            }
            rs2 = overlapPSa.executeQuery();
            }
            else
            {
            	overlapPSb.setString(1, sid);
            overlapPSb.setString(2, selectyear);
            overlapPSb.setString(3, StringUtil.scrub(schdistrict));
            
            if(getDebug() && sid.equals("0166304"))
            {
            	System.out.println("code 28 test on: " + sid);
            	System.out.println("query: " + overlapPSb.toString());
            }
            
            rs2 = overlapPSb.executeQuery();                
            }
            
            // first() followed by beforeFirst only repositions the cursor; the next() below
            // decides whether any row matched.
            if(rs2.first())
            {
                rs2.beforeFirst();
            }
            if(!rs2.next())// Record was not found
            {return false;}
            else
            {
                rs2.last();
                rows = rs2.getRow();
                if(rows==1){return false;}
                
                if(rows>1)
                {
                	rs2.first();
                boolean EnrollSiteIsMultiActive = false;
                	PamsData temp = new PamsData();
                	Vector header = new Vector();
                	header.addElement("stsidno");
                	header.addElement("stschool");
                	header.addElement("stedate");
                	header.addElement("stldate");
                	temp.set_HEADER(header);
                	Vector data = new Vector();
                	// copy the enrollments, skipping those that ended before the school start
                	int count = 0;
                	// A row is kept only if it ends after the start date for its school and grade,
                	// taken from the cache or from getStartDate, and its entry and leave strings
                	// differ. A row whose leave date falls before or on the start date is dropped.
                	// Kept rows without a leave date count as still active.
                	rs2.beforeFirst();
                    while(rs2.next())
                    {
                    	sid1 = StringUtil.scrub(rs2.getString("stsidno"));
                        String tempSch = StringUtil.scrub(rs2.getString("stschool"));
                        String Date1 = StringUtil.scrub(rs2.getString("stedate"));
                        String Date2 = StringUtil.scrub(rs2.getString("stldate"));
                        String grade = StringUtil.scrub(rs2.getString("stgrade"));
                        String StartDate = "";
                        if(StartDateMap.containsKey(tempSch+"_"+grade))
                        {
                        	StartDate = StringUtil.scrub((String)StartDateMap.get(tempSch+"_"+grade));
                        }
                        else
                        {
                        	StartDate = getStartDate(StringUtil.scrub(selectyear.toString()), StringUtil.scrub(schdistrict.toString()), tempSch, grade);
                        	StartDateMap.put(tempSch+"_"+grade, StartDate);
                        }
                        Date TempLeave = null;
                        Date TempStart = null;
                        try
                		{
                        	if(!Date2.equals(""))
                        	{
                				TempLeave = df.parse(Date2);
                        	}
                        	if(!StartDate.equals(""))
                			{
                				TempStart = df.parse(StartDate);
                			}
                			if(TempLeave!=null && TempStart!=null)
                			{
                				if(TempLeave.before(TempStart) || Date2.equals(StartDate))
                				{
                					continue;
                				}
                			}                    
                		}catch(Exception e){e.printStackTrace();}
                    	if(Date1.equals(Date2)){continue;}
                        if(Date2.equals(StartDate)){continue;}
                        sid1 = StringUtil.scrub(rs2.getString("stsidno"));
                        Date edate = rs2.getDate("stedate");
                        Date ldate = rs2.getDate("stldate");
                        if(ldate==null)
                        {
                        	count++;
                        }
                        if(tempSch.equals(EnrollSite))
                        {
                        	EnrollSiteIsMultiActive = true;
                        }
                        Vector row = new Vector();
                        row.addElement(sid);
                        row.addElement(tempSch);
                        row.addElement(edate);
                        row.addElement(ldate);
                        data.addElement((Vector)row.clone());
                    }
                    temp.set_ROWS(data);
                    // Two or more still-active kept rows, with any kept row at EnrollSite, count
                    // as an overlap at once.
                    if(count>1 && EnrollSiteIsMultiActive){return true;}
                    sid1="";
                	temp.beforeFirst();
                    // Otherwise each kept row is compared with the next one. A pair that involves
                    // EnrollSite overlaps when both rows are open, when the first is open and the
                    // second has an entry date, or when the second starts before the first leaves.
                    // If A runs from day 10 to day 40 and B starts on day 30, they overlap.
                    // previous() steps back so the second row of one pair becomes the first of the
                    // next.
                    while(temp.next())
                    {
                        Date edate1=null;
                        Date edate2=null;
                        Date ldate1 = null;
                        Date ldate2 = null;
                        edate1 = (Date)temp.getObject("stedate");
                        ldate1 = (Date)temp.getObject("stldate");
                        sid1 = StringUtil.scrub(temp.getString("stsidno"));
                        school1 = StringUtil.scrub(temp.getString("stschool"));
                        
                        if(temp.next())
                        {
                        	edate2 = (Date)temp.getObject("stedate");
                            ldate2 = (Date)temp.getObject("stldate");
                            sid2 = StringUtil.scrub(temp.getString("stsidno"));
                            school2 = StringUtil.scrub(temp.getString("stschool"));
                            
                            if(sid1.equals(sid2))
                            {	
                            	// only overlaps involving the enrollment site count
                            	if(school1.equals(EnrollSite) || school2.equals(EnrollSite))
                            	{                                
                            		if (ldate1 == null && ldate2 == null)
                                    {
                                    	foundOverlap = true;
                                        return true;  
                                    }else if (edate2 != null && ldate1 == null)
                                    {
                                    	foundOverlap = true;
                                        return true;
                                    } else if(edate2.before(ldate1))
                                    {
                                    	foundOverlap = true;
                                        return true;                                    
                                    }
                            	}
                            }                           
                            else
                            {
                                foundOverlap = false;
                            }
                            temp.previous();
                        }
                        else
                        {
                            if(getDebug()){System.out.println(" hit the break");}
                            return foundOverlap;
                        }
                    }
                    return foundOverlap;
                }
                else
                {
                    if(getDebug()){System.out.println("not enough records");}
                    return false;
                }
            }
        }
        catch(Exception e)
        {
        	System.err.println("Exception error in overlapEnroll(): "+e+" on: "+sid);
        	e.printStackTrace();
        }
        return foundOverlap;
    }
    
    /**
     * Finds the other school taking part in the student's overlapping enrollment so that
     * processData can show it in the school column. It uses the same query choice and row
     * filtering as overlapEnroll, and returns an empty string when nothing is found or an
     * exception occurs.
     */
    private String getOverlapEnrollSite(String sid, String bdate, int recnum, String testSchool)
    {
    	String site = "";
    	int rows = 0;
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	String school1="";
    	String school2="";
    	String sid1="";
    	String sid2="";
    	String grade1="";
    	String grade2="";
    	String stateid1 = "";
    	String stateid2 = "";
    	testSchool = StringUtil.scrub(testSchool);
    	try
    	{
    		Date birthDate=new Date();
    		try
    		{
    			birthDate = sdf.parse(bdate);
    		}
    		catch( Exception e )
    		{
    			e.printStackTrace();
    		}
    		ResultSet rs2;
    		if(getDebug()){System.out.println("\nTesting student: "+sid);}
    		if(bdate !=null)
    		{
    			overlapPSa.setString(1, sid);
    			if(bdate!=null && !bdate.trim().equals(""))
    			{
    				overlapPSa.setDate(2,  new java.sql.Date(birthDate.getTime()));
    			}
    			else
    			{
    				overlapPSa.setDate(2, null);
    			}
    			overlapPSa.setString(3, selectyear);
    			overlapPSa.setString(4, StringUtil.scrub(schdistrict));
    			if(getDebug()){System.out.println("query1: "+overlapPSa.toString());}
    			rs2 = overlapPSa.executeQuery();
    		}
    		else
    		{
    			overlapPSb.setString(1, sid);
    			overlapPSb.setString(2, selectyear);
    			overlapPSb.setString(3, StringUtil.scrub(schdistrict));
    			if(getDebug()){System.out.println("query2: "+overlapPSb.toString());}
    			rs2 = overlapPSb.executeQuery();
    		}

    		if(rs2.first())
    		{
        	PamsData temp = new PamsData();
        	Vector header = new Vector();
        	header.addElement("stsidno");
        	header.addElement("stschool");
        	header.addElement("stedate");
        	header.addElement("stldate");
        	temp.set_HEADER(header);
        	Vector data = new Vector();
        	int count = 0;
        	rs2.beforeFirst();
        	Vector SchList = new Vector();
            	while(rs2.next())
        		{
                	sid1 = StringUtil.scrub(rs2.getString("stsidno"));
                    String tempSch = StringUtil.scrub(rs2.getString("stschool"));
                    String Date1 = StringUtil.scrub(rs2.getString("stedate"));
                    String Date2 = StringUtil.scrub(rs2.getString("stldate"));
                    String grade = StringUtil.scrub(rs2.getString("stgrade"));
                    String StartDate = "";
                    if(StartDateMap.containsKey(tempSch+"_"+grade))
                    {
                    	StartDate = StringUtil.scrub((String)StartDateMap.get(tempSch+"_"+grade));
                    }
                    else
                    {
                    	StartDate = getStartDate(StringUtil.scrub(selectyear.toString()), StringUtil.scrub(schdistrict.toString()), tempSch, grade);
                    	StartDateMap.put(tempSch+"_"+grade, StartDate);
                    }
                    Date TempLeave = null;
                    Date TempStart = null;
                    try
            		{
                    	if(!Date2.equals(""))
                    	{
            				TempLeave = df.parse(Date2);
                    	}
                    	if(!StartDate.equals(""))
            			{
            				TempStart = df.parse(StartDate);
            			}
            			if(TempLeave!=null && TempStart!=null)
            			{
            				if(TempLeave.before(TempStart) || Date2.equals(StartDate))
            				{
            					continue;
            				}
            			}                    
            		}catch(Exception e){e.printStackTrace();}
        	    	if(Date1.equals(Date2))
                        {continue;}
                        sid1 = StringUtil.scrub(rs2.getString("stsidno"));
                        Date edate = rs2.getDate("stedate");
                        Date ldate = rs2.getDate("stldate");
                        if(ldate==null){count++;SchList.addElement(tempSch);}
                        Vector row = new Vector();
                        row.addElement(sid);
                        row.addElement(tempSch);
                        row.addElement(edate);
                        row.addElement(ldate);
                        data.addElement((Vector)row.clone());
                    }
                    temp.set_ROWS(data);
                    // several active enrollments: return the first one at another school
                    if(count>1)
                    {
                    	// With two or more active rows, returns the first active school that
                    	// differs from testSchool, or an empty string when all of them are
                    	// testSchool.
                    	for(int i = 0 ; i < SchList.size() ; i++)
                      {
                      	String test = StringUtil.scrub((String)SchList.elementAt(i));
                      	if(!test.equals(testSchool)){return test;}
                      }
                      return site;
                    }
                	sid1="";
        	    	temp.beforeFirst();
                	// Otherwise consecutive rows are paired as in overlapEnroll, without the
                	// restriction to one site. For the first overlapping pair it returns school1
                	// when that differs from testSchool, else school2.
                	while(temp.next())
                	{
                		Date edate1=null;
                		Date edate2=null;
                		Date ldate1 = null;
                		Date ldate2 = null;
                		// get the first record
                		sid1 = StringUtil.scrub(temp.getString("stsidno"));
                		school1 = StringUtil.scrub(temp.getString("stschool"));
                		edate1 = (Date)temp.getObject("stedate");

                		ldate1 = (Date)temp.getObject("stldate");
                		if(temp.next())
                        {
                        	//grab the next record
                        	edate2 = (Date)temp.getObject("stedate");
                            ldate2 = (Date)temp.getObject("stldate");
                            sid2 = StringUtil.scrub(temp.getString("stsidno"));
                            school2 = StringUtil.scrub(temp.getString("stschool"));
                           if(sid1.equals(sid2))
                          {	
                        	   if(ldate1 == null && ldate2 == null)
                        	   {
                              if(!school1.equals(testSchool)){return school1;}else{return school2;}
                             }
                        	   else if(edate2 != null && ldate1 == null)
                        	   {
                        		 if(!school1.equals(testSchool)){return school1;}else{return school2;}   
                        	   }
                        	   
                        	   else if(edate2.before(ldate1))
                               {
                        		   if(!school1.equals(testSchool)){return school1;}else{return school2;}
                               }
                          }
                          temp.previous();
                        } 
                		else{return site;}
                	}
            	}
            	else{ System.out.println("No data for the getOverlapEnrollSite().");}
            } catch(Exception e)
            {
            	System.err.println("Exception error in getOverlapEnrollSite: "+e+" on: "+sid);
            	e.printStackTrace();
            }
            if (getDebug()){System.out.println("Didn't find the site.");}
            return site;
	}

    /**
     * Same scan as numberCheck but with '-' also allowed anywhere, so "1-" passes here and is then
     * rejected by the integer parse in invalidGrade.
     */
    private boolean negNumberCheck(String str)
    {
        boolean errfound = false;
        str = str.trim();
        if (str != null)
        {
            int len = str.length();
            String test = "-1234567890";
            int testlen = test.length();
            for (int i=0; i<len; i++)
            {   
                String c = str.substring(i,i+1);
                boolean letfound = false;
                for (int j=0; j<testlen; j++)
                {
                    String t = test.substring(j,j+1);
                    if (t.equals(c)) 
                    {
                        letfound = true;
                        break;
                    } 
                    if (letfound) {break;}
                }
                if (!letfound) {return true;}
            }
        }
        return errfound;  
    }
    
    /**
     * Looks up the rows sharing this SSN in the year and district. Returns true when a compared
     * pair has the same SSN but different student ids, such as one SSN under ids 1234567 and
     * 7654321. A single row returns false because the second values stay empty. Exceptions are
     * logged and return false.
     */
    private boolean duplicateSSN(String ssn, String sid)
    {
        try
        {
            ssnPS.setString(1, ssn);
            ssnPS.setString(2, selectyear);
            ssnPS.setString(3, schdistrict);
            ResultSet rs2 = ssnPS.executeQuery();
            if(rs2.first())
            {
                rs2.beforeFirst();
            }
            if(!rs2.next())// Record was not found
            {
                return false;
            }
            else
            {
                rs2.last();
                int rows = rs2.getRow();
                String rec1 = "";
                String rec2 = "";
                String ssn1 = "";
                String ssn2 = "";
                String sid1 = "";
                String sid2 = "";
                rs2.first();
                for(int i = 0; i < rows; i++)
                {
                    ssn1 = StringUtil.scrub(rs2.getString("stssn"));
                    rec1 = StringUtil.scrub(rs2.getString("recnum"));
                    sid1 = StringUtil.scrub(rs2.getString("stsidno"));
                    if(rs2.next())
                    {
                        ssn2 = StringUtil.scrub(rs2.getString("stssn"));
                        rec2 = StringUtil.scrub(rs2.getString("recnum"));
                        sid2 = StringUtil.scrub(rs2.getString("stsidno"));
                    }
                    rs2.first();
                    if(ssn1.equals(ssn2))
                    {
                        if(!sid1.equals(sid2))
                        {
                            return true;
                        }
                    }
                    rs2.next();
                }
                return false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.err.println("Exception error at line 3311: "+e);
            String s = "SQL Exception at line 3311: "+e;
        }
        return false;
    }
    
  /**
   * Runs only when the selected school is exactly "700"; for any other selection no student gets
   * code 32. schflag ends true when the school is absent from schnumLookup, and the result is also
   * true whenever distflag is set.
   */
  private boolean invalidSchool(String sch, String dist)
  {
    if (!schoolnumber.equals("700"))
    {
      return false;
    }
    schflag = true;

    for (int i = 0; i < numSchools; i++)
    {
      String sval = schnumLookup[i];
      if (sval.equals(sch))
      {
        schflag = false;
        break;
      }
    }
    if ((schflag) || (distflag))
    {
      return true;
    }
    return false;
  }
  
  /**
   * Builds one report row; the value order must match getHeaders, and errType is the trimmed code
   * list.
   */
  private Vector addRowToTable(String sid, String name, String ssn, String sex,
    String race, String bdate, String grade, String sch, String dist, String ecode, String edate, String lcode, String ldate, String errType){
    
      Vector data = new Vector(1,1);
      data.addElement(sid);
      data.addElement(name);
      data.addElement(ssn);
      data.addElement(sex);
      data.addElement(race);
      data.addElement(bdate);
      data.addElement(grade);
      data.addElement(sch);
      data.addElement(dist);
      data.addElement(ecode);
      data.addElement(edate);
      data.addElement(lcode);
      data.addElement(ldate);
      data.addElement(errType);
      
      return data;
  }
  
  /**
   * Creates the four reusable lookups: by student id, by SSN, and the two overlap queries with and
   * without a birthdate. The overlap queries sort by entry and then leave date, which the pairwise
   * scans rely on. A failure is only logged and leaves the statements null, so the checkers' catch
   * blocks then return false or an empty site.
   */
  private void initPreparedStatements()
  {
      try
      {
          String query = "SELECT recnum, stsidno, stssn FROM stu0001 WHERE stsidno = ?  AND styear = ?  and stdistrict=? ";
          sidPS = dlink.prepareStatement(query,false);
          String query2 = "SELECT recnum, stssn, stsidno FROM stu0001 WHERE stssn = ? AND styear = ? and stdistrict=? ";
          ssnPS = dlink.prepareStatement(query2,false);
          String query3 = "SELECT distinct stu0001.recnum, stedate, stldate, stschool, stgrade, stsidno, stssn FROM stu0001 WHERE stssn = ? AND stbirthdate = ?  AND styear = ? AND stdistrict = ? ORDER BY stedate, stldate";
          overlapPSa = dlink.prepareStatement(query3, false);
          String query4 = "SELECT distinct stu0001.recnum, stedate, stldate, stschool, stgrade, stsidno, stssn FROM stu0001 WHERE stssn = ?  AND styear = ? AND stdistrict = ? ORDER BY stedate, stldate";
          overlapPSb = dlink.prepareStatement(query4, false);
      }
      catch (SQLException e)
      {
          System.err.println("SQL Error in initPreparedStatements(): "+e);
      }
      
  }
  
  /**
   * Loads the school numbers for the year into schnumLookup for invalidSchool. Any district other
   * than "900" restricts the list to that district, and with "900" the schools of every district
   * are loaded. It also trims schoolnumber, which invalidSchool compares with "700". With no rows
   * the lookup stays null.
   */
  private void getSchools(String district)
  {
    String query = "SELECT spschool FROM sponsor WHERE spyear = ? ";
    boolean byDistrict = !district.equals("900");
    if(byDistrict)
    {
        query+=" and spdistrict = ? ";
    }
    query +=" ORDER BY spschool";
    boolean centralOffice = false;
    if(schoolnumber!=null)
    {
        schoolnumber = schoolnumber.trim();
    }
    if (schoolnumber.equals("700"))
    {
        centralOffice = true;
    }
      try
      {
          PreparedStatement schoolPS = dlink.prepareStatement(query, false);
          schoolPS.setString(1, schoolyear);
          if(byDistrict)
          {
              schoolPS.setString(2, district);
          }
          rs=schoolPS.executeQuery();
        if(rs==null)
        {
            return;
        }
        if(rs.next())// Record was found
        {
          rs.last();
          int rows = rs.getRow();
          numSchools = rows;
          schnumLookup = new String[rows];
          rs.first();
          for(int i = 0; i < rows; i++)
          {
              String st = StringUtil.scrub(rs.getString("spschool"));
              if (st != null) {st = st.trim();}
            schnumLookup[i] = st;
            rs.next();
          }
        }
        else
        {
          String message2 = "Could not find school numbers for year "+schoolyear+"\n"+
          "in table 'sponsor'. Notify database administrator.";
          return;
        }
      }
      catch (Exception e) // Deals with exceptions caused by bad SQL
      {
      	e.printStackTrace();
        System.out.println("SQL Exception on line 2043: " + e);
        String s ="Could not open table 'sponsor' to get school list.\nNotify database administrator.";
        return;
      }
  }
}
