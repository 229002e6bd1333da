/*
 * Builds a bus roster of one district's students for a school year and edits their morning and
 * evening bus and stop assignments in the stu0001 table through a PCLDataLink. Callers first store
 * filters with setDistrict, SetData, SetBusData and SetCheckBoxData. Then loadData or loadAll runs
 * a list query into CentralQuery and loads each student's detail row into CentralQuery2, which
 * getValue reads. Each student passes optional special-education filters, and its bus and stop
 * numbers are normalized before the rows and headers come back as a PamsData. LoadBus merges the
 * distinct morning and evening bus numbers into chooser lists, which GetFromCBX and GetToCBX
 * return afterwards. The save, mass-update and reformat methods pad values with addZeros and write
 * through Update, which runs a statement only when the permit from SetData is "RW".
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps filter values, result sets and counters in fields between calls, so the setters must run
 * before a load, and a load's counters stay valid only until the next load.
 */
public class stBusLogLogic {
  
  /**
   * Created in the constructor; every query and update in this class goes through this link.
   */
  PCLDataLink dlink = null;
  private isSped myJsped;
  private SimpleDateFormat postgf;
  /**
   * Parses the as-of date the user typed in SetBusData; its result feeds the special-education
   * code lookup, not the SQL text.
   */
  private SimpleDateFormat uiFormat = new SimpleDateFormat("MM/dd/yyyy");
  
  /**
   * CentralQuery holds the outer student list filled by Query, and CentralQuery2 holds the current
   * student's detail row filled by CQuery. getValue reads only CentralQuery2, so a CQuery must
   * come before any getValue call.
   */
  ResultSet rs,CentralQuery,CentralQuery2;
  
  /**
   * Both forms list the same 17 columns. createTableHeaders uses the comma string, and loadData
   * and loadAll add row values in this exact order, so column changes must be made in all three
   * places together.
   */
  private String [] HeadersArray = {"SC","Student Name","Sid","GD","Eth","Physical Address","City","Zip","HomePh","Emer.Ph","Resides","Morn","M Stop","Even","E Stop", "RN", "HTea"};
  private String HeadersArrayS = "SC,Student Name,SID,Grade,Eth,Physical Address,City,Zip,HomePh,Emer.Ph,Resides,Morn,M Stop,Even,E Stop,RN,HTea";
  
  private Vector headers = new Vector(1,1);
  private Vector rows = new Vector(1,1);
  
  /**
   * Rebuilt by LoadBus with a leading " " entry followed by the merged bus numbers; returned as
   * they stand by GetFromCBX and GetToCBX.
   */
  Vector fromCBX, toCBX;
  Vector busMStopV = new Vector(1,1), busEStopV = new Vector(1,1);
  /**
   * Widths used by addZeros: a bus or stop of "7" is stored and shown as "00007".
   */
  private int busLength=5, stopLength=5;
  
  /**
   * Update executes statements only when this equals "RW"; otherwise it just prints them.
   */
  String Permit = "";
  /**
   * Reset at the start of each load; the morning and evening counts go up only for rows whose bus
   * value is longer than one character and not all zeros.
   */
  int MorningTotal = 0;
  int EveningTotal = 0;
  int TotalStudents = 0;
  
  /**
   * Filter values from SetData and SetBusData; they are written into the SQL as literals through
   * sqlLiteral.
   */
  String schoolYearS = "", District = "";
  String fromBus = "", toBus = "";
  String fromSchool = "", toSchool = "";
  String fromGrade = "", toGrade = "";
  String asofDate = "";
  /**
   * Starts at the current moment and is replaced when SetBusData parses a date.
   */
  Date asOfD = new Date();
  /**
   * The three bus flags each add a bus-range condition in loadData, and when several are set the
   * conditions are joined with AND; chkSped and chkNonSped choose the special-education filter.
   */
  boolean morningBtn = false, eveningBtn = false, allBusesBtn = false,
   chkSped= false, chkJspedYes= false, chkNonSped= false;
  
  /** Creates a new instance of stBusLogLogic */
  public stBusLogLogic(Connection m) {
    fromCBX = new Vector();
    toCBX = new Vector();
    // Only wraps the given connection; no query runs until a load or update method is called.
    dlink = new PCLDataLink(m);
  }
  
  public void setDistrict(String district) {
    District = district;
  }
  
  /**
   * The permit stored here decides whether Update actually writes.
   */
  public void SetData(String year, String permit){
    schoolYearS = year;
    Permit = permit;
  }
  
  /**
   * Range bounds are kept as raw strings and compared in SQL; loadData and loadAll later cut the
   * grade bounds at their first space.
   */
  public void SetBusData(String fromBusC, String toBusC, String SetupDistrict,
   String schoolfromT, String schooltoT, String gradefromC,
   String gradetoC, String asofsetupT) {
    District = SetupDistrict;
    fromBus = fromBusC;
    toBus = toBusC;
    fromSchool = schoolfromT;
    toSchool = schooltoT;
    fromGrade = gradefromC;
    toGrade = gradetoC;
    asofDate = asofsetupT;
    // If the text does not parse as MM/dd/yyyy, for example when it is empty, asOfD becomes the
    // current moment, while asofDate keeps the raw text for the SQL and for checkSPED.
    try {
      asOfD = uiFormat.parse(asofDate);
    } catch (Exception e) {
      asOfD = new Date();
    }
  }
  
  public void SetCheckBoxData(boolean morningBus, boolean eveningBus,
   boolean allBuses, boolean Sped, boolean Jsped, boolean NonSped) {
    morningBtn = morningBus;
    eveningBtn = eveningBus;
    allBusesBtn = allBuses;
    chkSped = Sped;
    chkJspedYes = Jsped;
    chkNonSped = NonSped;
  }

  /**
   * Runs the caller's SQL through Query, which replaces CentralQuery, and returns a three-element
   * vector in the order name, state, district. A value stays "" when its read fails or an
   * exception ends the block early.
   */
  public Vector GetSponsorData(String selectName) {
    Vector temp = new Vector();
    String schoolNameS = "", nowState = "", schoolDistrictS = "";
    Query(selectName);
    try{                    
      // Moves to the last row, so when the query returns several sponsor rows the values come from
      // the final one.
      CentralQuery.last();
      try{
        schoolNameS = CentralQuery.getString("spname");
      }
      catch(NullPointerException npe){
        schoolNameS = "";
      }
      try{
        nowState = CentralQuery.getString("spstate");
      }
      catch(NullPointerException npe){
        schoolNameS = "";
      }
      try{
        schoolDistrictS = CentralQuery.getString("spdistrict");
      }
      catch(NullPointerException npe){
        schoolDistrictS = "";
      }
    }
    catch(Exception exc){System.out.println("Exception while getting Sponsor data: " + exc);}
    temp.add(schoolNameS);
    temp.add(nowState);
    temp.add(schoolDistrictS);
    return temp;
  }
  /**
   * Runs the bus-filtered roster. One record-number query picks the students, and a detail query
   * per record fills each row. A table with at least one row is returned, and it is a single row
   * of blanks when nothing matches or an early failure occurs.
   */
  public PamsData loadData() {
    // Counters are zeroed so GetMorningCount and GetEveningingCount describe only this load.
    MorningTotal = 0;
    EveningTotal = 0;
    TotalStudents = 0;
    
    headers = new Vector();
    createTableHeaders();
    // Built once per load with the as-of date, the district, the "SPEC" category and the quoted
    // code list; the SPED filters ask it about each student id.
    isInCodeStore inSpec = new isInCodeStore(asOfD, dlink.getConnection(), 
    District, "SPEC", "'SE','GT','HB','RA','RC','RE','RI','RS'");
    
    System.out.println("fromBus(185): " + fromBus + ", toBus: " + toBus);
    // Selects only record numbers; the columns shown in the table come from the per-record query
    // inside the loop.
    String selectName = "SELECT recnum FROM stu0001 WHERE "+"styear = "+sqlLiteral(schoolYearS)+" ";
    
    // Bus bounds are compared as text, so they match the zero-padded stored values only when
    // padded the same way, e.g. "00005" lies between "00001" and "00010".
    if(morningBtn)
      selectName += "and (stmorningbus >= "+sqlLiteral(fromBus)+" and stmorningbus <= "+sqlLiteral(toBus)+") ";
    
    if(eveningBtn)
      selectName += "and (steveningbus >= "+sqlLiteral(fromBus)+" and steveningbus <= "+sqlLiteral(toBus)+") ";
    
    if(allBusesBtn)
      selectName += "and (   (stmorningbus >= "+sqlLiteral(fromBus)+" and stmorningbus <= "+sqlLiteral(toBus)+" ) "
      +"     or (steveningbus >= "+sqlLiteral(fromBus)+" and steveningbus <= "+sqlLiteral(toBus)+" ) )";
    
    //++++++++++++ To remove the trailing spaces from the fromGrade and toGrade
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    int indexSpace = fromGrade.indexOf(' ',0);
    // Keeps only the text before the first space, so a grade entry such as "05 Fifth" becomes
    // "05"; a space at index 0 leaves the value as is.
    if (indexSpace > 0) {
      fromGrade = fromGrade.substring(0,indexSpace);
    }
    indexSpace = toGrade.indexOf(' ',0);
    // Once both grades are cut, a fromGrade starting with "-" drops the lower bound, so only
    // to_number(stgrade,'00') <= toGrade applies. Otherwise both bounds compare the numeric grade.
    if (indexSpace > 0) {
      toGrade = toGrade.substring(0,indexSpace);
    }
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //-----------------------------------------------------------------------
    
    if(fromGrade.startsWith("-"))
      selectName += " and to_number(stgrade,'00') <= "+sqlLiteral(toGrade)+" ";
    else
      selectName += " and to_number(stgrade,'00') >= "+sqlLiteral(fromGrade)+" and to_number(stgrade,'00') <= "+sqlLiteral(toGrade)+" ";
    
    // Keeps students of the district and school range whose entry date is empty or on or before
    // the as-of text and whose stlcode is empty. The ORDER BY yields rows sorted by last name,
    // first name, then student id.
    selectName += "and stdistrict = "+sqlLiteral(District)
    +" and stschool >= "+sqlLiteral(fromSchool)+" and stschool <= "+sqlLiteral(toSchool)+" "
    +"and (stedate IS NULL or stedate <= "+sqlLiteral(asofDate)+") "
    +"and stlcode IS NULL "
    +"ORDER BY stlname, stfname, stsidno";
    
    System.out.println("\n"+selectName+"\n");
    Query(selectName);
    // The do-while below reads this first row before calling next. With an empty result the first
    // read throws SQLException, and the outer catch turns that into the blank-row table.
    try{
      CentralQuery.first();
    }catch(SQLException sqle){sqle.printStackTrace();}
    
    try{
      // Starts a fresh row list so rows from an earlier load are not carried over.
      rows = new Vector(1,1);
      do{
        Vector data = new Vector(1,1);
        // The record number keys the detail query and is later shown in the RN column.
        String Record = CentralQuery.getString("recnum");
        // The btrim and case expressions return a blank bus as "" rather than null or padded text,
        // so the length tests further down treat it as empty.
        String selectName2 =
         "SELECT stschool, stlname, stfname, stsidno, stgrade, stethnic, stresideswithlname,"
         +" stresideswithfname, stffname, stflname, stmfname, stmlname, stgfname, stglname, "
         +"staddress1, stcity, stzip, sthphone1, stehomeph1, ";
        
        /***********************
         Get rid of trailing spaces (blanks) in both stmorningbus and steveningbus fields so we
         can use these in conditional statements later.
         *********************/
        
        selectName2 += "case when stmorningbus is null then '' else btrim(stmorningbus) end as stmorningbus, "
         +"staddress1911, stcity911, stzip911, stmorningstop, "
         +"case when steveningbus is null then '' else btrim(steveningbus) end as steveningbus, "
         +"steveningstop, sthomeroom "
         +"FROM stu0001 WHERE recnum = "+sqlLiteral(Record)+" ";
        
        // Replaces CentralQuery2 with this student's row; every getValue call below reads from it.
        CQuery(selectName2);
        // If CentralQuery2 is still null because the query failed, the NullPointerException branch
        // discards any rows built so far and returns one blank row.
        try{
          CentralQuery2.first();
        }catch(SQLException sqle){sqle.printStackTrace();}
        catch(NullPointerException npe){
          rows = new Vector();
          if(rows.size() < 1){
            
            Vector t = new Vector();
            for(int i=0;i<headers.size();i++){
              t.add(" ");
            }
            rows.add(t);
          }
          
          PamsData tableData = new PamsData();
          tableData.set_HEADER(headers);
          tableData.set_ROWS(rows);
          return tableData;
        }
        
        //start the SPED filter
        //+++ This checks if user selected just SPED student
        if(chkSped) {
          // SPED-only filter. A student is kept when inSpec lists the id, or when chkJspedYes is
          // set, checkSPED finds a current record and isGiftedTalented returns true. Any exception
          // from that call counts as not gifted.
          String sidno = getValue("stsidno");
          boolean printMe = false;
          String gifted = "2";
          if (inSpec.isInCodeStore(sidno)) {
            printMe = true;
          }
          //+++ Check if exceptional sped students should be included
          if ((chkJspedYes) && checkSPED(sidno)) {
            // The comparison on String.valueOf turns whatever isGiftedTalented returns into "1"
            // only for a true value.
            try{
              gifted = 
                 String.valueOf(myJsped.isGiftedTalented(sidno)).equals("true") 
               ? "1" : "2";
            } catch(Exception ex1) {
              gifted = "2";
            }
          }
          //+++ Gifted exceptional sped students count as SPED
          //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        if ((chkJspedYes) && checkSPED(sidno)) {
          if (gifted.equals("1")) {
            printMe = true;
          }
        }
        //+++ Skip students that are not SPED
        if (!printMe) {
          // In a do-while, continue jumps to the CentralQuery.next() test, so a skipped student
          // adds no row and no bus count.
          continue;
        }
      }
      //end of SPED filter
      //-------------------------------------------------------------------------
      //+++ This checks if user selected just non-SPED student
      if(chkNonSped) {
        // Non-SPED filter: runs the same membership test as above and drops the students who pass
        // it. checkSPED issues its own query on each call, so each student can cost two extra
        // queries here.
        String sidno = getValue("stsidno");
        boolean printMe = false;
        String gifted = "2";
        if (inSpec.isInCodeStore(sidno)) {
          printMe = true;
        }
        //+++ Check if exceptional sped students should be included
        if ((chkJspedYes) && checkSPED(sidno)) {
          try{
            gifted = 
               String.valueOf(myJsped.isGiftedTalented(sidno)).equals("true") 
             ? "1" : "2";
          } catch(Exception ex1) {
            gifted = "2";
          }
        }
        //+++ Gifted exceptional sped students count as SPED
        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        if ((chkJspedYes) && checkSPED(sidno)) {
          if (gifted.equals("1")) {
            printMe = true;
          }
        }
        //+++ Skip students that are SPED
        if (printMe) {
          // Dropping a matching student here also leaves the counters untouched, the same as in
          // the SPED branch.
          continue;
        }
      }
      //end of SPED filter
      int rowCount = 0;
      
      Object [] row = new Object[HeadersArray.length];
      // A phone longer than three characters gets a hyphen after the third, e.g. "5551234" becomes
      // "555-1234"; "555" and "" stay as they are.
      String homephone = getValue("sthphone1").toString();
      
      String emerphone = getValue("stehomeph1").toString();
      
      if(homephone.length() > 3)
        homephone = homephone.substring(0, 3) + "-" + homephone.substring(3, homephone.length());
      if(emerphone.length() > 3)
        emerphone = emerphone.substring(0, 3) + "-" + emerphone.substring(3, emerphone.length());
      
      // Takes the first non-empty last name among resides-with, the stglname pair, the stmlname
      // pair and the stflname pair, and adds the matching first name; when all four are empty the
      // column gets a single space.
      String ResidesName = getValue("stresideswithlname").toString();
      if(ResidesName.length() > 0)
        ResidesName += " " + getValue("stresideswithfname").toString();
      else{
        ResidesName = getValue("stglname").toString();
        if(ResidesName.length() > 0)
          ResidesName += " " + getValue("stgfname").toString();
        else{
          ResidesName = getValue("stmlname").toString();
          if(ResidesName.length() > 0)
            ResidesName += " " + getValue("stmfname").toString();
          else{
            ResidesName = getValue("stflname").toString();
            if(ResidesName.length() > 0)
              ResidesName += " " + getValue("stffname").toString();
            else
              ResidesName = " ";
          }
        }
      }
      
      /*  ***************
       SET THE BUS NUMBERS - get rid of leading zeroes
       *************** */
      
      //set the morning bus number
      //  ---------------------------------
      String morningStop = "";
      String eveningStop = "";
      
      // Bus normalization: a value longer than one character loses its leading zeros and is
      // re-padded to busLength. For example "007" becomes "7", then "00007", and is counted, while
      // "00" shrinks to "0" and is shown as " ". A one-character value such as "7" is left as is
      // and not counted.
      String morningBus = StringUtil.scrub(getValue("stmorningbus"));
      if(morningBus.length() > 1){
        while(morningBus.length() > 1 && morningBus.startsWith("0")){
          morningBus = morningBus.substring(1,morningBus.length());
        }
        if(!morningBus.equals("0")){
          morningBus = addZeros(morningBus,busLength);
          MorningTotal++;
        }
        else{
          morningBus = " ";
        }
      }
      
      //set the morning stop
      //  ---------------------------------
      morningStop = StringUtil.scrub(getValue("stmorningstop"));
      // Stops follow the same strip-and-pad rule to stopLength but are not counted.
      if(morningStop.length() > 1){
        while(morningStop.length() > 1 && morningStop.startsWith("0")){
          morningStop = morningStop.substring(1,morningStop.length());
        }
        if(!morningStop.equals("0")){
          morningStop = addZeros(morningStop,stopLength);
        }
        else{
          morningStop = " ";
        }
      }
      
      //set the Evening bus number
      //  ---------------------------------
      String eveningBus = getValue("steveningbus");
      // The evening bus is read without StringUtil.scrub; getValue has already trimmed it. It
      // follows the same strip, pad and count rule, adding to EveningTotal.
      if(eveningBus.length() > 1){
        while(eveningBus.length() > 1 && eveningBus.startsWith("0")){
          eveningBus = eveningBus.substring(1,eveningBus.length());
        }
        if(!eveningBus.equals("0")){
          eveningBus = addZeros(eveningBus,busLength);
          EveningTotal++;
        }
        else{
          eveningBus = " ";
        }
      }
      
      //set the Evening stop
      //  ---------------------------------
      eveningStop = getValue("steveningstop").trim();
      // The extra trim has no effect because getValue already trims; the stop then follows the
      // same strip-and-pad rule.
      if(eveningStop.length() > 1){
        while(eveningStop.length() > 1 && eveningStop.startsWith("0")){
          eveningStop = eveningStop.substring(1,eveningStop.length());
        }
        if(!eveningStop.equals("0")){
          eveningStop = addZeros(eveningStop,stopLength);
        }
        else{
          eveningStop = " ";
        }
      }
      
      // Values are added in header order: school, name, id, grade, ethnic code, then the three
      // address columns.
      data.addElement(getValue("stschool"));
      data.addElement(getValue("stlname")+" "+getValue("stfname")+" "+getValue("stmidname"));
      data.addElement(getValue("stsidno"));
      data.addElement(getValue("stgrade"));
      data.addElement(getValue("stethnic"));
      
      // A non-blank 911 address takes precedence, and it brings its own city and zip; otherwise
      // the mailing address, city and zip fill the same three columns.
      String address = getValue("staddress1911");
      if(address.equals("")){
        data.addElement(getValue("staddress1"));
        data.addElement(getValue("stcity"));
        data.addElement(getValue("stzip"));
      }
      else{
        data.addElement(address);
        data.addElement(getValue("stcity911"));
        data.addElement(getValue("stzip911"));
      }
      data.addElement(homephone);
      data.addElement(emerphone);
      data.addElement(ResidesName);
      
      data.addElement(morningBus);
      data.addElement(morningStop);
      
      data.addElement(eveningBus);
      data.addElement(eveningStop);
      // The record number in the RN column is the key that SaveMornBus, SaveEvenBus and DeleteBus
      // expect as SlotValue.
      data.addElement(Record);
      String hroomS = getValue("sthomeroom");      
      if (hroomS == null) hroomS = "";
      hroomS = hroomS.trim();
      data.addElement(hroomS);
      rows.add(data);
    }while(CentralQuery.next());
    
  }catch(SQLException sqle){
    
    // An SQLException ends the loop but keeps the rows built so far; this path returns without
    // closing either result set.
    if(rows.size() < 1){
      
      Vector t = new Vector();
      for(int i=0;i<headers.size();i++){
        t.add(" ");
      }
      rows.add(t);
    }
    PamsData tableData = new PamsData();
    tableData.set_HEADER(headers);
    tableData.set_ROWS(rows);
    return tableData;
  }
  // Closing runs only after the loop has ended normally; close errors are ignored.
  try{
    CentralQuery.close();
    CentralQuery2.close();
  }catch(SQLException e){}
  // An empty result still yields one row with a blank for each header, so the table never has zero
  // rows.
  if(rows.size() < 1){
    
    Vector t = new Vector();
    for(int i=0;i<headers.size();i++){
      t.add(" ");
    }
    rows.add(t);
  }
  PamsData tableData = new PamsData();
  tableData.set_HEADER(headers);
  tableData.set_ROWS(rows);
  return tableData;
}

  /**
   * Roster without bus filters. The list query yields each student once, and the detail query
   * picks one of the student's records for the year. The SPED filters, normalization and row
   * layout match loadData.
   */
  public PamsData loadAll(){
    MorningTotal = 0;
    EveningTotal = 0;
    TotalStudents = 0;
    
    headers = new Vector();
    createTableHeaders();
    
    // DISTINCT over id and name collapses a student's several records for the year into a single
    // list entry.
    String selectName = "SELECT DISTINCT stsidno, stlname, stfname FROM stu0001 WHERE "+"styear = "+sqlLiteral(schoolYearS)+" ";
    
    int indexSpace = fromGrade.indexOf(' ',0);
    if (indexSpace > 0) {
      fromGrade = fromGrade.substring(0,indexSpace);
    }
    indexSpace = toGrade.indexOf(' ',0);
    if (indexSpace > 0) {
      toGrade = toGrade.substring(0,indexSpace);
    }
    
    // The same lookup as in loadData; it is built after the grade bounds are cut, but it does not
    // use them.
    isInCodeStore inSpec = new isInCodeStore(asOfD, dlink.getConnection(), 
    District, "SPEC", "'SE','GT','HB','RA','RC','RE','RI','RS'");
    // Unlike loadData, the lower grade bound is applied even when fromGrade starts with "-".
    selectName += " and to_number(stgrade,'00') >= "+sqlLiteral(fromGrade)+" and to_number(stgrade,'00') <= "+sqlLiteral(toGrade);
    selectName += " and stdistrict = "+sqlLiteral(District)+" and stschool >= "+sqlLiteral(fromSchool)+" and stschool <= "+sqlLiteral(toSchool)+" and (stedate IS NULL or stedate <= "+sqlLiteral(asofDate)+") "
    +"and stlcode IS NULL ORDER BY stlname, stfname, stsidno";
    
    System.out.println("\n"+selectName+"\n");
    Query(selectName);
    try{
      CentralQuery.first();
    }catch(SQLException sqle){sqle.printStackTrace();}
    
    try{
      rows = new Vector(1,1);
      do{
        Vector data = new Vector(1,1);
        // The id drives the detail query, both SPED filters and the Sid column.
        String sidno = CentralQuery.getString("stsidno");
        String selectName2 =
         "SELECT recnum, stschool, stlname, stfname, stgrade, stethnic, stresideswithlname,"
         +" stresideswithfname, stffname, stflname, stmfname, stmlname, stgfname, stglname, "
         +"staddress1, stcity, stzip, sthphone1, stehomeph1, stmorningstop, staddress1911, "
         +"stcity911, stzip911, "
         +"case when stmorningbus is null then '' else btrim(stmorningbus) end as stmorningbus, "
         +"case when steveningbus is null then '' else btrim(steveningbus) end as steveningbus, "
         +"steveningstop, sthomeroom, stedate ";
        // Takes every record of the student in the district and year ordered by entry date, so
        // last() below picks the latest stedate. A record with a null stedate comes after all
        // others, because PostgreSQL sorts nulls last in ascending order.
        selectName2 += "FROM stu0001 WHERE stdistrict = "+sqlLiteral(District)
         +" and stsidno = "+sqlLiteral(sidno)+" and styear ="+sqlLiteral(schoolYearS)
         +" order by stedate";
        CQuery(selectName2);
        try{
          // A null CentralQuery2 leads to the same early blank-row return as in loadData.
          CentralQuery2.last();
        }catch(SQLException sqle){sqle.printStackTrace();}
        catch(NullPointerException npe){
          rows = new Vector();
          if(rows.size() < 1){
            
            Vector t = new Vector();
            for(int i=0;i<headers.size();i++){
              t.add(" ");
            }
            rows.add(t);
          }
          
          PamsData tableData = new PamsData();
          tableData.set_HEADER(headers);
          tableData.set_ROWS(rows);
          return tableData;
        }
        
        //start the SPED filter
        //+++ This checks if user selected just SPED student
        if(chkSped) {
          // Same SPED-only rule as in loadData, keyed by the id from the list query instead of a
          // column of the detail row.
          boolean printMe = false;
          String gifted = "2";
          if (inSpec.isInCodeStore(sidno)) {
            printMe = true;
          }
          //+++ Check if exceptional sped students should be included
          if ((chkJspedYes) && checkSPED(sidno)) {
            try{
              gifted = 
                 String.valueOf(myJsped.isGiftedTalented(sidno)).equals("true") 
               ? "1" : "2";
            } catch(Exception ex1) {
              gifted = "2";
            }
          }
          //+++ Gifted exceptional sped students count as SPED
          //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        if ((chkJspedYes) && checkSPED(sidno)) {
          if (gifted.equals("1")) {
            printMe = true;
          }
        }
        //+++ Skip students that are not SPED
        if (!printMe) {
          continue;
        }
      }
      //end of SPED filter
      //-------------------------------------------------------------------------
      //+++ This checks if user selected just non-SPED student
      if(chkNonSped) {
        // Same non-SPED rule as in loadData: students who pass the SPED test are dropped.
        boolean printMe = false;
        String gifted = "2";
        if (inSpec.isInCodeStore(sidno)) {
          printMe = true;
        }
        //+++ Check if exceptional sped students should be included
        if ((chkJspedYes) && checkSPED(sidno)) {
          try{
            gifted = 
               String.valueOf(myJsped.isGiftedTalented(sidno)).equals("true") 
             ? "1" : "2";
          } catch(Exception ex1) {
            gifted = "2";
          }
        }
        //+++ Gifted exceptional sped students count as SPED
        //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        if ((chkJspedYes) && checkSPED(sidno)) {
          if (gifted.equals("1")) {
            printMe = true;
          }
        }
        //+++ Skip students that are SPED
        if (printMe) {
          continue;
        }
      }
      //end of SPED filter
      int rowCount = 0;
      String morningStop = "";
      String eveningStop = "";
      Object [] row = new Object[HeadersArray.length];
      String homephone = getValue("sthphone1").toString();
      String emerphone = getValue("stehomeph1").toString();
      // The record number comes from the chosen detail row, so the RN column points at the
      // student's latest-dated record.
      String Record = getValue("recnum").toString();
      if(homephone.length() > 3)
        homephone = homephone.substring(0, 3) + "-" + homephone.substring(3, homephone.length());
      if(emerphone.length() > 3)
        emerphone = emerphone.substring(0, 3) + "-" + emerphone.substring(3, emerphone.length());
      String ResidesName = getValue("stresideswithlname").toString();
      if(ResidesName.length() > 0)
        ResidesName += " " + getValue("stresideswithfname").toString();
      else{
        ResidesName = getValue("stglname").toString();
        if(ResidesName.length() > 0)
          ResidesName += " " + getValue("stgfname").toString();
        else{
          ResidesName = getValue("stmlname").toString();
          if(ResidesName.length() > 0)
            ResidesName += " " + getValue("stmfname").toString();
          else{
            ResidesName = getValue("stflname").toString();
            if(ResidesName.length() > 0)
              ResidesName += " " + getValue("stffname").toString();
            else
              ResidesName = " ";
          }
        }
      }
      
      // Same bus strip, pad and count rule as in loadData; one-character values are not counted.
      String morningBus = StringUtil.scrub(getValue("stmorningbus"));
      if(morningBus.length() > 1){
        while(morningBus.length() > 1 && morningBus.startsWith("0")){
          morningBus = morningBus.substring(1,morningBus.length());
        }
        if(!morningBus.equals("0")){
          morningBus = addZeros(morningBus,busLength);
          MorningTotal++;
        }
        else{
          morningBus = " ";
        }
      }
      morningStop = StringUtil.scrub(getValue("stmorningstop"));
      if(morningStop.length() > 1){
        while(morningStop.length() > 1 && morningStop.startsWith("0")){
          morningStop = morningStop.substring(1,morningStop.length());
        }
        if(!morningStop.equals("0")){
          morningStop = addZeros(morningStop,stopLength);
        }
        else{
          morningStop = " ";
        }
      }
      // As in loadData, the evening bus is not scrubbed before normalization.
      String eveningBus = getValue("steveningbus").toString();
      if(eveningBus.length() > 1){
        while(eveningBus.length() > 1 && eveningBus.startsWith("0")){
          eveningBus = eveningBus.substring(1,eveningBus.length());
        }
        if(!eveningBus.equals("0")){
          eveningBus = addZeros(eveningBus,busLength);
          EveningTotal++;
        }
        else{
          eveningBus = " ";
        }
      }
      
      eveningStop = getValue("steveningstop").toString().trim();
      if(eveningStop.length() > 1){
        while(eveningStop.length() > 1 && eveningStop.startsWith("0")){
          eveningStop = eveningStop.substring(1,eveningStop.length());
        }
        if(!eveningStop.equals("0")){
          eveningStop = addZeros(eveningStop,stopLength);
        }
        else{
          eveningStop = " ";
        }
      }
      
      // Columns are filled in the same order as in loadData; the Sid value is the id from the list
      // query.
      data.addElement(getValue("stschool").toString());
      data.addElement(getValue("stlname").toString()+" "+getValue("stfname").toString()+" "+getValue("stmidname").toString());
      data.addElement(sidno);
      data.addElement(getValue("stgrade").toString());
      data.addElement(getValue("stethnic").toString());
      
      String address = getValue("staddress1911").toString();
      if(address.equals("")){
        data.addElement(getValue("staddress1"));
        data.addElement(getValue("stcity"));
        data.addElement(getValue("stzip"));
      }
      else{
        data.addElement(address);
        data.addElement(getValue("stcity911"));
        data.addElement(getValue("stzip911"));
      }
      data.addElement(homephone);
      data.addElement(emerphone);
      data.addElement(ResidesName);
      
      data.addElement(morningBus);
      data.addElement(morningStop);
      
      data.addElement(eveningBus);
      data.addElement(eveningStop);
      data.addElement(Record);
      String hroomS = getValue("sthomeroom");      
      if (hroomS == null) hroomS = "";
      hroomS = hroomS.trim();
      data.addElement(hroomS);
      rows.add(data);
    }while(CentralQuery.next());
  }catch(SQLException sqle){
    if(rows.size() < 1){
      Vector t = new Vector();
      for(int i=0;i<headers.size();i++){
        t.add(" ");
      }
      rows.add(t);
    }
    PamsData tableData = new PamsData();
    tableData.set_HEADER(headers);
    tableData.set_ROWS(rows);
    return tableData;
  }
  // Both result sets are closed only on a normal end of the loop; close errors are ignored.
  try{
    CentralQuery.close();
    CentralQuery2.close();
  }catch(SQLException e){}
  if(rows.size() < 1){
    Vector t = new Vector();
    for(int i=0;i<headers.size();i++){
      t.add(" ");
    }
    rows.add(t);
  }
  PamsData tableData = new PamsData();
  tableData.set_HEADER(headers);
  tableData.set_ROWS(rows);
  return tableData;
}

  /**
   * These getters report the counters from the most recent loadData or loadAll.
   */
  public int GetMorningCount() {
    return MorningTotal;
  }
  
  public int GetEveningingCount() {
    return EveningTotal;
  }
  
  public int GetTotalCount() {
    return TotalStudents;
  }

  /**
   * Renames a bus across the district and a school year. The method uses its own flag arguments,
   * which shadow the fields set by SetCheckBoxData. The old number is matched exactly as given,
   * not padded, while the new one is padded to busLength.
   */
  public void MassUpdate(String changetoBusC, String changefromBusC,
   String changeyearComboBox, boolean morningBtn, boolean eveningBtn, 
   boolean allBusesBtn){
    String sql = "";
    
    // With allBusesBtn set, both the morning and the evening update run.
    if(morningBtn || allBusesBtn){
      sql = "Update stu0001 set stmorningbus = "+sqlLiteral(addZeros(changetoBusC,busLength))+" "+
      "where stmorningbus = "+sqlLiteral(changefromBusC)+
      " and stdistrict = "+sqlLiteral(District)+" and styear = "+sqlLiteral(changeyearComboBox);
      Update(sql);
    }
    if(eveningBtn || allBusesBtn){
      sql = "Update stu0001 set steveningbus = "+sqlLiteral(addZeros(changetoBusC,busLength))+" "+
      "where steveningbus = "+sqlLiteral(changefromBusC)+
      "  and stdistrict = "+sqlLiteral(District)+" and styear = "+sqlLiteral(changeyearComboBox);
      Update(sql);
    }
  }
  
  /**
   * The busLength parameter shadows the field, so the bus is padded to the caller's width while
   * the stop always uses stopLength. SlotValue is the recnum shown in the RN column.
   */
  public void SaveMornBus(String newBus, String newStop, int busLength, String SlotValue){
    newBus = addZeros(newBus,busLength);
    newStop = addZeros(newStop,stopLength);
    String updateS = "UPDATE stu0001 SET stmorningbus = "+sqlLiteral(newBus)+" "
    +", stmorningstop = "+sqlLiteral(newStop)
    +" WHERE recnum = "+sqlLiteral(SlotValue);
    Update(updateS);
  }
  
  /**
   * Same as SaveMornBus for the evening fields, with the same shadowing of busLength.
   */
  public void SaveEvenBus(String newBus, String newStop, int busLength, String SlotValue){
    newBus = addZeros(newBus,busLength);
    newStop = addZeros(newStop,stopLength);
    String updateS = "UPDATE stu0001 SET steveningbus = "+sqlLiteral(newBus)+" "
    +", steveningstop = "+sqlLiteral(newStop)
    +" WHERE recnum = "+sqlLiteral(SlotValue);
    Update(updateS);
  }
  
  /**
   * Sets all four bus and stop fields to a single space on the stumaster row with that recnum;
   * like the other writes it goes through the permit check in Update.
   */
  public void DeleteBus(String SlotValue){
    String blank = " ";
    String updateS = "UPDATE stumaster SET stmorningbus = '"+blank+"', stmorningstop = '"+blank+"', steveningbus = '"+blank+"', steveningstop = '"+blank+"' WHERE recnum = "+sqlLiteral(SlotValue);
    Update(updateS);
  }
  
  /**
   * Loads the district's distinct non-blank morning and evening bus numbers for the year and
   * merges them without repeats. busVector, fromCBX and toCBX end with the same contents, each
   * headed by a " " entry.
   */
  public Vector LoadBus(String year) {
    fromCBX = new Vector();
    toCBX = new Vector();
    
    Vector mBusVector = new Vector(25,1);
    Vector eBusVector = new Vector(25,1);
    Vector busVector = new Vector(25,1);
    // The leading blank entry lets a chooser show no bus selected.
    busVector.add(" ");
    fromCBX.add(" ");
    toCBX.add(" ");
    // the following two blocks of code load all the unique morning 
    // and evening bus numbers from the student file into a vector 
    ResultSet rs = null;
    
    try{
      rs = dlink.executeQuery("SELECT distinct stmorningbus FROM stu0001 WHERE "+
       "(stmorningbus is not null and btrim(stmorningbus) != '')"+
       " and stdistrict = "+sqlLiteral(District)+" and styear = "+sqlLiteral(year)+" "+
       "ORDER BY stmorningbus", false);
      // Whitespace-only values are skipped; the others are stored untrimmed, as the database
      // returned them.
      while(rs.next()) {
        if(!rs.getString("stmorningbus").trim().equals("")) 
          mBusVector.add(rs.getString("stmorningbus"));
      }
    }
    catch ( SQLException e) {System.out.println("SQL Exception: " + e);}
    finally { try { rs.close(); } catch( Exception e) {}}
    
    try{
      rs = dlink.executeQuery("SELECT distinct steveningbus FROM stu0001 WHERE "+
       "(steveningbus is not null and btrim(steveningbus) != '') "+
       "  and stdistrict = "+sqlLiteral(District)+" and styear = "+sqlLiteral(year)+" "+
       "ORDER BY steveningbus ", false);
      while(rs.next()) {
        if ( !rs.getString("steveningbus").trim().equals(""))
          eBusVector.add(rs.getString("steveningbus"));
      }
    }
    catch ( SQLException e) {System.out.println("SQL Exception: " + e);}
    finally { try { rs.close(); } catch( Exception e) {}}
    
    //merge the sorted morning and evening bus lists into busVector
    //without adding a bus twice
    String morningBus = "";
    String eveningBus = "";
    int e = 0, eveningStart = 0;
    // Two-pointer merge that needs both lists in the same ascending order as compareToIgnoreCase.
    // Trace with morning [00001, 00003] and evening [00002, 00003]: 00001 is added, then 00002,
    // then 00003 once for both lists, leaving eveningStart at 2.
    for (int m = 0; m < mBusVector.size(); m++) {
      morningBus = mBusVector.get(m).toString();
      if(eveningStart < eBusVector.size()){
        for (e = eveningStart; e < eBusVector.size(); e++) {
          eveningBus = eBusVector.get(e).toString();
          // On a match the bus is added once and both lists move past it; a smaller morning bus is
          // added and the evening position stays; a smaller evening bus is added and the scan goes
          // on.
          if(morningBus.compareToIgnoreCase(eveningBus) == 0){ 
            busVector.add(morningBus);
            fromCBX.add(morningBus);
            toCBX.add(morningBus);
            eveningStart = e + 1;
            break;
          }
          else if(morningBus.compareToIgnoreCase(eveningBus) < 0){
            busVector.add(morningBus);
            fromCBX.add(morningBus);
            toCBX.add(morningBus);
            eveningStart = e;
            break;
          }
          else if(morningBus.compareToIgnoreCase(eveningBus) > 0){
            busVector.add(eveningBus);
            fromCBX.add(eveningBus);
            toCBX.add(eveningBus);
            eveningStart = e + 1;
          }
        } 
        //the morning bus comes after every remaining evening bus
        if (e == eBusVector.size()) {
          // The inner loop ran to the end without a break, so the morning bus is larger than every
          // remaining evening bus, e.g. morning 00005 after evening 00002.
          busVector.add(morningBus);
          fromCBX.add(morningBus);
          toCBX.add(morningBus);
        }
      }
      else{
        busVector.add(morningBus);
        fromCBX.add(morningBus);
        toCBX.add(morningBus);
      }
    }
    // Evening buses beyond the last morning bus are appended in their order.
    if (eveningStart < eBusVector.size()) {
      for (e = eveningStart; e < eBusVector.size(); e++) {
        eveningBus = eBusVector.get(e).toString();
        busVector.add(eveningBus);
        fromCBX.add(eveningBus);
        toCBX.add(eveningBus);
      }
    }
    return busVector;
  }
  
  public Vector GetFromCBX() {
    return fromCBX;
  }
  public Vector GetToCBX() {
    return toCBX;
  }
  /**
   * Returns today's date as MM/dd/yyyy text.
   */
  public String getLDate() {
    String repdate = null;
    String currdate = null;
    final GregorianCalendar realDate = new GregorianCalendar();
    
    SimpleDateFormat dateform = new SimpleDateFormat();
    String dateformat = "MM/dd/yyyy";
    dateform.applyPattern(dateformat);
    currdate = dateform.format(realDate.getTime());
    
    return currdate;
  }
  
  /**
   *  Runs a query and keeps the result in CentralQuery
   */
  void Query(String Query) {
    // On failure the SQLException chain is printed and CentralQuery keeps whatever result set it
    // held before.
    try {
      CentralQuery = dlink.executeQuery(Query, false);
    } catch (SQLException e) {
      String message3;
      SQLException ex = e;
      
      while (ex != null){
        
        message3 = "SQL Exception Actual Query Time(line 2277): "
        + ex.getMessage ();
        
        System.out.println(message3);
        ex.printStackTrace();
        
        ex = ex.getNextException ();
        
      }
    }
  }
  
  /**
   *  Runs a query and keeps the result in CentralQuery2
   */
  void CQuery(String Query) {
    // Same as Query but fills CentralQuery2; on failure the previous detail row stays in place.
    try {
      CentralQuery2 = dlink.executeQuery(Query, false);
    } catch (SQLException e) {
      String message3;
      SQLException ex = e;
      
      while (ex != null){
        
        message3 = "SQL Exception Actual Query Time(line 2277): "
        + ex.getMessage ();
        
        System.out.println(message3);
        ex.printStackTrace();
        
        ex = ex.getNextException ();
        
      }
    }
  }
  
  /**
   * Builds tooltip text from the datatab row for the element, in the form desc1, a space, desc2, "
   * - ", element. Each part is trimmed and null parts are left out, so desc1 "Morn", desc2 "Bus"
   * and element "X" give "Morn Bus - X".
   */
  public String assignToolTip(String dtVarName){
    String tt = "", dtQuery = null;
    ResultSet dtrs;
    int rows=0;
    dtQuery = "select element,desc1,desc2 from datatab where element = "+sqlLiteral(dtVarName)+" limit 1";
    try {          
      dtrs = dlink.executeQuery(dtQuery, false);
      dtrs.first();
      rows = dtrs.getRow();
      
      // getRow returns 0 when first() found no row, so an unknown element yields "".
      if (rows == 0) return tt;
      if (dtrs.getString("desc1") != null) tt = (dtrs.getString("desc1")).trim();
      if (dtrs.getString("desc2") != null) tt = tt+" "+(dtrs.getString("desc2")).trim();
      if (dtrs.getString("element") != null) tt = tt+" - "+(dtrs.getString("element")).trim(); 
    }
    catch (SQLException e) {String s = "SQL Error: "+e;}
    return tt;
  } 
  
  /**
   * SQL errors are caught here and not rethrown, so callers cannot tell whether a write happened;
   * the statement is printed whether or not it ran.
   */
  public void Update(String UpdateS){
    try{
      if(Permit.equals("RW"))
        dlink.executeUpdate(UpdateS, false);
      System.out.println(UpdateS);
    }catch(SQLException e){
      String message1;
      SQLException ex = e;
      while(ex!=null)
      {
        message1="SQL Exception: (Update 4527) "+ex.getMessage();
        ex = ex.getNextException();
      } //end while
    }//end catch
    
  }//end Update
  
  /**
   * Returns 77 entries: " ", then "00001" through "00075", then "99999".
   */
  public Vector loadMStops(){
    busMStopV = new Vector(1,1);
    
    busMStopV.addElement(" ");
    // The bound of 76 makes 75 the last numbered stop.
    for(int i=1;i<76;i++)
    {
      Object temp = (Object) addZeros(new Integer(i).toString(), stopLength);
      busMStopV.addElement(temp);
    }
    busMStopV.addElement("99999");
    return busMStopV;
  }
  
  public Vector loadEStops(){
    busEStopV = new Vector(1,1);
    
    busEStopV.addElement(" ");
    for(int i=1;i<76;i++)
    {
      Object temp = (Object) addZeros(new Integer(i).toString(), stopLength);
      busEStopV.addElement(temp);
    }
    busEStopV.addElement("99999");
    return busEStopV;
  }
  
  //reads a trimmed column of the current CentralQuery2 row, "" if missing
  public String getValue(String Field){
    // A null column value makes trim throw NullPointerException, and a missing column or a missing
    // current row throws SQLException; both leave "".
    String temp = "";
    try{
      try{
        temp = CentralQuery2.getString(Field).trim();
      }
      catch(NullPointerException e){}
    }
    catch(SQLException e){}
    return temp;
  }
  /**
   * Rebuilds headers from HeadersArrayS as 17 trimmed names; StringTokenizer never returns empty
   * tokens, so no blank header appears from a doubled comma.
   */
  public void createTableHeaders() {
    headers = new Vector();
    StringTokenizer str = new StringTokenizer(HeadersArrayS,",");
    int len = str.countTokens();
    for(int ii = 0;ii < len;ii++) {
      String s = str.nextToken();
      if (s.isEmpty() || s.equals(null)) s="";
      s = s.trim();
      headers.addElement(s);
    }
  }

  public Vector GetHeaders() { return headers; }
  
  /**
   * Reads the district's CURRENT specialed row for the id and decides whether the student is in
   * special education on the as-of date. Any exception, including an unparseable asofDate or a
   * failed query that leaves rs2 null, is printed and gives false.
   */
  public boolean checkSPED(String StuSIDNO){
    boolean mySped = false;
    
    String query = "Select * from specialed where sedistrict = "+sqlLiteral(District)+" and "+
     "sesidno = "+sqlLiteral(StuSIDNO)+" AND sedatabase='CURRENT'";
    ResultSet rs2 = null;
    try{
      rs2 = dlink.executeQuery(query, true);
    }catch(Exception e){
      System.out.println("Could not connect to Central Office!");
    }
    
    
    try{
      // Only the first returned row is judged; no row means false.
      if(rs2.first()){
        Date exitD = null;
        Date todayD = new Date(asofDate);
        exitD = rs2.getDate("seprogexitdate");
        
        // Java binds && tighter than ||, so the result is false either when no service window
        // covers the date and the eval and IEP codes are not 1 and 2, or when the primary
        // exceptionality code is 24 or 99 on its own.
        if(!isCurrentSped(rs2.getDate("seservstartdate"), rs2.getDate("seservtermdate"), todayD)
         && !isCurrentSped(rs2.getDate("sesupservstartdate1"), rs2.getDate("sesupservtermdate1"), todayD)
         && !isCurrentSped(rs2.getDate("sesupservstartdate2"), rs2.getDate("sesupservtermdate2"), todayD)
         && !isCurrentSped(rs2.getDate("sesupservstartdate3"), rs2.getDate("sesupservtermdate3"), todayD)
         && !isCurrentSped(rs2.getDate("sesupservstartdate4"), rs2.getDate("sesupservtermdate4"), todayD)
         && !isCurrentSped(rs2.getDate("sesupservstartdate5"), rs2.getDate("sesupservtermdate5"), todayD)
         && !isCurrentSped(rs2.getDate("sesupservstartdate6"), rs2.getDate("sesupservtermdate6"), todayD)
         && rs2.getInt("seevaltypecode") != 1
         && rs2.getInt("seieptypecode") != 2
         || rs2.getInt("seprimexceptcode")  == 24
         || rs2.getInt("seprimexceptcode")  == 99){
          mySped = false;
        }
        else if(exitD == null || exitD.after(todayD)){
          // Otherwise the student counts only while the program exit date is empty or still after
          // the as-of date.
          mySped =  true;
        }
        else{
          mySped = false;
        }
      }
      else{    
        mySped = false;
      }
    }catch(Exception uyt){uyt.printStackTrace();}
    
    return mySped;
  }
  
  
  /**
   * A window is current when start is on or before the as-of date and the term date is empty or
   * after it. A term equal to the as-of date counts as ended, and a missing start never counts.
   */
  public boolean isCurrentSped(Date start, Date term, Date asofdateD){
    try{
      if(start == null){
        return false;
      }
      else if(start.before(asofdateD) || start.equals(asofdateD)){
        if(term == null){
          return true;
        }
        else if(term.after(asofdateD)){
          return true;
        }
        else{
          return false;
        }
      }
      else{
        return false;
      }
    }catch(Exception e){
      return false;
    }
  }
  
  
  /**
   * Returns the month length; February gets 29 whenever myYear % 4 == 0. Months outside 1 to 12
   * fall through the switch and return 28.
   */
  public int GetLastDayOfMonth(int myMonth, int myYear2001) {
    int myYear = myYear2001;
    int returnlastDay = 28;
    
    switch(myMonth) {
      case 1:
        returnlastDay = 31; break;
      case 2:
        returnlastDay = 28; break;
      case 3:
        returnlastDay = 31; break;
      case 4:
        returnlastDay = 30; break;
      case 5:
        returnlastDay = 31; break;
      case 6:
        returnlastDay = 30; break;
      case 7:
        returnlastDay = 31; break;
      case 8:
        returnlastDay = 31; break;
      case 9:
        returnlastDay = 30; break;
      case 10:
        returnlastDay = 31; break;
      case 11:
        returnlastDay = 30; break;
      case 12:
        returnlastDay = 31; break;
    }
    
    if(((myYear % 4) == 0) && (myMonth == 2))
      returnlastDay = 29;
    return returnlastDay;
  }
  
  //renders a value as a PostgreSQL string literal
  private static String sqlLiteral(String value) {
    // Single quotes are doubled, and backslashes are doubled too because the E'' form treats them
    // as escapes, so O'Neil becomes E'O''Neil'. A null value becomes the text null through
    // String.valueOf.
    return "E'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
  }
  
  /**
   * Null gives " ". Otherwise the value is trimmed and left-padded with zeros to count; "" becomes
   * "00000" for count 5.
   */
  public String addZeros(String valueS, int count) {
    if(valueS == null){
      return " ";
    }
    else{
      valueS = valueS.trim();
      int length = valueS.length();
      for(int i = 0; i < count - length; i++){
        valueS = "0" + valueS;
      }
      // A value longer than count keeps its first count characters, e.g. "123456" becomes "12345".
      if(valueS.length() > count){
        valueS = valueS.substring(0,count);
      }
    }
    return valueS;
  }
  
  /**
   * Maps a digit or a letter of either case to a one-character upper-case string; every other
   * character gives "".
   */
  String TurnString(char key) {
    String returnedString;
    
    switch (key) {
      case '0': returnedString = "0";break;
      case '1': returnedString = "1";break;
      case '2': returnedString = "2";break;
      case '3': returnedString = "3";break;
      case '4': returnedString = "4";break;
      case '5': returnedString = "5";break;
      case '6': returnedString = "6";break;
      case '7': returnedString = "7";break;
      case '8': returnedString = "8";break;
      case '9': returnedString = "9";break;
      case 'A':
      case 'a': returnedString = "A";break;
      case 'B':
      case 'b': returnedString = "B";break;
      case 'C':
      case 'c': returnedString = "C";break;
      case 'D':
      case 'd': returnedString = "D";break;
      case 'E':
      case 'e': returnedString = "E";break;
      case 'F':
      case 'f': returnedString = "F";break;
      case 'G':
      case 'g': returnedString = "G";break;
      case 'H':
      case 'h': returnedString = "H";break;
      case 'I':
      case 'i': returnedString = "I";break;
      case 'J':
      case 'j': returnedString = "J";break;
      case 'K':
      case 'k': returnedString = "K";break;
      case 'L':
      case 'l': returnedString = "L";break;
      case 'M':
      case 'm': returnedString = "M";break;
      case 'N':
      case 'n': returnedString = "N";break;
      case 'O':
      case 'o': returnedString = "O";break;
      case 'P':
      case 'p': returnedString = "P";break;
      case 'Q':
      case 'q': returnedString = "Q";break;
      case 'R':
      case 'r': returnedString = "R";break;
      case 'S':
      case 's': returnedString = "S";break;
      case 'T':
      case 't': returnedString = "T";break;
      case 'U':
      case 'u': returnedString = "U";break;
      case 'V':
      case 'v': returnedString = "V";break;
      case 'W':
      case 'w': returnedString = "W";break;
      case 'X':
      case 'x': returnedString = "X";break;
      case 'Y':
      case 'y': returnedString = "Y";break;
      case 'Z':
      case 'z': returnedString = "Z";break;
      default: returnedString = "";
    }
    return returnedString;
  }
  
  /**
   * Parses a trimmed number after stripping leading zeros and signs, so "007" gives 7 and "-05"
   * gives 5. Null, empty or non-numeric input gives 0, and so does "-" alone.
   */
  public int TurnInt(String tempS) {
    int retInt = 0;
    try{
      try{    
        tempS = tempS.trim();
        if(tempS.length() >= 1){
          // The length guard keeps one character, so "0" survives to parse as 0.
          while(tempS.length() > 1 
           &&(tempS.startsWith("0") || tempS.startsWith("-") || tempS.startsWith("+"))){
            tempS = tempS.substring(1,tempS.length()).trim();
          }
          retInt = Integer.parseInt(tempS);
        }
        else{
          retInt = 0;
        }
      }catch(NumberFormatException e){
        
      }
    }catch(NullPointerException e){}
    return retInt;
  }
  
  /**
   * Rewrites, for every district row in any year that has a bus or stop field set, all four fields
   * in padded form. A null field becomes " " and a blank bus becomes "00000".
   */
  public boolean ThreadUpdate(){
    boolean success = false;
    
    String selectS = "SELECT recnum, "
     +"case when stmorningbus is null then '' else btrim(stmorningbus) end as stmorningbus";
    selectS += ", stmorningstop, "
     +"case when steveningbus is null then '' else btrim(steveningbus) end as steveningbus";
    // Uses CentralQuery2, so any detail row left by a load is replaced.
    selectS += ", steveningstop FROM stu0001 WHERE stdistrict = "
     +sqlLiteral(District)+" and (stmorningbus IS NOT NULL or stmorningstop IS NOT NULL" 
     +" or steveningbus IS NOT NULL or steveningstop IS NOT NULL)";
    
    System.out.println(selectS);
    CQuery(selectS);
    try{
      CentralQuery2.first();
    }catch(SQLException sqle){
      success = false;
    }
    
    try{
      do{
        // Each row is updated by recnum. True is returned once the loop reaches the end, even when
        // Permit blocks the writes or Update swallows an SQL error.
        String updateS ="UPDATE stu0001 SET stmorningbus = "
        +sqlLiteral(addZeros(CentralQuery2.getString("stmorningbus"),busLength))+", stmorningstop" +
        " = "
        +sqlLiteral(addZeros(CentralQuery2.getString("stmorningstop"),stopLength))+", steveningbus = "
        +sqlLiteral(addZeros(CentralQuery2.getString("steveningbus"),busLength))+", steveningstop" +
        " = "
        +sqlLiteral(addZeros(CentralQuery2.getString("steveningstop"),stopLength))+" WHERE recnum = "
        +sqlLiteral(CentralQuery2.getString("recnum"));
        
        Update(updateS);
      }while(CentralQuery2.next());
      
      success = true;
    }catch(SQLException sqle){
      success = false;
    }
    
    return success;
  }
}
