/*
 * Builds a tabular special-education caseload report with one row per active service a student
 * receives in a district as of a given date, optionally adding summary rows that give the
 * birth-date span of each provider's group or each school's group. buildData is the entry point,
 * and buildTableData does the work: it reads the request filters, runs one services query, then
 * looks up each student's enrollment, evaluation, IEP and staff data through PCLseMisc and
 * manReader. Each service row is checked against the school, grade, ethnicity, gender,
 * exceptionality, service-code and provider filters in that order before it is added. Any
 * exception stops processing and is logged, and the rows built so far are still returned.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class seSupplementalCaseloadLogic {

  
  /**
   * Returns an empty PamsData, with neither header nor rows, unless param contains the buildList
   * key; only the key's presence matters, never its value.
   */
  public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
      
    
    if (param.containsKey("buildList")) {
      result = buildTableData(dlink, param, sa);
    }
      
    return result;
  }
  

  /**
   * Used as the class prefix in the error log entry written by buildTableData.
   */
  private static String get_Class() { return "seSupplementalCaseloadLogic"; }
  /**
   * Because this always returns true, every run prints the main services SQL to standard output.
   */
  private static boolean getDebug() { return true; }
  private static void idc()         {}
  
  
  /**
   * Builds the header, filters, per-row lookups and optional grouping; the returned rows follow
   * the header's 18-column order.
   */
  private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
    PamsData result = new PamsData();
    // These names fix the column order, and every row Vector below must add values in the same
    // order; summary rows fill the first 17 columns with blanks so the span lands under ageSpan.
    Vector header = new Vector();
    header.addElement("studentName");
    header.addElement("sidno");
    header.addElement("ststateid");
    header.addElement("stschool");
    header.addElement("stethnic");
    header.addElement("stgender");
    header.addElement("stgrade");
    header.addElement("stbdate");
    header.addElement("seprimeexception");
    header.addElement("sesecondaryexception");
    header.addElement("seservfreqm");
    header.addElement("seservfreqd");
    header.addElement("service");
    header.addElement("providerSSN");
    header.addElement("provider");
    header.addElement("evalDate");
    header.addElement("iepDate");
    header.addElement("ageSpan");      
    result.set_HEADER(header);
    
    Vector dataV = new Vector();
    // Sentinel meaning "no filter" for the list parameters; each list is compared against it
    // later, and a list falls back to it whenever reading or formatting its parameter throws.
    String _EMPTY = "''";

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String year = "";
    String district = "";
    String schoolList = _EMPTY;
    String genderList = _EMPTY;
    String raceList   = _EMPTY;
    String gradeList  = _EMPTY;
    Date asOfDateD = null;
    String exceptionCodes = "";
    String serviceCodes = "";
    String serviceProviderList = _EMPTY;
    
    // Falls back to the session's current year only when reading the parameter throws, for example
    // when the value is not a String.
    try { year = StringUtil.scrub((String) param.get("year")); }
    catch (Exception e) {
      year = sa.getCurrentYear();
    } 
    
    try { district = StringUtil.scrub((String) param.get("district")); }
    catch (Exception e) {
      district = sa.getDistrict();
    } 
    
    Vector schV = new Vector();
    try  { 
      // schoolList keeps the formatted form, but the per-student school check uses schV, which is
      // built from the raw comma-separated text.
      schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school"))); 
      String testList = StringUtil.scrub((String) param.get("school"));
      // The test reduces to "not empty", since any text containing a comma is non-empty; "A,B"
      // yields two entries, each passed through scrub.
      if  ( (testList.contains(",") || (!testList.equals(""))) ) {
        String test[] = testList.split(",");
        for (int i = 0; i<test.length; i++) {
          schV.addElement(StringUtil.scrub(test[i]));
        }
     }
            
    } catch(Exception e) { schoolList = _EMPTY; }

    try  { genderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender"))); }
    catch(Exception e) { genderList = _EMPTY; }

    try  { raceList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic"))); }
    catch(Exception e) { raceList = _EMPTY; }

    try  { gradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grades"))); }
    catch(Exception e) { gradeList = _EMPTY; }
    
    // A non-Date value throws ClassCastException and falls back to now; a missing key yields null,
    // which is handled just below.
    try  { asOfDateD = (Date) param.get("asofDate");  }
    catch (Exception e) {
      asOfDateD = new Date(); // Defaults to current date
    }  
    if (asOfDateD == null) {
      asOfDateD = new Date();
    }
    // This yyyy-MM-dd text is spliced into the SQL date comparisons and is also compared as a
    // string with enrollment leave dates; in this format, character order matches date order.
    String asOfDateS = sdf.format(asOfDateD);  
    
    try {
      exceptionCodes = StringUtil.scrub((String) param.get("exceptionality"));
    } catch (Exception e) { exceptionCodes = ""; }
    
    Vector exceptV = new Vector();
    // Codes are split for comparison with the student's primary exceptionality after it is
    // normalized to two characters.
    if  ( (exceptionCodes.contains(",") || (!exceptionCodes.equals(""))) ) {
      String test[] = exceptionCodes.split(",");
      for (int i = 0; i<test.length; i++) {
        exceptV.addElement(StringUtil.scrub(test[i]));
      }
    }
    
    try {
      serviceCodes = StringUtil.scrub((String) param.get("serviceCodes"));
    } catch (Exception e) { serviceCodes = ""; }
    
    Vector serviceV = new Vector();
    // Codes are split for comparison with the two-digit form of each service code.
    if  ( (serviceCodes.contains(",") || (!serviceCodes.equals(""))) ) {
      String test[] = serviceCodes.split(",");
      for (int i = 0; i<test.length; i++) {
        serviceV.addElement(StringUtil.scrub(test[i]));
      }
    }
  
    try  { serviceProviderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("providers"))); }
    catch(Exception e) { serviceProviderList = _EMPTY; }
    
    
    PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
    
    // This is computed even without a provider filter; the provider check further down applies
    // only when the result differs from _EMPTY.
    String staffList = seMiscUtil.getStaffSSNList(dlink, district, serviceProviderList, sa);
    
    HashMap staffDataMap = new HashMap();
    // With a provider filter, staff data is preloaded in one call; otherwise staffDataMap is
    // filled lazily, one SSN at a time, when each row is processed.
    if (!serviceProviderList.equals(_EMPTY)) {
      HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffList, sa);
      staffDataMap.putAll(testMap);
    }
          
    boolean sortByProvider = seMiscUtil.getBooleanParameter("sortByProvider", param);
    boolean sortBySchoolProvider = seMiscUtil.getBooleanParameter("sortBySchoolProvider", param);
    boolean excludeStuWithoutStuMaster = seMiscUtil.getBooleanParameter("excludeStuWithoutStuMaster", param);

    // Provider grouping wins when both options are set, so at most one summary mode runs.
    if (sortByProvider) sortBySchoolProvider = false;
    
    boolean CanSeeSASID = false;
    String testCanSeeSASID = StringUtil.scrub( (String) param.get("CanSeeSASID"));
    // Any value starting with a lowercase t, such as "true" or "t", shows the state id; anything
    // else, including "T", blanks it.
    if (testCanSeeSASID.startsWith("t")) CanSeeSASID= true;
      
    boolean showHRSSN = false;
    // The key's presence alone turns this on, even when its value is false.
    if (param.containsKey("showHRSSN")) {
      showHRSSN = true;
    }
     
    // Provider-grouping state: firstRec is non-zero once the first qualifying row is seen, earlyD
    // and lateD hold the oldest and newest birth dates in the current group, testDateB marks a
    // missing date, and FirstV records the sequence number of each summary row.
    int firstRec = 0;
    int AgeSpanCount = 0;
    int counteverything = 0;
    Date earlyD = null;   
    Date lateD = null; 
    Date newearlyD = null;
    Date newlateD = null;
    Date tempD = null;
    boolean testDateB =  false;
    Vector FirstV = new Vector();  
    String previouseStaffMemberS = "";
    
    // tree map Hashes sorted by School
    SortedMap studentMap = new TreeMap();
    
    try { 
      
      String asOfDateOptionS = "";
      if ( !asOfDateS.equals("") )  {
        // Keeps enrollment rows whose entry date is missing or on or before the as-of date; the
        // leave date is checked again in Java once the student's last row is read.
        asOfDateOptionS = 
            "AND " +  
            "( " +
              "( (stedate is null OR stedate<='" + asOfDateS + "') AND stldate is null) OR " +  
              "((stedate is null OR stedate<='" + asOfDateS + "') and " + 
              "(stldate <= '" + asOfDateS  + "' OR stldate is not null)) " +
             ") ";
      }
      
      String orderby1 = "";
      // Provider grouping relies on a provider's rows arriving consecutively, which this leading
      // sort key ensures; without it, one provider would produce several summary rows.
      if ( sortByProvider )  { 
        orderby1 = "specialedservices.seservprovnum, "; }

      // Selects distinct active services for students with no program exit or jurisdiction end,
      // always excluding service code 21; only the district is bound as a parameter, while the
      // as-of date is inserted as text.
      String query = 
          "SELECT distinct " +
          "specialed.selname, " +
          "specialed.sefname, " +
          "specialed.semidname, " +
          "specialed.sesuffix, " +
          "specialedservices.seservicecode, " +
          "specialedservices.seservprovnum, " +
          "specialedservices.seservfreqm, " +
          "specialedservices.seservfreqd, " +
          "(specialedservices.sesidno), " +
          "specialedservices.sestateidnum " +
      "FROM specialedservices, specialed " +
      "WHERE (specialedservices.seservicecode is not null " +
               "AND specialedservices.seservicecode !='' " +
               "AND specialedservices.seservicecode !='21') " +
              "AND (specialedservices.seservterminationdate is null or " +
                    "specialedservices.seservterminationdate >= '"+ asOfDateS + "') " +
              "AND (specialedservices.seservstartdate <= '"+ asOfDateS + "') " +
              "AND seprogexitdate is null and sejurisenddate is null " +
              "AND specialed.sesidno = specialedservices.sesidno " +
              "and specialed.sedistrict = ?" + 
              " and sedatabase = 'CURRENT'" + 
      " ORDER BY " + orderby1 + "specialed.selname, specialed.sefname";
      
      if (getDebug()) System.out.println(query);
      // Scroll-insensitive so rs.first() can test for any row and rs.beforeFirst() can rewind
      // before the main loop.
      PreparedStatement ps = dlink.getConnection().prepareStatement(query,
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, district);
      ResultSet rs = ps.executeQuery();
      if (rs.first()) {
        manReader mr = new manReader(sa, dlink);
        // Maps raw ethnicity codes to display values; it is applied after the ethnicity filter, so
        // the filter list must hold raw codes.
        HashMap RevTransRaceMap = mr.getHashMap("TransRace");
        
        // STEP #1- get all students gradeID's and names
        // Start the loop
              
        //Select Evaluation Date Query
        String evalSelectS = 
            "SELECT * FROM specialedeval " +
            "WHERE sesidno = ? and " +
            "secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";    
        
        //get some student demographic data
        String stuQuery =  "SELECT stsidno, stedate, stldate, "+
        "stschool, stethnic, stgender, stgrade, stbirthdate, ststateid "+
        "FROM stu0001 WHERE stsidno = ?"+
        " AND styear = ? and stdistrict = ?"+
        " "+asOfDateOptionS + 
        " ORDER BY stldate";
        // Prepared once and rebound for each service row with the student id, year and district.
        PreparedStatement stuPS = dlink.getConnection().prepareStatement(stuQuery,
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        
        
        rs.beforeFirst();
        while (rs.next()) {
          // The displayed name is "last, first middle".
          String nameS = StringUtil.scrub(rs.getString("selname"))
          +", "+StringUtil.scrub(rs.getString("sefname"))+" "+
          StringUtil.scrub(rs.getString("semidname")); 
          String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
          String schoolS = "";
          String stuGrade = "";
          String stuEthnic = "";
          String stuGender = "";
          String stuBirthDate = "";
          String sasid = "";
          Date birthD = null;
          String ageSpanS = "";
      
          //get some student demographic data
          stuPS.setString(1, sidnoS);
          stuPS.setString(2, year);
          stuPS.setString(3, district);

          ResultSet stuRS = stuPS.executeQuery();
          // The final row in stldate order is taken as the current enrollment; an empty result
          // goes to the else branch.
          if (stuRS.last()) {       
            //skip a student whose latest enrollment ended before the as of date
            String stldateS = StringUtil.scrub(stuRS.getString("stldate"));
            // A leave date strictly before the as-of date drops the row, while a leave date equal
            // to it keeps the student.
            if (!stldateS.equals("") && stldateS.compareTo(asOfDateS) < 0) continue;
            stuBirthDate =   StringUtil.scrub(stuRS.getString("stbirthdate"));
            birthD = stuRS.getDate("stbirthdate");
            schoolS = StringUtil.scrub(stuRS.getString("stschool"));
            stuEthnic = StringUtil.scrub(stuRS.getString("stethnic"));
            stuGender = StringUtil.scrub(stuRS.getString("stgender"));
            stuGrade = StringUtil.scrub(stuRS.getString("stgrade"));
            sasid = StringUtil.scrub(stuRS.getString("ststateid"));
            if (!CanSeeSASID) sasid = "";
            
            //check if student at correct school
            if (schoolS.length()>0 && schV.size()>=1) {
              boolean foundSchB = false;
                for (int i=0; i<schV.size(); i++)  {
                  if (StringUtil.scrub(schV.get(i).toString()).equals(schoolS)) {
                    foundSchB = true;
                  }
                }
              if (!foundSchB) continue;
            }

            //check if student correct grade
            if (!gradeList.equals(_EMPTY)) {
              // Wrapping the value in single quotes matches whole entries of the quoted list, so
              // grade 1 is not found inside 10.
              if(!gradeList.contains("'" + stuGrade + "'")) continue;
            }
        
            //check if student correct ethnicity
            if (!raceList.equals(_EMPTY)) {
              if(!raceList.contains("'" + stuEthnic + "'")) continue;
            }
            
            if (RevTransRaceMap.containsKey(stuEthnic )) { 
              stuEthnic = StringUtil.scrub((String) RevTransRaceMap.get(stuEthnic)); 
            }
            
            //check if student correct gender   
            if (!genderList.equals(_EMPTY)) {
              if(!genderList.contains("'" + stuGender + "'")) continue;
            }
        
          }
          else {
            // Students with no enrollment row are kept with blank demographics unless
            // excludeStuWithoutStuMaster is set, and the school, grade, ethnicity and gender
            // filters never apply to them.
            if (excludeStuWithoutStuMaster) {
              continue; 
            }
          }
        
          // STEP #2- get student's most recent evaluation date
          //we get student's most recent exceptionality in this query
          Vector eval = seMiscUtil.getEvalHistoryInfo(sidnoS, 
            evalSelectS, asOfDateD, asOfDateS, dlink.getConnection());
          // Index 0 is the evaluation date, 1 the primary exceptionality and 2 the secondary;
          // except1S is derived before prime is normalized.
          String prime = StringUtil.scrub((String) eval.get(1));
          String except1S = seMiscUtil.getSerExcept(prime);  
          String except2S = seMiscUtil.getSerExcept(StringUtil.scrub((String) eval.get(2)));
          String evalS = StringUtil.scrub((String) eval.get(0));
                
          // Normalizes to two characters for the filter: "123" becomes "12", "5" becomes "05", and
          // two-character values stay as they are.
          if (prime.length() > 2 ) { 
            prime = StringUtil.scrub(prime.substring(0,2)); }
          else if (prime.length() == 1 ) { 
            prime = StringUtil.scrub("0"+prime.substring(0,1)); }
          
          boolean display = false;
          for(int k=0; k<exceptV.size(); k++)  {
            if(StringUtil.scrub(((String)exceptV.get(k))).equals(prime)) {
              display = true;
              break;
            }
          }
                
          // An empty exceptionality filter shows every student.
          if (exceptV.isEmpty()) {
            display =true;
          }
                    
          //only include Exceptionality in the selected filter
          if (display) { 
                        
            // STEP #3- get the last IEP date by sidno
            Vector iep = seMiscUtil.getIepHistoryInfo(sidnoS, asOfDateD, asOfDateS, dlink.getConnection());
            // Element 0 of the IEP history is shown as the IEP date.
            String iepS = StringUtil.scrub(((String)iep.get(0)));
            String servPrivS = StringUtil.scrub(((String)iep.get(0)));
          
            if (schoolS.length() == 6) {
              iepS = servPrivS;
            }
            
            // STEP #4- get student's service
            //Get service code
            String srvS = StringUtil.scrub(rs.getString("seservicecode"));
            // A non-numeric code throws here, and the outer handler then ends the whole report
            // with the rows built so far.
            int srvI = Integer.parseInt(srvS);
                    
            //test student serviceCode               
            if (!serviceV.isEmpty()) {
              boolean displayServ = false;

              // For example, "7" or "007" both become "07", so the requested codes must be given
              // as two digits.
              String stuSrv = String.valueOf(srvI);
              if (stuSrv.length() == 1) {
                stuSrv = "0"+stuSrv;
              }

              for(int k=0; k<serviceV.size(); k++)  {
                if(StringUtil.scrub(((String)serviceV.get(k))).equals(stuSrv)) {
                  displayServ = true;
                  break;
                }
              }

              if (!displayServ) continue;
            }
                            
            // STEP #5- get student's frequency and duration data
            //get freq and duration
            String minS = StringUtil.scrub(rs.getString("seservfreqm"));                        
            String daysS = StringUtil.scrub(rs.getString("seservfreqd"));

            // STEP #6- get student's service provider SSN and staff name                 
            String staffSSN = StringUtil.scrub(rs.getString("seservprovnum"));
                
            //test staff member 
            if (!staffList.equals(_EMPTY)) {
              // This is a substring test against the provider list text.
              if(!staffList.contains(staffSSN))  continue;
            }

            String teacherS = "";
            String staffID = "";
            
            // staffDataMap caches name (element 0) and id (element 1) per SSN, so each provider is
            // fetched at most once.
            if (staffDataMap.containsKey(staffSSN)) {
              Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
              teacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
              staffID = StringUtil.scrub((String) staffDataV.elementAt(1));
            }
            else {
              // add to staffData map
              HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffSSN, sa);
              staffDataMap.putAll(testMap);

              if (staffDataMap.containsKey(staffSSN)) {
                Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
                teacherS = StringUtil.scrub((String) staffDataV.elementAt(0));
                staffID = StringUtil.scrub((String) staffDataV.elementAt(1));
              }
            }
            
            //set for first record
            if (firstRec == 0) {
              // Seeds the previous provider with the first qualifying row, so that row does not
              // trigger a summary.
              previouseStaffMemberS = staffSSN;           
            }
            
            //fill in blank with 00
            if (except1S.equals("")) except1S = "00";
            
            if (sortByProvider) {
              // While the provider is unchanged, the group's birth-date range is widened by this
              // student's date.
              if ( previouseStaffMemberS.equals(staffSSN) ) {
                  tempD = birthD;
                  newearlyD = tempD;
                  newlateD = newearlyD;
                
                  // Only the very first data row seeds the range; later groups are seeded when the
                  // provider changes.
                  if (firstRec == 0) {
                    earlyD = tempD;
                    lateD = earlyD; 
                  }
                  firstRec++;
                  
                  if (tempD != null && earlyD != null && tempD.before(earlyD)) {
                  earlyD = tempD;
                }
                if (tempD != null && lateD != null && tempD.after(lateD)) {
                  lateD = tempD;
                }
                // Any null birth date marks the group so its span is reported as not computable.
                if (tempD == null || lateD == null || earlyD==null) {
                  testDateB = true;
                }
                
                // if current staff is not equal to the previous one
              } else {       
               
                // The provider has changed, so the previous provider's group is closed with a
                // summary row before this student's row.
                if ( (earlyD != null) && (lateD != null) ) {
                  if (testDateB) {
                  ageSpanS = "*****Unable to compute due to null date!";
                  testDateB = false;
                } else {
                  GregorianCalendar earlyC = new GregorianCalendar();
                  earlyC.setTime(earlyD);
            
                  GregorianCalendar lateC = new GregorianCalendar();
                  lateC.setTime(lateD);

                  String span = seMiscUtil.calDiff(earlyC, lateC);
                  //check for more than 2 year difference
                  String syears = span.substring(0,2);
                  syears = syears.trim();
                  int ys =  Integer.parseInt(syears);
                  if (ys > 2) {
                    ageSpanS = "***** "+span;
                  }
                  else {ageSpanS = span;}
                }
              } else {
                ageSpanS = "*****Unable to compute due to null date!";
              }
                
              //restart the date range with the current student's birth date
              earlyD = birthD;
              lateD = earlyD;
              
              //Add the Age Span when staff changes
              Vector rowV = new Vector(1,1);
              ageSpanS = StringUtil.scrub(ageSpanS);
        
              // The summary row has 17 blanks and then the span, in the ageSpan column.
              for (int i = 0; i < 17; i++) {
                rowV.addElement("");
              } 
                rowV.addElement(ageSpanS);
                dataV.addElement(rowV);
                ageSpanS = "";
                AgeSpanCount++;
                // counteverything counts only summary rows, so FirstV holds 0, 1, 2 and so on.
                String countevery = "" + counteverything;
                FirstV.addElement(countevery);
                counteverything++;              
              }
              // The raw SSN is stored before the masking below, so group comparisons always use
              // unmasked values.
              previouseStaffMemberS = staffSSN;
            }                  
            // STEP #7- format row to write to insert the data   
            Vector rowV = new Vector(1, 1);
            rowV.addElement(nameS);
            rowV.addElement(sidnoS);
            rowV.addElement(sasid);
            rowV.addElement(schoolS);
            rowV.addElement(stuEthnic);
            rowV.addElement(stuGender);
            rowV.addElement(stuGrade);
            rowV.addElement(stuBirthDate);
            rowV.addElement(except1S);
            rowV.addElement(except2S);
            rowV.addElement(minS);
            rowV.addElement(daysS);
            rowV.addElement(srvS);
            // Without showHRSSN the SSN is fully masked; with it, everything from index 5 on is
            // kept, so a nine-character value keeps its last four characters.
            if (!showHRSSN) {
                staffSSN = "XXX-XX-XXXX";
            } else {
                String temp = staffSSN.length() > 5 ? staffSSN.substring(5) : "";
                staffSSN = "XXX-XX-" + temp;
            }
            
            rowV.addElement(staffSSN);
            rowV.addElement(teacherS);
            rowV.addElement(evalS);
            rowV.addElement(iepS);
            rowV.addElement(ageSpanS);
            
            // Every row is added here; in school-provider mode dataV is later replaced by the
            // regrouped rows.
            dataV.addElement(rowV); 
            
            String providerNameS = teacherS;
        
            // Rows also go into a nested map of school to provider name to rows; both TreeMaps
            // order keys as strings, and rows with the same school and provider name, including
            // blank names, share one list.
            if (sortBySchoolProvider) {
              Vector newDataV = new Vector(1,1);
              newDataV.addElement(rowV);
              
              // if student schoolS does not yet exist
              if (studentMap.get(schoolS) == null) {
                SortedMap teacherMap = new TreeMap();
                teacherMap.put(providerNameS, newDataV);
                studentMap.put(schoolS, teacherMap);
              }
              // if school exists
              else {
                SortedMap teacherMap  = (SortedMap) studentMap.get(schoolS);
                // if current staff member's name does not yet exist as a key.
                if ( teacherMap.get(providerNameS) == null) {
                   teacherMap.put(providerNameS, newDataV);
                }
                // if staff member name key already exists
                else {
                  // The stored list is changed in place; the put stores the same object again.
                  Vector tempV = (Vector) teacherMap.get(providerNameS);
                  tempV.add(rowV);
                  teacherMap.put(providerNameS, tempV);
                }
                studentMap.put(schoolS, teacherMap);
              }                           
            }
          }
        }   
        
        // After the loop, the last provider group is closed; if no row passed the filters, earlyD
        // is null and a single "unable" summary row is still added.
        String ageSpanS = "";
        if ( sortByProvider ) {
          if ( (earlyD != null) && (lateD != null) ) {
            if (testDateB) {
              ageSpanS = "*****Unable to compute due to null date!";
              testDateB = false;
            } else {
              GregorianCalendar earlyC = new GregorianCalendar();
              earlyC.setTime(earlyD);
          
              GregorianCalendar lateC = new GregorianCalendar();
              lateC.setTime(lateD);
        
              String span = null;
              try {
                span = seMiscUtil.calDiff(earlyC, lateC);
              } catch (Exception e) { 
                e.printStackTrace();
              }
        
              //check for more than 2 year difference
              String syears = span.substring(0,2);
              syears = syears.trim();
              int ys =  Integer.parseInt(syears);
              if (ys > 2) {
                ageSpanS = "***** "+span;
              }
              else {ageSpanS = span;}    
            }
          } else {
            ageSpanS = "*****Unable to compute due to null date!";
          }
        
          Vector rowV = new Vector(1, 1);
          for (int i = 0; i < 17; i++) {
            rowV.addElement("");
           } 
          
          rowV.addElement(ageSpanS);
          dataV.addElement(rowV);
          AgeSpanCount++;
          String countevery = "" + counteverything;
          FirstV.addElement(countevery);
          counteverything++;
        }
        else if (sortBySchoolProvider) {   
         
          // The rows are rebuilt school by school and provider by provider, with a summary row
          // after each school.
          Vector sortDataV = new Vector(1, 1);
          
          int sizeMap = studentMap.size();
          // Per-school row offsets that count the summary row: a school with 3 rows gets first 0
          // and last 3, and the next school starts at 4.
          int[] tempCountF = new int[sizeMap];
          int[] tempCountL = new int[sizeMap];
          
          int itCounter = 0;
          int number = 0;
          Iterator iter1 = studentMap.entrySet().iterator();
          while (iter1.hasNext() ) {
            Map.Entry me1 = (Map.Entry) iter1.next();
            
            SortedMap teacherMap = (SortedMap) me1.getValue();
            Iterator iter = teacherMap.entrySet().iterator();
            
            int stuCount = 0;
            // countStart resets for each school, so that school's first parsed birth date seeds
            // its range.
            int countStart = 0;
            int sizeV = 0;
            
            while (iter.hasNext() ) {
              Map.Entry me = (Map.Entry) iter.next();
              
              Vector tempDataV = (Vector) me.getValue();
              sizeV = sizeV + tempDataV.size();
               
              for (int z = 0; z < tempDataV.size(); z++) {
                Vector rowV = (Vector) tempDataV.get(z);
                ageSpanS = "";
                firstRec = firstRec+1;
                  
                // Rows whose name column is "-" are copied without affecting the date range.
                if (!rowV.get(0).toString().equals("-") ) {
                  String birthS = rowV.get(7).toString();
                  try {
                    // A blank birth date marks the school's span as not computable; the row is
                    // copied here, and continue skips the add below so it is not added twice.
                    if ( birthS.equals("") ) {
                      testDateB = true;
                      sortDataV.add(rowV);
                      continue;
                    }
                    // birth date used for the age span of this school
                    Date ndate = sdf.parse(birthS);
                    
                    tempD = ndate;
                    if (countStart == 0) {
                      earlyD = tempD;
                      lateD = tempD;
                    }
                    if (tempD != null && earlyD != null && tempD.before(earlyD))  {
                      earlyD = tempD;
                    }
                    if (tempD != null && lateD != null && tempD.after(lateD)) {
                      lateD = tempD;
                    }
                    if (tempD == null || lateD == null || earlyD==null) {
                      testDateB = true;
                    }
                    countStart++;
                  }
                  catch (Exception pe) {
                    // On a parse failure the stack trace is printed, the row is still copied
                    // below, and the range stays unchanged.
                    pe.printStackTrace();
                    String s = "Parse Exception: (bad date)="+  
                    asOfDateD + " " + pe.getMessage();
                    }                                   
                  }
                  sortDataV.add(rowV);
                } 
              }
              
            tempCountF[itCounter] = number;
            tempCountL[itCounter] = number+sizeV;
            
            itCounter++;
            number = number+sizeV+1;

            // Closes the school with its span, using the same more-than-two-years flag as provider
            // mode.
            if ( testDateB ) {
              ageSpanS = "*****Unable to compute due to null date!";
              testDateB = false;
            } else {
              GregorianCalendar earlyC = new GregorianCalendar();
              earlyC.setTime(earlyD);
                    
              GregorianCalendar lateC = new GregorianCalendar();
              lateC.setTime(lateD);

              String span = seMiscUtil.calDiff(earlyC, lateC);
              //check for more than 2 year difference
              String syears = span.substring(0,2);
              syears = syears.trim();
              int ys =  Integer.parseInt(syears);
              if (ys > 2) {
                ageSpanS = "***** "+span;
              }
              else ageSpanS = span;
            }
            Vector row3V = new Vector(1, 1);
            ageSpanS = StringUtil.scrub(ageSpanS);
    
            for (int i = 0; i < 17; i++) {
              row3V.addElement("");
            } 
            // The span fills the ageSpan column, followed by one extra blank element.
            row3V.addElement(ageSpanS);
            row3V.addElement("");
            sortDataV.addElement(row3V);
            
            ageSpanS = "";
                      
          } //go to top of while (iter1.hasNext())      
          // The regrouped rows replace the rows collected during the main loop.
          dataV = sortDataV;
        }
                
        // AgeSpanCount grows only in provider mode, so this loop does not run in school mode or
        // without grouping.
        int[] tempCountF = new int[AgeSpanCount];
        int[] tempCountL = new int[AgeSpanCount];
        
        for (int i = 0; i < AgeSpanCount; i++) {
          // With one summary row, the pair is 0 and that row's FirstV value.
          if (AgeSpanCount==1) {
            String tempL = FirstV.get(i).toString();
            int tempLast = Integer.parseInt(tempL);          
            tempCountF[i] = 0;
            tempCountL[i] = tempLast;        
          }
          else if (AgeSpanCount>0 && AgeSpanCount!=1) {
            String tempf = "0";
            if ( (i-1) >= 0 ) tempf = FirstV.get(i-1).toString();
            int tempFirst = Integer.parseInt(tempf);
            String tempL = (FirstV.get(AgeSpanCount-1)).toString();
            int tempLast = Integer.parseInt(tempL);
            int tempNext = tempLast;
            if ( (i+1) != AgeSpanCount ) {
              String tempN = (FirstV.get(i)).toString();
              tempNext = Integer.parseInt(tempN);
            }
            if (i<0) {
              tempCountF[i] = 0;
              tempCountL[i] = tempNext;
              } else if (tempNext != tempLast) {
                tempCountF[i] = tempFirst+1;
                tempCountL[i] = tempNext;
              } else {
                String tempP = (FirstV.get(AgeSpanCount-2)).toString();
                int tempPrev = Integer.parseInt(tempP);
                tempCountF[i] = tempPrev+1;
                tempCountL[i] = tempLast;
              }
            }
            else {
              tempCountF[i] = 0;
              tempCountL[i] = 0;
            }
          }
      }
       }
       catch (Exception e) {
         // Any failure is logged under the session's user name; because set_ROWS comes after this
         // handler, the rows gathered so far are still returned.
         miscLogFile.logStackTrace( sa.getUserName(), get_Class()+".buildTableData(): ", e.getMessage(), e.getStackTrace() );
       } 

      result.set_ROWS(dataV);
        
      return result;
    }
  
}
