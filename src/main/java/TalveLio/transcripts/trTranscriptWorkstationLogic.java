/*
 * Runs the server side of a transcript workstation. getData sends a non-empty search to searchData
 * and everything else to init, which dispatches on the map's mode. The edit, insertNew and delete
 * modes write transcpt rows through update, insertRow and deleteRecs and then recompute the
 * cumulative GPA. printOfficial, set9th and stsAudit build their own results, and the default mode
 * assembles the full view from getStuInfo, getTranscriptInfo, getCurrGrades, createRow, setGPA and
 * setGradingScale. The caller's HashMap is shared state that these methods also write to (stuRec,
 * inSpec, allowPartial, remoteSite and the Recnum keys), so call order matters. multiJasperPrint
 * separately renders grouped table rows into one PDF.
 */
package TalveLio.transcripts;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.transcripts.louisiana.trLASTSLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.text.DecimalFormat;
import java.util.List;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRow;
import com.belbetec.PamsDataTypes.Util.transcriptWorkstationUtil;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.courseRecord;
import com.belbetec.PamsDataTypes.Util.courseRecordUtil;
import java.util.Iterator;
import java.util.TreeMap;
import TalveLio.grades.grWebGpaLogic;
import TalveLio.sis.siSwitches;
import com.belbetec.PamsDataTypes.Util.gradeScaleUtility;
import java.sql.ResultSetMetaData;
import java.util.StringTokenizer;
import TalveLio.grades.grWebStudentTestScores;
import java.io.InputStream;
import java.io.OutputStream;
import javax.swing.JTable;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import resource.ResourceManager;
import java.util.Set;

/**
 * Every member is static and the class has no fields. Data passes between calls only through the
 * request HashMap, the PamsData results and the database, so two requests never share in-memory
 * state.
 */
public class trTranscriptWorkstationLogic {

    /**
     * Both switches return a constant false, so every block guarded by DEBUG() or DEBUGTMP() is
     * skipped at run time, including the debugMap call in init and the System.out traces.
     */
    private static boolean DEBUG() {
        return false;
    }

    private static boolean DEBUGTMP() {
        return false;
    }

    /**
     * This will run the search based on the UI search criteria, or otherwise
     * initialize the information being sent to the UI.
     *
     * @param conn The Connection to be used in the search
     * @param param - HashMap containing the search criteria created by the UI
     * @param sa - secAdd object that tells who the session is for
     * @return PamsData object containing the data collected by the query
     */
    public static PamsData getData(Connection conn, HashMap param, secAdd sa) {
        // The link wraps the caller's connection for init. searchData is given the raw connection
        // and builds its own link.
        PCLDataLink dlink = new PCLDataLink(conn);
        PamsData dataReturn = null;
        miscJPAMSUtils mju = new miscJPAMSUtils(conn);
        // Runs on every request before dispatch and names the trqpoint column of transcpt with
        // type varchar(8). updateSaveDialog later writes quality points into that column, capped
        // at eight characters.
        mju.checkElement("trqpoint", "transcpt", "varchar(8)");

        /* Based on searchdata, we will either search, or use the value stored in the ArrayList to get all students */
        String searchdata = "";

        try {
            // A value that is not a String fails the cast and lands in the catch, so it is treated
            // the same as a missing key and selects init.
            searchdata = StringUtil.scrub((String) param.get("searchdata"));
        }
        catch (Exception e) {
            searchdata = "";
        }

        // Any non-blank search text goes to searchData, which never looks at mode. Only an empty
        // search reaches the mode dispatch in init.
        if (!searchdata.equals("")) {
            dataReturn = searchData(conn, param, sa);
        }
        else {
            dataReturn = init(dlink, param, sa);
        }

        return dataReturn;
    }

    /**
     * This will initialize the information being sent to the UI. In the case
     * of edit, this will trigger the update method. In the case of printOfficial,
     * this will trigger the getting of all the relevant information. If the 
     * built HashMap does not contain a mode, this will send back the relevant
     * student information.
     * 
     * @param dlink The PCLDataLink used to query the database
     * @param hm The HashMap of extra information needed to query the database
     * @param sa The secAdd used for user and logging information
     * @return The PamsData containing the relevant information
     */
    private static PamsData init(PCLDataLink dlink, HashMap hm, secAdd sa) {
        
        if(DEBUG()) {
            debugMap(hm, sa);
        }
        
        // returnPD is the single result. Most branches add one row to it, the edit and refusal
        // branches return early, and insertNew, delete and set9th "set" fall through and return it
        // empty.
        PamsData returnPD = new PamsData();
        String EMPTY_STRING = "";
        String RW = "RW";
        
        String stuSchool;
        try {
            // stuSchool is the student's school, used for the calendar, GPA, entry year and
            // set9th. The separate school key drives the decimal lookup here and is read again by
            // update and returnGrade.
            stuSchool = hm.get("stuSchool").toString();
        }
        catch(Exception e) {
            stuSchool = EMPTY_STRING;
        }
        String sidno;
        try {
            sidno = hm.get("sidno").toString();
        }
        catch(Exception e) {
            sidno = EMPTY_STRING;
        }
        String school;
        try {
            school = hm.get("school").toString();
        }
        catch(Exception e) {
            school = EMPTY_STRING;
        }
        String district;
        try {
            district = hm.get("district").toString();
        }
        catch(Exception e) {
            district = EMPTY_STRING;
        }
        String year;
        try {
            year = hm.get("year").toString();
        }
        catch(Exception e) {
            year = EMPTY_STRING;
        }
        // The grade comes from the "grades" key. When that key is absent, "09" is used, so
        // getQPDecimal still queries a decimal setting instead of returning "0" for an empty
        // grade.
        String grade;
        try {
            grade = hm.get("grades").toString();
        }
        catch(Exception e) {
            grade = "09";
        }
        String transType;
        try {
            transType = hm.get("transType").toString();
        }
        catch(Exception e) {
            transType = EMPTY_STRING;
        }
        boolean roundGPA;
        try {
            // The boolean options are cast from the map. A missing key unboxes null and throws, so
            // roundGPA, atDet, atSum and atEnroll each default to false.
            roundGPA = (boolean) hm.get("roundGPA");
        }
        catch(Exception e) {
            roundGPA = false;
        }
        String mode;
        try {
            mode = hm.get("mode").toString();
        }
        catch(Exception e) {
            mode = "";
        }
        String mode1;
        try {
            mode1 = hm.get("mode1").toString();
        }
        catch(Exception e) {
            mode1 = "";
        }
        int col;
        try {
            // A missing col gives -1, which matches none of the quality-point columns 3, 7 or 11
            // tested in the edit branch.
            col = (int) hm.get("col");
        }
        catch(Exception e) {
            col = -1;
        }
        boolean atDet;
        try {
            atDet = (boolean) hm.get("atDet");
        }
        catch(Exception e) {
            atDet = false;
        }
        boolean atSum;
        try {
            atSum = (boolean) hm.get("atSum");
        }
        catch(Exception e) {
            atSum = false;
        }
        boolean atEnroll;
        try {
            atEnroll = (boolean) hm.get("atEnroll");
        }
        catch(Exception e) {
            atEnroll = false;
        }
        String printType;
        try {
            printType = hm.get("print").toString();
        }
        catch(Exception e) {
            printType = "";
        }
        String perms;
        try {
            // Only the exact value "RW" permits edit, insertNew and delete. Any other value,
            // including a missing key, returns the refusal row with result and message columns.
            perms = hm.get("permissions").toString();
        }
        catch(Exception e) {
            perms = EMPTY_STRING;
        }
        
        // The decimal setting is computed for every mode, but only update and insertRow use it,
        // where formatQualityPoints turns it into the number of decimal places.
        String decimalLength = getQPDecimal(sa, dlink, year, district, school, grade);
        
        if (mode.equals("edit")) {
            // row1AutoGen only converts the changed cell between letter and number through
            // autoGenOtherGrade and returns that value without writing the cell. The GPA is still
            // recomputed afterwards.
            if (mode1.equals("row1AutoGen")) {
                returnPD = autoGenOtherGrade(dlink, hm, sa);
                autoUpdateGPA(dlink, hm, sa);
            }
            else if ((col == 3) || (col == 7) || (col == 11)) {
                try {
                    Vector dataVec = new Vector();
                    if(perms.equals(RW)) {
                        // update always returns exactly one row, which is copied into the result.
                        // For a new-record edit that row carries the derived grade, school year,
                        // slot key name and new recnum, so the table can be refreshed.
                        dataVec = update(sa, dlink, hm, decimalLength).getRow(0);
                        returnPD.addRow(dataVec);
                        autoUpdateGPA(dlink, hm, sa);
                    }
                    else {
                        returnPD.get_HEADER().add("result");
                        returnPD.get_HEADER().add("message");
                        dataVec.add("failed");
                        dataVec.add("You do not have permission to modify this data.");
                        returnPD.addRow(dataVec);
                    }
                }
                catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
            }
            else {
                try {
                    Vector dataVec = new Vector();
                    if(perms.equals(RW)) {
                        dataVec = update(sa, dlink, hm, decimalLength).getRow(0);
                        returnPD.addRow(dataVec);
                        autoUpdateGPA(dlink, hm, sa);
                    }
                    else {
                        returnPD.get_HEADER().add("result");
                        returnPD.get_HEADER().add("message");
                        dataVec.add("Failed");
                        dataVec.add("You do not have permission to modify this data.");
                        returnPD.addRow(dataVec);
                    }
                }
                catch (Exception e) {
                	miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
            }
            return returnPD;
        }
        
        else if (mode.equals("insertNew")) {
        	// Without RW the refusal row is returned at once. With RW, insertRow writes up to
        	// three records, the GPA is recomputed, and control falls through to return an empty
        	// result.
        	Vector dataVec = new Vector();
        	if(!perms.equals(RW)) {
        		try {
        			returnPD.get_HEADER().add("result");
        			returnPD.get_HEADER().add("message");
        			dataVec.add("Failed");
        			dataVec.add("You do not have permission to modify this data.");
        			returnPD.addRow(dataVec);
        			return returnPD;
                }
                catch (Exception e) {
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
        	}
        	else {
        		// insertRow also stores the new S1Recnum, S2Recnum and FRecnum in hm and runs
        		// updateSaveDialog, so the dialog fields in hm are written to the new records in
        		// the same call.
        		insertRow(sa, dlink, hm, decimalLength);
					autoUpdateGPA(dlink, hm, sa);

        	}
        }
        
        else if (mode.equals("delete")) {
        	Vector dataVec = new Vector();
        	if(!perms.equals(RW)) {
        		try {
        			returnPD.get_HEADER().add("result");
        			returnPD.get_HEADER().add("message");
        			dataVec.add("Failed");
        			dataVec.add("You do not have permission to modify this data.");
        			returnPD.addRow(dataVec);
        			return returnPD;
                }
                catch (Exception e) {
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
        	}
        	else {
				// deleteRecs reads the boolSem1, boolSem2 and boolSem3 flags from hm and removes
				// the matching S1, S2 or final record before the GPA is recomputed. This call is
				// not wrapped in a try, so a failure propagates out of init.
				deleteRecs(sa, dlink, hm); autoUpdateGPA(dlink, hm, sa);
        	}
        }

        else if (mode.equals("printOfficial")) {
            // The result row holds a single element, the print-row PamsData that stateData builds
            // from the tableData entry in hm.
            Vector dataVec = new Vector();
            dataVec.add(stateData(dlink, hm, sa));

            try {
                returnPD.addRow(dataVec);
            }
            catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
            }
        }
        
        else if(mode.equals("set9th")) {
            // With mode1 "set", newEntryYear is written to the student's stu0001 rows and an empty
            // result is returned. Any other mode1 returns the stored entry year as a one-cell
            // PamsData.
            String newEntryYear = (String) hm.get("newEntryYear");
            
            if(mode1.equals("set")) {
                set9th(dlink, newEntryYear, district, stuSchool, year, sidno);
            }
            else {
                return get9th(dlink, sidno, stuSchool, district);
            }
        }
        else if (mode.equals("stsAudit")){
			// The audit result is built entirely by the separate audit logic class from the same
			// map and link, and is returned unchanged.
			trLASTSLogic mySTS = new trLASTSLogic();
			PamsData pd = mySTS.buildOneStudent(hm, dlink, sa);
				return pd;
        }
        else {
            // The default view is a seven-element row in this fixed order: display rows, student
            // info, GPA map, grading scale, school start date, school end date and exit-exam data.
            // Callers index this row by position, so the order must not change.
            try {
                Vector dataVec = new Vector();
                // Row 0 of stuInfo holds the studentRecord. If the lookup produced no rows, a
                // blank studentRecord is used so the later steps still run.
                PamsData stuInfo = getStuInfo(hm, dlink, sa);
                studentRecord stuRec;
                try {
                    stuRec = (studentRecord) stuInfo.getRow(0).elementAt(0);
                }
                catch(Exception e) {
                    stuRec = new studentRecord();
                }
                // The record is stored under "stuRec" before getTranscriptInfo runs, because
                // getHighSchoolYears reads this key to pick the year list and otherwise queries
                // stu0001 again.
                hm.put("stuRec", stuRec);
                ArrayList trInfo = getTranscriptInfo(sa, dlink, hm);
                // The calendar uses stuSchool and the requested year. Its start and end dates
                // become elements 4 and 5 of the result row and also bound the attendance summary
                // for Custom transcripts.
                SchoolCalendar schCal = new SchoolCalendar(dlink.getConnection(), district, stuSchool, year);
                Date startDate = schCal.getSchoolStartDate();
                Date endDate = schCal.getSchoolEndDate();
                ArrayList grInfo = getCurrGrades(sa, dlink, hm);
                // The setGPA overload with secAdd first retries with the previous school year when
                // the possible-alpha figure formats as all zeros, so the map can hold last year's
                // GPA.
                HashMap gpaData = setGPA(sa, dlink, stuSchool, district, year, sidno, roundGPA);
                try {
                	// The entry year comes from set9thYear, which reads the inSpec store that
                	// getStuInfo cached in hm earlier in this same request.
                	gpaData.put("stentryyear", set9thYear(sa, dlink, hm, stuRec));
                	// Country "TH" gets the literal "TH" in place of a state heading. Every other
                	// country gets the heading that capitolSearch builds from the district's
                	// state.
                	gpaData.put("stateCapitol",(sa.getCountry().equalsIgnoreCase("TH"))?"TH":capitolSearch(sa, dlink, district));
                }
                catch(Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
                // createRow marks the transcriptRecord objects in trInfo and grInfo as used while
                // grouping them, so these lists are consumed and are not passed to createRow
                // again.
                PamsData rowRecs = createRow(sa, dlink, trInfo, grInfo, hm);
                
                boolean hideScale;
                try {
                    hideScale = Boolean.valueOf(hm.get("hideScale").toString());
                }
                catch(Exception e) {
                    hideScale = false;
                }
                
                // The grading scale uses the grade from the "grades" key, the same value that
                // picked the decimal setting. hideScale blanks every scale line.
                PamsData gradingScale = setGradingScale(sa, dlink, stuSchool, grade, year, district, hideScale);
                manReader manDesc = new manReader();
                
                PamsData testData = new PamsData();
                // Exit-exam data is loaded only for multiPrint requests. Otherwise the empty
                // testData fills element 6, so the row always has seven elements.
                if(printType.equals("multiPrint")) {
                    try {
                        // The exit-exam lookup receives the raw connection and the whole request
                        // map. A failure is logged and leaves the empty PamsData in place.
                        testData = trExitExam.trExitExam(dlink.getConnection(), sa, hm);
                    }
                    catch(Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                    }
                }
                
                String distName = manDesc.getDescription("districts", district);
                gpaData.put("districtName", distName);
                // Official transcripts add a graduation date. The retained-code list built first
                // tells getGradDate which failure codes block graduation.
                if(transType.equals("Official")){
                    manReader mr = new manReader(dlink);
					Vector fcodes = mr.getVector("fail_code");
                    String retainedList = "";
                    // Each fail_code entry is split on single spaces, and its first word is
                    // collected when the second word is Retained, in any case. For example,
                    // entries "R1 Retained" and "R2 Retained" give "R1,R2".
                    for(int i = 0; i < fcodes.size(); i++) {
                        String fcode = TalveLio.misc.StringUtil.scrub((String) fcodes.elementAt(i));
                        if(!fcode.equals("")) {
                            String[] fcodeA = fcode.split(" ");
                            if(fcodeA[1].equalsIgnoreCase("Retained")) {
                                retainedList += fcodeA[0] + ",";
                            }
                        }
                    }
                    retainedList = retainedList.trim();
                    if(retainedList.length() > 0) {
                        // Only the trailing comma is removed, so the result is a plain
                        // comma-separated list that getGradDate checks with contains.
                        retainedList = retainedList.substring(0, retainedList.length() - 1);
                    }
                    
                    String gradDate = "";
                    try {
                        // findGradDate returns "" unless the student's grade parses to exactly 12.
                        // The given and omitGrad arguments are fixed here as "" and false.
                        gradDate = findGradDate(sa, dlink, stuInfo, district, stuSchool, year, sidno, "", false,hm, retainedList);
                    }
                    catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                    }
                    gpaData.put("gradDate", gradDate);
                }
				else if(transType.equals("Custom")){
					if(atSum) {
						// The summary covers the calendar window of the requested year and
						// stuSchool. Its data rows are stored unchanged under atSummary.
						AttendanceByDay atByDay = new AttendanceByDay(dlink.getConnection(), district, stuSchool, year, sidno, startDate.toString(), endDate.toString());
						gpaData.put("atSummary", atByDay.getSummaryDataRows());
					}
					if(atEnroll){
						manReader mr = new manReader(dlink);
						Vector fcodes = mr.getVector("fail_code");
		                Vector skipV = new Vector();

						// The fail_code list lets each enrollment row describe its failure code.
						// The empty skipV vector is passed through to the attendance calculation
						// for every year.
						PamsData EnrollmentTable = getEnrollmentTable(sa, dlink, stuRec, fcodes, skipV);
						   gpaData.put("EnrollmentTable", EnrollmentTable);

					}
				}
                // Both calendar dates are formatted as MM/dd/yyyy text. A null date from the
                // calendar makes format throw, and the outer catch then leaves returnPD without a
                // row.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                
                dataVec.add(rowRecs);
                dataVec.add(stuInfo);
                dataVec.add(gpaData);
                dataVec.add(gradingScale);
                dataVec.add(sdf.format(startDate));
                dataVec.add(sdf.format(endDate));
                dataVec.add(testData);
                
                try {
                    returnPD.addRow(dataVec);
                }
                catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
            }
            catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
            }
        }
        
        if((mode.equals("edit")) && (!mode1.equals("row1AutoGen"))) {
            returnPD = new PamsData();
        }
        return returnPD;
    }

    /**
     * Builds one row per prior or current enrollment in grades 07 to 12 for the student's district
     * and sidno, matching the nine-column header. The columns are grade, year, GPA, promotion
     * status, entry date, leave date, attendance days, homeroom and school. codes is the fail_code
     * list, and a failed query returns the header with no rows.
     */
    private static PamsData getEnrollmentTable(secAdd sa, PCLDataLink dlink, studentRecord student, Vector codes, Vector skipV) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList("Grd", "Year", "GPA", "SBLC", "EDate", "LDate", "AYTD", "Homeroom", "School")));
        ResultSet rs = null;
        PreparedStatement ps = null;
        //Pull the gpa_type and gradefinal from switches.
        String gpaType = "AB";
        String gpaFinal = "F"; //By default
    	// Only the first switches row of this record type for the student's current year, district
    	// and school is read. Its GPA type and final setting decide which stugpa column getGPA
    	// returns for every listed year.
    	String sql = "select swyear, swdistrict, swschool, swrcfinalgpa, swrcgpatype from switches "
        		+ "where swyear = ?" 
        		+ " and swdistrict = ?" 
        		+ " and swschool = ?"
        		+ " and swrectype ='04' order by swyear, swdistrict, swschool, swrcfinalgpa";
        try{
        	ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	ps.setString(1, student.getStyear());
        	ps.setString(2, student.getStdistrict());
        	ps.setString(3, student.getStschool());
        	rs = ps.executeQuery();
        	if (rs.first()){
        		gpaType = formatData(rs.getString("swrcgpatype"), "AB");
        		gpaFinal = formatData(rs.getString("swrcfinalgpa"), "F");
        	}
        }
        catch (SQLException sqle){
        	miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getEnrollmentTable() Exception", sqle.getStackTrace());
        }
        finally {
        	if(ps != null) {
        		try {
        			ps.close();
        		}
        		catch(Exception ignore) { }
        		ps = null;
        	}
        	rs = null;
        }
        // Adding 101 advances both halves of the four-digit year by one, for example "2324" to
        // "2425". The query keeps years strictly below that value, so the current year is
        // included.
        String nextYear = student.getStyear();
        int temp = Integer.parseInt(nextYear) + 101;
        nextYear = String.valueOf(temp);
        // "9900" plus 101 is 10001, which is cut to "0001". "0809" parses to 809, and adding 101
        // gives 910, padded back to "0910".
        if(nextYear.length() > 4) {
            nextYear = nextYear.substring(1);
        }
        if(nextYear.length() == 3) {
            nextYear = "0" + nextYear;
        }
        // Rows are ordered by grade, then by the derived four-digit year, entry date and leave
        // date, all descending, so the highest grade comes first.
        sql = "select distinct case when substring(styear, 3, 1) = '9' then '19' || substring(styear, 3, 2) else '20'"
                + "|| substring(styear, 1, 2) end as year, styear, stgrade, "
                + "sthomeroom, stedate, stldate, stfcode, staytd,stadvisor,stlcode, stschool from stu0001 where"
                + " stdistrict = ?"
                + " and stsidno = ?"
                + " and styear < ? "
                + "and stgrade in('07','08','09','10','11','12') order by stgrade desc, year desc, stedate desc, stldate desc";
        try {
            if(DEBUG()) {
                miscLogFile.log(sa.getUserName(), _Class(), "getEnrollmentTable() sql: " + sql);
            }
            ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, student.getStdistrict());
            ps.setString(2, student.getStsidno());
            ps.setString(3, nextYear);
            rs = ps.executeQuery();
            // last() is used only to learn whether any row exists. beforeFirst() then rewinds so
            // the while loop reads every row from the start.
            if(rs.last()) {
                rs.beforeFirst();
                if(DEBUG()) {
                    miscLogFile.log(sa.getUserName(), _Class(), "getEnrollmentTable() header: " + pd.get_HEADER());
                }
                while(rs.next()) {
                    Vector data = new Vector();
                    //Grd
                    data.addElement(formatData(rs.getString("stgrade"), ""));
                    //year
                    data.addElement(formatData(rs.getString("styear"), ""));
					//gpa from the stugpa table, using the grading scale switches
					data.addElement(getGPA(dlink, sa, student.getStdistrict(),  formatData(rs.getString("stschool"), ""), student.getStsidno(), formatData(rs.getString("styear"), ""), gpaType, gpaFinal));
                    //promotion status
                    String fCode = formatData(rs.getString("stfcode"), "");
                    String comm = "";
                    // A failure code is described by the first fail_code entry that starts with
                    // it. With no failure code, a blank leave code shows "Promoted" and any leave
                    // code leaves the column empty.
                    if(!fCode.isEmpty()) {
                        for(int i = 0; i < codes.size(); i++) {
                            comm = codes.elementAt(i).toString();
                            if(comm.indexOf(fCode) == 0) {
                                break;
                            }
                        }
                    }
                    else {
                        comm = formatData(rs.getString("stlcode"), "").isEmpty() ? "Promoted" : "";
                    }
                    data.addElement(comm);
                    //Dates
                    data.addElement(formatData(rs.getString("stedate"), ""));
                    data.addElement(formatData(rs.getString("stldate"), ""));
                    //AYTD
                    float ytd = 0;
                    // Attendance is full days plus half of the half days from that year's summary,
                    // so F "170" and H "3" give 171.5. A missing F or H column makes get(-1)
                    // throw, which logs and keeps what was added so far.
                    try {
						AttendanceByDay tmpABD =  new AttendanceByDay(dlink.getConnection(), student.getStdistrict(), formatData(rs.getString("stschool"), ""), formatData(rs.getString("styear"), ""), student.getStsidno(),null,null,skipV, true);
                        Vector sumH = tmpABD.getSummaryColumnNames();
						Vector sumV = tmpABD.getSummaryDataRows();
						String full = (String) sumV.get(sumH.indexOf("F"));
						String half = (String) sumV.get(sumH.indexOf("H"));
                        if(full != null && !full.isEmpty()) {
                            ytd = Float.parseFloat(full);
						}
						if(half != null && !half.isEmpty()) {
							ytd += (Float.parseFloat(half)/2);
						}
                    }
                    catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getEnrollmentTable() Exception", e.getStackTrace());
					}
					
                    // The count is stored as Float text, so 171.5 appears as "171.5" and a year
                    // with no attendance data as "0.0".
                    data.addElement(Float.toString(ytd));
                    data.addElement(formatData(rs.getString("sthomeroom"), ""));
                    data.addElement(formatData(rs.getString("stschool"), ""));
                    try {
                        if(DEBUG()) {
                            miscLogFile.log(sa.getUserName(), _Class(), "getEnrollmentTable() data: " + data);
                        }
                        pd.addRow(data);
                    }
                    catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getEnrollmentTable() Exception", e.getStackTrace());
                    }
                }
            }
        }
        catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getEnrollmentTable() Exception", sqle.getStackTrace());
        }
        finally {
            if(rs != null) {
            	try {
            		rs.close();
            		rs = null;
            	}
            	catch(Exception ignore) { rs = null; }
            }
            if(ps != null) {
            	try {
            		ps.close();
            	}
            	catch(Exception ignore) { }
            	ps = null;
            }
        }
        return pd;
    }

    /**
     * Returns one stugpa value for a student, school and year. gpaType AB, NB, AL or NL picks the
     * gpgpaalp, gpgpanum, gpgpaadjalp or gpgpaadjnum column family. gpaFinal D or S picks the cd
     * or cs column, and anything else takes cf. An unknown gpaType or no row keeps the default.
     */
    private static String getGPA(PCLDataLink dlink, secAdd sa, String district, String school, String sidno, String gpaYear, String gpaType, String gpaFinal) {
		ResultSet rs = null;
		PreparedStatement ps = null;
		String value = "0.00";//Default for no records.
    	String sql = "select gpgpaalpcf, gpgpaalpcs, gpgpaalpcd, gpgpanumcf, gpgpanumcs, gpgpanumcd, " 
			+ "gpgpaadjalpcf, gpgpaadjalpcs, gpgpaadjalpcd, gpgpaadjnumcf, gpgpaadjnumcs, gpgpaadjnumcd"
    		+ " from stugpa where gpdistrict = ?" 
    		+ " and gpschool = ?"
    		+ " and gpyear = ?"
    		+ " and gpsidno = ?";
       try{
			if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "getGPA() sql: " + sql);
        	ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	ps.setString(1, district);
        	ps.setString(2, school);
        	ps.setString(3, gpaYear);
        	ps.setString(4, sidno);
        	rs = ps.executeQuery();
        	// When several stugpa rows match, only the first is read. A null column falls back to
        	// "0.00" through formatData.
        	if (rs.first()){
				rs.first();
				if ((gpaType.equals("AB"))){
					if ((gpaFinal.equals("D"))) value = formatData(rs.getString("gpgpaalpcd"), "0.00");
					else if ((gpaFinal.equals("S"))) value = formatData(rs.getString("gpgpaalpcs"), "0.00");
					else value = formatData(rs.getString("gpgpaalpcf"), "0.00");
				}
				if ((gpaType.equals("NB"))){
					if ((gpaFinal.equals("D"))) value = formatData(rs.getString("gpgpanumcd"), "0.00");
					else if ((gpaFinal.equals("S"))) value = formatData(rs.getString("gpgpanumcs"), "0.00");
					else value = formatData(rs.getString("gpgpanumcf"), "0.00");
				}
				if ((gpaType.equals("AL"))){
					if ((gpaFinal.equals("D"))) value = formatData(rs.getString("gpgpaadjalpcd"), "0.00");
					else if ((gpaFinal.equals("S"))) value = formatData(rs.getString("gpgpaadjalpcs"), "0.00");
					else value = formatData(rs.getString("gpgpaadjalpcf"), "0.00");
				}
				if ((gpaType.equals("NL"))){
					if ((gpaFinal.equals("D"))) value = formatData(rs.getString("gpgpaadjnumcd"), "0.00");
					else if ((gpaFinal.equals("S"))) value = formatData(rs.getString("gpgpaadjnumcs"), "0.00");
					else value = formatData(rs.getString("gpgpaadjnumcf"), "0.00");
				}
        	}
        }
        catch (SQLException sqle){
        	miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getGPA() Exception", sqle.getStackTrace());
        }
        finally{
        	if(rs != null){
        		try{
        			rs.close();
        			rs = null;
        		}
        		catch(Exception ignore) { rs = null; }
        	}
        	if(ps != null){
        		try{
        			ps.close();
        		}
        		catch(Exception ignore) { }
        		ps = null;
        	}
        }
		// Every result passes through formatStringGpa, so the no-row default "0.00" comes back as
		// "0.000", and a stored 3.4567 comes back as "3.457".
		return formatStringGpa(value);
    }


	// rounds to three decimal places
	private static String formatStringGpa(String value) {
		String gpaS ="";
		if( !value.isEmpty() ) {
			float gpaF = 0.0f;

			gpaF = Float.parseFloat(value);
			DecimalFormat dFormat = new DecimalFormat("0.0000");
			// Adding 0.0005 and then cutting to three decimals rounds half up at the third place:
			// "3.4565" becomes 3.4570, formatted "3.4570", cut to "3.457". An empty value returns
			// "", and a non-numeric value throws NumberFormatException.
			gpaF = gpaF +  0.0005f;
			gpaS = dFormat.format(gpaF);

			// The "0.0000" pattern always gives four decimals, so this keeps exactly three.
			if( gpaS.length() > ( gpaS.indexOf(".") + 4 ) ) {
				gpaS = gpaS.substring(0, gpaS.indexOf(".") + 4 );
			}
		}

		return gpaS;
	}

	/**
	 * allowPartial uses this for grade bounds and findGradDate and the date helpers use it for
	 * date parts, so a missing value and a real "0" give the same result.
	 */
	private static int parseInt( String sint ) {
		int i =0;
		try {
			// A null or non-numeric string also throws NumberFormatException here, so both give 0.
			i = Integer.parseInt(sint);
		} catch ( NumberFormatException e ) {
			i = 0;
		}

		return i;
	}

	private static ResultSet executeBoundQuery(PCLDataLink dlink, String sql, List<String> values) throws SQLException {
		// A scroll-insensitive result set lets callers use first(), last() and beforeFirst().
		// Because of closeOnCompletion the statement closes when the caller closes the ResultSet,
		// so callers must close it.
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.size(); i++) {
			// Every value is bound as a string, in list order, so the list order must match the
			// placeholder order in the sql.
			ps.setString(i + 1, values.get(i));
		}
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	/**
	 * The value is cut to at most length characters. A null value throws on length(), which
	 * set9th's catch absorbs.
	 */
	private static String truncate_to_field_max(String value, int length) {
		String newString = "";
		newString = value;
		if (newString.length() > length) {
			newString = newString.substring(0, length);
		}

		return newString;
	}

	/**
	 * Writes the entry year to stu0001 for one student and year. Any failure, including a null
	 * entryValue, is printed and absorbed, so the caller gets no signal when nothing was written.
	 */
	private static void set9th(PCLDataLink dlink, String entryValue, String district, String school, String year, String sidno) {
		String sql = "";
		try {
			// The stored entry year is limited to four characters, for example "20231" is stored
			// as "2023".
			entryValue = truncate_to_field_max(entryValue, 4);
			List<String> values = new Vector<String>();
			sql = "update stu0001 set stentryyear=? where " +
			" stdistrict=? ";
			values.add(entryValue);
			values.add(district);
			// When school is "700" no school filter is added, so every row for this district, year
			// and student is updated.
			if( !school.equals("700") ) {
				sql+=" and stschool=? ";
				values.add(school);
			}
			sql+=" and styear=? and stsidno = ? ";
			values.add(year);
			values.add(sidno);
			if(DEBUG()) 
				System.out.println("SET 9th: " +sql);
			// The statement is closed in the finally block even when binding or execution fails.
			PreparedStatement ps = dlink.getConnection().prepareStatement(sql);
			try {
				for (int i = 0; i < values.size(); i++) {
					ps.setString(i + 1, values.get(i));
				}
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch(Exception e1) { e1.printStackTrace();}
	}

	/**
	 * Reads the latest stored entry year for one student across all years, because unlike set9th
	 * this query has no year filter.
	 */
	private static PamsData get9th(PCLDataLink dlink, String sidno, String school, String district ) {
		List<String> values = new Vector<String>();
		String sql = "select stentryyear, stedate, stldate from stu0001 where stdistrict=? ";
		values.add(district);
		if( !school.equals("700") ) {
			sql+=" and stschool=? ";
			values.add(school);
		}
		// sidno is bound last because its placeholder is in the clause appended next, after the
		// optional school filter.
		values.add(sidno);
		// Rows are sorted by entry date and then leave date, newest first, so the first row holds
		// the latest entry year.
		sql += " and stentryyear is not null and btrim(stentryyear) != '' and stsidno =? " +
		"ORDER BY STEDATE DESC, STLDATE DESC"; 
		// most recent row with an entry year for this student
		String entryYear = "";
		if(DEBUG()) System.out.println("Get 9th: " +sql);
		ResultSet rs = null;
		try {
			rs = executeBoundQuery(dlink, sql, values);
			if( rs.first() ) {
				rs.beforeFirst();
				rs.first();
				try {
					entryYear = rs.getString("stentryyear").trim();
				} catch ( NullPointerException e ) {
					entryYear = "----";
				}
			} else {
				entryYear = "----";
			}
			rs.close();
		} catch(SQLException e) {e.printStackTrace();}

		// default when no entry year was found
		try {
			// An SQL error leaves entryYear as "", which also becomes "----" here. The result is
			// always one row with one value.
			if( entryYear.length() == 0 ) {
				entryYear = "----";
			}
		} catch ( NullPointerException e ) {
			entryYear = "----";
		}

		PamsData entryYearPD = new PamsData();
		Vector entryYearV = new Vector();
		entryYearV.add( entryYear );
		try {
			entryYearPD.addRow( entryYearV );
			if(DEBUG()) System.out.println("ENTRY YEAR: " + (String) entryYearPD.getRow(0).elementAt(0));
		}
		catch ( Exception e ) {
		}

		return entryYearPD;
	}

	/**
	 * Returns a four-row PamsData: the studentRecord, a comma list of path codes with TRA removed,
	 * the school-info PamsData or an empty row, and a five-element vocational row. Along the way
	 * it caches an isInCodeStore in param under "inSpec", which set9thYear reads later.
	 */
	private static PamsData getStuInfo( HashMap param, PCLDataLink dlink, secAdd sa ) {
		HashMap hm = null;
		PamsData stuInfo = new PamsData();
		PamsData tempPD = new PamsData();

		String sisSchool = "";
		String sql = "";
		String year = "";
		String school = "";
		String district = "";

		try {
			hm = new HashMap();
			hm.put("sidno", param.get("sidno").toString());
			hm.put("district", param.get("district").toString());
			hm.put("school", param.get("stuSchool").toString());
			hm.put("year", param.get("year").toString());
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception: getStuInfo()", e.getStackTrace() );
		}

		String printType = "";
		try {
			printType = param.get("printType").toString();
		} catch (Exception e) {}

		String print = "";
		try {
			print = param.get("print").toString();
		} catch ( Exception e ) {}

		try {
			// These direct casts keep null for a missing key, unlike the toString reads above. A
			// null year or district then goes into the bound queries as SQL NULL.
			year = (String) param.get("year");
		} catch ( Exception e ) {
			year = "";
		}

		try {
			school = (String) param.get("stuSchool");
		} catch ( Exception e ) {
			school = "";
		}

		try {
			district = (String) param.get("district");
		} catch ( Exception e ) {
			district = "";
		}

		boolean useSisSchool = false;
		try {
			// Only text that Boolean.valueOf reads as true enables the SIS-school lookup. A
			// missing key throws on toString and leaves it false.
			useSisSchool = Boolean.valueOf( param.get("useSisSchool").toString() );
		} catch ( Exception e ) {
			useSisSchool = false;
		}
		boolean useNewAddress = false;
		try {
			// A missing key unboxes null and throws, so the new-address lookup stays off unless
			// the map holds Boolean true.
			useNewAddress = (Boolean)param.get("useNewAddress");
		}catch ( Exception e ) {
			useNewAddress = false;
		}

		// student records for the year
		List<String> stuValues = new Vector<String>();
		stuValues.add(year);
		stuValues.add(district);
		StringBuffer schoolList = new StringBuffer();
		// school may be a comma-separated list, and each item gets its own placeholder. For
		// example "101, 102" gives "in(?,?)" bound to "101" and "102". The bind order is year,
		// district, each school, then sidno.
		for (String schoolItem : String.valueOf(school).split(",")) {
			if (schoolList.length() > 0)
				schoolList.append(",");
			schoolList.append("?");
			stuValues.add(schoolItem.trim());
		}
		// sidno must be in param. A missing key throws here, outside any try, and the whole method
		// fails back to its caller.
		stuValues.add(param.get("sidno").toString());
		sql = "select * from stu0001 where styear=? and stdistrict=? " +
		"and stschool in("+ schoolList.toString() +") "+
		"and stsidno=? order by stedate desc";

		if( DEBUG() )
			miscLogFile.log(sa.getUserName(), _Class(), "<getStuInfo> QUERY: " + sql );
		ResultSet rs = null;
		//run the query
		try {
			rs = executeBoundQuery(dlink, sql, stuValues);
			// last() is true only when at least one row exists. With no rows the header stays
			// unset and tempPD stays empty.
			if(rs.last()){
				//save the header
				Vector headerV = new Vector(1,1);
				// Column names are trimmed and a null name becomes "", so later lookups by name
				// such as "stsisschool" match the stored header.
				for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++) {
					String col = rs.getMetaData().getColumnName(colIndex);
					col = (col == null) ? "" : col.trim();
					headerV.addElement(col);
				}
				tempPD.set_HEADER(headerV);

				rs.beforeFirst();
				//pull all the rows for the PamsData object
				int numCol = rs.getMetaData().getColumnCount();

				while(rs.next()){
					Vector v = new Vector();
					for(int i=0;i < numCol;i++){
						String st = rs.getString(i+1);
						st = (st == null) ? "" : st.trim();
						// sisSchool is overwritten on every row, so it keeps the value from the
						// last row, which has the oldest entry date. A blank stsisschool falls
						// back to stschool.
						if(i == headerV.indexOf("stsisschool")) {
							if(st.equals(""))
								st = StringUtil.scrub(rs.getString("stschool"));							
							sisSchool = st;
						}
						v.add(st);
					}
					tempPD.addRow(v);
				}//end while

			}//end if
		} catch( Exception e ) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception: getStuInfo()", e.getStackTrace() );
		}//end try/catch
		if(DEBUG()) System.out.println("SISSCHOOL: " + sisSchool);
		hm.put("sisSchoolNum", sisSchool);

		try{
			// If the student query threw, rs is null and this throws, so the outer catch returns
			// stuInfo with no rows.
			rs.close();
			studentUtility su = new studentUtility();
			su.setPamsData(tempPD);
			Vector row = new Vector<Object>();

			// The record is built from the rows collected above, which are ordered newest entry
			// date first. With no rows, tempPD is empty and the utility receives that empty data.
			studentRecord stuRec = su.getStudentRecord();
			if(DEBUG())miscLogFile.log(sa.getUserName(), _Class(), "<useNewAddress>" + useNewAddress);
			if(useNewAddress){
				// The mailing address from the address record replaces street, city, state and zip
				// on the record that callers read, so stuInfo row 0 carries the new address.
				AddressRecord mailAddressRecord = getAddressData.getAddressRecord(sa, dlink, stuRec.getStaddressaduuid());
				stuRec.setStaddress1(mailAddressRecord.getFormatedAddressLine1());
				stuRec.setStcity(mailAddressRecord.getAdcity());
				stuRec.setStstate(mailAddressRecord.getAdprovincestate());
				stuRec.setStzip(mailAddressRecord.getAdzip());
			}
			if(DEBUG())miscLogFile.log(sa.getUserName(), _Class(), "<stuRec.getStzip>" + stuRec.getStzip());
			row.add(stuRec);
			// The row order of stuInfo is fixed: the student record, the path code list, the
			// school info (or an empty row), then the vocational row.
			stuInfo.addRow(row);

			// Five code tables are loaded for descriptions, each with a blank first row. The IBC
			// table depends on the requested year.
			PamsData diplomaPathPD = getDiplomaPath(dlink, sa);
			PamsData diplomaEndorsementPD = getDiplomaEndorsement(dlink, sa);
			PamsData ibcPD = getIBC(dlink, sa, year);
			PamsData careerOptionPD = getCareerOption(dlink, sa);
			PamsData concentrationPD = getConcentration(dlink, sa);

			isInCodeStore inSpec = null;
			try {
				// A missing key casts null and is handled below. A wrong type lands in the catch.
				// Either way the result is stored back in param so later calls with the same map
				// reuse it.
				inSpec = (isInCodeStore)param.get("inSpec");
			} catch( Exception e ) {
				school = stuRec.getStschool();
				String grd = stuRec.getStgrade();
				String EDate = stuRec.getStedate();
				String LDate = stuRec.getStldate();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				// stu0001 dates are parsed as MM/dd/yyyy. A parse failure here is thrown from
				// inside the catch block, so it reaches the outer catch and leaves stuInfo with
				// only the student row.
				Date entryDate = EDate.isEmpty() ? null : dateFormat.parse(EDate);
				SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(), district, school , year , grd);
				String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");

				//---entryDate must be greater than school start
				if (entryDate != null && entryDate.after(cal.getSchoolStartDate()))
					datefrom = EDate;
				
				String datethru = LDate.isEmpty() ? cal.getSchoolEndDate("MM/dd/yyyy") : LDate;
				if( datefrom.isEmpty() )
					datefrom = null;
				if( datethru.isEmpty())
					datethru = null;
			
				// The window runs from the school start, or from a later entry date, through the
				// leave date or the school end. A blank date becomes today.
				Date fromDate = (datefrom != null) ? dateFormat.parse(datefrom) : (new Date());
				Date toDate   = (datethru != null) ? dateFormat.parse(datethru) : (new Date());
			
				// specPath is a quoted SQL list of code values handed to isInCodeStore. The codes
				// are used as given, and getCodes later filters the matches by school.
				String specPath = "'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ','CCA','TRA','CJA'";
				if( DEBUG() ) 
					miscLogFile.log(sa.getUserName(), _Class(), "<calling isInCodeStore>");
				inSpec = new isInCodeStore( fromDate, toDate, dlink.getConnection(), district, "SPEC", stuRec.getStsidno(), specPath);

				param.put("inSpec", inSpec);

				if( DEBUG() ) 
					miscLogFile.log(sa.getUserName(), _Class(), "<ending isInCodeStore>");
			}
			
			// This path runs when the map held no store, and the catch path above handles a value
			// that is not a store. Both build the same store over the student's enrollment window
			// and cache it in param.
			if( inSpec == null ) {
				school = stuRec.getStschool();
				String grd = stuRec.getStgrade();
				String EDate = stuRec.getStedate();
				String LDate = stuRec.getStldate();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				Date entryDate = EDate.isEmpty() ? null : dateFormat.parse(EDate);
				SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(), district, school , year , grd);
				String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");

				//---entryDate must be greater than school start
				if (entryDate != null && entryDate.after(cal.getSchoolStartDate()))
					datefrom = EDate;
				String datethru = LDate.isEmpty() ? cal.getSchoolEndDate("MM/dd/yyyy") : LDate;
				if( datefrom.isEmpty() )
					datefrom = null;
				if( datethru.isEmpty())
					datethru = null;
			
				Date fromDate = (datefrom != null) ? dateFormat.parse(datefrom) : (new Date());
				Date toDate   = (datethru != null) ? dateFormat.parse(datethru) : (new Date());
			
				String specPath = "'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ','CCA','TRA','CJA'";
				if( DEBUG() ) 
					miscLogFile.log(sa.getUserName(), _Class(), "<calling isInCodeStore>");
				inSpec = new isInCodeStore( fromDate, toDate, dlink.getConnection(), district, "SPEC", stuRec.getStsidno(), specPath);

				param.put("inSpec", inSpec);

				if( DEBUG() ) 
					miscLogFile.log(sa.getUserName(), _Class(), "<ending isInCodeStore>");

			}

			// Only codes recorded at the student's current school are joined, so the path list can
			// be empty even when other schools hold codes.
			String code = getCodes(sa, inSpec, stuRec );
			// if grade = 9, use TRA as char0 not spec code
			if (stuRec.getStgrade().equals("09") && code.contains("TRA")) {
				stuRec.setStchar0("TRA");
			}
			try {
				// The replacements strip TRA in the middle, leading, trailing and alone, in that
				// order, so "OM1,TRA,COA" becomes "OM1,COA" and "TRA" becomes "".
				code = code.replace(",TRA,", ",");
				code = code.replace("TRA,", "");
				code = code.replace(",TRA", "");
				code = code.replace("TRA", "");
			}
			catch ( Exception e) { e.printStackTrace(); }

			// Row 1 of stuInfo holds this code text as its only element. The vocational block
			// below splits it again to build the path description.
			Vector codes = new Vector();
			codes.addElement(code);
			stuInfo.addRow(codes);

			if(DEBUGTMP()) miscLogFile.log(sa.getUserName(), _Class(),  "<useSisSchool> " + useSisSchool);
			if (useSisSchool) {
				// The school info uses the last row's SIS school, which falls back to stschool
				// when blank, so it may differ from the requested school.
				PamsData sisSchoolInfo = getSchoolName(sa, dlink, district, sisSchool, year, useNewAddress);
				try {
					sisSchoolInfo.first();
					// The looked-up name is stored only in the local map. A missing row sets ""
					// there and still adds the PamsData to stuInfo.
					hm.put("sisSchoolName", sisSchoolInfo.getString("spname"));
				} catch (Exception e) {
					hm.put("sisSchoolName", "");
				}

				Vector vec = new Vector();
				vec.add(sisSchoolInfo);
				stuInfo.addRow(vec);
			} else {
				stuInfo.addRow(new Vector());
			}

			// Values are bound in the order year, district, sidno to match the placeholders.
			// Sorting by voyear ascending lets rs.last() pick the latest year not after the
			// requested one.
			List<String> vocValues = Arrays.asList(param.get("year").toString(), param.get("district").toString(), param.get("sidno").toString());
			sql = "select vodiploma_end2, voibc, vocareeroption, vovoarea1, vovoarea2, vovoarea3, vovoarea4  from vocational where voyear <=? and vodistrict=? "+
			"and vosidno=? order by voyear";

			if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(),  "<getStuInfo> QUERY: " + sql);

			// sidno is scrubbed for the archive lookup, while the vocational query binds the raw
			// map value.
			String sidno = StringUtil.scrub(param.get("sidno").toString()); 
			boolean useDAS = false;
			try {
				String productSQL = "Select * from products where prdistrict=?";
				// The product lookup runs for every call and switches the IBC source for the whole
				// district, independent of the student.
				ResultSet prodRS = executeBoundQuery(dlink, productSQL, Arrays.asList(district));
				if( prodRS.first() ) {
					prodRS.beforeFirst();
					while( prodRS.next() ) {
						String name = StringUtil.scrub( prodRS.getString("prname") );
						String status = StringUtil.scrub( prodRS.getString("prstatus" ));
						Date dFrom = prodRS.getDate("prdatefrom");
						Date dTo = prodRS.getDate("prdateto");

						// Any product row named DOC with status ACTIVE switches the IBC list to
						// the document archive. A lookup failure leaves useDAS false.
						if( name.equals("DOC") && status.equals("ACTIVE")) {
							useDAS = true;
						}
					}
				}
				// The product result is closed explicitly. The bound statement behind it closes
				// with it through closeOnCompletion.
				prodRS.close();
				prodRS = null;
			} catch(Exception e){
			}

			rs = null;
			try {
				rs = executeBoundQuery(dlink, sql, vocValues);
				// When several years match, the latest one at or before the requested year is
				// used, because rows are sorted by voyear ascending.
				if(rs.last()){
					Vector vocational = new Vector();
					vocational.addElement(StringUtil.scrub(rs.getString("vodiploma_end2")));

					String IBCList = "";
					// With the archive active, the IBC list comes from filed documents rather than
					// the voibc column, and it is described against the same year-chosen table.
					if( useDAS ) {
						IBCList = getIBCDAS(district, sidno, dlink, sa );
					} else {
						IBCList = StringUtil.scrub(rs.getString("voibc"));
					}
					vocational.addElement(IBCList);
					vocational.addElement(StringUtil.scrub(rs.getString("vocareeroption")));

					// build formatted descriptions
					StringBuffer pathDescB = new StringBuffer();
					StringBuffer endorsementDescB = new StringBuffer();
					StringBuffer ibcDescB = new StringBuffer();
					StringBuffer careerOptDescB = new StringBuffer();
					StringBuffer concentrationB = new StringBuffer();
					StringBuffer concentrationDescB = new StringBuffer();
					// path
					String[] pathArray = code.split(",");
					for(String pathItem : pathArray){
						if( pathDescB.length() > 0 )
							pathDescB.append(", ");
						else{
							pathDescB.append("Diploma Path: ");
						}
						pathDescB.append(setCodeDescription(diplomaPathPD, pathItem));
					}

					// diploma endorsement
					String[] endorsementArray = StringUtil.scrub(rs.getString("vodiploma_end2")).split(",");
					for(String endorsementItem : endorsementArray){
						if(endorsementDescB.length() > 0)
							endorsementDescB.append(", ");
						else
							endorsementDescB.append("Diploma Endorsements: ");
						endorsementDescB.append(setCodeDescription(diplomaEndorsementPD, endorsementItem));
					}

					// ibc
					String[] ibcArray = IBCList.split(",");
					// An empty IBC list gives one empty item and produces the label followed by
					// the empty-code description.
					for(String ibcItem : ibcArray){
						if(ibcDescB.length() > 0)
							ibcDescB.append(", ");
						else
							ibcDescB.append("IBC: ");
						ibcDescB.append(setCodeDescription(ibcPD, ibcItem));
					}

					// career options
					careerOptDescB.append("Career Options: ");
					careerOptDescB.append(setCodeDescription(careerOptionPD, StringUtil.scrub(rs.getString("vocareeroption"))));

					// concentrations
					String value = null;
					// The four concentration fields are joined in order, and blank ones are
					// skipped. For example, fields "X", "", "Y" and "" give "X, Y" and a matching
					// description line.
					value = StringUtil.scrub(rs.getString("vovoarea1"));
					if( !value.isEmpty() ) {
						concentrationDescB.append("Concentration: ");
						concentrationB.append(value);
						concentrationDescB.append(setCodeDescription(concentrationPD, value));
					}
					value = StringUtil.scrub(rs.getString("vovoarea2"));
					if( !value.isEmpty() ) {
						if( concentrationB.length() > 0 ) {
							concentrationB.append(", ");
							concentrationDescB.append(", ");
						}else
							concentrationDescB.append("Concentration: ");
						concentrationB.append(value);
						concentrationDescB.append(setCodeDescription(concentrationPD, value));
					}
					value = StringUtil.scrub(rs.getString("vovoarea3"));
					if( !value.isEmpty() ) {
						if( concentrationB.length() > 0 ) {
							concentrationB.append(", ");
							concentrationDescB.append(", ");
						}else
							concentrationDescB.append("Concentration: ");
						concentrationB.append(value);
						concentrationDescB.append(setCodeDescription(concentrationPD, value));
					}
					value = StringUtil.scrub(rs.getString("vovoarea4"));
					if( !value.isEmpty() ) {
						if( concentrationB.length() > 0 ) {
							concentrationB.append(", ");
							concentrationDescB.append(", ");
						}else
							concentrationDescB.append("Concentration: ");
						concentrationB.append(value);
						concentrationDescB.append(setCodeDescription(concentrationPD, value));
					}

					vocational.addElement(StringUtil.scrub(concentrationB.toString()));

					// The label is added even with no concentrations, so the description always
					// has five lines.
					if( concentrationDescB.length() < 1 ) {
						concentrationDescB.append("Concentration: ");
					}
					// The vocational row always has five elements: endorsements, IBC list, career
					// option, concentrations, and the description block. The fallback branches
					// keep the same shape with empty values.
					vocational.addElement(
							StringUtil.scrub(pathDescB.toString()) + "\n" + 
							StringUtil.scrub(endorsementDescB.toString()) + "\n" + 
							StringUtil.scrub(ibcDescB.toString()) + "\n" +
							StringUtil.scrub(careerOptDescB.toString()) + "\n" + 
							StringUtil.scrub(concentrationDescB.toString())
					);

					stuInfo.addRow(vocational);
				} else {
					// With no vocational row, only the path line carries data and the other labels
					// are left empty.
					Vector vocational = new Vector();
					vocational.addElement("");
					vocational.addElement("");
					vocational.addElement("");
					vocational.addElement("");
					StringBuffer pathDescB = new StringBuffer();

					String[] pathArray = code.split(",");
					for(String pathItem : pathArray){
						if( pathDescB.length() > 0 )
							pathDescB.append(", ");
						else{
							pathDescB.append("Diploma Path: ");
						}
						pathDescB.append(setCodeDescription(diplomaPathPD, pathItem));
					}

					vocational.addElement(
							StringUtil.scrub(pathDescB.toString()) + "\n" + 
							"Diploma Endorsements: " + "\n" + 
							"IBC: " + "\n" + 
							"Career Options: " + "\n" + 
							"Concentration: "
					);

					stuInfo.addRow(vocational);
				}
			}catch(Exception e) {
				// On failure the same fallback row is still added, so callers always find a
				// vocational row.
				Vector vocational = new Vector();
				vocational.addElement("");
				vocational.addElement("");
				vocational.addElement("");
				vocational.addElement("");
				StringBuffer pathDescB = new StringBuffer();

				String[] pathArray = code.split(",");
				for(String pathItem : pathArray){
					if( pathDescB.length() > 0 )
						pathDescB.append(", ");
					else{
						pathDescB.append("Diploma Path: ");
					}
					pathDescB.append(setCodeDescription(diplomaPathPD, pathItem));
				}

				vocational.addElement(
						StringUtil.scrub(pathDescB.toString()) + "\n" + 
						"Diploma Endorsements: " + "\n" + 
						"IBC: " + "\n" +
						"Career Options: " + "\n" + 
						"Concentration: "
				);

				stuInfo.addRow(vocational);
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getStuInfo()", e.getStackTrace() );
			}

		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getStuInfo()", e.getStackTrace() );
		}

		return stuInfo;
	}

	/**
	 * Collects the distinct document codes filed for this student under archive categories that
	 * the district flags as IBC. The result replaces voibc when the DOC product is active. No sort
	 * is requested, so the code order is whatever the database returns.
	 */
	private static String getIBCDAS(String district, String sidno, PCLDataLink dlink, secAdd sa ) {
		String result = "";
		try {
			// district is bound twice, once for the outer query and once for the subquery.
			String dasSql = "select distinct dfcode from " +
			"docarchivefs where dfdistrict=? and dfidno=? " +
			"and dfcatuuid in " + 
			" (select distinct dauuid from docarchive where damenu='student' " +
			"and daisibc is true and dadistrict=?)";

			ResultSet dasrs = executeBoundQuery(dlink, dasSql, Arrays.asList(district, sidno, district));
			if( dasrs.first() ) {
				dasrs.beforeFirst();
				while( dasrs.next() ) {
					// append code to the comma-separated list
					String num = StringUtil.scrub( dasrs.getString("dfcode"));
					// Blank codes are skipped, and the rest are joined with commas. The result is
					// "" when there are no rows or on error.
					if( !num.equals("") ) {
						if( result.equals("") )
							result = num;
						else
							result = result + "," + num;
					}
				}
			}
			dasrs.close();
		} catch(Exception e ) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getIBCDAS()", e.getStackTrace() );
		}
		return result;
	}

	/**
	 * Joins the codes from inSpec's records for this student, with commas, keeping only those
	 * whose school equals the student's current school. A null inSpec or any read failure is
	 * logged, and whatever was collected so far is returned, often "".
	 */
	private static String getCodes(secAdd sa, isInCodeStore inSpec, studentRecord stuRec) {
		StringBuffer codes = new StringBuffer();

		try {
			PamsData codesPD = inSpec.getRecords(stuRec.getStsidno());

			if (codesPD.first()) {
				codesPD.beforeFirst();
				while (codesPD.next()) {
					codeStoreRecord csr = (codeStoreRecord) codesPD.getObject("data");

					if (csr.getCsschool().equals(stuRec.getStschool())) {
						if (codes.length() > 0) {
							codes.append(",");
						}
						codes.append(csr.getCscode());
					}
				}
			}

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCodes()", e.getStackTrace());
		}
		return codes.toString();

	}

	/**
	 * Loads the sped1 list and relabels its columns Code and Comment. The inserted first row (" ",
	 * "") trims to an empty code, so setCodeDescription can match an empty item. The next four
	 * loaders follow the same pattern with other lists.
	 */
	private static PamsData getDiplomaPath(PCLDataLink dlink, secAdd sa) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData("sped1");

		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		// insertElementAt acts directly on the row vector returned by get_ROWS(), which places the
		// blank entry ahead of every loaded code.
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	private static PamsData getDiplomaEndorsement(PCLDataLink dlink, secAdd sa) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData("diploma_endorsements");
		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		// insert blank space
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	private static PamsData getIBC(PCLDataLink dlink, secAdd sa, String _YEAR) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		// The school year is read as a number, so "1718" is 1718. Values above 1617 use the 2017
		// list, 1617 uses the 2016 list, 1516 uses the 2015 list, and anything lower uses the base
		// list. Empty or non-numeric years use the 2017 list.
		if (!_YEAR.equals("")) {
			try {
				int year = Integer.parseInt(_YEAR);
				if (year > 1617) {
					pd = mr.getPamsData("ibc_cert_2017");
				} else if (year == 1617) {
					pd = mr.getPamsData("ibc_cert_2016");
				} else if (year > 1415 && year < 1617) {
					pd = mr.getPamsData("ibc_cert_2015");
				} else {
					pd = mr.getPamsData("ibc_cert");
				}
			}catch(Exception e) {
				pd = mr.getPamsData("ibc_cert_2017");
			}
		} else {
			pd = mr.getPamsData("ibc_cert_2017");
		}

		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		// insert blank space
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	private static PamsData getCareerOption(PCLDataLink dlink, secAdd sa) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData("career_option_codes");
		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		// insert blank space
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	private static PamsData getConcentration(PCLDataLink dlink, secAdd sa) {
		// read file as pams data and then convert
		PamsData pd = new PamsData();
		manReader mr = new manReader(sa, dlink);
		pd = mr.getPamsData("vocational_concentration");
		// establish header
		Vector headerV = new Vector(1, 1);
		headerV.addElement("Code");
		headerV.addElement("Comment");
		pd.set_HEADER(headerV);
		// insert blank space
		Vector r = new Vector();
		r.addElement(" ");
		r.addElement("");
		pd.get_ROWS().insertElementAt(r, 0);

		return pd;
	}

	/**
	 * Scans pd for a Code equal to code after trimming and returns "code comment", scrubbed. With
	 * no match the result is just the code, so "X" with no entry gives "X". desc is reset on each
	 * miss, so only a matching row's comment survives.
	 */
	private static String setCodeDescription(PamsData pd, String code) {
		String desc = "";

		try {
			if (pd.beforeFirst()) {
				while (pd.next()) {
					desc = pd.getString("Code") != null ? pd.getString("Code").trim() : "";

					if (desc.equals(code)) {
						desc = pd.getString("Comment") != null ? pd.getString("Comment").trim() : "";
						break;
					} else {
						desc = "";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return StringUtil.scrub(code + " " + desc);

	}

	/**
	 * Loads every transcpt row for the student that one of three OR-ed conditions accepts and
	 * converts the rows to transcriptRecord objects. The seven year slots come from
	 * getHighSchoolYears. Null slots are concatenated as the text null.
	 */
	public static ArrayList getTranscriptInfo(secAdd sa, PCLDataLink dlink, HashMap hm) {

//==========================================================================
//Get record sets and assign variables
//==========================================================================

		PamsData trTableData = new PamsData();
		ResultSet rs = null;
		String sql = "";
		String sidno = "";
		String district = "";
		Boolean noFinalZero = false;

		try {
			noFinalZero = Boolean.valueOf(hm.get("noFinal").toString());
		} catch (Exception e) {
			noFinalZero = false;
		}

		try {
			// quotes are doubled so the value stays inside its SQL literal
			district = hm.get("district").toString().replace("'", "''");
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());
		}

		// For country TH the year list is all nulls, but the TH query below does not use it.
		String[] yearRange = sa.getCountry().equalsIgnoreCase("TH")? new String[] {null, null, null, null, null, null,
		null } : getHighSchoolYears(dlink, hm, sa);

		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> noFinalZero: " + noFinalZero);
		}

		try {
			sidno = hm.get("sidno").toString().replace("'", "''");
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());
		}

		// AND binds tighter than OR. A row qualifies if it is in the year list without an O in
		// trcomm, or its grade is blank or 09 to 12, or its trcomm holds F or P, or its course is
		// an F or P course whose grade matches or starts at 9 or above.
		sql = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict='" + district + "' and trsidno = '"
				+ sidno + "' " + "AND trschyear in ('" + yearRange[0] + "','" + yearRange[1] + "','" + yearRange[2]
				+ "','" + yearRange[3] + "','" + yearRange[4] + "','" + yearRange[5] + "','" + yearRange[6] + "') "+
				" AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or "
		+		"trdistrict='" + district + "'  and trsidno = '"+sidno+"' and "
		+		"(trgrade is null or trgrade='' or to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12')" +
				" OR trdistrict ='"+district+"' and trsidno ='"+sidno+"' and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR " +
				"trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE "+
				"trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND " +
				"((trgrade is null or trgrade='' or to_number(trgrade,'99') = cogdfrom) " +
				"OR cogdfrom >= 9) AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and " +
				"(codistrict = '" + district + "' or codistrict is null or codistrict = ''))) "	+
				"ORDER BY trcorlocal, trschyear, trrecdate, trrectype desc, trrecperiod, trcomm2 desc, recnum asc";
		// The TH variant uses three-digit grades 151 to 163 in place of the year list, and orders
		// by record date before school year.
		if (sa.getCountry().equalsIgnoreCase("TH")) {
			sql = "SELECT *, substring(trschyear from 3 for 4) as year FROM transcpt WHERE  trdistrict='" + district + "' and trsidno = '"
			+ sidno + "' AND trgrade in ('151', '152','153','161','162','163') "+
			" AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) or "
	+		"trdistrict='" + district + "'  and trsidno = '"+sidno+"' and "
	+		"(trgrade is null or trgrade='' or to_number(trgrade,'999') >='151' and to_number(trgrade,'999') <='163')" +
	" OR trdistrict ='"+district+"' and trsidno ='"+sidno+"' and ((trcomm LIKE '%F%' OR trcomm LIKE '%P%') OR " +
	"trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE "+
	"trcorlocal = cocorlocal AND (trcomm !~ 'O' or trcomm = '' or trcomm is null) AND " +
	"((trgrade is null or trgrade='' or to_number(trgrade,'999') = cogdfrom) " +
	"OR cogdfrom >= 151) AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%') and "+
	"(codistrict = '" + district + "' or codistrict is null or codistrict = ''))) "	+
	"ORDER BY trcorlocal,trrecdate, trschyear,trrectype desc, trrecperiod,trcomm2 desc,recnum asc";
		}

		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> QUERY: " + sql);
		}

		try {
			// The result is read with last() and beforeFirst(), so the link must return a
			// scrollable result set.
			rs = dlink.executeQuery(sql, false);

			if (rs.last()) {
				Vector headerV = new Vector(1, 1);

				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					col = col == null ? "" : col.trim();
					headerV.addElement(col);
				}
				trTableData.set_HEADER(headerV);
				rs.beforeFirst();

				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						String st = rs.getString(i + 1);
						st = st == null ? "" : st.trim();
						v.add(st);
					}
					trTableData.addRow(v);
				}

			}

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "<getTranscriptInfo> Exception", e.getStackTrace());
		}

		// If the query failed, rs is null, close() throws, and the catch only clears the
		// reference, so an empty record list is still converted.
		try {
			rs.close();
		} catch (Exception e) {
			rs = null;
		}

//==========================================================================		
//Create Array List from PamsData
//==========================================================================

		transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
		trUtil.createRecordsFromTr(trTableData);
		ArrayList<transcriptRecord> trRecords = trUtil.getRecordArray();

		return trRecords;
	}

	/**
	 * Writes a possible-error code into column 22 (posErrors) of the row at currIndex. Later
	 * checks overwrite earlier ones: 1 or 6 for a blank course record, 3 for missing credit, 2 for
	 * a duplicate term, 5 for a 0.25 credit. currIndex must index both transcript and rowRecords,
	 * which holds because createRow adds to both together before inserting the blank row.
	 */
	private static void errorCheck(secAdd sa, transcriptRow currRow, Vector transcript, int currIndex,
			PamsData rowRecords) {
		int PEcolumn = 22;
		// ERROR # 1 - Blank Course Record
		if (currRow.isBlankCoRec()) {
			if (DEBUG()) {
				miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 1 ");
			}
			currRow.setPE("1");
			try {
				rowRecords.getRow(currIndex).setElementAt("1", PEcolumn);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
			}
			try {
				boolean isError6 = false;

				// Code 6 replaces 1 when any present record has an empty trtotgpmis. A failure in
				// these checks is absorbed and leaves code 1.
				if (currRow.getSemOne() != null && currRow.getSemOne().getTrtotgpmis().length() < 1) {
					isError6 = true;
				}
				if (currRow.getSemTwo() != null && currRow.getSemTwo().getTrtotgpmis().length() < 1) {
					isError6 = true;
				}
				if (currRow.getFinalRec() != null && currRow.getFinalRec().getTrtotgpmis().length() < 1) {
					isError6 = true;
				}

				if (isError6) {
					rowRecords.getRow(currIndex).setElementAt("6", PEcolumn);
				}
			} catch (Exception e) {
			}
		}
		// ERROR # 3 - Transcript record missing its E or P credit
		for (int i = 0; i < transcript.size(); i++) {
			transcriptRow rowCompare = (transcriptRow) transcript.get(i);

			// Rows built from transcript records (isTrRec) that lack either an earned or a
			// possible credit get code 3.
			if (currRow.isTrRec() && (currRow.getCuE().length() == 0 || currRow.getCuP().length() == 0)) {
				try {
					rowRecords.getRow(currIndex).setElementAt("3", PEcolumn);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
				}
			}
			// ERROR # 2 - Duplicate entry for the same state code and term
			if (currRow.getStateCode().equals(rowCompare.getStateCode()) && i != currIndex) {

				// A duplicate needs the same state code, a different row, neither side replaced,
				// the same non-empty year for that term, and equal recovery and summer flags. S1
				// is tested first, then S2, then the final, and the first match sets code 2.
				if (!currRow.getS1Replaced() && !rowCompare.getS1Replaced() && !currRow.getS1year().isEmpty()
						&& currRow.getS1year().equals(rowCompare.getS1year())
						&& currRow.getSemOne().getTrrecovery() == rowCompare.getSemOne().getTrrecovery()
						&& currRow.getSemOne().getTrsummer() == rowCompare.getSemOne().getTrsummer()) {
					if (DEBUG()) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
					}
					try {
						rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
					}
					currRow.setPE("2");
				} else if (!currRow.getS2Replaced() && !rowCompare.getS2Replaced() && !currRow.getS2year().isEmpty()
						&& currRow.getS2year().equals(rowCompare.getS2year())
						&& currRow.getSemTwo().getTrrecovery() == rowCompare.getSemTwo().getTrrecovery()
						&& currRow.getSemTwo().getTrsummer() == rowCompare.getSemTwo().getTrsummer()) {
					if (DEBUG()) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
					}
					try {
						rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
					}
					currRow.setPE("2");
				} else if (!currRow.getFinalReplaced() && !rowCompare.getFinalReplaced()
						&& !currRow.getFinalYear().isEmpty() && currRow.getFinalYear().equals(rowCompare.getFinalYear())
						&& currRow.getFinalRec().getTrrecovery() == rowCompare.getFinalRec().getTrrecovery()
						&& currRow.getFinalRec().getTrsummer() == rowCompare.getFinalRec().getTrsummer()) {
					if (DEBUG()) {
						miscLogFile.log(sa.getUserName(), _Class(), currRow.getCourseName() + " errorCheck: 2 ");
					}
					try {
						rowRecords.getRow(currIndex).setElementAt("2", PEcolumn);
					} catch (Exception e) {
						miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
					}
					currRow.setPE("2");
				}

			}
		}

		// ERROR # 5 - Credit of 0.25 in E or P
		if (currRow.getCoRec() != null) {
			currRow.getCoRec().getCosemesters().equals("2");
			// The credits are compared as text, so only the exact string "0.25" triggers code 5. A
			// value such as ".25" or "0.250" does not.
			if (currRow.getCuE().equals("0.25") || currRow.getCuP().equals("0.25")) {
				try {
					rowRecords.getRow(currIndex).setElementAt("5", PEcolumn);
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: errorCheck()", e.getStackTrace());
				}
			}
		}

	}

	/**
	 * Loads the current year's semester (S) and final (F) rows from the grades table and converts
	 * them with createRecordsFromGr, so createRow can merge them with transcript history. When
	 * showCurGrade is false, an empty list is returned before any query.
	 */
	public static ArrayList getCurrGrades(secAdd sa, PCLDataLink dlink, HashMap hm) {

		PamsData grTableData = new PamsData();

		String year = "";
		String district = "";
		String schoolList = "";
		String course = "";
		String sidno = "";
		String section = "";

		boolean showCurrentGrades = true;
		boolean showCurrentSched = false;

		boolean noFinalZero = false;

		ResultSet rs = null;
		String sql = "";

		try {
			// A missing showCurGrade keeps the default true, so current grades are included unless
			// the map says otherwise.
			showCurrentGrades = Boolean.valueOf(hm.get("showCurGrade").toString());
		} catch (Exception e) {
		}

		try {
			district = StringUtil.scrub((String) hm.get("district"));
		} catch (Exception e) {
		}

		try {
			year = StringUtil.scrub((String) hm.get("year"));
		} catch (Exception e) {
			year = "";
		}

		try {
			sidno = StringUtil.scrub((String) hm.get("sidno"));
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}

		try {
			noFinalZero = Boolean.valueOf(hm.get("noFinal").toString());
		} catch (Exception e) {
			noFinalZero = false;
		}

		if (!showCurrentGrades) {
			return new ArrayList<transcriptRecord>();
		}

		// The first branch keeps F or P courses whose grade matches or starts at 9 or above. The
		// second keeps district courses for grades 09 to 12 or 40 when the record's grade is 9 or
		// above.
		sql = "select * from grades where grdistrict = '" + district + "' and grsidno='" + sidno
				+ "' and grschyear='" + year + "' and ( grrectype='S' or grrectype='F' )";
		sql += " and grcorlocal = (select distinct cocorlocal from courses where grcorlocal";
		sql += " = cocorlocal and ((grgrade is null or grgrade='' or to_number(grgrade,'99') = cogdfrom) OR cogdfrom >= 9) and (cocomm like '%F%' or cocomm like '%P%') and (codistrict = '"
				+ district + "' or codistrict is null or codistrict = ''))";	
		sql += " or grdistrict = '" + district + "' and grsidno = '" + sidno + "' and grschyear ='" + year + "' and (grrectype ='S' or grrectype ='F')";
		sql += " and grcorlocal = (select distinct cocorlocal from courses where (codistrict = '" + district	+ "' or codistrict is null or codistrict = '') and grcorlocal =";
		sql += " cocorlocal and ((cogdfrom >='09' and cogdfrom <='12') or cogdfrom ='40') and to_number(grgrade,'00') >= 9)";
		sql += " order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";
		// The TH variant uses three-digit grades, 151 and up, with the same two-branch structure.
		if(sa.getCountry().equalsIgnoreCase("TH")) {
			sql = "select * from grades where grdistrict = '" + district + "' and grsidno='" + sidno
					+ "' and grschyear='" + year + "' and ( grrectype='S' or grrectype='F' ) "+
			"and grcorlocal = (select distinct cocorlocal from courses where grcorlocal = cocorlocal "+
			"and ((grgrade is null or grgrade='' or to_number(grgrade,'999') = cogdfrom) OR cogdfrom >= 151) and (cocomm like '%F%' or cocomm like '%P%') "+
			"and (codistrict = '" + district + "' or codistrict is null or codistrict = '')) "+ 
			"or grdistrict = '" + district + "' and grsidno = '" + sidno + "' and grschyear ='" + year + "' and (grrectype ='S' or grrectype ='F') "+
			"and grcorlocal = (select distinct cocorlocal from courses where (codistrict = '" + district	+ "' or codistrict is null or codistrict = '') "+
			"and grcorlocal = cocorlocal and (cogdfrom >='151' and cogdfrom <='163') and to_number(grgrade,'000') >= 151) "+
			"order by  grcorlocal, grrecdate,grrectype desc, grrecperiod";
		}
		
		if (DEBUG()) {
			miscLogFile.log(sa.getUserName(), _Class(), "<GRADES INFO QUERY>" + sql);
		}

		try {
			rs = dlink.executeQuery(sql, false);

			if (rs.last()) {
				Vector headerV = new Vector(1, 1);

				for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
					String col = rs.getMetaData().getColumnName(a);
					col = col == null ? "" : col.trim();
					headerV.addElement(col);
				}
				grTableData.set_HEADER(headerV);
				rs.beforeFirst();

				int numCol = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Vector v = new Vector();
					for (int i = 0; i < numCol; i++) {
						String st = rs.getString(i + 1);
						st = st == null ? "" : st.trim();
						v.add(st);
					}
					grTableData.addRow(v);
				}

			}

		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}

		try {
			rs.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getCurrGrades()", e.getStackTrace());
		}

//==========================================================================		
//Create Array List from PamsData
//==========================================================================

		transcriptWorkstationUtil trUtil = new transcriptWorkstationUtil();
		trUtil.createRecordsFromGr(grTableData);
		ArrayList<transcriptRecord> grRecords = trUtil.getRecordArray();

		return grRecords;
	}

	/**
	 * Merges transcript and grade records into one display row per course and year. An unused
	 * record starts a row, and unused partners with the same course, year and source fill the S1,
	 * S2 and final slots. Each row then gets a course record, credits and filters. errorCheck
	 * marks the kept rows, a blank row is added, the rows are ordered by groupBy, current-schedule
	 * rows are appended, and a totals row ends the table.
	 */
	public static PamsData createRow(secAdd sa, PCLDataLink dlink, 
    		                         ArrayList<transcriptRecord> trRecs,
    		                         ArrayList<transcriptRecord> grRecs,
                                     HashMap hm)
    {
        PamsData rowRecords = new PamsData();
		
		boolean useLongName = false;
		String courseLang = "en";
		try{
			useLongName = Boolean.valueOf(hm.get("useLongName").toString());
		}catch(Exception e){
			useLongName = false;
		}
		try{
			// A missing key yields null and leaves courseLang null. Only a value that is not a
			// String falls back to "en".
			courseLang = (String)hm.get("reclangcodeS");
		}catch(Exception e){
			courseLang = "en";
		}
		if( DEBUG() ) miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> useLongName: " + useLongName);
	    if( DEBUG() ) miscLogFile.log(sa.getUserName(), _Class(), "<getTranscriptInfo> courseLang: " + courseLang);
    
        try{
            Vector recs = new Vector();
            Vector transcript = new Vector();
            courseRecordUtil coUtil = new courseRecordUtil();
            String groupBy = "OPTION_1";
            boolean showCurrentSched = false;
            // The totals add up only the rows that survive every filter, read back from the CP and
            // CE columns of each built row.
            double totalCuE = 0.0;
            double totalCuP = 0.0;
            // The defaults are: error checking on, zero-credit rows shown, rows without a final
            // kept (noFinal true), and F marks shown.
            boolean disableErrorCH = false;
            boolean hideZeroCred   = false;
            boolean stCourseDesc   = false;
            boolean chkStar        = false;
            boolean noFinal        = true;
            boolean finOnly        = false;
            boolean showF          = true;
            boolean includeRawRecord       = false;
            
            String school;
            // The "school" key is tried only when reading "stuSchool" throws.
            try{school = StringUtil.scrub((String)hm.get("stuSchool"));}catch(Exception e){
                try{school = StringUtil.scrub((String)hm.get("school"));}catch(Exception es){
                    school = "";
                    es.printStackTrace();
                }
            }
            String transType;
            try{transType = StringUtil.scrub((String)hm.get("transType"));}catch(Exception e){transType="";}
            String district;
            try{district = StringUtil.scrub((String)hm.get("district"));}catch(Exception e){district="";}
            int gradelvl;
            String grade;
            // If the grade is not numeric, both grade and gradelvl are reset, so grade is ""
            // rather than the raw text.
            try{
            	grade = StringUtil.scrub((String)hm.get("grade"));
                gradelvl = Integer.parseInt(StringUtil.scrub((String)hm.get("grade")));
            }catch(Exception e){
                gradelvl = 0;
                grade = "";
            }
            String year;
            try{year = StringUtil.scrub((String)hm.get("year"));}catch(Exception e){year = "";}
            String sidno;
            try{sidno= StringUtil.scrub((String)hm.get("sidno"));}catch(Exception e){sidno= "";}
            try{groupBy = hm.get("groupBy").toString();}catch(Exception e){groupBy= "OPTION_1";}
            try{showCurrentSched = Boolean.valueOf(hm.get("showCurYear").toString());}catch(Exception e){ }
            try{disableErrorCH = Boolean.valueOf(hm.get("disableError").toString());}catch(Exception e){ }
            try{stCourseDesc = Boolean.valueOf(hm.get("stCourseDesc").toString());}catch(Exception e){ }
            try{hideZeroCred = Boolean.valueOf(hm.get("hideZeroCred").toString());}catch(Exception e){ }
            try{chkStar = Boolean.valueOf(hm.get("printAst").toString());}catch(Exception e){ }
            try{noFinal = Boolean.valueOf(hm.get("noFinal").toString());}catch(Exception e){ }
            try{finOnly = Boolean.valueOf(hm.get("finOnly").toString());}catch(Exception e){ }
            try{showF = Boolean.valueOf(hm.get("showF").toString());}catch(Exception e){ }
            
            HashMap allSchools = null;
            try
            {
            	// A school map passed in under allSchools is reused. Otherwise it is queried for
            	// the district and year, and each row's setSchools receives the same map.
            	allSchools = (HashMap)hm.get("allSchools") != null ? (HashMap)hm.get("allSchools") : getAllSchools(sa, dlink, district, year);
            	
            }catch(Exception e)
            {
            	allSchools = getAllSchools(sa, dlink, district, year);
            }
            boolean useNewAddress = false;
            // A missing key fails on unboxing and a non-Boolean value fails on the cast, and both
            // give false.
            try{useNewAddress = (Boolean)hm.get("useNewAddress");}catch(Exception e){useNewAddress=false;}
            try{includeRawRecord = Boolean.valueOf(hm.get("includeRawRecord").toString());}catch(Exception e){ }
            
            // The school info feeds the totals row only, where its first row becomes the third
            // element.
            PamsData spinfo = getSchoolName(sa, dlink, district, school, year, useNewAddress);
            boolean allowPartial = allowPartial(sa, dlink, year, district, school, grade);
            // Stored in hm before the loop so that every transcriptRow built from hm can see it.
            hm.put("allowPartial", Boolean.valueOf(allowPartial));
            
            // Transcript records come before current grade records. The isGradeRec test below
            // keeps the two sources from being paired into the same row.
            recs.addAll(trRecs);
            recs.addAll(grRecs);
            
            int gradeColumn = 3;
            int markColumn = 4;
            int replaceColumn = 6;
            int yearColumn = 5;
            int recColumn = 23;
            // Column order is fixed by this header, and later indexes depend on it: 0 group, 1
            // course, 5 S1year, 9 S2year, 13 FinalYear, 15 CP, 16 CE, 20 stateCode. With raw
            // records the row grows from 26 to 30 columns.
            Vector trRecHead = new Vector();
            trRecHead.add("group");
            trRecHead.add("course");
            trRecHead.add("courseuuid");
            trRecHead.add("S1n");
            trRecHead.add("S1a");
            trRecHead.add("S1year");
            trRecHead.add("S1Replaced");
            trRecHead.add("S2n");
            trRecHead.add("S2a");
            trRecHead.add("S2year");
            trRecHead.add("S2Replaced");
            trRecHead.add("FinalN");
            trRecHead.add("FinalA");
            trRecHead.add("FinalYear");
            trRecHead.add("FinalReplaced");
            trRecHead.add("CP");
            trRecHead.add("CE");
            trRecHead.add("honors");
            trRecHead.add("currGrade");
            trRecHead.add("blank");
            trRecHead.add("stateCode");
            trRecHead.add("gradeSource");
            trRecHead.add("posErrors");
            trRecHead.add("S1Recnum");
            trRecHead.add("S2Recnum");
            trRecHead.add("FRecnum");
            
            if(includeRawRecord)
            {
            	trRecHead.add("S1Record");
            	trRecHead.add("S2Record");
            	trRecHead.add("F1Record");
            	trRecHead.add("coRec");
            }
            
            rowRecords.set_HEADER(trRecHead);
            // The blank row has one empty string per header column, so its width matches rows with
            // or without raw records.
            Vector blankRow = new Vector();
            for(int n=0; n < trRecHead.size(); n++){blankRow.add("");}
            
            for(int i=0; i < recs.size(); i++){
                boolean s1IsSet = false;
                boolean s2IsSet = false;
                boolean fin1IsSet = false;
                transcriptRecord recOne = null;
                transcriptRecord recTwo = null;
                transcriptRecord recThree = null;
                transcriptRecord currRec = (transcriptRecord)recs.elementAt(i);
                // With showF false, a record whose mark contains F never starts a row. It can
                // still join a row as a partner, which the later showF checks handle.
                if( !showF && currRec.getTrmark().toUpperCase().contains("F") ) continue;
                
                if( currRec.isGradeRec() && DEBUG() ){System.out.println("isGradeRec: " + currRec.getTrcorlocal());}
    
                if(!currRec.isUsed()){
                    // The starting record fills the slot its own period and type select. A record
                    // of another type or period fills no slot but still searches for partners.
                    if(currRec.getTrrecperiod().trim().equals("1") && currRec.getTrrectype().trim().equals("S")){
                        recOne = currRec;
                        // The used flag lives on the caller's record objects, since recs holds
                        // references from trRecs and grRecs. Consumed records stay marked after
                        // this method returns.
                        currRec.setUsed(true);
                        s1IsSet = true;
                    }else if(currRec.getTrrecperiod().trim().equals("2") && currRec.getTrrectype().trim().equals("S")){
                        recTwo = currRec;
                        currRec.setUsed(true);
                        s2IsSet = true;
                    }else if(currRec.getTrrectype().trim().equals("F")){
                        recThree = currRec;
                        currRec.setUsed(true);
                        fin1IsSet = true;
                    }
                    for(int j=0; j < recs.size(); j++){
                        transcriptRecord compareRec = (transcriptRecord)recs.elementAt(j);
                        if(compareRec.getTrcorlocal().trim().equals("CIVICS (R)") && currRec.getTrcorlocal().equals("CIVICS (R)")){
                            int i1 = 1;
                        }
                        // Records join this row only if they are unused and have the same course
                        // local name and school year (compared untrimmed) and the same
                        // grade-record flag. The first unused match per slot wins; later
                        // duplicates stay unused and start rows of their own.
                        if(!compareRec.isUsed() && 
                            currRec.getTrcorlocal().equals(compareRec.getTrcorlocal()) &&
                            currRec.getTrschyear().equals(compareRec.getTrschyear()) &&
                            currRec.isGradeRec() == compareRec.isGradeRec()
                        )
                        {
                            if(compareRec.getTrrecperiod().trim().equals("1") && 
                                compareRec.getTrrectype().trim().equals("S") && !s1IsSet)
                            {
                                    recOne = compareRec;
                                    compareRec.setUsed(true);
                                    s1IsSet = true;
                            }else if(compareRec.getTrrecperiod().trim().equals("2") && 
                                        compareRec.getTrrectype().trim().equals("S") && !s2IsSet)
                            {
                                    recTwo = compareRec;
                                    compareRec.setUsed(true);
                                    s2IsSet = true;
                            }else if(compareRec.getTrrectype().trim().equals("F") && !fin1IsSet){
                                    recThree = compareRec;
                                    compareRec.setUsed(true);
                                    fin1IsSet = true;
                            }
                            
                        }
                    }

                    // The section and raw record come from the final if present, else S2, else S1.
                    String section = "";
                    transcriptRecord rawRec = null;
                    if(recThree != null){
                        section = recThree.getTrsection().trim();
                        rawRec = recThree;
                    }else if(recTwo != null){
                        section = recTwo.getTrsection().trim();
                        rawRec = recTwo;
                    }else if(recOne != null){
                        section = recOne.getTrsection().trim();
                        rawRec = recOne;
                    }
                    // hm is shared by every row and passed to the transcriptRow constructor.
                    // remoteSite must be set here, before the row is built, and it is overwritten
                    // for each row.
                    hm.put("remoteSite", getResourceRemoteSite(dlink, rawRec, section, hm));
    
                    transcriptRow trRow = null;
                    
                    trRow = new transcriptRow(recOne, recTwo, recThree, hm);
                    trRow.setSchools(allSchools);
                    String courseName = trRow.getCourseName();
                    int grdLvl = 0;
                    if(trRow != null){
                        try{grdLvl = Integer.parseInt(trRow.getGradeLvl());}catch(NumberFormatException nfe){grdLvl = 0;}
                    }
                    // The course lookup uses the row's course name and numeric grade level, which
                    // falls back to 0 when the level is not numeric.
                    scCourseRecord scCourseRec = new scCourseRecord(dlink.getConnection(), district, school, grdLvl, courseName, true );
                    coUtil.getCourseRecords(scCourseRec.getCoRecsPD());
                    
                    int CuPIndex = 15;
                    int CuEIndex = 16;
                    // Only the first course record found is used. When none is found, get(0)
                    // throws and a default record is used instead.
                    try{
                        trRow.setCoRec(coUtil.getCourseRecordArray().get(0));
                    }catch(Exception e){
                        // this is a fallback courseRec that will enable the system to work when a course record is not found.  
                        courseRecord defaultCourseRec = new courseRecord();
                        // The fallback course record has one credit, group 0, code 999999 and two
                        // semesters, so the one-semester trim below never applies to it.
                        defaultCourseRec.setCocredit("1");
                        defaultCourseRec.setCogroup("0");
                        defaultCourseRec.setCocorcode("999999");
                        defaultCourseRec.setCosemesters("2");
                        trRow.setBlankCoRec(defaultCourseRec);
                    }
                    if(useLongName)
                    {
                    	// The long name is looked up by the row's course uuid in courseLang, with
                    	// the short name as the fallback.
                    	trRow.setCourseLongName(getCourseLongName(sa, dlink, district, school, courseName, trRow.getCourseUuid(), courseLang));
                    }
                    // For a one-semester course that has S1, S2 and a final, the semester whose
                    // non-empty grade the final repeats is kept and the other is released with
                    // setUsed(false). A released record can start its own row only if it sits
                    // after the current outer-loop position. When the final and S1 grades are both
                    // empty, the S2 comparison is not tried and all three stay.
                    if( trRow.getCoRec().getCosemesters().equals("1") && trRow.getSemOne() != null && trRow.getSemTwo() != null && trRow.getFinalRec() != null ){
                        // One-semester course: drop the semester whose grade the final repeats
                        if(trRow.getFinalRec().getTrgpny().trim().equals(trRow.getSemOne().getTrgpny().trim())){
                            if(!trRow.getFinalRec().getTrgpny().trim().equals("") && !trRow.getSemOne().getTrgpny().trim().equals("")){
                                // final matches S1, so release and drop S2
                                trRow.getSemTwo().setUsed(false);
                                trRow.setSemTwo(null);
                            }
                        } else if(trRow.getFinalRec().getTrgpny().trim().equals(trRow.getSemTwo().getTrgpny().trim())){
                            if(!trRow.getFinalRec().getTrgpny().trim().equals("") && !trRow.getSemTwo().getTrgpny().trim().equals("")){
                                trRow.getSemOne().setUsed(false);
                                trRow.setSemOne(null);
                            }
                        }
                    }
    
                    trRow.setCredits();
                    scCourseRec=null;
                    Vector tranRow = null;
                    double ECredit = trRow.calculateCuE().equals("")?0.0:Double.parseDouble(trRow.calculateCuE());
                    double PCredit = trRow.calculateCuP().equals("")?0.0:Double.parseDouble(trRow.calculateCuP());
    
                    // Earned credit is capped at possible credit, and an empty value counts as 0.
                    // For example, CuE 1.0 with CuP 0.5 gives CuE "0.5".
                    if(ECredit > PCredit){
                        // The cap writes the public CuE field directly with the text from
                        // calculateCuP, so the row shows the possible credit as earned.
                        trRow.CuE = trRow.calculateCuP();
                    }
                    // Final-only mode switches only rows that have a final record.
                    if( finOnly && recThree != null ) trRow.setFinOnlyMode();
                    
                    // transcript receives only the rows that the filters below keep in rowRecords.
                    {
                        // A failure anywhere in this block, such as non-numeric credits, is logged
                        // and drops this row from both lists and from the totals.
                        boolean addRow = true;
                        try{
                            // Rows with earned credit of 0 or less are dropped. A non-numeric CuE
                            // throws, so the row is neither added nor counted in the totals.
                            if(hideZeroCred){
                                if(Float.parseFloat(trRow.getCuE()) > 0){
                                    // nothing
                                }else{
                                    addRow = false;
                                }
                            }
                            // When noFinal is false, only rows that have a final record are kept.
                            if(!noFinal){
                                if(trRow.getFinalRec() == null) addRow = false;
                            }
                            // The check at the top of the loop only skips an F on the record that
                            // starts a row. F records can still be grouped in as partners, so here
                            // F marks on semesters are blanked while an F on the final drops the
                            // whole row. Any mark containing "F", in either case, counts.
                            if( !showF && trRow.getSemOne() != null && trRow.getSemOne().getTrmark().toUpperCase().contains("F") ) trRow.getSemOne().setTrmark("");
                            if( !showF && trRow.getSemTwo() != null && trRow.getSemTwo().getTrmark().toUpperCase().contains("F") ) trRow.getSemTwo().setTrmark("");
                            if( !showF && trRow.getFinalRec() != null && trRow.getFinalRec().getTrmark().toUpperCase().contains("F") ) addRow = false;
                            // The grade comes from the record that started the row. A non-numeric
                            // grade stays at 99, so such rows are never filtered by the
                            // below-grade-9 rule.
                            int grLevel = 99;
                            try{ grLevel = Integer.parseInt(currRec.getTrgrade()); }catch(Exception e){}
                            String honorVals = "";
                            if( trRow.getSemOne() != null ) honorVals += trRow.getSemOne().getTrcomm();
                            if( trRow.getSemTwo() != null ) honorVals += trRow.getSemTwo().getTrcomm();
                            if( trRow.getFinalRec() != null ) honorVals += trRow.getFinalRec().getTrcomm();
                            if( trRow.getCoRec() != null ) honorVals += trRow.getCoRec().getCocomm();
                            // Below grade 9, only rows with a "P" or "F" comment are listed.
                            if( grLevel < 9 && !honorVals.toUpperCase().contains("P") && !honorVals.toUpperCase().contains("F") ) addRow = false;
                            
                            tranRow = trRow.getTranscriptRow();
                            if(includeRawRecord)
                            {
                            	// Empty placeholder objects keep every row the same width when a
                            	// slot has no record.
                            	tranRow.add( trRow.getSemOne() != null ? trRow.getSemOne() : new transcriptRecord());
                            	tranRow.add( trRow.getSemTwo() != null ? trRow.getSemTwo() : new transcriptRecord());
                            	tranRow.add( trRow.getFinalRec() != null ? trRow.getFinalRec() : new transcriptRecord());
                            	tranRow.add( trRow.getCoRec() != null ? trRow.getCoRec() : new courseRecord());
                            }
                            // rowRecords and transcript receive the row together, which keeps
                            // their indexes aligned for errorCheck.
                            if( addRow ){ rowRecords.addRow(tranRow); transcript.add(trRow); }
                            
                            // Sum the credits of the rows that are kept
                            if(tranRow != null && addRow) totalCuP += Double.parseDouble(tranRow.elementAt(CuPIndex).toString());
                            if(tranRow != null && addRow) totalCuE += Double.parseDouble(tranRow.elementAt(CuEIndex).toString());
                        }catch(Exception e){
                            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow() " + e.getMessage(), e.getStackTrace());
                        }
                    }
                }
            }

            if(!disableErrorCH){
                try{
                    for(int i=0; i < rowRecords.getRowCount(); i++){
                        // transcript holds the transcriptRow objects in the same order as
                        // rowRecords, so row i of each describes the same course.
                        transcriptRow trRow = (transcriptRow)transcript.elementAt(i);
                        if(trRow != null){
                            errorCheck(sa, trRow, transcript, i, rowRecords);
                        }
                    }
                }catch(Exception e){
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow()", e.getStackTrace());
                }
            }
            // A blank row of header width is put first, after the error check has run.
            rowRecords.get_ROWS().add(0, blankRow);

            // Create Total Credits row
            Vector totalCredits = new Vector();
            // The totals row holds total possible credit, total earned credit and the school info
            // row. It is appended only after ordering, so it is never sorted.
            totalCredits.add(""+totalCuP);
            totalCredits.add(""+totalCuE);
            try{
                Vector spVec = spinfo.getRow(0);
                totalCredits.add(spVec);
            }catch(Exception e){
                totalCredits.add(new Vector());
            }
            
            Vector orderedRows = new Vector();
            // OPTION_3 orders by year. Otherwise OPTION_1 sorts by course name then year, any
            // other value sorts by year then name, and rows are then grouped.
            if(groupBy.contains("OPTION_3")){
                // order the rows by year and group
                orderedRows = orderRowsByYear(rowRecords);
            }else{
                // Sort the Data by course name (or year)...AND THEN by group...
               orderRowsByAlpha(rowRecords,groupBy.contains("OPTION_1"));
               orderedRows = orderRowsByGroup(rowRecords.get_ROWS());
            }
            
            
            if(showCurrentSched){
                // Current-schedule rows are added only when showCurYear is set, and they use the
                // same school, year and sidno as the transcript.
                PreparedStatement schedStmt = null;
                ResultSet rs = null;
                
                try{
                    String sql = "select distinct sccor from schedprd where scdistrict=?";
                    // School "700" drops the school filter, so that query spans the whole
                    // district. The parameter indexes shift to match.
                    if(!school.equals("700")){sql+=" and scschool=?";}
                    // Only sections with a non-blank scgrdprd are listed, as one row per distinct
                    // course code, sorted by code.
                    sql+=" and scyear=? and scsidno=? and "+
                    " not (scgrdprd is null or scgrdprd='') order by sccor";
                    if(schedStmt == null){schedStmt = dlink.prepareStatement(sql, false);}
                    int paramIndex = 1;
                    schedStmt.setString(paramIndex++, district);
                    if(!school.equals("700")){schedStmt.setString(paramIndex++, school);}
                    schedStmt.setString(paramIndex++, year);
                    schedStmt.setString(paramIndex, sidno);
                    rs = schedStmt.executeQuery();
                    // beforeFirst() is called before the loop, so the result set is read from its
                    // first row.
                    rs.beforeFirst();
                    
                    int numCol = rs.getMetaData().getColumnCount();
                    while(rs.next()){
                        Vector v = new Vector();
                            // Current-schedule rows keep the header width: "C" in the group
                            // column, the course code from the single selected column, then header
                            // size minus 2 blanks. With 26 columns that is "C", the code and 24
                            // blanks.
                            v.add("C"); // used to flag current schedule courses
                            for(int i=0; i < numCol; i++){
                            String st = rs.getString(i + 1);
                            st = st==null ? "" : st.trim();
                            v.add(st);
                        }
                        for(int index=0; index < trRecHead.size() - 2; index++){
                            v.add("");
                        }
                        // Added after ordering, so current-schedule rows always come last, before
                        // the totals row.
                        orderedRows.add(v);
                    }
                }catch(Exception e){
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow()", e.getStackTrace());
                }
            }
            
            // The state-code lookup replaces column 1 of every ordered row, including
            // current-schedule rows, whose state-code column is blank.
            if(stCourseDesc){
                // get course State Code descriptions
                getCoursesStateDes(sa, dlink, orderedRows, district);
            }
            // The asterisk check runs only together with the state-code descriptions.
            if(chkStar && stCourseDesc){
                // check certs/courses for asterisks
                checkStar(sa, dlink, orderedRows, district);
            }

            // The ordered rows replace the table's rows. The totals row is then appended last, so
            // it is never part of any ordering.
            rowRecords.get_ROWS().clear();
            rowRecords.get_ROWS().addAll(orderedRows);

            try{rowRecords.addRow(totalCredits);}
            catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: createRow()", e.getStackTrace());}

        }catch(Exception e){e.printStackTrace();}

    	// If anything in the outer try throws, whatever has been built so far is returned.
    	return rowRecords;
    }

    /**
     * Falls back to courseName when no row matches or the query fails. A name for the given school
     * or for school '700' is accepted. With no ORDER BY, which match comes last is up to the
     * database.
     */
    private static String getCourseLongName(secAdd sa, PCLDataLink dlink, String district, String school, String courseName, String courseuuid, String courseLang)
    {
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	
    	String longname = courseName;
    	
    	 String sql = "select cnname from COURSENAME " +
         "WHERE cnrefid = ?" +
         " and cnlang = ?" +
         " and cndistrict = ?" +
         " and (cnschool = ?" +
         " or cnschool = '700')";
         
         try
         {
        	// The long name is matched by course uuid, language, district and either this school
        	// or school '700'.
        	pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, courseuuid);
            pstmt.setString(2, courseLang);
            pstmt.setString(3, district);
            pstmt.setString(4, school);
            rs = pstmt.executeQuery();
            if( rs.last() ){
                longname = StringUtil.scrub(rs.getString("cnname"));
            }
         }catch( Exception e ){miscLogFile.log(sa.getUserName(), _Class(), "<getCourseLongName()> Course Long Name not found for " + courseName);
             
         }	
        return longname;
    }

    /**
     * Rows are sorted by string key: course name, then the first non-empty year (final, S2, S1),
     * then the row index. The index keeps equal names from overwriting each other; course "ART"
     * with no year at index 12 gives "ART12". The result replaces the rows in place.
     */
    private static void orderRowsByAlpha(PamsData rows, boolean groupByName){
        Vector recs = rows.get_ROWS();
        TreeMap orderedRecs = new TreeMap();
        Vector returnRecs = new Vector();
        for(int i=0; i < recs.size(); i++){
            Vector trRow = (Vector)recs.elementAt(i);
            String year = StringUtil.scrub((String)trRow.elementAt(13)); // final year
            if(year.isEmpty()){
                year = StringUtil.scrub((String)trRow.elementAt(9)); // semTwo year
            }
            if(year.isEmpty()){
                year = StringUtil.scrub((String)trRow.elementAt(5)); // semOne year
            }
            if(groupByName){
                // Keys compare as plain strings, so the appended index sorts by character. For
                // equal name and year, index 10 sorts before index 2, because "ART232410" is less
                // than "ART23242".
                orderedRecs.put((String)trRow.elementAt(1)+year + i,trRow);
            }else{
                orderedRecs.put(year+(String)trRow.elementAt(1)+i, trRow);
            }
        }
        Iterator mapIt = orderedRecs.keySet().iterator();
        while(mapIt.hasNext()){
            returnRecs.add(orderedRecs.get((String)mapIt.next()));
        }
        rows.set_ROWS(returnRecs);
    }

    /**
     * The key is year, group, state code, index and course name, compared as strings. Unlike the
     * alpha ordering, the rows are returned rather than replaced.
     */
    private static Vector orderRowsByYear(PamsData rows){
        Vector recs = rows.get_ROWS();
        TreeMap orderedRecs = new TreeMap();
        Vector returnRecs = new Vector();
        for(int i=0; i < recs.size(); i++){
            Vector trRow = (Vector)recs.elementAt(i);
            String group = StringUtil.scrub((String)trRow.elementAt(0));
            String statecode = StringUtil.scrub((String)trRow.elementAt(20));
            String year = StringUtil.scrub((String)trRow.elementAt(13));
            if(year.isEmpty()){
                year = StringUtil.scrub((String)trRow.elementAt(9));
            }
            if(year.isEmpty()){
                year = StringUtil.scrub((String)trRow.elementAt(5));
            }
            // For example, year "2324", group "1", state code "X" and index 3 give the key
            // "23241X3" followed by the course name.
            orderedRecs.put(year+group+statecode+i+(String)trRow.elementAt(1), trRow);
        }
        Iterator mapIt = orderedRecs.keySet().iterator();
        while(mapIt.hasNext()){
            String key = (String)mapIt.next();
            returnRecs.add(orderedRecs.get(key));
        }
        return returnRecs;
    }

   /**
    * For each row, looks up the state description by the code in column 20, first in coursestate
    * and then in courses, and writes it over column 1. A blank or missing description keeps the
    * original text.
    */
   private static void getCoursesStateDes(secAdd sa, PCLDataLink dlink, Vector tranRows, String district) { 
      for (int i = 0; i < tranRows.size(); i++) {
         
         String localCorCode = ((Vector) tranRows.elementAt(i)).elementAt(20).toString();         
         String localCor = ((Vector) tranRows.elementAt(i)).elementAt(1).toString();         
         String des = "";
         
         String sql = "select cocorstate from coursestate where cocode = '"
                 + localCorCode + "' and (codistrict = '" + district
                 + "' or codistrict is null or codistrict = '')";
         
         try {
            ResultSet rs = dlink.executeQuery(sql);
            
            if (rs.first()) {
               // String.valueOf turns a null column into the text "null", which is then cleared to
               // "".
               des = String.valueOf(rs.getString("cocorstate")).trim();
               
               if (des.equals("null")) {
                  des = "";
               } 
               rs.close();               
            }                 
            else {
               // The courses table is tried only when coursestate has no row for that code in the
               // district or with no district.
               sql = "select cocorstate from courses where cocorcode = '" + localCorCode + "' and (codistrict = '" + district + "' or codistrict is null or codistrict = '')";
               rs.close();
               rs = dlink.executeQuery(sql);
               
               if (rs.first()) {                  
                  des = String.valueOf(rs.getString("cocorstate")).trim();
                  
                  if (des.equals("null")) {
                     des = "";   
                  }
                  
                  rs.close();
               }
               else {
                  rs.close();                  
               }
            }       
         }                 
         catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(),
                                      "Error: getCoursesStateDes()", e.getStackTrace()
            );
         }   
         
         if (des.equals("")) {
            des = localCor;   
         }
         
         ((Vector) tranRows.elementAt(i)).set(1, des);         
      }           
   }   

   /**
    * Appends " *" to column 1 when the highest-recnum courses row for that text has an A anywhere
    * in cocomm. With no row or a failed lookup, the text is written back unchanged.
    */
   private static void checkStar(secAdd sa, PCLDataLink dlink, Vector tranRows, String district) {      
      for (int i = 0; i < tranRows.size(); i++) {
         String star = "";
         String localCor = ((Vector) tranRows.elementAt(i)).elementAt(1).toString(); //get the local code
         String des = localCor;
         
         String sql = "select cocomm from courses where cocorlocal ='" + localCor
                 + "' and (codistrict = '" + district + "' or codistrict is null or codistrict = '')"
                 + " order by recnum DESC";

         try {
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
               star = String.valueOf(rs.getString("cocomm")).trim();
               if (star.equals("null")) {
                  star = "";
               }
               rs.close();
            }
         } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: checkStar()", e.getStackTrace());
         }

         // indexOf is used, not startsWith, so an A at any position of the comment adds the
         // asterisk.
         int index = star.trim().indexOf("A");
         if (index > -1) {
            des += " *";
         }         
         ((Vector) tranRows.elementAt(i)).set(1, des);
      }     
   }   

   // Orders the row data by the group type.
   // An empty group type counts as 0.
   // Return a new vector that contains the ordered rows.
   private static Vector orderRowsByGroup(Vector rowRecs) {
      // Rows are scanned once for each group value from 0 through 9, so they keep their incoming
      // order within a group, and groups 2, 0, 2, 1 come out as 0, 1, 2, 2. Only groups 0 to 9 are
      // placed, and a non-numeric group throws NumberFormatException to createRow.
      int numGroupTypes = 9;
      Vector orderedRecs = new Vector();

      //Assuming you're going from 0 to max group type.
      for (int i = 0; i < numGroupTypes + 1; i++) {

         for (int j = 0; j < rowRecs.size(); j++) {

            String groupType = ((Vector) rowRecs.get(j)).elementAt(0).toString();
            if (groupType.equals("")) {
               groupType = "0";
            }

            if (Integer.parseInt(groupType) == i) {
               orderedRecs.add(rowRecs.elementAt(j));
            }
         }
      }
      return orderedRecs;
   }

   /*****************
    * allowPartial *
    ******************/
   protected static boolean allowPartial(secAdd sa, PCLDataLink dlink, String year, String district, String school, String grade) {

      // Reads the partial-credit switch rows for the district, the year and, unless the school is
      // "700", the school. The first row whose grade range includes grade decides, and "Y" allows.
      // If no range matches, the last row's flag decides, and anything other than "N" or blank
      // allows. With no rows at all the result is false.
      ResultSet rs = null;
      final String EMPTY_STRING = "";
      String sql = "select swtrpartcredit, swtrgdfrom, swtrgdthru from switches where swdistrict='" + district + "' ";
      if (!school.equals("700")) {
         sql += " and swschool='" + school + "' ";
      }
      sql += " and swyear='" + year + "' and swrectype='13'";

      String allowSwitches = EMPTY_STRING;
      String gdfm = EMPTY_STRING;
      String gdto = EMPTY_STRING;
      
      try {
         rs = dlink.executeQuery(sql, false);
         if (rs.first()) {
            do {
               try {
                  allowSwitches = rs.getString("swtrpartcredit").trim();
               } catch (java.lang.NullPointerException e) {
                  allowSwitches = EMPTY_STRING;
               }
               try {
                  gdfm = rs.getString("swtrgdfrom").trim();
               } catch (java.lang.NullPointerException e) {
                  gdfm = EMPTY_STRING;
               }
               try {
                  gdto = rs.getString("swtrgdthru").trim();
               } catch (java.lang.NullPointerException e) {
                  gdto = EMPTY_STRING;
               }

               int iGdfm = parseInt(gdfm);
               int iGdto = parseInt(gdto);

               // Grade and bounds parse to 0 when they are not numeric, so an empty grade falls in
               // any range that starts at 0 or below.
               if (parseInt(grade) >= iGdfm && parseInt(grade) <= iGdto) {
                  return allowSwitches.equals("Y");

               }

            } while (rs.next());
         }

         rs.close();
         rs = null;

      } catch (SQLException e) {
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: allow()", e.getStackTrace());
      }
      return !(allowSwitches.equals("N") || allowSwitches.length() == 0);
   }

   /*****************
    * getQPDecimal
    * @param sa
    * @param dlink
    * @param year
    * @param district
    * @param school
    * @param grade
    * @return
    ******************/
   private static String getQPDecimal(secAdd sa, PCLDataLink dlink, String year, String district, String school, String grade) {
      // Returns swpgdecimal from the first switches row whose numeric grade range contains grade.
      // formatQualityPoints uses it as the number of decimal places. An empty grade or no matching
      // row returns "0".
      ResultSet rs = null;
      String qpDecimalVal = "0";

      if (StringUtil.scrub(grade).isEmpty()) {
         return qpDecimalVal;
      }
      // Every value is escaped before concatenation, and escaping happens before the "700"
      // comparison, which stays true for that code because it has no quotes.
      district = escapeSqlLiteral(district);
      school = escapeSqlLiteral(school);
      year = escapeSqlLiteral(year);
      grade = escapeSqlLiteral(grade);
      
      String sql = "select swpgdecimal from switches where swdistrict='" + district + "' ";
      if (!school.equals("700")) {
         sql += " and swschool='" + school + "' ";
      }
      sql += (" and swyear='" + year + "' and swrectype='07' and to_number(swpggdfrom,'00') ")
              + ("<= to_number('" + grade + "','00') and to_number(swpggdthru,'00') >= to_number('" + grade + "','00') ");
      
      // The TH variant reads the grade bounds with three-digit number masks so grades such as 151
      // compare correctly.
      if (sa.getCountry().equalsIgnoreCase("TH")) {
         sql = "select swpgdecimal from switches where swdistrict='" + district + "' ";
         if (!school.equals("700")) {
            sql += " and swschool='" + school + "' ";
         }
         sql += (" and swyear='" + year + "' and swrectype='07' and to_number(swpggdfrom,'000') ")
              + ("<= to_number('" + grade + "','000') and to_number(swpggdthru,'000') >= to_number('" + grade + "','000') ");
      }
      
      if (DEBUG()) {
         System.out.println("GET AP DECIMAL: " + sql);
      }

      try {
         rs = dlink.executeQuery(sql);
         if (rs.first()) {
            qpDecimalVal = rs.getString("swpgdecimal");
         }
         
      } catch (Exception e) {
         e.printStackTrace();
      }

      return qpDecimalVal;
   }

   /***************
    * 
    * @param sa
    * @param district
    * @param year
    * @return map of school code to school name
    ***************/
   public static HashMap getAllSchools(secAdd sa, PCLDataLink dlink, String district, String year) {

      // sa may be null - create a new secAdd
      if (sa == null) {
         sa = new secAdd();
      }

      // School codes from sponsor map to their names. sitecodes entries are added next and replace
      // any sponsor entry with the same code, storing the code followed by the name, passed
      // through scrub with a limit of 25.
      HashMap schools = new HashMap();
      String sql = "select distinct on(spschool) spschool, spname from sponsor WHERE spdistrict = '" + district + "' AND SPYEAR = '" + year + "'";
      ResultSet rs = null;        
      
      try {
         rs = dlink.executeQuery(sql);
         // Only one name per school is kept from sponsor, because of the distinct on(spschool)
         // clause.
         rs.beforeFirst();
         
         while (rs.next()) {
            schools.put(rs.getString("spschool").trim(), rs.getString("spname").trim());
         }
      } catch (Exception e) {
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getAllSchools()", e.getStackTrace());
      }
      
      //add in entries from the sitecodes table
      sql = "select school, schoolname from sitecodes";
      try {
         rs = dlink.executeQuery(sql);

         while (rs.next()) {
            String name = StringUtil.scrub(rs.getString("schoolname"));
            String site = StringUtil.scrub(rs.getString("school"));
            schools.put(site,StringUtil.scrub(site + name, 25));
         }      
      } catch (SQLException sqle) {
         System.out.println("sql error: " + sql);
          miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());

       } finally {
         if (rs != null) {
            try {
               rs.close();
               rs = null;
            } catch (Exception ignore) {
               rs = null;
            }
         }
      }    
      return schools;
   }

   /*****************
    * getSchoolName *
    *****************/
   private static PamsData getSchoolName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year, boolean useNewAddress) {

      // Returns one row of school info in a fixed nine-column order: name, city, state, zip,
      // street, two phones, district name and principal. It comes from the school's sponsor row
      // joined to the district's '700' row for the same year. With no row the header is set and no
      // row is added.
      PamsData pd = new PamsData();
      String sql = "select distinct s2.spname as distName, s1.spprinctitle, s1.spprincfname, s1.spprinclname, s1.spname, s1.spphone1, s1.spphone2, ";
      if (useNewAddress) {
         sql = sql + "s1.sppaddruuid ";
      } else {
         sql = sql + "s1.sppaddress1, s1.sppcity, s1.spstate, s1.sppzip ";
      }
      sql = sql + "from sponsor s1, sponsor s2 "
              + "where s1.spdistrict = '" + district.trim() + "' and s1.spdistrict = s2.spdistrict "
              + "and s1.spschool='" + stschool.trim() + "' "
              + "and s1.spyear='" + year + "' "
              + "and s1.spyear = s2.spyear "
              + "and s2.spschool='700'";

      try {
         if (DEBUGTMP()) {
            miscLogFile.log(sa.getUserName(), _Class(), "<SPONSOR QUERY>" + sql);
         }
         ResultSet rs = dlink.executeQuery(sql);

         rs.first();

         //set header
         Vector header = new Vector();
         header.add("spname");
         header.add("sppcity");
         header.add("spstate");
         header.add("sppzip");
         header.add("sppaddress1");
         header.add("spphone1");
         header.add("spphone2");
         header.add("distName");
         header.add("spprincname");

         pd.set_HEADER(header);

         Vector rowV = new Vector();

         rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("spname")));
         
         if (useNewAddress) {
            AddressRecord addressRecord = getAddressData.getAddressRecord(sa, dlink, TalveLio.misc.StringUtil.scrub(rs.getString("sppaddruuid")));
            // With the new address, the street column holds only the street name from the address
            // record, not a formatted line.
            rowV.add(addressRecord.getAdcity());
            rowV.add(addressRecord.getAdprovincestate());
            rowV.add(addressRecord.getAdzip());
            rowV.add(addressRecord.getAdstreetname());
         } else {   
            rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("sppcity")));
            rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("spstate")));
            rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("sppzip")));
            rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("sppaddress1")));
         }            
         
         rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("spphone1")));
         rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("spphone2")));
         
         rowV.add(TalveLio.misc.StringUtil.scrub(rs.getString("distName")));
         
         // The principal's name is built from title, first and last name with single spaces, so
         // "Dr.", "Ann" and "Lee" give "Dr. Ann Lee". A blank title starts the name without a
         // leading space.
         String principal = TalveLio.misc.StringUtil.scrub(rs.getString("spprinctitle"));
         principal += principal.isEmpty() ? TalveLio.misc.StringUtil.scrub(rs.getString("spprincfname")) : " " + TalveLio.misc.StringUtil.scrub(rs.getString("spprincfname"));
         principal += principal.isEmpty() ? TalveLio.misc.StringUtil.scrub(rs.getString("spprinclname")) : " " + TalveLio.misc.StringUtil.scrub(rs.getString("spprinclname"));
         rowV.add(TalveLio.misc.StringUtil.scrub(principal));

         if (DEBUGTMP()) {
            miscLogFile.log(sa.getUserName(), _Class(), "<HEADER>" + pd.get_HEADER());
            miscLogFile.log(sa.getUserName(), _Class(), "<ROW>" + rowV);
         }

         pd.addRow(rowV);
      } catch (Exception e) {
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", e.getStackTrace());
      }

      return pd;
   }

   /************************************************
    * Calc Last School Year for use if needed *
    * @return string - lastSchoolYear *
    ***************************/
   private static String getLastSchoolYear(secAdd sa, String year) {
      // Steps a four-character school year back by one using its first two digits, so "2324" gives
      // "2223" and "0001" gives "9900". The +100 and -100 steps cancel, so lastyr is just the
      // first two digits. Short or non-numeric input throws.
      int lastyr = Integer.parseInt(year.substring(0, 2));
      lastyr = lastyr + 100;

      if (lastyr >= 100) {
         lastyr = lastyr - 100;
      }

      String stuyear = Integer.toString((lastyr > 0) ? (lastyr - 1) : 99);
      int yearLen = stuyear.length();
      for (int b = yearLen; b < 2; b++) {
         stuyear = "0" + stuyear;
      }
      int nextyr = lastyr;
      if (nextyr >= 100) {
         nextyr = nextyr - 100;
      }

      String stunyear = Integer.toString(nextyr);
      yearLen = stunyear.length();
      for (int b = yearLen; b < 2; b++) {
         stunyear = "0" + stunyear;
      }

      stuyear = stuyear + stunyear;

      if (DEBUG()) {
         miscLogFile.log(sa.getUserName(), _Class(), "Current Year: " + year + " Previous Year: " + stuyear);
      }

      return stuyear;
   }

   /*********************************************************************************************************************
   Sets a HashMap to store GPA Data and return back to the callee *
    * @return HashMap: gpaData *
    **********************/
   private static HashMap setGPA(secAdd sa, PCLDataLink dlink, String school, String district, String year, String sidno, boolean roundGPA) {
      // get GPA info
      HashMap gpaData = setGPA(dlink, sa, school, district, year, sidno, roundGPA);
      // alp_poss comes back formatted, for example "0.0000", which the pattern 0\.0+ matches. The
      // previous school year's figures then replace the whole map, and this happens only once.
      String alp_poss = StringUtil.scrub((String)gpaData.get("alp_poss"));
      
      //if there is no GPA info for this year, use the previous school year
      if (alp_poss.matches("0\\.0+")) {
        gpaData = setGPA(dlink, sa, school, district, getLastSchoolYear(sa, year), sidno,roundGPA);
      }

      return gpaData;
   }

   /**
    * Reads the last stugpa row returned for the student and year and formats each GPA figure with
    * one pattern, so every figure is text except rank and numInClass, which are stored as Float.
    * With no row every figure is 0.
    */
   private static HashMap setGPA(PCLDataLink dlink, secAdd sa, String school, String district, String year, String sidno, boolean roundGPA) {
      HashMap gpaData = new HashMap();
      ResultSet rs = null;
      float alp_rawi, alp_rawr;
      float alp_ui, alp_ur, alp_li, alp_lr;
      float num_ui, num_ur, num_li, num_lr;
      float alp_poss;
      float num_poss;
      float rank, numinclass;
      DecimalFormat df;
      school = escapeSqlLiteral(school);
      district = escapeSqlLiteral(district);
      year = escapeSqlLiteral(year);
      sidno = escapeSqlLiteral(sidno);

      String sql = "select gpcumgparawi, gpcumgparawr, gpcumgpaalpui, gpcumgpaalpur, "
              + "gpcumgpaalpli, gpcumgpaalplr, gpcumgpanumui, gpcumgpanumur, gpcumgpanumli, gpcumgpanumlr,"
              + "gprankinclass, gpnuminclass, "+ " gpcarnunitse, gpcarnunitsp, gpfloat0, gpcumgpaalpposs, gpcumgpanumposs "
              + " from stugpa where gpdistrict='" + district + "' ";

      // School "700" drops the school filter, but the next clause always excludes gpschool '700',
      // so the district-level row is never read.
      if (!school.equals("700")) {
         sql += " and gpschool='" + school + "' ";
      }

      sql += (" and gpschool != '700' and gpyear='" + year + "' " + "and gpsidno='" + sidno + "' ");

      try {
         if (DEBUG()) {
            miscLogFile.log(sa.getUserName(), _Class(), "<GPA QUERY>" + sql);
         }
         
         //district 010 - round to 2 decimals
         if (district.equals("010")) {
            df = new DecimalFormat("0.00");
         }
         else if (roundGPA) {
            // roundGPA selects five decimals and otherwise four is used, so 3.456789 shows as
            // "3.45679" or "3.4568".
            df = new DecimalFormat("0.00000");
         }
         else {
            df = new DecimalFormat("0.0000");
         }
         
         rs = dlink.executeQuery(sql, false);
         int n = 0;
         
         // last() both tests for a row and positions on the final one, and getRow() is then at
         // least 1, so the n > 0 tests always read the columns.
         if (rs.last()) {
            n = rs.getRow();

            alp_rawi = (n > 0) ? rs.getFloat("gpcumgparawi") : 0;
            alp_rawr = (n > 0) ? rs.getFloat("gpcumgparawr") : 0;
            alp_ui = (n > 0) ? rs.getFloat("gpcumgpaalpui") : 0;
            alp_ur = (n > 0) ? rs.getFloat("gpcumgpaalpur") : 0;
            alp_li = (n > 0) ? rs.getFloat("gpcumgpaalpli") : 0;
            alp_lr = (n > 0) ? rs.getFloat("gpcumgpaalplr") : 0;
            num_ui = (n > 0) ? rs.getFloat("gpcumgpanumui") : 0;
            num_ur = (n > 0) ? rs.getFloat("gpcumgpanumur") : 0;
            num_li = (n > 0) ? rs.getFloat("gpcumgpanumli") : 0;
            num_lr = (n > 0) ? rs.getFloat("gpcumgpanumlr") : 0;
            alp_poss = (n > 0) ? rs.getFloat("gpcumgpaalpposs") : 0;
            num_poss = (n > 0) ? rs.getFloat("gpcumgpanumposs") : 0;
            float gpcarnunits_p = (n > 0) ? rs.getFloat("gpcarnunitsp") : 0;
            float gpcarnunits_e = (n > 0) ? rs.getFloat("gpcarnunitse") : 0;
            rank = (n > 0) ? rs.getInt("gprankinclass") : 0;
            numinclass = (n > 0) ? rs.getInt("gpnuminclass") : 0;
            
         } else {         
            alp_rawi = alp_rawr = 0;
            alp_ui = alp_ur = alp_li = alp_lr = 0;
            num_ui = num_ur = num_li = num_lr = 0;
            alp_poss = 0;
            num_poss = 0;                    
            float gpcarnunits_p = 0;
            float gpcarnunits_e = 0;
            rank = numinclass = 0;
         }

         try
         {
            gpaData.put("alp_rawi", df.format(alp_rawi));
         } catch (Exception e) {
            gpaData.put("alp_rawi", df.format(alp_rawi));
         }

         try
         {
            gpaData.put("alp_rawr", df.format(alp_rawr));
         } catch (Exception e) {
            gpaData.put("alp_rawr", df.format(alp_rawr));
         }         

         try
         {
            gpaData.put("alp_ui", df.format(alp_ui));
         } catch (Exception e) {
            gpaData.put("alp_ui", df.format(alp_ui));
         }

         try
         {
            gpaData.put("alp_ur", df.format(alp_ur));
         } catch (Exception e) {
            gpaData.put("alp_ur", df.format(alp_ur));
         }

         try
         {
            gpaData.put("alp_li", df.format(alp_li));
         } catch (Exception e) {
            gpaData.put("alp_li", df.format(alp_li));
         }

         try
         {
            gpaData.put("alp_lr", df.format(alp_lr));
         } catch (Exception e) {
            gpaData.put("alp_lr", df.format(alp_lr));
         }
         try
         {
            gpaData.put("num_ui", df.format(num_ui));
         } catch (Exception e) {
            gpaData.put("num_ui", df.format(num_ui));
         }

         try
         {
            gpaData.put("num_ur", df.format(num_ur));
         } catch (Exception e) {
            gpaData.put("num_ur", df.format(num_ur));
         }

         try
         {
            gpaData.put("num_li", df.format(num_li));
         } catch (Exception e) {
            gpaData.put("num_li", num_lr);
         }

         try
         {
            gpaData.put("num_lr", df.format(num_lr));
         } catch (Exception e) {
            gpaData.put("num_lr", num_lr);
         }
         try
         {
            gpaData.put("alp_poss", df.format(alp_poss));
         } catch (Exception e) {
            gpaData.put("alp_poss", alp_poss);
         }
         
         try
         {
            gpaData.put("num_poss", df.format(num_poss));
         } catch (Exception e) {
            gpaData.put("num_poss", num_poss);
         }
         
         // rank and numInClass are stored unformatted, so the caller receives Float values rather
         // than text.
         gpaData.put("rank", rank);
         gpaData.put("numInClass", numinclass);
         
         rs.close();

      } catch (java.sql.SQLException e) {
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: setGPA()", e.getStackTrace());
      } catch (java.lang.NullPointerException e) {
         System.out.println("NullPointer error: " + sql);
      }

      return gpaData;
   }

/**
     * STRUCTURE OF HASH MAP
     * record - current pamsdata object, the current row in the workstations table that is being updated.
     * rec1 - record number of the S1 row
     * rec2 - record number of the S2 row
     * rec3 - record number of the final row
     * col     - int of the current selectedColumn in the table
     * row     - int of the current selectedRow in the table
     * changeVal - new value that we are changing into the database
     * school 
     * year
     * sidno
     * stuSchool
     * district
     * courseuuid -- course uuid written with a new course code
     * stateCode --- used for a new incoming grade
     * group -- used for a new incoming grade code for setting group
    */
private static PamsData update(secAdd sa,PCLDataLink dlink,HashMap hm, String decimalLength)
{
           
        // Applies one edited cell to the database and returns a one-row PamsData for the caller to
        // merge back into the table. Edits to slots with no record create that record first.
        PamsData retPD = new PamsData();
        Vector pdRow = new Vector();
        String EMPTY_STRING = "";
    
        int colNum = -1;
        int rowNum = -1;
        String changeVal = "";
        String sidno = "";
        PamsData record = new PamsData();
        String stuSchool = "";
        String school= "";
        String district = "";
        String year ="";
        
        String courseuuid = EMPTY_STRING;
        
        
        // Every map key is optional in this block. A missing key throws on toString and falls back
        // to an empty string. colNum and rowNum stay -1 when absent, and colNum -1 matches no
        // branch, so nothing is written.
        try {
            stuSchool = hm.get("stuSchool").toString();
        } catch (Exception e) {
            stuSchool = EMPTY_STRING;
        }
        try {
            sidno = hm.get("sidno").toString();
        } catch (Exception e) {
            sidno = EMPTY_STRING;
        }
        try {
            school = hm.get("school").toString();
        } catch (Exception e) {
           school = EMPTY_STRING;
        }
        try {
            district = hm.get("district").toString();
        } catch (Exception e) {
            district = EMPTY_STRING;
        }
        try {
            courseuuid = hm.get("courseuuid").toString();
        } catch (Exception e) {
            courseuuid = EMPTY_STRING;
        }
        try {
            year = hm.get("year").toString();
        } catch (Exception e) {
            year = EMPTY_STRING;
        }
        try {
            record = (PamsData) hm.get("record");
        } catch (Exception e) {
            record = null;
        }
        try {
            colNum = ((Integer) hm.get("col")).intValue();
        } catch (Exception e) {
        }
        try {
            rowNum = ((Integer) hm.get("row")).intValue();
        } catch (Exception e) {
            rowNum = -1;
        }
        try {
            changeVal = hm.get("changeVal").toString();
        } catch (Exception e) {
            changeVal = EMPTY_STRING;
        }
        
        // Row 0 of the result holds the S1, S2 and final transcript records at indexes 0, 1 and 2.
        // Any missing one becomes an empty transcriptRecord, so the getTrgrade() calls below have
        // an object to work on.
        PamsData trRecs = getTrRecs(dlink.getConnection(), hm, sa);
        
        transcriptRecord trRec1 = null;
        try {
            trRec1 = (transcriptRecord) (trRecs.getRow(0)).elementAt(0);
        } catch (Exception e) {
            trRec1 = new transcriptRecord();
        }
        
        transcriptRecord trRec2 = null;
        try {
            trRec2 = (transcriptRecord) (trRecs.getRow(0)).elementAt(1);
        } catch (Exception e) {
            trRec2 = new transcriptRecord();
        }
        transcriptRecord trRec3 = null;
        try {
            trRec3 = (transcriptRecord) (trRecs.getRow(0)).elementAt(2);
        } catch (Exception e) {
            trRec3 = new transcriptRecord();
        }
        
        String stgrade = trRec1.getTrgrade();
        if(stgrade.length()<1){
           stgrade = trRec2.getTrgrade();
        }
        
    
        // An exception inside any case is logged and skips the rest of that case's writes, and the
        // method still returns a row.
        try
        {
        try
        {
          // The record is positioned on its first row before any getString. A failure here,
          // including a null record, is ignored and then surfaces at the first getString call, if
          // there is one.
          record.first();
        }
        catch(Exception e1)
        {
        }
        
       // Columns 3-5, 7-9 and 11-12 belong to S1, S2 and the final row. An edit there on a data
       // row whose rec1/rec2/rec3 is empty creates that record through updateNewRecord instead of
       // updating it. If the rec key is missing, this line throws and the outer catch returns an
       // empty row. Columns 6, 10, 13 and 14 fall outside these ranges and always reach the
       // switch.
       if(colNum>2&&colNum<6&&hm.get("rec1").toString().equals("")&&rowNum!=0)
       {
           pdRow = updateNewRecord(sa,dlink,hm,"S1", decimalLength);
       }
       else if(colNum>6&&colNum<10&&hm.get("rec2").toString().equals("")&&rowNum!=0)
       {
            pdRow = updateNewRecord(sa,dlink,hm,"S2", decimalLength);
       }
       else if(colNum>10&&colNum<13&&hm.get("rec3").toString().equals("")&&rowNum!=0)
       {
           pdRow = updateNewRecord(sa,dlink,hm,"F1", decimalLength);
       }
       else
       {
                // Grade and make-up columns address records through rec1/rec2/rec3 from the map.
                // Course, year and state-code columns read S1Recnum, S2Recnum and FRecnum from the
                // selected table row. Both sets must refer to the same three records.
                switch(colNum)
        {
                case 0://nothing is in column 0, must be in the header;
                    if(rowNum==0)
                    {
                        break;
                    }
                    record.getString("course").trim();
                    break;
                case 1://course name
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 1 satisfied");
                    }
                    record.getString(colNum);
                    // An empty course name leaves all three records unchanged. A non-empty one is
                    // written trimmed to each of them.
                    if(changeVal.length()!=0){
                                updateRec(sa,dlink,changeVal.trim(), "trcomm1",record.getString("S1Recnum").trim(),2);
                                updateRec(sa,dlink,changeVal.trim(), "trcomm1", record.getString("S2Recnum").trim(),2);
                                updateRec(sa,dlink,changeVal.trim(),"trcomm1",record.getString("FRecnum").trim(),2);
                                
                    }
                    break;
                case 2: // course code
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 2");
                    }
                    // A blank or whitespace-only course code writes nothing to any of the three
                    // records.
                    if (!changeVal.trim().equals(EMPTY_STRING)) {
                        // An empty courseuuid is written as a null column, because updateRec
                        // stores empty values as SQL NULL.
                        updateRec(sa,dlink,changeVal.trim(), "trcorlocal", record.getString("S1Recnum").trim(),16);
                        updateRec(sa,dlink,changeVal.trim(), "trcorlocal", record.getString("S2Recnum").trim(),16);
                        updateRec(sa,dlink,changeVal.trim(), "trcorlocal", record.getString("FRecnum").trim(),16);
                        
                        updateRec(sa,dlink,courseuuid, "trcourseuuid", record.getString("S1Recnum").trim(),1000);
                        updateRec(sa,dlink,courseuuid, "trcourseuuid", record.getString("S2Recnum").trim(),1000);
                        updateRec(sa,dlink,courseuuid, "trcourseuuid", record.getString("FRecnum").trim(),1000);
                        
                        
                        // This writes trcomm1, the same field column 1 sets from the course name,
                        // so a course-code change replaces that text with the group. "group" and
                        // "stateCode" must be in the map. If either is missing, the exception
                        // skips the remaining writes after the code and uuid have already been
                        // sent.
                        updateRec(sa,dlink,hm.get("group").toString().trim(),"trcomm1",record.getString("S1Recnum").trim(),2);
                        updateRec(sa,dlink,hm.get("group").toString().trim(),"trcomm1",record.getString("S2Recnum").trim(),2);
                        updateRec(sa,dlink,hm.get("group").toString().trim(),"trcomm1",record.getString("FRecnum").trim(),2);
                        updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode", record.getString("S1Recnum").trim(),12);
                        updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode", record.getString("S2Recnum").trim(),12);
                        updateRec(sa, dlink, hm.get("stateCode").toString().trim(),"trcorcode", record.getString("FRecnum").trim(),12);
                        
                    }
                    else
                    {
                        System.out.println("COURSE NAME BLANK, COURSE DATA NOT SAVED");
                    }
                    break;
                // The letter grade is derived from the entered quality points first. Then the
                // formatted points go to trtotgp and the letter to trmark. The letter is also
                // returned to the caller through pdRow.
                case 3: //sem1 QP
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 3");
                    }
                    String s1a= "";
                    s1a = returnGrade(sa,dlink,hm,changeVal,"S1", trRec2.getTrgrade().trim());
                    // The stored points are rounded to decimalLength places, so decimal "1" and
                    // input "92.46" store "92.5", while returnGrade sees the unrounded input.
                    updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()), "trtotgp",hm.get("rec1").toString().trim(), 8);
                    updateRec(sa,dlink,s1a.trim(), "trmark",hm.get("rec1").toString().trim(), 3);
                    pdRow.add(s1a);
                    break;
                case 4: // sem 1 grade 
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 4");
                    }  
                    
                    String alphGrade = returnGrade(sa, dlink, hm, changeVal, "S1", trRec1.getTrgrade().trim());
                    // The letter is written as typed, trimmed and cut to two characters. No
                    // numeric value is written for this column.
                    updateRec(sa,dlink,changeVal.trim(), "trmark",hm.get("rec1").toString(), 2);
                    break;
                case 5: //sem1 b-ann-yr
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 5");
                    }  
                    // An empty year is never written for S1. Columns 9 and 13 write whatever
                    // getProperYear returns, even for empty input.
                    if(!changeVal.equals(EMPTY_STRING))
                    {
                        // A two-digit entry becomes a school year, so "24" is stored as "2324".
                        String udYear = getProperYear(changeVal);
                        updateRec(sa,dlink,udYear, "trschyear", record.getString("S1Recnum").trim(), 4);
                    }
                    break;
                // Only the exact string "true" stores "R" in trcomm2. Any other value, including
                // "TRUE" or an empty string, clears it. Columns 10 and 14 follow the same rule.
                case 6: //make up S1
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 6");
                    }  
                    String udVal = "";
                    if(changeVal.equals("true"))
                    {
                        udVal = "R";
                    }
                    else
                    {
                        udVal = "";
                    }
                    updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec1").toString().trim(),2);
                    break;
                case 7: //sem2 qp
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 7");
                    }  
                    String s2a = returnGrade(sa,dlink,hm,changeVal,"S2", trRec2.getTrgrade().trim());
                    updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec2").toString().trim(),8);
                    updateRec(sa,dlink,s2a.trim(),"trmark",hm.get("rec2").toString().trim(),3);
                    pdRow.add(s2a);
                    break;
                case 8: //sem2 grade
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 8");
                    } 
                    
                    alphGrade = returnGrade(sa,dlink,hm,changeVal,"S2",trRec2.getTrgrade().trim());
                    updateRec(sa,dlink,changeVal.trim(),"trmark",hm.get("rec2").toString(),2);
                    break;
                case 9:
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 9");
                    }
                    // A non-numeric year makes getProperYear return "", which updateRec writes as
                    // null.
                    String udYear = getProperYear(changeVal);
                    updateRec(sa,dlink,udYear, "trschyear", record.getString("S2Recnum").trim(),4);
                    break;
                case 10: //sem2 makeup
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case  10");
                    }   
                    udVal = "";
                    if(changeVal.equals("true"))
                    {
                        udVal = "R";
                    }
                    else
                    {
                        udVal = "";
                    }
                    updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec2").toString().trim(),2);
                    break;
                // The final column looks up its letter grade with semester "S2", the same mapping
                // autoGenOtherGrade uses for column 11.
                case 11: //finalqp   
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 11");
                    }
                    s2a = returnGrade(sa,dlink,hm,changeVal,"S2", trRec3.getTrgrade().trim());
                    updateRec(sa,dlink,formatQualityPoints(decimalLength, changeVal.trim()),"trtotgp",hm.get("rec3").toString().trim(),8);
                    updateRec(sa,dlink,s2a.trim(),"trmark",hm.get("rec3").toString().trim(),3);
                    pdRow.add(s2a);
                    break;
                case 12: //Fgrade  
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 12");
                    }
                    alphGrade = returnGrade(sa,dlink,hm,changeVal,"S2", trRec3.getTrgrade().trim());
                    updateRec(sa,dlink,changeVal.trim(),"trmark",hm.get("rec3").toString(),2);
                    break;
                case 13: 
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 13");
                    }
                    udYear = getProperYear(changeVal);
                    updateRec(sa,dlink,udYear, "trschyear", record.getString("FRecnum").trim(),4);
                    break;
                case 14: //finalmakeup
                    if(DEBUG())
                    {
                        miscLogFile.log(sa.getUserName(),_Class(),"Case 14");
                    }
                    udVal = "";
                    if(changeVal.equals("true"))
                    {
                        udVal = "R";
                    }
                    else
                    {
                        udVal = "";
                    }
                    updateRec(sa,dlink,udVal,"trcomm2",hm.get("rec3").toString().trim(),2);
                    break;
                
                case 20: //state course code
                    // The state code is written untrimmed to all three records, unlike the trimmed
                    // value that column 2 writes.
                    updateRec(sa, dlink, changeVal, "trcorcode", record.getString("S1Recnum").trim(),12);
                    updateRec(sa, dlink, changeVal, "trcorcode", record.getString("S2Recnum").trim(),12);
                    updateRec(sa, dlink, changeVal, "trcorcode", record.getString("FRecnum").trim(),12);
                    break;
                case 24: // save dialog
                    // Column 24 saves the whole detail dialog. Its keys select the fields, and the
                    // record keys come from the map rather than from the table row.
                    updateSaveDialog(dlink,sa,hm);
                    break;
            }
       }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: update()",e.getStackTrace());

        }
       try
       {
           // retPD always gets exactly one row. It stays empty except for the quality-point
           // columns 3, 7 and 11, which add the derived letter grade, and the new-record path,
           // which uses the row from updateNewRecord.
           retPD.addRow(pdRow);
       }
       catch (Exception e)
       {
           miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: update()",e.getStackTrace());

       }
           return retPD;
    }

/**
 * autoGenOtherGrade(PCLDataLink dlink, HashMap hm, secAdd sa)
 * Generates the grade for the changed value of the edited column, using the student's grade
 * from the "stuRecord" entry of the hash map, and returns it as a one-row PamsData.
 */
     private static PamsData autoGenOtherGrade(PCLDataLink dlink, HashMap hm, secAdd sa)
    {
        PamsData retPD = new PamsData();
        String autoGrade = "";
        String numGrade = "";
        String alphGrade = "";
        // col, changeVal and stuRecord are required. A missing one throws out of this method,
        // because only addRow is guarded.
        int colNum = ((Integer) hm.get("col")).intValue();
        String changeVal = hm.get("changeVal").toString();
        String sem = "";
        studentRecord stRec = (studentRecord) hm.get("stuRecord");
        // The grade passed along is the student's stgrade, not a transcript grade as in update().
        String grade = stRec.getStgrade().trim();
        // Column 3 maps to S1, and columns 7 and 11 map to S2. Any other column passes an empty
        // semester to returnGrade.
        if (colNum == 3) {
            sem = "S1";
        } else if (colNum == 7) {
            sem = "S2";
        } else if (colNum == 11) {
            sem = "S2";
        }
        // returnGrade reads col from hm again, so the column decides whether a letter (columns 3,
        // 7 and 11) or a point value (columns 4, 8 and 12) comes back. Any other column gives "".
        autoGrade = returnGrade(sa,dlink,hm,changeVal,sem,grade);
        Vector row = new Vector();
        row.add(autoGrade);
        try
        {
            retPD.addRow(row);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: autoGenOtherGrade()",e.getStackTrace());

        }
        return retPD;
    }

    /**
     * Writes the workstation's form values into three transcript records, identified by S1Recnum,
     * S2Recnum and FRecnum. Each field is written only when its key is in the map, so an absent
     * key means this method does not touch that field.
     */
    private static void updateSaveDialog(PCLDataLink dlink, secAdd sa, HashMap hm){
        boolean saveStateCourse = false;

        // A missing key casts to null and unboxing it throws, so the state course fields at the
        // end are written only when the map holds Boolean true.
        try {
            saveStateCourse = (Boolean)hm.get("saveStateCourse");
        } catch (Exception e) {

        }

        if (hm.get("TI1")!=null){
            // Text fields such as this one use their own length as the cap, so updateRec never
            // truncates them, and an empty value is stored as null.
            updateRec(sa,dlink,hm.get("TI1").toString(),
                    "trtotgpmis",
                    hm.get("S1Recnum").toString().trim(),hm.get("TI1").toString().length());
        }

        if (hm.get("TI2")!=null){
            // An empty field counts as no value. The possible value is read from TI1 although only
            // TI2 is checked, so the two keys are expected together.
            String CuPString = hm.get("TI1").toString().equals("")?null:hm.get("TI1").toString();
            String CuEString = hm.get("TI2").toString().equals("")?null:hm.get("TI2").toString();

            Double CuP = CuPString != null?Double.parseDouble(CuPString):null;
            Double CuE = CuEString != null?Double.parseDouble(CuEString):null;

            // earned value is capped at the possible value
            try {
                // If either value is blank, unboxing the null Double throws and the catch keeps
                // the earned value as entered, so the cap applies only when both values are
                // numeric. With TI1 "4" and TI2 "5.5", "4.0" is written.
                if (CuE>CuP){
                    CuE = CuP;
                }
            } catch (Exception e) {

            }

            // A blank earned value is passed on as null rather than as a number.
            updateDRec(sa, dlink,(CuE == null)?null:Double.toString(CuE),
                    "trtotxtrpts",
                    hm.get("S1Recnum").toString().trim());
        }

        if (hm.get("SI7")!=null){
            updateRec(sa, dlink,hm.get("SI7").toString(),
                    "trpart",
                    hm.get("S1Recnum").toString().trim(),hm.get("SI7").toString().length());
        }

        // The repeat, credit and SS flags are cast straight from the map and may arrive as null.
        if (hm.get("RGI1")!=null){
            // A null flag here fails unboxing when passed to updateRGI's boolean parameters and
            // throws out of updateSaveDialog, which skips every later field.
            updateRGI(sa,dlink,hm,hm.get("S1Recnum").toString(),
                    (Boolean)hm.get("S1REP"),(Boolean)hm.get("S1CR"),
                    (Boolean)hm.get("S1SS"));
        }

        if (hm.get("TI3")!=null){
            updateRec(sa, dlink,hm.get("TI3").toString(),
                    "trcomm",
                    hm.get("S1Recnum").toString().trim(),hm.get("TI3").toString().length());
        }

        if (hm.get("TI22")!=null){
            // The course type is cut to two characters whatever its length.
            updateRec(sa, dlink,hm.get("TI22").toString(),
                    "trcoursetype",
                    hm.get("S1Recnum").toString().trim(),2);
        }

        if (hm.get("SI1")!=null){
            // Values longer than two characters keep only the characters at positions 2 and 3, so
            // "AB12X" stores "12"; values of two characters or fewer are stored unchanged.
            updateRec(sa, dlink,(hm.get("SI1").toString().length()>2)?hm.get("SI1").toString().substring(2,4):hm.get("SI1").toString(),
                    "trchar3",
                    hm.get("S1Recnum").toString().trim(),10);
        }

        if (hm.get("TI4")!=null){
            // Remarks are cut to 25 characters before writing.
            updateRec(sa, dlink,hm.get("TI4").toString(),
                    "trremark",
                    hm.get("S1Recnum").toString().trim(),25);
        }

        if (hm.get("SI2")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI2").toString(),2),
                    "trstate2letter",
                    hm.get("S1Recnum").toString().trim(),hm.get("SI2").toString().length());
        }

        if (hm.get("TI13")!=null){

            // first three characters are the district, the rest the school
            String enSch = ""; String enDist = "";
            // A value shorter than three characters makes the first substring throw, so district
            // and school both stay empty and are still written. "012345" splits into "012" and
            // "345"; exactly three characters gives an empty school.
            try {
                enDist = hm.get("TI13").toString().substring(0,3);
                enSch = hm.get("TI13").toString().substring(3);
            } catch (Exception e) {
            }

            updateRec(sa, dlink,enDist,
                    "trenrolldistrict",
                    hm.get("S1Recnum").toString().trim(),3);
            updateRec(sa, dlink,enSch,
                    "trenrollschool",
                    hm.get("S1Recnum").toString().trim(),3);
        }

        if (hm.get("TI14")!=null){
            // College hours are written as text and capped at their own length, so they are never
            // cut.
            updateRec(sa, dlink,hm.get("TI14").toString(),
                    "trcollegehour",
                    hm.get("S1Recnum").toString().trim(),hm.get("TI14").toString().length());
        }

        // The same field set as the S1Recnum block, applied to the S2Recnum record.
        if (hm.get("TI5")!=null){
            updateRec(sa, dlink,hm.get("TI5").toString(),
                    "trtotgpmis",
                    hm.get("S2Recnum").toString().trim(),hm.get("TI5").toString().length());
        }

        if (hm.get("TI6")!=null){
            String CuPString = hm.get("TI5").toString().equals("")?null:hm.get("TI5").toString();
            String CuEString = hm.get("TI6").toString().equals("")?null:hm.get("TI6").toString();

            Double CuP = CuPString != null?Double.parseDouble(CuPString):null;
            Double CuE = CuEString != null?Double.parseDouble(CuEString):null;

            try {
                if (CuE>CuP){
                    CuE = CuP;
                }
            } catch (Exception e) {

            }

            updateDRec(sa, dlink,(CuE == null)?null:Double.toString(CuE),
                    "trtotxtrpts",
                    hm.get("S2Recnum").toString().trim());
        }

        if (hm.get("SI8")!=null){
            updateRec(sa, dlink,hm.get("SI8").toString(),
                    "trpart",
                    hm.get("S2Recnum").toString().trim(),hm.get("SI8").toString().length());
        }

        if (hm.get("RGI2")!=null){
            updateRGI(sa,dlink,hm,hm.get("S2Recnum").toString(),
                    (Boolean)hm.get("S2REP"),(Boolean)hm.get("S2CR"),
                    (Boolean)hm.get("S2SS"));
        }

        if (hm.get("TI7")!=null){
            updateRec(sa, dlink,hm.get("TI7").toString(),
                    "trcomm",
                    hm.get("S2Recnum").toString().trim(),hm.get("TI7").toString().length());
        }

        if (hm.get("TI23")!=null){
            updateRec(sa, dlink,hm.get("TI23").toString(),
                    "trcoursetype",
                    hm.get("S2Recnum").toString().trim(),2);
        }

        if (hm.get("SI3")!=null){
            updateRec(sa, dlink,(hm.get("SI3").toString().length()>2)?hm.get("SI3").toString().substring(2,4):hm.get("SI3").toString(),
                    "trchar3",
                    hm.get("S2Recnum").toString().trim(),10);
        }

        if (hm.get("TI8")!=null){
            updateRec(sa, dlink,hm.get("TI8").toString(),
                    "trremark",
                    hm.get("S2Recnum").toString().trim(),25);
        }

        if (hm.get("SI4")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI4").toString(),2),
                    "trstate2letter",
                    hm.get("S2Recnum").toString().trim(),hm.get("SI4").toString().length());
        }

        if (hm.get("TI15")!=null){

            String enSch = ""; String enDist = "";
            try {
                enDist = hm.get("TI15").toString().substring(0,3);
                enSch = hm.get("TI15").toString().substring(3);
            } catch (Exception e) {
            }

            updateRec(sa, dlink,enDist,
                    "trenrolldistrict",
                    hm.get("S2Recnum").toString().trim(),3);
            updateRec(sa, dlink,enSch,
                    "trenrollschool",
                    hm.get("S2Recnum").toString().trim(),3);
        }

        if (hm.get("TI16")!=null){
            updateRec(sa, dlink,hm.get("TI16").toString(),
                    "trcollegehour",
                    hm.get("S2Recnum").toString().trim(),hm.get("TI16").toString().length());
        }

        // The same field set again, applied to the FRecnum record.
        if (hm.get("TI9")!=null){
            updateRec(sa, dlink,hm.get("TI9").toString(),
                    "trtotgpmis",
                    hm.get("FRecnum").toString().trim(),hm.get("TI9").toString().length());
        }

        if (hm.get("TI10")!=null){
            String CuPString = hm.get("TI9").toString().equals("")?null:hm.get("TI9").toString();
            String CuEString = hm.get("TI10").toString().equals("")?null:hm.get("TI10").toString();

            Double CuP = CuPString != null?Double.parseDouble(CuPString):null;
            Double CuE = CuEString != null?Double.parseDouble(CuEString):null;

            try {
                if (CuE>CuP){
                    CuE = CuP;
                }
            } catch (Exception e) {

            }

            updateDRec(sa, dlink,(CuE == null)?null:Double.toString(CuE),
                    "trtotxtrpts",
                    hm.get("FRecnum").toString().trim());
        }

        if (hm.get("SI9")!=null){
            updateRec(sa, dlink,hm.get("SI9").toString(),
                    "trpart",
                    hm.get("FRecnum").toString().trim(),hm.get("SI9").toString().length());
        }

        // Grades for all three records are set together here, each against its own record key,
        // rather than in each record's block.
        if (hm.get("SI10")!=null){
            // SI10, SI11 and SI12 write the grade of each record. The value is passed through
            // trimData with a limit of 2, while the cap is the raw value's length.
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI10").toString(),2),
                    "trgrade",
                    hm.get("S1Recnum").toString().trim(),hm.get("SI10").toString().length());
        }
        if (hm.get("SI11")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI11").toString(),2),
                    "trgrade",
                    hm.get("S2Recnum").toString().trim(),hm.get("SI11").toString().length());
        }
        if (hm.get("SI12")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI12").toString(),2),
                    "trgrade",
                    hm.get("FRecnum").toString().trim(),hm.get("SI12").toString().length());
        }

        if (hm.get("RGI3")!=null){
            updateRGI(sa,dlink,hm,hm.get("FRecnum").toString(),
                    (Boolean)hm.get("S3REP"),(Boolean)hm.get("S3CR"),
                    (Boolean)hm.get("S3SS"));
        }


        if (hm.get("TI11")!=null){
            updateRec(sa, dlink,hm.get("TI11").toString(),
                    "trcomm",
                    hm.get("FRecnum").toString().trim(),hm.get("TI11").toString().length());
        }

        if (hm.get("TI24")!=null){
            updateRec(sa, dlink,hm.get("TI24").toString(),
                    "trcoursetype",
                    hm.get("FRecnum").toString().trim(),2);
        }

        if (hm.get("SI5")!=null){
            updateRec(sa, dlink,(hm.get("SI5").toString().length()>2)?hm.get("SI5").toString().substring(2,4):hm.get("SI5").toString(),
                    "trchar3",
                    hm.get("FRecnum").toString().trim(),10);
        }

        if (hm.get("TI12")!=null){
            updateRec(sa, dlink,hm.get("TI12").toString(),
                    "trremark",
                    hm.get("FRecnum").toString().trim(),25);
        }

        if (hm.get("SI6")!=null){
            updateRec(sa, dlink,StringUtil.trimData(hm.get("SI6").toString(),2),
                    "trstate2letter",
                    hm.get("FRecnum").toString().trim(),hm.get("SI6").toString().length());
        }

        if (hm.get("TI17")!=null){

            String enSch = ""; String enDist = "";
            try {
                enDist = hm.get("TI17").toString().substring(0,3);
                enSch = hm.get("TI17").toString().substring(3);
            } catch (Exception e) {
            }

            updateRec(sa, dlink,enDist,
                    "trenrolldistrict",
                    hm.get("FRecnum").toString().trim(),3);
            updateRec(sa, dlink,enSch,
                    "trenrollschool",
                    hm.get("FRecnum").toString().trim(),3);
        }

        if (hm.get("TI18")!=null){
            updateRec(sa, dlink,hm.get("TI18").toString(),
                    "trcollegehour",
                    hm.get("FRecnum").toString().trim(),hm.get("TI18").toString().length());
        }


        // Quality points are trimmed before writing, unlike most other text fields here.
        if (hm.get("TI19")!=null){
            // Quality points are capped at eight characters, which matches the varchar(8) column
            // named in getData.
            updateRec(sa, dlink,hm.get("TI19").toString().trim(),
                    "trqpoint",
                    hm.get("S1Recnum").toString().trim(),8);
        }

        if (hm.get("TI20")!=null){
            updateRec(sa, dlink,hm.get("TI20").toString().trim(),
                    "trqpoint",
                    hm.get("S2Recnum").toString().trim(),8);
        }

        if (hm.get("TI21")!=null){
            updateRec(sa, dlink,hm.get("TI21").toString().trim(),
                    "trqpoint",
                    hm.get("FRecnum").toString().trim(),8);
        }



        // This is written to all three records on every save, whatever else the map holds, so
        // S1Recnum, S2Recnum and FRecnum must all be present.
        String courseuuid = StringUtil.scrub((String)hm.get("courseuuid"));

        updateRec(sa, dlink,courseuuid,
                "trcourseuuid",
                hm.get("S1Recnum").toString().trim(),1000);
        updateRec(sa, dlink,courseuuid,
                "trcourseuuid",
                hm.get("S2Recnum").toString().trim(),1000);
        updateRec(sa, dlink,courseuuid,
                "trcourseuuid",
                hm.get("FRecnum").toString().trim(),1000);



        // These fields are keyed by rec1, rec2 and rec3 rather than the Recnum keys used above,
        // and the same course, group and state code go to all three records.
        if (saveStateCourse){
            updateRec(sa, dlink, hm.get("course").toString().trim(),
                    "trcorlocal",
                    hm.get("rec1").toString().trim(),
                    16);
            updateRec(sa, dlink, hm.get("course").toString().trim(),
                    "trcorlocal",
                    hm.get("rec2").toString().trim(),
                    16);
            updateRec(sa, dlink, hm.get("course").toString().trim(),
                    "trcorlocal",
                    hm.get("rec3").toString().trim(),
                    16);

            updateRec(sa, dlink, hm.get("group").toString().trim(),
                    "trcomm1",
                    hm.get("rec1").toString().trim(),
                    2);

            updateRec(sa, dlink, hm.get("group").toString().trim(),
                    "trcomm1",
                    hm.get("rec2").toString().trim(),
                    2);

            updateRec(sa, dlink, hm.get("group").toString().trim(),
                    "trcomm1",
                    hm.get("rec3").toString().trim(),
                    2);

            updateRec(sa, dlink, hm.get("stateCode").toString().trim(),
                    "trcorcode",
                    hm.get("rec1").toString().trim(),
                    12);

            updateRec(sa, dlink, hm.get("stateCode").toString().trim(),
                    "trcorcode",
                    hm.get("rec2").toString().trim(),
                    12);

            updateRec(sa, dlink, hm.get("stateCode").toString().trim(),
                    "trcorcode",
                    hm.get("rec3").toString().trim(),
                    12);
        }

    }

    /**
     * Inserts the missing S1, S2 or final (sem "F1") record for a row that already has the other
     * records. Course, year, grade and other shared fields come from a sibling record, and the
     * name comes from stuRecord. The edited cell fills either the points or the mark, and
     * returnGrade derives the other. The result is the derived grade, the school year, the slot
     * key name and the new recnum, and the grade is missing when the column is not one of the
     * slot's two.
     */
    private static Vector updateNewRecord(secAdd sa, PCLDataLink dlink, HashMap hm, String sem, String decimalLength) {
        String newRecnum = "";
        ResultSet recnumRS;
        String stuSchool, sidno, school, district, year, qRecPeriod,
                courseuuid, schoolCourse, qRecType;
        Object changeValObj;
        String s1actual, s1num, s2actual, s2num,
                fractual, fracnum, istr, trchangedate;
        PamsData record, trRecs;
        transcriptRecord trRec1, trRec2, trRec3, existingRec;
        studentRecord stRec;
        int colNum, rowNum, numInserted;
        Vector pdRow;
        pdRow = new Vector();
        courseuuid = "";
        schoolCourse = "";
        qRecPeriod = "";
        qRecType = "";
        record = new PamsData();
        colNum = -1;
        rowNum = -1;
        numInserted = -1;
        // The change date is today's date as yyyy-MM-dd text. trrecdate is copied from the sibling
        // record instead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        trchangedate = sdf.format(d);
        String trrecdate = sdf.format(d);
        String sql = "";
        stuSchool = "";
        try { stuSchool = sqlText(hm.get("stuSchool").toString()); } catch(Exception e2) { stuSchool = ""; }
        sidno = "";
        try { sidno = hm.get("sidno").toString(); } catch(Exception e3) { sidno = ""; }
        school = "";
        try { school = hm.get("school").toString(); } catch(Exception e4) { school = ""; }
        district = "";
        try { district = sqlText(hm.get("district").toString()); } catch(Exception e5) { district = ""; }
        try { courseuuid = sqlText(hm.get("courseuuid").toString()); } catch(Exception e6) { courseuuid = ""; }
        year = "";
        try { year = hm.get("year").toString(); } catch(Exception e7) { year = ""; }
        try { record = (PamsData) hm.get("record"); } catch(Exception e8) { record = null; }
        try { colNum = ((Integer) hm.get("col")).intValue(); } catch(Exception e9) { colNum = -1; }
        try { rowNum = ((Integer) hm.get("row")).intValue(); } catch(Exception e10) { rowNum = -1; }
        changeValObj = "";
        try { changeValObj = hm.get("changeVal").toString(); } catch(Exception e11) { changeValObj = ""; }
        // A missing stuRecord makes the first name lookup in the insert throw. Nothing is
        // inserted, and the row ends with the slot key and an empty recnum.
        try { stRec = (studentRecord) hm.get("stuRecord"); } catch(Exception e12) { stRec = null; }
        trRecs = getTrRecs(dlink.getConnection(), hm, sa);
        try { trRec1 = (transcriptRecord) (trRecs.getRow(0)).elementAt(0); }
        catch(Exception e13) { trRec1 = new transcriptRecord(); }
        try { trRec2 = (transcriptRecord) (trRecs.getRow(0)).elementAt(1); }
        catch(Exception e14) { trRec2 = new transcriptRecord(); }
        try { trRec3 = (transcriptRecord) (trRecs.getRow(0)).elementAt(2); }
        catch(Exception e14b) { trRec3 = new transcriptRecord(); }
        istr = trRec1.getTrgrade();
        if(istr.length()<1) istr = trRec2.getTrgrade();
        // with no semester records yet, take the missing semester's data from the third record
        if((sem.equals("S1")|| sem.equals("S2")) && trRec1.getRecnum().equals("") && trRec2.getRecnum().equals("")){
            if(sem.equals("S1")) trRec2 = trRec3;
            else if(sem.equals("S2")) trRec1 = trRec3;
        }
        try {
            // The 33 column names are matched one for one by the values each branch appends, in
            // the same order, so adding a column requires changing all three value lists.
            sql = "insert into transcpt (trdistrict,trschool,trrectype,trrecperiod,trrecdate,trsidno,trlname,trfname,"
                + "trmidname,trsuffix,trgrade,trgender,trethnic,trcomm2,trcorlocal,trcourseuuid,trcorcode,trschyear,"
                + "trtotgp,trmark,trremark,trcomm1,trchangedate,trchangewho,trwho,"
                + "trrecovery,trsummer,trchar3,trtotgpmis,trtotxtrpts,trqpoint,trcoursetype,trcomm";
            // An S1 record copies its shared fields from the S2 record, or from the final when no
            // semester record exists yet.
            if(sem.equals("S1")) {
                s1actual = "";
                s1num = "";
                if(colNum == 3) {
                    s1num = changeValObj.toString();
                    s1actual = returnGrade(sa, dlink, hm, changeValObj, sem, trRec2.getTrgrade());
                    pdRow.add(s1actual);
                } else if(colNum == 4) {
                    s1num = returnGrade(sa, dlink, hm, changeValObj, sem, trRec2.getTrgrade());
                    s1actual = changeValObj.toString();
                    pdRow.add(s1num);
                }
                sql += ") values ('"+district+"', "
                        + "'"+stuSchool+"', "
                        + "'S', "
                        + "'1', "
                        + "'"+sqlText(trRec2.getTrrecdate())+"', "
                        + "'"+sqlText(stRec.getStsidno())+"', "
                        + "'"+sqlText(stRec.getStlname())+"', "
                        + "'"+sqlText(stRec.getStfname())+"', "
                        + "'"+sqlText(stRec.getStmidname())+"', "
                        + "'"+sqlText(stRec.getStsuffix())+"', "
                        + "'"+sqlText(trRec2.getTrgrade())+"', "
                        + "'"+sqlText(trRec2.getTrgender())+"', "
                        + "'"+sqlText(trRec2.getTrethnic())+"', "
                        + "'"+sqlText(trRec2.getTrcomm2())+"', "
                        + "'"+sqlText(trRec2.getTrcorlocal())+"', ";

                    if(courseuuid.isEmpty()) sql += "null, ";
                    else sql += "'"+courseuuid+"', ";

                    // The two 'false' text values fill trrecovery and trsummer, trchar3 is stored
                    // as "", and an empty trtotgpmis or trtotxtrpts becomes SQL NULL.
                    sql += "'"+sqlText(trRec2.getTrcorcode())+"', "
                        + "'"+sqlText(trRec2.getTrschyear())+"', "
                        + "'"+formatQualityPoints(decimalLength,s1num)+"', "
                        + "'"+sqlText(s1actual)+"', "
                        + "'"+sqlText(trRec2.getTrremark())+"', "
                        + "'"+sqlText(trRec2.getTrcomm1())+"', "
                        + "'"+trchangedate+"', "
                        + "'"+"(WTW)"+sqlText(sa.getUserName())+"', "
                        + "'"+"(WTW)"+sqlText(sa.getUserName())+"', "
                        + "'"+false+"', "
                        + "'"+false+"', "
                        + "'', "
                        + (trRec2.getTrtotgpmis().equals("") ? null : "'"+sqlText(trRec2.getTrtotgpmis())+"'")+", "
                        + (trRec2.getTrtotxtrpts().equals("") ? null : "'"+sqlText(trRec2.getTrtotxtrpts())+"'")+", "
                        + "'"+sqlText(trRec2.getTrqpoint())+"', "
                        + "'"+sqlText(trRec2.getTrcoursetype())+"', "
                        + "'"+sqlText(trRec2.getTrcomm())+"' "
                    + ")";
                    // The RETURNING clause hands back the new key as a one-row result, which is
                    // read with first().
                    sql += " returning recnum";
                    if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(),"sql insert: "+sql);
                year = trRec2.getTrschyear();
                schoolCourse = trRec2.getTrcorlocal();
                qRecPeriod = "1";
                qRecType = "S";
                recnumRS = null;
                try {
                    recnumRS = dlink.executeQuery(sql);
                    if(recnumRS.first()) {
                        newRecnum = recnumRS.getString("recnum");
                        if(DEBUG()) System.out.println("new Recnum = : " + newRecnum);
                    }
                } catch(Exception e15){
                    e15.printStackTrace();
                    miscLogFile.logStackTrace(sa.getUserName(),_Class(), "Error: updateNewRecord()", e15.getStackTrace());
                }
                pdRow.add(trRec2.getTrschyear());
            } else if(sem.equals("S2")) {
                // An S2 record copies its shared fields from the S1 record, or from the final when
                // no semester record exists yet.
                s2actual = "";
                s2num = "";
                if(colNum == 7) {
                    s2num = changeValObj.toString();
                    s2actual = returnGrade(sa, dlink, hm, changeValObj, sem, trRec1.getTrgrade());
                    pdRow.add(s2actual);
                } else if (colNum == 8) {
                    s2num = returnGrade(sa, dlink, hm, changeValObj, sem, trRec1.getTrgrade());
                    s2actual = changeValObj.toString();
                    pdRow.add(s2num);
                }
                sql += ") values ('"+district+"', "
                        + "'"+stuSchool+"', "
                        + "'S', "
                        + "'2', "
                        + "'"+sqlText(trRec1.getTrrecdate())+"', "
                        + "'"+sqlText(stRec.getStsidno())+"', "
                        + "'"+sqlText(stRec.getStlname())+"', "
                        + "'"+sqlText(stRec.getStfname())+"', "
                        + "'"+sqlText(stRec.getStmidname())+"', "
                        + "'"+sqlText(stRec.getStsuffix())+"', "
                        + "'"+sqlText(trRec1.getTrgrade())+"', "
                        + "'"+sqlText(trRec1.getTrgender())+"', "
                        + "'"+sqlText(trRec1.getTrethnic())+"', "
                        + "'"+sqlText(trRec1.getTrcomm2())+"', "
                        + "'"+sqlText(trRec1.getTrcorlocal())+"', ";

                    if(courseuuid.isEmpty()) sql += "null, ";
                    else sql += "'"+courseuuid+"', ";

                    sql += "'"+sqlText(trRec1.getTrcorcode())+"', "
                        + "'"+sqlText(trRec1.getTrschyear())+"', "
                        + "'"+formatQualityPoints(decimalLength,s2num)+"', "
                        + "'"+sqlText(s2actual)+"', "
                        + "'"+sqlText(trRec1.getTrremark())+"', "
                        + "'"+sqlText(trRec1.getTrcomm1())+"', "
                        + "'"+trchangedate+"', "
                        + "'"+"(WTW)"+sqlText(sa.getUserName())+"', "
                        + "'"+"(WTW)"+sqlText(sa.getUserName())+"', "
                        + "'"+false+"', "
                        + "'"+false+"', "
                        + "'', "
                        + (trRec1.getTrtotgpmis().equals("") ? null : "'"+sqlText(trRec1.getTrtotgpmis())+"'")+", "
                        + (trRec1.getTrtotxtrpts().equals("") ? null : "'"+sqlText(trRec1.getTrtotxtrpts())+"'")+", "
                        + "'"+sqlText(trRec1.getTrqpoint())+"', "
                        + "'"+sqlText(trRec1.getTrcoursetype())+"', "
                        + "'"+sqlText(trRec1.getTrcomm())+"' " 
                    +")";
                sql += " returning recnum";
                if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(), "sql insert: "+sql);
                year = trRec1.getTrschyear();
                schoolCourse = trRec1.getTrcorlocal();
                qRecPeriod = "2";
                qRecType = "S";
                recnumRS = null;
                try {
                    recnumRS = dlink.executeQuery(sql);
                    if(recnumRS.first()) {
                        newRecnum = recnumRS.getString("recnum");
                        if(DEBUG()) System.out.println("new Recnum = : " + newRecnum);
                    }
                } catch(Exception e16){
                    e16.printStackTrace();
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e16.getStackTrace());
                }
                pdRow.add(trRec1.getTrschyear());
            } else if(sem.equals("F1")) {
                // The final copies from S1 when S1 has a sidno, and otherwise from S2.
                existingRec = (trRec1.getTrsidno().equals("")) ? trRec2 : trRec1;
                fractual = "";
                fracnum = "";
                if(colNum == 11) {
                    fracnum = changeValObj.toString();
                    fractual = returnGrade(sa, dlink, hm, changeValObj, sem,
                        (trRec1.getTrgrade().equals("") ? trRec2.getTrgrade() : trRec1.getTrgrade()));
                    pdRow.add(fractual);
                } else if(colNum == 12) {
                    fracnum = returnGrade(sa, dlink, hm, changeValObj, sem,
                        (trRec1.getTrgrade().equals("") ? trRec2.getTrgrade() : trRec1.getTrgrade()));
                    fractual = changeValObj.toString();
                    pdRow.add(fracnum);
                }
                sql += ") values ('"+district+"', "
                    + "'"+stuSchool+"', "
                    + "'F', "
                    + "'1', "
                    + "'"+sqlText(existingRec.getTrrecdate())+"', "
                    + "'"+sqlText(stRec.getStsidno())+"', "
                    + "'"+sqlText(stRec.getStlname())+"', "
                    + "'"+sqlText(stRec.getStfname())+"', "
                    + "'"+sqlText(stRec.getStmidname())+"', "
                    + "'"+sqlText(stRec.getStsuffix())+"', "
                    + "'"+sqlText(existingRec.getTrgrade())+"', "
                    + "'"+sqlText(existingRec.getTrgender())+"', "
                    + "'"+sqlText(existingRec.getTrethnic())+"', "
                    + "'"+sqlText(existingRec.getTrcomm2())+"', "
                    + "'"+sqlText(existingRec.getTrcorlocal())+"', ";
                                        
                 if(courseuuid.isEmpty()) sql += "null, ";
                 else sql += "'"+courseuuid+"', ";
                 
                sql += "'"+sqlText(existingRec.getTrcorcode())+"', "
                    + "'"+sqlText(existingRec.getTrschyear())+"', "
                    + "'"+formatQualityPoints(decimalLength, fracnum)+"', "
                    + "'"+sqlText(fractual)+"', "
                    + "'"+sqlText(existingRec.getTrremark())+"', "
                    + "'"+sqlText(existingRec.getTrcomm1())+"', "
                    + "'"+trchangedate+"', "
                    + "'"+"(WTW)"+sqlText(sa.getUserName())+"', "
                    + "'"+"(WTW)"+sqlText(sa.getUserName())+"', "
                    + "'"+false+"', "
                    + "'"+false+"', "
                    + "'', "
                    + (existingRec.getTrtotgpmis().equals("") ? null : "'"+sqlText(existingRec.getTrtotgpmis())+"'")+", "
                    + (existingRec.getTrtotxtrpts().equals("") ? null : "'"+sqlText(existingRec.getTrtotxtrpts())+"'")+", "
                    + "'"+sqlText(existingRec.getTrqpoint())+"', "
                    + "'"+sqlText(existingRec.getTrcoursetype())+"', "
                    + "'"+sqlText(existingRec.getTrcomm())+"' "
                    +")";
                sql += " returning recnum";
                if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "sql insert: "+sql);
                year = existingRec.getTrschyear();
                schoolCourse = existingRec.getTrcorlocal();
                qRecPeriod = "1";
                qRecType = "F";
                numInserted = 0;
                recnumRS = null;
                try {
                    recnumRS = dlink.executeQuery(sql);
                    if(recnumRS.first()){
                        newRecnum = recnumRS.getString("recnum");
                        if(DEBUG()) System.out.println("new Recnum = : "+newRecnum);
                    }
                } catch(Exception e17) {
                    e17.printStackTrace();
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: updateNewRecord()", e17.getStackTrace());
                }
                pdRow.add(existingRec.getTrschyear());
            }
        } catch(Exception e18) {
            e18.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: updateNewRecord()", e18.getStackTrace());
        }
        // The slot key name lets the caller store the new recnum under S1Recnum, S2Recnum or
        // FRecnum. An empty recnum means the insert returned nothing or failed.
        try {
            if(sem.equals("S1")) {
                pdRow.add("S1Recnum");
                pdRow.add(newRecnum);
            } else if (sem.equals("S2")) {
                pdRow.add("S2Recnum");
                pdRow.add(newRecnum);
            } else if (sem.equals("F1")) {
                pdRow.add("FRecnum");
                pdRow.add(newRecnum);
            }
            if(DEBUG()) {
                System.out.println("new Recnum after: " + newRecnum);
                System.out.println("PDROW: " + pdRow.toString());
            }
        } catch(Exception e19) { miscLogFile.logStackTrace(sa.getUserName(),_Class(), "Error: insertRow()", e19.getStackTrace()); }
        return pdRow;
    }

    /**
     * Converts the edited value between number and letter, based on col read from hm. Columns 3, 7
     * and 11 map a number to A through F with the numeric ranges. Columns 4, 8 and 12 map A, B, C
     * and D to 4 through 1, and any value containing F to 0. Other columns, unparseable numbers
     * and unknown letters return "".
     */
    private static String returnGrade(secAdd sa,
            PCLDataLink dlink, HashMap hm, Object gradeValue, String sem,
            String stgrade) {

        int colNum = -1;
        int rowNum = -1;
        studentRecord stRec = null;
        String EMPTY_STRING = "";
        HashMap<String, String> map = new HashMap<String, String>();
        String school, year, district;
        try {
            school = hm.get("school").toString();
        } catch (Exception e) {
            school = EMPTY_STRING;
        }
        try {
            year = hm.get("year").toString();
        } catch (Exception e) {
            year = EMPTY_STRING;
        }
        try {
            district = hm.get("district").toString();
        } catch (Exception e) {
            district = EMPTY_STRING;
        }
        try {
            colNum = (int) hm.get("col");
        } catch (Exception e) {
        }
        try {
            rowNum = (int) hm.get("row");
        } catch (Exception e) {
            rowNum = -1;
        }
        String changeVal;
        try {
            changeVal = hm.get("changeVal").toString();
        } catch (Exception e) {
            changeVal = EMPTY_STRING;
        }

        try {
            stRec = (studentRecord) hm.get("stuRecord");
        } catch (Exception e) {
            stRec = null;
        }

        /* grading scale */
        Float naf = Float.parseFloat("94.0");
        Float nat = Float.parseFloat("100.0");
        Float nbf = Float.parseFloat("87.0");
        Float nbt = Float.parseFloat("93.99");
        Float ncf = Float.parseFloat("77.0");
        Float nct = Float.parseFloat("86.99");
        Float ndf = Float.parseFloat("70.0");
        Float ndt = Float.parseFloat("76.99");
        Float nff = Float.parseFloat("0.0");
        Float nft = Float.parseFloat("69.99");

        Float aaf = naf;
        Float aat = naf;
        Float abf = naf;
        Float abt = naf;
        Float acf = naf;
        Float act = naf;
        Float adf = naf;
        Float adt = naf;
        Float aff = naf;
        Float aft = naf;

        String ng1 = "A = 94.00 100.00";
        String ng2 = "B = 87.00  93.99";
        String ng3 = "C = 77.00  86.99";
        String ng4 = "D = 70.00  76.99";
        String ng5 = "F =  0.00  69.99";
        String ag1 = "A = 4";
        String ag2 = "B = 3";
        String ag3 = "C = 2";
        String ag4 = "D = 1";
        String ag5 = "F = 0";

        // A missing or empty grade is treated as 12 when looking for the grade-scale row.
        if (stgrade != null && !stgrade.equals("")) {
        } else {
            stgrade = "12";
        }
        school = escapeSqlLiteral(school);
        year = escapeSqlLiteral(year);
        district = escapeSqlLiteral(district);
        stgrade = escapeSqlLiteral(stgrade);
        ResultSet rs = null;
        String sql1 = "select swgsgdfrom, swgsgdthru, "
                + "swgsnumafrom, swgsnumathru,"
                + "swgsnumbfrom, swgsnumbthru, "
                + "swgsnumcfrom, swgsnumcthru,"
                + "swgsnumdfrom, swgsnumdthru, "
                + "swgsnumffrom, swgsnumfthru,"
                + "swgsalpafrom, swgsalpathru, "
                + "swgsalpbfrom, swgsalpbthru,"
                + "swgsalpcfrom, swgsalpcthru, "
                + "swgsalpdfrom, swgsalpdthru,"
                + "swgsalpffrom, swgsalpfthru from switches "
                + "where swdistrict='" + district + "'";
        if (!school.equals("700")) {
            sql1 += " and swschool='" + school + "'";
        }
        sql1 += " and swyear='" + year + "'"
                + " and to_number(swgsgdfrom, '999') <= '" + stgrade + "'"
                + " and to_number(swgsgdthru, '999') >='" + stgrade + "'"
                + " and swrectype='01' and swgsaltscale !='Y'";
        if (DEBUG()) {
            miscLogFile.log(sa.getUserName(),_Class(),"<Grade Ranges SQL> " + sql1);
        }
        try {
            rs = dlink.executeQuery(sql1, false);
            if (rs.first()) {

                // Columns are read by position: 3 to 12 hold the numeric from and thru bounds for
                // A to F, and 13 to 22 the alpha bounds, following the select list.
                naf = rs.getFloat(3);
                nat = rs.getFloat(4);

                nbf = rs.getFloat(5);
                nbt = rs.getFloat(6);

                ncf = rs.getFloat(7);
                nct = rs.getFloat(8);
                ndf = rs.getFloat(9);
                ndt = rs.getFloat(10);
                nff = rs.getFloat(11);
                nft = rs.getFloat(12);

                aaf = rs.getFloat(13);
                aat = rs.getFloat(14);

                abf = rs.getFloat(15);
                abt = rs.getFloat(16);

                acf = rs.getFloat(17);
                act = rs.getFloat(18);
                adf = rs.getFloat(19);
                adt = rs.getFloat(20);
                aff = rs.getFloat(21);
                aft = rs.getFloat(22);


                int SCALE_WIDTH = 22; // for formatting

                DecimalFormat df = new DecimalFormat("0.000");
                String spc = " ";
                while (ng1.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng1 = "A = " + df.format(naf) + spc + df.format(nat);
                }
                spc = " ";
                while (ng2.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng2 = "B = " + df.format(nbf) + spc + df.format(nbt);
                }
                spc = " ";
                while (ng3.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng3 = "C = " + df.format(ncf) + spc + df.format(nct);
                }
                spc = " ";
                while (ng4.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng4 = "D = " + df.format(ndf) + spc + df.format(ndt);
                }
                spc = " ";
                while (ng5.length() < SCALE_WIDTH) {
                    spc += " ";
                    ng5 = "F = " + df.format(nff) + spc + df.format(nft);
                }

                spc = " ";
                while (ag1.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag1 = "A = " + df.format(aaf) + spc + df.format(aat);
                }
                spc = " ";
                while (ag2.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag2 = "B = " + df.format(abf) + spc + df.format(abt);
                }
                spc = " ";
                while (ag3.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag3 = "C = " + df.format(acf) + spc + df.format(act);
                }
                spc = " ";
                while (ag4.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag4 = "D = " + df.format(adf) + spc + df.format(adt);
                }
                spc = " ";
                while (ag5.length() < SCALE_WIDTH) {
                    spc += " ";
                    ag5 = "F = " + df.format(aff) + spc + df.format(aft);
                }

            }
            rs.close();
        } catch (SQLException e) {
            System.out.println("SQL error: " + sql1 + "  " + e.toString());
        } catch (NullPointerException e) {
            System.out.println("NullPointer error: " + sql1);
        }

        String s1a = "";
        String s1n = "";
        String s2a = "";
        String s2n = "";

        String sql = "";

        try {
            if (colNum == 3 || colNum == 7 || colNum == 11) {
                /* numeric entered */
                Float grade = Float.parseFloat(gradeValue.toString());
                // Only the lower bound is checked for A, so any value at or above it is an A,
                // including 105 with the default scale.
                if (grade >= naf) {
                    return "A";
                }
                if (grade >= nbf && grade <= nbt) {
                    return "B";
                }
                if (grade >= ncf && grade <= nct) {
                    return "C";
                }
                if (grade >= ndf && grade <= ndt) {
                    return "D";
                }
                return "F";
            }
            if (colNum == 4 || colNum == 8 || colNum == 12) {
                // Letters longer than two characters are not converted. Only A, B, C and D match
                // exactly, while F matches anywhere, so "F" and "WF" both give "0".
                if ((gradeValue.toString().length() <= 2)) {
                    if (gradeValue.toString().equals("A")) {
                        return "4";
                    }
                    if (gradeValue.toString().equals("B")) {
                        return "3";
                    }
                    if (gradeValue.toString().equals("C")) {
                        return "2";
                    }
                    if (gradeValue.toString().equals("D")) {
                        return "1";
                    }
                    if (gradeValue.toString().contains("F")) {
                        return "0";
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: returnGrade()",e.getStackTrace());
        }

        PamsData retPD = new PamsData();
        Vector pdRow = new Vector();
        pdRow.add(s1n);
        pdRow.add(s1a);
        pdRow.add(s2n);
        pdRow.add(s2a);
        retPD.get_HEADER().add("s1n");
        retPD.get_HEADER().add("s1a");
        retPD.get_HEADER().add("s2n");
        retPD.get_HEADER().add("s2a");
        retPD.get_ROWS().add(pdRow);

        return "";
    }

    /**
     * Inserts up to three records (S1, S2 and final) for a new table row from newRowHM, stores the
     * new recnums in hm, and calls updateSaveDialog to write the dialog fields. Keys are routed by
     * name: one containing S1 or R1 goes to S1, else one containing 2 goes to S2, else one
     * containing F goes to the final. course, group and stateCode go through the common data
     * instead.
     */
    public static void insertRow(secAdd sa,PCLDataLink dlink,HashMap hm,String decimalLength){
        HashMap fieldsHM = createFieldsHM();
        HashMap newRow = new HashMap();
        PamsData table = new PamsData();
        
        try{
            newRow = (HashMap) hm.get("newRowHM");
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
            return;
        }
        try{
            studentRecord stRec = (studentRecord)hm.get("stuRecord");
            boolean createSem1Rec = false;
            boolean createSem2Rec = false;
            boolean createFinRec = false;
            String values1 = "";
            String insertSql1 = "insert into transcpt(";
            String fieldsSql1 = "";
            String sql1 = "";

            String values2 = "";
            String insertSql2 = "insert into transcpt(";
            String fieldsSql2 = "";
            String sql2 = "";

            String values3 = "";
            String insertSql3 = "insert into transcpt(";
            String fieldsSql3 = "";
            String sql3 = "";

            Iterator keyIt = newRow.keySet().iterator();
            String s1year = "";
            String s2year = "";
            String f1year = "";
            while(keyIt.hasNext()){
                String key = keyIt.next().toString();
                String fTitle = "";
                if(key.contains("S1") || key.contains("R1")){
                    createSem1Rec = true;
                    try {

                        fTitle = fieldsHM.get(key).toString();
                    } catch (Exception e) {
                    }
                    fieldsSql1 += ("," + fTitle + "");
                    try{
                        // A year value becomes a school year, so "24" is written as "2324", and
                        // the converted value is kept for that slot. An empty year is stored as
                        // null.
                        if(key.contains("year")){
                            s1year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if(s1year.length() > 0){
                                s1year = getProperYear(s1year);
                                values1 += ",'" + s1year + "'";
                            }else{
                                values1 += ",null";
                            }
                            continue;
                        }else{
                            if(key.contains("S1n")){
                                // Quality points are rounded to decimalLength places before
                                // insertion, as in update.
                                String s1nVal = formatQualityPoints(decimalLength, newRow.get(key).toString());
                                values1 += ",'" + sqlText(s1nVal) + "'";
                            }else{
                                values1 += ",'" + newRow.get(key).toString().replace("'", "''") + "'";
                            }
                        }
                    }catch(Exception e){
                        values1 += ",null";
                    }
                }else if(key.contains("2")){
                    createSem2Rec = true;
                    try {

                        fTitle = fieldsHM.get(key).toString();
                    } catch (Exception e) {
                    }
                    fieldsSql2 += ("," + fTitle + "");
                    try {
                        if (key.contains("year")) {
                            s2year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if (s2year.length() > 0) {
                                s2year = getProperYear(s2year);
                                values2 += ",'" + s2year + "'";
                            } else {
                                values2 += ",null";
                            }
                            continue;
                        } else {
                            if(key.contains("S2n")){
                                String s2nVal = formatQualityPoints(decimalLength, newRow.get(key).toString());
                                values2 += ",'" + sqlText(s2nVal) + "'";
                            }else{
                                values2 += ",'" + newRow.get(key).toString().replace("'", "''") + "'";
                            }
                        }
                    } catch (Exception e) {
                        values2 += ",null";
                    }
                }else if(key.contains("F")){
                    createFinRec = true;
                    try {

                        fTitle = fieldsHM.get(key).toString();
                    } catch (Exception e) {
                    }
                    fieldsSql3 += ("," + fTitle + "");
                    try {
                       if (key.contains("Year")) {
                            f1year = newRow.get(key) != null ? newRow.get(key).toString() : "";
                            if(f1year.length() > 0){
                                f1year = getProperYear(f1year);
                                values3 += ",'" + f1year + "'";
                            }else{
                                values3 += ",null";
                            }
                            continue;
                        } else {
                           if(key.contains("F1n")){
                               values3 += ",'" + sqlText(formatQualityPoints(decimalLength, newRow.get(key).toString())) + "'";
                           }else{
                               values3 += ",'" + newRow.get(key).toString().replace("'", "''") + "'";
                           }
                        }
                    } catch (Exception e) {
                        values3 += ",null";
                    }
                }
            }


            // course and courseuuid must be in newRowHM. A missing one throws into the outer
            // catch, and nothing is inserted.
            String course = newRow.get("course").toString();
            String courseuuid = newRow.get("courseuuid").toString();

            String stateCode;
            try{
                stateCode = newRow.get("stateCode").toString();
            } catch (Exception e) {
                stateCode = "";
            }

            // A blank state code falls back to hm's stateCode, which is also stored in newRow so
            // every slot uses the same value.
            if(stateCode.length() < 1){
                try{
                    stateCode = hm.get("stateCode").toString();
                    newRow.put("stateCode", stateCode);
                }catch(Exception e){
                    stateCode = "";
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
                }
            }

            // Each list begins with a comma from the loop, so the first character is removed
            // before the common columns are appended.
            if(fieldsSql1.length() > 0){
                fieldsSql1 = fieldsSql1.substring(1);
                fieldsSql1 = addCommonFieldData(fieldsSql1);
            }
            if(values1.length() > 0){
                values1 = values1.substring(1);
                values1 = addCommonValueData(sa,values1, stRec, course, courseuuid,stateCode, newRow, "1");
            }

            if(fieldsSql2.length() > 0){
                fieldsSql2 = fieldsSql2.substring(1);
                fieldsSql2 = addCommonFieldData(fieldsSql2);
            }
            if(values2.length() > 0){
                values2 = values2.substring(1);
                values2 = addCommonValueData(sa,values2, stRec, course, courseuuid, stateCode, newRow, "2");
            }

            if(fieldsSql3.length() > 0){
                fieldsSql3 = fieldsSql3.substring(1);
                fieldsSql3 = addCommonFieldData(fieldsSql3);
            }
            if(values3.length() > 0){
                values3 = values3.substring(1);
                values3 = addCommonValueData(sa,values3, stRec, course, courseuuid, stateCode, newRow, "3");
            }

            sql1 = insertSql1 + fieldsSql1 + ") values (" + values1 + ") returning recnum";
            sql2 = insertSql2 + fieldsSql2 + ") values (" + values2 + ") returning recnum";
            sql3 = insertSql3 + fieldsSql3 + ") values (" + values3 + ") returning recnum";
            if(DEBUG()){
                miscLogFile.log(sa.getUserName(),_Class(),"sql1: " + sql1);
                miscLogFile.log(sa.getUserName(),_Class(),"sql2: " + sql2);
                miscLogFile.log(sa.getUserName(),_Class(),"sql3: " + sql3);
            }

            // A slot with no keys gets "" here, and updateRec and updateDRec skip blank recnums,
            // so updateSaveDialog leaves that slot untouched.
            hm.put("S1Recnum", executeQuery(sa,dlink,createSem1Rec,sql1));
            hm.put("S2Recnum", executeQuery(sa,dlink,createSem2Rec,sql2));
            hm.put("FRecnum", executeQuery(sa,dlink,createFinRec,sql3));
            
            String query = "select recnum, trrectype, trrecperiod from transcpt where trdistrict = '"
                    + sqlText(stRec.getStdistrict().trim()) + "' and trsidno='"
                    + sqlText(stRec.getStsidno().trim())
                    + "' and trschyear in ('" + sqlText(s1year)
                    + "','" + sqlText(s2year) + "','" + sqlText(f1year) + "')"
                    + " and trcorlocal='" + sqlText(course) + "'";
            if(DEBUG()){
                miscLogFile.log(sa.getUserName(),_Class(),"query: " + query);
            }
            ResultSet rs = null;

            updateSaveDialog(dlink, sa, hm);
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: insertRow()",e.getStackTrace());
        }
    }

    /**
     * Turns a two-digit year into a four-digit school year, e.g. "24" into "2324".
     */
    public static String getProperYear(String halfYear) {
        String properYear = "";
        try {
            int first = Integer.parseInt(halfYear);
            int last = first;
            String a = "";
            String b = "";
            // The first year wraps from 0 to 99, so "00" gives "9900" and "5" gives "0405".
            // Non-numeric input gives "".
            first -= 1;
            if (first < 0) {
                first = 99;
            }
            if (first < 10) {
                a = "0" + first;
            } else {
                a = "" + first;
            }
            if (last < 10) {
                b = "0" + last;
            } else {
                b = "" + last;
            }
            properYear = a + b;
        } catch (NumberFormatException nfe) {
            properYear = "";
        }
        return properYear;
    }

    /**
     * Appends 19 shared column names. addCommonValueData must append its values in exactly this
     * order: sidno, district, school, record date, last, first and middle name, course, uuid,
     * state code, type, period, group, grade, gender, ethnic, two user stamps and change date.
     */
    private static String addCommonFieldData(String fieldData) {
        fieldData += (",trsidno, trdistrict, trschool, trrecdate, trlname, "
                + "trfname, trmidname, trcorlocal, trcourseuuid, trcorcode, trrectype, "
                + "trrecperiod, trcomm1, trgrade, trgender, "
                + "trethnic, trwho, trchangewho, trchangedate");
        return fieldData;
    }

    private static String addCommonValueData(secAdd sa,String valueData, studentRecord stRec, String course,
            String courseuuid,String stateCode,HashMap newRow, String sem) {
        valueData += ",'" + sqlText(stRec.getStsidno()) + "'";
        valueData += ",'" + sqlText(stRec.getStdistrict()) + "'";
        valueData += ",'" + sqlText(stRec.getStschool()) + "'";
        // Both dates are written as the text of Date.toString() inside quotes, not as yyyy-MM-dd
        // like the update paths.
        valueData += ",'" + new Date() + "'";
        valueData += ",'" + String.valueOf(stRec.getStlname()).replace("'", "''") + "'";
        valueData += ",'" + String.valueOf(stRec.getStfname()).replace("'", "''") + "'";
        valueData += ",'" + String.valueOf(stRec.getStmidname()).replace("'", "''") + "'";
        valueData += ",'" + course.replace("'", "''") + "'";
        if(courseuuid.isEmpty()){
            valueData += ",null";
        }else{
            valueData += ",'" + sqlText(courseuuid) + "'";
        }
        valueData += ",'" + sqlText(stateCode) + "'";
        // Slot "1" is semester period 1, slot "2" is semester period 2, and slot "3" is final
        // period 1, matching what createRow expects when it groups records.
        if (sem.equals("1")) {
            valueData += ",'S'";
            valueData += ",'1'";
        } else if (sem.equals("2")) {
            valueData += ",'S'";
            valueData += ",'2'";
        } else if (sem.equals("3")) {
            valueData += ",'F'";
            valueData += ",'1'";
        }
        String group = newRow.get("group") != null ? newRow.get("group").toString() : "";
        valueData += ",'" + group.replace("'", "''")  + "'";
        valueData += ",'" + sqlText(stRec.getStgrade()) + "'";
        valueData += ",'" + sqlText(stRec.getStgender()) + "'";
        valueData += ",'" + sqlText(stRec.getStethnic()) + "'";
        valueData += ",'" + "(WTW)" + sqlText(sa.getUserName()) + "'";
        valueData += ",'" + "(WTW)" + sqlText(sa.getUserName()) + "'";
        valueData += ",'" + new Date() + "'";
        return valueData;
    }

    /**
     * String.valueOf turns null into the text "null". Single quotes are doubled, so O'Neil becomes
     * O''Neil.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Runs an insert that ends in RETURNING recnum and returns the key. It returns "" when execute
     * is false, when no row comes back, or when the statement fails, and failures are logged.
     */
    private static String executeQuery(secAdd sa,PCLDataLink dlink, boolean execute, String sql) {
        String recnum = "";
        ResultSet rs = null;
        if (execute) {
            try {
                if(DEBUG()){
                    System.out.println("EXECUTE QUERY SQL: " + sql);
                }
                rs = dlink.executeQuery(sql);
                if (rs.first()) {
                    recnum = rs.getString("recnum");
                }
                if(DEBUG()){
                    System.out.println(sa.getUserName() + _Class() + "Inserted: " + sql);
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: executeQuery()",e.getStackTrace());
            }
        }
        return recnum;
    }

    /**
     * Writes the recovery and summer flags as SQL booleans and the replaced flag as "R", or as
     * null when the flag is false.
     */
    private static void updateRGI(secAdd sa,PCLDataLink dlink,HashMap hm, 
            String rec, boolean REP, boolean CR, boolean SS) {
        updateRec(sa, dlink, CR, "trrecovery", rec);
        updateRec(sa, dlink, SS, "trsummer", rec);
        updateRec(sa, dlink, REP ? "R" : "", "trcomm2", rec, 1);
    }

    /**
     * Sets one column of the transcpt row with the given recnum and stamps trchangewho and
     * trchangedate. A blank recnum returns without writing, which is how unset slots are skipped.
     */
    protected static void updateRec(secAdd sa,PCLDataLink dlink,
            String value, String column, String recnum,int length) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){
            return;
        }
        // The value is cut to the given length, so "ABC" with length 2 stores "AB". The user name
        // in the stamp is cut to 25 characters.
        if(value.length() > length){
            value = value.substring(0, length);
        }
        if(userLogin.length() > 25){
            userLogin = userLogin.substring(0, 25);
        }
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String dateString = s.format(d);
        value = value == null ? "" : value;
        String sql = "update transcpt set " + column + "='" + value.replace("'", "''") + "'"
                + ", trchangewho = '" + "(WTW)" + userLogin + "', "
                + "trchangedate = '" + dateString + "'"
                + " where recnum='" + recnum.replace("'", "''") + "'";
        // An empty value is stored as SQL NULL rather than an empty string, for every caller.
        if(value.equals("")){
            sql = "update transcpt set " + column + "= "
                    + "null, trchangewho ='" + "(WTW)" + userLogin;
            sql += "', trchangedate ='" + dateString + "' where recnum='" + recnum.replace("'", "''") + "'";
        }
        if(DEBUG()){
            System.out.println("UPDATE SQL : " + sql);
        }
        try {
            if(DEBUG()){
                miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec Sql: " + sql);
            }
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: updateRec()",e.getStackTrace());
        }

    }

    /**
     * The boolean is written unquoted as true or false, with the same blank-recnum guard and
     * change stamps.
     */
    protected static void updateRec(secAdd sa,PCLDataLink dlink,
            boolean value, String column, String recnum) {
        String userLogin = sa.getUserName();
        String EMPTY_STRING = "";
        if(recnum.trim().equals(EMPTY_STRING)){
            return;
        }
        if(userLogin.length() > 25){
            userLogin = userLogin.substring(0,25);
        }
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String dateString = s.format(d);
        String sql = "update transcpt set " + column + "= " + value + ""
                + ", trchangewho = '" + "(WTW)" + userLogin + "', "
                + "trchangedate = '" + dateString + "'"
                + " where recnum='" + recnum.replace("'", "''") + "'";

        try {
            if(DEBUG()){
                miscLogFile.log(sa.getUserName(),_Class(),"UpdateRec SqL: " + sql);
            }
            dlink.executeUpdate(sql, false);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: updateRec()",e.getStackTrace());
        }

    }

	/**
	 * The value is placed unquoted, so it must be numeric text or null. A null value writes SQL
	 * NULL, which updateSaveDialog relies on for a blank earned credit.
	 */
	protected static void updateDRec(secAdd sa, PCLDataLink dlink, String value, String column, String recnum)
	{
		String userLogin = sa.getUserName();
		String EMPTY_STRING = "";
		
		if (recnum.trim().equals(EMPTY_STRING)) return;
		if(userLogin.length() > 25) userLogin = userLogin.substring(0,25);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String dateString = dateFormat.format(now);				
		String sql = "update transcpt set "+ column +"= "+ value+", trchangewho = '"+"(WTW)"+userLogin.replace("'", "''")+"', "+
		"trchangedate = '"+dateString+"' where recnum='"+recnum.replace("'", "''")+"'";
		
		try 
		{
			if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "UpdateRec SqL: "+sql);
			dlink.executeUpdate(sql, false);
		} 
		catch (Exception e) 
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateRec()", e.getStackTrace());
		}
	}

	/**
	 * Updates one column of a grades row by recnum. Unlike updateRec, there is no blank-recnum
	 * check and no change date.
	 */
	protected static void updateGradeRec(secAdd sa, PCLDataLink dlink, String value, String column, String recnum, int length, boolean DEBUG)
	{
		String userLogin = sa.getUserName();
		if (value.length()> length)
		{
			 value=value.substring(0,length);			 
		} 
		String sql = "update grades set "+column+"='"+
		value.replace("'", "''")+"', trchangewho = '"+"(WTW)"+userLogin.replace("'", "''")+
		"' where recnum="+recnum;
		
		if(DEBUG) miscLogFile.log(sa.getUserName(), _Class(), "updateGradeRec: "+sql);
		
		try 
		{
			dlink.executeUpdate(sql, false);
		} 
		catch (Exception e) 
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateGradeRec()", e.getStackTrace());
		}
	}

	/**
	 * Maps insertRow's table keys to transcpt columns. The three slots share trtotgp, trmark,
	 * trschyear and trcomm2 because each slot becomes its own record.
	 */
	private static HashMap createFieldsHM()
	{
		HashMap fieldHM= new HashMap();

		fieldHM.put("group", "trcomm1");
		fieldHM.put("course", "trcorlocal");
		fieldHM.put("S1n", "trtotgp");
		fieldHM.put("S1a", "trmark");
		fieldHM.put("S1year", "trschyear");
		fieldHM.put("S1Replaced", "trcomm2");
		fieldHM.put("S2n", "trtotgp");
		fieldHM.put("S2a", "trmark");
		fieldHM.put("S2year", "trschyear");
		fieldHM.put("S2Replaced", "trcomm2");
		fieldHM.put("FinalN", "trtotgp");
		fieldHM.put("FinalA", "trmark");
		fieldHM.put("FinalYear", "trschyear");
		fieldHM.put("FinalReplaced", "trcomm2");
		fieldHM.put("stateCode", "trcorcoede");
		
		return fieldHM;
	}

	/**
	 * Loads up to three transcript records (or grade records, if none are found
	 * in transcpt) by recnum and appends the district's schools to the first row.
	 */
	public static PamsData getTrRecs(Connection conn, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(conn);
		PamsData trRecs = new PamsData();
		String recNum1;
		
		try 
		{
			// A missing or empty rec key becomes "-1" in the lookup list, so the query still has
			// three values.
			recNum1 = param.get("rec1").toString();
			if (recNum1.equals("")) recNum1 = "-1";
		} 
		catch (Exception e) {recNum1 = "-1";}
		
		String recNum2;
		
		try 
		{
			recNum2 = param.get("rec2").toString();
			if (recNum2.equals("")) recNum2 = "-1";
		} 
		catch (Exception e) {recNum2 = "-1";}
		
		String recNum3;
		
		try 
		{
			recNum3 = param.get("rec3").toString();
			if (recNum3.equals("")) recNum3 = "-1";
		} 
		catch (Exception e) {recNum3 = "-1";}
		
		String district;
		
		try 
		{
			district = param.get("district").toString();
		} 
		catch (Exception e) {district = "";}
		
		String year;
		
		try 
		{
			year = param.get("year").toString();
		} 
		catch (Exception e) {year = "";}
		
		boolean isGrades = false;
		
		String sql	= "Select * from transcpt where recnum in ('"+recNum1.replace("'", "''")+
			"','"+recNum2.replace("'", "''")+"','"+recNum3.replace("'", "''")+"')";
		
		String sqlGrades	= "Select * from grades where recnum in ('"+recNum1.replace("'", "''")+
		"','"+recNum2.replace("'", "''")+"','"+recNum3.replace("'", "''")+"')";
		
		ResultSet rs = null;		
		
		try
		{	
			try
			{
				rs = dlink.executeQuery(sql, false);
				// grades is queried only when transcpt returns no row for any of the three keys.
				// isGrades then picks the grade-record converter.
				if (!rs.last())	
				{
					rs = dlink.executeQuery(sqlGrades, false);
					isGrades = true;
				}
				
				if(rs.last())
				{
					Vector headerV = new Vector(1,1);
					String col;			
				
					for(int colIdx=1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++)
					{
						col = rs.getMetaData().getColumnName(colIdx);
						col = col == null ? "" : col.trim();
						headerV.addElement(col);
					}				
					
					trRecs.set_HEADER(headerV);
					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();
										
					while(rs.next())
					{
						Vector v = new Vector();
						String st;
												
						for(int i=0; i < numCol; i++)
						{
							st = rs.getString(i+1);
							st = st == null ? "" : st.trim();
							v.add(st);						
						}
						
						if(DEBUG()) System.out.println("trRec by Recnum results: "+v.toString());
						
						trRecs.addRow(v);
					}					
				}
			} 
			catch (Exception e) 
			{
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRrecs()", e.getStackTrace());
			}
							
			transcriptWorkstationUtil trUtil= new transcriptWorkstationUtil();
			
			if(isGrades)
				trUtil.createRecordsFromGr(trRecs);
			else trUtil.createRecordsFromTr(trRecs);
			
			ArrayList<transcriptRecord> trRecords =	trUtil.getRecordArray();
			Vector trRecVec;
			
			try 
			{
				trRecVec = (trRecs.getRow(0) != null) ? trRecs.getRow(0) : new Vector();
			} 
			catch (Exception e) {trRecVec = new Vector();}
			
			// Row 0 is cleared and refilled with three empty records, so slots 0, 1 and 2 always
			// exist. Records matching rec1, rec2 or rec3 then replace slot 0, 1 or 2.
			trRecVec.clear();
			trRecVec.add(new transcriptRecord());
			trRecVec.add(new transcriptRecord());
			trRecVec.add(new transcriptRecord());
									
			for(int i=0; i <trRecords.size(); i++)
			{
				if(DEBUG())
				System.out.println("trRecordss: "+trRecords.get(i).getRecnum()+" trYear "+
								trRecords.get(i).getTrschyear()+
								" cor: "+ trRecords.get(i).getTrcorlocal()+
								" school: "+trRecords.get(i).getTrschool()+
								" dist:" +trRecords.get(i).getTrdistrict());
				
				if(trRecords.get(i).getRecnum().equals(recNum1))
				{
					try 
					{
						trRecVec.setElementAt(trRecords.get(i), 0);
					} 
					catch (Exception e) {}
				}
				else if(trRecords.get(i).getRecnum().equals(recNum2))
				{
					try 
					{
						trRecVec.setElementAt(trRecords.get(i), 1);
					} 
					catch (Exception e) {}
				}
				else if(trRecords.get(i).getRecnum().equals(recNum3))
				{
					try 
					{
						trRecVec.setElementAt(trRecords.get(i), 2);
					} 
					catch (Exception e) 
					{
						miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRRecs()",e.getStackTrace());
					}
				}
			}			
		}
		catch (Exception e) 
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getTRRecs()", e.getStackTrace());
		}

		try 
		{
			// The district's school map becomes element 3 of row 0. When nothing was found there
			// is no row 0, and this step is skipped.
			trRecs.getRow(0).add(getAllSchools(sa, dlink, district, year));
		} 
		catch (Exception e) {}
			
		return trRecs;
	}

	/**
	 * Deletes the transcript record of each semester flagged in hm
	 * 
	 * @param sa
	 * @param dlink
	 * @param hm
	 */
	private static void deleteRecs(secAdd sa, PCLDataLink dlink, HashMap hm)
	{
		// Each flag must be present. A missing boolSem key unboxes null and throws out of this
		// method and init, which skips the remaining deletes and the GPA update.
		if((Boolean)hm.get("boolSem1"))
			deleteRecord(sa, dlink, hm.get("S1Recnum").toString());
		
		if((Boolean)hm.get("boolSem2"))
			deleteRecord(sa, dlink, hm.get("S2Recnum").toString());
		
		if((Boolean)hm.get("boolSem3"))
			deleteRecord(sa, dlink, hm.get("FRecnum").toString());
	}

	/**
	 * Delete a single transcript record for a given recnum
	 * 
	 * @param sa
	 * @param dlink
	 * @param recnum
	 */
	private static void deleteRecord(secAdd sa, PCLDataLink dlink, String recnum)
	{		
		// Deletes the transcpt row with that recnum. Failures are ignored without logging.
		int count = 0;
		
		String sql="delete from transcpt where recnum = '"+recnum.replace("'", "''")+"'";
		
		try 
		{
			count = dlink.executeUpdate(sql);
		} 
		catch (Exception e) {}
		
		if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "Delete sql: "+sql);
	}

	/**
	 * Recalculates the student's cumulative GPA
	 * 
	 * @param dlink
	 * @param hm
	 * @param sa
	 */
	private static void autoUpdateGPA(PCLDataLink dlink,  HashMap hm, secAdd sa)
	{
		// Builds the parameter map for a single-student cumulative GPA run and passes it to the
		// GPA logic. sidno and grade come from stuRecord, which must be present, or getStsidno
		// throws. The Boolean options are passed on as found, including null.
		studentRecord stuRecord;
		
		try 
		{
			stuRecord = (studentRecord)hm.get("stuRecord");
		} 
		catch (Exception e) {stuRecord = null;}
		
		HashMap gpaCalcMap = new HashMap();
		gpaCalcMap.put("calcSingle", true);
		gpaCalcMap.put("gpaPrint", (String)hm.get("gpaPrint"));
		gpaCalcMap.put("sidno",stuRecord.getStsidno());
		gpaCalcMap.put("mode","Transcript");
		gpaCalcMap.put("school",(String)hm.get("school"));
		gpaCalcMap.put("grade",stuRecord.getStgrade());
		gpaCalcMap.put("asofdate",new Date());
		gpaCalcMap.put("year",(String)hm.get("year"));
		gpaCalcMap.put("cat","Grades");
		gpaCalcMap.put("district",(String)hm.get("district"));
		gpaCalcMap.put("prog","Cumulative GPA");
		gpaCalcMap.put("name","Transcript Workstation");
		gpaCalcMap.put("useCurrentGrades",(Boolean)hm.get("showCurGrade"));
		gpaCalcMap.put("useHalfCredit",(Boolean)hm.get("oneSem"));
		gpaCalcMap.put("useSemestersOnly",(Boolean)hm.get("semGrOnly"));
		gpaCalcMap.put("useFinalOnly",(Boolean)hm.get("finOnly"));
		
		grWebGpaLogic.getData(dlink.getConnection(), gpaCalcMap, sa);
	}

	/**
	 * Builds the print rows for the official transcript from the table data
	 * 
	 * @param dlink
	 * @param hm
	 * @param sa
	 * @return
	 */
	private static PamsData stateData(PCLDataLink dlink, HashMap hm, secAdd sa)
	{
		// Builds one print row per tableData row: eight blank columns, student identity, school
		// name, address and phone, the course columns, entry year and GPA, four blanks, then city
		// and state. The positions are fixed for the report.
		Vector row = new Vector();
		PamsData printPD = new PamsData();
		String EMPTY_STRING = "";
		
		// The caller's map keeps printType "official" after this method returns.
		hm.put("printType", "official");
		
		PamsData tableData;
		
		try 
		{
			tableData = (PamsData)hm.get("tableData");
		} 
		catch (Exception e) {tableData = null;}
		
		String school;
		
		try 
		{
			school = hm.get("stuSchool").toString();
		} 
		catch (Exception e) {school = EMPTY_STRING;}
		
		String sidno;
		
		try 
		{
			sidno = hm.get("sidno").toString();
		} 
		catch (Exception e) {sidno = EMPTY_STRING;}
		
		String district;
		
		try 
		{
			district = hm.get("district").toString();
		} 
		catch (Exception e) {district = EMPTY_STRING;}
		
		String year;		
		
		try 
		{
			year = hm.get("year").toString();
		} 
		catch (Exception e) {year = EMPTY_STRING;}
		
		boolean roundGPA;
		
		try 
		{
			roundGPA = (Boolean)hm.get("roundGPA");
		} 
		catch (Exception e) {roundGPA = false;}
		
		boolean useNewAddress = false;
		
		try 
		{
			useNewAddress = (Boolean)hm.get("useNewAddress");
		} 
		catch (Exception e) {useNewAddress = false;}
		
		PamsData stuInfo = getStuInfo(hm, dlink, sa);
		studentUtility stuUtil = new studentUtility();
		stuUtil.setPamsData(stuInfo);
		studentRecord stuRec = stuUtil.getStudentRecord();		
		
		PamsData sponsorInfo = getSchoolName(sa, dlink, district, stuRec.getStschool(), hm.get("year").toString(),useNewAddress); 
		
		String schName="";
		String schPhone ="";
		String schCityStateZip = "";
		String schCityState = "";
		
		try
		{
			sponsorInfo.first();
			
			schName = StringUtil.scrub(sponsorInfo.getString("spname"));
			// The two phone fields are joined and then formatted as one number.
			schPhone = StringUtil.formatPhone(sponsorInfo.getString("spphone1")+sponsorInfo.getString("spphone2"));
			schCityStateZip = StringUtil.scrub(sponsorInfo.getString("sppaddress1"))+" "+
			StringUtil.scrub(sponsorInfo.getString("sppcity"))+" "+
			StringUtil.scrub(sponsorInfo.getString("spstate"))+" "+
			StringUtil.scrub(sponsorInfo.getString("sppzip"));
			
			schCityState = StringUtil.scrub(sponsorInfo.getString("sppcity"))+" "+
			StringUtil.scrub(sponsorInfo.getString("spstate"));
		}
		catch (Exception e) {}
		
		try 
		{
			tableData.beforeFirst();
			
			while (tableData.next())
			{
					
					row = new Vector();
					row.add("");//1-0
					row.add("");//2-1
					row.add("");//3-2
					row.add("");//4-3
					row.add("");//5-4
					row.add("");//6-5
					row.add("");//7-6
					row.add("");//8-7
					
					row.add(stuRec.getFullName());
	  				row.add(stuRec.getStsidno());
	  				row.add(stuRec.getStssn());
	  				row.add(stuRec.getStbirthdate());
	  				row.add(stuRec.getStgraduationdate());
	  				row.add(schName);
					row.add(stuRec.getStdistrict());
					row.add(schCityStateZip);
					row.add(schPhone);
					row.add(tableData.getString("group"));
					row.add(tableData.getString("stateCode"));
					row.add(tableData.getString("course"));		
					// The row's year is the S1 year, or the S2 year when S1 has none. The final's
					// year is never used.
					row.add(tableData.getString("S1year").equals(EMPTY_STRING)?tableData.getString("S2year"):tableData.getString("S1year"));
					row.add(tableData.getString("S1a"));
					row.add(tableData.getString("S2a"));
					row.add(tableData.getString("FinalA"));
					row.add(tableData.getString("CE"));
					row.add(tableData.getString("trremark"));
					row.add(stuRec.getStentryyear());
					// setGPA runs its queries again for every table row, with the same arguments
					// each time.
					row.add(getGPA(setGPA(sa, dlink, school, district, year, sidno, roundGPA)));
					row.add("");	
					row.add("");	
					row.add("");	
					row.add("");
					row.add(schCityState);

					printPD.addRow(row);
			}
		} 
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: stateData()", e.getStackTrace());
		}
		
		return printPD;
	}

	/**
	 * Grading Scale utility 
	 * 
	 * @param sa
	 * @param dlink
	 * @param school
	 * @param stgrade
	 * @param year
	 * @param district
	 * @param hideScale
	 * @return
	 */
	private static PamsData setGradingScale(secAdd sa, PCLDataLink dlink, String school, String stgrade, String year, String district, boolean hideScale)
	{
		// Fills a 12-slot array in which slots 0 and 6 are titles, 1 to 5 the alpha ranges and 7
		// to 11 the numeric ranges, but returns only the ranges: row 0 is numeric (7 to 11) and
		// row 1 is alpha (1 to 5). With hideScale every slot is blank.
		String[] scales = new String[12];
				
		if(hideScale)
		{
			for (int index=0; index<12; index++)
				scales[index] = "";
		}	
		else
		{
			// A grade longer than two characters, such as a three-digit grade, is treated as 12
			// for the scale lookup.
			if  (stgrade == null || stgrade.equals("") || stgrade.length() >2)  stgrade = "12";
			String letter[] = {"A","B","C","D","F"};
				
			siSwitches switches = new siSwitches(dlink.getConnection(), district, school, year, stgrade);
			gradeScaleUtility scaleUtil = switches.getGradeScaleUtility();
						
			if (scaleUtil.useCustomScale())
			{
				String standard = scaleUtil.getDefaultStandardScale();
								
				for (int index=0; index<12; index++)
				{
					if (index==0)
						 scales[index] = "GPA Scale";
					else if (index==6)
						scales[index] = "Numeric Scale";
					else
					{
						// Alpha bounds are padded to 5 characters and numeric bounds to 6 and 7,
						// so the numeric A line reads "A = 94.000 - 100.000".
						if (index<6)
							scales[index] = letter[index-1]+" = "+dFormat((float)scaleUtil.getLowHighAlphaForSymbol(standard,letter[index-1],true),5)+" - "+dFormat((float)scaleUtil.getLowHighAlphaForSymbol(standard,letter[index-1],false),5);
						else
							scales[index] = letter[index-7]+" = "+dFormat((float)scaleUtil.getLowHighNumericForSymbol(standard,letter[index-7],true),6)+" - "+dFormat((float)scaleUtil.getLowHighNumericForSymbol(standard,letter[index-7],false),7);
					}
				}
			}
			else
				for (int index=0; index<12; index++)
				{
					if (index==0)
						scales[index] = "GPA Scale";
					else if (index==6)
						scales[index] = "Numeric Scale";
					else
					{
						if (index<6)						
							scales[index] = letter[index-1]+" = "+dFormat(switches.getLowAlpha(index-1),5)+" - "+dFormat(switches.getHighAlpha(index-1),5);
						else
							scales[index] = letter[index-7]+" = "+dFormat(switches.getLowNumeric(index-7),6)+" - "+dFormat(switches.getHighNumeric(index-7),7);
					}
				}
		}
		
		Vector gradingScale = new Vector();
		gradingScale.add(scales[7]);
		gradingScale.add(scales[8]);
		gradingScale.add(scales[9]);
		gradingScale.add(scales[10]);
		gradingScale.add(scales[11]);
		
		Vector gpaScale = new Vector();
		gpaScale.add(scales[1]);
		gpaScale.add(scales[2]);
		gpaScale.add(scales[3]);
		gpaScale.add(scales[4]);
		gpaScale.add(scales[5]);
		
		PamsData scale = new PamsData();

		try 
		{
			scale.addRow(gradingScale); //index = 0
			scale.addRow(gpaScale);		//index = 1
		} 
		catch (Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: setGradingScale()", e.getStackTrace());
		}
		
		return scale;
	}

	/**
	 * Formats value with three decimals, left-padded with spaces to size chars
	 * 
	 * @param value
	 * @param size
	 * @return
	 */
	private static String dFormat(float value, int size)
	{
		DecimalFormat df = new DecimalFormat("0.000");
		String fString = df.format(value);
		
		while (fString.length()<size) 
			fString = " "+fString;
		
		return fString;
	}

	/**
	 * Picks the GPA value matching the "gpaPrint" type, with or without replaced courses
	 * @param hm
	 * @return
	 */
	private static String getGPA(HashMap hm)
	{
		// countReplaced selects the r-suffixed figures and otherwise the i-suffixed ones, and
		// gpaPrint names which figure to use. An unknown gpaPrint returns "".
		String stuGpa = "";
		String alp_rawi;
		
		try 
		{
			alp_rawi = hm.get("alp_rawi").toString();
		} 
		catch (Exception e) {alp_rawi = "";}
		
		String alp_rawr;
		
		try 
		{
			alp_rawr = hm.get("alp_rawr").toString();
		} 
		catch (Exception e) {alp_rawr = "";}
		
		String alp_ui;
		
		try 
		{
			alp_ui = hm.get("alp_ui").toString();
		} 
		catch (Exception e) {alp_ui = "";}
		
		String alp_ur;
		
		try 
		{
			alp_ur = hm.get("alp_ur").toString();
		} 
		catch (Exception e) {alp_ur = "";}
		
		String alp_li;
		
		try 
		{
			alp_li = hm.get("alp_li").toString();
		} 
		catch (Exception e) {alp_li = "";}
		
		String alp_lr;
		
		try 
		{
			alp_lr = hm.get("alp_lr").toString();
		} 
		catch (Exception e) {alp_lr = "";}
		
		String num_ui;
		
		try 
		{
			num_ui = hm.get("num_ui").toString();
		} 
		catch (Exception e) {num_ui = "";}
		
		String num_ur;
		
		try 
		{
			num_ur = hm.get("num_ur").toString();
		} 
		catch (Exception e) {num_ur = "";}
		
		String num_li;
		
		try 
		{
			num_li = hm.get("num_li").toString();
		} 
		catch (Exception e) {num_li = "";}
		
		String num_lr;
		
		try 
		{
			num_lr = hm.get("num_lr").toString();
		} 
		catch (Exception e) {num_lr = "";}
		
		String gpaType;
		
		try 
		{
			gpaType = hm.get("gpaPrint").toString();
		} 
		catch (Exception e) {gpaType = "";}
		
		
		try
		{
			// A missing countReplaced fails unboxing with NullPointerException, which this catch
			// does not take, so the exception reaches stateData's catch.
			if((Boolean)hm.get("countReplaced")) 
			{
				if (gpaType.equals("Alpha Raw"))
					stuGpa = alp_rawr;
				else if (gpaType.equals("Alpha Basic"))
					stuGpa = alp_ur;
				else if (gpaType.equals("Alpha Loaded"))
					stuGpa = alp_lr;
				else if (gpaType.equals("Numeric Basic"))
					stuGpa = num_ur;
				else if (gpaType.equals("Numeric Loaded"))
					stuGpa = num_lr;
			}
			else
			{
				if (gpaType.equals("Alpha Raw"))
					stuGpa = alp_rawi;
				else if (gpaType.equals("Alpha Basic"))
					stuGpa = alp_ui;
				else if (gpaType.equals("Alpha Loaded"))
					stuGpa = alp_li;
				else if (gpaType.equals("Numeric Basic"))
					stuGpa = num_ui;
				else if (gpaType.equals("Numeric Loaded"))
					stuGpa = num_li;
			}
		} 
		catch (NumberFormatException nfe)
		{
			stuGpa = "0.0000";
		}
		
		return stuGpa;
	}

	/**
	 * Finds the entry year. A stored stentryyear on the newest stu0001 row wins. Failing that, a
	 * ninth grader with a TRA code in the cached store gets the current year plus one. Failing
	 * that, the earliest qualifying transcript year is used, plus one if any of the student's
	 * codes contains TRA.
	 */
	private static String set9thYear(secAdd sa, PCLDataLink dlink, HashMap param, studentRecord stuRec) {
		isInCodeStore inSpec = null;

		try {
			inSpec = (isInCodeStore) param.get("inSpec");
		} catch (Exception e) {
		}

		String entryString = "";
		String stgrade = "";

		String sql = "select stentryyear, stgrade, stedate, stldate from stu0001 "
				+ "where stdistrict='" + stuRec.getStdistrict() + "'";

		if (!stuRec.getStschool().equals("700")) {
			sql += " and stschool='" + stuRec.getStschool() + "'";
		}

		sql += " and styear='" + stuRec.getStyear() + "' "
				+ "and stsidno='"
				+ stuRec.getStsidno() + "' ORDER BY STEDATE DESC, STLDATE DESC";

		String entryYear = "";
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				try {
					entryYear = StringUtil.scrub(rs.getString("stentryyear"));
					stgrade = StringUtil.scrub(rs.getString("stgrade"));
				} catch (NullPointerException npe) {
					entryYear = "----";
				}
			}

			rs.close();

		} catch (SQLException e) {
			System.out.println("SQL Exception: " + e);

			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: set9thYear()", e.getStackTrace());
		}

		if (entryYear == null) {
			entryYear = "";
		}

		// Both sides of the single & are evaluated. Any value other than "" or "----" is returned
		// as stored, without conversion.
		if (!entryYear.equals("") & !entryYear.equals("----")) {
			entryString = entryYear;
			return entryString;
		}

		if (trTranscriptWorkstationLogic.DEBUG()) {
			System.out.println("inSpec: " + (inSpec != null) + " stgrade:"
					+ stgrade);
		}

		// ninth graders carrying a TRA special code enter in the following year
		if (inSpec != null && stgrade.contains("9") && inSpec.isInCodeStore(stuRec.getStsidno())) {
			String specialcodes = getCodes(sa, inSpec, stuRec);
			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("specialcodes: " + specialcodes);
			}
			if (specialcodes.contains("TRA")) {
				// Integer addition happens before the string join, so styear "2324" gives 2023 +
				// 1, which is "2024".
				entryString = convertYear(stuRec.getStyear()) + 1 + "";
				if (trTranscriptWorkstationLogic.DEBUG()) {
					System.out.println("entry year: " + entryString);
				}
				return entryString;
			}
		}

		rs = null;

		// Transcript years count only for grades 09 to 12 or a null grade, excluding F or P
		// comments, and are sorted by school year.
		sql = "select trschyear from transcpt where trdistrict='" + stuRec.getStdistrict() + "'";
		sql += " and trsidno='" + stuRec.getStsidno() + "' ";
		sql += " and ((to_number(trgrade,'99') >='09' and to_number(trgrade,'99') <='12')";
		sql += " or (trgrade is null))";
		sql += " and ((trcomm is null OR (trcomm NOT LIKE '%F%'" + " AND trcomm NOT LIKE '%P%')) OR "
				+ "(trcomm is null OR (trcomm NOT LIKE '%F%'"
				+ " AND trcomm NOT LIKE '%P%')) AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES "
				+ "WHERE trcorlocal = cocorlocal AND "
				+ "cogdfrom >= 9 AND (cocomm is null OR (cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%')) "
				+ "and (codistrict='" + stuRec.getStdistrict() + "' or codistrict is null or codistrict=''))"
				+ ")";
		sql += " order by trschyear";

		if (sa.getCountry().equalsIgnoreCase("TH")) {
			sql = "select trschyear from transcpt where trdistrict='"
					+ stuRec.getStdistrict() + "' "
					+ "and trsidno='"
					+ stuRec.getStsidno() + "' and ((to_number(trgrade,'999') "
					+ ">='151' and to_number(trgrade,'999') <='163') "
					+ "or (trgrade is null)) and ((trcomm is null OR "
					+ "(trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) "
					+ "OR (trcomm is null OR "
					+ "(trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) "
					+ "AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES "
					+ "WHERE trcorlocal = cocorlocal AND "
					+ "cogdfrom >= 151 AND (cocomm is null OR (cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%')) "
					+ "and (codistrict='" + stuRec.getStdistrict()
					+ "' or codistrict is null or codistrict='')"
					+ ")) order by trschyear";
		}

		String val = "";
		// lowestYear starts at "4950", which convertYear reads as 2049, so any earlier transcript
		// year replaces it. For example, "1920" gives 2019.
		String lowestYear = "4950";

		try {
			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("set9thYear() >" + sql);
			}

			rs = dlink.executeQuery(sql, false);

			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					val = rs.getString("trschyear").trim();
					if (convertYear(val) < convertYear(lowestYear)) {
						lowestYear = val;
					}
				}
			}

			rs.close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: set9thYear()", e.getStackTrace());
		}

		entryString = convertYear("" + lowestYear) + "";

		if (inSpec != null) {
			boolean hasTRA = false;

			PamsData traPD = inSpec.getAllSpecCodesSingle(dlink, stuRec.getStdistrict(), stuRec.getStsidno());

			try {
				if (traPD.last()) {
					traPD.beforeFirst();
					while (traPD.next()) {
						String cscode = traPD.getString("cscode");
						if (cscode.contains("TRA")) {
							hasTRA = true;
							break;
						}
					}
				}

			} catch (Exception localException1) {
			}
			if (hasTRA) {
				entryString = convertYear(lowestYear) + 1 + "";
				if (trTranscriptWorkstationLogic.DEBUG()) {
					System.out.println("entry year: " + entryString);
				}
				return entryString;
			}
		}

		// no usable transcript year found: fall back to the student's current year
		if (entryString.equals("3000") || entryString.equals("2049"))
			entryString = convertYear(stuRec.getStyear()) + "";

		return entryString;
	}

	// Turns the two-digit prefix of a school year into a four-digit year (below 50 is 20xx, else 19xx).
	private static int convertYear(String year) {
		// For example, "2324" gives 2023 and "9900" gives 1999. An empty or one-character year
		// gives 3000, and a non-numeric prefix counts as 0, giving 2000.
		if (year.equals("")) {
			return 3000;
		}

		String firstHalf = "";
		int ival;
		int ifirstHalf;
		try {
			firstHalf = year.substring(0, 2);

			ival = 0;

			ifirstHalf = 0;
		} catch (StringIndexOutOfBoundsException sioobe) {
			return 3000;
		}

		try {
			ifirstHalf = Integer.parseInt(firstHalf);
		} catch (NumberFormatException e) {
			ifirstHalf = 0;
		}

		ival = ifirstHalf < 50 ? 2000 + ifirstHalf : 1900 + ifirstHalf;

		return ival;
	}

	/**
	 * Reads the state of the district's '700' sponsor row, the last one if there are several, and
	 * returns a fixed two-line heading for LA or MS. A missing row or null state falls back to LA,
	 * and any other state returns "".
	 */
	public static String capitolSearch(secAdd sa, PCLDataLink dlink, String district) {
		String sql = "select spstate from sponsor where spdistrict = '" + district + "' and spschool = '700'";
		String state = "";
		String name = "";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			rs.last();
			state = String.valueOf(rs.getString("spstate")).trim();

			if (state.equals("null")) {
				state = "LA";
			}

			rs.close();
		} catch (Exception e) {
			state = "LA";

			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: capitolSearch()", e.getStackTrace());
		}
		if (state.equals("LA")) {
			name = "STATE OF LOUISIANA DEPARTMENT OF EDUCATION \n \n BATON ROUGE, LOUISIANA";
		} else if (state.equals("MS")) {
			name = "STATE OF MISSISSIPPI DEPARTMENT OF EDUCATION \n \n JACKSON, MISSISSIPPI";
		}
		return name;
	}

	/**
	 * Returns the graduation date as text such as "MAY 21, 2024", but only when stgrade parses to
	 * exactly 12. Other grades and failures give "". getGradDate supplies the date as MMddyyyy,
	 * and the month, day and year helpers split it.
	 */
	private static String findGradDate(secAdd sa, PCLDataLink dlink, PamsData studentInfo, String district, String school, String year, String sidno, String given, boolean omitGrad, HashMap hm, String retainedList) {
		if (trTranscriptWorkstationLogic.DEBUG()) {
			System.out.println("STUDENT INFO PD: " + studentInfo.get_ROWS().toString());
		}

		String myFullDate = "";

		try {
			studentRecord stuRec = (studentRecord) studentInfo.getRow(0).elementAt(0);
			String studentSchool = stuRec.getStschool();
			int iGd = parseInt(stuRec.getStgrade());

			if (iGd < 12) {
				return "";
			}

			// seniorGradD is used as the given date when it has at least eight characters.
			// Otherwise today's Date text is passed on for getGradDate to parse.
			String gradDate2 = hm.get("seniorGradD") != null ? hm.get("seniorGradD").toString() : "";

			if (gradDate2.length() < 8) {
				new SimpleDateFormat("MMddyyyy");
				gradDate2 = String.valueOf(new Date());
			}

			is_early_grad(dlink, district, school, year, sidno, stuRec.getStgrade());

			String gradDate = iGd == 12
					? getGradDate(sa, dlink, stuRec, district, studentSchool, year, sidno, gradDate2, iGd, false, retainedList)
					: "";
			gradDate = gradDate != null ? gradDate : "";

			// A seven-character date lost its leading zero, so "5212024" becomes "05212024".
			if (gradDate.length() == 7) {
				gradDate = "0" + gradDate;
			}

			if (gradDate.length() > 0) {
				String monthStr = getMonthString(sa, gradDate);
				// The day is parsed as a number, so "05" prints as "5", and the result reads "MAY
				// 5, 2024".
				String dayStr = getDayString(sa, gradDate) + ", ";
				String yearStr = getYearString(sa, gradDate);
				myFullDate = monthStr + " " + dayStr + yearStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myFullDate;
	}

	/**
	 * Accepts MMddyyyy, MM/dd/yyyy or yyyy-MM-dd input. Separators are removed and only an
	 * eight-digit result is used, so "2024-05-21" becomes "05212024" and gives MAY.
	 */
	public static String getMonthString(secAdd sa, String date) {
		try {
			date = (date == null) ? "" : date.trim();

			if (date.equals("")) {
				return "";
			}

			date = checkDateFormat(sa, date);
			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");

			int number = -1;

			if (date.length() != 8) {
				return "";
			}

			number = parseInt(date.substring(0, 2));

			if (number == -1) {
				return "";
			} else if (number == 1) {
				return "JANUARY";
			} else if (number == 2) {
				return "FEBRUARY";
			} else if (number == 3) {
				return "MARCH";
			} else if (number == 4) {
				return "APRIL";
			} else if (number == 5) {
				return "MAY";
			} else if (number == 6) {
				return "JUNE";
			} else if (number == 7) {
				return "JULY";
			} else if (number == 8) {
				return "AUGUST";
			} else if (number == 9) {
				return "SEPTEMBER";
			} else if (number == 10) {
				return "OCTOBER";
			} else if (number == 11) {
				return "NOVEMBER";
			} else if (number == 12) {
				return "DECEMBER";
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String getDayString(secAdd sa, String date) {
		try {
			date = (date == null) ? "" : date.trim();

			if (date.equals("")) {
				return "";
			}

			date = new String(checkDateFormat(sa, date));

			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");

			int day = -1;

			if (date.length() != 8) {
				return "";
			}

			// Characters 3 and 4 of the MMddyyyy text are the day, returned without a leading
			// zero.
			day = parseInt(date.substring(2, 4));

			if (day == -1) {
				return "";
			}

			return day + "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String getYearString(secAdd sa, String date) {
		try {
			date = (date == null) ? "" : date.trim();

			if (date.equals("")) {
				return "";
			}

			date = new String(checkDateFormat(sa, date));

			date = removeAllUnwantedCharacters(date, "-");
			date = removeAllUnwantedCharacters(date, "/");

			if (date.length() != 8) {
				return "";
			}

			// Everything after the first four characters is the year, so "05212024" gives "2024".
			return date.substring(4);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	// Dates in yyyy-MM-dd or yyyy/MM/dd form are converted to MMddyyyy.
	private static String checkDateFormat(secAdd sa, String date) {
		// A separator at index 4 marks a year-first date, so "2024/05/21" is rearranged to
		// "05212024" before the separators are removed.
		if ((date.indexOf("-") == 4) || (date.indexOf("/") == 4)) {
			return convertDatabaseDateFormat(sa, date);
		}

		return date;
	}

	public static String convertDatabaseDateFormat(secAdd sa, String date) {
		date = (date == null) ? "" : date.trim();

		try {
			// Text too short to cut is logged and returned as given, and the callers' eight-digit
			// check then rejects it.
			date = date.substring(5, 7) + date.substring(8) + date.substring(0, 4);
		} catch (Exception e) {
			System.out.println("An error occurred while converting Database Date Format: '" + date
					+ "' to MMddyyyy format, in convertDatabaseDateFormat() in pePersonnelFunctions!");

			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: convertDatabaseDateFormat()", e.getStackTrace());
		}

		return date;
	}

	public static String removeAllUnwantedCharacters(String temp, String unwantedCharacter) {
		String returnValue = (temp == null) ? "" : temp.trim();

		if (returnValue.equals("")) {
			return returnValue;
		}

		// Each occurrence is removed one at a time, so "05-21-2024" with "-" gives "05212024", and
		// the result is trimmed.
		while (returnValue.indexOf(unwantedCharacter) != -1) {
			try {
				returnValue = returnValue.substring(0, returnValue.indexOf(unwantedCharacter))
						+ returnValue.substring(returnValue.indexOf(unwantedCharacter)
								+ 1);
			} catch (Exception ex) {
				System.out.println("An error occurred while removing all unwanted '" + unwantedCharacter
						+ "' in the string '" + returnValue
						+ "', in removeAllUnwantedCharacters(String, String) in pePersonnelFunctions!");

				ex.printStackTrace();
			}
		}

		return returnValue.trim();
	}

	/**
	 * True when the student has a stu0001 row for this school, year and grade whose leave code is
	 * 61, 70 or 71.
	 */
	private static boolean is_early_grad(PCLDataLink dlink, String myDistrict, String mySchool, String myYear, String mySid, String myGrade) {
		boolean isGrad = false;
		String sql = "select stlcode from stu0001 where stdistrict ='" + myDistrict + "' and stschool ='" + mySchool + "' and styear ='"
				+ myYear + "' and stsidno =" + "'" + mySid + "' " + "and to_number(stgrade,'00') ='" + myGrade + "' "
				+ "and (stlcode ='61' or stlcode ='70' or stlcode ='71') limit 1";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				isGrad = true;
			} else {
				isGrad = false;
			}
		} catch (SQLException sqle) {
			System.out.println("error encounterred at is_early_grad " + sqle);
		}
		return isGrad;
	}

	/**
	 * Returns MMddyyyy text. A failure code in retainedList gives "", and a leave code outside
	 * "61,70" gives "". Otherwise it uses the stu0001 graduation date, else the leave date, else
	 * (unless omitGrad) the school calendar's graduation date, then the district '700' calendar,
	 * then today.
	 */
	private static String getGradDate(secAdd sa, PCLDataLink dlink, studentRecord stuRec, String district, String school, String year, String sidno, String given, int iGd, boolean omitGrad, String retainedList) {
		try {
			SimpleDateFormat s = new SimpleDateFormat("MMddyyyy");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
			boolean hasGraduated = false;

			if (stuRec.getStfcode() != null) {
				String fcode = retainedList;
				if (!stuRec.getStfcode().isEmpty() && fcode.contains(stuRec.getStfcode())) {
					return "";
				}
			}

			if (stuRec.getStlcode() != null) {
				String lcode = "61,70";
				if (!stuRec.getStlcode().isEmpty() && !lcode.contains(stuRec.getStlcode())) {
					if (trTranscriptWorkstationLogic.DEBUG()) {
						System.out.println("lcode[" + lcode + "] & stuInfo[27] = " + stuRec.getStlcode());
					}
					return "";
				}
			}

			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("--stuMaster gradDate: " + stuRec.getStgraduationdate());
			}

			String gradDate_st = "";

			// The stored MM/dd/yyyy date is re-formatted as yyyy-MM-dd so the tokenizer reads
			// year, month and day in that order.
			try {
				String gDate = stuRec.getStgraduationdate();
				Date tempDate = sdf2.parse(gDate);
				gradDate_st = sdf.format(tempDate);
			} catch (Exception e) {

			}
			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("-----stuMaster gradDate: " + gradDate_st);
			}
			StringTokenizer st = new StringTokenizer("");
			try {
				st = new StringTokenizer(gradDate_st.replaceAll("/", "-"), "-");
			} catch (NullPointerException npe) {
				try {
					st = new StringTokenizer(stuRec.getStldate().replaceAll("/", "-"), "-");
				} catch (NullPointerException npe1) {
				}
			}

			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println(">>> st.countTokens(): " + st.countTokens());
			}
			// no graduation date on record: fall back to the leave date
			if (st.countTokens() == 0) {
				try {
					if (trTranscriptWorkstationLogic.DEBUG()) {
						System.out.println(">>> st.countTokens() == 0: Checking stuRec.getStldate():" + stuRec.getStldate());
					}
					String lDate = stuRec.getStldate();
					Date tempDate = sdf2.parse(lDate);
					gradDate_st = sdf.format(tempDate);
					st = new StringTokenizer(gradDate_st.replaceAll("/", "-"), "-");
				} catch (Exception e) {
					if (trTranscriptWorkstationLogic.DEBUG())
						System.out.println(">>> Checking stuRec.getStldate()caught exception :" + e.getMessage());
				}
			}
			int iYear = 0;
			int iMonth = 0;
			int iDay = 0;
			String temp;
			if (st.countTokens() > 0) {
				try {
					temp = st.nextToken();
					iYear = parseInt(temp);
					temp = st.nextToken();
					iMonth = parseInt(temp);
					temp = st.nextToken();
					iDay = parseInt(temp);
				} catch (Exception e) {
					System.out.println("error caught parsing grad date.");
				}
			}

			// Month and day are zero-padded, so "2024-05-21" gives "05212024".
			String sMonth = iMonth >= 10 ? iMonth + "" : "0" + iMonth;
			String sDay = iDay >= 10 ? iDay + "" : "0" + iDay;
			String sYear = iYear + "";

			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("month: " + sMonth + " Day: " + sDay
						+ " year " + sYear + "    " + iMonth + "-" + iDay
						+ "-" + iYear);
			}

			if (iYear != 0) {
				if (trTranscriptWorkstationLogic.DEBUG()) {
					System.out.println("iYear != 0 return: " + sMonth + sDay
							+ sYear);
				}
				return sMonth + sDay + sYear;
			}

			if (omitGrad) {
				return "";
			}

			// otherwise take the graduation date from the school's calendar
			try {
				Date lastDay = null;
				Date defaultDate = new Date();

				Date rec = null;
				// given is parsed with the Date(String) constructor. Text it cannot read throws
				// IllegalArgumentException, which the catch below reports, and then today's date
				// is returned.
				Date givenDate = new Date(given);

				String sql = "SELECT clgraduation,clend from calendar where cldistrict ='" + district + "'"
						+ " and clschool ='" + school + "' and clyear ='"
						+ year + "'" + " and cltype = '10' and clgr12 = 'Y'";
				try {
					if (trTranscriptWorkstationLogic.DEBUG()) {
						System.out
								.println("<trTranscriptWorkstation> gradDate Query: "
										+ sql);
					}
					if (trTranscriptWorkstationLogic.DEBUG()) {
						miscLogFile.log(sa.getUserName(), _Class(), "gradDate Query: " + sql);
					}

					ResultSet rs = dlink.executeQuery(sql, false);

					if (rs.first()) {
						if (trTranscriptWorkstationLogic.DEBUG()) {
							System.out.println("<trTranscriptWorkstation> givenDate: " + givenDate);
						}
						Date tempDate1 = givenDate;
						String tempString = s.format(tempDate1);
						Date tempDate2 = new Date();
						// iGd is 12 on every call from findGradDate, so tempDate2 is the given
						// date with the same month and day.
						tempDate2.setYear(tempDate1.getYear() + (12 - iGd));
						tempDate2.setMonth(tempDate1.getMonth());
						tempDate2.setDate(tempDate1.getDate());

						if (trTranscriptWorkstationLogic.DEBUG()) {
							System.out.println("<trTranscriptWorkstation> tempDate2: " + tempDate2);
						}

						rs.last();
						ResultSetMetaData rsmd = rs.getMetaData();
						int columnCount = rsmd.getColumnCount();

						try {
							lastDay = rs.getDate("clend");
						} catch (Exception e) {
						}

						// Only when the given date prints the same as now, to the second, and the
						// calendar has an end date, is that end date used instead.
						if (tempDate2.toString().equals(defaultDate.toString())
								&& lastDay != null) {
							tempDate2 = lastDay;
						}

						if (trTranscriptWorkstationLogic.DEBUG())
							System.out.println("<trTranscriptWorkstation> tempDate2: " + tempDate2);
						try {
							rec = rs.getDate("clgraduation");

							if (rec == null) {
								if (trTranscriptWorkstationLogic.DEBUG()) {
									System.out.println("<trTranscriptWorkstation> returning tempDate2: " + s.format(tempDate2));
								}
								return s.format(tempDate2);
							}
						} catch (NullPointerException npe) {
							return s.format(tempDate2);
						}
					} else {
						if (rec == null) {
							rec = get_700_grad_date(sa, dlink, district, year);
						}

						if (rec == null) {
							return s.format(new Date());
						}
					}

					rs.close();
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
				}

				if (rec == null) {
					rec = get_700_grad_date(sa, dlink, district, year);
				}
				if (trTranscriptWorkstationLogic.DEBUG()) {
					System.out.println("<trTranscriptWorkstation> returning: " + s.format(rec));
				}

				return s.format(rec);
			} catch (IllegalArgumentException iae) {
				System.out.println("Invalid date, please ensure that any dates on the setup are of valid syntax.");
			}
			return s.format(new Date());
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
		}

		return "";
	}

	/**
	 * Reads clgraduation from the district-level '700' calendar entry of the same type and year.
	 * It returns null when there is none or on failure.
	 */
	private static Date get_700_grad_date(secAdd sa, PCLDataLink dlink, String district, String year) {
		Date rec = null;
		String sql = "SELECT clgraduation,clend from calendar where cldistrict ='" + district + "'"
				+ " and clschool ='700' and clyear ='"
				+ year + "'" + " and cltype = '10' and clgr12 = 'Y'";

		try {
			if (trTranscriptWorkstationLogic.DEBUG()) {
				System.out.println("<trTranscriptWorkstation> get_700_grad_date Query: " + sql);
			}

			ResultSet rs = dlink.executeQuery(sql, false);

			if (rs.first()) {
				rec = rs.getDate("clgraduation");
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: get_700_grad_date()", e.getStackTrace());
		}
		return rec;
	}

    /**
     * Loads the student's stu0001 rows for one year, district and school with escaped literals,
     * and returns the record that studentUtility builds from them. getHighSchoolYears uses it when
     * hm has no stuRec.
     */
    private static studentRecord getStudentRecord(PCLDataLink dlink, HashMap param, secAdd sa) {
        studentRecord stuRec = new studentRecord();
        PamsData tempPD = new PamsData();

        String year = ""; try {year = param.get("year").toString();} catch (Exception e) {}
        String school = ""; try {school = param.get("stuSchool").toString();} catch (Exception e) {}
        String district = ""; try {district = param.get("district").toString();} catch (Exception e) {}
        String sidno = ""; try {sidno = param.get("sidno").toString();} catch (Exception e) {}

        // Rows are newest-first by stedate, which studentUtility receives in that order.
        String sql = "select * from stu0001 where styear='"+escapeSqlLiteral(year)+"' and stdistrict='"+escapeSqlLiteral(district)+"' "
                    + "and stschool='"+escapeSqlLiteral(school)+"' and stsidno='"+escapeSqlLiteral(sidno)+"' order by stedate desc";

        if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<getStudentRecord> QUERY: "+sql);

        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql,false);
            // last() is used only to find out whether any row exists. beforeFirst() then rewinds
            // for the copy loop.
            if (rs.last()) // If records were found
            {
                Vector headerV = new Vector(1,1);
                for (int colNum = 1; colNum <=rs.getMetaData().getColumnCount(); colNum++)
                {
                    String col = rs.getMetaData().getColumnName(colNum);
                    col = col == null ? "" : col.trim();
                    headerV.addElement(col);
                }
                tempPD.set_HEADER(headerV);

                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next())
                {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) // fill the vector
                    {
                        String st = rs.getString(i + 1);
                        st = st == null ? "" : st.trim();

                        // An empty stsisschool is replaced with the row's stschool, so that column
                        // is never blank when a school is known.
                        if ( i == headerV.indexOf("stsisschool") && st.equals("") )
                            st = StringUtil.scrub(rs.getString("stschool"));

                        v.add(st);
                    }
                    tempPD.addRow(v);
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception: getStudentRecord()",e.getStackTrace());
        }

        // Failures in either stage are logged, and the record as built so far is returned, so
        // callers get an empty studentRecord rather than null.
        try
        {
            rs.close();
            studentUtility su = new studentUtility();
            su.setPamsData(tempPD);
            Vector<String> tempV = new Vector<String>();
            stuRec = su.getStudentRecord();
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: getStudentRecord()",e.getStackTrace());
        }
        return stuRec;
    }

    public static String[] getHighSchoolYears(PCLDataLink dlink, HashMap hm, secAdd sa) {
        // There are seven slots. Slots that are not filled stay null.
        String[] arrayYears = {null,null,null,null,null,null,null};
        studentRecord stuRec;
        try{
            stuRec = (studentRecord) hm.get("stuRec");
            if (stuRec == null){
                stuRec = getStudentRecord(dlink, hm, sa);
            }
        }catch(Exception e){
            stuRec = new studentRecord();
        }

        String entered = stuRec.getStentryyear();
        String stgrade = stuRec.getStgrade();
        // year must be in hm. A missing key throws here, outside the try, and propagates through
        // getTranscriptInfo to its caller.
        String year = hm.get("year").toString();
        String front = "00";
        String back = "00";

        int frontInt = 0;
        int backInt = 0;
        int gradeInt = 1;

        try{
            gradeInt = Integer.parseInt(stgrade);
            // Grades 9 and above become a count of high-school years: 9 gives 1 and 12 gives 4.
            gradeInt = (gradeInt >= 9) ? gradeInt - 8 : 1;//decrement to get high-school years
            // The first two digits of "2324" give frontInt 23 and backInt 24, which form the
            // newest entry, "2324".
            frontInt = Integer.parseInt(year.substring(0,2)); //currentFront = study year front digits
            // Two-digit years wrap around, so 99 is followed by 00, and stepping back from 00
            // gives 99.
            backInt = (frontInt == 99) ? 0 : frontInt + 1;
        }catch(NumberFormatException nfe){
            System.out.println("getHighSchoolYears:"+nfe);
            gradeInt = 1;
        }

        // With no entry year, one school year is listed per high-school grade, newest first. For
        // example, grade 11 with year "2324..." gives {"2324","2223","2122"}. A grade below 9 or a
        // non-numeric grade gives one entry.
        if (entered.equalsIgnoreCase("") || entered.equals("----")){
            for(int i = 0; i < gradeInt; i++){
                front = (frontInt < 10) ? "0"+frontInt : ""+frontInt;
                back = (backInt < 10) ? "0"+backInt : "" + backInt;
                arrayYears[i] = front+back;
                frontInt = (frontInt == 0) ? 99 : frontInt-1;
                backInt = (backInt == 0) ? 99 : backInt-1;
            }
            return arrayYears;
        }
        
        // With an entry year, years are listed back to the one whose first two digits match
        // characters 2-3 of the entry year, with at most six entries. For example, entered "2021"
        // stops after "2122".
        String eYear = entered.substring(2,4); 
        for(int i = 0; i < 6; i++){
            front = (frontInt < 10) ? "0"+frontInt : ""+frontInt;
            back = (backInt < 10) ? "0"+backInt : "" + backInt;
            arrayYears[i] = front+back;
            frontInt = (frontInt == 0) ? 99 : frontInt-1;
            backInt = (backInt == 0) ? 99 : backInt-1;
            if(front.equals(eYear)){
                return arrayYears;
            }
        }
        return arrayYears;
    }

    /**
     * The first non-null of object and sub is used, trimmed and scrubbed. If both are null, "" is
     * used.
     */
    private static String formatData(Object object, Object sub) {
        String value = (object != null ? object.toString().trim() : (sub != null ? sub.toString().trim() : ""));

        return TalveLio.misc.StringUtil.scrub(value);
    }

    /**
     * Backslashes and single quotes are doubled for use inside a quoted SQL literal. For example,
     * O'Brien becomes O''Brien. Null stays null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

        private static String formatQualityPoints(String decimalLength, String qpValue)
        {
            String formattedVal = "";
            try {
                // decimalLength sets the number of fraction digits. For example, "2" with "3.456"
                // gives pattern "0.00" and "3.46", while an empty length gives "0" and "3". Any
                // parse failure returns "0".
                double qpVal = Double.parseDouble(qpValue);
                int decLength = decimalLength.equals("") ? 0 : Integer.parseInt(decimalLength);
                String formatPattern = decLength > 0 ? "0." : "0";
                for (int i = 0; i < decLength; i++) {
                    formatPattern += "0";
                }
                DecimalFormat df = new DecimalFormat(formatPattern);
                if(DEBUG()) System.out.println("FORMAT PATTERN: " + formatPattern);
                formattedVal = df.format(qpVal);
                return formattedVal;
            } catch (Exception e) {
                System.out.println("ERROR FORMATTING QUALITY POINTS");
                e.printStackTrace();
                return "0";
            }

    }

    /**
     * Looks up the resource row for the record's section in the student's school and year. It
     * fills a blank site code, enrolling district, enrolling school and college hours on rawRec,
     * and returns the site code that createRow stores in hm before building the row.
     */
    private static String getResourceRemoteSite(PCLDataLink dLink, transcriptRecord rawRec, String section,
            HashMap params) {
                String district,year,school,remotesite;

                try{
                    district = StringUtil.scrub((String)params.get("district"));
                }catch(Exception e){
                    district = "";
                }
                try{
                    year = StringUtil.scrub((String)params.get("year"));
                }catch(Exception e){
                    year = "";
                }
                try{
                    school = StringUtil.scrub((String)params.get("stuSchool"));
                }catch(Exception e){
                    school = "";
                }
                  remotesite = "";
                ResultSet rs = null;
                String sql =
                      "select revocdistrict, revocschool, repostsecondsite, recollegehrs from resource where redistrict = '" +
                      escapeSqlLiteral(district) + "' and reschool = '" + escapeSqlLiteral(school) + "' and reyear = '" +
                      escapeSqlLiteral(year) + "' and resection = '" + escapeSqlLiteral(section) + "'";
                try {
                      rs = dLink.executeQuery(sql, false);
                    // Only the first matching resource row is used. With no row, "" is returned
                    // and rawRec is unchanged.
                    if(rs.first()){
                        remotesite = StringUtil.scrub(rs.getString("repostsecondsite"));
                        String rHours = StringUtil.scrub(rs.getString("recollegehrs"));
                        String rDistrict = StringUtil.scrub(rs.getString("revocdistrict"));
                        String rSchool = StringUtil.scrub(rs.getString("revocschool"));
                        // The site code comes from repostsecondsite when it is set. Otherwise it
                        // is revocdistrict followed by revocschool, used only when both are
                        // present.
                        if(!remotesite.isEmpty() || (!rDistrict.isEmpty() && !rSchool.isEmpty())){
                            remotesite = (!remotesite.isEmpty())?remotesite:rDistrict+rSchool;
                        }
                        // Only empty fields of rawRec are filled, so values already on the
                        // transcript line take precedence over the resource row.
                        if(StringUtil.scrub(rawRec.getTrsitecode()).isEmpty()){
                            rawRec.setTrsitecode(remotesite);
                            }
                        if(StringUtil.scrub(rawRec.getTrenrolldistrict()).isEmpty()){
                            rawRec.setTrenrolldistrict(district);
                        }
                        if(StringUtil.scrub(rawRec.getTrenrollschool()).isEmpty()){
                            rawRec.setTrenrollschool(school);
                        }
                        if(StringUtil.scrub(rawRec.getTrcollegehour()).isEmpty()){
                            rawRec.setTrcollegehour(rHours);
                        }
                    }
                }catch (SQLException sqle) {
                      System.out.println(sql);
                      sqle.printStackTrace();
            }
                return remotesite;
            }

    /**
     * Finds students in the year and district by name, sidno or state id, limited to the chosen
     * schools (or remote-course students of those schools) and grade levels. Cells that match the
     * search are wrapped in <b> tags.
     */
    public static PamsData searchData(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnData = new PamsData();

        // Year and district are escaped before being concatenated into the query text.
        String year = escapeSqlLiteral((String)param.get("year"));
        String district = escapeSqlLiteral((String)param.get("district"));

        // Escaping comes before formatCSV, so quotes inside values are doubled and only the list's
        // own quotes remain.
        String school = (String)param.get("school");
        school = TalveLio.misc.StringUtil.scrub(school);
        school = escapeSqlLiteral(school);
        school = TalveLio.misc.StringUtil.formatCSV(school);

        String search = (String)param.get("search");

        String grades = (String)param.get("grades");
        grades = TalveLio.misc.StringUtil.scrub(grades);
        grades = escapeSqlLiteral(grades);
        grades = TalveLio.misc.StringUtil.formatCSV(grades);

        boolean activeOnly = false;
        // A missing active flag fails unboxing, is printed, and leaves the search including
        // students with a leave code.
        try { activeOnly = (Boolean)param.get("active"); } catch (Exception e) {
            e.printStackTrace();
        }

        String originalSearch = search;

        // Remove extra whitespace
        search = search != null ? search.trim() : "";

        // No lowercase letters
        search = search.toUpperCase();


        String sql = "select stlname,stfname,stsidno,stschool,stgrade,ststateid,recnum "
                + "from stu0001 where styear = '" + year + "' and stdistrict = '" + district + "' ";

        // Set school    Not 700 (all schools) ?
        if (!school.equals("700")) {
            sql += " and ( ";

            // Not all schools ?
            if (!school.equals("''") && !school.equals("")) {
                sql += "stschool in (" + school + ") or ";
            }

            sql += "( styear='" + year + "' and stsidno in " +
                "(select distinct scsidno from schedprd,resource where scyear=reyear and reyear='" + year + "' and " +
                "scdistrict=redistrict and redistrict='" + district + "' and " +
                "scschool = reschool and revocdistrict='" + district + "' ";

            // Not all schools ?
            if (!school.equals("''") && !school.equals("")) {
                sql += "and revocschool in (" + school + ") ";
            }

            sql += " and resection = " +
                "scsec and resection in (select distinct resection from resource " +
                "where reyear='" + year + "' and redistrict='" + district + "' ";

            // Not all schools ?
            if (!school.equals("''") && !school.equals("")) {
                sql += "and reschool in (" + school + ") ";
            }
            sql += " and reisremote = true)))) ";
        }

        // Set grade levels
        if (!grades.equals("''")) {
            // The grade filter is skipped only when the formatted list is exactly two quotes.
            sql += " and stgrade in (" + grades + ") ";
        }

        // Only active students?
        if (activeOnly) {
            // Active means the student has no leave code.
            sql += " and stlcode is null ";
        }

        String storesql = sql;

        // A comma is used to separate the student's last and first names.
        if (search.contains(",")) {
            // Lname is the first part of the search
            String lname = search.substring(0, search.indexOf(","));
            lname = lname != null ? lname.trim() : "";
            lname = lname.replace("\\", "\\\\").replace("'", "''");

            // Fname is the part of the search after the comma
            String fname = search.substring(search.indexOf(",") + 1, search.length());
            fname = fname != null ? fname.trim() : "";
            fname = fname.replace("\\", "\\\\").replace("'", "''");

            // Search both last and first names
            sql += "and (";
            sql += "(stlname like '%" + lname + "%' and stfname like '%" + fname + "%')";
            sql += ") ";
        // A space is used to separate the student's full name.
        // The first part of the search string is taken as the first name and the rest as the last name.
        } else if (search.contains(" ")) {
            // Fname is the first part of the search
            String fname = search.substring(0, search.indexOf(" "));
            fname = fname != null ? fname.trim() : "";
            fname = fname.replace("\\", "\\\\").replace("'", "''");

            // Lname is the last part of the search
            String lname = search.substring(search.indexOf(" ") + 1, search.length());
            lname = lname != null ? lname.trim() : "";
            lname = lname.replace("\\", "\\\\").replace("'", "''");

            // SEARCH2 STRIPS SPACES, PARENTHESES AND HYPHENS
            String search2 = search.replaceAll(" ", "");
            search2 = search2.replace('(', ' ');
            search2 = search2.replace(')', ' ');
            search2 = search2.replaceAll("-", "");
            search2 = search2.trim();

            // Search last name and first name together
            sql += "and (";
            sql += "(stlname like '%" + lname + "%' and stfname like '%" + fname + "%')";
            sql += ")";
        } else {
                // A single word has parentheses turned to spaces and hyphens removed, so "12-34"
                // searches for "1234" in last name, first name, sidno and state id.
                search = search.replace('(', ' ');
                search = search.replace(')', ' ');
                search = search.replaceAll("-", "");
                search = search.trim();
                String escSearch = search.replace("\\", "\\\\").replace("'", "''");

                sql += "and (";
                sql += "stlname like '%" + escSearch + "%'";
                sql += " or stfname like '%" + escSearch + "%'";
                sql += " or stsidno like '%" + escSearch + "%'";
                sql += " or ststateid like '%" + escSearch + "%'";
                sql += ")";
        }

        sql += " order by stlname, stfname, stmidname";

        try
        {
                System.out.println(sql);
                ResultSet rs = dlink.executeQuery(sql);

                Vector headerV = new Vector(1,1);
                // The header is set only when a row exists, so an empty result has neither header
                // nor rows.
                if(rs.first())
                {
                    for(int colIdx=0; colIdx < rs.getMetaData().getColumnCount(); colIdx++)
                    {
                        headerV.addElement(rs.getMetaData().getColumnName(colIdx+1));
                    }
                    returnData.set_HEADER(headerV);
                }
                rs.beforeFirst();
                while(rs.next())
                {
                    Vector rowV = new Vector(1,1);

                    for(int colIdx=0; colIdx < rs.getMetaData().getColumnCount(); colIdx++)
                    {
                        // Every cell is scrubbed before it is compared with the search text and
                        // stored.
                        String data = TalveLio.misc.StringUtil.scrub(rs.getString(colIdx+1));
                        String searchField = data;
                        searchField = searchField.replace('(',' ');
                        searchField = searchField.replace(')',' ');
                        searchField = searchField.replaceAll("-", "");
                        searchField = searchField.trim();
                        // A cell holding only "()" is shown blank. The cleaned search field is
                        // still used for matching.
                        if (data.equals("()")) {
                            data = "";
                        }

                        // A cell is bolded when it contains the search text or is contained in it.
                        // The second check, without spaces, can wrap a cell that was already
                        // bolded.
                        if(searchField.contains(search) || search.contains(searchField))
                        {
                            data = "<b>"+ data +"</b>";
                        }

                        searchField = searchField.replaceAll(" ", "");
                        searchField = searchField.trim();

                        if (searchField.contains(search) || search.contains(searchField)) {
                            data = "<b>"+ data +"</b>";
                        }
                        rowV.addElement(data);
                    }
                    returnData.addRow(rowV);
                }

        } catch(Exception e) {
            miscLogFile.log(sa.getUserName(), _Class(), "Error message: " + e.getMessage() + "  cause: " + e.getCause());
            e.printStackTrace();
        }
        return returnData;
    }

    /**
     * Splits the table rows into consecutive groups by Sidno and fills the jasperFile report once
     * per group. All pages, with optional test cards per student, are joined into one PDF written
     * to oStream.
     */
    public static void multiJasperPrint(ResourceManager rm, HashMap parameters, OutputStream oStream, Connection con)
    {
        secAdd sa = (secAdd) parameters.get("secadd");

        PamsData tabledata = (PamsData) parameters.get("tempTable");

        //     DICTATES WHICH JASPER FORM THE REPORT WILL BE PRINTED ON
        //  -------------------------------------
        String reportName = "/jasper/" + StringUtil.scrub( (String) parameters.get("jasperFile"));
        boolean PRINTTESTCARD = false;
        try { PRINTTESTCARD = (Boolean) parameters.get("PRINTTESTCARD");} catch (Exception e) { PRINTTESTCARD = false; }

        JasperPrint mainPrint = null;
        JasperReport reportFile  = null;
        try
        {
            // The report is loaded as a classpath resource relative to rm's class, under /jasper/.
            InputStream reportStream = rm.getClass().getResourceAsStream(reportName);
            reportFile = (JasperReport) JRLoader.loadObject(reportStream);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception multiJasperPrint(A)",e.getStackTrace());
        }

        try
        {
            String processSidno = "";
            String processRecnum = "";
            String stuRecnum = "";
            PamsData printPD = new PamsData();
            printPD.set_HEADER(tabledata.get_HEADER());
            tabledata.beforeFirst();
            while(tabledata.next())
            {
                // The table must have a Sidno column. stuRecnum is optional and selects the test
                // card for the group.
                String sidno = tabledata.getString("Sidno");
                try { stuRecnum = tabledata.getString("stuRecnum") ; } catch (Exception e) { stuRecnum = ""; }

                // An empty processSidno marks the very first row, which opens the first group.
                if(processSidno.equals(""))
                {
                    processSidno = sidno;
                    processRecnum = stuRecnum;
                    printPD.addRow(tabledata.getRow());
                }
                else if(processSidno.equals(sidno))
                {
                    printPD.addRow(tabledata.getRow());
                }

                // Rows are grouped by consecutive Sidno, so the table must keep each student's
                // rows together. Output starts only when the Sidno changes or the last row is
                // reached.
                if(processSidno.equals(sidno) && !tabledata.isLast())
                    continue;

                // The group's rows become a JTable model that feeds the report as its data source.
                JTable dataTable = new JTable(printPD.get_ROWS(),printPD.get_HEADER());

                JasperPrint transPrint = null;
                try
                {
                    // The first group's fill becomes the document that later students' pages are
                    // appended to. Every later student is filled into a separate print, and its
                    // pages are copied over in order.
                    if(mainPrint != null)
                    {
                        HashMap param = new HashMap();
                        param.putAll(parameters);
                        // Later fills use a copy of the parameters without REPORT_VIRTUALIZER, so
                        // the caller's map keeps it for the first fill.
                        param.remove("REPORT_VIRTUALIZER");
                        transPrint =   JasperFillManager.fillReport(reportFile,
                                                                    param,
                                                                    new JRTableModelDataSource(dataTable.getModel()));
                        List pages = transPrint.getPages();
                        for (int j=0;j<pages.size();j++){
                            mainPrint.addPage((JRPrintPage)pages.get(j));
                        }
                        // The test card pages follow the transcript pages of the same student,
                        // looked up by that group's stuRecnum.
                        if(PRINTTESTCARD)
                        {
                            JasperPrint testCardPrint = null;
                            testCardPrint = getTestCard(con,sa,rm,processRecnum);

                            if(testCardPrint != null)
                            {
                                List testcardpages = testCardPrint.getPages();
                                for (int j=0;j<testcardpages.size();j++){
                                     mainPrint.addPage((JRPrintPage)testcardpages.get(j));
                                }
                            }
                        }
                    }
                    else
                    {
                        mainPrint =   JasperFillManager.fillReport(reportFile,
                                                                   parameters,
                                                                   new JRTableModelDataSource(dataTable.getModel()));
                        if(PRINTTESTCARD)
                        {

                            JasperPrint testCardPrint = null;
                            testCardPrint = getTestCard(con,sa,rm,processRecnum);
                            if(testCardPrint != null)
                            {
                                List testcardpages = testCardPrint.getPages();
                                for (int j=0;j<testcardpages.size();j++){
                                     mainPrint.addPage((JRPrintPage)testcardpages.get(j));
                                }
                            }
                         }
                    }
                }
                catch (Exception e)
                {
                    miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception multiJasperPrint(B)",e.getStackTrace());
                }

                dataTable = null;
                // A fresh PamsData with the same header starts the next group, so rows never carry
                // over between students.
                printPD = new PamsData();
                printPD.set_HEADER(tabledata.get_HEADER());
                // Step back so the current row starts the next student's group
                if(!tabledata.isLast() || !processSidno.equals(sidno))
                {
                    processSidno = sidno;
                    processRecnum = stuRecnum;
                    tabledata.previous();
                }
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception multiJasperPrint(C)",e.getStackTrace());
        }

        try
        {
            // OUTPUTS "mainPrint" TO A .PDF FORMAT -----------------------------------------------------
            JRPdfExporter exporterPDF = new JRPdfExporter();
            exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
            exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
            exporterPDF.exportReport();

        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception multiJasperPrint(D)",e.getStackTrace());
        }
    }

    /**
     * Fills the fixed StudentTestAnalysisReport_Custom report with one student's test scores,
     * looked up by stuRecnum. Nested score tables are converted by processPD first. It returns
     * null when the fill fails.
     */
    private static JasperPrint getTestCard(Connection con, secAdd sa, ResourceManager rm, String stuRecnum)
    {
        //     DICTATES WHICH JASPER FORM THE REPORT WILL BE PRINTED ON
        //  -------------------------------------
        String reportName = "/jasper/" + "StudentTestAnalysisReport_Custom.jasper";

        JasperReport reportFile  = null;
        JasperPrint  testCardPrint = null;

        try
        {
            InputStream reportStream = rm.getClass().getResourceAsStream(reportName);
            reportFile = (JasperReport) JRLoader.loadObject(reportStream);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception getTestCard()",e.getStackTrace());
        }

        PamsData pd = new PamsData();
        HashMap parameters = new HashMap();
        parameters.put("recnum",stuRecnum);
        parameters.put("sa",sa);
        parameters.put("VERSION","");
        // The same parameters map goes to the score query and then to the report fill, so values
        // the query adds, such as widths, reach the report too.
        pd = grWebStudentTestScores.getPrintTestScoresForStudent(con, sa,parameters);

        pd = processPD(pd);

        Vector widths = new Vector();
        // widths is read back from the same map that was passed to the score query.
        try { widths = (java.util.Vector)parameters.get("widths"); } catch (Exception e) { e.printStackTrace(); }

        // The widths are applied to the table columns, and a missing list leaves the default
        // widths.
        JTable dataTable = pd2jt(pd,widths);

        try
        {
            testCardPrint =   JasperFillManager.fillReport(reportFile,
                                                          parameters,
                                                          new JRTableModelDataSource(dataTable.getModel()));
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception getTestCard()",e.getStackTrace());
        }

        return testCardPrint;
    }

    /**
     * Walks nested PamsData columns marked "jtmds-" and turns each into a JRTableModelDataSource,
     * using recursion for deeper levels, then strips the prefix from the headers.
     */
    private static PamsData processPD(PamsData dataPD)
    {
        try
        {
            if(dataPD.first())
            {
                Vector headV = dataPD.get_HEADER();
                dataPD.beforeFirst();
                while(dataPD.next())
                {
                    for(int i=0; i < headV.size(); i++)
                    {
                        String head = (String) headV.get(i);
                        if(head.startsWith("jtmds-"))
                        {
                            PamsData data = null;
                            // The element may not be a PamsData
                            try{data = (PamsData)dataPD.getRow().elementAt(i);}catch(Exception e){}
                            if(data != null)
                            {
                                Vector head2V = data.get_HEADER();
                                data.beforeFirst();
                                while(data.next())
                                {
                                    for(int j=0; j < head2V.size(); j++)
                                    {
                                        String head2 = (String) head2V.get(j);
                                        if(head2.startsWith("jtmds-"))
                                        {
                                            // A third level is handled by recursion before the
                                            // second-level table is wrapped, so inner values are
                                            // converted first.
                                            PamsData newPD = processPD((PamsData)data.getRow().elementAt(j));
                                            JRTableModelDataSource jrt2 = jt2jtmds(pd2jt(newPD,null));
                                            data.getRow().setElementAt(jrt2,j);
                                        }
                                    }
                                }

                                // Prefixes are removed only after every row is converted. The
                                // loops above find nested columns by the "jtmds-" prefix, and
                                // removing it first would stop later rows from matching. For
                                // example, "jtmds-scores" becomes "scores".
                                for(int k=0; k < head2V.size(); k++)
                                {
                                    String head2 = (String) head2V.get(k);
                                    if(head2.startsWith("jtmds-"))
                                    {
                                        String updatedKey = head2.substring("jtmds-".length());
                                        head2V.setElementAt(updatedKey,k);
                                    }
                                }

                                // Nested "jtmds-" columns are turned into JRTableModelDataSource
                                // values so the report can feed them to subreports. Values that
                                // are not PamsData are left unchanged.
                                JRTableModelDataSource jrtablemodel = jt2jtmds(pd2jt(data,null));
                                dataPD.getRow().setElementAt(jrtablemodel,i);
                            }
                        }
                    }
                }

                // The same rule applies at the top level: the header is renamed once all rows have
                // been rewritten.
                for(int i=0; i < headV.size(); i++)
                {
                    String head = (String) headV.get(i);
                    if(head.startsWith("jtmds-"))
                    {
                        String updatedKey = head.substring("jtmds-".length());
                        headV.setElementAt(updatedKey,i);
                    }
                }
            }
            // Any failure is ignored, and the cursor is put back before the first row so callers
            // can iterate from the start.
            dataPD.beforeFirst();
        }
        catch(Exception e){}

        return dataPD;
    }

	//#############################################################################
	// Support Methods
	private static JTable pd2jt(PamsData pd, Vector widths) {
		// An empty table is returned, never null, if reading pd fails.
		JTable jt = new JTable();
		try {
			//Setup the JTable
			jt = new JTable(pd.get_ROWS(), pd.get_HEADER());
			if(widths != null && widths.size() > 0){
				int numCol = jt.getModel().getColumnCount();
				for(int i=0;i<numCol;i++){
					try{
						// A width list shorter than the column count makes get() throw for each
						// remaining column, which keeps its default width. Extra widths are
						// ignored.
						Object aWidth = widths.get(i);
						Integer theWidth = new Integer(0);
						if( aWidth instanceof Integer){
							theWidth = (Integer)aWidth;
						}else{
							// Non-Integer entries are parsed from their text, so "120" works.
							// Unparsable text skips only this column.
							theWidth = Integer.parseInt(widths.get(i).toString());
						}
						jt.getColumnModel().getColumn(i).setWidth(theWidth);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return jt;
	}

	/**
	 * Wraps the table's model as a report data source. processPD uses it for nested tables.
	 */
	private static JRTableModelDataSource jt2jtmds(JTable table) {
		return new JRTableModelDataSource(table.getModel());
	}

	/**
	 * Logs each key and value of the map between begin and end lines. init calls it only when
	 * DEBUG() returns true, and DEBUG() always returns false.
	 */
	private static void debugMap(HashMap map, secAdd sa){
		Set keySet = map.keySet();
		Iterator it = keySet.iterator();
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() begin");
		while(it.hasNext()){
			String nextKey = it.next().toString();
			Object nextValue = map.get(nextKey);
			miscLogFile.log(sa.getUserName(), _Class(), nextKey + " = " + nextValue);
		}
		miscLogFile.log(sa.getUserName(), _Class(), "debugMap() end");	
	}

	/**
	 * Supplies the class name used as the source tag in every log call in this class.
	 */
	private static String _Class(){
		return "trTranscriptWorkstationLogic";
	}
}
