/*
 * Builds a drop and exit analysis of student leave records from a list of leave codes read from
 * the manual and from filters passed in params. Every call first parses the manual into CoreData,
 * a map holding the code lists, the count table headers and the column ranges of drop and exit
 * codes, and the helpers take all of their table layout from it. The count path queries stu0001,
 * makes one row per district and school with per-code counts and totals, and then appends a total
 * row. The drill-down path reruns the same query and the same count build, then lists the students
 * behind one clicked cell. A third path lists the codes themselves.
 */
package TalveLio.stumaster;

import TalveLio.discipline.siDisciplineAuditLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls, so each request rebuilds the code
 * lists and reruns its queries.
 */
public class  stDropExitAnalysisLogic  {

  /**
   * Dispatches on which key params contains, checked in a fixed order: CountTable wins over mode,
   * and mode wins over LeaveCodes. When none of them is present, the empty PamsData made here is
   * returned. The connection is wrapped once and that link serves every query of the call; add is
   * passed only to the drill-down path.
   */
  public static PamsData stDropExitAnalysisLogic(Connection con, HashMap params, secAdd add) {

    PamsData result = new PamsData();
    PCLDataLink dlink  = new PCLDataLink(con);
    HashMap CoreData = new HashMap();
    // Parsed before the branch so every path, including the code list, sees the same headers and
    // column ranges; the map passed in only serves as the container that is filled and returned.
    CoreData = getCoreData(CoreData);

    if (params.containsKey("CountTable"))     {

      Vector head = new Vector();
      head.addElement("Main");
      result.set_HEADER(head);
      // The whole count table becomes the single cell of a one-column outer table headed Main, so
      // callers unwrap it from row 0.
      result.get_ROWS().addElement(setTableValues(dlink, params, CoreData) );

    } else if (params.containsKey("mode") ) {
    	// mode alone selects the drill-down and its value is not read here, but showStudents also
    	// needs SelectColumn, SelectSchool and SelectDistrict in params.
    	result = showStudents(dlink, params, CoreData, add);

    } else if (params.containsKey("LeaveCodes")){
      // Needs no database access; it only reformats the manual lines already held in CoreData.
      result = createLeaveCodesTable(CoreData);
    }

    return result;
  }

  /**
   * Parses the leave_codes manual entry into lists and fixes the column layout of the count table.
   * Each manual line must hold four space-separated fields: code, state code, type and
   * description, with the description taking the rest of the line. Lines with a field missing are
   * dropped. Type E goes to the exit lists and any other type goes to the drop lists, so drop
   * columns always come before exit columns.
   */
  private static HashMap getCoreData(HashMap CoreData)  {

    Vector headersV = new Vector();

    PamsData leaveTable = new PamsData();
    manReader mr = new manReader();
    // Each element is read as one text line; a non-String element throws a ClassCastException that
    // the per-line catch logs, and the loop moves on.
    Vector lcodesV = mr.getVector("leave_codes");
    // Each type gets two views: the full four-field records, used for descriptions and the
    // drill-down, and the bare codes, used for membership tests when totals are summed.
    Vector ecodesV = new Vector(1, 1);
    Vector dcodesV = new Vector(1, 1);
    Vector ecodesonlyV = new Vector(1, 1);
    Vector dcodesonlyV = new Vector(1, 1);
    // These stay at -1 if building their range fails, which makes every column test against that
    // range false later on.
    int startDcolNumI = -1;
    int endDcolNumI = -1;
    int startEcolNumI = -1;
    int endEcolNumI = -1;

    if (lcodesV.size() > 0) {

      String lineS = "";
      String pamscdS = "";
      String statecdS = "";
      String typeS = "";
      String descS = "";
      int spcLoc1I = 0;
      int spcLoc2I = 0;
      int spcLoc3I = 0;

      for (int cdndxI = 0; cdndxI < lcodesV.size(); cdndxI++) {

        try {

          pamscdS = "";
          statecdS = "";
          typeS = "";
          descS = "";
          lineS = (String) lcodesV.elementAt(cdndxI);
          // A null line is treated as empty and skipped like a blank one.
          if (lineS == null)  lineS = "";
          lineS = lineS.trim();

          if (!lineS.equals("")) {

            // Fields are split on single spaces, so two spaces in a row give an empty field and
            // the line fails the four-field check below. For example, 'X1 S1 D Left district'
            // yields code X1, state code S1, type D and description 'Left district'.
            spcLoc1I = lineS.indexOf(" ", 0);

            if (spcLoc1I > -1) {

              pamscdS = lineS.substring(0, spcLoc1I);
              spcLoc2I = lineS.indexOf(" ", spcLoc1I + 1);

              if (spcLoc2I > -1) {

                statecdS = lineS.substring(spcLoc1I + 1, spcLoc2I);
                spcLoc3I = lineS.indexOf(" ", spcLoc2I + 1);

                if (spcLoc3I > -1) {

                  typeS = lineS.substring(spcLoc2I + 1, spcLoc3I);
                  // The description keeps its inner spaces; only the first three spaces act as
                  // separators.
                  descS = lineS.substring(spcLoc3I + 1, lineS.length());
                }

              }

            }

            // Any part not found stays empty, so the all-fields test below rejects lines with
            // fewer than four fields.
            if (pamscdS == null)   pamscdS = "";
            pamscdS = pamscdS.trim();
            if (statecdS == null)  statecdS = "";
            statecdS = statecdS.trim();
            if (typeS == null)     typeS = "";
            typeS = typeS.trim();
            if (descS == null)     descS = "";
            descS = descS.trim();

            // All four fields must be present; a line with a code but no description never becomes
            // a column.
            if (!pamscdS.equals("") && !statecdS.equals("") &&
                !typeS.equals("")   && !descS.equals("")) {

              Vector tmpV = new Vector(1, 1);
              tmpV.addElement(pamscdS);
              tmpV.addElement(statecdS);
              tmpV.addElement(typeS);
              tmpV.addElement(descS);

              // The comparison is exact and case-sensitive, so a lowercase e lands in the drop
              // list.
              if (typeS.equals("E")) {
                ecodesV.addElement(tmpV);
                ecodesonlyV.addElement(pamscdS);
              } else { // assume "D"
                dcodesV.addElement(tmpV);
                dcodesonlyV.addElement(pamscdS);
              }

            }

          }

        } catch (Exception getlcodesVex) {
          // A failure on one line is logged and skips only that line.
          System.out.println("exception getlcodesVex is:  " + getlcodesVex);
          System.out.println("was trying to build 2 vectors of codes from the manual");
          getlcodesVex.printStackTrace();
        }

      } // end of for (cndxI)

    } else {
        // With no lines the code lists stay empty and the table still gets its six fixed columns;
        // processing continues despite the message.
        System.out.println("Unable to access manual's leave codes\n\n" +
                           "Closing this program\n\nContact your district coordinator");
    }

    // set table headers and the column ranges of the 'D' and 'E' codes
    headersV = new Vector(1, 1);
    // Columns 0 to 5 are fixed: district, school, then the totals of all leaves, drop codes, exit
    // codes and other codes. updateTableRowVal, Addtotalrow and showStudents address these columns
    // by the literal indexes 2 to 5, so their order must not change.
    headersV.addElement("stdistrict");
    headersV.addElement("stschool");
    headersV.addElement("TtlL");
    headersV.addElement("TtlD");
    headersV.addElement("TtlE");
    headersV.addElement("TtlO");
    // Code columns start right after the six fixed ones. The counter is raised before each header
    // is added, so it ends one past the last code column. With three drop codes they sit at 6, 7
    // and 8, endDcolNumI is 8 and exit codes start at 9; with two exit codes those sit at 9 and 10
    // and endEcolNumI is 10. With no drop codes endDcolNumI is 5, an empty range below
    // startDcolNumI.
    startDcolNumI = 6;
    boolean dcodesErrB = false;
    boolean ecodesErrB = false;
    String pamscdS = "";
    int colCntrI = startDcolNumI;

    try {

      // Reads the code from each stored record; records are only stored with all four fields, so
      // element 0 exists.
      for (int nxtNdexI = 0; nxtNdexI < dcodesV.size(); nxtNdexI++) {

        Vector tmpV = new Vector(1, 1);
        tmpV = (Vector) dcodesV.elementAt(nxtNdexI);
        pamscdS = (String) tmpV.elementAt(0);
        if (pamscdS == null)
          pamscdS = "";
        pamscdS = pamscdS.trim();

        // A code that appears twice in the manual gets two columns with the same header, and the
        // header scan in updateTableRowVal stops at the first of them.
        if (!pamscdS.equals("")) {
          colCntrI++;
          headersV.addElement(pamscdS);
        }

      }

      // Both bounds are written only after the whole drop loop finishes, so an exception inside
      // the loop leaves them at -1.
      endDcolNumI = colCntrI - 1;
      startEcolNumI = colCntrI;

    } catch (Exception builddcodesEx) {

      System.out.println("exception builddcodesEx is:  " + builddcodesEx);
      System.out.println("Unable to create table values for 'D' codes");
      builddcodesEx.printStackTrace();
      dcodesErrB = true;

    }

    // Exit columns continue numbering from where the drop columns stopped, using the same counter.
    try {

      for (int nxtNdexI = 0; nxtNdexI < ecodesV.size(); nxtNdexI++) {

        Vector tmpV = new Vector(1, 1);
        tmpV = (Vector) ecodesV.elementAt(nxtNdexI);
        pamscdS = (String) tmpV.elementAt(0);
        if (pamscdS == null)
          pamscdS = "";
        pamscdS = pamscdS.trim();

        if (!pamscdS.equals("")) {
          colCntrI++;
          headersV.addElement(pamscdS);
        }

      }

      // If there are no exit codes, endEcolNumI falls one below startEcolNumI and the exit range
      // is empty.
      endEcolNumI = colCntrI - 1;

    } catch (Exception buildecodesEx) {
      System.out.println("exception buildecodesEx is:  " + buildecodesEx);
      System.out.println("Unable to create table values for 'E' codes");
      ecodesErrB = true;
      buildecodesEx.printStackTrace();
    }

    try {

      // set leaveTable headers
      leaveTable.set_HEADER(headersV);

      // Everything the other helpers need travels in this map under fixed keys. The int bounds are
      // boxed here and read back later with toString and parseInt, without a null check, so these
      // keys must be present before any helper runs.
      CoreData.put("headersV",headersV);
      CoreData.put("lcodesV",lcodesV);
      CoreData.put("ecodesV",ecodesV);
      CoreData.put("dcodesV",dcodesV);
      CoreData.put("ecodesonlyV",ecodesonlyV);
      CoreData.put("dcodesonlyV",dcodesonlyV);
      CoreData.put("startDcolNumI",startDcolNumI);
      CoreData.put("endDcolNumI",endDcolNumI);
      CoreData.put("startEcolNumI",startEcolNumI);
      CoreData.put("endEcolNumI",endEcolNumI);

    CoreData.put("Error","");
    // leaveTable carries no rows; it serves only as the header template whose count and names set
    // the width and meaning of every count row.
    CoreData.put("leaveTable",leaveTable);

    } catch (Exception e) {
        e.printStackTrace();
    }

    return CoreData;
  }

  // returns: stuMastStusRS
  private static ResultSet getStuMasterStudents(PCLDataLink dlink,
      HashMap params, HashMap CoreData)  {

    // Builds and runs the filtered query on stu0001 and returns the open result set positioned on
    // its first row, or null when the query fails or finds nothing. The statement stays open, and
    // callers close it through getStatement once they have read the rows.
    ResultSet rs = null;
    ResultSet stuMastStusRS = null;

    String userYrS = "";
    String userDistFS = "";
    String userDistTS = "";
    String userSchFS = "";
    String userSchTS = "";
    String usergdFromS = "";
    String usergdToS = "";
    String userGenderFromS = "";
    String userGenderToS = "";
    String userethFromS = "";
    String userethToS = "";
    String userldateFromS = "";
    String userldateToS = "";
    String userbdateFromS = "";
    String userbdateToS = "";

    // retrieve setup data
    try {

    	// All filter values come from params. A missing key throws here and is caught below,
    	// leaving that field and every later one empty, and the query is still run with those
    	// empty values.
    	userYrS       = params.get("CurYear").toString().trim();
    	userDistFS    = params.get("CurDistrict").toString().trim();
    	// Range values are passed through formatCSV; a result of exactly two single quotes is
    	// treated below as meaning no filter.
    	userSchFS     = StringUtil.formatCSV((String) params.get("SchoolRange"));
    	usergdFromS   = StringUtil.formatCSV((String) params.get("GradeRange"));
    	userGenderFromS = StringUtil.formatCSV((String) params.get("GenderRange"));
    	userethFromS  = StringUtil.formatCSV((String) params.get("EthnicRange"));
    	// Each date is passed through UnformatDate and then formatDate before it is bound as a
    	// string.
    	userldateFromS = siDisciplineAuditLogic.formatDate(
    			siDisciplineAuditLogic.UnformatDate(params.get("startLeaveDate").toString().trim()));
    	userldateToS  = siDisciplineAuditLogic.formatDate(
    			siDisciplineAuditLogic.UnformatDate(params.get("endLeaveDate").toString().trim()));

    	userbdateFromS = siDisciplineAuditLogic.formatDate(
    			siDisciplineAuditLogic.UnformatDate(params.get("startBirthDate").toString().trim()));
    	userbdateToS  = siDisciplineAuditLogic.formatDate(
    			siDisciplineAuditLogic.UnformatDate(params.get("endBirthDate").toString().trim()));

    } catch (Exception e) {
        System.out.println("Error trying to retrieve setup data.");
        e.printStackTrace();
    }

    try { // fetch student recs to convert to display

      Vector bindV = new Vector(1, 1);
      // Year and district are always required. The optional IN filters follow, and the date
      // ranges, the non-empty leave code test and the sort order are appended last. Bind values
      // are collected in the same order as their markers, because they are set by position.
      String mainquery = "SELECT * FROM stu0001 WHERE styear = ? " +
      "AND stdistrict = ? ";
      bindV.addElement(userYrS);
      bindV.addElement(userDistFS);

      // check for school

      if (!userSchFS.equals("''"))
        mainquery = mainquery + "AND stschool IN (" +
        bindList(userSchFS, bindV, "?") + ") ";

      // Grade markers are cast to numeric because stgrade is compared through to_number, while
      // every bind value is set as a string.
      if (!usergdFromS.equals("''"))
        mainquery = mainquery + "AND (to_number(stgrade,'00') IN (" +
        bindList(usergdFromS, bindV, "CAST(? AS NUMERIC)") + ")) ";

      if (!userGenderFromS.equals("''"))
          mainquery = mainquery + " AND stgender IN (" +
                        bindList(userGenderFromS, bindV, "?") + ") ";

      if (!userethFromS.equals("''"))
        mainquery = mainquery + "AND stethnic IN (" +
        bindList(userethFromS, bindV, "?") + ") ";

      // Both date ranges are inclusive and are always applied. Rows without a leave code are
      // excluded, so every returned student counts as a leave. Sorting by district and school
      // keeps each location's students together in the count table and in the drill-down list.
      mainquery = mainquery +
          "AND (stldate >= ? AND stldate <= ?) " +
          "AND (stbirthdate >= ? AND stbirthdate <= ?) " +
          "AND (stlcode IS NOT NULL AND stlcode <> '') " +
          "ORDER BY stdistrict, stschool, stlname, stfname";
      bindV.addElement(userldateFromS);
      bindV.addElement(userldateToS);
      bindV.addElement(userbdateFromS);
      bindV.addElement(userbdateToS);

      PreparedStatement ps = null;

      try {
        // The logged query shows only the markers, not the bound values.
        miscLogFile.log("","<stDropExitAnalysisLogic>"," mainquery:  " + mainquery);
        ps = dlink.prepareStatement(mainquery,false);
        // Markers are numbered from 1, so element bI of bindV fills marker bI + 1.
        for (int bI = 0; bI < bindV.size(); bI++)
          ps.setString(bI + 1, (String) bindV.elementAt(bI));
        rs = ps.executeQuery();

      } catch(Exception getstursEx) {
          System.out.println("in 'getStuMasterStudents()', exception getstursEx is:  "+getstursEx);
          String msg = "";
          msg = "Problem fetching students using normal local connection";
          System.out.println(msg);
          getstursEx.printStackTrace();
          // The statement is closed on failure; on success it is left open for the caller.
          closeStatement(ps);
          rs = null;
          return stuMastStusRS;
      }

      try { // check for rs being null or first

      	// first() both tests for an empty result and moves the cursor to row 1; the callers check
      	// again before their do-while loops read from the current row.
      	if (rs == null || !rs.first()) {
      		System.out.println("No student records where found\n" +
      		                   "Verify your setup criteria");
      		closeStatement(ps);
      		return stuMastStusRS;
      	}

      } catch(Exception checkfirstserecEx) {
      	System.out.println("in 'getStuMasterStudents()', exception checkfirstserecEx is:  "+checkfirstserecEx.getMessage());
      	System.out.println("No student records where found\n" +
      	                   "Verify your setup criteria");
        checkfirstserecEx.printStackTrace();
        closeStatement(ps);
    		rs = null;
    		return stuMastStusRS;
      }

      stuMastStusRS = rs;

    } catch (Exception getstusEx) {

        System.out.println("in 'getStuMasterStudents()', exception getstusEx in '' is:  "+getstusEx);
        System.out.println("Unable to fetch student records from student master");
        getstusEx.printStackTrace();
    }

   return stuMastStusRS;

  }

  // closes a statement and its result set
  private static void closeStatement(Statement st) {
    // Closing a statement also closes its result set under JDBC, so callers pass rs.getStatement()
    // to release both. A null statement is ignored, and close errors are only printed.
    try {
      if (st != null) st.close();
    } catch (Exception closeEx) {
      closeEx.printStackTrace();
    }
  }

  // splits a formatted list of values, adds each value to bindV and
  // returns one marker per value, separated by commas
  private static String bindList(String csvS, Vector bindV, String markerS) {
    // Splits on commas outside single quotes; inside quotes a doubled quote stands for one literal
    // quote, and the quote marks themselves are dropped. Each value is trimmed and appended to
    // bindV. For the input 'A','B C' the values A and B C are added, and the return is the marker
    // twice, joined by a comma and a space. An empty or null list still adds one empty value and
    // one marker.
    if (csvS == null) csvS = "";
    StringBuffer markersSB = new StringBuffer();
    StringBuffer valSB = new StringBuffer();
    boolean quotedB = false;
    // The loop runs one step past the end so that the last value is flushed by the same branch a
    // comma takes.
    for (int i = 0; i <= csvS.length(); i++) {
      if (i == csvS.length() || (!quotedB && csvS.charAt(i) == ',')) {
        bindV.addElement(valSB.toString().trim());
        if (markersSB.length() > 0) markersSB.append(", ");
        markersSB.append(markerS);
        valSB.setLength(0);
        continue;
      }
      char c = csvS.charAt(i);
      if (c == '\'') {
        // The next character is checked before it is skipped, so a quote at the very end only
        // toggles the quoted state.
        if (quotedB && i + 1 < csvS.length() && csvS.charAt(i + 1) == '\'') {
          valSB.append(c);
          i++;
        } else {
          quotedB = !quotedB;
        }
      } else {
        valSB.append(c);
      }
    }
    return markersSB.toString();
  }

  // returns:  tableData
  private static PamsData setTableValues (PCLDataLink dlink, HashMap params,
      HashMap CoreData)  {

    // Counts the filtered students into one row per district and school, in query order, and then
    // appends the total row. Each row has one string cell per header, and zero counts are stored
    // as empty strings. The returned table always carries the headers from CoreData; on an empty
    // result or an early failure no rows are set on it.
    Vector tmpV = new Vector();
    Vector header = new Vector();

    header = (Vector) CoreData.get("headersV");
    PamsData tableData = new PamsData();
    tableData.set_HEADER( header );

    boolean debug = false;

    // convert student recs to table values

    try {

      Vector stuVector = new Vector(1, 1);
      Vector rowsV = new Vector(1, 1);

      // Runs its own query, separate from the one showStudents makes when it calls here for the
      // counts.
      ResultSet mystuRS = getStuMasterStudents(dlink, params, CoreData);

      try {

        // first() also rewinds the cursor, so the do-while below starts with the first student.
        if (mystuRS == null || !mystuRS.first()) {
          System.out.println("no students in result set");
          return tableData;
        }

      } catch (Exception getFirstResVecEx) {
        System.out.println("in 'createStuVector', exception getFirstResVecEx is:  " +
                           getFirstResVecEx);
        return tableData;
      }

      String myschS = "";
      String mydistS = "";
      String leavecodeS = "";
      int schCntrI = 0;
      int placeRowI = -1;

      do {

        try {
          myschS = mystuRS.getString("stschool");
          if (myschS == null) myschS = "";
          myschS = myschS.trim();
          mydistS = mystuRS.getString("stdistrict");
          if (mydistS == null) mydistS = "";
          mydistS = mydistS.trim();
          leavecodeS = mystuRS.getString("stlcode");
          if (leavecodeS == null) leavecodeS = "";
          leavecodeS = leavecodeS.trim();

          // Looks up the row already built for this district and school, or gets -1 when none
          // matches yet.
          placeRowI = findCurrDistSch(mydistS, myschS, rowsV, CoreData);

          if (placeRowI > -1) {
            if (debug) System.out.println("update a table row");
            rowsV = updateTableRowVal(placeRowI, leavecodeS, rowsV, mydistS,
                                       myschS, CoreData);

          } else {
            schCntrI++;
            if (debug) System.out.println("add a new table row");
            // A new row is created blank except for its district and school, and the student is
            // then counted into it as the last row.
            rowsV = createnewtablerow(mydistS, myschS, rowsV, CoreData);

            // The size check guards the index passed on; the new row always sits at size - 1.
            if (rowsV.size() > 0) {
              if (debug) System.out.println("update a table row");
              rowsV = updateTableRowVal(rowsV.size()-1, leavecodeS, rowsV,
                                        mydistS, myschS, CoreData);
            }

          }

        } catch (Exception sQ) {
            // A failure on one student is printed and the loop continues with the next row, so
            // that student is simply not counted.
            sQ.printStackTrace();
        }

      } while (mystuRS.next());

	String total = "Ttl";

	miscLogFile.log("","<stDropExitAnalysisLogic>"," Out of the setTableValues() Do While loop");

	// The total row is built by rereading this same result set from its first row, so the cursor
	// must still be open here; the statement is closed only afterwards.
	rowsV = Addtotalrow(total, rowsV, mystuRS, CoreData);
	closeStatement(mystuRS.getStatement());

	tableData.set_ROWS(rowsV);

    } catch (Exception createVEx) {

      System.out.println("in 'createStuVector', exception 'createVEx' is:  " +
                         createVEx);
      System.out.println("unable to convert student recs to vector");
      System.out.println("Unable to show the student records\n" +
                         "Invalid conversion");
      createVEx.printStackTrace();
    }
    return tableData;
  }

  /**
   * Adds one student with leave code leavecodeS to row placeRowI and returns the same rows vector,
   * with that row replaced by a rebuilt copy. If the code names a column, that column and TtlL go
   * up by one, plus TtlD or TtlE when the column lies in the drop or exit range. Otherwise TtlL
   * and TtlO go up by one. For a drop code at column 7 on a row with TtlL 2, TtlD 1 and column 7
   * blank, the row becomes TtlL 3, TtlD 2 and column 7 at 1.
   */
  private static Vector updateTableRowVal(int placeRowI, String leavecodeS,
                                          Vector tmpV, String distS,
                                          String schS, HashMap CoreData) {

    PamsData leaveTable = (PamsData) CoreData.get("leaveTable");
    // Fixed positions of the four total columns, matching the order set in getCoreData.
    int ttlLcolI = 2;
    int ttlDcolI = 3;
    int ttlEcolI = 4;
    int ttlOthColI = 5;
    Vector newV = tmpV;
    Vector headersV = (Vector) CoreData.get("headersV");
    boolean dcodesErrB = false;
    String pamscdS = "";
    int startDcolNumI = -1;
    int endDcolNumI = -1;
    int startEcolNumI = -1;
    int endEcolNumI = -1;

    // The bounds are read back from CoreData as strings; a missing key throws outside the try
    // below, so the exception reaches the caller's per-student catch.
    startDcolNumI = Integer.parseInt(CoreData.get("startDcolNumI").toString().trim());
    endDcolNumI = Integer.parseInt(CoreData.get("endDcolNumI").toString().trim());
    startEcolNumI = Integer.parseInt(CoreData.get("startEcolNumI").toString().trim());
    endEcolNumI = Integer.parseInt(CoreData.get("endEcolNumI").toString().trim());

    try {

      String tableheaderS = "";

      String colcntvalS = "";
      String ttlLS = "";
      String ttlDS = "";
      String ttlES = "";
      String ttlOS = "";

      int ttlleaveI = 0;
      int ttldsI = 0;
      int ttlesI = 0;
      int ttlothI = 0;

      int colcntvalI = 0;
      String tmpS = "";

      boolean matchfoundB = false;
      int updateColI = -1;

      // Matches the code against every header name, including the fixed ones; setting the index to
      // the header count ends the loop at the first match.
      for (int nxtColI = 0; nxtColI < leaveTable.getHeaderCount(); nxtColI++) {

        tableheaderS = leaveTable.getColumnName(nxtColI).toString();

        if (tableheaderS == null)
          tableheaderS = "";
        tableheaderS = tableheaderS.trim();

        if (!tableheaderS.equals("")) {

          if (tableheaderS.equals(leavecodeS)) {

            updateColI = nxtColI;
            matchfoundB = true;
            nxtColI = leaveTable.getHeaderCount();
          }

        }

      } // end of for (nxtColI)

      if (matchfoundB) {

        try {

          Vector colV = new Vector(1, 1);
          // placeRowI must index an existing row; an out-of-range index throws inside this try,
          // and the student goes uncounted.
          colV = (Vector) newV.elementAt(placeRowI);
          colcntvalS = "";
          colcntvalS = (String) colV.elementAt(updateColI);
          if (colcntvalS == null)
            colcntvalS = "";
          colcntvalS = colcntvalS.trim();
          // Blank cells mean zero here, because atoi turns an empty or non-numeric string into 0.
          colcntvalI = atoi(colcntvalS);

          colcntvalI++;

          colcntvalS = "";
          colcntvalS = colcntvalS + colcntvalI;

          ttlLS = "";
          ttlLS = (String) colV.elementAt(ttlLcolI);
          if (ttlLS == null) ttlLS = "";
          ttlLS = ttlLS.trim();
          ttlleaveI = atoi(ttlLS);
          ttlleaveI++;
          ttlLS = "";
          ttlLS = ttlLS + ttlleaveI;

          ttlDS = "";
          ttlDS = (String) colV.elementAt(ttlDcolI);
          if (ttlDS == null) ttlDS = "";
          ttlDS = ttlDS.trim();
          ttldsI = atoi(ttlDS);

          ttlES = "";
          ttlES = (String) colV.elementAt(ttlEcolI);
          if (ttlES == null) ttlES = "";
          ttlES = ttlES.trim();
          ttlesI = atoi(ttlES);

          // The row is rebuilt cell by cell from the old row tV, not edited in place, with the
          // counted column and the totals substituted.
          colV = new Vector(1, 1);
          Vector tV = new Vector(1, 1);
          tV = (Vector) newV.elementAt(placeRowI);

          // adjust total
          if (updateColI >= startDcolNumI &&
              updateColI <= endDcolNumI) {

            // Only one of the two category totals is raised; a matched column that lies in neither
            // range raises only TtlL.
            ttldsI++;

          } else if (updateColI >= startEcolNumI &&
                     updateColI <= endEcolNumI) {

            ttlesI++;
          }

          for (int nxtI = 0; nxtI < leaveTable.getHeaderCount(); nxtI++) {


            if (nxtI == updateColI) {

              tmpS = colcntvalS;

            } else if (nxtI == ttlLcolI) { // ttlL count

              tmpS = ttlLS;

            } else if (nxtI == ttlDcolI) { // ttlD count

              ttlDS = "";
              ttlDS = ttlDS + ttldsI;
              tmpS = ttlDS;

            } else if (nxtI == ttlEcolI) { // ttlE count

              ttlES = "";
              ttlES = ttlES + ttlesI;
              tmpS = ttlES;

            } else { // copy value

              tmpS = (String) tV.elementAt(nxtI);
            }

            if (tmpS == null)
              tmpS = "";
            tmpS = tmpS.trim();
            // Zero is written as an empty cell so the table shows blanks; atoi reads it back as 0
            // on the next update.
            if (tmpS.equals("0"))
              tmpS = "";
            colV.addElement(tmpS);

          }

          // replace row to newV
          if (newV.size() > 0) {

            // The rebuilt row goes back at the same index; the else branch is taken only when the
            // rows vector is empty.
            newV.setElementAt(colV, placeRowI);

          } else { // set dist & sch

            colV.setElementAt(distS, 0);
            colV.setElementAt(schS, 1);
            newV.addElement(colV);

          }

        } catch (Exception convcntvalEx) {
          System.out.println("exception convcntvalEx is:  " +convcntvalEx);
        }

      } else if (ttlLcolI > -1) {

        // adjust total L dropped
        Vector colV = new Vector(1, 1);
        // The code has no column of its own, so it counts as Other: TtlL and TtlO rise by one and
        // the rest of the row is copied unchanged.
        colV = (Vector) newV.elementAt(placeRowI);

        ttlLS = "";
        ttlLS = (String) colV.elementAt(ttlLcolI);
        if (ttlLS == null) ttlLS = "";
        ttlLS = ttlLS.trim();
        ttlleaveI = atoi(ttlLS);
        ttlleaveI++;
        ttlLS = "";
        ttlLS = ttlLS + ttlleaveI;

        // adjust total Other dropped
        ttlOS = "";
        ttlOS = (String) colV.elementAt(ttlOthColI);
        if (ttlOS == null) ttlOS = "";
        ttlOS = ttlOS.trim();
        ttlothI = atoi(ttlOS);
        ttlothI++;
        ttlOS = "";
        ttlOS = ttlOS + ttlothI;

        try {
          colV = new Vector(1, 1);
          Vector tV = new Vector(1, 1);
          tV = (Vector) newV.elementAt(placeRowI);

          for (int nxtI = 0; nxtI < leaveTable.getHeaderCount(); nxtI++) {
            if (nxtI == ttlLcolI) { // ttlleave count
              tmpS = ttlLS;
            } else if (nxtI == ttlOthColI) { // ttlother count
              tmpS = ttlOS;
            } else { // copy existing value
              tmpS = (String) tV.elementAt(nxtI);
            }
            if (tmpS == null)
              tmpS = "";
            tmpS = tmpS.trim();
            if (tmpS.equals("0"))
              tmpS = "";
            colV.addElement(tmpS);
          }

          // replace row to newV
          if (newV.size() > 0) {
            newV.setElementAt(colV, placeRowI);
          } else { // set dist & sch
            colV.setElementAt(distS, 0);
            colV.setElementAt(schS, 1);
            newV.addElement(colV);
          }

        } catch (Exception convcntvalEx2) {
          System.out.println("exception convcntvalEx2 is:  " + convcntvalEx2);
          convcntvalEx2.printStackTrace();
        }

      } // end of if(matchfoundB)

    } catch (Exception findmatchEx) {
      System.out.println("in 'updateTableRowVal', exception findmatchEx is:  "
                         + findmatchEx);
      findmatchEx.printStackTrace();
    }

    // Returns the vector passed in, which has been changed in place.
    return newV;
  }

  // returns position or location of current district and school in table
  private static int findCurrDistSch(String mydistS, String myschS, Vector tmpV,
                                     HashMap CoreData) {

    // Returns the index of the first row whose trimmed district and school both match, or -1 when
    // none does. A row whose district and school are both empty matches any student, and its index
    // is returned as soon as the scan reaches it.
    try {

      String tmpdistS = "";
      String tmpschS = "";

      if (tmpV.size() > 0) {

        for (int ndxI = 0; ndxI < tmpV.size(); ndxI++) {

          Vector colsV = new Vector(1, 1);
          colsV = (Vector) tmpV.elementAt(ndxI);
          tmpdistS = (String) colsV.elementAt(0);
          if (tmpdistS == null)
            tmpdistS = "";
          tmpdistS = tmpdistS.trim();
          tmpschS = (String) colsV.elementAt(1);
          if (tmpschS == null)
            tmpschS = "";
          tmpschS = tmpschS.trim();

          // a row with empty dist & sch is reused
          if (tmpdistS.equals("") && tmpschS.equals("")) {
            return ndxI;
          }

          if (tmpdistS.equals(mydistS) && tmpschS.equals(myschS)) {
            // located the row
            return ndxI;
          }

        }
        // Reached only after the whole scan has found nothing; an empty vector falls through to
        // the final return with the same -1.
        return -1;
      }

    } catch (Exception findlocEx) {
      System.out.println("in 'findCurrDistSch()', exceptioni findlocEx is:  " +
                         findlocEx);
      System.out.println("Unable to generate a row for dist: " + mydistS + ", and school: " +
                         myschS);
      findlocEx.printStackTrace();
    }

    return -1;
  }

  // creates a new empty row
  private static Vector createnewtablerow(String mydistS, String myschS,
                                          Vector vectorV, HashMap CoreData) {

    // Appends one row with the district in cell 0, the school in cell 1 and an empty string in
    // every other cell, as many cells as leaveTable has headers, and returns the same vector.
    PamsData leaveTable = new PamsData();
    leaveTable = (PamsData) CoreData.get("leaveTable");
    Vector tableV = vectorV;

    try {
      if (mydistS == null) mydistS = "";
      mydistS = mydistS.trim();
      if (myschS == null) myschS = "";
      myschS = myschS.trim();
      Vector tmpV = new Vector(1, 1);

      String tmpvalS = "";
      for (int colI = 0; colI < leaveTable.getHeaderCount(); colI++) {
        tmpvalS = "";
        if (colI == 0)
          tmpvalS = mydistS;
        else if (colI == 1)
          tmpvalS = myschS;
        tmpV.addElement(tmpvalS);
      }

      tableV.addElement(tmpV);

    } catch (Exception createnewrowEx) {
      System.out.println("in 'createnewtablerow', exception createnewrowEx is:  " +
                         createnewrowEx);
    }
    return tableV;
  }

  //adds last row with totals
  private static Vector Addtotalrow(String total,
                                          Vector newV, ResultSet mystuRS, HashMap CoreData) {

    // Builds the total row from the result set rather than by summing the school rows. Each leave
    // code found among the header names is counted in cHM, and any other code adds to ItotO. ItotD
    // and ItotE sum the counts whose code is in the drop or the exit code list, and ItotL is their
    // sum. Cell 0 holds the label passed in, and each code column gets its count, with zero shown
    // as blank.
    Vector localnewV = new Vector();
    Vector headersV = new Vector();
    headersV = (Vector) CoreData.get("headersV");

    Vector ecodesonlyV = new Vector();
    ecodesonlyV = (Vector) CoreData.get("ecodesonlyV");
    Vector dcodesonlyV = new Vector();
    dcodesonlyV = (Vector) CoreData.get("dcodesonlyV");
    PamsData leaveTable = new PamsData();
    leaveTable = (PamsData) CoreData.get("leaveTable");
    int ItotD = 0;

    int I1 = 0;
    int I2 = 0;
    int I3 = 0;
    int I4 = 0;
    int I5 = 0;
    int I6 = 0;
    int I7 = 0;
    int I8 = 0;
    int I9 = 0;
    int I10 = 0;
    int I11 = 0;
    int I12 = 0;
    int I13 = 0;
    int I14 = 0;
    int I15 = 0;
    int I16 = 0;
    int I17 = 0;
    int I18 = 0;
    int I19 = 0;
    int I28 = 0;
    int I29 = 0;
    int I30 = 0;
    int I31 = 0;
    int I32 = 0;
    int I33 = 0;
    int I34 = 0;
    int I35 = 0;
    int I94 = 0;

    int ItotE = 0;

    int IL0 = 0;
    int IL1 = 0;
    int IL2 = 0;
    int IL3 = 0;
    int IL4 = 0;
    int IL8 = 0;

    int I20 = 0;
    int I21 = 0;
    int I22 = 0;
    int I26 = 0;
    int I27 = 0;

    int I60 = 0;
    int I61 = 0;
    int I62 = 0;
    int I63 = 0;
    int I64 = 0;
    int I65 = 0;
    int I66 = 0;
    int I67 = 0;
    int I68 = 0;
    int I69 = 0;
    int I70 = 0;
    int I71 = 0;
    int I72 = 0;
    int I73 = 0;
    int I74 = 0;

    int I80 = 0;
    int I81 = 0;
    int I82 = 0;
    int I83 = 0;
    int I84 = 0;
    int I85 = 0;
    int I86 = 0;
    int I87 = 0;
    int I88 = 0;
    int I89 = 0;

    int ItotL = 0;
    int ItotO = 0;

    try {
      Vector colsV = new Vector(1, 1);

  	  localnewV = newV;
  	  try {
  	    // Rewinds past the end that setTableValues reached so that every student is read again; a
  	    // failure here is only printed, and the loop below then runs from the current cursor
  	    // position.
  	    mystuRS.first();
  	  } catch (Exception getFirstResVecEx) {
  	   	System.out.println(
  	   	    "Unable to get first student record\nto place on screen");
  	   	System.out.println(
  	   	    "in 'createStuVector', exception getFirstResVecEx is:  " + getFirstResVecEx);
  	    getFirstResVecEx.printStackTrace();
  	  }

	  String leavecodeS = "";
	  HashMap cHM = new HashMap();

	  do  {

	  	leavecodeS = mystuRS.getString("stlcode");
	  	if (leavecodeS == null) leavecodeS = "";
	  	leavecodeS = leavecodeS.trim();

	  	String countS = "";
	  	// Membership is tested against all header names; a code without a column of its own adds
	  	// to ItotO.
	  	if(headersV.contains(leavecodeS)) {
	  		try {
	  			countS = (String) cHM.get(leavecodeS);
	  		} catch (Exception setcnt) {
	  			setcnt.printStackTrace();
	  		}
	  		if (countS == null) countS = "";
	  		countS = countS.trim();
	  		// Counts are kept as strings in the map and a first sighting starts from 0, so after
	  		// three students with code X1 the entry reads 3.
	  		if (countS.equals("")) countS = "0";
	  		int cntI = Integer.parseInt(countS);
	  		cntI++;
	  		cHM.put(leavecodeS, String.valueOf(cntI));

	  	} else {
	  		ItotO++;
	  	}
	  } while (mystuRS.next());

	  ItotD = 0;
	  ItotE = 0;
	  ItotL = 0;

	  Set keysSet = cHM.keySet();
	  Iterator kIt = keysSet.iterator();

	  try {
		  // Walks the keys once with the iterator; a key that is in neither code list adds to no
		  // category total.
		  for (int tI=0; tI<keysSet.size(); tI++) {

			  String typeS = kIt.next().toString();
			  if (typeS == null) typeS = "";
			  typeS = typeS.trim();
			  String cntS = cHM.get(typeS).toString();
			  if (cntS == null) cntS = "";
			  cntS = cntS.trim();
			  if (cntS.equals("")) cntS = "0";
			  int tcntI = Integer.parseInt(cntS);
			  if (ecodesonlyV.contains(typeS))
				  ItotE = ItotE + tcntI;
			  else if (dcodesonlyV.contains(typeS))
				  ItotD = ItotD + tcntI;
		  }
	  } catch (Exception ttltype) {
		  ttltype.printStackTrace();
	  }
	  // ItotL here is the drop total plus the exit total only; ItotO is reported in its own
	  // column.
	  ItotL = ItotD + ItotE;

      String tmpvalS = "";
      // Makes one cell per header, in header order, so the total row lines up with the school
      // rows. Column 1 and each code column take their count from cHM by header name; a name with
      // no count gives 0, which is shown blank.
      for (int col = 0; col < leaveTable.getHeaderCount(); col++) {

        tmpvalS = "";
        if (col == 0)
          tmpvalS = total;
        else if (col == 2)
          tmpvalS = String.valueOf(ItotL);
        else if (col == 3)
          tmpvalS = String.valueOf(ItotD);
        else if (col == 4)
          tmpvalS = String.valueOf(ItotE);
        else if (col == 5)
          tmpvalS = String.valueOf(ItotO);
        else {
        	try {
		    	String headS = leaveTable.getColumnName(col);
		    	if (headS == null) headS = "";
		    	headS = headS.trim();
		    	String ncntS = (String) cHM.get(headS);
		    	if (ncntS == null) ncntS = "";
		    	ncntS = ncntS.trim();
		    	if (ncntS.equals("")) ncntS = "0";
	    		tmpvalS = String.valueOf(ncntS);
	    	} catch (Exception getvalcnt) {
	    		getvalcnt.printStackTrace();
	    		tmpvalS = "";
	    	}

        }
        if (tmpvalS == null)
          tmpvalS = "";
        tmpvalS = tmpvalS.trim();
        if (tmpvalS.equals("0"))
          tmpvalS = "";
        colsV.addElement(tmpvalS);
      }

      // The total row is appended to the same vector that holds the school rows, so it comes last.
      localnewV.addElement(colsV);

    } catch (Exception createVEx) {

      System.out.println(
          "in 'createStuVector', exception 'createVEx' is:  " + createVEx);
      System.out.println("unable to convert student recs to vector");
      System.out.println("Unable to show the student records\n" +
                         "Invalid conversion");
      createVEx.printStackTrace();

    }

    return localnewV;
  }

    /**
     * Column names for the drill-down list, in the exact order showStudents fills each row: name,
     * student id, birth date, leave date, the leave code description under stldateinfo, grade,
     * gender, ethnicity, school, district, then the address fields and recnum. With useNewAddress
     * the address names come from getAddressData, and their count must match the values
     * getAddressDataVector returns.
     */
    private static Vector getPopupWindowHeaders(Boolean useNewAddress)
    {
    	Vector stuheadV = new Vector(1, 1);

        stuheadV.addElement("name");
        stuheadV.addElement("stsidno");

        stuheadV.addElement("stbirthdate");
        stuheadV.addElement("stldate");
        stuheadV.addElement("stldateinfo");

        stuheadV.addElement("stgrade");
        stuheadV.addElement("stgender");
        stuheadV.addElement("stethnic");
        stuheadV.addElement("stschool");
        stuheadV.addElement("stdistrict");
        if (useNewAddress)
        {
            Vector addressV = getAddressData.getMailAddressVector();
            for (int a = 0; a < addressV.size(); a++)
            	stuheadV.addElement(addressV.elementAt(a));
        }
        else
        {
            stuheadV.addElement("staddress1");
            stuheadV.addElement("staddress2");
            stuheadV.addElement("stcity");
            stuheadV.addElement("ststate");
            stuheadV.addElement("stzip");
        }
        stuheadV.addElement("recnum");
        return stuheadV;
    }

  // show PopUp window of students from vector click
  private static PamsData showStudents(PCLDataLink dlink, HashMap params, HashMap CoreData, secAdd sa) {

        // Lists the students behind one clicked cell of the count table. SelectDistrict and
        // SelectSchool pick the row, with district Ttl for the total row and school OTH for an
        // other row, and SelectColumn picks the column by its header name. The query and the count
        // table are both rebuilt from the same params so that each student's row and the clicked
        // column can be matched. Returns an empty table when nothing is found.
        boolean useNewAddress = false;
        try
        {
            // Any missing or non-Boolean value falls back to the flat address columns of stu0001.
            useNewAddress = ((Boolean)params.get("useNewAddress")).booleanValue();
        }
        catch (Exception e)
        {
            useNewAddress = false;
        }

    int startDcolNumI = -1;
    int endDcolNumI = -1;
    int startEcolNumI = -1;
    int endEcolNumI = -1;
    Vector stusV = new Vector(1, 1);
    PamsData TableData = new PamsData();

    // These must agree with the fixed column order set in getCoreData.
    int ttlLcolI = 2;
    int ttlDcolI = 3;
    int ttlEcolI = 4;
    int ttlOthColI = 5;

    int colClickedI = -1;
    String schS = "";
    String distS = "";

     // retrieve current values to check for location match
    String colName = params.get("SelectColumn").toString().trim();
    // SelectColumn, SelectSchool and SelectDistrict are read before the try, so a missing one
    // makes the call end with an exception instead of returning an empty list.
    schS = params.get("SelectSchool").toString().trim();
    distS = params.get("SelectDistrict").toString().trim();

    startDcolNumI = Integer.parseInt(CoreData.get("startDcolNumI").toString().trim());
    endDcolNumI = Integer.parseInt(CoreData.get("endDcolNumI").toString().trim());
    startEcolNumI = Integer.parseInt(CoreData.get("startEcolNumI").toString().trim());
    endEcolNumI = Integer.parseInt(CoreData.get("endEcolNumI").toString().trim());
    Vector dcodesV = (Vector) CoreData.get("dcodesV");
    Vector ecodesV = (Vector) CoreData.get("ecodesV");

    PamsData leaveTable = new PamsData();

        String titledescS = "";

    // convert vector to student recs
    try {

      // This result set supplies the students listed below and stays open until the loop ends.
      ResultSet stuMastStusRS = getStuMasterStudents(dlink, params, CoreData);
      // setTableValues runs the query a second time and closes its own statement, while
      // stuMastStusRS from the call above stays open for the loop below.
      leaveTable = setTableValues(dlink, params, CoreData);

      // determine click location for creating student vector
      colClickedI = leaveTable.getColumnIndex(colName);


      // Returns an empty table when the query failed or found nothing. The clicked column index
      // taken above decides which branch below collects students, and an index that matches none
      // of the branches lists nobody.
      if (stuMastStusRS == null || !stuMastStusRS.first()) {
        System.out.println("No students were selected to display");
        return TableData;
      }

      String lcodeS = "";
      // dV and eV hold just the drop and the exit codes, used to test a student's code in the
      // TtlD, TtlE and TtlO branches.
      Vector dV = new Vector(1,1);

      // create vector of drop codes
      for (int nxtD=0; nxtD < dcodesV.size(); nxtD++) {
        Vector colV = new Vector(1,1);
        colV = (Vector) dcodesV.elementAt(nxtD);
        lcodeS = (String) colV.elementAt(0);
        if (lcodeS == null) lcodeS = "";
        lcodeS = lcodeS.trim();
        if (!lcodeS.equals(""))  dV.addElement(lcodeS);
      }

      // create vector of exit codes
      Vector eV = new Vector(1,1);

      for (int nxtD=0; nxtD < ecodesV.size(); nxtD++) {
        Vector colV = new Vector(1,1);
        colV = (Vector) ecodesV.elementAt(nxtD);
        lcodeS = (String) colV.elementAt(0);
        if (lcodeS == null) lcodeS = "";
        lcodeS = lcodeS.trim();
        if (!lcodeS.equals("")) eV.addElement(lcodeS);
      }

      String stlnameS = "";
      String stfnameS = "";
      String stmidnameS = "";
      String bdateS = "";
      String ldateS = "";
      String sidnoS = "";
      String tmpdistS = "";
      String tmpschS = "";
      String tmprecS = "";
      String gdS = "";
      String genderS = "";
      String ethnicS = "";
      String fulldescS = "";
      String tmpcodeS = "";
      String tableheaderS = "";
      String titleS = "";
      String chkdistS = "";
      String chkschS = "";

      //added mailing address
      String addy1 = "";
      String addy2 = "";
      String city = "";
      String state = "";
      String zip = "";
      String recnum = "";

      boolean foundinVB = false;
      boolean foundotherB = false;

      boolean ttlrowClickedBool = false;
      // On the total row every student passes the location test below, whatever the district.
      if (distS.equals("Ttl")) ttlrowClickedBool = true;

      do {

        // The location test compares the trimmed district and school with the clicked row; a
        // school of OTH or Ttl accepts any school in that district.
        tmpdistS = stuMastStusRS.getString("stdistrict");
        if (tmpdistS == null)  tmpdistS = "";
        tmpdistS = tmpdistS.trim();
        tmpschS = stuMastStusRS.getString("stschool");
        if (tmpschS == null)  tmpschS = "";
        tmprecS = stuMastStusRS.getString("recnum");
        if (tmprecS == null)  tmprecS = "";

        tmpschS = tmpschS.trim();

        // check if dist & sch match target row
        if (ttlrowClickedBool || (tmpdistS.equals(distS) &&
            (tmpschS.equals(schS) || schS.equals("OTH") || schS.equals("Ttl")))) {

          // check for OTH or non match
          foundotherB = false;

          // On an OTH row, a student is treated as belonging to a school already listed when a
          // non-OTH row of the count table has the same district and school, and such students are
          // left out of the list. On the total row the district check is skipped.
          if (schS.equals("OTH")) {

            try {

              for (int tmpI = 0; tmpI < leaveTable.getRowCount(); tmpI++) {

                chkdistS = leaveTable.getCell(tmpI, 0);
                if (chkdistS == null)
                  chkdistS = "";
                chkdistS = chkdistS.trim();

                if ( ttlrowClickedBool || chkdistS.equals(tmpdistS)) {

                  chkschS = leaveTable.getCell(tmpI, 1);
                  if (chkschS == null)
                    chkschS = "";
                  chkschS = chkschS.trim();

                  if (!chkschS.equals("OTH")) {
                    if (chkschS.equals(tmpschS)) {
                      // check for other at this school
                      foundotherB = true;
                      // Setting the index to the row count ends the search at the first hit.
                      tmpI = leaveTable.getRowCount();
                    }
                  }

                }

              }

            } catch (Exception getothEx) {

              System.out.println("in 'showStudents', exception getothEx is:  " +
                                 getothEx);
              System.out.println("schS was OTH");
              foundotherB = false;
            }

          }

          // Students pass on any row except OTH; on an OTH row only those whose school was not
          // found above pass.
          if (!schS.equals("OTH") || (schS.equals("OTH") &&
                                      !foundotherB)               ||
              (schS.equals("Ttl"))) {

            stlnameS = stuMastStusRS.getString("stlname");
            if (stlnameS == null) stlnameS = "";
            stlnameS = stlnameS.trim();
            stfnameS = stuMastStusRS.getString("stfname");
            if (stfnameS == null) stfnameS = "";
            stfnameS = stfnameS.trim();
            stmidnameS = stuMastStusRS.getString("stmidname");
            if (stmidnameS == null) stmidnameS = "";
            stmidnameS = stmidnameS.trim();
            sidnoS = stuMastStusRS.getString("stsidno");
            if (sidnoS == null) sidnoS = "";
            sidnoS = sidnoS.trim();
            bdateS = stuMastStusRS.getString("stbirthdate");
            if (bdateS == null) bdateS = "";
            bdateS = bdateS.trim();
            ldateS = stuMastStusRS.getString("stldate");
            if (ldateS == null) ldateS = "";
            ldateS = ldateS.trim();
            lcodeS = stuMastStusRS.getString("stlcode");
            if (lcodeS == null) lcodeS = "";
            lcodeS = lcodeS.trim();
            gdS = stuMastStusRS.getString("stgrade");
            if (gdS == null) gdS = "";
            gdS = gdS.trim();
            genderS = stuMastStusRS.getString("stgender");
            if (genderS == null) genderS = "";
            genderS = genderS.trim();
            ethnicS = stuMastStusRS.getString("stethnic");
            if (ethnicS == null) ethnicS = "";
            ethnicS = ethnicS.trim();

            // The description column shows the full manual record for the code, or just the code
            // when the manual has no entry for it.
            fulldescS = createdesc(lcodeS, CoreData);
            if (fulldescS == null) fulldescS = "";
            fulldescS = fulldescS.trim();

            //get mailing address
            addy1 = String.valueOf(stuMastStusRS.getString("staddress1")).trim();
            // String.valueOf maps a null column to the text null, which the next check turns into
            // an empty string.
            if (addy1.equals("null")) addy1 = "";

            addy2  = String.valueOf(stuMastStusRS.getString("staddress2")).trim();
            if (addy2.equals("null")) addy2 = "";

            city  = String.valueOf(stuMastStusRS.getString("stcity")).trim();
            if (city.equals("null")) city = "";

            state  = String.valueOf(stuMastStusRS.getString("ststate")).trim();
            if (state.equals("null")) state = "";

            zip  = String.valueOf(stuMastStusRS.getString("stzip")).trim();
            if (zip.equals("null")) zip = "";

            recnum  = String.valueOf(stuMastStusRS.getString("recnum")).trim();
            if (recnum.equals("null")) recnum = "";

            // show Leave Code students
            if (colClickedI == ttlLcolI) {
            	// TtlL lists every student that passed the location test, whatever the code. The
            	// title names the district alone for an OTH or Ttl school, district and school
            	// otherwise, and uses a fixed total wording when the total row was clicked.
            	titledescS = "";
              if ((schS.equals("OTH") && !foundotherB) ||
                   (schS.equals("Ttl"))) {
                if (!ttlrowClickedBool)
                  titleS = "All Students with 'Leave' codes for dist:  " +
                    distS;
                else
                  titleS = "Total Students with 'Leave' codes";
              } else {
                if (!ttlrowClickedBool)
                  titleS = "All Students with 'Leave' codes for dist:  " +
                    distS + "  sch: " + schS;
                else
                  titleS = "Total Students with 'Leave' codes";
              }

              Vector colV = new Vector(1, 1);
              colV.addElement(stlnameS + " " + stfnameS + " " + stmidnameS);
              colV.addElement(sidnoS);
              colV.addElement(bdateS);
              colV.addElement(ldateS);
              colV.addElement(fulldescS);
              colV.addElement(gdS);
              colV.addElement(genderS);
              colV.addElement(ethnicS);
              colV.addElement(tmpschS);
              colV.addElement(tmpdistS);
              // With new addresses the values come from getAddressData for the student's
              // staddressaduuid, scrubbed first; their count must match the header names from
              // getMailAddressVector.
              if (useNewAddress)
              {
                  // Use the new address tables.
                  Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(stuMastStusRS.getString("staddressaduuid")), sa);
                  for (int ia = 0; ia < mailDataV.size(); ia++)
                      colV.addElement(mailDataV.elementAt(ia));
              }
              else
              {
                  colV.addElement(addy1);
                  colV.addElement(addy2);
                  colV.addElement(city);
                  colV.addElement(state);
                  colV.addElement(zip);
              }
              // recnum closes every row, matching the last header name.
              colV.addElement(recnum);
              stusV.addElement(colV);
            }

            // show Drop Code Students
            else if (colClickedI == ttlDcolI) {
            	titledescS = "";
              if ((schS.equals("OTH") && !foundotherB) ||
                  (schS.equals("Ttl"))) {
                  if (!ttlrowClickedBool)
                    titleS = "All Students with 'Drop' codes for dist:  " +
                      distS;
                  else
                    titleS = "Total Students with 'Drop' codes";
              } else {
                if (!ttlrowClickedBool)
                  titleS = "All Students with 'Drop' codes for dist:  " +
                    distS + "  sch: " + schS;
                else
                  titleS = "Total Students with 'Drop' codes";
              }

              // The student is added when its code equals one of the drop codes.
              for (int tmpN = 0; tmpN < dV.size(); tmpN++) {

                tmpcodeS = (String) dV.elementAt(tmpN);

                if (lcodeS.equals(tmpcodeS)) {

                  Vector colV = new Vector(1, 1);
                  colV.addElement(stlnameS + " " + stfnameS + " " + stmidnameS);
                  colV.addElement(sidnoS);
                  colV.addElement(bdateS);
                  colV.addElement(ldateS);
                  colV.addElement(fulldescS);
                  colV.addElement(gdS);
                  colV.addElement(genderS);
                  colV.addElement(ethnicS);
                  colV.addElement(tmpschS);
                  colV.addElement(tmpdistS);

                  // added address
                  if (useNewAddress)
                  {
                      // Use the new address tables.
                      Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(stuMastStusRS.getString("staddressaduuid")), sa);
                      for (int ia = 0; ia < mailDataV.size(); ia++)
                          colV.addElement(mailDataV.elementAt(ia));
                  }
                  else
                  {
                      colV.addElement(addy1);
                      colV.addElement(addy2);
                      colV.addElement(city);
                      colV.addElement(state);
                      colV.addElement(zip);
                  }
                  colV.addElement(recnum);

                  stusV.addElement(colV);

                } // end of if (lcodeS match)

              }  // end of for (tmpN)
            }  // end of if (colClicked)

            // show Exit Code Students
            else if (colClickedI == ttlEcolI) {
            	titledescS = "";
              if ((schS.equals("OTH") && !foundotherB) ||
                  (schS.equals("Ttl"))) {
                  if (!ttlrowClickedBool)
                    titleS = "All Students with 'Exit' codes for dist:  " +
                      distS;
                  else
                    titleS = "Total Students with 'Exit' codes";
              } else {
                if (!ttlrowClickedBool)
                  titleS = "All Students with 'Exit' codes for dist:  " +
                    distS + "  sch: " + schS;
                else
                  titleS = "Total Students with 'Exit' codes";
              }

              // The same test as the drop branch, made against the exit codes.
              for (int tmpN = 0; tmpN < eV.size(); tmpN++) {

                tmpcodeS = (String) eV.elementAt(tmpN);

                if (lcodeS.equals(tmpcodeS)) {

                  Vector colV = new Vector(1, 1);
                  colV.addElement(stlnameS + " " + stfnameS + " " + stmidnameS);
                  colV.addElement(sidnoS);
                  colV.addElement(bdateS);
                  colV.addElement(ldateS);
                  colV.addElement(fulldescS);
                  colV.addElement(gdS);
                  colV.addElement(genderS);
                  colV.addElement(ethnicS);
                  colV.addElement(tmpschS);
                  colV.addElement(tmpdistS);

                  // added address
                  if (useNewAddress)
                  {
                      // Use the new address tables.
                      Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(stuMastStusRS.getString("staddressaduuid")), sa);
                      for (int ia = 0; ia < mailDataV.size(); ia++)
                          colV.addElement(mailDataV.elementAt(ia));
                  }
                  else
                  {
                      colV.addElement(addy1);
                      colV.addElement(addy2);
                      colV.addElement(city);
                      colV.addElement(state);
                      colV.addElement(zip);
                  }
                  colV.addElement(recnum);
                  stusV.addElement(colV);

                } // end of if (lcodeS match)

              }  // end of for (tmpN)

            }  // end of if (colClicked)

            // show Other Code Students
            else if (colClickedI == ttlOthColI) {
            	titledescS = "";
              if ((schS.equals("OTH") && !foundotherB) ||
                  (schS.equals("Ttl"))) {
                  if (!ttlrowClickedBool)
                    titleS = "All Students with 'Other' codes for dist:  " +
                      distS;
                  else
                    titleS = "Total Students with 'Other' codes";
              } else {
                if (!ttlrowClickedBool)
                  titleS = "All Students with 'Other' codes for dist:  " +
                    distS + "  sch: " + schS;
                else
                  titleS = "Total Students with 'Other' codes";
              }

              // Other means the code is in neither list: the drop list is searched first, and the
              // exit list only when no drop code matched.
              foundinVB = false;

              // check if is 'Drop' code
              for (int tmpN = 0; tmpN < dV.size(); tmpN++) {

                tmpcodeS = (String) dV.elementAt(tmpN);

                if (lcodeS.equals(tmpcodeS)) {
                  foundinVB = true;
                }

              } // end of for (tmpN)

              if (!foundinVB) {

                // check if is 'Exit' code
                for (int tmpN = 0; tmpN < eV.size(); tmpN++) {

                  tmpcodeS = (String) eV.elementAt(tmpN);

                  if (lcodeS.equals(tmpcodeS)) {
                    foundinVB = true;
                  }

                } // end of for (tmpN)

              } // end of check for 'Exit' code

              if (!foundinVB) {

                Vector colV = new Vector(1, 1);
                colV.addElement(stlnameS + " " + stfnameS + " " + stmidnameS);
                colV.addElement(sidnoS);
                colV.addElement(bdateS);
                colV.addElement(ldateS);
                colV.addElement(fulldescS);
                colV.addElement(gdS);
                colV.addElement(genderS);
                colV.addElement(ethnicS);
                colV.addElement(tmpschS);
                colV.addElement(tmpdistS);

                // added address
                if (useNewAddress)
                {
                    // Use the new address tables.
                    Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(stuMastStusRS.getString("staddressaduuid")), sa);
                    for (int ia = 0; ia < mailDataV.size(); ia++)
                        colV.addElement(mailDataV.elementAt(ia));
                }
                else
                {
                    colV.addElement(addy1);
                    colV.addElement(addy2);
                    colV.addElement(city);
                    colV.addElement(state);
                    colV.addElement(zip);
                }
                colV.addElement(recnum);
                stusV.addElement(colV);

              }

            }  // end of if (colClicked)

            // specific code clicked
            else if (colClickedI >= startDcolNumI &&
                     colClickedI <= endEcolNumI) {

              tableheaderS = "";
              // For a single code column the header name is the code itself, and only students
              // whose trimmed code equals it are listed.
              tableheaderS = leaveTable.getColumnName(colClickedI);

              if (tableheaderS == null)
                tableheaderS = "";
              tableheaderS = tableheaderS.trim();

              if ((schS.equals("OTH") && !foundotherB) ||
                   (schS.equals("Ttl"))) {
                if (!ttlrowClickedBool)
                  titleS = "All Students with code " + tableheaderS + " for dist:  " +
                    distS;
                else
                  titleS = "Total Students with code " + tableheaderS;
              } else {
                if (!ttlrowClickedBool)
                  titleS = "All Students with code " + tableheaderS + " for dist:  " +
                    distS + "  sch: " + schS;
                else
                  titleS = "Total Students with code " + tableheaderS;
              }

              // titledescS gets the code's manual description for a code column and stays empty
              // for a total column name.
              if (tableheaderS.equals("TtlL") ||
                  tableheaderS.equals("TtlD") ||
                  tableheaderS.equals("TtlE") ||
                  tableheaderS.equals("TtlO"))
                titledescS = "";
              else {
                titledescS = gettitledesc(tableheaderS, CoreData);
              }
              // The empty test keeps a blank header from matching students whose code is blank.
              if (tableheaderS.equals(lcodeS) && !tableheaderS.equals("")) {

                Vector colV = new Vector(1, 1);
                colV.addElement(stlnameS + " " + stfnameS + " " + stmidnameS);
                colV.addElement(sidnoS);
                colV.addElement(bdateS);
                colV.addElement(ldateS);
                colV.addElement(fulldescS);
                colV.addElement(gdS);
                colV.addElement(genderS);
                colV.addElement(ethnicS);
                colV.addElement(tmpschS);
                colV.addElement(tmpdistS);

                // added address
                if (useNewAddress)
                {
                    // Use the new address tables.
                    Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(stuMastStusRS.getString("staddressaduuid")), sa);
                    for (int ia = 0; ia < mailDataV.size(); ia++)
                        colV.addElement(mailDataV.elementAt(ia));
                }
                else
                {
                    colV.addElement(addy1);
                    colV.addElement(addy2);
                    colV.addElement(city);
                    colV.addElement(state);
                    colV.addElement(zip);
                }
                colV.addElement(recnum);

                stusV.addElement(colV);
              }

            }
          }
        }

      } while (stuMastStusRS.next());
      // Closes the statement of the first query; the statement from setTableValues was closed
      // there.
      closeStatement(stuMastStusRS.getStatement());

    } catch (Exception showStusClickEx) {
      System.out.println("in 'showStudents()', exception showStusClickEx is:  "
                         + showStusClickEx);
      System.out.println("Unable to show the students");
      showStusClickEx.printStackTrace();
    }

    // Header and rows are set even after an exception, so a failure part way returns the students
    // gathered up to that point.
    TableData.set_HEADER( getPopupWindowHeaders(useNewAddress) );
    TableData.set_ROWS(stusV);

    return TableData;
  }

  /**
   * Get text description of 'code'
   *
   * @param mylcodeS - String
   * @return String
   */
  private static String gettitledesc(String mylcodeS, HashMap CoreData) {
    // Looks up the first manual line whose code field equals the trimmed code and returns the
    // code, type and description joined by single spaces, leaving out the state code. For the line
    // 'X1 S1 D Left district' and code X1 the result is 'X1 D Left district'. Returns an empty
    // string for null or when no line matches.
    String returnS = "";

    if (mylcodeS == null)
      return "";
    mylcodeS = mylcodeS.trim();

    // get vector of codes
    Vector lcodesV = (Vector) CoreData.get("lcodesV");

    try {

      if (lcodesV.size() > 0) {

        String lineS = "";
        String pamscdS = "";
        String statecdS = "";
        String typeS = "";
        String descS = "";
        int spcLoc1I = 0;
        int spcLoc2I = 0;
        int spcLoc3I = 0;

        for (int cdndxI = 0; cdndxI < lcodesV.size(); cdndxI++) {

          try {

            pamscdS = "";
            lineS = (String) lcodesV.elementAt(cdndxI);
            if (lineS == null)
              lineS = "";
            lineS = lineS.trim();

            if (!lineS.equals("")) {

              spcLoc1I = lineS.indexOf(" ", 0);

              if (spcLoc1I > -1) {

                pamscdS = lineS.substring(0, spcLoc1I);

                if (pamscdS == null)
                  pamscdS = "";
                pamscdS = pamscdS.trim();

                if (pamscdS.equals(mylcodeS)) {

                  // The remaining fields are split only for the matching line; if that line lacks
                  // them they stay empty, and the result keeps their separating spaces.
                  spcLoc2I = lineS.indexOf(" ", spcLoc1I + 1);

                  if (spcLoc2I > -1) {

                    statecdS = lineS.substring(spcLoc1I + 1, spcLoc2I);
                    spcLoc3I = lineS.indexOf(" ", spcLoc2I + 1);

                    if (spcLoc3I > -1) {

                      typeS = lineS.substring(spcLoc2I + 1, spcLoc3I);
                      descS = lineS.substring(spcLoc3I + 1, lineS.length());

                    }

                  }

                  if (statecdS == null)
                    statecdS = "";
                  statecdS = statecdS.trim();
                  if (typeS == null)
                    typeS = "";
                  typeS = typeS.trim();
                  if (descS == null)
                    descS = "";
                  descS = descS.trim();

                  returnS = pamscdS + " " + typeS + " " + descS;
                  return returnS;
                }

              }

            }

          } catch (Exception storetipsVex) {
            System.out.println("in 'gettitledesc', exception storetipsVex is:  " +
                               storetipsVex);
            System.out.println("was trying to build title from vector lcodesV");
            System.out.println("code mylcodeS was:  " + mylcodeS);
          }

        } // end of for (cdndxI)
      }

    } catch (Exception gettipsEx) {
      System.out.println("in 'gettitledesc', exception gettipsEx is:  " + gettipsEx);
      System.out.println("code mylcodeS was:  " + mylcodeS);

    }
    return returnS;
  }

  /**
   * Turns a code into its code, state code, type and description joined by single spaces, using
   * the parsed records in CoreData. Exit records are searched before drop records, and the first
   * match wins. A code with no record, including an empty one, comes back unchanged, as it also
   * does when the lookup throws.
   */
  private static String createdesc(String lcodeS, HashMap CoreData) {
    if (lcodeS == null)
      lcodeS = "";
    lcodeS = lcodeS.trim();

    // get vector of exit codes
    Vector ecodesV = (Vector) CoreData.get("ecodesV");

    // get vector of drop codes
    Vector dcodesV = (Vector) CoreData.get("dcodesV");

    try {

      boolean matchfoundB = false;
      String pamscdS = "";
      String stcodeS = "";
      String typeS = "";
      String descS = "";

      // search exit codes
      for (int nxtE = 0; nxtE < ecodesV.size(); nxtE++) {

        Vector colV = new Vector(1, 1);
        colV = (Vector) ecodesV.elementAt(nxtE);
        pamscdS = (String) colV.elementAt(0);
        if (pamscdS == null)
          pamscdS = "";
        pamscdS = pamscdS.trim();

        // check if has a match
        if (lcodeS.equals(pamscdS)) {

          stcodeS = (String) colV.elementAt(1);
          if (stcodeS == null)
            stcodeS = "";
          stcodeS = stcodeS.trim();
          typeS = (String) colV.elementAt(2);
          if (typeS == null)
            typeS = "";
          typeS = typeS.trim();
          descS = (String) colV.elementAt(3);
          if (descS == null)
            descS = "";
          descS = descS.trim();

          return pamscdS + " " +
              stcodeS + " " +
              typeS + " " +
              descS;

        }

      }

      // search drop codes
      for (int nxtD = 0; nxtD < dcodesV.size(); nxtD++) {

        Vector colV = new Vector(1, 1);
        colV = (Vector) dcodesV.elementAt(nxtD);
        pamscdS = (String) colV.elementAt(0);
        if (pamscdS == null)
          pamscdS = "";
        pamscdS = pamscdS.trim();

        if (lcodeS.equals(pamscdS)) {

          stcodeS = (String) colV.elementAt(1);
          if (stcodeS == null)
            stcodeS = "";
          stcodeS = stcodeS.trim();
          typeS = (String) colV.elementAt(2);
          if (typeS == null)
            typeS = "";
          typeS = typeS.trim();
          descS = (String) colV.elementAt(3);
          if (descS == null)
            descS = "";
          descS = descS.trim();

          return pamscdS + " " +
              stcodeS + " " +
              typeS + " " +
              descS;

        }

      }

      return lcodeS;

    } catch (Exception createdescEx) {
      System.out.println("in 'createdesc', exception createdescEx is:  " +
                         createdescEx);
      return lcodeS;
    }

  }

  /**
   * Builds the table shown for the list of codes: one row per manual line that yields all four
   * fields, in manual order, under the headers pamcd, statecd, type and description. Unlike
   * getCoreData it keeps E and other types together in one list.
   */
  private static PamsData createLeaveCodesTable(HashMap CoreData) {

    PamsData tableData = new PamsData();

    // build table of codes from the manual
    Vector lcodesV = (Vector) CoreData.get("lcodesV");
    Vector tmpV = new Vector();
    Vector mycodesV = new Vector();
    String pamscdS = "";

      String lineS = "";
      int spcLoc1I = -1;
      int spcLoc2I = -1;
      int spcLoc3I = -1;
      String statecdS = "";
      String typeS = "";
      String descS = "";

      for (int cdndxI = 0; cdndxI < lcodesV.size(); cdndxI++) {

        try {

          pamscdS = "";
          lineS = (String) lcodesV.elementAt(cdndxI);
          if (lineS == null)
            lineS = "";
          lineS = lineS.trim();

          if (!lineS.equals("")) {

            // Uses the same single-space split as getCoreData; the description keeps any spaces
            // after the third.
            spcLoc1I = lineS.indexOf(" ", 0);

            if (spcLoc1I > -1) {

              pamscdS = lineS.substring(0, spcLoc1I);

              spcLoc2I = lineS.indexOf(" ", spcLoc1I + 1);
              if (spcLoc2I > -1) {

                statecdS = lineS.substring(spcLoc1I + 1, spcLoc2I);
                spcLoc3I = lineS.indexOf(" ", spcLoc2I + 1);

                if (spcLoc3I > -1) {

                  typeS = lineS.substring(spcLoc2I + 1, spcLoc3I);
                  descS = lineS.substring(spcLoc3I + 1, lineS.length());

                }

              }

            }

            if (pamscdS == null)
              pamscdS = "";
            pamscdS = pamscdS.trim();
            if (statecdS == null)
              statecdS = "";
            statecdS = statecdS.trim();
            if (typeS == null)
              typeS = "";
            typeS = typeS.trim();
            if (descS == null)
              descS = "";
            descS = descS.trim();

            if (!pamscdS.equals("") && !statecdS.equals("") &&
                !typeS.equals("") && !descS.equals("")) {

              tmpV = new Vector();
              tmpV.addElement(pamscdS);
              tmpV.addElement(statecdS);
              tmpV.addElement(typeS);
              tmpV.addElement(descS);
              mycodesV.addElement(tmpV);

            }

          }

        } catch (Exception showlcodesVex) {
          // A bad line is skipped and the rest are still listed.
          System.out.println("exception showlcodesVex is:  " + showlcodesVex);
          System.out.println(
              "was trying to build vector of codes from the manual for display"
              + " on codes button");
        }

      } // end of for (cdndxI)

    Vector head = new Vector();
    head.addElement("pamcd");
    head.addElement("statecd");
    head.addElement("type");
    head.addElement("description");

    tableData.set_HEADER( head );
    tableData.set_ROWS( mycodesV );
    return tableData;
  }

    /**
     * Parses a decimal int and returns 0 for null, empty or non-numeric text, so blank count cells
     * read as zero.
     */
    public static int atoi(String s) {
        try {Integer i = new Integer(s); return i.intValue();}
        catch (Exception e) {return 0;}
    } // end atoi

}
