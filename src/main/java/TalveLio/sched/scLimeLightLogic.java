/*
 * Builds four tables for a grid (school, teacher/user, student and class data) from database
 * queries, and separately turns a column-state string into a list of hidden column names.
 * makeCalls picks one of the two paths from the request keys. On the table path, buildInfoForGrid
 * reads the selections from the parameter map and formats the school, term and grade lists.
 * addListParams turns each list into bound values plus '?' placeholders, runQuery executes the
 * SQL, and each result row is copied into its PamsData. The student pass records the IDs it keeps
 * in includeStusV, and the class pass then drops rows for any other student, so the student query
 * must run before the class query. The result is one PamsData whose four rows are the four tables,
 * in the order of its header.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import TalveLio.sped.seGetStuDbaseSpecCodes;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Declares no fields, so all state for a call lives in its locals, the passed map and the
 * connection.
 */
public class scLimeLightLogic {
    
    /** Dispatches to the roster data builder or the hidden column parser,
     *      depending on which request key is present in the HashMap.
     **/
    public PamsData makeCalls(HashMap param, Connection con) throws Exception {
        
        PamsData pd = new PamsData();
        
        // The link is built on every call, including the hidden-column path, which never reads it.
        PCLDataLink dlink = new PCLDataLink(con);

        if (param.containsKey("getRosterData")) {
            pd = buildInfoForGrid(param,dlink);
        } else if (param.containsKey("getTableHiddenColsPD")) {
            pd = getHiddenColsPD((String)param.get("fieldstate"));
        }
        
        return pd;
        
    }
    
    /**
     * Scans a column-state string and collects the name of each column marked visible:false. For
     * example, the segment id:"Grade Level",visible:false}, split on double quotes gives id:,
     * Grade Level and the tail, so the second token, Grade Level, is kept. The result has the
     * single header hidden and the collected names as its data.
     */
    public PamsData getHiddenColsPD(String fieldStateS) {
        
        Vector headerV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        headerV.addElement("hidden");
        
        try {
                        
            // Each '{' starts a new segment, so each column's settings are tested on their own and
            // one column's flag cannot be matched to its neighbour's name.
            StringTokenizer stok = new StringTokenizer(fieldStateS,"{");
            
            while (stok.hasMoreTokens()) {
                
                String value = stok.nextToken().toString();
                
                // The test is a plain substring match on visible:false with no space after the
                // colon, so visible: false with a space does not count as hidden.
                if (!value.equals("")&&value.contains("visible:false")) {
                    
                    StringTokenizer vtok = new StringTokenizer(value,"\"");
                    
                    // At least two quote-separated tokens are needed, because the name is taken as
                    // the second one; a segment with no quotes is skipped.
                    if (vtok.countTokens()>1) {
                        
                        vtok.nextToken();
                        String cnameS = vtok.nextToken();
                        cnameS = (cnameS==null)?"":cnameS;
                        cnameS = cnameS.trim();
                        
                        // Names that are blank after trimming are dropped, so the list holds no
                        // empty entries.
                        if (!cnameS.equals("")) {
                            
                            dataV.addElement(cnameS);
                            
                        }
                        
                    }
                    
                    vtok = null;
                    
                }
                
            }
            
            stok = null;
            
        }
        catch(Exception gethidden) {
            
            // Any failure, including a null input string that makes the tokenizer throw, is only
            // printed. The names gathered before the failure are still returned.
            gethidden.printStackTrace();
            
        }
        
        return new PamsData(headerV,dataV);
        
    }
    
    /**
     * Returns school, user, student and class tables filtered by the map's year, district, school
     * list, term list, grade list, as-of date and special education options. Each query has its
     * own try block, so a failing query leaves only its own table with just headers while the
     * others are still filled. Missing year, district, school, semesters, grades or spedCodes keys
     * throw NullPointerException to the caller, since toString is called on them before any try.
     */
    public PamsData buildInfoForGrid(HashMap param, PCLDataLink dlink)
    throws Exception {
        
        PamsData schinfopd = new PamsData();
        PamsData userinfopd = new PamsData();
        PamsData stuinfopd = new PamsData();
        PamsData classinfopd = new PamsData();
        
        Vector headersV = (Vector)param.get("schinfoheaders");
        
        // A missing header list becomes an empty Vector, so set_HEADER always receives a list.
        headersV = (headersV==null)?new Vector(1,1):headersV;
        
        // The clone gives the table its own Vector, so later changes to the caller's header list
        // do not reach it. The clone is shallow, so the elements are shared.
        schinfopd.set_HEADER((Vector)headersV.clone());
        
        // This loop and the three like it only log the trimmed header names. The header stored on
        // the table is the untrimmed clone.
        for (int i = 0; i < headersV.size(); i++) {
            
            String hS = headersV.elementAt(i).toString();
            
            hS = (hS==null)?"":hS;
            
            hS = hS.trim();
            
            miscLogFile.log("", "<scLimeLightLogic>", " SCH INFO HEADER AT (i) " + i + " is:  " + hS);
        }
        
        headersV = (Vector)param.get("userinfoheaders");
        
        headersV = (headersV==null)?new Vector(1,1):headersV;
        
        userinfopd.set_HEADER((Vector)headersV.clone());
        
        for (int i = 0; i < headersV.size(); i++) {
            
            String hS = headersV.elementAt(i).toString();
            
            hS = (hS==null)?"":hS;
            
            hS = hS.trim();
            
            miscLogFile.log("", "<scLimeLightLogic>", " USER INFO HEADER AT (i) " + i + " is:  " + hS);
        }
        
        headersV = (Vector)param.get("stuinfoheaders");
        
        headersV = (headersV==null)?new Vector(1,1):headersV;
        
        stuinfopd.set_HEADER((Vector)headersV.clone());
        
        for (int i = 0; i < headersV.size(); i++) {
            
            String hS = headersV.elementAt(i).toString();
            
            hS = (hS==null)?"":hS;
            
            hS = hS.trim();
            
            miscLogFile.log("", "<scLimeLightLogic>", " STU INFO HEADER AT (i) " + i + " is:  " + hS);
        }
        
        headersV = (Vector)param.get("classinfoheaders");
        
        headersV = (headersV==null)?new Vector(1,1):headersV;
        
        classinfopd.set_HEADER((Vector)headersV.clone());
        
        for (int i = 0; i < headersV.size(); i++) {
            
            String hS = headersV.elementAt(i).toString();
            
            hS = (hS==null)?"":hS;
            
            hS = hS.trim();
            
            miscLogFile.log("", "<scLimeLightLogic>", " CLASS INFO HEADER AT (i) " + i + " is:  " + hS);
        }
        
        
        /*      SETUP THE RETURN PAMSDATA - SETUP THE HEADER FIRST.  */
        
        PamsData returnPd = new PamsData();
        
        // These four labels name the four table rows appended to returnPd later, and must stay in
        // the same order as those appends.
        Vector returnHeaderV = new Vector();
        
        returnHeaderV.add("School Data");
        returnHeaderV.add("User Data");
        returnHeaderV.add("Student Data");
        returnHeaderV.add("Class Data");
        
        returnPd.set_HEADER(returnHeaderV);
        
        Date utilDate = null;
        if (param.containsKey("asofdateD")) {
            
            // The value under asofdateD must be a java.util.Date, or the cast throws.
            utilDate = (Date)param.get("asofdateD");
            
        }
        
        String asofdateS = "";
        
        if (utilDate!=null) {
            
            // Uses the MM/dd/yyyy form because the student and class queries parse this string
            // with to_date(?,'MM/dd/yyyy'). When there is no date the string stays empty, and both
            // queries skip their leave-date filter.
            asofdateS = formatInternalDateToExternal(utilDate);
        }
        else {
            
            miscLogFile.log("", "<scLimeLightLogic>", " utilDate IS null");
            
        }
        
        miscLogFile.log("", "<scLimeLightLogic>", " ");
        miscLogFile.log("", "<scLimeLightLogic>", " ***********************************");
        miscLogFile.log("", "<scLimeLightLogic>", " asofdateS from FORMATINTERNAL... IS:  " + asofdateS);
        miscLogFile.log("", "<scLimeLightLogic>", " ***********************************");
        miscLogFile.log("", "<scLimeLightLogic>", " ");
        
        
        
        
        
        
        // The default is true, so unless the caller sends showemptytable as false only the empty
        // shells are returned and no query runs.
        boolean showEmptyTableBool = true;
        boolean spedonlyBool = false;
        boolean nonspedBool = false;
        
        if (param.containsKey("showemptytable"))
            showEmptyTableBool = Boolean.parseBoolean( param.get("showemptytable").toString() );
        
        // Each table gets one empty row so it is present with its headers. The return here skips
        // all database work.
        if (showEmptyTableBool) {
            
            /*      Just add the HEADER and empty tables with the appropriate title.  */
            
            schinfopd.addRow(new Vector(1,1));
            returnPd.get_ROWS().addElement(schinfopd);
            
            userinfopd.addRow(new Vector(1,1));
            returnPd.get_ROWS().addElement(userinfopd);
            
            stuinfopd.addRow(new Vector(1,1));
            returnPd.get_ROWS().addElement(stuinfopd);
            
            classinfopd.addRow(new Vector(1,1));
            returnPd.get_ROWS().addElement(classinfopd);
            
            return returnPd;
            
        }
        
        // These flags are read only after the early return, so they matter only when real data is
        // built.
        if (param.containsKey("spedonlyBool"))
            spedonlyBool = Boolean.parseBoolean( param.get("spedonlyBool").toString() );
        
        if (param.containsKey("nonspedBool"))
            nonspedBool = Boolean.parseBoolean( param.get("nonspedBool").toString() );
        
        
        miscLogFile.log("", "<scLimeLightLogic>", " *******************");
        miscLogFile.log("", "<scLimeLightLogic>", " spedonlyBool: " + String.valueOf(spedonlyBool) );
        miscLogFile.log("", "<scLimeLightLogic>", " nonspedBool: " + String.valueOf(nonspedBool) );
        
        
        secAdd mysa = null;
        if (param.containsKey("mysecadd"))
            mysa = (secAdd)param.get("mysecadd");
        
        
        // Each selection is read as text here and cleaned and formatted below, before it is placed
        // in SQL.
        String selyrS = param.get("year").toString();
        String seldistS = param.get("district").toString();
        String selschnumS = param.get("school").toString();
        String semestersS = param.get("semesters").toString();
        String selgradesS = param.get("grades").toString();
                
        String exclSpecListS = param.get("spedCodes").toString();
        
        isInCodeStore exclSpec = null;
        isInCodeStore inSpec = null;
        
		
		
		
		/*		Process any special education exclusion codes sent in.
		 *		If the list is not already quoted, format it as a CSV.
		 *		If there are codes in the list, then build the isInCodeStore with the connection
		 *		passed into this method.
		 *
		 **************************************************************************************************/
        exclSpecListS = StringUtil.scrub(exclSpecListS);
        
        // An empty exclusion list leaves exclSpec null, which turns off the exclusion test in the
        // student loop.
        if (!exclSpecListS.equals("")) {
            
            // A list that already contains an apostrophe is treated as quoted and passed on as is.
            if (!exclSpecListS.contains("'"))
                exclSpecListS = StringUtil.formatCSV(exclSpecListS);
            
            try {
                
                // seldistS is passed here before it is scrubbed further down. A failure is printed
                // and leaves exclSpec null, so no student is excluded by code.
                exclSpec = new isInCodeStore(utilDate,dlink.getConnection(),seldistS,"SPEC",exclSpecListS);
                
            }
            catch(Exception e) {
                
                e.printStackTrace();
                
            }
            
            
        }
        
        exclSpecListS = null;
        
        
		
		
		/*	BUILD THE GENERAL isInCodeStore FOR SPECIAL ED CODES, USED TO LOOK UP EACH STUDENT'S CODES.
		 *
		 ************************************************************************************************************/
        try {
            
            // Built with an empty code list and used only to fetch each student's codes through
            // getCodes. If construction fails, inSpec stays null, a student's code string stays
            // empty, and isSped2Bool cannot become true.
            inSpec = new isInCodeStore(utilDate,dlink.getConnection(),seldistS,"SPEC","");
            
        }
        catch(Exception e) {
            
            e.printStackTrace();
            
        }
        
        /*********************************************************************************************************/
        /*****************SCRUBBING THE SELECTIONS FROM THE UI HERE*****************/
        /*********************************************************************************************************/
        
        
        selyrS = StringUtil.scrub(selyrS);
        seldistS = StringUtil.scrub(seldistS);
        
        selschnumS = StringUtil.scrub(selschnumS);
        
        // School numbers are formatted only when unquoted, while terms and grades are formatted
        // whenever non-empty. addListParams accepts both quoted and unquoted lists.
        if (!selschnumS.equals("")&&!selschnumS.contains("'")) {
            
            /*      FORMAT THE SCHOOL LIST AS A CSV FOR THE IN CLAUSE, UNLESS IT IS ALREADY QUOTED.  */
            
            selschnumS = StringUtil.formatCSV(selschnumS,false);
            
        }
        
        semestersS = StringUtil.scrub(semestersS);
        
        if (!semestersS.equals("")) {
            
            /*      FORMAT THE SEMESTER LIST AS A CSV FOR THE IN CLAUSE.  */
            
            semestersS = StringUtil.formatCSV(semestersS,false);
            
        }
        
        selgradesS = StringUtil.scrub(selgradesS);
        
        if (!selgradesS.equals("")) {
            
            /*      FORMAT THE GRADE LIST AS A CSV FOR THE IN CLAUSE.  */
            
            selgradesS = StringUtil.formatCSV(selgradesS);
            
        }
        
        /*********************************************************************************************************/
       
        miscLogFile.log("", "<scLimeLightLogic>", " *******************");
        miscLogFile.log("", "<scLimeLightLogic>", " selyrS: " + selyrS );
        miscLogFile.log("", "<scLimeLightLogic>", " seldistS: " + seldistS );
        miscLogFile.log("", "<scLimeLightLogic>", " selschnumS: " + selschnumS );
        miscLogFile.log("", "<scLimeLightLogic>", " semestersS: " + semestersS );
        miscLogFile.log("", "<scLimeLightLogic>", " selgradesS: " + selgradesS );
        
        
        
        /*      LOG THE FREE MEMORY BEFORE BUILDING THE TABLES.  */
        try {
            
            miscLogFile.log("", "<scLimeLightLogic>", " --------------------------");
            
            miscLogFile.log("", "<scLimeLightLogic>", " 0 - INVOKING THE GC...IN METHOD 'getStusResults'");
            
            long freeMemory = Runtime.getRuntime().freeMemory();
            
            miscLogFile.log("", "<scLimeLightLogic>", " freeMemory B4 GC is:  " + freeMemory); 
            
            long freeMemory2 = Runtime.getRuntime().freeMemory();
            
            miscLogFile.log("", "<scLimeLightLogic>", " 0 - freeMemory2 AFTER GC is:  " + freeMemory2);
            
            miscLogFile.log("", "<scLimeLightLogic>", " GC is FINISHED...");
            
            miscLogFile.log("", "<scLimeLightLogic>", " --------------------------");
            
            
        }
        catch (Exception invgc) {
            
            invgc.printStackTrace();
            
        }
        

        
        
        
        
		
        // Besides the per-query catches, this outer block catches OutOfMemoryError and anything
        // thrown between the queries. In both cases control falls through to the common code,
        // which returns whatever rows were added up to that point.
        try {
            
            /*      If the student is SPED, one of the codes in the 'stSpec' fields needs to be included in the speccodesV.
            		Retrieve the complete list of 'spec's from the 'seGetStuDbaseSpecCodes' object. */
            
            
            seGetStuDbaseSpecCodes scodes = new seGetStuDbaseSpecCodes();
            
            // A null list becomes an empty Vector, in which case no student code can match and
            // isSped2Bool stays false for every student.
            Vector speccodesV = scodes.getCodes();
            
            speccodesV = (speccodesV == null)?new Vector(1,1):speccodesV;
            
            scodes = null;   
            
            String formattedYearS = "";
            
            try {
            		// Keeps everything after the first two characters behind a 20 prefix, so a
            		// four-character value ABCD becomes 20CD. A value shorter than two characters
            		// throws, the exception is printed, and formattedYearS stays empty.
            		formattedYearS = "20" + selyrS.substring(2);
            }
            catch (Exception byr) {
                byr.printStackTrace();
            }
            
            
            /*****************************************************/
            /*      RETRIEVE THE SCHOOL INFORMATION HERE         */
            /*****************************************************/
            
            try {
				
                // The values must be added in the order their '?' marks appear in the SQL text:
                // Current Year, the calendar subquery's district, spyear, spdistrict, and then any
                // school list values.
                Vector paramsV = new Vector(1,1);
                paramsV.addElement(formattedYearS);
                paramsV.addElement(seldistS);
                paramsV.addElement(selyrS);
                paramsV.addElement(seldistS);
                
                // Grad Date concatenates characters 6 to 7 and 9 onward of the graduation date's
                // text. A YYYY-MM-DD value becomes MMDD, and a null date becomes a single space.
                // The subquery's LIMIT 1 keeps one value per school, so a row is never multiplied.
                String sqlS = "SELECT DISTINCT " + 
                	"spdistrict||spschool AS \"School ID\", " + 
                	"spname AS \"School Name\", " + 
                	"sppaddress1 AS \"Address\", " + 
                	"' ' AS \"Allow Password Change\", " + 
                	"sppcity AS \"City\", " + 
                	"' ' AS \"Contact Email\", " + 
                	"' ' AS \"Contact Name\", " + 
                	"CAST(? AS text) AS \"Current Year\", " + 
                	"' ' AS \"Fax\", " + 
                	"' ' AS \"GMT Offset\", " + 
					
                	"(SELECT CASE WHEN clgraduation IS NULL THEN ' ' ELSE " + 
                	"SUBSTR(CAST(clgraduation AS text), 6, 2)||SUBSTR(CAST(clgraduation AS text), 9, 10) " + 
                	"end AS grad " + 
                	"FROM calendar WHERE clyear = spyear " + 
                	"AND cldistrict=? AND cltype = '10' AND clschool = spschool " + 
                	"LIMIT 1) AS \"Grad Date\"," + 
					
                	"spphone1||spphone2 AS \"Phone\", " + 
                	"sppzip AS \"Zip\" " + 
                	"FROM sponsor " +  
                	"WHERE spyear = ? " + 
                	"AND spdistrict=? ";
                
                		
                
                if (!selschnumS.equals("")) {
                    
                    // addListParams appends the school values after the four fixed ones, matching
                    // the position of this clause at the end of the WHERE.
                    sqlS += " AND spschool IN (" + addListParams(selschnumS, paramsV) + ") ";
                    
                }
                
                sqlS += "ORDER BY \"School ID\"";
                
                
                miscLogFile.log("", "<scLimeLightLogic>", " QUERY TO GET SCH INFORMATION:  " + sqlS);
                
                // runQuery binds every value with setString, which is why the year is wrapped in
                // CAST(? AS text) in the select list.
                ResultSet sRS = runQuery(dlink, sqlS, paramsV);
                
                if (sRS!=null) {
                    
                    int numcolsI = sRS.getMetaData().getColumnCount();
                    
                    // beforeFirst needs a scrollable result, which runQuery requests.
                    sRS.beforeFirst();
                    
                    while (sRS.next()) {
                        
                        Vector colsV = new Vector(1,1);
                        
                        // JDBC columns are numbered from 1, so the loop runs from 1 to the column
                        // count inclusive.
                        for (int s = 1; s <= numcolsI; s++) {
                            
                            String fieldS = StringUtil.scrub(sRS.getString(s) );
                            
                            colsV.addElement(fieldS);
                            
                        }
                        
                        // The row is stored as a clone, and colsV is not reused, so each stored
                        // row is separate.
                        schinfopd.addRow( (Vector)colsV.clone() );
                        
                        colsV = null;
                        
                    }
                    
                    // Closing the statement also closes its result set. It is reached only when
                    // the row loop finishes without throwing.
                    sRS.getStatement().close();
                    
                }
                
            }
            catch(Exception bschinfo) {
                
                bschinfo.printStackTrace();
                
            }
            
            /***************************************************/
            /*      RETRIEVE THE USER INFORMATION HERE         */
            /***************************************************/
            
            try {
				
                Vector paramsV = new Vector(1,1);
                paramsV.addElement(selyrS);
                paramsV.addElement(seldistS);
                
                // The select list and its aliases set the user table's columns. Each teacher gets
                // the fixed access level TEACHER and blank login name and password.
                String sqlS = "SELECT DISTINCT BTRIM(redistrict) || BTRIM(reschool) AS \"School ID\", BTRIM(restaffnum) AS \"Teacher ID\", " + 
                	"BTRIM(pefirstname) AS \"First Name\", BTRIM(pelastname) AS \"Last Name\", " + 
                	"'TEACHER' AS \"Access Level\", " + 
                	"peemail1 AS \"Email Address\", " + 
                	"' ' AS \"Login Name\", " + 
                	"' ' AS \"Password\" " + 
                	"FROM resource, personalinfo " + 
                	"WHERE reyear=? " + 
                	"AND redistrict=? ";
                
                
                
                if (!selschnumS.equals("")) {
                    
                    sqlS += " AND reschool IN (" + addListParams(selschnumS, paramsV) + ") ";
                    
                }
                
                // The district for pedistrict is added after any school values, because its '?'
                // comes after the school IN clause in the finished SQL.
                paramsV.addElement(seldistS);
                // Staff are joined to personal records through pesid=restaffnum within the same
                // district. DISTINCT drops duplicate rows produced by the join.
                sqlS += "AND pesid=restaffnum " + 
                	"AND pedistrict=? " + 
                	"ORDER BY \"School ID\", \"Teacher ID\"";
                
                miscLogFile.log("", "<scLimeLightLogic>", " QUERY TO GET USER (TEACHER) INFORMATION:  " + sqlS);
                
                ResultSet sRS = runQuery(dlink, sqlS, paramsV);
                
                if (sRS!=null) {
                    
                    int numcolsI = sRS.getMetaData().getColumnCount();
                    
                    sRS.beforeFirst();
                    
                    while (sRS.next()) {
                        
                        Vector colsV = new Vector(1,1);
                        
                        for (int s = 1; s <= numcolsI; s++) {
                            
                            String fieldS = StringUtil.scrub(sRS.getString(s) );
                            
                            colsV.addElement(fieldS);
                            
                        }
                        
                        userinfopd.addRow( (Vector)colsV.clone() );
                        
                        colsV = null;
                        
                    }
                    
                    sRS.getStatement().close();
                    
                }
                
            }
            catch(Exception bschinfo) {
                
                bschinfo.printStackTrace();
                
            }
            
            
            // issped is created at most once per call, on the first student that needs the special
            // education test, and reused after that. includeStusV collects the ID of each student
            // placed in the student table, for the class filter below.
            isSped issped = null;
            Vector includeStusV = new Vector(1,1);
            
            try {
				
                Vector paramsV = new Vector(1,1);
                paramsV.addElement(selyrS);
                paramsV.addElement(seldistS);
                
                // The birth date text YYYY-MM-DD is rearranged to MM/DD/YYYY. Because positions
                // count from 1, a start of 0 with length 5 covers only the first four characters,
                // the year. Username and Password both repeat the student ID.
                String sqlS = "SELECT DISTINCT " + 
                	"BTRIM(stdistrict) || BTRIM(stschool) AS \"School ID\", " + 
                	"BTRIM(stgrade) AS \"Grade Level\", " + 
                	"BTRIM(stsidno) AS \"Student ID\", " + 
                	"BTRIM(stfname) AS \"First Name\", " + 
                	"BTRIM(stlname) AS \"Last Name\"," + 
                	"CASE WHEN stbirthdate IS NULL THEN ' ' " + 
                	"ELSE SUBSTR(CAST(stbirthdate AS text),6,2) || '/' || SUBSTR(CAST(stbirthdate AS text),9) || '/' || SUBSTR(CAST(stbirthdate AS text),0,5) end " + 
                	"AS \"Birth Date\", " + 
                	"BTRIM(stsidno) AS \"Username\", " + 
                	"BTRIM(stsidno) AS \"Password\" " + 
                	"FROM stu0001 " + 
                	"WHERE styear=? " + 
                	"AND stdistrict=? ";



                /*      IF INCLUDE STUDENTS FOR SPECIFIC SCHOOLS, ADD THE CLAUSE FOR EACH SCHOOL LISTED.          */
                
                if (!selschnumS.equals("")) {
                    
                    sqlS += " AND stschool IN (" + addListParams(selschnumS, paramsV) + ") ";
                    
                }
                
                // Keeps students whose stldate is empty or later than the as-of date. The value is
                // bound as text and parsed with the same MM/dd/yyyy mask
                // formatInternalDateToExternal produces.
                if (!asofdateS.equals("")) {
                	
                	paramsV.addElement(asofdateS);
                	sqlS += "AND (stldate IS NULL " + 
                		"OR stldate > to_date(?,'MM/dd/yyyy')) ";
                	
                }
                
                // The grade values are appended last, after the optional date value, matching the
                // order of the clauses in the SQL.
                if (!selgradesS.equals("")) {
                    
                    sqlS += "AND stgrade IN (" + addListParams(selgradesS, paramsV) + ") ";
                    
                }
                
                miscLogFile.log("", "<scLimeLightLogic>", " QUERY TO GET STUDENT INFORMATION:  " + sqlS);
                
                ResultSet sRS = runQuery(dlink, sqlS, paramsV);
                
                if (sRS!=null) {
                    
                    int numcolsI = sRS.getMetaData().getColumnCount();
                    
                    sRS.beforeFirst();
                    
                    boolean isSpedBool = false;
                    boolean isSped2Bool = false;
                    
                    boolean addstuBool = true;
                    
                    while (sRS.next()) {
                        
                        
                        // Each row starts as included. Only the exclusion list or the special
                        // education test below can drop it.
                        addstuBool = true;
                        
                        String sidnoS = "";
                        
                        try {
                            
                            // The ID is read by its alias Student ID. If the read fails, sidnoS
                            // stays empty and the lookups below run with an empty ID.
                            sidnoS = StringUtil.scrub(sRS.getString("Student ID"));
                            
                            
                        }
                        catch(Exception chksped) {
                            
                            chksped.printStackTrace();
                            
                        }
                        
                        
                        /*      CHECK IF THE STUDENT IS IN THE SPECIAL ED EXCLUSION LIST HERE...  */
                        
                        try {
                            
                            if (exclSpec!=null) {
                                
                                // A student found in the exclusion store is dropped before the
                                // special education test, which is skipped for rows already
                                // dropped.
                                if (exclSpec.isInCodeStore(sidnoS)) {
                                    
                                    addstuBool = false;
                                    
                                }
                                
                            }
                            
                        }
                        catch(Exception e) {
                            
                            e.printStackTrace();
                            
                        }
                                                
						
						
						/*	IF EITHER 'spedonly' OR 'nonsped' WAS CHECKED, PERFORM THE TEST BELOW TO DETERMINE WHO TO 
						 *	INCLUDE AND EXCLUDE.********************************************************************************/
						 
						try {
							
							// The test runs only when at least one filter flag is set. If both
							// flags are set, every student reaching it is dropped: a special
							// education student fails nonsped, and any other student fails
							// spedonly.
							if (addstuBool&&(spedonlyBool||nonspedBool) ) {
							 
								isSpedBool = false;
								/*      USED FOR INCLUDING STUDENTS WHO WERE EVER SPED.       */

								isSped2Bool = false;
								/*      USED FOR INCLUDING STUDENTS INCLUDED IN THE SELECTED SPEC CODES WHEN RETRIEVING
								 *      THE CODES VIA 'getCodes' FROM THE 'inSpec' INSTANCE OF 'isInCodeStore.'    */

								try {

									if (issped==null) {

										// Built lazily with the same as-of date as the code
										// stores. If construction fails, isSpedBool stays false
										// for this row.
										issped = new isSped(utilDate,dlink.getConnection());

									}

									// The as-of date string is passed along, so this check uses
									// the same cutoff as the query.
									isSpedBool = issped.wasSpedStudent(sidnoS,asofdateS);

								}
								catch(Exception gsped) {

									gsped.printStackTrace();

								}

								String stuSpecCodesS = "";

								try {

									if (inSpec!=null) {

										// The student's codes come back as a comma-separated
										// string, which is split below.
										stuSpecCodesS = StringUtil.scrub(inSpec.getCodes(sidnoS));

									}

								}
								catch(Exception e) {

									e.printStackTrace();

								}


								try {

									// isSped2Bool becomes true if any one of the student's codes
									// is in the full list from seGetStuDbaseSpecCodes. Codes are
									// trimmed before the match, so surrounding spaces do not block
									// it.
									PCLPamsTokenizer tok = new PCLPamsTokenizer(stuSpecCodesS,",");

									while (tok.hasMoreTokens()) {

										String cdS = tok.nextToken();

										cdS = (cdS==null)?"":cdS.trim();

										if (speccodesV.contains(cdS))
											isSped2Bool = true;

									}

									tok = null;

								}
								catch (Exception tsped) {

									tsped.printStackTrace();

								}

								/*      IF THE STUDENT IS CLASSIFIED AS GIFTED AND TALENTED, TREAT THEM AS REGULAR ED.  */


								if (isSpedBool&&(issped.isGiftedTalented(sidnoS))) {

									// This override applies only when isSpedBool is true. It
									// clears both flags, so such a student counts as non special
									// education for both filters.
									isSpedBool = false;
									isSped2Bool = false;

								}


								
								// As a table: nonspedBool drops the student when either flag is
								// true, and spedonlyBool drops the student when both are false.
								// Without the reset at the top of this block, one student's flags
								// would carry over to the next.
								if (nonspedBool&&(isSpedBool||isSped2Bool)
									||spedonlyBool&&(!isSpedBool&&!isSped2Bool) )
									
								{
									
									addstuBool = false;

								}

								
								
							}
							
						} 
						catch (Exception tsped) {
							
							tsped.printStackTrace();
							
						}
						
                        
                        if (addstuBool) {
                            
                            // A student ID is recorded once, even if the student appears in
                            // several rows, for example under more than one grade or school.
                            if (!includeStusV.contains(sidnoS)) {
                                
                                includeStusV.addElement(sidnoS);
                                
                            }
                            
                            Vector colsV = new Vector(1,1);
                            
                            for (int s = 1; s <= numcolsI; s++) {
                                
                                String fieldS = StringUtil.scrub(sRS.getString(s) );
                                
                                String currentFieldS = StringUtil.scrub(sRS.getMetaData().getColumnName(s));
                                
                                // Columns whose name begins with stspec are left out of the row.
                                // The select list here has none, so every column is copied.
                                if (!currentFieldS.startsWith("stspec")) {
                                    
                                    colsV.addElement(fieldS);
                                    
                                }
                                
                                
                            }
                            
                            stuinfopd.addRow( (Vector)colsV.clone() );
                            
                            colsV = null;
                            
                        }
                        
                    }
                    
                    sRS.getStatement().close();
                    
                }
                
            }
            catch(Exception bschinfo) {
                
                bschinfo.printStackTrace();
                
            }
            
            /***************************************************/
            /*      RETRIEVE THE CLASS INFORMATION HERE         */
            /***************************************************/
            
            try {
				
                // The parameter order follows the SQL: School Year, scyear, scdistrict, then
                // optional school and term values, then the subquery's year, district, grades and
                // as-of date.
                Vector paramsV = new Vector(1,1);
                paramsV.addElement(formattedYearS);
                paramsV.addElement(selyrS);
                paramsV.addElement(seldistS);
                
                // Course ID and Section both come from scsec, so the two columns always hold the
                // same value.
                String sqlS = "SELECT DISTINCT " + 
                	"BTRIM(scdistrict) || BTRIM(scschool) AS \"School ID\",BTRIM(scsidno) AS \"Student ID\",BTRIM(scstaffnum) AS \"Teacher ID\"," + 
                	"BTRIM(scsec) AS \"Course ID\",BTRIM(sccor) AS \"Course Description\",BTRIM(scsec) AS \"Section\"," + 
                	"BTRIM(scgrdprd) AS \"Term\",CAST(? AS text) AS \"School Year\" " + 
                	"FROM schedprd WHERE " + 
                	"scyear=? " + 
                	"AND scdistrict=? ";
                
                		
                
                if (!selschnumS.equals("")) {
                    
                    sqlS += " AND scschool IN (" + addListParams(selschnumS, paramsV) + ") ";
                    
                }
                
                if (!semestersS.equals("")) {
                    
                    // Terms are matched against scgrdprd using the list formatted from the
                    // semesters selection.
                    sqlS += "AND scgrdprd IN (" + addListParams(semestersS, paramsV) + ") ";
                    
                }
                
                paramsV.addElement(selyrS);
                paramsV.addElement(seldistS);
                // The subquery limits class rows to students of the same year, district and
                // school. Its closing parenthesis is added below, either with the date clause or
                // on its own.
                sqlS += "AND scsidno IN (SELECT DISTINCT stsidno FROM stu0001 " + 
                	"WHERE styear=? " + 
                	"AND stdistrict=? " + 
                	"AND stschool=scschool " + 
                	"AND stsidno=scsidno ";
                
				
                if (!selgradesS.equals("")) {
                    
                    sqlS += "AND stgrade IN (" + addListParams(selgradesS, paramsV) + ") ";
                    
                }
                
                if (!asofdateS.equals("")) {
                	
                	paramsV.addElement(asofdateS);
                	// The doubled closing parenthesis ends both the date condition and the student
                	// subquery. The else branch supplies the single one needed when there is no
                	// date.
                	sqlS += "AND (stldate IS NULL " + 
                		"OR stldate > to_date(?,'MM/dd/yyyy'))) ";
                	
                }
                else {
                	
                	/*      CLOSE THE STUDENT SUBQUERY.  */
                	sqlS += ") ";
                	
                }
                
                // Rows are ordered by school, student, term and course description.
                sqlS += "ORDER BY \"School ID\",\"Student ID\",\"Term\", \"Course Description\"";
                
                
                miscLogFile.log("", "<scLimeLightLogic>", " QUERY TO GET CLASS INFORMATION:  " + sqlS);
                
                ResultSet sRS = runQuery(dlink, sqlS, paramsV);
                
                if (sRS!=null) {
                    
                    int numcolsI = sRS.getMetaData().getColumnCount();
                    
                    sRS.beforeFirst();
                    
                    while (sRS.next()) {
                        
                        try {
                            
                            // Class rows are limited to students kept in the student table. If
                            // that list is empty, because every student was filtered out or the
                            // student query failed, no class row is kept.
                            if (!includeStusV.contains(StringUtil.scrub(sRS.getString("Student ID")) ))
                                continue;
                            
                        }
                        catch(Exception chksped) {
                            
                            // If the ID cannot be read, the exception is printed and the row is
                            // still added, not skipped.
                            chksped.printStackTrace();
                            
                        }
                        
                        Vector colsV = new Vector(1,1);
                        
                        for (int s = 1; s <= numcolsI; s++) {
                            
                            String fieldS = StringUtil.scrub(sRS.getString(s) );
                            
                            colsV.addElement(fieldS);
                            
                        }
                        
                        classinfopd.addRow( (Vector)colsV.clone() );
                        
                        colsV = null;
                        
                    }
                    
                    sRS.getStatement().close();
                    
                }
                
            }
            catch(Exception bschinfo) {
                
                bschinfo.printStackTrace();
                
            }
            
            
            
            
                        
            // Dropping the reference ends reuse of the lookup object after the student pass.
            issped = null;	
            			
        }
        
        catch(OutOfMemoryError memerr) {
            
            memerr.printStackTrace();
            
            // After an OutOfMemoryError the method still goes on to return the four tables with
            // whatever rows they held.
            System.err.println("*** MEMORY PROBLEM IN getStusResults (table build process): exception OutOfMemoryError - memerr is:  "  + memerr.getMessage());
            
        }
        catch(Exception getStusInfoEx) {
            
            String semS = "";
            
            if (!semestersS.equals("")) {
                
                semS = semestersS;
                
            }
            
            getStusInfoEx.printStackTrace();
            
            // The exception is printed to standard output, and the method then falls through to
            // return the partly filled tables.
            System.out.println("in 'getStusResults', exception getStusInfoEx is:  " + getStusInfoEx.toString());
            
            String procerrS = "Problem found during processing:\n\n" +
            	"Year:  " + selyrS + "\n" +
            	"District:  " + seldistS + "\n" +
            	"School:  " + selschnumS + "\n" +
            	"Semester:  " + semS + "\n";
            
            procerrS += "\nERROR:\n\n" + getStusInfoEx.toString();
            
        }
        
        miscLogFile.log("", "<scLimeLightLogic>", " ***********************************************");
        miscLogFile.log("", "<scLimeLightLogic>", " FINISHED BUILDING THE VECTOR FOR THE LIST GRID");
        miscLogFile.log("", "<scLimeLightLogic>", " ***********************************************");
        
        // The four tables are appended in the same order as the header labels set earlier.
        returnPd.get_ROWS().addElement(schinfopd);
        returnPd.get_ROWS().addElement(userinfopd);
        returnPd.get_ROWS().addElement(stuinfopd);
        returnPd.get_ROWS().addElement(classinfopd);
        
        return returnPd;
        
    }
    
    
    /**
     * Returns the input with every comma removed and surrounding spaces trimmed. Null becomes an
     * empty string. For example, " ,a,b " trims to ",a,b", the leading comma is cut to give "a,b",
     * and the inner comma is spliced out to give "ab".
     */
    String removecommas(String invalS) {
        
        String retS = invalS;
        
        try {
            
            invalS = (invalS==null) ? "" : invalS;
            
            invalS = invalS.trim();
            
            // A string without commas skips the loop, and retS keeps the original value, which is
            // trimmed at the end.
            if (!invalS.equals("") && (invalS.indexOf(",",0)>-1) ) {
                
                do  {
                    
                    int commandxI = invalS.indexOf(",",0);
                    
                    // A comma after index 0 is removed by joining the text on both sides. The else
                    // branch handles a comma at index 0, where there is nothing before it to keep.
                    if (commandxI>0) {
                        
                        /*      GET THE TOKENS THAT EXIST ON EITHER SIDE OF THE FOUND COMMA     */
                        
                        String fS = invalS.substring(0,commandxI);
                        String sS = invalS.substring((commandxI+1),invalS.length());
                        
                        invalS = fS + sS;
                        
                    }
                    else {
                        
                        /*      FOUND THE COMMA AT INDEX 0 SO JUST GRAB THE REST OF THE STRING         */
                        
                        invalS = invalS.substring(1,invalS.length());
                        
                    }
                    
                } while ( invalS.indexOf(",",0)>-1 );
                
                retS = invalS;
                
            }
            
        }
        catch(Exception removcommas) {
            
            System.out.println("in method 'removecommas', exception 'removecommas' is:  " + removcommas.toString());
            
        }
        
        // If an exception was caught, retS still holds the value from before the loop, so the
        // untrimmed input is trimmed here.
        retS = (retS==null)?"":retS;
        
        retS = retS.trim();
        
        return retS;
        
    }
    
    
    /**
     * Null returns an empty string, which callers treat as no date.
     */
    public String formatInternalDateToExternal(Date indate)
    throws Exception{
        
        if (indate==null)
            return "";
        
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat dateform = new SimpleDateFormat();
        dateform.applyPattern("MM/dd/yyyy");
        
        return dateform.format(indate);
        
    }
    
    
    /*      Splits a comma separated list (quoted or not) into values added to paramsV,
     *      and returns the matching '?' placeholders for an IN clause.  */
    private String addListParams(String listS, Vector paramsV) {
        
        // For an input of 'A','B', each unescaped apostrophe toggles quotedBool, so the comma
        // between the quoted values ends a value. The result is paramsV gaining A and B, with ?,?
        // returned. An unquoted 1, 2 gives the trimmed values 1 and 2.
        StringBuffer placeholdersS = new StringBuffer();
        StringBuffer valueS = new StringBuffer();
        boolean quotedBool = false;
        
        for (int c = 0; c < listS.length(); c++) {
            
            char ch = listS.charAt(c);
            
            if (ch == '\'') {
                
                // Inside quotes, two apostrophes in a row stand for one literal apostrophe. So
                // 'O''X' yields the single value O'X, and the second apostrophe is skipped with
                // c++.
                if (quotedBool && c + 1 < listS.length() && listS.charAt(c + 1) == '\'') {
                    valueS.append(ch);
                    c++;
                }
                else {
                    quotedBool = !quotedBool;
                }
                
            }
            else if (ch == ',' && !quotedBool) {
                
                paramsV.addElement(valueS.toString().trim());
                placeholdersS.append((placeholdersS.length() > 0) ? ",?" : "?");
                valueS.setLength(0);
                
            }
            else {
                
                valueS.append(ch);
                
            }
            
        }
        
        // The final value has no trailing comma, so it is added after the loop. Even an empty list
        // therefore yields one empty value and one '?', which is why callers call this only for
        // non-empty lists.
        paramsV.addElement(valueS.toString().trim());
        placeholdersS.append((placeholdersS.length() > 0) ? ",?" : "?");
        
        return placeholdersS.toString();
        
    }
    
    
    /**
     * Prepares the SQL on the link's connection and binds paramsV to the '?' marks in order. The
     * count and order of values must match the placeholders exactly, or execution fails.
     */
    private ResultSet runQuery(PCLDataLink dlink, String sqlS, Vector paramsV)
    throws Exception {
        
        // The result is requested as scroll-insensitive and read-only, because callers call
        // beforeFirst before reading. The caller closes the statement through the result set.
        PreparedStatement ps = dlink.getConnection().prepareStatement(sqlS,
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        
        for (int p = 0; p < paramsV.size(); p++) {
            // Every value is bound as a string, which is why the SQL wraps values in CAST(? AS
            // text) or to_date(?, ...) where a type matters.
            ps.setString(p + 1, paramsV.elementAt(p).toString());
        }
        
        return ps.executeQuery();
        
    }
    
    
}
