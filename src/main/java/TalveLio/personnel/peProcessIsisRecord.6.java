package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Validates ISIS site position contract fields and inserts them into pesitpos, linked to the
 * person's HR record.
 */
public class peProcessIsisRecord {
   
   PCLDataLink dlink = null;
   
   /**
    * Saves Site Position Contract Records to database. Checks to see if record is already saved based on fields below then inserts the new record.
    * @param ssn   9 digit ssn
    * @param schoolYr   4 digit school year eg. 1960
    * @param currentDistrict 3 digit district code
    * @param site  6 digit site id code, 
    * @param beginDate 10 digit dateformat MM/DD/YYYY 
    * @param endDate 10 digit dateformat MM/DD/YYYY 
    * @param objectcode 3 digit object code
    * @param functioncode 4 digit function code
    * @param annualMinutes integer
    * @param fundcode1 3 digit fundcode
    * @param salarycode1 special characters
    * @param salary1 float amount
    * @param fundcode2 3 digit fundcode
    * @param salarycode2 special characters
    * @param salary2 float amount
    * @param fundcode3 3 digit fundcode
    * @param salarycode3 special characters
    * @param salary3 float amount
    * @param homesiteflag Character to identify if site position is the home base site
    * @param inconn Incoming connection
    * @param chkContractBool boolean whether to save the record
    */
   public void saveContractRecord(String ssn, String schoolYr, String currentDistrict, String site, String beginDate, String endDate, String objectcode, String functioncode, String annualMinutes, String fundcode1,
         String salarycode1, String salary1, String fundcode2, String salarycode2, String salary2, String fundcode3, String salarycode3, String salary3, String homesiteflag, Connection inconn, boolean chkContractBool) {
      // When the caller does not ask for a save, nothing is checked or written.
      if (!chkContractBool) {
         return;
      }
      int i=0;
      // fieldValues is filled by position and must line up with fieldNames: schoolyr 0, site 1,
      // begindate 2, obj 3, func 4, enddate 5, annualminutes 6, salary/fund/code triples 7-15,
      // siteflag 16. The insert pairs them by index.
      String [] fieldNames = {"schoolyr", "site", "begindate", "obj", "func", "enddate", "annualminutes", "salary1", "fund1", "salarycode1", "salary2", "fund2", "salarycode2", "salary3", "fund3", "salarycode3", "siteflag"};
      String [] fieldValues = new String [fieldNames.length];
      // Any failed check returns with nothing saved and no message, so a bad field silently drops
      // the record.
      if (ssn.length() != 9) {
         return;
      }
      if (schoolYr.length() != 4) {
         return;
      }
      fieldValues[i++] = schoolYr;
      if (currentDistrict.length() != 3) {
         return;
      }
      if (site.length() != 6) {
         return;
      }
      fieldValues[i++] = site;
      if (beginDate.equals("")) {
         return;
      }
      if (beginDate.length() != 10) {
         return;
      }
      fieldValues[i++] = beginDate;
      // The code is checked after getCode, and i only advances once the length passes.
      fieldValues[i] = getCode(objectcode);
      if (fieldValues[i].length() != 3) {
         return;
      }
      i++;
      // func stays at index 4 without moving i here; the ++i below is what puts enddate at 5.
      // Changing either increment shifts every later column.
      fieldValues[i] = getCode(functioncode);
      if (fieldValues[i].length() != 4) {
         return;
      }
      if (endDate.equals("")) {
         return;
      }
      if (endDate.length() != 10) {
         return;
      }
      fieldValues[++i] = endDate;
      // Blank minutes are stored as "0"; more than 6 characters rejects the record.
      fieldValues[++i] = annualMinutes;
      if (fieldValues[i].equals("")) {
         fieldValues[i] = "0";
      }
      if (fieldValues[i].length() > 6) {
         return;
      }
      int salary1I = 0,salary2I=0,salary3I=0;
      if (salary1 == null) {
         salary1 = "";
      }
      salary1 = salary1.trim();
      if(salary1.equals(""))salary1 = "0";
      if (salary2 == null) {
         salary2 = "";
      }
      salary2 = salary2.trim();
      if(salary2.equals(""))salary2 = "0";
      if (salary3 == null) {
         salary3 = "";
      }
      salary3 = salary3.trim();
      if(salary3.equals(""))salary3 = "0";
     
      try {
         // Commas are stripped and the value rounded, so "45,250.60" becomes 45251. Unparsable
         // text leaves the amount at 0.
         salary1 = salary1.replaceAll(",","");
         float tmpsalF = Float.valueOf(salary1).floatValue();
         salary1I = Math.round(tmpsalF);
      } catch (Exception conv) {
         conv.printStackTrace();
      }
      try {
         salary2 = salary2.replaceAll(",","");
         float tmpsalF = Float.valueOf(salary2).floatValue();
         salary2I = Math.round(tmpsalF);
      } catch (Exception conv) {
         conv.printStackTrace();
      }
      try {
         salary3 = salary3.replaceAll(",","");
         float tmpsalF = Float.valueOf(salary3).floatValue();
         salary3I = Math.round(tmpsalF);
      } catch (Exception conv) {
         conv.printStackTrace();
      }
      
      
      // A salary of zero or less, including one that failed to parse, is stored as "0" with null
      // fund and code.
      if (salary1I > 0) {
         fieldValues[++i] = String.valueOf(salary1I).trim();
         
         if (fieldValues[i].equals("")) {
            fieldValues[i] = "0";
         }
         fieldValues[++i] = getCode(fundcode1);
         fieldValues[++i] = getCode(salarycode1);
      } else {
         fieldValues[++i] = "0";
         fieldValues[++i] = null;
         fieldValues[++i] = null;
      }
      if (salary2I> 0) {
         fieldValues[++i] = String.valueOf(salary2I).trim();
            
         if (fieldValues[i].equals("")) {
            fieldValues[i] = "0";
         }
         fieldValues[++i] = getCode(fundcode2);
         fieldValues[++i] = getCode(salarycode2);
      } else {
         fieldValues[++i] = "0";
         fieldValues[++i] = null;
         fieldValues[++i] = null;
      }
      if (salary3I > 0) {
         fieldValues[++i] = String.valueOf(salary3I).trim();
        
         if (fieldValues[i].equals("")) {
            fieldValues[i] = "0";
         }
         fieldValues[++i] = getCode(fundcode3);
         fieldValues[++i] = getCode(salarycode3);
      } else {
         fieldValues[++i] = "0";
         fieldValues[++i] = null;
         fieldValues[++i] = null;
      }

      fieldValues[++i] = homesiteflag;
      if (fieldValues[i].equals("")) {
         return;
      }     
     
      // dlink is only built while null, so later calls keep using the first one.
      if (dlink == null) {
         setdlink(inconn);
      }
      
      int pinforecnumI = getRecnumFromHR(ssn, currentDistrict, inconn);
      
      try {
         // Without a positive recnum from HR the contract row has no ref to link to, so nothing is
         // saved.
         if (pinforecnumI <= 0) {
            System.out.println("No Demographic record was found matching SSN: '" + ssn + "', RECORD WAS NOT SAVED! Please save demographic record " +
                  "first, in saveContractRecord() in peProcessIsisRecord!");
            return;
         }
         String pinforecnum = String.valueOf(pinforecnumI);
         if (pinforecnum == null) {
            pinforecnum = "";
         }
         pinforecnum = pinforecnum.trim();
         String contractRecNo = getSitePosRecnum(pinforecnum, schoolYr, site, objectcode, functioncode, beginDate, endDate, inconn);
         if (contractRecNo == null) {
            contractRecNo = "";
         }
         contractRecNo = contractRecNo.trim();
         // A new row is inserted only when no row matches ref, year, site, obj, func and both
         // dates; an existing match is left untouched.
         if (contractRecNo.equals("")) {
            try {
               // Passing an empty recnum means any other site already flagged Y for this ref and
               // year blocks the insert; fieldValues[1] is the site.
               if (homesiteflag.equals("Y") && !uniqueHomeBaseSiteFlag(pinforecnum, "", schoolYr, fieldValues[1], inconn)) {
                  return;
               }
               String SQL = "insert into pesitpos (";
               for (i = 0; i < fieldNames.length; i++) {
                  SQL = SQL.concat(fieldNames[i]);
                  if (i != fieldNames.length - 1) {
                     SQL = SQL.concat(", ");
                  } else {
                     SQL = SQL.concat(", ref) values (");
                  }
               }
               for (i = 0; i < fieldNames.length; i++) {
                  String fieldvalueS = fieldValues[i];
                  // Nulls and the literal text "null" both become empty strings, so every column
                  // goes in as a quoted literal.
                  if (fieldvalueS == null) {
                     fieldvalueS = "";
                  }
                  fieldvalueS = fieldvalueS.trim();
                  if (fieldvalueS.equals("null")) {
                     fieldvalueS = "";
                  }
                  if (fieldvalueS != null) {
                     // quotes are doubled so values cannot break out of the SQL literal
                     SQL = SQL.concat("'" + fieldvalueS.replace("'", "''") + "'");
                  } else {
                     SQL = SQL.concat("null");
                  }
                  if (i != fieldNames.length - 1) {
                     SQL = SQL.concat(", ");
                  } else {
                     // ref is written last, after the fieldNames columns, matching the ", ref"
                     // added to the column list.
                     SQL = SQL.concat(", '" + pinforecnum + "')");
                  }
               }

               dlink.executeUpdate(SQL, true);
            } catch (Exception ex) {
               ex.printStackTrace();
               System.out.println("An error occurred while saving new ISIS (Site Position) Record, Record WAS NOT saved, in saveContractRecord() in peProcessIsisRecord!");
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         System.out.println("An error occurred while saving Site Position record, in saveContractRecord() in peProcessIsisRecord");
         return;
      }
   }

   /**
    * Looks up the recnum of the matching site position record.
    * @return the recnum, or an empty string if none was found
    */
   public String getSitePosRecnum(String ref, String year, String site, String obj, String func, String begindate, String enddate, Connection inconn) {
      String recnumS = "";
      try {
         String contractS = "select recnum from pesitpos where ref=? and schoolyr=? and site=? and obj=? and func=? " +
               "and begindate=to_date(?,'MM/DD/YYYY') and enddate=to_date(?,'MM/DD/YYYY') ";
         if (dlink == null) {
            setdlink(inconn);
         }
         PreparedStatement cPS = dlink.prepareStatement(contractS, true);
         cPS.setString(1, ref);
         cPS.setString(2, year);
         cPS.setString(3, site);
         cPS.setString(4, obj);
         cPS.setString(5, func);
         cPS.setString(6, begindate);
         cPS.setString(7, enddate);
         ResultSet cRS = cPS.executeQuery();
         // Only the first matching row's recnum is returned.
         if (cRS != null && cRS.first()) {
            recnumS = cRS.getString("recnum");
         }
      } catch (Exception contractrecnum) {
         contractrecnum.printStackTrace();
      }
      if (recnumS == null) {
         recnumS = "";
      }
      recnumS = recnumS.trim();
      return recnumS;
   }
   
   /**
    * Checks PESITPOS table for other site positions of the same ref and school year that are flagged as Home Base Site
    * @return false if another site (with a recnum other than siteRecnum) is already flagged as Home Base Site or an error occurred, otherwise true
    */
   public boolean uniqueHomeBaseSiteFlag(String ref, String siteRecnum, String year, String site, Connection inconn) {
      /*
       * Initialize local variables
       */
      String SQL = "select site, recnum from pesitpos where ref = '" + String.valueOf(ref).replace("'", "''") + "' " +
            "and schoolyr = '" + String.valueOf(year).replace("'", "''") + "' and siteflag = 'Y'";
      /*
       * Begin pre-qualification actions
       */     
      if (dlink == null) {
         setdlink(inconn);
      }
      ResultSet siteHomeBaseFlagRS = null;
      try {
         siteHomeBaseFlagRS = dlink.executeQuery(SQL, true);
      } catch (Exception gethbase) {
         gethbase.printStackTrace();
      }
      /*
       * Begin processing actions
       */
      try {
         if (dlink == null) {
            setdlink(inconn);
         }
         // If the query threw, the result set is null and the method returns true, as when no rows
         // are flagged.
         if (siteHomeBaseFlagRS != null && siteHomeBaseFlagRS.first()) {
            // first() moved the cursor onto row one; rewinding lets the loop read that row too.
            siteHomeBaseFlagRS.beforeFirst();
            while (siteHomeBaseFlagRS.next()) {
               String homeBaseSite = siteHomeBaseFlagRS.getString("site");
               if (homeBaseSite == null) {
                  homeBaseSite = "";
               }
               homeBaseSite = homeBaseSite.trim();
               // Flagged rows for the same site never block. A row for another site blocks unless
               // its recnum equals siteRecnum.
               if (!homeBaseSite.equals(site)) {
                  String homeBaseSiteRecnum = siteHomeBaseFlagRS.getString("recnum");
                  if (homeBaseSiteRecnum == null) {
                     homeBaseSiteRecnum = "";
                  }
                  homeBaseSiteRecnum = homeBaseSiteRecnum.trim();
                  if (!siteRecnum.equals(homeBaseSiteRecnum)) {
                     return false;
                  }
               }    
            }
            return true;
         } else {
            return true;
         }
      } catch (Exception ex) {
         System.out.println("An error occurred while validating the uniqueness of the Home Base Site Flag, in uniqueHomeBaseSiteFlag() in peProcessIsisRecord," +
               " SQL Query: " + SQL);
         ex.printStackTrace();
         siteHomeBaseFlagRS = null;
         return false;
      }
   }
}
