/*
 * Builds a special-education provider report from a district's service records that are active on
 * an as-of date. buildData picks the path by parameter key. "buildList" gives two tables:
 * per-provider counts, and students missing from the student master. "DetailList" gives student
 * rows for one provider number and category. Both paths run one service query, then for each
 * service record a stu0001 lookup, IEP and eval history through PCLseMisc using statements
 * prepared once before the loop, and then filter checks. The counted table keeps two parallel
 * vectors that getStudentCount keeps aligned. Its rows are then checked with getHRCert and
 * getHRSite.
 */
package TalveLio.sped;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has no fields, so nothing is shared between calls: each builder creates its own staff cache,
 * lookup maps and statements, and drops them when it returns.
 */
public class seTeacherCertLogic {
    /***************************************************************************
     *
     * PUBLIC STATIC METHODS
     *
     ***************************************************************************/

    ////////////////////////////////////////////////////////////////////////////
    //
    //              PUBLIC METHOD: buildData
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * <p> Builds the data for the report.
     *
     */
    public static PamsData buildData (Connection con, HashMap param, secAdd sa) {
        // An empty PamsData is returned when neither "buildList" nor "DetailList" is present in
        // the parameters.
        PamsData result = new PamsData();
        // The same PCLDataLink is handed to every helper, and prepareScrollable reads the
        // connection back out of it, so all queries in one call share one connection.
        PCLDataLink dlink = new PCLDataLink(con);

        // Just report data
        if (param.containsKey("buildList")) {
            // "buildList" is tested first, so if both keys are present the summary tables are
            // built and the detail list is not.
            result = buildTableData(dlink, param, sa);
        }

        // Detail list page (student)
        else if (param.containsKey("DetailList")) {
            result = buildListData(dlink, param, sa);
        }

        return result;
    }

    /**
     * Returns a PamsData whose header names two parts and whose rows are the two inner tables in
     * fixed order, Counted first and NotCounted second (see the end of this method). A caller
     * therefore reads them by position.
     */
    private static PamsData buildTableData(PCLDataLink dlink, 
                                           HashMap param, 
                                           secAdd sa) {

        PamsData tabDataListPD = new PamsData();
        Vector tabHeader = new Vector();
        tabHeader.addElement("Counted");
        tabHeader.addElement("Not Counted");
        tabDataListPD.set_HEADER(tabHeader);
        
        PamsData CountedPD = new PamsData();
        Vector CountHeader = new Vector();
        CountHeader.addElement("provider");
        CountHeader.addElement("displayssn");
        CountHeader.addElement("providerssn");
        CountHeader.addElement("providerCat");
        CountHeader.addElement("count");
        CountHeader.addElement("school");
        CountHeader.addElement("hrposition");
        CountHeader.addElement("hrcertification");
        CountHeader.addElement("errors");
        // The counted rows are filled in exactly this column order in the loop after the service
        // pass, so adding or moving a header entry needs the same change there.
        CountedPD.set_HEADER(CountHeader);

        PamsData NotCountedPD = new PamsData();
        Vector notCountHeader = new Vector();
        notCountHeader.addElement("studentName");
        notCountHeader.addElement("stsidno");
        notCountHeader.addElement("stschool");
        notCountHeader.addElement("stethnic");
        notCountHeader.addElement("stgender");
        notCountHeader.addElement("stgrade");
        notCountHeader.addElement("age");
        notCountHeader.addElement("stbdate");
        notCountHeader.addElement("seprimeexception");
        notCountHeader.addElement("provider");
        notCountHeader.addElement("service");
        notCountHeader.addElement("error");
        // This order matches the rowV2 built for students with no student-master row; a new column
        // must be added in both places.
        NotCountedPD.set_HEADER(notCountHeader);
        
        //used for computations
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Two single quotes serve as the sentinel for "no filter chosen"; each filter list is
        // compared with equals against it before it is applied.
        String _EMPTY = "''";
        Date asofDateD = null;
        String exceptionCodes = _EMPTY;
        String servProviders = _EMPTY;

        // Get parameters set
        // year
        String year;
        // If the cast or scrub throws, the year comes from the session object; the district below
        // falls back the same way.
        try { year = StringUtil.scrub((String)param.get("year")); }
        catch (Exception e) { year = sa.getCurrentYear(); }
        // district
        String district;
        try { district = StringUtil.scrub((String)param.get("district")); }
        catch (Exception e) { district = sa.getDistrict(); }
        // school list
        String schoolList;
        try { 
            // After formatting, if the list holds the quoted token '700', the school filter is
            // cleared, so every school passes the school check.
            schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school"))); 
            if (schoolList.contains("'700'"))
            	schoolList = _EMPTY;
        }
        catch (Exception e) { schoolList = _EMPTY; }
        // gender list
        String genderList;
        try { genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender"))); }
        catch (Exception e) { genderList = _EMPTY; }
        // ethnic list
        String raceList;
        try { raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic"))); }
        catch (Exception e) { raceList = _EMPTY; }
        // grade list
        String gradeList;
        try { gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades"))); }
        catch (Exception e) { gradeList = _EMPTY; }
        // as of date
        try { asofDateD = (Date)param.get("asofDate"); }
        catch (Exception e) { asofDateD = new Date(); }
        if (asofDateD == null) {
            asofDateD = new Date();
        }
        // The year-month-day text is pasted straight into the SQL strings below as a literal, so
        // its format must stay in step with how the date columns compare as text.
        String asOfDateS = sdf.format(asofDateD);
        
        // PublicOnly is tested before PrivateOnly, so if both keys are sent only the public rule
        // is applied, in the school-length check near the end of the loop.
        boolean PublicOnly =  false;
        boolean PrivateOnly =  false;
        String optQuery="";
        
        Vector teachListV = new Vector();
        HashMap staffDataMap = new HashMap();
        Vector teacherActionIV = new Vector();

        try {
            manReader mr = new manReader(sa, dlink);
            // CertAreaMap maps a provider code to a comma list of allowed certification areas for
            // getHRCert. SupServProvCatMap maps a category code to the text appended in the
            // providerCategory column.
            HashMap CertAreaMap = mr.getHashMap("sped_service_certification");
            HashMap SupServProvCatMap = mr.getHashMap("supservprovidercat");
            // Supplies the staff lookups, the IEP and eval history readers, and the exception text
            // used for each record.
            PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
            //get query filter for option report
            if (param.containsKey("PublicOnly")){  	
            	PublicOnly = true;
        		optQuery += " AND ((stecode is null) OR ((stecode != 'NR') AND (stecode != 'EV') "+ 
                    			 " AND (stecode != 'PP') AND (stecode != 'AE')) )";
            } else if (param.containsKey("PrivateOnly")){ 
            	PrivateOnly = true;
            	optQuery += " AND ((stecode = 'NR') OR (stecode = 'EV') "+ 
                			 " OR (stecode = 'PP') OR (stecode = 'AE') )";
            }

            //one years prior
            GregorianCalendar iepC = new GregorianCalendar();
            iepC.setTime(asofDateD);

            //three years prior
            GregorianCalendar evalC = new GregorianCalendar();
            evalC.setTime(asofDateD);

            iepC.add(GregorianCalendar.YEAR, -1);
            evalC.add(GregorianCalendar.YEAR, -3);

            String iepStartS = sdf.format(iepC.getTime());
            String evalStartS = sdf.format(evalC.getTime());
            String asofS = sdf.format(asofDateD);
            
//          DISTINCT DATA FOR SPECIALED->SPECIALEDSERVICE TABLES ************************************

            String query = "SELECT distinct specialedservices.selname, " +
                           "specialedservices.sefname, " +
                           "specialedservices.semidname, " +
                           "specialedservices.sesuffix, " +
                           "specialedservices.seservicecode, " +
                           "specialedservices.seservprovnum, " +
                           "specialedservices.sesidno, " +
                           "specialedservices.seservprovcatcode " +

                           //distinct info from sped and services table, using connector of "sesidno"
                           "FROM specialedservices, specialed " +
                           "WHERE specialedservices.seservstartdate <= '" + asOfDateS + "' AND " +
                           "(specialedservices.seservterminationdate is null OR " +
                           "specialedservices.seservterminationdate >= '" + asOfDateS + "')" +
                           " AND specialedservices.sesidno = specialed.sesidno AND " +
                           "specialed.sedistrict = ? " +
                           "ORDER BY selname, sefname";

            // Scrollable so that rs.first() can test whether any row exists and the cursor can
            // then be moved back.
            PreparedStatement pstmtServ = prepareScrollable(dlink, query);
            // Only the district is bound as a parameter; the as-of date is already in the SQL
            // text.
            pstmtServ.setString(1, district);
            ResultSet rs = pstmtServ.executeQuery();
            
            //outer while loop for students

            if (rs.first()) {
                // rs.first() has moved onto the first record, so it is rewound here; without this
                // the while loop's first next() would skip that record.
                rs.beforeFirst();

                //prep statement for student info
                //there are two dates on which a person may be located with their details, the stedate defined by when they enroll and the
                //stldate defined by when the student leaves/finished the program
                
                String asofdateOption = "";
                // A student row is kept when its entry date is empty or on or before the as-of
                // date, and it either has no leave date or leaves on or after that date.
                if (!asOfDateS.equals("")){
                	asofdateOption = " AND ( ((stedate is null OR stedate<='" + asOfDateS + "') "+
                			"AND stldate is null) OR ((stedate is null OR "+
                			"stedate<='" + asOfDateS + "') and (stldate >= '" + asOfDateS + "' "+
                			"AND stldate is not null)) ) ";
                }

                //district parameter for the student query
                String stdistOption = " AND stdistrict = ? ";
                
                //prep statement for eval info

                PreparedStatement pstmtEval = null;

                try {
                    // Ordered newest completed report first, and prepared once so every student in
                    // the loop reuses the same statement.
                    String evalSelectS = "SELECT * FROM specialedeval WHERE " +
                                         "sesidno = ? and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";
                    pstmtEval = dlink.prepareStatement(evalSelectS, false);

                } catch (Exception pse) {
                    System.out.println("error in eval select statement");
                }

                //prep statement for iep histories
                //using two checks to see if the IEP is newly created but not yet agreed upon or if its an existing IEP
                PreparedStatement pstmtIep = null;

                try {
                    String q1 = "";
                    String q2 = "";

                    // asOfDateS always comes from formatting a non-null Date, so it is never empty
                    // here and both date limits are always added.
                    if (!asOfDateS.equals("")) {
                        q1 = "AND separsignplcdate <= '" + asOfDateS + "' ";
                        q2 = "AND seservplandate <= '" + asOfDateS + "' ";
                    }

                    //union covers records with either separsignplcdate or seservplandate set
                    
                    String iepQueryS =
                        "SELECT case when separsignplcdate is not null then " +
                        "separsignplcdate else seiepplccommeetdate end as " +
                        "separsignplcdate, " +
                        "cast(seieptypecode as text),  " +
                    	"cast(seplacesrvdetermcode as text), " +
                        "separdeciepplccode, " +
                        "seassesscode, " +
                        "seiepplccommeetdate, " +
                        "seiepteacher, " +
                        "securgrade, " +
                        "seassessgradem, " +
                        "seassessgrader " +
                        "FROM specialediep " +
                        "WHERE sesidno = ? " +
                        "AND separsignplcdate is not null and seservplandate is null " + q1 +
                        "UNION " +
                        "SELECT seservplandate, cast(seservplantype as text), " + 
                        "cast(seservplanplace as text), " +
                        "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, " +
                        "securgrade, seassessgradem, seassessgrader " +
                        "FROM specialediep " +
                        "WHERE sesidno = ? AND seservplandate is not null and separsignplcdate is null "
                        + q2 + "ORDER BY separsignplcdate DESC";

                    pstmtIep = dlink.prepareStatement(iepQueryS, false);

                } catch (Exception pse) {
                    System.out.println("error in iep select statement");
                }

                //end prep statements and begin loop over service records
                while (rs.next()) {
                	// Collects one "Y" for each of the school, gender, grade and race checks that
                	// pass. Only "YYYY" counts later, so a record with no student-master row keeps
                	// an empty string.
                	String printRecord = "";
                	
                    //grab info, scrub it, assign variables, match table names/data types
                    String sidno = StringUtil.scrub(rs.getString("sesidno"));

                    //move information from specialedservices table
                    String teacherSSNS = StringUtil.scrub(rs.getString("seservprovnum"));
                    String provNameS = "";
                    String staffID = "";
                    // staffDataMap caches each staff lookup by provider number: element 0 holds
                    // the name and element 1 the staff id. On a miss the fetched map is merged in,
                    // but the key can still be absent, and then the name stays empty.
                    if (!teacherSSNS.equals("")){
                    	if(staffDataMap.containsKey(teacherSSNS)) {
                                Vector staffDataV =
                                    (Vector)staffDataMap.get(teacherSSNS);
                                provNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
                                staffID = StringUtil.scrub((String)staffDataV.elementAt(1));

                        } else {
                            HashMap testMap =
                                seMiscUtil.getStaffDataMap(dlink, district, teacherSSNS, sa);
                            staffDataMap.putAll(testMap);
                            if(staffDataMap.containsKey(teacherSSNS)) {
                                Vector staffDataV =
                                    (Vector)staffDataMap.get(teacherSSNS);
                                provNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
                                staffID = StringUtil.scrub((String)staffDataV.elementAt(1));

                            }
                        }
                    }
                    // With no name found, the label shows only the characters from index 5 onward;
                    // a nine-character number keeps its last four, as in "XXX-XX-" plus those
                    // four.
                    if (provNameS.equals(""))
                    	if (!teacherSSNS.equals("")) provNameS = "XXX-XX-" +
                    		StringUtil.scrub(teacherSSNS.substring(5));
                    
                    String servS = StringUtil.scrub(rs.getString("seservicecode"));
                    String provCodeS = StringUtil.scrub(rs.getString("seservprovcatcode"));
                    String nameS = "";
                    PreparedStatement pstmtStu = null;
                    String schoolS = "";
                    int schoolLen = 0;
                    String raceS = "";
                    String raceVal = "";
                    String ethnic = "";
                    String sexS = "";
                    String gradeS = "";
                    String ageS = "";
                    String dobS = "";
                    
                    String allExceptionsS = "";
                    String [] secExceptS = new String[6];
                    String except1S ="";

                    nameS = StringUtil.scrub(rs.getString("selname")) + ", " +
                            StringUtil.scrub(rs.getString("sefname")) + " " +
                            StringUtil.scrub(rs.getString("semidname"));

                    //if the student's SIDNO is in the student database, then begin processing if they are from selected district
                    String stQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate FROM stu0001 WHERE stsidno = ? AND styear = ? " + stdistOption + asofdateOption + " ORDER BY stldate";
                    // A new statement is prepared for each service record and closed right after
                    // use, further down.
                    pstmtStu = prepareScrollable(dlink, stQuery);
                    pstmtStu.setString(1, sidno);
                    pstmtStu.setString(2, year);
                    pstmtStu.setString(3, district);
                    ResultSet asofRs = pstmtStu.executeQuery();

                    // If there is no matching row, every student field stays empty and printRecord
                    // stays "", and the empty school later sends the record to the NotCounted
                    // table.
                    if (asofRs.last()){
                    	
                        //grab information from stu database
                        dobS = StringUtil.scrub(asofRs.getString("stbirthdate"));
                        
                        // The age is computed from the birth date by PCLAgeCalc. The scrubbed text
                        // built just below is then replaced by the padded form.
                        Date bdate = asofRs.getDate("stbirthdate");
                        PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
                        int age = ageCalc.getAge();
                        
                        ageS = "" + age;
                	
                    	ageS = StringUtil.scrub(ageS);
                        // Ages are padded to two digits, so 7 becomes "07" while 12 stays "12".
                        if (age < 10) ageS = "0" + age;
                        else ageS = ""+age;

                        schoolS = StringUtil.scrub(asofRs.getString("stschool"));
                        schoolLen = schoolS.length();
                        // School and grade are matched token by token through inCSVList, so a
                        // value must equal one whole list entry.
                        if (!schoolList.equals(_EMPTY)){
                          	if (inCSVList(schoolList, schoolS)) {
                          	  	printRecord+="Y";   
                          	}
                        } else {
                        	printRecord+="Y";
                        }
                        
                        sexS = StringUtil.scrub(asofRs.getString("stgender"));
                        if (!genderList.equals(_EMPTY)){
                          	// Gender and race are tested with String.contains on the whole
                          	// formatted list text, unlike the token match used for school and
                          	// grade.
                          	if (genderList.contains(sexS))  {
                          	  	printRecord+="Y";   
                          	}
                        } else {
                        	printRecord+="Y";
                        }

                        gradeS = StringUtil.scrub(asofRs.getString("stgrade"));
                        if (!gradeList.equals(_EMPTY)){
                          	if (inCSVList(gradeList, gradeS)) {
                          	  	printRecord+="Y";   
                          	}
                        } else {
                        	printRecord+="Y";
                        }
                                                		
                        raceS = StringUtil.scrub(asofRs.getString("stethnic"));
                        if (!raceList.equals(_EMPTY)){
                          	if (raceList.contains(raceS)) {
                          	  	printRecord+="Y";  
                          	}
                        } else {
                        	printRecord+="Y";
                        }
                   } //if student is counted from stu0001
                   // Both are closed before the history lookups so the per-record statement does
                   // not stay open for the rest of the loop.
                   asofRs.close();
                   pstmtStu.close();

                 //          Iep Retrieval
                 Vector iepV = seMiscUtil.getIepHistoryInfo(sidno, asofDateD, asOfDateS, pstmtIep);
                 // Only the first element of the IEP history vector is kept, and it is used only
                 // by the detail list.
                 String iepS = iepV.get(0).toString();
                 
                 //          Eval Retrieval
                 Vector eval = seMiscUtil.getEvalHistoryInfo(sidno, asofDateD, asOfDateS, pstmtEval);
                 // Elements 1 and 2 of the eval vector each go through getSerExcept and are joined
                 // with a space for the exception column; element 0 is the eval text.
                 String prime = eval.get(1).toString();
                 except1S = seMiscUtil.getSerExcept(prime);
                 String except2S = seMiscUtil.getSerExcept(eval.get(2).toString());
                 allExceptionsS = except1S + " " +except2S;
                 String evalS = eval.get(0).toString();


               ////////////////begin final filtering before data is displayed/////////////////////////////

               boolean countStudent = true;

               // The split uses the length of the school code. PublicOnly skips codes longer than
               // 3 characters and PrivateOnly skips codes shorter than 5, so a 4-character code is
               // dropped by both. An empty school survives PublicOnly but not PrivateOnly.
               if (PublicOnly) {
                   if (schoolLen > 3)  {
                       countStudent = false;
                       continue; }
               }
               else if (PrivateOnly)
               { if (schoolLen < 5) {
                   countStudent = false;
                   continue;
               } }
               
               // An empty school means no stu0001 row matched for the year, district and date, so
               // the record is listed with a message naming the year and is not counted.
               if (schoolS.equals("")) {
                   // student not in Student Master.
                   Vector rowV2 = new Vector();
                   rowV2.add(nameS);
                   rowV2.add(sidno);
                   rowV2.add(schoolS);
                   rowV2.add(raceS);
                   rowV2.add(sexS);
                   rowV2.add(gradeS);
                   rowV2.add(ageS);
                   rowV2.add(dobS);
                   rowV2.add(allExceptionsS);
                   rowV2.add(provNameS);
                   rowV2.add(servS);
                   rowV2.add("No " + year + " Student Master matching SIDNO.");
                   NotCountedPD.addRow(rowV2);
                   countStudent = false;
               }

               if (countStudent) {

                   //add up number of students counted per staff member per school and provider category
                   if (printRecord.equals("YYYY")) {
                        // The count key is provider number, school and category code. Each
                        // distinct service row adds one, so a student with two service codes under
                        // the same key is counted twice.
                        teachListV = getStudentCount(teachListV, teacherActionIV, teacherSSNS, sidno, servS, schoolS, provCodeS);
                   }
                                    
                                    } //end count check
                                } //end of detailed info of student while loop

                        //build the counted rows with credential and site checks

                        try {
                        	System.out.println("teachListV.size():"+teachListV.size());
                            Vector SubcatListV = new Vector(1, 1);

                            int placeCounter = 0;

                            //retrieve values from provider list, counts are in teacherActionIV at the same index
                            for (int i = 0; i < teachListV.size(); i++) {
                                Vector rowV = new Vector(1, 1);
                                String teacherSSN = "";
                                String teacherSchool = "";
                                String teacherService = "";

                                // Each key has three colon-separated parts, so the inner loop runs
                                // once per key. Each part is scrubbed because the keys are stored
                                // with " : " separators.
                                StringTokenizer seperatorColon =
                                    new StringTokenizer(teachListV.get (i).toString(), ":");

                                while (seperatorColon.hasMoreTokens()) {
                                    teacherSSN = StringUtil.scrub(seperatorColon.nextToken());
                                    teacherSchool = StringUtil.scrub(seperatorColon.nextToken());
                                    teacherService =
                                            StringUtil.scrub(seperatorColon.nextToken());

                                    String tempVar = teacherActionIV.get(i).toString();

                                    // A zero count is shown as a blank cell.
                                    if (tempVar.equals("0")) {
                                        tempVar = "";
                                    }

                                    String provNameS = "";
                                    //provider name lookup
                                    if (!teacherSSN.equals("")){
                                    	if(staffDataMap.containsKey(teacherSSN)) {
                                            Vector staffDataV =
                                                (Vector)staffDataMap.get(teacherSSN);
                                            provNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
                                    	} else {
                                            HashMap testMap =
                                                seMiscUtil.getStaffDataMap(dlink, district, teacherSSN, sa);
                                            staffDataMap.putAll(testMap);
                                            if(staffDataMap.containsKey(teacherSSN)) {
                                                Vector staffDataV =
                                                    (Vector)staffDataMap.get(teacherSSN);
                                                provNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
                                            }
                                    	}
                                    }
                                    // Uses the same masked label as in the service loop when no
                                    // staff name is found.
                                    if (provNameS.equals(""))
                                    	if (!teacherSSN.equals("")) provNameS = "XXX-XX-" +
                                    		StringUtil.scrub(teacherSSN.substring(5));

                                  //////////////////credential stuff start/////////////////////////////////

                                    rowV.addElement(provNameS);

                                    String tempSSN = "";
                                    // displayssn shows the masked form while providerssn keeps the
                                    // full value. These header names match the "providerssn" and
                                    // "providerCat" keys that buildListData reads.
                                    if (!teacherSSN.equals("")) tempSSN =
                                        "XXX-XX-" + StringUtil.scrub(teacherSSN.substring(5));
                                    rowV.addElement(tempSSN);
                                    
                                    rowV.addElement(teacherSSN);

                                    String providerCategory = "";

                                    // teacherService here is the category code taken from the key.
                                    // A code with a description becomes "code description", and an
                                    // unknown code is shown alone.
                                    if (SupServProvCatMap.containsKey(teacherService)) {
                                        providerCategory =
                                                teacherService + " " +
                                                StringUtil.scrub((String)SupServProvCatMap.get(teacherService));
                                    }

                                    else {
                                        providerCategory = teacherService;
                                    }

                                    rowV.addElement(providerCategory);
                                    
                                    rowV.addElement(tempVar);
                                    
                                  //site (hr_position) verification, using HR table and obj and func codes
                                    boolean hrSiteB = false;
                                  
                                    // The category code, not the service code, is passed as the
                                    // service used to look up allowed certification areas.
                                    String hrCertS = getHRCert(dlink, district, teacherSSN, teacherService, CertAreaMap);
                                      
                                    // Element 0 of the returned vector is "Y" when the site and
                                    // codes pass and "" otherwise; element 1 is the message shown
                                    // in the errors column.
                                    Vector teacherSite = getHRSite(dlink, district, asOfDateS, teacherSSN, teacherSchool, teacherService);
                                    String test01 = StringUtil.scrub((String)teacherSite.elementAt(0));
                                    if(!test01.equals("")) hrSiteB = true;
                                    String hrErrorS = StringUtil.scrub((String)teacherSite.elementAt(1));
                                      
                                      //////////// Add to the results table
                                      rowV.addElement(teacherSchool);
                                      if (hrSiteB)
                                          rowV.addElement("Y");
                                      else
                                    	  rowV.addElement("N");
                                      rowV.addElement(hrCertS);
                                      rowV.addElement(hrErrorS);

                                      // The row holds nine values in header order: name, masked
                                      // number, full number, category, count, school, site flag,
                                      // certification result, message.
                                      CountedPD.addRow(rowV);
                                }
	                        }
       				} catch (Exception ne) {
                        // An exception here stops building counted rows; rows already added stay
                        // in CountedPD and the NotCounted table is still returned.
                        System.out.println(ne);
         				}
			} //end of service records check
		} catch (Exception e) {
    	    // A failure anywhere in the pass is logged with the user name. Both tables are still
    	    // attached below with whatever rows they already hold.
    	    miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ",
            e.getMessage(), e.getStackTrace());
		}

		tabDataListPD.get_ROWS().addElement(CountedPD);
		tabDataListPD.get_ROWS().addElement(NotCountedPD);
        return tabDataListPD;
	}

	/**
	 * Keeps teachListV (keys) and teacherActionIV (count text) parallel. A new key is appended and
	 * the method calls itself once, now finds the key at the last index n, and inserts "1" at n. A
	 * repeat key is found at its index, and its count is parsed, removed and reinserted as count
	 * plus one, e.g. "1" becomes "2".
	 */
	private static Vector getStudentCount(Vector teachListV, 
            							  Vector teacherActionIV, 
            							  String teacherSSNS, 
            							  String sidnoS, 
            							  String serviceS, 
            							  String schoolS, 
            							  String provCodeS) {
		try {
            // if the entry is already in the list, increment its count,
            // otherwise add the entry and count it
            String infoS = teacherSSNS+" : "+ schoolS+" : "+ provCodeS ;
            //the colon split served as delimiter in vector for provider queries
            if (teachListV.contains(infoS)) {
                // Starts at zero so that a first occurrence, whose index is past the end of
                // teacherActionIV, stores "1".
                int tempINumber = 0;

                for (int i = 0; i < teachListV.size(); i++) {
                    String tch = ""; String sch = ""; String serv = "";
                    
                    StringTokenizer seperatorColon =
                        new StringTokenizer(teachListV.get (i).toString(), ":");
                    
                    while (seperatorColon.hasMoreTokens()) {
                        tch = StringUtil.scrub(seperatorColon.nextToken());
                        sch = StringUtil.scrub(seperatorColon.nextToken());
                        serv = StringUtil.scrub(seperatorColon.nextToken());
                  }
                   
                    // The stored parts are compared with the arguments, and the loop stops at the
                    // first match.
                    if ((tch.equals(teacherSSNS))&&(sch.equals(schoolS))&&(serv.equals(provCodeS))){   
                    
                    		try {// increment value to table
                            // An index inside teacherActionIV means the key already has a count;
                            // an index equal to its size means the key was just appended by the
                            // else branch below.
                            if (i < teacherActionIV.size()) {
                                tempINumber =
                                        (Integer.parseInt (teacherActionIV.get(i).toString()));
                                teacherActionIV.removeElementAt (i);
                                tempINumber = tempINumber + 1;
                                teacherActionIV.insertElementAt(String.valueOf (tempINumber),
                                                                i);
                            } else {
                                //increment number value to vector
                                tempINumber = tempINumber + 1;
                                teacherActionIV.insertElementAt(String.valueOf (tempINumber),
                                                                i);
                            }
                        }
                        catch (Exception te) {
                            System.out.println(te);
                        }

                        break;
                    }
                }
            } else {
                // add unique values and service providers to table
                teachListV.add (infoS);
				// Called only after the add, so the recursive call always takes the contains
				// branch and ends after one level.
				teachListV = getStudentCount(teachListV, 
											 teacherActionIV, 
											 teacherSSNS, 
											 sidnoS, 
											 serviceS, 
											 schoolS,
                           					 provCodeS);
            }
        }
        catch (Exception e) {
        	
        }
		return teachListV;
	}

    
    /**
     * Returns "Y area" when one of the person's certification areas equals an allowed area. It
     * returns "N" when no personalinfo row exists or the area field is empty, and "? areas" when
     * areas exist but none is allowed.
     */
    private static String getHRCert(PCLDataLink dlink, 
    		  						String districtS,
    		  						String ssn,
    		  						String service,
    		  						HashMap CertAreaMap){
    	
        //retrieve teachers properties
        String certS = "";
        try {
            // query to get data
            String query =
                    "SELECT distinct pecertarea FROM personalinfo " +
                    "WHERE pessn = ? and pedistrict = ?";

            ResultSet teachRs = null; // connector for searching purposes

            PreparedStatement pstmt = prepareScrollable(dlink, query);
            pstmt.setString(1, ssn);
            pstmt.setString(2, districtS);
            teachRs = pstmt.executeQuery();

            // DISTINCT can return several area values; only the last row is used.
            if (teachRs.last()) {
            	certS = StringUtil.scrub(teachRs.getString("pecertarea"));
            	String allowableCert = "";
                if (CertAreaMap.containsKey(service)) {
                	// The allowed text is the code, a space and the mapped list. It is then split
                	// on commas only, so the code and the first mapped entry become one token.
                	allowableCert = service+" " + StringUtil.scrub((String)CertAreaMap.get(service));
                }
                else {
                	allowableCert = service;
                }	
                Vector allowV = new Vector(1, 1);
            	StringTokenizer stk =
                    new StringTokenizer(allowableCert, ",");

                String areaS = "";
                
                //pre-test count is necessary
                int countTk = 0;
                // Counted before the tokens are read, because countTokens drops as tokens are
                // consumed. It equals the size of allowV after the loop.
                countTk = stk.countTokens();

                //collect the allowable certification areas
                while (stk.hasMoreTokens()) {
                	areaS = StringUtil.scrub(stk.nextToken());
                	allowV.addElement(areaS);
                }
                
                stk =
                    new StringTokenizer(certS, ",");

                areaS = "";
                while (stk.hasMoreTokens()) {
                	areaS = StringUtil.scrub(stk.nextToken());
                	for (int k = 0; k < countTk; k++) {
                		if (areaS.equals(allowV.get(k).toString())) {
                			certS = "Y " + areaS;
                			// The statement is closed before the early return, which skips the
                			// close at the end.
                			pstmt.close();
                			return certS;
                		}
                	}
                }
                // certS is still the raw area text here. Empty text becomes "N"; otherwise the
                // areas are reported with a "?" prefix.
                if (certS.equals(""))
                	certS = "N";
                else certS = "? " + certS;
            } else certS = "N";
            pstmt.close();
        } catch (SQLException se) {
           // Only SQL errors are caught, and certS is returned as it stood. Other exceptions reach
           // the caller's catch, which ends the counted-row loop.
           String s = "getHRCert() SQL Exception: " + se.getMessage();
        }  	
         return certS;
    }

    /**
     * Returns a two-element vector, flag then message. The site matched is the district followed
     * directly by the school code, and the job row must be active on the as-of date.
     */
    private static Vector getHRSite(PCLDataLink dlink, 
					  				String districtS,
					  				String asOfDateS,
					  				String ssn,
					  				String school,
					  				String provCode){
			//retrieve teachers properties
        Vector teacherVector = new Vector();
        boolean teacher = false;
        String hrErrorS = "";
        
        //query is based on items from above
	    try {
            // Holds the required obj and func pair for each category code. Codes not listed,
            // including "21" and blank, get the last pair; "21" and blank then bypass the check
            // below.
            String[] s = new String[2];
            //required obj and func codes per provider category
            if (provCode.equals("1")) { s[0]="113";s[1]="1210"; }
            else if (provCode.equals("3")) {s[0]="113";s[1]="2132"; }
            else if (provCode.equals("6")) {s[0]="112";s[1]="1210"; }
            else if (provCode.equals("7")) {s[0]="113";s[1]="2153"; }
            else if (provCode.equals("10")) {s[0]="113";s[1]="2134";  }
            else if (provCode.equals("13") || provCode.equals("14")) {s[0]="113";s[1]="2113";  }
            else if (provCode.equals("15") || provCode.equals("18")) {s[0]="113";s[1]="2140"; }
            else if (provCode.equals("19")) {s[0]="113";s[1]="2122"; }
            else { s[0]="113";s[1]="2190"; }

            
            String query = "SELECT distinct pessn, ref, site, obj, func FROM personalinfo, pesitpos " +
                    "WHERE personalinfo.recnum = ref and begindate <= '" + asOfDateS + "' AND " +
                    "enddate >= '" + asOfDateS + "' AND site = ? AND " +
                    "pessn = ?";

            ResultSet teachRs = null; // connector for searching purposes

            PreparedStatement pstmt = prepareScrollable(dlink, query);
            // The district and school are joined with no separator to form the site value.
            pstmt.setString(1, districtS + school);
            pstmt.setString(2, ssn);
            teachRs = pstmt.executeQuery();

            // When several distinct job rows match, only the codes on the last one are checked.
            if (teachRs.last()){
            	String objCode = StringUtil.scrub(teachRs.getString("obj"));
            	String funcCode =
                    StringUtil.scrub(teachRs.getString("func"));

            	//provider code 21 or blank: no required codes, only report what is found
            	if (provCode.equals("21") || provCode.equals("")){
            		hrErrorS = "Have obj="+objCode+" func="+funcCode+". ";
            		teacherVector.addElement("Y");
            		teacherVector.addElement(hrErrorS);
            		pstmt.close();
            		return teacherVector;
            	}
            	
            	// Both codes must match. For category "6", which needs 112 and 1210, a row with
            	// obj 113 and func 1210 gives "Have obj=113 func=1210. Need obj=112 func=1210."
            	if (objCode.equals(s[0]) && funcCode.equals(s[1])) 
            		teacher = true; 
            	else hrErrorS = "Have obj="+objCode+" func="+funcCode+". "+
            	                "Need obj="+s[0]+" func="+s[1]+". ";
             } else {
            	// No active job row at the site means a blank flag. The message names the needed
            	// pair, except for category "21" or blank, which get a shorter message.
            	hrErrorS = "There is no obj func code. Need obj="+s[0]+" func="+s[1]+".";
            	if (provCode.equals("21") || provCode.equals("")){
            		hrErrorS = "There is no obj func code. ";
            		teacherVector.addElement("");
            		teacherVector.addElement(hrErrorS);
            		pstmt.close();
            		return teacherVector;
            	}
            }
            pstmt.close();

	    } catch (SQLException se) {
	    	String s = "getHRSite() SQL Exception: " + se.getMessage();
	    }
	    // The flag is "Y" only when the required pair matched; every other path ends with an empty
	    // flag.
	    if (teacher) teacherVector.addElement("Y");
	    else teacherVector.addElement("");
	    teacherVector.addElement(hrErrorS);
	    return teacherVector;
	}

    
    ////////////////////////////////////////////////////////////////////////////
    //
    //              PRIVATE METHOD: buildListData
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * <p> Build list of students counted
     *
     */
    private static PamsData buildListData (PCLDataLink dlink, HashMap param, secAdd sa) {
        // Produces a single table of students for one provider number and category code, taken
        // from the providerssn and providerCat parameters. It uses the same service pass and
        // filters as buildTableData, but adds rows only for students found in the student master
        // who pass all four filters.
        PamsData result = new PamsData();

        Vector header = new Vector();

        header.addElement("studentName");
        header.addElement("stsidno");
        header.addElement("stschool");
        header.addElement("stethnic");
        header.addElement("stgender");
        header.addElement("stgrade");
        header.addElement("age");
        header.addElement("stbdate");
        header.addElement("seprimeexception");
        header.addElement("service");
        header.addElement("provider");

        header.addElement("eval");
        header.addElement("iep");

        result.set_HEADER(header);

        //used for computations
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String _EMPTY = "''";
        Date asofDateD = null;
        String exceptionCodes = _EMPTY;
        String servProviders = _EMPTY;
        String SelectedStaffMember = "";
        String SelectedProviderCat = "";
        // Get parameters set
        // year
        String year;
        try { year = StringUtil.scrub((String)param.get("year")); }
        catch (Exception e) { year = sa.getCurrentYear(); }
        // district
        String district;
        try { district = StringUtil.scrub((String)param.get("district")); }
        catch (Exception e) { district = sa.getDistrict(); }
        // school list
        String schoolList;
        // The '700' check from buildTableData is not applied here, so the school list is used as
        // given.
        try { schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school"))); }
        catch (Exception e) { schoolList = _EMPTY; }
        // gender list
        String genderList;
        try { genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender"))); }
        catch (Exception e) { genderList = _EMPTY; }
        // ethnic list
        String raceList;
        try { raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic"))); }
        catch (Exception e) { raceList = _EMPTY; }
        // grade list
        String gradeList;
        try { gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades"))); }
        catch (Exception e) { gradeList = _EMPTY; }
        // Staff member
        try { SelectedStaffMember = StringUtil.scrub((String)param.get("providerssn")); }
        catch (Exception e) { SelectedStaffMember = ""; }
        // Staff Category
        try { SelectedProviderCat = StringUtil.scrub((String)param.get("providerCat")); }
        catch (Exception e) { SelectedProviderCat = ""; }
        // as of date
        try { asofDateD = (Date)param.get("asofDate"); }
        catch (Exception e) { asofDateD = new Date(); }
        if (asofDateD == null) {
            asofDateD = new Date();
        }
        String asOfDateS = sdf.format(asofDateD);
        
        boolean PublicOnly =  false;
        boolean PrivateOnly =  false;
        String optQuery="";
        
        Vector teachListV = new Vector();
        HashMap staffDataMap = new HashMap();
        Vector teacherActionIV = new Vector();

        try {
            manReader mr = new manReader(sa, dlink);
            HashMap CertAreaMap = mr.getHashMap("sped_service_certification");
            HashMap SupServProvCatMap = mr.getHashMap("supservprovidercat");
            PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
            //get query filter for option report
            if (param.containsKey("PublicOnly")){  	
            	PublicOnly = true;
        		optQuery += " AND ((stecode is null) OR ((stecode != 'NR') AND (stecode != 'EV') "+ 
                    			 " AND (stecode != 'PP') AND (stecode != 'AE')) )";
            } else if (param.containsKey("PrivateOnly")){ 
            	PrivateOnly = true;
            	optQuery += " AND ((stecode = 'NR') OR (stecode = 'EV') "+ 
                			 " OR (stecode = 'PP') OR (stecode = 'AE') )";
            }

            //one years prior
            GregorianCalendar iepC = new GregorianCalendar();
            iepC.setTime(asofDateD);

            //three years prior
            GregorianCalendar evalC = new GregorianCalendar();
            evalC.setTime(asofDateD);

            iepC.add(GregorianCalendar.YEAR, -1);
            evalC.add(GregorianCalendar.YEAR, -3);

            String iepStartS = sdf.format(iepC.getTime());
            String evalStartS = sdf.format(evalC.getTime());
            String asofS = sdf.format(asofDateD);
            
//          DISTINCT DATA FOR SPECIALED->SPECIALEDSERVICE TABLES ************************************

            String query = "SELECT distinct specialedservices.selname, " +
                           "specialedservices.sefname, " +
                           "specialedservices.semidname, " +
                           "specialedservices.sesuffix, " +
                           "specialedservices.seservicecode, " +
                           "specialedservices.seservprovnum, " +
                           "specialedservices.sesidno, " +
                           "specialedservices.seservprovcatcode " +

                           //distinct info from sped and services table, using connector of "sesidno"
                           "FROM specialedservices, specialed " +
                           "WHERE specialedservices.seservstartdate <= '" + asOfDateS + "' AND " +
                           "(specialedservices.seservterminationdate is null OR " +
                           "specialedservices.seservterminationdate >= '" + asOfDateS + "')" +
                           " AND specialedservices.sesidno = specialed.sesidno AND " +
                           "specialed.sedistrict = ?" +
                           " ORDER BY selname, sefname";

            // Scrollable for the same reason as in buildTableData: rs.first() tests for rows and
            // beforeFirst rewinds.
            PreparedStatement pstmtServ = prepareScrollable(dlink, query);
            pstmtServ.setString(1, district);
            ResultSet rs = pstmtServ.executeQuery();
            
            //outer while loop for students

            if (rs.first()) {
                // Rewinds so the while loop starts at the first service record.
                rs.beforeFirst();

                //prep statement for student info
                //there are two dates on which a person may be located with their details, the stedate defined by when they enroll and the
                //stldate defined by when the student leaves/finished the program
                
                String asofdateOption = "";
                if (!asOfDateS.equals("")){
                	asofdateOption = " AND ( ((stedate is null OR stedate<='" + asOfDateS + "') "+
                			"AND stldate is null) OR ((stedate is null OR "+
                			"stedate<='" + asOfDateS + "') and (stldate >= '" + asOfDateS + "' "+
                			"AND stldate is not null)) ) ";
                }

                //district parameter for the student query
                String stdistOption = " AND stdistrict = ? ";
                
                //prep statement for eval info

                PreparedStatement pstmtEval = null;

                try {
                    String evalSelectS = "SELECT * FROM specialedeval WHERE " +
                                         "sesidno = ? and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";
                    pstmtEval = dlink.prepareStatement(evalSelectS, false);

                } catch (Exception pse) {
                    System.out.println("error in eval select statement");
                }

                //prep statement for iep histories
                //using two checks to see if the IEP is newly created but not yet agreed upon or if its an existing IEP
                PreparedStatement pstmtIep = null;

                try {
                    String q1 = "";
                    String q2 = "";

                    if (!asOfDateS.equals("")) {
                        q1 = "AND separsignplcdate <= '" + asOfDateS + "' ";
                        q2 = "AND seservplandate <= '" + asOfDateS + "' ";
                    }

                    //union covers records with either separsignplcdate or seservplandate set
                    
                    String iepQueryS =
                        "SELECT case when separsignplcdate is not null then " +
                        "separsignplcdate else seiepplccommeetdate end as " +
                        "separsignplcdate, " +
                        "cast(seieptypecode as text),  " +
                    	"cast(seplacesrvdetermcode as text), " +
                        "separdeciepplccode, " +
                        "seassesscode, " +
                        "seiepplccommeetdate, " +
                        "seiepteacher, " +
                        "securgrade, " +
                        "seassessgradem, " +
                        "seassessgrader " +
                        "FROM specialediep " +
                        "WHERE sesidno = ? " +
                        "AND separsignplcdate is not null and seservplandate is null " + q1 +
                        "UNION " +
                        "SELECT seservplandate, cast(seservplantype as text), " + 
                        "cast(seservplanplace as text), " +
                        "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, " +
                        "securgrade, seassessgradem, seassessgrader " +
                        "FROM specialediep " +
                        "WHERE sesidno = ? AND seservplandate is not null and separsignplcdate is null "
                        + q2 + "ORDER BY separsignplcdate DESC";

                    pstmtIep = dlink.prepareStatement(iepQueryS, false);

                } catch (Exception pse) {
                    System.out.println("error in iep select statement");
                }

                //end prep statements and begin loop over service records
                while (rs.next()) {
                	String printRecord = "";
                	
                    //grab info, scrub it, assign variables, match table names/data types
                    String sidno = StringUtil.scrub(rs.getString("sesidno"));

                    //move information from specialedservices table
                    String teacherSSNS = StringUtil.scrub(rs.getString("seservprovnum"));
                    // The provider filter runs before the staff lookup, so records for other
                    // providers never touch the database again.
                    if (!teacherSSNS.equals(SelectedStaffMember)) continue;
                    String provNameS = "";
                    String staffID = "";
                    if (!teacherSSNS.equals("")){
                    	if(staffDataMap.containsKey(teacherSSNS)) {
                                Vector staffDataV =
                                    (Vector)staffDataMap.get(teacherSSNS);
                                provNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
                                staffID = StringUtil.scrub((String)staffDataV.elementAt(1));

                        } else {
                            HashMap testMap =
                                seMiscUtil.getStaffDataMap(dlink, district, teacherSSNS, sa);
                            staffDataMap.putAll(testMap);
                            if(staffDataMap.containsKey(teacherSSNS)) {
                                Vector staffDataV =
                                    (Vector)staffDataMap.get(teacherSSNS);
                                provNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
                                staffID = StringUtil.scrub((String)staffDataV.elementAt(1));

                            }
                        }
                    }
                    
                    if (provNameS.equals(""))
                    	if (!teacherSSNS.equals("")) provNameS = "XXX-XX-" +
                    		StringUtil.scrub(teacherSSNS.substring(5));
                    
                    String servS = StringUtil.scrub(rs.getString("seservicecode"));
                    String provCodeS = StringUtil.scrub(rs.getString("seservprovcatcode"));
                    
                    // The raw category code must equal the parameter exactly; the description text
                    // shown in the counted table is not part of this value.
                    if (!provCodeS.equals(SelectedProviderCat)) continue;
                    
                    String nameS = "";
                    PreparedStatement pstmtStu = null;
                    String schoolS = "";
                    int schoolLen = 0;
                    String raceS = "";
                    String raceVal = "";
                    String ethnic = "";
                    String sexS = "";
                    String gradeS = "";
                    String ageS = "";
                    String dobS = "";
                    
                    String allExceptionsS = "";
                    String [] secExceptS = new String[6];
                    String except1S ="";

                    nameS = StringUtil.scrub(rs.getString("selname")) + ", " +
                            StringUtil.scrub(rs.getString("sefname")) + " " +
                            StringUtil.scrub(rs.getString("semidname"));

                    //if the student's SIDNO is in the student database, then begin processing if they are from selected district
                    String stQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate FROM stu0001 WHERE stsidno = ? AND styear = ? " + stdistOption + asofdateOption + " ORDER BY stldate";
                    // Placeholders are bound in order: student id, year, district. The last row by
                    // leave date supplies the student fields.
                    pstmtStu = prepareScrollable(dlink, stQuery);
                    pstmtStu.setString(1, sidno);
                    pstmtStu.setString(2, year);
                    pstmtStu.setString(3, district);
                    ResultSet asofRs = pstmtStu.executeQuery();

                    // No matching row leaves the school empty, which drops the record at the
                    // school check below.
                    if (asofRs.last()){
                    	
                        //grab information from stu database
                        dobS = StringUtil.scrub(asofRs.getString("stbirthdate"));
                        
                        Date bdate = asofRs.getDate("stbirthdate");
                        PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
                        int age = ageCalc.getAge();
                        
                        ageS = "" + age;
                	
                    	ageS = StringUtil.scrub(ageS);
                        // Ages are padded to two digits, so 5 becomes "05".
                        if (age < 10) ageS = "0" + age;
                        else ageS = ""+age;

                        schoolS = StringUtil.scrub(asofRs.getString("stschool"));
                        schoolLen = schoolS.length();
                        if (!schoolList.equals(_EMPTY)){
                          	if (inCSVList(schoolList, schoolS)) {
                          	  	printRecord+="Y";   
                          	}
                        } else {
                        	printRecord+="Y";
                        }
                        
                        sexS = StringUtil.scrub(asofRs.getString("stgender"));
                        if (!genderList.equals(_EMPTY)){
                          	if (genderList.contains(sexS))  {
                          	  	printRecord+="Y";   
                          	}
                        } else {
                        	printRecord+="Y";
                        }

                        gradeS = StringUtil.scrub(asofRs.getString("stgrade"));
                        if (!gradeList.equals(_EMPTY)){
                          	if (inCSVList(gradeList, gradeS)) {
                          	  	printRecord+="Y";   
                          	}
                        } else {
                        	printRecord+="Y";
                        }
                                                		
                        raceS = StringUtil.scrub(asofRs.getString("stethnic"));
                        if (!raceList.equals(_EMPTY)){
                          	if (raceList.contains(raceS)) {
                          	  	printRecord+="Y";  
                          	}
                        } else {
                        	printRecord+="Y";
                        }
                   } //if student is counted from stu0001
                   asofRs.close();
                   pstmtStu.close();

                 //          Iep Retrieval
                 Vector iepV = seMiscUtil.getIepHistoryInfo(sidno, asofDateD, asOfDateS, pstmtIep);
                 String iepS = iepV.get(0).toString();
                 
                 //          Eval Retrieval
                 Vector eval = seMiscUtil.getEvalHistoryInfo(sidno, asofDateD, asOfDateS, pstmtEval);
                 String prime = eval.get(1).toString();
                 except1S = seMiscUtil.getSerExcept(prime);
                 String except2S = seMiscUtil.getSerExcept(eval.get(2).toString());
                 allExceptionsS = except1S + " " +except2S;
                 String evalS = eval.get(0).toString();


               ////////////////begin final filtering before data is displayed/////////////////////////////

               boolean countStudent = true;

               // Same school-length split as in buildTableData: longer than 3 is skipped for
               // public, shorter than 5 is skipped for private.
               if (PublicOnly) {
                   if (schoolLen > 3)  {
                       countStudent = false;
                       continue; }
               }
               else if (PrivateOnly)
               { if (schoolLen < 5) {
                   countStudent = false;
                   continue;
               } }
               
               // Students missing from the student master are skipped here rather than listed.
               if ((!schoolS.equals("")) && countStudent) {

                   if (printRecord.equals("YYYY")) {
                       	//this is something that needs to be added each time to the final report
                       	Vector rowV2 = new Vector();
	                    // Service comes before provider here, the reverse of the NotCounted row
	                    // order, matching this header.
	                    rowV2.addElement(nameS);
	                    rowV2.addElement(sidno);
	                    rowV2.addElement(schoolS);
	                    rowV2.addElement(raceS);
	                    rowV2.addElement(sexS);
	                    rowV2.addElement(gradeS);
	                    rowV2.addElement(ageS);
	                    rowV2.addElement(dobS);
	                    rowV2.addElement(allExceptionsS);
	                    rowV2.addElement(servS);
	                    rowV2.addElement(provNameS);
	                    rowV2.addElement(evalS);
	                    rowV2.addElement(iepS);
	         
	                    result.addRow(rowV2);
	                    countStudent = false;
                   }
                                    
                } //end count check
            } //end of detailed info of student while loop
        } //end of service records check

    } catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildListData(): ",
                e.getMessage(), e.getStackTrace());
    }

    System.out.println(result.getRowCount());
        return result;
    }

  /***************************************************************************
   *
   * PRIVATE STATIC METHODS
   *
   ***************************************************************************/

  ////////////////////////////////////////////////////////////////////////////
  //
  //              PRIVATE METHOD: get_Class
  //
  ////////////////////////////////////////////////////////////////////////////

    private static String get_Class () { return "seTeacherCertLogic"; }

    /**
     * Splits on commas, trims each entry, strips one pair of surrounding single quotes, and tests
     * for exact equality. For example, "'01','02'" holds "02" but not "2". A lone quote character
     * is kept as it is.
     */
    private static boolean inCSVList (String list, String value) {
        StringTokenizer tk = new StringTokenizer(list, ",");
        while (tk.hasMoreTokens()) {
            String item = tk.nextToken().trim();
            if (item.length() > 1 && item.startsWith("'") && item.endsWith("'"))
                item = item.substring(1, item.length() - 1).trim();
            if (item.equals(value)) return true;
        }
        return false;
    }

    /**
     * Scroll-insensitive, read-only statements allow first(), last() and beforeFirst(), which the
     * service, student, certification and site queries rely on. The eval and IEP statements are
     * prepared through dlink instead and are only passed to PCLseMisc.
     */
    private static PreparedStatement prepareScrollable (PCLDataLink dlink, String sql)
            throws SQLException {
        return dlink.getConnection().prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    // --------------------------------------------------------------------------


    private static void idc () { return; }

}
