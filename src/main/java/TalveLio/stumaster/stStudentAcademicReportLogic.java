/*
 * Builds a student academic report from three sources: header metadata from
 * grCustomTestScoreEditorLogic.loadHeader, a student list from a stu0001 query filtered by
 * enrollment window and an optional minimum GPA, and test scores from a ResultSet that sidnoMap
 * indexes by sidno. getList is the entry point and loadData sets the column layout. buildRow walks
 * each student's consecutive score rows, getEntryRow picks or creates the line a test sitting
 * fills, and loadDemographics writes the name, address and GPA cells. The header vectors built in
 * loadData are shared by position with all of these methods, so every cell written by column name
 * depends on that order.
 */
package TalveLio.stumaster;

import TalveLio.grades.grCustomTestScoreEditorLogic;
import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods; every call builds its own PamsData and header vectors, so nothing is
 * shared between requests.
 */
public class stStudentAcademicReportLogic {
    private static boolean debug(){return false;}
    /**
     * Returns a one-row PamsData whose two cells are the header metadata and the report rows. If
     * loading throws, the error is logged and the result carries only its two-column header. The
     * caller's param map is changed: mode is set before loadHeader and stays set for the score
     * query that loadData runs later.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa){
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        pd.set_HEADER (new Vector(Arrays.asList(
            "header"
            ,"results"
        )));
        try {
            param.put("mode","tsbroster");
            PamsData headerPD = grCustomTestScoreEditorLogic.loadHeader(dlink,param,sa);
            Vector rowV = new Vector();
            rowV.add(headerPD);
            // loadData needs headerPD already loaded, because it derives the test columns from it.
            rowV.add(loadData(dlink,param,sa,headerPD));
            pd.addRow(rowV);
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),getTitle(),e.getMessage(),e.getStackTrace());
        }
        return pd;
    }
    private static PamsData loadData(PCLDataLink dlink, HashMap param, secAdd sa, PamsData headerPD) {
        PamsData pd = new PamsData();
        // testScores must be present in param. An empty string turns the grade-prefix filter off;
        // otherwise the value is split on commas, so "ADV-1,BAS" gives two entries.
        String testScores = (String) param.get("testScores");
        String testScoresArray[] = testScores.equals("") ? null : testScores.split(",");
        boolean newaddress = false;
        try {
            // A missing key unboxes null and throws, which falls back to the classic five address
            // columns.
            newaddress = (Boolean) param.get("newaddress");
        }catch(Exception e){
            newaddress = false;
        }
        Vector headername = new Vector(),headertitle = new Vector(),headertype = new Vector(),headeruuid = new Vector(),headerformat = new Vector();
        // These three lists grow in step so the name, type, uuid and format vectors stay the same
        // length; their contents are only used on the newaddress path.
        ArrayList<String> heads = new ArrayList<>();
        ArrayList<String> blanks = new ArrayList<>();
        ArrayList<String> formats = new ArrayList<>();
        heads.add("stschool");
        heads.add("stlname");
        heads.add("stfname");
        heads.add("stsidno");
        heads.add("ststateid");
        heads.add("stgrade");
        for(int a = 0;a < 6;a++) {
            blanks.add("");
            formats.add("String");
        }
        // Classic layout: six demographic columns, five stored address fields, then gpa. That puts
        // gpa at index 11, so test columns start at 12.
        if (!newaddress) {
            headername = new Vector(Arrays.asList(
                    "stschool"
                    , "stlname"
                    , "stfname"
                    , "stsidno"
                    , "ststateid"
                    , "stgrade"
                    , "staddress1"
                    , "staddress2"
                    , "stcity"
                    , "ststate"
                    , "stzip"
                    , "gpa"
            ));
            headertitle = new Vector(Arrays.asList(
                    "stschool"
                    , "stlname"
                    , "stfname"
                    , "stsidno"
                    , "ststateid"
                    , "stgrade"
                    , "staddress1"
                    , "staddress2"
                    , "stcity"
                    , "ststate"
                    , "stzip"
                    , "gpa"
            ));
            headertype = new Vector(Arrays.asList(
                    ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
            ));
            headeruuid = new Vector(Arrays.asList(
                    ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
            ));
           headerformat = new Vector(Arrays.asList(
                    "String"
                    , "String"
                    , "String"
                    , "String"
                    , "String"
                    , "String"
                    , "String"
                    , "String"
                    , "String"
                    , "String"
                    , "String"
                    , "String"
            ));
        }else{
            // The address field list comes from getAddressData and must be in the same order that
            // loadDemographics later pairs with getAddressDataVector.
            Vector mailadd = getAddressData.getMailAddressVector();
            for(int i = 0;i< mailadd.size();i++){
                heads.add((String)mailadd.get(i));
                blanks.add("");
                formats.add("String");
            }
            // header columns are the demographic/address columns followed by gpa
            headername = new Vector(heads);
            headername.add("gpa");
            headertitle = new Vector(heads);
            headertitle.add("gpa");
            headertype = new Vector(blanks);
            headertype.add("");
            headeruuid = new Vector(blanks);
            headeruuid.add("");
            headerformat = new Vector(formats);
            headerformat.add("");
        }

        try{
            headerPD.beforeFirst();
            // Appends the test-definition columns after gpa, in header order. The filter in the
            // student loop treats everything after the gpa index as score data.
            while(headerPD.next()){
                String name = headerPD.getString("name");
                String title = headerPD.getString("title");
                String uuid = headerPD.getString("tduuid");
                String typeuuid = headerPD.getString("typeuuid");
                String format = headerPD.getString("fieldformat");
                int width;
                // A missing or non-Integer width counts as 0.
                try{width = (Integer)headerPD.getObject("width");}catch(RuntimeException nfe){width=0;}
                // TYPE, COURSE and SECTION columns are always kept, whatever their width. Any
                // other column, including DATE ones, appears only when its width is positive.
                if(name.startsWith("TYPE") || name.startsWith("COURSE") || name.startsWith("SECTION"))width = 1;
                if(width > 0){
                    headername.addElement(name);
                    headertitle.addElement(title);
                    headeruuid.addElement(uuid);
                    headertype.addElement(typeuuid);
                    headerformat.addElement(format);
                }
            }
            pd.set_HEADER(headername);
        }catch(Exception e){}
        PamsData studentPD = studentData(dlink,param,sa);
        // Collects every selected sidno into one comma list for the single score query; students
        // 12, 34 and 56 give "12,34,56".
        StringBuffer sidnos = new StringBuffer();
        try{
            studentPD.beforeFirst();
            while(studentPD.next()){
                String sidno = studentPD.getString("sidno");
                if(sidnos.length() < 1){
                    sidnos.append(sidno);
                }else{
                    sidnos.append(",");
                    sidnos.append(sidno);
                }
            }
        }catch(Exception e){}
        HashMap sidnoMap = new HashMap();
        // getResultSet fills sidnoMap with each student's first row position in scores, and
        // buildRow uses those positions with absolute(). The ResultSet stays open until the
        // finally block below.
        ResultSet scores = grCustomTestScoreEditorLogic.getResultSet(dlink,param,sa,sidnoMap,sidnos.toString());
        HashMap sCalendar = new HashMap();
        try{
            studentPD.beforeFirst();
            while(studentPD.next()){
                String sidno = studentPD.getString("sidno");
                String school = studentPD.getString("school");
                // Students lacking a sidno or a school produce no rows.
                if(!(sidno.isEmpty()) && !(school.isEmpty())) {
                    try {
                        Boolean containsGradeVals = false;
                        String gpa = StringUtil.scrub(studentPD.getString("gpa"));
                        studentRecord stuRecord = (studentRecord) studentPD.getObject("studentRecord");
                        if (sidno.equals("0229349")) System.out.println("HERE>>>" + "_");
                        // Each student yields zero or more rows. A student with no scores, or a
                        // request without a typeuuid, yields none.
                        PamsData rowPD = buildRow(dlink, param, sa, headername, headertitle, headertype, headeruuid, headerformat, stuRecord, sidnoMap, scores, sCalendar, gpa, newaddress);
                        rowPD.beforeFirst();
                        // With a filter, a row is kept when any column after gpa holds a value
                        // whose first three characters match, ignoring case, the first three
                        // characters of any testScores entry; the entry "ADV-1" keeps a row whose
                        // value is "adv".
                        if (!testScores.equals("")) {
                            while (rowPD.next()) {
                                Vector currRow = rowPD.getRow();
                                // Each score cell is a nested PamsData whose first row holds the
                                // value. Values shorter than three characters never match.
                                for (int i = headername.indexOf("gpa") + 1; i < currRow.size(); i++) {
                                    // After a match adds the row, the next pass sees the flag,
                                    // clears it and leaves the column loop, so a matched row is
                                    // added once.
                                    if (containsGradeVals) {
                                        containsGradeVals = false;
                                        break;
                                    }
                                    for (int j = 0; j < testScoresArray.length; j++) {
                                        String currentGrade = testScoresArray[j].substring(0, 3);
                                        PamsData nestedPD = (PamsData) currRow.get(i);
                                        nestedPD.first();
                                        String rowGr = nestedPD.getString("value");
                                        if (rowGr.length() >= 3) {
                                            if (rowGr.substring(0, 3).equalsIgnoreCase(currentGrade)) {
                                                pd.addRow(currRow);
                                                containsGradeVals = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            while (rowPD.next()) {
                                pd.addRow(rowPD.getRow());
                            }
                        }
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Exception",e.getStackTrace());
                    }
                }
            }
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"Exception",e.getStackTrace());
        }finally {
            // Closing here releases the score cursor whether or not the loop finished.
            if(scores != null) {
                try {
                    scores.close();
                    scores = null;
                }catch (Exception ignore){scores = null;}
            }
        }
        return pd;
    }

    /**
     * Builds all rows for one student by reading that student's block of consecutive rows in
     * scores, starting at the position sidnoMap recorded. A new entry line is chosen whenever the
     * test type, date, course or section differs from the previous score row. Each score then
     * lands in the column whose uuid equals its tsdefinitionuuid. Errors are logged, and the rows
     * built so far are returned.
     */
    private static PamsData buildRow(PCLDataLink dlink, HashMap param, secAdd sa, Vector headername, Vector headertitle, Vector headertype, Vector headeruuid, Vector headerformat, studentRecord stuRecord, HashMap sidnoMap, ResultSet scores, HashMap sCalendar, String gpa, boolean newaddress) {
        String typeUUID = StringUtil.scrub((String)param.get("typeuuid"));
        String sidno = StringUtil.scrub(stuRecord.getStsidno());
        PamsData rowPD = new PamsData();
        Vector firstrow = grCustomTestScoreEditorLogic.initNewRow(sa,headertype,headertitle,headername,headeruuid,typeUUID);
        loadDemographics(dlink,sa,firstrow,headertype,headername,stuRecord,gpa,newaddress);
        // Without a typeuuid in param, no score rows are read and the returned PamsData is empty.
        if(!typeUUID.isEmpty()) {
            try {
                if (sidnoMap.containsKey(sidno)) {
                    rowPD.set_HEADER(new Vector(Arrays.asList("value")));
                    int startRow = (Integer) sidnoMap.get(stuRecord.getStsidno());
                    // absolute() needs a scrollable ResultSet; the row it lands on is this
                    // student's first score.
                    scores.absolute(startRow);
                    String testvalue = scores.getString("tstypeuuid");
                    // dateIndex is the DATE column for this test type, which getEntryRow checks to
                    // decide whether a line is still free.
                    int dateIndex = headername.indexOf("DATE" + testvalue);
                    String column = "DATE" + testvalue;
                    // A null test date is replaced with the current time.
                    Date datevalue = scores.getDate("tstestdate") != null ? scores.getDate("tstestdate") : new Date();
                    String coursevalue = StringUtil.scrub(scores.getString("tscourse"));
                    String sectionvalue = StringUtil.scrub(scores.getString("tssection"));
                    Vector row = getEntryRow(dlink, sa, rowPD, dateIndex, headertype, headertitle, headername, headeruuid, typeUUID, stuRecord, gpa, newaddress);
                    row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue), headername.indexOf(column));
                    column = "COURSE" + testvalue;
                    row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue), headername.indexOf(column));
                    column = "SECTION" + testvalue;
                    row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue), headername.indexOf(column));
                    column = scores.getString("tsdefinitionuuid");
                    String uuid = scores.getString("tsuuid");
                    String attrib = "";
                    String format = "";
                    Object value = scores.getString("tsvalue");
                    // Scores whose definition uuid is not a report column are dropped. Boolean and
                    // Date formats convert the raw tsvalue; other formats keep it as a string.
                    if (headeruuid.indexOf(column) > -1) {
                        attrib = (String) headername.elementAt(headeruuid.indexOf(column));
                        format = (String) headerformat.elementAt(headeruuid.indexOf(column));
                        if (format.equals("Boolean")) {
                            value = Boolean.parseBoolean((String) value);
                        } else if (format.equals("Date")) {
                            value = scores.getDate("tsvalue") != null ? scores.getDate("tsvalue") : new Date();
                        }
                        row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, testvalue, column, uuid, attrib, value), headeruuid.indexOf(column));
                        grCustomTestScoreEditorLogic.setColumnPTL(sa, stuRecord, row, headertitle, headeruuid, testvalue, column, value);
                    }
                    // Rows are read until a different tssidno appears. This relies on the scores
                    // being grouped by student.
                    while (scores.next()) {
                        String sidnocompare = StringUtil.scrub(scores.getString("tssidno"));
                        if (sidnocompare.equals(sidno)) {
                            String testcompare = scores.getString("tstypeuuid");
                            Date datecompare = scores.getDate("tstestdate") != null ? scores.getDate("tstestdate") : new Date();
                            String coursecompare = StringUtil.scrub(scores.getString("tscourse"));
                            String sectioncompare = StringUtil.scrub(scores.getString("tssection"));
                            // Same sitting as the previous score row, so the current line keeps
                            // being filled.
                            if (testcompare.equals(testvalue) && datecompare.equals(datevalue) && coursecompare.equals(coursevalue) && sectioncompare.equals(sectionvalue)) {
                            } else {
                                testvalue = testcompare;
                                dateIndex = headername.indexOf("DATE" + testvalue);
                                column = "DATE" + testvalue;
                                datevalue = datecompare;
                                coursevalue = coursecompare;
                                sectionvalue = sectioncompare;
                                row = getEntryRow(dlink, sa, rowPD, dateIndex, headertype, headertitle, headername, headeruuid, typeUUID, stuRecord, gpa, newaddress);
                                row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue), headername.indexOf(column));
                                column = "COURSE" + testvalue;
                                row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue), headername.indexOf(column));
                                column = "SECTION" + testvalue;
                                row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue), headername.indexOf(column));
                            }
                            column = scores.getString("tsdefinitionuuid");
                            uuid = scores.getString("tsuuid");
                            // continue still advances the cursor through next(), so an unknown
                            // definition only skips that one score.
                            if (headeruuid.indexOf(column) == -1) continue;
                            attrib = (String) headername.elementAt(headeruuid.indexOf(column));
                            format = (String) headerformat.elementAt(headeruuid.indexOf(column));
                            value = scores.getString("tsvalue");
                            if (format.equals("Boolean")) {
                                value = Boolean.parseBoolean((String) value);
                            } else if (format.equals("Date")) {
                                value = scores.getDate("tsvalue") != null ? scores.getDate("tsvalue") : new Date();
                            }
                            row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, testvalue, column, uuid, attrib, value), headeruuid.indexOf(column));
                            grCustomTestScoreEditorLogic.setColumnPTL(sa, stuRecord, row, headertitle, headeruuid, testvalue, column, value);
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "buildRow " + e.getMessage(), e.getStackTrace());
            }
        }
        return rowPD;
    }

    /**
     * Returns the first line after row 0 whose cell at index, the DATE column for the current test
     * type, is empty, so scores of different types can share a line. If none qualifies, a fresh
     * line with demographics is appended and returned. The caller writes score cells into the
     * returned Vector without adding it to rowPD again.
     */
    private static Vector getEntryRow(PCLDataLink dlink, secAdd sa, PamsData rowPD, int index, Vector headertype, Vector headertitle, Vector headername, Vector headeruuid, String typeUUID, studentRecord stuRecord, String gpa, boolean newaddress) {Vector row = new Vector();
        boolean create = true;
        try {
            rowPD.beforeFirst();
            while (rowPD.next()) {
                // Row 0 is never chosen for reuse.
                if(rowPD.getCurrentRow() == 0)continue;
                try {
                    PamsData columnPD = (PamsData) rowPD.getRow().elementAt(index);
                    columnPD.first();
                    String testDate = grCustomTestScoreEditorLogic.formatData(columnPD.getObject("value"), "");
                    if (testDate.isEmpty()) {
                        row = rowPD.getRow();
                        create = false;
                        break;
                    }
                }catch (Exception e){miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"getEntryRow 1 " + e.getMessage(),e.getStackTrace());}
            }
            // Demographics are filled before the line is added, so every new line carries the
            // student's identity columns.
            if (create) {
                Vector tmprow = grCustomTestScoreEditorLogic.initNewRow(sa, headertype, headertitle, headername, headeruuid, typeUUID);
                loadDemographics(dlink, sa, tmprow, headertype, headername, stuRecord, gpa, newaddress);
                try {
                    rowPD.addRow(tmprow);
                }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"getEntryRow 2 " + e.getMessage(),e.getStackTrace());}
                // last() followed by getRow() yields the line just appended.
                rowPD.last();
                row = rowPD.getRow();
            }
        }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"getEntryRow 3 " + e.getMessage(),e.getStackTrace());}
        return row;
    }

    /**
     * Writes the student cells by looking each column up by name, so headername must contain every
     * name used here. A missing name gives index -1, elementAt throws, and the caller's catch logs
     * it.
     */
    private static void loadDemographics(PCLDataLink dlink,secAdd sa,Vector row, Vector headertype, Vector headername, studentRecord stuRecord, String gpa, boolean newaddress) {
        row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stschool")), "", "", "stschool", stuRecord.getStschool()), headername.indexOf("stschool"));
        row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stlname")), "", "", "stlname", stuRecord.getStlname()), headername.indexOf("stlname"));
        row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stfname")), "", "", "stfname", stuRecord.getStfname()), headername.indexOf("stfname"));
        row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stsidno")), "", "", "stsidno", stuRecord.getStsidno()), headername.indexOf("stsidno"));
        row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("ststateid")), "", "", "ststateid", stuRecord.getStstateid()), headername.indexOf("ststateid"));
        row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stgrade")), "", "", "stgrade", stuRecord.getStgrade()), headername.indexOf("stgrade"));
        // New-address mode fetches the address by the student's address uuid and pairs the field
        // list and the data list by position.
        if(newaddress){
            String addressuuid = StringUtil.scrub(stuRecord.getStaddressaduuid());
            Vector addressV = getAddressData.getMailAddressVector();
            Vector mailDataV = getAddressData.getAddressDataVector(dlink,addressuuid,sa);
            for(int a = 0;a < addressV.size();a++){
                String address = (String)addressV.elementAt(a);
                String addData = (String)mailDataV.elementAt(a);
                row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa,(String)headertype.elementAt(headername.indexOf(address)),"", "", address, addData), headername.indexOf(address));
            }
        }else {
            row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("staddress1")), "", "", "staddress1", stuRecord.getStaddress1()), headername.indexOf("staddress1"));
            row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("staddress2")), "", "", "staddress2", stuRecord.getStaddress2()), headername.indexOf("staddress2"));
            row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stcity")), "", "", "stcity", stuRecord.getStcity()), headername.indexOf("stcity"));
            row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("ststate")), "", "", "ststate", stuRecord.getStstate()), headername.indexOf("ststate"));
            row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stzip")), "", "", "stzip", stuRecord.getStzip()), headername.indexOf("stzip"));
        }
        // gpa is the value computed in studentData; it is empty when the student has no GPA.
        row.setElementAt(grCustomTestScoreEditorLogic.getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("gpa")), "", "", "gpa", gpa), headername.indexOf("gpa"));
    }

    /**
     * Selects the students enrolled for the year, district, schools and grades, computes each
     * one's current-year cumulative GPA, and keeps those meeting the optional minimum. Rows hold
     * sidno, name, school, gpa and the student record, in stlname, stfname order.
     */
    private static PamsData studentData(PCLDataLink dlink,HashMap param,secAdd sa) {
        PamsData pd = new PamsData();
        String gpaHeader = "gpa";
        grGpaUtility gpaUtility = new grGpaUtility();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        // _EMPTY is the SQL text of two single quotes. School or grade lists that fail to format
        // fall back to it, and an _EMPTY grade list leaves the grade clause out of the query.
        String _EMPTY = "''";
        String year = "", district = "", schoolList = _EMPTY, gradeList = _EMPTY, gpa="";
        String testMonth = "", testYear = "";
        java.util.Date asofDate = null;
        boolean newaddress = false;
        // year and district default to the user's current values when the parameter is missing.
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        try {
            schoolList = StringUtil.formatCSV((String) param.get("school"));
        } catch (Exception e) {
            schoolList = _EMPTY;
        }
        try {
            gradeList = StringUtil.formatCSV((String) param.get("grades"));
        } catch (Exception e) {
            gradeList = _EMPTY;
        }
        try {
            gpa = StringUtil.scrub((String)param.get("gpa"));
        } catch (Exception e) {
            gpa = "";
        }
        try {
            // asOfDate arrives as MM/dd/yyyy; missing or unparsable input means the current date.
            asofDate = sdf2.parse(StringUtil.scrub((String) param.get("asOfDate")));
        } catch (Exception e) {
            asofDate = new java.util.Date();
        }
        if (asofDate == null) {
            asofDate = new java.util.Date();
        }
        try {
            testMonth = StringUtil.scrub((String)param.get("testMonth"));
        } catch (Exception e) {
            testMonth = "";
        }
        try {
            testYear = StringUtil.scrub((String)param.get("testYear"));
        } catch (Exception e) {
            testYear = "";
        }
        try {
            newaddress = (Boolean)param.get("newaddress");
        } catch (Exception e) {
            newaddress = false;
        }
        Vector headrow = new Vector();
        headrow.add("sidno");
        headrow.add("name");
        headrow.add("school");
        headrow.add(gpaHeader);
        headrow.add("studentRecord");
        pd.set_HEADER(headrow);
        String sql = "SELECT * FROM stu0001 "
                + "WHERE styear = '" + escapeSql(year) + "' "
                + "AND stdistrict = '" + escapeSql(district) + "' "
                + "AND stschool IN (" + schoolList + ") ";
        if ( !gradeList.equals(_EMPTY)) {
            sql = sql + "AND stgrade IN (" + gradeList + ") ";
        }
        // A student is kept when they entered on or before the as-of date and had not left before
        // it; a null entry or leave date counts as open-ended. sdf writes the yyyy-MM-dd form that
        // the ::date cast reads.
        if (asofDate != null) {
            sql = sql + "AND ((stedate IS NULL "
                    + "OR stedate <= '" + sdf.format(asofDate) + "'::date) "
                    + "AND (stldate IS NULL "
                    + "OR stldate >='" + sdf.format(asofDate) + "'::date)) ";
        }
        sql = sql + "ORDER BY stlname,stfname";
        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql, false);
            // last() returns false on an empty result, so the loop is skipped entirely.
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    stStudentRecord student = new stStudentRecord(rs);
                    try {
                       // If the GPA utility fails for a student, the details go to standard output
                       // and that student is left out.
                       gpaUtility.setStudent(dlink, student, sdf2.format(asofDate));
                    }catch(Exception e){
                        System.out.append("school:"+student.getSchool()+" year:"+year+" sidno:"+student.getSidno()+"\n"+e.getMessage());
                        continue;
                    }
                    String _ZERO = "0.000";
                    // A cumulative GPA of exactly 0.000 is treated as no GPA.
                    String temp = gpaUtility.getCurYearCumGpa(0);
                    if (temp.equals(_ZERO)) {
                        temp = "";
                    }
                    boolean use = true;
                    // Minimum GPA filter: with gpa 3.0, a student at 2.85 is dropped, 3.0 or above
                    // is kept, and a student with no GPA is dropped. Without a minimum every
                    // student is kept. A non-numeric value is logged, and the student is kept.
                    try {
                        if (!gpa.equals("")) {
                            if (!temp.equals("")) {
                                double tempD = Double.parseDouble(temp);
                                double gpaD = Double.parseDouble(gpa);
                                if (tempD < gpaD) {
                                    use = false;
                                }
                            } else {
                                use = false;
                            }
                        }
                    } catch (Exception e) {
                        miscLogFile.logStackTrace("", getTitle(), "Error parsing double", e.getStackTrace());
                    }
                    if (use) {
                        Vector stuRow = new Vector();
                        stuRow.addElement(StringUtil.scrub(student.getSidno()));
                        stuRow.addElement(StringUtil.scrub(student.getFullName()));
                        stuRow.addElement(StringUtil.scrub(student.getSchool()));
                        stuRow.addElement(temp);
                        // The order here matches headrow; loadData reads the gpa and studentRecord
                        // cells by name.
                        stuRow.add(grCustomTestScoreEditorLogic.getStudentRecord(sa, rs));
                        pd.addRow(stuRow);
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error in ResultSet ", e.getStackTrace());
        }
        return pd;
    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Tag attached to every log entry this class writes.
     */
    private static String getTitle() {
        String title = " <stStudentAcademicReportLogic> ";
        return title;
    }

}
