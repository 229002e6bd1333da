/*
 * Builds the data behind a student enrollment status form. getList searches stu0001 for students
 * who match request filters and returns their name and id columns. getPrintValues turns a chosen
 * set of record numbers into twenty-column rows for a Jasper print layout. Both return a PamsData
 * holding a header vector and row vectors, and both log failures instead of throwing, so a caller
 * can get partial or empty data rather than an exception. getList first runs the permission check
 * through checkErrors, getPermMessage and setErrorPD, and stops with a one-row error PamsData
 * unless the permissions entry is RW or RO; it then filters in two passes, SQL conditions from the
 * parameter map and per-row Java tests for sped status and the SPEC, CLUBS and SPORTS code groups.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.awt.Image;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no shared state; each call builds its own PCLDataLink from the
 * connection it is given.
 */
public class stEnrollmentStatusFormLogic {
  
  
  //--------------------------------------------------------------------------
  /**
   * This function will perform the search for the student enrollment status form
   * logic needs.  Will parse the parameters and allow filtering by one or multiple
   * of the fallowing:
   *
   * > Year
   * > District [CSV list from multi select]
   * > School [CSV list from multi select]
   * > SIDNO [CSV list]
   * > Sex
   * > Ethnicity
   * > Grade
   * > Homeroom
   * > Team
   * > Counselor
   * > Sped Check
   * > SPORTS CSV list in txcode as 'SPORTS'
   * > CLUBS  CSV list in txcode as 'CLUBS'
   * > SPEC  CSV list in txcode as 'SPEC'
   *
   *See if we want to include remotely enrolled students for the results.
   *
   * @param con java.sql.Connection - the connection to the database
   * @param param java.util.HashMap - the parameters to parse
   * @param sa secAdd - the security object to identify who's calling us
   *
   * @return PamsData - the data for the call
   *
   */
  public static PamsData getList(Connection con, HashMap param, secAdd sa) {
    miscLogFile.log(sa.getUserName(), "stEnrollmentStatusFormLogic", "<getList>");
    // The connection to the datalink object
    PCLDataLink dlink = new PCLDataLink(con);
    
    //Check for errors
    PamsData pd = checkErrors(dlink, param, sa);
    try {
      // A non-empty pd here can only be the error set from setErrorPD; when it is empty, the same
      // object is reused below to collect the header and the result rows.
      if(pd.getRowCount()>0) { //We have an error
        return pd;
      }
      
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // The default date format
      SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy"); // The date format for isSped
      // Marks "no filter given": every list that fails to parse falls back to two single quotes,
      // and each filter below is skipped when its list equals this value.
      String _EMPTY = "''";
      Date asofDate = null;
      Boolean showRemote = false; // Switch for including remoted students
      // Set only when the caller supplies asOfDate, and it alone decides whether the enrollment
      // date and leave date conditions are added to the query.
      Boolean active = false; // Switch for if a as of date was passed in
      isSped is = null; //Default sped creation
      isInCodeStore inSpec = null; //Default inSpec creation
      isInCodeStore inClubs = null; //Default inClubs creation
      isInCodeStore inSports = null; //Default inSports creation
      String year = null;  // Get the info from the param object
      try {
        year = StringUtil.scrub((String) param.get("year"));  // Get year
      } catch (Exception e) {
        year = "";
      }
      
      String district = null;  // Default district is the district of the homebase
      try {
        district = TalveLio.misc.StringUtil.formatCSV((String) param.get("district"));  // Get districts
      } catch (Exception e) {
        // Without a usable district parameter the search is limited to the caller's own district,
        // wrapped in quotes so it fits the IN lists built below.
        district = "'"+sa.getDistrict()+"'";
      }
      
      String schoolList = null;  //Default schoolList is empty String
      try {
        schoolList = TalveLio.misc.StringUtil.formatCSV((String) param.get("school"));  // Get schools
      } catch (Exception e) {
        schoolList = _EMPTY;
      }
      String sidnoList = null;  //Default sidnoList is empty String
      try {
        sidnoList = TalveLio.misc.StringUtil.formatCSV((String) param.get("sidno"));  // Get sidno's
      } catch (Exception e) {
        sidnoList = _EMPTY;
      }
      String recnums = null;  //Default recnums is empty String
      try {
        recnums = TalveLio.misc.StringUtil.formatCSV((String) param.get("recnums"));  // Get recnum's
      } catch (Exception e) {
        recnums = _EMPTY;
      }
      String genderList = null;  //Default genderList is empty String
      try {
        genderList = TalveLio.misc.StringUtil.formatCSV((String) param.get("gender"));  // Get gendor
      } catch (Exception e) {
        genderList = _EMPTY;
      }
      String raceList = null;  //Default raceList is empty String
      try {
        raceList = TalveLio.misc.StringUtil.formatCSV((String) param.get("ethnic"));  // Get ethnic
      } catch (Exception e) {
        raceList = _EMPTY;
      }
      String gradeList = null;  //Default gradeList is empty String
      try {
        gradeList = TalveLio.misc.StringUtil.formatCSV((String) param.get("grade"));  // Get grades
      } catch (Exception e) {
        gradeList = _EMPTY;
      }
      
      String teamList = null;  //Default teamList is empty String
      try {
        teamList = TalveLio.misc.StringUtil.formatCSV((String) param.get("team"), false);  // Get teams
      } catch (Exception e) {
        teamList = _EMPTY;
      }
      String specList = null;  //Default specList is empty String
      try {
        specList = TalveLio.misc.StringUtil.formatCSV((String) param.get("spec"));  // Get spec codes
      } catch (Exception e) {
        specList = _EMPTY;
      }
      String clubList = null;  // Default clubList is empty String
      try {
        clubList = TalveLio.misc.StringUtil.formatCSV((String) param.get("club"));  // Get club codes
      } catch (Exception e) {
        clubList = _EMPTY;
      }
      String sportList = null;  // Default sportList is empty String
      try {
        sportList = TalveLio.misc.StringUtil.formatCSV((String) param.get("sport"));  // Get sport codes
      } catch (Exception e) {
        sportList = _EMPTY;
      }
      String homeList = null;  //Default homeList is empty String
      try {
        // Homeroom alone swaps a missing value for an empty string before formatting, so an absent
        // homeroom reaches formatCSV as "" rather than null.
        homeList = TalveLio.misc.StringUtil.formatCSV((String) param.get("homeroom") == null ? "" : (String) param.get("homeroom"), false);  // Get homerooms
      } catch (Exception e) {
        homeList = _EMPTY;
      }
      String counList = null;  //Default counList is empty String
      try {
        counList = TalveLio.misc.StringUtil.formatCSV((String) param.get("counselor"), false);  // Get counselors
      } catch (Exception e) {
        counList = _EMPTY;
      }
      String show = null;  //Default show is empty String
      try {
        show = StringUtil.scrub((String) param.get("sped"));  // Get sped
      } catch (Exception e) {
        show = "";
      }
      try {
        // A missing or non-Boolean value makes the cast or the unboxing throw, and the catch
        // leaves showRemote false.
        showRemote = ((Boolean) param.get("showRemote")).booleanValue();  // Get showRemote
      } catch (Exception e) {
        showRemote = false;
      }
      try {
        // Only a java.util.Date object is accepted; a value of any other type makes the cast throw
        // and falls through to the derived date.
        asofDate = (Date) param.get("asOfDate");  // Get asOfDate
      } catch (Exception e) {
        asofDate = null;
      }
      // With no explicit date, the reference date becomes July 1 of the school year, or today when
      // the year does not parse. This date still drives the sped and code-store checks, but it
      // adds no SQL condition because active stays false.
      if (asofDate == null) {
        try {
          int yearInt = Integer.parseInt(year);
          String date = "07/01/";
          // The comparison picks the century prefix placed before the last two digits of year. For
          // year "2024", 2024 is below 7070, so date becomes "07/01/" + "20" + "24" =
          // "07/01/2024", which is parsed with the MM/dd/yyyy format.
          if(yearInt >= 7070) {
            date += "19" + year.substring(2);
          } else {
            date += "20" + year.substring(2);
          }
          asofDate = sdf2.parse(date);
        } catch (Exception e) {  // asofDate defaults to current date
          asofDate = new Date();
        }
      } else {
        // Find out if we need to deal with asofDate
        active = true;
      }
      
      //STAGE 1:  Create the query
      String sql = "SELECT recnum, stdistrict, stschool, styear, stlname," +
      " stfname, stmidname, stsuffix, stsidno FROM stu0001 WHERE ";
      // Counts the ? placeholders appended to the statement. Every one of them is bound to the
      // same year string before execution, so any new placeholder must also raise this count.
      int yearParams = 0; // Number of year placeholders in the query
      
      // A record-number list overrides all other SQL filters: on this path the year, district,
      // school and column conditions are never appended and no placeholder is used.
      if(!recnums.equals(_EMPTY)) {
        sql += "stu0001.recnum IN (" + recnums + ") ";
      } else {
        sql += "styear = ? AND stdistrict IN (" + district + ") ";
        yearParams++;
        // Without remote students, the school list restricts stschool directly; when no schools
        // were given the condition becomes stschool IN ('').
        if(!showRemote) {
          sql += "AND stschool IN (" + schoolList + ")";
        }
        if(showRemote) {
          // With remote students included, the direct school condition is replaced by one group.
          // The student's sidno must appear in schedprd for sections whose resource rows are in
          // the chosen districts and have revocschool in the school list, and whose section ids
          // are among resource rows of the chosen schools flagged reisremote.
          sql += " AND (styear = ? AND stsidno IN " +
           "(SELECT DISTINCT scsidno " +
           "FROM stu0001, schedprd, resource " +
           "WHERE styear = scyear " +
           "AND scyear = reyear " +
           "AND reyear = ? " +
           "AND stdistrict = scdistrict " +
           "AND scdistrict=redistrict AND redistrict IN ("+district+") " +
           "AND stschool = scschool " +
           "AND scschool = reschool " +
           "AND revocdistrict IN ("+district+") " +
           "AND revocschool IN ("+schoolList+") " +
           "AND resection = scsec " +
           "AND stsidno = scsidno " +
           "AND resection IN " +
           "(SELECT DISTINCT resection " +
           "FROM resource " +
           "WHERE reyear = ? " +
           "AND redistrict IN ("+district+") " +
           "AND reschool IN ("+schoolList+") " +
           "AND reisremote = true)) ";
          // Example: with showRemote true the statement holds styear = ? once at the start and
          // three more placeholders inside this group, so yearParams ends at 4 and positions 1 to
          // 4 all receive year.
          yearParams += 3;
          // These date conditions go inside the remote group, before its closing parenthesis; the
          // general active block further down adds them a second time outside the group.
          if(active) { //We have to add in the constraints for the date range the students were active
            sql += " AND (stedate <= '"+sdf.format(asofDate)+"' OR stedate IS NULL) " +
            "AND (stlcode IS NULL OR (stldate IS NULL OR stldate > '"+
            sdf.format(asofDate)+"')) ";
          }
          // Closes the parenthesis opened with " AND (styear = ?", so the remote conditions join
          // the rest of the WHERE clause as a single AND term.
          sql += ") ";
        }
    //empty sidnoList string "" creates an expression - (must start with ',')
        if(!sidnoList.equals(_EMPTY) && sidnoList.startsWith(_EMPTY)) {
          // When the formatted list begins with an empty quoted value '', the student id filter
          // also admits rows whose stsidno is NULL; otherwise only the listed ids pass.
          sql += " AND (stsidno IN (" + sidnoList + ") OR stsidno IS NULL) ";
        } else if(!sidnoList.equals(_EMPTY)) {
          sql += " AND stsidno IN (" + sidnoList + ") ";
        }
        if(!genderList.equals(_EMPTY)) {
          // Gender has no NULL branch, so a leading '' entry matches only rows whose stgender is
          // an empty string, never NULL ones.
          sql += " AND stgender IN (" + genderList + ") ";
        }
    //empty raceList string "" creates an expression - (must start with ',')
        if(!raceList.equals(_EMPTY) && raceList.startsWith(_EMPTY)) {
          // Follows the same rule as student ids: a leading '' entry widens the ethnicity match to
          // NULL values.
          sql += " AND (stethnic IN (" + raceList + ")  OR stethnic IS NULL) ";
        } else if(!raceList.equals(_EMPTY)) {
          sql += " AND stethnic IN (" + raceList + ") ";
        }
    
    //empty gradelist string "" creates an expression - (must start with ',')
        if(!gradeList.equals(_EMPTY) && gradeList.startsWith(_EMPTY)) {
          // A leading '' entry lets students with no stgrade through along with the listed grades.
          sql += " AND (stgrade IN (" + gradeList + ")  OR stgrade IS NULL) ";
        } else if(!gradeList.equals(_EMPTY)) {
          sql += " AND stgrade IN (" + gradeList + ") ";
        }
    //empty teamList string "" creates an expression - (must start with ',')
        if(!teamList.equals(_EMPTY) && teamList.startsWith(_EMPTY)) {
          // A leading '' entry lets students with no stteam through along with the listed teams.
          sql += " AND (stteam IN (" + teamList + ")  OR stteam IS NULL) ";
        } else if(!teamList.equals(_EMPTY)) {
          sql += " AND stteam IN (" + teamList + ") ";
        }
    //Now get the spec data
        if(!specList.equals(_EMPTY) && specList.startsWith(_EMPTY)) {
          // SPEC, CLUBS and SPORTS are not SQL conditions. Each one builds an isInCodeStore for
          // the reference date and the district list with its quotes removed, and rows are tested
          // against it after the query. For districts "'01','02'" the district argument becomes
          // "01,02".
          inSpec = new isInCodeStore(asofDate, con, district.replaceAll("'", ""), "SPEC", specList);
        } else if(!specList.equals(_EMPTY)) {
          inSpec = new isInCodeStore(asofDate, con, district.replaceAll("'", ""), "SPEC", specList);
        }
    
        if(!clubList.equals(_EMPTY) && clubList.startsWith(_EMPTY)) {
          // CLUBS uses the same construction with its own code group, and both branches build the
          // same object, so a leading '' entry has no separate effect here.
          inClubs = new isInCodeStore(asofDate, con, district.replaceAll("'", ""), "CLUBS", clubList);
        } else if(!clubList.equals(_EMPTY)) {
          inClubs = new isInCodeStore(asofDate, con, district.replaceAll("'", ""), "CLUBS", clubList);
        }
    //Now get the sports data    
        if(!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY)) {
          // SPORTS is handled the same way. The store exists only when a sport list was given, and
          // the row loop consults it under the same condition.
          inSports = new isInCodeStore(asofDate, con, district.replaceAll("'", ""), "SPORTS", sportList);
        } else if(!sportList.equals(_EMPTY)) {
          inSports = new isInCodeStore(asofDate, con, district.replaceAll("'", ""), "SPORTS", sportList);
        }
    //empty homeList string "" creates an expression - (must start with ',')
        if(!homeList.equals(_EMPTY) && homeList.startsWith(_EMPTY)) {
          // A leading '' entry lets students with no sthomeroom through along with the listed
          // homerooms.
          sql += " AND (sthomeroom IN (" + homeList + ") OR sthomeroom IS NULL) ";
        } else if(!homeList.equals(_EMPTY)) {
          sql += " AND sthomeroom IN (" + homeList + ") ";
        }
    //empty counList string "" creates an expression - (must start with ',')
        if(!counList.equals(_EMPTY) && counList.startsWith(_EMPTY)) {
          // A leading '' entry lets students with no stcounselor through along with the listed
          // counselors.
          sql += " AND (stcounselor IN (" + counList + ") OR stcounselor IS NULL) ";
        } else if(!counList.equals(_EMPTY)) {
          sql += " AND stcounselor IN (" + counList + ") ";
        }
        // Example for an asofDate of 2024-07-01: a row needs stedate on or before '2024-07-01' or
        // no stedate. It also needs no leave code, no leave date, or a leave date after that day,
        // so a student with a leave code and a leave date of 2024-06-30 is dropped.
        if(active) { //We have to add in the constraints for the date range the students were active
          sql += " AND (stedate <= '"+sdf.format(asofDate)+"' OR stedate IS NULL) " +
          "AND (stlcode IS NULL OR (stldate IS NULL OR stldate > '"+
          sdf.format(asofDate)+"')) ";
        }
      }
      // Rows come back ordered by last name and then first name; the Java checks below only remove
      // rows, so the output keeps this order.
      sql += " ORDER BY stlname, stfname";
      
      //STAGE 2:  Execute the query and populate the PamsData object
        
    // If ResultSet object is active then get column names from the MetaData
      ResultSet rs = null;
      // Only the value "ALL" skips building isSped. Any other sped value, including an empty one,
      // creates it, but only "Sped Only" and "Non Sped" use it in the row loop.
      if(!show.equals("ALL")) {
        is = new isSped(asofDate, con);
      }
      try {
        miscLogFile.log(sa.getUserName(), "stEnrollmentStatusFormLogic",
         "getList: " + sql);
        PreparedStatement listPs = dlink.prepareStatement(sql, false);
        // Binds year to every placeholder in order; the district, school and column lists are
        // already part of the statement text.
        for (int p = 1; p <= yearParams; p++) {
          listPs.setString(p, year);
        }
        rs = listPs.executeQuery();
        // last() and beforeFirst() need a scrollable result set. When the query returns no rows,
        // last() is false and pd is returned with neither a header nor rows.
        if(rs.last()) {
      //Set the header to be up to par with how Jasper parses the header
          Vector headerV = new Vector(1,1);
          // Header names come from the result metadata, trimmed, in select order from recnum
          // through stsidno, as the driver reports them.
          for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
            String col = rs.getMetaData().getColumnName(a);
            col = col == null?"": col.trim();
            headerV.addElement(col);
          }
          pd.set_HEADER(headerV);
      
      rs.beforeFirst(); // Put the rs back to the first row
      int numCol = rs.getMetaData().getColumnCount(); // Get the number of Columns
      boolean use = true;  // Flag to determine if we use this value or not
      // Each row starts as accepted and is dropped if any Java check fails; the sidno is scrubbed
      // before it goes to the sped and code-store checks.
      while(rs.next()) {
        use = true;
        String sidno = StringUtil.scrub(rs.getString("stsidno"));
        // The sped test uses the MM/dd/yyyy form of the reference date. "Sped Only" keeps rows
        // where wasSpedStudent is true and "Non Sped" keeps rows where it is false.
        if (show.equals("Sped Only")) {
          //  The student must have been a sped student as of the date
          if(!is.wasSpedStudent(sidno, sdf2.format(asofDate))) use = false;
        } else if (show.equals("Non Sped")) {
          //  The student must not have been a sped student as of the date
          if(is.wasSpedStudent(sidno, sdf2.format(asofDate))) use = false;
        }
    //See if we do spec tests
        if(!specList.equals(_EMPTY) && !inSpec.isInCodeStore(sidno)) use = false;
    //See if we do club tests
        if(!clubList.equals(_EMPTY) && !inClubs.isInCodeStore(sidno)) use = false;
    //See if we do sport tests
        if(!sportList.equals(_EMPTY) && !inSports.isInCodeStore(sidno)) use = false;

        // An accepted row copies every selected column as trimmed text, with NULL turned into "",
        // so each row has as many values as the header.
        if(use) { //We have to use this
          Vector v = new Vector();
          for (int i = 0; i< numCol; i++) {
            String st=rs.getString(i+1);
            st = st==null?"":st.trim();
            v.add(st); //Add the data to the Vector
            st = null; //Null the string
          }
          pd.addRow(v); // Add the Vector onto the PamsData row
        }
        sidno = null;
      }
      rs.close();
      dlink = null;
      is = null;
      sdf = null;
      sdf2 = null;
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
      }
      } catch(Exception e)  {
        // Failures while running the query or reading rows are logged, and pd is returned with
        // whatever rows were added before the failure.
        miscLogFile.logStackTrace(sa.getUserName(), "stEnrollmentStatusFormLogic",
         "", e.getStackTrace());
      }
    } catch (Exception e) {
      // Failures while parsing parameters or building the query end here, leaving pd as the empty
      // set that checkErrors returned.
      miscLogFile.logStackTrace(sa.getUserName(), "stEnrollmentStatusFormLogic",
       "", e.getStackTrace());
    }
    return pd;
  }
  
  
  
  
  /**
   * Function to pull the data from the database to create the print version of
   * the enrollment status form.
   *
   *@return PamsData A holder with jasper friendly columns and values
   */
  public static PamsData getPrintValues(Connection con, HashMap param, secAdd sa) {
    // The header comes from getJasperHeaders, so every row added below must supply the same twenty
    // values in the same order.
    PamsData pd = new PamsData();
    Image pic = null;
    pd.set_HEADER(getJasperHeaders());
    
    try {
      miscLogFile.log(sa.getUserName(), "stEnrollmentStatusFormLogic", "getPrintValues");
      PCLDataLink dlink = new PCLDataLink(con);
      
      // The '-1' fallback keeps the IN clause non-empty when no print record numbers are given or
      // they cannot be formatted.
      String recnums = "'-1'";
      String URL = "";
      HashMap recnumOrder = null;
      // The SSN stays masked unless displaySSN is a true Boolean; a value of any other type makes
      // the cast throw, and the empty catch leaves false.
      Boolean displaySSN = false;
      try {
        recnums = TalveLio.misc.StringUtil.formatCSV(
         (String) param.get("printRecnums")); //Get recnums
      } catch (Exception e) {
        recnums = "'-1'";
      }
      try {
        displaySSN = ((Boolean) param.get("displaySSN")).booleanValue();
      } catch (Exception e) {}
      try {
        URL = param.get("URL").toString(); //Get URL
      } catch (Exception e) {}
      try {
        recnumOrder = (HashMap) param.get("recnumOrder");
      } catch (Exception e) {}
      // recnumOrder maps a record number string to the Integer slot its row should take. A missing
      // map becomes empty, so every row then takes the free-slot path.
      recnumOrder = recnumOrder == null?new HashMap():recnumOrder;
      Vector data = new Vector();
      int dataSize = 0;
      // Creates one null slot per comma-separated entry, so three requested numbers give three
      // slots that the rows fill by index.
      data.setSize(recnums.split(",").length);//one slot per requested recnum
      
      // Passed to getSchoolName, which reads names from it by a year, district and school key.
      HashMap schNameHM = new HashMap();
      
      // Selects every column because the loop reads address, family, enrollment and school-lookup
      // fields by name.
      ResultSet rs = dlink.executeQuery("" +
       "SELECT * FROM stu0001 WHERE recnum IN (" + recnums + ")");
      // Used only for the entry_codes description lookup in the LA branch.
      manReader mr = new manReader(dlink);
      // Moving the cursor back before the first row explicitly requires a scrollable result set,
      // as in getList.
      rs.beforeFirst();
      while(rs.next()) {
        String recnum = StringUtil.scrub(rs.getString("recnum"));
        String school = StringUtil.scrub(rs.getString("stschool"));
        String district = StringUtil.scrub(rs.getString("stdistrict"));
        String year = StringUtil.scrub(rs.getString("styear"));
        String sidnoS = StringUtil.scrub(rs.getString("stsidno"));
        String curUrl = URL + "PictureServlet?district="+district+"&year="+year+"&sidno="+sidnoS+"";
        String fname = StringUtil.scrub(rs.getString("stfname"));
        String lname = StringUtil.scrub(rs.getString("stlname"));
        String midname = StringUtil.scrub(rs.getString("stmidname"));
        String suffix = StringUtil.scrub(rs.getString("stsuffix"));
        String address1= StringUtil.scrub(rs.getString("staddress1"));
        String address2= StringUtil.scrub(rs.getString("staddress2"));
        String stuzip= StringUtil.scrub(rs.getString("stzip"));
        String stuCity= StringUtil.scrub(rs.getString("stcity"));
        String stuState= StringUtil.scrub(rs.getString("ststate"));
        String stuArea= StringUtil.scrub(rs.getString("sthphone"));
        String stuPhone= StringUtil.scrub(rs.getString("sthphone1"));
        String stuPhoneExt= StringUtil.scrub(rs.getString("sthphoneext"));
        String dob= StringUtil.scrub(rs.getString("stbirthdate"));
        String ssn = StringUtil.scrub(rs.getString("stssn"));
        String grade = StringUtil.scrub(rs.getString("stgrade"));
        String ecode = StringUtil.scrub(rs.getString("stecode"));
        try {
          // For state LA the entry code is replaced by the second space-separated word of its
          // entry_codes description, so "A B C" gives "B". A null or one-word description throws,
          // is logged, and leaves the raw code in place.
          if(sa.getState().equals("LA")) {
            String descr = mr.getDescription("entry_codes", ecode);
            ecode = descr.split(" ")[1];
          }
        } catch (Exception e) {
          miscLogFile.logStackTrace("", "<stEnrollmentStatusFormLogic> ",
           "Cannot get ecode description", e.getStackTrace());
        }
        String edate = StringUtil.scrub(rs.getString("stedate"));
        String guardL = StringUtil.scrub(rs.getString("stglname"));
        String guardF = StringUtil.scrub(rs.getString("stgfname"));
        String fatherL = StringUtil.scrub(rs.getString("stflname"));
        String fatherF = StringUtil.scrub(rs.getString("stffname"));
        String motherL = StringUtil.scrub(rs.getString("stmlname"));
        String motherF = StringUtil.scrub(rs.getString("stmfname"));
        String emergencyL = StringUtil.scrub(rs.getString("stelname"));
        String emergencyF = StringUtil.scrub(rs.getString("stefname"));
        String residesL = StringUtil.scrub(rs.getString("stresideswithlname"));
        String residesF = StringUtil.scrub(rs.getString("stresideswithfname"));
        String parentFullName = "";
        // The parent column shows the first contact whose last name is non-empty, in the order
        // guardian, father, mother, emergency contact, resides-with; if there is none it stays "".
        if(!guardL.equals("")) {
          parentFullName = guardF + " " + guardL;
        } else if(!fatherL.equals("")) {
          parentFullName = fatherF + " " + fatherL;
        } else if(!motherL.equals("")) {
          parentFullName = motherF + " " + motherL;
        } else if(!emergencyL.equals("")) {
          parentFullName = emergencyF + " " + emergencyL;
        } else if(!residesL.equals("")) {
          parentFullName = residesF + " " + residesL;
        }
        
        fname = StringUtil.scrub(fname);
        lname = StringUtil.scrub(lname);
        midname = StringUtil.scrub(midname);
        suffix = StringUtil.scrub(suffix);
        // The middle name always sits between two spaces, so "Ann", "", "Lee", "Jr" gives "Ann
        // Lee, Jr" with two spaces.
        String name = fname + " " + midname + " " + lname;
        if(!suffix.equals("")) name += ", " + suffix;
        String yearS = "";
        String streetS = "";
        String street2S = "";
        String cityS = "";
        String stateS = "";
        String zipS = "";
        String zip4S = "";
        String phone1 = "";
        String phone2 = "";
        String phoneExt = "";
        try {
          // The school address query uses the caller's current year from sa, not the student's
          // styear. A null or failed year leaves "", which is then bound as the spyear value.
          yearS = sa.getCurrentYear();
          if(yearS == null) yearS = "";
          yearS = yearS.trim();
        } catch (Exception fetchcurryr) {
          miscLogFile.logStackTrace(sa.getUserName(), "stEnrollmentStatusFormLogic",
           "", fetchcurryr.getStackTrace());
          System.out.println("in stEnrollmentStatusFormPrint.java, exception 'fetchcurryr' is:  "+fetchcurryr.toString());
          System.out.println("--> was trying to get the current year from class:  'pams.misc.GetCurrYear'");
        }
        
        java.sql.PreparedStatement spPS = null;
        java.sql.ResultSet spRS = null;
        
        // fn: to extract the school's address and phone:   ***************************************
        try {
      // For each student on the report, get info for the school that the student attends.
          String spqryS = "SELECT sppaddress1 ,sppaddress2, sppcity, spstate, sppzip, sppzip4, spphone1, spphone2, " +
           "sppextension " +
           "FROM sponsor " +
           "WHERE spyear = ? " +
           "AND spdistrict = ? " +
           "AND spschool = ?";
          
          // Runs one sponsor query per printed student and reads only the first matching row; with
          // no match, every school address and phone field stays "".
          spPS   = dlink.prepareStatement(spqryS, false);
          spPS.setString(1, yearS);
          spPS.setString(2, district);
          spPS.setString(3, school);
          spRS = spPS.executeQuery();
      
        if (spRS != null) {
          if (spRS.first() == true) {
        streetS = StringUtil.scrub(spRS.getString("sppaddress1"));
        street2S = StringUtil.scrub(spRS.getString("sppaddress2"));
        cityS = StringUtil.scrub(spRS.getString("sppcity"));
        stateS = StringUtil.scrub(spRS.getString("spstate"));
        zipS = StringUtil.scrub(spRS.getString("sppzip"));
        zip4S = StringUtil.scrub(spRS.getString("sppzip4"));
        phone1 = StringUtil.scrub(spRS.getString("spphone1"));
        phone2 = StringUtil.scrub(spRS.getString("spphone2"));
        phoneExt = StringUtil.scrub(spRS.getString("sppextension"));
          }
        }
        } catch (Exception extschinfo) {
          // A failed school lookup is logged, and the row is still built with blank school address
          // fields.
          miscLogFile.logStackTrace(sa.getUserName(), "stEnrollmentStatusFormLogic",
           "", extschinfo.getStackTrace());
          System.out.println("in stEnrollmentStatusFormPrint.java, exception 'extschinfo' is:  "+extschinfo.toString());
      System.out.println("--> was trying to extract the school's info from resultset 'spRS'");
        }
        // END:   ***************************************
        
        HashMap picParam = new HashMap();
        picParam.put("dlink", dlink);
        picParam.put("district", district);
        // A new PictureTest is built for each student from the shared dlink and the student's
        // district; the returned Image fills the column headed locationP.
        PictureTest pt = new PictureTest(picParam, sa);
        pic = pt.getStudentImage(sidnoS, 120);
        
      
        Vector row = new Vector();
        row.add(district); //Add the district number
        // The school column reads the school number, a space, then the name, so school "005" named
        // "Central" gives "005 Central".
        row.add(school + " " + getSchoolName(dlink, schNameHM, school,
         district, year, sa)); //Add the school name
        row.add(streetS); //schAddress1
        row.add(street2S); // schAddress2
        // City, state and zip are joined as "City ST, 12345" only when all three are present; any
        // blank part leaves the whole column "".
        if(!cityS.equals("") && !stateS.equals("") && !zipS.equals("")) {
          row.add(cityS + " " + stateS + ", " + zipS); //CitystateZip
        } else {
          row.add("");
        }
        // The three phone parts are concatenated before formatting, so an empty part only shortens
        // the digit string passed to formatPhone.
        row.add(StringUtil.formatPhone(phone1 + phone2 + phoneExt)); //Add school Phone
        row.add(pic);//pic
        row.add(name);
        row.add(address1);
        row.add(address2);
        if(!stuCity.equals("") && !stuState.equals("") && !stuzip.equals("")) {
          row.add(stuCity + " " + stuState + ", " + stuzip); //CitystateZip
        } else {
          row.add("");
        }
        row.add(StringUtil.formatPhone(stuArea + stuPhone + stuPhoneExt)); //Add Phone
        row.add(dob);
        row.add(parentFullName);
        // Without displaySSN this column always receives a fixed mask instead of the stored
        // number.
        if(displaySSN) {
          row.add(ssn);
        } else {
          row.add("XXX-XX-XXXX");
        }
        row.add(grade);
        row.add(""); //GPA - Just a placebolder right now
        row.add(""); //Other - Just a placebolder right now
        row.add(ecode); //ecode
        row.add(edate); //edate
        
        // getParamValue returns the mapped slot, or -1 when the record number has no entry or a
        // null entry; the cast expects the map to hold Integer values.
        int idx = ((java.lang.Integer) getParamValue(recnumOrder, recnum, -1)).intValue();
        // Example: three slots with order {"7" -> 0}. An unordered record "9" skips slot 0 because
        // 0 is a mapped value and takes slot 1 if it is empty. The scan stops at the last slot, so
        // that slot is used when every earlier one is taken or reserved.
        if(idx < 0) { //No order given, take the next free slot that no ordered recnum holds
          idx = 0;
          while(idx < data.size() - 1 && (data.get(idx) != null || recnumOrder.containsValue(Integer.valueOf(idx)))) idx++;
        }
        // A mapped slot at or beyond the requested count makes set throw, which leaves the loop
        // through the outer catch.
        data.set(idx, row); // Add the data to the Vector
        dataSize++; //Increase the size of Vector
        yearS           = null;
        streetS         = null;
        street2S        = null;
        cityS           = null;
        stateS          = null;
        phone1          = null;
        phone2          = null;
        phoneExt        = null;
        zipS            = null;
        zip4S           = null;
        recnum          = null;
        school          = null;
        district        = null;
        year            = null;
        sidnoS          = null;
        curUrl          = null;
        pic             = null;
        fname           = null;
        lname           = null;
        midname         = null;
        suffix          = null;
        address1        = null;
        address2        = null;
        stuzip          = null;
        stuCity         = null;
        stuState        = null;
        stuArea         = null;
        stuPhone        = null;
        stuPhoneExt     = null;
        dob             = null;
        ssn             = null;
        grade           = null;
        ecode           = null;
        edate           = null;
        parentFullName  = null;
        guardL          = null;
        guardF          = null;
        fatherL         = null;
        fatherF         = null;
        motherL         = null;
        motherF         = null;
        emergencyL      = null;
        emergencyF      = null;
        residesL        = null;
        residesF        = null;
        spPS            = null;
        spRS            = null;
      }
      // Cuts the vector to dataSize entries, dropping every entry from index dataSize onward.
      data.setSize(dataSize); //trim the vector to the number of rows filled
      pd.set_ROWS(data); //Add the list of Vector's
      recnumOrder = null;
      recnums = null;
      displaySSN = null;
      URL = null;
      schNameHM = null;
      rs = null;
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure inside the loop lands here before set_ROWS runs, so the caller receives the
      // header with no rows rather than a partial list.
      miscLogFile.logStackTrace(sa.getUserName(), "stEnrollmentStatusFormLogic",
       "", e.getStackTrace());
    }
    
    return pd;
  }
  
  /**
   * Column names must stay in the same order as the values getPrintValues adds to each row.
   * locationP is the picture column, and GPA and Other are always filled with "".
   */
  private static Vector getJasperHeaders() {
    Vector head = new Vector();
    head.add("district"); //district
    head.add("school"); //School name and #
    head.add("schAddress1"); //School Address1
    head.add("schAddress2"); //School Address2
    head.add("citystatezip"); //School citystatezip
    head.add("schPhone"); //School Phone
    head.add("locationP"); //locationP
    head.add("stuName"); // student name
    head.add("stuAddress1"); //student Address1
    head.add("stuAddress2"); //student Address2
    head.add("stuCitystatezip"); //studet citystatezip
    head.add("homePhone"); //studentphone
    head.add("DOB"); //Date of Birth
    head.add("Parent");//Gardian names
    head.add("ssn");//ssn
    head.add("grade");//grade
    head.add("GPA");//gpa
    head.add("Other");//other
    head.add("Ecode");//ecode
    head.add("Edate");//edate
    return head;
  }
  
  /**
   * Reads the name stored in schHM under the year, district and school key. When that name is
   * absent or blank, it queries sponsor and returns spname from the first row, or "" when no row
   * matches or the query fails.
   */
  private static String getSchoolName(PCLDataLink dlink, HashMap schHM,
   String school, String district, String year, secAdd sa) {
    String curName = "";
    try {
      // The key is plain concatenation with no separator, so year "2024", district "01" and school
      // "005" give "202401005".
      if(schHM.containsKey(year+district+school)) {
        curName = StringUtil.scrub((String) schHM.get(year+district+school));
      } if (curName.equals("")) {
        String sql = "SELECT spname FROM sponsor WHERE spyear = ? " +
         "AND spschool = ? AND spdistrict = ?";
        try {
          System.out.println(sql);
          PreparedStatement sponsorPs = dlink.prepareStatement(sql, false);
          sponsorPs.setString(1, year);
          sponsorPs.setString(2, school);
          sponsorPs.setString(3, district);
          ResultSet sponsorRs = sponsorPs.executeQuery();
          if(sponsorRs.first()) {
            curName = sponsorRs.getString("spname");
          }
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), "stEnrollmentStatusFormLogic",
           "", e.getStackTrace());
        }
      }
      
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "stEnrollmentStatusFormLogic",
       "", e.getStackTrace());
    }
    return curName;
  }
  
  
  
  
  /**************************************************************************************/
  /**** Checks          *****************************************************************/
  /**************************************************************************************/
  
  /**
   * This function will build an error PD when the caller lacks permissions,
   * otherwise an empty PD.
   *
   *@param dlink PCLDataLink - the datalink object
   *@param param java.util.HashMap - the parameters holding the permissions
   *@param sa secAdd - the security object to identify who's calling us
   *
   *@return PamsData - the error data, or an empty PamsData when there is no error
   *
   */
  private static PamsData checkErrors(PCLDataLink dlink, HashMap param, secAdd sa) {
    miscLogFile.log(sa.getUserName(), "discUtil", "Checking for errors.....");
    PamsData pd = null;
    try { //Check the param map for permissions
      pd = setErrorPD("PERMISSION DENIED", getPermMessage(param, sa), sa);
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "stEnrollmentStatusFormLogic",
       "getErrorPD", e.getStackTrace());
    }
    // Returning an empty PamsData instead of null lets getList test getRowCount() without a null
    // check; an exception here also yields the empty set, so the search goes on.
    return pd == null?new PamsData():pd;
  }
  
  /**
   * This function will construct a set of Vectors that display the
   * error in a PamsData object.
   *
   *@return PamsData - the PamsData object to return / null otherwise
   *
   *@param title java.lang.String - the title of the message
   *@param message java.lang.String - the message to display as the error
   *
   */
  private static PamsData setErrorPD(String title, String message, secAdd sa) {
    try {
      // An empty message means the permission check passed, so no error set is built and
      // checkErrors substitutes an empty PamsData.
      if(message.equals("")) return null;
      PamsData pd = new PamsData();
      // The error set has a single row, message then title, under the ERRORPDMSG and TITLE
      // headers.
      pd.set_HEADER(new Vector(Arrays.asList(
       new java.lang.String[] { "ERRORPDMSG", "TITLE"})));
      pd.addRow(new Vector(Arrays.asList(new java.lang.String[] { message, title})));
      return pd;
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "stEnrollmentStatusFormLogic",
       "setErrorPD", e.getStackTrace());
    }
    return null;
  }
  /**
   * Reads the permissions entry through toString(), so any object type is accepted. A missing
   * entry throws, is logged, and leaves "NA", which getPermMessage treats as denied.
   */
  private static String getPermissions(java.util.HashMap param, secAdd sa) {
    String perms = "NA";
    try {
      perms = param.get("permissions").toString();
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "discUtil", "", e.getStackTrace());
    }
    miscLogFile.log(sa.getUserName(), "discUtil", "[PERMISSIONS] - " + perms);
    return perms;
  }
  /**
   * Returns an empty message for RW or RO permissions, a denial message otherwise.
   */
  private static String getPermMessage(HashMap param, secAdd sa) {
    String perm = getPermissions(param, sa);
    // Only RW or RO, in any letter case, pass; "NA", "" and every other value get the denial text.
    if(perm.equalsIgnoreCase("RW") || perm.equalsIgnoreCase("RO")) {
      return "";
    }
    return "Permission Denied. If you feel this is incorrect, then please " +
     "contact an administrator.";
  }
  
  /**
   * This function will check the HashMap object to see if a value exists.  If is does
   * then return that value as an Object.  Otherwise return the defaultValue that has
   * been passed in.
   *
   *@param param java.util.HashMap - the HashMap to check against
   *@param key java.lang.String - the key to check for
   *@param defaultValue java.lang.Object - the defaultValue to send if nothing found
   *
   *@return java.lang.Object - the value to parse
   *
   */
  private static Object getParamValue(HashMap param, String key, Object defaultValue) {
    try {
      // A key that is present with a null value also falls back to the default, and the catch
      // covers a null map.
      if(!param.containsKey(key)) return defaultValue; //Return the default value passed in
      Object retObj = param.get(key);
      return retObj == null?defaultValue:retObj; // Return the defaultValue or the resulting Object
    } catch (Exception e) {}
    return defaultValue;
  }
}
