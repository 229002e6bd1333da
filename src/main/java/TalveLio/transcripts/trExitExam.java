/*
 * Builds a one-row transcript dataset of a student's exit exam data from the testscore table
 * through a PCLDataLink: ACT subject and composite scores with the composite test month, a single
 * pass flag, and a text summary of EOC achievement levels. The map-based trExitExam fills the
 * header, then calls getCustomActScores, exitExamCheck and getCustomEocScores in that order, so
 * the row's columns follow that order. The pass flag comes from a cascade: GEE results first, then
 * LAA2, then EOC levels, then LAA1, and each stage is consulted only when the one before it fails.
 * Every query filters on country, state, district and sidno, each escaped through sqlText. The
 * exam_check overloads expose that cascade on its own.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Exit exam data for a student: ACT scores, whether the exit exam requirements
 * were met, and the EOC scores.
 * 
 * <b>Expected fields:</b><br>
 * <i>Country</i> - ISO country - found in the secadd object (secAdd)<br>
 * <i>State</i> - ISO state - found in the secadd object (secAdd)<br>
 * <i>district</i> - found in the hashmap argument, 'param'<br>
 * <i>sidno</i> - Student pams unique id key - found in the hashmap argument, 'param'<br>
 * 
 * <b>Optional fields in 'param':</b><br>
 * <i>showHighestActScores</i> - "true" to show the highest ACT scores<br>
 * <i>passingEocOnly</i> - "true" to show only passing or exempt EOC scores<br>
 * 
 * @return Returns a single row with the header fields:<br>
 *          actEng, actMath, actRead, actReason, actComp, actDate, value, eocScores
 */
public class trExitExam{
    //============================================================================
    /**
     * Runs the report for a student with country US and state LA.
     */
    public static PamsData trExitExam(Connection con, String District, String School, String Sidno ){
        //prepare data
        HashMap params=new HashMap();
        // Neither optional flag is put in the map, so this entry always takes ACT subject scores
        // from the composite test date and lists every EOC row.
        params.put("district",District);
        params.put("stuSchool",School);
        params.put("sidno",Sidno);
        // This fixed US/LA location is what every testscore query below filters on.
        secAdd sa=new secAdd();
        sa.setCountry("US");
        sa.setState("LA");
        
        
        return trExitExam(con, sa, params);
    }
    
    //==============================================================================
    public static PamsData trExitExam(Connection con, secAdd sa, HashMap param ){
        // Reads the flags and keys from param, builds the eight-column header and one data row. If
        // anything inside the row-building try throws, the stack trace is printed and the returned
        // PamsData holds the header with no row, so callers see a failure only as a missing row.
        boolean highestscores=false;  // show highest ACT scores or scores from the composite test date
        boolean passingEocOnly=false; // display only passing EOC scores
        
       try{ 
        	 // String.valueOf turns a missing key into the text null, so only a value that scrubs
        	 // to exactly lowercase true enables the flag; anything else leaves it false.
        	 highestscores=StringUtil.scrub(String.valueOf(param.get("showHighestActScores"))).equals("true");
        }catch(Exception e){ highestscores=false;         }
  
       if(debug()) System.out.println("trExitExam ACT highestscores = " + highestscores);
         
        try{ 
        	 passingEocOnly=StringUtil.scrub(String.valueOf(param.get("passingEocOnly"))).equals("true");
        }catch(Exception e){ passingEocOnly=false;         }
  
       if(debug()) System.out.println("trExitExam EOC passingEocOnly = " + passingEocOnly);   
        
        
        
        PamsData testData=new PamsData();
        
        String district,sidno;
        // A missing key makes toString throw, and the fallback is an empty string, so the queries
        // then look for rows whose district or sidno column is empty rather than failing.
        try{district=param.get("district").toString();}catch(Exception e){district="";}
        try{sidno=param.get("sidno").toString();}catch(Exception e){sidno="";}
        // A null secAdd is replaced so the getCountry and getState calls in the helpers have an
        // object to read from.
        if(sa==null)sa=new secAdd();
        // One data link wraps the connection and is shared by every query that feeds this row.
        PCLDataLink dlink=new PCLDataLink(con);
        //prepare header
        
        Vector header=new Vector();
       // Column order must match the order values are appended to the row: the five ACT integers
       // and the date text from getCustomActScores, then the pass flag, then the EOC text. The
       // fourth column, actReason, receives the science score.
       header.add("actEng");
       header.add("actMath");
       header.add("actRead");
       header.add("actReason");
       header.add("actComp");
       header.add("actDate");
       header.add("value");
       header.add("eocScores");
        
        testData.set_HEADER(header);
        
        try{
            
            // The returned Vector already holds six values, so the two additions below land in the
            // value and eocScores columns.
            Vector dataVec=getCustomActScores(dlink,sa,district, sidno, highestscores);
            
            dataVec.add(exitExamCheck(dlink, sa, district, sidno)); // pass or fail of the exit exam checks
            // passingEocOnly filters only this display text; the pass flag added above is computed
            // from its own queries and ignores the flag.
            dataVec.add(getCustomEocScores(dlink,sa,district, sidno, passingEocOnly));
            
            testData.addRow(dataVec);
            
            if(debug())System.out.println("EXIT EXAM: " + testData.getRow(0).toString());
        }catch(Exception e){
            e.printStackTrace();
        }
        return testData;    
    }
    
   
    
    /**
     * Constant false disables every debug print in this class, including those that echo full SQL
     * text; returning true here turns all of them on at once.
     */
    private static boolean debug(){
        return false;
    }//============================================================================
    
    // doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String sqlText(Object value){
        // Example: a value a'b becomes a''b, so it stays inside the surrounding quotes. A null
        // becomes the four-letter text null, which then matches only a column holding that text.
        return String.valueOf(value).replace("'","''");
    }
    
    /**
     * Returns a six-element Vector: English, math, reading, science and composite as ints, then
     * the composite test month as text or an empty string. A subject with no matching row, or
     * whose query throws SQLException, keeps 0.
     */
    private static Vector getCustomActScores(PCLDataLink dlink, secAdd sa, String district, String sidno, boolean highestscores){
        // Keys compared with tstypeuuid and tsdefinitionuuid; the five score queries share the
        // test key and differ only in the definition key.
        String ACT_TEST_UUID="6e1fbae5-ac2e-4bcf-937e-500921464dd0";
        String ACT_ENGLISH_UUID="25c55474-1771-44b7-ab5b-fa98f2ea175b";
        String ACT_MATH_UUID="f303e6a1-c3bd-4e5a-a36f-9d23d7012c94";
        String ACT_READING_UUID="a227ea34-2066-4a0b-addd-64f6d107dfe9";
        String ACT_SCIENCE_UUID="c15a6208-80bd-4743-811e-799b43a8b69f";
        String ACT_COMPOSITE_UUID="aa5f594d-b4b6-429e-82a8-b561902b48d3";
        
        int actEng=0,actMath=0,actRead=0,actScience=0,actComp=0;
        Date actDate=new Date(); // just init with something
        boolean hasCompositeScore=false;
        
        // get act composite score to return the composite test date also
        // use to get actscores only from the act record used for the composite score
        ResultSet rs=null;
        if(sa==null)sa=new secAdd();
        // Escaped once here and reused by all five ACT queries.
        String sqlCountry=sqlText(sa.getCountry()),sqlState=sqlText(sa.getState());
        String sqlDistrict=sqlText(district),sqlSidno=sqlText(sidno);
       
        // Ordered by tsvalue descending so rs.first() lands on the highest composite, and its test
        // date becomes actDate. Example: composites 21 and 24 on two different dates give actComp
        // 24 and the date of the 24.
        String sql="select tsvalue, tstestdate from testscore "
                +"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
                + "and tstypeuuid = '"+ACT_TEST_UUID+"' and tsdefinitionuuid = '"+ACT_COMPOSITE_UUID+"' and tssidno = '"+sqlSidno+"' "
                + "order by tsvalue desc";
        
        try{
            rs=dlink.executeQuery(sql,false);
            // Only the top row is read; when two composites tie, whichever row the database
            // returns first supplies the date.
            if(rs.first()){
                actDate=rs.getDate("tstestdate");
                actComp=rs.getInt("tsvalue");
                // Records that a composite row existed, which later decides whether the date
                // column is filled.
                hasCompositeScore=true;
            }
            rs.close();
        }catch(SQLException sqle){System.out.println("getCustomActScores "+sqle);}
        
        // highest score first; limited to the composite test date unless highestscores is set
        sql="select tsvalue from testscore "
                +"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
                + "and tstypeuuid = '"+ACT_TEST_UUID+"' and tsdefinitionuuid = '"+ACT_ENGLISH_UUID+"' and tssidno = '"+sqlSidno+"'";
        // With highestscores each subject takes its best value from any test date; otherwise it is
        // limited to rows whose tstestdate equals the composite's date, so the subject scores come
        // from the same sitting as the composite. Math, reading and science repeat this branching
        // with their own definition keys.
        if(highestscores){
        	sql=sql + " order by tsvalue desc";
        }
        	else
        	sql=sql + " and tstestdate = '"+actDate+"' order by tsvalue desc";
        try{
            // As with the composite, only the first row of the descending order is read, so
            // English gets its highest value within the chosen rows.
            rs=dlink.executeQuery(sql,false);
            if(rs.first()){
                actEng=rs.getInt("tsvalue");
            }
            rs.close();
        }catch(SQLException sqle){System.out.println("getCustomActScores "+sqle);}
        sql="select tsvalue from testscore "
                +"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
                + "and tstypeuuid = '"+ACT_TEST_UUID+"' and tsdefinitionuuid = '"+ACT_MATH_UUID+"' and tssidno = '"+sqlSidno+"'"; 
        if(highestscores){
        	sql=sql + " order by tsvalue desc";
        }
        	else
        	sql=sql + " and tstestdate = '"+actDate+"' order by tsvalue desc"; 
        try{
            rs=dlink.executeQuery(sql,false);
            if(rs.first()){
                actMath=rs.getInt("tsvalue");
            }
            rs.close();
        }catch(SQLException sqle){System.out.println("getCustomActScores "+sqle);}
        sql="select tsvalue from testscore "
                +"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
                + "and tstypeuuid = '"+ACT_TEST_UUID+"' and tsdefinitionuuid = '"+ACT_READING_UUID+"' and tssidno = '"+sqlSidno+"'"; 
        if(highestscores){
        	sql=sql + " order by tsvalue desc";
        }
        	else
        	sql=sql + " and tstestdate = '"+actDate+"' order by tsvalue desc";
        try{
            rs=dlink.executeQuery(sql,false);
            if(rs.first()){
                actRead=rs.getInt("tsvalue");
            }
            rs.close();
        }catch(SQLException sqle){System.out.println("getCustomActScores "+sqle);}
        sql="select tsvalue from testscore "
                +"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
                + "and tstypeuuid = '"+ACT_TEST_UUID+"' and tsdefinitionuuid = '"+ACT_SCIENCE_UUID+"' and tssidno = '"+sqlSidno+"'"; 
        if(highestscores){
        	sql=sql + " order by tsvalue desc";
        }
        else
        	sql=sql + " and tstestdate = '"+actDate+"' order by tsvalue desc";
        try{
            rs=dlink.executeQuery(sql,false);
            if(rs.first()){
                // The science value fills the fourth slot of the returned Vector, which the
                // caller's header labels actReason.
                actScience=rs.getInt("tsvalue");
            }
            rs.close();
        }catch(SQLException sqle){System.out.println("getCustomActScores "+sqle);}
        
        
        // act test date in month/year format
        
        DateFormat df=new SimpleDateFormat("MM/yyyy");
		// MM/yyyy gives a two-digit month and four-digit year joined by a slash. The empty catch
		// leaves testDate empty when formatting throws, for example when getDate returned null for
		// a composite row without a test date.
		String testDate="";
		try{
                    testDate=df.format(actDate);
		}catch(Exception e){};
        
        
        
        // Autoboxing stores the scores as Integer objects, in the same order as the caller's
        // header.
        Vector retVec=new Vector();
        retVec.add(actEng);
        retVec.add(actMath);
        retVec.add(actRead);
        retVec.add(actScience);
        retVec.add(actComp);
       // ACT test date, only when there is a composite score
        retVec.add(hasCompositeScore?testDate:"");
        
        return retVec;
    }
    
     /**
      * Builds the EOC text from the student's achievement-level rows, sorted by course and then
      * test date, so repeated attempts at one course appear in date order. The result has three
      * semicolon-separated groups whose entries each start with a comma; an empty string means no
      * row survived the filter.
      */
     private static String getCustomEocScores(PCLDataLink dlink, secAdd sa, String district, String sidno, 
    		 boolean passingEocOnly){
    	 // columns: English (with the title), Algebra/Geometry, Biology/History
    	String[] scores = {"","",""};
    	StringBuffer eocScores = new StringBuffer();
    	
         if(debug()) System.out.println("trExitExam.exitExamCheckEOC() called");
         
         // Same type and definition keys as exitExamCheckEOC, so this display text and the EOC
         // pass check read the same rows.
         String EOC_UUID="859b5e6b-e93a-42f7-ba0e-314f8af8930d";
         String EOC_LEVEL_UUID="aef4053a-32c0-4032-a481-491d049d2c44"; // Achievement Level
        
         ResultSet rs=null;
         
         if(sa==null)sa=new secAdd();
         String sql="select tscourse, tsvalue from testscore "
                 +"where tscountry = '"+sqlText(sa.getCountry())+"' and tsstate = '"+sqlText(sa.getState())+"' and tsdistrict = '"+sqlText(district)+"' "
                 + "and tstypeuuid = '"+EOC_UUID+"' and tsdefinitionuuid = '"+EOC_LEVEL_UUID+"' and tssidno = '"+sqlText(sidno)+"' " +
                 		"order by tscourse, tstestdate";
         
         if(debug())System.out.println("getCustomEocScores: "+ sql);
         try{
         	rs=dlink.executeQuery(sql,false);
         	// column is reassigned for every row before use, so its starting value never carries
         	// over between rows.
         	int column=0;
         	while (rs.next()){
         		// formatData uppercases, trims and scrubs both values, which is why the course and
         		// achievement tests compare against uppercase words; a null column becomes an
         		// empty string.
         		String course = formatData(rs.getString("tscourse"), "");
         		String achievement = formatData(rs.getString("tsvalue"), "");
         		// With passingEocOnly, a row stays only if didPass accepts its level or the level
         		// contains EXEMPT; every other row is skipped before it reaches any group.
         		if (passingEocOnly && !didPass(achievement) && !achievement.contains("EXEMPT"))
         			continue;
         		if(debug())System.out.println("Course:"+course+ " Achievement:"+achievement);
         		
         		// courses not matched below go to the first column
         		if(course.contains("ENGLISH")){
         			column=0;
         		}else if (course.contains("ALGEBRA")||course.contains("GEOMETRY")){
         			column=1;
         		}else if (course.contains("BIOLOGY")||course.contains("HISTORY")){
         			column=2;
         		}else{
         			column=0;
         		}
         		
         		// The title is set on the first kept row whatever its group, so a student whose
         		// only kept rows are geometry still gets EOC Scores in the first group, and the
         		// non-empty check at the end then writes the text.
         		if (scores[0].length()<1)
         			scores[0] = "EOC Scores";
         			 // Worked example: kept rows ENGLISH II: GOOD and ALGEBRA I: FAIR give groups
         			 // EOC Scores,ENGLISH II: GOOD and ,ALGEBRA I: FAIR, while the third group
         			 // stays empty.
         			 scores[column]+=","+course+": "+achievement; 
                
         		}
         	rs.close();
         }catch(SQLException sqle){System.out.println("trExitExam.getCustomEocScores() exception: " + sqle);
         } finally{
             // Closing an already closed ResultSet is a no-op under JDBC, so this close matters
             // only when the loop threw before the close above.
             if (rs != null)
                 try {
                     rs.close();
                     rs = null;
                 } catch (SQLException ignore) {
                     rs = null;
                 }
         }
         
         // Empty second or third groups are written as ,. so a non-empty result keeps three
         // groups; the example above yields EOC Scores,ENGLISH II: GOOD;,ALGEBRA I: FAIR;,.
         if(scores[0].length()>0){
         	eocScores.append(scores[0]);
         	eocScores.append(";");
         	eocScores.append(scores[1].length()>0?scores[1]:",.");
         	eocScores.append(";");
         	eocScores.append(scores[2].length()>0?scores[2]:",.");
         }
         
         if (debug()) System.out.println("trExitExam.getCustomEocScores(); " + eocScores.toString());
         return eocScores.toString();
    }
     
     
     /**
      * Public wrappers that return only the pass flag from the full GEE, LAA2, EOC and LAA1
      * cascade, without building a PamsData. This one passes the caller's secAdd on as is.
      */
     public static boolean exam_check(PCLDataLink dlink, secAdd sa, String district, String sidno){
		boolean value = false;
		value=exitExamCheck(dlink, sa, district, sidno);
		return value;
		}
	// ----------------------------------------------------------------------------	
    public static boolean exam_check(PCLDataLink dlink, String country, String state, String district, String sidno){
		boolean value = false;
		// Wraps the plain country and state strings in a new secAdd because every check reads its
		// location from that object.
		secAdd sa = new secAdd();
		sa.setCountry(country);
		sa.setState(state);
		value=exitExamCheck(dlink, sa, district, sidno);
		return value;
		}
	// ----------------------------------------------------------------------------	
    public static boolean exam_check(PCLDataLink dlink, String district, String sidno){
		// Uses the same US/LA defaults as the connection-based trExitExam entry.
		secAdd sa = new secAdd();
		sa.setCountry("US");
		sa.setState("LA");
		return exitExamCheck(dlink, sa, district, sidno);
		}
    
    
    // --------------
    private static boolean didPass(String achievement){
    	// Substring tests, so any level whose text contains one of these words passes, whatever
    	// surrounds it. EXEMPT is not among them, so callers test for it separately. Callers pass
    	// text already uppercased by formatData, which the uppercase words rely on.
    	boolean isPass = false;
    	if (achievement.contains("EXCELLENT") || achievement.contains("GOOD") || achievement.contains("FAIR")
         		|| achievement.contains("ALTERNATE") 
         		|| achievement.contains("GROWTH")
         		)
         		isPass = true;
    	return isPass;
    }
	// ----------------------------------------------------------------------------	
    private static boolean exitExamCheck(PCLDataLink dlink, secAdd sa, String district, String sidno){
		// Checks GEE results: a subject passes if at least one row has a value in the listed
		// levels, either as the short code or the spelled-out form. The value itself is never
		// read, only whether rs.first() finds a row, and a query that throws leaves that subject
		// Failed.
		boolean value = false;
		String GEE_UUID ="abb5621f-f5c9-40b6-8b4b-5b19003aacb2";
		String ELA_UUID ="e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb";
		String MATH_UUID="ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d";
		String SCI_UUID ="b3b46183-d894-4ae0-af0e-b72e47afc178";
		String SOC_UUID ="479bf0da-873b-4b3e-8de0-44a1cbb93d65";
                
                
		// Each subject result is held as one of these two strings and compared with equals at the
		// end; no other value is ever assigned.
		String _PASSED= "Passed";
		String _FAILED= "Failed";
		
		String english = _FAILED;
		String math = _FAILED;
		String science = _FAILED;
		String socialStudies = _FAILED;
		
		ResultSet rs=null;
                if(sa==null)sa=new secAdd();
		String sqlCountry=sqlText(sa.getCountry()),sqlState=sqlText(sa.getState());
		String sqlDistrict=sqlText(district),sqlSidno=sqlText(sidno);
		String sql="select tsvalue from testscore "
				+"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
				+ "and tstypeuuid = '"+GEE_UUID+"' and tsdefinitionuuid = '"+ELA_UUID+"' and tssidno = '"+sqlSidno+
                                "' and tsvalue in ('APP','BAS','MAS','ADV','EXE','Approaching Basic','Basic','Mastery','Advanced','Exempt')";
		if(debug())System.out.println("exitExamCheck English: "+ sql);
		try{
			rs=dlink.executeQuery(sql,false);
			if(rs.first()){
			  	english=_PASSED;
				}
			rs.close();
			}catch(SQLException sqle){System.out.println("exitExamCheck "+sqle);}
		sql="select tsvalue from testscore "
				+"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
				+ "and tstypeuuid = '"+GEE_UUID+"' and tsdefinitionuuid = '"+MATH_UUID+"' and tssidno = '"+sqlSidno+
                                "' and tsvalue in ('APP','BAS','MAS','ADV','EXE','Approaching Basic','Basic','Mastery','Advanced','Exempt')";
		if(debug())System.out.println("exitExamCheck Math: "+ sql);
		try{
			rs=dlink.executeQuery(sql,false);
			if(rs.first()){
			  	math=_PASSED;
				}
			rs.close();
			}catch(SQLException sqle){System.out.println("exitExamCheck "+sqle);}	
		sql="select tsvalue from testscore "
				+"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
				+ "and tstypeuuid = '"+GEE_UUID+"' and tsdefinitionuuid = '"+SCI_UUID+"' and tssidno = '"+sqlSidno+
                                "' and tsvalue in ('APP','BAS','MAS','ADV','EXE','Approaching Basic','Basic','Mastery','Advanced','Exempt')";
		if(debug())System.out.println("exitExamCheck Science: "+ sql);
		try{
			rs=dlink.executeQuery(sql,false);
			if(rs.first()){
			  	science=_PASSED;
				}
			rs.close();
			}catch(SQLException sqle){System.out.println("exitExamCheck "+sqle);}	
		sql="select tsvalue from testscore "
				+"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
				+ "and tstypeuuid = '"+GEE_UUID+"' and tsdefinitionuuid = '"+SOC_UUID+"' and tssidno = '"+sqlSidno+
                                "' and tsvalue in ('APP','BAS','MAS','ADV','EXE','Approaching Basic','Basic','Mastery','Advanced','Exempt')";
		if(debug())System.out.println("exitExamCheck Social Studies: "+ sql);
		try{
			rs=dlink.executeQuery(sql,false);
			if(rs.first()){
			  	socialStudies=_PASSED;
				}
			rs.close();
			}catch(SQLException sqle){System.out.println("exitExamCheck "+sqle);}
		if(debug())System.out.println("english " + english+"  math " + math+"  science "+science
				+"  socst "+ socialStudies);
		//Language arts and math passed,
		//and science or social studies passed.
		if(english.equals(_PASSED)&&math.equals(_PASSED)){
			// Reached only when English and math both passed; then either science or social
			// studies suffices. Example: Passed, Passed, Failed, Passed gives true, while Passed,
			// Failed, Passed, Passed gives false whatever the last two hold.
			if(science.equals(_PASSED)||socialStudies.equals(_PASSED)){
				value=true;
				}
			}else value=false;	
		if(debug()) System.out.println("trExitExam GEE passed " + value);
		
		//If student did not pass GEE, check LAA2 scores
		if(!value) value=exitExamCheckLAA2(dlink, sa, district, sidno);
		
		// The returned value already reflects the later stages, because a GEE failure hands off to
		// exitExamCheckLAA2, which may in turn consult the EOC and LAA1 checks.
		return value;
		}
//----------------------------------------------------------------------------
    private static boolean exitExamCheckLAA2(PCLDataLink dlink,secAdd sa,String district, String sidno){
		// Same subject rule as the GEE check, over LAA2 results with a shorter list of accepted
		// levels. Each subject query joins testscore to itself: t2 must be a grade row for the
		// same student, location and test type, with the same tstestdate and a grade from 09 to
		// 12.
		boolean value=false;
		String LAA2_UUID = "40ce48e6-aeb7-4936-ae54-3fad227044a9";
		String ELA_UUID = "366ce709-93c5-4e88-8d0f-c16785f2128e";
		String MATH_UUID = "05cb44f8-8850-4a13-92ad-0456fcc30ff6";
		String SCI_UUID = "a2b911c8-72c5-4e04-8008-84238db0b936";
		String SOC_UUID = "4fe2f16c-74be-4b9c-a608-2c03524a25ca";
		String GRADE_UUID = "c6437c94-a02d-4f2a-a3ce-50511a5c55f3";
		
		String _PASSED= "Passed";
		String _FAILED= "Failed";
		
		String english = _FAILED;
		String math = _FAILED;
		String science = _FAILED;
		String socialStudies = _FAILED;
		
		ResultSet rs=null;
                if(sa==null)sa=new secAdd();
		String sqlCountry=sqlText(sa.getCountry()),sqlState=sqlText(sa.getState());
		String sqlDistrict=sqlText(district),sqlSidno=sqlText(sidno);
		String sql="select tsvalue from testscore "
				+"where tscountry = '"+sqlCountry+"' and tsstate = '"+sqlState+"' and tsdistrict = '"+sqlDistrict+"' "
				+ "and tstypeuuid = '"+LAA2_UUID+"' and tsdefinitionuuid = '"+ELA_UUID+"' and tssidno = '"+sqlSidno+
                                "' and tsvalue in ('APP','BAS','EXE','Basic','Approaching Basic','Exempt')";
		// scores count only when taken in grade 09-12
		sql="select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = '"+sqlCountry+"' and t2.tscountry = t1.tscountry "
				+"and t1.tsstate = '"+sqlState+"' and t2.tsstate = t1.tsstate and t1.tsdistrict = '"+sqlDistrict+"' and t2.tsdistrict = t1.tsdistrict "
				+"and t1.tstypeuuid = '"+LAA2_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+ELA_UUID+"' "
				+"and t2.tsdefinitionuuid = '"+GRADE_UUID+"' "
				+"and t1.tssidno = '"+sqlSidno+"' and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') "
				+"and t1.tsvalue in ('APP','BAS','EXE','Basic','Approaching Basic','Exempt')";
		
		// Example: a Basic ELA score whose same-date grade row holds 08 finds no match and leaves
		// English Failed, while the same score with a grade row of 10 passes. Grades must match
		// the two-digit text exactly, so 9 without a leading zero does not count.
		if(debug())System.out.println("exitExamCheckLAA2 English: "+ sql);
		try{
			rs=dlink.executeQuery(sql,false);
			if(rs.first()){
			  	english=_PASSED;
				}
			rs.close();
			}catch(SQLException sqle){System.out.println("exitExamCheckLAA2 "+sqle);}
		sql="select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = '"+sqlCountry+"' and t2.tscountry = t1.tscountry "
			+"and t1.tsstate = '"+sqlState+"' and t2.tsstate = t1.tsstate and t1.tsdistrict = '"+sqlDistrict+"' and t2.tsdistrict = t1.tsdistrict "
			+"and t1.tstypeuuid = '"+LAA2_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+MATH_UUID+"' "
			+"and t2.tsdefinitionuuid = '"+GRADE_UUID+"' "
			+"and t1.tssidno = '"+sqlSidno+"' and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') "
			+"and t1.tsvalue in ('APP','BAS','EXE','Basic','Approaching Basic','Exempt')";
		
		if(debug())System.out.println("exitExamCheckLAA2 Math: "+ sql);
		try{
			rs=dlink.executeQuery(sql,false);
			if(rs.first()){
			  	math=_PASSED;
				}
			rs.close();
			}catch(SQLException sqle){System.out.println("exitExamCheckLAA2 "+sqle);}	
		sql="select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = '"+sqlCountry+"' and t2.tscountry = t1.tscountry "
			+"and t1.tsstate = '"+sqlState+"' and t2.tsstate = t1.tsstate and t1.tsdistrict = '"+sqlDistrict+"' and t2.tsdistrict = t1.tsdistrict "
			+"and t1.tstypeuuid = '"+LAA2_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+SCI_UUID+"' "
			+"and t2.tsdefinitionuuid = '"+GRADE_UUID+"' "
			+"and t1.tssidno = '"+sqlSidno+"' and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') "
			+"and t1.tsvalue in ('APP','BAS','EXE','Basic','Approaching Basic','Exempt')";
		
		if(debug())System.out.println("exitExamCheckLAA2 Science: "+ sql);
		try{
			rs=dlink.executeQuery(sql,false);
			if(rs.first()){
			  	science=_PASSED;
				}
			rs.close();
			}catch(SQLException sqle){System.out.println("exitExamCheckLAA2 "+sqle);}	
		sql="select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = '"+sqlCountry+"' and t2.tscountry = t1.tscountry "
			+"and t1.tsstate = '"+sqlState+"' and t2.tsstate = t1.tsstate and t1.tsdistrict = '"+sqlDistrict+"' and t2.tsdistrict = t1.tsdistrict "
			+"and t1.tstypeuuid = '"+LAA2_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+SOC_UUID+"' "
			+"and t2.tsdefinitionuuid = '"+GRADE_UUID+"' "
			+"and t1.tssidno = '"+sqlSidno+"' and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') "
			+"and t1.tsvalue in ('APP','BAS','EXE','Basic','Approaching Basic','Exempt')";
		
		if(debug())System.out.println("exitExamCheckLAA2 Social Studies: "+ sql);
		try{
			rs=dlink.executeQuery(sql,false);
			if(rs.first()){
			  	socialStudies=_PASSED;
				}
			rs.close();
			}catch(SQLException sqle){System.out.println("exitExamCheckLAA2 "+sqle);}
		if(debug())System.out.println("english " + english+"  math " + math+"  science "+science
				+"  socst "+ socialStudies);
		//Language arts and math passed,
		//and science or social studies passed.
		if(english.equals(_PASSED)&&math.equals(_PASSED)){
			if(science.equals(_PASSED)||socialStudies.equals(_PASSED)){
				value=true;
				}
			}else value=false;	
		if(debug()) System.out.println("trExitExam LAA2 passed " + value);
		
		// If student did not pass LAA2, check EOC scores
		if(!value) value=exitExamCheckEOC(dlink, sa, district, sidno);
		
		// EOC, and LAA1 after it, are reached only for students who failed both the GEE and the
		// LAA2 rules.
		return value;
	}
//----------------------------------------------------------------------------
    private static boolean exitExamCheckLAA1(PCLDataLink dlink,secAdd sa,String district, String sidno){
		// Last stage of the cascade, reached only from exitExamCheckEOC. It passes when both ELA
		// and math have an accepted LAA1 level, using the same same-date grade 09 to 12 join as
		// LAA2; science and social studies play no part, and it hands off to nothing further.
		boolean value=false;
		String LAA1_UUID = "7b7ccef3-a756-43db-a160-41d991646054";
		String ELA_UUID = "c29ee5b3-94ec-4911-8eb6-ec6c04f939a0";
		String MATH_UUID = "05985f25-4671-414a-8eb2-1cfc869abead";
		String GRADE_UUID = "6d37a102-919a-4b5a-b6da-a20ce25d9045";
		
		String _PASSED= "Passed";
		String _FAILED= "Failed";
		
		String english = _FAILED;
		String math = _FAILED;
		
		ResultSet rs=null;
                if(sa==null)sa=new secAdd();
		String sqlCountry=sqlText(sa.getCountry()),sqlState=sqlText(sa.getState());
		String sqlDistrict=sqlText(district),sqlSidno=sqlText(sidno);
		
		String sql="select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = '"+sqlCountry+"' and t2.tscountry = t1.tscountry "
				+"and t1.tsstate = '"+sqlState+"' and t2.tsstate = t1.tsstate and t1.tsdistrict = '"+sqlDistrict+"' and t2.tsdistrict = t1.tsdistrict "
				+"and t1.tstypeuuid = '"+LAA1_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+ELA_UUID+"' "
				+"and t2.tsdefinitionuuid = '"+GRADE_UUID+"' "
				+"and t1.tssidno = '"+sqlSidno+"' and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') "
				+"and t1.tsvalue in ('EXC','STD','Exceeds Standard','Meets Standard','Growth','Exempt')";
		
		if(debug())System.out.println("exitExamCheckLAA1 English: "+ sql);
		try{
			rs=dlink.executeQuery(sql,false);
			if(rs.first()){
			  	english=_PASSED;
				}
			rs.close();
			}catch(SQLException sqle){System.out.println("exitExamCheckLAA1 "+sqle);}
		sql="select t1.tsvalue as tsvalue from testscore t1, testscore t2 where t1.tscountry = '"+sqlCountry+"' and t2.tscountry = t1.tscountry "
				+"and t1.tsstate = '"+sqlState+"' and t2.tsstate = t1.tsstate and t1.tsdistrict = '"+sqlDistrict+"' and t2.tsdistrict = t1.tsdistrict "
				+"and t1.tstypeuuid = '"+LAA1_UUID+"' and t2.tstypeuuid = t1.tstypeuuid and t1.tsdefinitionuuid = '"+MATH_UUID+"' "
				+"and t2.tsdefinitionuuid = '"+GRADE_UUID+"' "
				+"and t1.tssidno = '"+sqlSidno+"' and t2.tssidno = t1.tssidno and t1.tstestdate = t2.tstestdate and t2.tsvalue in ('09','10','11','12') "
				+"and t1.tsvalue in ('EXC','STD','Exceeds Standard','Meets Standard','Growth','Exempt')";
			
			if(debug())System.out.println("exitExamCheckLAA1 Math: "+ sql);
			try{
				rs=dlink.executeQuery(sql,false);
				if(rs.first()){
				  	math=_PASSED;
					}
				rs.close();
				}catch(SQLException sqle){System.out.println("exitExamCheckLAA1 "+sqle);}	
			
		if(debug())System.out.println("english " + english+"  math " + math);
		if(english.equals(_PASSED)&&math.equals(_PASSED)){
			value=true;
			}else value=false;	
		if(debug()) System.out.println("trExitExam LAA1 passed " + value);
		return value;
	}
    
 //----------------------------------------------------------------------------
    	private static boolean exitExamCheckEOC(PCLDataLink dlink, secAdd sa, String district, String sidno){
            // Reads every EOC achievement-level row for the student, in no set order, and sets
            // per-course flags. Row order does not matter because each flag is only ever set to
            // true. All three categories must pass: English III or II, algebra or geometry,
            // biology or history.
            boolean value=false;
            
            if(debug()) System.out.println("trExitExam.exitExamCheckEOC() called");
            
            String EOC_UUID="859b5e6b-e93a-42f7-ba0e-314f8af8930d";
            String EOC_LEVEL_UUID="aef4053a-32c0-4032-a481-491d049d2c44"; // Achievement Level
            
            ResultSet rs=null;
            
            // a category passes on one passing course or when both of its courses are exempt
            boolean CATEGORY1=false,CATEGORY2=false,CATEGORY3=false;
            // One exempt flag per course: 1 English III, 2 English II, 3 algebra, 4 geometry, 5
            // biology, 6 history. A level that passes sets the category flag instead, because the
            // exempt test sits in the else branch.
            boolean EXEMPT1=false,EXEMPT2=false,EXEMPT3=false,EXEMPT4=false,EXEMPT5=false,EXEMPT6=false;
            
            if(sa==null)sa=new secAdd();
            String sql="select tscourse, tsvalue from testscore "
                    +"where tscountry = '"+sqlText(sa.getCountry())+"' and tsstate = '"+sqlText(sa.getState())+"' and tsdistrict = '"+sqlText(district)+"' "
                    + "and tstypeuuid = '"+EOC_UUID+"' and tsdefinitionuuid = '"+EOC_LEVEL_UUID+"' and tssidno = '"+sqlText(sidno)+"'";
            
            if(debug())System.out.println("exitExamCheckEOC: "+ sql);
            try{
            	rs=dlink.executeQuery(sql,false);
                while (rs.next()){
                    String course=formatData(rs.getString("tscourse"),"");
                    String achievement=formatData(rs.getString("tsvalue"),"");
                    
                    if(debug())System.out.println("Course:"+course+ " Achievement:"+achievement);
                    
                    // ENGLISH III must be tested before ENGLISH II because the text ENGLISH III
                    // also contains ENGLISH II; with the order swapped, every English III row
                    // would count as English II. Each branch ends with continue, so a row is
                    // credited to at most one course, and rows matching none of the six names are
                    // ignored.
                    if(course.contains("ENGLISH III")){
                        if(didPass(achievement)){
                        	CATEGORY1=true;
                            }
                        else if (achievement.contains("EXEMPT")){
                        	EXEMPT1=true;
                            }
                        if(debug())System.out.println("Course:"+course+ " Achievement:"+achievement + " Category1:"+CATEGORY1+ " EXEMPT1:"+EXEMPT1);
                        continue;
                        }
                    
                    if(course.contains("ENGLISH II")){
                        if(didPass(achievement)){
                        	CATEGORY1=true;
                            }
                        else if(achievement.contains("EXEMPT")){
                        	EXEMPT2=true;
                            }
                        if(debug())System.out.println("Course:"+course+ " Achievement:"+achievement  + " Category1:"+CATEGORY1+ " EXEMPT2:"+EXEMPT2);
                        continue;
                        }
                    
                    // A course name containing both ALGEBRA and GEOMETRY is credited to algebra
                    // only, since this test comes first and continues.
                    if(course.contains("ALGEBRA")){
                        if(didPass(achievement)){
                            CATEGORY2=true;
                            }
                        else if(achievement.contains("EXEMPT")){
                            EXEMPT3=true;
                            }
                        if(debug())System.out.println("Course:"+course+ " Achievement:"+achievement + " Category2:"+CATEGORY2+ " EXEMPT3:"+EXEMPT3);
                        continue;
                        }
                    
                    if(course.contains("GEOMETRY")){
                        if(didPass(achievement)){
                            CATEGORY2=true;
                            }
                        else if(achievement.contains("EXEMPT")){
                            EXEMPT4=true;
                            }
                        if(debug())System.out.println("Course:"+course+ " Achievement:"+achievement + " Category2:"+CATEGORY2+ " EXEMPT4:"+EXEMPT4);
                        continue;
                        }
                    
                    if(course.contains("BIOLOGY")){
                        if(didPass(achievement)){
                            CATEGORY3=true;
                            }
                        else if(achievement.contains("EXEMPT")){
                            EXEMPT5=true;
                            }
                        if(debug())System.out.println("Course:"+course+ " Achievement:"+achievement + " Category3:"+CATEGORY3+ " EXEMPT5:"+EXEMPT5);
                        continue;
                        }
                    
                    if(course.contains("HISTORY")){
                        if(didPass(achievement)){
                            CATEGORY3=true;
                            }
                        else if(achievement.contains("EXEMPT")){
                            EXEMPT6=true;
                            }
                        if(debug())System.out.println("Course:"+course+ " Achievement:"+achievement + " Category3:"+CATEGORY3+ " EXEMPT6:"+EXEMPT6);
                        continue;
                        }
                    
                    } // end while next()
                
                rs.close();
                }catch(SQLException sqle){
                    System.out.println("trExitExam.exitExamCheckEOC() exception: "+sqle);
                }finally{
                    if (rs != null)
                        try {
                            rs.close();
                            rs = null;
                        } catch (SQLException ignore) {
                            rs = null;
                        }
                }
            
            if(debug()) System.out.println("PASSING EOC CATEGORIES - CATEGORY1:"+(CATEGORY1 || (EXEMPT1&&EXEMPT2)) +
            		" CATEGORY2:"+(CATEGORY2 || (EXEMPT3&&EXEMPT4))+ " CATEGORY3:"+(CATEGORY3 || (EXEMPT5&&EXEMPT6)));
            
            // Example: English II GOOD, algebra and geometry both EXEMPT, biology FAIR gives true;
            // with only geometry EXEMPT and no passing algebra or geometry, the second category
            // fails and the result is false.
            if((CATEGORY1 || (EXEMPT1&&EXEMPT2)) && (CATEGORY2 || (EXEMPT3&&EXEMPT4)) && (CATEGORY3 || (EXEMPT5&&EXEMPT6))){
                value=true;
                }
            
            if(debug()) System.out.println("trExitExam.exitExamCheckEOC() passed " + value);
            // On failure the LAA1 check alone decides the final value.
            if(!value) value=exitExamCheckLAA1(dlink,sa,district,sidno);
            
            return value;
            }

/**
 * Uppercases and trims a non-null value, otherwise uses the trimmed text of sub, then applies the
 * scrub helper from TalveLio.misc.StringUtil, a different class from the imported com.belbetec
 * StringUtil used for the flags in trExitExam.
 */
private static String formatData(Object object, Object sub){
    String value=null;
    if(object!=null) value= object.toString().toUpperCase().trim();
    else value=sub.toString().trim();
    return TalveLio.misc.StringUtil.scrub(value);
    }
    }
