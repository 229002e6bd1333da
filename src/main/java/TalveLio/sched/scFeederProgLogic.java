/*
 * Copies student master rows (stu0001) from a sending school and year into a receiving school and
 * the next year, and can undo such a copy. makeCalls runs one action chosen by the keys in the
 * request map. getFeederStudentsForDisplay builds the selection grid from the students found by
 * getResultSet, and rollStudentRecords inserts the chosen students one at a time through
 * insertFeederStuRecord. deleteFeederRecords removes rows an earlier roll wrote, finding them by
 * the stchar6 and stchar8 values that the insert sets. Rolls and undos can record themselves in
 * one audit row through saveLastRunInfo, which getLastRunInfo reads back, and results travel as
 * PamsData objects whose header and data vectors are parallel lists.
 */
package TalveLio.sched;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds no fields. Every method works only on its arguments and on the database reached through
 * the PCLDataLink or Connection passed in, so one instance can serve many calls.
 */
public class scFeederProgLogic {

    public scFeederProgLogic() throws Exception {
    }

    /**
     * Checks the request keys in a fixed order and runs only the first action that matches, so a
     * map holding two action keys triggers just the earlier one in this chain. With no known key,
     * the empty PamsData created first is returned. The PCLDataLink wraps the caller's Connection,
     * and this method does not close it. saveLastRunInfo has no key of its own and is reached only
     * from the roll and undo actions.
     */
    public PamsData makeCalls(HashMap param, java.sql.Connection con, secAdd secadd) throws Exception {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        if (param.containsKey("getSblcCodesHelpPD")) {
            pd = getSblcCodesHelpPD();
        } else if (param.containsKey("getSchoolIP")) {
            pd = getSchoolIP(param, dlink);
        } else if (param.containsKey("deleteFeederRecords")) {
            pd = deleteFeederRecords(param, dlink);
        } else if (param.containsKey("rollStudentRecords")) {
            pd = rollStudentRecords(param, dlink);
        } else if (param.containsKey("getFeederStus")) {
            pd = getFeederStudentsForDisplay(param, dlink, secadd);
        } else if (param.containsKey("getRunInformation")) {
            pd = getLastRunInfo(param, dlink, secadd);
        }
        dlink = null;
        return pd;
    }

    /**
     * Runs the caller's SQL text after trimming it. A null query becomes an empty string, which is
     * still passed on to executeQuery.
     */
    public ResultSet sponsorQuery(String Query, PCLDataLink dlink) throws Exception {
        if (Query == null) Query = "";
        Query = Query.trim();
        return dlink.executeQuery(Query, false);
    }

    /**
     * Turns the sponsor school list into display strings of the form name, space, number, in the
     * spname order requested from readSponsorSchoolNumbers. Each element of that list is itself a
     * Vector read by position: index 1 holds the school number and index 2 the name. A null list
     * gives an empty result.
     */
    public java.util.Vector getSchools(java.sql.Connection conn, String origYearS, String schoolDistrictS) throws Exception {
        java.util.Vector schV = new java.util.Vector(1, 1);
        miscGetSponsorSchools gss = new miscGetSponsorSchools();
        java.util.Vector tmpV = gss.readSponsorSchoolNumbers(conn, origYearS, schoolDistrictS, " order by spname ");
        gss = null;
        if (tmpV == null) tmpV = new java.util.Vector(1, 1);
        for (int tI = 0; tI < tmpV.size(); tI++) {
            java.util.Vector sV = (java.util.Vector) tmpV.elementAt(tI);
            String schnumS = sV.elementAt(1).toString();
            String schnameS = sV.elementAt(2).toString();
            if (schnumS == null) schnumS = "";
            schnumS = schnumS.trim();
            if (schnameS == null) schnameS = "";
            schnameS = schnameS.trim();
            schV.addElement(schnameS + " " + schnumS);
        }
        if (schV == null) schV = new java.util.Vector(1, 1);
        return schV;

    }

    /**
     * Splits a comma-separated header string into trimmed names. StringTokenizer skips empty
     * fields, so " a, b,,c " gives a, b and c, and a null or blank string gives an empty list.
     */
    public java.util.Vector createTableHeaders(String HeadersArrayS) throws Exception {
        java.util.Vector headers = new java.util.Vector(1, 1);
        if (HeadersArrayS == null) HeadersArrayS = "";
        HeadersArrayS = HeadersArrayS.trim();
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(HeadersArrayS, ",");
        int len = tokenizer.countTokens();
        for (int ii = 0; ii < len; ii++) {
            String s = tokenizer.nextToken();
            if (s == null) s = "";
            s = s.trim();
            headers.addElement(s);
        }
        if (headers == null) headers = new java.util.Vector(1, 1);
        return headers;
    }

    /**
     * ****************************************************************************
     * ****************************************************************************
     * *************************** GET LOCAL DATE *********************************
     * <p/>
     * Gets the local date and time in column format (hhmmMMddyy).
     * <p/>
     * *****************************************************************************
     * *****************************************************************************
     */
    public String getLDate(boolean TableFound) throws Exception {
        String repdate = null;    //variable for the formatted date
        String reptime = null;    //variable for the formatted time
        java.text.SimpleDateFormat dateform = new java.text.SimpleDateFormat();
        java.text.SimpleDateFormat timeform = new java.text.SimpleDateFormat();
        String dateformat = "MM/dd/yyyy";
        // hh is a 12-hour clock with no AM/PM marker, so morning and afternoon times produce the
        // same text. The spaces around the pattern are trimmed later.
        String timeformat = " hh:mm ";
        String currtime = null;
        java.util.GregorianCalendar realDate = new java.util.GregorianCalendar();
        // The clock is read once and moved three seconds ahead, and both the date and the time
        // below are formatted from this one instant, so they always agree with each other.
        realDate.add(Calendar.SECOND, 3);
        dateform.applyPattern(dateformat);
        String currdate = dateform.format(realDate.getTime());
        timeform.applyPattern(timeformat);
        currtime = timeform.format(realDate.getTime());
        repdate = currdate + " " + currtime;
        TableFound = true;  // always returns the column format
        if (TableFound == true) {
            currtime = currtime.trim();  // format for the current time:  hh:mm
            currdate = currdate.trim();   // format for the current date:  MM/dd/yyyy
            // Picks fixed positions from the trimmed texts: hour characters 0 to 1, minutes from
            // index 3, then month 0 to 1, day 3 to 4 and the year from index 8. A time of 03:45
            // starts the result with 0345, followed by two-digit month, day and year, ten
            // characters in all.
            String returnedHere = currtime.substring(0, 2) + currtime.substring(3, currtime.length()) + currdate.substring(0, 2) + currdate.substring(3, 5) + currdate.substring(8, currdate.length());
            // format of the datetime column for the table is:  hhmmMMddyy
            return returnedHere;
        } else {

            if (repdate == null) repdate = "";
            repdate = repdate.trim();
            return repdate;
        }
    }

    //end method

    /**
     * **********************************************************************************
     * **********************************************************************************
     * ******************************* GET LOCAL DATE2 **************************************
     * <p/>
     * Gets the local date as yyyy-MM-dd.
     * <p/>
     * *****************************************************************************
     * *****************************************************************************
     */
    public String getLDate2() throws Exception {
        String repdate = null;    //variable for the formatted date
        java.text.SimpleDateFormat dateform = new java.text.SimpleDateFormat();
        // yyyy-MM-dd is the same pattern insertFeederStuRecord hands to to_date, and the same
        // pattern rollStudentRecords uses for the default entry date.
        String dateformat = "yyyy-MM-dd";
        java.util.GregorianCalendar realDate = new java.util.GregorianCalendar();
        realDate.add(GregorianCalendar.SECOND, 3);
        dateform.applyPattern(dateformat);
        String currdate = dateform.format(realDate.getTime());
        if (currdate == null) currdate = "";
        currdate = currdate.trim();
        return currdate;
    }

    //end method


    public ResultSet readTscriptCnt(String fyrS, String tmpdistS, String sidnoS, String ingdS, PCLDataLink plink) throws Exception {
        // Counts transcript rows for a year and district, narrowed by grade and by student id only
        // when those arguments are non-empty after trimming.
        ResultSet rRS = null;
        if (fyrS == null) fyrS = "";
        fyrS = fyrS.trim();
        if (tmpdistS == null) tmpdistS = "";
        tmpdistS = tmpdistS.trim();
        if (sidnoS == null) sidnoS = "";
        sidnoS = sidnoS.trim();
        if (ingdS == null) ingdS = "";
        ingdS = ingdS.trim();
        String selS = "select count(recnum) as cnt from transcpt where trschyear=? and trdistrict=? ";
        // The grade is compared as a number through to_number(trgrade,'00'), so "08" and "8" both
        // match 8. A non-empty ingdS must therefore parse as an int, or parseInt below throws.
        if (!ingdS.equals("")) selS += "and to_number(trgrade,'00')=? ";
        if (!sidnoS.equals("")) selS += "and trsidno=? ";
        java.sql.PreparedStatement mPS = plink.prepareStatement(selS, false);
        mPS.setString(1, fyrS);
        mPS.setString(2, tmpdistS);
        // Placeholders are numbered in the order they were appended. With both filters the grade
        // binds to 3 and the id to 4; with only an id, the id binds to 3.
        int ndxI = 3;
        if (!ingdS.equals("")) {
            mPS.setInt(ndxI, Integer.parseInt(ingdS));
            ndxI += 1;
        }
        if (!sidnoS.equals("")) mPS.setString(ndxI, sidnoS);
        return mPS.executeQuery();
    }

    /**
     * Reads one student's transcript rows for a grade that an earlier roll merged from
     * CurrentSchool: trchar7 holds the sending school and trchar8 the text "MERG" plus the year.
     * This is the same marker scheme the student rows carry in stchar8 and stchar6. All six values
     * are required, and an empty ingdS makes parseInt throw.
     */
    public ResultSet readTscriptRecords(String myYearS, String CurrentDistrictS, String insidnoS, String ingdS, String CurrentSchool, PCLDataLink plink) throws Exception {
        if (myYearS == null) myYearS = "";
        myYearS = myYearS.trim();
        if (CurrentDistrictS == null) CurrentDistrictS = "";
        CurrentDistrictS = CurrentDistrictS.trim();
        if (insidnoS == null) insidnoS = "";
        insidnoS = insidnoS.trim();
        if (ingdS == null) ingdS = "";
        ingdS = ingdS.trim();
        if (CurrentSchool == null) CurrentSchool = "";
        CurrentSchool = CurrentSchool.trim();
        String selS = "select * from transcpt where trschyear=? and trdistrict=? and trsidno=? and to_number(trgrade,'00')=? and trchar7=? and trchar8=?";
        java.sql.PreparedStatement mPS = plink.prepareStatement(selS, false);
        mPS.setString(1, myYearS);
        mPS.setString(2, CurrentDistrictS);
        mPS.setString(3, insidnoS);
        mPS.setInt(4, Integer.parseInt(ingdS));
        mPS.setString(5, CurrentSchool);
        mPS.setString(6, "MERG" + myYearS);
        return mPS.executeQuery();
    }

    /**
     * Does the same lookup as readTscriptRecords without the school and merge-marker conditions,
     * so it returns every transcript row for that student and grade in the year, merged or not.
     */
    public ResultSet readTscriptRecsBySidGd(String myYearS, String CurrentDistrictS, String insidnoS, String ingdS, PCLDataLink plink) throws Exception {
        if (myYearS == null) myYearS = "";
        myYearS = myYearS.trim();
        if (CurrentDistrictS == null) CurrentDistrictS = "";
        CurrentDistrictS = CurrentDistrictS.trim();
        if (insidnoS == null) insidnoS = "";
        insidnoS = insidnoS.trim();
        if (ingdS == null) ingdS = "";
        ingdS = ingdS.trim();
        String selS = "select * from transcpt where trschyear=? and trdistrict=? and trsidno=? and to_number(trgrade,'00')=?";
        java.sql.PreparedStatement mPS = plink.prepareStatement(selS, false);
        mPS.setString(1, myYearS);
        mPS.setString(2, CurrentDistrictS);
        mPS.setString(3, insidnoS);
        mPS.setInt(4, Integer.parseInt(ingdS));
        return mPS.executeQuery();
    }

    /**
     * Deletes the rows that readTscriptRecords returns for the same values. The parameter order
     * differs from that method: CurrentSchool comes before ingdS here.
     */
    public void deleteFromTscript(String myYearS, String CurrentDistrictS, String insidnoS, String CurrentSchool, String ingdS, PCLDataLink plink) throws Exception {
        if (myYearS == null) myYearS = "";
        myYearS = myYearS.trim();
        if (CurrentDistrictS == null) CurrentDistrictS = "";
        CurrentDistrictS = CurrentDistrictS.trim();
        if (insidnoS == null) insidnoS = "";
        insidnoS = insidnoS.trim();
        if (ingdS == null) ingdS = "";
        ingdS = ingdS.trim();
        if (CurrentSchool == null) CurrentSchool = "";
        CurrentSchool = CurrentSchool.trim();
        String selS = "delete from transcpt where trschyear=? and trdistrict=? and trsidno=? and to_number(trgrade,'00')=? and trchar7=? and trchar8=?";
        java.sql.PreparedStatement mPS = plink.prepareStatement(selS, false);
        mPS.setString(1, myYearS);
        mPS.setString(2, CurrentDistrictS);
        mPS.setString(3, insidnoS);
        mPS.setInt(4, Integer.parseInt(ingdS));
        mPS.setString(5, CurrentSchool);
        mPS.setString(6, "MERG" + myYearS);
        mPS.executeUpdate();
    }

    /**
     * Deletes the merged transcript rows for one grade across every student of the sending school,
     * matching trchar7 to the school and trchar8 to "MERG" plus the year. ingdS must be a non-null
     * numeric string; deleteFeederRecords always passes "08".
     */
    public void deleteFromTscriptNoSid(String CurrentYear, String CurrentDistrictS, String CurrSchool, String ingdS, PCLDataLink plink) throws Exception {
        if (CurrentYear == null) CurrentYear = "";
        CurrentYear = CurrentYear.trim();
        if (CurrentDistrictS == null) CurrentDistrictS = "";
        CurrentDistrictS = CurrentDistrictS.trim();
        if (CurrSchool == null) CurrSchool = "";
        CurrSchool = CurrSchool.trim();
        String delS = "delete from transcpt where trschyear=? and trdistrict=? and to_number(trgrade,'00')=? and trchar7=? and trchar8=?";
        java.sql.PreparedStatement mPS = plink.prepareStatement(delS, false);
        mPS.setString(1, CurrentYear);
        mPS.setString(2, CurrentDistrictS);
        mPS.setInt(3, Integer.parseInt(ingdS));
        mPS.setString(4, CurrSchool);
        mPS.setString(5, "MERG" + CurrentYear);
        mPS.executeUpdate();
    }


    /**
     * Runs trimmed SQL through a plain Statement from createStatement, not through
     * dlink.executeQuery as sponsorQuery does. Whether the result set can scroll therefore depends
     * on that Statement's defaults.
     */
    public ResultSet sendingSchoolQuery(String Query, PCLDataLink senddl) throws Exception {
        if (Query == null) Query = "";
        Query = Query.trim();
        return senddl.createStatement().executeQuery(Query);
    }

    /**
     * gets the column labels of testRS that the stu0001 table does not have
     * returns vector of element names
     */
    public java.util.Vector getMissingStu0001Elements(PCLDataLink llink, java.sql.ResultSet testRS) throws Exception {
        java.util.Vector returnV = new java.util.Vector(1, 1);
        // One stu0001 row is enough to probe column names. When the table or testRS is empty,
        // first() is false and the method returns an empty list, which means no column is reported
        // missing.
        java.sql.ResultSet recRS = llink.executeQuery("select * from stu0001 limit 1", false);
        if (recRS != null && recRS.first() && testRS != null && testRS.first()) {
            // Each column label of testRS is looked up by name in the stu0001 row. A failed lookup
            // whose text contains "does not exist" marks the column as missing. Failures with any
            // other text are ignored, so that column counts as present.
            for (int tI = 1; tI <= testRS.getMetaData().getColumnCount(); tI++) {
                String enameS = testRS.getMetaData().getColumnLabel(tI);
                if (enameS == null) enameS = "";
                enameS = enameS.trim();
                try {
                    recRS.getString(enameS);
                } catch (Exception testreadelem) {
                    if (testreadelem != null && testreadelem.toString().indexOf("does not exist") > -1) returnV.addElement(enameS);
                }
            }
        }
        recRS = null;
        if (returnV == null) returnV = new java.util.Vector(1, 1);
        return returnV;
    }

    /**
     * Returns only recnum for a student who already has a row in stu0001 at the given year,
     * district and school. rollStudentRecords calls first() on the result to decide whether the
     * student already exists in the receiving school.
     */
    public java.sql.ResultSet fetchStudentRecord(String tmpyrS, String schoolDistrictS, String toschS, String tmpsidnoS, PCLDataLink receivedl) throws Exception {

        if (tmpyrS == null) tmpyrS = "";
        tmpyrS = tmpyrS.trim();
        if (schoolDistrictS == null) schoolDistrictS = "";
        schoolDistrictS = schoolDistrictS.trim();
        if (toschS == null) toschS = "";
        toschS = toschS.trim();
        if (tmpsidnoS == null) tmpsidnoS = "";
        tmpsidnoS = tmpsidnoS.trim();

        String tS = "select recnum from stu0001 where styear=? and stdistrict=? and stschool=? and stsidno=?";
        java.sql.PreparedStatement tPS = receivedl.prepareStatement(tS, false);
        tPS.setString(1, tmpyrS);
        tPS.setString(2, schoolDistrictS);
        tPS.setString(3, toschS);
        tPS.setString(4, tmpsidnoS);
        return tPS.executeQuery();
    }

    /**
     * Removes every stu0001 row with that student id at the year, district and school, not just
     * one. rollStudentRecords calls it before re-inserting when the matchSidno option allows
     * replacing an existing record.
     */
    public void deleteStu0001RecBySid(String tmpyrS, String schoolDistrictS, String toschS, String tmpsidnoS, PCLDataLink receivedl) throws Exception {
        String tS = "delete from stu0001 where styear=? and stdistrict=? and stschool=? and stsidno=?";
        if (tmpyrS == null) tmpyrS = "";
        tmpyrS = tmpyrS.trim();
        if (schoolDistrictS == null) schoolDistrictS = "";
        schoolDistrictS = schoolDistrictS.trim();
        if (toschS == null) toschS = "";
        toschS = toschS.trim();
        if (tmpsidnoS == null) tmpsidnoS = "";
        tmpsidnoS = tmpsidnoS.trim();

        java.sql.PreparedStatement tPS = receivedl.prepareStatement(tS, false);
        tPS.setString(1, tmpyrS);
        tPS.setString(2, schoolDistrictS);
        tPS.setString(3, toschS);
        tPS.setString(4, tmpsidnoS);
        tPS.executeUpdate();
        tPS = null;
    }

    /**
     * Finds the student's scfloat9 value in schedprd that starts with "7." and turns its fraction
     * part into a "14." value for the stfloat8 column. For example, 7.25 leaves "25" after the
     * decimal point, and the result is "14.25". When the id is empty or no row matches, the method
     * returns the literal text "null", which the insert writes as SQL null.
     */
    public String getSchedStuBlockNum(String tmpsidnoS, String tmpyrS, String schoolDistrictS, String toschS, PCLDataLink dlink) throws Exception {
        String stublknoS = "";
        // scfloat9::char(2) casts the float to its first two characters, so the '7.' test keeps
        // only values whose whole-number part is the single digit 7.
        String mS = "select scfloat9 from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and substr(scfloat9::char(2),1,2) = '7.'";
        if (tmpsidnoS == null) tmpsidnoS = ""; tmpsidnoS = tmpsidnoS.trim();
        if (tmpyrS == null) tmpyrS = ""; tmpyrS = tmpyrS.trim();
        if (schoolDistrictS == null) schoolDistrictS = ""; schoolDistrictS = schoolDistrictS.trim();
        if (toschS == null) toschS = ""; toschS = toschS.trim();

        if (!tmpsidnoS.equals("")) {
            java.sql.PreparedStatement mps = dlink.prepareStatement(mS,false);
            mps.setString(1,tmpyrS);
            mps.setString(2,schoolDistrictS);
            mps.setString(3,toschS);
            mps.setString(4,tmpsidnoS);
            java.sql.ResultSet mRS = mps.executeQuery();
            // Only the first matching row is used. The query has no ORDER BY, so with several 7.x
            // rows the database's row order decides which one is taken.
            if (mRS != null && mRS.first()) {
                stublknoS = mRS.getString("scfloat9");
                if (stublknoS == null) stublknoS = ""; stublknoS = stublknoS.trim();
                int declocI = -1;
                declocI = stublknoS.indexOf(".",0);
                // Keeps only the characters after the first '.'. A value with no '.' is kept
                // whole.
                if (declocI > -1) stublknoS = stublknoS.substring(declocI + 1,stublknoS.length());
            }
            mRS = null;
            mps = null;
        }
        if (stublknoS == null) stublknoS = ""; stublknoS = stublknoS.trim();
        // An empty block number becomes the word null rather than an empty string, so in the
        // insert it passes through the stfloat8 branch and the float formatting unchanged and is
        // stored as SQL null.
        if (stublknoS.equals("")) stublknoS = "null";
        else stublknoS = "14." + stublknoS;    // prefix with the block type
        return stublknoS;
    }

    /**
     * Prepares a value for the hand-built insert text. Commas become spaces because
     * truncateStatement splits both names and values on commas. Apostrophes become backquotes so a
     * value such as it's cannot close its quoted literal early. Example: "A, B's" becomes "A
     * B`s".
     */
    public String removecommasandquotes(String instringS) throws Exception {
        //remove commas from the values (the values are joined with commas in the sql)
        if (instringS == null) instringS = "";
        instringS = instringS.trim();
        instringS = instringS.replaceAll(",", " ");

        instringS = instringS.replaceAll("\'", "`");
        return instringS;
    }
    /**
     * Builds an insert statement from parallel comma lists and drops every column whose value is
     * empty, '', ' ' or null, so those columns take the table default. For names "a,b,c", values
     * "'x',null,5" and the prefix "insert into t (", the result is insert into t (a,c) values
     * ('x',5). When every value is blank the result is empty, and the caller then runs no insert.
     */
    public String truncateStatement(String inelementnamesS, String invaluesS, String inselfieldsS) throws Exception {
        String retS = "";
        if (inelementnamesS == null) inelementnamesS = ""; inelementnamesS = inelementnamesS.trim();
        if (invaluesS == null) invaluesS = "";  invaluesS = invaluesS.trim();

        java.util.StringTokenizer enamesTok = new java.util.StringTokenizer(inelementnamesS,",");
        java.util.StringTokenizer valsTok = new java.util.StringTokenizer(invaluesS,",");
        int numnamesI = enamesTok.countTokens();
        int numvalsI = valsTok.countTokens();

        // When the token counts differ, or either list is empty, nothing is dropped and the lists
        // are joined as given. A to_date('...','yyyy-MM-dd') value contains its own comma, so any
        // row carrying such a date has more value tokens than names and takes this unfiltered
        // path.
        if (numnamesI != numvalsI || numnamesI < 1 || numvalsI < 1) {
            retS = inselfieldsS + inelementnamesS + ") values (" + invaluesS + ")";
        }
        else {
            int cntrI = 0;
            String newelemnamesS = "",newvaluesS = "";
            // The counts are equal and at least one here, so the two tokenizers can be stepped
            // together, keeping each value paired with its name, and a do-while is enough.
            do {
                String ielemS = enamesTok.nextToken();
                String ivalS = valsTok.nextToken();
                if (ielemS == null) ielemS = "";
                ielemS = ielemS.trim();
                if (ivalS == null) ivalS = "";
                ivalS = ivalS.trim();
                if (!ivalS.equals("") && !ivalS.equals("''")
                    && !ivalS.equals("' '") && !ivalS.equals("null")) {

                    if (!newelemnamesS.equals("")) newelemnamesS = newelemnamesS + "," + ielemS;
                    else newelemnamesS = ielemS;
                    if (!newvaluesS.equals("")) newvaluesS = newvaluesS + "," + ivalS;
                    else newvaluesS = ivalS;
                }
            }
            while (valsTok.hasMoreElements());
            if (!newelemnamesS.equals("") && !newvaluesS.equals(""))
                retS = inselfieldsS + newelemnamesS + ") values (" + newvaluesS + ")";
        }
        return retS;
    }

    /**
     * Collects the option 3 special education codes from the manual index "sped1". Every entry
     * whose text contains "Op3" contributes the word before its first space. An entry that
     * contains "Op3" but has no space makes substring throw, and the exception leaves this method.
     * When the manual yields no codes, the fixed list OL1 to OL6 is used, so callers always get a
     * non-empty list.
     */
    public java.util.Vector getopt3codes() throws Exception {
        java.util.Vector option3codesV = new java.util.Vector(1,1);
        java.util.Vector pks = new java.util.Vector(1,1);
        manReader mr = new manReader();
        pks = mr.getVector("sped1");
        mr = null;
        if (pks != null && pks.size() > 0) {
            for (int ndxI = 0; ndxI < pks.size(); ndxI++) {
                String descS = pks.elementAt(ndxI).toString();
                if (descS == null) descS = "";
                descS = descS.trim();
                if (descS.indexOf("Op3") > -1) {
                    String optcodeS = descS.substring(0,descS.indexOf(" ",0));
                    if (optcodeS == null) optcodeS = "";
                    optcodeS = optcodeS.trim();
                    if (!optcodeS.equals("")) option3codesV.addElement(optcodeS);
                }
            }
        }
        pks = null;
        if (option3codesV == null || option3codesV.size() < 1) {
            option3codesV.addElement("OL1");
            option3codesV.addElement("OL2");
            option3codesV.addElement("OL3");
            option3codesV.addElement("OL4");
            option3codesV.addElement("OL5");
            option3codesV.addElement("OL6");
        }
        return option3codesV;
    }

    /**
     * Reports whether any of the ten columns stspec0 to stspec9 in the current row holds an option
     * 3 code, stopping at the first one found. A missing column or any other read error is printed
     * and counts as no match, so the student is then upgraded as usual. The list is rebuilt from
     * the manual only when the caller passes none.
     */
    public boolean testforopt3(java.sql.ResultSet instRS, java.util.Vector option3codesV) throws Exception {
        try {
            if (option3codesV == null || option3codesV.size() < 1) option3codesV = getopt3codes();
            if (instRS != null && option3codesV != null && option3codesV.size() > 0) {
                String spedcdS = StringUtil.scrub(instRS.getString("stspec0"));
                if (option3codesV.contains(spedcdS)) return true;
                spedcdS = StringUtil.scrub(instRS.getString("stspec1"));
                if (option3codesV.contains(spedcdS)) return true;
                spedcdS = StringUtil.scrub(instRS.getString("stspec2"));
                if (option3codesV.contains(spedcdS)) return true;
                spedcdS = StringUtil.scrub(instRS.getString("stspec3"));
                if (option3codesV.contains(spedcdS)) return true;
                spedcdS = StringUtil.scrub(instRS.getString("stspec4"));
                if (option3codesV.contains(spedcdS)) return true;
                spedcdS = StringUtil.scrub(instRS.getString("stspec5"));
                if (option3codesV.contains(spedcdS)) return true;
                spedcdS = StringUtil.scrub(instRS.getString("stspec6"));
                if (option3codesV.contains(spedcdS)) return true;
                spedcdS = StringUtil.scrub(instRS.getString("stspec7"));
                if (option3codesV.contains(spedcdS)) return true;
                spedcdS = StringUtil.scrub(instRS.getString("stspec8"));
                if (option3codesV.contains(spedcdS)) return true;
                spedcdS = StringUtil.scrub(instRS.getString("stspec9"));
                if (option3codesV.contains(spedcdS)) return true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the row for insidnoS in sendingRS, copies it into stu0001 for the receiving school and
     * year, and returns an empty string on success or a message otherwise. The search always
     * starts from first() and stops at the first matching id, so sendingRS must be scrollable, and
     * the same set can be searched again for each student. Columns in missingElementsV and the
     * fixed list of school-specific columns below, such as homeroom, locker and counselor, are
     * left out of the insert.
     */
    public String insertFeederStuRecord(String hastscriptS, java.sql.ResultSet sendingRS, String insidnoS,
    java.util.Vector missingElementsV, String toschnumS, String innewyearS,String CurrentYear,String CurrentSchool,
    String indateS, String intimeS,String schoolDistrictS, String innewstugradeS,
    String stublknoS, boolean ClearBusYesisSelectedBool,String incurrdateS,java.util.Vector option3codesV,
    PCLDataLink receivedl,boolean transcriptYesisSelectedBool,boolean gd8inrangeBool,
    String myYearS,PCLDataLink senddl,String lognameS,String seleDateS,String selEntryCodeS,
    boolean cspedBool,String speccodesclearS) throws Exception {

        boolean insokBool = false;
        // Falls back to the manual list so the stspec upgrade below always has codes to compare
        // against.
        if (option3codesV == null || option3codesV.size() < 1) option3codesV = getopt3codes();

        // Three groups share the prefixes stf, stm and stg. A group's fields are copied only when
        // that prefix plus "military" holds Y in the sending row.
        java.util.Vector milElementsV = new java.util.Vector(1,1);
        milElementsV.addElement("stfmilitary");
        milElementsV.addElement("stfmilbranch");
        milElementsV.addElement("stfmilunit");
        milElementsV.addElement("stfmilrank");
        milElementsV.addElement("stflivesonfedprop");
        milElementsV.addElement("stfworksonfedprop");
        milElementsV.addElement("stflifestatus");
        milElementsV.addElement("stfedlevel");

        milElementsV.addElement("stmmilitary");
        milElementsV.addElement("stmmilbranch");
        milElementsV.addElement("stmmilunit");
        milElementsV.addElement("stmmilrank");
        milElementsV.addElement("stmlivesonfedprop");
        milElementsV.addElement("stmworksonfedprop");
        milElementsV.addElement("stmlifestatus");
        milElementsV.addElement("stmedlevel");

        milElementsV.addElement("stgmilitary");
        milElementsV.addElement("stgmilbranch");
        milElementsV.addElement("stgmilunit");
        milElementsV.addElement("stgmilrank");
        milElementsV.addElement("stglivesonfedprop");
        milElementsV.addElement("stgworksonfedprop");
        milElementsV.addElement("stglifestatus");
        milElementsV.addElement("stgedlevel");


            // The loop runs while notFoundBool is true, but a match always returns from inside it.
            // Leaving the loop therefore means the id was not in the set.
            if (sendingRS != null && sendingRS.first()) {
                boolean notFoundBool = true;
                do {
                    String csidnoS = sendingRS.getString("stsidno");
                    if (csidnoS == null) csidnoS = "";
                    csidnoS = csidnoS.trim();
                    // The stored id is trimmed and compared exactly, including case, with the id
                    // passed in.
                    if (csidnoS.equals(insidnoS)) {
                        notFoundBool = false;
                        int numfieldsI = sendingRS.getMetaData().getColumnCount();
                        if (numfieldsI > 0) {
                            String elementnamesS = "",elementsS = "",valuesS = "";
                            for (int nfldI = 1; nfldI <= numfieldsI; nfldI++) {
                                String elemnameS = StringUtil.scrub(sendingRS.getMetaData().getColumnLabel(nfldI));
                                // Excluded columns are absent from the insert, so the database
                                // fills them with their defaults, recnum included. A name listed
                                // twice in this test has no further effect.
                                if (!missingElementsV.contains(elemnameS) && !elemnameS.equals("") &&
                                    !elemnameS.equals("recnum") && !elemnameS.equals("stnextschool") &&
                                    !elemnameS.equals("stldate") && !elemnameS.equals("staytddate") &&
                                    !elemnameS.equals("stnextschool")
                                    && !elemnameS.equals("stfcode") && !elemnameS.equals("sthomeroom")
                                    && !elemnameS.equals("stlcode") && !elemnameS.equals("stcounselor")
                                    && !elemnameS.equals("stadvisor") && !elemnameS.equals("stlockernum")
                                    && !elemnameS.equals("stlockercombo") && !elemnameS.equals("stleapid")
                                    && !elemnameS.equals("stteam") && !elemnameS.equals("stchangeuser")
                                    && !elemnameS.equals("stchangeip") && !elemnameS.equals("stchangetime")
                                    && !elemnameS.equals("stchangeversion")) {
                                    String valS = sendingRS.getString(elemnameS);
                                    valS = valS == null ? "" : valS.trim();

                                    // Values that say where and when the row belongs are replaced.
                                    // School, year, district and grade take the receiving values.
                                    // stchar6 gets "MERG" plus the sending year and stchar8 the
                                    // sending school, and deleteFeederRecords deletes by exactly
                                    // this pair. stchar5 and stchar9 record the run date and time.
                                    if (elemnameS.equals("stschool")) valS = toschnumS;
                                    else if (elemnameS.equals("styear")) valS = innewyearS;
                                    else if (elemnameS.equals("stchar6")) valS = "MERG" + CurrentYear;
                                    else if (elemnameS.equals("stchar8")) valS = CurrentSchool;
                                    else if (elemnameS.equals("stchar5")) valS = indateS;
                                    else if (elemnameS.equals("stchar9")) valS = intimeS;
                                    else if (elemnameS.equals("stdistrict")) valS = schoolDistrictS;
                                    else if (elemnameS.equals("stgrade")) valS = innewstugradeS;
                                    else if (elemnameS.equals("stfloat8")) {
                                      // An empty block number becomes null. Otherwise the value
                                      // from getSchedStuBlockNum, either "14.x" or the text null,
                                      // is written to the float column as it is.
                                      if (stublknoS.equals("")) valS = "null";
                                      else valS = stublknoS;
                                    }
                                    else if (elemnameS.equals("stmorningbus") || elemnameS.equals("steveningbus")) {
                                      // The bus values are kept unless clearing them was chosen.
                                      // stchangedate is then reset to null and staytd starts at 0.
                                      if (ClearBusYesisSelectedBool) valS = "";
                                    }
                                    else if (elemnameS.equals("stchangedate")) valS = "null";
                                    else if (elemnameS.equals("staytd")) valS = "0";
                                    else if (milElementsV.contains(elemnameS)) {
                                        //clear the military data unless the matching military flag is Y
                                        try {
                                            // The first three characters give the group prefix:
                                            // stmmilrank yields stm, and the flag read is
                                            // stmmilitary. If that flag column does not exist, the
                                            // empty catch keeps the sending value.
                                            String miltypeS = elemnameS.substring(0,3);
                                            if (miltypeS == null) miltypeS = "";
                                            miltypeS = miltypeS.trim();
                                            String uMilS = sendingRS.getString(miltypeS + "military");
                                            if (uMilS == null) uMilS = ""; uMilS = uMilS.trim();
                                            if (!uMilS.equals("Y")) valS = "";
                                        }
                                        catch (Exception stgerr) { }
                                    }
                                    else if (elemnameS.startsWith("stspec")) {
                                      // for each special education code, if it is on the option 3 list, then upgrade it
                                      //  by one unless it is OL6
                                      try {
                                        if (valS != null && !valS.equals("OL6")
                                            && option3codesV.contains(valS) && valS.length() > 2) {
                                          // encountered an option 3 field
                                          try {
                                            // The digit after the two-letter prefix is raised by
                                            // one, so OL2 becomes OL3. If the third character is
                                            // not a digit, the error is printed and the code stays
                                            // as it was.
                                            int currnoI = Integer.parseInt(valS.substring(2,3));
                                            currnoI += 1;
                                            valS = valS.substring(0,2) + String.valueOf(currnoI);
                                            valS = valS.trim();
                                          }
                                          catch (Exception e) { e.printStackTrace(); }
                                        }
                                        // if cspedBool is true, clear the code when it is one of the codes selected for clearing
                                        //  else leave it alone
                                        if (cspedBool && speccodesclearS.contains("'" + valS + "'")) valS = "";
                                      }
                                      catch (Exception optectratei) { optectratei.printStackTrace(); }
                                    }
                                    else if (elemnameS.equals("stcreateid")) valS = lognameS;
                                    else if (elemnameS.equals("stcreatedate")) valS = incurrdateS;
                                    else if (elemnameS.equals("stecode") && !selEntryCodeS.equals("")) valS = selEntryCodeS;

                                    // Commas and apostrophes are cleaned before type formatting,
                                    // so the quotes and to_date wrappers added below are not
                                    // altered.
                                    if (valS != null) valS = removecommasandquotes(valS);
                                    if (valS != null) valS = valS.trim();
                                    int colTypeI = sendingRS.getMetaData().getColumnType(nfldI);
                                    String typeS = sendingRS.getMetaData().getColumnTypeName(nfldI);
                                    if (typeS == null) typeS = ""; typeS = typeS.trim();
                                    // Columns are formatted by JDBC type or database type name.
                                    // Dates and timestamps, floats, booleans, uuid and OTHER are
                                    // handled in the branches below. Any other non-integer type is
                                    // quoted as text, and integers are written bare, with an empty
                                    // value becoming null.
                                    if (colTypeI == java.sql.Types.DATE || typeS.equals("date")
                                        || colTypeI == java.sql.Types.TIME || colTypeI == java.sql.Types.TIMESTAMP
                                    || typeS.equals("timestamp") || colTypeI == java.sql.Types.FLOAT
                                    || typeS.startsWith("float") || typeS.equals("bool")
                                    || typeS.equals("uuid") || colTypeI == java.sql.Types.OTHER) {
                                        if (colTypeI == java.sql.Types.DATE || typeS.equals("date")
                                            || colTypeI == java.sql.Types.TIME || colTypeI == java.sql.Types.TIMESTAMP
                                        || typeS.equals("timestamp")) {
                                            if (elemnameS.equals("stedate")) {
                                              // stedate takes the chosen default entry date when
                                              // one was given; otherwise it takes the sending
                                              // value. Either one is converted with to_date using
                                              // yyyy-MM-dd, and an empty or null sending value
                                              // becomes SQL null.
                                              if (!seleDateS.equals("")) valS = " to_date('" + seleDateS + "','yyyy-MM-dd') ";
                                              else {
                                                if (valS == null || valS.equals("") || valS.equals("null")) valS = "null";
                                                else valS = " to_date('" + valS + "','yyyy-MM-dd') ";
                                              }
                                            }
                                            else {
                                              // Other date and time values are inserted as quoted
                                              // text for the database to convert, and empty ones
                                              // become null.
                                              if (valS == null || valS.equals("") || valS.equals("null")) valS = "null";
                                              else valS = "'" + valS + "'";
                                            }
                                        }
                                        else if (colTypeI == java.sql.Types.FLOAT || typeS.startsWith("float")) {
                                            if (valS == null) valS = "";
                                            if (valS.equals("") || valS.equals("null")) valS = "null";
                                        }
                                        else if (typeS.equals("bool")) {
                                            if (valS == null) valS = "";
                                            // Only true or t count as true. Anything else,
                                            // including an empty value, is written as false.
                                            if (valS.equals("true") || valS.equals("t")) valS = "true";
                                            else valS = "false";
                                        }
                                        else if (typeS.equals("uuid") || colTypeI == java.sql.Types.OTHER) {
                                            // A uuid or OTHER column with no value is written as
                                            // null instead of an empty quoted string.
                                            if (valS == null || valS.equals("")) valS = "null";
                                            else valS = "'" + valS + "'";
                                        }
                                        else {
                                            if (valS == null) valS = "";
                                            valS = "'" + valS + "'";
                                        }
                                    }
                                    else if (colTypeI != java.sql.Types.INTEGER) {
                                        if (valS == null) valS = "";
                                        valS = "'" + valS + "'";
                                    }
                                    else if (valS == null || valS.equals("")) valS = "null";
                                    // A comma follows every kept column except the one at the last
                                    // index. When that last column is excluded, both lists end
                                    // with a comma, which the two steps below remove.
                                    if (nfldI < numfieldsI) valS = valS + ",";
                                    valuesS += valS;
                                    if (nfldI < numfieldsI) elemnameS = elemnameS + ",";
                                    elementnamesS += elemnameS;
                                }
                            }
                          try {
                            if (elementnamesS.endsWith(",")) elementnamesS = elementnamesS.substring(0,elementnamesS.length() - 1);
                          }
                          catch (Exception remcncomma) { }
                          try {
                            if (valuesS.endsWith(",")) valuesS = valuesS.substring(0,valuesS.length() - 1);
                          }
                          catch (Exception remvlcomma) { }

                          // An empty statement means every value was blank. No insert is then
                          // attempted, and the method returns the no-data message below.
                          String insertstmtS =
                            truncateStatement(elementnamesS,valuesS,"insert into stu0001 (");
                          java.sql.PreparedStatement iPS = null;

                          String errmsgS = "";
                          try {
                            if (!insertstmtS.equals("")) {
                              iPS = receivedl.prepareStatement(insertstmtS,false);
                              iPS.executeUpdate();
                              insokBool = true;
                            }
                          }
                          catch (Exception insertex) {
                            System.out.println("insertstmtS IN ERROR WAS:  " + insertex.toString());

                            String msgS = insertex.toString();
                            errmsgS = msgS;
                            // The fixed text "toolong" is a code that rollStudentRecords turns
                            // into its own message.
                            if (msgS.indexOf("The SQL Statement is too long") > -1) errmsgS = "toolong";
                          }
                          insertstmtS = null;
                          // Return values: empty on success, the exception text on failure, or a
                          // no-data message when there was nothing to insert.
                          if (insokBool) errmsgS = "";
                          else if (errmsgS.equals("")) errmsgS = "No student data was available to insert.";
                          return errmsgS;
                        }
                    }
                }
                while (notFoundBool && sendingRS.next());
            }
        // Reached when no row in sendingRS has the id, or when sendingRS is null or empty.
        return "Student record not found in the sending school.";
    }

    /**
     * Returns, under the header schoolip, the first non-empty sppamsisite value from sponsor for
     * the district and school, or an empty string when none is found or the query fails. A caller
     * without RW permission gets a permission message row instead. If reading the permission
     * itself throws, the error is printed and the lookup goes ahead.
     */
    public PamsData getSchoolIP(HashMap inHM,PCLDataLink dlink) throws Exception {
        // verify the permissions -- if it is not read/write
        //  send back a message instead of processing
        try {
            String permS = "NA";
            if (inHM.containsKey("permissions")) permS = inHM.get("permissions").toString();
            permS = StringUtil.scrub(permS);
            if (!permS.equals("RW")) {
                java.util.Vector headV = new java.util.Vector(1,1);
                java.util.Vector dataV = new java.util.Vector(1,1);
                headV.addElement("filler");
                headV.addElement("permerr");
                headV.addElement("newperm");
                dataV.addElement("");
                dataV.addElement("You do not have permission to run the feeder program.");
                dataV.addElement(permS);
                return new PamsData(headV,dataV);
            }
        }
        catch (Exception cperm) {
          cperm.printStackTrace();
        }

        String lognameS = "";
        String thisIP = "";
        try {
            lognameS = inHM.get("logname").toString();
            lognameS = StringUtil.scrub(lognameS);
            String schoolS = inHM.get("school").toString();
            String yearS   = inHM.get("year").toString();
            String distS   = inHM.get("district").toString();
            yearS = StringUtil.scrub(yearS);
            distS = StringUtil.scrub(distS);
            schoolS = StringUtil.scrub(schoolS);

            String selS = "SELECT sppamsisite FROM sponsor WHERE spdistrict=? and spschool=? ";
            // With a year, rows are limited to that year and ordered newest first. Without one,
            // every year matches and the row order is left to the database.
            if (!yearS.equals("")) {
                selS += " and spyear=? ";
                selS +="order by spyear desc";
            }
            java.sql.PreparedStatement cPS = dlink.prepareStatement(selS,false);
            cPS.setString(1,distS);
            cPS.setString(2,schoolS);
            if (!yearS.equals("")) cPS.setString(3,yearS);
            java.sql.ResultSet cRS = cPS.executeQuery();
            if (cRS != null && cRS.first()) {
                do {
                    String ipS = cRS.getString("sppamsisite");
                    if (ipS == null) ipS = ""; ipS = ipS.trim();
                    // The first non-empty address ends the loop through the break; the while test
                    // only moves on past blank ones.
                    if (!ipS.equals("")) {
                        thisIP = ipS.trim();
                        break;
                    }
                }
                while (thisIP.length() < 1 && cRS.next());
            }
        }
        catch(Exception getip) {
            getip.printStackTrace();
            miscLogFile.logStackTrace(lognameS,"Student feeder (getting the school's ip address from the sponsor file error)",
                getip.getMessage(),getip.getStackTrace());
        }
        java.util.Vector headV = new java.util.Vector(1,1);
        java.util.Vector dataV = new java.util.Vector(1,1);
        headV.addElement("schoolip");
        headV.addElement("");
        headV.addElement("");
        dataV.addElement(thisIP);
        dataV.addElement("");
        dataV.addElement("");
        return new PamsData(headV,dataV);
    }
    //getSchoolIP method

    public PamsData getSblcCodesHelpPD() throws Exception {
        // Asks scFormatManualHelpHTML for the help text stored under the manual index
        // feeder_sblc_info. The two flags are passed through as strings.
        scFormatManualHelpHTML sform = new scFormatManualHelpHTML();
        java.util.HashMap infoHM = new java.util.HashMap();
        infoHM.put("replacePds","true");
        infoHM.put("index","feeder_sblc_info");
        infoHM.put("addSpaceToEndBool","true");
        return sform.formatHelp(infoHM);
    }
    //getSblcCodesHelpPD method




    public PamsData getFeederStudentsForDisplay(HashMap inHM,PCLDataLink dlink, secAdd sa) throws Exception {
        // Builds the rows for the student selection grid: one row per sending student who passes
        // the sblc and pre-k checks, showing the grade the student would have in the new year.
        // Each row is laid out as selected flag, next school, student id, name, new grade, entry
        // date, leave date, fail code, ssn, phone, address fields and an empty error slot.
        // rollStudentRecords reads the flag at index 0 and the id at index 2, so this order must
        // not change.
        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        boolean newAdd = false;
        // newAdd chooses between address data kept in separate records, when the stuMaster
        // syaddress parameter is true, and the address columns of stu0001. Any failure, including
        // a missing district, falls back to the stu0001 columns.
        try{
            String dist = StringUtil.scrub((String) inHM.get("district"));
            newAdd = java.lang.Boolean.valueOf(checkParam.checkParam(dist,"stuMaster","syaddress"));
        }
        catch (Exception e){newAdd = false;}

        // The caller's headers are returned as the first header element. In the separate-address
        // mode they also decide which address values each row gets.
        java.util.Vector headersV = (java.util.Vector) inHM.get("nextschtblHeadersV");
        if (headersV == null) headersV = new java.util.Vector(1,1);

        // These maps link special education codes to text values that control pre-k transfer and
        // pre-k upgrade. When a map is absent it stays empty, and every pre-k student transfers
        // and upgrades.
        java.util.HashMap uptransHM = new java.util.HashMap();
        if (inHM.containsKey("upprektransHM")) uptransHM = (java.util.HashMap) inHM.get("upprektransHM");
        java.util.HashMap upgdHM = new java.util.HashMap();
        if (inHM.containsKey("upprekgdHM")) upgdHM = (java.util.HashMap) inHM.get("upprekgdHM");

        String curryrS = inHM.get("rollfromyr").toString();
        String newyrS = inHM.get("rolltoyear").toString();
        String districtS = inHM.get("district").toString();
        String fromschS = inHM.get("fromsch").toString();
        String toschS = inHM.get("tosch").toString();
        String gradeListS = inHM.get("gradelist").toString();
        String selsblccodesS = inHM.get("selsblccodes").toString();
        String lognameS = inHM.get("logname").toString();

        curryrS = StringUtil.scrub(curryrS); newyrS = StringUtil.scrub(newyrS);
        districtS = StringUtil.scrub(districtS); fromschS = StringUtil.scrub(fromschS);
        toschS = StringUtil.scrub(toschS); gradeListS = StringUtil.scrub(gradeListS);
        selsblccodesS = StringUtil.scrub(selsblccodesS); lognameS = StringUtil.scrub(lognameS);
        // Quotes and backquotes are removed before formatCSV rebuilds the list, and getResultSet
        // removes quotes again when it splits the list into bind values.
        if (!gradeListS.equals("")) {
            gradeListS = gradeListS.replaceAll("'","");
            gradeListS = gradeListS.replaceAll("`","");
            gradeListS = StringUtil.formatCSV(gradeListS);
        }
        // This flag turns grade raising on or off for the whole run. Each student can still be
        // held back by a Retained fail code, an option 3 code or the pre-k upgrade map.
        boolean upgradeStusgdBool = java.lang.Boolean.parseBoolean(inHM.get("upgradegdBool").toString());
        boolean matchNextSchoolOnlyBool = java.lang.Boolean.parseBoolean(inHM.get("matchNextSchoolOnlyBool").toString());

        java.util.Vector headV = new java.util.Vector(1,1);
        java.util.Vector dataV = new java.util.Vector(1,1);

        // The full fail code list from the manual is needed to tell which selected codes mean
        // Retained. If it cannot be read, no selected code holds a student back.
        java.util.Vector allsblcV = new java.util.Vector(1,1);
        try {
            manReader mr = new manReader();
            allsblcV = mr.getVector("fail_code");
            mr = null;
            if (allsblcV == null) allsblcV = new java.util.Vector(1,1);
        }
        catch (Exception gsblc) {
            gsblc.printStackTrace();
            miscLogFile.logStackTrace(lognameS,"Student feeder (getting the sblc codes from the manual error)",
                gsblc.getMessage(),gsblc.getStackTrace());
        }

        // getResultSet returns either the student ResultSet at data index 0 with an empty message
        // at index 1, or an error message at index 1. That message is passed straight back as the
        // grid error.
        PamsData sPD = getResultSet(curryrS,districtS,fromschS,gradeListS,toschS,matchNextSchoolOnlyBool,dlink,lognameS);
        java.sql.ResultSet insendRS = null;
        try {
            if (sPD != null && sPD.getRowCount() > 0) {
                java.util.Vector pdV = sPD.get_ROWS();
                String errS = pdV.elementAt(1).toString();
                if (errS == null) errS = ""; errS = errS.trim();
                if (!errS.equals("")) {
                    headV = new java.util.Vector(1,1);
                    dataV = new java.util.Vector(1,1);
                    headV.addElement("filler");
                    headV.addElement("stuserr");
                    headV.addElement("noval");
                    dataV.addElement(null);
                    dataV.addElement(errS);
                    dataV.addElement("");
                    return new PamsData(headV,dataV);
                }
                insendRS = (java.sql.ResultSet) pdV.elementAt(0);
            }
        }
        catch (Exception testrs) {
            testrs.printStackTrace();
            testrs.printStackTrace();
            miscLogFile.logStackTrace(lognameS,"Student feeder (problem testing for selected students in the resultset)",
                testrs.getMessage(),testrs.getStackTrace());
        }

        java.util.Vector option3codesV = getopt3codes();
        if (option3codesV == null) option3codesV = new java.util.Vector(1,1);

        java.util.Vector stusV = new java.util.Vector(1,1);
        java.util.Vector colsV = null;
        if (insendRS != null && insendRS.first()) {
            boolean upgradegdBool = true;
            do {
                String fcodeS = "",currgdS = "",newgdS = "";
                String stusidnoS = "",nextschS = "",stunameS = "",ssnS = "",phoneS = "";
                String addrS = "",cityS = "",stateS = "",zipS = "",edateS = "",ldateS = "";
                String stAddUUID = "";
                fcodeS = insendRS.getString("stfcode");
                if (fcodeS == null) fcodeS = ""; fcodeS = fcodeS.trim();

                // sblc checkbox check
                upgradegdBool = true;
                boolean isCheckedBool = false;

                // IsSBLCChecked answers two questions: whether a student with this fail code is
                // listed at all, and whether the code is a Retained one that keeps the current
                // grade.
                PamsData bPD = IsSBLCChecked(fcodeS,selsblccodesS,allsblcV);

                try {
                  isCheckedBool = java.lang.Boolean.parseBoolean(bPD.get_ROWS().elementAt(0).toString());
                  upgradegdBool = java.lang.Boolean.parseBoolean(bPD.get_ROWS().elementAt(1).toString());
                }
                catch (Exception gpd) {
                  gpd.printStackTrace();
                  miscLogFile.logStackTrace(lognameS,"Student feeder (problem getting the sblc options - for fail codes)",
                      gpd.getMessage(),gpd.getStackTrace());
                }


                // Students without a fail code are always listed; students with one are listed
                // only when that code was selected. Students who are not listed fall through to
                // the next row.
                if (fcodeS.equals("") || isCheckedBool) {
                currgdS = insendRS.getString("stgrade");
                if (currgdS == null) currgdS = ""; currgdS = currgdS.trim();
                // One-character grades are padded, so 7 becomes 07. The grade -1 already has two
                // characters and is left as it is.
                if (!currgdS.equals("") && currgdS.length() < 2) currgdS = "0" + currgdS;
                stusidnoS = insendRS.getString("stsidno");
                if (stusidnoS == null) stusidnoS = ""; stusidnoS = stusidnoS.trim();
                try {
                  // An option 3 code in any stspec column keeps the grade unchanged.
                  if (testforopt3(insendRS,option3codesV)) upgradegdBool = false;
                }
                catch (Exception testopt3) {
                  testopt3.printStackTrace();
                  miscLogFile.logStackTrace(lognameS,"Student feeder (problem testing for option 3 values for the student)",
                      testopt3.getMessage(),testopt3.getStackTrace());
                }

                //for pre-k students, check for pre-k upgrade or pre-k transfer
                if (currgdS.equals("-1")) {
                  boolean oktransPrekBool = true;
                  try {
                    oktransPrekBool = testPrekTransfer(insendRS,uptransHM);
                  }
                  catch (Exception tprekgd) {
                    tprekgd.printStackTrace();
                    oktransPrekBool = true;
                  }
                  // In a do-while, continue jumps to the insendRS.next() test, so a pre-k student
                  // whose code blocks the transfer is simply left out of the grid.
                  if (!oktransPrekBool) continue;
                  if (upgradegdBool) {
                    try {
                      // The pre-k upgrade map is checked only when nothing so far has ruled out
                      // the upgrade.
                      upgradegdBool = testPrekUpgradeGrade(insendRS,upgdHM);
                    }
                    catch (Exception tprekgd) {
                      tprekgd.printStackTrace();
                      oktransPrekBool = true;
                    }
                  }

                }
                // get the new grade for the student
                newgdS = currgdS;
                if (upgradeStusgdBool && upgradegdBool) {
                  // Other students go up one grade, padded to two digits: 07 gives 08, and -1
                  // gives 0, padded to 00. Fail codes K, M and 2 set the fixed grades 06, 05 and
                  // 09 instead. currgdS must be numeric at this point, or the Integer conversion
                  // throws and ends the whole method.
                  if (!fcodeS.equals("K") && !fcodeS.equals("M") && !fcodeS.equals("2")) {
                    Integer GradesInt = new Integer(currgdS);
                    GradesInt = GradesInt;
                    int tempGrade = Integer.parseInt(currgdS);
                    tempGrade += 1;
                    GradesInt = new Integer(tempGrade);
                    String gCheck = GradesInt.toString().trim();
                    if (gCheck.length() < 2) { gCheck = "0" + gCheck; }
                    newgdS = gCheck;
                  }
                  else if (fcodeS.equals("K")) newgdS = "06";
                  else if (fcodeS.equals("M")) newgdS = "05";
                  else if (fcodeS.equals("2")) newgdS = "09";
                }




                // The display name is the last name, followed by the first and middle names when
                // present, separated by single spaces.
                String lnameS = insendRS.getString("stlname");
                if (lnameS == null) lnameS = ""; lnameS = lnameS.trim();
                stunameS = lnameS;
                String fnameS = insendRS.getString("stfname");
                if (fnameS == null) fnameS = ""; fnameS = fnameS.trim();
                if (!fnameS.equals("")) stunameS += " " + fnameS;
                String midnameS = insendRS.getString("stmidname");
                if (midnameS == null) midnameS = ""; midnameS = midnameS.trim();
                if (!midnameS.equals("")) stunameS += " " + midnameS;

                nextschS = insendRS.getString("stnextschool");
                if (nextschS == null) nextschS = ""; nextschS = nextschS.trim();

                ssnS = insendRS.getString("stssn");
                if (ssnS == null) ssnS = ""; ssnS = ssnS.trim();
                phoneS = insendRS.getString("sthphone");
                if (phoneS == null) phoneS = ""; phoneS = phoneS.trim();
                // The second phone value, when present, is appended to the home phone after a
                // space.
                String phone1S = insendRS.getString("sthphone1");
                if (phone1S == null) phone1S = ""; phone1S = phone1S.trim();
                if (!phone1S.equals("")) phoneS += " " + phone1S;

                java.util.Vector mailDataV = new java.util.Vector(1,1);
                if (newAdd) {
                  stAddUUID = StringUtil.scrub(insendRS.getString("staddressaduuid"));
                  // In the separate-address mode the mailing data is fetched by the student's
                  // address UUID and is ordered like the names from getMailAddressVector.
                  mailDataV = getAddressData.getAddressDataVector(dlink,stAddUUID,sa);
                }
                else {
                  addrS = insendRS.getString("staddress1");
                  if (addrS == null) addrS = ""; addrS = addrS.trim();
                  cityS = insendRS.getString("stcity");
                  if (cityS == null) cityS = ""; cityS = cityS.trim();
                  stateS = insendRS.getString("ststate");
                  if (stateS == null) stateS = ""; stateS = stateS.trim();
                  zipS = insendRS.getString("stzip");
                  if (zipS == null) zipS = ""; zipS = zipS.trim();
                  String zip4S = insendRS.getString("stzip4");
                  if (zip4S == null) zip4S = ""; zip4S = zip4S.trim();
                  if (!zip4S.equals("")) zipS += " " + zip4S;
                }

                edateS = insendRS.getString("stedate");
                if (edateS == null) edateS = ""; edateS = edateS.trim();
                ldateS = insendRS.getString("stldate");
                if (ldateS == null) ldateS = ""; ldateS = ldateS.trim();


                colsV = new java.util.Vector(1,1);
                try {
                  // Every listed student starts out marked as selected.
                  colsV.addElement(new java.lang.Boolean(true));
                  colsV.addElement(nextschS);
                  colsV.addElement(stusidnoS);
                  colsV.addElement(stunameS);
                  colsV.addElement(newgdS);
                  colsV.addElement(edateS);
                  colsV.addElement(ldateS);
                  colsV.addElement(fcodeS);
                  colsV.addElement(ssnS);
                  colsV.addElement(phoneS);

                  if (newAdd){
                    java.util.Vector addressV = getAddressData.getMailAddressVector();
                    // Address values are added in header order. For each header that equals a name
                    // from getMailAddressVector, the value at that name's position in mailDataV is
                    // appended. Headers with no matching name add nothing, so the caller's headers
                    // decide how many address columns a row has.
                    for (int i = 0; i < headersV.size(); i++){
                      for (int j = 0; j < addressV.size(); j++){
                        if (headersV.elementAt(i).equals(addressV.elementAt(j))){ colsV.add(mailDataV.elementAt(j)); }
                      }
                    }
                  }
                  else{
                    colsV.addElement(addrS);
                    colsV.addElement(cityS);
                    colsV.addElement(stateS);
                    colsV.addElement(zipS);
                  }
                  // rollStudentRecords finds this slot through the header named error and writes
                  // insert failures into it.
                  colsV.addElement("");  //error placeholder

                  // A copy of the row is stored, and colsV is then dropped, so each stored row is
                  // a separate Vector.
                  stusV.addElement((java.util.Vector) colsV.clone());
                  colsV = null;
                }
                catch (Exception bnewrec){
                  bnewrec.printStackTrace();
                  miscLogFile.logStackTrace(lognameS,"Student feeder (getting the school's feeder student records)",
                    bnewrec.getMessage(),bnewrec.getStackTrace());
                }
                colsV = null;
                }
              }
              while (insendRS.next());

            }

        // Result shape: the headers are the caller's headers, "" and "", and the data is the list
        // of rows, "" and "".
        headV.addElement((java.util.Vector) headersV.clone());
        headV.addElement("");
        headV.addElement("");
        dataV.addElement(stusV);
        dataV.addElement("");
        dataV.addElement("");
        return new PamsData(headV,dataV);
    }


    /**
     * Selects the sending students who are still enrolled, meaning they have no leave date or a
     * leave date after today, in the given year, district and school. The query can be limited to
     * a grade list and to students whose next school is toschS, and it is ordered by numeric
     * grade, then last and first name. The returned PamsData holds the ResultSet at data index 0
     * and an error text at index 1, which is empty only on success, so callers check index 1
     * before using index 0.
     */
    private PamsData getResultSet(String inyearS,String indistS,String fromschS,
    String gradeListS,String toschS,boolean matchNextSchBool,PCLDataLink dlink,
    String lognameS) {
      java.util.Vector headV = new java.util.Vector(1,1);
      java.util.Vector dataV = new java.util.Vector(1,1);
      java.sql.ResultSet sendingRS = null;
      int errCount = 0;

        String myYearS = inyearS;
        if (myYearS == null) myYearS = "";
        myYearS = myYearS.trim();
        String CurrentDistrictS = indistS;
        if (CurrentDistrictS == null) CurrentDistrictS = "";
        CurrentDistrictS = CurrentDistrictS.trim();
        String CurrentSchool = fromschS;
        if (CurrentSchool == null) CurrentSchool = "";
        CurrentSchool = CurrentSchool.trim();

        String SelectS = "SELECT * FROM stu0001 WHERE styear=? and " +
          "stdistrict=? " +
          "and stschool=? ";
        java.util.Vector gradesV = new java.util.Vector(1,1);
        if (!gradeListS.equals("")) {
          gradesV = splitGradeList(gradeListS);
          // Placeholders are appended in the same order they are bound below: three fixed ones,
          // then one per grade, then the next school. With grades 07 and 08 and next-school
          // matching on, the grades bind to 4 and 5 and the school to 6.
          SelectS += "and stgrade in (" + gradePlaceholders(gradesV.size()) + ") ";
        }
        SelectS += "and (stldate is null or stldate>current_date) ";
        if (matchNextSchBool) SelectS += "and stnextschool=? " +
          "ORDER BY to_number(stgrade,'00'),stlname,stfname";
        else SelectS += "ORDER BY to_number(stgrade,'00'),stlname,stfname";

        try {
            java.sql.PreparedStatement sPS = dlink.prepareStatement(SelectS,false);
            sPS.setString(1,myYearS);
            sPS.setString(2,CurrentDistrictS);
            sPS.setString(3,CurrentSchool);
            int ndxI = 4;
            for (int gI = 0; gI < gradesV.size(); gI++) {
              sPS.setString(ndxI,gradesV.elementAt(gI).toString());
              ndxI += 1;
            }
            if (matchNextSchBool) sPS.setString(ndxI,toschS);
            sendingRS = sPS.executeQuery();
            // An empty result is reported as a message rather than returned. Callers call first()
            // again themselves before reading the rows.
            if (sendingRS == null || !sendingRS.first()) {
              headV.addElement("filler");
              headV.addElement("stuserr");
              headV.addElement("noval");
              dataV.addElement(null);
              dataV.addElement("No students found matching your criteria");
              dataV.addElement("");
              return new PamsData(headV,dataV);
            }
        }
        catch (Exception sqle) {
            sqle.printStackTrace();
            miscLogFile.logStackTrace(lognameS,"Student feeder (getting the school's feeder students)",
              sqle.getMessage(),sqle.getStackTrace());
            headV.addElement("filler");
            headV.addElement("stuserr");
            headV.addElement("noval");
            dataV.addElement(null);
            dataV.addElement(sqle.getMessage() +
              "<br><br>Problem processing the student information for displaying " +
              "in the student selection grid.");
            dataV.addElement("");
            return new PamsData(headV,dataV);
        }
      headV.addElement("resultset");
      headV.addElement("delerr");
      headV.addElement("noval");
      dataV.addElement(sendingRS);
      dataV.addElement("");
      dataV.addElement("");
      return new PamsData(headV,dataV);
    }

    /**
     * Turns a comma list such as '07','08' into the bind values 07 and 08, removing quotes and
     * skipping blanks. If the text was not blank but produced no grades, one empty grade is added
     * so the IN list still has a placeholder and matches only an empty grade.
     */
    private java.util.Vector splitGradeList(String gradeListS) {
      java.util.Vector gradesV = new java.util.Vector(1,1);
      if (gradeListS == null) return gradesV;
      java.util.StringTokenizer tok = new java.util.StringTokenizer(gradeListS, ",");
      while (tok.hasMoreTokens()) {
        String gS = tok.nextToken().replaceAll("'", "").trim();
        if (!gS.equals("")) gradesV.addElement(gS);
      }
      if (gradesV.isEmpty() && !gradeListS.trim().equals("")) gradesV.addElement("");
      return gradesV;
    }

    /**
     * Returns countI question marks separated by commas: 3 gives ?,?,? and 0 gives an empty
     * string.
     */
    private String gradePlaceholders(int countI) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < countI; i++) {
        if (i > 0) sb.append(",");
        sb.append("?");
      }
      return sb.toString();
    }

    /**
     * Returns two booleans in data order: ischecked, then upgradegd. An empty fail code is always
     * checked and upgraded. Otherwise the code is checked when it appears anywhere in the
     * selected-codes text, which is a plain substring test. It blocks the upgrade when the manual
     * entry whose first word equals the code contains the word Retained. Any exception is printed,
     * and the values reached so far are returned.
     */
    private PamsData IsSBLCChecked(String fcodeS,String selsblccdsS,java.util.Vector allsblcV) {
      boolean upgradegdBool = true;
      boolean returnedBool = false;

      java.util.Vector headV = new java.util.Vector(1,1);
      java.util.Vector dataV = new java.util.Vector(1,1);

      try {
        if (fcodeS == null || fcodeS.equals("")) {
          headV.addElement("ischeckedBool");
          headV.addElement("upgradegdBool");
          dataV.addElement(true);
          dataV.addElement(upgradegdBool);
          return new PamsData(headV,dataV);
        }
        // look through the selected codes
        // for the selected codes, find those that are marked Retained, if the current
        //  fail code matches, then it failed
        String Comparison = selsblccdsS;
        if (Comparison.contains(fcodeS)) returnedBool = true;

        upgradegdBool = true;
        if (returnedBool && allsblcV != null && allsblcV.size() > 0) {
          for (int lcndxI = 0; lcndxI < allsblcV.size(); lcndxI++) {
            String sblcdescS = allsblcV.elementAt(lcndxI).toString();
            sblcdescS = StringUtil.scrub(sblcdescS);
            // Manual entries are read as code, space, description. An entry with no space yields
            // no code and never matches.
            int spclocI = sblcdescS.indexOf(" ",0);
            String mansblccdS = "";
            if (spclocI > -1) {
              try {
                mansblccdS = sblcdescS.substring(0,spclocI);
              }
              catch (Exception extsblccdex) {
                extsblccdex.printStackTrace();
              }
            }
            if (mansblccdS.equals(fcodeS)) {
              if (sblcdescS.indexOf("Retained",0) > -1) {
                upgradegdBool = false;
                break;
              }
            }
          }
        }
      }
      catch (Exception tsblc) { tsblc.printStackTrace(); }

      headV.addElement("ischeckedBool");
      headV.addElement("upgradegdBool");
      dataV.addElement(returnedBool);
      dataV.addElement(upgradegdBool);
      return new PamsData(headV,dataV);
    }

    /**
     * Copies the chosen students to the receiving school and new year, and returns the grid rows
     * that still need attention. stuInfoHM maps each chosen student id to its grades. The sending
     * rows are selected again through getResultSet, and each id is inserted by
     * insertFeederStuRecord. Moved students, and students skipped because they already exist, are
     * removed from the grid list, while failed ones keep their error message.
     */
    public PamsData rollStudentRecords(HashMap inHM,PCLDataLink dlink) throws Exception {
      int stusmovedI = 0;
      java.util.Vector nheadersV = new java.util.Vector(1,1);
      HashMap stuinfoHM = new HashMap();
      String lognameS = "";

      java.util.Vector headV = new java.util.Vector(1,1);
      java.util.Vector dataV = new java.util.Vector(1,1);
      java.util.Vector nextstusV = new java.util.Vector(1,1);

      String permS = "NA";
      try {
        if (inHM.containsKey("permissions")) permS = inHM.get("permissions").toString();
        permS = StringUtil.scrub(permS);
        // Anything other than RW stops here, before any row is read or written.
        if (!permS.equals("RW")) {
          headV.addElement("filler");
          headV.addElement("permerr");
          headV.addElement("newperm");
          dataV.addElement(new java.util.Vector(1,1));
          dataV.addElement("You do not have permission to 'move' the records.");
          dataV.addElement(permS);
          return new PamsData(headV,dataV);
        }
      }
      catch (Exception testperm) {
        testperm.printStackTrace();
        miscLogFile.logStackTrace(lognameS,"Student feeder (problem testing for permission level while rolling the students)",
          testperm.getMessage(),testperm.getStackTrace());
      }


      try {
        nextstusV = (java.util.Vector) inHM.get("nextstusVector");
        if (nextstusV == null) nextstusV = new java.util.Vector(1,1);
        int errmsgNdxI = -1;
        if (inHM.containsKey("nextheadersVector")) nheadersV = (java.util.Vector) inHM.get("nextheadersVector");
        if (nheadersV == null) nheadersV = new java.util.Vector(1,1);
        String headersS = "";
        for (int hI = 0; hI < nheadersV.size(); hI++) {
          String hS = nheadersV.elementAt(hI).toString();
          if (hS == null) hS = "";
          hS = hS.trim();
          if (!headersS.equals("")) headersS += ",";
          headersS += "'" + hS + "'";
        }

        try {
          // The error column is the header named error. When there is none, failed students are
          // still skipped, but no message is written into their rows.
          errmsgNdxI = nheadersV.indexOf("error");
        }
        catch (Exception gerrcol) { gerrcol.printStackTrace(); }

        java.util.Vector sblccodesV = new java.util.Vector(1,1);
        try {
          // The fail codes must be readable and non-empty before any student is moved; otherwise
          // an error row is returned and nothing is written.
          sblccodesV = getManVector("fail_code");
        }
        catch (Exception sblcerr) {
          sblcerr.printStackTrace();
          miscLogFile.logStackTrace(lognameS,"Student feeder (problem getting the fail codes from the manual while rolling the students)",
            sblcerr.getMessage(),sblcerr.getStackTrace());
          headV.addElement("filler");
          headV.addElement("failcdreaderr");
          headV.addElement("");
          dataV.addElement(new java.util.Vector(1,1));
          dataV.addElement("Unable to read sblc codes from the manual");
          dataV.addElement("");
          return new PamsData(headV,dataV);
        }
        if (sblccodesV.size() < 1) {
          headV.addElement("filler");
          headV.addElement("failcdreaderr");
          headV.addElement("");
          dataV.addElement(new java.util.Vector(1,1));
          dataV.addElement("No sblc codes were read in from the manual");
          dataV.addElement("");
          return new PamsData(headV,dataV);
        }

        // Builds the option 3 list the same way getopt3codes does. Here, though, an entry with Op3
        // and no space is caught and logged, and the list keeps the codes found up to that point.
        java.util.Vector pks = getManVector("sped1");
        if (pks == null) pks = new java.util.Vector(1,1);
        java.util.Vector option3codesV = new java.util.Vector(1,1);
        try {
          if (pks != null && pks.size() > 0) {
            for (int ndxI = 0; ndxI < pks.size(); ndxI++) {
              String descS = pks.elementAt(ndxI).toString();
              if (descS == null) descS = "";
              descS = descS.trim();
              if (descS.indexOf("Op3") > -1) {
                String optcodeS = descS.substring(0,descS.indexOf(" ",0));
                if (optcodeS == null) optcodeS = "";
                optcodeS = optcodeS.trim();
                if (!optcodeS.equals("")) option3codesV.addElement(optcodeS);
              }
            }
          }
        }
        catch (Exception bo3list) {
          bo3list.printStackTrace();
          miscLogFile.logStackTrace(lognameS,"Student feeder (problem building the options 3 list while rolling the students)",
            bo3list.getMessage(),bo3list.getStackTrace());
        }

        String selEntryCodeS = "";
        try {
          if (inHM.containsKey("defaultEntryCode"))
            selEntryCodeS = StringUtil.scrub(inHM.get("defaultEntryCode").toString());
        }
        catch (Exception e) { e.printStackTrace(); }
        // A default entry date, when given as a java.util.Date, becomes yyyy-MM-dd text for the
        // stedate to_date conversion in the insert.
        java.util.Date seledateD = null;
        String seleDateS = "";
        try {
          if (inHM.containsKey("defaultEntryDate"))
            seledateD = (java.util.Date) inHM.get("defaultEntryDate");
        }
        catch (Exception e) { e.printStackTrace(); }
        if (seledateD != null) {
          try {
            seleDateS = StringUtil.getDateToString(seledateD,"yyyy-MM-dd");
          }
          catch (Exception e) { e.printStackTrace(); }
        }
        seleDateS = StringUtil.scrub(seleDateS);

        // The same fallback list as getopt3codes, used when the manual gave no option 3 codes.
        if (option3codesV == null || option3codesV.size() < 1) {
          option3codesV.addElement("OL1");
          option3codesV.addElement("OL2");
          option3codesV.addElement("OL3");
          option3codesV.addElement("OL4");
          option3codesV.addElement("OL5");
          option3codesV.addElement("OL6");
        }

        lognameS = inHM.get("logname").toString();
        lognameS = StringUtil.scrub(lognameS);


        // Today's date as MM/dd/yyyy, stored in stchar5 and stcreatedate of every copied row.
        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getDefault());
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
        sdf.setTimeZone(java.util.TimeZone.getDefault());
        String currDateS = sdf.format(cal.getTime());
        if (currDateS == null) currDateS = ""; currDateS = currDateS.trim();


        java.text.SimpleDateFormat dateform = new java.text.SimpleDateFormat();
        java.text.SimpleDateFormat timeform = new java.text.SimpleDateFormat();
        String reptime = "";
        String currtime = null;
        GregorianCalendar realDate = new java.util.GregorianCalendar();
        realDate.add(Calendar.SECOND, 3);
        dateform.applyPattern("MM/dd/yyyy");
        // hh:mm:ss gives eight characters, so the cut to ten leaves it unchanged. Like getLDate,
        // it uses a 12-hour clock read three seconds ahead.
        timeform.applyPattern("hh:mm:ss");
        currtime = timeform.format(realDate.getTime());
        if (currtime == null) currtime = "";
        try { if (currtime.length() > 10) currtime = currtime.substring(0,10); }
        catch (Exception trunctime) { trunctime.printStackTrace(); }
        currtime = currtime.trim();

        // Maps each student id to a Vector holding the current grade at index 0 and the new grade
        // at index 1. Only the new grade reaches the insert.
        stuinfoHM = (HashMap) inHM.get("stuInfoHM");

        boolean clearBusBool = false;
        try {
          clearBusBool = java.lang.Boolean.parseBoolean(inHM.get("clearBus").toString());
        }
        catch (Exception cbus) {
          cbus.printStackTrace();
          miscLogFile.logStackTrace(lognameS,"Student feeder (problem getting the clear bus option while rolling the students)",
            cbus.getMessage(),cbus.getStackTrace());
        }

        // matchSidno allows replacing a student who already has a row in the receiving school;
        // without it such students are skipped. A missing option reads as false after the error is
        // logged.
        boolean matchSidnoBool = false;
        try {
          matchSidnoBool = java.lang.Boolean.parseBoolean(inHM.get("matchSidno").toString());
        }
        catch (Exception msid) {
          msid.printStackTrace();
          miscLogFile.logStackTrace(lognameS,"Student feeder (problem getting the match sidno option while rolling the students)",
            msid.getMessage(),msid.getStackTrace());
        }
        boolean matchNextSchoolOnlyBool = false;
        try {
          matchNextSchoolOnlyBool = java.lang.Boolean.parseBoolean(inHM.get("matchNextSchoolOnly").toString());
        }
        catch (Exception msch) {
          msch.printStackTrace();
          miscLogFile.logStackTrace(lognameS,"Student feeder (problem getting the match next sch option while rolling the students)",
            msch.getMessage(),msch.getStackTrace());
        }

        // A missing csped entry, or one that is not a Boolean, leaves the clearing of special
        // education codes off.
        boolean cspedBool = false;
        try {
          cspedBool = (Boolean) inHM.get("csped");
        }
        catch (Exception msch) {
          msch.printStackTrace();
          miscLogFile.logStackTrace(lognameS,"Student feeder (problem getting the match clear spec codes option while rolling the students)",
            msch.getMessage(),msch.getStackTrace());
        }
        String speccodesclearS = "";
        // The clear list is normalized so each code is wrapped in single quotes: empty '' pairs
        // are dropped, backquotes become quotes, and a leading comma is removed before formatCSV.
        // The insert then looks for the quoted form, for instance 'OL3'.
        if (inHM.containsKey("speccodesclear")) speccodesclearS = StringUtil.scrub((String) inHM.get("speccodesclear"));
        speccodesclearS = speccodesclearS.replaceAll("''","");
        speccodesclearS = speccodesclearS.replaceAll("`","'");
        if (speccodesclearS.startsWith(",")) speccodesclearS = speccodesclearS.substring(1);
        speccodesclearS = StringUtil.formatCSV(speccodesclearS);


        String curryrS = inHM.get("curryear").toString();
        String newyrS = inHM.get("newyear").toString();
        String CurrentDistrictS = inHM.get("district").toString();
        String fromschS = inHM.get("fromschool").toString();
        String toschS = inHM.get("toschool").toString();
        String gradeListS = inHM.get("gradelist").toString();

        curryrS = StringUtil.scrub(curryrS); newyrS = StringUtil.scrub(newyrS);
        CurrentDistrictS = StringUtil.scrub(CurrentDistrictS); fromschS = StringUtil.scrub(fromschS);
        toschS = StringUtil.scrub(toschS); gradeListS = StringUtil.scrub(gradeListS);
        try {
            if (!gradeListS.equals("")) {
                gradeListS = gradeListS.replaceAll("'", "");
                gradeListS = gradeListS.replaceAll("`", "");
                gradeListS = StringUtil.formatCSV(gradeListS);
            }
        }
        catch (Exception parsegds) {
            parsegds.printStackTrace();
            miscLogFile.logStackTrace(lognameS,"Student feeder (problem parsing the student grades selected for processing in the rollup method)",
                    parsegds.getMessage(),parsegds.getStackTrace());
        }
        // The sending students are read again with the same filters the grid used, and
        // insertFeederStuRecord searches this set for each chosen id.
        PamsData sPD = getResultSet(curryrS,CurrentDistrictS,fromschS,gradeListS,toschS,matchNextSchoolOnlyBool,dlink,lognameS);
        java.sql.ResultSet sendingRS = null;
        try {
            if (sPD != null && sPD.getRowCount() > 0) {
                java.util.Vector pdV = sPD.get_ROWS();
                String errS = pdV.elementAt(1).toString();
                if (errS == null) errS = "";
                errS = errS.trim();
                if (!errS.equals("")) {
                    headV = new java.util.Vector(1,1);
                    dataV = new java.util.Vector(1,1);
                    headV.addElement("filler");
                    headV.addElement("stuserr");
                    headV.addElement("noval");
                    dataV.addElement(new java.util.Vector(1,1));
                    dataV.addElement(errS);
                    dataV.addElement("");
                    return new PamsData(headV,dataV);
                }
                try {
                    sendingRS = (java.sql.ResultSet) pdV.elementAt(0);
                }
                catch (Exception gsend) {
                    gsend.printStackTrace();
                    System.out.println("PROBLEM GETTING sendingRS from element 0");
                }
            }
        }
        catch (Exception testrs) {
            testrs.printStackTrace();
            miscLogFile.logStackTrace(lognameS,"Student feeder (problem testing for selected students in the resultset)",
                    testrs.getMessage(),testrs.getStackTrace());
        }

        // Students are handled in the HashMap's key order, which is unspecified. Blank keys are
        // skipped.
        Iterator stuIT = stuinfoHM.keySet().iterator();
        try {
          while (stuIT.hasNext()) {
            String tmpsidnoS = StringUtil.scrub(stuIT.next().toString());
            if (!tmpsidnoS.equals("")) {
              java.util.Vector sinfoV = (java.util.Vector) stuinfoHM.get(tmpsidnoS);
              String currstugradeS = StringUtil.scrub(sinfoV.elementAt(0).toString());
              String newstugradeS  = StringUtil.scrub(sinfoV.elementAt(1).toString());

              java.sql.ResultSet tRS = null;
              try {
                tRS = fetchStudentRecord(newyrS,CurrentDistrictS,toschS,tmpsidnoS,dlink);
              }
              catch (Exception testexistingstu) {
                testexistingstu.printStackTrace();
                miscLogFile.logStackTrace(lognameS,"Student feeder (tried to fetch a student record for tmpsidnoS:  " + tmpsidnoS + ")",
                  testexistingstu.getMessage(),testexistingstu.getStackTrace());
              }
              boolean stuexistsBool = true;
              try {
                // A null result set from a failed lookup counts as not existing, so the student is
                // inserted.
                if (tRS == null || !tRS.first()) stuexistsBool = false;
              }
              catch (Exception teststuRS) {
                teststuRS.printStackTrace();
                miscLogFile.logStackTrace(lognameS,"Student feeder (problem testing for records found for tmpsidnoS:  " + tmpsidnoS + ")",
                  teststuRS.getMessage(),teststuRS.getStackTrace());
              }
              // Closing a null tRS throws, and the empty catch ignores it.
              try { tRS.close(); tRS = null; }
              catch (Exception e) { }


              boolean deletedOkBool = true;
              if (stuexistsBool) {
                if (!matchSidnoBool) {
                  // the student already exists in the new school and is not to be replaced, skip it
                  nextstusV = removeStuFromNextV(tmpsidnoS,nextstusV);

                  continue;
                }

                try {
                  // The existing row is deleted before the new insert. A failed delete is logged
                  // and the insert still runs. If the insert then fails, the student has no row in
                  // the receiving school for the new year.
                  deleteStu0001RecBySid(newyrS,CurrentDistrictS,toschS,tmpsidnoS,dlink);
                }
                catch (Exception delexistingstu) {
                  deletedOkBool = false;
                  delexistingstu.printStackTrace();
                  miscLogFile.logStackTrace(lognameS,"Student feeder (problem deleting an existing student record for tmpsidnoS:  " + tmpsidnoS + ")",
                    delexistingstu.getMessage(),delexistingstu.getStackTrace());
                }
              }

              String stublknoS = "";
              try {
                // The block number is read from the receiving school's schedule for the new year.
                // A failure leaves it empty, and the insert writes it as null.
                stublknoS = getSchedStuBlockNum(tmpsidnoS,newyrS,CurrentDistrictS,toschS,dlink);
              }
              catch (Exception getsblkno) {
                getsblkno.printStackTrace();
                miscLogFile.logStackTrace(lognameS,"Student feeder (problem getting the block number for student while rolling the students)...sidno is:  " +
                  tmpsidnoS,getsblkno.getMessage(),getsblkno.getStackTrace());
              }
              if (stublknoS == null) stublknoS = ""; stublknoS = stublknoS.trim();

              // The sending year and school are passed as the values written to stchar6 and
              // stchar8. The empty Vector means no column is left out for being absent from
              // stu0001.
              String mymsgS = insertFeederStuRecord("",sendingRS,tmpsidnoS,new java.util.Vector(1,1),toschS,newyrS,
                curryrS,fromschS,currDateS,currtime,CurrentDistrictS,
                newstugradeS,stublknoS,clearBusBool,currDateS,option3codesV,dlink,false,false,
                curryrS,dlink,lognameS,seleDateS,selEntryCodeS,cspedBool,speccodesclearS);
              if (mymsgS == null) mymsgS = ""; mymsgS = mymsgS.trim();
              if (!mymsgS.equals("")) {
                String msgS = "";
                // "toolong" is turned into readable text; any other non-empty return is shown as
                // it is.
                if (mymsgS.equals("toolong")) msgS = "The 'sql' statement is too long.";
                else msgS = mymsgS;

                if (!msgS.equals("") && errmsgNdxI > -1) {
                  nextstusV = setErrorMessageInStuVector(tmpsidnoS,msgS,nextstusV,errmsgNdxI);
                }
                // A failed student stays in the grid list with its message and is not counted as
                // moved.
                continue;
              }

              stusmovedI += 1;


              nextstusV = removeStuFromNextV(tmpsidnoS,nextstusV);
            }
          }

          // save the run information for undo
          boolean writeToAuditBool = false;
          // The audit entry is written once, after the loop, as a roll, so the stored record gets
          // this run while keeping the previous undo half.
          if (inHM.containsKey("writeToAuditBool"))
            writeToAuditBool = java.lang.Boolean.parseBoolean(StringUtil.scrub(inHM.get("writeToAuditBool").toString()));
          if (writeToAuditBool) {
            try {
              HashMap rHM = new HashMap();
              rHM.put("runtype","roll");
              rHM.put("fromyear",curryrS);
              rHM.put("toyear",newyrS);
              rHM.put("district",CurrentDistrictS);
              rHM.put("fromschool",fromschS);
              rHM.put("school",toschS);
              rHM.put("cat",StringUtil.scrub((String) inHM.get("cat")));
              rHM.put("auditrunprogname",StringUtil.scrub((String) inHM.get("auditrunprogname")));
              rHM.put("logname",lognameS);
              rHM.put("progversion",StringUtil.scrub((String) inHM.get("progversion")));
              rHM.put("permissions",permS);
              saveLastRunInfo(rHM,dlink,null);
            }
            catch (Exception e) { e.printStackTrace(); }
          }

        }
        catch (Exception procstu) {
          procstu.printStackTrace();
          miscLogFile.logStackTrace(lognameS,"Student feeder (processing the selected students in method 'rollStudentRecords')",
            procstu.getMessage(),procstu.getStackTrace());
        }
      }
      catch (Exception rollstus) {
        rollstus.printStackTrace();
        miscLogFile.logStackTrace(lognameS,"Student feeder (processing the selected students in method 'rollStudentRecords' - method handler)",
          rollstus.getMessage(),rollstus.getStackTrace());
      }
      // remove the students that were not selected for moving
      try {
        // The loop walks a copy because each removeStuFromNextV call returns a new list that
        // replaces nextstusV, while the copy's indexes stay fixed. Rows are dropped when their id
        // was not chosen or their flag at index 0 is not true. After this pass the list holds
        // mainly chosen students whose insert failed.
        java.util.Vector tnextstusV = (java.util.Vector) nextstusV.clone();
        for (int nI = 0; nI < tnextstusV.size(); nI++) {
          java.util.Vector tV = (java.util.Vector) tnextstusV.elementAt(nI);
          if (tV == null) tV = new java.util.Vector(1,1);
          if (tV.size() > 0) {
            boolean selectedB = false;
            try { selectedB = java.lang.Boolean.parseBoolean(tV.elementAt(0).toString()); }
            catch (Exception e) { e.printStackTrace(); }
            String tsidnoS = tV.elementAt(2).toString();
            if (tsidnoS == null) tsidnoS = ""; tsidnoS = tsidnoS.trim();
            if (!stuinfoHM.containsKey(tsidnoS) || !selectedB) {
              nextstusV = removeStuFromNextV(tsidnoS,nextstusV);
            }
          }
        }
      }
      catch (Exception remstus) {
        remstus.printStackTrace();
        miscLogFile.logStackTrace(lognameS,"Student feeder (error removing students not selected for moving from vector " +
          "nextstusV in method 'rollStudentRecords' - method handler)",remstus.getMessage(),remstus.getStackTrace());
      }

      // Result shape: the headers are the grid headers, "" and "moved count", and the data is the
      // remaining rows, "" and the moved count as a string.
      headV.addElement((java.util.Vector) nheadersV.clone());
      headV.addElement("");
        headV.addElement("moved count");
      dataV.addElement((java.util.Vector) nextstusV.clone());
      dataV.addElement("");

     dataV.addElement(String.valueOf(stusmovedI));
      return new PamsData((java.util.Vector) headV.clone(),(java.util.Vector) dataV.clone());
    }
    //rollStudentRecords method





    public java.util.Vector getManVector(String indexS) throws Exception {
      // Reads a manual index through manReader and returns an empty list instead of null.
      manReader mr = new manReader();
      java.util.Vector infoV = mr.getVector(indexS);
      mr = null;
      if (infoV == null) infoV = new java.util.Vector(1,1);
      return infoV;
    }

    /**
     * Returns a copy of the grid list without any row whose index 2 equals the id. The scan
     * repeats until no match is left, so duplicate rows for one id are all removed. The copy is
     * shallow, so the row Vectors are shared with the input list. An empty id returns the copy
     * unchanged.
     */
    private java.util.Vector removeStuFromNextV(String rsidnoS,java.util.Vector nextstusV) {
      java.util.Vector retV = (java.util.Vector) nextstusV.clone();
      if (retV != null && retV.size() > 0) {
        if (rsidnoS == null) rsidnoS = ""; rsidnoS = rsidnoS.trim();
        if (!rsidnoS.equals("")) {
          try {
            boolean hasStudentBool = true;
            do {
              boolean foundStuBool = false;
              for (int nI = 0; nI < retV.size(); nI++) {
                java.util.Vector tV = (java.util.Vector) retV.elementAt(nI);
                if (tV == null) tV = new java.util.Vector(1,1);
                if (tV.size() > 0) {
                  String tsidnoS = tV.elementAt(2).toString();
                  if (tsidnoS == null) tsidnoS = ""; tsidnoS = tsidnoS.trim();
                  if (tsidnoS.equals(rsidnoS)) {
                    foundStuBool = true;
                    retV.removeElementAt(nI);
                    break;
                  }
                }
              }
              if (!foundStuBool) hasStudentBool = false;
            }
            while (hasStudentBool);
            return retV;
          }
          catch (Exception rstu) { rstu.printStackTrace(); }
        }
      }
      return retV;
    }
    // end removeStuFromNextV

    private java.util.Vector setErrorMessageInStuVector(String rsidnoS,String messageS,java.util.Vector nextstusV,int errmsgNdxI) {
      // Writes the message into column errmsgNdxI of every row whose index 2 equals the id.
      // Vector.clone is shallow, so the rows being changed are the same objects the caller's list
      // holds.
      java.util.Vector retV = (java.util.Vector) nextstusV.clone();
      if (retV != null && retV.size() > 0) {
        if (rsidnoS == null) rsidnoS = ""; rsidnoS = rsidnoS.trim();
        if (messageS == null) messageS = ""; messageS = messageS.trim();

        if (!rsidnoS.equals("") && !messageS.equals("")) {
          try {
            for (int nI = 0; nI < retV.size(); nI++) {
              java.util.Vector tV = (java.util.Vector) retV.elementAt(nI);
              if (tV == null) tV = new java.util.Vector(1,1);
              if (tV.size() > 0) {
                String tsidnoS = tV.elementAt(2).toString();
                if (tsidnoS == null) tsidnoS = ""; tsidnoS = tsidnoS.trim();
                if (tsidnoS.equals(rsidnoS)) tV.setElementAt(messageS,errmsgNdxI);
              }
            }
          }
          catch (Exception rstu) {  rstu.printStackTrace(); }
        }
      }
      return retV;
    }
    // end setErrorMessageInStuVector


    public boolean testPrekTransfer(java.sql.ResultSet stuRS, HashMap uptransHM) throws Exception {
      // Allows a pre-k transfer only if none of stspec0 to stspec9 maps in uptransHM to a value
      // other than true; codes absent from the map do not block it. For example, with X mapped to
      // false, a student whose stspec3 is X is not transferred. An empty map, a null row or a read
      // error allows the transfer.
      if (uptransHM != null && uptransHM.size() > 0 && stuRS != null) {
        try {
          String sp0S = StringUtil.scrub(stuRS.getString("stspec0"));
          String sp1S = StringUtil.scrub(stuRS.getString("stspec1"));
          String sp2S = StringUtil.scrub(stuRS.getString("stspec2"));
          String sp3S = StringUtil.scrub(stuRS.getString("stspec3"));
          String sp4S = StringUtil.scrub(stuRS.getString("stspec4"));
          String sp5S = StringUtil.scrub(stuRS.getString("stspec5"));
          String sp6S = StringUtil.scrub(stuRS.getString("stspec6"));
          String sp7S = StringUtil.scrub(stuRS.getString("stspec7"));
          String sp8S = StringUtil.scrub(stuRS.getString("stspec8"));
          String sp9S = StringUtil.scrub(stuRS.getString("stspec9"));

          if (!testPrekUpgradeTransferCode(sp0S,uptransHM)) return false;
          if (!testPrekUpgradeTransferCode(sp1S,uptransHM)) return false;
          if (!testPrekUpgradeTransferCode(sp2S,uptransHM)) return false;
          if (!testPrekUpgradeTransferCode(sp3S,uptransHM)) return false;
          if (!testPrekUpgradeTransferCode(sp4S,uptransHM)) return false;
          if (!testPrekUpgradeTransferCode(sp5S,uptransHM)) return false;
          if (!testPrekUpgradeTransferCode(sp6S,uptransHM)) return false;
          if (!testPrekUpgradeTransferCode(sp7S,uptransHM)) return false;
          if (!testPrekUpgradeTransferCode(sp8S,uptransHM)) return false;
          // After the first nine codes have passed, the result is simply the outcome for stspec9.
          if (testPrekUpgradeTransferCode(sp9S,uptransHM)) return true;
          return false;
        }
        catch (Exception testtrans) {
          testtrans.printStackTrace();
          return true;
        }
      }
      return true;
    }
    // end testPrekTransfer

    public boolean testPrekUpgradeGrade(java.sql.ResultSet stuRS, HashMap upgdHM) throws Exception {

      // Applies the same rule as testPrekTransfer to upgdHM: any stspec code mapped to something
      // other than true keeps the pre-k student's grade.
      if (upgdHM != null && upgdHM.size() > 0 && stuRS != null) {
        try {
          String sp0S = StringUtil.scrub(stuRS.getString("stspec0"));
          String sp1S = StringUtil.scrub(stuRS.getString("stspec1"));
          String sp2S = StringUtil.scrub(stuRS.getString("stspec2"));
          String sp3S = StringUtil.scrub(stuRS.getString("stspec3"));
          String sp4S = StringUtil.scrub(stuRS.getString("stspec4"));
          String sp5S = StringUtil.scrub(stuRS.getString("stspec5"));
          String sp6S = StringUtil.scrub(stuRS.getString("stspec6"));
          String sp7S = StringUtil.scrub(stuRS.getString("stspec7"));
          String sp8S = StringUtil.scrub(stuRS.getString("stspec8"));
          String sp9S = StringUtil.scrub(stuRS.getString("stspec9"));

          if (!testPrekUpgradeTransferCode(sp0S,upgdHM)) return false;
          if (!testPrekUpgradeTransferCode(sp1S,upgdHM)) return false;
          if (!testPrekUpgradeTransferCode(sp2S,upgdHM)) return false;
          if (!testPrekUpgradeTransferCode(sp3S,upgdHM)) return false;
          if (!testPrekUpgradeTransferCode(sp4S,upgdHM)) return false;
          if (!testPrekUpgradeTransferCode(sp5S,upgdHM)) return false;
          if (!testPrekUpgradeTransferCode(sp6S,upgdHM)) return false;
          if (!testPrekUpgradeTransferCode(sp7S,upgdHM)) return false;
          if (!testPrekUpgradeTransferCode(sp8S,upgdHM)) return false;
          if (testPrekUpgradeTransferCode(sp9S,upgdHM)) return true;
          return false;
        }
        catch (Exception testtrans) {
          testtrans.printStackTrace();
          return true;
        }
      }
      return true;
    }
    // end testPrekUpgradeGrade


    public boolean testPrekUpgradeTransferCode(String speccdS,java.util.HashMap upgradetransHM) throws Exception {
      // Returns false only when the code is a key whose value, trimmed, is not exactly true.
      // Absent keys, and a null map (whose exception is caught), return true.
      boolean upgradeBool = true;
      try {
        if (upgradetransHM.containsKey(speccdS)) {
          String transferS = upgradetransHM.get(speccdS).toString();
          if (transferS == null) transferS = "";
          transferS = transferS.trim();
          if (!transferS.equals("true")) upgradeBool = false;
        }
      }
      catch (Exception transt) { transt.printStackTrace(); }
      return upgradeBool;
    }
    //end testPrekUpgradeTransferCode



    public PamsData deleteFeederRecords(HashMap inHM,PCLDataLink dlink) throws Exception {

        // Undoes a roll by deleting the stu0001 rows in the receiving year, school and district
        // whose stchar6 is "MERG" plus the sending year and whose stchar8 is the sending school.
        // The delete can be limited to grades and can spare students who have a leave date. When
        // 08 is among the grades, merged transcript rows for grade 08 are also removed, and an
        // undo audit entry can be written.
        java.util.Vector headV = new java.util.Vector(1,1);
        java.util.Vector dataV = new java.util.Vector(1,1);


        String lognameS = "";
        // permission test
        // only RW may delete the records,
        //  any other permission causes a return with a message saying they don't have permission
        String permS = "NA";
        try {
          if (inHM.containsKey("permissions")) permS = inHM.get("permissions").toString();
          permS = StringUtil.scrub(permS);
          if (!permS.equals("RW")) {
            headV.addElement("filler");
            headV.addElement("permerr");
            headV.addElement("newperm");
            dataV.addElement("");
            dataV.addElement("You do not have permission to delete records.");
            dataV.addElement(permS);
            return new PamsData(headV,dataV);
          }
        }
        catch (Exception cperm) {
          cperm.printStackTrace();
        }


        lognameS = inHM.get("logname").toString();
        lognameS = StringUtil.scrub(lognameS);
        String CurrentYear = inHM.get("curryr").toString();
        String CurrSchool = inHM.get("currsch").toString();
        String newYear = inHM.get("newyr").toString();
        String SchoolNum = inHM.get("newschool").toString();
        String CurrentDistrictS = inHM.get("district").toString();
        String gradeListS = inHM.get("gradeList").toString();

        CurrentYear = StringUtil.scrub(CurrentYear); CurrSchool = StringUtil.scrub(CurrSchool);
        newYear = StringUtil.scrub(newYear); SchoolNum = StringUtil.scrub(SchoolNum);
        CurrentDistrictS = StringUtil.scrub(CurrentDistrictS); gradeListS = StringUtil.scrub(gradeListS);
        if (!gradeListS.equals("")) {
            gradeListS = gradeListS.replaceAll("\'", "");
            gradeListS = gradeListS.replaceAll("`", "");
            gradeListS = StringUtil.formatCSV(gradeListS);
        }
        // With keepExited set, only rows whose stldate is null are deleted, so students who have
        // any leave date remain.
        boolean keepExitedBool = java.lang.Boolean.parseBoolean(inHM.get("keepExited").toString());

        try{

          String Merge = "MERG" + CurrentYear;
          String Delete = "DELETE FROM stu0001 WHERE stchar6 = ? " +
              "and stchar8 = ? " +
              "and styear=? " +
              "and stschool=? ";
          Delete += " and stdistrict = ? ";
          java.util.Vector gradesV = new java.util.Vector(1,1);
          if (!gradeListS.equals("")) {
              gradesV = splitGradeList(gradeListS);
              // Grade placeholders follow the five fixed ones, so the first grade binds to index
              // 6.
              Delete += " and stgrade in (" + gradePlaceholders(gradesV.size()) + ") ";
          }
          if (keepExitedBool) Delete += " and stldate is null ";
          try {
              java.sql.PreparedStatement dPS = dlink.prepareStatement(Delete,false);
              dPS.setString(1,Merge.trim());
              dPS.setString(2,CurrSchool);
              dPS.setString(3,newYear);
              dPS.setString(4,SchoolNum);
              dPS.setString(5,CurrentDistrictS);
              for (int gI = 0; gI < gradesV.size(); gI++) {
                  dPS.setString(6 + gI,gradesV.elementAt(gI).toString());
              }
              dPS.executeUpdate();

            boolean writeToAuditBool = false;
            if (inHM.containsKey("writeToAuditBool"))
              writeToAuditBool = java.lang.Boolean.parseBoolean(StringUtil.scrub(inHM.get("writeToAuditBool").toString()));
            // The audit entry is written right after the student delete and before the transcript
            // delete, so a later transcript failure still leaves the undo recorded.
            if (writeToAuditBool) {
              try {
                HashMap rHM = new HashMap();
                rHM.put("runtype","undo");
                rHM.put("fromyear",CurrentYear);
                rHM.put("toyear",newYear);
                rHM.put("district",CurrentDistrictS);
                rHM.put("fromschool",CurrSchool);
                rHM.put("school",SchoolNum);
                rHM.put("cat",StringUtil.scrub((String) inHM.get("cat")));
                rHM.put("auditrunprogname",StringUtil.scrub((String) inHM.get("auditrunprogname")));
                rHM.put("logname",StringUtil.scrub((String) inHM.get("logname")));
                rHM.put("progversion",StringUtil.scrub((String) inHM.get("progversion")));
                rHM.put("permissions",permS);
                saveLastRunInfo(rHM,dlink,null);
              }
              catch (Exception e) { e.printStackTrace(); }
            }


            // also delete the previously merged grade 08 transcript records
            try {
                // The test runs on the formatted list text, so any grade list naming 08 triggers
                // the transcript cleanup for the sending school and year.
                if (gradeListS.contains("08")) {
                    deleteFromTscriptNoSid(CurrentYear,CurrentDistrictS,CurrSchool,"08",dlink);
                }
            }
            catch(Exception deltscrpt) {
                deltscrpt.printStackTrace();
                miscLogFile.logStackTrace(lognameS,"Student feeder (method deleteFeederRecords...problem deleting the previously merged transcript records)",
                    deltscrpt.getMessage(),deltscrpt.getStackTrace());
                headV.addElement("");
                headV.addElement("tscripterr");
                headV.addElement("");
                dataV.addElement("");
                dataV.addElement("Problem deleting previously merged transcript records.  ERROR:  " + deltscrpt.getMessage());
                dataV.addElement("");
                return new PamsData(headV,dataV);
            }
          }
          catch(Exception delrecs) {
              delrecs.printStackTrace();
              miscLogFile.logStackTrace(lognameS,"Student feeder (method deleteFeederRecords...problem deleting the previously merged records)",
                  delrecs.getMessage(),delrecs.getStackTrace());

              headV.addElement("");
              headV.addElement("delerr");
              headV.addElement("");
              dataV.addElement("");
              dataV.addElement("Problem deleting previously merged student master records.  ERROR:  " + delrecs.getMessage());
              dataV.addElement("");
              return new PamsData(headV,dataV);
          }
        }
        catch(Exception delrecs) {
            delrecs.printStackTrace();

            miscLogFile.logStackTrace(lognameS,"Student feeder (method deleteFeederRecords...problem deleting the records)",
                delrecs.getMessage(),delrecs.getStackTrace());
            headV.addElement("");
            headV.addElement("delerr");
            headV.addElement("");
            dataV.addElement("");
            dataV.addElement("The program was unable to delete the previously merged records.  ERROR:  " + delrecs.getMessage());
            dataV.addElement("");
            return new PamsData(headV,dataV);
        }

        headV.addElement("");
        headV.addElement("delok");
        headV.addElement("");
        dataV.addElement("");
        dataV.addElement("The records previously merged from school " + CurrSchool + " have been deleted.");
        dataV.addElement("");
        return new PamsData((java.util.Vector) headV.clone(),(java.util.Vector) dataV.clone());
    }
    // end deleteFeederRecords method



    /**
     * ********************************************************************
     * ********************************************************************
     * ********************** getLastRunInfo **********************************
     * ********************************************************************
     * ********************************************************************
     */
    public PamsData getLastRunInfo(HashMap param, PCLDataLink dlink, secAdd SA) {
        // Reads the newest audit row for the district, school, program category and program name,
        // and splits its aumessage, stored as a run part, ^, then an undo part. The returned row
        // vector has a fixed order that saveLastRunInfo reads by position: 0 run display text, 1
        // undo display text, 2 audit recnum, 3 raw run part, 4 raw undo part, 5 combined display
        // text. Every failure leads to the text saying both parts are not available, and the
        // vector is still returned.
        PamsData runPD = new PamsData();
        String runinfoS = "";
        String undoinfoS = "";
        String allinfoS = "";
        String recnumS = "";
        String rundataS = "";
        String undodataS = "";
        try {
            String districtS = StringUtil.scrub((String) param.get("district"));
            String schoolS = StringUtil.scrub((String) param.get("school"));
            String progcatS = StringUtil.scrub((String) param.get("cat"));
            String runprognameS = StringUtil.scrub((String) param.get("auditrunprogname"));
            String StLastRun = StringUtil.scrub((String) param.get("StLastRun"));
            String StLastUndo = StringUtil.scrub((String) param.get("StLastUndo"));

            // only get the last audit record in case more than one was added
            String selS = "select recnum,aumessage from audit where audistrict=? and auschool=? and auprog_cat=? and auprog_name=? order by audate desc";

            PreparedStatement aPS = dlink.prepareStatement(selS, true);
            aPS.setString(1, districtS);
            aPS.setString(2, schoolS);
            aPS.setString(3, progcatS);
            aPS.setString(4, runprognameS);
            ResultSet aRS = aPS.executeQuery();

            if (aRS != null) {
                if (aRS.first()) {
                    String infoS = StringUtil.scrub(aRS.getString("aumessage"));
                    recnumS = StringUtil.scrub(aRS.getString("recnum"));

                    // A part is formatted only when its comma token count equals expectedTokCntI;
                    // any other part is reported as not available.
                    int expectedTokCntI = 4;
                    if (!infoS.equals("")) {
                        try {
                            // stored as runinfo^undoinfo
                            // where runinfo and undoinfo are stored as datetime,user,fromschool,fromyear,toyear
                            for (int t = 0; t < 2; t++) {
                                String rtypeS = StLastRun;
                                if (t == 1) rtypeS = StLastUndo;
                                String rinfoS = "";
                                // A message without ^ makes indexOf return -1, so substring
                                // throws. The catch clears allinfoS, and the not-available text is
                                // used instead.
                                if (t == 0) rinfoS = infoS.substring(0, infoS.indexOf("^"));
                                else if (t == 1) rinfoS = infoS.substring(infoS.indexOf("^") + 1);
                                PCLPamsTokenizer ptok = new PCLPamsTokenizer(rinfoS, ",");
                                int tokcntI = ptok.countTokens();

                                if (tokcntI == expectedTokCntI) {
                                    String timeS = StringUtil.scrub(ptok.nextToken());
                                    String whoS = StringUtil.scrub(ptok.nextToken());
                                    String fromschoolS = StringUtil.scrub(ptok.nextToken());
                                    String fromyrS = StringUtil.scrub(ptok.nextToken());
                                    String toyrS = StringUtil.scrub(ptok.nextToken());
                                    // The display line names the receiving school from the
                                    // request, since the stored part holds only the sending
                                    // school.
                                    String oinfoS = rtypeS + ": " + timeS + "   Who: " + whoS +
                                            "   Sch: " + fromschoolS + " To " + schoolS +
                                            "   Yrs: " + fromyrS + " To " + toyrS;
                                    if (t == 0) {
                                        runinfoS = oinfoS;
                                        rundataS = rinfoS;
                                    } else if (t == 1) {
                                        undoinfoS = oinfoS;
                                        undodataS = rinfoS;
                                    }
                                    if (t > 0) allinfoS += "  ";
                                    allinfoS += oinfoS;
                                } else {
                                    if (t > 0) allinfoS += "  ";
                                    allinfoS += rtypeS + ": (not available)";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            allinfoS = "";
                        }

                    }

                    if (allinfoS.equals("")) {
                        allinfoS = "Last run: (not available)  Last undo: (not available)";
                    }
                } else
                    allinfoS = "Last run: (not available)  Last undo: (not available)";
            } else
                allinfoS = "Last run: (not available)  Last undo: (not available)";

            try {
                aRS.close();
                aRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                aPS.close();
                aPS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            allinfoS = "Last run: (not available)  Last undo: (not available)";
            e.printStackTrace();
            if (SA != null)
                miscLogFile.logStackTrace(SA.getUserName(), "scFeederProgLogic.getLastRunInfo", e.getMessage() + "  Problem getting the last run information for the student master feeder program.", e.getStackTrace());
        }
        try {
            runinfoS = StringUtil.scrub(runinfoS);
            undoinfoS = StringUtil.scrub(undoinfoS);
            allinfoS = StringUtil.scrub(allinfoS);
            recnumS = StringUtil.scrub(recnumS);
            rundataS = StringUtil.scrub(rundataS);
            undodataS = StringUtil.scrub(undodataS);
            java.util.Vector infoV = new java.util.Vector(1, 1);
            infoV.addElement(runinfoS);
            infoV.addElement(undoinfoS);
            infoV.addElement(recnumS);
            infoV.addElement(rundataS);
            infoV.addElement(undodataS);
            infoV.addElement(allinfoS);
            runPD.set_ROWS((java.util.Vector) infoV.clone());
            infoV = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null)
                miscLogFile.logStackTrace(SA.getUserName(), "scFeederProgLogic.getLastRunInfo", e.getMessage() + "  Problem storing the last run information for the student master feeder program.", e.getStackTrace());
        }
        return runPD;
    }
    // getLastRunInfo method


    /**
     * ********************************************************************
     * ********************************************************************
     * ********************** saveLastRunInfo **********************************
     * ********************************************************************
     * ********************************************************************
     */
    public PamsData saveLastRunInfo(HashMap param, PCLDataLink dlink, secAdd SA) {
        // Keeps one audit row per district, school, category and program. It reads the current row
        // through getLastRunInfo, replaces the run half for a roll or the undo half for an undo,
        // and keeps the other half. For example, a roll with a stored undo part U writes
        // datetime,user,fromschool,fromyear,toyear^U. With no stored recnum, or recnum 0, a new
        // row is inserted; otherwise that row is updated by recnum.
        PamsData runPD = new PamsData();
        String errorS = "";
        try {
            String typeS = StringUtil.scrub((String) param.get("runtype"));
            String fromyearS = StringUtil.scrub((String) param.get("fromyear"));
            String toyearS = StringUtil.scrub((String) param.get("toyear"));
            String districtS = StringUtil.scrub((String) param.get("district"));
            String fromschoolS = StringUtil.scrub((String) param.get("fromschool"));
            String schoolS = StringUtil.scrub((String) param.get("school"));
            String progcatS = StringUtil.scrub((String) param.get("cat"));
            String runprognameS = StringUtil.scrub((String) param.get("auditrunprogname"));
            String userS = StringUtil.scrub((String) param.get("logname"));
            String permS = StringUtil.scrub((String) param.get("permissions"));
            try {
                // The login is cut to its first 15 characters before it is stored.
                if (!userS.equals("") && userS.length() > 15) userS = userS.substring(0, 15);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // get the host name and ip address
            String hostnameS = "";
            String ipaddressS = "";
            String javaversion = "";
            String jpamsversion = StringUtil.scrub((String) param.get("progversion"));

            try {
                javaversion = StringUtil.scrub(System.getProperty("java.version"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The local host name and address go into the audit row, as does the Java version read
            // above; each is left empty when it cannot be read.
            try {
                java.net.InetAddress localaddr = java.net.InetAddress.getLocalHost();
                ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
                hostnameS = StringUtil.scrub(localaddr.getHostName());
                localaddr = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String runinfoS = "";
            String undoinfoS = "";
            String recnumS = "";
            try {
                HashMap hm = new HashMap();
                hm.put("district", districtS);
                hm.put("school", schoolS);
                hm.put("cat", progcatS);
                hm.put("auditrunprogname", runprognameS);
                // The lookup map carries only the four key fields, so only the raw parts at
                // indexes 3 and 4 and the recnum at index 2 of the result are used here.
                PamsData result = getLastRunInfo(hm, dlink, SA);
                try {
                    if (result != null && result.getRowCount() > 0) {
                        runinfoS = StringUtil.scrub(result.get_ROWS().elementAt(3).toString());
                        undoinfoS = StringUtil.scrub(result.get_ROWS().elementAt(4).toString());
                        recnumS = StringUtil.scrub(result.get_ROWS().elementAt(2).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SA != null)
                        miscLogFile.logStackTrace(SA.getUserName(), "scFeederProgLogic.saveLastRunInfo", e.getMessage() + "  Problem getting results of last run.", e.getStackTrace());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (SA != null)
                    miscLogFile.logStackTrace(SA.getUserName(), "scFeederProgLogic.saveLastRunInfo", e.getMessage() + "  Unable to get the results of last run.", e.getStackTrace());
            }
            // The stored timestamp uses the 24-hour pattern yyyy-MM-dd HH:mm:ss, unlike the
            // 12-hour times used elsewhere in this class.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("mm/dd/yyyy HH:mm:ss");
            String datetimeS = sdf.format(new java.util.Date());

            String omsgS = datetimeS + "," + userS + "," + fromschoolS + "," + fromyearS + "," + toyearS;
            String Message = "";
            // Any runtype other than roll or undo leaves Message empty, and the empty text is
            // stored.
            if (typeS.equals("roll")) Message = omsgS + "^" + undoinfoS;
            else if (typeS.equals("undo")) Message = runinfoS + "^" + omsgS;

            // An empty or 0 recnum means no audit row was found, so a new row is inserted.
            if (recnumS.equals("") || recnumS.equals("0")) {
                try {
                    String selS = "insert into audit (audate, audistrict, auschool, aulogin, auprog_cat, auprog_name, auprog_perm, auhost_name, auhost_ip, aumessage, aujavaversion, aujpamsversion) VALUES ('" + sdf.format(new java.util.Date()) + "', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    PreparedStatement iPS = dlink.prepareStatement(selS, true);
                    iPS.setString(1, districtS);
                    iPS.setString(2, schoolS);
                    iPS.setString(3, userS);
                    iPS.setString(4, progcatS);
                    iPS.setString(5, runprognameS);
                    iPS.setString(6, permS);
                    iPS.setString(7, hostnameS);
                    iPS.setString(8, ipaddressS);
                    iPS.setString(9, Message);
                    iPS.setString(10, javaversion);
                    iPS.setString(11, jpamsversion);
                    iPS.executeUpdate();
                } catch (Exception e) {
                    // Failures are logged only when a secAdd is given. The roll and undo callers
                    // pass null, so for them a failed insert or update here leaves no record.
                    if (SA != null)
                        miscLogFile.logStackTrace(SA.getUserName(), "scFeederProgLogic.saveLastRunInfo", e.getMessage() + "  Unable to insert a record.", e.getStackTrace());
                }
            } else {
                try {
                    String upS = "update audit set audate='" + sdf.format(new java.util.Date()) + "', " + "aulogin=?, auprog_perm=?, auhost_name=?, auhost_ip='" + ipaddressS + "', aumessage=? " + ", aujavaversion=?, aujpamsversion=? " + "where recnum=?";
                    PreparedStatement uPS = dlink.prepareStatement(upS, false);
                    uPS.setString(1, userS);
                    uPS.setString(2, permS);
                    uPS.setString(3, hostnameS);
                    uPS.setString(4, Message);
                    uPS.setString(5, javaversion);
                    uPS.setString(6, jpamsversion);
                    uPS.setInt(7, Integer.parseInt(recnumS));
                    uPS.executeUpdate();
                    try {
                        uPS.close();
                        uPS = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SA != null)
                        miscLogFile.logStackTrace(SA.getUserName(), "scFeederProgLogic.saveLastRunInfo", e.getMessage() + "  Unable to update a record.", e.getStackTrace());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null)
                miscLogFile.logStackTrace(SA.getUserName(), "scFeederProgLogic.getLastRunInfo", e.getMessage() + "  Problem saving the student master feeder program run information.", e.getStackTrace());
        }

        // The result holds a single row element carrying errorS.
        try {
            java.util.Vector infoV = new java.util.Vector(1, 1);
            infoV.addElement(errorS);
            runPD.set_ROWS((java.util.Vector) infoV.clone());
            infoV = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (SA != null)
                miscLogFile.logStackTrace(SA.getUserName(), "scFeederProgLogic.getLastRunInfo", e.getMessage() + "  Problem storing the last run information for the student master feeder program.", e.getStackTrace());
        }
        return runPD;
    }
    // saveLastRunInfo method


}
