/*
 * Builds the data for a cumulative student label report in two calls: one lists the students to
 * pick from, the other turns the picked rows into print data. The caller passes a key in the
 * parameter map that selects the step. The list step filters students by school, grade, homeroom,
 * as-of enrolment, programs and special codes, and adds days present and absent for each. The
 * print step takes that table back, adds GPA, credit, school name and status for each student, and
 * splits the cleaned grades into a left and a right table. CleanGradesData and FormatGradeData
 * share one rule: the last grade row holds the credit total.
 */
package TalveLio.grades;

import TalveLio.atnd.atDaysPresent;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grCumeLabelAvery8164Logic  {
    public grCumeLabelAvery8164Logic() {
    }
    
    /**
     * Dispatches on which key is present in the map. "BuildMainTable" wins if both keys are given,
     * and if neither is there the caller gets a PamsData with no header and no rows.
     */
    public static PamsData grCumeLabelAvery8164Logic(Connection con, HashMap param, secAdd sa) {
        PamsData resultPD = new PamsData(); 

        //if BuildMainTable in Hashmap, call BuildMainTable Function
        if(param.containsKey("BuildMainTable")) {
            resultPD = buildMainTable(con, param, sa);
        } else if(param.containsKey("CreateLabelData")) {
            resultPD = buildPrintData(con, param, sa);
        }
        return resultPD;
    }

    public String getVersion() {
        return "10.24.13";
    }

    /** buildMainTable
     * used to build the main table of students using the parameters passed in.
     * Pass in:
     *               con= Database Connection.
     *               param= HashMap of the filter parameters.
     *               sa = the security information of the currently logged in user.
     */
    private static PamsData buildMainTable(Connection con, HashMap param, secAdd sa) {
        // The header order set below must match the order in which elements are added to each row
        // in the loop, because rows are plain vectors read by position.
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData table = new PamsData();

        //create the header for the main table
        Vector header = new Vector();
        // buildPrintData later reads this table back by the names stschool, stgrade, stsidno,
        // name, daysPresent and daysAbsent, so renaming these columns breaks the print step.
        header.addElement("stschool");
        header.addElement("stgrade");
        header.addElement("name");
        header.addElement("stsidno");
        header.addElement("sthomeroom");
        header.addElement("daysPresent");
        header.addElement("daysAbsent");
        header.addElement("stdistrict");
        header.addElement("styear");
        header.addElement("strecnum");
        table.set_HEADER(header);

        Vector data = new Vector();
        String sql;

        // A two-character string of two single quotes, used as the marker for "no filter given".
        // Each list filter below is applied only when its value differs from this marker.
        String _EMPTY = "''";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            ResultSet rs;
            String specList, excSpecList;
            isInCodeStore inSpec = null, excSpec = null, inPrograms = null;

            // setup all the input vars, make sure there are defaults for any not entered
            String Year,District,SchoolList,Grades,Homeroom,OrderBy,Programs,skipCodes;
            Date asofDate;

            // Each parameter is read in its own try block, so a bad or failing value falls back to
            // a default on its own without discarding the others: the user's current year and
            // district, the no-filter marker for the lists, or an empty order and skip list.
            try {Year=StringUtil.scrub((String)param.get("year"));} catch(Exception e) {Year=sa.getCurrentYear();}
            try {District=StringUtil.scrub((String)param.get("district"));} catch(Exception e) {District=sa.getDistrict();}
            try {SchoolList=StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));} catch(Exception e) {SchoolList=_EMPTY;}
            try {Grades=StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade")));} catch(Exception e) {Grades=_EMPTY;}
            try {Homeroom=StringUtil.formatCSV(StringUtil.scrub((String)param.get("homeroom")),false);} catch(Exception e) {Homeroom=_EMPTY;}
            // A missing as-of date and a failing cast both fall back to the current time. The same
            // date drives the enrolment window and the program and spec lookups.
            try {asofDate=(Date)param.get("asof"); if(asofDate==null) {asofDate=new java.util.Date();}} catch(Exception e) {asofDate=new java.util.Date();}
            try {OrderBy=StringUtil.scrub((String)param.get("OrderBy"));} catch(Exception e) {OrderBy="";}
            try {Programs=StringUtil.formatCSV(StringUtil.scrub((String)param.get("Programs")));} catch(Exception e) {Programs=_EMPTY;}
            try {specList=StringUtil.formatCSV(StringUtil.scrub((String)param.get("includeSpec")));} catch(Exception e) {specList=_EMPTY;}
            try {excSpecList=StringUtil.formatCSV(StringUtil.scrub((String)param.get("excludeSpec")));} catch(Exception e) {excSpecList=_EMPTY;}
            try {skipCodes=StringUtil.scrub((String)param.get("skipCodes"));} catch(Exception e) {skipCodes="";}

            // Year and district always filter. School, grade and homeroom lists are appended only
            // when given, and each list is inserted into IN (...) exactly as formatCSV returned
            // it.
            sql = "SELECT stfname, stlname, stmidname, stsuffix, stsidno, stbirthdate, "
                + "stbirthcert, stgender, stethnic, stgrade, stschool, "
                + "sthomeroom, stdistrict, styear, recnum AS strecnum "
                + "FROM stu0001 WHERE styear = '"+Year+"' "
                    + "AND stdistrict = '"+District+"' ";
            //if not empty was passed in at schools then append to filter to only selected Schools.
            if(!SchoolList.equals(_EMPTY)) {
                sql += "AND stschool IN ("+SchoolList+") ";
            }
            //if not empty was passed in at grades then append to filter to only selected grades.
            if(!Grades.equals(_EMPTY)) {
                sql += "AND stgrade IN ("+Grades+") ";
            }
            //if not empty was passed in at Homerooms then append to filter to only selected Homerooms.
            if(!Homeroom.equals(_EMPTY)) {
                sql += "AND sthomeroom IN ("+Homeroom+") ";
            }
            //filter by asofDate
            String activeOnlyS = "AND (stedate IS NULL OR stedate <= '"+sdf.format(asofDate)+"') "
                + "AND (stldate IS NULL OR stldate > '"+sdf.format(asofDate)+"') ";
            // Keeps students whose entry date is on or before the as-of date and whose leave date
            // is after it, with a null date counting as open. A student who leaves on the as-of
            // date itself is dropped, while one who enters that day is kept.
            sql +=activeOnlyS;
            //if not empty was passed in at includeSpec then load the selected specs to include.
            if(!specList.equals(_EMPTY) && specList.startsWith(_EMPTY)) {
                // Both branches build the same include-spec lookup. The per-student check below
                // calls inSpec only when specList is not the marker, which is exactly when one of
                // these branches ran.
                inSpec = new isInCodeStore(asofDate,con, District,"SPEC",specList);
            }else if(!specList.equals(_EMPTY)) {
                inSpec = new isInCodeStore(asofDate,con, District,"SPEC",specList);
            } 
        
        //if not empty was passed in at excludeSpec then load the selected specs to exclude.
        if (!excSpecList.equals(_EMPTY)) {
            // Spec membership is checked per student in the loop rather than in SQL, so these
            // lookups are built once before the query runs.
            excSpec = new isInCodeStore(asofDate, con, District, "SPEC", excSpecList);
        }
        
        /* Order by
          if passed in by Grade
            then grade, last name, first name, middle name, id
          if passed in by Homeroom
            then homeroom, last name, first name, middle name, id
          otherwise
            last name, first name, middle name, id
         */
        if(OrderBy.equals("Grade")) {
            sql += "ORDER BY stgrade, stlname, stfname, stmidname, stsidno";
        }else if(OrderBy.equals("Homeroom")) {
            sql += "ORDER BY sthomeroom, stlname, stfname, stmidname, stsidno";
        }else if(OrderBy.equals("Student")) {
            sql += "ORDER BY stlname, stfname, stmidname, stsidno";
        }else {
            sql += "ORDER BY stlname, stfname, stmidname, stsidno";
        }
        
        if (getDebut()) {
            System.out.println("grCumeLabelAvery8164Logic::buildMainTable Start: " + new Date());
        }

        // first() is used only to test for an empty result, and beforeFirst() rewinds so that
        // while(rs.next()) starts on the first row. This needs a result set that can move
        // backwards.
        rs = dlink.executeQuery(sql);
        if (rs.first()) {
            //move back to before the first row
            rs.beforeFirst();
            
            // use tracks the include filters (programs and include specs) and exuse the
            // exclude-spec filter. A student is added only when both stay true.
            boolean use = true, exuse = true;
            
            //if not empty was passed in at programs then load the selected programs.
            if (!Programs.equals(_EMPTY)) {
                inPrograms = new isInCodeStore(asofDate,con, District,"PROGRAMS",Programs);
            }
            
            //students are processed one at a time to retrieve the attendance data
            
            HashMap hm=new HashMap();
            hm.put("year",Year);
            hm.put("district",District);
            // One attendance helper, scoped to this year and district, is reused for every
            // student. Each processStudent call replaces the counts read right after it.
            atDaysPresent atPresent = new atDaysPresent(dlink.getConnection(),hm,sa);

            if (getDebut()) {
                System.out.println("grCumeLabelAvery8164Logic::buildMainTable Begin: " + new Date());
            }

            while (rs.next()) {
                Vector row = new Vector();
                // Both flags are reset for each student so a rejection of the previous row does
                // not carry over.
                use = true; 
                exuse = true;
                //get current record
                String sidno = StringUtil.scrub(rs.getString("stsidno"));

                //if Program was passed in find if the student is in the given Programs.
                if (!Programs.equals(_EMPTY) && !inPrograms.isInCodeStore(sidno)) {
                    // inPrograms is built above whenever Programs is not the marker, so it is
                    // never null here.
                    use = false;
                }

                //if specList was passed in find if the student has the given spec.
                if(!specList.equals(_EMPTY) && (!inSpec.isInCodeStore(sidno))) {
                    use = false;
                }
                //if excSpec was passed in find if the student has the excluded spec.
                if(!excSpecList.equals(_EMPTY) && excSpec.isInCodeStore(sidno)) {
                    // Exclusion overrides inclusion: a student with an excluded spec is skipped
                    // even when they pass the program and include checks.
                    exuse = false;
                }
                //if use == true and exuse == true then add the student to the table
                if(use && exuse) {
                    //then record all the student information.
                    String sch = StringUtil.scrub(rs.getString("stschool"));

                    row.addElement(sch);
                    row.addElement(StringUtil.scrub(rs.getString("stgrade")));
                    // The name is formatted as "last suffix, first middle". With an empty suffix
                    // and middle name, "Last" and "First" give "Last , First ".
                    String StudentName = StringUtil.scrub(rs.getString("stlname"))+" "+StringUtil.scrub(rs.getString("stsuffix"))+", "+ StringUtil.scrub(rs.getString("stfname"))+" "+StringUtil.scrub(rs.getString("stmidname"));
                    row.addElement(StudentName);
                    row.addElement(sidno);
                    row.addElement(StringUtil.scrub(rs.getString("sthomeroom")));


                    // Attendance is computed only for students who passed the filters, using their
                    // own school and the skipCodes list from the parameters.
                    atPresent.processStudent(dlink.getConnection(),Year,District,sch,sidno,skipCodes);
                    double daysPresent = atPresent.getDaysPresent();
                    double DaysPres = 0;
                    // Negative counts are clamped to 0. For example, a helper result of -1 is
                    // stored as 0.0, and 12.5 stays 12.5.
                    if(daysPresent > 0) {
                        DaysPres = daysPresent;
                    }

                    double daysAbsent = atPresent.getDaysAbsent();
                    double DaysAbs = 0;
                    if(daysAbsent > 0) {
                        DaysAbs = daysAbsent;
                    }

                    // The counts are stored as double values, not strings, and buildPrintData
                    // later reads them back with getString.
                    row.addElement(DaysPres);
                    row.addElement(DaysAbs);
                    
                    row.addElement(StringUtil.scrub(rs.getString("stdistrict")));
                    row.addElement(StringUtil.scrub(rs.getString("styear")));
                    row.addElement(StringUtil.scrub(rs.getString("strecnum")));
                    
                    //add the row to the result data table
                    data.addElement(row);
                }
                
            }

        } else {
            // An empty query result is only logged, so the returned table has its header and no
            // rows.
            miscLogFile.log(sa.getUserName(),"grCumeLabelAvery8164Logic.LoadMainTable()","No records to pull data from.");
        }
        } catch (Exception e) {
            // Any failure while building, including query or lookup errors, is logged here. The
            // table is still returned with whatever rows were gathered before the failure.
            miscLogFile.log(sa.getUserName(),"grCumeLabelAvery8164Logic.BuildMainTable()",
                    "Error trying to load the main table.");
            miscLogFile.logStackTrace(sa.getUserName(),"grCumeLabelAvery8164Logic.BuildMainTable()",e.getMessage(), e.getStackTrace());
        }
        if (getDebut()) {
            System.out.println("grCumeLabelAvery8164Logic::buildMainTable End: " + new Date());
        }

        //set the main table rows to the data vector
        table.set_ROWS(data);

        // The header is always set, so callers get the column layout even when no rows matched or
        // an error occurred.
        return table;
    }
    
    /** buildPrintData
     * used to build the PAMSData that will be passed to the PDF printer.
     * Pass in:
     *               con= Database Connection.
     *               param= HashMap of all required variables, including the selected table.
     *               sa = the security information of the currently logged in user.
     * Return:
     *               PAMSData that holds all the information needed for printing.
     */
    public static PamsData buildPrintData(Connection con, HashMap param, secAdd sa) {
        // The column order here must match the addElement order in the row loop below. The two
        // jtmds columns each hold a nested PamsData grade table rather than a plain value.
        PamsData result = new PamsData();
        Vector header = new Vector();

        header.addElement("name");
        header.addElement("stsidno");
        header.addElement("stgrade");

        header.addElement("year");
        header.addElement("stschool");
        header.addElement("daysPresent");
        header.addElement("daysAbsent");
        header.addElement("status");

        header.addElement("jtmds-GradeTableLeft");
        header.addElement("jtmds-GradeTableRight");

        header.addElement("curGPA");
        header.addElement("curCredit");
        header.addElement("cumGPA");
        header.addElement("cumCredit");
        result.set_HEADER(header);

        // One data link, built from the connection, is reused for every GPA, school name, status
        // and grade lookup in the loop.
        PCLDataLink dlink = new PCLDataLink(con);

        // sdf gives year-month-day and sdf2 gives month/day/year. Only the month/day/year
        // ActiveDate is passed on to the GPA and status lookups.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        // SchMap caches school names by code for the whole run. Honors and Display are created
        // once and the same two maps are passed to BuildGradesSection for every student.
        HashMap SchMap = new HashMap();
        HashMap Honors = new HashMap();
        HashMap Display = new HashMap();

        try {
        grGpaUtility gpaUtil = new grGpaUtility();
        //Get Parameters
        String Year,District;
        Date asofDate;
        
        //Get Parameters starts here.
        try {Year=StringUtil.scrub((String)param.get("year"));} catch(Exception e) {Year=sa.getCurrentYear();}
        // Splits the year string after its second character, so "1112" prints as "11/12". A year
        // shorter than two characters throws, which ends the run through the outer catch with no
        // rows added.
        String PrintYear = Year.substring(0,2)+"/"+Year.substring(2);
        try {District=StringUtil.scrub((String)param.get("district"));} catch(Exception e) {District=sa.getDistrict();}
        // Unlike buildMainTable, a missing as-of date is not replaced here. Formatting the null
        // then throws below, and the catch there substitutes the current date.
        try {asofDate=(Date)param.get("asof");} catch(Exception e) {asofDate=new java.util.Date();}
        //Get PAMSData table from HashMap.
        PamsData table;
        try {
            // The table passed in is the one buildMainTable produced, possibly narrowed to the
            // selected rows. A null value would fail at table.first() and end in the outer catch.
            table = (PamsData) param.get("table");
        } catch (Exception e) {
            table = new PamsData();
        }
        
        String CheckDate,ActiveDate;
        try {CheckDate=sdf.format(asofDate);} catch(Exception e) {CheckDate=sdf.format(new java.util.Date());}
        try {ActiveDate=sdf2.format(asofDate);} catch(Exception e) {ActiveDate=sdf2.format(new java.util.Date());}
        
        //Get table start section.
        if(table.first()) {
            // Like the student query, the table is tested for rows with first() and rewound with
            // beforeFirst() so that next() visits every row.
            table.beforeFirst();
            
            if (getDebut()) {
                System.out.println("grCumeLabelAvery8164Logic::buildPrintData Start: " + new Date());
            }

            while(table.next()) {
                //get row values.
                String sidno = StringUtil.scrub(table.getString("stsidno"));
                String grd = StringUtil.scrub(table.getString("stgrade"));
                String sch = StringUtil.scrub(table.getString("stschool"));
                
                // The single GPA helper is re-pointed at each student with setStudent, so the
                // three getters below must be called after this call and before the next
                // student's.
                gpaUtil.setStudent(dlink, District, sch, Year, sidno, ActiveDate);
                String cumCreditEarned = gpaUtil.getCarnegieUnitsEarned();
                // Any empty or zero-looking credit value ("", "0" or "0.0") is shown as "0.00".
                // Other values are printed exactly as the helper returned them.
                if(cumCreditEarned == null || cumCreditEarned.equals("") || cumCreditEarned.equals("0") || cumCreditEarned.equals("0.0")) {
                    cumCreditEarned = "0.00";
                }
                
                String cumGPA = gpaUtil.getTranscriptGpa();
                if(cumGPA == null || cumGPA.equals("") || cumGPA.equals("0") || cumGPA.equals("0.0") || cumGPA.equals("0.000")) {
                    cumGPA = "0.00";
                }

                // The current-year GPA is requested with the argument 2. Zero-looking results,
                // including "0.000", are normalised to "0.00" in the same way as the cumulative
                // GPA.
                String CurYearCumGPA = gpaUtil.getCurYearCumGpa(2);
                if(CurYearCumGPA == null || CurYearCumGPA.equals("") || CurYearCumGPA.equals("0") || CurYearCumGPA.equals("0.0") || CurYearCumGPA.equals("0.000")) {
                    CurYearCumGPA = "0.00";
                }

        String SchName;

                //school names are cached per school code
                if(SchMap.containsKey(sch)) {
                    // The first student from a school triggers the name lookup, and every later
                    // student from that school reads the cached name.
                    SchName = StringUtil.scrub((String)SchMap.get(sch));
                }else {
                    SchName = grEOYLabels5264Logic.grab_schoolname(dlink,sa,sch,District,Year);
                    SchMap.put(sch,SchName);
                }
                // The status value (sblc) is stored in the "status" column and is also passed into
                // BuildGradesSection to shape the grade rows.
                String sblc = grEOYLabels5264Logic.get_sblc(dlink, District, sch, Year, sidno, grd, ActiveDate, sa);
                PamsData pd = grEOYLabels5264Logic.BuildGradesSection(dlink, Year, District, sch, sidno,sblc,Honors,Display, sa);
                // Grades are cleaned in "Alphas" mode, so only the letter columns S1A, S2A and FA
                // reach the label. The last cleaned row carries the summed credit.
                PamsData GradePD = CleanGradesData(pd, "Alphas", sa);
                // FormatGradeData always returns exactly three elements: the left table, the right
                // table and the total credit string, read by index just below.
                Vector test = FormatGradeData(GradePD, sa);
                PamsData GradeTableLeft = (PamsData) test.elementAt(0);
                PamsData GradeTableRight = (PamsData) test.elementAt(1);
                String curCredit = StringUtil.scrub((String) test.elementAt(2));//Get the total Credit Taken during this year.
                //get passed datas Days present and absent.
                String daysPresent = StringUtil.scrub(table.getString("daysPresent"));
                String daysAbsent = StringUtil.scrub(table.getString("daysAbsent"));

                //create vector add each column to the row given the column order in table header.
                Vector row = new Vector();
                // Each element lines up with one header column: name, id, grade, printed year,
                // school name, days present, days absent, status, left grades, right grades,
                // current-year GPA, current credit, cumulative GPA, cumulative credit.
                row.addElement(StringUtil.scrub(table.getString("name")));
                row.addElement(sidno);
                row.addElement(grd);
                row.addElement(PrintYear);
                row.addElement(SchName);
                row.addElement(daysPresent);
                row.addElement(daysAbsent);
                row.addElement(sblc);
                row.addElement(GradeTableLeft);
                row.addElement(GradeTableRight);
                row.addElement(CurYearCumGPA);
                row.addElement(curCredit);
                row.addElement(cumGPA);
                row.addElement(cumCreditEarned);
                
                //add the row to the PAMSData table.
                result.addRow(row);
            } 
        }else {
            //else if no rows selected then log an error
            miscLogFile.log(sa.getUserName(), "grCumeLabelAvery8164Logic.buildPrintData()",
                    "No selected rows to print.");
        }
        } catch (Exception e) {
            // One failing student ends the whole loop here. Students already added stay in the
            // result and later ones are not processed.
            miscLogFile.log(sa.getUserName(),"grCumeLabelAvery8164Logic.buildPrintData()",
                    "Error trying to load the main table.");
            miscLogFile.logStackTrace(sa.getUserName(),"grCumeLabelAvery8164Logic.buildPrintData()",e.getMessage(), e.getStackTrace());
        }
        if (getDebut()) {
            System.out.println("grCumeLabelAvery8164Logic::buildPrintData End: " + new Date());
        }
        return result;
    }

     /**
      * Splits cleaned grade rows across two side-by-side tables and pulls the total credit out of
      * the final row. The total row itself is never shown as a course.
      */
     private static Vector FormatGradeData(PamsData gradeTable, secAdd sa) {
         Vector ReturnData = new Vector();
         PamsData LeftTable = new PamsData();
         PamsData RightTable = new PamsData();
         Vector header = new Vector();
         header.addElement("course");
         header.addElement("grade");
         header.addElement("credit");
         LeftTable.set_HEADER(header);
         RightTable.set_HEADER(header);
         // This default is kept when the input has no rows, or when the last row's credit is empty
         // or "0.0", the value CleanGradesData gives a zero sum.
         String totalCredit = "0.00";

         try {
            if(gradeTable.first()) {
                gradeTable.beforeFirst();

                while(gradeTable.next()) {
                    //get current row number;
                    int curRow = gradeTable.getCurrentRow();

                    //make a new row for LeftTable or RightTable
                    Vector row = new Vector();
                    //get row values
                    String course = StringUtil.scrub(gradeTable.getString("course"));
                    String alpaGrade = StringUtil.scrub(gradeTable.getString("final"));
                    String credit = StringUtil.scrub(gradeTable.getString("credit"));

                    //the last row holds the total credit
                    if(gradeTable.isLast()) {
                        // CleanGradesData writes String.valueOf of the summed credit into the last
                        // row. A zero sum reads "0.0" and is shown as "0.00", while 3.5 stays
                        // "3.5".
                        if(credit.equals("") || credit.equals("0.0")) {
                            totalCredit = "0.00";
                        }else {
                            totalCredit = credit;
                        } 
                    }else {
                        //Add values to the new row
                        row.addElement(course);
                        row.addElement(alpaGrade);
                        row.addElement(credit);

                        // The first 20 course rows fill the left table and every later one goes to
                        // the right. With 25 courses plus a total row, 20 go left and 5 go right.
                        if(curRow < 20) {
                            LeftTable.addRow(row);
                        }else {
                            RightTable.addRow(row);
                        }
                    }
                }
            }
            // The same blank three-column row is used to fill either table that ended up empty, so
            // the print layout always has at least one row on each side.
            Vector row = new Vector();
            row.addElement("");
            row.addElement("");
            row.addElement("");

            // A student with no courses, or with only the total row, gets one blank row on each
            // side and a total of "0.00".
            if(LeftTable.getRowCount() < 1) {
                LeftTable.addRow(row);
            }
            if(RightTable.getRowCount() < 1) {
                RightTable.addRow(row);
            }

         } catch (Exception e) {
            miscLogFile.log(sa.getUserName(),"grCumeLabelAvery8164Logic.FormatGradeData()",
                    "Error trying to load the main table.");
            miscLogFile.logStackTrace(sa.getUserName(),"grCumeLabelAvery8164Logic.FormatGradeData()",e.getMessage(), e.getStackTrace());
         }

         //Strap both tables and the credit into the vector;
         ReturnData.addElement(LeftTable);
         ReturnData.addElement(RightTable);
         ReturnData.addElement(totalCredit);

         return ReturnData;
         
     }

     private static boolean getDebut() {
         return false;
     }
   
    /*************************************
     * Cleans up Grades for a PAMSData Object
     *
     * @param start PAMSData Object with Grades
     * @param post String of the values :: "Alphas","Numeric","Both"
     * @param sa User Info
     * @return PAMSData Object with Cleaned Grades
     *
     */
    public static PamsData CleanGradesData(PamsData start, String post, secAdd sa) {
        // Maps the raw grade columns (S1G/S1A, S2G/S2A, FG/FA) into one column per term according
        // to post. It trims course and teacher text and sums the credit into the last row.
        PamsData table = new PamsData();

        Vector head = new Vector();
        head.addElement("course");
        head.addElement("teacher");
        head.addElement("S1");
        head.addElement("S2");
        head.addElement("final");
        head.addElement("credit");

        Vector data = new Vector();
        // loopValue is the running credit sum across all rows, including the last row's own credit
        // before that credit is replaced by the total.
        double loopValue = 0;
        Double finalValue = Double.valueOf("0.0");
        try {
            if(start.first()) {
                start.beforeFirst();
                while(start.next()) {
                    //int for current row
                    int currow = start.getCurrentRow();
                    // The row count is read on every pass only so the current row can be compared
                    // with the last index, finalrow-1.
                    int finalrow = start.getRowCount();

                    //new vector for row storage
                    Vector row = new Vector();

                    String course = StringUtil.scrub(start.getString("course"));
                    String teacher = StringUtil.scrub(start.getString("teacher"));
                    String semster1G = StringUtil.scrub(start.getString("S1G"));
                    String semster1A = StringUtil.scrub(start.getString("S1A"));
                    String semster2G = StringUtil.scrub(start.getString("S2G"));
                    String semster2A = StringUtil.scrub(start.getString("S2A"));
                    String finalG = StringUtil.scrub(start.getString("FG"));
                    String finalA = StringUtil.scrub(start.getString("FA"));

                    String credit = StringUtil.scrub(start.getString("credit"));

                    //Only shorten course if not last record.
                    if(currow != (finalrow-1) && course.length() > 16) {
                        // Course names on ordinary rows are cut to 16 characters. The last row,
                        // which carries the total, keeps its full text.
                        course = course.substring(0, 16);
                    }
                    //teacher always gets cut.
                    if(teacher.length() > 11) {
                        teacher = teacher.substring(0, 11);
                    }
                    String sem1 = "";String sem2 = "";String fin = "";
                    // Only "Alphas", "Numeric" and "Both" are recognised. Any other post value
                    // leaves all three grade columns empty.
                    if(post.equals("Alphas")) {
                        sem1 = semster1A;
                        sem2 = semster2A;
                        fin = finalA;
                    }
                    if (post.equals("Numeric")) {
                        // In Numeric mode the letter value is used only when it sorts after "F" as
                        // a string; otherwise the numeric grade is used. For example "S" is used
                        // as is, while "A", "F" or an empty letter falls back to the numeric
                        // grade.
                        if (semster1A.compareTo("F") > 0) {
                            sem1 = semster1A;
                        } else {
                            sem1 = semster1G;
                        }
                        if (semster2A.compareTo("F") > 0) {
                            sem2 = semster2A;
                        } else {
                            sem2 = semster2G;
                        }
                        if (finalA.compareTo("F") > 0) {
                            fin = finalA;
                        } else {
                            fin = finalG;
                        }
                    }

                    // Both mode puts letter and number side by side with no separator, so "B" and
                    // "85" become "B85".
                    if(post.equals("Both")) {
                        sem1 = semster1A + semster1G;
                        sem2 = semster2A + semster2G;
                        fin = finalA + finalG;
                    }

                    //if credit is equal to NC, then change credit to ""
                    if(credit == null || credit.equals("NC")) {
                        // Credit is blanked for "NC" and, in the next steps, for any S or U grade
                        // in either semester or the final. Blanked credit counts as 0 toward the
                        // total.
                        credit = "";
                    }

                    //if semster1, semster2 or final is equal to a S them make the credit ""
                    if(sem1.equals("S") || sem2.equals("S") || fin.equals("S")) {
                        credit = "";
                    }

                    //if semster1, semster2 or final is equal to a U them make the credit ""
                    if(sem1.equals("U") || sem2.equals("U") || fin.equals("U")) {
                        credit = "";
                    }

                    //CANNOT TOTAL CREDIT WITH BLANK STRING.
                    //if credit is equals to "" then make it equals to 0.
                    if(credit.equals("")) {
                        // Blank credit becomes "0.0" so that Double.valueOf can parse it. A
                        // non-numeric credit other than these cases throws, which ends the loop
                        // through the catch and keeps only the rows built so far.
                        credit = "0.0";
                    }

                    // For example, credits "1.0", "NC", "0.5" and a blank last row sum to 1.5, and
                    // the last row then shows "1.5".
                    finalValue = Double.valueOf(credit);
                    loopValue += finalValue;

                    //put values into row
                    row.addElement(course);
                    row.addElement(teacher);
                    row.addElement(sem1);
                    row.addElement(sem2);
                    row.addElement(fin);
                    
                    //the last row gets the total credit
                    if(currow == (finalrow-1)) {
                        // The total is the raw double text, so zero becomes "0.0". FormatGradeData
                        // relies on this to treat "0.0" as no credit.
                        credit = String.valueOf(loopValue);
                    } else {
                        // Zero credit on ordinary rows is shown as blank rather than "0.0". This
                        // includes rows whose credit was blanked for NC, S or U.
                        if(credit.equals("0.0")) {
                            credit = "";
                        }
                    }
                    row.addElement(credit);

                    //put row into data vector
                    data.addElement(row);
                }
            }
        } catch (Exception ex) {
            // On failure the rows built before the error are still returned below under the fixed
            // six-column header.
            miscLogFile.log(sa.getUserName(), "grEOYLabels5264Logic",
                    "Error in CleanGradesData().");
            miscLogFile.logStackTrace(sa.getUserName(), "grEOYLabels5264Logic",
                    ex.getMessage(), ex.getStackTrace());
        }

        //reset table headers.
        table.set_HEADER(head);
        //reset table data.
        table.set_ROWS(data);

        // Whatever happened above, the output always has the same six columns: course, teacher,
        // S1, S2, final and credit.
        return table;
    }
}
