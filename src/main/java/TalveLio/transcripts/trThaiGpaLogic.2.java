package TalveLio.transcripts;

import TalveLio.grades.grQualityPoint;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class trThaiGpaLogic {

    // variables
    public boolean keepProcessing = true;

    private String   year = "";						// study year
    private String district = "";					// district
    private String schoolNumber = "";				// school number
    private String schoolList = "";					// all selected schools converted
    private String termList = "";					// selected terms
    private String gradeList = "";					// grade list
    private String EMPTY = "";						// empty string used throughout
    private boolean useCourseCredit = false;
    private String lname;
    private String fname;
    private String sidno;
    private String mark;
    private String recnum;
    private String honorcode = null;
    private String excludeZero;
    private ResultSet strs;
    private ResultSet grrs;
    String tmp_honorCode = null;
    String gradeRecPeriod;		// marking period
    String gradeRecType = null;			// grade record type
    String course;				// student course
    String hometea;				// homeroom teacher
    String semType;
    String finType;
    String stu_grade;
    String cor_grade;
    String gradeRecGpny;			// gpny
    int grade;					// student grade (comes out of the strs result set)
    int semesters;
    int gpny;
    int regrade;				// course grade level
    float alpqp;				// alpha grade quality pts.
    float adj_alpqp;			// adjusted grade quality pts.
    float credit;				// student course credit
    float pWeight;				// points weight
    float totgp;	   	 		// total grade points
    private boolean sched2x8;
    private boolean sched4x4;
    private boolean omitCourse;
    private boolean honorCourse;
    private boolean isSix = false;
    private boolean isNine = false;
    private boolean isFour = false;
    private boolean isEight = false;
    private boolean isTwo = false;

    // objects
    private HashMap switches = new HashMap();
    private Vector reportV = new Vector(1,1);				// contains problem report if any
    private String gradetype = "";

    private void processGrades(secAdd sa, PCLDataLink dlink) {

        PreparedStatement pstmt = null;

        // select students
        String queryStr
                = "SELECT DISTINCT stsidno, stlname, stfname, stgrade, stschool, sthomeroom " +
                "FROM stu0001 " +
                "WHERE styear = ? " +
                "AND stdistrict = ? " +
                "AND (stlcode is null or RTRIM(stlcode) = '') " +
                "AND stschool  in (" + schoolList + ") ";

        if (!gradeList.equals("")) {
            queryStr += " AND stgrade in (" + gradeList + ") ";
        }

        if (debug()) {
        }

        queryStr += "ORDER BY stschool, stgrade, stlname, stfname";
        try {

            // execute the main query
            keepProcessing = true;

            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "queryStr: " + queryStr);
            }


            pstmt = dlink.prepareStatement(queryStr, false);
            pstmt.setString(1, year);
            pstmt.setString(2, district);
            strs = pstmt.executeQuery();


            if (strs.last()) {

                // Moved to last to check for existance of students.
                // Creates cursor problems otherwise. Must leave at last
                // in order to set up for checking item count below.
                strs.beforeFirst();

                switches = new HashMap();

                while (strs.next()) {

                    // check if we need to continue
                    if (!keepProcessing) {
                        strs.last();
                        break;
                    }

                    schoolNumber = StringUtil.scrub(strs.getString("stschool"));
                    lname = StringUtil.scrub(strs.getString("stlname"));
                    fname = StringUtil.scrub(strs.getString("stfname"));
                    sidno = StringUtil.scrub(strs.getString("stsidno"));
                    grade = strs.getInt("stgrade");
                    stu_grade = StringUtil.scrub(strs.getString("stgrade"));
                    hometea = StringUtil.scrub(strs.getString("sthomeroom"));

                    if (debug()) {
                        miscLogFile.log(sa.getUserName(), _Class(), "Student: " + lname + ", " + fname + "  #" + sidno + " Grade: " + stu_grade);
                        miscLogFile.log(sa.getUserName(), _Class(), "Homeroom: " + hometea);
                    }

                    // zero out all counters before processing a new student
                    zeroAccumulators();

                    // select this student's grade records
                    String qStr = "SELECT grrectype, grrecperiod, grmark, grtotgp, grgpny, grcorlocal, grades.recnum as rec, regrade, reschool, regradetype "
                    + " FROM grades, resource WHERE reyear = ? and grschyear = ? "
                    + "AND redistrict = ? AND grdistrict = ? "
                    + "AND reschool = grschool AND resection = grsection "
                    + "AND grsidno = ? ";

                    if (debug()) {
                        miscLogFile.log(sa.getUserName(), _Class(), "qStr: " + qStr);
                    }

                    pstmt = dlink.prepareStatement(qStr, false);
                    pstmt.setString(1, year);
                    pstmt.setString(2, year);
                    pstmt.setString(3, district);
                    pstmt.setString(4, district);
                    pstmt.setString(5, sidno);
                    grrs = pstmt.executeQuery();

                    grrs.last();

                    if (grrs.last()) {

                        getSwitches(sa, dlink);

                        grrs.beforeFirst();

                        while (grrs.next()) {

                            mark = grrs.getString("grmark");
                            totgp = grrs.getFloat("grtotgp");
                            course = grrs.getString("grcorlocal");
                            recnum = grrs.getString("rec");
                            gradeRecGpny = grrs.getString("grgpny");
                            gradeRecType = grrs.getString("grrectype");
                            gradeRecPeriod = grrs.getString("grrecperiod");
                            regrade = grrs.getInt("regrade");
                            gradetype = formatData(grrs.getString("regradetype"),"");
                            String reSchoolNumber = (grrs.getString("reschool") != null ? grrs.getString("reschool").trim() : schoolNumber);
                            gradeRecType = (gradeRecType != null ? gradeRecType.toUpperCase().trim() : EMPTY);
                            gradeRecPeriod = (gradeRecPeriod != null ? gradeRecPeriod.trim() : EMPTY);
                            gradeRecGpny = (gradeRecGpny != null ? gradeRecGpny.trim() : "0");
                            gpny = Integer.parseInt(gradeRecGpny);

                            // skip grade records of terms that were not selected
                            if (!(termList.isEmpty())) {
                                if (isSix ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("3")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecPeriod.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("5")) & (termList.indexOf("P5") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("6")) & (termList.indexOf("P6") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecPeriod.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecPeriod.equals("1")) & (termList.indexOf("F1") < 0))) : isNine ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecPeriod.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("5")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecPeriod.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecPeriod.equals("1")) & (termList.indexOf("F1") < 0))) : isFour ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("1")) & (termList.indexOf("F1") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("2")) & (termList.indexOf("F1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("3")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("3")) & (termList.indexOf("E3") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("3")) & (termList.indexOf("S3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("4")) & (termList.indexOf("E4") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("4")) & (termList.indexOf("S4") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("3")) & (termList.indexOf("F2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("4")) & (termList.indexOf("F2") < 0))) : isEight ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("3")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("1")) & (termList.indexOf("F1") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("2")) & (termList.indexOf("F1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("5")) & (termList.indexOf("P5") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("6")) & (termList.indexOf("P6") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("3")) & (termList.indexOf("E3") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("3")) & (termList.indexOf("S3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("7")) & (termList.indexOf("P7") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("8")) & (termList.indexOf("P8") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("4")) & (termList.indexOf("E4") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("4")) & (termList.indexOf("S4") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("3")) & (termList.indexOf("F2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("4")) & (termList.indexOf("F2") < 0))) : (isTwo ? (((gradeRecType.equals("P") & gradeRecPeriod.equals("1")) & (termList.indexOf("P1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("2")) & (termList.indexOf("P2") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("3")) & (termList.indexOf("P3") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("4")) & (termList.indexOf("P4") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("1")) & (termList.indexOf("E1") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("1")) & (termList.indexOf("S1") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("5")) & (termList.indexOf("P5") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("6")) & (termList.indexOf("P6") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("7")) & (termList.indexOf("P7") < 0)) || ((gradeRecType.equals("P") & gradeRecPeriod.equals("8")) & (termList.indexOf("P8") < 0)) || ((gradeRecType.equals("E") & gradeRecPeriod.equals("2")) & (termList.indexOf("E2") < 0)) || ((gradeRecType.equals("S") & gradeRecGpny.equals("2")) & (termList.indexOf("S2") < 0)) || ((gradeRecType.equals("F") & gradeRecGpny.equals("1")) & (termList.indexOf("F1") < 0))) : true)) {
                                    continue;
                                }
                            }

                            cor_grade = "";
                            scCourseRecord courseRecord = getCourse(dlink, course, district, reSchoolNumber, schoolNumber, regrade);
                            if (courseRecord != null) {
                                cor_grade = String.valueOf(courseRecord.getGrade());
                                try {
                                    credit = Float.parseFloat(courseRecord.getCredit());
                                } catch (Exception e) {
                                    reportV.addElement(course + " Has Invalid Credit In Course File for Grade " + regrade + " #" + sidno + " " + lname + ", " + fname + " at site:" + schoolNumber);
                                    semesters = 0;
                                    credit = 0;
                                    omitCourse = false;
                                    honorCourse = false;
                                    continue;
                                }
                                semesters = Integer.parseInt(StringUtil.trim(courseRecord.getSemesters(), "2"));
                                honorcode = StringUtil.trim(courseRecord.getComments(), " ");
                                omitCourse = false;
                                honorCourse = false;

                                int honorIndex = -1;
                                honorIndex = honorcode.indexOf("H");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "H";
                                }

                                honorIndex = honorcode.indexOf("7");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "H";
                                }

                                honorIndex = honorcode.indexOf("W");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "H";
                                }

                                honorIndex = honorcode.indexOf("C");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "C";
                                }

                                honorIndex = honorcode.indexOf("V");
                                if (honorIndex >= 0) {
                                    honorCourse = true;
                                    tmp_honorCode = "V";
                                }
                                
                                honorIndex = honorcode.indexOf("N");
                                if(honorIndex >= 0){
                                		omitCourse = true;
                                }
                                
                                if ((semesters == 0) && (credit == 1)) {
                                    semesters = 2;
                                } else if ((semesters == 0) && (credit == 0.5)) {
                                    semesters = 1;
                                } else if ((semesters == 0)) {
                                    semesters = 2;
                                } // two terms by default

                                if (gradetype.isEmpty()) {
                                    gradetype = formatData(courseRecord.getGradeType(), "");
                                }
				
                                if (debug()) {
				        miscLogFile.log(sa.getUserName(), _Class(), course + " honorcode:" + honorcode + " semesters:" + semesters);
                                }

                                if (mark != null) {

                                    mark = mark.toUpperCase();

                                    // marks with * or # count as a failing mark
                                    if (mark.contains("*") || mark.contains("#")) {
                                        totgp = 0;
                                        mark = "F";
                                    }

                                    mark = (mark.length() > 1 && !(sa.getCountry().equals("TH")) ? mark.substring(0, 1).trim() : mark.trim());

                                    // marks containing E are always excluded
                                    if (mark.contains("E")) {
                                        continue;
                                    }

                                    if (!((credit == 0) && (excludeZero.equals("Y")))) {
                                        if (sched2x8) {
                                            lowLetter2x8();
                                        } else if (sched4x4) {
                                            lowLetter4x4();
                                        } else {

                                            if (debug()) {
                                                miscLogFile.log(sa.getUserName(), _Class(), "XXXX semType:" + semType + " gradeRecType:" + gradeRecType);
                                            }
                                            if (semType.equals("P") && (gradeRecType.equals("S") | useCourseCredit) && credit > 0) {
                                                credit = (credit / semesters);
                                            }
                                            if ((semType.equals("C") && (gradeRecType.equals("S") | useCourseCredit)) || (finType.equals("C") && (gradeRecType.equals("F") | useCourseCredit))) {
                                                if (credit > 0) {
                                                    credit = 1.0f;
                                                }
                                            }
                                            if ((semType.equals("A") && (gradeRecType.equals("S") | useCourseCredit)) || (finType.equals("A") && (gradeRecType.equals("F") | useCourseCredit))) {
                                                credit = 1.0f;
                                            }
                                            pWeight = (useCourseCredit ? credit : 1);
                                        }
                                    }

                                    if (gradeRecType.equals("F")) {

				if (debug()) {
					miscLogFile.log(sa.getUserName(),_Class(),"COURSE:" + course + " CREDIT:" + credit);
				}

                                        if ((credit > .5) & (semesters > 1)) {
                                            checkForHalf(sa, dlink);
                                        }

				if (debug()) {
					miscLogFile.log(sa.getUserName(),_Class(),"COURSE:" + course + " CREDIT:" + credit);
				}
                                    }

                                    // get quality point for this course
                                    grQualityPoint qualityPoint = getQualityPoint(sa, dlink, district, reSchoolNumber, year, stu_grade, courseRecord, "");

                                    // if course is not included in GPA then next
                                    if (!qualityPoint.isIncludedInGpa()) {
                                        	if(debug()){
                                        		miscLogFile.log(sa.getUserName(),_Class(), "<NOT INCLUDED IN GPA> Mark: " + mark + " Basic: " + alpqp + " Adjusted: " + adj_alpqp + " Honor: " + honorcode + " " + courseRecord.getCocorlocal() + " <gradetype> " + gradetype);
                                        	}
                                        continue;
                                    }

                                    alpqp = (float) qualityPoint.getBasicQualityPoint(mark);
                                    adj_alpqp = (float) qualityPoint.getAdjustedQualityPoint(mark);

                                    if (debug()) {
                                        miscLogFile.log(sa.getUserName(), _Class(), "Mark: " + mark + " Basic: " + alpqp + " Adjusted: " + adj_alpqp + " Honor: " + honorcode + " " + courseRecord.getCocorlocal());
                                    }
 
                                    if(sa.getCountry().equals("TH")){
                                	    totgp = alpqp;
                                    }
 
                                    // calculate each averages
                                    calcBasicNumeric(sa);
                                    calcBasicAlpha(sa);
                                    calcNumericAdjusted();
                                    calcAlphaAdjusted(sa);

                                } else if (mark == null) {
                                    reportV.addElement(sidno + "  " + lname + "  " + fname + "   Grades Record Number " + recnum + "Has No Letter Grade");
                                }

                            } else {
                                reportV.addElement(course + " Not In Course File for Grade " + regrade + " #" + sidno + " " + lname + ", " + fname + " at site:" + schoolNumber);
                                semesters = 0;
                                credit = 0;
                                omitCourse = false;
                                honorCourse = false;
                            }
                        }


                        // now calc semester detail
                        getLowSemesterDetail();
                        getNumericSemesterDetail();
                        getAlphaSemesterDetail();
                        getCumulative();
                        saveRecords(sa, dlink);


                    }

                    if (grrs != null) {
                        try {
                            grrs.close();
                            grrs = null;
                        } catch (Exception e) {
                        }
                    }
                }
            }


            if (!strs.last()) {
                setErrorMessage("No Students Found", "Make sure selection boxes are correct.");
            }

        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
            setErrorMessage("SQL Exception", sqle.getMessage());
        } finally {
            if (strs != null) {
                try {
                    strs.close();
                    strs = null;
                } catch (Exception e) {
                }
            }
            if (grrs != null) {
                try {
                    grrs.close();
                    grrs = null;
                } catch (Exception e) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception e) {
                }
            }
        }

    }
}
