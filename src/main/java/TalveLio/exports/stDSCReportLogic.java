/*
 * Builds one result row that holds a table of students and a table of distinct homerooms for one
 * district and year, read from stu0001 and recoded into export codes. makeCalls passes control to
 * getTablesData when the "methodCall" parameter asks for it. getTablesData checks the permissions
 * parameter, looks up the parish name in the manReader "districts_and_number" list, and builds a
 * bound-parameter query with optional school, grade and as-of-date filters. It then walks the
 * rows, recoding, padding and truncating each field with the private helpers below. isSped objects
 * are rebuilt only when the school changes, so the query's ordering by school matters.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stDSCReportLogic {

    public void stDSCReportLogic() {
    }

    /**
     * Only the trimmed value "getTablesData" does any work; a missing key, a null value or any
     * other name returns a fresh PamsData with no header. The PCLDataLink wraps the given
     * connection and is handed on, so statement preparation and isSped lookups share that one
     * connection.
     */
    public PamsData makeCalls(HashMap param, Connection con, secAdd secadd) throws Exception {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String methodCallS = "";
        if (param.containsKey("methodCall")) {
            methodCallS = (String) param.get("methodCall");
        }
        // containsKey can be true while the stored value is null, so this guard keeps the trim
        // below from throwing.
        if (methodCallS == null) {
            methodCallS = "";
        }
        methodCallS = methodCallS.trim();
        if (methodCallS.equals("getTablesData")) {
            pd = getTablesData(param, dlink, secadd);
        }
        return pd;
    }

    /*
        This call will return a PamsData object with the following variables in the header:
        errorMsg, permission, parishname
        childPD - PamsData object with the children data
        classroomPD - PamsData object with the classroom data

        There will be one row holding these values.

     */
    public PamsData getTablesData(HashMap param, PCLDataLink dlink, secAdd SA) {
        // Stays blank unless the district list has a line whose number matches the district
        // parameter; it is returned in both the early-exit row and the final row.
        String parishnameS = "";
        PamsData rPD = new PamsData();
        PamsData childPD = new PamsData();
        PamsData classroomPD = new PamsData();
        // The order of these five names must match the order of values in dataV and rowV, because
        // rows are positional.
        Vector headersV = new Vector(1, 1);
        headersV.addElement("errorMsg");
        headersV.addElement("permission");
        headersV.addElement("childPD");
        headersV.addElement("classroomPD");
        headersV.addElement("parishname");
        rPD.set_HEADER((Vector) headersV.clone());
        headersV = null;
        // The 14 child columns line up by position with sV further down. Note what each slot
        // actually holds: "childid" gets stsidno, "eth" gets the Hispanic flag, "race" gets the
        // comma list of race codes, and "stateid" gets whichever id column exportidtypeS picked.
        Vector cV = new Vector(1, 1);
        cV.addElement("childid");
        cV.addElement("firstname");
        cV.addElement("lastname");
        cV.addElement("gender");
        cV.addElement("birthdate");
        cV.addElement("primlang");
        cV.addElement("eth");
        cV.addElement("race");
        cV.addElement("iepifsp");
        cV.addElement("classrmid");
        cV.addElement("disab");
        cV.addElement("stateid");
        cV.addElement("edate");
        cV.addElement("grade");
        childPD.set_HEADER((Vector) cV.clone());
        // The four classroom columns line up with the sV rows added in the dedupe block: homeroom
        // sid, homeroom name, PREK/KINDERGARTEN type and padded school.
        cV = new Vector(1, 1);
        cV.addElement("id");
        cV.addElement("name");
        cV.addElement("classrmtype");
        cV.addElement("siteid");
        classroomPD.set_HEADER((Vector) cV.clone());
        cV = null;
        try {
            // A missing permissions entry defaults to "NA". A scrubbed value still equal to "NA"
            // returns at once with the code e001649 in errorMsg and child and classroom tables
            // that have headers but no rows.
            String permS = "NA";
            if (param.containsKey("permissions")) {
                permS = (String) param.get("permissions");
            }
            permS = StringUtil.scrub(permS);
            if (permS.equals("NA")) {
                Vector dataV = new Vector(1, 1);
                dataV.addElement("e001649");
                dataV.addElement(permS);
                dataV.addElement(childPD);
                dataV.addElement(classroomPD);
                dataV.addElement(parishnameS);
                rPD.addRow((Vector) dataV.clone());
                dataV = null;
                return rPD;
            }
            // Remembers each homeroom+grade+school+homeroom-name key already written, so every
            // classroom row is emitted once no matter how many students share it.
            Vector usedteasV = new Vector(1, 1);

            String yearS = "";
            String districtS = "";
            String schoolListS = "";
            String stugradeListS = "";
            String asofdateS = "";
            if (param.containsKey("year")) {
                yearS = StringUtil.scrub((String) param.get("year"));
            }
            if (param.containsKey("district")) {
                districtS = StringUtil.scrub((String) param.get("district"));
            }
            if (param.containsKey("schoolList")) {
                schoolListS = (String) param.get("schoolList");
            }
            if (param.containsKey("stugradesList")) {
                stugradeListS = (String) param.get("stugradesList");
            }
            if (param.containsKey("asofdate")) {
                asofdateS = StringUtil.scrub((String) param.get("asofdate"));
            }
            // A list that is only two quotes counts as empty. An unquoted list is passed through
            // StringUtil.formatCSV. Either way, splitCSV later strips one pair of surrounding
            // quotes from each value before binding.
            if (schoolListS.equals("''")) {
                schoolListS = "";
            }
            if (!schoolListS.equals("") && !schoolListS.contains("'")) {
                schoolListS = StringUtil.formatCSV(schoolListS, false);
            }

            // Only the two literal column names can reach the SQL text and the getString call
            // below; the raw parameter is compared, never spliced. "SASID" selects ststateid, and
            // anything else keeps stsidno.
            String exportidtypeS = "stsidno";
            if (param.containsKey("exportidtype")) {
                String etypeS = StringUtil.scrub((String) param.get("exportidtype"));
                if (etypeS.equals("SASID")) {
                    exportidtypeS = "ststateid";
                }
            }
            // Padding defaults to on. Boolean.parseBoolean yields true only for "true" in any
            // case, so "yes" turns padding off. A null value throws in toString, is caught, and
            // leaves padding on.
            boolean padsidnoBool = true;
            try {
                if (param.containsKey("padsidno")) {
                    padsidnoBool = Boolean.parseBoolean(param.get("padsidno").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stugradeListS.equals("''")) {
                stugradeListS = "";
            }
            if (!stugradeListS.equals("") && !stugradeListS.contains("'")) {
                stugradeListS = StringUtil.formatCSV(stugradeListS, false);
            }

            // A date that fails to parse as yyyy-MM-dd leaves this null, and the as-of-date filter
            // and its two bound dates are then left out of the query.
            Date asofdateSQD = null;
            if (!asofdateS.equals("") && !asofdateS.equals("")) {
                try {
                    asofdateSQD = StringUtil.parseSqlDate(asofdateS, "yyyy-MM-dd");
                } catch (Exception pdate) {
                    pdate.printStackTrace();
                }
            }

            //get parish name for the district number from manreader
            try {
                // Each list line is read as "<number> <name>", split at the first space. A line
                // with no space or a leading space gives an index of 0 or less and is skipped. The
                // first exact match wins; for example, the line "12 North Parish" with district
                // "12" yields "North Parish".
                manReader mr = new manReader();
                Vector distnamesV = mr.getVector("districts_and_number");
                if (distnamesV == null) {
                    distnamesV = new Vector(1, 1);
                }
                for (int d = 0; d < distnamesV.size(); d++) {
                    String lineS = StringUtil.scrub(distnamesV.elementAt(d).toString());
                    int spclocI = lineS.indexOf(" ", 0);
                    if (spclocI > 0) {
                        String dnumS = lineS.substring(0, spclocI);
                        dnumS = dnumS.trim();
                        if (dnumS.equals(districtS)) {
                            parishnameS = lineS.substring(spclocI + 1);
                            parishnameS = parishnameS.trim();
                            break;
                        }
                    }
                }
                mr = null;
                distnamesV = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            HashMap langcodesHM = buildLangCodesHM();
            HashMap disabHM = buildDisabHM();
            // DISTINCT applies to the whole selected row, so a student can appear twice if any
            // selected column differs between their records. Ordering by stschool groups students
            // per school, which lets the isSped object be built once for each school.
            String selS = "select distinct stschool,stsidno,stlname,stfname,stgender,stlanguagecode,stethnic,"
                    + "stsethnic,sthomeroomsid,stedate,stgrade,stbirthdate,sthomeroom,"
                    + exportidtypeS + " "
                    + "from stu0001 where styear=? and stdistrict=? ";
            Vector schoolV = new Vector(1, 1);
            Vector gradeV = new Vector(1, 1);
            // The placeholders must be appended in the same order the values are bound below:
            // year, district, schools, grades, then the date twice. For example, two schools, one
            // grade and a date use parameters 1–2, then 3–4, then 5, then 6–7.
            if (!schoolListS.equals("")) {
                schoolV = splitCSV(schoolListS);
                selS += "and stschool in (" + placeholders(schoolV.size()) + ") ";
            }
            if (!stugradeListS.equals("")) {
                gradeV = splitCSV(stugradeListS);
                selS += "and stgrade in (" + placeholders(gradeV.size()) + ") ";
            }
            // Keeps students whose entry date is empty or on or before the as-of date, and whose
            // leave date is empty or after it.
            if (asofdateSQD != null) {
                selS += " and (stedate is null or stedate<=?) and (stldate is null or stldate>?) ";
            }
            selS += "order by stschool";
            PreparedStatement sPS = dlink.prepareStatement(selS, true);
            sPS.setString(1, yearS);
            sPS.setString(2, districtS);
            int paramI = 3;
            for (int s = 0; s < schoolV.size(); s++) {
                sPS.setString(paramI++, (String) schoolV.elementAt(s));
            }
            for (int g = 0; g < gradeV.size(); g++) {
                sPS.setString(paramI++, (String) gradeV.elementAt(g));
            }
            if (asofdateSQD != null) {
                sPS.setDate(paramI++, asofdateSQD);
                sPS.setDate(paramI++, asofdateSQD);
            }

            ResultSet sRS = sPS.executeQuery();
            // first() tests for at least one row, and beforeFirst() rewinds so the loop still
            // starts at row one. Both moves need a result set that can move backwards.
            if (sRS != null && sRS.first()) {
                // This current date and the shared connection are passed to every isSped built in
                // the loop.
                java.util.Date spedDate = new java.util.Date();
                isSped isSpedstu = null;

                // Holds the padded school of the previous row; a change triggers a new isSped.
                String lastschS = "";
                sRS.beforeFirst();
                while (sRS.next()) {
                    String sidnoS = StringUtil.scrub(sRS.getString("stsidno"));
                    String schoolS = StringUtil.scrub(sRS.getString("stschool"));
                    String lnameS = StringUtil.scrub(sRS.getString("stlname"));
                    String fnameS = StringUtil.scrub(sRS.getString("stfname"));
                    String genderS = StringUtil.scrub(sRS.getString("stgender"));
                    String langcodeS = StringUtil.scrub(sRS.getString("stlanguagecode"));
                    String ethnicS = StringUtil.scrub(sRS.getString("stethnic"));
                    String sethnicS = StringUtil.scrub(sRS.getString("stsethnic"));
                    String hroomidS = StringUtil.scrub(sRS.getString("sthomeroomsid"));
                    String stateidS = StringUtil.scrub(sRS.getString(exportidtypeS));
                    String edateS = formatDate(StringUtil.scrub(sRS.getString("stedate")));
                    String gdS = StringUtil.scrub(sRS.getString("stgrade"));
                    String bdateS = formatDate(StringUtil.scrub(sRS.getString("stbirthdate")));
                    String hasiepS = "";
                    String disabilityS = "";
                    String isHispanicS = "2";
                    String homeroomS = StringUtil.scrub(sRS.getString("sthomeroom"));
                    // Zero-padding to nine characters applies only to the stsidno export id with
                    // padding on. For example, "4521" becomes "000004521"; longer ids are left as
                    // they are.
                    if (exportidtypeS.equals("stsidno") && padsidnoBool == true) {
                        while (stateidS.length() < 9) {
                            stateidS = "0" + stateidS;
                        }
                    }
                    // Every value other than "M", including a blank, is exported as "2".
                    if (genderS.equals("M")) {
                        genderS = "1";
                    } else {
                        genderS = "2";
                    }
                    // School codes are left-padded to three digits, so "7" becomes "007". Grades
                    // get at most one zero, so "5" becomes "05"; blanks stay blank.
                    if (!schoolS.equals("")) {
                        while (schoolS.length() < 3) {
                            schoolS = "0" + schoolS;
                        }
                    }
                    if (!gdS.equals("") && gdS.length() < 2) {
                        gdS = "0" + gdS;
                    }
                    // Each ethnicity field fills the other when it is blank. A "2" in either marks
                    // the student Hispanic ("1"); otherwise the flag stays "2".
                    if (ethnicS.equals("")) {
                        ethnicS = sethnicS;
                    }
                    if (sethnicS.equals("")) {
                        sethnicS = ethnicS;
                    }
                    if (ethnicS.contains("2") || sethnicS.contains("2")) {
                        isHispanicS = "1";
                    }
                    if (!schoolS.equals("")) {
                        while (schoolS.length() < 3) {
                            schoolS = "0" + schoolS;
                        }
                    }
                    // If construction throws, isSpedstu stays null for the rest of that school's
                    // students. Those students then get hasiep "2" and a blank disability code.
                    if (!schoolS.equals(lastschS)) {
                        try {
                            isSpedstu = null;
                            isSpedstu = new isSped(spedDate, dlink.getConnection(), yearS, schoolS, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    lastschS = schoolS;
                    try {
                        if (isSpedstu != null) {
                            isSpedstu.sethasIEP(false);
                            hasiepS = StringUtil.scrub(String.valueOf(isSpedstu.hasIEP(sidnoS)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the text "true" from hasIEP maps to "1"; false, a null isSped or a
                    // failed lookup all give "2".
                    if (hasiepS.equals("true")) {
                        hasiepS = "1";
                    } else {
                        hasiepS = "2";
                    }
                    try {
                        // Single-character codes get a leading zero so they match the
                        // two-character keys in buildDisabHM.
                        disabilityS = StringUtil.scrub(getDisabilityCode(sidnoS, isSpedstu));
                        if (!disabilityS.equals("") && disabilityS.length() < 2) {
                            disabilityS = "0" + disabilityS;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only codes found in the map are replaced; an unknown or blank code
                        // passes through unchanged and is later cut to three characters.
                        if (!langcodeS.equals("")) {
                            if (langcodesHM.containsKey(langcodeS)) {
                                langcodeS = StringUtil.scrub((String) langcodesHM.get(langcodeS));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Builds a comma list with one fixed code for each ethnicity digit found in
                    // either field, always in the check order 0,1,3,4,5. For example, ethnic "14"
                    // with a blank secondary field gives "3,1". The digit 2 adds nothing here
                    // because it feeds the Hispanic flag instead.
                    String secethicS = "";
                    try {
                        if (sethnicS.contains("0") || ethnicS.contains("0")) {
                            secethicS = "5";
                        }
                        if (sethnicS.contains("1") || ethnicS.contains("1")) {
                            if (!secethicS.equals("")) {
                                secethicS += ",";
                            }
                            secethicS += "3";
                        }
                        if (sethnicS.contains("3") || ethnicS.contains("3")) {
                            if (!secethicS.equals("")) {
                                secethicS += ",";
                            }
                            secethicS += "2";
                        }
                        if (sethnicS.contains("4") || ethnicS.contains("4")) {
                            if (!secethicS.equals("")) {
                                secethicS += ",";
                            }
                            secethicS += "1";
                        }
                        if (sethnicS.contains("5") || ethnicS.contains("5")) {
                            if (!secethicS.equals("")) {
                                secethicS += ",";
                            }
                            secethicS += "4";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // A blank code skips the lookup and stays blank; a code with no map entry
                        // is exported as read.
                        if (!disabilityS.equals("")) {
                            if (disabHM.containsKey(disabilityS)) {
                                disabilityS = StringUtil.scrub((String) disabHM.get(disabilityS));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //truncate data to the field lengths
                    sidnoS = truncdata(sidnoS, 30);
                    // Limits are applied after all padding and recoding, so they cap the converted
                    // values: a padded school still fits its 50 characters, and a grade is cut to
                    // 2.
                    fnameS = truncdata(fnameS, 30);
                    lnameS = truncdata(lnameS, 30);
                    genderS = truncdata(genderS, 1);
                    bdateS = truncdata(bdateS, 10);
                    langcodeS = truncdata(langcodeS, 3);
                    isHispanicS = truncdata(isHispanicS, 1);
                    secethicS = truncdata(secethicS, 36);
                    hasiepS = truncdata(hasiepS, 1);
                    hroomidS = truncdata(hroomidS, 30);
                    disabilityS = truncdata(disabilityS, 50);
                    stateidS = truncdata(stateidS, 50);
                    edateS = truncdata(edateS, 10);
                    gdS = truncdata(gdS, 2);
                    homeroomS = truncdata(homeroomS, 60);
                    schoolS = truncdata(schoolS, 50);
                    // Values are added in exactly the order of the 14-name child header built at
                    // the top.
                    Vector sV = new Vector(1, 1);
                    sV.addElement(sidnoS);
                    sV.addElement(fnameS);
                    sV.addElement(lnameS);
                    sV.addElement(genderS);
                    sV.addElement(bdateS);
                    sV.addElement(langcodeS);
                    sV.addElement(isHispanicS);
                    sV.addElement(secethicS);
                    sV.addElement(hasiepS);
                    sV.addElement(hroomidS);
                    sV.addElement(disabilityS);
                    sV.addElement(stateidS);
                    sV.addElement(edateS);
                    sV.addElement(gdS);
                    childPD.addRow((Vector) sV.clone());
                    sV = null;
                    //add the classroom info once per homeroom, grade and school
                    if (!hroomidS.equals("") && !homeroomS.equals("")) {
                        // The four values are joined with no separator, so "12", "00", "007" and
                        // "Room A" form the key "1200007Room A". Students with a blank homeroom
                        // sid or name add no classroom row.
                        if (!usedteasV.contains(hroomidS + gdS + schoolS + homeroomS)) {
                            usedteasV.addElement(hroomidS + gdS + schoolS + homeroomS);
                            // Grade "00" is exported as KINDERGARTEN, and every other grade, blank
                            // included, as PREK.
                            String typeS = "PREK";
                            if (gdS.equals("00")) {
                                typeS = "KINDERGARTEN";
                            }
                            sV = new Vector(1, 1);
                            sV.addElement(hroomidS);
                            sV.addElement(homeroomS);
                            sV.addElement(typeS);
                            sV.addElement(schoolS);
                            classroomPD.addRow((Vector) sV.clone());
                            sV = null;
                        }
                    }
                }
            } else {
                //add blank row to hold header data if nothing was found
                Vector chV = new Vector(1, 1);
                // One blank cell per header column (14 for children, 4 for classrooms) keeps each
                // table's row width equal to its header.
                for (int h = 0; h < childPD.getHeaderCount(); h++) {
                    chV.addElement("");
                }
                childPD.addRow((Vector) chV.clone());
                chV = new Vector(1, 1);
                for (int h = 0; h < classroomPD.getHeaderCount(); h++) {
                    chV.addElement("");
                }
                classroomPD.addRow((Vector) chV.clone());
                chV = null;
            }
        } catch (Exception e) {
            // A failure part way through the loop still falls through to the final row, so the
            // rows added so far are returned with a blank errorMsg.
            e.printStackTrace();
        }
        try {
            // Unlike the permission early exit, errorMsg and permission are left blank here
            // whether or not rows were found.
            Vector rowV = new Vector(1, 1);
            rowV.addElement("");//errorMsg
            rowV.addElement(""); //permission
            rowV.addElement(childPD);//childPD
            rowV.addElement(classroomPD); //classroomPD
            rowV.addElement(parishnameS); //parishname
            rPD.set_ROWS((Vector) rowV.clone());
            rowV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rPD;
    }

    //splits a comma separated list into its values, dropping surrounding single quotes
    private Vector splitCSV(String csvS) {
        // Splits on commas, trims each part and removes one pair of surrounding single quotes. For
        // example, "'001', '002'" gives 001 and 002. Empty middle parts are kept as blank values,
        // while String.split drops trailing empty parts.
        Vector rV = new Vector(1, 1);
        String[] partsA = csvS.split(",");
        for (String partS : partsA) {
            partS = partS.trim();
            if (partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'")) {
                partS = partS.substring(1, partS.length() - 1);
            }
            rV.addElement(partS);
        }
        return rV;
    }

    //builds a list of countI statement placeholders
    private String placeholders(int countI) {
        // Returns count question marks joined by commas: 3 gives "?,?,?" and 0 gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < countI; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    //first two characters of the student's sped exceptionality, if the student is disabled
    private String getDisabilityCode(String sidnoS, isSped tisSpedstu) {
        // Returns blank for a blank id, a null isSped, a student who is not disabled, an
        // exceptionality shorter than two characters, or any lookup exception. Otherwise it
        // returns the exceptionality's first two characters, which getTablesData then maps through
        // buildDisabHM.
        String discodeS = "";
        try {
            sidnoS = StringUtil.scrub(sidnoS);
            if (sidnoS.equals("")) {
                return "";
            }
            if (tisSpedstu != null && tisSpedstu.isDisabled(sidnoS)) {
                String exceptS = tisSpedstu.getSpedStudentExcept(sidnoS);
                exceptS = StringUtil.scrub(exceptS);
                if (exceptS.length() >= 2) {
                    discodeS = exceptS.substring(0, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discodeS;
    }

    //maps student language codes to export language codes
    private HashMap buildLangCodesHM() {
        // Keys are three-character strings, and the lookup uses the scrubbed stlanguagecode
        // exactly as read, so a code stored as "7" matches none of them and is exported unchanged.
        HashMap rHM = new HashMap();
        rHM.put("001", "27");
        rHM.put("002", "27");
        rHM.put("003", "27");
        rHM.put("004", "27");
        rHM.put("005", "27");
        rHM.put("006", "27");
        rHM.put("007", "4");
        rHM.put("008", "5");
        rHM.put("009", "27");
        rHM.put("010", "27");
        rHM.put("011", "27");
        rHM.put("012", "27");
        rHM.put("013", "27");
        rHM.put("014", "27");
        rHM.put("015", "27");
        rHM.put("016", "27");
        rHM.put("017", "27");
        rHM.put("018", "27");
        rHM.put("019", "27");
        rHM.put("020", "27");
        rHM.put("021", "27");
        rHM.put("022", "20");
        rHM.put("023", "27");
        rHM.put("024", "27");
        rHM.put("025", "27");
        rHM.put("026", "7");
        rHM.put("027", "27");
        rHM.put("028", "27");
        rHM.put("029", "27");
        rHM.put("030", "27");
        rHM.put("031", "27");
        rHM.put("032", "27");
        rHM.put("033", "27");
        rHM.put("034", "1");
        rHM.put("035", "27");
        rHM.put("036", "27");
        rHM.put("037", "27");
        rHM.put("038", "27");
        rHM.put("039", "27");
        rHM.put("040", "27");
        rHM.put("041", "8");
        rHM.put("042", "27");
        rHM.put("043", "27");
        rHM.put("044", "27");
        rHM.put("045", "9");
        rHM.put("046", "10");
        rHM.put("047", "27");
        rHM.put("048", "27");
        rHM.put("049", "27");
        rHM.put("050", "27");
        rHM.put("051", "12");
        rHM.put("052", "13");
        rHM.put("053", "14");
        rHM.put("054", "27");
        rHM.put("055", "27");
        rHM.put("056", "27");
        rHM.put("057", "27");
        rHM.put("058", "27");
        rHM.put("059", "27");
        rHM.put("060", "15");
        rHM.put("061", "16");
        rHM.put("062", "27");
        rHM.put("063", "27");
        rHM.put("064", "27");
        rHM.put("065", "27");
        rHM.put("066", "27");
        rHM.put("067", "27");
        rHM.put("068", "27");
        rHM.put("069", "17");
        rHM.put("070", "27");
        rHM.put("071", "18");
        rHM.put("072", "27");
        rHM.put("073", "27");
        rHM.put("074", "27");
        rHM.put("075", "27");
        rHM.put("076", "27");
        rHM.put("077", "27");
        rHM.put("078", "27");
        rHM.put("079", "27");
        rHM.put("080", "27");
        rHM.put("081", "27");
        rHM.put("082", "27");
        rHM.put("083", "27");
        rHM.put("084", "27");
        rHM.put("085", "27");
        rHM.put("086", "27");
        rHM.put("087", "27");
        rHM.put("088", "27");
        rHM.put("089", "27");
        rHM.put("090", "27");
        rHM.put("091", "028");
        rHM.put("092", "29");
        rHM.put("093", "27");
        rHM.put("094", "27");
        rHM.put("095", "27");
        rHM.put("096", "27");
        rHM.put("097", "30");
        rHM.put("098", "27");
        rHM.put("099", "27");
        rHM.put("100", "27");
        rHM.put("101", "27");
        rHM.put("102", "27");
        rHM.put("103", "32");
        rHM.put("104", "27");
        rHM.put("105", "27");
        rHM.put("106", "27");
        rHM.put("107", "27");
        rHM.put("108", "27");
        rHM.put("109", "27");
        rHM.put("110", "27");
        rHM.put("111", "27");
        rHM.put("112", "27");
        rHM.put("113", "2");
        rHM.put("114", "27");
        rHM.put("115", "27");
        rHM.put("116", "27");
        rHM.put("117", "27");
        rHM.put("118", "27");
        rHM.put("119", "27");
        rHM.put("120", "27");
        rHM.put("121", "27");
        rHM.put("122", "33");
        rHM.put("123", "27");
        rHM.put("124", "27");
        rHM.put("125", "27");
        rHM.put("126", "27");
        rHM.put("127", "27");
        rHM.put("128", "27");
        rHM.put("129", "27");
        rHM.put("130", "27");
        rHM.put("131", "27");
        rHM.put("132", "27");
        rHM.put("133", "34");
        rHM.put("134", "27");
        rHM.put("135", "27");
        rHM.put("136", "27");
        rHM.put("137", "27");
        rHM.put("138", "35");
        rHM.put("139", "27");
        rHM.put("140", "27");
        rHM.put("141", "27");

        return rHM;
    }

    //maps sped disability codes to export disability codes
    private HashMap buildDisabHM() {
        // Keys are two-character strings, which is why getTablesData pads one-character disability
        // codes before the lookup.
        HashMap rHM = new HashMap();
        rHM.put("", "1");
        rHM.put("24", "1");
        rHM.put("99", "1");
        rHM.put("18", "3");
        rHM.put("01", "4");
        rHM.put("05", "5");
        rHM.put("12", "6");
        rHM.put("13", "6");
        rHM.put("14", "6");
        rHM.put("03", "7");
        rHM.put("28", "8");
        rHM.put("02", "9");
        rHM.put("20", "9");
        rHM.put("16", "10");
        rHM.put("25", "11");
        rHM.put("19", "12");
        rHM.put("11", "13");
        rHM.put("07", "14");
        rHM.put("04", "16");
        rHM.put("08", "16");
        return rHM;
    }

    //converts yyyy-MM-dd to MM/dd/yyyy
    private String formatDate(String indateS) {
        // Takes characters 5–6 as the month, everything from position 8 on as the day, and
        // characters 0–3 as the year. A value too short for these positions throws, is caught, and
        // comes back scrubbed but unreordered.
        String rdateS = StringUtil.scrub(indateS);
        if (!rdateS.equals("")) {
            try {
                rdateS = rdateS.substring(5, 7) + "/" + rdateS.substring(8)
                        + "/" + rdateS.substring(0, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rdateS;
    }

    /**
     * Scrubs and then cuts to maxI characters; for example, "ABCDE" with 3 gives "ABC". If
     * scrubbing throws, the input comes back unchanged.
     */
    private String truncdata(String indataS, int maxI) {
        String rS = indataS;
        try {
            rS = StringUtil.scrub(rS);
            if (rS.length() > maxI) {
                rS = rS.substring(0, maxI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rS;
    }

}
