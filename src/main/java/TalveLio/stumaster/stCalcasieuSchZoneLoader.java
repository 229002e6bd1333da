/*
 * Reads a comma-separated file of students and their elementary, middle and high zone schools, and
 * matches each line to the student's newest enrolment row in stu0001 for one year and district.
 * For each match it works out next year's grade from the student's fcode, chooses a next school,
 * and writes that school and the three zones back to the row. main checks the arguments into
 * static fields, and constructing the class then does all the work in order: connect, process,
 * close. process first loads the master students into a map and reads two codestore lookups
 * (current-year tuition students and next-year OOZ schools), then streams the file. After the file
 * it runs one SQL update for grade-12 students with no-promote fcodes, which overrides any next
 * school just written for them.
 */
package TalveLio.stumaster;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the database connection that buildConnections opens, process uses and the constructor
 * closes, together with the fcode lists that drive grade changes.
 */
public class stCalcasieuSchZoneLoader {

  String VERSION="06.11.13.1 MLM";
  ResultSet stuRS = null;
  /**
   * processOozBool gates the per-line update in the file pass. processNonOozBool gates the second
   * pass over master students absent from the file, which is off as set here.
   */
  private static boolean processOozBool = true;
  private static boolean processNonOozBool = false;
  private static String DBNAME = "pams";
  /**
   * Set by any failed argument check or exception in main; the loader is constructed, and so
   * touches the database, only while this stays false.
   */
  private static boolean fatalErr = false;
  private static boolean TESTMODE = false;
  /**
   * When set by the "edgeartest" argument, buildConnections builds its URL from a configurable
   * host instead of the local host.
   */
  private static boolean EDGEARTEST = false;
  private static boolean isTangi = false;
  /**
   * Must be exactly four characters. process uses it as is to filter stu0001 and codestore, and
   * builds the next-year code from its last two characters.
   */
  private static String year = "";
  private static String district= "";
  /**
   * Either a school code or "all". It filters both the master select and the file lines, so a
   * single school limits both sides.
   */
  private static String school= "";
  private static String importFileLocation= "";
  /**
   * Opened by buildConnections, used throughout process, closed by the constructor.
   */
  Connection con = null;

  //fcode lists: samegdS keep the grade, rollgdS advance one grade,
  //fivegdS and sixgdS move to grade 05 and 06
  String[] samegdS = new String[] {"F","T","X","B","V","Z","L","E","H","A","D","J","N","W","Y","1","5"};
  /**
   * An fcode found in none of the four lists leaves the grade unchanged in genNewGrade. The empty
   * string here makes a blank fcode promote.
   */
  String[] rollgdS = new String[] {"","Q","P"};
  String[] fivegdS = new String[] {"R","M"};
  String[] sixgdS = new String[] {"K"};

  /**
  * constructor
  */
  public stCalcasieuSchZoneLoader() {

    System.out.println("");
    System.out.println("***************************************");
    System.out.println("  RUNNING CALCASIEU SCHOOL ZONE LOADER");
    System.out.println("  VERS.  " + getVersion());
    System.out.println("***************************************");
    System.out.println("");
    // buildConnections must run before process because process uses con. process catches its own
    // exceptions, so the close steps below still run after a failed run.
    buildConnections();
    process();

    // Only con and stuRS are closed here; the statements and result sets used in process are
    // closed inside it.
    try {
      con.close();
      con = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (stuRS != null) {
        stuRS.close();
        stuRS = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
  * main method to run the program
  */
  public static void main(String[] args) {

    // Positions 0 to 4 are read without a length check. With one to four arguments, reading past
    // the end throws, the catch at the bottom sets fatalErr, and nothing runs.
    fatalErr = false;
    try {
      boolean errshownBool = false;

      if (args.length > 0) {

        DBNAME = args[0];
        year = args[1];
        district = args[2];
        school = args[3];
        importFileLocation = args[4];

        //scrub
        DBNAME = DBNAME != null ? DBNAME.trim() : "";
        year = year != null ? year.trim() : "";
        district = district != null ? district.trim() : "";
        school = school != null ? school.trim() : "";

        //test for optional settings
        if (args.length > 5) {
          // Arguments from index 5 on are optional flags matched case-insensitively; any other
          // word is ignored.
          for (int i = 5; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("testmode")) {
              //we are in test mode
              TESTMODE = true;
            }
            if (args[i].equalsIgnoreCase("edgeartest")) {
              //use the test database host
              EDGEARTEST = true;
            }
          }
        }

      } else {
        //no run time parameters for this program
        if (!errshownBool) {
          // errshownBool lets only the first failed check print the usage text, while each later
          // failed check still sets fatalErr.
          showReqParams("No run time parameters found:") ;
          errshownBool = true;
        }
        fatalErr = true;
      }

      // Any non-empty name passes; the empty branch leaves it accepted.
      if (!DBNAME.equals("")) {

      } else {
        if (!errshownBool) {
          showReqParams("No valid database name to process found - param 0") ;
          errshownBool = true;
        }
        fatalErr = true;
      }

      if (!year.equals("")) {
        // Only the length is checked, so "1314" passes and "13" or "13145" fail; the characters
        // are not checked to be digits here.
        if (year.length() != 4) {
          if (!errshownBool) {
            showReqParams("No valid year to process found - param 1") ;
            errshownBool = true;
          }
          fatalErr = true;
        }
      } else {
        if (!errshownBool) {
          showReqParams("No year to process found - param 1") ;
          errshownBool = true;
        }
        fatalErr = true;
      }

      if (!district.equals("")) {

      } else {
        if (!errshownBool) {
          showReqParams("Need to enter a district number - param 2") ;
          errshownBool = true;
        }
        fatalErr = true;
      }

      // Any non-empty value passes, "all" included, so only an empty school fails.
      if (school.equals("all") || !school.equals("")) {

      } else {
        if (!errshownBool) {
          showReqParams("Need to enter a school number, or 'all' for all schools - param 3") ;
          errshownBool = true;
        }
        fatalErr = true;
      }


    } catch (Exception e) {
      e.printStackTrace();
      fatalErr = true;
    }
    // Constructing the loader does the whole run, so it happens only after clean validation.
    if (!fatalErr) {
      new stCalcasieuSchZoneLoader();
    }
  }

  /**
  * drivers and connections
  */
  private void buildConnections() {
    try {
      // connect to the database
      Class.forName("org.postgresql.Driver");
      String url = "";
      if (EDGEARTEST) {
        // The host comes from the talvelio.edgeartest.host system property, or from its built-in
        // default when the property is unset.
        url = "jdbc:postgresql://" + System.getProperty("talvelio.edgeartest.host", "192.168.1.140") + "/" + DBNAME;
      } else {
        url = "jdbc:postgresql://127.0.0.1/" + DBNAME;
      }
      System.out.print("connecting to " + url + "...");
      // The system properties talvelio.db.url, talvelio.db.user and talvelio.db.password override
      // the URL and credentials. When the URL property is set it wins over the EDGEARTEST choice.
      // On failure the trace prints and con stays null.
      con = DriverManager.getConnection(System.getProperty("talvelio.db.url", url), System.getProperty("talvelio.db.user", "postgres"), System.getProperty("talvelio.db.password", "<db-password>"));
      System.out.println("done");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
  * process all records
  */
  private void process() {

    // Every step sits inside this outer try. A failure not caught by an inner block ends the run
    // with a printed error instead of throwing to the constructor.
    try {
      String idS="";
      String gdS = "";
      String fnameS = "";
      String lnameS = "";
      String currschS = "";
      String elemzS = "";
      String midzS = "";
      String hszS = "";

      boolean fileReadokBool = true;
      BufferedReader br = null;

      try {
          System.out.println("ABOUT TO TRY TO OPEN THE FILE:  " + importFileLocation);
          FileReader fr = new FileReader (importFileLocation);
          br = new BufferedReader ( fr );
          // Only the local reference is dropped; the BufferedReader still wraps the FileReader,
          // and closing br closes both.
          fr = null;
          System.out.println("SUCCESSFULLY OPENED THE FILE:  " + importFileLocation);
          fileReadokBool = true;

      } catch (FileNotFoundException fnfe) {
          fnfe.printStackTrace();
          try {
              br.close();
              br = null;
          } catch (Exception e) {
            //nothing needed
          }
      } catch (Exception e) {
          e.printStackTrace();
      }

      if (fileReadokBool) {
          String line = "";
          mStringTokenizer mTok = null;

          //prep the update statement
          String upS = "update stu0001 set stnextschool=?, stelemzone=?, stmiddlezone=?, sthighzone=? where styear=? and stdistrict=? and stschool=? and stsidno=? ";
          PreparedStatement uPS = con.prepareStatement(upS);
          // Year and district are bound once, as parameters 5 and 6. They stay bound across every
          // executeUpdate in both passes, which rebind only 1 to 4, 7 and 8 per student.
          uPS.setString(5,year);
          uPS.setString(6,district);

          //select the students in the student master
          String selS = "select distinct stsidno,stfcode,stedate,stldate,stgrade,stschool from stu0001 where styear=? and stdistrict=? ";
          if (!school.equals("all")) {
            selS+= " and stschool=? ";
          }
          // Sorting each student's rows by newest entry date, then newest leave date, puts the
          // most recent enrolment first; the map built below keeps only that first row.
          selS += " order by stsidno,stedate desc, stldate desc";
          
          // A scroll-insensitive result set is needed so that beforeFirst can be called on it.
          PreparedStatement ps = con.prepareStatement(selS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          ps.setString(1,year);
          ps.setString(2,district);
          // The school parameter at index 3 exists only when the school clause was appended, so
          // the same test guards both.
          if (!school.equals("all")) {
              ps.setString(3,school);
              System.out.println("SELECTING JUST SCHOOL ("+school+") FOR DISTRICT "+district+" AND YEAR "+year);
          } else {
              System.out.println("SELECTING ALL SCHOOLS FOR DISTRICT "+district+" AND YEAR "+year);
          }
          
          String fcodeS = "";
          String eschS = "";
          // Maps each sidno to a Vector of fcode, two-digit grade and school, all taken from the
          // student's most recent master row.
          HashMap stuiHM = new HashMap();
          
          Vector samegdV = new Vector(1,1);
          Vector rollgdV= new Vector(1,1);
          Vector fivegdV= new Vector(1,1);
          Vector sixgdV= new Vector(1,1);
          
          samegdV = setVector(samegdS);
          rollgdV = setVector(rollgdS);
          // setVector returns new Vectors, so the empty ones created just above are replaced.
          fivegdV = setVector(fivegdS); 
          sixgdV = setVector(sixgdS);
          
          displayVector(samegdV,"samegdV");
          displayVector(rollgdV,"rollgdV");
          displayVector(fivegdV,"fivegdV");
          displayVector(sixgdV,"sixgdV");

          System.out.println("*** QUERY TO GET STUDENTS FOR ZONE LOADER:  " + ps.toString());
          ResultSet sRS = ps.executeQuery();
          
          if (sRS != null) {
              sRS.beforeFirst();
              while (sRS.next() ) {
                  String sidnoS = scrub(sRS.getString("stsidno"));
                  fcodeS = scrub(sRS.getString("stfcode"));
                  String egdS = scrub(sRS.getString("stgrade"));
                  eschS = scrub(sRS.getString("stschool"));
                  // A one-character grade gets a leading zero, so "5" becomes "05"; an empty grade
                  // stays empty.
                  if (!egdS.equals("") && egdS.length() < 2) {
                      egdS="0"+egdS;
                  }
                  // Because rows arrive newest first, this check keeps the first row per student
                  // and ignores the older ones.
                  if (!stuiHM.containsKey(sidnoS)) {
                      Vector iV = new Vector(1,1);
                      iV.addElement(fcodeS);
                      iV.addElement(egdS);
                      iV.addElement(eschS);
                      // The map stores a clone of iV, so setting iV to null afterwards does not
                      // touch the stored entry.
                      stuiHM.put(sidnoS, (Vector) iV.clone());
                      iV = null;
                      System.out.println("ADDED sidno: (" + sidnoS + ") with fcodeS: (" + fcodeS + ") to hashmap stuiHM");
                  }
              }
          }

          try {
              sRS.close();
              sRS = null;
          } catch (Exception e) {
            //nothing needed
          }

          try {
              ps.close();
              ps = null;
          } catch (Exception e) {
            //nothing needed
          }

          String newgdS = "";
          String oldgdS = "";
          String nextschS = "";          
          
          // With no master students nothing can match. The file is not read and no update runs,
          // the senior update included, since that lives in the else branch.
          if (stuiHM.isEmpty()) {
              System.out.println();
              System.out.println("NO STUDENT RECORDS WERE FOUND BY THE QUERY - NO UPDATE WILL BE MADE");
          } else {
              // -2 means no usable new grade. The file pass updates a student only when newgdI
              // ends above it.
              int newgdI = -2;
              System.out.println("stuiHM size is:  " + stuiHM.size());          
              System.out.println("ABOUT TO PROCESS THE INPUT FILE");
              
              String cdS = "";
              //put the code store records for tuition students
              Vector tuitionStusCDStoreV = new Vector(1,1);
              //put the code store records for all next year ooz students
              HashMap newyearCDStoreHM = new HashMap();
              ResultSet oozRs = null;
              PreparedStatement cdPS = null;
              try {
                  // Current-year OOZ rows with code A26 that are still open, meaning no end date
                  // or an end date in the future, mark tuition students.
                  cdS = "select distinct cssidno,csschool,csbegindate from codestore where csyear=? ";
                  cdS += "and csdistrict=? "; 
                  cdS += "and cstype='OOZ' and cscode='A26' ";
                  cdS += "and (csenddate is null or  csenddate>current_date) ";
                  cdS += "order by cssidno, csbegindate desc";

                  cdPS = con.prepareStatement(cdS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                  cdPS.setString(1,year);
                  cdPS.setString(2,district);
                  System.out.println("QUERY TO GET CODESTORE RECORDS:  " + cdPS.toString());
                  oozRs = cdPS.executeQuery();
                  if (oozRs != null) {
                      oozRs.beforeFirst();
                      while (oozRs.next()) {
                          String sidnoS = scrub(oozRs.getString("cssidno"));
                          String schS = scrub(oozRs.getString("csschool"));
                          // Each key is sidno and school run together, for example "12345" and
                          // "025" become "12345025". genTuitionInfo looks up the same joined
                          // string, so a student counts as tuition only at that school.
                          if (!tuitionStusCDStoreV.contains(sidnoS+schS)) {
                              tuitionStusCDStoreV.addElement(sidnoS+schS);
                          }
                      }
                  }
                  try {
                      oozRs.close();
                      oozRs = null;
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
              
              try {
                  //set the new year for next year
                  String nextyearS = "";
                  try {
                      // For year "1314" this takes "14", adds one to get 15, and yields "1415".
                      // For "0809" it takes "09", gets 10 and yields "0910". If parsing fails,
                      // nextyearS stays empty.
                      String nyrS = year.substring(2);
                      int nyrI = Integer.parseInt(nyrS) + 1;
                      String nyr2S = String.valueOf(nyrI);
                      nyr2S = nyr2S.trim();
                      if (nyr2S.length() < 2) {
                          nyr2S = "0" + nyr2S;
                      }
                      nextyearS = nyrS + nyr2S;
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  
                  cdS = "select distinct cssidno,csschool,csbegindate from codestore where csyear=? ";
                  cdS += "and csdistrict=? "; 
                  // Unlike the tuition query, any OOZ code starting with A counts here and there
                  // is no end-date filter.
                  cdS += "and cstype='OOZ' and cscode like 'A%' ";
                  cdS += "order by cssidno, csbegindate desc";
                  cdPS = con.prepareStatement(cdS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                  cdPS.setString(1,nextyearS);
                  cdPS.setString(2,district);
                  System.out.println("QUERY TO GET CODESTORE (NEXT YEAR) RECORDS:  " + cdPS.toString());
                  oozRs = cdPS.executeQuery();
                  if (oozRs != null) {
                      oozRs.beforeFirst();
                      while (oozRs.next()) {
                          String sidnoS = scrub(oozRs.getString("cssidno"));
                          String schS = scrub(oozRs.getString("csschool"));
                          // Only the first row read for a student is kept. Rows run newest
                          // begin date first, so that row has the latest begin date.
                          if (!newyearCDStoreHM.containsKey(sidnoS))
                              newyearCDStoreHM.put(sidnoS,schS);
                      }
                  }
                  try {
                      oozRs.close();
                      oozRs = null;
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }              
              
              int linectrI = 0;
              // Collects every file student found in the master map, so the second pass can skip
              // students already handled here.
              Vector oozsidnosV = new Vector(1,1);
              // Each line is read as id, grade, first name, last name, school, elementary zone,
              // middle zone and high zone, in that order.
              while ((line = br.readLine()) != null) {
                  try {
                      idS = "";
                      gdS = "";
                      fnameS = "";
                      lnameS = "";
                      currschS = "";
                      elemzS = "";
                      midzS = "";
                      hszS = "";
                      linectrI++;
                      System.out.println( String.valueOf(linectrI) + " ==> line IS:  " +line);
                      // mStringTokenizer returns empty fields between adjacent commas, so a blank
                      // zone keeps the later fields in their positions.
                      mTok = new mStringTokenizer(line, ",");
                      idS = scrub(mTok.nextToken());
                      // A line whose first field is blank after scrub is only logged and skipped.
                      if (!idS.equals("")) {

                          //store grade
                          gdS = scrub(mTok.nextToken());

                          //translate PK, K to a 2 digit number
                          if (gdS.equals("PK")) {
                              // PK maps to "-1" so it parses as an int, and genNewGrade's +1 then
                              // turns it into "00", which is kindergarten.
                              gdS = "-1";
                          } else if (gdS.equals("K")) {
                              gdS = "00";
                          }

                          //pad a zero to the grades that are missing
                          //two digits
                          if (!gdS.equals("")) {
                              // Padding changes "7" to "07" and leaves "-1", "00" and "10" as they
                              // are.
                              if (gdS.length() < 2) {
                                  gdS = "0"+gdS;
                              }
                          }

                          // The names are read only to move the tokenizer past them and are not
                          // used afterwards.
                          fnameS = mTok.nextToken();
                          lnameS = mTok.nextToken();

                          //get school
                          currschS = scrub(mTok.nextToken());

                          //now other fields
                          elemzS = scrub(mTok.nextToken());
                          midzS = scrub(mTok.nextToken());
                          hszS = scrub(mTok.nextToken());
                          System.out.println( String.valueOf(linectrI) + " ==> idS:  (" + idS + ") "
                          + ", gdS:  ("+gdS+"), currschS:  ("+currschS+") "
                          + ", elmelemzSzS:  ("+elemzS+"), midzS:  ("+midzS+"), hszS:  ("+hszS+")" );

                          try {
                              // Lines for other schools are skipped when a single school was
                              // requested.
                              if (school.equals("all") || currschS.equals(school) ) {
                                  // A file student with no master row for this year and district
                                  // is skipped without a message.
                                  if (stuiHM.containsKey(idS)) {
                                      if (!oozsidnosV.contains(idS)) {
                                          oozsidnosV.addElement(idS);
                                      }
                                      if (processOozBool) {
                                          Vector iV = (Vector) stuiHM.get(idS);
                                          fcodeS = scrub(iV.elementAt(0).toString());
                                          iV = null;
                                          // failedBool is true exactly for same-grade fcodes.
                                          // Later it keeps a failing student at the current school
                                          // instead of a next-year OOZ school, and it blocks the
                                          // move from 052 to 152.
                                          boolean failedBool = false;
                                          if (samegdV.contains(fcodeS)) {
                                              failedBool = true;
                                          }
                                          //do not promote if failed
                                          newgdS = gdS;
                                          // An empty or non-numeric grade throws here; the catch
                                          // around this block then skips the line with no update.
                                          int currgdI = Integer.parseInt(gdS);
                                          try {
                                              // If genNewGrade throws, newgdS keeps the file grade
                                              // set just above.
                                              newgdS = genNewGrade(gdS, fcodeS, samegdV, rollgdV, fivegdV,sixgdV, currgdI);
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }

                                          // newgdI stays -2 when the new grade is empty or
                                          // unparseable, and that blocks the update below.
                                          newgdI = -2;
                                          try {
                                              if (!newgdS.equals("")) {
                                                  newgdI = Integer.parseInt(newgdS);
                                              } else {
                                                  System.out.println("Found an empty new grade for id:  " + idS) ;
                                              }
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                              System.out.println("Problem parsing new grade (" + newgdS + ") for id:  " + idS );
                                          }

                                          //tuition students get a fixed school by grade band
                                          nextschS = currschS;
                                          boolean istuitStuBool = false;
                                          try {
                                              // The result is a Vector of next school and a
                                              // Boolean. For a non-tuition student element 0 is
                                              // currschS unchanged, so nextschS still equals the
                                              // current school.
                                              Vector tV = genTuitionInfo( tuitionStusCDStoreV, idS, currschS, newgdI );
                                              nextschS = scrub(tV.elementAt(0).toString());
                                              istuitStuBool = Boolean.parseBoolean(tV.elementAt(1).toString());
                                              tV = null;
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }

                                          System.out.println("idS:  (" + idS + ") ... after getTuitionInfo call..."
                                          + "nextschS:  ("+nextschS+") "
                                          + ", istuitStuBool:  (" + String.valueOf(istuitStuBool) + ", newgdI:  (" + newgdI +"), "
                                          + "currschS:  (" + currschS +")");

                                          try {
                                              if (newgdI > -2) {
                                                  // A rolled grade 12 becomes 13; capping it at 12
                                                  // keeps it in the high-zone case and in the tuition
                                                  // high band.
                                                  if (newgdI == 13) {
                                                      newgdI = 12;
                                                  }
                                                  // Tuition students keep the band school from
                                                  // genTuitionInfo, and students at school 004 keep
                                                  // their current school; neither goes through the
                                                  // zone selection below.
                                                  if (!istuitStuBool) {
                                                    if (!currschS.equals("004")) {
                                                      boolean inNextyearStoreBool = false;
                                                      try {
                                                          // A next-year OOZ entry takes precedence over the
                                                          // zones: a passing student goes to that school and a
                                                          // failing one stays. An entry with an empty school
                                                          // still sets the flag, which skips zone selection
                                                          // and leaves the current school.
                                                          if (newyearCDStoreHM.containsKey(idS)) { 
                                                              inNextyearStoreBool = true;
                                                              String oozschS = scrub((String)newyearCDStoreHM.get(idS));
                                                              if (!oozschS.equals("")) {
                                                                if (!failedBool) {
                                                                    nextschS = oozschS;
                                                                    System.out.println("*** FOUND 'newyearCDStoreHM' >> idS:  (" + idS + ") ==> nextschS 'oozschS': [passed]: (" +nextschS+")");
                                                                } else {
                                                                    //keep in the current school
                                                                    nextschS = currschS;
                                                                    System.out.println("*** FOUND 'newyearCDStoreHM' >> idS:  (" + idS + ") ==> nextschS 'oozschS': [failed]: (" +nextschS+")");
                                                                }
                                                              }
                                                          }
                                                      } catch (Exception e) {
                                                          e.printStackTrace();
                                                      }
                                                      // The switch covers grades 0 to 12 only. A PK
                                                      // student who stays PK has newgdI -1, matches no
                                                      // case, and keeps nextschS as the current school.
                                                      // For example, 05 promoted to 06 picks midzS.
                                                      if (!inNextyearStoreBool) {
                                                          //pick the zone school for the new grade
                                                          switch(newgdI){
                                                              case 0:
                                                              case 1:
                                                              case 2:
                                                              case 3:
                                                              case 4:
                                                              case 5:
                                                                  nextschS = elemzS;
                                                                  break;
                                                              case 6:
                                                              case 7:
                                                              case 8:
                                                                  nextschS = midzS;
                                                                  break;
                                                              case 9:
                                                              case 10:
                                                              case 11:
                                                              case 12:
                                                                  nextschS = hszS;
                                                                  break;
                                                          }
                                                          System.out.println("idS:  (" + idS + ") ... ABOUT TO GENERATE nextschS BY newgdI case test:  POST ("+nextschS+")");

                                                          // handleSpecSchools runs after the zone choice, so
                                                          // its school-based rules override the zone school.
                                                          System.out.println("????? ==> idS:  (" + idS + ") ... ABOUT TO CREATE nextschS BY CALL TO 'handleSpecSchools' case test:  PRE nextschS: (" + nextschS +"), "
                                                          + ", passing in currschS:  ("+currschS+"), newgdI: ("+newgdI+"), currgdI:  ("+currgdI+")");

                                                          //some schools keep their students for a range of grades
                                                          nextschS = handleSpecSchools(currschS,newgdI,currgdI,nextschS);

                                                          // The two fixed redirects below are tested on the
                                                          // school after handleSpecSchools. A new grade 00 to
                                                          // 02 with next school 081 becomes 013, and a
                                                          // promoted grade 9 with next school 052 becomes 152.
                                                          System.out.println("????? ==> idS:  (" + idS + ") ... AFTER CALL TO 'handleSpecSchools' case test:  POST nextschS: (" + nextschS +"), "
                                                          + ", passed in currschS:  ("+currschS+"), newgdI: ("+newgdI+"), currgdI:  ("+currgdI+")");

                                                          //grades 00 to 02 zoned to 081 go to 013
                                                          if (nextschS.equals("081") && newgdI>-1 && newgdI<3) {
                                                              nextschS = "013";
                                                          }

                                                          //promoted grade 9s zoned to 052 go to 152
                                                          if (nextschS.equals("052") && newgdI==9 && !failedBool) {
                                                              nextschS = "152";
                                                          }

                                                      }
                                                      System.out.println("idS:  (" + idS + ") ... after getTuitionInfo call...nextschS after handleSpecSchools call:  ("+nextschS+")");

                                                    }
                                                  }

                                                  System.out.println("SIDNO:  ("+idS+"), old grade:  ("+gdS+"), new grade:  ("+newgdS+"), " +
                                                  "next school:  " + nextschS);

                                                  try {
                                                      // The WHERE clause binds the school from the file
                                                      // line (7) and the sidno (8). Only the master row at
                                                      // that school changes, and the zone columns always
                                                      // get the file values, even when nextschS is not a
                                                      // zone school.
                                                      uPS.setString(1,nextschS);
                                                      uPS.setString(2,elemzS);
                                                      uPS.setString(3,midzS);
                                                      uPS.setString(4,hszS);
                                                      uPS.setString(7,currschS);
                                                      uPS.setString(8,idS);
                                                      System.out.println("*** QUERY TO UPDATE A RECORD:  " + uPS.toString());
                                                      uPS.executeUpdate();
                                                              System.out.println("JUST UPDATED SIDNO:  ("+idS+"), at current school:  ("+currschS+")... to next school: (" + nextschS+")");
                                                  } catch (Exception e) {
                                                      e.printStackTrace();
                                                  }
                                              }
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }

                                      }

                                  }
                              }

                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      } else {
                          System.out.println("NO STUDENT ID FOUND FOR LINE:  " + linectrI);
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
              //seniors with a no-promote fcode stay at their current school
              try {
                  // Runs once after the file loop over the whole district, whatever the school
                  // argument. It resets the next school to the current school for grade-12 rows
                  // whose fcode is in this list, which is a subset of samegdS, and overrides
                  // anything the file pass wrote for them.
                  String upSeniorsS = "update stu0001 set stnextschool = stschool " 
                  + "where styear=? and stdistrict=? and stgrade = '12' and stfcode in ('1','5','B','D','E','F','L','T','V','X','Z') ";
                  PreparedStatement psen = con.prepareStatement(upSeniorsS);
                  psen.setString(1,year);
                  psen.setString(2,district);
                  System.out.println("Query to update failing seniors:  " + psen.toString());
                  psen.executeUpdate();
                  psen.close();
                  psen = null;
              } catch (Exception e) {
                  e.printStackTrace();
              }              
              // The second pass handles master students absent from the file, using the grade,
              // fcode and school stored in stuiHM instead of file values.
              if (processNonOozBool) {
                  //now process the students in the student master not in the input file
                  try {
                      Iterator sIT = stuiHM.keySet().iterator();
                      // The zones are cleared once before the loop, so this pass writes empty zone
                      // columns for every student it updates.
                      elemzS = "";
                      midzS = "";
                      hszS = "";
                      while (sIT.hasNext()) {
                          String sidnoS = scrub(sIT.next().toString());
                          System.out.println("2ND UPDATE - ABOUT TO TEST VECTOR FOR SIDNO:  ("+sidnoS+")");
                          // Students seen in the file pass are skipped, so no row is updated by
                          // both passes.
                          if (!oozsidnosV.contains(sidnoS)) {
                              System.out.println("2ND UPDATE - PROCESSING SIDNO:  ("+sidnoS+")");
                              Vector stuiV = (Vector) stuiHM.get(sidnoS);
                              fcodeS = scrub(stuiV.elementAt(0).toString());
                              oldgdS = scrub(stuiV.elementAt(1).toString());
                              currschS = scrub(stuiV.elementAt(2).toString());
                              if (!oldgdS.equals("")) {
                                  if (oldgdS.length() < 2) {
                                      oldgdS="0"+oldgdS;
                                  }
                              }
                              nextschS = currschS;
                              boolean failedBool = false;
                              if (samegdV.contains(fcodeS)) {
                                  failedBool = true;
                              }
                              //do not promote if failed
                              newgdS = oldgdS;
                              int currgdI = Integer.parseInt(oldgdS);
                              try {
                                  newgdS = genNewGrade(oldgdS, fcodeS, samegdV, rollgdV, fivegdV, sixgdV, currgdI);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }

                              newgdI = -2;
                              try {
                                  if (!newgdS.equals("")) {
                                      newgdI = Integer.parseInt(newgdS);
                                  } else {
                                      System.out.println("Found an empty new grade for id:  " + sidnoS) ;
                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  System.out.println("Problem parsing new grade (" + newgdS + ") for id:  " + sidnoS );
                              }

                              // School 004 keeps its current school. Other students go through the
                              // tuition check and then the special-school rules, with no zone
                              // lookup, so a non-tuition student outside those schools keeps the
                              // current school.
                              boolean istuitStuBool = false;
                              //school 004 keeps the current school
                              if (!currschS.equals("004")) {
                                  try {
                                      Vector tV = genTuitionInfo( tuitionStusCDStoreV, sidnoS, currschS, newgdI );
                                      nextschS = scrub(tV.elementAt(0).toString());
                                      istuitStuBool = Boolean.parseBoolean(tV.elementAt(1).toString());
                                      tV = null;
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }

                                  //some schools keep their students for a range of grades
                                  nextschS = handleSpecSchools(currschS,newgdI,currgdI,nextschS);
                              }

                              System.out.println("2ND UPDATE - SIDNO:  ("+sidnoS+"), old grade:  ("+oldgdS+"), new grade:  ("+newgdS+"), " +
                              "next school:  " + nextschS);

                              try {
                                  uPS.setString(1,nextschS);
                                  uPS.setString(2,elemzS);
                                  uPS.setString(3,midzS);
                                  uPS.setString(4,hszS);
                                  uPS.setString(7,currschS);
                                  uPS.setString(8,sidnoS);
                                  System.out.println("2ND UPDATE - QUERY TO UPDATE A RECORD:  " + uPS.toString());
                                  uPS.executeUpdate();
                                          System.out.println("2ND UPDATE - JUST UPDATED SIDNO:  ("+sidnoS+"), at current school:  ("+currschS+")... to next school: (" + nextschS+")");
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }

          // uPS stays open through both passes and the senior update, and is closed only here.
          try {
              uPS.close();
              uPS = null;
          } catch (Exception e) {
              e.printStackTrace();
          }
      }

      // When the file never opened, br is null; the resulting exception is swallowed.
      try {
          br.close();
          br = null;
      } catch (Exception e) {
        //nothing needed
      }
    } catch (Exception e) {
        e.printStackTrace();
        System.out.println("Error: " + e + " while processing records.");
    }

  }

  /**
   * Splits a string on a delimiter string and, unlike java.util.StringTokenizer, returns empty
   * tokens between adjacent delimiters. For "a,,b" with "," the calls give "a", "", then "b".
   */
  public class mStringTokenizer { 
      /**
       * Length of the delimiter, used to step past each one.
       */
      int breakerlen=0; 
      /**
       * Start index of the next token to return.
       */
      int oldpos=0; 
      /**
       * Index of the most recent delimiter found; it starts at 0, so searches begin at index
       * breakerlen.
       */
      int currpos=0; 
      /**
       * Number of nextToken calls made so far.
       */
      int tokencount=0; 
      int tokens=0; 
      String data=null; 
      String breaker=null; 

      /**
       * The delimiter count is computed once, up front; data and breaker are assumed non-null.
       */
      public mStringTokenizer(String str, String delim) { 
          data=str; 
          breaker=delim; 
          breakerlen=breaker.length(); 
          tokens=getTokenCount(); 
      } 

      /**
       * Returns the stored count, which is the number of delimiters found from index 1 on, for
       * example 2 for "a,,b".
       */
      public int countTokens() { 	//returns number of tokens 
          return(tokens); 
      } 

      /**
       * Each search starts one past the last hit, so a delimiter at index 0 is not counted and
       * each later one adds one.
       */
      private int getTokenCount() { 	//returns number of tokens 
          boolean ending=false; 
          int currtokens=0; 
          int pos=0; 

          do { 
              pos=data.indexOf(breaker,pos+1); 
              if(pos<0) { ending=true; } 
              else { currtokens++; } 
          } while(!ending); 
          return(currtokens); 
      } 

      /**
       * A string with n counted delimiters has n+1 tokens, so <= allows n+1 calls; for "a,,b" it
       * is true while tokencount is 0, 1 or 2.
       */
      public boolean hasMoreTokens() {  	//checks if there are more tokens available 
          if(tokencount<=tokens) { return(true); } 
          else { return(false); } 
      } 

      public String nextToken() { 	//returns next token from the string 
          String str=null; 
          // When no delimiter lies past the current one, the rest of the string is the token.
          // currpos is not moved, so further calls return the same last token again instead of
          // throwing.
          if(data.indexOf(breaker, currpos+breakerlen)<0) { 	//last token 
              str=data.substring(oldpos,data.length()); 
          } 
          else { 
              currpos=data.indexOf(breaker, currpos+breakerlen); 
              str=data.substring(oldpos,currpos); 
          } 
          // Moves the start past the delimiter just used, so the next substring begins at the
          // first character after it.
          oldpos=currpos+breakerlen; 
          tokencount++; 
          return(str); 
      } 

      /**
       * Counts nextToken calls, so it is 0 before the first token.
       */
      public int getCurrentToken() { 	//returns current token number 
          return(tokencount); 
      }
  } 

  /**
  * prints the required parameters message
  */
  private static void showReqParams(String specMsgS) {
    // The extra message is trimmed and printed only when non-empty; the usage lines always follow.
    try {
      specMsgS = specMsgS != null ? specMsgS.trim() : "";
      System.out.println("***********************************************");
      if (!specMsgS.equals("")) {
          System.out.println(specMsgS);
      }
      System.out.println();
      System.out.println("Required Paramters For The District Specific Programs");
      System.out.println("0 --> dbname - ex. pams (default is pams)");
      System.out.println("1 --> year - enter the 4 char pams school year to process");
      System.out.println("2 --> district");
      System.out.println("3 --> school (enter a 3 digit school or 'all' for all schools");
      System.out.println("4 --> import file location - entire file path and file name");
      System.out.println("5 to n --> currently only 'testmode', or 'edgeartest'");
      System.out.println();
      System.out.println("***********************************************");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * null becomes "". Trimming happens before commas and double quotes are removed, so a quoted "
   * 12" keeps its inner space once the quotes are gone.
   */
  private String scrub(String instrS) {
      String retS = instrS;
      try {
          retS = retS == null ? "" : retS.trim() ;
          if (!retS.equals("")) {
              retS = retS.replaceAll(",","");
              retS = retS.replaceAll("\"","");
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return retS;
  }

  /**
   * Copies the array in order, duplicates included, so contains on the result matches the array's
   * values.
   */
  private Vector setVector(String[] gdlistS) {
      Vector rV = new Vector(1,1);
      try {
          for (int g=0;g<gdlistS.length;g++) {
              rV.addElement(gdlistS[g]);
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return rV;
  }

  /**
   * Prints each element trimmed, for checking the fcode lists at run time.
   */
  private void displayVector(Vector dispV, String vecnameS ) {
      try {
          System.out.println("");
          System.out.println("SHOWING CONTENTS OF VECTOR:  " + vecnameS );
          for (int d=0;d<dispV.size();d++) {
              System.out.println(dispV.elementAt(d).toString().trim());
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * gdS is the two-character grade and currgdI its int value; callers parse it first, so a
   * non-numeric grade never reaches here.
   */
  private String genNewGrade( String gdS, String fcodeS, Vector samegdV, Vector rollgdV,
      Vector fivegdV, Vector sixgdV, int currgdI ){
      String newgdS = gdS;
      // The lists are checked in order and the first one holding the fcode wins. For example, "Q"
      // with "09" gives "10", "R" gives "05" whatever the current grade, and "G", in no list,
      // leaves the grade unchanged.
      if (samegdV.contains(fcodeS)) {
          newgdS = gdS;
      } else if (fcodeS.equals("") || rollgdV.contains(fcodeS)) {
          newgdS = String.valueOf(currgdI + 1);
          newgdS = newgdS == null ? "" : newgdS.trim();
      } else if (fivegdV.contains(fcodeS)) {
          newgdS = "05";
      } else if (sixgdV.contains(fcodeS)) {
          newgdS = "06";
      }
      // Pads results such as "0" from -1 + 1 to "00"; "05", "06" and "10" pass through unchanged.
      if (!newgdS.equals("")) {
          if (newgdS.length() < 2) {
              newgdS = "0" + newgdS;
          }
      }
      return newgdS;
  }

  /**
   * A student counts as tuition only when sidno joined with the current school is in the code
   * store list. The band is chosen by new grade: below 6 gives 068, 6 to 8 gives 040, and 9 and up
   * gives 025. The -2 sentinel falls in the first band.
   */
  private Vector genTuitionInfo( Vector tuitionStusCDStoreV, String idS, String currschS, int newgdI ) {
      Vector retV = new Vector(1,1);
      String newschS = currschS;
      boolean istuitStuBool = false;
      if (tuitionStusCDStoreV.contains(idS+currschS)) {
          System.out.println("FOUND CODE STORE STUDENT ... id:  (" + idS + ") " +
          " FOR SCHOOL:  ("+currschS+")") ;
          // The sentinel -2 and PK -1 both fall below 6 and so get the 068 band.
          if (newgdI < 6) {
              newschS = "068";
          } else if (newgdI < 9) {
              newschS = "040";
          } else {
              newschS = "025";
          }
          istuitStuBool = true;
      }
      retV.addElement(newschS);
      retV.addElement(istuitStuBool);
      return retV;
  }

  /**
   * The rules are tried in order, and the first match fixes the school. 012 keeps new grades below
   * 6, 071 keeps every student whose current grade is K or above, and 080 keeps new grades below
   * 9; otherwise innextschS is returned unchanged.
   */
  private String handleSpecSchools( String currschS, int newgdI, int currgdI, String innextschS ) {
      String nextschS = innextschS;
      boolean specHandledBool=false;
      if (currschS.equals("012") && newgdI < 6) {
          nextschS = "012";
          specHandledBool=true;
      }          
      if (!specHandledBool) {
          // This test uses the current grade, not the new one, so a PK student at 071, with
          // current grade -1, is not kept there.
          if (currschS.equals("071") && currgdI > -1 ) {
              nextschS = "071";
              specHandledBool=true;
          }
      }          
      if (!specHandledBool) {
          if (currschS.equals("080") && newgdI < 9) {
              nextschS = "080";
              specHandledBool=true;
          }              
      }        
      return nextschS;
  }          
  
  /**
   * Printed in the constructor's startup banner.
   */
  public String getVersion() {
    return VERSION;
  }
}
