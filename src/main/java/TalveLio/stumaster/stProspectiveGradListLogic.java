/*
 * Builds a per-school list of grade-12 students for one school year, filtered by district, school,
 * ethnicity, gender, leave and entry dates and stfcode exclusions, and packages the rows with a
 * fixed header into a PamsData. MakeProspectiveGradList calls codeList, which uses specialList
 * when neither the Sped nor the NonSped flag is set and specialList2 otherwise. Both methods build
 * SQL from the parameter map and run it through getStus. They then screen each student with
 * isInCodeStore or isSped lookups and build a row, using get_diplomaEndorsement for the
 * endorsement columns. Rows are ordered by school with a blank row between schools, and the count
 * column restarts at 1 for each school.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * stProspectiveGradListLogic  -- logic for the stProspectiveGradList
 */
public class stProspectiveGradListLogic {
    /**
     * Passed as the program name on every miscLogFile entry this class writes.
     */
    static private String _progClassName="stProspectiveGradListLogic";
    
    /**
     * The constructor keeps nothing, because all work is done by the static methods, which take
     * the connection and parameter map on each call.
     */
    public stProspectiveGradListLogic (Connection con,HashMap Params){
    }
    
    /**
     * Rows and header are set on the same PamsData. The header from makeHeaders has 13 entries,
     * and the rows built by the list methods are meant to line up with it.
     */
    public static PamsData MakeProspectiveGradList (Connection con,HashMap Params,secAdd add){
        miscLogFile.log(add.getUserName(),_progClassName,"Found myself in the proper program.");
        PamsData List = new PamsData();
        Vector data = codeList(con,Params,add);
        List.set_ROWS(data);
        Vector head = makeHeaders();
        List.set_HEADER(head);
        return List;
    }
    
    /**
     * Only Sped and NonSped are read here, and both default to false when absent; a value counts
     * as set only if it is exactly the text true after trimming. Because install is fixed to true,
     * the choice depends on the two flags alone: either flag set sends the request to
     * specialList2, and neither sends it to specialList.
     */
    public static Vector codeList(Connection con,HashMap params,secAdd sa){
        boolean install=true;
        boolean spedFlag=false;
        if (params.containsKey("Sped")) {
            spedFlag=makeBoolean(params.get("Sped").toString().trim());
        }
        boolean nonFlag=false;
        if (params.containsKey("NonSped")) {
            nonFlag=makeBoolean(params.get("NonSped").toString().trim());
        }
        Vector list = new Vector();
        if (install && (spedFlag || nonFlag)){
            list = specialList2(con, params,sa);
        } else {
            list = specialList(con, params,sa);
        }
        return list;
    }
    
    /**
     * Reads its filters from params with get().toString(), so an absent key raises a
     * NullPointerException. EthnicRange is read before the try and so escapes the method. The
     * other keys are read inside the try, where the exception is caught below and whatever rows
     * were built so far are returned.
     */
    static Vector specialList(Connection con,HashMap params,secAdd sa) {
        // The quoted empty string is the sentinel that each formatted CSV range is compared
        // against, meaning no filter value was given.
        String _EMPTY = "''";
        Vector returnV = new Vector(1,1);
        Vector returnV2 = new Vector(1,1);
        String eth = StringUtil.formatCSV(params.get("EthnicRange").toString().trim());
        try {
            boolean install=makeBoolean(params.get("jspedInstall").toString().trim());
            boolean spedFlag=makeBoolean(params.get("Sped").toString().trim());
            boolean nonFlag=makeBoolean(params.get("NonSped").toString().trim());
            boolean maleFlag = makeBoolean(params.get("Male").toString().trim());
            boolean femaleFlag =makeBoolean(params.get("Female").toString().trim());
            boolean includeOption = makeBoolean(params.get("includeOption").toString().trim());
            boolean achieveFlag = makeBoolean(params.get("acheiveFlag").toString().trim());
            String schoolYear= params.get("CurYear").toString().trim();
            String DistRange=StringUtil.formatCSV(params.get("DistrictRange").toString().trim());
            String SchRange = StringUtil.formatCSV(params.get("SchoolRange").toString().trim());
            String currentDate = params.get("AsOf").toString().trim();
            Date AsOfDate = new Date();
            // A missing Date key gives null without an exception, so AsOfDate then becomes null.
            // Only a value that is not a Date fails the cast and falls back to the current time.
            try{
                AsOfDate = (Date) params.get("Date");
            }catch (Exception e){
                AsOfDate = new Date();
            }
            // Beginning building the isInCodeStore objects
            String specCodes=_EMPTY;
            String sblcCodes=_EMPTY;
            isInCodeStore inSpec=null;
            isInCodeStore inAchieveSpec=null;
            isInCodeStore inSpecialedSpec=null;
            isInCodeStore inOptionSpec=null;
            
            try{
                // A non-String specCodes value fails the cast and leaves the sentinel, which later
                // means students are not narrowed by spec codes.
                specCodes = StringUtil.formatCSV((String) params.get("specCodes"));
            }catch (Exception e){
                specCodes = _EMPTY;
            }
            try{
                sblcCodes = StringUtil.formatCSV((String)params.get("sblcCodes"));
            }catch (Exception e){
                sblcCodes=_EMPTY;
            }
            int count=0;
            String query2="";
            // The year is bound to the first placeholder. The two later placeholders receive the
            // AsOf value for the leave and entry date tests, in that order, which must match the
            // array passed to getStus.
            String query="SELECT DISTINCT " +
                         "stgraduationdate, stsidno, " +
                         "stlname, stfname, stsuffix, stmidname, " +
                         "stgrade, stschool, stlcode, " +
                         "stdistrict, styear, " +
                         "recnum AS strecnum " +
                         "FROM stu0001 " +
                         "WHERE styear = ? ";
            // District, school and ethnicity lists are inserted into the SQL text as formatted CSV
            // rather than bound as parameters.
            if (!DistRange.equals(_EMPTY)){
                query+="AND (stdistrict IN ("+DistRange+")) ";
            }
            // A school range of exactly '700', or the empty sentinel, leaves out the school
            // filter, so every school in the district range is returned.
            if (!SchRange.equals("'700'") && !SchRange.equals(_EMPTY)){
                query+="AND (stschool IN ("+SchRange+")) ";
            }
            query+="AND (stgrade = '12') ";
            if(!eth.equals(_EMPTY)){
                query+="AND stethnic IN ("+eth+") ";
            }
            // Male wins when both gender flags are set; with neither set, no gender filter
            // applies.
            if (maleFlag){
                query+="AND stgender = 'M' ";
            }else if (femaleFlag){
                query+="AND stgender = 'F' ";
            }
            // prepare the code store
            if (!achieveFlag) {
                inAchieveSpec=new isInCodeStore(AsOfDate,con,DistRange.replaceAll("'", ""),"SPEC","'COA'");
            }
            String spedSpecialCodes = "'SE','GR','HB','RA','RC','RE','RI','RS'";
            // The special-education store is built only when install is false, and the same code
            // list serves both the Sped and NonSped cases; the loop decides whether membership
            // keeps or drops a student.
            if (!install && spedFlag){
                inSpecialedSpec=new isInCodeStore(AsOfDate,con,DistRange.replaceAll("'", ""),"SPEC",spedSpecialCodes);
            }else if (!install && nonFlag){
                inSpecialedSpec=new isInCodeStore(AsOfDate,con,DistRange.replaceAll("'", ""),"SPEC",spedSpecialCodes);
            }
            // inSpec is always built, with an empty code list when no specCodes were given,
            // because the loop reads each student's codes from it for the honor, COA and spec
            // columns.
            if (!specCodes.equals(_EMPTY)){
                inSpec=new isInCodeStore(AsOfDate,con,DistRange.replaceAll("'", ""),"SPEC",specCodes);
            }else{
                inSpec=new isInCodeStore(AsOfDate,con,DistRange.replaceAll("'", ""),"SPEC","");
            }
            if (!sblcCodes.equals(_EMPTY)){
                // Excludes students whose stfcode is in the sblcCodes list while still keeping
                // rows that have no stfcode.
                query+="AND ( (stfcode IS NULL OR stfcode NOT IN ("+sblcCodes+")) ) ";
            }
            // The student must not have left on or before the AsOf date and must have entered on
            // or before it; a null date passes either test.
            query += "AND (stldate IS NULL OR stldate > ?) "+
                    "AND (stedate IS NULL OR stedate <= ?) ";
            
            // Option-list students are screened out only when includeOption is false; otherwise
            // inOptionSpec stays null and nobody is dropped for option codes.
            if (!includeOption){
                String opCodes = "'OL1','OL2','OL3','OL4','OL5','OL6'";
                inOptionSpec=new isInCodeStore(AsOfDate,con,DistRange.replaceAll("'", ""),"SPEC",opCodes);
            }
            // get_sblc appends the retained-code exclusion, and the same clause and the ordering
            // are appended to query2.
            query += get_sblc();
            query2 += get_sblc();
            //Only add order by once we have already build the strings up.
            query +="ORDER BY stschool, stlname, stfname, stmidname, stsuffix";
            query2 += "ORDER BY stschool, stlname, stfname, stmidname, stsuffix";
            miscLogFile.log(sa.getUserName(),_progClassName, "special sql "+query);
            String pastSchool="";
            Vector sidnoV = new Vector(1, 1);
            // Parameters bind in order: year, then AsOf for stldate, then AsOf for stedate.
            // getStus returns null if the query fails, and the check below treats that the same as
            // no rows.
            ResultSet temp = getStus(con,query,new String[]{schoolYear,currentDate,currentDate},sa);
            boolean eg=false;
            boolean coa = false;
            boolean honor=false;
            // first() both tests for rows and places the cursor, and the move to last and back to
            // first leaves it on the first row before the do-while reads it.
            if (temp != null && temp.first()){
                temp.last();
                temp.first();
                String sid,school,fname,midname,suffix,lname,grade,grad,diploma,lcode, tempCS;
                do{
                    sid = StringUtil.scrub(temp.getString("stsidno"));

                    tempCS = "";
                    // With spec codes given, a student holding none of them is skipped. continue
                    // inside a do-while jumps to temp.next(), so the cursor still advances.
                    if (!specCodes.equals(_EMPTY)){
                        if (inSpec.isInCodeStore(sid)){
                            tempCS = inSpec.getCodes(sid);
                        }else{//this student doesn't have any of the codes we want
                            continue;
                        }
                    }else{
                       tempCS = inSpec.getCodes(sid);
                    }
                    // These two branches fire only when install is false. Sped keeps only students
                    // in the special-education store, and NonSped without Sped keeps only students
                    // outside it. A student who passes both goes on to the option and achievement
                    // checks, and one who fails the option check gets no row.
                    if (!install && spedFlag && inSpecialedSpec!=null && !inSpecialedSpec.isInCodeStore(sid)){
                        continue;
                    }else if (!install && !spedFlag &&nonFlag && inSpecialedSpec!=null && inSpecialedSpec.isInCodeStore(sid)){                            
                        continue;
                    }else if (includeOption  || inOptionSpec==null  || !inOptionSpec.isInCodeStore(sid)){
                        // A student in the COA store is dropped unless achieveFlag is set. With
                        // the store null, which happens when achieveFlag is true, nobody is
                        // dropped here.
                        if (achieveFlag|| inAchieveSpec == null || !inAchieveSpec.isInCodeStore(sid)){                            
                            eg=false;
                            coa=false;
                            // The stlcode prefixes set the two flags independently: a code
                            // starting with 61 marks eg and one starting with 62 marks coa. Both
                            // flags are reset to false for each student.
                            lcode = StringUtil.scrub(temp.getString("stlcode"));
                            if (!lcode.equals("")){
                                if (lcode.startsWith("61")) {
                                    eg=true; //student earned a general equivalence
                                }
                                if (lcode.startsWith("62")) {
                                    coa=true; //student earned a certificate of attendance
                                }
                            }
                            // certificate students are only listed when achieveFlag is set
                            if (achieveFlag || !coa){
                                school = temp.getString("stschool");
                                if (school == null){
                                    school = "";
                                }
                                school = school.trim();
                                // When the school differs from the previous kept row's, a blank
                                // row as wide as the header is inserted and count restarts. The
                                // first kept row never triggers this, because pastSchool starts
                                // empty. For kept schools A, A, B the counts come out 1, 2, blank,
                                // 1.
                                if (!pastSchool.equals("") && !pastSchool.equals(school)){
                                    // add blank vector
                                    Vector colsV= new Vector();
                                    Vector headersV=makeHeaders();
                                    for (int a = 0; a < headersV.size(); a++) {
                                        colsV.add("");
                                    }
                                    returnV.add(colsV);
                                    count=0;
                                }
                                pastSchool = school;
                                fname = temp.getString("stfname");
                                if (fname == null){
                                    fname = "";
                                }
                                fname = fname.trim();
                                lname = temp.getString("stlname");
                                if (lname == null){
                                    lname = "";
                                }
                                lname = lname.trim();
                                midname = temp.getString("stmidname");
                                if (midname == null){
                                    midname = "";
                                }
                                midname = midname.trim();
                                suffix = temp.getString("stsuffix");
                                if (suffix == null){
                                    suffix = "";
                                }
                                suffix = suffix.trim();
                                grade = temp.getString("stgrade");
                                if (grade == null){
                                    grade = "";
                                }
                                grade = grade.trim();
                                // count is incremented only for rows actually added, so it numbers
                                // the visible rows within the current school.
                                count++;
                                grad = temp.getString("stgraduationdate");
                                if (grad == null){
                                    grad = "";
                                }
                                grad = grad.trim();
                                honor=false;//did they make Honor roll?
                                String specField="";
                                specField = inSpec.getCodes(sid);
                                // Honor is a substring test on the code list, so any code
                                // containing HR marks the column.
                                if (specField.contains("HR")){
                                    honor=true;
                                }
                                // One vocational lookup is made per listed student. An empty
                                // string comes back when no record exists or the lookup fails,
                                // which gives ___ in both endorsement columns.
                                diploma = get_diplomaEndorsement(con, sid,DistRange,school,schoolYear,sa);
                                Vector colsV= new Vector();
                                colsV.addElement(school);
                                colsV.addElement(String.valueOf(count));
                                if (honor){
                                    colsV.addElement(" X ");
                                }else{
                                    colsV.addElement("___");
                                }
                                // The graduation column shows X when a graduation date is recorded
                                // or the student has an eg code; only when both are missing does
                                // it show ___.
                                if(grad.equals("") && !eg){
                                    colsV.addElement("___");
                                }else{
                                    colsV.addElement(" X ");
                                }
                                // COA is shown for either a COA spec code or a 62-prefixed
                                // stlcode.
                                if (specField.indexOf("COA")>-1 || coa){
                                    colsV.addElement("COA");
                                }else{
                                    colsV.addElement("___");
                                }                                
                                // The first endorsement column takes the first match in the order
                                // A1, A2, A3, A4, 02, and the second takes the first in the order
                                // B1, B2, 03, 04. Both use substring tests on the same value, so a
                                // value such as B2A3 yields A3 and B2.
                                if (diploma.indexOf("A1")>-1){
                                    colsV.addElement("A1");
                                }else if (diploma.indexOf("A2")>-1){
                                    colsV.addElement("A2");
                                }else if (diploma.indexOf("A3")>-1){
                                    colsV.addElement("A3");
                                }else if (diploma.indexOf("A4")>-1){
                                    colsV.addElement("A4");
                                }else if (diploma.indexOf("02")>-1){
                                    colsV.addElement("02");
                                }else{
                                    colsV.addElement("___");
                                }

                                if (diploma.indexOf("B1")>-1){
                                    colsV.addElement("B1");
                                }else if (diploma.indexOf("B2")>-1){
                                    colsV.addElement("B2");
                                }else if (diploma.indexOf("03")>-1){
                                    colsV.addElement("03");
                                }else if (diploma.indexOf("04")>-1){
                                    colsV.addElement("04");
                                }else{
                                    colsV.addElement("___");
                                }                                
                                // The name is first, middle and last joined by spaces, with a
                                // comma and the suffix appended only when a suffix exists. An
                                // empty middle name leaves two spaces, for example Ann  Lee.
                                colsV.addElement((suffix.length() > 0 ?fname+" "+ midname +" "+lname+", "+suffix:fname+" "+ midname +" "+lname));
                                colsV.addElement(sid);
                                colsV.addElement(specField);
                                colsV.addElement(temp.getString("stdistrict"));
                                colsV.addElement(temp.getString("styear"));
                                colsV.addElement(temp.getString("strecnum"));
                                // Adding a clone keeps each stored row separate from the local
                                // vector. sidnoV grows with each student row but not with the
                                // blank separator rows.
                                returnV.addElement(colsV.clone());
                                sidnoV.addElement(sid);
                            } 
                        } //inAchieveSpec
                    } //inOptionSpec
                } while (temp.next());
            } else {
                miscLogFile.log(sa.getUserName(),_progClassName,"specialList():  No results found.");
            }
            // Closing the statement also closes its result set, and this happens before the early
            // return below.
            if (temp != null) {
                temp.getStatement().close();
            }
            // The remaining steps run only when install is false and NonSped is set; in every
            // other case the rows go back as built.
            if (install || !nonFlag){
                return returnV;
            }
            // query2 has no bound values, so getStus sends it through PCLDataLink. Each id it
            // returns is searched for in sidnoV, and at the first match the entry at that position
            // is removed from both sidnoV and returnV. A null temp2 throws on first() and is
            // caught below, which returns the rows built so far.
            ResultSet temp2 = getStus(con,query2,sa);
            String sid;
            if (temp2.first()) {
                do{
                    sid = temp2.getString("stsidno");
                    if (sid == null){
                        sid = "";
                    }
                    sid = sid.trim();
                    for (int j = 0; j < sidnoV.size(); j++){
                        String psid = sidnoV.elementAt(j).toString();
                        if (sid.equals(psid)){
                            returnV.removeElementAt(j);
                            sidnoV.removeElementAt(j);
                            break;
                        }
                    }
                }while (temp2.next());
            }
            int count2=0;
            // Each remaining row is rebuilt from its Vector.toString form, [a, b, c]. Dropping the
            // first and last characters and splitting on commas gives the columns, and every
            // column after the first keeps a leading space.
            for (int j = 0;j < returnV.size();j++){
                String col = returnV.elementAt(j).toString();
                col = col.substring(1, col.length() - 1);

                //split the record into a vector
                try {
                    StringTokenizer str = new StringTokenizer(col, ",");
                    count2++;
                    Vector colsV= new Vector();
                    // The rebuilt row keeps the first two tokens, inserts the running count2 as
                    // the third column, then takes seven more tokens, ten columns in all. Any
                    // further tokens are ignored.
                    colsV.addElement(str.nextToken());
                    colsV.addElement(str.nextToken());
                    colsV.addElement(String.valueOf(count2));
                    colsV.addElement(str.nextToken());
                    colsV.addElement(str.nextToken());
                    colsV.addElement(str.nextToken());
                    colsV.addElement(str.nextToken());
                    colsV.addElement(str.nextToken());
                    colsV.addElement(str.nextToken());
                    colsV.addElement(str.nextToken());
                    returnV2.addElement(colsV.clone());
                }catch (Exception io){
                    Vector colsV= new Vector();
                    Vector headerV = makeHeaders();
                    for (int a = 0; a < headerV.size(); a++){
                        colsV.addElement("");
                    }
                    returnV2.addElement(colsV.clone());
                    count2=0;
                }
            }
            return returnV2;
        } catch (Exception convertRSEx) {
            convertRSEx.printStackTrace();
            miscLogFile.log (sa.getUserName(),_progClassName,"Error in specialList() : \n" + convertRSEx );
            miscLogFile.logStackTrace(sa.getUserName(),_progClassName, convertRSEx.getMessage(),convertRSEx.getStackTrace());
        }
        return returnV;
    }
    
    /**
     * Used when the Sped or NonSped flag is set. It runs the same base query as specialList, but
     * inclusion is decided by isSped instead of code stores, and no spec-code, special-education
     * store, sblcCodes or COA filter applies. All parameters are read at the top of the try, so a
     * missing key is logged and an empty list is returned.
     */
    static Vector specialList2(Connection con,HashMap params,secAdd sa) {
        boolean eg = true;
        boolean coa = true;
        boolean honor=false;
        Vector returnV = new Vector(1, 1);

        try {
            boolean spedFlag=makeBoolean(params.get("Sped").toString().trim());
            boolean nonFlag=makeBoolean(params.get("NonSped").toString().trim());
            boolean jspedCode=false;
            boolean maleFlag = makeBoolean(params.get("Male").toString().trim());
            boolean femaleFlag =makeBoolean(params.get("Female").toString().trim());
            boolean includeOption = makeBoolean(params.get("includeOption").toString().trim());
            boolean achieveFlag = makeBoolean(params.get("acheiveFlag").toString().trim());
            String schoolYear = params.get("CurYear").toString().trim();
            String DistRange=StringUtil.formatCSV(params.get("DistrictRange").toString().trim());
            String SchRange = StringUtil.formatCSV(params.get("SchoolRange").toString().trim());
            String currentDate = params.get("AsOf").toString().trim();
            String eth = StringUtil.formatCSV(params.get("EthnicRange").toString().trim());
            Date newDate = null;
            // As in specialList, a missing Date key gives null and only a non-Date value falls
            // back to the current time; isSped is built with that date.
            try{
                newDate = (Date) params.get("Date");
            }catch (Exception e){
                newDate = new Date();
            }
            isSped isSped1 = new isSped(newDate,con); 
            isInCodeStore inSpec=null;
            // Here the district list is always inserted, with no empty check. The ethnic filter is
            // skipped when the range formats to the quoted empty string.
            String query="SELECT DISTINCT " +
                         "stgraduationdate, stsidno, " +
                         "stlname, stfname, stsuffix, stmidname, " +
                         "stgrade, stschool, stlcode, " +
                         "stdistrict, styear, " +
                         "recnum AS strecnum " +
                         "FROM stu0001 " +
                         "WHERE styear = ? AND stdistrict IN (" + DistRange + ") ";
            if (!SchRange.equals("'700'")){
                query += "AND (stschool IN (" + SchRange + ")) ";
            }
            query += "AND (stgrade = '12') ";
            if(!eth.equals("''"))
            {
                query+="AND stethnic IN ("+eth+") ";
            }  
            if (maleFlag){
                query += "AND stgender = 'M' ";
            }else if (femaleFlag){
                query += "AND stgender = 'F' ";
            }
            // These are the same two date placeholders as in specialList, bound below after the
            // year as AsOf, AsOf.
            query +="AND (stldate IS NULL OR stldate > ?) "+
                    "AND (stedate IS NULL OR stedate <= ?) ";
            
            
            isInCodeStore inOptionSpec=null;
            if (!includeOption){
                String opCodes = "'OL1','OL2','OL3','OL4','OL5','OL6'";
                inOptionSpec=new isInCodeStore(newDate,con,DistRange.replaceAll("'",""),"SPEC",opCodes);
            }            
            query += get_sblc();
            query +="ORDER BY stschool, stlname, stfname, stmidname, stsuffix";
            miscLogFile.log(sa.getUserName(),_progClassName,"special 2 sql "+query);
            boolean ADD=false;
            String pastSchool = "";

            ResultSet temp = getStus(con,query,new String[]{schoolYear,currentDate,currentDate},sa);
            int count = 0;
            if (temp != null && temp.first()) {
                String sidno;
                // inSpec carries no code list and is built only once rows exist. It supplies each
                // student's codes for the honor, COA and spec columns.
                inSpec=new isInCodeStore(newDate,con,DistRange.replaceAll("'", ""),"SPEC","");
                temp.last();
                temp.first();
                do {
                    sidno = StringUtil.scrub(temp.getString("stsidno"));
                    if (includeOption || inOptionSpec==null || !inOptionSpec.isInCodeStore(sidno)){
                        String school = temp.getString("stschool");
                        if (school == null){
                            school = "";
                        }
                        school = school.trim();

                        // The separator works as in specialList, except that the school check runs
                        // before the sped test. A school change therefore inserts a blank row even
                        // when none of the previous school's students were added.
                        if (!pastSchool.equals("") && !pastSchool.equals(school)){
                            Vector colsV = new Vector();
                            Vector headerV = makeHeaders();
                            for (int a = 0; a < headerV.size(); a++){
                                colsV.addElement("");
                            }
                            returnV.add(colsV.clone());
                            count=0;
                        }
                        ADD  = false;
                        pastSchool = school;
                        // Both branches call isSpedStudent the same way, so achieveFlag does not
                        // change which students are listed here.
                        if (!achieveFlag){
                            jspedCode= isSped1.isSpedStudent(sidno);
                        } else {
                            jspedCode= isSped1.isSpedStudent(sidno);
                        }                            
                        // A student is added when sped with Sped set, or not sped with NonSped
                        // set. With both flags set, every student passing the option check is
                        // listed.
                        if (jspedCode && spedFlag){
                            ADD=true;
                        } else {
                            if (!jspedCode && nonFlag){
                                ADD=true;
                            } else {
                                ADD=false;
                            }
                        }
                        if (ADD){
                            count++;

                            String sid = temp.getString("stsidno");
                            if (sid == null){
                                sid = "";
                            }
                            sid = sid.trim();
                            String fname = temp.getString("stfname");
                            if (fname == null){
                                fname = "";
                            }
                            fname = fname.trim();
                            String lname = temp.getString("stlname");
                            if (lname == null){
                                lname = "";
                            }
                            lname = lname.trim();
                            String midname = temp.getString("stmidname");
                            if (midname == null){
                                midname = "";
                            }
                            midname = midname.trim();
                            String suffix = temp.getString("stsuffix");
                            if (suffix == null){
                                suffix = "";
                            }
                            suffix = suffix.trim();
                            String grade = temp.getString("stgrade");
                            if (grade == null){
                                grade = "";
                            }
                            grade = grade.trim();
                            String grad = temp.getString("stgraduationdate");
                            if (grad == null){
                                grad = "";
                            }
                            grad = grad.trim();
                            String lcode;
                            eg=false;
                            coa=false;
                            lcode = StringUtil.scrub(temp.getString("stlcode"));
                            if (!lcode.equals("")){
                                if (lcode.startsWith("61")) {
                                    eg=true; //student earned a general equivalence
                                }
                                if (lcode.startsWith("62")) {
                                    coa=true; //student earned a certificate of attendance
                                }
                            }
                            honor=false;
                            String specField="";
                            // Codes are looked up by the trimmed sid, while the sidno column below
                            // holds the scrubbed value.
                            specField = inSpec.getCodes(sid);                                
                            if (specField.contains("HR")){
                                honor=true;
                            }                                 
                            String diploma = get_diplomaEndorsement(con, sid,DistRange,school,schoolYear,sa);
                            Vector colsV = new Vector(1, 1);
                            colsV.addElement(school);
                            colsV.addElement(String.valueOf(count));
                            if (honor){
                                colsV.addElement(" X ");
                            }else{
                                colsV.addElement("___");
                            }                                
                            if((grad.equals("") && !eg)){
                                colsV.addElement("___");
                            }else{
                                colsV.addElement(" X ");
                            }                                
                            if (specField.indexOf("COA")>-1 || coa){
                                colsV.addElement("COA");
                            }else{
                                colsV.addElement("___");
                            }
                            if (diploma.indexOf("A1")>-1){
                                colsV.addElement("A1");
                            }else if (diploma.indexOf("A2")>-1){
                                colsV.addElement("A2");
                            }else if (diploma.indexOf("A3")>-1){
                                colsV.addElement("A3");
                            }else if (diploma.indexOf("A4")>-1){
                                colsV.addElement("A4");
                            }else if (diploma.indexOf("02")>-1){
                                colsV.addElement("02");
                            }else{
                                colsV.addElement("___");
                            }

                            if (diploma.indexOf("B1")>-1){
                                colsV.addElement("B1");
                            }else if (diploma.indexOf("B2")>-1){
                                colsV.addElement("B2");
                            }else if (diploma.indexOf("03")>-1){
                                colsV.addElement("03");
                            }else if (diploma.indexOf("04")>-1){
                                colsV.addElement("04");
                            }else{
                                colsV.addElement("___");
                            }
                            colsV.addElement((suffix.length() > 0 ?fname+" "+ midname +" "+lname+", "+suffix:fname+" "+ midname +" "+lname));
                            colsV.addElement(sidno);
                            colsV.addElement(specField);
                            colsV.addElement(temp.getString("stdistrict"));
                            colsV.addElement(temp.getString("styear"));
                            colsV.addElement(temp.getString("strecnum"));
                            returnV.addElement(colsV.clone());
                        }
                    } //inOptionSpec
                } while (temp.next());
            } else {
                miscLogFile.log(sa.getUserName(),_progClassName,"specialList2():  No results found.");
            }
            if (temp != null) {
                temp.getStatement().close();
            }
        } catch (Exception convertRSEx) {
            miscLogFile.log(sa.getUserName(),_progClassName,"Error 42: IN  'specialList', exception convertRSEx is:  " + convertRSEx.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(),_progClassName, convertRSEx.getMessage(),convertRSEx.getStackTrace());
        }
        return returnV;
    }    
    
    /**
     * Returns the trimmed vodiploma_end2 text of one vocational row for the student and year
     * within the given districts, or an empty string when there is no row or the query fails. The
     * district list is inserted into the SQL as already-quoted CSV, while year and student id are
     * bound.
     */
    public static String get_diplomaEndorsement(Connection con, String mySidno, String myDistrict, String mySchool, String myYear,secAdd sa) {
        String diploma = "";
        String sql = "SELECT vodiploma_end2 FROM vocational " +
                        "WHERE vodistrict IN ("+myDistrict+") AND voyear = ? " +
                        "AND vosidno = ? LIMIT 1";
        try {
            ResultSet rs = runQuery(con, sql, new String[]{myYear, mySidno});

            if (rs.first()) {
                // String.valueOf turns a SQL NULL into the text null, which is then mapped to an
                // empty string, so a stored value that is literally null also becomes empty.
                String value = String.valueOf(rs.getString("vodiploma_end2")).trim();
                if (value.equals("null")) {
                    value = "";
                }
                diploma = value;
            }
            // Closing the statement releases the scrollable result set that runQuery opened.
            rs.getStatement().close();
        } catch (Exception sqle) {
            miscLogFile.log(sa.getUserName(),_progClassName,"error at get_diplomaEndorsement " + sqle.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(),_progClassName, sqle.getMessage(),sqle.getStackTrace());
        }
        return diploma;
    }
    
    /**
     * Builds the retained-code exclusion from manReader's fail_code entries, skipping index 0.
     * Each entry containing Retained contributes its first character, quoted. With entries R
     * Retained and P Promoted at indexes 1 and 2, the clause is AND (stfcode NOT IN ('R') OR
     * stfcode IS NULL).
     */
    private static String get_sblc(){
        String sblc = "";
        manReader boxLoader = new manReader();
        Vector sblcV = boxLoader.getVector("fail_code");
        for (int i=1;i<sblcV.size();i++){
            String value = String.valueOf(sblcV.elementAt(i));
            if (value.indexOf("Retained")>-1){
                sblc+="'"+value.substring(0,1)+"',";
            }                                
        }
        // Drops the trailing comma. If no entry matched, sblc is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException, which ends the calling list method in its catch.
        sblc = sblc.substring(0,sblc.length()-1);
        sblc ="AND (stfcode NOT IN ("+sblc+") OR stfcode IS NULL) ";
        return sblc;
    }
    /**
     * Each array entry binds as a string to the placeholder at the same position, starting at 1.
     * The scroll-insensitive type lets callers use first() and last(), and the caller closes the
     * statement through the result set.
     */
    private static ResultSet runQuery(Connection con, String sql, String[] args) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < args.length; i++) {
            ps.setString(i + 1, args[i]);
        }
        return ps.executeQuery();
    }
    static ResultSet getStus(Connection con,String query,secAdd sa) {
        // Passing an empty array makes the private overload send the query through PCLDataLink.
        return getStus(con, query, new String[0], sa);
    }
    /**
     * Returns null when executing the query, or moving to the first row, throws. An empty result
     * set is logged but still returned, so callers must test for both null and first().
     */
    private static ResultSet getStus(Connection con,String query,String[] args,secAdd sa) {

            ResultSet myRS = null;

            try {
                String newQuery = query;

                try {
                    if (args.length == 0) {
                        PCLDataLink dlink = new PCLDataLink(con);
                        myRS = dlink.executeQuery(newQuery,false);
                    } else {
                        myRS = runQuery(con, newQuery, args);
                    }

                } catch (Exception rsEx) {
                    miscLogFile.log(sa.getUserName(),_progClassName,"Error 9: in 'getStusRS', rsEx is: " + rsEx);
                    miscLogFile.log(sa.getUserName(),_progClassName,"queryS is: " + newQuery);
                    return null;
                }

                try {

                    // first() here also moves the cursor, and callers reposition it with their own
                    // first().
                    if (myRS == null || !myRS.first()) {
                        miscLogFile.log(sa.getUserName(),_progClassName,"getStus():  No results found.");
                    }

                } catch (Exception processRSEx) {
                    miscLogFile.log(sa.getUserName(),_progClassName," Error 17: in 'getStus', exception processRSEx is:  " + processRSEx.getLocalizedMessage());
            		miscLogFile.logStackTrace(sa.getUserName(),_progClassName, processRSEx.getMessage(),processRSEx.getStackTrace());
                    return null;
                }
            } catch (Exception RSEx) {
                miscLogFile.log(sa.getUserName(),_progClassName,"Error 42: in 'specialList', exception convertRSEx is:  " + RSEx.getLocalizedMessage());
            	miscLogFile.logStackTrace(sa.getUserName(),_progClassName, RSEx.getMessage(),RSEx.getStackTrace());
            }

            return myRS;
        }
    /**
     * Only the exact, case-sensitive text true gives true; True, yes or 1 all give false, and a
     * null argument throws NullPointerException.
     */
    public static boolean makeBoolean(String Temp){
        boolean Test = false;
        if (Temp.equals("true")){
            Test=true;
        }
        return Test;
    }
    /**
     * Column order matches the order in which both list methods fill their rows, and the vector's
     * size sets the width of blank separator rows. A column added here needs a matching value in
     * each row builder.
     */
    public static Vector makeHeaders() {
        Vector header = new Vector();
        header.addElement("stschool");
        header.addElement("count");
        header.addElement("stspecHR");
        header.addElement("stgraduationdate");
        header.addElement("stspec");
        header.addElement("vodiploma_end2A");
        header.addElement("vodiploma_end2B");
        header.addElement("name");
        header.addElement("sidno");
        header.addElement("spec");
        header.addElement("stdistrict");
        header.addElement("styear");
        header.addElement("strecnum");
        return header;
    }

}
