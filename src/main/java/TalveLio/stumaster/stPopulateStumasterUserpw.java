package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.security.sePasswordGenerator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/*************************************************************************************************************
 * Populates the student interface usernames and passwords in stu0001.
 *
 * reads through the discoveryStudent.csv file and populates the stinterfaceusername element
 *     - looks for username in string token at location 6
 *     - looks for the student id (matched against stchar4) in string token at location 8
 *
 * For students still without a username, assigns username using convention
 *     - first initial + last name, first 2 chars upper case, rest lower case
 *     - followed by a two digit number starting at 01
 *     - Checks each new assigned username against the usernames already assigned
 *     - if found, adds one to number element until unique
 *
 * For students without a password, assigns password using convention
 *     - four random characters + first initial + last initial, the random part the same on each of the student's rows
 ************************************************************************************************************/
public class stPopulateStumasterUserpw {

    /**
    * class variables
    */

    private final String delimiterS = ",";

    private final String importpathS = System.getProperty("talvelio.discovery.dir", "/home/jdoe/Projects/");
    private final String impfilenameS = "discoveryStudent.csv";

    private String VERSION = "v01.26.17.1 ABC";
    private PCLDataLink dlink = null;

    // column positions in the import file
    private int stuserlocI = 6;
    private int stupwlocI = 7;
    private int stuidlocI = 8;

    private static boolean testingBool = false;

    /**
    * Constructor for objects of class stPopulateStumasterUserpw
    */
    public stPopulateStumasterUserpw()
    {

    }


    // entry point
    public static void main(String[] args) {
        // With testingBool set, the command-line arguments are replaced by fixed year, district
        // and flag values.
        if (testingBool==true) {
            args = new String[3];
            args[0] = "1415";
            args[1] = "035";
            args[2] = "false";
        }

        // instantiate this object
        new stPopulateStumasterUserpw(args[0].toString(), args[1].toLowerCase(), (Boolean.valueOf(args[2].toString())).booleanValue());
    }

    /**
     * Arguments are the year, the district (lowercased by main) and the active-only flag.
     * Boolean.valueOf treats anything other than "true", in any case, as false.
     */
    public stPopulateStumasterUserpw(String yearS, String indistrictS, boolean activeOnlyBool) {
        //Print Title
        System.out.println("");
        System.out.println("***************************************");
        System.out.println("  RUNNING STUDENT MASTER USERNAME AND PW POPULATE PROGRAM");
        System.out.println("  VERS.  " + getVersion());
        System.out.println("***************************************");
        System.out.println("");

        try {

            populateElements(yearS, indistrictS, activeOnlyBool);

        } catch (Exception e) {
            System.out.println("ERROR OCCURED WHILE RUNNING THREAD \'exportData(indistrictS)");
            e.printStackTrace();
        }
    }


    private void populateElements(String yearS, String districtS, boolean activeOnlyBool) {

        try {
            // verify parameters
            yearS = (yearS==null ? "" : yearS.trim());
            districtS = (districtS==null ? "" : districtS.trim());

            System.out.println();
            System.out.println("POPULATING THE STUDENT USERNAMES AND PASSWORDS ELEMENTS FOR YEAR: ("+yearS+"), DISTRICT: ("+
                                        districtS+"), activeOnlyBool: ("+String.valueOf(activeOnlyBool)+")");
            System.out.println();

            // get datalink
            try {
                // If the connection fails, dlink stays null and each populate step fails inside
                // its own catch.
                get_Connection();
            } catch (Exception e) { e.printStackTrace(); }

            // populate user names
            populateFromFile(yearS, districtS, activeOnlyBool, dlink);

            // populate users not found in file
            populateEmptyUsers(yearS, districtS, activeOnlyBool, dlink);

            // populate empty passwords
            populateEmptyPassords(yearS, districtS, activeOnlyBool, dlink);

            System.out.println("");
            System.out.println("***************************************");
            System.out.println("FINISHED POPULATING THE STUDENT MASTER ELEMENTS");
            System.out.println("***************************************");
            System.out.println("");

        } catch (Exception e) { e.printStackTrace(); }
    }

    private void get_Connection() {
        // get datalink for tables
        try {
            // create driver
            Class.forName("org.postgresql.Driver");
            String sourceURL= System.getProperty("talvelio.db.url", "jdbc:postgresql://127.0.0.1:20509/pams");

            String strUser = System.getProperty("talvelio.db.user", "postgres");
            String strPassword = System.getProperty("talvelio.db.password", "<DB_PASSWORD>");

            dlink = new PCLDataLink(DriverManager.getConnection(sourceURL, strUser, strPassword));

        } catch (Exception e) { e.printStackTrace(); }

    }

    private void populateFromFile(String yearS, String districtS, boolean activeOnlyBool, PCLDataLink dlink) {
        try {
            FileReader fr = new FileReader(importpathS+impfilenameS);
            BufferedReader br = new BufferedReader(fr);

            // The first line is treated as a header and dropped. An empty file makes this return
            // null, and the loop below then reads nothing.
            br.readLine(); // removes header record

            String lineS = "";
            int rownumI=0;

            // update interface username
            String updateS = "update stu0001 set stinterfaceusername=? "+
                                "where styear=? and stdistrict=? and stchar4=? and (stinterfaceusername is null or stinterfaceusername='') ";
            // When activeOnlyBool is set, a student counts as active if there is no leave date or
            // it is still in the future.
            if (activeOnlyBool==true) {
                updateS += " and (stldate is null or stldate>current_date)";
            }
            PreparedStatement upPS = dlink.prepareStatement(updateS, true);

            // read each line of CSV file
            while((lineS = br.readLine()) != null) {
                try {
                    rownumI++;

                    Vector tokenV = new Vector();
                    PCLPamsTokenizer tokenizer = new PCLPamsTokenizer(lineS, delimiterS);

                    while ( tokenizer.hasMoreTokens() ) {
                        // get each token from file
                        String mrToken = StringUtil.scrub(String.valueOf(tokenizer.nextToken()));
                        // Commas are stripped from every token before it is stored, so a value
                        // that came from a quoted field keeps no comma.
                        mrToken = mrToken.replaceAll(",", "");

                        // add token to vector
                        tokenV.addElement(mrToken);
                    } //end while

                    // verify user and id are present on token vector
                    String idS = StringUtil.scrub(tokenV.elementAt(stuidlocI).toString());
                    String userS = StringUtil.scrub(tokenV.elementAt(stuserlocI).toString());

                    // Rows lacking either the student id or the username are skipped without
                    // touching the table.
                    if (!idS.equals("") && !userS.equals("")) {
                        try {
                            upPS.setString(1, userS);
                            upPS.setString(2, yearS);
                            upPS.setString(3, districtS);
                            upPS.setString(4, idS);

                            upPS.executeUpdate();
                        }
                        catch (Exception ex) { ex.printStackTrace(); }
                    }
                    tokenizer = null;

                } catch (Exception e) { e.printStackTrace(); }
            }
            // close prepared statement
            try {
                upPS.close(); upPS = null;
            } catch (Exception e) { e.printStackTrace(); }

            // release file references
            fr = null;
            br = null;
            lineS = null;

        } catch (Exception e) { e.printStackTrace(); }
    }

    public void populateEmptyUsers(String yearS, String districtS, boolean activeOnlyBool, PCLDataLink dlink) {

        try {
            HashMap siduserHM = new HashMap(); // key -> sidnoS;
            HashMap usersidHM = new HashMap(); // key -> upper case username

            PreparedStatement sPS=null;
            ResultSet sRS=null;

            // get assigned users
            try {
                // DISTINCT keeps one entry per student and name pair. If a student has several
                // different names, the last one read wins in siduserHM.
                String selS = "select distinct stsidno,stinterfaceusername from stu0001 "+
                                    "where styear=? and stdistrict=? and (stinterfaceusername is not null and stinterfaceusername<>'')";
                sPS = dlink.prepareStatement(selS, true);
                sPS.setString(1, yearS);
                sPS.setString(2, districtS);

                sRS = sPS.executeQuery();
                if (sRS!=null) {
                    sRS.beforeFirst();
                    while (sRS.next()) {
                        String sidnoS = StringUtil.scrub(sRS.getString("stsidno"));
                        String usernS = StringUtil.scrub(sRS.getString("stinterfaceusername"));

                        siduserHM.put(sidnoS, usernS);
                        usersidHM.put( usernS.toUpperCase(), sidnoS );
                    }
                }

            } catch (Exception e) { e.printStackTrace(); }

            // get list of students with no interface username
            String selS = "select stsidno, substring(btrim(stfname),1,1) || btrim(stlname) as namepart "+
                                "from stu0001 "+
                                "where styear=? and stdistrict=? and (stinterfaceusername is null or stinterfaceusername='') "+
                                "order by namepart ";
            sPS = dlink.prepareStatement(selS, true);
            sPS.setString(1, yearS);
            sPS.setString(2, districtS);

            sRS = sPS.executeQuery();
            if (sRS!=null) {
                // update statement for assigning a username
                PreparedStatement upPS = dlink.prepareStatement("update stu0001 set stinterfaceusername=? "+
                                                "where styear=? and stdistrict=? "+
                                                "and stsidno=? and (stinterfaceusername is null or stinterfaceusername='')", true);

                sRS.beforeFirst();
                while (sRS.next()) {
                    String sidnoS = StringUtil.scrub(sRS.getString("stsidno"));
                    String namepartS = StringUtil.scrub(sRS.getString("namepart"));

                    // first stage - upper case all
                    namepartS = namepartS.toUpperCase();

                    // check for exisiting username
                    try {
                        // first stage - lower case all but the first 2
                        try {
                            // Only the first two characters stay upper case, so "JSMITH" becomes
                            // "JSmith". A namepart of two characters or fewer stays all upper
                            // case.
                            if (namepartS.length()>2) {
                                String after2charS = namepartS.substring(2);
                                after2charS = after2charS.toLowerCase();
                                namepartS = namepartS.substring(0,2) + after2charS;
                            }
                        } catch (Exception ex) {ex.printStackTrace();}

                        // second stage - check if exists
                        try {
                            // A student who already has a username on another row for the same
                            // year and district reuses it, so all of that student's rows share one
                            // name. The maps already hold that name, so they are not updated
                            // before continuing.
                            if (siduserHM.containsKey(sidnoS)) {
                                String existsusernameS = (String) siduserHM.get(sidnoS);
                                upPS.setString(1, existsusernameS);
                                upPS.setString(2, yearS);
                                upPS.setString(3, districtS);
                                upPS.setString(4, sidnoS);
                                upPS.executeUpdate();
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                        // third stage - if the siduserHM does not contain key, check for exist name in usersidHM
                        String numS = "01";
                        String newusernameS = namepartS+numS;

                        // Uniqueness is checked case-insensitively because usersidHM keys are
                        // upper case, so "jsmith01" already held blocks "JSmith01".
                        if (usersidHM.containsKey(newusernameS.toUpperCase())) {
                            boolean foundB=true;
                            while (foundB) {
                                // Numbers count up from 01 and keep two digits only up to 99: "01"
                                // gives 02, "09" gives 10, and "99" gives "100". For example, if
                                // JSmith01 and JSmith02 are already taken, the loop stops at
                                // JSmith03.
                                int numI = Integer.parseInt(numS); numI++;
                                numS = String.valueOf(numI);
                                if (numS.length()<2) numS='0'+numS;
                                numS = numS.trim();

                                newusernameS = namepartS+numS;
                                if (usersidHM.containsKey(newusernameS.toUpperCase())==false) foundB=false;
                            }
                        }

                        // fourth stage - insert new username into table
                        upPS.setString(1, newusernameS);
                        upPS.setString(2, yearS);
                        upPS.setString(3, districtS);
                        upPS.setString(4, sidnoS);
                        upPS.executeUpdate();

                        // fifth stage - update hashmaps with new assigned username
                        siduserHM.put(sidnoS, newusernameS);
                        usersidHM.put(newusernameS.toUpperCase(), sidnoS);

                    } catch (Exception e) { e.printStackTrace(); }
                }

                // close update statement
                try {
                    upPS.close(); upPS=null;
                } catch (Exception e) { e.printStackTrace(); }
            }

            // close resultset
            try {
                if (sRS!=null) {
                    sRS.close(); sRS=null;
                }
            } catch (Exception e) { e.printStackTrace(); }

            // close prepared statement
            try {
                if (sPS!=null) {
                    sPS.close(); sPS=null;
                }
            } catch (Exception e) { e.printStackTrace(); }

        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Returns false only when no row holds the name, or when the first row found belongs to
     * sidnoS. Any error leaves the default true, so the name counts as taken. The comparison uses
     * SQL equality, so case matters here, unlike the in-memory check.
     */
    public boolean testExistingUserName(String yearS, String districtS, String usernameS, String sidnoS, PCLDataLink dlink) {

        boolean existsB=true;

        // test if the userS is already assigned to other students
        try {
            String selS = "select stsidno from stu0001 where styear=? and stdistrict=? and stinterfaceusername=?";
            PreparedStatement uPS = dlink.prepareStatement(selS, true);
                uPS.setString(1, yearS);
                uPS.setString(2, districtS);
                uPS.setString(3, usernameS);

            ResultSet uRS = uPS.executeQuery();
            if (uRS!=null) {
                // if record for the existing userS is the same as sidnoS, no need to change
                // if different student, it exists and needs a number at end
                if (uRS.first())  {
                    String stusidnoS = StringUtil.scrub(uRS.getString("stsidno"));

                    if (stusidnoS.equals(sidnoS)) existsB=false;
                }
                // if no record found, does not exist
                else { existsB=false; }
            }
            // close resultset
            try {
                if (uRS!=null) {
                    uRS.close(); uRS=null;
                }
            } catch (Exception e) {}

            // close preparedstatement
            try {
                if (uPS!=null) {
                    uPS.close(); uPS=null;
                }
            } catch (Exception e) {}

        } catch (Exception e) { e.printStackTrace(); }

        return existsB;
    }

    public void populateEmptyPassords(String yearS, String districtS, boolean activeOnlyBool, PCLDataLink dlink) {

        try {
            //assign passwords if empty
            String updateS = "update stu0001 set stinterfacepassword="+
                                    "? || substring(btrim(stfname),1,1) || substring(btrim(stlname),1,1) "+
                                    "where (stinterfacepassword is null or stinterfacepassword='') and styear=? and stdistrict=? and stsidno=?";
            if (activeOnlyBool==true) {
                updateS += " and (stldate is null or stldate>current_date) ";
            }

            PreparedStatement upPS = dlink.prepareStatement(updateS, true);
            upPS.setString(2, yearS);
            upPS.setString(3, districtS);

            // as before, a student without an SSN keeps an empty password
            PreparedStatement sPS = dlink.prepareStatement("select distinct stsidno from stu0001 "+
                                    "where (stinterfacepassword is null or stinterfacepassword='') and stssn is not null and styear=? and stdistrict=?", true);
            sPS.setString(1, yearS);
            sPS.setString(2, districtS);
            ResultSet sRS = sPS.executeQuery();
            while (sRS.next()) {
                upPS.setString(1, sePasswordGenerator.generatePassword(4));
                upPS.setString(4, sRS.getString("stsidno"));
                upPS.executeUpdate();
            }

            // close prepared statements
            try {
                upPS.close(); upPS = null;
                sPS.close(); sPS = null;
            } catch (Exception e) { e.printStackTrace(); }

        } catch (Exception e) { e.printStackTrace(); }

    }

    public String getVersion() {
        return VERSION;
    }

}
