/*
 * Builds the data a roster grid in the UI needs, each answer packed in a PamsData. makeCalls picks
 * one of three builders by which key the request map holds. buildInfoForGrid does the main work:
 * it reads the filter choices from the map and keeps only the selected school numbers that match
 * the district's school list. It then builds one parameterized SQL query over the schedule and
 * student tables and runs it once per school, keeping rows that pass the code, duplicate and
 * special-education checks. getHiddenColsPD parses a table view-state string for hidden column
 * names, and setMainTableTipsPD returns fixed column descriptions. The class keeps no fields, so
 * no state carries over between calls.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;
import TalveLio.sped.seGetStuDbaseSpecCodes;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has no fields, so each method works only on its arguments and one instance can serve any number
 * of calls.
 */
public class scCreateRosterByTGrpLogic {

    /**
     * Checks the request keys in a fixed order and runs only the first one found, so a map holding
     * both "setMainTableTips" and "getRosterData" gets only the tips. If none of the three keys is
     * present, the empty PamsData made first is returned. The PCLDataLink wraps the given
     * connection and is used only by the roster builder.
     */
    public PamsData makeCalls(HashMap param, Connection con) throws Exception {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        if (param.containsKey("setMainTableTips")) {
            pd = setMainTableTipsPD();
        } else if (param.containsKey("getRosterData")) {
            pd = buildInfoForGrid(param, dlink);
        } else if (param.containsKey("getTableHiddenColsPD")) {
            // The "fieldstate" value is cast to String; if it is absent, the tokenizer gets null,
            // and the parser catches the resulting exception and returns the header with no names.
            pd = getHiddenColsPD((String) param.get("fieldstate"));
        }
        return pd;
    }// end of makeCalls method
    // #######################################################################

    public PamsData getHiddenColsPD(String fieldStateS) {
        // fieldStateS is the view state of the table, holding the hidden/visible info
        // of each table column.
        // This method returns a PamsData object that contains a single column (called
        // "hidden") that holds the names of the columns that are marked "visible:false"
        // in the view state of the table.
        Vector headerV = new Vector(1, 1);
        // Holds each hidden column name directly as a plain string entry, in the order the names
        // appear in the state text.
        Vector dataV = new Vector(1, 1);
        headerV.addElement("hidden");

        String cnameS = "";
        try {
            // A StringTokenizer never returns empty tokens, so adjacent braces produce no blank
            // segment; the blank check below is only a guard.
            StringTokenizer stok = new StringTokenizer(fieldStateS, "{");
            while (stok.hasMoreTokens()) {
                String value = stok.nextToken().toString();
                if (!value.equals("")) {
                    // A plain substring test: only the exact text "visible:false" counts, so a
                    // spec written as "visible: false" with a space is treated as visible.
                    if (value.contains("visible:false")) {// then this column is hidden
                        StringTokenizer vtok = new StringTokenizer(value, "\"");
                        // At least two tokens are needed because the first token is always
                        // discarded before the name is read.
                        if (vtok.countTokens() > 1) {
                            vtok.nextToken();
                            cnameS = vtok.nextToken();
                            if (cnameS == null) {
                                cnameS = "";
                            }
                            cnameS = cnameS.trim();
                            if (!cnameS.equals("")) {
                                dataV.addElement(cnameS);
                            }// if cname not blank
                        }// got the name of the hidden column
                        vtok = null;
                    }
                }// not blank
            }// for each token = each column spec
            stok = null;
        } catch (Exception gethidden) {
            // A parse failure is only printed; any names collected before the failure are still
            // returned.
            gethidden.printStackTrace();
        }
        return new PamsData(headerV, dataV);
    }

    // ######################################################
    public PamsData setMainTableTipsPD() throws Exception {
        // for all main student schedule table fields - store what the field is
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");
        try {
            // Each block below builds a fresh two-element row [element name, description]. It
            // stores a shallow clone, so reassigning tV afterwards never changes a row already
            // stored.
            Vector tV = new Vector(1, 1);
            tV = new Vector(1, 1);
            tV.addElement("sidno");
            tV.addElement("Student's identification number");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("lname");
            tV.addElement("Student's last name");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("fname");
            tV.addElement("Student's first name");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("midname");
            tV.addElement("Student's middle name");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("gender");
            tV.addElement("Student's gender code");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("dob");
            tV.addElement("Student's birth date");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("teacher");
            tV.addElement("Teacher for this student's schedule record");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("schname");
            tV.addElement("Name of the school for this record");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("course");
            tV.addElement("Course name for this student's schedule record");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("classpd");
            tV.addElement("Class period for this student's schedule record");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("semester");
            tV.addElement("Semester for this student's schedule record");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("coursegd");
            tV.addElement("Course grade for this student's schedule record");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("homeroom");
            tV.addElement("Student's assigned homeroom teacher name");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("ethnic");
            tV.addElement("Student's ethnic code");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("section");
            tV.addElement("Section number for this student's schedule record");
            rowsV.addElement((Vector) tV.clone());

            tV = new Vector(1, 1);
            tV.addElement("speccd");
            tV.addElement("Special codes from the student master");
            rowsV.addElement((Vector) tV.clone());
            tV = null;
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }
        // On success the result has the headers "element" and "tipdesc" and one row per described
        // field.
        return new PamsData(headV, rowsV);
    }

    // ##########################################################################
    public PamsData buildInfoForGrid(HashMap param, PCLDataLink dlink) throws Exception {
        /**
         * This method looks at the user selection and creates all the rows for a grid the UI will display.
         * 
         * The presumption is that the UI expects the information in a PamsData object.
         * 
         */

        PamsData returnPd = new PamsData(); // This PamsData object is what will be returned and will be consumed by
                                            // the UI.

        try {

            // The caller's header vector is cloned, so later changes to the caller's vector do not
            // change the grid header; the copy is shallow.
            PamsData pd = new PamsData(); // holds the roster rows, headers come from the caller

            Vector headersV = (Vector) param.get("headers");
            if (headersV == null) {
                headersV = new Vector(1, 1);
            }
            pd.set_HEADER((Vector) headersV.clone());

            // Now Create the special return PD.
            Vector returnHeaderV = new Vector();
            // The outer header is only a title; the UI finds the actual roster as the first row of
            // returnPd.
            returnHeaderV.add("Roster By Transcript Group");
            returnPd.set_HEADER(returnHeaderV);

            headersV = null; // deallocate resources as appropriate

            // "asofdateD" must hold a java.util.Date, or the cast fails and the outer catch
            // returns a result with no roster. A null date is still passed on to the code stores
            // and to isSped below.
            java.util.Date utilDate = null;
            if (param.containsKey("asofdateD")) {
                utilDate = (java.util.Date) param.get("asofdateD");
            }
            String asofdateS = "";
            if (utilDate != null) {
                // Formatted as MM/dd/yyyy, the same pattern the to_date calls in the query expect;
                // an empty string turns the as-of date clauses off entirely.
                asofdateS = formatInternalDateToExternal(utilDate);
            } else {
                System.out.println("utilDate IS null");
            }

            // Defaults to true, so a request without "showemptytable" gets only the header grid
            // and runs no query.
            boolean showEmptyTableBool = true;
            boolean storecourseBool = true; // store course in the vector ID info
            boolean storeperiodBool = true; // store class period in the vector ID info
            boolean storesemBool = true; // store semester in the vector ID info
            boolean storehteaBool = true; // store homeroom teacher in the vector ID info
            boolean storesectionBool = true; // store course section in the vector ID info
            boolean spedonlyBool = false; // include ONLY students that were at some point spec. ed.
            boolean nonspedBool = false; // DON'T include any students that were at some point spec. ed.
            // showemptytable is passed in the following manner:
            // if user has not yet 'hit the button' that goes and gets data,
            // then send a PamsData object back to the UI that contains headers
            // but no data. To indicate this to the method, set hashmap parameter
            // 'showemptytable' equal to 'true'
            if (param.containsKey("showemptytable")) {
                // parseBoolean is true only for the text "true" in any letter case; any other
                // text, such as "yes", gives false and starts the data fetch.
                showEmptyTableBool = Boolean.parseBoolean(param.get("showemptytable").toString());
            }
            if (showEmptyTableBool) { // if 'true' then User hasn't yet 'hit the button'
                // One empty row lets the UI draw a grid with its headers and no data cells.
                pd.addRow(new Vector(1, 1));
                returnPd.get_ROWS().addElement(pd);
                return returnPd;
            }

            // The two special-education flags are independent. If both are true, the test further
            // down excludes every student: flagged students by nonspedBool and unflagged ones by
            // spedonlyBool.
            if (param.containsKey("spedonlyBool")) {
                spedonlyBool = Boolean.parseBoolean(param.get("spedonlyBool").toString());
            }
            if (param.containsKey("nonspedBool")) {
                nonspedBool = Boolean.parseBoolean(param.get("nonspedBool").toString());
            }
            // Of the store flags, only storecourseBool and storesectionBool are read later, and
            // they only lengthen the duplicate key built for each row.
            if (param.containsKey("storecourseBool")) {
                storecourseBool = Boolean.parseBoolean(param.get("storecourseBool").toString());
            }
            if (param.containsKey("storeperiodBool")) {
                storeperiodBool = Boolean.parseBoolean(param.get("storeperiodBool").toString());
            }
            if (param.containsKey("storesemBool")) {
                storesemBool = Boolean.parseBoolean(param.get("storesemBool").toString());
            }
            if (param.containsKey("storehteaBool")) {
                storehteaBool = Boolean.parseBoolean(param.get("storehteaBool").toString());
            }
            if (param.containsKey("storesectionBool")) {
                storesectionBool = Boolean.parseBoolean(param.get("storesectionBool").toString());
            }

            // The security object is optional here and is passed unchanged to
            // SetupValue.getAllSchools.
            secAdd mysa = null;
            if (param.containsKey("mysecadd")) {
                mysa = (secAdd) param.get("mysecadd");
            }

            // The keys year, district, school, semesters, classperiods, grades, tgroups and
            // spedCodes must all be present. A missing one makes get return null, toString throws,
            // and the result carries no roster row.
            String selyrS = StringUtil.scrub(param.get("year").toString());
            String seldistS = StringUtil.scrub(param.get("district").toString());

            String selschnumS = StringUtil.scrub(param.get("school").toString());
            String semestersS = StringUtil.scrub(param.get("semesters").toString());
            String selcpS = StringUtil.scrub(param.get("classperiods").toString());
            String selgradesS = StringUtil.scrub(param.get("grades").toString());
            String seltgroupsS = StringUtil.scrub(param.get("tgroups").toString());
            // Lists special codes whose students are left out of the grid completely; when it is
            // blank, no exclusion store is built and nobody is excluded by code.
            String specExclListS = param.get("spedCodes").toString();
            specExclListS = StringUtil.scrub(specExclListS);
            isInCodeStore specExclCS = null;
            if (!specExclListS.equals("")) {
                specExclListS = StringUtil.formatCSV(specExclListS);
                try {
                    // If building the store fails, specExclCS stays null and the per-row exclusion
                    // check is skipped.
                    specExclCS = new isInCodeStore(utilDate, dlink.getConnection(), seldistS, "SPEC", specExclListS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            specExclListS = null;
            // The raw lists are split before formatCSV runs, so the vectors hold bare values for
            // binding. The query binds only these vectors and never embeds the formatted strings.
            Vector semestersV = splitList(semestersS);
            Vector selcpV = splitList(selcpS);
            Vector seltgroupsV = splitList(seltgroupsS);
            Vector selgradesV = splitList(selgradesS);
            if (!semestersS.equals("")) {
                semestersS = StringUtil.formatCSV(semestersS);
            }
            if (!seltgroupsS.equals("")) {
                seltgroupsS = StringUtil.formatCSV(seltgroupsS);
            }
            if (!selcpS.equals("")) {
                selcpS = StringUtil.formatCSV(selcpS);
            }
            if (!selgradesS.equals("")) {
                selgradesS = StringUtil.formatCSV(selgradesS);
            }

            // Only logs the runtime's free memory to standard output; nothing here changes program
            // state.
            try {// report the free memory
                System.out.println("--------------------------");
                System.out.println("0 - INVOKING THE GC...IN METHOD '" + "getStusResults" + "'");
                long freeMemory = Runtime.getRuntime().freeMemory();
                System.out.println("freeMemory B4 GC is:  " + freeMemory);
                long freeMemory2 = Runtime.getRuntime().freeMemory();
                System.out.println("0 - freeMemory2 AFTER GC is:  " + freeMemory2);
                System.out.println("GC is FINISHED...");
                System.out.println("--------------------------");
            } catch (Exception invgc) {
                invgc.printStackTrace();
            }

            ResultSet schedRS = null;

            PreparedStatement ps = null;

            Vector procschoolsV = null;
            String snameS = "";

            try {
                // map all the school numbers to their school names,
                // then keep the selected schools that are found in the map
                SetupValue svalue = new SetupValue();
                // Each school row holds the school number at element 0 and the name at element 1.
                // Numbers are left-padded with zeros to three characters, so "5" becomes "005".
                // Selected school numbers must therefore be in that three-digit form to be found
                // in the map.
                PamsData schnamesPD = SetupValue.getAllSchools(dlink, mysa, selyrS, seldistS, "");
                HashMap schnamesHM = new HashMap();
                try {
                    Vector namesV = schnamesPD.get_ROWS();
                    if (namesV == null) {
                        namesV = new Vector(1, 1);
                    }
                    String schnumS = "";
                    String schnameS = "";
                    Vector tV = null;
                    for (int n = 0; n < namesV.size(); n++) {
                        tV = (Vector) namesV.elementAt(n);
                        // A null row becomes an empty vector, and elementAt(0) on it throws. The
                        // catch below then ends the map build at that row, so only schools read
                        // before it are available.
                        if (tV == null) {
                            tV = new Vector(1, 1);
                        }
                        schnumS = tV.elementAt(0).toString();
                        schnameS = tV.elementAt(1).toString();
                        schnumS = StringUtil.scrub(schnumS);
                        if (!schnumS.equals("")) {
                            while (schnumS.length() < 3) {
                                schnumS = "0" + schnumS;
                            }
                        }
                        schnameS = StringUtil.scrub(schnameS);
                        // If a school number appears twice, the later name replaces the earlier
                        // one.
                        schnamesHM.put(schnumS, schnameS);
                    }
                    namesV = null;
                    tV = null;
                } catch (Exception gnames) {
                    gnames.printStackTrace();
                }
                schnamesPD = null;
                svalue = null;

                procschoolsV = new Vector(1, 1);
                try {
                    // Keeps the selection order. Selected numbers that are not in the map are
                    // dropped without notice, and a number listed twice is queried twice.
                    PCLPamsTokenizer ptok = new PCLPamsTokenizer(selschnumS, ",");
                    while (ptok.hasMoreTokens()) {
                        String schnumS = StringUtil.scrub(ptok.nextToken());
                        if (!schnumS.equals("")) {
                            if (schnamesHM.containsKey(schnumS)) {
                                snameS = StringUtil.scrub(schnamesHM.get(schnumS).toString());
                                Vector tV = new Vector(1, 1);
                                tV.addElement(schnumS);
                                tV.addElement(snameS);
                                procschoolsV.addElement((Vector) tV.clone());
                                tV = null;
                            }
                        }
                    }
                } catch (Exception bsch) {
                    bsch.printStackTrace();
                }

                // When no selected school survives, the caller gets the same empty grid as for
                // "showemptytable".
                if (procschoolsV.size() < 1) {
                    pd.addRow(new Vector(1, 1));
                    returnPd.get_ROWS().addElement(pd);
                    return returnPd;
                }
                String schoolnameS = "";
                String selectS = "";
                // Applies to the courses table inside the subselect; courses with a null or blank
                // district also match the selected one.
                String distwhereS = "(codistrict=? or codistrict is null or codistrict='')";

                // The email column takes the first non-blank of stgemail, stmemail and stfemail,
                // and is null when all three are blank. The ? markers appear in this order: year,
                // district, school, semesters, class periods, transcript groups, course district,
                // course school, student year, district, school, two as-of dates, grades. The
                // binding code for each school must follow exactly that order.
                selectS = "select distinct stsidno,stlname,stfname,stmidname,sthomeroom,stbirthdate," + // 1,2,3,4,5,6
                        "stgender,scsidno,sccor,scgrdprd,sctea,scclsprd,stgrade," + // 7,8,9,10,11,12,13
                        "stethnic,scschool,scsec," + // 14,15,16
                        "case when (stgemail is not null and stgemail <> '') then stgemail when (stmemail is not null and stmemail <> '') then stmemail when (stfemail is not null and stfemail <> '') then stfemail end as email" + // email
                        " from schedprd,stu0001 " + "where scyear=? and scdistrict=? and scschool=? " + // SCHED YR,
                                                                                                        // DISTRICT,
                                                                                                        // SCHOOL
                        "and (scsec is not null and scsec <> '') ";
                // Each list filter is added only when its list has values, so an empty list means
                // no limit. For example, semesters "1,2" add "and scgrdprd in (?,?)".
                if (semestersV.size() > 0) {
                    selectS += "and scgrdprd in (" + placeholders(semestersV.size(), "?") + ") ";// use for semester
                }
                if (selcpV.size() > 0) {
                    selectS += "and scclsprd in (" + placeholders(selcpV.size(), "?") + ") ";// use for class period
                }
                // With groups chosen, the course must belong to one of them; without groups, any
                // course with a non-null group qualifies. Both branches leave the subselect open,
                // and the next statement closes it.
                if (seltgroupsV.size() > 0) {// for specific transcript group(s)
                    selectS += " and sccor in (select distinct cocorlocal from courses where cogroup in ("
                            + placeholders(seltgroupsV.size(), "?") + ") ";
                } else {
                    selectS += " and sccor in (select distinct cocorlocal from courses where cogroup is not null ";
                }
                // Inside the subselect, courses whose cocomm contains the letter O are dropped.
                // The course school must equal the selected school or be '700', null or blank.
                selectS += "and " + distwhereS + " and (cocomm not like '%O%' or cocomm is null) "
                        + "and (coschool=? or coschool='700' or coschool is null or coschool='') ) ";
                selectS += "and styear=? and stdistrict=? and stschool=? ";
                // Joins each schedule row to the student row with the same id, in addition to the
                // year, district and school match above.
                selectS += "and stsidno=scsidno ";
                boolean usedateBool = false;
                // Keeps students who had entered on or before the as-of date and had not left by
                // it; a null entry or leave date counts as open.
                if (!asofdateS.equals("")) {
                    selectS += "and (stedate is null or stedate <= to_date(?,'MM/dd/yyyy')) ";
                    selectS += "and (stldate is null or stldate > to_date(?,'MM/dd/yyyy')) ";
                    usedateBool = true;
                }
                // Grades are compared as numbers through the '00' format, so "09" and "9" match.
                // For example, grades "9,10" add an in list of two to_number(?,'00') markers.
                if (selgradesV.size() > 0) {
                    selectS += "and to_number(stgrade,'00') in (" + placeholders(selgradesV.size(), "to_number(?,'00')") + ") ";
                }

                // build a quoted, comma separated list of the student database special codes
                seGetStuDbaseSpecCodes scodes = new seGetStuDbaseSpecCodes();
                Vector speccodesV = scodes.getCodes();
                if (speccodesV == null) {
                    speccodesV = new Vector(1, 1);
                }
                scodes = null;
                String cdS = "";
                String testSpecLS = "";
                try {
                    if (speccodesV != null && speccodesV.size() > 0) {
                        for (int s = 0; s < speccodesV.size(); s++) {
                            cdS = speccodesV.elementAt(s).toString();
                            cdS = (cdS == null) ? "" : cdS.trim();
                            if (!cdS.equals("")) {
                                if (!testSpecLS.equals("")) {
                                    testSpecLS += ",";
                                }
                                testSpecLS += "'" + cdS + "'";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                speccodesV = null;

                isInCodeStore inSpec = null;
                isInCodeStore stuSpecCodes = null;

                // Built only when at least one code was found; it is used to test whether a
                // student holds any of these codes.
                if (!testSpecLS.equals("")) {
                    try {
                        inSpec = new isInCodeStore(utilDate, dlink.getConnection(), seldistS, "SPEC", testSpecLS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                testSpecLS = null;

                try {
                    // This isInCodeStore holds the students and their special codes
                    stuSpecCodes = new isInCodeStore(utilDate, dlink.getConnection(), seldistS, "SPEC", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The ordering sets the row order only; the duplicate check below compares each
                // key against every key already seen for the school, so it does not depend on this
                // order.
                selectS += " order by scsidno,scgrdprd,scclsprd";
                selectS = selectS.trim();

                String testS = "";
                // Collects the duplicate keys of rows already handled for the current school; a
                // fresh vector is made for each school that returns rows.
                Vector usedV = new Vector(1, 1);
                int reccntrI = 0;
                // One isSped object is created before the school loop and serves every row of
                // every school.
                isSped issped = new isSped(utilDate, dlink.getConnection());
                for (int sI = 0; sI < procschoolsV.size(); sI++) {
                    Vector tV = (Vector) procschoolsV.elementAt(sI);
                    if (tV != null) {
                        String pselschnumS = StringUtil.scrub(tV.elementAt(0).toString());
                        schoolnameS = StringUtil.scrub(tV.elementAt(1).toString());
                        tV = null;
                        // Schools with a blank number are skipped without a query.
                        if (!pselschnumS.equals("")) {
                            if (!schoolnameS.equals("")) {
                                // Commas are stripped because the name fills a grid cell; "North,
                                // East" becomes "North East".
                                schoolnameS = removecommas(schoolnameS);
                            }

                            // ****************************************************************************
                            // main query here for getting students and schedules and such...
                            // ****************************************************************************
                            try {
                                // A new statement is prepared for each school because the school
                                // number is bound in three places.
                                ps = dlink.prepareStatement(selectS, false);
                                // pI is the 1-based parameter index, and the setString calls must
                                // follow the ? order of selectS. A new clause needs its binds
                                // inserted at the matching point, or every later value shifts.
                                int pI = 1;
                                ps.setString(pI++, selyrS);
                                ps.setString(pI++, seldistS);
                                ps.setString(pI++, pselschnumS);
                                for (int v = 0; v < semestersV.size(); v++) {
                                    ps.setString(pI++, semestersV.elementAt(v).toString());
                                }
                                for (int v = 0; v < selcpV.size(); v++) {
                                    ps.setString(pI++, selcpV.elementAt(v).toString());
                                }
                                for (int v = 0; v < seltgroupsV.size(); v++) {
                                    ps.setString(pI++, seltgroupsV.elementAt(v).toString());
                                }
                                // ***** course district and school ****
                                ps.setString(pI++, seldistS);
                                ps.setString(pI++, pselschnumS);
                                // ***** student school record here ****
                                ps.setString(pI++, selyrS);
                                ps.setString(pI++, seldistS);
                                ps.setString(pI++, pselschnumS);
                                // The two dates are bound only when their clauses were added,
                                // which keeps the marker count equal to the bind count.
                                if (usedateBool) {
                                    ps.setString(pI++, asofdateS);
                                    ps.setString(pI++, asofdateS);
                                }
                                for (int v = 0; v < selgradesV.size(); v++) {
                                    ps.setString(pI++, selgradesV.elementAt(v).toString());
                                }
                                schedRS = ps.executeQuery();
                            } catch (Exception getschedEx) {// can't execute query
                                getschedEx.printStackTrace();
                                String tmsgS = "";
                                String semsS = "ALL";
                                if (!semestersS.equals("")) {
                                    semsS = semestersS;
                                }
                                tmsgS = "Unable to fetch student schedules for:  " + "Year:  " + selyrS + " " + "District:  "
                                        + seldistS + " " + "School:  " + pselschnumS + " " + "Semesters:  " + semsS + " ";
                                if (!selcpS.equals("ALL") && !selcpS.equals("")) {
                                    tmsgS += "Class Period:  " + selcpS + " ";
                                }
                            }

                            // first() tests that at least one row exists; beforeFirst() then
                            // rewinds, so the while loop starts from that first row.
                            if (schedRS != null && schedRS.first()) {
                                usedV = new Vector(1, 1);

                                String fnameS = "";
                                String lnameS = "";
                                String mnameS = "";
                                String semS = "";
                                String gradeS = "";
                                String cpdS = "";
                                String teaS = "";
                                String sidnoS = "";
                                String schnumS = "";
                                String genderS = "";
                                String dobS = "";
                                String courseS = "";
                                String hroomS = "";
                                String ethS = "";
                                String sectionS = "";
                                String speccodesS = "";
                                String emailS = "";
                                java.util.Date dobD = null;
                                Vector colsV = new Vector(1, 1);
                                // Counts the rows read for this school, printing a dot every 100
                                // rows and a total every 1000.
                                reccntrI = 0;
                                boolean isSpedBool = false;
                                boolean isSped2Bool = false;
                                schedRS.beforeFirst();
                                while (schedRS.next()) {
                                    reccntrI++;
                                    if (reccntrI % 100 == 0) {
                                        System.out.print(".");
                                    }
                                    if (reccntrI % 1000 == 0) {
                                        System.out.println("Current schedule record count:  " + reccntrI);
                                    }

                                    // Each field is cleared so that no value from the previous row
                                    // carries into this one.
                                    fnameS = "";
                                    lnameS = "";
                                    mnameS = "";
                                    semS = "";
                                    gradeS = "";
                                    cpdS = "";
                                    teaS = "";
                                    sidnoS = "";
                                    schnumS = "";
                                    genderS = "";
                                    dobS = "";
                                    courseS = "";
                                    hroomS = "";
                                    ethS = "";
                                    sectionS = "";
                                    speccodesS = "";
                                    emailS = "";

                                    dobD = null;

                                    // One flag gates three stages in turn: reading the row
                                    // together with the code exclusion, the duplicate check, and
                                    // the special-education filter. A row is added only if it
                                    // passes all three.
                                    boolean addstuBool = true;// use this so we don't have to even query for spec. ed.
                                                              // if we don't have to
                                    try {
                                        schnumS = StringUtil.scrub(schedRS.getString("scschool"));
                                        sidnoS = StringUtil.scrub(schedRS.getString("scsidno"));
                                        fnameS = StringUtil.scrub(schedRS.getString("stfname"));
                                        lnameS = StringUtil.scrub(schedRS.getString("stlname"));

                                        mnameS = StringUtil.scrub(schedRS.getString("stmidname"));

                                        genderS = StringUtil.scrub(schedRS.getString("stgender"));
                                        // getDate returns null for an SQL NULL birth date, and the
                                        // birth date cell is then left blank.
                                        dobD = schedRS.getDate("stbirthdate");
                                        teaS = StringUtil.scrub(schedRS.getString("sctea"));
                                        courseS = StringUtil.scrub(schedRS.getString("sccor"));
                                        cpdS = StringUtil.scrub(schedRS.getString("scclsprd"));
                                        semS = StringUtil.scrub(schedRS.getString("scgrdprd"));
                                        gradeS = StringUtil.scrub(schedRS.getString("stgrade"));

                                        hroomS = StringUtil.scrub(schedRS.getString("sthomeroom"));

                                        ethS = StringUtil.scrub(schedRS.getString("stethnic"));
                                        sectionS = StringUtil.scrub(schedRS.getString("scsec"));

                                        emailS = StringUtil.scrub(schedRS.getString("email"));

                                        try {
                                            if (specExclCS != null) {
                                                // An excluded student skips the code lookup and
                                                // every later stage.
                                                if (specExclCS.isInCodeStore(sidnoS)) {// if student in special code(s)...
                                                    addstuBool = false;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (addstuBool && stuSpecCodes != null) {
                                                // If the lookup fails, speccodesS stays empty and
                                                // the row is still added.
                                                speccodesS = stuSpecCodes.getCodes(sidnoS);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e) {// can't get student's schedule information
                                        addstuBool = false;
                                        e.printStackTrace();
                                        System.out.println("in method '" + "getStusResults" + "', exception " + "getstuinfoex" + " is:  " + e.toString());
                                    }
                                    if (addstuBool) {
                                        // Commas are stripped from every cell value before the
                                        // duplicate key is built.
                                        sidnoS = removecommas(sidnoS);
                                        fnameS = removecommas(fnameS);
                                        lnameS = removecommas(lnameS);
                                        mnameS = removecommas(mnameS);

                                        semS = removecommas(semS);
                                        cpdS = removecommas(cpdS);
                                        gradeS = removecommas(gradeS);
                                        ethS = removecommas(ethS);
                                        sectionS = removecommas(sectionS);
                                        courseS = removecommas(courseS);
                                        genderS = removecommas(genderS);
                                        teaS = removecommas(teaS);
                                        hroomS = removecommas(hroomS);
                                        emailS = removecommas(emailS);

                                        // then check if we've seen this schedule record before...
                                        testS = sidnoS + " " + semS + " " + gradeS + " " + cpdS;
                                        if (storecourseBool) {
                                            testS += (" " + courseS);
                                        }
                                        if (storesectionBool) {
                                            testS += (" " + sectionS);
                                        }
                                        if (usedV.size() > 0) {
                                            if (usedV.contains(testS)) {
                                                addstuBool = false;
                                            } else {
                                                usedV.addElement(testS);
                                            }
                                        } else {
                                            usedV.addElement(testS);
                                        }
                                    }

                                    if (addstuBool) {
                                        // The special-education lookups run only when one of the
                                        // two filters is on, so neither flag means no extra
                                        // queries.
                                        if (spedonlyBool || nonspedBool) {

                                            isSpedBool = false;
                                            isSped2Bool = false;

                                            // do all this to exclude all possible exclusions
                                            // as if student has been spec ed at any time

                                            try {
                                                // wasSpedStudent gets the formatted as-of date,
                                                // which is an empty string when no date was given.
                                                isSpedBool = issped.wasSpedStudent(sidnoS, asofdateS);
                                            } catch (Exception gsped) {
                                                gsped.printStackTrace();
                                            }

                                            try {
                                                // also check whether the student has
                                                // any spec. ed. codes
                                                if (inSpec != null) {
                                                    if (inSpec.isInCodeStore(sidnoS)) {
                                                        isSped2Bool = true;
                                                    }
                                                }

                                            } catch (Exception tsped) {
                                                tsped.printStackTrace();
                                            }
                                            // gifted and talented students are not counted as spec. ed.
                                            if (isSpedBool) {
                                                // Checked only when the first test flagged the
                                                // student. A gifted-and-talented student has both
                                                // flags cleared and "#GT" appended unless "GT"
                                                // already appears in the codes: "" becomes "#GT" and
                                                // "504" becomes "504,#GT". A student flagged only by
                                                // the code store keeps that flag.
                                                if (issped.isGiftedTalented(sidnoS)) {// allow all of these
                                                    isSpedBool = false;
                                                    isSped2Bool = false;

                                                    // add the GT code to the student's dbase codes
                                                    // if it is not already there
                                                    if (!speccodesS.contains("GT")) {
                                                        if (!speccodesS.equals("")) {
                                                            speccodesS += ",";
                                                        }
                                                        speccodesS += "#GT";
                                                    }
                                                }
                                            }

                                            // criteria for excluding (a) spec. ed. and (b) non spec. ed. students
                                            if ((nonspedBool && (isSpedBool || isSped2Bool)) || (spedonlyBool && !isSpedBool && !isSped2Bool)) {
                                                addstuBool = false;
                                            }
                                        }
                                    }

                                    // ********************************************
                                    // add all the other relevant student info!
                                    if (addstuBool) {
                                        try {
                                            if (dobD != null) {
                                                // The birth date is shown as MM/dd/yyyy; a
                                                // formatting failure leaves the cell blank and the
                                                // row is still added.
                                                dobS = formatInternalDateToExternal(dobD);
                                                dobS = StringUtil.scrub(dobS);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            System.out.println("in method " + "getStusResults" + ", exception 'formdob' is:  " + e.toString());
                                        }

                                        // Once more than 2000 rows have been read, the counter is
                                        // reset to zero, which also restarts the dot progress
                                        // output; the rest only logs free memory.
                                        if (reccntrI > 2000) {// report the free memory
                                            reccntrI = 0;
                                            try {
                                                System.out.println("--------------------------");
                                                System.out.println("1 - INVOKING THE GC...IN METHOD '" + "getStusResults" + "'");
                                                long freeMemory = Runtime.getRuntime().freeMemory();
                                                System.out.println("freeMemory B4 GC is:  " + freeMemory);
                                                long freeMemory2 = Runtime.getRuntime().freeMemory();
                                                System.out.println("1 - freeMemory2 AFTER GC is:  " + freeMemory2);
                                                System.out.println("GC is FINISHED...");
                                                System.out.println("--------------------------");
                                            } catch (Exception invgc) {
                                                invgc.printStackTrace();
                                            }
                                        }

                                        try {
                                            // Row layout is 17 values at the indexes noted. It
                                            // must line up with the caller's headers. Index 7 is
                                            // the name of the school being processed, not the
                                            // scschool column.
                                            colsV = new Vector(1, 1);
                                            colsV.addElement(sidnoS); // 0
                                            colsV.addElement(lnameS); // 1
                                            colsV.addElement(fnameS); // 2
                                            colsV.addElement(mnameS); // 3
                                            colsV.addElement(genderS); // 4
                                            colsV.addElement(dobS); // 5

                                            colsV.addElement(teaS); // 6
                                            colsV.addElement(schoolnameS); // 7
                                            colsV.addElement(courseS); // 8
                                            colsV.addElement(cpdS); // 9
                                            colsV.addElement(semS); // 10
                                            colsV.addElement(gradeS); // 11

                                            colsV.addElement(hroomS); // 12
                                            colsV.addElement(ethS); // 13
                                            colsV.addElement(sectionS); // 14
                                            colsV.addElement(speccodesS); // 15
                                            colsV.addElement(emailS); // 16
                                            // A shallow clone is stored, so clearing colsV
                                            // afterwards leaves the stored row intact.
                                            pd.addRow((Vector) colsV.clone());
                                            colsV = null;
                                        } catch (OutOfMemoryError memerr2) {
                                            memerr2.printStackTrace();
                                            System.err.println(
                                                    "*** MEMORY PROBLEM IN getStusResults (table build process (VECTOR)): exception OutOfMemoryError - memerr2 is:  " + memerr2.getMessage());

                                        } catch (Exception getStuSchedEx) {
                                            getStuSchedEx.printStackTrace();
                                            System.out.println("exception getStuSchedEx is:  " + getStuSchedEx);
                                        }
                                    }// add to table as stu addable

                                    fnameS = null;
                                    lnameS = null;
                                    mnameS = null;
                                    semS = null;
                                    gradeS = null;
                                    cpdS = null;
                                    teaS = null;
                                    sidnoS = null;
                                    schnumS = null;
                                    genderS = null;
                                    dobS = null;
                                    courseS = null;
                                    hroomS = null;
                                    ethS = null;
                                    sectionS = null;
                                    emailS = null;
                                }// while there are schedule records
                                colsV = null;
                            }// if there are student schedule records
                            usedV = null;
                            // Errors from closing are swallowed; schedRS and ps are set to null
                            // only when their close call succeeds.
                            try {
                                schedRS.close();
                                schedRS = null;
                            } catch (Exception e) {
                            }
                            try {
                                ps.close();
                                ps = null;
                            } catch (Exception e) {
                            }
                            try {// report the free memory
                                System.out.println("--------------------------");
                                System.out.println("INVOKING THE GC...IN METHOD '" + "getStusResults" + "'");
                                long freeMemory = Runtime.getRuntime().freeMemory();
                                System.out.println("freeMemory B4 GC is:  " + freeMemory);
                                long freeMemory2 = Runtime.getRuntime().freeMemory();
                                System.out.println("freeMemory2 AFTER GC is:  " + freeMemory2);
                                System.out.println("GC is FINISHED...");
                                System.out.println("--------------------------");
                            } catch (Exception invgc) {
                                invgc.printStackTrace();
                            }
                        }
                    }
                }
                procschoolsV = null;

                issped = null;
            } catch (OutOfMemoryError memerr) {
                memerr.printStackTrace();
                System.err.println("*** MEMORY PROBLEM IN getStusResults (table build process): exception OutOfMemoryError - memerr is:  " + memerr.getMessage());

            } catch (Exception getStusInfoEx) {
                String semS = "";
                if (!semestersS.equals("")) {
                    semS = semestersS;
                }
                getStusInfoEx.printStackTrace();
                System.out.println("in '" + "getStusResults" + "', exception getStusInfoEx is:  " + getStusInfoEx.toString());
                String procerrS = "Problem found during processing:  Year:  " + selyrS + " District:  " + seldistS + " School:  " + selschnumS + " Semester:  " + semS;
                if (!selcpS.equals("ALL") && !selcpS.equals("")) {
                    procerrS += ("Class Period:  " + selcpS + " ");
                }
                procerrS += (" ERROR:  " + getStusInfoEx.toString());
            }
            schedRS = null;
            try {
                // The inner roster becomes the only row of returnPd.
                returnPd.get_ROWS().addElement(pd);
                return returnPd;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when a failure happened before the roster was attached, so returnPd may
        // hold just its title header.
        return returnPd;
    }

    // #########################################################################
    private Vector splitList(String listS) throws Exception {
        Vector valuesV = new Vector(1, 1);
        if (listS == null || listS.equals("")) {
            return valuesV;
        }
        PCLPamsTokenizer ptok = new PCLPamsTokenizer(listS, ",");
        while (ptok.hasMoreTokens()) {
            String valS = StringUtil.scrub(ptok.nextToken());
            if (!valS.equals("")) {
                valuesV.addElement(valS);
            }
        }
        return valuesV;
    }

    /**
     * Joins countI copies of markS with commas: 3 and "?" give "?,?,?", and 0 gives "". Callers
     * use it only when a list has values, so an empty "in ()" is never built.
     */
    private String placeholders(int countI, String markS) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < countI; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(markS);
        }
        return sb.toString();
    }

    // #########################################################################
    String removecommas(String invalS) {
        String retS = invalS;
        try {
            invalS = (invalS == null) ? "" : invalS.trim();
            if (!invalS.equals("")) {
                if (invalS.indexOf(",", 0) > -1) {
                    do {
                        int commandxI = invalS.indexOf(",", 0);
                        String fS = "";
                        String sS = "";
                        // A comma at index 0 takes the else branch; both branches remove exactly
                        // one comma per pass until none is left.
                        if (commandxI > 0) {// found a comma in the string
                            fS = invalS.substring(0, commandxI);
                            sS = invalS.substring(commandxI + 1, invalS.length());
                            invalS = fS + sS;
                        } else { // remove leading comma
                            invalS = invalS.substring(1, invalS.length());
                        }
                    } while (invalS.indexOf(",", 0) > -1);
                    retS = invalS;
                }
            }
        } catch (Exception removcommas) {
            System.out.println("in method '" + "removecommas" + "', exception '" + "removecommas" + "' is:  " + removcommas.toString());
        }
        // Trimmed again because input without commas skips the loop and still holds its original
        // outer spaces.
        retS = (retS == null) ? "" : retS.trim();
        return retS;
    }

    // ########################################################################
    public String formatInternalDateToExternal(java.util.Date indate) throws Exception {
        // formats a date as MM/dd/yyyy
        if (indate == null) {
            return "";
        }
        // A formatter is created per call, so concurrent calls share no SimpleDateFormat state; it
        // uses the default time zone.
        java.text.SimpleDateFormat dateform = new java.text.SimpleDateFormat();
        dateform.applyPattern("MM/dd/yyyy");
        String retS = dateform.format(indate);
        return retS;
    }
}
