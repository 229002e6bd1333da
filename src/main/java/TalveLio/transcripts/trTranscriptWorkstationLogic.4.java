package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.courseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRow;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.courseRecordUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class trTranscriptWorkstationLogic 
{	
    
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
            double totalCuE = 0.0;
            double totalCuP = 0.0;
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
            
            PamsData spinfo = getSchoolName(sa, dlink, district, school, year, useNewAddress);
            boolean allowPartial = allowPartial(sa, dlink, year, district, school, grade);
            // Stored in hm before the loop so that every transcriptRow built from hm can see it.
            hm.put("allowPartial", Boolean.valueOf(allowPartial));
            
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
                if( !showF && currRec.getTrmark().toUpperCase().contains("F") ) continue;
                
                if( currRec.isGradeRec() && DEBUG() ){System.out.println("isGradeRec: " + currRec.getTrcorlocal());}
    
                if(!currRec.isUsed()){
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
                    scCourseRecord scCourseRec = new scCourseRecord(dlink.getConnection(), district, school, grdLvl, courseName, true );
                    coUtil.getCourseRecords(scCourseRec.getCoRecsPD());
                    
                    int CuPIndex = 15;
                    int CuEIndex = 16;
                    // Only the first course record found is used. When none is found, get(0)
                    // throws and a default record is used instead.
                    try{
                        trRow.setCoRec((courseRecord)coUtil.getCourseRecordArray().get(0));
                    }catch(Exception e){
                        // this is a fallback courseRec that will enable the system to work when a course record is not found.  
                        courseRecord defaultCourseRec = new courseRecord();
                        defaultCourseRec.setCocredit("1");
                        defaultCourseRec.setCogroup("0");
                        defaultCourseRec.setCocorcode("999999");
                        defaultCourseRec.setCosemesters("2");
                        trRow.setBlankCoRec(defaultCourseRec);
                    }
                    if(useLongName)
                    {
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
                        trRow.CuE = trRow.calculateCuP();
                    }
                    if( finOnly && recThree != null ) trRow.setFinOnlyMode();
                    
                    // transcript receives every built row, including rows that the filters below
                    // leave out of rowRecords.
                    transcript.add(trRow);
                    {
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
                            if( addRow ) rowRecords.addRow(tranRow);
                            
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
                    for(int i=1; i < rowRecords.getRowCount(); i++){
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
                PreparedStatement schedStmt = null;
                ResultSet rs = null;
                
                try{
                    String sql = "select distinct sccor from schedprd where scdistrict=?";
                    // School "700" drops the school filter, so that query spans the whole
                    // district. The parameter indexes shift to match.
                    if(!school.equals("700")){sql+=" and scschool=?";}
                    sql+=" and scyear=? and scsidno=? and "+
                    " not (scgrdprd is null or scgrdprd='') order by sccor";
                    if(schedStmt == null){schedStmt = dlink.prepareStatement(sql, false);}
                    int paramIndex = 1;
                    schedStmt.setString(paramIndex++, district);
                    if(!school.equals("700")){schedStmt.setString(paramIndex++, school);}
                    schedStmt.setString(paramIndex++, year);
                    schedStmt.setString(paramIndex, sidno);
                    rs = schedStmt.executeQuery();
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
            
            if(stCourseDesc){
                // get course State Code descriptions
                getCoursesStateDes(sa, dlink, orderedRows, district);
            }
            // The asterisk check runs only together with the state-code descriptions.
            if(chkStar && stCourseDesc){
                // check certs/courses for asterisks
                checkStar(sa, dlink, orderedRows, district);
            }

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
            orderedRecs.put(year+group+statecode+i+(String)trRow.elementAt(1), trRow);
        }
        Iterator mapIt = orderedRecs.keySet().iterator();
        while(mapIt.hasNext()){
            String key = (String)mapIt.next();
            returnRecs.add(orderedRecs.get(key));
        }
        return returnRecs;
    }
    

};
