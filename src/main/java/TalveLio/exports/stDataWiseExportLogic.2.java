package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.reMastEditorLogic;
import TalveLio.stumaster.stScantronLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class stDataWiseExportLogic {

    /**
     * Returns header "masterScheduleRecords" with one row per kept record. Each row is a
     * one-element Vector holding an scMastSchedRecord with staff number, teacher and school. If
     * the outer block throws, the returned PamsData is the empty one.
     */
    private PamsData getMasterScheduleRecords(String yearS, String districtS, String schoollistS, secAdd SA, PCLDataLink dlink, boolean runByTermBool, int proctermI, HashMap semDatesTypeHM, boolean limitCurrTermBool, Vector schedTypesV, stScantronLogic slogic, String currdate) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("masterScheduleRecords");
        try {
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            if( schoollistS == null ) {
                schoollistS = "";
            }
            schoollistS = schoollistS.trim();
            if( !schoollistS.equals("") ) {
                // A list that already contains quotes is treated as formatted and passed through
                // unchanged. Only a raw list goes through formatCSV.
                if( !schoollistS.contains("'") ) {
                    schoollistS = StringUtil.formatCSV(schoollistS);
                }
            }
            reMastEditorLogic rlogic = new reMastEditorLogic();
            HashMap extrasHM = new HashMap();
            // The school-then-grade order is what lets the loop detect a change of school or grade
            // by comparing against the previous row.
            extrasHM.put("orderby", "reschool,regrade");
            ResultSet mschedRS = null;
            String errorS = "";
            try {
                PamsData readPD = rlogic.rereadResourceRecords(false, "resource", schoollistS, true, yearS, districtS, "-1", "99", "01", "99", false, "restaffnum,reteacher,reschool,regrade,revocdistrict,revocschool,resemester,resemester2,resemester3,resemester4", true, dlink, "", extrasHM);
                // Row 0 of the read result is the ResultSet and row 1 is an error string. A blank
                // error string means the read succeeded.
                mschedRS = (ResultSet)readPD.get_ROWS().elementAt(0);
                errorS = (String)readPD.get_ROWS().elementAt(1);
                errorS = errorS == null ? "" : errorS.trim(); 
            } catch( Exception e ) {
                e.printStackTrace();
            }
            if( !errorS.equals("") ) {
                System.out.println("Datawise Export Logic: an error was returned from call to read the master schedule records:  " + errorS);
            }
            if( mschedRS != null && mschedRS.first() ) {
                int numrowsI = 0;
                // Moving to the last row gives the row count used to size the array. beforeFirst()
                // then rewinds so the loop starts at row one, which needs a scrollable result set.
                // Filtered rows leave unused trailing slots in the array.
                mschedRS.last();
                numrowsI = mschedRS.getRow();
                mschedRS.beforeFirst();
                scMastSchedRecord[] ms = new scMastSchedRecord[numrowsI];
                int ndxI = -1;
                String currsemeS = "";
                String lastschS = "";
                String lastgdS = "";
                while( mschedRS.next() ) {
                    try {
                        String schS = StringUtil.scrub(mschedRS.getString("reschool"));
                        String vdistS = StringUtil.scrub(mschedRS.getString("revocdistrict"));
                        String vschS = StringUtil.scrub(mschedRS.getString("revocschool"));
                        schS = StringUtil.scrub(schS);
                        vdistS = StringUtil.scrub(vdistS);
                        vschS = StringUtil.scrub(vschS);
                        // A blank vocational district means the row belongs to the requested
                        // district and to its own school. A blank vocational school alone falls
                        // back to the row's own school.
                        if( vdistS.equals("") ) {
                            vdistS = districtS;
                            vschS = schS;
                        }
                        if( vschS.equals("") ) {
                            vschS = schS;
                        }
                        // Only rows whose effective district and school both match the request are
                        // exported.
                        if( !vschS.equals(schS) || !vdistS.equals(districtS) ) {
                            //record belongs to another district/school
                            continue;
                        }
                        if( limitCurrTermBool ) {
                            // The current semester is looked up again only when the school or
                            // grade differs from the previous kept row. This relies on the read
                            // being ordered by reschool,regrade. A blank semester counts as "1".
                            if( !schS.equals(lastschS) || !lastgdS.equals(StringUtil.scrub(mschedRS.getString("regrade"))) ) {
                                try {
                                    currsemeS = slogic.getCurrentSemester(yearS, schS, mschedRS.getString("regrade"), districtS, schedTypesV, dlink, currdate);
                                    currsemeS = currsemeS == null ? "" : currsemeS.trim();
                                    if( currsemeS.equals("") ) {
                                        currsemeS = "1";
                                    }
                                    // In current-term mode this replaces the term passed in by the
                                    // caller. If the lookup throws, proctermI keeps the value from
                                    // the previous school/grade.
                                    proctermI = convertSemToTerm(semDatesTypeHM, currsemeS, StringUtil.scrub(mschedRS.getString("regrade")), yearS, schS);
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Set after the district/school filter, so rows from other schools do not
                        // reset the change detection on line 84.
                        lastschS = schS;
                        lastgdS = StringUtil.scrub(mschedRS.getString("regrade"));
                        // Semester filtering applies only in by-term runs. Other runs keep every
                        // matching row regardless of its semester flags.
                        if( runByTermBool && testSemesterValue(semDatesTypeHM, schS, mschedRS, proctermI, yearS, districtS, limitCurrTermBool) ) {
                            //record is not scheduled in a semester of the term being processed
                            continue;
                        }
                    } catch( Exception e ) {
                        e.printStackTrace();
                    }
                    ndxI++;
                    ms[ndxI] = new scMastSchedRecord();
                    ms[ndxI].setStaffnum(StringUtil.scrub(mschedRS.getString("restaffnum")));
                    ms[ndxI].setTeacher(StringUtil.scrub(mschedRS.getString("reteacher")));
                    ms[ndxI].setSchool(StringUtil.scrub(mschedRS.getString("reschool")));
                    Vector rowV = new Vector();
                    rowV.add(ms[ndxI]);
                    dataV.add((Vector)rowV.clone());
                    rowV = null;
                }
                ms = null;
                rPD = new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
            } else {
                scMastSchedRecord[] ms = new scMastSchedRecord[1];
                ms[0].setStaffnum(StringUtil.scrub(mschedRS.getString("restaffnum")));
                ms[0].setTeacher(StringUtil.scrub(mschedRS.getString("reteacher")));
                ms[0].setSchool(StringUtil.scrub(mschedRS.getString("reschool")));
                Vector rowV = new Vector();
                rowV.add(ms[0]);
                dataV.add((Vector)rowV.clone());
                rowV = null;
                rPD = new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
                ms = null;
            }
            // Runs whether or not rows were found, so the result set is closed after either
            // branch.
            try {
                mschedRS.close();
                mschedRS = null;
            } catch( Exception e ) {
                e.printStackTrace();
            }
            rlogic = null;
        } catch( Exception e ) {
            e.printStackTrace();
            if( SA != null ) {
                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getMasterScheduleRecords", e.getMessage()+"  Problem building the master schedule records", e.getStackTrace());
            }
        }
        return rPD;
    }
    
    /**
     * Returns true when the row should be skipped, meaning none of its semester flags falls in the
     * semesters open to proctermI. It also returns true when reading the row throws, so such rows
     * are dropped.
     */
    private boolean testSemesterValue(HashMap semDatesTypeHM, String schS, ResultSet mschedRS, int proctermI, String yearS, String districtS, boolean limitCurrTermBool) {
        boolean skipB = true;
        try {
            String availSemsS = "1,2,3,4";
            String gradeS = mschedRS.getString("regrade");
            if( gradeS == null ) {
                gradeS = "";
            }
            gradeS = gradeS.trim();
            // Grades are padded to two digits before the map lookup, e.g. "5" becomes "05". A
            // blank grade stays blank.
            if( !gradeS.equals("") ) {
                if( gradeS.length() < 2 ) {
                    gradeS = "0"+gradeS;
                }
            }
            String schedtypeS = "";
            schedtypeS = getScheduleTypeFromMap(semDatesTypeHM, yearS, schS, gradeS);
            // When no type is found for the year, school and grade, the row is treated as a
            // two-semester type 6.
            if( schedtypeS.equals("") ) {
                System.out.println("DID NOT FIND A SCHEDULE TYPE FOR YR:  " + yearS + ", SCH:  " + schS + ", AND GRADE:  " + gradeS + ", and term:  (" + proctermI + ")...defaulted to type 6 (2 semesters)");
                schedtypeS = "6";
            }
            // Types 6 and 9 have two semesters, so each term maps to one semester: term 1 to
            // semester 1, any other term to semester 2. Every other type maps term 1 to semesters
            // 1 and 2, and any other term to semesters 3 and 4.
            if( schedtypeS.equals("6") || schedtypeS.equals("9") ) {//both of these are 2 semester schools
                if( proctermI == 1 ) {
                    availSemsS = "1";
                } else {
                    availSemsS = "2";
                }
            } else {
                if( !limitCurrTermBool ) {
                    if( proctermI == 1 ) {
                        availSemsS = "1,2";
                    } else {
                        availSemsS = "3,4";
                    }
                } else {
                    if( proctermI == 1 ) {
                        availSemsS = "1,2";
                    } else {
                        availSemsS = "3,4";
                    }
                }
            }
            String s1S = StringUtil.scrub(mschedRS.getString("resemester"));
            String s2S = StringUtil.scrub(mschedRS.getString("resemester2"));
            String s3S = StringUtil.scrub(mschedRS.getString("resemester3"));
            String s4S = StringUtil.scrub(mschedRS.getString("resemester4"));
            // The contains() checks on availSemsS work only because the semester numbers are
            // single digits. A row is kept if any of its four flags is "Y" for an open semester.
            if( s1S.equals("Y") && availSemsS.contains("1") ) {
                skipB = false;
            }
            if( s2S.equals("Y") && availSemsS.contains("2") ) {
                skipB = false;
            }
            if( s3S.equals("Y") && availSemsS.contains("3") ) {
                skipB = false;
            }
            if( s4S.equals("Y") && availSemsS.contains("4") ) {
                skipB = false;
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return skipB;
    }
    
    /**
     * Writes one teacher file per year and term. Returns header "buildokBool" and a row holding
     * the Boolean outcome, which is false when the export path could not be prepared.
     */
    private PamsData buildTeacherDataFile(String yearS, String districtS, String schoollistS, secAdd SA, PCLDataLink dlink, String outfilenameS, String exportpathS, boolean runByTermBool, HashMap semSchoolsListHM, String yearsListS, HashMap semDatesTypeHM, stScantronLogic slogic, String currdate, boolean limitToCurrentTermBool, String curryrS) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("buildokBool");
        
        boolean buildokBool = false;
        boolean success = false;
        try {
            // A blank export path skips directory creation.
            if( !exportpathS.equals("") ) {
                System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: GOING TO TRY TO CREATE new File(exportpathS) where exportpathS is:  " + exportpathS);
                success = (new File(exportpathS)).mkdirs();
                success = true;
            }
        } catch( Exception e ) {
            e.printStackTrace();
            if( SA != null ) {
                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem creating the 'folder' to export the DataWise data to", e.getStackTrace());
            }
            try {
                dataV.addElement(buildokBool);
                rPD.set_HEADER((Vector)headV.clone());
                rPD.set_ROWS((Vector)dataV.clone());
            } catch( Exception e2 ) {
                e2.printStackTrace();
                System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem building the error to return for the 'teacher file' export location creation process.");
                if( SA != null ) {
                    miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e2.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process.", e2.getStackTrace());
                }
            }
            return rPD;
        }
        
        if( !success ) {
            try {
                System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Program did NOT successfully build the export path:  (" + exportpathS + ")");
                dataV.addElement(buildokBool);
                rPD.set_HEADER((Vector)headV.clone());
                rPD.set_ROWS((Vector)dataV.clone());
            } catch( Exception e ) {
                e.printStackTrace();
                System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem building the error to return for the 'teacher file' export location creation process result.");
                if( SA != null ) {
                    miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem building the error to return for the 'teacher file' export location creation process result.", e.getStackTrace());
                }
            }
            return rPD;
        }
        
        try {
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            outfilenameS = StringUtil.scrub(outfilenameS);
            exportpathS = StringUtil.scrub(exportpathS);
            if( schoollistS == null ) {
                schoollistS = "";
            }
            schoollistS = schoollistS.trim();
            // When not running by term, only yearS is processed and yearsListS is ignored.
            if( !runByTermBool ) {
                yearsListS = yearS;
            }
            StringTokenizer ytok = new StringTokenizer(yearsListS, ",");
            
            System.out.println();
            System.out.println("*** DataWise EXPORT ::: PROCESSING MASTER SCHEDULE FOR NUMBER OF YEARS 'ytok':  (" + ytok.countTokens() + ")" + ", yearsListS is:  (" + yearsListS + "), runByTermBool is:  " + runByTermBool);
            System.out.println();
            while( ytok.hasMoreTokens() ) {
                String eyearS = ytok.nextToken();
                if( eyearS == null ) {
                    eyearS = "";
                }
                eyearS = eyearS.trim();

                // Two passes, one each for term 1 and term 2, when running by term. Current-term
                // mode needs only one pass because the term is worked out per school and grade
                // inside getMasterScheduleRecords.
                int numTermsLoopsI = 2;
                if( !runByTermBool ) {//if not running for term 1 and 2 (only running to get the current term/semester) then just set the loops to 1 
                    numTermsLoopsI = 1;
                }

                Vector schedTypesV = new Vector(1,1);
                if( limitToCurrentTermBool ) {
                    schedTypesV = getSchedTypes(eyearS, districtS, dlink);
                    if( schedTypesV == null ) {
                        schedTypesV = new Vector(1,1);
                    }
                    numTermsLoopsI = 1;
                }
                
                String tschlistS = schoollistS;
                try {
                    // A per-year school list, when present, replaces the caller's list for that
                    // year only.
                    if( runByTermBool && semSchoolsListHM.containsKey(eyearS) ) {
                        tschlistS = (String)semSchoolsListHM.get(eyearS);
                    }
                } catch( Exception e ) {
                    e.printStackTrace();
                }
                System.out.println();
                System.out.println("*** DataWise EXPORT ::: PROCESSING MASTER SCHEDULE FOR 'numTermsLoopsI':  (" + numTermsLoopsI + ")");
                System.out.println();
                for( int termI=1;termI<=numTermsLoopsI;termI++ ) {
                    PamsData mpd = getMasterScheduleRecords(eyearS, districtS, tschlistS, SA, dlink, runByTermBool, termI, semDatesTypeHM, limitToCurrentTermBool, schedTypesV, slogic, currdate);
                    if( mpd == null ) {
                        mpd = new PamsData();
                    }
                    Vector sectRowsV = new Vector(1,1);
                    try {
                        if( mpd.getRowCount() > 0 ) {
                            sectRowsV = mpd.get_ROWS();
                        } else {
                            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: No master schedule data was found to process for the input criteria");
                        }
                    } catch( Exception e ) {
                        e.printStackTrace();
                        System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem getting the master schedule records");
                        if( SA != null ) {
                            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem getting the master schedule records", e.getStackTrace());
                        }
                    }
                    mpd = null;
                    if( sectRowsV == null ) {
                        sectRowsV = new Vector(1,1);
                    }
                    try {
                        String idS = "";
                        String nameS = "";
                        String schoolS = "";
                        scMastSchedRecord msr = null;
                        Vector existsV = new Vector(1,1);
                        Vector exportdataV = new Vector(1,1);
                        for( int sI=0;sI<sectRowsV.size();sI++ ) {
                            Vector mtmpV = (Vector)sectRowsV.elementAt(sI);
                            if( mtmpV == null ) {
                                mtmpV = new Vector(1,1);
                            }
                            if( !mtmpV.isEmpty() ) {
                                msr = (scMastSchedRecord)mtmpV.elementAt(0);
                                idS = msr.getStaffnum();
                                nameS = msr.getTeacher();
                                schoolS = msr.getSchool();
                                idS = StringUtil.scrub(idS);
                                nameS = StringUtil.scrub(nameS);
                                schoolS = StringUtil.scrub(schoolS);
                                if( !schoolS.equals("") ) {
                                    // School numbers are left-padded to three digits, e.g. "7"
                                    // becomes "007". A blank school stays blank.
                                    while( schoolS.length() < 3 ) {
                                        schoolS = "0"+schoolS;
                                    }
                                }
                                String fnameS = "";
                                String lnameS = "";
                                try {
                                    // The name is split as last name first. Text before the first
                                    // space becomes the last name and the next word becomes the
                                    // first name. For example, "DOE JANE Q" gives last "DOE" and
                                    // first "JANE", and the rest is dropped. A name with no space
                                    // goes entirely into the last name.
                                    if( !nameS.equals("") ) {
                                        lnameS = nameS;
                                        if( nameS.indexOf(" ", 0) > -1 ) {
                                            lnameS = nameS.substring(0, nameS.indexOf(" ", 0));
                                            fnameS = nameS.substring(nameS.indexOf(" ", 0));
                                            fnameS = fnameS.trim();
                                            if( fnameS.indexOf(" ", 0) > -1 ) {
                                                fnameS = fnameS.substring(0, fnameS.indexOf(" ", 0));
                                            }
                                            lnameS = lnameS.trim();
                                            fnameS = fnameS.trim();
                                        }
                                    }
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                    System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem building the first and last name for the teacher data");
                                    if( SA != null ) {
                                        miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem building the first and last name for the teacher data", e.getStackTrace());
                                    }
                                }
                                try {
                                    // Duplicates are detected by staff number joined to the padded
                                    // school. existsV is rebuilt for each term loop, so one
                                    // teacher may appear in the file of each term.
                                    if( existsV.contains(idS+""+schoolS) ) {
                                        continue;
                                    }
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                }
                                existsV.addElement((idS+""+schoolS));
                                try {
                                    Vector tV = new Vector(1,1);
                                    tV.addElement(idS);//0
                                    tV.addElement(fnameS);//1
                                    tV.addElement(lnameS);//2
                                    tV.addElement(schoolS);//3
                                    tV.addElement("");//4
                                    exportdataV.addElement((Vector)tV.clone());
                                    tV = null;
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                    System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem storing the master schedule values for export to");
                                    if( SA != null ) {
                                        miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem storing the master schedule values for export to " + exportpathS + "/" + outfilenameS, e.getStackTrace());
                                    }
                                }
                            }
                        }
                        existsV = null;
                        msr = null;
                        Vector theadersV = new Vector(1,1);
                        // The header order must match the column order built into tV on lines
                        // 388-392. Alternate ID is always written blank.
                        theadersV.addElement("id");//0, idS
                        theadersV.addElement("First Name");//1, fnameS
                        theadersV.addElement("Last Name");//2, lnameS
                        theadersV.addElement("School");//3, schoolS
                        theadersV.addElement("Alternate ID");//4, ""
                        if( exportdataV == null ) {
                            exportdataV = new Vector(1,1);
                        }
                        String errorS = "";
                        // An empty export still goes to exportVector, and its result decides the
                        // flag.
                        if( exportdataV.size() < 1 ) {
                            buildokBool = false;
                        }
                        
                        // By-term runs add year and term to the name, e.g. "teach.txt" for year X,
                        // term 2 becomes "teach_X_2.txt". The current year in current-term mode
                        // keeps the plain name. If the name has no ".txt", substring throws and
                        // the plain name is used.
                        String expoutfilenameS = outfilenameS;
                        //IF RUNNING TERM 1 AND TERM 2 DATAWISE EXPORT THEN APPEND THE YEAR AND THE TERM TO THE OUTPUT FILENAME
                        if( runByTermBool ) {
                            //ONLY WHEN THE YEAR BEING PROCESSED IS NOT THE CURRENT YEAR OR THE EXPORT IS NOT LIMITED TO THE CURRENT TERM
                            if( !eyearS.equals(curryrS) || !limitToCurrentTermBool ) {
                                try {
                                    expoutfilenameS = outfilenameS.substring(0, outfilenameS.indexOf(".txt"));
                                    expoutfilenameS = expoutfilenameS+"_"+eyearS+"_"+termI+".txt";
                                } catch( Exception e ) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        System.out.println();
                        System.out.println("ABOUT TO EXPORT THE TEACHER DATA TO:  (" + exportpathS + expoutfilenameS + ")");
                        System.out.println();
                        PamsData ePD = exportVector(expoutfilenameS, exportdataV, theadersV, exportpathS, SA);
                        exportdataV = null;
                        theadersV = null;
                        if( ePD == null ) {
                            ePD = new PamsData();
                        }
                        try {
                            // A non-blank first row in the export result is an error and records
                            // false. An empty result or a blank first row counts as success.
                            if( ePD.getRowCount() > 0 ) {
                                Vector eV = ePD.get_ROWS();
                                if( eV == null ) {
                                    eV = new Vector(1,1);
                                }
                                if( eV.size() > 0 ) {
                                    errorS = eV.elementAt(0).toString();
                                    if( errorS == null ) {
                                        errorS = "";
                                    }
                                    errorS = errorS.trim();
                                    if( !errorS.equals("") ) {
                                        try {
                                            dataV.addElement(false);
                                            rPD.set_HEADER((Vector)headV.clone());
                                            rPD.set_ROWS((Vector)dataV.clone());
                                        } catch( Exception e ) {
                                            e.printStackTrace();
                                            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem getting the error returned from call to export the teacher file data");
                                            if( SA != null ) {
                                                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem getting the error returned from call to export the teacher file data", e.getStackTrace());
                                            }
                                        }
                                    } else {
                                        buildokBool = true;
                                    }
                                } else {
                                    buildokBool = true;
                                }
                            } else {
                                buildokBool = true;
                            }
                        } catch( Exception e ) {
                            e.printStackTrace();
                            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem processing the master schedule records");
                            if( SA != null ) {
                                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem processing the master schedule records", e.getStackTrace());
                            }
                        }
                        ePD = null;
                    } catch( Exception e ) {
                        e.printStackTrace();
                        System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem processing the master schedule records");
                        if( SA != null ) {
                            miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem processing the master schedule records", e.getStackTrace());
                        }
                    }
                }
            }
        } catch( Exception e ) {
            e.printStackTrace();
            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem building the master schedule records");
            if( SA != null ) {
                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem building the master schedule records", e.getStackTrace());
            }
        }
        
        // The flag appended here reflects the outcome of the last export attempted.
        try {
            dataV.addElement(buildokBool);
            rPD.set_HEADER((Vector)headV.clone());
            rPD.set_ROWS((Vector)dataV.clone());
        } catch( Exception e ) {
            e.printStackTrace();
            System.out.println("stDataWiseExportLogic->buildTeacherDataFile ::: Problem storing the master schedule 'built ok' flag");
            if( SA != null ) {
                miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.buildTeacherDataFile", e.getMessage()+"  Problem storing the master schedule 'built ok' flag", e.getStackTrace());
            }
        }
        
        dataV = null;
        headV = null;
        
        return rPD;
    }
    
}
