/*
 * Builds the discipline report's PamsData tables from students in the specialed table, or from
 * students with discipline rows when includeRegEdStu is set. buildData picks one of four builders
 * by which request key is present. buildTableData does the work: it reads filters and option flags
 * from the parameter map and finds the school-year bounds. It then loads the student list, queries
 * each student's discipline rows, classifies each row and fills four tables (summary, details,
 * incident codes, site-and-grade counts), returned in the order of its tab names. buildPivotCount
 * and buildStudentList rerun buildTableData and take one table by tab name. Every query goes
 * through executePrepared, whose scrollable result sets the first/last/beforeFirst calls need.
 */
package TalveLio.sped;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so separate calls share no state; each call builds its
 * own helper objects on top of the PCLDataLink made in buildData.
 */
public class seDisciplineReportLogic {

    /**
     * Checks the keys in a fixed order (buildList, buildHeaders, Pivot, buildStudentList) and runs
     * the first builder whose key is present, so a map holding both buildList and Pivot gets the
     * plain table data. If none of the keys is present, the empty PamsData made here is returned.
     * One PCLDataLink wraps the connection and is passed to the chosen builder for all of its
     * queries.
     */
    public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        
        if (param.containsKey("buildList")) {
            result = buildTableData(dlink, param, sa);
        } else if (param.containsKey("buildHeaders")) {
            result = buildTableHeaders(dlink, sa);
        } else if (param.containsKey("Pivot")) {
            result = buildPivotCount(dlink, param, sa);
        } else if (param.containsKey("buildStudentList")) {
            result = buildStudentList(dlink, param, sa);
        }
        
        return result;
    }//End buildData()
    
    /**
     * Guards the printing of query text to standard output in buildTableData and buildStudentList;
     * as written it returns false, so those prints are off.
     */
    private static boolean getDebug() {
        return false;
    }//End getDebug()

    /**
     * Runs the whole report for one request and returns a PamsData whose header holds four tab
     * names and whose rows vector holds the four tables in that same order. Exceptions inside the
     * main query block are logged and stop further filling, but the tables built so far are still
     * returned. buildPivotCount and buildStudentList depend on this pairing of tab name position
     * and table position.
     */
    private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
        
        PamsData resultPD = new PamsData();

        // These names become the header of the returned PamsData; their order must stay matched to
        // modelLegend[0..3], because callers turn a tab name into a column index and use that
        // index to pick the table from get_ROWS().
        Vector tabs = new Vector();
        tabs.addElement("Susp/Exp Summary");
        tabs.addElement("Susp/Exp Details");
        tabs.addElement("Incident Codes");
        tabs.addElement("Susp by Site and Grade");
        resultPD.set_HEADER(tabs);
        
        // Marker meaning "no filter" for the school, gender, race and grade lists; the record
        // filters below compare against it before testing membership.
        String _EMPTY = "''";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String messageS = "";
        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String genderList = _EMPTY;
        String raceList = _EMPTY;
        String gradeList = _EMPTY;
        boolean includeRegEdStu = false;

        Date asOfDateD = null;
        String exceptionCodes = "";

        String serviceCodes = "";
        String serviceProviderList = _EMPTY;

        Vector schV = new Vector();
        int i = 0;
        int j = 0;
        int k = 0;

        int storedCount = 0;
        
        // The four result tables: 0 is the per-student summary, 1 the per-record details, 2 the
        // incident codes and 3 the suspension counts by school and grade.
        PamsData[] modelLegend = new PamsData[4];
        
        modelLegend[0] = new PamsData();
        modelLegend[1] = new PamsData();
        modelLegend[2] = new PamsData();
        modelLegend[3] = new PamsData();
        
        // Summary columns, 17 in all. The row built after each student's records must add values
        // in exactly this order: name, school, sped flag, four record counts, four day totals,
        // then suspension, expulsion and bus count/day pairs.
        Vector header1 = new Vector();
        header1.addElement("studentName");
        header1.addElement("stschool");
        header1.addElement("spedStatus");
        header1.addElement("# ISS");
        header1.addElement("# OSS");
        header1.addElement("# ISE");
        header1.addElement("# OSE");
        
        header1.addElement("D-ISS");
        header1.addElement("D-OSS");
        header1.addElement("D-ISE");
        header1.addElement("D-OSE");
        
        header1.addElement("# Susp");
        header1.addElement("D-Susp");
        
        header1.addElement("# Exp");
        header1.addElement("D-Exp");
        
        header1.addElement("# Bus");
        header1.addElement("D-Bus");
        modelLegend[0].set_HEADER(header1);
        
        
        // Detail columns, 16 in all, matching every row added to modelLegend[1]. The "is" column
        // receives placementS from the IEP history and "seprimeexception" receives except1S, so
        // changing either side means changing both.
        Vector header2 = new Vector();
        header2.addElement("studentName");
        header2.addElement("stschool");
        header2.addElement("spedStatus");
        header2.addElement("stgrade");
        header2.addElement("stethnic");
        header2.addElement("stgender");
        header2.addElement("stbdate");
        header2.addElement("age");
        header2.addElement("seprimeexception");
        header2.addElement("is");
        header2.addElement("ic");
        header2.addElement("type");
        header2.addElement("onDate");
        header2.addElement("startDate");
        header2.addElement("endDate");
        header2.addElement("days");
        modelLegend[1].set_HEADER(header2);
        
        
        // This header is replaced together with the whole table at the manReader lookup below,
        // where modelLegend[2] is set to the incident_code data.
        Vector header3 = new Vector();
        header3.addElement("value");
        header3.addElement("descr");
        modelLegend[2].set_HEADER(header3);
        
        String[] schoolListS = new String[0];
        
        // One-cell placeholder; it is resized to schools by grades once the sponsor query has been
        // counted.
        int[][] schGradeI = new int[1][1];
        
        // Maps each scrubbed grade value to its column position in the site-and-grade table, so a
        // record's grade string can be turned into an index into schGradeI.
        HashMap gradeIndexMap = new HashMap();
        
        // The grade list from buildTableHeaders decides both the grade columns of table 3 and the
        // second dimension of schGradeI; if it comes back empty, numGrade is 0 and table 3 has
        // only the school column.
        PamsData gradeData = buildTableHeaders(dlink, sa);
        
        int numGrade = gradeData.getRowCount();
        
        Vector header4 = new Vector();
        header4.addElement("school");
        
        
        String gValueS = "";
        
        // i2 is the position of the grade in iteration order, which is also its column position
        // after the leading school column.
        int i2 = 0; //Counter for the grades table
        try {
        // first() only tests that there is at least one grade; beforeFirst() then rewinds so
        // next() visits every row. Example: grades "01" and "02" give header school, count01,
        // count02 and map "01" to 0, "02" to 1.
        if (gradeData.first()) {
            gradeData.beforeFirst();
            while (gradeData.next()) {
                gValueS = StringUtil.scrub(gradeData.getString("value"));
                gradeIndexMap.put(gValueS, Integer.valueOf(i2));
               
                header4.addElement("count" + gValueS);
                i2++;
            }//End while()
        }//End if()
        } catch (Exception e) {
            // A failure while reading grades is swallowed; the map and header keep whatever grades
            // were added before the failure.
            idc();
        }
        modelLegend[3].set_HEADER(header4);
        
        //Get the school year from user interface
        try {
            // A parameter that cannot be cast to String throws here and falls back to the year
            // held by sa; the district below follows the same rule.
            year = StringUtil.scrub((String)param.get("year"));
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        //Get the district from user interface
        try {
            district = StringUtil.scrub((String)param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        
        //Get all the schools from user interface
        try {
        	// schoolList is the formatted form of the request's school list; when its text
        	// contains 700 anywhere, school filtering is switched off by resetting both the list
        	// and testList, which leaves schV empty.
        	schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
                String testList = StringUtil.scrub((String)param.get("school"));
                if (schoolList.contains("700")) {
                    schoolList = _EMPTY;
                    testList = "";
                }
                // The condition holds exactly when testList is non-empty. Each comma-separated
                // piece is scrubbed and stored in schV, which is what the per-record school filter
                // compares against. Example: "101,102" gives schV of "101" and "102".
                if (testList.contains(",") || (!testList.equals("") )) {
                   String[] test = testList.split(",");
                   for (int i3 = 0; i3 < test.length; i3++) {
                       schV.addElement(StringUtil.scrub(test[i3]));
                   }
                }
        } catch (Exception e) {
        	schoolList = _EMPTY;
        }
        
        
        
      //Get the genders from user interface
        try {
        	// Gender, race and grade lists are scrubbed and formatted the same way; a failure sets
        	// the list to _EMPTY, which the record filters treat as "accept all".
        	genderList = StringUtil.scrub((String)param.get("gender"));
        	genderList = StringUtil.formatCSV(genderList);
        } catch (Exception e) {
        	genderList = _EMPTY;
        }
        
        //Get the race list from user interface
        try {
        	raceList = StringUtil.scrub((String)param.get("ethnic"));
        	raceList = StringUtil.formatCSV(raceList);
        } catch (Exception e) {
        	raceList = _EMPTY;
        }
        
        //Get the gradeList from user interface
        try {
        	gradeList = StringUtil.scrub((String)param.get("grades"));
        	gradeList = StringUtil.formatCSV(gradeList);
        } catch (Exception e) {
        	gradeList = _EMPTY;
        }
        
        //Get the evaluation date from user interface as of date
        try {
        	// The as-of value must be a Date object; any other type throws here and today's date
        	// is used instead, and an absent value is replaced by today just below.
        	asOfDateD = (Date)param.get("asofDate");	
        } catch (Exception e) {
            asOfDateD = new Date();
        }
        
        //If the as of date is null then use today's date
        if (asOfDateD == null) {
        	asOfDateD = new Date();
        }
        
        String evalDate = sdf.format(asOfDateD);
      
        
        
        try {
            // Exceptionality codes are split on commas into exceptV; an empty value leaves exceptV
            // empty, which later lets every record pass the code filter.
            exceptionCodes = StringUtil.scrub((String)param.get("exceptionality"));
        } catch(Exception e) {
            exceptionCodes = "";
        }
        
        Vector exceptV = new Vector();
        if (exceptionCodes.contains(",") || (!exceptionCodes.equals("") )) {
           String[] test = exceptionCodes.split(",");
           for (int i3 = 0; i3 < test.length; i3++) {
               exceptV.addElement(StringUtil.scrub(test[i3]));
           }
        }
        
        
        // cid is used only by AdjustBackwards to test whether a day counts when totalling
        // expulsion days.
        CheckInstructionalDay cid = new CheckInstructionalDay(dlink.getConnection());
        
        PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
        
        Date startDateD;
        Date lastDateD;
       
        
        // Evaluation rows for one student id, newest first by secomprptdisspvdate; the string is
        // handed to getEvalHistoryInfo, which binds the id and picks the evaluation that applies
        // to a record's date.
        final String QUERY = "SELECT * FROM specialedeval WHERE sesidno = ? "
            + "and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";
       
        

        //Get the report options from user interface
        boolean outOfSchSuspensions;
        boolean disciplineReferrals;
        boolean outOfSchExpulsions;
        boolean bussSuspensions;
        boolean inSchSuspensions;
        boolean includeRegEdStuTemp;
        boolean inSchExpulsions;
        boolean showStuW4OrMoreDaysOfSusp;

        // Each option comes from getBooleanParameter on the request map; includeRegEdStu and
        // showStuW4OrMoreDaysOfSusp are read alongside the six record-type options and take part
        // in the "nothing selected" test.
        outOfSchSuspensions = seMiscUtil.getBooleanParameter("outOfSchSuspensions", param);
        disciplineReferrals = seMiscUtil.getBooleanParameter("disciplineReferrals", param);
        outOfSchExpulsions = seMiscUtil.getBooleanParameter("outOfSchExpulsions", param);
        bussSuspensions = seMiscUtil.getBooleanParameter("bussSuspensions", param);
        inSchSuspensions = seMiscUtil.getBooleanParameter("inSchSuspensions", param);
        includeRegEdStuTemp = seMiscUtil.getBooleanParameter("includeRegEdStu", param);
        inSchExpulsions = seMiscUtil.getBooleanParameter("inSchExpulsions", param);
        showStuW4OrMoreDaysOfSusp = seMiscUtil.getBooleanParameter("showStuW4OrMoreDaysOfSusp", param);

        
        
        //No option selected means all options
        if (outOfSchSuspensions == false
            && disciplineReferrals == false
            && outOfSchExpulsions == false
            && bussSuspensions == false
            && inSchSuspensions == false
            && includeRegEdStuTemp == false
            && inSchExpulsions == false
            && showStuW4OrMoreDaysOfSusp == false 
            ) {
            // When all eight flags are false, every record type and includeRegEdStuTemp are
            // switched on while the four-day mode stays off. Because includeRegEdStu counts as an
            // option, a request with only that flag set leaves every record-type flag false:
            // counts and summary rows are still built, but no detail rows are added.
            outOfSchSuspensions = true;
            disciplineReferrals = true;
            outOfSchExpulsions = true;
            bussSuspensions = true;
            inSchSuspensions = true;
            includeRegEdStuTemp = true;
            inSchExpulsions = true;
            showStuW4OrMoreDaysOfSusp = false;
        }
        
        // includeRegEdStu decides both which student query runs and which id columns are read from
        // it.
        if (includeRegEdStuTemp) {
            includeRegEdStu = true;
        } else {
            includeRegEdStu = false;
        }

        
        // The first and last school days bound the discipline query's date window, cap expulsion
        // end dates and set the range in which AdjustBackwards counts days.
        startDateD = seMiscUtil.getFirstDayofSchool(dlink, year, district, sa);
        lastDateD = seMiscUtil.getLastDayofSchool(dlink, year, district, sa);

        
        
        String firstDayS = sdf.format(startDateD);
        String lastDayS = sdf.format(lastDateD);
        
        
        // Ages are computed against today's date, not the as-of date.
        GregorianCalendar todayC = new GregorianCalendar();
        Date today = new Date();
        todayC.setTime(today);
        
        // isSped1 is built for the last school day and answers the sped flag column ("Y" or empty)
        // for each row that is written.
        isSped isSped1 = new isSped(lastDateD,dlink.getConnection()); 
        
        
        //get school/grade info
        try {
            
            // Each sponsor row becomes one "school name" string; later site matching takes the
            // first three characters of that string as the school code, so it relies on codes
            // being three characters long.
            String query = "SELECT distinct spschool, spname "
                + "from sponsor "
                + "where spyear = ? and spdistrict = ? order by spschool";
    
        
       
            ResultSet schRs = executePrepared(dlink, query, year, district);

            // first() tests for rows, last() and getRow() give the count used to size schoolListS,
            // then beforeFirst() rewinds for the read. The scroll calls work because
            // executePrepared asks for a scroll-insensitive result set.
            if (schRs.first()) {
            schRs.last();
                int schoolCount = schRs.getRow();
                schRs.beforeFirst();
                schoolListS = new String[schoolCount];
                int counterSch = 0;
                while(schRs.next()){
                    if (schoolCount > 0) {
                        schoolListS[counterSch] = StringUtil.scrub(schRs.getString("spschool")) + " " + StringUtil.scrub(schRs.getString("spname"));
                        counterSch++;
                    }
                }
                
            }
            
            // One counter per school and grade; cells are raised only when ISS or OSS rows are
            // written, and zero cells are later shown blank.
            schGradeI = new int[schoolListS.length][numGrade];
            for (k = 0; k < schoolListS.length; k++) {
                for (j = 0; j < numGrade; j++) {
                    schGradeI[k][j] = 0;
                }
            }
        
        final String evalSelectS = QUERY;
        
        
        // Default student list: one row per name and id combination from the CURRENT specialed
        // data in the district, with no program exit date and no jurisdiction end date, ordered by
        // name so the tables come out alphabetical.
        String spedQuery = "SELECT distinct on (selname,sefname,sesidno,sestateidnum) sesidno, sestateidnum, seextendedprimeexcept, "+
            "seplacesrvdetermcode,selname,sefname FROM specialed WHERE (seprogexitdate is null) AND (sejurisenddate is null) AND sedistrict = ? "+ 
            "AND sedatabase = 'CURRENT' "+
            "ORDER by selname,sefname,sesidno";
        String[] spedParams = new String[] {district};
        
        
        if (includeRegEdStu) {
            
            // With includeRegEdStu the list is instead every student in the year and district who
            // has at least one discipline row and no leave date; this query returns stsidno and
            // stssn rather than sesidno and sestateidnum, hence the column choice inside the loop.
            spedQuery = "select distinct on (stlname,stfname,stsidno,stssn) stsidno,stssn,stlname,stfname,disidno from discipline,stu0001 " +
                "where stsidno = disidno and " +
                "(stldate is null) and " +
                "styear = ? and stdistrict = ? "+
                "and stdistrict = didistrict "+
                "order by stlname,stfname,stsidno";
            spedParams = new String[] {year, district};
            
        }//End if()
        
        if (getDebug()) System.out.println("spedQuery: " + spedQuery);
        
        //Lookup for races
        manReader mr = new manReader(sa, dlink);

        // Translation map for race codes; it is applied to stethnic before the race filter and
        // again afterwards if the result is itself a key.
        HashMap RevTransRaceMap = mr.getHashMap("TransRace");
        
        // The incident code lookup replaces table 2 wholesale, so its header comes from manReader
        // and not from header3.
        PamsData incidentCodePD = mr.getPamsData("incident_code");
        modelLegend[2] = incidentCodePD;
      

        // spedParams holds one value (district) for the default query and two (year, district) for
        // the includeRegEdStu query, matching the placeholder count of each.
        ResultSet rs = executePrepared(dlink, spedQuery, spedParams);

        // With no students, the student loop and the site-and-grade rows are skipped, so tables 0,
        // 1 and 3 keep only their headers.
        if (rs.first()) {
            
            // These strings live across students and records; each record branch sets sdateS,
            // edateS, typeS and daysS before writing a row, so no stale value reaches a row.
            String issS = "";
            String ossS = "";
            String iseS = "";
            String oseS = "";
            
            String daysIssS = "";
            String daysOssS = "";
            String daysIseS = "";
            String daysOseS = "";
            
            String totalsuspS = "";
            String totalexpS = "";
            
            String totaldaysSuspS = "";
            String totaldaysExpS = "";
            
            String totalbusS = "";
            String totaldaysBusS = "";
            
            String icS = "";
            String typeS = "";
            
            String sdateS = "";
            String edateS = "";
            String daysS = "";
            
            String placementS = "";
          
        rs.beforeFirst();
        while (rs.next()) {

        String spedsidnoS = "";
        String spedssnS = "";
            
        // The id and secondary id come from different columns depending on which student query
        // ran; both are then bound into countQuery's "stsidno = ? OR stssn = ?" test.
        if (includeRegEdStu) {
            spedsidnoS = StringUtil.scrub(rs.getString("stsidno"));
            spedssnS = StringUtil.scrub(rs.getString("stssn"));
        } else {
            spedsidnoS = StringUtil.scrub(rs.getString("sesidno"));
            spedssnS = StringUtil.scrub(rs.getString("sestateidnum"));
        }
        
        // The IEP history lookup uses only the student id; its element 3 fills the placement
        // ("is") column of every detail row for this student.
        Vector iepV = seMiscUtil.getIepHistoryInfo(spedsidnoS, null, "", dlink.getConnection());
            
            placementS = iepV.get(3).toString();
            
            // Except is set per student and is not cleared between that student's records, so once
            // one record's prime code matches the exceptionality list, later records of the same
            // student pass as well.
            boolean Except = false;
            String nameS = "";
            String schoolS = "";
            String rptOptionsS = "";
            
        // Discipline rows for this student in the year, district and current school. A row
        // qualifies when its report date or suspension start date (ISS or OSS, with an end date
        // present) falls inside the school year, and its report date falls within the student's
        // enrollment, with the last school day standing in for a missing leave date. The year
        // bounds are inserted as text, the rest is bound as parameters.
        String countQuery = "SELECT distinct stlname, stfname, stmidname, stsuffix, stsidno, stschool, stgrade, dischool, diadact1, diadact2, "+
            "diadact3, diadact4, dibus, difromdate, ditodate, dirdate, "+
            "diofromdate, diotodate, diicode1, diicode2, diicode3, diicode4, diondate, didays, diexpel, diexphdate, disisaction, diexprdate, "+
            "stgender, stethnic, stbirthdate, stldate, stedate, stu0001.recnum FROM stu0001, discipline "+
            "WHERE styear = ? AND stdistrict = ? and stdistrict = didistrict and stschool=dischool " +
            "AND (stsidno = ? OR stssn = ?) " +
            "AND stsidno = disidno "+
            "AND ( dirdate is null OR "+
                "(dirdate >= '" + firstDayS + "'" + " AND dirdate <= '" + lastDayS + "') OR "+
                "(difromdate >= '" + firstDayS + "'" + " AND difromdate <= '" + lastDayS + "' AND " + 
                    "ditodate is not null) OR " +
                    "(diofromdate >= '" + firstDayS + "'" + " AND diofromdate <= '" + lastDayS + "' AND " +
                        "diotodate is not null) ) " + 
                        "and ((dirdate >= stedate or stedate is null) and dirdate <= case when stldate is null then '" + lastDayS + "' " +
                            "else stldate end) " +
                            ""+ rptOptionsS + ""+
                            " ORDER BY stlname,stfname,stmidname,stsuffix";
      
        
        
        if (getDebug()) System.out.println("countQuery: "+countQuery);
        
        // Set when any record of the student yields zero days; the summary name is then prefixed
        // with "* ".
        boolean dayError = false;
        
        int countISS = 0;
        int countOSS = 0;
        int countISE = 0;
        int countOSE = 0;
        
        int countSusp = 0;
        int countExp = 0;
        
        int countdaysISS = 0;
        int countdaysOSS = 0;
        int countdaysISE = 0;
        int countdaysOSE = 0;
        
        int countdaysSusp = 0;
        int countdaysExp = 0;
        
        int daysI = 0;
        
        int countBUS = 0;
        int countdaysBus = 0;
        
        // Declared per student; once any record is dropped by the school, grade, race or gender
        // filter it stays true, and the student's summary row is not written even if other records
        // passed.
        boolean skipRecordB = false;
            
            // In the four-day mode, rows wait here, each with the student id in place of the sped
            // flag and a trailing Y/N, until the student's totals are known.
            Vector tempStoreV = new Vector();
            
        // Arguments bind in order to year, district, id and secondary id.
        ResultSet countRs = executePrepared(dlink, countQuery, year, district, spedsidnoS, spedssnS);
        // countRecords of 0 means no discipline rows, and no summary row is written for the
        // student.
        countRs.last();
        int countRecords = countRs.getRow();
        countRs.beforeFirst();
        while (countRs.next()) {
            
            String[] diadact = new String[4];
            String[] diicode = new String[4];
            
            for (k = 0; k < 4 ; k++) {
                diadact[k] = "";
                diicode[k] = "";
            }//End for loop
        
            
            
            // Display name is "last, first middle suffix"; empty parts leave extra spaces since
            // each part is only scrubbed.
            nameS = StringUtil.scrub(countRs.getString("stlname"))+", "+ StringUtil.scrub(countRs.getString("stfname"))+" "+ 
                    StringUtil.scrub(countRs.getString("stmidname"))+" "+StringUtil.scrub(countRs.getString("stsuffix"));
                    
            String schS = StringUtil.scrub(countRs.getString("stschool"));
            schoolS = schS;
            
            // Only applies when a school list was given; a record whose scrubbed school is not
            // exactly one of schV's entries is dropped, and an empty school skips the test.
            if(schoolS.length() > 0 && schV.size() >= 1){
                boolean foundSchB = false;
                for (int e = 0; e < schV.size(); e++) {
                  if(StringUtil.scrub(schV.get(e).toString()).equals(schoolS)) {
                      foundSchB = true;
                  }
                }
                if (!foundSchB) {
                  skipRecordB = true;
                  continue;
                }
          }
            
            
            // raceS stays empty when the code has no translation, and an empty raceS then matches
            // any formatted race list through contains.
            String str = StringUtil.scrub(countRs.getString("stethnic"));
            String raceS = "";
            
            if (RevTransRaceMap.containsKey(str)) {
            	raceS = StringUtil.scrub((String)RevTransRaceMap.get(str));
            }
            
            String genderS = StringUtil.scrub(countRs.getString("stgender"));

            String gradeS = StringUtil.scrub(countRs.getString("stgrade"));
            // Membership is tested with contains on the formatted list text, so any grade string
            // appearing inside that text passes; the race and gender tests below work the same
            // way.
            if (!gradeList.equals(_EMPTY) && !gradeList.contains(gradeS)) {
            	skipRecordB = true;
            	continue;
            }
            
            if (!raceList.equals(_EMPTY) && !raceList.contains(raceS)) {
            	skipRecordB = true;
            	continue;
            }
            
            if (RevTransRaceMap.containsKey(raceS) ) {
            	raceS = StringUtil.scrub((String)RevTransRaceMap.get(raceS));
            }
            
            if (!genderList.equals(_EMPTY) && !genderList.contains(genderS)) {
            	skipRecordB = true;
            	continue;
            }
            
            // Age uses the birth date as a Date, while the birth date column shows its string
            // form.
            int ageI = PCLseMisc.calcAge(countRs.getDate("stbirthdate"), todayC);
            String ageS = ""+ageI;
            String bdateS = StringUtil.scrub(countRs.getString("stbirthdate"));
           
            
            // The report date drives both the detail "onDate" column and the evaluation lookup
            // just below.
            String diondate = StringUtil.scrub(countRs.getString("dirdate"));
                
                
           String tempPrime = "";
           String except1S = "";
           String except2S = "";
        
           
        try {
            // If the report date is empty or not yyyy-MM-dd, parsing throws, the message is
            // printed and tempPrime stays empty, so the record goes on without the prime-code
            // skip.
            Date firstD = sdf.parse(diondate);
            Vector evalV = seMiscUtil.getEvalHistoryInfo(spedsidnoS,evalSelectS, firstD, diondate,dlink.getConnection());
            
            // Element 1 of the evaluation history is the prime code and element 2 a second code;
            // except1S is translated from the raw prime code before it is trimmed and shortened
            // below.
            tempPrime = evalV.get(1).toString();
            except1S = seMiscUtil.getSerExcept(tempPrime);
            except2S = seMiscUtil.getSerExcept(StringUtil.scrub(evalV.get(2).toString()));
            
            if (tempPrime == null) {
                tempPrime = "";
            } else {
                tempPrime = tempPrime.trim();
            }//end null test
            
            // The prime code is brought to two characters for comparison: "123" becomes "12", "5"
            // becomes "05", and an empty code stays empty.
            if (tempPrime.length() > 2) {
                tempPrime = tempPrime.substring(0, 2);
            } else if (tempPrime.length() == 1){
                tempPrime = "0" + tempPrime.substring(0, 1);
            }
           
            // Records with a prime code starting with 24 or 99, or equal to 00, are skipped in
            // every case; an empty code is skipped only when includeRegEdStu is false, since the
            // && binds only to the empty-code test.
            if (tempPrime.startsWith("24") || tempPrime.startsWith("99") || tempPrime.equals("00") || tempPrime.equals("") && !includeRegEdStu)  {
                continue;
            }
        
        }catch (Exception ex){
            System.out.println("Error parsing date " + firstDayS);
        }
        
        
        // A record passes when its two-character prime code equals one of the scrubbed
        // exceptionality codes.
        for (int r = 0; r < exceptV.size(); r++) {
           
           if (StringUtil.scrub(exceptV.get(r).toString()).equals(tempPrime)) {
               Except = true;
               break;
           }
           
        }
        
        if (exceptV.size() == 0) {
            Except = true;
        }
            
        if (Except) {
        String difromdate = StringUtil.scrub(countRs.getString("difromdate"));
        String ditodate = StringUtil.scrub(countRs.getString("ditodate"));
        String diofromdate = StringUtil.scrub(countRs.getString("diofromdate"));
        String diotodate = StringUtil.scrub(countRs.getString("diotodate"));
        
        String diexpel = StringUtil.scrub(countRs.getString("diexpel"));
        String diexphdate = StringUtil.scrub(countRs.getString("diexphdate"));
        String diexprdate = StringUtil.scrub(countRs.getString("diexprdate"));
        String dibus = StringUtil.scrub(countRs.getString("dibus"));
        String disisaction = StringUtil.scrub(countRs.getString("disisaction")); 
        String didays = StringUtil.scrub(countRs.getString("didays"));
      
        // A record stays a referral unless one of the expulsion or suspension branches below sets
        // referral false.
        boolean referral = true;

        boolean busSusp = false;   
        boolean outSusp = false;
        
        icS = "";
        // Reads the four incident and action code pairs. Action 4 anywhere sets busSusp and action
        // 8 anywhere sets outSusp; non-empty incident codes are joined with a comma and two
        // spaces, so codes A, empty, C give "A,  C".
        for (k = 0; k < 4 ; k++) {
            int number = k+1;
            diicode[k] = StringUtil.scrub(countRs.getString("diicode"+number));
            diadact[k] = StringUtil.scrub(countRs.getString("diadact"+number));
            
            if (diadact[k].equals("4")) {
                busSusp = true;
            }
            
            if (diadact[k].equals("8")) {
                outSusp = true;
            }
            
            if (!diicode[k].equals("")) {
                
                if (icS.equals("")) {
                    icS = diicode[k];
                } else {
                    icS = icS+",  "+diicode[k];
                }
                
            }//End if()
                
        }//End for loop
        
        
        //out of school expulsion
        if (disisaction.equalsIgnoreCase("3")) { //expulsion record
            
            // Never set true in this branch, so rows kept for the four-day mode carry "N" and
            // expulsions never reach the site-and-grade counts.
            boolean suspensionB = false;
            
            
            if(diexprdate == null){ //make sure expulsion end date is not null
                diexprdate="";
            } else {
                diexprdate = diexprdate.trim();
            }
            
            
            // A blank expulsion end, or one after the last school day, is replaced by the last
            // school day before counting; an unparseable end date is left as it is and the error
            // printed.
            if (diexprdate.equals("")) {
                diexprdate = lastDayS;
            } else {
                try {
                    Date expD = sdf.parse(diexprdate);
                    Date endD = sdf.parse(lastDayS);
                    if (expD.after(endD)) {
                        diexprdate = lastDayS;
                    }
                } catch (Exception ex){
                    messageS = "Exception: "+ex.getMessage();
                    System.out.println(messageS);
                    ex.printStackTrace();
                }
            }
            // Days come from counting instructional days between the expulsion start and the
            // capped end, not from didays; a start outside the school year gives 0 and marks
            // dayError.
            daysI = AdjustBackwards(cid,year,district,firstDayS,lastDayS,diexphdate,diexprdate,schoolS);
            
            // Counts and day totals rise for every qualifying record whatever the option flags
            // are; the flags only decide whether a detail row is written.
            countOSE++;
            countExp++;
            countdaysOSE = countdaysOSE+daysI;
            countdaysExp = countdaysExp+daysI;
            sdateS = diexphdate;
            edateS = diexprdate;
            typeS = "OUT OF SCHOOL EXPULSION";
            referral = false;
            daysS = ""+daysI;
            if (daysI == 0) dayError = true;
            
            
            // A detail row needs the record type's option and Except; in the four-day mode the row
            // goes to tempStoreV instead of the detail table.
            if (outOfSchExpulsions && Except) {
                if (!showStuW4OrMoreDaysOfSusp) {
                
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(nameS);
                    rowV.addElement(schoolS);
                
                 
                // Both arms give the same result: "Y" when isSped1 reports a sped student, else an
                // empty cell.
                if (includeRegEdStu) {
                        if (isSped1.isSpedStudent(spedsidnoS)) {
                            rowV.addElement("Y");
                        } else {
                            rowV.addElement("");
                        }//End if/else()
                    } else {
                        if (isSped1.isSpedStudent(spedsidnoS)) {
                            rowV.addElement("Y");
                        } else {
                            rowV.addElement("");
                        }//End if/else()
                    }//End if/else()
                    rowV.addElement(gradeS);
                    rowV.addElement(raceS);
                    rowV.addElement(genderS);
                    rowV.addElement(bdateS);
                    rowV.addElement(ageS);
                    rowV.addElement(except1S);
                    rowV.addElement(placementS);
                    rowV.addElement(icS);
                    rowV.addElement(typeS);
                    rowV.addElement(diondate);
                    rowV.addElement(sdateS);
                    rowV.addElement(edateS);
                    rowV.addElement(daysS);
                    modelLegend[1].addRow(rowV);
                    
                 
                } else {
                    
                    // Holding-store layout: name, school, student id at index 2, then the 13
                    // detail values and a final Y/N flag at index 16 that decides site-and-grade
                    // counting when released.
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(nameS);
                    rowV.addElement(schoolS);
                    
                 
                    rowV.addElement(spedsidnoS);
                    
                    rowV.addElement(gradeS);
                    rowV.addElement(raceS);
                    rowV.addElement(genderS);
                    rowV.addElement(bdateS);
                    rowV.addElement(ageS);
                    rowV.addElement(except1S);
                    rowV.addElement(placementS);
                    rowV.addElement(icS);
                    rowV.addElement(typeS);
                    rowV.addElement(diondate);
                    rowV.addElement(sdateS);
                    rowV.addElement(edateS);
                    rowV.addElement(daysS);
                    if (suspensionB) {
                        rowV.addElement("Y");
                    } else {
                        rowV.addElement("N");
                    }
                    tempStoreV.addElement(rowV);
                
                 }//end if/else
                
            }//end if out of school expulsions
           
            
        } //end if out of school expulsion
        
        else if (disisaction.equalsIgnoreCase("5")) { //expulsion record
            
            boolean suspensionB = false;
            
            // Action 5 is counted only when it has an expulsion start or end date; without either,
            // the record falls through and may end as a referral.
            if (!diexphdate.equals("") || !diexprdate.equals("")) {
            
            
            if(diexprdate == null){ //make sure expulsion end date is not null
                diexprdate="";
            } else {
                diexprdate = diexprdate.trim();
            }
            
            
            if (diexprdate.equals("")) {
                diexprdate = lastDayS;
            } else {
                try {
                    Date expD = sdf.parse(diexprdate);
                    Date endD = sdf.parse(lastDayS);
                    if (expD.after(endD)) {
                        diexprdate = lastDayS;
                    }
                } catch (Exception ex){
                    messageS = "Exception: "+ex.getMessage();
                    System.out.println(messageS);
                    ex.printStackTrace();
                }
            }
            daysI = AdjustBackwards(cid,year,district,firstDayS,lastDayS,diexphdate,diexprdate,schoolS);
            
            countISE++;
            countExp++;
            countdaysISE = countdaysISE+daysI;
            countdaysExp = countdaysExp+daysI;
            sdateS = diexphdate;
            edateS = diexprdate;
            typeS = "IN SCHOOL EXPULSION";
            referral = false;
            daysS = ""+daysI;
            if (daysI == 0) dayError = true;
            
            if (inSchExpulsions && Except) { 
                if (!showStuW4OrMoreDaysOfSusp) {
                
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(nameS);
                    rowV.addElement(schoolS);
                    
                    if (includeRegEdStu) {
                        if (isSped1.isSpedStudent(spedsidnoS)) {
                            rowV.addElement("Y");
                        } else {
                            rowV.addElement("");
                        }//End if/else()
                    } else {
                        if (isSped1.isSpedStudent(spedsidnoS)) {
                            rowV.addElement("Y");
                        } else {
                            rowV.addElement("");
                        }//End if/else()
                    }//End if/else()
                    
                    rowV.addElement(gradeS);
                    rowV.addElement(raceS);
                    rowV.addElement(genderS);
                    rowV.addElement(bdateS);
                    rowV.addElement(ageS);
                    rowV.addElement(except1S);
                    rowV.addElement(placementS);
                    rowV.addElement(icS);
                    rowV.addElement(typeS);
                    rowV.addElement(diondate);
                    rowV.addElement(sdateS);
                    rowV.addElement(edateS);
                    rowV.addElement(daysS);
                    modelLegend[1].addRow(rowV);
                   
                   
                } else {
                    
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(nameS);
                    rowV.addElement(schoolS);
                    
                 
                    rowV.addElement(spedsidnoS);
                    
                    rowV.addElement(gradeS);
                    rowV.addElement(raceS);
                    rowV.addElement(genderS);
                    rowV.addElement(bdateS);
                    rowV.addElement(ageS);
                    rowV.addElement(except1S);
                    rowV.addElement(placementS);
                    rowV.addElement(icS);
                    rowV.addElement(typeS);
                    rowV.addElement(diondate);
                    rowV.addElement(sdateS);
                    rowV.addElement(edateS);
                    rowV.addElement(daysS);
                    if (suspensionB) {
                        rowV.addElement("Y");
                    } else {
                        rowV.addElement("N");
                    }
                    tempStoreV.addElement(rowV);
                    
                    
                }//end if/else
                
            }//end if in school expulsions
            
            }//end if either start or end expel dates is not blank
           
            
        } //end if in school expulsion
        
        
        //in school suspensions
        if (!difromdate.equals("") || !ditodate.equals("")) {
            
            // Suspension days come straight from didays; a blank or non-numeric value becomes 0
            // and marks dayError.
            try {
                daysI = Integer.parseInt(didays);
            } catch (Exception e){
                daysI = 0;
            }
            
            	
            // The suspension tests below are separate ifs, not else-ifs, so a single discipline
            // row with both expulsion and suspension dates is counted in each matching category.
            countISS++;
            countSusp++;
            
            countdaysISS = countdaysISS+daysI;
            countdaysSusp = countdaysSusp+daysI;
            sdateS = difromdate;
            edateS = ditodate;
            typeS = "IN SCHOOL SUSPENSION";
            referral = false;
            daysS = ""+daysI;
            if (daysI == 0) dayError = true;
            
            if (inSchSuspensions && Except) {
                if (!showStuW4OrMoreDaysOfSusp) {
                
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(nameS);
                    rowV.addElement(schoolS);
                    
                    if (includeRegEdStu) { 
                        if (isSped1.isSpedStudent(spedsidnoS)) {
                            rowV.addElement("Y");
                        } else {
                            rowV.addElement("");
                        }//End if/else()
                    } else {
                        if (isSped1.isSpedStudent(spedsidnoS)) {
                            rowV.addElement("Y");
                        } else {
                            rowV.addElement("");
                        }//End if/else()
                    }//End if/else()
                    
                    rowV.addElement(gradeS);
                    rowV.addElement(raceS);
                    rowV.addElement(genderS);
                    rowV.addElement(bdateS);
                    rowV.addElement(ageS);
                  
                    rowV.addElement(except1S);
                    rowV.addElement(placementS);
                    rowV.addElement(icS);
                    rowV.addElement(typeS);
                    rowV.addElement(diondate);
                    rowV.addElement(sdateS);
                    rowV.addElement(edateS);
                    rowV.addElement(daysS);
                    modelLegend[1].addRow(rowV);
                    
                    // Raises the school-and-grade counter for every sponsor entry whose first
                    // three characters equal the record's school and whose grade is known.
                    // Example: entry "101 Name" and grade "02" at index 1 raise schGradeI[e][1].
                    for (int e = 0; e < schoolListS.length; e++ ) {
                        String sch = StringUtil.scrub(schoolListS[e].substring(0,3));
                        if (sch.equals(schoolS) && gradeIndexMap.containsKey(gradeS)) {
                            // gradeS is a key of gradeIndexMap here. A record with an unknown
                            // grade is left out of the site-and-grade counts.
                            int index = ((Integer)gradeIndexMap.get(gradeS)).intValue();
                            schGradeI[e][index] = schGradeI[e][index] + 1;
                        }//End if()
                    }//End for()
                } else {
                    
                        // In-school suspension rows are held with "Y", so they reach the
                        // site-and-grade counts if the student passes the four-day test.
                        Vector rowV = new Vector(1,1);
                        rowV.addElement(nameS);
                        rowV.addElement(schoolS);
                        
                     
                        rowV.addElement(spedsidnoS);
                        
                        rowV.addElement(gradeS);
                        rowV.addElement(raceS);
                        rowV.addElement(genderS);
                        rowV.addElement(bdateS);
                        rowV.addElement(ageS);
                        rowV.addElement(except1S);
                        rowV.addElement(placementS);
                        rowV.addElement(icS);
                        rowV.addElement(typeS);
                        rowV.addElement(diondate);
                        rowV.addElement(sdateS);
                        rowV.addElement(edateS);
                        rowV.addElement(daysS);
                        rowV.addElement("Y");
                        tempStoreV.addElement(rowV);
                    
                }//end if/else
                
            }//end if in school suspensions
            
        }
        
        
        //out of school suspensions
        if (!diofromdate.equals("") || !diotodate.equals("")) {
            
            // The out-of-school branch also takes its days from didays, using the same zero
            // fallback.
            try {
                daysI = Integer.parseInt(didays);
            } catch (Exception e){
                daysI = 0;
            }
            
            
            sdateS = diofromdate;
            edateS = diotodate;
            referral = false;
            if (daysI == 0) dayError = true;
            daysS = ""+daysI;
            
            // A row flagged for bus is a bus suspension only when some action code is 4 and none
            // is 8; for example actions 4 and 8 together make it an out-of-school suspension. Bus
            // suspensions count only toward the bus totals, not toward countSusp.
            if (dibus.equals("Y")) {
                if (busSusp && !outSusp) {
                    typeS = "BUS SUSPENSION";
                    countBUS++;
                    countdaysBus = countdaysBus + daysI;
                    
                    if (bussSuspensions && Except) {
                        if (!showStuW4OrMoreDaysOfSusp) {
                            Vector rowV = new Vector(1,1);
                            rowV.addElement(nameS);
                            rowV.addElement(schoolS);
                            if (includeRegEdStu) { 
                                if (isSped1.isSpedStudent(spedsidnoS)) {
                                    rowV.addElement("Y");
                                } else {
                                    rowV.addElement("");
                                }//End if/else()
                            } else {
                                if (isSped1.isSpedStudent(spedsidnoS)) {
                                    rowV.addElement("Y");
                                } else {
                                    rowV.addElement("");
                                }//End if/else()
                            }//End if/else()
                            rowV.addElement(gradeS);
                            rowV.addElement(raceS);
                            rowV.addElement(genderS);
                            rowV.addElement(bdateS);
                            rowV.addElement(ageS);
                            rowV.addElement(except1S);
                            rowV.addElement(placementS);
                            rowV.addElement(icS);
                            rowV.addElement(typeS);
                            rowV.addElement(diondate);
                            rowV.addElement(sdateS);
                            rowV.addElement(edateS);
                            rowV.addElement(daysS);
                            modelLegend[1].addRow(rowV);
                            
                            } else {
                                
                                Vector rowV = new Vector(1,1);
                                rowV.addElement(nameS);
                                rowV.addElement(schoolS);
                                
                             
                                rowV.addElement(spedsidnoS);
                                
                                rowV.addElement(gradeS);
                                rowV.addElement(raceS);
                                rowV.addElement(genderS);
                                rowV.addElement(bdateS);
                                rowV.addElement(ageS);
                                rowV.addElement(except1S);
                                rowV.addElement(placementS);
                                rowV.addElement(icS);
                                rowV.addElement(typeS);
                                rowV.addElement(diondate);
                                rowV.addElement(sdateS);
                                rowV.addElement(edateS);
                                rowV.addElement(daysS);
                                // Bus rows are held with "N", so they never raise the
                                // site-and-grade counts.
                                rowV.addElement("N");
                                tempStoreV.addElement(rowV);
                                
                                
                            }//end if/else
                            
                        }//End if() bussSuspensions
                    
                } else {    
                    
                    // A bus record that is not a bus suspension counts as out-of-school.
                    typeS = "OUT OF SCHOOL SUSPENSION";
                    countOSS++;
                    countSusp++;
                    countdaysOSS = countdaysOSS + daysI;
                    countdaysSusp = countdaysSusp + daysI;
                    
                    
                    if (outOfSchSuspensions && Except) {
                        if (!showStuW4OrMoreDaysOfSusp) {
                            Vector rowV = new Vector(1,1);
                            rowV.addElement(nameS);
                            rowV.addElement(schoolS);
                            if (includeRegEdStu) { 
                                if (isSped1.isSpedStudent(spedsidnoS)) {
                                    rowV.addElement("Y");
                                } else {
                                    rowV.addElement("");
                                }//End if/else()
                            } else {
                                if (isSped1.isSpedStudent(spedsidnoS)) {
                                    rowV.addElement("Y");
                                } else {
                                    rowV.addElement("");
                                }//End if/else()
                            }//End if/else()
                            rowV.addElement(gradeS);
                            rowV.addElement(raceS);
                            rowV.addElement(genderS);
                            rowV.addElement(bdateS);
                            rowV.addElement(ageS);
                            rowV.addElement(except1S);
                            rowV.addElement(placementS);
                            rowV.addElement(icS);
                            rowV.addElement(typeS);
                            rowV.addElement(diondate);
                            rowV.addElement(sdateS);
                            rowV.addElement(edateS);
                            rowV.addElement(daysS);
                            modelLegend[1].addRow(rowV);
                            
                            for (int e = 0; e < schoolListS.length; e++ ) {
                                String sch = StringUtil.scrub(schoolListS[e].substring(0,3));
                                if (sch.equals(schoolS) && gradeIndexMap.containsKey(gradeS)) {
                                    int index = ((Integer)gradeIndexMap.get(gradeS)).intValue();
                                    schGradeI[e][index] = schGradeI[e][index] + 1;
                                }//End if()
                            }//End for()
                            
                            } else {
                                
                                Vector rowV = new Vector(1,1);
                                rowV.addElement(nameS);
                                rowV.addElement(schoolS);
                                
                             
                                rowV.addElement(spedsidnoS);
                                
                                rowV.addElement(gradeS);
                                rowV.addElement(raceS);
                                rowV.addElement(genderS);
                                rowV.addElement(bdateS);
                                rowV.addElement(ageS);
                                rowV.addElement(except1S);
                                rowV.addElement(placementS);
                                rowV.addElement(icS);
                                rowV.addElement(typeS);
                                rowV.addElement(diondate);
                                rowV.addElement(sdateS);
                                rowV.addElement(edateS);
                                rowV.addElement(daysS);
                                rowV.addElement("Y");
                                tempStoreV.addElement(rowV);
                                
                                
                            }//end if/else
                            
                        }//End if() outOfSchSuspensions
                    
                }   
            } else {
               //Out of school Suspension
                typeS = "OUT OF SCHOOL SUSPENSION";
                
                // Out-of-school dates without the bus flag always count as an out-of-school
                // suspension.
                countOSS++;
                countSusp++;
                countdaysOSS = countdaysOSS + daysI;
                countdaysSusp = countdaysSusp + daysI;
                
                if (outOfSchSuspensions && Except) {
                     if (!showStuW4OrMoreDaysOfSusp) {
                            Vector rowV = new Vector(1,1);
                            rowV.addElement(nameS);
                            rowV.addElement(schoolS);
                            if (includeRegEdStu) { 
                                if (isSped1.isSpedStudent(spedsidnoS)) {
                                    rowV.addElement("Y");
                                } else {
                                    rowV.addElement("");
                                }//End if/else()
                            } else {
                                if (isSped1.isSpedStudent(spedsidnoS)) {
                                    rowV.addElement("Y");
                                } else {
                                    rowV.addElement("");
                                }//End if/else()
                            }//End if/else()
                            rowV.addElement(gradeS);
                            rowV.addElement(raceS);
                            rowV.addElement(genderS);
                            rowV.addElement(bdateS);
                            rowV.addElement(ageS);
                            rowV.addElement(except1S);
                            rowV.addElement(placementS);
                            rowV.addElement(icS);
                            rowV.addElement(typeS);
                            rowV.addElement(diondate);
                            rowV.addElement(sdateS);
                            rowV.addElement(edateS);
                            rowV.addElement(daysS);
                            modelLegend[1].addRow(rowV);
                            
                             for (int e = 0; e < schoolListS.length; e++ ) {
                                String sch = StringUtil.scrub(schoolListS[e].substring(0,3));
                                if (sch.equals(schoolS) && gradeIndexMap.containsKey(gradeS)) {
                                    int index = ((Integer)gradeIndexMap.get(gradeS)).intValue();
                                    schGradeI[e][index] = schGradeI[e][index] + 1;
                                }//End if()
                            }//End for()
                            
                            } else {
                                Vector rowV = new Vector(1,1);
                                rowV.addElement(nameS);
                                rowV.addElement(schoolS);
                                rowV.addElement(spedsidnoS);
                                rowV.addElement(gradeS);
                                rowV.addElement(raceS);
                                rowV.addElement(genderS);
                                rowV.addElement(bdateS);
                                rowV.addElement(ageS);
                                rowV.addElement(except1S);
                                rowV.addElement(placementS);
                                rowV.addElement(icS);
                                rowV.addElement(typeS);
                                rowV.addElement(diondate);
                                rowV.addElement(sdateS);
                                rowV.addElement(edateS);
                                rowV.addElement(daysS);
                                rowV.addElement("Y");
                                tempStoreV.addElement(rowV);
                                
                                
                            }//end if/else
                    }//End if() outOfSchSuspensions
            }//end else
        }  //out of school suspension
        // Reached only when no expulsion or suspension branch applied to this record; referral
        // rows have no dates or days and add nothing to the counts.
        if(referral) {
            sdateS = "";
            edateS = "";
            typeS = "REFERRAL";
            daysS = "";
            
        
              if (disciplineReferrals && Except) {
                   if (!showStuW4OrMoreDaysOfSusp) {
                        
                            Vector rowV = new Vector(1,1);
                            rowV.addElement(nameS);
                            rowV.addElement(schoolS);
                            if (includeRegEdStu) { 
                                if (isSped1.isSpedStudent(spedsidnoS)) {
                                    rowV.addElement("Y");
                                } else {
                                    rowV.addElement("");
                                }//End if/else()
                            } else {
                                if (isSped1.isSpedStudent(spedsidnoS)) {
                                    rowV.addElement("Y");
                                } else {
                                    rowV.addElement("");
                                }//End if/else()
                            }//End if/else()
                            rowV.addElement(gradeS);
                            rowV.addElement(raceS);
                            rowV.addElement(genderS);
                            rowV.addElement(bdateS);
                            rowV.addElement(ageS);
                            rowV.addElement(except1S);
                            rowV.addElement(placementS);
                            rowV.addElement(icS);
                            rowV.addElement(typeS);
                            rowV.addElement(diondate);
                            rowV.addElement(sdateS);
                            rowV.addElement(edateS);
                            rowV.addElement(daysS);
                            modelLegend[1].addRow(rowV);
                        
                    } else {
                        	Vector rowV = new Vector(1,1);
                            rowV.addElement(nameS);
                            rowV.addElement(schoolS);
                            rowV.addElement(spedsidnoS);
                            rowV.addElement(gradeS);
                            rowV.addElement(raceS);
                            rowV.addElement(genderS);
                            rowV.addElement(bdateS);
                            rowV.addElement(ageS);
                            rowV.addElement(except1S);
                            rowV.addElement(placementS);
                            rowV.addElement(icS);
                            rowV.addElement(typeS);
                            rowV.addElement(diondate);
                            rowV.addElement(sdateS);
                            rowV.addElement(edateS);
                            rowV.addElement(daysS);
                            // Referrals held in the four-day mode carry "N" and are left out of
                            // the site-and-grade counts.
                            rowV.addElement("N");
                            tempStoreV.addElement(rowV);
                    	
                    }
              
              }   
            
        }
        
        }//End if()
        
        
        }//end while
            
        //LOOP THROUGH TEMP STORE AND ASSIGN TO CURRENT STUDENT IF THE DAYS ARE 4 OR MORE 
        countRs.getStatement().close();
        // The summary row is built only for students with at least one discipline row and no
        // record dropped by the school, grade, race or gender filters.
        if (countRecords > 0) {
        if (!skipRecordB) {
        
         boolean addRecords = false;
         boolean noSuspentions = false;
        
         // The four-day test uses out-of-school days alone when only that type is chosen,
         // in-school days alone when only that type is chosen, and otherwise any of in-school,
         // out-of-school or combined suspension days. Example: 2 in-school plus 2 out-of-school
         // days pass with both or neither chosen (combined 4) but fail with only one chosen.
         if (showStuW4OrMoreDaysOfSusp) {
            if (outOfSchSuspensions && !inSchSuspensions) {
                if (countdaysOSS >= 4) {
                    addRecords = true;
                    noSuspentions = false;
                } else {
                    noSuspentions = true;
                }//End if/else()
            } else if (!outOfSchSuspensions && inSchSuspensions) {
                if (countdaysISS >= 4) {
                    addRecords = true;
                    noSuspentions = false;
                } else {
                    noSuspentions = true;
                }//End if/else()
            } else if (!outOfSchSuspensions && !inSchSuspensions) {
                if (countdaysISS >= 4 || countdaysOSS >= 4 || countdaysSusp >= 4) {
                    addRecords = true;
                    noSuspentions = false;
                } else {
                    noSuspentions = true;
                }//End if/else()
            } else if (outOfSchSuspensions && inSchSuspensions) {
                if (countdaysISS >= 4 || countdaysOSS >= 4 || countdaysSusp >= 4) {
                    addRecords = true;
                    noSuspentions = false;
                } else {
                    noSuspentions = true;
                }//End if/else()
            }//End if/else()
                    
             // Held rows are released into the detail table only when the student reached four
             // days; otherwise they are discarded with the student.
             if (addRecords) {
                for (int z=0; z < tempStoreV.size(); z++) {
                    Vector rowV = (Vector)tempStoreV.elementAt(z);
                          
                            // Indexes follow the holding-store layout; index 2 is the student id,
                            // used only for the sped lookup and not shown.
                            String tempnameS = StringUtil.scrub((String)rowV.elementAt(0));
                            String tempschoolS = StringUtil.scrub((String)rowV.elementAt(1));
                            String tempsidno = StringUtil.scrub((String)rowV.elementAt(2));
                            String tempgradeS = StringUtil.scrub((String)rowV.elementAt(3));
                            String tempraceS = StringUtil.scrub((String)rowV.elementAt(4));
                            String tempgenderS = StringUtil.scrub((String)rowV.elementAt(5));
                            String tempbdateS = StringUtil.scrub((String)rowV.elementAt(6));
                            String tempageS = StringUtil.scrub((String)rowV.elementAt(7));
                            String tempexcept1S = StringUtil.scrub((String)rowV.elementAt(8));
                           
                            String tempplacementS = StringUtil.scrub((String)rowV.elementAt(9));
                            String tempicS = StringUtil.scrub((String)rowV.elementAt(10));
                            String temptypeS = StringUtil.scrub((String)rowV.elementAt(11));
                            String tempdiondate = StringUtil.scrub((String)rowV.elementAt(12));
                            String tempsdateS = StringUtil.scrub((String)rowV.elementAt(13));
                            String tempedateS = StringUtil.scrub((String)rowV.elementAt(14));
                            String tempdaysS = StringUtil.scrub((String)rowV.elementAt(15));
                            String temp = StringUtil.scrub((String)rowV.elementAt(16));
                            boolean suspensionB = false;
                            if (temp.equals("Y") ) {
                                
                                suspensionB = true;
                            } else {
                                suspensionB = false;
                            }
                            Vector rowV2 = new Vector(1,1);
                            rowV2.addElement(tempnameS);
                            rowV2.addElement(tempschoolS);
                            
                            // The sped flag is looked up from the held id, giving the same
                            // 16-column layout as directly written detail rows.
                            if (includeRegEdStu) { 
                                if (isSped1.isSpedStudent(tempsidno)) {
                                    rowV2.addElement("Y");
                                } else {
                                    rowV2.addElement("");
                                }//End if/else()
                            } else {
                                if (isSped1.isSpedStudent(tempsidno)) {
                                    rowV2.addElement("Y");
                                } else {
                                    rowV2.addElement("");
                                }//End if/else()
                            }//End if/else()
                           
                            
                            rowV2.addElement(tempgradeS);
                            rowV2.addElement(tempraceS);
                            rowV2.addElement(tempgenderS);
                            rowV2.addElement(tempbdateS);
                            rowV2.addElement(tempageS);
                            rowV2.addElement(tempexcept1S);
                            rowV2.addElement(tempplacementS);
                            rowV2.addElement(tempicS);
                            rowV2.addElement(temptypeS);
                            rowV2.addElement(tempdiondate);
                            rowV2.addElement(tempsdateS);
                            rowV2.addElement(tempedateS);
                            rowV2.addElement(tempdaysS);
                            modelLegend[1].addRow(rowV2);
                            
                            // Only rows held with "Y" (in-school and out-of-school suspensions)
                            // raise the site-and-grade counts.
                            if (suspensionB) {
                                for (int e = 0; e < schoolListS.length; e++ ) {
                                    String sch = StringUtil.scrub(schoolListS[e].substring(0,3));
                                    if (sch.equals(tempschoolS) && gradeIndexMap.containsKey(tempgradeS)) {
                                        int index = ((Integer)gradeIndexMap.get(tempgradeS)).intValue();
                                        schGradeI[e][index] = schGradeI[e][index] + 1;
                                    }//End if()
                                }//End for()
                            }//end if
                            
                        }//End for()
                }//end if
            } 
            
             // Totals are turned into strings so zeros can be shown as blank cells in the summary.
             issS = ""+countISS;
             ossS = ""+countOSS;
             iseS = ""+countISE;
             oseS = ""+countOSE;
             
             daysIssS = ""+countdaysISS;
             daysOssS = ""+countdaysOSS;
             daysIseS = ""+countdaysISE;
             daysOseS = ""+countdaysOSE;
             
             totalsuspS = ""+countSusp;
             totalexpS = ""+countExp;
             
             totaldaysSuspS = ""+countdaysSusp;
             totaldaysExpS = ""+countdaysExp;
             
             totalbusS = ""+countBUS;
             totaldaysBusS = ""+countdaysBus;
             
             
             // The star marks a student with at least one record whose day count came out as zero.
             if (dayError) {
                 nameS = "* "+nameS;
             }
             
             
             
             // Each total of 0 becomes an empty string; the test below relies on this to spot a
             // student with nothing to report.
             if (issS.equals("0")) {
                 issS = "";
             }
             
             if (ossS.equals("0")) {
                 ossS = "";
             }
             
             if (iseS.equals("0")) {
                 iseS = "";
             }
             
             if (oseS.equals("0")) {
                 oseS = "";
             }
             
             if (daysIssS.equals("0")) {
                 daysIssS = "";
             }
             
             if (daysOssS.equals("0")) {
                 daysOssS = "";
             }
             
             if (daysIseS.equals("0")) {
                 daysIseS = "";
             }
             
             if (daysOseS.equals("0")) {
                 daysOseS = "";
             }
             
             if (totalsuspS.equals("0")) {
                 totalsuspS = "";
             }
             
             if (totaldaysSuspS.equals("0")) {
                 totaldaysSuspS = "";
             }
             
             if (totalexpS.equals("0")) {
                 totalexpS = "";
             }
             
             if (totaldaysExpS.equals("0")) {
                 totaldaysExpS = "";
             }
             
             if (totalbusS.equals("0")) {
                 totalbusS = "";
             }
             
             if (totaldaysBusS.equals("0")) {
                 totaldaysBusS = "";
             }
           
           // All fourteen totals blank means no expulsion, suspension or bus record was counted,
           // so a student with only referrals gets no summary row.
           if (totaldaysBusS.equals("") && totalbusS.equals("") && totaldaysExpS.equals("") && totalexpS.equals("") && 
                totaldaysSuspS.equals("") && totalsuspS.equals("") && daysOseS.equals("") && daysIseS.equals("") && 
                daysOssS.equals("") && daysIssS.equals("") && oseS.equals("") && iseS.equals("") && ossS.equals("") && issS.equals("")) {
                
               noSuspentions = true;
           }
                
             
           Vector rowV = new Vector(1,1);
            rowV.addElement(nameS);
            rowV.addElement(schoolS);
            
            if (includeRegEdStu) {
                if (isSped1.isSpedStudent(spedsidnoS)) {
                    rowV.addElement("Y");
                } else {
                    rowV.addElement("");
                }//End if/else()
            } else {
                if (isSped1.isSpedStudent(spedsidnoS)) {
                    rowV.addElement("Y");
                } else {
                    rowV.addElement("");
                }//End if/else()
            }//End if/else()
            
            
     
           rowV.addElement(issS);
           rowV.addElement(ossS);
           rowV.addElement(iseS);
           rowV.addElement(oseS);
           
           rowV.addElement(daysIssS);
           rowV.addElement(daysOssS);
           rowV.addElement(daysIseS);
           rowV.addElement(daysOseS);
           
           rowV.addElement(totalsuspS);
           rowV.addElement(totaldaysSuspS);
           
           rowV.addElement(totalexpS);
           rowV.addElement(totaldaysExpS);
           
           rowV.addElement(totalbusS);
           rowV.addElement(totaldaysBusS);
            // A summary row also needs Except, which is true when the exceptionality list is empty
            // or some record of the student matched it.
            if (!noSuspentions && Except) {
                modelLegend[0].addRow(rowV);
            }
                
         }//End if() skip
        }//End if() countRecords
        }//end while() students
        
        
        Vector row4V = new Vector();
        
        try {
            
            // One row per sponsor school: the "code name" string followed by one cell per grade in
            // grade-list order, with zero counts shown blank.
            for(i = 0; i < schoolListS.length; i++) {
                 row4V = new Vector();
                 row4V.addElement(schoolListS[i]);
                
                
                 for(j = 0; j < numGrade; j++) {
                     String tempVar = ""+schGradeI[i][j];
                     
                     if(schGradeI[i][j]==0) {
                         tempVar = "";
                     
                     }
                     
                     row4V.addElement(tempVar);
                 
                 }//End for()
                 
                 modelLegend[3].addRow(row4V);
             }//End for()
            
            } catch (Exception e) {
                e.printStackTrace();
            }
                  
    }//end if()
        
        } catch (Exception e) {
            // Any failure from the school query onward is logged with the user name and method;
            // the tables keep what was added before it.
            miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());    
        }    
        
        
         try {
             
         // Prints each table's row, header and first-row column counts, then appends the tables in
         // modelLegend order, which matches the tab names in the header.
         for (i = 0; i < modelLegend.length; i++) {
             PamsData table = modelLegend[i];
             
             System.out.println("Table " + i + " has " + table.getRowCount() + " number of rows.");
             System.out.println("Table " + i + " has " + table.getHeaderCount() + " number of headers.");
             
             if (table.first()) {
                 
                 Vector test = table.getRow();
                 
                 System.out.println("Table " + i + " has " + test.size() + " number of columns.");
                 
             }
           
             resultPD.get_ROWS().addElement(table);
         }//End for()
         
         } catch (Exception e) {
            e.printStackTrace();
        }
        
        return resultPD;
    }//End buildTableData()
    
    
    /**
     * Counts school days for an expulsion from startDate to endDate, returning 0 unless both are
     * given, parse as yyyy-MM-dd and lie within the first and last school days. Equal dates give
     * 1. Otherwise it steps back a day at a time from the end date, counting one for each day
     * where cid.checkDay returns zero or less, until it reaches or passes the start; an end before
     * the start gives 0. Parse errors are printed and give 0.
     */
    private static int AdjustBackwards(CheckInstructionalDay cid, String year, String district, String firstDayS, String lastDayS, String startDate, String endDate, String school) {
      
        
        int days = 0;
        
        if (endDate == null) {
            endDate = "";
        } else {
            endDate = endDate.trim();
        }
        
        if (startDate == null) {
            startDate = "";
        } else {
            startDate = startDate.trim();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        String messageS = "";

         
        //only count when both dates are given
        if (!endDate.equals("") && !startDate.equals("")) {
            try {
            Date sdate = sdf.parse(startDate);
            Date edate = sdf.parse(endDate);
            
            Date firstD = sdf.parse(firstDayS);
            Date endD = sdf.parse(lastDayS);
            
            boolean startB = false;
            boolean endB = false;
            
            // Both ends must fall inside the school year, bounds included; a start before the
            // first school day makes the whole expulsion count 0.
            if ((sdate.after(firstD) || sdate.equals(firstD)) && (sdate.before(endD) || sdate.equals(endD))) {
                startB = true;
            }
            
            if ((edate.after(firstD) || edate.equals(firstD)) && (edate.before(endD) || edate.equals(endD))) {
                endB = true;
            }
            
           
           
            if (startB && endB) {
                
                // Compares the trimmed strings, so a one-day expulsion counts as 1 without asking
                // cid.
                if (startDate.equals(endDate)) {
                    days = 1;
                } else if(edate.after(sdate)) {
                    
                    long stime = sdate.getTime();
                    long etime = edate.getTime();
                    
                    // Milliseconds in one day; the walk steps back by this fixed amount from the
                    // end date's time.
                    int oneday = 86400000;
                    int check = 1;
                    
                    long testtime = etime;
                    
                    //count instructional days walking back from the end date
                    while (testtime > stime) {
                        
                        // Keeps moving back while checkDay returns a positive value and stops on a
                        // day where it returns zero or less, so the inner loop ends only when such
                        // a day is found. If every day counts, start S and end S+4 give 4: S+3,
                        // S+2, S+1 and S are counted, and the end day is not.
                        while (check > 0) {
                            testtime = testtime-oneday;
                            Date tdate = new Date(testtime);
                            
                            check = cid.checkDay(tdate, school, district, year);
                        
                        }//end while
                        // Resetting check lets the next pass of the outer loop step back at least
                        // once more.
                        check = 1;
                    days++;
                    }//end while test time.
                
                }//end if()
                
            }//end if start and end

            
        } catch (Exception ex){
            messageS = "Exception: "+ex.getMessage();
            System.out.println(messageS);
            ex.printStackTrace();
        }
             
        }//End if()
        
    return days;
 
    }//End AdjustBackwards()
    

    /**
     * Returns the grade list from SetupValue.getGrades, which receives the link and sa in a map
     * under "dlink" and "sa"; a failure is logged and an empty PamsData is returned.
     */
    private static PamsData buildTableHeaders(PCLDataLink dlink, secAdd sa) {
        
        PamsData result = new PamsData();
        
        try {
            
            HashMap gradeHM = new HashMap();
    		gradeHM.put("dlink", dlink);
    		gradeHM.put("sa", sa);
    		
    		result = SetupValue.getGrades(gradeHM);
            
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableHeaders(): ", e.getMessage(), e.getStackTrace());            
        }
        
        return result;
    }//End buildTableHeaders()
    

    
    /**
     * Builds the full report again and pivots one of its tables. The "SelectedTab" value is looked
     * up among the four tab names, and that position picks the table handed to sePivotTableLogic
     * with the same request map. Any failure is logged and an empty PamsData returned.
     */
    private static PamsData buildPivotCount(PCLDataLink dlink, HashMap param, secAdd sa) {
        
    	PamsData result = new PamsData();
        
        try {
            
        	PamsData resultData = buildTableData(dlink, param, sa);
        	
            String selectedTab = StringUtil.scrub((String)param.get("SelectedTab"));
            
            // getColumnIndex searches the header, which here holds the tab names, so the index
            // lines up with the table's position in get_ROWS().
            int colIndex = resultData.getColumnIndex(selectedTab);
            
            PamsData selectedTable = (PamsData)resultData.get_ROWS().elementAt(colIndex);
          
            sePivotTableLogic pivotLogic = new sePivotTableLogic(selectedTable, param, sa);
            
            result = pivotLogic.runDataPivot();
            
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildPivotCount(): ", e.getMessage(), e.getStackTrace());            
        }
        
        return result;
    }//End buildPivotCount()
    
    /**
     * Returns the rows of the selected tab's table that fall in one pivot cell, keeping that
     * table's header. Rows are kept when their breakdown columns equal the chosen column values,
     * and "TOTAL" or "Total" as a column value accepts any value. A third breakdown is tested only
     * when column3Value is non-empty. Failures are logged and give an empty or partial result.
     */
    private static PamsData buildStudentList(PCLDataLink dlink, HashMap param, secAdd sa) {
        
        
        PamsData result = new PamsData();
        
        try {
            
            
            PamsData resultData = buildTableData(dlink, param, sa);
            
            String selectedTab = StringUtil.scrub((String)param.get("SelectedTab"));
            
            int colIndex = resultData.getColumnIndex(selectedTab);
            
            PamsData tableData = (PamsData)resultData.get_ROWS().elementAt(colIndex);
            
            // The result keeps the source table's header, so every copied row lines up with its
            // columns.
            result.set_HEADER(tableData.get_HEADER());
            
            
        
            if (tableData.first()) {
                
                String _TOTAL = "TOTAL";
                String _Total = "Total";
                String countOfName = "";
                String breakdown1Name = "";
                String breakdown2Name = "";
                String breakdown3Name = "";
                
                try {
                    countOfName = StringUtil.scrub((String)param.get("countOfValue"));
                } catch(Exception e) {
                    countOfName = "";
                }
                
                try {
                    breakdown1Name = StringUtil.scrub((String)param.get("breakdown1Value"));
                } catch(Exception e) {
                    breakdown1Name = "";
                }
                
                try {
                    breakdown2Name = StringUtil.scrub((String)param.get("breakdown2Value"));
                } catch(Exception e) {
                    breakdown2Name = "";
                }
                
                try {
                    breakdown3Name = StringUtil.scrub((String)param.get("breakdown3Value"));
                    // A third breakdown name containing "nbsp" is treated as no third breakdown.
                    if (breakdown3Name.contains("nbsp")) {
                        breakdown3Name = "";
                    }
                } catch(Exception e) {
                    breakdown3Name = "";
                }
               
                
                String column1Value = "";
                String column2Value = "";
                String column3Value = "";
                
                try {
                    column1Value = StringUtil.scrub((String)param.get("column1Value"));
                } catch(Exception e) {
                    column1Value = "";
                }
                
                try {
                    column2Value = StringUtil.scrub((String)param.get("column2Value"));
                } catch(Exception e) {
                    column2Value = "";
                }
                
                try {
                    column3Value = StringUtil.scrub((String)param.get("column3Value"));
                } catch(Exception e) {
                    column3Value = "";
                }
               
                
                boolean check3Fields = false;
                
                // check3Fields depends only on column3Value; with a non-empty column3Value and an
                // empty breakdown3Name, getString is still called with the empty name.
                if (!column3Value.equals("")) check3Fields = true;
                
                if (getDebug()) System.out.println("checkVal1: "+column1Value+"  checkVal2: "+column2Value+"  checkVal3: "+column3Value);
                
                String checkValue1S = "";
                String checkValue2S = "";
                String checkValue3S = "";
                
                
                tableData.beforeFirst();
                
                
                while (tableData.next()) {
                    
                   // breakdown1Name and breakdown2Name must be column names of the selected table,
                   // since each row's value is fetched by name.
                   checkValue1S = StringUtil.scrub(tableData.getString(breakdown1Name));
                   checkValue2S = StringUtil.scrub(tableData.getString(breakdown2Name));
                   
                   if (check3Fields) {
                       checkValue3S = StringUtil.scrub(tableData.getString(breakdown3Name));
                   } else {
                       checkValue3S = "";
                   }//end if/else
                   
                   boolean canAddRow = false;
                   
                   if (check3Fields) {
                        // Example: breakdown names stgender and stgrade with column values "F" and
                        // "Total" keep every row whose stgender is F, whatever its grade.
                        if ((checkValue1S.equals(column1Value) || column1Value.equals(_TOTAL) || column1Value.equals(_Total)) && 
                            (checkValue2S.equals(column2Value) || column2Value.equals(_TOTAL) || column2Value.equals(_Total)) && 
                            (checkValue3S.equals(column3Value) || column3Value.equals(_TOTAL) || column3Value.equals(_Total)) ) {
                            canAddRow = true;
                        }//End if
                   } else {
                        if ((checkValue1S.equals(column1Value) || column1Value.equals(_TOTAL) || column1Value.equals(_Total)) && 
                            (checkValue2S.equals(column2Value) || column2Value.equals(_TOTAL) || column2Value.equals(_Total)) ) {
                            canAddRow = true;
                        }//End if
                   
                   }//End if/else
                    
                    
                    // getRow returns the current row of tableData, which is added to the result as
                    // it is.
                    if (canAddRow) result.addRow(tableData.getRow());
                    
                }//End while()
                
                
                
            }//End if()
            
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildStudentList(): ", e.getMessage(), e.getStackTrace());            
        }
        
        return result;
    }//End buildStudentList()
    
    
    /**
     * Class name used as the prefix of the method name in the log entries.
     */
    private static String get_Class() {
        return "seDisciplineReportLogic";
    }//End get_Class()
    
    /**
     * Prepares the query as a scroll-insensitive, read-only result set so callers can use first,
     * last, getRow and beforeFirst, then binds the values as strings to placeholders 1, 2, … in
     * order. The caller must pass exactly as many values as the query has placeholders.
     */
    private static ResultSet executePrepared(PCLDataLink dlink, String query, String... values) throws SQLException {
        PreparedStatement ps = dlink.getConnection().prepareStatement(query,
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int n = 0; n < values.length; n++) {
            ps.setString(n + 1, values[n]);
        }
        return ps.executeQuery();
    }//End executePrepared()
    
    /**
     * Empty body used by the grade-header loop to ignore a failure while reading grades.
     */
    private static void idc() { //Intentionally do nothing catch block;
    }//End idc()
}//End seDisciplineReportLogic class
