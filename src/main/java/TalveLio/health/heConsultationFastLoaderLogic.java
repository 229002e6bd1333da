/*
 * Reads school health consultations and staff positions from the database and turns them into rows
 * of Vectors for Swing tables, alongside header lists, grade and code choice lists, and two
 * updates that set a diagnosis code or a nurse on one consultation record. The constructor wraps
 * the given Connection in a PCLDataLink, through which every statement in this class is prepared,
 * and in a calendar helper that formats screen dates. getConsultations assembles a filtered query
 * whose parameter order follows the conditional SQL. The two table builders read its ResultSet
 * into fixed column layouts that match their header lists position by position, with a Boolean
 * selection slot and the record number the updates take. getNurses turns comma lists into bound
 * parameters through three static helpers, and the column-lookup methods find table columns by
 * these header names.
 */
package TalveLio.health;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscCreateYearVector;
import TalveLio.misc.miscDateUtils;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscLogFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JTable;

public class heConsultationFastLoaderLogic {

    /**
     * Formats the screen dates read in the two table builders; built once in the constructor from
     * the same connection as dlink.
     */
    PCLCalendarType10Record datetype = null;
    /**
     * Prepares every statement in this class, so each public query and update depends on the
     * constructor having set it.
     */
    PCLDataLink dlink = null;
    boolean nursetestBool = false;

    /**
     * Both helpers wrap the one Connection passed in, so all queries and both updates run through
     * it.
     */
    public heConsultationFastLoaderLogic( Connection inconn ) {
        dlink = new PCLDataLink(inconn);
        datetype = new PCLCalendarType10Record(inconn);
    }

    /**
     * A null or blank key returns a fresh empty Vector without creating a manReader. A null result
     * from manReader is also replaced by an empty Vector, so callers can iterate without a null
     * check.
     */
    public Vector getManualVector( String ndxS ) throws Exception {
        Vector rV = null;
        if (ndxS == null) {
            ndxS = "";
        }
        ndxS = ndxS.trim();
        if (ndxS.equals("")) {
            return new Vector();
        }

        manReader mr = new manReader();
        rV = mr.getVector(ndxS);

        if (rV == null) {
            rV = new Vector(1, 1);
        }
        return rV;
    }

    /**
     * Only a trimmed value of exactly ten characters is rearranged by position, taking characters
     * 0-3 as year, 5-6 as month and 8-9 as day, so "1234-56-78" gives "56/78/1234". Separators are
     * not checked, and any other length, blank included, returns "".
     */
    public String formatdate( String indateS ) throws Exception {
        //yyyy-MM-dd -> MM/dd/yyyy
        String returndateS = "";
        if (indateS == null) {
            indateS = "";
        }
        indateS = indateS.trim();

        if (!indateS.equals("") && indateS.length() == 10) {
            String yrS = indateS.substring(0, 4);
            String monthS = indateS.substring(5, 7);
            String dayS = indateS.substring(8);


            returndateS = monthS + "/" + dayS + "/" + yrS;
        }
        return returndateS;
    }

    /**
     * Reads one column of the type '10' calendar row for a year, district and school, and can pass
     * the value through formatdate.
     */
    public String getCalendarType10Element( String inyrS, String indistS, String inschS, String elementS, boolean formatAsDateBool ) throws Exception {
        String returnS = "";

        if (elementS == null) {
            elementS = "";
        }
        elementS = elementS.trim();
        if (inyrS == null) {
            inyrS = "";
        }
        inyrS = inyrS.trim();
        if (indistS == null) {
            indistS = "";
        }
        indistS = indistS.trim();
        if (inschS == null) {
            inschS = "";
        }
        inschS = inschS.trim();

        // Any blank key or column name returns "" before a statement is prepared.
        if (elementS.equals("") || inyrS.equals("") || indistS.equals("") || inschS.equals("")) return "";

        // The column name is placed in the SQL text itself because a bound parameter cannot name a
        // column; only year, district and school are bound.
        String cselS = "select " + elementS + " from calendar where " +
                "cltype='10' and clyear=? and cldistrict=? " +
                "and clschool=?";
        PreparedStatement calPS = dlink.prepareStatement(cselS, false);
        calPS.setString(1, inyrS);
        calPS.setString(2, indistS);
        calPS.setString(3, inschS);
        ResultSet calRS = calPS.executeQuery();
        if (calRS != null) {
            // Only the first matching row is read; with no row returnS stays "".
            if ((calRS.first())) {
                returnS = calRS.getString(elementS);
            }
        }

        if (returnS == null) {
            returnS = "";
        }
        returnS = returnS.trim();

        // formatdate returns "" for any value that is not ten characters long, so a stored value
        // in another form comes back blank when formatting is asked for.
        if (!returnS.equals("") && formatAsDateBool == true) {
            returnS = this.formatdate(returnS);
        }
        if (returnS == null) {
            returnS = "";
        }
        returnS = returnS.trim();
        return returnS;
    }

    /**
     * Looks up the calendar start date of school "700" for a year and district, with an optional
     * fallback to August 1 of a year built from the school year code.
     */
    public String getsch700startdate( String inyrS, String indistS, boolean defaultAugFirstBool ) throws Exception {
        String rdateS = "";
        if (inyrS == null) {
            inyrS = "";
        }
        inyrS = inyrS.trim();
        if (indistS == null) {
            indistS = "";
        }
        indistS = indistS.trim();

        rdateS = getCalendarType10Element(inyrS, indistS, "700", "clstart", true);
        if (rdateS == null) {
            rdateS = "";
        }
        rdateS = rdateS.trim();

        // The fallback needs at least two characters of year. Its century is characters 6-7 of the
        // current date as MM/dd/yyyy, so with current century digits CC and a school year
        // beginning AB the result is "08/01/CCAB".
        if (rdateS.equals("") && defaultAugFirstBool == true && inyrS.length() > 1) {
            //first two digits of the school year
            String centS = inyrS.substring(0, 2);
            //now prepend the current century
            miscDateUtils mutil = new miscDateUtils(dlink);
            String tcurrcentS = mutil.getCurrentDateString("MM/dd/yyyy");
            if (tcurrcentS == null) {
                tcurrcentS = "";
            }
            tcurrcentS = tcurrcentS.trim();
            // If the current date string comes back blank, the fallback is skipped and "" is
            // returned.
            if (!tcurrcentS.equals("")) {
                tcurrcentS = tcurrcentS.substring(6, 8);
                centS = tcurrcentS + centS;
                rdateS = "08/01/" + centS;
            }
        }
        return rdateS;
    }

    /**
     * Delegates to miscCreateYearVector and only converts a null result to an empty Vector.
     */
    public Vector getYears( String startYearS, int numprevyearsI, int numtotalyearsI ) throws Exception {
        miscCreateYearVector yv = new miscCreateYearVector();
        Vector yrV = yv.getYears(startYearS, numprevyearsI, numtotalyearsI);
        yv = null;
        if (yrV == null) yrV = new Vector(1, 1);
        return yrV;
    }

    /**
     * Builds the school choice list from the sponsor schools of a year and district, ordered by
     * school number.
     */
    public Vector getSchools( Connection conn, String origYearS, String schoolDistrictS, String origSchoolS ) throws Exception {
        Vector schV = new Vector(1, 1);

        //get a list of schools for a given year and district
        //school 700 gets all schools, any other school only itself - if nothing matches, the original school is used
        if (origYearS == null) {
            origYearS = "";
        }
        origYearS = origYearS.trim();
        if (origSchoolS == null) {
            origSchoolS = "";
        }
        origSchoolS = origSchoolS.trim();

        miscGetSponsorSchools gss = new miscGetSponsorSchools();
        Vector tmpV = gss.readSponsorSchoolNumbers(conn, origYearS, schoolDistrictS, " order by spschool ");
        gss = null;
        if (tmpV == null) tmpV = new Vector(1, 1);

        // Element 1 of each sponsor row holds the school number; blank numbers are skipped.
        for (int tI = 0; tI < tmpV.size(); tI++) {
            Vector sV = (Vector) tmpV.elementAt(tI);
            String schnumS = sV.elementAt(1).toString();
            if (schnumS == null) {
                schnumS = "";
            }
            schnumS = schnumS.trim();

            if (!schnumS.equals("")) {
                // With school "700" every listed school is kept; otherwise only an exact match is
                // kept. Rows 101 and 102 with school "700" give ALL, 101, 102; school "105" with
                // no match gives just "105".
                if (origSchoolS.equals("700") || (!origSchoolS.equals("700") && schnumS.equals(origSchoolS))) {
                    schV.addElement(schnumS);
                }
            }
        }
        if (schV == null) schV = new Vector(1, 1);
        // The fallback adds origSchoolS as it is, so a blank school gives a one-element list
        // holding "".
        if (schV.size() < 1) {
            //fall back to the original school
            schV.addElement(origSchoolS);
        }
        // "ALL" is inserted after the fallback, so school "700" with no sponsor rows gives ALL,
        // 700.
        if (origSchoolS.equals("700")) {
            //put the ALL at the head
            schV.insertElementAt("ALL", 0);
        }

        return schV;
    }

    /**
     * Reads the manual list keyed "medicaid_diagnosis_codes"; a missing list gives an empty Vector
     * through getManualVector.
     */
    public Vector getDiagnosisCodesDesc() throws Exception {
        return getManualVector("medicaid_diagnosis_codes");
    }

    /**
     * Builds and runs the consultation query. It joins each consultation to its student row in
     * stu0001 on district, school and student id, limits it to a screen date range, a school year
     * and a grade range, and returns the open ResultSet unread.
     */
    public ResultSet getConsultations( String sdateS, String edateS, String schoolS, String districtS,
                                       boolean unassignedBool, boolean activeonlyBool, String activedateS,
                                       String gdfS, String gdtS, String yearS, boolean nursetestBool ) throws Exception {
        if (sdateS == null) {
            sdateS = "";
        }
        sdateS = sdateS.trim();
        if (edateS == null) {
            edateS = "";
        }
        edateS = edateS.trim();
        if (schoolS == null) {
            schoolS = "";
        }
        schoolS = schoolS.trim();
        if (activedateS == null) {
            activedateS = "";
        }
        activedateS = activedateS.trim();
        if (gdfS == null) {
            gdfS = "";
        }
        gdfS = gdfS.trim();
        if (gdtS == null) {
            gdtS = "";
        }
        gdtS = gdtS.trim();
        // Blank grade bounds default to -1 and 12, the first and second-last entries of
        // createGradesVector, so grade 99 is left out unless gdtS asks for it. Non-numeric bounds
        // make Integer.parseInt throw when they are bound, after the statement is prepared.
        if (gdfS.equals("")) gdfS = "-1";
        if (gdtS.equals("")) gdtS = "12";
        if (yearS == null) {
            yearS = "";
        }
        yearS = yearS.trim();


        // Both dates must be MM/dd/yyyy strings, and the range includes both ends.
        String selS = "select consultation.recnum,coschool,colname,cofname,cograde," +
                "coreason,coaction,codxcode,cosidno,conurse,conurseid,coscreendate, " +
                "to_char(stbirthdate,'MM/dd/yyyy') as stbirthdate " +
                "from consultation, stu0001 " +
                "where " +
                "(coscreendate >= to_date(?,'MM/dd/yyyy') and coscreendate<=to_date(?,'MM/dd/yyyy')) ";
        // The unassigned filter depends on nursetestBool: false keeps rows with no diagnosis code,
        // true keeps rows with no nurse name. Null and empty string both count as missing.
        if (unassignedBool) {
            if (nursetestBool == false) {
                selS = selS + "and (codxcode is null or codxcode = '') ";
            } else {
                selS = selS + "and (conurse is null or conurse = '') ";
            }
        }
        // School "ALL" drops the school filter, which also removes one parameter from the binding
        // below.
        if (!schoolS.equals("ALL")) {
            selS = selS + "and coschool=? ";
        }
        selS = selS + "and stdistrict=? and codistrict = stdistrict ";
        // stgrade is read with to_number and compared as a number with the bounds, so a stored
        // "05" falls in a range of 3 to 6.
        selS = selS + "and styear=? and stschool=coschool and stsidno=cosidno " +
                "and (to_number(stgrade,'00') >= ? and to_number(stgrade,'00')<= ?) ";
        // The leave filter is added only when activeonlyBool is true and activedateS is not blank;
        // either alone adds nothing. The binding step repeats the same test so the placeholders
        // line up.
        if (activeonlyBool && !activedateS.equals("")) {
            //only those students that do not have an active leave
            selS = selS + "and (stldate is null or stldate > to_date(?,'MM/dd/yyyy')) ";
        }
        selS = selS + "order by coschool,colname,cofname ";

        PreparedStatement gPS = dlink.prepareStatement(selS, false);
        gPS.setString(1, sdateS);
        gPS.setString(2, edateS);
        // Parameter numbers follow the order in which the SQL was assembled. With a school filter
        // and the leave filter the slots are 1 start, 2 end, 3 school, 4 district, 5 year, 6 low
        // grade, 7 high grade and 8 leave date; with "ALL" every slot after the end date moves
        // down one.
        int ndxI = 3;
        if (!schoolS.equals("ALL")) {
            gPS.setString(ndxI, schoolS);
            ndxI++;
        }
        gPS.setString(ndxI, districtS);
        ndxI++;
        gPS.setString(ndxI, yearS);
        ndxI++;
        gPS.setInt(ndxI, Integer.parseInt(gdfS));
        ndxI++;
        gPS.setInt(ndxI, Integer.parseInt(gdtS));
        ndxI++;
        if (activeonlyBool && !activedateS.equals("")) {
            //only those students that do not have an active leave
            gPS.setString(ndxI, activedateS);
        }
        // Logs the prepared statement before running it; what the text shows depends on the
        // driver.
        miscLogFile.log("unknown", "heConsultationFastLoaderLogic", "query: "+gPS.toString());
        return gPS.executeQuery();
    }


    /**
     * Runs getConsultations in diagnosis-code mode, so unassignedBool selects rows without a
     * diagnosis code, and copies each row into the twelve-slot layout of getConsTableHeaders.
     */
    public Vector createConsultationTblVector( String sdateS, String edateS, String schoolS, String districtS,
                                               boolean unassignedBool, boolean activeonlyBool, String activedateS,
                                               String gdfS, String gdtS, String yearS ) throws Exception {

        ResultSet gRS = getConsultations(sdateS, edateS, schoolS, districtS,
                unassignedBool, activeonlyBool, activedateS,
                gdfS, gdtS, yearS, false);
        Vector returnV = new Vector(1, 1);

        if (gRS != null) {
            // first() positions on the first row and returns false on an empty result, so the
            // do-while body never runs when there are no rows; next() then steps on until the last
            // row.
            if (gRS.first()) {
                do {
                    String schS = gRS.getString("coschool");
                    String lnameS = gRS.getString("colname");
                    String fnameS = gRS.getString("cofname");
                    String gdS = gRS.getString("cograde");
                    String reasonS = gRS.getString("coreason");
                    String actionS = gRS.getString("coaction");
                    String codeS = gRS.getString("codxcode");
                    String sidnoS = gRS.getString("cosidno");
                    String recnumS = gRS.getString("recnum");
                    String birthdate = gRS.getString("stbirthdate");
                    String screendateS = gRS.getString("coscreendate");

                    if (schS == null) {
                        schS = "";
                    }
                    schS = schS.trim();
                    if (lnameS == null) {
                        lnameS = "";
                    }
                    lnameS = lnameS.trim();
                    if (fnameS == null) {
                        fnameS = "";
                    }
                    fnameS = fnameS.trim();
                    if (gdS == null) {
                        gdS = "";
                    }
                    gdS = gdS.trim();
                    if (reasonS == null) {
                        reasonS = "";
                    }
                    reasonS = reasonS.trim();
                    if (actionS == null) {
                        actionS = "";
                    }
                    actionS = actionS.trim();
                    if (codeS == null) {
                        codeS = "";
                    }
                    codeS = codeS.trim();
                    if (sidnoS == null) {
                        sidnoS = "";
                    }
                    sidnoS = sidnoS.trim();
                    if (recnumS == null) {
                        recnumS = "";
                    }
                    recnumS = recnumS.trim();
                    if (birthdate == null) {
                        birthdate = "";
                    }
                    birthdate = birthdate.trim();
                    if (screendateS == null) {
                        screendateS = "";
                    }
                    screendateS = screendateS.trim();
                    // The trimmed screen date goes through the calendar helper's formatdate, not
                    // this class's own formatdate.
                    screendateS = datetype.formatdate(screendateS);

                    Vector tV = new Vector(1, 1);
                    tV.addElement(schS); //0
                    tV.addElement(sidnoS); //1
                    tV.addElement(lnameS); //2
                    tV.addElement(fnameS); //3
                    tV.addElement(gdS); //4
                    tV.addElement(birthdate); //5 bdate
                    tV.addElement(screendateS); //6
                    tV.addElement(reasonS); //7
                    tV.addElement(actionS); //8
                    tV.addElement(codeS); //9

                    // Every row starts unselected, and the SEL slot holds a Boolean rather than a
                    // String.
                    tV.addElement(new Boolean(false)); //10 - checkbox
                    // RECNUM is the key that assignCodeToStudent takes to update this
                    // consultation.
                    tV.addElement(recnumS); //11

                    returnV.addElement(tV);
                    tV = null;
                } while (gRS.next());
            }
        }

        if (returnV == null) {
            returnV = new Vector(1, 1);
        }
        // The placeholder has the same twelve slots as a real row, with a Boolean at index 10, and
        // its blank RECNUM tells it apart.
        if (returnV.size() < 1) {
            //add blanks - needed for table header
            Vector tV = new Vector(1, 1);
            tV.addElement(""); //0
            tV.addElement(""); //1
            tV.addElement(""); //2
            tV.addElement(""); //3
            tV.addElement(""); //4
            tV.addElement(""); //5 bdate
            tV.addElement(""); //6
            tV.addElement(""); //7
            tV.addElement(""); //8
            tV.addElement(""); //9

            tV.addElement(new Boolean(false)); //10 - checkbox
            tV.addElement(""); //11

            returnV.addElement(tV);
            tV = null;
        }
        return returnV;
    }

    /**
     * Works like createConsultationTblVector but runs getConsultations in nurse mode, so
     * unassignedBool selects rows with no nurse. It fills the fourteen-slot layout of
     * getConsNursesTableHeaders.
     */
    public Vector createNursesConsultationTblVector( String sdateS, String edateS, String schoolS, String districtS,
                                                     boolean unassignedBool, boolean activeonlyBool, String activedateS,
                                                     String gdfS, String gdtS, String yearS ) throws Exception {

        ResultSet gRS = getConsultations(sdateS, edateS, schoolS, districtS,
                unassignedBool, activeonlyBool, activedateS,
                gdfS, gdtS, yearS, true);

        Vector returnV = new Vector(1, 1);

        if (gRS != null) {
            if (gRS.first()) {
                do {

                    String schS = gRS.getString("coschool");
                    String lnameS = gRS.getString("colname");
                    String fnameS = gRS.getString("cofname");
                    String gdS = gRS.getString("cograde");
                    String nurseS = gRS.getString("conurse");
                    String idS = gRS.getString("conurseid");
                    String reasonS = gRS.getString("coreason");
                    String actionS = gRS.getString("coaction");
                    String codeS = gRS.getString("codxcode");
                    String sidnoS = gRS.getString("cosidno");
                    String recnumS = gRS.getString("recnum");
                    String birthdate = gRS.getString("stbirthdate");
                    String screendateS = gRS.getString("coscreendate");

                    if (schS == null) {
                        schS = "";
                    }
                    schS = schS.trim();
                    if (lnameS == null) {
                        lnameS = "";
                    }
                    lnameS = lnameS.trim();
                    if (fnameS == null) {
                        fnameS = "";
                    }
                    fnameS = fnameS.trim();
                    if (gdS == null) {
                        gdS = "";
                    }
                    gdS = gdS.trim();
                    if (nurseS == null) {
                        nurseS = "";
                    }
                    nurseS = nurseS.trim();
                    if (idS == null) {
                        idS = "";
                    }
                    idS = idS.trim();
                    if (reasonS == null) {
                        reasonS = "";
                    }
                    reasonS = reasonS.trim();
                    if (actionS == null) {
                        actionS = "";
                    }
                    actionS = actionS.trim();
                    if (codeS == null) {
                        codeS = "";
                    }
                    codeS = codeS.trim();
                    if (sidnoS == null) {
                        sidnoS = "";
                    }
                    sidnoS = sidnoS.trim();
                    if (recnumS == null) {
                        recnumS = "";
                    }
                    recnumS = recnumS.trim();
                    if (birthdate == null) {
                        birthdate = "";
                    }
                    birthdate = birthdate.trim();
                    if (screendateS == null) {
                        screendateS = "";
                    }
                    screendateS = screendateS.trim();
                    screendateS = datetype.formatdate(screendateS);

                    Vector tV = new Vector(1, 1);
                    tV.addElement(schS); //0
                    tV.addElement(sidnoS); //1
                    tV.addElement(lnameS); //2
                    tV.addElement(fnameS); //3
                    tV.addElement(gdS); //4
                    tV.addElement(birthdate); //5 bdate
                    tV.addElement(screendateS); //6
                    // Nurse name and id come next, so the checkbox moves to 9 and RECNUM to 10;
                    // reason, action and code follow at 11 to 13.
                    tV.addElement(nurseS); //7
                    tV.addElement(idS); //8

                    tV.addElement(new Boolean(false)); //9 - checkbox
                    tV.addElement(recnumS); //10

                    tV.addElement(reasonS); //11
                    tV.addElement(actionS); //12
                    tV.addElement(codeS); //13

                    returnV.addElement(tV);
                    tV = null;
                } while (gRS.next());
            }
        }

        if (returnV == null) {
            returnV = new Vector(1, 1);
        }
        // The blank placeholder keeps all fourteen slots with the Boolean at 9, matching the
        // header count.
        if (returnV.size() < 1) {
            //add blanks - needed for table header
            Vector tV = new Vector(1, 1);
            tV.addElement(""); //0
            tV.addElement(""); //1
            tV.addElement(""); //2
            tV.addElement(""); //3
            tV.addElement(""); //4
            tV.addElement(""); //5 bdate
            tV.addElement(""); //6
            tV.addElement(""); //7
            tV.addElement(""); //8

            tV.addElement(new Boolean(false)); //9 - checkbox
            tV.addElement(""); //10
            tV.addElement(""); //11
            tV.addElement(""); //12
            tV.addElement(""); //13

            returnV.addElement(tV);
            tV = null;
        }
        return returnV;
    }

    /**
     * Sets the district and diagnosis code on every consultation whose recnum matches. The
     * affected row count is not checked, so a recnum with no match changes nothing and raises no
     * error.
     */
    public void assignCodeToStudent( String district, String codeS, String recnumS ) throws Exception {
        String upS = "update consultation set codistrict = ?, codxcode = ? where recnum = ? ";
        PreparedStatement uPS = dlink.prepareStatement(upS, false);
        uPS.setString(1, district);
        uPS.setString(2, codeS);
        uPS.setString(3, recnumS);
        uPS.executeUpdate();
    }

    /**
     * Follows the same pattern as assignCodeToStudent but writes the nurse name and id; the
     * district is overwritten on each call too.
     */
    public void assignNurseToStudent( String district, String nurseS, String idS, String recnumS ) throws Exception {
        String upS = "update consultation set codistrict = ?, conurse=?, conurseid=? where recnum = ? ";
        PreparedStatement uPS = dlink.prepareStatement(upS, false);
        uPS.setString(1, district);
        uPS.setString(2, nurseS);
        uPS.setString(3, idS);
        uPS.setString(4, recnumS);
        uPS.executeUpdate();
    }

    /**
     * Names and order must track the row layout of createConsultationTblVector, with SEL at 10 as
     * the Boolean and RECNUM at 11 as the key. Column lookups by header name depend on these exact
     * strings.
     */
    public Vector getConsTableHeaders() throws Exception {
        //SCH; SIDNO; LASTNAME; FIRSTNAME; GD; BDATE; SDATE; REASON; ACTION; CD; SEL; RECNUM
        Vector consheadersV = new Vector(1, 1);
        consheadersV.addElement("SCH");
        consheadersV.addElement("SIDNO");
        consheadersV.addElement("LASTNAME");
        consheadersV.addElement("FIRSTNAME");
        consheadersV.addElement("GD");
        consheadersV.addElement("BDATE");
        consheadersV.addElement("SDATE");
        consheadersV.addElement("REASON");
        consheadersV.addElement("ACTION");
        consheadersV.addElement("CD");
        consheadersV.addElement("SEL");
        consheadersV.addElement("RECNUM");
        return consheadersV;
    }

    /**
     * Three headers, with the selection column first.
     */
    public Vector getCodesTableHeaders() throws Exception {
        //SEL; codeS, descS
        Vector codeheadersV = new Vector(1, 1);
        codeheadersV.addElement("SEL");
        codeheadersV.addElement("DCODE");
        codeheadersV.addElement("DESC");
        return codeheadersV;
    }

    /**
     * Fourteen headers in the order of the createNursesConsultationTblVector rows, with SEL at 9
     * and RECNUM at 10.
     */
    public Vector getConsNursesTableHeaders() throws Exception {
        Vector consheadersV = new Vector(1, 1);
        consheadersV.addElement("SCH"); //0
        consheadersV.addElement("SIDNO"); //1
        consheadersV.addElement("LASTNAME"); //2
        consheadersV.addElement("FIRSTNAME"); //3
        consheadersV.addElement("GD"); //4
        consheadersV.addElement("BDATE"); //5
        consheadersV.addElement("SDATE"); //6
        consheadersV.addElement("NURSE"); //7
        consheadersV.addElement("ID"); //8

        consheadersV.addElement("SEL");
        consheadersV.addElement("RECNUM"); //10

        consheadersV.addElement("REASON");
        consheadersV.addElement("ACTION");
        consheadersV.addElement("CD");
        return consheadersV;
    }

    /**
     * Seven headers matching the getNurses rows: the Boolean selection first, then school, the
     * "last, first" name, id, year, obj and func.
     */
    public Vector getNursesTableHeaders() throws Exception {
        //SEL; schoolS, nurseS, idS, yearS, objS, funcS
        Vector consheadersV = new Vector(1, 1);
        consheadersV.addElement("SEL");
        consheadersV.addElement("SCH");
        consheadersV.addElement("NURSE");
        consheadersV.addElement("ID");
        consheadersV.addElement("YEAR");
        consheadersV.addElement("OBJ");
        consheadersV.addElement("FUNC");
        return consheadersV;
    }

    /**
     * Grade choices as strings, each one parseable by Integer.parseInt for the grade bounds of
     * getConsultations. "-1" and "12" are its defaults, and "05" parses to 5.
     */
    public Vector createGradesVector() throws Exception {
        Vector gradesV = new Vector(1, 1);
        gradesV.addElement("-1");
        gradesV.addElement("00");
        gradesV.addElement("01");
        gradesV.addElement("02");
        gradesV.addElement("03");
        gradesV.addElement("04");
        gradesV.addElement("05");
        gradesV.addElement("06");
        gradesV.addElement("07");
        gradesV.addElement("08");
        gradesV.addElement("09");
        gradesV.addElement("10");
        gradesV.addElement("11");
        gradesV.addElement("12");
        gradesV.addElement("99");
        return gradesV;
    }

    /**
     * A blank header name returns -1 without looking at the table; otherwise the call goes to
     * getTblColNumByHeadName.
     */
    public int getConsTblColNumByHeadName( String headerS, JTable consTbl ) throws Exception {
        int colI = -1;

        if (headerS == null) {
            headerS = "";
        }
        headerS = headerS.trim();
        if (!headerS.equals("")) {
            colI = getTblColNumByHeadName(headerS, consTbl);
        }
        return colI;
    }

    /**
     * Uses the same guard as getConsTblColNumByHeadName, here for the codes table.
     */
    public int getCodesTblColNumByHeadName( String headerS, JTable codesTbl ) throws Exception {
        int colI = -1;

        if (headerS == null) {
            headerS = "";
        }
        headerS = headerS.trim();
        if (!headerS.equals("")) {
            colI = getTblColNumByHeadName(headerS, codesTbl);
        }
        return colI;
    }

    /**
     * Scans the table model's column names in order and returns the index of the first one that
     * equals the trimmed header exactly, case included. It returns -1 when none matches or the
     * header is blank.
     */
    public int getTblColNumByHeadName( String headerS, JTable jtable ) throws Exception {
        int colI = -1;

        if (headerS == null) {
            headerS = "";
        }
        headerS = headerS.trim();
        if (!headerS.equals("")) {
            // The index comes from the model, so it can differ from the view position once columns
            // have been moved in the JTable.
            if (jtable.getModel().getColumnCount() > 0) {
                String nextHeaderS = "";
                for (int nextCol = 0; nextCol < jtable.getModel().getColumnCount(); nextCol++) {
                    nextHeaderS = jtable.getModel().getColumnName(nextCol);
                    if (nextHeaderS == null) {
                        nextHeaderS = "";
                    }
                    nextHeaderS = nextHeaderS.trim();
                    if (nextHeaderS.equals(headerS)) {
                        colI = nextCol;
                        break;
                    }
                }
            }
        }
        return colI;
    }

    /**
     * Returns a fixed code string.
     */
    public String getDefaultAssignCode() throws Exception {
        return "99999";
    }

    /**
     * Lists staff position rows from personalinfo and pesitpos for the listed school years, with
     * optional obj/func, district and school filters, as seven-slot rows for the nurses table.
     */
    public Vector getNurses( String yearlistS, String objfunclistS, String districtnumberS, String schoolnumberS ) throws Exception {

        Vector returnV = new Vector(1, 1);
        if (yearlistS == null) {
            yearlistS = "";
        }
        yearlistS = yearlistS.trim();
        if (objfunclistS == null) {
            objfunclistS = "";
        }
        objfunclistS = objfunclistS.trim();
        if (schoolnumberS == null) {
            schoolnumberS = "";
        }
        schoolnumberS = schoolnumberS.trim();
        if (districtnumberS == null) {
            districtnumberS = "";
        }
        districtnumberS = districtnumberS.trim();

        // Both lists are comma-separated SQL-style literals. Quoted tokens become strings and bare
        // tokens become numbers, so "'2324','2425'" gives two string parameters and "schoolyr in
        // (?,?)". A blank obj/func list yields an empty Vector, so bindSqlList binds nothing for
        // it.
        Vector yearValsV = splitSqlList(yearlistS);
        Vector objfuncValsV = objfunclistS.equals("") ? new Vector(1, 1) : splitSqlList(objfunclistS);

        //staff positions for the given years, optionally limited to the given obj/func codes
        String selS = "select distinct pelastname,pefirstname,pesid,schoolyr,obj,func, " +
                "substr(site,1,3) as dist,substr(site,4,6) as sch from personalinfo,pesitpos where " +
                "schoolyr in (" + placeholders(yearValsV.size()) + ") ";
        // obj||func joins the two codes into one string, so each list entry has to match an obj
        // and func pair together.
        if (!objfunclistS.equals("")) {
            selS = selS + " and obj||func in (" + placeholders(objfuncValsV.size()) + ") ";
        }
        // The site column holds the district in characters 1-3 and the school from character 4 on;
        // the same substrings feed both the filters and the dist and sch output columns.
        if (!districtnumberS.equals("")) {
            selS = selS + "and substr(site,1,3)=? ";
        }
        // Any school value other than "ALL", blank included, adds the school filter.
        if (!schoolnumberS.equals("ALL")) {
            selS = selS + "and substr(site,4,6)=? ";
        }
        selS = selS + "and ref=personalinfo.recnum order by pelastname,pefirstname,dist,sch";

        PreparedStatement ps = dlink.prepareStatement(selS, true);
        // Binding follows the SQL order: years, obj/func values, district, then school. Each
        // helper call returns the next free index.
        int ndxI = 1;
        ndxI = bindSqlList(ps, ndxI, yearValsV);
        ndxI = bindSqlList(ps, ndxI, objfuncValsV);
        if (!districtnumberS.equals("")) {
            ps.setString(ndxI, districtnumberS);
            ndxI++;
        }
        if (!schoolnumberS.equals("ALL")) {
            ps.setString(ndxI, schoolnumberS);
            ndxI++;
        }
        ResultSet rs = ps.executeQuery();
        if (rs != null) {
            if (rs.first()) {
                do {

                    String schS = rs.getString("sch");
                    String lnameS = rs.getString("pelastname");
                    String fnameS = rs.getString("pefirstname");
                    String idS = rs.getString("pesid");
                    String yrS = rs.getString("schoolyr");
                    String objS = rs.getString("obj");
                    String funcS = rs.getString("func");

                    if (schS == null) {
                        schS = "";
                    }
                    schS = schS.trim();
                    if (lnameS == null) {
                        lnameS = "";
                    }
                    lnameS = lnameS.trim();
                    if (fnameS == null) {
                        fnameS = "";
                    }
                    fnameS = fnameS.trim();
                    if (idS == null) {
                        idS = "";
                    }
                    idS = idS.trim();
                    if (yrS == null) {
                        yrS = "";
                    }
                    yrS = yrS.trim();
                    if (objS == null) {
                        objS = "";
                    }
                    objS = objS.trim();
                    if (funcS == null) {
                        funcS = "";
                    }
                    funcS = funcS.trim();

                    //SEL; schoolS, nurseS, idS, yearS, objS, funcS
                    Vector tV = new Vector(1, 1);
                    tV.addElement(new Boolean(false));
                    tV.addElement(schS);
                    // Joins last and first name with ", ", so a blank first name leaves a trailing
                    // ", ".
                    tV.addElement(lnameS + ", " + fnameS);
                    tV.addElement(idS);
                    tV.addElement(yrS);
                    tV.addElement(objS);
                    tV.addElement(funcS);

                    returnV.addElement(tV);
                    tV = null;

                } while (rs.next());
            }
        }

        if (returnV == null) {
            returnV = new Vector(1, 1);
        }
        return returnV;
    }

    /**
     * Splits on commas before any quote is looked at, so values cannot contain commas. A token
     * wrapped in single quotes loses them and has each doubled quote reduced to one, so "'a''b',
     * 12" gives the string a'b and the number 12. Any other token must parse as BigDecimal or
     * NumberFormatException is thrown, an empty token from "1,,2" included. String.split drops
     * trailing empty tokens, so "1,2," gives two values.
     */
    private static Vector splitSqlList( String listS ) throws Exception {
        Vector valsV = new Vector(1, 1);
        if (listS == null || listS.trim().equals("")) {
            return valsV;
        }
        String[] partsA = listS.split(",");
        for (int pI = 0; pI < partsA.length; pI++) {
            String tokS = partsA[pI].trim();
            if (tokS.length() >= 2 && tokS.startsWith("'") && tokS.endsWith("'")) {
                valsV.addElement(tokS.substring(1, tokS.length() - 1).replace("''", "'"));
            } else {
                valsV.addElement(new BigDecimal(tokS));
            }
        }
        return valsV;
    }

    /**
     * Returns countI question marks joined by commas: 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders( int countI ) {
        StringBuilder sb = new StringBuilder();
        for (int pI = 0; pI < countI; pI++) {
            sb.append(pI == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * Binds each value from index ndxI on and returns the next unused index, so calls can be
     * chained; an empty Vector returns ndxI unchanged. BigDecimal values are bound as numbers, and
     * everything else is cast to String.
     */
    private static int bindSqlList( PreparedStatement ps, int ndxI, Vector valsV ) throws Exception {
        for (int vI = 0; vI < valsV.size(); vI++) {
            Object valO = valsV.elementAt(vI);
            if (valO instanceof BigDecimal) {
                ps.setBigDecimal(ndxI, (BigDecimal) valO);
            } else {
                ps.setString(ndxI, (String) valO);
            }
            ndxI++;
        }
        return ndxI;
    }

    /**
     * Turns a four-character school year code into two four-digit years by prefixing both halves
     * with the first two digits of the current year. "2324" in a year whose first two digits are
     * 20 gives 2023 and 2024; any other length returns an empty Vector.
     */
    public Vector getContractYears( String schoolyrS ) throws Exception {
        Vector returnV = new Vector(1, 1);
        if (schoolyrS == null) {
            schoolyrS = "";
        }
        schoolyrS = schoolyrS.trim();
        if (schoolyrS.length() != 4) {
            return returnV;
        }
        String yr1S = schoolyrS.substring(0, 2);
        String yr2S = schoolyrS.substring(2);
        //format to four digits using the first two digits of the current year as the century
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        sdf.setTimeZone(TimeZone.getDefault());
        String currDateS = sdf.format(cal.getTime());
        currDateS = currDateS.trim();
        String centS = "";
        if (currDateS.equals("")) {
            centS = "20";
        } else {
            // Characters 6-7 of MM/dd/yyyy are the first two digits of the year.
            centS = currDateS.substring(6, 8);
        }
        yr1S = centS + yr1S;
        yr1S = yr1S.trim();

        yr2S = centS + yr2S;
        yr2S = yr2S.trim();

        returnV.addElement(yr1S);
        returnV.addElement(yr2S);

        return returnV;
    }

    /**
     * Parses the manual list keyed "obj_funct_class" into rows of obj, func and description.
     */
    public Vector getObjFuncCodesVector() throws Exception {
        Vector returnV = new Vector(1, 1);

        Vector tmpV = getManualVector("obj_funct_class");
        if (tmpV == null) tmpV = new Vector(1, 1);
        if (tmpV.size() > 0) {
            for (int tI = 0; tI < tmpV.size(); tI++) {
                String lineS = tmpV.elementAt(tI).toString();
                if (lineS == null) {
                    lineS = "";
                }
                lineS = lineS.trim();
                if (!lineS.equals("")) {
                    //first space
                    int spclocI = lineS.indexOf(" ", 0);
                    if (spclocI > -1) {
                        String objfuncS = lineS.substring(0, spclocI);
                        String descS = lineS.substring(spclocI + 1);
                        objfuncS = objfuncS.trim();
                        descS = descS.trim();
                        if (descS.startsWith("*")) {
                            descS = descS.substring(1);
                        }
                        if (objfuncS.length() == 7) {
                            String objS = objfuncS.substring(0, 3);
                            String funcS = objfuncS.substring(3);
                            objS = objS.trim();
                            funcS = funcS.trim();

                            Vector tV = new Vector(1, 1);
                            tV.addElement(objS);
                            tV.addElement(funcS);
                            tV.addElement(descS);
                            returnV.addElement(tV);
                            tV = null;
                        }
                    }
                }
            }
        }
        if (returnV == null) {
            returnV = new Vector(1, 1);
        }
        // With no usable line a single row of three blanks is returned, so the result is never
        // empty.
        if (returnV.size() < 1) {
            tmpV = new Vector(1, 1);
            tmpV.addElement("");
            tmpV.addElement("");
            tmpV.addElement("");
            returnV.addElement(tmpV);
        }
        tmpV = null;
        return returnV;
    }

    /**
     * Returns a fixed list of eighteen seven-character codes in the same obj+func form that
     * getNurses compares against obj||func.
     */
    public Vector getNurseObjFuncCodesVector() throws Exception {
        Vector returnV = new Vector(1, 1);

        returnV.addElement("1112131");
        returnV.addElement("1112134");
        returnV.addElement("1112835");

        returnV.addElement("1132134");
        returnV.addElement("1132139");

        returnV.addElement("1142132");
        returnV.addElement("1142134");
        returnV.addElement("1142139");

        returnV.addElement("1152134");
        returnV.addElement("1152139");

        returnV.addElement("1172835");

        returnV.addElement("1182130");
        returnV.addElement("1182132");
        returnV.addElement("1182134");

        returnV.addElement("1192130");
        returnV.addElement("1192132");
        returnV.addElement("1192133");
        returnV.addElement("1192134");

        if (returnV == null) returnV = new Vector(1, 1);
        return returnV;
    }

    /**
     * Splits a trimmed text into 50-character pieces joined by "<br>". 120 characters give pieces
     * of 50, 50 and 20, exactly 100 give two pieces of 50, and 50 or fewer come back unchanged;
     * blank input returns "".
     */
    public String formatTip( String intipS ) throws Exception {
        String tipS = "";
        if (intipS == null) {
            intipS = "";
        }
        intipS = intipS.trim();
        if (!intipS.equals("")) {
            //split into lines of 50 chars joined by <br>
            if (intipS.length() > 50) {
                do {
                    tipS = tipS + (tipS.equals("") ? "" : "<br>") + intipS.substring(0, 50);
                    intipS = intipS.substring(50);
                } while (intipS.length() > 50);
                tipS = tipS + "<br>" + intipS;
            } else {
                tipS = intipS;
            }
        }
        if (tipS == null) {
            tipS = "";
        }
        tipS = tipS.trim();
        return tipS;
    }
}
