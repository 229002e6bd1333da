/*
 * Builds the data for a multi-section student audit report that Jasper reads. print first turns
 * the request map into string values and show flags. It then makes one pass per student: a single
 * pass for one record number, or one pass per comma-separated record number when multiple is
 * "true". Each pass loads the student record and wraps the demographic, attendance rollbook,
 * progress, assignment, enrollment and schedule data as JRTableModelDataSource objects in one row
 * of mainPD. Report-wide values collect in hm, and the result is one row holding hm and mainPD.
 * setPic finds a photo either in a local images folder or through PictureTest.
 */
package TalveLio.stumaster;

import TalveLio.atnd.AttendanceRollBook;
import TalveLio.atnd.atAttendRollbookLogic;
import TalveLio.grades.grGradebookLogic;
import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PictureTest;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.sched.scPrintStudentSchedules;
import TalveLio.sched.scSchedprdRecordUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class stMfpAuditLogic {

    /**
     * Each parameter lookup below is wrapped in its own try/catch. A missing key makes toString
     * throw a NullPointerException, which is swallowed, so the local keeps the default set here.
     * The returned PamsData has exactly one row, [hm, mainPD].
     */
    public static PamsData print(Connection con, HashMap param, secAdd sa) {
        studentRecord sr = null;
        HashMap hm = new HashMap();
        String _sidno = "";
        String _district = "";
        String _school = "";
        String _year = "";
        
        String picUrl = "";
        boolean showDemo = true;
        boolean showRollbook = true;
        boolean showProg = true;
        boolean showAssign = true;
        boolean showEnroll = true;
        boolean showSched = true;
        boolean showSSN = false;
        boolean multiple = false;
        String recnums = "";
        String schoolName = "";
        boolean hasSr = false;

        // StringUtil.scrub is applied to the identifying values before they are used. If a key is
        // absent, the variable stays an empty string.
        try {
            _sidno = StringUtil.scrub(param.get("sidno").toString());
        } catch (Exception e) {
        }

        try {
            _district = StringUtil.scrub(param.get("district").toString());
        } catch (Exception e) {
        }

        try {
            _school = StringUtil.scrub(param.get("school").toString());
        } catch (Exception e) {
        }

        try {
            _year = StringUtil.scrub(param.get("year").toString());
        } catch (Exception e) {
        }

        try {
            picUrl = param.get("url").toString();
        } catch (Exception e) {
            picUrl = "";
        }
        // This passed-in record is replaced by the record loaded from recnums in both loop
        // branches. It only survives in the single-student branch when that load throws.
        try {
            sr = (studentRecord) param.get("sr");
        } catch (Exception e) {
            sr = null;
        }
        // Casting a missing key gives null and does not throw, so fromD becomes null in that case.
        // The new Date() fallback only runs when the value is present but not a Date
        // (ClassCastException). The same holds for toD.
        Date fromD;
        try {
            fromD = (Date) param.get("fromd");
        } catch (Exception e) {
            fromD = new Date();
        }
        Date toD;
        try {
            toD = (Date) param.get("tod");
        } catch (Exception e) {
            toD = new Date();
        }
        try {
            recnums = StringUtil.scrub(param.get("recnums").toString());
        } catch (Exception e) {
        }
        // Only the exact text "true" turns on per-record looping, so "TRUE" or "yes" leave it
        // false.
        try {
            multiple = param.get("multiple").toString().equals("true");
        } catch (Exception e) {
            multiple = false;
        }
            

        // The section flags start as true and stay true when their key is absent. A key with any
        // value other than "true" turns the section off. Each flag is copied into hm so the report
        // template can hide that section.
        try {
            showDemo = param.get("demo").toString().equals("true");
        } catch (Exception e) {
        }
        hm.put("SHOWDEMO", showDemo);
        try {
            showRollbook = param.get("att").toString().equals("true");
        } catch (Exception e) {
        }
        hm.put("SHOWROLL", showRollbook);
        try {
            showProg = param.get("prog").toString().equals("true");
        } catch (Exception e) {
        }
        hm.put("SHOWPROG", showProg);
        try {
            showAssign = param.get("assign").toString().equals("true");
        } catch (Exception e) {
        }
        hm.put("SHOWASSIGN", showAssign);
        try {
            showEnroll = param.get("enroll").toString().equals("true");
        } catch (Exception e) {
        }
        hm.put("SHOWENROLL", showEnroll);
        try {
            showSched = param.get("sched").toString().equals("true");
        } catch (Exception e) {
        }
        hm.put("SHOWSCHED", showSched);
        // Unlike the section flags, SSN display defaults to false and is shown only when "showssn"
        // is "true".
        try {
            showSSN = param.get("showssn").toString().equals("true");
        } catch (Exception e) {
        }
        hm.put("SHOWSSN", showSSN);
        //build the pamsdata object for jasper to read
        PamsData mainPD = new PamsData();
        //header for mainPD
        Vector headerV = new Vector();
        // These 13 column names must follow the order in which mainV is filled below: demo table,
        // rollbook table, progress table and map, assignment table and map, enrollment table and
        // map, schedule table and map, then showSSN, schoolName and recnum. Reordering either list
        // shifts the data under the wrong column.
        headerV.add("DEMOTABLE");
        headerV.add("ARBTABLE");
        headerV.add("PROGTABLE");
        headerV.add("PROGMAP");
        headerV.add("ASSIGNTABLE");
        headerV.add("ASSIGNMAP");
        headerV.add("ENTABLE");
        headerV.add("ENMAP");
        headerV.add("SCTABLE");
        headerV.add("SCMAP");
        headerV.add("SHOWSSN");
        headerV.add("SchoolName");
        headerV.add("recnum");
        StringTokenizer st = null;
        miscLogFile.log("", "<stMFPAuditLogic> ", "recnums: " + recnums );

        // The tokenizer exists only in multiple mode. For example, recnums "101,205" gives the
        // tokens "101" and "205", so the loop body runs twice.
        if( multiple && recnums !=null ) {
                st = new StringTokenizer(recnums, ",");
            }
        // The do-while runs the body at least once. In single mode its condition is false, so
        // there is exactly one pass. In multiple mode recnums must hold at least one token, or
        // nextToken throws.
        do{
                // A new vector per pass makes each student a separate row of mainPD.
                Vector mainV = new Vector();
                if( multiple ) {
                    HashMap recmap = new HashMap();
                    // Each pass takes the next token, so the number of rows follows the number of
                    // comma-separated record numbers.
                    String recnum = st.nextToken();
                    miscLogFile.log("", "<stMFPAuditLogic> ", "using recnum: " + recnum );
                    recmap.put("recnum", recnum );

                    // buildStuMasterRecord returns the student record as the element at row 0,
                    // column 0, which is read just below.
                    PamsData recPD = webStuMaster.buildStuMasterRecord(con, recmap, sa);
                    // Clearing sr first stops a failed lookup from reusing the previous student's
                    // record.
                    sr = null;

                    try {
                        sr = (studentRecord)recPD.getRow(0).elementAt(0);
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    

                    // In a do-while, continue jumps to the loop condition. A record that cannot be
                    // loaded is therefore skipped, and the next token is tried without adding a
                    // row.
                    if (sr == null) {
                        continue;
                    }
                }else{
                    HashMap recmap = new HashMap();
                    // In single mode the whole recnums string is passed as one record number.
                    recmap.put("recnum", recnums );

                    PamsData recPD = webStuMaster.buildStuMasterRecord(con, recmap, sa );
                    try {
                        sr = (studentRecord)recPD.getRow(0).elementAt(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    // recnum is put into hm only in single mode. In multiple mode each row carries
                    // its own recnum in the last column instead.
                    hm.put("recnum", sr.getRecnum());

                }
        miscLogFile.log("", "<stMFPAuditLogic> ", "FULL NAME: " + sr.getFullName());
        
                try {
                    HashMap demoParam = new HashMap();
                    demoParam.put("recnum", sr.getRecnum());
                    demoParam.put("showssn", showSSN);
                    demoParam.put("showalarms", "false");  // turn off alarm console for this report
                    demoParam.put("secadd", sa);
                    // The value "JPAMS" sends the photo lookup through setPic, and param must then
                    // hold a Boolean under "piclocal", since it is unboxed here. Any other picUrl
                    // is used as a prefix for a PictureServlet query built from the student's
                    // district, the requested year and the sidno. The JPAMS path uses the
                    // requested district, not the student's.
                    if (picUrl.equals("JPAMS")) {
                        //HANDLE JPAMS IMAGE
                        boolean local = (Boolean) param.get("piclocal");
                        String pic = setPic(sr.getStsidno(), _district, _year, local, con);
                        demoParam.put("URL", pic);
                    } else {
                        demoParam.put("URL",
                                picUrl + "PictureServlet?district=" + sr.getStdistrict() + "&year=" + _year + "&sidno=" + sr.getStsidno() + "");
                    }

                    stDemoPrint sdp = new stDemoPrint(con, demoParam);
                    // The demo print output becomes a JTable, whose model Jasper reads as a data
                    // source. On any failure an empty model is added instead, so the columns after
                    // it keep their positions.
                    JTable demoTable = new JTable(sdp.getData().get_ROWS(), sdp.getData().get_HEADER());
                    mainV.add(new JRTableModelDataSource(demoTable.getModel()));
                    hm.put("showalarms", "false");  // turn off alarm console for this report

                } catch (Exception e) {
                    e.printStackTrace();
                    mainV.add(new JRTableModelDataSource(new JTable().getModel()));
                }

                


                //attendance roll book
                AttendanceRollBook arb = new AttendanceRollBook(sa);
                // This MM/dd/yyyy format is used for the rollbook range strings and for parsing
                // and printing the leave date below, so the stored leave date must use the same
                // pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                String fromDate = sdf.format(fromD);
                String toDate = sdf.format(toD);

                // The district name is read under the key "700" and the school name under the
                // student's school code. A code with no entry yields null without an exception. hm
                // is overwritten on every pass, so after a multi-student run its SchoolName
                // belongs to the last student loaded.
                HashMap schNameHM = atAttendRollbookLogic.getSetupSchNames(con, _year, _district, sa);
                try {
                    hm.put("DistrictName", schNameHM.get("700"));
                } catch (Exception e) {
                }
                try {
                    schoolName = (String) schNameHM.get(sr.getStschool());
                    hm.put("SchoolName", schNameHM.get(sr.getStschool()));
                } catch (Exception e) {
                }
                // Stored as "from - to" using the formatted strings above.
                hm.put("DATE_RANGE", fromDate + " - " + toDate);


                // These criteria limit the schedule read to this one student. Each list value is
                // wrapped in single quotes, so sidno 12345 becomes '12345'. The elements list
                // names the five columns copied into each section below.
                HashMap sHM = new HashMap();
                sHM.put("elements", "sctea,scgrade,scclsprd,sccor,scsec");
                sHM.put("dbase", "schedprd");
                sHM.put("uniondb", "schedulechange");
                sHM.put("yearlist", "'" + _year + "'");
                sHM.put("districtlist", "'" + sr.getStdistrict() + "'");
                sHM.put("schoollist", "'" + sr.getStschool() + "'");
                sHM.put("semesterlist", "");
                sHM.put("classperiodlist", "");
                sHM.put("coursenamelist", "");
                sHM.put("gradelist", "");
                sHM.put("sectionlist", "");
                sHM.put("sidnolist", "'" + sr.getStsidno() + "'");
                sHM.put("orderby", "scclsprd");
                sHM.put("showquery", "true");
                sHM.put("pulldistinct", "true");
                sHM.put("secNotNull", true);


                scSchedprdRecordUtility schedrecutil = new scSchedprdRecordUtility();
                ResultSet sRS = null;
                Vector sections = new Vector();

                try {
                    // The schedule read covers fromD through toD. first() tests for any rows, and
                    // beforeFirst() then rewinds so the while loop also visits the first row. Each
                    // section is a five-element vector of teacher, grade, period, course and
                    // section. If the read fails, sections stays empty and the roster is built
                    // with none.
                    sRS = schedrecutil.readStudentSchedules(sHM, con, fromD, toD);
                    PamsData sPD = miscRS2PD.miscRS2PD(sRS);
                    if (sPD.first()) {
                        sPD.beforeFirst();
                        while (sPD.next()) {
                            Vector v = new Vector();
                            v.add(StringUtil.scrub(sPD.getString("sctea")));
                            v.add(StringUtil.scrub(sPD.getString("scgrade")));
                            v.add(StringUtil.scrub(sPD.getString("scclsprd")));
                            v.add(StringUtil.scrub(sPD.getString("sccor")));
                            v.add(StringUtil.scrub(sPD.getString("scsec")));
                            sections.add(v);
                        }
                    }
                } catch (Exception readscheds) {
                    readscheds.printStackTrace();
                }

                // The rollbook rows for the date range are built from the sections gathered above
                // and the student record, using the student's own district and school.
                Vector data = arb.getPrintRoster(con, StringUtil.scrub(sr.getStdistrict()),
                        StringUtil.scrub(sr.getStschool()), _year, fromDate, toDate, sections, true, sr );


                // The twelve column labels the rollbook JTable puts over the rows returned by
                // getPrintRoster.
                Vector headers = new Vector(Arrays.asList(new String[]{
                            "TEACHER",
                            "SECTION",
                            "PERIOD",
                            "SIDNO",
                            "STUDENTS",
                            "WEEK",
                            "MON",
                            "TUE",
                            "WED",
                            "THU",
                            "FRI",
                            "SAT"}));
                miscLogFile.log("", "<stMFPAuditLogic> ", "ARB DATA: " + data.toString());
                JTable arbTable = new JTable(data, headers);
                mainV.add(new JRTableModelDataSource(arbTable.getModel()));
                miscLogFile.log("", "<stMFPAuditLogic> ", "HERE FIRST");


                //detailed progress report
                HashMap progHm = new HashMap();
                progHm.put("year", _year);
                progHm.put("district", _district);
                progHm.put("school", sr.getStschool());
                progHm.put("grade", sr.getStgrade());
                progHm.put("gender", sr.getStgender());
                progHm.put("ethnic", sr.getStethnic());
                progHm.put("selection", "");
                progHm.put("title", "Detailed Progress Report");
                // With no leave date the report runs as of today. Otherwise it runs as of the day
                // before the leave date. GregorianCalendar.add moves across month and year
                // boundaries, and stlcode is set to false only on this path. If parsing fails,
                // asofdate and reportdate are left out of progHm.
                if (StringUtil.scrub(sr.getStldate()).equals("")) {
                    progHm.put("asofdate", sdf.format(new Date()));
                    progHm.put("reportdate", sdf.format(new Date()));
                } else {
                    GregorianCalendar gc = new GregorianCalendar();
                    try {
                        gc.setTime(sdf.parse(sr.getStldate()));
                        gc.add(GregorianCalendar.DATE, -1);
                        Date grDate = gc.getTime();
                        progHm.put("asofdate", sdf.format(grDate));
                        progHm.put("reportdate", sdf.format(grDate));
                        progHm.put("stlcode", false);
                    } catch (Exception e) {
                        miscLogFile.log("", "<stMFPAuditLogic> ", "Error converting leave date: " + e.toString());
                        e.printStackTrace();
                    }
                }
                // The marking period is found for toD and the student's grade. That term code and
                // its name pick the term shown in the progress report.
                grMarkingPeriod mp = new grMarkingPeriod(con, _year, _district, sr.getStschool());
                GregorianCalendar mpGc = new GregorianCalendar();
                mpGc.setTime(toD);
                String term = mp.getMP(mpGc, sr.getStgrade());
                String termName = mp.getMPName(mpGc, sr.getStgrade());
                miscLogFile.log("", "<stMFPAuditLogic> ", "term: " + term );

                // Display switches for the detailed progress report. Absence summary, address and
                // signature are off and the rest are on.
                progHm.put("show_school", true);
                progHm.put("show_highlight", true);
                progHm.put("show_scales", true);
                progHm.put("show_homeroom", true);
                progHm.put("show_counselor", true);
                progHm.put("show_advisor", true);
                progHm.put("show_team", true);
                progHm.put("show_conduct", true);
                progHm.put("show_assignment", true);
                progHm.put("show_category", true);
                progHm.put("show_absenceSummary", false);
                progHm.put("show_address", false);
                progHm.put("show_signature", false);
                progHm.put("signature", "");
                progHm.put("term", term);
                progHm.put("term_name", termName);
                progHm.put("students", sr.getStsidno());
                progHm.put("message", "");
                progHm.put("staffTAS", "");

                Iterator it = progHm.keySet().iterator();
                // The progress table is added, followed by progHm itself, so the template gets
                // both the rows and the parameters used to build them.
                PamsData pdProgReport = grGradebookLogic.getDetailedProgressReport(con, progHm, sa);

                JTable progTable = new JTable(pdProgReport.get_ROWS(), pdProgReport.get_HEADER());
                mainV.add(new JRTableModelDataSource(progTable.getModel()));
                //add hashmap
                mainV.add(progHm);

                //Assignments Report
                //progress report with date range
                HashMap assignHm = new HashMap();
                // The assignment section calls the same getDetailedProgressReport with the same
                // setup as progHm. It differs by adding fromD and toD and by replacing term_name
                // with "Date Range: from - to".
                assignHm.put("year", _year);
                assignHm.put("district", _district);
                assignHm.put("school", sr.getStschool());
                assignHm.put("grade", sr.getStgrade());
                assignHm.put("gender", sr.getStgender());
                assignHm.put("ethnic", sr.getStethnic());
                assignHm.put("selection", "");
                assignHm.put("title", "Assignment Report");
                if (StringUtil.scrub(sr.getStldate()).equals("")) {
                    assignHm.put("asofdate", sdf.format(new Date()));
                    assignHm.put("reportdate", sdf.format(new Date()));
                } else {
                    GregorianCalendar gc = new GregorianCalendar();
                    try {
                        gc.setTime(sdf.parse(sr.getStldate()));
                        gc.add(GregorianCalendar.DATE, -1);
                        Date grDate = gc.getTime();
                        assignHm.put("asofdate", sdf.format(grDate));
                        assignHm.put("reportdate", sdf.format(grDate));
                        assignHm.put("stlcode", false);
                    } catch (Exception e) {
                        miscLogFile.log("", "<stMFPAuditLogic> ", "Error converting leave date: " + e.toString());
                        e.printStackTrace();
                    }
                }

                assignHm.put("show_school", true);
                assignHm.put("show_highlight", true);
                assignHm.put("show_scales", true);
                assignHm.put("show_homeroom", true);
                assignHm.put("show_counselor", true);
                assignHm.put("show_advisor", true);
                assignHm.put("show_team", true);
                assignHm.put("show_conduct", true);
                assignHm.put("show_assignment", true);
                assignHm.put("show_category", true);
                assignHm.put("show_absenceSummary", false);
                assignHm.put("show_address", false);
                assignHm.put("show_signature", false);
                assignHm.put("signature", "");
                assignHm.put("term", term);
                assignHm.put("fromD", fromD);
                assignHm.put("toD", toD);
                assignHm.put("term_name", "Date Range: " + fromDate + " - " + toDate);

                assignHm.put("students", sr.getStsidno());
                assignHm.put("message", "");
                assignHm.put("staffTAS", "");

                // The assignment table and its parameter map take the next two columns, matching
                // ASSIGNTABLE and ASSIGNMAP.
                it = assignHm.keySet().iterator();
                PamsData pdAssignReport = grGradebookLogic.getDetailedProgressReport(con, assignHm, sa);

                JTable assignTable = new JTable(pdAssignReport.get_ROWS(), pdAssignReport.get_HEADER());
                mainV.add(new JRTableModelDataSource(assignTable.getModel()));
                //add hashmap
                mainV.add(assignHm);


                //Enrollment History
                HashMap enHash = new HashMap();
                // Only sidno and district are set before buildEnrollHistory runs. stuname is added
                // afterwards, so it reaches the report through ENMAP but plays no part in building
                // the history.
                enHash.put("sidno", sr.getStsidno());
                enHash.put("district", _district);
                PamsData enPd = stEnrollHistLogic.buildEnrollHistory(con, enHash, sa);
                enHash.put("stuname", sr.getFullName());

                // The header is replaced with these 15 fixed names so the template's field names
                // stay the same. Rows from buildEnrollHistory must have this many columns in this
                // order.
                Vector enHead = new Vector();
                enHead.add("year");
                enHead.add("dis");
                enHead.add("sch");
                enHead.add("schname");
                enHead.add("ecode");
                enHead.add("edate");
                enHead.add("ecomments");
                enHead.add("lcode");
                enHead.add("ldate");
                enHead.add("lcomments");
                enHead.add("gd");
                enHead.add("sise");
                enHead.add("sisx");
                enHead.add("sblc");
                enHead.add("sidno");
                enPd.set_HEADER(enHead);


                JTable enTable = new JTable(enPd.get_ROWS(), enPd.get_HEADER());
                mainV.add(new JRTableModelDataSource(enTable.getModel()));
                //add hashmap
                mainV.add(enHash);


                //student schedule 
                HashMap schedHash = new HashMap();
                // Options for printing a single student's schedule: one student per page, as of
                // toD, with blank schedules included.
                schedHash.put("printStuSched", "");
                schedHash.put("year", _year);
                schedHash.put("district", _district);
                schedHash.put("school", sr.getStschool());

                schedHash.put("sidno", sr.getStsidno());

                schedHash.put("asofdateD", toD);
                schedHash.put("userstate", "");
                schedHash.put("sortorder", " stldate desc ");
                schedHash.put("printBlankSchedsBool", true);
                schedHash.put("stusPerPage", String.valueOf(1));

                scPrintStudentSchedules cr = new scPrintStudentSchedules();
                PamsData prtPD = new PamsData();

                try {
                    // makeCalls returns a PamsData whose first row element is itself the schedule
                    // PamsData. If anything here throws, an empty table and an empty map are
                    // added, so the SCTABLE and SCMAP columns still line up.
                    prtPD = cr.makeCalls(schedHash, con);
                    PamsData schedPd = (PamsData) prtPD.get_ROWS().elementAt(0);
                    HashMap schedHM = new HashMap();
                    schedHM.put("perPage", "1");
                    schedHM.put("YEAR", _year);
                    schedHM.put("UNSCHEDULED", String.valueOf(true));
                    schedHM.put("INCLUDELOCKER", String.valueOf(true));
                    schedHM.put("INCLUDEDOWTITLE", String.valueOf(true));
                    schedHM.put("MESSAGETOSTU", "");
                    JTable schedTable = new JTable(schedPd.get_ROWS(), schedPd.get_HEADER());
                    mainV.add(new JRTableModelDataSource(schedTable.getModel()));
                    //add hashmap
                    mainV.add(schedHM);
                } catch (Exception e) {
                    e.printStackTrace();
                    mainV.add(new JRTableModelDataSource(new JTable().getModel()));
                    mainV.add(new HashMap());
                }

                // These last three values fill the SHOWSSN, SchoolName and recnum columns.
                mainV.add(showSSN);
                mainV.add(schoolName);
                mainV.add(sr.getRecnum());
                // The same header vector is set again on every pass, so mainPD keeps the 13 column
                // names.
                mainPD.set_HEADER(headerV);

                try {
                    mainPD.addRow(mainV);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } while (multiple && st.hasMoreTokens());


            // The caller receives one row: the report-wide parameter map first, then the
            // per-student rows.
            PamsData returnPD = new PamsData();
            Vector returnV = new Vector();
            returnV.add(hm);

            returnV.add(mainPD);
            try {
                returnPD.addRow(returnV);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return returnPD;


        }



    /**
     * In local mode the photo is images/<sidno>.jpg, relative to the working directory, and the
     * method returns that path or null when the file is absent. Otherwise PictureTest, set up with
     * the district and year, returns the image URL string.
     */
    public static String setPic(String sidno, String dist, String year, boolean _PICLOCAL) {
        String pic = null;
        miscLogFile.log("", "<stMFPAuditLogic> ", "getting image " + sidno + ".jpg piclocal = " + _PICLOCAL);

        if (_PICLOCAL) {
            //GET PIC LOCAL
            try {
                File testFile = new File("images/" + sidno + ".jpg");
                if (testFile.exists()) {
                    pic = ("images/" + sidno + ".jpg");
                }
                //if pic does not exist, return null
                if (!testFile.exists()) {
                    pic = null;
                }

            } catch (Exception e) {
                pic = null;
            }

        } else {
            //GET PIC FROM WEB ADDRESS
            HashMap param = new HashMap();
            param.put("district", dist);
            param.put("year", year);
            PictureTest pc = new PictureTest(param, null);
            pc.getStudentImage(sidno, 1200);
            pic = pc.getUrlString();
            miscLogFile.log("", "<stMFPAuditLogic> ", "picpath = " + pic);

        }

        return pic;
    }
    
    /**
     * Works like the four-argument setPic, except that in remote mode it calls changeServer with
     * the connection before fetching the image. print uses this version.
     */
    public static String setPic(String sidno, String dist, String year, boolean _PICLOCAL, Connection con) {
        String pic = null;
        miscLogFile.log("", "<stMFPAuditLogic> ", "getting image " + sidno + ".jpg piclocal = " + _PICLOCAL);

        if (_PICLOCAL) {
            //GET PIC LOCAL
            try {
                // The path is relative, so the result depends on the directory the process runs
                // in.
                File testFile = new File("images/" + sidno + ".jpg");
                if (testFile.exists()) {
                    pic = ("images/" + sidno + ".jpg");
                }
                //if pic does not exist, return null
                if (!testFile.exists()) {
                    pic = null;
                }

            } catch (Exception e) {
                pic = null;
            }

        } else {
            //GET PIC FROM WEB ADDRESS
            HashMap param = new HashMap();
            param.put("district", dist);
            param.put("year", year);
            PictureTest pc = new PictureTest(param, null);
            // changeServer runs before getStudentImage, so the lookup uses whatever server it
            // selects for this district and year.
            pc.changeServer(dist, year, con);
            pc.getStudentImage(sidno, 1200);
            pic = pc.getUrlString();
            miscLogFile.log("", "<stMFPAuditLogic> ", "picpath = " + pic);

        }

        return pic;
    }
    
}
