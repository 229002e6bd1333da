/*
 * Builds a school-year extract of class, teacher, student, teacher-class and student-class rows
 * from database tables and, in export mode, uploads prepared tables as comma-separated files into
 * an EagleExport folder through jdriveLogic. getData chooses the path from the mode parameter.
 * buildTableRowInformation runs five source queries, turns their rows into cleaned, length-limited
 * rows tagged with a record type, and returns nine sub-tables. Class rows must be built first,
 * because they fill a shared list of section keys that later filters the teacher-class and
 * student-class rows. The static errorMessage field collects user-facing messages across these
 * steps, and each entry path resets it before appending.
 */
package TalveLio.grades;

import TalveLio.jdrive.jdriveLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All members are static, so every call shares the static fields, errorMessage in particular.
 */
public class grEagleUploadLogic {

   
    //set max record count value for file
    private static int maxRecCntI = 50000;

    private static String threefilenameS = "class_tea_student_eagle.txt";
    private static String teaclassfilenameS = "tea_class_eagle.txt";
    private static String studentfilenameS = "student_eagle.txt";
    private static String studentclassfilenameS = "stuclass_eagle.txt";

    /**
     * Titles for the sub-tables returned by buildTableRowInformation. They form the outer header
     * in the same order in which the sub-tables are appended to the rows.
     */
    private static String classDescS = "Class Information";
    private static String teacherDescS = "Teacher Information";
    private static String studentDescS = "Student Information";
    private static String teacherclassDescS = "Teacher Class Information";
    private static String studentclassDescS = "Student Class Information";
    private static String courseErrorTblDescS = "Course/ST Code Error Listing";
    private static String teaErrorTblDescS = "Teacher Error Listing";

    /**
     * Message buffer shared by every call. buildTableRowInformation and the public exportFile
     * reset it, the export helpers append <br>-separated messages to it, and getData copies it
     * into the Message table that it returns in export mode.
     */
    private static String errorMessage = "";

    /**
     * Copies the user's identity from sa into param before any work, so code that later receives
     * this same map, including the jdriveLogic calls during export, has it. Mode "export" returns
     * a one-column Message table holding errorMessage. Any other mode returns the full table set
     * from buildTableRowInformation.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dl = new PCLDataLink(con);
        PamsData pd = new PamsData();
        try {
            param.remove("dlink");
        } catch (Exception e) {
        }

        String username = sa.getUserName();
        // The name and staff ID are stored under two key pairs, username/userid and uname/uid,
        // together with country and state.
        param.put("username", username);
        param.put("userid", sa.getStaffID());
        param.put("uname", sa.getUserName());
        param.put("uid", sa.getStaffID());
        param.put("country", sa.getCountry());
        param.put("state", sa.getState());


        String mode = "";
        try {
            // A mode value that is not a String lands in the catch and leaves mode empty, which
            // selects the build path.
            mode = StringUtil.scrub((String)param.get("mode"));
        } catch (Exception e) {
            mode = "";
        }
        // Export mode writes the tables that the caller already placed in param and returns only
        // the accumulated messages. Nothing is rebuilt from the database on this path.
        if (mode.equals("export")) {
            exportFile(con, param, sa);
            Vector messageV = new Vector();
            messageV.add(errorMessage);
            Vector errHeadV = new Vector();
            errHeadV.addElement("Message");
            pd.set_HEADER(errHeadV);
            try {
                pd.addRow(messageV);
            } catch (Exception ex) {
                Logger.getLogger(grEagleUploadLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            // Any other mode value, empty included, rebuilds every table from the database.
            pd = buildTableRowInformation(con, param, sa);
        }
        return pd;
    }


    /**
     * Runs the source queries and returns a bare message table if any of them yields no rows.
     * Otherwise it converts the rows into type-tagged rows for five extract tables plus two error
     * listings. Order matters here. getClassDataV fills sectionsV with
     * district-school-plus-section keys, and the teacher-class and student-class builders keep
     * only the keys already in that list. fixsubrecTeacherDataV and testForMissingTeaRecords both
     * need the finished teacher-class rows.
     */
    private static PamsData buildTableRowInformation(Connection con, HashMap param, secAdd sa) {
            errorMessage = "";  //  ***  reset error message
        PCLDataLink dl = new PCLDataLink(con);
        PamsData pd = new PamsData();
        String yearS = (String)param.get("year");
        String districtS = (String)param.get("district");
        String schoolS = (String)param.get("school");
        String grades = (String)param.get("grades");
        // asOfDate must be a String, empty to skip the leave-date filter. A null makes the student
        // and schedule queries fail inside their own try blocks, which leaves those result sets
        // null; the emptiness checks below then report them.
        String asOfDateS = (String)param.get("asOfDate");
        Date asOfDate = (Date)param.get("asofdate");

        // exportsasid selects the student ID column (ststateid instead of stsidno).
        // padsidnowithzero zero-pads stsidno values to nine characters. Both default to false when
        // absent.
        Boolean exportsasid= (Boolean)param.get("exportsasid");
        if(exportsasid==null){
            exportsasid=false;
        }

        Boolean padsidnowithzero= (Boolean)param.get("padsidnowithzero");
        if(padsidnowithzero==null){
            padsidnowithzero=false;
        }

        Vector classDataV = new Vector(1, 1);
        Vector teacherDataV = new Vector(1, 1);
        Vector teaclassDataV = new Vector(1, 1);
        Vector studentsDataV = new Vector(1, 1);
        Vector stuclassDataV = new Vector(1, 1);

        Vector classHeadV = new Vector(1, 1);
        Vector teacherHeadV = new Vector(1, 1);
        Vector teaclassHeadV = new Vector(1, 1);
        Vector studentsHeadV = new Vector(1, 1);
        Vector stuclassHeadV = new Vector(1, 1);
        Vector courseErrorsHeadV = new Vector(1, 1);

        Vector teaErrorsHeadV = new Vector(1, 1);

        Vector threeV = new Vector(1, 1);

        Vector valcharsV = new Vector(1, 1);
        Vector alphlowV = new Vector(1, 1);
        Vector alphupV = new Vector(1, 1);
        Vector courseErrorsListingV = new Vector(1, 1);

        Vector teaErrorsListingV = new Vector(1, 1);

        ResultSet resoRS = null;
        ResultSet stuRS = null;
        ResultSet schedRS = null;
        ResultSet pinfoRS = null;
        ResultSet calendarRS = null;
        String schoolYearS = StringUtil.scrub((String)param.get("year"));
        // When usesisschool is true, students and sections are reported under stsisschool when it
        // is set, rather than under the home school. An absent value counts as false.
        Boolean usesisschoolBool = (Boolean)param.get("usesisschool");
        if(usesisschoolBool==null){
            usesisschoolBool = false;
        }
        String codeslistS = "";
       // currDateS, in MM/DD/YYYY form, keeps only site positions with no end date or an end date
       // after it. selgradesS can narrow the student and schedule queries to chosen grades.
       String currDateS = StringUtil.scrub((String)param.get("currDateS"));
        String selgradesS = StringUtil.scrub((String)param.get("selgradesS"));
         // These character tables are passed to every fixInvalidChars call. alphupV is derived
         // from alphlowV, so it must be built after it.
         valcharsV = getvalcharsV();
         alphlowV = getalphlowV();
         alphupV = getalphupV(alphlowV);

        // Besides labelling the columns, each header's size fixes the width of the blank
        // placeholder row added when its table ends up empty.
        classHeadV = getClassHeadV();

        teacherHeadV = getTeacherHeadV();

        teaclassHeadV = getTeaclassHeadV();

        studentsHeadV = getStudentsHeadV();

        stuclassHeadV = getStuclassHeadV();

        courseErrorsHeadV = getCourseErrorsHeadV();

        teaErrorsHeadV = getTeaErrorsHeadV();

        Boolean readerrBool = false;

        try {
        // Names the student ID column to select and read. It is chosen once and used by getStuRS,
        // getSchedRS and the student-class loop, so all three agree.
        String stuidtypeS = getStuIdType(exportsasid);
	// Quoted, comma-separated state course codes. Every course join filters cocorcode by this
	// list, and it is also stored in param under codeslistS.
	codeslistS = getEagleStateCodes();
	param.put("codeslistS", codeslistS);

		miscLogFile.log("", "grEagleUploadLogic","<buildTableRowInformation> EAGLE STATE CODES LISTING FOR USE:  " + codeslistS);
            String vschoolsS = "";

                // Quoted list of the district's sponsor schools for the year, spliced into the
                // school IN clauses of the later queries.
                vschoolsS = getActiveSchools(con, schoolYearS, districtS);

                // resoRS is read twice, by getClassDataV and by getTeaClassDataV, and each rewinds
                // it with first(). Its cursor must therefore be repositionable. The other result
                // sets are rewound by the emptiness checks below and again by their readers.
                resoRS = getResoRS(con, codeslistS, schoolYearS, districtS, vschoolsS);

                stuRS = getStuRS(con, schoolYearS, districtS, vschoolsS, stuidtypeS, selgradesS,usesisschoolBool, asOfDateS);

                schedRS = getSchedRS(con, codeslistS, schoolYearS, districtS, vschoolsS, stuidtypeS, selgradesS,usesisschoolBool, asOfDateS);

                pinfoRS = getPinfoRS(con, codeslistS, schoolYearS, districtS, vschoolsS, currDateS);

                calendarRS = getCalendarRS(con, schoolYearS, districtS, vschoolsS);

        } catch (Exception readdberr) {
            readdberr.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<buildTableRowInformation> exception readdberr is:  " + readdberr.toString());
        }

        String message = "";


        try {
            // Each empty or null source appends its own line to message, so the user sees every
            // missing source at once and not only the first one.
            if (resoRS == null || !resoRS.first()) {
                message += "<br>No master schedule records were selected";
                readerrBool = true;
            }
            if (stuRS == null || !stuRS.first()) {
                message += "<br>No student master records were selected";
                readerrBool = true;
            }
            if (schedRS == null || !schedRS.first()){
                message += "<br>No student schedule records were selected";
                readerrBool = true;
            }
            if (pinfoRS == null || !pinfoRS.first()){
                message += "<br>No human resource records were selected"; 
                readerrBool = true;
            }
            if (calendarRS == null || !calendarRS.first()){
                message += "<br>No \'type 10\' records were selected from the calendar file\n to read the schools\' start and end dates.";
                readerrBool = true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(grEagleUploadLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Early exit. The returned table has no header and one row holding the joined messages.
        // errorMessage stays reset, and none of the extract tables are produced.
        if (readerrBool) {
            Vector messageV = new Vector();
            messageV.add(message);

            try {
                pd.addRow(messageV);
            } catch (Exception ex) {
                Logger.getLogger(grEagleUploadLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
            return pd;
        } else {

            Vector sectionsV = new Vector(1, 1);

            boolean threeOkBool = false;
            boolean studentOkBool = false;
            boolean studentclassOkBool = false;
            boolean teaclassOkBool = false;

            HashMap calendarHM = new HashMap();

            HashMap activestcodesHM = new HashMap();
            HashMap inactivestcodesHM = new HashMap();

                try{
		    // getCoursesHMaps returns [activeHM, inactiveHM]. If it returns an empty vector, both
		    // maps stay empty and every class then reports MISSING ST.CODE.
		    Vector cmapsV = getCoursesHMaps(con, districtS, codeslistS);
		    if(cmapsV==null){
			cmapsV = new Vector(1,1);
		    }
		    if(!cmapsV.isEmpty()){
			activestcodesHM = (HashMap)cmapsV.elementAt(0);
			inactivestcodesHM = (HashMap)cmapsV.elementAt(1);
		    }
		    cmapsV = null;
                } catch(Exception e){
		    e.printStackTrace();
                }

            String threeS = "CLASS/TEA/STUDENT";
            try {
                // Builds school -> [start, end] from the calendar rows, left-padding the school to
                // three characters so the keys match the padded schools in getClassDataV; e.g.
                // clschool "45" becomes key "045". A later row for the same school replaces the
                // earlier one, and a blank school is stored under the key "".
                if (calendarRS != null && calendarRS.first()){
                    do{
                        String cschS = StringUtil.scrub(calendarRS.getString("clschool"));
                        String sdateS = StringUtil.scrub(calendarRS.getString("clstart"));
                        String edateS = StringUtil.scrub(calendarRS.getString("clend"));
                        if(!cschS.equals("")){
                            if(cschS.length() < 3){
                                do{
                                    cschS = "0" + cschS;
                                } while(cschS.length() < 3);
                            }
                        }
                        Vector datesV = new Vector(1, 1);
                        datesV.addElement(sdateS);
                        datesV.addElement(edateS);
                        calendarHM.put(cschS, datesV);
                    } while(calendarRS.next());
                }
            } catch (Exception buildcalhm) {
                buildcalhm.printStackTrace();
                miscLogFile.log("", "grEagleUploadLogic","<buildTableRowInformation> exception buildcalhm is:  " + buildcalhm.toString());
            }


            HashMap sisschsBySchSectHM = new HashMap();
            HashMap sisschsByTeaIdHM = new HashMap();
            // Fills both maps in place: section key -> SIS schools, and staff number ->
            // district+SIS school. Both stay empty unless usesisschool is true.
            getSisSchoolRS(con, schoolYearS, districtS, sisschsBySchSectHM, sisschsByTeaIdHM, usesisschoolBool, asOfDateS);

            try {

                // Must run before the teacher-class and student-class steps. Besides returning the
                // class rows, it appends each emitted district-school-plus-section key to
                // sectionsV and records state-code problems in courseErrorsListingV.
                classDataV = getClassDataV(resoRS, districtS, activestcodesHM, inactivestcodesHM, calendarHM, sisschsBySchSectHM, usesisschoolBool, sectionsV, courseErrorsListingV, valcharsV, alphlowV, alphupV);

                if (classDataV == null) {
                    classDataV = new Vector(1, 1);
                }
                // An empty table still gets one row of blank strings, one per header column, so it
                // always has a row of the header's width. That row is also copied into threeV
                // below.
                if (classDataV.size() < 1) {
                    Vector cV = new Vector(1, 1);
                    int rI = 0;
                    do {
                        cV.addElement("");
                        rI++;
                    } while (rI < classHeadV.size());
                    classDataV.addElement(cV);
                    cV = null;
                }


                // Teacher rows come from the personalinfo/pesitpos query. With SIS schools on, a
                // teacher gets one row for each SIS school recorded under their pesid.
                teacherDataV = getTeacherDataV(pinfoRS, sisschsByTeaIdHM, usesisschoolBool, valcharsV, alphlowV, alphupV);
                if (teacherDataV == null) {
                    teacherDataV = new Vector(1, 1);
                }
                if (teacherDataV.size() < 1) {
                    Vector cV = new Vector(1, 1);
                    int rI = 0;
                    do {
                        cV.addElement("");
                        rI++;
                    } while (rI < teacherHeadV.size());
                    teacherDataV.addElement(cV);
                    cV = null;
                }

                //       generate tea class build

                  HashMap empHM = new HashMap();
                  // Maps each district pesid to its generated teacher ID, so teacher-class rows
                  // carry the same ID format as teacher rows. fixsubrecTeacherDataV and
                  // testForMissingTeaRecords compare rows by that ID.
                  empHM = getEmpHM(con, districtS);

                // Keeps only sections whose district-school-plus-section key is already in
                // sectionsV.
                teaclassDataV = getTeaClassDataV(resoRS, empHM, sisschsBySchSectHM, usesisschoolBool, padsidnowithzero, districtS, sectionsV, valcharsV, alphlowV, alphupV);

                if (teaclassDataV == null) {
                    teaclassDataV = new Vector(1, 1);
                }
                if (teaclassDataV.size() < 1) {
                    Vector cV = new Vector(1, 1);
                    int rI = 0;
                    do {
                        cV.addElement("");
                        rI++;
                    } while (rI < teaclassHeadV.size());
                    teaclassDataV.addElement(cV);
                    cV = null;
                }


                // fixes reso records with no sub records for TeacherDataV records
                teacherDataV = fixsubrecTeacherDataV(teaclassDataV, teacherDataV);


                // By this point fixsubrecTeacherDataV has moved teacher rows listed under school
                // 700 to the school of a matching class row. Student rows get no blank placeholder
                // when empty, unlike the other four tables.
                studentsDataV = getStudentsDataV(stuRS, usesisschoolBool, padsidnowithzero, exportsasid, districtS, valcharsV, alphlowV, alphupV);
                if (studentsDataV == null) {
                    studentsDataV = new Vector(1, 1);
                }


                // threeV holds the class, teacher and student rows, in that order, taken from the
                // same row vectors as the separate tables. Teacher-class and student-class rows
                // are not included.
                threeV = new Vector(1, 1);
                if (classDataV != null && classDataV.size() > 0) {
                    for (int aI = 0; aI < classDataV.size(); aI++) {
                        Vector aV = (Vector)classDataV.elementAt(aI);
                        threeV.addElement(aV);
                    }
                }

                // Runs after the school rewrite, so a teacher row moved to a class school counts
                // as a match. Unmatched teacher-class pairs are appended to teaErrorsListingV.
                testForMissingTeaRecords(con, teacherDataV, teaclassDataV, param, teaErrorsListingV, codeslistS);

                if (teacherDataV != null && teacherDataV.size() > 0) {
                    for (int aI = 0; aI < teacherDataV.size(); aI++) {
                        Vector aV = (Vector)teacherDataV.elementAt(aI);
                        threeV.addElement(aV);
                    }
                }

                if (studentsDataV != null && studentsDataV.size() > 0) {
                    for (int aI = 0; aI < studentsDataV.size(); aI++) {
                        Vector aV = (Vector)studentsDataV.elementAt(aI);
                        threeV.addElement(aV);
                    }
                }

                if (teaclassDataV.size() < 1) {
                    Vector cV = new Vector(1, 1);
                    int rI = 0;
                    do {
                        cV.addElement("");
                        rI++;
                    } while (rI < teaclassHeadV.size());
                    teaclassDataV.addElement(cV);
                    cV = null;
                }






                // Student-class rows are built inline from schedRS. scsec already carries district
                // and school in front of the section; e.g. district "012", school "045" and
                // section "101" give "012045101".
                stuclassDataV = new Vector(1, 1);
                try {
                    if (schedRS != null && schedRS.first()){

			String stuidtypeS = getStuIdType(exportsasid);
			do{
			    String sectS = StringUtil.scrub(schedRS.getString("scsec"));
			    String schS = StringUtil.scrub(schedRS.getString("scschool"));
                    String origschS = schS;
			    String sisschoolS = StringUtil.scrub(schedRS.getString("stsisschool"));

                    // origschS keeps the padded home school for the log line below, because schS
                    // may be replaced by the SIS school.
                    if(!origschS.equals("")){
                        while(origschS.length() < 3){
                            origschS = "0" + origschS;
                        }
                    }

			    if(usesisschoolBool){
				if(!sisschoolS.equals("")){
				    schS = sisschoolS;
				}
			    }
			    if(!schS.equals("")){
				while(schS.length() < 3){
				    schS = "0" + schS;
				}
			    }
			    // A schedule row produces a record only if its key is in sectionsV. The key is the
			    // first six characters of district plus resolved school, followed by scsec; with
			    // the example above and no SIS school, it is "012045" + "012045101".
			    if(sectionsV.contains(truncvals(districtS + schS, 6) + sectS)){
				String stuidS = StringUtil.scrub(schedRS.getString(stuidtypeS));
				// Padding applies only to stsidno and only when padsidnowithzero is set; e.g.
				// "12345" becomes "000012345". State IDs are never padded.
				if(!stuidS.equals("") && stuidtypeS.equals("stsidno") && padsidnowithzero){
				    while(stuidS.length() < 9){
					stuidS = "0" + stuidS;
				    }
				}
				schS = fixInvalidChars(schS, false, false, valcharsV, alphlowV, alphupV);
				stuidS = fixInvalidChars(stuidS, false, false, valcharsV, alphlowV, alphupV);
				sectS = fixInvalidChars(sectS, false, false, valcharsV, alphlowV, alphupV);
				// IDs are cut to 25 characters and sections to 20. These are the same limits the
				// student and class builders use, so IDs and keys match across the files.
				stuidS = truncvals(stuidS, getStuIdMaxLength());
				sectS = truncvals(sectS, 20);
				Vector colsV = new Vector(1, 1);
				colsV.addElement("5");
				colsV.addElement(truncvals(districtS + schS, 6));
				colsV.addElement(stuidS);
				colsV.addElement(sectS);
				stuclassDataV.addElement(colsV);
				colsV = null;

			    } else if(usesisschoolBool){
				     miscLogFile.log("", "grEagleUploadLogic","<buildTableRowInformation>" + 
                                                                             "NO SECTION FOUND FOR STU ID: " + 
                                                                             StringUtil.scrub(schedRS.getString(stuidtypeS)) + 
                                                                             " for ORG SCH:  (" + origschS + ")" + 
                                                                             "  AND  SIS SCHOOL:  (" + sisschoolS + ")");
			    }
			} while(schedRS.next());
                    }
                } catch (Exception buildstuscheddata) {
                    buildstuscheddata.printStackTrace();
                    miscLogFile.log("", "grEagleUploadLogic","<buildTableRowInformation> exception buildstuscheddata is:  " + buildstuscheddata.toString());
                }

                if (stuclassDataV == null) {
                    stuclassDataV = new Vector(1, 1);
                }
                if (stuclassDataV.size() < 1) {
                    Vector cV = new Vector(1, 1);
                    int rI = 0;
                    do {
                        cV.addElement("");
                        rI++;
                    } while (rI < stuclassHeadV.size());
                    stuclassDataV.addElement(cV);
                    cV = null;
                }

            } catch (Exception buildrowinfo) {
                buildrowinfo.printStackTrace();
                miscLogFile.log("", "grEagleUploadLogic","<buildTableRowInformation> exception buildrowinfo is:  " + buildrowinfo.toString());
            }


     

        String exportOkMsgS = "";
        // These notices are added to errorMessage, which the caller receives as the errormessage
        // sub-table, whenever either error listing has rows.
        if ((courseErrorsListingV != null && courseErrorsListingV.size() > 0)) {
            exportOkMsgS += "<br><br>STATE CODE/NAME ERROR(S) WERE FOUND.  THESE ERRORS WILL BE DISPLAYED ON THE SCREEN.<br><br>YOU CAN CLICK ON THE BUTTON LABELED \'CRS ERRS\' TO REDISPLAY/PRINT THE COURSE/STATE CODE ERRORS.";
         }

				  if ((teaErrorsListingV != null && teaErrorsListingV.size() > 0)) {
			  exportOkMsgS += "<br><br>MASTER SCHEDULE RECORDS WERE FOUND WITH NO ACTIVE CONTRACT IN THE HR SYSTEM FOR THE<br>TEACHER FOR THE SPECIFIED DISTRICT AND SCHOOL.  YOU NEED TO CREATE AN ACTIVE CONTRACT<br>FOR EACH TEACHER FOR THE SCHOOL(S) LISTED IN THE TEACHER ERROR LISTING AND RERUN THIS<br>PROGRAM BEFORE SUBMITTING THE EXPORTS TO EAGLE.<br><br>YOU CAN CLICK THE BUTTON LABELED \'TEA ERRS\' TO REDISPLAY/PRINT THE TEACHERS WITH<br>NO ACTIVE CONTRACTS.";
			}

        if(!exportOkMsgS.equals("")){
            exportOkMsgS += "<br>";
         }
            // errorMessage always gains at least one <br>, even when no errors were found.
            errorMessage += "<br>" + exportOkMsgS;
		 miscLogFile.log("", "grEagleUploadLogic","<buildTableRowInformation>" + exportOkMsgS);




            PamsData classPD = new PamsData();
            classPD.set_HEADER(classHeadV);
            classPD.set_ROWS(classDataV);

            PamsData teacherPD = new PamsData();
            teacherPD.set_HEADER(teacherHeadV);
            teacherPD.set_ROWS(teacherDataV);

            PamsData teacherClassPD = new PamsData();
            teacherClassPD.set_HEADER(teaclassHeadV);
            teacherClassPD.set_ROWS(teaclassDataV);

            PamsData studentsPD = new PamsData();
            studentsPD.set_HEADER(studentsHeadV);
            studentsPD.set_ROWS(studentsDataV);

            PamsData studentsClassPD = new PamsData();
            studentsClassPD.set_HEADER(stuclassHeadV);
            studentsClassPD.set_ROWS(stuclassDataV);

            PamsData courseErrorsPD = new PamsData();
            courseErrorsPD.set_HEADER(courseErrorsHeadV);
            courseErrorsPD.set_ROWS(courseErrorsListingV);

            PamsData teacherErrorsPD = new PamsData();
            teacherErrorsPD.set_HEADER(teaErrorsHeadV);
            teacherErrorsPD.set_ROWS(teaErrorsListingV);

            // The combined table has no header. Its rows mix three widths: 8 columns for class
            // rows, 7 for teacher rows and 10 for student rows.
            PamsData threePD = new PamsData();
            threePD.set_ROWS(threeV);

            Vector messageV = new Vector();
            messageV.add(errorMessage);
            PamsData errPD = new PamsData();
            Vector errHeadV = new Vector();
            errHeadV.addElement("Message");
            errPD.set_HEADER(errHeadV);
            try {
                errPD.addRow(messageV);
            } catch (Exception ex) {
                Logger.getLogger(grEagleUploadLogic.class.getName()).log(Level.SEVERE, null, ex);
            }


            // This header gives one title for each of the nine sub-tables appended below, position
            // for position, so the two sequences must change together.
            Vector returnHeaderV = new Vector();
            returnHeaderV.add(classDescS);
            returnHeaderV.add(teacherDescS);
            returnHeaderV.add(teacherclassDescS);
            returnHeaderV.add(studentDescS);
            returnHeaderV.add(studentclassDescS);
            returnHeaderV.add(courseErrorTblDescS);
            returnHeaderV.add(teaErrorTblDescS);
            returnHeaderV.add("threeV");
            returnHeaderV.add("errormessage");

            pd.set_HEADER(returnHeaderV);

            pd.get_ROWS().addElement(classPD);
            pd.get_ROWS().addElement(teacherPD);
            pd.get_ROWS().addElement(teacherClassPD);
            pd.get_ROWS().addElement(studentsPD);
            pd.get_ROWS().addElement(studentsClassPD);
            pd.get_ROWS().addElement(courseErrorsPD);
            pd.get_ROWS().addElement(teacherErrorsPD);
            pd.get_ROWS().addElement(threePD);
            pd.get_ROWS().addElement(errPD);
            return pd;
        }



    }

    /**
     * Master schedule query. Returns one row per distinct section, with resection given as trimmed
     * district+school+section so it can serve directly as the section key. A section must meet all
     * of these: a non-blank section, a course in codeslistS whose cocomm lacks O, a grade equal to
     * cogdfrom, regp1 to regp4 summing above zero, an active school not starting with 504 and
     * below 700, and a reteacher not starting with STAFF. Returns null on any failure.
     */
    private static ResultSet getResoRS(Connection con, String codeslistS, String schoolYearS, String districtS, String vschoolsS){
        PCLDataLink dl = new PCLDataLink(con);
        ResultSet resoRS = null;
        try {
            String sqlS = "select distinct btrim(redistrict)||btrim(reschool)||btrim(resection) as resection,reschool,reteacher,recourse,regrade,restaffnum,"
                + "redowmonstartdate,redowtuestartdate,redowwedstartdate,redowthustartdate,redowfristartdate,redowsatstartdate, "
                + "redowmonenddate,redowtueenddate,redowwedenddate,redowthuenddate,redowfrienddate,redowsatenddate, reperiod "
                + "from resource AS R inner join courses AS C on (R.recourse=C.cocorlocal and to_number(R.regrade,'00')=C.cogdfrom "
                + "and (C.cocomm is null or C.cocomm not like \'%O%\') and "
                + "(C.codistrict = ? or C.codistrict is null or C.codistrict=\'\') and (C.coschool = \'700\' or C.coschool=R.reschool or C.coschool is null "
                + "or C.coschool=\'\') and (C.cocorcode in (" + codeslistS + "))) where "
                + "reyear=? and redistrict=? and reschool in (" + vschoolsS + ") and reteacher not like \'STAFF%\' "
                + "and substr(reschool,1,3)<>\'504\' and to_number(reschool,'000000') < 700 "
                + "and (resection is not null and resection <> \'\') "
                + "and (regp1+regp2+regp3+regp4>0) and (revocschool=reschool or revocschool=\'\' "
                + "or revocschool is null) and (revocdistrict=redistrict or revocdistrict=\'\' "
                + "or revocdistrict is null) "
                + "order by reschool,restaffnum";

            // Placeholders in text order: the course district, then reyear, then redistrict.
            PreparedStatement f1PS = dl.prepareStatement(sqlS,true);

                f1PS.setString(1, districtS);
                f1PS.setString(2, schoolYearS);
                f1PS.setString(3, districtS);

            miscLogFile.log("", "grEagleUploadLogic","<getResoRS SQL> resoRS:" + f1PS.toString());
            resoRS = f1PS.executeQuery();
        } catch (Exception readdberr) {
            readdberr.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<getResoRS> exception readdberr is:  " + readdberr.toString());
        }
        return resoRS;
    }

    /**
     * Staff query. Returns one row per site and person who has a pesitpos site ending in an active
     * school and beginning with the district, not ended by currDateS. The person must also teach a
     * qualifying resource section of a course in codeslistS. Joining through resource limits the
     * rows to staff who appear as restaffnum. Returns null on any failure.
     */
    private static ResultSet getPinfoRS(Connection con, String codeslistS, String schoolYearS, String districtS, String vschoolsS, String currDateS){
        PCLDataLink dl = new PCLDataLink(con);
        ResultSet pinfoRS = null;
         try{    ///   ** Gets data for listed teachers in resource (active date) and courses (active grade)
		    String sqlS = "select distinct site,pesid,pefirstname,pemiddlename,pelastname,pegensuffix,pessn,pesid from "
			+ "(((personalinfo AS P inner join pesitpos AS S on (P.pedistrict=? and S.ref=P.recnum and "
			+ "(substr(site,length(site)-2) in (" + vschoolsS + ")) "
			+ "and substr(site,1,length(?))=? and (enddate is null or enddate>to_date(?,'MM/DD/YYYY')))) "
			+ "inner join resource AS R on (P.pesid=R.restaffnum and R.reyear=? and R.redistrict=? "
			+ "and R.reschool in (" + vschoolsS + ") and reschool <> '700' and (resection is not null and resection <> '') "
			+ "and (regp1+regp2+regp3+regp4>0))) "
			+ "inner join courses AS C on (R.recourse=C.cocorlocal and to_number(regrade,'00')=cogdfrom "
			+ "and  (cocomm is null or cocomm not like \'%O%\') and (codistrict=? or codistrict is null "
			+ "or codistrict=\'\') and (coschool = \'700\' or coschool=reschool or "
			+ "coschool is null or "
			+ "coschool=\'\') "
			+ "and (cocorcode in (" + codeslistS + ")))) order by site;";

            // Seven placeholders in order: pedistrict, the district twice for the site prefix test
            // (once for its length, once for its text), currDateS, reyear, redistrict and the
            // course district.
            PreparedStatement f0PS = dl.prepareStatement(sqlS,true);

                f0PS.setString(1, districtS);
                f0PS.setString(2, districtS);
                f0PS.setString(3, districtS);
                f0PS.setString(4, currDateS);

                                f0PS.setString(5, schoolYearS);
				f0PS.setString(6, districtS);
				f0PS.setString(7, districtS);

				
            miscLogFile.log("", "grEagleUploadLogic","<getPinfoRS SQL> pinfoRS:" + f0PS.toString());
            pinfoRS = f0PS.executeQuery();
        } catch (Exception readdberr) {
            readdberr.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<getPinfoRS> exception readdberr is:  " + readdberr.toString());
        }
         return pinfoRS;
    }

    /**
     * Turns a comma list of grades, which may be quoted, into plain integers so leading zeros
     * vanish; e.g. "'01','07'" gives "1,7". Empty parts are skipped. A non-numeric part throws
     * NumberFormatException; the callers catch it, keep an empty grade list and fall back to
     * grades 1 to 12.
     */
    private static String toGradeNumberList(String csvS){
        StringBuilder listSB = new StringBuilder();
        String[] partsA = csvS.split(",");
        for(int pI=0; pI<partsA.length; pI++){
            String partS = partsA[pI].replace("'", "").replace("\"", "").trim();
            if(partS.equals("")){
                continue;
            }
            int gradeI = Integer.parseInt(partS);
            if(listSB.length() > 0){
                listSB.append(",");
            }
            listSB.append(gradeI);
        }
        return listSB.toString();
    }

    /**
     * Student master query for the year and district. Rows are limited to the selected grades (or
     * grades 1 to 12) and to home schools that do not start with 504 and are below 700. When
     * asOfDateS is given, it also keeps only students with no stldate or an stldate after that
     * date. Placeholder numbering shifts with these options, and the binding code below follows
     * the same shifts.
     */
    private static ResultSet getStuRS(Connection con, String schoolYearS, String districtS, String vschoolsS, String stuidtypeS, String selgradesS, Boolean usesisschoolBool, String asOfDateS){
        PCLDataLink dl = new PCLDataLink(con);
        ResultSet stuRS = null;
	try{
		    String stugradesS = "";
		    try{
			if(!selgradesS.equals("")){
			    stugradesS = toGradeNumberList(StringUtil.formatCSV(selgradesS, false));
			}
		    } catch(Exception e){
			e.printStackTrace();
		    }

            String sqlS = "select distinct stschool,stsisschool,"+ stuidtypeS +",stfname,stmidname,stlname,stsuffix,"
                + "stgrade,stgender,"
                + "to_char(stbirthdate,\'MM/DD/YYYY\') as stbirthdate "
                + "from stu0001 where styear=? and stdistrict=? ";
            // In SIS mode the effective school is stsisschool when set, else stschool. A student
            // qualifies if that school is active, or if it is not a sponsor school at all for the
            // year and district. This clause adds two placeholders before the date.
            if (usesisschoolBool) {
                sqlS += "and (case when (stsisschool is null or btrim(stsisschool) = \'\') "
                    + "then stschool else stsisschool end in (" + vschoolsS + ") "
                    + "or (case when (stsisschool is null or btrim(stsisschool) = \'\') "
                    + "then stschool else stsisschool end not in (select spschool "
                    + "from sponsor where spyear=? and spdistrict=? )))";
            } else {
                sqlS += "and stschool in (" + vschoolsS + ") ";
            }

            if(!stugradesS.equals("")){
               sqlS += " and (to_number(stgrade,\'00\') in (" + stugradesS + ")) ";
            } else{
		sqlS += " and (to_number(stgrade,\'00\')>0 and to_number(stgrade,\'00\')<13) ";
            }
			sqlS += " and substr(stschool,1,3)<>'504' and to_number(stschool,'000000') < 700 ";
		    // The leave-date placeholder comes last, so its index is 5 with the SIS clause and 3
		    // without it.
		    if(!asOfDateS.equals("")) {
			sqlS += " and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) ";
		    }
				sqlS += " order by stschool ";
            PreparedStatement f2PS = dl.prepareStatement(sqlS,false);

                f2PS.setString(1, schoolYearS);
                f2PS.setString(2, districtS);
                if(usesisschoolBool){
                f2PS.setString(3, schoolYearS);
                f2PS.setString(4, districtS);
                    if(!asOfDateS.equals("")) {
			f2PS.setString(5, asOfDateS);
                    }
                } else {
                    if(!asOfDateS.equals("")) {
			f2PS.setString(3, asOfDateS);
                    }
                }

            miscLogFile.log("", "grEagleUploadLogic","<getStuRS SQL> stuRS:" + f2PS.toString());
            stuRS = f2PS.executeQuery();
        } catch (Exception readdberr) {
            readdberr.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<getStuRS> exception readdberr is:  " + readdberr.toString());
        }
        return stuRS;
    }

    /**
     * Student schedule query joining schedprd to stu0001 and courses. It returns scsec as
     * district+school+section so the value can be compared with the keys in sectionsV. The grade,
     * school and leave-date filters sit inside the stu0001 join condition, which is why the date
     * placeholder, when present, comes before every other one.
     */
    private static ResultSet getSchedRS(Connection con, String codeslistS, String schoolYearS, String districtS, String vschoolsS, String stuidtypeS,String selgradesS, Boolean usesisschoolBool, String asOfDateS){
        PCLDataLink dl = new PCLDataLink(con);
        ResultSet schedRS = null;
        try {

		    String stugradesS = "";
		    try{
			if(!selgradesS.equals("")){
			    stugradesS = toGradeNumberList(StringUtil.formatCSV(selgradesS, false));
			}
		    } catch(Exception e){
			e.printStackTrace();
		    }

            String sqlS = "select distinct scschool,stsisschool,btrim(scdistrict)||btrim(scschool)||"
                + "btrim(scsec) as scsec,"+ stuidtypeS +" from (((schedprd AS S inner join "
                + "stu0001 AS T on (T.styear=S.scyear and T.stdistrict=S.scdistrict and "
                + "T.stschool=S.scschool and T.stsidno=S.scsidno ";

            if(!stugradesS.equals("")){
               sqlS += " and (to_number(stgrade,\'00\') in (" + stugradesS + ")) ";
            } else{
		sqlS += " and (to_number(stgrade,\'00\')>0 and to_number(stgrade,\'00\')<13) ";
            }
			sqlS += " and substr(stschool,1,3)<>'504' and to_number(stschool,'000000') < 700 ";

            if(!asOfDateS.equals("")){
                sqlS += "and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) ";
            }


            sqlS += "))) INNER JOIN courses as C on (S.sccor=C.cocorlocal and "
                + "to_number(S.scgrade,\'00\')=cogdfrom and (cocomm is null or cocomm "
                + "not like \'%O%\') and "
                + "(codistrict=? or codistrict is null or codistrict=\'\') and (coschool = \'700\' or coschool=scschool or coschool is null "
                + "or coschool=\'\') "
                + "and (cocorcode in (" + codeslistS + ")))) "
                + "where scyear=? and scdistrict=? ";
            // This SIS clause checks sponsor by year only, adding one placeholder after
            // scdistrict.
            if (usesisschoolBool) {
                sqlS += "and (case when (stsisschool is null or btrim(stsisschool) = \'\') "
                    + "then stschool else stsisschool end in (" + vschoolsS + ") "
                    + "or (case when (stsisschool is null or btrim(stsisschool) = \'\') "
                    + "then stschool else stsisschool end not in (select spschool "
                    + "from sponsor where spyear = ? )))";
            } else {
                sqlS += "and stschool in (" + vschoolsS + ") ";
            }
	    	sqlS += "and substr(scschool,1,3)<>'504' and to_number(scschool,'000000') < 700 and (scsec is not null and scsec <> '') ";
                sqlS += "order by scschool,"+ stuidtypeS;

            PreparedStatement f3PS = dl.prepareStatement(sqlS,false);

            // ndxI follows the placeholders in text order: optional date, course district, scyear,
            // scdistrict, then the sponsor year in SIS mode. E.g. with a date and SIS on, the
            // indexes run 1 to 5; with neither, 1 to 3.
            int ndxI = 1;


                    if(!asOfDateS.equals("")){
                        f3PS.setString(ndxI,asOfDateS);
                        ndxI = 2;
                    }
                    f3PS.setString(ndxI, districtS);
                    ndxI++;
                    f3PS.setString(ndxI, schoolYearS);
                    ndxI++;
                    f3PS.setString(ndxI, districtS);
		    if (usesisschoolBool) {
			ndxI++;					
			f3PS.setString(ndxI, schoolYearS);
		    }


            miscLogFile.log("", "grEagleUploadLogic","<getSchedRS SQL> schedRS:" + f3PS.toString());
            schedRS = f3PS.executeQuery();
        } catch (Exception readdberr) {
            readdberr.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<getSchedRS> exception readdberr is:  " + readdberr.toString());
        }
         return schedRS;
    }

    /**
     * Reads clstart and clend of the cltype '10' calendar rows for active schools.
     * buildTableRowInformation keys them by padded school.
     */
    private static ResultSet getCalendarRS(Connection con, String schoolYearS, String districtS, String vschoolsS){
        PCLDataLink dl = new PCLDataLink(con);
        ResultSet calendarRS = null;
        try {
            String sqlS = "select distinct clschool, clstart, clend from calendar "
                + "where clyear=? and cldistrict=? and clschool in (" + vschoolsS + ") "
                + "and cltype='10' ";

            PreparedStatement f4PS = dl.prepareStatement(sqlS,false);

                f4PS.setString(1, schoolYearS);
                f4PS.setString(2, districtS);

            miscLogFile.log("", "grEagleUploadLogic","<getCalendarRS SQL> calendarRS:" + f4PS.toString());
            calendarRS = f4PS.executeQuery();
        } catch (Exception readdberr) {
            readdberr.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<getCalendarRS> exception readdberr is:  " + readdberr.toString());
        }
        return calendarRS;
    }

    /**
     * Fills the two caller-owned maps from student schedule rows when usesisschool is true;
     * otherwise it does nothing and both maps stay empty. A row with a blank SIS school, home
     * school or section is skipped entirely. A blank staff number skips only the staff map. The
     * result set and statement are closed here.
     */
    private static void getSisSchoolRS(Connection con, String schoolYearS, String districtS, HashMap sisschsBySchSectHM, HashMap sisschsByTeaIdHM, Boolean usesisschoolBool, String asOfDateS){
        PCLDataLink dl = new PCLDataLink(con);
        try {

            if (usesisschoolBool) {
                String selS = "select distinct stsisschool,stschool,stsidno,scsec,scstaffnum from stu0001, schedprd where styear=? and stdistrict=? "
                    + "and scyear=? and scdistrict=? and scschool=stschool and scsidno=stsidno "
                    + "and (scsec is not null and scsec<>'') ";
		 if(!asOfDateS.equals("")){
		      selS += "and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) "; 
		}
		
                PreparedStatement sisPS = dl.prepareStatement(selS);
                sisPS.setString(1, schoolYearS);
                sisPS.setString(2, districtS);
                sisPS.setString(3, schoolYearS);
                sisPS.setString(4, districtS);
		 if(!asOfDateS.equals("")){
		     sisPS.setString(5, asOfDateS);
		}


                miscLogFile.log("", "grEagleUploadLogic","<getSisSchoolRS SQL> sisRS:" + sisPS.toString());
                ResultSet sisRS = sisPS.executeQuery();

                if(sisRS != null){
                    sisRS.beforeFirst();
                    while (sisRS.next()) {
			String sisschS = "";
			String schS = "";
			String sectionS = "";
			String staffnumS = "";

			try{
			   sisschS = StringUtil.scrub(sisRS.getString("stsisschool"));
			   
			   if(sisschS.equals("")){
                               continue;
                            }
			    schS = StringUtil.scrub(sisRS.getString("stschool"));
			    if(schS.equals("")){
                               continue;
                            }
			    sectionS = StringUtil.scrub(sisRS.getString("scsec"));
			    if(sectionS.equals("")){
                               continue;
                            }
				staffnumS = StringUtil.scrub(sisRS.getString("scstaffnum"));
			} catch(Exception e){
			    e.printStackTrace();
			}
			try{
			    // The section is rebuilt in the district+school+section form used by resection and
			    // scsec, and the map key adds the school in front once more. This matches the schS
			    // + sectS lookups in getClassDataV and getTeaClassDataV; e.g. district "012",
			    // school "045" and section "101" give key "045012045101".
			    sectionS = districtS + schS + sectionS;
			    Vector sisschsV = new Vector(1,1);
			    if(sisschsBySchSectHM.containsKey(schS + sectionS)){
				sisschsV = (Vector)sisschsBySchSectHM.get(schS + sectionS);
			    }
			    if(!sisschsV.contains(sisschS)){
				sisschsV.addElement(sisschS);
			    }
			    // Each list holds a school only once. A copy is stored back, so the map entry does
			    // not share the working vector.
			    sisschsBySchSectHM.put(schS + sectionS, (Vector)sisschsV.clone());
			    sisschsV = null;
			} catch(Exception e){
			    e.printStackTrace();
			}
			try{
				if(staffnumS.equals("")){
                               continue;
                            }
			    Vector sisschsV = new Vector(1,1);
			    if(sisschsByTeaIdHM.containsKey(staffnumS)){
				sisschsV = (Vector)sisschsByTeaIdHM.get(staffnumS);
			    }
			    // Staff entries store district+SIS school, e.g. "012" + "046" = "012046", the
			    // six-character form that teacher rows use as SchoolID.
			    if(!sisschsV.contains(districtS + sisschS)){
				sisschsV.addElement(districtS + sisschS);
			    }
			    sisschsByTeaIdHM.put(staffnumS, (Vector)sisschsV.clone());
			    sisschsV = null;
			} catch(Exception e){
			    e.printStackTrace();
			}
                    }
                }

                try{
                    if(sisRS != null){
                        sisRS.close();
                        sisRS = null;
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    if(sisPS != null){
                        sisPS.close();
                        sisPS = null;
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * Maps each pesid in the district to a generated teacher ID. The ID is the first initial, the
   * middle initial or "-", and the last name, cut to 31 characters, followed by the last four
   * characters of pessn when pessn is longer than three. E.g. names "Ann", "", "Doe" give "A-Doe"
   * plus those four characters. getTeacherDataV builds IDs the same way.
   */
  private static HashMap getEmpHM(Connection con, String districtS){
     PCLDataLink dl = new PCLDataLink(con);

      HashMap empHM = new HashMap();
	try{

        String pS = "select distinct pesid,pelastname,pefirstname,pemiddlename,pessn from personalinfo "
                + "where pedistrict=? ";
	    PreparedStatement pPS = dl.prepareStatement(pS, true);
		pPS.setString(1, districtS);
             miscLogFile.log("", "grEagleUploadLogic","<getEmpHM SQL> mypinfoRS:" + pPS.toString());
	    ResultSet mypinfoRS = pPS.executeQuery();
	    if(mypinfoRS != null && mypinfoRS.first()){
		mypinfoRS.beforeFirst();
		while(mypinfoRS.next()){
		    String idS = StringUtil.scrub(mypinfoRS.getString("pesid"));
		    String fnameS = StringUtil.scrub(mypinfoRS.getString("pefirstname"));
		    String mnameS = StringUtil.scrub(mypinfoRS.getString("pemiddlename"));
		    String lnameS = StringUtil.scrub(mypinfoRS.getString("pelastname"));
		    String ssnS = StringUtil.scrub(mypinfoRS.getString("pessn"));
		    String miS = "";
		    // Each name keeps only its first word, then hyphens become spaces; e.g. "Doe-Ray
		    // Smith" becomes "Doe Ray".
		    fnameS = removeSpaces(fnameS);
		    lnameS = removeSpaces(lnameS);
		    mnameS = removeSpaces(mnameS);
			fnameS = fnameS.replaceAll("-", " ");
                    lnameS = lnameS.replaceAll("-", " ");
			mnameS = mnameS.replaceAll("-", " ");

		    if(!mnameS.equals("")){
			miS = mnameS.substring(0, 1);
		    } else{
			miS = "-";
		    }
		    String teaidS = "";
		    if(!fnameS.equals("")){
			teaidS = fnameS.substring(0, 1);
		    }
			  teaidS += miS;
		    teaidS += lnameS;
			  // With the 31-character cap, the name part plus four pessn characters is at most 35
			  // characters, which fits within the 36-character TeacherID truncation applied later.
			  if(teaidS.length() > 31){
				teaidS = teaidS.substring(0, 31);
			  }
		    try {
			 if (ssnS.length() > 3){
                           teaidS += ssnS.substring(ssnS.length() - 4, ssnS.length());
                        }
		    } catch (Exception e){
		    }
		    empHM.put(idS,teaidS);
		}
	    }
	    if(mypinfoRS != null){
		mypinfoRS.close();
		mypinfoRS = null;
	    }
	    if(pPS != null){
		pPS.close();
		pPS = null;
	    }
	} catch(Exception e){
	    e.printStackTrace();
	}
  return empHM;

  }
 ///  get teaclass info
    private static Vector getTeaClassDataV(ResultSet resoRS, HashMap empHM, HashMap sisschsBySchSectHM, Boolean usesisschoolBool, Boolean padsidnowithzero,
                                                    String districtS, Vector sectionsV, Vector valcharsV, Vector alphlowV, Vector alphupV){
        // Builds type "4" teacher-class rows from the master schedule rows. The staff number is
        // cleaned and replaced by its empHM ID when present; otherwise the cleaned staff number
        // stays. The result is cleaned again and cut to 36 characters. In SIS mode a section is
        // emitted once for each SIS school recorded for it. A row is kept only if getClassDataV
        // registered its key.
        Vector teaclassDataV = new Vector(1, 1);
      teaclassDataV = new Vector(1, 1);
	try{
	    if(resoRS != null && resoRS.first()){
		do{
		    String schS = StringUtil.scrub(resoRS.getString("reschool"));

		    String teaidS = StringUtil.scrub(resoRS.getString("restaffnum"));
		    String sectS = StringUtil.scrub(resoRS.getString("resection"));
		    if(!schS.equals("")){
			if(schS.length() < 3){
			    do{
				schS = "0" + schS;
			    } while(schS.length() < 3);
			}
		    }

		    teaidS = fixInvalidChars(teaidS, false, false, valcharsV, alphlowV, alphupV);
		    sectS = fixInvalidChars(sectS, false, false, valcharsV, alphlowV, alphupV);

		    	try{
                // The lookup uses the cleaned staff number, so it matches only when the empHM key,
                // a scrubbed pesid, has the same cleaned form.
                if(empHM.containsKey(teaidS)){
                    teaidS= StringUtil.scrub((String)empHM.get(teaidS));
                }
		    } catch(Exception buildid){
                miscLogFile.log("", "grEagleUploadLogic","<getTeaClassDataV> exception buildid is:  " + buildid.toString());
		    }
			teaidS = fixInvalidChars(teaidS, false, false, valcharsV, alphlowV, alphupV);

		    teaidS = truncvals(teaidS, 36);

		    sectS = truncvals(sectS, 20);

		    Vector schoolsforsectionV = new Vector(1,1);
		    schoolsforsectionV.addElement(schS);
		    try{
			// In SIS mode the key is the padded school followed by the prefixed section, the same
			// shape that getSisSchoolRS stores. A miss leaves only the home school.
			if(usesisschoolBool){
			    if(sisschsBySchSectHM.containsKey(schS + sectS)){
				schoolsforsectionV = (Vector)sisschsBySchSectHM.get(schS + sectS);
			    }
			}
		    } catch(Exception e){
			e.printStackTrace();
		    }

		    for(int s=0; s<schoolsforsectionV.size(); s++){
			String oschS = StringUtil.scrub(schoolsforsectionV.elementAt(s).toString());
			// Sections are cut to 20 characters here and in getClassDataV, so this key test
			// compares values of the same form.
			if(sectionsV.contains(truncvals(districtS + oschS, 6) + sectS)){
			    Vector colsV = new Vector(1, 1);
			    colsV.addElement("4");
			    colsV.addElement(truncvals(districtS + oschS, 6));
			    colsV.addElement(teaidS);
			    colsV.addElement(sectS);
			    teaclassDataV.addElement(colsV);
			    colsV = null;
			}
		    }
		} while(resoRS.next());
	    }
	} catch(Exception buildteaclass){
	    buildteaclass.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<getTeaClassDataV> exception buildteaclass is:  " + buildteaclass.toString());
	}

  return teaclassDataV;
    }

   ////    get teacher info
    private static Vector getTeacherDataV(ResultSet pinfoRS, HashMap sisschsByTeaIdHM, Boolean usesisschoolBool, Vector valcharsV, Vector alphlowV, Vector alphupV){
        // Builds type "2" teacher rows from the personalinfo/pesitpos rows. SchoolID is site cut
        // to six characters, or in SIS mode each district+SIS school from sisschsByTeaIdHM.
        // TeacherID is generated as in getEmpHM, followed by the cleaned first name, middle
        // initial, last name and suffix. A person listed at several sites gets one row per site.
        Vector teacherDataV = new Vector(1, 1);
	try {
            if (pinfoRS != null && pinfoRS.first()) {
                do {
                    String siteS = StringUtil.scrub(pinfoRS.getString("site"));
                    String tidS = "";
                    String fnameS = StringUtil.scrub(pinfoRS.getString("pefirstname"));
                    String mnameS = StringUtil.scrub(pinfoRS.getString("pemiddlename"));
                    String lnameS = StringUtil.scrub(pinfoRS.getString("pelastname"));
                    String suffixS = StringUtil.scrub(pinfoRS.getString("pegensuffix"));
                    String ssnS = StringUtil.scrub(pinfoRS.getString("pessn"));
                    String pidS = StringUtil.scrub(pinfoRS.getString("pesid"));
                    String miS = "";

                    fnameS = removeSpaces(fnameS);
                    lnameS = removeSpaces(lnameS);
                    mnameS = removeSpaces(mnameS);
                    suffixS = removeSpaces(suffixS);

                    fnameS = fnameS.replaceAll("-", " ");
                    lnameS = lnameS.replaceAll("-", " ");
                    mnameS = mnameS.replaceAll("-", " ");
                    suffixS = suffixS.replaceAll("-", " ");

                    // The middle initial is the first character of the first middle word, or "-"
                    // when there is none, so the ID always has a character in that position.
                    if (!mnameS.equals("")) {
                        miS = mnameS.substring(0, 1);
                    } else {
                        miS = "-";
                    }
                    if (!fnameS.equals("")) {
                        tidS = fnameS.substring(0, 1);
                    }
                    tidS = tidS + miS;
                    tidS = tidS + lnameS;
                    if (tidS.length() > 31) {
                        tidS = tidS.substring(0, 31);
                    }
                    try {
                        if (ssnS.length() > 3) {
                            tidS += ssnS.substring(ssnS.length() - 4, ssnS.length());
                        }
                    } catch (Exception e) {
                    }

                    siteS = fixInvalidChars(siteS, false, false, valcharsV, alphlowV, alphupV);

                    tidS = fixInvalidChars(tidS, false, false, valcharsV, alphlowV, alphupV);
                    fnameS = fixInvalidChars(fnameS, false, false, valcharsV, alphlowV, alphupV);
                    miS = fixInvalidChars(miS, false, false, valcharsV, alphlowV, alphupV);
                    lnameS = fixInvalidChars(lnameS, false, false, valcharsV, alphlowV, alphupV);
                    // Suffixes use the suffix mode of fixInvalidChars, which keeps only letters
                    // and periods, so "Jr." stays "Jr."; they are then cut to three characters.
                    suffixS = fixInvalidChars(suffixS, false, true, valcharsV, alphlowV, alphupV);

                    siteS = truncvals(siteS, 6);
                    fnameS = truncvals(fnameS, 30);
                    miS = truncvals(miS, 30);
                    lnameS = truncvals(lnameS, 30);
                    suffixS = truncvals(suffixS, 3);
                    tidS = truncvals(tidS, 36);

                    // The site is written as given unless SIS mode finds the pesid in the staff
                    // map. In that case the map's schools replace the site entirely.
                    Vector sitesforTeaV = new Vector(1,1);
                    sitesforTeaV.addElement(siteS);
                    try {
                        if(usesisschoolBool){
                            if(sisschsByTeaIdHM.containsKey(pidS)){
                                sitesforTeaV = (Vector)sisschsByTeaIdHM.get(pidS);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    for (int s = 0; s < sitesforTeaV.size(); s++) {
                        String ositeS = StringUtil.scrub(sitesforTeaV.elementAt(s).toString());
                        ositeS = truncvals(ositeS, 6);
                        Vector colsV = new Vector(1, 1);
                        colsV.addElement("2");
                        colsV.addElement(ositeS);
                        colsV.addElement(tidS);
                        colsV.addElement(fnameS);
                        colsV.addElement(miS);
                        colsV.addElement(lnameS);
                        colsV.addElement(suffixS);
                        teacherDataV.addElement(colsV);
                        colsV = null;
                    }
                } while (pinfoRS.next());
            }
        } catch (Exception buildteadata) {
            buildteadata.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<getTeacherDataV> exception buildteadata is:  " + buildteadata.toString());
        }
        return teacherDataV;
    }

// fixes reso records with no sub records for TeacherDataV records
   private static Vector fixsubrecTeacherDataV(Vector teaclassDataV, Vector teacherDataV){
     // For each teacher-class row with a non-blank SchoolID and TeacherID, finds the first teacher
     // row with the same TeacherID and the same three-character district prefix. If that teacher
     // row's school part is "700", it becomes the class row's school; e.g. class "012045" and
     // teacher "012700" leave the teacher row as "012045". The teacher row is changed in place.
     // Once rewritten it no longer reads 700, so later class rows for the same teacher leave it
     // unchanged.
     try{
	 for(int tcI=0; tcI< teaclassDataV.size(); tcI++) {
	    Vector tclassV = (Vector)teaclassDataV.elementAt(tcI);
	    String tcschoolS = tclassV.elementAt(1).toString();
	    String tcteaidS = tclassV.elementAt(2).toString();
	    if(tcschoolS==null){
		tcschoolS="";
	    }
	      tcschoolS=tcschoolS.trim();
	    if(tcteaidS==null){
		tcteaidS="";
	    }
	    tcteaidS=tcteaidS.trim();
	    if(!tcschoolS.equals("") && !tcteaidS.equals("")){
	      for(int tdI=0; tdI < teacherDataV.size(); tdI++){
		    Vector tdataV = (Vector)teacherDataV.elementAt(tdI);
		    String tdschoolS = StringUtil.scrub(tdataV.elementAt(1).toString());
		    String tdteaidS = StringUtil.scrub(tdataV.elementAt(2).toString());
		    if(tdteaidS.equals(tcteaidS)){
			// substring(0,3) expects both SchoolIDs to have at least three characters. A shorter
			// one throws, and the outer catch ends the whole pass.
			String classdistS = StringUtil.scrub(tcschoolS.substring(0,3));
			String teadistS = StringUtil.scrub(tdschoolS.substring(0,3));
			if(classdistS.equals(teadistS)){
			    try{
				 if(tdschoolS.substring(3).equals("700")){
				     tdataV.setElementAt(teadistS + tcschoolS.substring(3),1);
				     teacherDataV.setElementAt(tdataV, tdI);
				 }
			    } catch(Exception resetsch){
                    resetsch.printStackTrace();
				 miscLogFile.log("", "grEagleUploadLogic","<fixsubrecTeacherDataV> exception resetsch is:  " + resetsch.toString());
				break;
			    }
			    break;
			}
		    }
		}
	    }
	}
     } catch(Exception resetteadatasch){
        resetteadatasch.printStackTrace();
        miscLogFile.log("", "grEagleUploadLogic","<fixsubrecTeacherDataV> Exception resetteadatasch is:  " + resetteadatasch.toString());
     }
     return teacherDataV;
   }

  /**
   * Builds type "1" class rows from the master schedule. Each row holds SchoolID, section, begin
   * and end dates from determineSectionDates, state code and name from getStateInformation, and
   * period. Each emitted row's key is appended to sectionsV. Courses with a missing code, an
   * unvalidated code or a short name are added to courseErrorsListingV with a message joined by
   * "/".
   */
  private static Vector getClassDataV(ResultSet resoRS, String districtS, HashMap activestcodesHM, HashMap inactivestcodesHM, HashMap calendarHM, HashMap sisschsBySchSectHM, Boolean usesisschoolBool, Vector sectionsV, Vector courseErrorsListingV, Vector valcharsV, Vector alphlowV, Vector alphupV){
     Vector classDataV = new Vector(1, 1);
      try{
	  if (resoRS != null && resoRS.first()){
	      do {
		  String schS = StringUtil.scrub(resoRS.getString("reschool"));
		  String sectS = StringUtil.scrub(resoRS.getString("resection"));
		  String rmsdateS = StringUtil.scrub(resoRS.getString("redowmonstartdate"));
		  String rmedateS = StringUtil.scrub(resoRS.getString("redowmonenddate"));
		  String rtsdateS = StringUtil.scrub(resoRS.getString("redowtuestartdate"));
		  String rtedateS = StringUtil.scrub(resoRS.getString("redowtueenddate"));
		  String rwsdateS = StringUtil.scrub(resoRS.getString("redowwedstartdate"));
		  String rwedateS = StringUtil.scrub(resoRS.getString("redowwedenddate"));
		  String rthsdateS = StringUtil.scrub(resoRS.getString("redowthustartdate"));
		  String rthedateS = StringUtil.scrub(resoRS.getString("redowthuenddate"));
		  String rfsdateS = StringUtil.scrub(resoRS.getString("redowfristartdate"));
		  String rfedateS = StringUtil.scrub(resoRS.getString("redowfrienddate"));
		  String rssdateS = StringUtil.scrub(resoRS.getString("redowsatstartdate"));
		  String rsedateS = StringUtil.scrub(resoRS.getString("redowsatenddate"));
		  String courseS = StringUtil.scrub(resoRS.getString("recourse"));
		  String gdS = StringUtil.scrub(resoRS.getString("regrade"));
		  String pdS = StringUtil.scrub(resoRS.getString("reperiod"));

		  // Padding the school to three characters lets it match the calendarHM keys, the course
		  // map keys and the SIS section keys.
		  if(!schS.equals("") && schS.length() < 3){
		      do{
			  schS = "0" + schS;
		      } while(schS.length() < 3);
		  }

		  // Passes the raw grade string, which getStateInformation parses. A blank course or grade
		  // gives no match and therefore MISSING ST.CODE.
		  Vector crsinfoV = getStateInformation(courseS, gdS, schS, districtS, activestcodesHM, inactivestcodesHM);
		  if(crsinfoV==null){
		      crsinfoV = new Vector(1,1);
		  }
		  String stcodeS = "";
		  String stnameS = "";
		  if(!crsinfoV.isEmpty()){
		      try{
			  stcodeS = StringUtil.scrub(crsinfoV.elementAt(0).toString());
			  stnameS = StringUtil.scrub(crsinfoV.elementAt(1).toString());
		      } catch(Exception e){
			  e.printStackTrace();
		      }
		  }
		  crsinfoV = null;
		  boolean missStCodeBool = false;
		  boolean missStNameBool = false;
		  boolean nameLenErrBool = false;
		  if(stcodeS.equals("")){
		      missStCodeBool = true;
		  }
		  // A state code without a name is flagged for validation. The flag is cleared below if
		  // the course code supplies a usable name.
		  if(stnameS.equals("") && !stcodeS.equals("")){    
		      missStNameBool = true;
		  }
		  stnameS = StringUtil.scrub(fixInvalidChars(stnameS, false, false, valcharsV, alphlowV, alphupV));
		  // A name shorter than four characters falls back to the cleaned course code. If that is
		  // still short, a space is inserted between its characters. E.g. "ABC" becomes "A B C"
		  // (five characters, accepted), while "AB" becomes "A B" and "A" stays "A"; both are
		  // still flagged NAME LESS THAN 4 CHARS. An empty fallback is flagged too.
		  if(stnameS.length() < 4){           
		      stnameS = StringUtil.scrub(courseS);
		      stnameS = fixInvalidChars(stnameS, false, false, valcharsV, alphlowV, alphupV);
		      if(stnameS.length() < 4){
                     if(!stnameS.equals("") && stnameS.length() < 4){
                         StringBuffer stnameSTRB = new StringBuffer(stnameS);
                         int insIncI = 1;
                         // insIncI counts the spaces already inserted, so each new space lands
                         // after the next original character: "ABC" -> "A BC" -> "A B C".
                         for(int sI=0; sI<stnameS.length()-1; sI++){
                             stnameSTRB.insert(sI + insIncI, " ");
                             insIncI++;
                         }
                         stnameS = String.valueOf(stnameSTRB);
                         missStNameBool = false;
                         if(stnameS.length() < 4){
                             nameLenErrBool = true;
                         }
                     } else {
                         nameLenErrBool = true;
                     }
                 } else {
                     missStNameBool = false;
                 }
		  }
		  if(!stnameS.equals("")){
		      try{
			  stnameS = stnameS.replaceAll("@", " ");
		      } catch(Exception ampers){
			  ampers.printStackTrace();
		      }
		  }
		  // Error rows hold district, school, course, grade, section, state code (blank when
		  // missing) and the joined message, e.g. "VALIDATE ST.CODE/NAME LESS THAN 4 CHARS". The
		  // class row is still written afterwards.
		  if(missStCodeBool || missStNameBool || nameLenErrBool){
		      Vector cV = new Vector(1,1);
		      cV.addElement(districtS);
		      cV.addElement(schS);
		      cV.addElement(courseS);
		      cV.addElement(gdS);
		      cV.addElement(sectS);
		      String msgS = "";
		      if(missStCodeBool){
			  cV.addElement("");
			  msgS = "MISSING ST.CODE";
		      } else{
			  cV.addElement(stcodeS);
		      }
		      if(missStNameBool){
			  if(!msgS.equals("")){
			      msgS += "/";
			  }
			  msgS += "VALIDATE ST.CODE";
		      }
		      if(nameLenErrBool){
			  if(!msgS.equals("")){
			      msgS += "/";
			  }
			  msgS += "NAME LESS THAN 4 CHARS";
		      }
		      cV.addElement(msgS);
		      courseErrorsListingV.addElement(cV);
		      cV = null;
		  }

			 stcodeS = fixInvalidChars(stcodeS, false, false, valcharsV, alphlowV, alphupV);

		      Vector caldatesV = new Vector(1,1);

		      // Calendar dates come from the section's own school, else from school "700", else
		      // from a blank-school entry. With none of these, only the resource weekday dates are
		      // used.
		      if(calendarHM.containsKey(schS)){
			  caldatesV = (Vector)calendarHM.get(schS);
		      } else if(calendarHM.containsKey("700")){
			  caldatesV = (Vector)calendarHM.get("700");
		      } else if(calendarHM.containsKey("")){
			  caldatesV = (Vector)calendarHM.get("");
		      }

		      Vector datesV = determineSectionDates(caldatesV, rmsdateS, rmedateS, rtsdateS, rtedateS, rwsdateS, rwedateS, rthsdateS, rthedateS, rfsdateS, rfedateS, rssdateS, rsedateS);

		      if(datesV==null){
			  datesV = new Vector(1,1);
		      }

		      String sectionsdateS = "";
		      String sectionedateS = "";
		      // determineSectionDates returns either two strings or an empty vector. The empty
		      // case leaves both class dates blank.
		      if (datesV.size()>0) {
			  try {
			      sectionsdateS = StringUtil.scrub(datesV.elementAt(0).toString());
			  } catch (Exception getsdateerr) {
                getsdateerr.printStackTrace();
                miscLogFile.log("", "grEagleUploadLogic","<getClassDataV> exception getsdateerr is:  " + getsdateerr.toString());
                miscLogFile.log("", "grEagleUploadLogic","<getClassDataV> tried to get section start date from vector datesV");

			  }
			  try{
			      sectionedateS = StringUtil.scrub(datesV.elementAt(1).toString());
			  } catch(Exception getedateerr){
			      getedateerr.printStackTrace();
                miscLogFile.log("", "grEagleUploadLogic","<getClassDataV> exception getedateerr is:  " + getedateerr.toString());
                miscLogFile.log("", "grEagleUploadLogic","<getClassDataV> tried to get section end date from vector datesV");
			  }
		      }

			  sectS = fixInvalidChars(sectS, false, false, valcharsV, alphlowV, alphupV);
			  stcodeS = fixInvalidChars(stcodeS, false, false, valcharsV, alphlowV, alphupV);

		      // Column limits are section 20, state code 6, name 60 and period 2. The section
		      // limit must stay equal to the 20 used by the teacher-class and student-class
		      // builders, or their keys stop matching.
		      sectS = truncvals(sectS, 20);
		      stcodeS = truncvals(stcodeS, 6);

			  stnameS = truncvals(stnameS, 60);
		      pdS = truncvals(pdS, 2);

		      // In SIS mode one class row and one sectionsV key are emitted for each SIS school
		      // recorded for this section; otherwise only for the home school.
		      Vector schoolsforsectionV = new Vector(1,1);
		      schoolsforsectionV.addElement(schS);
		      try{
			  if(usesisschoolBool){
			      if(sisschsBySchSectHM.containsKey(schS + sectS)){
				  schoolsforsectionV = (Vector)sisschsBySchSectHM.get(schS + sectS);
			      }
			  }
		      } catch(Exception e){
			  e.printStackTrace();
		      }

		      for(int s=0; s<schoolsforsectionV.size(); s++){
			  String oschS = StringUtil.scrub(schoolsforsectionV.elementAt(s).toString());
			  Vector colsV = new Vector(1, 1);
			  colsV.addElement("1");
			  colsV.addElement(truncvals(districtS + oschS, 6));
			  colsV.addElement(sectS);
			  colsV.addElement(sectionsdateS);
			  colsV.addElement(sectionedateS);
			  colsV.addElement(stcodeS);
			  colsV.addElement(stnameS);
			  colsV.addElement(pdS);

			  classDataV.addElement(colsV);
			  // The exact key written to the row is registered, so the later builders accept only
			  // sections that appear in the class table. The same key may be added more than once.
			  sectionsV.addElement(truncvals(districtS + oschS, 6) + sectS);
		      }
	      } while(resoRS.next());
	    }
	} catch(Exception buildclass){
	    buildclass.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<getClassDataV> exception buildclass is:  " + buildclass.toString());
       }

 return classDataV;
  }

  /**
   * Builds type "3" student rows. Each row holds SchoolID (district plus resolved school, first
   * six characters), student ID, the first word of each name part, birth date as MM/DD/YYYY from
   * the query, grade without leading zeros, and a one-character gender. Every student row from the
   * query is written; no section filter applies.
   */
  private static Vector getStudentsDataV(ResultSet stuRS, Boolean usesisschoolBool, Boolean padsidnowithzero, Boolean exportsasid, String districtS, Vector valcharsV, Vector alphlowV, Vector alphupV){
     Vector studentsDataV = new Vector(1, 1);
    try{


	  if (stuRS != null && stuRS.first()){
	      String stuidtypeS = getStuIdType(exportsasid);
	       do{
		   String schS = StringUtil.scrub(stuRS.getString("stschool"));
		   String sisschoolS = StringUtil.scrub(stuRS.getString("stsisschool"));
		   String stuidS = StringUtil.scrub(stuRS.getString(stuidtypeS));
		   String fnameS = StringUtil.scrub(stuRS.getString("stfname"));
		   String mnameS = StringUtil.scrub(stuRS.getString("stmidname"));
		   String lnameS = StringUtil.scrub(stuRS.getString("stlname"));
		   String suffixS = StringUtil.scrub(stuRS.getString("stsuffix"));
		   String dobS = StringUtil.scrub(stuRS.getString("stbirthdate"));
		   String gdS = StringUtil.scrub(stuRS.getString("stgrade"));
		   String genderS = StringUtil.scrub(stuRS.getString("stgender"));

		    if(!stuidS.equals("") && stuidtypeS.equals("stsidno") && padsidnowithzero){
			while(stuidS.length() < 9){
			    stuidS = "0" + stuidS;
			}
		    }

		    fnameS = removeSpaces(fnameS);
		    lnameS = removeSpaces(lnameS);
		    mnameS = removeSpaces(mnameS);
		    suffixS = removeSpaces(suffixS);

		    // The grade is normalised by integer parsing, so "09" becomes "9". A blank or
		    // non-numeric grade becomes "1".
		    int gdI = 1;
		    if(!gdS.equals("")){
			try{
			    gdI = Integer.parseInt(gdS);
			} catch(Exception e){
			    e.printStackTrace();
			}
		    }
		    gdS = String.valueOf(gdI);
		    gdS = gdS.trim();

		    // The school is resolved the same way as in the student-class loop: stsisschool when
		    // SIS mode is on and it is set, then left-padded to three characters. Student and
		    // student-class rows therefore name the same school.
		    if(usesisschoolBool){
			if(!sisschoolS.equals("")){
			    schS = sisschoolS;
			}
		    }
		    if(!schS.equals("")){
			while(schS.length() < 3){
			    schS = "0" + schS;
			}
		    }
			schS = fixInvalidChars(schS, false, false, valcharsV, alphlowV, alphupV);
			stuidS = fixInvalidChars(stuidS, false, false, valcharsV, alphlowV, alphupV);
			fnameS = fixInvalidChars(fnameS, false, false, valcharsV, alphlowV, alphupV);
			mnameS = fixInvalidChars(mnameS, false, false, valcharsV, alphlowV, alphupV);
			lnameS = fixInvalidChars(lnameS, false, false, valcharsV, alphlowV, alphupV);
			suffixS = fixInvalidChars(suffixS, false, true, valcharsV, alphlowV, alphupV);
			gdS = fixInvalidChars(gdS, false, false, valcharsV, alphlowV, alphupV);
			genderS = fixInvalidChars(genderS, false, false, valcharsV, alphlowV, alphupV);

			stuidS = truncvals(stuidS, getStuIdMaxLength());
			fnameS = truncvals(fnameS, 30);
			mnameS = truncvals(mnameS, 30);
			lnameS = truncvals(lnameS, 30);
			suffixS = truncvals(suffixS, 3);
			gdS = truncvals(gdS, 2);
			genderS = truncvals(genderS, 1);

		   Vector colsV = new Vector(1, 1);
		   colsV.addElement("3");
		   colsV.addElement(truncvals(districtS + schS, 6));
		   colsV.addElement(stuidS);
		   colsV.addElement(fnameS);
		   colsV.addElement(mnameS);
		   colsV.addElement(lnameS);
		   colsV.addElement(suffixS);
		   colsV.addElement(dobS);
		   colsV.addElement(gdS);
		   colsV.addElement(genderS);
		   studentsDataV.addElement(colsV);
		   colsV = null;
	       } while(stuRS.next());
	    }
	} catch(Exception buildstudata){
	    buildstudata.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<getStudentsDataV> exception buildstudata is:  " + buildstudata.toString());
       }
  return studentsDataV;
  }

  ///  ** methods used  ********

  private static Vector getvalcharsV(){
      // Non-letter characters that fixInvalidChars keeps in normal mode: space, the ten digits,
      // hyphen and double quote. Letters come from the two alphabet tables.
      Vector valcharsV = new Vector(1, 1);
	  valcharsV.addElement(" ");
      valcharsV.addElement("0");
      valcharsV.addElement("1");
      valcharsV.addElement("2");
      valcharsV.addElement("3");
      valcharsV.addElement("4");
      valcharsV.addElement("5");
      valcharsV.addElement("6");
      valcharsV.addElement("7");
      valcharsV.addElement("8");
      valcharsV.addElement("9");
      valcharsV.addElement("-");
      valcharsV.addElement("\"");
      return valcharsV;
  }

  /**
   * Lowercase a to z. getalphupV derives the uppercase table from it.
   */
  private static Vector getalphlowV(){
         Vector alphlowV = new Vector(1,1);
	  alphlowV.addElement("a");
	  alphlowV.addElement("b");
	  alphlowV.addElement("c");
	  alphlowV.addElement("d");
	  alphlowV.addElement("e");
	  alphlowV.addElement("f");
	  alphlowV.addElement("g");
	  alphlowV.addElement("h");
	  alphlowV.addElement("i");
	  alphlowV.addElement("j");
	  alphlowV.addElement("k");
	  alphlowV.addElement("l");
	  alphlowV.addElement("m");
	  alphlowV.addElement("n");
	  alphlowV.addElement("o");
	  alphlowV.addElement("p");
	  alphlowV.addElement("q");
	  alphlowV.addElement("r");
	  alphlowV.addElement("s");
	  alphlowV.addElement("t");
	  alphlowV.addElement("u");
	  alphlowV.addElement("v");
	  alphlowV.addElement("w");
	  alphlowV.addElement("x");
	  alphlowV.addElement("y");
	  alphlowV.addElement("z");
      return alphlowV;
  }

  /**
   * Class table columns, in the same order as the eight values getClassDataV writes for each row.
   */
  private static Vector getClassHeadV(){
     Vector classHeadV = new Vector(1, 1);
      classHeadV.addElement("rectype");
      classHeadV.addElement("SchoolID");
      classHeadV.addElement("classCode");
      classHeadV.addElement("classBeginDate");
      classHeadV.addElement("classEndDate");
      classHeadV.addElement("CourseCode");
      classHeadV.addElement("CourseName");
      classHeadV.addElement("ClassPeriodSection");
      return classHeadV;
  }

  /**
   * Seven columns, matching the values getTeacherDataV writes for each row.
   */
  private static Vector getTeacherHeadV(){
      Vector teacherHeadV = new Vector(1, 1);
      teacherHeadV.addElement("rectype");
      teacherHeadV.addElement("SchoolID");
      teacherHeadV.addElement("TeacherID");
      teacherHeadV.addElement("FirstName");
      teacherHeadV.addElement("MiddleInitial");
      teacherHeadV.addElement("LastName");
      teacherHeadV.addElement("Suffix");
      return teacherHeadV;
  }

  /**
   * Four columns, matching the values getTeaClassDataV writes for each row.
   */
  private static Vector getTeaclassHeadV(){
      Vector teaclassHeadV = new Vector(1, 1);
      teaclassHeadV.addElement("rectype");
      teaclassHeadV.addElement("SchoolID");
      teaclassHeadV.addElement("TeacherID");
      teaclassHeadV.addElement("ClassCode");
      return teaclassHeadV;
  }

  /**
   * Ten columns, matching the values getStudentsDataV writes for each row.
   */
  private static Vector getStudentsHeadV(){
      Vector studentsHeadV = new Vector(1, 1);
      studentsHeadV.addElement("rectype");
      studentsHeadV.addElement("SchoolID");
      studentsHeadV.addElement("StudentID");
      studentsHeadV.addElement("FirstName");
      studentsHeadV.addElement("MiddleName");
      studentsHeadV.addElement("LastName");
      studentsHeadV.addElement("Suffix");
      studentsHeadV.addElement("DOB");
      studentsHeadV.addElement("Grade");
      studentsHeadV.addElement("Gender");
      return studentsHeadV;
  }

  /**
   * Four columns, matching the student-class rows built in buildTableRowInformation.
   */
  private static Vector getStuclassHeadV(){
      Vector stuclassHeadV = new Vector(1, 1);
      stuclassHeadV.addElement("rectype");
      stuclassHeadV.addElement("SchoolID");
      stuclassHeadV.addElement("StudentID");
      stuclassHeadV.addElement("ClassCode");
      return stuclassHeadV;
  }

  /**
   * Columns of the courseErrorsListingV rows built in getClassDataV.
   */
  private static Vector getCourseErrorsHeadV(){
      Vector courseErrorsHeadV = new Vector(1, 1);
      courseErrorsHeadV.addElement("DST");
      courseErrorsHeadV.addElement("SCH");
      courseErrorsHeadV.addElement("COURSE");
      courseErrorsHeadV.addElement("GD");
      courseErrorsHeadV.addElement("Section");
      courseErrorsHeadV.addElement("StateCD");
      courseErrorsHeadV.addElement("ErrorMessage");
      return courseErrorsHeadV;
  }

  /**
   * Columns of the teaErrorsListingV rows: district, school, generated teacher ID, restaffnum,
   * reteacher and the error text.
   */
  private static Vector getTeaErrorsHeadV(){
      Vector teaErrorsHeadV = new Vector(1, 1);
      teaErrorsHeadV.addElement("DST");
      teaErrorsHeadV.addElement("SCH");
      teaErrorsHeadV.addElement("EagleTEAID");
      teaErrorsHeadV.addElement("JCampusTEAID");
      teaErrorsHeadV.addElement("Teacher");
      teaErrorsHeadV.addElement("Error");
      return teaErrorsHeadV;
  }

  /**
   * Uppercase copy of alphlowV, made by calling toUpperCase on each entry.
   */
  private static Vector getalphupV(Vector alphlowV){
      Vector alphupV = new Vector(1,1);
      for(int aI=0; aI<alphlowV.size(); aI++){
	  alphupV.addElement(alphlowV.elementAt(aI).toString().toUpperCase());
      }
      return alphupV;
  }

  /**
   * Turns the sponsor schools into a quoted comma list for SQL IN clauses; e.g. schools 001 and
   * 045 give "'001','045'". No schools gives an empty string.
   */
  private static String getActiveSchools(Connection con, String schoolYearS, String districtS){
        String vschoolsS = "";

        Vector activeSchoolsV = getSchools(con, schoolYearS, districtS);
		if(activeSchoolsV==null){
            activeSchoolsV = new Vector(1,1);
        }
		try{
		if(activeSchoolsV != null){
            for(int aI=0; aI<activeSchoolsV.size(); aI++){

            String schS = activeSchoolsV.elementAt(aI).toString();

		if(schS==null){
                schS= "";
            }
            schS= schS.trim();

                    if(!vschoolsS.equals("")){
                        vschoolsS+= ",";
                    }
                vschoolsS+= "\'" + schS + "\'";
            }
		}
		} catch(Exception bsch){
		    bsch.printStackTrace();
		}
      return vschoolsS;
  }

  /**
   * Returns the distinct sponsor schools for the year and district, trimmed. If preparing or
   * running the query fails, it returns an empty list.
   */
  private static Vector getSchools(Connection con, String inyearS, String indistS){
       Vector schV = new Vector(1,1);
       PCLDataLink dl = new PCLDataLink(con);
       try{
           String mschS = "";
           String queryS = "select distinct spschool from sponsor where spyear=? "
               + "and spdistrict=? ";
           ResultSet resSysfileRS = null;
           try {
                miscLogFile.log("", "grEagleUploadLogic","<getSchools> queryS is: " + queryS);
                PreparedStatement sPS = dl.prepareStatement(queryS, false);
                sPS.setString(1, inyearS);
                sPS.setString(2, indistS);
                resSysfileRS = sPS.executeQuery();

           } catch (Exception rsEx) {
               miscLogFile.log("", "grEagleUploadLogic","<getSchools> rsEx is: " + rsEx + " - in 'getSchools'");
               miscLogFile.log("", "grEagleUploadLogic","<getSchools> queryS is: " + queryS);
               return schV;
           }

           try {
               if (resSysfileRS != null && resSysfileRS.first()) {
                   do {
                       mschS = resSysfileRS.getString("spschool");
                       if(mschS==null){
                            mschS= "";
                        }
                        mschS= mschS.trim();
                       schV.addElement(mschS);
                   } while (resSysfileRS.next());
               }
           } catch (Exception processRSEx) {
               miscLogFile.log("", "grEagleUploadLogic","<getSchools> processRSEx is: " + processRSEx + " - in 'getSchools'");
           }
       } catch (Exception e) {
                  miscLogFile.log("", "grEagleUploadLogic","<getSchools> Exception e is: " + e + " in - getSchools");
           }
       return schV;
  }

  /**
   * For each teacher-class row, checks whether some teacher row has the same SchoolID and
   * TeacherID. Each missing pair, reported once, triggers a resource lookup for the section's
   * reteacher and restaffnum, and an error row is added only if that lookup returns a row. The
   * SchoolID is split into a three-character district and the remainder.
   */
  private static void testForMissingTeaRecords(Connection con, Vector inteacherDataV, Vector inteaclassDataV, HashMap param, Vector teaErrorsListingV, String codeslistS){
	    PCLDataLink dl = new PCLDataLink(con);
	    String schoolYearS = (String)param.get("year");
	    try{

	       Vector addedV = new Vector();
	      for (int tcI=0; tcI<inteaclassDataV.size(); tcI++){
		 Vector tcV = (Vector)inteaclassDataV.elementAt(tcI);
		  String schidS = tcV.elementAt(1).toString();
		  String teaidS = tcV.elementAt(2).toString();

		if(schidS==null){
                    schidS= "";
                }
                schidS= schidS.trim();
		if(teaidS==null){
                    teaidS= "";
                }
                teaidS= teaidS.trim();
              if(!schidS.equals("") && !teaidS.equals("")){

				boolean teaFoundBool = false;
				for(int tI=0; tI<inteacherDataV.size(); tI++){
				Vector tV = (Vector)inteacherDataV.elementAt(tI);
				String testschidS = tV.elementAt(1).toString();
				 String testteaidS = tV.elementAt(2).toString();
				if(testschidS==null){
                    testschidS= "";
                }
                testschidS= testschidS.trim();
				if(testteaidS==null){
                    testteaidS= "";
                }
                testteaidS= testteaidS.trim();

				if(testschidS.equals(schidS) && testteaidS.equals(teaidS)){
				    teaFoundBool = true;
				    break;
				}
			}
			// addedV holds SchoolID+TeacherID, so a teacher missing at a school is listed once,
			// however many sections they have there.
			if(!teaFoundBool && !addedV.contains(schidS + teaidS)){
			    addedV.addElement(schidS + teaidS);
			  String tsectS = tcV.elementAt(3).toString();
				String tdistS = schidS.substring(0, 3);
				String tschS = schidS.substring(3);
				if(tdistS==null){
                    tdistS= "";
                }
                tdistS= tdistS.trim();
				if(tschS==null){
                    tschS= "";
                }
                tschS= tschS.trim();
				if(tsectS==null){
                    tsectS= "";
                }
                tsectS= tsectS.trim();
				// Sections carry district and school in front, so dropping six characters restores
				// the stored resection; e.g. "012045101" becomes "101".
				tsectS = tsectS.substring(6);

			//	*** Get teacher name
					String selS = "select reteacher,restaffnum from resource where reyear=? and redistrict=? "
					    + "and reschool=? and resection=? limit 1";
						    PreparedStatement tPS = dl.prepareStatement(selS, false);
							tPS.setString(1, schoolYearS);
							tPS.setString(2, tdistS);
							tPS.setString(3, tschS);
							tPS.setString(4, tsectS);

			  miscLogFile.log("", "grEagleUploadLogic","<testForMissingTeaRecords> tPS SQL is:  " + tPS.toString());
							ResultSet tRS = tPS.executeQuery();
				// Only the first matching resource row is read. If the lookup finds none, the
				// missing teacher is not listed.
				if(tRS != null && tRS.first()){
				    String tnameS = tRS.getString("reteacher");
				    String pamsidS = tRS.getString("restaffnum");
					if(tnameS==null){
                    tnameS= "";
                }
                tnameS= tnameS.trim();
				if(pamsidS==null){
                    pamsidS= "";
                }
                pamsidS= pamsidS.trim();
					Vector tmpV = new Vector(1, 1);
					tmpV.addElement(tdistS);
					tmpV.addElement(tschS);
					tmpV.addElement(teaidS);
					tmpV.addElement(pamsidS);
					tmpV.addElement(tnameS);
					tmpV.addElement("MISSING ACTIVE CONTRACT FOR DIST/SCHOOL/ID");
					teaErrorsListingV.addElement(tmpV);
					tmpV = null;
				    }
			}
		     }
		  }

	    } catch(Exception testmissingteas){
              testmissingteas.printStackTrace();
              miscLogFile.log("", "grEagleUploadLogic","<testForMissingTeaRecords> exception testmissingteas is:  " + testmissingteas.toString());
	    }

  }


/**
 * Loads courses whose cocorcode is in the list, for the district or with no district, and returns
 * [activeHM, inactiveHM]. Keys are cocorlocal, grade padded to two digits, the trimmed district
 * and school padded to three digits; e.g. "ENG1" + "09" + "012" + "045". Values are [cocorcode,
 * cocorstate from coursestate]. If the query gives no result set, the returned vector is empty.
 */
private static Vector getCoursesHMaps(Connection con, String distS, String codeslistS){
         PCLDataLink dl = new PCLDataLink(con);
	Vector crsV = new Vector(1,1);
	try{
	    distS = distS==null ? "":distS.trim();
	    String selS = "select distinct cogdfrom,cocorlocal,cocomm,coschool,cocorcode,(select cocorstate from coursestate "
		+ "where cocode=cocorcode) as stname from courses where cocorcode in (" + codeslistS + ") "
		+ "and (codistrict=? or codistrict is null or codistrict='') ";
             miscLogFile.log("", "grEagleUploadLogic","<getCoursesHMaps SQL> getCoursesHMaps:" + selS);
	     PreparedStatement sPS = dl.prepareStatement(selS, false);
	     sPS.setString(1, distS);
	     ResultSet sRS = sPS.executeQuery();
	    if(sRS != null){
		sRS.beforeFirst();

		HashMap activeHM = new HashMap();
		HashMap inactiveHM = new HashMap();
		Vector cinfoV = new Vector(1,1);

		while(sRS.next()){
		    String schS = StringUtil.scrub(sRS.getString("coschool"));
		    String gdS = StringUtil.scrub(sRS.getString("cogdfrom"));
		    String cname = StringUtil.scrub(sRS.getString("cocorlocal"));
		    String honrS = StringUtil.scrub(sRS.getString("cocomm"));

		    String stcodeS = StringUtil.scrub(sRS.getString("cocorcode"));
		    String stnameS = StringUtil.scrub(sRS.getString("stname"));

		    if(!schS.equals("")){
			while(schS.length() < 3){
			    schS = "0" + schS;
			}
		    }
		    if(!gdS.equals("")){
			if(gdS.length() < 2){
			    gdS = "0" + gdS;
			}
		    }
		    cinfoV = new Vector(1,1);
		    cinfoV.addElement(stcodeS);
		    cinfoV.addElement(stnameS);

		    // A course whose cocomm contains O goes to inactiveHM. A later row with the same key
		    // replaces the earlier one in its map.
		    if(!honrS.contains("O")){
			activeHM.put(cname+gdS+distS+schS,(Vector)cinfoV.clone());
		    } else{
			inactiveHM.put(cname+gdS+distS+schS,(Vector)cinfoV.clone());
		    }
		}
		crsV.addElement(activeHM);
		crsV.addElement(inactiveHM);
		cinfoV = null;
		activeHM = null;
		inactiveHM = null;
	    }
	} catch(Exception e){
           e.printStackTrace();
	}

  return crsV;
  }


  /**
   * Prepares a value for the comma-separated upload. It trims, returns "" for null or blank,
   * returns dates unchanged, drops commas, backticks and apostrophes, and expands & to " AND ",
   * then keeps only allowed characters. Normal mode keeps letters, digits, space, hyphen and
   * double quote; suffix mode keeps letters and periods. E.g. "O'Neil & Co." becomes "ONeil  AND
   * Co" in normal mode.
   */
  private static String fixInvalidChars(String valueS, boolean isdateBool, boolean isSuffixBool, Vector valcharsV, Vector alphlowV, Vector alphupV){
       String newvalS = valueS;
       String retvalS = "";
	try{
		if(newvalS==null){
                    newvalS= "";
                }
                newvalS= newvalS.trim();
		if(newvalS.equals("")){
                    return "";
                }
		if(isdateBool){
                    return newvalS;
                }

		    // Commas are removed because the export joins columns with commas, so a comma inside a
		    // value would shift every later column of that line.
		    newvalS = newvalS.replaceAll(",", "");
		    newvalS = newvalS.replaceAll("`", "");
		    newvalS = newvalS.replaceAll("'", "");
		    newvalS = newvalS.replaceAll("&", " AND ");

		//remove invalid characters
		if(!isSuffixBool){
		// A character is kept only if it is found in one of the three tables. Anything else,
		// including accented letters and periods, is dropped.
		for(int nI=0; nI<newvalS.length(); nI++){
		    char ncharC = newvalS.charAt(nI);
		    if(valcharsV.contains(String.valueOf(ncharC)) || alphlowV.contains(String.valueOf(ncharC)) || alphupV.contains(String.valueOf(ncharC))){
			retvalS += String.valueOf(ncharC);
		    }
		}
		} else{

		    for(int nI=0; nI<newvalS.length(); nI++){
			char ncharC = newvalS.charAt(nI);
			if(alphlowV.contains(String.valueOf(ncharC)) || alphupV.contains(String.valueOf(ncharC)) || ".".equals(String.valueOf(ncharC))){
			    retvalS += String.valueOf(ncharC);
			}
		    }
		}

	} catch(Exception fixinvalc){
            fixinvalc.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<fixInvalidChars> exception fixinvc is:  " + fixinvalc.toString());
	}

	   return retvalS;
  }

  /**
   * Returns the trimmed text up to its first space, so only the first word remains; e.g. "Mary
   * Ann" becomes "Mary". Null or blank gives "".
   */
  private static String removeSpaces(String invalueS){
      String retS = invalueS;
      try{
		if(retS==null){
                    retS= "";
                }
                retS= retS.trim();
		if(retS.equals("")){
                    return "";
                }
		if(retS.indexOf(" ",0)>-1){
		    retS = retS.substring(0, retS.indexOf(" ",0));
		}
      } catch(Exception removespaces){
          removespaces.printStackTrace();
          miscLogFile.log("", "grEagleUploadLogic","<removeSpaces> exception removespaces is:  " + removespaces.toString());
      }
	if(retS==null){
                    retS= "";
                }
      return retS;
  }

  /**
   * Trims, then keeps at most inlenI characters. Null, blank or a limit below 1 gives "". E.g.
   * ("0120456", 6) becomes "012045", and ("012045", 6) is returned unchanged.
   */
  private static String truncvals(String instrS, int inlenI){
	try{
		if(instrS==null){
                    instrS= "";
                }
                instrS= instrS.trim();
		if(instrS.equals("")){
                    return "";
                }
		if(inlenI<1){
                    return "";
                }

		if(instrS.length()<=inlenI){
                    return instrS;
                }

		instrS = instrS.substring(0,inlenI);

	} catch(Exception truncstrerr){
            miscLogFile.log("", "grEagleUploadLogic","<truncvals> exception truncstrerr is:  " + truncstrerr.toString());

            truncstrerr.printStackTrace();
	}

      return instrS;
  }

  /**
   * Finds [state code, state name] for a section's course. Grades above 8 search grades 9 through
   * 12; lower grades search only their own. For each grade the key with school "700" is tried
   * before the section's school. E.g. course "ENG1", grade "10", district "012", school "045"
   * tries ENG109012700, then ENG109012045, then ENG110012700, and so on. A blank course or grade,
   * a non-numeric grade, or no match gives an empty vector.
   */
  private static Vector getStateInformation(String crsnameS, String crsgdS, String schnumS, String distS,
						    HashMap activestcodesHM, HashMap inactivecodesHM){
      Vector crsinfoV = new Vector(1,1);
      String stcdS = "";
	try{
		if(crsnameS==null){
                    crsnameS= "";
                }
                crsnameS= crsnameS.trim();
		if(crsgdS==null){
                    crsgdS= "";
                }
                crsgdS= crsgdS.trim();
		if(crsnameS.equals("") || crsgdS.equals("")){
		    return new Vector(1,1);
		}
		if(schnumS==null){
                    schnumS= "";
                }
                schnumS= schnumS.trim();
		if(distS==null){
                    distS= "";
                }
                distS= distS.trim();

		int crsgdI = Integer.parseInt(crsgdS);
		int gdstartI = crsgdI;
		int gdendI = crsgdI;
		if(crsgdI>8){
		    gdstartI = 9;
		    gdendI = 12;
		}

		int cntrI = -1;
		boolean notFoundB = true;
		HashMap useHM = activestcodesHM;

		// cntrI counts passes: pass 0 searches activestcodesHM, passes 1 and 2 search
		// inactivecodesHM. The loop stops at the first hit.
		while(notFoundB && cntrI<2){
		    cntrI++;

		    if (cntrI==1) {
			useHM = inactivecodesHM;
		    }

		    for(int gdI=gdstartI; gdI<gdendI+1; gdI++){
			String gdS = String.valueOf(gdI);
			if(gdS.length() < 2){
			    gdS = "0" + gdS;
			}
			if(useHM.containsKey(crsnameS+gdS+distS+"700")){
			    crsinfoV = (Vector)useHM.get(crsnameS+gdS+distS+"700");
			    notFoundB = false;
			    break;
			}
			if(useHM.containsKey(crsnameS+gdS+distS+schnumS)){
			    crsinfoV = (Vector)useHM.get(crsnameS+gdS+distS+schnumS);
			    notFoundB = false;
			    break;
			}
		    }
		}
		if(crsinfoV==null){
		    crsinfoV = new Vector(1,1);
		}

	} catch(Exception getstatecode){
        miscLogFile.log("", "grEagleUploadLogic","<getStateInformation> exception getstatecode is:  " + getstatecode.toString());
	}
  return crsinfoV;

  }

  /**
   * Reads the eagle_statecodes list through manReader and returns it as a quoted comma list for
   * SQL IN clauses, skipping blank entries. A missing list or any failure gives an empty string.
   */
  private static String getEagleStateCodes(){
      String codeslistS = "";
      try{
	manReader mr = new manReader();
	Vector stcodesV = mr.getVector("eagle_statecodes");
	mr = null;

	   if (stcodesV == null) {
	      stcodesV = new Vector(1,1);
	   }

	for(int c=0; c<stcodesV.size(); c++){
	    String cdS = StringUtil.scrub(stcodesV.elementAt(c).toString());
	    if(!cdS.equals("")){
		if(!codeslistS.equals("")){
		    codeslistS += ",";
		}
		codeslistS += "'" + cdS + "'";
	    }
	}
	stcodesV = null;
      }catch(Exception e){
	  e.printStackTrace();
      }
      return codeslistS;
  }

  /**
   * Returns the stu0001 column used as the student ID: ststateid when exportsasid is true, else
   * stsidno. The name goes into SQL select lists and is passed to getString.
   */
  private static String getStuIdType(Boolean exportsasid){
	if(exportsasid == null){
            exportsasid = false;
        }


      String idtypeS = "stsidno";
      try{
	  if(exportsasid){
	      idtypeS = "ststateid";
	  }
      } catch(Exception e){
	  e.printStackTrace();
      }
      return idtypeS;
  }

  /**
   * Width of the student ID column in the student and student-class files.
   */
  private static int getStuIdMaxLength(){
      return 25;
  }

  /**
   * Chooses the section begin and end dates from the resource's start and end columns for each
   * weekday, falling back to the school calendar dates. Returns them as MM/dd/yyyy strings in a
   * two-element vector. Inputs are yyyy-MM-dd text, and blank inputs are ignored.
   */
  private static Vector determineSectionDates(Vector caldatesV, String rmsdateS, String rmedateS, String rtsdateS, String rtedateS, String rwsdateS, String rwedateS, String rthsdateS, String rthedateS,
						  String rfsdateS, String rfedateS, String rssdateS, String rsedateS){
	Vector sectdatesV = new Vector(1,1);
	try{
	    if(caldatesV==null){
		caldatesV = new Vector(1,1);
	    }
	    // When there are no calendar dates and all twelve weekday dates are blank, the result is
	    // an empty vector, not two blanks.
	    if(!(caldatesV.size() < 1 && rmsdateS.equals("") && rmedateS.equals("") && rtsdateS.equals("") && rtedateS.equals("") && rwsdateS.equals("") && rwedateS.equals("") && rthsdateS.equals("") && rthedateS.equals("") &&
		rfsdateS.equals("") && rfedateS.equals("") && rssdateS.equals("") && rsedateS.equals(""))){

		GregorianCalendar sectsdateGC = null;
		GregorianCalendar sectedateGC = null;
		GregorianCalendar calsdateGC = null;
		GregorianCalendar caledateGC = null;
		GregorianCalendar msdateGC = null;
		GregorianCalendar medateGC = null;
		GregorianCalendar tsdateGC = null;
		GregorianCalendar tedateGC = null;
		GregorianCalendar wsdateGC = null;
		GregorianCalendar wedateGC = null;
		GregorianCalendar thsdateGC = null;
		GregorianCalendar thedateGC = null;
		GregorianCalendar fsdateGC = null;
		GregorianCalendar fedateGC = null;
		GregorianCalendar ssdateGC = null;
		GregorianCalendar sedateGC = null;

		boolean sdateFoundBool = false;

		String calsdateS = "";
		String caledateS = "";

		// Calendar dates are used only when the vector holds both a start and an end.
		if(caldatesV.size()>1){
		    calsdateS = caldatesV.elementAt(0).toString();
		    caledateS = caldatesV.elementAt(1).toString();
			if(calsdateS==null){
                    calsdateS= "";
                }
                calsdateS= calsdateS.trim();
				if(caledateS==null){
                    caledateS= "";
                }
                caledateS= caledateS.trim();
		}
		if(!calsdateS.equals("")){
		    calsdateGC = convertDateToGreg(calsdateS);
		}
		if(!caledateS.equals("")){
		    caledateGC = convertDateToGreg(caledateS);
		}

		if(!rmsdateS.equals("")){
		    msdateGC = convertDateToGreg(rmsdateS);
		}
		if(!rmedateS.equals("")){
		    medateGC = convertDateToGreg(rmedateS);
		}

		if(!rtsdateS.equals("")){
		    tsdateGC = convertDateToGreg(rtsdateS);
		}
		if(!rtedateS.equals("")){
		    tedateGC = convertDateToGreg(rtedateS);
		}

		if(!rwsdateS.equals("")){
		    wsdateGC = convertDateToGreg(rwsdateS);
		}
		if(!rwedateS.equals("")){
		    wedateGC = convertDateToGreg(rwedateS);
		}

		if(!rthsdateS.equals("")){
		    thsdateGC = convertDateToGreg(rthsdateS);
		}
		if(!rthedateS.equals("")){
		    thedateGC = convertDateToGreg(rthedateS);
		}

		if(!rfsdateS.equals("")){
		    fsdateGC = convertDateToGreg(rfsdateS);
		}
		if(!rfedateS.equals("")){
		    fedateGC = convertDateToGreg(rfedateS);
		}

		if(!rssdateS.equals("")){
		    ssdateGC = convertDateToGreg(rssdateS);
		}
		if(!rsedateS.equals("")){
		    sedateGC = convertDateToGreg(rsedateS);
		}


		String newsdateS = "";
		String newedateS = "";

		// Start columns are checked Monday to Saturday, and each one that is set supplies the
		// start text. The calendar start is used only when none of the six is set. The end dates
		// below follow the same pattern with the calendar end.
		if(msdateGC!=null){
		    sectsdateGC = msdateGC;
		    newsdateS = rmsdateS;
		}
		if(tsdateGC!=null){
		    if(sectsdateGC!=null){
			if(tsdateGC.before(sectsdateGC)){
			    sectsdateGC = tsdateGC;
			}
			newsdateS = rtsdateS;
		    } else{
			sectsdateGC = tsdateGC;
			newsdateS = rtsdateS;
		    }
		}
		if(wsdateGC!=null){
		    if(sectsdateGC!=null){
			if(wsdateGC.before(sectsdateGC)){
			    sectsdateGC = wsdateGC;
			}
			newsdateS = rwsdateS;
		    } else{
			sectsdateGC = wsdateGC;
			newsdateS = rwsdateS;
		    }
		}
		if(thsdateGC!=null){
		    if(sectsdateGC!=null){
			if(thsdateGC.before(sectsdateGC)){
			    sectsdateGC = thsdateGC;
			}
			newsdateS = rthsdateS;
		    } else{
			sectsdateGC = thsdateGC;
			newsdateS = rthsdateS;
		    }
		}
		if(fsdateGC!=null){
		    if(sectsdateGC!=null){
			if(fsdateGC.before(sectsdateGC)){
			    sectsdateGC = fsdateGC;
			}
			newsdateS = rfsdateS;
		    } else{
			sectsdateGC = fsdateGC;
			newsdateS = rfsdateS;
		    }
		}
		if(ssdateGC!=null){
		    if(sectsdateGC!=null){
			if(ssdateGC.before(sectsdateGC)){
			    sectsdateGC = ssdateGC;
			}
			newsdateS = rssdateS;
		    } else{
			sectsdateGC = ssdateGC;
			newsdateS = rssdateS;
		    }
		}
		if(calsdateGC!=null && newsdateS.equals("")){
		    if(sectsdateGC!=null){
			if(calsdateGC.before(sectsdateGC)){
			    sectsdateGC = calsdateGC;
			}
			newsdateS = calsdateS;
		    } else{
			sectsdateGC = calsdateGC;
			newsdateS = calsdateS;
		    }
		}

		if(medateGC!=null){
		    sectedateGC = medateGC;
		    newedateS = rmedateS;
		}
		if(tedateGC!=null){
		    if(sectedateGC!=null){
			if(tedateGC.before(sectedateGC)){
			    sectedateGC = tedateGC;
			}
			newedateS = rtedateS;
		    } else{
			sectedateGC = tedateGC;
			newedateS = rtedateS;
		    }
		}
		if(wedateGC!=null){
		    if(sectedateGC!=null){
			if(wedateGC.before(sectedateGC)){
			    sectedateGC = wedateGC;
			}
			newedateS = rwedateS;
		    } else{
			sectedateGC = wedateGC;
			newedateS = rwedateS;
		    }
		}
		if(thedateGC!=null){
		    if(sectedateGC!=null){
			if(thedateGC.before(sectedateGC)){
			    sectedateGC = thedateGC;
			}
			newedateS = rthedateS;
		    } else{
			sectedateGC = thedateGC;
			newedateS = rthedateS;
		    }
		}
		if(fedateGC!=null){
		    if(sectedateGC!=null){
			if(fedateGC.before(sectedateGC)){
			    sectedateGC = fedateGC;
			}
			newedateS = rfedateS;
		    } else{
			sectedateGC = fedateGC;
			newedateS = rfedateS;
		    }
		}
		if(sedateGC!=null){
		    if(sectedateGC!=null){
			if(sedateGC.before(sectedateGC)){
			    sectedateGC = sedateGC;
			}
			newedateS = rsedateS;
		    } else{
			sectedateGC = sedateGC;
			newedateS = rsedateS;
		    }
		}
		if(caledateGC!=null && newedateS.equals("")){
		    if(sectedateGC!=null){
			if(caledateGC.before(sectedateGC)){
			    sectedateGC = caledateGC;
			}
			newedateS = caledateS;
		    } else{
			sectedateGC = caledateGC;
			newedateS = caledateS;
		    }
		}

		if(newsdateS==null){
                    newsdateS= "";
                }
                newsdateS= newsdateS.trim();
				if(newedateS==null){
                    newedateS= "";
                }
                newedateS= newedateS.trim();

		// yyyy-MM-dd text becomes MM/dd/yyyy. substring(8) takes everything after the second dash,
		// so the input is expected to end with the day.
		if(!newsdateS.equals("")){
		    newsdateS = newsdateS.substring(5,7) + "/" + newsdateS.substring(8) + "/" + newsdateS.substring(0,4);
		}
		if(!newedateS.equals("")){
		    newedateS = newedateS.substring(5,7) + "/" + newedateS.substring(8) + "/" + newedateS.substring(0,4);
		}

		sectdatesV.addElement(newsdateS);
		sectdatesV.addElement(newedateS);

	    }
	} catch(Exception getsectdates){
            getsectdates.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<determineSectionDates> exception getsectdates is:  " + getsectdates.toString());
	}
      if(sectdatesV==null){
	  sectdatesV = new Vector(1,1);
      }
      return sectdatesV;
  }

  /**
   * Parses yyyy-MM-dd text into a GregorianCalendar, subtracting 1 from the month because Calendar
   * months start at 0. Blank gives null, and text that fails to parse is logged and also gives
   * null.
   */
  private static GregorianCalendar convertDateToGreg(String indateS){
      GregorianCalendar dateGC = null;
      try{
		if(indateS==null){
                    indateS= "";
                }
                indateS= indateS.trim();
		if(!indateS.equals("")){
		    dateGC = new GregorianCalendar(Integer.parseInt(indateS.trim().substring(0, 4)), Integer.parseInt(indateS.trim().substring(5, 7)) - 1, Integer.parseInt(indateS.trim().substring(8)));
		}
      } catch(Exception convdate){
            convdate.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<convertDateToGreg> exception convdate is:  " + convdate.toString());
	}
  return dateGC;
  }

    /**
     * Uploads three prepared tables, PamsData1 to PamsData3, each with its FileName and filedesc
     * entries. Each file is sent only if the previous one succeeded, and failures are recorded in
     * errorMessage. All three files share one timestamp suffix taken at the start. PamsData1 must
     * be present, and each later table must be present whenever the one before it succeeds.
     */
    public static void exportFile(Connection con, HashMap parameters, secAdd sa) {
        String exportFileNameS = "";
        String fullPathS = "";
        String fileout = "";

        String threeS = "CLASS/TEA/STUDENT";
        String threefilenameS = "class_tea_student_eagle.txt";
        String teaclassfilenameS = "tea_class_eagle.txt";
        String studentclassfilenameS = "stuclass_eagle.txt";
        String fileExportDescS = "";

        PamsData File1 = null;
        PamsData File2 = null;
        PamsData File3 = null;

        String filename1 = "";
        String filename2 = "";
        String filename3 = "";

        String filedesc1 = "";
        String filedesc2 = "";
        String filedesc3 = "";

        errorMessage = "";
        try {
           // path is put in front of every uploaded title as given, so any separator must already
           // be at its end.
           fullPathS = StringUtil.scrub((String)parameters.get("path"));
        } catch (Exception e) {
           fullPathS = "";
        }
        try {
           filename1 = StringUtil.scrub((String)parameters.get("FileName1"));
        } catch (Exception e) {
           filename1 = "";
        }
        try {
           File1 = (PamsData)parameters.get("PamsData1");
        } catch (Exception e) {
           File1 = null;
        }
        try {
           filedesc1 = StringUtil.scrub((String)parameters.get("filedesc1"));
        } catch (Exception e) {
           filedesc1 = "";
        }
        try {
           filename2 = StringUtil.scrub((String)parameters.get("FileName2"));
        } catch (Exception e) {
           filename2 = "";
        }
        try {
           File2 = (PamsData)parameters.get("PamsData2");
        } catch (Exception e) {
           File2 = null;
        }
        try {
           filedesc2 = StringUtil.scrub((String)parameters.get("filedesc2"));
        } catch (Exception e) {
           filedesc2 = "";
        }
        try {
           filename3 = StringUtil.scrub((String)parameters.get("FileName3"));
        } catch (Exception e) {
           filename3 = "";
        }
        try {
           File3 = (PamsData)parameters.get("PamsData3");
        } catch (Exception e) {
           File3 = null;
        }
        try {
           filedesc3 = StringUtil.scrub((String)parameters.get("filedesc3"));
        } catch (Exception e) {
           filedesc3 = "";
        }
        Date currdate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        // The suffix has the form "_yyyy-MM-dd_HH:mm:ss" and is inserted before each file's
        // extension.
        String currdateS = "_" + sdf.format(currdate);



        // Must run before the uploads. It sets param's dir entry to the EagleExport folder's uuid,
        // creating that folder if needed; the addfile calls later receive the same map.
        setExportParameters(con, parameters, sa);  //   sets jdrive for export

        Vector indataV = File1.get_ROWS();
        fileExportDescS = filedesc1;
        exportFileNameS = filename1;
        Boolean exportbool = exportFile(con, fileExportDescS, indataV, exportFileNameS, fullPathS, currdateS, parameters, sa);
			if(exportbool == null){
                    exportbool = false;
             }

        // Each later file is attempted only after the previous one returns true.
        if (exportbool) {
            indataV = File2.get_ROWS();
            fileExportDescS = filedesc2;
            exportFileNameS = filename2;
            exportbool = exportFile(con, fileExportDescS, indataV, exportFileNameS, fullPathS, currdateS, parameters, sa);
			if(exportbool == null){
                    exportbool = false;
             }
            if (exportbool) {
                indataV = File3.get_ROWS();
                fileExportDescS = filedesc3;
                exportFileNameS = filename3;
                exportbool = exportFile(con, fileExportDescS, indataV, exportFileNameS, fullPathS, currdateS, parameters, sa);
			if(exportbool == null){
                    exportbool = false;
             }
            }
        }
    }

    /**
     * Lists the user's folders through jdriveLogic in loaddir mode and stores a uuid under dir:
     * the Home folder's uuid first, then EagleExport's when that folder exists, so EagleExport
     * wins. If EagleExport is absent, it is created in adddir mode while dir holds the Home uuid,
     * and its uuid is taken from the listing returned. The mode, desc and title entries of the map
     * are overwritten along the way.
     */
    private static void setExportParameters(Connection con, HashMap parameters, secAdd sa) {
        parameters.put("mode", "loaddir");
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);

        /*   get home dir  "" */

        parameters.put("dir", "");
        try {
            dirpd.beforeFirst();

            while (dirpd.next()) {
                String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                if (dirtitle.equals("Home")) {
                    String diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                    parameters.put("dir", diruuid);
                    // last() moves the cursor to the final row, so the next call to next() returns
                    // false and the loop ends after the first match.
                    dirpd.last();       // exit loop
                }

            }
        } catch (Exception ex) {
            Logger.getLogger(grEagleUploadLogic.class.getName()).log(Level.SEVERE, null, ex);
        }


        Boolean hasEagleDir = false;
        try {
            dirpd.beforeFirst();

            while (dirpd.next()) {
                String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                if (dirtitle.equals("EagleExport")) {
                    hasEagleDir = true;
                    String diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                    parameters.put("dir", diruuid);
                    dirpd.last();       // exit loop
                }

            }
        } catch (Exception ex) {
            Logger.getLogger(grEagleUploadLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (!hasEagleDir) {
            parameters.put("desc", "EagleExport");
            parameters.put("title", "EagleExport");
            parameters.put("mode", "adddir");
            dirpd = jdriveLogic.getData(dlink.getConnection(), parameters, sa);

            try {
                dirpd.beforeFirst();

                while (dirpd.next()) {
                    String dirtitle = StringUtil.scrub(dirpd.getString("fstitle"));
                    if (dirtitle.equals("EagleExport")) {
                        String diruuid = StringUtil.scrub(dirpd.getString("fsuuid"));
                        parameters.put("dir", diruuid);
                        dirpd.last();       // exit loop
                    }

                }
            } catch (Exception ex) {
                Logger.getLogger(grEagleUploadLogic.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

    /**
     * Writes one table as comma-separated text and uploads it, splitting it into numbered files at
     * maxRecCntI lines. Each file starts with a DISTRICT UPLOAD line, and each row joins its
     * trimmed cells with commas. Returns false and appends to errorMessage when the name or the
     * data is missing, an upload fails, or anything throws.
     */
    private static Boolean exportFile(Connection con, String fileExportDescS, Vector indataV, String exportFileNameS, String fullPathS, String currdateS, HashMap param, secAdd sa) {
        miscLogFile.log("", "grEagleUploadLogic","<exportFile> vars:  fileExportDescS:" + fileExportDescS + "  exportFileNameS:" + exportFileNameS + "  fullPathS:" + fullPathS);
        Boolean exportokBool = true;
        String outfile = "";

        String districtS = StringUtil.scrub((String)param.get("district"));
        String schoolS = StringUtil.scrub((String)param.get("school"));
        
        // The caller's filedata entry is saved here and put back after every upload and on
        // failure, so the export leaves that key as it found it.
        PamsData filedataPD = (PamsData)param.get("filedata");
        
        try {

            if (fileExportDescS == null) {
                fileExportDescS = "";
            }
            fileExportDescS = fileExportDescS.trim();
            if (fileExportDescS.equals("")) {
                fileExportDescS = "UNKNOWN";
            }
            if (exportFileNameS == null) {
                exportFileNameS = "";
            }
            exportFileNameS = exportFileNameS.trim();
            if (exportFileNameS.equals("")) {
                errorMessage += "<br>No file name was found to export file:  " + fileExportDescS;
                miscLogFile.log("", "grEagleUploadLogic","<exportFile> No file name was found to export file:  " + fileExportDescS);
                return false;
            }
            if (indataV == null || indataV.size() < 1) {
                errorMessage += "<br>No information was found to export file:  " + fileExportDescS;
                miscLogFile.log("", "grEagleUploadLogic","<exportFilec> No information was found to export file:  " + fileExportDescS);
                return false;
            }


            // The name is split at its first dot, so it must contain one; without a dot, substring
            // throws and the catch reports the failure. E.g. "tea_class_eagle.txt" gives path +
            // "tea_class_eagle" + counter + stamp + ".txt".
            int declocTI = exportFileNameS.indexOf(".", 0);
            String outpathS = fullPathS + exportFileNameS.substring(0, declocTI) + currdateS + exportFileNameS.substring(declocTI, exportFileNameS.length());
            miscLogFile.log("", "grEagleUploadLogic","<exportFile>");
            miscLogFile.log("", "grEagleUploadLogic","<exportFile> EXPORTING FILE:  " + outpathS);

            String distuploadS = "DISTRICT UPLOAD" + "\n";

            StringBuilder fileOut = new StringBuilder();
	    fileOut.append(distuploadS);

            int rowCntrI = 1;
	    int fileCntrI = 1;
            for (int vI = 0; vI < indataV.size(); vI++) {
                rowCntrI++;
		if(rowCntrI>maxRecCntI){
                    fileCntrI++;
		    outfile = fileOut.toString();

		    exportokBool = AddToJDrive(con, outfile, param, fileExportDescS, outpathS,sa);
            param.put("filedata", filedataPD);
			if(exportokBool == null){
                    exportokBool = false;
             }
		    if(!exportokBool){
                        return exportokBool;
                    }

		    String addcntrS = String.valueOf(fileCntrI);
		    int declocI = exportFileNameS.indexOf(".", 0);
		    // The continuation file's name carries the new counter, e.g. 2. The line count
		    // restarts at 2, covering the header plus the row about to be written.
		    outpathS = fullPathS + exportFileNameS.substring(0, declocI) + addcntrS + currdateS + exportFileNameS.substring(declocI, exportFileNameS.length());
		    fileOut = new StringBuilder();
		    fileOut.append(distuploadS);

		    rowCntrI = 2;
		} else{
		    // Every row rebuilds the name with the current counter, so the first file also carries
		    // counter 1, e.g. "tea_class_eagle1_<stamp>.txt".
		    String addcntrS = String.valueOf(fileCntrI);

		    int declocI = exportFileNameS.indexOf(".", 0);
		    outpathS = fullPathS + exportFileNameS.substring(0, declocI) + addcntrS + currdateS + exportFileNameS.substring(declocI, exportFileNameS.length());
		}
                String outS = "";
                Vector cV = (Vector)indataV.elementAt(vI);
                for (int cI = 0; cI < cV.size(); cI++) {
                    String elemS = cV.elementAt(cI).toString();
                    if (elemS == null) {
                        elemS = "";
                    }
                    elemS = elemS.trim();
                    outS = outS.replaceAll("\t", "");
                    if (!outS.equals("")) {
                        outS = outS + "," + elemS;
                    } else {
                        outS = elemS;
                    }
                }
              // Data rows end with \n\r, while the header line ends with \n only.
              outS += "\n\r";
              fileOut.append(outS);


            }
          outfile = fileOut.toString();
            exportokBool = AddToJDrive(con, outfile, param, fileExportDescS, outpathS, sa);
			if(exportokBool == null){
			  exportokBool = false;
			}
            param.put("filedata", filedataPD);
            return exportokBool;

        } catch (Exception exportfile) {
            exportokBool = false;
            errorMessage += "<br>Problem exporting the file:  " + fileExportDescS+ "  " + exportFileNameS + "<br>ERROR:<br>" + exportfile.getMessage()+ "  " + exportfile.getCause();
            exportfile.printStackTrace();
            miscLogFile.log("", "grEagleUploadLogic","<exportFile> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + exportfile.getMessage() + "  " + exportfile.getCause());
            param.put("filedata", filedataPD);
            return exportokBool;
        }
    }

    ///////  Jdrive
    private static boolean AddToJDrive(Connection con, String outfile, HashMap param, String fileExportDescS, String outpathS, secAdd sa) {
        // Uploads one file's text through jdriveLogic in addfile mode. It first puts desc, the
        // full output path as title, the text's bytes in the platform default charset, and the
        // mode into param. Returns true unless the call throws; on failure it appends a message to
        // errorMessage.
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = null;

        boolean exportokBool = true;
        try {
            new ByteArrayInputStream(outfile.getBytes());
            try {
                param.put("desc", fileExportDescS);
                param.put("title", outpathS);
                param.put("data", outfile.getBytes());
                param.put("mode", "addfile");
                pd = jdriveLogic.getData(dlink.getConnection(), param, sa);
                exportokBool = true;
            } catch (Exception e) {
                exportokBool = false;
                errorMessage += "<br>Problem exporting the file:  " + fileExportDescS+ "  " + outpathS + "<br>ERROR:<br>" + e.getMessage()+ "  " + e.getCause();
                miscLogFile.log("", "grEagleUploadLogic","<AddToJDrive> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + e.getMessage() + "  " + e.getCause());
                e.printStackTrace();
            }
        } catch (Exception e) {
            exportokBool = false;
            errorMessage += "<br>Problem exporting the file:  " + fileExportDescS+ "  " + outpathS + "<br>ERROR:<br>" + e.getMessage()+ "  " + e.getCause();
            miscLogFile.log("", "grEagleUploadLogic","<AddToJDrive> Problem exporting the file:  " + fileExportDescS + "\n\nERROR:\n\n" + e.toString());
            e.printStackTrace();
        }
        return exportokBool;
    }

}
