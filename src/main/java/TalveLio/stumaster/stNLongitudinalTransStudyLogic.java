/*
 * Builds the data behind a student roster grid and its helper lookups, with makeCalls choosing one
 * action from the keys present in the parameter map. The main action queries students for each
 * selected school in a district and year, optionally filtered by an as-of date and a grade list.
 * For each student it derives race, Hispanic, IEP, disability and 504 values and returns them as
 * ten-column rows wrapped inside an outer PamsData. Special education details come from one
 * district-wide result set that is read on the first lookup and passed back and forth between
 * buildInfoForGrid and getSpedServDateAndExceptionality, so later students reuse it. The side
 * actions return column tips in the same column order, hidden column names parsed from a grid
 * state string, and the district's display name.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds no fields; each method works only on its arguments and the connection passed in, so one
 * instance can serve repeated calls.
 */
public class stNLongitudinalTransStudyLogic {


   /*
    *   Main method - used to call all other methods of this Class based
    *                   on parameters HashMap (param)
    */
   public PamsData makeCalls(HashMap param, Connection con) throws Exception {

      // Keys are checked in this fixed order, so a map holding several action keys runs only the
      // first one; a map with none returns this empty PamsData. The data link is built from the
      // connection even for actions that never use it.
      PamsData pd = new PamsData();
      PCLDataLink dlink = new PCLDataLink(con);

      if(param.containsKey("setMainTableTips")) {
         pd = setMainTableTipsPD();
      }
      else if(param.containsKey("getRosterData")) {
         pd = buildInfoForGrid(param, dlink);
      }
      else if(param.containsKey("getTableHiddenColsPD")) {
         // fieldstate is cast without a check; a missing entry yields null, which getHiddenColsPD
         // turns into an empty list of names.
         pd = getHiddenColsPD((String)param.get("fieldstate"));
      }
      else if(param.containsKey("getDistrictName")) {
         pd = getDistrictName(param,dlink);
      }

      return pd;
   }
   
   /**
    * Returns a header with one column, hidden, and a data vector of bare column names rather than
    * row vectors. The state string is cut at each '{'; a piece containing the text visible:false
    * is split on double quotes and its second non-empty piece becomes the name. For the piece
    * col:"race",visible:false} the quote pieces are col:, race and ,visible:false}, so race is
    * kept. A null state string makes the tokenizer throw, which is caught, so the result then
    * holds no names.
    */
   public PamsData getHiddenColsPD(String fieldStateS) {

      Vector headerV = new Vector(1,1);
      Vector dataV = new Vector(1,1);

      headerV.addElement("hidden");

      try {
         StringTokenizer stok = new StringTokenizer(fieldStateS,"{");

         while(stok.hasMoreTokens()) {
            String value = stok.nextToken().toString();
            if((!value.equals(""))&&(value.contains("visible:false"))) {
               StringTokenizer vtok = new StringTokenizer(value,"\"");
               // A piece with no double quote gives a single token and is skipped, since there is
               // no second piece to read.
               if(vtok.countTokens() > 1) {
                  vtok.nextToken();
                  String cnameS = vtok.nextToken();
                  if(cnameS == null) { cnameS = ""; }
                  cnameS = cnameS.trim();
                  if(!cnameS.equals("")) {
                     dataV.addElement(cnameS);
                  }
               }
               vtok = null;
            }
         }
         stok = null;
      }
      catch(Exception gethidden) {
         gethidden.printStackTrace();
      }

      return new PamsData(headerV,dataV);
   }

   /*
    *   Method that generates/returns the dynamic tips for the main table
    *
    */
   public PamsData setMainTableTipsPD() throws Exception {
      // Each row pairs an element code with its tip text; the ten codes follow the same order as
      // the columns buildInfoForGrid writes for each student, so tips and columns line up by
      // position.
      Vector headV = new Vector(1,1);
      Vector rowsV = new Vector(1,1);

      Vector tV = null;

      headV.addElement("element");
      headV.addElement("tipdesc");

      try {
         // store the tip info for student id column
         tV = new Vector(1,1);
         tV.addElement("sidno");
         tV.addElement("Student's identification number");
         // The clone is a shallow copy of a two-string vector; tV is replaced by a new vector
         // before the next row, so no two rows share storage.
         rowsV.addElement((Vector) tV.clone());

         // store the tip info for gender column
         tV = new Vector(1,1);
         tV.addElement("gender");
         tV.addElement("Student's gender code");
         rowsV.addElement((Vector) tV.clone());

         // store the tip info for race column
         tV = new Vector(1,1);
         tV.addElement("race");
         tV.addElement("Student's race code");
         rowsV.addElement((Vector) tV.clone());

         // store the tip info for ethnic column
         tV = new Vector(1,1);
         tV.addElement("ethnic");
         tV.addElement("Student's ethnic code");
         rowsV.addElement((Vector) tV.clone());

         // store the tip info for birth date column
         tV = new Vector(1,1);
         tV.addElement("dob");
         tV.addElement("Student's birth date");
         rowsV.addElement((Vector) tV.clone());

         // store the tip info for schools column
         tV = new Vector(1,1);
         tV.addElement("schools");
         tV.addElement("School student attends");
         rowsV.addElement((Vector) tV.clone());

         // store the tip info for grade column
         tV = new Vector(1,1);
         tV.addElement("gd");
         tV.addElement("Student's grade level, or ungraded, at beginning of the school year");
         rowsV.addElement((Vector) tV.clone());

         // store the tip info for iep column
         tV = new Vector(1,1);
         tV.addElement("iep");
         tV.addElement("Student's individual education program (IEP) status");
         rowsV.addElement((Vector) tV.clone());
         
         // store the tip info for idea column
         tV = new Vector(1,1);
         tV.addElement("idea");
         tV.addElement("Student's federal disability classification (IDEA)");
         rowsV.addElement((Vector) tV.clone());
         
         // store the tip info for 504 plan column
         tV = new Vector(1,1);
         tV.addElement("plan504");
         tV.addElement("Student 504 plan status");
         rowsV.addElement((Vector) tV.clone());

         tV = null;

      }
      catch(Exception storetip) {
         storetip.printStackTrace();
      }
      return new PamsData(headV,rowsV);

   }
  
   
    /*
    *    Build the information for the spreadsheet grid = this method is
    *    the main process, builds the array for the spreadsheet from student tables
    *
    */
   public PamsData buildInfoForGrid(HashMap param, PCLDataLink dlink) throws Exception {

      // pd carries the grid itself, with headers copied from the caller; returnPd wraps it as its
      // only row under a one-column title header, and every return path below keeps that shape.
      PamsData pd = new PamsData();
      Vector reportV = new Vector(1,1);

      Vector headersV = (Vector) param.get("headers");
      if (headersV == null){ headersV = new Vector(1,1);}
      pd.set_HEADER((Vector) headersV.clone());
      
      PamsData returnPd = new PamsData();
      Vector returnHeaderV = new Vector();
      returnHeaderV.add("National Longitudinal Transition Study");
      returnPd.set_HEADER(returnHeaderV);

      Date utilDate = null;
      // The as-of date is optional; when absent the SQL date filter is left out and isSped
      // receives null.
      if(param.containsKey("asofdateD")) {
         utilDate = (Date) param.get("asofdateD");
      }
      String asofdateS = "";
      if(utilDate != null) {
         asofdateS = formatInternalDateToExternal(utilDate);
      }

      //check if only meant to generate an empty table or not
      boolean showEmptyTableBool = true;
      // When the key is absent an empty grid is returned. When present, Boolean.parseBoolean gives
      // true only for the text true in any case, so any other value, even yes or blank, builds the
      // real grid.
      if (param.containsKey("showemptytable")) {
         showEmptyTableBool = Boolean.parseBoolean(param.get("showemptytable").toString());
      }
      if (showEmptyTableBool) {
         // The empty grid holds one empty row rather than none.
         pd.addRow(new Vector(1,1));
         returnPd.get_ROWS().addElement(pd);
         return returnPd;
      }

      secAdd mysa = null;
      if(param.containsKey("mysecadd")) {
         mysa = (secAdd) param.get("mysecadd");
      }

      // year, district and school are required: a missing one makes toString throw a
      // NullPointerException before any try block, so it leaves this method. school may hold
      // several numbers separated by commas.
      String selyrS = param.get("year").toString();
      String seldistS = param.get("district").toString();
      String selschnumS = param.get("school").toString();
      String selgradesS = "";
      if (param.containsKey("grades")) {
         selgradesS = param.get("grades").toString();
      }

      //string scrub to prevent code injection 
      selyrS = StringUtil.scrub(selyrS);
      seldistS = StringUtil.scrub(seldistS);
      selschnumS = StringUtil.scrub(selschnumS);
      selgradesS = StringUtil.scrub(selgradesS);

      //split grade list for binding in query below (SQL IN list)
      Vector selgradesV = new Vector(1,1);
      // Grades arrive as a comma list, possibly quoted; quotes are stripped so each value can be
      // bound as its own parameter. For '09','10' the vector becomes 09 and 10, and a blank list
      // falls back to grades 07 through 12.
      StringTokenizer gtok = new StringTokenizer(selgradesS,",");
      while (gtok.hasMoreTokens()) {
         String gradetokS = gtok.nextToken().replace("'", "").trim();
         if (!gradetokS.equals("")) {
            selgradesV.addElement(gradetokS);
         }
      }
      gtok = null;
      if (selgradesV.isEmpty()) { //set the default grade range for selection
         selgradesV.addElement("07");
         selgradesV.addElement("08");
         selgradesV.addElement("09");
         selgradesV.addElement("10");
         selgradesV.addElement("11");
         selgradesV.addElement("12");
      }


      //database access stuff
      ResultSet stuRS = null;
      PreparedStatement ps = null;
      String snameS = "";

      try {

         //get all the school names for the chosen district/year
         PamsData schnamesPD = SetupValue.getAllSchools(dlink, mysa, selyrS, seldistS, "");
         // Maps each school number, left-padded with zeros to three digits so 5 becomes 005, to
         // its name. Each row is read as number at index 0 and name at index 1; a shorter row
         // throws, and the catch below ends the loop while keeping the entries already stored.
         HashMap schnamesHM = new HashMap();
         try {
            Vector namesV = schnamesPD.get_ROWS();
            if (namesV == null) { namesV = new Vector(1,1); }
            
            for (int n = 0; n < namesV.size(); n++) {
               Vector tV = (Vector) namesV.elementAt(n);
               if (tV == null){ tV = new Vector(1,1); }

               String schnumS = tV.elementAt(0).toString();
               String schnameS = tV.elementAt(1).toString();
               schnumS = StringUtil.scrub(schnumS);

               if (!schnumS.equals("")) {
                  //zero pad the 2-digit school numbers so require 3-digit
                  while(schnumS.length() < 3) {
                     schnumS = "0"+schnumS;
                  }               
               }
               schnameS= StringUtil.scrub(schnameS);
               schnamesHM.put(schnumS, schnameS);
            }
         }
         catch (Exception gnames) {
            gnames.printStackTrace();
         }
         schnamesPD = null;

         //determine what schools are allowed
         Vector procschoolsV = new Vector(1,1);
         try {
            // Only selected numbers that appear as keys in the name map are processed. Selected
            // numbers are trimmed but not padded, so a selection of 5 does not match the key 005
            // and is dropped.
            StringTokenizer ptok = new StringTokenizer(selschnumS,",");
            while (ptok.hasMoreTokens()) {
               String schnumS = ptok.nextToken();
               if (schnumS == null) { schnumS = ""; }
               schnumS = schnumS.trim();
               if ((!schnumS.equals(""))&&(schnamesHM.containsKey(schnumS))) { //empty check real quick for speed/robustness
                  snameS = schnamesHM.get(schnumS).toString();
                  if (snameS == null) { snameS = ""; }
                  snameS = snameS.trim();
                  Vector tV = new Vector(1,1);
                  tV.addElement(schnumS);
                  tV.addElement(snameS);

                  procschoolsV.addElement((Vector) tV.clone());
                  tV = null;
               }
            }
         }
         catch (Exception bsch) {
            bsch.printStackTrace();
         }

         // When no selected school matches, the result has the same shape as the empty table.
         if (procschoolsV.size() < 1) {
            //no schools to process so just return an empty pd
            pd.addRow(new Vector(1,1));
            returnPd.get_ROWS().addElement(pd);
            return returnPd;
         }

            //build the main results query for students
            String selectS = "SELECT DISTINCT stsidno, stbirthdate, stgender, stgrade, stethnic, stsethnic FROM stu0001 "+
                  "WHERE styear = ? AND stdistrict = ? AND stschool = ? ";

            // Placeholders are appended in a fixed order that the binding code below must repeat:
            // year, district, school, then two as-of dates when a date is given, then one per
            // grade. With a date and grades 09 and 10 that makes seven parameters, the dates at 4
            // and 5 and the grades at 6 and 7.
            boolean usedateBool = false;
            if(!asofdateS.equals("")) {
               // A student counts as enrolled on the as-of date when the entry date is missing or
               // on or before it and the leave date is missing or after it; the bound string is
               // MM/dd/yyyy, matching the to_date pattern.
               selectS += "AND (stedate IS NULL OR stedate <= to_date(?,'MM/dd/yyyy')) "+
                  "AND (stldate IS NULL OR stldate > to_date(?,'MM/dd/yyyy')) ";
               usedateBool = true;
            }
            //select certain grade range?
            if (!selgradesV.isEmpty()) {
               StringBuilder gradeInS = new StringBuilder();
               for (int g = 0; g < selgradesV.size(); g++) {
                  if (g > 0) { gradeInS.append(","); }
                  gradeInS.append("?");
               }
               // One placeholder per grade keeps grade values out of the SQL text while allowing
               // any number of them.
               selectS += "AND to_number(stgrade,'00') IN ("+gradeInS.toString()+") ";
            }

         selectS += "ORDER BY stsidno";
         selectS = selectS.trim();

         //for speeding up some lookups either way
         isSped issped = null;
         // One isSped instance built for the as-of date serves every student; if construction
         // fails issped stays null and every student gets IEP N.
         try { issped = new isSped(utilDate,dlink.getConnection()); }
         catch(Exception setsped) { setsped.printStackTrace(); }
         
         studentRecord stuRec = null;
         // stuRec is used only as a switch: when it cannot be built, the 504 check is skipped and
         // every student gets 504 N.
         try { stuRec = new studentRecord(); }
         catch(Exception setsrec) { setsrec.printStackTrace(); }
         
         /*used to speed up student/program queries below*/
         boolean spedReadBool = false;
         // spedReadBool and spedRS live across all schools and students: the first sped lookup
         // runs the district query and returns its result set, and later lookups rescan that same
         // set instead of querying again.
         ResultSet spedRS = null;

         for (int sI = 0; sI  < procschoolsV.size(); sI++) {
            Vector tV = (Vector) procschoolsV.elementAt(sI);
            if (tV != null) {
               String pselschnumS = tV.elementAt(0).toString();
               tV = null;
               if (pselschnumS == null) { pselschnumS = ""; }
               pselschnumS = pselschnumS.trim();
               if (!pselschnumS.equals("")) {
                  //get all the students into pd for this school
                  try {
                        // If preparing or running fails, stuRS stays null, because the previous
                        // school's set is set to null after closing below, so this school adds no
                        // rows.
                        ps = dlink.prepareStatement(selectS,false);
                        ps.setString(1, selyrS);
                        ps.setString(2, seldistS);
                        ps.setString(3, pselschnumS);
                        int pidx = 4;
                        if(usedateBool) {
                           ps.setString(pidx++, asofdateS);
                           ps.setString(pidx++, asofdateS);
                        }
                        for (int g = 0; g < selgradesV.size(); g++) {
                           ps.setString(pidx++, selgradesV.elementAt(g).toString());
                        }
   
                        stuRS = ps.executeQuery();
                     }
                     catch(Exception getschedEx) {
                        getschedEx.printStackTrace();
                     }
                     // first() moves to the first row and returns false on an empty result, which
                     // skips the do-while; under JDBC it requires a result set that can move
                     // backward.
                     if((stuRS != null) && (stuRS.first())) {

                        String gradeS = "";
                        String sidnoS = "";
                        String genderS = "";
                        String dobS = "";
                        String ethS = "";
                        String raceS = "";
                        String iepS = "";
                        String ideaS = "";
                        String plan504S = "";
                        
                        Date dobD = null;
                        Vector colsV = new Vector(1,1);

                        is504 isStu504 = null;

                        do {

                           // Every value is reset for each row so nothing from the previous
                           // student carries over; the Hispanic, IEP and 504 columns start at N.
                           gradeS = "";
                           sidnoS = "";
                           genderS = "";
                           dobS = "";
                           ethS = "N";
                           raceS = "";
                           iepS = "N";
                           ideaS = "";
                           plan504S = "N";
                           dobD = null;
                           boolean addstuBool = true;

                           try {

                              //get student's id and other info
                              sidnoS = stuRS.getString("stsidno");
                              genderS = stuRS.getString("stgender");
                              dobD = stuRS.getDate("stbirthdate");
                              gradeS = stuRS.getString("stgrade");
                              ethS = stuRS.getString("stethnic");
                              raceS = stuRS.getString("stsethnic");

                           }
                           catch(Exception getstuinfoex) {
                              // A row whose columns cannot be read is skipped entirely rather than
                              // written with partial values.
                              addstuBool = false;
                              getstuinfoex.printStackTrace();
                           }

                           //start wrapping string info up
                           if(addstuBool) {
                              if(sidnoS == null) { sidnoS = ""; }
                              sidnoS = sidnoS.trim();
                              sidnoS = removecommas(sidnoS);

                              if(gradeS == null) { gradeS = ""; }
                              gradeS = gradeS.trim();
                              gradeS = removecommas(gradeS);
                              // A blank grade is written as UNGRADED.
                              if(gradeS.equals("")) { gradeS = "UNGRADED"; } 
                              
                              if(genderS == null) { genderS = ""; }
                              genderS = genderS.trim();
                              genderS = removecommas(genderS);

                              if(ethS == null) { ethS = ""; }
                              ethS = ethS.trim();
                              ethS = removecommas(ethS);

                              if(raceS == null) { raceS = ""; }
                              raceS = raceS.trim();
                              raceS = removecommas(raceS);
                               
                              // A race value longer than one character becomes MU, and if it
                              // contains 2 the Hispanic code is forced on. Otherwise race comes
                              // from ethnic codes 0 to 5, blank stays blank, and any other code
                              // keeps the raw one-character race. For race 12 the row gets MU and
                              // Y; for ethnic 3 with a blank race it gets AS and N.
                              if(raceS.length() > 1) {
                                 //ensure that ethS is 2 if hispanic indicated
                                 if(raceS.contains("2")) { ethS = "2"; }
                                 raceS = "MU";
                              }
                              else if(ethS.equals("0")) { raceS = "WH"; }
                              else if(ethS.equals("1")) { raceS = "BL"; }
                              else if(ethS.equals("2")) { raceS = "HI"; }
                              else if(ethS.equals("3")) { raceS = "AS"; }
                              else if(ethS.equals("4")) { raceS = "AI"; }
                              else if(ethS.equals("5")) { raceS = "PI"; }
                              else if(ethS.equals("")) { raceS = ""; }

                              if(ethS == null) { ethS = ""; }
                              ethS = ethS.trim();
                              ethS = removecommas(ethS);
                              
                              // The ethnic column becomes a Hispanic flag: Y only for code 2, N
                              // for anything else.
                              if(ethS.equals("2")) {
                                 ethS = "Y";
                              }
                              else{
                                 ethS = "N";
                              }

                              //sped activity
                              try {

                                 // IEP is Y only when the student is in special education and the
                                 // IEP is current; only then is the disability looked up.
                                 if((issped != null)&& (issped.isSpedStudent(sidnoS)) && (issped.isIEPCurrent(sidnoS))) { //are they active?
                                    iepS = "Y";
                                    String exceptS = "";
                                    //look up the primary exceptionality code and map it to the IDEA disability abbreviation
                                    try {
                                       try {
                                          // The lookup returns the read flag and result set at
                                          // positions 2 and 3, which are stored back so the next
                                          // student reuses them. If the id or school is blank it
                                          // returns an empty vector, elementAt(1) throws, the
                                          // catch keeps the old state and the disability stays
                                          // blank.
                                          PamsData dateExceptPD = getSpedServDateAndExceptionality(seldistS,sidnoS,pselschnumS,spedReadBool,spedRS,dlink);
                                          if(dateExceptPD != null) {
                                             try {
                                                exceptS = dateExceptPD.get_ROWS().elementAt(1).toString();
                                                spedReadBool = Boolean.parseBoolean(dateExceptPD.get_ROWS().elementAt(2).toString());
                                                spedRS = (ResultSet) dateExceptPD.get_ROWS().elementAt(3);
                                             }
                                             catch (Exception gidea) {
                                                gidea.printStackTrace();
                                             }
                                          }
                                       }
                                       catch (Exception spedgd) {
                                          spedgd.printStackTrace();
                                       }

                                       // Turns the two-character code into its abbreviation, or
                                       // blank for an empty or unlisted code.
                                       ideaS = convertCodeToDesc(exceptS);

                                       if (ideaS == null) { ideaS = ""; }
                                       ideaS = ideaS.trim();
                                    }
                                    catch (Exception getsped) {
                                       getsped.printStackTrace();
                                    }
                                 }
                              }
                              catch (Exception testiep) {
                                 testiep.printStackTrace();
                              }

                              try {
                                 if(stuRec != null) {    
                                    try {
                                       // The 504 status is checked for the as-of date, or the
                                       // current time when none was given, with a new is504 built
                                       // for each student.
                                       Date tdate = utilDate;
                                       if(tdate == null) { tdate = new Date(); }
                                       isStu504 = new is504(tdate,dlink.getConnection(),sidnoS,seldistS);
                                       tdate = null;
                                       //check if 504
                                       if(isStu504.is504(sidnoS)) {
                                          plan504S = "Y";
                                       }
                                       isStu504 = null;
                                    }
                                    catch(Exception srec) { srec.printStackTrace(); }
                                 }
                              }
                              catch(Exception srec) { srec.printStackTrace(); }
                           }
                           
                           if(addstuBool) {
                              //start adding info to Vector now that parsings over 
                              try {

                                 if(dobD != null) {

                                    // Birth date uses the same MM/dd/yyyy form as the as-of date;
                                    // a null date leaves the column blank.
                                    dobS = formatInternalDateToExternal(dobD);
                                    dobS = StringUtil.scrub(dobS);

                                 }

                              }
                              catch (Exception formdob) {
                                 formdob.printStackTrace();
                              }

                              try {

                                 // Column order matches the tip codes: id, gender, race, Hispanic
                                 // flag, birth date, school number, grade, IEP, disability, 504.
                                 colsV = new Vector(1,1);
                                 colsV.addElement(sidnoS);
                                 colsV.addElement(genderS);
                                 colsV.addElement(raceS);
                                 colsV.addElement(ethS);
                                 colsV.addElement(dobS);
                                 colsV.addElement(pselschnumS);
                                 colsV.addElement(gradeS);
                                 colsV.addElement(iepS);
                                 colsV.addElement(ideaS);
                                 colsV.addElement(plan504S);
                                 
                                 pd.addRow((Vector) colsV.clone());
                                 colsV = null;


                              } //end try block
                              catch(OutOfMemoryError memerr2) {
                                 // An OutOfMemoryError while adding the row drops only this
                                 // student, and the loop goes on.
                                 memerr2.printStackTrace();
                                 System.err.println("*** MEMORY PROBLEM IN getStusResults (table build process (VECTOR)): exception OutOfMemoryError - memerr2 is:  "+memerr2.getMessage());
                              } //end try/catch block
                              catch(Exception getStuSchedEx) {
                                 getStuSchedEx.printStackTrace();
                              }
                           }

                        gradeS = null;
                        sidnoS = null;
                        genderS = null;
                        dobS = null;
                        ethS = null;
                        raceS = null;
                        iepS = null;
                        ideaS = null;
                        plan504S = null;
                       } while (stuRS.next());
                        colsV = null;
                     }
                     // Closing is tried for each school even when the query failed; a null set or
                     // statement throws inside the try and is ignored, and setting both to null
                     // keeps the next school from reading these rows.
                     try {
                        stuRS.close();
                        stuRS = null;
                     }
                     catch(Exception e) { }

                     //clean up memory a bit
                     try {
                        ps.close();
                        ps = null;
                     }
                     catch(Exception e) { }

                  } //end if pselschnumS not blank check

            }
         } //end for processing schools

         stuRec = null;
         issped = null;
      } //end prep block
      catch(OutOfMemoryError memerr) {
         // An out-of-memory error or any other exception here stops all remaining schools; rows
         // already added stay in pd and are still returned below.
         memerr.printStackTrace();
         System.err.println("*** MEMORY PROBLEM IN getStusResults (table build process): exception OutOfMemoryError - memerr is:  "+memerr.getMessage());
      } //end prep/finish block
      catch(Exception getStusInfoEx) {
         getStusInfoEx.printStackTrace();
         String procerrS = "Problem found during processing:\n\n"+
                  "Year:  "+selyrS+"\n"+
                  "District:  "+seldistS+"\n"+
                  "School:  "+selschnumS+"\n";
         procerrS += "\nERROR:\n\n"+getStusInfoEx.toString();
      }
      stuRS = null;

      if(reportV == null) { reportV = new Vector(1,1); }
      returnPd.get_ROWS().addElement(pd);
      return returnPd;
   }
   
     /* Function used to replace commas with spaces so they do not conflict with parsing */
   String removecommas(String invalS) {

      // Null becomes blank and each comma becomes a space before trimming, so 12, becomes 12 and
      // A,B becomes A B.
      String retS = invalS;

      try {
         if(retS == null) { retS = ""; }
         retS = retS.trim();

         if((!retS.equals(""))&&(retS.contains(","))) {
            retS = retS.replaceAll(","," ");
         }
      }
      catch(Exception e) { e.printStackTrace(); }

      if(retS == null) { retS = ""; }
      retS = retS.trim();

      return retS;
   }
  
    
   
   //params:  district#, student id, school number  e.g. 001
   //spedReadBool/spedRS carry the district's special ed query result between calls so it is only read once
   public PamsData getSpedServDateAndExceptionality(String districtS, String sidnoS, String schoolS, boolean spedReadBool, ResultSet spedRS, PCLDataLink pcldlink) throws Exception {

      // The data vector returned is flat, not a row: start date, exceptionality, read flag and
      // result set, in that order, which is how buildInfoForGrid reads positions 1 to 3. schoolS
      // only decides whether a lookup happens; the query is filtered by district alone.
      String servdateS = "";

      if (sidnoS == null) { sidnoS = ""; }
      sidnoS = sidnoS.trim();

      if (schoolS == null) { schoolS = ""; }
      schoolS = schoolS.trim();

      // A blank id or school returns vectors with no elements, so no position from 0 to 3 can be
      // read from the result.
      if ((sidnoS.equals(""))||(schoolS.equals(""))) {
         return new PamsData(new Vector(1,1),new Vector(1,1));
      }
      else {

         Vector headV = new Vector(1,1);
         Vector dataV = new Vector(1,1);

         headV.addElement("startdate");
         headV.addElement("except");
         headV.addElement("spedReadBool");
         headV.addElement("spedRS");

         // Blank defaults keep all four positions present when no matching row is found.
         dataV.addElement("");
         dataV.addElement("");
         dataV.addElement("");
         dataV.addElement("");

         try {
            // The district query runs only when no earlier call has returned a result set; if it
            // fails, the flag stays false and the next call tries again.
            if (!spedReadBool) {
               try {
                  String sidquery = "SELECT specialed.sestateidnum, specialed.sesidno, specialed.seprimexceptcode,"+
                  "specialed.seextendedprimeexcept, specialedservices.seservicecode,"+
                  "specialed.seservstartdate,specialed.sesupservstartdate1,"+
                  "specialed.sesupservstartdate2,specialed.sesupservstartdate3,"+
                  "specialed.sesupservstartdate4,specialed.sesupservstartdate5,"+
                  "specialed.sesupservstartdate6, specialed.seschool "+
                  "FROM specialed,specialedservices WHERE sedatabase='CURRENT' "+
                  "AND specialed.sestateidnum = specialedservices.sestateidnum  "+
                  "AND ssdistrict = sedistrict  "+
                  "AND sedistrict = ? "+
                  "ORDER BY specialed.sestateidnum, specialed.serefernum desc";

                  PreparedStatement spedps = pcldlink.prepareStatement(sidquery,false);
                  spedps.setString(1, districtS);
                  spedRS = spedps.executeQuery();
                  spedReadBool = true;
               } //end tryblock

               catch(Exception readiepqueryerr) {
                  readiepqueryerr.printStackTrace();
               } //end tryblock

            }

            String lastsidnoS = "zz";
            // Each call rewinds the shared set and scans from the top to the first row whose
            // sesidno equals the student id, so each lookup can pass over the whole district. Rows
            // are ordered by state id and then highest serefernum first, and the first match wins.
            if (spedRS != null && spedRS.first()) {
                  do {
                     String stusidnoS = spedRS.getString("sesidno");
                     if(stusidnoS == null) { stusidnoS = ""; }
                     stusidnoS = stusidnoS.trim();

                     //don't look at lines until have hit right sidno
                     if(stusidnoS.equals(sidnoS)) {

                        String primeexceptS = spedRS.getString("seextendedprimeexcept");
                        if(primeexceptS == null) { primeexceptS = ""; }
                        primeexceptS = primeexceptS.trim();
                        // Only the first two characters of the extended code are kept, so 11A
                        // becomes 11; a one-character code stays as is and is padded later by
                        // convertCodeToDesc.
                        if ((!primeexceptS.equals(""))&&(primeexceptS.length() > 1)) {
                           primeexceptS = primeexceptS.substring(0,2);
                        }

                        String servicecodeS = spedRS.getString("seservicecode");
                        if(servicecodeS == null) { servicecodeS = ""; }
                        servicecodeS = servicecodeS.trim();

                        servdateS = spedRS.getString("seservstartdate");
                        if(servdateS == null) { servdateS = ""; }
                        servdateS = servdateS.trim();

                        String servdate1S = spedRS.getString("sesupservstartdate1");
                        if(servdate1S == null) { servdate1S = ""; }
                        servdate1S = servdate1S.trim();

                        String servdate2S = spedRS.getString("sesupservstartdate2");
                        if(servdate2S == null) { servdate2S = ""; }
                        servdate2S = servdate2S.trim();

                        String servdate3S = spedRS.getString("sesupservstartdate3");
                        if(servdate3S == null) { servdate3S = ""; }
                        servdate3S = servdate3S.trim();

                        String servdate4S = spedRS.getString("sesupservstartdate4");
                        if(servdate4S == null) { servdate4S = ""; }
                        servdate4S = servdate4S.trim();

                        String servdate5S = spedRS.getString("sesupservstartdate5");
                        if(servdate5S == null) { servdate5S = ""; }
                        servdate5S = servdate5S.trim();

                        String servdate6S = spedRS.getString("sesupservstartdate6");
                        if(servdate6S == null) { servdate6S = ""; }
                        servdate6S = servdate6S.trim();

                        //unless service code is 21, the first non-blank supplemental
                        //start date (1 to 6) replaces the primary one
                        if (!servicecodeS.equals("21")) {
                           // For service code 10 with supplemental date 1 blank and date 2 set,
                           // date 2 is used; with all six blank the primary date stays.
                           if(!servdate1S.equals("")) { servdateS = servdate1S; }
                           else if(!servdate2S.equals("")) { servdateS = servdate2S; }
                           else if(!servdate3S.equals("")) { servdateS = servdate3S; }
                           else if(!servdate4S.equals("")) { servdateS = servdate4S; }
                           else if(!servdate5S.equals("")) { servdateS = servdate5S; }
                           else if(!servdate6S.equals("")) { servdateS = servdate6S; }
                        }
                        dataV.setElementAt(servdateS,0);
                        dataV.setElementAt(primeexceptS,1);
                        // The break stops at the first match and leaves the cursor on that row;
                        // the next call rewinds with first().
                        break;
                     }
                  } while (spedRS.next());
            }
         } //end trybloc
         catch(Exception getsped) {
            getsped.printStackTrace();
         }

         // The flag and result set are written back even when no row matched, so a set read during
         // this call is not lost to the caller.
         dataV.setElementAt(spedReadBool,2);
         dataV.setElementAt(spedRS,3);

         return new PamsData(headV,dataV);
      }

   } //end getSpedServDate method block
   
   
   //switch out the ideacodes into the needed idea disability abbrevs
   public String convertCodeToDesc(String excodeS) throws Exception {


      // Null or blank returns blank. A one-character code is padded, so 2 becomes 02 and maps to
      // VI; some abbreviations cover several codes, such as 02 and 20, and any code not listed,
      // including one longer than two characters, returns blank.
      if (excodeS == null) { excodeS = ""; }
      excodeS = excodeS.trim();
      if (excodeS.equals("")) { return ""; }
      else {
         if (excodeS.length() < 2) {
            excodeS = "0"+excodeS;
         }
         if (excodeS.equals("01")) {
            return "AUT";
         }
         else if ((excodeS.equals("02"))||(excodeS.equals("20"))) {
            return "VI";
         }
         else if ((excodeS.equals("03"))||(excodeS.equals("08"))) {
            return "HI";
         }
         else if (excodeS.equals("04")) {
            return "DB";
         }
         else if (excodeS.equals("05")) {
            return "EMN";
         }
         else if (excodeS.equals("07")) {
            return "DD";
         }
         else if (excodeS.equals("11")) {
            return "SLD";
         }
         else if ((excodeS.equals("12"))||(excodeS.equals("13"))||(excodeS.equals("14"))) {
            return "MR";
         }
         else if (excodeS.equals("16")) {
            return "MD";
         }
         else if (excodeS.equals("18")) {
            return "OI";
         }
         else if (excodeS.equals("19")) {
            return "OHI";
         }
         else if (excodeS.equals("24")) {
            return "NE";
         }
         else if (excodeS.equals("25")) {
            return "TBI";
         }
         else if (excodeS.equals("28")) {
            return "SLI";
         }
         else if (excodeS.equals("99")) {
            return "UC";
         }
         else {
            return "";
         }
      }

   }
   
   /*
   *  Formatter that takes a Date and formats it to MM/dd/yyyy
   *  using SimpleDateFormat
   *
   */
   public String formatInternalDateToExternal(Date indate) throws Exception {

      // A null date gives a blank string. A new formatter is made on each call, so no
      // SimpleDateFormat instance is shared between calls; it uses the default time zone and
      // locale.
      if(indate == null) { return ""; }

      SimpleDateFormat dateform = new SimpleDateFormat();
      dateform.applyPattern("MM/dd/yyyy");

      return dateform.format(indate);

   }
   
      /*
    *   Method that looks up the district name (the school 700 entry)
    *   for the chosen year/district, defaulting to the district number
    *
    */
   public PamsData getDistrictName(HashMap inHM,PCLDataLink dlink) throws Exception {
      // The result is a one-column header, distname, with a flat data vector holding one value.
      Vector headV = new Vector(1,1);
      Vector dataV = new Vector(1,1);

      String distnameS = "";
      
      try {
          secAdd mysa = null;
         if(inHM.containsKey("mysecadd")) {
            mysa = (secAdd) inHM.get("mysecadd");
         }

         String selyrS = "";
         String seldistS = "";
  
         // A missing year or district is left blank rather than throwing, unlike in
         // buildInfoForGrid.
         if (inHM.containsKey("year")) {
            selyrS = inHM.get("year").toString();
         }
         if (inHM.containsKey("district")) {
            seldistS = inHM.get("district").toString();
         }
         
         //string scrub to prevent code injection and/or formatting
         selyrS = StringUtil.scrub(selyrS);
         seldistS = StringUtil.scrub(seldistS);
         
         // The district number is the fallback name, kept when getAllSchools fails or lists no 700
         // entry.
         distnameS = seldistS;
           //get all the school names for the chosen district/year
         PamsData schnamesPD = SetupValue.getAllSchools(dlink, mysa, selyrS, seldistS, "");
         HashMap schnamesHM = new HashMap();
         try {
            Vector namesV = schnamesPD.get_ROWS();
            if (namesV == null) { namesV = new Vector(1, 1); }

            for (int n = 0; n < namesV.size(); n++) {
               Vector tV = (Vector) namesV.elementAt(n);
               if (tV == null) { tV = new Vector(1, 1); }

               String schnumS = tV.elementAt(0).toString();
               String schnameS = tV.elementAt(1).toString();
               schnumS = StringUtil.scrub(schnumS);
               

               if (!schnumS.equals("")) {
                  //zero pad the 2-digit school numbers so require 3-digit
                  while (schnumS.length() < 3) {
                     schnumS = "0" + schnumS;
                  }
                  // The name of the first entry numbered 700 becomes the district name, and the
                  // loop stops there; the name is scrubbed only when it is used.
                  if(schnumS.equals("700")) {
                     distnameS = StringUtil.scrub(schnameS);
                     break;
                  }
               }

            }
         } catch (Exception gnames) {
            gnames.printStackTrace();
         }
         
      } //end trybloc
      catch(Exception gdist) {
         gdist.printStackTrace();
      } //end trybloc


      headV.addElement("distname");
      dataV.addElement(distnameS);

      return new PamsData((Vector) headV.clone(),(Vector) dataV.clone());

   }

}
