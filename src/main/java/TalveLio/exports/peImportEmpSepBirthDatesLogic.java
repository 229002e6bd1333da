/*
 * makeCalls runs the import only when methodCall is "startCron". startCron reads the district's
 * weboptions settings to find the import file, skips the header line, and updates personalinfo for
 * each data line by SSN. Errors are printed and not thrown, and a failing line does not stop the
 * lines after it. Each call returns an empty PamsData.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * Reads a comma separated file and updates separation and birth dates in personalinfo by ssn.
 */
public class peImportEmpSepBirthDatesLogic {
  
  /**
   * Any methodCall other than "startCron", or none at all, returns an empty PamsData. Exceptions
   * are printed, so a PamsData is always returned.
   */
  public PamsData makeCalls(HashMap param, PCLDataLink dlink, secAdd sa) throws Exception {
    PamsData pd = new PamsData();
    try {
      System.out.println("INSIDE OF peImportEmpSepBirthDatesLogic - version:  "+this.getVersion());
      
      String methodCallS = "";
      if (param.containsKey("methodCall")) {
        methodCallS = StringUtil.scrub((String)param.get("methodCall"));
      }
      
      if (methodCallS.equals("startCron")) {
        pd = startCron(param, dlink, sa);
      }
    } 
    catch(Exception e) {
      e.printStackTrace();
    }
    return pd;
  }
  
  private PamsData startCron(HashMap param, PCLDataLink indlink, secAdd sa) {
    PamsData cronPD = new PamsData();
    try {
      //setup objects
      PCLDataLink dlink = indlink;
      secAdd SA = sa;
      if (SA == null) {
        SA = getCronSA();
      }
      //get settings
      String districtS = (String)param.get("district");
      // Settings come from weboptions rows for this district. If there are no settings, or
      // importpath or filename is blank, the run ends quietly with nothing imported.
      HashMap optsHM = getWebOptionValues(districtS, dlink);
      if (optsHM == null) {
        optsHM = new HashMap();
      }
      if (optsHM.isEmpty()) {
        return cronPD;
      }
      //get vars
      String importpathS = "";
      String filenameS = "";
      try {
        if (optsHM.containsKey("importpath")) {
          importpathS = StringUtil.scrub((String)optsHM.get("importpath"));
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
      if (importpathS.equals("")) {
        return cronPD;
      }
      try {
        if (optsHM.containsKey("filename")) {
          filenameS = StringUtil.scrub((String)optsHM.get("filename"));
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
      if (filenameS.equals("")) {
        return cronPD;
      }
      //read in file
      FileReader fr = new FileReader(importpathS + filenameS);
      BufferedReader br = new BufferedReader(fr);
      //first line is a header
      try {
        br.readLine();
      } catch(Exception e) {
        e.printStackTrace();
      }
      //now read everything
      String datelineS = "";
      PCLPamsTokenizer stok = null;
      String ssnS = "";
      String sepdateS = "";
      String sepreasonS = "";
      String birthdateS = "";
      String updateS = "";
      datelineS = br.readLine();
      //loop and import until there is no more
      while(datelineS != null) {
        try {
          //grab contents
          stok = new PCLPamsTokenizer(datelineS, ",");
          ssnS = StringUtil.scrub(stok.nextToken());
          stok.nextToken();
          stok.nextToken();
          sepdateS = StringUtil.scrub(stok.nextToken());
          sepreasonS = StringUtil.scrub(stok.nextToken());
          birthdateS = StringUtil.scrub(stok.nextToken());
          //skip if no ssn
          if (ssnS.equals("")) {
          }
          //otherwise update
          else {
            // Dashes are removed before matching against pessn, so "123-45-6789" becomes
            // "123456789".
            ssnS = ssnS.replaceAll("-","");
            //placeholder dates mean no date
            if(sepdateS.equals("01/01/1900")) {
              sepdateS = "";
            }
            if (birthdateS.equals("01/01/1900")) {
              birthdateS = "";
            }
            //update sql
            updateS = "";
            // The separation date and reason are written only as a pair, and both must be present.
            // Example: with all three present, the SET clause is "peleavedate=?, peleavereason=? ,
            // pebirthdate=?". A line with neither pair nor birth date issues no update.
            boolean setSepB = !sepdateS.equals("") && !sepreasonS.equals("");
            boolean setBirthB = !birthdateS.equals("");
            if (setSepB) {
              updateS = " peleavedate=?, peleavereason=? ";
            }
            if (setBirthB) {
              if (!updateS.equals("")) {
                updateS += ",";
              }
              updateS += " pebirthdate=? ";
            }
            if (!updateS.equals("")) {
              updateS = "update personalinfo set "+updateS+" where pessn=? ";
              //update
              PreparedStatement uPS = dlink.prepareStatement(updateS, false);
              // Values are bound in the same order as the SET clauses were added, so the SSN
              // always takes the last placeholder.
              int paramI = 1;
              if (setSepB) {
                uPS.setString(paramI++, sepdateS);
                uPS.setString(paramI++, sepreasonS);
              }
              if (setBirthB) {
                uPS.setString(paramI++, birthdateS);
              }
              uPS.setString(paramI, ssnS);
              // The statement is closed even when the update fails. The failure is then caught for
              // this line only, and the loop reads the next line.
              try {
                uPS.executeUpdate();
              } finally {
                uPS.close();
              }
            }
          }
        } catch(Exception e) {
          e.printStackTrace();
        }
        stok = null;
        //get next
        datelineS = br.readLine();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    return cronPD;
  }
  
  private String formatDate(String indateS) {
    String formdateS = indateS;
    try {
      if (!formdateS.equals("01/01/1900")) {
        if (formdateS.length()==10) {
          formdateS = formdateS.substring(6) +"-"+ formdateS.substring(0, 2) +"-"+ formdateS.substring(3,5);
          formdateS = formdateS.trim();
        }
        else {
          formdateS = "";
        }
      }
      else {
        formdateS = "";
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    return formdateS;
  }
  
  private secAdd getCronSA() {
    try {
      secAdd sa = new secAdd();
      sa.setCountry("US");
      sa.setState("LA");
      sa.setUserName("Emp SepBirth dates Import Cron");
      sa.setStaffID("999999");
      sa.setPassType("RW");
      return sa;
    } catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Builds a map from parameter name to value for the 'importempsepbirthdates' application in one
   * district. A repeated parameter keeps the last value read. A query failure returns whatever was
   * collected so far.
   */
  private HashMap getWebOptionValues(String indistS, PCLDataLink dlink) {
    HashMap iHM = new HashMap();
    try {
      String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'importempsepbirthdates' and wodistrict=?";
      //prepare stmt
      PreparedStatement sPS = dlink.prepareStatement(selS, false);
      //set vars
      sPS.setString(1, indistS);
      //execute
      ResultSet sRS = sPS.executeQuery();
      //loop thru results
      if (sRS != null) {
        // Moves the cursor back before the first row so the loop visits every row.
        sRS.beforeFirst();
        while(sRS.next()) {
          iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    return iHM;
  }
  
  /**
   * This version string is printed at the start of each makeCalls call.
   */
  public String getVersion() {
    return "10.01.16.1 MLM";
  }
  
}
