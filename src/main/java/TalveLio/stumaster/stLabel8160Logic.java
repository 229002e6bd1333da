/*
 * Builds student data for a sheet of labels printed three across, in two separate steps. getList
 * checks the caller's permission, then builds one SQL query from the filter parameters and drops
 * rows that fail later lookups (code stores, sped, 504, Medicaid, custom permissions). It returns
 * a grid of student rows whose last column is recnum. getPrintValues takes a vector of recnums and
 * turns each student into a multi-line label string placed in rows of three cells, optionally
 * paged by homeroom. Both read every parameter from the HashMap in its own try block, so a missing
 * or wrongly typed value falls back to a default.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLGetSchoolName;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * All members are static and no state is kept between calls except the log tag; each public call
 * wraps the caller's Connection in its own PCLDataLink.
 */
public class stLabel8160Logic {
    /**
     * Tag passed to every miscLogFile call so that log lines from this class can be told apart;
     * helpers append their method name to it.
     */
    private static String _stLabel8160Logic = " <stLabel8160Logic> ";

    /**
     * Returns an error grid when permission is denied, an empty grid when nothing matches or a
     * query fails, and otherwise a header plus one row per student who passes every filter.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _stLabel8160Logic, "<getList>");
        PCLDataLink dlink = new PCLDataLink(con);
        // checkErrors never returns null: it gives either a one-row error grid or an empty
        // PamsData, so a row count above zero here means the request was denied.
        PamsData pd = checkErrors(dlink, param, sa);
        // SQL empty literal (two single quotes); a formatted list equal to it is treated as
        // "nothing selected" throughout the query building below.
        String _EMPTY = "''";
        try {
            // Denied requests return the error grid at once, before any parameter is read or any
            // query is run.
            if (pd.getRowCount() > 0) {
                return pd;
            }

            isSped is = null;
            is504 is504Check = null;
            isInCodeStore inClubs = null;
            isInCodeStore inSports = null;
            isInCodeStore inSpec = null;
            isInCodeStore inPrograms = null;
            // sdf formats dates for SQL comparisons, while sdf2 parses the computed July 1 date
            // and formats the as-of date for the sped lookups.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            String sidnotype = "sidno";
            Date asofDate = null;
            boolean showRemote = false;
            // active is never changed after this line, so in the non-recnum path the leave-date
            // filter is always added.
            boolean active = true;
            boolean hLimit = false;
            String   ShowMedicaidEligible="";
            String   CustomPerm="";
            //##########################################################################################
            //Retrieve parameters
            String year, district, schoolList, sidnoList, raceList, gradeList,
                    genderList, teamList, specList, sportList, clubList,
                    advCounList, homeList, progList, selAdCn, recnums;
            String show, show504, exceptionList, orderBy;

            // Each parameter has its own try so that a ClassCastException on one key only resets
            // that key to its default and leaves the others as read.
            try {
                year = StringUtil.scrub((String) param.get("year"));
            } catch (Exception eyear) { year = ""; }

            try {
                // If reading the district throws, the signed-in user's district from sa is used
                // instead.
                district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
            } catch (Exception edist) { district = sa.getDistrict(); }

            try {
                schoolList = TalveLio.misc.StringUtil.formatCSV((String) param.get("school"));
            } catch (Exception eschool) { schoolList = _EMPTY; }

            try {
                sidnoList = TalveLio.misc.StringUtil.formatCSV((String) param.get("sidno"));
            } catch (Exception e) { sidnoList = _EMPTY; }

            try {
                recnums = TalveLio.misc.StringUtil.formatCSV((String) param.get("recnums"));
            } catch (Exception e) { recnums = _EMPTY; }

            try {
                genderList = TalveLio.misc.StringUtil.formatCSV((String) param.get("gender"));
            } catch (Exception e) { genderList = _EMPTY; }
            try {
                raceList = TalveLio.misc.StringUtil.formatCSV((String) param.get("ethnic"));
            } catch (Exception e) { raceList = _EMPTY; }
            try {
                gradeList = TalveLio.misc.StringUtil.formatCSV((String) param.get("grade"));
            } catch (Exception e) { gradeList = _EMPTY; }
            try {
                // team, homeroom and advcoun pass false as the second formatCSV argument, unlike
                // the other lists, so their formatting can differ.
                teamList = TalveLio.misc.StringUtil.formatCSV((String) param.get("team"), false);
            } catch (Exception e) { teamList = _EMPTY; }
            try {
                specList = TalveLio.misc.StringUtil.formatCSV((String) param.get("spec"));
            } catch (Exception e) { specList = _EMPTY; }
            try {
                clubList = TalveLio.misc.StringUtil.formatCSV((String) param.get("club"));
            } catch (Exception e) { clubList = _EMPTY; }
            try {
                sportList = TalveLio.misc.StringUtil.formatCSV((String) param.get("sport"));
            } catch (Exception e) { sportList = _EMPTY; }
            try {
                progList = TalveLio.misc.StringUtil.formatCSV((String) param.get("program"));
            } catch (Exception e) { progList = _EMPTY; }
            try {
                // A missing homeroom key is turned into an empty string before it is formatted,
                // rather than passing null.
                homeList = TalveLio.misc.StringUtil.formatCSV((String) param.get("homeroom") == null ? "" : (String) param.get("homeroom"), false);
            } catch (Exception e) { homeList = _EMPTY; }
            try {
                advCounList = TalveLio.misc.StringUtil.formatCSV((String) param.get("advcoun"), false);
            } catch (Exception e) { advCounList = _EMPTY; }
            try {
                // Only the exact value "Advisor" selects the advisor column in the query, the
                // filter and the output; every other string selects the counselor column.
                selAdCn = (String) param.get("seladcn");
            } catch (Exception e) { selAdCn = ""; }
            try {
                // Comma-separated list of exception codes; when it is not empty, the row loop
                // keeps only sped students whose exception starts with one of these codes.
                exceptionList = (String) param.get("exceptCodes");
            } catch (Exception e) { exceptionList = ""; }
            try {
                show = StringUtil.scrub((String) param.get("sped"));
            } catch (Exception e) { show = ""; }
            try {
                show504 = StringUtil.scrub((String) param.get("504"));
            } catch (Exception e) { show504 = ""; }
            try {
                orderBy = StringUtil.scrub((String) param.get("orderby"));
            } catch (Exception e) { orderBy = ""; }
            try {
                // A missing key makes the Boolean unboxing throw a NullPointerException, which the
                // catch turns into false; the same holds for every Boolean flag in this class.
                hLimit = (Boolean) param.get("hlimit");
            } catch (Exception e) {
                hLimit = false;
            }
            try {
                showRemote = (Boolean) param.get("showRemote");
            } catch (Exception e) {
                showRemote = false;
            }
            try {
                // Must be a java.util.Date; when it is absent or null, the as-of date is computed
                // from the year further down.
                asofDate = (Date) param.get("asOfDate");
            } catch (Exception e) {
                asofDate = null;
            }

            try {
                // The value "sidno" puts stsidno in the output column; any other value puts
                // ststateid there (see the row building).
                sidnotype = StringUtil.scrub((String) param.get("sidnotype"));
            } catch (Exception e) {
                System.out.println("Error getting sidnotype, setting to sidno");
                sidnotype = "sidno";
            }
            System.out.println("sidnotype = " + sidnotype);

            //Custom User list need to exclude records in this list
            try {
                // Comma list of permission names; when it is not empty, students who hold any of
                // them with a true value are removed from the result.
                CustomPerm = StringUtil.scrub((String) param.get("CustomPerm"));
            } catch (Exception e) {
                CustomPerm = "";
            }

            try
            {
                // "All" skips the Medicaid check, "EligibleOnly" and "NonEligible" filter on it,
                // and any other value (including the empty default) builds the map but filters
                // nothing.
                ShowMedicaidEligible = StringUtil.scrub((String) param.get("ShowMedicaidEligible"));
            }
            catch( Exception e )
            {
                ShowMedicaidEligible = "";
            }
            //calculate as of date if needed
            if (asofDate == null) {
                try {
                    int yearInt = Integer.parseInt(year);
                    String date = "07/01/";
                    // A year value at or above 7070 takes the 19 century prefix instead of 20.
                    if(yearInt >= 7070){
                        date += "19" + year.substring(2);
                    }else{
                        date += "20" + year.substring(2);
                    }
                    asofDate = sdf2.parse(date);
                }catch (Exception e) {
                    asofDate = new Date();
                }
            }


            //##########################################################################################
            //determine of using new address system
            PCLCheckParam checkParam = new PCLCheckParam(dlink);
            // The syaddress district setting chooses between the address-UUID columns (true) and
            // the inline address columns (false); this choice drives the select list, the headers
            // and the row building.
            boolean newAdd = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"));

            // Subquery used only when hLimit is set; PostgreSQL DISTINCT ON keeps one row per
            // distinct address value, so students who share an address produce a single row.
            String limitSQL = "";
            if (newAdd) {
                limitSQL = "SELECT DISTINCT ON (staddressaduuid) recnum, stfname, stmidname, stlname, stsuffix, stsidno, ststateid, "
                        + " stethnic, stgrade, stgender, sthomeroom, stzip, stdistrict, stschool, styear, stldate, staddressaduuid, ";
            }else{
                limitSQL = "SELECT DISTINCT ON (staddress1) recnum, stfname, stmidname, stlname, stsuffix, stsidno, ststateid, "
                        + " stethnic, stgrade, stgender, sthomeroom, staddress1, staddress2, stcity, ststate, stzip, "
                        + " stzip4, stdistrict, stschool, styear, stldate, stlcode, ";
            }
            //add team, advisor and counselor so the outer query can filter and order on them
            if (selAdCn.equals("Advisor")) {
                limitSQL += "stteam, stadvisor, stcounselor ";
            } else {
                limitSQL += "stteam, stadvisor, stcounselor ";
            }// add where based on current selected parameters
            // The subquery applies the district, year and school filter and keeps students with no
            // leave date or one on or after the as-of date.
            limitSQL = limitSQL + " FROM stu0001 "
                    + "WHERE stdistrict = '" + district + "' "
                    + "AND styear ='" + year + "'"
                    + " AND stschool IN (" + schoolList + ") "
                    + "AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "')";

            //##########################################################################################
            //build query for records
            String sql = "SELECT recnum, stdistrict, stschool, styear, stlname, "
                    + "stfname, stmidname, stsuffix, stsidno, ststateid, "
                    + "stgrade, stethnic, sthomeroom, ";

            //add advisor or counselor depending on ui selection
            if (selAdCn.equals("Advisor")) {
                sql += "stadvisor, ";
            } else {
                sql += "stcounselor, ";
            }

            //add address fields based on what system you are using and
            //what address you are here for
            if (newAdd) {
                sql += "staddressaduuid ";
            }else{
                sql += "(COALESCE(staddress1,'')||', '||COALESCE(staddress2,'')) AS staddress, stcity, ststate, stzip, stzip4 ";
            }//build from clause using above parameters
            // Both branches alias the source as stu, so the WHERE clause and the column names
            // below work the same with or without the de-duplicating subquery.
            if (hLimit) {
                sql += "FROM (" + limitSQL + ") AS stu WHERE ";
            } else {
                sql += "FROM stu0001 AS stu WHERE ";
            }

            //only care about certain recnums
            if (!recnums.equals(_EMPTY)) {
                sql += "stu.recnum IN (" + recnums + ") ";
            } else {
                //if there are not recnums then we need to build the rest of the query
                //and add the where clause.
                sql += "styear='" + year + "' "
                        + "AND (stdistrict = '" + district + "' "
                        + "AND stschool IN (" + schoolList + ") ";

                //add in remote students if we need the
                if (showRemote) {
                    sql += " OR ( stldate IS NULL AND styear='"+year+"' AND stsidno "
                            + "IN (SELECT DISTINCT scsidno FROM schedprd, "
                            + "resource WHERE scyear = reyear AND reyear = '"+year+"' "
                            + "AND scdistrict = redistrict AND redistrict = '"+district+"' "
                            + "AND scschool = reschool AND revocdistrict = '"+district+"' "
                            + "AND revocschool IN ("+schoolList+") AND "
                            + "resection = scsec AND resection IN "
                            + "(SELECT DISTINCT resection FROM resource "
                            + "WHERE reyear='"+year+"' AND redistrict = '"+district+"' "
                            + "AND reschool IN ("+schoolList+") AND reisremote = true))) ";
                }

                // Closes the district/school group opened above, so the filters that follow apply
                // to local and remote students alike.
                sql += ") ";
                //add sidno list if we have one
                if (!sidnoList.equals(_EMPTY) && sidnoList.startsWith(_EMPTY)) {
                    sql += " AND (stsidno IN (" + sidnoList + ") OR stsidno IS NULL) ";
                } else if (!sidnoList.equals(_EMPTY)) {
                    sql += " AND stsidno IN (" + sidnoList + ") ";
                }
                //add gender if we have it
                if (!genderList.equals(_EMPTY)) {
                    sql += " AND stgender IN (" + genderList + ") ";
                }
                //add race list if we have it
                if (!raceList.equals(_EMPTY) && raceList.startsWith(_EMPTY)) {
                    sql += " AND (stethnic IN (" + raceList + ")  OR stethnic IS NULL) ";
                } else if (!raceList.equals(_EMPTY)) {
                    sql += " AND stethnic IN (" + raceList + ") ";
                }
                //add grade if it has it
                if (!gradeList.equals(_EMPTY) && gradeList.startsWith(_EMPTY)) {
                    sql += " AND (stgrade IN (" + gradeList + ")  OR stgrade IS NULL) ";
                } else if (!gradeList.equals(_EMPTY)) {
                    sql += " AND stgrade IN (" + gradeList + ") ";
                }
                //add team it we have it
                if (!teamList.equals(_EMPTY) && teamList.startsWith(_EMPTY)) {
                    sql += " AND (stteam IN (" + teamList + ")  OR stteam IS NULL) ";
                } else if (!teamList.equals(_EMPTY)) {
                    sql += " AND stteam IN (" + teamList + ") ";
                }
                //add students where current homeroom is equal to chosen homeroom list
                if (!homeList.equals(_EMPTY) && homeList.startsWith(_EMPTY)) {
                    sql += " AND (sthomeroom IN (" + homeList + ") OR sthomeroom IS NULL) ";
                } else if (!homeList.equals(_EMPTY)) {
                    sql += " AND sthomeroom IN (" + homeList + ") ";
                }
                //add students where students Advisor or Counselor is equal to the
                //selected Advisor or Counselor
                if (selAdCn.equals("Advisor")) {
                    if (!advCounList.equals(_EMPTY)) {
                        sql += " AND stadvisor IN (" + advCounList + ") ";
                    }
                } else {
                    if (!advCounList.equals(_EMPTY)) {
                        sql += " AND stcounselor IN (" + advCounList + ") ";
                    }
                }
                //Only show active students
                if (active) {
                    sql += " AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";
                }
            }

            //add the order by statement based on the ui sending us teh order
            if (orderBy.equals("Grade Order")) {
                sql += " ORDER BY stgrade, stlname, stfname, stmidname";
            } else if (orderBy.equals("Homeroom Order")) {
                sql += " ORDER BY sthomeroom, stlname, stfname, stmidname";
            } else if (orderBy.equals("Zip Order")) {
                sql += " ORDER BY stzip, stlname, stfname, stmidname";
            } else if (orderBy.equals("Advisor Order")) {
                sql += " ORDER BY stadvisor, stlname, stfname, stmidname";
            } else if (orderBy.equals("Counselor Order")) {
                sql += " ORDER BY stcounselor, stlname, stfname, stmidname";
            } else {
                sql += " ORDER BY stlname, stfname, stmidname";
            }

            //get is sped lookup and 504 lookup if needed
            is = new isSped(asofDate, con);

            // When show504 is "All", is504Check stays null; the row loop only calls it for "504
            // Only" or "Non 504", so the null is never dereferenced.
            if (!show504.equals("All")) {
                is504Check = new is504(asofDate, con, district);
            }

            //process records
            ResultSet rs = null;
            try {

                //stlabels are currently located in the student master module
                miscLogFile.log(sa.getUserName(), _stLabel8160Logic, "getList: " + sql);
                rs = dlink.executeQuery(sql, false);
                // last() is false for an empty result, so no header or rows are added and an empty
                // grid is returned; the beforeFirst rewinds rely on a scrollable ResultSet.
                if (rs.last()) {
                    pd.set_HEADER(getHeaders(newAdd));
                    String sidnos = "";
                    rs.beforeFirst();
                    //build sidno list for club, sports, spec, etc
                    while (rs.next()) {
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        sidnos += sidno + ",";
                    }
                    // Removes the trailing comma: "101,102," becomes "101,102".
                    if (sidnos.length() >= 0) {
                        sidnos = sidnos.substring(0, sidnos.length() - 1);
                    }
                    rs.beforeFirst();

                    //declare variable to hold query result metadata class
                    java.sql.ResultSetMetaData rsmd = rs.getMetaData();

                    //set conut of columns to the column count of the result set
                    int count = rsmd.getColumnCount();

                    //declare use variable, marks whether the student is included
                    boolean use = true;

                    //get look up for clubs if needed
                    if (!clubList.equals(_EMPTY)) {
                        inClubs = new isInCodeStore(asofDate, con,
                                district, "CLUBS", clubList, sidnos);
                    }

                    //get look up for sports if needed
                    if (!sportList.equals(_EMPTY)) {
                        inSports = new isInCodeStore(asofDate, con,
                                district, "SPORTS", sportList, sidnos);
                    }

                    //get look up for spec if needed
                    if (!specList.equals(_EMPTY)) {
                        inSpec = new isInCodeStore(asofDate, con,
                                district, "SPEC", specList, sidnos);
                    }

                    //get look up for program if needed
                    if (!progList.equals(_EMPTY)) {
                        inPrograms = new isInCodeStore(asofDate, con,
                                district, "PROGRAMS", progList, sidnos);
                    }

                    //get hashmap of students that are medicaid eligible
                    HashMap MedicaidEligibilityMap = new HashMap();
                    if (!ShowMedicaidEligible.equals("All")) {
                        MedicaidEligibilityMap = buildMedicaidEligibleMap(dlink, year, district, sidnos, sa);
                    }

                    //get hashmap of students that have custom permissions
                    HashMap hasCustomPermMap = new HashMap();
                    if (!CustomPerm.equals("")) {
                        hasCustomPermMap = buildCustomPermissionsMap(dlink, year, district, sidnos, CustomPerm, sa);
                    }

                    //process grid to build data for PamsData Object
                    while (rs.next()) {

                        //set use variable to true
                        use = true;

                        //set sidno
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));

                        //if student in not in lookup list for club, sports , spec or
                        //program, student is not used
                        if (!specList.equals(_EMPTY)) {
                            if (!inSpec.isInCodeStore(sidno)) {
                                use = false;
                            }
                        }

                        if (!clubList.equals(_EMPTY)) {
                            if (!inClubs.isInCodeStore(sidno)) {
                                use = false;
                            }
                        }

                        if (!sportList.equals(_EMPTY)) {
                            if (!inSports.isInCodeStore(sidno)) {
                                use = false;
                            }
                        }

                        if (!progList.equals(_EMPTY)) {
                            if (!inPrograms.isInCodeStore(sidno)) {
                                use = false;
                            }
                        }
                        //check for sped status
                        if (show.equals("Sped Only")) {
                            if (!is.wasSpedStudent(sidno,
                                    sdf2.format(asofDate))) {
                                use = false;
                            }
                        } else if (show.equals("Non Sped")) {
                            if (is.wasSpedStudent(sidno,
                                    sdf2.format(asofDate))) {
                                use = false;
                            }
                        }

                        //process exceptions
                        if (!exceptionList.equals("")) {
                            String[] exceptSplit = exceptionList.split(",");
                            use = false;
                            if (is.wasSpedStudent(sidno,
                                    sdf2.format(asofDate))) {
                                for (int i = 0; i < exceptSplit.length; i++) {
                                    //get exceptions for student
                                    String except = is.getSpedStudentExcept(sidno);
                                    String sexcept = is.getSpedStudentSecExcept(sidno);
                                    //compare student exceptions against the chosen exceptions

                                    String texcept = exceptSplit[i];

                                    // Prefix match: a chosen code "AB" keeps a student whose
                                    // exception is "ABC".
                                    if (except.startsWith(texcept)) {
                                        use = true;
                                    }
                                    if (sexcept.startsWith(texcept)) {
                                        use = true;
                                    }

                                }
                            }
                        }


                        //still using student
                        if (use) {
                            //process 504
                            if (show504.equals("504 Only")) {
                                if (!is504Check.is504(sidno)) {
                                    use = false;
                                }
                            } else if (show504.equals("Non 504")) {
                                if (is504Check.is504(sidno)) {
                                    use = false;
                                }
                            }
                        }
                        //Check Medicaid Eligibility
                        if( (use) && (!ShowMedicaidEligible.equals("All")) )
                        {
                            if(ShowMedicaidEligible.equals("EligibleOnly"))
                            {
                                if(!MedicaidEligibilityMap.containsKey(sidno)){
                                    use = false;
                                }
                            }
                            else if(ShowMedicaidEligible.equals("NonEligible"))
                            {
                                if(MedicaidEligibilityMap.containsKey(sidno)){
                                    use = false;
                                }
                            }
                        }

                        //Check to see if student has specific permissions Set on Student
                        if( (use) && (!CustomPerm.equals("")) ) {
                           if(hasCustomPermMap.containsKey(sidno)) {
                               use = false;
                           }
                        }
                        //final answer
                        if (use) {
                            //build student data vector
                            String stAddUUID = "";
                            // In inline-address mode staddressaduuid is not selected, so getString
                            // throws SQLException and the UUID stays empty; the value is only used
                            // in UUID mode.
                            try {
                                stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
                            } catch (SQLException e) {
                                stAddUUID = "";
                            }


                            //contruct row to add to PamsData
                            Vector v = new Vector();
                            v.add(StringUtil.scrub(rs.getString("stdistrict")));
                            v.add(StringUtil.scrub(rs.getString("stschool")));
                            v.add(StringUtil.scrub(rs.getString("styear")));
                            v.add(StringUtil.scrub(rs.getString("stlname")));
                            v.add(StringUtil.scrub(rs.getString("stfname")));
                            v.add(StringUtil.scrub(rs.getString("stmidname")));
                            v.add(StringUtil.scrub(rs.getString("stsuffix")));
                            if (sidnotype.equals("sidno")) {
                                v.add(StringUtil.scrub(rs.getString("stsidno")));
                            } else {
                                v.add(StringUtil.scrub(rs.getString("ststateid")));
                            }
                            v.add(StringUtil.scrub(rs.getString("stgrade")));
                            v.add(StringUtil.scrub(rs.getString("stethnic")));
                            v.add(StringUtil.scrub(rs.getString("sthomeroom")));
                            if (selAdCn.equals("Advisor")) {
                                v.add(StringUtil.scrub(rs.getString("stadvisor")));
                            } else {
                                v.add(StringUtil.scrub(rs.getString("stcounselor")));
                            }
                            if (newAdd) {
                                // The number and order of cells from getAddressDataVector must
                                // match getMailAddressVector in getHeaders, or every later cell,
                                // recnum included, shifts under the wrong header.
                                Vector mailDataV = getAddressData.getAddressDataVector(dlink, stAddUUID, sa);
                                for (int ia = 0; ia < mailDataV.size(); ia++) {
                                    v.add(mailDataV.elementAt(ia));
                                }
                            } else {
                                // Four inline cells: the combined staddress alias, city, state and
                                // zip, matching the four inline headers; zip4 is selected but not
                                // output.
                                v.add(StringUtil.scrub(rs.getString("staddress")));
                                v.add(StringUtil.scrub(rs.getString("stcity")));
                                v.add(StringUtil.scrub(rs.getString("ststate")));
                                v.add(StringUtil.scrub(rs.getString("stzip")));
                            }
                            // recnum is always the last cell, matching the last header.
                            v.add(StringUtil.scrub(rs.getString("recnum")));

                            //add row to PamsData
                            pd.addRow(v);

                        }

                        //set object to null
                        sidno = null;
                    }

                    //close result set
                    rs.close();

                    //nullify objects
                    dlink = null;
                    is = null;
                    sdf = null;
                    sdf2 = null;
                    year = null;
                    district = null;
                    schoolList = null;
                    genderList = null;
                    raceList = null;
                    gradeList = null;
                    teamList = null;
                    specList = null;
                    clubList = null;
                    sidnoList = null;
                    sportList = null;
                    homeList = null;
                    advCounList = null;
                    selAdCn = null;
                    show = null;
                    recnums = null;

                }
            } catch (Exception e) {
                // Rows added before a failure stay in pd, so the caller can get a partial grid
                // with only the error logged.
                miscLogFile.logStackTrace(sa.getUserName(), _stLabel8160Logic, "", e.getStackTrace());

            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _stLabel8160Logic, "", e.getStackTrace());
        }

        return pd;
    }

    /**
     * Returns the set of given sidnos that have a non-blank Medicaid number in either half of the
     * year, stored as a map whose key and value are both the sidno.
     */
    private static HashMap buildMedicaidEligibleMap( PCLDataLink dlink,
            String year, String district, String sidnoList, secAdd sa) {

        HashMap sidnoMap = new HashMap();
        // Splits year into two four-digit years: "2324" gives "2023" and "2024", and both are
        // matched against medhhyear.
        String firstYear  = "20"+TalveLio.misc.StringUtil.scrub( year.substring(0,2) );
        String secondYear = "20"+TalveLio.misc.StringUtil.scrub( year.substring(2) );
        String query = "select distinct mesidno from medicaideligibility "
                + "where medistrict = '"+district+"' and "
                + "medhhyear in ('"+firstYear+"', '"+secondYear+"') and "
                + "mesidno in ("+TalveLio.misc.StringUtil.formatCSV( sidnoList )+") and "
                + "(medicaidnumber is not null and medicaidnumber != '') order by mesidno";

        try{
            ResultSet rs = dlink.executeQuery(query);
            // first() confirms that at least one row exists before rewinding and reading all rows.
            if( rs.first() ) {
                rs.beforeFirst();
                while( rs.next() ) {
                    String sidno = StringUtil.scrub( rs.getString("mesidno") );
                    sidnoMap.put(sidno, sidno);
                }
            }
        }
        catch( Exception e)
        {
         // On any failure the map is returned as filled so far, possibly empty, and the caller
         // cannot tell this apart from "no one eligible".
         miscLogFile.logStackTrace(sa.getUserName(), _stLabel8160Logic + ".buildMedicaidEligibleMap()", e.getLocalizedMessage(), e.getStackTrace());
        }
        return sidnoMap;
    }

    /**
     * Returns the set of given sidnos that, for this year and district, have at least one of the
     * named permissions with a true psvalue.
     */
    private static HashMap buildCustomPermissionsMap( PCLDataLink dlink,
                        String year, String district, String sidnoList, String CustomPerm, secAdd sa ) {

        HashMap sidnoMap = new HashMap();
        try {

            String permQuery = "select pssidno, psname, psvalue from permissions where "
                    + "psyear='"+year+"' and psdistrict = '"+district+"' and "
                    + "pssidno in ("+ TalveLio.misc.StringUtil.formatCSV( sidnoList )+") and "
                    + "psname in ("+ TalveLio.misc.StringUtil.formatCSV( CustomPerm,false )+") and psvalue is true";

            ResultSet rs = dlink.executeQuery(permQuery);

            // A sidno with several matching permissions is put in the map more than once; the put
            // simply overwrites, so it appears once.
            if( rs.first() ) {
                rs.beforeFirst();
                while( rs.next() ) {
                    String sidno = StringUtil.scrub( rs.getString("pssidno"));
                    sidnoMap.put(sidno,sidno);
                }
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _stLabel8160Logic + ".buildCustomPermissionsMap()", e.getLocalizedMessage(), e.getStackTrace());
        }
        return sidnoMap;
    }

    /**
     * Column names for the getList grid, in the same order as the cells each row adds.
     */
    private static Vector getHeaders(boolean useNewAddress) {
        Vector headerV = new Vector(1, 1);
        headerV.add("stdistrict");
        headerV.add("stschool");
        headerV.add("styear");
        headerV.add("stlname");
        headerV.add("stfname");
        headerV.add("stmidname");
        headerV.add("stsuffix");
        headerV.add("stsidno");
        headerV.add("stgrade");
        headerV.add("stethnic");
        headerV.add("sthomeroom");
        headerV.add("stadvisor");
        // In UUID mode the address headers come from getMailAddressVector, which must stay in step
        // with getAddressDataVector used for the row cells.
        if (useNewAddress) {
            Vector addressV = getAddressData.getMailAddressVector();
            for (int i = 0; i < addressV.size(); i++) {
                headerV.addElement(addressV.elementAt(i));
            }
        } else {
            headerV.add("staddress1");
            headerV.add("stcity");
            headerV.add("ststate");
            headerV.add("stzip");
        }
        headerV.add("recnum");

        return headerV;
    }

    /**
     * Builds labels for the given recnums as rows of three text cells under col1..col3, either in
     * recnum-vector order or paged by homeroom.
     */
    public static PamsData getPrintValues(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();

        //build header
        pd.set_HEADER(getJasperHeaders());
        String sidnoType = "";
        try {
            miscLogFile.log(sa.getUserName(), _stLabel8160Logic, "getPrintValues");
            //instantiate objects
            PCLDataLink dlink = new PCLDataLink(con);
            Vector recnumV = null;
            String type = null;
            boolean incParents = false;
            boolean incAddress = false;
            boolean incSidno = false;
            boolean incSchool = false;
            boolean incHmrm = false;
            boolean nameOrder = true;
            boolean printBreak = false;
            boolean usePhysicalAddr = false;
            boolean fromExcAbs = false;


            try {
                recnumV = (Vector) param.get("recnum");
            } catch (Exception e) {
                recnumV = null;
            }
            try {
                type = StringUtil.scrub((String) param.get("type"));
            } catch (Exception e) {
                type = "";
            }
            try {
                incParents = (Boolean) param.get("incParents");
            } catch (Exception e) {
                incParents = false;
            }
            try {
                incAddress = (Boolean) param.get("incAddress");

            } catch (Exception e) {
                incAddress = false;
            }
            try {
                usePhysicalAddr = (Boolean) param.get("usePhysicalAddr");

            } catch (Exception e) {
                usePhysicalAddr = false;
            }
            try {
                fromExcAbs = (Boolean) param.get("fromExcAbs");
            } catch (Exception e) {
                fromExcAbs = false;
            }

            try {
                printBreak = (Boolean) param.get("printBreak");
            } catch (Exception e) {
                printBreak = false;
            }
            try {
                incSidno = (Boolean) param.get("incSidno");
            } catch (Exception e) {
                incSidno = false;
            }
            try {
                incSchool = (Boolean) param.get("incSchool");
            } catch (Exception e) {
                incSchool = false;
            }
            try {
                incHmrm = (Boolean) param.get("incHmrm");
            } catch (Exception e) {
                incHmrm = false;
            }
            try {
                // The initial value of nameOrder is true, but a missing key throws on unboxing and
                // the catch sets false, so an absent key means last-name-first order.
                nameOrder = (Boolean) param.get("nameOrder");
            } catch (Exception e) {
                nameOrder = false;
            }

            try {
                // Only "stateid" switches the label ID to ststateid; any other string uses
                // stsidno.
                sidnoType = (String) param.get("sidnotype");
            } catch (Exception e) {
                sidnoType = "sidno";
            }

            //make sure recnums is populated if not null
            recnumV = (recnumV == null) ? new Vector() : recnumV;

            //name order
            if (type.equals("Mail")) {
                //address with parents
                incAddress = true;
                incSidno = false;
                incSchool = false;
                if (nameOrder) {
                    nameOrder = true;
                } else {
                    nameOrder = false;
                }
            }

            //set up base data vector
            Vector data = new Vector();
            //calculates the number of rows needed for normal row layout
            int size = recnumV.size() / 3;
            if (recnumV.size() % 3 > 0) {
                size++;
            }

            // Every row starts with three null cells; cells for which no record is found stay
            // null.
            data.setSize(size);
            for (int r = 0; r < data.size(); r++) {
                Vector row = new Vector();
                row.setSize(3);
                data.set(r, row);
            }

            //build hashmaps for each column of labels
            int cols = 3;
            HashMap colHM[] = new HashMap[cols];
            for(int c = 0; c < cols; c++){
                colHM[c] = new HashMap();
            }
            for (int r = 0; r < recnumV.size(); r++) {
                // Keys use toString of the vector entries; the lookup later uses the scrubbed
                // recnum text from the result set, so both forms must match.
                colHM[r % colHM.length].put(recnumV.get(r).toString(), r/3);
            }
            //define main query
            String mainQuery = "SELECT * FROM stu0001 "
                    + "WHERE recnum IN (" + vectorToCSV(recnumV, sa) + ")";
            //add homeroom order if printBreak
            if (printBreak) {
                mainQuery += " ORDER BY sthomeroom, stlname, stfname";
            }

            miscLogFile.log(sa.getUserName(), _stLabel8160Logic, "Main SQL: " + mainQuery);
            // first, previous and beforeFirst below need a scrollable ResultSet.
            ResultSet rs = dlink.executeQuery(mainQuery);


            //if printBreak is true have a break after every homeroom or every 30 labels
            if (printBreak) {
                //initialize variables for loops.
                //prevHR is the last homeroom that read
                String prevHR = "";
                //pgC is the number of pages for a homeroom break
                int pgC = 0;
                //counter for number of labels after last break
                int stuC = 0;
                //counter for total record read from the database
                int totS = 0;
                //counter for total number of pages for grid
                int pageC = 1;
                //counter for rows in page grid
                int rowC = 0;
                //move to first record.
                rs.first();
                //set prevHR
                prevHR = StringUtil.scrub(rs.getString("sthomeroom"));
                //move back to before first
                rs.beforeFirst();

                //hrT is current homeroom for processing record
                String hrT = "";

                //count the pages needed for the homeroom breaks
                while(rs.next()){
                    //set current homeroom
                    hrT = StringUtil.scrub(rs.getString("sthomeroom"));
                    //check to see if the homeroom is unchanged and if the
                    //counter of record is still less then 30 for the page
                    if (prevHR.equals(hrT) && stuC < 30) {
                        //update counters
                        stuC++;
                        totS++;
                    } else {
                        //page is full so start a new page
                        //update page counter
                        pageC++;
                        //set counter for records after break to 0
                        stuC = 0;
                        //update total student counter
                        totS++;
                        //set prev homeroom to current homeroom
                        prevHR = hrT;
                        //move back on record in DB
                        rs.previous();
                    }
                }


                //Pagination
                //initialize break grid with proper about of rows for pages
                Vector dataPB = new Vector();
                // The loop body is the single setSize statement, which gives the same size each
                // time: 10 rows per page, for example 20 rows for 2 pages.
                for(int i = 0; i < pageC; i++)
                dataPB.setSize(pageC * 10);

                //initialize row vectors in grid
                for (int r = 0; r < dataPB.size(); r++) {
                    Vector row = new Vector();
                    row.setSize(3);
                    dataPB.set(r, row);
                }

                //move to first record from database
                rs.first();
                //set previous homeroom
                prevHR = StringUtil.scrub(rs.getString("sthomeroom"));
                //move record pointer to before starting record
                rs.beforeFirst();
                //set counter of students after break to 0
                stuC = 0;
                //set counter of rows to 0
                rowC = 0;
                //set counter for columns
                int colNum = 0;
                //declare row vector to hold page row
                Vector row = null;
                //start main loop of record processing for labels
                while(rs.next()){
                    //check to see if number of columns for current page matches
                    //the number of colums for a row and if so move to the next
                    //row in the grid
                    if(colNum == 3){
                        //reset column counter
                        colNum = 0;
                        //increment row counter
                        rowC++;
                    }
                    //declare and populate variables for record values
                    String year = StringUtil.scrub(rs.getString("styear"));
                    String dist = StringUtil.scrub(rs.getString("stdistrict"));
                    String school = StringUtil.scrub(rs.getString("stschool"));
                    //look up school name
                    String schoolname = "";
                    // The school name is looked up for every record; a failed lookup leaves it
                    // empty and the label simply has a blank school line.
                    try {
                        PCLGetSchoolName gsn = new PCLGetSchoolName(con);
                        schoolname = gsn.GetSchoolName(year, school, dist);
                        gsn = null;
                    } catch (Exception e) {
                    }


                    String hr = StringUtil.scrub(rs.getString("sthomeroom"));
                    //prevHR is the homeroom of the previous record, stuC is the
                    //count of labels since the last page break and hr is the
                    //homeroom of the current record.
                    //If the homeroom is unchanged and the page holds fewer than
                    //30 labels the record is added to the page. Otherwise the
                    //rest of the page is blanked out, the counter is reset and
                    //the record is read again so it starts the next page.
                    if (prevHR.equals(hr) && stuC < 30) {

                        //set recnum
                        String recnum = StringUtil.scrub(rs.getString("recnum"));
                        //set name depending on name order selected on UI
                        String name = "";
                        //Construct name based on name order determined above
                        if (type.equals("Mail")) {
                            if (nameOrder) {
                                name = StringUtil.scrub(rs.getString("stfname"));
                                name = (name + " " + StringUtil.scrub(rs.getString("stlname"))).trim();
                            } else {
                                name = StringUtil.scrub(rs.getString("stlname"));
                                name = (name + ", " + StringUtil.scrub(rs.getString("stfname"))).trim();
                            }
                        } else {


                            // Other label types add the middle name and suffix; trimming after
                            // each step keeps a blank trailing part from leaving an extra space.
                            if (nameOrder) {
                                name = StringUtil.scrub(rs.getString("stfname"));
                                name = (name + " " + StringUtil.scrub(rs.getString("stmidname"))).trim();
                                name = (name + " " + StringUtil.scrub(rs.getString("stlname"))).trim();
                                name = (name + " " + StringUtil.scrub(rs.getString("stsuffix"))).trim();
                            } else {
                                name = StringUtil.scrub(rs.getString("stlname"));
                                name = (name + " " + StringUtil.scrub(rs.getString("stsuffix"))).trim();
                                name = (name + ", " + StringUtil.scrub(rs.getString("stfname"))).trim();
                                name = (name + " " + StringUtil.scrub(rs.getString("stmidname"))).trim();
                            }
                        }
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        if (sidnoType.equals("stateid")) {
                            sidno = StringUtil.scrub(rs.getString("ststateid"));
                        }
                        String grade = StringUtil.scrub(rs.getString("stgrade"));
                        String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));


                        //set of the row to deal with depending on the current record
                        row = (Vector) dataPB.get(rowC);

                        //build the label from the label options
                        String label = "";

                        //start label with student name if checked on the UI.
                        label = label + name;

                        //add student address if checked on the UI.
                        if (incAddress) {
                            // The address mode is checked for each record using that record's own
                            // district.
                            PCLCheckParam checkParam = new PCLCheckParam(dlink);
                            if (Boolean.valueOf(checkParam.checkParam(dist, "stuMaster", "syaddress"))) {
                                // The physical option reads the staddressad911uuid column instead
                                // of the mailing UUID; in this paged path there is no fallback to
                                // other addresses.
                                String addressuuid = StringUtil.scrub(rs.getString(usePhysicalAddr ? "staddressad911uuid" : "staddressaduuid"));
                                AddressRecord addr = getAddressData.getAddressRecord(dlink, addressuuid);
                                label = label + "\n" + getAddressData.getAddressFormat(sa, addr);
                            } else {
                            String add1 = StringUtil.scrub(rs.getString("staddress1"));
                            String add2 = StringUtil.scrub(rs.getString("staddress2"));
                            String city = StringUtil.scrub(rs.getString("stcity"));
                            String state = StringUtil.scrub(rs.getString("ststate"));
                            String zip = StringUtil.scrub(rs.getString("stzip"));
                            String zip4 = StringUtil.scrub(rs.getString("stzip4"));
                            // The physical option replaces every inline address part with its 911
                            // column.
                            if (usePhysicalAddr) {
                                add1 = StringUtil.scrub(rs.getString("staddress1911"));
                                add2 = StringUtil.scrub(rs.getString("staddress2911"));
                                city = StringUtil.scrub(rs.getString("stcity911"));
                                state = StringUtil.scrub(rs.getString("ststate911"));
                                zip = StringUtil.scrub(rs.getString("stzip911"));
                                zip4 = StringUtil.scrub(rs.getString("stzip4911"));
                            }
                            // A zip4 that is present gets a leading hyphen, so zip 12345 with zip4
                            // 6789 prints as 12345-6789; an empty zip4 adds nothing.
                            zip4 = zip4.isEmpty() ? zip4 : "-" + zip4;
                            String fullAdd = "";
                            // The second address line appears only when it is present; the state
                            // is followed by two spaces before the zip.
                            if (add2.isEmpty()) {
                                fullAdd = add1 + "\n"
                                        + city + ", "
                                        + state + "  "
                                        + zip + "" + zip4;
                            } else {
                                fullAdd = add1 + "\n"
                                        + add2 + "\n"
                                        + city + ", "
                                        + state + "  "
                                        + zip + "" + zip4;
                            }

                            label = label + "\n" + fullAdd;
                            add1 = null;
                            add2 = null;
                            city = null;
                            state = null;
                            zip = null;
                            zip4 = null;
                            fullAdd = null;
                            }
                        }

                        //Student ID and Grade if checked on the UI
                        if (incSidno) {
                            // The ID and the grade share one label line, separated by a space.
                            label = label + "\n" + sidno + " " + grade;
                        }

                        //Current School if checked on UI.
                        if (incSchool) {
                            // In this paged path the school name is used as returned, while the
                            // unpaged path upper-cases it.
                            label = label + "\n" + schoolname;
                        }

                        //Student Homeroom if checked on the UI.
                        if (incHmrm) {
                            label = label + "\n" + homeroom;
                        }

                        //add built label to row vector column.
                        row.set(colNum, label);


                        //set the local vectors to null to aid in freeing up resources
                        recnum = null;
                        name = null;
                        sidno = null;
                        grade = null;
                        homeroom = null;
                        label = null;

                        //increase counter for homeroom students and column
                        //counter for row
                        stuC++;
                        colNum++;

                    } else {
                        //end of page causes all remaining cells on the page to be set to null
                        while (stuC != 30) {
                            //get current row
                            row = (Vector) dataPB.get(rowC);
                            row.set(colNum, null);

                            //increase student counter and column counter.
                            stuC++;
                            colNum++;

                            //start over at beginning if row is full
                            if (colNum == 3) {
                                colNum = 0;
                                rowC++;
                            }
                        }

                        //set student counter to 0 due to current page is ended
                        stuC = 0;

                        //move back record one to process change of homeroom
                        rs.previous();

                       //set prev homeroom to current homeroom
                        prevHR = hr;

                    }

                }
                //set the row value in the data vector to the pagination data
                pd.set_ROWS(dataPB);
            } else {
                //move to the beginning of record set
                rs.beforeFirst();
                //start main loop of record processing for labels
                while (rs.next()) {

                    //declare and populate variables for record values
                    String year = StringUtil.scrub(rs.getString("styear"));
                    String dist = StringUtil.scrub(rs.getString("stdistrict"));
                    String school = StringUtil.scrub(rs.getString("stschool"));
                    //look up school name
                    String schoolname = "";
                    try {
                        PCLGetSchoolName gsn = new PCLGetSchoolName(con);
                        schoolname = gsn.GetSchoolName(year, school, dist);
                        gsn = null;
                    } catch (Exception e) {
                    }

                    //set student recnum
                    String recnum = StringUtil.scrub(rs.getString("recnum"));

                    //set name depending on name order selected on UI
                    String name = "";

                    //Construct name based on name order determined above
                    if (type.equals("Mail")) {

                        if (nameOrder) {
                            name = StringUtil.scrub(rs.getString("stfname"));
                            name = (name + " " + StringUtil.scrub(rs.getString("stlname"))).trim();
                        } else {
                            name = StringUtil.scrub(rs.getString("stlname"));
                            name = (name + ", " + StringUtil.scrub(rs.getString("stfname"))).trim();
                        }
                    } else {

                        if (nameOrder) {
                            name = StringUtil.scrub(rs.getString("stfname"));
                            name = (name + " " + StringUtil.scrub(rs.getString("stmidname"))).trim();
                            name = (name + " " + StringUtil.scrub(rs.getString("stlname"))).trim();
                            name = (name + " " + StringUtil.scrub(rs.getString("stsuffix"))).trim();
                        } else {
                            name = StringUtil.scrub(rs.getString("stlname"));
                            name = (name + " " + StringUtil.scrub(rs.getString("stsuffix"))).trim();
                            name = (name + ", " + StringUtil.scrub(rs.getString("stfname"))).trim();
                            name = (name + " " + StringUtil.scrub(rs.getString("stmidname"))).trim();
                        }
                    }

                    //set sid no
                    String sidno = StringUtil.scrub(rs.getString("stsidno"));
                    if (sidnoType.equals("stateid")) {
                        sidno = StringUtil.scrub(rs.getString("ststateid"));
                    }
                    //set grade level
                    String grade = StringUtil.scrub(rs.getString("stgrade"));

                    //set student homeroom
                    String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));

                    //get distrcit
                    String district = StringUtil.scrub(rs.getString("stdistrict"));


                    //find the row and column of the label for the current record
                    int colNum = 0;
                    int rowNum = 0;

                    for(int c = 0; c < colHM.length; c++){
                        if(colHM[c].containsKey(recnum)){
                            colNum = c;
                            rowNum = (Integer) colHM[c].get(recnum);
                            break;
                        }
                    }

                    Vector row = (Vector)data.get(rowNum);

                    //build the label from the label options
                    String label = "";

                    //start label with student name if checked on the UI.
                    label = label + name;

                    //add student address if checked on the UI.
                    //determinate which system were using
                    PCLCheckParam checkParam = new PCLCheckParam(dlink);
                    boolean newAdd = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"));
                    if (incAddress) {
                        if (newAdd) {
                            String addressuuid = "";

                            //get addresses for student
                            String maddressuuid = StringUtil.scrub(rs.getString("stmaddressaduuid"));
                            String faddressuuid = StringUtil.scrub(rs.getString("stfaddressaduuid"));
                            String gaddressuuid = StringUtil.scrub(rs.getString("stgaddressaduuid"));


                            if (usePhysicalAddr) {
                                addressuuid = StringUtil.scrub(rs.getString("staddressad911uuid"));
                            } else {
                                addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
                            }
                            AddressRecord addr = getAddressData.getAddressRecord(dlink, addressuuid);
                            String addrS = getAddressData.getAddressFormat(sa, addr);

                            //if main address is blank fall back to the mother, father, then guardian address
                            if (fromExcAbs) {

                                if ((addrS.equals(", ")) || (addrS.equals(""))) {
                                    addrS = getAddressData.getAddressFormat(sa, dlink, maddressuuid);
                                    //father
                                    if ((addrS.equals(", ")) || (addrS.equals(""))) {
                                        addrS = getAddressData.getAddressFormat(sa, dlink, faddressuuid);
                                        //guardian
                                        if ((addrS.equals(", ")) || (addrS.equals(""))) {
                                            addrS = getAddressData.getAddressFormat(sa, dlink, gaddressuuid);
                                        }
                                    }
                                }
                            }
                            label = label + "\n" + addrS;
                            addressuuid = null;
                            addr = null;
                            addrS = null;
                        } else {
                            String add1 = StringUtil.scrub(rs.getString("staddress1"));
                            String add2 = StringUtil.scrub(rs.getString("staddress2"));
                            String city = StringUtil.scrub(rs.getString("stcity"));
                            String state = StringUtil.scrub(rs.getString("ststate"));
                            String zip = StringUtil.scrub(rs.getString("stzip"));
                            String zip4 = StringUtil.scrub(rs.getString("stzip4"));
                            if (usePhysicalAddr) {
                                add1 = StringUtil.scrub(rs.getString("staddress1911"));
                                add2 = StringUtil.scrub(rs.getString("staddress2911"));
                                city = StringUtil.scrub(rs.getString("stcity911"));
                                state = StringUtil.scrub(rs.getString("ststate911"));
                                zip = StringUtil.scrub(rs.getString("stzip911"));
                                zip4 = StringUtil.scrub(rs.getString("stzip4911"));
                            }
                            zip4 = zip4.isEmpty() ? zip4 : "-" + zip4;
                            String fullAdd = "";
                            if (add2.isEmpty()) {
                                fullAdd = add1 + "\n"
                                        + city + ", "
                                        + state + "  "
                                        + zip + "" + zip4;
                            } else {
                                fullAdd = add1 + "\n"
                                        + add2 + "\n"
                                        + city + ", "
                                        + state + "  "
                                        + zip + "" + zip4;
                            }

                            // The blank test works when every part is empty: "\n" + ", " + "  "
                            // trims to ",". A filled second address line defeats this test.
                            if (fromExcAbs) {

                                //if main address is blank fall back to the parent or guardian address
                                if (fullAdd.trim().equals(",")) {
                                    // getAddress tries the stm, stf and stg inline columns in that
                                    // order.
                                    fullAdd = getAddress(rs);
                                }
                            }
                            label = label + "\n" + fullAdd;
                            add1 = null;
                            add2 = null;
                            city = null;
                            state = null;
                            zip = null;
                            zip4 = null;
                            fullAdd = null;
                        }
                    }

                    //Student ID and Grade if checked on the UI
                    if (incSidno) {
                        label = label + "\n" + sidno + " " + grade;
                    }

                    //Current School if checked on UI.
                    if (incSchool) {
                        // In this unpaged path the school name is upper-cased, unlike in the paged
                        // path.
                        label = label + "\n" + schoolname.toUpperCase();
                    }

                    //Student Homeroom if checked on the UI.
                    if (incHmrm) {
                        label = label + "\n" + homeroom;
                    }

                    //add built label to row vector column.
                    row.set(colNum, label);


                    //set the local vectors to null to aid in freeing up resources
                    recnum = null;
                    name = null;
                    sidno = null;
                    grade = null;
                    homeroom = null;
                    label = null;
                }
                //set the row value in the data vector to the base data
                pd.set_ROWS(data);
            }

            //set objects to null to release resources.
            recnumV = null;
            rs = null;
        } catch (Exception e) {
            // Rows are only set at the end of each mode, so an exception in a loop returns headers
            // with no rows.
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), _stLabel8160Logic, "", e.getStackTrace());
        }
        return pd;

    }

    /**
     * Returns the first non-blank of the stm, stf and stg inline addresses, formatted like the
     * student address; the blank test is the same one the caller uses.
     */
    private static String getAddress(ResultSet rs) {
        String fullAdd = "";

        try {
            //get values int the stmaddress
            String add1 = StringUtil.scrub(rs.getString("stmaddress1"));
            String add2 = StringUtil.scrub(rs.getString("stmaddress2"));
            String city = StringUtil.scrub(rs.getString("stmcity"));
            String state = StringUtil.scrub(rs.getString("stmstate"));
            String zip = StringUtil.scrub(rs.getString("stmzip"));
            String zip4 = StringUtil.scrub(rs.getString("stmzip4"));
            zip4 = zip4.isEmpty() ? zip4 : "-" + zip4;
            //pick address format to use
            //joins data together
            if (add2.isEmpty()) {
                fullAdd = add1 + "\n"
                        + city + ", "
                        + state + "  "
                        + zip + "" + zip4;
            } else {
                fullAdd = add1 + "\n"
                        + add2 + "\n"
                        + city + ", "
                        + state + "  "
                        + zip + "" + zip4;
            }
            //check to see if add is blank then get father if not use add in student
            if (fullAdd.trim().equals(",")) {
                //check father
                add1 = StringUtil.scrub(rs.getString("stfaddress1"));
                add2 = StringUtil.scrub(rs.getString("stfaddress2"));
                city = StringUtil.scrub(rs.getString("stfcity"));
                state = StringUtil.scrub(rs.getString("stfstate"));
                zip = StringUtil.scrub(rs.getString("stfzip"));
                zip4 = StringUtil.scrub(rs.getString("stfzip4"));
                zip4 = zip4.isEmpty() ? zip4 : "-" + zip4;
                //if so update fullAdd
                //pick address format to use
                //joins data together
                if (add2.isEmpty()) {
                    fullAdd = add1 + "\n"
                            + city + ", "
                            + state + "  "
                            + zip + "" + zip4;
                } else {
                    fullAdd = add1 + "\n"
                            + add2 + "\n"
                            + city + ", "
                            + state + "  "
                            + zip + "" + zip4;
                }

                //check to see if add is blank then get guardian if not use add in father
                if (fullAdd.trim().equals(",")) {
                    //check guardian
                    add1 = StringUtil.scrub(rs.getString("stgaddress1"));
                    add2 = StringUtil.scrub(rs.getString("stgaddress2"));
                    city = StringUtil.scrub(rs.getString("stgcity"));
                    state = StringUtil.scrub(rs.getString("stgstate"));
                    zip = StringUtil.scrub(rs.getString("stgzip"));
                    zip4 = StringUtil.scrub(rs.getString("stgzip4"));
                    zip4 = zip4.isEmpty() ? zip4 : "-" + zip4;
                    //if so update fullAdd
                    //pick address format to use
                    //joins data together
                    if (add2.isEmpty()) {
                        fullAdd = add1 + "\n"
                                + city + ", "
                                + state + "  "
                                + zip + "" + zip4;
                    } else {
                        fullAdd = add1 + "\n"
                                + add2 + "\n"
                                + city + ", "
                                + state + "  "
                                + zip + "" + zip4;
                    }
                }

            }
        } catch (Exception e) {
            // No secAdd is passed in here, so the error is logged with an empty user name and the
            // text built so far is returned.
            miscLogFile.logStackTrace("", _stLabel8160Logic, "Error in getAddress()", e.getStackTrace());
        }
        return fullAdd;

    }

    /**
     * Three generic column names, one for each label cell in a row, as used by both print layouts.
     */
    private static Vector getJasperHeaders() {

        //Create vector to contain headers.
        Vector head = new Vector();

        //populate with required headers
        head.add("col1");
        head.add("col2");
        head.add("col3");


        return head;
    }

    /**
     * Turns the permission message into an error grid; a null result, meaning no error or a failed
     * build, becomes an empty PamsData so the caller can rely on the row count.
     */
    private static PamsData checkErrors(PCLDataLink dlink, HashMap param, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _stLabel8160Logic, "Checking for errors.....");
        PamsData pd = null;
        try {
            pd = setErrorPD("PERMISSION DENIED", getPermMessage(param, sa), sa);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _stLabel8160Logic, "getErrorPD", e.getStackTrace());
        }
        return (pd == null) ? new PamsData() : pd;
    }

    /**
     * An empty message returns null for "no error"; otherwise the grid has the headers ERRORPDMSG
     * and TITLE and one row holding the message and the title.
     */
    private static PamsData setErrorPD(String title, String message, secAdd sa) {
        try {
            //if message is blank return null to show no error.
            if (message.equals("")) {
                return null;
            }
            //instansiate pamsData
            PamsData pd = new PamsData();
            //set headers
            pd.set_HEADER(new Vector(Arrays.asList("ERRORPDMSG", "TITLE")));
            //add row with to be displayed messages
            pd.addRow(new Vector(Arrays.asList(message, title)));
            //retun PamsData
            return pd;
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _stLabel8160Logic, "setErrorPD", e.getStackTrace());
        }
        return null;

    }

    /**
     * A missing permissions key makes toString throw a NullPointerException, so perms stays "NA",
     * which getPermMessage treats as denied.
     */
    private static String getPermissions(HashMap param, secAdd sa) {
        String perms = "NA";

        try {
            perms = param.get("permissions").toString();
        } catch (Exception e) {

            miscLogFile.logStackTrace(sa.getUserName(), _stLabel8160Logic, "", e.getStackTrace());
        }

        miscLogFile.log(sa.getUserName(), _stLabel8160Logic, "[PERMISSIONS] - " + perms);
        return perms;
    }

    /**
     * RW or RO, in any letter case, grants access; every other value, "NA" included, yields the
     * denial text.
     */
    private static String getPermMessage(HashMap param, secAdd sa) {
        String perm = getPermissions(param, sa);
        if (perm.equalsIgnoreCase("RW") || perm.equalsIgnoreCase("RO")) {
            return "";
        }
        return "Permission Denied. If you feel this is incorrect, then please contact an administrator.";
    }

    /**
     * Vector.toString gives "[1, 2, 3]"; removing the brackets leaves "1, 2, 3" for formatCSV.
     */
    private static String vectorToCSV(Vector data, secAdd sa) {
        try {
            return TalveLio.misc.StringUtil.formatCSV(data.toString().substring(1, data.toString().length() - 1));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _stLabel8160Logic, "", e.getStackTrace());
        }
        return "";
    }

}
