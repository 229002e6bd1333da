/*
 * Command-line job that fills in work email addresses (type '02') in personalinfo for one district
 * from a CSV export. main hands a district code to the constructor, which prints a banner and
 * calls populateElements; that opens the connection into the dlink field and then runs
 * populateFromFile. populateFromFile first loads two sets of staff IDs from the database. It then
 * reads each data line, takes column 1 as the staff ID and column 9 as the email, and chooses one
 * of three update paths by set membership. A failure on one line is printed and the loop moves on
 * to the next line.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Command-line importer that reads a comma-separated file from a fixed path (setting
 * talvelio.empemail.file). For one district, it
 * writes each listed employee's email into personalinfo as a work email, type '02'.
 */
public class peUpdateEmployeeEmailFromFile
{
    /**
     * Separator passed to the tokenizer for each CSV line.
     */
    private final String delimiterS		        = ",";
    /**
     * Default directory and file name, joined when the talvelio.empemail.file property is unset.
     */
    private final String importpathS	        = "/home/jdoe/Projects/";
    private final String impfilenameS			= "teachers_CLEVER_LAKEVIEW.csv";

    /**
     * Printed in the startup banner through getVersion.
     */
    private String VERSION = "v09.09.14.1 ABC" ;
    /**
     * Set by get_Connection; if the connection fails it stays null, the dlink calls in
     * populateFromFile throw, their catch blocks print the error, and no update runs.
     */
    private PCLDataLink dlink = null;
    /**
     * While true, main ignores the command line and runs for a fixed district code.
     */
    private static boolean testingBool = true;


    public peUpdateEmployeeEmailFromFile () {}

    /**
     * Without the testing override, args[0] is the district code, so at least one argument is
     * required.
     */
    public static void main (String[] args) 
    {
        if (testingBool) {args = new String[1]; args[0] = "057";}

        new peUpdateEmployeeEmailFromFile(args[0].toString());
    }



    /**
     * Does all the work during construction: the banner, then the full import; exceptions that
     * reach here are printed, not rethrown.
     */
    public peUpdateEmployeeEmailFromFile (String indistrictS)
    {
        System.out.println("");
        System.out.println("***************************************");
        System.out.println("  RUNNING THE CLEVER EXPORT FILE FOR THE DATA");
        System.out.println("  VERS.  "+getVersion());
        System.out.println("***************************************");
        System.out.println("");

        try {
            populateElements(indistrictS);
        } catch(Exception e) {
            System.out.println("ERROR OCCURED WHILE HR EMAIL UPDATE FROM CLEVER FOR LAKEVIEW");
            e.printStackTrace();
        }
    }




    private void populateElements(String districtS)
    {
        try {
            // A null district becomes the empty string and any other value is trimmed before it is
            // used in queries and updates.
            districtS = (districtS==null)?"":districtS.trim();

            System.out.println();
            System.out.println("POPULATING THE WORK EMAILS FOR LAKEVIEW FROM CLEVER FILE FOR DISTRICT: ("+districtS+")");
            System.out.println();

            // runs the import logic
            try { get_Connection(); } catch(Exception e) {e.printStackTrace();}
            // populateFromFile receives the dlink field that get_Connection has just set.
            populateFromFile(districtS, dlink);

            // notifies the finishing of the import process
            System.out.println("");
            System.out.println("***************************************");
            System.out.println("FINISHED POPULATING THE WORK EMAILS FOR LAKEVIEW FROM THEIR CLEVER FILE");
            System.out.println("***************************************");
            System.out.println("");
        } catch(Exception e) {e.printStackTrace();}
    }



    /**
     * URL, user and password come from the talvelio.db.* system properties, with defaults when
     * unset; the PostgreSQL driver is loaded by name before connecting. Any failure is printed and
     * dlink is left unchanged.
     */
    private void get_Connection () {
        try {
            Class.forName("org.postgresql.Driver");
            String sourceURL = System.getProperty("talvelio.db.url", "jdbc:postgresql://127.0.0.1:20509/pams");
            String strUser 	 = System.getProperty("talvelio.db.user", "postgres");
	        String strPassword 	= System.getProperty("talvelio.db.password", "<password>");

	        dlink = new PCLDataLink(DriverManager.getConnection(sourceURL, strUser, strPassword));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }




    private void populateFromFile(String districtS,
                                  PCLDataLink dlink)
    {
        try {
            // The path comes from the talvelio.empemail.file system property, else the default
            // directory plus file name.
            FileReader fr = new FileReader(System.getProperty("talvelio.empemail.file", importpathS+impfilenameS));
            BufferedReader br = new BufferedReader(fr);
      	    String lineS = "";
            int rownumI = 0;
            // First set: staff IDs whose three email-type slots are all null or empty; the values
            // are unused, so the map serves as a set.
            HashMap empsNoemailsHM = new HashMap();
            // Second set: staff ID mapped to the name of the first empty email column, or "" when
            // all three columns are filled.
            HashMap empsNoWorkemailsHM = new HashMap();


            // reads the header line to ignore it
            br.readLine();
            try {
                // reads from the db all the employees that don't have any email addresses
                String selS = "select distinct pesid,peemailtype1,peemailtype2,peemailtype3"+
                              " from personalinfo where pedistrict='"+districtS+"'"+
                              " and ((peemailtype1 is null or peemailtype1='')"+
                              " and (peemailtype2 is null or peemailtype2='')"+
                              " and (peemailtype3 is null or peemailtype3=''))";
                ResultSet pRS = dlink.executeQuery(selS, false);
                if(pRS != null) { pRS.beforeFirst();
                    while(pRS.next()) {
                        String idS = StringUtil.scrub(pRS.getString("pesid"));
                        // Blank IDs are skipped, so an empty pesid never enters the set.
                        if(!idS.equals(""))
                            empsNoemailsHM.put(idS, "");
                    }
                }
                selS = null; 
                try {pRS.close(); pRS = null;} catch(Exception e){}
            } catch(Exception e) {e.printStackTrace();}

            // Second set: employees with no '02' type in any slot, minus the first set. A null
            // type counts as not '02', so such rows are selected too. For
            // each, the first empty peemail column is recorded. The value is "" when all three are
            // filled.
            try {
                // reads from the db all the employees that don't have a work email
                String selS = "select distinct pesid,peemail1,peemail2,peemail3"+
                              " from personalinfo where pedistrict='"+districtS+"'"+
                              " and "+
                              "(coalesce(peemailtype1,'') <> '02' and coalesce(peemailtype2,'') <> '02' and coalesce(peemailtype3,'') <> '02')";
                ResultSet pRS = dlink.executeQuery(selS, false);
                if(pRS != null) { pRS.beforeFirst();
                    while(pRS.next()) {
                        String idS = StringUtil.scrub(pRS.getString("pesid"));
                        // IDs already in the first set are skipped, so each ID lands in at most
                        // one of the two maps and the first set's path takes priority.
                        if(!idS.equals("") && !empsNoemailsHM.containsKey(idS)) {
                            String upemailS = "";
                            String email1S  = pRS.getString("peemail1");
                            String email2S  = pRS.getString("peemail2");
                            String email3S  = pRS.getString("peemail3");
                            // Example: peemail1 holds an address and peemail2 is null, so peemail2
                            // is recorded as the slot to fill.
                            if(email1S == null || email1S.equals(""))      upemailS = "peemail1";
                            else if(email2S == null || email2S.equals("")) upemailS = "peemail2";
                            else if(email3S == null || email3S.equals("")) upemailS = "peemail3";
                            empsNoWorkemailsHM.put(idS, upemailS);
                        }
                    }
                }
                selS = null; 
                try {pRS.close(); pRS = null;} catch(Exception e){}
            } catch(Exception e) {e.printStackTrace();}


            // tries to add all the missing work emails
            String updateS = "update personalinfo set peemail1=?, peemailtype1='02'"+
                             " where pedistrict=? and pesid=?";
            // Each conditional update rewrites its slot only where that slot's type is already
            // '02', otherwise writing the column back to itself. For an employee whose work email
            // sits in slot 2, update2S replaces it while update1S and update3S leave the row as it
            // was.
            String update1S = "update personalinfo set peemail1=case when peemailtype1='02' then ? else peemail1 end"+
                              " where pedistrict=? and pesid=?";
            String update2S = "update personalinfo set peemail2=case when peemailtype2='02' then ? else peemail2 end"+
                              " where pedistrict=? and pesid=?";
            String update3S = "update personalinfo set peemail3=case when peemailtype3='02' then ? else peemail3 end"+
                              " where pedistrict=? and pesid=?";
            // Prepared once before the loop; each branch below prepares a fresh statement into the
            // same variable before binding it.
            PreparedStatement upPS = dlink.prepareStatement(updateS, true);

            while((lineS = br.readLine()) != null) {
                try {
                    rownumI++;
                    // extracts all the tokens on this line
                    Vector tokenV = new Vector();
                    PCLPamsTokenizer str = new PCLPamsTokenizer(lineS, delimiterS);
                    int currtokI = 0;
                    while(str.hasMoreTokens()) {
                        currtokI = str.getCurrentToken();
                        // Each token is scrubbed and stripped of commas and backticks before it is
                        // stored.
                        String mrToken = StringUtil.scrub(String.valueOf(str.nextToken()));
                        mrToken = mrToken.replaceAll(",", "");
                        mrToken = mrToken.replaceAll("`", "");
                        tokenV.addElement(mrToken);
                        // Reading stops once the tokenizer's index, taken before the token is
                        // read, exceeds 9; only positions 1 and 9 are used afterwards.
                        if(currtokI > 9)
                            break;
                    }

                    // A line with fewer than ten tokens makes elementAt(9) throw; the per-line
                    // catch prints it and the line is skipped. The email is lowercased before any
                    // update.
                    String idS = StringUtil.scrub(tokenV.elementAt(1).toString());
                    String email = StringUtil.scrub(tokenV.elementAt(9).toString()).toLowerCase();

                    // Lines with an empty ID or an empty email change nothing.
                    if(!idS.equals("") && !email.equals("")) {
                        // The branch follows the two sets. No email types at all writes into slot
                        // 1 as type '02', and no work email writes into the recorded empty slot
                        // and marks it '02'. Any other ID, including one already holding a '02'
                        // email or absent from the district, goes to the conditional updates,
                        // which match no row when the ID is absent.
                        if(empsNoemailsHM.containsKey(idS)) {
                            // need to create this work email
                            try {
                                upPS = dlink.prepareStatement(updateS, true);
                                upPS.setString(1, email);
                                upPS.setString(2, districtS);
                                upPS.setString(3, idS);
                                upPS.executeUpdate();
                            } catch(Exception e) {e.printStackTrace();}
                        } else if(empsNoWorkemailsHM.containsKey(idS)) {
                            // need to modify this work email
                            try {
                                String upemailS = StringUtil.scrub((String) empsNoWorkemailsHM.get(idS));
                                // An empty slot name means all three email columns are taken, so
                                // no update is made for that employee.
                                if(!upemailS.equals("")) {
                                    String uptypeS = "";
                                    if(upemailS.equals("peemail1"))      uptypeS = "peemailtype1";
                                    else if(upemailS.equals("peemail2")) uptypeS = "peemailtype2";
                                    else if(upemailS.equals("peemail3")) uptypeS = "peemailtype3";
                                    if(!uptypeS.equals("")) {
                                        // Column names in this statement come only from the three
                                        // fixed names chosen above; the email, district and ID are
                                        // bound as parameters.
                                        upPS = dlink.prepareStatement("update personalinfo set "+uptypeS+"='02',"+
                                                                      " "+upemailS+"=?"+
                                                                      " where pedistrict=? "+
                                                                      "and pesid = ? ", true);
                                        upPS.setString(1, email);
                                        upPS.setString(2, districtS);
                                        upPS.setString(3, idS);
                                        upPS.executeUpdate();
                                    }
                                }
                            } catch(Exception e) {e.printStackTrace();}
                        } else {
                            // just an update where appropriate with this email
                            try {
                                // The three conditional updates run in separate try blocks, so a
                                // failure in one is printed and the other two still run.
                                upPS = dlink.prepareStatement(update1S, true);
                                upPS.setString(1, email);
                                upPS.setString(2, districtS);
                                upPS.setString(3, idS);
                                upPS.executeUpdate();
                            } catch(Exception e) {e.printStackTrace();}

                            try {
                                upPS = dlink.prepareStatement(update2S, true);
                                upPS.setString(1, email);
                                upPS.setString(2, districtS);
                                upPS.setString(3, idS);
                                upPS.executeUpdate();
                            } catch(Exception e) {e.printStackTrace();}

                            try {
                                upPS = dlink.prepareStatement(update3S, true);
                                upPS.setString(1, email);
                                upPS.setString(2, districtS);
                                upPS.setString(3, idS);
                                upPS.executeUpdate();
                            } catch(Exception e) {e.printStackTrace();}
                        }
                    }

                    str = null;
                } catch(Exception e) {e.printStackTrace();}
            }

            empsNoemailsHM = null;
            // Closes the statement held in upPS once the file is exhausted; a close failure is
            // printed.
            try {upPS.close(); upPS = null;} catch(Exception e) {e.printStackTrace();}
            fr = null;
            br = null;
            lineS = null;
        } catch(Exception e) {e.printStackTrace();}
    }







    /**
     * Returns VERSION for the banner printed by the constructor.
     */
    public String getVersion () {return VERSION;}

}
