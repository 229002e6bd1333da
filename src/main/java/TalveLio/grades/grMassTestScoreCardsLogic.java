/*
 * Builds the student list behind mass test-score card printing, then gathers one print row per
 * chosen student. getList reads its filter criteria from the parameter map, with a fallback for
 * each value that is absent or of the wrong type. It then queries stu0001 either by explicit
 * record numbers or by year, district, school and demographic lists. The rows that come back are
 * filtered again in memory by program, club, sport and special code membership and by special
 * education and 504 status. printMultiple takes a comma-separated record number list and builds
 * each student's print row through grStudentTestScores.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grMassTestScoreCardsLogic
{
	/**
	 * getList declares its own local dlink, so its query does not run through this static field.
	 */
	private static PCLDataLink dlink = null;
  /**
   * Sentinel for the sped, 504 and LEP choices, meaning no restriction on that status.
   */
  private static final String _ALL = "ALL";

	public grMassTestScoreCardsLogic()
	{
	}

  public static PamsData getList(Connection con,HashMap param,secAdd sa)
  {
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
    // A list still equal to this two-quote literal means its criterion is not applied. A list that
    // starts with it has an empty entry first, and the query then also accepts NULL in that
    // column.
    String _EMPTY = "''";

    String district = "";
    String year = "";
    String sql = "";
    isSped isSped = null;
    is504 my504 = null;

    String schoolList = _EMPTY;
    String genderList = _EMPTY;
    String ethnicList = _EMPTY;
    String gradeList = _EMPTY;
    String clubsList = _EMPTY;
    String sportList = _EMPTY;
    String homeList = _EMPTY;
    String programList = _EMPTY;
    String teamList = _EMPTY;
    String specsList = _EMPTY;
    // This Boolean flag differs from the Date asofDate below only by letter case, so keep the two
    // apart when editing.
    Boolean asOfDate = true;
    String asOfDateS = "";
    String recnums = "";

    Date curDate = new Date();
    Date asofDate = new Date();

    String checkSped = _ALL;
    String check504 = _ALL;
    String checkLEP = _ALL;

    isInCodeStore inPrograms = null;
    isInCodeStore inClubs = null;
    isInCodeStore inSports = null;
    isInCodeStore inSpec = null;

    boolean homeOrder = false;
    boolean gradeOrder = false;
    boolean ethnicOrder = false;
    boolean progOrder  = false;
    boolean clubOrder = false;
    boolean specOrder = false;

    String progCodes = "";
    String clubCodes = "";
    String specCodes = "";

    String order = "";
    try {
      // A missing or non-String order falls back to name order. Then none of the flags below is
      // set, and the rows are sorted by district, school, last and first name only.
      order =  StringUtil.scrub((String) param.get("order"));
    }
    catch (Exception e) {
      order = "Name Order";
    }

    // Only the ethnicity, grade and homeroom flags change the ORDER BY clause built later.
    if (order.equals("Homeroom Order")){
      homeOrder = true;
    }
    if (order.equals("Grade Order")){
      gradeOrder = true;
    }
    if (order.equals("Ethnicity Order")){
      ethnicOrder = true;
    }
    if (order.equals("Program Codes Order")){
      progOrder = true;
    }
     if (order.equals("Club Codes Order")){
      clubOrder = true;
    }
    if (order.equals("Special Codes Order")){
      specOrder = true;
    }

    try {
      year =  StringUtil.scrub((String) param.get("year"));
    }
    catch (Exception e) {
      year = "";
    }
    try {
      district =  StringUtil.scrub((String) param.get("district"));
    }
    catch (Exception e) {
      // If the district cannot be read from the map, the session's district is used instead.
      district = sa.getDistrict();
    }
    try {
      // The formatted result is placed directly inside IN (...) clauses below, so it must already
      // be a quoted SQL value list.
      schoolList =  StringUtil.formatCSV((String) param.get("school"));
    }    catch (Exception e) {
      schoolList = _EMPTY;
    }
    try {
      recnums =  StringUtil.formatCSV((String) param.get("recnums"));
    }    catch (Exception e) {
      recnums = _EMPTY;
    }
    try {
      genderList =  StringUtil.formatCSV((String) param.get("gender"));
    }
    catch (Exception e) {
      genderList = _EMPTY;
    }
    try {
      ethnicList =  StringUtil.formatCSV((String) param.get("ethnic"));
    }
    catch (Exception e) {
      ethnicList = _EMPTY;
    }
    try {
      gradeList =  StringUtil.formatCSV((String) param.get("grade"));
    }
    catch (Exception e) {
      gradeList = _EMPTY;
    }
    try {
      programList =  StringUtil.formatCSV((String) param.get("programs"));
    }
    catch (Exception e) {
      programList = _EMPTY;
    }
    try {
      checkSped =  StringUtil.scrub((String) param.get("sped"));
    }
    catch (Exception e) {
      checkSped = _ALL;
    }
     try {
       check504 =  StringUtil.scrub((String) param.get("s504"));
    }
    catch (Exception e) {
      check504 = _ALL;
    }
     try {
       checkLEP =  StringUtil.scrub((String) param.get("slep"));
     }
    catch (Exception e) {
      checkLEP = _ALL;
    }
    try {
      clubsList =  StringUtil.formatCSV((String) param.get("club"));
    }
    catch (Exception e) {
      clubsList = _EMPTY;
    }
    try {
      sportList =  StringUtil.formatCSV((String) param.get("sport"));
    }
    catch (Exception e) {
      sportList = _EMPTY;
    }
    try {
      // A missing homeroom is replaced by an empty string before formatting, and this two-argument
      // overload is called with false.
      homeList =  StringUtil.formatCSV((((String) param.get("homeroom")) == null ? "" : (String) param.get("homeroom")),false);
    }
    catch (Exception e) {
      homeList = _EMPTY;
    }
    try {
      teamList =  StringUtil.formatCSV((String) param.get("team"));
    }
    catch (Exception e) {
      teamList = _EMPTY;
    }
    try {
  	   specsList =  StringUtil.formatCSV((String) param.get("spec"));
     }
    catch (Exception e) {
      specsList = _EMPTY;
    }
    try {
       // The value must be a Date. If the key is missing, the cast yields null and toString
       // throws, so the catch turns the date filter off. Today's date is then used for the sped,
       // 504 and code lookups.
       asofDate = (Date) param.get("asOfDate");
       asOfDateS = param.get("asOfDate").toString();
     }
    catch (Exception e) {
       asOfDateS = _EMPTY;
       asOfDate = false;
       asofDate = new Date();
     }


    sql = "SELECT recnum, stdistrict, stschool, styear, stlname, stfname, stmidname, stsidno ";
    sql += "FROM stu0001 ";
    sql += "WHERE ";

    // With explicit record numbers, the year, district, school, demographic and date filters are
    // all skipped. The LEP clauses appended after this block still apply.
    if(!(recnums.equals(_EMPTY))){
      sql += "stu0001.recnum IN ("+recnums+") ";
    }else{
      sql += "styear='" + year + "' AND " +
      "(stdistrict = '" + district + "' " +
      "AND stschool IN (" + schoolList + ")) ";

      // With an empty value as the first entry, students whose ethnicity is NULL match as well as
      // those in the list. The grade and homeroom clauses below follow the same pattern.
      if (!ethnicList.equals(_EMPTY) && ethnicList.startsWith(_EMPTY)){
        sql += "AND (stethnic IN (" + ethnicList + ") OR stethnic IS NULL) ";
      }
      else if (!ethnicList.equals(_EMPTY)){
        sql += "AND stethnic IN (" + ethnicList + ") ";
      }

      if (!genderList.equals(_EMPTY) ){

        sql += "AND stgender IN (" +genderList+ ") ";
      }
      if (!gradeList.equals(_EMPTY) && gradeList.startsWith(_EMPTY)){
          sql += "AND (stgrade IN (" + gradeList + ")  OR stgrade IS NULL) ";
      }
      else if (!gradeList.equals(_EMPTY)){
         sql += "AND stgrade IN (" + gradeList + ") ";
      }
      if (!teamList.equals(_EMPTY) ){
        sql += "AND stteam IN (" +teamList+ ") ";
      }
      if (!homeList.equals(_EMPTY) && homeList.startsWith(_EMPTY)){
        sql += "AND (sthomeroom IN (" +homeList+ ") OR sthomeroom IS NULL) ";
      }
      else if (!homeList.equals(_EMPTY)){
        sql += "AND sthomeroom IN (" +homeList+ ") ";
      }
      // Keeps students whose enrollment window covers the date: they entered on or before it and
      // had not left before it. A NULL in either column counts as open-ended.
      if (asOfDate && !asOfDateS.equals(_EMPTY))
      {
        sql += "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL) " +
         "AND (stldate >= '" + asOfDateS + "' OR stldate IS NULL) ";
     }
    }
   // LEP Only keeps rows whose stenglishprof is '02'. Non LEP keeps every other value, including
   // NULL and blank.
   if(checkLEP.equalsIgnoreCase("LEP Only")){
       sql += " AND stenglishprof = '02' ";
     }
     if(checkLEP.equalsIgnoreCase("Non LEP")){
       sql += " AND (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
     }
    // Optional leading sort keys come first. For example, Grade Order gives ORDER BY stgrade::int,
    // stdistrict, stschool, stlname, stfname. The integer cast makes the query fail on a
    // non-numeric grade, and the catch below then returns an empty result.
    sql += "ORDER BY ";
    if (ethnicOrder){
      sql += "stethnic, ";
    }
    if (gradeOrder){
      sql += "stgrade::int, ";
    }
    if (homeOrder){
      sql += "sthomeroom, ";
    }
    sql += "stdistrict, stschool, stlname, stfname";
    ResultSet rs = null;

    // The sped and 504 checkers are built only when that filter is requested, and both use the
    // as-of date.
    if(!checkSped.equals(_ALL)){
      isSped = new isSped(asofDate,con);
    }

    if(!check504.equals(_ALL)){
      my504 = new is504(asofDate,con,district);
    }

    try {
      miscLogFile.log(sa.getUserName(),"grMassTestScoreCardsLogic","getList: " + sql);
      rs = dlink.executeQuery(sql,false);
      // An empty result skips everything below, so the returned PamsData has neither header nor
      // rows.
      if (rs.last())
      {
        //get the sidnos for all of these students and use that to get the Programs that
        //the students are in so that any of them are pulled out.
        String sidnos = "";
        // The first pass joins every student id into one comma list, for example "101,102,". The
        // trailing comma is then cut so the code-store lookups can load all students at once.
        rs.beforeFirst();
        while(rs.next()){
          String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
          sidnos  += sidno +",";
        }
        if(sidnos.length() >= 0){
          sidnos  = sidnos.substring(0,sidnos.length()-1);
        }

        // Each membership lookup is built only when its code list was supplied. Both the club
        // branches and both the sport branches construct the same lookup.
        if(!programList.equals(_EMPTY)){
          inPrograms = new isInCodeStore(asofDate,con,district,"PROGRAMS",programList,sidnos);
        }
        if(!clubsList.equals(_EMPTY) && clubsList.startsWith(_EMPTY)){
          inClubs = new isInCodeStore(asofDate,con,district,"CLUBS",clubsList,sidnos);
        }else if (!clubsList.equals("''")){
          inClubs = new isInCodeStore(asofDate,con,district,"CLUBS",clubsList,sidnos);
        }
        if(!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY)){
          inSports = new isInCodeStore(asofDate,con,district,"SPORTS",sportList,sidnos);
        }else if (!sportList.equals(_EMPTY)){
          inSports = new isInCodeStore(asofDate,con,district,"SPORTS",sportList,sidnos);
        }
        if(!specsList.equals(_EMPTY)){
          inSpec = new isInCodeStore(asofDate,con,district,"SPEC",specsList,sidnos);
        }
        // The header takes the query's column names in select order, trimmed, with null names
        // replaced by empty strings.
        Vector headerV = new Vector(1,1);
        for(int colIndex = 1;colIndex <= rs.getMetaData().getColumnCount();colIndex++)
        {
          String col = rs.getMetaData().getColumnName(colIndex);
          col = col == null ? "" : col.trim();
          headerV.addElement(col);
        }
        pd.set_HEADER(headerV);
        // The cursor is rewound because the id pass above moved it to the end.
        rs.beforeFirst();
        int numCol = rs.getMetaData().getColumnCount();
        boolean use = true;
          while(rs.next()){
            // Each filter can only clear this flag, so a student is kept only when every active
            // filter accepts them.
            use = true;
            String sidno  = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
            if(!programList.equals(_EMPTY)){

              if(!inPrograms.isInCodeStore(sidno))
                use = false;
            }
            if(!clubsList.equals(_EMPTY) ){
              if(!inClubs.isInCodeStore(sidno))
                use = false;
            }
            if(!sportList.equals(_EMPTY)){
              if(!inSports.isInCodeStore(sidno))
                use = false;
            }
            if(!specsList.equals(_EMPTY)){
              if(!inSpec.isInCodeStore(sidno))
                use = false;
            }
            // Sped status is checked against today's date formatted as MM/dd/yyyy, while the
            // checker itself was built with asofDate.
            if(checkSped.equals("Sped Only")){
               if(!isSped.wasSpedStudent(sidno,sdf2.format(curDate)))
                 use = false;
            }else if(checkSped.equals("Non Sped")){
              if(isSped.wasSpedStudent(sidno,sdf2.format(curDate)))
                use = false;
            }
            // Non 504 drops students the 504 lookup reports, and 504 Only drops those it does not
            // report.
            if(!check504.equals(_ALL)){
                 if((check504.equals("Non 504"))&my504.is504(sidno))
                   use = false;
               else if(check504.equals("504 Only")& !my504.is504(sidno))
                 use = false;
           }
           // A student's codes are sorted and rejoined with commas, with the last comma trimmed;
           // for example, codes "C,A" become "A,C". Clubs and special codes below are handled the
           // same way.
           if(inPrograms != null && inPrograms.isInCodeStore(sidno)){
             String[] progList = inPrograms.getCodes(sidno).split(",");
             Arrays.sort(progList);
             for(int x = 0;x < progList.length;x++){
               progCodes += progList[x]+",";
             }
             progCodes = progCodes.substring(0,progCodes.length()-1);
           }
           if(inClubs != null && inClubs.isInCodeStore(sidno)){
             String[] clubList = inClubs.getCodes(sidno).split(",");
             Arrays.sort(clubList);
             for(int x = 0;x < clubList.length;x++){
               clubCodes += clubList[x]+",";
             }
             clubCodes = clubCodes.substring(0,clubCodes.length()-1);
           }
           if(inSpec != null && inSpec.isInCodeStore(sidno)){
             String[] specList = inSpec.getCodes(sidno).split(",");
             Arrays.sort(specList);
             for(int x = 0;x < specList.length;x++){
               specCodes += specList[x]+",";
             }
             specCodes = specCodes.substring(0,specCodes.length()-1);
           }
           // A kept row copies every selected column in order, scrubbed and trimmed, with null
           // stored as an empty string.
           if(use){
             Vector detailV = new Vector();
             for(int i=0; i < numCol; i++)
             {
                String st = StringUtil.scrub(rs.getString(i+1));
                st = st == null ? "" : st.trim();

                detailV.add(st);
                st = null;
              }

              pd.addRow(detailV);
            }
             sidno = null;
          }


        // The result set is closed only on the path where rows were found, and the local
        // references are then cleared.
        rs.close();
        dlink = null;
        isSped = null;
        sdf2 = null;
        year = null;
        district = null;
        schoolList = null;
        genderList = null;
        ethnicList = null;
        gradeList = null;
        clubsList = null;
        sportList = null;
        homeList = null;
        checkSped = null;
        recnums = null;
      }
     }   catch (Exception e) {
      // Any failure is logged with the user's name, and pd is returned holding whatever rows were
      // added before it.
      miscLogFile.logStackTrace(sa.getUserName(), "grMassTestScoreCardsLogic", "", e.getStackTrace());
    }
    return pd;
  }
  /**
   * Builds one print row for each record number in printRecnums, in the order given, and takes the
   * header from the first student's grStudentTestScores.
   */
  public static PamsData printMultiple(Connection con, secAdd sa,HashMap param)
  {
    PamsData returnPD = new PamsData();
    try {      
        PCLDataLink dlinkM = new PCLDataLink(con);   
         String[] recnumT;
         try {
          recnumT =  StringUtil.scrub((String) param.get("printRecnums")).split(",");
        }
        catch (Exception e) {
          recnumT = null;
        }
    
         //  iterate through the students for printing
         for (int i=0;i<recnumT.length;i++)
         {
           // A new grStudentTestScores is made for each record number, built with the session.
           grStudentTestScores testScores =  new grStudentTestScores(dlinkM,sa);
           
           if(i == 0)
           {
             returnPD.set_HEADER(testScores.getPrintHeader());
            
           }
           testScores.getScoresForStudent(recnumT[i]);
            // Only the first element of that student's print data becomes the row.
            returnPD.addRow((Vector) testScores.getPrintData().get(0));
        
            testScores = null;
         }
      
    }
    catch (Exception e) {
      // Failures are logged with a blank user name, and rows added before the failure are still
      // returned.
      miscLogFile.logStackTrace(" ", "grMassTestScoreCardsLogic", "printMultiple", e.getStackTrace());
    }
    return returnPD;
  }
   /**
    * Same as the overload above, but grStudentTestScores is built without a session.
    */
   public static PamsData printMultiple(Connection con,HashMap param)
  {
    PamsData returnPD = new PamsData();
    try {      
        PCLDataLink dlinkM = new PCLDataLink(con);   
         String[] recnumT;
         try {
          recnumT =  StringUtil.scrub((String) param.get("printRecnums")).split(",");
        }
        catch (Exception e) {
          recnumT = null;
        }
        
         //  iterate through the students for printing
         for (int i=0;i<recnumT.length;i++)
         {
           grStudentTestScores testScores =  new grStudentTestScores(dlinkM);
          
           if(i == 0)
           {
             returnPD.set_HEADER(testScores.getPrintHeader());
            
           }
           testScores.getScoresForStudent(recnumT[i]);
            returnPD.addRow((Vector) testScores.getPrintData().get(0));

            testScores = null;
         }
      
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(" ", "grMassTestScoreCardsLogic", "printMultiple", e.getStackTrace());
    }
    return returnPD;
  }


}
