/*
 * Loads, saves and deletes referral records (table sblcmast) and their meeting records (table
 * sblcmeet) for one student in one district, and returns results as PamsData tables. getReferral
 * first runs testReferNums, which renumbers duplicate referral numbers in place. It then reads the
 * referrals and nests them with the meeting records from getMeeting in a single row whose columns
 * are "ref" and "meet". saveReferral writes one sblcmast row and then answers with a fresh
 * getReferral, so every save also runs the renumbering. saveData and deleteRef edit sblcmeet rows,
 * and prepare binds the parameters for most of the queries.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.sbMeetingRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.sbMeetingUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.Vector;

public class webSblcEd
{
/**
 * Returns a one-row table whose "ref" cell holds the student's referrals, ordered by referral
 * number, and whose "meet" cell holds getMeeting's result for the same param map. Each parameter
 * falls back only when its lookup throws, for example when the value is not a String. A key that
 * is simply absent yields null, not the fallback.
 */
public static PamsData getReferral (Connection con, HashMap param, secAdd sa){

  PamsData pd = new PamsData();
  PCLDataLink dlink = new PCLDataLink(con);

  String year;

  try{
    year = (String) param.get("year");
  }
  catch (Exception e){
    year = sa.getCurrentYear();
      }

  String district;
  try{
    district = (String) param.get("district");
  }
  catch (Exception e){
    district = sa.getDistrict();
      }

  String school;
  try{
    school = (String) param.get("school");
  }
  catch (Exception e){
    school = "";
      }

  String sidno;
  try{
    sidno = (String) param.get("sidno");
  }
  catch (Exception e){
    sidno = "";
      }

  // Renumbering runs before the select, so the referral numbers returned already reflect any
  // corrections it wrote.
  testReferNums(dlink,sidno,district,sa);

//sql is getting the referral data by the student in a given district.
String sql= "SELECT recnum, sbrefernum, sbreftype, sbrefbypos, sbrefbyname, sbrefreas1, sbrefreas2, " +
                  "sbrefreas3, sbrefreas4, sbstrength, sbparcontdate, sbparcontmeth, sbnextmeetdate, " +
                  "sbrefcomm, sbresults, sbdecis, sbdecisdate, sbrefintcodes, sbrefpersonassigned, " +
                  "sbrefcompletedate, sbdewsreasonAttn, sbdewsreasonDisc, sbdewsreasonGrade, " +
                  "sbrefdate, sbuuid FROM sblcmast where sbsidno = ? and sbdistrict = ? ";

          sql += " order by sbrefernum";

  try{
      // prepare creates a scrollable result set, which the last() and beforeFirst() calls below
      // depend on.
      PreparedStatement ps = prepare(con, sql, new Object[] {sidno, district});
      ResultSet rs = ps.executeQuery();
      // last() is false when the student has no referrals; the referral table then has neither a
      // header nor rows.
      if(rs.last()){ //checks to build the data table
          Vector headerV = new Vector(1,1);
          for(int a = 1; a<= rs.getMetaData().getColumnCount();a++){
              String col = rs.getMetaData().getColumnName(a);
              col = (col == null ? "" : col.trim());
              headerV.addElement(col);
          }
          pd.set_HEADER(headerV);

          int numCol = rs.getMetaData().getColumnCount();
          boolean use = true;
          rs.beforeFirst();
          while(rs.next())
          {
              Vector v = new Vector();
              for(int i = 0; i < numCol; i++)
              {
                  String st = rs.getString(i+1);
                  // Column index 2 is sbreftype. A null there becomes "SBLC Referral", and a
                  // non-null value is kept untrimmed. Every other column has null turned into ""
                  // and is trimmed.
                  if(i == 2)
                  {
                      if(st == null)
                      {
                          st = "SBLC Referral";
                      }
                  }
                  else
                  {
                    st = ((st == null) ? "" : st.trim());
                  }
                  v.add(st);
              }
              pd.addRow(v);
          }
      }
      ps.close();
  }
  catch(Exception e){
      System.out.println("error in getReferral(): " + e.toString());
      e.printStackTrace();
  }
  // Meetings are read with the same param map, so the referral number that selects them comes from
  // param's "refNum" and not from the rows read above.
  PamsData meetPD = getMeeting(con,param,sa);
  PamsData result = new PamsData();
  Vector   headerV = new Vector();
  headerV.add("ref");
  headerV.add("meet");

  Vector rowV = new Vector();
  rowV.add(pd);
  rowV.add(meetPD);
  try
  {
    result.addRow(rowV);
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
  result.set_HEADER(headerV);
  return result;
}

/**
 * Inserts a new sblcmast row when param's "update" is missing or false, and otherwise updates the
 * row whose recnum is param's "recnum". It then returns getReferral's combined referral/meeting
 * table instead of a save status, so callers only learn of a failed save from the data they get
 * back. The values are placed into the SQL text as quoted literals rather than bound.
 */
public static PamsData saveReferral (Connection con, HashMap param, secAdd sa)
{

  PamsData     pd = new PamsData();
  PCLDataLink  dlink = new PCLDataLink(con);
  String       sql = "";
  int          refNum = 0;
  boolean      update = false;
  String       refStrS = "";

  String year;
  try
  {
      year = StringUtil.scrub((String) param.get("year"));
  }
  catch (Exception e)
  {
      year = sa.getCurrentYear();
  }

  String district;
  try
  {
      district = StringUtil.scrub((String) param.get("district"));
  }
  catch (Exception e)
  {
      district = sa.getDistrict();
  }

  String school;
  try
  {
      school = StringUtil.scrub((String) param.get("school"));
  }
  catch (Exception e)
  {
      school = "";
  }

  String sidno;
  try
  {
      sidno = StringUtil.scrub((String) param.get("sidno"));
  }
  catch (Exception e)
  {
      sidno = "";
  }

    String fname;
  try
  {
      fname = StringUtil.scrub((String) param.get("fname"));
  }
  catch (Exception e)
  {
      fname = "";
  }

    String lname;
  try
  {
      lname = StringUtil.scrub((String) param.get("lname"));
  }
  catch (Exception e)
  {
      lname = "";
  }

    String midname;
    try
    {
        midname = StringUtil.scrub((String) param.get("midname"));
    }
    catch (Exception e)
    {
        midname = "";
    }

    String rdate; //referral date (sbrefdate)
    try
    {
        rdate = StringUtil.scrub((String) param.get("rdate"));
        // A blank date, or an exception while reading it, leaves the variable null. The insert
        // then writes a bare null and the update writes "= NULL" instead of a quoted empty string.
        // The same holds for the four dates below.
        if(rdate.equals("")) {rdate = null;}
    }
    catch (Exception e)
    {
        rdate= null;
    }

    String contactDate; //contact date (sbparcontdate)
    try
    {
        contactDate = StringUtil.scrub((String) param.get("contactDate"));
        if(contactDate.equals("")) {contactDate = null;}
    }
    catch (Exception e)
    {
        contactDate= null;
    }

   String compDate; //completed date (sbrefcompletedate)
  try
  {
      compDate = StringUtil.scrub((String) param.get("compDate"));
      if(compDate.equals("")) {compDate = null;}
  }
  catch (Exception e)
  {
      compDate = null;
  }

  String refMeetingDate; //referral meeting date (sbnextmeetdate)
  try
  {
      refMeetingDate = StringUtil.scrub((String) param.get("refMeetingDate"));
      if(refMeetingDate.equals("")) {refMeetingDate = null;}
  }
  catch (Exception e)
  {
      refMeetingDate = null;
  }

   String decDate; //decision date (sbdecisdate)
  try
  {
      decDate = StringUtil.scrub((String) param.get("decDate"));
      if(decDate.equals("")) {decDate = null;}
  }
  catch (Exception e)
  {
      decDate = null;
  }

  String refType;
  try
  {
      refType = StringUtil.scrub((String) param.get("reftype"));
  }
  catch (Exception e)
  {
      refType = "";
  }

    String refByPos;
  try
  {
      refByPos = StringUtil.scrub((String) param.get("refByPos"));
  }
  catch (Exception e)
  {
      refByPos = "";
  }

  String refByName;
  try
  {
      refByName = StringUtil.scrub((String) param.get("refByName"));
  }
  catch (Exception e)
  {
      refByName = "";
  }

  String refReason1;
  try
  {
      refReason1 = StringUtil.scrub((String) param.get("refReason1"));
  }
  catch (Exception e)
  {
      refReason1 = "";
  }

  String refReason2;
  try
  {
      refReason2 = StringUtil.scrub((String) param.get("refReason2"));
  }
  catch (Exception e)
  {
      refReason2 = "";
  }

  String refReason3;
  try
  {
      refReason3 = StringUtil.scrub((String) param.get("refReason3"));
  }
  catch (Exception e)
  {
      refReason3 = "";
  }

  String refReason4;
  try
  {
      refReason4 = StringUtil.scrub((String) param.get("refReason4"));
  }
  catch (Exception e)
  {
      refReason4 = "";
  }

  String refStrength;
  try
  {
      refStrength = StringUtil.scrub((String) param.get("refStrength"));
  }
  catch (Exception e)
  {
      refStrength = "";
  }

  String contactMethod;
  try
  {
      contactMethod = StringUtil.scrub((String) param.get("contactMethod"));
  }
  catch (Exception e)
  {
      contactMethod = "";
  }

  String decision;
  try
  {
      decision = StringUtil.scrub((String) param.get("decision"));
  }
  catch (Exception e)
  {
      decision = "";
  }

  String assigned;
  try
  {
      assigned = StringUtil.scrub((String) param.get("assigned"));
  }
  catch (Exception e)
  {
      assigned = "";
  }

  String intervention;
  try
  {
      intervention = StringUtil.scrub((String) param.get("intervention"));
  }
  catch (Exception e)
  {
      intervention = "";
  }

  String finalT;
  try
  {
      finalT = StringUtil.scrub((String) param.get("final"));
  }
  catch (Exception e)
  {
      finalT = "";
  }

  String teamAss;
  try
  {
      teamAss = StringUtil.scrub((String) param.get("teamAss"));
  }
  catch (Exception e)
  {
      teamAss = "";
  }

  try
  {
      // Without a Boolean under "update", update stays false and the method inserts.
      update = ((Boolean) param.get("update")).booleanValue();
  }
  catch (Exception e){}

  try
  {
      // refNum must be an Integer in param; any other type gives 0, which becomes the new row's
      // sbrefernum.
      refNum = ((Integer) param.get("refNum")).intValue();
  }
  catch (Exception e)
  {
      refNum = 0;
  }

  String recnum;
  try
  {
    recnum = StringUtil.scrub((String) param.get("recnum"));
  }
  catch (Exception e)
  {
    recnum = "0";
  }

  // Today is written through Date.toString(), so the create and change dates are stored as that
  // text form.
  Date Today = new Date();
  String WhoEditing = "";
  String Version = "";
  // The session ID is what goes into the sbcreateip and sbchangeip columns.
  String whoIP = sa.getSessionID();
  try
  {
      // Falls back to "Web" only when reading the version throws, not when the key is missing.
      Version = StringUtil.scrub((String) param.get("version"));
  }
  catch (Exception e)
  {
      Version = "Web";
  }

  try
  {
      // Stored as the editor name, for example user "jdoe" becomes "jdoe/Server".
      WhoEditing = sa.getUserName() + "/Server";
  }
  catch (Exception e)
  {
      WhoEditing = "/Server";
  }

  boolean sendEmail;
  try
  {
      sendEmail = ((Boolean) param.get("sendEmail")).booleanValue();
  }
  catch (Exception e)
  {
      sendEmail = false;
  }

  if(!update)
  {
      // A new random UUID is generated for each insert; an update leaves the existing sbuuid
      // untouched.
      String sbuuid = UUID.randomUUID().toString();
      // The column list and the VALUES list must stay in the same order. Note the mapping:
      // assigned goes to sbrefcomm, finalT to sbresults and teamAss to sbrefpersonassigned.
      sql = "INSERT INTO sblcmast (sbdistrict, sbschool, sblname, sbfname, sbmidname," +
              "sbreftype, sbrefbypos, sbrefbyname, sbrefreas1, sbrefreas2, sbrefreas3, sbrefreas4," +
              "sbstrength, sbparcontmeth, sbdecis, sbrefcomm, sbrefintcodes, sbresults, sbrefpersonassigned," +
              "sbrefernum, sbsidno, sbcreatewho, sbcreatedate, sbcreateversion, sbcreateip, sbrefdate, sbparcontdate, sbnextmeetdate, sbdecisdate, sbrefcompletedate, sbuuid) " +
              "VALUES ('" + district +
              "', '" + school +
              "', '" + lname +
              "', '" + fname +
              "', " + "'" + midname +
              "', '" + refType +
              "', '" + refByPos +
              "', '" + refByName +
              "', " + "'" + refReason1 +
              "', '" + refReason2 +
              "', '" + refReason3 +
              "', " + "'" + refReason4 +
              "', '" + refStrength +
              "', '" + contactMethod +
              "', '" + decision +
              "', " + "'" + assigned +
              "', '" + intervention +
              "', '" + finalT +
              "', " + "'" + teamAss +
              "', '" + refNum +
              "', '" + sidno +
              "', " + "'" + WhoEditing +
              "', '" + Today +
              "', '" + Version +
              "', '" + whoIP +
              "', ";
            if (rdate != null)
                sql += "'" + rdate+ "', ";
            else
                sql += "null" + ", ";
            if  (contactDate != null)
                sql += "'" + contactDate + "', ";
            else
                sql += "null" + ", ";
            if (refMeetingDate != null)
                sql += "'" + refMeetingDate + "', ";
            else
                sql += "null" + ", ";
            if (decDate != null)
                sql += "'" + decDate + "', ";
            else
                sql += "null" + ", ";
            if (compDate != null)
                sql += "'" + compDate + "', ";
            else
                sql += "null" + ", ";
            // sbuuid closes the VALUES list, which is why it is the only value not followed by a
            // comma.
            sql += "'" + sbuuid+ "')";

  }
  else
  {
      // The update leaves district, school, student names, sidno and sbrefernum untouched, and it
      // records the change audit columns instead of the create columns.
      sql = "UPDATE sblcmast SET sbreftype = '" + refType +
              "', sbrefbypos = '" + refByPos +
              "', " + "sbrefbyname = '" + refByName +
              "', sbrefreas1 = '" + refReason1 +
              "', " + "sbrefreas2 = '" + refReason2 +
              "', sbrefreas3 = '" + refReason3 +
              "', " + "sbrefreas4 = '" + refReason4 +
              "', sbstrength = '" + refStrength +
              "', " + "sbparcontmeth = '" + contactMethod +
              "', sbdecis = '" + decision +
              "', " + "sbrefcomm = '" + assigned +
              "', sbrefintcodes = '" + intervention +
              "', " + "sbresults = '" + finalT +
              "', sbrefpersonassigned = '" + teamAss +
              "', " + "sbchangewho = '" + WhoEditing +
              "', sbchangedate = '" + Today +
              "', " + "sbchangeversion = '" + Version +
              "', sbchangeip = '" + whoIP + "', ";
              if (rdate != null)
                  sql += "sbrefdate  = '" + rdate + "', ";
              else
                  sql += "sbrefdate = NULL" + ", ";
              if  (contactDate != null)
                  sql += "sbparcontdate  = '"+ contactDate + "', ";
              else
                  sql += "sbparcontdate = NULL" + ", ";
              if (refMeetingDate != null)
                  sql += "sbnextmeetdate  = '"+  refMeetingDate + "', ";
              else
                  sql += "sbnextmeetdate = NULL" + ", ";
              if (decDate != null)
                  sql += "sbdecisdate  = '" + decDate + "', ";
              else
                  sql += "sbdecisdate = NULL" + ", ";
              // The completed date is the last SET item, so it ends with a space instead of a
              // comma, ahead of the WHERE clause.
              if (compDate != null)
                  sql += "sbrefcompletedate  = '" + compDate + "' ";
              else
                  sql += "sbrefcompletedate = NULL"+ " ";
      sql += "WHERE recnum = '" + recnum + "'";
  }

  boolean goodSave = false;

  try {
      // goodSave becomes true only if execute returns without throwing; a failure is printed and
      // the method carries on to reload the data.
      dlink.execute(sql);
      goodSave = true;
  }
  catch (Exception e) {
      System.out.println("Error saving ref: " + e.toString());
      e.printStackTrace();
  }

  // This reload runs whether or not the save worked, and it runs testReferNums again.
  pd = getReferral(con,param,sa); //set pd back to the referral data table and get the meeting data set

  //need to determine whether an email needs to be sent
  if(!update && goodSave && sendEmail) {
      try {
          new sbEmail().processEmail(con,param,sa);
      }
      catch (Exception e){
          miscLogFile.logStackTrace("", getTitle(), "Error with sending email", e.getStackTrace());
      }
  }

  return pd;
}

/**
 * Returns one row per meeting of the selected referral, each row holding a single sbMeetingRecord
 * built by sbMeetingUtility from the sblcmeet rows. If there are no meetings, the table has no
 * rows.
 */
public static PamsData getMeeting (Connection con, HashMap param, secAdd sa)
{
  PamsData pd = new PamsData();
  PCLDataLink dlink = new PCLDataLink(con);
  PamsData    returnData = new PamsData();


  String refNum;
  try
  {
    // refNum is expected as a String here. If param holds it as an Integer, as saveReferral reads
    // it, the cast throws and referNum becomes 0.
    refNum = (String) param.get("refNum");
  }
  catch (Exception e)
  {
    refNum = "";
  }

  int referNum;
  // An empty value or the "Select Referral" choice means no referral is chosen; 0 is then used as
  // the referral number.
  if(refNum != null &&
     !refNum.equals("") &&
     !refNum.equals("Select Referral"))
  {
      referNum = Integer.parseInt(refNum);
  }
  else
  {
      referNum = 0;
  }

  String district;
  try
  {
    district = (String) param.get("district");
  }
  catch (Exception e)
  {
    district = "";
  }



  String school;
  try
  {
    school = (String) param.get("school");
  }
  catch (Exception e)
  {
    school = "";
  }

  String sidno;
  try
  {
    sidno = (String) param.get("sidno");
  }
  catch (Exception e)
  {
    sidno = "";
  }

  //sql is getting the meeting data by the student in a given district.
  String sql= "SELECT * FROM sblcmeet WHERE sbrefernum = " + referNum +
              " AND sbdistrict = ? " +
              "AND sbsidno = ? ORDER BY sbmeetnum";


  try
  {
      PreparedStatement ps = prepare(con, sql, new Object[] {district, sidno});
      ResultSet rs = ps.executeQuery();
      // first() is false when no meetings match; pd then stays empty and sbMeetingUtility receives
      // a table without a header.
      if(rs.first())
      { //checks to build the data table
          Vector rowV = new Vector(1,1);
          Vector headerV = new Vector(1,1);
          for(int a = 1; a<= rs.getMetaData().getColumnCount();a++)
          {
                String col = rs.getMetaData().getColumnName(a);
                col = (col == null ? "" : col.trim());
                headerV.addElement(col);
          }
          pd.set_HEADER(headerV);
          rs.beforeFirst();
          int numCol = rs.getMetaData().getColumnCount();
          while(rs.next())
          {
                Vector v = new Vector();
                for(int i = 0; i < numCol; i++)
                {
                    String st = rs.getString(i+1);
                    st = ((st == null) ? "" : st.trim());
                    v.add(st);
                }
                pd.addRow(v);
          }

          // Rewinds pd's cursor after filling it, so the next reader of pd starts at the first
          // row.
          pd.beforeFirst();
      }
      ps.close();
  }
  catch(Exception e)
  {
      e.printStackTrace();
  }




  sbMeetingUtility mu = new sbMeetingUtility();
  mu.setPamsData(pd);
  sbMeetingRecord[] mr = mu.getMeetingRecordArray();

  try
  {
    for(int i = 0; i<mr.length; i++)
    {
      Vector rowV = new Vector(1,1);
      rowV.addElement(mr[i]);
      returnData.addRow(rowV);
    }
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
  return returnData;
}

/**
 * Saves one sblcmeet record from the "studata" table, whose rows pair a column name ("element")
 * with a value ("item"). A recnum of "0" means insert; any other recnum updates that row. The
 * reply is one row of result, message and recnum; result is "succeeded" only on a good save, and
 * recnum holds the new key after an insert.
 */
public static PamsData saveData (Connection con, HashMap param, secAdd sa)
{
  boolean      goodSave;
  PCLDataLink  dlink = new PCLDataLink(con);
  PamsData     pd = new PamsData();
  PamsData     data = (PamsData) param.get("studata");
  String       recnum = StringUtil.scrub((String) param.get("recnum"));
  SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
  String year = StringUtil.scrub((String) param.get("year"));

  String district = StringUtil.scrub((String) param.get("district"));
  String school = StringUtil.scrub((String) param.get("school"));
  String sidno = StringUtil.scrub((String) param.get("sidno"));
  String referNum = StringUtil.scrub((String) param.get("refernum"));
  String meetNum = StringUtil.scrub((String) param.get("meetnum"));
  String lname = StringUtil.scrub((String) param.get("lname"));
  String fname = StringUtil.scrub((String) param.get("fname"));
  String exceptionError = "";

  boolean newrecord = false;
  // recnum is trimmed before the compare, so " 0 " also counts as a new record.
  if(recnum.trim().equals("0")){
      newrecord = true;
  }

  Vector headerV = new Vector();
  headerV.add("result");
  headerV.add("message");
  headerV.add("recnum");
  // The header is set before the early return, so the failure reply has the same three columns as
  // the normal reply.
  pd.set_HEADER(headerV);


  // Without a referral number, nothing is written and the reply carries "failed", a message and
  // the unchanged recnum.
  if(referNum.equals("")){

      Vector messageV = new Vector(1,1);
      String message = "failed";
      messageV.addElement(message);
      messageV.addElement("A referral number must be choosen before data can be saved. Please select a Referral # on the Referral tab to continue.");
      messageV.addElement(recnum);
      try
      {
          pd.addRow(messageV);
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
      return pd;
  }

  String insertSql = "INSERT INTO sblcmeet (";
  String valuesSql = ") VALUES (";
  String updateSql = "UPDATE sblcmeet SET ";
  Vector values = new Vector();

  try {

      HashSet meetColumns = getMeetColumns(con);
      while(data.next())
      {
          boolean skip = false;
          String element = data.getString("element");
          String item = data.getString("item");

          // Only elements that name a real sblcmeet column, compared trimmed and in lower case,
          // reach the SQL. Rows with unknown or null names are dropped, so the placeholders and
          // the values stay in step.
          if(element == null || !meetColumns.contains(element.trim().toLowerCase()))
          {
              skip = true;
          }

          if(!skip) //build the sql
           {
              element = element.trim();
              if (newrecord)
                  {
                  insertSql += element + ",";
                  valuesSql += "?,";
                  }
              else
                  {
                  updateSql += element + " = ?,";
                  }
              String value = (item == null) ? "" : item.trim();
              // A blank item is stored as null, which prepare binds as a VARCHAR null.
              values.add(value.equals("") ? null : value);
          }
      }


  }
  catch (Exception e) {
      e.printStackTrace();
  }



   // The insert always ends with these six key columns. Their values are appended to values in the
   // same order further down, after the element values.
   insertSql += "sbsidno,sblname,sbfname,sbschool,sbdistrict,sbrefernum";
   valuesSql += "?,?,?,?,?,?";

  String finalSql = "";

  if(newrecord){finalSql = insertSql + valuesSql + ")";}
  else {
      // Drops the trailing comma left after the last "column = ?" item.
      updateSql = updateSql.substring(0,updateSql.length()-1);
      updateSql += " WHERE recnum = ?";
      finalSql = updateSql;
  }

  try {

      Vector semKeysV = new Vector();

      String errmessage = "";
      String warnmessage = "";
      // Both messages start empty and nothing here changes them, so these log lines record empty
      // text and the save branch below runs.
      miscLogFile.log(sa.getUserName(), "SBLC Editor", "errmessage = " + errmessage );
      miscLogFile.log(sa.getUserName(), "SBLC Editor", "warnmessage = " + warnmessage );
      if(!warnmessage.trim().equals(""))
      {
          System.out.println("Record Saved \n" + "WARNING! " + warnmessage);
          exceptionError = "Record Saved \n" + "WARNING! " + warnmessage;
      }
      if(errmessage.trim().equals(""))
      {
          if(newrecord)
          {
              values.add(sidno);
              values.add(lname);
              values.add(fname);
              values.add(school);
              values.add(district);
              // The referral number is bound as an int. A non-numeric referNum throws here, and
              // the outer catch turns that into a failed save with an error message.
              values.add(Integer.valueOf(referNum.trim()));
          }
          else
          {
              // recnum is the last value because the WHERE placeholder comes after every SET
              // placeholder.
              values.add(recnum);
          }
          PreparedStatement ps = prepare(con, finalSql, values.toArray());
          try
          {
              ps.executeUpdate();
          }
          finally
          {
              ps.close();
          }
          goodSave = true;
      }
      else
      {
          exceptionError = errmessage;
          goodSave = false;
      }
  }
  catch (Exception e) {
      e.printStackTrace();
      exceptionError = "An Error occurred while trying to save the data " +e.getMessage().toString();
      goodSave = false;
  }

// An insert does not return its generated key here, so the row is found again by district, school,
// student, referral number and param's "meetnum". If several rows match, the first one's recnum is
// used.
if(newrecord)
  {
  // Get an assigned recnum back to the user
  try {
    String recSql = "SELECT recnum FROM sblcmeet WHERE sbdistrict = ? AND " +
      "sbschool = ? AND " +
      "sbsidno = ? AND " +
      "sbrefernum = ? AND " +
      "sbmeetnum = ?";
    PreparedStatement ps = prepare(con, recSql, new Object[] {district, school, sidno, referNum, meetNum});
    ResultSet rs = ps.executeQuery();
    if(rs.first())
    {
      recnum = rs.getString("recnum");
    }
    else System.out.println("UNable to retrieve recnum for new record");
    ps.close();
  }
  catch (Exception e) {
    e.printStackTrace();
    exceptionError = e.getMessage().toString();
  }
}
  Vector messageV = new Vector(1,1);
  String message = "";
  if(goodSave) message = "succeeded";
  messageV.addElement(message);
  messageV.addElement(exceptionError);
  messageV.addElement(recnum);
  try
  {
    pd.addRow(messageV);
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
  return pd;
}
/**
 * Creates a scrollable, read-only statement and binds the values in order to placeholders 1 to n.
 * A null becomes a VARCHAR null, an Integer is bound with setInt, and anything else is cast to
 * String. The scrollable type is what lets callers use first(), last() and beforeFirst().
 */
private static PreparedStatement prepare(Connection con, String sql, Object[] values) throws Exception
{
  PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
  for(int i = 0; i < values.length; i++)
  {
      if(values[i] == null) ps.setNull(i + 1, Types.VARCHAR);
      else if(values[i] instanceof Integer) ps.setInt(i + 1, ((Integer) values[i]).intValue());
      else ps.setString(i + 1, (String) values[i]);
  }
  return ps;
}

/**
 * Runs one parameterised statement and closes it in the finally block even when execute throws,
 * leaving the caller to handle the exception.
 */
private static void executeStatement(Connection con, String sql, Object[] values) throws Exception
{
  PreparedStatement ps = prepare(con, sql, values);
  try
  {
      ps.execute();
  }
  finally
  {
      ps.close();
  }
}

/**
 * Collects sblcmeet's column names, trimmed and in lower case, as the allow-list for saveData. The
 * WHERE 1 = 0 condition returns no rows, so only the metadata is read.
 */
private static HashSet getMeetColumns(Connection con) throws Exception
{
  HashSet names = new HashSet();
  Statement st = con.createStatement();
  try
  {
      ResultSetMetaData md = st.executeQuery("SELECT * FROM sblcmeet WHERE 1 = 0").getMetaData();
      for(int a = 1; a <= md.getColumnCount(); a++)
      {
          String col = md.getColumnName(a);
          if(col != null) names.add(col.trim().toLowerCase());
      }
  }
  finally
  {
      st.close();
  }
  return names;
}

/**
 * Formats a value as an SQL literal followed by a comma: null or blank gives "null,", and " abc "
 * gives "'abc',".
 */
private static String fixData(String data)
{
  if(data == null) data = "";
  data = data.trim();
  if(data.equals("")) data = "null,";
  else data = "'" + data + "',";
  return data;
}

/**
 * Deletes either one meeting or a whole referral and returns an empty PamsData. Each DELETE has
 * its own try block, so a failure is printed and the statements after it still run.
 */
public static PamsData deleteRef(Connection con, HashMap param, secAdd sa)
{

  PamsData pd = new PamsData();
  PCLDataLink  dlink = new PCLDataLink(con);

  String   recnum;
    try{
    recnum = (String) param.get("recnum");
  }
  catch (Exception e) {
    recnum = "";
  }

  String   refnum;
    try{
    refnum = (String) param.get("refnum");
  }
  catch (Exception e) {
    refnum = "";
  }

  String   sidno;
    try{
    sidno = (String) param.get("sidno");
  }
  catch (Exception e) {
    sidno = "";
  }

  String   district;
    try{
    district = (String) param.get("district");
  }
  catch (Exception e) {
    district = "";
  }

  String   school;
    try{
    school = (String) param.get("school");
  }
  catch (Exception e) {
    school = "";
  }

  Boolean   ref;
    try{
    // ref is a boxed Boolean and is unboxed by the if below.
    ref = (Boolean) param.get("ref");
  }
  catch (Exception e) {
    ref = false;
  }

  String sql1, sql2, sql3, sqlMeet; //delete statements

  // The referral row is removed by recnum. Its meetings and interventions are matched by student,
  // district, referral number and school, because those tables are not keyed to the sblcmast
  // recnum.
  if(ref){ //delete the referral together with its meeting and intervention records
    sql1 = "DELETE from sblcmast where recnum = ?";
    try{
        executeStatement(con, sql1, new Object[] {recnum});
    }
    catch (Exception e){
        System.out.println("couldnt delete: " + e.toString());
        e.printStackTrace();
    }
    sql2 = "DELETE FROM sblcmeet WHERE sbsidno = ? AND sbdistrict = ? AND sbrefernum = " +
        "? AND sbschool = ?";
    try{
        executeStatement(con, sql2, new Object[] {sidno, district, refnum, school});
    }
    catch (Exception e){
      System.out.println("couldnt delete meeting: " + e.toString());
      e.printStackTrace();
    }
    sql3 = "DELETE FROM sblcint WHERE sbsidno = ? AND sbdistrict = ? AND sbrefernum = " +
        "? AND sbschool = ?";
    try{
        executeStatement(con, sql3, new Object[] {sidno, district, refnum, school});
    }
    catch (Exception e){
      System.out.println("couldnt delete sblcint : " + e.toString());
      e.printStackTrace();
    }
  }
  else{ //just delete the one sblcmeet record
      sqlMeet = "DELETE FROM sblcmeet WHERE recnum = ?";
      try{
          executeStatement(con, sqlMeet, new Object[] {recnum});
      }
      catch (Exception e){
          System.out.println("couldnt delete meeting: " + e.toString());
          e.printStackTrace();
      }
  }
  return pd;
}

/**
 * Walks the student's referrals sorted by number and gives each duplicate the next free number,
 * carrying the sblcmeet rows of the same referral number and school along with it. Gaps are kept.
 * For example, numbers 1,1,2 become 1,2,3, while 1,3 stays unchanged because 3 exceeds the
 * expected 2. Update errors are logged per statement and the walk continues.
 */
private static void testReferNums(PCLDataLink dlink, String sidno, String dist, secAdd sa)
{
    ResultSet rs = null;
    int tempReferNum;
    int tempIntRef;

    try
    {
        sidno = StringUtil.scrub(sidno);
        dist = StringUtil.scrub(dist);
        String sql = "SELECT recnum, sbschool, sbrefernum FROM sblcmast WHERE sbsidno = '" + sidno + "' AND " +
          "sbdistrict = '" + dist + "' " +
          "ORDER BY sbrefernum, sbschool";

        rs = dlink.executeQuery(sql);
        if (rs != null)
        {
            rs.beforeFirst();
            // The result of next() is not checked. With no referrals, reading the first row throws
            // and the outer catch logs it, so nothing is changed.
            rs.next();
            String initRefNum = StringUtil.scrub(rs.getString("sbrefernum"));
            tempIntRef = Integer.parseInt(initRefNum) + 1; //at first check, expect the referral number to be the next or the same as the first

            while(rs.next())
            {
                String referNum = StringUtil.scrub(rs.getString("sbrefernum"));
                tempReferNum = Integer.parseInt(referNum);

                // Example: after 1, the expected number is 2; meeting a 5 sets the expected number
                // to 6 without changing that row.
                if(tempIntRef < tempReferNum) //gap in the numbering: continue counting from this referral number
                {
                    tempIntRef = tempReferNum + 1;
                    continue;
                }

                // Example with 1,1,2: the second 1 differs from the expected 2, so it is rewritten
                // to 2 and the expected number becomes 3. The old 2 then differs from 3 and
                // becomes 3.
                if(tempIntRef != tempReferNum)
                {
                    String school = StringUtil.scrub(rs.getString("sbschool"));
                    String recnum = StringUtil.scrub(rs.getString("recnum"));

                    // Meetings are looked up with the old referral number and this row's school,
                    // so that meetings under the same number at another school stay as they are.
                    String meetSql = "SELECT recnum FROM sblcmeet WHERE sbrefernum = " + referNum + " AND " +
                        "sbdistrict = '" + dist + "' " +
                        "AND sbschool = '" + school + "' AND " +
                        "sbsidno = '" + sidno + "' ORDER BY sbmeetnum";
                    ResultSet meetRS = null;

                    try
                    {
                        meetRS = dlink.executeQuery(meetSql);
                        if (meetRS != null)
                        {
                            meetRS.beforeFirst();
                            while (meetRS.next())
                            {
                                String meetRecnum = StringUtil.scrub(meetRS.getString("recnum"));
                                String updateMeet = "UPDATE sblcmeet SET sbrefernum = '" + tempIntRef  + "' WHERE recnum = " +
                                    meetRecnum + "";
                                dlink.executeUpdate(updateMeet, false);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        miscLogFile.logStackTrace("", getTitle(), "Error Updating sblcmeet referral numbers in testReferNums", e.getStackTrace());
                    }

                    // The sblcmast row is renumbered after its meetings. A failure in either step
                    // is only logged, and the expected number still advances.
                    String mastSql = "UPDATE sblcmast SET sbrefernum = '" + tempIntRef + "' WHERE recnum = " + recnum + "";
                    try
                    {
                        dlink.executeUpdate(mastSql,false);
                    }
                    catch (Exception e)
                    {
                        miscLogFile.logStackTrace("", getTitle(), "Error Updating sblcmast referral numbers in testReferNums", e.getStackTrace());
                    }
                    tempIntRef++;
                }
                else
                {
                    tempIntRef++;
                }
           }
        }
    }
    catch (Exception e)
    {
        miscLogFile.logStackTrace("", getTitle(), "Error getting resultSet in testReferNums", e.getStackTrace());
    }
}

/**
 * Supplies the label that identifies this class in the miscLogFile entries.
 */
private static String getTitle()
{
    String _TITLE = " <webSblcEd> ";
    return _TITLE;
}

}
