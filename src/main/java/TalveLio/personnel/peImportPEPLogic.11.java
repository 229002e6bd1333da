package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * The three PamsData tables are static, so rows from every call and every caller accumulate in the
 * same tables. Employee rows hold seven columns in this order: last name, first, middle, ssn,
 * site, obj-func, message. System error rows hold two columns: title and text.
 */
public class peImportPEPLogic {

  static PamsData actionsPD = new PamsData();
  static PamsData errorsPD = new PamsData();
  static PamsData systemerrorsPD = new PamsData();

  /**
   * @MethodInfo
   * @MethodType Update
   * @DBTables
   *     peptopameoy: Select
   * @Description
   *     Updates Annual Minutes and Salary in HR for each employee found in peptopameoy,
   *     by Object-Function code when payroll has multiple contracts.
   */
  public static void updateMinutesAndSalaryInformation(boolean payrollHasMultipleContracts, PCLDataLink dlink, Vector ssnAddedToHRV, String logdistrictS, Vector inerrorV, PreparedStatement getPersonalinfo, PreparedStatement countPesitposForObjfunc, Vector inpepdataV, PreparedStatement getPeptopameoyForSsnObjFunc, PreparedStatement updateAllPesitposSalaryObjFunc, boolean chkSalaryBool, PreparedStatement getPesitposForSsnObjFunc, PreparedStatement updateOnePesitposSalary, PreparedStatement countPesitposAll, PreparedStatement getPeptopameoyForSsn, PreparedStatement updateAllPesitposSalary, PreparedStatement getPesitposForSsn, PreparedStatement countPesitpos1300) throws Exception {
    String errorS = "";
    ResultSet rs = null;
    try {
      //select all records by ssn
      //when there are multiple contracts we need to be concerned with obj+func
      if(payrollHasMultipleContracts) {
        // This gives one row per ssn/obj/func combination. The ORDER BY only fixes ssn order, so
        // when an employee has several rows for the same combination, which pepschoolyr survives
        // is up to the database.
        rs = dlink.executeQuery ("select distinct on (pepssn, pepobj, pepfunc) pepssn, pepobj, pepfunc, pepschoolyr from peptopameoy order by pepssn",true);
      } else {
        // The single-contract path reads minutes and all five salary, fund and type columns from
        // this one row per ssn.
        rs = dlink.executeQuery ("select distinct on (pepssn) pepssn, pepschoolyr, pepminutes, pepsal1, pepfund1, pepsaltype1, pepsal2, pepfund2, pepsaltype2, pepsal3, pepfund3, pepsaltype3, pepsal4, pepfund4, pepsaltype4, pepsal5, pepfund5, pepsaltype5 from peptopameoy order by pepssn",true);
      }
      // first() tests for at least one row, then beforeFirst() rewinds so the while loop starts at
      // row one. Both calls need a scrollable result set; a forward-only cursor throws here.
      if (rs.first()) {
        rs.beforeFirst();
        PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
        //map names
        String firstname = "";
        String middlename = "";
        String lastname = "";
        String gensuffix = "";
        while (rs.next()) {
          String ssn = PCLPersonnelFunctions.getValue(rs, "pepssn");
          //reset name...
          firstname = "";
          middlename = "";
          lastname = "";
          gensuffix = "";
          // SSNs in ssnAddedToHRV are skipped entirely. They get no salary update and no not-found
          // error.
          if(!ssnAddedToHRV.contains(ssn)) {
            int hrRecnum = 0;
            try {
              // Any failure in the lookup is only printed. hrRecnum then stays 0, which sends the
              // ssn to the not-found branch below.
              PamsData tPD = getRecnumAndIdFromHR(ssn, logdistrictS, getPersonalinfo, dlink);
              if((tPD != null) && (tPD.getRowCount() > 0)) {
                // Element 0 is parsed as the HR record number, and elements 3 to 6 are first,
                // middle, last and suffix. A non-numeric element 0 throws, leaving hrRecnum at 0.
                hrRecnum = Integer.parseInt(((tPD.get_ROWS()).elementAt(0)).toString());
                //get the name out 
                firstname = (tPD.get_ROWS()).elementAt(3).toString();
                middlename = (tPD.get_ROWS()).elementAt(4).toString();
                lastname = (tPD.get_ROWS()).elementAt(5).toString();
                gensuffix = (tPD.get_ROWS()).elementAt(6).toString();

                if(firstname == null) {
                  firstname = "";
                }
                firstname = firstname.trim();
                if(middlename == null) {
                  middlename = "";
                }
                middlename = middlename.trim();
                if(lastname == null) {
                  lastname = "";
                }
                lastname = lastname.trim();
                if(gensuffix == null) {
                  gensuffix = "";
                }
                gensuffix = gensuffix.trim();

              }
            } catch(Exception gvals) {
              gvals.printStackTrace();
            }
            if(hrRecnum != 0) {
              if(payrollHasMultipleContracts) {
                // countI stays 0 if the count query throws or returns no row, and the update is
                // still attempted with that 0.
                int countI = 0;
                try {
                  PamsData pPD = countPesitposRecObjFunc(hrRecnum, rs, dlink, countPesitposForObjfunc);
                  if((pPD != null) && (pPD.getRowCount() > 0)) {
                    try {
                      // Element 0 is an error text, which is only printed and never collected.
                      // Element 1 is the count, and a blank count is read as 0.
                      String ierrS = (pPD.get_ROWS()).elementAt(0).toString();
                      if(ierrS == null) {
                        ierrS = "";
                      }
                      ierrS = ierrS.trim();
                      if(!ierrS.equals("")) {
                        System.out.println("ERROR Processing the pepfile..." + ierrS);
                      }
                      String cntS = (pPD.get_ROWS()).elementAt(1).toString();
                      if(cntS == null) {
                        cntS = "";
                      }
                      cntS = cntS.trim();
                      if(cntS.equals("")) {
                        cntS = "0";
                      }
                      countI = Integer.parseInt(cntS);
                    } catch(Exception preq) {
                      preq.printStackTrace();
                    }
                  }
                } catch(Exception cntpos) {
                  cntpos.printStackTrace();
                }
                try {
                  // The current row of rs is passed in, and the outer loop resumes from wherever
                  // the cursor sits afterwards. The callee must read the row but not move the
                  // cursor, or later employees would be skipped or repeated.
                  PamsData pPD = updatePesitposRecSalaryByObjFunc(hrRecnum, countI, rs, dlink, new Vector(1,1), getPeptopameoyForSsnObjFunc, updateAllPesitposSalaryObjFunc, chkSalaryBool, getPesitposForSsnObjFunc, updateOnePesitposSalary, firstname, middlename, lastname, gensuffix);
                  if((pPD != null) && (pPD.getRowCount() > 0)) {
                    try {
                      String ierrS = (pPD.get_ROWS()).elementAt(0).toString();
                      if(ierrS == null) {
                        ierrS = "";
                      }
                      ierrS = ierrS.trim();
                      if(!ierrS.equals("")) {
                        System.out.println("ERROR Processing the pepfile..." + ierrS);
                      }
                    } catch(Exception preq) {
                      preq.printStackTrace();
                    }
                  }
                } catch(Exception upsal) {
                  upsal.printStackTrace();
                }
              } else {
                int countI = 0;
                try {
                  PamsData pPD = countPesitposRecAll(hrRecnum, rs, dlink, countPesitposAll);
                  if((pPD != null) && (pPD.getRowCount() > 0)) {
                    try {
                      String ierrS = (pPD.get_ROWS()).elementAt(0).toString();
                      if(ierrS == null) {
                        ierrS = "";
                      }
                      ierrS = ierrS.trim();
                      if(!ierrS.equals("")) {
                        System.out.println("ERROR Processing the pepfile..." + ierrS);
                      }
                      String cntS = (pPD.get_ROWS()).elementAt(1).toString();
                      if(cntS == null) {
                        cntS = "";
                      }
                      cntS = cntS.trim();
                      if(cntS.equals("")) {
                        cntS = "0";
                      }
                      countI = Integer.parseInt(cntS);
                    } catch(Exception preq) {
                      preq.printStackTrace();
                    }
                  }
                } catch(Exception cntpos) {
                  cntpos.printStackTrace();
                }
                try {
                  // The name arguments go in the order last, suffix, first, middle here. The
                  // by-Object-Function call above passes first, middle, last, suffix, so check the
                  // order when editing either call.
                  updatePesitposRecSalaryAll(hrRecnum, countI, rs, dlink, getPeptopameoyForSsn, updateAllPesitposSalary, chkSalaryBool, getPesitposForSsn, updateOnePesitposSalary, countPesitpos1300, lastname, gensuffix, firstname, middlename, new Vector(1,1));
                  // systemerrorsPD is static and never cleared in this class. A system error row
                  // added by any earlier call or step ends the loop here, and the remaining
                  // employees are not processed. Only the single-contract path makes this check.
                  if(systemerrorsPD.getRowCount() > 0) {
                    return;
                  }
                 
                } catch(Exception cntpos) {
                  cntpos.printStackTrace();
                }
              }
            } else {
              // Only the ssn and the message are known here, so the name, site and obj-func
              // columns are left blank.
              Vector colsV = new Vector(1,1);
              colsV.add("");//last name
              colsV.add("");//first
              colsV.add("");//middle
              colsV.add(ssn);//ssn
              colsV.add("");//site
              colsV.add("");//obj-func
              colsV.add("Employee was not found in the HR System!");

              errorsPD.addRow((Vector)colsV.clone());

              colsV = null;
              //Only collect the error here....
            }
          }
        }
        //clean up...
        pePersonnelFunctions = null;
      }
    } catch (Exception ex) {  
      System.out.println("An error occurred while updating Annual Minutes and Salary Information, in updateMinutesAndSalaryInformation() in peImportPEPLogic");
      ex.printStackTrace();
      Vector syserrV = new Vector(1,1);
      syserrV.addElement("Annual minutes and salary update error");
      syserrV.addElement("An error occurred while updating Annual Minutes and Salary Information, in updateMinutesAndSalary" + "Information() in peImportPEPLogic ... ERROR:  "  + ex.toString());
      systemerrorsPD.addRow((Vector)syserrV.clone());
      syserrV = null;
    }
  }

  /**
   * @MethodInfo
   * @MethodType Delete
   * @DBTables
   *     pesitpos: Delete
   * @Description
   *     Deletes the Site Position Contracts (School Year, Emp, Site, Obj, Func) from HR for an employee.
   */
  public static void removeContractsForSsnSiteObjFuncBeginEnd(int hrRecnum, String pepSchoolYear, String pepSSN, String pepSite, String pepObj, String pepFunc, String pepBeginDate, String pepEndDate, PreparedStatement removeContractsForSsnSiteObjFuncBeginEnd, String lastname, String gensuffix, String firstname, String middlename, Vector inpepdataV) throws Exception {
        String errorS = "";
        boolean recordsDeleted = false;
        try {
          // The delete binds five parameters in this order: record number, school year, site, obj,
          // func.
          removeContractsForSsnSiteObjFuncBeginEnd.setInt(1, hrRecnum);
          removeContractsForSsnSiteObjFuncBeginEnd.setString(2, pepSchoolYear);
          removeContractsForSsnSiteObjFuncBeginEnd.setString(3, pepSite);
          removeContractsForSsnSiteObjFuncBeginEnd.setString(4, pepObj);
          removeContractsForSsnSiteObjFuncBeginEnd.setString(5, pepFunc);
          removeContractsForSsnSiteObjFuncBeginEnd.executeUpdate();
          // This is set whenever executeUpdate returns, even when no row matched. The removal is
          // then reported as an action regardless of the row count.
          recordsDeleted = true;
        } catch (Exception ex) {
          System.out.println("An error occurred while deleting PEP 200 (Site Position) Records for SSN: '" + pepSSN + "', Site: '" + pepSite + "', Object-Function Code: '" + pepObj + "" + pepFunc + "', in removeContractsForSsnSiteObjFunc" + "BeginEnd() in peImportPEPLogic!");
          ex.printStackTrace();
          errorS = "An error occurred while deleting PEP 200 (Site Position) Records for SSN: '" + pepSSN + "', Site: '" + pepSite + "', Object-Function Code: '" + pepObj + "" + pepFunc + "', in removeContractsForSsnSiteObjFunc" + "BeginEnd() in peImportPEPLogic! " + "... ERROR:  " + ex.toString();
          
          Vector syserrV = new Vector(1,1);
          syserrV.addElement("PEP 200 record removal error");
          syserrV.addElement("An error occurred while deleting PEP 200 (Site Position) Records for SSN: '" + pepSSN + "', Site: '" + pepSite + "', Object-Function Code: '" + pepObj + "" + pepFunc + "', in removeContractsForSsnSiteObjFunc" + "BeginEnd() in peImportPEPLogic! " + "... ERROR:  " + ex.toString());

          systemerrorsPD.addRow((Vector)syserrV.clone());
          
          syserrV = null;
        }
        if(recordsDeleted) {
          Vector colsV = new Vector(1,1);
          // The trim drops the joining space when the suffix is empty. For example, "Ames" + " " +
          // "" gives "Ames", while a suffix of "Jr" gives "Ames Jr".
          colsV.add((lastname + " " + gensuffix).trim());//last name
          colsV.add(firstname);//first
          colsV.add(middlename);//middle
          colsV.add(pepSSN);//ssn
          colsV.add(pepSite);//site
          colsV.add((pepObj + "" + pepFunc));//obj-func
          colsV.add("Employee contracts removed from HR!");

          actionsPD.addRow((Vector)colsV.clone());

          colsV = null;
        }
  }
  
  /**
   * @MethodInfo
   * @MethodType Update
   * @DBTables
   *     pesitpos: Insert
   * @Description
   *     Add a single Site Position Contract to HR for an employee.
   */
  public static void addPesitposRec(int hrRecnum, String pepSchoolYear, String pepSSN, String pepSite, String pepObj, String pepFunc, String pepBeginDate, String pepEndDate, String pesidS, PreparedStatement getPeptopameoyForSsnSiteObjFuncBeginEnd, PCLDataLink dlink, PreparedStatement insertIntoPesitpos, Vector indataV, String lastname, String gensuffix, String firstname, String middlename, Vector inerrorV) throws Exception {

        // A record number of 0 means the employee was not found in HR. That case only adds an
        // error row.
        if(hrRecnum != 0) {
          ResultSet rs = null;
          PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
          try {
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(1,pepSchoolYear);
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(2,pepSSN);
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(3,pepSite);
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(4,pepObj);
            getPeptopameoyForSsnSiteObjFuncBeginEnd.setString(5,pepFunc);
        
            //set to null if no date...
            if(pepBeginDate.equals("")) {
              getPeptopameoyForSsnSiteObjFuncBeginEnd.setDate(6,null);
            } else {
              // Non-empty dates must be in yyyy-MM-dd form.
              getPeptopameoyForSsnSiteObjFuncBeginEnd.setDate(6,StringUtil.parseSqlDate(pepBeginDate, "yyyy-MM-dd"));
            }
            //set to null if no date...
            if(pepEndDate.equals("")) {
              getPeptopameoyForSsnSiteObjFuncBeginEnd.setDate(7,null);
            } else {
              getPeptopameoyForSsnSiteObjFuncBeginEnd.setDate(7,StringUtil.parseSqlDate(pepEndDate, "yyyy-MM-dd"));
            }
            rs = getPeptopameoyForSsnSiteObjFuncBeginEnd.executeQuery();
            //if records exist for ssn/site/obj/func/begin/end combination insert them into the pesitpos table
            if(rs.first()) {
              boolean recordInserted = false;
              rs.beforeFirst();
              while (rs.next()) {
                try {
                  //make sure this is an int, or else this will error!
                  //add in the data...
                  miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
                  // Minutes and all five salaries are parsed before anything is bound. A blank or
                  // non-integer value throws, which skips this row's insert with only a printed
                  // message, and the loop moves on to the next row.
                  int minI = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepminutes"));
                  int sal1 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal1"));
                  int sal2 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal2"));
                  int sal3 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal3"));
                  int sal4 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal4"));
                  int sal5 = Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "pepsal5"));
                  // The insert expects this order: record number, school year, site, begin, obj,
                  // func, end, minutes, then five salary/fund/type triples, then the site flag.
                  // Begin and end are bound as strings here, whereas the lookup above binds them
                  // as dates.
                  insertIntoPesitpos.setInt(1,hrRecnum);
                  //2
                  insertIntoPesitpos.setString(2, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepschoolyr"), 4));
                  //3
                  insertIntoPesitpos.setString(3, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsite"), 6));
                  //4
                  insertIntoPesitpos.setString(4, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepbegin"), 10));
                  //5
                  insertIntoPesitpos.setString(5, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepobj"), 3));
                  //6
                  insertIntoPesitpos.setString(6, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfunc"), 4));
                  //7
                  insertIntoPesitpos.setString(7, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepend"), 10));
                  //8
                  insertIntoPesitpos.setInt(8, minI);
                  //9
                  insertIntoPesitpos.setInt(9, sal1);
                  //10
                  insertIntoPesitpos.setString(10, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund1"), 2));
                  //11
                  insertIntoPesitpos.setString(11, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype1"), 1));
                  //12
                  insertIntoPesitpos.setInt(12, sal2);
                  //13
                  insertIntoPesitpos.setString(13, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund2"), 2));
                  //14
                  insertIntoPesitpos.setString(14, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype2"), 1));
                  //15
                  insertIntoPesitpos.setInt(15, sal3);
                  //16
                  insertIntoPesitpos.setString(16, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund3"), 2));
                  //17
                  insertIntoPesitpos.setString(17, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype3"), 1));
                  //18
                  insertIntoPesitpos.setInt(18, sal4);
                  //19
                  insertIntoPesitpos.setString(19, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund4"), 2));
                  //20
                  insertIntoPesitpos.setString(20, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype4"), 1));
                  //21
                  insertIntoPesitpos.setInt(21, sal5); 
                  //22
                  insertIntoPesitpos.setString(22, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepfund5"), 2));
                  //23
                  insertIntoPesitpos.setString(23, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsaltype5"), 1));
                  //24
                  insertIntoPesitpos.setString(24, mu.trimData(PCLPersonnelFunctions.getValue(rs, "pepsiteflag"), 1));

                //Insert into Pesitpos
                insertIntoPesitpos.executeUpdate();
                //if we get this far the record has been inserted we can set this flag to true!
                recordInserted = true;

                //clean up
                mu = null;
              } catch (Exception ex) {
                ex.printStackTrace();
                 System.out.println("An error occurred while inserting Site Position Record for SSN: '" + pepSSN + "', record was not inserted, in addPesitposRec() in peImportPEPLogic!");                
              }
              // Each successful insert adds its own action row. A failed insert adds no row to any
              // table.
              if(recordInserted) {
                Vector colsV = new Vector(1,1);
                colsV.add((lastname + " " + gensuffix).trim());//last name
                colsV.add(firstname);//first
                colsV.add(middlename);//middle
                colsV.add(pepSSN);//ssn
                // Site and obj-func are taken from the inserted row, not from the method
                // arguments.
                colsV.add(PCLPersonnelFunctions.getValue(rs, "pepsite"));//site
                colsV.add((PCLPersonnelFunctions.getValue(rs, "pepobj") + "" + PCLPersonnelFunctions.getValue(rs, "pepfunc")));//obj-func
                colsV.add("Employee contract added to HR!");

                actionsPD.addRow((Vector)colsV.clone());

                colsV = null;
              }
              //reset!
              recordInserted = false;
              }
            }       
          } catch(Exception ex) {
            System.out.println("An error occurred while adding Site Position records for SSN: '" + pepSSN + "', Site: '" + pepSite + "', Object-Function Code: '" + pepObj + "" + pepFunc + "', in addPesitposRec() in peImportPEPLogic!");
            ex.printStackTrace();
          }
          // This is reached on both paths because the catch above does not rethrow.
          PCLPersonnelFunctions.closeResultSet(rs);
          pePersonnelFunctions = null;
        } else {
          //Only collect the error here....
          Vector colsV = new Vector(1,1);
          // Unlike the not-found row in updateMinutesAndSalaryInformation, this one carries the
          // caller's name values.
          colsV.add((lastname + " " + gensuffix).trim());//last name
          colsV.add(firstname);//first
          colsV.add(middlename);//middle
          colsV.add(pepSSN);//ssn
          colsV.add("");//site
          colsV.add("");//obj-func
          colsV.add("Employee was not found in the HR System!");

          errorsPD.addRow((Vector)colsV.clone());

          colsV = null;
          
        }
    }
}
