/*
 * Adds one named fee to every student in a filtered set, counts how many students a load would
 * reach, lists and deletes fee entries by name, and creates per-section class fees from the
 * schedule. getData reads the "process" parameter and hands the shared parameter map and one
 * PCLDataLink to one of five private handlers. Each handler reads its own inputs from that map.
 * New fees are written through stFeesManageLogic.insertFee, each with its own random UUID.
 * deleteData and masterData end by rebuilding the delete list so the caller gets the current
 * entries back. Results return as PamsData tables; most failures become error rows or log entries
 * instead of thrown exceptions.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/** Loads, lists and deletes student fees
 *
 */

public class stFeesManageLoaderLogic{
  /**
   * Routes by exact match on the scrubbed process value. The handled names are saveData, verify,
   * getDeleteData, deleteData and masterData. Any other value falls through, and the caller gets
   * the PamsData created here with no header and no rows.
   */
  public static PamsData getData(Connection con, HashMap param,secAdd sa){
    PamsData pd = new PamsData();

    //get dlink
    PCLDataLink dlink = new PCLDataLink(con);

    //get the process we're doing
    String process = (String)param.get("process");
    process = StringUtil.scrub(process);

    //run process
    if(process.equals("saveData")) {
      pd = getAllData(dlink, param,sa);
    }
    else if(process.equals("verify")) {
      pd = verifyData(dlink, param,sa);
    }
    else if(process.equals("getDeleteData")) {
      pd = getDeleteList(dlink, param,sa);
    }
    else if(process.equals("deleteData")) {
      pd = deleteData(dlink, param,sa);
    }
    else if(process.equals("masterData")) {
      pd = masterData(dlink, param,sa);
    }

    //return final content
    return(pd);
  }

  /**
   * Inserts the fee for each matching student and returns the inserted rows under headers().
   * Candidates come from stu0001 for the year and district, narrowed in SQL by the list filters
   * and an as-of enrollment window, then narrowed in Java by the club, sport, program, spec, sped
   * and 504 checks. On the first insert failure, or on any exception in the query loop, it returns
   * returnPD instead: a type/message table with one error row. Fees already inserted by then stay
   * in place.
   */
  private static PamsData getAllData(PCLDataLink dlink, HashMap param,secAdd sa) {
    PamsData pd = new PamsData();
    // returnPD is used only for failures; pd collects the rows for successful inserts.
    PamsData returnPD = new PamsData();

    Connection con = dlink.getConnection();

    //load formats
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    // sdf gives the year-month-day text used in SQL literals and output columns; sdf2 gives the
    // month/day/year text passed to wasSpedStudent.
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

    //error data
    returnPD.get_HEADER().addElement("type");
    returnPD.get_HEADER().addElement("message");

    //get data from parameter
    String _EMPTY = "''";
    String year = "";
    String district = "";
    String schoolList = _EMPTY;
    String gradeList = _EMPTY;
    String genderList = _EMPTY;
    String ethnicList = _EMPTY;
    String stuList = _EMPTY;
    String specList = _EMPTY;
    String progList = _EMPTY;
    String teamList = _EMPTY;
    String clubList = _EMPTY;
    String sportList = _EMPTY;
    String sped = _EMPTY;
    String s504 = _EMPTY;
    String feeName = "";
    String feeAmnt = "";
    String payPlan = "";
    String comment = "";
    String user = "";
    String userIP = "";
    Date asofDate = null;
    Date arDate = null;
    Date dueDate = null;
    String dueS = null;
    Date today = new Date();

    //in lists
    isInCodeStore inClubs = null;
    isInCodeStore inSports = null;
    isInCodeStore inSpec = null;
    isInCodeStore inPrograms = null;
    isSped spedCheck = null;
    is504 is504Check = null;

    try{
      // Each parameter is read in its own try, so a missing or wrongly typed value falls back on
      // its own. Year and district fall back to the session's current year and district.
      year = StringUtil.scrub((String)param.get("year"));
    }
    catch(Exception e){
      year = sa.getCurrentYear();
    }
    try{
      district = StringUtil.scrub((String)param.get("district"));
    }
    catch(Exception e){
      district = sa.getDistrict();
    }

    try{
      // Only the school value is trimmed before scrubbing and CSV formatting.
      schoolList = StringUtil.formatCSV(StringUtil.scrub(((String) param.get("school")).trim()));
    }
    catch(Exception e){
      schoolList = "";
    }

    try{
      gradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grade")));
    }
    catch(Exception e){
      gradeList = _EMPTY;
    }

    try{
      genderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender")));
    }
    catch(Exception e){
      genderList = _EMPTY;
    }

    try{
      ethnicList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic")));
    }
    catch(Exception e){
      ethnicList = _EMPTY;
    }

    try{
      stuList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("student")));
    }
    catch(Exception e){
      stuList = _EMPTY;
    }

    try{
      specList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("spec")));
    }
    catch(Exception e){
      specList = _EMPTY;
    }

    try{
      progList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("program")));
    }
    catch(Exception e){
      progList = _EMPTY;
    }

    try{
      // Team is the only list formatted with the two-argument formatCSV, passing false.
      teamList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("team")), false);
    }
    catch(Exception e){
      teamList = _EMPTY;
    }

    try{
      clubList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("club")));
    }
    catch(Exception e){
      clubList = _EMPTY;
    }

    try{
      sportList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("sport")));
    }
    catch(Exception e){
      sportList = _EMPTY;
    }

    try{
      // sped and s504 are taken as sent, without scrub. Later they are compared to the fixed
      // labels All, Sped Only, Non Sped, 504 Only and Non 504.
      sped = (String) param.get("sped");
    }
    catch(Exception e){
      sped = _EMPTY;
    }

    try{
      s504 = (String) param.get("s504");
    }
    catch(Exception e){
      s504 = _EMPTY;
    }

    try{
      // A value of another type throws ClassCastException, and a missing value is null. Both cases
      // end at the current date, so asofDate is never null after the check below.
      asofDate = (Date) param.get("asofDate");
    }
    catch(Exception e){
      asofDate = new Date();
    }
    if(asofDate == null) {
      asofDate = new Date();
    }

    try{
      feeName =  StringUtil.scrub((String) param.get("feeName"));
    }
    catch(Exception e){
      feeName = "";
    }

    try{
      feeAmnt =  StringUtil.scrub((String) param.get("feeAmnt"));
    }
    catch(Exception e){
      feeAmnt = "";
    }

    try{
      // Only the text before the first space is kept. For example, "MONTHLY plan" is stored as
      // "MONTHLY".
      payPlan = StringUtil.scrub((String) param.get("payPlan"));
      if(payPlan.contains(" ")) {
        payPlan = payPlan.substring(0, payPlan.indexOf(" "));
      }
    }
    catch(Exception e){
      payPlan = "";
    }

    try{
      comment = StringUtil.scrub((String) param.get("comment"));
    }
    catch(Exception e){
      comment = "";
    }

    try{
      // Same fallback as asofDate: an unreadable or missing AR date becomes the current date and
      // time.
      arDate = (Date) param.get("arDate");
    }
    catch(Exception e){
      arDate = new Date();
    }
    if(arDate == null) {
      arDate = new Date();
    }

    try {
      dueDate = (Date) param.get("dueDate");
      // The date is wrapped in quotes for direct use in SQL. SimpleDateFormat.format throws on a
      // null Date, so a missing due date lands in the catch, and dueS is passed to insertFee as
      // null.
      dueS = "'" + sdf.format(dueDate) + "'";
    }
    catch(Exception e) {
      dueS = null;
    }

    try{
      // Audit label in the form "Last First - staffID". If reading the session throws, the label
      // falls back to "/Server".
      user =  StringUtil.scrub(sa.getLastName() + " " + sa.getFirstName() + " - " + sa.getStaffID());
    }
    catch(Exception e){
      user = "/Server";
    }

    try{
      // InetAddress.getLocalHost gives the server's own host as name/address text, not the
      // requesting client's address.
      userIP = InetAddress.getLocalHost().toString();
    }
    catch(Exception e){
      userIP = "";
    }

    pd.set_HEADER(headers());

    // Values are joined straight into the statement text. A list equal to _EMPTY adds no clause.
    // The window keeps students whose entry date is on or before the as-of date and whose leave
    // date is strictly after it; null dates are open-ended. For example, with as-of 2024-01-15, a
    // student who left on 2024-01-15 is excluded.
    String sql = "SELECT BTRIM(stlname) AS stlname, " +
                        "BTRIM(stfname) AS stfname, " +
                        "CASE WHEN stmidname IS NULL THEN '' ELSE BTRIM(stmidname) END AS stmidname, " +
                        "stsuffix, " +
                        "BTRIM(stsidno) AS sidno, " +
                        "stschool, " +
                        "recnum " +
                   "FROM stu0001 " +
                   "WHERE styear = '" + year + "' " +
                   "AND stdistrict = '" + district + "' ";
                   if(!schoolList.equals(_EMPTY)) {
                     sql += "AND stschool IN (" + schoolList + ") ";
                   }
                   if(!gradeList.equals(_EMPTY)) {
                     sql += " AND stgrade IN (" + gradeList + ") ";
                   }
                   if(!genderList.equals(_EMPTY)) {
                     sql += " AND stgender IN (" + genderList + ") ";
                   }
                   if(!ethnicList.equals(_EMPTY)) {
                     sql += " AND stethnic IN (" + ethnicList + ") ";
                   }
                   if(!stuList.equals(_EMPTY)) {
                     sql += "AND stsidno IN (" + stuList + ") ";
                   }
                   if(!teamList.equals(_EMPTY)) {
                     sql += " AND stteam IN (" + teamList + ") ";
                   }
                   // asofDate was forced non-null above, so this window clause is always added.
                   if(asofDate != null) {
                     sql += " AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) " +
                           "AND (stldate IS NULL OR stldate >'" + sdf.format(asofDate) + "'::date))";
                   }
                   sql += "ORDER BY stschool, stlname, stfname";

    //setup in classes
    if(!sped.equals("All")) {
      spedCheck = new isSped(asofDate, con);
    }

    if(!s504.equals("All")) {
      // The 504 lookup follows the same rule and is scoped to the district as well as the as-of
      // date.
      is504Check = new is504(asofDate, con, district);
    }

    //open result set
    java.sql.ResultSet rs = null;
    try {
      //get rs
      rs = dlink.executeQuery(sql);
      rs.beforeFirst();
      String sidnos = "";

      // Membership lookups need the candidate ids. When any of club, sport, program or spec is
      // set, the result set is walked once to build a comma-joined sidno list. The cursor is
      // rewound afterwards for the main pass.
      if(!clubList.equals("''") ||  //must check for these
         !sportList.equals("''") ||
         !progList.endsWith("''") ||
         !specList.equals("''")) {

        //loop to get sidnos
        while (rs.next()){
          //get crap out of crappy database fields
          String sidno = StringUtil.scrub(rs.getString("sidno")); //get sidno.

          //put sidno in string
          sidnos += sidno + ",";
        }
        //scrub end
        if (sidnos.length() > 0) {
          // Drops the trailing comma: "101,102," becomes "101,102". An empty result leaves the
          // string empty.
          sidnos = sidnos.substring(0, sidnos.length() - 1);
        }

        //check club
        if(!clubList.equals("''")) {
          // Each lookup gets the as-of date, the district, a code category, the requested codes
          // and the candidate ids. It is then queried once per student in the main loop.
          inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList, sidnos);
        }
        //check sport
        if(!sportList.equals("''")) {
          inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, sidnos);
        }
        //check program
        if(!progList.endsWith("''")) {
          inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", progList, sidnos);
        }
        //check spec
        if(!specList.equals("''")) {
          inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
        }
      }

      rs.beforeFirst();
      // last() is false on an empty result, which skips the loop; pd then holds only its headers.
      if (rs.last()){
        rs.beforeFirst();
        //begin main loop to get data
        while (rs.next()){
          //get crap out of crappy database fields
          String rsSid = StringUtil.scrub(rs.getString("sidno")); //get sidno.
          // This school value is passed to insertFee. The output row reads stschool again from the
          // same row.
          String school = StringUtil.scrub(rs.getString("stschool")); //get school

          //check if should be in result
          if((!progList.equals("''") && !inPrograms.isInCodeStore(rsSid)) ||
             (!clubList.equals("''") && !inClubs.isInCodeStore(rsSid)) ||
             (!sportList.equals("''") && !inSports.isInCodeStore(rsSid)) ||
             (!specList.equals("''") && !inSpec.isInCodeStore(rsSid)) ||
             ((sped.equals("Sped Only") ?
               !spedCheck.wasSpedStudent(rsSid, sdf2.format(asofDate)) :
               sped.equals("Non Sped") && spedCheck.wasSpedStudent(rsSid, sdf2.format(asofDate)))) ||
             ((s504.equals("504 Only") ?
               !is504Check.is504(rsSid) :
               s504.equals("Non 504") && is504Check.is504(rsSid)))
                ) {
            //skip
            continue;
          }

          //hang hang...inserting stuff...
          UUID feeID = UUID.randomUUID();
          double feeAmntD = 0.0D;
          // The amount text is parsed again for each student. Text Double.parseDouble cannot read
          // throws NumberFormatException, which reaches the outer catch and returns an e001651
          // error row.
          feeAmntD = Double.parseDouble(feeAmnt);

          // The fee is written with the request's name, AR date, pay plan, comment and due date,
          // the audit user, time and host, and the student's school. An empty returned message
          // means success; any other text is treated as the error.
          String msg = stFeesManageLogic.insertFee(district, rsSid, feeID, feeName, arDate,
              payPlan, null, comment, user, today, userIP, dueS, school, feeAmntD, dlink);
          if(msg.equals("")){
            Vector rowV = new Vector(1,1);
            rowV.add(StringUtil.scrub(rs.getString("stschool"))); //get school
            String stlname = StringUtil.scrub(rs.getString("stlname"));
            String stfname = StringUtil.scrub(rs.getString("stfname"));
            String stmname = StringUtil.scrub(rs.getString("stmidname"));
            // Joining the three parts only tests whether all are blank. Otherwise the name takes
            // the form "Doe, Jane M". An empty middle name leaves a trailing space: "Doe, Jane ".
            String fullname = stlname + stfname + stmname;
            if (fullname.equals("")) {
              fullname = "";
            } else {
              fullname = stlname + ", " + stfname + " " + stmname;
            }
            rowV.add(fullname);
            rowV.add(rsSid); //add sidno
            rowV.add(feeName); //fee name
            //format feeamount
            DecimalFormat df = new DecimalFormat("##########.##");
            // feeAmnt is overwritten with its formatted text, and later iterations parse that
            // text. The pattern keeps at most two decimals and no grouping: 12.5 gives "12.5", and
            // 12.0 gives "12".
            feeAmnt = df.format(feeAmntD);
            //get right numbers
            try {
              // Pads the cents to two digits. "12.5" splits into two tokens with a one-digit tail,
              // so one zero is added, giving "12.50". "12" has one token and becomes "12.00".
              StringTokenizer st = new StringTokenizer(feeAmnt, ".");
              int len = st.countTokens();
              if(len == 2) {
                st.nextToken();
                String p = st.nextToken(); // the cents
                int zeros = p.length();
                //fill in right numbers
                for(int n = zeros; n < 2; n++) {
                  feeAmnt += "0";
                }
              }
              else{
                feeAmnt += ".00";
              }
            }
            catch(Exception e) {
              feeAmnt = "0.00";
            }
            rowV.add(feeAmnt);  //fee amount
            //toString arDate
            String tempAR = sdf.format(arDate);
            rowV.add(tempAR); //ar date
            rowV.add(payPlan); //pay plan
            String tempDue = "";
            try {
              // The same null-date rule as dueS applies: with no due date, the column is left
              // empty.
              tempDue = sdf.format(dueDate);
            }
            catch(Exception e) {
              tempDue = "";
            }
            rowV.add(tempDue); //due date
            rowV.add(comment); //comment
            // The feeid column is filled with an empty string here, even though a fee id was
            // generated for the insert.
            rowV.add("");
            pd.addRow(rowV); //add to result
          }
          else{
            // The first failed insert ends the whole load. The error message goes back in the
            // type/message table, and students after this one are not processed.
            Vector rowV = new Vector(1,1);
            rowV.addElement("error");
            rowV.addElement(msg);
            try{
              returnPD.addRow(rowV);
            }
            catch(Exception e2){
              miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in returning pd",e2.getStackTrace());
            }
            return(returnPD);
          }
        }//end while result set
      }
    }//end try
    catch (Exception e){
      //error catch of SELECT statement....
      Vector rowV = new Vector(1,1);
      rowV.addElement("error");
      // A fixed code prefix is added to the exception message, so this failure can be told apart
      // from insert errors.
      rowV.addElement("e001651 " + e.getMessage());
      try{
        returnPD.addRow(rowV);
      }
      catch(Exception ex){
        miscLogFile.logStackTrace("",getTitle(),"Error in getInsert() returnData 1!",ex.getStackTrace());
      }
      return (returnPD);
    }
    return(pd);
  }

  /** return headers for student to insert
   *  @return Vector containing headers
   */
  private static Vector headers() {
    // Ten columns. Rows built in getAllData and getDeleteList add their values in this same order,
    // so any change here must be matched in both places.
    Vector headersV = new Vector(1,1);

    headersV.add("school");
    headersV.add("student");
    headersV.add("sidno");
    headersV.add("fee");
    headersV.add("amount");
    headersV.add("ardate");
    headersV.add("payplan");
    headersV.add("duedate");
    headersV.add("comments");
    headersV.add("feeid");

    return(headersV);
  }

  /** Verify the number of students before loading fees
   *  @param dlink
   *  @param param
   *  @param sa
   *  @return PamsData
   */
  private static PamsData verifyData(PCLDataLink dlink, HashMap param, secAdd sa) {
    // Previews a load by counting the students getProcessData selects. The result is a one-column
    // table headed studentCount with a single row holding that count as text.
    PamsData pd = new PamsData();

    //get list of records to update
    PamsData processResult = getProcessData(dlink, param, sa);

    String sql = "";
    try {
      int rows = 0;
      //count records
      if (processResult.last()){
        rows = processResult.getRowCount();
        processResult.beforeFirst();
      }

      //create return pd
      Vector messageV = new Vector(1,1);
      Vector headerV = new Vector(1,1);
      headerV.addElement("studentCount");
      messageV.addElement(Integer.toString(rows));

      //set header
      pd.set_HEADER(headerV);

      //add message to pd
      pd.addRow(messageV);
    }
    catch(Exception e){
      //return nothing
    }

    // If anything above throws, pd is returned with no header and no row.
    return(pd);
  }

  /** get students to process
   *  @param dlink
   *  @param param
   *  @param sa
   *  @return PamsData
   */
  private static PamsData getProcessData(PCLDataLink dlink, HashMap param, secAdd sa) {
    // Builds the student list used by verifyData. It reads different filter keys from getAllData:
    // checkSped and check504 take "only" or "exclude", and the sped test uses isDisabled instead
    // of wasSpedStudent. Year and district are bound as statement parameters, while the filter
    // lists are joined into the SQL text. Any exception is logged, and whatever rows were
    // collected so far are returned.
    Connection con = dlink.getConnection();
    PamsData processData = new PamsData();

    //get data from parameter
    String sql = "";
    try{
      isInCodeStore inSpec = null;
      isInCodeStore inProgram = null;
      isInCodeStore inSport = null;
      isInCodeStore inClub = null;

      //set empty for empty lists
      String _EMPTY = "''";

      //get data
      String year = (String)param.get("year");
      String district = (String)param.get("district");
      // These reads have no per-value fallback: a missing school, or any other cast or scrub
      // failure, jumps to the outer catch.
      String school = StringUtil.formatCSV(StringUtil.scrub(((String) param.get("school")).trim()));
      String grade = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grade")));
      String gender = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender")));
      String ethnic = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic")));
      String students = StringUtil.formatCSV(StringUtil.scrub((String) param.get("student")));
      String club = StringUtil.formatCSV(StringUtil.scrub((String) param.get("club")));
      String sport = StringUtil.formatCSV(StringUtil.scrub((String) param.get("sport")));
      String program = StringUtil.formatCSV(StringUtil.scrub((String) param.get("program")));
      String spec = StringUtil.formatCSV(StringUtil.scrub((String) param.get("spec")));
      String team = StringUtil.formatCSV(StringUtil.scrub((String) param.get("team")));
      String checkSped = (String) param.get("checkSped");
      String check504 = (String) param.get("check504");
      Date dateFrom = (Date) param.get("asofDate");

      //get date
      String dateFromS = "";
      String asOfDateS = "";
      // With no as-of date, asOfDateS stays empty but is still placed in the date comparisons of
      // the statement.
      if(dateFrom != null) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateFromS = sdf.format(dateFrom);
        asOfDateS = dateFromS;
      }

      //build sql statement
      sql = "SELECT DISTINCT stlname, stfname, " +
                        "stmidname, " +
                        "stsidno, " +
                        "stsuffix, " +
                        "stschool, " +
                        "stdistrict, " +
                        "styear, " +
                        "stbellname, " +
                        "stgrade, " +
                        "staliasfname, " +
                        "staliaslname " +
            "FROM stu0001 " +
            "where (stldate > '" + asOfDateS + "' OR stldate IS NULL) " +
            "AND (stedate <= '" + asOfDateS + "' OR stedate IS NULL) " +
            "AND styear = ? " +
            "AND stdistrict = ? ";
            if(!school.equals(_EMPTY)) {
              sql += "AND stschool IN (" + school + ") ";
            }
            if(!grade.equals(_EMPTY)) {
              sql += "AND stgrade IN (" + grade + ") ";
            }
            if(!gender.equals(_EMPTY)) {
              sql += "AND stgender IN (" + gender + ") ";
            }
            if(!ethnic.equals(_EMPTY)) {
              sql += "AND stethnic IN (" + ethnic + ") ";
            }
            if(!students.equals(_EMPTY)) {
              sql += "AND stsidno IN (" + students + ") ";
            }
            if(!team.equals(_EMPTY)) {
              sql += "AND stteam IN (" + team + ") ";
            }
            sql += "ORDER BY stlname, stfname, stmidname, stsidno";

      //get in code store lists
      if(!club.equals("''")) {
        // This five-argument form gets no candidate id list, unlike the calls in getAllData.
        inClub = new isInCodeStore(dateFrom, con, district, "CLUBS", club);
      }
      if(!sport.equals("''")) {
        inSport = new isInCodeStore(dateFrom, con, district, "SPORTS", sport);
      }
      if(!spec.equals("''")) {
        inSpec = new isInCodeStore(dateFrom, con, district, "SPEC", spec);
      }
      if(!program.equals("''")) {
        inProgram = new isInCodeStore(dateFrom, con, district, "PROGRAMS", program);
      }

      //run
      java.sql.PreparedStatement ps = con.prepareStatement(sql);
      // Binds the two ? placeholders, year first and district second, in the order they appear in
      // the SQL.
      ps.setString(1, year);
      ps.setString(2, district);
      java.sql.ResultSet rs = ps.executeQuery();

      //init isSped
      isSped spedCheck = null;
      // The sped check is created only for "only" or "exclude"; any other value skips the sped
      // test.
      if(checkSped.equals("only") ||
         checkSped.equals("exclude")) {
        spedCheck = new isSped(dateFrom, con);
      }

      //init is504
      is504 is504Check = null;
      if(check504.equals("only") ||
         check504.equals("exclude")) {
        is504Check = new is504(dateFrom, con, district);
      }

      //go through result set
      while (rs.next()){
        //put headers into vector
        if(rs.getRow() == 1) {
          Vector headerV = new Vector(1,1);

          //adding all headers
          for(int col = 0; col < rs.getMetaData().getColumnCount(); col++) {
            headerV.addElement(rs.getMetaData().getColumnName(col + 1));
          }

          //set in pd
          processData.set_HEADER(headerV);
        }

        //put rows into vector
        Vector rowV = new Vector(1,1);

        //adding all cols
        for(int col = 0; col < rs.getMetaData().getColumnCount(); col++) {
          // Every selected column is copied as a string, in SELECT order.
          rowV.addElement(rs.getString(col + 1));
        }

        //do checks to determine if should add rows in
        boolean addrow = true;
        String sidno = StringUtil.scrub(rs.getString("stsidno"));
        if(spedCheck != null) {
          //check
          if(checkSped.equals("only")) {
            if(!spedCheck.isDisabled(sidno) && addrow) {
              addrow = false;
            }
          }
          if(checkSped.equals("exclude")) {
            if(spedCheck.isDisabled(sidno) && addrow) {
              addrow = false;
            }
          }
        }
        if(is504Check != null) {
          //check
          if(check504.equals("only")) {
            if(!is504Check.is504(sidno) && addrow) {
              addrow = false;
            }
          }
          if(check504.equals("exclude")) {
            if(is504Check.is504(sidno) && addrow) {
              addrow = false;
            }
          }
        }

        //check in code store
        if(!club.equals("''")) {
          if(!inClub.isInCodeStore(sidno)) {
            addrow = false;
          }
        }
        if(!sport.equals("''")) {
          if(!inSport.isInCodeStore(sidno)) {
            addrow = false;
          }
        }
        if(!spec.equals("''")) {
          if(!inSpec.isInCodeStore(sidno)) {
            addrow = false;
          }
        }
        if(!program.equals("''")) {
          if(!inProgram.isInCodeStore(sidno)) {
            addrow = false;
          }
        }

        //only add in rows they have
        if(addrow) {
          //add to pd
          processData.addRow(rowV);
        }
      }
    }
    catch(Exception e){
      miscLogFile.logStackTrace("", getTitle(), "Error in getProcessData", e.getStackTrace());
    }

    return(processData);
  }

  /** get list of students to delete
   *  @param dlink
   *  @param param
   *  @param sa
   *  @return PamsData
   */
  private static PamsData getDeleteList(PCLDataLink dlink, HashMap param, secAdd sa) {
    // Lists the ledger entries of one fee name for students matching the filters, as rows under
    // headers(). Entries whose ledger credit is not zero are left out. The list reads the same
    // filter keys as getAllData. Errors are logged, and the rows gathered so far are returned.
    PamsData pd = new PamsData();

    //load formats
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    //get data from parameter
    String _EMPTY = "''";
    String year = "";
    String district = "";
    String schoolList = _EMPTY;
    String gradeList = _EMPTY;
    String genderList = _EMPTY;
    String ethnicList = _EMPTY;
    String stuList = _EMPTY;
    String specList = _EMPTY;
    String progList = _EMPTY;
    String teamList = _EMPTY;
    String clubList = _EMPTY;
    String sportList = _EMPTY;
    String sped = _EMPTY;
    String s504 = _EMPTY;
    String feeName = "";
    Date asofDate = null;
    Date arDate = null;
    Date today = new Date();

    //in lists
    isInCodeStore inClubs = null;
    isInCodeStore inSports = null;
    isInCodeStore inSpec = null;
    isInCodeStore inPrograms = null;
    isSped spedCheck = null;
    is504 is504Check = null;

    try{
      year = StringUtil.scrub((String)param.get("year"));
    }
    catch(Exception e){
      year = sa.getCurrentYear();
    }
    try{
      district = StringUtil.scrub((String)param.get("district"));
    }
    catch(Exception e){
      district = sa.getDistrict();
    }

    try{
      schoolList = StringUtil.formatCSV(StringUtil.scrub(((String) param.get("school")).trim()));
    }
    catch(Exception e){
      schoolList = "";
    }

    try{
      gradeList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("grade")));
    }
    catch(Exception e){
      gradeList = _EMPTY;
    }

    try{
      genderList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("gender")));
    }
    catch(Exception e){
      genderList = _EMPTY;
    }

    try{
      ethnicList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("ethnic")));
    }
    catch(Exception e){
      ethnicList = _EMPTY;
    }

    try{
      stuList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("student")));
    }
    catch(Exception e){
      stuList = _EMPTY;
    }

    try{
      specList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("spec")));
    }
    catch(Exception e){
      specList = _EMPTY;
    }

    try{
      progList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("program")));
    }
    catch(Exception e){
      progList = _EMPTY;
    }

    try{
      teamList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("team")), false);
    }
    catch(Exception e){
      teamList = _EMPTY;
    }

    try{
      clubList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("club")));
    }
    catch(Exception e){
      clubList = _EMPTY;
    }

    try{
      sportList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("sport")));
    }
    catch(Exception e){
      sportList = _EMPTY;
    }

    try{
      sped = (String) param.get("sped");
    }
    catch(Exception e){
      sped = _EMPTY;
    }

    try{
      s504 = (String) param.get("s504");
    }
    catch(Exception e){
      s504 = _EMPTY;
    }

    try{
      asofDate = (Date) param.get("asofDate");
    }
    catch(Exception e){
      asofDate = new Date();
    }
    if(asofDate == null) {
      asofDate = new Date();
    }

    try{
      feeName =  StringUtil.scrub((String) param.get("feeName"));
    }
    catch(Exception e){
      feeName = "";
    }

    try{
      arDate = (Date) param.get("arDate");
    }
    catch(Exception e){
      arDate = new Date();
    }
    if(arDate == null) {
      arDate = new Date();
    }

    pd.set_HEADER(headers());

    String ids = "";

    // Collects the ids of entries for this fee name that have a non-zero credit amount, so the
    // main query can exclude them.
    String idSql = "SELECT feeid " +
                   "FROM feeledger " +
                   "WHERE feename = '" + feeName + "' " +
                   "AND CASE WHEN (credit <> 0.0::money) THEN true ELSE false END";

    try {
      //get all non-zero credit fee ID's
      java.sql.ResultSet idRS = dlink.executeQuery(idSql);
      if(idRS.first()) {
        idRS.beforeFirst();
        while(idRS.next()) {
          ids += "'" + StringUtil.scrub(idRS.getString("feeid")) + "',";
        }

        //lose comma
        ids = ids.substring(0, ids.length() - 1);
      }
      else {
        // With no such ids, ids is set to _EMPTY, so the main query adds no NOT IN clause.
        ids = _EMPTY;
      }
    }
    catch(Exception e) {
      miscLogFile.logStackTrace("", getTitle(), "Error in getDeleteList getting feeid ", e.getStackTrace());
    }

    // Student filters sit in the ON clause of the left join to stu0001. Ledger rows for students
    // outside the filters therefore still come back, with no student columns. The account join
    // adds pay plan, due date and comments when present.
    String sql = "SELECT fl.feeid AS feeid, " +
                        "fl.feename, " +
                        "fl.debit, " +
                        "fl.createdate, " +
                        "fl.sidno AS sidno, " +
                        "fa.payplan , " +
                        "fa.duedate, " +
                        "fa.comments AS comments, " +
                        "BTRIM(stlname) AS stlname, " +
                        "BTRIM(stfname) AS stfname, " +
                        "CASE WHEN stmidname IS NULL THEN '' ELSE BTRIM(stmidname) END AS stmidname, " +
                        "stsuffix, " +
                        "stschool, " +
                        "fa.recnum AS farecnum " +
            "FROM feeledger AS fl " +
            "LEFT OUTER JOIN feeaccount AS fa ON (fl.feeid = fa.feeid) " +
            "LEFT OUTER JOIN stu0001 AS st ON (fl.sidno = st.stsidno " +
            "AND styear = '" + year + "' " +
            "AND stdistrict = '" + district + "' " +
            (schoolList.equals(_EMPTY) ?
                            "" : "AND stschool IN (" + schoolList + ") ") +
            (gradeList.equals(_EMPTY) ?
                            "" : " AND stgrade IN (" + gradeList + ") ") +
            (genderList.equals(_EMPTY) ?
                            "" : " AND stgender IN (" + genderList + ") ") +
            (ethnicList.equals(_EMPTY) ?
                            "" : " AND stethnic IN (" + ethnicList + ") ") +
            (stuList.equals(_EMPTY) ?
                            "" : "AND stsidno IN (" + stuList + ") ") +
            (teamList.equals(_EMPTY) ?
                            "" : " AND stteam IN (" + teamList + ") ") +
            (asofDate == null ? "" :
                            " AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) " +
                            "AND (stldate IS NULL OR stldate >'" + sdf.format(asofDate) + "'::date))") +
            ") " +
            "WHERE fl.feename = '" + feeName + "' " +
                   (ids.equals(_EMPTY) ?
                    "" : "AND fl.feeid NOT IN (" + ids + ") ") +
            "ORDER BY stlname, stfname, fl.feename, createdate";

    //go through result
    java.sql.ResultSet rs = null;
    try {
      //get result set
      rs = dlink.executeQuery(sql);
      // first() is false on an empty result; the loop is skipped and pd keeps only its headers.
      if(rs.first()) {
        rs.beforeFirst();
        while(rs.next()) {
          //do checks
          boolean use = true;

          //check lastname
          String stlname = StringUtil.scrub(rs.getString("stlname"));
          // Only rows with a non-empty scrubbed last name are kept. This is where ledger rows that
          // matched no filtered student are dropped.
          if(stlname.equals("")) {
            use = false;
          }

          //check use
          if(use) {
            //add it
            Vector row = new Vector(1,1);
            row.add(StringUtil.scrub(rs.getString("stschool"))); //get school
            //getfull name
            stlname = StringUtil.scrub(rs.getString("stlname"));
            String stfname = StringUtil.scrub(rs.getString("stfname"));
            String stmname = StringUtil.scrub(rs.getString("stmidname"));
            String fullname = stlname + stfname + stmname;
            if(fullname.equals("")) {
              fullname = "";
            }
            else {
              fullname = stlname + ", " + stfname + " " + stmname;
            }
            row.add(fullname);  //add full name
            row.add(StringUtil.scrub(rs.getString("sidno"))); //add sidno
            row.add(StringUtil.scrub(rs.getString("feename"))); //fee name
            // Ledger debit fills the amount column and createdate fills the AR date column, both
            // as returned text.
            row.add(StringUtil.scrub(rs.getString("debit"))); //fee amount
            row.add(StringUtil.scrub(rs.getString("createdate")));  //ar date
            row.add(StringUtil.scrub(rs.getString("payplan"))); //pay plan
            row.add(StringUtil.scrub(rs.getString("duedate"))); //due date
            row.add(StringUtil.scrub(rs.getString("comments"))); //comment
            // The fee id goes in the last column, which deleteData callers can send back as the
            // feeid parameter.
            row.add(StringUtil.scrub(rs.getString("feeid")));
            pd.addRow(row); //add to result
          }
        }
      }

      //resort result
      pd.sortData(1);
    }
    catch(Exception e) {
      // A failure here or during sorting is logged, and pd is returned with the rows added before
      // it.
      miscLogFile.logStackTrace("", getTitle(), "Error in getDeleteList ", e.getStackTrace());
    }

    return(pd);
  }

  /** this will delete the fee record
   *  @param dlink
   *  @param param
   *  @param sa
   *  @return returnPD
   */
  private static PamsData deleteData(PCLDataLink dlink, HashMap param, secAdd sa) {
    // Deletes the fees named by the comma-separated feeid parameter from feeaccount and then from
    // feeledger. On success it returns one row holding status, message and a freshly built delete
    // list. On a failed delete it returns a row with only status and message.
    PamsData returnPD = new PamsData();

    //set headers
    returnPD.get_HEADER().addElement("status");
    returnPD.get_HEADER().addElement("message");
    returnPD.get_HEADER().addElement("returnPD");

    //return data
    Vector returnV = new Vector();
    String status = "success";
    String message = "";

    String feeid = "";

    //get data from param
    try{
      // If reading or formatting the ids throws, feeid stays empty and is still used in both
      // statements.
      feeid = StringUtil.formatCSV(StringUtil.scrub((String) param.get("feeid")));
    }
    catch(Exception e){
    }

    // Each delete runs as its own executeUpdate. If the ledger delete fails, the account rows
    // removed by this first statement are not restored here.
    String accSql = "DELETE from feeaccount WHERE feeid IN (" + feeid + ")";
    try {
      dlink.executeUpdate(accSql);
    }
    catch(Exception e) {
      status = "failed";
      message = "Error deleting records 1: " + e.getMessage();

      //set return data
      returnV.addElement(status);
      returnV.addElement(message);

      //add return data to return pd
      try {
        returnPD.addRow(returnV);
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }

      return(returnPD);
    }
    String ledgSql = "DELETE from feeledger WHERE feeid IN (" + feeid + ")";
    try {
      dlink.executeUpdate(ledgSql);
    }
    catch(Exception e) {
      status = "failed";
      message = "Error deleting records 2: " + e.getMessage();

      //set return data
      returnV.addElement(status);
      returnV.addElement(message);

      //add return data to return pd
      try {
        returnPD.addRow(returnV);
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }

      return(returnPD);
    }

    //set return data
    returnV.addElement(status);
    returnV.addElement(message);
    // The third cell is a whole PamsData, rebuilt from the same parameters so it reflects the
    // deletions just made.
    returnV.addElement(getDeleteList(dlink, param, sa));

    //add return data to return pd
    try {
      returnPD.addRow(returnV);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

    //return return data
    return(returnPD);
  }

  /** this will create the cls class fee for all students scheduled in sections with a fee
   *  @param dlink
   *  @param param
   *  @param sa
   *  @return returnPD
   */
  private static PamsData masterData(PCLDataLink dlink, HashMap param, secAdd sa) {
    //create feename
    param.put("feeName", "CLS Class Fee");

    // The fee name placed in param above is what the closing getDeleteList call reads, so the
    // returned list shows the CLS Class Fee entries.
    Connection con = dlink.getConnection();
    PamsData returnPD = new PamsData();

    //load formats
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    //set headers
    returnPD.get_HEADER().addElement("status");
    returnPD.get_HEADER().addElement("message");
    returnPD.get_HEADER().addElement("returnPD");

    //return data
    Vector returnV = new Vector();
    String status = "success";
    String message = "";

    String _EMPTY = "''";
    String year = "";
    String district = "";
    String schoolList = _EMPTY;
    String user = "";
    String userIP = "";
    // This fixed name is used for both the duplicate check and the insert, so reruns recognise
    // fees created earlier.
    String feeName = "CLS Class Fee";

    Date arDate = null;
    Date asofDate = null;
    Date today = new Date();
    Date startDate = new Date();
    Date endDate = new Date();

    SchoolCalendar curCal = null;

    //get data from parameter
    try{
      year = StringUtil.scrub((String)param.get("year"));
    }
    catch(Exception e){
      year = sa.getCurrentYear();
    }
    try{
      district = StringUtil.scrub((String)param.get("district"));
    }
    catch(Exception e){
      district = sa.getDistrict();
    }

    try{
      schoolList = StringUtil.formatCSV(StringUtil.scrub(((String) param.get("school")).trim()));
    }
    catch(Exception e){
      schoolList = "";
    }

    try{
      arDate = (Date) param.get("arDate");
    }
    catch(Exception e){
      arDate = new Date();
    }
    if(arDate == null) {
      arDate = new Date();
    }

    try{
      asofDate = (Date) param.get("asofDate");
    }
    catch(Exception e){
      asofDate = new Date();
    }
    if(asofDate == null) {
      asofDate = new Date();
    }

    try {
      // The duplicate-check window comes from the school calendar for this district and year, with
      // the fixed school code shown. If building the calendar or reading its dates throws, the
      // window is built from the year text instead.
      curCal = new SchoolCalendar(con, district, "700", year);
      startDate = curCal.getSchoolStartDate();
      endDate = curCal.getSchoolEndDate();
    }
    catch(Exception e) {
      //Date.setYear expects the year minus 1900
      String calStartY = "20" + year.substring(0, 2);
      int startI = Integer.parseInt(calStartY);
      startDate.setYear(startI - 1900);
      startDate.setMonth(7);
      startDate.setDate(1);
      startDate.setHours(0);
      startDate.setMinutes(0);
      startDate.setSeconds(0);

      String calEndY = "20" + year.substring(2);
      int endI = Integer.parseInt(calEndY);
      endDate.setYear(endI - 1900);
      endDate.setMonth(6);
      endDate.setDate(30);
      endDate.setHours(23);
      endDate.setMinutes(59);
      endDate.setSeconds(59);
    }

    try{
      // Same audit label and "/Server" fallback as in getAllData.
      user =  StringUtil.scrub(sa.getLastName() + " " + sa.getFirstName() + " - " + sa.getStaffID());
    }
    catch(Exception e){
      user = "/Server";
    }

    try{
      userIP = InetAddress.getLocalHost().toString();
    }
    catch(Exception e){
      userIP = "";
    }

    //build statement
    String sql = "SELECT DISTINCT refee, reschool, recourse, resection, stsidno, stschool, stlname, stfname, stmidname " +
            "FROM resource, schedprd, stu0001 " +
            "WHERE reyear = '" + year + "' " +
            "AND redistrict = '" + district + "' " +
            (schoolList.equals(_EMPTY) ?
              "" : "AND reschool IN (" + schoolList + ") ") +
            "AND (refee IS NOT NULL AND refee > 0) " +
            "AND  scyear = reyear " +
            "AND scdistrict = redistrict " +
            "AND scschool = reschool " +
            "AND scsec = resection " +
            "AND styear = reyear " +
            "AND stdistrict = redistrict " +
            "AND stschool = reschool " +
            "AND stsidno = scsidno " +
            (asofDate == null ? "" :
             "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) " +
             "AND (stldate IS NULL OR stldate >'" + sdf.format(asofDate) + "'::date))") +
            "ORDER BY stschool, stlname, stfname, stmidname";

    //get and run
    try {
      // The joined query returns one row per distinct course fee, course, section and enrolled
      // student. It keeps sections with a positive fee, requires matching year, district and
      // school across the three tables, and uses the same as-of enrollment window as getAllData.
      java.sql.ResultSet rs = dlink.executeQuery(sql);
      if(rs.first()) {
        rs.beforeFirst();
        //loop through scheduled students
        while(rs.next()) {
          //get course
          String course = StringUtil.scrub(rs.getString("recourse"));
          //get sec
          String section = StringUtil.scrub(rs.getString("resection"));
          //get sid
          String sidno = StringUtil.scrub(rs.getString("stsidno"));
          //get school
          String school = StringUtil.scrub(rs.getString("stschool"));
          //compensate for year
          String yearSection = year + "-" + course + " " + section;

          //build sql statement to test if record exists
          String testSql = "SELECT feeid " +
              "FROM feeaccount " +
              "WHERE feename = '" + feeName + "' " +
              "AND comments = '" + yearSection + "' " +
              "AND sidno = '" + sidno + "' " +
              "AND (createdate >= '" + sdf.format(startDate) + "' " +
              "AND createdate <= '" + sdf.format(endDate) + "')";

          //test sql statement
          try {
            //get test result
            java.sql.ResultSet testRS = dlink.executeQuery(testSql);
            // An existing feeaccount row with this fee name, this student and the same comment,
            // created inside the calendar window, means the fee is already there. The comment is
            // the year, course and section, for example "2324-ENG101 02", so each student gets at
            // most one fee per section per year. A null result is also skipped.
            if(testRS == null || testRS.first()) {
              //ignore
            }
            else {
             //does not have entry already..let's add one!
              double fee = 0.0D;

              //get fee
              try {
                // If reading refee throws, fee stays 0.0 and the fee is still inserted with that
                // amount.
                fee = rs.getDouble("refee");
              }
              catch(Exception e) {
                //no fee
              }

              //create feeid
              UUID feeID = UUID.randomUUID();

              //insert record into feeaccount table
              message = stFeesManageLogic.insertFee(district, sidno, feeID,
                  feeName, arDate, "", null, yearSection, user, today,
                  userIP, null, school, fee,
                  dlink);

              // The first failed insert stops the run. An error/message row is added to returnPD
              // and returned without the rebuilt list; fees inserted earlier remain.
              if(!message.equals("")){
                Vector rowV = new Vector(1,1);
                rowV.addElement("error");
                rowV.addElement(message);
                try{
                  returnPD.addRow(rowV);
                }
                catch(Exception e2){
                  miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in returning pd",e2.getStackTrace());
                }
                return(returnPD);
              }
            }
          }
          catch(Exception e) {
            // An exception from the duplicate check or the insert call is logged, and the loop
            // moves on to the next scheduled student.
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in returning pd 2",e.getStackTrace());
          }
        }
      }
    }
    catch(Exception e) {
      status = "failed";
      // Only a failure of the schedule query itself or the cursor loop reaches here. The result
      // then has status and message but no list.
      message = "Error getting schedule records with fees: " + e.getMessage();

      //set return data
      returnV.addElement(status);
      returnV.addElement(message);

      //add return data to return pd
      try {
        returnPD.addRow(returnV);
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }

      return(returnPD);
    }

    //set return data
    returnV.addElement(status);
    returnV.addElement(message);
    // On success the message is the last insertFee result, or empty if nothing was inserted.
    returnV.addElement(getDeleteList(dlink, param, sa));

    //add return data to return pd
    try {
      returnPD.addRow(returnV);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

    //return return data
    return(returnPD);
  }

  /** parse a string value into a double
   * @param valueS
   * @return double value
   */
  public static double parseDouble(String valueS) {
    //there is nothing to do if nothing is there
    if(valueS.equals("")) {
      // An empty string counts as zero. Dollar signs and commas are removed before parsing:
      // "$1,234.50" gives 1234.5. A null argument throws at the equals call, and any other text
      // Double cannot parse throws NumberFormatException.
      valueS = "0.00";
    }

    //clean up the value
    valueS = valueS.replaceAll("\\$", "");
    valueS = valueS.replaceAll("\\,", "");

    //parse the value and return
    double value = Double.parseDouble(valueS);
    return(value);
  }

  /** Title of this class
   */
  private static String getTitle(){
    // Label passed to miscLogFile so log entries from this class can be identified.
    String _TITLE = " <stFeesManageLoaderLogic> ";
    return(_TITLE);
  }
}
