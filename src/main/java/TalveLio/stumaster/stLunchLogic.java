/*
 * Reads, inserts, updates and deletes a student's Lunch entries in the codestore table. Each
 * public method takes a connection, a param map and the caller's secAdd. Each returns a PamsData
 * with one row whose cells are nested PamsData objects: loadLunch returns "data" and "errors",
 * while saveLunch and deleteLunch return only "errors". The errors table has one "error" column
 * holding "success" or an exception message, so callers read it instead of catching exceptions.
 * saveLunch chooses between insert and update by whether the record's recnum is empty.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class stLunchLogic
{

  /**
   * Holds no state; every method is static and takes its connection per call.
   */
  public stLunchLogic()
  {
  }

  /**
   * Finds all codestore rows of type Lunch for the sidno and district in param, ordered by
   * csbegindate from earliest.
   */
  public static PamsData loadLunch(Connection con, HashMap param, secAdd sa) {
    PamsData pd             = new PamsData();
    Vector   resultV        = new Vector(1, 1);
    PamsData data           = new PamsData();
    PamsData errorsPD       = new PamsData();

    // create a place to hold any errors while running these we need to return data and errors
    Vector errorHeader = new Vector(1, 1);
    errorHeader.addElement("error");
    errorsPD.set_HEADER(errorHeader);

    PCLDataLink dlink = new PCLDataLink(con);


    // SidNo, District, begindate
    try {
      // If a value is not a String, this cast throws. The message is then placed in the errors
      // table rather than thrown to the caller.
      String sidno = (String) param.get("sidno");
      String district = (String) param.get("district");
      String year = (String) param.get("year");
      String csbegindate = "";
      String sql = "select * from codestore "
          + "where cssidno = ?"
          + " and csdistrict = ?"
          + " and cstype = 'Lunch' order by csbegindate";

      PreparedStatement ps = con.prepareStatement(sql);
      try {
      ps.setObject(1, sidno, Types.OTHER);
      ps.setObject(2, district, Types.OTHER);
      ResultSet rs = ps.executeQuery();


      // The header is set before any row is added. Its column order must match the order in which
      // values are added to rowV below.
      data.set_HEADER(getLunchHeaders());

      miscLogFile.log(sa.getUserName(), "Student Master",
                      "lunchlookup sql = " + sql);

      // always set a blank record first...
      Vector blankV = new Vector(1, 1);
      // A row of empty strings always comes first, so the data table has at least one row even
      // when the student has no Lunch entries.
      blankV.addElement("");
      blankV.addElement("");
      blankV.addElement("");
      blankV.addElement("");
      blankV.addElement("");
      blankV.addElement("");
      blankV.addElement("");
      blankV.addElement("");
      blankV.addElement("");
      blankV.addElement("");
      blankV.addElement("");
      data.addRow(blankV);

      while (rs.next()) {
        Vector rowV = new Vector(1,1);

        String csdistrict    = StringUtil.scrub(rs.getString("csdistrict"));
        String csschool      = StringUtil.scrub(rs.getString("csschool"));
        String csyear        = StringUtil.scrub(rs.getString("csyear"));
        String cssidno       = StringUtil.scrub(rs.getString("cssidno"));
        String cstype        = StringUtil.scrub(rs.getString("cstype"));
        String cscode        = StringUtil.scrub(rs.getString("cscode"));
        csbegindate          = StringUtil.scrub(rs.getString("csbegindate"));
        String csenddate     = StringUtil.scrub(rs.getString("csenddate"));
        String csbegintype   = StringUtil.scrub(rs.getString("csbegintype"));
        String recnum        = StringUtil.scrub(rs.getString("recnum"));

        rowV.addElement(csdistrict);
        rowV.addElement(csschool);
        rowV.addElement(csyear);
        rowV.addElement(cssidno);
        rowV.addElement(cstype);
        rowV.addElement(cscode);
        rowV.addElement(csbegindate);
        rowV.addElement(csenddate);
        // The row holds the nine header columns in order. csbegintype is read above but left out,
        // because the header has no slot for it.
        rowV.addElement(recnum);

        data.addRow(rowV);
      }
      rs.close();
      }
      finally {
        ps.close();
      }

    }
    catch (Exception e) {
      // On failure the data table keeps the rows added before the exception, and the message
      // becomes one error row. The method still returns normally.
      e.printStackTrace();
      miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "loadLunch",
                                e.getStackTrace());
      String message = e.getMessage();
      Vector errorV = new Vector(1,1);
      errorV.addElement(message);
      try {
        errorsPD.addRow(errorV);
      }
      catch (Exception e2) {
        e2.printStackTrace();
        miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster",
                                  "loadLunchException", e2.getStackTrace());
      }
    }

    try {
      // Adding order fixes the cell positions: cell 0 holds data and cell 1 holds errors, matching
      // the header names below.
      resultV.addElement(data);
      resultV.addElement(errorsPD);
      Vector pdHeaderV = new Vector(1, 1);
      pdHeaderV.addElement("data");
      pdHeaderV.addElement("errors");
      pd.set_HEADER(pdHeaderV);
      pd.addRow(resultV);
    }
    catch (Exception e) {
      e.printStackTrace();
      miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "loadLunch",
                                e.getStackTrace());
    }
    return pd;
  }

  /**
   * Column names of the data table, in the order loadLunch adds values to each row.
   */
  private static Vector getLunchHeaders() {
    Vector headersV = new Vector(8, 1);
    headersV.addElement("csdistrict");
    headersV.addElement("csschool");
    headersV.addElement("csyear");
    headersV.addElement("cssidno");
    headersV.addElement("cstype");
    headersV.addElement("cscode");
    headersV.addElement("csbegindate");
    headersV.addElement("csenddate");
    headersV.addElement("recnum");

    return headersV;
  }

  /**
   * Inserts or updates one Lunch codestore record taken from the param entry "codestore". It
   * stamps the user name, the current date and the connection's IP address as audit values.
   */
  public static PamsData saveLunch(Connection con, HashMap param, secAdd sa) {
    PamsData pd             = new PamsData();
    PamsData errorsPD = new PamsData();
    // The audit date is written as text: two-digit month, two-digit day and four-digit year,
    // separated by slashes.
    SimpleDateFormat sdf    = new SimpleDateFormat("MM/dd/yyyy");
    String user             = sa.getUserName();
    miscGetConnectionURL mgc = new miscGetConnectionURL(con);
    String userip           = mgc.getipAddress();
    Date today              = new Date();

    Vector resultV    = new Vector(1, 1);


    // create a place to hold any errors while running these we need to return data and errors
    Vector errorHeader = new Vector(1,1);
    errorHeader.addElement("error");
    errorsPD.set_HEADER(errorHeader);

    PCLDataLink dlink = new PCLDataLink(con);

    try {
      codeStoreRecord cs = (codeStoreRecord) param.get("codestore");

      String recnum = cs.getRecnum();

      String district         = cs.getCsdistrict();
      String school           = cs.getCsschool();
      String year             = cs.getCsyear();
      String sidno            = cs.getCssidno();
      // cstype is always saved as "Lunch", whatever the record holds, which keeps saved rows
      // inside loadLunch's cstype filter.
      String type             = "Lunch";
      String code             = cs.getCscode();
      String begindate        = cs.getCsbegindate();
      String enddate          = cs.getCsenddate();
      String refsite          = cs.getCsrefsite();
      // The record's begin-type value is kept in zonesite and written to csbegintype.
      String zonesite         = cs.getCsbegintype();

      // an empty recnum means a new record (insert), otherwise update the existing one
      if (recnum.equals("")) {
        // A new row gets a random UUID in csuuid. recnum is not in the insert column list.
        String csuuid = UUID.randomUUID().toString();

        String insertSql = "insert into codestore "
                    + "(csdistrict, csschool, csyear, cssidno, cstype, cscode, csbegindate, "
                    + "csrefsite, csbegintype, csenddate, cscreatewho, cscreatedate, cscreateip, csuuid"
                    + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try {
          PreparedStatement ps = con.prepareStatement(insertSql);
          try {
            // Indexes follow the insert column list, not the getter order: 8 is csrefsite, 9 is
            // csbegintype and 10 is csenddate. The update below uses a different order.
            setParam(ps, 1, district);
            setParam(ps, 2, school);
            setParam(ps, 3, year);
            setParam(ps, 4, sidno);
            setParam(ps, 5, type);
            setParam(ps, 6, code);
            setParam(ps, 7, begindate);
            setParam(ps, 8, refsite);
            setParam(ps, 9, zonesite);
            setParam(ps, 10, enddate);
            // Audit values are bound with setObject directly. Unlike setParam, this neither trims
            // them nor turns empty text into NULL.
            ps.setObject(11, user, Types.OTHER);
            ps.setObject(12, sdf.format(today), Types.OTHER);
            ps.setObject(13, userip, Types.OTHER);
            setParam(ps, 14, csuuid);
            ps.executeUpdate();
          }
          finally {
            ps.close();
          }
          // Reached only if executeUpdate did not throw. "success" is added whatever the row
          // count.
          String error = "success";
          Vector rowV = new Vector(1,1);
          rowV.addElement(error);
          errorsPD.addRow(rowV);
        }
        catch (Exception e) {
          // The exception message becomes the only error row, and the exception is not rethrown.
          String error = e.getMessage();
          Vector rowV = new Vector(1,1);
          rowV.addElement(error);
          errorsPD.addRow(rowV);
          e.printStackTrace();
        }
      } else {
        // Rewrites every editable field of the row with this recnum and records change audit
        // values. cssidno and csuuid keep their stored values.
        String updateSql = "update codestore set csdistrict = ?, " +
                                            "csschool = ?, " +
                                            "csyear = ?, " +
                                            "cstype = ?, " +
                                            "cscode = ?, " +
                                            "csbegindate = ?, " +
                                            "csenddate = ?, " +
                                            "csbegintype = ?, " +
                                            "csrefsite = ?, " +
                                            "cschangewho = ?, " +
                                            "cschangedate = ?, " +
                                            "cschangeip = ? " +
                                            "where recnum = ?";
        try {
          PreparedStatement ps = con.prepareStatement(updateSql);
          try {
            setParam(ps, 1, district);
            setParam(ps, 2, school);
            setParam(ps, 3, year);
            setParam(ps, 4, type);
            setParam(ps, 5, code);
            setParam(ps, 6, begindate);
            setParam(ps, 7, enddate);
            setParam(ps, 8, zonesite);
            setParam(ps, 9, refsite);
            ps.setObject(10, user, Types.OTHER);
            ps.setObject(11, sdf.format(today), Types.OTHER);
            ps.setObject(12, userip, Types.OTHER);
            ps.setObject(13, recnum, Types.OTHER);
            ps.executeUpdate();
          }
          finally {
            ps.close();
          }
          // As with the insert, success is reported even if no row has this recnum, because the
          // update count is not checked.
          String error = "success";
          Vector rowV = new Vector(1,1);
          rowV.addElement(error);
          errorsPD.addRow(rowV);
        }
        catch (Exception e) {
          String error = e.getMessage();
          Vector rowV = new Vector(1,1);
          rowV.addElement(error);
          errorsPD.addRow(rowV);
          e.printStackTrace();
        }
      }
      // Reached only when reading the record succeeded. A null codestore entry or null recnum goes
      // to the outer catch, which leaves pd with no header and no rows.
      resultV.addElement(errorsPD);

      Vector pdHeaderV = new Vector(1, 1);
      pdHeaderV.addElement("errors");
      pd.set_HEADER(pdHeaderV);
      pd.addRow(resultV);
    }
    catch (Exception e) {
      e.printStackTrace();
    }


    return pd;
  }

  /**
   * Deletes the codestore row whose recnum matches the record in the param entry "codestore". The
   * SQL does not check cstype.
   */
  public static PamsData deleteLunch(Connection con, HashMap param, secAdd sa) {
    PamsData pd             = new PamsData();
    PamsData errorsPD = new PamsData();
    Vector resultV          = new Vector(1, 1);

    // create a place to hold any errors while running these we need to return data and errors
    Vector errorHeader = new Vector(1,1);
    errorHeader.addElement("error");
    errorsPD.set_HEADER(errorHeader);

    PCLDataLink dlink = new PCLDataLink(con);

    try {
      codeStoreRecord cs = (codeStoreRecord) param.get("codestore");

      String recnum          = cs.getRecnum();

      String deleteSql = "delete from codestore where recnum = ?";
      PreparedStatement ps = con.prepareStatement(deleteSql);
      try {
        ps.setObject(1, recnum, Types.OTHER);
        ps.executeUpdate();
      }
      finally {
        ps.close();
      }
      // "success" does not mean a row was removed, because the count from executeUpdate is
      // ignored.
      String error = "success";
      Vector rowV = new Vector(1,1);
      rowV.addElement(error);
      errorsPD.addRow(rowV);

    }
    catch(Exception e) {
      // Covers a missing record as well as SQL errors; in both cases the message becomes the error
      // row.
      e.printStackTrace();
      Vector rowV = new Vector(1,1);
      rowV.addElement(e.getMessage());
      try {
        errorsPD.addRow(rowV);
      }
      catch (Exception e2) {
        e2.printStackTrace();
      }
    }
    try {
      // Same result shape as saveLunch: one row whose single cell is the errors table.
      resultV.addElement(errorsPD);
      Vector pdHeaderV = new Vector(1, 1);
      pdHeaderV.addElement("errors");
      pd.set_HEADER(pdHeaderV);
      pd.addRow(resultV);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return pd;
  }

  // quotes a value for SQL, or yields null when empty
  private static String prepData(String data) {
    if (data == null)
      data = "";
    data = data.trim();

    // For example, "  abc " becomes 'abc' with quotes, while null, "" and "   " all become the
    // bare word null.
    if (data.equals(""))
      data = "null";
    else
      data = "'" + data + "'";

    return data;
  }

  // like prepData, but appends a trailing comma for the insert value list
  private static String fixData(String data) {
    if (data == null)
      data = "";
    data = data.trim();

    // For example, " abc" becomes 'abc', with the trailing comma, and an empty value becomes null,
    // with the trailing comma.
    if (data.equals(""))
      data = "null,";
    else
      data = "'" + data + "',";

    return data;
  }

  // binds a trimmed value, or null when empty
  private static void setParam(PreparedStatement ps, int index, String data)
      throws SQLException {
    // Whitespace-only text also counts as empty, so "  " binds SQL NULL. The loader's setParam
    // instead binds empty text as it is.
    if (data == null || data.trim().equals(""))
      ps.setNull(index, Types.OTHER);
    else
      ps.setObject(index, data.trim(), Types.OTHER);
  }

  private static String getTitle() {
    return " <stLunchLogic> ";
  }

}
