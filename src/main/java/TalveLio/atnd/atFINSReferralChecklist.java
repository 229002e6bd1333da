/*
 * Builds the data for a referral checklist about one student as a single report row, plus the
 * column names for that row. The constructor calls generateData. It reads the request map, then
 * fills the row through the helpers and several other logic classes: student and contact details,
 * mailing and physical address, school address, truancy and suspension flags, and current-year and
 * all-years attendance and discipline tables. It then adds failed grades, a per-year grade table
 * and high-school and elementary transcript data. Helpers append to the shared row in a fixed
 * order, so the row's column order has to match setHeaders exactly. Many helpers catch and log
 * their own exceptions and fall back to blank, zero or "No" values so the row keeps its full
 * width.
 */
package TalveLio.atnd;

import TalveLio.discipline.diSuspHistLogic;
import TalveLio.grades.grCurrentGradesLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLGetSchoolName;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.sblc.sbCourtReportLogic;
import TalveLio.sis.SchoolCalendar;
import TalveLio.stumaster.stEnrollHistLogic;
import TalveLio.stumaster.stLeavePackageLogic;
import TalveLio.transcripts.trElementaryTranscriptLogic;
import TalveLio.transcripts.trTranscriptWorkstationLogic;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds one header vector and a growing list of rows; each generateData call rebuilds the headers
 * and appends exactly one student row, whose 47 values line up by position with the 47 names set
 * in setHeaders.
 */
public class atFINSReferralChecklist {

    /**
     * Report rows; created on the first generateData call and only appended to afterwards, so
     * calling generateData twice on one instance yields two rows.
     */
    private Vector data = null;
    /**
     * Column names, replaced by a new vector on every generateData call through setHeaders.
     */
    private Vector headers = null; 
    
    /**
     * All querying happens during construction, so getData, getHeaders and getPD return filled
     * values as soon as the object exists.
     */
    public atFINSReferralChecklist(Connection con, HashMap param, secAdd sa) {
    	generateData(con,param,sa); 
    	
    }
    
    // MISC Methods
    public Vector getData() { return data; }
    public Vector getHeaders() { return headers; }
    /**
     * Wraps the current headers and rows in a new PamsData on each call; nothing is cached, so
     * later generateData calls show up in the next result.
     */
    public PamsData getPD() {
        PamsData pd = new PamsData(headers,data);
        return pd;
    }
    
	/**
	 * Reads the request map, gathers every column for one student and appends the finished row to
	 * data. Steps run in column order because each row.add and each helper that takes the row
	 * appends at the end of it.
	 */
	public void generateData(Connection con, HashMap param, secAdd sa) {
	    
	    //Sets up the reader class for resolving codes
    	PCLDataLink dlink = new PCLDataLink(con);
    	// Built from sa and used only to translate discipline action codes into descriptions in
    	// getDiscBehavior.
    	manReader mr = new manReader(sa);
    	disciplineRecord discRec = null;
    	studentRecord stuRec = null;
    	
    	// Start blank or false so that a missing or unreadable request value leaves a harmless
    	// default rather than a null.
    	String year = "", district = "", school = "", sidno = "";
    	boolean showSSN = false, useNewAddress = false, hasCR = false;
    	
    	//Grabs the Params
    	try { year = param.get("year").toString(); }		 	catch(Exception e) { year = ""; }
        // A missing key makes get return null, so toString throws and the catch leaves the value
        // blank; district, school and year then feed every lookup below.
        try { district = param.get("district").toString(); } 	catch(Exception e) { district = ""; }
        try { school = param.get("school").toString(); } 		catch(Exception e) { school = ""; }
        
        // Any failure here, whether the key is missing, the object is of another type, or setState
        // throws, sets discRec to null. That blanks the five contact-date columns, makes expulsion
        // read "No" and leaves the expulsion reason blank.
        try { 
        	discRec = (disciplineRecord)param.get("rec");
        	discRec.setState(sa.getState());
        } catch(Exception e) { discRec = null; }
        
        // A supplied student record is used as is; without one, stuRec stays null and the lookup
        // below fills it.
        try { stuRec = (studentRecord)param.get("stuRec"); } 	catch(Exception e) {  }
        try { sidno = param.get("stsidno").toString(); } 		catch(Exception e) {  }
        
        // Fallback lookup by year, district, school and sidno through the court-report logic; this
        // class's own getStudentRecord is used only for the per-year enrollment loop further down.
        if(stuRec == null)
            stuRec = sbCourtReportLogic.getStudentRecord(dlink, year, district, school, sidno, sa);
        
        // The cast unboxes to boolean, so a missing key or a non-Boolean value throws and the
        // catch keeps the flag false; the same holds for useNewAddress.
        try { showSSN = (Boolean)param.get("showSSN"); } 		 	catch(Exception e) { showSSN = false; }
        try { useNewAddress = (Boolean)param.get("useNewAddress"); } catch(Exception e) { useNewAddress = false; }
        // Only a value whose text is exactly "true" sets the court-report flag; any other text, or
        // a missing key, leaves it false.
        try { hasCR = (param.get("courtReport").toString().equals("true")) ? true : false; } catch(Exception e) { hasCR = false; }
        
        // Supplies the school-year start and end dates that limit the current-year discipline
        // query to this year's window.
        SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
        
        //Gets the Enrollment History of the student. This is used for the failed grades and the grade/transcript tables.
        PamsData enrollHistPD = getEnrollHistory(con, sidno, district, sa);
        
        //1) Sets the headers 
        setHeaders();

        // Creates a vector for the data if it does not exist yet.
        if(data == null) data = new Vector();
        
        //2) Gets the data for the main report
        Vector row = new Vector();
            // First five columns: name, birth date, school name, days enrolled and grade; their
            // order must match the first five names in setHeaders.
            row.add(StringUtil.scrub(stuRec.getFullName()));
            row.add(StringUtil.scrub(stuRec.getStbirthdate()));
            
            // Blank when the lookup throws, because getSchoolName logs the error and returns its
            // initial empty string.
            String schName = getSchoolName(con,year, school, district);
            row.add(schName);
            
            // Count of days enrolled up to today, as text; blank on failure.
            String longS = getSchoolLength(con, sidno, year, district);
            row.add(longS);
            
            String stgrade = StringUtil.scrub(stuRec.getStgrade());
            row.add(stgrade);
            
            // Adds guardian name, relationship, home, cell and work phone and email (columns 6 to
            // 11), then two address columns and three school columns; each helper appends its
            // columns even when its lookup fails.
            row = getPhoneInfo(stuRec, row);

            row = getAddressInfo(dlink, stuRec, useNewAddress, sa, row);
            row = getSchoolInfo(dlink, year, district, school, useNewAddress, sa, row);

            // Is Truant
            boolean truant = false;
            // Stays null if the AttendanceByDay constructor throws; getUnexcFullAbs then receives
            // null and answers with a header-only table.
            AttendanceByDay atdb = null;
            
            // Truancy defaults to false and stays false if building the attendance object or
            // asking it fails.
            try {
            	atdb = new AttendanceByDay(con, district, school, year, sidno);
                        
                if(atdb.isTruant())
                    truant = true;
            } catch(Exception e) { }
            
            row.add(truant);
                        
            // Violates school rules        
            boolean violatesrules = false;
            
            // Marks the student as breaking school rules when the suspension history for this
            // year, district, school and sidno returns at least one row; any error leaves it
            // false.
            try {
                HashMap suspHM = new HashMap();
                suspHM.put("year", year);
                suspHM.put("district", district);
                suspHM.put("school", school);
                suspHM.put("sidno", sidno);
                
                diSuspHistLogic shl = new diSuspHistLogic();
                
                PamsData suspPD = shl.getSuspension(con, suspHM, sa);
                
                if(suspPD.getRowCount() > 0)
                    violatesrules = true;
            } catch(Exception e) { }
            
            row.add(violatesrules);
            
            // Excess Full Abs SubTable
            PamsData attnd = new PamsData();
            // The helper logs and swallows its own errors, so this outer catch keeps the
            // header-only default only for failures it does not catch itself.
            try { attnd = this.getUnexcFullAbs(atdb); } catch(Exception e) { }
            row.add(attnd);
            
            // Discipline SubTable
            ResultSet rs = this.getDisciplineSQL(dlink, sc, district, school, sidno, false);

            // rs holds the current-year discipline rows for this school, and three readers share
            // it: getDiscBehavior and both getDiscISSOSS calls. Each one rewinds with first and
            // beforeFirst before reading, so the cursor must be scrollable. If the query failed,
            // rs is null, and each reader's catch yields an empty table or "0".
            PamsData discInfo = new PamsData();
            try { discInfo = this.getDiscBehavior(rs, mr); } catch(Exception e) { }
            row.add(discInfo);

            // Number of Suspensions
            
            String numISS = this.getDiscISSOSS(rs, "I");
            // Counts rows whose diissoss is "I" and then "O"; a count of zero is reported as the
            // string "0".
            row.add(numISS);
            String numOSS = this.getDiscISSOSS(rs, "O");
            row.add(numOSS);
            
            // Is Expelled
            String isExpel = getIsExpel(discRec);
            // With a null discRec, getIsExpel catches the resulting exception, logs it and answers
            // "No"; getExpReason likewise answers blank.
            row.add(isExpel);
            
            //Expulsion Reason
            String expReason = getExpReason(discRec, mr);
            row.add(expReason);
            
            // Contact Date with Parent
            row.add(discRec == null ? "" : getCalledNTalkedInfo(discRec));
            
            // Contact Date with Student
            row.add(discRec == null ? "" : getTalkStuInfo(discRec));
            
            // Contact Date Letter
            row.add(discRec == null ? "" : getSentLetter(discRec));
            
            // Contact Date Home Visit
            row.add(discRec == null ? "" : getHomeVisit(discRec));
            
            // Contact Date School Meeting
            row.add(discRec == null ? "" : getMeetingInfo(discRec));
            
            // Failed Grade
            String fgrades = getFailedGrades(con, sidno, district, sa, enrollHistPD);
            // The failed-grade flag is "Yes" whenever getFailedGrades found at least one retained
            // grade, and the grade list itself follows as the next column.
            if(fgrades.equals("")) {
                row.add("No");
            } else {
                row.add("Yes");
            }
            row.addElement(fgrades);
            
            
            // The SSN is only read and formatted when the request asked for it; otherwise a fixed
            // mask fills the column so the width stays the same.
            if(showSSN) 
                {
                    String ssn = StringUtil.scrub(stuRec.getStssn());
                    ssn = StringUtil.formatSSN(ssn);
                    row.addElement(ssn);
                } else {
                    row.addElement("XXX-XX-XXXX");
                }
            
            // The sidno column comes from the student record, not from the stsidno request value
            // used for the lookups.
            row.addElement(StringUtil.scrub(stuRec.getStsidno()));
            
            // setup paths for sub reports
            row.add("atFINSReferralAttnd.jasper");
            // The five template file names fill SUBREPORT_ATTND, SUBREPORT_DISC, SUBREPORT_GRADE,
            // SUBREPORT_HSTRANS and SUBREPORT_ELEMTRANS in that order.
            row.add("atFINSReferralDisc.jasper");
            row.add("atFINSReferralGrade.jasper");
            row.add("trTranscriptOfficial.jasper");
            row.add("trElementaryTranscript.jasper");
      
            
            // setup tables for sub reports (attendance)
            PamsData attnd2 = new PamsData();
            // Attendance for every year and school in the district for this sidno, not just the
            // current year; on error it logs and keeps an empty table.
            try { attnd2 = this.getAttndInfo(dlink, district, sidno); } catch(Exception e) { miscLogFile.logStackTrace("" , this.getTitle(), "Error setting all years attendance data" ,  e.getStackTrace()); }
            row.add(attnd2);

            
            // setup tables for sub reports (discipline)
            ResultSet rs2 = this.getDisciplineSQL(dlink, sc, district, school, sidno, true);
            // Same discipline layout as the current-year table, but rs2 comes from a query with no
            // school or date limit (allyears true).
            PamsData discInfo2 = new PamsData();
            try { discInfo2 = this.getDiscBehavior(rs2, mr); } catch(Exception e) { miscLogFile.logStackTrace("" , this.getTitle(), "Error setting all years dicipline data" ,  e.getStackTrace());   }
            row.add(discInfo2);
            
            // setup table (also get Trans and ElemTrans)
            PamsData tblGrade = new PamsData();
            // These tables start empty, so if the enrollment history is empty or the block below
            // fails early, the row still gets empty tables in the transcript columns.
            PamsData tblHSTrans = new PamsData();
            PamsData tblElemTrans = new PamsData();
            HashMap tranDataMap = new HashMap();
            // Ensures the grade table's header is copied only from the first grades result, with a
            // YEAR column appended once.
            boolean firsttime = true;
            // printHSTrans also works as a once-only guard: after the first high-school transcript
            // is built, later enrollment rows do not build another or add elementary years.
            boolean printHSTrans = false, printElemTrans = false;
            // Collects enrollment years as a comma-led list such as ",Y1,Y2" and is trimmed after
            // the loop.
            String reportYears = "";
            
            try {
                // Everything from here to the end of the try fills six more columns: grade table,
                // HS transcript, elementary transcript, transcript map and the two print flags.
                // They are added after the try, so an empty history or an error still writes all
                // six.
                if(enrollHistPD.first()) {
                    // first is only a non-empty test; beforeFirst rewinds so the first next call
                    // returns the first row. The same pattern recurs in the other readers below.
                    enrollHistPD.beforeFirst();
                    
                    // Walks each enrollment-history row; the Year, Dis and Sch of that row select
                    // which yearly student record the grade and transcript steps use.
                    while(enrollHistPD.next()) {
                        String ehYear = StringUtil.scrub(enrollHistPD.getString("Year"));
                        String ehDis = StringUtil.scrub(enrollHistPD.getString("Dis"));
                        String ehSch = StringUtil.scrub(enrollHistPD.getString("Sch"));
                        
                        // Loads the latest student record for that enrollment year and school; it
                        // is null on failure, and the per-section catches below then log the
                        // exception and skip that year.
                        studentRecord sr = this.getStudentRecord(dlink, ehYear, ehDis, ehSch, sidno, sa);
                        
                        // GRADE TABLE
                        try {
                            // Grades are keyed by the enrollment year and that year's record
                            // number, so every year in the history adds its own rows.
                            HashMap grdHM = new HashMap();
                            grdHM.put("year", ehYear);
                            grdHM.put("recnum", sr.getRecnum());
                            
                            PamsData tmptbl = grCurrentGradesLogic.getGradesForStudent(con, grdHM, sa);
                            
                            if(firsttime) {
                                firsttime = false;
                                // Clones the header before appending YEAR so the source table's
                                // header vector is left unchanged.
                                Vector tmpHeads = (Vector)tmptbl.get_HEADER().clone();
                                tblGrade.set_HEADER(tmpHeads);
                                tblGrade.get_HEADER().addElement("YEAR");
                            }
                            
                            if(tmptbl.first()) {
                                tmptbl.beforeFirst();
                                while(tmptbl.next()) {
                                    // Each row is cloned before the year is appended, so the
                                    // grades result itself is not altered; the appended year
                                    // matches the YEAR column added to the header.
                                    Vector ehrow = (Vector)tmptbl.getRow().clone();
                                    ehrow.addElement(ehYear);
                                    tblGrade.addRow(ehrow);
                                }
                            }    
                        } catch(Exception e) { miscLogFile.logStackTrace("" , this.getTitle(), "Error gettint all grades data" , e.getStackTrace()); }

                        // TRANSCRIPT TABLES
                        try {
                            int stgrdI = 0;
                            
                            // A grade that does not parse, such as a blank, leaves stgrdI at 0, so
                            // that year is treated as an elementary year below.
                            try { stgrdI = Integer.parseInt(sr.getStgrade()); }  catch(Exception e) { miscLogFile.logStackTrace("" , this.getTitle(), "Error gettint student grade data" , e.getStackTrace()); }
                            
                            // Only the first enrollment row with grade 9 or higher builds the
                            // high-school transcript; later high-school rows skip this block
                            // because printHSTrans is already true.
                            if(stgrdI >= 9) {
                                if(!printHSTrans) {
                                    printHSTrans = true;
                                    
                                    // get the GPA Type
                                    HashMap gpatypeHM = new HashMap();
                                    gpatypeHM.put("year", ehYear);
                                    gpatypeHM.put("district", ehDis);
                                    gpatypeHM.put("school", ehSch);
                                    gpatypeHM.put("grade", sr.getStgrade());
                                    HashMap gpatypes = stLeavePackageLogic.getGPAType(dlink, gpatypeHM, sa);
                                    // The GPA-type map is keyed by school and grade joined with an
                                    // underscore. The four recognised two-letter codes become
                                    // readable labels, and any other value, including blank, is
                                    // passed through unchanged.
                                    String gpaType = StringUtil.scrub((String)gpatypes.get(sr.getStschool() + "_" + sr.getStgrade()));
                                    if(gpaType.equals("AB")) {
                                        gpaType = "Alpha Basic";
                                    } else if(gpaType.equals("AL")) {
                                        gpaType = "Alpha Loaded";
                                    } else if(gpaType.equals("NB")) {
                                        gpaType = "Numeric Basic";
                                    } else if(gpaType.equals("NL")) {
                                        gpaType = "Numeric Loaded";
                                    }
                                    
                                    // The transcript request uses the report's own year, district
                                    // and school, while the name, record and grade come from the
                                    // enrollment row's record that triggered it.
                                    HashMap tranMap = new HashMap();
                                    tranMap.put("year", year);
                                    tranMap.put("district", district);
                                    tranMap.put("stuSchool", school);
                                    tranMap.put("sidno", sidno);
                                    tranMap.put("name", sr.getFullName());
                                    tranMap.put("returnData", "returnData");
                                    tranMap.put("transType", "Official");
                                    tranMap.put("showRank", "true");
                                    tranMap.put("cr", "cr");
                                    tranMap.put("noFinal", true);
                                    tranMap.put("stuRecord", sr);
                                    tranMap.put("showCurGrade", "true");
                                    tranMap.put("gpaPrint", gpaType);
                                    tranMap.put("grade", sr.getStgrade());
                                    tranMap.put("useNewAddress", useNewAddress);
                                    PamsData temptr = trTranscriptWorkstationLogic.getData(con,tranMap,sa);
                                    
                                    // The transcript result is wrapped as the single row of a new
                                    // PamsData because trTranscriptParsePrint takes the packed
                                    // form; a failure in set_ROWS is ignored.
                                    PamsData trPack = new PamsData();
                                    Vector packVec = new Vector();
                                    packVec.add(temptr);
                                    try{
                                    	trPack.set_ROWS(packVec);
                                    }catch(Exception e){
                                    	
                                    }
                                    PamsData trPD = new PamsData();
                                    try{
                                    	// The parse returns a map. Its "table" entry becomes trPD,
                                    	// and that entry is removed so the remaining entries
                                    	// travel on their own in the TRANMAP column.
                                    	tranDataMap =  stLeavePackageLogic.trTranscriptParsePrint(tranMap,trPack);
                                    	trPD = (PamsData) tranDataMap.get("table");
                                    	tranDataMap.remove("table");
	                                }catch(Exception e){
	                                	miscLogFile.logStackTrace("" , "sbCourtReportLogic", "Cannot create TransMap" , e.getStackTrace());
	                                }
                                    
                                    
                                    // The high-school table gets the transcript columns plus
                                    // princName, TRYEAR and TRSCH; princName is always written
                                    // blank, and year and school come from the triggering
                                    // enrollment row.
                                    Vector tmpHeads = (Vector)trPD.get_HEADER().clone();
                                          tblHSTrans.set_HEADER(tmpHeads);
                                          tblHSTrans.get_HEADER().addElement("princName");
                                          tblHSTrans.get_HEADER().addElement("TRYEAR");
                                          tblHSTrans.get_HEADER().addElement("TRSCH");
                                    
                                          if(trPD.first()) {
                                              trPD.beforeFirst();
                                              while(trPD.next()) {
                                                  Vector trrow = (Vector)trPD.getRow().clone();
                                                  trrow.addElement("");
                                                  trrow.addElement(ehYear);
                                                  trrow.addElement(ehSch);
                                                  tblHSTrans.addRow(trrow);
                                              }
                                          }
                                      
                                    
                                }
                            }
                            
                            // Grade 9 falls into both branches. On the row that just built the
                            // high-school transcript, printHSTrans is already true, so that year
                            // and every later year stay out of the elementary list.
                            if(stgrdI <= 9) {                               
                                if(!printHSTrans) {
                                    // This is a plain substring test on the comma list, so a year
                                    // already present is not appended a second time.
                                    if(!reportYears.contains(ehYear)) {
                                        reportYears = reportYears + "," + ehYear;
                                    }
                                    
                                    printElemTrans = true;
                                }
                                
                            }                                       
                        }  catch(Exception e) { miscLogFile.logStackTrace("" , this.getTitle(), "Error gettint all trans data" , e.getStackTrace()); }

                    }
                    
                    // For example, collected years ",Y1,Y2" lose the leading comma and become
                    // "Y1,Y2".
                    if(printElemTrans) {
                        if(reportYears.startsWith(",")) {
                            reportYears = reportYears.substring(1, reportYears.length());
                        } else {
                            // The list lacks a leading comma only when every collected year was
                            // blank, since "".contains("") is true and nothing was appended; the
                            // report year is used instead.
                            reportYears = year;
                        }  
                        
                        // The elementary transcript is built once, for the student record supplied
                        // or looked up at the top and for the report year, district and school.
                        // The joined year list goes in as both reportYears and session.
                        HashMap tranMap = new HashMap();
                        tranMap.put("mode", "printSingle");
                        tranMap.put("cat", "Grades");
                        tranMap.put("prog", "Elementary Transcripts");
                        tranMap.put("year", year);
                        tranMap.put("district", district);
                        tranMap.put("school", school);
                        tranMap.put("studentRecord", stuRec);
                        tranMap.put("recnum", stuRec.getRecnum());
                        tranMap.put("attendCheckS", false);
                        tranMap.put("disciplineCheckS", false);
                        tranMap.put("gradeDisplay", "Both");
                        tranMap.put("reportOrder", "School Year");
                        tranMap.put("reportSource", "Grades");
                        tranMap.put("reportYears", reportYears);
                        tranMap.put("session", reportYears);
                        tranMap.put("showPeriodS", false);
                        tranMap.put("showSSN", false);
                        tranMap.put("convertPDs", true);
                        
                        
                        tblElemTrans = trElementaryTranscriptLogic.getData(con, tranMap, sa);
                    }
                    
                }   
            } catch (Exception e) { miscLogFile.logStackTrace("" , this.getTitle(), "Error getting all grades.trans data" , e.getStackTrace()); }
            
            // These six values are added after the try in every case, filling GRADETABLE,
            // TRANTABLE, ELEMTABLE, TRANMAP, printHSTrans and printElemTrans.
            row.add(tblGrade);
            row.add(tblHSTrans);
            row.add(tblElemTrans);
            row.add(tranDataMap);
            row.add(printHSTrans);
            row.add(printElemTrans);
            
            //Add court report flag
            row.add(hasCR);
            
            //Adds the student's row to the end of the table.
            try {
            	// Appends the finished row; it is the only place data grows.
            	data.add(row);
            } catch (Exception e) { miscLogFile.logStackTrace("",this.getTitle(),"Error setting main data vector",e.getStackTrace()); }
      }
	
	// ----- PRIVATE METHODS ---- //    
      
    private static String getFailedGrades(Connection con, String sidno, String district, secAdd sa, PamsData enrollHistPD) {
        // Lists the grades of enrollment-history rows whose SBLC code is in the retained list,
        // joined by ", ", or blank when none match or an error occurs.
        PCLDataLink dlink = new PCLDataLink(con);
        // The code list comes from the fail_code entries, read through a manReader built on this
        // connection.
        String retainedlist = getRetainedList(dlink);
        String fGrades = "";
        
        HashMap fgHM = new HashMap();
        
        fgHM.put("sidno", sidno);
        fgHM.put("district", district);
        
        PamsData pd;
        
        try {
            pd = enrollHistPD;
            
            // The history is rewound here and again in generateData's loop, so the order in which
            // the two read it does not matter.
            if(pd.first()) {
                pd.beforeFirst();
                
                while(pd.next()) {
                    // A blank code never counts. Otherwise the code is tested with String.contains
                    // against the comma-joined list, so for a list "R1,R2" an SBLC of "R2" adds
                    // that row's GD value.
                    String code = StringUtil.scrub(pd.getString("SBLC"));
                    if(!code.equals("") && retainedlist.contains(code))
                        fGrades = fGrades + StringUtil.scrub(pd.getString("GD")) + ", ";
                }
            }
            
            // Removes the trailing ", "; for example, "03, 05, " becomes "03, 05".
            if(fGrades.length() > 0)
                fGrades = fGrades.substring(0, fGrades.length() - 2);
            
        } catch(Exception e) {
            miscLogFile.logStackTrace("",getTitle(), "Error in getFailedGrades()", e.getStackTrace());
        }
        return fGrades;
    }
    
    /**
     * Returns the student record for one year, district, school and sidno, or null if the query or
     * conversion throws.
     */
    public static studentRecord getStudentRecord(PCLDataLink dlink, String year, String district, String school, String sidno, secAdd sa) {
        studentRecord sr = null;
        
        try{
        	// Keeps only the newest enrollment by stedate. Every value passes through
        	// escapeLiteral so that quotes inside it stay within the SQL string literals.
        	String sql = "SELECT * FROM stu0001 WHERE styear = '" + escapeLiteral(year) + "' " +
        			"AND stdistrict = '" + escapeLiteral(district) + "' AND stsidno = '" + escapeLiteral(sidno) + "' " +
        			"AND stschool = '" + escapeLiteral(school) + "' " +
        			"ORDER BY stedate DESC LIMIT 1";
        	
        	ResultSet rs = dlink.executeQuery(sql, false);
        	rs.beforeFirst();
        	
        	PamsData stuPD = new PamsData();
        	// last is used only to test for at least one row; with none, stuPD stays empty and is
        	// still handed to studentUtility.
        	if(rs.last()) {
        		Vector headerV = new Vector(1,1);
	            // Column names come from the result metadata, trimmed and with null names turned
	            // into blanks, so the PamsData headers match the table's columns.
	            for(int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++)
	            {
	                String col = rs.getMetaData().getColumnName(colIdx);
	                col = (col == null) ? "" : col.trim();
	                headerV.addElement(col);
	            }
	            stuPD.set_HEADER(headerV);
	            
	            // Rewinds after the last call so the loop reads from the first row.
	            rs.beforeFirst();
	            int numCol = rs.getMetaData().getColumnCount();
	            while(rs.next())
	            {
	                Vector v = new Vector();
	                for(int i = 0; i < numCol; i++)
	                {
	                    // JDBC columns are 1-based, hence i+1; null values become blank and all
	                    // values are trimmed.
	                    String st = rs.getString(i+1);
	                    st = (st == null) ? "" : st.trim();
	                    v.add(st);
	                }
	                stuPD.addRow(v);
	            }
        	}
        	
        	// studentUtility converts the one-row PamsData into a studentRecord.
        	studentUtility su = new studentUtility();
	        su.setPamsData(stuPD);
	        sr = su.getStudentRecord();
        } catch(Exception e) {
        	// Failures print a stack trace instead of going to miscLogFile, and sr stays null.
        	e.printStackTrace();
        }
        
        
        return sr;
    }
    
    /**
     * Builds the student's enrollment history across the district through stEnrollHistLogic; on
     * failure it logs and returns an empty PamsData, so later readers see no rows.
     */
    private static PamsData getEnrollHistory(Connection con, String sidno, String district, secAdd sa) {
        PamsData pd = new PamsData();
        
        try {
            HashMap fgHM = new HashMap();
            
            fgHM.put("sidno", sidno);
            fgHM.put("district", district);
            
            pd = stEnrollHistLogic.buildEnrollHistory(con, fgHM, sa);
            
        } catch(Exception e) {
            miscLogFile.logStackTrace("",getTitle(), "Error in getEnrollHistory()", e.getStackTrace());
        }
        return pd;
    }
    
    /**
     * Builds a comma-joined list of failure codes whose description marks them as retained, for
     * example "R1,R3"; it is blank when none qualify.
     */
    private static String getRetainedList(PCLDataLink dlink) {
        manReader mr = new manReader(dlink);
        
        Vector fcodes = mr.getVector("fail_code");
        String retainedList = "";
        
        // Blank entries are skipped after scrubbing.
        for(int idx = 0; idx < fcodes.size(); idx++) {
            String fcode = TalveLio.misc.StringUtil.scrub((String)fcodes.elementAt(idx));
            if(!fcode.equals("")) {
                // Each non-blank entry holds the code first; it counts when its second word is
                // exactly "Retained".
                String[] fcodeA = fcode.split(" "); 
                // For example, entries "R1 Retained" and "P1 Promoted" yield "R1", because only
                // the first entry has "Retained" as its second word.
                if(fcodeA.length > 1 && fcodeA[1].equals("Retained")) {
                    if(retainedList.equals(""))
                        retainedList = "" + fcodeA[0] + "";
                    else
                        retainedList = retainedList + "," + fcodeA[0] + "";
                }
            }
        }
        return retainedList;
    }
    
    /**
     * Returns every attendance record for the student in the district, newest date first, as seven
     * columns in header order; on error it returns the rows read so far.
     */
    private static PamsData getAttndInfo(PCLDataLink dlink, String district, String sidno) {
        PamsData pd = new PamsData();
        
        // setup headers
        Vector headers = new Vector();
              headers.addElement("atrecdate"); 
              headers.addElement("atcohr"); 
              headers.addElement("atcihr");
              headers.addElement("atcocd");
              headers.addElement("code"); 
              headers.addElement("reason");
              headers.addElement("atschool");
           pd.set_HEADER(headers);

           // execute sql
           String sql = "SELECT btrim(atdistrict) as atdistrict, " +
              				"btrim(atschool) as atschool, " +
              				"atrecdate, " +
              				"atcohr, " +
              				"atcomin, " +
              				"atcoreason, " +
              				"atcoe, " +
              				"atcocd, " +
              				"atcihr, " +
              				"atcimin, " +
              				"atcireason, " +
              				"atcie, " +
              				"atdrexreason, " +
              				"atdrexcuse, " +
              				"COALESCE(atdrexcuse,atcie,atcoe) as code, " +
              				"COALESCE(atdrexreason, atcireason, atcoreason) as reason " +
              								"FROM ATTENDANCE " +
              					"WHERE atsidno = '" + escapeLiteral(sidno) + "' " +
              					"AND atdistrict = '" + escapeLiteral(district) + "' " +
              					"ORDER BY atrecdate desc ,atcohr, atcomin";

           // COALESCE in the query takes the first non-null of drop, check-in and check-out
           // values, in that order, for both code and reason. Any query or read error is logged
           // and ends the table where it stopped.
           try {
              ResultSet rs = dlink.executeQuery(sql);

              if(rs.first()) {
                 rs.beforeFirst();

                 while(rs.next()) {
                    Vector row = new Vector();

                    row.add(StringUtil.scrub(rs.getString("atrecdate")));
                    // Hour and minute are joined with ":", so "10" and "30" become "10:30"; when
                    // both parts are blank the result is ":" and is written as blank.
                    String checkout = StringUtil.scrub(rs.getString("atcohr")) + ":" + StringUtil.scrub(rs.getString("atcomin"));
                    if(checkout.equals(":"))
                       row.add("");
                    else
                       row.add(checkout);

                    String checkin = StringUtil.scrub(rs.getString("atcihr")) + ":" + StringUtil.scrub(rs.getString("atcimin"));
                    if(checkin.equals(":"))
                       row.add("");
                    else
                       row.add(checkin);

                    row.add(StringUtil.scrub(rs.getString("atcocd")));
                    row.add(StringUtil.scrub(rs.getString("code")));
                    row.add(StringUtil.scrub(rs.getString("reason")));
                    // The last column holds the district and school concatenated with no
                    // separator.
                    row.add(StringUtil.scrub(rs.getString("atdistrict")) + StringUtil.scrub(rs.getString("atschool")));

                    pd.addRow(row);
                 }
              }
           } catch(Exception e) { miscLogFile.logStackTrace("",getTitle(),"Error in getAttndInfo()",e.getStackTrace()); }

           return pd;
    }
    
    /**
     * Returns the school-meeting date as "(Date: MM/dd/yyyy)", or blank when no rule applies.
     */
    private static String getMeetingInfo(disciplineRecord rec) {
        String contDate = "";
        String contType = rec.getContactType();
        String diconfer = rec.getDiconfer();
        String adminAct1 = rec.getAdActCode1();
        String adminAct2 = rec.getAdActCode2();
        String adminAct3 = rec.getAdActCode3();
        String adminAct4 = rec.getAdActCode4();
        
        // Precedence goes from a conference marked "H", to the first of the four admin actions
        // coded "06", to a contact of type "C"; the first match supplies the date.
        if(diconfer.equals("H")) {
            contDate = rec.getDiconfdate();
        } else if(adminAct1.equals("06")) {
            contDate = rec.getAdActDate1();
        } else if(adminAct2.equals("06")) {
            contDate = rec.getAdActDate2();
        } else if(adminAct3.equals("06")) {
            contDate = rec.getAdActDate3();
        } else if(adminAct4.equals("06")) {
            contDate = rec.getAdActDate4();
        } else if(contType.equals("C")) {
            contDate = rec.getContactDate();
        }
        
        // formatYMD2MDY returns its input unchanged when it cannot parse it, so an odd date still
        // comes through as written.
        try {
            contDate = formatYMD2MDY(contDate);
        } catch(Exception e) { contDate = ""; }
        
        // Only non-blank dates get the "(Date: ...)" wrapper, so a blank stays blank in the
        // report.
        if(!contDate.equals(""))
            contDate = "(Date: " + contDate + ")";
        
        return contDate;
    }
    
    /**
     * Returns the contact date wrapped as "(Date: ...)" only when the contact type is "H",
     * otherwise blank.
     */
    private static String getHomeVisit(disciplineRecord rec) {
        String contDate = "";
        String contType = rec.getContactType();
        
        if(contType.equals("H")) {
            contDate = rec.getContactDate();
            contDate = formatYMD2MDY(contDate);
        } 
            
        if(!contDate.equals(""))
            contDate = "(Date: " + contDate + ")";
        return contDate;
    }
    
    /**
     * Returns the contact date wrapped as "(Date: ...)" only when the contact type is "L",
     * otherwise blank.
     */
    private static String getSentLetter(disciplineRecord rec) {
        String contDate = "";
        String contType = rec.getContactType();
        
        if(contType.equals("L")) {
            contDate = rec.getContactDate();
            contDate = formatYMD2MDY(contDate);
        }
        
        if(!contDate.equals(""))
            contDate = "(Date: " + contDate + ")";
        
        return contDate;
    }
    
    /**
     * Returns the date of the first admin action coded "01", checking slots 1 to 4 in order,
     * wrapped as "(Date: ...)", or blank when no slot holds that code.
     */
    private static String getTalkStuInfo(disciplineRecord rec) {
        String contDate = "";
        String adminAct1 = rec.getAdActCode1();
        String adminAct2 = rec.getAdActCode2();
        String adminAct3 = rec.getAdActCode3();
        String adminAct4 = rec.getAdActCode4();
        
        if(adminAct1.equals("01")) {
            contDate = rec.getAdActDate1();
        } else if(adminAct2.equals("01")) {
            contDate = rec.getAdActDate2();
        } else if(adminAct3.equals("01")) {
            contDate = rec.getAdActDate3();
        } else if(adminAct4.equals("01")) {
            contDate = rec.getAdActDate4();
        }
        
        try {
            contDate = formatYMD2MDY(contDate);
        } catch(Exception e) { contDate = ""; }
        
        if(!contDate.equals(""))
            contDate = "(Date: " + contDate + ")";
        
        return contDate;
    }
    
    /**
     * Returns the parent-contact date. An admin action coded "02" in slots 1 to 4 wins; otherwise
     * the contact date is used when the contact type is one of the six listed letters.
     */
    private static String getCalledNTalkedInfo(disciplineRecord rec) {
        String contDate = "";
        String contType = rec.getContactType();
        String adminAct1 = rec.getAdActCode1();
        String adminAct2 = rec.getAdActCode2();
        String adminAct3 = rec.getAdActCode3();
        String adminAct4 = rec.getAdActCode4();
                        
        if(adminAct1.equals("02")) {
            contDate = rec.getAdActDate1();
        } else if(adminAct2.equals("02")) {
            contDate = rec.getAdActDate2();
        } else if(adminAct3.equals("02")) {
            contDate = rec.getAdActDate3();
        } else if(adminAct4.equals("02")) {
         contDate = rec.getAdActDate4();
        } else if(contType.equals("P") || contType.equals("L") || contType.equals("C") ||
            contType.equals("S") || contType.equals("H") || contType.equals("V")) {
            // Reached only when no admin slot holds "02".
            contDate = rec.getContactDate();
        }
        try {
            contDate = formatYMD2MDY(contDate);
        } catch(Exception e) { contDate = ""; }
        
        if(!contDate.equals(""))
            contDate = "(Date: " + contDate + ")";
        
        return contDate;      
    }
    
    /**
     * Returns the incident description as the expulsion reason when diexpel is "Y"; otherwise, or
     * on any exception, including a null record, it returns blank.
     */
    private static String getExpReason(disciplineRecord rec, manReader mr) {
        String expReason = "";
        
        try {
            String diexpel = StringUtil.scrub(rec.getDiexpel());
            if(diexpel.equals("Y")) 
                expReason = StringUtil.scrub(rec.getSisIncDesc());
            
        } catch(Exception e) {
            miscLogFile.logStackTrace("",getTitle(), "Error in getExpReason()", e.getStackTrace());
        }
        
        return expReason;
    }
    
    /**
     * Returns "Yes" or "No" from isDiexpel; a null record throws inside the try, which logs the
     * error and leaves "No".
     */
    private static String getIsExpel(disciplineRecord rec) {
        String expReason = "No";
        
        try {
            boolean isExpel = rec.isDiexpel();
            if(isExpel) 
                expReason = "Yes";
            
        } catch(Exception e) {
            miscLogFile.logStackTrace("",getTitle(), "Error in getIsExpel()", e.getStackTrace());
        }
        
        return expReason;
    }
    
    /**
     * Counts the rows whose diissoss equals the given type and returns the count as text,
     * rewinding first so a shared cursor can be read repeatedly.
     */
    private static String getDiscISSOSS(ResultSet rs, String type) {
        String numSusp = "0";
        int numberSusp = 0;
        
        try {
            if(rs.first()) { 
                rs.beforeFirst();
                while(rs.next()) {
                    String issoss = StringUtil.scrub(rs.getString("diissoss"));
                    if(issoss.equals(type))
                        numberSusp ++;
                }
                // A zero count leaves the initial "0", so two matching rows give "2" and none give
                // "0".
                if(numberSusp != 0)
                    numSusp = String.valueOf(numberSusp);
            }
        } catch(Exception e) { miscLogFile.logStackTrace("",getTitle(), "Error in getDiscISS()", e.getStackTrace()); }
        
        return numSusp;  
    }
    
    /**
     * Turns discipline rows into an eleven-column table in header order, with dates reformatted
     * and the action code translated; an exception partway keeps the rows built so far.
     */
    private static PamsData getDiscBehavior(ResultSet rs, manReader mr) {
        PamsData pd = new PamsData();
        
        // setup headers
        Vector headers = new Vector();
              headers.addElement("dirdate");
              headers.addElement("school");          
              headers.addElement("sisaction");
              headers.addElement("diadact1");
              headers.addElement("diadact2");
              headers.addElement("diadact3");
              headers.addElement("diadact4");
              headers.addElement("diicdesc1");
              headers.addElement("diicdesc2");
              headers.addElement("diicdesc3");
              headers.addElement("diicdesc4");

           pd.set_HEADER(headers);
           
           // Dates are read as yyyy-MM-dd and written as MM/dd/yyyy.
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
           SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
         
           try {
              if(rs.first()) {
                 rs.beforeFirst();

                 while(rs.next()) {
                     Vector row = new Vector(); 
                     
                     String dirdate = StringUtil.scrub(rs.getString("dirdate"));
                     Date newdate = new Date();

                     // A date that fails to parse keeps its scrubbed raw text, and the stack trace
                     // is printed rather than logged.
                     try {
                            newdate = sdf.parse(dirdate);
                            dirdate = sdf2.format(newdate);
                        }
                        catch(Exception pars) {
                            pars.printStackTrace();
                        }
                     row.add(dirdate);
                     row.add(StringUtil.scrub(rs.getString("dischool")));
                     
                     String sisaction = StringUtil.scrub(rs.getString("disisaction"));
                     // The disisaction code is replaced by its description from the
                     // disciplineexpdescision list in manReader.
                     sisaction = mr.getDescription("disciplineexpdescision", sisaction);
                     row.add(sisaction);
                     
                     row.add(StringUtil.scrub(rs.getString("diadact1")));
                     row.add(StringUtil.scrub(rs.getString("diadact2")));
                     row.add(StringUtil.scrub(rs.getString("diadact3")));
                     row.add(StringUtil.scrub(rs.getString("diadact4")));
                     row.add(StringUtil.scrub(rs.getString("diicdesc1")));
                     row.add(StringUtil.scrub(rs.getString("diicdesc2")));
                     row.add(StringUtil.scrub(rs.getString("diicdesc3")));
                     row.add(StringUtil.scrub(rs.getString("diicdesc4")));

                     pd.addRow(row);
                 }
              }
           } catch(Exception e) { miscLogFile.logStackTrace("",getTitle(),"Error in getDiscDates()",e.getStackTrace());
              }

           return pd;
    }
    
    /**
     * Queries discipline rows for the student in the district, newest first. With allyears false,
     * the rows are limited to this school and the school calendar's start and end dates, both
     * inclusive. It returns null if the query throws.
     */
    private static ResultSet getDisciplineSQL(PCLDataLink dlink, SchoolCalendar sc, String district, String school, String sidno, boolean allyears) {
        ResultSet rs = null;
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = sc.getSchoolStartDate();
        Date endDate = sc.getSchoolEndDate();
        
        String sql = "SELECT dirdate, " +
                            "diissoss, " +
                            "diexpel, " +
                            "disisaction, " +
                            "disisincident," +
                            "dischool, " +
                            "diadact1, " +
                            "diadact2, " +
                            "diadact3, " +
                            "diadact4, " +
                            "diicdesc1, " +
                            "diicdesc2, " +
                            "diicdesc3, " +
                            "diicdesc4 " +
                    "FROM discipline " +
                    "WHERE didistrict = '" + escapeLiteral(district) + "' " +
                    "AND disidno = '" + escapeLiteral(sidno) + "' ";
        
        // The dates are formatted as yyyy-MM-dd text to compare with dirdate.
        if(!allyears) {
            sql = sql + "AND dischool = '" + escapeLiteral(school) + "' " +
                        "AND dirdate >= '" + sdf.format(startDate) + "' " +
                        "AND dirdate <= '" + sdf.format(endDate) + "' ";
        }
        
        sql = sql + "ORDER BY dirdate DESC";
        
        try {
            rs = dlink.executeQuery(sql);             
        } catch(Exception e) { 
            miscLogFile.logStackTrace("",getTitle(),"Error in getDisciplineSQL()",e.getStackTrace());
        }
        return rs;
    }
    
    /**
     * Picks the attendance-by-day detail rows flagged "F" in column 10 and copies seven values
     * from each into a table that uses the same header names as getAttndInfo.
     */
    private static PamsData getUnexcFullAbs(AttendanceByDay atdb) {
        PamsData pd = new PamsData();
       
        // setup headers
        Vector headers = new Vector();
              headers.addElement("atrecdate"); 
              headers.addElement("atcohr"); 
              headers.addElement("atcihr");
              headers.addElement("atcocd");
              headers.addElement("code"); 
              headers.addElement("reason");
              headers.addElement("atschool");
           pd.set_HEADER(headers);
        
        String alldates = "";
 
        try {
            // A null atdb throws here, and the catch returns the table with only its headers.
            Vector detailRows = atdb.getDetailDataRows();
                        
               for(int i = 0; i < detailRows.size(); i++) {
                 Vector currRow = (Vector)detailRows.elementAt(i);

                 // Values are taken by fixed position in each detail row: 0, 1, 3, the two halves
                 // of 2, then 16 and 21.
                 String fullun = (String)currRow.elementAt(10);
                 if(fullun.equals("F")) {
                     Vector row = new Vector();
                     
                     row.add((String)currRow.elementAt(0)); // date
                     row.add((String)currRow.elementAt(1));
                     row.add((String)currRow.elementAt(3));
                     String cocd = (String)currRow.elementAt(2);
                     // Column 2 is split at its first space, so "AB sick" gives code "AB" and
                     // reason "sick"; a value with no space makes substring throw, which ends the
                     // loop and keeps the rows added so far.
                     row.add(cocd.substring(0, cocd.indexOf(" "))); // code
                     row.add(cocd.substring(cocd.indexOf(" ")+1)); // reason
                     row.add((String)currRow.elementAt(16));
                     row.add((String)currRow.elementAt(21));
                     
                     pd.addRow(row);
                 }
                 
                 fullun = (String)currRow.elementAt(11);
                 if(fullun.equals("F")) {
                        String date = (String)currRow.elementAt(0);
                        alldates = alldates + date + "    ";
                      }
                   }
           } catch(Exception e) { 
               miscLogFile.logStackTrace("",getTitle(),"Error in getUnexcFullAbs()",e.getStackTrace()); 
               }
        return pd;
    }
    
    private static Vector getSchoolInfo(PCLDataLink dlink, String year, String district, String school, boolean useNewAddress, secAdd sa, Vector row) {
        String schsql = "";
        String schAdd1 = "";
        String schAdd2 = "";
        String schPhone = "";
                        schsql = schsql + "SELECT sppaddruuid, sppaddress1, sppcity, spstate, sppzip, spphone1, spphone2 " +
                        "FROM sponsor WHERE spyear = '" + escapeLiteral(year) + "' " +
                        "AND spdistrict = '" + escapeLiteral(district) + "' AND " +
                        "spschool = '" + escapeLiteral(school) + "' " +
                        "ORDER BY spschool ASC";
       try {
            ResultSet rs = dlink.executeQuery(schsql, false);
            
            // Only the first sponsor row is read.
            if(rs.first()) {
                if(useNewAddress) {
                    String adduuid = StringUtil.scrub(rs.getString("sppaddruuid"));
                    if(!adduuid.equals("")) {
                        AddressRecord record = getAddressData.getAddressRecord(sa, dlink, adduuid);
                        
                        // For country "TH" the first line is house number, city, sub-streets and
                        // street name, and the second is subdistrict, district, province and zip,
                        // each part trimmed as it is joined.
                        if(sa.getCountry().equals("TH")) {
                            schAdd1 = record.getAdhouseno() + " " + record.getAdcity();
                            schAdd1 = schAdd1.trim();
                            schAdd1 = schAdd1 + " " + record.getAdsubstreet1() + " " + record.getAdsubstreet2();
                            schAdd1 = schAdd1.trim();
                            schAdd1 = schAdd1 + " " + record.getAdstreetname();
                            schAdd1 = schAdd1.trim();
                            schAdd2 = schAdd2 + record.getAdsubdistrict() + " " + record.getAddistrict();
                            schAdd2 = schAdd2.trim() + " ";
                            schAdd2 = schAdd2 + record.getAdprovincestate();
                            schAdd2 = schAdd2.trim() + " ";
                            schAdd2 = schAdd2 + record.getAdzip();
                            schAdd2 = schAdd2.trim();
                        } else {   
                            schAdd1 = record.getAdhouseno() + " " + record.getAdstreetname();
                            schAdd1 = schAdd1.trim();
                            schAdd1 = schAdd1 + " " + record.getAdstreetsuffix();
                            schAdd1 = schAdd1.trim() + " ";
                            schAdd1 = schAdd1 + record.getAdsubstreet1();
                            schAdd1 = schAdd1.trim();
                            schAdd2 = schAdd2 + record.getAdcity() + ", " + record.getAdprovincestate();
                            schAdd2 = schAdd2.trim();
                            schAdd2 = schAdd2 + " " + record.getAdzip();
                        }
                    } else {
                        // With new addressing but no address uuid, it falls back to the sponsor's
                        // own address fields.
                        schAdd1 = StringUtil.scrub(rs.getString("sppaddress1"));
                        schAdd2 = StringUtil.scrub(rs.getString("sppcity")) + ", " + StringUtil.scrub(rs.getString("spstate")) + " " + StringUtil.scrub(rs.getString("sppzip"));
                    }
                } else {
                    schAdd1 = StringUtil.scrub(rs.getString("sppaddress1"));
                    schAdd2 = StringUtil.scrub(rs.getString("sppcity")) + ", " + StringUtil.scrub(rs.getString("spstate")) + " " + StringUtil.scrub(rs.getString("sppzip"));
                }
                
                String p1 = StringUtil.scrub(rs.getString("spphone1"));
                String p2 = StringUtil.scrub(rs.getString("spphone2")); 
                // The two phone parts are joined before formatting.
                schPhone = StringUtil.formatPhone(p1 + p2);
                
            }
        } catch(Exception e) { miscLogFile.logStackTrace("",getTitle(),"Error in getSchoolInfo()",e.getStackTrace()); }
        
        // These three values are appended whatever happened above, keeping schadd1, schadd2 and
        // schphone in position.
        row.add(schAdd1);
        row.add(schAdd2);
        row.add(schPhone);
        
        return row;
    }
    
    /**
     * Appends the student's mailing and physical addresses as two one-line strings, each blank if
     * building it throws.
     */
    private static Vector getAddressInfo(PCLDataLink dlink, studentRecord stuRec, boolean useNewAddress, secAdd sa,Vector row) {
        String mailadd = "";
        String physadd = "";
        
        try {      
            if(useNewAddress) {
                // With new addressing, the mailing and physical addresses come from two separate
                // address-record uuids on the student record, each formatted to one line using sa.
                String mailuuid = stuRec.getStaddressaduuid();
                AddressRecord mailRec = getAddressData.getAddressRecord(dlink, mailuuid);
                mailadd = getAddressData.get1LineAddressFormat(sa, mailRec);
                
                String physuuid = stuRec.getStaddress911aduuid();
                AddressRecord physRec = getAddressData.getAddressRecord(dlink, physuuid);
                physadd = getAddressData.get1LineAddressFormat(sa, physRec);
                
            } else {
                String add1 = StringUtil.scrub(stuRec.getStaddress1());
                String add2 = StringUtil.scrub(stuRec.getStaddress2());
                String addcity = StringUtil.scrub(stuRec.getStcity());
                String addstate = StringUtil.scrub(stuRec.getStstate());
                String addzip = StringUtil.scrub(stuRec.getStzip());
                String addzip4 = StringUtil.scrub(stuRec.getStzip4());
                
                        
                // Legacy mailing fields are formatted first, then the 911 field set is formatted
                // as the physical address.
                mailadd = atExcessAbsLogic.formatAddress(add1, add2, addcity, addstate, addzip, addzip4, false); 
                add1 = StringUtil.scrub(stuRec.getStaddress1911());
                add2 = StringUtil.scrub(stuRec.getStaddress2911());
                addcity = StringUtil.scrub(stuRec.getStcity911());
                addstate = StringUtil.scrub(stuRec.getStstate911());
                addzip = StringUtil.scrub(stuRec.getStzip911());
                addzip4 = StringUtil.scrub(stuRec.getStzip4911());
        
                physadd = atExcessAbsLogic.formatAddress(add1, add2, addcity, addstate, addzip, addzip4, false);  
            }
        } catch(Exception e) { miscLogFile.logStackTrace("",getTitle(),"Error in getAddressInfo()",e.getStackTrace()); }
        
        row.add(mailadd);
        row.add(physadd);
        
        return row;
    }
    
    /**
     * Appends contact name, relationship, home, cell and work phone, and email. It takes the first
     * of guardian, father, mother and emergency contact whose full name is non-blank.
     */
    private static Vector getPhoneInfo(studentRecord stuRec, Vector row) {
        String pgname = "", relationship = "", home = "", cell = "", work = "", email = "";
        
        try {
            
            // The guardian is tried first, and each later contact is read only when the name so
            // far is blank.
            pgname = StringUtil.scrub(stuRec.getGuardianFullName());
            relationship = "Guardian";
            
            String homePh = StringUtil.scrub(stuRec.getStghomeph());
            String homePh1 = StringUtil.scrub(stuRec.getStghomeph1());
            home = StringUtil.formatPhone(homePh + homePh1);                   
            
            String cellPh = StringUtil.scrub(stuRec.getStgcellph());  
            String cellPh1 = StringUtil.scrub(stuRec.getStgcellph1());
            cell = StringUtil.formatPhone(cellPh + cellPh1);
                
            String workPh = StringUtil.scrub(stuRec.getStgworkph());
            String workPh1 = StringUtil.scrub(stuRec.getStgworkph1());
            String workExt = StringUtil.scrub(stuRec.getStgworkphext());
            // Work phone parts are joined and formatted, then the extension is added after a
            // space; trimming removes that space when the extension is blank.
            work = StringUtil.formatPhone(workPh + workPh1);
            work = (work + " " + workExt).trim();
            
            email = stuRec.getStgemail().trim();
            
            // Father details replace all guardian values, relationship included, only when the
            // guardian name is blank.
            if(pgname.equals("")) {
                pgname = StringUtil.scrub(stuRec.getFatherFullName());
                relationship = "Father";
                
                homePh = StringUtil.scrub(stuRec.getStfhomeph());
                homePh1 = StringUtil.scrub(stuRec.getStfhomeph1());
                home = StringUtil.formatPhone(homePh + homePh1); 
                
                cellPh = StringUtil.scrub(stuRec.getStfcellph());  
                cellPh1 = StringUtil.scrub(stuRec.getStfcellph1());
                cell = StringUtil.formatPhone(cellPh + cellPh1);
                
                workPh = StringUtil.scrub(stuRec.getStfworkph());
                workPh1 = StringUtil.scrub(stuRec.getStfworkph1());
                workExt = StringUtil.scrub(stuRec.getStfworkphext());
                work = StringUtil.formatPhone(workPh + workPh1);
                work = (work + " " + workExt).trim();
                
                email = stuRec.getStfemail().trim();
            
                if(pgname.equals("")) {
                    // Mother details replace the father's only when the father name is also blank.
                    pgname = StringUtil.scrub(stuRec.getMotherFullName());
                    relationship = "Mother";
                    
                    homePh = StringUtil.scrub(stuRec.getStmhomeph());
                    homePh1 = StringUtil.scrub(stuRec.getStmhomeph1());
                    home = StringUtil.formatPhone(homePh + homePh1);                
                    
                    cellPh = StringUtil.scrub(stuRec.getStmcellph());  
                    cellPh1 = StringUtil.scrub(stuRec.getStmcellph1());
                    cell = StringUtil.formatPhone(cellPh + cellPh1);
                    
                    workPh = StringUtil.scrub(stuRec.getStmworkph());
                    workPh1 = StringUtil.scrub(stuRec.getStmworkph1());
                    workExt = StringUtil.scrub(stuRec.getStmworkphext());
                    work = StringUtil.formatPhone(workPh + workPh1);
                    work = (work + " " + workExt).trim();
                    
                    email = stuRec.getStmemail().trim();
                                               
                    if(pgname.equals("")) {
                        // The emergency contact is the last fallback; this branch changes name,
                        // relationship and the three phones.
                        pgname = StringUtil.scrub(stuRec.getEmergencyFullName());
                        relationship = "Emergency";
                        
                        homePh = StringUtil.scrub(stuRec.getStehomeph());
                        homePh1 = StringUtil.scrub(stuRec.getStehomeph1());
                        home = StringUtil.formatPhone(homePh + homePh1);                
                        
                        cellPh = StringUtil.scrub(stuRec.getStecellph());  
                        cellPh1 = StringUtil.scrub(stuRec.getStecellph1());
                        cell = StringUtil.formatPhone(cellPh + cellPh1);
                        
                        workPh = StringUtil.scrub(stuRec.getSteworkph());
                        workPh1 = StringUtil.scrub(stuRec.getSteworkph1());
                        workExt = StringUtil.scrub(stuRec.getSteworkphext());
                        work = StringUtil.formatPhone(workPh + workPh1);
                        work = (work + " " + workExt).trim();
                    }
                    
                    // When every contact name is blank, all six values are reset to blank so no
                    // phone from an unnamed contact is shown.
                    if(pgname.equals("")) {    
                        pgname = "";
                        relationship = "";
                        home = "";
                        cell = "";
                        work = "";
                        email = "";
                    }
                }
            }
        } catch(Exception e) { miscLogFile.logStackTrace("",getTitle(),"Error in getPhoneInfo()",e.getStackTrace()); }
        
        // Six values are always appended, matching pgname through email in setHeaders.
        row.add(pgname);
        row.add(relationship);
        row.add(home);
        row.add(cell);
        row.add(work);
        row.add(email);
        
        
        return row;
        
    }
    
    /**
     * Returns the number of days enrolled for the student in the year and district, counted up to
     * today's date, as text; it is blank if the lookup throws.
     */
    private static String getSchoolLength(Connection con, String sidno, String year, String district) {
        String longS = "";
        
        try {
            miscJPAMSUtils mju = new miscJPAMSUtils(con);
            
            int days = mju.getDaysEnrolled(sidno, year, new Date(), district);
            
            longS = String.valueOf(days);
            
        } catch(Exception e) { miscLogFile.logStackTrace("", getTitle(), "Error in getSchoolLength()", e.getStackTrace()); }
        
        return longS;
    }
    
    /**
     * Returns the school name for the year, school and district, or blank if the lookup throws.
     */
    private static String getSchoolName(Connection con, String year, String school, String district) {
        String schName = "";
        
        try {
            PCLGetSchoolName gsn = new PCLGetSchoolName(con);
            schName =  	gsn.GetSchoolName(year, school, district);
        } catch(Exception e) { miscLogFile.logStackTrace("", getTitle(), "Error in getSchoolName()", e.getStackTrace()); }
        
        return schName;
    }
    
    /**
     * Defines the 47 column names. Position i here must match the i-th value generateData adds to
     * the row, so any added, removed or moved column has to change both places together.
     */
    private void setHeaders() {
        try {
        	//Put all the info fields into header vector
            headers = new Vector();
                headers.addElement("stuname"); 
                headers.addElement("dob");
                headers.addElement("school"); 
                headers.addElement("long"); 
                headers.addElement("grade"); 
                headers.addElement("pgname"); 
                headers.addElement("relationship"); 
                headers.addElement("homephone");
                headers.addElement("cellphone");
                headers.addElement("workphone");
                headers.addElement("email");
                headers.addElement("mailing"); 
                headers.addElement("physical");  
                headers.addElement("schadd1");
                headers.addElement("schadd2"); 
                headers.addElement("schphone"); 
                headers.addElement("istruant"); 
                headers.addElement("violatesrules"); 
                // The columns whose names start with "jtmds-" are filled with PamsData tables in
                // the row, and the five SUBREPORT_ names hold template file names.
                headers.addElement("jtmds-ATTNDTable");
                headers.addElement("jtmds-DISCTable");        
                headers.addElement("numISS");
                headers.addElement("numOSS");
                headers.addElement("isExpel");
                headers.addElement("expReason");
                headers.addElement("parcontdate");
                headers.addElement("stucontdate");
                headers.addElement("letterdate");
                headers.addElement("homedate");
                headers.addElement("confdate");
                headers.addElement("isFail");
                headers.addElement("fgrades");
                headers.addElement("ssn");
                headers.addElement("sidno");
                headers.addElement("SUBREPORT_ATTND");
                headers.addElement("SUBREPORT_DISC");
                headers.addElement("SUBREPORT_GRADE");
                headers.addElement("SUBREPORT_HSTRANS");
                headers.addElement("SUBREPORT_ELEMTRANS");
                headers.addElement("jtmds-ATTND2TABLE");
                headers.addElement("jtmds-DISC2TABLE");
                headers.addElement("jtmds-GRADETABLE");
                headers.addElement("jtmds-TRANTABLE");
                headers.addElement("jtmds-ELEMTABLE");
                headers.addElement("TRANMAP");
                headers.addElement("printHSTrans");
                headers.addElement("printElemTrans");
                headers.addElement("hasCR");
                
        } catch (Exception e) { 
            miscLogFile.logStackTrace("",this.getTitle(),"Error in setHeaders()",e.getStackTrace());
        }
    }
    
    /**
     * Converts a yyyy-MM-dd string to MM/dd/yyyy. Parse errors are swallowed, so an unparseable
     * value, including a blank, is returned as given.
     */
    private static String formatYMD2MDY(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        Date newdate = new Date();
        
        try {
        	newdate = sdf.parse(date);
        	date = sdf2.format(newdate);
        }
        catch(Exception e) {}
        
        return date;
    }
    
    /**
     * Doubles each single quote so the value stays inside a quoted SQL literal, for example ab'c
     * becomes ab''c. A null is returned as null and appears as the text "null" when concatenated
     * into the query.
     */
    private static String escapeLiteral(String value) {
        if(value == null)
            return null;
        return value.replace("'", "''");
    }
    
    /**
     * Fixed tag passed to miscLogFile as the source name of every log entry from this class.
     */
    private static String getTitle() {
        String title = "<atFINSReferralChecklist>";
        
        return title;
    }
}
