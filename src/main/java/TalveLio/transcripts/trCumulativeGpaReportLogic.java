/*
 * Builds a cumulative GPA roster with one row per selected student: identity columns, units
 * pursued (CUP), units earned (CUE), the highest-sorting letter mark counted (LOW) and a GPA.
 * getData hands off to getRoster, which takes students from getStuList and calls buildRow for each
 * one. buildRow loads the student's high school transcript rows, and optionally current-year grade
 * rows, into raw 65-field arrays, and matchRecords pairs them by course and year into 29-field
 * matched rows. It then stores per-row units from calculateOneCuP and calculateOneCuE and passes
 * the matched rows to one of five GPA routines chosen by the gpaType parameter. Course catalogs,
 * calculation settings, quality point objects and numeric add-on tables are cached in HashMaps
 * that getRoster creates once and shares across its students. Matched rows point back to raw rows
 * by record number, so readFromRawRecs must always search the same courseVector that produced
 * them.
 */
package TalveLio.transcripts;

import TalveLio.grades.grQualityPoint;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Collections;
import java.util.Comparator;
import TalveLio.sched.scCourseUtility;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Set;

/**
 * Has only static methods and no fields, so all per-run state is passed explicitly from getRoster
 * down through buildRow to the helpers: the four caches, the raw record vector and the matched
 * record vector.
 */
public class trCumulativeGpaReportLogic {    
    
    /**
     * Returns the constant false, so every debug() block in this class is skipped: SQL logging,
     * the console GPA reports and the debugMap dump. Returning true turns all of them on at once.
     */
    private static boolean debug() {
        return false;
    }
    
    /**
     * Entry point: fills in defaults, runs the table check and, for the one supported mode, builds
     * the roster. The same param map carries the student filters read by getStuList and the
     * calculation switches read by buildRow and the record loaders, so one map drives the whole
     * run.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {       
        // Initilize
        PamsData returnPD = new PamsData();

        // A missing "mode" key falls back to "roster" through formatData. Any other value matches
        // no branch below, so the method returns the empty PamsData created above.
        String mode = formatData(param.get("mode"),"roster");
        // A null secAdd is replaced with a fresh one because later code calls sa.getUserName(),
        // sa.getDistrict() and sa.getSchool() without null checks.
        if (sa == null) {
            sa = new secAdd();
        }
        
        if (debug()) {
            debugMap(param, sa);
        }
        
        // Check DB Table Structure
        checkTableStructure(con);

        // Only the trimmed and scrubbed text "roster" selects the roster build; the comparison is
        // case-sensitive.
        if (mode.equals("roster")) {
            returnPD = getRoster(con, param, sa);
        }

        return returnPD;
    }
     
    /**
     * Asks miscJPAMSUtils to check the transcpt table for a trcoursetype column of type
     * varchar(2). loadTranscriptRecords filters on that column when a courseType parameter is
     * given, so this check runs on every call before any transcript query.
     */
    private static void checkTableStructure(Connection con) {
        miscJPAMSUtils mju = new miscJPAMSUtils(con);
        mju.checkElement("trcoursetype", "transcpt", "varchar(2)");
    }
    
    /**
     * Builds the roster PamsData: headers from getRosterHeaders, then one row per student from
     * buildRow. The four HashMaps below live only for this call and are passed to every buildRow
     * call. Students who share a district, school or grade therefore reuse course catalogs, calc
     * settings, quality point objects and add-on tables instead of querying them again.
     */
    private static PamsData getRoster(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        
        // Build Headers
        Vector rosterHeader = getRosterHeaders();
        pd.set_HEADER(rosterHeader);
        
        // Setup Variables
        Vector rowV = new Vector();

        PCLDataLink dlink = new PCLDataLink(con);
        
        // Course catalog arrays keyed "district|school", filled on first use by setCourseArray.
        HashMap courseRecordsMap = new HashMap();
        // Calculation setting arrays keyed "district|school|grade", filled on first use by
        // setCalcArray.
        HashMap calcArrayMap = new HashMap();
        // grQualityPoint objects keyed by district, school, school year, grade, course local code
        // and comm code, filled on first use by getQualityPoint.
        HashMap qualityPointMap = new HashMap();
        // Numeric add-on tables keyed "Point|" or "Percent|" plus district, school and grade,
        // filled on first use by getPointsAddon and getPercentAddon.
        HashMap percentPointMap = new HashMap();
        
        // Setup
        PamsData studentPD;
        // Comma-separated student ids. When it is empty, every student getStuList returns is
        // reported in that list's order; otherwise only the listed ids are reported, in the order
        // they are listed.
        String studentsTF = formatData(param.get("students"), "");
        // Always fetched, even when ids are listed, because each listed id is looked up in this
        // list to get its studentRecord. getStuList returns null when year or district is missing;
        // the beforeFirst() calls below then throw, and the catch blocks leave the roster with
        // headers only.
        studentPD = getStuList(dlink, param, sa);
        
        StringBuffer sidnos = new StringBuffer(studentsTF);
        String sidno;
        String school;
        if (sidnos.length() < 1) {
            try{
                studentPD.beforeFirst();
                while (studentPD.next()) {
                    sidno = studentPD.getString("sidno");
                    if (sidnos.length() < 1) {
                        sidnos.append(sidno);
                    } else {
                        sidnos.append(",");
                        sidnos.append(sidno);
                    }                    
                }
            } catch (Exception e) {                
            }
        }
        
        // Find and Build PD
        if (studentsTF.isEmpty()) {
            // All-students path: walks getStuList's rows in their own order and builds one roster
            // row per student.
            try {
                studentPD.beforeFirst();
                while (studentPD.next()) {
                    sidno = studentPD.getString("sidno");
                    school = studentPD.getString("school");                    
                    // Rows with an empty id or school are skipped. This drops the blank first row
                    // that getStuList adds when addBlank is on, which is its default, because that
                    // row holds empty strings.
                    if (!sidno.isEmpty() && !school.isEmpty()) {
                        try {
                            // getStuList's fourth column holds the studentRecord built by
                            // getStudentRecord. A failure in the cast or anywhere in buildRow
                            // drops only this student, because the inner catch is empty and the
                            // loop continues.
                            studentRecord stuRecord = (studentRecord) studentPD.getObject("studentRecord");
                            rowV = buildRow(dlink, param,sa,rosterHeader,courseRecordsMap,calcArrayMap,qualityPointMap,percentPointMap,stuRecord);
                            pd.addRow(rowV);
                        } catch (Exception e) {                            
                        }
                    }
                }
            } catch (Exception e) {
                // Reached only when the cursor walk itself fails, for example when getStuList
                // returned null. Rows added before the failure stay in pd.
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());                
            }
        } else {
            // Listed-ids path: each comma-separated token is one requested student id.
            StringTokenizer st = new StringTokenizer(studentsTF,",");
            int len = st.countTokens();
            String s;
            outer_loop:
            for (int ii=0; ii<len; ii++) {
                // Tokens are scrubbed so that spaces after commas, as in "123, 456", still match
                // the sidno values, which getStuList also scrubs.
                s = StringUtil.scrub(st.nextToken());
                try {
                    // The student list is rescanned from the start for every token. The cost is
                    // the list size times the number of ids, and an id listed twice produces two
                    // identical rows.
                    studentPD.beforeFirst();
                    do {
                        // Running off the end of the list means the id was not among the filtered
                        // students. continue outer_loop moves on to the next token without adding
                        // a row.
                        if (!(studentPD.next())) continue outer_loop;
                        sidno = studentPD.getString("sidno");
                        school = studentPD.getString("school");
                    } while (!(sidno.equals(s)));
                    // When the do-while ends, sidno equals the token, so the cursor is on the
                    // requested student's row.
                    try {
                        studentRecord stuRecord = (studentRecord) studentPD.getObject("studentRecord");
                        rowV = buildRow(dlink, param,sa,rosterHeader,courseRecordsMap,calcArrayMap,qualityPointMap,percentPointMap,stuRecord);
                        pd.addRow(rowV);
                    } catch (Exception e) {                        
                    }
                } catch (Exception e) {
                    // Logs failures of the cursor walk only; failures inside buildRow are
                    // swallowed by the inner catch above.
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());
                }
            }
        }
        
        
        return pd;
    }
   
    /**
     * Roster column order. buildRow places each value with rosterHeader.indexOf, so columns can be
     * reordered or added here freely. Removing a name that buildRow looks up makes indexOf return
     * -1, setElementAt then throws, and getRoster drops every student.
     */
    private static Vector getRosterHeaders() {
        return new Vector(Arrays.asList(new String[]{"styear", "stdistrict", "stschool", "recnum", "stfullname", "stsidno", "ststateid", "stgrade","stage","stethnic","stgender","CUP","CUE","LOW","GPA"}));
    }
    
    /**
     * Produces one roster row for a student. It reads the calculation switches from param, loads
     * the student's raw rows into courseVector, pairs them into matchedVector, and writes each
     * matched row's units pursued and earned into rec[15] and rec[16]. It then totals those units
     * and runs the GPA routine named by gpaType. The units must be written before the GPA routine
     * runs, because every routine reads rec[15] and rec[16] as fallback units.
     */
    private static Vector buildRow(PCLDataLink dlink, HashMap param, secAdd sa, Vector rosterHeader, HashMap courseRecordsMap, HashMap calcArrayMap, HashMap qualityPointMap, HashMap percentPointMap, studentRecord stuRecord) {
        // Initlize
        Vector rowV = new Vector();
        // Every column starts as an empty string, so a header column this method never fills shows
        // blank rather than null.
        int ROW_SIZE = rosterHeader.size();
        
        rowV.setSize(ROW_SIZE);
        for (int i=0; i<ROW_SIZE; i++) {
            rowV.setElementAt("",i);
        }
        
        // Build Row
        rowV.setElementAt(stuRecord.getStyear(),rosterHeader.indexOf("styear"));
        // Identity columns are copied from the studentRecord; stage is the age that
        // getStudentRecord computed from the birth date.
        rowV.setElementAt(stuRecord.getStdistrict(),rosterHeader.indexOf("stdistrict"));
        rowV.setElementAt(stuRecord.getStschool(),rosterHeader.indexOf("stschool"));
        rowV.setElementAt(stuRecord.getRecnum(),rosterHeader.indexOf("recnum"));
        rowV.setElementAt(stuRecord.getFullName(),rosterHeader.indexOf("stfullname"));
        rowV.setElementAt(stuRecord.getStsidno(),rosterHeader.indexOf("stsidno"));
        rowV.setElementAt(stuRecord.getStstateid(),rosterHeader.indexOf("ststateid"));
        rowV.setElementAt(stuRecord.getStgrade(),rosterHeader.indexOf("stgrade"));
        rowV.setElementAt(stuRecord.getStage(),rosterHeader.indexOf("stage"));
        rowV.setElementAt(stuRecord.getStethnic(),rosterHeader.indexOf("stethnic"));
        rowV.setElementAt(stuRecord.getStgender(),rosterHeader.indexOf("stgender"));
        
        // The initial "Alpha Basic" is overwritten by formatData, which returns "" when gpaType is
        // absent. An empty or unknown type matches none of the five branches below, so the row
        // gets GPA "0.000" and an empty LOW.
        String gpaType = "Alpha Basic";
        try {
            gpaType = formatData(param.get("gpaType"),"");
        } catch (Exception e) {
            gpaType = "Alpha Basic";
        }
        
        // Each switch is read by casting to Boolean and unboxing. A missing key unboxes null and
        // throws NullPointerException, a value that is not a Boolean throws ClassCastException,
        // and both reach the catch that sets false. Every switch therefore defaults to off.
        boolean useCurrentGrades = false;
        try {
            useCurrentGrades = (Boolean) param.get("useCurrentGrades");
        } catch (Exception e) {
            useCurrentGrades = false;
        }
        
        // When incRepGrades is false, every GPA routine skips marks whose replace flag (rec[6],
        // rec[10] or rec[14]) is true.
        boolean incRepGrades = false;
        try {
            incRepGrades = (Boolean) param.get("incRepGrades");
        } catch (Exception e) {
            incRepGrades = false;
        }
        
        // Lets a mark of exactly "P" count as valid in isValidGrade; without it, only marks
        // starting with A, B, C, D or F are counted.
        boolean includePGrade = false;
        try {
            includePGrade = (Boolean) param.get("includePGrade");
        } catch (Exception e) {
            includePGrade = false;
        } 
        
        // When true, finalExists treats a row's full-year mark as present only if the row has no
        // semester marks, so semester records take precedence over finals. calculateOneCuP also
        // starts from the semester records when this is on.
        boolean useSemestersOnly = false;
        try {
            useSemestersOnly = (Boolean) param.get("useSemestersOnly");
        } catch (Exception e) {
            useSemestersOnly = false;
        }
        // Half-credit rule for two-semester courses with only one semester on record.
        // calculateOneCuP and calculateOneCuE both read it.
        boolean useHalfCredit;
        try {
            useHalfCredit = (Boolean) param.get("useHalfCredit");
        } catch (Exception e) {
            useHalfCredit = false;
        }
        
        // Both lookups go through the shared caches. Only the first student of a given district
        // and school, or of a given district, school and grade, triggers the database reads.
        scCourseRecord[] courseRecords = setCourseArray(dlink, sa, courseRecordsMap, stuRecord);
        String[] calcArray = setCalcArray(dlink, sa, calcArrayMap, stuRecord);
        
        // courseVector holds raw 65-field rows from the transcript and grades tables;
        // matchedVector holds the 29-field rows that matchRecords builds from them. Both vectors
        // are new for each student.
        Vector courseVector = new Vector();
        Vector matchedVector = new Vector();
        // Transcript rows are loaded first and grade rows are appended after them. Both feed the
        // same vector that matchRecords pairs and that readFromRawRecs searches by record number.
        loadTranscriptRecords(dlink, param, sa, courseVector, stuRecord);
        if(useCurrentGrades) {
            loadGradeRecords(dlink, param, sa, courseVector, stuRecord);
        }
        // Besides filling matchedVector, matchRecords sets field 62 of each raw row to "Y" as a
        // used flag. For district "052" it also reorders courseVector in place.
        matchRecords(dlink, param, sa, courseRecords, courseVector, matchedVector, stuRecord);
        String district = stuRecord.getStdistrict();
        float carnunits_p = 0;
        float carnunits_e = 0;
        int max = matchedVector.size();
        Object[] rec = null;
        // Stores each matched row's results as strings, so 0.5f becomes "0.5". The CuP slot is
        // written first because calculateOneCuE reads rec[15] of the same row as the final's units
        // pursued.
        for(int i=0; i<max; i++) {
            rec = (Object[])matchedVector.elementAt(i);
            rec[15] = "" + calculateOneCuP(courseVector, matchedVector, useSemestersOnly, useHalfCredit, i);
            rec[16] = "" + calculateOneCuE(district, courseVector, matchedVector, useSemestersOnly, useHalfCredit, calcArray, i);            
            matchedVector.setElementAt(rec, i);
        }
        // The totals are plain sums of rec[15] and rec[16] over all matched rows, whatever the
        // mark, replace flag or N-code. They can therefore differ from the units each GPA routine
        // counts in its divisor.
        carnunits_p = getCuPTotal(matchedVector);
        carnunits_e = getCuETotal(matchedVector);
        rowV.setElementAt(carnunits_p, rosterHeader.indexOf("CUP"));
        rowV.setElementAt(carnunits_e, rosterHeader.indexOf("CUE"));

        // Default result when gpaType is empty or unknown: GPA "0.000" and an empty LOW.
        String[] results = {"0.000",""};
        // Exact string equality on gpaType picks the routine. calcArray supplies each routine's
        // honor type (index 0 for alpha, 1 for numeric) and the partial-credit switch (index 2).
        if (gpaType.equals("Alpha Raw")) {
            results = calcRawAlp(dlink, sa, qualityPointMap,stuRecord, courseVector, matchedVector,useSemestersOnly,incRepGrades,includePGrade,calcArray);
        } else if (gpaType.equals("Alpha Basic")) {
            results = calcBasicAlp(dlink, sa, qualityPointMap, stuRecord, courseVector, matchedVector,useSemestersOnly,incRepGrades,includePGrade,calcArray);
        } else if (gpaType.equals("Alpha Loaded")) {
            results = calcAdjustedAlp(dlink, sa, qualityPointMap, stuRecord, courseVector, matchedVector,useSemestersOnly,incRepGrades,includePGrade,calcArray);
        } else if (gpaType.equals("Numeric Basic")) {
            results = calcBasicNum(stuRecord, courseVector, matchedVector, useSemestersOnly,incRepGrades,includePGrade,calcArray);
        } else if (gpaType.equals("Numeric Loaded")) {
            results = calcAdjustedNum(dlink, sa, percentPointMap, stuRecord, courseVector, matchedVector, useSemestersOnly,incRepGrades,includePGrade,calcArray);
        }

        // results[1] is the highest-sorting mark the routine counted. It is null when the routine
        // ran but counted no mark, and that null is placed into the row as is.
        rowV.setElementAt(results[1], rosterHeader.indexOf("LOW"));
        // results[0] is the GPA from doDivision with four decimals, or "0.000" from an early
        // return when matchedVector is empty.
        rowV.setElementAt(results[0], rosterHeader.indexOf("GPA"));

        return rowV;
    }      
       
    /**
     * Alpha Raw GPA: the sum of quality points times units pursued over the counted marks, divided
     * by the units pursued for those marks. A row's full-year mark is used when finalExists says
     * so. Otherwise, and also for an F final that may be split into partial credit, the row's
     * semester marks are counted one by one. Quality points come from getBasicQualityPoint with
     * true as the second argument; calcBasicAlp passes false.
     */
    private static String[] calcRawAlp(PCLDataLink dlink, secAdd sa, HashMap qualityPointMap, studentRecord stuRecord, Vector courseVector, Vector matchedVector, boolean useSemestersOnly, boolean incRepGrades, boolean includePGrade, String[] calcArray) {
        float carnunits_p = 0;
        float totgp_e = 0;
        
        String district = stuRecord.getStdistrict();
        String school = stuRecord.getStschool();
        String year = stuRecord.getStyear();
        String grade = stuRecord.getStgrade();
        
        // calcArray[0] is the alpha honor type. Types "B", "K" and "N" drop every N-coded course
        // from this calculation.
        String currentCalcType = calcArray[0];
        // calcArray[2] is the partial-credit switch. Only an exact "Y" enables it, and
        // getCalcArray defaults it to "Y".
        boolean allowPart = calcArray[2].equals("Y");
        
        int size = matchedVector.size();
        // This early return has three decimal places, while doDivision formats four.
        if(size == 0) return new String[]{"0.000",""};
        
        boolean doSems = false;
        Object[] rec = null;
        // lowGrade keeps the upper-cased mark that sorts highest with String.compareTo. Among "A",
        // "C" and "B" it ends as "C", "F" beats "D", and "B+" beats "B" because it extends the
        // same prefix.
        String lowGrade = null;
        
        for(int i=0; i<size; i++) {
            doSems = false;
            rec = (Object[])matchedVector.elementAt(i);
            // Fetches the three raw rows behind this match by the record numbers in rec[23],
            // rec[24] and rec[25]. A slot that no raw row filled holds the blank placeholder and
            // finds nothing. Each of these rows is read only in the branch where the matching mark
            // exists.
            Object[] temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
            Object[] temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
            Object[] temprecF = readFromRawRecs(courseVector, rec[25].toString());
            
            // Full-year branch. When it does not apply, doSems sends the row to the semester
            // branch instead.
            if(finalExists(matchedVector, useSemestersOnly, i)) {
                //Read Full Course Record
                scCourseRecord myCourseWrapper = new scCourseRecord();
                // rec[28] is the course wrapper that matchRecords built for the full-year raw row,
                // with the comm and course code overrides already applied.
                myCourseWrapper = (scCourseRecord) rec[28];
                // rec[17] is the comm code from the last raw row joined into this match that had a
                // comm code or a credit override. It drives the N-code, honor and weighted tests
                // for all periods of the row.
                String cocomm = StringUtil.scrub((String)rec[17]);

                if((currentCalcType.equals("B") || currentCalcType.equals("K") || currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper, cocomm)) continue;// Coded Courses critera - Skip Row
                                
                // Replaced marks are dropped unless incRepGrades is on. continue ends the whole
                // matched row, so its semester marks are not counted either.
                boolean replaced = (Boolean) rec[14];
                if(!incRepGrades && replaced) continue;
                
                String markf = rec[12].toString();
                boolean isSem1 = sem1Exists(matchedVector, i);
                boolean isSem2 = sem2Exists(matchedVector, i);
                // Single | binds tighter than &&, so this reads as: first letter F or f, and
                // partial credit allowed, and at least one semester mark. In that case the
                // semester marks are counted instead of the failed final.
                if((markf.charAt(0)=='F'|markf.charAt(0)=='f') && allowPart && (isSem1 || isSem2)) { // Allow Partial Credit
                    doSems = true;
                } else {
                    // Only marks starting with A to D or F, or exactly "P" when allowed, are
                    // counted; anything else, such as "I", skips the row.
                    if(!isValidGrade(includePGrade, markf)) continue;
                    // A non-empty field 28 on the raw full-year row overrides the units pursued
                    // computed into rec[15] for this mark.
                    String cupS = !temprecF[28].toString().isEmpty() ? temprecF[28].toString() : rec[15].toString();
                    String cueS = !temprecF[29].toString().isEmpty() ? temprecF[29].toString() : rec[16].toString();

                    float cup = 0.0F;
                    try{
                        cup = parseFloat(cupS);
                    }catch(NumberFormatException e){
                        cup = 0.0F;
                    }

                    // Units are added before the quality point lookup. A mark whose quality point
                    // is 0 still adds to the divisor and pulls the GPA down.
                    carnunits_p += cup;
                    
                    // Rebuilds a four-digit school year from the two-digit year that the loaders
                    // stored. "24" gives yearI 24, halves "23" and "24", and myYear "2324"; "05"
                    // gives "0405". Text that is not a number falls back to the student's current
                    // year.
                    String myYear = year;
                    int yearI = -1;
                    try{
                        yearI = parseInt(rec[13].toString());                        
                        String firstHalf = ""+(yearI-1), secondHalf = ""+yearI;                        
                        while(firstHalf.length()<2) firstHalf = "0"+firstHalf;
                        while(secondHalf.length()<2) secondHalf = "0"+secondHalf;
                        myYear = firstHalf + secondHalf;
                    }catch(NumberFormatException nfe){
                        myYear = year;
                    }
                    // Grade level for the quality point lookup: field 11 of the raw row, else the
                    // course's catalog grade, else the student's current grade.
                    String myGrade = !temprecF[11].toString().isEmpty() ? temprecF[11].toString() : String.valueOf(myCourseWrapper.getGrade());
                    if(myGrade.isEmpty()) myGrade = String.valueOf(grade);
                    // Quality point objects are cached per district, school, year, grade, course
                    // and comm code, so one object serves every matching mark of every student in
                    // the run.
                    grQualityPoint qualityPoint = getQualityPoint(dlink, sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    float gp = (float) qualityPoint.getBasicQualityPoint(markf, true);
                    if(lowGrade == null) lowGrade = markf.toUpperCase();
                    if(markf.toUpperCase().compareTo(lowGrade)>0) lowGrade = markf.toUpperCase();
                    // Earned points are the quality point times units pursued; for example, a
                    // point value of 3 on a 1.0 unit course adds 3.0.
                    totgp_e += (gp*cup);                    
                }
            } else {
                doSems = true;
            }
            
            // Semester branch: each semester mark that exists is counted on its own, and the row's
            // units are shared between the two semesters.
            if(doSems) {
                // Sem 1
                if(sem1Exists(matchedVector, i)) {
                    //Read Full Course Record
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    // rec[26] is the semester 1 course wrapper; its catalog semester count drives
                    // the district "001" rule below.
                    myCourseWrapper = (scCourseRecord) rec[26];
                    String cocomm = StringUtil.scrub((String)rec[17]);
                    int numsem = parseInt(myCourseWrapper.getSemesters());

                    // Any continue in this semester 1 block ends the whole matched row, so a
                    // skipped semester 1 also stops semester 2 from being counted.
                    if((currentCalcType.equals("B") || currentCalcType.equals("K") || currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper, cocomm)) continue;// Coded Courses critera - Skip Row

                    boolean replaced = (Boolean) rec[6];
                    if(!incRepGrades && replaced) continue;
                    String markS1 = rec[4].toString();
                    if(!isValidGrade(includePGrade, markS1)) continue; //Check for allowed grades
                    // Units are split only when the semester 1 raw row has no units override of
                    // its own and a semester 2 mark exists to take the other half.
                    boolean divide = !temprecS1[28].toString().isEmpty() ? false : sem2Exists(matchedVector, i);                    
                    String cupS = !temprecS1[28].toString().isEmpty() ? temprecS1[28].toString() : rec[15].toString();
                    String cueS = !temprecS1[29].toString().isEmpty() ? temprecS1[29].toString() : rec[16].toString();
                    float cup = parseFloat(cupS);
                    float cue = parseFloat(cueS);
                    // Only amounts above 0.5 are halved. 1.0 becomes 0.5 per semester, but 0.5
                    // stays 0.5 on each semester.
                    cup = (divide && cup>0.5) ? cup/2 : cup;
                    String markf = rec[4].toString();
                    // In district "001", a course of more than one semester with 0 units earned is
                    // graded as F for its quality point, while its units pursued still count.
                    if(district.equals("001") && numsem > 1 && cue == 0) markf = "F";

                    carnunits_p += cup;
                    
                    String myYear = year;
                    int yearI = -1;
                    try{
                        yearI = parseInt(rec[5].toString());
                        String firstHalf = ""+(yearI-1), secondHalf = ""+yearI;
                        while(firstHalf.length()<2) firstHalf = "0"+firstHalf;
                        while(secondHalf.length()<2) secondHalf = "0"+secondHalf;
                        myYear = firstHalf + secondHalf;
                    }catch(NumberFormatException nfe){
                        myYear = year;
                    }
                    String myGrade = !temprecS1[11].toString().isEmpty() ? temprecS1[11].toString() : String.valueOf(myCourseWrapper.getGrade());
                    if(myGrade.isEmpty()) myGrade = String.valueOf(grade);
                    grQualityPoint qualityPoint = getQualityPoint(dlink, sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    float gp = (float) qualityPoint.getBasicQualityPoint(markf, true);
                    if(!incRepGrades && replaced) continue; // Replace Grades
                    totgp_e += (gp*cup);
                    if(lowGrade == null) lowGrade = markS1.toUpperCase();
                    if(markS1.toUpperCase().compareTo(lowGrade)>0) lowGrade = markS1.toUpperCase();
                }
        
                // Sem 2
                if(sem2Exists(matchedVector, i)) {
                    //Read Full Course Record
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    // rec[27] is the semester 2 course wrapper; its mark, year and replace flag
                    // come from rec[8], rec[9] and rec[10].
                    myCourseWrapper = (scCourseRecord) rec[27];
                    String cocomm = StringUtil.scrub((String)rec[17]);
                    int numsem = parseInt(myCourseWrapper.getSemesters());

                    if((currentCalcType.equals("B") || currentCalcType.equals("K") || currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper, cocomm)) continue;// Coded Courses critera - Skip Row                                
                    boolean replaced = (Boolean) rec[10];
                    if(!incRepGrades && replaced) continue;
                    String markS2 = rec[8].toString();
                    if(!isValidGrade(includePGrade, markS2)) continue; //Check for allowed grades
                    // Mirrors semester 1: semester 2 shares its units only when a semester 1 mark
                    // exists and semester 2 has no override of its own.
                    boolean divide = !temprecS2[28].toString().isEmpty() ? false : sem1Exists(matchedVector, i);                    
                    String cupS = !temprecS2[28].toString().isEmpty() ? temprecS2[28].toString(): rec[15].toString();
                    String cueS = !temprecS2[29].toString().isEmpty() ? temprecS2[29].toString(): rec[16].toString();
                    float cup = parseFloat(cupS);
                    float cue = parseFloat(cueS);
                    cup = (divide && cup>0.5) ? cup/2 : cup;
                    String markf = rec[8].toString();
                    if(district.equals("001") && numsem > 1 && cue == 0) markf = "F";

                    carnunits_p += cup;
                    
                    String myYear = year;
                    int yearI = -1;
                    try{
                        yearI = parseInt(rec[9].toString());
                        String firstHalf = ""+(yearI-1), secondHalf = ""+yearI;
                        while(firstHalf.length()<2) firstHalf = "0"+firstHalf;
                        while(secondHalf.length()<2) secondHalf = "0"+secondHalf;
                        myYear = firstHalf + secondHalf;
                    }catch(NumberFormatException nfe){
                        myYear = year;
                    }
                    String myGrade = !temprecS2[11].toString().isEmpty() ? temprecS2[11].toString() : String.valueOf(myCourseWrapper.getGrade());
                    if(myGrade.isEmpty()) myGrade = String.valueOf(grade);
                    grQualityPoint qualityPoint = getQualityPoint(dlink, sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    float gp = (float) qualityPoint.getBasicQualityPoint(markf, true);
                    totgp_e += (gp*cup);
                    if(lowGrade == null) lowGrade = markS2.toUpperCase();
                    if(markS2.toUpperCase().compareTo(lowGrade)>0) lowGrade = markS2.toUpperCase();
                }                
            }
        }
        
        if(debug()) {
            if (incRepGrades) {
                System.out.println("Raw GPA Calculation report - Replace Grades Included");            
            } else {
                System.out.println("Raw GPA Calculation report - Replace Grades Skipped");
            }
            System.out.println("Earned Points:" + totgp_e + "/ Total Units Pursued:         " + carnunits_p + " = " + doDivision(totgp_e, carnunits_p) + " Low: " + lowGrade);
        }
        
        // Total earned points divided by total units pursued. When no units were counted,
        // doDivision returns "0.0000".
        return new String[]{doDivision(totgp_e, carnunits_p),lowGrade};
    }
    


    /**
     * Basic GPA calculation over the matched course records.
     *
     * @return the GPA as a string and the highest-sorting (lowest) grade seen, or null if none was counted
     */
    private static String[] calcBasicAlp(
            PCLDataLink dlink,
            secAdd sa,
            HashMap qualityPointMap,
            studentRecord stuRecord,
            Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean incRepGrades,
            boolean includePGrade, String[] calcArray
            ) {
        // Running totals: units pursued, which is the divisor, and quality points times units,
        // which is the dividend.
        float
                carnunits_p = 0f,
                totgp_e     = 0f;
        String  district  = stuRecord.getStdistrict(),
                school    = stuRecord.getStschool(),
                year      = stuRecord.getStyear(),
                grade     = stuRecord.getStgrade();
        String  currentCalcType = calcArray[0];
        // Partial credit is on only for an exact "Y" in calcArray[2].
        boolean allowPart       = calcArray[2].equals("Y")?true:false;

        int size =  matchedVector.size();
        if (size == 0) {
            return new String[]{"0.000", ""};
        }
        boolean doSems = false;
        Object[] rec       = null;

        /*tracks the lowest grade in the list*/
        String  lowGrade = null;

        for (int i = 0; i < size; i++) {
            doSems = false;
            /* rec[4..6]   semester 1 mark, year, replaced flag
             * rec[8..10]  semester 2 mark, year, replaced flag
             * rec[12..14] final mark, year, replaced flag
             * rec[15]     units pursued, rec[16] units earned
             * rec[17]     common course code
             * rec[23..25] raw record numbers for semester 1, semester 2, final
             * rec[26..28] course records for semester 1, semester 2, final
            */
            rec    = (Object[])  matchedVector.elementAt(i);

            // Raw rows are looked up by record number for their per-record overrides: field 28 for
            // units pursued, field 29 for units earned and field 11 for grade level.
            Object[] temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
            Object[] temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
            Object[] temprecF = readFromRawRecs(courseVector, rec[25].toString());

            // finalExists returns false when useSemestersOnly is on and a semester mark exists.
            // The row then goes to the semester branch even though a final is present.
            if (finalExists(matchedVector, useSemestersOnly, i)) {
                scCourseRecord myCourseWrapper = new scCourseRecord();
                myCourseWrapper = (scCourseRecord)rec[28];
                String cocomm = StringUtil.scrub( (String) rec[17]);

                /*no N codes for these calculation types -- final*/
                if ( (currentCalcType.equals("B") || currentCalcType.equals("K") ||currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper,cocomm)) {
                    // The N-code test checks the comm code in rec[17] first and looks at the
                    // course's own comments only when that code is empty.
                    continue;
                }
                boolean replaced = (Boolean)rec[14];
                if (!incRepGrades && replaced) {
                    continue;
                }

                String markf = rec[12].toString();

                /*test for semesters that a split could be made from*/
                boolean isSem1 = sem1Exists(matchedVector,i);
                boolean isSem2 = sem2Exists(matchedVector,i);
                /* an 'F' final with semester records falls back to the
                 * semester grades when partial credit is allowed*/
                if (markf.charAt(0) == 'F' | markf.charAt(0) == 'f' && allowPart && (isSem1 | isSem2)) {
                    /*we have an allowed "split out of a final"*/
                    doSems = true;
                } else {
                    // Reached only when the F split did not apply, so an F final that is split
                    // bypasses this test; F is a valid mark in any case.
                    if (!isValidGrade( includePGrade, markf)) {
                        continue;
                    }
                    /*placement units from the raw record take precedence over the matched record*/
                    String cupS = (!(temprecF[28].toString().isEmpty()))?(temprecF[28].toString()):(rec[15].toString());
                    String cueS = (!(temprecF[29].toString().isEmpty()))?(temprecF[29].toString()):(rec[16].toString());
                    float cup = 0f;
                    try {
                        cup = parseFloat(cupS);
                    } catch(NumberFormatException e){
                        cup = 0f;
                    }

                    // The units are counted in the divisor before the mark's quality point is
                    // known, exactly as in calcRawAlp.
                    carnunits_p += cup;
                    String myYear = year;
                    int yearI = -1;
                    try {
                        yearI = parseInt(rec[13].toString());
                        String firstHalf = ""+(yearI-1);
                        String secondHalf = ""+(yearI);
                        while (firstHalf.length() < 2){
                            firstHalf = "0"+firstHalf;
                        }
                        while (secondHalf.length() < 2){
                            secondHalf = "0"+secondHalf;
                        }
                        myYear = firstHalf + secondHalf;
                    } catch (NumberFormatException nfe){
                        myYear = year;
                    }
                    String myGrade = (!(temprecF[11].toString().isEmpty()))?(temprecF[11].toString()):(String.valueOf(myCourseWrapper.getGrade()));
                    if (myGrade.isEmpty()){
                        myGrade = String.valueOf(grade);
                    }
                    grQualityPoint qualityPoint =  getQualityPoint(dlink,sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    // false is passed as the second argument here, while calcRawAlp passes true.
                    // The unit, year and grade-level handling is otherwise the same in both
                    // routines.
                    float gp = (float)qualityPoint.getBasicQualityPoint(markf,false);
                    if (lowGrade == null) {
                        lowGrade = markf.toUpperCase();
                    }
                    if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                        lowGrade = markf.toUpperCase();
                    }
                    totgp_e += (gp * cup);
                }
            } else {
                doSems = true;
            }

            /*if no sems to use - continue*/
            if (doSems) {
                // Counts semester 1 on its own. A continue anywhere in this block also skips
                // semester 2 of the same row.
                if (sem1Exists(matchedVector,i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord)rec[26];
                    String cocomm = StringUtil.scrub((String)rec[17]);
                    int numsem     = parseInt(myCourseWrapper.getSemesters());
                    if ( (currentCalcType.equals("B") || currentCalcType.equals("K") ||currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper,cocomm)) {
                        continue;
                    }
                    boolean replaced = (Boolean)rec[6];
                    if (!incRepGrades && replaced) {
                        continue;
                    }

                    String markS1 = rec[4].toString();
                    if (!isValidGrade( includePGrade, markS1)) {
                        continue;
                    }

                    boolean divide = (!(temprecS1[28].toString().isEmpty())) ?
                        /*temprecS1 has placement units, don't divide*/
                        false :
                        sem2Exists(matchedVector,i); /*do we have a semester two record to share the units with?*/

                    String cupS = (!(temprecS1[28].toString().isEmpty())) ?
                        (temprecS1[28].toString()) :
                        (rec[15].toString());

                    String cueS = (!(temprecS1[29].toString().isEmpty())) ?
                        (temprecS1[29].toString()) :
                        (rec[16].toString());
                    float cup = (parseFloat(cupS));
                    float cue = (parseFloat(cueS));
                    // Example: a 1.0 unit course with both semester marks counts 0.5 units per
                    // semester. A 0.5 unit course keeps 0.5 on each semester, because only amounts
                    // above 0.5 are halved.
                    cup = (divide && cup > 0.5)?(cup / (float)(2)):(cup);

                    String markf = rec[4].toString();

                    /* in district 001 a multi-semester course with no
                     * earned units counts as an 'F'*/
                    if (district.equals("001") && (numsem > 1) && cue == 0f) {
                        markf = "F";
                    }

                    // Added before the replace check further down, so only the continue earlier in
                    // this block keeps a replaced mark out of the divisor.
                    carnunits_p       += cup;

                    String myYear = year;
                    int yearI = -1;
                    try {
                        yearI = parseInt(rec[5].toString());
                        String firstHalf = ""+(yearI-1);
                        String secondHalf = ""+(yearI);
                        while (firstHalf.length() < 2){
                            firstHalf = "0"+firstHalf;
                        }
                        while (secondHalf.length() < 2){
                            secondHalf = "0"+secondHalf;
                        }
                        myYear = firstHalf + secondHalf;
                    } catch (NumberFormatException nfe){
                        myYear = year;
                    }
                    String myGrade = (!(temprecS1[11].toString().isEmpty()))?(temprecS1[11].toString()):(String.valueOf(myCourseWrapper.getGrade()));
                    if (myGrade.isEmpty()){
                        myGrade = String.valueOf(grade);
                    }
                    grQualityPoint qualityPoint =  getQualityPoint(dlink, sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    float gp = (float)qualityPoint.getBasicQualityPoint(markf,false);
                    if (!incRepGrades && replaced) {
                        continue;
                    }
                    totgp_e   += (gp * cup);
                    if (lowGrade == null) {
                        lowGrade = rec[4].toString().toUpperCase();
                    }
                    if ((markS1.toUpperCase()).compareTo(lowGrade) > 0) {
                        lowGrade = rec[4].toString().toUpperCase();
                    }
                }

                // Semester 2 follows the same steps as semester 1, reading its mark from rec[8],
                // year from rec[9], replace flag from rec[10] and wrapper from rec[27].
                if (sem2Exists(matchedVector,i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord)rec[27];
                    String cocomm = StringUtil.scrub( (String) rec[17]);
                    int numsem     = parseInt(myCourseWrapper.getSemesters());
                    
                    /*no N codes for these calculation types -- semester 2*/
                    if ( (currentCalcType.equals("B") || currentCalcType.equals("K") ||currentCalcType.equals("N")) && (isCourseNcode(myCourseWrapper,cocomm))) {
                        continue;
                    }
                    boolean replaced = (Boolean)rec[10];
                    if (!incRepGrades && replaced) {
                        continue;
                    }

                    String markS2 =  rec[8].toString();
                    if (!isValidGrade( includePGrade, markS2)) {
                        continue;
                    }

                    boolean divide = (!(temprecS2[28].toString().isEmpty())) ?
                        /*temprecS2 has placement units, don't divide*/
                        false :
                        sem1Exists(matchedVector,i); /*do we have a semester one record to share the units with?*/

                    String cupS = (!(temprecS2[28].toString().isEmpty())) ?
                        (temprecS2[28].toString()) :
                        (rec[15].toString());

                    String cueS = (!(temprecS2[29].toString().isEmpty())) ?
                        (temprecS2[29].toString()) :
                        (rec[16].toString());
                    float cup = (parseFloat(cupS));
                    float cue = (parseFloat(cueS));
                    cup = (divide && (cup > 0.5)) ?(cup / (float)(2)) : (cup);
                    String markf = rec[8].toString();

                    /* in district 001 a multi-semester course with no
                     * earned units counts as an 'F'*/
                    if (district.equals("001") && (numsem > 1) && cue == 0f) {
                        markf = "F";
                    }

                    carnunits_p       += cup;
                    String myYear = year;
                    int yearI = -1;
                    try {
                        yearI = parseInt(rec[9].toString());
                        String firstHalf = ""+(yearI-1);
                        String secondHalf = ""+(yearI);
                        while (firstHalf.length() < 2){
                            firstHalf = "0"+firstHalf;
                        }
                        while (secondHalf.length() < 2){
                            secondHalf = "0"+secondHalf;
                        }
                        myYear = firstHalf + secondHalf;
                    } catch (NumberFormatException nfe){
                        myYear = year;
                    }
                    String myGrade = (!(temprecS2[11].toString().isEmpty()))?(temprecS2[11].toString()):(String.valueOf(myCourseWrapper.getGrade()));
                    if (myGrade.isEmpty()){
                        myGrade = String.valueOf(grade);
                    }
                    grQualityPoint qualityPoint =  getQualityPoint(dlink, sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    float gp = (float)qualityPoint.getBasicQualityPoint(markf,false);
                    totgp_e   += (gp * cup);
                    if (lowGrade == null) {
                        lowGrade = rec[8].toString().toUpperCase();
                    }
                    if ((markS2.toUpperCase()).compareTo(lowGrade) > 0) {
                        lowGrade = rec[8].toString().toUpperCase();
                    }
                }
            }
        }
        if (debug()) {
            if (incRepGrades) {
                System.out.println("Basic GPA Calculation report - Replace Grades Included");
            } else {
                System.out.println("Basic GPA Calculation report - Replace Grades Skipped");
            }
            System.out.println("Earned Points:" +totgp_e +"/ Total Units Pursued:         "+carnunits_p + " = " + doDivision( totgp_e, carnunits_p ));
        }
        // The second element is null when no mark was counted.
        return new String[] {doDivision( totgp_e, carnunits_p ), lowGrade};
    }

    /**
     * Computes the adjusted alpha GPA over the matched course rows, using the final mark
     * where one exists and otherwise each semester on its own.
     * Returns {gpa, lowest grade mark}.
     */   
    private static String[] calcAdjustedAlp
    (
        PCLDataLink dlink
        ,secAdd  sa
        ,HashMap qualityPointMap
        ,studentRecord stuRecord
        ,Vector courseVector 
        ,Vector matchedVector
        ,boolean useSemestersOnly
        ,boolean incRepGrades
        ,boolean includePGrade
        ,String[] args
    )
    {
        // The returned GPA uses only carnunits_p and totgp_e.
        float carnunits_p=0f;
        float totgp_e=0f;
        float cum_gp = 0;
        
        String district = stuRecord.getStdistrict();
        String school = stuRecord.getStschool();
        String year = stuRecord.getStyear();
        String grade = stuRecord.getStgrade();
        // args[0] is the alpha honor type, as calcArray[0] is in the other alpha routines.
        String currentCalcType=args[0];
        
        boolean allowPart = args[2].equals("Y")?true:false;        
        // Sum of units earned (rec[16]) over honors, enriched and weighted marks. Only calc type
        // "M" uses it, to raise the units pursued after the loop.
        float honorsCounter = 0f;        
        int size=matchedVector.size();
        
        if(size==0)
        {
            return new String[]{"0.000",""};
        }
        
        boolean doSems=false;
        
        Object[] rec=null;
        String lowGrade=null;
        Object[] temprecS1;
        Object[] temprecS2;
        Object[] temprecF;  
        
        double total_Max_Credit = 28;
        double total_Max_Weight = 16;
        double max_Credit = 0;
        double max_Weight = 0;
        
        for(int i=0; i<size; i++)
        {
            // Same raw-row lookups as in the other routines; each is dereferenced only when its
            // mark exists.
            rec=(Object[])matchedVector.elementAt(i);
            temprecS1=readFromRawRecs(courseVector,rec[23].toString());
            temprecS2=readFromRawRecs(courseVector,rec[24].toString());
            temprecF=readFromRawRecs(courseVector,rec[25].toString());
                 
            if(finalExists(matchedVector,useSemestersOnly,i))
            {
                // <editor-fold defaultstate="collapsed" desc="FINALEXISTS: Process as a final exists bit.">
                // This isn't really a final, its just a courseRecord in the method
                scCourseRecord myCourseWrapper = new scCourseRecord();
                String cocomm;
                myCourseWrapper=(scCourseRecord)rec[28]; 
                cocomm=StringUtil.scrub(((String)rec[17]));
                
                // skip Ncode courses for calc types B, K, N and district 067
                if((currentCalcType.equals("B")||currentCalcType.equals("K")||currentCalcType.equals("N")||district.equals("067"))&&isCourseNcode(myCourseWrapper,cocomm))
                {
                    // For finals, district "067" joins calc types B, K and N in skipping N-coded
                    // courses; the row is not counted at all.
                    continue; // will be untouched
                }                       
                
                doSems=false;

                boolean replaced = false;
                replaced=((Boolean)rec[14]).booleanValue();

                // no replacements during this run
                if(incRepGrades==false && replaced)
                {
                    continue;
                }

                String markf=rec[12].toString(); // FINAL SEM AVG

                // Unlike the basic routines, validity is tested before the F split. Any mark from
                // A to D or F passes, so an F final still reaches the split.
                if(isValidGrade(includePGrade,markf)==false)
                {
                    continue;
                }            
                
                boolean isSem1=sem1Exists(matchedVector,i);
                boolean isSem2=sem2Exists(matchedVector,i);

                char cMark=markf.charAt(0);

                // Same grouping as in calcBasicAlp: (F or f) and partial credit and at least one
                // semester mark.
                if((cMark=='F'|cMark=='f')&&allowPart&&(isSem1||isSem2))
                {
                    doSems=true;
                }
                else
                {
                    String cupS=!temprecF[28].toString().isEmpty()?temprecF[28].toString():rec[15].toString(); 
                    String cueS=!temprecF[29].toString().isEmpty()?temprecF[29].toString():rec[16].toString(); 
                    float cup=0;
                    try
                    {
                        cup=parseFloat(cupS);
                    }
                    catch(NumberFormatException e)
                    {
                        cup=0;
                    }               
                    
                    carnunits_p+=cup;

                    // schoolyear
                    String myYear=year;
                    int yearI =-1;
                    try
                    {
                        yearI = parseInt(rec[13].toString());
                        String firstHalf=""+(yearI-1);
                        String secondHalf=""+yearI;
                        while(firstHalf.length()<2){firstHalf="0"+firstHalf;}
                        while(secondHalf.length()<2){secondHalf="0"+secondHalf;}
                        myYear=firstHalf+secondHalf;
                    }
                    catch(NumberFormatException nfe)
                    {
                        myYear=year;
                    }

                    String myGrade = !temprecF[11].toString().isEmpty()?temprecF[11].toString():String.valueOf(myCourseWrapper.getGrade());
                    if(myGrade.isEmpty()) myGrade=String.valueOf(grade);

                    // Adds rec[16], the units earned computed by calculateOneCuE, but skips rows
                    // whose value is exactly "0.0". Single | evaluates all three tests, and each
                    // one falls back to the course's own comments when the comm code is empty.
                    if((isHonorCourse(myCourseWrapper,cocomm)|isEnrichedCourse(myCourseWrapper,cocomm)|isWeightedCourse(myCourseWrapper,cocomm))&&!rec[16].toString().equals("0.0"))
                    {
                        honorsCounter+=Float.parseFloat(rec[16].toString());
                    }                

                    grQualityPoint qualityPoint = getQualityPoint(dlink,sa,qualityPointMap,district,school,myYear,myGrade,myCourseWrapper,cocomm);

                    // Adjusted quality points are used here, where the basic routines use
                    // getBasicQualityPoint.
                    float gp=(float)qualityPoint.getAdjustedQualityPoint(markf); // adjusted
                    float poss=(float)qualityPoint.getAdjustedQualityPointMax(); // adjusted

                    // District "052" uses basic quality points instead of adjusted ones, and
                    // weighted courses are then raised below.
                    if(district.equals("052"))
                    {
                        gp=(float)qualityPoint.getBasicQualityPoint(markf); 
                        poss=(float)qualityPoint.getBasicQualityPointMax();                    
                    }                

                    if(debug()){System.out.println(myCourseWrapper.getCocorlocal()+" ["+myCourseWrapper.getCocomm()+"|"+cocomm+"] "+
                    "Mark: "+markf+" = "+gp+"/"+poss);}

                    max_Credit += isCreditTransfer(myCourseWrapper,cocomm)?0:cup;

                    float gp_cum = gp;

                    if(district.equals("052")&&isWeightedCourse(myCourseWrapper,cocomm))
                    { 
                        // For district "052" weighted courses, any point value above 1 gains one
                        // point: 3 becomes 4, while 1 and 0 stay as they are. The district "052"
                        // sort in matchRecords applies the same rule.
                        gp   = gp  >1?(gp +1):gp;
                        poss = poss>1?(poss+1):poss;
                        
                        if(!isCreditTransfer(myCourseWrapper,cocomm))
                        {
                            max_Weight += cup;

                            if(max_Weight <= total_Max_Weight)
                            {
                                gp_cum = gp;
                            }
                        } 
                    }
                    
                    if(district.equals("052"))
                    {
                        String myDebugString = !temprecF[22].toString().isEmpty()?(temprecF[22].toString()+" F1"):(myCourseWrapper.getCocorlocal()+" F1");

                        if(!isCreditTransfer(myCourseWrapper,cocomm))
                        {
                            if(max_Credit <= total_Max_Credit)
                            {
                                cum_gp += gp_cum * cup;
                            }
                            else if(isWeightedCourse(myCourseWrapper,cocomm)&&(max_Weight <= total_Max_Weight))
                            {              
                                float wqp = (float)qualityPoint.getBasicQualityPoint(markf);

                                wqp = (wqp>1)?1:0;

                                cum_gp += wqp * cup;
                            }

                            myDebugString+=" cup: "+cup+" max_Credit: "+max_Credit+" max_Weight: "+max_Weight+" mark: "+markf+" cum_gp: "+cum_gp;                        
                        }
                        else
                        {
                            myDebugString+=" isCreditTransfer and not included in rank.";                        
                        }
                    }
                    else
                    {
                        cum_gp+=gp*cup;
                    }                

                    if(incRepGrades==true||replaced==false)
                    {
                        // The raised gp from the district "052" weighting flows into the earned
                        // points here.
                        totgp_e+=gp*cup;                  

                        if(lowGrade==null)lowGrade=markf.toUpperCase();               
                        if(markf.toUpperCase().compareTo(lowGrade)>0)lowGrade=markf.toUpperCase();
                    }            
                }       
                // </editor-fold>                            
            }
            else doSems=true;
           
            if(doSems)
            {
                // <editor-fold defaultstate="collapsed" desc="DoSems: Process each semester as if it were standalone.">
                if(sem1Exists(matchedVector,i))
                {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    String cocomm;
                    myCourseWrapper=(scCourseRecord)rec[26]; 
                    cocomm=StringUtil.scrub(((String)rec[17]));
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    
                    // skip Ncode courses for calc types B, K and N
                    if((currentCalcType.equals("B")||currentCalcType.equals("K")||currentCalcType.equals("N"))&&isCourseNcode(myCourseWrapper,cocomm))
                    {
                        continue; // will be untouched
                    }                                         

                    doSems=false;

                    boolean replaced = false;                    

                    replaced=((Boolean)rec[6]).booleanValue();

                    // skip Ncode courses for calc type K and district 067
                    if(isCourseNcode(myCourseWrapper,cocomm) && (currentCalcType.equals("K")||district.equals("067"))) continue;
                    
                    // Replaced and invalid marks are skipped here by nesting instead of continue.
                    // A replaced semester 1 therefore still lets semester 2 be counted, unlike in
                    // the basic alpha routines.
                    if(incRepGrades==true||replaced==false)
                    {
                        String markS1=rec[4].toString();
                        if(isValidGrade(includePGrade,markS1)==true)
                        {
                            boolean divide=!temprecS1[28].toString().isEmpty()?false:sem2Exists(matchedVector,i);
                            
                            String cupS=!temprecS1[28].toString().isEmpty()?temprecS1[28].toString():rec[15].toString(); 
                            String cueS=!temprecS1[29].toString().isEmpty()?temprecS1[29].toString():rec[16].toString(); 
                                                        
                            float cup=parseFloat(cupS);
                            float cue=parseFloat(cueS);

                            // Same 0.5 floor as the other alpha routines: 1.0 shared becomes 0.5
                            // per semester, while 0.5 stays 0.5.
                            cup=(divide)&&(cup>.5) ? (cup/2f) : cup;

                            String markf=rec[4].toString();

                            // district 001: a multi-semester course with no earned units counts as F
                            if(district.equals("001")&&numsem>1&&cue==0f)
                            {
                                markf="F";
                            }                        

                            carnunits_p+=cup;

                            // schoolyear
                            String myYear=year;
                            int yearI =-1;
                            try
                            {
                                yearI = parseInt(rec[5].toString());
                                String firstHalf=""+(yearI-1);
                                String secondHalf=""+yearI;
                                while(firstHalf.length()<2){firstHalf="0"+firstHalf;}
                                while(secondHalf.length()<2){secondHalf="0"+secondHalf;}
                                myYear=firstHalf+secondHalf;
                            }
                            catch(NumberFormatException nfe)
                            {
                                myYear=year;
                            }                                    
                                    
                            String myGrade = !temprecS1[11].toString().isEmpty()?temprecS1[11].toString():String.valueOf(myCourseWrapper.getGrade());
                            if(myGrade.isEmpty()) myGrade=String.valueOf(grade);

                            if((isHonorCourse(myCourseWrapper,cocomm)|isEnrichedCourse(myCourseWrapper,cocomm)|isWeightedCourse(myCourseWrapper,cocomm))&&!rec[16].toString().equals("0.0"))
                            {
                                honorsCounter+=Float.parseFloat(rec[16].toString());
                            }

                            grQualityPoint qualityPoint = getQualityPoint(dlink,sa,qualityPointMap,district,school,myYear,myGrade,myCourseWrapper,cocomm);

                            float gp=(float)qualityPoint.getAdjustedQualityPoint(markf); // adjusted
                            float poss=(float)qualityPoint.getAdjustedQualityPointMax(); // adjusted

                            if(district.equals("052"))
                            {
                                gp=(float)qualityPoint.getBasicQualityPoint(markf); 
                                poss=(float)qualityPoint.getBasicQualityPointMax();                    
                            }                

                            max_Credit += isCreditTransfer(myCourseWrapper,cocomm)?0:cup;

                            float gp_cum = gp;

                            if(district.equals("052")&&isWeightedCourse(myCourseWrapper,cocomm))
                            { 
                                gp   = gp  >1?(gp +1):gp;
                                poss = poss>1?(poss+1):poss;
                                
                                if(!isCreditTransfer(myCourseWrapper,cocomm))
                                {
                                    max_Weight += cup;

                                    if(max_Weight <= total_Max_Weight)
                                    {
                                        gp_cum = gp;
                                    }
                                } 
                            }

                            if(district.equals("052"))
                            {
                                String myDebugString = !temprecS1[22].toString().isEmpty()?(temprecS1[22].toString()+" S1"):(myCourseWrapper.getCocorlocal()+" S1");

                                if(!isCreditTransfer(myCourseWrapper,cocomm))
                                {
                                    if(max_Credit <= total_Max_Credit)
                                    {
                                        cum_gp += gp_cum * cup;
                                    }
                                    else if(isWeightedCourse(myCourseWrapper,cocomm)&&(max_Weight <= total_Max_Weight))
                                    {              
                                        float wqp = (float)qualityPoint.getBasicQualityPoint(markf);

                                        wqp = (wqp>1)?1:0;

                                        cum_gp += wqp * cup;
                                    }

                                    myDebugString+=" cup: "+cup+" max_Credit: "+max_Credit+" max_Weight: "+max_Weight+" mark: "+markf+" cum_gp: "+cum_gp;                        
                                }
                                else
                                {
                                    myDebugString+=" isCreditTransfer and not included in rank.";                        
                                }                            
                            }
                            else
                            {
                                cum_gp+=gp*cup;
                            }                

                            if(incRepGrades==true||replaced==false) 
                            {
                                totgp_e+=gp*cup;                  

                                if(lowGrade==null)lowGrade=markS1.toUpperCase();               
                                if(markS1.toUpperCase().compareTo(lowGrade)>0)lowGrade=markS1.toUpperCase();
                            }            
                        }            
                    }  
                }

                if(sem2Exists(matchedVector,i))
                {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    String cocomm;
                    myCourseWrapper=(scCourseRecord)rec[27]; 
                    cocomm=StringUtil.scrub(((String)rec[17]));
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    
                    // skip Ncode courses for calc types B, K, N and district 067
                    if((currentCalcType.equals("B")||currentCalcType.equals("K")||currentCalcType.equals("N")||district.equals("067"))&&isCourseNcode(myCourseWrapper,cocomm))
                    {
                        // District "067" also skips N-coded semester 2 marks, as it does for
                        // finals.
                        continue; // will be untouched
                    }                                                

                    doSems=false;

                    boolean replaced = false;
                    replaced=((Boolean)rec[10]).booleanValue();

                    if(incRepGrades==true||replaced==false)
                    {
                        String markS2=rec[8].toString();
                        if(isValidGrade(includePGrade,markS2)==true)
                        {
                            boolean divide=!temprecS2[28].toString().isEmpty()?false:sem1Exists(matchedVector,i);
                            
                            String cupS=!temprecS2[28].toString().isEmpty()?temprecS2[28].toString():rec[15].toString(); 
                            String cueS=!temprecS2[29].toString().isEmpty()?temprecS2[29].toString():rec[16].toString(); 
                                                        
                            float cup=parseFloat(cupS);
                            float cue=parseFloat(cueS);

                            cup=(divide)&&(cup>.5) ? (cup/2f) : cup;

                            String markf=rec[8].toString();

                            // district 001: a multi-semester course with no earned units counts as F
                            if(district.equals("001")&&numsem>1&&cue==0f)
                            {
                                markf="F";
                            }                                        

                            carnunits_p+=cup;

                            // schoolyear
                            String myYear=year;
                            int yearI =-1;
                            try
                            {
                                yearI = parseInt(rec[9].toString());
                                String firstHalf=""+(yearI-1);
                                String secondHalf=""+yearI;
                                while(firstHalf.length()<2){firstHalf="0"+firstHalf;}
                                while(secondHalf.length()<2){secondHalf="0"+secondHalf;}
                                myYear=firstHalf+secondHalf;
                            }
                            catch(NumberFormatException nfe)
                            {
                                myYear=year;
                            }                                                    

                            String myGrade = !temprecS2[11].toString().isEmpty()?temprecS2[11].toString():String.valueOf(myCourseWrapper.getGrade());
                            if(myGrade.isEmpty()) myGrade=String.valueOf(grade);

                            if((isHonorCourse(myCourseWrapper,cocomm)|isEnrichedCourse(myCourseWrapper,cocomm)|isWeightedCourse(myCourseWrapper,cocomm))&&!rec[16].toString().equals("0.0"))
                            {
                                honorsCounter+=Float.parseFloat(rec[16].toString());
                            }

                            grQualityPoint qualityPoint = getQualityPoint(dlink,sa,qualityPointMap,district,school,myYear,myGrade,myCourseWrapper,cocomm);

                            float gp=(float)qualityPoint.getAdjustedQualityPoint(markf); // adjusted
                            float poss=(float)qualityPoint.getAdjustedQualityPointMax(); // adjusted

                            if(district.equals("052"))
                            {
                                gp=(float)qualityPoint.getBasicQualityPoint(markf); 
                                poss=(float)qualityPoint.getBasicQualityPointMax();                    
                            }                

                            max_Credit += isCreditTransfer(myCourseWrapper,cocomm)?0:cup;

                            float gp_cum = gp;

                            if(district.equals("052")&&isWeightedCourse(myCourseWrapper,cocomm))
                            { 
                                gp   = gp  >1?(gp +1):gp;
                                poss = poss>1?(poss+1):poss;
                                
                                if(!isCreditTransfer(myCourseWrapper,cocomm))
                                {
                                    max_Weight += cup;

                                    if(max_Weight <= total_Max_Weight)
                                    {
                                        gp_cum = gp;
                                    }
                                } 
                            }

                            if(district.equals("052"))
                            {
                                String myDebugString = !temprecS2[22].toString().isEmpty()?(temprecS2[22].toString()+" S2"):(myCourseWrapper.getCocorlocal()+" S2");

                                if(!isCreditTransfer(myCourseWrapper,cocomm))
                                {
                                    if(max_Credit <= total_Max_Credit)
                                    {
                                        cum_gp += gp_cum * cup;
                                    }
                                    else if(isWeightedCourse(myCourseWrapper,cocomm)&&(max_Weight <= total_Max_Weight))
                                    {              
                                        float wqp = (float)qualityPoint.getBasicQualityPoint(markf);

                                        wqp = (wqp>1)?1:0;

                                        cum_gp += wqp * cup;
                                    }

                                    myDebugString+=" cup: "+cup+" max_Credit: "+max_Credit+" max_Weight: "+max_Weight+" mark: "+markf+" cum_gp: "+cum_gp;                        
                                }
                                else
                                {
                                    myDebugString+=" isCreditTransfer and not included in rank.";                        
                                }                            
                            }
                            else
                            {
                                cum_gp+=gp*cup;
                            }                

                            if(incRepGrades==true||replaced==false)
                            {
                                totgp_e+=gp*cup;                  

                                if(lowGrade==null)lowGrade=markS2.toUpperCase();               
                                if(markS2.toUpperCase().compareTo(lowGrade)>0)lowGrade=markS2.toUpperCase();
                            }                
                        }            
                    }  
                } // </editor-fold>     
            } // end doSems
        } // end for i
        
        // Calc type "M" adds half a unit for every 8 honors units earned. For example,
        // honorsCounter 16 adds 0.5*16/8 = 1.0, which raises only the divisor.
        if(currentCalcType.equals("M"))
        {
            carnunits_p += parseFloat(String.valueOf(0.5*honorsCounter/8));                            
        }
        
        if(debug())
        {
            if(incRepGrades) System.out.println("Alpha Loaded GPA Calculation report - Replace Grades Included");
            else System.out.println("Alpha Loaded GPA Calculation report - Replace Grades Skipped");
            System.out.println("Earned Points:"+totgp_e+"/ Total Units Pursued:         "+carnunits_p+" = "+doDivision(totgp_e,carnunits_p));
        }

        // The GPA comes from the adjusted or district "052" points over the units pursued, plus
        // any type "M" addition.
        return(new String[]{doDivision(totgp_e,carnunits_p),lowGrade});
    }

    /**
     * Numeric Basic GPA: averages the numeric grade stored with each counted mark, weighted by
     * units pursued. matchRecords copies that grade from field 27 of the raw row into rec[3],
     * rec[7] or rec[11]. Unlike the alpha routines it applies no N-code or calc type rules, and a
     * final F without partial credit is counted with its numeric grade.
     */
    private static String[] calcBasicNum(
            studentRecord stuRecord,
            Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean incRepGrades,
            boolean includePGrade,
            String[] calcArray) {
        float totalUnits = 0;
        float totalPoints = 0;
        String cupS;
        String cueS;
        float cup;
        float cue;
        String district = stuRecord.getStdistrict();
        String school = stuRecord.getStschool();
        String year = stuRecord.getStyear();
        String grade = stuRecord.getStgrade();
        String currentCalcType = calcArray[0];
        boolean allowPart = calcArray[2].equals("Y");
        int size = matchedVector.size();
        if (size == 0) {
            return new String[]{"0.000", ""};
        }
        boolean doSems = false;
        String lowGrade = null;
        Object[] rec = null;
        for (int i = 0; i < size; i++) {  // Step through the matches
            rec = (Object[]) matchedVector.elementAt(i);
            Object[] temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
            Object[] temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
            Object[] temprecF = readFromRawRecs(courseVector, rec[25].toString());
            doSems = false;
            if (finalExists(matchedVector, useSemestersOnly, i)) {
                scCourseRecord myCourseWrapper = new scCourseRecord();
                myCourseWrapper = (scCourseRecord) rec[28];
                // rec[14] is the full-year replace flag; a replaced final ends the row, semesters
                // included, unless incRepGrades is on.
                boolean replaced = ((Boolean) rec[14]).booleanValue();
                if (!incRepGrades && replaced) {
                    continue;
                }
                String markf = rec[12].toString();
                if (!isValidGrade(includePGrade, markf)) {
                    continue;
                }
                boolean isSem1 = sem1Exists(matchedVector, i);
                boolean isSem2 = sem2Exists(matchedVector, i);
                char cMark = markf.charAt(0);
                // An F final is split into its semesters only when partial credit is on and at
                // least one semester mark exists. Otherwise it is counted like any other final,
                // using its numeric grade.
                if ((cMark == 'F') | (cMark == 'f')) {
                    if (allowPart && (isSem1 || isSem2)) {
                        doSems = true;
                    } else {
                        cupS = temprecF[28].toString().isEmpty() ? rec[15].toString() : temprecF[28].toString();
                        cueS = temprecF[29].toString().isEmpty() ? rec[16].toString() : temprecF[29].toString();
                        cup = parseFloat(cupS);
                        cue = parseFloat(cueS);
                        // rec[11] holds the full-year numeric grade; parseFloat turns a blank or
                        // non-numeric value into 0, which still adds its units to the divisor.
                        String numGrade = rec[11].toString();
                        totalUnits = totalUnits + cup;
                        float fGrade = parseFloat(numGrade);
                        if (incRepGrades || !replaced) {
                            totalPoints = totalPoints + (fGrade * cup);
                            if (lowGrade == null) {
                                lowGrade = markf.toUpperCase();
                            }
                            if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                                lowGrade = markf.toUpperCase();
                            }
                        }
                    }
                } else {
                    cupS = temprecF[28].toString().isEmpty() ? rec[15].toString() : temprecF[28].toString();
                    cueS = temprecF[29].toString().isEmpty() ? rec[16].toString() : temprecF[29].toString();
                    cup = parseFloat(cupS);
                    cue = parseFloat(cueS);
                    String numGrade = rec[11].toString();
                    totalUnits = totalUnits + cup;
                    float fGrade = parseFloat(numGrade);
                    if (incRepGrades || !replaced) {
                        totalPoints = totalPoints + (fGrade * cup);
                        if (lowGrade == null) {
                            lowGrade = markf.toUpperCase();
                        }
                        if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                            lowGrade = markf.toUpperCase();
                        }
                    }
                }
            } else {
                doSems = true;
            }
            if (doSems) {
                // From here down is for Semesters
                if (sem1Exists(matchedVector, i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord) rec[26];
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    // Replaced or invalid semester marks are skipped by nesting rather than
                    // continue, so semester 2 is still considered.
                    boolean replaced = ((Boolean) rec[6]).booleanValue();
                    if (incRepGrades || !replaced) {
                        String markS1 = rec[4].toString();
                        if (isValidGrade(includePGrade, markS1)) {
                            boolean divide = temprecS1[28].toString().isEmpty() ? sem2Exists(matchedVector, i) : false;
                            cupS = temprecS1[28].toString().isEmpty() ? rec[15].toString() : temprecS1[28].toString();
                            cueS = temprecS1[29].toString().isEmpty() ? rec[16].toString() : temprecS1[29].toString();
                            cup = parseFloat(cupS);
                            cue = parseFloat(cueS);
                            // Shared units are halved whenever divide is set, with no 0.5 floor:
                            // 1.0 becomes 0.5 and 0.5 becomes 0.25 per semester, unlike in the
                            // alpha routines.
                            cup = divide ? (cup / 2) : cup;
                            // rec[3] is semester 1's numeric grade.
                            String numGrade = rec[3].toString();
                            // District "001": a course of more than one semester with 0 units
                            // earned counts its numeric grade as 0, while its units still count.
                            if (district.equals("001")) {
                                if (numsem > 1) {
                                    if (cue == 0) {
                                        numGrade = "0";
                                    }
                                }
                            }
                            totalUnits = totalUnits + cup;
                            float fGrade = parseFloat(numGrade);
                            if (incRepGrades || !replaced) {
                                totalPoints = totalPoints + (fGrade * cup);
                                if (lowGrade == null) {
                                    lowGrade = markS1.toUpperCase();
                                }
                                if (markS1.toUpperCase().compareTo(lowGrade) > 0) {
                                    lowGrade = markS1.toUpperCase();
                                }
                            }
                        }
                    }
                }
                if (sem2Exists(matchedVector, i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord) rec[27];
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    boolean replaced = ((Boolean) rec[10]).booleanValue();
                    if (incRepGrades || !replaced) {
                        String markS2 = rec[8].toString();
                        if (isValidGrade(includePGrade, markS2)) {
                            boolean divide = temprecS2[28].toString().isEmpty() ? sem1Exists(matchedVector, i) : false;
                            cupS = temprecS2[28].toString().isEmpty() ? rec[15].toString() : temprecS2[28].toString();
                            cueS = temprecS2[29].toString().isEmpty() ? rec[16].toString() : temprecS2[29].toString();
                            cup = parseFloat(cupS);
                            cue = parseFloat(cueS);
                            cup = divide ? (cup / 2) : cup;
                            // rec[7] is semester 2's numeric grade.
                            String numGrade = rec[7].toString();
                            if (district.equals("001")) {
                                if (numsem > 1) {
                                    if (cue == 0) {
                                        numGrade = "0";
                                    }
                                }
                            }
                            totalUnits = totalUnits + cup;
                            float fGrade = parseFloat(numGrade);
                            if (incRepGrades || !replaced) {
                                totalPoints = totalPoints + (fGrade * cup);
                                if (lowGrade == null) {
                                    lowGrade = markS2.toUpperCase();
                                }
                                if (markS2.toUpperCase().compareTo(lowGrade) > 0) {
                                    lowGrade = markS2.toUpperCase();
                                }
                            }
                        }
                    }
                }
            }
        }
        if (debug()) {
            if (incRepGrades) {
                System.out.println("Numeric Basic GPA Calculation report - Replace Grades Included");
            } else {
                System.out.println("Numeric Basic GPA Calculation report - Replace Grades Skipped");
            }
            System.out.println("Earned Points:" + totalPoints + "/ Total Units Pursued:         " + totalUnits + " = " + doDivision(totalPoints, totalUnits));
        }
        // Weighted numeric average over the counted units, formatted by doDivision.
        return new String[]{doDivision(totalPoints, totalUnits), lowGrade};
    }

    /**
     * Numeric Loaded GPA: like calcBasicNum, but the numeric honor type in calcArray[1] can raise
     * each numeric grade before it is weighted. Type "C" adds points from a grade-range table for
     * honors, enriched and weighted courses. Type "D" adds a percentage when the course comments
     * contain a code from the percent table. Types "A" and "B" add nothing, and "B" also drops
     * N-coded courses.
     */
    private static String[] calcAdjustedNum(
            PCLDataLink dlink,
            secAdd sa,
            HashMap percentPointMap,
            studentRecord stuRecord,
            Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean incRepGrades,
            boolean includePGrade,
            String[] calcArray) {
        float totalUnits = 0;
        float totalPoints = 0;
        String cupS;
        String cueS;
        float cup;
        float cue;
        String district = stuRecord.getStdistrict();
        String school = stuRecord.getStschool();
        String year = stuRecord.getStyear();
        String grade = stuRecord.getStgrade();
        // Index 1 of calcArray, not index 0 as in the alpha routines.
        String currentCalcType = calcArray[1];
        boolean allowPart = calcArray[2].equals("Y");
        String cocomm;
        String swsHonorsCode = "";
        Object[][] pointCode = null;
        Object[][] percentCode = null;
        // Each add-on table is loaded only for the type that uses it, so pointCode stays null
        // unless the type is "C", and percentCode unless it is "D". Each table is read only under
        // the same type test.
        if (currentCalcType.equals("C")) { // "Add Points"
            pointCode = getPointsAddon(dlink, sa, percentPointMap, stuRecord);
            if (debug()) {
                for (Object[] pointCode1 : pointCode) {
                    miscLogFile.log(sa.getUserName(), _Class(), "Range: " + pointCode1[0] + " - " + pointCode1[1] + " = " + pointCode1[2]);
                }
            }
        } else if (currentCalcType.equals("D")) { // "+% Add On"
            percentCode = getPercentAddon(dlink, sa, percentPointMap, stuRecord);
            if (debug()) {
                for (Object[] percentCode1 : percentCode) {
                    miscLogFile.log(sa.getUserName(), _Class(), "Code: " + percentCode1[0] + " = " + percentCode1[1]);
                }
            }
        }
        int size = matchedVector.size();
        if (size == 0) {
            return new String[]{"0.000", ""};
        }
        boolean doSems = false;
        boolean replaced = false;
        String markS1;
        String markS2;
        String markf;
        String lowGrade = null;
        Object[] rec = null;
        for (int i = 0; i < size; i++) {  // Step through the matches
            rec = (Object[]) matchedVector.elementAt(i);
            Object[] temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
            Object[] temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
            Object[] temprecF = readFromRawRecs(courseVector, rec[25].toString());
            doSems = false;
            if (finalExists(matchedVector, useSemestersOnly, i)) {
                scCourseRecord myCourseWrapper = new scCourseRecord();
                myCourseWrapper = (scCourseRecord) rec[28];
                cocomm = StringUtil.scrub((String) rec[17]);
                // The course wrapper's own comments, not the matched comm code, decide the percent
                // add-on.
                swsHonorsCode = myCourseWrapper.getComments();
                if (isCourseNcode(myCourseWrapper, cocomm)) {
                    if (currentCalcType.equals("B")) { // "Skip NC"
                        continue;
                    }
                }
                replaced = ((Boolean) rec[14]).booleanValue();
                if (!incRepGrades && replaced) {
                    continue;
                }
                markf = rec[12].toString();
                if (!isValidGrade(includePGrade, markf)) {
                    continue;
                }
                boolean isSem1 = sem1Exists(matchedVector, i);
                boolean isSem2 = sem2Exists(matchedVector, i);
                char cMark = markf.charAt(0);
                if ((cMark == 'F') | (cMark == 'f')) {
                    if (allowPart && (isSem1 || isSem2)) {
                        doSems = true;
                    } else {
                        cupS = temprecF[28].toString().isEmpty() ? rec[15].toString() : temprecF[28].toString();
                        cueS = temprecF[29].toString().isEmpty() ? rec[16].toString() : temprecF[29].toString();
                        cup = parseFloat(cupS);
                        cue = parseFloat(cueS);
                        String numGrade = rec[11].toString();
                        totalUnits = totalUnits + cup;
                        float fGrade = parseFloat(numGrade);
                        if (!currentCalcType.equals("A") && !currentCalcType.equals("B")) {
                            if ((currentCalcType.equals("C")) && (isHonorCourse(myCourseWrapper, cocomm) | isEnrichedCourse(myCourseWrapper, cocomm) | isWeightedCourse(myCourseWrapper, cocomm))) { // "Add Points"
                                compute:
                                for (Object[] pointCode1 : pointCode) {
                                    // The first range whose bounds include the grade wins, both
                                    // ends inclusive. With a row {90, 100, 5}, a grade of 93
                                    // becomes 98; a grade outside every range is left unchanged.
                                    if ((fGrade >= (Float) (pointCode1[0])) && (fGrade <= (Float) (pointCode1[1]))) { // Min. <= fGrade <= Max.
                                        fGrade = fGrade + (Float) (pointCode1[2]);
                                        break compute;
                                    }
                                }
                            } else if ((currentCalcType.equals("D")) && !swsHonorsCode.isEmpty()) { // "+% Add On"
                                compute:
                                for (Object[] percentCode1 : percentCode) {
                                    // contains is a substring test, so code "H" matches any
                                    // comment string that holds an H. The first matching entry is
                                    // applied as fGrade plus fGrade times the stored value, so 90
                                    // with a stored 0.05 becomes 94.5.
                                    if (swsHonorsCode.contains((String) (percentCode1[0]))) {
                                        fGrade = fGrade + (fGrade * (Float) (percentCode1[1]));
                                        break compute;
                                    }
                                }
                            }
                        }
                        if (incRepGrades || !replaced) {
                            totalPoints = totalPoints + (fGrade * cup);
                            if (lowGrade == null) {
                                lowGrade = markf.toUpperCase();
                            }
                            if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                                lowGrade = markf.toUpperCase();
                            }
                        }
                    }
                } else {
                    cupS = temprecF[28].toString().isEmpty() ? rec[15].toString() : temprecF[28].toString();
                    cueS = temprecF[29].toString().isEmpty() ? rec[16].toString() : temprecF[29].toString();
                    cup = parseFloat(cupS);
                    cue = parseFloat(cueS);
                    String numGrade = rec[11].toString();
                    totalUnits = totalUnits + cup;
                    float fGrade = parseFloat(numGrade);
                    if (!currentCalcType.equals("A") && !currentCalcType.equals("B")) {
                        if ((currentCalcType.equals("C")) && (isHonorCourse(myCourseWrapper, cocomm) | isEnrichedCourse(myCourseWrapper, cocomm) | isWeightedCourse(myCourseWrapper, cocomm))) { // "Add Points"
                            compute:
                            for (Object[] pointCode1 : pointCode) {
                                if ((fGrade >= (Float) (pointCode1[0])) && (fGrade <= (Float) (pointCode1[1]))) { // Min. <= fGrade <= Max.
                                    fGrade = fGrade + (Float) (pointCode1[2]);
                                    break compute;
                                }
                            }
                        } else if ((currentCalcType.equals("D")) && !swsHonorsCode.isEmpty()) { // "+% Add On"
                            compute:
                            for (Object[] percentCode1 : percentCode) {
                                if (swsHonorsCode.contains((String) (percentCode1[0]))) {
                                    fGrade = fGrade + (fGrade * (Float) (percentCode1[1]));
                                    break compute;
                                }
                            }
                        }
                    }
                    if (incRepGrades || !replaced) {
                        totalPoints = totalPoints + (fGrade * cup);
                        if (lowGrade == null) {
                            lowGrade = markf.toUpperCase();
                        }
                        if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                            lowGrade = markf.toUpperCase();
                        }
                    }
                }
            } else {
                doSems = true;
            }
            if (doSems) {
                // From here down is for Semesters
                if (sem1Exists(matchedVector, i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord) rec[26];
                    cocomm = StringUtil.scrub((String) rec[17]);
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    // The comments of the semester 1 wrapper decide its percent add-on.
                    swsHonorsCode = myCourseWrapper.getComments();
                    if (isCourseNcode(myCourseWrapper, cocomm)) {
                        if (currentCalcType.equals("B")) { // "Skip NC"
                            continue;
                        }
                    }
                    if (!isCourseNcode(myCourseWrapper, cocomm) || !currentCalcType.equals("B")) { // "Skip NC"
                        replaced = ((Boolean) rec[6]).booleanValue();
                        if (!incRepGrades && replaced) {
                            continue;
                        }
                        markS1 = rec[4].toString();
                        if (!isValidGrade(includePGrade, markS1)) {
                            continue;
                        }
                        // Units are shared with semester 2 only when this raw row has no units
                        // override and a semester 2 mark exists.
                        boolean divide = temprecS1[28].toString().isEmpty() ? sem2Exists(matchedVector, i) : false;
                        cupS = temprecS1[28].toString().isEmpty() ? rec[15].toString() : temprecS1[28].toString();
                        cueS = temprecS1[29].toString().isEmpty() ? rec[16].toString() : temprecS1[29].toString();
                        cup = parseFloat(cupS);
                        cue = parseFloat(cueS);
                        cup = divide ? (cup / 2) : cup;
                        String numGrade = rec[3].toString();
                        if (district.equals("001")) {
                            if (numsem > 1) {
                                if (cue == 0) {
                                    numGrade = "0";
                                }
                            }
                        }
                        totalUnits = totalUnits + cup;
                        float fGrade = parseFloat(numGrade);
                        if (!currentCalcType.equals("A") && !currentCalcType.equals("B")) {
                            if ((currentCalcType.equals("C")) && (isHonorCourse(myCourseWrapper, cocomm) | isEnrichedCourse(myCourseWrapper, cocomm) | isWeightedCourse(myCourseWrapper, cocomm))) { // "Add Points"
                                compute:
                                for (Object[] pointCode1 : pointCode) {
                                    if ((fGrade >= (Float) (pointCode1[0])) && (fGrade <= (Float) (pointCode1[1]))) { // Min. <= fGrade <= Max.
                                        fGrade = fGrade + (Float) (pointCode1[2]);
                                        break compute;
                                    }
                                }
                            } else if ((currentCalcType.equals("D")) && !swsHonorsCode.isEmpty()) { // "+% Add On"
                                compute:
                                for (Object[] percentCode1 : percentCode) {
                                    if (swsHonorsCode.contains((String) (percentCode1[0]))) {
                                        fGrade = fGrade + (fGrade * (Float) (percentCode1[1]));
                                        break compute;
                                    }
                                }
                            }
                        }
                        if (incRepGrades || !replaced) {
                            totalPoints = totalPoints + (fGrade * cup);
                            if (lowGrade == null) {
                                lowGrade = markS1.toUpperCase();
                            }
                            if (markS1.toUpperCase().compareTo(lowGrade) > 0) {
                                lowGrade = markS1.toUpperCase();
                            }
                        }
                    }
                }
                if (sem2Exists(matchedVector, i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord) rec[27];
                    cocomm = StringUtil.scrub((String) rec[17]);
                    int numsem = parseInt(myCourseWrapper.getSemesters());
                    swsHonorsCode = myCourseWrapper.getComments();
                    if (isCourseNcode(myCourseWrapper, cocomm)) {
                        if (currentCalcType.equals("B")) { // "Skip NC"
                            continue;
                        }
                    }
                    // Semester 2 also skips N-coded courses for type "K", a rule that the final
                    // and semester 1 branches here do not apply.
                    if (isCourseNcode(myCourseWrapper, cocomm) && currentCalcType.equals("K")) {
                        continue;
                    }
                    replaced = ((Boolean) rec[10]).booleanValue();
                    if (incRepGrades || !replaced) {
                        markS2 = rec[8].toString();
                        if (isValidGrade(includePGrade, markS2)) {
                            boolean divide = temprecS2[28].toString().isEmpty() ? sem1Exists(matchedVector, i) : false;
                            cupS = temprecS2[28].toString().isEmpty() ? rec[15].toString() : temprecS2[28].toString();
                            cueS = temprecS2[29].toString().isEmpty() ? rec[16].toString() : temprecS2[29].toString();
                            cup = parseFloat(cupS);
                            cue = parseFloat(cueS);
                            cup = divide ? (cup / 2) : cup;
                            String numGrade = rec[7].toString();
                            if (district.equals("001")) {
                                if (numsem > 1) {
                                    if (cue == 0) {
                                        numGrade = "0";
                                    }
                                }
                            }
                            totalUnits = totalUnits + cup;
                            float fGrade = parseFloat(numGrade);
                            if (!currentCalcType.equals("A") && !currentCalcType.equals("B")) {
                                if ((currentCalcType.equals("C")) && (isHonorCourse(myCourseWrapper, cocomm) | isEnrichedCourse(myCourseWrapper, cocomm) | isWeightedCourse(myCourseWrapper, cocomm))) { // "Add Points"
                                    compute:
                                    for (Object[] pointCode1 : pointCode) {
                                        if ((fGrade >= (Float) (pointCode1[0])) && (fGrade <= (Float) (pointCode1[1]))) { // Min. <= fGrade <= Max.
                                            fGrade = fGrade + (Float) (pointCode1[2]);
                                            break compute;
                                        }
                                    }
                                } else if ((currentCalcType.equals("D")) && !swsHonorsCode.isEmpty()) { // "+% Add On"
                                    compute:
                                    for (Object[] percentCode1 : percentCode) {
                                        if (swsHonorsCode.contains((String) (percentCode1[0]))) {
                                            fGrade = fGrade + (fGrade * (Float) (percentCode1[1]));
                                            break compute;
                                        }
                                    }
                                }
                            }
                            if (incRepGrades || !replaced) {
                                totalPoints = totalPoints + (fGrade * cup);
                                if (lowGrade == null) {
                                    lowGrade = markS2.toUpperCase();
                                }
                                if (markS2.toUpperCase().compareTo(lowGrade) > 0) {
                                    lowGrade = markS2.toUpperCase();
                                }
                            }
                        }
                    }
                }
            }
        }
        if (debug()) {
            if (incRepGrades) {
                System.out.println("Numeric Loaded GPA Calculation report - Replace Grades Included");
            } else {
                System.out.println("Numeric Loaded GPA Calculation report - Replace Grades Skipped");
            }
            System.out.println("Earned Points:" + totalPoints + "/ Total Units Pursued:         " + totalUnits + " = " + doDivision(totalPoints, totalUnits));
        }
        // Uses the raised grades times units over units pursued.
        return new String[]{doDivision(totalPoints, totalUnits), lowGrade};
    }

    /**
     * Returns the point add-on table for the student's district, school and grade, querying the
     * database only the first time each key is seen in the run.
     */
    private static Object[][] getPointsAddon(PCLDataLink dlink, secAdd sa, HashMap percentPointMap, studentRecord stuRecord) {
        Object[][] addon = (Object[][]) percentPointMap.get("Point|" + stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|" + stuRecord.getStgrade());
        if (addon == null) {
            addon = getPointsCode(dlink, sa, stuRecord);
            percentPointMap.put("Point|" + stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|" + stuRecord.getStgrade(), addon);
        }
        return addon;
    }

	// retrieve the points code from the database
	private static Object[][] getPointsCode(PCLDataLink dlink, secAdd sa, studentRecord stuRecord) {
		// Default kept when the query returns no rows or fails: grades from 1 to 12 get 0 points
		// added, so type "C" changes nothing.
		Object obj[][] = { { 1f, 12f, 0f } };
		ResultSet rs = null;
		// Selects switch rows of type '12' for the student's year, school and district whose grade
		// range covers the student's grade or whose grade list contains it.
		String sql = ("SELECT swtbaddptfrom,swtbaddptthru,swtbaddpt FROM SWITCHES "
				+ "WHERE swrectype = '12' AND swyear = '" + stuRecord.getStyear() + "' AND "
				+ "swschool = '" + stuRecord.getStschool() + "' AND swdistrict = '" + stuRecord.getStdistrict()
				+ "' AND " + "((to_number(swtbaddgdfrom,'00') <= to_number('" + stuRecord.getStgrade()
				+ "','00') AND " + "to_number(swtbaddgdthru,'00') >= " + "to_number('"
				+ stuRecord.getStgrade() + "','00')) " + "OR (strpos(swgrades, '" + stuRecord.getStgrade()
				+ "') > 0))");
		try {
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(), "getPointsCode: " + sql);

			rs = dlink.executeQuery(sql, false);

			// rs.last() and getRow() count the rows to size the array, and beforeFirst() rewinds
			// to fill it. Under JDBC this needs a scrollable result set from dlink.executeQuery.
			if (rs.last()) {
				int rows = rs.getRow(); // Get Number of rows Returned
				obj = new Object[rows][3]; // Resize the Output Array

				rs.beforeFirst();
				for (int l = 0; rs.next(); l++) // For each returned row, make a add'l record in the output array
				{
					// fill in the points code [0=from, 1=thru, 2=amount]
					obj[l][0] = rs.getFloat("swtbaddptfrom");
					obj[l][1] = rs.getFloat("swtbaddptthru");
					obj[l][2] = rs.getFloat("swtbaddpt");

				}
			}

			rs.close();
		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
		} // End Catch

		return obj;
	}

// End Method

	
	
	//
	// get percentage point codes, cached in the hash map
	//
	private static Object[][] getPercentAddon(PCLDataLink dlink, secAdd sa, HashMap percentPointMap,
			studentRecord stuRecord) {
		
		// Same caching as getPointsAddon, under a "Percent|" key.
		Object obj[][] = (Object[][]) percentPointMap
				.get("Percent|" + stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|"
						+ stuRecord.getStgrade());
		
		if (obj == null) {
			obj = getPercentCodes(dlink, sa, stuRecord);
			percentPointMap.put("Percent|" + stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|"
					+ stuRecord.getStgrade(), obj);
		}

		return obj;
	}

	// retrieve the percent codes from the database
	private static Object[][] getPercentCodes(PCLDataLink dlink, secAdd sa, studentRecord stuRecord) {
		// Default kept when no row matches or the query fails: code " " with 0 percent. A comment
		// containing a space can then match this code and still gain nothing.
		Object[][] obj = { { " ", new Float(0) } };
		ResultSet rs = null;

		// Retrieve the percentage code & addon information from the database
		String sql = "select distinct swtbpercode, swtbpercent from switches where swrectype ='11' and ";
		// Selects the distinct code and percent pairs of switch type '11' for the student's year,
		// school and district and a covering grade range or grade list.
		sql += "swyear ='" + stuRecord.getStyear() + "' and swschool ='" + stuRecord.getStschool()
				+ "' and swdistrict = '" + stuRecord.getStdistrict() + "' ";
		sql += " and ((to_number(swtbpercentgdfrom,'00') <='" + stuRecord.getStgrade()
				+ "' and to_number(swtbpercentgdthru,'00') >='" + stuRecord.getStgrade() + "')" + "OR (strpos(swgrades, '" + stuRecord.getStgrade() + "') > 0))";

		try {
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(), "getPercentCodes: " + sql);
			rs = dlink.executeQuery(sql, false);

			if (rs.last()) {
				int rows = rs.getRow(); // Get number of rows returned;
				obj = new Object[rows][2]; // Resize the output array

				rs.beforeFirst();
				for (int l = 0; rs.next(); l++) {
					// Get percentage code & addon
					obj[l][0] = String.valueOf(rs.getString("swtbpercode"));
					obj[l][1] = new Float(rs.getFloat("swtbpercent"));
				}
			}

			rs.close();

		} // End Try
		catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
		} // End Catch

		return obj;
	}

// End Method

	
	
	//
	// Cater for a divides by zero
	private static String doDivision(double dividend, double divisor) {
		// Four decimal places: 14.0 / 4.5 gives "3.1111". A zero divisor gives "0.0000" instead of
		// dividing.
		DecimalFormat decimalFormat = new DecimalFormat("0.0000");
		double quotient = 0;
		if (divisor != 0) // we must check for never divide by zero
			quotient = dividend / divisor;
		return decimalFormat.format(quotient);
	}

	//
	// method to locate quality points
	private static grQualityPoint getQualityPoint(PCLDataLink dlink, secAdd sa, HashMap qualityPointMap, String district,
			String school, String year, String grade, scCourseRecord course, String cocomm) {
		// gradetype is always empty, so every key ends with "|" and grQualityPoint always receives
		// "".
		String gradetype = "";
		grQualityPoint qp = (grQualityPoint) qualityPointMap.get(district + "|" + school + "|" + year + "|" + grade + "|"
				+ course.getCocorlocal() + "|" + cocomm + "|" + gradetype);
		
		if (qp == null) {
			HashMap param = new HashMap();
			param.put("district", district);
			param.put("school", school);
			param.put("year", year);
			param.put("grade", grade);
			param.put("course", course);
			param.put("codes", cocomm);
			param.put("gradetype", gradetype);
			// One object is built per distinct key and reused for every later mark of any student
			// with that key; it is built from the connection that dlink wraps.
			qp = new grQualityPoint(dlink.getConnection(), param, sa);
			qualityPointMap.put(district + "|" + school + "|" + year + "|" + grade + "|" + course.getCocorlocal() + "|"
					+ cocomm + "|" + gradetype, qp);
		}
		
		return qp;
	}

	// Method to load transcript records of the student's high school years
	private static void loadTranscriptRecords(PCLDataLink dlink, HashMap param, secAdd sa, Vector courseVector,
			studentRecord stuRecord) {
		// Appends the student's high school transcript rows to courseVector, one 65-field array
		// per row, in the order the query returns them.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// 65 slots: fields 0 to 62 come from the columns that getColumnName names, fields 62 and
		// 63 are then overwritten with the used flag and the source flag, and field 64 is left
		// null.
		int NUM_FIELDS = 65;
		boolean useFinalOnly = false;

		try {
			// useFinalOnly limits every branch of the query to full-year rows (trrectype 'F').
			useFinalOnly = ((Boolean) param.get("useFinalOnly")).booleanValue();
		} catch (Exception ex) {
			useFinalOnly = false;
		}

		String sql = "";

		String group = "";
		try {
			// formatCSV turns the group and course type lists into the form placed inside the SQL
			// IN clauses below.
			group = formatData(param.get("group"), "");
			if (!group.isEmpty())
				group = StringUtil.formatCSV(group);
		} catch (Exception ex) {
			group = "";
		}

		String courseType = "";
		try {
			courseType = formatData(param.get("courseType"), "");
			if (!courseType.isEmpty())
				courseType = StringUtil.formatCSV(courseType);
		} catch (Exception ex) {
			courseType = "";
		}

		// Get the high school years
		String[] yearRange = getHighSchoolYears(dlink, sa, stuRecord);

		// yearRange holds up to seven school-year codes from getHighSchoolYears; unfilled slots
		// are null and are written into the SQL as the text null.
		sql = "";
		// The query ORs three conditions, each ANDed with the same optional final-only, group and
		// course type filters. The first takes rows in the listed years with grade 9 to 12 or
		// blank. The second takes rows of any year with grade 9 to 12 or blank. The third takes
		// rows whose comm code, or whose matching catalog course, carries F or P.
		sql = "select * from transcpt where trsidno = '" + stuRecord.getStsidno() + "' and trdistrict = '"
				+ stuRecord.getStdistrict() + "' ";
		sql += "AND (trschyear = '" + yearRange[0] + "' OR trschyear = '" + yearRange[1] + "'";
		sql += " OR trschyear = '" + yearRange[2] + "' OR trschyear = '" + yearRange[3] + "'";
		sql += " OR trschyear = '" + yearRange[4] + "' OR trschyear = '" + yearRange[5] + "'";
		sql += " OR trschyear = '" + yearRange[6]
				+ "') and (trgrade is null or trgrade='' or to_number(trgrade,'00') >='09' and to_number(trgrade,'00') <='12') ";

		// only final records when requested
		if (useFinalOnly) {
			sql += " and trrectype ='F' ";
		}
		if (!group.isEmpty()) {
			sql += " and trcomm1 in (" + group + ") ";
		}
		if (!courseType.isEmpty()) {
			sql += " and trcoursetype in (" + courseType + ") ";
		}

		// Second OR branch: the same district, id and grade test as the first branch, without the
		// year list.
		sql += " or trdistrict = '" + stuRecord.getStdistrict() + "' and trsidno ='" + stuRecord.getStsidno()
				+ "' and (trgrade is null or trgrade='' or to_number(trgrade,'00')";
		sql += " >='09' and to_number(trgrade,'00') <='12')";

		// only final records when requested
		if (useFinalOnly) {
			sql += " and trrectype ='F' ";
		}
		if (!group.isEmpty()) {
			sql += " and trcomm1 in (" + group + ") ";
		}
		if (!courseType.isEmpty()) {
			sql += " and trcoursetype in (" + courseType + ") ";
		}

		// Third OR branch: a row qualifies through its own comm code, or through a catalog course
		// of the same local code without an O comm whose grade matches or is 8 and up and whose
		// comm holds F or P.
		sql += " or (trdistrict = '" + stuRecord.getStdistrict() + "' and trsidno ='" + stuRecord.getStsidno()
				+ "' and ((trcomm like '%F%' or trcomm like '%P%') or trcorlocal = (select distinct cocorlocal from courses where";
		sql += " trcorlocal = cocorlocal and trdistrict = '" + stuRecord.getStdistrict()
				+ "' AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) and ((trgrade is null or trgrade='' or to_number(trgrade,'99') = cogdfrom)"
				+ " OR cogdfrom >= 8) and (cocomm like '%F%' or cocomm like '%P%'))))";

		// only final records when requested
		if (useFinalOnly) {
			sql += " and trrectype ='F' ";
		}
		if (!group.isEmpty()) {
			sql += " and trcomm1 in (" + group + ") ";
		}
		if (!courseType.isEmpty()) {
			sql += " and trcoursetype in (" + courseType + ") ";
		}

		// Order by course, date, year, record type, report period and then seq#
		sql += " order by trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,recnum asc";

		boolean doAddRecord = true;
		Object[] recObject = null;
		int count = 0;

		try {
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class() + ".loadTranscriptRecords", sql);
			// The ORDER BY keeps rows of one course together, and trrectype desc puts S rows
			// before F rows of the same date and year. matchRecords makes the first unused row of
			// each course the anchor of a match.
			pstmt = dlink.prepareStatement(sql, false);

			rs = pstmt.executeQuery();

			count = 0;
			// rs.last() both detects an empty result, which returns early with nothing added, and
			// gives the row count. rs.first() then rewinds for the do-while, which needs at least
			// one row.
			if (rs.last()) {
				count = rs.getRow();
			} else {
				return;
			}

			if (count == 0) {
				return;
			} else {
				rs.first();
			}
			do {
				recObject = new Object[NUM_FIELDS];
				// j runs over fields 0 to 62; getColumnName maps field j to the column for
				// position j+1, so field 30 is trmark and field 26 is trschyear.
				for (int j = 0; j < (NUM_FIELDS - 2); j++) {
					String columnName = getColumnName("tr", j + 1);
					switch (j) {
						case 5: // Transaction Date --- Put in record if null Insert Current Date
							Date davalue = new Date();
							davalue = rs.getDate(columnName);
							// A null record date is replaced by the current date.
							recObject[j] = (davalue == null ? (new Date()) : davalue);
							break;
						case 27: // set class rank to zero if null
							double dvalue = 0.0;
							try {
								dvalue = rs.getDouble(columnName);
							} catch (NullPointerException NPE) {
								dvalue = 0.0;
							}
							recObject[j] = new Double(dvalue);
							break;
						case 28: // set class size to empty if null
						case 29: // set cumulative yearly gpa to empty if null
							try {
								recObject[j] = (rs.getString(columnName) != null ? rs.getString(columnName)
										.trim() : "");
							} catch (NullPointerException NPE) {
								recObject[j] = "";
							}
							break;
						case 30: // set grade
							doAddRecord = true;

							String mark = "";
							try {
								// Marks are upper-cased, and any mark holding * or # becomes "F".
								// A null mark throws inside the try and leaves the field null,
								// which the null check below turns into "".
								mark = rs.getString(columnName).toUpperCase();
								if (mark.contains("*") || mark.contains("#")) {
									mark = "F";
									recObject[j] = mark;
								} else {
									recObject[j] = mark;
								}
							} catch (NullPointerException NPE) {
								mark = "";
							}
							break;
						// Field 34 becomes the replace flag: true only when the column (trcomm2)
						// holds "R" after trimming, false otherwise or when null.
						case 34:
							String value = "";

							try {
								value = rs.getString(columnName);
							} catch (NullPointerException NPE) {
								value = "";
							}
							if (value != null) {
								if (value.trim().equals("R")) {
									recObject[j] = new Boolean(true);
								} else {
									recObject[j] = new Boolean(false);
								}
							} else {
								recObject[j] = new Boolean(false);
								;
							}
							break;
						// Field 41 (sentdate) is always blanked.
						case 41:
							recObject[j] = "";
							break;
						default:
							try {
								recObject[j] = rs.getObject(columnName);
							} catch (NullPointerException NPE) {
								recObject[j] = "";
							}
							break;
					}

					// Every null field becomes "", so later toString calls on raw fields do not
					// throw.
					if (recObject[j] == null) {
						recObject[j] = "";
					} // end if

					// We should trim strings
					try {
						// Only strings are trimmed; other column types, such as dates and numbers,
						// raise ClassCastException, which is ignored.
						recObject[j] = ((String) recObject[j]).trim();
					} catch (ClassCastException CCE) {
						// We dont have to do anything as this object is not a string!
					} // end try - catch
				}// end for
				// fill the two trailing fields
				recObject[62] = "N";
				// "N" in field 62 marks the row as not yet used by matchRecords. "0" in field 63
				// marks a transcript row, while loadGradeRecords writes "1", which matchRecords
				// turns into the "G" code in matched field 18.
				recObject[63] = "0";
				// district 052 skips records whose field 3 contains F
				if (!(stuRecord.getStdistrict().equals("052") && ((String) (recObject[3])).contains("F"))) {
					try {
						// Field 26 is the school year; keeping characters 2 to 4 turns "2324" into
						// "24", the form the GPA routines expand back into four digits. Shorter
						// values throw and are kept unchanged.
						recObject[26] = ((String) recObject[26]).substring(2, 4);
					} catch (Exception ex) {
						// keep the value as it is
					}
					if (doAddRecord) {
						courseVector.addElement(recObject);
					}
				}
			} while (rs.next());

			rs.close();
			pstmt.close();
		} // End Try
		catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
		} // End Catch
		catch (NullPointerException npe) {
			// Stops loading at the first NullPointerException; rows added before it stay in
			// courseVector.
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), npe.getMessage(), npe.getStackTrace());
		} // End Catch

		return;
	}

	// Method to load grade records, if present
	private static void loadGradeRecords(PCLDataLink dlink, HashMap param, secAdd sa, Vector courseVector,
			studentRecord stuRecord) {
		// Appends the student's current-year rows from the grades table to courseVector in the
		// same 65-field layout as transcript rows, so matchRecords and readFromRawRecs treat both
		// kinds alike.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int NUM_FIELDS = 65;
		boolean useFinalOnly = false;

		try {
			useFinalOnly = ((Boolean) param.get("useFinalOnly")).booleanValue();
		} catch (Exception ex) {
			useFinalOnly = false;
		}

		String sql = "";

		String group = "";
		try {
			group = formatData(param.get("group"), "");
			if (!group.isEmpty())
				group = StringUtil.formatCSV(group);
		} catch (Exception ex) {
			group = "";
		}

		String courseType = "";
		try {
			courseType = formatData(param.get("courseType"), "");
			if (!courseType.isEmpty())
				courseType = StringUtil.formatCSV(courseType);
		} catch (Exception ex) {
			courseType = "";
		}

		// Two ORed conditions on the student's id, current year and district, each limited to S
		// and F rows (or F only). The first takes courses whose catalog grade matches or is 8 and
		// up and whose comm holds F or P. The second takes courses whose catalog grade runs from
		// 09 to 40. Group and course type filter the catalog's cogroup and cotype here, not
		// columns of the grade row.
		sql = "select * from grades where (grsidno='" + stuRecord.getStsidno() + "' and grschyear='"
				+ stuRecord.getStyear() + "' and grdistrict = '" + stuRecord.getStdistrict() + "' ";
		if (useFinalOnly) {
			sql += " and grrectype ='F' ";
		} else {
			sql += " and ( grrectype='S' or grrectype='F' ) ";
		}
		sql += " and grcorlocal = (select distinct cocorlocal from courses where codistrict = '" + stuRecord.getStdistrict()
				+ "' and grcorlocal = cocorlocal ";
		if (!group.isEmpty()) {
			sql += " and cogroup in (" + group + ") ";
		}
		if (!courseType.isEmpty()) {
			sql += " and cotype in (" + courseType + ") ";
		}
		// first condition: course grade level matches the grade, or is 8 and up
		sql += " and ((grgrade is null or grgrade='' or to_number(grgrade,'99') = cogdfrom) OR cogdfrom >= 8) and (cocomm like '%F%' or cocomm like '%P%')))";

		// second condition: courses of grade levels 09 through 40
		sql += " or (grsidno = '" + stuRecord.getStsidno() + "' and grschyear ='" + stuRecord.getStyear()
				+ "' and grdistrict = '" + stuRecord.getStdistrict() + "'";
		if (useFinalOnly) {
			sql += " and grrectype ='F' ";
		} else {
			sql += " and ( grrectype='S' or grrectype='F' ) ";
		}

		sql += " and grcorlocal = (select distinct cocorlocal from courses where codistrict = '" + stuRecord.getStdistrict()
				+ "' and grcorlocal =  cocorlocal ";

		if (!group.isEmpty()) {
			sql += " and cogroup in (" + group + ") ";
		}

		if (!courseType.isEmpty()) {
			sql += " and cotype in (" + courseType + ") ";
		}

		// Closes the second condition's course subquery and the OR group.
		sql += " and cogdfrom >='09' and cogdfrom <='40'))";

		// order by course, date, record type and period
		sql += " order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";

		Object[] recObject = null;

		boolean doAddRecord = true;

		try {
			if (debug()) {
				miscLogFile.log(sa.getUserName(), _Class() + ".loadGradeRecords", sql);
			}
			pstmt = dlink.prepareStatement(sql, false);
			rs = pstmt.executeQuery();

			int count = 0;
			if (rs.last()) {
				// we now know how many records we have
				count = rs.getRow();
			} else {
				return;
			} // end if( rs.last() )

			if (count == 0) {
				return;
			} else {
				rs.first();
			} // end if
			do {
				recObject = new Object[NUM_FIELDS];

				for (int j = 0; j < (NUM_FIELDS - 2); j++) {
					String columnName = getColumnName("gr", j + 1);

					switch (j) {
						case 5:
							Date davalue = new Date();
							davalue = rs.getDate(columnName);
							recObject[j] = (davalue == null ? (new Date()) : davalue);
							break;
						case 27:
							// Unlike the transcript loader there is no NullPointerException guard
							// here; under JDBC, getDouble returns 0 for an SQL NULL.
							double dvalue = rs.getDouble(columnName);
							recObject[j] = new Double(dvalue);
							break;
						case 28:
						case 29:
							// Fields 28 and 29 keep the raw string or null, and the null check
							// below turns null into "".
							recObject[j] = rs.getString(columnName);
							break;
						case 30:
							doAddRecord = true;

							String mark = "";
							try {
								mark = rs.getString(columnName).toUpperCase();
								if (mark.contains("*") || mark.contains("#")) {
									mark = "F";
									recObject[j] = mark;
								} else {
									recObject[j] = mark;
								}
							} catch (NullPointerException NPE) {
								recObject[j] = "";
							}
							break;
						case 34:
							// Field 34 starts as false and is set from column 39 below, because
							// grade rows keep their replace flag in grreplaced.
							recObject[j] = new Boolean(false);
							break;
						// Field 37 (grcomm5) is always blanked.
						case 37:
							recObject[j] = "";
							break;
						case 39:
							// "Y" in grreplaced sets field 34 to true. Field 39 itself is never
							// assigned, so it stays null and becomes "".
							String value = rs.getString(columnName);
							if (value != null) {
								if (value.trim().equals("Y")) {
									recObject[j - 5] = new Boolean(true);
								} else {
									recObject[j - 5] = new Boolean(false);
								}
							} else {
								recObject[j - 5] = new Boolean(false);
								;
							}
							;
							break;
						case 41:
							recObject[j] = "";
							break;
						default:
							recObject[j] = rs.getObject(columnName);
							break;
					}

					if (recObject[j] == null) {
						recObject[j] = "";
					} // end if

					// We should trim strings
					try {
						recObject[j] = ((String) recObject[j]).trim();
					} catch (ClassCastException CCE) {
						// We dont have to do anything as this object is not a string!
					} // end try - catch
				}// end for
				// Field 61 holds trcomm for transcripts but grfloat9 for grades, so it is cleared
				// here: grade rows carry no comm code override.
				recObject[61] = "";

				// fill the two trailing fields
				recObject[62] = "N";
				// "1" marks a grade row; matchRecords turns it into "G" in matched field 18.
				recObject[63] = "1";

				// district 052 skips records whose field 3 contains F
				if (!(stuRecord.getStdistrict().equals("052") && ((String) (recObject[3])).contains("F"))) {
					try {
						recObject[26] = ((String) recObject[26]).substring(2, 4);
					} catch (Exception ex) {
						// keep the value as it is
					}
					if (doAddRecord) {
						courseVector.addElement(recObject);
					}
				}
			} while (rs.next());

			rs.close();
			pstmt.close();
		} // End Try
		catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
		} // End Catch
		catch (NullPointerException npe) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), npe.getMessage(), npe.getStackTrace());
		} // End Catch

		return;
	}

	/**
	 * Pairs raw rows into matched rows. For most districts, each unused raw row anchors a new
	 * matched row. At most one semester 1, one semester 2 and one full-year row of the same course
	 * and two-digit year can join it (a blank year matches any), each in its own column set. For
	 * district "052" the raw rows are first sorted by weighted grade points and never paired, so
	 * each raw row becomes its own matched row.
	 */
	private static void matchRecords(PCLDataLink dlink, HashMap definedDatePeriods, secAdd sa, scCourseRecord[] courseRecords, Vector courseVector, Vector matchedVector, studentRecord stuRecord) {
		final String BLANK_STRING = " ";
		final int NUM_MATCHED_FIELDS = 29;
		// 29 slots: 23 to 25 hold the raw record numbers and 26 to 28 the course wrappers for
		// semester 1, semester 2 and full year.
		Object[] matchedRecord = new Object[NUM_MATCHED_FIELDS];
		Object[] rawRec1 = null;
		Object[] rawRec2 = null;

		// Column representing a semester's grade field
		int gradeColumn = 3;
		// Column set for the period being written. It is reassigned for each raw row of type S
		// period 1, S period 2 or F.
		int markColumn = 4;
		int replaceColumn = 6;
		int yearColumn = 5;
		int recColumn = 23;
		int courseColumn = 26;

		String alreadyUsed1 = "N";
		
		// Counts the raw rows placed in the current matched row; pairing stops once it reaches 3.
		int semCounter = 0;
		
		// Each array index represents the period; e.g. alreadySeen[0] == false implies unchecked for 1st semester; [1]=SEM2, [2]=FULL
		boolean alreadySeen[] = new boolean[] {false, false, false};
		
		if(stuRecord.getStdistrict().equals("052")) {
			// Descending sort: rows with more weighted grade points times credit come first, so
			// the first rows of courseVector hold the student's strongest marks.
			Collections.sort(courseVector, new Comparator<Object[]>() {
				@Override
				public int compare(Object[] o1, Object[] o2) {
					int value = 0;

					// Get course for this row
					scCourseRecord courseWrapper = initialize_course_record(courseRecords, ((String)o1[22]).trim(), stuRecord);

					// Get comm code for this row
					String comm1 = ((String)o1[61]).isEmpty() && o1[28].toString().isEmpty() ? courseWrapper.getCocomm() : ((String)o1[61]).toUpperCase();
					
					// Check to see whether comm code isn't same as course's default comm code then set it
					if (!o1[28].toString().isEmpty())
						courseWrapper.setCocomm(((String)o1[61]).toUpperCase());
					
					// Set local code
					if (!o1[24].toString().isEmpty())
						courseWrapper.setCocorcode((String)o1[24]);
					
					// Get credit for this row
					String cup1 = o1[28].toString().isEmpty() ? courseWrapper.getCocredit() : o1[28].toString();
					// Credit comes from field 28 when present, else from the catalog credit. A
					// non-number gives 0, which makes the row's points 0.
					float cup = 0;
					try {
						cup = parseFloat(cup1);
					}
					catch (NumberFormatException e) {
						cup = 0;
					}
						
					// Get grade point for this row
					float gp1Orig = convertAlpha(((String)o1[30]).toUpperCase(),0);
					float gp1 = gp1Orig;
					
					if (isWeightedCourse(courseWrapper, comm1))
						gp1 = gp1 > 1 ? gp1 + 1 : gp1;
					
					gp1 *= cup; // Calculate total cumulative grade points (GP * credit)
					

					
					// Get course for next row
					courseWrapper = initialize_course_record(courseRecords, ((String)o2[22]).trim(), stuRecord);

					// Get comm code for next row
					String comm2 = ((String)o2[61]).isEmpty() && o2[28].toString().isEmpty() ? courseWrapper.getCocomm() : ((String)o2[61]).toUpperCase();
					
					// Check to see whether comm code isn't same as course's default comm code then set it
					if (!o2[28].toString().isEmpty())
						courseWrapper.setCocomm(((String)o2[61]).toUpperCase());
					
					// Set local code
					if (!o2[24].toString().isEmpty())
						courseWrapper.setCocorcode((String)o2[24]);					

					// Get credit amount for next row
					String cup2 = o2[28].toString().isEmpty() ? courseWrapper.getCocredit() : o2[28].toString();
					cup = 0;
					try {
						cup = parseFloat(cup2);
					}
					catch (NumberFormatException e) {
						cup = 0;
					}
					
					// Get grade point for next row
					float gp2Orig = convertAlpha(((String)o2[30]).toUpperCase(),0);
					float gp2 = gp2Orig;
					
					if (isWeightedCourse(courseWrapper, comm2))
						gp2 = gp2 > 1 ? gp2 + 1 : gp2;
					
					gp2 *= cup;
					
					// Ties on weighted points fall back to unweighted points, still descending.
					// Collections.sort is stable, so complete ties keep the query order.
					value = (Float.valueOf(gp2).compareTo(Float.valueOf(gp1)));
					
					if (value == 0) // A tie on weighted grade points, compare the unweighted grade point
						value = (Float.valueOf(gp2Orig).compareTo(Float.valueOf(gp1Orig)));

					return value;
				}
			});
		}

		// Loop through the students raw records and match up semester
		for (int i = 0; i < courseVector.size(); i++) {
			rawRec1 = (Object[]) courseVector.elementAt(i);
			matchedRecord = new Object[NUM_MATCHED_FIELDS];

			// The seen flags reset for each new anchor.
			for (int ii = 0; ii < 3; ii++)
				alreadySeen[ii] = false;
			
			semCounter = 1;
			
			// Rows already taken as a partner of an earlier anchor are skipped entirely and
			// produce no matched row of their own.
			alreadyUsed1 = rawRec1[62].toString();
			if (!alreadyUsed1.equals("Y")) // We haven't processed the first raw record
			{
				// Column 62 marks a raw record as already used in a match
				rawRec1[62] = "Y";
				String trrectype = rawRec1[3].toString().trim();
				String trrecperiod = rawRec1[4].toString().trim();
				int rec1 = 23;
				// Any row that is not S with period 1 or 2 is treated as full year for the seen
				// flags.
				if (trrectype.equals("S") && trrecperiod.equals("1")) // Record is first semester
					alreadySeen[0] = true;
				else if (trrectype.equals("S") && trrecperiod.equals("2")) // Record is second semester
					alreadySeen[1] = true;
				else // Record is full year
					alreadySeen[2] = true;

				if (trrectype.equals("S") && trrecperiod.equals("1")) // Record is first semester
				{
					gradeColumn = 3;
					markColumn = 4;
					replaceColumn = 6;
					yearColumn = 5;
					rec1 = 23;
					courseColumn = 26;
				} else if (trrectype.equals("S") && trrecperiod.equals("2")) // Record is second semester
				{
					gradeColumn = 7;
					markColumn = 8;
					replaceColumn = 10;
					yearColumn = 9;
					rec1 = 24;
					courseColumn = 27;
				} else if (trrectype.equals("F")) // Record is full year
				{
					gradeColumn = 11;
					markColumn = 12;
					replaceColumn = 14;
					yearColumn = 13;
					rec1 = 25;
					courseColumn = 28;
				}

				matchedRecord[rec1] = rawRec1[0]; // Pull the
													// EPS record
													// number for
													// the first
													// record
													// processed
				// OK So we have the first record and need to see if there is a
				// second match
				String trcorlocal1 = rawRec1[22].toString().trim();
				// Field 26 was cut to a two-digit year by the loaders; these four values are the
				// pairing keys.
				String trschyear1 = rawRec1[26].toString().trim();
				String trrectype1 = rawRec1[3].toString().trim();
				String trrecperiod1 = rawRec1[4].toString().trim();

				// Initialize this course's record in case there is a row for the first record and not the match
				scCourseRecord courseWrapper = initialize_course_record(courseRecords, trcorlocal1, stuRecord);

				// Check to see whether comm code isn't same as course's default comm code then set it
				if (!rawRec1[28].toString().isEmpty())
					courseWrapper.setCocomm(((String)rawRec1[61]).toUpperCase());

				// Set local code
				if (!rawRec1[24].toString().isEmpty())
					courseWrapper.setCocorcode((String)rawRec1[24]);	
				
				// Set the course group to this course as well in case there is a row for the first record and not the match
				String cogroup = courseWrapper.getGroup();
				
				// Field 0 is a placeholder. Field 1 takes the raw group from field 33, or the
				// catalog group when that is blank.
				matchedRecord[0] = BLANK_STRING;
				matchedRecord[1] = rawRec1[33];
				
				// If the course group is empty, use the value from the course record; fail safe if the raw record doesn't have a group number
				if (matchedRecord[1] == null || matchedRecord[1].toString().trim().length() == 0)
					matchedRecord[1] = cogroup;
				
				// If the group is not in the range, change it to 0
				matchedRecord[1] = (parseInt(matchedRecord[1].toString()) > 9) ? "0" : matchedRecord[1];
				
				// Field 2 is the course's local code; calculateOneCuP and calculateOneCuE call
				// toString on it first.
				matchedRecord[2] = rawRec1[22];

				matchedRecord[3] = BLANK_STRING; // 3 Final Grade Semester 1
				matchedRecord[4] = BLANK_STRING; // 4 Mark Semester 1
				matchedRecord[5] = BLANK_STRING; // 5 Year of Semester 1
				matchedRecord[6] = false;		 // 6 Replace Flag (T or F) on Semester 1
				matchedRecord[7] = BLANK_STRING; // 7 Final Grade Semester 2
				matchedRecord[8] = BLANK_STRING; // 8 Mark Semester 2
				matchedRecord[9] = BLANK_STRING; // 9 Year of Semester 2
				matchedRecord[10] = false;		 // 10 Replace Flag (T or F) on Semester 2
				matchedRecord[11] = BLANK_STRING; // 11 Final Grade Full Year
				matchedRecord[12] = BLANK_STRING; // 12 Mark Full Year
				matchedRecord[13] = BLANK_STRING; // 13 Year of Full Year
				matchedRecord[14] = false;		 // 14 Replace Flag (T or F) on Full Year

				try {
					// Field 15 starts as the raw units pursued override, normalised by
					// formatNumber ("1" to "1.0", ".5" to "0.5"). buildRow later overwrites it
					// with calculateOneCuP's result.
					matchedRecord[15] = formatNumber(rawRec1[28].toString());
				} catch (NullPointerException e) {
					matchedRecord[15] = BLANK_STRING;
				}
				
				try {
					matchedRecord[16] = formatNumber(rawRec1[29].toString());
				} catch (NullPointerException e) {
					matchedRecord[16] = BLANK_STRING;
				}
				// An empty units-earned value becomes "0.0", the text that calcAdjustedAlp's
				// honors counter treats as nothing earned.
				if (matchedRecord[16].toString().length() == 0)
					matchedRecord[16] = "0.0";

				matchedRecord[17] = BLANK_STRING;

				// The comm code is taken from the raw row when it has a comm code or a credit
				// override, and stays blank otherwise.
				if (rawRec1[61].toString().length() != 0 || // Check whether a comm code or credit is present
						rawRec1[28].toString().length() != 0)
					matchedRecord[17] = rawRec1[61].toString(); // 17 Community Code			

				// Field 63 is "1" only for rows from loadGradeRecords.
				if (rawRec1[63].equals(
						new String("1"))) // Check to see whether technical record flag is on
					matchedRecord[18] = "G"; // 18 code
				else
					matchedRecord[18] = BLANK_STRING; // 18 code

				// Field 20 takes the raw course code from field 24, falling back to the catalog
				// course code when that is empty.
				matchedRecord[20] = rawRec1[24]; // 20 Original Course Code
				if (matchedRecord[22] == null) // To handle case where record isn't found in EPS
					matchedRecord[22] = BLANK_STRING;

				// Fall back to the course's code when the original course code is empty
				if (matchedRecord[20].toString().length() == 0)
					matchedRecord[20] = courseWrapper.getCourseCode();
				if (matchedRecord[20].toString().length() == 0)
					matchedRecord[20] = courseWrapper.getCourseCode();

				// Add in for first record passed
				matchedRecord[gradeColumn] = rawRec1[27]; // Final Grade
				// The anchor's numeric grade, mark, replace flag, year and wrapper go into the
				// column set chosen above for its period.
				matchedRecord[markColumn] = rawRec1[30]; // Final Mark
				matchedRecord[replaceColumn] = rawRec1[34]; // Replace Flag
				matchedRecord[yearColumn] = rawRec1[26]; // School Year
				matchedRecord[courseColumn] = courseWrapper;
					
				// Fields 0 to 25 that are still null become the blank placeholder, which
				// sem1Exists, sem2Exists and finalExists read as an empty mark. Fields 26 to 28
				// are left null, and calculateOneCuP and calculateOneCuE rely on that when they
				// pick the first non-null wrapper.
				for (int o = 0; o < NUM_MATCHED_FIELDS-3; o++) {
					if (matchedRecord[o] == null)
						matchedRecord[o] = BLANK_STRING;
				}									

				// Skip inner loop for district 052, order is already set
				if (!stuRecord.getStdistrict().equals("052"))
				{
					// Look for unused records of the same course in another period
					for (int j = 0; j < courseVector.size(); j++) {
						// The scan covers all of courseVector, but rows at or before the anchor
						// are already marked used, so only later rows can join.
						rawRec2 = (Object[]) courseVector.elementAt(j);
						
						if (semCounter == 3)
							break;
						
						String alreadyUsed2 = BLANK_STRING;

						alreadyUsed2 = rawRec2[62].toString();
						if (!alreadyUsed2.equals("Y")) {
							String trcorlocal2 = rawRec2[22].toString().trim();
							String trschyear2 = rawRec2[26].toString().trim();
							String trrectype2 = rawRec2[3].toString().trim();
							String trrecperiod2 = rawRec2[4].toString().trim();

							// Stop once every period has been filled
							if (alreadySeen[0] && alreadySeen[1] && alreadySeen[2])
								break;
							
							// We have the first record imported so we need to check and see if there is a match
							// on the other records

							boolean hasSeqRecperiod = false;
							// Pairs are allowed between semesters 1 and 2, or between a semester
							// and a full-year row. Two full-year rows, two rows of the same
							// semester, or rows of any other type never pair.
							if (trrectype1.equals("S") && trrectype2.equals("S")) {
								if ((trrecperiod2.equals("2") && trrecperiod1.equals("1"))
										|| (trrecperiod2.equals("1") && trrecperiod1.equals("2")))
									hasSeqRecperiod = true;
								else
									hasSeqRecperiod = false;
							} else if ((trrectype1.equals("S") && trrectype2.equals("F")) || (trrectype1.equals("F") && trrectype2.equals("S")))
								hasSeqRecperiod = true;

							// Requires the same course and the same two-digit year, or a blank
							// year on either side: S1 of "24" pairs with S2 of "24" but not with
							// S2 of "23".
							if ((trcorlocal1.equals(trcorlocal2)) && ((trschyear1.equals(trschyear2)) || trschyear1.length() == 0 || trschyear2.length() == 0) && hasSeqRecperiod) {
								if (!rawRec2[62].toString().equals("Y")) {
									// We can match the two rows so we need to add them to the matched
									// list but when it comes to note generation we can't assume that
									// we have full year notes to accompany.
									
									// Initialize this course's record
									courseWrapper = initialize_course_record(courseRecords, trcorlocal1, stuRecord);

									// Check to see whether comm code isn't same as course's default comm code then set it
									if (!rawRec2[28].toString().isEmpty())
										courseWrapper.setCocomm(((String)rawRec2[61]).toUpperCase());

									// Set local code
									if (!rawRec2[24].toString().isEmpty())
										courseWrapper.setCocorcode((String)rawRec2[24]);			
									
									// A period already filled for this match is skipped, which
									// leaves that raw row unused so it can anchor a match of its
									// own later.
									if (trrectype2.equals("S") && trrecperiod2.equals("1")) // Record is first semester
									{
										if (alreadySeen[0])
											continue;
										alreadySeen[0] = true;
									} else if (trrectype2.equals("S") && trrecperiod2.equals("2")) // Record is second semester
									{
										if (alreadySeen[1])
											continue;
										alreadySeen[1] = true;
									} else // Record is full year
									{
										if (alreadySeen[2])
											continue;
										alreadySeen[2] = true;
									}

									rawRec2[62] = "Y";									
									// Once three rows are placed, the break below ends the scan.
									semCounter++;
									
									if (trrectype2.equals("S") && trrecperiod2.equals("1")) // Record is first
																							// semester
									{
										gradeColumn = 3;
										markColumn = 4;
										replaceColumn = 6;
										yearColumn = 5;
										recColumn = 23;
										courseColumn = 26;
									} else if (trrectype2.equals("S") && trrecperiod2.equals("2")) // Record is
																									// second
																									// semester
									{
										gradeColumn = 7;
										markColumn = 8;
										replaceColumn = 10;
										yearColumn = 9;
										recColumn = 24;
										courseColumn = 27;
									} else if (trrectype2.equals("F")) // Record is full year
									{
										gradeColumn = 11;
										markColumn = 12;
										replaceColumn = 14;
										yearColumn = 13;
										recColumn = 25;
										courseColumn = 28;
									}

									matchedRecord[gradeColumn] = rawRec2[27]; // Final Grade
									matchedRecord[markColumn] = rawRec2[30]; // Final Mark
									matchedRecord[replaceColumn] = rawRec2[34]; // Replace Flag
									matchedRecord[yearColumn] = rawRec2[26]; // School Year
									matchedRecord[courseColumn] = courseWrapper;
									
									// The comm code is reset from each partner, so the last
									// partner decides field 17 for the whole match, and it is
									// blank when that partner has neither a comm code nor a credit
									// override.
									matchedRecord[17] = BLANK_STRING;

									if (rawRec2[61].toString().length() != 0 || // Check whether a comm code or credit is present
											rawRec2[28].toString().length() != 0)
										matchedRecord[17] = rawRec2[61].toString(); // 17 Community Code	
									
									if (rawRec2[24].toString().trim().length() != 0)
										matchedRecord[20] = rawRec2[24].toString().trim();
									
									// Stores the partner's record number in the slot for its
									// period, so the GPA and unit routines can find the partner's
									// raw row with readFromRawRecs.
									if (rawRec1[0] != null)
										matchedRecord[recColumn] = rawRec2[0];
									else
										matchedRecord[recColumn] = BLANK_STRING;
									
									if (semCounter == 3)
										break;
									
								}
							}
						}
					} // End of Inner For Loop
				}

				// Every anchor yields one matched row, whether or not a partner joined it.
				matchedVector.add(matchedRecord);
			}

		}
	}

	/**
	 * Sums rec[15] over all matched rows; text that is not a number counts as 0 through
	 * parseFloat.
	 */
	private static float getCuPTotal(Vector matchedVector) {
		float accum = 0;

		for (int i = 0; i < matchedVector.size(); i++) {
			Object[] obj = (Object[]) matchedVector.elementAt(i);
			String CuP = obj[15].toString();

			try {
				accum += parseFloat(CuP);
			} catch (NumberFormatException e) {
				continue;
			}
		}
		return accum;
	}

	/**
	 * Sums rec[16] over all matched rows in the same way.
	 */
	private static float getCuETotal(Vector matchedVector) {
		float accum = 0;

		for (int i = 0; i < matchedVector.size(); i++) {
			Object[] obj = (Object[]) matchedVector.elementAt(i);
			String CuE = obj[16].toString();

			try {
				accum += parseFloat(CuE);
			} catch (NumberFormatException e) {
				continue;
			}
		}
		return accum;
	}

    /**
     * Units pursued for matched row i. A credit override on the raw records wins: the full-year
     * row's field 28, or the sum of the semester rows' field 28. With no override it falls back to
     * the course's catalog credit, halved for a two-semester course when only one semester is on
     * record. The choice between the final and semester sources depends on useSemestersOnly and
     * the half-credit rule.
     */
    private static float calculateOneCuP(Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean useHalfCredit,
            int i) {// start with 0

        Object[] temprecS1 = null;
        Object[] temprecS2 = null;
        Object[] temprecF = null;

        boolean hasCreditOverride = false;

        //get record from matched vector
        Object[] rec = null;

        rec = (Object[]) matchedVector.elementAt(i);

        //fails early when the scheduled column is missing
        rec[2].toString();

        scCourseRecord myCourseWrapper = new scCourseRecord();
        // The wrapper is taken from the full-year slot first, then semester 2, then semester 1;
        // each slot is null when no raw row of that period joined the match.
        if (rec[28] != null) {
            myCourseWrapper = (scCourseRecord) rec[28];
        } else if (rec[27] != null) {
            myCourseWrapper = (scCourseRecord) rec[27];
        } else if (rec[26] != null) {
            myCourseWrapper = (scCourseRecord) rec[26];

        }

        //initialize temp recordS1
        temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
        temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
        temprecF = readFromRawRecs(courseVector, rec[25].toString());

        String CuPf = "";
        boolean processCourseCatalog = false;
        boolean processSemesterCup = useSemestersOnly;

        // A row with only a full-year raw record never takes the semester path, even with
        // useSemestersOnly on. Single & evaluates all three null tests.
        if (temprecS1 == null & temprecS2 == null & temprecF != null) {
            processSemesterCup = false;
        }

        // Catalog semester count. A missing or non-numeric value gives 0, which turns off every
        // rule that needs exactly 2.
        int numsem = parseInt(myCourseWrapper.getSemesters());

        String CuPS1 = "0.0", CuPS2 = "0.0";
        if (processSemesterCup == false) {
            // Half-credit case: exactly one semester record, a two-semester course and
            // useHalfCredit on. It goes to the semester sum, where the missing semester
            // contributes 0.0.
            if (((temprecS1 == null) | (temprecS2 == null)) & (temprecS1 != null | temprecS2 != null)
                    & numsem == 2 & useHalfCredit) {
                //if one of the two semester courses is missing and the other exists, then
                processSemesterCup = true;//move on to semester
            } else if (temprecF != null) {
                //if final record exists, then grab credits from final
                CuPf = temprecF[28].toString();
                // A full-year override wins outright; an override that is not a number gives 0,
                // because parseFloat returns 0 for such text.
                if (CuPf.equals("") == false) {
                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else {
                    //use course record record from course vector
                    processCourseCatalog = true;
                }
            } else {
                //otherwise process at semester level and compute transcript
                processSemesterCup = true;
            }
        }

        if (processSemesterCup) {
            if (temprecS1 != null) {
                CuPS1 = temprecS1[28].toString();
                if (CuPS1 != null) {
                    if (CuPS1.trim().equals("")) {
                        CuPS1 = "0.0";
                    } else {
                        hasCreditOverride = true;
                    }
                } else {
                    CuPS1 = "0.0";
                }
            } else {
                CuPS1 = "0.0";
            }

            if (temprecS2 != null) {
                CuPS2 = temprecS2[28].toString();

                if (CuPS2 != null) {
                    if (CuPS2.trim().equals("")) {
                        CuPS2 = "0.0";
                    } else {
                        hasCreditOverride = true;
                    }
                } else {
                    CuPS2 = "0.0";
                }
            } else {
                CuPS2 = "0.0";
            }

            String CuPall = "";

            double dval = 0;
            try {
                // Example: overrides "0.5" and "" give 0.5 + 0.0 = 0.5.
                dval = Double.parseDouble(CuPS1) + Double.parseDouble(CuPS2);
            } catch (NumberFormatException e) {
                dval = 0D;
            }
            String temp = dval + "";
            CuPall = temp;

            // A sum of 0.0 is returned only when at least one semester had an explicit override,
            // such as "0". With no override at all, the catalog credit is used instead.
            if (CuPall.equals("0.0") == false || hasCreditOverride) {
                try {
                    return (parseFloat(CuPall));
                } catch (NumberFormatException e) {
                    return 0F;
                }
            } else {
                processCourseCatalog = true;
            }
        }

        if (processCourseCatalog) {
            // getCredit is the catalog credit that initialize_course_record copied into the
            // wrapper.
            CuPf = myCourseWrapper.getCredit();

            if (CuPf.equals("") == false) {
                //if course found, then process more information
                //if final exists, then use final half-credit or full credit

                //check if final exists
                if (finalExists(matchedVector,
                        useSemestersOnly, i)) {

                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }
                    String temp = "0.0";

                    // Full-year mark present: with half credit on, a two-semester course with
                    // exactly one semester record gets half the catalog credit, so 1.0 becomes
                    // 0.5. In every other case it gets the full credit.
                    if (useHalfCredit) {
                        if ((temprecS1 == null) && (temprecS2 == null)) {
                            //if student transcript data unavailable, then process normally
                            temp = dval + "";
                        } else if ((temprecS1 != null) && (temprecS2 == null) && (numsem == 2)) {
                            //if S1 exists and S2 doesnt, then numsem-dependent-half-credit
                            temp = dval / 2D + "";
                        } else if ((temprecS1 == null) && (temprecS2 != null) && (numsem == 2)) {
                            //if S2 exists and S1 doesnt, then numsem-dependent-half-credit
                            temp = dval / 2D + "";

                        } else {
                            //otherwise process normally
                            temp = dval + "";
                        }

                    } else {
                        //otherwise not applying half-credit transcript rule
                        temp = dval + "";
                    }

                    CuPf = temp;

                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else if ((temprecS1 == null) && (temprecS2 == null)) {
                    //student transcript data is missing...set to 0.0
                    return 0F;

                } else if ((temprecS1 != null) && (temprecS2 == null)) {
                    //if S1 exists and S2 doesnt, then numsem-dependent-half-credit

                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }

                    // No full-year mark and only semester 1 on record: a two-semester course gets
                    // half the catalog credit, so 1.0 becomes 0.5; any other semester count gets
                    // all of it.
                    if (numsem == 2) {
                        dval = dval / 2D;
                    }

                    String temp = dval + "";
                    CuPf = temp;

                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else if ((temprecS1 == null) && (temprecS2 != null)) {
                    //if S2 exists and S1 doesnt, then numsem-dependent-half-credit

                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }

                    if (numsem == 2) {
                        dval = dval / 2D;
                    }

                    String temp = dval + "";
                    CuPf = temp;
                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else {


                    // Both semesters on record and no full-year mark: the full catalog credit.
                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuPf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }
                    String temp = (dval + "");
                    CuPf = temp;
                    try {
                        return (parseFloat(CuPf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                }

            } else {
                //no credit found in records, skip.
                return 0F;
            }
        } else {
            return 0F;
        }
    }

    /**
     * Units earned for matched row i, from the same raw records as calculateOneCuP. A full-year
     * override in field 29 counts only for a passing final. Without one, a passing final earns the
     * row's units pursued from rec[15]. Otherwise each semester earns its own override when
     * passing, or a share of the units pursued. Replaced marks are treated as F, so they earn
     * nothing.
     */
    private static float calculateOneCuE(String district,
            Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean useHalfCredit,
            String[] calcArray,
            int i) {// start with 0
        Object[] temprecS1 = null;
        Object[] temprecS2 = null;
        Object[] temprecF = null;

        boolean allowPart = calcArray[2].equals("Y");

        //get record from matched vector
        Object[] rec = null;

        rec = (Object[]) matchedVector.elementAt(i);

        //fails early when the scheduled column is missing
        rec[2].toString();

        scCourseRecord myCourseWrapper = new scCourseRecord();
        if (rec[28] != null) {
            myCourseWrapper = (scCourseRecord) rec[28];
        } else if (rec[27] != null) {
            myCourseWrapper = (scCourseRecord) rec[27];
        } else if (rec[26] != null) {
            myCourseWrapper = (scCourseRecord) rec[26];

        }

        //initialize temp recordS1
        temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
        temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
        temprecF = readFromRawRecs(courseVector, rec[25].toString());

        String CuE = "";
        String CuEf = "";

        boolean processCourseCatalog = false;
        boolean processSemesterCuE = false;

        // Marks come from the raw rows' field 30, not from the matched row, and are blank for a
        // missing record.
        String marks1 = (temprecS1 != null) ? temprecS1[30].toString() : "";
        String marks2 = (temprecS2 != null) ? temprecS2[30].toString() : "";
        String markf = (temprecF != null) ? temprecF[30].toString() : "";
        String CuES1 = "0.0", CuES2 = "0.0";

        // Replaced marks are forced to "F", which isPassingGrade rejects, so replaced work earns
        // no units.
        boolean replaceds1 = (Boolean) rec[6];
        boolean replaceds2 = (Boolean) rec[10];
        boolean replacedf = (Boolean) rec[14];
        // rec[15] must already hold this row's calculateOneCuP result; buildRow writes it just
        // before calling this method.
        String CuPf = rec[15].toString().trim();

        if (replaceds1) {
            marks1 = "F";
        }
        if (replaceds2) {
            marks2 = "F";
        }
        if (replacedf) {
            markf = "F";
        }

        int numsem = parseInt(myCourseWrapper.getSemesters());

        // A cumulative all-year course with no full-year record earns nothing when partial credit
        // is off.
        if (myCourseWrapper.isCumulativeAllYearCourse() && allowPart == false && temprecF == null) {
            CuE = "0.0";
            return parseFloat(CuE);
        }

        if (processSemesterCuE == false) {

            if (markf.equals("F#")) {
                return 0F;
            }

            // Same half-credit case as in calculateOneCuP: one semester record of a two-semester
            // course with useHalfCredit on goes to the semester path.
            if (((temprecS1 == null) | (temprecS2 == null)) & (temprecS1 != null | temprecS2 != null)
                    & numsem == 2 & useHalfCredit) {
                //if one of the two semester courses is missing and the other exists, then
                processSemesterCuE = true;//move on to semester
            } else {


                //if final exists, then grab from final
                if (temprecF != null) {
                    CuE = temprecF[29].toString();

                    if (CuE.equals("") == false) {
                        // With partial credit off, the override is returned for a passing final
                        // and 0 for a failing one. With partial credit on, a failing final defers
                        // to the semesters.
                        if (allowPart == false || isPassingGrade(markf)) {
                            //check passing grade
                            CuE = (isPassingGrade(markf)) ? (CuE) : ("0.0");
                            float fval = 0F;
                            try {
                                fval = parseFloat(CuE);
                            } catch (NumberFormatException e) {
                                fval = 0F;
                            }
                            return fval;
                        } else {
                            processSemesterCuE = true;
                        }
                    } else {//otherwise if no CuE
                        // Without a units-earned override, a passing final that is not replaced
                        // earns the units pursued. A failing final earns 0 when partial credit is
                        // off, and defers to the semesters when partial credit is on or the final
                        // mark is blank.
                        if (isPassingGrade(markf) && !replacedf) {
                            //check passing grade on final
                            CuE = CuPf;

                            // Operator precedence groups this as (district "053" and passing
                            // final) and (semester 2 not passing, or semester 1 present and
                            // failing with semester 2 equal to "D", or a "*" in semester 1's
                            // mark). The earned units are then halved when above 0.5, so 1.0
                            // becomes 0.5.
                            if (district.equals("053")
                                    & isPassingGrade(markf)
                                    && !isPassingGrade(marks2)
                                    | marks1.length() > 0
                                    & !isPassingGrade(marks1)
                                    & marks2.equalsIgnoreCase("D") | (marks1.indexOf("*") > -1)) {
                                float fVal = parseFloat(CuPf);
                                CuE = fVal > .5 ? String.valueOf(fVal / 2) : CuPf;
                            }

                            try {
                                return parseFloat(CuE);
                            } catch (NumberFormatException e) {
                                return 0F;
                            }
                        } else {

                            //final not passed or replaced

                            if (markf.equals("") == false) {
                                //final mark exists

                                if (allowPart == false) {
                                    //part not allowed and final not passed: set to 0
                                    CuE = "0.0";
                                    try {
                                        return parseFloat(CuE);
                                    } catch (NumberFormatException e) {
                                        return 0F;
                                    }
                                } else if (isPassingGrade(markf) == false) {
                                    //part allowed and final failed, then use semester marks
                                    processSemesterCuE = true;
                                }
                            } else {
                                processSemesterCuE = true;//if mark does not exist on final, then use semester marks
                            }
                        }
                    }

                } else {
                    //if final does not exist, then process at semester level
                    processSemesterCuE = true;
                }

            }

            //district 001 logic
            if (district.equals("001")) {

                //first available mark
                String cue = "";
                // District "001": takes the first semester units-earned override, treating "0.0"
                // as none.
                cue = (temprecS1 != null) ? formatNumber(temprecS1[29].toString()) : "";
                if (cue.length() == 0) {
                    cue = (temprecS2 != null) ? formatNumber(temprecS2[29].toString()) : "";
                }
                if (cue.equals("0.0")) {
                    cue = "";
                }
                //if multi-semester course, one semester missing, no final and no semester credit, then return 0
                if ((allowPart == false & numsem > 1)
                        & (temprecS1 == null || temprecS2 == null)
                        & temprecF == null
                        & (cue.length() == 0)) {
                    // Earns 0 when partial credit is off, the course spans more than one semester,
                    // a semester and the full-year record are missing, and no semester has earned
                    // units.
                    CuE = "0.0";
                    return parseFloat(CuE);
                }
            }

        } //end if process semester cue






        if (processSemesterCuE == true) {
            //otherwise if S1 and S2 data available, then finalize processing at semester level


            //now we know semester records exist....
            if (temprecS1 != null) {
                CuES1 = temprecS1[29].toString();

                if (CuES1 != null) {
                    if (CuES1.trim().equals("")) {
                        CuES1 = "0.0";
                    } else {
                        //keep value only for a passing mark, otherwise 0.0
                        CuES1 = isPassingGrade(marks1) ? formatNumber(CuES1) : ("0.0");
                    }
                } else {
                    CuES1 = "0.0";
                }
            } else {
                CuES1 = "0.0";
            }


            if (temprecS2 != null) {
                CuES2 = temprecS2[29].toString();

                if (CuES2 != null) {
                    if (CuES2.trim().equals("")) {
                        CuES2 = "0.0";
                    } else {
                        //keep value only for a passing mark, otherwise 0.0
                        CuES2 = isPassingGrade(marks2) ? formatNumber(CuES2) : ("0.0");
                    }
                } else {
                    CuES2 = "0.0";
                }
            } else {
                CuES2 = "0.0";
            }

            String CuEall = "";

            // Example: semester overrides "0.5" with mark "A" and "0.5" with mark "F" give 0.5 +
            // 0.0 = 0.5.
            double dval = Double.parseDouble(CuES1) + Double.parseDouble(CuES2);
            CuEall = dval + "";

            // A nonzero sum is returned. A zero sum falls back to shares of the units pursued,
            // worked out below.
            if (CuEall.equals("0.0") == false) {
                return parseFloat(CuEall);
            } else {
                //if both S1 and S2 exists
                if (temprecS1 != null & temprecS2 != null) {
                    // Units pursued are recomputed here rather than read from rec[15]. With both
                    // semesters present, both passing earn all of it, one passing earns half when
                    // it is above 0.5 (1.0 gives 0.5), and neither passing earns 0.
                    float tempCuP = calculateOneCuP(
                            courseVector,
                            matchedVector,
                            useSemestersOnly,
                            useHalfCredit,
                            i);
                    CuEall = tempCuP + "";
                    if ((isPassingGrade(marks1) & isPassingGrade(marks2))) {
                        return (parseFloat(CuEall));
                    } else if (!isPassingGrade(marks1) & isPassingGrade(marks2)) {
                        float dCue = parseFloat(CuEall);
                        dCue = dCue > .5 ? dCue / 2 : dCue;
                        return (dCue);
                    } else if ((isPassingGrade(marks1) & !(isPassingGrade(marks2)))) {
                        float dCue = parseFloat(CuEall);
                        dCue = dCue > .5 ? dCue / 2 : dCue;
                        return (dCue);
                    } else {
                        return 0F;
                    }
                } else {
                    //if S1 and S2 do not both exist
                    if (((temprecS1 != null) | (temprecS2 != null))) {
                        // With one semester present, the missing semester's mark is blank and
                        // fails, so the row earns its units pursued exactly when the present
                        // semester passes.
                        float tempCuP = calculateOneCuP(
                                courseVector,
                                matchedVector,
                                useSemestersOnly,
                                useHalfCredit,
                                i);
                        CuEall = tempCuP + "";
                        if (((!isPassingGrade(marks1) & isPassingGrade(marks2)) |
                                (isPassingGrade(marks1) & !isPassingGrade(marks2)))) {
                            return parseFloat(CuEall);
                        } else {
                            return 0F;
                        }
                    } else {
                        // With neither semester record and a failing final, the zero sum is
                        // returned; a passing final here also ends with 0 at the end of the
                        // method.
                        if (isPassingGrade(markf) == false) {
                            return parseFloat(CuEall);
                        }
                    }
                }
            }
        }

        if (processCourseCatalog) {
            //pull semester values from course catalog file
            CuEf = myCourseWrapper.getCredit();
            markf = rec[12].toString();
            //now at this level, we have no transcript data

            //check if final exists
            if (finalExists(matchedVector,
                    useSemestersOnly, i)) {
                //if final exists, then grab from final
                if (isPassingGrade(markf)) {
                    //if final passed, then return final credit
                    double dval = 0;
                    try {
                        dval = Double.parseDouble(CuEf);
                    } catch (NumberFormatException e) {
                        dval = 0D;
                    }
                    String temp = dval + "";
                    CuEf = temp;
                    try {
                        return (parseFloat(CuEf));
                    } catch (NumberFormatException e) {
                        return 0F;
                    }
                } else {
                    if (allowPart == false) {
                        return 0F;
                    }
                }
            }

            if ((temprecS1 == null) && (temprecS2 == null)) {
                return 0F; //no semester transcript grades found. ignore.
            } else if ((temprecS1 != null) && (temprecS2 == null)) {
                double dval = 0;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0D;
                }
                double cues1 = 0D, cues2 = 0D;
                //if S1 exists and S2 doesnt, then numsem-dependent-half-credit
                if (isPassingGrade(marks1)) {
                    if (numsem == 2) {
                        cues1 = dval / 2D;
                    } else {
                        cues1 = dval;
                    }
                }
                String temp = cues1 + "";
                CuEf = temp;
                try {
                    return (parseFloat(CuEf));
                } catch (NumberFormatException e) {
                    return 0F;
                }
            } else if ((temprecS1 == null) && (temprecS2 != null)) {
                double dval = 0;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0D;
                }
                double cues1 = 0D, cues2 = 0D;
                //if S2 exists and S1 doesnt, then numsem-dependent-half-credit
                if (isPassingGrade(marks2)) {
                    if (numsem == 2) {
                        cues2 = dval / 2D;
                    } else {
                        cues2 = dval;
                    }
                }
                String temp = cues2 + "";
                CuEf = temp;
                try {
                    return (parseFloat(CuEf));
                } catch (NumberFormatException e) {
                    return 0F;
                }
            } else {
                double dval = 0;
                try {
                    dval = Double.parseDouble(CuEf);
                } catch (NumberFormatException e) {
                    dval = 0D;
                }
                double cues1 = 0D, cues2 = 0D;
                if (isPassingGrade(marks1)) {
                    if (numsem == 2) {
                        cues1 = dval / 2D;
                    } else {
                        cues1 = dval;
                    }
                }
                if (isPassingGrade(marks2)) {
                    if (numsem == 2) {
                        cues2 = dval / 2D;
                    } else {
                        cues2 = dval;
                    }
                }
                String temp = (cues1 + cues2) + "";
                CuEf = temp;
                try {
                    return (parseFloat(CuEf));
                } catch (NumberFormatException e) {
                    return 0F;
                }
            }
        } else {
            return 0F;
        }
    }

    /**
     * Copies the catalog fields this report needs (local name, grade, credit, group, course code,
     * semester count and comm) from the first matching catalog course into a new wrapper. A new
     * wrapper is made on every call, so matchRecords can override its comm and course code for one
     * raw row without changing the shared catalog array.
     */
    private static scCourseRecord initialize_course_record(scCourseRecord[] courseRecords,
            String course,
            studentRecord stuRecord) {
        scCourseRecord courseWrapper = new scCourseRecord();

        //initialize variables from course catalog here
        scCourseRecord courseRecord = getCourse(courseRecords,
                course,
                stuRecord.getStdistrict(),
                stuRecord.getStschool());

        if (courseRecord != null) {
            courseWrapper.setLocalName(courseRecord.getCocorlocal());
            courseWrapper.setGrade(courseRecord.getCogdfrom());
            courseWrapper.setCredit(courseRecord.getCocredit());
            courseWrapper.setGroup(courseRecord.getCogroup());
            courseWrapper.setCourseCode(courseRecord.getCocorcode());
            courseWrapper.setSemesters(courseRecord.getCosemesters());

            if (courseWrapper.getComments().equals("")) {
                courseWrapper.setComments(courseRecord.getCocomm());
            }
        } else {
            courseWrapper.setLocalName(course);
            courseWrapper.setGrade(9);
            courseWrapper.setCredit("1.0");
            courseWrapper.setGroup("0");
            courseWrapper.setCourseCode("999999");
            courseWrapper.setSemesters("2");

            if (courseWrapper.getComments().equals("")) {
                courseWrapper.setComments("");
            }
        }

        return courseWrapper;
    }

    /**
     * Searches the catalog in four passes and stops at the first hit: own school without an "O" in
     * the comm, school "700" without an "O", own school with any comm, then school "700" with any
     * comm. Every pass also requires the same district and local name, and a catalog grade of 9 or
     * more or an F or P in the comm. With no hit it returns the empty scCourseRecord created
     * first.
     */
    private static scCourseRecord getCourse(scCourseRecord[] courseRecords,
            String coursename,
            String district,
            String school) {

        scCourseRecord course = new scCourseRecord();

        for (int i = 0; i < courseRecords.length; i++) {
            if (courseRecords[i].getCodistrict().equals(district) //match district
                    && courseRecords[i].getCocorlocal().equals(coursename) //match course name
                    && courseRecords[i].getCoschool().equals(school) //match sch num
                    && courseRecords[i].getCocomm().contains("O") == false //dont grab OUT comments
                    && (courseRecords[i].getCogdfrom() >= 9 || courseRecords[i].getCocomm().contains("F") || courseRecords[i].getCocomm().contains("P")) //grade 9 and up, or F/P comment
            ) {
                course = courseRecords[i];
                break;//get first one that matches
            }
        }

        // A later pass runs only when the earlier passes found no course with this local name.
        if (course.getCocorlocal().equals(coursename) == false) {
            for (int i = 0; i < courseRecords.length; i++) {
                if (courseRecords[i].getCodistrict().equals(district) //match district
                        && courseRecords[i].getCocorlocal().equals(coursename) //match course name
                        && courseRecords[i].getCoschool().equals("700") //match sch num
                        && courseRecords[i].getCocomm().contains("O") == false //dont grab OUT comments
                        && (courseRecords[i].getCogdfrom() >= 9 || courseRecords[i].getCocomm().contains("F") || courseRecords[i].getCocomm().contains("P")) //grade 9 and up, or F/P comment
                ) {
                    course = courseRecords[i];
                    break;//get first one that matches
                }
            }
        }

        if (course.getCocorlocal().equals(coursename) == false) {
            for (int i = 0; i < courseRecords.length; i++) {
                if (courseRecords[i].getCodistrict().equals(district) //match district
                        && courseRecords[i].getCocorlocal().equals(coursename) //match course name
                        && courseRecords[i].getCoschool().equals(school) //match sch num
                        && (courseRecords[i].getCogdfrom() >= 9 || courseRecords[i].getCocomm().contains("F") || courseRecords[i].getCocomm().contains("P")) //grade 9 and up, or F/P comment
                ) {
                    course = courseRecords[i];
                    break;//get first one that matches
                }
            }
        }

        if (course.getCocorlocal().equals(coursename) == false) {
            for (int i = 0; i < courseRecords.length; i++) {
                if (courseRecords[i].getCodistrict().equals(district) //match district
                        && courseRecords[i].getCocorlocal().equals(coursename) //match course name
                        && courseRecords[i].getCoschool().equals("700") //match sch num
                        && (courseRecords[i].getCogdfrom() >= 9 || courseRecords[i].getCocomm().contains("F") || courseRecords[i].getCocomm().contains("P")) //grade 9 and up, or F/P comment
                ) {
                    course = courseRecords[i];
                    break;//get first one that matches
                }
            }
        }

        return course;
    }

    // Course records are cached per "district|school".
    private static final scCourseRecord[] setCourseArray(final PCLDataLink dlink, final secAdd sa, final HashMap courseRecordsMap, final studentRecord stuRecord) {
        // The cache key leaves out the grade, so one catalog array serves every student of a
        // school in the run.
        scCourseRecord[] courseRecords = (scCourseRecord[])courseRecordsMap.get(stuRecord.getStdistrict() + "|" + stuRecord.getStschool());
        if (courseRecords == null) {
            courseRecords = getCourseArray(dlink, sa, stuRecord);
            courseRecordsMap.put(stuRecord.getStdistrict() + "|" + stuRecord.getStschool(), courseRecords);
        }
        return courseRecords;
    }

    private static final scCourseRecord[] getCourseArray(final PCLDataLink dlink, final secAdd sa, final studentRecord stuRecord) {
        scCourseRecord[] recs = new scCourseRecord[0];
        try {
            // Loads the district and school's courses for grades 1 to 12. A failure is logged and
            // leaves an empty array, so every getCourse lookup then returns an empty record.
            recs = scCourseUtility.loadCourses(scCourseUtility.getCoursesWithGdRange(stuRecord.getStdistrict(), stuRecord.getStschool(), 1, 12, false, dlink, "*", ""));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        return recs;
    }

    // Calculation settings are cached per "district|school|grade".
    private static final String[] setCalcArray(final PCLDataLink dlink, final secAdd sa, final HashMap calcArrayMap, final studentRecord stuRecord) {
        // The cache key includes the grade because the switch query filters on it.
        String[] calcArray = (String[])calcArrayMap.get(stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|" + stuRecord.getStgrade());
        if (calcArray == null) {
            calcArray = getCalcArray(dlink, sa, stuRecord);
            calcArrayMap.put(stuRecord.getStdistrict() + "|" + stuRecord.getStschool() + "|" + stuRecord.getStgrade(), calcArray);
        }
        return calcArray;
    }

    // Returns alpha honor, numeric honor, partial credit and decimal settings; defaults are kept where none are set.
    private static final String[] getCalcArray(final PCLDataLink dlink, final secAdd sa, final studentRecord stuRecord) {
        // Defaults are kept for any column that is null, and for all four when no setup row
        // exists: alpha and numeric honor type "B", partial credit "Y", decimal "0".
        final String[] ary = { "B", "B", "Y", "0" };
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Bound parameters: year, school and district, then the student's grade three times, for
        // the two ends of the grade range and for the grade list.
        final String sql = "SELECT swtralphonor, swtrnumhonor, swtrpartcredit, swpgdecimal FROM SWITCHES WHERE swrectype = '13' AND swyear = ? AND swschool = ? AND swdistrict = ? AND ((to_number(swtrgdfrom,'00') <= to_number(?,'00') AND to_number(swtrgdthru,'00') >= to_number(?,'00')) OR (strpos(swgrades, ?) > 0))";
        try {
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "getCalcArray: " + sql);
            }
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, stuRecord.getStyear());
            pstmt.setString(2, stuRecord.getStschool());
            pstmt.setString(3, stuRecord.getStdistrict());
            pstmt.setString(4, stuRecord.getStgrade());
            pstmt.setString(5, stuRecord.getStgrade());
            pstmt.setString(6, stuRecord.getStgrade());
            rs = pstmt.executeQuery();
            // Only the first matching row is used, and columns 1 to 4 map to ary[0] to ary[3].
            if (rs.first()) {
                for (int i = 0; i < ary.length; ++i) {
                    ary[i] = ((rs.getString(i + 1) == null) ? ary[i] : rs.getString(i + 1).trim());
                }
                rs.close();
                pstmt.close();
            }
            else {
                miscLogFile.log(sa.getUserName(), _Class(), "Transcript Setup options not found for year " + stuRecord.getStyear() + ". Using default settings.");
            }
        }
        catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        return ary;
    }

    /**
     * A mark passes when its first character is not I, F or a space, in either case. "D", "P" and
     * "A+" pass; an empty string throws on charAt and fails.
     */
    private static final boolean isPassingGrade(final String grade) {
        char c = ' ';
        try {
            c = grade.charAt(0);
            switch (c) {
                case 'i':
                case 'I':
                case 'f':
                case 'F':
                case ' ': {
                    return false;
                }
                default: {
                    return true;
                }
            }
        }
        catch (StringIndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Valid marks start with A, B, C, D or F in either case, so "b+" counts. With includePGrade
     * the whole mark must be "P" after upper-casing, so "p" counts but "PASS" does not. Empty
     * strings are invalid.
     */
    private static final boolean isValidGrade(final boolean includePGrade, String grade) {
        char c = ' ';
        try {
            grade = grade.toUpperCase();
            c = grade.charAt(0);
            switch (c) {
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'F': {
                    return true;
                }
                default: {
                    if (includePGrade) {
                        return grade.equals("P");
                    }
                    return false;
                }
            }
        }
        catch (StringIndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * With useSemestersOnly off, a row has a final whenever rec[12] is not blank. With it on, the
     * row also needs to have no semester marks. formatData trims, so the " " placeholder counts as
     * absent.
     */
    private static final boolean finalExists(final Vector matchedVector, final boolean useSemestersOnly, final int row) {
        boolean hasFinal = false;
        if (!useSemestersOnly || (!sem1Exists(matchedVector, row) && !sem2Exists(matchedVector, row))) {
            final Object[] rec = (Object[])matchedVector.elementAt(row);
            final String mark = formatData(rec[12].toString(), "");
            hasFinal = !mark.isEmpty();
        }
        return hasFinal;
    }

    /**
     * rec[4] is the semester 1 mark; the " " placeholder trims to empty.
     */
    private static final boolean sem1Exists(final Vector matchedVector, final int row) {
        final Object[] rec = (Object[])matchedVector.elementAt(row);
        final String mark = formatData(rec[4].toString(), "");
        return !mark.isEmpty();
    }

    /**
     * rec[8] is the semester 2 mark.
     */
    private static final boolean sem2Exists(final Vector matchedVector, final int row) {
        final Object[] rec = (Object[])matchedVector.elementAt(row);
        final String mark = formatData(rec[8].toString(), "");
        return !mark.isEmpty();
    }

    /**
     * Linear search of courseVector by the text of field 0; returns the first row that matches, or
     * null when none does.
     */
    private static final Object[] readFromRawRecs(final Vector courseVector, final String recnum) {
        Object[] rec = null;
        for (int i = 0; i < courseVector.size(); ++i) {
            rec = (Object[])courseVector.elementAt(i);
            if (rec[0].toString().equals(recnum)) {
                return rec;
            }
        }
        return null;
    }

    /**
     * A course is honors when the comm code holds H, C or V. The course's own comments are read
     * only when the comm code is empty, so a non-empty comm code without those letters overrides
     * honors comments on the course.
     */
    private static final boolean isHonorCourse(final scCourseRecord container, String cocomm) {
        if (cocomm.indexOf("H") > -1) {
            return true;
        }
        if (cocomm.indexOf("C") > -1) {
            return true;
        }
        if (cocomm.indexOf("V") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("H") > -1) {
                return true;
            }
            if (cocomm.indexOf("C") > -1) {
                return true;
            }
            if (cocomm.indexOf("V") > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Weighted when the comm code holds W, or, only when it is empty, when the course comments do.
     */
    private static final boolean isWeightedCourse(final scCourseRecord container, String cocomm) {
        if (cocomm.indexOf("W") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("W") > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enriched when the comm code holds the character 7, with the same fallback to the course
     * comments.
     */
    private static final boolean isEnrichedCourse(final scCourseRecord container, String cocomm) {
        if (cocomm.indexOf("7") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("7") > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * N-coded when the comm code holds N, with the same fallback; the GPA routines drop such
     * courses for certain calc types.
     */
    private static final boolean isCourseNcode(final scCourseRecord container, String cocomm) {
        if (cocomm.indexOf("N") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("N") > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Credit transfer when the comm code holds P or F, with the same fallback.
     */
    private static final boolean isCreditTransfer(final scCourseRecord container, String cocomm) {
        if (cocomm.indexOf("P") > -1 || cocomm.indexOf("F") > -1) {
            return true;
        }
        if (cocomm.isEmpty()) {
            cocomm = StringUtil.scrub(container.getComments());
            if (cocomm.indexOf("P") > -1 || cocomm.indexOf("F") > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for any text that Integer.parseInt rejects, so a blank semester count gives 0.
     */
    private static final int parseInt(final String sint) {
        int i = 0;
        try {
            i = Integer.parseInt(sint);
        }
        catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /**
     * Returns 0.0 for text that Float.parseFloat rejects, so a blank units field contributes
     * nothing to the sums.
     */
    private static final float parseFloat(final String sint) {
        float f = 0.0f;
        try {
            f = Float.parseFloat(sint);
        }
        catch (NumberFormatException e) {
            f = 0.0f;
        }
        return f;
    }

    /**
     * Normalises unit text: ".5" becomes "0.5", a single character such as "1" becomes "1.0", and
     * anything else, including "", is returned trimmed.
     */
    private static final String formatNumber(String num1) {
        num1 = num1.trim();
        if (num1.equals(".5")) {
            return "0.5";
        }
        if (num1.length() == 1) {
            return num1 + ".0";
        }
        return num1;
    }

    // Converts a letter mark to grade points plus the given adjustment.
    private static final float convertAlpha(String mark, final int adj) {
        // A=4, B=3, C or S=2, D or N=1, F=0, each plus adj; matchRecords passes 0. Other first
        // letters and empty marks give 0 without adj.
        char c = ' ';
        mark = mark.toUpperCase();
        try {
            c = mark.charAt(0);
            switch (c) {
                case 'S':
                case 'C': {
                    return 2 + adj;
                }
                case 'N':
                case 'D': {
                    return 1 + adj;
                }
                case 'F': {
                    return 0 + adj;
                }
                case 'B': {
                    return 3 + adj;
                }
                case 'A': {
                    return 4 + adj;
                }
                default: {
                    return 0.0f;
                }
            }
        }
        catch (StringIndexOutOfBoundsException e) {
            return 0.0f;
        }
    }

    // Builds school-year codes (e.g. "2324") going back from the current year,
    // down to the entry year when known, otherwise one per high school grade.
    private static String[] getHighSchoolYears(final PCLDataLink dlink, final secAdd sa, final studentRecord stuRecord) {
        // Seven slots, matching the seven year tests in loadTranscriptRecords' query; unfilled
        // slots stay null.
        final String[] arrayYears = { null, null, null, null, null, null, null };
        final String entered = getEntryYear(dlink, sa, stuRecord);
        String front = "00";
        String back = "00";
        int frontInt = 0;
        int backInt = 0;
        int gradeInt = 1;
        try {
            gradeInt = parseInt(stuRecord.getStgrade());
            // Grade 9 gives 1 year, 10 gives 2, 11 gives 3 and 12 gives 4; below 9 or non-numeric
            // gives 1.
            gradeInt = ((gradeInt >= 9) ? (gradeInt - 8) : 1);
            // A year code is treated as two two-digit halves: "2324" gives 23, and the second half
            // is derived as the first half plus 1, with 99 wrapping to 00.
            frontInt = parseInt(stuRecord.getStyear().substring(0, 2));
            backInt = ((frontInt == 99) ? 0 : (frontInt + 1));
        }
        catch (NumberFormatException nfe) {
            gradeInt = 1;
        }
        // With a known entry year, codes go back until the code whose first half equals the entry
        // year's third and fourth characters, up to six codes. Current "2324" with entry "2021"
        // yields "2324", "2223" and "2122".
        if (!entered.equalsIgnoreCase("----")) {
            final String eYear = entered.substring(2, 4);
            for (int i = 0; i < 6; ++i) {
                front = ((frontInt < 10) ? ("0" + frontInt) : ("" + frontInt));
                back = ((backInt < 10) ? ("0" + backInt) : ("" + backInt));
                arrayYears[i] = front + back;
                // Counting down wraps 00 back to 99.
                frontInt = ((frontInt == 0) ? 99 : (frontInt - 1));
                backInt = ((backInt == 0) ? 99 : (backInt - 1));
                if (front.equals(eYear)) {
                    return arrayYears;
                }
            }
        }
        else {
            // Without an entry year, the count follows the grade: grade 11 in "2324" yields
            // "2324", "2223" and "2122".
            for (int i = 0; i < gradeInt; ++i) {
                front = ((frontInt < 10) ? ("0" + frontInt) : ("" + frontInt));
                back = ((backInt < 10) ? ("0" + backInt) : ("" + backInt));
                arrayYears[i] = front + back;
                frontInt = ((frontInt == 0) ? 99 : (frontInt - 1));
                backInt = ((backInt == 0) ? 99 : (backInt - 1));
            }
        }
        return arrayYears;
    }

    // Returns "----" when no entry year is recorded.
    private static String getEntryYear(final PCLDataLink dlink, final secAdd sa, final studentRecord stuRecord) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Looks up the student's recorded entry year at the student's current district and school.
        final String sql = "select stentryyear from stu0001 where stdistrict=? " + "and stschool=? and stentryyear is not null " + "and stsidno =?";
        String entryYear = "";
        try {
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, stuRecord.getStdistrict());
            pstmt.setString(2, stuRecord.getStschool());
            pstmt.setString(3, stuRecord.getStsidno());
            rs = pstmt.executeQuery();
            // Only the first row is read; a null column throws inside the inner try and becomes
            // "----".
            if (rs.first()) {
                rs.beforeFirst();
                rs.first();
                try {
                    entryYear = rs.getString("stentryyear").trim();
                }
                catch (NullPointerException e) {
                    entryYear = "----";
                }
            }
            else {
                entryYear = "----";
            }
            rs.close();
            pstmt.close();
        }
        catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        try {
            // A blank entry year is also reported as "----", so getHighSchoolYears falls back to
            // grade-based counting.
            if (entryYear.length() == 0) {
                entryYear = "----";
            }
        }
        catch (NullPointerException e) {
            entryYear = "----";
        }
        return entryYear;
    }

    // Maps a 1-based column position to its column name for the given table prefix.
    private static final String getColumnName(final String prefix, final int i) {
        // i-1 equals the field index j, so field j of a raw row is read from the column for case
        // j. Only positions 38, 39 and 61 differ between the tr and gr tables.
        switch (i - 1) {
            case 0: {
                return "recnum";
            }
            case 1: {
                return prefix + "district";
            }
            case 2: {
                return prefix + "school";
            }
            case 3: {
                return prefix + "rectype";
            }
            case 4: {
                return prefix + "recperiod";
            }
            case 5: {
                return prefix + "recdate";
            }
            case 6: {
                return prefix + "sidno";
            }
            case 7: {
                return prefix + "lname";
            }
            case 8: {
                return prefix + "fname";
            }
            case 9: {
                return prefix + "midname";
            }
            case 10: {
                return prefix + "suffix";
            }
            case 11: {
                return prefix + "grade";
            }
            case 12: {
                return prefix + "gender";
            }
            case 13: {
                return prefix + "ethnic";
            }
            case 14: {
                return prefix + "spec0";
            }
            case 15: {
                return prefix + "spec1";
            }
            case 16: {
                return prefix + "spec2";
            }
            case 17: {
                return prefix + "birthdate";
            }
            case 18: {
                return prefix + "period";
            }
            case 19: {
                return prefix + "room";
            }
            case 20: {
                return prefix + "teacher";
            }
            case 21: {
                return prefix + "empid";
            }
            case 22: {
                return prefix + "corlocal";
            }
            case 23: {
                return prefix + "corstate";
            }
            case 24: {
                return prefix + "corcode";
            }
            case 25: {
                return prefix + "level";
            }
            case 26: {
                return prefix + "schyear";
            }
            case 27: {
                return prefix + "totgp";
            }
            case 28: {
                return prefix + "totgpmis";
            }
            case 29: {
                return prefix + "totxtrpts";
            }
            case 30: {
                return prefix + "mark";
            }
            case 31: {
                return prefix + "gpny";
            }
            case 32: {
                return prefix + "readmath";
            }
            case 33: {
                return prefix + "comm1";
            }
            case 34: {
                return prefix + "comm2";
            }
            case 35: {
                return prefix + "comm3";
            }
            case 36: {
                return prefix + "comm4";
            }
            case 37: {
                return prefix + "comm5";
            }
            case 38: {
                if (prefix.equals("tr")) {
                    return prefix + "remark";
                }
                return prefix + "who";
            }
            case 39: {
                if (prefix.equals("tr")) {
                    return prefix + "who";
                }
                return prefix + "replaced";
            }
            case 40: {
                return prefix + "sent";
            }
            case 41: {
                return prefix + "sentdate";
            }
            case 42: {
                return prefix + "char0";
            }
            case 43: {
                return prefix + "char1";
            }
            case 44: {
                return prefix + "char2";
            }
            case 45: {
                return prefix + "char3";
            }
            case 46: {
                return prefix + "char4";
            }
            case 47: {
                return prefix + "char5";
            }
            case 48: {
                return prefix + "char6";
            }
            case 49: {
                return prefix + "char7";
            }
            case 50: {
                return prefix + "char8";
            }
            case 51: {
                return prefix + "char9";
            }
            case 52: {
                return prefix + "float0";
            }
            case 53: {
                return prefix + "float1";
            }
            case 54: {
                return prefix + "float2";
            }
            case 55: {
                return prefix + "float3";
            }
            case 56: {
                return prefix + "float4";
            }
            case 57: {
                return prefix + "float5";
            }
            case 58: {
                return prefix + "float6";
            }
            case 59: {
                return prefix + "float7";
            }
            case 60: {
                return prefix + "float8";
            }
            case 61: {
                if (prefix.equals("tr")) {
                    return prefix + "comm";
                }
                if (prefix.equals("gr")) {
                    return prefix + "float9";
                }
                return prefix + "float9";
            }
            default: {
                return prefix + "float9";
            }
        }
    }

	/**
	 * Builds the student list from the filter parameters in "hm".
	 * Returns null when no year or no district is given.
	 */
	private static PamsData getStuList(PCLDataLink dlink, HashMap hm, secAdd sa) 
	{
		// Each filter flag starts true and becomes false when its key is missing or unreadable. A
		// present key whose formatted list equals EMPTY also leaves that filter out of the SQL.
		PamsData pd = new PamsData();
		isSped sped = null;
		is504 my504 = null;
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inSpecHRC = null;
		secAdd mySA = sa;
		Boolean school = true;
		Boolean grade = true;
		Boolean gender = true;
		Boolean lang = true;
		Boolean ethnic = true;
		Boolean club = true;
		Boolean sport = true;
		Boolean spec = true;
		Boolean program = true;
		Boolean classperiod = true;
		Boolean classterm = true;
		Boolean homeroom = true;
		Boolean counselor = true;
		Boolean year = true;
		Boolean district = true;
		Boolean team = true;
		Boolean advisor = true;
		Boolean asOfDate = true;
		Boolean ambus = true;
		Boolean pmbus = true;
		Boolean orderBy = true;
		Boolean checkSped = true;
		Boolean check504 = true;
		Boolean checkTea = true;
		Boolean stlcode = true;
		Boolean.valueOf(true);
		Boolean showRemote = true;
		Boolean activeOnly = true;
		Boolean addBlank = true;
		Boolean finalWgtCourseOnly = false;
		Boolean sidnoOnly = false;
		Boolean zipcode = true;
		Boolean military = false;
		String schoolList = "";
		String gradeList = "";
		String genderList = "";
		String langList = "";
		String ethnicList = "";
		String clubList = "";
		String sportList = "";
		String specList = "";
		String progList = "";
		String classperiodS = "";
		String classtermS = "";
		String homeroomList = "";
		String counselorList = "";
		// EMPTY is the literal text of two single quotes; filters whose formatted value equals it
		// are left out of the query.
		String EMPTY = "''";
		String yearS = "";
		String districtS = "";
		String teamList = "";
		String advisorList = "";
		String asOfDateS = "''";
		String ambusList = "";
		String pmbusList = "";
		String orderByS = "";
		String checkSpedS = "";
		String check504S = "";
		String checkTeaS = "";
		String checkSectionS = "";
		String sql = "";
		String holdReportCard = "";
		String checkLEP = "";
		String zipCodeList = "";
		String country = "US";
		String userLang = "en";
		
		try 
		{
			// Year, class period and class term are quote-doubled by escapeSql before they go into
			// the SQL text.
			yearS = escapeSql(hm.get("year").toString());
		} 
		catch (Exception e) 
		{
			year = false;
		}
		try 
		{
			districtS = hm.get("district").toString();
		} 
		catch (Exception e) 
		{
			district = false;
		}
		try 
		{
			teamList = StringUtil.formatCSV(hm.get("team").toString(), false);
		} 
		catch (Exception e) 
		{
			team = false;
		}
		try 
		{
			advisorList = StringUtil.formatCSV(hm.get("advisor").toString(), false);
		} 
		catch (Exception e) 
		{
			advisor = false;
		}
		try 
		{
			schoolList = hm.get("school").toString();
		} 
		catch (Exception e) 
		{
			school = false;
		}
		try 
		{
			gradeList = StringUtil.formatCSV(hm.get("grade").toString());
		} 
		catch (Exception e) 
		{
			grade = false;
		}
		try 
		{
			genderList = StringUtil.formatCSV(hm.get("gender").toString());
		} 
		catch (Exception e) 
		{
			gender = false;
		}
		try 
		{
			langList = StringUtil.formatCSV(hm.get("lang").toString());
		} 
		catch (Exception e) 
		{
			lang = false;
		}
		try 
		{
			ethnicList = StringUtil.formatCSV(hm.get("ethnic").toString());
		} 
		catch (Exception e) 
		{
			ethnic = false;
		}
		try 
		{
			clubList = StringUtil.formatCSV(hm.get("club").toString());
		} 
		catch (Exception e) 
		{
			club = false;
		}
		try 
		{
			sportList = StringUtil.formatCSV(hm.get("sport").toString());
		} 
		catch (Exception e) 
		{
			sport = false;
		}
		try 
		{
			specList = StringUtil.formatCSV(hm.get("spec").toString());
		} 
		catch (Exception e) 
		{
			spec = false;
		}
		try 
		{
			progList = StringUtil.formatCSV(hm.get("program").toString());
		} 
		catch (Exception e) 
		{
			program = false;
		}
		try 
		{
			classperiodS = escapeSql(hm.get("classperiod").toString());
		} 
		catch (Exception e) 
		{
			classperiod = false;
		}
		try 
		{
			classtermS = escapeSql(hm.get("classterm").toString());
		} 
		catch (Exception e) 
		{
			classterm = false;
		}
		try 
		{
			homeroomList = StringUtil.formatCSV(hm.get("homeroom").toString(), false);
		} 
		catch (Exception e) 
		{
			homeroom = false;
		}
		try 
		{
			counselorList = StringUtil.formatCSV(hm.get("counselor").toString(), false);
		} 
		catch (Exception e) 
		{
			counselor = false;
		}
		try 
		{
			asOfDateS = hm.get("asOfDate").toString();
		} 
		catch (Exception e) 
		{
			asOfDate = false;
		}
		try 
		{
			ambusList = StringUtil.formatCSV(hm.get("ambus").toString());
		} 
		catch (Exception e) 
		{
			ambus = false;
		}
		try 
		{
			pmbusList = StringUtil.formatCSV(hm.get("pmbus").toString());
		} 
		catch (Exception e) 
		{
			pmbus = false;
		}
		try 
		{
			orderByS = hm.get("orderBy").toString();
			// orderBy is accepted only when it is EMPTY or consists of letters, digits,
			// underscores, dots, commas and spaces; otherwise the query orders by name.
			if (!orderByS.equals(EMPTY) && !orderByS.matches("[A-Za-z0-9_., ]*")) 
			{
				orderBy = false;
			}
		} 
		catch (Exception e) 
		{
			orderBy = false;
		}
		try 
		{
			checkSpedS = hm.get("checkSped").toString();
			// "All" turns the sped filter off; "exclude" and "only" are applied per student after
			// the query.
			if (checkSpedS.equals("All")) 
			{
				checkSped = false;
			}
		} 
		catch (Exception e) 
		{
			checkSped = false;
		}
		try 
		{
			check504S = hm.get("check504").toString();
			if (check504S.equals("All")) 
			{
				check504 = false;
			}
		} 
		catch (Exception e) 
		{
			check504 = false;
		}
		try 
		{
			checkTeaS = hm.get("teacherid").toString();
		} 
		catch (Exception e) 
		{
			checkTea = false;
		}
		try 
		{
			checkSectionS = hm.get("sectionid").toString();
		} 
		catch (Exception e) 
		{
			checkSectionS = "";
		}
		try 
		{
			// stlcode is on only when the key's text reads as true for Boolean.valueOf; it then
			// keeps students with a blank stlcode.
			stlcode = Boolean.valueOf(hm.get("stlcode").toString());
		} 
		catch (Exception e) 
		{
			stlcode = false;
		}
		try 
		{
			if (hm.get("showRemote") != null) 
			{
				showRemote = (Boolean) hm.get("showRemote");
			} 
			else 
			{
				showRemote = false;
			}
		} 
		catch (Exception e) 
		{
			showRemote = false;
		}
		try 
		{
			activeOnly = (Boolean) hm.get("activeOnly");
			if (activeOnly == null) 
			{
				activeOnly = true;
			}
		} 
		catch (Exception e) 
		{
			activeOnly = true;
		}
		try 
		{
			// sidnoOnly reduces each output row to the id, with a leading comma on every row after
			// the first.
			sidnoOnly = (Boolean) hm.get("sidnoOnly");
			if (sidnoOnly == null) 
			{
				sidnoOnly = false;
			}
		} 
		catch (Exception e) 
		{
			sidnoOnly = false;
		}
		try 
		{
			addBlank = (Boolean) hm.get("addBlank");
			if (addBlank == null) 
			{
				addBlank = true;
			}
		} 
		catch (Exception e) 
		{
			addBlank = true;
		}
		try 
		{
			if (hm.get("hold") != null) 
			{
				holdReportCard = (String) hm.get("hold");
			} 
			else 
			{
				holdReportCard = "";
			}
		} 
		catch (Exception e) 
		{
			holdReportCard = "";
		}
		try 
		{
			if (hm.get("checkLEP") != null) 
			{
				checkLEP = (String) hm.get("checkLEP");
			} 
			else 
			{
				checkLEP = "";
			}
		} 
		catch (Exception e) 
		{
			checkLEP = "";
		}
		try 
		{
			if (hm.get("showFinalWgtCourses") != null) 
			{
				finalWgtCourseOnly = (Boolean) hm.get("showFinalWgtCourses");
			} 
			else 
			{
				finalWgtCourseOnly = false;
			}
		} 
		catch (Exception e) 
		{
			finalWgtCourseOnly = false;
		}
		try 
		{
			zipCodeList = StringUtil.formatCSV(hm.get("zipcode").toString(), false);
		} 
		catch (Exception e) 
		{
			zipcode = false;
		}
		try 
		{
			country = StringUtil.scrub((String) hm.get("country"));
		} 
		catch (Exception e) 
		{
		}
		try 
		{
			userLang = StringUtil.scrub((String) hm.get("userlang"));
		} 
		catch (Exception e) 
		{
		}
		try 
		{
			military = (Boolean) hm.get("military");
			if (military == null) 
			{
				military = false;
			}
		} 
		catch (Exception e) 
		{
			military = false;
		}
		
		// maps the requested class period onto the section's starting period for multi-period sections
		String classperiodQuery = new StringBuilder()
				.append("(select distinct reperiod from resource where redistrict = scdistrict and reschool = scschool and reyear = scyear and resection = scsec and reperiod = CASE WHEN (renumperiods IS NULL OR renumperiods = '') THEN '")
				.append(classperiodS).append("' ")
				.append("WHEN to_number(renumperiods,'99') > 1 THEN right('0'||(((100 + to_number('")
				.append(classperiodS).append("','99') - to_number(renumperiods,'99') + 1)) - 100)::text, 2) ")
				.append("ELSE '").append(classperiodS).append("' END)").toString();
		
		// Without both year and district no query runs, and null is returned after a log entry.
		if (year) 
		{
			if (district) 
			{
				// PostgreSQL requires the DISTINCT ON expressions to match the leftmost ORDER BY
				// expressions; both use orderByS, or name when orderBy is off.
				sql = orderBy.booleanValue() ? "SELECT DISTINCT ON (" + orderByS + ") " : "SELECT DISTINCT ON (name) ";
				sql = sql
						+ "btrim(stsidno) as stsidno, COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, stschool, recnum, stssn, ststateid, stlname, stfname, stmidname, staliasfname, staliaslname, stbirthdate, ";
				sql = sql + (classperiod.booleanValue() && classterm.booleanValue() && !classperiodS.isEmpty()
						&& !classtermS.isEmpty() ? "sctea, " : "");
				sql = sql
						+ "stgrade, sthomeroom, stcounselor,stadvisor,stteam, stethnic, stgender, stdistrict, styear, recnum FROM stu0001";
				// For a section that spans renumperiods periods, the join looks for its starting
				// period. Asking for period "05" of a two-period section computes 100 + 5 - 2 + 1
				// - 100 = 4 and pads it to "04".
				sql = sql + (classperiod.booleanValue() && classterm.booleanValue() && !classperiodS.isEmpty()
						&& !classtermS.isEmpty()
						? " LEFT OUTER JOIN schedprd on (scsidno = stsidno and scyear = styear and scdistrict = stdistrict and stschool = scschool and scclsprd = "
						+ classperiodQuery + " and scgrdprd = '" + classtermS + "') " : "");
				sql = sql + " WHERE ";
				sql = sql + "styear = '" + yearS + "' ";
				
				// School scope depends on the user. District "900" users get the requested schools
				// in the requested district. Users at a school other than "700" with no extra
				// sites get only their own school and district. Everyone else gets the requested
				// schools within their own district.
				if (mySA.getDistrict().equals("900")) 
				{
					sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = '"
							+ districtS + "' ";
				} 
				else if (!mySA.getSchool().equals("700") && StringUtil.scrub(mySA.getSites()).isEmpty()) 
				{
					sql = sql + "AND (stschool = '" + mySA.getSchool() + "' AND stdistrict = '" + mySA.getDistrict()
							+ "' ";
				} 
				else 
				{
					sql = sql + "AND (stschool in (" + StringUtil.formatCSV(schoolList) + ") AND stdistrict = '"
							+ mySA.getDistrict() + "' ";
				}
				sql = sql + ") ";
				
				// Each optional filter below is appended only when its flag is on and its list is
				// not EMPTY.
				if (stlcode) 
				{
					sql = sql + " and (stlcode is null or btrim(stlcode) = '') ";
				}
				if (grade && !gradeList.equals(EMPTY)) 
				{
					sql = sql + " and stgrade in (" + gradeList + ") ";
				}
				if (gender && !genderList.equals(EMPTY)) 
				{
					sql = sql + " and stgender in (" + genderList + ") ";
				}
				if (lang && !langList.equals(EMPTY)) 
				{
					sql = sql + " and (stglanguage in (" + langList + ") or stflanguage in (" + langList
							+ ") or stmlanguage in (" + langList + ")) ";
				}
				if (ethnic && !ethnicList.equals(EMPTY)) 
				{
					sql = sql + " and stethnic in (" + ethnicList + ") ";
				}
				if (homeroom && !homeroomList.equals(EMPTY)) 
				{
					sql = sql + " and sthomeroom in (" + homeroomList + ") ";
				}
				if (counselor && !counselorList.equals(EMPTY)) 
				{
					sql = sql + " and stcounselor in (" + counselorList + ") ";
				}
				if (team && !teamList.equals(EMPTY)) 
				{
					sql = sql + " and stteam in (" + teamList + ") ";
				}
				if (advisor && !advisorList.equals(EMPTY)) 
				{
					sql = sql + " and stadvisor in (" + advisorList + ") ";
				}
				// With asOfDate present, the student must be enrolled on that date; an empty value
				// means today in yyyy-MM-dd.
				if (asOfDate) 
				{
					if (!asOfDateS.equals(EMPTY) && !asOfDateS.equals("")) 
					{
						sql = sql + " and (stedate <= '" + escapeSql(asOfDateS) + "' or stedate is null) and (stldate >= '"
								+ escapeSql(asOfDateS) + "' or stldate is null) ";
					} 
					else 
					{
						Date testDate = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String testDateS = sdf.format(testDate);
						sql = sql + " and (stedate <= '" + testDateS + "' or stedate is null) and (stldate >= '"
								+ testDateS + "' or stldate is null) ";
					}
				} 
				else if (asOfDateS.equals("")) 
				{
					asOfDateS = "''";
				}
				if (ambus && !ambusList.equals("''")) 
				{
					sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" + ambusList + "))";
				}
				if (pmbus && !pmbusList.equals("''")) 
				{
					sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + "))";
				}
				// Teacher filter: keeps students scheduled with any listed staff member,
				// optionally in listed sections. For term "2", rows of sections flagged
				// resemester3 'Y' are matched on grading period '3' instead of '2'.
				if (checkTea) 
				{
					if (!checkTeaS.isEmpty()) 
					{
						sql = sql
								+ " and stsidno in ( select distinct scsidno from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum and scstaffnum in ("
								+ StringUtil.formatCSV(checkTeaS) + ") ";
						sql = sql + (checkSectionS.isEmpty() ? ""
								: "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ");
						if (!classtermS.isEmpty()) 
						{
							if (classtermS.equals("2")) 
							{
								sql = sql
										+ "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
							} 
							else 
							{
								sql = sql + "and scgrdprd = '" + classtermS + "') ";
							}
						} 
						else 
						{
							sql = sql + ") ";
						}
					} 
					else if (!checkSectionS.isEmpty()) 
					{
						// Sections without teachers use the same subquery without the staff list.
						sql = sql
								+ " and stsidno in ( select distinct scsidno from schedprd, resource where redistrict = stdistrict and scdistrict = redistrict and scschool = stschool and reyear = styear and scyear = styear and stsidno = scsidno and restaffnum = scstaffnum ";
						sql = sql + (checkSectionS.isEmpty() ? ""
								: "and resection = scsec and scsec in (" + StringUtil.formatCSV(checkSectionS) + ") ");
						if (!classtermS.isEmpty()) 
						{
							if (classtermS.equals("2")) 
							{
								sql = sql
										+ "and ((scgrdprd = '2' and (resemester3 is null or resemester3 <> 'Y')) OR (scgrdprd = '3' and resemester3 = 'Y')))";
							} 
							else 
							{
								sql = sql + "and scgrdprd = '" + classtermS + "') ";
							}
						} 
						else 
						{
							sql = sql + ") ";
						}
					}
				}
				if (checkLEP.equalsIgnoreCase("LEP Only")) 
				{
					sql = sql + " AND stenglishprof = '02' ";
				}
				if (checkLEP.equalsIgnoreCase("Non LEP")) 
				{
					sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
				}
				if (zipcode && !zipCodeList.equals(EMPTY)) 
				{
					sql = sql + " and stzip in (" + zipCodeList + ") ";
				}
				if (finalWgtCourseOnly) 
				{
					sql = sql
							+ "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and (coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";
				}
				
				// also include students scheduled into remote sections of the selected schools
				if (showRemote) 
				{
					// The remote branch is ORed onto the WHERE clause. It takes students scheduled
					// in sections of the requested schools flagged reisremote and repeats the
					// demographic filters, but it replaces the school scope and leaves out
					// stlcode.
					sql = sql + " or ( ";
					if (asOfDate) 
					{
						if (!asOfDateS.equals(EMPTY)) 
						{
							sql = sql + "(stedate <= '" + escapeSql(asOfDateS) + "' or stedate is null) and (stldate >= '"
									+ escapeSql(asOfDateS) + "' or stldate is null) and ";
						} 
						else 
						{
							sql = sql + "stldate is null and ";
						}
					} 
					else 
					{
						sql = sql + "stldate is null and ";
					}
					sql = new StringBuilder().append(sql).append("styear='").append(yearS)
							.append("' and stsidno in (select distinct scsidno from schedprd,")
							.append(" resource where scyear=reyear and reyear='").append(yearS)
							.append("' and scdistrict=redistrict and redistrict='").append(districtS)
							.append("' and scschool = reschool and").append(" revocdistrict='").append(districtS)
							.append("' and revocschool in (").append(StringUtil.formatCSV(schoolList))
							.append(") and resection = scsec and resection in (select distinct resection from resource")
							.append(" where reyear='").append(yearS).append("' and redistrict='").append(districtS)
							.append("' and reschool in (").append(StringUtil.formatCSV(schoolList))
							.append(") and reisremote = true) ").toString();
					if (checkTea && !checkTeaS.isEmpty()) 
					{
						sql = sql + " and restaffnum in (" + StringUtil.formatCSV(checkTeaS) + ") ";
						sql = sql + (checkSectionS.isEmpty() ? ""
								: "and resection in (" + StringUtil.formatCSV(checkSectionS) + ") ");
					}
					sql = sql + ") ";
					if (grade && !gradeList.equals(EMPTY)) 
					{
						sql = sql + " and stgrade in (" + gradeList + ") ";
					}
					if (gender && !genderList.equals(EMPTY)) 
					{
						sql = sql + " and stgender in (" + genderList + ") ";
					}
					if (lang && !langList.equals(EMPTY)) 
					{
						sql = sql + " and (stglanguage in (" + langList + ") or stflanguage in (" + langList
								+ ") or stmlanguage in (" + langList + ")) ";
					}
					if (ethnic && !ethnicList.equals(EMPTY)) 
					{
						sql = sql + " and stethnic in (" + ethnicList + ") ";
					}
					if (homeroom && !homeroomList.equals(EMPTY)) 
					{
						sql = sql + " and sthomeroom in (" + homeroomList + ") ";
					}
					if (counselor && !counselorList.equals(EMPTY)) 
					{
						sql = sql + " and stcounselor in (" + counselorList + ") ";
					}
					if (team && !teamList.equals(EMPTY)) 
					{
						sql = sql + " and stteam in (" + teamList + ") ";
					}
					if (advisor && !advisorList.equals(EMPTY)) 
					{
						sql = sql + " and stadvisor in (" + advisorList + ") ";
					}
					if (ambus && !ambusList.equals(EMPTY)) 
					{
						sql = sql + " and (stmorningbus in (" + ambusList + ") or stmorningstop in (" + ambusList + ")) ";
					}
					if (pmbus && !pmbusList.equals(EMPTY)) 
					{
						sql = sql + " and (steveningbus in (" + pmbusList + ") or steveningstop in (" + pmbusList + ")) ";
					}
					if (checkLEP.equalsIgnoreCase("LEP Only")) 
					{
						sql = sql + " AND stenglishprof = '02' ";
					}
					if (checkLEP.equalsIgnoreCase("Non LEP")) 
					{
						sql = sql + " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
					}
					if (zipcode && !zipCodeList.equals(EMPTY)) 
					{
						sql = sql + " and stzip in (" + zipCodeList + ") ";
					}
					if (finalWgtCourseOnly) 
					{
						sql = sql
								+ "AND stsidno in (select distinct scsidno from schedprd, courses where codistrict = stdistrict and scdistrict = stdistrict and scyear = styear and scschool = stschool and (coschool = stschool or coschool = '700') and scsidno = stsidno and sccor = cocorlocal and cofinalweight > 0 ) ";
					}
					sql = sql + ") ";
				}
				if (military) 
				{
					sql = sql + "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
				}
				if (orderBy) 
				{
					if (!orderByS.equals(EMPTY)) 
					{
						sql = sql + " order by " + orderByS + " ";
					}
				} 
				else 
				{
					sql = sql + " order by name ";
				}
				
				// Columns: only sidno, or sidno, name, school and the studentRecord that getRoster
				// reads.
				Vector headerV = new Vector<>();
				if (sidnoOnly) 
				{
					headerV.add("sidno");
				} 
				else 
				{
					headerV.add("sidno");
					headerV.add("name");
					headerV.add("school");
					headerV.add("studentRecord");
				}
				pd.set_HEADER(headerV);
				
				// The blank first row holds empty strings; getRoster's all-students path skips it
				// by its empty id.
				if (addBlank) 
				{
					try 
					{
						pd.addRow(new Vector(Arrays.asList(sidnoOnly.booleanValue() ? new String[]{""}
								: new String[]{"", "", ""})));
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				try 
				{
					if (debug()) 
					{
						miscLogFile.log(sa.getUserName(), _Class(), "getStuList(): " + sql);
					}
					ResultSet rs = dlink.executeQuery(sql, false);
					Date checkDate = new Date();
					// With an empty date, today's date in MM/dd/yyyy is used for the spec, club,
					// sport, program, sped and 504 lookups; a missing date key leaves checkDate at
					// today as well.
					if (asOfDateS.equals("")) 
					{
						Date testDate = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						String testDateS = sdf.format(testDate);
						asOfDateS = testDateS;
					}
					if (!asOfDateS.equals(EMPTY)) 
					{
						// Dates are parsed as MM/dd/yyyy first, and as yyyy-MM-dd when that fails.
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
						try 
						{
							checkDate = dateFormat.parse(asOfDateS);
						} 
						catch (Exception e) 
						{
							dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							checkDate = dateFormat.parse(asOfDateS);
						}
					}
					if (!specList.equals("''") && spec) 
					{
						inSpec = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC", specList);
					}
					if (!clubList.equals("''") && club) 
					{
						inClubs = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "CLUBS", clubList);
					}
					if (!sportList.equals("''") && sport) 
					{
						inSports = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPORTS", sportList);
					}
					if (!progList.equals("''") && program) 
					{
						inPrograms = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "PROGRAMS",
								progList);
					}
					if (holdReportCard.equalsIgnoreCase("Hold Only") || holdReportCard.equalsIgnoreCase("Non Hold")) 
					{
						inSpecHRC = new isInCodeStore(checkDate, dlink.getConnection(), districtS, "SPEC",
								StringUtil.formatCSV("HRC"));
					}
					if (checkSped) 
					{
						Date spedDate = new Date();
						if (!asOfDateS.equals(EMPTY)) 
						{
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
							try 
							{
								spedDate = dateFormat.parse(asOfDateS);
							} 
							catch (Exception e) 
							{
								dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								spedDate = dateFormat.parse(asOfDateS);
							}
						}
						sped = new isSped(spedDate, districtS, dlink.getConnection());
					}
					if (check504) 
					{
						Date s504Date = new Date();
						if (!asOfDateS.equals(EMPTY)) 
						{
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
							try 
							{
								s504Date = dateFormat.parse(asOfDateS);
							} 
							catch (Exception e) 
							{
								dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								s504Date = dateFormat.parse(asOfDateS);
							}
						}
						my504 = new is504(s504Date, dlink.getConnection(), districtS);
					}
					if (rs.last()) 
					{
						rs.beforeFirst();
						while (rs.next()) 
						{
							// Post-filters each row by lookups that the SQL does not express: sped
							// and 504 status ("exclude" or "only"), hold report card, programs,
							// spec codes, sports and clubs. A student who fails any active test is
							// skipped.
							String sidno = StringUtil.scrub(rs.getString("stsidno"));
							// skip students that fail any of the program, sped, 504, hold or code store filters
							if (checkSped && (checkSpedS.equals("exclude") & sped.isSpedStudent(sidno)
									|| checkSpedS.equals("only") & !sped.isSpedStudent(sidno)) || check504
									&& (check504S.equals("exclude") & my504.is504(sidno)
									|| check504S.equals("only") & !my504.is504(sidno))
									|| program && !progList.equals(EMPTY) && !inPrograms.isInCodeStore(sidno)
									|| (holdReportCard.equalsIgnoreCase("Hold Only") ? !inSpecHRC.isInCodeStore(sidno)
									: holdReportCard.equalsIgnoreCase("Non Hold") && inSpecHRC.isInCodeStore(sidno))
									|| spec && !specList.equals(EMPTY) && !inSpec.isInCodeStore(sidno)
									|| sport && !sportList.equals(EMPTY) && !inSports.isInCodeStore(sidno)
									|| club && !clubList.equals(EMPTY) && !inClubs.isInCodeStore(sidno)) 
							{
								continue;
							}
							Vector v = new Vector<>();
							if (sidnoOnly) 
							{
								if (pd.getRowCount() > 0) 
								{
									v.add("," + sidno);
								} 
								else 
								{
									v.add(sidno);
								}
							} 
							else 
							{
								v.add(sidno);
								// For country "TH" the name is built from the first and last
								// names, or from the alias names when the user language is TH and
								// both aliases are set; the list is then sorted on that name
								// column.
								if (country.equalsIgnoreCase("TH")) 
								{
									String fname = StringUtil.scrub(rs.getString("stfname"));
									String lname = StringUtil.scrub(rs.getString("stlname"));
									String aFName = StringUtil.scrub(rs.getString("staliasfname"));
									String aLName = StringUtil.scrub(rs.getString("staliaslname"));
									String fullName = fname + " " + lname;
									if (userLang.equalsIgnoreCase("TH") && !aFName.equals("") && !aLName.equals("")) 
									{
										fullName = aFName + " " + aLName;
									}
									v.add(fullName);
								} 
								else 
								{
									v.add(rs.getString("name"));
								}
								v.add(rs.getString("stschool"));
								v.add(getStudentRecord(sa, rs));
							}
							pd.addRow(v);
						}
					}
				} 
				catch (Exception e) 
				{
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
				}
				if (country.equalsIgnoreCase("TH")) 
				{
					pd.sortData(1);
				}
				return pd;
			}
			miscLogFile.log(sa.getUserName(), _Class(), "No district");
			return null;
		}
		miscLogFile.log(sa.getUserName(), _Class(), "No year");
		return null;
	}

	/**
	 *  Builds a studentRecord from the current row of the result set, with the student's
	 *  age added as the "stage" column.
	 */
	private static studentRecord getStudentRecord(secAdd sa, ResultSet rs)
	{
		// Copies every column of the current row by name into a one-row PamsData, appends the
		// computed age as "stage", and has studentUtility turn it into a studentRecord. Exceptions
		// are logged, and the conversion still runs on whatever was added.
		PamsData pd = new PamsData();
		
		try{
			Vector rowV = new Vector(1, 1);
			Vector headerV = new Vector(1, 1);
			int col = 0;
			
			// add all columns of the current row
			for(col = 1; col <= rs.getMetaData().getColumnCount(); col++)
			{
				headerV.addElement(rs.getMetaData().getColumnName(col));
				rowV.addElement(rs.getString(col));
			}
			// The age comes from PCLAgeCalc on stbirthdate, which getStuList's query selects.
			Date bdate = rs.getDate("stbirthdate");
			// create new agecalc object
			headerV.addElement("stage");
			PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
			rowV.addElement(Integer.toString(ageCalc.getAge()));
			
			pd.set_HEADER(headerV);
			pd.addRow(rowV);
			pd.first();
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());

		}
		
		studentUtility su = new studentUtility();
		su.setPamsData(pd);
		
		return(su.getStudentRecord());
	}

	/**
	 * returns "object" if it is not null or "subObject" if "object" is null
	 */
	private static String formatData(Object object, Object subObject)
	{
		// When both values are null the result is ""; the chosen value is trimmed and then
		// scrubbed.
		String value = "";

		// if the object is null then attempt to substitute the subObject
		// else use the eventual empty string ""
		if(object != null)
		{
			value = object.toString().trim();
		}
		else
			if(subObject != null)
			{
				value = subObject.toString().trim();
			}
		// sanitize the string
		value = StringUtil.scrub(value);
			
		return(value);
	}

	/**
	 * logs every key and value of the map
	 */
	private static void debugMap(HashMap map, secAdd sa)
	{
		// Logs each key and value of the map between begin and end markers; only called when
		// debug() is true.
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while(iterator.hasNext() == true)
		{
			String nextKey = iterator.next().toString();
			Object nextValue = map.get(nextKey);
			
			miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = " + nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");
	}

	/**
	 * Doubles every single quote so a value can sit inside quotes in SQL text: it's becomes it''s.
	 */
	private static String escapeSql(String value)
	{
		return value.replace("'", "''");
	}

	/**
	 * Class name used as the source tag in every log call.
	 */
	private static String _Class()
	{
		return("trCumulativeGpaReportLogic");
	}
}
