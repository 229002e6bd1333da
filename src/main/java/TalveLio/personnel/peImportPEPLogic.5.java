package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Applies imported staff data to pestaff rows, updating an existing row for the record and
 * contract year or inserting one when none exists.
 */
public class peImportPEPLogic {

  /**
   * Static and shared by every call. Rows accumulate across records and are never cleared here.
   */
  static PamsData errorsPD = new PamsData(); // template data structure for
                                             // error-message display
  static PamsData systemerrorsPD = new PamsData(); // template data structure
                                                   // for error-message display

  public static PamsData updatePestaffRec(int hrRecnum, String ssn, String contYearS, String expyr, String sabbatical,
      String pip, String totalSalary, String salaryReductionCode, String empType, String contractDayCount,
      String workDayMinuteCount, PreparedStatement getPestaff, PreparedStatement updatePestaff,
      PreparedStatement insertIntoPestaff, PCLDataLink dlink, boolean chkSalaryBool, String lastname, String firstname,
      String middlename, String gensuffix, Vector inerrorV, HashMap tenureHM, boolean tenureonlyBool,
      PreparedStatement updatePestaffTenureonly, String psdemandsaS, String psperformancesaS,
      boolean dontimportTenureBool) throws Exception {

    // Inputs are trimmed and null becomes "", so every comparison below works on non-null strings.
    Vector errorV = (Vector) inerrorV.clone();
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    boolean recChanged = false;
    try {
      ssn = ssn == null ? "" : ssn.trim();
      contYearS = contYearS == null ? "" : contYearS.trim();
      expyr = expyr == null ? "" : expyr.trim();
      sabbatical = sabbatical == null ? "" : sabbatical.trim();
      pip = pip == null ? "" : pip.trim();
      totalSalary = totalSalary == null ? "" : totalSalary.trim();
      salaryReductionCode = salaryReductionCode == null ? "" : salaryReductionCode.trim();
      empType = empType == null ? "" : empType.trim();
      contractDayCount = contractDayCount == null ? "" : contractDayCount.trim();
      workDayMinuteCount = workDayMinuteCount == null ? "" : workDayMinuteCount.trim();
      lastname = lastname == null ? "" : lastname.trim();
      firstname = firstname == null ? "" : firstname.trim();
      middlename = middlename == null ? "" : middlename.trim();
      gensuffix = gensuffix == null ? "" : gensuffix.trim();
      psdemandsaS = psdemandsaS == null ? "" : psdemandsaS.trim();
      psperformancesaS = psperformancesaS == null ? "" : psperformancesaS.trim();
      miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());

      /* Don't use tenure hashmap if 'dontimportTenureBool' is true. */
      String tenurestatusS = peImportPEPLogic.getTenureNotAppStatusCode();
      String tenurereasonS = "";
      String tenureadddateS = "";
      String tenurelostdateS = "";
      // Tenure is taken from the map only when it has entries and tenure import is enabled.
      // Otherwise status defaults to the not-applicable code and the rest stay empty. Missing keys
      // become empty strings.
      if ((!tenureHM.isEmpty()) && (!dontimportTenureBool)) {
        try {
          tenurestatusS = (String) tenureHM.get("status");
          tenurereasonS = (String) tenureHM.get("reason");
          tenureadddateS = (String) tenureHM.get("addeddate");
          tenurelostdateS = (String) tenureHM.get("lostdate");

          tenurestatusS = tenurestatusS == null ? "" : tenurestatusS.trim();
          tenurereasonS = tenurereasonS == null ? "" : tenurereasonS.trim();
          tenureadddateS = tenureadddateS == null ? "" : tenureadddateS.trim();
          tenurelostdateS = tenurelostdateS == null ? "" : tenurelostdateS.trim();

        } catch (Exception e) {
          tenurestatusS = peImportPEPLogic.getTenureNotAppStatusCode();
          tenurereasonS = "";
          tenureadddateS = "";
          tenurelostdateS = "";
          // reading tenureHM failed so use the not applicable (N/A) settings
          e.printStackTrace();
        }
      }

      // A zero hrRecnum skips all database work and returns recChanged false.
      if (hrRecnum != 0) {
        java.sql.ResultSet rs = null;
        PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
        /**************************************************
         * Retrieve employee's pestaff record.
         **************************************************/
        try {
          getPestaff.setInt(1, hrRecnum);
          getPestaff.setString(2, contYearS);
          rs = getPestaff.executeQuery();
          // first() needs a scrollable result set, so getPestaff must be prepared with a
          // scrollable type. On a forward-only set it throws and the outer catch reports a
          // retrieval error.
          if (rs.first()) {
            String dbExpyr = pePersonnelFunctions.getValue(rs, "expyr");
            String dbSabbatical = pePersonnelFunctions.getValue(rs, "sabbatical");
            String dbPip = pePersonnelFunctions.getValue(rs, "pip");
            String dbTotalSalary = pePersonnelFunctions.getValue(rs, "totalsalary");
            String dbSalaryReductionCode = pePersonnelFunctions.getValue(rs, "salaryreductcode");
            String dbEmpType = pePersonnelFunctions.getValue(rs, "emptype");
            String dbContractDayCount = pePersonnelFunctions.getValue(rs, "contractday");
            String dbWorkDayMinuteCount = pePersonnelFunctions.getValue(rs, "minute");
            // get current db tenure values
            String dbtenstatusS = "";
            String dbtenreaS = "";
            String dbtendateaddS = "";
            String dbtendatelostS = "";
            // Tenure columns are read in their own try, so a failure here leaves them empty
            // instead of aborting the record.
            try {
              dbtenstatusS = pePersonnelFunctions.getValue(rs, "pstenurestatus");
              dbtenreaS = pePersonnelFunctions.getValue(rs, "pstenurereason");
              dbtendateaddS = pePersonnelFunctions.getValue(rs, "pstenureda");
              dbtendatelostS = pePersonnelFunctions.getValue(rs, "pstenuredl");
            } catch (Exception e) {
              e.printStackTrace();
            }
            dbtenstatusS = dbtenstatusS == null ? "" : dbtenstatusS.trim();
            dbtenreaS = dbtenreaS == null ? "" : dbtenreaS.trim();
            dbtendateaddS = dbtendateaddS == null ? "" : dbtendateaddS.trim();
            dbtendatelostS = dbtendatelostS == null ? "" : dbtendatelostS.trim();
            // get current db demand and performance values
            String dbpsdemandsaS = "";
            String dbpsperformancesaS = "";
            // Demand and performance each have their own try, so a failure on one column does not
            // blank the other.
            try {
              dbpsdemandsaS = pePersonnelFunctions.getValue(rs, "psdemandsa");
            } catch (Exception e) {
              e.printStackTrace();
            }
            try {
              dbpsperformancesaS = pePersonnelFunctions.getValue(rs, "psperformancesa");
            } catch (Exception e) {
              e.printStackTrace();
            }
            dbpsdemandsaS = dbpsdemandsaS == null ? "" : dbpsdemandsaS.trim();
            dbpsperformancesaS = dbpsperformancesaS == null ? "" : dbpsperformancesaS.trim();
            // A missing value is treated as "000000" before it is compared with the import.
            if (dbpsdemandsaS.equals("")) {
              dbpsdemandsaS = "000000";
            }
            if (dbpsperformancesaS.equals("")) {
              dbpsperformancesaS = "000000";
            }

            // take the imported tenure values where they differ from the db
            if (!dontimportTenureBool) {
              if (!tenurestatusS.equals(dbtenstatusS)) {
                dbtenstatusS = tenurestatusS;
                recChanged = true;
              }
              if (!tenurereasonS.equals(dbtenreaS)) {
                dbtenreaS = tenurereasonS;
                recChanged = true;
              }
              if (!tenureadddateS.equals(dbtendateaddS)) {
                dbtendateaddS = tenureadddateS;
                recChanged = true;
              }
              if (!tenurelostdateS.equals(dbtendatelostS)) {
                dbtendatelostS = tenurelostdateS;
                recChanged = true;
              }
            }

            try {
              // Merge rule used for every field below: the import is taken only when the stored
              // value is empty or chkSalaryBool is set. It also needs the import to be non-empty
              // or chkSalaryBool to be set. So with chkSalaryBool set, an empty import replaces a
              // stored value too.
              if ((dbExpyr.equals("") || chkSalaryBool) && (!expyr.equals("") || chkSalaryBool)) {
                if (!dbExpyr.equals("")) {
                  // Pad single digits to two characters so "5" and "05" compare equal and cause no
                  // change.
                  if (dbExpyr.length() < 2) {
                    dbExpyr = "0" + dbExpyr;
                  } // put the 0 in front
                }
                if (!expyr.equals("")) {
                  if (expyr.length() < 2) {
                    expyr = "0" + expyr;
                  } // put the 0 in front
                }
                if (!dbExpyr.equals(expyr)) {
                  dbExpyr = expyr;
                  recChanged = true;
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            if ((dbSabbatical.equals("") || chkSalaryBool) && (!sabbatical.equals("") || chkSalaryBool)) {
              if (!dbSabbatical.equals(sabbatical)) {
                dbSabbatical = sabbatical;
                recChanged = true;
              }
            }
            if ((dbPip.equals("") || chkSalaryBool) && (!pip.equals("") || chkSalaryBool)) {
              if (!dbPip.equals(pip)) {
                dbPip = pip;
                recChanged = true;
              }
            }
            if ((dbTotalSalary.equals("") || chkSalaryBool) && (!totalSalary.equals("") || chkSalaryBool)) {
              if (!dbTotalSalary.equals(totalSalary)) {
                dbTotalSalary = totalSalary;
                recChanged = true;
              }
            }
            if ((dbSalaryReductionCode.equals("") || chkSalaryBool) && (!salaryReductionCode.equals("") || chkSalaryBool)) {
              if (!dbSalaryReductionCode.equals(salaryReductionCode)) {
                dbSalaryReductionCode = salaryReductionCode;
                recChanged = true;
              }
            }
            if ((dbEmpType.equals("") || chkSalaryBool) && (!empType.equals("") || chkSalaryBool)) {
              if (!dbEmpType.equals(empType)) {
                dbEmpType = empType;
                recChanged = true;
              }
            }
            if ((dbContractDayCount.equals("") || chkSalaryBool) && (!contractDayCount.equals("") || chkSalaryBool)) {
              if (!dbContractDayCount.equals(contractDayCount)) {
                dbContractDayCount = contractDayCount;
                recChanged = true;
              }
            }
            if ((dbWorkDayMinuteCount.equals("") || chkSalaryBool) && (!workDayMinuteCount.equals("") || chkSalaryBool)) {
              if (!dbWorkDayMinuteCount.equals(workDayMinuteCount)) {
                dbWorkDayMinuteCount = workDayMinuteCount;
                recChanged = true;
              }
            }
            // ---------------------------------------------------control for
            // demand and excellent values
            if ((dbpsdemandsaS.equals("") || chkSalaryBool) && (!psdemandsaS.equals("") || chkSalaryBool)) {
              if (!dbpsdemandsaS.equals(psdemandsaS)) {
                dbpsdemandsaS = psdemandsaS;
                recChanged = true;
              }
            }
            if ((dbpsperformancesaS.equals("") || chkSalaryBool) && (!psperformancesaS.equals("") || chkSalaryBool)) {
              if (!dbpsperformancesaS.equals(psperformancesaS)) {
                dbpsperformancesaS = psperformancesaS;
                recChanged = true;
              }
            }

            // Restore the placeholder if chkSalaryBool copied in an empty import, so the column
            // never gets an empty string.
            if (dbpsdemandsaS.equals("")) {
              dbpsdemandsaS = "000000";
            }
            if (dbpsperformancesaS.equals("")) {
              dbpsperformancesaS = "000000";
            }
            // ----------------------------------------------control for demand
            // and excellent values

            if (recChanged) {
              /**************************************************
               * Update employee's pestaff record.
               **************************************************/
              try {
                // Any parse failure among yrs, ts and pipI jumps to the catch below. That catch
                // writes nothing, logs a system error and returns false.
                int yrs = Integer.parseInt(dbExpyr);
                // dbSabbatical - string
                int ts = Integer.parseInt(dbTotalSalary);
                int pipI = Integer.parseInt(dbPip);
                int minute = 0;
                // Only minutes has a fallback. An unparsable value is written as 0 and reported as
                // a row in errorsPD.
                try {
                  minute = Integer.parseInt(dbWorkDayMinuteCount);
                }

                catch (Exception e) {
                  System.out.println("Error converting to int: " + e.getMessage());
                  e.printStackTrace();
                  // errorsPD rows have seven columns: name with suffix, first, middle, SSN, two
                  // blank columns, then the message.
                  Vector colsV = new Vector(1, 1);
                  colsV.add((lastname + " " + gensuffix).trim());
                  colsV.add(firstname);
                  colsV.add(middlename);
                  colsV.add(ssn);
                  colsV.add("");
                  colsV.add("");
                  colsV.add("minutes converted to 0");
                  peImportPEPLogic.errorsPD.addRow((Vector) colsV.clone());
                  colsV = null;
                }
                if (!tenureonlyBool) {
                  // not tenure only - the entire row will be updated
                  dbpsdemandsaS = dbpsdemandsaS == null ? "" : dbpsdemandsaS.trim();
                  dbpsperformancesaS = dbpsperformancesaS == null ? "" : dbpsperformancesaS.trim();
                  // Parameter order is fixed: 1 to 10 are the row fields, then the four tenure
                  // values only when tenure is imported, then hrRecnum and contYearS. The
                  // updatePestaff SQL must therefore have 16 placeholders when tenure is imported
                  // and 12 when it is not.
                  updatePestaff.setInt(1, yrs);
                  // sabbatical is defined as a string in the db...
                  updatePestaff.setString(2, mu.trimData(dbSabbatical, 1));
                  updatePestaff.setInt(3, pipI);
                  updatePestaff.setInt(4, ts);
                  updatePestaff.setString(5, mu.trimData(dbSalaryReductionCode, 2));
                  updatePestaff.setString(6, mu.trimData(dbEmpType, 1));
                  updatePestaff.setString(7, mu.trimData(dbContractDayCount, 5));
                  updatePestaff.setInt(8, minute);
                  updatePestaff.setString(9, dbpsdemandsaS);
                  updatePestaff.setString(10, dbpsperformancesaS);
                  // Tracks the next parameter index because the tenure block may or may not occupy
                  // positions 11 to 14.
                  int ndxI = 11;

                  // only use this sql if tenure WAS imported and
                  // set in the code above.
                  if (!dontimportTenureBool) {
                    updatePestaff.setString(ndxI, dbtenstatusS);
                    ndxI = ndxI + 1;
                    updatePestaff.setString(ndxI, dbtenreaS);
                    ndxI = ndxI + 1;
                    java.sql.Date adddateD = null;
                    java.sql.Date lostdateD = null;
                    try {
                      // A tenure date that fails the yyyy-MM-dd parse is logged and left null.
                      if (!dbtendateaddS.equals("")) {
                        adddateD = StringUtil.parseSqlDate(dbtendateaddS, "yyyy-MM-dd");
                      }
                    } catch (Exception getad) {
                      getad.printStackTrace();
                    }
                    try {
                      if (!dbtendatelostS.equals("")) {
                        lostdateD = StringUtil.parseSqlDate(dbtendatelostS, "yyyy-MM-dd");
                      }
                    } catch (Exception getad) {
                      getad.printStackTrace();
                    }

                    // An empty or unparsable date is stored as SQL NULL rather than aborting the
                    // update.
                    if (adddateD != null) {
                      updatePestaff.setDate(ndxI, adddateD);
                      ndxI = ndxI + 1;
                    } else {
                      updatePestaff.setNull(ndxI, java.sql.Types.NULL);
                      ndxI = ndxI + 1;
                    }

                    if (lostdateD != null) {
                      updatePestaff.setDate(ndxI, lostdateD);
                      ndxI = ndxI + 1;
                    } else {
                      updatePestaff.setNull(ndxI, java.sql.Types.NULL);
                      ndxI = ndxI + 1;
                    }
                  }

                  updatePestaff.setInt(ndxI, hrRecnum);
                  ndxI = ndxI + 1;
                  updatePestaff.setString(ndxI, contYearS);

                  try {
                    updatePestaff.executeUpdate();
                  }

                  catch (Exception e) {
                    System.out.println("Problem updating the pestaff records:  " + e.toString());
                    e.printStackTrace();
                    // A failed update reports recChanged false so the caller does not count this
                    // record as changed.
                    recChanged = false;
                    System.out.println(
                        "An error occurred while updating pestaff record for SSN: '" + ssn + "', record was not updated, in updatePestaffRec() in peImportPEPLogic!");

                    Vector syserrV = new Vector(1, 1);
                    syserrV.addElement("Problem updating the pestaff records");
                    syserrV.addElement("An error occurred while updating pestaff record for SSN: '" + ssn + "', record was not updated: " + e.toString());
                    // systemerrorsPD rows have two columns: a short title and the detail message
                    // with the SSN.
                    systemerrorsPD.addRow((Vector) syserrV.clone());
                    syserrV = null;
                    headV.addElement("recChanged");
                    dataV.addElement(recChanged);
                    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                  }
                } else {
                  // tenure only - only tenure fields are updated
                  if (!dontimportTenureBool) {
                    updatePestaffTenureonly.setString(1, dbtenstatusS);
                    updatePestaffTenureonly.setString(2, dbtenreaS);
                    java.sql.Date adddateD = null;
                    java.sql.Date lostdateD = null;
                    try {
                      if (!dbtendateaddS.equals("")) {
                        adddateD = StringUtil.parseSqlDate(dbtendateaddS, "yyyy-MM-dd");
                      }
                    } catch (Exception getad) {
                      getad.printStackTrace();
                    }
                    try {
                      if (!dbtendatelostS.equals("")) {
                        lostdateD = StringUtil.parseSqlDate(dbtendatelostS, "yyyy-MM-dd");
                      }
                    } catch (Exception getad) {
                      getad.printStackTrace();
                    }
                    if (adddateD != null) {
                      updatePestaffTenureonly.setDate(3, adddateD);
                    } else {
                      updatePestaffTenureonly.setNull(3, java.sql.Types.NULL);
                    }
                    if (lostdateD != null) {
                      updatePestaffTenureonly.setDate(4, lostdateD);
                    } else {
                      updatePestaffTenureonly.setNull(4, java.sql.Types.NULL);
                    }
                    // In the tenure-only statement the keys are always at positions 5 and 6.
                    updatePestaffTenureonly.setInt(5, hrRecnum);
                    updatePestaffTenureonly.setString(6, contYearS);
                    try {
                      updatePestaffTenureonly.executeUpdate();
                    }

                    catch (Exception e) {
                      System.out.println("Problem updating the pestaff records (tenure only):  " + e.toString());
                      e.printStackTrace();
                      recChanged = false;
                      System.out.println(
                          "An error occurred while updating pestaff record (tenure only) for SSN: '" + ssn + "', record was not updated, in updatePestaffRec() in peImportPEPLogic!");

                      Vector syserrV = new Vector(1, 1);
                      syserrV.addElement("Problem updating the pestaff records (tenure only)");
                      syserrV.addElement("An error occurred while updating pestaff record (tenure only) for SSN: '" + ssn + "', record was not updated: " + e.toString());
                      systemerrorsPD.addRow((Vector) syserrV.clone());
                      syserrV = null;
                      headV.addElement("recChanged");
                      dataV.addElement(recChanged);
                      return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                    }
                  }
                }
              }

              catch (Exception ex) {
                recChanged = false;
                System.out.println(
                    "An error occurred while updating pestaff record for SSN: '" + ssn + "', record was not updated, in updatePestaffRec() in peImportPEPLogic!");
                ex.printStackTrace();
                Vector syserrV = new Vector(1, 1);
                syserrV.addElement("Problem updating the pestaff records");
                syserrV.addElement("An error occurred while updating pestaff record for SSN: '" + ssn + "', record was not updated:  " + ex.toString());
                systemerrorsPD.addRow((Vector) syserrV.clone());
                syserrV = null;
                headV.addElement("recChanged");
                dataV.addElement(recChanged);
                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
              }
            }
          } else {

            /**************************************************
             * Employee's pestaff record not found so need to
             * insert a new pestaff record.
             **************************************************/
            PamsData iPD = peImportPEPLogic.insertPestaffRec(hrRecnum, ssn, contYearS, expyr, sabbatical, pip,
                totalSalary, salaryReductionCode, empType, contractDayCount, workDayMinuteCount, insertIntoPestaff,
                dlink, tenureHM, dontimportTenureBool, psdemandsaS, psperformancesaS);
            try {
              // Start from false so an unreadable insert result counts as unchanged.
              recChanged = false;
              if (iPD != null) {
                if (iPD.getRowCount() > 0) {
                  // The insert result carries an error message at position 0 and the changed flag
                  // at position 1.
                  String ierrS = iPD.get_ROWS().elementAt(0).toString();
                  if (ierrS == null) {
                    ierrS = "";
                  }
                  ierrS = ierrS.trim();
                  if (!ierrS.equals("")) {
                    System.out.println("ERROR Processing the pepfile...");
                    System.out.println(ierrS);
                  }
                  // Any text other than "true", ignoring case, yields false.
                  recChanged = (new Boolean(iPD.get_ROWS().elementAt(1).toString())).booleanValue();
                }
              }
            }

            catch (Exception istaff) {
              istaff.printStackTrace();
            }

          }
        }

        catch (Exception ex) {
          recChanged = false;
          System.out.println(
              "An error occurred while retreiving pestaff record for SSN: '" + ssn + "', record was not inserted/updated, in updatePestaffRec() in peImportPEPLogic!");
          ex.printStackTrace();
        }

        // Reached after both the update and the insert branch. The early error returns above leave
        // this step.
        PCLPersonnelFunctions.closeResultSet(rs);
        rs = null;
        pePersonnelFunctions = null;
        mu = null;
      }
    }

    catch (Exception e) {
      e.printStackTrace();
    }

    // The caller always gets a one-column result named recChanged. It is false whenever an
    // exception was caught on the way.
    headV.addElement("recChanged");
    dataV.addElement(recChanged);
    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
  }

}
