/*
 * Builds two kinds of result for alternate-schedule student reports, chosen by the "mode"
 * parameter: a filtered student list and a table of print rows. Both paths run the same
 * parameterized student query in studentResult, which reads its filters from the request map. Both
 * then drop students not found in the chosen SPEC, CLUBS or SPORTS code stores. The print path
 * reads a student list back as infoPD and reruns the query one student at a time by writing that
 * sidno into the shared parameter map; it can also require scheduled sections in altschedprd.
 * Errors are printed, and the partly filled PamsData is returned rather than thrown.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

// student lists and print data for alternate schedules

public class scPrintAlternateSchedules 
{

  /**
   * Dispatches on param "mode". Only "studentList" and "printStudents" are acted on, and any other
   * value returns an empty PamsData.
   */
  public PamsData process(Connection con, HashMap param, secAdd sa)
  {
    PamsData returnData = new PamsData();
 
    // get query results for the display mode
    String mode = (String) param.get("mode");

    if (mode.equals("studentList"))
    {
      returnData = getStudentList(con, param, sa);
    }

    if (mode.equals("printStudents"))
    {
      returnData = getPrintData(con, param, sa);
    }

    return returnData;
  }

  /**
   * Returns one row per student from studentResult who passes every requested code-store filter,
   * with a header from getHeaders. Exceptions are printed and whatever pd holds at that point is
   * returned.
   */
  private PamsData getStudentList(Connection con, HashMap param, secAdd sa)
  {
    //Return data
    PamsData pd = new PamsData();

    try
    {
      PCLDataLink dlink = new PCLDataLink(con);

      ResultSet rs = null;

      // _EMPTY is the two-quote string "''". The code treats a formatCSV result equal to it as a
      // list with no values, so that filter is skipped.
      String _EMPTY = "''";

      String district = (String) param.get("district");
      String spec = StringUtil.formatCSV((String) param.get("spec"));
      String clubs = StringUtil.formatCSV((String) param.get("clubs"));
      String sports = StringUtil.formatCSV((String) param.get("sports"));
      java.util.Date asOfDate = (java.util.Date) param.get("asofdate");
      isInCodeStore inSpec = null;
      isInCodeStore inClubs = null;
      isInCodeStore inSports = null;
      
      // A store is built for any list other than _EMPTY, keyed by asOfDate, district and the
      // category name; otherwise it stays null. The row filter below repeats the same _EMPTY test,
      // so a null store is never queried.
      if (!spec.equals(_EMPTY) && spec.startsWith(_EMPTY))
      {
        inSpec = new isInCodeStore(asOfDate, con, district, "SPEC", spec);
      }
      else if (!spec.equals(_EMPTY))
      {
        inSpec = new isInCodeStore(asOfDate, con, district, "SPEC", spec);
      }
      if (!clubs.equals(_EMPTY) && clubs.startsWith(_EMPTY))
      {
        inClubs = new isInCodeStore(asOfDate, con, district, "CLUBS", clubs);
      }
      else if (!clubs.equals(_EMPTY))
      {
        inClubs = new isInCodeStore(asOfDate, con, district, "CLUBS", clubs);
      }
      if (!sports.equals(_EMPTY) && sports.startsWith(_EMPTY))
      {
        inSports = new isInCodeStore(asOfDate, con, district, "SPORTS", sports);
      }
      else if (!sports.equals(_EMPTY))
      {
        inSports = new isInCodeStore(asOfDate, con, district, "SPORTS", sports);
      }
      try
      {
        // If studentResult returned null after a database error, rs.next() throws and the catch
        // below returns pd with no rows and no header.
        rs = studentResult(con, param, sa);

        while ( rs.next() )
        {
          boolean addStuBool = true;
          String lname = StringUtil.scrub(rs.getString("stlname"));
          String fname = StringUtil.scrub(rs.getString("stfname"));
          String midname = StringUtil.scrub(rs.getString("stmidname"));
          String suffix = StringUtil.scrub(rs.getString("stsuffix"));
          
          String name = StringUtil.formatName(lname, fname, midname, suffix);
        
          String sidno = StringUtil.scrub(rs.getString("stsidno"));
          String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
          String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
          String stschool = StringUtil.scrub(rs.getString("stschool"));
          String stgrade = StringUtil.scrub(rs.getString("stgrade"));
          // A student must belong to every category that has a list, because each failing check
          // clears addStuBool. For example, a student in the SPEC store but missing from the CLUBS
          // store is left out.
          if (!spec.equals(_EMPTY) && !inSpec.isInCodeStore(sidno))
          {
            addStuBool = false;
          }
          if (!clubs.equals(_EMPTY) && !inClubs.isInCodeStore(sidno))
          {
            addStuBool = false;
          }
          if (!sports.equals(_EMPTY) && !inSports.isInCodeStore(sidno))
          {
            addStuBool = false;
          }
          if (addStuBool)
          {
            // Column order must match getHeaders: name, sidno, grade, homeroom, district, school.
            // getPrintData reads columns with the names name, sidno, district and school from
            // infoPD.
            Vector rowV = new Vector(1,1);
            rowV.addElement(name);
            rowV.addElement(sidno);
            rowV.addElement(stgrade);
            rowV.addElement(homeroom);
            rowV.addElement(stdistrict);
            rowV.addElement(stschool);
            pd.addRow(rowV);
          }
        }
        // The header is set only after the loop finishes without an exception.
        pd.set_HEADER(getHeaders());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return pd;
  }

  /**
   * Builds and runs one SELECT over stu0001 for the request's year and district, narrowed by the
   * optional schools, grades, students, activeOnly date range and semes filters. It returns the
   * open ResultSet for the caller to read. The year, district and IN-list values are bound
   * parameters, while the as-of date is written into the SQL as yyyy-MM-dd text. Any exception is
   * printed and null is returned.
   */
  private ResultSet studentResult(Connection con, HashMap param, secAdd sa)
  {
    ResultSet rs = null;
    String _EMPTY = "''";

    String year = StringUtil.scrub((String) param.get("year"));
    String district = StringUtil.scrub((String) param.get("district"));
    String schools = StringUtil.formatCSV((String) param.get("schools"));
    String grades = StringUtil.formatCSV((String) param.get("grades"));
    java.util.Date asOfDate = (java.util.Date) param.get("asofdate");
    String semes = StringUtil.scrub((String) param.get("semes"));
    // activeOnly must be present: it is read outside any try, so a missing entry throws out of
    // this method to the caller.
    boolean activeOnlyK = ((Boolean) param.get("activeOnly")).booleanValue();
    String students = StringUtil.formatCSV((String) param.get("students"));
    boolean homeroom = false;
    // homeroom is optional. A missing or non-Boolean entry throws inside this try and leaves it
    // false.
    try {
      homeroom = ((Boolean) param.get("homeroom")).booleanValue();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try
    {
      PCLDataLink dlink = new PCLDataLink(con);
      Vector bindV = new Vector(1,1);
      // DISTINCT ON, a PostgreSQL form, keeps one row per combination of name, sidno, district and
      // school. A student with several altschedprd rows therefore appears once per school. With
      // homeroom set, sthomeroom is added as the first key.
      String sql = "SELECT DISTINCT ON (stlname, stfname, stmidname, stsuffix, stsidno, stdistrict, stschool) ";
      if (homeroom)
      {
        sql = "SELECT DISTINCT ON (sthomeroom, stlname, stfname, stmidname, stsuffix, stsidno, stdistrict, stschool) ";
      }
      sql += "stlname, stfname, stmidname, stsuffix, stgrade, sthomeroom, stdistrict, stschool, stsidno, stteam, stlockernum, stlockercombo, stadvisor, stcounselor, ststateid FROM stu0001 ";
    
      // altschedprd is added to the FROM list only when semes is given. Its join condition scsidno
      // = stsidno is appended further down under the same test.
      if (!semes.equals(""))
      {
        sql += ", altschedprd ";
      }
      // bindV collects values in the same order that ? marks are appended to sql, and the loop
      // before executeQuery binds them by position. Any new clause must add its values at the
      // point where its placeholders appear.
      sql += "WHERE styear = ? AND stdistrict = ? ";
      bindV.addElement(year);
      bindV.addElement(district);
      if (!schools.equals(_EMPTY))
      {
        sql += " AND stschool IN (" + addInValues(schools, bindV) + ")";
      }
      if (!grades.equals(_EMPTY))
      {
        sql += " AND stgrade IN (" + addInValues(grades, bindV) + ")";
      }
      // Applies only when asOfDate is set. For an as-of day D, a student counts as active when
      // stedate is on or before D (or null) and stldate is strictly after D (or null). A student
      // whose stldate equals D is excluded.
      if (activeOnlyK && asOfDate != null)
      {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String asOfDateS = sdf.format(asOfDate);
        sql += " AND (stedate <= '"+asOfDateS+"' or stedate is null) "+
               "AND (stldate > '"+asOfDateS+"' or stldate is null)";
      }
      // getPrintData uses this filter to restrict the query to a single sidno.
      if (!students.equals("''"))
      {
        sql += " AND stsidno IN (" + addInValues(students, bindV) + ")";
      }
      if (!semes.equals(""))
      {
        // Year and district are bound a second time for the altschedprd columns. The schools list
        // is expanded again by addInValues, so its values are bound twice.
        sql += " AND scsidno = stsidno AND scyear = ? AND scdistrict = ?";
        bindV.addElement(year);
        bindV.addElement(district);
        if (!schools.equals("''"))
        {
          sql += " AND scschool IN (" + addInValues(schools, bindV) + ") ";
        }
        // semes "2" limits grading periods to 1 and 2, and "4" limits them to 1 through 4. Any
        // other non-empty value joins altschedprd with no period limit.
        if (semes.equals("2"))
        {
          sql += " AND scgrdprd IN ('1','2')";
        }
        else if (semes.equals("4"))
        {
          sql += " AND scgrdprd IN ('1','2','3','4')";
        }

      }
      String orderBy = " order by stlname, stfname, stsidno";
      if (homeroom)
      {
        orderBy = " order by sthomeroom, stlname, stfname, stsidno";
      }
      PreparedStatement ps = dlink.prepareStatement(sql, false);
      // JDBC positions start at 1, so bindV element i goes to placeholder i + 1.
      for (int i = 0; i < bindV.size(); i++)
      {
        ps.setString(i + 1, (String) bindV.elementAt(i));
      }
      // The statement is left open because closing it would also close the ResultSet being
      // returned.
      rs = ps.executeQuery();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return rs;
  }

  // adds the values of a quoted csv list to bindV and returns matching placeholders

  private String addInValues(String csv, Vector bindV)
  {
    StringBuffer marks = new StringBuffer();
    // Each comma-separated part becomes one bound value: it is trimmed, one pair of enclosing
    // single quotes is removed, and doubled quotes become one. For the text 'A', 'O''B' this adds
    // A and O'B to bindV and returns ?,?.
    String[] parts = csv.split(",");
    for (int i = 0; i < parts.length; i++)
    {
      String value = parts[i].trim();
      if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
      {
        value = value.substring(1, value.length() - 1);
      }
      value = value.replace("''", "'");
      bindV.addElement(value);
      if (i > 0)
      {
        marks.append(",");
      }
      marks.append("?");
    }
    return marks.toString();
  }

  // headers vector for the student list

  private Vector getHeaders()
  {
    // Names and order must match the six values added per row in getStudentList.
    Vector headerV = new Vector(1,1);
    headerV.addElement("name");
    headerV.addElement("sidno");
    headerV.addElement("grade");
    headerV.addElement("homeroom");
    headerV.addElement("district");
    headerV.addElement("school");
    return headerV;
  }

  /**
   * Builds the print table. For each infoPD row it reruns studentResult for that sidno and takes
   * the first result row whose district, school and sidno equal the infoPD row. It then applies
   * the altschedprd check unless blanks is set, plus the code-store filters, and adds a 15-column
   * row. Rows and header are set on pd only if the whole loop completes; an exception inside it
   * leaves pd empty.
   */
  private PamsData getPrintData(Connection con, HashMap param, secAdd sa)
  {
    //Return data
    PamsData pd = new PamsData();

    try
    {
      PCLDataLink dlink = new PCLDataLink(con);

      String semes = (String) param.get("semes");
      boolean blanks = false;
      String year = (String) param.get("year");
      // The user's state from sa decides further down whether the last column holds ststateid or
      // the sidno.
      String userstateS = sa.getState();
      boolean locker = false;
      boolean homeroom = false;
      String _EMPTY = "''";


      String district = (String) param.get("district");
      String spec = StringUtil.formatCSV((String) param.get("spec"));
      String clubs = StringUtil.formatCSV((String) param.get("clubs"));
      String sports = StringUtil.formatCSV((String) param.get("sports"));
      java.util.Date asOfDate = (java.util.Date) param.get("asofdate");
      isInCodeStore inSpec = null;
      isInCodeStore inClubs = null;
      isInCodeStore inSports = null;

      // blanks, locker and homeroom are each optional and stay false when absent or not a Boolean.
      try
      {
        blanks = ((Boolean) param.get("blanks")).booleanValue();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        locker = ((Boolean) param.get("locker")).booleanValue();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        homeroom = ((Boolean) param.get("homeroom")).booleanValue();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      String mylockerS = String.valueOf(locker);
      
      Vector tblDataV = new Vector(1,1);
      Vector tblHeadersV = new Vector(1,1);
      // Header order must match the order of values added to cV below; both lists have 15 entries.
      tblHeadersV.addElement("SCHOOLNAME");
      tblHeadersV.addElement("DISTRICT");
      tblHeadersV.addElement("SCHOOLNUMBER");
      tblHeadersV.addElement("SIDNO");
      tblHeadersV.addElement("LNAME");
      tblHeadersV.addElement("FNAME");
      tblHeadersV.addElement("MIDNAME");
      tblHeadersV.addElement("HOMEROOM");
      tblHeadersV.addElement("ADVISOR");
      tblHeadersV.addElement("COUNSELOR");
      tblHeadersV.addElement("TEAM");
      tblHeadersV.addElement("GRADE");
      tblHeadersV.addElement("LOCKERNUM");
      tblHeadersV.addElement("LOCKERCOMBO");
      tblHeadersV.addElement("MSSTATEID");

      // A null infoPD makes infoPD.next() throw inside the try below, which leaves pd with no rows
      // or header.
      PamsData infoPD = (PamsData) param.get("infoPD");
      
      // Each store is built in its own try, so a failure leaves only that store null. The filter
      // checks below test for null and then skip that category.
      try
      {
        if (!spec.equals(_EMPTY) && spec.startsWith(_EMPTY))
        {
          inSpec = new isInCodeStore(asOfDate, con, district, "SPEC", spec);
        }
        else if (!spec.equals(_EMPTY))
        {
          inSpec = new isInCodeStore(asOfDate, con, district, "SPEC", spec);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        if (!clubs.equals(_EMPTY) && clubs.startsWith(_EMPTY))
        {
          inClubs = new isInCodeStore(asOfDate, con, district, "CLUBS", clubs);
        }
        else if (!clubs.equals(_EMPTY))
        {
          inClubs = new isInCodeStore(asOfDate, con, district, "CLUBS", clubs);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        if (!sports.equals(_EMPTY) && sports.startsWith(_EMPTY))
        {
          inSports = new isInCodeStore(asOfDate, con, district, "SPORTS", sports);
        }
        else if (!sports.equals(_EMPTY))
        {
          inSports = new isInCodeStore(asOfDate, con, district, "SPORTS", sports);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }


      try
      {
        // School names are loaded once for the request's district. Matched rows always share that
        // district, because studentResult filters stdistrict to it and the match below compares it
        // with the infoPD district.
        HashMap schoolnamesHM = getschnames(dlink,year,district);

        while (infoPD.next())
        {
          StringUtil.scrub(infoPD.getString("name"));
          String sidno = StringUtil.scrub(infoPD.getString("sidno"));
          String mytestsidnoS = sidno;
          String studistS = StringUtil.scrub(infoPD.getString("district"));
          String stuschS = StringUtil.scrub(infoPD.getString("school"));
          String mysidnoS = "";
          // stuParam is the same map object as param, not a copy, so each pass overwrites the
          // caller's "students" entry. After the loop it holds the last student's sidno. Every
          // other filter in param still applies to the per-student query.
          HashMap stuParam = param;
          stuParam.put("students",sidno);
          ResultSet myRSLoad = studentResult(con, stuParam, sa);
          if (myRSLoad != null)
          {
            // first() returns false on an empty result, so a student the query no longer finds
            // produces no row.
            if (myRSLoad.first())
            {
              do
              {
                String mydistS = StringUtil.scrub(myRSLoad.getString("stdistrict"));
                String myschS = StringUtil.scrub(myRSLoad.getString("stschool"));
                mysidnoS = StringUtil.scrub(myRSLoad.getString("stsidno"));
                String mylnameS = StringUtil.scrub(myRSLoad.getString("stlname"));
                String myfnameS = StringUtil.scrub(myRSLoad.getString("stfname"));
                String mymidnameS = StringUtil.scrub(myRSLoad.getString("stmidname"));
                String myhomeroomS = StringUtil.scrub(myRSLoad.getString("sthomeroom"));
                String myadvisorS = StringUtil.scrub(myRSLoad.getString("stadvisor"));
                String mycounselorS = StringUtil.scrub(myRSLoad.getString("stcounselor"));
                String myteamS = StringUtil.scrub(myRSLoad.getString("stteam"));
                String mygdS = StringUtil.scrub(myRSLoad.getString("stgrade"));
                String mylockernumS = StringUtil.scrub(myRSLoad.getString("stlockernum"));
                String mylockercomboS = StringUtil.scrub(myRSLoad.getString("stlockercombo"));
                String myMSstateidS = StringUtil.scrub(myRSLoad.getString("ststateid"));

                // A sidno can come back in several rows, one per school under DISTINCT ON. Only
                // the row with the same district and school as the infoPD entry is used. The break
                // after it stops the scan, so each infoPD row yields at most one output row.
                if (mydistS.equals(studistS) && myschS.equals(stuschS) && mysidnoS.equals(mytestsidnoS))
                {
                  boolean addStuBool = true;

                  try
                  {
                    // Unless blanks is set, a student is kept only if altschedprd has at least one
                    // row in the chosen grading periods with a non-empty scsec. A semes of "02"
                    // or "2" checks periods 1 and 2, and any other value checks periods 1 through 4.
                    if (!blanks)
                    {
                      String bselS = "SELECT count(*) AS cnt FROM altschedprd WHERE scyear=? AND scdistrict=? AND scschool=? AND scsidno=? ";
                      if (semes.equals("02") || semes.equals("2"))
                      {
                        bselS += "AND ( scgrdprd IN ('1','2') AND (scsec IS NOT NULL AND scsec <> '') ) ";
                      }
                      else
                      {
                        bselS += "AND ( scgrdprd IN ('1','2','3','4') AND (scsec IS NOT NULL AND scsec <> '') ) ";
                      }
                      PreparedStatement bPS = dlink.prepareStatement(bselS, false);
                      // The district and school bound here come from the infoPD row, so the check
                      // looks only at that student's own school.
                      bPS.setString(1,year);
                      bPS.setString(2,studistS);
                      bPS.setString(3,stuschS);
                      bPS.setString(4,mytestsidnoS);
                      ResultSet bRS = bPS.executeQuery();
                      if (bRS != null)
                      {
                        if (bRS.first())
                        {
                          String cntS = StringUtil.scrub(bRS.getString("cnt"));
                          // An empty count is read as 0, and a count that fails to parse also
                          // stays 0. A count below 1, no first row, or a null ResultSet each drop
                          // the student. If the query itself throws, the catch leaves addStuBool
                          // true and the student is kept.
                          if (cntS.equals(""))
                          {
                            cntS = "0";
                          }
                          int cntI = 0;
                          try
                          {
                            cntI = Integer.parseInt(cntS);
                          }
                          catch (Exception convscnt)
                          {
                            convscnt.printStackTrace();
                            System.out.println("exception 'convscnt' is:  "+convscnt.toString());
                          }
                          if (cntI < 1)
                          {
                            bRS = null;
                            addStuBool = false;
                          }
                        }
                        else
                        {
                          bRS = null;
                          addStuBool = false;
                        }
                      }
                      else
                      {
                        addStuBool = false;
                      }
                      bRS = null;
                    }
                  }
                  catch (Exception testblankprint)
                  {
                    testblankprint.printStackTrace();
                    System.out.println("in print button action, exception 'testblankprint' is:  "+testblankprint.toString());
                  }
                  
                  try
                  {
                    // sidno is the infoPD value, which equals mysidnoS once the match test above
                    // has passed.
                    if (inSpec != null && !spec.equals(_EMPTY) && !inSpec.isInCodeStore(sidno))
                    {
                      addStuBool = false;
                    }
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                  try
                  {
                    if (inClubs != null && !clubs.equals(_EMPTY) && !inClubs.isInCodeStore(sidno))
                    {
                      addStuBool = false;
                    }
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                  try
                  {
                    if (inSports != null && !sports.equals(_EMPTY) && !inSports.isInCodeStore(sidno))
                    {
                      addStuBool = false;
                    }
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }

                  if (addStuBool)
                  {
                    String spnameS = "";
                    try
                    {
                      // A school missing from the sponsor map prints with an empty school name.
                      if (schoolnamesHM.containsKey(stuschS))
                      {
                        spnameS = StringUtil.scrub((String) schoolnamesHM.get(stuschS));
                      }
                    }
                    catch (Exception getspname)
                    {
                      getspname.printStackTrace();
                      System.out.println("exception getspname is:  "+getspname.toString());
                    }
                    // For any state other than "MS", the MSSTATEID column carries the sidno in
                    // place of ststateid.
                    if (!userstateS.equals("MS"))
                    {
                      myMSstateidS = mysidnoS;
                    }
                    Vector cV = new Vector(1,1);
                    cV.addElement(spnameS);
                    cV.addElement(studistS);
                    cV.addElement(stuschS);
                    cV.addElement(mysidnoS);
                    cV.addElement(mylnameS);
                    cV.addElement(myfnameS);
                    cV.addElement(mymidnameS);
                    cV.addElement(myhomeroomS);
                    cV.addElement(myadvisorS);
                    cV.addElement(mycounselorS);
                    cV.addElement(myteamS);
                    cV.addElement(mygdS);
                    cV.addElement(mylockernumS);
                    cV.addElement(mylockercomboS);
                    cV.addElement(myMSstateidS);
                    tblDataV.addElement(cV);
                    cV = null;
                  }
                  break;
                }
              }
              while (myRSLoad.next());
            }
          }
          
        }
        // Copies of the collected rows and headers are set on pd, after which the working vectors
        // are dropped.
        pd.set_ROWS((Vector) tblDataV.clone());
        tblDataV = null;
        pd.set_HEADER((Vector) tblHeadersV.clone());
        tblHeadersV = null;
      }
      catch (Exception buildprttbldata)
      {
        buildprttbldata.printStackTrace();
        System.out.println("exception buildprttbldata is:  "+buildprttbldata.toString());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return pd;
  }

  /**
   * Maps school number to school name from sponsor rows for one year and district. If a school has
   * more than one distinct name, the one read last wins because put replaces the earlier value.
   * Any failure is printed, and the map built so far is returned, which may be empty.
   */
  private HashMap getschnames(PCLDataLink dlink, String year, String studistS)
  {
    HashMap snamesHM = new HashMap();
    try
    {
      String spS = "SELECT distinct spschool,spname FROM sponsor WHERE spyear=? AND spdistrict=?";
      PreparedStatement spPS = dlink.prepareStatement(spS,false);
      spPS.setString(1,year);
      spPS.setString(2,studistS);
      ResultSet spRS = spPS.executeQuery();
      if (spRS != null)
      {
        // beforeFirst moves the cursor before row one, so the while loop reads every row.
        spRS.beforeFirst();
        while (spRS.next())
        {
          String schS = StringUtil.scrub(spRS.getString("spschool"));
          String spnameS = StringUtil.scrub(spRS.getString("spname"));
          snamesHM.put(schS,spnameS);
        }
      }
      // The result set is closed before its statement. Both closes are skipped when an exception
      // earlier in the outer try jumps to the outer catch.
      try
      {
        if (spRS != null)
        {
          spRS.close();
          spRS = null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        if (spPS != null)
        {
          spPS.close();
          spPS = null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return snamesHM;
  }


}
