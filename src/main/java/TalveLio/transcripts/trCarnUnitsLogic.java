/*
 * Builds a per-student credit worksheet with credits earned and projected in course groups 1 to 9,
 * totals, requirement flags, and columns from the student master, code store, vocational,
 * test-score and calendar tables. getData calls retrieveTranscriptData, which uses getStudentList
 * to pick students by the drop-down filters. For each student it fetches transcript and current
 * grades through trTranscriptWorkstationLogic, can add scheduled courses from getCurSched, and
 * folds everything with consolidateTranscript into a row laid out by getHeader. The shared param
 * map carries state between steps: per-student keys and the inSpec code store must be put before
 * the helpers that read them. Every query goes through the query helper.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.vocationalRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class trCarnUnitsLogic {

  public trCarnUnitsLogic() {}

  /**
   * Public entry point. The empty PamsData made first is replaced by whatever
   * retrieveTranscriptData returns, so callers get that object directly.
   */
  public static PamsData getData(Connection conn, HashMap param, secAdd sa) {
    PamsData retPD = new PamsData();
    retPD = retrieveTranscriptData(conn, param, sa);

    return retPD;
  }

  /**
   * Fixed at false, so every trace print or log guarded by it is skipped.
   */
  private static boolean DEBUG() {
    return false;
  }

  /**
   * Drives the whole worksheet: student list, progress tracking, then one consolidated row per
   * student. Any exception while building a student's row is printed and that student is left out,
   * so the result can have fewer rows than the student list.
   */
  private static PamsData retrieveTranscriptData(Connection conn,
                                          HashMap param, secAdd sa) {

    //Master PamsData object to hold all final data
    PamsData completeData = new PamsData();

    // Object to access getTranscriptInfo, getCurrGrades, and createRow
    PCLDataLink dLink = new PCLDataLink(conn);

    //Initial request to get all of the students that will be included in the carnegie unit worksheet
    PamsData sidnosPD = getStudentList(dLink, param);

    // Both values are scrubbed once here and reused for the calendar, code-store, ACT and
    // entry-year lookups below.
    String district = StringUtil.scrub((String) param.get("district"));
    String year = StringUtil.scrub((String) param.get("year"));

    // Expected to be "earned" or "projected". Only "projected" makes the loop append scheduled
    // courses from getCurSched.
    String showCurrentYearS = StringUtil.scrub((String)param.get("showCurrentYearS"));
    String school = sa.getSchool();

    // Stored as the string "true" only in earned mode; any other mode, including "projected",
    // stores "false".
    param.put("showCurGrade",showCurrentYearS.equals("earned") ? "true" : "false");
    // Unboxing a Boolean means param must carry useFinalOnly as a Boolean. A missing key throws
    // here, before any student is read.
    boolean useFinalOnly = (Boolean)param.get("useFinalOnly");
    // Worked cases: earned mode with useFinalOnly true gives "false". Earned with false, or
    // projected with either value, gives "true".
    param.put("noFinal",showCurrentYearS.equals("earned") && useFinalOnly ? "false" : "true");
    // Unlike the string flags above, oneSem is stored as a Boolean object.
    param.put("oneSem",true);

    //Generate Header for the PamsData object
    Vector header = getHeader();
    // The same vector is the output header, the layout passed to consolidateTranscript, and the
    // index source for every indexOf below. Any column named in a set call must exist in
    // getHeader, or indexOf returns -1 and the set throws.
    completeData.set_HEADER(header);

    // Required credits keyed by "<group>-<grade>", used to flag groups where the student falls short.
    HashMap credReqHM = new HashMap();

    // The uuid identifies this run to ProgressLogic. The same value goes to start, isCancelled,
    // setCount and stop.
    String uuid = (String) param.get("uuid");
    if (DEBUG()) System.out.println("uuid = "+uuid);
		ProgressLogic logic = new ProgressLogic();
		HashMap logicParam = new HashMap();
		String username = sa.getUserName();
		logicParam.put("username", username);
		logicParam.put("programname", "grDetailedProgressReport");
		logicParam.put("uuid", uuid);
    logicParam.put("status", "Loading students");
    logicParam.put("year",(String) param.get("year"));
    logicParam.put("district",(String) param.get("district"));
    logicParam.put("school",sa.getSchool());
		// Registers the run with status "Loading students" before any student is processed, so the
		// later setCount and isCancelled calls have a run to refer to.
		logic.start(dLink, logicParam);

    // Counter for status window
    int count = 0;

    // With an empty or missing requirement map, each required value in consolidateTranscript falls
    // back to 0, so no group is ever flagged.
    try{
      credReqHM = (HashMap) param.get("credReqHM");
    }
    catch(Exception e) {
      credReqHM = new HashMap();
    }

    // Built once with today's date and reused for every student's SPED check in
    // consolidateTranscript.
    isSped is = new isSped(new Date(), conn);
    if (DEBUG()) System.out.println("SIDNOS:  " + sidnosPD.toString());
    StringBuffer sidnos = new StringBuffer();
    // Starts at "700". After the loop it holds the scrubbed column-2 value of the last listed row,
    // and it is passed as the school argument of SchoolCalendar below.
    String lastSchool = "700";
    // The count is read before the loop, and rows are then visited by index through setRow rather
    // than by the cursor walk used here.
    int studentCount = sidnosPD.getRowCount();

    try{
      // Builds one comma-separated id list, for example three students give "101,102,103", so each
      // code store can load all students in one pass.
      sidnosPD.beforeFirst();
      while (sidnosPD.next()) {
        String tmpSidno = StringUtil.scrub((String)sidnosPD.getRow().elementAt(0));
        lastSchool = StringUtil.scrub((String)sidnosPD.getRow().elementAt(2));
        if (sidnos.length() < 1) sidnos.append(tmpSidno);
        else sidnos.append("," + tmpSidno);
      }
    }
    catch(Exception e){e.printStackTrace();}


	    // The calendar start and end dates bound the window in which CON and TRA special codes
	    // count. Grade "12" is passed for the calendar lookup.
	    SchoolCalendar cal = new SchoolCalendar(conn,district,lastSchool,year,"12");
	    String specPath = "'CON','TRA'";
      isInCodeStore inSpec = new isInCodeStore(cal.getSchoolStartDate(),cal.getSchoolEndDate(),
      						                             conn,district,"SPEC",sidnos.toString(),specPath);

	    // Stored in the shared map so set9thYear and getStuInfo reuse this store instead of
	    // building their own per-student one.
	    param.put("inSpec",inSpec);

      for (int i = 0; i < studentCount; i++) {
        count++;
        // Progress and cancel checks run on every tenth student. With 25 students, updates happen
        // at 10 and 20, so a cancel can take up to ten more students to stop the loop.
        if (count%10 == 0) {
          if (logic.isCancelled(dLink,uuid)) break;
          logic.setCount(dLink, "Processing student "+count+" out of "+studentCount, count , studentCount,uuid);
        }
      // Everything for one student sits in this try, so a failure at any step drops only that
      // student's row.
      try {
        // setRow positions sidnosPD so the getString calls below read this student's columns by
        // name.
        sidnosPD.setRow(i);
        // These four keys overwrite the previous student's values in the shared map. trExitExam,
        // the workstation calls, getStuInfo and loadVocationData all read the current student from
        // them, so they must be put first.
        param.put("sidno",sidnosPD.getString("stsidno"));
        param.put("stuSchool",sidnosPD.getString("stschool"));
        param.put("stulcode",sidnosPD.getString("stlcode"));
        param.put("stuldate",sidnosPD.getString("stldate"));
        PamsData testData = new PamsData();
        try{
          // If the exit-exam lookup throws, testData stays empty, and the Tests column later falls
          // back to "NO".
          testData = trExitExam.trExitExam(conn,sa,param);
        }
        catch(Exception e){ e.printStackTrace(); }
        //Get the transcript info and then send the transcript data for consolidation by grade
        //Getting the transcript and Consolidating the Transcript for one row in our spreadsheet
        ArrayList trInfo = trTranscriptWorkstationLogic.getTranscriptInfo(sa, dLink, param );
        ArrayList grInfo = trTranscriptWorkstationLogic.getCurrGrades(sa, dLink, param );
        PamsData transcript = trTranscriptWorkstationLogic.createRow(sa, dLink, trInfo, grInfo, param);
        // Remove the empty row added for the blank row on the table if present.
        try{transcript.get_ROWS().remove(transcript.getRowCount() - 1);}
        catch(Exception e) { if (DEBUG()) {} }
				// In projected mode one synthetic row per course group is appended. Those rows
				// carry the schedRec marker, so consolidateTranscript counts their CP value as
				// projected.
				if(showCurrentYearS.equals("projected")) transcript.get_ROWS().addAll(getCurSched(dLink, sidnosPD.getString("stsidno"), param, transcript.get_HEADER()));

        // The returned row has one cell per header column with credit, total and flag columns
        // filled. The set calls that follow overwrite the fixed positions 0 to 16 from the student
        // list.
        Vector returnRow = consolidateTranscript(conn, transcript, header, sidnosPD.getString("stgrade"), credReqHM,is,inSpec,sidnosPD.getString("stsidno"),param);
        //Now setting the parts of the row that come directly from the students master file.
        returnRow.set(0, sidnosPD.getString("stschool"));
        returnRow.set(1, sidnosPD.getString("stgrade"));
        returnRow.set(2, sidnosPD.getString("ststateid"));
        returnRow.set(3, sidnosPD.getString("stsidno"));
        returnRow.set(4, sidnosPD.getString("name"));
        returnRow.set(5, sidnosPD.getString("stage"));
        returnRow.set(6, sidnosPD.getString("stldate"));
        returnRow.set(7, sidnosPD.getString("stlcode"));
        // getStuInfo returns rows in a fixed order: row 0 the studentRecord, row 1 the special
        // codes, row 2 school info, row 3 the vocational vector. The IBC merge below reads row 3
        // by position.
        PamsData stuInfo = getStuInfo(param,dLink,sa);
        studentUtility stuUtil = new studentUtility();
        stuUtil.setPamsData(stuInfo);
        studentRecord stuRec = stuUtil.getStudentRecord();
        String stgraduationdate = stuRec.getStgraduationdate();
        // Column 8 is filled from the calendar's clgraduation only when the student record has no
        // graduation date. Otherwise it keeps the blank from consolidateTranscript.
        if (stgraduationdate.equals(""))  {
					stgraduationdate = StringUtil.scrub(sidnosPD.getString("clgraduation"));
					returnRow.set(8, stgraduationdate);
        }
        returnRow.set(9, sidnosPD.getString("stcounselor"));
				// The first element of getCustomActScores is the composite score as an Integer. A
				// student with no score gets 0, and any failure leaves column 10 as consolidated.
				try{
          String s = sidnosPD.getString("stsidno");
          Vector dataVec = getCustomActScores(dLink, sa, district, s, false);
          Object r = dataVec.firstElement();
          int act = Integer.parseInt(r.toString());
          returnRow.set(10, act);
        }
        catch(Exception e){}
        // Latest community-service value, taken from the subquery in getStudentList.
        returnRow.set(11, sidnosPD.getString("vocommunityserv"));
        // Column 12 gets the year the student entered ninth grade, as derived by set9thYear.
        returnRow.set(12,set9thYear(sa,dLink,param,sidnosPD.getString("stsidno"),district,school,year));
				String fafsa ="";
				String specfafsa = "'FAS','FTC','FAW','FDW','FSE'";
				// A second code store holding only the FAFSA codes is loaded for the whole student
				// list, on each pass of the loop.
				isInCodeStore inSpec2 = new isInCodeStore(cal.getSchoolStartDate(),cal.getSchoolEndDate(),
                                     		                conn,district,"SPEC",sidnos.toString(),specfafsa);
        // The first code found in the order FAS, FTC, FAW, FDW, FSE decides the label. For
        // example, codes "FAW,FAS" give the FAS label. A student with none of them gets an empty
        // cell.
        if(inSpec2.isInCodeStore(sidnosPD.getString("stsidno"))){
            String specialcodes = inSpec2.getCodesForSTS(sidnosPD.getString("stsidno"));
					 	if(specialcodes.contains("FAS")) fafsa = "FASFA Completed";
					 	else if(specialcodes.contains("FTC")) fafsa = "FASFA Tops Form Completion";
					 	else if(specialcodes.contains("FAW")) fafsa = "FASFA Parent/Guardian Waived";
           	else if(specialcodes.contains("FDW")) fafsa = "FASFA Hardship Waiver";
					 	else if(specialcodes.contains("FSE")) fafsa = "FASFA Submitted with Errors (Not submitted to state)";
				}
        returnRow.set(13,fafsa);
        String coTemp = StringUtil.scrub(sidnosPD.getString("cohort"));
        returnRow.set(14, coTemp); // cohort year

        // Student SSN (masked unless showSSN is set)
        returnRow.set(15, sidnosPD.getString("stssn"));
        returnRow.set(16, sidnosPD.getString("recnum"));
        // Whether the student has exit exam tests
		try{
		    // Reads the Boolean "value" of the first exit-exam row. An empty result, a null or a
		    // non-Boolean value throws and yields "NO".
		    testData.first();
			returnRow.set( header.indexOf("Tests"), (Boolean) testData.getObject("value") ? "YES" : "NO");
		}
		catch(Exception e) {
			returnRow.set(header.indexOf("Tests"), "NO");
		}
        // Uses element 0 of the first row as the vocational record. With no rows, or on failure,
        // an empty record is used, so the getters below still return values.
        PamsData vocationPD = webStuMaster.loadVocationData(conn, param, sa);
        vocationalRecord voRecord = new vocationalRecord();
        try {
          if (vocationPD.first()) {
            voRecord = (vocationalRecord) vocationPD.getRow(0).elementAt(0);
          }
        }
        catch (Exception e) {
          voRecord = new vocationalRecord();
					e.printStackTrace();
        }

        // From here on, columns are found by name through indexOf rather than by fixed position.
        returnRow.set(header.indexOf("Endorsement"),voRecord.getVodiploma_end2());
        returnRow.set(header.indexOf("Concentration"),getConcentration(voRecord));
        String stInfoIBC = "";
        Vector infoibcV = new Vector();
        // Row 3 of stuInfo is the vocational vector built in getStuInfo, and element 1 is its IBC
        // list. That list is taken from the document archive when the DOC product is active,
        // otherwise from voibc.
        if(stuInfo.getRowCount() > 3){
	        infoibcV = stuInfo.getRow(3);
	        stInfoIBC = StringUtil.scrub((String)infoibcV.elementAt(1));
        }
        // Merges both IBC sources with a comma. For example, voibc "A1" and stuInfo "B2" give
        // "A1,B2". Codes present in both are not removed.
        if(!stInfoIBC.equals("")){
            String temp = StringUtil.scrub(voRecord.getVoibc());
            if(!temp.equals("")) temp = temp + "," + stInfoIBC;
            else temp = stInfoIBC;
            returnRow.set(header.indexOf("IBC"),temp);
        }
				else returnRow.set(header.indexOf("IBC"),voRecord.getVoibc());
        returnRow.set(header.indexOf("Career Options"),voRecord.getVocareeroption());
        // The career_option_codes list maps a code to its description. Code "X" mapped to "Y"
        // gives "X Y"; an empty or unmapped code is written as is.
        manReader mr = new manReader(sa,dLink);
        HashMap careercodemap = mr.getHashMap("career_option_codes");
        String descr = voRecord.getVocareeroption();
        if(careercodemap.containsKey(descr) && !descr.equals(""))
				    descr = descr + " " + StringUtil.scrub((String)careercodemap.get(descr));

				returnRow.set(header.indexOf("Code Description"),descr);
        // Set the path on the return row only if one exists
        if (!sidnosPD.getString("path").trim().equals("")) {
          if (DEBUG()) System.out.println("PATH: " + sidnosPD.getString("path"));
          returnRow.set(header.indexOf("path"), sidnosPD.getString("path"));
        }
		// The act column gets YES or NO from includeInSPS. Only students whose grade contains "12"
		// can get YES.
		returnRow.set(header.indexOf("act"), includeInSPS(dLink, sa, district, year, sidnosPD.getString("stgrade"), sidnosPD.getString("stsidno")));
        //Add the final consolidated row to the master PamsData object
        if (DEBUG()) System.out.println("returnRow: " + returnRow);

        // A row is added only when every step above finished. An earlier exception skips it.
        completeData.addRow(returnRow);
      }
      catch(Exception e) { e.printStackTrace(); }
    }

		// stop is skipped for a cancelled run.
		if (!logic.isCancelled(dLink,uuid)) logic.stop(dLink,uuid);

    return completeData;
  }

  /**
   * Answers YES when the grade contains "12" and the student has an ACT composite score while
   * enrolled on October 1 of the school year's first half. The score uses the same fixed type and
   * definition identifiers as getCustomActScores. Any other grade returns NO without querying.
   */
  private static String includeInSPS(PCLDataLink dlink, secAdd sa, String district, String year, String grade, String sidno){
  	String verdict = "NO";
  	if(grade.contains("12")) {
			// The first two characters of the year give the date. For example, year "2324" gives
			// "2023-10-01".
			String end = year.substring(0, 2);
			String tempOct1 = "20" + end + "-10-01";
			String ACT_TEST_UUID = "6e1fbae5-ac2e-4bcf-937e-500921464dd0";
			String ACT_COMPOSITE_UUID = "aa5f594d-b4b6-429e-82a8-b561902b48d3";
			// Enrolled on that date means the entry date is on or before it, or null, and the
			// leave date is on or after it, or null.
			String sql = "select tsvalue, tstestdate from testscore, stu0001 where stdistrict = ? and styear = ?" +
                         " and stsidno = ? AND (stedate <= ? or stedate is null) " +
                         "AND (stldate >= ? or stldate is null) " +
                         "and tscountry = ? and tsstate = ? " +
                         "and tsdistrict = ? and tstypeuuid = '" + ACT_TEST_UUID + "' and " +
                         "tsdefinitionuuid = '" + ACT_COMPOSITE_UUID + "' " +
                         "and tssidno = ? order by tsvalue desc";
    	try{
		  	if(DEBUG()) System.out.println("includeInSPS: " + sql);
        // The values bind in placeholder order: district, year, sidno, the date twice, country,
        // state, district again for tsdistrict, and sidno again for tssidno.
        ResultSet rs = query(dlink, sql, district, year, sidno, tempOct1, tempOct1,
                             sa.getCountry(), sa.getState(), district, sidno);
        // Only the existence of a row matters; the score value itself is never compared.
        if(rs.first()) verdict = "YES";
        rs.close();
      }
      catch(SQLException sqle) {System.out.println("includeInSPS " + sqle);}
  	}
  	return verdict;
  }

  /**
   * Joins the non-empty vocational areas 1 to 14 in order, each followed by a space, then scrubs
   * the result. For example, areas 1 and 3 set to "A" and "C" give "A C ". This overload takes a
   * record; the one taking dlink and sa loads a code list.
   */
  private static String getConcentration(vocationalRecord voRecord){
      StringBuffer concentration = new StringBuffer();
      if (!voRecord.getVovoarea1().isEmpty()) {
        concentration.append(voRecord.getVovoarea1())
                    .append(" ");
      }
      if (!voRecord.getVovoarea2().isEmpty()) {
        concentration.append(voRecord.getVovoarea2())
                    .append(" ");
      }
      if (!voRecord.getVovoarea3().isEmpty()) {
        concentration.append(voRecord.getVovoarea3())
                    .append(" ");
      }
      if (!voRecord.getVovoarea4().isEmpty()) {
        concentration.append(voRecord.getVovoarea4())
                    .append(" ");
      }
      if (!voRecord.getVovoarea5().isEmpty()) {
        concentration.append(voRecord.getVovoarea5())
                    .append(" ");
      }
      if (!voRecord.getVovoarea6().isEmpty()) {
        concentration.append(voRecord.getVovoarea6())
                    .append(" ");
      }
      if (!voRecord.getVovoarea7().isEmpty()) {
        concentration.append(voRecord.getVovoarea7())
                    .append(" ");
      }
      if (!voRecord.getVovoarea8().isEmpty()) {
        concentration.append(voRecord.getVovoarea8())
                    .append(" ");
      }
      if (!voRecord.getVovoarea9().isEmpty()) {
        concentration.append(voRecord.getVovoarea9())
                    .append(" ");
      }
      if (!voRecord.getVovoarea10().isEmpty()) {
        concentration.append(voRecord.getVovoarea10())
                    .append(" ");
      }
      if (!voRecord.getVovoarea11().isEmpty()) {
        concentration.append(voRecord.getVovoarea11())
                    .append(" ");
      }
      if (!voRecord.getVovoarea12().isEmpty()) {
        concentration.append(voRecord.getVovoarea12())
                    .append(" ");
      }
      if (!voRecord.getVovoarea13().isEmpty()) {
        concentration.append(voRecord.getVovoarea13())
                    .append(" ");
      }
      if (!voRecord.getVovoarea14().isEmpty()) {
        concentration.append(voRecord.getVovoarea14())
                    .append(" ");
      }
      return StringUtil.scrub(concentration.toString());
  }

  /**
   * Returns the student rows for the worksheet: the SQL columns plus an extra path column.
   * Mandatory filters (district, year, school list) go into the main query. Grade, counselor and
   * active-only also narrow the query, while the special-code, program, club and sport filters are
   * checked per student against code stores.
   */
  public static PamsData getStudentList(PCLDataLink dLink, HashMap param) {
    PamsData sidnoPD = new PamsData();
    // Load codes into the in<Codes> variables for then determining if a student has
    // the correct code before adding them to the list.
    isInCodeStore inSpec = null;
    isInCodeStore inSpec2 = null;
    isInCodeStore inPrograms = null;
    isInCodeStore inClubs = null;
    isInCodeStore inSports = null;
    // The quoted empty literal marks a list filter as not set. Optional list filters fall back to
    // it when their value is missing or cannot be formatted.
    String _EMPTY = "''";

    // Drop down filters
    String district, year, school;
    String gradeList;
    String specList;
    String progList;
    String clubList;
    String sportList;
    boolean activeOnly = false;
    Boolean showSSN = false;
    String counList;

//  Check for nulls on mandatory filters
    try {
        // A missing district or year becomes "" rather than failing, which simply matches no
        // students.
        district = param.get("district").toString();
    }
    catch (Exception e) {
        district = "";
    }

    try {
        year = param.get("year").toString();
    }
    catch (Exception e) {
        year = "";
    }

    try {
        // The formatted school list is written straight into the IN clause, not bound.
        school = StringUtil.formatCSV(param.get("school").toString());
    }
    catch (Exception e) {
        school = "";
    }

    // Check optional filters for nulls
    try {
        // activeOnly and showSSN must be Boolean objects when present. A wrong type falls back to
        // false.
        activeOnly = (Boolean)param.get("activeOnly");
    }
    catch(Exception e) {
        activeOnly = false;
    }

    try {
        gradeList = StringUtil.formatCSV(param.get("grade").toString());
    }
    catch (Exception e) {
        gradeList = "";
    }

    try {
        specList = StringUtil.formatCSV((String) param.get("specCode"));
    }
    catch (Exception e) {
        specList = _EMPTY;
    }

    try {
        progList = StringUtil.formatCSV((String) param.get("programs"));
    }
    catch (Exception e) {
        progList = _EMPTY;
    }

    try {
        clubList = StringUtil.formatCSV((String) param.get("club"));
    }
    catch (Exception e) {
        clubList = _EMPTY;
    }

    try {
        sportList = StringUtil.formatCSV((String) param.get("sport"));
    }
    catch (Exception e) {
        sportList = _EMPTY;
    }

    try {
        showSSN = (Boolean)param.get("showSSN");
    }
    catch(Exception e) {
        showSSN = false;
    }

    try {
        counList = StringUtil.formatCSV((String) param.get("counselor"),false);
    }
    catch (Exception e) {
        counList = _EMPTY;
    }

    // Today's date, formatted yyyy-MM-dd, is the reference date for the age column.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    // Query for the students matching the filters
    String sql = "SELECT DISTINCT ON (stschool, name, stsidno) stsidno, stdistrict, styear, stschool, ststateid, stlcode, stldate,"
      + "stcounselor, stgrade, coalesce(stlname,' ')||','||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') "
      + "AS name, "
      + "stcohortyear as cohort, ";
    // The age is the whole years between today and the birth date. A missing birth date uses a
    // date 365 days back, giving an age of about one year.
    sql += "date_part('year',(age('" + sdf.format(new Date()) + "', ";
    sql += "CASE WHEN stbirthdate IS NULL THEN (current_date - 365) ELSE stbirthdate END)))  AS stage, ";
    sql += "stlcode, stldate, ";
    // Boolean.TRUE.equals also treats a null showSSN as false, so the literal mask is selected.
    sql += (Boolean.TRUE.equals(showSSN) ? "stssn, STU0001.recnum, clgraduation, " : "'XXX-XX-XXXX' as stssn, STU0001.recnum, clgraduation, ");
    // Picks the community-service value from the vocational row with the highest year, compared as
    // an integer.
    sql += "(select vocommunityserv from vocational where vodistrict = stdistrict and vosidno = stsidno order by voyear::int4 desc limit 1) ";
		  // The calendar join, on type '10' for the same year, district and school, supplies
		  // clgraduation. Students without a matching calendar row are not returned.
		  sql += "FROM STU0001 join calendar on (clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10')" +
	"WHERE styear=? " +
	"AND stdistrict=? "+
	"AND stschool IN ("+school+")";


    // Add each additional filter if it was included
    if(!gradeList.equals(_EMPTY)) {
        sql += " AND stgrade IN (" +gradeList+")";
    }

    // A counselor list starting with the empty entry also takes students with no counselor. For
    // example, "'','C1'" adds stcounselor IN ('','C1') or stcounselor is null.
    if (!counList.equals(_EMPTY) && counList.startsWith(_EMPTY)) {
        sql += " AND (stcounselor IN (" +counList+") or stcounselor is null) ";
    }
    else if (!counList.equals(_EMPTY)) {
        sql += " AND stcounselor IN (" +counList+") ";
    }

    // Active-only keeps students whose leave code is null or blank.
    if (activeOnly) {
        sql += " AND (stlcode IS NULL OR stlcode = '') ";
    }
    if(DEBUG()) {
    }
		sql+= "ORDER BY stschool, name, stsidno";

		System.out.println("\n SIDNOS SQL: " + sql);

    if(DEBUG()) System.out.println("SIDNOS SQL: "+sql);

    try {
      // Only year and district are bound, in that order; every other value is already written into
      // the SQL text.
      ResultSet rs = query(dLink, sql, year, district);

			// With no rows, the returned PamsData has neither header nor rows, and the caller's
			// loop runs zero times.
			if(rs.first()){
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				Vector headerV = new Vector(1, 1);
				// Header names come from the result metadata. "path" is then appended so it lines
				// up with the spCodes value added to each row.
				for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++) {
					String col = rs.getMetaData().getColumnName(colIndex);
					col = col == null ? "" : col.trim();
		  			headerV.addElement(col);
				}

				headerV.add("path");

				if (DEBUG()) System.out.println("sidnoPD header: " + headerV);

				sidnoPD.set_HEADER(headerV);

        // Build a comma separated list of the student ids returned by the query
        String sidList="";
        // The first pass only gathers ids. For example, "101,102," loses its trailing comma to
        // become "101,102", the list the code stores load.
        while (rs.next()) {
          String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
          sidList += sidno+",";
        }
        if(sidList.length() >= 0) sidList = sidList.substring(0, sidList.length() - 1);

		    // The school calendar's start and end dates bound every code-store load in this
		    // method.
		    SchoolCalendar cal = new SchoolCalendar(dLink.getConnection(),district,school,year);
        // This quoted list is used twice: to load the path codes, and as the text that each stored
        // code is matched against.
        String pathList = "'CO4','COA','COB','COD','OM1','OM2','OM3','OM4','OM5','COJ','CUD','CJA','CT4','CTU','CCA'";
		    inSpec = new isInCodeStore(cal.getSchoolStartDate(),cal.getSchoolEndDate(),
		    dLink.getConnection(),district,"SPEC",sidList,pathList);

				// Rewinds for the second pass, which applies the filters and copies rows.
				rs.beforeFirst();

				// Load only when we have a filter
				if (!specList.equals(_EMPTY)) {
					inSpec2 = new isInCodeStore(cal.getSchoolStartDate(),cal.getSchoolEndDate(),
					dLink.getConnection(),district,"SPEC",sidList,specList);
				}
				if (!progList.equals(_EMPTY)) {
					inPrograms = new isInCodeStore(cal.getSchoolStartDate(),cal.getSchoolEndDate(),
					dLink.getConnection(),district,"PROGRAMS",sidList,progList);
				}
				if (!clubList.equals(_EMPTY)) {
					inClubs = new isInCodeStore(cal.getSchoolStartDate(),cal.getSchoolEndDate(),
					dLink.getConnection(),district,"CLUBS",sidList,clubList);
				}
				if (!sportList.equals(_EMPTY)) {
					inSports = new isInCodeStore(cal.getSchoolStartDate(),cal.getSchoolEndDate(),
					dLink.getConnection(),district,"SPORTS",sidList,sportList);
				}

				PamsData stucsrecs = null;
				// Second pass: for each student, gather path codes, then apply each set filter to
				// decide whether the row is kept.
				while(rs.next()){
					boolean use = true;
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					// Collect student path data to dislpay to user
          String stuschool = StringUtil.scrub(rs.getString("stschool"));

	        	String spCodes = "";
					 	// Collects distinct path codes from records at the student's own school.
					 	// For example, records "OM1,COA" and "OM1" give "OM1,COA". Duplicates are
					 	// found by a substring check on the text built so far.
					 	if(inSpec.isInCodeStore(sidno)){
							stucsrecs = inSpec.getRecords(sidno);
              if (stucsrecs.first()) {
                stucsrecs.beforeFirst();
                while(stucsrecs.next()){
  								  codeStoreRecord csr = (codeStoreRecord)stucsrecs.getObject("data");
                    String csschool = csr.getCsschool();
                    if(!stuschool.equals(csschool)) continue;
								    String[] csCode = csr.getCscode().split(",");
								      if  (csCode.length >0) {
								        for (int codeIndex = 0; codeIndex < csCode.length; codeIndex++) {
								          if(stuschool.equals(csschool) && pathList.contains(csCode[codeIndex])){
	 									        if (spCodes.equals("")) {
	 										        spCodes = spCodes + csCode[codeIndex];
								          	}
								          	else if (!spCodes.contains(csCode[codeIndex])) {
								          		spCodes = spCodes + "," + csCode[codeIndex];
	 									        }
  									    }
  								    }
                    }
                 }
							}
            }
                 // A student missing from the store is marked not used. Otherwise use is reset to
                 // false, same-school records are scanned, and it becomes true at the first stored
                 // code found within the quoted filter text. That test is a substring match on the
                 // list text.
                 if (!specList.equals(_EMPTY)) {
          					if (!inSpec2.isInCodeStore(sidno)) use = false;
          					else {
          						try{
              					stucsrecs = inSpec2.getRecords(sidno);
              					if(stucsrecs.first()){
              						stucsrecs.beforeFirst();
              						use = false;
              						while(stucsrecs.next() && !use){
              							codeStoreRecord csr = (codeStoreRecord)stucsrecs.getObject("data");
              							String csschool = csr.getCsschool();
                            if(!stuschool.equals(csschool)) continue;
              							String[] csCode = csr.getCscode().split(",");
              							for(int codeIndex = 0; codeIndex < csCode.length; codeIndex++){
              								if(stuschool.equals(csschool) && specList.contains(csCode[codeIndex])){
              									use = true;
              									break;
              								}
              							}
              						}
              					}
              				}
              				catch(Exception e){e.printStackTrace();}
          					}
        					}

                  // Same check as the special-code filter, against the PROGRAMS store and list.
                  if (!progList.equals(_EMPTY)) {
            					if (!inPrograms.isInCodeStore(sidno)) use = false;
            					else {
            						try{
                					stucsrecs = inPrograms.getRecords(sidno);
                					if(stucsrecs.first()){
                						stucsrecs.beforeFirst();
                						use = false;
                						while(stucsrecs.next() && !use){
                							codeStoreRecord csr = (codeStoreRecord)stucsrecs.getObject("data");
                							String csschool = csr.getCsschool();
                              if(!stuschool.equals(csschool)) continue;
                							String[] csCode = csr.getCscode().split(",");
                							for(int codeIndex = 0; codeIndex < csCode.length; codeIndex++){
                								if(stuschool.equals(csschool) && progList.contains(csCode[codeIndex])){
                									use = true;
                									break;
                								}
                							}
                						}
                					}
                				}
                				catch(Exception e){e.printStackTrace();}
            					}
          					}

                    // Same check again, against the CLUBS store and list.
                    if (!clubList.equals(_EMPTY)) {
              					if (!inClubs.isInCodeStore(sidno)) use = false;
              					else {
              						try{
                  					stucsrecs = inClubs.getRecords(sidno);
                  					if(stucsrecs.first()){
                  						stucsrecs.beforeFirst();
                  						use = false;
                  						while(stucsrecs.next() && !use){
                  							codeStoreRecord csr = (codeStoreRecord)stucsrecs.getObject("data");
                  							String csschool = csr.getCsschool();
                                if(!stuschool.equals(csschool)) continue;
                  							String[] csCode = csr.getCscode().split(",");
                  							for(int codeIndex = 0; codeIndex < csCode.length; codeIndex++){
                  								if(stuschool.equals(csschool) && clubList.contains(csCode[codeIndex])){
                  									use = true;
                  									break;
                  								}
                  							}
                  						}
                  					}
                  				}
                  				catch(Exception e){e.printStackTrace();}
              					}
            					}

                      // Same check again, against the SPORTS store and list.
                      if (!sportList.equals(_EMPTY)) {
                					if (!inSports.isInCodeStore(sidno)) use = false;
                					else {
                						try{
                    					stucsrecs = inSports.getRecords(sidno);
                    					if(stucsrecs.first()){
                    						stucsrecs.beforeFirst();
                    						use = false;
                    						while(stucsrecs.next() && !use){
                    							codeStoreRecord csr = (codeStoreRecord)stucsrecs.getObject("data");
                    							String csschool = csr.getCsschool();
                                  if(!stuschool.equals(csschool)) continue;
                    							String[] csCode = csr.getCscode().split(",");
                    							for(int codeIndex = 0; codeIndex < csCode.length; codeIndex++){
                    								if(stuschool.equals(csschool) && sportList.contains(csCode[codeIndex])){
                    									use = true;
                    									break;
                    								}
                    							}
                    						}
                    					}
                    				}
                    				catch(Exception e){e.printStackTrace();}
                					}
              					}


                    // Add the row if we didn't fail any filter
                    if(use){
                      // Each kept row copies all numCol SQL columns, with null turned into "",
                      // then appends spCodes. The row length therefore always matches the header
                      // built above.
                      String st;
                      Vector v = new Vector();
                      // Add each column
                        for (int i = 0; i < numCol; i++) {
                          st = rs.getString(i + 1);
                          st = st == null ? "" : st.trim();
                          v.add(st);
                        }
                        // Add the column with path data on it
                        v.add(spCodes);
                        if (DEBUG()) System.out.println("sidnoV: " + v.toString());

                        sidnoPD.addRow(v);
                    }
								}
							}
    }catch(Exception e){e.printStackTrace();}
    return sidnoPD;
  }

  // Method consolidates the transcript data into one row in our worksheet
  private static Vector consolidateTranscript(Connection conn, PamsData transcript, Vector<String> header, String grade, HashMap credReqHM,isSped is,isInCodeStore inSpec,String sidno, HashMap param) {

    Vector consolidatedRow = new Vector();

    // Grades starting with "0", such as "09" or "08", map to "9"; others such as "10" stay as they
    // are. grd forms the second half of the requirement keys, for example "3-9".
    String grd = grade.startsWith("0") ? "9" : grade;

    // Earned (CE) and projected (CP) credit totals for course groups 1 - 9

    PamsBucket carnUnits = new PamsBucket();
    // All eighteen keys, 1CP to 9CE, start at zero so the loops below find every group even when
    // the transcript has none.
    for (int i = 1; i < 10; i++) {
      carnUnits.addFloat(i+"CP",0);
      carnUnits.addFloat(i+"CE",0);
    }


    // Generating a blank row that will be used tio append to our PamsData object
    for (String colHead : header) {
      // One empty cell per header column, so any later set by header index stays in range.
      consolidatedRow.add("");
    }
    float totE = 0;
    float totP = 0;
    String dualEnrolled = "NO";
    // Method thats looping through every row of transcript data we obtained and grab the 2 values we care about and add it to our carnUnits data
    for (int i = 0; i < transcript.getRowCount(); i++) {
      try {
        transcript.setRow(i);
        //Get the group of the current course (Column G in the worksheet)
	      String group = transcript.getString("group").trim();
        // Rows with group "0" or no group add no credit, but their honors code is still checked
        // for dual enrollment.
        if (!group.equals("0") && !group.isEmpty()) {
	      //Get the Projected and Earned total values so we can increment our carnUnits object
        String CPstr = transcript.getString("CP");
        String CEstr = transcript.getString("CE");
        float CPVal;
				// A blank or unparsable CP or CE counts as 0.
				try{CPVal = Float.parseFloat(CPstr);}
				catch(Exception e){CPVal = 0;}
				float CEVal;
				try{CEVal = Float.parseFloat(CEstr);}
				catch(Exception e){CEVal = 0;}
				// totE takes the CE of every grouped row except those whose currGrade is "G".
				// Scheduled rows usually leave CE blank, which counts as 0.
				if (!transcript.getString("currGrade").equals("G")) totE += CEVal;
				//Scheduled and current grade rows count as projected credits, the rest as earned
				if (transcript.getRow().elementAt(1).equals("schedRec")) { //Check to see if this record is a scheduled record
					carnUnits.addFloat(group+"CP", CPVal);
				}
				else if(transcript.getString("currGrade").equals("G")){
					carnUnits.addFloat(group+"CP", CEVal);
				}
				else carnUnits.addFloat(group+"CE",CEVal);
        }
				String honorsCheck = transcript.getString("honors");
				// Any honors code containing D, J or K marks the student as dual enrolled.
				if(honorsCheck.contains("D") ||honorsCheck.contains("J") || honorsCheck.contains("K")) dualEnrolled = "YES";
      } catch (Exception e) {
				 e.printStackTrace();
			}
    }
    //Compare the combined earned and projected units of each group with the required
    //values from credReqHM. If the units are below the required value the group is
    //flagged in the worksheet with a red style.
    HashMap compareVals = new HashMap();
    try {

      // Two iterators walk the same keys: the first builds per-group sums, the second fills cells
      // and flags after all sums exist.
      Iterator tempIt = carnUnits.getMainHashMap().keySet().iterator();
      Iterator unitsIt = carnUnits.getMainHashMap().keySet().iterator();
      try{
      	while (tempIt.hasNext()) {
      		      String key = (String) tempIt.next();
		      			// The first character names the group, so "3CE" and "3CP" both add into
		      			// compareVals under "3". For example, 3CE 2.0 and 3CP 1.0 give 3.0.
		      			String keyVal = key.substring(0,1);
		      			float newVal;
						try{
						    newVal = (float)carnUnits.getMainHashMap().get(key);//will retrieve original inserted value
						}
						catch(Exception e){newVal = 0;}
						float existingVal;
						try{
							existingVal = (float)compareVals.get(keyVal); //running sum for the group so far
						}
						catch(Exception e){existingVal=0;}
		      			float unitSum = newVal + existingVal;
		      			compareVals.put(keyVal,unitSum); //adds like values together
      			}
      	}
      catch(Exception e){e.printStackTrace();}
      while (unitsIt.hasNext()) {
        String key = (String) unitsIt.next();
        String group;
        try{group = key.substring(0,1);} //group number for the compare
        catch(Exception e){group = "";}
        float earned;
        try {earned = (float)compareVals.get(group);}// Obtain Values from both SubColumns
				catch(Exception e){earned = 0;}
				float required;
        // A missing requirement for the key, such as "3-9", leaves required at 0, so that group is
        // never flagged.
        try{required = Float.parseFloat((String)credReqHM.get(group+"-"+grd));}
				catch(Exception e){required=0;e.printStackTrace();}
			  if(header.indexOf(key) > 0){
	        	float credits;
	        	try{credits = (float)carnUnits.getMainHashMap().get(key);}
				catch(NumberFormatException nfe){credits=0.0f;}
	        	// A zero credit total leaves the cell blank instead of showing 0.
	        	consolidatedRow.set(header.indexOf(key),credits > 0 ? credits : "");
		  }
        // A group is flagged when its requirement exceeds earned plus projected. For example,
        // required 4.0 against 3.0 sets the group's colorE cell to trLtRedCell. Both the CE and CP
        // keys reach this test and set the same cell.
        if (required > earned) {
        	if(header.indexOf(key) > 0) consolidatedRow.set(header.indexOf(group+"-colorE"),"trLtRedCell");
        	else 	consolidatedRow.set(header.indexOf(group+"-colorE"),"noStyle");
        }
        // totP adds every bucket, CE as well as CP, so it is the combined earned-plus-projected
        // total.
        totP += (float)carnUnits.getMainHashMap().get(key);
      }
      float earnedReq;
      // The requirement under "10-<grd>" is compared with totE, the earned total only.
      try{earnedReq=Float.parseFloat((String)credReqHM.get("10-"+grd));}// Same Logic for 10 Columns
			catch(Exception e){earnedReq=0;}
      if (earnedReq > totE)consolidatedRow.set(header.indexOf("10-colorE"),"trLtRedCell");
      float projectedReq;
      // The requirement under "11-<grd>" is compared with totP, the combined total.
      try{projectedReq=Float.parseFloat((String)credReqHM.get("11-"+grd));}// Same Logic for 11 Columns and same for 10
				catch(Exception e){projectedReq=0;}
      if (projectedReq > totP)consolidatedRow.set(header.indexOf("11-colorP"),"trLtRedCell");
      boolean wasSped = is.isSpedStudent(sidno);
      // The sped column is set only for SPED students and stays blank otherwise.
      if(wasSped)consolidatedRow.set(header.indexOf("sped"),"SPED");
      consolidatedRow.set(header.indexOf("totearn"),totE);
      consolidatedRow.set(header.indexOf("totproj"),totP);
      consolidatedRow.set(header.indexOf("de"),dualEnrolled);
      // con is Y when the student has a CON or TRA code in the store loaded by
      // retrieveTranscriptData, otherwise N.
      if(!inSpec.isInCodeStore(sidno))consolidatedRow.set(header.indexOf("con"),"N");
      else consolidatedRow.set(header.indexOf("con"),"Y");

    } catch (Exception e) {
      e.printStackTrace();
    }

    return consolidatedRow;
  }

  /**
   * Defines the worksheet columns in order. Positions 0 to 16 are written by fixed index in
   * retrieveTranscriptData, so they must keep their places. Later columns are found by name. The
   * color columns hold a style name such as trLtRedCell.
   */
  private static Vector getHeader() {
    Vector<String> header = new Vector();
    header.add("stschool");                // 0
    header.add("Gd");                 // 1
    header.add("ststateid");               // 2
    header.add("sidno");                   // 3
    header.add("name");                    // 4
    header.add("stage");                   // 5
    header.add("stldate");                 // 6
    header.add("stlcode");                 // 7
    header.add("stgraduationdate");             // 8
    header.add("Counselor");               // 9
    header.add("ACT");                   // 10
    header.add("CommSH");                   // 11
    header.add("9Grd Yr");                   // 12
	header.add("FAFSA");                   // 13
	header.add("Cohort");                   // 14
	header.add("stssn");										// 15
	header.add("recnum");										// 16
    header.add("1CE");                     // 17
    header.add("1CP");                     // 18
    header.add("2CE");                     // 19
    header.add("2CP");                     // 20
    header.add("3CE");                     // 21
    header.add("3CP");                     // 22
    header.add("4CE");                     // 23
    header.add("4CP");                     // 24
    header.add("5CE");                     // 25
    header.add("5CP");                     // 26
    header.add("6CE");                     // 27
    header.add("6CP");                     // 28
    header.add("7CE");                     // 29
    header.add("7CP");                     // 30
    header.add("8CE");                     // 31
    header.add("8CP");                     // 32
    header.add("9CE");                     // 33
    header.add("9CP");                     // 34
    header.add("totearn");                 // 35
    header.add("totproj");                 // 36
    header.add("con");                     // 37
    header.add("sped");                    // 38
    header.add("path");                    // 39
    header.add("Tests");                   // 40
    header.add("Endorsement");     				 // 41
    header.add("Concentration");  				 // 42
    header.add("IBC");             				 // 43
    header.add("Career Options");  				 // 44
	header.add("Code Description");				 // 45
	header.add("de");							//46
	header.add("act");							//47
    header.add("1-colorE");                // 48
    header.add("1-colorP");                // 49
    header.add("2-colorE");                // 50
    header.add("2-colorP");                // 51
    header.add("3-colorE");                // 52
    header.add("3-colorP");                // 53
    header.add("4-colorE");                // 54
    header.add("4-colorP");                // 55
    header.add("5-colorE");                // 56
    header.add("5-colorP");                // 57
    header.add("6-colorE");                // 58
    header.add("6-colorP");                // 59
    header.add("7-colorE");                // 60
    header.add("7-colorP");                // 61
    header.add("8-colorE");                // 62
    header.add("8-colorP");                // 63
    header.add("9-colorE");                // 64
    header.add("9-colorP");                // 65
    header.add("10-colorE");               // 66
    header.add("10-colorP");               // 67

    return header;
  }
/**
 * Turns the student's schedule for the year into one synthetic transcript row per course group,
 * with credit per semester summed in the CP column. consolidateTranscript recognizes these rows by
 * the schedRec marker in column 1.
 */
private static Vector getCurSched(PCLDataLink dLink, String sidno, HashMap param, Vector transcriptHeader) {
	Vector schedRecs = new Vector();
		String district, year, school;
    //  Check for nulls on mandatory filters
    try {
        // The same null-safe reading of district, year and school as in getStudentList.
        district = param.get("district").toString();
    }
    catch (Exception e) {
        district = "";
    }

    try {
        year = param.get("year").toString();
    }
    catch (Exception e) {
        year = "";
    }

    try {
        school = StringUtil.formatCSV(param.get("school").toString());
    }
    catch (Exception e) {
        school = "";
    }
	// Courses qualify when their starting grade is 9 to 12, or is 6 or above with an F or P comm
	// code, and their comm code does not match O. The grade comparisons are on text values.
	String sql = "SELECT DISTINCT sccor, cocredit, scgrdprd, cosemesters, cogroup " + "FROM schedprd, courses " +
                       "WHERE sccor = cocorlocal AND codistrict = ? " +
                       "AND (scdistrict = ? OR scdistrict IS NULL) " +
                       "AND (scschool IN (" + school + ") OR scschool IS NULL) " +
                       "AND scyear = ? " +
                       "AND scsidno = ? AND ((cogdfrom >= '9' " +
                       "AND cogdfrom <= '12') OR (cogdfrom >= '6' AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%'))) " +
                       "AND (cocomm !~ 'O' OR cocomm IS NULL) ORDER BY cogroup";

   	if (DEBUG()) System.out.println("SCHED SQL__ " + sql);

    try {
      // Binds district twice (course and schedule), then year, then sidno. The school list is
      // already written into the SQL text.
      ResultSet rs = query(dLink, sql, district, district, year, sidno);

      PamsBucket groupBucket = new PamsBucket();
      while(rs.next()) {
        String currGroup = rs.getString("cogroup");
        // String.valueOf turns a null column into the text "null", which is why the checks test
        // for that string.
        String credits = String.valueOf(rs.getString("cocredit")).trim();
			if(credits.equals("null")) credits = "0.0";
        String semesters = String.valueOf(rs.getString("cosemesters")).trim();
        if(semesters.equals("null")) semesters = "2";
        // Each course adds credit divided by semesters. For example, 1.0 credit over 2 semesters
        // adds 0.5, and a missing semester count is treated as 2.
        groupBucket.addFloat(currGroup,(Float.parseFloat(credits)/Float.parseFloat(semesters)));
   		}

		HashMap bucketHM = groupBucket.getMainHashMap();
		Iterator bucketI = bucketHM.keySet().iterator();
		while (bucketI.hasNext()) {
        String title = bucketI.next().toString();
        Vector groupRow = new Vector();
			// Each row has 26 empty cells: the group title at 0, the schedRec marker at 1, and the
			// credit at the CP column of the transcript header, which must fall within those
			// cells.
			for (int i=0; i < 26; i++) { groupRow.add(""); }
			groupRow.set(0, title);
        groupRow.set(1, "schedRec");
        groupRow.set(transcriptHeader.indexOf("CP"), String.valueOf((float)bucketHM.get(title)));
		schedRecs.add(groupRow);
		}
	}
	 catch(Exception sqle) { System.out.println("getCurSched "+sqle); }
	return schedRecs;
  }

	/**
	 * Returns the year the student entered ninth grade, trying in order: the stored entry year, a
	 * TRA code in grade 9 (current year plus one), the earliest qualifying transcript year (plus
	 * one if any TRA code exists), and finally the current year.
	 */
	private static String set9thYear(secAdd sa, PCLDataLink dlink, HashMap param, String sidno, String district, String school, String year) {
		String entryYear = "";
		String stgrade = "";
		ResultSet rs = null;
		String sql = "SELECT stentryyear, stgrade, stedate, stldate FROM stu0001 WHERE stdistrict=?";

		// For school "700" the school condition is left out. The two query calls below branch on
		// the same test so the bound values match the placeholders.
		if (!school.equals("700")) sql += " AND stschool=?";

		sql += " AND styear=? AND stsidno=? ORDER BY STEDATE DESC, STLDATE DESC";

	   try {
			if (!school.equals("700")) rs = query(dlink, sql, district, school, year, sidno);
			else rs = query(dlink, sql, district, year, sidno);
			// Only the first row is read, which is the most recent by entry and leave date.
			if(rs.first()) {
				 try {
						entryYear = StringUtil.scrub(rs.getString("stentryyear"));
						stgrade = StringUtil.scrub(rs.getString("stgrade"));
				 } catch (NullPointerException e) {
					entryYear = "----";
				 }
				
			} //END if(rs.first())
	   } 
	   catch(SQLException e) {
	      System.out.println("SQL Exception: " + e);
	      miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: set9thYear()",e.getStackTrace());
	   }
	   finally { 
	      try { 
	        rs.close();
	        
	      } 
	      catch (SQLException e) { 
	        e.printStackTrace();
	      } 
	    }

		// A stored entry year wins unless it is empty or the "----" marker.
		if (!entryYear.equals("") & !entryYear.equals("----")) return entryYear;
		
		// A grade 9 student with a TRA code enters the year after the current school year
			isInCodeStore inSpec = null ;
			try {
				inSpec = (isInCodeStore) param.get("inSpec") ;
			} catch (Exception e) {
				e.printStackTrace() ;
			}
			// The TRA check uses getCodes, which keeps only codes at the user's school. For
			// example, grade "09" with TRA in year "2324" returns "2024".
			if (inSpec!=null) {
				if (stgrade.contains("9")) {
					if (inSpec.isInCodeStore(sidno)) {
						String specialcodes = getCodes(sa,inSpec,sidno) ;
						if (specialcodes.contains("TRA")) {
							entryYear = ""+(convertYear(year)+1) ;
							return entryYear ;
						}
					}
				}				
			}
	    // If there is no stentry year for this record,
	   // check transcpt records.
		String val = "";
		// The sentinel "4950" converts to 2049. It stays unchanged when no transcript row
		// qualifies, and is caught at the end.
		String lowestYear = "4950";
		rs=null;
		sql = "SELECT trschyear FROM transcpt WHERE trdistrict=?";
		sql += " AND trsidno=? ";
		// Transcript rows count when their grade is 9 to 12 or null, their comm code has no F or
		// P, and their course has a starting grade of at least 9.
		sql += " AND ((to_number(trgrade,'99') >='09' AND to_number(trgrade,'99') <='12')";
		sql += " OR (trgrade is null))";
		sql += " AND ((trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) ";
		sql += "OR (trcomm is null OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) ";
		sql +=	"AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES WHERE ";
		sql +=	"trcorlocal = cocorlocal ";
		sql +=	"AND cogdfrom >= 9 AND (cocomm IS NULL OR ";
		sql += "(cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%')) ";
		sql += "AND (codistrict=? OR codistrict is null or codistrict=''))) ";
		sql += "ORDER BY trschyear";

    // For country TH the same search uses the grade range 151 to 163 in place of 9 to 12.
    if(sa.getCountry().equalsIgnoreCase("TH")) {
      sql =  "SELECT trschyear FROM transcpt WHERE trdistrict=? ";
      sql += "AND trsidno=? AND ((to_number(trgrade,'999') >='151' AND to_number(trgrade,'999') <='163') ";
      sql += "OR (trgrade IS NULL)) AND ((trcomm IS NULL OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) ";
      sql += "OR (trcomm IS NULL OR (trcomm NOT LIKE '%F%' AND trcomm NOT LIKE '%P%')) AND trcorlocal = (SELECT DISTINCT cocorlocal FROM COURSES ";
      sql += "WHERE trcorlocal = cocorlocal ";
      sql += "AND cogdfrom >= 151 AND (cocomm IS NULL OR (cocomm NOT LIKE '%F%' AND cocomm NOT LIKE '%P%')) ";
      sql += "AND (codistrict=? OR codistrict IS NULL OR codistrict=''))) ORDER BY trschyear";
    }

  try {

			// Binds district, sidno, and district again for the course subquery.
			rs = query(dlink, sql, district, sidno, district);
			if(rs.first()) {
        rs.beforeFirst();
        while(rs.next()){
          val = rs.getString("trschyear").trim();
          // Years are compared after conversion. For example, rows "1920" and "1819" give 2019 and
          // 2018, so "1819" is kept.
          if(convertYear(val) < convertYear(lowestYear)) lowestYear = val;
        }
			}
		 }catch(SQLException e) { 
	      System.out.println("SQL Exception: " + e);
	      miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: set9thYear()",e.getStackTrace());
	   } 
	   finally { 
	      try { 
	        rs.close();
	      } 
	      catch (SQLException e) { 
	        e.printStackTrace();
	      } 
	    }

		// The lowest year is turned into its four-digit first half, for example "1819" gives 2018.
		entryYear = ""+convertYear(""+lowestYear);
		
		if (inSpec!=null) {
                       boolean hasTRA = false ;
                       // Here any TRA code in the student's full special-code list counts, with no
                       // grade or school test. For example, lowest "1819" gives "2019".
                       PamsData traPD = inSpec.getAllSpecCodesSingle(dlink, district, sidno) ;
                       try{
	         	    if(traPD.last()){
	         		      traPD.beforeFirst();
	     		      while( traPD.next() ){
								String cscode = traPD.getString("cscode") ;
								if ( cscode.contains("TRA") ) { hasTRA = true; break ;	}								
	     		      }
	         	    }
		}catch(Exception e){e.printStackTrace();}
	
			if (hasTRA) {
				entryYear = ""+(convertYear(lowestYear)+1) ;
				return entryYear ;
			}
		}
		
		// 3000 comes from an empty year and 2049 from the untouched sentinel. Both are replaced by
		// the current school year's first half.
		if (entryYear.equals("3000") || entryYear.equals("2049")) entryYear = ""+convertYear(year);
		return entryYear;
	}
	
	//Converts a school year such as "1617" into the 4 digit year of its first half (2016)
	private static int convertYear(String year){
		if(year.equals("")) return 3000;
		int ival = 0;
		int ifirstHalf=0;
		String firstHalf = "";
		try{ firstHalf = year.substring(0,2); }
		catch(StringIndexOutOfBoundsException e){ return 3000; }
		try{ ifirstHalf = Integer.parseInt(firstHalf); }
		catch(NumberFormatException e){ ifirstHalf = 00; }

		if(ifirstHalf < 50) ival = 2000 + ifirstHalf;
		else ival = 1900 + ifirstHalf;
		return ival;
	}
	
  //Generates student information for the transcript header using functionality from other programs
  private static PamsData getStuInfo(HashMap param, PCLDataLink dlink, secAdd sa){

    HashMap hm = null;
    PamsData stuInfo = new PamsData();
		PamsData tempPD = new PamsData();
    String sisSchool = "";
    try{
      hm = new HashMap();
      hm.put("sidno",param.get("sidno").toString());
      hm.put("district",param.get("district").toString());
      hm.put("school",param.get("stuSchool").toString());
      hm.put("year",param.get("year").toString());
    }
    catch(Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception: getStuInfo()",e.getStackTrace());
    }
    String printType;
    try{printType = param.get("printType").toString();}
    catch(Exception e){ printType = ""; }

    String print;
    try{print = param.get("print").toString();}
    catch(Exception e){ print = ""; }

    String year;
    try{ year = (String)param.get("year");}
    catch(Exception e){ year = "";}

    String school;
    try{ school = (String)param.get("stuSchool");}
    catch(Exception e){ school = "";}

    String district;
    try{ district = (String)param.get("district"); }
    catch(Exception e){ district = ""; }

    boolean useSisSchool;
    try{ useSisSchool = Boolean.valueOf(param.get("useSisSchool").toString()); }
    catch(Exception e){ useSisSchool = false; }

    boolean useNewAddress = false;
    try{ useNewAddress = (Boolean)param.get("useNewAddress"); }
    catch(Exception e){useNewAddress = false; }

    // Reads this year's stu0001 rows for the student at stuSchool, newest entry first.
    String sql = "select * from stu0001 where styear=?"+
    	     " and stdistrict=? "+
    	     "and stschool=?"+
    	     " and stsidno=? order by stedate desc";


    if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<getStuInfo> QUERY: "+sql);

     ResultSet rs = null;
     try{
        rs = query(dlink, sql, param.get("year").toString(), param.get("district").toString(),
                   param.get("stuSchool").toString(), param.get("sidno").toString());

        if(rs.last()){
			Vector headerV = new Vector(1, 1);
			for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++) {
		         String col = rs.getMetaData().getColumnName(colIndex);
		         col = col == null ? "" : col.trim();
		         headerV.addElement(col);
		      }
			tempPD.set_HEADER(headerV);
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();
				String st;
				while(rs.next()) {
					Vector v = new Vector();
					// add each column
					for(int i = 0; i < numCol; i++){
						st = rs.getString(i+1);
						st = st == null ? "" : st.trim();
						// A blank stsisschool is replaced by stschool, and the value is kept as
						// sisSchool for the school-name lookup.
						if(i == headerV.indexOf("stsisschool")){
							if(st.equals("")) st = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stschool"));
							sisSchool = st;
						}
						v.add(st);
					  }
						tempPD.addRow(v);
				  }

        }
        }
        catch(Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Exception: getStuInfo()",e.getStackTrace());
        }
        if(DEBUG()) System.out.println("SISSCHOOL: "+sisSchool);

        hm.put("sisSchoolNum",sisSchool);

        //Retrieve data from the first query
        try{

        rs.close();
				studentUtility su = new studentUtility();
        su.setPamsData(tempPD);

				Vector row = new Vector();
				studentRecord stuRec = su.getStudentRecord();
				if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<useNewAddress>"+useNewAddress);
				// When new addresses are on, the mailing fields of the record are replaced from
				// the linked address record.
				if(useNewAddress){
					AddressRecord mailAddressRecord = getAddressData.getAddressRecord(sa, dlink, stuRec.getStaddressaduuid());
					stuRec.setStaddress1(mailAddressRecord.getFormatedAddressLine1());
					stuRec.setStcity(mailAddressRecord.getAdcity());
					stuRec.setStstate(mailAddressRecord.getAdprovincestate());
					stuRec.setStzip(mailAddressRecord.getAdzip());
				}
                if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<stuRec.getStzip>"+stuRec.getStzip());
				row.add(stuRec);
				stuInfo.addRow(row);

				// This data should remain static across each page of the output.
        PamsData diplomaPathPD = getDiplomaPath(dlink,sa);
				PamsData diplomaEndorsementPD = getDiplomaEndorsement(dlink,sa);
				PamsData ibcPD = getIBC(dlink,sa,year);
        PamsData careerOptionPD = getCareerOption(dlink,sa);
				PamsData concentrationPD = getConcentration(dlink,sa);

        isInCodeStore inSpec = null;

        //Check if inspec has passed, else initialize it
        try {
          inSpec = (isInCodeStore) param.get("inSpec");
        } catch (Exception e) {
            String grd     = stuRec.getStgrade();
            String EDate   = stuRec.getStedate();
            String LDate   = stuRec.getStldate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

            Date entryDate = EDate.isEmpty() ? null : dateFormat.parse(EDate);
            SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(),district,school,year,grd);
            String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");
            // The code window starts at the later of calendar start and entry date, and ends at
            // the leave date when one exists, otherwise at calendar end. A blank bound falls back
            // to today.
            if(entryDate != null && entryDate.after(cal.getSchoolStartDate())) datefrom = EDate;
            String datethru = LDate.isEmpty() ? cal.getSchoolEndDate("MM/dd/yyyy") : LDate;

            if(datefrom.isEmpty()) datefrom = null;
            if(datethru.isEmpty()) datethru = null;

            Date fromDate = datefrom != null ? dateFormat.parse(datefrom) : new Date();
            Date toDate   = datethru != null ? dateFormat.parse(datethru) : new Date();

			String specPath = "'OM1','OM2','OM3','OM4','OM5','COA','COB','COD',"+
            "'CO4','CTU','CT4','COJ','CCA','TRA','CJA'";

          	if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<calling isInCodeStore>");
            inSpec = new isInCodeStore(fromDate,toDate,dlink.getConnection(),
                    district,"SPEC",stuRec.getStsidno(),specPath);
            param.put("inSpec",inSpec);
            if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<ending isInCodeStore>");
        }

        if((inSpec == null)){
            String grd     = stuRec.getStgrade();
            String EDate   = stuRec.getStedate();
            String LDate   = stuRec.getStldate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

            Date entryDate = EDate.isEmpty() ? null : dateFormat.parse(EDate);
            SchoolCalendar cal = new SchoolCalendar(dlink.getConnection(),district,school,year,grd);
            String datefrom = cal.getSchoolStartDate("MM/dd/yyyy");
            if(entryDate != null && entryDate.after(cal.getSchoolStartDate())) datefrom = EDate;
            String datethru = LDate.isEmpty() ? cal.getSchoolEndDate("MM/dd/yyyy") : LDate;

            if(datefrom.isEmpty()) datefrom = null;
            if(datethru.isEmpty()) datethru = null;

            Date fromDate = datefrom != null ? dateFormat.parse(datefrom) : new Date();
            Date toDate   = datethru != null ? dateFormat.parse(datethru) : new Date();

  			    String specPath = "'OM1','OM2','OM3','OM4','OM5','COA','COB','COD',"+
              "'CO4','CTU','CT4','COJ','CCA','TRA','CJA'";

            	if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<calling isInCodeStore>");
              inSpec = new isInCodeStore(fromDate,toDate,dlink.getConnection(),
                      district,"SPEC",stuRec.getStsidno(),specPath);
              param.put("inSpec",inSpec);
              if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<ending isInCodeStore>");
        }

        // Codes from the student's own school, joined with commas.
        String code = getCodes2(sa,inSpec,stuRec);

        //Check if the student is in their first year and needs the header data to display that.
        if (stuRec.getStgrade().equals("09") && code.contains("TRA")) {
          stuRec.setStchar0("TRA");
        }
        //remove the"TRA" code from the code store data
        try{
          // The replacements go from most to least specific so one comma survives. For example,
          // "OM1,TRA,COA" gives "OM1,COA", "TRA,OM1" gives "OM1", and "OM1,TRA" gives "OM1".
          code = code.replace(",TRA,",",");
          code = code.replace("TRA,","");
          code = code.replace(",TRA","");
          code = code.replace("TRA","");}
        catch(Exception e){ e.printStackTrace();}

        Vector codes = new Vector();
        codes.addElement(code);
        stuInfo.addRow(codes);

          if(DEBUGTMP()) miscLogFile.log(sa.getUserName(),_Class(),"<useSisSchool> "+useSisSchool);
          // Row 2 is always added, as school info or an empty vector, so the vocational row stays
          // at index 3.
          if(useSisSchool){
              PamsData sisSchoolInfo = getSchoolName(sa, dlink, district, sisSchool, year, useNewAddress);
                  try{
                    sisSchoolInfo.first();
                    hm.put("sisSchoolName",sisSchoolInfo.getString("spname"));
                  }
                  catch(Exception e){ hm.put("sisSchoolName",""); }
                  Vector vec = new Vector();
                  vec.add(sisSchoolInfo);

                  stuInfo.addRow(vec);
          } else stuInfo.addRow(new Vector());

          sql = "select vodiploma_end2, voibc, vocareeroption, vovoarea1, vovoarea2, vovoarea3, vovoarea4  from vocational where "+
                        "voyear <=? and vodistrict=? "+
                        "and vosidno=? order by voyear";

          if(DEBUG()) miscLogFile.log(sa.getUserName(),_Class(),"<getStuInfo> QUERY: "+sql);

          /*----------------------------------------------------------
            Check the products table for an active DOC product. When it
            is active the IBC data comes from docarchivefs instead of the
            vocational record.
            ----------------------------------------------------------*/
          String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(param.get("sidno").toString());
          // When the district has an active product named DOC, the IBC list comes from getIBCDAS
          // instead of voibc. Any failure leaves the default, voibc.
          boolean useDAS = false;
          try{
            String productSQL = "Select * from products where prdistrict=?";
            ResultSet prodRS = query(dlink, productSQL, district);
            String status,name;
            if(prodRS.first()){
              prodRS.beforeFirst();
              while(prodRS.next()){

                name      = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(prodRS.getString("prname"));
                status    = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(prodRS.getString("prstatus"));
                prodRS.getDate("prdatefrom");
                prodRS.getDate("prdateto");
                if(name.equals("DOC") && status.equals("ACTIVE")) useDAS = true;
              }
            }
            prodRS.close();
            prodRS = null;
          }catch(Exception e){}

        rs = null;

        try{
          // Binds year, district and sidno. Because rows are ordered by year and capped at the
          // current year, last() picks the most recent vocational row.
          rs = query(dlink, sql, param.get("year").toString(), param.get("district").toString(),
                     param.get("sidno").toString());
          if(rs.last()){
            Vector vocational = new Vector();
            vocational.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("vodiploma_end2")));

            String IBCList = "";
            if(useDAS) IBCList = getIBCDAS(district,sidno,dlink,sa);
            else IBCList = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("voibc"));

            vocational.addElement(IBCList);
            vocational.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("vocareeroption")));

            StringBuffer pathDescB = new StringBuffer();
            StringBuffer endorsementDescB = new StringBuffer();
            StringBuffer ibcDescB = new StringBuffer();
            StringBuffer careerOptDescB = new StringBuffer();
            StringBuffer concentrationB = new StringBuffer();
            StringBuffer concentrationDescB = new StringBuffer();


            String pathCode;
            // An empty code string still yields one empty entry, so the line reads "Diploma Path:
            // " followed by the description of "".
            String[] pathArray = code.split(",");
            for(String s : pathArray) {
              if(pathDescB.length()>0) pathDescB.append(", ");
              else pathDescB.append("Diploma Path: ");

              pathCode = s;
              pathDescB.append(setCodeDescription(diplomaPathPD,pathCode));
            }


            String endorsementCode;
            String[] endorsementArray = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("vodiploma_end2")).split(",");
            for(String s : endorsementArray) {
              if(endorsementDescB.length()>0) endorsementDescB.append(", ");
              else endorsementDescB.append("Diploma Endorsements: ");

              endorsementCode = s;
              endorsementDescB.append(setCodeDescription(diplomaEndorsementPD,endorsementCode));
            }

            String ibcCode;
            String[] ibcArray = IBCList.split(",");
            for(String s : ibcArray) {
              if(ibcDescB.length()>0) ibcDescB.append(", ");
              else ibcDescB.append("IBC: ");

              ibcCode = s;
              ibcDescB.append(setCodeDescription(ibcPD,ibcCode));
            }

            //CAREER OPTION
            careerOptDescB.append("Career Options: ");
            careerOptDescB.append(setCodeDescription(careerOptionPD,com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("vocareeroption"))));

            String value;

            // Only areas 1 to 4 are read here, joined with ", ". For example, "A" and "C" give "A,
            // C", and each description follows the same order.
            value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("vovoarea1"));
            if(!value.isEmpty()) {

              concentrationDescB.append("Concentration: ");

              concentrationB.append(value);

              concentrationDescB.append(setCodeDescription(concentrationPD,value));
            }
            value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("vovoarea2"));
            if(!value.isEmpty()) {
              if(concentrationB.length()>0) {
                concentrationB.append(", ");
                concentrationDescB.append(", ");
              }
              else  concentrationDescB.append("Concentration: ");

              concentrationB.append(value);
              concentrationDescB.append(setCodeDescription(concentrationPD,value));
            }
            value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("vovoarea3"));
            if(!value.isEmpty()) {
              if(concentrationB.length()>0) {
                concentrationB.append(", ");
                concentrationDescB.append(", ");
              }
              else concentrationDescB.append("Concentration: ");

              concentrationB.append(value);
              concentrationDescB.append(setCodeDescription(concentrationPD,value));
            }
            value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("vovoarea4"));
            if(!value.isEmpty()) {
              if(concentrationB.length()>0) {
                concentrationB.append(", ");
                concentrationDescB.append(", ");
              }
              else concentrationDescB.append("Concentration: ");

              concentrationB.append(value);
              concentrationDescB.append(setCodeDescription(concentrationPD,value));

            }

            vocational.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(concentrationB.toString()));
            if(concentrationDescB.length()<1) concentrationDescB.append("Concentration: ");

            // Five labelled description lines, joined by newlines, form the last element of the
            // vocational row.
            vocational.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(pathDescB.toString())+"\n"+
                                  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(endorsementDescB.toString())+"\n"+
                                  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(ibcDescB.toString())+"\n"+
                                  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(careerOptDescB.toString())+"\n"+
                                  com.belbetec.PamsDataTypes.Util.StringUtil.scrub(concentrationDescB.toString()));

            stuInfo.addRow(vocational);

          }
          else{
            // With no vocational row, four blanks keep the same shape as the filled row, so
            // element 1, the IBC list, reads as empty in retrieveTranscriptData.
            Vector vocational = new Vector();
            vocational.addElement("");
            vocational.addElement("");
            vocational.addElement("");
            vocational.addElement("");

            StringBuffer pathDescB = new StringBuffer();

            String pathCode;
            String[] pathArray = code.split(",");
            for(String s : pathArray) {
              if(pathDescB.length()>0) pathDescB.append(", ");
              else pathDescB.append("Diploma Path: ");

              pathCode = s;
              pathDescB.append(setCodeDescription(diplomaPathPD,pathCode));
            }

            vocational.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(pathDescB.toString())+"\n"+
                                  "Diploma Endorsements: "+"\n"+
                                  "IBC: "+"\n"+
                                  "Career Options: "+"\n"+
                                  "Concentration: ");
            stuInfo.addRow(vocational);
          }
        }
          // vocational
        catch(Exception e){
          // On failure the same placeholder row is added before logging, so row 3 still exists.
          Vector vocational = new Vector();
          vocational.addElement("");
          vocational.addElement("");
          vocational.addElement("");
          vocational.addElement("");


          StringBuffer pathDescB = new StringBuffer();

          String pathCode;
          String[] pathArray = code.split(",");
          for(String s : pathArray) {
            if(pathDescB.length()>0) pathDescB.append(", ");
            else pathDescB.append("Diploma Path: ");

            pathCode = s;
            pathDescB.append(setCodeDescription(diplomaPathPD,pathCode));
          }

          vocational.addElement(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(pathDescB.toString())+"\n"+
                                "Diploma Endorsements: "+"\n"+
                                "IBC: "+"\n"+
                                "Career Options: "+"\n"+
                                "Concentration: ");
          stuInfo.addRow(vocational);
          miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: getStuInfo()",e.getStackTrace());}
        }//try voc info
        catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: getStuInfo()",e.getStackTrace());}
    return stuInfo;
  }//getStuInfo

	/**
	 * Loads the sped1 list and gives it a Code and Comment header, which is what
	 * setCodeDescription reads. A row with a blank code and empty comment is inserted at index 0.
	 * The endorsement, IBC, concentration and career-option loaders build the same shape.
	 */
	private static PamsData getDiplomaPath(PCLDataLink dlink, secAdd sa) {
	  PamsData pd = new PamsData();
	  manReader mr = new manReader(sa,dlink);

	  pd = mr.getPamsData("sped1");

	   //Adds Column Names to the pamsdata
   	  Vector headerV = new Vector(1, 1);

  	  headerV.addElement("Code");
  	  headerV.addElement("Comment");
   	  pd.set_HEADER(headerV);
	  Vector r = new Vector();
	  r.addElement(" ");
	  r.addElement("");
	  pd.get_ROWS().insertElementAt(r,0);
	  return pd;
	}

  /**
   * Returns one row of school details for the given school, year and district. distName comes from
   * the same district's sponsor row for school '700' through the self-join. The row order matches
   * the header set below; on any failure the PamsData may have no rows.
   */
  private static PamsData getSchoolName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year, boolean useNewAddress){
    PamsData pd = new PamsData();

    String sql = "select distinct s2.spname as distName, s1.spprinctitle, s1.spprincfname, s1.spprinclname, s1.spname, "+
                      "s1.spphone1, s1.spphone2, ";
    // New addresses read only the address uuid, then fill city, state, zip and street from the
    // address record below.
    if(useNewAddress) sql+= "s1.sppaddruuid ";
    else sql+= "s1.sppaddress1, s1.sppcity, s1.spstate, s1.sppzip ";
    sql+="from sponsor s1, sponsor s2 where s1.spdistrict = ? "+
                      "and s1.spdistrict = s2.spdistrict "+
                      "and s1.spschool=? "+
                      "and s1.spyear=? and s1.spyear = s2.spyear and s2.spschool='700'";
    try{
      if(DEBUGTMP()) miscLogFile.log(sa.getUserName(),_Class(),"<SPONSOR QUERY>"+sql);
    ResultSet rs = query(dlink, sql, district.trim(), stschool.trim(), year);
    rs.first();
    Vector header = new Vector();
    header.add("spname");
    header.add("sppcity");
    header.add("spstate");
    header.add("sppzip");
    header.add("sppaddress1");
    header.add("spphone1");
    header.add("spphone2");
    header.add("distName");
    header.add("spprincname");

    pd.set_HEADER(header);

    Vector rowV = new Vector();
    rowV.add(StringUtil.scrub(rs.getString("spname")));

      if(useNewAddress){
          AddressRecord addressRecord = getAddressData.getAddressRecord(sa,dlink,StringUtil.scrub(rs.getString("sppaddruuid")));
          rowV.add(addressRecord.getAdcity());
          rowV.add(addressRecord.getAdprovincestate());
          rowV.add(addressRecord.getAdzip());
          rowV.add(addressRecord.getAdstreetname());
      }
      else{
          rowV.add(StringUtil.scrub(rs.getString("sppcity")));
          rowV.add(StringUtil.scrub(rs.getString("spstate")));
          rowV.add(StringUtil.scrub(rs.getString("sppzip")));
          rowV.add(StringUtil.scrub(rs.getString("sppaddress1")));
    }

    rowV.add(StringUtil.scrub(rs.getString("spphone1")));
    rowV.add(StringUtil.scrub(rs.getString("spphone2")));
    rowV.add(StringUtil.scrub(rs.getString("distName")));
    String principal = StringUtil.scrub(rs.getString("spprinctitle"));
    // Title, first and last name are joined with single spaces, skipping the space before the
    // first non-empty part. For example, "Dr", "A", "B" give "Dr A B", and an empty title gives "A
    // B".
    principal += (principal.isEmpty()) ? StringUtil.scrub(rs.getString("spprincfname")):" "+StringUtil.scrub(rs.getString("spprincfname"));
    principal += (principal.isEmpty()) ? StringUtil.scrub(rs.getString("spprinclname")):" "+StringUtil.scrub(rs.getString("spprinclname"));
    rowV.add(StringUtil.scrub(principal));


    if(DEBUGTMP()) miscLogFile.log(sa.getUserName(),_Class(),"<HEADER>"+pd.get_HEADER());
    if(DEBUGTMP()) miscLogFile.log(sa.getUserName(),_Class(),"<ROW>"+rowV);

    pd.addRow(rowV);
   	}catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: getSchoolName()",e.getStackTrace());}

    return pd;
  }


   /**
    * Looks up a code's Comment by comparing trimmed Code values and returns the code and
    * description joined by a space. Code "X" with comment "Y" gives "X Y"; an unknown code gets an
    * empty description before scrubbing.
    */
   private static String setCodeDescription(PamsData pd, String code){
	  String desc = "";
	  try{
	  if(pd.beforeFirst()){
		while(pd.next()){
			desc = pd.getString("Code") != null ? pd.getString("Code").trim() : "";
			if(desc.equals(code)){
				desc = pd.getString("Comment") != null ? pd.getString("Comment").trim() : "";
				break;
			  }
			else desc = "";

		  }
	   }
     }
     catch(Exception e){e.printStackTrace();}
    return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(code+" "+desc);
   }



  /**
   * Collects the distinct document codes filed for the student under the district's student-menu
   * categories flagged as IBC, joined with commas and skipping blanks. For example, "A" and "B"
   * give "A,B". A failure is logged and leaves the codes gathered so far.
   */
  private static String getIBCDAS(String district, String sidno, PCLDataLink dlink, secAdd sa){

    String result = "";

    try{
      String dasSql = "select distinct dfcode from docarchivefs where dfdistrict=? "+
      "and dfidno=? and dfcatuuid in "+
      " (select distinct dauuid from docarchive where damenu='student' and daisibc is true and dadistrict=?);";

      ResultSet dasrs = query(dlink, dasSql, district, sidno, district);
      if(dasrs.first()){
        dasrs.beforeFirst();
        while(dasrs.next()){
          String num = StringUtil.scrub(dasrs.getString("dfcode"));
          if(num.equals("")) continue;
          if(result.equals("")) result = num;
          else result += ","+num;
        }
      }
      dasrs.close();
    }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),_Class(),"Error: getIBCDAS()",e.getStackTrace());}
    return result;
  }


  /**
   * Same shape as getDiplomaPath, built from the diploma_endorsements list.
   */
  private static PamsData getDiplomaEndorsement(PCLDataLink dlink,secAdd sa) {
    PamsData pd = new PamsData();
  	manReader mr = new manReader(sa,dlink);

   	pd = mr.getPamsData("diploma_endorsements");

   	  Vector headerV = new Vector(1, 1);
   	  headerV.addElement("Code");
   	  headerV.addElement("Comment");

   	  pd.set_HEADER(headerV);
	  Vector r = new Vector();
	  r.addElement(" ");
	  r.addElement("");
	  pd.get_ROWS().insertElementAt(r,0);
	  return pd;
  }

  //Method used to return string of the student codes associated with the student
	private static String getCodes(secAdd sa, isInCodeStore inSpec, String sidno) {
		StringBuffer codes = new StringBuffer();
		try {
			PamsData codesPD = inSpec.getRecords(sidno);
		    if (codesPD.first()) {
		      codesPD.beforeFirst();
		      while (codesPD.next()) {
				codeStoreRecord csr = (codeStoreRecord) codesPD.getObject("data");

				if(!csr.getCsschool().equals(sa.getSchool())) continue;
				if (codes.length() > 0) codes.append(",");
				codes.append(csr.getCscode());
		      }
		    }
	    }
		catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: getCodes()",e.getStackTrace());
		}
	    return codes.toString();
  }

  	//Method used to return string of the student codes associated with the student
	private static String getCodes2(secAdd sa, isInCodeStore inSpec, studentRecord stuRec) {
		StringBuffer codes = new StringBuffer();
		try {
			PamsData codesPD = inSpec.getRecords(stuRec.getStsidno());
		    if (codesPD.first()) {
		      codesPD.beforeFirst();
		      while (codesPD.next()) {
				codeStoreRecord csr = (codeStoreRecord) codesPD.getObject("data");

				if(!csr.getCsschool().equals(stuRec.getStschool())) continue;
				if (codes.length() > 0) codes.append(",");
				codes.append(csr.getCscode());
		      }
		    }
	    }
		catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), _Class(),"Error: getCodes()",e.getStackTrace());
		}
	    return codes.toString();
  }
  /**
   * Picks the IBC list by school-year number. For example, 1718 gives ibc_cert_2017, 1617 gives
   * ibc_cert_2016, 1516 gives ibc_cert_2015, and 1415 or lower gives ibc_cert. An empty or
   * non-numeric year uses ibc_cert_2017.
   */
  private static PamsData getIBC(PCLDataLink dlink,secAdd sa,String _YEAR) {
      PamsData pd = new PamsData();
	  manReader mr = new manReader(sa,dlink);

	  if(!_YEAR.equals("")){
		 try{
         	 int year = Integer.parseInt(_YEAR);
         	 if(year > 1617) pd = mr.getPamsData("ibc_cert_2017");
         	 else if(year == 1617) pd = mr.getPamsData("ibc_cert_2016");
         	 else if(year > 1415 && year < 1617) pd = mr.getPamsData("ibc_cert_2015");
         	 else pd = mr.getPamsData("ibc_cert");
         }
         catch(Exception e){ pd = mr.getPamsData("ibc_cert_2017"); }
      }
	  else  pd = mr.getPamsData("ibc_cert_2017");

   	  Vector headerV = new Vector(1, 1);
   	  headerV.addElement("Code");
   	  headerV.addElement("Comment");

   	  pd.set_HEADER(headerV);
	  Vector r = new Vector();
	  r.addElement(" ");
	  r.addElement("");
	  pd.get_ROWS().insertElementAt(r,0);
	  return pd;
  }

  /**
   * Same shape as getDiplomaPath, built from the vocational_concentration list.
   */
  private static PamsData getConcentration(PCLDataLink dlink,secAdd sa) {
    	PamsData pd = new PamsData();
  	  manReader mr = new manReader(sa,dlink);

   	  pd = mr.getPamsData("vocational_concentration");

   	  Vector headerV = new Vector(1, 1);
   	  headerV.addElement("Code");
   	  headerV.addElement("Comment");
   	  pd.set_HEADER(headerV);
	  Vector r = new Vector();
	  r.addElement(" ");
	  r.addElement("");
	  pd.get_ROWS().insertElementAt(r,0);
	  return pd;
  }

  /**
   * Returns a two-element vector: the highest ACT composite score as an Integer (0 when none) and
   * its test date as MM/yyyy. The date is empty when no score exists.
   */
  private static Vector getCustomActScores(PCLDataLink dlink,
                                         secAdd sa, String district, String sidno,
                                         boolean highestscores) {
		String ACT_TEST_UUID = "6e1fbae5-ac2e-4bcf-937e-500921464dd0";
		String ACT_COMPOSITE_UUID = "aa5f594d-b4b6-429e-82a8-b561902b48d3";
    ResultSet rs;
    int actComp=0;
      // Retrieve ACT data from the database
    Date actDate = new Date();
    boolean hasCompositeScore = false;

	// A null session object is replaced by a new one, so the country and state values come from
	// that default object.
	if(sa == null){
		sa = new secAdd();
		}

    // Get the highest ACT composite score and its test date
    String sql = "select tsvalue, tstestdate from testscore where tscountry = ? "+
                    "and tsstate = ? and tsdistrict = ? " +
                     "and tstypeuuid = '" + ACT_TEST_UUID + "' and tsdefinitionuuid = '" + ACT_COMPOSITE_UUID + "' " +
                    "and tssidno = ? order by tsvalue desc";

    try {
      rs = query(dlink, sql, sa.getCountry(), sa.getState(), district, sidno);

      // Rows are sorted by score descending, so the first row is the highest composite.
      if (rs.first()) {
        actDate = rs.getDate("tstestdate");
        actComp = rs.getInt("tsvalue");
        hasCompositeScore = true;
      }
      rs.close();
    }
    catch(SQLException sqle) { System.out.println("getCustomActScores "+sqle); }


    DateFormat df = new SimpleDateFormat("MM/yyyy");
	String testDate = "";
	try{ testDate = df.format(actDate); }
  	catch(Exception e){}

    Vector retVec = new Vector();
    retVec.add(Integer.valueOf(actComp));
    retVec.add(hasCompositeScore ? testDate : "");

    return retVec;

  }
    
  /**
   * Same shape as getDiplomaPath, built from the career_option_codes list.
   */
  private static PamsData getCareerOption(PCLDataLink dlink,secAdd sa) {
    	PamsData pd = new PamsData();
    manReader mr = new manReader(sa,dlink);
   	  
  	pd = mr.getPamsData("career_option_codes");
   	  
  	Vector headerV = new Vector(1, 1);
  	headerV.addElement("Code");
  	headerV.addElement("Comment");
  	pd.set_HEADER(headerV);
    Vector r = new Vector();
    r.addElement(" ");
    r.addElement("");
    pd.get_ROWS().insertElementAt(r,0);
    return pd;
  }

/**
 * Fixed at false, so the logs it guards are skipped.
 */
private static boolean DEBUGTMP() {
	return false;
  }  

  // Runs a query with its values bound as parameters; values are left untyped so the
  // database infers their type from the compared column, as it does for quoted literals.
  private static ResultSet query(PCLDataLink dlink, String sql, String... values) throws SQLException {
    // The statement is scrollable and read-only so callers can use first, last and beforeFirst to
    // test for rows and rewind before iterating.
    PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    for (int i = 0; i < values.length; i++) {
      ps.setObject(i + 1, values[i], Types.OTHER);
    }
    return ps.executeQuery();
  }

  /**
   * Class name passed to miscLogFile with each logged error.
   */
  private static String _Class(){
    return "trCarnUnitsLogic";
  }

}
