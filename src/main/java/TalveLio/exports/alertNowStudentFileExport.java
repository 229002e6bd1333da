package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Description: This class creates the student portion of the account file that is used to import
 * district accounts into Alert Now.
 */

public class alertNowStudentFileExport {

  /////////////////////////////////////////////
  /////////////////////////////////////////////
  // Class variables. See constructor or method comments for description.
  ////////////////////////////////////////////
  ////////////////////////////////////////////

  private ResultSet rsStuData;
  private FileWriter fw = null;
  private PrintWriter pw = null;
  private PCLDataLink dlink;
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
  private String year;
  private String district;
  private String filename;
  private PamsData pd = new PamsData();
  /**
   * Progress counter read from outside while writeStuInfo() runs; compare it against maxRows from
   * getRs().
   */
  public int curRow;
  public int maxRows;
  /**
   * Set only when writeStuInfo() gets through every row without an exception.
   */
  public boolean complete = false;
  /**
   * These start empty and are replaced by the manReader lists in writeHeader(); their sizes set
   * how many Y/N columns each row gets.
   */
  private Vector clubV = new Vector(1,1);
  private Vector sportV = new Vector(1, 1);
  private Vector specV  = new Vector(1, 1);

  /////////////////////////////////////////////
  /////////////////////////////////////////////

  /**
   * @param connectionPassed Passed in already created connection
   * @param curYear The year (as a string)
   * @param dist The district number
   * @param filename The file the export is written to
   */

  ////////////////////////////////////////////
  ////////////////////////////////////////////
  // Constructor of class. See class header for description.
  ////////////////////////////////////////////
  ////////////////////////////////////////////

  public alertNowStudentFileExport(Connection connectionPassed, String curYear, String dist, String filename){
      // This constructor runs the query and builds the header, so the usual order is construct,
      // then writeStuInfo(), then doExport().
      Connection con = connectionPassed; // get an usable connection
      dlink = new PCLDataLink(con); // initialize DataLink object
      year = curYear; // initialize passed in year and district
      district = dist;
      this.filename = filename;
      doWork(); // Perform the query and initialize the header
  } // End constructor

  /**
   * No query or header is built here and filename stays null, so rsStuData and the header exist
   * only after doExport(String) calls doWork().
   */
  public alertNowStudentFileExport(Connection connectionPassed, String curYear, String dist){
      Connection con = connectionPassed; // get an usable connection
      dlink = new PCLDataLink(con); // initialize DataLink object
      year = curYear; // initialize passed in year and district
      district = dist;
  } // End constructor


  /////////////////////////////////////////////
  /////////////////////////////////////////////
  // doWork: runs the student query and builds the header of pd.
  ////////////////////////////////////////////
  ////////////////////////////////////////////

  private void doWork(){

    // The query must run before the header is built, and writeHeader() must run before
    // writeStuInfo(), because writeHeader() loads the club, sport and spec lists that size the Y/N
    // columns.
    getRs();
    writeHeader();
  } // end doWork

/** getRs - Runs the student query and records the number of rows. */

  private void getRs(){

    // Query that gets the student information
    String sqlStuData =
        "SELECT "
          + "BTRIM(stdistrict)||BTRIM(stschool) AS stdistrict, "
          + "stfname, "
          + "stlname, "

          + "BTRIM(stghomeph)||BTRIM(stghomeph1) AS stghomeph, "
          + "BTRIM(stecellph)||BTRIM(stecellph1) AS stecellph, "
          + "BTRIM(stehomeph)||BTRIM(stehomeph1) AS stehomeph, "

          + "BTRIM(stgcellph)||BTRIM(stgcellph1) AS stgcellph, "
          + "BTRIM(stgworkph)||BTRIM(stgworkph1) AS stgworkph, "

          + "BTRIM(stmworkph)||BTRIM(stmworkph1) AS stmworkph, "
          + "BTRIM(stfworkph)||BTRIM(stfworkph1) AS stfworkph, "

          + "BTRIM(sthphone)||BTRIM(sthphone1) AS sthphone, "
          + "BTRIM(stmhomeph)||BTRIM(stmhomeph1) AS stmhomeph, "
          + "BTRIM(stfhomeph)||BTRIM(stfhomeph1) AS stfhomeph, "
          + "BTRIM(stmcellph)||BTRIM(stmcellph1) AS stmcellph, "
          + "BTRIM(stfcellph)||BTRIM(stfcellph1) AS stfcellph, "
          + "BTRIM(stcellph)||BTRIM(stcellph1) AS stcellph, "
          + "stgrade, "
          + "stsidno, "
          + "stmorningbus, "
          + "steveningbus, "
          + "stlanguagecode, "
          + "stmemail, "
          + "stfemail, "
          + "stgemail "
        + "FROM stu0001 "
        + "WHERE styear = '" + quote(year) + "' "
        + "AND stdistrict = '" + quote(district) + "' "
        + "AND (stldate IS NULL OR stldate > '" + sdf.format(new Date()) + "')";

    // Students are kept only if stldate is null or later than today, compared as a yyyy-MM-dd
    // string. With PostgreSQL's ||, a NULL in either phone part makes the combined column NULL,
    // which clean() turns into an empty string.
    try{
        System.out.println("SQL is: " + sqlStuData);
        rsStuData = dlink.executeQuery(sqlStuData, false); // get our resultset
        // last() returns false on an empty result, so maxRows then keeps its previous value, 0 on
        // first use.
        if(rsStuData.last()){
            maxRows = rsStuData.getRow();
            System.out.println("maxRows = " + maxRows);
        }
        // The cursor goes back before the first row so writeStuInfo() can walk it with next().
        rsStuData.beforeFirst();
    }

    catch(SQLException e){
      // On failure rsStuData may stay null; writeStuInfo() then fails and reports it through its
      // own catch.
      System.out.println("Error at writeStuInfo() sql in alertNowExport: " + e);
      System.out.println(sqlStuData);
      e.printStackTrace();
    }

  } // End getRs

    /** Doubles single quotes so a value can be placed inside a quoted SQL literal. */
    private static String quote(String s){
        // For example, O'Brien becomes O''Brien. A null comes back as null and is rendered as the
        // text null in the SQL.
        return s == null ? null : s.replace("'", "''");
    }

    private void writeHeader(){

        // These 25 fixed columns must match the order of values added in writeStuInfo(): 4 name
        // columns, 11 phones, 5 student fields and 5 emails.
        ArrayList aL = new ArrayList<String>(Arrays.asList("ACCOUNT", "Type", "FIRSTNAME","LASTNAME","PRIMARYPHONE1","PRIMARYPHONE2",
                "PHONE3","PHONE4","PHONE5","PHONE6","PHONE7","PHONE8","PHONE9","PHONE10","PHONE11","GRADE","ID","AMBUS","PMBUS",
                "LANGUAGE","EMAIL1","EMAIL2","EMAIL3","EMAIL4","EMAIL5"));
        try{

            manReader mr = new manReader();

            // This replaces the class fields, not local copies, so fillExtraCurricularColumns()
            // sizes its Y/N columns from these same lists.
            clubV = mr.getVector("clubs");
            sportV = mr.getVector("sports");
            specV = mr.getVector("sped1");
            String clubS = "";
            String specS = "";
            String sportS = "";
            String desc = "";
            /** Removes code from clubs for header. */
            for(int i = 0; i < clubV.size(); i++){
                clubS = StringUtil.scrub((String)clubV.elementAt(i));
                // The text from the first space onward is kept, including the space. For example,
                // "CHS Chess Club" gives the header "GR: Chess Club". An entry with no space makes
                // substring throw, and the catch below then ends the header at that point.
                desc = clubS.substring(clubS.indexOf(" "));
                aL.add("GR:" + desc);
            }
            /** Removes code from sports for header. */
            for(int i = 0; i < sportV.size(); i++){
                sportS = StringUtil.scrub((String)sportV.elementAt(i));
                desc = sportS.substring(sportS.indexOf(" "));
                aL.add("GR:" + desc);
            }
            for(int i = 0; i < specV.size(); i++){
                // The removal changes specV itself, so later spec Y/N columns line up with this
                // shorter list.
                if(specV.elementAt(i).toString().startsWith(">")){
                    specV.removeElementAt(i); // Remove the bucket
                }
                specS = StringUtil.scrub((String)specV.elementAt(i));
                desc = specS.substring(specS.indexOf(" "));
                aL.add("GR:" + desc);
            }

        } catch(Exception e){
            // Whatever columns were added before the failure are still set as the header below.
            System.out.println("ERROR in writeHeader(): " + e);
            e.printStackTrace();
        }
        Vector header = new Vector();
        for(int i = 0; i < aL.size(); i++){
            header.add(aL.get(i));
        }
        pd.set_HEADER(header);
    }

  /////////////////////////////////////////////
  /////////////////////////////////////////////
  // writeStuInfo: Cycles through the resultset rsStuData and adds a row to pd for each student and their contacts.
  // The columns follow the order of the header built in writeHeader().
  // CONTACT_SIZE is the number of phone columns, assigned to 11

   ////////////////////////////////////////////
   ////////////////////////////////////////////

  public void writeStuInfo(){

    // This must equal the 11 phone headers, PRIMARYPHONE1 through PHONE11, or every later column
    // shifts.
    int CONTACT_SIZE = 11;

    /**
     * Code lookups for specs, clubs, and sports
     */
    Date toDate = new Date();

    // Code lookups are made as of today's date for this district.
    isInCodeStore inSpec = new isInCodeStore(toDate, (dlink.getConnection()) , district, "SPEC", "");
    isInCodeStore inClubs = new isInCodeStore(toDate, (dlink.getConnection()), district, "CLUBS", "");
    isInCodeStore inSports = new isInCodeStore(toDate, (dlink.getConnection()), district, "SPORTS", "");

    try{

        // This rewinds the cursor so a repeated call starts from the first student again.
        if(rsStuData.first())
            rsStuData.beforeFirst();

      while(rsStuData.next()){
          ArrayList aL = new ArrayList();
          Vector stuInfo = new Vector();
          curRow = rsStuData.getRow();
          aL.add(clean(rsStuData.getString("stdistrict"))); // Start building the row

          aL.add("Student");
          aL.add(clean(rsStuData.getString("stfname")));
          aL.add(clean(rsStuData.getString("stlname")));

          // Always exactly CONTACT_SIZE entries, including blanks, so the columns after it stay
          // aligned.
          aL.addAll(returnValidContacts(rsStuData, CONTACT_SIZE));
          aL.add(clean(rsStuData.getString("stgrade")));
          aL.add(clean(rsStuData.getString("stsidno")));
          aL.add(clean(rsStuData.getString("stmorningbus")));
          aL.add(clean(rsStuData.getString("steveningbus")));
          aL.add(clean(rsStuData.getString("stlanguagecode")));
          aL.add(clean(rsStuData.getString("stmemail")));
          aL.add(clean(rsStuData.getString("stfemail")));
          aL.add(clean(rsStuData.getString("stgemail")));
          //Empty EMAIL4 and EMAIL5 columns
          aL.add("");
          aL.add("");

          // The Y/N values come in the order clubs, sports, specs, which is the order of the GR:
          // headers.
          aL.addAll(fillExtraCurricularColumns(rsStuData, inSpec, inClubs, inSports));
          /**ArrayList to vector creation conversion. */
          for(int i = 0; i < aL.size(); i++){
            stuInfo.add(aL.get(i));
          }

          pd.addRow(stuInfo);

      } // End while(rsStuData.next()

        // This is not reached if any row throws; rows added before the failure stay in pd.
        complete = true;

    } // End try

       catch(Exception e){
         System.out.println("Error at doWork() printing out" + e);
       }


  } // End writeStuInfo

  /////////////////////////////////////////////
  /////////////////////////////////////////////
  // clean: returns an empty string if the string is null, otherwise returns string.trim().
  ////////////////////////////////////////////
  ////////////////////////////////////////////

private String clean(String s){
    // Null becomes an empty string so rows never contain the text null.
    String a = s == null ? "" : s.trim();
    return a;
    }

    /**
     * Sets an empty vector to all "N" values.
     * This will make sure the initial column fillings will be N.
     * @param v The vector to fill
     * @param size The number of "N" values to insert
     * @return The filled vector
     */
    private Vector initializeVector(Vector v, int size){
        // insertElementAt at index i appends only when v starts empty; a non-empty v would have
        // its existing entries pushed to the back.
        for(int i = 0; i < size; i++){
            v.insertElementAt("N",i);
        }
        return v;
    }

    /**
     * Filling the columns of the extra curricular activities.
     * @param r The result set to pull student data from.
     * @return The "Y"/"N" values for clubs, sports and specs, in header order.
     */

    private ArrayList fillExtraCurricularColumns(ResultSet r, isInCodeStore inSpec, isInCodeStore inClub, isInCodeStore inSport){

        String sidno = "";

        try{
            // scrub is applied to the student id before the code lookups.
            sidno = StringUtil.scrub((r.getString("stsidno")));
        }catch(Exception e){
            /** sidno stays empty. */
        }

        String clubS = inClub.getCodes(sidno);
        String sportS = inSport.getCodes(sidno);
        String specS = inSpec.getCodes(sidno);

        // For example, "A,B,C" splits into 3 parts. The loop below handles the first 2 by cutting
        // "A," and then "B," off the front, and the pass after it matches the remaining "C".
        String[] clubA = clubS.split(",");
        String[] sportA = sportS.split(",");
        String[] specA = specS.split(",");

        ArrayList list = new ArrayList();
        Vector clubVec = new Vector(1,1);
        Vector sportVec = new Vector(1,1);
        Vector specVec = new Vector(1,1);

        /** Call to initialize all vectors to "N" */
        clubVec = initializeVector(clubVec, clubV.size());
        sportVec = initializeVector(sportVec, sportV.size());
        specVec = initializeVector(specVec, specV.size());

        /** Don't do anything if it pulls back blank strings. */

        /** Fill the clubs with appropriate "Y" and "N". */
        if(!clubS.equals("")){
            // The first entry whose text starts with the code gets Y. Entries keep their codes at
            // the front; writeHeader() strips the code only from the header text.
            for(int i = 0; i < clubA.length-1; i++){
                String tempS = clubS.substring(0,clubS.indexOf(","));
                for(int j = 0; j < clubV.size(); j++){
                    if(clubV.elementAt(j).toString().startsWith(tempS)){
                        clubVec.setElementAt("Y", j);
                        break;
                    }
                }
                clubS = clubS.substring(clubS.indexOf(",")+1);
            }
        /** Run once to get remaining. */
            for(int j = 0; j < clubV.size(); j++){
                // This matches the part left after the leading codes were cut off, or the whole
                // string when it held one code.
                if(clubV.elementAt(j).toString().startsWith(clubS)){
                    clubVec.setElementAt("Y", j);
                    break;
                }
            }
        }

        /** Fill the sports with appropriate "Y" and "N". */
        if(!sportS.equals("")){
            for(int i = 0; i < sportA.length-1; i++){
                String tempS = sportS.substring(0,sportS.indexOf(","));
                for(int j = 0; j < sportV.size(); j++){
                    if(sportV.elementAt(j).toString().startsWith(tempS)){
                        sportVec.setElementAt("Y", j);
                        break;
                    }
                }
                sportS = sportS.substring(sportS.indexOf(",")+1);
            }
        /** Run once to get remaining. */
            for(int j = 0; j < sportV.size(); j++){
                if(sportV.elementAt(j).toString().startsWith(sportS)){
                    sportVec.setElementAt("Y", j);
                    break;
                }
            }
        }

        /** Fill the specs with appropriate "Y" and "N". */
        if(!specS.equals("")){
            for(int i = 0; i < specA.length-1; i++){
                String tempS = specS.substring(0,specS.indexOf(","));
                for(int j = 0; j < specV.size(); j++){
                    if(specV.elementAt(j).toString().startsWith(tempS)){
                        specVec.setElementAt("Y", j);
                        break;
                    }
                }
                specS = specS.substring(specS.indexOf(",")+1);
            }
        /** Run once to get remaining. */
            for(int j = 0; j < specV.size(); j++){
                if(specV.elementAt(j).toString().startsWith(specS)){
                    specVec.setElementAt("Y", j);
                    break;
                }
            }
        }
        /** Write all values to the ArrayList. */
        for(int i = 0; i < clubV.size(); i++){
            // This output order must stay clubs, sports, specs to match the header built in
            // writeHeader().
            list.add(clubVec.elementAt(i));
        }

        for(int i = 0; i < sportV.size(); i++){
            list.add(sportVec.elementAt(i));
        }

        for(int i = 0; i < specV.size(); i++){
            list.add(specVec.elementAt(i));
        }

        return list;
    }

 /////////////////////////////////////////////
 /////////////////////////////////////////////
 // returnValidContacts: returns an ArrayList of Strings of the student's phone contacts that are filled, without duplicates.
 // Permitted contacts fill from the front, others from the back; slots 2 and 3 hold the extra cell and home numbers.
 // size - The number of contact columns.
 // rs - The Resultset that is being evaluated.
 // f = father, m = mother, g = guardian, h = home, c = cell
 ////////////////////////////////////////////
 ////////////////////////////////////////////

private ArrayList returnValidContacts(ResultSet rs, int size){
    ArrayList list = new ArrayList();
    // Every slot starts as an empty string, so unused phone columns are written as blanks.
    String[] contacts = new String[size];

    boolean fcell = false;
    boolean fhome = false;

    boolean mcell = false;
    boolean mhome = false;

    boolean gcell = false;
    boolean ghome = false;

    boolean home = false;

    boolean ehome = false; // For checking extra home phone numbers and cell phones
    boolean ecell = false;
    boolean scell = false;

    String f = "FATHER";
    String m = "MOTHER";
    String h = "HOME";
    String c = "CELL";
    String g = "GUARDIAN";

    String sidno = "";

    for(int z = 0; z < contacts.length; z++)
        contacts[z] = "";

    try{

        sidno = clean(rs.getString("stsidno"));

        /** Fill home numbers and cell numbers so contacts doesn't duplicate a number. */

        String fcellNum = clean(rs.getString("stfcellph"));
            // The flags mean a number is non-empty. Only non-empty numbers are placed or compared
            // for duplicates.
            if(!clean(fcellNum).equals(""))
                fcell = true;

        String mcellNum = clean(rs.getString("stmcellph"));
            if(!clean(mcellNum).equals(""))
                mcell = true;

        String fhomeNum = clean(rs.getString("stfhomeph"));
            if(!clean(fhomeNum).equals(""))
                fhome = true;

        String mhomeNum = clean(rs.getString("stmhomeph"));
            if(!clean(mhomeNum).equals(""))
                mhome = true;

        String homeNum = clean(rs.getString("sthphone"));
            if(!clean(homeNum).equals(""))
                home = true;

        String gcellNum = clean(rs.getString("stgcellph"));
            if(!clean(gcellNum).equals(""))
                gcell = true;

        String ghomeNum = clean(rs.getString("stghomeph"));
            if(!clean(ghomeNum).equals(""))
                ghome = true;

        String ehomeNum = clean(rs.getString("stehomeph")); // Extra home number
            if(!clean(ehomeNum).equals(""))
                ehome = true;
        String ecellNum = clean(rs.getString("stecellph"));
            if(!clean(ecellNum).equals(""))
                ecell = true;
        String scellNum = clean(rs.getString("stcellph"));
            if(!clean(scellNum).equals(""))
                scell = true;

        // Numbers are placed in a fixed order: father, mother and guardian cells, then father,
        // mother and guardian homes, then the home phone, then the student cell. Each number is
        // skipped when it equals a non-empty number checked before it.
        int i = 0;
        // Permitted numbers fill from slot 0 upward and others fill from slot 10 downward. For
        // example, with all eight numbers present and none permitted, they take slots 10 down to
        // 3.
        int reverseIndex = size-1;

        // Start checking for valid contacts for father
        if(fcell){
            if(checkPermission(f, c, sidno)){
                contacts[i] = (fcellNum);
                // After the second front slot the index jumps to 4. For example, the third
                // permitted number lands in slot 4.
                if(i == 1) i = 4; // Skips slots 2 and 3, which hold the extra cell and home numbers.
                else i++;
            }
            else{
                contacts[reverseIndex] = fcellNum;
                reverseIndex--;
            }
        }// End of checking for father
        // Check mother
        if(mcell && !mcellNum.equals(fcellNum)){ // Don't duplicate contact info!
                if(checkPermission(m, c, sidno)){
                contacts[i] = (mcellNum);
                if(i == 1) i = 4;
                else i++;
                }
                else{
                    contacts[reverseIndex] = mcellNum;
                    reverseIndex--;
                }
        }
        // If there is guardian numbers
        if(gcell && !gcellNum.equals(fcellNum) && !gcellNum.equals(mcellNum)){ // Don't duplicate contact info!
                if(checkPermission(g, c, sidno)){
                contacts[i] = (gcellNum);
                if(i == 1) i = 4;
                else  i++;
                }
                else{
                    contacts[reverseIndex] = gcellNum;
                    reverseIndex--;
                }
        }
        // If only father home numbers
        if(fhome && !fhomeNum.equals(fcellNum) && !fhomeNum.equals(mcellNum) && !fhomeNum.equals(gcellNum)){
                if(checkPermission(f, h, sidno)){
                contacts[i] = (fhomeNum);
                if(i == 1) i = 4;
                else i++;
                }
                else{
                    contacts[reverseIndex] = fhomeNum;
                    reverseIndex--;
                }
        }

        // If only mother home numbers
        if(mhome && !mhomeNum.equals(fhomeNum) && !mhomeNum.equals(fcellNum) && !mhomeNum.equals(mcellNum) && !mhomeNum.equals(gcellNum)){
                if(checkPermission(m, h, sidno)){
                contacts[i] = (mhomeNum);
                if(i == 1) i = 4;
                else i++;
                }
                else{
                    contacts[reverseIndex] = mhomeNum;
                    reverseIndex--;
                }
        }

        // If only guardian home numbers
        if(ghome && !ghomeNum.equals(fhomeNum) && !ghomeNum.equals(mhomeNum) && !ghomeNum.equals(fcellNum) && !ghomeNum.equals(mcellNum) && !ghomeNum.equals(gcellNum)){
                if(checkPermission(g, h, sidno)){
                contacts[i] = (ghomeNum);
                if(i == 1) i = 4;
                else i++;
                }
                else{
                    contacts[reverseIndex] = ghomeNum;
                    reverseIndex--;
                }
        }

        // If only home numbers given
        if(home && !homeNum.equals(fhomeNum) && !homeNum.equals(mhomeNum) && !homeNum.equals(fcellNum) && !homeNum.equals(mcellNum) &&
                        !homeNum.equals(gcellNum) && !homeNum.equals(ghomeNum)){
                // The home phone is checked under the contact person HOME with type HOME.
                if(checkPermission(h, h, sidno)){
                contacts[i] = (homeNum);
                if(i == 1) i = 4;
                else i++;
                }
            else{
                    contacts[reverseIndex] = homeNum;
                    reverseIndex--;
                }
        }

        // If only student cell phone numbers
        if(scell && !scellNum.equals(fhomeNum) && !scellNum.equals(mhomeNum) && !scellNum.equals(fcellNum) && !scellNum.equals(mcellNum) &&
                        !scellNum.equals(gcellNum) && !scellNum.equals(ghomeNum) && !scellNum.equals(homeNum)){
                // The student cell is checked under the contact person HOME with type CELL.
                if(checkPermission(h, c, sidno)){
                contacts[i] = (scellNum);
                if(i == 1) i = 4;
                else i++;
                }
                else{
                    contacts[reverseIndex] = scellNum;
                    reverseIndex--;
                }
        }
        if(ecell){ // Extra cell number
               // The extra numbers are written last without duplicate checks, so they overwrite
               // whatever was placed in slots 2 and 3.
               contacts[2] = ecellNum;
        }

        if(ehome){ // Extra home number
               contacts[3] = ehomeNum;
        }


    }

    catch(Exception e){
        // Slots filled before the failure are kept; the rest stay empty, and the list still has
        // size entries.
        System.out.println("ERROR in returnValidContacts: " + e);
        e.printStackTrace();
    }

    for(int i = 0; i < contacts.length; i++){
        list.add(contacts[i]);
    }

    return list;

} // End returnValidContacts method

    /**
     * Checks the permissions for the student contact under contact information.
     * @param contact The contact person
     * @param type The contact type
     * @param sidno The student id
     * @return true if the contact may be placed with the front contacts
     */

    private boolean checkPermission(String contact, String type, String sidno){
        // Both flags default to true, so a contact goes to the front unless a permission row says
        // otherwise. Query errors also leave it at the front.
        boolean result = true;
        boolean allResult = true;
        ResultSet rs = null;
        ResultSet rsAll = null;
        String sqlAll =
            "SELECT BTRIM(cpsidno) AS cpsidno, BTRIM(cpcontactpersion) AS cpcontactpersion, BTRIM(cpcontacttype) AS cpcontacttype, "
            + "BTRIM(cpmessagetype) AS cpmessagetype, cpvalue "
            + "FROM stucontactperms "
            + "WHERE cpsidno = '" + quote(sidno) + "' "
            + "AND cpcontactpersion = '" + contact + "' "
            + "AND cpcontacttype = '" + type + "'";

        String sql_stPerms =
        "SELECT BTRIM(cpsidno) AS cpsidno, BTRIM(cpcontactpersion) AS cpcontactpersion, BTRIM(cpcontacttype) AS cpcontacttype, "
            + "BTRIM(cpmessagetype) AS cpmessagetype, cpvalue "
            + "FROM stucontactperms "
            + "WHERE cpsidno = '" + quote(sidno) + "' "
            + "AND cpcontactpersion = '" + contact + "' "
            + "AND cpcontacttype = '" + type + "' "
            + "AND cpmessagetype = 'EVNT'";

        /** First check whether all five message types are set to true */
        try{
            rsAll = dlink.executeQuery(sqlAll, false);
            if(rsAll.first()){
                rsAll.last();
                int numRows = rsAll.getRow();
                // The all-true shortcut applies only when exactly 5 message-type rows exist. A
                // false value sets allResult to true and stops the loop. allResult ends false only
                // when all 5 rows are true.
                if(numRows == 5){
                    rsAll.beforeFirst();
                while(rsAll.next()){
                    if(rsAll.getBoolean("cpvalue") == false){
                       allResult = true;
                       break;
                    }
                    else allResult = false;
                }
                }
            }
        }
        catch(Exception e){
            System.out.println("ERROR at checkPermission for ALL: " + e);
        }

        // When all 5 message types are true, the contact goes to the front without the EVNT check.
        if(!allResult)
            return true;

        else{
            /**Check the message type of EVNT only*/
            try{
                rs = dlink.executeQuery(sql_stPerms, false);
                if(rs.first()){
                    if(rs.getString("cpcontactpersion").equals(contact)){
                        if(rs.getString("cpcontacttype").equals(type)){
                            if(rs.getString("cpmessagetype").equals("EVNT")){
                                // An EVNT value of true sends the contact to the back. False, or
                                // no EVNT row, keeps it at the front.
                                result = rs.getBoolean("cpvalue") == true ? false : true; // If it is true, then we will not give them the contact opportunity
                            }
                            else result = true;
                        }
                        else result = true;
                    }
                    else result = true;
                }
                else result = true; // No EVNT permission row
                }
            catch(Exception e){
                System.out.println("ERROR at checkPermission() for EVNT: " + e);
            }
            }

            return result;
        }

  /////////////////////////////////////////////
  /////////////////////////////////////////////
  // doExport: opens filename, then writes the header and pd's rows to it.
  ////////////////////////////////////////////
  ////////////////////////////////////////////

  public void doExport(){

      String line = "";
      // The header must already be set by doWork(), through the filename constructor or
      // doExport(String).
      Vector headerV = pd.get_HEADER();
      pd.getRowCount();

      try{
          // This truncates any existing file. If opening fails, pw stays null, and the first
          // println below throws and is reported by the second catch.
          fw = new FileWriter(filename); // Get new file io.
          pw = new PrintWriter(fw);
      }

      catch(Exception e){
          System.out.println("ERROR at doWork() FileIO: " + e);
      }

      try{
          // Print the header
          if(headerV.size() > 0){
              for(int i = 0; i<headerV.size();i++){
                  if(i == headerV.size()-1){
                      // Header values are scrubbed and stripped of commas here. Row values below
                      // are joined as they are.
                      String temp = StringUtil.scrub((String)headerV.elementAt(i));
                      temp = temp.replaceAll(",", ""); // Remove any commas causing the system to misalign
                      line += temp; // Add this header value to our line
                  }
                  else{
                      String temp = StringUtil.scrub((String)headerV.elementAt(i));
                      temp = temp.replaceAll(",", "");// Remove any commas causing the system to misalign
                      line += temp + ",";
                  }
              }
          }
          else System.out.println("No header");
          pw.println(line); // Print the header
          // end printing header

          // Print the actual Student/contact information
          if(pd.first()){ // Go to first row

              do{
                  line = ""; // Clear our row holder
                  Vector v = pd.getRow(); // Grab the current row of our pamsData
                  // Fields are joined with commas and nothing else; no quoting is added.
                  for(int i = 0; i < v.size();i++){
                      if(i == v.size()-1)
                          line += v.elementAt(i);
                      else
                          line += v.elementAt(i) + ",";
                  }
                  pw.println(line); // Print our current row
              }while(pd.next()); // Continues to run until we've run through every row of pd

              pw.flush();
          } // end printing out student/contact stuff
          else System.out.println("Nothing in pd");
      }
      catch(Exception e){
          System.out.println("ERROR at doExport(): " + e);
          e.printStackTrace();
      }
  } // END doExport

  //////////////////////////////////////////////
  // Same as doExport(), but sets the filename and reruns the query and header first; writes to the existing pw.
  //////////////////////////////////////////////

  public void doExport(String fileN){
        // This reruns the query and rebuilds the header, but adds no rows. pd keeps any rows from
        // an earlier writeStuInfo(), and fileN is stored but not opened.
        filename = fileN;
        doWork();
        String line = "";
        Vector headerV = pd.get_HEADER();
        pd.getRowCount();

      try{
          // Print the header
          if(headerV.size() > 0){
              for(int i = 0; i<headerV.size();i++){
                  if(i == headerV.size()-1)
                     line += headerV.elementAt(i); // Add this header value to our line
                  else
                     line += headerV.elementAt(i) + ",";
              }
          }
          else System.out.println("No header");
          // pw must already be open from doExport(); if it is null, this throws and the catch
          // below reports it. The header here is written without scrubbing or comma removal.
          pw.println(line); // Print the header
          // end printing header

          // Print the actual Student/contact information
          if(pd.first()){ // Go to first row

              do{
                  line = ""; // Clear our row holder
                  Vector v = pd.getRow(); // Grab the current row of our pamsData
                  for(int i = 0; i < v.size();i++){
                      if(i == v.size()-1)
                          line += v.elementAt(i);
                      else
                          line += v.elementAt(i) + ",";
                  }
                  pw.println(line); // Print our current row
              }while(pd.next()); // Continues to run until we've run through every row of pd

              pw.flush();
          } // end printing out student/contact stuff
          else System.out.println("Nothing in pd");
      }
      catch(Exception e){
          System.out.println("ERROR at doExport(): " + e);
          e.printStackTrace();
      }
  } // END doExport

  public PamsData getPD(){
      return pd;
  }

  public int getNumRows(){
      return maxRows;
  }

} // End alertNowStudentFileExport
