/*
 * Backs the calendar maintenance screens that sit on the calendar and sponsor tables.
 * syCalendarLogicLoad reads the request keys in the parameter map and passes the call to one
 * loader, save routine or delete routine; buildPrintData is a separate public entry for report
 * rows. Loaders query through PCLDataLink and return PamsData tables that often nest further
 * PamsData objects inside a single row. Writers build SQL from the map values and return one row
 * holding an error string and an optional refreshed table. Type '10' records hold a calendar's
 * settings and grade flags, and all other types hold its dated events. All methods are static and
 * share no fields.
 */
package TalveLio.system;

import TalveLio.grades.grEOYLabels5264Logic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class syCalendarLogic
{
  /**
   * This method reroutes the request to the desired method.
   * @param con Connection
   * @param params HashMap
   * @param sa secAdd
   * @return PamsData
   */
  public static PamsData syCalendarLogicLoad(Connection con, HashMap params, secAdd sa)
  {
    // The routing keys below are tested in a fixed order and the first one present wins, so a map
    // holding both SaveRec and DeleteRec is only saved. When the permissions pass but no known key
    // is present, the empty PamsData created here is returned with no header and no rows.
    PamsData result = new PamsData();
    
    // Every request must carry a permissions entry, because toString is called on it without a
    // null test. Only RW and RO pass this gate. Write requests from RO users therefore still reach
    // the save and delete routines, and each of those applies its own RW test before changing
    // anything.
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if(!permissions.equals("RW") && !permissions.equals("RO"))
    {
      String message = "Warning - You do not have RW or RO permissions.<BR>"+
                       " Permissions: "+permissions;
      // The refusal has a result/message header, unlike the Error/table header that the write
      // routines return. A caller has to read this failure shape separately from the write
      // results.
      Vector head = new Vector();
        head.addElement("result");
        head.addElement("message");
      Vector data = new Vector();
        Vector row = new Vector();
          row.addElement("failed");
          row.addElement(message);
        // A clone of the row Vector is stored, so the data row does not share the Vector object
        // built here.
        data.addElement(row.clone());
      result.set_HEADER(head);
      result.set_ROWS(data);
    }
    else if(params.containsKey("SaveRec"))
      result = SaveRecord(con,params,sa);
    else if(params.containsKey("DeleteRec"))
      result = DeleteRecord(con,params,sa);
    else if(params.containsKey("LoadCalendarList"))
      result = buildCalendarList(con,params,sa);
    else if(params.containsKey("loadCalendar"))
      result = loadCalendar(con,params,sa);
    else if(params.containsKey("buildCalendarCodeList"))
      result = buildCalendarCodeList(con,params,sa);
    else if(params.containsKey("buildCalendarSiteCodeList"))
      result = buildCalendarSiteCodeList(con,params,sa);
    else if(params.containsKey("buildCalendarEventList"))
      result = buildCalendarEventList(con,params,sa);
    else if(params.containsKey("buildCopyCalendarData"))
      result = buildCopyCalendarData(con,params,sa);
    else if(params.containsKey("checkForExistingNextYearData"))
      result = checkForExistingNextYearData(con,params,sa);
    else if(params.containsKey("buildRolloverData"))
      result = buildRolloverData(con,params,sa);
    
    return result;
  }
  
  /**
   * This method reroutes records save request to the desired method
   * @param con Connection
   * @param params HashMap
   * @param sa secAdd
   * @return PamsData
   */
  private static PamsData SaveRecord(Connection con, HashMap params, secAdd sa)
  {
    PamsData result = new PamsData();
    // SaveRec only selects this router, and a second key chooses the action, tested in the order
    // shown. If none of the five action keys is present, the caller gets an empty PamsData with no
    // header.
    if(params.containsKey("SaveNonAttendRecord"))
      result = saveNonAttendedRecord(con,params,sa);
    else if(params.containsKey("SaveCalendarRecords"))
      result = saveAllCalendarRecords(con,params,sa);
    else if(params.containsKey("AddADate"))
      result = addEventRecordToCalendars(con,params,sa);
    else if(params.containsKey("CopyCalendar"))
      result = copyCalendarSetAction(con,params,sa);
    else if(params.containsKey("RolloverCalendars"))
      result = RolloverCalendars(con,params,sa);
    
    return result;
  }
  
  /**
   * This method reroutes delete record requests to the desired method.
   * @param con Connection
   * @param params HashMap
   * @param sa secAdd
   * @return PamsData
   */
  private static PamsData DeleteRecord(Connection con, HashMap params, secAdd sa)
  {
    PamsData result = new PamsData();
    // As with saves, DeleteRec needs a companion key. DeleteNonAttendRecord is checked before
    // DeleteCalendar, and an unmatched request returns an empty PamsData.
    if(params.containsKey("DeleteNonAttendRecord"))
      result = deleteNonAttendedRecord(con,params,sa);
    else if(params.containsKey("DeleteCalendar"))
      result = deleteCalendarRecord(con,params,sa);
    return result;
  }
  
  /**
   * This method builds and returns a list of all the Calendar Type 10
   * records for a particular Year and District. The data is returned in a
   * PamsData in the following column:
   * calendarList = PamsData
   * @param con Connection
   * @param params HashMap - the following keys should be in the map:
   *                         year (ex. 2010)
   *                         district(ex. 640101)
   *                         
   * @param sa secAdd - security object
   * @return PamsData
   */
   private static PamsData buildCalendarList(Connection con, HashMap params, secAdd sa)
   {
      //set up the returning data
      PamsData table = new PamsData();
        // The outer table has one column, calendarList, and at most one row. That row's only cell
        // is the inner PamsData of calendars, or null when the query finds nothing. After an
        // exception no row is added, and the result holds only the header.
        Vector header = new Vector();
          header.addElement("calendarList");
        table.set_HEADER(header);
        Vector data = new Vector();
      
      //get the data link and verify all needed equipment is present.    
      PCLDataLink dlink = new PCLDataLink(con);
      // The year must match exactly, but the district is matched as a prefix through LIKE, so
      // every district whose value starts with the given text is listed.
      String year = StringUtil.scrub((String)params.get("year"));
      String district = StringUtil.scrub((String)params.get("district"));
      
      //this is the query to get all the calendar type 10 records for a particular
      // district and year.
        String calQuery = "SELECT * FROM calendar "+
                          "WHERE clyear = '"+year+"' "+
                          "AND cldistrict LIKE '"+district+"%' AND cltype = '10' "+
                          "ORDER BY clschool ASC, clcode ASC;";
      try
      {
        //the data set is returned as a PamsData that can be loaded into a table.
        PamsData calendarList = new PamsData();
        // The map caches school code to school name, so grab_schoolname runs once per school
        // instead of once per calendar row. For example, three calendars at school 010 cause one
        // lookup, and the other two rows read the cached name.
        HashMap schMap = new HashMap();
        
        ResultSet rs = dlink.executeQuery(calQuery);
        // first() tests whether any row exists and places the cursor where the metadata can be
        // read. The beforeFirst call below then rewinds, so the while loop also sees the first
        // row.
        if(rs.first())
        {
          //take the metadata and put it into the Header of the table
          Vector headerV = new Vector();
          // Column names come from the query metadata, so the inner table follows whatever columns
          // the calendar table has. Columns whose names contain clchar or clfloat are dropped, and
          // schoolSite is appended last as a computed column with no database field.
          for (int a = 1;  a <= rs.getMetaData().getColumnCount(); a++)
          {
            String element = StringUtil.scrub(rs.getMetaData().getColumnName(a));
            if (!element.contains("clchar") && !element.contains("clfloat"))
              headerV.addElement(element);
          }
          headerV.addElement("schoolSite");
          calendarList.set_HEADER(headerV);
          
          rs.beforeFirst();
          while(rs.next())
          {
            //get the school name and add it onto the site(clschool)column;
            String schName = "";
            String sch = StringUtil.scrub(rs.getString("clschool"));
            if (schMap.containsKey(sch))
              schName = StringUtil.scrub((String)schMap.get(sch));
            else
            {
              schName = grEOYLabels5264Logic.grab_schoolname(dlink,sa,
                                               sch, district, year);
              schMap.put(sch, schName);
            }
            
            //populate the information for the table based on the header.
            Vector row = new Vector();
            // The loop stops one short of the header size because the last header entry,
            // schoolSite, has no column in the result set and is filled after the loop.
            for (int a = 0; a < headerV.size()-1; a++)
            {
              //get the correct value from the header
              String element = StringUtil.scrub((String)headerV.elementAt(a));
              //make sure element is not a date or time and use the appropriate
              //method to get the data.  Also, if its a grade - change it to a 
              // boolean - true if Y or false if N
              if (element.equals("clstart") || element.equals("clend")
                  || element.equals("clgraduation"))
              {
                // The date test must run before the clgr test, because clgraduation also contains
                // clgr and would otherwise become a Boolean. Start, end and graduation are stored
                // as Date objects, not strings, so the grid receives real dates.
                Date temp = rs.getDate(element);
                row.addElement(temp);
              }
              else if (element.contains("clgr"))
              {
                // A grade flag becomes true only for Y, in either case. Any other value, including
                // blank or NULL after scrub, becomes false.
                String temp = StringUtil.scrub(rs.getString(element));
                if (temp.equalsIgnoreCase("Y"))
                  row.addElement(true);
                else
                  row.addElement(false);
              }
              else
              {
                String temp = StringUtil.scrub(rs.getString(element));
                row.addElement(temp);
              }
            }
            
            // The site label joins code and name with a space, so 010 and Central High give '010
            // Central High'. saveAllCalendarRecords later cuts clschool back to the text before
            // the first space when this label comes back.
            String site = sch+" "+schName;
            row.addElement(site);
            calendarList.addRow(row);
          }
          // The whole inner table becomes the single cell of the one data row that table.addRow
          // adds below.
          data.addElement(calendarList);  
        }
        else
        {
          // A null cell, not an empty table, tells the caller that the year and district have no
          // type 10 calendars.
          data.addElement(null);
        }
        
        table.addRow(data);
      }
      catch (Exception e)
      {
        // Errors are logged under the user name and not rethrown. The caller still receives the
        // outer table, which may then have no data row.
        miscLogFile.log(sa.getUserName(),
                "syCalendarLogicLoad.buildCalendarList()",
                "The logic failed to build a list of calendar type 10 records.");
        miscLogFile.logStackTrace(sa.getUserName(),
                "syCalendarLogicLoad.buildCalendarList()",
                e.getMessage(),e.getStackTrace());
      }
    
    return table;
  }
  
  /**
   * This method builds and returns a list of all the unique Calendar Codes
   * on the Calendar Type 10 records for a particular Year and District. The data is returned in a
   * PamsData in the following columns:
   * value
   * descr
   * @param con Connection
   * @param params HashMap - the following keys should be in the map:
   *                         year (ex. 2010)
   *                         district(ex. 640101)
   *                         
   * @param sa secAdd - security object
   * @return PamsData
   */
  private static PamsData buildCalendarCodeList(Connection con, HashMap params, 
                                                  secAdd sa)
  {
    //set up the returning data
    PamsData result = new PamsData();
    // The wrapper has one column, calendarCodeList, and one row whose cell is a value/descr table.
    // value holds the calendar code, and descr holds the sponsor site name rather than the
    // calendar's own description.
    Vector header = new Vector();
      header.addElement("calendarCodeList");
    result.set_HEADER(header);
    Vector data = new Vector();
      Vector testRow = new Vector();
        PamsData CalCodeList = new PamsData();
          Vector head = new Vector();
          head.addElement("value");
          head.addElement("descr");
        CalCodeList.set_HEADER(head);
      
      
    //get the data link and verify all needed equipment is present.    
    PCLDataLink dlink = new PCLDataLink(con);
    String year = StringUtil.scrub((String)params.get("year"));
    String district = StringUtil.scrub((String)params.get("district"));
    
    //getting the codes from the calendar tables - this is needed for the add a 
    // date to specific calendars dialog
    try
    {
      // DISTINCT ON (clcode) keeps one row per calendar code. Because the ORDER BY covers only
      // clcode, when a code is used at several schools the site name comes from an unspecified one
      // of them. The join on spschool = clschool leaves out codes whose school has no sponsor
      // record for that year, and code '999' is always excluded.
      ResultSet codes_rs = dlink.executeQuery("SELECT DISTINCT ON (clcode) "+
                                              "clcode, clschool,"+
                                              "btrim(cldescr) AS cldescr,"+
                                              "btrim(spname) AS spname "+
                                              "FROM calendar, sponsor " +
                                              "WHERE clyear = '"+year+"' " +
                                              "AND cldistrict LIKE '"+district+"%' " +
                                              "AND cltype = '10' "+
                                              "AND clcode != '999' " +
                                              "AND spyear='"+year+"' " +
                                              "AND spdistrict='"+district+"' " +
                                              "AND spschool = clschool "+
                                              "ORDER BY clcode", false);
      // first() only tests for rows, and the cursor is rewound so the loop starts on the first
      // row. With no rows the inner table keeps its header and stays empty.
      if(codes_rs.first())
      {
        codes_rs.beforeFirst();
        while(codes_rs.next())
        {
          Vector row = new Vector();
            row.addElement(StringUtil.scrub(codes_rs.getString("clcode")));
            row.addElement(StringUtil.scrub(codes_rs.getString("spname")));
          CalCodeList.addRow(row);
        }
      }
    }
    catch (Exception e)
    {
      // The failure is logged, and the code list may be partly filled or empty when it is returned
      // below.
      miscLogFile.log(sa.getUserName(),
                "syCalendarLogicLoad.buildCalendarCodeList()",
                "The logic failed to build a list of calendar codes "+
                "for the Add-A-Date dialog.");
      miscLogFile.logStackTrace(sa.getUserName(),
                "syCalendarLogicLoad.buildCalendarCodeList()", 
                e.getMessage(),e.getStackTrace());
    }
      
    // The inner table is wrapped and returned even after an exception, so the caller always finds
    // a calendarCodeList cell, possibly with no rows.
    testRow.addElement(CalCodeList);
    data.addElement(testRow);
    result.set_ROWS(data);
    
    return result;
  }
  
  /**
   * This method builds and returns a list of all the unique school
   * sites and thier Calendar Codes on both the sponsor tabel and the
   * calendar tables for a particular year and district. The data 
   * returned in a
   * PamsData in the following columns:
   * clschool
   * name
   * clcode
   * @param con Connection
   * @param params HashMap - the following keys should be in the map:
   *                         year (ex. 2010)
   *                         district(ex. 640101)
   *                         
   * @param sa secAdd - security object
   * @return PamsData
   */
  private static PamsData buildCalendarSiteCodeList(Connection con, HashMap params, 
                                                      secAdd sa)
  {
    //set up the returning data
    PamsData result = new PamsData();
    // The result has the columns clschool, name and clcode. Each row pairs one sponsor site with
    // one of its calendar codes.
    Vector head = new Vector();
      head.addElement("clschool");
      head.addElement("name");
      head.addElement("clcode");
    result.set_HEADER(head);
    
    //get the data link and verify all needed equipment is present.    
    PCLDataLink dlink = new PCLDataLink(con);
    String year = StringUtil.scrub((String)params.get("year"));
    String district = StringUtil.scrub((String)params.get("district"));
    
    try
    {
      //get the list of schools and school names from the Sponsor table
      String queryS = "SELECT spschool, spname "+
                      "FROM sponsor "+
                      "WHERE spyear = '"+year+"' "+
                      "AND spdistrict = '"+district+"' ORDER BY spschool ASC;";
      
      // The sponsor table drives this list, and district must match exactly here. A school that
      // has calendars but no sponsor record for the year is therefore left out.
      ResultSet codes_rs = dlink.executeQuery(queryS, false);
      if(codes_rs.first())
      {
        codes_rs.beforeFirst();
        while(codes_rs.next())
        {
          String school = StringUtil.scrub(codes_rs.getString("spschool"));
          String name = StringUtil.scrub(codes_rs.getString("spname"));
          // getCalCode runs one extra query for each sponsor school. A school with calendars ABC
          // and ABD yields two rows. A school with no type 10 record yields one row whose code is
          // the school code itself, for example ('020', name, '020').
          Vector existingCalCodes = getCalCode(dlink, year, district, school);          
          // If a school has type 10 rows but every one of their codes is blank, getCalCode returns
          // an empty Vector and this loop adds no row for that school.
          for ( int i= 0 ; i < existingCalCodes.size(); i++){
            
            
          Vector row = new Vector();
          row.addElement(school);
          row.addElement(name);
          row.addElement(StringUtil.scrub((String)existingCalCodes.elementAt(i)));
          result.addRow(row);
          }
        }
      }
      else
      {
        //if nothing comes back from the sponsor table a blank row needs
        //to be added so the entire return data object isnt empty
        Vector row = new Vector();
        // When the sponsor query returns no sites, one row of three empty strings is added so the
        // result is never empty.
        row.addElement("");
        row.addElement("");
        row.addElement("");
        result.addRow(row);
      }
    }
    catch (Exception e)
    {
      // The exception is logged, and the rows added before it stay in the result.
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.buildCalendarSiteCodeList()",
                      "The logic failed to build a list of calendar sites "+
                      "and codes for use in the Copy Calendar Set.");
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.buildCalendarSiteCodeList()", 
                                e.getMessage(),e.getStackTrace());
    }
    
    return result;
  }

  //get the calendar codes by year, district and school - a school may have more
  //than one calendar; if it has none, the school code itself is returned.
  public static Vector getCalCode(PCLDataLink dlink, String year, String district, String school){

    // Collects the distinct non-blank clcode values of the school's type 10 records in that year
    // and district. When the query returns no rows at all, the school code is returned as the only
    // entry. So callers get at least one code unless every returned code is blank or the query
    // throws.
    Vector existingCalCodes = new Vector();

          try
          {
            ResultSet rsCalCode = null;
            String sql = "SELECT DISTINCT clcode " +
                          "FROM calendar " +
                          "WHERE clyear = '" + year + "' " +
                          "AND cldistrict = '" + district + "' " + 
                          "AND  clschool = '" + school + "' " +
                          "AND  cltype = '10' ";
            rsCalCode = dlink.executeQuery(sql,false);
            if(rsCalCode.first()){
              rsCalCode.beforeFirst();
              while(rsCalCode.next()){
                String calcode = StringUtil.scrub(rsCalCode.getString("clcode"));
                if(!calcode.equals(""))
                  existingCalCodes.add(calcode);
              }
            }else{
              existingCalCodes.add(school);
            }

          }catch  (SQLException ec) { ec.printStackTrace();
          }
    
       // On SQLException the trace is printed and the codes gathered so far are returned. Nothing
       // is written through miscLogFile in this method.
       return existingCalCodes;
  }
  
  /**
   * This method builds and returns a list of all the unique calendar
   * event records for a particular year, district and a specific
   * calendar code. The data returned in a
   * PamsData in the following columns:
   * cltype
   * clstart
   * clend
   * clminutes
   * cldescr
   * clcode
   * clschool
   * @param con Connection
   * @param params HashMap - the following keys should be in the map:
   *                         year (ex. 2010)
   *                         district(ex. 640101)
   *                         clcode (ex. ABC)
   *                         
   * @param sa secAdd - security object
   * @return PamsData
   */
  private static PamsData buildCalendarEventList(Connection con, HashMap params, 
                                                  secAdd sa)
  {
    //set up the returning data
    PamsData result = new PamsData();
    // Seven columns follow the select list. cltype may carry a '(HEADER) ' prefix for type 10
    // rows, and clstart and clend hold Date objects.
    Vector head = new Vector();
      head.addElement("cltype");
      head.addElement("clstart");
      head.addElement("clend");
      head.addElement("clminutes");
      head.addElement("cldescr");
      head.addElement("clcode");
      head.addElement("clschool");
    result.set_HEADER(head);
    
    //get the data link and verify all needed equipment is present.    
    PCLDataLink dlink = new PCLDataLink(con);
    String year = StringUtil.scrub((String)params.get("year"));
    String district = StringUtil.scrub((String)params.get("district"));
    // Unlike the list loaders, this method needs clcode, and year, district and code all match
    // exactly.
    String calCode = StringUtil.scrub((String)params.get("clcode"));
     
    //selecting unique records with all site information
    try
    {
      // DISTINCT ON folds repeated events that share district, type, code, dates and description
      // into one row. cldistrict is cut at its first space. clschool becomes DEFAULT when it is
      // null, blank or starts with 700, and otherwise it is cut at its first space. Rows without a
      // description are excluded, so an event with no description never appears here.
      String query = "SELECT DISTINCT ON ( cldistrict, cltype, clcode, clstart, clend, cldescr ) "+
                     "CASE WHEN position( ' ' IN btrim(cldistrict) ) > 0 "+
                     "THEN substr( btrim(cldistrict), 1, position(' ' in btrim(cldistrict)) ) "+
                     "ELSE btrim(cldistrict) END AS cldistrict, "+                    
                     "btrim(cltype) AS cltype, clstart, clend, "+
                     "btrim(cldescr) AS cldescr, clcode, "+
                     "CASE WHEN clschool IS NULL OR btrim(clschool) = '' "+
                     "OR clschool LIKE '700%' "+
                     "THEN 'DEFAULT' "+
                     "WHEN position( ' ' IN btrim(clschool) ) > 0 "+
                     "THEN substr( btrim(clschool), 0, position(' ' IN btrim(clschool)) ) "+
                     "ELSE btrim(clschool) END AS clschool, clminutes "+
                     "FROM calendar "+
                     "WHERE clyear = '"+year+"' "+
                     "AND cldistrict = '"+district+"' "+
                     "AND clcode = '"+calCode+"' "+
                     "AND cldescr IS NOT NULL "+
                     "AND btrim(cldescr) != '' "+                     
                     "ORDER BY cldistrict, cltype, clcode, clstart, clend, cldescr";
                             
                   
      // Passing false as the second argument matches the other read-only queries in this class
      // that use the two-argument form.
      ResultSet getCal_rs = dlink.executeQuery(query,false);
      if(getCal_rs.first())
      {
        getCal_rs.beforeFirst();   
        // uniqueCheckMap remembers district+type+start+end+descr for rows that are not type 10.
        // For example, district 640101, type 20, the same start and end strings and Holiday form
        // one key. A later row with the same key leaves its row Vector empty, so it is skipped.
        HashMap uniqueCheckMap = new HashMap();
        while(getCal_rs.next())
        {
          Vector row = new Vector();
          String type = StringUtil.scrub(getCal_rs.getString("cltype"));
          // Start and end are read twice: once as strings, used only in the uniqueness key, and
          // once as Dates for the table cells.
          String start = StringUtil.scrub(getCal_rs.getString("clstart"));
          Date startDate = getCal_rs.getDate("clstart");
          String end = StringUtil.scrub(getCal_rs.getString("clend"));
          Date endDate = getCal_rs.getDate("clend");
          String descr = StringUtil.scrub(getCal_rs.getString("cldescr"));
               
          // Type 10 rows bypass the uniqueness map and are always listed. The '(HEADER) ' prefix
          // on their type separates the calendar's own record from its events in the result.
          if(type.equals("10"))
          {
            row.addElement("(HEADER) "+type);
            row.addElement(startDate);
            row.addElement(endDate);
            row.addElement(StringUtil.scrub(getCal_rs.getString("clminutes")));
            row.addElement(descr);
            row.addElement(StringUtil.scrub(getCal_rs.getString("clcode")));
            row.addElement(StringUtil.scrub(getCal_rs.getString("clschool")));
          }
          else if(!uniqueCheckMap.containsKey(district+type+start+end+descr))
          {
            uniqueCheckMap.put(district+type+start+end+descr, "");
            
            row.addElement(type);
            row.addElement(startDate);
            row.addElement(endDate);
            row.addElement(StringUtil.scrub(getCal_rs.getString("clminutes")));
            row.addElement(descr);
            row.addElement(StringUtil.scrub(getCal_rs.getString("clcode")));
            row.addElement(StringUtil.scrub(getCal_rs.getString("clschool")));           
          }
                 
          // Only rows that received values are added. A skipped duplicate leaves an empty Vector
          // that is discarded.
          if(row.size() > 0) result.addRow(row);
        }
      }
      else
      {
        //if the table came back empty - add a blank row
        System.out.println("no records returned");
        // With no matching rows, one row of empty strings is returned, one cell per header column.
        // After a successful query the result therefore always has at least one row.
        Vector row = new Vector();
        for (int i = 0; i < head.size(); i++)
          row.addElement("");
        result.addRow(row);
      }
    }
    catch (Exception e)
    {
      // Only the log is written. The result keeps its header and any rows added before the
      // exception.
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.buildCalendarEventList()",
                      "The logic failed to build a list of calendar events "+
                      "for use in the Copy Calendar Set.");
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.buildCalendarEventList()", 
                                e.getMessage(),e.getStackTrace());
    }
        
    return result;
  }

  /**
   * This method calls the other buildCalendar methods necesary to fill the
   * Copy Calendar dialog.
   * @param con Connection
   * @param params HashMap - the following keys should be in the map:
   *                         year (ex. 2010)
   *                         district(ex. 640101)
   *                         clcode (ex. ABC)
   * @param sa secAdd
   * @return PamsData the following elements are returned in the pamsdata:
   *                  calSiteCodePD - table of schools and cal codes
   *                  calEventPD    - table of unique calendar event particulars
   *                  RowCount = 1
   */
  private static PamsData buildCopyCalendarData(Connection con, HashMap params, 
                                                  secAdd sa)
  {
    //set up the returning data
    PamsData result = new PamsData();
    // The header is calSiteCodePD and calEventPD, and the single data row carries the two tables
    // built below from the same params.
    Vector header = new Vector();
      header.addElement("calSiteCodePD");
      header.addElement("calEventPD");
    result.set_HEADER(header);
    
    //initialize the return table rows
    PamsData calSiteCodePD = null;
    PamsData calEventPD = null;
    
    //build the data for the first (tab) list of data
    try
    {
      // Both builders catch their own exceptions, so this catch seldom fires. If it does, the
      // table that was not built stays null and the row carries a null cell.
      // buildCalendarEventList needs clcode in params as well as year and district.
      calSiteCodePD = buildCalendarSiteCodeList(con,params,sa);
      calEventPD = buildCalendarEventList(con,params,sa); 
    }
      catch(Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.buildCopyCalendarData()",
                      "The logic failed to build the data for the Copy Calendar Set dialog.");
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.buildCopyCalendarData()", 
                                e.getMessage(),e.getStackTrace());
    }
    
    //load both data sets into the return table - each element is a separate
    //tab in the copy calendar dialog
    try
    {
      // The row is added even when one of the tables is null, so the caller always finds exactly
      // one row.
      Vector row = new Vector();
        row.addElement(calSiteCodePD);
        row.addElement(calEventPD);
      result.addRow(row);
    }
    catch(Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.buildCopyCalendarData()", 
                                e.getMessage(),e.getStackTrace());
    }
    
    return result;
  }
  
  /**
   * This method builds and returns a tables of all the calendar records
   * for a particular year, district and a specific
   * calendar code. The data is returned in one row with the following
   * columns:
   * type10Record - PamsData
   * nonAttendedList - PamsData
   * @param con Connection
   * @param params HashMap - the following keys should be in the map:
   *                         year (ex. 2010)
   *                         district(ex. 640101)
   *                         clcode (ex. ABC)
   *                         
   * @param sa secAdd - security object
   * @return PamsData
   */
   private static PamsData loadCalendar(Connection con, HashMap params, 
                                       secAdd sa)
   {
      //set up the returning data
      PamsData result = new PamsData();
        // The two columns read different keys. type10Record is found by recnum alone, and
        // nonAttendedList is found by year, district and clcode, so the caller must send all four.
        Vector header = new Vector();
        header.addElement("type10Record");
        header.addElement("nonAttendedList");
      result.set_HEADER(header);
      
      try
      {
        //get the data link and verify all needed equipment is present.    
        PCLDataLink dlink = new PCLDataLink(con);
        
        // If an exception escapes either builder, no row is added and the caller gets only the
        // two-column header.
        Vector row = new Vector();
        //build the first table which is the calendar record if present
        PamsData record = buildCalendarType10Record(dlink,params,sa);
        //build the 2nd table - the Non Attended Records list 
        PamsData table = buildNonAttendedList(dlink,params,sa);
        
        row.addElement(record);
        row.addElement(table);
        result.addRow(row);
      }
      catch (Exception e)
      {
        miscLogFile.log(sa.getUserName(),
                "syCalendarLogicLoad.loadCalendar()",
                "The logic failed to load the calendar records.");
        miscLogFile.logStackTrace(sa.getUserName(),
                "syCalendarLogicLoad.loadCalendar()",
                e.getMessage(),e.getStackTrace());
      }      
      
      //return the final table holding both tables
      return result;
  }
  
  /**
   * This private method is called from the loadCalendar method and 
   * provides the logic necessary to load the first half  (tab) in 
   * the dialog.  If the calendar record exists, it will return 
   * that data as a pams data with one column per calendar field
   * plus a schoolSite column.
   * 
   * @param dlink PCLDataLink
   * @param params HashMap - the following keys should be in the map:
   *                         year (ex. 2010)
   *                         district(ex. 640101)
   *                         recnum(ex. 101)
   * @param sa secAdd
   * @return PamsData
   */
  private static PamsData buildCalendarType10Record(PCLDataLink dlink, HashMap params, secAdd sa)
  {
    //set up the returning data
    PamsData table = new PamsData();
      // The header starts empty and is replaced only when the record is found. An unknown recnum
      // therefore yields a table with no columns and no rows.
      Vector header = new Vector();        
      table.set_HEADER(header);
      
      //gather data the data from the parameters sent in
      String year = StringUtil.scrub((String)params.get("year"));
      String district = StringUtil.scrub((String)params.get("district"));
      // Year and district are not part of the query. They are passed only to grab_schoolname to
      // build the site label.
      String recnum = StringUtil.scrub((String)params.get("recnum"));
      
      //this is the query to get the calendar record with the given recnum
      String calQuery = "SELECT * FROM calendar "+
                        "WHERE recnum = '"+recnum+"' "+                        
                        "ORDER BY clschool ASC, clcode ASC;";
      try
      {
        int a = 1;
        ResultSet rs = dlink.executeQuery(calQuery);
        if(rs.first())
        {
          //take the metadata and put it into the Header of the table for this
          //tab in the dialog
          Vector headerV = new Vector();
          // The same filtering as in buildCalendarList is used here: columns containing clchar or
          // clfloat are dropped and schoolSite is appended.
          for (a = 1;  a <= rs.getMetaData().getColumnCount(); a++)
          {
            String element = StringUtil.scrub(rs.getMetaData().getColumnName(a));
            if (!element.contains("clchar") && !element.contains("clfloat"))
              headerV.addElement(element);
          }
          headerV.addElement("schoolSite");
          table.set_HEADER(headerV);
          
          //process each record by the header element
          rs.beforeFirst();
          while(rs.next())
          {
            Vector row = new Vector();
            // The loop skips the final schoolSite column. The date test runs before the clgr test
            // because clgraduation also contains clgr.
            for (a = 0; a < headerV.size()-1; a++)
            {
              //get the correct value from the header
              String element = StringUtil.scrub((String)headerV.elementAt(a));
              //make sure element is not a date or time and use the appropriate
              //method to get the data.  Also, if its a grade - change it to a 
              // boolean - true if Y or false if N
              if (element.equals("clstart") || element.equals("clend")
                  || element.equals("clgraduation"))
              {
                Date temp = rs.getDate(element);
                row.addElement(temp);
              }
              else if (element.contains("clgr"))
              {
                String temp = StringUtil.scrub(rs.getString(element));
                if (temp.equalsIgnoreCase("Y"))
                  row.addElement(true);
                else
                  row.addElement(false);
              }
              else
              {
                String temp = StringUtil.scrub(rs.getString(element));
                row.addElement(temp);
              }
            }
            
            //get the school name and pull both the school and the name out as a 
            //seperate field for the gui
            String sch = StringUtil.scrub(rs.getString("clschool"));
            // There is no name cache here, so each returned row makes its own school name lookup.
            String schName = grEOYLabels5264Logic.grab_schoolname(dlink,sa,
                                        sch, district, year);
            String site = sch+" "+schName;
            row.addElement(site);
            
            //add the row to the tables
            table.addRow(row);
          }
          
          
        }
      }
      catch (Exception e)
      {
        miscLogFile.log(sa.getUserName(),
                "syCalendarLogicLoad.buildCalendarType10Record()",
                "The logic failed to get the desired calendar type 10 record.");
        miscLogFile.logStackTrace(sa.getUserName(),
                "syCalendarLogicLoad.buildCalendarType10Record()",
                e.getMessage(),e.getStackTrace());
      }      
      
    return table;
  }
  
  /**
   * This private method builds the list of Non-Attended Records for the
   * calendar code, preceded by a blank row.  If no records exist, only
   * the blank row is returned.
   * 
   * @param dlink PCLDataLink
   * @param params HashMap - the following keys should be in the map:
   *                         year (ex. 2010)
   *                         district(ex. 640101)
   *                         clcode (ex. ABC)
   * @param sa secAdd
   * @return PamsData
   */
  private static PamsData buildNonAttendedList(PCLDataLink dlink, HashMap params, secAdd sa)
  {
    //set up the returning data
    PamsData table = new PamsData();
      // The first eight columns feed the visible grid and the last five travel with each row. The
      // save routines read recnum from this data to choose between an UPDATE of that record and an
      // INSERT of a new one.
      Vector header = new Vector();
      //
      //the following elements are used to build the grid.  The first ones are what the
      // user actually sees on the screen.  The remaining elements are used to store
      //data for other purposes.
        header.addElement("delete");//delete records
        header.addElement("cllock");//lock or saved - program reads this as boolean
        header.addElement("cltype");//the description of the calendar event type
        header.addElement("clstart");//start date
        header.addElement("clend");//end date
        header.addElement("clminutes");//how many minutes a student attended school
        header.addElement("cldescr");//the description of the type/holiday/ft blank for not in attendence
        header.addElement("save");//save records
      header.addElement("recnum");//record number - stored for when the record is sent for an update/save
      header.addElement("origcltype");//used to help sync the records to make sure they were selected correctly or if duplicate records exist for that time
      header.addElement("origclstart");//used to help sync the records to make sure they were selected correctly or if duplicate records exist for that time
      header.addElement("origclend");//used to help sync the records to make sure they were selected correctly or if duplicate records exist for that time
      header.addElement("origcldescr");//used to help sync the records to make sure they were selected correctly or if duplicate records exist for that time
      table.set_HEADER(header);
      
      //gather data the data from the parameters sent in
      manReader CodeReader = new manReader(sa);
      // The orig date columns hold MM/dd/yyyy strings, while clstart and clend hold Date objects.
      // For example, a start of 24 Dec 2010 gives origclstart '12/24/2010'.
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      
      String year = StringUtil.scrub((String)params.get("year"));
      String district = StringUtil.scrub((String)params.get("district"));
      // District and clcode are both matched as prefixes through LIKE. Every type except '10' is
      // listed, ordered by start date.
      String calcode = StringUtil.scrub((String)params.get("clcode"));
      
      //this is the query to get all the non attendance records for a particular
      // district and year.
      String eventQuery = "SELECT cllock, cltype, clstart, clend, clminutes, cldescr, "+
                          "recnum FROM calendar "+
                          "WHERE clyear = '"+year+"' "+   
                          "AND cldistrict LIKE '"+district+"%' AND cltype != '10' "+
                          "AND clcode LIKE '"+calcode+"%' "+                          
                          "ORDER BY clstart";
      try
      {
        int i = 0;
        ResultSet rs = dlink.executeQuery(eventQuery);
        // When events exist, a blank row is always placed first, so the table has one more row
        // than there are events.
        if(rs.first())
        {
          rs.beforeFirst();
          //create a blank row0 for inserting new records before the first
          //original record listed; columns 2 and 3 are left null
          Vector row = new Vector();
          
          // In the blank row, indexes 2 and 3, which are cltype and clstart, hold null, and every
          // other cell holds an empty string.
          for (i = 0; i < header.size(); i++)
          {
             if(i == 2 || i == 3) 
               row.addElement(null); 
             else row.addElement(""); 
          }
          table.addRow(row);
          
          while(rs.next())
          {
            //put in the data fields that were returned by the query
            row = new Vector();
            //the Delete checkbox left blank until toggled
            row.addElement("");
            //put in the lock boolean
            row.addElement(rs.getBoolean("cllock"));
            
            //get the description for the event type
            String type = StringUtil.scrub(rs.getString("cltype"));
            // The type column shows the description found in calendar_types through manReader, not
            // the stored code. origcltype repeats that same description, so neither column carries
            // the raw type code.
            String entry = CodeReader.getDescription("calendar_types", type);
            row.addElement(StringUtil.scrub(entry));
            
            //add the start date and end date
            Date temp = rs.getDate("clstart");
            Date startDate = temp;
              row.addElement(startDate);
            Date temp2 = rs.getDate("clend");
            Date endDate = temp2;
              row.addElement(endDate);
              
            //add the minutes and the event description  
            row.addElement(StringUtil.scrub(rs.getString("clminutes")));
            row.addElement(StringUtil.scrub(rs.getString("cldescr")));
            
            //the save  - left blank until toggled
            row.addElement("");
            
           //add in the record number and the original vlaues so the logic can     
           //run a sync 
            row.addElement(StringUtil.scrub(rs.getString("recnum")));
            row.addElement(StringUtil.scrub(entry));
            
            // A null date leaves its orig string empty instead of making the format call fail.
            String tempStart = "";
            if(temp != null)
              tempStart = sdf.format(temp);
            row.addElement(tempStart);
            
            String tempEnd = "";
            if(temp2 != null)
              tempEnd = sdf.format(temp2);
            row.addElement(tempEnd);
            
            row.addElement(StringUtil.scrub(rs.getString("cldescr")));
            
            table.addRow(row);
          } 
        }
        else
        {
          //if the table came back empty - add a blank row
          Vector row = new Vector();
          for (i = 0; i < header.size(); i++)
            if(i == 2 || i == 3) 
               row.addElement(null); 
            else row.addElement(""); 
          // With no events, the blank row is the only row, so the grid always has a row where a
          // new event can be entered.
          table.addRow(row);
        }
      }
      catch (Exception e)
      {
        // After a failure the table keeps its header and any rows already added.
        miscLogFile.log(sa.getUserName(),
                "syCalendarLogicLoad.buildNonAttendedList()",
                "The logic failed to build a list of non attended date records.");
        miscLogFile.logStackTrace(sa.getUserName(),
                "syCalendarLogicLoad.buildNonAttendedList()",
                e.getMessage(),e.getStackTrace());
      }      
      
    return table;
  }
  
  /**
   * This method checks to see if any data exists for the next year
   * that will be saved.
   * @param con Connection
   * @param params HashMap
   * @param sa secAdd
   * @return PamsData with the following linking element:
   *                   ExistingData
   */
  private static PamsData checkForExistingNextYearData(Connection con, HashMap params, secAdd sa)
  {
    
    //set up the returning data
    PamsData result = new PamsData();
    
    // The single ExistingData column gets one row. It holds 'true' when any calendar record of any
    // type exists for nextYear in a district starting with the given value, and an empty string
    // otherwise. After an exception no row is added.
    Vector resultHeader = new Vector();
    resultHeader.addElement("ExistingData");
    result.set_HEADER(resultHeader);      
    Vector data = new Vector();
    
    //get the data link and verify all needed equipment is present.    
    PCLDataLink dlink = new PCLDataLink(con);
    String nextYear = StringUtil.scrub((String)params.get("nextYear"));
    String district = StringUtil.scrub((String)params.get("district"));
    
    try
    {
      Vector row = new Vector();
      // LIMIT 1 stops at the first match, because only existence is needed.
      String query = "SELECT recnum FROM calendar WHERE clyear = '"+nextYear+"' "+
                     "AND cldistrict LIKE '"+district+"%' LIMIT 1";
      ResultSet testNext = dlink.executeQuery(query);
      if (testNext.first())
        row.addElement("true");
      else
        row.addElement("");
        
      data.addElement(row);
    }
    catch(Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                "syCalendarLogicLoad.checkForExistingNextYearData()",
                "The logic failed when trying to check for an existing next year calendar.");
      miscLogFile.logStackTrace(sa.getUserName(),
                "syCalendarLogicLoad.checkForExistingNextYearData()",
                e.getMessage(),e.getStackTrace());
    }
    
    result.set_ROWS(data);
    
    return result;
  }
  
  /**
   * This method builds two PamsData objects.  One is the list of 
   * unique Calendar Type 10 records to roll over and the other is the
   * list of unique calendar events; all dates are moved forward one year.
   * @param con Connection
   * @param params HashMap
   * @param sa secAdd
   * @return PamsData with the following linking elements:
   *                   CalendarTable
   *                   EventTable
   */
  private static PamsData buildRolloverData(Connection con, HashMap params, secAdd sa)
  {
    //set up the returning data
    PamsData result = new PamsData();
    
    Vector resultHeader = new Vector();
      resultHeader.addElement("CalendarTable");
      resultHeader.addElement("EventTable");
    result.set_HEADER(resultHeader);      
    
    //get the data link and verify all needed equipment is present.    
    PCLDataLink dlink = new PCLDataLink(con);
    String currentYear = StringUtil.scrub((String)params.get("currentYear"));
    String nextYear = StringUtil.scrub((String)params.get("nextYear"));
    String district = StringUtil.scrub((String)params.get("district"));
    // overWrite is true only for the exact text 'true'. Any other value, including a missing key
    // after scrub, leaves it false.
    String test = StringUtil.scrub((String)params.get("overWrite"));
    
    boolean overWrite = false;
    if(test.equals("true")) overWrite = true;
    
    // Without overWrite the source rows come from currentYear only. With it they come from both
    // years; for example currentYear 2010 and nextYear 2011 give clyear IN ( '2010', '2011' ). The
    // same filter is used for both tables below.
    String wherePart = "clyear = '"+currentYear+"'";
    if(overWrite)
      wherePart = "clyear IN ( '"+currentYear+"', '"+nextYear+"' )";
    
    // CalendarTable has one row for each distinct type 10 calendar, with its dates already moved
    // one year forward.
    PamsData rolloverCalendars = new PamsData();
      Vector calHeader = new Vector();
        calHeader.addElement("cltype");
        calHeader.addElement("clcode");
        calHeader.addElement("clstart");
        calHeader.addElement("clend");
        calHeader.addElement("clgraduation");
        calHeader.addElement("cldescr");
        calHeader.addElement("clschool");
      rolloverCalendars.set_HEADER(calHeader);
    try
    {
      // DISTINCT ON keeps one row per type, code, dates and description. When the same code with
      // identical dates exists at several schools, only one of those rows survives, together with
      // its clschool. Blank codes, code '999' and rows missing a start or end date are excluded.
      String query = "SELECT DISTINCT ON ( cltype, clcode, clstart, clend, cldescr ) "+
                     "cltype, clcode, clstart, clend, clgraduation, cldescr, clschool "+
                     "FROM calendar "+
                     "WHERE "+wherePart+" AND cltype IN ('10') "+
                     "AND "+
                     "clcode IS NOT NULL "+
                     "AND btrim(clcode) != '' AND clcode != '999' AND cldistrict LIKE '"+district+"%' "+
                     "AND clstart IS NOT NULL AND clend IS NOT NULL "+
                     "ORDER BY cltype, clcode ASC, clstart ASC, clend ASC, cldescr";
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first())
      {
        rs.beforeFirst();
        while(rs.next())
        {
          Vector row = new Vector();
          String code = StringUtil.scrub(rs.getString("clcode"));
          String type = StringUtil.scrub(rs.getString("cltype"));
          // Rows with code '700' get the same '(HEADER) ' prefix on their type that
          // buildCalendarEventList puts on type 10 records.
          if(code.equals("700"))
            type = "(HEADER) "+type;
          row.addElement(type);
          row.addElement(code);
          Date startDate = rs.getDate("clstart");
          Date endDate = rs.getDate("clend");
          Date gradDate = rs.getDate("clgraduation");
          
          // The query already excludes null dates, so this test only guards the date arithmetic
          // below.
          if(startDate != null && endDate != null)
          {
            // A missing graduation date falls back to the end date before the shift, so the
            // graduation cell is never null.
            if(gradDate == null) gradDate = endDate;
            // GregorianCalendar.add with YEAR keeps month and day and clamps a day that does not
            // exist. For example, 2010-08-16 becomes 2011-08-16, while 2012-02-29 becomes
            // 2013-02-28.
            GregorianCalendar testStart = new GregorianCalendar();
              testStart.setTime(startDate);
              testStart.add(GregorianCalendar.YEAR , 1);
              
            GregorianCalendar testEnd = new GregorianCalendar();
              testEnd.setTime(endDate);
              testEnd.add(GregorianCalendar.YEAR , 1);
              
            GregorianCalendar testGrad = new GregorianCalendar();
              testGrad.setTime(gradDate);
              testGrad.add(GregorianCalendar.YEAR , 1);
              
            row.addElement(testStart.getTime());
            row.addElement(testEnd.getTime());
            row.addElement(testGrad.getTime());
            
            row.addElement(StringUtil.scrub(rs.getString("cldescr")));
            row.addElement(StringUtil.scrub(rs.getString("clschool")));
            
            // The table receives a shallow clone of the row Vector rather than the Vector built in
            // this pass.
            rolloverCalendars.addRow((Vector)row.clone());
          }
        }
      }
    }
    catch(Exception e)
    {
      // If this query fails, the calendar table keeps its header and any rows already added, and
      // the event table below is still built.
      miscLogFile.log(sa.getUserName(),
                "syCalendarLogicLoad.buildRolloverData()",
                "The logic failed to build the list of Rollover Calendars.");
      miscLogFile.logStackTrace(sa.getUserName(),
                "syCalendarLogicLoad.buildRolloverData()",
                e.getMessage(),e.getStackTrace());
    }
    
    // EventTable lists each distinct event of types 20, 30 and 40 once, with dates moved one year
    // forward and no calendar code.
    PamsData rolloverEvents = new PamsData();
      Vector eventsHead = new Vector();
        eventsHead.addElement("cltype");
        eventsHead.addElement("clstart");
        eventsHead.addElement("clend");
        eventsHead.addElement("clminutes");
        eventsHead.addElement("cldescr");
      rolloverEvents.set_HEADER(eventsHead);
    
    try
    {
      //hashmap is saving a list of all unique events - this is needed
      //because several calendar codes all have the same events
      HashMap uniqueCheckMap = new HashMap();
      
      // Rows are ordered by type and then code, so the first calendar code that carries an event
      // supplies its minutes. The same event on later codes is dropped by the map, even though
      // DISTINCT ON keeps one row per code.
      String query = "SELECT DISTINCT ON ( cltype, clcode, clstart, clend, cldescr ) "+
                     "cltype, clcode, clstart, clend, cldescr, clminutes "+
                     "FROM calendar "+
                     "WHERE "+wherePart+" AND cltype IN ('20','30','40') AND "+
                     "clcode IS NOT NULL AND btrim(clcode) != '' AND clcode != '999' "+ 
                     "AND cldistrict LIKE '"+district+"%' AND clstart IS NOT NULL "+
                     "AND clend IS NOT NULL "+
                     "ORDER BY cltype, clcode ASC, clstart ASC, clend ASC, cldescr";
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first())
      {
        rs.beforeFirst();
        while(rs.next())
        {
          String type = StringUtil.scrub(rs.getString("cltype"));
          String start = StringUtil.scrub(rs.getString("clstart"));
          String end = StringUtil.scrub(rs.getString("clend"));
          String descr = StringUtil.scrub(rs.getString("cldescr"));
          Date startDate = rs.getDate("clstart");
          Date endDate = rs.getDate("clend");
          
          if(startDate != null && endDate != null)
          {
            // The key leaves out the code, so identical events on calendars ABC and ABD fold into
            // one row. For example, type 20, Holiday and the same start and end strings make one
            // key whichever code they come from.
            if(!uniqueCheckMap.containsKey(district+type+start+end+descr))
            {
              uniqueCheckMap.put(district+type+start+end+descr, "");       
            
              Vector row = new Vector();
              row.addElement(type);
              
              GregorianCalendar testStart = new GregorianCalendar();
                testStart.setTime(startDate);
                testStart.add(GregorianCalendar.YEAR , 1);
                
              GregorianCalendar testEnd = new GregorianCalendar();
                testEnd.setTime(endDate);
                testEnd.add(GregorianCalendar.YEAR , 1);
                
              row.addElement(testStart.getTime());
              row.addElement(testEnd.getTime());
              row.addElement(StringUtil.scrub(rs.getString("clminutes")));
              row.addElement(descr);
              
              rolloverEvents.addRow((Vector)row.clone());
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                "syCalendarLogicLoad.buildRolloverData()",
                "The logic failed to build the list of Rollover Events.");
      miscLogFile.logStackTrace(sa.getUserName(),
                "syCalendarLogicLoad.buildRolloverData()",
                e.getMessage(),e.getStackTrace());
    }
    
    // Both tables go into one row, even if one of the queries failed and left its table with only
    // a header.
    Vector row = new Vector();
      row.addElement(rolloverCalendars);
      row.addElement(rolloverEvents);
    
    Vector data = new Vector();
    data.addElement(row);
    
    result.set_ROWS(data);
    
    return result;
  }

  /**
   * This method runs all the save comands for all the calendar portions
   * of the dialog preforms the required checks for unique grades and 
   * unique sites
   * @param con Connection
   * @param params Hash Map
   *              CalRecnum (ex. '101')
   *              district - (ex. 640101)
   *              year - (ex. 2010)
   *              school - (ex. 010)
   *              clcode - (ex. ABC)
   *              Type10Rec - PamsData
   *                          PamsData contains two columns - element/item
   *              NonAttendRecords - PamsData
   *                          PamsData contains fields and data representing
   *                          the Non - attended records in the table
   * @param sa secAdd -security object
   * @return PamsData
   */
  private static PamsData saveAllCalendarRecords(Connection con, HashMap params,
                                                 secAdd sa)
  {
    // One row of Error and table is returned. table holds the refreshed calendar list only when a
    // new calendar was inserted, and null otherwise.
    PamsData result = new PamsData();
      Vector header = new Vector();
        header.addElement("Error");
        header.addElement("table");
      result.set_HEADER(header);
    
    Vector returnData = new Vector();
    String ErrorString = "";
    
    //check the permissions
    if(params.containsKey("permissions"))
    {
      String permissions = StringUtil.scrub(params.get("permissions").toString());
      // This routine requires RW, although the dispatcher also lets RO through. When the
      // permissions key is absent, this test is skipped.
      if(!permissions.equals("RW"))
      {
        ErrorString = "Warning - You do not have RW permissions.<BR>"+
                      " Permissions: "+permissions;
        Vector row = new Vector();
        
        row.addElement(ErrorString);
        row.addElement(null);
        
        returnData.addElement(row.clone());
        
        result.set_ROWS(returnData);
        
        return result;
      }
    }
    PCLDataLink dlink = new PCLDataLink(con);
    
    //get the parmeters:
    try
    {
      String year = StringUtil.scrub((String)params.get("year"));
      String district = StringUtil.scrub((String)params.get("district"));
      String school = StringUtil.scrub((String)params.get("school"));
      String calCode = StringUtil.scrub((String)params.get("clcode"));
      String cal10Recnum = StringUtil.scrub((String)params.get("CalRecnum"));
      // Type10Rec must be a PamsData with element and item columns. The grade checks below and the
      // SQL build both read it.
      PamsData Type10Rec = (PamsData)params.get("Type10Rec");  
      
      
      //check for possible errors and duplicated records
      String tempError1 = checkUniqueCalendarCode(dlink,params,sa);
      String tempError2 = checkCalendarGradesVsSponsorGrades(dlink,params,sa);
      String tempError3 = checkCalendarsForUniqueGrades(dlink,params,sa);
      
      if(!tempError1.equals(""))
        ErrorString += "<LI TYPE = disc>Calendar "+calCode+" currently exists in the "+
                       year+" school year.";     
               
      if(!tempError2.equals(""))
        ErrorString += "<LI TYPE = disc>Selected grades are not supported in the Sponsor Site record for the Year: "+
                       year+" District: "+district+" Site: "+school+" on Grades:"+tempError2;      
      
      if(!tempError3.equals(""))
        ErrorString += "<LI TYPE = disc>A calendar already exists for School: "+school+
                       " "+"with the selected grades:"+tempError3;
          
          
      
      if(!ErrorString.equals(""))
      {
        Vector row = new Vector();
        
        // Each problem is an LI item inside one UL list that follows the heading.
        ErrorString = "Unable to save the Calendar Type 10:<UL>"+ErrorString+"</UL>";
        row.addElement(ErrorString);
        row.addElement(null);
        
        returnData.addElement(row.clone());
        
        result.set_ROWS(returnData);
        
        return result;
      }
          
      String insertSql = "INSERT INTO calendar (";
      String valuesSql = ") VALUES (";
      String updateSql = "UPDATE calendar SET ";
      boolean newCalendar = false;
      
      // A recnum of '' or '0' marks a calendar that has not been saved yet, so an INSERT is built.
      // Any other value updates that record.
      if(cal10Recnum.equals("") || cal10Recnum.equals("0"))
        newCalendar = true;
      
      String element = "";
      String item = "";
      try
      {
        // Each row of Type10Rec adds one column to the SQL being built, in the order of its rows.
        Type10Rec.beforeFirst();
        while(Type10Rec.next())
        {
          element = StringUtil.scrub(Type10Rec.getString("element"));
          item = Type10Rec.getString("item");
          // Field names go into the SQL unquoted. A name with any character other than a letter,
          // digit or underscore stops the build, and an error row is returned.
          if(!element.matches("[A-Za-z0-9_]+"))
            throw new Exception("Invalid field name: "+element);
          // clschool may arrive as a site label such as '010 Central High'. Only the text before
          // the first space, '010', is stored.
          if(element.equals("clschool"))
          {
            item = StringUtil.scrub(item);
            if (item.contains(" "))
              item = item.substring(0,item.indexOf(" ")).trim();
          }
          if(newCalendar)
          {  
            // On the insert path, each element adds 'name,' to the column list, and fixData adds a
            // matching value with a trailing comma. Both lists stay aligned, and both end in a
            // comma that the fixed columns added below complete.
            insertSql += element+",";
            valuesSql += fixData(item);
          }
          else
          {
            // On the update path, each element adds 'name = value,', and the trailing comma is
            // removed after the loop.
            updateSql += element+" = "+fixData(item);
          }
        }
      }
      catch(Exception e)
      {
        miscLogFile.log(sa.getUserName(),
                    "syCalendarLogicLoad.saveAllCalendarRecords()",
                    "The logic failed to build the calendar query :: error on: "+element);
        miscLogFile.logStackTrace(sa.getUserName(),
                                  "syCalendarLogicLoad.saveAllCalendarRecords()", 
                                  e.getMessage(),e.getStackTrace());
        // The build failure returns before any SQL has run, so nothing has been written.
        ErrorString += "Error building the save query for the calendar data: "+e.getLocalizedMessage();
        Vector row = new Vector();
          row.addElement(ErrorString);
          row.addElement(null);
          returnData.addElement(row.clone());
          result.set_ROWS(returnData);
          return result;
      }
      
      String finalSql = "";
      if(newCalendar)
      {
        // year, district and type '10' are appended last. With elements clcode=ABC and
        // clschool='010 Central', year 2010 and district 640101, the statement is INSERT INTO
        // calendar (clcode,clschool,clyear, cldistrict, cltype ) VALUES ('ABC','010','2010',
        // '640101', '10').
        insertSql += "clyear, cldistrict, cltype ";
        valuesSql += "'"+year+"', '"+district+"', '10'";
        finalSql = insertSql+valuesSql+")";
      }
      else
      {
        // Drops the last comma. For example, "UPDATE calendar SET clcode = 'ABC',clschool =
        // '010'," becomes "UPDATE calendar SET clcode = 'ABC',clschool = '010' WHERE recnum =
        // '101'".
        updateSql = updateSql.substring(0,updateSql.length()-1);
        updateSql += " WHERE recnum = '"+cal10Recnum+"'";
        finalSql = updateSql;
      }
      
      System.out.println(finalSql);

      
        // The type 10 record is written before the event rows. No transaction is opened here, so a
        // later event failure leaves this write in place.
        dlink.execute(finalSql);
        
        // saveNonAttendedTableRecords applies the RW test again and saves every row of
        // NonAttendRecords. Its Error text, often empty, replaces ErrorString, which is still
        // empty here because all the checks passed.
        PamsData SaveResult = saveNonAttendedTableRecords(con,params,sa);
        if(SaveResult.first())
        {
          System.out.println("get the non attended error");
          ErrorString = StringUtil.scrub(SaveResult.getString("Error"));
        }
          
      Vector row = new Vector();
        row.addElement(ErrorString);
      // Only a new calendar triggers a list rebuild, so the returned list includes the inserted
      // record. An update returns null in the table column.
      if (newCalendar)
      {
        System.out.println("get the new calendar list");
        // buildCalendarList reads year and district from the same params. first() moves to its
        // single row before getObject reads the inner table.
        PamsData testList = buildCalendarList(con, params, sa);
          testList.first();
        PamsData calendarList = (PamsData)testList.getObject("calendarList");
        row.addElement(calendarList);
      }
      else
        row.addElement(null);
      returnData.addElement(row.clone());
      System.out.println("return the new calendar list");
    }
    catch(Exception e)
    {
        miscLogFile.log(sa.getUserName(),
                        "syCalendarLogicLoad.saveAllCalendarRecords()",
                        "The logic failed to save the calendar records.");
        miscLogFile.logStackTrace(sa.getUserName(),
                                  "syCalendarLogicLoad.saveAllCalendarRecords()", 
                                  e.getMessage(),e.getStackTrace());
        // Any failure after the checks, including the write itself, is returned as an error row
        // with a null table.
        ErrorString += "Error trying to save the calendar data: "+e.getLocalizedMessage();
        Vector row = new Vector();
          row.addElement(ErrorString);
          row.addElement(null);
          returnData.addElement(row.clone());
          result.set_ROWS(returnData);
          return result;
      
    }
      result.set_ROWS(returnData);    
    
    return result;
  }
  
  /**
   * This method trims the value and returns it single quoted with a
   * trailing comma, or null with a trailing comma when it is empty.
   * @param data String
   * @return String
   */
  private static String fixData(String data)
  {
    // Null and whitespace-only input both become the SQL literal null. Otherwise the value is
    // trimmed and single quotes are doubled, so " O'Neil " becomes 'O''Neil', with the trailing
    // comma that every caller expects.
    if (data == null)
      data = "";
    data = data.trim();
    if (data.equals(""))
      data = "null,";
    else
      data = "'"+data.replace("'", "''")+"',";
    
    return data;
  }
  
  /**
   * This method checks TO see if the selected grade - any of the grades selected
   * has a corresponding grade selected on the Sponsor/Site Information
   * @param dlink PclDataLink
   * @param params HashMap
   * @param sa secAdd
   * @return String messages
   */
  public static String checkCalendarGradesVsSponsorGrades(PCLDataLink dlink,
                                                HashMap params, secAdd sa)
   {
      // Returns a comma-separated list of grade labels that are marked Y on the calendar but not
      // on the sponsor record. It returns an LI item when no sponsor record exists, and an empty
      // string when every marked grade is covered.
      String year = StringUtil.scrub((String)params.get("year"));
      String district = StringUtil.scrub((String)params.get("district"));
      String school = StringUtil.scrub((String)params.get("school")); 
      String message = "";
      HashMap sponsorGradesMap = new HashMap();
      
      try
      {
        //get the selected grades on the current calendar that is being createed
        PamsData Type10Rec = (PamsData)params.get("Type10Rec");  
        //get the sponsor sites grades to check against
        //get all the sponsor records for the school in the same year and district
        String query = "";
        // School '700' is checked against every sponsor record in the district, so a grade counts
        // as covered if any site marks it. Any other school is checked only against its own
        // sponsor record.
        if(school.equals("700"))
        {
          query = "SELECT spgrpk, spgrpkse, spgrpkinf, spgrse, spgr0, "+
                  "spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, "+
                  "spgr8, spgr9, spgr10, spgr11, spgr12, spgr13, spgr14 "+
                  "FROM sponsor "+
                  "WHERE spyear = '"+year+"' "+
                  "AND spdistrict = '"+district+"' "; 
          
        }
        else
        {
          query = "SELECT spgrpk, spgrpkse, spgrpkinf, spgrse, spgr0, "+
                  "spgr1, spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, "+
                  "spgr8, spgr9, spgr10, spgr11, spgr12, spgr13, spgr14 "+
                  "FROM sponsor "+
                  "WHERE spyear = '"+year+"' "+
                  "AND spdistrict = '"+district+"' "+
                  "AND spschool = '"+school+"'"; 
        }
        ResultSet rs = dlink.executeQuery(query);
        if(rs.first())
        {
          //add in the grades that were marked as Y on the sponsor table
          //for the corresponding year, district and possibly site.
          if(school.equals("700"))
          {
            rs.beforeFirst();
            while(rs.next())
            {
              // Sponsor column names become calendar names by replacing sp with cl, so spgr5
              // becomes clgr5 and can be looked up by the calendar element name. Only Y values go
              // into the map.
              for (int a = 1;  a <= rs.getMetaData().getColumnCount(); a++)
              {
                //this is the element name from the sponsor table
                String element = StringUtil.scrub(rs.getMetaData().getColumnName(a));
                //this is teh "item" value from the sponsor table
                String value = StringUtil.scrub(rs.getString(element));
                //this will now match the name of the same field from the calendar table.
                if(element.contains("sp"))
                  element = element.replace("sp", "cl");
                //only add it to sponsorGradesMap if it is true or if its Y
                if (value.equalsIgnoreCase("Y"))
                  sponsorGradesMap.put(element, value);
              }
            }
          }
          else
          {
            // For a single school, only the first sponsor row is read.
            for (int a = 1;  a <= rs.getMetaData().getColumnCount(); a++)
            {
              //this is the element name from the sponsor table
              String element = StringUtil.scrub(rs.getMetaData().getColumnName(a));
              //this is teh "item" value from the sponsor table
              String value = StringUtil.scrub(rs.getString(element));
              //this will now match the name of the same field from the calendar table.
              if(element.contains("sp"))
                element = element.replace("sp", "cl");
              //only add it to sponsorGradesMap if it is true or if its Y
              if (value.equalsIgnoreCase("Y"))
                sponsorGradesMap.put(element, value);
            }
          }
          
          //go through the Important label fields and check it against all of the calendar labels
          if(Type10Rec.first())
          {
            // Every element whose name contains clgr and whose value is Y must be present in the
            // sponsor map. clgraduation also passes the name test, but only a Y value reaches the
            // map lookup. Each missing grade adds its label; for example, clgrpkse gives 'PreK-SE
            // (20)'.
            Type10Rec.beforeFirst();
            while(Type10Rec.next())
            {
              //if it is one of the grades this willl contain grade in the field name
              String element = StringUtil.scrub(Type10Rec.getString("element"));
              //check teh field name
              if (element.contains("clgr"))
              {
                //the value of that particular field
                String value = StringUtil.scrub(Type10Rec.getString("item"));
                //if it was marked Y and it is NOT in an already create t of grades - it must be new
                // and unsupported by the sponsor table.
                if (value.equalsIgnoreCase("Y") && !sponsorGradesMap.containsKey(element))
                {
                  //add message
                  if (message.equals(""))
                    message = translateSponsorCalendarGrade(element,false,sa);
                  else
                    message += ", "+translateSponsorCalendarGrade(element,false,sa);
                }
              }
            }
          }
        }
        else
        {
          //if there is no sponsor site record for this school
          message = "<LI TYPE = disc>No sponsor site record was found in the year "+
                    year+" for school site "+school+".";
        }
      }
      catch (Exception e)
      {
        // After a failure, the message built so far, often empty, is returned, and the save goes
        // on as if those grades passed.
        miscLogFile.log(sa.getUserName(),
                "syCalendarLogicLoad.checkCalendarGradesVsSponsorGrades()",
                "The logic failed to get the desired sponsor grade levels.");
        miscLogFile.logStackTrace(sa.getUserName(),
                "syCalendarLogicLoad.checkCalendarGradesVsSponsorGrades()",
                e.getMessage(),e.getStackTrace());
      }      
      
    //return the string message of what if anything happened.
    return message;
  }

  /**
   * This method checks all calendar records based on teh selected grades
   * and returns a string of all the calendar records that have at least
   * one of the same grades as the selected grades in the current calendar
   * @param dlink PCLDatalink
   * @param params HashMap
   * @param sa secAdd
   * @return String messages
   */
  public static String checkCalendarsForUniqueGrades(PCLDataLink dlink,
                                                HashMap params, secAdd sa)
  {
    // Lists the grades marked Y on the calendar being saved that are also Y on another type 10
    // record of the same year, district and school. An empty string means no overlap.
    String message = "";
    String year = StringUtil.scrub((String)params.get("year"));
    String district = StringUtil.scrub((String)params.get("district"));
    String school =  StringUtil.scrub((String)params.get("school"));
    String CalRecnum = StringUtil.scrub((String)params.get("CalRecnum"));
      
    try
    {
      //this holds the grades marked Y on the calendar being saved
      HashMap curCalendarGradesMap = new HashMap();
      //get the current calendar table record used for this record
      PamsData Type10Rec = (PamsData)params.get("Type10Rec");  
  
      //get all the calendar records for one school
      String query = "SELECT clgrpk, clgrpkse, clgrpkinf, clgrse, clgr0, "+
                     "clgr1, clgr2, clgr3, clgr4, clgr5, clgr6, clgr7, "+
                     "clgr8, clgr9, clgr10, clgr11, clgr12, clgr13, clgr14, "+
                     "clschool, clcode, cldescr, clstart, clend, recnum FROM calendar "+
                     "WHERE clyear = '"+year+"' "+
                     "AND cldistrict = '"+district+"' "+
                     "AND clschool = '"+school+"' "+
                     "AND cltype = '10' "+
                     "ORDER BY clschool ASC, clcode ASC";
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first())
      {
        //saves a list of all calendar grade fields for comparison
        Vector TestElements = new Vector();
        // The query selects nineteen grade columns followed by six other columns, so stopping six
        // short of the column count collects only the grade names.
        for (int a = 1; a <= rs.getMetaData().getColumnCount()-6; a++)
        {
          String element = StringUtil.scrub(rs.getMetaData().getColumnName(a));
          TestElements.addElement(element);
        } 
        //make sure that there are one or more grades marked for the
        //current calendar
        if(Type10Rec.first())
        {
          //add in the grades that were marked as Y for the current
          //calendar record that is being operated on.  if it is already
          // in the map - it wont be added again
          Type10Rec.beforeFirst();
          while(Type10Rec.next())
          {
            //the field name
            String element = StringUtil.scrub(Type10Rec.getString("element"));
            //it we only want grades
            if (element.contains("clgr"))
            {
              //the value of the field - (when its a grade check box) - should be Y
              String value = StringUtil.scrub(Type10Rec.getString("item"));
              // Only Y grades of the calendar being saved are collected, and a grade already in
              // the map is simply replaced.
              if (value.equalsIgnoreCase("Y"))
                curCalendarGradesMap.put(element, value);
            }
          }
        }
        //go through the original query rowset and see if the same grades that
        //have been marked for the current site calendar record in operation are
        //also marked on any other record for the same identifiers (year, district, site)
        rs.beforeFirst();
        
        String gradeList = "";
        HashMap gradeMap = new HashMap();
        while(rs.next())
        {
          //the recnum of each record tested
          String rec = StringUtil.scrub(rs.getString("recnum"));
          
          // The calendar being edited is skipped by matching its recnum. For a new calendar,
          // CalRecnum is '' or '0', and every other calendar at the school is compared.
          if(!CalRecnum.equals(rec))
          {
            // Only grades in the current calendar's map are tested. gradeMap keeps each grade to a
            // single mention even when several calendars share it. For example, current grades
            // clgr1 and clgr2 against another calendar with clgr2 marked Y give '2'.
            Iterator curGradesIt = curCalendarGradesMap.keySet().iterator();
            while(curGradesIt.hasNext())
            {
              //the grade field name that we are testing
              String element = StringUtil.scrub((String)curGradesIt.next());
              //if it is found in the current grades map for the current calendar
              //it is going to be marked already as Y
              String value = StringUtil.scrub(rs.getString(element));
              //if that calendar also has that grdefield marked Y
              //add this to the string
              if (value.equalsIgnoreCase("Y") && !gradeMap.containsKey(element))
              {
                if(gradeList.equals(""))
                  gradeList = translateSponsorCalendarGrade(element, false, sa);
                else
                  gradeList += ", "+translateSponsorCalendarGrade(element, false, sa);
                gradeMap.put(element, value);
              }
            }
            // message is reassigned from the growing gradeList on each record, so in the end it
            // holds every shared grade found.
            if(!gradeList.equals(""))
            {
              message = gradeList;
            }
          }
        }
      }

    }
    catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.checkCalendarsForUniqueGrades()",
                      "The logic failed to get the desired calendar records to "+
                      "check for duplicate calendar grade selections for a particular site.");
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.checkCalendarsForUniqueGrades()",
                                e.getMessage(),e.getStackTrace());
    }      

    return message;
  }

  /**
   * this method checks to see if the calendar code selected is a 
   * unique  code. the selected code should make the calendar record
   * a unique identifies for all calendars of this type for the 
   * current year and district
   * @param dlink PCLDataLink
   * @param params HashMap
   * @param sa secAdd
   * @return String message
   */
  public static String checkUniqueCalendarCode(PCLDataLink dlink,
                                                HashMap params, secAdd sa)
  {
    // Builds one LI item for each other type 10 record in the same year and district that uses the
    // same code. The caller blocks the save on any non-empty result.
    String message = "";
    String year = StringUtil.scrub((String)params.get("year"));
    String district = StringUtil.scrub((String)params.get("district"));
    String calCode =  StringUtil.scrub((String)params.get("clcode"));
    String CalRecnum = StringUtil.scrub((String)params.get("CalRecnum"));
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    
    try
    {
      //any calendar codes that match
      String query = "SELECT clschool, clcode, cldescr, clstart, clend, recnum FROM calendar "+
                     "WHERE clyear = '"+year+"' "+
                     "AND cldistrict = '"+district+"' "+
                     "AND clcode = '"+calCode+"' "+
                     "AND cltype = '10' "+
                     "ORDER BY clschool asc, clcode ASC";
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first())
      {
        rs.beforeFirst();
        while(rs.next())
        {
          String rec = StringUtil.scrub(rs.getString("recnum"));
          String sch = StringUtil.scrub(rs.getString("clschool"));
          String cCode = StringUtil.scrub(rs.getString("clcode"));
          String desc = StringUtil.scrub(rs.getString("cldescr"));
          Date StartD = rs.getDate("clstart");
          Date EndD = rs.getDate("clend");
          String start = "";
          String end = "";
          // A missing date prints as empty text instead of failing the format call.
          if (StartD != null)
            start = sdf.format(StartD);
          if (EndD != null)
            end = sdf.format(EndD);
          
          // The record being edited is excluded by recnum, so saving an existing calendar again
          // does not collide with itself.
          if(!CalRecnum.equals(rec))
          {
            message += "<LI TYPE = disc>"+desc+" with School: "+sch+" and Calendar Code: "+cCode+
                       " from "+start+" to "+end;
          }
        }
      }
    }
    catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.checkUniqueCalendarCode()",
                      "The logic failed to get the desired calendar records to "+
                      "check against.");
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.checkUniqueCalendarCode()",
                                e.getMessage(),e.getStackTrace());
    }      

    return message;
  }
  
  /**
   * This method takes the field name of a grade from the calendar table
   * and translates it to a 'clean' grade level for display. Returns a String.
   * ex - 
   * params:
   * gradeElement = PreK Special Ed - clgrpkse
   * levelOnly = False (means that we want the long version)
   * returns:
   * PreK-SE (20)
   * 
   * @param gradeElement String
   * @param levelOnly boolean
   * @param sa secAdd
   * @return String
   */
  public static String translateSponsorCalendarGrade(String gradeElement, boolean levelOnly, secAdd sa)
  {
    // Removes every clgr from the name and maps what remains. levelOnly chooses the bare level,
    // used by buildPrintData, over the labelled text used in messages. A name with no special case
    // returns the stripped text, so clgr5 gives '5' either way.
    String grade = "";
    
    //strip the clgr prefix from the field name
    
    if(gradeElement.contains("clgr"))
      gradeElement = gradeElement.replace("clgr", "").trim();
    
    if (gradeElement.equals("pk"))
      if (levelOnly)
        grade = "24";
      else
        grade = "PreK-Reg Ed (24)";
    else if (gradeElement.equals("pkse"))
      if (levelOnly)
        grade = "20";
      else
        grade = "PreK-SE (20)";
    else if (gradeElement.equals("pkinf"))
      if (levelOnly)
        grade = "15";
      else
        grade = "PreK-Inf (15)";
    else if (gradeElement.equals("se"))
      if (levelOnly)
        grade = "35";
      else
        grade = "SE-Alt Tested (35)";
    else if (gradeElement.equals("13"))
    {
      // Grade 13 depends on sa.getState() being exactly 'MS' and ignores levelOnly. Grade 14 also
      // ignores levelOnly and always gives '54'.
      if(sa.getState().equals("MS"))
        grade = "78";
      else grade = "40";
    }
    else if(gradeElement.equals("14"))
        grade = "54";
    else if (gradeElement.equals("0"))
      if (levelOnly)
        grade = "25";
      else
        grade = "Kindergarten (25)";
    else
      grade = gradeElement;
    
    return grade;
  }
  
  /**
   * This method saves all the non attended records in the Calendar records.  
   * For each row the cllock value is saved as well.
   * @param con Connection
   * @param params HashMap
   *          year: ex - 2010
   *          district: ex - 640101
   *          school: ex - 010
   *          clcode:
   *              This data is saved in a PamsData call NonAttendRecords where each
   *              element is a field on the alendar table - (recnum and clstart are saved
   *              even though those wont get changed) - all other fields can be changed
   *              if there is an existing record.
   *              
   * @param sa secAdd
   * @return PamsData containing:
   *          Error (on single String Message)
   */
  private static PamsData saveNonAttendedTableRecords(Connection con, HashMap params, 
                                                 secAdd sa)
  {
    // Returns one row with a single Error cell. It is empty on success, an HTML list of rows
    // refused as duplicates, or an exception message.
    PamsData result = new PamsData();
      Vector header = new Vector();
        header.addElement("Error");
      result.set_HEADER(header);
    
    Vector returnData = new Vector();
    String ErrorString = "";
    String _comma_ = ",";
    
    //check the permissions
    if(params.containsKey("permissions"))
    {
      String permissions = StringUtil.scrub(params.get("permissions").toString());
      if(!permissions.equals("RW"))
      {
        ErrorString = "Warning - You do not have RW permissions.<BR>"+
                      " Permissions: "+permissions;
        Vector row = new Vector();
        
        row.addElement(ErrorString);
        
        returnData.addElement(row.clone());
        
        result.set_ROWS(returnData);
        
        return result;
      }
    }
    PCLDataLink dlink = new PCLDataLink(con);
    // Dates are written as yyyy-MM-dd, so 24 Dec 2010 becomes '2010-12-24'. The duplicate check
    // compares this same form against clstart and clend.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    //get the parmeters:
    
    String year = StringUtil.scrub((String)params.get("year"));
    String district = StringUtil.scrub((String)params.get("district"));
    String school = StringUtil.scrub((String)params.get("school"));
    String calCode = StringUtil.scrub((String)params.get("clcode"));
    String duplicateRecords = "";
    
    try
    {
      // NonAttendRecords must be present. A null table throws on first(), and the exception text
      // comes back as the error.
      PamsData records = (PamsData)params.get("NonAttendRecords"); 
      if (records.first())
      {
        records.beforeFirst();
        while(records.next())
        {
          String Recnum = StringUtil.scrub(records.getString("recnum"));
          String cltype = StringUtil.scrub(records.getString("cltype"));
          String cldescr = StringUtil.scrub(records.getString("cldescr"));
          String clminutes = StringUtil.scrub(records.getString("clminutes"));
          Date StartDate = null;
          Date EndDate = null;
          String formatStart = "";
          String formatEnd = "";
          boolean Lock = false;
          
          //convert the date given to a date that can be saved to the Database
          try
          {
            // cllock is true only for the text 'true'. If a date is missing, format throws inside
            // this inner try: the trace is printed, the date strings stay empty and the row is
            // still processed.
            String temp = StringUtil.scrub(records.getString("cllock"));
            if (temp.equals("true"))
              Lock = true;
            StartDate = (Date)records.getObject("clstart");
            EndDate = (Date)records.getObject("clend");
            formatStart = sdf.format(StartDate);
            formatEnd = sdf.format(EndDate);
          }
            catch (Exception e)
          {
            e.printStackTrace();
          }
          
          // The duplicate test matches on year, district, calendar code, type, dates and
          // description. clminutes is carried in the map but not compared, and the row's own
          // recnum is excluded.
          HashMap duplicateCheckMap = new HashMap();
            duplicateCheckMap.put("cltype", cltype);
            duplicateCheckMap.put("cldescr", cldescr);
            duplicateCheckMap.put("clstart", formatStart);
            duplicateCheckMap.put("clend", formatEnd);
            duplicateCheckMap.put("clminutes", clminutes);
            duplicateCheckMap.put("recnum", Recnum);
          
          boolean hasDuplicate = checkForDuplicateNonAttendedRecords(dlink,year,district,calCode,duplicateCheckMap,sa);
          if (!hasDuplicate)
          {
            // A row with a recnum already exists and is updated in place, leaving its district,
            // school and code unchanged. An empty recnum inserts a new row under the school and
            // clcode from params.
            if(!Recnum.equals(""))
            { 
              //update statement for the filds changed on this record
              String updateSql = "UPDATE calendar SET clyear = '"+year+"', "+
                                  "cltype = '"+cltype+"', cllock = "+Lock+", "+
                                  "clstart = '"+formatStart+"', "+
                                  "clend = '"+formatEnd+"', "+
                                  "clminutes = '"+clminutes+"', "+
                                  "cldescr = '"+cldescr+"' "+
                                  "WHERE recnum = '"+Recnum+"'";
                                  
              if(getDebug())
                System.out.println(updateSql);
              dlink.execute(updateSql);
            }
            else
            {            
              //insert into the calendar table
              String insert = "INSERT INTO calendar "+
                              "(clyear, cldistrict, clschool, clcode, cllock, cltype, "+
                              "clstart, clend, clminutes, cldescr) "+
                              "VALUES ('"+year+"','"+district+"','"+school+"','"+calCode+"',"+
                              Lock+","+"'"+cltype+"','"+formatStart+"','"+formatEnd+"',"+
                              "'"+clminutes+"','"+cldescr+"')";
              if(getDebug())
                System.out.println(insert);
              dlink.execute(insert);
            }
          }
          else
          {
            // Duplicates are not written. Each one is listed, and the rows around it are still
            // saved.
            duplicateRecords += "<LI TYPE = disc>Event Type: "+cltype+" "+
                                "Description: "+cldescr+" Start Date: "+formatStart+" "+
                                "End Date: "+formatEnd;
          }
        }
      }
      // Rows saved before or after a duplicate stay saved; the message names only the refused
      // rows.
      if (!duplicateRecords.equals(""))
        ErrorString = "<html>Unable to save the duplicate event records for Year: "+year+
                      " District: "+district+" Calendar: "+calCode+
                      "<UL>"+duplicateRecords+"</UL>";
      Vector row = new Vector();
        row.addElement(ErrorString);
        returnData.addElement(row.clone());
    }
      catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.saveNonAttendedTableRecords()",
                      "The logic failed to save the Holiday/Not Attended records.");
      
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.saveNonAttendedTableRecords()", 
                                e.getMessage(),e.getStackTrace());
      
      // After an exception, rows saved earlier in the loop remain in the database, because no
      // transaction is used here.
      ErrorString += "Error trying to save the Holiday/Not Attended data: "+e.getLocalizedMessage();
      
      Vector row = new Vector();
        row.addElement(ErrorString);
        
      returnData.addElement(row.clone());
    
      result.set_ROWS(returnData);
    
      return result;
    }
    
    result.set_ROWS(returnData);
    
    return result;
  }

  /**
   * This method saves a single non attended record.  When the records are to
   * be syncronized, all matching records in the district are updated as well.
   * @param con Connection
   * @param params HashMap  
   *              year: ex - 2010
   *               district: ex - 640101
   *               school: ex - 010
   *               clcode: ex - AAA
   *               record: PamsData with recnum, cltype, cldescr, clminutes,
   *                       clstart, clend and cllock
   *               SyncronizeRecords: Boolean
   *               includeLockedRecs: Boolean
   * @param sa secAdd
   * @return PamsData containing:
   *          Error (on single String Message) and table
   */
  private static PamsData saveNonAttendedRecord(Connection con, HashMap params, 
                                                 secAdd sa)
  {
    // Saves the single row of the record table, then rebuilds the non-attended list for the same
    // year, district and clcode, so the returned table shows the record with its new recnum.
    PamsData result = new PamsData();
      Vector header = new Vector();
        header.addElement("Error");
        header.addElement("table");
      result.set_HEADER(header);
    
    Vector returnData = new Vector();
    String ErrorString = "";
    
    //check the permissions
    if(params.containsKey("permissions"))
    {
      String permissions = StringUtil.scrub(params.get("permissions").toString());
      if(!permissions.equals("RW"))
      {
        ErrorString = "Warning - You do not have RW permissions.<BR>"+
                      " Permissions: "+permissions;
        Vector row = new Vector();
        
        row.addElement(ErrorString);
        row.addElement(null);
        
        returnData.addElement(row.clone());
        
        result.set_ROWS(returnData);
        
        return result;
      }
    }
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    //get the parmeters:
    boolean syncCalendars = false;
    // SyncronizeRecords and includeLockedRecs must hold Boolean values when present. An absent key
    // means false.
    if(params.containsKey("SyncronizeRecords"))
      syncCalendars = (Boolean)params.get("SyncronizeRecords");
    
    boolean includeLockedRecs = false;
    if(params.containsKey("includeLockedRecs"))
        includeLockedRecs = (Boolean)params.get("includeLockedRecs");
    
    String year = StringUtil.scrub((String)params.get("year"));
    String district = StringUtil.scrub((String)params.get("district"));
    String school = StringUtil.scrub((String)params.get("school"));
    String calCode = StringUtil.scrub((String)params.get("clcode"));
    boolean Lock = false;
    try
    {
      PamsData record = (PamsData)params.get("record");
      // With an empty record table nothing is written, but the list is still rebuilt and returned.
      if (record.first())
      {
        String Recnum = StringUtil.scrub(record.getString("recnum"));
        String cltype = StringUtil.scrub(record.getString("cltype"));
        String cldescr = StringUtil.scrub(record.getString("cldescr"));
        String clminutes = StringUtil.scrub(record.getString("clminutes"));
        Date StartDate = null;
        Date EndDate = null;
        String formatStart = "";
        String formatEnd = "";
        String temp = StringUtil.scrub(record.getString("cllock"));
          if (temp.equals("true"))
            Lock = true;
        try
        {
          StartDate = (Date)record.getObject("clstart");
          EndDate = (Date)record.getObject("clend");
          formatStart = sdf.format(StartDate);
          formatEnd = sdf.format(EndDate);
        }
          catch (Exception e)
        {
          e.printStackTrace();
        }
        
        // The sync path also needs the lock and the includeLockedRecs choice, so they travel in
        // the same map. The duplicate check reads only type, dates, description and recnum.
        HashMap duplicateCheckMap = new HashMap();
          duplicateCheckMap.put("includeLockedRecs", includeLockedRecs);
          duplicateCheckMap.put("cllock", Lock);
          duplicateCheckMap.put("cltype", cltype);
          duplicateCheckMap.put("cldescr", cldescr);
          duplicateCheckMap.put("clstart", formatStart);
          duplicateCheckMap.put("clend", formatEnd);
          duplicateCheckMap.put("clminutes", clminutes);
          duplicateCheckMap.put("recnum", Recnum);
        
        // Syncing needs a recnum to find the record's stored values. A new record without one
        // falls through to the single-record save even when syncing was requested.
        if (syncCalendars && !Recnum.equals("")) //have to have the Recnum for syncing.
        {
          // The sync routine returns an empty string on full success, or HTML naming the calendars
          // it could not update together with any error text.
          ErrorString += syncronizeSaveNonAttendedRecords(dlink,year,district,duplicateCheckMap,sa);
        }
        else
        {
          // The duplicate test uses the calendar code from params, so only the calendar being
          // edited is checked.
          boolean hasDuplicate = checkForDuplicateNonAttendedRecords(dlink,year,district,calCode,duplicateCheckMap,sa);
        
          if (!hasDuplicate)
          {
            if(!Recnum.equals(""))
            { 
              //update statement for the filds changed on this record
              String updateSql = "UPDATE CALENDAR SET CLYEAR = '"+year+"', "+
                                  "CLTYPE = '"+cltype+"', cllock = "+Lock+", "+
                                  "CLSTART = '"+formatStart+"', "+
                                  "CLEND = '"+formatEnd+"', "+
                                  "CLMINUTES = '"+clminutes+"', "+
                                  "CLDESCR = '"+cldescr+"' WHERE recnum = '"+Recnum+"'";
              if(getDebug())
                System.out.println(updateSql);
              dlink.execute(updateSql);
            }
            else
            {            
              //insert into the calendar table
              String insert = "INSERT INTO calendar "+
                              "(clyear, cldistrict, clschool, clcode, cllock, cltype, "+
                              "clstart, clend, clminutes, cldescr) "+
                              "VALUES ('"+year+"','"+district+"','"+school+"','"+calCode+"',"+
                              Lock+","+"'"+cltype+"','"+formatStart+"','"+formatEnd+"',"+
                              "'"+clminutes+"','"+cldescr+"')";
              
              dlink.execute(insert);
            }
          }
          else
          {
            // A refused duplicate is reported, and the list below is still rebuilt.
            ErrorString += "<html>Unable to save the duplicate event record "+
                            "Year: "+year+" District: "+district+" Event Type: "+cltype+
                            " Description: "+cldescr+" Start Date: "+formatStart+" "+
                            "End Date: "+formatEnd+" for<UL>"+
                            "<LI TYPE = disc>Calendar: "+calCode+"</UL>";
          }
        }
      }
      //display the record with the new recnum for possible additional changes without
      //requiring them to choose another date - this is needed for the Holiday Dialog
        PamsData table = buildNonAttendedList(dlink, params, sa);
        // The list is rebuilt even when a duplicate was refused, so the table column is filled on
        // every path that does not throw.
        Vector row = new Vector();
          row.addElement(ErrorString);
          row.addElement(table);
        returnData.addElement(row.clone());
    }
      catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.saveNonAttendedRecord()",
                      "The logic failed to save the Holiday/Not Attended record.");
      
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.saveNonAttendedRecord()", 
                                e.getMessage(),e.getStackTrace());
      
      // Only an exception returns a null table.
      ErrorString += "Error trying to save the Holiday/Not Attended data: "+e.getLocalizedMessage();
      
      Vector row = new Vector();
        row.addElement(ErrorString);
        row.addElement(null);
      returnData.addElement(row.clone());
    
      result.set_ROWS(returnData);
    
      return result;
    }
    
    result.set_ROWS(returnData);
    
    return result;
  }

  /**
   * Applies one edited event to every matching record in the year and district. It reads the
   * edited record's stored type, description and dates by recnum, finds all records with those
   * same stored values, leaving out code '999' and, unless includeLockedRecs is set, locked
   * records, and rewrites each with the new values unless that would duplicate an event already on
   * its own calendar. It returns '' on full success, or an HTML message naming the blocked
   * calendar codes followed by any error text.
   */
  private static String syncronizeSaveNonAttendedRecords(PCLDataLink dlink, String year,String district,
                                                      HashMap eventMap, secAdd sa)
  {
    String results = "";
    String ErrorString = "";
    String origLock = "";
    boolean Lock = false;
    // Lock defaults to false, and the value in the map must be a Boolean.
    if(eventMap.containsKey("cllock"))
      Lock = (Boolean)eventMap.get("cllock");
    
    boolean includeLockedRecs = false;
    if(eventMap.containsKey("includeLockedRecs"))
        includeLockedRecs = (Boolean)eventMap.get("includeLockedRecs");
    // Without includeLockedRecs, only records whose cllock is false or NULL are matched. If the
    // edited record is itself locked, it is then not matched and keeps its old values.
    if(!includeLockedRecs)
      origLock = "AND (cllock = false OR cllock IS NULL) ";
    
    String cltype = StringUtil.scrub((String)eventMap.get("cltype"));
    String startDate = StringUtil.scrub((String)eventMap.get("clstart"));
    String endDate = StringUtil.scrub((String)eventMap.get("clend"));
    String cldescr = StringUtil.scrub((String)eventMap.get("cldescr"));
    String clminutes = StringUtil.scrub((String)eventMap.get("clminutes"));
    String Recnum = StringUtil.scrub((String)eventMap.get("recnum"));
    
    // CheckMap is a copy, so the per-row recnum set below never changes eventMap.
    HashMap CheckMap = new HashMap();
      CheckMap.putAll(eventMap);
      CheckMap.remove("recnum");
 
    try
    {
      //get the original data - it should be in only one row since only one record recnum
      //is expected to be passed in
      String getOriginal = "SELECT cltype, cldescr, clstart, clend, cllock FROM calendar WHERE recnum = '"+Recnum+"'"; 
      // The search matches on the values stored before the edit, so every record that still holds
      // the old event is found in one query, before any update runs.
      ResultSet origRS = dlink.executeQuery(getOriginal);
      if(origRS.first())
      {
        String origEventCode = StringUtil.scrub(origRS.getString("cltype"));
        String origDescription = StringUtil.scrub(origRS.getString("cldescr"));
        String origStartDate = StringUtil.scrub(origRS.getString("clstart"));
        String origEndDate = StringUtil.scrub(origRS.getString("clend"));
        
        // Matching ignores school and calendar code, so one edit reaches the same event on every
        // calendar in the district. For example, editing Holiday on ABC also rewrites the same
        // Holiday on ABD and ABE.
        String query = "SELECT clschool, clcode, recnum FROM calendar "+
                      "WHERE clyear = '"+year+"' AND cldistrict = '"+district+"' "+
                      "AND cltype = '"+origEventCode+"' AND cldescr = '"+origDescription+"' "+
                      "AND clstart = '"+origStartDate+"' AND clend = '"+origEndDate+"' "+
                      origLock+
                      "AND clcode != '999' ORDER BY clschool, clcode";
      
        ResultSet rs = dlink.executeQuery(query);
        if(rs.first())
        {
          rs.beforeFirst();
          while(rs.next())
          {
            String code = StringUtil.scrub(rs.getString("clcode"));
            String testRecord = StringUtil.scrub(rs.getString("recnum"));
            //update the CheckMap with the correct recnum for the sync so that this, while it wont do anything,
            //wont return  message saying that it was a duplicate. - we are updating the record anyway - this 
            //is only for checking.
            CheckMap.put("recnum", testRecord);
            // Each match is checked against its own calendar code, with its own recnum excluded,
            // so a record never counts as its own duplicate.
            boolean hasDuplicate = checkForDuplicateNonAttendedRecords(dlink,year,district,code,CheckMap,sa);
            //this checks for duplicate records ()duplicate check includes type, year district start, end description)
            if (hasDuplicate)
            {
              results += "<LI TYPE = disc>Calendar: "+code;
            }
            else
            {
              // The update writes the new type, dates, lock, minutes and description and sets
              // clyear again. School and code stay as they were.
              String updateSql = "UPDATE calendar SET clyear = '"+year+"', "+
                                  "cltype = '"+cltype+"', "+
                                  "clstart = '"+startDate+"', "+
                                  "clend = '"+endDate+"', cllock = "+Lock+", "+
                                  "clminutes = '"+clminutes+"', "+
                                  "cldescr = '"+cldescr+"' "+
                                  "WHERE  recnum = "+testRecord;
              dlink.executeUpdate(updateSql);             
            }         
          }
        }
      }
      else
      {
        // When the recnum no longer exists, nothing is updated and only this warning is returned.
        ErrorString = "Warning - Unable to find the original data for the record: "+Recnum;
      }
    }
    catch (Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.syncronizeSaveNonAttendedRecords()", 
                                e.getMessage(),e.getStackTrace());
      
      ErrorString += "Error tring to syncronize the : "+e.getLocalizedMessage();                          
    }
    
    // Each blocked calendar adds an LI item, so the presence of 'LI TYPE' decides whether the
    // heading and list wrapper are needed.
    if(results.contains("LI TYPE"))
    {
      results = "<html>Unable to save the duplicate event record for Year: "+year+" "+
              "District: "+district+" Event Type: "+cltype+" Description: "+cldescr+" "+
              "Start Date: "+startDate+" End Date: "+endDate+"<UL>"+results+"</UL>"+
              ErrorString;
    }
    else
      results = ErrorString;
    return results;
  }
  
  /**
   * checks for duplicate event in the non attended records table
   * if the type, id, year, district, start, end, and descriptions
   * are the same as an existing record, it returns true.
   * 
   * @param dlink PCLDataLink
   * @param year String
   * @param district String
   * @param calendarCode String
   * @param eventMap HashMap
   * @param sa secAdd
   * @return boolean
   */
  private static boolean checkForDuplicateNonAttendedRecords(PCLDataLink dlink, String year,
                                String district, String calendarCode, HashMap eventMap, secAdd sa)
  {
    // Returns true when another record with the same year, district and calendar code has the same
    // type, start, end and description. Minutes and lock are not compared. Any exception is logged
    // and reported as no duplicate.
    boolean hasDuplicate = false;
    
    String type = StringUtil.scrub((String)eventMap.get("cltype"));
    String startDate = StringUtil.scrub((String)eventMap.get("clstart"));
    String endDate = StringUtil.scrub((String)eventMap.get("clend"));
    String description = StringUtil.scrub((String)eventMap.get("cldescr"));
    String recnum = StringUtil.scrub((String)eventMap.get("recnum"));
    
    String recnumCompair = "";
    // A blank recnum, as for a new record, compares against all records. Otherwise the record
    // itself is excluded, so it does not match itself.
    if(!recnum.equals(""))
      recnumCompair = " AND recnum != '"+recnum+"'";
    
    try
    {
      String query = "SELECT recnum, clschool, clcode FROM calendar "+
                     "WHERE clyear = '"+year+"' AND cldistrict = '"+district+"' "+
                     "AND clcode = '"+calendarCode+"' AND cltype = '"+type+"' "+
                     "AND clstart = '"+startDate+"' AND clend = '"+endDate+"' "+
                     "AND cldescr = '"+description+"'"+recnumCompair;
    
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first())
      {
        rs.beforeFirst();
        while(rs.next())
        {
          // Any returned row with a non-blank recnum marks a duplicate.
          String tester = StringUtil.scrub(rs.getString("recnum"));
          if(!tester.equals("")) hasDuplicate = true;
        }
      }
    }
    catch (Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicSave.checkForDuplicateNonAttendedRecords()", 
                                e.getMessage(),e.getStackTrace());
    }

    return hasDuplicate;
  }
  
  /**
   * This method deletes the selected non attended record and returns 
   * a pams data to build and display the table
   * @param con Connection
   * @param params HashMap
   *               recnum - the recnum
   * @param sa secAdd
   * @return PamsData
   */
  private static PamsData deleteNonAttendedRecord(Connection con, HashMap params, 
                                                 secAdd sa)
  {
    // Returns Error and the rebuilt non-attended list, so params also need clcode for the rebuild.
    PamsData result = new PamsData();
      Vector header = new Vector();
        header.addElement("Error");
        header.addElement("table");
      result.set_HEADER(header);
    
    Vector returnData = new Vector();
    String ErrorString = "";
    
    //check the permissions
    if(params.containsKey("permissions"))
    {
      String permissions = StringUtil.scrub(params.get("permissions").toString());
      if(!permissions.equals("RW"))
      {
        ErrorString = "Warning - You do not have RW permissions.<BR>"+
                      " Permissions: "+permissions;
        Vector row = new Vector();
        
        row.addElement(ErrorString);
        row.addElement(null);
        
        returnData.addElement(row.clone());
        
        result.set_ROWS(returnData);
        
        return result;
      }
    }
    PCLDataLink dlink = new PCLDataLink(con);
    
    //get the parmeters:
    try
    {
      String year = StringUtil.scrub((String)params.get("year"));
      String district = StringUtil.scrub((String)params.get("district"));
      String Recnum = StringUtil.scrub((String)params.get("recnum"));
      
      boolean syncCalendars = false;
      // Both flags must be Boolean values when present, and an absent key means false.
      if(params.containsKey("SyncronizeRecords"))
        syncCalendars = (Boolean)params.get("SyncronizeRecords");
      
      boolean includeLockedRecs = false;
      if(params.containsKey("includeLockedRecs"))
            includeLockedRecs = (Boolean)params.get("includeLockedRecs");
    String deleteQuery = "";
    
    // A synced delete reads the record's stored type, description and dates. It then deletes every
    // record in the year and district with those values, under any school or calendar code. The OR
    // recnum term also removes the selected record itself, even when it is locked and locked
    // records are otherwise kept.
    if (syncCalendars)
    {
      String getOriginal = "SELECT cltype, cldescr, clstart, clend, cllock FROM calendar WHERE recnum = '"+Recnum+"'"; 
      ResultSet origRS = dlink.executeQuery(getOriginal);
      if(origRS.first())
      {
        String origEventCode = StringUtil.scrub(origRS.getString("cltype"));
        String origDescription = StringUtil.scrub(origRS.getString("cldescr"));
        String origStartDate = StringUtil.scrub(origRS.getString("clstart"));
        String origEndDate = StringUtil.scrub(origRS.getString("clend"));
                
        String origLock = "";
        if(!includeLockedRecs)
          origLock = " AND (cllock = false OR cllock IS NULL)";
        
        deleteQuery = "DELETE FROM calendar WHERE (clyear = '"+year+"' "+
                      "AND cldistrict = '"+district+"' AND cltype = '"+origEventCode+"' "+
                      "AND cldescr = '"+origDescription+"' AND clstart = '"+origStartDate+"' "+
                      "AND clend = '"+origEndDate+"'"+origLock+") OR recnum = "+Recnum;
      }
      else
      {
        ErrorString = "Warning - Unable to find the original data for the record: "+Recnum;
      }
    }
    else
    {
      // Without sync, only the selected record is removed.
      deleteQuery = "DELETE FROM calendar WHERE recnum = '"+Recnum+"'";
    }
      
      if(getDebug())
        System.out.println(deleteQuery);
      dlink.executeUpdate(deleteQuery,true);
      
      //rebuild the list and return it to the gui
        PamsData table = buildNonAttendedList(dlink, params, sa);
        // The rebuilt list is returned together with any warning, so the grid reflects the delete.
        Vector row = new Vector();
          row.addElement(ErrorString);
          row.addElement(table);
        returnData.addElement(row.clone());
    }
      catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.deleteNonAttendedRecord()",
                      "The logic failed to delete the Holiday/Not Attended record.");
      
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.deleteNonAttendedRecord()", 
                                e.getMessage(),e.getStackTrace());
      
      // On an exception the table cell is null and only the message is returned.
      ErrorString += "Error trying to delete the Holiday/Not Attended data: "+e.getLocalizedMessage();
      
      Vector row = new Vector();
        row.addElement(ErrorString);
        row.addElement(null);
        returnData.addElement(row.clone());
      
      result.set_ROWS(returnData);
    
      return result;
    }
    
    result.set_ROWS(returnData);
    
    return result;
  }

  /**
   * This method loops through the list of calendar codes
   * and adds the event to all existing calendars.
   * @param con Connection
   * @param params HashMap
   * @param sa secAdd
   * @return PamsData
   */
  private static PamsData addEventRecordToCalendars(Connection con, HashMap params, 
                                                 secAdd sa)
  {
    PamsData result = new PamsData();
      Vector header = new Vector();
        header.addElement("Error");
        header.addElement("table");
      result.set_HEADER(header);
    
    Vector returnData = new Vector();
    String ErrorString = "";
    
    //check the permissions
    if(params.containsKey("permissions"))
    {
      String permissions = StringUtil.scrub(params.get("permissions").toString());
      if(!permissions.equals("RW"))
      {
        ErrorString = "Warning - You do not have RW permissions.<BR>"+
                      " Permissions: "+permissions;
        Vector row = new Vector();
        
        row.addElement(ErrorString);
        row.addElement(null);
        
        returnData.addElement(row.clone());
        
        result.set_ROWS(returnData);
        
        return result;
      }
    }
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    //get the parmeters:
    try
    {
      String year = StringUtil.scrub((String)params.get("year"));      
      String district = StringUtil.scrub((String)params.get("district"));
      // clcodes holds the calendar codes chosen for the new event, and formatCSV shapes them for
      // the IN clause of the query below.
      String clcodes = StringUtil.formatCSV(StringUtil.scrub((String)params.get("clcodes")));
      String description = StringUtil.scrub((String)params.get("cldescr"));
      String eventCode = StringUtil.scrub((String)params.get("cltype"));
      String minutes = StringUtil.scrub((String)params.get("clminutes"));
      String start = "";
      String end = "";
      Date StartDate = null;
      Date EndDate = null;
      
      try
      {
        // clstart and clend arrive as Date objects in params. If one is missing, format throws,
        // the trace is printed and the date strings stay empty.
        StartDate = (Date)params.get("clstart");
        EndDate = (Date)params.get("clend");
        start = sdf.format(StartDate);
        end = sdf.format(EndDate);
      }
        catch (Exception e)
      {
        e.printStackTrace();
      }
      
      //create a pams data with the school and code of each selected calendar
      PamsData calendarList = new PamsData();
        Vector calHead = new Vector();
          calHead.addElement("clschool");
          calHead.addElement("clcode");
        calendarList.set_HEADER(calHead);
      
      //the query needs to just get all school and codes that are in with the 
      //comma seperated list
      String calendarQuery = "SELECT distinct clschool, clcode FROM calendar "+
                             "WHERE clyear = '"+year+"' AND cldistrict = '"+district+"' "+
                             "AND clcode IN ("+clcodes+") AND cltype = '10' "+
                             "ORDER BY clschool, clcode";
      
      // One row is kept for each distinct school and code pair among type 10 records whose code is
      // in the list. Listed codes with no type 10 record in the year and district are ignored.
      ResultSet rs = dlink.executeQuery(calendarQuery);
      if(rs.first())
      {
        //process all of the records in the result set taking out only 
        //the school site and calendar code - put that on list
        rs.beforeFirst();
        while(rs.next())
        {
          String tempSch = StringUtil.scrub(rs.getString("clschool"));
          String tempCode = StringUtil.scrub(rs.getString("clcode"));
          
          Vector row = new Vector();
            row.addElement(tempSch);
            row.addElement(tempCode);
            
          calendarList.addRow(row);  
        }
      }
      
      //create a list of all the existing events and the calendar codes
      //that they are on
      HashMap EventMap = buildCalendarEventLibraryMap(dlink,year,district,sa);
      //if it doesnt eist on that calendar, add it in
      //if it does exist, disregard
      if(calendarList.first())
      {
        // Keys must be built in the same order as in buildCalendarEventLibraryMap: code, type,
        // description, start, end, with yyyy-MM-dd dates. For example, ABC, 20, Holiday,
        // 2010-12-24 and 2010-12-24 give 'ABC20Holiday2010-12-242010-12-24'.
        calendarList.beforeFirst();
        while(calendarList.next())
        {
          String sch = StringUtil.scrub(calendarList.getString("clschool"));
          String calCode = StringUtil.scrub(calendarList.getString("clcode"));
          if(getDebug())
            System.out.println("checking: "+calCode+eventCode+description+start+end);
          // The event is inserted only where its code does not already carry it and both school
          // and code are non-blank. The map is keyed by code, not school, and is not updated after
          // an insert, so a code found at two schools gets the event at both.
          if(!EventMap.containsKey(calCode+eventCode+description+start+end) && !sch.equals("") && !calCode.equals(""))
          {
            String insert = "INSERT INTO calendar (clyear, cldistrict, clschool, clcode, cltype," +
                            " cldescr, clminutes, clstart, clend) VALUES ('"+ year + "','" + district + "','" + 
                            sch + "','" + calCode + "','" + eventCode + "','" + description + "','" +
                            minutes + "','" + start + "','" + end + "')";
            if(getDebug())
              System.out.println(insert);
            dlink.executeUpdate(insert, true);
          }
        }
      }
        
      // Success returns an empty error and a null table, and no list is rebuilt here.
      Vector row = new Vector();
        row.addElement(ErrorString);
        row.addElement(null);
        returnData.addElement(row.clone());
    }
      catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.addEventRecordToCalendars()",
                      "The logic failed to add the Holiday/Not Attended record.");
      
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.addEventRecordToCalendars()", 
                                e.getMessage(),e.getStackTrace());
      
      // On an exception, inserts made before it stay in place, because this method opens no
      // transaction.
      ErrorString += "Error trying to add the Holiday/Not Attended data: "+e.getLocalizedMessage();
      
      Vector row = new Vector();
        row.addElement(ErrorString);
        row.addElement(null);
        returnData.addElement(row.clone());
      
      result.set_ROWS(returnData);
    
      return result;
    }
    
    result.set_ROWS(returnData);
    
    return result;
  }
  
  /**
   * This method copies the calendar Elements from one calendar to another.
   * Existing Type 10 records and events are updated, missing ones are inserted.
   * @param con Connection
   * @param params Hashmap - the data to define that process is stored in:
   *               year - 2010
   *               district - 640101
   *          selectedListPD:
   *                   clcode
   *                   clschool
   *          eventDataPD:
   *                   cltype
   *                   clstart
   *                   clend
   *                   clminutes
   *                   cldescr                
   *          Type10PD:
   *                   clsemesters
   *                   clperiods
   *                   cldaybeginstime
   *                   cldayendstime
   *                   clminutes
   *                   cldescr
   *                   clstart
   *                   clend
   *                   clgraduation
   * @param sa secAdd
   * @return PamsData
   */
  private static PamsData copyCalendarSetAction(Connection con, HashMap params, 
                                                 secAdd sa)
  {
    //set up the returning data
    PamsData result = new PamsData();
      Vector header = new Vector();
        header.addElement("Error");
        header.addElement("table");
      result.set_HEADER(header);
    
    Vector returnData = new Vector();
    String ErrorString = "";
    
    //check the permissions
    if(params.containsKey("permissions"))
    {
      String permissions = StringUtil.scrub(params.get("permissions").toString());
      if(!permissions.equals("RW"))
      {
        ErrorString = "Warning - You do not have RW permissions.<BR>"+
                      " Permissions: "+permissions;
        Vector row = new Vector();
        
        row.addElement(ErrorString);
        row.addElement(null);
        
        returnData.addElement(row.clone());
        
        result.set_ROWS(returnData);
        
        return result;
      }
    }
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    //get the parmeters:
    
    String year = StringUtil.scrub((String)params.get("year"));      
    String district = StringUtil.scrub((String)params.get("district"));
    
    PamsData selectedListPD = (PamsData)params.get("selectedListPD");
    PamsData eventDataPD = (PamsData)params.get("eventDataPD");
    PamsData Type10PD = (PamsData)params.get("Type10PD");
    
    try 
    { 
      // Begin opens a transaction that covers the type 10 step and the event step. The exception
      // paths below issue Rollback, and Commit runs only after both steps.
      dlink.execute("Begin", false);
      
      // Maps each existing type 10 code to its school. When one code appears at several schools,
      // only the last school read is kept; the code test below uses only the key.
      HashMap CurrentCalendars = new HashMap();
      
      String query = "SELECT distinct clcode, clschool FROM calendar "+
                      "WHERE clyear = '"+year+"' AND cldistrict = '"+district+"' "+
                      "AND cltype = '10' ";
      ResultSet curCalRS = dlink.executeQuery(query);
      
      if(curCalRS.first())
      {
        curCalRS.beforeFirst();
        while(curCalRS.next())
          CurrentCalendars.put(StringUtil.scrub(curCalRS.getString("clcode")), StringUtil.scrub(curCalRS.getString("clschool")));
      }
      
      //update the existing type 10 records or add the new ones
      if (Type10PD != null && Type10PD.first())
      {
        // Only the first row of Type10PD is read, and its settings and dates are applied to every
        // selected calendar. A null or empty Type10PD skips this whole step.
        String semesters = StringUtil.scrub(Type10PD.getString("clsemesters"));
        String periods = StringUtil.scrub(Type10PD.getString("clperiods"));
        String startTime = StringUtil.scrub(Type10PD.getString("cldaybeginstime"));
        String endTime = StringUtil.scrub(Type10PD.getString("cldayendstime"));
        String minutes = StringUtil.scrub(Type10PD.getString("clminutes")); 
        String description = StringUtil.scrub(Type10PD.getString("cldescr"));
        
        Date StartDate = (Date)Type10PD.getObject("clstart");
        Date EndDate = (Date)Type10PD.getObject("clend");
        Date GraduationDate = (Date)Type10PD.getObject("clgraduation");
        // The graduation date falls back to the end date, and a null date becomes an empty string
        // in the SQL.
        if(GraduationDate == null) GraduationDate = EndDate;
        
        String StartDateS = "";
        if(StartDate != null)
          StartDateS = sdf.format(StartDate);
        String EndDateS = "";
        if(EndDate != null)
          EndDateS = sdf.format(EndDate);
        String GradDateS = "";
        if(GraduationDate != null)
          GradDateS = sdf.format(GraduationDate);
        
        selectedListPD.beforeFirst();
        while(selectedListPD.next())
        {
          String school = StringUtil.scrub(selectedListPD.getString("clschool"));
          String clCode = StringUtil.scrub(selectedListPD.getString("clcode"));
          
          // An existing code is updated only for the selected school. When zero rows change, for
          // example because the code belongs to another school, the method returns at once with an
          // error row.
          if(CurrentCalendars.containsKey(clCode))
          {
            String update = "UPDATE calendar SET clsemesters = '"+semesters+"', "+
                            "clperiods = '"+periods+"', cldaybeginstime = '"+startTime+"', "+
                            "cldayendstime = '"+endTime+"', clminutes = '"+minutes+"', "+
                            "cldescr = '"+description+"', clstart = '"+StartDateS+"', "+
                            "clend = '"+EndDateS+"', clgraduation = '"+GradDateS+"' "+
                            "WHERE clyear = '"+year+"' AND cldistrict = '"+district+"' "+
                            "AND clschool = '"+school+"' AND clcode = '"+clCode+"' "+
                            "AND cltype = '10'";
            int x = dlink.executeUpdate(update);
            if(x == 0)
            {
              ErrorString += "Error trying to update the calendar Type 10 record.  No "+
                            "Record found for school "+school+". ";

              Vector row = new Vector();
                row.addElement(ErrorString);
                row.addElement(null);
                returnData.addElement(row.clone());  
                result.set_ROWS(returnData);
                return result;
            }
          }
          else
          {
            //the school's sponsor grades are added to the new record
            Vector temp = buildGradeInsertElementsAndValues(dlink,year,district,school,sa);
            // A new calendar takes its grade flags from the school's sponsor record. For example,
            // a sponsor that marks spgrpk and spgr0 adds ', clgrpk, clgr0' to the columns and ",
            // 'Y', 'Y'" to the values. With no sponsor record, no grade columns are added.
            String insertGradeElements = (String)temp.elementAt(0);
            String insertGradeValues = (String)temp.elementAt(1);
            
            String insert = "INSERT INTO calendar (clyear, cldistrict, clschool, clcode, "+
                            "cltype, clsemesters, clperiods, cldaybeginstime, cldayendstime, "+
                            "clminutes, cldescr, clstart, clend, clgraduation"+insertGradeElements+") "+
                            "VALUES ('"+year+"', '"+district+"', '"+school+"', '"+clCode+"', "+
                            "'10', '"+semesters+"', '"+periods+"', '"+startTime+"', '"+endTime+"', "+
                            "'"+minutes+"', '"+description+"', '"+StartDateS+"', '"+EndDateS+"', "+
                            "'"+GradDateS+"'"+insertGradeValues+")";
            dlink.executeUpdate(insert);
          }
        }
      }  
    }
      catch (Exception e)
    {
      // Rollback undoes every change made since Begin. A failure of the rollback itself is logged
      // separately.
      try
      {
        dlink.execute("Rollback", false);
      }
        catch (Exception exception)
      {
        miscLogFile.logStackTrace(sa.getUserName(),
                              "syCalendarLogicLoad.copyCalendarSetAction()Type10:Rollback", 
                              exception.getMessage(),exception.getStackTrace());
      }
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.copyCalendarSetAction()Type10",
                      "The logic failed to copy the calendar type 10 set.");
      
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.copyCalendarSetAction()Type10:", 
                                e.getMessage(),e.getStackTrace());
      
      ErrorString += "Error trying to copy the calendar type 10 set: "+e.getLocalizedMessage();
      Vector row = new Vector();
        row.addElement(ErrorString);
        row.addElement(null);
        returnData.addElement(row.clone());  
      result.set_ROWS(returnData);
      return result;
    }
    
    try
    {
      //make a HashMap of all possible Events based on all existing calendar codes
      //each of the records in the eventdata for each school codes that needs to be
      //updated  - exits in the hashmap
      if (eventDataPD.first())
      {
        // The event library covers every code in the year and district. It is built once, before
        // any insert, and extended as inserts happen, so a calendar selected twice does not
        // receive the same event twice.
        HashMap eventMap = buildCalendarEventLibraryMap(dlink,year,district,sa);
        selectedListPD.beforeFirst();
        while(selectedListPD.next())
        {
          String eventCalCode = StringUtil.scrub(selectedListPD.getString("clcode"));
          String eventCalSchool = StringUtil.scrub(selectedListPD.getString("clschool"));
          
          eventDataPD.beforeFirst();
          while(eventDataPD.next())
          {
            String type = StringUtil.scrub(eventDataPD.getString("cltype"));          
            Date StartDate = (Date)eventDataPD.getObject("clstart");
            Date EndDate = (Date)eventDataPD.getObject("clend");
            String StartDateS = "";
            if(StartDate != null)
              StartDateS = sdf.format(StartDate);
            String EndDateS = "";
            if(EndDate != null)
              EndDateS = sdf.format(EndDate);
            String minutes = StringUtil.scrub(eventDataPD.getString("clminutes")); 
            String description = StringUtil.scrub(eventDataPD.getString("cldescr"));   
          
            
            // Every selected calendar receives every event row. A key already in the library means
            // the event exists under that code, so it is updated in place; since type, description
            // and dates are both set and matched, this in effect only refreshes the minutes.
            if(eventMap.containsKey(eventCalCode+type+description+StartDateS+EndDateS))
            {
              //update the existing record in the event data
              String update = "UPDATE calendar SET cltype = '"+type+"', "+
                              "clminutes = '"+minutes+"', cldescr = '"+description+"', "+
                              "clstart = '"+StartDateS+"', clend = '"+EndDateS+"' "+
                              "WHERE clyear = '"+year+"' AND cldistrict = '"+district+"' "+
                              "AND clschool = '"+eventCalSchool+"' AND clcode = '"+eventCalCode+"' "+
                              "AND cltype = '"+type+"' AND cldescr = '"+description+"' "+
                              "AND clstart = '"+StartDateS+"' AND clend = '"+EndDateS+"'";

              int x = dlink.executeUpdate(update);
              // The library key has no school. An event found under the code but not at this
              // school therefore updates nothing and ends the method with an error row.
              if(x == 0)
              {
                ErrorString += "Error trying to update the calendar Type "+type+" record.  No "+
                              "Record found for school "+eventCalSchool+". ";

                Vector row = new Vector();
                  row.addElement(ErrorString);
                  row.addElement(null);
                  returnData.addElement(row.clone());  
                  result.set_ROWS(returnData);
                  return result;
              }   
            }
            else //if the record was not updated into the hashmap - insert it
            {
              String insert = "INSERT INTO calendar (clyear, cldistrict, clschool, "+
                              "clcode, cltype, cldescr, clstart, clend, clminutes) VALUES "+
                              "('"+year+"','"+district+"','"+eventCalSchool+"','"+eventCalCode+"',"+
                              "'"+type+"','"+description+"','"+StartDateS+"','"+EndDateS+"',"+
                              "'"+minutes+"')";
              dlink.executeUpdate(insert);
              // Recording the key keeps the library in step with the inserts made in this
              // transaction.
              eventMap.put(eventCalCode+type+description+StartDateS+EndDateS, "");
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      try
      {
        dlink.execute("Rollback", false);
      }
        catch (Exception exception)
      {
        miscLogFile.logStackTrace(sa.getUserName(),
                              "syCalendarLogicLoad.copyCalendarSetAction()Event:Rollback", 
                              exception.getMessage(),exception.getStackTrace());
      }
      
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.copyCalendarSetAction()Event",
                      "The logic failed to copy the calendar event set.");
      
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.copyCalendarSetAction()Event", 
                                e.getMessage(),e.getStackTrace());
      
      ErrorString += "Error trying to copy the calendar event set: "+e.getLocalizedMessage();
      Vector row = new Vector();
        row.addElement(ErrorString);
        row.addElement(null);
        returnData.addElement(row.clone());  
      result.set_ROWS(returnData);
      return result;
    }
    
    // calendarList stays null when the rebuild fails, and that null goes back in the table column.
    PamsData calendarList = null;
    try
    { 
      //if records were changed along the way, save then now
      dlink.execute("Commit", false);
      
      // The list is rebuilt after Commit from the same params, so its year and district keys
      // decide which calendars are returned.
      PamsData tempData = buildCalendarList(con,params,sa);
      if(tempData.first())
        calendarList = (PamsData)tempData.getObject("calendarList");
    }
      catch (Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(),
                            "syCalendarLogicLoad.copyCalendarSetAction()Commit", 
                            e.getMessage(),e.getStackTrace());
      // A failure here is added to the error text, but the copy is not rolled back at this point.
      ErrorString += "Error trying to commit the calendar copy set "+
                      "and build the new calendar list: "+e.getLocalizedMessage();

    }
      
    
    Vector row = new Vector();
      row.addElement(ErrorString);
      row.addElement(calendarList);
      
      returnData.addElement(row.clone());  
      
    result.set_ROWS(returnData);
    
    return result;
  }
  
  /**
   * This creates the list of grades marked on the sponsor record
   * for a particular year, district and school
   * ex - Year = 2010 District = 640101, School = 010
   * returns
   * Vector with:
   *        element 1 - ", clgrpk, clgr0"
   *        element 2 - ", 'Y', 'Y'"
   * so the schools only grades are selected if they are being copied over
   * 
   * @param dlink PCLDataLink
   * @param year String
   * @param district String
   * @param school String
   * @param sa secAdd
   * @return Vector 
   */
  private static Vector buildGradeInsertElementsAndValues(PCLDataLink dlink,String year, 
                                              String district, String school, secAdd sa)
  {
    // Always returns two strings: the column list first and the value list second. Both are empty
    // when no sponsor row exists or the query fails, and each non-empty string starts with ', ' so
    // it can be appended straight after the fixed columns.
    Vector data = new Vector();
      String elementList = "";
      String valueList = "";
      Vector head = new Vector();
        head.addElement("spgrpk");
        head.addElement("spgrpkse");
        head.addElement("spgrpkinf");
        head.addElement("spgrse");
        head.addElement("spgr0");
        head.addElement("spgr1");
        head.addElement("spgr2");
        head.addElement("spgr3");
        head.addElement("spgr4");
        head.addElement("spgr5");
        head.addElement("spgr6");
        head.addElement("spgr7");
        head.addElement("spgr8");
        head.addElement("spgr9");
        head.addElement("spgr10");
        head.addElement("spgr11");
        head.addElement("spgr12");
        head.addElement("spgr13");
        head.addElement("spgr14");
        head.addElement("spgr15");
        head.addElement("spgr16");
        head.addElement("spgr17");
        head.addElement("spgr18");
        head.addElement("spgr19");
        head.addElement("spgr20");
    try
    {
      String query = "SELECT spgrpk, spgrpkse, spgrpkinf, spgrse, "+
                     "spgr0, spgr1,spgr2, spgr3, spgr4, spgr5, spgr6, spgr7, "+
                     "spgr8, spgr9, spgr10, spgr11, spgr12, spgr13, spgr14, "+
                     "spgr15, spgr16, spgr17, spgr18, spgr19, spgr20 "+
                     "FROM sponsor WHERE spyear = '"+year+"' AND spdistrict = '"+district+"' "+
                     "AND spschool = '"+school+"'";
      ResultSet rs = dlink.executeQuery(query);
      // Only the first sponsor row for the school is read.
      if(rs.first())
      {
        //if it has one of the grades marked, then the corresponding grade element
        //needs to be added to one list and a single quoted 'Y' needs to be added
        //to the corresponding list.
        for(int i = 0 ; i < head.size(); i++)
        {
          String column = StringUtil.scrub((String)head.elementAt(i));
          String value = StringUtil.scrub(rs.getString(column));
          if (value.equalsIgnoreCase("Y"))
          {
            // replace turns every sp into cl, so spgr12 becomes clgr12, and each marked grade adds
            // a quoted Y in the same position.
            elementList += ", "+column.replace("sp", "cl");
            valueList += ", 'Y'";
          }
        }
      }
    }
    catch(Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.buildGradeInsertElementsAndValues()", 
                                e.getMessage(),e.getStackTrace());
    }
    //return the two strings in a vector
    data.addElement(elementList);
    data.addElement(valueList);
    
    return data;
  }
  
  /**
   * this method builds a HashMap containing a unique identifier of every possible
   * calendar Event Type record that exists in any calendar up to this time.
   * @param dlink PCLDataLink
   * @param year String
   * @param district String
   * @param sa secAdd
   * @return HashMap
   */
  private static HashMap buildCalendarEventLibraryMap(PCLDataLink dlink, String year
                                                  , String district, secAdd sa)
  {
    // Keys are code+type+description+start+end with yyyy-MM-dd dates, for example
    // 'ABC20Holiday2010-12-242010-12-24'. Values are empty strings, so only containsKey matters.
    // Type 10 records are left out, and the district must match exactly.
    HashMap map = new HashMap();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    try
    {
      String query = "SELECT distinct clcode, cltype, clstart, clend, cldescr "+
                     "FROM calendar WHERE clyear = '"+year+"' AND cldistrict = '"+district+"' "+
                     "AND cltype != '10'";
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first())
      {
        rs.beforeFirst();
        while(rs.next())
        {
          String code = StringUtil.scrub(rs.getString("clcode"));
          String type = StringUtil.scrub(rs.getString("cltype"));
          String descr = StringUtil.scrub(rs.getString("cldescr"));
          Date start = rs.getDate("clstart");
          Date end = rs.getDate("clend");
          
          String StartDateS = "";
          if(start != null)
            StartDateS = sdf.format(start);
          String EndDateS = "";
          if(end != null)
            EndDateS = sdf.format(end);
          
          // A null date leaves its part of the key empty, but the record still produces a key.
          map.put(code+type+descr+StartDateS+EndDateS, "");
        }
      }
    }
    catch(Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.buildCalendarEventLibraryMap()", 
                                e.getMessage(),e.getStackTrace());
    }
    return map;
  }
  
  /**
   * Writes the selected calendars and their events into nextYear inside one transaction. It first
   * collects the calendars and events already in nextYear. It then copies each selected calendar,
   * deleting its next-year record first when overWrite is set, and writes every event row under
   * that calendar, skipping or replacing events that already exist. It returns Error plus the
   * rebuilt calendar list.
   */
  private static PamsData RolloverCalendars(Connection con, HashMap params, 
                                                 secAdd sa)
  {
    PamsData result = new PamsData();
      Vector header = new Vector();
        header.addElement("Error");
        header.addElement("table");
      result.set_HEADER(header);
    
    Vector returnData = new Vector();
    String ErrorString = "";
    
    //check the permissions
    if(params.containsKey("permissions"))
    {
      String permissions = StringUtil.scrub(params.get("permissions").toString());
      if(!permissions.equals("RW"))
      {
        ErrorString = "Warning - You do not have RW permissions.<BR>"+
                      " Permissions: "+permissions;
        Vector row = new Vector();
        
        row.addElement(ErrorString);
        row.addElement(null);
        
        returnData.addElement(row.clone());
        
        result.set_ROWS(returnData);
        
        return result;
      }
    }
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    //get the parmeters:
    String currentYear = StringUtil.scrub((String)params.get("currentYear"));  
    String nextYear = StringUtil.scrub((String)params.get("nextYear"));
    String district = StringUtil.scrub((String)params.get("district"));
        
    // overWrite is true only for the exact text 'true'.
    String test = StringUtil.scrub((String)params.get("overWrite"));
    boolean overWrite = false;
    if(test.equals("true")) overWrite = true;
    
    PamsData selectedListPD = (PamsData)params.get("selectedListPD");
    PamsData eventDataPD = (PamsData)params.get("eventDataPD");
    
    try 
    {      
      // Begin opens the transaction that the Commit or Rollback below closes.
      dlink.execute("Begin", false);
      
      // Keys are school+code, for example '010ABC', for type 10 records already in nextYear.
      HashMap existingCalendars = new HashMap();
      try
      {
        String query = "SELECT clschool, clcode FROM calendar "+
                       "WHERE clyear = '"+nextYear+"' AND cldistrict = '"+district+"' "+
                       "AND cltype = '10'";
        ResultSet rs = dlink.executeQuery(query);
        if(rs.first())
        {
          rs.beforeFirst();
          while(rs.next())
          {
            String key = StringUtil.scrub(rs.getString("clschool"))+StringUtil.scrub(rs.getString("clcode"));
            existingCalendars.put(key, "");
          }
        }
      }
      catch(Exception e) { e.printStackTrace(); }
        
      HashMap existingEvents = new HashMap();
      try
      {
        // Event keys are school+code+type+start+end+description, for example
        // '010ABC202011-12-242011-12-24Holiday'. This order differs from
        // buildCalendarEventLibraryMap, so keys are compared only within this method.
        String query = "SELECT clschool, clcode, cltype, clstart, clend, cldescr "+
                       "FROM calendar WHERE clyear = '"+nextYear+"' "+
                       "AND cldistrict = '"+district+"' AND cltype != '10'";
        ResultSet rs = dlink.executeQuery(query);
        if(rs.first())
        {
          rs.beforeFirst();
          while(rs.next())
          {
            String start = sdf.format(rs.getDate("clstart"));
            String end = sdf.format(rs.getDate("clend"));
            String key = StringUtil.scrub(rs.getString("clschool"))+StringUtil.scrub(rs.getString("clcode"))+
                         StringUtil.scrub(rs.getString("cltype"))+start+end+StringUtil.scrub(rs.getString("cldescr"));
            existingEvents.put(key, "");
          }  
        }
      }
      catch(Exception e) { e.printStackTrace(); }
            
      if(selectedListPD.first())
      {
        selectedListPD.beforeFirst();
        while(selectedListPD.next())
        {
          String school = StringUtil.scrub(selectedListPD.getString("clschool"));
          String code = StringUtil.scrub(selectedListPD.getString("clcode"));
          // Each selected row supplies the school, code, description and the dates written to the
          // new record.
          String descr = StringUtil.scrub(selectedListPD.getString("cldescr"));
          
          //if the calendar exists in the next year
          if(existingCalendars.containsKey(school+code))
          {
            // With overWrite, the existing next-year type 10 record is deleted so the copy below
            // can insert a new one. Without it, the existing record is kept and the copy is
            // skipped.
            if(overWrite)
            {
              String deleteQuery = "DELETE FROM calendar WHERE clyear = '"+nextYear+"' AND cldistrict = '"+district+"' "+
                                   "AND clschool = '"+school+"' AND clcode = '"+code+"' AND cltype = '10'";
              dlink.execute(deleteQuery);
            }
          }
          Date startDate = (Date)selectedListPD.getObject("clstart");
          Date endDate =  (Date)selectedListPD.getObject("clend");
          Date gradDate =  (Date)selectedListPD.getObject("clgraduation");
          if(gradDate == null) gradDate = endDate;
          
          // A missing start or end date makes format throw, which rolls back the whole rollover.
          String startDateS = sdf.format(startDate);
          String endDateS = sdf.format(endDate);
          String gradDateDateS = sdf.format(gradDate);
          
          // The dates travel as yyyy-MM-dd strings and are written exactly as given.
          HashMap tempType10 = new HashMap();
            tempType10.put("clschool", school);
            tempType10.put("clcode", code);        
            tempType10.put("clstart", startDateS);
            tempType10.put("clend", endDateS);
            tempType10.put("clgraduation", gradDateDateS);
            tempType10.put("cldescr", descr);
          
          // copyCalendarToNextYear reads the settings and grades from the current year's type 10
          // record for this code. It logs its own failures, so a failed copy does not roll back
          // the rest.
          if(overWrite || !existingCalendars.containsKey(school+code))
            copyCalendarToNextYear(dlink,currentYear,nextYear,district,tempType10,sa);
            
          // Every event row is applied to every selected calendar, so one event list serves all
          // the calendars in the rollover.
          if(eventDataPD.first())
          {
            eventDataPD.beforeFirst();
            while(eventDataPD.next())
            {
              String type = StringUtil.scrub(eventDataPD.getString("cltype"));
              String minutes = StringUtil.scrub(eventDataPD.getString("clminutes"));
              String description = StringUtil.scrub(eventDataPD.getString("cldescr"));
              
              Date eventStartDate = (Date)eventDataPD.getObject("clstart");
              Date eventEndDate = (Date)eventDataPD.getObject("clend");
              
              String eventStartDateS = sdf.format(eventStartDate);
              String eventEndDateS = sdf.format(eventEndDate);
              
              // An event already on this calendar in nextYear is deleted and written again when
              // overWrite is set, and skipped otherwise.
              if(existingEvents.containsKey(school+code+type+eventStartDateS+eventEndDateS+description))
              {
                if(overWrite)
                {
                  String deleteQuery = "DELETE FROM calendar WHERE clyear = '"+nextYear+"' "+
                                       "AND cldistrict = '"+district+"' AND clschool = '"+school+"' "+
                                       "AND clcode = '"+code+"' AND cltype = '"+type+"' "+
                                       "AND clstart = '"+eventStartDateS+"' AND clend = '"+eventEndDateS+"' "+
                                       "AND cldescr = '"+description+"'";
                  dlink.execute(deleteQuery);
                }  
                else
                  continue;
              }
              // Events get no lock value and are written under nextYear with the dates supplied in
              // the event rows.
              String insert  = "INSERT INTO calendar (clyear, cldistrict, clschool, clcode, cltype, "+
                                "clstart, clend, clminutes, cldescr) VALUES ('"+nextYear+"', "+
                                "'"+district+"', '"+school+"', '"+code+"', '"+type+"', '"+eventStartDateS+"',"+
                                "'"+eventEndDateS+"', '"+minutes+"', '"+description+"')";
              dlink.executeUpdate(insert);
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      try
      {
        // Rollback removes every delete and insert made since Begin.
        dlink.execute("Rollback", false);
      }
        catch (Exception exception)
      {
        miscLogFile.logStackTrace(sa.getUserName(),
                              "syCalendarLogicLoad.RolloverCalendars()Event:Rollback", 
                              exception.getMessage(),exception.getStackTrace());
      }
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.RolloverCalendars()Event",
                      "The logic failed to rollover the calendar set.");
      
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.RolloverCalendars()Event", 
                                e.getMessage(),e.getStackTrace());
      
      ErrorString += "Error trying to rollover the calendar set: "+e.getLocalizedMessage();
      Vector row = new Vector();
        row.addElement(ErrorString);
        row.addElement(null);
        returnData.addElement(row.clone());  
      result.set_ROWS(returnData);
      return result;  
    }
    
    PamsData calendarList = null;
    try
    { 
      //if records were changed along the way, save then now
      dlink.execute("Commit", false);
      
      // buildCalendarList reads the year and district keys from the same params, not currentYear
      // or nextYear.
      PamsData tempData = buildCalendarList(con,params,sa);
      if(tempData.first())
        calendarList = (PamsData)tempData.getObject("calendarList");
    }
      catch (Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(),
                            "syCalendarLogicLoad.RolloverCalendars()Commit", 
                            e.getMessage(),e.getStackTrace());
      ErrorString += "Error trying to commit the calendar rollover set "+
                      "and build the new calendar list: "+e.getLocalizedMessage();

    }
      
    
    Vector row = new Vector();
      row.addElement(ErrorString);
      row.addElement(calendarList);
      
      returnData.addElement(row.clone());  
      
    result.set_ROWS(returnData);
    
    return result;
  }
  
  /**
   * Inserts one type 10 record for nextYear. The grade flags and the semester, period, day time
   * and minutes settings come from the current year's type 10 record with the same code. School,
   * code, dates and description come from fields. Nothing is inserted when the current year has no
   * such record, and errors are only logged.
   */
  private static void copyCalendarToNextYear(PCLDataLink dlink, String curYear, 
                                String nextYear, String district, HashMap fields, secAdd sa)
  {
    String elementList = "";
    String valueList = "";
    try
    {
      Vector gradeList = new Vector();
        gradeList.addElement("clgrpk");
        gradeList.addElement("clgrpkse");
        gradeList.addElement("clgrpkinf");
        gradeList.addElement("clgrse");
        gradeList.addElement("clgr0");
        gradeList.addElement("clgr1");
        gradeList.addElement("clgr2");
        gradeList.addElement("clgr3");
        gradeList.addElement("clgr4");
        gradeList.addElement("clgr5");
        gradeList.addElement("clgr6");
        gradeList.addElement("clgr7");
        gradeList.addElement("clgr8");
        gradeList.addElement("clgr9");
        gradeList.addElement("clgr10");
        gradeList.addElement("clgr11");
        gradeList.addElement("clgr12");
        gradeList.addElement("clgr13");
        gradeList.addElement("clgr14");
        gradeList.addElement("clgr15");
        gradeList.addElement("clgr16");
        gradeList.addElement("clgr17");
        gradeList.addElement("clgr18");
        gradeList.addElement("clgr19");
        gradeList.addElement("clgr20");
      
      String school = StringUtil.scrub((String)fields.get("clschool"));
      String code = StringUtil.scrub((String)fields.get("clcode"));
      String start = StringUtil.scrub((String)fields.get("clstart"));
      String end = StringUtil.scrub((String)fields.get("clend"));
      String graduation = StringUtil.scrub((String)fields.get("clgraduation"));
      String description = StringUtil.scrub((String)fields.get("cldescr"));
      
      // The source is matched by code alone, so when a code exists at several schools, the first
      // row returned supplies the settings.
      String query = "SELECT * FROM calendar WHERE clyear = '"+curYear+"' "+
                     "AND cldistrict = '"+district+"' AND clcode = '"+code+"' "+
                     "AND cltype = '10'";
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first())
      {
        // Only grades marked Y are written, each adding ', column' and ", 'Y'"; unmarked grades
        // are left out of the insert.
        for(int i = 0 ; i < gradeList.size(); i++)
        {
          String column = StringUtil.scrub((String)gradeList.elementAt(i));
          String value = StringUtil.scrub(rs.getString(column));
          if (value.equalsIgnoreCase("Y"))
          {
            elementList += ", "+column;
            valueList += ", 'Y'";
          }
        }
        String semesters = StringUtil.scrub(rs.getString("clsemesters"));
        String periods = StringUtil.scrub(rs.getString("clperiods"));
        String starttime = StringUtil.scrub(rs.getString("cldaybeginstime"));
        String endtime = StringUtil.scrub(rs.getString("cldayendstime"));
        String minutes = StringUtil.scrub(rs.getString("clminutes")); 
        
        String insert = "INSERT INTO calendar (clyear, cldistrict, clschool, clcode, cltype, " +
                        "clsemesters, clperiods, cldaybeginstime, cldayendstime, clminutes, "+
                        "clstart, clend, clgraduation, cldescr"+elementList+") VALUES " +
                        "('"+nextYear+"', '"+district+"', '"+school+"', '"+code+"', '10', " +
                        "'"+semesters+"', '"+periods+"', '"+starttime+"', '"+endtime+"','"+
                        minutes+"', '"+start+"', '"+end+"', '"+graduation+"', '"+description+
                        "'"+valueList+")";
        // A failed insert is logged in the catch below and does not reach the caller's transaction
        // handling.
        dlink.executeUpdate(insert);
      }
    }
    catch(Exception e)
    {
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.copyCalendarToNextYear()", 
                                e.getMessage(),e.getStackTrace());
    }
  }
  
  /**
   * This creates and then returns PamsData for printing
   * @param con Connection
   * @param params HashMap
   * @param sa secAdd
   * @return PamsData
   */
  public static PamsData buildPrintData(Connection con, HashMap params, 
                                        secAdd sa)
  {
    // Produces one row per type 10 calendar, each ending with a nested PamsData of its events in
    // the jtmds-calendarEvents column.
    PamsData printData = new PamsData();
      Vector header = new Vector();
        header.addElement("clyear");
        header.addElement("cldistrict");
        header.addElement("clschool");
        header.addElement("clcode");
        header.addElement("cldescr");
        header.addElement("clsemesters");
        header.addElement("clperiods");
        header.addElement("startTime");
        header.addElement("endTime");
        header.addElement("clminutes");
        header.addElement("clstart");
        header.addElement("clend");
        header.addElement("clgraduation");
        header.addElement("grades");
        header.addElement("jtmds-calendarEvents");
      printData.set_HEADER(header);
    
    Vector gradeFields = new Vector();
      gradeFields.addElement("clgrpk");
      gradeFields.addElement("clgrpkse");
      gradeFields.addElement("clgrpkinf");
      gradeFields.addElement("clgrse");
      gradeFields.addElement("clgr0");
      gradeFields.addElement("clgr1");
      gradeFields.addElement("clgr2");
      gradeFields.addElement("clgr3");
      gradeFields.addElement("clgr4");
      gradeFields.addElement("clgr5");
      gradeFields.addElement("clgr6");
      gradeFields.addElement("clgr7");
      gradeFields.addElement("clgr8");
      gradeFields.addElement("clgr9");
      gradeFields.addElement("clgr10");
      gradeFields.addElement("clgr11");
      gradeFields.addElement("clgr12");
      gradeFields.addElement("clgr13");
      gradeFields.addElement("clgr14");
      gradeFields.addElement("clgr15");
      gradeFields.addElement("clgr16");
      gradeFields.addElement("clgr17");
      gradeFields.addElement("clgr18");
      gradeFields.addElement("clgr19");
      gradeFields.addElement("clgr20");
     
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    String year = StringUtil.scrub((String)params.get("year"));
    String district = StringUtil.scrub((String)params.get("district"));
    String selectedCalendar = StringUtil.scrub((String)params.get("clcode"));
    // printMultiple is true only for the exact text 'true'. It removes the clcode filter, so every
    // type 10 calendar of the year and district is printed.
    String printMulti = StringUtil.scrub((String)params.get("printMultiple"));
    
    boolean printMultiple = false;
    if(printMulti.equals("true")) printMultiple = true;
    
    try
    {
      String codeSection = " AND clcode = '"+selectedCalendar+"'";
      if(printMultiple) codeSection = "";
        
      String query = "SELECT * FROM calendar WHERE clyear = '"+year+"' "+
                     "AND cldistrict = '"+district+"'"+codeSection+" "+
                     "AND cltype = '10' ORDER BY clschool ASC, clcode ASC";
      ResultSet rs = dlink.executeQuery(query);
      if(rs.first())
      {
        rs.beforeFirst();
        // The same per-school name cache as in buildCalendarList, built fresh for each call.
        HashMap schMap = new HashMap();
        while(rs.next())
        {
          Vector row = new Vector();
            row.addElement(year);
            row.addElement(district);
            
          String sch = StringUtil.scrub(rs.getString("clschool"));
          String schName = "";
          if (schMap.containsKey(sch))
            schName = StringUtil.scrub((String)schMap.get(sch));
          else
          {
            schName = grEOYLabels5264Logic.grab_schoolname(dlink,sa,
                                           sch, district, year);
            schMap.put(sch, schName);
          }
          row.addElement(sch+" "+schName);
          
          String clcode = StringUtil.scrub(rs.getString("clcode"));
          row.addElement(clcode);
          
          row.addElement(StringUtil.scrub(rs.getString("cldescr")));
          row.addElement(StringUtil.scrub(rs.getString("clsemesters")));
          row.addElement(StringUtil.scrub(rs.getString("clperiods")));
          row.addElement(StringUtil.scrub(rs.getString("cldaybeginstime")));
          row.addElement(StringUtil.scrub(rs.getString("cldayendstime")));
          row.addElement(StringUtil.scrub(rs.getString("clminutes")));
          
          Date clstart = rs.getDate("clstart");
          Date clend = rs.getDate("clend");
          Date clgraduation = rs.getDate("clgraduation");
          
          String StartDate = "";
          String EndDate = "";
          String GradDate = "";
          
          if(clstart != null)
            StartDate = sdf.format(clstart);
          row.addElement(StartDate);
          if(clend != null)
            EndDate = sdf.format(clend);
          row.addElement(EndDate);
          if(clgraduation != null)
            GradDate = sdf.format(clgraduation);
          // An empty graduation date prints as the end date. For example, with no graduation and
          // an end of 05/27/2011, both columns show 05/27/2011.
          if (GradDate.equals(""))
            GradDate = EndDate;
          row.addElement(GradDate);
          
          String GradeList = "";
          // Grades use the bare levels from translateSponsorCalendarGrade, joined by commas
          // without spaces. For example, clgrpk and clgr0 give '24,25'.
          for (int i = 0 ; i < gradeFields.size(); i++)
          {
            String element = StringUtil.scrub((String)gradeFields.elementAt(i));
            String value = StringUtil.scrub(rs.getString(element));
            
            if (value.equalsIgnoreCase("Y"))
            {
              if (GradeList.equals(""))
                GradeList += translateSponsorCalendarGrade(element,true,sa);
              else
                GradeList += ","+translateSponsorCalendarGrade(element,true,sa);
            }
          }
          row.addElement(GradeList);
          
          PamsData calendarEvents = new PamsData();
            Vector eventHead = new Vector();
              eventHead.addElement("cltype");
              eventHead.addElement("clstart");
              eventHead.addElement("clend");
              eventHead.addElement("clminutes");
              eventHead.addElement("cldescr");
            calendarEvents.set_HEADER(eventHead);
          
          // buildNonAttendedList needs only year, district and clcode, so a small map is built for
          // each calendar. Its prefix matching on district and code applies here as well.
          HashMap hm = new HashMap();
            hm.put("year", year);
            hm.put("district", district);
            hm.put("clcode", clcode);
          
          PamsData eventData = buildNonAttendedList(dlink, hm, sa);
          if(eventData.first())
          {
            eventData.beforeFirst();
            while(eventData.next())
            {
              Vector erow = new Vector();
              
              // The type comes from buildNonAttendedList's cltype column, which already holds the
              // calendar_types description. Rows whose type reads as empty are skipped.
              String eType = StringUtil.scrub(eventData.getString("cltype"));
              if(eType.equals("")) continue;
              erow.addElement(eType);
              
              Date eStart = (Date)eventData.getObject("clstart");
              Date eEnd = (Date)eventData.getObject("clend");
              
              String eStartDate = "";
              String eEndDate = "";
              
              if(eStart != null)
                eStartDate = sdf.format(eStart);
              if(eEnd != null)
                eEndDate = sdf.format(eEnd);
              
              erow.addElement(eStartDate);
              erow.addElement(eEndDate);
              erow.addElement(StringUtil.scrub(eventData.getString("clminutes")));
              erow.addElement(StringUtil.scrub(eventData.getString("cldescr")));
              
              calendarEvents.addRow((Vector)erow.clone());
            }
          }
          
          // A calendar with no printed events still gets one blank event row, so the nested table
          // is never empty.
          if(calendarEvents.getRowCount() < 1)
          {
            Vector erow = new Vector();
            for (int i = 0 ; i < eventHead.size(); i++)
              erow.addElement("");
            calendarEvents.addRow((Vector)erow.clone());
          }
          
          row.addElement(calendarEvents);
            
          printData.addRow((Vector)row.clone());
        }
      }
    }
      catch (Exception e)
    {
      // After a failure, the rows already built are still returned.
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.buildPrintData()",
                      "The logic failed to build the print data.");
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.buildPrintData()",
                                e.getMessage(),e.getStackTrace());
    }
    
    return printData;
  }
  
  /**
   * This method returns the value of debug
   * @return boolean
   */
  private static boolean getDebug()
  {
    // Always false, so every debug print guarded by this method is skipped.
    return false;
  }
  
  /**
   * This method deletes all records of a calendar and then
   * returns a pams data to build and display the
   * calendar list
   * @param con Connection
   * @param params HashMap
   *               year - the year
   *               district - the district
   *               clcode - the calendar code
   * @param sa secAdd
   * @return PamsData
   */
  private static PamsData deleteCalendarRecord(Connection con, HashMap params, 
                                                 secAdd sa)
  {
    PamsData result = new PamsData();
      Vector header = new Vector();
        header.addElement("Error");
        header.addElement("table");
      result.set_HEADER(header);
    
    Vector returnData = new Vector();
    String ErrorString = "";
    
    //check the permissions
    if(params.containsKey("permissions"))
    {
      String permissions = StringUtil.scrub(params.get("permissions").toString());
      if(!permissions.equals("RW"))
      {
        ErrorString = "Warning - You do not have RW permissions.<BR>"+
                      " Permissions: "+permissions;
        Vector row = new Vector();
        
        row.addElement(ErrorString);
        row.addElement(null);
        
        returnData.addElement(row.clone());
        
        result.set_ROWS(returnData);
        
        return result;
      }
    }
    PCLDataLink dlink = new PCLDataLink(con);

    String year = StringUtil.scrub((String)params.get("year"));
    String district = StringUtil.scrub((String)params.get("district"));
    String calCode = StringUtil.scrub((String)params.get("clcode"));
    
    try
    {
      // Removes every record of every type with this year and code in districts starting with the
      // given value, so the calendar's own record and all its events are deleted together.
      String query = "DELETE FROM calendar WHERE clyear = '"+year+"' "+
                     "AND cldistrict LIKE '"+district+"%' AND clcode = '"+calCode+"'";
      dlink.executeUpdate(query);
      
      PamsData calendarList = null;
      try
      {
        // The list is rebuilt from the same params. A failure here keeps the delete and reports
        // only the rebuild error.
        PamsData tempData = buildCalendarList(con,params,sa);
        if(tempData.first())
          calendarList = (PamsData)tempData.getObject("calendarList");
      }
        catch (Exception e)
     {
        miscLogFile.logStackTrace(sa.getUserName(),
                          "syCalendarLogicLoad.deleteCalendarRecord()buildCalendarList", 
                          e.getMessage(),e.getStackTrace());
        ErrorString += "Error trying to build the new calendar list: "+e.getLocalizedMessage();
     }
     
     Vector row = new Vector();
       row.addElement(ErrorString);
       row.addElement(calendarList);
        
     returnData.addElement(row.clone());
    }
      catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(),
                      "syCalendarLogicLoad.deleteCalendarRecord()",
                      "The logic failed delete the Calendar records.");
      
      miscLogFile.logStackTrace(sa.getUserName(),
                                "syCalendarLogicLoad.deleteCalendarRecord()", 
                                e.getMessage(),e.getStackTrace());
      
      // A failed delete returns the message with a null table and no refreshed list.
      ErrorString += "Error trying to the Calendar: "+e.getLocalizedMessage();
      
      Vector row = new Vector();
        row.addElement(ErrorString);
        row.addElement(null);
        
      returnData.addElement(row.clone());
      
      result.set_ROWS(returnData);
    
      return result;
    }
    
    result.set_ROWS(returnData);
    
    return result;
  }
}
