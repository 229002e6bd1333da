/*
 * Audits the enrollment records of table stu0001 for one school year and district. It marks each
 * field that is missing, malformed, absent from a code lookup or out of line with the grades a
 * school offers, and collects each flagged record as a row of tRows. processData drives a run: it
 * loads the calendar and sponsor grade grids, the gender, ethnic, entry and leave code tables from
 * a manual file, the current date and the prepared statements, then walks the records and calls
 * the check helpers on each field. A flagged display value gets a "*" prefix, and error code n is
 * counted in numerror[n-1] and listed in the row's last column. SetData and SetSearch supply the
 * year, district, site, state, permit and options these queries and checks read, and name fixes
 * are written back only when Permit is "RW".
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.sped.PCLTranslate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * This class processes the report 'Student Enrollment Audit'.
 *
 */


public class stenrollaudLogic {
    
    /**
     * Database access wrapper built from the connection passed to the constructor; every query,
     * prepared statement and update in this class goes through it.
     */
    PCLDataLink dlink = null;
            
    /**
     * Site number, set by SetData and replaced by makeTitle when sysfile has a row for the
     * session. The value "700" switches on the school-list check in invalidSchool, and the site is
     * the LIKE prefix in makeTitle and getFirstDayofSchool.
     */
    private String schoolNumberS="";
    private String schoolname="";
    /**
     * District bound as the district parameter of the record query, the duplicate id and SSN
     * statements, both grade-grid loads and the start-date lookup.
     */
    private String schoolDistrictS="";
    
    /**
     * Access level: fixCaps and fixBadChars write to stu0001 only when it equals "RW", and return
     * without writing for any other value, including the empty default.
     */
    private String Permit="";
    /**
     * School year text bound as styear, clyear or spyear in the record, duplicate, overlap,
     * grade-grid and lookup queries; makeTitle can overwrite it with the sysfile year of the
     * current session.
     */
    private String Year="";
    private String state="";
    /**
     * Manual section name that makeLookups finds for the current state in the "stateID" table,
     * then uses to open that state's gender, ethnic, entry and leave code tables.
     */
    private String stateMan="";
    /**
     * Created once by initPreparedStatements and reused per record: sidPS and ssnPS by the
     * duplicate checks, the two overlap statements by overlapEnroll (with and without a
     * birthdate), getDataPS by getData. They stay null until that method runs, so those helpers
     * end in their catch blocks if called earlier.
     */
    private PreparedStatement ssnPS, sidPS, overlapPSa, overlapPSb, getDataPS;
    private SimpleDateFormat pamsf,postgf;
    /**
     * Result rows, each a Vector of fourteen strings in the order addRowToTable appends them;
     * processData replaces it with an empty Vector at the start of each run, and getData appends
     * to whatever it holds.
     */
    Vector tRows = new Vector();
    /**
     * Shared cursor field reused by makeTitle, getSchools, getGradeCal, getGradeSpon and
     * processData; the per-record helpers read local result sets, so they leave the record cursor
     * held here untouched while processData iterates it.
     */
    private ResultSet rs, result;
    /**
     * Time of the last getCurDate call; overlapEnroll stores it as the leave date of a matched row
     * whose stldate is null.
     */
    private Date now; 
    /**
     * Entry and leave date pair per result row, filled by overlapEnroll when it finds a matching
     * pair; a null entry date is stored as fDay and a null leave date as now.
     */
    private Date[][] tempDates;
    /**
     * Error counters indexed by code minus one: error "1, " bumps numerror[0] and error "32, "
     * bumps numerror[31]. processData zeroes all 32 before its record loop, so the totals cover
     * one run.
     */
    private int[] numerror = new int[32];
    
    /**
     * Record numbers written by duplicateSidno and duplicateSSN, reallocated on every call with
     * one slot per matching row, so they describe only the latest record checked.
     */
    private int[] dupSidnoRecnums, dupSSNRecnums;
    private int[][] overRecnums;
    
    /**
     * Code tables from makeLookups; each check compares against column 0 of a row with equals, so
     * a match is exact and case-sensitive after the caller's trim.
     */
    private String[][] entryLookup, leaveLookup, raceLookup;
    /**
     * School numbers from getSchools, trimmed and ordered by spschool; invalidSchool searches the
     * first numSchools entries.
     */
    private String[] schnumLookup;
    private String[][] sexLookup;
    /**
     * Calendar grade grid, one row per calendar record of the year and district, following the
     * select order in getGradeCal: columns 0 to 12 hold the flags for grades 0 to 12, 13 pk, 14
     * pkse, 15 pkinf, 16 se and 17 the school number. A grade is offered when its cell trims to
     * "Y".
     */
    private String[][] schGradeCalLookup;
    /**
     * Sponsor grade grid with the same 18-column layout as the calendar grid, loaded by
     * getGradeSpon and read by gradeNotAtSch.
     */
    private String[][] schGradeSponLookup;
    
    /**
     * Loop bound for gradeNotAtSch; it must be set together with schGradeSponLookup or the scan
     * runs past or short of the loaded rows.
     */
    private int numSchoolsSpon=0;
    /**
     * Loop bounds for invalidLcode, invalidRace, invalidSchool and gradeNotInCal; processData sets
     * the code counts from the lengths of the arrays makeLookups returns.
     */
    private int numLeaveCodes=0, numRaceCodes=0, numSchools=0, numSchoolsCal=0;
    private int numSexCodes=0, numEntryCodes=0;
    /**
     * Index of the first disallowed character found by the last letterCheck call; processData
     * inserts "*" there, so it must be read right after letterCheck on the same string.
     */
    private int place;
    
    /**
     * Current calendar year and month from getCurDate, used by invalidBdate to compute age; both
     * stay 0 until getCurDate runs.
     */
    private int year=0, month=0;

    /**
     * Options from SetSearch that choose which cell gets the "*" for error 32; invalidSchool also
     * sets schflag itself, and processData clears each flag after marking the school or district.
     */
    boolean schflag=false, distflag=false;
    
    /**
     * With either option set processData runs letterCheck on each name part; with the fix option
     * the cleaned value is written back and not reported, otherwise the bad character is reported.
     */
    boolean jrdbtnshowChars=false, jrdbtnfixChars=false;
    /**
     * showMisSSN reports a null SSN as error 21; showSuspB turns on the age-versus-grade birthdate
     * check.
     */
    boolean jrdbtnshowMisSSN=false, jrdbtnshowSuspB=false;
    /**
     * When true, an "SE" special code no longer selects the se column in gradeNotAtSch and
     * gradeNotInCal, so the grade's own column is used.
     */
    boolean useGrade35=false;
    
    /**
     * Wraps the given connection; nothing is queried until a later method runs.
     */
    public stenrollaudLogic(Connection m){
        dlink = new PCLDataLink(m);
    }
    
    
    /**
     * Stores the run settings as given, without trimming or checks; Year and the district go
     * straight into query parameters.
     */
    public void SetData(String year, String district, String school, String State, String permitS){
                
        Year=year;
        schoolDistrictS=district;
        schoolNumberS=school;
        state=State;
        Permit=permitS;
 
    }
    
    /**
     * Stores the search options: school and district preset the flags invalidSchool reads, the
     * rest choose which checks processData runs.
     */
    public void SetSearch(boolean school, boolean district, boolean showChars,
            boolean fixChars, boolean showMisSSN, boolean showSuspB, boolean Grade35 ){
        
        schflag = school;
        distflag = district;
        jrdbtnshowChars = showChars;
        jrdbtnfixChars = fixChars;
        jrdbtnshowMisSSN = showMisSSN;
        jrdbtnshowSuspB = showSuspB;
        useGrade35 = Grade35;
        
    }
    
    
    
    /**
     * Builds a four-character session code from the current month and year: from August on it is
     * the last two digits of this year then next year, otherwise of last year then this year. For
     * year text 2030 the result is "3031" when the month is above 7 and "2930" otherwise.
     */
    private String makeSession()
    {
        String session="";
        
        SimpleDateFormat df = new SimpleDateFormat("MM/yyyy");
        String date=df.format(new Date());
        // The year and month are split around the "/" of the MM/yyyy text, so year holds four
        // digits and substring(2,4) takes its last two.
        String year=date.substring(date.indexOf("/")+1,date.length());
        String month=date.substring(0,date.indexOf("/"));
        
        if(Integer.parseInt(month) > 7) session=year.substring(2,4)+String.valueOf(Integer.parseInt(year)+1).substring(2,4);
        else session=String.valueOf(Integer.parseInt(year)-1).substring(2,4)+year.substring(2,4);
        
        return session;
    }
    
    
    /**
     * Reads the sysfile row for the current session and, when found, overwrites schoolNumberS,
     * Year, schoolDistrictS and state with its trimmed values; then looks up the site name in
     * sponsor and returns a title line built from the site number and name. Calling it after
     * SetData therefore changes what later queries bind.
     */
    private String makeTitle()
    {
        String title="";
        
        // Get the school year, school number, district and state for the current session.
        
        String querystrSQL = "select syyear, syschool, sydistrict, systate from sysfile where syyear = '"+makeSession()+"' and " +
                             "(syyear is not null and btrim(syyear) != '') and " +
                             "(syschool is not null and btrim(syschool) != '') and " +
                             "(sydistrict is not null and btrim(sydistrict) != '') and " +
                             "(systate is not null and btrim(systate) != '')";

        try
        {
            rs=dlink.executeQuery(querystrSQL, false);
            
            // Only the first matching sysfile row is used; with none, the fields keep their
            // SetData values.
            if(rs.first())
            {
                schoolNumberS = rs.getString("syschool").trim();
                Year          = rs.getString("syyear").trim();
                schoolDistrictS= rs.getString("sydistrict").trim();
                state         = rs.getString("systate").trim();
            }
        }
        catch(SQLException e) 
        { 
            System.out.println("Failed to get year, school and district from table 'sysfile'.\n"+e); 
        }
        
        // Get the school name.
        
        querystrSQL = "select btrim(spname) as spname from sponsor where spyear = ? " +
                      "and spschool like ? and " +
                      "(spname is not null and btrim(spname) != '')";
        
        try
        {
            PreparedStatement ps = dlink.prepareStatement(querystrSQL, false);
            ps.setString(1, Year);
            // The trailing "%" makes this a prefix match, so site "12" also matches sponsor rows
            // for "120" or "123"; the first row returned supplies the name.
            ps.setString(2, schoolNumberS+"%");
            rs = ps.executeQuery();
            
            if (rs.first())
                schoolname=rs.getString("spname");
            
            rs.close();
        }
        catch(SQLException e) 
        { 
            e.printStackTrace();
            String message = "SQL Exception: "+e;
            message = "Failed to get name from table 'sponsor' "+message;
            System.out.println("Failed to get school name from table 'sponsor'.\n"+e);
        }
        
        // If no sponsor row matched, schoolname keeps its previous value, which is empty before
        // the first successful lookup.
        title="Student Enrollment Audit      Site : "+schoolNumberS+" "+schoolname+"    stenrollaud ";
        
        return title;
    }
    
    
    /**
     * Prepares the five statements the per-record checks reuse. A failure is only printed, leaving
     * the statements not yet prepared unset; processData calls this after the lookups and before
     * the record loop.
     */
    private void initPreparedStatements() {
        try {
            // Rows sharing a student id in the year and district, read by duplicateSidno; the SSN
            // query below mirrors it for duplicateSSN.
            String query="SELECT recnum, stsidno, stssn FROM stu0001 WHERE stsidno = ?  AND styear = ?  and stdistrict=? ";
            sidPS = dlink.prepareStatement(query, false);
            String query2 = "SELECT recnum, stssn, stsidno FROM stu0001 WHERE stssn = ? AND styear = ? and stdistrict=? ";
            ssnPS=dlink.prepareStatement(query2, false);
            // Enrollment rows for one id and birthdate in the year, joined to calendar rows of the
            // same year and kept only when the leave date is after the calendar start, which also
            // drops rows with a null leave date; ordering by entry date gives overlapEnroll the
            // rows in enrollment order. The next query is the same without the birthdate.
            String query3 = "SELECT stu0001.recnum, stedate, stldate, stschool, stgrade, stsidno FROM stu0001, calendar WHERE stsidno = ? AND stbirthdate = ?  AND styear = ? AND styear = clyear AND stldate > clstart ORDER BY stedate";
            overlapPSa=dlink.prepareStatement(query3, false);
            String query4 = "SELECT stu0001.recnum, stedate, stldate, stschool, stgrade, stsidno FROM stu0001, calendar WHERE stsidno = ?  AND styear = ? AND styear = clyear AND stldate > clstart ORDER BY stedate";
            overlapPSb=dlink.prepareStatement(query4, false);
            // Full field set of one record, read by getData.
            String query5="SELECT stsidno, stlname, stfname, stmidname, stsuffix, stssn, stgender, stethnic, stbirthdate, stschool, stdistrict, stgrade, stecode, stedate, stlcode, stldate FROM stu0001 WHERE recnum = ? ";
            getDataPS=dlink.prepareStatement(query5, false);
        } catch(SQLException e){ System.err.println("SQL Error in initPreparedStatements(): "+e); }
        
    }
    
    /**
     * Loads the year's school numbers from sponsor into schnumLookup and numSchools, the list
     * invalidSchool checks against. With no rows or on an error it returns early and leaves both
     * as they were.
     */
    private void getSchools(String district){
        // Get school numbers from table 'sponsor' for the selected year.
        // Unless the district is 700, only the schools of that district are read.
        
        String query="SELECT spschool FROM sponsor WHERE spyear = ? ";
        if(!district.equals("700")) query+=" and spdistrict = ? ";
        query+=" ORDER BY spschool";
        
        boolean centralOffice = false;        
        
        if (schoolNumberS!=null)
            schoolNumberS=schoolNumberS.trim();
        
        if(schoolNumberS.equals("700"))
                centralOffice=true;
        
        try{
            PreparedStatement ps = dlink.prepareStatement(query, false);
            ps.setString(1, Year);
            if(!district.equals("700")) ps.setString(2, district);
            rs = ps.executeQuery();
            
            // A null result set ends the load with the lookup unchanged.
            if(rs==null) return;
            
            // After next() confirms a row, last() and getRow() give the row count for sizing the
            // array, and first() rewinds; the loop then reads a row and advances.
            if(rs.next()){
                rs.last();
                int rows = rs.getRow();
                numSchools=rows;
                schnumLookup = new String[rows];
                
                rs.first();
                for(int i=0; i<rows; i++){
                    String st = rs.getString("spschool");
                    if(st!=null) st=st.trim();
                    schnumLookup[i]=st;
                    rs.next();
                }
            }            
            else{
                String message = "Could not find school numbers for year "+
                        Year+"\n"+"in table 'sponsor'. Notify database administrator.";
                return;
            }
            
        }
        catch(Exception e){
            e.printStackTrace();
            System.out.println("SQL Exception on line 2043: "+e);
            String message = "Could not open table 'sponsor' to get school list.\nNotify database administrator.";
            return;
        }
    }

    /**
     * Splits a comma-separated string into trimmed entries appended to the given Vector, which is
     * also returned. "D, Sidno, First" adds "D", "Sidno" and "First"; StringTokenizer skips empty
     * fields, so ",," adds nothing.
     */
    public Vector createTableHeaders(String stHeaders, Vector headers){
        // Breaks up string with embedded commas into separate strings,
        // puts them into a Vector to be used for table headers, or tooltips.
        
        String s;
        StringTokenizer str=new StringTokenizer(stHeaders, ",");
        int len=str.countTokens();
        for(int ii=0;ii < len;ii++){
            s = str.nextToken();
            if(s.isEmpty() || s.equals(null))
                s="";
            else
                s=s.trim();
            headers.addElement(s);
        }
        return headers;
    }
    
    /**
     * Looks up every record of the year whose SSN or student id matches the given values and
     * builds a 19-column row per record, in step with the headers, tooltips, widths and print
     * codes set up here.
     */
    private void tableMoreInfo(String ssnMore, String sidMore){
        
        String stHeaders="D, Sidno, First, M, Last, Suffix, SSN, S, R, Birthdate, Gr, Sch, Dist.,  EC, Entry Date, LC, Leave Date, S, Recnum";
        String stTooltip="DELETE RECORD, STUDENT ID NUMBER, STUDENT FIRST NAME, STUDENT MIDDLE NAME, STUDENT LAST NAME, STUDENT NAME SUFFIX, SSN, SEX, RACE, DATE OF BIRTH, GRADE, SCHOOL, DISTRICT, ENTRY CODE, ENTRY DATE, LEAVE CODE, LEAVE DATE, SAVE RECORD, RECORD NUMBER";
        Vector headerV=new Vector(1,1);
        headerV=createTableHeaders(stHeaders, headerV);
        
        Vector tipsV=new Vector(1,1);
        tipsV=createTableHeaders(stTooltip, tipsV);
        
        // One width and one print code per header column, nineteen each, so the header, tooltip,
        // width and print lists must change together.
        int[] widths={14, 77, 63, 35, 63, 35, 84, 21, 21, 77, 21, 35, 35, 28, 77, 28, 77, 14, 63};
        String[] printInstr={"TE","Y","Y","Y","Y","Y","Y","Y","Y","D","Y","Y","Y","Y","D","Y","D","TE","Y"};        
        
        Vector dataV=new Vector(1,1);
        Vector rowV;
        int counter = 0;
        String query = "";
        String[] params = new String[0];
        
        // With both values set a record matches on either one; with an empty SSN only the id is
        // used, and otherwise only the SSN. If both are empty the id branch runs with an empty id.
        if(!ssnMore.equals("") && !sidMore.equals("")){
            query="SELECT recnum, stsidno, stlname, stfname, stmidname, stsuffix, stssn, stgender, stethnic, stbirthdate, stschool, stdistrict, stgrade, stecode, stedate, stlcode, stldate FROM stu0001 WHERE (stssn = ? OR stsidno = ?)"+" AND styear = ?";
            params = new String[]{ssnMore, sidMore, Year};
        } else if(ssnMore.equals("")){
            query="SELECT recnum, stsidno, stlname, stfname, stmidname, stsuffix, stssn, stgender, stethnic, stbirthdate, stschool, stdistrict, stgrade, stecode, stedate, stlcode, stldate FROM stu0001 WHERE stsidno = ?"+" AND styear = ?";
            params = new String[]{sidMore, Year};
        } else if(sidMore.equals("")){
            query="SELECT recnum, stsidno, stlname, stfname, stmidname, stsuffix, stssn, stgender, stethnic, stbirthdate, stschool, stdistrict, stgrade, stecode, stedate, stlcode, stldate FROM stu0001 WHERE stssn = ?"+" AND styear = ?";
            params = new String[]{ssnMore, Year};
        }
        System.out.println("QUERY MORE INFO TABLE: "+query);
        
        try{
            PreparedStatement ps3 = dlink.prepareStatement(query, false);
            // Parameters are bound in the order of the chosen query's placeholders, so params must
            // list them in that order.
            for(int p=0; p<params.length; p++) ps3.setString(p+1, params[p]);
            ResultSet rs3 = ps3.executeQuery();
            String recnumS="", sidno="", lname="", fname="", mname="", suffix="", ssn_="", sex="", race="";
            String bdate="", school="", dist="", grade="", ecode="", edate="", lcode="", ldate="";
            while (rs3.next()) 
            {     
                recnumS = rs3.getString("recnum");     
                sidno   = rs3.getString("stsidno");                                                             
                lname   = rs3.getString("stlname");
                fname   = rs3.getString("stfname");
                mname   = rs3.getString("stmidname");                                                
                suffix  = rs3.getString("stsuffix");                                                
                ssn_    = rs3.getString("stssn");
                sex     = rs3.getString("stgender");
                race    = rs3.getString("stethnic");
                bdate   = rs3.getString("stbirthdate");                                                    
                school  = rs3.getString("stschool");
                dist    = rs3.getString("stdistrict");
                grade   = rs3.getString("stgrade");
                ecode   = rs3.getString("stecode");                                                
                edate   = rs3.getString("stedate");                                                
                lcode   = rs3.getString("stlcode");
                ldate   = rs3.getString("stldate");                                                
                
                // Null columns become "" and the rest are trimmed before the row is built.
                if (recnumS!=null) recnumS=recnumS.trim(); else recnumS="";
                if (lname!=null) lname=lname.trim(); else lname="";
                if (suffix!=null) suffix=suffix.trim(); else suffix="";
                if (fname!=null) fname=fname.trim(); else fname="";
                if (mname!=null) mname=mname.trim(); else mname="";
                if (ssn_!=null) ssn_=ssn_.trim(); else ssn_="";
                if (sex!=null) sex=sex.trim(); else sex="";
                if (bdate!=null) bdate=bdate.trim(); else bdate="";
                if (school!=null) school=school.trim(); else school="";
                if (dist!=null) dist=dist.trim(); else dist="";
                if (grade!=null) grade=grade.trim(); else grade="";
                if (ecode!=null) ecode=ecode.trim(); else ecode="";
                if (edate!=null) edate=edate.trim(); else edate="";
                if (lcode!=null) lcode=lcode.trim(); else lcode="";
                if (ldate!=null) ldate=ldate.trim(); else ldate="";                          
                
                String saveS="", deleteS="";
                
                // The row order follows stHeaders: blank delete cell, id, first, middle, last,
                // suffix, SSN, sex, race, birthdate, grade, school, district, entry code and date,
                // leave code and date, blank save cell and record number.
                rowV=new Vector(1,1);
                rowV.addElement(deleteS);
                rowV.addElement(sidno);
                rowV.addElement(fname);
                rowV.addElement(mname);                
                rowV.addElement(lname);
                rowV.addElement(suffix);
                rowV.addElement(ssn_);
                rowV.addElement(sex);
                rowV.addElement(race);
                rowV.addElement(bdate);
                rowV.addElement(grade);
                rowV.addElement(school);
                rowV.addElement(dist);                
                rowV.addElement(ecode);
                rowV.addElement(edate);
                rowV.addElement(lcode);
                rowV.addElement(ldate);                
                rowV.addElement(saveS);
                rowV.addElement(recnumS);                    
                dataV.addElement(rowV);
            }
        } catch(Exception e){e.printStackTrace();}
        
        String header="MORE INFORMATION";
        String rptTitle="STUDENT ENROLLMENT AUDIT: EDIT";
        
    }
    
    /**
     * Reads one record by recnum through getDataPS and appends it to tRows with a "*" on the field
     * tied to err: "4" marks the id, "20" the SSN and "28" both dates, which also sets the last
     * column to "overlap" instead of "duplicate". initPreparedStatements must have run first; an
     * unknown recnum adds nothing.
     */
    private void getData(int recnum, String err){
        try{
            
            getDataPS.setInt(1,recnum);
            ResultSet rs2=getDataPS.executeQuery();
            if (rs2.next()) {     
                
                String errtype="duplicate";
                
                // makeString turns each null column into "" and trims the rest, so every field
                // here is a non-null string.
                String sidno=makeString(rs2.getString("stsidno"));
                if(err.equals("4")) sidno="*"+sidno;
                                                                                            
                String lname=makeString(rs2.getString("stlname"));
                String fname=makeString(rs2.getString("stfname"));
                                                                        
                String mname=makeString(rs2.getString("stmidname"));
                                                                                                   
                String suffix=makeString(rs2.getString("stsuffix"));
                                                                                                
                String ssn=makeString(rs2.getString("stssn"));
                if(err.equals("20")) ssn="*"+ssn;
                                                                                            
                String sex=makeString(rs2.getString("stgender"));
                                    
                String race=makeString(rs2.getString("stethnic"));
                                                            
                String bdate=makeString(rs2.getString("stbirthdate"));
                
                String school=makeString(rs2.getString("stschool"));
                
                String dist=makeString(rs2.getString("stdistrict"));
                                                            
                String grade=makeString(rs2.getString("stgrade"));
                                                            
                String ecode=makeString(rs2.getString("stecode"));
                                                                                                
                String edate=makeString(rs2.getString("stedate"));
                if(err.equals("28")) {
                    if(edate!=null) edate="*"+edate; else edate="*";
                }
                                                                                            
                String lcode=makeString(rs2.getString("stlcode"));
                                                                        
                String ldate=makeString(rs2.getString("stldate"));
                if(err.equals("28")) {
                    if(ldate!=null) ldate="*"+ldate; else ldate="*";
                    errtype="overlap";
                }
                
                // The name order is last, suffix, first, middle, the same order processData uses
                // for its rows.
                String name=lname;
                if (lname!=null) name=name.trim();
                if(suffix!=null) name+=" "+suffix.trim();
                if(fname!=null) name+=" "+fname.trim();
                if(mname!=null) name+=" "+mname.trim();
                
                addRowToTable(sidno, name, ssn, sex, race, bdate, grade, school, dist, ecode, edate,
                        lcode, ldate, errtype);
                
            }
        }
        catch(Exception e){
            e.printStackTrace();
            System.err.println("Exception error at line 3889: "+e);
            String message = "Could not open table 'sponsor' to get grade information.\nSQL Exception : "+e+" Notify database administrator.";
            return;
        }
    }
    
    /**
     * Runs the audit: loads grade grids, code tables, the current date and statements, queries the
     * district's records for Year ordered by school and name, and checks each record field by
     * field. A record with any error is added to tRows with its display values and error codes; a
     * record without errors adds nothing.
     */
    private void processData(){
        String lname="", fname="";
        int recnum=0;
        String ssn_="", sid="";
        
        String message="";
        
        tRows=new Vector(1,1);
        // These loads come before the loop because the check helpers read the grids, lookup
        // tables, counts, year, month and prepared statements they fill.
        getGradeCal();
        getGradeSpon();
        
        makeLookups();
        // The code counts are taken from the arrays makeLookups returned, so the check loops cover
        // exactly the loaded rows.
        numSexCodes=sexLookup.length;
        numRaceCodes=raceLookup.length;
        numEntryCodes=entryLookup.length;
        numLeaveCodes=leaveLookup.length;
        getCurDate();
        initPreparedStatements();
        
        // schoolQ starts empty, so this block leaves it empty: its length is not above 3, and ""
        // is not "700". The school filter below is then skipped and the query covers the whole
        // district.
        String schoolQ = "";
        String schoolName = "";
        
        try {
            schoolName = schoolQ;
            if( schoolQ.length() > 3 )
                schoolQ = schoolQ.substring( schoolQ.length() - 3, schoolQ.length() );
            // A value of "700" also clears the school filter; any other value keeps its last three
            // characters.
            schoolQ = ( !schoolQ.equals( "700" ) ) ? schoolQ : "";
            
        } catch( NullPointerException npe ) {
            System.out.println( "SCHOOL NULL" );
            schoolQ = "";
        }
        
        String query="SELECT stsidno, stlname, stfname, stmidname, stsuffix, stssn, stgender, stethnic, "+
            "stbirthdate, stschool, stdistrict, stgrade, stecode, stedate, stlcode, stldate, "+
            "stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, recnum, stold "+
            "FROM stu0001 WHERE styear = ?";
        
        if( schoolQ.length() > 0 ) { 
            schoolName = schoolName.substring( schoolName.length() - 3, schoolName.length() );
            query+=" and stschool = ?";
        }
        
        // Ordering by school, then last and first name, sets the order of rows in tRows.
        query+=" and stdistrict = ? ORDER BY stschool, stlname, stfname";
        System.out.println(query);
        
        try{
            PreparedStatement ps = dlink.prepareStatement(query, false);
            int param = 1;
            // The running index keeps the district in the last position whether or not the school
            // placeholder was added.
            ps.setString(param++, Year);
            if( schoolQ.length() > 0 ) ps.setString(param++, schoolName);
            ps.setString(param, schoolDistrictS);
            rs=ps.executeQuery();
            
            // last() and getRow() give the row count for the log line; beforeFirst() rewinds so
            // the while loop starts at the first row.
            rs.last();
            
            int rows=rs.getRow();
            System.out.println("Query has "+rows+" rows");
            
            // Counters are reset once per run, before any record is checked.
            for(int i=0; i<32; i++) numerror[i]=0;
            
            int counter=0;
            rs.beforeFirst();
            
            while (rs.next()){            
            
                recnum=rs.getInt("recnum");
                ssn_=rs.getString("stssn");
                sid=rs.getString("stsidno");
                
                // Trimmed copies with null as "", passed as the second argument to duplicateSidno
                // and duplicateSSN.
                ssn_ = (ssn_ == null) ? "" : ssn_.trim();
                sid = (sid == null) ? "" : sid.trim();
                
                // errorStr collects each code as "n, " in the order the checks run; anyErrors
                // decides whether the record is added.
                boolean anyErrors = false;
                String errorStr="";
                
                String name="";
                String temp;
                
                lname = rs.getString("stlname");
                
                // A null last name is error 3 and shows as "*"; the other last-name checks are
                // skipped.
                if(lname==null) {
                    anyErrors=true;
                    numerror[2]++;
                    errorStr+="3, ";
                    name="*";//error for null last name;
                } 
                else {
                    lname=lname.trim();
                    
                    // A name with any lower-case letter is upper-cased in memory and, when Permit
                    // is "RW", in the table; this is not reported as an error.
                    if(capsCheck(lname)){
                        lname=lname.toUpperCase();//since fix runs the query
                        fixCaps("stlname", recnum, lname);
                    }
                    // With fix chosen, the cleaned name is written back and not reported; with
                    // show alone it is error 1 and "*" is inserted before the first bad character,
                    // so "O'NEIL" shows as "O*'NEIL" because the apostrophe is outside the allowed
                    // set.
                    if((jrdbtnshowChars || jrdbtnfixChars) && letterCheck(lname)){
                        if(jrdbtnfixChars){
                            lname=letterFix(lname);
                            fixBadChars("stlname", recnum, lname);
                        } else{                            
                            anyErrors=true;
                            numerror[0]++;
                            errorStr+="1, ";
                            temp = lname.substring(0, place)+"*"+lname.substring(place);
                            lname = temp;
                        }
                    }

                    // A last name holding a suffix or title, such as "SMITH JR", is error 2 and
                    // shows as "*SMITH JR".
                    if(genSuffix(lname)){
                        anyErrors=true;
                        numerror[1]++;
                        errorStr+="2, ";                //suffix in last name error
                        lname="*"+lname;
                    }
                    name=lname;
                }
                
                String suffix=rs.getString("stsuffix");
                
                if(suffix!=null) {
                    suffix=suffix.trim();
                    if(capsCheck(suffix));
                    suffix=suffix.toUpperCase();//since fix runs the query
                    fixCaps("stsuffix", recnum, suffix);
                    // Same character handling as for the last name; the suffix is then added to
                    // the name after a space.
                    if((jrdbtnshowChars || jrdbtnfixChars) && letterCheck(suffix)){
                        if(jrdbtnfixChars){
                            suffix=letterFix(suffix);
                            fixBadChars("stsuffix", recnum, suffix);
                        } else{
                            anyErrors=true;
                            numerror[0]++;
                            errorStr+="1, ";
                            temp = suffix.substring(0, place)+"*"+suffix.substring(place);
                            suffix = temp;
                        }
                    }
                    name+=" "+suffix;
                }
                
                fname=rs.getString("stfname");
                
                // A null first name is error 3; "*" is appended to the name with no space before
                // it.
                if(fname==null){
                    anyErrors=true;
                    numerror[2]++;
                    errorStr+="3, ";
                    name+="*";
                } 
                else {
                    fname=fname.trim();

                    
                    if(capsCheck(fname)){
                        fname=fname.toUpperCase();//since fix runs the query
                        fixCaps("stfname", recnum, fname);
                    }
                    if((jrdbtnshowChars || jrdbtnfixChars) && letterCheck(fname)){
                        if(jrdbtnfixChars){
                            fname=letterFix(fname);
                            fixBadChars("stfname", recnum, fname);
                        } else{
                            anyErrors=true;
                            numerror[0]++;
                            errorStr+="1, ";
                            temp = fname.substring(0, place)+"*"+fname.substring(place);
                            fname = temp;
                        }
                    }
                    
                    if(genSuffix(fname)){
                        anyErrors=true;
                        numerror[1]++;
                        errorStr+="2, ";                    //suffix in first name error
                        fname="*"+fname;
                    }        
                    name+=" "+fname;
                }
                
                String mname=rs.getString("stmidname");
                                
                // The middle name is optional: null adds nothing and no error, otherwise it gets
                // the same caps, character and suffix checks as the first name.
                if(mname!=null) {
                    mname=mname.trim();

                    if(capsCheck(mname)){
                        mname=mname.toUpperCase();//since fix runs the query
                        fixCaps("stmidname", recnum, mname);
                    }
                    if((jrdbtnshowChars || jrdbtnfixChars) && letterCheck(mname)){
                        if(jrdbtnfixChars){
                            mname=letterFix(mname);
                            fixBadChars("stmidname", recnum, mname);
                        } else{
                            anyErrors=true;
                            numerror[0]++;
                            errorStr+="1, ";
                            temp = mname.substring(0, place)+"*"+mname.substring(place);
                            mname = temp;
                        }
                    }
                    if(genSuffix(mname)){
                        anyErrors=true;
                        numerror[1]++;
                        errorStr+="2, ";                    //suffix in middle name error
                        mname="*"+mname;
                    }
                    name+=" "+mname;
                }                
                
                // dissidno is the display copy that collects "*" marks; sidno itself stays
                // unmarked for the overlap query later.
                String sidno="";           
                sidno=rs.getString("stsidno");
                String old="";
                old=rs.getString("stold");
                if(old==null) old="";
                String dissidno=sidno;
                
                // A null id is error 7, shows as "*", and skips the duplicate, space and length
                // checks.
                if(sidno==null) {
                    anyErrors=true;
                    numerror[6]++;
                    errorStr+="7, ";
                    dissidno="*";                                   //NULL sidno error
                } else{
                    sidno=sidno.trim();
                    dissidno=sidno;
                    
                    if(old==null) old="";

                    // Records with stold "Y" skip the duplicate id check here and the duplicate
                    // SSN check below.
                    if(!old.equals("Y")){
                        if(duplicateSidno(sidno, ssn_)) {
                            anyErrors=true;
                            numerror[3]++;
                            errorStr+="4, ";
                            dissidno="*"+dissidno;                  //duplicate sidno error
                        }
                    }
                    
                    // Trim has already removed leading and trailing spaces, so any space found
                    // here is inside the id; that is error 5.
                    int index=sidno.indexOf(' ');
                        
                    if (index>0) {
                        anyErrors=true;
                        numerror[4]++;
                        errorStr+="5, ";
                        dissidno="*"+dissidno;
                    }
                    
                    // Ids shorter than seven characters are error 6. Marks stack: an id that is
                    // both duplicated and five characters long shows as "**" followed by the id.
                    int len=sidno.length();
                    if(len < 7){
                        anyErrors=true;
                        numerror[5]++;
                        errorStr+="6, ";
                        dissidno="*"+dissidno;
                    }
                }               
                                             
                // disgrade and disschool are the display copies that collect "*" marks.
                String grade="";
                grade=rs.getString("stgrade");
                String disgrade=grade;
                
                String school="";
                school=rs.getString("stschool");
                String disschool=school;
                
                // makeString turns null special codes into "", so the grade helpers can call
                // equals on all ten without null checks.
                String spec0="";
                spec0=makeString(rs.getString("stspec0"));
                
                String spec1="";
                spec1=makeString(rs.getString("stspec1"));
                
                String spec2="";
                spec2=makeString(rs.getString("stspec2"));
                
                String spec3="";
                spec3=makeString(rs.getString("stspec3"));
                
                String spec4="";
                spec4=makeString(rs.getString("stspec4"));
                
                String spec5="";
                spec5=makeString(rs.getString("stspec5"));
                
                String spec6="";
                spec6=makeString(rs.getString("stspec6"));
                
                String spec7="";
                spec7=makeString(rs.getString("stspec7"));
                
                String spec8="";
                spec8=makeString(rs.getString("stspec8"));
                
                String spec9="";
                spec9=makeString(rs.getString("stspec9"));
                
                // validGrade gates the birthdate check below: it goes false on an invalid,
                // wrong-length or null grade, but not on the school, calendar or funding errors.
                boolean validGrade=true;
                if(grade != null){
                    grade=grade.trim();
                    
                    // Grades outside -1 to 12, or not numeric, are error 8 and skip the school,
                    // calendar and funding checks, which need a parsable grade.
                    if(invalidGrade(grade)){
                        anyErrors=true;
                        numerror[7]++;
                        errorStr+="8, ";
                        disgrade="*"+disgrade;                          //invalid grade error
                        validGrade=false;
                    } 
                    else {
                        if(school!=null){
                            // The sponsor grid check (error 9) and calendar grid check (error 10)
                            // need a school number, so a null school skips both.
                            if(gradeNotAtSch(grade, school, spec0, spec1, spec2, spec3, spec4, spec5, spec6, spec7,  spec8, spec9)){
                                anyErrors=true;
                                numerror[8]++;
                                errorStr+="9, ";
                                disgrade="*"+disgrade;                          //invalid grade at school error
                            }
                            if(gradeNotInCal(grade, school, spec0, spec1, spec2, spec3, spec4, spec5, spec6, spec7,  spec8, spec9)){
                                anyErrors=true;
                                numerror[9]++;
                                errorStr+="10, ";   
                                disgrade="*"+disgrade;                          //invalid grade in calendar
                            }
                        }
                        if(noFundingCode(grade, spec0, spec1, spec2, spec3, spec4, spec5, spec6, spec7, spec8, spec9)){
                            anyErrors=true;
                            numerror[10]++;
                            errorStr+="11, ";
                            disgrade="*"+disgrade;                          //no funding code error
                        }
                    }
                    // The length check runs for every non-null grade, even one already flagged:
                    // "5" passes the range check but fails here as error 12, while "05" and "-1"
                    // pass.
                    int len = grade.length();
                    if(len!=2){
                        anyErrors=true;
                        numerror[11]++;
                        errorStr+="12, ";
                        disgrade="*"+disgrade;
                        validGrade=false;
                    }
                } else{ 	
                    anyErrors=true;
                    numerror[12]++;
                    errorStr+="13, ";
                    disgrade="*";                                   //NULL grade error
                    validGrade=false;
                }
                
                String sex=rs.getString("stgender");
                
                if(sex != null) {
                    sex=sex.trim();
                    
                    // The sex code must match the gender table (error 14); null is error 15 and
                    // shows as "*".
                    if(invalidSex(sex)){
                        anyErrors=true;
                        numerror[13]++;
                        errorStr+="14, ";
                        sex="*"+sex;                                    //invalid sex error
                    }
                } else{
                    anyErrors=true;
                    numerror[14]++;
                    errorStr+="15, ";
                    sex="*";                                            //NULL sex error
                }
                
                String race=rs.getString("stethnic");
                                
                if(race != null) {
                    race=race.trim();
                    
                    // The race code must match the ethnic table (error 16); null is error 17 and
                    // shows as "*".
                    if(invalidRace(race)){
                        anyErrors=true;
                        numerror[15]++;
                        errorStr+="16, ";
                        race="*"+race;                              //invalid race error
                    }
                } else{
                    anyErrors=true;
                    numerror[16]++;
                    errorStr+="17, ";
                    race="*";                                       //NULL race error
                }
                
                // This SSN is the display value and collects marks; ssn_ above keeps the raw
                // trimmed value.
                String ssn=rs.getString("stssn");
                
                if(ssn != null) {
                    ssn=ssn.trim();
                    int len=ssn.length();
                
                    // An SSN must be nine characters (error 18) and all digits (error 19);
                    // "12345678A" has nine characters but fails the digit check and shows as
                    // "*12345678A".
                    if(len !=9){
                        anyErrors=true;
                        numerror[17]++;                         //SSN is not 9 digits error
                        errorStr+="18, ";
                        ssn="*"+ssn;
                    }
                    if(numberCheck(ssn)){
                        anyErrors=true;
                        numerror[18]++;
                        errorStr+="19, ";
                        ssn="*"+ssn;
                    }
                    if(!old.equals("Y")){
                        if(duplicateSSN(ssn, sid)) {
                            anyErrors=true;
                            numerror[19]++;
                            errorStr+="20, ";
                            ssn="*"+ssn;                //duplicate SSN
                        }
                    }
                } 
                else if(jrdbtnshowMisSSN){
                    anyErrors=true;
                    numerror[20]++;
                    errorStr+="21, ";
                    ssn="*";
                }
                
                String bdate=rs.getString("stbirthdate");
                String disbdate=bdate;

                if(bdate != null) {
                    bdate=bdate.trim();
                    disbdate=bdate;
                    
                    // Suspect birthdates (error 22) are checked only with the option on and a
                    // grade that passed its validity checks; a null birthdate is error 23
                    // regardless of options.
                    if(jrdbtnshowSuspB && validGrade){

                        if(invalidBdate(bdate, grade)){
                            System.out.println("birthdate | grade= "+bdate+" | "+grade);
                            anyErrors=true;
                            numerror[21]++;
                            errorStr+="22, ";
                            disbdate="*"+bdate;             //suspect birthdate
                        }
                    }
                } else{
                    anyErrors=true;
                    numerror[22]++;
                    errorStr+="23, ";
                    disbdate="*";                           //NULL birthdate error
                }
                
                String edate="";
                edate=rs.getString("stedate");
                                
                String ecode="";
                ecode=rs.getString("stecode");
                                
                // Entry date and code go together: both present means the code is looked up (error
                // 24), exactly one present is error 25, and both null is no error.
                if(edate!=null && ecode!=null){
                    edate=edate.trim();

                    ecode=ecode.trim();

                    if(invalidEcode(ecode)){
                        anyErrors=true;
                        numerror[23]++;
                        errorStr+="24, ";
                        ecode="*"+ecode;                    //invalid entry code error
                    }
                }
                else if(edate!=null || ecode!=null){	
                    anyErrors=true;
                    numerror[24]++;
                    errorStr+="25, ";
                    ecode="*"+ecode;                    //NULL entry date or code error
                }
                
                String ldate="";
                ldate=rs.getString("stldate");
                
                String lcode="";
                lcode=rs.getString("stlcode");
                                                            
                // Same rule for leave date and code, with errors 26 and 27.
                if(ldate!=null && lcode!=null){
                    ldate=ldate.trim();

                    lcode=lcode.trim();

                    if(invalidLcode(lcode)){
                        anyErrors=true;
                        numerror[25]++;
                        errorStr+="26, ";
                        lcode="*"+lcode;                    //invalid leave code error
                    }
                }
                else if(ldate!=null || lcode!=null) {
                    anyErrors=true;
                    numerror[26]++;
                    errorStr+="27, ";
                    lcode="*"+lcode;                    //NULL leave date or code error
                }
                
                // sidno is the trimmed unmarked id, or null, which overlapEnroll treats as no
                // overlap. On an overlap, error 28 marks both dates, and a null date shows as "*".
                if(overlapEnroll(sidno, bdate, recnum)){
                    anyErrors=true;
                    numerror[27]++;
                    errorStr+="28, ";
                    if(edate!=null) edate="*"+edate; //overlap enrollment errors
                    else edate="*";
                    if(ldate!=null) ldate="*"+ldate;
                    else ldate="*";
                }
                
                                
                String studistrict="";
                studistrict=rs.getString("stdistrict");
                String disstudistrict=studistrict;
                                                            
                // invalidSchool can return true only when the site is "700"; schflag and distflag
                // then choose which cell gets the "*", and each is cleared once used.
                if(school !=null && studistrict !=null){
                    studistrict=studistrict.trim();

                    if(invalidSchool(school, studistrict)){
                        anyErrors=true;
                        numerror[31]++;
                        errorStr+="32, ";
                        if(schflag){    disschool="*"+disschool;//bad school in district
                                        schflag=false;   }
                        if(distflag){   disstudistrict="*"+disstudistrict;//bad district in district
                                        distflag=false; }
                    }
                } else{
                    // Null school is error 30 and null district error 31; both can be reported for
                    // one record.
                    if(school == null){
                        anyErrors=true;
                        numerror[29]++;
                        errorStr+="30, ";
                        disschool="*";                              //NULL school error
                    }
                    if(studistrict == null){
                        anyErrors=true;
                        numerror[30]++;
                        errorStr+="31, ";
                        disstudistrict="*";                         //NULL district error
                    }
                }
                counter++;
                
                // The trailing ", " is cut at the last comma, so "3, 7, " becomes "3, 7" in the
                // row's last column.
                if(anyErrors){
                    String newErrorStr=errorStr;
                    int eidx=errorStr.lastIndexOf(",");
                    newErrorStr=errorStr.substring(0, eidx);
                    
                    addRowToTable(dissidno, name, ssn, sex, race, disbdate, disgrade, disschool,
                            disstudistrict, ecode, edate, lcode, ldate, newErrorStr);
                    anyErrors=false;
                }
            }
            
            message = "1. Click on student's SSN to bring up a new table to edit data. \n"+
                      "2. To Save Changes, click on green save column. \n"+
                      "3. To Delete a Record, click on the red delete column.";
            
            
        } catch(Exception e) {
            e.printStackTrace();
            System.out.println("SQL Exception : "+e+" for "+lname+", "+fname+" record number = "+recnum);
            message =   "SQL Exception : "+e+" for "+lname+", "+fname+" record number = "+
                        recnum+" Notify database administrator.";
        }
        
    }
    
    /**
     * Appends one fourteen-column row to tRows: id, name, SSN, sex, race, birthdate, grade,
     * school, district, entry code, entry date, leave code, leave date and the error text.
     */
    private void addRowToTable(String sid, String name, String ssn, String sex, String race,
            String bdate, String grade, String sch, String dist, String ecode, String edate,
            String lcode, String ldate, String errType){
    
        Vector data=new Vector(1,1);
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
        tRows.addElement(data);
    }
    
    /**
     * Loads the calendar grade flags for Year and the district into schGradeCalLookup, one row per
     * calendar record ordered by school, and sets numSchoolsCal. With no rows or on an error, both
     * keep their earlier values.
     */
    private void getGradeCal(){
        // calendar
        String query = "SELECT clgr0, clgr1, clgr2, clgr3, clgr4, clgr5, clgr6, clgr7, clgr8, clgr9, clgr10, clgr11, clgr12, clgrpk, clgrpkse, clgrpkinf, clgrse, clschool FROM calendar WHERE clyear = ? "+" and cldistrict=? " + " ORDER BY clschool";
        
        try
        {
            PreparedStatement ps = dlink.prepareStatement(query, false);
            ps.setString(1, Year);
            ps.setString(2, schoolDistrictS);
            rs = ps.executeQuery();
            
            if(rs.next()){
                rs.last();
                int rows = rs.getRow();
                numSchoolsCal=rows;
                schGradeCalLookup=new String[rows][18];
                rs.first();
                for(int i=0; i<rows; i++){
                    for(int j=0; j<18; j++){
                        // JDBC columns are 1-based, so select column j+1 fills grid column j.
                        schGradeCalLookup[i][j]=rs.getString(j+1);
                    }
                    rs.next();
                }
            } else{
                    String message = "Could not find grade information for current year \nfor selected schools in table 'calendar'. Notify database administrator.";
            }
  
        }
        catch(Exception e){
            e.printStackTrace();
            System.out.println("SQL Exception at line 2984: "+e);
            e.printStackTrace();
            String message = "Could not open table 'calendar' to get grade information.\nNotify database administrator.";
            return;
        }
    }
    
    /**
     * Same load from sponsor into schGradeSponLookup and numSchoolsSpon; rows are ordered by the
     * school number read as a number with to_number, so "9" sorts before "10".
     */
    private void getGradeSpon(){
        // sponsor
        String query = "SELECT spgr0, spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12, spgrpk, spgrpkse, spgrpkinf, spgrse, spschool FROM sponsor WHERE spyear = ? "+"and spdistrict=? " + " ORDER BY to_number(spschool, '000')";
        
        try{
            PreparedStatement ps = dlink.prepareStatement(query, false);
            ps.setString(1, Year);
            ps.setString(2, schoolDistrictS);
            rs = ps.executeQuery();
        
            if(rs.next()){
                rs.last();
                int rows = rs.getRow();
                numSchoolsSpon=rows;
                schGradeSponLookup=new String[rows][18];
                rs.first();
                for(int i=0; i<rows; i++){
                    for(int j=0; j<18; j++){
                        schGradeSponLookup[i][j]=rs.getString(j+1);
                    }
                    rs.next();
                }
            } else{
                    String message = "Could not find grade information for current year \nfor selected schools in table 'sponsor'. Notify database administrator.";
            }
        }
        catch(Exception e){
            e.printStackTrace();
            System.out.println("SQL Exception at line 3024: "+e);
            String message = "Could not open table 'sponsor' to get grade information.\nNotify database administrator.";
            return;
        }
    }

    /**
     * Valid when the code equals column 0 of one of the first two rows of sexLookup; anything
     * else, including "", is invalid.
     */
    private boolean invalidSex(String sex){//sex error
        for(int i=0; i<2; i++){
            String str=sexLookup[i][0];
            if(str!=null)
                if(str.equals(sex))
                    return false;
        }
          return true;
    }
    
    /**
     * Linear scan of the first numRaceCodes rows of the ethnic table; null entries are skipped and
     * only an exact match makes the code valid.
     */
    private boolean invalidRace(String race) //race error
    {
        for(int i=0; i<numRaceCodes; i++){
            String str=raceLookup[i][0];
            if(str!=null)
            if(str.equals(race))
                return false;
        }
        return true;
    }
    
    /**
     * Returns true for a birthdate that does not fit the grade. The age comes from the year and
     * month set by getCurDate, so that must run first, and the grade must be numeric, which
     * processData ensures by calling this only with validGrade set.
     */
    private boolean invalidBdate(String bdate, String sgrade)//birthdate error
        {
            SimpleDateFormat ydf = new SimpleDateFormat("yyyy");
            SimpleDateFormat mdf = new SimpleDateFormat("MM");
            
            String sydate="", smdate="";
            
            // Grade -1 is not checked, so its age is never computed.
            if(sgrade.equals("-1")) return false;
            
            // SimpleDateFormat is lenient by default, so out-of-range month or day fields roll
            // over instead of failing the parse.
            postgf = new SimpleDateFormat("yyyy-MM-dd");
            
            // A birthdate that does not parse as yyyy-MM-dd is reported as suspect.
            try{
                Date d = postgf.parse(bdate);
                sydate = ydf.format(d);
                smdate = mdf.format(d);
            } catch(Exception pe){
                System.err.println("ParseException error at line 3578: "+pe);
                String s = "ParseException (Birthdate) "+pe;
                return true;
               }
            
            int byear = Integer.parseInt(sydate);
            int bmonth = Integer.parseInt(smdate);
            int grade = Integer.parseInt(sgrade);
            
            // Age is the current year minus the birth year, less one when the current month is
            // before the birth month. The record is suspect unless grade+3 < age < grade+9. For
            // grade 05, ages 9 to 13 pass, and 8 or 14 are flagged.
            int age = year - byear;
            if (month < bmonth) age-=1;            
            if(age >= grade+9) return true;
            if(age <= grade+3) return true;
            
            return false;
        }
    
    /**
     * Valid only on an exact match with column 0 of an entry code row.
     */
    private boolean invalidEcode(String code)//entry code error
    {
        for(int i=0; i<numEntryCodes; i++){
            String str=entryLookup[i][0];
            if(str!=null)
                if(str.equals(code))
                    return false;
        }
        return true;        
    }

    /**
     * Same scan as invalidEcode, over the first numLeaveCodes rows of the leave code table.
     */
    private boolean invalidLcode(String code)//leave code error
    {
        for(int i=0; i<numLeaveCodes; i++){
            String str=leaveLookup[i][0];
            if(str!=null)
                if(str.equals(code))
                    return false;
        }
        return true;        
    }
    
    /**
     * Reports whether a student id has two enrollment rows in the year at the same school with
     * different grades and the same leave date. It runs overlapPSa with the birthdate or
     * overlapPSb without it, and returns false for a null id, no rows or a single row.
     */
    private boolean overlapEnroll(String sid, String bdate, int recnum){//overlap enrollment error
        if(sid==null) return false;
        
        String birthpart=" AND stbirthdate ='"+bdate+"' ";
        if(bdate==null) birthpart="";
        
        String query="SELECT stu0001.recnum, stedate, stldate, stschool, stgrade, stsidno FROM stu0001, calendar WHERE stsidno = '"+sid+"' "+birthpart+" AND styear = '"+year+"'"+"AND styear = clyear AND stldate > clstart and stdistrict = '"+schoolDistrictS+"' ORDER BY stedate";
        
        // fDay and now fill tempDates when a matched row has a null entry or leave date.
        Date fDay=null, fstore=null;
        int rows=0;
        boolean foundOverlap=false;
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        try{
            fDay=df.parse("20030818");
        } catch(Exception pe){
            System.err.println("ParseException error at line 3634: "+pe);
            String message = "ParseException on valid date "+pe;
        }
        String school1="", school2="";
        String sid1="", sid2="";
        String grade1="", grade2="";
        try{
            ResultSet rs2;
            if(bdate!=null){
                overlapPSa.setString(1, sid);
                overlapPSa.setString(2, bdate);
                overlapPSa.setString(3, Year);
                rs2=overlapPSa.executeQuery();
            } else {
                overlapPSb.setString(1, sid);
                overlapPSb.setString(2, Year);
                rs2=overlapPSb.executeQuery();
            }
            if (!rs2.next()) {
                return false;
            }           
                rs2.last();
                rows=rs2.getRow();
                if(rows==1) return false;
                
                // Both arrays are sized to the row count and rebuilt on every call, so they
                // describe only the latest student checked.
                tempDates=new Date[rows][2];
                overRecnums=new int[rows][2];
                
                rs2.first();
                for(int i=0; i<rows; i++){
                    sid1=rs2.getString("stsidno");
                    school1=rs2.getString("stschool");
                    Date ldate1=rs2.getDate("stldate");
                    grade1=rs2.getString("stgrade");
                    rs2.next();
                    sid2=rs2.getString("stsidno");
                    school2=rs2.getString("stschool");
                    Date ldate2=rs2.getDate("stldate");
                    grade2=rs2.getString("stgrade");
                    rs2.first();


                    // Same school and id, different grades and equal leave dates set the result
                    // true and record the row's number and dates; a pair with a different school
                    // or id sets it back to false.
                    if(school1.equals(school2) && sid1.equals(sid2)){
                        if(!grade1.equals(grade2)){
                            if(ldate1.equals(ldate2)){
                                
                                overRecnums[i][0]=rs2.getInt("recnum");
                                Date edate=rs2.getDate("stedate");
                                if(edate==null) edate=fDay;
                                Date ldate=rs2.getDate("stldate");
                                if(ldate==null) ldate=now;
                                tempDates[i][0]=edate;
                                tempDates[i][1]=ldate;
                                
                                    foundOverlap=true;
                            }
                        }
                    } else{
                        foundOverlap=false;
                    }
                    rs2.next();
                }
            
        }
        catch(Exception e)
        { 
            e.printStackTrace();
            System.err.println("Exception error at line 3710: "+e);
            String s = "SQL Exception : "+e;
            return foundOverlap;
        }
        return foundOverlap;
    }
    
    /**
     * Fetches every row with this id in the year and district through sidPS and returns true when
     * a compared pair of rows has the same id but different SSNs, storing a record number. An id
     * found once returns false, and any exception is printed and also returns false.
     */
    private boolean duplicateSidno(String sid, String ssn)//duplicate sidno error
        {
            try{
                sidPS.setString(1, sid);
                sidPS.setString(2, Year);
                sidPS.setString(3, schoolDistrictS);
                ResultSet rs2=sidPS.executeQuery();
                if (!rs2.next()) return false;
                String sid1="", sid2="", rec1="", rec2="", ssn1="", ssn2="";
                rs2.last();
                
                int rows=rs2.getRow();
                dupSidnoRecnums=new int[rows];
                rs2.first();
                for(int i=0; i<rows; i++){
                    sid1=rs2.getString("stsidno");
                    rec1=rs2.getString("recnum");
                    ssn1=rs2.getString("stssn");
                    if(rs2.next()){
                        
                        sid2=rs2.getString("stsidno");
                        rec2=rs2.getString("recnum");
                        ssn2=rs2.getString("stssn");
                        rs2.first();
                        
                        if(sid1.equals(sid2) && !ssn1.equals(ssn2)){
                            dupSidnoRecnums[i]=rs2.getInt("recnum");
                            return true;
                        }
                        rs2.next();
                    }
                }
                return false;
            }catch(Exception e){
                e.printStackTrace();
                System.err.println("Exception error at line 3259: "+e);
                String s = "SQL Exception at line 3259 in table stu0001:  "+e;
                return false;
            }
        }
    
    /**
     * Mirror of duplicateSidno through ssnPS: true when a compared pair has the same SSN but
     * different student ids. For a single row no second row is read, so the SSN is compared with
     * "" and a non-empty SSN gives false.
     */
    private boolean duplicateSSN(String ssn, String sid)//duplicate SSN error
    {
        try{
            ssnPS.setString(1, ssn);
            ssnPS.setString(2, Year);
            ssnPS.setString(3, schoolDistrictS);
            ResultSet rs2=ssnPS.executeQuery();
            if (!rs2.next()) return false;
            
            rs2.last();
            int rows=rs2.getRow();
            dupSSNRecnums=new int[rows];
            String rec1, rec2, ssn1, ssn2;
            String sid1 = "", sid2 = "";
            rec1=rec2=ssn1=ssn2="";
            rs2.first();
            for(int i=0; i<rows; i++){
                ssn1=rs2.getString("stssn");
                rec1=rs2.getString("recnum");
                sid1=rs2.getString("stsidno");
                if(rs2.next()){
                    ssn2=rs2.getString("stssn");
                    rec2=rs2.getString("recnum");
                    sid2=rs2.getString("stsidno");
                }
                rs2.first();
                if(ssn1.equals(ssn2) && !sid1.equals(sid2)){
                    dupSSNRecnums[i]=rs2.getInt("recnum");
                    return true;
                }
                rs2.next();
            }
            return false;
        }catch(Exception e){
            e.printStackTrace();
            System.err.println("Exception error at line 3311: "+e);
            String s = "SQL Exception at line 3311: "+e;
            return false;
        }
    }
    
    /**
     * Valid grades are the integers -1 to 12. Text with a character other than a digit or "-"
     * fails first, text that still does not parse (such as "1-2") fails next, and "13" or "-2"
     * fail the range test; "05" and "-1" pass.
     */
    private boolean invalidGrade( String grade )  //invalid grade error
    {
        int gradenum = 0;
        
        if( negNumberCheck( grade ) ) {
            System.out.println( "bad grade=" + grade + "|" );
            return true;
        }
        
        try {
            gradenum = Integer.parseInt(grade);
        } catch( Exception e ) {
            System.err.println( "Exception error at line 3366: " + e );
            String message = "Number Format Exception : (Invalid Grade) " + e;
            return true;
            
        }
        if (-2 < gradenum && gradenum < 13) return false;
        
        return true;
    }

    
    /**
     * Chooses a grid column, then returns false when a sponsor row for this school has "Y" there.
     * An "SE" special code picks column 16 unless useGrade35 is set; grades 0 to 12 use their own
     * column; grade -1 picks 14 with any "SE1" code, else 15 with any "SE2" code, else 13. No
     * matching school row means the grade is reported as not offered.
     */
    private boolean gradeNotAtSch(String grade, String school, String s0, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9){//grade not at school
        int colNum=0;
        int gradenum=0; String schnum="";
        
        if(!useGrade35 && (s0.equals("SE") || s1.equals("SE") || s2.equals("SE") || s3.equals("SE") || s4.equals("SE") || s5.equals("SE") || s6.equals("SE") || s7.equals("SE") || s8.equals("SE") || s9.equals("SE"))){
            colNum=16;//se
        } 
        
        else{
            try{
             gradenum = Integer.parseInt(grade);
            }catch(Exception e){
                System.err.println("Exception error at line 3391: "+e);
                String s = "Number Format Exception : (Invalid Grade) "+e;
            }
            // Callers pass only grades that passed invalidGrade, so the parse succeeds here; grade
            // 7 reads column 7, the flag for grade 7.
            if(gradenum > -1){
                colNum=gradenum;
            } else{
                // For grade -1 an SE1 code anywhere among the ten wins over SE2: SE2 and SE1
                // together read column 14, and SE2 alone reads 15.
                if(!s1.equals("SE1") && !s2.equals("SE1") && !s3.equals("SE1") && !s4.equals("SE1") && !s5.equals("SE1") && !s6.equals("SE1") && !s7.equals("SE1") && !s8.equals("SE1") && !s9.equals("SE1") && !s0.equals("SE1")){
                    if(!s0.equals("SE2") && !s1.equals("SE2") && !s2.equals("SE2") && !s3.equals("SE2") && !s4.equals("SE2") && !s5.equals("SE2") && !s6.equals("SE2") && !s7.equals("SE2") && !s8.equals("SE2") && !s9.equals("SE2")){
                        colNum=13;//pk
                    } else colNum=15;//pkinf
                } else colNum=14;//pkse
            }
        }
        
        for(int i=0;i<numSchoolsSpon;i++){
            schnum=schGradeSponLookup[i][17];
            if(schnum!=null) schnum=schnum.trim();
            if(schnum!=null && schnum.equals(school)){
                String val=schGradeSponLookup[i][colNum];
                if(val!=null){
                    val=val.trim();
                    if(val.equals("Y")) return false;
                }
            }
        }
        
        return true;//invalid grade not in school error
    }
    
    /**
     * Uses the same column choice as gradeNotAtSch against the calendar grid. Rows for this school
     * decide first; only when the school has no calendar row at all are rows with a null, blank or
     * "700" school tried, so a school row without "Y" is not overruled by them.
     */
    private boolean gradeNotInCal(String grade, String school, String s0, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9)
    {//grade not in calendar
        int colNum=0; 
        int gradenum=0; boolean schoolNotFound=true; String schnum="";
        
        if(!useGrade35 && (s0.equals("SE") || s1.equals("SE") || s2.equals("SE") || s3.equals("SE") || s4.equals("SE") || s5.equals("SE") || s6.equals("SE") || s7.equals("SE") || s8.equals("SE") || s9.equals("SE"))){
            colNum=16;//se
        } 
        
        else{
            try{
             gradenum = Integer.parseInt(grade);
            }catch(Exception e){
                System.err.println("Exception error at line 3447: "+e);
                String s = "Number Format Exception : (Invalid Grade) "+e;
            }
            if(gradenum > -1){
                colNum=gradenum;
            } else{
                if(!s1.equals("SE1") && !s2.equals("SE1") && !s3.equals("SE1") && !s4.equals("SE1") && !s5.equals("SE1") && !s6.equals("SE1") && !s7.equals("SE1") && !s8.equals("SE1") && !s9.equals("SE1") && !s0.equals("SE1")){
                    if(!s0.equals("SE2") && !s1.equals("SE2") && !s2.equals("SE2") && !s3.equals("SE2") && !s4.equals("SE2") && !s5.equals("SE2") && !s6.equals("SE2") && !s7.equals("SE2") && !s8.equals("SE2") && !s9.equals("SE2")){
                        colNum=13;//pk
                    } else colNum=15;//pkinf
                } else colNum=14;//pkse
            }
        }
        
        for(int i=0;i<numSchoolsCal;i++){
            schnum=schGradeCalLookup[i][17];
                        
            if(schnum!=null) {
                schnum=schnum.trim();
                if(schnum.equals(school)) {
                    schoolNotFound=false;
                    String val=schGradeCalLookup[i][colNum];
                    if(val!=null) {
                        val=val.trim();
                        if(val.equals("Y")) return false;
                    }
                }
            }
        }
        if(schoolNotFound){
            // fall back to the default calendar (school blank or 700)
            for(int i=0;i<numSchoolsCal;i++){
                schnum=schGradeCalLookup[i][17];
                
                if(schnum!=null) schnum=schnum.trim();
                if(schnum==null || schnum.equals("") || schnum.length()==0 || schnum.equals("700")){
                    String val=schGradeCalLookup[i][colNum];
                    if(val!=null) {
                        val=val.trim();
                        if(val.equals("Y")) return false;
                    }
                }
            }
        }
        
        return true;//invalid grade not in calendar error 
    }
    
    /**
     * Only grade "-1" can fail. It passes with any special code equal to SE1, SE2 or TAN, or any
     * code of two or more characters starting with "P"; a lone "P" does not count because a
     * one-character code leaves its prefix empty.
     */
    private boolean noFundingCode(String grade, String s0, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9)
    {//grade -1 without an SE1, SE2, P* or TAN special code
        if(grade.equals("-1")){
            if(s0.equals("SE1") || s1.equals("SE1") || s2.equals("SE1")) return false;
            if(s0.equals("SE2") || s1.equals("SE2") || s2.equals("SE2")) return false;
            if(s3.equals("SE1") || s4.equals("SE1") || s5.equals("SE1")) return false;
            if(s3.equals("SE2") || s4.equals("SE2") || s5.equals("SE2")) return false;
            if(s6.equals("SE1") || s7.equals("SE1") || s8.equals("SE1")) return false;
            if(s6.equals("SE2") || s7.equals("SE2") || s8.equals("SE2")) return false;
            if(s9.equals("SE1") || s9.equals("SE2")) return false;
            
            String p0="", p1="", p2="", p3="", p4="", p5="", p6="", p7="", p8="", p9="";
            if(s0.length()>1) p0=s0.substring(0,1);
            if(s1.length()>1) p1=s1.substring(0,1);
            if(s2.length()>1) p2=s2.substring(0,1);
            if(s3.length()>1) p3=s3.substring(0,1);
            if(s4.length()>1) p4=s4.substring(0,1);
            if(s5.length()>1) p5=s5.substring(0,1);
            if(s6.length()>1) p6=s6.substring(0,1);
            if(s7.length()>1) p7=s7.substring(0,1);
            if(s8.length()>1) p8=s8.substring(0,1);
            if(s9.length()>1) p9=s9.substring(0,1);
            
            if(p0.equals("P") || p1.equals("P") || p2.equals("P")) return false;
            if(p3.equals("P") || p4.equals("P") || p5.equals("P")) return false;
            if(p6.equals("P") || p7.equals("P") || p8.equals("P")) return false;
            if(p9.equals("P")) return false;
            
            if(s0.equals("TAN") || s1.equals("TAN") || s2.equals("TAN")) return false;
            if(s3.equals("TAN") || s4.equals("TAN") || s5.equals("TAN")) return false;
            if(s6.equals("TAN") || s7.equals("TAN") || s8.equals("TAN")) return false;
            if(s9.equals("TAN") || s9.equals("TAN")) return false;
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Checks only when the site is "700"; at any other site every school passes. It sets schflag,
     * clears it when the school is found among the first numSchools entries of schnumLookup, and
     * returns true if schflag or distflag is still set, leaving the flags for processData to read;
     * with no schools loaded each checked record is flagged.
     */
    private boolean invalidSchool(String sch, String dist){
        if(!schoolNumberS.equals("700")) return false;
        
        schflag=true;
        for(int i=0; i<numSchools; i++){
            String sval=schnumLookup[i];
            if (sval.equals(sch)) {
                schflag=false;
                break;
            }
        }
        if(schflag || distflag) return true;
        
        return false;
    }
    
    /**
     * Returns "" for null and the trimmed text otherwise, so callers get a non-null value.
     */
    public String makeString( String temp ) {
        String line = temp;
        
        line = ( line != null ) ? line.trim() : "";
        
        return line;
    }
    
    /**
     * Copies the text without its '-' characters, so "123-45-6789" becomes "123456789"; every
     * other character, '/' included, is kept.
     */
    private String removeSlashes(String text) {
        StringBuffer s = new StringBuffer();
        int size = text.length();
        for (int i = 0; i < size; ++i) {
            char c = text.charAt(i);
            if (c != '-') s.append(c);
        }
        return s.toString();
    }
    
    /**
     * Finds the start date of a type "10" calendar for Year in the district, or with no district,
     * for a school matching the site prefix or a blank or "700" school, and returns it as
     * MM/dd/yyyy. Rows are ordered by clschool; the first row's date is used, or the second's if
     * the first is null, and "" is returned when neither has one, no row exists or the query
     * fails.
     */
    private String getFirstDayofSchool()
    {
        String firstDay = "";
        String query = "Select clstart from calendar where cltype like '10' and clyear like ? and (cldistrict = ? or cldistrict is null) and ((clschool is null) or (clschool like ?) or (clschool = '') or (clschool = '700') ) order by clschool";
        pamsf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            System.out.println(query);
            PreparedStatement ps = dlink.prepareStatement(query, false);
            ps.setString(1, Year);
            ps.setString(2, schoolDistrictS);
            ps.setString(3, schoolNumberS+"%");
            ResultSet calrs = ps.executeQuery();
            if ( calrs.first() ) {
                java.sql.Date startD = calrs.getDate("clstart");
                System.out.println("startD:"+startD);
                if(startD==null){
                    if(calrs.next()){
                        startD = calrs.getDate("clstart");
                        if(startD==null) return firstDay;
                        else {
                            firstDay=pamsf.format(startD);
                            return firstDay;
                        }
                    } else return firstDay;
                } else {
                    firstDay=pamsf.format(startD);
                    System.out.println("firstDay:"+firstDay);
                    return firstDay;
                }
            } else {
                String message = "Could not find school start date for year "+Year+
                        " where calendar type is 10 and school is "+schoolNumberS+"\n"+
                        " or using default " +
                        "calendar (school is blank or 700). Quit application and notify database administrator.";
                return firstDay;
            }
        } catch(SQLException e) {
            String message = "Could not open table 'calendar' to get school calendar.\n"+
                        "Quit application and notify database administrator.\n\n";
            System.out.println(e); e.printStackTrace();
            return firstDay;
        }
    }
    
    /**
     * Reads the "stateID" table of the manual file to find the section for state, then opens that
     * section and loads the gender, ethnic, entry code and leave code tables. When several rows
     * match the last one wins; when none does, stateMan keeps its earlier value.
     */
    private void makeLookups(){ 
        String masterfile="Manual.txt";
        
        PCLTranslate transLoad = new PCLTranslate(masterfile);
        int size=transLoad.getTableSize("stateID");
        String[][] manuals = new String[size][2];
        manuals=transLoad.getArray("stateID");
        for(int i=0; i<size; i++){
            String str = manuals[i][0];
            if(str!=null) str=str.trim();
            if(str.equals(state)) {
                stateMan=manuals[i][1];
                stateMan=stateMan.trim();
            }
        }
        
        transLoad = new PCLTranslate(masterfile, stateMan);
        transLoad.getTableSize("gender");
        sexLookup = new String[transLoad.getTableSize("gender")][2];
        sexLookup=transLoad.getArray("gender");
        raceLookup = new String[transLoad.getTableSize("ethnic")][2];
        raceLookup=transLoad.getArray("ethnic");
        entryLookup = new String[transLoad.getTableSize("entry_codes")][2];
        entryLookup=transLoad.getArray("entry_codes");
        leaveLookup = new String[transLoad.getTableSize("leave_codes")][2];
        leaveLookup=transLoad.getArray("leave_codes");
        
    }
    
    /**
     * Records the current time in now and its year and month as integers; invalidBdate and
     * overlapEnroll read these, so processData calls this before the loop.
     */
    private void getCurDate(){
        SimpleDateFormat ydf = new SimpleDateFormat("yyyy");
        SimpleDateFormat mdf = new SimpleDateFormat("MM");
        String syear= "", smonth="";
        now=new Date();
        syear=ydf.format(now);
        smonth=mdf.format(now);
        
        year=Integer.parseInt(syear);
        month=Integer.parseInt(smonth);
    }
    
    /**
     * True when upper-casing changes the text, that is when it holds a lower-case letter: "Smith"
     * gives true and "O'NEIL" false.
     */
    private boolean capsCheck(String str){
        boolean errfound=false;
        
        str=str.trim();
        
        if(str!=null){
            String capsStr=str.toUpperCase();
            if(!capsStr.equals(str))
                errfound=true;
        }
        
        return errfound;
    }
    
    /**
     * Upper-cases the text and returns true at the first character outside A to Z, backquote,
     * hyphen and space, storing its index in place; "ANNE2" sets place to 4. Digits, apostrophes
     * and periods all count as bad.
     */
    private boolean letterCheck(String str){
        boolean errfound=false;
        str=str.trim();
        if(str!=null){
            int len = str.length();
            str=str.toUpperCase();
            String test="ABCDEFGHIJKLMNOPQRSTUVWXYZ`- ";
            for(int i=0; i<len; i++){
                String c = str.substring(i, i+1);
                boolean letfound=false;
                for(int j=0; j<test.length(); j++){
                    String t = test.substring(j, j+1);
                    if(t.equals(c)) {
                        letfound=true;
                        break;
                    }
                    if(letfound) break;
                }
                if(!letfound){
                    place=i;
                    return true;
                }
            }
        }
        return errfound;
    }
    
    /**
     * Builds an upper-case copy keeping only the characters letterCheck allows: "o'neil" becomes
     * "ONEIL" and "ANNE2" becomes "ANNE"; text made only of bad characters gives "".
     */
    private String letterFix(String str){
        String result="";
        str=str.trim();
        if(str!=null){
            int len = str.length();
            str=str.toUpperCase();
            String test="ABCDEFGHIJKLMNOPQRSTUVWXYZ`- ";
            for(int i=0; i<len; i++){
                String c = str.substring(i, i+1);
                for(int j=0; j<test.length(); j++){
                    String t = test.substring(j, j+1);
                    if(t.equals(c)) result+=c;
                    
                }
            }
        }        
        return result;
    }
    
    /**
     * True as soon as a character is not a digit 0 to 9; an empty string gives false.
     */
    private boolean numberCheck(String str){
        boolean errfound=false;
        str=str.trim();
        if(str!=null){
            int len = str.length();
            String test="1234567890";
            for(int i=0; i<len; i++){
                String c = str.substring(i, i+1);
                boolean letfound=false;
                for(int j=0; j<10; j++){
                    String t = test.substring(j, j+1);
                    if(t.equals(c)) {
                        letfound=true;
                        break;
                    }
                    if(letfound) break;
                }
                if(!letfound){
                    return true;
                }
            }
        }
        return errfound;
    }
    
    /**
     * Like numberCheck but also allows '-' at any position, so "1-2" and "--" pass here and are
     * left for the parse in invalidGrade to reject.
     */
    private boolean negNumberCheck(String str){
        boolean errfound=false;
        str=str.trim();
        if(str!=null){
            int len = str.length();
            String test="-1234567890";
            int testlen = test.length();
            for(int i=0; i<len; i++){
                String c = str.substring(i, i+1);
                boolean letfound=false;
                for(int j=0; j<testlen; j++){
                    String t = test.substring(j, j+1);
                    if(t.equals(c)) {
                        letfound=true;
                        break;
                    }
                    if(letfound) break;
                }
                if(!letfound){
                    return true;
                }
            }
        }
        return errfound;
    }
    
    private boolean genSuffix(String str){
        boolean errfound=false;
        
        int len=str.length();
        if(len>1){
            int idx = str.indexOf(' ');
            if(idx>1){
                String part1 = str.substring(0, idx);
                String part2 = str.substring(idx+1);
                int len1=part1.length(); int len2=part2.length();
                if(len1<len2) part2=part1;

                if(part2.equals("SR")) errfound=true;
                if(part2.equals("JR")) errfound=true;
                if(part2.equals("MR")) errfound=true;
                if(part2.equals("MRS")) errfound=true;
                if(part2.equals("MS")) errfound=true;

                if(errfound) return errfound;

                // roman numerals (II, III, IV, ...) also count as a suffix
                part2=part2.trim();
                len2=part2.length();
                errfound=true;
                for(int i=0;i<len2; i++){
                    String c = part2.substring(i, i+1);
                    if(!c.equals("I") && !c.equals("V")){
                        errfound=false;
                        break;
                    }
                }
            }
        }
        
        return errfound;
    }
    
    /**
     * Writes the upper-cased value into the named column of the record when Permit is "RW",
     * otherwise does nothing. Callers pass fixed column names and show the upper-cased value
     * whether or not the update succeeded, since errors here are only printed.
     */
    private void fixCaps(String dbfield, int recnum, String upperCase) {
        if(!Permit.equals("RW")) return;
        // the column name comes from the callers; the value is bound
        String update = "UPDATE stu0001 SET "+dbfield+" = ? "+
                            "WHERE recnum = ?";
        try {
            PreparedStatement ps = dlink.prepareStatement(update, false);
            ps.setString(1, upperCase);
            ps.setInt(2, recnum);
            ps.executeUpdate();
            ps.close();
        } catch(Exception e) {
            e.printStackTrace();
            System.err.println("Exception error at line 3333: "+e);
            String message = "Could not update table 'stu0001'.\nSQL Exception : "+
                        e+". Notify database administrator.";
            return;
        }
    }
    
    /**
     * Same update as fixCaps for the letterFix result; with a permit other than "RW" the cleaned
     * value still replaces the shown name while the table keeps the old one.
     */
    private void fixBadChars(String dbfield, int recnum, String name){
        if(!Permit.equals("RW")) return;
        String update = "UPDATE stu0001 SET "+dbfield+" = ? "+
                        "WHERE recnum = ?";
        
        try {
            PreparedStatement ps = dlink.prepareStatement(update, false);
            ps.setString(1, name);
            ps.setInt(2, recnum);
            ps.executeUpdate();
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Exception error at line 3348: "+e);
            String message = "SQL Exception : "+e+". Notify database administrator.";
            return;
        }
    }
}
