package TalveLio.transcripts;

import TalveLio.grades.grQualityPoint;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.HashMap;
import java.util.Vector;

public class trCumulativeGpaReportLogic {
    
    /**
     * Basic GPA calculation over the matched course records.
     *
     * @return the GPA as a string and the highest-sorting (lowest) grade seen, or null if none was counted
     */
    private static String[] calcBasicAlp(
            PCLDataLink dlink,
            secAdd sa,
            HashMap qualityPointMap,
            studentRecord stuRecord,
            Vector courseVector,
            Vector matchedVector,
            boolean useSemestersOnly,
            boolean incRepGrades,
            boolean includePGrade, String[] calcArray
            ) {
        float
                carnunits_p = 0f,
                totgp_e     = 0f;
        String  district  = stuRecord.getStdistrict(),
                school    = stuRecord.getStschool(),
                year      = stuRecord.getStyear(),
                grade     = stuRecord.getStgrade();
        String  currentCalcType = calcArray[0];
        boolean allowPart       = calcArray[2].equals("Y")?true:false;

        int size =  matchedVector.size();
        if (size == 0) {
            // An empty match list gives "0.000" with an empty low grade. When records exist but
            // none is counted, the low grade is returned as null instead.
            return new String[]{"0.000", ""};
        }
        boolean doSems = false;
        Object[] rec       = null;

        /*tracks the lowest grade in the list*/
        String  lowGrade = null;

        for (int i = 0; i < size; i++) {
            // This is reset for every record, so a semester fallback for one course never carries
            // over to the next.
            doSems = false;
            /* rec[4..6]   semester 1 mark, year, replaced flag
             * rec[8..10]  semester 2 mark, year, replaced flag
             * rec[12..14] final mark, year, replaced flag
             * rec[15]     units pursued, rec[16] units earned
             * rec[17]     common course code
             * rec[23..25] raw record numbers for semester 1, semester 2, final
             * rec[26..28] course records for semester 1, semester 2, final
            */
            rec    = (Object[])  matchedVector.elementAt(i);

            // The raw records are looked up by record number. Field 11 is read as a grade level,
            // and fields 28 and 29 as placement units pursued and earned. An empty field means the
            // matched record's value is used.
            Object[] temprecS1 = readFromRawRecs(courseVector, rec[23].toString());
            Object[] temprecS2 = readFromRawRecs(courseVector, rec[24].toString());
            Object[] temprecF = readFromRawRecs(courseVector, rec[25].toString());

            if (finalExists(matchedVector, useSemestersOnly, i)) {
                scCourseRecord myCourseWrapper = new scCourseRecord();
                myCourseWrapper = (scCourseRecord)rec[28];
                String cocomm = StringUtil.scrub( (String) rec[17]);

                /*no N codes for these calculation types -- final*/
                if ( (currentCalcType.equals("B") || currentCalcType.equals("K") ||currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper,cocomm)) {
                    // Skipping here drops the whole course, including any semester records it has.
                    continue;
                }
                boolean replaced = (Boolean)rec[14];
                if (!incRepGrades && replaced) {
                    continue;
                }

                String markf = rec[12].toString();

                /*test for semesters that a split could be made from*/
                boolean isSem1 = sem1Exists(matchedVector,i);
                boolean isSem2 = sem2Exists(matchedVector,i);
                /* an 'F' final with semester records falls back to the
                 * semester grades when partial credit is allowed*/
                if (markf.charAt(0) == 'F' | markf.charAt(0) == 'f' && allowPart && (isSem1 | isSem2)) {
                    /*we have an allowed "split out of a final"*/
                    doSems = true;
                } else {
                    // Invalid marks are dropped before any units are added, so they count toward
                    // neither the points nor the divisor.
                    if (!isValidGrade( includePGrade, markf)) {
                        continue;
                    }
                    /*placement units from the raw record take precedence over the matched record*/
                    String cupS = (!(temprecF[28].toString().isEmpty()))?(temprecF[28].toString()):(rec[15].toString());
                    String cueS = (!(temprecF[29].toString().isEmpty()))?(temprecF[29].toString()):(rec[16].toString());
                    float cup = 0f;
                    // A units value that cannot be parsed counts as 0. The course is then still
                    // checked but adds nothing to either total.
                    try {
                        cup = parseFloat(cupS);
                    } catch(NumberFormatException e){
                        cup = 0f;
                    }

                    carnunits_p += cup;
                    String myYear = year;
                    int yearI = -1;
                    // This turns the two-digit mark year into a four-digit school-year key. For
                    // example, "15" becomes "1415" and "5" becomes "0405". A non-numeric year
                    // falls back to the student's current year.
                    try {
                        yearI = parseInt(rec[13].toString());
                        String firstHalf = ""+(yearI-1);
                        String secondHalf = ""+(yearI);
                        while (firstHalf.length() < 2){
                            firstHalf = "0"+firstHalf;
                        }
                        while (secondHalf.length() < 2){
                            secondHalf = "0"+secondHalf;
                        }
                        myYear = firstHalf + secondHalf;
                    } catch (NumberFormatException nfe){
                        myYear = year;
                    }
                    // The grade level is taken from the raw record first, then from the course
                    // record, then from the student's grade.
                    String myGrade = (!(temprecF[11].toString().isEmpty()))?(temprecF[11].toString()):(String.valueOf(myCourseWrapper.getGrade()));
                    if (myGrade.isEmpty()){
                        myGrade = String.valueOf(grade);
                    }
                    // Quality points can differ by district, school, school year and grade level,
                    // so they are looked up for each mark.
                    grQualityPoint qualityPoint =  getQualityPoint(dlink,sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    float gp = (float)qualityPoint.getBasicQualityPoint(markf,false);
                    if (lowGrade == null) {
                        lowGrade = markf.toUpperCase();
                    }
                    // Plain string comparison makes later letters sort higher. For example, "C"
                    // replaces "B" as the lowest grade, and "F" replaces "C".
                    if (markf.toUpperCase().compareTo(lowGrade) > 0) {
                        lowGrade = markf.toUpperCase();
                    }
                    // Points are weighted by units pursued. A 4.0 mark in a 1.0-unit course adds
                    // 4.0, and a 4.0 mark in a 0.5-unit course adds 2.0.
                    totgp_e += (gp * cup);
                }
            } else {
                // With no usable final, the semester records are counted instead.
                doSems = true;
            }

            /*if no sems to use - continue*/
            if (doSems) {
                if (sem1Exists(matchedVector,i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord)rec[26];
                    String cocomm = StringUtil.scrub((String)rec[17]);
                    int numsem     = parseInt(myCourseWrapper.getSemesters());
                    if ( (currentCalcType.equals("B") || currentCalcType.equals("K") ||currentCalcType.equals("N")) && isCourseNcode(myCourseWrapper,cocomm)) {
                        // This moves to the next matched record, so semester 2 of this course is
                        // not reached either.
                        continue;
                    }
                    boolean replaced = (Boolean)rec[6];
                    if (!incRepGrades && replaced) {
                        continue;
                    }

                    String markS1 = rec[4].toString();
                    if (!isValidGrade( includePGrade, markS1)) {
                        continue;
                    }

                    // Course units are split only when both semesters exist and this semester has
                    // no placement units of its own.
                    boolean divide = (!(temprecS1[28].toString().isEmpty())) ?
                        /*temprecS1 has placement units, don't divide*/
                        false :
                        sem2Exists(matchedVector,i); /*do we have a semester two record to share the units with?*/

                    String cupS = (!(temprecS1[28].toString().isEmpty())) ?
                        (temprecS1[28].toString()) :
                        (rec[15].toString());

                    String cueS = (!(temprecS1[29].toString().isEmpty())) ?
                        (temprecS1[29].toString()) :
                        (rec[16].toString());
                    float cup = (parseFloat(cupS));
                    float cue = (parseFloat(cueS));
                    // Only units above 0.5 are halved. A 1.0-unit course gives 0.5 to each
                    // semester, while a 0.5-unit course keeps 0.5 in each.
                    cup = (divide && cup > 0.5)?(cup / (float)(2)):(cup);

                    // A separate copy is kept so the district rule below changes only the mark
                    // that is scored. The original mark is still the one validated and tracked as
                    // the lowest grade.
                    String markf = rec[4].toString();

                    /* in district 001 a multi-semester course with no
                     * earned units counts as an 'F'*/
                    if (district.equals("001") && (numsem > 1) && cue == 0f) {
                        markf = "F";
                    }

                    // Semester units are added to the divisor even when the mark is forced to 'F'.
                    // Such a course then lowers the GPA rather than being left out.
                    carnunits_p       += cup;

                    String myYear = year;
                    int yearI = -1;
                    try {
                        yearI = parseInt(rec[5].toString());
                        String firstHalf = ""+(yearI-1);
                        String secondHalf = ""+(yearI);
                        while (firstHalf.length() < 2){
                            firstHalf = "0"+firstHalf;
                        }
                        while (secondHalf.length() < 2){
                            secondHalf = "0"+secondHalf;
                        }
                        myYear = firstHalf + secondHalf;
                    } catch (NumberFormatException nfe){
                        myYear = year;
                    }
                    String myGrade = (!(temprecS1[11].toString().isEmpty()))?(temprecS1[11].toString()):(String.valueOf(myCourseWrapper.getGrade()));
                    if (myGrade.isEmpty()){
                        myGrade = String.valueOf(grade);
                    }
                    grQualityPoint qualityPoint =  getQualityPoint(dlink, sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    float gp = (float)qualityPoint.getBasicQualityPoint(markf,false);
                    if (!incRepGrades && replaced) {
                        continue;
                    }
                    totgp_e   += (gp * cup);
                    if (lowGrade == null) {
                        lowGrade = rec[4].toString().toUpperCase();
                    }
                    if ((markS1.toUpperCase()).compareTo(lowGrade) > 0) {
                        lowGrade = rec[4].toString().toUpperCase();
                    }
                }

                if (sem2Exists(matchedVector,i)) {
                    scCourseRecord myCourseWrapper = new scCourseRecord();
                    myCourseWrapper = (scCourseRecord)rec[27];
                    String cocomm = StringUtil.scrub( (String) rec[17]);
                    int numsem     = parseInt(myCourseWrapper.getSemesters());
                    
                    /*no N codes for these calculation types -- semester 2*/
                    if ( (currentCalcType.equals("B") || currentCalcType.equals("K") ||currentCalcType.equals("N")) && (isCourseNcode(myCourseWrapper,cocomm))) {
                        continue;
                    }
                    boolean replaced = (Boolean)rec[10];
                    if (!incRepGrades && replaced) {
                        continue;
                    }

                    String markS2 =  rec[8].toString();
                    if (!isValidGrade( includePGrade, markS2)) {
                        continue;
                    }

                    // This mirrors semester 1: units are halved only when a semester 1 record
                    // exists to share them.
                    boolean divide = (!(temprecS2[28].toString().isEmpty())) ?
                        /*temprecS2 has placement units, don't divide*/
                        false :
                        sem1Exists(matchedVector,i); /*do we have a semester one record to share the units with?*/

                    String cupS = (!(temprecS2[28].toString().isEmpty())) ?
                        (temprecS2[28].toString()) :
                        (rec[15].toString());

                    String cueS = (!(temprecS2[29].toString().isEmpty())) ?
                        (temprecS2[29].toString()) :
                        (rec[16].toString());
                    float cup = (parseFloat(cupS));
                    float cue = (parseFloat(cueS));
                    cup = (divide && (cup > 0.5)) ?(cup / (float)(2)) : (cup);
                    String markf = rec[8].toString();

                    /* in district 001 a multi-semester course with no
                     * earned units counts as an 'F'*/
                    if (district.equals("001") && (numsem > 1) && cue == 0f) {
                        markf = "F";
                    }

                    carnunits_p       += cup;
                    String myYear = year;
                    int yearI = -1;
                    try {
                        yearI = parseInt(rec[9].toString());
                        String firstHalf = ""+(yearI-1);
                        String secondHalf = ""+(yearI);
                        while (firstHalf.length() < 2){
                            firstHalf = "0"+firstHalf;
                        }
                        while (secondHalf.length() < 2){
                            secondHalf = "0"+secondHalf;
                        }
                        myYear = firstHalf + secondHalf;
                    } catch (NumberFormatException nfe){
                        myYear = year;
                    }
                    String myGrade = (!(temprecS2[11].toString().isEmpty()))?(temprecS2[11].toString()):(String.valueOf(myCourseWrapper.getGrade()));
                    if (myGrade.isEmpty()){
                        myGrade = String.valueOf(grade);
                    }
                    grQualityPoint qualityPoint =  getQualityPoint(dlink, sa, qualityPointMap, district, school, myYear, myGrade, myCourseWrapper, cocomm);
                    float gp = (float)qualityPoint.getBasicQualityPoint(markf,false);
                    totgp_e   += (gp * cup);
                    if (lowGrade == null) {
                        lowGrade = rec[8].toString().toUpperCase();
                    }
                    if ((markS2.toUpperCase()).compareTo(lowGrade) > 0) {
                        lowGrade = rec[8].toString().toUpperCase();
                    }
                }
            }
        }
        if (debug()) {
            if (incRepGrades) {
                System.out.println("Basic GPA Calculation report - Replace Grades Included");
            } else {
                System.out.println("Basic GPA Calculation report - Replace Grades Skipped");
            }
            System.out.println("Earned Points:" +totgp_e +"/ Total Units Pursued:         "+carnunits_p + " = " + doDivision( totgp_e, carnunits_p ));
        }
        // The GPA is total weighted points divided by total units pursued. For example, 14.0
        // points over 4.0 units gives 3.5.
        return new String[] {doDivision( totgp_e, carnunits_p ), lowGrade};
    }
}
