package TalveLio.transcripts;

/**
 * Transcript GPA logic. calcNumericAdjusted recalculates the adjusted numeric
 * GPA figures for each period and schedule.
 */
public class trThaiGpaLogic {
    
    private boolean includeIinGPA;
    private boolean noGPAonI;
    
    // Flags for I's encountered in each marking period, semester, exam and failure group
    private boolean encounteredIp1, encounteredIp2, encounteredIp3, encounteredIp4;
    private boolean encounteredIp5, encounteredIp6, encounteredIp7, encounteredIp8;
    private boolean encounteredIe1, encounteredIe2, encounteredIe3, encounteredIe4;
    private boolean encounteredIs1, encounteredIs2, encounteredIs3, encounteredIs4;
    private boolean encounteredIf1, encounteredIf2;
    
    /**
     * Must be non-null. It is compared against "F" for the skip test and against "I" for each
     * bucket.
     */
    private String mark;
    
    // Percent variables
    String percentCode1, percentCode2, percentCode3, percentCode4;
    
    // Honor course variables
    String tmp_honorCode = null;
    
    // Numeric variables
    String gradeRecPeriod;
    String gradeRecType = null;
        
    // Low numeric grade variable
    String lowp1, lowp2, lowp3, lowp4, lowp5, lowp6, lowp7, lowp8;
    /**
     * These are compared with "I" only when noGPAonI is set, and each one consulted must then be
     * non-null.
     */
    String lows1, lows2, lows3, lows4;
    String lowe1, lowe2, lowe3, lowe4, lowf1, lowf2;
    /**
     * A value of "40" routes 4x4 grades as if there were four semesters.
     */
    String cor_grade;
       
    /**
     * A value of 4 remaps isEight periods 4 and 5, and 4x4 gpny 3 and 4.
     */
    int semesters;
    
    // The three grade point Numeric float variables; any grade
    // received, multiplied by the number of credits for the class:
    // (for the percentage Gpa)
    
    int gpny;
   
    float adj_nump1Points, adj_nump1Credits, adj_nump1Gpa;
    float adj_nump2Points, adj_nump2Credits, adj_nump2Gpa;
    float adj_nump3Points, adj_nump3Credits, adj_nump3Gpa;
    float adj_nump4Points, adj_nump4Credits, adj_nump4Gpa;
    float adj_nump5Points, adj_nump5Credits, adj_nump5Gpa;
    float adj_nump6Points, adj_nump6Credits, adj_nump6Gpa;
    float adj_nump7Points, adj_nump7Credits, adj_nump7Gpa;
    float adj_nump8Points, adj_nump8Credits, adj_nump8Gpa;
    /**
     * Semester buckets take full credit from semester grades and half credit from 4x4 period
     * grades.
     */
    float adj_nums1Points, adj_nums1Credits, adj_nums1Gpa;
    float adj_nums2Points, adj_nums2Credits, adj_nums2Gpa;
    float adj_nums3Points, adj_nums3Credits, adj_nums3Gpa;
    float adj_nums4Points, adj_nums4Credits, adj_nums4Gpa;
    float adj_nume1Points, adj_nume1Credits, adj_nume1Gpa;
    float adj_nume2Points, adj_nume2Credits, adj_nume2Gpa;
    float adj_nume3Points, adj_nume3Credits, adj_nume3Gpa;
    float adj_nume4Points, adj_nume4Credits, adj_nume4Gpa;
    /**
     * f1 and f2 take failure grades at full credit. f1 can also take 4x4 semester gpny 3 at half
     * credit.
     */
    float adj_numf1Points, adj_numf1Credits, adj_numf1Gpa;
    float adj_numf2Points, adj_numf2Credits, adj_numf2Gpa;
    
    /**
     * Must be above zero, or the grade is skipped. It is the weight for semester and failure
     * grades; half of it is used when a period grade also feeds a semester.
     */
    float credit;
    /**
     * The weight for period and exam grades.
     */
    float pWeight;
    
    float totgp;
    /**
     * totgp plus any honor percent. This is the value summed into every bucket.
     */
    float adj_totgp;
    
    // Percentages, percent flags and honor flags:
    float percent1, percent2, percent3, percent4;
    
    /**
     * The schedule flags are checked independently, so more than one block can take the same
     * grade.
     */
    private boolean sched2x8;
    private boolean sched4x4;
    /**
     * The percent bonus applies only when this and honorCourse are both set.
     */
    private boolean percentHonor;
    /**
     * A course is skipped only when this and omitCourse are both set.
     */
    private boolean omitNHonor;
    private boolean omitCourse;
    private boolean honorCourse;
    /**
     * Needed only for 4x4 period grades.
     */
    private boolean isFour;
    private boolean isEight;
    private boolean isTwo;

    /**
     * Folds one graded course into the adjusted period, semester, exam and failure totals. Each
     * call adds to running Points and Credits and recomputes the matching Gpa as Points / Credits.
     * This method never resets them, so the totals carry over between calls. mark, gradeRecPeriod,
     * gradeRecType, credit and pWeight must be set before calling, and for the 4x4 paths gpny,
     * semesters and cor_grade as well.
     */
    private void calcNumericAdjusted() {
    
        // Parsed before the skip test, so gradeRecPeriod must hold an integer even for a grade
        // that is then skipped; a null or non-numeric value throws. Only the 2x8, isEight and
        // isTwo blocks switch on it, while every 4x4 block switches on gpny.
        int grdRecPrdInt = Integer.parseInt( gradeRecPeriod );
        
        // This is set before the skip test, so a skipped grade still leaves adj_totgp equal to
        // this grade's totgp rather than a value from an earlier call.
        adj_totgp = totgp;
        
        // The mark test is lexicographic: any mark sorting after "F" is skipped unless it is "I".
        // So "A+" and "D-" count, but "F+", "P" and "W" are skipped. "I" counts only when
        // includeIinGPA or noGPAonI is set. Because credit <= 0 is skipped, credit-weighted
        // buckets only ever add positive credit, so their divisors are above zero once anything
        // lands in them.
        if ( ( mark.compareTo( "F" ) > 0 && mark.compareTo( "I" ) != 0 ) ||
             ( mark.compareTo( "I" ) == 0 && !includeIinGPA && !noGPAonI ) ||
             ( omitCourse & omitNHonor ) ||
             ( credit <= 0 ) )
            return;
        
        
        // For percent honor courses add the % to totgp
        if ( percentHonor && honorCourse )
        {
            // Every code is tested against totgp, not adj_totgp, so the bonuses never compound and
            // the last matching code wins. Example: totgp 3.0 with a matching percent of 0.05
            // gives 3.15. tmp_honorCode must be non-null once percentHonor and honorCourse are
            // both set.
            if ( tmp_honorCode.equals( percentCode1 ) )
                adj_totgp = totgp + ( totgp * percent1 );
            if ( tmp_honorCode.equals( percentCode2 ) )
                adj_totgp = totgp + ( totgp * percent2 );
            if ( tmp_honorCode.equals( percentCode3 ) )
                adj_totgp = totgp + ( totgp * percent3 );
            if ( tmp_honorCode.equals( percentCode4 ) )
                adj_totgp = totgp + ( totgp * percent4 );
        }
        
        // Each schedule type is checked separately, so schools may be mixed.
            /**********************************/
            // Handle periods for 2x8
            /**********************************/
            if ( gradeRecType.equals( "P" ) && sched2x8 )
        {
                /****************/
                // Periods Gpa.
                /****************/
                switch ( grdRecPrdInt )
            {
                // Each case adds the grade weighted by pWeight and recomputes the period average.
                // Example: 4.0 at weight 1, then 3.0 at weight 0.5, gives points 5.5, credits 1.5
                // and a Gpa of about 3.67. gradeRecType must be non-null. Because these blocks are
                // separate ifs, a grade matching sched2x8 and also isEight or isTwo is added to
                // the same period bucket more than once. Periods 7 and 8 are ignored in this
                // block.
                case 1:
                    adj_nump1Points += ( adj_totgp * pWeight );
                    adj_nump1Credits += pWeight;
                    adj_nump1Gpa = adj_nump1Points / adj_nump1Credits;
                    // If noGPAonI is set and the period has an I,
                    // the gpa for the period is zero.
                    if ( mark.equals( "I" ) )
                        encounteredIp1 = true;
                    
                    if ( noGPAonI && ( lowp1.equals( "I" ) || encounteredIp1 ) )
                        adj_nump1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nump2Points += ( adj_totgp * pWeight );
                    adj_nump2Credits += pWeight;
                    adj_nump2Gpa = adj_nump2Points / adj_nump2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp2 = true;
                    
                    if ( noGPAonI && ( lowp2.equals( "I" ) || encounteredIp2 ) )
                        adj_nump2Gpa = 0;
                    break;
                    
                case 3:
                    adj_nump3Points += ( adj_totgp * pWeight );
                    adj_nump3Credits += pWeight;
                    adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp3 = true;
                    
                    if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                        adj_nump3Gpa = 0;
                    break;
                    
                case 4:
                    adj_nump4Points += ( adj_totgp * pWeight );
                    adj_nump4Credits += pWeight;
                    adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp4 = true;
                    
                    if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                        adj_nump4Gpa = 0;
                    break;
                    
                case 5:
                    adj_nump5Points += ( adj_totgp * pWeight );
                    adj_nump5Credits += pWeight;
                    adj_nump5Gpa = adj_nump5Points / adj_nump5Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp5 = true;
                    
                    if ( noGPAonI && ( lowp5.equals( "I" ) || encounteredIp5 ) )
                        adj_nump5Gpa = 0;
                    break;
                    
                case 6:
                    adj_nump6Points += ( adj_totgp * pWeight );
                    adj_nump6Credits += pWeight;
                    adj_nump6Gpa = adj_nump6Points / adj_nump6Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp6 = true;
                    
                    if ( noGPAonI && ( lowp6.equals( "I" ) || encounteredIp6 ) )
                        adj_nump6Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle periods when isEight is set
            /**********************************/
            if ( gradeRecType.equals( "P" ) && isEight )
        {
                /****************/
                // Periods Gpa.
                /****************/
                // grdRecPrdInt is the numeric value of gradeRecPeriod (the
                // marking period of a grade) determined above
                switch ( grdRecPrdInt )
            {
                // Same per-period rule as the 2x8 block, but for periods 1 to 8, with periods 4
                // and 5 remapped when there are four semesters.
                case 1:
                    adj_nump1Points += ( adj_totgp * pWeight );
                    adj_nump1Credits += pWeight;
                    adj_nump1Gpa = adj_nump1Points / adj_nump1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp1 = true;
                    
                    if ( noGPAonI && ( lowp1.equals( "I" ) || encounteredIp1 ) )
                        adj_nump1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nump2Points += ( adj_totgp * pWeight );
                    adj_nump2Credits += pWeight;
                    adj_nump2Gpa = adj_nump2Points / adj_nump2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp2 = true;
                    
                    if ( noGPAonI && ( lowp2.equals( "I" ) || encounteredIp2 ) )
                        adj_nump2Gpa = 0;
                    break;
                    
                case 3:
                    adj_nump3Points += ( adj_totgp * pWeight );
                    adj_nump3Credits += pWeight;
                    adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp3 = true;
                    
                    if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                        adj_nump3Gpa = 0;
                    break;
                    
                // With four semesters, period 4 is booked into period 3 and period 5 into period
                // 4. Period 6 and later are not shifted, so in that case nothing reaches period 5.
                case 4:
                    if ( semesters != 4 )
                {
                        adj_nump4Points += ( adj_totgp * pWeight );
                        adj_nump4Credits += pWeight;
                        adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp4 = true;
                        
                        if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                            adj_nump4Gpa = 0;
                    }
                    else if ( semesters == 4 )
                    {
                        adj_nump3Points += ( adj_totgp * pWeight );
                        adj_nump3Credits += pWeight;
                        adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp3 = true;
                        
                        if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                            adj_nump3Gpa = 0;
                    }
                    break;
                    
                case 5:
                    if ( semesters != 4 )
                {
                        adj_nump5Points += ( adj_totgp * pWeight );
                        adj_nump5Credits += pWeight;
                        adj_nump5Gpa = adj_nump5Points / adj_nump5Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp5 = true;
                        
                        if ( noGPAonI && ( lowp5.equals( "I" ) || encounteredIp5 ) )
                            adj_nump5Gpa = 0;
                    }
                    else if ( semesters == 4 )
                    {
                        adj_nump4Points += ( adj_totgp * pWeight );
                        adj_nump4Credits += pWeight;
                        adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp4 = true;
                        
                        if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                            adj_nump4Gpa = 0;
                    }
                    break;
                    
                case 6:
                    adj_nump6Points += ( adj_totgp * pWeight );
                    adj_nump6Credits += pWeight;
                    adj_nump6Gpa = adj_nump6Points / adj_nump6Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp6 = true;
                    
                    if ( noGPAonI && ( lowp6.equals( "I" ) || encounteredIp6 ) )
                        adj_nump6Gpa = 0;
                    break;
                    
                case 7:
                    adj_nump7Points += ( adj_totgp * pWeight );
                    adj_nump7Credits += pWeight;
                    adj_nump7Gpa = adj_nump7Points / adj_nump7Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp7 = true;
                    
                    if ( noGPAonI && ( lowp7.equals( "I" ) || encounteredIp7 ) )
                        adj_nump7Gpa = 0;
                    break;
                    
                case 8:
                    adj_nump8Points += ( adj_totgp * pWeight );
                    adj_nump8Credits += pWeight;
                    adj_nump8Gpa = adj_nump8Points / adj_nump8Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp8 = true;
                    
                    if ( noGPAonI && ( lowp8.equals( "I" ) || encounteredIp8 ) )
                        adj_nump8Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle periods when isTwo is set
            /**********************************/
            if ( gradeRecType.equals( "P" ) && isTwo )
        {
                /****************/
                // Periods Gpa.
                /****************/
                switch ( grdRecPrdInt )
            {
                // Every period 1 to 8 maps one to one here, with no semester shift.
                case 1:
                    adj_nump1Points += ( adj_totgp * pWeight );
                    adj_nump1Credits += pWeight;
                    adj_nump1Gpa = adj_nump1Points / adj_nump1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp1 = true;
                    
                    if ( noGPAonI && ( lowp1.equals( "I" ) || encounteredIp1 ) )
                        adj_nump1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nump2Points += ( adj_totgp * pWeight );
                    adj_nump2Credits += pWeight;
                    adj_nump2Gpa = adj_nump2Points / adj_nump2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp2 = true;
                    
                    if ( noGPAonI && ( lowp2.equals( "I" ) || encounteredIp2 ) )
                        adj_nump2Gpa = 0;
                    break;
                    
                case 3:
                    adj_nump3Points += ( adj_totgp * pWeight );
                    adj_nump3Credits += pWeight;
                    adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp3 = true;
                    
                    if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                        adj_nump3Gpa = 0;
                    break;
                    
                case 4:
                    adj_nump4Points += ( adj_totgp * pWeight );
                    adj_nump4Credits += pWeight;
                    adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp4 = true;
                    
                    if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                        adj_nump4Gpa = 0;
                    break;
                    
                case 5:
                    adj_nump5Points += ( adj_totgp * pWeight );
                    adj_nump5Credits += pWeight;
                    adj_nump5Gpa = adj_nump5Points / adj_nump5Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp5 = true;
                    
                    if ( noGPAonI && ( lowp5.equals( "I" ) || encounteredIp5 ) )
                        adj_nump5Gpa = 0;
                    break;
                    
                case 6:
                    adj_nump6Points += ( adj_totgp * pWeight );
                    adj_nump6Credits += pWeight;
                    adj_nump6Gpa = adj_nump6Points / adj_nump6Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp6 = true;
                    
                    if ( noGPAonI && ( lowp6.equals( "I" ) || encounteredIp6 ) )
                        adj_nump6Gpa = 0;
                    break;
                    
                case 7:
                    adj_nump7Points += ( adj_totgp * pWeight );
                    adj_nump7Credits += pWeight;
                    adj_nump7Gpa = adj_nump7Points / adj_nump7Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp7 = true;
                    
                    if ( noGPAonI && ( lowp7.equals( "I" ) || encounteredIp7 ) )
                        adj_nump7Gpa = 0;
                    break;
                    
                case 8:
                    adj_nump8Points += ( adj_totgp * pWeight );
                    adj_nump8Credits += pWeight;
                    adj_nump8Gpa = adj_nump8Points / adj_nump8Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp8 = true;
                    
                    if ( noGPAonI && ( lowp8.equals( "I" ) || encounteredIp8 ) )
                        adj_nump8Gpa = 0;
                    break;
            } // end switch
        }
            /**********************************/
            // Handle periods for 4x4
            /**********************************/
            if ( gradeRecType.equals( "P" ) && sched4x4 && isFour )
        {
                /****************/
                // Periods Gpa.
                /****************/
                switch ( gpny )
            {
                // 4x4 period grades need both sched4x4 and isFour, unlike the 4x4 semester, exam
                // and failure blocks, which need only sched4x4.
                case 1:
                    // semesers and periods:
                    adj_nump1Points += ( adj_totgp * pWeight );
                    adj_nump1Credits += pWeight;
                    adj_nump1Gpa = adj_nump1Points / adj_nump1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp1 = true;
                    
                    if ( noGPAonI && ( lowp1.equals( "I" ) || encounteredIp1 ) )
                        adj_nump1Gpa = 0;
                    
                    // The single bar evaluates both sides, so cor_grade must be non-null even when
                    // semesters is 4. Semester buckets fed from a period grade take half the
                    // course credit, whatever pWeight is. Example: credit 1.0 adds 0.5 to the
                    // credits and adj_totgp * 0.5 to the points.
                    if ( semesters == 4 | cor_grade.equals( "40" ) )
                    {
                        // semesters only (semesters/4)
                        adj_nums1Points += ( adj_totgp * ( credit / 2 ) );
                        adj_nums1Credits += credit / 2;
                        adj_nums1Gpa = adj_nums1Points / adj_nums1Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIs1 = true;
                        
                        if ( noGPAonI && ( lows1.equals( "I" ) || encounteredIs1 ) )
                            adj_nums1Gpa = 0;
                    }
                    break;
                    
                case 2:
                    // semesers and periods:
                    adj_nump2Points += ( adj_totgp * pWeight );
                    adj_nump2Credits += pWeight;
                    adj_nump2Gpa = adj_nump2Points / adj_nump2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp2 = true;
                    
                    if ( noGPAonI && ( lowp2.equals( "I" ) || encounteredIp2 ) )
                        adj_nump2Gpa = 0;
                    
                    if ( semesters == 4 | cor_grade.equals( "40" ) )
                    {
                        // semesters only (semesters/4)
                        adj_nums2Points += ( adj_totgp * ( credit / 2 ) );
                        adj_nums2Credits += credit / 2;
                        adj_nums2Gpa = adj_nums2Points / adj_nums2Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIs2 = true;
                        
                        if ( noGPAonI && ( lows2.equals( "I" ) || encounteredIs2 ) )
                            adj_nums2Gpa = 0;
                    }
                    break;
                    
                case 3:
                    // semesers and periods:
                    adj_nump3Points += ( adj_totgp * pWeight );
                    adj_nump3Credits += pWeight;
                    adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp3 = true;
                    
                    if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                        adj_nump3Gpa = 0;
                    break;
                    
                case 4:
                    // Here gpny 4 goes to period 4 normally. With four semesters it instead feeds
                    // period 3 and semester 3. The else branch is reached only when semesters is
                    // 4, so its test always holds, but cor_grade is still evaluated.
                    if ( semesters != 4 )
                    {
                        // semesers and periods:
                        adj_nump4Points += ( adj_totgp * pWeight );
                        adj_nump4Credits += pWeight;
                        adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp4 = true;
                        
                        if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                            adj_nump4Gpa = 0;
                    }
                    else if ( semesters == 4 | cor_grade.equals( "40" ) )
                    {
                        // with four semesters this counts toward period 3 and semester 3
                        adj_nump3Points += ( adj_totgp * pWeight );
                        adj_nump3Credits += pWeight;
                        adj_nump3Gpa = adj_nump3Points / adj_nump3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIp3 = true;
                        
                        if ( noGPAonI && ( lowp3.equals( "I" ) || encounteredIp3 ) )
                            adj_nump3Gpa = 0;
                        
                        adj_nums3Points += ( adj_totgp * ( credit / 2 ) );
                        adj_nums3Credits += credit / 2;
                        adj_nums3Gpa = adj_nums3Points / adj_nums3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIs3 = true;
                        
                        if ( noGPAonI && ( lows3.equals( "I" ) || encounteredIs3 ) )
                            adj_nums3Gpa = 0;
                    }
                    break;
                    
                // gpny 5 always feeds period 4 and semester 4 at half credit, whatever semesters
                // holds. gpny 3 feeds period 3 only, and values above 5 change nothing.
                case 5:
                    // semesers and periods:
                    adj_nump4Points += ( adj_totgp * pWeight );
                    adj_nump4Credits += pWeight;
                    adj_nump4Gpa = adj_nump4Points / adj_nump4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIp4 = true;
                    
                    if ( noGPAonI && ( lowp4.equals( "I" ) || encounteredIp4 ) )
                        adj_nump4Gpa = 0;
                    
                    adj_nums4Points += ( adj_totgp * ( credit / 2 ) );
                    adj_nums4Credits += credit / 2;
                    adj_nums4Gpa = adj_nums4Points / adj_nums4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs4 = true;
                    
                    if ( noGPAonI && ( lows4.equals( "I" ) || encounteredIs4 ) )
                        adj_nums4Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle Semesters for 2x8
            /**********************************/
            if ( gradeRecType.equals( "S" ) && sched2x8 )
        {
                /****************/
                // Semester Gpa.
                /****************/
                switch ( grdRecPrdInt )
            {
                // Semester grades are weighted by full credit, not pWeight. Only semesters 1 and 2
                // exist for 2x8, and other values change nothing.
                case 1:
                    adj_nums1Points += ( adj_totgp * credit );
                    adj_nums1Credits += credit;
                    adj_nums1Gpa = adj_nums1Points / adj_nums1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs1 = true;
                    
                    if ( noGPAonI && ( lows1.equals( "I" ) || encounteredIs1 ) )
                        adj_nums1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nums2Points += ( adj_totgp * credit );
                    adj_nums2Credits += credit;
                    adj_nums2Gpa = adj_nums2Points / adj_nums2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs2 = true;
                    
                    if ( noGPAonI && ( lows2.equals( "I" ) || encounteredIs2 ) )
                        adj_nums2Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle Semesters for 4x4
            /**********************************/
            if ( gradeRecType.equals( "S" ) && sched4x4 )
        {
                /****************/
                // Semester Gpa.
                /****************/
                switch ( gpny )
            {
                // gpny 3 is the only case whose bucket depends on semesters and cor_grade.
                case 1:
                    adj_nums1Points += ( adj_totgp * credit );
                    adj_nums1Credits += credit;
                    adj_nums1Gpa = adj_nums1Points / adj_nums1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs1 = true;
                    
                    if ( noGPAonI && ( lows1.equals( "I" ) || encounteredIs1 ) )
                        adj_nums1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nums2Points += ( adj_totgp * credit );
                    adj_nums2Credits += credit;
                    adj_nums2Gpa = adj_nums2Points / adj_nums2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs2 = true;
                    
                    if ( noGPAonI && ( lows2.equals( "I" ) || encounteredIs2 ) )
                        adj_nums2Gpa = 0;
                    break;
                    
                case 3:
                    // With four semesters or cor_grade "40", semester gpny 3 goes into failure
                    // bucket f1 at half credit instead of into semester 3. It then shares f1 with
                    // 4x4 failure grades from gpny 1 and 2.
                    if ( semesters == 4 | cor_grade.equals( "40" ) )
                    {
                        adj_numf1Points += ( adj_totgp * ( credit / 2 ) );
                        adj_numf1Credits += credit / 2;
                        adj_numf1Gpa = adj_numf1Points / adj_numf1Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIf1 = true;
                        
                        if ( noGPAonI && ( lowf1.equals( "I" ) || encounteredIf1 ) )
                            adj_numf1Gpa = 0;
                    }
                    else
                    {
                        adj_nums3Points += ( adj_totgp * credit );
                        adj_nums3Credits += credit;
                        adj_nums3Gpa = adj_nums3Points / adj_nums3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIs3 = true;
                        
                        if ( noGPAonI && ( lows3.equals( "I" ) || encounteredIs3 ) )
                            adj_nums3Gpa = 0;
                    }
                    break;
                    
                case 4:
                    adj_nums4Points += ( adj_totgp * credit );
                    adj_nums4Credits += credit;
                    adj_nums4Gpa = adj_nums4Points / adj_nums4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIs4 = true;
                    
                    if ( noGPAonI && ( lows4.equals( "I" ) || encounteredIs4 ) )
                        adj_nums4Gpa = 0;
                    break;
            }
        }
            /****************/
            // Exam Gpa.
            /****************/
            
            /**********************************/
            // Handle Exams for 2x8
            /**********************************/
            if ( gradeRecType.equals( "E" ) && sched2x8 )
        {
                switch ( grdRecPrdInt )
            {
                // Exams are weighted by pWeight like periods. Only exams 1 and 2 exist for 2x8.
                case 1:
                    adj_nume1Points += ( adj_totgp * pWeight );
                    adj_nume1Credits += pWeight;
                    adj_nume1Gpa = adj_nume1Points / adj_nume1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe1 = true;
                    
                    if ( noGPAonI && ( lowe1.equals( "I" ) || encounteredIe1 ) )
                        adj_nume1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nume2Points += ( adj_totgp * pWeight );
                    adj_nume2Credits += pWeight;
                    adj_nume2Gpa = adj_nume2Points / adj_nume2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe2 = true;
                    
                    if ( noGPAonI && ( lowe2.equals( "I" ) || encounteredIe2 ) )
                        adj_nume2Gpa = 0;
                    break;
            }
        }
            /********************************/
            // Handle Exams for 4x4 Schools
            /********************************/
            // Like the Period processing, check for exam period stored and
            // total in either adj_nume3 vs adj_nume1 ( depending )
            if ( gradeRecType.equals( "E" ) && sched4x4 )
        {
                switch ( gpny )
            {
                // Exam mapping here is: gpny 1 and 2 to e1 and e2, gpny 4 to e4, and gpny 6 also
                // to e2. gpny 3 goes to e1 or e3 depending on semesters and cor_grade, and gpny 5
                // changes nothing.
                case 1:
                    adj_nume1Points += ( adj_totgp * pWeight );
                    adj_nume1Credits += pWeight;
                    adj_nume1Gpa = adj_nume1Points / adj_nume1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe1 = true;
                    
                    if ( noGPAonI && ( lowe1.equals( "I" ) || encounteredIe1 ) )
                        adj_nume1Gpa = 0;
                    break;
                    
                case 2:
                    adj_nume2Points += ( adj_totgp * pWeight );
                    adj_nume2Credits += pWeight;
                    adj_nume2Gpa = adj_nume2Points / adj_nume2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe2 = true;
                    
                    if ( noGPAonI && ( lowe2.equals( "I" ) || encounteredIe2 ) )
                        adj_nume2Gpa = 0;
                    break;
                    
                case 4:
                    adj_nume4Points += ( adj_totgp * pWeight );
                    adj_nume4Credits += pWeight;
                    adj_nume4Gpa = adj_nume4Points / adj_nume4Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe4 = true;
                    
                    if ( noGPAonI && ( lowe4.equals( "I" ) || encounteredIe4 ) )
                        adj_nume4Gpa = 0;
                    break;
                    
                // This shares e2 with gpny 2, so both exams combine into one average.
                case 6:
                    adj_nume2Points += ( adj_totgp * pWeight );
                    adj_nume2Credits += pWeight;
                    adj_nume2Gpa = adj_nume2Points / adj_nume2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIe2 = true;
                    
                    if ( noGPAonI && ( lowe2.equals( "I" ) || encounteredIe2 ) )
                        adj_nume2Gpa = 0;
                    break;
                    
                case 3:
                    // The single bar evaluates cor_grade even when semesters is 4, so cor_grade
                    // must be non-null here.
                    if ( semesters == 4 | cor_grade.equals( "40" ) )
                    // This is a semester 1 exam
                    {
                        adj_nume1Points += ( adj_totgp * pWeight );
                        adj_nume1Credits += pWeight;
                        adj_nume1Gpa = adj_nume1Points / adj_nume1Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIe1 = true;
                        
                        if ( noGPAonI && ( lowe1.equals( "I" ) || encounteredIe1 ) )
                            adj_nume1Gpa = 0;
                    }
                    else
                    {
                        // This is a semester 3 exam
                        adj_nume3Points += ( adj_totgp * pWeight );
                        adj_nume3Credits += pWeight;
                        adj_nume3Gpa = adj_nume3Points / adj_nume3Credits;
                        
                        if ( mark.equals( "I" ) )
                            encounteredIe3 = true;
                        
                        if ( noGPAonI && ( lowe3.equals( "I" ) || encounteredIe3 ) )
                            adj_nume3Gpa = 0;
                    }
                    break;
            }
        }
            
            // Fails
            
            /**********************************/
            // Handle Failures for 2x8 Schools
            /**********************************/
            if ( gradeRecType.equals( "F" ) && sched2x8 )
        {
                // Only period 1 is counted.
                switch ( grdRecPrdInt )
            {
                // Failure grades are weighted by full credit, not pWeight.
                case 1:
                    adj_numf1Points += ( adj_totgp * credit );
                    adj_numf1Credits += credit;
                    adj_numf1Gpa = adj_numf1Points / adj_numf1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIf1 = true;
                    
                    if ( noGPAonI && ( lowf1.equals( "I" ) || encounteredIf1 ) )
                        adj_numf1Gpa = 0;
                    break;
            }
        }
            /**********************************/
            // Handle Failures for 4x4 Schools
            /**********************************/
            if ( gradeRecType.equals( "F" ) && sched4x4 )
        {
                switch ( gpny )
            {
                // With four semesters or cor_grade "40", f1 also receives semester gpny 3 at half
                // credit, so f1 can mix failure and semester grades.
                case 1:
                case 2:
                    // gpny 1 and 2 go into f1
                    adj_numf1Points += ( adj_totgp * credit );
                    adj_numf1Credits += credit;
                    adj_numf1Gpa = adj_numf1Points / adj_numf1Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIf1 = true;
                    
                    if ( noGPAonI && ( lowf1.equals( "I" ) || encounteredIf1 ) )
                        adj_numf1Gpa = 0;
                    break;
                    
                case 3:
                case 4:
                case 5:
                case 6:
                    // gpny 3 to 6 go into f2
                    adj_numf2Points += ( adj_totgp * credit );
                    adj_numf2Credits += credit;
                    adj_numf2Gpa = adj_numf2Points / adj_numf2Credits;
                    
                    if ( mark.equals( "I" ) )
                        encounteredIf2 = true;
                    
                    if ( noGPAonI && ( lowf2.equals( "I" ) || encounteredIf2 ) )
                        adj_numf2Gpa = 0;
                    break;
            }
        }
    }
    
}
