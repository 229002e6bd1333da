package TalveLio.sched;

import TalveLio.locale.Passport;
import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class scPrintStuRequestFormLogic
{
  /**
   * Returns six "true"/"false" strings in column order: photo/video, test evaluation, leave,
   * non-invasive, internet access, secondary parent permission. The result always has six entries,
   * even when no row matches or the query fails.
   */
  private Vector get_stu_perm(String Year, String District,
                              String Sidno, PCLDataLink dlink)
  {
    // Every flag starts as "false", so a missing stuadd row or an SQLException yields six "false"
    // values.
    Vector returnV = new Vector();
    returnV.addElement("false");
    returnV.addElement("false");
    returnV.addElement("false");
    returnV.addElement("false");
    returnV.addElement("false");
    returnV.addElement("false");
    // Single quotes in the values are doubled so they stay inside the SQL literals
    String sql = "select saperm_photo_vt,saperm_test_eva,saperm_lv_w,"+
                 "sanon_invasive_r, saperm_acces_in,sasecparperm from stuadd where "+
                 "sayear ="+"'"+String.valueOf(Year).replace("'", "''")+"'"+
                 " and sadistrict ="+"'"+String.valueOf(District).replace("'", "''")+"'"+
                 " and sasidno ="+"'"+String.valueOf(Sidno).replace("'", "''")+"'";
    try
    {
      ResultSet rs = dlink.executeQuery(sql,false);
      if (rs.first())
      {
        // String.valueOf turns a null column into the text "null", which is then mapped to "", so
        // a null column counts as not granted.
        String video = String.valueOf(rs.getString("saperm_photo_vt")).trim();
        if(video.equals("null")) video = "";
        String eval = String.valueOf(rs.getString("saperm_test_eva")).trim();
        if(eval.equals("null")) eval = "";
        String leave = String.valueOf(rs.getString("saperm_lv_w")).trim();
        if(leave.equals("null")) leave = "";
        String invasive = String.valueOf(rs.getString("sanon_invasive_r")).trim();
        if(invasive.equals("null")) invasive = "";
        String internet = String.valueOf(rs.getString("saperm_acces_in")).trim();
        if(internet.equals("null")) internet = "";
        String parnet = String.valueOf(rs.getString("sasecparperm")).trim();
        if(parnet.equals("null")) parnet = "";

        // Only an exact uppercase "Y" after trimming grants a permission; "y", "N" and "" all give
        // "false".
        if (video.equals("Y"))
          returnV.setElementAt("true", 0);
        else
          returnV.setElementAt("false", 0);
        if (eval.equals("Y"))
          returnV.setElementAt("true", 1);
        else
          returnV.setElementAt("false", 1);
        if (leave.equals("Y"))
          returnV.setElementAt("true", 2);
        else
          returnV.setElementAt("false", 2);
        if (invasive.equals("Y"))
          returnV.setElementAt("true", 3);
        else
          returnV.setElementAt("false", 3);
        if (internet.equals("Y"))
          returnV.setElementAt("true", 4);
        else
          returnV.setElementAt("false", 4);
        if (parnet.equals("Y"))
          returnV.setElementAt("true", 5);
        else
          returnV.setElementAt("false", 5);
      }
    }
    catch (SQLException sqle)
    {
      System.out.println("error at pams.stumaster.stAddressVerification.get_stu_perm()");
      sqle.printStackTrace();
    }
    return returnV;
  }

  /**
   * Returns 30 "true"/"false" strings in fixed blocks of five: father home, father cell, mother
   * home, mother cell, guardian home, guardian cell. Each block is ordered arrival, attendance,
   * discipline, grades, school event, so the index is block*5 + message.
   */
  private Vector get_jcomm_perms(String sidno, PCLDataLink dlink)
  {
    Vector returnV = new Vector();
    returnV.addElement("false");  //0 f-arrival
    returnV.addElement("false");  //1 f-attendance
    returnV.addElement("false");  //2 f-discipline
    returnV.addElement("false");  //3 f-grades
    returnV.addElement("false");  //4 f-school event

    returnV.addElement("false");  //5 f-c-arrival
    returnV.addElement("false");  //6 f-c-attendance
    returnV.addElement("false");  //7 f-c-discipline
    returnV.addElement("false");  //8 f-c-grades
    returnV.addElement("false");  //9 f-c-school event

    returnV.addElement("false");  //10 m-arrival
    returnV.addElement("false");  //11 m-attendance
    returnV.addElement("false");  //12 m-discipline
    returnV.addElement("false");  //13 m-grades
    returnV.addElement("false");  //14 m-school event

    returnV.addElement("false");  //15 m-c-arrival
    returnV.addElement("false");  //16 m-c-attendance
    returnV.addElement("false");  //17 m-c-discipline
    returnV.addElement("false");  //18 m-c-grades
    returnV.addElement("false");  //19 m-c-school event


    returnV.addElement("false");  //20 g-arrival
    returnV.addElement("false");  //21 g-attendance
    returnV.addElement("false");  //22 g-discipline
    returnV.addElement("false");  //23 g-grades
    returnV.addElement("false");  //24 g-school event

    returnV.addElement("false");  //25 g-c-arrival
    returnV.addElement("false");  //26 g-c-attendance
    returnV.addElement("false");  //27 g-c-discipline
    returnV.addElement("false");  //28 g-c-grades
    returnV.addElement("false");  //29 g-c-school event


    String sql = "select cpcontactpersion,cpcontacttype,cpmessagetype,"+
                 "cpvalue from stuContactPerms where cpsidno ="+"'"+String.valueOf(sidno).replace("'", "''")+"'";
    try
    {
      Passport passport = new Passport();
      // Person, contact type and message type are matched against Passport label strings, so
      // stored values must equal the current locale's labels exactly or the row is ignored.
      ResultSet rs = dlink.executeQuery(sql,false);
      // first() tells an empty result apart; beforeFirst() then rewinds so the while loop also
      // reads the first row.
      if (rs.first())
      {
        rs.beforeFirst();
        while (rs.next())
        {
          String person = String.valueOf(rs.getString("cpcontactpersion")).trim();
          if(person.equals("null")) person = "";
          String contactType = String.valueOf(rs.getString("cpcontacttype")).trim();
          if(contactType.equals("null")) contactType = "";
          String messageType = String.valueOf(rs.getString("cpmessagetype")).trim();
          if(messageType.equals("null")) messageType = "";
          String value = String.valueOf(rs.getString("cpvalue")).trim();
          if(value.equals("null")) value = "";
          // "t" and "true" are both accepted as set; any other value leaves the flag unchanged.
          if(value.equals("t")) value = "true";

          // Flags are only ever raised to "true", never reset, so with duplicate rows any "true"
          // wins regardless of row order.
          if(person.equals(passport.getString("stAddressVerification.FATHERLabel")))
          {
           if(contactType.equals(passport.getString("stAddressVerification.HOMELabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true"))returnV.setElementAt("true", 0);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 1);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 2);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 3);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 4);
           }
           if(contactType.equals(passport.getString("stAddressVerification.CELLLabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 5);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 6);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 7);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 8);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 9);
           }
          }
          if(person.equals(passport.getString("stAddressVerification.MOTHERLabel")))
          {
           if(contactType.equals(passport.getString("stAddressVerification.HOMELabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true"))returnV.setElementAt("true", 10);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 11);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 12);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 13);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 14);
           }
           if(contactType.equals(passport.getString("stAddressVerification.CELLLabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 15);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 16);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 17);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 18);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 19);
           }
          }
          if(person.equals(passport.getString("stAddressVerification.GUARDIANLabel")))
          {
           if(contactType.equals(passport.getString("stAddressVerification.HOMELabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true"))returnV.setElementAt("true", 20);
            if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
               value.equals("true")) returnV.setElementAt("true", 21);
            if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
               value.equals("true")) returnV.setElementAt("true", 22);
            if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
               value.equals("true")) returnV.setElementAt("true", 23);
            if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
               value.equals("true")) returnV.setElementAt("true", 24);
          }
           if(contactType.equals(passport.getString("stAddressVerification.CELLLabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 25);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 26);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 27);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 28);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 29);
           }
          }
        }
      }
      // Closing is wrapped separately so a failure here is only printed and the flags already
      // gathered are still returned.
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      passport = null;
    }
    catch (SQLException sqle)
    {
      System.out.println("error at pams.stumaster.stStuShortInfo.get_jcomm_perms()");
      sqle.printStackTrace();
    }
    return returnV;
  }

  /**get_race returns the ethnic value for the first code in a string that may contain
   * multiple codes.
   */
  private String get_race(String Race, String year)
  {
    // Initialize ethnicValue as an empty String
    String ethnicValue = "";

    try
    {
      /* Define Vector results from splitting Race into individual ethnicCodes
       * Use only the first ethnic code in this location.
       */
      Vector ethnicCodes = splitEthnicCodes(Race);
      // A null or empty Race gives no codes, so the method returns "".
      if (ethnicCodes.size() > 0)
      {
        /* Using the first ethnic code and the year, determine the value and return it
           Values longer than 12 characters are cut to 11. */
        ethnicValue = getEthnicValueFromCode(ethnicCodes.elementAt(0).toString(), year);
        // Only values of 13 or more characters are cut: a 13-character value keeps its first 11,
        // while a 12-character value is kept whole.
        if (ethnicValue.length() > 12) { ethnicValue = ethnicValue.substring(0, 11); }
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    return ethnicValue;
  }

  /**
   * Returns "" when no row of the year's ethnic list starts with the code. When several rows
   * match, the last one wins because the loop keeps overwriting.
   */
  private String getEthnicValueFromCode(String ethnicCode, String year)
  {
    String ethnicValueFromCode = "";
    try
    {
      // Initialize object to find the value corresponding to the ethnic code, based on year-specific values
      GetEthnic ethnicYearConverter = new GetEthnic();
      // Pass null as the first parameter.
      Vector ethnicCodeIndex = ethnicYearConverter.getEthnic(null, year);
      /* Iterate through the rows returned by the routine, keeping the value
         corresponding to the ethnic code. */
      for (int i = 0; i < ethnicCodeIndex.size(); i++)
      {
        // An empty row throws on charAt(0), and a matching one-character row throws on
        // substring(2). Either ends the loop through the outer catch, keeping whatever value was
        // found before.
        String fullEthnicCode = ethnicCodeIndex.elementAt(i).toString();
        // If first character is ethnic code, value is the line after its first two characters.
        if (Character.toString(fullEthnicCode.charAt(0)).equals(ethnicCode))
        {
          ethnicValueFromCode = fullEthnicCode.substring(2);
        }
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    return ethnicValueFromCode;
  }

  /**
   * splitEthnicCodes processes a String of multiple ethnic codes
   * and returns a Vector of Strings, each containing a single ethnic code.
   * @param concatenatedEthnicCodes A String of concatenated ethnic codes
   * @return ethnicCodes A Vector of Strings, each containing a single ethnic code
   */
  private Vector splitEthnicCodes(String concatenatedEthnicCodes)
  {
    // Initialize a Vector at the start of the routine. Will return the Vector when done.
    Vector ethnicCodes = new Vector();
    // Each single character is one code, so multi-character codes cannot be expressed. Duplicates
    // are kept, and a null input is caught and yields an empty Vector.
    try
    {
      // Process each character in the concatenatedEthnicCode String by adding to 'ethnicCodes'
      for (int i = 0; i < concatenatedEthnicCodes.length(); i++)
      {
        ethnicCodes.add(Character.toString(concatenatedEthnicCodes.charAt(i)));
      }
    }
    catch(Exception e) { e.printStackTrace(); }
    return(ethnicCodes);
  }


  /**
   * Maps grade+course+school to a Vector of [credit, semesters]. Courses for this district and
   * courses with no district are both included; courses whose cocomm contains "O" are left out.
   */
  private HashMap getCoursesForPrinting(String districtS, PCLDataLink dlink)
  {
    HashMap cHM = new HashMap();
    try
    {
      String queryS = "select distinct cogdfrom, cocorlocal, cocredit, coschool, cosemesters from courses where " +
                      "(codistrict='"+String.valueOf(districtS).replace("'", "''")+"' or codistrict is null or codistrict='') " +
                      "and (cocomm not like '%O%' or cocomm is null) ";
      ResultSet cRS = dlink.executeQuery(queryS,false);
      if(cRS != null && cRS.first())
      {
        do
        {
          String gdS = cRS.getString("cogdfrom");
          String courseS = cRS.getString("cocorlocal");
          String schS = cRS.getString("coschool");
          String credS = cRS.getString("cocredit");
          String numsemestersS = cRS.getString("cosemesters");

          if(gdS == null) gdS = "";
          gdS = gdS.trim();
          // Single-digit grades are zero-padded so keys line up: "9" becomes "09". An empty grade
          // stays empty and longer grades are unchanged.
          if(!gdS.equals("") && gdS.length() < 2) gdS = "0" + gdS;
          if(courseS == null) courseS = "";
          courseS = courseS.trim();
          if(schS == null) schS = "";
          schS = schS.trim();
          if(credS == null) credS = "";
          credS = credS.trim();
          Vector infoV = new Vector(1, 1);
          infoV.addElement(credS);
          // The semester count is stored as read, untrimmed and possibly null, unlike the other
          // fields.
          infoV.addElement(numsemestersS);

          // Example key: grade "9", course "ENG1", school "101" gives "09ENG1101". A later row
          // with the same key replaces the earlier one.
          cHM.put(gdS + courseS + schS, infoV); // not checking if is there
        } while(cRS.next());
      }
      try { cRS.close(); cRS = null; } catch (Exception e) { e.printStackTrace(); }
    }
    catch(Exception getcrs)
    {
      getcrs.printStackTrace();
    }

    return cHM;
  }


  /**getSchedules returns a ResultSet of the selected student's schedule requests.
   *
   */
  private ResultSet getSchedules(PCLDataLink dlink, String yearlistS, String districtS, String schoolS, String sidnoS,
                                 boolean debugBool, boolean inclScheduledReqBool)
  {
    // Stays null if preparing or running the query fails, so callers must check for null before
    // reading.
    ResultSet schedRS = null;
    try
    {
      // Scrub or set up inputs to query
      yearlistS = (yearlistS == null ? "" : yearlistS.trim());
      districtS = StringUtil.scrub(districtS);
      sidnoS = StringUtil.scrub(sidnoS);
      Vector yearsV = splitYearList(yearlistS);
      StringBuffer yearMarks = new StringBuffer();
      // One "?" per year, so the IN list and the bound values always have the same count. An empty
      // year list produces "in ()", which the catch turns into a null result.
      for (int y = 0; y < yearsV.size(); y++)
      {
        if (y > 0) yearMarks.append(",");
        yearMarks.append("?");
      }

      String queryS =  "select distinct scsec, scsidno, sccor, scyear, scdistrict, scschool, ";
      queryS = queryS + "scgrade, scschtype, scscherr, scgrdprd, scclsprd, scsec, recnum, ";
      queryS = queryS + "schalfyear, scchar8, sctea, scstaffnum, sccomments, ";
      queryS = queryS + "case when scchar5 is null then '' else scchar5 end as scchar5 ";
      queryS = queryS + "from schedprd ";
      queryS = queryS + "where scyear in ("+yearMarks.toString()+") " ;
      queryS = queryS + "and scdistrict=? and scschool=? and scsidno=? ";
      // Option to include requests that have been scheduled.
      if (!inclScheduledReqBool) { queryS = queryS + "and (scsec is null or scsec='') "; }

      queryS = queryS + "order by scyear, sccor, scgrade, scclsprd, scgrdprd";

      PreparedStatement ps = null;

      // Pass query to PCLDataLink to be executed
      try
      {
        ps = dlink.prepareStatement(queryS, false);
        int paramIdx = 1;
        // Binding order must match placeholder order: all years first, then district, school and
        // sidno.
        for (int y = 0; y < yearsV.size(); y++)
        {
          ps.setString(paramIdx++, yearsV.elementAt(y).toString());
        }
        ps.setString(paramIdx++, districtS);
        ps.setString(paramIdx++, schoolS);
        ps.setString(paramIdx, sidnoS);

        if (debugBool) {
          System.out.println("query to select students from schedprd in 'getSchedules':  " + ps.toString());
        }

        schedRS = ps.executeQuery();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch(Exception e) { e.printStackTrace(); }

    return (schedRS);
  }

  /** Splits a comma separated year list, removing SQL literal quotes around each year. */
  private static Vector splitYearList(String yearlistS)
  {
    Vector yearsV = new Vector();
    // Accepts bare or quoted years and unescapes doubled quotes: "'05', 06" gives ["05", "06"].
    // StringTokenizer skips empty tokens between consecutive commas. A lone "'" is kept because of
    // the length check.
    StringTokenizer tok = new StringTokenizer(yearlistS, ",");
    while (tok.hasMoreTokens())
    {
      String yr = tok.nextToken().trim();
      if (yr.length() >= 2 && yr.startsWith("'") && yr.endsWith("'"))
        yr = yr.substring(1, yr.length() - 1).replace("''", "'");
      yearsV.addElement(yr);
    }
    return yearsV;
  }

  /**
   * Builds one string of the year's parent requests, each shown as "name (Hn) (credit cr)" and
   * joined with "xyz". Returns "" when the year has no requests.
   */
  private String getParentReqLine(HashMap parRegHM, String oldYr, HashMap sectionsHM, HashMap halfyearHM, HashMap coursesHM, String sch)
  {
    String returnS = "";
    try
    {
        Vector parLineV = new Vector(1, 1);

        if(oldYr == null) oldYr = "";
        oldYr = oldYr.trim();

        Vector parReqV = (Vector)parRegHM.get(oldYr);
        if(parReqV == null) parReqV = new Vector(1, 1);
        // Sorts the caller's Vector in place inside parRegHM, so the map entry stays reordered
        // after this call. Entries are "name$$$grade" strings, so the order follows the name.
        Collections.sort(parReqV);

          for(int i = 0; i < parReqV.size(); i++)
          {
            String pLine = parReqV.elementAt(i).toString();
            if(pLine == null) pLine = "";
            pLine = pLine.trim();

            if(!pLine.equals(""))
            {
              // StringTokenizer treats each "$" as its own delimiter, so a name or grade
              // containing "$" splits into extra tokens.
              StringTokenizer partok = new StringTokenizer(pLine, "$$$");

              // An entry with fewer than two tokens throws here and the outer catch ends the whole
              // loop, returning only the lines built before it.
              String parsnameS = StringUtil.scrub(partok.nextToken());
              String parsgdS = StringUtil.scrub(partok.nextToken());

              String tsectionS = "";
              try
              {
                // sectionsHM and halfyearHM are keyed by year+name+grade, not by the
                // grade+course+school key of coursesHM.
                tsectionS = (String)sectionsHM.get(oldYr + parsnameS + parsgdS);
              }
              catch(Exception e)
              {
                e.printStackTrace();
              }
              String thalfyearS = "";
              try
              {
                thalfyearS = (String)halfyearHM.get(oldYr + parsnameS + parsgdS);
              }
              catch(Exception e)
              {
                e.printStackTrace();
              }
              if(thalfyearS == null) thalfyearS = "";
              thalfyearS = thalfyearS.trim();

              // If the credit computation throws, the line still appears, with a credit of 0.
              float parCreditF = 0.00f;
              String parcreditS = "0.00";

              try
              {
                parCreditF = computecrscreditfloatval(parsnameS,parsgdS,
                                                      tsectionS, thalfyearS,
                                                      coursesHM, sch);
              }
              catch(Exception chkconvcrfltexprt2)
              {
                System.out.println("in method 'getParentReqLine', exception chkconvcrfltexprt2 is:  "+chkconvcrfltexprt2.toString());
                chkconvcrfltexprt2.printStackTrace();
                parCreditF = 0.00f;
              }

              parcreditS = "";
              parcreditS = formatFloatForOutput(parCreditF);

              if(parcreditS == null) parcreditS = "";
              parcreditS = parcreditS.trim();
              // A half-year value adds a marker before the credit: "ENG" with half year "1"
              // becomes "ENG (H1) (1.00 cr)".
              if(!thalfyearS.equals("")) parsnameS = parsnameS + " (H" + thalfyearS + ")";
              String parlineS = parsnameS + " (" + parcreditS + " cr)";
              try
              {
                // parLineV holds at most one element, the line built so far. Before the first
                // entry it is empty, so this lookup goes to the catch and returnS keeps its
                // previous value.
                returnS = StringUtil.scrub(parLineV.elementAt(parLineV.size() - 1).toString()); //get last element added
              }
              catch(Exception getaline)
              {
                miscLogFile.logStackTrace("", "<getParentReqLine>", " Error getting parLineV element", getaline.getStackTrace());
              }
              // Example result for two requests: "ENG (H1) (1.00 cr)xyzMATH (0.50 cr)".
              if(returnS.equals("")) returnS = parlineS;
              else returnS = returnS + "xyz" + parlineS;

              try
              {
                if(parLineV.size() > 0) parLineV.setElementAt(returnS, parLineV.size() - 1);
                else parLineV.addElement(returnS);
              }
              catch(Exception setaline)
              {
                setaline.getMessage();
              }
            }
          }
      }
    catch(Exception e)
    {
      miscLogFile.logStackTrace("", "<getParentReqLine>", " Error", e.getStackTrace());
    }

    return returnS;
  }


}
