/*
 * Reads type-10 rows from the calendar table through the PCLDataLink held in dlink, so every query
 * method needs the Connection constructor to have been used. getCalendarDates returns the start
 * and end dates of many schools at once, keyed by a combined string. The element getters read one
 * column for a single year, district and school, and can turn an ISO-style date into MM/dd/yyyy
 * through formatdate. getsch700startdate builds on the element getter for school "700", with an
 * optional August 1 fallback. Column names that are spliced into SQL must first pass isColumnName.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class PCLCalendarType10Record {

  /**
   * Wraps the caller's Connection; it stays null when the no-argument constructor is used.
   */
  PCLDataLink dlink = null;

  //constructor
  public PCLCalendarType10Record() {
  }//()

  public PCLCalendarType10Record(Connection inconn) {
    dlink = new PCLDataLink(inconn);
  }//()

  public HashMap getCalendarDates(String inyrS) throws Exception {
    return getCalendarDates(inyrS,"","");
  }//getCalendarDates()

  public HashMap getCalendarDates(String inyrS,String indistS) throws Exception {
    return getCalendarDates(inyrS,indistS,"");
  }//getCalendarDates()

  /**
   * Blank or null filters are dropped from the WHERE clause, so passing all three blank returns
   * every type-10 row.
   */
  public HashMap getCalendarDates(String inyrS,String indistS,String inschS) throws Exception {

    HashMap returnHM = new HashMap();

    //make sure not null
    if (inyrS == null) {inyrS = "";}inyrS = inyrS.trim();
    if (indistS == null) {indistS = "";}indistS = indistS.trim();
    if (inschS == null) {inschS = "";}inschS = inschS.trim();

    String cselS = "select distinct clstart,clend,cldistrict,clschool,clyear from calendar where cltype='10' ";
    if (!inyrS.equals("")) {
      cselS = cselS + "and clyear=? ";
    }//if
    if (!indistS.equals("")) {
      cselS = cselS + "and cldistrict=? ";
    }//if
    if (!inschS.equals("")) {
      cselS = cselS + "and clschool=? ";
    }//if

     PreparedStatement calPS = dlink.prepareStatement(cselS,false);
     // Placeholders are bound in the same year, district, school order used to append the clauses,
     // so ndxI stays in step with whichever filters are present.
     int ndxI = 1;
     if (!inyrS.equals("")) {
       calPS.setString(ndxI,inyrS);
       ndxI++;
     }//if
     if (!indistS.equals("")) {
       calPS.setString(ndxI,indistS);
       ndxI++;
     }//if
     if (!inschS.equals("")) {
       calPS.setString(ndxI,inschS);
       ndxI++;
     }//if

     ResultSet calRS = calPS.executeQuery();
     if (calRS != null) {
       // first() followed by next() in a do-while visits each row, starting with the first.
       if (calRS.first()) {
         do {
           String cyearS = calRS.getString("clyear");
           String cdistS = calRS.getString("cldistrict");
           String cschnumS = calRS.getString("clschool");
           if (cyearS == null) {cyearS = "";} cyearS = cyearS.trim();
           if (cdistS == null) {cdistS = "";} cdistS = cdistS.trim();
           if (cschnumS == null) {cschnumS = "";} cschnumS = cschnumS.trim();

           // Rows missing a year, district or school are skipped rather than stored under a
           // partial key.
           if ((!cyearS.equals("")) && (!cdistS.equals("")) && (!cschnumS.equals(""))) {
             //pad the school number to three digits
             if (cschnumS.length() < 3) {
               // Left-pads with zeros, so school "7" becomes "007"; numbers of three or more
               // digits are kept as they are.
               do {
                 cschnumS = "0" + cschnumS;
               } while (cschnumS.length() < 3);
             }//if

             String sdateS = calRS.getString("clstart");
             String edateS = calRS.getString("clend");

             if (sdateS == null) {sdateS = "";}sdateS = sdateS.trim();
             if (edateS == null) {edateS = "";}edateS = edateS.trim();

             //store the start and end dates in to a vector
             Vector tV = new Vector(1,1);
             tV.addElement(sdateS);
             tV.addElement(edateS);

             //store in to hashmap
             returnHM.put(cyearS+cdistS+cschnumS,tV);
             tV = null;

           }//if
         } while(calRS.next());
       }//if
     }//if

     return returnHM;

  }//getCalendarDates()

//----------------------------------------------------------------------

  public String getCalendarType10Element(String inyrS,String indistS,String inschS,String elementS,boolean formatAsDateBool) throws Exception {

    String returnS = "";

    //make sure not null
    if (elementS == null) {elementS = "";}elementS = elementS.trim();
    if (inyrS == null) {inyrS = "";}inyrS = inyrS.trim();
    if (indistS == null) {indistS = "";}indistS = indistS.trim();
    if (inschS == null) {inschS = "";}inschS = inschS.trim();

    // The element name is concatenated into the SELECT, so it must look like a plain identifier;
    // any blank argument or a failed check returns "".
    if ((!elementS.equals("")) && (!inyrS.equals("")) && (!indistS.equals("")) &&  (!inschS.equals("")) && isColumnName(elementS)) {
      //right to get that element
      String cselS = "select " + elementS + " from calendar where cltype='10' and clyear=? and cldistrict=? ";
             cselS = cselS + "and clschool=?";

      //get rs
      PreparedStatement calPS = dlink.prepareStatement(cselS,false);
      calPS.setString(1,inyrS);
      calPS.setString(2,indistS);
      calPS.setString(3,inschS);
      ResultSet calRS = calPS.executeQuery();
      if (calRS != null) {
        if (calRS.first()) {
          // Only the first matching row is read.
          returnS = calRS.getString(elementS);
        }//if
      }//if

      if (returnS == null) {returnS = "";}returnS = returnS.trim();
      if ((!returnS.equals("")) && (formatAsDateBool)) {
        returnS = formatdate(returnS);
      }//if
      if (returnS == null) {returnS = "";}returnS = returnS.trim();

      return returnS;

    }//if

    return "";

  }//getCalendarType10Element()


  public String getsch700startdate(String inyrS, String indistS, boolean defaultAugFirstBool) throws Exception {

    if (inyrS == null) {inyrS = "";}inyrS = inyrS.trim();
    if (indistS == null) {indistS = "";}indistS = indistS.trim();

    // School "700" is looked up with clstart converted to MM/dd/yyyy.
    String rdateS = getCalendarType10Element(inyrS,indistS,"700","clstart",true);
    if (rdateS == null) {rdateS = "";}rdateS = rdateS.trim();
    //if it's blank, let's assume it's 08/01/[year]
    if (rdateS.equals("")) {
      if (defaultAugFirstBool) {
        if (inyrS.length()>1) {
          // centS holds the first two characters of the year code; that code is assumed to begin
          // with a two-digit year.
          String centS = inyrS.substring(0,2);
          //let's get current year
          miscDateUtils mutil = new miscDateUtils(dlink);
          String tcurrcentS = mutil.getCurrentDateString("MM/dd/yyyy");
          if (tcurrcentS == null) {tcurrcentS = "";} tcurrcentS = tcurrcentS.trim();
          if (!tcurrcentS.equals("")) {
            // Characters 6-7 of MM/dd/yyyy are the current century digits, so a year code starting
            // "23" yields "08/01/" plus the century and "23".
            tcurrcentS = tcurrcentS.substring(6,8);
            centS = tcurrcentS + centS;
            rdateS = "08/01/" + centS;
          }//if
        }//if
      }//if
    }//if

    return rdateS;

  }//getsch700startdate()

  public String formatdate(String indateS) throws Exception {
    String returndateS = "";
    if (indateS == null) {indateS = "";} indateS = indateS.trim();
    // Expects yyyy-MM-dd: characters 0-3 become the year, 5-6 the month and 8-9 the day; any input
    // not exactly 10 characters long gives "".
    if ((!indateS.equals("")) && (indateS.length() == 10)) {
      String yrS = indateS.substring(0,4);
      String monthS = indateS.substring(5,7);
      String dayS = indateS.substring(8);
      returndateS = monthS + "/" + dayS + "/" + yrS;
    }//if
    return returndateS;
  }//formatdate()

  private static boolean isColumnName(String nameS) {
    // Accepts only letters, digits and underscores, not starting with a digit.
    return nameS != null && nameS.matches("[A-Za-z_][A-Za-z0-9_]*");
  }//isColumnName()

  public String formatExternalDateToInternal(String indateS) throws Exception {
    String returndateS = "";
    if (indateS == null) {indateS = "";} indateS = indateS.trim();
    // Reverses formatdate: reads MM/dd/yyyy by position and returns yyyy-MM-dd, or "" when the
    // length is not 10.
    if ((!indateS.equals("")) && (indateS.length() == 10)) {
      String yrS = indateS.substring(6);
      String monthS = indateS.substring(0,2);
      String dayS = indateS.substring(3,5);
      returndateS = yrS + "-" + monthS + "-" + dayS;
    }//if
    return returndateS;
  }//formatExternalDateToInternal()


  /**
   * Same lookup as getCalendarType10Element, except that the row can be narrowed by a grade flag
   * column; every exception is caught and printed, so failures return "" instead of being thrown.
   */
  public String getCalType10ElemByStuGrade(String inyrS, String indistS, String inschS, String elementS, boolean formatAsDateBool,
                                           String stugradeS) throws Exception {

    String returnS = "";

    try {

    //make sure not null
    if (elementS == null) {elementS = "";}elementS = elementS.trim();
    if (inyrS == null) {inyrS = "";}inyrS = inyrS.trim();
    if (indistS == null) {indistS = "";}indistS = indistS.trim();
    if (inschS == null) {inschS = "";}inschS = inschS.trim();

    if ((!elementS.equals("")) && (!inyrS.equals("")) && (!indistS.equals("")) &&  (!inschS.equals("")) && isColumnName(elementS)) {
      //right to get that element
      String cselS = "select " + elementS + " from calendar where cltype='10' and clyear=? and cldistrict=? ";
             cselS = cselS + "and clschool=? ";

      //find out about stugradeS
             stugradeS = stugradeS==null?"":stugradeS.trim();
             if (!stugradeS.equals("")) {

               try {

                 String gdfilterS = "";
                 // Grade "-1" matches any of the four pre-K or special-ed flag columns.
                 if (stugradeS.equals("-1")) {
                   gdfilterS = " clgrpk='Y' or clgrpkse='Y' or clgrpkinf='Y' or clgrse='Y' ";
                 } else {
                   // parseInt strips leading zeros, so "05" selects clgr5; a non-numeric grade
                   // throws, is printed and leaves the query with no grade filter.
                   gdfilterS = " clgr" + String.valueOf(Integer.parseInt(stugradeS)) + "='Y'";
                 }//else

                 if (!gdfilterS.equals("")) {
                   // The grade clause adds no placeholders, so parameters 1-3 below still line up.
                   cselS = cselS + " and (" + gdfilterS + ") ";
                 }//if

               } catch (Exception e) {e.printStackTrace();}

             }//if


      //get rs
      PreparedStatement calPS = dlink.prepareStatement(cselS,false);
      calPS.setString(1,inyrS);
      calPS.setString(2,indistS);
      calPS.setString(3,inschS);

      ResultSet calRS = calPS.executeQuery();
      if (calRS != null) {
        if (calRS.first()) {
          returnS = calRS.getString(elementS);
        }//if
      }//if

      if (returnS == null) {returnS = "";}returnS = returnS.trim();
      if ((!returnS.equals("")) && (formatAsDateBool)) {
        returnS = formatdate(returnS);
      }//if
      if (returnS == null) {returnS = "";}returnS = returnS.trim();

    }//if

		} catch (Exception e) {e.printStackTrace();}

    return returnS;

  }//getCalType10ElemByStuGrade()


}
