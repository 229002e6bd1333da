/*
 * Builds a report of students whose longest run of back-to-back absences on instructional days
 * meets a count rule, and returns it as a PamsData table. getList first runs checkErrors, which
 * turns a missing permission, or one other than RW or RO, into a one-row error table that is
 * returned unchanged. Otherwise it reads filters from the param map and builds one SQL query that
 * returns each matching student with a comma-joined list of absence dates. It then narrows those
 * rows in Java with code-store, sped and 504 checks. For each school it caches the ordered
 * instructional days from getInstrDays, measures runs of absences by their positions in that list,
 * and adds one row per qualifying student.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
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

/**
 * Holds only static helpers; the public constructor keeps no state.
 */
public class atConsecutiveAbsLogic {

  public atConsecutiveAbsLogic(){ }

  /**
   * Returns the permission error table as it is; otherwise the 21 header columns are set before
   * the query runs, and any later failure is logged while the rows already added are still
   * returned.
   */
  public static PamsData getList(Connection con, HashMap param, secAdd sa) {
    miscLogFile.log(sa.getUserName(), "atConsecutiveAbsLogic", "<getList>");

    PCLDataLink dlink = new PCLDataLink(con);
    PamsData pd = checkErrors(dlink, param, sa);

    try {
      // A non-empty result from checkErrors can only be the permission error row, so the report is
      // not built.
      if (pd.getRowCount()>0) { return pd; }

      // A quoted empty literal marks an unset CSV filter; every list below starts as this value,
      // and each SQL clause is added only when its list differs from it.
      String emptyValue = "''";
      isSped spedCheck = null;
      is504 is504Check = null;
      HashMap schHM = new HashMap();

      //psql datatypes
      SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
      // sdf gives the yyyy-MM-dd text used in SQL literals; sdf2 gives the MM/dd/yyyy form passed
      // to the sped check.
      SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

      String year         = "";
      String district     = "";
      String schoolList   = emptyValue;
      String genderList   = emptyValue;
      String raceList     = emptyValue;
      String gradeList    = emptyValue;
      String teamList     = emptyValue;
      String progList     = emptyValue;
      String specList     = emptyValue;
      String clubList     = emptyValue;
      String sportList    = emptyValue;
      String homeList     = emptyValue;
      String counList     = emptyValue;
      String recnums      = emptyValue;
      String sidnoList    = emptyValue;
      String skipCds      = emptyValue;
      String absType      = "";
      String show         = "";
      String s504         = "";
      // Stays 1 when the absences param is missing or not an integer, because that catch leaves it
      // untouched.
      int absCount        = 1;
      java.util.Date fromDate  = null;
      java.util.Date toDate    = null;
      java.util.Date asofDate  = null;
      Boolean showRemote  = false;
      Boolean active      = true;
      
      isInCodeStore inSpec = null;
      isInCodeStore inClubs = null;
      isInCodeStore inSports = null;
      isInCodeStore inPrograms = null;

      try { year = StringUtil.scrub((String)param.get("year"));} 
      catch (Exception e) { year = ""; }

      try { district = StringUtil.scrub((String)param.get("district")); }
      catch (Exception e) { district = sa.getDistrict(); }

      try { schoolList = StringUtil.formatCSV((String)param.get("school")); }
      catch (Exception e) { schoolList = emptyValue; }
      
      try { sidnoList = StringUtil.formatCSV((String)param.get("sidno")); }
      catch (Exception e) { sidnoList = emptyValue; }

      try { recnums = StringUtil.formatCSV((String)param.get("recnums")); }
      catch (Exception e) { recnums = emptyValue; }
      
      try { genderList = StringUtil.formatCSV((String)param.get("gender")); }
      catch (Exception e) { genderList = emptyValue; }

      try { raceList = StringUtil.formatCSV((String)param.get("ethnic")); }
      catch (Exception e) { raceList = emptyValue; }

      try { gradeList = StringUtil.formatCSV((String)param.get("grade")); }
      catch (Exception e) { gradeList = emptyValue; }

      try { teamList = StringUtil.formatCSV((String)param.get("team"), false); }
      catch (Exception e) { teamList = emptyValue; }
      
      try { specList = StringUtil.formatCSV((String)param.get("spec")); }
      catch (Exception e) { specList = emptyValue; }
      
      try { clubList = StringUtil.formatCSV((String)param.get("club")); }
      catch (Exception e) { clubList = emptyValue; }
      
      try { sportList = StringUtil.formatCSV((String)param.get("sport")); }
      catch (Exception e) { sportList = emptyValue; }
      
      try { progList = StringUtil.formatCSV((String)param.get("program")); }
      catch (Exception e) { progList = emptyValue; }

      // A missing homeroom is passed as an empty string rather than null; team, homeroom and
      // counselor use the formatCSV variant called with false.
      try { homeList = StringUtil.formatCSV((String)param.get("homeroom")==null?"":(String)param.get("homeroom"), false); }
      catch (Exception e) { homeList = emptyValue; }

      try { counList = StringUtil.formatCSV((String)param.get("counselor"), false); }
      catch (Exception e) { counList = emptyValue; }

      try { skipCds = StringUtil.formatCSV((String)param.get("skipCodes")); }
      catch (Exception e) { skipCds = emptyValue; }
      
      try { absCount = Integer.parseInt((String)param.get("absences")); }
      catch (Exception e) {  }

      try { absType = StringUtil.scrub((String)param.get("absType")); }
      catch (Exception e) { absType = ">="; }
      
      try { show = StringUtil.scrub((String)param.get("sped")); }
      catch (Exception e) { show = ""; }
      
      try { s504 = StringUtil.scrub((String)param.get("504")); }
      catch (Exception e) { s504 = ""; }
      
      // A missing key yields null, not an exception, so the fallback to today applies only to a
      // value of the wrong type; null dates are filled from year below.
      try { fromDate = (java.util.Date)param.get("fromDate"); }
      catch (Exception e) { fromDate = new java.util.Date(); }

      try { toDate = (java.util.Date)param.get("toDate"); }
      catch (Exception e) { toDate = new java.util.Date(); }

      try { asofDate = (java.util.Date)param.get("asofdate"); }
      catch (Exception e) { asofDate = new java.util.Date(); }

      try { showRemote = ((Boolean)param.get("showRemote")).booleanValue(); }
      catch (Exception e) { showRemote = false; }

      try { active = ((Boolean)param.get("activeOnly")).booleanValue(); }
      catch (Exception e) { active = true; }
      
      try {
        if (fromDate == null) {
          // year is read as two two-digit years, and digits above 77 map to the 1900s. For '2324',
          // startY 23 becomes 2023 and fromDate becomes 1 July 2023, because the Date constructor
          // counts years from 1900 and months from zero.
          int startY = Integer.parseInt(year.substring(0,2));
          startY = startY > 77 ? 1900+startY : 2000+startY ;
          fromDate = new java.util.Date(startY-1900, 6, 1);
        }
      } catch (Exception e) { }
      
      try {
        if (toDate == null) {
          // The last two digits give the end, so for '2324' toDate is 30 June 2024 (month 5). A
          // short or non-numeric year leaves the date null and its SQL text empty.
          int endY = Integer.parseInt(year.substring(2,4));
          endY = endY > 77 ? 1900+endY : 2000+endY ;
          toDate = new java.util.Date(endY-1900, 5, 30);
        }
      } catch (Exception e) { }

      String fromDateS = fromDate!=null?sdf.format(fromDate):"";
      String toDateS = toDate!=null?sdf.format(toDate):"";

      // Shared attendance filter: it ties rows to the outer student by district and sidno, keeps
      // the date range inclusive, and drops rows whose codes fall in the fixed set or in
      // skipCodes, while NULL codes are kept.
      String absWhere = "" +
        " FROM attendance WHERE atdistrict = stdistrict AND atsidno = stsidno AND atrecdate >= '" + fromDateS + "' AND atrecdate <= '" + toDateS + "' " +
        "AND (atcocd IS NULL OR atcocd NOT IN('14','19','24')) " +
        "AND (atcicd IS NULL OR atcicd NOT IN('14','19','24')) " +
        "AND (atdrexcd IS NULL OR atdrexcd NOT IN('14','19','24')) ";

      if (!skipCds.equals(emptyValue)) {
        absWhere = absWhere +
          "AND (atcocd IS NULL OR atcocd NOT IN(" + skipCds + ")) " +
          "AND (atcicd IS NULL OR atcicd NOT IN(" + skipCds + ")) " +
          "AND (atdrexcd IS NULL OR atdrexcd NOT IN(" + skipCds + ")) ";
      }


      // Each student row carries its distinct absence dates in date order, joined by commas.
      // Parent and guardian names and phones are built with COALESCE, so a NULL part becomes empty
      // text, and null entry or leave dates show as the range bounds.
      String sql = "" +
        "SELECT (stu0001.recnum) AS strecnum, stdistrict, stschool, styear, stlname, stfname, stmidname, stsuffix, stsidno, stethnic, stgender, " +
        "(array_to_string(array(SELECT DISTINCT atrecdate " + absWhere + " ORDER BY atrecdate), ',')) AS absences, " +
        "(COALESCE(stmlname,'')||', '||COALESCE(stmfname,'')||' '||COALESCE(stmmidname,'')) AS MNAME, " +
        "(COALESCE(stflname,'')||', '||COALESCE(stffname,'')||' '||COALESCE(stfmidname,'')) AS FNAME, " +
        "(COALESCE(stglname,'')||', '||COALESCE(stgfname,'')||' '||COALESCE(stgmidname,'')) AS GNAME, " +
        "(COALESCE(stmhomeph,'')||COALESCE(stmhomeph1,'')) AS MHPHONE, " +
        "(COALESCE(stfhomeph,'')||COALESCE(stfhomeph1,'')) AS FHPHONE, " +
        "(COALESCE(stghomeph,'')||COALESCE(stghomeph1,'')) AS GHPHONE, " +
        "(COALESCE(stmcellph,'')||COALESCE(stmcellph1,'')) AS MCPHONE, " +
        "(COALESCE(stfcellph,'')||COALESCE(stfcellph1,'')) AS FCPHONE, " +
        "(coalesce(stgcellph,'')||COALESCE(stgcellph1,'')) AS GCPHONE, " +
        "case when stedate is null then '" + fromDateS + "' else stedate end AS stedate, " +
        "case when stldate is null then '" + toDateS   + "' else stldate end AS stldate " +
        "from stu0001 where ";

      // Explicit record numbers replace every year, school and demographic filter; only the
      // attendance check below still applies.
      if (!recnums.equals(emptyValue)) {
        sql += "stu0001.recnum IN (" + recnums + ") ";
      } else {
        sql += "styear='" + year + "' ";

        // With showRemote, students outside the listed schools also match when they have no leave
        // date and are scheduled in a section flagged reisremote that the listed schools teach for
        // this district.
        if (showRemote) {
          sql += "AND (stdistrict = '" + district + "' AND stschool in (" + schoolList + ") " +
                 "OR ( stldate IS NULL AND styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM schedprd, resource WHERE scyear = reyear AND reyear='" + year + "' AND scdistrict = redistrict AND redistrict = '" + district + "' AND scschool = reschool AND revocdistrict = '" + district + "' AND revocschool IN (" + schoolList + ") AND resection = scsec AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' AND redistrict = '" + district + "' AND reschool IN (" + schoolList + ") AND reisremote = true)))) ";
        } else {
          sql += "AND stdistrict = '" + district + "' AND stschool IN (" + schoolList + ") ";
        }

        // When a list begins with the empty quoted value, the blank choice was selected, so NULL
        // in that column also matches; otherwise only the listed values do. Gender has no NULL
        // case.
        if      (!sidnoList.equals(emptyValue) && sidnoList.startsWith(emptyValue)) { sql += "AND (stsidno IN ("   + sidnoList + ") OR stsidno IS NULL) "; }
        else if (!sidnoList.equals(emptyValue)) {             sql += "AND stsidno IN ("     + sidnoList   + ") "; }

        if (!genderList.equals(emptyValue))  {                sql += "AND stgender IN ("    + genderList  + ") "; }

        if      (!raceList.equals(emptyValue) && raceList.startsWith(emptyValue)) { sql += "AND (stethnic IN ("   + raceList + ")  OR stethnic IS NULL) "; }
        else if (!raceList.equals(emptyValue)) {              sql += "AND stethnic IN ("    + raceList    + ") "; }

        if      (!gradeList.equals(emptyValue) && gradeList.startsWith(emptyValue)) { sql += "AND (stgrade IN ("   + gradeList + ")  OR stgrade IS NULL) "; }
        else if (!gradeList.equals(emptyValue)) {           sql += "AND stgrade IN ("     + gradeList + ") "; }

        if      (!teamList.equals(emptyValue) && teamList.startsWith(emptyValue)) { sql += "AND (stteam IN ("   + teamList + ")  OR stteam IS NULL) "; }
        else if (!teamList.equals(emptyValue)) {            sql += "AND stteam IN ("      + teamList    + ") "; }

        if      (!homeList.equals(emptyValue) && homeList.startsWith(emptyValue)) { sql += "AND (sthomeroom IN ("   + homeList + ") OR sthomeroom IS NULL) "; }
        else if (!homeList.equals(emptyValue)) {            sql += "AND sthomeroom IN ("      + homeList + ") "; }

        if      (!counList.equals(emptyValue) && counList.startsWith(emptyValue)) { sql += "AND (stcounselor IN ("   + counList + ") OR stcounselor IS NULL) "; }
        else if (!counList.equals(emptyValue)) {            sql += "AND stcounselor IN ("      + counList + ") "; }

        // activeOnly keeps students whose enrollment span overlaps the report range, with missing
        // dates filled from that range; if either range date is missing, it tests overlap with
        // today instead.
        if(active){
          if(fromDate!=null && toDate!=null) {
            sql += "AND (CASE WHEN stedate IS NULL THEN '" + fromDateS + "' ELSE stedate END, " +
                   "CASE WHEN stldate IS NULL THEN '" + toDateS + "' ELSE stldate END) OVERLAPS " +
                   "('" + fromDateS +"'::date,'" +  toDateS +"'::date) ";
          } else {
            String tmpD = sdf.format(new java.util.Date());
            sql += "AND (CASE WHEN stedate IS NULL THEN current_date ELSE stedate END, " +
                   "CASE WHEN stldate IS NULL THEN current_date ELSE stldate END) OVERLAPS " +
                   "('" + tmpD +"'::date,'" +  tmpD +"'::date) ";
            tmpD = null;
          }
        }

        // Whatever activeOnly is set to, the student must be enrolled on the as-of date, meaning
        // entered on or before it and not yet left. A null asofDate throws here, and the outer
        // catch returns the empty table.
        sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " +
               "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";
      }

      // Keeps only students with at least one qualifying attendance row in range, using the same
      // exclusions as absWhere; LIMIT 1 keeps the scalar subquery to one sidno at most.
      sql += "AND stsidno = (SELECT atsidno FROM attendance WHERE atdistrict = stdistrict AND atsidno = stsidno AND atrecdate >= '" + fromDateS + "' AND atrecdate <= '" + toDateS + "' " +
             "AND (atcocd IS NULL OR atcocd NOT IN('14','19','24')) " +
             "AND (atcicd IS NULL OR atcicd NOT IN('14','19','24')) " +
             "AND (atdrexcd IS NULL OR atdrexcd NOT IN('14','19','24')) ";

      if (!skipCds.equals(emptyValue)) {
        sql += "AND (atcocd IS NULL OR atcocd NOT IN(" + skipCds + ")) " +
               "AND (atcicd IS NULL OR atcicd NOT IN(" + skipCds + ")) " +
               "AND (atdrexcd IS NULL OR atdrexcd NOT IN(" + skipCds + ")) ";
      }

      sql += "LIMIT 1) ";

      sql += "ORDER BY stdistrict, stschool, stlname, stfname";

      // Code-store lookups are created only for filters that were given, and the row loop tests
      // the same conditions, so a lookup is never used while null.
      if (!specList.equals("''")) {
        inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList);
      }
      if(!clubList.equals("''")){
        inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList);
      }
      if(!sportList.equals("''")){
        inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList);
      }
      if(!progList.equals(emptyValue)){
        inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", progList);
      }

      // spedCheck is built unless show is exactly 'ALL' and is used only for 'Sped Only' and 'Non
      // Sped'; is504Check is compared with 'All' and serves '504 Only' and 'Non 504'.
      if(!show.equals("ALL")){ spedCheck = new isSped(asofDate, con); }
      if(!s504.equals("All")){ is504Check = new is504(asofDate, con, district); }

      ResultSet rs = null;

      try {
        // The header names and their order must match the values added per row below; the absences
        // column ends up holding the longest run length, not the dates.
        Vector headerV=new Vector(1,1);
        headerV.add("stdistrict");
        headerV.add("stschool");
        headerV.add("stlname");
        headerV.add("stfname");
        headerV.add("stmidname");
        headerV.add("stsuffix");
        headerV.add("stsidno");
        headerV.add("stethnic");
        headerV.add("stgender");
        headerV.add("absences");
        headerV.add("mname");
        headerV.add("mhphone");
        headerV.add("mcphone");
        headerV.add("fname");
        headerV.add("fhphone");
        headerV.add("fcphone");
        headerV.add("gname");
        headerV.add("ghphone");
        headerV.add("gcphone");
        headerV.add("styear");
        headerV.add("recnum");

        pd.set_HEADER(headerV);

        rs = dlink.executeQuery(sql, false);

        rs.beforeFirst();

        String sidno = null;

        String stschool = null;
        Vector instrDaysV = null;


        int maxCount = 0;
        int count = 0;

        String tmpStart = null;
        String tmpEnd = null;

        String[] absences = null;

        int idx = -1;
        int instrIndex = -1;

        boolean use = true;
        boolean addRow = false;

        // Each row passes through every filter in turn. use starts true and any failed test clears
        // it, so the filters combine with AND.
        while(rs.next()) {
          use = true;
          sidno = null;

          sidno = StringUtil.scrub(rs.getString("stsidno"));
          //must be in spec
          if( specList.equals("''") ? false : !inSpec.isInCodeStore(sidno) ){
            use = false;
          }
          //must be in club
          if( clubList.equals("''") ? false : !inClubs.isInCodeStore(sidno) ){
            use = false;
          }
          //must be in sport
          if( sportList.equals("''") ? false : !inSports.isInCodeStore(sidno) ){
            use = false;
          }
          //must be in program
          if( progList.equals(emptyValue) ? false : !inPrograms.isInCodeStore(sidno) ){
            use = false;
          }

          if( show.equals("Sped Only") ) {
            if(!spedCheck.wasSpedStudent(sidno, sdf2.format(asofDate))) { use = false; }
          } else if( show.equals("Non Sped") ) {
            if(spedCheck.wasSpedStudent(sidno, sdf2.format(asofDate))) { use = false; }
          }

          if( s504.equals("504 Only") ){
            if( !is504Check.is504(sidno) ) { use = false; }
          } else if ( s504.equals("Non 504") ) {
            if( is504Check.is504(sidno) ) { use = false; }
          }

          // An empty absence list splits into one empty string, so length is never below 1. Except
          // under '<=', students with fewer absence dates than absCount are dropped before any
          // calendar work.
          absences = rs.getString("absences").split(",");

          if (!absType.equals("<=") && absences.length < absCount) {
            use = false;
          }

          if(use){
            stschool = StringUtil.scrub(rs.getString("stschool"));

            // Instructional days are fetched once per school and cached in schHM, so later
            // students of that school reuse the same ordered list of date strings.
            if( !schHM.containsKey(stschool) ) { 
              SchoolCalendar sc = new SchoolCalendar(con,district,stschool,year);
              tmpStart = sdf.format( sc.getSchoolStartDate() );
              tmpEnd = sdf.format( sc.getSchoolEndDate() );
              schHM.put(stschool, getInstrDays(dlink, year, district, stschool, tmpStart, tmpEnd, sa));
              sc = null;
              tmpStart = null;
              tmpEnd = null;
            }

            instrDaysV = (Vector)schHM.get(stschool);

            addRow = false;

            count =0;
            instrIndex = -1;
            maxCount = 0;

            // Turns each absence, in date order, into its position in the instructional day list.
            // A position exactly one past the previous one extends the run; anything else starts a
            // new run of 1. For positions 2,3,4,7, count goes 1,2,3,1 and maxCount ends at 3.
            // Weekends and holidays are not in the list, so they never break a run.
            for(idx=0; idx < absences.length; idx++){
              if ( instrIndex >= 0 ) {
                int newIndex = instrDaysV.indexOf(absences[idx]);

                if(newIndex==instrIndex+1){
                  instrIndex = newIndex;
                  count++;
                } else {
                  instrIndex = newIndex;
                  count = 1;

                  // Under '=', when a run breaks and the longest run so far already equals
                  // absCount, the row is accepted and the scan stops; with runs of 3 then 5 and
                  // absCount 3, the row is added at that break.
                  if (absType.equals("=") && absCount==maxCount ) {
                    addRow = true;
                    break;
                  }
                }
              } else {
                instrIndex = instrDaysV.indexOf(absences[idx]);
                count = 1;
              }

              if(count>=maxCount) { maxCount = count; }
            }

            // A longest run of 1 never qualifies under any absType, so '<=' lists only students
            // whose longest run is from 2 up to absCount.
            if (maxCount > 1) {
              if(absType.equals(">=") && maxCount >= absCount) {
                addRow = true;
              } else if (absType.equals("<=") && maxCount <= absCount) {
                addRow = true;
              } else if (absType.equals("=") && maxCount == absCount ) {
                addRow = true;
              }
            }

            if(addRow){
              // Values are added in headerV order; district comes from the parameter, not from the
              // row.
              Vector row = new Vector();

              row.add(district);                                                                           //district
              row.add(stschool);                                                                           //school
              row.add(StringUtil.scrub(rs.getString("stlname")));                                          //last
              row.add(StringUtil.scrub(rs.getString("stfname")));                                          //first
              row.add(StringUtil.scrub(rs.getString("stmidname")));                                        //middle
              row.add(StringUtil.scrub(rs.getString("stsuffix")));                                         //suffix
              row.add(sidno);                                                                              //sidno
              row.add(StringUtil.scrub(rs.getString("stethnic")));                                         //ethnic
              row.add(StringUtil.scrub(rs.getString("stgender")));                                         //gender
              // maxCount is at least 2 whenever a row is added, so the blank branch is not
              // reached.
              row.add(maxCount==0?"":(Integer)maxCount);                                                   //absences

              row.add(formatName(rs.getString("mname"), sa));                                                //mother name
              row.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("mhphone")));      //mother home
              row.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("mcphone")));      //mother cell

              row.add(formatName(rs.getString("fname"), sa));                                                //father name
              row.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("fhphone")));      //father home
              row.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("fcphone")));      //father cell

              row.add(formatName(rs.getString("gname"), sa));                                                //guard name
              row.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("ghphone")));      //guard home
              row.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("gcphone")));      //guard cell

              row.add(year);
              row.add(StringUtil.scrub(rs.getString("strecnum")));

              pd.addRow(row);
            }

            stschool = null;
          }
          sidno = null;
        }

        // The result set is closed only on this normal path; the nulling that follows just drops
        // local references.
        rs.close();
        dlink = null;
        spedCheck = null;
        sdf = null;
        sdf2 = null;
        schHM = null;
        skipCds = null;
        year = null;
        district = null;
        schoolList = null;
        genderList = null;
        raceList = null;
        gradeList = null;
        teamList = null;
        specList = null;
        clubList = null;
        sidnoList = null;
        sportList = null;
        homeList = null;
        counList = null;
        show = null;
        recnums = null;
        fromDate = null;
        toDate = null;
        schHM = null;

      } catch (Exception e) {
        // An error inside the query or the row loop is printed and logged, and pd keeps its header
        // and any rows added so far.
        e.printStackTrace();
        miscLogFile.logStackTrace(sa.getUserName(), "atConsecutiveAbsLogic", "", e.getStackTrace());
      }
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "atConsecutiveAbsLogic", "", e.getStackTrace());
    }

    return pd;
  }

  //Get the instructional days and use that to try and find the continuous days
  private static Vector getInstrDays(PCLDataLink dlink, final String year, final String district, final String school, final String startD, final String endD, secAdd sa) {
    // Returns the ordered instructional dates as text, which getList matches against absence dates
    // with indexOf, so both must use one text form. On failure the list is empty or partial; with
    // an empty list every position is -1, each run stays at 1, and no student qualifies.
    Vector instDaysV = new Vector();

    try {
      // Generates every date from startD to endD and keeps those inside a type '10' calendar entry
      // for this school, '' or '700'. It then drops Saturdays and Sundays ('D' gives 1 for Sunday
      // and 7 for Saturday) and any date inside a type '20', '30' or '50' entry.
      final String sql = "" +
                   "SELECT DISTINCT (to_date('" + startD + "', 'YYYY-MM-DD') + s.a) AS dates " +
                   "FROM generate_series(0,to_date('" + endD + "', 'YYYY-MM-DD')-to_date('" + startD + "', 'YYYY-MM-DD')) AS s(a), calendar " +
                   "WHERE clyear = '" + year + "' AND cldistrict = '" + district + "' " +
                   "and clschool IN ('', '700', '" + school + "') " +
                   "AND cltype = '10' AND clstart <= (to_date('" + startD + "', 'YYYY-MM-DD') + s.a) " +
                   "AND clend >= (to_date('" + startD + "', 'YYYY-MM-DD') + s.a) " +
                   "AND to_char((to_date('" + startD +"', 'YYYY-MM-DD') + s.a), 'D') NOT IN ('1', '7') " +
                   "AND (to_date('" + startD + "', 'YYYY-MM-DD') + s.a) NOT IN " +
                   "(SELECT DISTINCT clstart + generate_series(0,(clend-clstart)) FROM calendar " +
                   "WHERE clyear = '" + year + "' AND cldistrict = '" + district + "' " +
                   "AND clschool IN ('', '700', '" + school + "') " +
                   "AND cltype IN ('20', '30', '50')) " +
                   "ORDER BY (to_date('" + startD + "', 'YYYY-MM-DD') + s.a)";

      // Prints the full query to standard output on every call, which happens once per distinct
      // school.
      System.out.println("getInstrDays: " + sql);

      ResultSet rs = dlink.executeQuery(sql);

      rs.beforeFirst();

      while(rs.next()){
        instDaysV.add(rs.getString("dates"));
      }

    } catch (Exception e) {
      e.printStackTrace();
      miscLogFile.logStackTrace(sa.getUserName(), "atConsecutiveAbsLogic", "getInstrDays", e.getStackTrace());
    }

    return instDaysV;
  }

  /**
   * Name columns arrive as 'last, first middle'; when every part was NULL the scrubbed value can
   * be a lone comma, and that is returned as blank. A failure is logged and also gives blank.
   */
  private static String formatName(String name, secAdd sa) {
    try {
      name = StringUtil.scrub(name);
      return name.equals(",")?"":name;
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "atConsecutiveAbsLogic", "formatName", e.getStackTrace());
      return "";
    }
  }

  /**
   * Only permissions are checked. setErrorPD returns null when there is no message, so a permitted
   * user gets a new empty PamsData, and an exception also falls back to empty, which lets getList
   * go on.
   */
  private static PamsData checkErrors(PCLDataLink dlink, HashMap param, secAdd sa){
    miscLogFile.log(sa.getUserName(), "atConsecutiveAbsLogic", "Checking for errors.....");

    PamsData pd = null;

    try{
      //check permission
      pd = setErrorPD("PERMISSION DENIED", getPermMessage(param, sa), sa);

    } catch (Exception e){
      miscLogFile.logStackTrace(sa.getUserName(), "atConsecutiveAbsLogic", "getErrorPD", e.getStackTrace());
    }

    return pd==null?new PamsData():pd;
  }

  /**
   * Builds a one-row table with headers [ERRORMSG] and TITLE, message first; an empty message
   * means no error and yields null.
   */
  private static PamsData setErrorPD(String title, String message, secAdd sa){
    try{
      if(message.equals("")){ return null; }

      PamsData pd = new PamsData();
      pd.set_HEADER(new Vector(Arrays.asList(new String[]{"[ERRORMSG]","TITLE"})));
      pd.addRow(new Vector(Arrays.asList(new String[]{message,title})));

      return pd;
    } catch (Exception e){
      miscLogFile.logStackTrace(sa.getUserName(), "atConsecutiveAbsLogic", "setErrorPD", e.getStackTrace());
    }

    return null;
  }

  /**
   * Falls back to 'NA' when the key is missing, because toString on null throws and is caught; the
   * value is logged either way.
   */
  private static String getPermissions(HashMap param, secAdd sa) {
    String perms = "NA";
    try{ perms = param.get("permissions").toString(); }
    catch (Exception e){ miscLogFile.logStackTrace(sa.getUserName(), "atConsecutiveAbsLogic", "", e.getStackTrace()); }

    miscLogFile.log(sa.getUserName(), "atConsecutiveAbsLogic", "[PERMISSIONS] - " + perms);

    return perms;
  }

  private static String getPermMessage(HashMap param, secAdd sa){
    String perm = getPermissions(param, sa);

    // Only RW or RO, in any letter case, grant access. An empty message tells checkErrors there is
    // no error; 'NA' or any other value produces the denial text.
    if( perm.equalsIgnoreCase("RW") || perm.equalsIgnoreCase("RO") ) { return ""; }

    return "Permission Denied. If you feel this is incorrect, then please contact an administrator.";
  }

}
