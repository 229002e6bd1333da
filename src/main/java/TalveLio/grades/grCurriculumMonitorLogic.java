/*
 * Serves a curriculum monitoring grid by reading a request key from params and building PamsData
 * tables from the ccmanual, resource and courses, ASSIGN, ASSIGN_GRADE and STU0001 tables over the
 * caller's JDBC connection. The LoadCurriculumManual and LoadCurriculumUnit requests fill the
 * selection lists: manuals for a content area, then units for a manual. The chosen manual and unit
 * decide the GLE columns that createListGridFields and createTableHeaders build. LoadTableData
 * finds teacher sections with getTeacherList and hands its open result set to setTablePanel, which
 * fills one row per section. LoadCellClickData runs setHeaderData and then getAssignmentData to
 * show each student's grades for one GLE. The query methods work through a PCLDataLink on the
 * shared connection and mostly report SQL failures in the returned data or on the console instead
 * of throwing.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has no fields, so each call depends only on its arguments and the database.
 */
public class grCurriculumMonitorLogic
{
  /** Creates a new instance of grCurriculumMonitorLogic */
  public grCurriculumMonitorLogic()
  {
  }

  /**
   * Dispatches on the first of LoadTableData, LoadCellClickData, LoadCurriculumManual or
   * LoadCurriculumUnit found in params, checked in that order, so a map holding two of them is
   * handled by the earlier one. With none of them, the freshly constructed PamsData is returned
   * with no header or rows set. No branch reads sa.
   */
  public PamsData ProcessData(Connection Con, HashMap params, secAdd sa)
  {
      PamsData results = new PamsData();

      if(params.containsKey("LoadTableData"))
      {
          // The grid field list is built before and apart from the teacher lookup, so GridFields
          // is returned even when that lookup fails.
          PamsData headT = this.createListGridFields(Con,params);

          Vector test = this.getTeacherList(Con,params);

          // getTeacherList puts a status word at index 0 (Good, Warning or Error) and either the
          // open result set or a message at index 1.
          String first = StringUtil.scrub(test.elementAt(0).toString());

          String Message = "";
          // Stays null unless the lookup reports Good, so the TableData cell is null on the
          // Warning and Error paths.
          PamsData TableData = null;

          if(first.equals("Good"))
          {
              ResultSet rs = (ResultSet)test.elementAt(1);
              // setTablePanel returns the collected error text at index 0, empty when every
              // section query worked, and the table at index 1; it also closes the result set.
              Vector tempV = setTablePanel(Con,params,rs);
              Message = StringUtil.scrub(tempV.elementAt(0).toString());
              TableData = (PamsData)tempV.elementAt(1);
          }
          else if(first.equals("Warning"))
          {
              Message = StringUtil.scrub(test.elementAt(1).toString());
          }
          else if(first.equals("Error"))
          {
              Message = StringUtil.scrub(test.elementAt(1).toString());
          }
          else
          {
              Message = "Unknown error occured trying to run the main query.  Please contact JPams Support with detailed information about the selected setup options.";
          }

          // now update and load the header data...
          Vector head = new Vector();
          // Header names and row cells are matched by position, so these three names must stay in
          // the same order as the three cells added below.
          head.addElement("GridFields");
          head.addElement("TableData");
          head.addElement("Message");
          results.set_HEADER(head);

          // now add the ROW data...
          Vector data = new Vector();
          Vector row = new Vector();
          row.addElement(headT); //GridFields pams data passed...
          row.addElement(TableData); //TableData pams data passed...
          row.addElement(Message); //Message string passed...
          data.addElement(row); //add all the non title rowData items...
          results.set_ROWS(data);
      }
      else if(params.containsKey("LoadCellClickData"))
      {
          // setHeaderData must run first, because getAssignmentData walks this vector to place
          // each grade under its assignment. Entries 0 and 1 are the titles Sidno and Student
          // Name; later entries are assignment records, or one empty string when no assignment
          // matched or the query failed.
          Vector assignmentHead = setHeaderData(Con, params);
          PamsData table = getAssignmentData(Con, params, assignmentHead);

          // now update and load the header data - from listGridFields...
          Vector head = new Vector();
          for(int i = 0; i < assignmentHead.size(); i++)
          {
              // Each assignment gets two columns, name-P for the points part and name-A for the
              // letter part, matching the two cells getAssignmentData adds per assignment.
              // Example: Sidno, Student Name plus assignments Quiz and Test give Sidno, Student
              // Name, Quiz-P, Quiz-A, Test-P, Test-A.
              if(i > 1)
              {
                // the entries past the first two are assignment records
                  try
                  {
                      // The cast throws ClassCastException when setHeaderData stored its
                      // empty-string placeholder, and the catch below turns that entry into bare
                      // -P and -A titles.
                      head.addElement(StringUtil.scrub(((grAssignmentRecord)assignmentHead.elementAt(i)).getName())+"-P");
                      head.addElement(StringUtil.scrub(((grAssignmentRecord)assignmentHead.elementAt(i)).getName())+"-A");
                  }
                  catch(Exception e)
                  {
                      // in case the values can't be read from assignmentHead...
                      head.addElement("-P");
                      head.addElement("-A");
                  }
              }
              else 
              {
                  //added the 2 frozen grid fields...
                  head.addElement(StringUtil.scrub((assignmentHead.elementAt(i)).toString()));
              }
          }
          
          // getAssignmentData sets only rows, so the header is attached here, and the table itself
          // becomes the result instead of being wrapped in a row as in the other branches.
          table.set_HEADER(head);

          results = table;
      }
      else if(params.containsKey("LoadCurriculumManual"))
      {
          // Lists the manuals of the chosen ContentArea; that table becomes the only cell of a
          // one-row result under the header name table.
          PamsData table = ContentAreaC_actionPerformed(Con, params);

          // now update and load the header data...
          Vector head = new Vector();
          head.addElement("table");
          results.set_HEADER(head);
          

          // now add the ROW data...
          Vector data = new Vector();
          Vector row = new Vector();
          row.addElement(table); //table pams passed...
          data.addElement(row); //add all the non title rowData items...
          results.set_ROWS(data);
      }
       else if(params.containsKey("LoadCurriculumUnit"))
      {
          // Lists the units of the chosen ContentArea and CurriculumManual, wrapped the same way
          // as the manual list.
          PamsData table = ManualC_actionPerformed(Con, params);

          // now update and load the header data...
          Vector head = new Vector();
          head.addElement("table");
          results.set_HEADER(head);

          // now add the ROW data...
          Vector data = new Vector();
          Vector row = new Vector();
          row.addElement(table); //table pams passed...
          data.addElement(row); //add all the non title rowData items...
          results.set_ROWS(data);
      }
      else if(params.containsKey("") || params.containsKey("") || params.containsKey(""))
      {
      
      }
      return results;
  }

  /**
   * Returns the manuals of one content area as two-cell rows: value holds ccname and description
   * holds ccfile, the reverse of the select order. getPDFName relies on this layout to turn a
   * manual name into its file. Only the four names mapped below are accepted; any other text,
   * including an empty one, gives a single row of no values without querying.
   */
  public PamsData ContentAreaC_actionPerformed(Connection Con, HashMap params)
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector header = new Vector();
    header.addElement("value");
    header.addElement("description");
    Vector data = new Vector();

    // A missing ContentArea makes get return null and toString throw NullPointerException, which
    // this method does not catch.
    String value = StringUtil.scrub(params.get("ContentArea").toString());

    // Screen names are translated to the codes compared with ccmanual.ccarea; for example,
    // Mathematics becomes 3.
    if (value.equals("English Language Arts"))
    { value = "1"; }
    else if (value.equals("Mathematics"))
    { value = "3"; }
    else if (value.equals("Social Studies"))
    { value = "4"; }
    else if (value.equals("Science"))
    { value = "5"; }
    else
    {
        System.out.println("ContentAreaC_actionPerformed():: Unable to translate the ContentArea.  Returning empty table. ");
        PamsData table = new PamsData();
        table.set_HEADER(header);

        Vector row = new Vector();
        row.addElement("no values");
        row.addElement("no values");
        data.addElement(row);

        table.set_ROWS(data);
        return table;
    }

    Vector ManualVector = new Vector();
    ManualVector.addElement("");
    Vector ManualC = new Vector();
    ManualC.addElement("");

    try
    {
      // distinct returns each manual and file pair once, even when ccmanual holds it on several
      // rows.
      pstmt = dlink.prepareStatement("select distinct ccfile, ccname from ccmanual " +
                                       "where ccarea = ?", false);

      pstmt.setString(1, value);

      System.out.println(" pstmt: " + pstmt);

      rs = pstmt.executeQuery();

      // first() returns false on an empty result, which leaves data empty; beforeFirst() then
      // rewinds so that the while loop also sees the first row. Under JDBC both calls need a
      // scrollable result set and throw SQLException on a forward-only one.
      if (rs.first())
      {
        rs.beforeFirst();
        while (rs.next())
        {
            Vector row = new Vector();
            row.addElement(StringUtil.scrub(rs.getString(2)));
            row.addElement(StringUtil.scrub(rs.getString(1)));
            data.addElement(row);
        }
      }
    }
    catch (SQLException ex)
    {
      // An SQL failure is only printed, and the table is still returned with whatever rows were
      // added before it.
      ex.printStackTrace();

    } finally
    {
      // The result set is closed before its statement, and exceptions from closing are ignored so
      // that they cannot replace the table being returned.
      if (rs != null)
      {
        try
        {
          rs.close();
          rs = null;
        }
        catch (Exception ignore)
        {}
      }
      if (pstmt != null)
      {
        try
        {
          pstmt.close();
          pstmt = null;
        }
        catch (Exception ignore)
        {}
      }
    }

    System.out.println(header);
    System.out.println(data);

    PamsData table = new PamsData();
    table.set_HEADER(header);
    table.set_ROWS(data);
    return table;
  }

  /**
   * Lists the units of one manual as single-cell rows under value, with a made-up Unit 0 ahead of
   * the stored units; the grid builders treat Unit 0 as every unit of the manual. Unlike the
   * manual lookup, an unmapped ContentArea text is passed to the query unchanged.
   */
  public PamsData ManualC_actionPerformed(Connection Con,HashMap params)
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector header = new Vector();
    header.addElement("value");
    Vector data = new Vector();
    Vector row = new Vector();

    Vector UnitC = new Vector();
    UnitC.addElement("Unit 0");

    String area = StringUtil.scrub(params.get("ContentArea").toString());
    String name = StringUtil.scrub(params.get("CurriculumManual").toString());

    if (area.equals("English Language Arts"))
    { area = "1"; }
    else if (area.equals("Mathematics"))
    { area = "3"; }
    else if (area.equals("Social Studies"))
    { area = "4"; }
    else if (area.equals("Science"))
    { area = "5"; }

    // An empty CurriculumManual returns one no values row without querying.
    if (name.equals(""))
    {
        System.out.println("ManualC_actionPerformed():: Curriculum Manual selection is empty.  Returning empty table. ");
        PamsData table = new PamsData();
        table.set_HEADER(header);

        Vector crow = new Vector();
        crow.addElement("no values");
        data.addElement(crow);
        table.set_ROWS(data);
        return table;
    }

    try
    {
      pstmt = dlink.prepareStatement("select distinct ccunit from ccmanual" +
                                      " where ccarea = ? and ccname = ? ",
                                      false);
      pstmt.setString(1, area);
      pstmt.setString(2, name);
      System.out.println(" pstmt: " + pstmt);

      rs = pstmt.executeQuery();

      // Unit 0 is added only when at least one stored unit exists, so a manual with no rows gives
      // an empty table. Example: stored units 1 and 2 give Unit 0 followed by Unit 1 and Unit 2,
      // in the order the query returns them.
      if (rs.first())
      {
        rs.beforeFirst();
        row = new Vector();
        row.addElement("Unit 0");
        data.addElement(row);

        while (rs.next())
        {
          row = new Vector();
          // The Unit prefix added here is what createListGridFields, createTableHeaders and
          // setTablePanel strip again with substring(5).
          row.addElement("Unit " + StringUtil.scrub(rs.getString(1)));
          data.addElement(row);

        }
      }
    }
    catch (SQLException ex)
    {

      ex.printStackTrace();

    } finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
          rs = null;
        }
        catch (Exception ignore)
        {}
      }
      if (pstmt != null)
      {
        try
        {
          pstmt.close();
          pstmt = null;
        }
        catch (Exception ignore)
        {}
      }
    }
    System.out.println(header);
    System.out.println(data);

    PamsData table = new PamsData();
    table.set_HEADER(header);
    table.set_ROWS(data);
    return table;
  }

    /**
     * Builds the column description table for the main grid, one row per column with Title, Name
     * and Prompt: SCH, TEACHER, STAFF ID, SUBJECT, SECTION, AVG, one GLE column per grade level
     * expectation found, then OTHER. createTableHeaders produces the same titles in the same
     * order, and setTablePanel fills its rows against that list, so a column change has to be made
     * in both builders.
     */
    private PamsData createListGridFields(Connection Con, HashMap params)
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(Con);
        PamsData table = new PamsData();

        boolean DEBUG = false;
        if(params.containsKey("DEBUG"))
        { DEBUG = true; }

        // to house the output headers for the dynamicTableListGrid calls...
        Vector head = new Vector();
        head.addElement("Title");
        head.addElement("Name");
        head.addElement("Prompt");

        // to house the actual table contents...
        Vector data = new Vector();
        Vector row = new Vector();

            String value = "";
            String name = "";
            String unit = "";

            try
            {
                // A missing ContentArea, CurriculumManual or CurriculumUnit makes toString throw
                // NullPointerException, which is swallowed, so the values not yet read stay empty.
                value = StringUtil.scrub(params.get("ContentArea").toString());
                if (value.equals("English Language Arts"))
                {value = "1";}
                else if (value.equals("Mathematics"))
                {value = "3";}
                else if (value.equals("Social Studies"))
                {value = "4";}
                else if (value.equals("Science"))
                {value = "5";}

                name = StringUtil.scrub(params.get("CurriculumManual").toString());
                unit = StringUtil.scrub(params.get("CurriculumUnit").toString());
                // Strips the Unit prefix: Unit 3 gives 3, Unit 12 gives 12 and Unit 0 gives 0,
                // while any text of five characters or fewer gives an empty unit.
                unit = (unit.length() > 5) ? unit.substring(5, unit.length()) : "";
            }
            catch (NullPointerException e)
            {}
            
            //School Number appears on every page

            row.addElement("SCH");
            row.addElement("SCH");
            row.addElement("School Site Number");
            data.addElement(row);
            row = new Vector();
            row.addElement("TEACHER");
            row.addElement("TEACHER");
            row.addElement("Teacher Name");
            data.addElement(row);
            row = new Vector();            
            row.addElement("STAFF ID");
            row.addElement("STAFF ID");
            row.addElement("Teacher Staff ID");
            data.addElement(row);
            row = new Vector();
            row.addElement("SUBJECT");
            row.addElement("SUBJECT");
            row.addElement("Course Name");
            data.addElement(row);
            row = new Vector();
            row.addElement("SECTION");
            row.addElement("SECTION");
            row.addElement("Course Section Number");
            data.addElement(row);

            //add the avg column to this spot...
            
            row = new Vector();
            row.addElement("AVG");
            row.addElement("AVG");
            row.addElement("Section`s Overall Average");
            data.addElement(row);
            row = new Vector();

            try
            {
                // By default the GLEs come from the single chosen unit; this statement is replaced
                // below when the unit is 0.
                pstmt = dlink.prepareStatement("select distinct ccgle,ccgledesc from ccmanual "+
                        "where ccarea = ? and ccname = ? and ccunit = ? order by ccgle", false);
                pstmt .setString(1, value);
                pstmt .setString(2, name);
                pstmt .setString(3, unit);

                // Unit 0 stands for all units of the manual, so the unit filter is dropped, and
                // PostgreSQL DISTINCT ON (ccgle) keeps one row, and so one description, per GLE
                // across the units.
                if(unit.equals("0"))
                {
                    String WHERE_CLAUSE = "CCNAME = ?";
                    // With area code 1, a manual name from the listed pairs selects both manuals;
                    // for example, Grade 2 Reading takes GLEs from Grade 2 and Grade 2 Reading.
                    // These clauses hold literal names and no placeholder, while every other name
                    // keeps CCNAME = ?.
                    if(value.equals("1"))
                    {
                      // these manuals are searched together with their reading counterparts
                      if (name.equals("Prekindergarten") | name.equals("Prek Reading"))
                       { WHERE_CLAUSE = "(CCNAME = 'Prekindergarten' OR CCNAME = 'Prek Reading')"; }
                       else if(name.equals("Kindergarten")|name.equals("Kindergarten Reading"))
                       { WHERE_CLAUSE = "(CCNAME = 'Kindergarten' OR CCNAME = 'Kindergarten Reading')"; }
                       else if (name.equals("Grade 1") | name.equals("Grade 1 Reading"))
                       { WHERE_CLAUSE = "(CCNAME = 'Grade 1' OR CCNAME = 'Grade 1 Reading')"; }
                       else if (name.equals("Grade 2") | name.equals("Grade 2 Reading"))
                       { WHERE_CLAUSE = "(CCNAME = 'Grade 2' OR CCNAME = 'Grade 2 Reading')"; }
                       else if (name.equals("Grade 3") | name.equals("Grade 3 Reading"))
                       { WHERE_CLAUSE = "(CCNAME = 'Grade 3' OR CCNAME = 'Grade 3 Reading')"; }
                       else if (name.equals("Grade 4") | name.equals("Grade 4 Reading"))
                       { WHERE_CLAUSE = "(CCNAME = 'Grade 4' OR CCNAME = 'Grade 4 Reading')"; }
                    }

                    pstmt = dlink.prepareStatement("select distinct on (ccgle) ccgle,ccgledesc from ccmanual "+
                        "where ccarea = ? AND "+WHERE_CLAUSE+" order by ccgle", false);
                    // Parameter 1 is always the area code; whether a second one exists depends on
                    // the clause chosen above.
                    pstmt .setString(1, value);
                    // the plain manual name is bound as a parameter
                    if (WHERE_CLAUSE.indexOf('?') >= 0)
                    { pstmt .setString(2, name); }

                }
                
                if(DEBUG)
                {System.out.println(pstmt.toString());}

                rs = pstmt.executeQuery();

                // Each GLE becomes a row whose title and name are GLE plus the code, such as GLE
                // 12, with the description as the prompt.
                while (rs.next())
                {
                    // based on the iniatal call add the first column of data...
                    row.addElement("GLE "+StringUtil.scrub(rs.getString(1)));
                    row.addElement("GLE "+StringUtil.scrub(rs.getString(1)));
                    row.addElement(StringUtil.scrub(rs.getString(2)));
                    // add the row to the data...
                    data.addElement(row);
                    // reinitialize the row...
                    row = new Vector();
                }
                // After the loop the cursor is past the end; last() returns false only when the
                // result had no rows, so the ten placeholders appear only for an empty GLE list.
                if(!rs.last())
                {
                    // no GLEs located, add placeholder columns
                    for(int i = 0; i < 10; i++)
                    {
                        row.addElement("GLE "+String.valueOf(i+1));
                        row.addElement("GLE "+String.valueOf(i+1));
                        row.addElement(String.valueOf(i+1)+" GLE Description Not Located.");
                        data.addElement(row);
                        row = new Vector();
                    }
                }
            }       
            catch (Exception e)
            {
                // Any failure, including a missing parameter when the query runs, falls back to
                // the GLE 1 to GLE 10 placeholder columns, so the grid still gets GLE columns
                // before OTHER.
                for(int i = 0; i < 10; i++)
                {
                    row.addElement("GLE "+String.valueOf(i+1));
                    row.addElement("GLE "+String.valueOf(i+1));
                    row.addElement(String.valueOf(i+1)+" GLE Description Not Located.");
                    data.addElement(row);
                    row = new Vector();
                }
                e.printStackTrace();
            }
            finally
            {
                if (rs != null)
                {
                  try
                  {
                    rs.close();
                    rs = null;
                  } catch (Exception ignore)
                  {}
                }

                if (pstmt != null)
                {
                  try
                  {
                    pstmt.close();
                    pstmt = null;
                  } catch (Exception ignore)
                  {}
                }
            }
            // one last item needs to be added call OTHER...
            row.addElement("OTHER");
            row.addElement("OTHER");
            row.addElement("Unassigned or Unknown GLEs");
            data.addElement(row);

        // now put it all together...
        table.set_HEADER(head);
        table.set_ROWS(data);
        // return the output...
        return table;
    }
    
    /**
     * Returns only the column titles used as the main table header; setTablePanel passes them to
     * grSectionGLE and reads one item per title from index 5 on. It repeats the parameter reading
     * and GLE queries of createListGridFields, so the two lists line up title for title: SCH
     * through AVG, the GLEs or ten placeholders, then OTHER.
     */
    public Vector createTableHeaders(Connection Con,HashMap params)
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(Con);
        Vector headers = new Vector();
        Vector headerTooltips = new Vector();

        boolean DEBUG = false;
        if(params.containsKey("DEBUG"))
        {DEBUG = true;}

        String value = "";
        String name = "";
        String unit = "";

        try
        {
            value = StringUtil.scrub(params.get("ContentArea").toString());
            if (value.equals("English Language Arts"))
            {value = "1";}
            else if (value.equals("Mathematics"))
            {value = "3";}
            else if (value.equals("Social Studies"))
            {value = "4";}
            else if (value.equals("Science"))
            {value = "5";}

            name = StringUtil.scrub(params.get("CurriculumManual").toString());
            unit = StringUtil.scrub(params.get("CurriculumUnit").toString());
            unit = (unit.length() > 5) ? unit.substring(5, unit.length()) : "";

        }
        catch (NullPointerException e)
        {}
        headers.removeAllElements();
        headerTooltips.removeAllElements();

        //School Number appears on every page
        headers.addElement("SCH");
        headerTooltips.addElement("School Site Number");
        headers.addElement("TEACHER");
        headerTooltips.addElement("Teacher Name");
        headers.addElement("STAFF ID");
        headerTooltips.addElement("Teacher Staff ID");
        headers.addElement("SUBJECT");
        headerTooltips.addElement("Course Name");
        headers.addElement("SECTION");
        headerTooltips.addElement("Course Section Number");

        //add the avg column to this spot...

        headers.addElement("AVG");
        headerTooltips.addElement("Section`s Overall Average");

        try
        {
            pstmt = dlink.prepareStatement("select distinct ccgle,ccgledesc from ccmanual "+
                    "where ccarea = ? and ccname = ? and ccunit = ? order by ccgle", false);
            pstmt .setString(1, value);
            pstmt .setString(2, name);
            pstmt .setString(3, unit);

            // The unit 0 rule is the same as in createListGridFields: every unit of the manual is
            // searched, and DISTINCT ON keeps one row per GLE.
            if(unit.equals("0"))
            {
                String WHERE_CLAUSE = "CCNAME = ?";
                if(value.equals("1"))
                {
                  // these manuals are searched together with their reading counterparts
                  if (name.equals("Prekindergarten") | name.equals("Prek Reading"))
                   { WHERE_CLAUSE = "(CCNAME = 'Prekindergarten' OR CCNAME = 'Prek Reading')"; }
                   else if(name.equals("Kindergarten")|name.equals("Kindergarten Reading"))
                   { WHERE_CLAUSE = "(CCNAME = 'Kindergarten' OR CCNAME = 'Kindergarten Reading')"; }
                   else if (name.equals("Grade 1") | name.equals("Grade 1 Reading"))
                   { WHERE_CLAUSE = "(CCNAME = 'Grade 1' OR CCNAME = 'Grade 1 Reading')"; }
                   else if (name.equals("Grade 2") | name.equals("Grade 2 Reading"))
                   { WHERE_CLAUSE = "(CCNAME = 'Grade 2' OR CCNAME = 'Grade 2 Reading')"; }
                   else if (name.equals("Grade 3") | name.equals("Grade 3 Reading"))
                   { WHERE_CLAUSE = "(CCNAME = 'Grade 3' OR CCNAME = 'Grade 3 Reading')"; }
                   else if (name.equals("Grade 4") | name.equals("Grade 4 Reading"))
                   { WHERE_CLAUSE = "(CCNAME = 'Grade 4' OR CCNAME = 'Grade 4 Reading')"; }
                }
                pstmt = dlink.prepareStatement("select distinct on (ccgle) ccgle,ccgledesc from ccmanual "+
                    "where ccarea = ? AND "+WHERE_CLAUSE+" order by ccgle", false);
                pstmt .setString(1, value);
                // the plain manual name is bound as a parameter
                if (WHERE_CLAUSE.indexOf('?') >= 0)
                { pstmt .setString(2, name); }
            }

            if(DEBUG)
            {System.out.println(pstmt.toString());}

            rs = pstmt.executeQuery();
            while (rs.next())
            {
                // based on the iniatal call add the first column of data...
                headers.addElement("GLE "+rs.getString(1));
                headerTooltips.addElement(rs.getString(2));
            }
            // As in createListGridFields, last() is false only for an empty result, which brings
            // in the GLE 1 to GLE 10 placeholders.
            if(!rs.last())
            {
                // no GLEs located, add placeholder columns
                for(int i = 0; i < 10; i++)
                {
                    headers.addElement("GLE "+String.valueOf(i+1));
                    headerTooltips.addElement(String.valueOf(i+1)+" GLE Description Not Located.");
                }
            }
        }
        catch (Exception e)
        {
            for(int i = 0; i < 10; i++)
            {
                headers.addElement("GLE "+String.valueOf(i+1));
                headerTooltips.addElement(String.valueOf(i+1)+" GLE Description Not Located.");
            }
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
              try
              {
                rs.close();
                rs = null;
              } catch (Exception ignore)
              {}
            }

            if (pstmt != null)
            {
              try
              {
                pstmt.close();
                pstmt = null;
              } catch (Exception ignore)
              {}
            }
        }

        headers.addElement("OTHER");
        headerTooltips.addElement("Unassigned or Unknown GLEs");

        return headers;
    }
    /**
     * Scans the manual table from its first row for the row whose value, the manual name, equals
     * select, and returns its description, which is the ccfile text. Any exception, such as one
     * raised while stepping through the rows, ends the scan, and the method returns name, which is
     * still the empty string unless a match was found.
     */
    private String getPDFName(PamsData pdfName,String select)
    {
        String name = "";
        try
        {
            boolean found = true;
            pdfName.first();
            while(found)
            {
                String temp = StringUtil.scrub(pdfName.getString("value"));
                if(temp.equals(select))
                {
                    found = false;
                    name = StringUtil.scrub(pdfName.getString("description"));
                }
                else
                { pdfName.next(); }
            }
        }
        catch(Exception e)
        {
            
        }
        return name;
    }

    /**
     * Finds the teacher sections to list: distinct school, teacher, staff number, course and
     * section from resource joined to courses on course code and grade, filtered by district, the
     * chosen schools, year and the course PDF file. On Good the result set is returned open, with
     * its cursor on the last row, so the caller must rewind it and close it.
     */
    private Vector getTeacherList(Connection Con, HashMap params)
    {
        PCLDataLink dlink = new PCLDataLink(Con);
        PreparedStatement resourcePstmt = null;
        Vector PassData = new Vector();

        boolean DEBUG = false;
        if(params.containsKey("DEBUG"))
        {DEBUG = true;}


        // year, district, school, pdfName, ContentArea, CurriculumManual and CurriculumUnit must
        // all be present; a missing one throws NullPointerException from toString, and only
        // SQLException is caught here.
        String yearSetup = StringUtil.scrub(params.get("year").toString());

        String districtS = StringUtil.scrub(params.get("district").toString());
        // The school parameter is a comma-separated list; for example, 101, 102 gives two schools,
        // each trimmed and bound to its own placeholder.
        String[] schools = StringUtil.scrub(params.get("school").toString()).split(",");
        String pdfName = StringUtil.scrub(params.get("pdfName").toString());
        StringUtil.scrub(params.get("ContentArea").toString());
        String CurriculumManual = StringUtil.scrub(params.get("CurriculumManual").toString());
        StringUtil.scrub(params.get("CurriculumUnit").toString());
        
        // Without an explicit pdfName, the file is looked up from the chosen manual through the
        // content-area manual table; if no manual matches, pdfName stays empty.
        if(pdfName.equals(""))
        {
            PamsData table = this.ContentAreaC_actionPerformed(Con,params);
            pdfName = this.getPDFName(table,CurriculumManual);
        }

        // value is Column A
        // description is Column B
        
        try
        {
            // The same district string is bound as both lower and upper bound, so redistrict must
            // equal it numerically. to_number lets differently padded values such as 12 and 000012
            // compare equal, and regrade is converted to a number to match cogdfrom.
            resourcePstmt = dlink.prepareStatement("select distinct reschool, reteacher, restaffnum, recourse, resection "+
                "from resource, courses "+
                "where to_number(redistrict,'000000') >= to_number(?, '000000') AND to_number(redistrict,'000000') <= to_number(?, '000000') AND reschool in ( "+buildPlaceholders(schools.length)+") "+
                "AND reyear = ? and recourse = cocorlocal and to_number(regrade,'99') = cogdfrom and copdf = ? ", false);

            // paramIndex keeps the bindings in step with the placeholders: two district bounds,
            // one per school, then year and PDF file. Example: three schools use indexes 1 to 7.
            int paramIndex = 1;
            resourcePstmt.setString(paramIndex++, districtS);
            resourcePstmt.setString(paramIndex++, districtS);
            for(int i = 0; i < schools.length; i++)
            { resourcePstmt.setString(paramIndex++, schools[i].trim()); }
            resourcePstmt.setString(paramIndex++, yearSetup);
            resourcePstmt.setString(paramIndex++, pdfName);

            if(DEBUG)
            { System.out.println(resourcePstmt.toString()); }
            ResultSet resourceRS = resourcePstmt.executeQuery();
            // last() serves as the empty check: false means no rows; otherwise the cursor ends on
            // the last row, which is why setTablePanel calls beforeFirst before reading.
            if(!resourceRS.last())
            {
                // it cant be found so return a warning message that there are no teachers...
                PassData.addElement("Warning");
                PassData.addElement("No Teachers Were Located Matching Search Criteria.\n"+
                    "Please Check Your Setup Criteria And Try Again.");
            }
            else
            {
                // pass the located result set along...
                PassData.addElement("Good");
                PassData.addElement(resourceRS);
            }             
        }
        catch(SQLException e)
        {
            // SQL failures come back as an Error status with the message instead of being thrown.
            PassData.addElement("Error");
            PassData.addElement("getTeacherList(): Error getting the main resultset: "+e.getMessage());
            e.printStackTrace();
        }
        return PassData;
    }

    /**
     * Returns count question marks separated by commas; for example, 3 gives ?,?,? and 0 gives an
     * empty string.
     */
    private String buildPlaceholders(int count)
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < count; i++)
        {
            if(i > 0)
            { sb.append(","); }
            sb.append("?");
        }
        return sb.toString();
    }

    

    /**
     * Turns each teacher section from the resource result into one table row: five identity cells,
     * then one value per remaining header, computed by a grSectionGLE from the section's ASSIGN
     * records. The headers from createTableHeaders serve both as the table header and as the
     * column list handed to grSectionGLE. A failure for one section is added to the message text,
     * and the loop goes on with the next section.
     */
    private Vector setTablePanel(Connection Con,HashMap params,ResultSet resourceRS)
    {
        
        Vector Results = new Vector(); //houses Message, TableData
        String Message = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PCLDataLink dlink = new PCLDataLink(Con);
        PamsData table = new PamsData();

        boolean DEBUG = false;
        if(params.containsKey("DEBUG"))
        {DEBUG = true;}

        Vector row = new Vector();
        Vector rows = new Vector();

        //lots of filtering params are needed here...
        String yearSetup = StringUtil.scrub(params.get("year").toString());
      
        String districtS = StringUtil.scrub(params.get("district").toString());
        StringUtil.formatCSV(StringUtil.scrub(params.get("school").toString()));
      
        StringUtil.scrub(params.get("year").toString());
        StringUtil.scrub(params.get("ContentArea").toString());
        StringUtil.scrub(params.get("CurriculumManual").toString());
        String CurriculumUnit = StringUtil.scrub(params.get("CurriculumUnit").toString());
        
        Vector headers = createTableHeaders(Con,params);

        
        // Strips the Unit prefix as elsewhere, so Unit 4 gives 4 and Unit 0 gives 0, which means
        // every unit.
        CurriculumUnit = (CurriculumUnit.length() > 5) ? CurriculumUnit.substring(5, CurriculumUnit.length()) : "";

        String section = "";
        try 
        {
            // add all the rows into a vector...
            int count = 0;
            resourceRS.getRow();
            // The result arrives with its cursor on the last row from getTeacherList, so it is
            // rewound before the loop.
            resourceRS.beforeFirst();
            while(resourceRS.next())
            {
                count++;
                
                // A new grSectionGLE for each section keeps one section's assignments out of the
                // next section's values.
                grSectionGLE SectionGLE = new grSectionGLE(dlink,headers);
                row = new Vector();
               
                 // may be a case sensative set of issues here...
                String sch = (resourceRS.getString("reschool") != null) ? StringUtil.scrub(resourceRS.getString("reschool")) : "";
                
                // Null columns become empty strings, so every row keeps its five leading cells in
                // the header order SCH, TEACHER, STAFF ID, SUBJECT, SECTION.
                row.addElement(sch);
                row.addElement((resourceRS.getString("reteacher") != null) ? StringUtil.scrub(resourceRS.getString("reteacher")) : "");
                row.addElement((resourceRS.getString("restaffnum") != null) ? StringUtil.scrub(resourceRS.getString("restaffnum")) : "");
                row.addElement((resourceRS.getString("recourse") != null) ? StringUtil.scrub(resourceRS.getString("recourse")) : "");
                section = (resourceRS.getString("resection") != null) ? StringUtil.scrub(resourceRS.getString("resection")) : "";
                row.addElement(section);
                
                try
                {
                    // Assignments are selected by this row's district, school, year and section
                    // and by the stripped unit; for unit 0 the statement is replaced by one
                    // without the CUNIT filter.
                    pstmt = dlink.prepareStatement("SELECT * FROM ASSIGN WHERE DISTRICT = ? AND SCHOOL = ? AND YEAR = ? AND SECTION = ? AND CUNIT = ? ORDER BY ORDER_INDEX, NAME", false);
                    pstmt.setString(1, districtS);
                    pstmt.setString(2, sch);
                    pstmt.setString(3, yearSetup);
                    pstmt.setString(4, section);
                    pstmt.setString(5, CurriculumUnit);
                       
                    if (CurriculumUnit.equals("0"))
                    {
                        pstmt = dlink.prepareStatement("SELECT * FROM ASSIGN WHERE DISTRICT = ? AND SCHOOL = ? AND YEAR = ? AND SECTION = ? ORDER BY ORDER_INDEX, NAME", false);
                        pstmt.setString(1, districtS);
                        pstmt.setString(2, sch);
                        pstmt.setString(3, yearSetup);
                        pstmt.setString(4, section);
                    }
                    
                    if(DEBUG)
                    {System.out.println("1: "+pstmt.toString());}

                    rs = pstmt.executeQuery();
                    // last() is the empty check here, and beforeFirst rewinds so that the loop
                    // reads every assignment.
                    if (rs.last())
                    {
                        rs.beforeFirst();
                        while (rs.next())
                        {
                            grAssignmentRecord assignment = new grAssignmentRecord(rs);
                            SectionGLE.addAssignment(assignment);
                        }                        
                    }                         
                }          
                catch (Exception e)
                {
                    // The failing statement and its error are added to Message, which reaches the
                    // client; the row is still completed below from whatever assignments were
                    // added.
                    Message += "Error trying to run query: "+pstmt+" : "+e.getLocalizedMessage();
                    e.printStackTrace();
                } 
                finally
                {
                    if (rs != null)
                    {
                      try
                      {
                        rs.close();
                        rs = null;
                      } catch (Exception ignore)
                      {}
                    }

                    if (pstmt != null)
                    {
                      try
                      {
                        pstmt.close();
                        pstmt = null;
                      } catch (Exception ignore)
                      {}
                    }
                }

                // add each of the section's GLE values to the row, from index 5 on...
                for(int i = 5; i < headers.size(); i++)
                {
                    // Index 5 is AVG, so after its five identity cells the row gets AVG, each GLE
                    // and OTHER, for as many cells as there are headers. Example: three GLEs give
                    // 10 headers, and i runs from 5 to 9, adding five items to the five identity
                    // cells.
                    row.addElement(SectionGLE.getGLEItem(i));
                }
                
                rows.addElement(row);
            }
            
            // The result set from getTeacherList is closed here, not by the method that produced
            // it.
            resourceRS.close();
            resourceRS = null;
        }
        catch(Exception d)
        {
            Message += "Error in : setTablePanel(): " +d.getLocalizedMessage();
            System.out.println(d.getMessage());
            d.printStackTrace();
        }

        // The same headers vector given to each grSectionGLE becomes the table header, keeping
        // header titles and row cells aligned.
        table.set_HEADER(headers);
        table.set_ROWS(rows);
        
        Results.addElement(Message);
        Results.addElement(table);
        return Results;
    }

   /**
    * Builds the header for the cell-click grid: Sidno and Student Name, followed by one
    * grAssignmentRecord per assignment of the clicked section that is tagged with the clicked GLE,
    * ordered by ORDER_INDEX and NAME. getAssignmentData walks these records in step, so this order
    * must match its per-student ordering. curriculumUnit is compared with 0 directly, not after
    * removing a Unit prefix.
    */
   private Vector setHeaderData(Connection Con, HashMap params)
  {
    PCLDataLink dlink = new PCLDataLink(Con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String EMPTY = "";
    String myYear = StringUtil.scrub(params.get("year").toString());
    String mySchool = StringUtil.scrub(params.get("school").toString());
    String districtS = StringUtil.scrub(params.get("district").toString());
    String myGle = StringUtil.scrub(params.get("myGle").toString());
    String mySection = StringUtil.scrub(params.get("section").toString());
    String myUnit = StringUtil.scrub(params.get("curriculumUnit").toString());
    boolean DEBUG = false;
    if(params.containsKey("DEBUG"))
    {DEBUG = true;}

    // CGLES is matched as a comma-separated list: the eight patterns find myGle as the whole
    // value, in the middle, at the start or at the end, each with and without a leading zero.
    // Example: myGle 5 matches 5, 05, 3,5,12 and 3,05, but not 15 or 3,15.
    String gleA = "%,"+myGle+",%";
    String gleB = myGle+",%";
    String gleC = "%,"+myGle;
    String gleD = "%,0"+myGle+",%";
    String gleE = "0"+myGle+",%";
    String gleF = "%,0"+myGle;

    Vector myHeader = new Vector();
    myHeader.add("Sidno");
    myHeader.add("Student Name");

    try
    {
        pstmt = dlink.prepareStatement("SELECT * FROM ASSIGN WHERE DISTRICT = ? AND "+
            "SCHOOL = ? AND YEAR = ? AND SECTION = ? AND CUNIT = ? AND "+
            "(CGLES like ? OR CGLES like ? OR CGLES like ? OR CGLES like ? "+
            "OR CGLES like ? OR CGLES like ? OR CGLES like ? OR CGLES like ?) "+
            "ORDER BY ORDER_INDEX, NAME", false);
        pstmt .setString(1, districtS);
        pstmt .setString(2, mySchool);
        pstmt .setString(3, myYear);
        pstmt .setString(4, mySection);
        pstmt .setString(5, myUnit);
        pstmt .setString(6, myGle);
        pstmt .setString(7, "0"+myGle);
        pstmt .setString(8, gleA);
        pstmt .setString(9, gleB);
        pstmt .setString(10, gleC);
        pstmt .setString(11, gleD);
        pstmt .setString(12, gleE);
        pstmt .setString(13, gleF);

        // Unit 0 means all units, so the statement is replaced by one without the CUNIT filter,
        // and every GLE parameter moves down one position.
        if(myUnit.equals("0"))
        {
            pstmt = dlink.prepareStatement("SELECT * FROM ASSIGN WHERE DISTRICT = ? AND "+
                "SCHOOL = ? AND YEAR = ? AND SECTION = ? AND "+
                "(CGLES like ? OR CGLES like ? OR CGLES like ? OR CGLES like ? "+
                "OR CGLES like ? OR CGLES like ? OR CGLES like ? OR CGLES like ?) "+
                "ORDER BY ORDER_INDEX, NAME", false);
            pstmt .setString(1, districtS);
            pstmt .setString(2, mySchool);
            pstmt .setString(3, myYear);
            pstmt .setString(4, mySection);
            pstmt .setString(5, myGle);
            pstmt .setString(6, "0"+myGle);
            pstmt .setString(7, gleA);
            pstmt .setString(8, gleB);
            pstmt .setString(9, gleC);
            pstmt .setString(10, gleD);
            pstmt .setString(11, gleE);
            pstmt .setString(12, gleF);
        }

        if(DEBUG)
        {System.out.println(pstmt.toString());}

        rs = pstmt.executeQuery();
        if(rs.first())
        {
            rs.beforeFirst();
            while (rs.next())
            {
                grAssignmentRecord assig =  new grAssignmentRecord(rs);
                if(DEBUG)
                { System.out.println(assig.getName());}
                myHeader.add(assig);
            }
        }
        else 
        {
            if(DEBUG)
            {System.out.println("re.first() == false");}
            // With no matching assignment, the single empty-string entry makes a third element,
            // which ProcessData turns into bare -P and -A titles.
            myHeader.add(EMPTY);
        }
    }
    catch (SQLException e)
    {
        System.out.println("SQLException: "+e.getMessage());
        // A failed query also adds the placeholder, after whatever entries were already in the
        // vector.
        myHeader.add(EMPTY);
        e.printStackTrace();
    }
    finally
    {
		if (rs != null)
		{
		  try
		  {
		    rs.close();
		    rs = null;
		  } catch (Exception ignore)
		  {}
		}

		if (pstmt != null)
		{
		  try
		  {
		    pstmt.close();
		    pstmt = null;
		  } catch (Exception ignore)
		  {}
		}
    } 
	return myHeader;

  }


  /**
   * Builds one row per student for the clicked section's GLE-tagged assignments: SIDNO, the name
   * as last, first, then two cells per header assignment, the points part and the letter part of
   * ADJUSTED_VALUE. Grade rows are sorted by student and then by ORDER_INDEX and NAME, the same
   * order as the header records, so one forward walk through myHeader per student places each
   * grade. Only the rows are set; ProcessData attaches the header.
   */
  private PamsData getAssignmentData(Connection Con, HashMap params, Vector myHeader)
  {
   //return table...
    PamsData table = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String EMPTY = "";
    String myYear = StringUtil.scrub(params.get("year").toString());
    String districtS = StringUtil.scrub(params.get("district").toString());
    String mySchool = StringUtil.scrub(params.get("school").toString());
    String myGle = StringUtil.scrub(params.get("myGle").toString());
    String mySection = StringUtil.scrub(params.get("section").toString());
    String myUnit = StringUtil.scrub(params.get("curriculumUnit").toString());

    boolean DEBUG = false;
    if(params.containsKey("DEBUG"))
    {DEBUG = true;}

    Vector rows = new Vector();
    Vector data = new Vector();

    String gleA = "%,"+myGle+",%";
    String gleB = myGle+",%";
    String gleC = "%,"+myGle;
    String gleD = "%,0"+myGle+",%";
    String gleE = "0"+myGle+",%";
    String gleF = "%,0"+myGle;
    
    try
    {
        // Joins each grade to its assignment through AGASSIGNUUID and to its student through
        // SIDNO; school and year are bound twice, once for the student side and once for the
        // assignment side.
        pstmt = dlink.prepareStatement("SELECT SIDNO, btrim(stlname) as stlname, btrim(stfname) as stfname, "+
            "ADJUSTED_VALUE,ASSIGN.RECNUM, btrim(NAME), CGLES FROM ASSIGN_GRADE, ASSIGN, STU0001 WHERE stdistrict = ? AND "+
            "stdistrict = district and stdistrict = agdistrict and stschool = ? and SCHOOL = ? AND styear = ? and "+
            "YEAR = ? and stsidno = sidno AND ASSIGN.SECTION = ? AND CUNIT = ? AND "+
            "(CGLES like ? OR CGLES like ? OR CGLES like ? OR CGLES like ? "+
            "OR CGLES like ? OR CGLES like ? OR CGLES like ? OR CGLES like ?) AND "+
            "AGASSIGNUUID = ASSIGNUUID ORDER BY stlname, stfname,ORDER_INDEX, NAME", false);
       
        pstmt .setString(1, districtS);
        pstmt .setString(2, mySchool);
        pstmt .setString(3, mySchool);
        pstmt .setString(4, myYear);
        pstmt .setString(5, myYear);
        pstmt .setString(6, mySection);
        pstmt .setString(7, myUnit);
        pstmt .setString(8, myGle);
        pstmt .setString(9, "0"+myGle);
        pstmt .setString(10, gleA);
        pstmt .setString(11, gleB);
        pstmt .setString(12, gleC);
        pstmt .setString(13, gleD);
        pstmt .setString(14, gleE);
        pstmt .setString(15, gleF);
        
        // For unit 0 the CUNIT condition is dropped, so the GLE patterns move from positions 8 to
        // 15 down to 7 to 14.
        if (myUnit.equals("0"))
        {
            pstmt = dlink.prepareStatement("SELECT SIDNO, btrim(stlname) as stlname, btrim(stfname) as stfname, "+
                "ADJUSTED_VALUE,ASSIGN.RECNUM, btrim(NAME), CGLES FROM ASSIGN_GRADE, ASSIGN, STU0001 WHERE "+
                "stdistrict = ? AND stdistrict = district and stdistrict = agdistrict and "+
                "stschool = ? and SCHOOL = ? AND styear = ? and YEAR = ? and stsidno = sidno AND "+
                "ASSIGN.SECTION = ? AND (CGLES like ? OR CGLES like ? OR CGLES like ? OR CGLES like ? OR "+
                "CGLES like ? OR CGLES like ? OR CGLES like ? OR CGLES like ?) AND AGASSIGNUUID = "+
                "ASSIGNUUID ORDER BY stlname, stfname,ORDER_INDEX, NAME", false);

            pstmt .setString(1, districtS);
            pstmt .setString(2, mySchool);
            pstmt .setString(3, mySchool);
            pstmt .setString(4, myYear);
            pstmt .setString(5, myYear);
            pstmt .setString(6, mySection);
            pstmt .setString(7, myGle);
            pstmt .setString(8, "0"+myGle);
            pstmt .setString(9, gleA);
            pstmt .setString(10, gleB);
            pstmt .setString(11, gleC);
            pstmt .setString(12, gleD);
            pstmt .setString(13, gleE);
            pstmt .setString(14, gleF);
        }
        
        if(DEBUG)
        {
            System.out.println(pstmt.toString());
         }

        rs = pstmt.executeQuery();
        String record;
        String tmpSidno = EMPTY;

        if(rs.first())
        {
            // assignIndex starts at 2 because myHeader entries 0 and 1 are the Sidno and Student
            // Name titles, not records.
            int assignIndex = 2;
            rs.beforeFirst();
            while (rs.next())
            {
                // Filling grades for students
                if (!tmpSidno.equals(rs.getString("SIDNO"))) // NEW STUDENT
                {
                    // tmpSidno holds the student of the row being built; the empty string means
                    // that no row has been started yet.
                    if (tmpSidno.equals(EMPTY))// FIRST STUDENT
                    {
                        tmpSidno = rs.getString("SIDNO");
                        assignIndex = 2;
                        data = new Vector();
                        if(DEBUG)
                        {
                            System.out.print(rs.getString("SIDNO") + " | " + rs.getString("STLNAME").trim() + ", " + rs.getString("STFNAME").trim());
                        }
                        data.add(rs.getString("SIDNO"));
                        data.add(rs.getString("STLNAME").trim() + ", " + rs.getString("STFNAME").trim());
                    }
                    else // Not First
                    {
                        // Complete row with empty cells
                        while (data.size() < myHeader.size() * 2)
                        {
                            if(DEBUG)
                            { System.out.print(" | " + EMPTY); }
                            data.add(EMPTY);
                        }
                        if(DEBUG)
                        { System.out.println(" |;"); }
                        // A row is stored only when the next student's first grade appears, after
                        // being padded to twice myHeader's size; for example, a header of 3
                        // entries gives 6 cells.
                        rows.add(data);

                        // new row
                        tmpSidno = rs.getString("SIDNO");
                        assignIndex = 2;
                        data = new Vector();
                        if(DEBUG)
                        {
                            System.out.print(rs.getString("SIDNO") + " | " + rs.getString("STLNAME").trim() + ", " + rs.getString("STFNAME").trim());
                        }
                        data.add(rs.getString("SIDNO"));
                        data.add(rs.getString("STLNAME").trim() + ", " + rs.getString("STFNAME").trim());
                    }
                }
                //Fill Grades cells
                record = rs.getString("RECNUM").trim();
                // The walk adds two empty cells for each header assignment whose recnum differs
                // from this grade's RECNUM, stopping at the match or at the end of myHeader.
                // Example: with header records 11, 12 and 13, a student graded only on 13 gets
                // four empty cells before that grade's two cells.
                if(assignIndex < myHeader.size())
                {
                    // stops before assignIndex runs past the end of myHeader
                    grAssignmentRecord a = (grAssignmentRecord) myHeader.get(assignIndex);
                    while (!(a.getRecnum()+"").equals(record))
                    {
                        if(DEBUG)
                        { System.out.print(" | " + EMPTY); }
                        data.add(EMPTY); // If assignment has no grade,
                        data.add(EMPTY);         // add empty space
                        assignIndex++;
                        if(assignIndex >= myHeader.size())
                        {break;}
                        a = (grAssignmentRecord) myHeader.get(assignIndex);
                    }
                }

                if(DEBUG)
                {System.out.print(" | " + rs.getString("ADJUSTED_VALUE").trim());}
                // A null ADJUSTED_VALUE becomes an empty string, which gives two empty cells
                // below.
                String adjustedValue = (rs.getString("ADJUSTED_VALUE") != null) ? rs.getString("ADJUSTED_VALUE").trim(): "";
                
                // Splits at the first space: 85 B gives points 85 with its trailing space kept,
                // because the substring ends just past the space, and alpha B. A value without a
                // space, such as B, gives empty points and the whole value as alpha.
                String points = (adjustedValue.indexOf(" ") < 0) ? "" :adjustedValue.substring(0,adjustedValue.indexOf(" ")+1);
                String alpha = (adjustedValue.indexOf(" ") < 0) ? adjustedValue:adjustedValue.substring(adjustedValue.indexOf(" ")+1,adjustedValue.length());
                data.add(points);
                data.add(alpha);
                // Moves past the matched assignment, so the student's next grade starts its search
                // at the following header record.
                assignIndex++;
            }
            // complete last record
            if(DEBUG)
            { System.out.println(" |;"); }
            // Stores the last student's row as built, without the padding step used for the
            // earlier rows.
            rows.add(data);
        }
        else 
        { if(DEBUG) {System.out.println("rs.first() == false");} }
    }
    catch (SQLException e)
    {
        //if nothing is located then recreate the interface of the final table using the headers...
        for(int i = 0; i < myHeader.size(); i++)
        {
            // On an SQL failure, 2 * myHeader.size() empty cells are added to the row in progress,
            // which is an empty vector when the failure came before any student, and that row is
            // stored.
            data.add(EMPTY);
            data.add(EMPTY);
        }
        rows.add(data);
        e.printStackTrace();
     }
    finally
    {
		if (rs != null)
		{
		  try
		  {
		    rs.close();
		    rs = null;
		  } catch (Exception ignore)
		  {}
		}

		if (pstmt != null)
		{
		  try
		  {
		    pstmt.close();
		    pstmt = null;
		  } catch (Exception ignore)
		  {}
		}
    }
    table.set_ROWS(rows);

    return table;
  }

    
  private void getLoginData(Connection Con,HashMap params,secAdd sa)
  {
    boolean DEBUG = false;
    if(params.containsKey("DEBUG"))
    {DEBUG = true;}

    PCLDataLink dlink = new PCLDataLink(Con);
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try
    {
        // Selects ADTEA and ADID for the user name held by sa, only for entries whose ADPROFILE or
        // ADUSETYPE is TE.
        pstmt = dlink.prepareStatement("SELECT ADTEA, ADID FROM ADMINPASS WHERE (ADPROFILE = 'TE' OR ADUSETYPE = 'TE') AND ADUSER = ?", false);
        pstmt.setString(1, sa.getUserName());
        
        if(DEBUG)
        { System.out.println(pstmt.toString()); }
        rs = pstmt.executeQuery();
        
        while(rs.next())
        {
        }
    }
    catch (SQLException e)
    {
    }
    finally
    {
		if (rs != null)
		{
		  try
		  {
		    rs.close();
		    rs = null;
		  } catch (Exception ignore)
		  {}
		}

		if (pstmt != null)
		{
		  try
		  {
		    pstmt.close();
		    pstmt = null;
		  } catch (Exception ignore)
		  {}
		}
    }
  }
  
  private void getSysfile (Connection Con , HashMap params)
  
  {
	    boolean DEBUG = false;
	    if(params.containsKey("DEBUG"))
	    {DEBUG = true;}

	    PCLDataLink dlink = new PCLDataLink(Con);
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;

	    try
	    {
	      pstmt = dlink.prepareStatement("SELECT CASE WHEN to_number(substr(btrim(syyear),1,3),'99')>50 "+
	    		  						  "THEN to_number(substr(btrim(syyear),1,3),'00')-100 "+
	    		  						  "ELSE to_number(substr(btrim(syyear),1,3),'99') " +
	    		  						  "END AS value, btrim(syyear) AS syyear,syschool,sydistrict " +
	    		  						  "FROM sysfile " +
	    		  						  "ORDER BY value",false);
	       	       
	      if (DEBUG)
	      {
	        System.out.println("SQL: "+pstmt.toString());
	      }
	      
	      rs = pstmt.executeQuery();

	      rs.last();
	      if (rs.last())
	      {
	      }
	    }
	    catch (SQLException e)
	    {
	        System.out.println("SQL Exception: "+e);
	    }
	    finally
	    {
	        if (rs != null)
	        {
	          try
	          {
	            rs.close();
	            rs = null;
	          } catch (Exception ignore)
	          {}
	        }

	        if (pstmt != null)
	        {
	          try
	          {
	            pstmt.close();
	            pstmt = null;
	          } catch (Exception ignore)
	          {}
	        }
	    }
	  
  }

}
