/*
 * Builds an in-memory table of special-education students as of one date, then answers per-student
 * questions from it. The constructor runs three loaders that read evaluation, IEP and service rows
 * into staging maps keyed by sidno. It then walks the specialed master list and reduces each
 * student's latest evaluation, latest IEP and current services to a three-element vector of
 * inactive flag, primary exceptionality and current grade. That vector is stored under both the
 * state id and the sidno. The public lookups read only that table, and the staging maps are
 * cleared once it is built; an MFP build also limits every query to stu0001 students of one
 * session year and, optionally, some schools.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Every construction runs four queries and keeps the whole result in memory, so one instance is
 * meant to be built once per as-of date and then queried many times.
 */
public class isJsped {
    /**
     * When true, the loaders print their query text and the master row count.
     */
    private boolean debug=false;
    /**
     * The as-of date in yyyy-MM-dd form, pasted into SQL date literals and cut apart by the
     * loaders to compute their look-back windows.
     */
    private String ASOFDATE="";
    private Date asofdateD;

    //Connection Objects
    private Connection con;
    private Statement stmt;
    private ResultSet rs;
    /**
     * Maps a trimmed state id or sidno to the shared three-element vector; it stays null if the
     * master query fails before it is sized, and the lookups then fall into their catch blocks and
     * return false or "".
     */
    private HashMap spedHashMap;

    /**
     * Staging maps filled by the three loaders and cleared at the end of createResultSet, so they
     * are empty once the constructor returns.
     */
    private HashMap evalHashMap=new HashMap();
    private HashMap iepHashMap=new HashMap();
    private HashMap servHashMap=new HashMap();

    /**
     * True only when the build finished with at least one entry in spedHashMap.
     */
    private boolean spedOK=false;
    private String sessionYr="";
    private String selSchS="";
    /**
     * When true, each query joins stu0001 and filters by sessionYr and selSchS; the four-argument
     * constructor leaves it false.
     */
    private boolean MFPcall=false;

    /**
     * Shared by all loaders and overwritten by each; after a failure it still holds the failing
     * statement, which the catch block prints.
     */
    private String query="";
    /**
     * Written only by the evaluation loader, as the key of the row being stored.
     */
    private String sidno="";

    /**
     * Per-student scratch vectors, overwritten on each pass of the master loop.
     */
    private Vector evalV=new Vector();
    private Vector iepV=new Vector();
    private Vector servV=new Vector();
    /**
     * Holds the staged rows handed to a history method; after removeAllElements it is empty, so a
     * sidno with no staged rows yields an empty history.
     */
    private Vector tmpV=new Vector();

    //Standard Constructor
    public isJsped(Date asofdateD, Connection con) {
        // Both constructors do all database work up front, so the lookups need no connection
        // afterwards.
        this.asofdateD = asofdateD;
        SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
        this.ASOFDATE = pgf.format(asofdateD);;
        this.con = con;

        createResultSet();
    }

    //isMFP Constructor
    public isJsped(Date asofdateD, Connection con,
                   String schSessionYear, String selectedSchoolsS,
                   boolean MFPcall) {
        this.asofdateD = asofdateD;
        SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
        this.ASOFDATE = pgf.format(asofdateD);;

        this.con = con;
        // Session year and school list must be set before createResultSet, because every query is
        // built from them; selectedSchoolsS goes inside an SQL "in (...)" list, and "" or "All"
        // turns the school filter off.
        this.sessionYr=schSessionYear;
        this.selSchS=selectedSchoolsS;
        this.MFPcall=MFPcall;

        createResultSet();
    }

    //is this current spedstudent?
    public boolean isSpedStudent(String studentNumber) {

        // Null or empty ids return false without touching the map; other ids are trimmed to match
        // the trimmed keys that makeString produced.
        if (studentNumber == null || studentNumber.equals(""))
            return false;

        studentNumber = studentNumber.trim();

        try {
            if (spedHashMap.containsKey(studentNumber)) {

                Vector spedV = (Vector) spedHashMap.get(studentNumber);
                // Element 0 is "true" when the student has no current service or exited before the
                // as-of date, so a student counts as current only when it reads "false".
                String activeS = spedV.get(0).toString();
                if (!activeS.equals("true"))
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            System.out.println("Exception in miscIsJsped.isSpedStudent()");
            return false;
        }
    }

    //is this student in the sped map at all?
    public boolean isRecordInJSped(String studentNumber) {

        if (studentNumber == null || studentNumber.equals(""))
            return false;

        studentNumber = studentNumber.trim();

        try {
            // True for any student in the master list, including those whose flag marks them not
            // current.
            if (spedHashMap.containsKey(studentNumber))
                return true;
            else
                return false;
        } catch (Exception exc) {
            exc.printStackTrace();
            System.out.println("Exception in miscIsJsped.isRecordInJSped()");
            return false;
        }
    }

    //current grade taken from the IEP record
    public String getSpedStudentGrade(String studentNumber) {

        if (studentNumber == null || studentNumber.equals(""))
            return "";

        studentNumber = studentNumber.trim();

        try {
            if (spedHashMap.containsKey(studentNumber)) {
                Vector spedV = (Vector) spedHashMap.get(studentNumber);
                // Element 2 is securgrade from the student's most recent IEP or service plan dated
                // within one year before the as-of date, or "" when there is none.
                String curGradeS = spedV.get(2).toString();
                return curGradeS;
            } else {
                return "";
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            System.out.println("Exception in miscIsJsped.getSpedStudentGrade()");
            return "";
        }
    }

    //primary exceptionality taken from the eval record
    public String getSpedStudentExcept(String studentNumber) {

        if (studentNumber == null || studentNumber.equals(""))
            return "";

        studentNumber = studentNumber.trim();

        try {
            if (spedHashMap.containsKey(studentNumber)) {
                Vector spedV = (Vector) spedHashMap.get(studentNumber);
                // Element 1 is the raw primary exceptionality text from the latest evaluation in
                // the three-year window, with any bracket or colon detail still in it.
                String exceptS = spedV.get(1).toString();
                return exceptS;
            } else {
                return "";
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            System.out.println("Exception in miscIsJsped.getSpedStudentExcept()");
            return "";
        }
    }

    /**
     * Strips detail from an exceptionality string, for example "27(a):b;32:c" becomes "27:b;32:c"
     * after the bracket pass, then "27,32:c", then "27,32"; a blank string is returned unchanged.
     */
    private String removeExceptDetail(String exceptS) {

        if (exceptS.trim().equals(""))
            return exceptS;

        //remove () detail including exc detail for prime or sec..
        String removeStart;
        String removeEnd;
        // Each pass removes the first "(" through its matching ")"; with no ")" after it,
        // everything from "(" to the end is dropped, so the loop always shortens the string and
        // ends.
        while (exceptS.indexOf("(")>-1) {
            removeStart = exceptS.substring(0,exceptS.indexOf("("));
            int closeI = exceptS.indexOf(")", exceptS.indexOf("("));
            removeEnd = closeI < 0 ? "" : exceptS.substring(closeI+1);
            exceptS = removeStart + removeEnd;
        }

        //remove ":" detail for prime or sec
        while (exceptS.indexOf(":")>-1) {
            //detail runs up to the next ";"
            if (exceptS.indexOf(";", exceptS.indexOf(":"))>-1) {
                // Detail from ":" through the next ";" is replaced by a single ",", which keeps
                // the following code separate from the one before it.
                removeStart = exceptS.substring(0,exceptS.indexOf(":"));
                removeEnd = exceptS.substring(exceptS.indexOf(";", exceptS.indexOf(":"))+1);
                exceptS = removeStart + "," + removeEnd;
            //no ";" left, drop everything from the ":" on
            } else {
                removeStart = exceptS.substring(0,exceptS.indexOf(":"));
                exceptS = removeStart;
            }
        }

        // Only one trailing separator is removed, so a string ending in ",;" keeps its ",".
        if (exceptS.endsWith(";") ||
        exceptS.endsWith(",")) {
            exceptS = exceptS.substring(0,exceptS.length()-1);
        }
        return exceptS;
    }

    //is this student gifted or talented (primary exceptionality 27 or 32)?
    public boolean isGiftedTalented(String studentNumber) {

        if (studentNumber == null || studentNumber.equals(""))
            return false;

        studentNumber = studentNumber.trim();

        try {
            if (spedHashMap.containsKey(studentNumber)) {
                Vector spedV = (Vector) spedHashMap.get(studentNumber);
                // Only the first two characters of the cleaned string are compared, so a code
                // shorter than two characters is never gifted, and a longer code that starts with
                // 27 or 32 also matches.
                String exceptS = removeExceptDetail(spedV.get(1).toString());
                if (exceptS.length()<2)
                    return false;
                else {
                    String primeS = exceptS.substring(0, 2);
                    if (primeS.equals("27")||
                        primeS.equals("32"))
                        return true;
                    else
                        return false;
                }
            } else {
                return false;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            System.out.println("Exception in miscIsJsped.isGiftedTalented()");
            return false;
        }
    }

    /**
     * Builds spedHashMap from the master specialed rows and the three staging maps, then records
     * spedOK and empties the staging maps; an SQLException is printed and leaves whatever has been
     * built so far.
     */
    private void createResultSet() {
        //Variable Instantiation
        ResultSet rsSped=null;
        Vector spedVector;
        String activeS;
        String exceptS;
        String curGradeS;
        String grade="";

        // DISTINCT runs over id and exit date together, so a student with several exit dates
        // yields several rows, and the last one read sets the map entry.
        query = "select distinct sestateidnum, sesidno, seprogexitdate ";
        if (MFPcall) {
            query+= "from stu0001, specialed where styear = " + sessionYr + " and stsidno = sesidno and ";
            if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All"))
                query +="  stschool in ("+selSchS+") and ";
        } else
            query+= "from specialed where ";
        // Only rows marked as the current database are read.
        query += "sedatabase = 'CURRENT'";

        try {
            Statement statement = con.createStatement();
            rsSped = statement.executeQuery(query);
            System.out.println("done");

            //getRowCount requires that the above select which is the master 
            //be the one that has a DISTINCT on it so that we get the right size...
            rsSped.last();
            int rowCount = rsSped.getRow();
            if (debug) System.out.println("spedHashMap rowCount: " + rowCount);
            // The row count found by scrolling to the last row is used as the map's initial
            // capacity.
            spedHashMap = new HashMap(rowCount, 0.75f);
            //reposition pointer.
            rsSped.beforeFirst();

            System.out.print("processing...");
            //get hashmaps for  eval,iep,and services
            getAllEvalDataIntoHmp();
            // The loaders must finish before the loop below, because each student's entry is built
            // from their maps.
            getAllIEPDataIntoHmp();
            getAllServDataIntoHmp();

            //build one entry per student, keyed by both state id and sidno
            while (rsSped.next()) {
                spedVector = new Vector(1,1);
                activeS="";
                exceptS="";
                curGradeS="";

                String sidnoS = makeString(rsSped.getString("sesidno"));
                Date exitD = rsSped.getDate("seprogexitdate");

                // Each history method gets the student's staged rows, or an empty vector when the
                // sidno is missing from that map.
                tmpV.removeAllElements();
                if (evalHashMap.containsKey(sidnoS))
                   tmpV = (Vector)evalHashMap.get(sidnoS);
                // An empty result here means no evaluation in the window, and exceptS then stays
                // "".
                evalV = getEvalHistoryInfo(sidnoS, asofdateD, ASOFDATE, tmpV);

                tmpV.removeAllElements();
                if (iepHashMap.containsKey(sidnoS))
                   tmpV = (Vector)iepHashMap.get(sidnoS);
                iepV = getIepHistoryInfo(sidnoS, asofdateD, ASOFDATE, tmpV);

                tmpV.removeAllElements();
                if (servHashMap.containsKey(sidnoS))
                   tmpV = (Vector)servHashMap.get(sidnoS);
                servV =getServiceHistoryInfo(sidnoS, asofdateD, tmpV);

                // *** ACTIVE INACTIVE STATUS OF SPED
                //first element of servV is the outOfRange flag from getServiceHistoryInfo
                if (evalV.size()==0)
                    exceptS="";
                else
                    exceptS = evalV.get(1).toString();

                // Element 0 of the service result is its outOfRange flag, which is "false" only
                // when at least one service was current on the as-of date.
                if (servV.size()==0)
                    activeS="false";
                else
                    activeS = servV.get(0).toString();

                // For example, a student with a current code 21 service gets "false" and
                // isSpedStudent returns true, while a student with no staged services gets "true";
                // an exit date before the as-of date then forces "true" in either case.
                if (servV.size()==0 || activeS.equals("true"))
                    activeS="true";
                else
                    activeS="false";

                //current grade from the IEP record
                if (iepV.size()==0)
                    curGradeS="";
                else
                    curGradeS = iepV.get(8).toString();
                //ASOFDATE is just an input to this instance of the application...
                //might be now or might be in the past.
                if ((exitD!=null) && exitD.before(asofdateD))
                    activeS="true";

                // Entry order is fixed: flag at 0, exceptionality at 1, grade at 2, and the
                // lookups read those positions.
                spedVector.addElement(activeS);
                spedVector.addElement(exceptS);
                spedVector.addElement(curGradeS);
                // The same vector object is stored under both ids, so callers may pass either one;
                // if an id repeats, the later row replaces the earlier entry.
                spedHashMap.put(makeString(rsSped.getString("sestateidnum")), spedVector);
                spedHashMap.put(makeString(rsSped.getString("sesidno")), spedVector);
            }
            rsSped.close();
            statement.close();
        } catch (SQLException x) {
            System.out.println("Error creating spedHashMap:\n" + x);
            spedOK = false;
            x.printStackTrace();
        }
        // spedHashMap is still null when the master query failed before sizing, so this check
        // comes before isEmpty.
        if (spedHashMap == null)
            spedOK = false;
        else
            spedOK = !spedHashMap.isEmpty();

        // The staging maps are emptied once the student table is built; the lookups never read
        // them.
        evalHashMap.clear();
        iepHashMap.clear();
        servHashMap.clear();
    }

    /**
     * Turns null into "" and trims everything else, so map keys and stored values never hold null
     * or padding.
     */
    private String makeString(String temp) {
        if (temp == null)
            temp = "";
        else
            temp = temp.trim();
        return temp;
    }

    /**
     * Loads each student's most recent evaluation within three years before the as-of date into
     * evalHashMap; any failure is printed and leaves the map partly filled.
     */
    private void getAllEvalDataIntoHmp(){
        SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");

        try{
            // The window start is the as-of date with its year lowered by three; a "02-29" as-of
            // date becomes "02-28" of that year, since year-minus-three can't be a leap day.
            String tempY = ASOFDATE.substring(0,4);
            int y3 = Integer.parseInt(tempY) - 3;
            String asof3Ago = y3 + "-" + ASOFDATE.substring(5,10);
            // in case asofdate is a leap year...
            if (asof3Ago.endsWith("02-29"))
                asof3Ago = asof3Ago.substring(0,4) + "-02-28";

            query =
                "SELECT distinct sesidno,        secomprptdisspvdate, seextendedprimeexcept, " +
                "       seextendedsecexcept, seevaltypecode,        seevalcoornum, sereqpermiedate, " +
                "       seextenreasoncode1, seextenreasoncode2, " +
                "       seextenreasoncode3, seextenreasoncode4, " +

                "       seindevalpartcode1, seindevalpartcode2, " +
                "       seindevalpartcode3, seindevalpartcode4, " +
                "       seindevalpartcode5, seindevalpartcode6, " +
                "       seindevalpartcode7, seindevalpartcode8, " +
                "       seindevalpartcode9 ";
            if (MFPcall) {
                query+= "from stu0001, specialedeval where styear = " + sessionYr + " ";
                query+= "  and stsidno = sesidno and ";
                if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All"))
                    query +="  stschool in ("+selSchS+") and ";
            } else
                query+= "from specialedeval where ";
            // The dates are compared as yyyy-MM-dd strings with both ends included, and the
            // descending date order puts each student's newest evaluation first.
            query+= "      secomprptdisspvdate is not null " +
                    "  and secomprptdisspvdate <= '" +ASOFDATE+"' " +
                    "  and secomprptdisspvdate >= '" +asof3Ago+"' " +
                    "ORDER BY sesidno, secomprptdisspvdate DESC";



            if (debug) System.out.print("eval select = " + query+"...");
            stmt = con.createStatement();
            rs = stmt.executeQuery(query);
            if (debug) System.out.println("done");

            Vector rowV;
            while(rs.next()) {
                // Row layout: 0 report date, 1 primary exceptionality, 2 secondary, 3 evaluation
                // type, 4 coordinator number, 5 permission date, 6 to 9 the four reason codes, 10
                // to 18 the nine participant codes; getEvalHistoryInfo reads these positions.
                rowV=new Vector();
                rowV.add(makeString(rs.getString("secomprptdisspvdate")));
                rowV.add(makeString(rs.getString("seextendedprimeexcept")));
                rowV.add(makeString(rs.getString("seextendedsecexcept")));
                rowV.add(makeString(rs.getString("seevaltypecode")));
                rowV.add(makeString(rs.getString("seevalcoornum")));
                rowV.add(makeString(rs.getString("sereqpermiedate")));
                rowV.add(makeString(rs.getString("seextenreasoncode1")));
                rowV.add(makeString(rs.getString("seextenreasoncode2")));
                rowV.add(makeString(rs.getString("seextenreasoncode3")));
                rowV.add(makeString(rs.getString("seextenreasoncode4")));
                rowV.add(makeString(rs.getString("seindevalpartcode1")));
                rowV.add(makeString(rs.getString("seindevalpartcode2")));
                rowV.add(makeString(rs.getString("seindevalpartcode3")));
                rowV.add(makeString(rs.getString("seindevalpartcode4")));
                rowV.add(makeString(rs.getString("seindevalpartcode5")));
                rowV.add(makeString(rs.getString("seindevalpartcode6")));
                rowV.add(makeString(rs.getString("seindevalpartcode7")));
                rowV.add(makeString(rs.getString("seindevalpartcode8")));
                rowV.add(makeString(rs.getString("seindevalpartcode9")));

                //one row per student is kept in the hashmap, keyed by sidno
                sidno = makeString(rs.getString("sesidno"));
                // Only the first row per sidno is kept, which the ordering makes the newest one.
                if (!evalHashMap.containsKey(sidno))
                    evalHashMap.put(sidno,rowV);
            }

        }catch(Exception pse){
            System.out.println("eval select statement: " + query);
            System.out.println("error: " + pse);
            pse.printStackTrace();
        }
    }

    /**
     * Loads each student's most recent IEP or service plan dated within one year before the as-of
     * date into iepHashMap; a failure is printed and leaves the map partly filled.
     */
    private void getAllIEPDataIntoHmp() {

        try{
            // create begin date for check - previous year
            String tempY = ASOFDATE.substring(0,4);
            int y = Integer.parseInt(tempY) - 1;
            String asofyearago = y + "-" + ASOFDATE.substring(5,10);
            // in case asofdate is a leap year...
            if (asofyearago.endsWith("02-29"))
                asofyearago = asofyearago.substring(0,4) + "-02-28";

            // The UNION merges IEP rows, which have a meeting date and no plan date, with
            // service-plan rows, which have a plan date and no meeting date; both branches put
            // their date in the second column and their type and place codes in the third and
            // fourth.
            query =
                "SELECT sesidno, seiepplccommeetdate, cast(seieptypecode as text)," +
                "       cast(seplacesrvdetermcode as text), separdeciepplccode, " +
                "       seassesscode, separsignplcdate, seiepteacher, securgrade, " +
                "       seassessgradem, seassessgrader ";
            if (MFPcall) {
                query+= "from stu0001, specialediep where styear = " + sessionYr + " ";
                query+= "  and stsidno = sesidno and ";
                if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All"))
                    query +="  stschool in ("+selSchS+") and ";
            } else
                query+= "from specialediep where ";
            // Each branch is bounded by the one-year window on its own date column, compared as
            // yyyy-MM-dd strings with both ends included.
            query+="      seiepplccommeetdate is not null and seservplandate is null " +
                    "      and seiepplccommeetdate <= '" +ASOFDATE+"' " +
                    "       and seiepplccommeetdate >= '" +asofyearago+"' " +

                    "UNION " +

                    "SELECT sesidno, seservplandate, cast(seservplantype as text), " +
                    "       cast(seservplanplace as text), separdeciepplccode, " +
                    "       seassesscode, seiepplccommeetdate, seiepteacher, securgrade, " +
                    "       seassessgradem, seassessgrader ";
            if (MFPcall) {
                query+= "from stu0001, specialediep where styear = " + sessionYr + " ";
                query+= "  and stsidno = sesidno and ";
                if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All"))
                    query +="  stschool in ("+selSchS+") and ";
            } else
                query+= "from specialediep where ";
            // ORDER BY refers to the result columns, which take their labels from the first
            // branch, so this sorts on the second column, the meeting or plan date, newest first.
            query+=
                    "      seservplandate is not null and seiepplccommeetdate is null " +
                    "      and seservplandate <= '" +ASOFDATE+"' " +
                    "       and seservplandate >= '" +asofyearago+"' " +
                    "ORDER BY sesidno, seiepplccommeetdate DESC";

            if (debug)System.out.println("iep query = " + query+"...");
            stmt = con.createStatement();
            rs = stmt.executeQuery(query);
            if (debug)System.out.println("done");

            // set parameters
            Vector rowV;
            while(rs.next()) {
                rowV=new Vector(1,1);
                // The first three values are read by position because the two branches select
                // different columns there.
                rowV.add(makeString(rs.getString(2)));
                rowV.add(makeString(rs.getString(3)));
                rowV.add(makeString(rs.getString(4)));
                rowV.add(makeString(rs.getString("separdeciepplccode")));
                rowV.add(makeString(rs.getString("seassesscode")));
                // Result labels follow the first branch, so this by-name read returns the second
                // column again, the meeting or plan date; the seventh column is never read.
                rowV.add(makeString(rs.getString("seiepplccommeetdate")));
                rowV.add(makeString(rs.getString("seiepteacher")));
                rowV.add(makeString(rs.getString("securgrade")));
                rowV.add(makeString(rs.getString("seassessgradem")));
                rowV.add(makeString(rs.getString("seassessgrader")));

                //one row per student is kept in the hashmap, keyed by sidno
                if (!iepHashMap.containsKey(makeString(rs.getString("sesidno"))))
                    iepHashMap.put(makeString(rs.getString("sesidno")),rowV);
            }

        }catch(Exception pse){
            System.out.println("iep select statement: " + query);
            System.out.println("error: " + pse);
            pse.printStackTrace();
        }
    }

    /**
     * Groups each student's services that are current on the as-of date into one vector of row
     * vectors in servHashMap; a failure is printed and leaves the map partly filled.
     */
    private void getAllServDataIntoHmp() {

        String sidno = "";
        String nextsidno = "";

        try {

            // A service qualifies when it started on or before the as-of date and has no
            // termination date or ends on or after it; the ordering keeps a student's rows
            // together, newest start first.
            query =
                "SELECT sesidno, seservicecode, seservprovnum, " +
                "       seservfreqm, seservfreqd, seservstartdate, " +
                "       seservterminationdate ";
            if (MFPcall) {
                query+= "from stu0001, specialedservices where styear = " + sessionYr + " ";
                query+= "  and stsidno = sesidno and ";
                if (!selSchS.equals("") && !selSchS.equalsIgnoreCase("All"))
                    query +="  stschool in ("+selSchS+") and ";
            } else
                query+= "from specialedservices where ";
            //rows must be grouped by sidno for the loop below
            query+= "    (seservterminationdate is null OR " +
                    "     seservterminationdate >='" +ASOFDATE+"') " +
                    "AND seservstartdate <= '" +ASOFDATE+"' " +
                    "ORDER BY sesidno, seservstartdate DESC";

            if (debug) System.out.print("serv query = " + query+"...");
            stmt = con.createStatement();
            rs = stmt.executeQuery(query);
            if (debug) System.out.println("done");

            // set parameters
            Vector rowV=new Vector(1,1);
            while(rs.next()) {
                // A change of sidno closes the previous student's group; the grouping depends on
                // the ORDER BY, since rows for one sidno that were not adjacent would replace the
                // earlier group.
                nextsidno = makeString(rs.getString("sesidno"));
                if (!nextsidno.equals(sidno)) {
                    if (!sidno.equals("")) {
                        //store vector of all service codes
                        servHashMap.put(sidno, rowV);
                        //clear out rowV so we can rebuild it and actually have a different vector to put.
                        rowV=new Vector(1,1);
                    }
                    sidno = makeString(rs.getString("sesidno")); //restart with next sidno
                }

               //each service row becomes a column vector in the student's list
               Vector colV=new Vector(1,1);
               // Service row layout: 0 service code, 1 provider number, 2 minutes, 3 days, 4 start
               // date, 5 termination date.
               colV.add(makeString(rs.getString("seservicecode")));
               colV.add(makeString(rs.getString("seservprovnum")));
               colV.add(makeString(rs.getString("seservfreqm")));
               colV.add(makeString(rs.getString("seservfreqd")));
               colV.add(makeString(rs.getString("seservstartdate")));
               colV.add(makeString(rs.getString("seservterminationdate")));
               rowV.add(colV);
            }
            //last one gets left out by logic of 'if' bracket above because of failing nextSidno test
            //at tail end of the query that stored the rowV in the hash map for the second to last kid.
            if (rowV.size()>0) {
                // The last student's group is stored here, because no later row arrives to trigger
                // the store inside the loop.
                servHashMap.put(sidno, rowV);
            }

        } catch(Exception pse) {
            System.out.println("serv select statement: " + query);
            System.out.println("error: " + pse);
            pse.printStackTrace();
        }
    }


    /**
     * Turns one staged evaluation row into the layout used by createResultSet, which reads only
     * element 1; the date arguments and sidnoS are not read, and empty input gives an empty
     * vector.
     */
    public Vector getEvalHistoryInfo(String sidnoS, Date asofdateD, String ASOFDATE, Vector allEvalV) {

        //reorders the eval row and joins the indeval part codes into one string
        Vector evalV=new Vector(1,1);

        if (allEvalV.size()==0) {
            return evalV;
        }
        //instantiate and declare variables
        boolean outOfRange=false;
        String partS="";
        String temp="";

        // Participant codes at 10 to 18 are joined, skipping "" and "0"; for example "4", "0", "7"
        // and six blanks give "4, 7".
        for (int i=0;i<9;i++) {
            int varCount = i + 1;
            temp = makeString(allEvalV.get(9 + varCount).toString());
            if ((!temp.equals("")) && (!temp.equals("0")) ) {
                if (i>0) {
                    partS+= ", " + temp;
                } else {
                    partS+= temp;
                }
            }
        }

        // Output: 0 date, 1 primary, 2 secondary, 3 outOfRange (always "false" here), 4 evaluation
        // type, 5 joined participants, 6 coordinator, 7 permission date, 8 to 11 reason codes.
        evalV.add(allEvalV.get(0).toString());
        evalV.add(allEvalV.get(1).toString());
        evalV.add(allEvalV.get(2).toString());
        evalV.add(String.valueOf(outOfRange));
        evalV.add(allEvalV.get(3).toString());
        evalV.add(partS);
        evalV.add(allEvalV.get(4).toString());
        evalV.add(allEvalV.get(5).toString());

        //extenuating reason codes
        evalV.add(allEvalV.get(6).toString());
        evalV.add(allEvalV.get(7).toString());
        evalV.add(allEvalV.get(8).toString());
        evalV.add(allEvalV.get(9).toString());

        return evalV;
    }

    public Vector getIepHistoryInfo(String sidnoS, Date asofdateD, String ASOFDATE, Vector allIepV) {

        //reorders the IEP row: meeting date, type code, place code, type code, outOfRange, then the rest
        Vector iepV=new Vector(1,1);

        if (allIepV.size()==0) {
            return iepV;
        }
        //instantiate and declare variables
        boolean outOfRange=false;

        // Output: 0 date, 1 type code, 2 staged element 3, 3 place code, 4 outOfRange (always
        // "false"), then staged elements 4 to 9, so securgrade lands at index 8, the index
        // createResultSet reads.
        iepV.add(allIepV.get(0).toString());
        iepV.add(allIepV.get(1).toString());
        iepV.add(allIepV.get(3).toString());
        iepV.add(allIepV.get(2).toString());
        iepV.add(String.valueOf(outOfRange));
        iepV.add(allIepV.get(4).toString());
        iepV.add(allIepV.get(5).toString());
        iepV.add(allIepV.get(6).toString());

        iepV.add(allIepV.get(7).toString());
        iepV.add(allIepV.get(8).toString());
        iepV.add(allIepV.get(9).toString());

        return iepV;
    }

    /**
     * Reduces a student's staged services to [outOfRange, provider, minutes, days, joined codes,
     * speech-only flag]; empty input gives an empty vector, which createResultSet treats as not
     * current.
     */
    public Vector getServiceHistoryInfo(String sidnoS, Date asofdateD, Vector allServV) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Vector servV=new Vector(1,1);

        if (allServV.size()==0)
            return servV;

        Vector rowV = new Vector(1,1);

        //instantiate and declare variables
        boolean outOfRange=true;
        String iepTeacher="";
        String min="";
        String day="";
        String servS="";
        String iepTeacherSpch="";
        String minSpch="";
        String daySpch="";

        try {
            //loop through all services for this student
            for (int rowI=0;rowI<allServV.size();rowI++){
                 // Rows arrive newest start first, so the first code 21 or code 1 row is seen
                 // before older ones.
                 rowV=(Vector)allServV.get(rowI);

                 // Until a current service is found, any code 21 or code 1 row fills the provider
                 // fields, so they hold a value even when nothing is current.
                 if (outOfRange &&
                 rowV.get(0).toString().equals("21")) {
                    iepTeacher=rowV.get(1).toString();
                    min=rowV.get(2).toString();
                    day=rowV.get(3).toString();
                 } else {
                     if (outOfRange &&
                     rowV.get(0).toString().equals("1")) {
                        iepTeacherSpch=rowV.get(1).toString();
                        minSpch=rowV.get(2).toString();
                        daySpch=rowV.get(3).toString();
                     }
                 }

                 // Rows with a blank start date are skipped; a blank termination date is passed as
                 // null, meaning not terminated.
                 if (!rowV.get(4).toString().equals("")) {
                     //element 4 is the start date, element 5 the termination date
                     if (isCurrentSped(sdf.parse(rowV.get(4).toString()), rowV.get(5).toString().equals("") ? null : sdf.parse(rowV.get(5).toString()), asofdateD)) {
                         // Once a service is current, outOfRange stays false and only current rows
                         // change the provider fields; with several current code 21 rows, the last
                         // one visited, the oldest start, wins.
                         outOfRange=false;
                         if (rowV.get(0).toString().equals("21")) {
                            iepTeacher=rowV.get(1).toString();
                            min=rowV.get(2).toString();
                            day=rowV.get(3).toString();
                         } else {
                             if (rowV.get(0).toString().equals("1")) {
                                iepTeacherSpch=rowV.get(1).toString();
                                minSpch=rowV.get(2).toString();
                                daySpch=rowV.get(3).toString();
                             }
                         }

                         // Code 21 is kept out of the joined list; for example current codes 21, 1
                         // and 5 give "1, 5".
                         if (!rowV.get(0).toString().equals("21")) {
                             if (servS.equals("")) {
                                 servS =rowV.get(0).toString();
                             } else {
                                 servS+=", " + rowV.get(0).toString();
                             }
                         }
                     }
                 }
            }
        } catch (Exception e) {
          // A parse or cast failure stops the loop, and the values gathered up to that row are
          // still returned.
          System.out.println("Exception in getServiceHistoryInfo: "+e);
        }

        //fall back to the code 1 provider when there is no code 21 provider
        if (iepTeacher.equals("") && !iepTeacherSpch.equals("")) {
            // When no code 21 provider was recorded but a code 1 provider was, the code 1 values
            // fill the provider slots and the last flag is "true".
            servV.add(String.valueOf(outOfRange));
            servV.add(String.valueOf(iepTeacherSpch));
            servV.add(String.valueOf(minSpch));
            servV.add(String.valueOf(daySpch));
            servV.add(String.valueOf(servS));
            servV.add(String.valueOf(true));//only spch services!!
        } else {
            // Otherwise the code 21 values are used, blank when none was found, and the last flag
            // is "false".
            servV.add(String.valueOf(outOfRange));
            servV.add(String.valueOf(iepTeacher));
            servV.add(String.valueOf(min));
            servV.add(String.valueOf(day));
            servV.add(String.valueOf(servS));
            servV.add(String.valueOf(false));//not only spch services!!
        }

        return servV;
    }

    /**
     * True when start is on or before the as-of date and there is no termination date or it falls
     * strictly after; a service ending exactly on the as-of date is loaded by the service query
     * but is not counted current here.
     */
    public boolean isCurrentSped(Date start, Date term, Date asofdateD) {
        if (start==null)
            return false; //student has a blank start date so not spec ed

        if (start.before(asofdateD) ||
        start.equals(asofdateD))  {
            // Date comparisons are exact to the millisecond, so a start parsed at midnight equals
            // asofdateD only when asofdateD also has no time of day.
            if (term==null) {//not terminated yet
                return true;
            } else if (term.after(asofdateD)) { //started before this date and has not been terminated as of this date.
                return true;
            }
        }
        return false;
    }
}
