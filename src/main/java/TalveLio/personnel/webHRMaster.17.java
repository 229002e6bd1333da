package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster
{
  /**
   * Column names cannot be bound as parameters and are joined straight into the SQL text, so only
   * plain identifiers (a letter or underscore, then letters, digits or underscores) are let
   * through. Anything else throws SQLException, which the callers catch and report as a failed
   * save.
   */
  private static String columnName(Object field) throws SQLException
  {
    String name = StringUtil.scrub(field.toString());
    if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
      throw new SQLException("Invalid column name: " + name);
    }
    return name;
  }
  /**
   * Inserts or updates one penoncourse row for a ref from the first row of the supplied table. It
   * returns a one-row result with columns result and message.
   */
  public static PamsData SaveNonCourseInfo(Connection Con, HashMap params, secAdd sa)
  {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    boolean goodSave = false;

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    // Writes happen only when the permission string is exactly "RW". Otherwise the result is
    // "failed" with e002624 and the permission value received.
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW"))
    {
      String recordID = StringUtil.scrub(params.get("recordID").toString());
      // This parse is outside any try, so a missing or non-numeric RowNum throws out of the method
      // instead of producing a "failed" row.
      int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
      String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());

      int MaxEduRid = 0;
      try {
        MaxEduRid = GetMaxRid(Con, "NonCourse", desiredRec, sa);
      }
      catch (Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
      }
      PamsData table = (PamsData)params.get("table");
      // A row number of 0 with no record id means a new record. Any other combination updates the
      // record identified by DesiredRec and recordID.
      if ((RowNum == 0) && (recordID.equals(""))) {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the if statement for an insert");
        try {
          Vector fieldV = table.get_HEADER();

          // Only the current row after first() is saved. An empty table appends e002639 and
          // reports failure without touching the database.
          if (table.first()) {
            String saveSql = "INSERT into penoncourse (ref, rid, ";
            // The last two header columns are never written. The separator is left off after index
            // size-3, the last column used. For example, a 5-column header writes columns 0, 1 and
            // 2 as "a, b, c".
            for (int i = 0; i < fieldV.size() - 2; i++) {
              saveSql = saveSql + columnName(fieldV.elementAt(i));
              if (i != fieldV.size() - 3)
                saveSql = saveSql + ", ";
            }
            // The new rid is one past the current highest rid for this ref. A max of 4 gives rid
            // 5. If GetMaxRid threw above, MaxEduRid is still 0 and the row gets rid 1.
            saveSql = saveSql + ") values (?, '" + 
              (MaxEduRid + 1) + "', ";
            for (int i = 0; i < fieldV.size() - 2; i++) {
              String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
              saveSql = saveSql + "?";
              if (i != fieldV.size() - 3) {
                saveSql = saveSql + ", ";
              }
            }
            saveSql = saveSql + ")";
            PreparedStatement prSt = dlink.prepareStatement(saveSql);
            prSt.setString(1, desiredRec);
            // Placeholder 1 is ref, so column values start at 2 and must follow the same order as
            // the column list built above.
            int a = 2;
            for (int i = 0; i < fieldV.size() - 2; i++) {
              String temp = StringUtil.scrub(fieldV.elementAt(i).toString());

              // involvement is bound as an int and the listed measures as doubles. An empty cell
              // becomes 0 or 0.0. A non-empty value that does not parse throws and fails the whole
              // save.
              if (temp.equals("involvement")) {
                String temp2 = StringUtil.scrub(table.getString(temp));
                if (temp2.equals(""))
                  prSt.setInt(a, 0);
                else
                  prSt.setInt(a, Integer.parseInt(StringUtil.scrub(table.getString(temp))));
              }
              else if ((temp.equals("contacthr")) || (temp.equals("grade")) || (temp.equals("credit")) || (temp.equals("intensity")) || (temp.equals("frequency")) || (temp.equals("duration")))
              {
                String temp2 = StringUtil.scrub(table.getString(temp));
                if (temp2.equals(""))
                  prSt.setDouble(a, 0.0D);
                else
                  prSt.setDouble(a, Double.parseDouble(StringUtil.scrub(table.getString(temp))));
              }
              else {
                prSt.setString(a, StringUtil.scrub(table.getString(temp)));
              }
              a++;
            }
            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
            prSt.execute();
            goodSave = true;
          }
          else {
            exceptionError = exceptionError + "e002695 e002639";
            goodSave = false;
          }
        }
        catch (Exception exception) {
          goodSave = false;
          exceptionError = exceptionError + "e002695 " + exception.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", exception.getMessage(), exception.getStackTrace());
        }
      }
      else {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
        try {
          Vector fieldV = table.get_HEADER();

          if (table.first()) {
            String saveSql = "UPDATE penoncourse set ";
            for (int i = 0; i < fieldV.size() - 2; i++) {
              String temp = columnName(fieldV.elementAt(i));

              saveSql = saveSql + temp + " = ?";
              if (i != fieldV.size() - 3) {
                saveSql = saveSql + ", ";
              }
            }
            saveSql = saveSql + " where ref = ? and rid = ?";

            PreparedStatement prSt = dlink.prepareStatement(saveSql);

            // Column values take placeholders 1..n in header order, which leaves a = n+1 for ref
            // and a+1 for rid.
            int a = 1;
            for (int i = 0; i < fieldV.size() - 2; i++) {
              String temp = StringUtil.scrub(fieldV.elementAt(i).toString());

              if (temp.equals("involvement")) {
                String temp2 = StringUtil.scrub(table.getString(temp));
                if (temp2.equals(""))
                  prSt.setInt(a, 0);
                else
                  prSt.setInt(a, Integer.parseInt(StringUtil.scrub(table.getString(temp))));
              }
              else if ((temp.equals("contacthr")) || (temp.equals("grade")) || (temp.equals("credit")) || (temp.equals("intensity")) || (temp.equals("frequency")) || (temp.equals("duration")))
              {
                String temp2 = StringUtil.scrub(table.getString(temp));
                if (temp2.equals(""))
                  prSt.setDouble(a, 0.0D);
                else
                  prSt.setDouble(a, Double.parseDouble(StringUtil.scrub(table.getString(temp))));
              }
              else {
                prSt.setString(a, StringUtil.scrub(table.getString(temp)));
              }
              a++;
            }
            // ref and rid of the record to update follow the column values
            prSt.setString(a, desiredRec);
            prSt.setString(a + 1, recordID);
            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
            prSt.execute();
            goodSave = true;
          }
          else {
            exceptionError = exceptionError + "e002649 e002639";
            goodSave = false;
          }
        }
        catch (Exception e) {
          goodSave = false;
          exceptionError = exceptionError + "e002649 " + e.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
      }

      if (goodSave) {
        rowV.addElement("succeeded");
        // On success, message carries any accumulated codes, which is normally empty.
        rowV.addElement(exceptionError);
      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 " + "e002624" + " " + permissions);
    }
    dataV.addElement(rowV);

    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * Deletes penoncourse row rid=recordID for ref=DesiredRec, then shifts the higher rids down by
   * one. It returns a one-row result with columns result and message.
   */
  public static PamsData DeleteNonCourseRecord(Connection Con, HashMap params, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    boolean goodSave = false;

    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    String DesiredRec = "";
    String Rid = "";

    miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the delete education");

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    int MaxEduRid = 0;
    int RidI = 0;
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW")) {
      try {
        DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());

        Rid = StringUtil.scrub(params.get("recordID").toString());
        // If recordID is missing or not numeric, RidI stays 0 and the error code is kept in the
        // message.
        RidI = Integer.parseInt(Rid);
      }
      catch (Exception e) {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());

        goodSave = false;
        exceptionError = exceptionError + "e002642 " + e.getMessage();
      }
      try {
        // The highest rid is read before the delete so the renumbering step can tell whether any
        // rows lie above the deleted one.
        MaxEduRid = GetMaxRid(Con, "NonCourse", DesiredRec, sa);
        miscLogFile.log(sa.getUserName(), "webHRMaster", "after getting the max rid: " + MaxEduRid);
      } catch (Exception e) {
        goodSave = false;
        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        exceptionError = exceptionError + "e002648 " + e.getMessage();
      }
      String deleteSQL = "DELETE from penoncourse where ref = ? and rid = ?";
      String updateSQL = "";
      try {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL);
        PreparedStatement deleteSt = dlink.prepareStatement(deleteSQL);
        deleteSt.setString(1, DesiredRec);
        deleteSt.setString(2, Rid);
        deleteSt.execute();
        goodSave = true;
        // Renumbering keeps a ref's rids contiguous after a delete. For example, with rids 1..5,
        // deleting 3 turns 4 and 5 into 3 and 4. It is skipped when the deleted rid was the
        // highest.
        if (RidI < MaxEduRid) {
          updateSQL = "UPDATE penoncourse set rid = rid-1 where ref = ? and rid > ?";

          miscLogFile.log(sa.getUserName(), "webHRMaster", "update the penoncourse table: " + updateSQL);
          PreparedStatement updateSt = dlink.prepareStatement(updateSQL);
          updateSt.setString(1, DesiredRec);
          updateSt.setString(2, Rid);
          updateSt.executeUpdate();
          goodSave = true;
        }
      }
      catch (Exception ex)
      {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "Warning: Failed to delete record(s) from noncourse table: " + ex.getMessage());

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());

        exceptionError = exceptionError + "e002645 " + ex.getMessage();
        goodSave = true;
      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      } else {
        rowV.addElement("failed");
        rowV.addElement("e002625 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002625 " + "e002624" + " " + permissions);
    }
    dataV.addElement(rowV);

    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * Writes the five institution id/system pairs of an existing peeducation record, one pair per
   * table row.
   */
  public static PamsData SaveIdSystemInfo(Connection Con, HashMap params, secAdd sa)
  {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);

    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    boolean goodSave = false;
    // While debug is false, the trace logging inside this method is skipped. Only the final query
    // is logged.
    boolean debug = false;

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW")) {
      String recordID = StringUtil.scrub(params.get("recordID").toString());
      int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
      String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());

      int MaxEduRid = 0;
      // Only existing records are updated here. With RowNum 0 and an empty recordID, nothing runs
      // and the result is "failed" with just e002353.
      if ((RowNum != 0) || (!recordID.equals("")))
      {
        if (debug) {
          miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
        }
        try {
          Vector fieldV = new Vector(1, 1);
          // This builds the pairs instid1/instidsys1 through instid5/instidsys5. Pair k takes its
          // values from row k of the table.
          for (int i = 0; i < 5; i++) {
            fieldV.addElement("instid" + (i + 1));
            fieldV.addElement("instidsys" + (i + 1));
          }

          PamsData table = (PamsData)params.get("table");

          if (table.first()) {
            if (debug) {
              miscLogFile.log(sa.getUserName(), "webHRMaster", "fieldV: " + fieldV);
              miscLogFile.log(sa.getUserName(), "webHRMaster", "table: " + table.get_ROWS());
            }
            // values bound to the statement's placeholders, in order
            Vector values = new Vector();
            String saveSql = "UPDATE peeducation set ";
            saveSql = saveSql + StringUtil.scrub(fieldV.get(0).toString()) + " = ?";
            values.addElement(StringUtil.scrub(table.getString("instid")));
            saveSql = saveSql + ", " + StringUtil.scrub(fieldV.get(1).toString()) + " = ?";
            values.addElement(StringUtil.scrub(table.getString("instidsys")));
            // Each pass consumes one table row and two column names, so i advances twice per pass.
            // The first pair was taken from the row selected by first().
            for (int i = 2; i < fieldV.size(); i++) {
              table.next();
              saveSql = saveSql + ", " + StringUtil.scrub(fieldV.get(i).toString()) + " = ?";
              values.addElement(StringUtil.scrub(table.getString("instid")));
              i++;
              saveSql = saveSql + ", " + StringUtil.scrub(fieldV.get(i).toString()) + " = ?";
              values.addElement(StringUtil.scrub(table.getString("instidsys")));
            }
            saveSql = saveSql + " where ref = ? and rid = ?";
            values.addElement(desiredRec);
            values.addElement(recordID);
            PreparedStatement prSt = dlink.prepareStatement(saveSql);
            // Every value, including ref and rid, is bound as a string.
            for (int i = 0; i < values.size(); i++) {
              prSt.setString(i + 1, (String)values.elementAt(i));
            }
            miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
            prSt.execute();
            goodSave = true;
          }
          else {
            exceptionError = exceptionError + "e002638 e002639";
            goodSave = false;
          }
        } catch (Exception e) {
          goodSave = false;
          exceptionError = exceptionError + "e002638 " + e.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }

      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 " + "e002624" + " " + permissions);
    }
    dataV.addElement(rowV);

    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

  /**
   * Writes the contact fields of an existing peeducation record straight from params.
   */
  public static PamsData SaveInstContactInfo(Connection Con, HashMap params, secAdd sa)
  {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");

    boolean goodSave = false;

    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage", warnmessage);
    Warnings.put("exceptionError", exceptionError);
    Warnings.put("errmessage", errmessage);
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if (permissions.equals("RW"))
    {
      String recordID = StringUtil.scrub(params.get("recordID").toString());
      int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
      String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());

      int MaxEduRid = 0;
      // Only existing records are updated. With RowNum 0 and an empty recordID, nothing runs and
      // the result is "failed" with just e002353.
      if ((RowNum != 0) || (!recordID.equals("")))
      {
        miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
        try {
          Vector hgerV = new Vector();
          hgerV.add("addrtype");
          hgerV.add("street1");
          hgerV.add("street2");
          hgerV.add("city");
          hgerV.add("county");
          hgerV.add("state");
          hgerV.add("zipcode");
          hgerV.add("country");
          hgerV.add("communicationstatus");

          hgerV.add("notype1");
          hgerV.add("notype2");
          hgerV.add("notype3");
          hgerV.add("no1");
          hgerV.add("no2");
          hgerV.add("no3");
          hgerV.add("emailtype1");
          hgerV.add("emailtype2");
          hgerV.add("emailaddr1");
          hgerV.add("emailaddr2");

          hgerV.add("website");

          // These twenty placeholders are bound by position below, 1..20, followed by ref at 21
          // and rid at 22. Adding a column means renumbering every later index.
          String saveSql = "UPDATE peeducation set addrtype = ?, street1 = ?, street2 = ?, city = ?, county = ?, state = ?, zipcode = ?, country = ?, communicationstatus = ?, notype1 = ?, notype2 = ?, notype3 = ?, no1 = ?, no2 = ?, no3 = ?, emailtype1 = ?, emailtype2 = ?, emailaddr1 = ?, emailaddr2 = ?, website = ? ";

          saveSql = saveSql + "where ref = ? and rid = ?";

          PreparedStatement prSt = dlink.prepareStatement(saveSql);

          // A missing parameter throws on toString(). This is caught below and reported as a
          // failed save with e002638.
          prSt.setString(1, StringUtil.scrub(params.get("addrtype").toString()));
          prSt.setString(2, StringUtil.scrub(params.get("street1").toString()));
          prSt.setString(3, StringUtil.scrub(params.get("street2").toString()));
          prSt.setString(4, StringUtil.scrub(params.get("city").toString()));
          prSt.setString(5, StringUtil.scrub(params.get("county").toString()));
          prSt.setString(6, StringUtil.scrub(params.get("state").toString()));
          prSt.setString(7, StringUtil.scrub(params.get("zipcode").toString()));
          prSt.setString(8, StringUtil.scrub(params.get("country").toString()));
          prSt.setString(9, StringUtil.scrub(params.get("communicationstatus").toString()));

          prSt.setString(10, StringUtil.scrub(params.get("notype1").toString()));
          prSt.setString(11, StringUtil.scrub(params.get("notype2").toString()));
          prSt.setString(12, StringUtil.scrub(params.get("notype3").toString()));
          prSt.setString(13, StringUtil.scrub(params.get("no1").toString()));
          prSt.setString(14, StringUtil.scrub(params.get("no2").toString()));
          prSt.setString(15, StringUtil.scrub(params.get("no3").toString()));
          prSt.setString(16, StringUtil.scrub(params.get("emailtype1").toString()));
          prSt.setString(17, StringUtil.scrub(params.get("emailtype2").toString()));
          prSt.setString(18, StringUtil.scrub(params.get("emailaddr1").toString()));
          prSt.setString(19, StringUtil.scrub(params.get("emailaddr2").toString()));

          prSt.setString(20, StringUtil.scrub(params.get("website").toString()));

          prSt.setString(21, desiredRec);
          prSt.setString(22, recordID);

          miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
          prSt.execute();
          goodSave = true;
        }
        catch (Exception e) {
          goodSave = false;
          exceptionError = exceptionError + "e002638 " + e.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 " + "e002624" + " " + permissions);
    }
    dataV.addElement(rowV);

    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }
}
