package TalveLio.stumaster;
import TalveLio.misc.EncryptPW;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class stORSReviewFormLogic {

  private static ResultSet runQuery(Connection con, String sql, Object... values) throws SQLException {
    PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    for (int i = 0; i < values.length; i++) {
      ps.setObject(i + 1, values[i], Types.OTHER);
    }
    return ps.executeQuery();
  }

  private static int runUpdate(Connection con, String sql, Object... values) throws SQLException {
    PreparedStatement ps = con.prepareStatement(sql);
    try {
      for (int i = 0; i < values.length; i++) {
        ps.setObject(i + 1, values[i], Types.OTHER);
      }
      return ps.executeUpdate();
    }
    finally {
      ps.close();
    }
  }

  // Returns [match flag, error message] for an active student at the school
  // with the same SSN, or with the same name and birth date.
  private static Vector checkDuplicate(PCLDataLink dlink, String year, String ssn, String district, String school, String fname, String lname, String bdate) {
    boolean match = false;
    Vector checkV = new Vector(1, 1);
    String exceptionError = "";
    String matchSql =
    "SELECT styear, stsidno, stssn, stschool, stdistrict FROM stu0001 WHERE stschool = ? AND stdistrict = ? "
    + "AND styear = ? AND ((stssn = ?) "
    + "OR (stfname = ? AND stlname = ? "
    + "AND stbirthdate = ?)) AND stldate IS NULL";

    try {
      ResultSet matchRs = runQuery(dlink.getConnection(), matchSql, school, district, year, ssn, fname, lname, bdate);
      if (matchRs.first()) {
        match = true;
      }
    }
    catch (Exception e) {
      exceptionError = e.getMessage();
    }
    checkV.addElement(match);
    checkV.addElement(exceptionError);
    return checkV;
  }

  private static String checkPermExpelled(Connection con, String sidno) {
    String message     = "";
    PCLDataLink dlink  = new PCLDataLink(con);
    try {
      String sql = "select stlname, stfname, stmidname, stlcode, stldate, styear from stu0001 " +
                   "where stsidno = ? and stlcode = 'PE'";
      ResultSet rs = runQuery(con, sql, sidno);
      if (rs.first()) {
        String year = StringUtil.scrub(rs.getString("styear"));
        String ldate = StringUtil.scrub(rs.getString("stldate"));
        String lname = StringUtil.scrub(rs.getString("stlname"));
        String fname = StringUtil.scrub(rs.getString("stfname"));
        String midname = StringUtil.scrub(rs.getString("stmidname"));
        sidno = StringUtil.scrub(sidno);
        String name = StringUtil.formatName(lname, fname, midname, "");
        message = "Student <b>" + name + "(" + sidno + ")</b> " +
            "has a <b>Permanently Expelled Leave Code " +
            "(code PE)</b> on date " +
            "<b>" + ldate + "</b> for year " +
            "<b>" + year + "!</b>";
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    return message;
  }

  private static String checkCannotReenroll(Connection con, String sidno) {
    String message     = "";
    PCLDataLink dlink  = new PCLDataLink(con);
    try {
      String sql = "select stlname, stfname, stmidname, stlcode, stldate, styear from stu0001 " +
                   "where stsidno = ? and " +
                   "(stspec0 = 'CNR' or stspec1 = 'CNR' or stspec2 = 'CNR' or stspec3 = 'CNR' or stspec4='CNR' or stspec5='CNR' or stspec6 = 'CNR' or stspec7 = 'CNR'" +
                   "or stspec8='CNR' or stspec9='CNR')";
      ResultSet rs = runQuery(con, sql, sidno);
      if (rs.first()) {
        String year = StringUtil.scrub(rs.getString("styear"));
        String ldate = StringUtil.scrub(rs.getString("stldate"));
        String lname = StringUtil.scrub(rs.getString("stlname"));
        String fname = StringUtil.scrub(rs.getString("stfname"));
        String midname = StringUtil.scrub(rs.getString("stmidname"));
        sidno = StringUtil.scrub(sidno);
        String name = StringUtil.formatName(lname, fname, midname, "");
        message = "Student <b>" + name + "(" + sidno + ")</b> " +
            "has a <b>Cannot Reenroll Flag " +
            "(code CNR)</b> for year " +
            "<b>" + year + "!</b>";
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    return message;
  }

  private static PamsData testORSData(PCLDataLink dlink, HashMap param, secAdd sa) {
    PamsData returnData = new PamsData();
    returnData.get_HEADER().addElement("status");
    returnData.get_HEADER().addElement("message");
    returnData.get_HEADER().addElement("stsidno");
    returnData.get_HEADER().addElement("recnum");

    Vector returnV = new Vector();
    String status   = "";
    String message  = "";
    String stsidno  = "";
    String recnum  = "";
    String _EMPTY   = "''";
    String rsgender = _EMPTY;
    String rslname  = _EMPTY;
    String rsfname  = _EMPTY;
    String rsbdate  = _EMPTY;
    String year = "";
    //Need to get the student data info
    PamsData stuinfo;

    try {
      stuinfo = (PamsData)param.get("stuinfo");
      stuinfo.first();
      rsgender = StringUtil.scrub(stuinfo.getString("rsgender"));
      rslname = StringUtil.scrub(stuinfo.getString("rslname")).toUpperCase();
      rsfname = StringUtil.scrub(stuinfo.getString("rsfname")).toUpperCase();
      rsbdate = StringUtil.scrub(stuinfo.getString("rsbirthdate"));
    } catch (Exception e) {
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in testORSData() getting stuinfo",
                                e.getStackTrace());
    }

    try {
      year = StringUtil.scrub( (String) param.get("year"));
    } catch (Exception e) {}

    String sql = "SELECT recnum, stlname, stfname, stmidname, stsuffix, stschool, " +
        "stsidno, styear, CASE WHEN stedate IS NULL THEN '' ELSE TO_CHAR(stedate, 'YYYY/MM/DD') END AS stedate, " +
        "CASE WHEN stldate IS NULL THEN '' ELSE TO_CHAR(stldate, 'YYYY/MM/DD') END AS stldate, " +
        "stregistrationuuid " +
        "FROM stu0001 WHERE ";
    Vector sqlValues = new Vector();
    if (rsgender.equals(_EMPTY)) {
      message = "e002754";
      returnV.addElement("failed");
      returnV.addElement(message);
      try {
        returnData.addRow(returnV);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else {
      sql += "stgender = ? ";
      sqlValues.addElement(rsgender);
    }
    sql += "AND upper(stlname) = ? " +
        "AND upper(stfname) = ? " +
        "AND stbirthdate = ? " +
        "ORDER BY styear DESC, stedate DESC, stldate DESC";
    sqlValues.addElement(rslname);
    sqlValues.addElement(rsfname);
    sqlValues.addElement(rsbdate);
    ResultSet rs = null;
    try {
      rs = runQuery(dlink.getConnection(), sql, sqlValues.toArray());
      if (rs.first()) {
        status = "success";
        String stfullname = getStuName(StringUtil.scrub(rs.getString("stfname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stmidname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stlname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stsuffix")).toUpperCase());
        String styear = StringUtil.scrub(rs.getString("styear"));
        recnum = StringUtil.scrub(rs.getString("recnum"));
        stsidno = StringUtil.scrub(rs.getString("stsidno"));
        String stschool = StringUtil.scrub(rs.getString("stschool"));
        message = "<b>" + stfullname + " (" +  stsidno + ")</b> Enrolled at school <b>" + stschool + "</b> for year <b>" +  styear + "</b>";
      }
    }
    catch (Exception e) {
      message = "e002736 testORSData() getting resultSet " + e.getMessage();
      returnV.addElement("failed");
      returnV.addElement(message);
      try {
        returnData.addRow(returnV);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in testORSData() getting resultset",
                                e.getStackTrace());
    }
    returnV.addElement(status);
    returnV.addElement(message);
    returnV.addElement(stsidno);
    returnV.addElement(recnum);
    try {
      returnData.addRow(returnV);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return returnData;
  }


  public static PamsData updateORSRec(PCLDataLink dlink, HashMap param, secAdd sa) {
    PamsData returnData = new PamsData();
    returnData.get_HEADER().addElement("status");
    returnData.get_HEADER().addElement("message");
    returnData.get_HEADER().addElement("stuPD");
    returnData.get_HEADER().addElement("stschool");

    Vector returnV = new Vector();
    String status   = "success";
    String message  = "";
    String stsidno  = "";
    String recnum  = "";
    String rsstudentuuid = "";
    String stschool = "";
    //Need to get the student data info
    PamsData stuinfo;

    try {
      recnum = StringUtil.scrub( (String) param.get("recnum"));
      stsidno = StringUtil.scrub( (String) param.get("rssidno"));
      stuinfo = (PamsData)param.get("stuinfo");
      stuinfo.first();
      rsstudentuuid = StringUtil.scrub(stuinfo.getString("rsstudentuuid"));

    } catch (Exception e) {
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in updateORSRec() getting stuinfo",
                                e.getStackTrace());
    }

    String sql = "UPDATE registrationstudents SET rssidno = ?, " +
        "rssource = 'SPC' " +
        "WHERE rsstudentuuid = ?";
    try {
      runUpdate(dlink.getConnection(), sql, stsidno, rsstudentuuid);
    } catch (Exception e) {
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in updateORSRec",
                                e.getStackTrace());
    }

    String sql2 = "UPDATE stu0001 SET stregistrationuuid = ? " +
        "WHERE recnum = ? AND stsidno = ? " +
        "returning stschool";

    try {
      ResultSet rs = null;
      rs = runQuery(dlink.getConnection(), sql2, rsstudentuuid, recnum, stsidno);
      if (rs.first()) {
      stschool = StringUtil.scrub(rs.getString("stschool"));
    }
  } catch (Exception e) {
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in updateORSRec sql2",
                                e.getStackTrace());
    }
    param.put("rsstudentuuid",rsstudentuuid);
    PamsData stuPD = getStudentData(dlink, param, sa);
    returnV.addElement(status);
    returnV.addElement(message);
    returnV.addElement(stuPD);
    returnV.addElement(stschool);
    try {
      returnData.addRow(returnV);
    }
    catch (Exception e) {
      e.getMessage();
    }
    return returnData;
  }

  public static String createSPCLogin(PCLDataLink dlink, String district,
                                      String stuUUID, String strecnum, secAdd sa){
    String message  = "";
    String psn  = "";
    EncryptPW encrypt = new EncryptPW();
    String sql = "SELECT rg.*, ruusername, rupassword, rlrelationship " +
        "FROM registrationguardians AS rg, " +
        "registrationstudents, registrationusers, registrationrelationship " +
        "WHERE rguseruuid = rsuseruuid  AND " +
        "rguseruuid = ruuuid AND rsstudentuuid = ? " +
        "AND rlstudentuuid = rsstudentuuid AND rgguardianuuid = rlguardianuuid " +
        "ORDER BY rg.recnum LIMIT 1";
    ResultSet rs = null;

    String psnSql = "SELECT stfssn FROM stu0001 WHERE recnum = ?";
    ResultSet psnRS = null;
    try {
      psnRS = runQuery(dlink.getConnection(), psnSql, strecnum);
      if (psnRS.first()) {
        psn = StringUtil.scrub(psnRS.getString("stfssn"));
      }
    }
    catch (Exception e) {
      message = "failed^Unable to create SPC Login-No PSN";
      return message;
    }

    try {
      rs = runQuery(dlink.getConnection(), sql, stuUUID);
      if (rs.first()) {
        String relation = StringUtil.scrub(rs.getString("rlrelationship"));
        if (relation.startsWith("Father")) {
          relation = "FATHER";
        }
        else if (relation.startsWith("Mother")) {
          relation = "MOTHER";
        }
        else {
          relation = "GUARDIAN";
        }
        String lname = StringUtil.scrub(rs.getString("rglname")).toUpperCase();
        String fname = StringUtil.scrub(rs.getString("rgfname")).toUpperCase();
        String mname = StringUtil.scrub(rs.getString("rgmidname")).toUpperCase();
        String add1 = "";
        String add2 = "";
        String city = "";
        String state = "";
        String zip = "";
        AddressRecord record = getAddressData.getAddressRecord(dlink, rs.getString("rgaddress911uuid"));
        add1 = record.getAdhouseno() + " " +
               record.getAdstreetname();
        add1 = add1.trim(); add1 += " " + record.getAdstreetsuffix();
        add1 = add1.trim().toUpperCase();
        add2 = record.getAdsubstreet1();
        add2 = add2.trim().toUpperCase();
        city = record.getAdcity().toUpperCase();
        state = record.getAdprovincestate().toUpperCase();
        if (state.length() > 2) {
          state = state.substring(0,2);
        }
        zip = record.getAdzip();

        String homeph = StringUtil.scrub(rs.getString("rghomephone"));
        String cellph = StringUtil.scrub(rs.getString("rgcellphone"));
        String workph = StringUtil.scrub(rs.getString("rgworkphone"));
        String email = StringUtil.scrub(rs.getString("rgemail"));
        String login = StringUtil.scrub(rs.getString("ruusername")).toUpperCase();
        String pword = StringUtil.scrub(rs.getString("rupassword")).toUpperCase();
        String question1 = "";
        String answer1 = "";
        String question2 = "";
        String answer2 = "";
        String newUUID = UUID.randomUUID().toString();
        String sql1 = "SELECT * FROM webparent WHERE upper(username) = ? ";
        try {
          ResultSet rs1 = runQuery(dlink.getConnection(), sql1, login);
          //check for username in stulogin and adminpass
          if (!rs1.first() && login.length() > 5) {
            sql1 = "SELECT * FROM stulogin WHERE upper(slusername) = ? ";
            rs1 = runQuery(dlink.getConnection(), sql1, login);
          }

          if (!rs1.first() && login.length() > 5) {
            sql1 = "SELECT * FROM adminpass WHERE upper(aduser) = ? ";
            rs1 = runQuery(dlink.getConnection(), sql1, login);
          }

          if (!rs1.first() && login.length() > 5) {
            sql1 = "INSERT INTO webparent (username, password, wbssn, wblname, wbfname, " +
                "wbmname, wbaddress1, wbaddress2, wbcity, wbstate, wbzip, " +
                "wbrelationship, wbhomeph, wbworkph, wbcellph, wbsquest1, " +
                "wbsanswer1, wbsquest2, wbsanswer2, wbemail, wbchangewho, " +
                "wbchangetimestamp, wbcreatedatetime, wbuseruuid) VALUES (" +
                StringUtil.prepSql(login) + ", " +
                StringUtil.prepSql(encrypt.encrypt(pword)) + ", " +
                StringUtil.prepSql(psn) + ", " +
                StringUtil.prepSql(lname) + ", " +
                StringUtil.prepSql(fname) + ", " +
                StringUtil.prepSql(mname) + ", " +
                StringUtil.prepSql(add1) + ", " +
                StringUtil.prepSql(add2) + ", " +
                StringUtil.prepSql(city) + ", " +
                StringUtil.prepSql(state) + ", " +
                StringUtil.prepSql(zip) + ", " +
                StringUtil.prepSql(relation) + ", " +
                StringUtil.prepSql(homeph) + ", " +
                StringUtil.prepSql(workph) + ", " +
                StringUtil.prepSql(cellph) + ", " +
                StringUtil.prepSql(question1) + ", " +
                StringUtil.prepSql(answer1) + ", " +
                StringUtil.prepSql(question2) + ", " +
                StringUtil.prepSql(answer2) + ", " +
                StringUtil.prepSql(email) + ", " +
                StringUtil.prepSql(login) + ", " +
                "current_timestamp, current_timestamp, " +
                StringUtil.prepSql(newUUID) + ") ";
            int count = dlink.executeUpdate(sql1);
            if (count > 0) {
              message = "SPC Login created";
            }
          }
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getProgClass(),
                                  "Error in cgetting rs1",
                                  e.getStackTrace());
        message = "failed^Unable to create SPC Login";
        }
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getProgClass(),
                                "Error in getting resultset ",
                                e.getStackTrace());
      message = "failed^Unable to create SPC Login";
    }
    return message;
  }

  private static PamsData deleteApp(PCLDataLink dlink, HashMap param,
      secAdd sa) {
    Connection con = dlink.getConnection();
    PamsData returnData = new PamsData();
    returnData.get_HEADER().addElement("status");
    returnData.get_HEADER().addElement("message");
    Vector returnV = new Vector();
    String status = "success";
    String message = "";
    String rsrecnum = "";
    String stuUUID = "";
    String year = "";
    String district = "";
    String user = sa.getUserName();
    miscGetConnectionURL mgc = new miscGetConnectionURL(con);
    String ip = mgc.getipAddress();

    try {
      rsrecnum = StringUtil.scrub( (String) param.get("rsrecnum"));
      stuUUID = StringUtil.scrub( (String) param.get("rsstudentuuid"));
    }
    catch (Exception e) {
      status = "failed^";
      message = "Error getting student uuid " + e.getMessage();
      returnV.addElement(status);
      returnV.addElement(message);
      try {
        returnData.addRow(returnV);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    try {
      year = StringUtil.scrub( (String) param.get("year"));
    }
    catch (Exception e) {
      year = sa.getCurrentYear();
    }
    try {
      district = StringUtil.scrub( (String) param.get("district"));
    }
    catch (Exception e) {
      district = sa.getDistrict();
    }

    String sql =
        "UPDATE registrationstudents set rsdelete = 'true'," +
        "rsdeletewho = ?,  " +
        "rsdeleteip = ?,  " +
        "rsdeletedate = current_timestamp  " +
        "WHERE recnum = ?";
    try {
      runUpdate(con, sql, user, ip, rsrecnum);
      String rlText = "Deletion of Registraton Applicationi";
      getLogQuery(dlink, district, stuUUID, user, rlText, year);
    } catch (Exception e) {
      status = "failed^";
      message = "Error deleting student app" + e.getMessage();
      miscLogFile.logStackTrace("", getProgClass(), message, e.getStackTrace());
    }

    returnV.addElement(status);
    returnV.addElement(message);
    try {
      returnData.addRow(returnV);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return returnData;
  }

  private static PamsData getNonDList(PCLDataLink dlink, HashMap param,
                                               secAdd sa) {
    PamsData pd = new PamsData();
    String dist = "";
    try {
      dist = StringUtil.scrub( (String) param.get("district"));
    } catch (Exception e) {
      dist = sa.getDistrict();
    }
    Vector headers = new Vector();
    headers.add("rnnondistrictschool");
    headers.add("rntype");
    headers.add("rnuuid");
    pd.set_HEADER(headers);

    String sql =
        "SELECT rnnondistrictschool, rntype, rnuuid " +
        "FROM registrationnondistrictschools WHERE " +
        "rndistrict = ?";
    try {
      ResultSet rs = runQuery(dlink.getConnection(), sql, dist);
      if (rs.last()) {
        rs.beforeFirst();
        while (rs.next()) {
          Vector v = new Vector();
          v.add(StringUtil.scrub(rs.getString("rnnondistrictschool")));
          v.add(StringUtil.scrub(rs.getString("rntype")));
          v.add(rs.getString("rnuuid"));
          pd.addRow(v);
        }
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(),
                                getProgClass(),
                                "Error in getNonDList() ",
                                e.getStackTrace());

    }

    return pd;
  }

  private static PamsData getSPCEntryData(PCLDataLink dlink, HashMap param, secAdd sa) {
    PamsData pd = new PamsData();
    Vector headers = new Vector();
    headers.add("zapsch");
    headers.add("stschool");
    headers.add("stgrade");
    headers.add("stldate");
    pd.set_HEADER(headers);
    String year = "";
    String district = "";
    String stsidno = "";
    String rsstudentuuid = "";
    try {
      year = StringUtil.scrub( (String) param.get("year"));
    }
    catch (Exception e) {
    }
    try {
      district = StringUtil.scrub( (String) param.get("district"));
    }
    catch (Exception e) {
    }
    try {
      stsidno = StringUtil.scrub( (String) param.get("stsidno"));
    }
    catch (Exception e) {
    }
    try {
      rsstudentuuid = StringUtil.scrub( (String) param.get("rsstudentuuid"));
    }
    catch (Exception e) {
    }
    Vector row = new Vector(1,1);
    // first check to see if there is a Zone Approval for this student
    String zapSql = "SELECT rzapprovedsch FROM registrationzoneapp WHERE rzyear = ?" +
        " AND rzdistrict = ? " +
        "AND rzstudentuuid = ? " +
        "AND (rzstudentapprovalcode != '' AND rzstudentapprovalcode IS NOT NULL)";
    try {
      ResultSet zapRS = runQuery(dlink.getConnection(), zapSql, year, district, rsstudentuuid);
      if (zapRS.first()) {
        row.add(StringUtil.scrub(zapRS.getString("rzapprovedsch")));
      }
      else {
        row.add("");
      }
    }
    catch (Exception e) {
      row.add("");
    }

    String sql = "SELECT stschool, stgrade, stldate FROM stu0001 WHERE styear = ?" +
        " AND stdistrict = ? " +
        "AND stsidno = ? " +
        "AND stldate IS NULL";
    try {
      ResultSet rs = runQuery(dlink.getConnection(), sql, year, district, stsidno);
      if (rs.first()) {
        row.add(StringUtil.scrub(rs.getString("stschool")));
        row.add(StringUtil.scrub(rs.getString("stgrade")));
        row.add(StringUtil.scrub(rs.getString("stldate")));
      }
      else {
        row.add("");
        row.add("");
        row.add("");
      }
    pd.addRow(row);
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(),
                                getProgClass(),
                                "Error in getSPCEntryData() ",
                                e.getStackTrace());

    }

    return pd;

  }

}
