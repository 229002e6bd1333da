package TalveLio.transcripts.louisiana;

import TalveLio.grades.grQualityPoint;
import TalveLio.misc.PCLDataLink;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.courseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds the rules for turning transcript course records into fixed-width STS transcript rows.
 */
public class trLASTSLogic {

    // Builds a single transcript output row from a course record and reports validation errors and warnings.
    private String createTranRecord(secAdd sa, PCLDataLink dlink, PamsData transcript, String format, String sts030beginning, String recordType,
            HashMap param, String localid, String district, String stschool, String stsisschool,
            String lastname, String firstname, String grade, boolean useExperienceCredits,
            HashMap distanceCorTypeMap, HashMap repeatableMap, PamsData errorPD, PamsData warningPD) {

        // Fields are appended only at the end, so every early return and any exception before that
        // point yields an empty string.
        StringBuilder row = new StringBuilder();
        String filler = "";

        boolean transmitReplaced = true;
        try {
            transmitReplaced = StringUtil.scrub((String) param.get("transmitReplaced")).equals("true");
        } catch (Exception e) {
            transmitReplaced = true;
        }

        HashMap experienceCredit = new HashMap();
        // A value of another type leaves the empty map in place. A missing key replaces it with
        // null.
        try {
            experienceCredit = (HashMap) param.get("experienceCredit");
        } catch (Exception e) {}

        HashMap electives = (HashMap) param.get("electives");

        String sendLocalDesc = "";
        try {
            sendLocalDesc = StringUtil.scrub((String) param.get("sendLocalDesc"));
        } catch (Exception e) {
            sendLocalDesc = "";
        }

        HashMap stsschoolconvMap = new HashMap();
        try {
            stsschoolconvMap = (HashMap) param.get("stsschoolconvMap");
        } catch (Exception e) {}

        HashMap sponsorNameMap = new HashMap();
        try {
            sponsorNameMap = (HashMap) param.get("sponsorNameMap");
        } catch (Exception e) {}

        HashMap siteNameMap = new HashMap();
        try {
            siteNameMap = (HashMap) param.get("siteNameMap");
        } catch (Exception e) {}

        // A blank GPA type falls back to "Alpha Basic".
        String gpaType = StringUtil.scrub((String) param.get("gpatype"));
        if (gpaType.equals("")) {
            gpaType = "Alpha Basic";
        }

        HashMap qualityPointMap = new HashMap();
        try {
            qualityPointMap = (HashMap) param.get("qualityPointMap");
        } catch (Exception e) {}

        try {
            String sessionYear = "";
            String letterGrade = "";

            transcriptRecord tranRecord = new transcriptRecord();
            courseRecord courseRec = new courseRecord();
            try {
                courseRec = (courseRecord) transcript.getObject("coRec");
            } catch (Exception e) {}

            String errorCourse = StringUtil.scrub(transcript.getString("course"));

            // Any other record type leaves the year and the letter grade empty, so the record
            // cannot pass the letter grade check further down.
            if (recordType.equals("F1")) {
                tranRecord = (transcriptRecord) transcript.getObject("F1Record");
                // The session year is one less than the converted year. A converted 2024 gives
                // "2023", and a converted 3000 gives the "2999" rejected below.
                sessionYear = String.valueOf(convertYear(StringUtil.scrub(transcript.getString("FinalYear"))) - 1);
                letterGrade = convertLetterGrade(StringUtil.scrub(transcript.getString("FinalA")));
            } else if (recordType.equals("S2")) {
                tranRecord = (transcriptRecord) transcript.getObject("S2Record");
                sessionYear = String.valueOf(convertYear(StringUtil.scrub(transcript.getString("S2year"))) - 1);
                letterGrade = convertLetterGrade(StringUtil.scrub(transcript.getString("S2a")));
            } else if (recordType.equals("S1")) {
                tranRecord = (transcriptRecord) transcript.getObject("S1Record");
                sessionYear = String.valueOf(convertYear(StringUtil.scrub(transcript.getString("S1year"))) - 1);
                letterGrade = convertLetterGrade(StringUtil.scrub(transcript.getString("S1a")));
            }

            // Withdraw record... skip it
            if (letterGrade.equalsIgnoreCase("W")) {
                return "";
            }

            // Invalid beginning course session
            if (sessionYear.equals("2999")) {
                // A 2999 record is always dropped. An error is logged only when it carries a
                // letter grade.
                if (!letterGrade.isEmpty()) {
                    Vector rowV = new Vector();
                    rowV.add(localid);
                    rowV.add(stschool);
                    rowV.add(lastname + "," + firstname);
                    rowV.add("301");
                    rowV.add("Invalid Course Beginning School Session Year");
                    rowV.add(errorCourse);
                    if (debug()) {
                        System.out.println("ERROR: " + rowV);
                    }
                    errorPD.addRow(rowV);
                }
                return "";
            }

            String stateCode = convert_to_repeatable(StringUtil.scrub(transcript.getString("stateCode")), sessionYear);

            // Invalid State Code or State Code not yet set
            if (stateCode.length() != 6 || stateCode.equals("000000")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("302");
                rowV.add("Invalid Course Code: " + stateCode);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                return "";
            }

            // Check for X comments
            if (!recordType.equals("F1")) {
                if (tranRecord.getTrcomm().contains("8") && StringUtil.scrub(transcript.getString("FinalA")).isEmpty()) {
                    return "";  // Remove X comments
                } else if (StringUtil.scrub(transcript.getString("currGrade")).contains("G") && courseRec.getCocomm().contains("8") && StringUtil.scrub(transcript.getString("FinalA")).isEmpty()) {
                    return "";  // Remove X comments
                }
            }

            // Pursued credit value
            String cup = getCreditValue(transcript, experienceCredit, useExperienceCredits, recordType, "CP");

            // Must have a valid pursued credit value (000 is ok if letter grade = E)
            if (cup.equals("000") && !letterGrade.equals("E")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("308");
                rowV.add("Zero pursued not submitted");
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                return "";
            }

            // Earned credit value
            String cue = getCreditValue(transcript, experienceCredit, useExperienceCredits, recordType, "CE");

            // Pursued credit will override Earned credit if the course has an experience credit state code
            if (useExperienceCredits && experienceCredit.containsKey(StringUtil.scrub(transcript.getString("stateCode")))) {
                cue = cup;
            }

            // Credits are set to 0 if a course has a failing grade
            if (letterGrade.equals("E") && !cup.equals("000")) {
                cup = "000";
                cue = "000";
            }

            // Invalid credits attempted
            if (cup.equals("250")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("306");
                rowV.add("Invalid Credit Attempted: " + cup);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }

            // Invalid credits earned
            if (cue.equals("250")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("306");
                rowV.add("Invalid Credit Earned: " + cue);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }

            // Invalid LETTER GRADE
            if (letterGrade.isEmpty() || !"ABCDEFP".contains(letterGrade)) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("305");
                rowV.add("Invalid Letter Grade Code: " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
                return "";
            }

            // Get Course Schedule type (defaults to 6)
            HashMap schedTypeMap = (HashMap) param.get("schedTypeMap");
            // The schedule type is looked up by stschool.
            String scheduleType = StringUtil.scrub((String) schedTypeMap.get(stschool));
            if (scheduleType.isEmpty()) {
                scheduleType = "6";
            }

            // Get Semesters
            int semesterCount = 2;
            // A blank or non-numeric semester count falls back to 2.
            String semesterCountS = (courseRec.getCosemesters().isEmpty()) ? "2" : courseRec.getCosemesters();
            try {
                semesterCount = Integer.parseInt(semesterCountS);
            } catch (Exception e) {
                semesterCount = 2;
            }

            // Semester Code and Part Number
            String[] SemesterCodePartNumber = getSemesterCodePartNumber(transcript, scheduleType, recordType, semesterCount, letterGrade, experienceCredit, useExperienceCredits);
            String semesterCode = SemesterCodePartNumber[0];
            String partNumber = SemesterCodePartNumber[1];

            // Pass and failing grades carry no part number.
            if (letterGrade.equals("P") || letterGrade.equals("E")) {
                partNumber = "";
            }

            // This section will fix the Y1 said must be swapped to S1 and S2
            if ("030302,030303,030304,160321,030312,030313,030322,030360,030363,030611".contains(stateCode)) {
                if (repeatableMap.containsKey(sessionYear + "|" + stateCode + "|" + semesterCode)) {    // Already there
                    if (semesterCode.equals("Y1")) {    // Y1 and already there
                        if (!repeatableMap.containsKey(sessionYear + "|" + stateCode + "|S1")) {     // Check S1 existance
                            semesterCode = "S1";       // Set S1
                            partNumber = "";
                            repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                        } else if (!repeatableMap.containsKey(sessionYear + "|" + stateCode + "|S2")) {     // Check S2 existance
                            semesterCode = "S2";       // Set S2
                            partNumber = "";
                            repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                        }
                    } else {    // Earlier definition is S1 or S2 (Accept it!)
                        repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                    }
                } else {    // Not there yet
                    repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                    if (semesterCode.equals("Y1")) {    // Y1 but not there yet
                        if (!repeatableMap.containsKey(sessionYear + "|" + stateCode + "|S1")) {     // Check S1 existance
                            semesterCode = "S1";       // Set S1
                            partNumber = "";
                            repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                        } else if (!repeatableMap.containsKey(sessionYear + "|" + stateCode + "|S2")) {     // Check S2 existance
                            semesterCode = "S2";       // Set S2
                            partNumber = "";
                            repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                        }
                    } else {    // Not there yet but S1 or S2 definition (accept it!)
                        repeatableMap.put(sessionYear + "|" + stateCode + "|" + semesterCode, sessionYear + "|" + stateCode + "|" + semesterCode);
                    }
                }
            }
            // This section will fix the Y1 said must be swapped to S1 and S2 **************************

            String gradePointMax = "";

            // Use grade from transcript record if available, else the course's starting grade, else the student grade
            String myGrade = (!tranRecord.getTrgrade().isEmpty()) ? tranRecord.getTrgrade() : String.valueOf(courseRec.getCogdfrom());
            if (myGrade.isEmpty()) {
                myGrade = grade;
            }

            // Replace existing X comment with transcript X comment
            String trcomm = StringUtil.scrub(tranRecord.getTrcomm());
            // This is done before the quality point lookup, which receives courseRec.
            if (!trcomm.isEmpty()) {
                courseRec.setCocomm(trcomm);
            }

            // Get quality point object
            grQualityPoint qualityPoint = getQualityPoint(sa, dlink, qualityPointMap, gpaType, district, stschool, tranRecord.getTrschyear(), myGrade, courseRec);
            gradePointMax = qualityPoint.getAdjustedQualityPointMaximum();
            // For district 052 this sets the maximum for D and F grades. The maximum is also used
            // by the A and B, C, D checks below.
            if (district.equals("052") && (letterGrade.toUpperCase().contains("D") || letterGrade.toUpperCase().contains("F"))) {
                gradePointMax = "400";
            }

            // Waiver code
            String waiver = (letterGrade.equals("E")) ? "Y" : "N";

            // Site Code
            String sitecode = StringUtil.scrub(tranRecord.getTrsitecode());
            // A code that is all zeros or shorter than six characters counts as no code.
            if (sitecode.equals("000000") || sitecode.length() < 6) {
                sitecode = "";
            }

            // Site Name
            String sitename = StringUtil.scrub(tranRecord.getTrremark());
            String state = StringUtil.scrub(tranRecord.getTrstate2letter());
            // This applies only in state (blank or LA) and when the remark is longer than five
            // characters. If the first six characters contain a digit, they replace the site code
            // and the rest becomes the name. Example: "052001 Main High" gives code "052001" and
            // name " Main High". Otherwise both values are restored.
            if (!sitename.isEmpty() && (state.isEmpty() || state.equals("LA"))) {
                String tmpSiteCode = sitecode;
                String tmpSiteName = sitename;
                if (sitename.length() > 5) {
                    sitecode = sitename.substring(0, 6);
                    if (sitecode.matches(".*\\d.*")) {  // If Site Code in Site Name contains numbers
                        sitename = sitename.substring(6, sitename.length());
                    } else {
                        sitecode = tmpSiteCode;
                        sitename = tmpSiteName;
                    }
                }
            }

            // If site and name are empty, use schedule district and school as site code... then get name from database using it
            if (sitecode.isEmpty() && sitename.isEmpty()) {
                sitecode = StringUtil.scrub(tranRecord.getTrdistrict()) + StringUtil.scrub(tranRecord.getTrschool());
            }

            // Correct site code school... if known problem site code
            if (!sitecode.equals("")) {
                String dis = sitecode.substring(0, 3);
                String sch = sitecode.substring(3, 6);
                String altSchool = (String) stsschoolconvMap.get(sch);
                if (altSchool != null) {
                    if (sitename.equals("")) {
                        sitename = (String) sponsorNameMap.get(dis + "|" + sch + "|" + StringUtil.scrub(tranRecord.getTrschyear()));
                    }
                    if (altSchool.equalsIgnoreCase("XXX")) {
                        sch = (stsisschool.isEmpty()) ? stschool : stsisschool;
                    } else {
                        sch = altSchool;
                    }
                }
                sitecode = dis + sch;
            }

            // Get sitename using district/school number if sitename is blank and state is LA
            if (sitename.isEmpty() && (state.isEmpty() || state.equals("LA"))) {
                if (sitecode.isEmpty()) {
                    sitecode = (stsisschool.isEmpty()) ? district + stschool : district + stsisschool;
                }
                sitename = StringUtil.scrub((String) siteNameMap.get(sitecode));
            } else if (sitename.isEmpty() && sitecode.isEmpty()) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("324");
                rowV.add("Invalid Course Site Name");
                rowV.add(StringUtil.scrub(transcript.getString("course")) + " (" + sitename + ")");
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            } else if (sitecode.isEmpty() && (state.isEmpty() || state.equals("LA"))) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("321");
                rowV.add("Invalid Course Site Code");
                rowV.add(StringUtil.scrub(transcript.getString("course")) + " (" + sitename + ")");
                if (debug()) {
                    System.out.println("WARNING: " + rowV);
                }
                warningPD.addRow(rowV);
            } else if (!sitecode.isEmpty() && !state.isEmpty() && !state.equals("LA")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("321");
                rowV.add("Invalid Course Site Code");
                rowV.add(StringUtil.scrub(transcript.getString("course")) + " (" + sitename + ")");
                if (debug()) {
                    System.out.println("WARNING: " + rowV);
                }
                warningPD.addRow(rowV);
            }

            // Trim sitename
            if (!sitecode.isEmpty() && sitename.length() > 19) {
                sitename = sitename.substring(0, 19);
            }

            // Course Sponsor
            String courseSponsor = (sitecode.length() > 5) ? sitecode.substring(0, 3) : "";

            // Distance Learning and use correct sponsor
            String[] distanceLearn = get_DistanceCorType(distanceCorTypeMap, tranRecord);
            String distLearn = distanceLearn[0];
            // A distance type of "04" with a second value takes its first three characters as
            // sponsor and the whole value as site. That value needs at least three characters.
            if (distanceLearn[0].equals("04") && !distanceLearn[1].isEmpty()) {
                courseSponsor = distanceLearn[1].substring(0, 3);
                sitecode = distanceLearn[1];
            }

            // Course Type
            String coursetype = get_CourseTypeCode(courseRec);

            // Course name for electives
            String coursename = "";
            // A course is an elective if its state code is in electives, its course type is SE, or
            // its group appears in sendLocalDesc. Only electives send a course name; others leave
            // the field blank.
            boolean isElective = electives.containsKey(stateCode);
            if (coursetype.equals("SE")) {
                isElective = true;
            }
            if (!sendLocalDesc.isEmpty() && sendLocalDesc.contains(StringUtil.scrub(transcript.getString("group")))) {
                isElective = true;
            }
            if (isElective) {
                coursename = StringUtil.scrub(transcript.getString("course"));
            }

            // Quality Points
            String qualitypoint = qualityPoint.getAdjustedQualityPointAwarded(letterGrade);

            // The letter grade check above guarantees one of ABCDEFP here, so these contains tests
            // act as membership tests on a single letter.
            if ("EFP".contains(letterGrade) && !qualitypoint.equals("000")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("330");
                rowV.add("Quality Points Awarded not = 0 for " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }
            if ("ABCD".contains(letterGrade) && qualitypoint.equals("000")) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("331");
                rowV.add("Quality Points Awarded = 0 for " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }
            if ("A".contains(letterGrade) && !qualitypoint.equals(gradePointMax)) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("332");
                rowV.add("Quality Points Awarded not = Max for " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }
            if ("BCD".contains(letterGrade) && qualitypoint.equals(gradePointMax)) {
                Vector rowV = new Vector();
                rowV.add(localid);
                rowV.add(stschool);
                rowV.add(lastname + "," + firstname);
                rowV.add("333");
                rowV.add("Quality Points Awarded not < Max for " + letterGrade);
                rowV.add(errorCourse);
                if (debug()) {
                    System.out.println("ERROR: " + rowV);
                }
                errorPD.addRow(rowV);
            }


            // Post secondary college hours and dual enrollment
            String hours = "";
            String secondarysite = "";
            // Hours must parse to at least 1.0. An unparsable value counts as 0, so "0.5" or ""
            // both log error 339.
            if (coursetype.contains("DE") || coursetype.equals("DA") || coursetype.equals("DI")) {
                hours = getCollegeHours(transcript, tranRecord, recordType, semesterCount);

                double hoursD = 0;
                try {
                    hoursD = Double.parseDouble(hours);
                } catch (Exception e) {
                    hoursD = 0;
                }
                if (hoursD < 1.0) {
                    Vector rowV = new Vector();
                    rowV.add(localid);
                    rowV.add(stschool);
                    rowV.add(lastname + "," + firstname);
                    rowV.add("339");
                    rowV.add("Post Sec Credit Hrs must be > 0");
                    rowV.add(errorCourse);
                    if (debug()) {
                        System.out.println("ERROR: " + rowV);
                    }
                    errorPD.addRow(rowV);
                }
                // Dual Enrollment: Site Code from secondary school
                String dist = StringUtil.scrub(tranRecord.getTrenrolldistrict());
                String sch = StringUtil.scrub(tranRecord.getTrenrollschool());
                // If enrolling the same school as scheduled in, use the state assigned school number from STS Scheduling
                if (!stsisschool.isEmpty() && sch.equals(stschool)) {
                    sch = stsisschool;
                }
                // Alternate school code, if any
                String altSchool = (String) stsschoolconvMap.get(sch);
                if (altSchool != null) {
                    if (altSchool.equalsIgnoreCase("XXX")) {
                        sch = (stsisschool.isEmpty()) ? stschool : stsisschool;
                    } else {
                        sch = altSchool;
                    }
                }
                // The secondary site is still written when this fails. It is then shorter than six
                // characters before padding.
                if (dist.isEmpty() || sch.isEmpty()) {
                    Vector rowV = new Vector();
                    rowV.add(localid);
                    rowV.add(stschool);
                    rowV.add(lastname + "," + firstname);
                    rowV.add("342");
                    rowV.add("Invalid Dual Enrollment Secondary Site Code");
                    rowV.add(errorCourse);
                    if (debug()) {
                        System.out.println("ERROR: " + rowV);
                    }
                    errorPD.addRow(rowV);
                }
                secondarysite = dist + sch;
            }

            // Create the STS Record
            if (!"T9,09,10,11,12".contains(grade)) {
                row.append(sts030beginning);
                row.append(StringUtil.rPad(sessionYear, " ", 4));
                row.append(StringUtil.rPad(stateCode, " ", 6));
                row.append(StringUtil.rPad(partNumber, " ", 1));
                row.append(StringUtil.rPad(semesterCode, " ", 2));
                row.append(StringUtil.rPad(letterGrade, " ", 1));  // Letter Grade - Next 3
                row.append(StringUtil.rPad(cup, " ", 3));
                row.append(StringUtil.rPad(cue, " ", 3));
                row.append(StringUtil.rPad(gradePointMax, " ", 3));
                if (format.equals("1")) {
                    row.append(StringUtil.rPad(filler, " ", 1));
                }
                row.append(StringUtil.rPad(waiver, " ", 1)); // Waiver Code
                row.append(StringUtil.rPad(courseSponsor, " ", 3)); // Course Sponsor
                row.append(StringUtil.rPad(sitecode, " ", 6));  // Course Site
                row.append(StringUtil.rPad(sitename, " ", 46)); // Site Name
                row.append(StringUtil.rPad(coursename, " ", 60));   // Course Name
                row.append(StringUtil.rPad(qualitypoint, " ", 3));
                row.append(StringUtil.rPad(coursetype, " ", 2));
                row.append(StringUtil.rPad(distLearn, " ", 2));
                row.append(StringUtil.rPad(filler, " ", 6));
                row.append(StringUtil.rPad(hours, " ", 4));
                row.append(StringUtil.rPad(secondarysite, " ", 6));
                row.append(StringUtil.rPad(filler, " ", 15));
            } else {
                row.append(sts030beginning);
                row.append(StringUtil.rPad(sessionYear, " ", 4));
                row.append(StringUtil.rPad(stateCode, " ", 6));
                row.append(StringUtil.rPad(partNumber, " ", 1));
                row.append(StringUtil.rPad(semesterCode, " ", 2));
                row.append(StringUtil.rPad(letterGrade, " ", 1));
                row.append(StringUtil.rPad(cup, " ", 3));
                row.append(StringUtil.rPad(cue, " ", 3));
                row.append(StringUtil.rPad(gradePointMax, " ", 3));
                if (format.equals("1")) {
                    row.append(StringUtil.rPad(filler, " ", 1));
                }
                row.append(StringUtil.rPad(waiver, " ", 1));
                row.append(StringUtil.rPad(courseSponsor, " ", 3));
                row.append(StringUtil.rPad(sitecode, " ", 6));
                row.append(StringUtil.rPad(sitename, " ", 46));
                row.append(StringUtil.rPad(coursename, " ", 60));
                row.append(StringUtil.rPad(qualitypoint, " ", 3));
                row.append(StringUtil.rPad(coursetype, " ", 2));
                row.append(StringUtil.rPad(distLearn, " ", 2));
                row.append(StringUtil.rPad(filler, " ", 6));
                row.append(StringUtil.rPad(hours, " ", 4));
                row.append(StringUtil.rPad(secondarysite, " ", 6));
                row.append(StringUtil.rPad(filler, " ", 15));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row.toString();
    }
}
