/*
 * Lists and deletes one student's attendance records dated on or after a given date, limited to
 * one school and district. stCheckAttendance runs a parameterized query and turns check-out and
 * check-in hours and minutes into "hour:minute" text. It returns the rows, newest first, under the
 * nine-column header from getPDHeaders. deleteAttendance runs the same query and passes each
 * recnum to atndUtil.deleteAtndRecPD, but only when the "permissions" parameter is "RW". It
 * records the outcome in an error/message table and puts the gathered data into the caller's map
 * under "resultPD" before calling atndUtil.sendDeleteEmail. The result wraps the outcome table and
 * the data table as its two rows.
 */
package TalveLio.stumaster;

import TalveLio.atnd.atndUtil;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class stCheckAttendance {

  public stCheckAttendance() {
  }

  /**
   * All parameters are read from the map as strings, and ldate is bound as text, so it must match
   * the format of atrecdate. If an exception occurs partway through, the rows already added stay
   * in the returned data, so the caller may get a partial list.
   */
  public static PamsData stCheckAttendance(Connection con, HashMap param,
                                           secAdd sa) {
    PamsData pd = new PamsData();
    // Retrieve the parameters
    String district = (String)param.get("district");
    String school = (String)param.get("school");
    String ldate = (String)param.get("ldate");
    String sidno = (String)param.get("sidno");
    String atndSql =  "select recnum,atrecdate,atcohr,atcomin,atcocd,"+
                      "atcoe,atcoreason,atcihr,atcimin,atcicd,atcie,"+
                      "atcireason,atlname,atfname,atsidno from attendance "+
                      "where atrecdate >= ? and atsidno = ? and atschool = ?"+
                      " and atdistrict = ? order by atrecdate desc";
    miscLogFile.log(sa.getUserName(), "webStuMaster", atndSql);
		try {
      PreparedStatement atps = con.prepareStatement(atndSql);
      atps.setString(1, ldate);
      atps.setString(2, sidno);
      atps.setString(3, school);
      atps.setString(4, district);
      ResultSet atrs = atps.executeQuery();
      // The header is set only after the query succeeds, so a failure during prepare or execute
      // returns data with no header and no rows.
      pd.set_HEADER(getPDHeaders());
      while (atrs.next()) {
        Vector rowV = new Vector(1,1);
        String recdate = StringUtil.scrub(atrs.getString("atrecdate"));
        String cohr = StringUtil.scrub(atrs.getString("atcohr"));
        String comin = StringUtil.scrub(atrs.getString("atcomin"));
        String cocd = StringUtil.scrub(atrs.getString("atcocd"));
        String coe = StringUtil.scrub(atrs.getString("atcoe"));
        String coreason = StringUtil.scrub(atrs.getString("atcoreason"));
        String cihr = StringUtil.scrub(atrs.getString("atcihr"));
        String cimin = StringUtil.scrub(atrs.getString("atcimin"));
        String cie = StringUtil.scrub(atrs.getString("atcie"));
        String cicd = StringUtil.scrub(atrs.getString("atcicd"));
        String cireason = StringUtil.scrub(atrs.getString("atcireason"));
        // The check-out time is always joined, so hour "8" and minute "15" give "8:15", and an
        // empty hour still gives ":" followed by the minute.
        String cotime = cohr + ":"+comin;
        String citime = "";
        // The check-in time stays empty when no check-in hour is stored, so that column shows
        // blank rather than ":".
        if (!cihr.equals(""))
          citime = cihr + ":"+cimin;
        // Values are added in the same order as the names in getPDHeaders, so the two lists must
        // change together.
        rowV.addElement(recdate);
        rowV.addElement(cotime);
        rowV.addElement(cocd);
        rowV.addElement(coe);
        rowV.addElement(coreason);
        rowV.addElement(citime);
        rowV.addElement(cicd);
        rowV.addElement(cie);
        rowV.addElement(cireason);
        pd.addRow(rowV);

      }
    } catch(Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster",
                                                "buildingDelAttList",e.getStackTrace());
    }
    return pd;
  }

  /**
   * The two time columns use derived names (atcotime, atcitime) that stand for the joined
   * hour:minute values, not columns read from the table.
   */
  private static Vector getPDHeaders() {
    Vector headersV = new Vector(1,1);
    headersV.addElement("atrecdate");
    headersV.addElement("atcotime");
    headersV.addElement("atcocd");
    headersV.addElement("atcoe");
    headersV.addElement("atcoreason");
    headersV.addElement("atcitime");
    headersV.addElement("atcicd");
    headersV.addElement("atcie");
    headersV.addElement("atcireason");
    return headersV;
  }


  /**
   * initiates the delete attendance function call
   */
  public static PamsData deleteAttendance(Connection con, HashMap param,
                                          secAdd sa) {
    PamsData resultPD = new PamsData();
    PamsData dataPD = new PamsData();
    PamsData errorPD = new PamsData();
    Vector headerV = new Vector(1,1);
    headerV.addElement("error");
    headerV.addElement("message");
    errorPD.set_HEADER(headerV);
    try {
      String district = (String)param.get("district");
      String year = (String)param.get("year");
      String school = (String)param.get("school");
      String ldate = (String)param.get("ldate");
      String sidno = (String)param.get("sidno");
      PCLDataLink dLink = new PCLDataLink(con);
      HashMap delparam = new HashMap();
      delparam.put("year",year);
      delparam.put("district",district);
      delparam.put("program","WebPams Student Master");
      String Permit = (String)param.get("permissions");
      String atndSql =  "select recnum,atrecdate,atcohr,atcomin,atcocd,"+
                        "atcoe,atcoreason,atcihr,atcimin,atcicd,atcie,"+
                        "atcireason,atlname,atfname,atsidno from attendance "+
                        "where atrecdate >= ? and atsidno = ? and atschool = ?"+
                        " and atdistrict = ?"+
                        " order by atrecdate desc";
      try {
        PreparedStatement atps = con.prepareStatement(atndSql);
        atps.setString(1, ldate);
        atps.setString(2, sidno);
        atps.setString(3, school);
        atps.setString(4, district);
        ResultSet atrs = atps.executeQuery();
        // A missing "permissions" entry makes this equals call throw; only the outer catch handles
        // that exception, so the email step is skipped and errorPD stays empty.
        if (Permit.equals("RW")) {
          boolean success = true;
          while (atrs.next()) {
            String record = atrs.getString("recnum");
            System.out.println("Deleting record: "+ record +":"+Permit);
            try {
              // Passes null until some rows have been gathered, then passes the gathered data;
              // each returned value replaces dataPD. A failed record clears success, but the loop
              // goes on to the next record.
              dataPD = atndUtil.deleteAtndRecPD(dLink, dataPD.getRowCount() == 0 ? null : dataPD, record, sa);
            } catch(Exception e) {
              System.err.println("stumaster-delAtnd: "+e.getMessage());
              success = false;
            }
          }
          // success starts true, so when no records match, the outcome row still reads "success".
          if (success) {
            Vector errorV = new Vector(1,1);
            errorV.addElement("success");
            errorV.addElement("");
            errorPD.addRow(errorV);
          } else {
            Vector errorV = new Vector(1,1);
            errorV.addElement("error");
            errorV.addElement("e000144");
            errorPD.addRow(errorV);
          }
        } else {

          // Without "RW", no record is deleted; the permission value is logged and a single row is
          // added to the outcome table.
          miscLogFile.log(sa.getUserName(), "webStuMaster",
                                "Permissions = "+Permit);
          Vector errorV = new Vector(1,1);
          errorV.addElement("w000017");
          errorV.addElement("error");
          errorPD.addRow(errorV);
        }
      } catch(SQLException e) {
          miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster",
                    "sendImportEmail",e.getStackTrace());
      }
      // This also runs after an SQLException from the query, in which case the email step receives
      // the empty dataPD.
      param.put("resultPD",dataPD);
      atndUtil.sendDeleteEmail(dLink.getConnection(), param, sa);
    } catch (Exception ee) {
          miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster",
                    "sendImportEmail",ee.getStackTrace());
    }
    // The result is always built, even after failures: row one holds errorPD and row two holds
    // dataPD, each wrapped in a one-element vector.
    Vector rheaderV = new Vector(1,1);
    rheaderV.addElement("error");
    rheaderV.addElement("data");
    resultPD.set_HEADER(rheaderV);
    Vector errorsV = new Vector(1,1);
    errorsV.addElement(errorPD);
    Vector dataV = new Vector(1,1);
    dataV.addElement(dataPD);
    try {
      resultPD.addRow(errorsV);
      resultPD.addRow(dataV);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Prints the outcome rows to standard output.
    System.out.println(errorPD.get_ROWS());
    return resultPD;
  }
}
