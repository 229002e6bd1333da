/*
 * Builds the student list for a schedule-printing screen. getStudents reads a map of options and
 * turns them into one SQL query over stu0001, then drops rows in Java by club, program,
 * special-education code, sport, sped and 504 membership, and shapes each remaining student into a
 * row of columns placed by header label. Option lists pass through formatList before they are
 * written into the SQL. firstDaySchool moves the as-of date up to the calendar start so the
 * code-store lookups use a date inside the school year. getStudentsLockIdTeam is a separate,
 * simpler query that maps each student id in one school to its locker, state id and team data.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no state beyond a constant, so one instance can serve any number of calls; every method
 * gets its connection through the PCLDataLink it is handed.
 */
public class scPrintStuSelSchedulesRecords
{
  private final boolean _DEBUG = false;
  
  public scPrintStuSelSchedulesRecords()
    throws Exception
  {}
  
  /**
   * Returns a Vector of row Vectors, one per kept student, each the same length as the header list
   * with values placed by header label. The keys currdate, year, district, school, grades,
   * homeroomList, userclub, usersport, skipLCodes, procByHomeroom, usenotassignedBool,
   * includeRecnumBool and skipSpedBool must be present, because get(...).toString() on a missing
   * key throws NullPointerException. The other keys are optional and fall back to the defaults set
   * below.
   */
  public Vector getStudents(HashMap gstusHM, PCLDataLink dlink)
    throws Exception
  {
    String asofdateS = gstusHM.get("currdate").toString();
    String inyrS = gstusHM.get("year").toString();
    String indistS = gstusHM.get("district").toString();
    String inschS = gstusHM.get("school").toString();
    

    String tmpGdS = gstusHM.get("grades").toString();
    String hteainlistS = gstusHM.get("homeroomList").toString();
    String userclubS = gstusHM.get("userclub").toString();
    String usersportS = gstusHM.get("usersport").toString();
    
    // If formatting the program list fails, the error is only printed and the list stays empty, so
    // no program filter is applied.
    String userprogramS = "";
    try
    {
      if (gstusHM.containsKey("userprogram")) {
        userprogramS = StringUtil.formatCSV((String)gstusHM.get("userprogram"));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    String _EMPTY = "''";
    String lognameS = "";
    if (gstusHM.containsKey("logname")) {
      lognameS = gstusHM.get("logname").toString();
    }
    if (lognameS == null) {
      lognameS = "";
    }
    lognameS = lognameS.trim();
    
    // Default sort; a non-empty sortorder replaces it, and the homeroom option further down
    // replaces both.
    String orderbyS = " stlname, stfname, stldate desc";
    try
    {
      if (gstusHM.containsKey("sortorder"))
      {
        String ordS = gstusHM.get("sortorder").toString();
        ordS = StringUtil.scrub(ordS);
        if (!ordS.equals("")) {
          orderbyS = ordS;
        }
      }
    }
    catch (Exception gorder) {
      gorder.printStackTrace();
    }
    asofdateS = StringUtil.scrub(asofdateS);
    inyrS = StringUtil.scrub(inyrS);
    indistS = StringUtil.scrub(indistS);
    inschS = StringUtil.scrub(inschS);
    
    // Defaults to today; it is replaced by the school-year start check below, and stays today when
    // that date is empty or fails to parse.
    Date codestoreD = new Date();
    
    try
    {
      // firstDaySchool returns the later of the as-of date and the calendar start, so the code
      // stores built below look up memberships on a day after the school year has begun.
      String codestoreDateS = firstDaySchool(inyrS, indistS, inschS, asofdateS, dlink);
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      if (!codestoreDateS.equals("")) {
        codestoreD = sdf.parse(StringUtil.scrub(codestoreDateS));
      }
      codestoreDateS = null;
      sdf = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    boolean skipInactiveBool = Boolean.parseBoolean(gstusHM.get("skipLCodes").toString());
    boolean procHomeroomBool = Boolean.parseBoolean(gstusHM.get("procByHomeroom").toString());
    boolean usenotassignedBool = Boolean.parseBoolean(gstusHM.get("usenotassignedBool").toString());
    boolean includeRecnumBool = Boolean.parseBoolean(gstusHM.get("includeRecnumBool").toString());
    
    boolean skipSpedBool = Boolean.parseBoolean(gstusHM.get("skipSpedBool").toString());
    

    boolean showSelColumnBool = true;
    boolean spedOnlyBool = false;
    boolean s504OnlyBool = false;
    boolean includeTeamBool = false;
    boolean sLEPOnlyBool = false;
    boolean remotescheduledB = false;
    
    boolean skip504Bool = false;
    try
    {
      if (gstusHM.containsKey("skip504Bool")) {
        skip504Bool = Boolean.parseBoolean(gstusHM.get("skip504Bool").toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    boolean skipLEPBool = false;
    try
    {
      if (gstusHM.containsKey("skipLEPBool")) {
        skipLEPBool = Boolean.parseBoolean(gstusHM.get("skipLEPBool").toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    

    // The selection column is on unless the caller turns it off; this flag also decides whether
    // sel goes into the default header list and whether each row sets it.
    if (gstusHM.containsKey("showSelectionColumn")) {
      showSelColumnBool = Boolean.parseBoolean(gstusHM.get("showSelectionColumn").toString());
    }
    

    if (gstusHM.containsKey("includeTeamBool")) {
      includeTeamBool = Boolean.parseBoolean(gstusHM.get("includeTeamBool").toString());
    }
    

    // Caller-supplied headers must contain every label written into a row below. indexOf returns
    // -1 for a missing label and setElementAt then throws; the default list matches only because
    // it is built from the same include flags.
    Vector headersV = new Vector(1, 1);
    Vector defV = new Vector(1, 1);
    try {
      if (gstusHM.containsKey("headers")) {
        headersV = (Vector)gstusHM.get("headers");
      }
      if (headersV == null) {
        headersV = new Vector(1, 1);
      }
    } catch (Exception ghead) {
      ghead.printStackTrace();
    }
    
    // With no headers given, the default order is sel (when shown), name, sidno, gd, homeroom,
    // dist, sch, lockernum, lockercombo, counselor, advisor, then team and recnum when asked for;
    // with all flags on that is 13 columns.
    if (headersV.size() < 1) {
      try {
        headersV = new Vector(1, 1);
        if (showSelColumnBool) {
          headersV.addElement("sel");
        }
        headersV.addElement("name");
        headersV.addElement("sidno");
        headersV.addElement("gd");
        headersV.addElement("homeroom");
        headersV.addElement("dist");
        headersV.addElement("sch");
        headersV.addElement("lockernum");
        headersV.addElement("lockercombo");
        headersV.addElement("counselor");
        headersV.addElement("advisor");
        
        if (includeTeamBool)
          headersV.addElement("team");
        if (includeRecnumBool)
          headersV.addElement("recnum");
      } catch (Exception setdefh) {
        setdefh.printStackTrace();
      }
    }
    // defV is a template row of empty strings, one per header, so a header with no matching value
    // stays blank rather than missing.
    for (int hI = 0; hI < headersV.size(); hI++) {
      defV.addElement("");
    }
    // These four include flags default to true, which widens each matching filter below to also
    // accept a blank or null value in that column.
    boolean skipExcludeSpedBool = true;
    if (gstusHM.containsKey("skipExcludeSpedBool")) {
      skipExcludeSpedBool = Boolean.parseBoolean(gstusHM.get("skipExcludeSpedBool").toString());
    }
    boolean inclNoGenderBool = true;
    if (gstusHM.containsKey("inclNoGenderBool")) {
      inclNoGenderBool = Boolean.parseBoolean(gstusHM.get("inclNoGenderBool").toString());
    }
    boolean inclNoTeamBool = true;
    if (gstusHM.containsKey("inclNoTeamBool")) {
      inclNoTeamBool = Boolean.parseBoolean(gstusHM.get("inclNoTeamBool").toString());
    }
    boolean inclNoCounselorBool = true;
    if (gstusHM.containsKey("inclNoCounselorBool")) {
      inclNoCounselorBool = Boolean.parseBoolean(gstusHM.get("inclNoCounselorBool").toString());
    }
    boolean inclNoAdvisorBool = true;
    if (gstusHM.containsKey("inclNoAdvisorBool")) {
      inclNoAdvisorBool = Boolean.parseBoolean(gstusHM.get("inclNoAdvisorBool").toString());
    }
    if (gstusHM.containsKey("spedOnlyBool")) {
      spedOnlyBool = Boolean.parseBoolean(gstusHM.get("spedOnlyBool").toString());
    }
    
    if (gstusHM.containsKey("s504OnlyBool")) {
      s504OnlyBool = Boolean.parseBoolean(gstusHM.get("s504OnlyBool").toString());
    }
    
    if (gstusHM.containsKey("sLEPOnlyBool")) {
      sLEPOnlyBool = Boolean.parseBoolean(gstusHM.get("sLEPOnlyBool").toString());
    }
    if (gstusHM.containsKey("showremote")) {
      remotescheduledB = Boolean.parseBoolean(gstusHM.get("showremote").toString());
    }
    String genderS = "";
    if (gstusHM.containsKey("gender")) {
      genderS = gstusHM.get("gender").toString();
    }
    if (genderS == null) {
      genderS = "";
    }
    genderS = genderS.trim();
    String ethnicS = "";
    if (gstusHM.containsKey("ethnic")) {
      ethnicS = gstusHM.get("ethnic").toString();
    }
    if (ethnicS == null) {
      ethnicS = "";
    }
    ethnicS = ethnicS.trim();
    
    String teamsS = "";
    if (gstusHM.containsKey("teams")) {
      teamsS = gstusHM.get("teams").toString();
    }
    if (teamsS == null) {
      teamsS = "";
    }
    teamsS = teamsS.trim();
    String counselorsS = "";
    
    String advisorsS = "";
    

    // Each list is scrubbed and requoted by formatList; an empty input stays empty, and the
    // filters below read that as no filter for the column.
    genderS = formatList(genderS, lognameS);
    ethnicS = formatList(ethnicS, lognameS);
    inschS = formatList(inschS, lognameS);
    teamsS = formatList(teamsS, lognameS);
    // Counselor, advisor and homeroom lists go straight to formatCSV, and the filters below treat
    // the result "''" as empty rather than the empty string.
    counselorsS = StringUtil.formatCSV((String)gstusHM.get("counselors"), false);
    advisorsS = StringUtil.formatCSV((String)gstusHM.get("advisors"), false);
    hteainlistS = StringUtil.formatCSV((String)gstusHM.get("homeroomList"), false);
    
    if (userclubS == null) {
      userclubS = "";
    }
    userclubS = userclubS.trim();
    // The ALL check runs on the raw value; a formatted 'ALL' is caught later, when the code stores
    // are built.
    if ((!userclubS.equals("ALL")) && (!userclubS.equals(""))) {
      userclubS = formatList(userclubS, lognameS);
    }
    if (usersportS == null) {
      usersportS = "";
    }
    usersportS = usersportS.trim();
    if ((!usersportS.equals("ALL")) && (!usersportS.equals(""))) {
      usersportS = formatList(usersportS, lognameS);
    }
    // spedCodesV holds codes a student must have and spedCodesV2 holds codes that exclude a
    // student. Both become comma lists in their given order; for example, codes A, blank, B give
    // "A,B".
    Vector spedCodesV = (Vector)gstusHM.get("spedCodesV");
    if (spedCodesV == null) {
      spedCodesV = new Vector(1, 1);
    }
    Vector spedCodesV2 = (Vector)gstusHM.get("spedCodesV2");
    if (spedCodesV2 == null) {
      spedCodesV2 = new Vector(1, 1);
    }
    String spedCodesListS = "";
    String exspedCodesListS = "";
    
    boolean addemptySpecBool = false;
    boolean addemptySpecBool2 = false;
    try {
      for (int sI = 0; sI < spedCodesV.size(); sI++) {
    	String cdS = spedCodesV.elementAt(sI).toString();
    	cdS = StringUtil.scrub(cdS);
    	// Blank codes are not added to the list; they only set the flag
    	if ((cdS.trim().equals("")) || (cdS.trim().equals("``")) || (cdS.trim().equals("''"))) {
          addemptySpecBool = true;
          continue;
    	}
        if (spedCodesListS.equals("")) {
          spedCodesListS = cdS;
        } else {
          spedCodesListS += "," + cdS;
        }
      }
    } catch (Exception clist) {
      clist.printStackTrace();
    }
    try
    {
      for (int sI = 0; sI < spedCodesV2.size(); sI++) {
    	String cdS = spedCodesV2.elementAt(sI).toString();
    	cdS = StringUtil.scrub(cdS);
    	// Blank codes are not added to the list; they only set the flag
    	if ((cdS.trim().equals("")) || (cdS.trim().equals("``")) || (cdS.trim().equals("''"))) {
          addemptySpecBool2 = true;
          continue;
    	}
        if (exspedCodesListS.equals("")) {
          exspedCodesListS = cdS;
        } else {
          exspedCodesListS += "," + cdS;
        }
      }
    } catch (Exception clist) {
      clist.printStackTrace();
    }
    // These formatted lists feed the two SPEC code stores; an empty list leaves its store null.
    spedCodesListS = formatList(spedCodesListS, lognameS);
    exspedCodesListS = formatList(exspedCodesListS, lognameS);
    
    Vector returnV = new Vector(1, 1);
    
    // Each code store is built only when its list names specific codes, meaning it is not empty,
    // ALL, '' or 'ALL'. A null store turns that filter off, and a build that throws is printed and
    // likewise leaves the filter off.
    isInCodeStore inClubs = null;
    try {
      if ((!userclubS.equals("ALL")) && (!userclubS.equals("")) && (!userclubS.equals("''")) && (!userclubS.equals("'ALL'"))) {
        inClubs = new isInCodeStore(codestoreD, dlink.getConnection(), indistS, "CLUBS", userclubS);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    isInCodeStore inProgs = null;
    try {
      if ((!userprogramS.equals("ALL")) && (!userprogramS.equals("")) && (!userprogramS.equals("''")) && (!userprogramS.equals("'ALL'"))) {
        inProgs = new isInCodeStore(codestoreD, dlink.getConnection(), indistS, "PROGRAMS", userprogramS);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    isInCodeStore inSpec = null;
    try {
      if ((!spedCodesListS.equals("ALL")) && (!spedCodesListS.equals("")) && (!spedCodesListS.equals("''")) && (!spedCodesListS.equals("'ALL'"))) {
        inSpec = new isInCodeStore(codestoreD, dlink.getConnection(), indistS, "SPEC", spedCodesListS);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The exclusion store uses the same SPEC category as inSpec but works the other way round: a
    // match drops the student.
    isInCodeStore excSpec = null;
    try {
      if ((!exspedCodesListS.equals("ALL")) && (!exspedCodesListS.equals("")) && (!exspedCodesListS.equals("''")) && (!exspedCodesListS.equals("'ALL'"))) {
        excSpec = new isInCodeStore(codestoreD, dlink.getConnection(), indistS, "SPEC", exspedCodesListS);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    isInCodeStore inSport = null;
    try {
      if ((!usersportS.equals("ALL")) && (!usersportS.equals("")) && (!usersportS.equals("''")) && (!usersportS.equals("'ALL'"))) {
        inSport = new isInCodeStore(codestoreD, dlink.getConnection(), indistS, "SPORTS", usersportS);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Null homeroom, counselor, advisor and team values come back as empty strings, and the grade
    // is converted with to_number so it is returned as a number rather than a padded code.
    String SelectS = "SELECT distinct stschool,stlname,stfname,stmidname,stsidno,stldate,case when sthomeroom is null then '' else sthomeroom end as sthomeroom,case when stcounselor is null then '' else stcounselor end as stcounselor,case when stadvisor is null then '' else stadvisor end as stadvisor,to_number(stgrade,'00') as stgrade,stdistrict,stschool,stlockernum,stlockercombo,recnum ";
    if (includeTeamBool) {
      SelectS = SelectS + ",case when stteam is null then '' else stteam end as stteam ";
    }
    // Year and district are the first two bind parameters. Every later value except the two as-of
    // dates is written into the SQL text, so the bind order below depends only on skipInactiveBool
    // and the as-of date.
    SelectS = SelectS + "FROM stu0001 WHERE styear=? and stdistrict=? ";
    // With a school list and showremote, a student qualifies by being in one of the schools or by
    // being scheduled in a remote section offered by those schools; with the school list alone,
    // only the first test applies.
    if (!inschS.equals(""))
    {
      if (remotescheduledB) {
        SelectS = SelectS + 
          "AND ((stschool IN (" + inschS + ") OR ";
        SelectS = SelectS + " (styear = '" + inyrS + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " + 
          "schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + inyrS + "' " + 
          "AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict = '" + indistS + "' " + 
          "AND revocdistrict = redistrict and stschool=scschool " + 
          " AND revocschool = reschool AND revocschool IN (" + inschS + ") " + 
          "AND stsidno = scsidno AND resection = scsec " + 
          "AND resection IN (SELECT DISTINCT resection " + 
          "FROM resource WHERE reyear = '" + inyrS + "' " + 
          "AND redistrict='" + indistS + "' AND reschool IN (" + inschS + ") " + 
          "AND reisremote = true) ";
        // In the remote branch an as-of date further limits the remote students to those enrolled
        // on that date: entry on or before it and leave on or after it.
        if (!asofdateS.equals("")) {
          SelectS = SelectS + "AND ((stldate IS NULL OR stldate >= to_date('" + asofdateS + "','MM/DD/YYYY')) " + 
            "AND (stedate IS NULL OR stedate <= to_date('" + asofdateS + "','MM/DD/YYYY'))) ";
        }
        SelectS = SelectS + ")))) ";
      } else {
        SelectS = SelectS + " and stschool in (" + inschS + ") ";
      }
    }
    else if (remotescheduledB) {
      SelectS = SelectS + "AND ";
      SelectS = SelectS + " (styear = '" + inyrS + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " + 
        "schedprd,resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + inyrS + "' " + 
        "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict='" + indistS + "' " + 
        "AND redistrict = revocdistrict and stschool=scschool " + 
        " AND revocschool = reschool " + 
        "AND stsidno = scsidno AND resection = scsec " + 
        "AND resection IN (SELECT DISTINCT resection " + 
        "FROM resource WHERE reyear = '" + inyrS + "' AND reisremote = true) ";
      if (!asofdateS.equals("")) {
        SelectS = SelectS + "AND ((stldate IS NULL OR stldate >= to_date('" + asofdateS + "','MM/DD/YYYY')) " + 
          "AND (stedate IS NULL OR stedate <= to_date('" + asofdateS + "','MM/DD/YYYY'))) ";
      }
      SelectS = SelectS + ")) ";
    }
    

    // With gender codes M,F and inclNoGenderBool true, the clause accepts a null or empty stgender
    // or one in the list, so students with no gender recorded still appear.
    if (!genderS.equals(""))
    {
      if (inclNoGenderBool) {
        SelectS = SelectS + " and (stgender is null or stgender = '' or stgender in (" + genderS + ")) ";
      } else {
        SelectS = SelectS + " and stgender in (" + genderS + ") ";
      }
    }
    if (!ethnicS.equals("")) {
      SelectS = SelectS + " and stethnic in (" + ethnicS + ") ";
    }
    if (!teamsS.equals(""))
    {
      if (inclNoTeamBool) {
        SelectS = SelectS + " and (stteam is null or stteam = '' or stteam in (" + teamsS + ")) ";
      } else {
        SelectS = SelectS + " and stteam in (" + teamsS + ") ";
      }
    }
    if (!counselorsS.equals("''"))
    {
      if (inclNoCounselorBool) {
        SelectS = SelectS + " and (stcounselor is null or stcounselor = '' or stcounselor in (" + counselorsS + ")) ";
      } else {
        SelectS = SelectS + " and stcounselor in (" + counselorsS + ") ";
      }
    }
    if (!advisorsS.equals("''"))
    {
      if (inclNoAdvisorBool) {
        SelectS = SelectS + " and (stadvisor is null or stadvisor = '' or stadvisor in (" + advisorsS + ")) ";
      } else {
        SelectS = SelectS + " and stadvisor in (" + advisorsS + ") ";
      }
    }
    // sLEPOnlyBool keeps only students whose English proficiency code is 02; skipLEPBool drops
    // them and keeps students with a blank or null code.
    if (sLEPOnlyBool) {
      SelectS = SelectS + "and stenglishprof = '02' ";
    }
    if (skipLEPBool) {
      SelectS = SelectS + "and (stenglishprof is null OR stenglishprof = '' OR stenglishprof != '02') ";
    }
    if (tmpGdS == null) {
      tmpGdS = "";
    }
    tmpGdS = tmpGdS.trim();
    // Blank grades mean ALL, which adds no grade filter.
    if (tmpGdS.equals("")) {
      tmpGdS = "ALL";
    }
    if (!tmpGdS.equals("ALL"))
    {
      tmpGdS = formatList(tmpGdS, lognameS);
      SelectS = SelectS + " and stgrade in (" + tmpGdS + ") ";
    }
    // These are the only other placeholders. The student must have entered on or before the as-of
    // date and must not have left by it; a leave date equal to the as-of date counts as gone.
    if ((skipInactiveBool) && (!asofdateS.equals(""))) {
      SelectS = SelectS + " AND ((stedate is null or stedate <= to_date(?,'MM/DD/YYYY'))" + 
        " and (stldate is null or stldate > to_date(?,'MM/DD/YYYY'))) ";
    }
    // Worked cases: a list with usenotassignedBool on gives AND (sthomeroom in (list) OR blank
    // homeroom); a list with it off gives AND (sthomeroom in (list)); no list, with procHomeroom
    // and the flag on, gives AND blank homeroom; no list otherwise adds nothing. Parentheses
    // opened and closed across these branches must stay balanced.
    if ((procHomeroomBool) || (!hteainlistS.equals("''"))) {
      if ((!hteainlistS.equals("''")) || (usenotassignedBool)) {
        if (!hteainlistS.equals("''")) {
          SelectS = SelectS + "AND (sthomeroom in (" + hteainlistS + ") ";
        }
        if (usenotassignedBool) {
          if (!hteainlistS.equals("''")) {
            SelectS = SelectS + "OR (sthomeroom is null or sthomeroom = '') ";
            SelectS = SelectS + ") ";
          } else {
            SelectS = SelectS + "AND (sthomeroom is null or sthomeroom = '') ";
          }
        } else {
          SelectS = SelectS + ") ";
        }
      }
      // Homeroom processing sorts by homeroom first, overriding any caller sortorder.
      if (procHomeroomBool) {
        orderbyS = " sthomeroom,stlname,stfname,stldate desc";
      }
    }
    if (!orderbyS.equals("")) {
      SelectS = SelectS + " order by " + orderbyS;
    }
    PreparedStatement sPS = dlink.prepareStatement(SelectS, false);
    sPS.setString(1, inyrS);
    sPS.setString(2, indistS);
    
    // Parameters 3 and 4 exist only when the inactive clause was added, and both get the same
    // as-of date.
    int ndxI = 3;
    if ((skipInactiveBool) && (!asofdateS.equals(""))) {
      sPS.setString(ndxI, asofdateS);
      ndxI++;
      sPS.setString(ndxI, asofdateS);
      ndxI++;
    }
    // Logs the prepared statement's text under an empty log name so the built query can be
    // checked.
    miscLogFile.log("", "scPrintStuSelSchedulesrecords", "scPrintStuSelSchedulesrecords.getStudents() " +
      "sql: " + sPS.toString());
    
    ResultSet sRS = sPS.executeQuery();
    // first() moves to the first row, so the loop is a do-while; a continue inside it still runs
    // sRS.next(), which skips only that row.
    if ((sRS != null) && (sRS.first()))
    {
      String lastSidno = "";
      String oldStudentS = "";
      
      String nextStuLNameS = "";
      String nextStuFNameS = "";
      String nextStuMidNameS = "";
      String fullNameS = "";
      String hroomS = "";
      String sidnoS = "";
      String nextgdS = "";
      String sdistS = "";
      String sschS = "";
      String mlocknumS = "";
      String mlockcomboS = "";
      String mcounselorS = "";
      String madvisorS = "";
      String recnumS = "";
      String mteamS = "";
      
      // An empty as-of date means today; a date not in MM/dd/yyyy form makes parse throw out of
      // getStudents.
      Date asofDate = new Date();
      
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      if (!asofdateS.equals("")) {
        asofDate = sdf.parse(asofdateS);
      }
      // isSped is built from the formatted school list and the as-of date, and is504 from the
      // district of the first row; both then answer per student id for every row.
      isSped isSped = new isSped(asofDate, dlink.getConnection(), inyrS, inschS, "", false);
      

      is504 is = new is504(asofDate, dlink.getConnection(), sRS.getString("stdistrict"));
      do
      {
        nextStuLNameS = sRS.getString("stlname");
        if (nextStuLNameS == null) {
          nextStuLNameS = "";
        }
        nextStuLNameS = nextStuLNameS.trim();
        nextStuFNameS = sRS.getString("stfname");
        if (nextStuFNameS == null) {
          nextStuFNameS = "";
        }
        nextStuFNameS = nextStuFNameS.trim();
        nextStuMidNameS = sRS.getString("stmidname");
        if (nextStuMidNameS == null) {
          nextStuMidNameS = "";
        }
        nextStuMidNameS = nextStuMidNameS.trim();
        
        nextgdS = sRS.getString("stgrade");
        if (nextgdS == null) {
          nextgdS = "";
        }
        nextgdS = nextgdS.trim();
        sidnoS = sRS.getString("stsidno");
        if (sidnoS == null) {
          sidnoS = "";
        }
        sidnoS = sidnoS.trim();
        
        // A student is kept only if listed in every active inclusion store and absent from the
        // exclusion store; a lookup that throws is printed and the student is kept.
        if (inClubs != null) {
          try {
            if (!inClubs.isInCodeStore(sidnoS)) {
              continue;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        if (inProgs != null) {
          try {
            if (!inProgs.isInCodeStore(sidnoS)) {
              continue;
            }
          } catch (Exception e) {
            e.printStackTrace();
          } }
        if (inSpec != null) {
          try {
            if (!inSpec.isInCodeStore(sidnoS)) {
              continue;
            }
          } catch (Exception e) {
            e.printStackTrace();
          } }
        if (excSpec != null) {
          try {
            if (excSpec.isInCodeStore(sidnoS)) {
              continue;
            }
          } catch (Exception e) {
            e.printStackTrace();
          } }
        if (inSport != null) {
          try {
            if (!inSport.isInCodeStore(sidnoS)) {
              continue;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        hroomS = sRS.getString("sthomeroom");
        if (hroomS == null) {
          hroomS = "";
        }
        hroomS = hroomS.trim();
        
        sdistS = sRS.getString("stdistrict");
        if (sdistS == null) {
          sdistS = "";
        }
        sdistS = sdistS.trim();
        sschS = sRS.getString("stschool");
        if (sschS == null) {
          sschS = "";
        }
        sschS = sschS.trim();
        mlocknumS = sRS.getString("stlockernum");
        if (mlocknumS == null) {
          mlocknumS = "";
        }
        mlocknumS = mlocknumS.trim();
        mlockcomboS = sRS.getString("stlockercombo");
        if (mlockcomboS == null) {
          mlockcomboS = "";
        }
        mlockcomboS = mlockcomboS.trim();
        mcounselorS = sRS.getString("stcounselor");
        if (mcounselorS == null) {
          mcounselorS = "";
        }
        mcounselorS = mcounselorS.trim();
        madvisorS = sRS.getString("stadvisor");
        if (madvisorS == null) {
          madvisorS = "";
        }
        madvisorS = madvisorS.trim();
        // recnum is read for every row but placed in a row only when includeRecnumBool is set.
        recnumS = sRS.getString("recnum");
        if (recnumS == null) {
          recnumS = "";
        }
        recnumS = recnumS.trim();
        if (includeTeamBool) {
          mteamS = sRS.getString("stteam");
          if (mteamS == null) {
            mteamS = "";
          }
          mteamS = mteamS.trim();
        }
        // Names are built as last, first, middle with single spaces, skipping blank parts; a row
        // with no last name is dropped.
        if (!nextStuLNameS.equals("")) {
          fullNameS = nextStuLNameS;
          if (!nextStuFNameS.equals("")) {
            fullNameS += " " + nextStuFNameS;
            if (!nextStuMidNameS.equals("")) {
              fullNameS += " " + nextStuMidNameS;
            }
          }
          else if (!nextStuMidNameS.equals("")) {
            fullNameS += " " + nextStuMidNameS;
          }
        }
        else
        {
          continue;
        }
        // Padding and cutting to 40 characters happen only when the id differs from the previous
        // row's. For example, "Lee Ann" (7 characters) gets 33 trailing spaces, while a repeated
        // id keeps the unpadded name just built.
        if (!lastSidno.equals(sidnoS))
        {
          lastSidno = sidnoS;
          try
          {
            if (fullNameS.length() < 40) {
              do
              {
                fullNameS += " ";
              } while (fullNameS.length() < 40);
            }
          } catch (Exception e) {}
          try {
            if (fullNameS.length() > 40) {
              fullNameS = fullNameS.substring(0, 40);
            }
          } catch (Exception e) {}
          oldStudentS = fullNameS;
        }
        // Each of the sped and 504 filters applies only when exactly one of its two flags is set.
        // spedOnly alone keeps sped students, skipSped alone drops them, and both set or neither
        // set leaves everyone in.
        boolean checkPart1 = true;
        boolean checkPart2 = true;
        if ((spedOnlyBool) && (!skipSpedBool)) {
          checkPart1 = isSped.isSpedStudent(sidnoS);
        }
        else if ((skipSpedBool) && (!spedOnlyBool)) {
          checkPart1 = !isSped.isSpedStudent(sidnoS);
        }
        if ((s504OnlyBool) && (!skip504Bool)) {
          checkPart2 = is.is504(sidnoS);
        }
        else if ((skip504Bool) && (!s504OnlyBool)) {
          checkPart2 = !is.is504(sidnoS);
        }
        
        if ((checkPart1) && (checkPart2))
        {

          // Cloning the template gives each row its own Vector of the right length; values land at
          // their header's index, so a caller-defined header order is honoured.
          Vector colsV = (Vector)defV.clone();
          if (showSelColumnBool) {
            // The selection cell starts checked for every row.
            colsV.setElementAt(new Boolean(true), headersV.indexOf("sel"));
          }
          colsV.setElementAt(fullNameS, headersV.indexOf("name"));
          colsV.setElementAt(sidnoS, headersV.indexOf("sidno"));
          colsV.setElementAt(nextgdS, headersV.indexOf("gd"));
          colsV.setElementAt(hroomS, headersV.indexOf("homeroom"));
          colsV.setElementAt(sdistS, headersV.indexOf("dist"));
          colsV.setElementAt(sschS, headersV.indexOf("sch"));
          colsV.setElementAt(mlocknumS, headersV.indexOf("lockernum"));
          colsV.setElementAt(mlockcomboS, headersV.indexOf("lockercombo"));
          colsV.setElementAt(mcounselorS, headersV.indexOf("counselor"));
          colsV.setElementAt(madvisorS, headersV.indexOf("advisor"));
          if (includeTeamBool) {
            colsV.setElementAt(mteamS, headersV.indexOf("team"));
          }
          if (includeRecnumBool) {
            colsV.setElementAt(recnumS, headersV.indexOf("recnum"));
          }
          returnV.addElement((Vector)colsV.clone());
          colsV = null;
        }
      } while (sRS.next());
    }
    return returnV;
  }
  
  /**
   * Returns a map from trimmed student id to a four-element Vector of locker number, locker
   * combination, state id and team, each trimmed, with nulls stored as empty strings. If several
   * rows share an id, the last one read wins.
   */
  public HashMap getStudentsLockIdTeam(String asofdateS, String inyrS, String indistS, String inschS, boolean skipInactiveBool, PCLDataLink dlink)
    throws Exception
  {
    HashMap returnHM = new HashMap();
    String SelectS = "SELECT distinct stsidno,stlockernum,stlockercombo,ststateid,stteam FROM stu0001 WHERE styear=? and stdistrict=? and stschool=? ";
    // When inactive students are skipped, only the leave date is checked: a student with no leave
    // date, or one after the as-of date, is kept, and the entry date is not checked here.
    if ((skipInactiveBool) && (!asofdateS.equals(""))) {
      SelectS = SelectS + " AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY')) ";
    }
    PreparedStatement sPS = dlink.prepareStatement(SelectS, false);
    sPS.setString(1, inyrS);
    sPS.setString(2, indistS);
    sPS.setString(3, inschS);
    if ((skipInactiveBool) && (!asofdateS.equals(""))) {
      sPS.setString(4, asofdateS);
    }
    ResultSet sRS = sPS.executeQuery();
    if ((sRS != null) && (sRS.first()))
    {
      String msidnoS = "";
      String mlocknumS = "";
      String mlockcomboS = "";
      String mstateidS = "";
      String mteamS = "";
      do
      {
        msidnoS = sRS.getString("stsidno");
        if (msidnoS == null) {
          msidnoS = "";
        }
        msidnoS = msidnoS.trim();
        mlocknumS = sRS.getString("stlockernum");
        if (mlocknumS == null) {
          mlocknumS = "";
        }
        mlocknumS = mlocknumS.trim();
        mlockcomboS = sRS.getString("stlockercombo");
        if (mlockcomboS == null) {
          mlockcomboS = "";
        }
        mlockcomboS = mlockcomboS.trim();
        mstateidS = sRS.getString("ststateid");
        if (mstateidS == null) {
          mstateidS = "";
        }
        mstateidS = mstateidS.trim();
        mteamS = sRS.getString("stteam");
        if (mteamS == null) {
          mteamS = "";
        }
        mteamS = mteamS.trim();
        Vector colsV = new Vector(1, 1);
        colsV.addElement(mlocknumS);
        colsV.addElement(mlockcomboS);
        colsV.addElement(mstateidS);
        colsV.addElement(mteamS);
        returnHM.put(msidnoS, colsV);
      } while (sRS.next());
    }
    return returnHM;
  }
  
  /**
   * Returns the list scrubbed, with every backtick and single quote removed, then passed through
   * formatCSV; since all quotes are gone by then, formatCSV runs for any non-empty list. An empty
   * list comes back empty. On an exception the list is returned as it stood when the failure
   * happened, and the failure is logged under lognameS.
   */
  public String formatList(String inlistS, String lognameS)
  {
    String rlistS = inlistS;
    try {
      rlistS = StringUtil.scrub(rlistS);
      if (!rlistS.equals(""))
      {
        rlistS = rlistS.replaceAll("`", "");
        rlistS = rlistS.replaceAll("''", "");
        rlistS = rlistS.replaceAll("'", "");
        if (!rlistS.contains("'")) {
          rlistS = StringUtil.formatCSV(rlistS, false);
        }
      }
    } catch (Exception parsesch) {
      parsesch.printStackTrace();
      miscLogFile.logStackTrace(lognameS, "Print Student Schedules (problem formatting a list)", parsesch.getMessage(), parsesch.getStackTrace());
    }
    return rlistS;
  }
  


  /**
   * Looks up the calendar start for the year, district and school. It returns that start in
   * MM/dd/yyyy form when the current date is before it and otherwise returns the current date
   * unchanged; for example, 08/20 in a year whose calendar starts 09/02 yields 09/02. An empty
   * current date, a missing calendar or any failure also returns the input unchanged.
   */
  private String firstDaySchool(String yearS, String districtS, String schnumS, String currdateS, PCLDataLink dlink)
  {
    String activeDateS = currdateS;
    try {
      HashMap map = new HashMap();
      map.put("year", yearS);
      map.put("district", districtS);
      map.put("school", schnumS);
      
      PamsData dPD = SetupValue.getCalendarStartDate(dlink.getConnection(), map, null);
      map = null;
      
      if (dPD != null) {
        try {
          if (!activeDateS.equals("")) {
            Vector startV = new Vector();
            PamsData startPD = new PamsData();
            // The start date is read from the first cell of the first row of the returned data.
            startV = dPD.getRow(0);
            startPD = (PamsData)startV.elementAt(0);
            startV = null;
            Date startdateD = (Date)startPD.getCellObject(0, 0);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            Date activeD = sdf2.parse(activeDateS);
            if (activeD.before(startdateD)) {
              activeDateS = sdf2.format(startdateD);
            }
            activeD = null;
            startdateD = null;
            startPD = null;
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      dPD = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return activeDateS;
  }
}
