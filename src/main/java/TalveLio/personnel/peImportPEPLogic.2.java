package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.BufferedWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class peImportPEPLogic {

    static PamsData systemerrorsPD = new PamsData();

  /**
   * Any failure, a missing row, or a blank district yields "". Exceptions are printed and never
   * rethrown.
   */
  public static String readWebOptParam(String districtS, PCLDataLink dlink, String woparamS) throws Exception {
    String valS = "";
    try {
      PamsData wPD = null;
      try {
        wPD = getWoParameter(districtS, dlink, woparamS);
      }
      catch (Exception getp) {
        getp.printStackTrace();
      }
      if (wPD != null && wPD.getRowCount() > 0) {
        try {
          valS = wPD.get_ROWS().elementAt(0).toString();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      wPD = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return valS;
  }

  public static PamsData getWoParameter(String indistS, PCLDataLink dlink, String parameterS) throws Exception {
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);
    String valueS = "";
    try {
      indistS = indistS == null ? "" : indistS.trim();
      // no district given, so return a single blank value
      if (indistS.equals("")) {
        headV.addElement("prefvalue");
        dataV.addElement("");
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
      }
      // The school is fixed at '700' and the application at 'peImportPEP', so only the district
      // and parameter vary. Only the first matching row is used.
      String sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and woapplication='peImportPEP' and woparameter=? ";
      PreparedStatement mPS = dlink.prepareStatement(sqlS, false);
      mPS.setString(1, indistS);
      mPS.setString(2, parameterS);
      ResultSet mRS = mPS.executeQuery();
      if (mRS != null && mRS.first()) {
        valueS = StringUtil.scrub(mRS.getString("wovalue"));
        System.out.println("PEP IMPORT VALUE FOR WEBOPTIONS PARAMETER (" + parameterS + ") is:  " + valueS);
      }
      else {
        System.out.println("PEP IMPORT LOGIC - NO RECORDS WERE FOUND IN WEBOPTIONS FOR THE FILE AND DISTRICT NAME...PLEASE SETUP THE REQUIRED RECORD IN WEBOPTIONS FOR THIS DISTRICT:  "
            + indistS + " AND WOPARAMETER:  " + parameterS + ", AND WOAPPLICATION = 'peImportPEP'");
      }
    }
    catch (Exception gopts) {
      gopts.printStackTrace();
      System.out.println("SEE PROBLEM ABOVE, FOUND WHILE READING IN THE FILE AND DISTRICT NAME FROM WEBOPTIONS FOR THE PEP IMPORT JPAMSCRONS PROGRAM");
    }
    // On no match or on a query error, the result still has the single "prefvalue" column, holding
    // "".
    headV.addElement("prefvalue");
    dataV.addElement(valueS);
    return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
  }

  private static void writeRec(String writeString, BufferedWriter bw) throws Exception {
    try {
      // A line feed is always appended, whatever the platform. Write errors are printed and
      // swallowed, so the caller carries on.
      bw.write(writeString + "\n");
    }
    catch (Exception ex) {
      System.out.println("An error occurred while writing change record, in writeRec() in peImportPEPLogic: "
          + writeString);
      ex.printStackTrace();
    }
  }

  public static void processImportRequest(HashMap inHM, PCLDataLink dlink, String syncContractsS, String multiContsS, Vector inssnAddedToHRV, String contYearS, String logdistrictS, boolean process300recordsBool, PCLPersonnelFunctions plogic) throws Exception {
    // Working on a clone means that adding to this list never changes the caller's vector. The
    // clone is what processPEPFile receives through inHM.
    Vector ssnAddedToHRV = (Vector) inssnAddedToHRV.clone();
    String errorS = "";
    boolean yrerrBool = false;
    try {
      String dontimporttenureS = "false";
      try {
        dontimporttenureS = StringUtil.scrub( (String) inHM.get("dontimporttenure"));
      }
      catch (Exception e) {
    	  e.printStackTrace();
      }

      // dontimporttenure is read first because createPreparedStatements needs it. If the key is
      // missing or the value isn't a String, the value becomes whatever scrub returns for that
      // input, or stays "false" if scrub throws.
      HashMap pstmtsHM = createPreparedStatements(dlink, plogic, dontimporttenureS);
      // The statements are kept in inHM so that processPEPFile can use the same prepared set.
      inHM.put("pstmtsHM", pstmtsHM);
      inHM.put("ssnAddedToHRV", ssnAddedToHRV);

      boolean checkSalaryBool = false;
      if (inHM.containsKey("updateSalary")) {
        checkSalaryBool = Boolean.valueOf(inHM.get("updateSalary").toString()).booleanValue();
      }
      boolean fromWebBool = false;
      try{
          if(inHM.containsKey("fromWebBool")){
              // A value that isn't a String throws ClassCastException, which is caught, so the
              // flag stays false.
              fromWebBool = Boolean.valueOf((String)inHM.get("fromWebBool")).booleanValue();
          }
      }catch(Exception e){
          e.printStackTrace();
      }

      PamsData pPD = processPEPFile(inHM, dlink, process300recordsBool, fromWebBool);
      if (pPD != null && pPD.getRowCount() > 0) {
        try {
          try {
            // The first row returned by processPEPFile replaces the SSN list. A null row becomes
            // an empty list. If the cast fails, the clone from above is kept.
            ssnAddedToHRV = (Vector) pPD.get_ROWS().elementAt(0);
            if (ssnAddedToHRV == null) {
              ssnAddedToHRV = new Vector(1, 1);
            }
          }
          catch (Exception ginfo) {
        	  ginfo.printStackTrace();
          }
        }
        catch (Exception preq) {
      	  preq.printStackTrace();
        }
      }
      // systemerrorsPD is static, is shared by every call, and is not cleared here. Once it holds
      // rows, every later import returns at this point, skipping the contract updates and the
      // pepToPamEOY clear below.
      if (systemerrorsPD.getRowCount() > 0) {
        return;
      }

      if (yrerrBool == false) {
        boolean hasMultiContBool = false;
        try {
          // A null multiContsS throws, which is caught, so the flag stays false. The same holds
          // for syncContractsS.
          if (multiContsS.equalsIgnoreCase("true")) {
            hasMultiContBool = true;
          }
        }
        catch (Exception setmcont) {
        	setmcont.printStackTrace();
        }
        boolean syncContBool = false;
        try {
          if (syncContractsS.equalsIgnoreCase("true")) {
            syncContBool = true;
          }
        }
        catch (Exception setsync) {
              setsync.printStackTrace();
        }

        if (checkSalaryBool == true) {
          HashMap uHM = new HashMap();
          uHM.put("ssnAddedToHRV", ssnAddedToHRV);
          uHM.put("dlink", dlink);
          uHM.put("logdistrict", logdistrictS);
          uHM.put("syncBool", syncContBool);
          uHM.put("payrollHasMultipleContracts", hasMultiContBool);
          uHM.put("chkSalaryBool", checkSalaryBool);

          uHM.put("syncPesitposDelPS", (PreparedStatement) pstmtsHM.get("syncPesitposDelPS"));
          uHM.put("getPersonalinfo", (PreparedStatement) pstmtsHM.get("getPersonalinfo"));
          uHM.put("getPesitposForSsnSiteObjFuncBeginEnd", (PreparedStatement) pstmtsHM.get("getPesitposForSsnSiteObjFuncBeginEnd"));
          uHM.put("getSiteFlagPS", (PreparedStatement) pstmtsHM.get("getSiteFlagPS"));
          uHM.put("getPeptopameoyForSsnBeginEnd", (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsnBeginEnd"));
          uHM.put("getPeptopameoyForSsnSiteObjFuncBeginEnd", (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsnSiteObjFuncBeginEnd"));
          uHM.put("insertIntoPesitpos", (PreparedStatement) pstmtsHM.get("insertIntoPesitpos"));
          uHM.put("removeContractsForSsnSiteObjFuncBeginEnd", (PreparedStatement) pstmtsHM.get("removeContractsForSsnSiteObjFuncBeginEnd"));
          uHM.put("countPesitposForObjfunc", (PreparedStatement) pstmtsHM.get("countPesitposForObjfunc"));
          uHM.put("getPeptopameoyForSsnObjFunc", (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsnObjFunc"));
          uHM.put("updateAllPesitposSalaryObjFunc", (PreparedStatement) pstmtsHM.get("updateAllPesitposSalaryObjFunc"));
          uHM.put("getPesitposForSsnObjFunc", (PreparedStatement) pstmtsHM.get("getPesitposForSsnObjFunc"));
          uHM.put("updateOnePesitposSalary", (PreparedStatement) pstmtsHM.get("updateOnePesitposSalary"));
          uHM.put("countPesitposAll", (PreparedStatement) pstmtsHM.get("countPesitposAll"));
          uHM.put("getPeptopameoyForSsn", (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsn"));
          uHM.put("updateAllPesitposSalary", (PreparedStatement) pstmtsHM.get("updateAllPesitposSalary"));
          uHM.put("getPesitposForSsn", (PreparedStatement) pstmtsHM.get("getPesitposForSsn"));
          uHM.put("countPesitpos1300", (PreparedStatement) pstmtsHM.get("countPesitpos1300"));
          updateContracts(uHM, new Vector(1, 1), new Vector(1, 1));
        }

        // Each of the following steps has its own try, so a failure in one still lets the later
        // steps and the table clear run.
        try {
          updateHomeBaseSiteFlags(contYearS, dlink, logdistrictS, (PreparedStatement) pstmtsHM.get("getPersonalinfo"), (PreparedStatement) pstmtsHM.get("updatePesitposHmBaseN"), (PreparedStatement) pstmtsHM.get("updatePesitposHmBaseY"));
        }
        catch (Exception upsflags) {
        	upsflags.printStackTrace();
        }
        try {
          checkForMissingRecords(dlink, contYearS, logdistrictS, (PreparedStatement) pstmtsHM.get("getPeptopameoyForSsn"), new Vector(1, 1), hasMultiContBool, (PreparedStatement) pstmtsHM.get("getPesitposForSsn"), (PreparedStatement)pstmtsHM.get("getPeptopameoyForSsnObjFunc"));
        }
        catch (Exception missrec) {
          missrec.printStackTrace();
          System.out.println("ERROR in checkForMissingRecords:  " + missrec.toString());
        }

        try {
          HashMap uHM = new HashMap();
          uHM.put("dlink", dlink);
          uHM.put("district", logdistrictS);
          // If contractyear is missing, toString throws and updateContractDates is skipped.
          uHM.put("contractyear", inHM.get("contractyear").toString());
          uHM.put("payrollHasMultipleContracts", hasMultiContBool);
          uHM.put("getPersonalinfo", (PreparedStatement) pstmtsHM.get("getPersonalinfo"));
          updateContractDates(uHM, dlink);
        }
        catch (Exception updates) {
          updates.printStackTrace();
        }
      }

      // This clear runs after the steps that were handed the pepToPamEOY statements.
      try {
        clearPEPToPamEOYTable(dlink);
      }
      catch (Exception ctempdb) {
    	  ctempdb.printStackTrace();
      }
    }
    catch (Exception pfile) {
      System.out.println("ERROR in 'processImportRequest'..." + pfile.toString());
      pfile.printStackTrace();
      errorS = "Problem processing the import file...ERROR:  " + pfile.toString();
    }
  }

  private static String getJPamsEthnic(int statelocationI, HashMap ethnicHM) throws Exception {
    String newethS = "";
    try {
      // Keys are the state code as a string, for example 3 becomes "3". An unknown code gives "".
      if (ethnicHM.containsKey(String.valueOf(statelocationI))) {
        newethS = ethnicHM.get(String.valueOf(statelocationI)).toString();
        if (newethS == null) {
          newethS = "";
        }
        newethS = newethS.trim();
      }
    }
    catch (Exception geteth) {
    	geteth.printStackTrace();
    }
    return newethS;
  }

  private static HashMap createJPamsStateEthHMap(Vector ethnicV) throws Exception {
    HashMap retHM = new HashMap();
    try {
      String hispanicS = "";
      String indianS = "";
      String asianpacificS = "";
      String blackS = "";
      String whiteS = "";

      for (int rI = 0; rI < ethnicV.size(); rI++) {
        String jcodeS = ethnicV.elementAt(rI).toString();
        if (jcodeS == null) {
          jcodeS = "";
        }
        jcodeS = jcodeS.trim();
        // An entry must have a space. The text before the first space is the code and the whole
        // entry is the description, so "H Hispanic or Latino" gives code "H". Entries without a
        // space are ignored.
        if (!jcodeS.equals("") && jcodeS.indexOf(" ", 0) > -1) {
          String descS = jcodeS;
          jcodeS = jcodeS.substring(0, jcodeS.indexOf(" ", 0));
          jcodeS = jcodeS.trim();

          // The order of these tests matters. A description naming both Indian and Asian counts as
          // Indian. "Not Hispanic" is excluded so it cannot fill the Hispanic slot. A later entry
          // of the same kind overwrites an earlier one.
          if (descS.contains("Indian")) {
            indianS = jcodeS;
          }
          else if (descS.contains("Asian")) {
            asianpacificS = jcodeS;
          }
          else if (descS.contains("Black")) {
            blackS = jcodeS;
          }
          else if (descS.contains("Hispanic") && !descS.contains("Not Hispanic")) {
            hispanicS = jcodeS;
          }
          else if (descS.contains("White")) {
            whiteS = jcodeS;
          }
        }
      }
      //fill the hashmap with the jpams codes for the state codes
      retHM.put("1", hispanicS);
      // All five keys are always present, holding "" when no entry matched.
      retHM.put("2", indianS);
      retHM.put("3", asianpacificS);
      retHM.put("4", blackS);
      retHM.put("5", whiteS);
    }
    catch (Exception chmap) {
    	chmap.printStackTrace();
    }
    return retHM;
  }

  /**
   * The count query only probes whether pepToPamEOY exists. Any exception from the probe or the
   * truncate falls through to the CREATE below, so on success the table is always left empty.
   */
  public static void testAndTruncatePEPToPamDBase(PCLDataLink dlink) throws Exception {
    try {
      dlink.execute("select count(1) from pepToPamEOY", true);
      dlink.execute("truncate table pepToPamEOY", true);
    }
    catch (Exception ex) {
      System.out.println("Creating Temporary Table: peToPamEOY, in testAndTruncatePEPToPamDBase() in peImportPEPLogic!");
      // The salary columns are numeric(6, 0), so each holds whole values up to 999999. The index
      // covers ssn, object and function together.
      String SQL = "CREATE table pepToPamEOY (pepssn char(9), pepschoolyr char(4), " +
                   "pepsite char(6), pepbegin date, pepend date, " +
                   "pepobj char(3), pepfunc char(4), pepminutes numeric(6, 0), " +
                   "pepsal1 numeric(6, 0), pepfund1 char(2), " +
                   "pepsaltype1 char(1), pepsal2 numeric(6, 0), " +
                   "pepfund2 char(2), pepsaltype2 char(1), " +
                   "pepsal3 numeric(6, 0), pepfund3 char(2), " +
                   "pepsaltype3 char(1), pepsal4 numeric(6, 0), " +
                   "pepfund4 char(2), pepsaltype4 char(1), " +
                   "pepsal5 numeric(6, 0), pepfund5 char(2), " +
                   "pepsaltype5 char(1), pepsiteflag char(1)); create index pepToPamEOY_index on pepToPamEOY (pepssn, pepobj, pepfunc)";

      try {
        dlink.execute(SQL, true);
      }
      catch (Exception ex2) {
        System.out.println("An error occurred while creating Temporary Table: peToPamEOY, in testAndTruncatePEPToPamDBase() in peImportPEPLogic!");
        ex2.printStackTrace();
      }
    }
  }

}
