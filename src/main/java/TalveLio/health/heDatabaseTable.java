/*
 * Maps one row of a database table onto parallel vectors of column names, types, sizes and values,
 * so subclasses can read and change fields by name and write the row back. A constructor picks how
 * the row is found: column layout only, by recnum, from a PamsData record, or by district, year,
 * school and sidno. Each constructor calls an Initialize overload that fills the column metadata
 * and a value slot per column. Save then compares current values with those first loaded and
 * issues an INSERT for a new row or an UPDATE keyed on recnum. Lookup lists from manReader are
 * cached in static vectors that every instance shares.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heDatabaseTable {
  private final String _CLASS = "heDatabaseTable";
  private final String _VERSION = "11.28.2017";
  private String _TITLE = "heDatabaseTable";
  public String Name;
  public String UniqueName;
  /**
   * Column names in result-set order; dataTypes, columnSizes and FieldValues share its zero-based
   * indexes, and Save walks only its first numberOfColumns entries.
   */
  protected Vector Heading = new Vector();
  /**
   * Current value of each column, first filled with "" per column and then overwritten from the
   * loaded row; set may also store a Boolean object here.
   */
  public Vector FieldValues = new Vector();
  /**
   * A copy of Heading, so AddNewField can add extra names that get and set find but that Save
   * never writes.
   */
  public Vector FieldNames;
  protected Vector dataTypes = new Vector();
  /**
   * Display size of each column; Save cuts a value to one character when this is 1.
   */
  protected Vector columnSizes = new Vector();
  protected int numberOfColumns = 0;
  /**
   * Zero-based position of the recnum column, or -1 once Initialize runs and finds none; Save
   * leaves this column out of both statements.
   */
  protected int indexOfRecnum = 0;
  private int indexOfDistrict = 0;
  /**
   * Key used in the WHERE clause of the UPDATE and DELETE statements; "0" marks a row that is not
   * yet stored.
   */
  protected String myRecnum = null;
  protected String myDistrict = null;
  protected String mySidno = null;
  protected String myYear = null;
  protected String mySchool = null;
  protected String myGrade = null;
  protected String mySsn = null;
  protected String myFName = null;
  protected String myLName = null;
  protected String myMName = null;
  protected String mySuffix = null;
  protected Connection myCon;
  protected secAdd mySecAdd;
  protected String myTableName;
  /**
   * Values as loaded from the stored row; an empty vector tells Save the row is new and must be
   * inserted, and a filled one is compared against FieldValues to decide whether an update is
   * needed.
   */
  protected Vector oldValues = new Vector();
  private PCLDataLink dlink;
  private ResultSet rs;
  /**
   * Reset at each Save and extended with the table name and an error code, or the database
   * message, when a write is refused or fails.
   */
  private String RecordErrorMessage = "";
  // The following protects the "manuals" program from having to read it a 
  // million times for big groups
  protected final String HEALTHPASSFAIL = "healthpassfail";
  protected final String HEALTHYESNO = "healthyesno";
  protected final String VISIONRESULTS = "visionresults";
  protected final String HEALTHMUSCLEBALANCE = "healthmusclebalance";
  protected final String VISIONSCREENINGTOOLS = "vision_screen_tools";
  protected final String ICDCODES = "medicaid_diagnosis_codes";
  protected final String UOCODES = "health_referral_codes";
  protected final String SUSPECTEDCODES = "health_suspected_condition_codes";
  protected final String EYEWEAR = "health_eyewear";
  private manReader mr = null;
  /**
   * Static caches filled by GetManual, so each lookup list is read through manReader at most once
   * while it stays non-empty, whatever the number of instances.
   */
  protected static Vector yn = new Vector();
  protected static Vector pf = new Vector();
  protected static Vector vr = new Vector();
  protected static Vector mb = new Vector();

  protected static Vector vs = new Vector();
  protected static Vector ic = new Vector();
  protected static Vector sc = new Vector();
  protected static Vector uo = new Vector();
  protected static Vector ew = new Vector();


  /**
   * Builds an empty shell with recnum "0" and no column metadata; get and set will not work until
   * FieldNames is assigned.
   */
  protected heDatabaseTable() {
    myRecnum = "0" ;
  }


  /**
   * Reads only the table layout through a one-row query, then stamps the prefixed createdate and
   * createwho fields. With no secAdd the creator is recorded as "NOLOGIN" and myDistrict stays
   * null.
   */
  protected heDatabaseTable(Connection con, String tableName, secAdd sa, String tablePrefix) {
    mySecAdd = sa;
    myCon = con;
    myRecnum = "0" ;
    if (null != sa)
      myDistrict = sa.getDistrict();
    String sqlQuery = "select * from " + tableName + " limit 1";

    Initialize(con, tableName, sa, sqlQuery);
    set(tablePrefix + "createdate",new Date().toString());
    if (null != sa)
      set(tablePrefix + "createwho", sa.getUserName());
    else
      set(tablePrefix + "createwho","NOLOGIN");
  }
  /**
   * Reads the table layout only and closes the result set at once; no values are loaded, so
   * oldValues stays empty and Save will insert. sa must not be null here because its district is
   * read directly.
   */
  protected heDatabaseTable(Connection con, String tableName, secAdd sa) {
    mySecAdd = sa;
    myCon = con;
    myRecnum = "0" ;
    myDistrict = sa.getDistrict();

    String sqlQuery = "select * from " + tableName + " limit 1";
    Initialize(con, tableName, sa, sqlQuery);
    try{
      rs.close();
    }catch(Exception e){
      System.out.println(sa.getUserName() + " could not close rs" + tableName + e.getMessage() + e.getStackTrace());
    }
  }
  /**
   * Loads the row whose recnum equals recordNumber and records the first identity values met
   * (district, sidno, year and so on), matched by substrings of the column names.
   */
  protected heDatabaseTable(Connection con, int recordNumber,
                            String tableName, secAdd sa) {
    mySecAdd = sa;
    myCon = con;
    myRecnum = "" + recordNumber;
    String sqlQuery = "select * from " + tableName + " where recnum = " +
                      recordNumber + "";
    // For this table the query adds two derived columns, whocreate and whochange, looked up from
    // adminpass; Save skips them for the same table because they are not real columns.
    if(tableName.equals("hehomemed")){
      sqlQuery = "select *, (select adtea from adminpass where aduser = hmcreatewho limit 1) as whocreate, (select adtea from adminpass where aduser = hmchangewho limit 1) as whochange from " + tableName + " where recnum = " +
          recordNumber + "";
    }
    Initialize(con, tableName, sa, sqlQuery);
    try {
      // first() is called only to test for a row; beforeFirst() then rewinds so the while loop
      // also reads that first row.
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          for (int i = 0; i < numberOfColumns; i++) {
            String columnName = Heading.get(i).toString();
            String eachValue = rs.getString(Heading.get(i).toString());
            // The branches are tested in order and only the first match counts, so a column named
            // like "hmschoolyear" is taken as the year, since "year" is tested before "school".
            if (columnName.contains("district")) {
              if (null == myDistrict)
                myDistrict = eachValue;
            } else if (columnName.contains("sidno")) {
              if (null == mySidno)
                mySidno = eachValue;
            } else if (columnName.contains("year")) {
              if (null == myYear)
                myYear = eachValue;
            } else if (columnName.contains("school")) {
              if (null == mySchool)
                mySchool = eachValue;
            } else if (columnName.contains("grade")) {
              if (null == myGrade)
                myGrade = eachValue;
            } else if (columnName.contains("ssn")) {
              if (null == mySsn)
                mySsn = eachValue;
            } else if (columnName.contains("fname")) {
              if (null == myFName)
                myFName = eachValue;
            } else if (columnName.contains("lname")) {
              if (null == myLName)
                myLName = eachValue;
            } else if (columnName.contains("mname") || columnName.contains("midname")) {
              if (null == myMName)
                myMName = eachValue;
            } else if (columnName.contains("suffix")) {
              if (null == mySuffix)
                mySuffix = eachValue;
            }

            // oldValues keeps the raw value while FieldValues keeps the scrubbed one; Save trims
            // the old value before comparing, so a value that scrubbing changes in other ways
            // counts as a change.
            oldValues.add(eachValue);
            FieldValues.set(i, StringUtil.scrub(eachValue));
          }
        }
      } else {
        System.out.println(sa.getUserName() +
                           " heDatabaseTable -No first row. - table " +
                           tableName);
      }
      // A row without any district column falls back to the district of the logged-in user.
      if (null == myDistrict)
        myDistrict = sa.getDistrict();
      rs.close();

      // The sizes differ when no row was found, because oldValues then stays empty while
      // FieldValues has one slot per column; only a log line results.
      if (oldValues.size() != FieldValues.size()) {
        System.out.println(sa.getUserName() +
                           " heDatabaseTable - did not convert table row successfully - table " + tableName);
      }
    } catch (Exception e) {
      System.out.println(sa.getUserName() + " - heDatabaseTable1 tableName:  " + tableName + " " + e.getMessage());
      e.getStackTrace();
    }
  }

  /**
   * Builds the instance from a PamsData record that has already been fetched, so no query runs;
   * the column list comes from the record's header.
   */
  protected heDatabaseTable(Connection con, PamsData record, String tableName,
                            secAdd sa) {
    mySecAdd = sa;
    myCon = con;

    Initialize(con, tableName, sa, record);
    try {
      if (record.first()) {
        // The recnum is taken from the first row before the cursor is rewound for the loop below.
        myRecnum = StringUtil.scrub(record.getString("recnum"));
        record.beforeFirst();
        while (record.next()) {
          for (int i = 0; i < numberOfColumns; i++) {
            String columnName = Heading.get(i).toString();
            String eachValue = record.getString(Heading.get(i).toString());
            if (columnName.contains("district")) {
              if (null == myDistrict)
                myDistrict = eachValue;
            } else if (columnName.contains("sidno")) {
              if (null == mySidno)
                mySidno = eachValue;
            } else if (columnName.contains("year")) {
              if (null == myYear)
                myYear = eachValue;
            } else if (columnName.contains("school")) {
              if (null == mySchool)
                mySchool = eachValue;
            } else if (columnName.contains("grade")) {
              if (null == myGrade)
                myGrade = eachValue;
            } else if (columnName.contains("ssn")) {
              if (null == mySsn)
                mySsn = eachValue;
            } else if (columnName.contains("fname")) {
              if (null == myFName)
                myFName = eachValue;
            } else if (columnName.contains("lname")) {
              if (null == myLName)
                myLName = eachValue;
            } else if (columnName.contains("mname") || columnName.contains("midname")) {
              if (null == myMName)
                myMName = eachValue;
            } else if (columnName.contains("suffix")) {
              if (null == mySuffix)
                mySuffix = eachValue;
            }else if (columnName.contains("lateentry")) {
              if(null == eachValue){
                eachValue = "false";
              }else if(eachValue.equals("f")){
                eachValue = "false";
              } else if(eachValue.equals("t")){
                eachValue = "true";
              }else if (eachValue.equals("")){
                eachValue = "false";
              }
            }
            // Unlike the recnum constructor, oldValues here stores the scrubbed value, so an
            // unedited field compares equal in Save.
            oldValues.add(StringUtil.scrub(eachValue));
            FieldValues.set(i, StringUtil.scrub(eachValue));
          }
        }
      } else {
        System.out.println(sa.getUserName() +
                           " heDatabaseTable -No first row. - table " +
                           tableName);
      }
      if (null == myDistrict)
        myDistrict = sa.getDistrict();

      if (oldValues.size() != FieldValues.size()) {
        System.out.println(sa.getUserName() +
                           " heDatabaseTable - did not convert table row successfully - table " + tableName);
      }
    } catch (Exception e) {
      System.out.println(sa.getUserName() + " - heDatabaseTable2 tableName:  " + tableName + " " + e.getMessage());
      e.printStackTrace();
    }
  }


  /**
   * Finds the row by four key columns whose names the caller supplies; the values are bound as
   * parameters, while the column and table names are placed in the SQL text.
   */
  protected heDatabaseTable(Connection con, String tableName,
                            String nameOfDistrict, String districtNo,
                            String nameOfYear, String year,
                            String nameOfSchool, String school,
                            String nameOfSidno, String sidno, secAdd sa) {
    mySecAdd = sa;
    myCon = con;
    String sqlQuery = "select * from " + tableName + " where " +
                      nameOfDistrict + "= ? AND " +
                      nameOfYear + " = ? AND " +
                      nameOfSchool + " = ? AND " +
                      nameOfSidno + " = ?  ";
    Initialize(con, tableName, sa, sqlQuery,
               new String[] {districtNo, year, school, sidno});

    try {
      // When no row matches, only the sidno field is filled from the argument; oldValues stays
      // empty and myRecnum stays null, so a later Save inserts a new row.
      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          // getString takes a one-based column index, hence indexOfRecnum + 1.
          myRecnum = StringUtil.scrub(rs.getString(indexOfRecnum + 1)); 
          for (int i = 0; i < numberOfColumns; i++) {
            String columnName = Heading.get(i).toString();
            String eachValue = rs.getString(Heading.get(i).toString());
            // These fields are overwritten on each match with no null test, so when several rows
            // match, the last row's values win.
            if (columnName.contains("district")) {
              myDistrict = eachValue;
            }
            if (columnName.contains("sidno")) {
              mySidno = eachValue;
            }
            if (columnName.contains("year")) {
              myYear = eachValue;
            }
            if (columnName.contains("ssn")) {
              mySsn = eachValue;
            }
            oldValues.add(eachValue);
            FieldValues.set(i, StringUtil.scrub(eachValue));

          }
        }
      } else {
        //
        // No row yet in the database - create a fake table row
        //  Assign the sidno
        FieldValues.set(Heading.indexOf(nameOfSidno), sidno.toString());
      }
      rs.close();
      if (oldValues.size() != FieldValues.size()) {
        System.out.println(sa.getUserName() +
                           " did not convert table row successfully " + _TITLE);
        int i = 0;
      }
    } catch (Exception e) {
      System.out.println(sa.getUserName() + " - heDatabaseTable3 tableName:  " + tableName + " " + e.getMessage());
      e.getStackTrace();
    }
  }

  // End of constructor
  //    *********************************************************************
  // This sets up each instance -- It takes in a table name from the constructor and selects the fields from that table to set up a new heDatabaseTable instance

  private void Initialize(Connection con, String tableName, secAdd sa,
                          String selectData) {
    // Runs the plain SQL through PCLDataLink, keeps the result set in rs for the calling
    // constructor, and reads the column metadata; any failure is only logged, leaving the vectors
    // empty.
    myCon = con;
    mySecAdd = sa;
    myTableName = tableName;
    dlink = new PCLDataLink(con);
    // Reset so that a table without a recnum column is left at -1.
    indexOfRecnum = -1;

    try {
      rs = dlink.executeQuery(selectData,false);

      // Moves to the first row if there is one; readColumns works from metadata alone, so an empty
      // table still yields the column list.
      rs.first();

      readColumns();
    } catch (Exception e) {
      System.out.println("heDatabaseTableError occurred instantiating" +
                         tableName + " " + e.getMessage());
      e.printStackTrace();

    }
  }


  private void Initialize(Connection con, String tableName, secAdd sa,
                          String selectData, String[] parameters) {
    // Same as the plain-SQL overload, but binds the parameters in order to a prepared statement.
    myCon = con;
    mySecAdd = sa;
    myTableName = tableName;
    dlink = new PCLDataLink(con);
    indexOfRecnum = -1;

    try {
      // A scrollable result set is required because the constructor calls first() and
      // beforeFirst() on it.
      PreparedStatement ps = con.prepareStatement(selectData,
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      for (int i = 0; i < parameters.length; i++) {
        ps.setString(i + 1, parameters[i]);
      }
      rs = ps.executeQuery();
      // The statement closes itself once the result set it produced is closed.
      ps.closeOnCompletion();

      rs.first();

      readColumns();
    } catch (Exception e) {
      System.out.println("heDatabaseTableError occurred instantiating" +
                         tableName + " " + e.getMessage());
      e.printStackTrace();

    }
  }


  /**
   * Appends one entry per column to Heading, dataTypes and columnSizes, and an empty string to
   * FieldValues, keeping the vectors aligned by index.
   */
  private void readColumns() throws Exception {
      ResultSetMetaData colMetaData = rs.getMetaData();
      numberOfColumns = colMetaData.getColumnCount();
      for (int i = 1; i <= numberOfColumns; i++) {
        Heading.add(colMetaData.getColumnName(i));
        dataTypes.add(colMetaData.getColumnTypeName(i));
        columnSizes.add(colMetaData.getColumnDisplaySize(i));
        FieldValues.add("");
        // Metadata positions start at 1, so the stored index is i - 1.
        if (colMetaData.getColumnName(i).equals("recnum")) {
          indexOfRecnum = i - 1;
        }

      }
      // Cloned so that later additions to FieldNames do not change Heading.
      FieldNames = (Vector)Heading.clone();
  }


  private void Initialize(Connection con, String tableName, secAdd sa,
                          PamsData record) {
    // Takes the layout from a PamsData header instead of a query; dataTypes and columnSizes are
    // not filled on this path.
    myCon = con;
    mySecAdd = sa;
    myTableName = tableName;
    dlink = new PCLDataLink(con);
    indexOfRecnum = -1;

    try {
      numberOfColumns = record.getHeaderCount();
      // Heading holds the record's own header vector, not a copy; FieldNames is the copy.
      Heading = record.get_HEADER();
      FieldNames = (Vector)Heading.clone();         
      for (int i = 0; i < Heading.size(); i++) {
        FieldValues.add("");
        String fieldName = StringUtil.scrub( record.getColumnName(i));
        if (fieldName.equals("recnum"))
          indexOfRecnum = i;
      }
    } catch (Exception e) {
      System.out.println("heDatabaseTableError occurred instantiating" +
                         tableName + " " + e.getMessage());
      e.printStackTrace();

    }
  }


  /**
   * Builds an INSERT and an UPDATE in a single pass over the columns, then picks one. A new row
   * (oldValues empty) is inserted only if its recnum is "0" or blank. A loaded row is updated only
   * if it has a recnum and a field outside the change-audit columns differs from its loaded value.
   * Returns false when a write is refused or fails.
   */
  private boolean Save() {
    try {
      RecordErrorMessage = "";
      
    RecordErrorMessage = " Save(): " + myTableName;
      SimpleDateFormat myInputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat myOutputDateFormat = new SimpleDateFormat("MM/dd/yyyy");

      String InsertSqlStmt = "INSERT INTO " + myTableName + " (";
      String ValuesSqlStmt = ") VALUES (";
      String UpdateSqlStmt = "UPDATE " + myTableName + " SET ";
      // The key comes from myRecnum, not from the recnum field value.
      String WhereSqlStmt = "  WHERE recnum = '" + myRecnum + "' ";
      // The next for loop runs through all of the columns
      for (int i = 0; i < numberOfColumns; i++) {
        String fieldName = Heading.get(i).toString();
        //========================================================================
        //because of the way the way the whocreate and whochange fields are stored in the database these fields will
        //not be included in the SQL when saving
        //========================================================================
        if(myTableName.equals("hehomemed")){
          // The derived columns added by the hehomemed query are skipped so they never reach the
          // SQL.
          if(fieldName.equals("whocreate") || fieldName.equals("whochange")){
            continue;
          }
        }
        String fieldValue = FieldValues.get(i).toString();
        String fieldType = dataTypes.get(i).toString().toLowerCase();
        int fieldSize = Integer.parseInt(columnSizes.get(i).toString());
        if (i == indexOfRecnum) {
          // Prefixing "0" lets a blank recnum parse as 0 and "57" parse as 57; the recnum column
          // itself is then left out of both statements.
          int recnum = Integer.parseInt("0" + fieldValue);
          fieldValue = "" + recnum;
        } else {
          // An empty, null or "null" value in a bool column is stored as "false" in the field and
          // written as false.
          if ((null == fieldValue || fieldValue.equals("null") ||
               fieldValue.equals("")) && fieldType.equals("bool")) {
            set(fieldName, "false");
            fieldValue = "false";
          }
          if (null == fieldValue) {
            set(fieldName, "");
            fieldValue = "";
          }
          if (!fieldValue.equals("")) {
            // Date text such as that from Date.toString is cut before any "(" or "GMT", and US
            // zone abbreviations are removed, leaving text without a zone for the database to
            // parse.
            if (fieldType.contains("date") || fieldType.contains("timestamp")) {

              if (fieldValue.contains("("))
                fieldValue = fieldValue.substring(0, fieldValue.indexOf("("));
              if (fieldValue.contains("GMT")) {
                fieldValue = fieldValue.substring(0,
                                                  fieldValue.indexOf("GMT"));
              }
              if (fieldValue.contains("CST")) {
                fieldValue = fieldValue.replace("CST", "");
              }
              if (fieldValue.contains("CDT")) {
                fieldValue = fieldValue.replace("CDT", "");
              }
              if (fieldValue.contains("EST")) {
                fieldValue = fieldValue.replace("EST", "");
              }
              if (fieldValue.contains("EDT")) {
                fieldValue = fieldValue.replace("EDT", "");
              }
              if (fieldValue.contains("MST")) {
                fieldValue = fieldValue.replace("MST", "");
              }
              if (fieldValue.contains("MDT")) {
                fieldValue = fieldValue.replace("MDT", "");
              }
              if (fieldValue.contains("PST")) {
                fieldValue = fieldValue.replace("PST", "");
              }
              if (fieldValue.contains("PDT")) {
                fieldValue = fieldValue.replace("PDT", "");
              }
            }


            // A column with display size 1 keeps only the first character, so "false" becomes "f"
            // and "true" becomes "t".
            if (fieldSize == 1)
              fieldValue = fieldValue.substring(0, 1);

            // Only non-empty values enter the INSERT, so empty columns take their database
            // defaults on insert.
            InsertSqlStmt = InsertSqlStmt + fieldName + ", ";
            ValuesSqlStmt = ValuesSqlStmt + "'" +
                            StringUtil.scrub(fieldValue) + "', ";
            UpdateSqlStmt = UpdateSqlStmt + fieldName + " = '" +
                            StringUtil.scrub(fieldValue) + "', ";
          } else { //   if(!fieldValue.equals(""))

            // On update an empty value clears the column: date, int, timestamp and uuid columns
            // are set to null, since an empty string would not fit those types, and other types
            // are set to ''.
            UpdateSqlStmt = UpdateSqlStmt + fieldName;
            if (fieldType.contains("date") || fieldType.contains("int")||
                fieldType.contains("timestamp")||fieldType.equals("uuid")) {
              UpdateSqlStmt = UpdateSqlStmt + " = null, ";
 
            } else {
              UpdateSqlStmt = UpdateSqlStmt + " = '', ";
            }
          }

        }
      }

      // Need to change stuff to form the right sql statement

      InsertSqlStmt = InsertSqlStmt.substring(0,
          InsertSqlStmt.lastIndexOf(","));
      ValuesSqlStmt = ValuesSqlStmt.substring(0,
          ValuesSqlStmt.lastIndexOf(","));
      ValuesSqlStmt = ValuesSqlStmt + ") ";
      InsertSqlStmt = InsertSqlStmt + ValuesSqlStmt;
      UpdateSqlStmt = UpdateSqlStmt.substring(0,
          UpdateSqlStmt.lastIndexOf(","));
      UpdateSqlStmt = UpdateSqlStmt + WhereSqlStmt;

      // The key check uses the field value, which may differ from myRecnum if set("recnum", ...)
      // was called.
      String recnum = StringUtil.scrub( (String) FieldValues.get(indexOfRecnum));
      // A new row that already has a non-zero recnum is refused rather than inserted, because it
      // would duplicate an existing key.
      if (oldValues.isEmpty()) {
        // if the recnum is not 0 there is a problem
          if (recnum.equalsIgnoreCase("0") || recnum.trim().equals("")) {
            boolean success = true;
            success = PerformUpdate(InsertSqlStmt);
            return success;
          }
          RecordErrorMessage = RecordErrorMessage + "e001491";
          System.out.println(mySecAdd.getUserName() +
                             " heDatabaseTable - new record has recnum but old does not - table" +
                             myTableName + FieldValues.get(indexOfRecnum).toString());
          return false;         
      }
      // A loaded row without a usable recnum cannot be addressed by the WHERE clause, so the save
      // is refused.
      if (recnum.equalsIgnoreCase("0") || recnum.trim().equals("")) {
        RecordErrorMessage = RecordErrorMessage + "e001492";
        System.out.println(" heDatabaseTable - trying to save a record without a recnum - table" +
                           myTableName +
                           FieldValues.get(indexOfRecnum).toString());
        return false;
      }

      // Run the update only if some field has changed
      for (int i = 0;
           i < numberOfColumns;
           i++) {
        // A column with no loaded entry counts as "", so any non-empty new value there triggers
        // the update.
        String theOldValue ="";
        // In case there is no old value

        try {
          theOldValue = oldValues.get(i).toString();
          if (null == theOldValue) {
            theOldValue = "";
          }
        } catch (Exception e) {
          theOldValue = "";
        }
        String theNewValue = StringUtil.scrub( FieldValues.get(i).toString());
        // The first real difference runs the whole UPDATE at once, writing every column, not just
        // the one that changed.
        if (!theOldValue.trim().equals(theNewValue) &&
            // Changes to changewho, changedate or changeip alone don't trigger an update
            !Heading.get(i).toString().contains("changewho") &&
            !Heading.get(i).toString().contains("changedate") &&
            !Heading.get(i).toString().contains("changeip")){
              boolean success = true;
              success = PerformUpdate(UpdateSqlStmt);
              return success;
            }
      }
      // No field changed, so nothing is written and the save counts as a success.
      return true;
    } catch (Exception ex3) {
      ex3.printStackTrace();
    }
    return true;
  }


  /**
   * Removes the row by myRecnum; returns false when the statement fails.
   */
  public boolean Delete() {
    String sqlDeleteStmt = "DELETE FROM " + myTableName + " WHERE recnum = " +
                           myRecnum;
    try {
      if (!PerformUpdate(sqlDeleteStmt))
        return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }


  /**
   * Scrubs the prefixed sidno field before saving and turns any exception into a false result.
   */
  protected boolean Save(String tablePrefix){
    set(tablePrefix + "sidno", StringUtil.scrub(get(tablePrefix + "sidno")));
    boolean success= false;
    try{
      success = Save();
    }catch(Exception e){
      e.printStackTrace();
    }
    return success;
  }

  /**
   * Returns "" rather than throwing when the name is unknown or the name and value vectors differ
   * in length, logging the reason. Fields added through AddNewField can be read here.
   */
  public String get(String fieldname) {
    String value = "";
    int idx = -1;
    try {
      idx = FieldNames.indexOf(fieldname);
      if (idx < 0) {
        throw new Exception(
            "The field you are requesting does not exist in table " +
            myTableName + ": " + fieldname);
      } else if (FieldNames.size() != FieldValues.size()) {
        throw new Exception("While retrieving  " + fieldname +
                            " number of field values and names do not match - names =" +
                            FieldNames.size() + " vs. " + FieldValues.size());
      }
    } catch (Exception e) {
      System.out.println(
          "Error encountered while getting a field value for " + fieldname +
          " in table " + myTableName + ".  Message is " + e.getMessage());
      e.printStackTrace();
      return "";
    }
    value = FieldValues.get(idx).toString();
    return value;
  }

  /**
   * An unknown field name is logged and ignored, leaving every value unchanged.
   */
  public void set(String fieldname, String value) {
    int index = -1;
    try {
      index = FieldNames.indexOf(fieldname);
      if (index < 0) {
        throw new Exception("The field you are trying to set does not exist: " +
                            fieldname);
      }
    } catch (Exception e) {
      System.out.println("Error encountered while setting a field value - " +
                         e.getMessage());
      e.printStackTrace();
      return;
    }
    FieldValues.set(index, value);
    return;
  }

  /**
   * Stores a Boolean object, so get later returns "true" or "false" through toString.
   */
  public void set(String fieldname, boolean value) {
    int index = -1;
    try {
      index = FieldNames.indexOf(fieldname);
      if (index < 0) {
        throw new Exception("The field you are trying to set does not exist: " +
                            fieldname);
      }
    } catch (Exception e) {
      System.out.println("Error encountered while setting a field value - " +
                         e.getMessage());
      e.printStackTrace();
      return;
    }
    FieldValues.set(index, value);
    return;
  }

  /**
   * The added name and value are reachable through get and set, but Save never writes them because
   * it loops only over the numberOfColumns table columns.
   */
  protected void AddNewField(String FieldName,String FieldValue){
    FieldNames.addElement(FieldName);
    FieldValues.addElement(FieldValue);
  }


  /**
   * Copies the student's identity fields into this row and stamps the create or change audit
   * fields.
   */
  public void UpdateInstanceWithStudentData(heStudent student, String tablePrefix,secAdd sa){
    updateStudentInformation(tablePrefix,student, sa);
  }    

  
  /**
   * Takes recnum from the map under the prefixed key, or failing that the plain "recnum" key, then
   * copies every other field whose name is a map key. A missing key throws inside the try and is
   * skipped, so that field keeps its current value.
   */
  protected void UpdateInstance(secAdd sa, heStudent student, HashMap hm,
                                heDatabaseTable tableName, String tablePrefix) {        
    try {
      set("recnum", hm.get(tablePrefix + "recnum").toString());
    } catch (Exception e) {
      try {
        set("recnum", hm.get("recnum").toString());
      } catch (Exception e1) {
      }
    }

    for (int i = 0; i < FieldNames.size(); i++) {

      if (i != indexOfRecnum) {
        String fn = FieldNames.get(i).toString();
        try {
          set(fn, StringUtil.scrub(hm.get(fn).toString()));
        } catch (Exception e) {
        }
      }
    }
    updateStudentInformation(tablePrefix, student, sa);
  }

  /**
   * Runs the statement through a new PCLDataLink on the stored connection and logs the SQL; a
   * failure appends an error code and the database message to RecordErrorMessage.
   */
  private boolean PerformUpdate(String sqlStatement) {
    PCLDataLink dlink = new PCLDataLink(myCon);
    try {
      System.out.println("heDatabaseTable: " + sqlStatement);
      dlink.executeUpdate(sqlStatement);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      RecordErrorMessage = RecordErrorMessage + "e001490" + e.getMessage();
      return false;
    }
  }

  /**
   * Holds the table name plus any error codes from the last Save, or "" before any Save.
   */
  public String getRecordErrorMessage() {
    return RecordErrorMessage;
  }

  /**
   * Builds an unsaved duplicate: the layout is read again from the table, the current values are
   * copied, recnum is set to "0", and oldValues stays empty so Save inserts a new row.
   */
  protected heDatabaseTable Copy() {
    heDatabaseTable newPlan = new heDatabaseTable(myCon,myTableName, mySecAdd);
    newPlan.Heading =(Vector)Heading.clone();
    newPlan.myRecnum = "0";
    newPlan.FieldNames = (Vector) Heading.clone(); 

    newPlan.FieldValues = (Vector) FieldValues.clone(); 
    newPlan.myCon = myCon;
    newPlan.mySecAdd = mySecAdd;
    newPlan.myTableName = myTableName;
    newPlan.numberOfColumns = numberOfColumns;
    // columnSizes is shared with this instance rather than cloned.
    newPlan.columnSizes = columnSizes;
    newPlan.indexOfRecnum = indexOfRecnum;
    newPlan.FieldValues.set(indexOfRecnum, "0");
    newPlan.dataTypes = (Vector) dataTypes.clone(); 
    newPlan.set("recnum", "0");
    return newPlan;
  }


  /**
   * the tablePrefix tells us which table is involved (e.g., 'c' for 'cstudents') and
   * what the prefix is for the field names in that table (e.g., 'cstest' for cstest_field1');
   **/
  private void updateStudentInformation(String tablePrefix, heStudent student,secAdd sa) {
    // Fills the prefixed sidno, district, name, suffix, ssn and school fields from the student's
    // "st" fields. Grade is copied only when still empty, and recnum "0" decides between stamping
    // createdate/createwho or changedate/changewho.
    myDistrict = student.myDistrict;
    mySidno = student.mySidno;
    mySsn = student.mySsn;
    myYear = student.myYear;
    set(tablePrefix + "sidno", student.get("stsidno"));
    set(tablePrefix + "district", student.get("stdistrict"));
    set(tablePrefix + "lname", student.get("stlname"));
    set(tablePrefix + "fname", student.get("stfname"));
    set(tablePrefix + "midname", student.get("stmidname"));
    try{
     // get returns "" for an absent grade field, so such a table also tries set, which logs and
     // ignores the unknown name.
     String grade = get(tablePrefix + "grade");
      if (null == grade || grade.equals(""))
        set(tablePrefix + "grade", student.get("stgrade")); 
    }catch(Exception e){
    }
    try{
      set(tablePrefix + "suffix", student.get("stsuffix"));
    }catch(Exception e){
    }
    try{
      set(tablePrefix+"ssn",student.get("stssn"));
    }catch(Exception e){
    }
    try{
      set(tablePrefix+"school",student.get("stschool"));
    }catch(Exception e){
    }
    // Compared as text, so a recnum field left as "" gets the change stamps rather than the create
    // stamps.
    if(get("recnum").toString().equals("0")){
      set(tablePrefix+"createdate", new Date().toString());
      set(tablePrefix+"createwho", sa.getUserName());
    }else{
      set(tablePrefix + "changedate", new Date().toString());
      set(tablePrefix + "changewho", sa.getUserName());
    }
  }
  
  /**
   * Loads the named lookup list into its static cache only when that cache is empty; the manReader
   * is created on first use with this instance's secAdd, and an unknown name does nothing.
   */
  protected void GetManual(String manualName){
    if(null == mr)
      mr = new manReader(mySecAdd);
    
    if(manualName.equalsIgnoreCase(HEALTHYESNO)){
      if(yn.size() <1)
        yn = mr.getVector(HEALTHYESNO);
    }else if(manualName.equalsIgnoreCase(HEALTHPASSFAIL)){
      if(pf.size() < 1)
        pf = mr.getVector(HEALTHPASSFAIL);
    }else if(manualName.equalsIgnoreCase(VISIONRESULTS)){
      if(vr.size() < 1)
        vr = mr.getVector(VISIONRESULTS);
    }else if(manualName.equalsIgnoreCase(HEALTHMUSCLEBALANCE)){
      if(mb.size() < 1)
        mb = mr.getVector(HEALTHMUSCLEBALANCE);
    }else if(manualName.equalsIgnoreCase(VISIONSCREENINGTOOLS)){
      if(vs.size()< 1){
        vs = mr.getVector(VISIONSCREENINGTOOLS);
      }
    }else if(manualName.equalsIgnoreCase(ICDCODES)){
      if(ic.size() < 1){
        ic = mr.getVector(ICDCODES);
      }
    }else if(manualName.equalsIgnoreCase(SUSPECTEDCODES)){
      if(sc.size() < 1){
        sc = mr.getVector(SUSPECTEDCODES);
      }
    }else if(manualName.equalsIgnoreCase(UOCODES)){
      if(uo.size() < 1){
        uo = mr.getVector(UOCODES);
      }
    }else if(manualName.equalsIgnoreCase(EYEWEAR)){
      if(ew.size() < 1){
        ew = mr.getVector(EYEWEAR);
      }
    }
  }
  
  /**
   * Returns the PCLDataLink made by the last Initialize call, or null for the no-argument
   * constructor.
   */
  public PCLDataLink getTableDlink(){
    return dlink;
  }
  
}
