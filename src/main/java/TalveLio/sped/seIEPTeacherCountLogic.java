/*
 * Builds two special-education reports keyed by IEP teacher: a summary table and a detail list.
 * The summary counts students per teacher and school, plus a per-teacher "ALL" row, broken out by
 * exceptionality code; the detail list shows the students behind one cell of that table. buildData
 * picks a builder by which key is present in the parameter map, and both builders read the same
 * filter parameters and query the specialed table once. For each student they then look up the
 * student master row and the eval, IEP and service history through PCLseMisc, and apply the same
 * inclusion checks, so the detail list reproduces a summary cell. The summary's count columns come
 * from the "exception" list loaded by CreateDataHeaders, and the helpers at the end bind every
 * parameter as a string on scrollable result sets, which the builders' first/beforeFirst/last
 * cursor moves rely on.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class seIEPTeacherCountLogic {
  private static void idc() {
  }

  /**
   * Checks param for "buildList", "ManualHeaders" and "DetailList" in that order and runs the
   * first match; when none is present the caller gets an empty PamsData. The connection is wrapped
   * once in a PCLDataLink and handed to whichever builder runs.
   */
  public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    if (param.containsKey("buildList")) {
      result = buildTableData(dlink, param, sa);
    }
    else if (param.containsKey("ManualHeaders")) {
      Vector head = new Vector();
      head.addElement("value");
      head.addElement("descrip");
      Vector data = new Vector();
      // Returns the same "exception" list that drives the count columns, so a caller can label
      // those columns with matching values.
      result = CreateDataHeaders(data, "exception", true, sa);
    }
    else if (param.containsKey("DetailList")) {
      result = buildListData(dlink, param, sa);
    }

    return result;
  }

  /**
   * Result is a PamsData whose header is the single tab name "Main" and whose rows hold one nested
   * PamsData with one row per teacher/school bucket. Each student is counted once in
   * teacher_school and once in teacher_ALL, so a teacher's ALL row adds up that teacher's school
   * rows.
   */
  private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
    //page data for the table will be returned with the headers and tabDataListPD
    PamsData tabDataListPD = new PamsData();
    Vector tabs = new Vector();
    tabs.addElement("Main");

    tabDataListPD.set_HEADER(tabs);
    PamsData MainTableData = new PamsData();
    // Bucket keys read for each row, in column order; "count" and "00" come first to line up with
    // the fixed "count" and "noExcept" header columns, and each exception value is appended in the
    // same loop that appends its "except" header column.
    Vector ExceptionFieldList = new Vector();
    ExceptionFieldList.addElement("count");
    ExceptionFieldList.addElement("00");
    Vector tempDataV = new Vector();
    PamsData headerData = CreateDataHeaders(tempDataV, "exception", true,
      sa);
    Vector header = new Vector();
    Vector data = new Vector();

    try {
      // first() tests that the list is non-empty and beforeFirst() rewinds so the loop's next()
      // starts on the first row; the header columns are only added when the list has at least one
      // row.
      if (headerData.first()) {
        headerData.beforeFirst();
        header.addElement("iepteacher");
        header.addElement("iepteacherSSN");
        header.addElement("stschool");
        header.addElement("count");
        header.addElement("noExcept");
        while (headerData.next()) {
          // Column names are the exception value with an "except" prefix, e.g. value "05" gives
          // "except05"; buildListData strips the prefix to get back the bucket key.
          String value = "except" +
            StringUtil.scrub(headerData.getString("value"));
          header.addElement(value);
          ExceptionFieldList.addElement(StringUtil.scrub(headerData.
            getString("value")));

        }
      }

    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ",
                                e.getMessage(), e.getStackTrace());
    }

    MainTableData.set_HEADER(header);

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    // Two single quotes serve as the "no filter" marker; each list filter below is skipped when
    // its list equals this marker.
    String _EMPTY = "''";
    Date asofDateD = null;
    String exceptionCodes = "";
    String placementCodes = _EMPTY;
    String servProvidersSidnoList = _EMPTY;

    //get options
    String year,
        district,
        schoolList,
        genderList,
        raceList,
        gradeList;

    // The fallback runs only when reading the option throws, for instance when the map holds a
    // non-String that fails the cast; year and district then come from the session.
    try {
      year = StringUtil.scrub( (String) param.get("year"));

    }
    catch (Exception e) {
      year = sa.getCurrentYear();
    }

    try {
      district = StringUtil.scrub( (String) param.get("district"));

    }
    catch (Exception e) {
      district = sa.getDistrict();
    }

    try {
      schoolList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("school")));
      // Any school list containing the text 700 switches the school filter off entirely.
      if (schoolList.contains("700")) {
        schoolList = _EMPTY;
      }
    }
    catch (Exception e) {
      schoolList = _EMPTY;
    }

    try {
      genderList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("gender")));

    }
    catch (Exception e) {
      genderList = _EMPTY;

    }
    try {
      raceList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("ethnic")));

    }
    catch (Exception e) {
      raceList = _EMPTY;
    }
    try {
      gradeList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("grades")));
    }
    catch (Exception e) {
      gradeList = _EMPTY;
    }

    // Kept as a raw comma list rather than CSV-formatted, because it is split below into one LIKE
    // placeholder per code.
    try {
      exceptionCodes = StringUtil.scrub( (String) param.get("exceptionality"));

    }
    catch (Exception e) {
      exceptionCodes = "";
    }

    try {
      placementCodes = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("placement")));

    }
    catch (Exception e) {
      placementCodes = _EMPTY;
    }

    try {
      servProvidersSidnoList = StringUtil.formatCSV(StringUtil.scrub( (String)
          param.get("servProviders")));

    }
    catch (Exception e) {
      servProvidersSidnoList = _EMPTY;
    }

    try {
      // A value that is not a Date fails the cast and falls back to now; a missing key gives null,
      // handled just below, so the report date is always set.
      asofDateD = (Date) param.get("asofDate");

    }
    catch (Exception e) {
      asofDateD = new Date();
    }

    if (asofDateD == null) {
      asofDateD = new Date();

    }
    // The yyyy-MM-dd string is spliced into the date tests of both SQL statements, while the Date
    // object is passed to the PCLseMisc history lookups.
    String asOfDateS = sdf.format(asofDateD);
    boolean ExludeStuWithOutException = false;
    boolean ExcludeGiftedTalented = false;
    boolean ExludeStuWithOutStuMaster = false;
    boolean ShowLeapIOWATestedOnly = false;
    String header1 = "";
    try {
      //handle the exception option
      String exceptionOptionS = "";
      Vector exceptionParams = new Vector();
      // Builds one OR group of prefix tests on the primary exceptionality, e.g. "05,08" gives "
      // AND (seextendedprimeexcept like ? OR seextendedprimeexcept like ?) " with parameters "05%"
      // and "08%".
      if (!exceptionCodes.equals("")) {
        String[] list = exceptionCodes.split(",");
        int size = list.length;
        exceptionOptionS += " AND (";
        for (int i = 0; i < size; i++) {
          String code = StringUtil.scrub(list[i]);
          if (i < 1) {
            exceptionOptionS += "seextendedprimeexcept like ?";
          }
          else {
            exceptionOptionS += " OR seextendedprimeexcept like ?";

          }
          exceptionParams.addElement(code + "%");
        }

        exceptionOptionS += ") ";
      }

      Calendar todayC = new GregorianCalendar();
      todayC.setTime(asofDateD);
      // All staff and history lookups go through this helper on the same connection; its
      // getStaffSSNList call turns the selected service-provider ids into a quoted,
      // comma-separated SSN list that feeds both the name cache and the per-provider loop.
      PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());

      //get a comma separated list of Selected ServProv SSNs
      String staffSSNList = seMiscUtil.getStaffSSNList(dlink, district,
          servProvidersSidnoList,
          sa);

      // Caches SSN to staff data vector, whose element 0 is the display name; it starts with the
      // selected providers and grows as IEP teachers are looked up in the student loop, and the
      // row-building loop reads names from it.
      HashMap staffDataMap = new HashMap(); //map of Selected ServProv SSNs,
      //name. later lookup the name using the SSN

      if (!servProvidersSidnoList.equals(_EMPTY)) {
        HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district,
            staffSSNList, sa);
        staffDataMap.putAll(testMap);
      }

      //vector of individual ssn strings for looping
      Vector SelectedStaffSSNListV = new Vector();
      // Strips quotes and splits, e.g. "'111','222'" gives "111" and "222"; blank pieces are
      // dropped. An empty vector means no provider filter is applied.
      if (!servProvidersSidnoList.equals(_EMPTY) && !staffSSNList.equals(_EMPTY)) {
        //break out the individual SSNs
        String tempListS = staffSSNList.replaceAll("'", "");
        String[] listS = tempListS.split(",");

        for (int i = 0; i < listS.length; i++) {
          String tempSSNS = StringUtil.scrub(listS[i]);
          if (!tempSSNS.equals("")) {
            SelectedStaffSSNListV.addElement(tempSSNS);
          }
        }
      }

      //handle the report options
      if (param.containsKey("ExludeStuWithOutException")) {
        // Each report option is turned on by the mere presence of its key in param; its value is
        // never read.
        ExludeStuWithOutException = true;

      }
      if (param.containsKey("ExcludeGiftedTalented")) {
        ExcludeGiftedTalented = true;

      }
      if (param.containsKey("ExludeStuWithOutStuMaster")) {
        ExludeStuWithOutStuMaster = true;

      }
      if (param.containsKey("ShowLeapIOWATestedOnly")) {
        ShowLeapIOWATestedOnly = true;
      }

      //build DISTRICT specific options
      String stdistOption = " AND stdistrict = ? ";
      String asofdateOption = "";

      if (!asOfDateS.equals("")) {
        // Keeps only master rows active on the report date: entry date missing or on or before it,
        // and leave date missing or on or after it.
        asofdateOption = " AND ( " +
            "((stedate is null OR stedate<='" + asOfDateS + "') " +
            "AND stldate is null) OR " +
            "((stedate is null OR " +
            "stedate<='" + asOfDateS + "') " +
            "and stldate >= '" + asOfDateS + "') ) ";
      }

      String orderby = "";

      String optQuery = "";
      String optSpedQuery = "";

      // The exclusion options add fixed prefix tests with no placeholders, so they do not shift
      // the parameter order of the query.
      if (ExludeStuWithOutException) {
        optQuery += "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '24%') " +
            "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '99%') ";
        optSpedQuery += " AND (seextendedprimeexcept not like '99%' AND seextendedprimeexcept not like '24%') ";
        header1 += " EXCLUDE STUDENTS WITH NO EXCEPTIONALITY";
      }

      if (ExcludeGiftedTalented) {
        optQuery += "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '27%') " +
            "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '32%') ";
        optSpedQuery += " AND (seextendedprimeexcept not like '32%' AND seextendedprimeexcept not like '27%') ";
        header1 += " EXCLUDE GIFTED AND TALENTED STUDENTS";
      }
      if (ShowLeapIOWATestedOnly) {
        optQuery += "AND seassesscode = '01' ";
        optSpedQuery += " AND seassesscode = '01' ";
        header1 += " LEAP/IOWA TESTED ONLY";
      }

      // Placeholders appear as sedistrict first, then the exception LIKEs, then the placement IN
      // list, so spedParams must be filled in exactly this sequence.
      Vector spedParams = new Vector();
      spedParams.addElement(district);

      if (!exceptionCodes.equals("")) {
        optSpedQuery += exceptionOptionS;
        spedParams.addAll(exceptionParams);
      }

      if (!placementCodes.equals(_EMPTY)) {
        // listMarks reads the raw placement parameter, emits one "?" per non-blank item and
        // appends the items to spedParams after the exception codes.
        optSpedQuery += " AND trim(seplacesrvdetermcode) in (" +
            listMarks( (String) param.get("placement"), spedParams) + ") ";
      }

      //get sped records
      String query =
          "SELECT selname, sefname, semidname, sesuffix, seprimexceptcode, " +
          "sesecexceptcode1, secomprptdisspvdate, separsignplcdate, " +
          "seplacesrvdetermcode, seiepfreqd, seiepfreqm, sespecteachiepnum, " +
          "seassesscode, seassessgrader, seassessgradem, seservplandate, " +
          "sesupspservcode1, sesupspservcode2, seservstartdate, " +
          "seservtermdate, sesupspservcode3, sesupspservcode4, " +
          "sesupspservcode5, sesupspservcode6, sesidno, seschool, " +
          "seevaltypecode, seieptypecode, seextendedprimeexcept, " +
          "seextendedsecexcept ";

      // Limits to students whose program exit and jurisdiction end dates are missing or fall on or
      // after the report date, within the district's current database.
      query += "FROM specialed WHERE (seprogexitdate is null OR seprogexitdate >= '" +
          asOfDateS + "') " +
          "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS +
          "') " +
          "AND sedistrict = ? AND sedatabase = 'CURRENT' " +
          optSpedQuery;

      // orderby is empty here, so sped rows come back ordered by last name, then first name.
      query += " ORDER BY " + orderby + " selname, sefname";

      ResultSet rs = runQuery(prepareQuery(dlink.getConnection(), query),
                              spedParams);

      //student master query
      String stQuery =
          "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate " +
          "FROM stu0001 WHERE stsidno = ? AND styear = ? " + stdistOption +
          asofdateOption + " ORDER BY stldate";
      // Prepared once and executed again for each student; runQuery rebinds all three parameters
      // on each call, replacing the previous student's values.
      PreparedStatement stStmt = prepareQuery(dlink.getConnection(), stQuery);
      // first() doubles as an emptiness test and beforeFirst() rewinds so next() does not skip the
      // first row; with no sped rows the table keeps its header and gets no rows.
      if (rs.first()) {
        rs.beforeFirst();

        /*************************************************************************************
             key is "teacherSSN_school" (and "teacherSSN_ALL" for all schools)
             The value is the Bucket of counts categorized by exceptionality code
         *************************************************************************************/
        HashMap BucketMap = new HashMap();
        HashMap AllStaffSchoolMap = new HashMap();

        //query to retrieve the latest eval DISFINALSIGNED date
        String query2 =
            "SELECT * FROM specialedeval WHERE sesidno = ? and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";

        while (rs.next()) {
          String nameS = StringUtil.scrub(rs.getString("selname")) + ", " +
              StringUtil.scrub(rs.getString("sefname")) + " " +
              StringUtil.scrub(rs.getString("semidname"));
          String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
          String schoolSE = StringUtil.scrub(rs.getString("seschool"));

          //clean up school if need
          if (schoolSE.length() > 3 && schoolSE.startsWith(district)) {
            // Drops three characters when the sped school starts with the district, e.g. district
            // "051" and school "051010" give "010"; the buckets are keyed by the master school
            // schoolS instead.
            schoolSE = StringUtil.scrub(schoolSE.substring(3));
          }

          String schoolS = "";
          String ethnic = "";
          String gender = "";
          String grade = "";
          String printRecord = "";
          boolean noStuMaster = false;
          boolean outOfRange = false;

          //student master query
          Vector stParams = new Vector();
          stParams.addElement(sidnoS);
          stParams.addElement(year);
          stParams.addElement(district);
          ResultSet asofRs = runQuery(stStmt, stParams);
          // Only the last matching master row in leave-date order supplies school, gender, grade
          // and ethnicity. printRecord gains one "Y" per passed filter, with an unset filter
          // counting as passed, plus a final "Y" for having the row, so "YYYYY" means every filter
          // passed.
          if (asofRs.last()) {
            schoolS = StringUtil.scrub(asofRs.getString("stschool"));
            //handle school
            if (!schoolList.equals(_EMPTY)) {
              if (schoolList.contains(schoolS)) {
                printRecord += "Y";
              }
            }
            else {
              printRecord += "Y";
            }
            //handle gender
            gender = StringUtil.scrub(asofRs.getString("stgender"));
            if (!genderList.equals(_EMPTY)) {
              if (genderList.contains(gender)) {
                printRecord += "Y";
              }
            }
            else {
              printRecord += "Y";
            }
            //handle grade
            grade = StringUtil.scrub(asofRs.getString("stgrade"));
            if (!gradeList.equals(_EMPTY)) {
              // The grade is wrapped in single quotes so it must equal a whole quoted item; grade
              // "1" does not match inside "'10','11'".
              if (gradeList.contains("'" + grade + "'")) {
                printRecord += "Y";
              }
            }
            else {
              printRecord += "Y";
            }
            //handle ethnic
            ethnic = StringUtil.scrub(asofRs.getString("stethnic"));
            if (!raceList.equals(_EMPTY)) {
              if (raceList.contains(ethnic)) {
                printRecord += "Y";
              }
            }
            else {
              printRecord += "Y";
            }
            printRecord += "Y";

          }
          /* if student has no corresponding Student Master Record then return Y for printing
           * or have the report tell us how many kids are missing a stu master */
          if (schoolS.equals("")) {
            // Also set when a master row exists but its school is blank; such students bypass the
            // filter string and are counted unless ExludeStuWithOutStuMaster is set.
            noStuMaster = true;
          }

          //get eval data records
          Vector evalV = seMiscUtil.getEvalHistoryInfo(sidnoS, query2, asofDateD,
              asOfDateS, dlink.getConnection());

          /* get service information here
           * handle case where SOME OR ALL services are assigned to the service
           * provider.  if NONE of the services are assigned to the service provider
           * then skip this record */

          //check if student is 99 or 24
          int exValue = 0;
          // Element 1 of the eval history is the primary exceptionality; its first two characters,
          // e.g. "0512" giving "05", decide both the 24/99 skip and the bucket column.
          String prime = StringUtil.scrub(evalV.get(1).toString());
          seMiscUtil.getSerExcept(prime);
          if (prime.length() > 1) {
            prime = StringUtil.scrub(prime.substring(0, 2));
            exValue = Integer.parseInt(prime); //get first two chars and cast as int
          }
          else if (prime.length() == 1) {
            prime = StringUtil.scrub(prime.substring(0, 1));
            exValue = Integer.parseInt(prime); //get first character and cast as int
          }
          String except2S = seMiscUtil.getSerExcept(evalV.get(2).toString());
          // Students whose primary code starts with 24 or 99 are never counted, whatever the
          // exclusion options say.
          if (prime.equals("24") || prime.equals("99")) {
            outOfRange = true;
            continue;
          }

          // With providers selected, a student is kept as soon as one provider's history returns
          // something other than "true" in element 0; only when every provider returns "true" is
          // the student skipped.
          if (!SelectedStaffSSNListV.isEmpty()) {
            boolean skipStudent = true;

            for (int i = 0; i < SelectedStaffSSNListV.size(); i++) {
              String provider = StringUtil.scrub( (String)
                  SelectedStaffSSNListV.elementAt(i));
              Vector serv2V = seMiscUtil.getServiceHistoryInfo2(sidnoS,
                  asofDateD,
                  dlink.getConnection(), provider);
              String serv2FullSchoolYearS = serv2V.get(1).toString();

              if (!serv2V.get(0).toString().equals("true")) {
                skipStudent = false;
              }
            }

            if (skipStudent) {
              continue;
            }

          }

          //get services records
          Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asofDateD,
              dlink.getConnection());

          //get iep records
          Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asofDateD, asOfDateS,
              dlink.getConnection());

          //check if they fit the qualifications to print
          outOfRange = outOfRangeVectors(evalV, iepV, servV);
          // outOfRangeVectors weighs the service, eval and IEP histories together; a true result
          // drops the student before any bucket is touched.
          if (outOfRange) {
            continue;
          }

          //iep teacher ssn
          String IepTeacherSSNS = StringUtil.scrub( (String) iepV.elementAt(7));
          // Falls back to the teacher number on the sped row; if both are empty the student still
          // lands in a bucket whose teacher part is empty.
          if (IepTeacherSSNS.equals("")) {
            //fall back to the iep teacher on the sped record
            String test = StringUtil.scrub(rs.getString("sespecteachiepnum"));
            if (!test.equals("")) {
              IepTeacherSSNS = test;
            }
          }

          String servF1S = StringUtil.scrub( (String) servV.get(4));

          if ( (printRecord.equals("YYYYY") || noStuMaster) &&
              !outOfRange) { //if student matches
            // With ExludeStuWithOutStuMaster set, students lacking a master school are dropped;
            // otherwise every matching student is counted.
            if ( ( (ExludeStuWithOutStuMaster && !schoolS.equals(""))
                || !ExludeStuWithOutStuMaster)) {
              String placementS = StringUtil.scrub( (String) iepV.get(3));
              String minS = StringUtil.scrub(rs.getString("seiepfreqm"));
              String daysS = StringUtil.scrub(rs.getString("seiepfreqd"));
              String evalS = StringUtil.scrub( (String) evalV.get(0));

              String iepS = StringUtil.scrub( (String) iepV.get(0));
              String teacherS = StringUtil.scrub( (String) iepV.get(7));
              String leapS = StringUtil.scrub( (String) iepV.get(5));

              /**********************************************************************
               *                                                                    *
               *              make buckets of student records                       *
               *                                                                    *
               **********************************************************************/

              //get teacher name
              String teacherSSNS = IepTeacherSSNS;
              String teacherName = "";
              if (!teacherSSNS.equals("")) {

                // On a cache miss the single SSN is fetched from the staff data and merged into
                // staffDataMap, which is where the row-building loop later finds the name column.
                if (staffDataMap.containsKey(teacherSSNS)) {
                  Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
                  teacherName = StringUtil.scrub( (String)
                      staffDataV.elementAt(0));

                }
                else {
                  //refresh map
                  HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district,
                      teacherSSNS, sa);
                  staffDataMap.putAll(testMap);

                  if (staffDataMap.containsKey(teacherSSNS)) {
                    Vector staffDataV = (Vector) staffDataMap.get(teacherSSNS);
                    teacherName = StringUtil.scrub( (String)
                        staffDataV.elementAt(0));

                  }
                }
              }

              teacherS = teacherName;
              if (teacherS.equals("")) {
                teacherS = teacherSSNS;
              }

              // prime was already cut to two characters, so a two-character code is used as is and
              // a one-character or empty code goes to "00", e.g. "7" gives "00".
              String excode = "";
              if (prime.length() > 2) {
                excode = StringUtil.scrub(prime.substring(0, 2));
              }
              else if (prime.length() == 2) {
                excode = prime;
              }
              else {
                excode = "00";
              }

              // Each student feeds two buckets, e.g. "111_010" and "111_ALL"; the same excode and
              // the "count" key are added to both, and both are stored back under their keys.
              String bucketKey = teacherSSNS + "_" + schoolS;
              String allBucketKey = teacherSSNS + "_ALL";
              String exceptionKey = "";
              String countKey = "";

              PamsBucket bucket = new PamsBucket();
              PamsBucket allBucket = new PamsBucket();

              if (BucketMap.containsKey(bucketKey)) {
                bucket = (PamsBucket) BucketMap.get(bucketKey);
              }

              if (BucketMap.containsKey(allBucketKey)) {
                allBucket = (PamsBucket) BucketMap.get(allBucketKey);
              }

              bucket.add(excode); //add exception code to bucket map
              allBucket.add(excode);

              bucket.add("count"); //add to running count
              allBucket.add("count");

              BucketMap.put(bucketKey, bucket);
              BucketMap.put(allBucketKey, allBucket);

            }
          }

        } //end looping through special ed records

        /**************************************************************************
         *                                                                       *
         *                      BUILD STAFF DATA                                 *
         *                                                                       *
         **************************************************************************/

        //loop through map buckets and assemble data vectors
        Iterator staffSiteIT = BucketMap.keySet().iterator();
        // Each bucket key becomes one row: the text before the first "_" is the teacher SSN and
        // the rest is the school or "ALL".
        while (staffSiteIT.hasNext()) {
          String siteKey = StringUtil.scrub( (String) staffSiteIT.next());
          String staffMember = "";
          String schoolSite = "";
          if (siteKey.contains("_")) {
            staffMember = StringUtil.scrub(siteKey.substring(0,
                siteKey.indexOf("_")));
            schoolSite = StringUtil.scrub(siteKey.substring(siteKey.indexOf("_") +
                1));
          }

          PamsBucket bucket = (PamsBucket) BucketMap.get(siteKey);

          Vector row = new Vector();
          String teacherS = "";
          if (staffDataMap.containsKey(staffMember)) {
            Vector staffDataV = (Vector) staffDataMap.get(staffMember);
            teacherS = StringUtil.scrub( (String) staffDataV.elementAt(0));
          }
          // When no name is cached, the label is "XXX-XX-" plus the SSN from index 5 on, e.g.
          // "123456789" gives "XXX-XX-6789".
          if (teacherS.equals("") && !staffMember.equals("")) {
            teacherS = "XXX-XX-" + StringUtil.scrub(staffMember.substring(5));
          }

          row.addElement(teacherS);
          row.addElement(staffMember);
          row.addElement(schoolSite);
          // Walks ExceptionFieldList in header order so cells line up with the "count", "noExcept"
          // and "exceptXX" columns; a zero count becomes an empty cell.
          for (int i = 0; i < ExceptionFieldList.size(); i++) {
            String exceptionKey = StringUtil.scrub( (String)
                ExceptionFieldList.elementAt(i));
            int count = bucket.getCount(exceptionKey);
            if (count == 0) {
              row.addElement("");

            }
            else {
              row.addElement(count); //for each column, column value is the bucket count
            }
          }

          MainTableData.addRow(row);
        } //end looping through staff buckets

        // The final sort is by teacher name; school remains the order within one teacher only if
        // sortData keeps equal rows in place.
        MainTableData.sortData(2); //sort by school
        MainTableData.sortData(0); //sort by staff name

      } //end ResultSet

    } //try
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ",
                                e.getMessage(), e.getStackTrace());
    }
    // The nested table is attached even after a caught error, so the caller always gets the "Main"
    // tab, possibly with fewer rows.
    tabDataListPD.get_ROWS().addElement(MainTableData);

    return tabDataListPD;
  }

  /**
   * Lists the students behind one summary cell. A student qualifies when the IEP teacher equals
   * selectedIEPTeacherSSN, the school equals selectedSchool ("ALL" accepts any), and the
   * exceptionality equals the selected column ("count" accepts any). It repeats the summary's
   * filters and range checks so that the listed students are the ones that were counted in that
   * cell.
   */
  private static PamsData buildListData(PCLDataLink dlink, HashMap param,
                                        secAdd sa) {
    PamsData MainTableData = new PamsData();

    Vector ExceptionFieldList = new Vector();
    ExceptionFieldList.addElement("count");
    ExceptionFieldList.addElement("00");
    Vector tempDataV = new Vector();
    PamsData headerData = CreateDataHeaders(tempDataV, "exception", true,
      sa);

    try {
      if (headerData.first()) {
        headerData.beforeFirst();

        while (headerData.next()) {

          ExceptionFieldList.addElement(StringUtil.scrub(headerData.getString(
            "value")));

        }
      }

    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildListData(): ",
                                e.getMessage(), e.getStackTrace());
    }
    // Eighteen columns; the row built near the end appends its values in exactly this order.
    Vector header = new Vector();
    header.addElement("studentName");
    header.addElement("ststateid");
    header.addElement("stsidno");
    header.addElement("stschool");
    header.addElement("stethnic");
    header.addElement("stgender");
    header.addElement("stgrade");
    header.addElement("age");
    header.addElement("stbdate");
    header.addElement("seplacesrvdetermcode");
    header.addElement("seiepfreqm");
    header.addElement("seiepfreqd");
    header.addElement("seprimeexception");
    header.addElement("sesecexception");
    header.addElement("eval");
    header.addElement("iep");
    header.addElement("seassesscode");
    header.addElement("service");
    MainTableData.set_HEADER(header);

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String _EMPTY = "''";
    Date asofDateD = null;
    String exceptionCodes = "";
    String placementCodes = _EMPTY;
    String servProvidersSidnoList = _EMPTY;

    //get options
    String year,
        district,
        schoolList,
        genderList,
        raceList,
        gradeList;

    // Options are parsed exactly as in buildTableData, with the same fallbacks, so both builders
    // select the same students.
    try {
      year = StringUtil.scrub( (String) param.get("year"));

    }
    catch (Exception e) {
      year = sa.getCurrentYear();
    }

    try {
      district = StringUtil.scrub( (String) param.get("district"));

    }
    catch (Exception e) {
      district = sa.getDistrict();
    }

    try {
      schoolList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("school")));
      if (schoolList.contains("700")) {
        schoolList = _EMPTY;
      }
    }
    catch (Exception e) {
      schoolList = _EMPTY;
    }

    try {
      genderList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("gender")));
    }
    catch (Exception e) {
      genderList = _EMPTY;
    }

    try {
      raceList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("ethnic")));
    }
    catch (Exception e) {
      raceList = _EMPTY;
    }

    try {
      gradeList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("grades")));
    }
    catch (Exception e) {
      gradeList = _EMPTY;
    }

    try {
      exceptionCodes = StringUtil.scrub( (String) param.get("exceptionality"));

    }
    catch (Exception e) {
      exceptionCodes = "";
    }

    try {
      placementCodes = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("placement")));

    }
    catch (Exception e) {
      placementCodes = _EMPTY;
    }

    try {
      servProvidersSidnoList = StringUtil.formatCSV(StringUtil.scrub( (String)
          param.get("servProviders")));

    }
    catch (Exception e) {
      servProvidersSidnoList = _EMPTY;
    }

    try {
      asofDateD = (Date) param.get("asofDate");

    }
    catch (Exception e) {
      asofDateD = new Date();
    }

    if (asofDateD == null) {
      asofDateD = new Date();

    }
    String asOfDateS = sdf.format(asofDateD);
    boolean ExludeStuWithOutException = false;
    boolean ExcludeGiftedTalented = false;
    boolean ExludeStuWithOutStuMaster = false;
    boolean ShowLeapIOWATestedOnly = false;
    boolean CanSeeSASID = false;
    // The state id column is filled only when this option starts with "t", such as "true";
    // otherwise it stays blank.
    String testCanSeeSASID = StringUtil.scrub( (String)
                                              param.get("CanSeeSASID"));
    if (testCanSeeSASID.startsWith("t")) {
      CanSeeSASID = true;
    }

    String selectedColumnName = "";
    String selectedSchool = "";
    String selectedIEPTeacherSSN = "";

    try {
      selectedColumnName = StringUtil.scrub( (String)
                                            param.get("selectedColumnName"));
    }
    catch (Exception e) {
      selectedColumnName = "";
    }

    // Turns a summary column name back into a bucket key, e.g. "except05" gives "05"; "count"
    // passes through unchanged.
    if (selectedColumnName.contains("except")) {
      selectedColumnName = StringUtil.scrub(selectedColumnName.replace("except",
          ""));

    }
    try {
      selectedSchool = StringUtil.scrub( (String) param.get("selectedSchool"));
    }
    catch (Exception e) {
      selectedSchool = "";
    }

    try {
      selectedIEPTeacherSSN = StringUtil.scrub( (String)
                                               param.get("selectedIEPTeacherSSN"));
    }
    catch (Exception e) {
      selectedIEPTeacherSSN = "";
    }

    String header1 = "";
    try {
      //handle the exception option
      String exceptionOptionS = "";
      Vector exceptionParams = new Vector();
      if (!exceptionCodes.equals("")) {
        String[] list = exceptionCodes.split(",");
        int size = list.length;
        exceptionOptionS += " AND (";
        for (int i = 0; i < size; i++) {
          String code = StringUtil.scrub(list[i]);
          if (i < 1) {
            exceptionOptionS += "seextendedprimeexcept like ?";
          }
          else {
            exceptionOptionS += " OR seextendedprimeexcept like ?";

          }
          exceptionParams.addElement(code + "%");
        }

        exceptionOptionS += ") ";
      }

      Calendar todayC = new GregorianCalendar();
      todayC.setTime(asofDateD);
      PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());

      //get a comma separated list of Selected ServProv SSNs
      String staffSSNList = seMiscUtil.getStaffSSNList(dlink, district,
          servProvidersSidnoList,
          sa);

      HashMap staffDataMap = new HashMap(); //map of Selected ServProv SSNs,
      //name. later lookup the name using the SSN

      if (!servProvidersSidnoList.equals(_EMPTY)) {
        HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district,
            staffSSNList, sa);
        staffDataMap.putAll(testMap);
      }

      //vector of individual ssn strings for looping
      Vector SelectedStaffSSNListV = new Vector();
      if (!servProvidersSidnoList.equals(_EMPTY) && !staffSSNList.equals(_EMPTY)) {
        //break out the individual SSNs
        String tempListS = staffSSNList.replaceAll("'", "");
        String[] listS = tempListS.split(",");

        for (int i = 0; i < listS.length; i++) {
          String tempSSNS = StringUtil.scrub(listS[i]);
          if (!tempSSNS.equals("")) {
            SelectedStaffSSNListV.addElement(tempSSNS);
          }
        }
      }

      //handle the report options
      if (param.containsKey("ExludeStuWithOutException")) {
        ExludeStuWithOutException = true;

      }
      if (param.containsKey("ExcludeGiftedTalented")) {
        ExcludeGiftedTalented = true;

      }
      if (param.containsKey("ExludeStuWithOutStuMaster")) {
        ExludeStuWithOutStuMaster = true;

      }
      if (param.containsKey("ShowLeapIOWATestedOnly")) {
        ShowLeapIOWATestedOnly = true;
      }

      //build DISTRICT specific options
      String stdistOption = " AND stdistrict = ? ";
      String asofdateOption = "";

      if (!asOfDateS.equals("")) {
        asofdateOption = " AND ( " +
            "((stedate is null OR stedate<='" + asOfDateS + "') " +
            "AND stldate is null) OR " +
            "((stedate is null OR " +
            "stedate<='" + asOfDateS + "') " +
            "and stldate >= '" + asOfDateS + "') ) ";
      }

      String orderby = "";

      String optQuery = "";
      String optSpedQuery = "";

      if (ExludeStuWithOutException) {
        optQuery += "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '24%') " +
            "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '99%') ";
        optSpedQuery += " AND (seextendedprimeexcept not like '99%' AND seextendedprimeexcept not like '24%') ";
        header1 += " EXCLUDE STUDENTS WITH NO EXCEPTIONALITY";
      }

      if (ExcludeGiftedTalented) {
        optQuery += "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '27%') " +
            "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '32%') ";
        optSpedQuery += " AND (seextendedprimeexcept not like '32%' AND seextendedprimeexcept not like '27%') ";
        header1 += " EXCLUDE GIFTED AND TALENTED STUDENTS";
      }
      if (ShowLeapIOWATestedOnly) {
        optQuery += "AND seassesscode = '01' ";
        optSpedQuery += " AND seassesscode = '01' ";
        header1 += " LEAP/IOWA TESTED ONLY";
      }

      Vector spedParams = new Vector();
      spedParams.addElement(district);

      if (!exceptionCodes.equals("")) {
        optSpedQuery += exceptionOptionS;
        spedParams.addAll(exceptionParams);
      }

      if (!placementCodes.equals(_EMPTY)) {
        optSpedQuery += " AND trim(seplacesrvdetermcode) in (" +
            listMarks( (String) param.get("placement"), spedParams) + ") ";
      }

      String IEPTeacherLimit = "";
      if (!selectedIEPTeacherSSN.equals("")) {
        IEPTeacherLimit = " AND sespecteachiepnum = '" + selectedIEPTeacherSSN +
            "' ";

      }
      else {
        IEPTeacherLimit = " AND (sespecteachiepnum is null or sespecteachiepnum = '') ";
      }

      //get sped records
      String query =
          "SELECT selname, sefname, semidname, sesuffix, seprimexceptcode, " +
          "sesecexceptcode1, secomprptdisspvdate, separsignplcdate, " +
          "seplacesrvdetermcode, seiepfreqd, seiepfreqm, sespecteachiepnum, " +
          "seassesscode, seassessgrader, seassessgradem, seservplandate, " +
          "sesupspservcode1, sesupspservcode2, seservstartdate, " +
          "seservtermdate, sesupspservcode3, sesupspservcode4, " +
          "sesupspservcode5, sesupspservcode6, sesidno, seschool, " +
          "seevaltypecode, seieptypecode, seextendedprimeexcept, " +
          "seextendedsecexcept ";

      query += "FROM specialed WHERE (seprogexitdate is null OR seprogexitdate >= '" +
          asOfDateS + "') " +
          "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS +
          "') " +
          "AND sedistrict = ? AND sedatabase = 'CURRENT' " +
          optSpedQuery;

      query += " ORDER BY " + orderby + " selname, sefname";

      ResultSet rs = runQuery(prepareQuery(dlink.getConnection(), query),
                              spedParams);

      //student master query
      String stQuery =
          "SELECT stsidno, stedate, stldate, stschool, stethnic, stgender, stgrade, stbirthdate, ststateid " +
          "FROM stu0001 WHERE stsidno = ? AND styear = ? " + stdistOption +
          asofdateOption + " ORDER BY stldate";
      PreparedStatement stStmt = prepareQuery(dlink.getConnection(), stQuery);
      // Sped rows are read in the same name order as the summary; with none, the list keeps its
      // header and has no rows.
      if (rs.first()) {
        rs.beforeFirst();

        HashMap BucketMap = new HashMap();
        HashMap AllStaffSchoolMap = new HashMap();

        //query to retrieve the latest eval DISFINALSIGNED date
        String query2 =
            "SELECT * FROM specialedeval WHERE sesidno = ? and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";

        while (rs.next()) {
          //every student is a row
          String nameS = StringUtil.scrub(rs.getString("selname")) + ", " +
              StringUtil.scrub(rs.getString("sefname")) + " " +
              StringUtil.scrub(rs.getString("semidname"));
          String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
          String schoolSE = StringUtil.scrub(rs.getString("seschool"));

          //clean up school if need
          if (schoolSE.length() > 3 && schoolSE.startsWith(district)) {
            schoolSE = StringUtil.scrub(schoolSE.substring(3));
          }

          // The IEP history is fetched first so that students of other teachers are skipped before
          // the master, eval and service lookups run.
          Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asofDateD,
                                                     asOfDateS,
                                                     dlink.getConnection());

          //check for case and skip record EARLY
          String IepTeacherSSNS = StringUtil.scrub( (String) iepV.elementAt(7));
          if (IepTeacherSSNS.equals("")) {
            //fall back to the iep teacher on the sped record
            String test = StringUtil.scrub(rs.getString("sespecteachiepnum"));
            if (!test.equals("")) {
              IepTeacherSSNS = test;
            }
          }

          // Exact match on the resolved teacher; an empty selection lists just the students with
          // no IEP teacher, which corresponds to the summary bucket with an empty teacher part.
          if (!selectedIEPTeacherSSN.equals(IepTeacherSSNS)) {
            continue;
          }

          String sasid = "";
          String schoolS = "";
          String ethnic = "";
          String gender = "";
          String grade = "";
          String DOBS = "";
          String ageS = "";
          String printRecord = "";
          boolean noStuMaster = false;
          boolean outOfRange = false;

          //student master query
          Vector stParams = new Vector();
          stParams.addElement(sidnoS);
          stParams.addElement(year);
          stParams.addElement(district);
          ResultSet asofRs = runQuery(stStmt, stParams);
          // Age is computed against todayC, which holds the report date rather than the current
          // date, so ages are as of the report.
          if (asofRs.last()) { //use the last record
            DOBS = StringUtil.scrub(asofRs.getString("stbirthdate"));
            if (asofRs.getDate("stbirthdate") != null) {
              int ageI = PCLseMisc.calcAge(asofRs.getDate("stbirthdate"), todayC);
              ageS = ageI + "";
            }

            schoolS = StringUtil.scrub(asofRs.getString("stschool"));
            //handle school
            if (!schoolList.equals(_EMPTY)) {
              if (schoolList.contains(schoolS)) {
                printRecord += "Y";
              }
            }
            else {
              printRecord += "Y";
            }
            //handle gender
            gender = StringUtil.scrub(asofRs.getString("stgender"));
            if (!genderList.equals(_EMPTY)) {
              if (genderList.contains(gender)) {
                printRecord += "Y";
              }
            }
            else {
              printRecord += "Y";
            }
            //handle grade
            grade = StringUtil.scrub(asofRs.getString("stgrade"));
            if (!gradeList.equals(_EMPTY)) {
              if (gradeList.contains("'" + grade + "'")) {
                printRecord += "Y";
              }
            }
            else {
              printRecord += "Y";
            }
            //handle ethnic
            ethnic = StringUtil.scrub(asofRs.getString("stethnic"));
            if (!raceList.equals(_EMPTY)) {
              if (raceList.contains(ethnic)) {
                printRecord += "Y";
              }
            }
            else {
              printRecord += "Y";
            }
            printRecord += "Y";
            if (CanSeeSASID) {
              sasid = StringUtil.scrub(asofRs.getString("ststateid"));
            }
          }
          /* if student has no corresponding Student Master Record then return Y for printing
           * or have the report tell us how many kids are missing a stu master */
          if (schoolS.equals("")) {
            noStuMaster = true;
          }

          //get eval data records
          Vector evalV = seMiscUtil.getEvalHistoryInfo(sidnoS, query2, asofDateD,
              asOfDateS, dlink.getConnection());

          /* get service information here
           * handle case where SOME OR ALL services are assigned to the service
           * provider.  if NONE of the services are assigned to the service provider
           * then skip this record */

          //check if student is 99 or 24
          int exValue = 0;
          String prime = StringUtil.scrub(evalV.get(1).toString());
          // except1S holds the lookup of the full, untruncated primary code for the detail row,
          // while prime is then cut to two characters for matching.
          String except1S = seMiscUtil.getSerExcept(prime);
          if (prime.length() > 1) {
            prime = StringUtil.scrub(prime.substring(0, 2));
            exValue = Integer.parseInt(prime); //get first two chars and cast as int
          }
          else if (prime.length() == 1) {
            prime = StringUtil.scrub(prime.substring(0, 1));
            exValue = Integer.parseInt(prime); //get first character and cast as int
          }
          String except2S = seMiscUtil.getSerExcept(evalV.get(2).toString());
          // Same 24/99 skip as the summary, so these students never appear under any column.
          if (prime.equals("24") || prime.equals("99")) {
            outOfRange = true;
            continue;
          }

          String excode = "";
          if (prime.length() > 2) {
            excode = StringUtil.scrub(prime.substring(0, 2));
          }
          else if (prime.length() == 2) {
            excode = prime;
          }
          else {
            excode = "00";
          }

          // "count" keeps every exceptionality, mirroring the "count" key that every counted
          // student adds to its buckets.
          if (selectedColumnName.equals("count") ||
              selectedColumnName.equals(excode)) {

            if (!SelectedStaffSSNListV.isEmpty()) {
              boolean skipStudent = true;

              for (int i = 0; i < SelectedStaffSSNListV.size(); i++) {
                String provider = StringUtil.scrub( (String)
                    SelectedStaffSSNListV.elementAt(i));
                Vector serv2V = seMiscUtil.getServiceHistoryInfo2(sidnoS,
                    asofDateD,
                    dlink.getConnection(), provider);
                String serv2FullSchoolYearS = serv2V.get(1).toString();

                if (!serv2V.get(0).toString().equals("true")) {
                  skipStudent = false;
                }
              }

              if (skipStudent) {
                continue;
              }

            }

            //get services records
            Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asofDateD,
                dlink.getConnection());

            //check if they fit the qualifications to print
            outOfRange = outOfRangeVectors(evalV, iepV, servV);
            if (outOfRange) {
              continue;
            }
            String servicesS = StringUtil.scrub( (String) servV.get(4));

            // Compared with the master-record school, the value the summary used in its bucket
            // key; "ALL" keeps every school, matching the teacher_ALL row.
            if (!selectedSchool.equals("ALL") &&
                !selectedSchool.equals(schoolS)) {
              continue;
            }

            if ( (printRecord.equals("YYYYY") || noStuMaster) &&
                !outOfRange) { //if student matches
              if ( ( (ExludeStuWithOutStuMaster && !schoolS.equals(""))
                  || !ExludeStuWithOutStuMaster)) {
                String placementS = StringUtil.scrub( (String) iepV.get(3));
                String minS = StringUtil.scrub(rs.getString("seiepfreqm"));
                String daysS = StringUtil.scrub(rs.getString("seiepfreqd"));
                String evalS = StringUtil.scrub( (String) evalV.get(0));

                String iepS = StringUtil.scrub( (String) iepV.get(0));
                String teacherS = StringUtil.scrub( (String) iepV.get(7));
                String leapS = StringUtil.scrub( (String) iepV.get(5));

                // Values follow the header order; placement, IEP and assessment come from the IEP
                // history, minutes and days from the sped row, and the eval date from the eval
                // history.
                Vector row = new Vector();
                row.addElement(nameS);
                row.addElement(sasid);
                row.addElement(sidnoS);
                row.addElement(schoolS);
                row.addElement(ethnic);
                row.addElement(gender);
                row.addElement(grade);

                //special ed fields
                row.addElement(ageS);
                row.addElement(DOBS);
                row.addElement(placementS);
                row.addElement(minS);
                row.addElement(daysS);
                row.addElement(except1S);
                row.addElement(except2S);

                row.addElement(evalS);
                row.addElement(iepS);

                row.addElement(leapS);
                row.addElement(servicesS);

                MainTableData.addRow(row);
              }
            }
          } //end select except value

        } //end looping through special ed records

        // The last sort is by student name; with a stable sortData, students sharing a name stay
        // ordered by the id column.
        MainTableData.sortData(2); //sort by student id
        MainTableData.sortData(0); //sort by student name

      } //end ResultSet

    } //try
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildListData(): ",
                                e.getMessage(), e.getStackTrace());
    }

    return MainTableData;
  }

  /**
   * Returns true only when service element 0 is "true" and neither exception holds: eval element 4
   * equal to "1" with an empty IEP element 1, or IEP element 1 equal to "1". Any other element 0
   * keeps the student. E.g. "true", eval "1", IEP "" gives false (kept); "true" with IEP "0" gives
   * true (dropped).
   */
  private static boolean outOfRangeVectors(Vector evalV, Vector iepV,
                                           Vector servV) {
    boolean outOfRange = false;

    if ( ( (String) servV.get(0)).equals("false")) {
      outOfRange = false;
    }
    else if ( ( (String) servV.get(0)).equals("true")) {
      if (evalV.get(4).toString().equals("1") && iepV.get(1).toString().equals("")) {
        outOfRange = false;

      }
      else if (iepV.get(1).toString().equals("1")) {
        outOfRange = false;

      }
      else {
        outOfRange = true;
      }
    }
    return outOfRange;
  }

  /**
   * Loads the "exception" list through manReader; any failure is swallowed and callers receive an
   * empty PamsData.
   */
  public static PamsData CreateDataHeaders(Vector head, String ManH,
                                           boolean descrip, secAdd add) {
    PamsData result = new PamsData();
    try {
      manReader mr = new manReader();
      result = mr.getPamsData("exception");
    }
    catch (Exception e) {}
    return result;
  }

  private static PreparedStatement prepareQuery(Connection con, String sql) throws
      SQLException {
    // Scroll-insensitive, read-only result sets are needed because the builders call first(),
    // beforeFirst() and last(), which a forward-only result set rejects.
    return con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_READ_ONLY);
  }

  /**
   * Binds each element as a string at 1-based positions in vector order, so the vector must follow
   * the order of the placeholders in the SQL.
   */
  private static ResultSet runQuery(PreparedStatement ps, Vector params) throws
      SQLException {
    for (int i = 0; i < params.size(); i++) {
      ps.setString(i + 1, (String) params.elementAt(i));
    }
    return ps.executeQuery();
  }

  /**
   * Emits one "?" per non-blank comma item and appends the items to params, e.g. "A, B,,C" gives
   * "?, ?, ?" with A, B and C; if nothing remains it returns "''" so the IN list is never empty.
   */
  private static String listMarks(String csv, Vector params) {
    String marks = "";
    String[] items = StringUtil.scrub(csv).split(",");
    for (int i = 0; i < items.length; i++) {
      String item = StringUtil.scrub(items[i]);
      if (!item.equals("")) {
        marks += marks.equals("") ? "?" : ", ?";
        params.addElement(item);
      }
    }
    return marks.equals("") ? "''" : marks;
  }

  private static boolean getDebug() {
    return false;
  }

  /**
   * Prefix for the log messages written by both builders.
   */
  private static String get_Class() {
    return "seIEPTeacherCountLogic";
  }
}
