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

public class trCumulativeGpaReportLogic {    
    
    private static boolean debug() {
        return false;
    }
    
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {       
        // Initilize
        PamsData returnPD = new PamsData();

        String mode = formatData(param.get("mode"),"roster");
        // A null sa is replaced so that sa.getUserName() in the error logging still works.
        if (sa == null) {
            sa = new secAdd();
        }
        
        if (debug()) {
            debugMap(param, sa);
        }
        
        // Check DB Table Structure
        checkTableStructure(con);

        // Only "roster" mode builds data. Any other mode returns an empty PamsData.
        if (mode.equals("roster")) {
            returnPD = getRoster(con, param, sa);
        }

        return returnPD;
    }
     
    private static void checkTableStructure(Connection con) {
        miscJPAMSUtils mju = new miscJPAMSUtils(con);
        mju.checkElement("trcoursetype", "transcpt", "varchar(2)");
    }
    
    private static PamsData getRoster(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        
        // Build Headers
        Vector rosterHeader = getRosterHeaders();
        pd.set_HEADER(rosterHeader);
        
        // Setup Variables
        Vector rowV = new Vector();

        PCLDataLink dlink = new PCLDataLink(con);
        
        // One instance of each map is passed to every buildRow call in this report, so anything
        // stored in them carries from one student to the next.
        HashMap courseRecordsMap = new HashMap();
        HashMap calcArrayMap = new HashMap();
        HashMap qualityPointMap = new HashMap();
        HashMap percentPointMap = new HashMap();
        
        // Setup
        PamsData studentPD;
        String studentsTF = formatData(param.get("students"), "");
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
            try {
                studentPD.beforeFirst();
                while (studentPD.next()) {
                    sidno = studentPD.getString("sidno");
                    school = studentPD.getString("school");                    
                    // Students missing sidno or school are left out. A failure inside buildRow is
                    // swallowed, so one bad record drops only that student's row.
                    if (!sidno.isEmpty() && !school.isEmpty()) {
                        try {
                            studentRecord stuRecord = (studentRecord) studentPD.getObject("studentRecord");
                            rowV = buildRow(dlink, param,sa,rosterHeader,courseRecordsMap,calcArrayMap,qualityPointMap,percentPointMap,stuRecord);
                            pd.addRow(rowV);
                        } catch (Exception e) {                            
                        }
                    }
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());                
            }
        } else {
            // Output follows the order of the requested ids. Each token rescans studentPD from the
            // start, so a repeated id gives a repeated row. An id with no match is skipped through
            // the labelled continue.
            StringTokenizer st = new StringTokenizer(studentsTF,",");
            int len = st.countTokens();
            String s;
            outer_loop:
            for (int ii=0; ii<len; ii++) {
                s = StringUtil.scrub(st.nextToken());
                try {
                    studentPD.beforeFirst();
                    do {
                        if (!(studentPD.next())) continue outer_loop;
                        sidno = studentPD.getString("sidno");
                        school = studentPD.getString("school");
                    } while (!(sidno.equals(s)));
                    try {
                        studentRecord stuRecord = (studentRecord) studentPD.getObject("studentRecord");
                        rowV = buildRow(dlink, param,sa,rosterHeader,courseRecordsMap,calcArrayMap,qualityPointMap,percentPointMap,stuRecord);
                        pd.addRow(rowV);
                    } catch (Exception e) {                        
                    }
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception", e.getStackTrace());
                }
            }
        }
        
        
        return pd;
    }
   
    private static Vector getRosterHeaders() {
        // Header order fixes the column positions. buildRow finds columns by name with indexOf, so
        // renaming a header without changing buildRow gives -1 and setElementAt throws.
        return new Vector(Arrays.asList(new String[]{"styear", "stdistrict", "stschool", "recnum", "stfullname", "stsidno", "ststateid", "stgrade","stage","stethnic","stgender","CUP","CUE","LOW","GPA"}));
    }
    
    private static Vector buildRow(PCLDataLink dlink, HashMap param, secAdd sa, Vector rosterHeader, HashMap courseRecordsMap, HashMap calcArrayMap, HashMap qualityPointMap, HashMap percentPointMap, studentRecord stuRecord) {
        // Initlize
        Vector rowV = new Vector();
        int ROW_SIZE = rosterHeader.size();
        
        // Every column starts as "", so a column not set below is blank rather than null.
        rowV.setSize(ROW_SIZE);
        for (int i=0; i<ROW_SIZE; i++) {
            rowV.setElementAt("",i);
        }
        
        // Build Row
        rowV.setElementAt(stuRecord.getStyear(),rosterHeader.indexOf("styear"));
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
        
        String gpaType = "Alpha Basic";
        try {
            // This overwrites the "Alpha Basic" default. Any gpaType not matched below, including
            // an empty one, leaves GPA at "0.000" and LOW empty.
            gpaType = formatData(param.get("gpaType"),"");
        } catch (Exception e) {
            gpaType = "Alpha Basic";
        }
        
        boolean useCurrentGrades = false;
        try {
            // A missing flag unboxes from null and throws NullPointerException. A non-Boolean
            // value throws ClassCastException. Both leave the flag false.
            useCurrentGrades = (Boolean) param.get("useCurrentGrades");
        } catch (Exception e) {
            useCurrentGrades = false;
        }
        
        boolean incRepGrades = false;
        try {
            incRepGrades = (Boolean) param.get("incRepGrades");
        } catch (Exception e) {
            incRepGrades = false;
        }
        
        boolean includePGrade = false;
        try {
            includePGrade = (Boolean) param.get("includePGrade");
        } catch (Exception e) {
            includePGrade = false;
        } 
        
        boolean useSemestersOnly = false;
        try {
            useSemestersOnly = (Boolean) param.get("useSemestersOnly");
        } catch (Exception e) {
            useSemestersOnly = false;
        }
        boolean useHalfCredit;
        try {
            useHalfCredit = (Boolean) param.get("useHalfCredit");
        } catch (Exception e) {
            useHalfCredit = false;
        }
        
        scCourseRecord[] courseRecords = setCourseArray(dlink, sa, courseRecordsMap, stuRecord);
        String[] calcArray = setCalcArray(dlink, sa, calcArrayMap, stuRecord);
        
        Vector courseVector = new Vector();
        Vector matchedVector = new Vector();
        loadTranscriptRecords(dlink, param, sa, courseVector, stuRecord);
        // Current grade records join courseVector before matching, so they are matched and scored
        // like transcript records.
        if(useCurrentGrades) {
            loadGradeRecords(dlink, param, sa, courseVector, stuRecord);
        }
        matchRecords(dlink, param, sa, courseRecords, courseVector, matchedVector, stuRecord);
        String district = stuRecord.getStdistrict();
        float carnunits_p = 0;
        float carnunits_e = 0;
        int max = matchedVector.size();
        Object[] rec = null;
        // rec[15] and rec[16] must be filled before any calc method runs, because those methods
        // fall back to them when a transcript record has no unit values of its own.
        for(int i=0; i<max; i++) {
            rec = (Object[])matchedVector.elementAt(i);
            rec[15] = "" + calculateOneCuP(courseVector, matchedVector, useSemestersOnly, useHalfCredit, i);
            rec[16] = "" + calculateOneCuE(district, courseVector, matchedVector, useSemestersOnly, useHalfCredit, calcArray, i);            
            matchedVector.setElementAt(rec, i);
        }
        carnunits_p = getCuPTotal(matchedVector);
        carnunits_e = getCuETotal(matchedVector);
        rowV.setElementAt(carnunits_p, rosterHeader.indexOf("CUP"));
        rowV.setElementAt(carnunits_e, rosterHeader.indexOf("CUE"));

        String[] results = {"0.000",""};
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

        rowV.setElementAt(results[1], rosterHeader.indexOf("LOW"));
        rowV.setElementAt(results[0], rosterHeader.indexOf("GPA"));

        return rowV;
    }      
       
    private static String[] calcRawAlp(PCLDataLink dlink, secAdd sa, HashMap qualityPointMap, studentRecord stuRecord, Vector courseVector, Vector matchedVector, boolean useSemestersOnly, boolean incRepGrades, boolean includePGrade, String[] calcArray) {
        float carnunits_p = 0;
        float totgp_e = 0;
        
        String district = stuRecord.getStdistrict();
        String school = stuRecord.getStschool();
        String year = stuRecord.getStyear();
        String grade = stuRecord.getStgrade();
        
        String currentCalcType = calcArray[0];
        boolean allowPart = calcArray[2].equals("Y");
        
        int size = matchedVector.size();
        // With no matched courses the result is "0.000" with an empty lowest grade.
        if(size == 0) return new String[]{"0.000",""};
        
        boolean doSems = false;
        Object[] rec = null;
        String lowGrade = null;
        
        for(int i=0; i<size; i++) {
            doSems = false;
            rec = (Object[])matchedVector.elementAt(i);
            // rec[23], rec[24] and rec[25] are keys back to the raw records for semester 1,
            // semester 2 and the final. Their fields 28, 29 and 11 override units and grade level
            // when non-empty.
            Object[] temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
            Object[] temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
            Object[] temprecF = readFromRawRecs(courseVector, rec[25].toString());
            
            // A final mark, when present, replaces the semester marks. Without one, each existing
            // semester is scored on its own.
            if(finalExists(matchedVector, useSemestersOnly, i)) {
                //Read Full Course Record
                scCourseRecord myCourseWrapper = new scCourseRecord();
                myCourseWrapper = (scCourseRecord) rec[28];
                String cocomm = StringUtil.scrub((String)rec[17]);

                // For calc types B, K and N, courses that isCourseNcode flags do not count toward
                // the GPA.
                if((currentCalcType.equals("B") || currentCalcType.equals("K") || currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper, cocomm)) continue;// Coded Courses critera - Skip Row
                                
                boolean replaced = (Boolean) rec[14];
                // Replaced grades count only when incRepGrades is set.
                if(!incRepGrades && replaced) continue;
                
                String markf = rec[12].toString();
                boolean isSem1 = sem1Exists(matchedVector, i);
                boolean isSem2 = sem2Exists(matchedVector, i);
                // An F final with partial credit allowed ("Y" in calcArray[2]) and at least one
                // semester mark is scored from the semesters instead, so a passed semester still
                // counts. markf must be non-empty here, or charAt(0) throws and the caller drops
                // this student's row.
                if((markf.charAt(0)=='F'|markf.charAt(0)=='f') && allowPart && (isSem1 || isSem2)) { // Allow Partial Credit
                    doSems = true;
                } else {
                    if(!isValidGrade(includePGrade, markf)) continue;
                    String cupS = !temprecF[28].toString().isEmpty() ? temprecF[28].toString() : rec[15].toString();
                    String cueS = !temprecF[29].toString().isEmpty() ? temprecF[29].toString() : rec[16].toString();

                    float cup = 0.0F;
                    try{
                        // Units that do not parse count as zero in this branch.
                        cup = parseFloat(cupS);
                    }catch(NumberFormatException e){
                        cup = 0.0F;
                    }

                    carnunits_p += cup;
                    
                    String myYear = year;
                    int yearI = -1;
                    try{
                        yearI = parseInt(rec[13].toString());                        
                        // Turns the record's year into the two-part school year the quality-point
                        // lookup is keyed by. If rec[13] parses to 24, myYear is "2324"; if it
                        // parses to 5, it is "0405". A value that fails to parse keeps the
                        // student's own year.
                        String firstHalf = ""+(yearI-1), secondHalf = ""+yearI;                        
                        while(firstHalf.length()<2) firstHalf = "0"+firstHalf;
                        while(secondHalf.length()<2) secondHalf = "0"+secondHalf;
                        myYear = firstHalf + secondHalf;
                    }catch(NumberFormatException nfe){
                        myYear = year;
                    }
                    // Grade level for the quality-point lookup: the transcript record first, then
                    // the course, then the student's current grade.
                    String myGrade = !temprecF[11].toString().isEmpty() ? temprecF[11].toString() : String.valueOf(myCourseWrapper.getGrade());
                    if(myGrade.isEmpty()) myGrade = String.valueOf(grade);
                    grQualityPoint qualityPoint = getQualityPoint(dlink, sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    // Each counted mark adds quality points times units. For example, an A worth 4
                    // on 1.0 unit and a C worth 2 on 0.5 unit give totgp_e 5.0 over carnunits_p
                    // 1.5, about 3.333.
                    float gp = (float) qualityPoint.getBasicQualityPoint(markf, true);
                    if(lowGrade == null) lowGrade = markf.toUpperCase();
                    // The "lowest" grade is the greatest string by compareTo: "C" beats "B", and
                    // "B+" beats "B". It stays null when no mark is counted.
                    if(markf.toUpperCase().compareTo(lowGrade)>0) lowGrade = markf.toUpperCase();
                    totgp_e += (gp*cup);                    
                }
            } else {
                doSems = true;
            }
            
            if(doSems) {
                // Sem 1
                if(sem1Exists(matchedVector, i)) {
                    //Read Full Course Record
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord) rec[26];
                    String cocomm = StringUtil.scrub((String)rec[17]);
                    int numsem = parseInt(myCourseWrapper.getSemesters());

                    if((currentCalcType.equals("B") || currentCalcType.equals("K") || currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper, cocomm)) continue;// Coded Courses critera - Skip Row

                    boolean replaced = (Boolean) rec[6];
                    if(!incRepGrades && replaced) continue;
                    String markS1 = rec[4].toString();
                    if(!isValidGrade(includePGrade, markS1)) continue; //Check for allowed grades
                    boolean divide = !temprecS1[28].toString().isEmpty() ? false : sem2Exists(matchedVector, i);                    
                    String cupS = !temprecS1[28].toString().isEmpty() ? temprecS1[28].toString() : rec[15].toString();
                    String cueS = !temprecS1[29].toString().isEmpty() ? temprecS1[29].toString() : rec[16].toString();
                    float cup = parseFloat(cupS);
                    float cue = parseFloat(cueS);
                    // When this semester has no units of its own and the other semester also
                    // exists, the course units are split between the halves. A value of 1.0 gives
                    // 0.5 to each semester; 0.5 or less is not split.
                    cup = (divide && cup>0.5) ? cup/2 : cup;
                    String markf = rec[4].toString();
                    // In district "001", a semester of a multi-semester course that earned no
                    // units is scored as an F. lowGrade below still uses the recorded mark, not
                    // this F.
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
                    myCourseWrapper = (scCourseRecord) rec[27];
                    String cocomm = StringUtil.scrub((String)rec[17]);
                    int numsem = parseInt(myCourseWrapper.getSemesters());

                    if((currentCalcType.equals("B") || currentCalcType.equals("K") || currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper, cocomm)) continue;// Coded Courses critera - Skip Row                                
                    boolean replaced = (Boolean) rec[10];
                    if(!incRepGrades && replaced) continue;
                    String markS2 = rec[8].toString();
                    if(!isValidGrade(includePGrade, markS2)) continue; //Check for allowed grades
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
        
        return new String[]{doDivision(totgp_e, carnunits_p),lowGrade};
    }
    

}
