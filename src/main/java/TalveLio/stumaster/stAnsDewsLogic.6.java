package TalveLio.stumaster;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class stAnsDewsLogic {
    private final Connection con;
    private final String district;
    private final String year;

    private class grGradeAssistant {
        
        /**
         * These fields shadow the outer class's district, year and con, so the method below reads
         * only the inner values, and school exists only here.
         */
        private String year;
        private String district;
        private String school;
        /**
         * Overwritten near the end of every getCUEarned call with the credit units possible for
         * that call; an empty string means no credit is possible.
         */
        private String CUP = "";
        private Connection con = null;
        
	  /**
	   * Works out the credit earned by one student in one course section from the grade rows. It
	   * returns the full credit, the half credit, a summed or multiplied credit as text, or "" for
	   * none. Later assignments to value override earlier ones, so the order of the rule blocks
	   * sets their priority.
	   */
	  public String getCUEarned(String sidno, String grade, String course, String section) {
            boolean showCalc = false;
            //calc vars
            float fCredit = (float)0.0;
            // Stays "Y" when the record type query finds no row or fails, which sends the method
            // into the partial credit branch.
            String partialAllowed = "Y";
            //
            String alpha = "";
            String recordType = "";
            String recordPeriod = "";
            String gpny = "";
            String halfCredit = "";
            
            // Values returned from calc
            String value = "";
            
            // Alphas
            String s1alpha = "";
            String s2alpha = "";
            String s3alpha = "";
            String s4alpha = "";
            
            // Flags passed
            boolean passS1 = false;
            boolean passS2 = false;
            boolean passS3 = false;
            boolean passS4 = false;
            boolean passF1 = false;
            boolean passF2 = false;
            
            // Flags has
            boolean hasS1 = false;
            boolean hasS2 = false;
            boolean hasS3 = false;
            boolean hasS4 = false;
            boolean hasF1 = false;
            boolean hasF2 = false;
            boolean hasP1 = false;
            boolean hasP2 = false;
            boolean hasP3 = false;
            boolean hasP4 = false;
            boolean hasP5 = false;
            boolean hasP6 = false;
            boolean hasP7 = false;
            boolean hasP8 = false;
            
            // Violation flag
            boolean violation = false;
            
            // Maximum credit
            String fullCredit = ( getCredit() <= (float)0.00 ? "NC" : "" + getCredit() );
            
            //sched type
            String schedType = getSchedule();
            
            // half credit
            if ( !fullCredit.equals("NC") & !fullCredit.equals("") ) {
                // Half of the maximum credit. For example, a credit of 1.0 gives 0.5, and a credit
                // of 0.5 gives 0.25.
                fCredit = Float.parseFloat( fullCredit ) / (float)2.00;
                
                // partial credit allowed?
                try {
                    // GET THE RECORD TYPE
                    ResultSet recType = getRecordType( grade, "04" );
                    // PUT THE CURSOR AT THE EOF
                    recType.last();
                    // MAKE SURE WE HAVE DATA
                    if ( recType.last() ) {
                        // Only the last row's setting is used.
                        partialAllowed = recType.getString( "swrcpartialcredit" );
                    } // record found
                    // clean up
                    recType.close();
                    recType = null;
                } catch ( SQLException e ) {
                } // end try
                
                // Half credit is only offered when it is above 0.25. A course worth 0.5 has
                // fCredit 0.25, so halfCredit falls back to the full "0.5".
                halfCredit = ( fCredit > (float)0.25 ? "" + fCredit : fullCredit );
            } else {
                // With no credit ("NC"), halfCredit is "NC" too, so every credit rule below can
                // only hand out "NC".
                halfCredit = fullCredit;
            } // end if
            
            ///////////////////////////
            // RESOURCE FILE WORK HERE
            ///////////////////////////
            
            // Sem flags
            boolean S1 = false;
            boolean S2 = false;
            boolean S3 = false;
            boolean S4 = false;

            // Reads the semester flags of this section's resource row. If there are several rows,
            // the last one wins. If there are none, all four flags stay false.
            try {
                // PREPARE AN SQL QUERY     
                PreparedStatement pstmt = con.prepareStatement( "SELECT RESEMESTER, RESEMESTER2, RESEMESTER3, RESEMESTER4 FROM RESOURCE WHERE REDISTRICT = ? AND RESCHOOL = ? AND REYEAR = ? AND RESECTION = ?" );
                // POST THE PARAMETERS
                pstmt.setString( 1, district );
                pstmt.setString( 2, school );
                pstmt.setString( 3, year );
                pstmt.setString( 4, section );
                // GET THE RECORD SET
                ResultSet rs2 = pstmt.executeQuery();
                // ADVANCE THE CURSOR
                while( rs2.next() ) {
                    
                    // SAVE THE FLAGS
                    S1 = (rs2.getString("RESEMESTER") != null) ? rs2.getString("RESEMESTER").equals("Y") : false;
                    S2 = (rs2.getString("RESEMESTER2") != null) ? rs2.getString("RESEMESTER2").equals("Y") : false;
                    S3 = (rs2.getString("RESEMESTER3") != null) ? rs2.getString("RESEMESTER3").equals("Y") : false;
                    S4 = (rs2.getString("RESEMESTER4") != null) ? rs2.getString("RESEMESTER4").equals("Y") : false;
                    
                } // end while
                
                // CLEAN UP
                rs2.close();
                rs2 = null;
                pstmt.close();
                pstmt = null;
            } catch ( SQLException e ) { 
                // On failure the flags stay false, so no semester filter is added to the grades
                // query.
                e.printStackTrace();
            }  // end try
            
            // Picks grade rows for this course from two groups. The first is sections that have no
            // resource row at this school. The second is sections that have a resource row
            // anywhere in the district. The second subquery has no school filter.
            String queryStr = "select grrectype,grrecperiod,grmark,grgpny  from grades where (grdistrict = ? and grschyear = ? and grsidno = ? and grcorlocal = ?"
                            + " and grsection not in (select resection from resource where redistrict = ? and reschool = ? and reyear = ? and recourse = ?))"
                            + " OR " 
                            + "(grdistrict = ? and grschyear = ? and grsidno = ? and grcorlocal = ? and grsection in (select resection from resource where redistrict = ?"
                            + " and reyear = ? and recourse = ?";
            
            // Query sems from resource
            if ( S1 ) {  queryStr += " and resemester = 'Y'"; }
            if ( S2 ) {  queryStr += " and resemester2 = 'Y'"; }
            if ( S3 ) {  queryStr += " and resemester3 = 'Y'"; }
            if ( S4 ) {  queryStr += " and resemester4 = 'Y'"; }
            // Closes both the semester subquery and the second OR group, so every semester filter
            // must be appended before this line.
            queryStr += "))";
        
            // Query db           
            try {
                 // prepare + exec
                 PreparedStatement pstmt = con.prepareStatement( queryStr );
                 // Parameters follow the placeholders in order: 1-4 are the first group, 5-8 its
                 // subquery, 9-12 the second group and 13-15 its subquery. The semester filters
                 // use literals and add no parameters.
                 pstmt.setString( 1, district );
                 pstmt.setString( 2, year );
                 pstmt.setString( 3, sidno );
                 pstmt.setString( 4, course );
                 pstmt.setString( 5, district );
                 pstmt.setString( 6, school );
                 pstmt.setString( 7, year );
                 pstmt.setString( 8, course );
                 pstmt.setString( 9, district );
                 pstmt.setString( 10, year );
                 pstmt.setString( 11, sidno );
                 pstmt.setString( 12, course );
                 pstmt.setString( 13, district );
                 pstmt.setString( 14, year );
                 pstmt.setString( 15, course );
                 ResultSet gradesRS = pstmt.executeQuery();
                 // set flags
                 while (gradesRS.next()) {
                     //
                     recordType = gradesRS.getString( "grrectype" );
                     recordPeriod = gradesRS.getString( "grrecperiod" );
                     alpha = gradesRS.getString( "grmark" );
                     gpny = gradesRS.getString( "grgpny" );
                     //
                     gpny = ( gpny != null ? gpny.trim() : "0" );
                     alpha = ( alpha != null ? alpha.toUpperCase().trim() : "F" );
                     //
                     if ( recordType.equalsIgnoreCase( "F" ) ) {
                        // & binds tighter than |, so a gpny of "4" goes to F2 under any schedule.
                        // A gpny of "3" goes to F2 only under schedule 4 or 8.
                        if ( (( schedType.equals( "4" )) | ( schedType.equals( "8" )) ) & gpny.equals( "3" ) | gpny.equals( "4" ) ) {
                            hasF2 = true;
                            // A mark passes when it has no letter F anywhere. Because the mark is
                            // upper-cased, this also rules out lowercase f.
                            if ( alpha.indexOf( "F" ) == -1 ) { passF2 = true; }
                        } else {
                            hasF1 = true;
                            if ( alpha.indexOf( "F" ) == -1 ) { passF1 = true; }
                        }
                        // Other violations
                        if ( alpha.indexOf( "*" ) > -1 ) { violation = true; }
                        if ( alpha.indexOf( "#" ) > -1 ) { violation = true; }
                        if ( alpha.indexOf( "@" ) > -1 ) { violation = true; }
                        // I | W to fail?
                        if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passF1 = false; passF2 = false; violation = true;  }
                        if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passF1 = false; passF2 = false; violation = true; }
                     }
                     // S
                     if ( recordType.equalsIgnoreCase( "S" ) ) {
                         // S1
                         if ( gpny.equals( "1" ) ) {
                              // Mark it
                              hasS1 = true;
                              // Keeps the mark of the last matching row; the district 053 rules
                              // compare it later.
                              s1alpha = alpha;
                              //
                              if ( alpha.indexOf( "F" ) == -1 ) { passS1 = true; }
                              // I | W to fail?
                              if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS1 = false; }
                              if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS1 = false; }
                          } else if ( gpny.equals( "2" ) ) {
                                 // Mark it
                                 hasS2 = true;
                                 s2alpha = alpha;
                                 //
                                 if ( alpha.indexOf( "F" ) == -1 ) { passS2 = true; }
                                 // I | W to fail?
                                 if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS2 = false; }
                                 if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS2 = false; }
                          } else if ( (( schedType.equals( "4" )) | ( schedType.equals( "8" )) ) & isBothTerms() & gpny.equals( "3" ) ) {
                                // Mark it
                                hasS1 = true;
                                // Under schedule 4 or 8, when isBothTerms() holds, gpny "3" counts
                                // as S1. This branch must stay ahead of the S3 branch, or it would
                                // never be reached.
                                s1alpha = alpha;
                                //
                                if ( alpha.indexOf( "F" ) == -1 ) { passS1 = true; }
                                // I | W to fail?
                                if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS1 = false; }
                                if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS1 = false; }
                          } else if ( (( schedType.equals( "4" )) | ( schedType.equals( "8" )) ) & gpny.equals( "3" ) ) {
                                 // Mark it
                                 hasS3 = true;
                                 s3alpha = alpha;
                                 if ( alpha.indexOf( "F" ) == -1 ) { passS3 = true; }
                                 // I | W to fail?
                                 if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS3 = false; }
                                 if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS3 = false; }
                         } else if ( ( !schedType.equals( "4" ) & !schedType.equals( "8" )) & recordPeriod.equals( "1" ) ) {
                                 // Mark it
                                 hasS1 = true;
                                 // Outside schedules 4 and 8, a record period of 1 counts as S1
                                 // when gpny is neither 1 nor 2.
                                 s1alpha = alpha;
                                 if ( alpha.indexOf( "F" ) == -1 ) { passS1 = true; }
                                 // I | W to fail?
                                 if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS1 = false; }
                                 if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS1 = false; }
                         } else {
                                 // S4 / S2 ...   
                                 if ( gpny.equals( "4" ) ) {
                                        // Mark it
                                        hasS4 = true;
                                        // Every other S row goes to S4 when gpny is "4", and to S2
                                        // for any other value, including the "0" given to a null.
                                        s4alpha = alpha;
                                        if ( alpha.indexOf( "F" ) == -1 ) { passS4 = true; }
                                        // I | W to fail?
                                        if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS4 = false; }
                                        if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS4 = false; }
                                 } else {
                                        // Mark it
                                        hasS2 = true;
                                        s2alpha = alpha;
                                        if ( alpha.indexOf( "F" ) == -1 ) { passS2 = true; }
                                        // I | W to fail?
                                        if ( alpha.toUpperCase().indexOf( "I" ) > -1 ) { passS2 = false; }
                                        if ( alpha.toUpperCase().indexOf( "W" ) > -1 ) { passS2 = false; }
                                 } // end if gpny = 4
                         } // end if gpny = 1 or 2
                     } // end if recType = S
                     
                     // P
                     if ( recordType.equalsIgnoreCase( "P" ) ) {
                         // P1
                         if ( recordPeriod.equals( "1" ) ) {
                                 // Mark it
                                 hasP1 = true;
                         } else if ( recordPeriod.equals( "2" ) ) {
                                hasP2 = true;
                         } else if ( recordPeriod.equals( "3" ) ) {
                                hasP3 = true;
                      } else if ( recordPeriod.equals( "4" ) ) {
                                hasP4 = true;
                      } else if ( recordPeriod.equals( "5" ) ) {
                                hasP5 = true;
                      } else if ( recordPeriod.equals( "6" ) ) {
                                hasP6 = true;
                      } else if ( recordPeriod.equals( "7" ) ) {
                                hasP7 = true;
                      } else if ( recordPeriod.equals( "8" ) ) {
                                // Periods outside 1-8 set no P flag.
                                hasP8 = true;
                      }
                   } // end if recType = P
                     
                } // end grades loop
                     
                 // close for mem
                 gradesRS.close();
                 gradesRS = null;
                 pstmt.close();
                 pstmt = null;
            } catch ( SQLException ge ) {
                // On failure the flags keep whatever the rows read so far set, and the rules below
                // run on them.
                System.out.println( "ERROR gradesRS: " + ge );
            } // end try
            
            // prepare if then logical branch
            if ( !partialAllowed.equalsIgnoreCase( "Y" ) ) {
                /* partialAllowed is not 'Y' - a passing F, or passing S1 and S2 or S3 and S4,
                 * gives full credit - two half classes/sems can add up to one
                 */
                // A passing F gives full credit
                if ( passF1 ) { value = fullCredit; }
                if ( passF2 ) { value = fullCredit; }
                // The half credit caps for a passed F with only one of its two semesters apply
                // only outside half-term courses.
                if ( !isHalfTerm() ) {
                    // F1 passed has S1 and does not have S2
                    if (( ( fCredit > (float)0.25 ) & passF1 & hasS1 & !hasS2 )) { value = halfCredit; }
                    // F1 passed no S1 has S2
                    if (( ( fCredit > (float)0.25 ) & passF1 & !hasS1 & hasS2 )) { value = halfCredit; }
                    // F2 passed has S3 and does not have S4
                    if (( ( fCredit > (float)0.25 ) & passF2 & hasS3 & !hasS4 )) { value = halfCredit; }
                    // F2 passed no S3 has S4
                    if (( ( fCredit > (float)0.25 ) & passF2 & !hasS3 & hasS4 )) { value = halfCredit; }
                } // end half term check
                
                /* s1 and s2 or s3 and s4 give a full credit
                 */
                if ( !hasF1 & passS1 & passS2 ) { value = fullCredit; }
                if ( !hasF2 & passS3 & passS4 ) { value = fullCredit; }
                // In a half-term course, a single passed semester with no F of the same pair earns
                // full credit.
                if ( isHalfTerm() ) {
                     if ( !hasF1 & passS1 ) { value = fullCredit; }
                     if ( !hasF1 & passS2 ) { value = fullCredit; }
                     if ( !hasF2 & passS3 ) { value = fullCredit; }
                     if ( !hasF2 & passS4 ) { value = fullCredit; }
                } // end one term
                // District rule for no F and only one passing S
                if ( !(district.equals( "2421" ) ) & 
                     !(district.equals( "031" )) & !(school.equals( "013" )) & 
                     !(district.equals( "039" )) & !(school.equals( "003" )) & 
                     !(district.equals( "016" )) & 
                     !(district.equals( "048" )) &
                     !(district.equals( "004" )) &
                     !(district.equals( "001" )) ) {
                    // if S1 and no F1 and no S2 get partial credit
                    if ( !hasF1 & passS1 & !hasS2 & !isHalfTerm() ) { value = halfCredit; }
                    // if S2 and no F1 and no S1 get partial credit
                    if ( !hasF1 & !hasS1 & passS2 & !isHalfTerm() ) { value = halfCredit; }
                    // if S4 and no F2 and no S3 get partial credit
                    if ( !hasF2 & !hasS3 & passS4 & !isHalfTerm() ) { value = halfCredit; }
                    // if S3 and no F2 and no S4 get partial credit
                    if ( !hasF2 & passS3 & !hasS4 & !isHalfTerm() ) { value = halfCredit; }
                }
                // Failed F with a violation gets no credit
                if (( hasF1 | hasF2 ) & !passF1 & !passF2 & violation ) { value = ""; }
                //
                if ( district.equals( "053" ) ) {
                    // Passing F without a passing second sem caps at partial credit
                        if ( passF1 & !passS2 ) { value = halfCredit; }
                        // The mark must be exactly "D" after trim and upper-casing. An unset
                        // s2alpha is "" and never matches.
                        if ( passF1 & hasS1 & !passS1 & s2alpha.equals( "D" ) ) { value = halfCredit; }
                        if ( passF2 & !passS4 ) { value = halfCredit; }
                        if ( passF2 & hasS3 & !passS3 & s4alpha.equals( "D" ) ) { value = halfCredit; }
                    // * on the first sem caps at partial credit
                        if ( passF1 & s1alpha.indexOf( "*" ) > -1 ) { value = halfCredit; }
                        if ( passF2 & s3alpha.indexOf( "*" ) > -1 ) { value = halfCredit; }
                } // end district 053
                // District 016: each passed sem counts half credit
                if ( district.equals( "016" ) ) {
                    // For district 016, with no F rows and not both terms, this replaces every
                    // earlier result. Each passed semester earns half credit: with fCredit 0.5 and
                    // three passes, the value is "1.5". With no passes it is "".
                    if ( !hasF1 & !hasF2 & !isBothTerms() ) {
                        // count sems
                        int passed = 0;
                        if ( passS1 ) {  passed++; }
                        if ( passS2 ) {  passed++; }
                        if ( passS3 ) {  passed++; }
                        if ( passS4 ) {  passed++; }
                        //
                        value = ( passed > 0 ? String.valueOf( fCredit * passed ) : "" );
                    } // end no F check
                } // end district 016 
            } else {
                /* partialAllowed is 'Y' - partial credit can be given any class section that
                   has a passing grade in an F or any number of PASSING Ss
                 */
                 // A passing F gives full credit
                 if ( passF1 ) { value = fullCredit; }
                 if ( passF2 ) { value = fullCredit; }
                 if ( ( (!isHalfTerm()) & (!passF1) & (!passF2) ) ) {
                    // With partial credit allowed, no passed F and a full-length course, each
                    // passed semester adds fCredit. This happens only when fCredit is above 0.25:
                    // a 1.0 course with S1 and S2 passed gives "1.0".
                    float iVal = (float)0.0;
                    // each passed sem adds half credit when half credit is over .25
                    if ( fCredit > (float)0.25 & passS1 ) { iVal += fCredit; }
                    if ( fCredit > (float)0.25 & passS2 ) { iVal += fCredit; }
                    if ( fCredit > (float)0.25 & passS3 ) { iVal += fCredit; }
                    if ( fCredit > (float)0.25 & passS4 ) { iVal += fCredit; }
                    // Unlike the other branches, nothing passed here yields "0.0" rather than "".
                    value = "" + iVal;      
                } else if ( !isHalfTerm() ) {
                     // F1 passed has S1 and does not have S2
                     if (( ( fCredit > (float)0.25 ) & passF1 & hasS1 & !hasS2 )) { value = halfCredit; }
                     // F1 passed no S1 has S2
                     if (( ( fCredit > (float)0.25 ) & passF1 & !hasS1 & hasS2 )) { value = halfCredit; }
                     // F2 passed has S3 and does not have S4
                     if (( ( fCredit > (float)0.25 ) & passF2 & hasS3 & !hasS4 )) { value = halfCredit; }
                     // F2 passed no S3 has S4
                     if (( ( fCredit > (float)0.25 ) & passF2 & !hasS3 & hasS4 )) { value = halfCredit; }
                } // end half year check
                /* a passed sem in a half term course gives a full credit
                 */
                if ( isHalfTerm() ) {
                    if ( !hasF1 & passS1 ) { value = fullCredit; }
                    if ( !hasF1 & passS2 ) { value = fullCredit; }
                    if ( !hasF2 & passS3 ) { value = fullCredit; }
                    // In this branch the no-F rule just below checks passing flags, not the has
                    // flags used in the other branch.
                    if ( !hasF2 & passS4 ) { value = fullCredit; }
                } // end one term
                // District rule for no F and only one passing S
                if ( !(district.equals( "2421" ) ) & 
                     !(district.equals( "031" )) & !(school.equals( "013" )) & 
                     !(district.equals( "039" )) & !(school.equals( "003" )) & 
                     !(district.equals( "016" ) ) ) {
                    // if S1 and no F1 and no passing S2 get partial credit
                    if ( !hasF1 & passS1 & !passS2 & !isHalfTerm() ) { value = halfCredit; }
                    // if S2 and no F1 and no passing S1 get partial credit
                    if ( !hasF1 & !passS1 & passS2 & !isHalfTerm() ) { value = halfCredit; }
                    // if S4 and no F2 and no passing S3 get partial credit
                    if ( !hasF2 & !passS3 & passS4 & !isHalfTerm() ) { value = halfCredit; }
                    // if S3 and no F2 and no passing S4 get partial credit
                    if ( !hasF2 & passS3 & !passS4 & !isHalfTerm() ) { value = halfCredit; }
               } // end branch for no F
                // Runs after the general rules, so for district 053 these caps override any full
                // credit given above.
                if ( district.equals( "053" ) ) {
                    // Passing F without a passing second sem caps at partial credit
                        if ( passF1 & !passS2 ) { value = halfCredit; }
                        if ( passF1 & hasS1 & !passS1 & s2alpha.equals( "D" ) ) { value = halfCredit; }
                        if ( passF2 & !passS4 ) { value = halfCredit; }
                        if ( passF2 & hasS3 & !passS3 & s4alpha.equals( "D" ) ) { value = halfCredit; }
                    // * on the first sem caps at partial credit
                        if ( passF1 & s1alpha.indexOf( "*" ) > -1 ) { value = halfCredit; }
                        if ( passF2 & s3alpha.indexOf( "*" ) > -1 ) { value = halfCredit; }
                } // end district 053
                
                // District 016: each passed sem counts half credit
                if ( district.equals( "016" ) ) {
                    if ( !hasF1 & !hasF2 & !isBothTerms() ) {
                        // count sems
                        int passed = 0;
                        if ( passS1 ) {  passed++; }
                        if ( passS2 ) {  passed++; }
                        if ( passS3 ) {  passed++; }
                        if ( passS4 ) {  passed++; }
                        //
                        value = ( passed > 0 ? String.valueOf( fCredit * passed ) : "" );
                    } // end no F check
                } // end district 016 
            } // end partial credit allowed check
             
           // Credit units possible (CUP) by schedule type
           if ( schedType.equals( "6" ) ) {
               // Schedule 6 starts at half credit. It gives full credit when periods from both 1-3
               // and 4-6 are present, or when there are only F rows. Periods 1-3 or 4-6 together
               // in a half-term course also give full credit. The last line wins, so no periods
               // and no F1 gives "".
               CUP = halfCredit;
               if ( isHalfTerm() & hasP1 & hasP2 & hasP3 ) { CUP = fullCredit; }
               if ( isHalfTerm() & hasP4 & hasP5 & hasP6 ) { CUP = fullCredit; }
               if ( isHalfTerm() & hasS1 ) { CUP = fullCredit; }
               if ( isHalfTerm() & hasS2 ) { CUP = fullCredit; }
               if ( ( hasP1 | hasP2 | hasP3 ) & ( hasP4 | hasP5 | hasP6 ) ) { CUP = fullCredit; }
               if ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & hasF1 ) { CUP = fullCredit; }
               if ( ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & !hasF1 ) ) { CUP = ""; }
            } else if ( schedType.equals( "9" ) ) {
                    // Schedule 9 works like schedule 6 but looks only at periods 1, 2, 4 and 5.
                    CUP = halfCredit;
                    if ( isHalfTerm() & hasP1 & hasP2  ) { CUP = fullCredit; }
                    if ( isHalfTerm() & hasP4 & hasP5  ) { CUP = fullCredit; }
                    if ( isHalfTerm() & hasS1 ) { CUP = fullCredit; }
                    if ( isHalfTerm() & hasS2 ) { CUP = fullCredit; }
                    if ( ( hasP1 | hasP2 ) & ( hasP4 | hasP5 ) ) { CUP = fullCredit; }
                    if ( !hasP1 & !hasP2 & !hasP4 & !hasP5 & hasF1 ) { CUP = fullCredit; }
                    if ( ( !hasP1 & !hasP2 & !hasP4 & !hasP5 & !hasF1 ) ) { CUP = ""; }
            } else if ( schedType.equals( "4" ) ) {
                    // Schedule 4 starts at half credit. Three or four periods outside both-terms
                    // courses give three or four half credits; with fCredit 0.5, three periods
                    // give "1.5".
                    CUP = halfCredit;
                    if ( hasP1 & hasP2 ) { CUP = fullCredit; }
                    if ( hasP3 & hasP4 ) { CUP = fullCredit; }
                    if ( ( hasP1 | hasP2 ) & ( hasP3 | hasP4 ) ) { CUP = fullCredit; }
                    if ( ( hasP1 | hasP2 ) & ( hasP3 & hasP4 ) & !isBothTerms() ) { CUP = "" + (fCredit * 3); }
                    if ( hasP1 & hasP2 & ( hasP3 | hasP4 ) & !isBothTerms() ) { CUP = "" + (fCredit * 3); }
                    if ( hasP1 & hasP2 & hasP3 & hasP4 & !isBothTerms() ) { CUP = "" + (fCredit * 4); }
                    if ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & ( hasF1 | hasF2 ) ) { CUP = fullCredit; }
                    // Small credits use multipliers instead of full credit. With fCredit 0.25, one
                    // term or grade 40 gives 2-4 times ("0.5" to "1.0"), and other cases give 4-8
                    // times ("1.0" to "2.0").
                    if ( fCredit <= (float)0.25 ) {
                        if ( isOneTerm() | isGrade40() ) {
                             if ( hasP1 & hasP2 ) { CUP = "" + ( fCredit * 2 ); }
                             if ( hasP3 & hasP4 ) { CUP = "" + ( fCredit * 2 ); }
                             if ( ( hasP1 | hasP2 ) & ( hasP3 | hasP4 ) ) { CUP = "" + ( fCredit * 2 ); }
                             if ( ( hasP1 | hasP2 ) & ( hasP3 & hasP4 ) ) { CUP = "" + ( fCredit * 3 ); }
                             if ( hasP1 & hasP2 & ( hasP3 | hasP4 ) ) { CUP = "" + ( fCredit * 3 ); }
                             if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 4 ); }
                        } else {
                             if ( hasP1 & hasP2 ) { CUP = "" + ( fCredit * 4 ); }
                             if ( hasP3 & hasP4 ) { CUP = "" + ( fCredit * 4 ); }
                             if ( ( hasP1 | hasP2 ) & ( hasP3 | hasP4 ) ) { CUP = "" + ( fCredit * 4 ); }
                             if ( ( hasP1 | hasP2 ) & ( hasP3 & hasP4 ) ) { CUP = "" + ( fCredit * 6 ); }
                             if ( hasP1 & hasP2 & ( hasP3 | hasP4 ) ) { CUP = "" + ( fCredit * 6 ); }
                             if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 8 ); }
                        } // end if one term or grade 40
                    } // end if half credit is .25 or less
                    // Runs last, so no periods and no F rows always end as "", whatever was set
                    // above.
                    if ( ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasF1 & !hasF2 ) ) { CUP = ""; }
            } else if ( schedType.equals( "8" ) ) {
                CUP = halfCredit;
                if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = fullCredit; }
                if ( hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = fullCredit; }
                if ( ( hasP1 | hasP2 | hasP3 | hasP4 ) & ( hasP5 | hasP6 | hasP7 | hasP8 ) ) { CUP = fullCredit; }
                if ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & !hasP7 & !hasP8 & ( hasF1 | hasF2 ) ) { CUP = fullCredit; }
                // In one-term schedule 8 courses, a complete block of four periods ends at fCredit
                // times 4, because those lines follow the times 2 lines; with fCredit 0.25 that is
                // "1.0".
                if ( fCredit <= (float)0.25 ) {
                    if ( isOneTerm() ) {
                        if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 2 ); }
                        if ( hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = "" + ( fCredit * 2 ); }
                        if ( ( hasP1 | hasP2 | hasP3 | hasP4 ) & ( hasP5 | hasP6 | hasP7 | hasP8 ) ) { CUP = "" + ( fCredit * 2 ); }
                        if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 4 ); }
                        if ( hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = "" + ( fCredit * 4 ); }
                    } else {
                        if ( hasP1 & hasP2 & hasP3 & hasP4 ) { CUP = "" + ( fCredit * 4 ); }
                        if ( hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = "" + ( fCredit * 4 ); }
                        if ( ( hasP1 | hasP2 | hasP3 | hasP4 ) & ( hasP5 | hasP6 | hasP7 | hasP8 ) ) { CUP = "" + ( fCredit * 4 ); }
                        if ( hasP1 & hasP2 & hasP3 & hasP4 & hasP5 & hasP6 & hasP7 & hasP8 ) { CUP = "" + ( fCredit * 8 ); }
                    } // end if one term
                } // end if half credit is .25 or less
                // Runs last, so no periods and no F rows always end as "".
                if ( ( !hasP1 & !hasP2 & !hasP3 & !hasP4 & !hasP5 & !hasP6 & !hasP7 & !hasP8 & !hasF1 & !hasF2 ) ) { CUP = ""; }
            } // end schedule type
            
	    // Only the earned value is returned. The credit units possible stay in the CUP field.
	    return value;
    }
    }
}
