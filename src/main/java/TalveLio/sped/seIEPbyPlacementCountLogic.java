/*
 * Builds two special education placement reports from the database: a count table grouped by IEP
 * teacher and school, and the student list behind one cell of that table. buildData picks the
 * report from which key is present in the parameter map. Both builders read the same filters from
 * the map and run one UNION query over specialed. For each student they then look up enrollment in
 * stu0001 and eval, IEP and service history through PCLseMisc, and check the filters in Java. The
 * table builder tallies placements into PamsBucket objects keyed by teacher and school, while the
 * list builder emits one row per matching student. runQuery, listParams, placementKey and
 * outOfRangeVectors are shared helpers for both paths.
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
import java.sql.SQLException;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class seIEPbyPlacementCountLogic
{
  private static boolean getDebug()
  {
    return false;
  }
  /**
   * Supplies the prefix for the log messages written by the catch blocks in both builders.
   */
  private static String get_Class()
  {
    return "seIEPTeacherCountLogic";
  }
  private static void idc()
  {
  }

  /**
   * Dispatches on parameter keys in a fixed order: "buildList" is checked first, then
   * "ManualHeaders", then "DetailList", so when several keys are present the earliest one wins.
   * When none is present, the freshly created empty PamsData is returned.
   */
  public static PamsData buildData(final Connection con, final HashMap param,final secAdd sa)
  {

    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    if(param.containsKey("buildList"))
    {
      result = buildTableData(dlink,param,sa);
    }
    else if(param.containsKey("ManualHeaders"))
    {
      Vector head = new Vector();
      head.addElement("value");
      head.addElement("descrip");

      Vector data = new Vector();
      // Returns only the placement header records from CreateDataHeaders, which passes just the
      // "placement" name on to manReader.
      result = CreateDataHeaders(data, "placement", true,sa);
    }
    else if(param.containsKey("DetailList"))
    {
      result = buildListData(dlink,param,sa);
    }
    return result;
  }
  /**
   * Returns a PamsData with a single tab named "Main", whose only row is the count table. The
   * table has one row per IEP teacher and school pair, plus one "ALL" total row per school, with a
   * column for each placement code.
   */
  private static PamsData buildTableData(final PCLDataLink dlink,final HashMap param,final secAdd sa)
  {

    PamsData tabDataListPD = new PamsData();
    Vector tabs = new Vector();
    tabs.addElement("Main");
    tabDataListPD.set_HEADER(tabs);
    PamsData MainTableData = new PamsData();

    // Keys read from each bucket, in column order, after the four label columns. With placement
    // header values "1" and "2", the header is iepteacher, iepteacherSSN, order, stschool, count,
    // place0, place1, place2, and each row is teacher, SSN, order, school, then the counts for
    // "count", "0", "1" and "2", so both have eight columns.
    Vector ExceptionFieldList = new Vector();
    ExceptionFieldList.addElement("count");
    ExceptionFieldList.addElement("0");

    Vector tempDataV = new Vector();
    PamsData headerData = CreateDataHeaders(tempDataV, "placement", true,sa);

    Vector header = new Vector();
    try
    {
      // first() only tests whether any header record exists; beforeFirst() rewinds so that the
      // while loop's next() still visits the first record. When manReader returns nothing, the
      // header stays empty and not even the six fixed label columns are added.
      if (headerData.first())
      {
        headerData.beforeFirst();
        header.addElement("iepteacher");
        header.addElement("iepteacherSSN");
        header.addElement("order");
        header.addElement("stschool");
        header.addElement("count");
        header.addElement("place0");

        while (headerData.next())
        {

          // A count is found only when this header value equals a bucket key. Bucket keys are the
          // integer form of the two-character placement prefix, so a student with placement "05"
          // is counted under key "5", not "05".
          String value = "place"+StringUtil.scrub(headerData.getString("value"));
          header.addElement(value);
          ExceptionFieldList.addElement(StringUtil.scrub(headerData.getString("value")));
        }

      }
    }
    catch (Exception e)
    {
      // A failure here is logged and the build goes on with whatever header columns were added
      // before it.
      miscLogFile.logStackTrace(sa.getUserName(),
                                get_Class() +
                                ".buildTableData(): ", e.getMessage(),
                                e.getStackTrace());
    }

    // The header must be set before rows are added, because the rows are built to line up with it
    // column by column.
    MainTableData.set_HEADER(header);
    SimpleDateFormat sdf;
    sdf = new SimpleDateFormat("yyyy-MM-dd");
    // The two-quote string "''" stands for "no selection" in every CSV filter below. A filter
    // equal to it accepts every student.
    String _EMPTY = "''";
    Date asofDateD = null;
    String exceptionCodes = "";
    String placementCodes = _EMPTY;
    String servProvidersSidnoList = _EMPTY;
    String year, district, schoolList, genderList, raceList, gradeList;
    try
    {
      // Each parameter is read in its own try, so a failed cast or scrub affects only that filter:
      // the year and district fall back to the session's values, and the lists fall back to "no
      // selection".
      year = StringUtil.scrub( (String) param.get("year"));
    }
    catch (Exception e)
    {
      year = sa.getCurrentYear();
    }
    try
    {
      district = StringUtil.scrub( (String) param.get("district"));
    }
    catch (Exception e)
    {
      district = sa.getDistrict();
    }
    try
    {
      schoolList = StringUtil.formatCSV(StringUtil.scrub(
          (String) param.get("school")));
      // When the formatted school list contains "700" anywhere, as a substring, the school filter
      // is dropped and every school is accepted.
      if(schoolList.contains("700"))
      {
        schoolList = _EMPTY;
      }
    }
    catch (Exception e)
    {
      schoolList = _EMPTY;
    }
    try
    {
      genderList = StringUtil.formatCSV(StringUtil.scrub(
          (String) param.get("gender")));
    }
    catch (Exception e)
    {
      genderList = _EMPTY;
    }
    try
    {
      raceList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("ethnic")));
    }
    catch (Exception e)
    {
      raceList = _EMPTY;
    }
    try
    {
      gradeList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("grades")));
    }
    catch (Exception e)
    {
      gradeList = _EMPTY;
    }
    try
    {
      // The exceptionality codes are kept as a raw comma list rather than formatted CSV, because
      // they are split later into one LIKE prefix pattern per code.
      exceptionCodes = StringUtil.scrub( (String) param.get("exceptionality"));
    }
    catch (Exception e)
    {
      exceptionCodes = "";
    }
    try
    {
      placementCodes = StringUtil.formatCSV(StringUtil.scrub(
          (String) param.get("placement")));
    }
    catch (Exception e)
    {
      placementCodes = _EMPTY;
    }
    try
    {
      servProvidersSidnoList = StringUtil.formatCSV(StringUtil.scrub(
          (String) param.get("servProviders")));
    }
    catch (Exception e)
    {
      servProvidersSidnoList = _EMPTY;
    }
    try
    {
      // A value that is not a Date throws ClassCastException and falls back to today. A missing
      // value arrives as null and falls back to today at the next check.
      asofDateD = (Date) param.get("asofDate");
    }
    catch (Exception e)
    {
      asofDateD = new Date();
    }
    if (asofDateD == null)
    {
      asofDateD = new Date();
    }
    // Dates in yyyy-MM-dd form compare the same way as strings and as dates, which lets the
    // queries compare against this text inline.
    String asOfDateS = sdf.format(asofDateD);

    //How we detemined the student list bassed on report selection.
    //Not always students enrolled on the date selected
    //Students with Special Education record with out task of End progoram enrolled as of date
    //Students without Special Education record
    //Excluding students enrolled but was exited on the date selected.
    boolean ExludeStuWithOutException = false;
    boolean ExcludeGiftedTalented = false;
    boolean ExludeStuWithOutStuMaster = false;
    boolean ShowLeapIOWATestedOnly = false;

    String header1 = "";

    try
    {

      //Translate exception code selection
      String exceptionOptionS = "";
      Vector exceptionValues = new Vector();
      if (!exceptionCodes.equals(""))
      {
        // Builds a clause such as " AND (seextendedprimeexcept like ? OR seextendedprimeexcept
        // like ?) " with one bound value per code. For the input "05,12", the values are "05%" and
        // "12%", so each code matches as a prefix.
        String list[] = exceptionCodes.split(",");
        int size = list.length;
        exceptionOptionS += " AND (";
        for (int i = 0; i < size; i++)
        {
          String code = StringUtil.scrub(list[i]);
          if (i < 1)
          {
            exceptionOptionS += "seextendedprimeexcept like ?"; //First code
          }
          else
          {
            exceptionOptionS +=
                " OR seextendedprimeexcept like ?";
          }
          exceptionValues.addElement(code + "%");
        }
        exceptionOptionS += ") ";
      }

      Calendar todayC = new GregorianCalendar();
      todayC.setTime(asofDateD);

      // One helper, on the same connection, serves all the staff and history lookups in this
      // method.
      PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
      //Generate SSN string
      String staffSSNList = seMiscUtil.getStaffSSNList(dlink, district,
          servProvidersSidnoList,sa);
      //Get Provider Staff Master data required.
      HashMap staffDataMap = new HashMap();
      // Staff names are preloaded only when service providers were selected. Otherwise each
      // teacher's name is fetched the first time that teacher is met in the student loop.
      if (!servProvidersSidnoList.equals(_EMPTY))
      {
        HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district,
            staffSSNList,sa);
        staffDataMap.putAll(testMap);
      }

      //Loop staff SSN
      //Not an accurate filter but a faster way to put the list of possible students in
      // Especially if student list has hundrends, and a provider has less than 5
      Vector SelectedStaffSSNListV = new Vector();
      // staffSSNList is a quoted CSV string. Removing the quotes and splitting gives plain
      // entries, so "'111','222'" becomes 111 and 222, and blank entries are dropped.
      if (!servProvidersSidnoList.equals(_EMPTY) &&
          !staffSSNList.equals(_EMPTY))
      {
        String tempListS = staffSSNList.replaceAll("'", "");
        String listS[] = tempListS.split(",");
        for (int i = 0; i < listS.length; i++)
        {
          String tempSSNS = StringUtil.scrub(listS[i]);
          if (!tempSSNS.equals(""))
          {
            SelectedStaffSSNListV.addElement(tempSSNS);
          }
        }
      }


      // These flags depend only on whether the key is present, so any value, even "false", turns
      // them on.
      if (param.containsKey("ExludeStuWithOutException"))
      {
        ExludeStuWithOutException = true;
      }

      if (param.containsKey("ExcludeGiftedTalented"))
      {
        ExcludeGiftedTalented = true;
      }

      if (param.containsKey("ExludeStuWithOutStuMaster"))
      {
        ExludeStuWithOutStuMaster = true;
      }

      if (param.containsKey("ShowLeapIOWATestedOnly"))
      {
        ShowLeapIOWATestedOnly = true;
      }


      // The third value bound in stValues fills this district placeholder.
      String stdistOption = " AND stdistrict = ? ";
      String asofdateOption = "";
      //Addition date option

      if (!asOfDateS.equals(""))
      {
        // An enrollment row counts when its entry date is empty or on or before the as-of date,
        // and it either has no leave date or a leave date on or after the as-of date. The date is
        // written into the SQL as text, so stQuery has just three placeholders.
        asofdateOption =
            " AND ( ((stedate is null OR stedate<='" + asOfDateS + "') " +
            "AND stldate is null) OR ((stedate is null OR " +
            "stedate<='" + asOfDateS + "') and (stldate >= '" + asOfDateS +
            "' AND stldate is not null)) ) ";
      }

      String orderby = "school, sespecteachiepnum, ";
      String optQuery = ""; //New modifies special ed query
      String optSpedQuery = ""; //Modifies special ed query if chnaged

      if (ExludeStuWithOutException)
      {
        //Exclude no exception
        optQuery +=
            "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '24%') "
            +
            "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '99%') ";

        // Adds exclusions to the special education query. Rows with a null seextendedprimeexcept
        // are also excluded here, because NOT LIKE on NULL is not true.
        optSpedQuery +=
            " AND (seextendedprimeexcept not like '99%' AND seextendedprimeexcept not like '24%') ";
        header1 += " EXCLUDE STUDENTS WITH NO EXCEPTIONALITY";
      }

      if (ExcludeGiftedTalented)
      {
        optQuery += "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '27%') " +
            "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '32%') ";
        optSpedQuery +=
            " AND (seextendedprimeexcept not like '32%' AND seextendedprimeexcept not like '27%') ";
        header1 += " EXCLUDE GIFTED AND TALENTED STUDENTS";
      }

      // Keeps only rows whose seassesscode is exactly '01'.
      if (ShowLeapIOWATestedOnly)
      {
        optQuery += "AND seassesscode = '01' ";
        optSpedQuery += " AND seassesscode = '01' ";
        header1 += " LEAP/IOWA TESTED ONLY";
      }

      // Bound values must follow the order of their placeholders in optSpedQuery: the exception
      // patterns come first, then the placement codes that listParams appends.
      Vector optSpedValues = new Vector();
      if ( (!exceptionCodes.equals("")))
      {
        optSpedQuery += exceptionOptionS;
        optSpedValues.addAll(exceptionValues);
      }


      // Each selected placement becomes one "?" in the IN list, matched against the trimmed code,
      // and listParams adds its value to optSpedValues after the exception patterns.
      if ( (!placementCodes.equals(_EMPTY)))
      {
        optSpedQuery +=
            " AND trim(seplacesrvdetermcode) in (" +
            listParams(placementCodes, optSpedValues) + ") ";
      }

      //IEP staff ssn is not null or blank
   
      String query = "SELECT selname, sefname, semidname, sesuffix, seprimexceptcode, sesecexceptcode1, secomprptdisspvdate, separsignplcdate, seplacesrvdetermcode, seiepfreqd, seiepfreqm, sespecteachiepnum, seassesscode, seassessgrader, seassessgradem, seservplandate, sesupspservcode1, sesupspservcode2, seservstartdate, seservtermdate, sesupspservcode3, sesupspservcode4, sesupspservcode5, sesupspservcode6, sesupservstartdate1, sesupservstartdate2, sesupservstartdate3, sesupservstartdate4, sesupservstartdate5, sesupservstartdate6, sesupservtermdate1, sesupservtermdate2, sesupservtermdate3, sesupservtermdate4, sesupservtermdate5, sesupservtermdate6, "
          +
          "sesidno, seschool, ";
      // The first placeholder of each UNION part is the district. When seschool is longer than
      // three characters and starts with the district, the alias school drops that leading part,
      // and this alias drives the ORDER BY.
      query += "case when length(seschool) > 3 and substring(seschool,0,4) = ?"+
          " then substring(seschool,4) else seschool end as school, ";
      // The first part takes students who have a non-blank IEP teacher and no seservtermdate, have
      // not exited or left jurisdiction before the as-of date, and are in the CURRENT database for
      // the district bound at the second placeholder.
      query +=
          "seevaltypecode, seieptypecode, seextendedprimeexcept, seextendedsecexcept " +
          "FROM specialed " +
          "WHERE (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS +
          "') " +
          "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS +
          "') " +

          //Only Students with IEP teacher if not one is using
          //services plan date
          "AND (sespecteachiepnum is not null AND sespecteachiepnum != '') " +
          "AND seservtermdate is null " +

          //END PROGRAM DATE IS EMPTY
          //ENROLLMENT IS IN RANGE OF THE ASOF DATE
          "AND sedistrict = ? " +
          "AND sedatabase = 'CURRENT' " +
          optSpedQuery;
      //UNION


      query += " UNION SELECT selname, sefname, semidname, sesuffix, seprimexceptcode, sesecexceptcode1, secomprptdisspvdate, separsignplcdate, seplacesrvdetermcode, seiepfreqd, seiepfreqm, sesupservprovnum1, seassesscode, seassessgrader, seassessgradem, seservplandate, sesupspservcode1, sesupspservcode2, seservstartdate, seservtermdate, sesupspservcode3, sesupspservcode4, sesupspservcode5, sesupspservcode6, sesupservstartdate1, sesupservstartdate2, sesupservstartdate3, sesupservstartdate4, sesupservstartdate5, sesupservstartdate6, sesupservtermdate1, sesupservtermdate2, sesupservtermdate3, sesupservtermdate4, sesupservtermdate5, sesupservtermdate6, "
          +
          "sesidno, seschool, ";
      // In the second part, sesupservprovnum1 fills the twelfth column in place of
      // sespecteachiepnum. It takes rows whose first support service has started and not ended,
      // and whose IEP teacher is blank or whose service has ended. UNION merges identical rows
      // from the two parts.
      query += "case when length(seschool) > 3 and substring(seschool,0,4) = ?"+
          " then substring(seschool,4) else seschool end as school, ";
      query +=
          "seevaltypecode, seieptypecode, seextendedprimeexcept, seextendedsecexcept " +
          "FROM specialed " +
          "WHERE (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS +
          "') " +
          "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS +
          "') " +

          "AND sesupservtermdate1 is null and sesupservstartdate1 is not null " +

          "AND ( ((sespecteachiepnum is not null AND sespecteachiepnum != '')AND seservtermdate is not null) OR " +
          "(sespecteachiepnum is null OR sespecteachiepnum = '') ) " +

          //END PROGRAM DATE IS EMPTY
          //ENROLLMENT IS IN RANGE OF THE ASOF DATE
          "AND sedistrict = ? " +
          "AND sedatabase = 'CURRENT' " +
          optSpedQuery;

      //ORDERBY School, iep teacher staff, name
      query += " ORDER BY " + orderby + " selname, sefname";
      // Both UNION parts have the same placeholders, in the order district, district, then
      // optSpedValues, so the list is added twice. With one exception code and two placements,
      // each part binds five values, ten in total.
      Vector queryValues = new Vector();
      for (int part = 0; part < 2; part++)
      {
        queryValues.addElement(district);
        queryValues.addElement(district);
        queryValues.addAll(optSpedValues);
      }
      // runQuery returns a scrollable result set, which allows the first() and beforeFirst() calls
      // below.
      ResultSet rs = runQuery(dlink, query, queryValues);

      // first() tests for any row, and beforeFirst() rewinds so that the loop's next() reads from
      // the first row.
      if (rs.first())
      {
        rs.beforeFirst();
        HashMap BucketMap = new HashMap();
        HashMap RecordDataMap = new HashMap();

        // Passed to the eval history lookup and ordered newest completion date first.
        String query2 = "SELECT * FROM specialedeval " +
            "WHERE sesidno = ? and secomprptdisspvdate is not null " +
            "ORDER BY secomprptdisspvdate DESC";
        
        while (rs.next())
        {
          String nameS = StringUtil.scrub(rs.getString("selname")) + ", " +
              StringUtil.scrub(rs.getString("sefname")) + " " +
              StringUtil.scrub(rs.getString("semidname"));
          String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
          String schoolSE = StringUtil.scrub(rs.getString("seschool"));
           
          // Normalizes the school in Java the same way as the SQL alias. For district "036" and
          // seschool "036101", the result is "101".
          if(schoolSE.length() > 3 && schoolSE.startsWith(district))
          {
            schoolSE = StringUtil.scrub(schoolSE.substring(district.length()));
          }

          // Collects one "Y" per passed check: school, gender, grade and race, plus one for having
          // an enrollment row. "YYYYY" means every check passed. A student with no enrollment row
          // collects at most one "Y", and such students pass only through noStuMaster.
          String schoolS = "";
          String ethnic = "";
          String gender = "";
          String grade = "";

          String printRecord = "";
          //Process student
          boolean noStuMaster = false;

          boolean outOfRange = false;

          // School, gender and race use a plain contains test on the formatted list. Grade wraps
          // the value in quotes first, so it matches only a whole list item.
          if (!schoolList.equals(_EMPTY))
          {
            if (schoolList.contains(schoolSE))
            {
              printRecord += "Y";
            }
          }
          else
          {
            printRecord += "Y";
          }

          // Finds the student's enrollment rows for the year and district that cover the as-of
          // date. The rows are sorted by stldate, so last() picks the row that sorts last.
          String stQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, " +
              "stgender, stgrade, stbirthdate " +
              "FROM stu0001 " +
              "WHERE stsidno = ? " +
              "AND styear = ? " +
              stdistOption + asofdateOption + " ORDER BY stldate";
          Vector stValues = new Vector();
          stValues.addElement(sidnoS);
          stValues.addElement(year);
          stValues.addElement(district);


          ResultSet asofRs = runQuery(dlink, stQuery, stValues);
          // When no enrollment row matches, the school, gender, grade and race stay empty and only
          // the school check can have added a "Y".
          if (asofRs.last())
          {
            schoolS = StringUtil.scrub(asofRs.getString("stschool"));
            gender = StringUtil.scrub(asofRs.getString("stgender"));
            //selectedGender
            if (!genderList.equals(_EMPTY))
            {
              if (genderList.contains(gender))
              {
                printRecord += "Y";
              }
            }
            else
            {
              printRecord += "Y";
            }
            grade = StringUtil.scrub(asofRs.getString("stgrade"));
            if (!gradeList.equals(_EMPTY))
            {
              if (gradeList.contains("'" + grade + "'"))
              {
                printRecord += "Y";
              }
            }
            else
            {
              printRecord += "Y";
            }

            ethnic = StringUtil.scrub(asofRs.getString("stethnic"));
            if (!raceList.equals(_EMPTY))
            {
              if (raceList.contains(ethnic))
              {
                printRecord += "Y";
              }
            }
            else
            {
              printRecord += "Y";
            }
            printRecord += "Y";
          }
          // Closing the statement also closes asofRs, so each student's lookup releases its
          // resources before the next one.
          asofRs.getStatement().close();
          // A student counts as having no enrollment record when no row was found or its school is
          // blank.
          if (schoolS.equals(""))
          {
            noStuMaster = true;
          }

          // The code reads index 0 of this vector as the eval text, indexes 1 and 2 as the primary
          // and secondary exceptions, and index 4 inside outOfRangeVectors.
          Vector evalV = seMiscUtil.getEvalHistoryInfo(sidnoS, query2, asofDateD, asOfDateS,dlink.getConnection());

          String prime = StringUtil.scrub(evalV.get(1).toString());
          String except1S = seMiscUtil.getSerExcept(prime);
          // The description comes from the full primary code, while the check below uses only its
          // first two characters.
          if (prime.length() > 1)
          {
            prime = StringUtil.scrub(prime.substring(0, 2));
          } else if (prime.length() == 1) {
            prime = StringUtil.scrub(prime.substring(0, 1));
          }

          String except2S = seMiscUtil.getSerExcept(evalV.get(2).toString());
          // Students whose primary prefix is "24" or "99" are left out in Java, whether or not the
          // exclude flag is set.
          if (prime.equals("24") || prime.equals("99"))
          {
            outOfRange = true;
            //Exclude in code instead of SQL
          }
          else
          {
             //Filter student id list of specific providers
             if(!SelectedStaffSSNListV.isEmpty())
             {
               // A student is skipped only when, for every selected provider, index 0 of the
               // service lookup is "true". One provider whose lookup returns anything else keeps
               // the student.
               boolean skipStudent = true;
               for(int i = 0; i < SelectedStaffSSNListV.size(); i++)
               {
                 String provider = StringUtil.scrub((String) SelectedStaffSSNListV.elementAt(i));
                 Vector serv2V = seMiscUtil.getServiceHistoryInfo2(sidnoS,
                                                                  asofDateD,
                                                                  dlink.getConnection(),provider);
                 String servInfoS = serv2V.get(1).toString();
                 boolean wservB = serv2V.get(0).toString().equals("true");
                 if(!wservB)
                 {
                   skipStudent = false;
                 }
               }
               if(skipStudent)
               {
                  continue;
              }
            }
            // servV index 0 is the "true" or "false" plan flag read by outOfRangeVectors, and
            // index 4 is the services text. iepV index 3 is the placement code.
            Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asofDateD,dlink.getConnection());
            Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asofDateD, asOfDateS,dlink.getConnection());
            outOfRange =
                outOfRangeVectors(evalV, iepV, servV);
            if (!outOfRange)
            {
              String servicesS = StringUtil.scrub((String) servV.get(4));
              // The filters pass when all five checks passed, or when the student has no
              // enrollment record at all.
              if (printRecord.equals("YYYYY") || noStuMaster)
              {
                if (!outOfRange)
                {
                  // With ExludeStuWithOutStuMaster set, students without an enrollment school are
                  // dropped here.
                  if (!ExludeStuWithOutStuMaster || !schoolS.equals(""))
                  {
                    String  placementS = StringUtil.scrub((String) iepV.get(3));
                    String  minS = StringUtil.scrub( rs.getString("seiepfreqm"));
                    String  daysS = StringUtil.scrub( rs.getString("seiepfreqd"));
                    String  evalS = StringUtil.scrub((String) evalV.get(0));
                    String  iepS = StringUtil.scrub((String) iepV.get(0));
                    String leapS = StringUtil.scrub((String) iepV.get(7));
                    // An empty placement becomes "0", so such students are tallied under the
                    // place0 column.
                    if (placementS.equals(""))
                    {
                      placementS = "0";
                    }
                    String Place = placementS;
                    int exValue = 0;
                    // The bucket key is the first two characters parsed as an integer: "05A" gives
                    // 5 and "7" gives 7. A non-numeric prefix throws NumberFormatException into
                    // the outer catch, which ends the loop before any row is added, so the table
                    // keeps only its header.
                    if (Place.length() > 1)
                    {
                      Place = StringUtil.scrub(Place.substring(0, 2));
                      exValue = Integer.parseInt(Place);
                    } else if (Place.length() == 1) {
                      Place = StringUtil.scrub(Place.substring(0, 1));
                      exValue = Integer.parseInt(Place);
                    }
                    // From here on the group's school is the special education school, not the
                    // enrollment school.
                    schoolS = schoolSE;
                    String sasid = StringUtil.scrub((String) iepV.get(5));
                    // Column 12 holds sespecteachiepnum for rows from the first UNION part and
                    // sesupservprovnum1 for rows from the second part.
                    String IepTeacherSSNS = StringUtil.scrub(rs.getString(12));
                    String teacherS = "";
                    // The lookup adds the teacher to staffDataMap, so the row-building loop below
                    // can find the name under the same key.
                    if (!IepTeacherSSNS.equals(""))
                    {
                      if (staffDataMap.containsKey(IepTeacherSSNS))
                      {
                        Vector staffDataV = (Vector) staffDataMap.get(
                            IepTeacherSSNS);
                        teacherS = StringUtil.scrub( (String)
                                                    staffDataV.elementAt(
                            0)); //>>Staff_Name
                      }
                      else
                      {
                        HashMap testMap = seMiscUtil.getStaffDataMap(dlink,
                            district, IepTeacherSSNS,sa);
                        staffDataMap.putAll(testMap);
                        if (staffDataMap.containsKey(IepTeacherSSNS))
                        {
                          Vector staffDataV = (Vector)
                              staffDataMap.get(
                              IepTeacherSSNS);
                          teacherS = StringUtil.scrub( (String)
                              staffDataV.elementAt(
                              0)); //>>Staff_Name
                        }
                      }
                    }

                    if (teacherS.equals(""))
                    {
                      teacherS = IepTeacherSSNS;
                    }
                    // For placement 5, teacher SSN "123456789" and school "101", this student adds
                    // to bucket "123456789_101" and to the school total bucket "ALL_101".
                    String excode = "" + exValue;
                    //Hash key by teacher and site
                    String bucketKey = IepTeacherSSNS + "_" + schoolS;
                    String allBucketKey = "ALL" + "_" + schoolS;
                    String exceptionKey = "";
                    String countKey = "";
                    // A new bucket is replaced by the stored one when the key already exists, and
                    // it is put back after the update so that first-time keys are kept.
                    PamsBucket bucket = new PamsBucket();
                    PamsBucket allBucket = new PamsBucket();
                    if (BucketMap.containsKey(bucketKey))
                    {
                      bucket = (PamsBucket) BucketMap.get(bucketKey);
                    }
                    if (BucketMap.containsKey(allBucketKey))
                    {
                      allBucket = (PamsBucket) BucketMap.get(allBucketKey);
                    }
                    //Increase count field
                    bucket.add(excode);
                    allBucket.add(excode);
                    bucket.add("count");
                    allBucket.add("count");
                    BucketMap.put(bucketKey, bucket);
                    BucketMap.put(allBucketKey, allBucket);
                  }
                }
              }
            }
          }
        }
        // Turns each bucket into one table row. HashMap iteration order is arbitrary, so the sort
        // below sets the final row order.
        Iterator staffSiteIT = BucketMap.keySet().iterator();
        while (staffSiteIT.hasNext())
        {
          String siteKey = StringUtil.scrub((String) staffSiteIT.next());
          String staffMember = "";
          String schoolSite = "";
          // The key splits at the first underscore: the part before it is the teacher SSN or
          // "ALL", and the part after it is the school.
          if (siteKey.contains("_"))
          {
            staffMember = StringUtil.scrub(siteKey.substring(0,
                siteKey.indexOf("_")));
            schoolSite = StringUtil.scrub(siteKey.substring(siteKey.indexOf("_") +
                1));
          }
          //Build rows, for the staff site group
          PamsBucket bucket = (PamsBucket) BucketMap.get(siteKey);
          Vector row = new Vector();
          String teacherS = "";
          // School total rows get a blank teacher name and a blank SSN.
          if (!staffMember.equals("ALL"))
          {
            if (staffDataMap.containsKey(staffMember))
            {
              Vector staffDataV = (Vector) staffDataMap.get(staffMember);
              teacherS = StringUtil.scrub((String) staffDataV.elementAt(0)); //>>Staff_Name
            }
            if (teacherS.equals("") && !staffMember.equals(""))
            {
              // When no name is known, the SSN is masked and only the characters from index 5 on
              // are kept, so "123456789" is shown as "XXX-XX-6789".
              teacherS = "XXX-XX-" + StringUtil.scrub(staffMember.substring(5));
            }
          }
          else
          {
            staffMember = "";
          }
          row.addElement(teacherS);
          row.addElement(staffMember);
          // The order column is the school for teacher rows and school plus "All" for rows with no
          // teacher name. Since "101" sorts before "101All", each school's total row comes after
          // its teacher rows.
          if(teacherS.equals(""))
          {
            row.addElement(schoolSite+"All");
          }
          else
          {
            row.addElement(schoolSite);
          }
          row.addElement(schoolSite);

          //Fill Empty Up
          for (int i = 0; i < ExceptionFieldList.size(); i++)
          {
            String exceptionKey = StringUtil.scrub((String)
                                    ExceptionFieldList.elementAt(i));
            // A zero count is shown as a blank cell rather than 0.
            int count = bucket.getCount(exceptionKey);
            if(count == 0)
            {
              row.addElement("");
            }
            else
            {
              row.addElement(count);
            }
          }
          MainTableData.addRow(row);
        }
        // Sort here
        MainTableData.sortData(0);
        MainTableData.sortData(2);
      }
      rs.getStatement().close();

    }

    catch (Exception e)
    {
      // An exception ends the build. It is logged, and the tab still returns the table with
      // whatever header and rows it had reached.
      miscLogFile.logStackTrace(sa.getUserName(),
                                get_Class() + ".buildTableData(): ",
                                e.getMessage(), e.getStackTrace());
    }
    // The count table becomes the only row of the one-tab result.
    tabDataListPD.get_ROWS().addElement(MainTableData);
    return tabDataListPD;
  }

  /**
   * Lists the students behind one cell of the count table. selectedColumnName picks the placement,
   * or "count" for all placements; selectedSchool picks the school or "ALL"; and
   * selectedIEPTeacherSSN, when not blank, picks the teacher. All the other filters are read as in
   * buildTableData.
   */
  private static PamsData buildListData(final PCLDataLink dlink, final HashMap param,final secAdd sa)
  {

  PamsData MainTableData = new PamsData();

  Vector ExceptionFieldList = new Vector();
  ExceptionFieldList.addElement("count");
  ExceptionFieldList.addElement("place0");

  Vector tempDataV = new Vector();
  PamsData headerData = CreateDataHeaders(tempDataV, "placement", true,sa);

  try
  {
    if (headerData.first())
    {
      headerData.beforeFirst();

      while (headerData.next())
      {

       String value = "place"+StringUtil.scrub(headerData.getString("value"));
        ExceptionFieldList.addElement(StringUtil.scrub(headerData.getString("value")));
      }

    }
  }
  catch (Exception e)
  {
    miscLogFile.logStackTrace(sa.getUserName(),
                              get_Class() +
                              ".buildTableData(): ", e.getMessage(),
                              e.getStackTrace());
  }

  // The eighteen header names line up, in order, with the eighteen values added to each row below.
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
  SimpleDateFormat sdf;
  sdf = new SimpleDateFormat("yyyy-MM-dd");
  String _EMPTY = "''";
  Date asofDateD = null;
  String exceptionCodes = "";
  String placementCodes = _EMPTY;
  String servProvidersSidnoList = _EMPTY;
  String year, district, schoolList, genderList, raceList, gradeList;
  // The filter parameters are read and given fallbacks the same way as in buildTableData.
  try
  {
    year = StringUtil.scrub( (String) param.get("year"));
  }
  catch (Exception e)
  {
    year = sa.getCurrentYear();
  }
  try
  {
    district = StringUtil.scrub( (String) param.get("district"));
  }
  catch (Exception e)
  {
    district = sa.getDistrict();
  }
  try
  {
    schoolList = StringUtil.formatCSV(StringUtil.scrub(
        (String) param.get("school")));
    if(schoolList.contains("700"))
    {
      schoolList = _EMPTY;
    }
  }
  catch (Exception e)
  {
    schoolList = _EMPTY;
  }
  try
  {
    genderList = StringUtil.formatCSV(StringUtil.scrub(
        (String) param.get("gender")));
  }
  catch (Exception e)
  {
    genderList = _EMPTY;
  }
  try
  {
    raceList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("ethnic")));
  }
  catch (Exception e)
  {
    raceList = _EMPTY;
  }
  try
  {
    gradeList = StringUtil.formatCSV(StringUtil.scrub( (String) param.get("grades")));
  }
  catch (Exception e)
  {
    gradeList = _EMPTY;
  }
  try
  {
    exceptionCodes = StringUtil.scrub( (String) param.get("exceptionality"));
  }
  catch (Exception e)
  {
    exceptionCodes = "";
  }
  try
  {
    placementCodes = StringUtil.formatCSV(StringUtil.scrub(
        (String) param.get("placement")));
  }
  catch (Exception e)
  {
    placementCodes = _EMPTY;
  }
  try
  {
    servProvidersSidnoList = StringUtil.formatCSV(StringUtil.scrub(
        (String) param.get("servProviders")));
  }
  catch (Exception e)
  {
    servProvidersSidnoList = _EMPTY;
  }
  try
  {
    asofDateD = (Date) param.get("asofDate");
  }
  catch (Exception e)
  {
    asofDateD = new Date();
  }
  if (asofDateD == null)
  {
    asofDateD = new Date();
  }
  String asOfDateS = sdf.format(asofDateD);

  //How we detemined the student list bassed on report selection.
  //Not always students enrolled on the date selected
  //Students with Special Education record with out task of End progoram enrolled as of date
  //Students without Special Education record
  //Excluding students enrolled but was exited on the date selected.
  boolean ExludeStuWithOutException = false;
  boolean ExcludeGiftedTalented = false;
  boolean ExludeStuWithOutStuMaster = false;
  boolean ShowLeapIOWATestedOnly = false;
  boolean CanSeeSASID = false;

  // The state ID column is filled only when this parameter starts with "t", such as "true".
  // Otherwise sasid is blanked before rows are built.
  String testCanSeeSASID = StringUtil.scrub((String) param.get("CanSeeSASID"));
  if (testCanSeeSASID.startsWith("t"))
  {
    CanSeeSASID = true;
  }
  String selectedColumnName = "";
  String selectedSchool = "";
  String selectedIEPTeacherSSN = "";
  try
  {
    selectedColumnName = StringUtil.scrub((String) param.get("selectedColumnName"));
  }
  catch (Exception e)
  {
    selectedColumnName = "";
  }
  // Strips the column prefix, so "place5" becomes "5", the same form placementKey produces.
  // "count" is left as it is and selects every placement.
  if(selectedColumnName.contains("place"))
  {
    selectedColumnName = StringUtil.scrub(selectedColumnName.replace("place",""));
  }
  try
  {
    selectedSchool = StringUtil.scrub((String) param.get("selectedSchool"));
  }
  catch (Exception e)
  {
    selectedSchool = "";
  }
  try
  {
    // A blank value means no teacher filter.
    selectedIEPTeacherSSN = StringUtil.scrub((String) param.get("selectedIEPTeacherSSN"));
  }
  catch (Exception e)
  {
    selectedIEPTeacherSSN = "";
  }


  String header1 = "";

  try
  {

    //Translate exception code selection
    String exceptionOptionS = "";
    Vector exceptionValues = new Vector();
    if (!exceptionCodes.equals(""))
    {
      String list[] = exceptionCodes.split(",");
      int size = list.length;
      exceptionOptionS += " AND (";
      for (int i = 0; i < size; i++)
      {
        String code = StringUtil.scrub(list[i]);
        if (i < 1)
        {
          exceptionOptionS += "seextendedprimeexcept like ?"; //First code
        }
        else
        {
          exceptionOptionS +=
              " OR seextendedprimeexcept like ?";
        }
        exceptionValues.addElement(code + "%");
      }
      exceptionOptionS += ") ";
    }
    // The as-of date is the reference date for the age column.
    Calendar todayC = new GregorianCalendar();
    todayC.setTime(asofDateD);

    PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
    //Generate SSN string
    String staffSSNList = seMiscUtil.getStaffSSNList(dlink, district,
        servProvidersSidnoList,sa);
    //Get Provider Staff Master data required.
    HashMap staffDataMap = new HashMap();
    if (!servProvidersSidnoList.equals(_EMPTY))
    {
      HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district,
          staffSSNList,sa);
      staffDataMap.putAll(testMap);
    }

    //Loop staff SSN
    //Not an accurate filter but a faster way to put the list of possible students in
    // Especially if student list has hundrends, and a provider has less than 5
    Vector SelectedStaffSSNListV = new Vector();
    if (!servProvidersSidnoList.equals(_EMPTY) &&
        !staffSSNList.equals(_EMPTY))
    {
      String tempListS = staffSSNList.replaceAll("'", "");
      String listS[] = tempListS.split(",");
      for (int i = 0; i < listS.length; i++)
      {
        String tempSSNS = StringUtil.scrub(listS[i]);
        if (!tempSSNS.equals(""))
        {
          SelectedStaffSSNListV.addElement(tempSSNS);
        }
      }
    }


    if (param.containsKey("ExludeStuWithOutException"))
    {
      ExludeStuWithOutException = true;
    }

    if (param.containsKey("ExcludeGiftedTalented"))
    {
      ExcludeGiftedTalented = true;
    }

    if (param.containsKey("ExludeStuWithOutStuMaster"))
    {
      ExludeStuWithOutStuMaster = true;
    }

    if (param.containsKey("ShowLeapIOWATestedOnly"))
    {
      ShowLeapIOWATestedOnly = true;
    }


    String stdistOption = " AND stdistrict = ? ";
    String asofdateOption = "";
    //Addition date option

    if (!asOfDateS.equals(""))
    {
      asofdateOption =
          " AND ( ((stedate is null OR stedate<='" + asOfDateS + "') " +
          "AND stldate is null) OR ((stedate is null OR " +
          "stedate<='" + asOfDateS + "') and (stldate >= '" + asOfDateS +
          "' AND stldate is not null)) ) ";
    }

    String orderby = "school, sespecteachiepnum, ";
    String optQuery = ""; //New modifies special ed query
    String optSpedQuery = ""; //Modifies special ed query if chnaged

    if (ExludeStuWithOutException)
    {
      //Exclude no exception
      optQuery +=
          "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '24%') "
          +
          "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '99%') ";

      optSpedQuery +=
          " AND (seextendedprimeexcept not like '99%' AND seextendedprimeexcept not like '24%') ";
      header1 += " EXCLUDE STUDENTS WITH NO EXCEPTIONALITY";
    }

    if (ExcludeGiftedTalented)
    {
      optQuery += "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '27%') " +
          "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '32%') ";
      optSpedQuery +=
          " AND (seextendedprimeexcept not like '32%' AND seextendedprimeexcept not like '27%') ";
      header1 += " EXCLUDE GIFTED AND TALENTED STUDENTS";
    }

    if (ShowLeapIOWATestedOnly)
    {
      optQuery += "AND seassesscode = '01' ";
      optSpedQuery += " AND seassesscode = '01' ";
      header1 += " LEAP/IOWA TESTED ONLY";
    }

    Vector optSpedValues = new Vector();
    if ( (!exceptionCodes.equals("")))
    {
      optSpedQuery += exceptionOptionS;
      optSpedValues.addAll(exceptionValues);
    }


    if ( (!placementCodes.equals(_EMPTY)))
    {
      optSpedQuery +=
          " AND trim(seplacesrvdetermcode) in (" +
          listParams(placementCodes, optSpedValues) + ") ";
    }

    String IEPTeacherLimit = "";
    if (!selectedIEPTeacherSSN.equals(""))
    {
      IEPTeacherLimit = " AND sespecteachiepnum = '" + selectedIEPTeacherSSN + "' ";
    }
    //IEP staff ssn is not null or blank
    String query = "SELECT selname, sefname, semidname, sesuffix, seprimexceptcode, sesecexceptcode1, secomprptdisspvdate, separsignplcdate, seplacesrvdetermcode, seiepfreqd, seiepfreqm, sespecteachiepnum, seassesscode, seassessgrader, seassessgradem, seservplandate, sesupspservcode1, sesupspservcode2, seservstartdate, seservtermdate, sesupspservcode3, sesupspservcode4, sesupspservcode5, sesupspservcode6, sesupservstartdate1, sesupservstartdate2, sesupservstartdate3, sesupservstartdate4, sesupservstartdate5, sesupservstartdate6, sesupservtermdate1, sesupservtermdate2, sesupservtermdate3, sesupservtermdate4, sesupservtermdate5, sesupservtermdate6, "
        +
        "sesidno, seschool, ";
    // This query is built the same way as in buildTableData, with the same placeholder order and
    // the same two UNION parts.
    query += "case when length(seschool) > 3 and substring(seschool,0,4) = ?"+
        " then substring(seschool,4) else seschool end as school, ";
    query +=
        "seevaltypecode, seieptypecode, seextendedprimeexcept, seextendedsecexcept " +
        "FROM specialed " +
        "WHERE (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS +
        "') " +
        "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS +
        "') " +

        //Only Students with IEP teacher if not one is using
        //services plan date
        "AND (sespecteachiepnum is not null AND sespecteachiepnum != '') " +
        "AND seservtermdate is null " +

        //END PROGRAM DATE IS EMPTY
        //ENROLLMENT IS IN RANGE OF THE ASOF DATE
        "AND sedistrict = ? " +
        "AND sedatabase = 'CURRENT' " +
        optSpedQuery;
    //UNION
    //Add eligible students with IEP teaher null
    query += " UNION SELECT selname, sefname, semidname, sesuffix, seprimexceptcode, sesecexceptcode1, secomprptdisspvdate, separsignplcdate, seplacesrvdetermcode, seiepfreqd, seiepfreqm, sesupservprovnum1, seassesscode, seassessgrader, seassessgradem, seservplandate, sesupspservcode1, sesupspservcode2, seservstartdate, seservtermdate, sesupspservcode3, sesupspservcode4, sesupspservcode5, sesupspservcode6, sesupservstartdate1, sesupservstartdate2, sesupservstartdate3, sesupservstartdate4, sesupservstartdate5, sesupservstartdate6, sesupservtermdate1, sesupservtermdate2, sesupservtermdate3, sesupservtermdate4, sesupservtermdate5, sesupservtermdate6, "
        +
        "sesidno, seschool, ";
    query += "case when length(seschool) > 3 and substring(seschool,0,4) = ?"+
        " then substring(seschool,4) else seschool end as school, ";
    query +=
        "seevaltypecode, seieptypecode, seextendedprimeexcept, seextendedsecexcept " +
        "FROM specialed " +
        "WHERE (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS +
        "') " +
        "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS +
        "') " +

        "AND sesupservtermdate1 is null and sesupservstartdate1 is not null " +

        "AND ( ((sespecteachiepnum is not null AND sespecteachiepnum != '')AND seservtermdate is not null) OR " +
        "(sespecteachiepnum is null OR sespecteachiepnum = '') ) " +

        //END PROGRAM DATE IS EMPTY
        //ENROLLMENT IS IN RANGE OF THE ASOF DATE
        "AND sedistrict = ? " +
        "AND sedatabase = 'CURRENT' " +
        optSpedQuery;

    //ORDERBY School, iep teacher staff, name
    query += " ORDER BY " + orderby + " selname, sefname";

    // Binds district, district and optSpedValues once for each UNION part, matching the
    // placeholder order.
    Vector queryValues = new Vector();
    for (int part = 0; part < 2; part++)
    {
      queryValues.addElement(district);
      queryValues.addElement(district);
      queryValues.addAll(optSpedValues);
    }
    ResultSet rs = runQuery(dlink, query, queryValues);

    if (rs.first())
    {
      rs.beforeFirst();
      HashMap BucketMap = new HashMap();
      HashMap RecordDataMap = new HashMap();

      String query2 = "SELECT * FROM specialedeval " +
          "WHERE sesidno = ? and secomprptdisspvdate is not null " +
          "ORDER BY secomprptdisspvdate DESC";
      while (rs.next())
      {
        String nameS = StringUtil.scrub(rs.getString("selname")) + ", " +
            StringUtil.scrub(rs.getString("sefname")) + " " +
            StringUtil.scrub(rs.getString("semidname"));
        String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
        // A UNION takes its column names from the first SELECT, so this column also holds
        // sesupservprovnum1 for rows from the second part.
        String IepTeacherSSNS = StringUtil.scrub(rs.getString("sespecteachiepnum"));

        // Skips rows whose teacher or provider differs from the selected one. A blank selection
        // keeps every row.
        if (!selectedIEPTeacherSSN.equals("") &&
            !selectedIEPTeacherSSN.equals(
            IepTeacherSSNS))
        {
          continue;
        }

        String schoolSE = StringUtil.scrub(rs.getString("seschool"));
        // Strips the district prefix from the school the same way the count table does, so
        // selectedSchool compares against the same value.
        if(schoolSE.length() > 3 && schoolSE.startsWith(district))
        {
          schoolSE = StringUtil.scrub(schoolSE.substring(district.length()));
        }
        String schoolS = "";
        String ethnic = "";
        String gender = "";
        String grade = "";
        String DOBS = "";
        String ageS = "";
        String sasid = "";
        String printRecord = "";
        //Process student
        boolean noStuMaster = false;

        boolean outOfRange = false;

        if (!schoolList.equals(_EMPTY))
        {
          if (schoolList.contains(schoolSE))
          {
            printRecord += "Y";
          }
        }
        else
        {
          printRecord += "Y";
        }

        String stQuery = "SELECT stsidno, stedate, stldate, stschool, stethnic, " +
            "stgender, stgrade, stbirthdate, ststateid " +
            "FROM stu0001 " +
            "WHERE stsidno = ? " +
            "AND styear = ? " +
            stdistOption + asofdateOption + " ORDER BY stldate";
        Vector stValues = new Vector();
        stValues.addElement(sidnoS);
        stValues.addElement(year);
        stValues.addElement(district);


        ResultSet asofRs = runQuery(dlink, stQuery, stValues);
        // Age and birth date stay blank when there is no enrollment row or no birth date.
        int ageI = 0;
        if (asofRs.last())
        {
          DOBS = StringUtil.scrub(asofRs.getString("stbirthdate"));
          if (asofRs.getDate("stbirthdate") != null)
          {
            // The age is calculated as of the report date, not the current day.
            ageI = PCLseMisc.calcAge(asofRs.getDate("stbirthdate"), todayC);
            ageS = "" + ageI;
          }
          schoolS = StringUtil.scrub(asofRs.getString("stschool"));
          sasid = StringUtil.scrub(asofRs.getString("ststateid"));
          gender = StringUtil.scrub(asofRs.getString("stgender"));
          //selectedGender
          if (!genderList.equals(_EMPTY))
          {
            if (genderList.contains(gender))
            {
              printRecord += "Y";
            }
          }
          else
          {
            printRecord += "Y";
          }
          grade = StringUtil.scrub(asofRs.getString("stgrade"));
          if (!gradeList.equals(_EMPTY))
          {
            if (gradeList.contains("'" + grade + "'"))
            {
              printRecord += "Y";
            }
          }
          else
          {
            printRecord += "Y";
          }

          ethnic = StringUtil.scrub(asofRs.getString("stethnic"));
          if (!raceList.equals(_EMPTY))
          {
            if (raceList.contains(ethnic))
            {
              printRecord += "Y";
            }
          }
          else
          {
            printRecord += "Y";
          }
          printRecord += "Y";
        }
        asofRs.getStatement().close();
        if (schoolS.equals(""))
        {
          noStuMaster = true;
        }
        // From here schoolS holds the special-ed school, so the school selection below checks
        // that value.
        schoolS = schoolSE;

        Vector evalV = seMiscUtil.getEvalHistoryInfo(sidnoS, query2, asofDateD, asOfDateS,dlink.getConnection());

        int exValue = 0;
        String prime = StringUtil.scrub(evalV.get(1).toString());
        String except1S = seMiscUtil.getSerExcept(prime);
        if (prime.length() > 1)
        {
          prime = StringUtil.scrub(prime.substring(0, 2));
          exValue = Integer.parseInt(prime);
        } else if (prime.length() == 1) {
          prime = StringUtil.scrub(prime.substring(0, 1));
          exValue = Integer.parseInt(prime);
        }

        String except2S = seMiscUtil.getSerExcept(evalV.get(2).toString());
        if (prime.equals("24") || prime.equals("99"))
        {
          outOfRange = true;
          //Exclude in code instead of SQL
        }
        else
        {
          String excode = "";
          if (prime.length() > 2)
          {
            excode = StringUtil.scrub(prime.substring(0, 2));
          }
          else if (prime.length() == 2)
          {
            excode = prime;
          }
          else
          {
            excode = "00";
          }

          // Hides the state ID unless the caller is allowed to see it.
          if (!CanSeeSASID)
          {
            sasid = "";
          }

          //Filter student id list of specific providers
          if (!SelectedStaffSSNListV.isEmpty())
           {
             boolean skipStudent = true;
             for (int i = 0; i < SelectedStaffSSNListV.size(); i++)
             {
               String provider = StringUtil.scrub( (String)SelectedStaffSSNListV.elementAt(i));
               Vector serv2V = seMiscUtil.getServiceHistoryInfo2(sidnoS,
                   asofDateD,
                   dlink.getConnection(), provider);
               String servInfoS = serv2V.get(1).toString();
               boolean wservB = serv2V.get(0).toString().equals("true");
               if (!wservB)
               {
                 skipStudent = false;
               }
             }
             if (skipStudent)
             {
               continue;
             }
           }

          Vector servV = seMiscUtil.getServiceHistoryInfo(sidnoS, asofDateD,dlink.getConnection());

          Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asofDateD, asOfDateS,dlink.getConnection());

          outOfRange =
              outOfRangeVectors(evalV, iepV, servV);

          // Uses the same placement source as the table, iepV index 3, with empty mapped to "0".
          String placementS = StringUtil.scrub((String) iepV.get(3));
          if (placementS.equals(""))
          {
            placementS = "0";
          }
          // Compares with the same key the count table uses: the two-character prefix parsed
          // as a number, with "0" when empty.
          if ( (selectedColumnName.equals("count")) ||
              (selectedColumnName.equals(placementKey(placementS))))
          {
            if (!outOfRange)
            {
              String servicesS = StringUtil.scrub((String) servV.get(4));
              // "ALL" accepts every school. Any other value must equal the special education
              // school exactly.
              if ( (selectedSchool.equals("ALL") ||
                    selectedSchool.equals(schoolS)))
              {
                // Uses the same pass rule as the table: all five checks passed, or there is no
                // enrollment record.
                if ( (printRecord.equals("YYYYY") || noStuMaster))
                {
                  if (!outOfRange)
                  {
                    // With the flag on, students without an enrollment row are dropped, as in
                    // the count table.
                    if (!ExludeStuWithOutStuMaster || !noStuMaster)
                    {
                      String minS = StringUtil.scrub(rs.getString("seiepfreqm"));
                      String daysS = StringUtil.scrub(rs.getString("seiepfreqd"));
                      String evalS = StringUtil.scrub((String) evalV.get(0));
                      String iepS = StringUtil.scrub((String) iepV.get(0));
                      // The seassesscode column is filled from iepV index 5.
                      String leapS = StringUtil.scrub((String) iepV.get(5));

                      // Values are added in the same order as the header built above.
                      Vector row = new Vector();
                      row.addElement(nameS);
                      row.addElement(sasid);
                      row.addElement(sidnoS);
                      row.addElement(schoolS);
                      row.addElement(ethnic);
                      row.addElement(gender);
                      row.addElement(grade);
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
                }
              }
            }
          }
        }
      }
      // Sorts by student ID and then by name, so the last sort orders the rows mainly by student
      // name.
      MainTableData.sortData(2);
      MainTableData.sortData(0);
    }
    // Closing the statement also closes rs.
    rs.getStatement().close();
  }

  catch (Exception e)
  {
    miscLogFile.logStackTrace(sa.getUserName(),
                              get_Class() + ".buildListData(): ",
                              e.getMessage(), e.getStackTrace());
  }
  return MainTableData;
}

/**
 * Binds each value as a string to its placeholder in order, starting at index 1. The statement is
 * scroll-insensitive so callers can use first(), beforeFirst() and last(). It is not closed here,
 * so each caller closes it through rs.getStatement().
 */
private static ResultSet runQuery(final PCLDataLink dlink, final String query,
                                  final Vector values) throws SQLException
{
  PreparedStatement ps = dlink.getConnection().prepareStatement(query,
      ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
  for (int i = 0; i < values.size(); i++)
  {
    // Every element must be a String, because the cast throws ClassCastException for anything
    // else.
    ps.setString(i + 1, (String) values.elementAt(i));
  }
  return ps.executeQuery();
}

/**
 * Gives a placement code in the same form as the table's bucket keys: the first two characters
 * parsed as an integer. "05" gives "5", "12A" gives "12" and "7" gives "7".
 */
private static String placementKey(final String placementS)
{
  String place = placementS.length() > 1 ?
      StringUtil.scrub(placementS.substring(0, 2)) : placementS;
  try
  {
    return "" + Integer.parseInt(place);
  }
  catch (NumberFormatException e)
  {
    // When the prefix is not numeric, the whole original code is returned, so it can only match a
    // selected column with that exact text.
    return placementS;
  }
}

/**
 * Turns a formatted CSV list into "?" placeholders and appends the bare values to the caller's
 * vector. For "'01','02'" it returns "?, ?" and appends 01 and 02.
 */
private static String listParams(final String csv, final Vector values)
{
  StringBuilder marks = new StringBuilder();
  String[] items = csv.split(",");
  for (int i = 0; i < items.length; i++)
  {
    String item = items[i].trim();
    // Removes one surrounding pair of quotes after trimming. A lone quote character is kept,
    // because the length must be above 1.
    if (item.length() > 1 && item.startsWith("'") && item.endsWith("'"))
    {
      item = item.substring(1, item.length() - 1);
    }
    if (marks.length() > 0)
    {
      marks.append(", ");
    }
    marks.append("?");
    // Every item, even an empty one, gets a placeholder and a value, so the placeholder and value
    // counts always match.
    values.addElement(item);
  }
  return marks.toString();
}

private static boolean outOfRangeVectors(Vector evalV, Vector iepV, Vector servV)
{
  // Decides whether a student is out of range. With the service plan flag "false" the student is
  // kept. With "true" the student is kept when evalV index 4 is "1" and iepV index 1 is empty, or
  // when iepV index 1 is "1"; otherwise the student is excluded. Any other plan flag value keeps
  // the student.
  boolean outOfRange = false;
  // SERVICE PLAN NOT OPEN INCLUDE SO RULE SHOULD PASS ACOORDINGLY
  if (((String) servV.get(0)).equals("false"))
  {
    outOfRange = false;
  }
  // WHERE THERE IS A PLAN IN RANGE
  else if (((String) servV.get(0)).equals("true"))
  {
    ///// JUST STARTED SERVICES AND TASKS NOT YET
    if (evalV.get(4).toString().equals("1") &&
        iepV.get(1).toString().equals(""))
    {
      outOfRange = false;
    }
    else if (iepV.get(1).toString().equals("1")) // ASSESS DATE IN RANGE
    {
      outOfRange = false;
    }
    else
    {
      outOfRange = true;
    }
  }
  return outOfRange;
}

/**
 * Loads header records for the named manual from manReader. Only ManH is used; the other
 * parameters are not read.
 */
public static PamsData CreateDataHeaders(final Vector head, final String ManH,final boolean descrip,
                                         final secAdd add)
{
  PamsData result = new PamsData();

  try
  {
    manReader mr = new manReader();
     result = mr.getPamsData( ManH);
  }
  catch (Exception e)
  {

  }

  // Any exception is swallowed and an empty PamsData is returned, which leaves the table with no
  // header columns and the list with no placement keys.
  return result;
  }
}
