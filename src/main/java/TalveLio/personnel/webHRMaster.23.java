package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster {

  /**
   * store or update benefit and compensation data in pebenefitcomp table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData SaveBenefitCompensationInfo(Connection Con, HashMap params, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(Con);
    Vector rowV = new Vector();
    Vector dataV = new Vector();
    Vector headerV = new Vector();
    headerV.addElement("result");
    headerV.addElement("message");
    boolean goodSave = false;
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
      String [] fieldS = {"fringetype", "eligibilitystatus", "ineligreason",
                          "coveragedes", "coveragetype", "coverageid", "coverageamount",
                          "specicalterms", "begindate", "enddate", "vestingptg",
                          "antdate", "actdate", "instname", "addr", "comstatus",
                          "comnotype", "comno", "email"};

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        StringUtil.scrub(params.get("Sidno").toString());
        StringUtil.scrub(params.get("Version").toString());
        PamsData table = (PamsData)params.get("table");
        int rid = 0;
        String val;
        int i = 0;
        int j = 0;
        int col = table.getHeaderCount();
        int row = table.getRowCount();
        String temp = "";
        Vector [] TdataV = new Vector[col];
        boolean [] isEmpty = new boolean[col];

        for (j = 0; j < col; j++) {
          // set Vector to store each col data
          TdataV[j] = new Vector(1, 1);
          val = "";
          for (i = 0; i < row; i++) {
            temp = StringUtil.scrub(table.getCell(j, i).toString());

            if (!EmptyOrNull(temp) && !temp.equals("0")) {
              if (EmptyOrNull(val)) {
                val += temp;
              } else {
                val += ", " + temp;
              }
            }

            if (((i == 6) || (i == 10)) && EmptyOrNull(temp)) {
              temp = "0";
            }

            if ((i == 0) || (i == 1) || (i == 16)) {
              temp = getCode(temp);
            }

            TdataV[j].add(temp);
          }  // end of for loop

          if (EmptyOrNull(val)) {
            isEmpty[j] = true;
          } else {
            isEmpty[j] = false;
          }
        }

        String query = "DELETE from pebenefitcomp where ref = '" + Recnum + "'";
        dlink.executeUpdate(query, true);
        for (i = 0; i < col; i++) {
          if (isEmpty[i] == false) {
            rid++;
            query = "INSERT into pebenefitcomp (";
            for (j = 0; j < fieldS.length; j++) {
              query += fieldS[j] + ", ";
            }

            query += "ref, rid) values ( ";
            if (debug) {
              miscLogFile.log(sa.getUserName(), "webHRMaster",
                              "fieldS len and dataV size: " + fieldS.length +
                              ", " +
                              String.valueOf(TdataV[0].size()));
            }

            for (j = 0; j < TdataV[i].size(); j++) {
              if ((j != 8) && (j != 9) && (j != 11) && (j != 12)) {
                query += "'" + StringUtil.scrub(TdataV[i].get(j).toString()) + "', ";
              } else {
                temp = StringUtil.scrub(TdataV[i].get(j).toString());

                if (EmptyOrNull(temp) || (temp == null) ||
                    StringUtil.scrub(temp).equals("null")) {
                  query += null + ", ";
                } else {
                  query += "'" + temp + "', ";
                }
              }
            }

            query += "'" + Recnum + "', '" + rid +  "')";

            dlink.executeUpdate(query, true);
            goodSave = true;
          } // end of if(isEmpty[i] == false)
        }

      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);

      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);

      }
    } else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);

    }

    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }


  /**
   * store benefit contributor data in pebenefitcont table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData
      SaveBenefitContributorInfo(Connection Con, HashMap params, secAdd sa){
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

    if (permissions.equals("RW")) {
      String [] fieldS = {"instname", "addr", "comstatus", "comnotype",
                         "comno", "email", "contributortype",
                         "contributiontype", "amount", "payment"};

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        StringUtil.scrub(params.get("Sidno").toString());
        StringUtil.scrub(params.get("Version").toString());
        PamsData table = (PamsData)params.get("table");
        int rid = 0;
        String val;
        int i = 0;
        int j = 0;
        int col = table.getHeaderCount();
        int row = table.getRowCount();

        String temp ="";
        Vector [] TdataV = new Vector[col];
        boolean [] isEmpty = new boolean[col];

        for (j =0; j < col; j++) {
          // set Vector to store each col data
          TdataV[j] = new Vector(1, 1);
          val = "";
          for (i = 0; i < row; i++) {
            temp = StringUtil.scrub(table.getCell(j, i).toString());

            if (!EmptyOrNull(temp) && !temp.equals("0")) {
              if (EmptyOrNull(val)) {
                val += temp;
              } else {
                val += ", " + temp;
              }
            }

            if (((i == 9)) && EmptyOrNull(temp)) {
              temp = "0";
            }

            if ((i == 3) || (i == 6) || (i == 7)) {
              temp = getCode(temp);
            }

            TdataV[j].add(temp);
          }

          if (EmptyOrNull(val)) {
            isEmpty[j] = true;
          } else {
            isEmpty[j] = false;
          }
        }

        String query = "DELETE from pebenefitcont where ref = '" + Recnum + "'";
        dlink.executeUpdate(query, true);
        for (i = 0; i < col; i++) {
          if (isEmpty[i] == false) {
            rid++;
            query = "INSERT into pebenefitcont (";
            for (j = 0; j < fieldS.length; j++) {
              query += fieldS[j] + ", ";
            }

            query += "ref, rid) values ( ";

            for (j = 0; j < TdataV[i].size(); j++) {
              query += "'" + TdataV[i].get(j).toString().trim() + "', ";
            }
            query += "'" + Recnum + "', '" + rid + "')";


            dlink.executeUpdate(query, true);
            goodSave = true;
          } // end of if(isEmpty[i] == false)
        }
      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);

      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);

      }
    } else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);

    }

    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }


  /**
   * store or update beneficiary data in pebeneficiary table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData SaveBeneficiaryInfo(Connection Con,
      HashMap params, secAdd sa) {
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

    if (permissions.equals("RW")) {
      String [] fieldS = {"name", "relation",
                         "addr", "comstatus",
                         "comnotype", "comno", "emailtype", "email"};

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        StringUtil.scrub(params.get("Sidno").toString());
        StringUtil.scrub(params.get("Version").toString());
        PamsData table = (PamsData)params.get("table");
        int rid = 0;
        String val;
        int i = 0;
        int j = 0;
        int col = table.getHeaderCount();
        int row = table.getRowCount();

        String temp ="";
        Vector [] TdataV = new Vector[col];
        boolean [] isEmpty = new boolean[col];

        for (j =0; j < col; j++) {
          // set Vector to store each col data
          TdataV[j] = new Vector(1, 1);
          val = "";
          for (i = 0; i < row; i++) {
            temp = StringUtil.scrub(table.getCell(j, i).toString());

            if (!EmptyOrNull(temp) && !temp.equals("0")) {
              if (EmptyOrNull(val)) {
                val += temp;
              } else {
                val += ", " + temp;
              }
            }

            if ((i == 4) || (i == 6)) {
              temp = getCode(temp);
            }

            TdataV[j].add(temp);
          }

          if (EmptyOrNull(val)) {
            isEmpty[j] = true;
          } else {
            isEmpty[j] = false;
          }
        }

        String query = "DELETE from pebeneficiary where ref = '" + Recnum + "'";
        dlink.executeUpdate(query, true);
        for (i = 0; i < col; i++) {
          if (isEmpty[i] == false) {
            rid++;
            query = "INSERT into pebeneficiary (";
            for (j = 0; j < fieldS.length; j++) {
              query += fieldS[j] + ", ";
            }

            query += "ref, rid) values ( ";

            for (j = 0; j < TdataV[i].size(); j++) {
              query += "'" + StringUtil.scrub(TdataV[i].get(j).toString()) + "', ";
            }
            query += "'" + Recnum + "', '" + rid + "')";

            dlink.executeUpdate(query, true);
            goodSave = true;
          } // end of if(isEmpty[i] == false)
        }
      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);

      } else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);

      }
    } else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);

    }

    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }


  /**
   * store or update payroll data in pepayrolltax table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData SavePayrollInfo(Connection Con,
      HashMap params, secAdd sa) {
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
    if (permissions.equals("RW")) {

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        String saveSQL = "";
        String query = "";
        query = "select * from pepayrolltax where ref = '" + Recnum +
            "'";

        String [] fieldS = {"grossincome", "adjustincome", "advancepay", "payrollcycle",
                           "payrolldeducttype", "payrolltaxstatus", "deductperiod",
                           "deductamount", "maxdeduct", "bankrouting", "bankaccount",
                           "bankaccounttype", "deposit", "incomecredit", "depositdate"};

        String grossincome = StringUtil.scrub(params.get("grossincome").
                                              toString());
        String adjustincome = StringUtil.scrub(params.get("adjustincome").
                                               toString());
        String advancepay = StringUtil.scrub(params.get("advancepay").toString());
        String payrollcycle = StringUtil.scrub(params.get("payrollcycle").
                                               toString());
        String payrolldeducttype = StringUtil.scrub(params.get(
            "payrolldeducttype").toString());
        payrolldeducttype = getCode(payrolldeducttype);
        String payrolltaxstatus = StringUtil.scrub(params.get("payrolltaxstatus").
                                                   toString());
        payrolltaxstatus = getCode(payrolltaxstatus);
        String deductperiod = StringUtil.scrub(params.get("deductperiod").
                                               toString());
        String deductamount = StringUtil.scrub(params.get("deductamount").
                                               toString());
        String maxdeduct = StringUtil.scrub(params.get("maxdeduct").
                                            toString());
        String bankrouting = StringUtil.scrub(params.get("bankrouting").
                                              toString());
        String bankaccount = StringUtil.scrub(params.get("bankaccount").
                                              toString());
        String bankaccounttype = StringUtil.scrub(params.get("bankaccounttype").
                                                  toString());
        bankaccounttype = getCode(bankaccounttype);
        String deposit = StringUtil.scrub(params.get("deposit").
                                          toString());
        String incomecredit = StringUtil.scrub(params.get("incomecredit").
                                               toString());
        Date depositdate = (Date) params.get("depositdate");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = null;
        if (depositdate != null){
          date = format.format(depositdate);
        }

        if (grossincome.equals("")) {
          grossincome = "0.0";
        }
        if (adjustincome.equals("")) {
          adjustincome = "0.0";
        }
        if (advancepay.equals("")) {
          advancepay = "0.0";
        }
        if (deductamount.equals("")) {
          deductamount = "0.0";
        }
        if (maxdeduct.equals("")) {
          maxdeduct = "0.0";
        }
        if (deposit.equals("")) {
          deposit = "0.0";
        }
        if (incomecredit.equals("")) {
          incomecredit = "0.0";
        }

        ResultSet rs = dlink.executeQuery(query, true);
        if (rs.first()) {
          saveSQL = "UPDATE pepayrolltax set ";

          for (int i = 0; i < fieldS.length; i++) {
            saveSQL += fieldS[i] + " = ";
            saveSQL += "?";
            if (i != (fieldS.length - 1)) {
              saveSQL += ", ";
            }
          }

          saveSQL += " where ref = '" + Recnum + "'";
        }
        else {
          saveSQL = "INSERT into pepayrolltax ( ";

          int i;
          for (i = 0; i < fieldS.length; i++) {
            saveSQL += fieldS[i] + ", ";
          }
          saveSQL += "ref ) values (";

          for (i = 0; i < fieldS.length; i++) {
            saveSQL += "?, ";
          }
          saveSQL += "'" + Recnum + "' )";
        }

        PreparedStatement Pstate = dlink.prepareStatement(saveSQL);
        Pstate.setFloat(1, java.lang.Float.parseFloat(grossincome));
        Pstate.setFloat(2, java.lang.Float.parseFloat(adjustincome));
        Pstate.setFloat(3, java.lang.Float.parseFloat(advancepay));
        Pstate.setString(4, payrollcycle);
        Pstate.setString(5, payrolldeducttype);
        Pstate.setString(6, payrolltaxstatus);
        Pstate.setString(7, deductperiod);
        Pstate.setFloat(8, java.lang.Float.parseFloat(deductamount));
        Pstate.setFloat(9, java.lang.Float.parseFloat(maxdeduct));
        Pstate.setString(10, bankrouting);
        Pstate.setString(11, bankaccount);
        Pstate.setString(12, bankaccounttype);
        Pstate.setFloat(13, java.lang.Float.parseFloat(deposit));
        Pstate.setFloat(14, java.lang.Float.parseFloat(incomecredit));

        if (date == null) {
          Pstate.setDate(15, null);
        }
        else {
          Pstate.setDate(15, StringUtil.parseSqlDate(date, "yyyy-MM-dd"));
        }

        Pstate.execute();
        goodSave = true;

      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getLocalizedMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave == true) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      }
      else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);

    }
    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }


  /**
   * store or update tax withholding data in pepayrolltax table
   */
  public static com.belbetec.PamsDataTypes.Types.PamsData SaveTaxWithholdingInfo(Connection Con,
      HashMap params, secAdd sa) {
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
    if (permissions.equals("RW")) {

      try {
        StringUtil.scrub(params.get("DesiredRec").toString());
        String Recnum = StringUtil.scrub(params.get("Key").toString());
        String saveSQL = "";
        String query = "";
        query = "select * from pepayrolltax where ref = '" + Recnum +
            "'";

        String [] fieldS = {"taxformtype", "statecode", "marriage", "dependents",
                           "allowanceno", "taxformdate"};

        ResultSet rs = dlink.executeQuery(query, true);
        if (rs.first()) {
          saveSQL = "UPDATE pepayrolltax set ";

          for (int i = 0; i < fieldS.length; i++) {
            saveSQL += fieldS[i] + " = ";
            saveSQL += "?";
            if (i != (fieldS.length - 1)) {
              saveSQL += ", ";
            }
          }

          saveSQL += " where ref = '" + Recnum + "'";
        }
        else {
          saveSQL = "INSERT into pepayrolltax ( ";

          int i;
          for (i = 0; i < fieldS.length; i++) {
            saveSQL += fieldS[i] + ", ";
          }
          saveSQL += "ref ) values (";

          for (i = 0; i < fieldS.length; i++) {
            saveSQL += "?, ";
          }
          saveSQL += "'" + Recnum + "' )";
        }
        String taxformtype = StringUtil.scrub(params.get("taxformtype").
                                              toString());
        taxformtype = getCode(taxformtype);

        String statecode = StringUtil.scrub(params.get("statecode").
                                            toString());
        statecode = getCode(statecode);

        String marriage = StringUtil.scrub(params.get("marriage").toString());
        marriage = getCode(marriage);

        if (!marriage.equals("") && (marriage.length() > 2)) {
          marriage = marriage.substring(2);
        }

        String dependents = StringUtil.scrub(params.get("dependents").
                                             toString());
        String allowanceno = StringUtil.scrub(params.get("allowanceno").
                                              toString());
        Date taxformdate = (Date) params.get("taxformdate");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = null;
        if (taxformdate != null){
          date = format.format(taxformdate);
        }

        if (dependents.equals("")) {
          dependents = "0";
        }
        if (allowanceno.equals("")) {
          allowanceno = "0";
        }

        PreparedStatement Pstate = dlink.prepareStatement(saveSQL);
        Pstate.setString(1, taxformtype);
        Pstate.setString(2, statecode);
        Pstate.setString(3, marriage);
        Pstate.setInt(4, java.lang.Integer.parseInt(dependents));
        Pstate.setInt(5, java.lang.Integer.parseInt(allowanceno));

        if (date == null) {
          Pstate.setDate(6, null);
        }
        else {
          Pstate.setDate(6, StringUtil.parseSqlDate(date, "yyyy-MM-dd"));
        }

        Pstate.execute();
        goodSave = true;

      }
      catch (Exception e) {
        goodSave = false;
        exceptionError = e.getLocalizedMessage();

        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
                                  e.getStackTrace());

      }

      if (goodSave == true) {
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      }
      else {
        rowV.addElement("failed");
        rowV.addElement("e002353 " + exceptionError);
      }
    }
    else {
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 " + permissions);
    }
    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }

}
