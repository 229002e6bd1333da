/*
 * Builds a table of special-education students with a program exit in the last four years, one row
 * per due-date entry that falls inside a look-ahead window. buildData is the entry point and calls
 * buildTableData only when the request asks for the list. buildTableData reads filters from the
 * parameter map: year, district, schools, exceptionality codes, an as-of date and an optional
 * extended window. It then loops over the matching specialed rows and looks up each student's
 * latest evaluation, IEP, staff and enrollment data. It passes these to
 * seDueDateUtility.ReturnDates and keeps only the dates due before the window end.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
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
import java.util.Vector;

public class seReevalManagementLogic
{
  /**
   * Returns an empty PamsData unless the map has a "buildList" key. The key's value is never read,
   * only its presence matters.
   */
  public static PamsData buildData(Connection con, HashMap param, secAdd sa)
  {
    PamsData result = new PamsData();

    PCLDataLink dlink = new PCLDataLink(con);

    if (param.containsKey("buildList"))
      result = buildTableData(dlink, param, sa);

    return result;
  }

  /**
   * Always false, so every debug print guarded by it is skipped. Make it return true to trace
   * queries and per-student values on standard output.
   */
  private static boolean getDebug()
  {
    return false;
  }

  /**
   * Any exception outside the per-student due-date try block ends the whole loop. It is logged,
   * and the rows added up to that point are returned, so one bad student record can cut the list
   * short.
   */
  private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa)
  {
    PamsData result = new PamsData();
    // These twelve column names must stay in the same order as the twelve elements added to each
    // row further down.
    Vector header = new Vector();

    header.addElement("studentName");
    header.addElement("stschool");
    header.addElement("stbdate");
    header.addElement("seprimeexception");
    header.addElement("startDate");
    header.addElement("dueDate");
    header.addElement("weekMap");
    header.addElement("sevenPlus");
    header.addElement("action");
    header.addElement("staffName");
    header.addElement("exitDate");
    header.addElement("reason");

    result.set_HEADER(header);

    String year;// stu year
    String district;// stu district
    // A pair of single quotes, used as the "no filter" value for the school list.
    String _EMPTY = "''";
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String gradeList="";


    Date asOfDateD = null;
    String exceptionCodes = "";
    String serviceCodes = "";
    String serviceProviderList = _EMPTY;

    Vector serviceProvV = new Vector();
    int storedCount = 0;

    // If reading or cleaning the parameter throws, the current year from the session object is
    // used instead.
    try
    {
      year = StringUtil.scrub((String)param.get("year"));
    }
    catch (Exception e)
    {
      year = sa.getCurrentYear();
    }

    // Same fallback as the year: on an exception the session's district is used.
    try
    {
      district = StringUtil.scrub((String)param.get("district"));
    }
    catch (Exception e)
    {
      district = sa.getDistrict();
    }

    Vector schV = new Vector();
    try
    {
      String schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
      // A school list that contains "700" anywhere means no school filter, so both forms of the
      // list are cleared.
      if (schoolList.contains("700"))
        schoolList = _EMPTY;

      String testList = StringUtil.scrub((String)param.get("school"));
      if (testList.contains("700"))
      {
        testList = "";
      }
      // This is true for any non-empty string. For example, "101, 205" becomes the two entries
      // "101" and "205" after each is scrubbed.
      if ((testList.contains(",")) || (!testList.equals("")))
      {
        String[] test = testList.split(",");
        for (int i = 0; i < test.length; i++)
        {
          schV.addElement(StringUtil.scrub(test[i]));
        }
      }
    }
    catch (Exception e)
    {
      // This local only exists inside the catch block. After a failure schV stays empty, which
      // means no school filter.
      String schoolList = _EMPTY;
    }

    // A value under "asofDate" that is not a Date falls back to now, and so does a missing one,
    // through the null check below.
    try
    {
      asOfDateD = (Date)param.get("asofDate");
    }
    catch (Exception e)
    {
      asOfDateD = new Date();
    }
    if (asOfDateD == null)
      asOfDateD = new Date();

    String asOfDateS = sdf.format(asOfDateD);

    try
    {
      exceptionCodes = StringUtil.scrub((String)param.get("exceptionality"));
    }
    catch (Exception e)
    {
      exceptionCodes = "";
    }
    Vector exceptV = new Vector();
    // An empty code list leaves exceptV empty, and every exceptionality is shown later. "05,07"
    // gives the entries "05" and "07".
    if ((exceptionCodes.contains(",")) || (!exceptionCodes.equals("")))
    {
      String[] test = exceptionCodes.split(",");
      for (int i = 0; i < test.length; i++)
      {
        exceptV.addElement(StringUtil.scrub(test[i]));
      }
    }

    PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
    boolean extendTimePeriod = seMiscUtil.getBooleanParameter("extendTimePeriod", param);
    boolean includeExitStu = seMiscUtil.getBooleanParameter("includeExitStu", param);

    // Default window: 40 days from the start Monday, with numWeeks at 6.
    int numDays = 40;
    int numWeeks = 6;

    if (extendTimePeriod)
    {
      try
      {
        String testInt = StringUtil.scrub((String)param.get("extendDates"));
        if (!testInt.equals(""))
          numWeeks = Integer.parseInt(testInt);
        // Requested weeks below 6, unparsable text or a failing read all give 6 weeks.
        if (numWeeks < 6)
          numWeeks = 6;
      }
      catch (Exception e)
      {
        numWeeks = 6;
      }
      // Only 8 to 52 weeks change the day count, to weeks times 7 minus 2. For example, 8 weeks
      // gives 54 days. A value of 6 or 7 weeks, or 53 and up, keeps the 40-day window, although
      // numWeeks is still passed on to the due-date utility.
      if (numWeeks > 7 && numWeeks < 53)
      {
        numDays = (numWeeks * 7) - 2;
      }
    }

    seDueDateUtility DueDateCall = new seDueDateUtility();
    GregorianCalendar stC = new GregorianCalendar();
    stC = DueDateCall.getLastMonday();

    GregorianCalendar enC = new GregorianCalendar();
    enC = DueDateCall.getLastMonday();
    enC.add(GregorianCalendar.DATE, numDays);

    // Rebuilding from year, month and day drops the time of day, so the window bounds sit at
    // midnight.
    GregorianCalendar startD = new GregorianCalendar(stC.get(GregorianCalendar.YEAR), stC.get(GregorianCalendar.MONTH), stC.get(GregorianCalendar.DAY_OF_MONTH));
    GregorianCalendar eD = new GregorianCalendar(enC.get(GregorianCalendar.YEAR), enC.get(GregorianCalendar.MONTH), enC.get(GregorianCalendar.DAY_OF_MONTH));

    Date today = new Date();
    // Takes today as yyyy-MM-dd, subtracts four from the year part and keeps the "-MM-dd" suffix.
    // The result is the earliest exit date the query accepts.
    String fourYears = sdf.format(today);
    String subYearsS = fourYears.substring(0, 4);
    String subLastS = fourYears.substring(4);

    if (getDebug())
      System.out.println(subYearsS+"     "+subLastS);

    int subYearsI = Integer.parseInt(subYearsS);
    int calculate4Yr = subYearsI - 4;

    fourYears = "" + calculate4Yr + subLastS;

    if (getDebug())
      System.out.println("fourYears = "+fourYears);
    try
    {
      HashMap staffDataMap = new HashMap();
      String optQuery = "";

      // By default, records with a reevaluation decline date are left out. The includeExitStu
      // option removes that condition.
      String rptOptions001 = "FROM specialed WHERE seprogexitdate is not null and sereevaldeclinedate is null ";
      // include all cases where seprogexitdate != null
      if (includeExitStu)
      {
        rptOptions001 = "FROM specialed WHERE seprogexitdate is not null ";
      }
      else
      {
        rptOptions001 = "FROM specialed WHERE seprogexitdate is not null and sereevaldeclinedate is null ";
      }

      // Only the district is a bound parameter. The as-of and four-year dates are formatted by
      // this method and written into the SQL text. Rows are sorted by name and then by referral
      // number, newest first, for each student ID.
      String query = "SELECT selname, sefname, semidname, sesuffix, seschool, secbdate, "
              + "seprimexceptcode, serecreqpaservdate, sereqpermiedate, sedecisioniedate, sedecisioniecode, "
              + "secomprptdisspvdate, seevalcoornum, seextenreasoncode1, senoticesentredate, separsignplcdate, "
              + "sespecteachiepnum, serefernum, sesupspservcode1, sesupservprovnum1, sesupservtermdate1, "
              + "sesupspservcode2, sesupservprovnum2, sesupservtermdate2,"
              + "sesupspservcode3, sesupservprovnum3, sesupservtermdate3,"
              + "sesupspservcode4, sesupservprovnum4, sesupservtermdate4,"
              + "sesupspservcode5, sesupservprovnum5, sesupservtermdate5,"
              + "sesupspservcode6, sesupservprovnum6, sesupservtermdate6, "
              + "seextenreasoncode2, seextenreasoncode3, seextenreasoncode4, "
              // screening decision, IEP type and exit info
              + "sescreendeccode, seieptypecode, seservplandate, sesidno, securhomebasesch, seprogexitdate, sespprogexitcode "
              + rptOptions001
              + "AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "') "
              // only exit info from the last 4 years
              + "AND seprogexitdate >= '" + fourYears + "' "
              + "AND secomprptdisspvdate >= '2000-06-01' AND "
              // exit code 1 (from 2005-09-01 on), or 3, 6 or 11 to 16
              + "( (sespprogexitcode = '1' AND seprogexitdate >='2005-09-01') OR"
              + "(sespprogexitcode = '3' OR sespprogexitcode = '6' OR "
              + "(sespprogexitcode >= '11' AND sespprogexitcode <= '16')) )"
              + "AND sedistrict = ? AND sedatabase = 'CURRENT' "
              + optQuery
              + " ORDER BY selname, sefname,semidname,sesuffix,sesidno,serefernum desc";
      if (getDebug())
        System.out.println("query = " + query);
      PreparedStatement pstmtList = dlink.prepareStatement(query, true);
      pstmtList.setString(1, district);
      ResultSet rs = pstmtList.executeQuery();


      // Nothing below runs when the query returns no rows, and the result then holds only the
      // header.
      if (rs.first())
      {
        String str = "";
        GregorianCalendar stD = new GregorianCalendar();
        GregorianCalendar endD = new GregorianCalendar();
        GregorianCalendar newEN = new GregorianCalendar();
        GregorianCalendar due = new GregorianCalendar();
        GregorianCalendar newStD = new GregorianCalendar();
        GregorianCalendar marC = new GregorianCalendar(stD.get(GregorianCalendar.YEAR), GregorianCalendar.MAY, 31);
        marC = DueDateCall.negWorkingDays(dlink, year, district, "700", 5, marC, 59);
        GregorianCalendar augC = new GregorianCalendar(stD.get(GregorianCalendar.YEAR), GregorianCalendar.SEPTEMBER, 1);

        GregorianCalendar aprC = new GregorianCalendar(stD.get(GregorianCalendar.YEAR), GregorianCalendar.MAY, 31);

        GregorianCalendar augResC = new GregorianCalendar(stD.get(GregorianCalendar.YEAR), GregorianCalendar.MAY, 31);
        aprC = DueDateCall.negWorkingDays(dlink, year, district, "700", 5, aprC, 30);
        // Set from a calendar built at the current time. It is used only here.
        int columns = stD.get(GregorianCalendar.YEAR);

        stD = startD;
        endD = eD;

        // The window start and end are cloned before the utility's working-day methods change
        // them, so startD and eD stay unchanged.
        newStD = (GregorianCalendar)stD.clone();
        GregorianCalendar sixWC = (GregorianCalendar)stD.clone();
        sixWC.add(GregorianCalendar.DATE, 40);

        GregorianCalendar stD59 = (GregorianCalendar)stD.clone();
        stD59 = DueDateCall.workingDays(5, stD59, 59);

        GregorianCalendar endD61 = (GregorianCalendar)endD.clone();
        endD61 = DueDateCall.workingDays(5, endD61, 61);

        // Newest completed evaluation first. The statement is prepared once and reused for every
        // student inside getEvalHistoryInfo.
        String evalSelectS = "SELECT * FROM specialedeval " +
                "WHERE sesidno = ? " +
                "and secomprptdisspvdate is not null " +
                "ORDER BY secomprptdisspvdate DESC";
        PreparedStatement pstmtEval = dlink.prepareStatement(evalSelectS, true);

        String q1 = "";
        String q2 = "";
        String q3 = "";

        // asOfDateD was given a default above, so these as-of limits are always appended.
        if (asOfDateD != null)
        {
          q1 = "AND separsignplcdate <= '" + asOfDateS + "' ";
          q2 = "AND seservplandate <= '" + asOfDateS + "' ";
        }
        // Joins two kinds of IEP rows into one date column. Signed placements use the parent
        // signature date, or the committee meeting date when that is null, and service plans use
        // the plan date. Both are sorted newest first.
        String iepQueryS = "SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, cast(seieptypecode as text), " +
                " cast(seplacesrvdetermcode as text), separdeciepplccode, seassesscode, " +
                "seiepplccommeetdate, seiepteacher, securgrade, seassessgradem, seassessgrader " +
                "FROM specialediep " +
                "WHERE sesidno = ? " +
                "AND separsignplcdate is not null and seservplandate is null " + q1
                + "UNION " +
                "SELECT seservplandate, cast(seservplantype as text), cast(seservplanplace as text), " +
                "separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, " +
                "securgrade, seassessgradem, seassessgrader " +
                "FROM specialediep " +
                "WHERE sesidno = ? " +
                "AND seservplandate is not null and separsignplcdate is null " + q2
                + "ORDER BY separsignplcdate DESC";


        PreparedStatement pstmtIep = dlink.prepareStatement(iepQueryS, true);

        String servQueryS = "SELECT * " +
                "FROM specialedservices " +
                "WHERE sesidno = ? " +
                "AND (seservterminationdate is null OR seservterminationdate >='" + asOfDateS + "') " +
                "AND seservstartdate <= '" + asOfDateS + "' " +
                "ORDER BY seservstartdate DESC";
        PreparedStatement pstmtServ = dlink.prepareStatement(servQueryS, true);

        // Bound per student with year, district and ID. Rows are ordered by leave date so the last
        // row is the one read below.
        String schoolQuery = "SELECT distinct stldate, stschool, stgrade, stethnic, stgender, stbirthdate " +
                "FROM stu0001 " +
                "WHERE styear = ? " +
                "AND stdistrict = ? " +
                "AND stsidno = ? "
                + "AND stold != 'Y' "
                // avoid current enrollment or future enrollment at
                // select point
                + "AND (stedate <= '" + asOfDateS + "' "
                // OR null end date is still active enrollment
                + "OR stedate is null) "
                // avoid exit dates before date of data
                + "AND (stldate is null "
                + "OR stldate >= '" + asOfDateS + "') "
                + "ORDER BY stldate";
        PreparedStatement pstmtSchool = dlink.prepareStatement(schoolQuery, true);

        // rs.first() above moved the cursor onto the first row, so it is rewound here or the
        // loop's next() would skip that row.
        rs.beforeFirst();
        while (rs.next())
        {
          // The name is shown as "Last, First Middle". The suffix column is selected but not part
          // of the display name.
          String nameS = StringUtil.scrub(rs.getString("selname")) + ", " + StringUtil.scrub(rs.getString("sefname")) + " " + StringUtil.scrub(rs.getString("semidname"));
          String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
          Date reqD = rs.getDate("sereqpermiedate");
          Date paD = rs.getDate("serecreqpaservdate");
          Date rptD = rs.getDate("secomprptdisspvdate");
          Date evalrptD = rs.getDate("secomprptdisspvdate");
          // Column 6 is secbdate. It is replaced below by the enrollment birth date when an
          // enrollment row is found.
          Date birthD = rs.getDate(6);

          Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asOfDateD, asOfDateS, pstmtIep);

          // get most recent eval history info
          Vector eval = seMiscUtil.getEvalHistoryInfo(sidnoS, asOfDateD, asOfDateS, pstmtEval);
          String evaluationS = eval.get(0).toString();

          // get staff data (name, ID)
          String staffSSN = StringUtil.scrub((String)eval.get(6));
          String coordS = "";
          String staffID = "";
          if (staffDataMap.containsKey(staffSSN))
          {
            Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
            coordS = StringUtil.scrub((String)staffDataV.elementAt(0));
            staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
          }
          else
          {// fetches one staff member at a time
            // On a cache miss, the lookup result is merged into the map, so later students with
            // the same key skip the query. A key the lookup does not return leaves the name and ID
            // empty.
            HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffSSN, sa);
            staffDataMap.putAll(testMap);
            if (staffDataMap.containsKey(staffSSN))
            {
              Vector staffDataV = (Vector)staffDataMap.get(staffSSN);
              coordS = StringUtil.scrub((String)staffDataV.elementAt(0));
              staffID = StringUtil.scrub((String)staffDataV.elementAt(1));
            }
          }

          try
          {
            rptD = seMiscUtil.strToDate(evaluationS, sdf);
            if (getDebug())
            {
              System.out.println(" evaluationS date: " + evaluationS);
              System.out.println(" secomprptdisspvdate date from eval: " + rptD);
            }
          }
          catch (Exception pe)
          {
            // A parse failure only prints a message. rptD then keeps the secomprptdisspvdate value
            // read from the row.
            System.out.println("Exception parsing eval date " + evaluationS + ". " + pe);
          }

          int excp = 0;
          String prime = eval.get(1).toString();
          // The display text is looked up from the full code before it is cut to two characters.
          String exceptsS = seMiscUtil.getSerExcept(prime);

          // The code is normalised to two characters. "123" becomes "12" and "5" becomes "05".
          // Removing semicolons afterwards turns "5;" into "5", which does not match a two-digit
          // filter entry.
          if (prime.length() > 2)
            prime = prime.substring(0, 2);
          else if (prime.length() == 1)
            prime = "0" + prime.substring(0, 1);

          prime = prime.replaceAll(";", "");

          if (prime.length() > 1)
            excp = Integer.parseInt(prime.substring(0, 2));
          // Students whose two-character code is "24" or "99" are skipped before any filter or
          // due-date work.
          if (!prime.equals("24") && !prime.equals("99"))
          {
            boolean display = false;
            for (int k = 0; k < exceptV.size(); k++)
            {
              if (StringUtil.scrub((String)exceptV.get(k)).equals(prime))
              {
                display = true;
                break;
              }
            }
            if (exceptV.isEmpty())
              display = true;// print all students of all exceptionalities

            if (display)
            {
              // get school information for incomplete school histories
              String schoolS = StringUtil.scrub(rs.getString("seschool"));
              schoolS = seMiscUtil.removedistrict(schoolS, district);

              String schS = "";

              if (getDebug())
                System.out.println(schoolQuery);
              pstmtSchool.setString(1, year);
              pstmtSchool.setString(2, district);
              pstmtSchool.setString(3, sidnoS);
              ResultSet stuRs = pstmtSchool.executeQuery();
              // The last enrollment row, by leave date, overrides both the specialed school and
              // the birth date.
              if (stuRs.last())
              {
                schS = StringUtil.scrub(stuRs.getString("stschool"));
                schoolS = schS;
                birthD = stuRs.getDate("stbirthdate");
              }


              // Applied only when a school filter exists and the student has a school. A student
              // with an empty school is never filtered out.
              if ((schoolS.length() > 0) && (schV.size() >= 1))
              {
                boolean foundSchB = false;
                for (int i = 0; i < schV.size(); i++)
                {
                  if (StringUtil.scrub(schV.get(i).toString()).equals(schoolS))
                  {
                    foundSchB = true;
                  }
                }
                if (!foundSchB)
                  continue;
              }

              String privateSchoolS = schoolS;
              String DOBS = (birthD != null) ? sdf.format(birthD) : "";
              String extR = StringUtil.scrub(rs.getString("seextenreasoncode1"));
              String extR2 = StringUtil.scrub(rs.getString("seextenreasoncode2"));
              String extR3 = StringUtil.scrub(rs.getString("seextenreasoncode3"));
              String extR4 = StringUtil.scrub(rs.getString("seextenreasoncode4"));
              boolean end0fSchExt = false;
              if (extR.equals("2") || extR2.equals("2") || extR3.equals("2") || extR4.equals("2"))
              {
                end0fSchExt = true;
              }

              String screendec = rs.getString("sescreendeccode");
              Date screeningdecD = rs.getDate("sedecisioniedate");

              // exit date and exit reason info
              String exitS = StringUtil.scrub(rs.getString("seprogexitdate"));
              String reasonS = StringUtil.scrub(rs.getString("sespprogexitcode"));

              Date noticeD = rs.getDate("senoticesentredate");
              Date decD = rs.getDate("sedecisioniedate");

              // eval type and program exit date for the due date calculation
              String evaltypeS = eval.get(4).toString();

              Date progexitD = rs.getDate("seprogexitdate");

              Date ServPlanDate = rs.getDate("seservplandate");

              Date cbdate = rs.getDate("secbdate");

              String stDec = rs.getString("sedecisioniecode");

              String iepS = iepV.get(0).toString();
              String iepTypeS = iepV.get(1).toString();
              // An empty IEP type is read as 0 so parseInt does not throw. Non-numeric text still
              // throws and ends the loop through the outer catch.
              if (iepTypeS.equals(""))
              {
                iepTypeS = "0";
              }
              int ieptype = Integer.parseInt(iepTypeS);
              Date iepD = null;
              iepD = seMiscUtil.strToDate(iepS, sdf);

              // Inputs for ReturnDates. The keys are read by that utility, so their names must
              // match what it expects. Several of the date values may be null.
              HashMap params = new HashMap();
              params.put("school", schoolS);
              params.put("schooldist", district);
              params.put("asofdateD", asOfDateD);
              params.put("ASOFDATE", asOfDateS);
              params.put("year", year);
              params.put("sidno", sidnoS);
              params.put("numWeeks", numWeeks);
              params.put("readOpsB", "true");
              params.put("RE Note", "RE Note");
              params.put("DD Due", "DD Due");
              params.put("NOCAT", "NOCAT");
              params.put("privateSchoolS", privateSchoolS);
              params.put("sereqpermiedate", reqD);
              params.put("serecreqpaservdate", paD);
              if (rptD != null)
                params.put("DateReporttoSupervisor", rptD);
              else
                params.put("DateReporttoSupervisor", rptD);
              params.put("birthD", birthD);

              params.put("DecisionDateInitialEval", decD);
              params.put("sedecisioniecode", stDec);

              params.put("sescreendeccode", screendec);

              params.put("progexitD", progexitD);

              params.put("servPlanDate", ServPlanDate);

              params.put("secbdate", cbdate);

              params.put("seevaltypecode", evaltypeS);

              params.put("Prime", eval.get(1).toString());
              params.put("iepDate", iepD);
              params.put("ieptype", ieptype + "");

              // extension reason codes
              params.put("extR", extR);
              params.put("extR2", extR2);
              params.put("extR3", extR3);
              params.put("extR4", extR4);

              if (getDebug())
              {
                System.out.println(" %%%");
                System.out.println("  " + nameS + " sidno: " + sidnoS);
                System.out.println(" report date: " + rptD);
                System.out.println(" referral num: " + StringUtil.scrub(rs.getString("serefernum")));
              }

              // Each returned row gives start, due, action, week and seven values, and one student
              // can produce several rows.
              PamsData DueDateData = DueDateCall.ReturnDates(dlink.getConnection(), params);
              try
              {
                if (DueDateData.first())
                {
                  do
                  {
                    String startS = DueDateData.getString("start");
                    String dueS = DueDateData.getString("due");
                    String actionS = DueDateData.getString("action");

                    Date Tdate = null;
                    SimpleDateFormat Tformat = new SimpleDateFormat("yyyy/MM/dd");
                    // Due dates come back with slashes as yyyy/MM/dd, unlike the yyyy-MM-dd format
                    // used elsewhere here. A different format throws into the catch below.
                    Tdate = Tformat.parse(dueS);
                    due.setTime(Tdate);

                    String weeksS = DueDateData.getString("week");
                    // Spaces become "&nbsp" so the week map keeps its spacing when shown as HTML.
                    if (weeksS.contains(" "))
                    {
                      weeksS = weeksS.replace(" ", "&nbsp");
                    }

                    String sevenS = DueDateData.getString("seven");

                    // Only entries due strictly before the window end, last Monday plus numDays,
                    // become rows. Due dates before the window start are not excluded.
                    if (due.before(endD))
                    {
                      // These are the twelve values in header order. The date of birth is an empty
                      // string when no birth date is known.
                      Vector rowV = new Vector(1, 1);
                      rowV.addElement(nameS);
                      rowV.addElement(schoolS);
                      rowV.addElement(DOBS);
                      rowV.addElement(exceptsS);

                      rowV.addElement(startS);
                      rowV.addElement(dueS);
                      rowV.addElement(weeksS);
                      rowV.addElement(sevenS);

                      rowV.addElement(actionS);

                      rowV.addElement(coordS);
                      rowV.addElement(exitS);
                      rowV.addElement(reasonS);

                      result.addRow(rowV);
                    }
                  }
                  while (DueDateData.next());
                }
              }
              catch (Exception extion)
              {
                extion.printStackTrace();
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Uses the session user name and this class name to tag the logged stack trace.
      miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());
    }
    return result;
  }

  /**
   * Starting 12 days after sD, this steps forward a week at a time and returns the 1-based column
   * of the first step that falls after due. For example, with columns 2 it returns 1 if sD+12 is
   * after due, 2 at sD+19 and 3 at sD+26, and 4 otherwise. stDate refers to the caller's own
   * calendar, so sD is moved forward by these additions.
   */
  private static int calcColWeeks(GregorianCalendar sD, int columns, GregorianCalendar due)
  {
    GregorianCalendar stDate = new GregorianCalendar();
    stDate = sD;
    int colNum = 1;
    stDate.add(GregorianCalendar.DATE, 12);
    for (int i = 0; i <= columns; i++)
    {
      if (stDate.after(due))
      {
        return colNum;
      }
      colNum++;
      stDate.add(GregorianCalendar.DATE, 7);
    }
    return colNum;
  }

  /**
   * The class name as a fixed string, used as the prefix of logged error locations.
   */
  private static String get_Class()
  {
    return "seReevalManagementLogic";
  }

  private static void idc()
  {
  }
}
