/*
 * Serves the A/B day-of-week schedule screens. It reads, tests, inserts, deletes and updates rows
 * of the scabschedule table, and reads master-schedule rows from the resource table. Every read
 * returns a PamsData whose header names the columns, with one row Vector per record whose cells
 * follow that header order. makeCalls is the request entry point: it wraps the given connection in
 * a PCLDataLink and sends a request map to one reader by the key it contains. School numbers are
 * zero-padded to three digits in every path so they match the keys of the school-name map built by
 * createSchoolsNamesHM.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetSponsorSchools;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scabscheduleRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class scABScheduleLogic
{
  public scABScheduleLogic() throws Exception {}
  
  /**
   * Neither constructor keeps any state, and the PCLDataLink argument is ignored, so each method
   * works only with the link or connection passed to it.
   */
  public scABScheduleLogic(PCLDataLink pcdlink) throws Exception {}
  
  /**
   * Checks the keys in a fixed order and runs only the first match. Only key presence counts, not
   * the value, except that "fieldstate" supplies the hidden-columns input. A map with none of the
   * keys returns the empty PamsData created here.
   */
  public PamsData makeCalls(HashMap param, Connection con)
    throws Exception
  {
    PamsData pd = new PamsData();
    
    // The link wraps the caller's connection but is never closed here, so the caller keeps
    // ownership of the connection.
    PCLDataLink dlink = new PCLDataLink(con);
    if (param.containsKey("readABDOWHeaderRecords")) { pd = getABDowSelTableData(param, dlink);
    } else if (param.containsKey("getABDOWSelTableTips")) { pd = getABDOWSelTableTips();
    } else if (param.containsKey("")) {
      ;
    } else if (param.containsKey("getMSchedHiddenColsPD")) pd = getHiddenColsPD((String)param.get("fieldstate"));
    dlink = null;
    
    return pd;
  }
  
  /**
   * Returns a one-column "hidden" table whose data holds one column-name string per entry marked
   * "visible:false". Unparseable input is printed and yields only the header.
   */
  public PamsData getHiddenColsPD(String fieldStateS)
  {
    java.util.Vector headerV = new java.util.Vector(1, 1);
    java.util.Vector dataV = new java.util.Vector(1, 1);
    headerV.addElement("hidden");
    try
    {
      // Splitting on "{" gives one token per column-state entry. Entries without "visible:false"
      // are skipped.
      StringTokenizer stok = new StringTokenizer(fieldStateS, "{");
      while (stok.hasMoreTokens())
      {
        String tS = StringUtil.scrub(stok.nextToken().toString());
        if (!tS.equals("")) {
          if (tS.contains("visible:false"))
          {
            // the column name is the first quoted value of the entry
            StringTokenizer vtok = new StringTokenizer(tS, "\"");
            // Only the second quote-delimited token is used, so the entry needs text before its
            // first quote. For example, data:"title",visible:false} splits into data:, title and
            // ,visible:false}, which yields "title".
            if (vtok.countTokens() > 1)
            {
              vtok.nextToken();
              String cnameS = vtok.nextToken();
              if (cnameS == null) { cnameS = "";
              }
              cnameS = cnameS.trim();
              // Blank names are dropped, so an entry such as data:"" adds nothing.
              if (!cnameS.equals("")) { dataV.addElement(cnameS);
              }
            }
            vtok = null;
          }
        }
      }
      stok = null;
    }
    catch (Exception gethidden) {
      gethidden.printStackTrace();
    }
    return new PamsData(headerV, dataV);
  }
  
  /**
   * Returns a fixed two-row error table unless the "permissions" entry is exactly "RW" after
   * scrubbing. A missing entry counts as "NA". Any later exception is printed and the method
   * returns null.
   */
  public PamsData getABDowSelTableData(HashMap inHM, PCLDataLink dlink)
    throws Exception
  {
    PamsData abschedsPD = null;
    try {
      String permS = "NA";
      if (inHM.containsKey("permissions")) { permS = StringUtil.scrub((String)inHM.get("permissions"));
      }
      permS = StringUtil.scrub(permS);
      if (!permS.equals("RW"))
      {
        // The header has two columns, but each data row holds one cell. The first row carries the
        // message and the second carries the permission value that was received.
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headV.addElement("permerr");
        headV.addElement("newperm");
        Vector tV = new Vector(1, 1);
        tV.addElement("You do not have permission to change the records.");
        dataV.addElement((Vector)tV.clone());
        tV = null;
        tV = new Vector(1, 1);
        tV.addElement(permS);
        dataV.addElement((Vector)tV.clone());
        tV = null;
        return new PamsData(headV, dataV);
      }
      
      String yearS = StringUtil.scrub((String)inHM.get("year"));
      String districtS = StringUtil.scrub((String)inHM.get("district"));
      String schoolS = StringUtil.scrub((String)inHM.get("school"));
      // Wraps the single requested school in a district-to-school-list map, the shape the reader
      // expects for its school filter.
      HashMap selschoolsHM = new HashMap();
      Vector schV = new Vector(1, 1);
      schV.addElement(schoolS);
      selschoolsHM.put(districtS, schV);
      
      // Passes false so no blank editing row is put ahead of the records.
      abschedsPD = readABScheduleRecordsForMschedDOWSelection(selschoolsHM, yearS, districtS, schoolS, false, dlink);
    }
    catch (Exception readabsched)
    {
      readabsched.printStackTrace();
    }
    
    return abschedsPD;
  }
  
  /**
   * Gives tooltip text for the day-of-week selection table: each row pairs a column name from that
   * table's header with its description.
   */
  public PamsData getABDOWSelTableTips()
  {
    Vector headV = new Vector(1, 1);
    Vector rowsV = new Vector(1, 1);
    headV.addElement("element");
    headV.addElement("tipdesc");
    try {
      Vector tV = new Vector(1, 1);
      tV.addElement("sel");
      tV.addElement("Click to select this title");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
      tV = new Vector(1, 1);
      tV.addElement("district");
      tV.addElement("District number");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
      tV = new Vector(1, 1);
      tV.addElement("schnum");
      tV.addElement("School number");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
      tV = new Vector(1, 1);
      tV.addElement("title");
      tV.addElement("Teacher's name from master schedule");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
      tV = new Vector(1, 1);
      tV.addElement("scabmon");
      tV.addElement("'Y' denotes taught on Monday");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
      tV = new Vector(1, 1);
      tV.addElement("scabtue");
      tV.addElement("'Y' denotes taught on Tuesday");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
      tV = new Vector(1, 1);
      tV.addElement("scabwed");
      tV.addElement("'Y' denotes taught on Wednesday");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
      tV = new Vector(1, 1);
      tV.addElement("scabthu");
      tV.addElement("'Y' denotes taught on Thursday");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
      tV = new Vector(1, 1);
      tV.addElement("scabfri");
      tV.addElement("'Y' denotes taught on Friday");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
      tV = new Vector(1, 1);
      tV.addElement("scabsat");
      tV.addElement("'Y' denotes taught on Saturday");
      rowsV.addElement((Vector)tV.clone());
      tV = null;
    }
    catch (Exception storetip) {
      storetip.printStackTrace();
    }
    
    // The try cannot fail on these fixed strings, so all ten tip rows are always returned.
    return new PamsData(headV, rowsV);
  }
  
  // Creates the scabschedule table and its sequence when the table is missing.
  public boolean createABScheduleDbase(PCLDataLink dlink)
    throws Exception
  {
    try
    {
      ResultSet chgRS = null;
      try {
        // A successful probe query means the table already exists, so nothing is created and the
        // method returns true.
        chgRS = dlink.executeQuery("select * from scabschedule limit 1", false);
        try {
          chgRS.close(); chgRS = null;
        }
        catch (Exception e) {}
        return true;
      }
      catch (Exception checkforfile) {
        String saveerrmsgS = StringUtil.scrub(checkforfile.toString());
        // Only an error whose text contains "does not exist" leads to creation. Any other probe
        // failure falls through and the method returns false.
        if (saveerrmsgS.toString().indexOf("does not exist", 0) > -1) {
          try
          {
            char quoteC = '"';
            
            // The char widths 4, 6, 9 and 25 here match the trimData limits used by
            // insertNewRecord and updateExistingRecordByRecnum. Monday to Friday default to true
            // and Saturday and Sunday to false.
            String csqlS = "create table scabschedule (" + quoteC + "recnum" + quoteC + " integer DEFAULT " + "nextval('scabschedule_recnum_seq'::text) NOT NULL, " + "scabyear char(4)," + "scabdistrict char(6)," + "scabschool char(9)," + "scabtitle char(25)," + "scabmon bool default true," + "scabtue bool default true," + "scabwed bool default true," + "scabthu bool default true," + "scabfri bool default true," + "scabsat bool default false," + "scabsun bool default false," + "PRIMARY KEY (" + quoteC + "recnum" + quoteC + "));";
            
            if (csqlS == null) { csqlS = "";
            }
            csqlS = csqlS.trim();
            try {
              // A failure to create the table is printed but does not stop the sequence creation
              // below.
              dlink.executeUpdate(csqlS, false);
            }
            catch (Exception createnewfileerr) {
              createnewfileerr.printStackTrace();
            }
            
            // The method returns true only once this statement succeeds. If it throws, control
            // reaches the final false.
            csqlS = "create sequence scabschedule_recnum_seq start 1";
            try {
              dlink.executeUpdate(csqlS, false);
              try { chgRS.close(); chgRS = null;
              }
              catch (Exception e) {}
              return true;
            }
            catch (Exception createnewseq) {
              createnewseq.printStackTrace();
            }
          }
          catch (Exception buildschchg)
          {
            buildschchg.printStackTrace();
          }
        }
        try
        {
          chgRS.close(); chgRS = null;
        }
        catch (Exception e) {}
        return false;
      }
    }
    catch (Exception createaltschedprd)
    {
      createaltschedprd.printStackTrace();
    }
    return false;
  }
  
  /**
   * Builds the eleven-column editing grid of A/B schedule rows for one year and district, filtered
   * to every school listed under any district key of myselschsHM. Query errors are printed, and
   * the rows gathered so far are returned.
   */
  public PamsData readABScheduleRecords(HashMap myselschsHM, String schoolYearS, String schoolDistrictS, String schoolNumberS, boolean insertEmptyRowBool, PCLDataLink dlink)
    throws Exception
  {
    PamsData pd = new PamsData();
    
    Vector headerV = new Vector(1, 1);
    headerV.addElement("schnum");
    headerV.addElement("title");
    headerV.addElement("all");
    headerV.addElement("scabmon");
    headerV.addElement("scabtue");
    headerV.addElement("scabwed");
    headerV.addElement("scabthu");
    headerV.addElement("scabfri");
    headerV.addElement("scabsat");
    headerV.addElement("del");
    headerV.addElement("recno");
    pd.set_HEADER(headerV);
    
    // The name map is keyed by three-digit school numbers, so schoolNumberS must already be padded
    // for this lookup to find a name.
    HashMap schHM = createSchoolsNamesHM(schoolYearS, schoolDistrictS, dlink.getConnection());
    String schnameS = StringUtil.scrub((String)schHM.get(schoolNumberS));
    
    Vector tV = new Vector(1, 1);
    
    // The optional blank row copies the table defaults: Monday to Friday true, Saturday false,
    // "all" false, and empty delete and record-number cells.
    if (insertEmptyRowBool) {
      tV.addElement(schoolNumberS + " " + schnameS);
      tV.addElement("");
      tV.addElement(new Boolean(false));
      tV.addElement(new Boolean(true));
      tV.addElement(new Boolean(true));
      tV.addElement(new Boolean(true));
      tV.addElement(new Boolean(true));
      tV.addElement(new Boolean(true));
      tV.addElement(new Boolean(false));
      tV.addElement("");
      tV.addElement(""); pd.addRow((Vector)tV.clone());
      tV = null;
    }
    
    new Vector(1, 1);
    try {
      String schlistS = "";
      // Builds a comma-separated list of quoted school numbers, for example 'a1','b2'.
      // removeInvalidChars strips single quotes and backslashes so that each value stays inside
      // its own literal.
      if ((myselschsHM != null) && (myselschsHM.size() > 0)) {
        Iterator it = myselschsHM.keySet().iterator();
        while (it.hasNext()) {
          String distkeyS = (String)it.next();
          if (distkeyS == null) { distkeyS = "";
          }
          distkeyS = distkeyS.trim();
          if (!distkeyS.equals("")) {
            Vector mschoolsV = (Vector)myselschsHM.get(distkeyS);
            if ((mschoolsV != null) && (mschoolsV.size() > 0)) {
              for (int mI = 0; mI < mschoolsV.size(); mI++) {
                String mschS = removeInvalidChars(StringUtil.scrub(mschoolsV.elementAt(mI).toString()), "");
                if (!mschS.equals("")) {
                  if (!schlistS.equals("")) { schlistS = schlistS + ",'" + mschS + "'";
                  } else
                    schlistS = "'" + mschS + "'";
                }
              }
            }
          }
        }
      }
      // Year and district are bound as parameters, and only the school list is placed in the SQL
      // text. Rows come back sorted by school and then title.
      String selS = "select recnum,scabyear,scabdistrict,scabschool,scabtitle,scabmon,scabtue,scabwed,scabthu,scabfri,scabsat from scabschedule where scabyear=? and scabdistrict=? and scabschool in (" + schlistS + ") " + "order by scabschool,scabtitle";
      
      PreparedStatement sPS = dlink.prepareStatement(selS, false);
      sPS.setString(1, schoolYearS);
      sPS.setString(2, schoolDistrictS);
      ResultSet sRS = sPS.executeQuery();
      // first() only returns true when there is a row, so an empty result adds no rows and the
      // header-only table is returned.
      if ((sRS != null) && (sRS.first())) {
        new HashMap();
        
        do
        {
          String recnoS = StringUtil.scrub(sRS.getString("recnum"));
          String schnumS = StringUtil.scrub(sRS.getString("scabschool"));
          String titleS = StringUtil.scrub(sRS.getString("scabtitle"));
          
          // school numbers are zero-padded to three digits
          if ((!schnumS.equals("")) && (schnumS.length() < 3)) {
            do {
              schnumS = "0" + schnumS;
            } while (schnumS.length() < 3);
          }
          // A school missing from the name map gives a null lookup, which is scrubbed. The cell is
          // then the padded number followed by a space.
          schnameS = StringUtil.scrub((String)schHM.get(schnumS));
          
          tV = new Vector(1, 1);
          tV.addElement(schnumS + " " + schnameS);
          tV.addElement(titleS);
          // The "all" cell is always false when read from the database, and only the day cells
          // carry stored values.
          tV.addElement(new Boolean(false));
          tV.addElement(new Boolean(sRS.getBoolean("scabmon")));
          tV.addElement(new Boolean(sRS.getBoolean("scabtue")));
          tV.addElement(new Boolean(sRS.getBoolean("scabwed")));
          tV.addElement(new Boolean(sRS.getBoolean("scabthu")));
          tV.addElement(new Boolean(sRS.getBoolean("scabfri")));
          tV.addElement(new Boolean(sRS.getBoolean("scabsat")));
          tV.addElement("");
          tV.addElement(recnoS); pd.addRow((Vector)tV.clone());
          tV = null;
        }
        while (sRS.next());
      }
      sPS = null;
      
    }
    catch (Exception getcrserr)
    {
      getcrserr.printStackTrace();
    }
    
    return pd;
  }
  
  /**
   * Answers whether a row with exactly these values already exists, including scabsun false. It
   * returns one row holding the string "true" or "false". A query failure is printed and reports
   * "false".
   */
  public PamsData testExistingABSchedRec(scabscheduleRecord ab, PCLDataLink dlink)
    throws Exception
  {
    PamsData pd = new PamsData();
    
    Vector headerV = new Vector(1, 1);
    headerV.addElement("exists");
    pd.set_HEADER(headerV);
    
    String yearS = ab.getScabyear();String districtS = ab.getScabdistrict();String schoolnumS = ab.getScabschool();String titleS = ab.getScabtitle();
    String monS = ab.getScabmon();String tueS = ab.getScabtue();String wedS = ab.getScabwed();String thuS = ab.getScabthu();
    String friS = ab.getScabfri();String satS = ab.getScabsat();
    
    // Each null getter value becomes "", and each value is trimmed before binding, so missing
    // fields match stored empty values instead of binding null.
    if (yearS == null) yearS = "";yearS = yearS.trim();
    if (districtS == null) districtS = "";districtS = districtS.trim();
    if (schoolnumS == null) schoolnumS = "";schoolnumS = schoolnumS.trim();
    if (titleS == null) titleS = "";titleS = titleS.trim();
    if (monS == null) monS = "";monS = monS.trim();
    if (tueS == null) tueS = "";tueS = tueS.trim();
    if (wedS == null) wedS = "";wedS = wedS.trim();
    if (thuS == null) thuS = "";thuS = thuS.trim();
    if (friS == null) friS = "";friS = friS.trim();
    if (satS == null) satS = "";satS = satS.trim();
    Vector existV = new Vector(1, 1);
    existV.addElement("false");
    try {
      String selS = "select recnum from scabschedule where scabyear=? and scabdistrict=? and scabschool=? and scabtitle=? and scabmon=? and scabtue=? and scabwed=? and scabthu=? and scabfri=? and scabsat=? and scabsun=? ";
      PreparedStatement sPS = dlink.prepareStatement(selS, false);
      sPS.setString(1, yearS);
      sPS.setString(2, districtS);
      sPS.setString(3, schoolnumS);
      sPS.setString(4, titleS);
      // Boolean.parseBoolean gives true only for "true" in any letter case. A value such as "Y" or
      // "" binds false.
      sPS.setBoolean(5, Boolean.parseBoolean(monS));
      sPS.setBoolean(6, Boolean.parseBoolean(tueS));
      sPS.setBoolean(7, Boolean.parseBoolean(wedS));
      sPS.setBoolean(8, Boolean.parseBoolean(thuS));
      sPS.setBoolean(9, Boolean.parseBoolean(friS));
      sPS.setBoolean(10, Boolean.parseBoolean(satS));
      // scabsun is always compared with false, matching what insertNewRecord always writes.
      sPS.setBoolean(11, false);
      ResultSet sRS = sPS.executeQuery();
      if ((sRS != null) && (sRS.first())) {
        existV = new Vector(1, 1);
        existV.addElement("true");
      }
      sPS = null;
    }
    catch (Exception getcrserr)
    {
      getcrserr.printStackTrace();
    }
    // The clone is stored, so the local vector can be replaced without changing the returned row.
    pd.addRow((Vector)existV.clone());
    return pd;
  }
  
  /**
   * Inserts one row. Database errors are not caught here and reach the caller, and scabsun is
   * always written as false.
   */
  public void insertNewRecord(PCLDataLink dlink, scabscheduleRecord ab)
    throws Exception
  {
    String yearS = ab.getScabyear();String districtS = ab.getScabdistrict();String schoolnumS = ab.getScabschool();String titleS = ab.getScabtitle();
    String monS = ab.getScabmon();String tueS = ab.getScabtue();String wedS = ab.getScabwed();String thuS = ab.getScabthu();
    String friS = ab.getScabfri();String satS = ab.getScabsat();
    
    if (yearS == null) yearS = "";yearS = yearS.trim();
    if (districtS == null) districtS = "";districtS = districtS.trim();
    if (schoolnumS == null) schoolnumS = "";schoolnumS = schoolnumS.trim();
    if (titleS == null) titleS = "";titleS = titleS.trim();
    if (monS == null) monS = "";monS = monS.trim();
    if (tueS == null) tueS = "";tueS = tueS.trim();
    if (wedS == null) wedS = "";wedS = wedS.trim();
    if (thuS == null) thuS = "";thuS = thuS.trim();
    if (friS == null) friS = "";friS = friS.trim();
    if (satS == null) satS = "";satS = satS.trim();
    // Each text value is cut to its column width (4, 6, 9 or 25) before invalid characters are
    // removed. For example, a 30-character title keeps its first 25 characters before quotes and
    // backslashes are stripped.
    com.belbetec.PamsDataTypes.Util.StringUtil su = new com.belbetec.PamsDataTypes.Util.StringUtil();
    yearS = su.trimData(yearS, 4);
    districtS = su.trimData(districtS, 6);
    schoolnumS = su.trimData(schoolnumS, 9);
    titleS = su.trimData(titleS, 25);
    su = null;
    yearS = removeInvalidChars(yearS, "");
    districtS = removeInvalidChars(districtS, "");
    schoolnumS = removeInvalidChars(schoolnumS, "");
    titleS = removeInvalidChars(titleS, "");
    // The text values go between single quotes in the SQL text, and the day flags go in as the
    // literals true or false produced by parseBoolean. recnum is left to its column default.
    String insS = "insert into scabschedule (scabyear,scabdistrict,scabschool,scabtitle,scabmon,scabtue,scabwed,scabthu,scabfri,scabsat,scabsun) values ('" + yearS + "','" + districtS + "','" + schoolnumS + "','" + titleS + "'," + Boolean.parseBoolean(monS) + "," + Boolean.parseBoolean(tueS) + "," + Boolean.parseBoolean(wedS) + "," + Boolean.parseBoolean(thuS) + "," + Boolean.parseBoolean(friS) + "," + Boolean.parseBoolean(satS) + "," + false + ")";
    
    dlink.executeUpdate(insS, false);
  }
  
  /**
   * Deletes every row whose year, district, school, title and Monday to Saturday flags equal the
   * given values, so duplicate rows are all removed. scabsun is not compared. Errors reach the
   * caller.
   */
  public void deleteExistingRecord(PCLDataLink dlink, scabscheduleRecord ab)
    throws Exception
  {
    String yearS = ab.getScabyear();String districtS = ab.getScabdistrict();String schoolnumS = ab.getScabschool();String titleS = ab.getScabtitle();
    String monS = ab.getScabmon();String tueS = ab.getScabtue();String wedS = ab.getScabwed();String thuS = ab.getScabthu();
    String friS = ab.getScabfri();String satS = ab.getScabsat();
    
    if (yearS == null) yearS = "";yearS = yearS.trim();
    if (districtS == null) districtS = "";districtS = districtS.trim();
    if (schoolnumS == null) schoolnumS = "";schoolnumS = schoolnumS.trim();
    if (titleS == null) titleS = "";titleS = titleS.trim();
    if (monS == null) monS = "";monS = monS.trim();
    if (tueS == null) tueS = "";tueS = tueS.trim();
    if (wedS == null) wedS = "";wedS = wedS.trim();
    if (thuS == null) thuS = "";thuS = thuS.trim();
    if (friS == null) friS = "";friS = friS.trim();
    if (satS == null) satS = "";satS = satS.trim();
    new com.belbetec.PamsDataTypes.Util.StringUtil();
    // These values are only trimmed. They do not pass through trimData or removeInvalidChars, so
    // the caller must supply them in their stored form for the match to succeed.
    String delS = "delete from scabschedule where scabyear=? and scabdistrict=? and scabschool=? and scabtitle=? and scabmon=? and scabtue=? and scabwed=? and scabthu=? and scabfri=? and scabsat=?";
    PreparedStatement sPS = dlink.prepareStatement(delS, false);
    sPS.setString(1, yearS);
    sPS.setString(2, districtS);
    sPS.setString(3, schoolnumS);
    sPS.setString(4, titleS);
    sPS.setBoolean(5, Boolean.parseBoolean(monS));
    sPS.setBoolean(6, Boolean.parseBoolean(tueS));
    sPS.setBoolean(7, Boolean.parseBoolean(wedS));
    sPS.setBoolean(8, Boolean.parseBoolean(thuS));
    sPS.setBoolean(9, Boolean.parseBoolean(friS));
    sPS.setBoolean(10, Boolean.parseBoolean(satS));
    sPS.executeUpdate();
  }
  
  /**
   * Rewrites school, title and the Monday to Saturday flags of the row with the given record
   * number. Year, district and scabsun are left unchanged. Errors reach the caller.
   */
  public void updateExistingRecordByRecnum(PCLDataLink dlink, scabscheduleRecord ab)
    throws Exception
  {
    String recnumS = ab.getScabrecnum();String schoolnumS = ab.getScabschool();String titleS = ab.getScabtitle();
    String monS = ab.getScabmon();String tueS = ab.getScabtue();String wedS = ab.getScabwed();String thuS = ab.getScabthu();
    String friS = ab.getScabfri();String satS = ab.getScabsat();
    
    if (recnumS == null) recnumS = "";recnumS = recnumS.trim();
    if (schoolnumS == null) schoolnumS = "";schoolnumS = schoolnumS.trim();
    if (titleS == null) titleS = "";titleS = titleS.trim();
    // A blank record number, school or title makes the method return silently without updating
    // anything.
    if (recnumS.equals("")) return;if (schoolnumS.equals("")) return;if (titleS.equals("")) { return;
    }
    if (monS == null) monS = "";monS = monS.trim();
    if (tueS == null) tueS = "";tueS = tueS.trim();
    if (wedS == null) wedS = "";wedS = wedS.trim();
    if (thuS == null) thuS = "";thuS = thuS.trim();
    if (friS == null) friS = "";friS = friS.trim();
    if (satS == null) satS = "";satS = satS.trim();
    com.belbetec.PamsDataTypes.Util.StringUtil su = new com.belbetec.PamsDataTypes.Util.StringUtil();
    // The same 9- and 25-character limits and character removal as insertNewRecord are applied, so
    // updated rows stay in the same form as inserted ones.
    schoolnumS = su.trimData(schoolnumS, 9);
    titleS = su.trimData(titleS, 25);
    su = null;
    schoolnumS = removeInvalidChars(schoolnumS, "");
    titleS = removeInvalidChars(titleS, "");
    String upS = "update scabschedule set scabschool=?, scabtitle=?, scabmon=?, scabtue=?, scabwed=?, scabthu=?, scabfri=?, scabsat=? where recnum=?";
    
    PreparedStatement sPS = dlink.prepareStatement(upS, false);
    sPS.setString(1, schoolnumS);
    sPS.setString(2, titleS);
    sPS.setBoolean(3, Boolean.parseBoolean(monS));
    sPS.setBoolean(4, Boolean.parseBoolean(tueS));
    sPS.setBoolean(5, Boolean.parseBoolean(wedS));
    sPS.setBoolean(6, Boolean.parseBoolean(thuS));
    sPS.setBoolean(7, Boolean.parseBoolean(friS));
    sPS.setBoolean(8, Boolean.parseBoolean(satS));
    // The record number is bound as a string, as read from the record object.
    sPS.setString(9, recnumS);
    sPS.executeUpdate();
  }
  
  /**
   * Builds a map from three-digit school number to school name for one year and district. A null
   * result from the sponsor-school reader yields an empty map.
   */
  public HashMap createSchoolsNamesHM(String inyrS, String indistS, Connection inconn)
    throws Exception
  {
    HashMap schoolsHM = new HashMap();
    miscGetSponsorSchools gs = new miscGetSponsorSchools();
    Vector tmpschoolsV = gs.readSponsorSchoolNumbers(inconn, inyrS, indistS, "");
    gs = null;
    if (tmpschoolsV == null) tmpschoolsV = new Vector(1, 1);
    if (tmpschoolsV.size() > 0) {
      for (int sI = 0; sI < tmpschoolsV.size(); sI++) {
        // Each element is taken as a row Vector with district, school number and name in positions
        // 0, 1 and 2.
        Vector tV = (Vector)tmpschoolsV.elementAt(sI);
        String distnumS = StringUtil.scrub(tV.elementAt(0).toString());
        String schnumS = StringUtil.scrub(tV.elementAt(1).toString());
        String schnameS = StringUtil.scrub(tV.elementAt(2).toString());
        // Rows from other districts are skipped, and padding turns a school number of "7" into
        // "007" before it is used as a key.
        if (distnumS.equals(indistS)) { if ((!schnumS.equals("")) && (schnumS.length() < 3)) {
            do {
              schnumS = "0" + schnumS;
            } while (schnumS.length() < 3);
          }
          // A school number that repeats within the district keeps the name from its last row.
          schoolsHM.put(schnumS, schnameS);
        }
      }
    }
    return schoolsHM;
  }
  
  /**
   * Replaces every single quote and every backslash with replaceCharS; a null replacement counts
   * as "". Null or empty input is returned unchanged, and any exception returns the value reached
   * so far.
   */
  public String removeInvalidChars(String invalS, String replaceCharS)
  {
    try
    {
      if (replaceCharS == null) { replaceCharS = "";
      }
      if ((invalS != null) && (invalS.length() > 0)) {
        // replaceAll treats the first argument as a regular expression, and a lone quote matches
        // itself.
        invalS = invalS.replaceAll("'", replaceCharS);
        if (invalS.length() > 0) {
          // Removes one backslash at a time and trims after each removal. For example, " a\b\ "
          // becomes "ab" once the second backslash is gone and the trailing space is trimmed.
          do {
            int slashlocI = invalS.indexOf("\\", 0);
            if (slashlocI > -1) {
              String fpS = invalS.substring(0, slashlocI);
              String spS = "";
              if (slashlocI + 1 < invalS.length()) { spS = invalS.substring(slashlocI + 1, invalS.length());
              }
              invalS = fpS + replaceCharS + spS;
              invalS = invalS.trim();
            }
          } while (invalS.indexOf("\\") > -1);
        }
      }
    }
    catch (Exception e) {}
    return invalS;
  }
  
  /**
   * Reads master-schedule (resource) rows for a year and district, filtered by school list, grade
   * range and period range. It returns a nineteen-column table. Any failure is printed and gives a
   * header-only table.
   */
  public PamsData readMSchedRecords(HashMap myselschsHM, String schoolYearS, String schoolDistrictS, String schoolNumberS, String ingdfS, String ingdtS, String inpdfS, String inpdtS, PCLDataLink dlink)
    throws Exception
  {
    PamsData pd = new PamsData();
    
    Vector headerV = new Vector(1, 1);
    headerV.addElement("sel");
    headerV.addElement("schnum");
    headerV.addElement("dow");
    headerV.addElement("section");
    headerV.addElement("pd");
    headerV.addElement("teacher");
    headerV.addElement("staffid");
    headerV.addElement("course");
    headerV.addElement("gd");
    headerV.addElement("s1");
    headerV.addElement("s2");
    headerV.addElement("s3");
    headerV.addElement("s4");
    headerV.addElement("c1");
    headerV.addElement("c2");
    headerV.addElement("c3");
    headerV.addElement("c4");
    headerV.addElement("rm");
    headerV.addElement("recno");
    pd.set_HEADER(headerV);
    
    HashMap schHM = createSchoolsNamesHM(schoolYearS, schoolDistrictS, dlink.getConnection());
    
    new Vector(1, 1);
    try {
      String schlistS = "";
      if ((myselschsHM != null) && (myselschsHM.size() > 0)) {
        Iterator it = myselschsHM.keySet().iterator();
        while (it.hasNext()) {
          String distkeyS = (String)it.next();
          if (distkeyS == null) { distkeyS = "";
          }
          distkeyS = distkeyS.trim();
          if (!distkeyS.equals("")) {
            Vector mschoolsV = (Vector)myselschsHM.get(distkeyS);
            if ((mschoolsV != null) && (mschoolsV.size() > 0)) {
              for (int mI = 0; mI < mschoolsV.size(); mI++) {
                String mschS = removeInvalidChars(StringUtil.scrub(mschoolsV.elementAt(mI).toString()), "");
                if (!mschS.equals("")) {
                  if (!schlistS.equals("")) { schlistS = schlistS + ",'" + mschS + "'";
                  } else
                    schlistS = "'" + mschS + "'";
                }
              }
            }
          }
        }
      }
      // open grade range when no bounds are given
      if (ingdfS == null) ingdfS = "";ingdfS = ingdfS.trim();
      // With these defaults, an empty grade range covers every two-digit grade from 00 to 99.
      if (ingdfS.equals("")) { ingdfS = "-1";
      }
      if (ingdtS == null) ingdtS = "";ingdtS = ingdtS.trim();
      if (ingdtS.equals("")) { ingdtS = "99";
      }
      // Grade and period are converted with to_number and the '00' format before the range test,
      // and the bounds are inclusive. Rows are ordered by school, teacher, period and grade.
      String selS = "select recnum,reschool,remon,retue,rewed,rethu,refri,resat,resection,reperiod,reteacher,restaffnum,recourse,regrade,resemester,resemester2,resemester3,resemester4,regp1,regp2,regp3,regp4,reroom from resource where reyear=? and redistrict=? and reschool in (" + schlistS + ") " + "and (to_number(regrade,'00')>=? and to_number(regrade,'00')<=?) " + "and (to_number(reperiod,'00')>=? and to_number(reperiod,'00')<=?) " + "order by reschool,reteacher,reperiod,regrade";
      
      PreparedStatement sPS = dlink.prepareStatement(selS, false);
      sPS.setString(1, schoolYearS);
      sPS.setString(2, schoolDistrictS);
      sPS.setInt(3, Integer.parseInt(ingdfS));
      sPS.setInt(4, Integer.parseInt(ingdtS));
      // Period bounds have no default, so an empty or non-numeric value throws
      // NumberFormatException here. The outer catch then returns the header-only table.
      sPS.setInt(5, Integer.parseInt(inpdfS));
      sPS.setInt(6, Integer.parseInt(inpdtS));
      ResultSet sRS = sPS.executeQuery();
      // This record object only supplies the day code strings used to build the dow cell.
      scabscheduleRecord ab = new scabscheduleRecord();
      if ((sRS != null) && (sRS.first())) {
        new HashMap();
        
        do
        {
          String recnoS = StringUtil.scrub(sRS.getString("recnum"));
          String schnumS = StringUtil.scrub(sRS.getString("reschool"));
          String monS = StringUtil.scrub(sRS.getString("remon"));
          String tueS = StringUtil.scrub(sRS.getString("retue"));
          String wedS = StringUtil.scrub(sRS.getString("rewed"));
          String thuS = StringUtil.scrub(sRS.getString("rethu"));
          String friS = StringUtil.scrub(sRS.getString("refri"));
          String satS = StringUtil.scrub(sRS.getString("resat"));
          String sectionS = StringUtil.scrub(sRS.getString("resection"));
          String pdS = StringUtil.scrub(sRS.getString("reperiod"));
          String teaS = StringUtil.scrub(sRS.getString("reteacher"));
          String idS = StringUtil.scrub(sRS.getString("restaffnum"));
          String courseS = StringUtil.scrub(sRS.getString("recourse"));
          String gdS = StringUtil.scrub(sRS.getString("regrade"));
          String sem1S = StringUtil.scrub(sRS.getString("resemester"));
          String sem2S = StringUtil.scrub(sRS.getString("resemester2"));
          String sem3S = StringUtil.scrub(sRS.getString("resemester3"));
          String sem4S = StringUtil.scrub(sRS.getString("resemester4"));
          String load1S = StringUtil.scrub(sRS.getString("regp1"));
          String load2S = StringUtil.scrub(sRS.getString("regp2"));
          String load3S = StringUtil.scrub(sRS.getString("regp3"));
          String load4S = StringUtil.scrub(sRS.getString("regp4"));
          String roomS = StringUtil.scrub(sRS.getString("reroom"));
          
          if ((!schnumS.equals("")) && (schnumS.length() < 3)) {
            do {
              schnumS = "0" + schnumS;
            } while (schnumS.length() < 3);
          }
          
          // build the day-of-week code string from the days flagged "Y"
          String dowS = "";
          try {
            // The codes are concatenated in Monday-to-Saturday order with no separator. For
            // example, Monday and Wednesday flagged "Y" give getMonCodeS() followed by
            // getWedCodeS(). Any value other than exactly "Y" leaves a day out.
            if (monS.equals("Y")) dowS = StringUtil.scrub(ab.getMonCodeS());
            if (tueS.equals("Y")) {
              if (dowS.equals("")) { dowS = StringUtil.scrub(ab.getTueCodeS());
              } else
                dowS = dowS + StringUtil.scrub(ab.getTueCodeS());
            }
            if (wedS.equals("Y")) {
              if (dowS.equals("")) { dowS = StringUtil.scrub(ab.getWedCodeS());
              } else
                dowS = dowS + StringUtil.scrub(ab.getWedCodeS());
            }
            if (thuS.equals("Y")) {
              if (dowS.equals("")) { dowS = StringUtil.scrub(ab.getThuCodeS());
              } else
                dowS = dowS + StringUtil.scrub(ab.getThuCodeS());
            }
            if (friS.equals("Y")) {
              if (dowS.equals("")) { dowS = StringUtil.scrub(ab.getFriCodeS());
              } else
                dowS = dowS + StringUtil.scrub(ab.getFriCodeS());
            }
            if (satS.equals("Y")) {
              if (dowS.equals("")) { dowS = StringUtil.scrub(ab.getSatCodeS());
              } else {
                dowS = dowS + StringUtil.scrub(ab.getSatCodeS());
              }
            }
          }
          catch (Exception getdow) {
            getdow.printStackTrace();
          }
          // School names are looked up by the padded number, so they line up with the keys from
          // createSchoolsNamesHM.
          String schnameS = StringUtil.scrub((String)schHM.get(schnumS));
          
          Vector tV = new Vector(1, 1);
          tV.addElement(new Boolean(false));
          tV.addElement(schnumS + " " + schnameS);
          tV.addElement(dowS);
          tV.addElement(sectionS);
          tV.addElement(pdS);
          tV.addElement(teaS);
          tV.addElement(idS);
          tV.addElement(courseS);
          tV.addElement(gdS);
          tV.addElement(sem1S);
          tV.addElement(sem2S);
          tV.addElement(sem3S);
          tV.addElement(sem4S);
          // The c1 to c4 cells hold regp1 to regp4, and s1 to s4 hold the four semester columns.
          tV.addElement(load1S);
          tV.addElement(load2S);
          tV.addElement(load3S);
          tV.addElement(load4S);
          tV.addElement(roomS);
          tV.addElement(recnoS); pd.addRow((Vector)tV.clone());
          tV = null;
        }
        while (sRS.next());
      } else
      {
        // When nothing matches, a single blank row of nineteen cells (one Boolean and eighteen
        // empty strings) is added, so the grid always has one row.
        Vector tV = new Vector(1, 1);
        tV.addElement(new Boolean(false));
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement(""); pd.addRow((Vector)tV.clone());
        tV = null;
      }
      ab = null;
      sPS = null;
    }
    catch (Exception getmserr)
    {
      getmserr.printStackTrace();
    }
    
    return pd;
  }
  
  /**
   * Builds the ten-column day-of-week selection table, whose columns match the tip names from
   * getABDOWSelTableTips. Day cells are "Y" or "" instead of Booleans, and a failed query leaves
   * only the header and the optional blank row.
   */
  public PamsData readABScheduleRecordsForMschedDOWSelection(HashMap myselschsHM, String schoolYearS, String schoolDistrictS, String schoolNumberS, boolean insertEmptyRowBool, PCLDataLink dlink)
    throws Exception
  {
    PamsData pd = new PamsData();
    try {
      Vector headerV = new Vector(1, 1);
      headerV.addElement("sel");
      headerV.addElement("district");
      headerV.addElement("schnum");
      headerV.addElement("title");
      headerV.addElement("scabmon");
      headerV.addElement("scabtue");
      headerV.addElement("scabwed");
      headerV.addElement("scabthu");
      headerV.addElement("scabfri");
      headerV.addElement("scabsat");
      pd.set_HEADER(headerV);
      
      Vector tV = new Vector(1, 1);
      // The blank row has one Boolean selection cell and nine empty strings, one per header
      // column.
      if (insertEmptyRowBool) {
        tV.addElement(new Boolean(false));
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement("");
        tV.addElement(""); pd.addRow((Vector)tV.clone());
        tV = null;
      }
      new Vector(1, 1);
      try {
        String schlistS = "";
        if ((myselschsHM != null) && (myselschsHM.size() > 0)) {
          Iterator it = myselschsHM.keySet().iterator();
          while (it.hasNext()) {
            String distkeyS = (String)it.next();
            // Unlike readABScheduleRecords, the district key is scrubbed instead of null-checked
            // and trimmed.
            distkeyS = StringUtil.scrub(distkeyS);
            if (!distkeyS.equals("")) {
              Vector mschoolsV = (Vector)myselschsHM.get(distkeyS);
              if ((mschoolsV != null) && (mschoolsV.size() > 0)) {
                for (int mI = 0; mI < mschoolsV.size(); mI++) {
                  String mschS = removeInvalidChars(StringUtil.scrub(mschoolsV.elementAt(mI).toString()), "");
                  if (!mschS.equals("")) {
                    if (!schlistS.equals("")) { schlistS = schlistS + ",'" + mschS + "'";
                    } else
                      schlistS = "'" + mschS + "'";
                  }
                }
              }
            }
          }
        }
        String selS = "select recnum,scabyear,scabdistrict,scabschool,scabtitle,scabmon,scabtue,scabwed,scabthu,scabfri,scabsat from scabschedule where scabyear=? and scabdistrict=? and scabschool in (" + schlistS + ") " + "order by scabschool,scabtitle";
        
        PreparedStatement sPS = dlink.prepareStatement(selS, false);
        sPS.setString(1, schoolYearS);
        sPS.setString(2, schoolDistrictS);
        // A failed executeQuery is printed and leaves sRS null, so the check below adds no rows
        // and the method does not stop.
        ResultSet sRS = null;
        try {
          sRS = sPS.executeQuery();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        if ((sRS != null) && (sRS.first())) {
          new HashMap();
          String monS = "";String tueS = "";String wedS = "";String thuS = "";String friS = "";String satS = "";
          
          do
          {
            // The record number is read but not kept, so this table has no recno column.
            StringUtil.scrub(sRS.getString("recnum"));
            String schnumS = StringUtil.scrub(sRS.getString("scabschool"));
            String titleS = StringUtil.scrub(sRS.getString("scabtitle"));
            
            if ((!schnumS.equals("")) && (schnumS.length() < 3)) {
              do {
                schnumS = "0" + schnumS;
              } while (schnumS.length() < 3);
            }
            // Each day cell is "Y" when the stored value reads as true and "" otherwise; see
            // getDOWValue.
            monS = getDOWValue("scabmon", sRS);
            tueS = getDOWValue("scabtue", sRS);
            wedS = getDOWValue("scabwed", sRS);
            thuS = getDOWValue("scabthu", sRS);
            friS = getDOWValue("scabfri", sRS);
            satS = getDOWValue("scabsat", sRS);
            
            tV = new Vector(1, 1);
            tV.addElement(new Boolean(false));
            // The district cell repeats the requested district parameter instead of the value
            // stored in the row.
            tV.addElement(schoolDistrictS);
            tV.addElement(schnumS);
            tV.addElement(titleS);
            tV.addElement(monS);
            tV.addElement(tueS);
            tV.addElement(wedS);
            tV.addElement(thuS);
            tV.addElement(friS);
            tV.addElement(satS); pd.addRow((Vector)tV.clone());
            tV = null;
          }
          while (sRS.next());
        }
        
        sPS = null;
      }
      catch (Exception getcrserr)
      {
        getcrserr.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pd;
  }
  
  // Maps a boolean column value to "Y" when true, otherwise "".
  public String getDOWValue(String dowelementS, ResultSet sRS) throws Exception
  {
    String dowS = "";
    try {
      dowS = StringUtil.scrub(sRS.getString(dowelementS));
      // Only a value that starts with a lowercase "t" counts as true, so "f", "false", an empty
      // value or null all give "". A read failure is printed and also returns "".
      if (dowS.startsWith("t")) {
        dowS = "Y";
      }
      else
      {
        dowS = "";
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return dowS;
  }
  
  /**
   * Returns a fixed identification string; this method has package access only.
   */
  String getVersion()
  {
    return "v03.05.15.1 JQD";
  }
}
