/*
 * Builds special-education exceptionality statistics for one district as of a chosen date.
 * buildData routes a parameter map to one of three results: a tabbed count report, a per-student
 * drill-down list, or the list of ethnic codes. The table and list builders run the same specialed
 * query. For each student they fetch IEP, evaluation and service history through PCLseMisc, read
 * that year's student master row, and apply the school, gender, grade and race filters plus the
 * public or private scope. The table builder tallies each counted student into seven matrices that
 * carry total rows and columns; the list builder emits one row per student matching the selected
 * cell.
 */
package TalveLio.sped;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has only static methods and no fields, so each call builds its own data link, lookup tables and
 * result objects.
 */
public class seExceptionalityStatsLogic
  {
  /**
   * Picks one builder by testing the keys in the order buildList, ManualHeaders, DetailList, so a
   * map holding several of them gets the first match. A map with none of these keys returns the
   * empty PamsData created here. The connection is wrapped once in a PCLDataLink and passed to
   * whichever builder runs.
   */
  public static PamsData buildData(Connection con, HashMap param, secAdd sa)
    {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    if(param.containsKey("buildList"))
      result = buildTableData(dlink, param, sa);
    else if(param.containsKey("ManualHeaders"))
      {
      // For manual headers the result has two named columns, and its rows are the ethnic code rows
      // that CreateDataHeaders reads for the user's current year.
      Vector head = new Vector();
      head.addElement("value");
      head.addElement("descrip");
      Vector data = new Vector();
      data = CreateDataHeaders(data, "", true, sa);
      result.set_HEADER(head);
      result.set_ROWS(data);
      }
    else if(param.containsKey("DetailList"))
      result = buildListData(dlink, param, sa);
    return result;
    } 
  
  /**
   * Returns a PamsData whose header lists eight tab names and whose rows are eight PamsData tables
   * in the same order: ethnic counts for male, female and both, placement counts for the same
   * three, age counts, and the students not counted. If anything inside the main try throws, the
   * error is logged and the tabs are still returned, holding whatever rows were added before the
   * failure.
   */
  private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa)
    {
    PamsData tabDataListPD = new PamsData();
    Vector tabs = new Vector();
    tabs.addElement("Ethnic-Male");
    tabs.addElement("Ethnic-Female");
    tabs.addElement("Ethnic-Both");
    tabs.addElement("Place-Male");
    tabs.addElement("Place-Female");
    tabs.addElement("Place-Both");
    tabs.addElement("Age");
    tabs.addElement("Not Counted");    
    tabDataListPD.set_HEADER(tabs);

    // Each of the seven count tables gets one row per exception code plus a TOTAL row. The
    // not-counted table gets one row per excluded student.
    PamsData EthnicMalePD = new PamsData();
    PamsData EthnicFemalePD = new PamsData();
    PamsData EthnicBothPD = new PamsData();
    PamsData PlaceMalePD = new PamsData();
    PamsData PlaceFemalePD = new PamsData();
    PamsData PlaceBothPD = new PamsData();
    PamsData AgeTablePD = new PamsData();
    PamsData NotCountedPD = new PamsData();
    // There are sixteen names: the label column, fourteen placement columns and tot. Each count
    // row writes a label and then sizeP+1 numbers, so header and rows line up when the placement
    // code table has 13 entries, which makes sizeP 14.
    Vector placementHeaderV = new Vector();
    placementHeaderV.addElement("exception");
    placementHeaderV.addElement("RC6");
    placementHeaderV.addElement("RS6");
    placementHeaderV.addElement("SC6");
    placementHeaderV.addElement("SS6");
    placementHeaderV.addElement("HH6");    
    placementHeaderV.addElement("H3-5");
    placementHeaderV.addElement("EC3-5");
    placementHeaderV.addElement("SE3-5");
    placementHeaderV.addElement("SS3-5");
    placementHeaderV.addElement("RF3-5");
    placementHeaderV.addElement("OH3-5");
    placementHeaderV.addElement("RM3-5");
    placementHeaderV.addElement("PT3-5");
    placementHeaderV.addElement("other");
    placementHeaderV.addElement("tot");    
    PlaceMalePD.set_HEADER(placementHeaderV);
    PlaceFemalePD.set_HEADER(placementHeaderV);
    PlaceBothPD.set_HEADER(placementHeaderV);
    // Ages 0 through 22 get one column each, followed by age22+ and tot, for 26 names in all. This
    // matches the label plus the sizeA+1 = 25 counts written on each age row.
    Vector ageHeaderV = new Vector();
    ageHeaderV.addElement("exception");
    for(int i=0;i<23;i++)
      ageHeaderV.addElement("age" + i);
    ageHeaderV.addElement("age22+");
    ageHeaderV.addElement("tot");
    AgeTablePD.set_HEADER(ageHeaderV);

    // Same column order as the rows added below for excluded students; the last column holds the
    // reason text.
    Vector NotCountedHeaderV = new Vector();
    NotCountedHeaderV.addElement("studentName");
    NotCountedHeaderV.addElement("ststateid");
    NotCountedHeaderV.addElement("stsidno");    
    NotCountedHeaderV.addElement("stschool");
    NotCountedHeaderV.addElement("stethnic");
    NotCountedHeaderV.addElement("stgender");
    NotCountedHeaderV.addElement("stgrade");
    NotCountedHeaderV.addElement("age");
    NotCountedHeaderV.addElement("stbdate");
    NotCountedHeaderV.addElement("seprimeexception");
    NotCountedHeaderV.addElement("eval");
    NotCountedHeaderV.addElement("iep");
    NotCountedHeaderV.addElement("error");
    NotCountedPD.set_HEADER(NotCountedHeaderV);


    // Each parameter is read in its own try, so a value that is missing or of the wrong type falls
    // back to a default instead of aborting the build. _EMPTY, the two-character quoted string,
    // marks a filter that is switched off; each filter test compares its list against it.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String _EMPTY = "''";
    Date asofDateD = null;
    String exceptionCodes = _EMPTY;
    String servProviders = _EMPTY;
    String year=null,district=null,schoolList=_EMPTY,
           genderList=_EMPTY,raceList=_EMPTY,gradeList=_EMPTY;
    // The report year and district fall back to the values held by secAdd when reading the
    // parameter throws.
    try { year = StringUtil.scrub((String)param.get("year")); }
         catch(Exception e) { year=sa.getCurrentYear(); }
    try { district = StringUtil.scrub((String)param.get("district")); }
         catch(Exception e) { district=sa.getDistrict(); }
    // A school list that contains 700 switches school filtering off, so every school passes.
    try { schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
          if(schoolList.contains("700")) schoolList=_EMPTY; }
         catch(Exception e) { schoolList=_EMPTY; }
    try { genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender"))); }
         catch(Exception e) { genderList=_EMPTY; }
    try { raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic"))); }
         catch(Exception e) { raceList=_EMPTY; }
    try { gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades"))); }
         catch(Exception e) { gradeList=_EMPTY; }
    // An as-of date that is missing, or that is not a Date, becomes the current moment. asOfDateS
    // is its yyyy-MM-dd form, spliced into every SQL date comparison below.
    try { asofDateD = (Date)param.get("asofDate"); }
         catch(Exception e) { asofDateD = new Date(); }
    if(asofDateD == null)
      asofDateD = new Date();
    String asOfDateS = sdf.format(asofDateD);  

    boolean PublicOnly = false;
    boolean PrivateOnly = false;  
    boolean CanSeeSASID = false;
    // State IDs are read only when this parameter starts with a lowercase t, as in true. Otherwise
    // sasid stays empty in every output row.
    String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
    if(testCanSeeSASID.startsWith("t"))
      CanSeeSASID = true;
    String optQuery = "";
    try
      {
      manReader mr = new manReader(sa, dlink);
      // Ethnic codes come from SetupValue for the requested year; the placement and exception code
      // tables come from manReader. Their row counts size every matrix below.
      PamsData EthnicCodePD = SetupValue.getEthnic(year,false); //ethnic codes for the column headers
      PamsData PlacementCodePC = mr.getPamsData("placement");    
      PamsData ExceptionCodePD = mr.getPamsData("exception");
      PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());

      // Only one scope can be set, and PublicOnly wins when both keys are present. The two flags
      // are what later drop students by the length of their school code.
      if(param.containsKey("PublicOnly"))
        {
        PublicOnly = true;
        optQuery = optQuery + " AND ((stecode is null) OR ((stecode != 'NR') AND (stecode != 'EV') " +
                                            " AND (stecode != 'PP') AND (stecode != 'AE')) )";
        }
      else if(param.containsKey("PrivateOnly"))
        {
        PrivateOnly = true;
        optQuery = optQuery + " AND ((stecode = 'NR') OR (stecode = 'EV') " +
                                            " OR (stecode = 'PP') OR (stecode = 'AE') )";
        }

      // Row sizeE of every matrix is the TOTAL row. Placement gets one extra real column, index
      // sizeP-1, for students whose placement value is 0 or blank, and column sizeP is tot. The
      // ethnic tot column is sizeR and the age tot column is sizeA.
      int sizeE = ExceptionCodePD.getRowCount(); //note that later a row is added to this size for
                                            //totals
      int sizeP = PlacementCodePC.getRowCount()+1; //note that later a row is added to this size for
                                            //totals  
      int sizeR = EthnicCodePD.getRowCount(); //note that later a row is added to this size for
                                            //totals
      int sizeA = 24; //age columns 0 through 22 plus 22+; a separate column is added for totals
      // Every matrix is indexed [exception row][column]. The +1 on each dimension reserves the
      // TOTAL row and the tot column.
      int[][] exceptRM = new int[sizeE+1][sizeR+1]; //note separate space for totals
      int[][] exceptRF = new int[sizeE+1][sizeR+1];
      int[][] exceptRB = new int[sizeE+1][sizeR+1];
      int[][] exceptPB = new int[sizeE+1][sizeP+1];
      int[][] exceptPM = new int[sizeE+1][sizeP+1];
      int[][] exceptPF = new int[sizeE+1][sizeP+1];      
      int[][] exceptA = new int[sizeE+1][sizeA+1];
//Sid numbers collected per table cell
      String[][] exceptRMSid = new String[sizeE+1][sizeR+1];
      String[][] exceptRFSid = new String[sizeE+1][sizeR+1];
      String[][] exceptRBSid = new String[sizeE+1][sizeR+1];

      String[][] exceptPBSid = new String[sizeE+1][sizeP+1];
      String[][] exceptPMSid = new String[sizeE+1][sizeP+1];
      String[][] exceptPFSid = new String[sizeE+1][sizeP+1];
      String[][] exceptASid= new String[sizeE+1][sizeA+1];
      // Sets every cell, the totals included, to zero before counting starts.
      for(int i=0;i<sizeP+1;i++)
        {
        for(int j=0;j<sizeE+1;j++)
          {
          exceptPM[j][i] = 0;
          exceptPF[j][i] = 0;
          exceptPB[j][i] = 0;
          exceptPMSid[j][i] = "";
          exceptPFSid[j][i] = "";
          exceptPBSid[j][i] = "";
          }
        }
      for(int i=0;i<sizeA+1;i++)
        {
        for(int j=0;j<sizeE+1;j++)
          {
          exceptA[j][i] = 0;          
          exceptASid[j][i] = "";
          }
        }
      for(int i=0;i<sizeR+1;i++)
        {
        for(int j=0;j<sizeE+1;j++)
          {
          exceptRM[j][i] = 0;
          exceptRF[j][i] = 0;
          exceptRB[j][i] = 0;
          exceptRMSid[j][i] = "";
          exceptRFSid[j][i] = "";
          exceptRBSid[j][i] = "";          
          }
        }  
      // Column indexes reused for each counted student. age starts at -1 and is replaced when a
      // student master row supplies a birth date.
      int aindex=0;
      int pindex=0;
      int eindex=0;
      int rindex=0;
      int age=-1;    
      int ageIndex = 0;
      // The ethnic header is the label column, then each ethnic code value in table order, then
      // tot. The same header is shared by the male, female and both ethnic tables.
      Vector EthnicHeaderV = new Vector();
      EthnicHeaderV.addElement("exception");
      EthnicCodePD.beforeFirst();
      while(EthnicCodePD.next())
        EthnicHeaderV.addElement(StringUtil.scrub(EthnicCodePD.getString("value")));
      EthnicHeaderV.addElement("tot");    
      EthnicMalePD.set_HEADER(EthnicHeaderV);
      EthnicFemalePD.set_HEADER(EthnicHeaderV);
      EthnicBothPD.set_HEADER(EthnicHeaderV);  
      String optSpedQuery = "";
      // Selects special-education records for the district's CURRENT database whose program exit
      // date is blank or on or after the as-of date. Records must also be unreleased, or released
      // with a transmit date on or after it. Primary exception codes 24, 99 and 0 are left out.
      // The exit date is compared as yyyy-MM-dd text, which sorts the same way as the dates. Rows
      // come back ordered by last name, then first name.
      String mainquery = "SELECT selname, sefname, semidname, sesuffix, " +
                           "seextendedprimeexcept, " +
                           "sespecteachiepnum, seextendedsecexcept, " +
                           "sesidno, seschool, " +
                           "seservplandate, secomprptdisspvdate, separsignplcdate, " +
                           "seservtermdate, seservstartdate, "+
                           " sesupservtermdate1, sesupservstartdate1, "+
                           " sesupservtermdate2, sesupservstartdate2, "+
                           " sesupservtermdate3, sesupservstartdate3, "+
                           " sesupservtermdate4, sesupservstartdate4, "+
                           " sesupservtermdate5, sesupservstartdate5, "+
                           " sesupservtermdate6, sesupservstartdate6, "+                            
                           " separdeciepplccode, separsignplcdate, " +
                           " seieptypecode, seplacesrvdetermcode, " +
                           " seservplanplace, seservtypecode " +
                           " FROM specialed " +
                           " WHERE ( (seprogexitdate is null) OR (seprogexitdate is not null AND " +
                           " (to_char(seprogexitdate, 'YYYY-MM-DD') >= '" + asOfDateS + "'))) " +
                           "AND (seextendedprimeexcept != '24' AND seextendedprimeexcept != '99' and " +
                           "(seextendedprimeexcept != '0' OR (seextendedprimeexcept = '0' and seextendedprimeexcept = '1')) " +
                           "AND (seextendedprimeexcept is not null OR (seextendedprimeexcept is null and seieptypecode = '1')) ) " +
                           "AND sedistrict = '" + sqlEscape(district) + "' " +
                           "AND sedatabase = 'CURRENT' " +
                           "AND (sereleased is null OR (sereleased = 'Y' AND setransmitdate >= '" + asOfDateS + "')) " +
                           optSpedQuery + " " +
                           "ORDER BY selname, sefname";
      ResultSet rs = dlink.executeQuery(mainquery);

      // The per-student pass runs only when the query returned at least one row. beforeFirst then
      // rewinds the cursor so that next() starts on the first row.
      if(rs.first())
        {
        // Caches staff lookups by teacher number for the whole pass. A number found once is served
        // from this map on later rows.
        HashMap staffDataMap = new HashMap();
        String asofdateOption = "";
        // Keeps only student master rows whose entry date is blank or on or before the as-of date,
        // and whose leave date is blank or on or after it. A student who left on the as-of date
        // therefore still matches.
        if(!asOfDateS.equals(""))
          asofdateOption = " AND ( ((stedate is null OR stedate<='" + asOfDateS + "') " +
                           "AND stldate is null) OR ((stedate is null OR " +
                           "stedate<='" + asOfDateS + "') and (stldate >= '" + asOfDateS + "' " +
                           "AND stldate is not null)) ) ";
        String stdistOption = " AND stdistrict = '" + sqlEscape(district) + "' ";
        // Parameterised evaluation query that lists completed evaluations newest first. It is
        // handed to getEvalHistoryInfo together with each student's sidno.
        String query = "SELECT * FROM specialedeval WHERE sesidno = ? and " +
                       "secomprptdisspvdate is not null " +
                       "ORDER BY secomprptdisspvdate DESC";
        rs.beforeFirst();
        // Holds the sidno of the last student actually tallied. A later row with the same sidno is
        // skipped so that student is counted once.
        String oldsidno = "";
        while(rs.next())
         {
/* ********************START IEP, EVAL, AND SRV SECTION**********************/
          Vector iepV = seMiscUtil.getIepHistoryInfo(rs.getString("sesidno"), asofDateD, asOfDateS, dlink.getConnection());
          // The history lookups run for every row, before the duplicate check. Their results are
          // read by position: iepV elements 0 to 3 and evalV elements 0 to 2.
          Vector evalV = seMiscUtil.getEvalHistoryInfo(rs.getString("sesidno"),query, asofDateD, asOfDateS, dlink.getConnection());
          seMiscUtil.getServiceHistoryInfo(rs.getString("sesidno"), asofDateD, dlink.getConnection());
          int plcVal=0;
          // A blank element 3 leaves plcVal at 0, which later maps to the extra placement column.
          // A non-blank value must parse as an integer; otherwise the exception ends the whole
          // build in the outer catch.
          if(!StringUtil.scrub(iepV.get(3).toString()).equals(""))
            plcVal=Integer.parseInt(StringUtil.scrub(iepV.get(3).toString()));
          String sidno = StringUtil.scrub(rs.getString("sesidno"));
          oldsidno = StringUtil.scrub(oldsidno);
          // The duplicate check compares trimmed values, so stray spaces around a sidno do not
          // stop it from matching.
          if(sidno.equals(oldsidno))
            continue;
          // printRecord collects one Y for each of the four filters that passes, and the flags
          // below record why a student is excluded.
          String printRecord = "";
          boolean noStuMaster = false;
          boolean outOfRange = false;
          String nameS = "";
          String sasid = "";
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
          String[] secExceptS = new String[6];
          String except1S = "";
          String teacherSSNS = StringUtil.scrub(rs.getString("sespecteachiepnum"));
          String teacherS = "";
          if(!teacherSSNS.equals(""))
            {
            if(staffDataMap.containsKey(teacherSSNS))
              {
              Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
              teacherS = StringUtil.scrub((String)staffDataV.elementAt(0));
              }
            else //try to add it
              {
              HashMap testMap = new HashMap();
              testMap = seMiscUtil.getStaffDataMap(dlink, district, teacherSSNS, sa);
              staffDataMap.putAll(testMap);
              if(staffDataMap.containsKey(teacherSSNS))
                {
                Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
                teacherS = StringUtil.scrub((String)staffDataV.elementAt(0));
                }
              }
            }
          if(teacherS.equals(""))
            teacherS=teacherSSNS;
// iep of record logic          
          String iepS = StringUtil.scrub(iepV.get(0).toString());
          String evalS = StringUtil.scrub(evalV.get(0).toString());
          String spedServiceDtS = StringUtil.scrub(iepV.get(2).toString());
          String iepTypeS = StringUtil.scrub(iepV.get(1).toString());
          // The name is assembled as last name, comma, first name, then middle name.
          nameS = StringUtil.scrub(rs.getString("selname")) + ", " +
                  StringUtil.scrub(rs.getString("sefname")) + " " +
                  StringUtil.scrub(rs.getString("semidname"));
//get sped data exceptions
          String prime = StringUtil.scrub(evalV.get(1).toString());
          // exVal is the integer in the first two characters of the primary exception; for
          // example, 071 gives 7. A value of two characters or fewer leaves exVal at 0, which is
          // counted only if some exception code has the value 0. A non-numeric prefix throws into
          // the outer catch.
          except1S = seMiscUtil.getSerExcept(prime);
          int exVal = 0;
          if(prime.length() > 2)
            exVal = Integer.parseInt(prime.substring(0,2));
          // The primary description is kept whole, while the secondary description loses its
          // parenthetical and colon detail through removeExceptDetail.
          String except2S = seMiscUtil.getSerExcept(StringUtil.scrub(evalV.get(2).toString()));
//drop exception detail
          allExceptionsS = except1S + ", " + removeExceptDetail(except2S);
          // Reads the student master for the report year, limited to the district and to
          // enrollment that spans the as-of date. The sidno, year and district are passed through
          // sqlEscape because they are spliced into the SQL text.
          String stQuery = "SELECT stsidno, stedate, stldate, " +
                           "stschool, stethnic, stgender, stgrade, " +
                           "stbirthdate, ststateid " +
                           "FROM stu0001 WHERE stsidno = '" + sqlEscape(sidno) + "' " +
                           "AND styear = '" + sqlEscape(year) + "' " +
                           stdistOption + asofdateOption +
                           " ORDER BY stldate";
          ResultSet asofRs = dlink.executeQuery(stQuery, false);
          // The last row in leave-date order supplies every student field. When there is no row,
          // all fields stay empty, and the empty school later marks the student as having no
          // student master.
          if(asofRs.last())
            {         
            dobS = StringUtil.scrub(asofRs.getString("stbirthdate"));
            Date bdate = asofRs.getDate("stbirthdate");
            // Age comes from PCLAgeCalc applied to the birth date.
            PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
            age = ageCalc.getAge();            
            ageS = "" + age;
            ageS = StringUtil.scrub(ageS);
            // ageS is padded to two digits, so 7 becomes 07 while 15 stays 15. The list builder
            // relies on this form when matching SelectedAge.
            if(age < 10)
              ageS = "0" + age;
            else
              ageS = "" + age;
            // schoolS drives three things: the school filter, the public or private scope through
            // its length, and the no-student-master test when it is empty. Each of the four
            // filters appends one Y when it passes or is switched off, so printRecord equals YYYY
            // only when school, gender, grade and race all pass.
            schoolS = StringUtil.scrub(asofRs.getString("stschool"));
            schoolLen = schoolS.length();
            //perform school filter
            if(!schoolList.equals(_EMPTY) )
              {
              if(schoolList.contains(schoolS))  printRecord += "Y";
              }
            else printRecord += "Y";
            if(schoolLen > 3) //longer school codes re-read the iep information
              {
              iepS = StringUtil.scrub(iepV.get(0).toString());
              if(!StringUtil.scrub(iepV.get(3).toString()).equals(""))
                plcVal=Integer.parseInt(StringUtil.scrub(iepV.get(3).toString()));
              iepTypeS = StringUtil.scrub(iepV.get(1).toString());
              }
            // Gender is matched against the gender list, and later selects the male or female
            // tables when it is exactly M or F.
            sexS = StringUtil.scrub(asofRs.getString("stgender"));
            //perform gender filter
            if(!genderList.equals(_EMPTY) )
              {
              if(genderList.contains(sexS))    printRecord += "Y";
              }
            else printRecord += "Y";            
            gradeS = StringUtil.scrub(asofRs.getString("stgrade"));
            //perform grade filter
            if(!gradeList.equals(_EMPTY) )
              {  
              if(gradeList.contains(gradeS))    printRecord += "Y";
              }
            else printRecord += "Y";            
            // The race code is kept as raceVal. During counting it is parsed as an integer and
            // used directly as the ethnic column index.
            raceS = StringUtil.scrub(asofRs.getString("stethnic"));
            raceVal = raceS;
            //perform race filter
            if(!raceList.equals(_EMPTY) )
              {  
              if(raceList.contains(raceS))    printRecord += "Y";
              }
            else printRecord += "Y";            
            // sasid is filled only with the CanSeeSASID permission; otherwise the state ID column
            // shows empty.
            if(CanSeeSASID)
              sasid = StringUtil.scrub(asofRs.getString("ststateid"));
            }

          //Determine in range out range
          if(isCurrentSped(rs.getDate("seservstartdate"), rs.getDate("seservtermdate"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate1"), rs.getDate("sesupservtermdate1"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate2"), rs.getDate("sesupservtermdate2"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate3"), rs.getDate("sesupservtermdate3"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate4"), rs.getDate("sesupservtermdate4"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate5"), rs.getDate("sesupservtermdate5"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate6"), rs.getDate("sesupservtermdate6"), asofDateD) )
            outOfRange = false;
          else
            outOfRange = true;
          // outOfRange is true when none of the seven service periods (the main one and six
          // supplementary ones) is current on the as-of date according to isCurrentSped. The scope
          // then clears countStudent for public-only runs with a school code longer than 3
          // characters, and for private-only runs with one shorter than 5. A 4-character code
          // therefore passes neither scope.
          boolean countStudent = true;
          if(PublicOnly)
            {
            if(schoolLen > 3)
              countStudent = false;
            }
          else if(PrivateOnly)
            {
            if(schoolLen < 5)
              countStudent = false;
            }
//Print no student record and out of range to NotCountedPD
          if(schoolS.equals(""))
            noStuMaster = true;
//BUILD NOT COUNTED
          if(noStuMaster)
            {
            // A missing student master is reported ahead of an out-of-range service, so each
            // excluded student gets exactly one reason row. These rows are added regardless of the
            // four filters and of the public or private scope.
            Vector rowV2 = new Vector(1,1);
            rowV2.add(nameS);
            rowV2.add(sasid);            
            rowV2.add(sidno);
            rowV2.add(schoolS);
            rowV2.add(raceVal);
            rowV2.add(sexS);
            rowV2.add(gradeS);
            rowV2.add(ageS);
            rowV2.add(dobS);            
            rowV2.add(allExceptionsS);
            rowV2.add(evalS);
            rowV2.add(iepS);
            rowV2.add("No " + year + " Student Master matching SIDNO.");
            NotCountedPD.addRow(rowV2);
            countStudent = false;
            }
          else if(outOfRange)
            {
            // Students with a student master but no current service period land here with their
            // own reason text.
            Vector rowV2 = new Vector(1,1);
            rowV2.add(nameS);
            rowV2.add(sasid);            
            rowV2.add(sidno);
            rowV2.add(schoolS);
            rowV2.add(raceVal);
            rowV2.add(sexS);
            rowV2.add(gradeS);
            rowV2.add(ageS);
            rowV2.add(dobS);            
            rowV2.add(allExceptionsS);
            rowV2.add(evalS);
            rowV2.add(iepS);
            rowV2.add("No Active Instruct. or Supp. Srv. Found As of Date.");
            NotCountedPD.addRow(rowV2);            
            countStudent = false;   
            }
//if in range of student filter add to data structure for different report tabs      
          if(countStudent && printRecord.equals("YYYY") && !outOfRange)
            {
            // Looks up the exception code row whose numeric value equals exVal; every code value
            // is parsed as an integer, and a non-numeric one throws into the outer catch. A
            // student whose exception has no row is skipped with no tally and no not-counted
            // entry, and oldsidno is left unchanged.
            eindex = -1;
            if(ExceptionCodePD.first())
              {
              ExceptionCodePD.beforeFirst();
              while(ExceptionCodePD.next())
                {
                int val = Integer.parseInt(StringUtil.scrub(ExceptionCodePD.getString("value")));
                if(exVal == val)
                  {
                  // The code table's current row position becomes the matrix row. The output loop
                  // later reads labels with setRow over positions 0 to sizeE-1.
                  eindex = ExceptionCodePD.getCurrentRow();
                  break;
                  }
                } //end while 'ExceptionCodePD.next()'
              }
            if(eindex < 0)
              continue;
            // Placement value n goes to column n-1, so value 1 is the first placement column. A
            // value of 0 or blank goes to column sizeP-1, the extra slot just before tot.
            if(plcVal > 0)
              pindex = plcVal-1;  
            else //special handling for place==0
              {
              pindex = sizeP-1;
              }
            // Ages above 22 share column 23, labelled age22+. Ages 0 to 22 use their own value as
            // the column number.
            if(age > 22)
              aindex = 23;
            else
              aindex = age;
            rindex = Integer.parseInt(raceVal);
            // Each tally touches four cells: the student's cell, the exception row total, the
            // column total in the TOTAL row, and the grand total. For exception row 2 and age 7
            // these are [2][7], [2][24], [sizeE][7] and [sizeE][24].
            exceptA[eindex][aindex]++; //row = exception (eindex), column = age (aindex)
            exceptA[eindex][sizeA]++; //"tot" column for the exception row
            exceptA[sizeE][aindex]++;
            exceptA[sizeE][sizeA]++;
//sid numbers            
            exceptASid[eindex][aindex] += " " + sidno;            
            exceptASid[eindex][sizeA] += " " + sidno;            
            exceptASid[sizeE][aindex] += " " + sidno;            
            exceptASid[sizeE][sizeA] += " " + sidno;                        
//Both Gender 
            exceptRB[eindex][rindex]++;
            exceptRB[eindex][sizeR]++;
            exceptRB[sizeE][rindex]++;
            exceptRB[sizeE][sizeR]++;
//sid numbers            
            exceptRBSid[eindex][rindex] += " " + sidno;            
            exceptRBSid[eindex][sizeR] += " " + sidno;            
            exceptRBSid[sizeE][rindex] += " " + sidno;            
            exceptRBSid[sizeE][sizeR] += " " + sidno;                        
            
            // The both-gender ethnic and placement tables count every matched student. The male
            // and female tables below count only gender M or F, so any other gender code appears
            // only in the both tables.
            exceptPB[eindex][pindex]++;
            exceptPB[eindex][sizeP]++;
            exceptPB[sizeE][pindex]++;
            exceptPB[sizeE][sizeP]++;      
//sid numbers            
            exceptPBSid[eindex][pindex] += " " + sidno;            
            exceptPBSid[eindex][sizeP] += " " + sidno;            
            exceptPBSid[sizeE][pindex] += " " + sidno;            
            exceptPBSid[sizeE][sizeP] += " " + sidno;                        
            // The male and female tallies follow the same four-cell pattern as the both-gender
            // tables.
            if(sexS.equals("M"))
              {
//Male Ethnic Counts              
              exceptRM[eindex][rindex]++;
              exceptRM[eindex][sizeR]++;
              exceptRM[sizeE][rindex]++;
              exceptRM[sizeE][sizeR]++;   
//sid numbers            
              exceptRMSid[eindex][rindex] += " " + sidno;            
              exceptRMSid[eindex][sizeR] += " " + sidno;            
              exceptRMSid[sizeE][rindex] += " " + sidno;            
              exceptRMSid[sizeE][sizeR] += " " + sidno;                        
//Male Placement Counts
              exceptPM[eindex][pindex]++;
              exceptPM[eindex][sizeP]++;
              exceptPM[sizeE][pindex]++;
              exceptPM[sizeE][sizeP]++;    
//sid numbers            
              exceptPMSid[eindex][pindex] += " " + sidno;            
              exceptPMSid[eindex][sizeP] += " " + sidno;            
              exceptPMSid[sizeE][pindex] += " " + sidno;            
              exceptPMSid[sizeE][sizeP] += " " + sidno;                        
              }
            else if(sexS.equals("F"))
              {
//Female by Ethnic Counts              
              exceptRF[eindex][rindex]++;
              exceptRF[eindex][sizeR]++;
              exceptRF[sizeE][rindex]++;
              exceptRF[sizeE][sizeR]++;     
//sid numbers            
              exceptRFSid[eindex][rindex] += " " + sidno;            
              exceptRFSid[eindex][sizeR] += " " + sidno;            
              exceptRFSid[sizeE][rindex] += " " + sidno;            
              exceptRFSid[sizeE][sizeR] += " " + sidno;                        
              
//Female Placement Counts
              exceptPF[eindex][pindex]++;
              exceptPF[eindex][sizeP]++;
              exceptPF[sizeE][pindex]++;
              exceptPF[sizeE][sizeP]++;          
//sid numbers            
              exceptPFSid[eindex][pindex] += " " + sidno;            
              exceptPFSid[eindex][sizeP] += " " + sidno;            
              exceptPFSid[sizeE][pindex] += " " + sidno;            
              exceptPFSid[sizeE][sizeP] += " " + sidno;                                    
              }
            // Only a tallied student updates oldsidno, so the duplicate check always compares
            // against the last student actually counted.
            oldsidno = sidno;
            }
         } //while
//create and fill the data structure        
      ExceptionCodePD.beforeFirst();
      // Writes sizeE+1 rows to each count table. Rows 0 to sizeE-1 are labelled with the exception
      // code value and description, and row sizeE is labelled TOTAL.
      for(int r=0;r<sizeE+1;r++) //note assume row headers correspond to exception codes
        {
        Vector rowRMV = new Vector(1,1);
        Vector rowRFV = new Vector(1,1);
        Vector rowRBV = new Vector(1,1);
        Vector rowPBV = new Vector(1,1);
        Vector rowPMV = new Vector(1,1);
        Vector rowPFV = new Vector(1,1);
        Vector rowAV = new Vector(1,1);
        if(r< sizeE)
          {
          ExceptionCodePD.setRow(r);
          // The label joins the code value and its descr field with a space.
          String disability = StringUtil.scrub(ExceptionCodePD.getString("value") + 
                                               " " + ExceptionCodePD.getString("descr"));
          rowRMV.addElement(disability);  //assume tables row headers correspond to exceptions from
          rowRFV.addElement(disability); //    the database
          rowRBV.addElement(disability);
          rowPBV.addElement(disability);
          rowPMV.addElement(disability);
          rowPFV.addElement(disability);
          rowAV.addElement(disability);
          }
        else if(r==sizeE)
          {    
          rowRMV.addElement("TOTAL");
          rowRFV.addElement("TOTAL");
          rowRBV.addElement("TOTAL");
          rowPBV.addElement("TOTAL");
          rowPMV.addElement("TOTAL");
          rowPFV.addElement("TOTAL");
          rowAV.addElement("TOTAL");                  
          }            
        // Ethnic tables get sizeR+1 values with tot last; placement tables get sizeP+1 and the age
        // table sizeA+1, each matching its header.
        for(int c=0;c<=sizeR;c++) //ethnic columns
          {
          // Counts below 1 are written as empty strings, so cells with no students show blank
          // instead of 0.
          String tempRM = "" + exceptRM[r][c];
          if(exceptRM[r][c]<1)
            tempRM = "";
          String tempRF = "" + exceptRF[r][c];
          if(exceptRF[r][c]<1)
            tempRF = "";
          String tempRB = "" + exceptRB[r][c];
          if(exceptRB[r][c]<1)
            tempRB = "";                        
          rowRMV.addElement(tempRM);
          rowRFV.addElement(tempRF);
          rowRBV.addElement(tempRB);
          }
        for(int c=0;c<=sizeP;c++) //placement columns
          {
          String tempPM = "" + exceptPM[r][c];
          if(exceptPM[r][c]<1)
            tempPM = "";
          String tempPF = "" + exceptPF[r][c];
          if(exceptPF[r][c]<1)
            tempPF = "";
          String tempPB = "" + exceptPB[r][c];
          if(exceptPB[r][c]<1)
            tempPB = "";
          rowPMV.addElement(tempPM);
          rowPFV.addElement(tempPF);
          rowPBV.addElement(tempPB);
          }
        for(int c=0;c<=sizeA;c++) //age columns
          {
          String tempA = "" + exceptA[r][c];
          if(exceptA[r][c]<1)
            tempA = "";
          rowAV.addElement(tempA);
          }                    
        // Rows are appended in the same order for all seven tables, so row r stands for the same
        // exception in every tab.
        EthnicMalePD.addRow(rowRMV);
        EthnicFemalePD.addRow(rowRFV);
        EthnicBothPD.addRow(rowRBV);
        PlaceBothPD.addRow(rowPBV);
        PlaceMalePD.addRow(rowPMV);
        PlaceFemalePD.addRow(rowPFV);
        AgeTablePD.addRow(rowAV);
        }
        }
      }
    catch(Exception e)
      {
      // Any failure, such as a non-numeric code or a query error, ends the build here. It is
      // logged under the user's name, and the partly filled tabs are still returned below.
      miscLogFile.logStackTrace(sa.getUserName(),
                                get_Class() + ".buildTableData(): ",
                                e.getMessage(),
                                e.getStackTrace());
      }
    // Tables are appended in the header's tab order, so tab i's name and its PamsData share
    // position i.
    tabDataListPD.get_ROWS().addElement(EthnicMalePD);                           
    tabDataListPD.get_ROWS().addElement(EthnicFemalePD);
    tabDataListPD.get_ROWS().addElement(EthnicBothPD);
    tabDataListPD.get_ROWS().addElement(PlaceMalePD);
    tabDataListPD.get_ROWS().addElement(PlaceFemalePD);
    tabDataListPD.get_ROWS().addElement(PlaceBothPD);
    tabDataListPD.get_ROWS().addElement(AgeTablePD);
    tabDataListPD.get_ROWS().addElement(NotCountedPD);    
    return tabDataListPD;
    }
//True when a service started on or before the as-of date and is not terminated by it
  private static boolean isCurrentSped(Date start, Date term, Date asofdateD)
    {
    // With no start date, no period is current. Date comparisons include the time of day, so a
    // start only equals the as-of date when both hold the same instant. A term date equal to the
    // as-of date is not after it, so that period counts as ended.
    if(start==null)
      return false;
    if(start.before(asofdateD) || start.equals(asofdateD))
      {
      if(term==null)
        return true;
      if(term.after(asofdateD))
        return true;
      }
    return false;
    }
//Removes parenthetical text and ':' details from an exception description
  private static String removeExceptDetail(String exceptS)
    {
    // Each pass removes the first parenthesis group, brackets included. An unclosed ( drops
    // everything from that bracket to the end. For example, Speech (mild): artic; Hearing; becomes
    // Speech : artic; Hearing; at this step.
    while(exceptS.contains("("))
      {
      int open = exceptS.indexOf("(");
      int close = exceptS.indexOf(")", open);
      exceptS = exceptS.substring(0, open) + (close < 0 ? "" : exceptS.substring(close+1));
      }
    // Each colon, together with its detail up to the next semicolon, becomes a comma; when no
    // semicolon follows, the text is cut at the colon. The example becomes Speech , Hearing; here.
    while(exceptS.contains(":"))
      {
      if(exceptS.indexOf(";", exceptS.indexOf(":")) > -1)
        exceptS = exceptS.substring(0, exceptS.indexOf(":")) + "," + exceptS.substring(exceptS.indexOf(";", exceptS.indexOf(":"))+1);
      else
        exceptS = exceptS.substring(0, exceptS.indexOf(":"));
      }
    // A trailing semicolon is removed only when the string is longer than one character, so the
    // example ends as Speech , Hearing while a lone ; is returned unchanged.
    if(exceptS.length() > 1)
      {
      if(exceptS.substring(exceptS.length()-1).equals(";"))
        exceptS = exceptS.substring(0, exceptS.length()-1);
      }
    return exceptS;
    }
//Doubles single quotes so a value can be placed inside a quoted SQL literal
  private static String sqlEscape(String value)
    {
    // A null value comes back as null, which the string concatenation in the queries writes as the
    // word null. Otherwise each quote is doubled, so O'Neil becomes O''Neil.
    if(value == null)
      return null;
    return value.replace("'", "''");
    }
  /**
   * Returns one row per student in a chosen table cell. The cell is narrowed by an optional
   * selectedException, PlacementList with SelectedPlace, and AgeList with SelectedAge. The method
   * repeats buildTableData's parameter handling, student query and per-student filters. Failures
   * are logged and the rows built so far are returned.
   */
  private static PamsData buildListData(PCLDataLink dlink, HashMap param, secAdd sa)
    {
    PamsData result = new PamsData();
    // Thirteen columns: the not-counted layout, except that the last column holds the IEP teacher
    // instead of a reason.
    Vector headerV = new Vector();
    headerV.addElement("studentName");
    headerV.addElement("ststateid");
    headerV.addElement("stsidno");    
    headerV.addElement("stschool");
    headerV.addElement("stethnic");
    headerV.addElement("stgender");
    headerV.addElement("stgrade");
    headerV.addElement("age");
    headerV.addElement("stbdate");
    headerV.addElement("seprimeexception");
    headerV.addElement("eval");
    headerV.addElement("iep");
    headerV.addElement("iepteacher");    
    result.set_HEADER(headerV);
//Logic Begin
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String _EMPTY = "''";
    Date asofDateD = null;
    String exceptionCodes = _EMPTY;
    String servProviders = _EMPTY;
    String year=null,district=null,schoolList=_EMPTY,
           genderList=_EMPTY,raceList=_EMPTY,gradeList=_EMPTY;
    try { year = StringUtil.scrub((String)param.get("year")); }
         catch(Exception e) { year=sa.getCurrentYear(); }
    try { district = StringUtil.scrub((String)param.get("district")); }
         catch(Exception e) { district=sa.getDistrict(); }
    try { schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
          if(schoolList.contains("700")) schoolList=_EMPTY; }
         catch(Exception e) { schoolList=_EMPTY; }
    try { genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender"))); }
         catch(Exception e) { genderList=_EMPTY; }
    try { raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic"))); }
         catch(Exception e) { raceList=_EMPTY; }
    try { gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades"))); }
         catch(Exception e) { gradeList=_EMPTY; }
    try { asofDateD = (Date)param.get("asofDate"); }
         catch(Exception e) { asofDateD = new Date(); }
    if(asofDateD == null)
      asofDateD = new Date();
    String asOfDateS = sdf.format(asofDateD);    
    // selectedException is compared with the student's exception number padded to two digits, such
    // as 07. An empty value keeps all exceptions.
    String selectedException = StringUtil.scrub((String)param.get("selectedException"));
    if(param.containsKey("EthnicList"))
      {
      }
    boolean isStudentPlacementList = false;
    boolean isStudentAgeList = false;
    String SelectedPlace = "";
    int SelectedPlaceIndex = -1;
    // SelectedPlace names one placement column label; it is turned into a column index further
    // down.
    if(param.containsKey("PlacementList"))
      {
      isStudentPlacementList = true;
      SelectedPlace = StringUtil.scrub((String)param.get("SelectedPlace"));
      }
    String SelectedAge = "";      
    if(param.containsKey("AgeList"))
      {
      isStudentAgeList = true;
      // A one-character age such as 5 is padded to 05 to match ageS. The values tot and 22+ are
      // longer and stay as given.
      SelectedAge = StringUtil.scrub((String)param.get("SelectedAge"));
      if(SelectedAge.length()<2)
        SelectedAge = "0"+SelectedAge;
      }


    boolean PublicOnly = false;
    boolean PrivateOnly = false;  
    boolean CanSeeSASID = false;
    // The same lowercase t test as the table build decides whether state IDs appear in the list.
    String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
    if(testCanSeeSASID.startsWith("t"))
      CanSeeSASID = true;
    String optQuery = "";
    try
      {
      manReader mr = new manReader(sa, dlink);
      PamsData EthnicCodePD = SetupValue.getEthnic(year,false);
      PamsData PlacementCodePC = mr.getPamsData("placement");
      // sizeP is derived exactly as in buildTableData, so a blank or zero placement maps to the
      // same extra column, sizeP-1.
      int sizeP = PlacementCodePC.getRowCount()+1; //note that later a row is added to this size for
                                            //totals  
      PamsData ExceptionCodePD = mr.getPamsData("exception");
      PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
      // As in the table build, PublicOnly wins over PrivateOnly, and the flags act later through
      // the school code length.
      if(param.containsKey("PublicOnly"))
        {
        PublicOnly = true;
        optQuery = optQuery + " AND ((stecode is null) OR ((stecode != 'NR') AND (stecode != 'EV') " +
                                            " AND (stecode != 'PP') AND (stecode != 'AE')) )";
        }
      else if(param.containsKey("PrivateOnly"))
        {
        PrivateOnly = true;
        optQuery = optQuery + " AND ((stecode = 'NR') OR (stecode = 'EV') " +
                                            " OR (stecode = 'PP') OR (stecode = 'AE') )";
        }
      if(isStudentPlacementList)
        {
        // These labels are the placement header without its exception and tot columns, so label i
        // corresponds to placement column i. SelectedPlaceIndex stays -1 for an unknown label, and
        // because every pindex is at least 0 the list then comes out empty. The label other, at
        // index 13, matches blank placements only when sizeP is 14.
        Vector placementColumnNamesV = new Vector();
        placementColumnNamesV.addElement("RC6");
        placementColumnNamesV.addElement("RS6");
        placementColumnNamesV.addElement("SC6");
        placementColumnNamesV.addElement("SS6");
        placementColumnNamesV.addElement("HH6");    
        placementColumnNamesV.addElement("H3-5");
        placementColumnNamesV.addElement("EC3-5");
        placementColumnNamesV.addElement("SE3-5");
        placementColumnNamesV.addElement("SS3-5");
        placementColumnNamesV.addElement("RF3-5");
        placementColumnNamesV.addElement("OH3-5");
        placementColumnNamesV.addElement("RM3-5");
        placementColumnNamesV.addElement("PT3-5");
        placementColumnNamesV.addElement("other"); 
        for(int i=0;i<placementColumnNamesV.size();i++)
          {
          String test = StringUtil.scrub((String)placementColumnNamesV.elementAt(i));
          if(test.equals(SelectedPlace))
            {
            SelectedPlaceIndex = i;
            break;
            }
          }
        }
      String optSpedQuery = "";
      // Same student query as the table build, so the list starts from the same set of records.
      String mainquery = "SELECT selname, sefname, semidname, sesuffix, " +
                           "seextendedprimeexcept, " +
                           "sespecteachiepnum, seextendedsecexcept, " +
                           "sesidno, seschool, " +
                           "seservplandate, secomprptdisspvdate, separsignplcdate, " +
                           "seservtermdate, seservstartdate, "+
                           " sesupservtermdate1, sesupservstartdate1, "+
                           " sesupservtermdate2, sesupservstartdate2, "+
                           " sesupservtermdate3, sesupservstartdate3, "+
                           " sesupservtermdate4, sesupservstartdate4, "+
                           " sesupservtermdate5, sesupservstartdate5, "+
                           " sesupservtermdate6, sesupservstartdate6, "+                            
                           " separdeciepplccode, separsignplcdate, " +
                           " seieptypecode, seplacesrvdetermcode, " +
                           " seservplanplace, seservtypecode " +
                           " FROM specialed " +
                           " WHERE ( (seprogexitdate is null) OR (seprogexitdate is not null AND " +
                           " (to_char(seprogexitdate, 'YYYY-MM-DD') >= '" + asOfDateS + "'))) " +
                           "AND (seextendedprimeexcept != '24' AND seextendedprimeexcept != '99' and " +
                           "(seextendedprimeexcept != '0' OR (seextendedprimeexcept = '0' and seextendedprimeexcept = '1')) " +
                           "AND (seextendedprimeexcept is not null OR (seextendedprimeexcept is null and seieptypecode = '1')) ) " +
                           "AND sedistrict = '" + sqlEscape(district) + "' " +
                           "AND sedatabase = 'CURRENT' " +
                           "AND (sereleased is null OR (sereleased = 'Y' AND setransmitdate >= '" + asOfDateS + "')) " +
                           optSpedQuery + " " +
                           "ORDER BY selname, sefname";
      ResultSet rs = dlink.executeQuery(mainquery);
                      
      if(rs.first())
        {
//total records
        rs.last();
        HashMap staffDataMap = new HashMap();
        String asofdateOption = "";
        if(!asOfDateS.equals(""))
          asofdateOption = " AND ( ((stedate is null OR stedate<='" + asOfDateS + "') " +
                           "AND stldate is null) OR ((stedate is null OR " +
                           "stedate<='" + asOfDateS + "') and (stldate >= '" + asOfDateS + "' " +
                           "AND stldate is not null)) ) ";
        String stdistOption = " AND stdistrict = '" + sqlEscape(district) + "' ";
        String query = "SELECT * FROM specialedeval WHERE sesidno = ? and " +
                       "secomprptdisspvdate is not null " +
                       "ORDER BY secomprptdisspvdate DESC";
        // rs.last() moved the cursor to the end, so this rewind is needed before the next() loop
        // can start at the first row.
        rs.beforeFirst();
        String oldsidno = "";
        while(rs.next())
         {
/* ********************START IEP, EVAL, AND SRV SECTION**********************/
          Vector iepV = seMiscUtil.getIepHistoryInfo(rs.getString("sesidno"), asofDateD, asOfDateS, dlink.getConnection());
          Vector evalV = seMiscUtil.getEvalHistoryInfo(rs.getString("sesidno"),
                         query, asofDateD, asOfDateS, dlink.getConnection());
          seMiscUtil.getServiceHistoryInfo(rs.getString("sesidno"), asofDateD, dlink.getConnection());
          int plcVal=0;
          if(!StringUtil.scrub(iepV.get(3).toString()).equals(""))
            plcVal=Integer.parseInt(StringUtil.scrub(iepV.get(3).toString()));
          String sidno = StringUtil.scrub(rs.getString("sesidno"));
          oldsidno = StringUtil.scrub(oldsidno);
          if(sidno.equals(oldsidno))
            continue;
          String printRecord = "";
          boolean noStuMaster = false;
          boolean outOfRange = false;
          String nameS = "";
          String sasid = "";
          String schoolS = "";
          int schoolLen = 0;
          String raceS = "";
          String raceVal = "";
          String ethnic = "";
          String sexS = "";
          String gradeS = "";
          String ageS = "";
          String dobS = "";
          // age is declared inside the loop here, so a student with no student master keeps -1
          // instead of a previous student's age.
          int age = -1;
          String allExceptionsS = "";
          String[] secExceptS = new String[6];
          String except1S = "";
          String teacherSSNS = StringUtil.scrub(rs.getString("sespecteachiepnum"));
          String teacherS = "";
          if(!teacherSSNS.equals(""))
            {
            // On a cache miss, getStaffDataMap fetches that teacher number and its result is
            // merged into the cache. The first element of the stored vector is the name shown in
            // the list.
            if(staffDataMap.containsKey(teacherSSNS))
              {
              Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
              teacherS = StringUtil.scrub((String)staffDataV.elementAt(0));
              }
            else //try to add it
              {
              HashMap testMap = new HashMap();
              testMap = seMiscUtil.getStaffDataMap(dlink, district, teacherSSNS, sa);
              staffDataMap.putAll(testMap);
              if(staffDataMap.containsKey(teacherSSNS))
                {
                Vector staffDataV = (Vector)staffDataMap.get(teacherSSNS);
                teacherS = StringUtil.scrub((String)staffDataV.elementAt(0));
                }
              }
            }
          // An unresolved teacher number is shown as "XXX-XX-" plus its characters from index 5
          // on, for example "123456789" becomes "XXX-XX-6789". A value of 5 characters or fewer
          // is shown as "XXX-XX-" alone.
          if( (teacherS.equals("") && !teacherSSNS.equals("")))
            {
            // Math.min keeps substring within bounds for numbers of five characters or fewer.
            teacherS = "XXX-XX-"+ StringUtil.scrub(teacherSSNS.substring(Math.min(5, teacherSSNS.length())));
            }
// iep of record logic          
          String iepS = StringUtil.scrub(iepV.get(0).toString());
          String evalS = StringUtil.scrub(evalV.get(0).toString());
          String spedServiceDtS = StringUtil.scrub(iepV.get(2).toString());
          String iepTypeS = StringUtil.scrub(iepV.get(1).toString());
          // The name is built as last name, comma, first name, then middle name, the same as in
          // the table build.
          nameS = StringUtil.scrub(rs.getString("selname")) + ", " +
                  StringUtil.scrub(rs.getString("sefname")) + " " +
                  StringUtil.scrub(rs.getString("semidname"));
//get sped data exceptions
          String prime = StringUtil.scrub(evalV.get(1).toString());
          except1S = seMiscUtil.getSerExcept(prime);
          int exVal = 0;
          if(prime.length() > 2)
            exVal = Integer.parseInt(prime.substring(0,2));
          // For exVal 7 the padded value is 07, and an exVal of 0 gives 00. A mismatch skips the
          // student before the student master query runs.
          if(!selectedException.equals(""))
            {
            String tempEval = "";
            if(exVal < 10)
              tempEval = "0" + exVal;
            else
              tempEval = ""+exVal;
            if(!selectedException.equals(tempEval))
              {
              continue;
              }
            }
          // The secondary exception is reduced with removeExceptDetail before it joins the primary
          // text.
          String except2S = seMiscUtil.getSerExcept(StringUtil.scrub(evalV.get(2).toString()));
//drop exception detail
          allExceptionsS = except1S + ", " + removeExceptDetail(except2S);
          // Student master lookup matching the table build: report year, district and enrollment
          // that spans the as-of date, with the last row in leave-date order used.
          String stQuery = "SELECT stsidno, stedate, stldate, " +
                           "stschool, stethnic, stgender, stgrade, " +
                           "stbirthdate, ststateid " +
                           "FROM stu0001 WHERE stsidno = '" + sqlEscape(sidno) + "' " +
                           "AND styear = '" + sqlEscape(year) + "' " +
                           stdistOption + asofdateOption +
                           " ORDER BY stldate";
          ResultSet asofRs = dlink.executeQuery(stQuery, false);
          // With no matching row every student field stays empty and age stays -1, so the student
          // is dropped further down as having no student master.
          if(asofRs.last())
            {         
            dobS = StringUtil.scrub(asofRs.getString("stbirthdate"));
            Date bdate = asofRs.getDate("stbirthdate");
            PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
            age = ageCalc.getAge();            
            ageS = "" + age;
            ageS = StringUtil.scrub(ageS);
            if(age < 10)
              ageS = "0" + age;
            else
              ageS = "" + age;
            // Each filter adds one Y when it passes or is switched off, so YYYY means school,
            // gender, grade and race all passed.
            schoolS = StringUtil.scrub(asofRs.getString("stschool"));
            schoolLen = schoolS.length();
            //perform school filter
            if(!schoolList.equals(_EMPTY) )
              {
              if(schoolList.contains(schoolS))  printRecord += "Y";
              }
            else printRecord += "Y";
            if(schoolLen > 3) //longer school codes re-read the iep information
              {
              iepS = StringUtil.scrub(iepV.get(0).toString());
              if(!StringUtil.scrub(iepV.get(3).toString()).equals(""))
                plcVal=Integer.parseInt(StringUtil.scrub(iepV.get(3).toString()));
              iepTypeS = StringUtil.scrub(iepV.get(1).toString());
              }
            sexS = StringUtil.scrub(asofRs.getString("stgender"));
            //perform gender filter
            if(!genderList.equals(_EMPTY) )
              {
              if(genderList.contains(sexS))    printRecord += "Y";
              }
            else printRecord += "Y";            
            gradeS = StringUtil.scrub(asofRs.getString("stgrade"));
            //perform grade filter
            if(!gradeList.equals(_EMPTY) )
              {  
              if(gradeList.contains(gradeS))    printRecord += "Y";
              }
            else printRecord += "Y";            
            raceS = StringUtil.scrub(asofRs.getString("stethnic"));
            raceVal = raceS;
            //perform race filter
            if(!raceList.equals(_EMPTY) )
              {  
              if(raceList.contains(raceS))    printRecord += "Y";
              }
            else printRecord += "Y";            
            if(CanSeeSASID)
              sasid = StringUtil.scrub(asofRs.getString("ststateid"));
            }
            // Placement column as in buildTableData. With PlacementList set, students in any other
            // column are skipped, and this test runs before the service period and student master
            // checks.
            int pindex=0;
            if(plcVal > 0)
              pindex = plcVal-1;    
            else //special handling for place==0
              {
              pindex = sizeP-1;
              }
//Skip students outside the selected placement
            if(isStudentPlacementList)
              {
              if(pindex != SelectedPlaceIndex)
                continue;
              }
          //Determine in range out range
          if(isCurrentSped(rs.getDate("seservstartdate"), rs.getDate("seservtermdate"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate1"), rs.getDate("sesupservtermdate1"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate2"), rs.getDate("sesupservtermdate2"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate3"), rs.getDate("sesupservtermdate3"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate4"), rs.getDate("sesupservtermdate4"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate5"), rs.getDate("sesupservtermdate5"), asofDateD) ||
             isCurrentSped(rs.getDate("sesupservstartdate6"), rs.getDate("sesupservtermdate6"), asofDateD) )
            outOfRange = false;
          else
            outOfRange = true;
          // The scope uses the school code length: public-only drops codes longer than 3
          // characters and private-only drops codes shorter than 5.
          boolean countStudent = true;
          if(PublicOnly)
            {
            if(schoolLen > 3)
              countStudent = false;
            }
          else if(PrivateOnly)
            {
            if(schoolLen < 5)
              countStudent = false;
            }
          // tot keeps every age. 22+ keeps ages above 22; for younger students the literal 22+ is
          // compared with ageS and never matches. Any other value must equal the two-digit ageS,
          // so 05 keeps five-year-olds.
          if(isStudentAgeList)
            {
            if(!SelectedAge.equals("tot"))
              {
              if(!(SelectedAge.equals("22+") && age > 22))
                {
                if(!SelectedAge.equals(ageS))
                  {
                  continue;
                  }
                }
              }
            }
          // Students without a student master, or without a current service, are left out
          // entirely; unlike the table build, the list has no not-counted rows.
          if(schoolS.equals(""))
            noStuMaster = true;
          if(!noStuMaster && !outOfRange)
            {
            // A row is added only when the scope allows the school and all four filters passed.
            if(countStudent && printRecord.equals("YYYY") && !outOfRange)
              {
              Vector rowV2 = new Vector(1,1);
              rowV2.add(nameS);
              rowV2.add(sasid);            
              rowV2.add(sidno);
              rowV2.add(schoolS);
              rowV2.add(raceVal);
              rowV2.add(sexS);
              rowV2.add(gradeS);
              rowV2.add(ageS);
              rowV2.add(dobS);              
              rowV2.add(allExceptionsS);
              rowV2.add(evalS);
              rowV2.add(iepS);
              rowV2.add(teacherS);    
              result.addRow(rowV2);
              // oldsidno changes only when a row is added, so a repeated sidno is skipped only
              // after that student has been listed.
              oldsidno = sidno;
              }            
            }
         } //while
        }
      }
    catch(Exception e)
      {
      // Any failure is logged under the user's name, and the rows gathered so far are returned.
      miscLogFile.logStackTrace(sa.getUserName(),
                                get_Class() + ".buildTableData(): ",
                                e.getMessage(),
                                e.getStackTrace());
      }
    return result;
    }

  /**
   * Returns the ethnic code table's rows for the year given by secAdd.getCurrentYear. buildData
   * places them as rows under its value and descrip header.
   */
  private static Vector CreateDataHeaders(Vector head, String ManH, boolean descrip, secAdd add)
    {
    manReader temp = new manReader();
    String year = add.getCurrentYear();
    PamsData EthnicCodePD = SetupValue.getEthnic(year,false);
    return EthnicCodePD.get_ROWS();
    }
  /**
   * Reports debugging as off by returning false on every call.
   */
  private static boolean getDebug()
    {
    return false;
    }
  /**
   * Class name used as the prefix of the log entries written by the catch blocks.
   */
  private static String get_Class() {return "seExceptionalityStatsLogic"; }
  private static void idc() {}
  }
