/*
 * Serves honor-roll requests, routed by the "mode" entry of a parameter map. getData either looks
 * up a school name, returns switches setup rows with display columns added, saves an edited
 * honor-roll setup as user preferences, or runs the honor roll. A run first selects students whose
 * entry and leave dates bracket an as-of date, joined to their stugpa rows and filtered by grade,
 * special codes, special-education status and opt-out. honorRollProcessing then tests each student
 * against every setup row for every requested term, using getFieldMap and the report-card switches
 * to choose GPA and low-grade columns per grade. The methods share no fields; state travels only
 * through the param map, whose "mode" entry getData and honorRollTable overwrite before calling
 * getSchedTypeData.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscPreferences;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every member is static, so callers pass the connection, the param map and the secAdd session
 * into each call and nothing is kept between requests.
 */
public class grHonorRollLogic {


    /**
     * Dispatches on param "mode" and always returns a PamsData, never null. Each branch catches
     * its own failures and returns whatever rows were built. The "thirdWindow" branch returns one
     * row per honor roll, then a row wrapping the grades list, then a row of four grade-scale
     * arrays, in that order.
     */
    public static PamsData getData(Connection conn, HashMap param, secAdd sa) {
        PamsData returnPD;
        String mode;
        try {
            // A missing "mode" key makes toString throw, so mode becomes "" and the request falls
            // through to the default switches lookup.
            mode = param.get("mode").toString();
        } catch (Exception e) {
            mode = "";
        }

        if (mode.equals("getSchoolName")) {
            returnPD = schoolName(conn, (String) param.get("school"), (String) param.get("district"), (String) param.get("year"));
        } else if (mode.equals("thirdWindow")) {
            // With mode "thirdWindow", getSchedTypeData returns the honor-roll rows sorted by
            // grade and GPA range, with the grades list appended as the final row.
            returnPD = getSchedTypeData(conn, param, sa);
            try {
                // Adds alpha, gpaType and a from/to pair to each honor-roll row. It also
                // overwrites param "mode" with "rcSwitches" as a side effect.
                honorRollTable(conn, param, sa, returnPD);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The param map is mutated here and stays mutated for the caller. After this call it
            // holds "gradeScales", not the mode that was requested.
            param.put("mode", "gradeScales");
            PamsData schedData;

            try {
                schedData = getSchedTypeData(conn, param, sa);
            } catch (Exception e) {
                schedData = new PamsData();
                e.printStackTrace();
            }
            // Five slots, one per letter in letterKey, in the order a, b, c, d, f. Slots stay null
            // when no grade-scale row is found.
            String[] alpFrom = new String[5];
            String[] alpTo = new String[5];
            String[] numFrom = new String[5];
            String[] numTo = new String[5];
            String[] letterKey = new String[]{"a", "b", "c", "d", "f"};
            try {
                // last() returning true proves at least one row exists. first() then positions on
                // the row whose columns are read, so only the first grade-scale row is used.
                if (schedData.last()) {
                    schedData.first();
                    for (int i = 0; i < 5; i++) {
                        // Builds column names such as "swgsalpafrom" and "swgsnumfthru". Each
                        // value goes through padOut, so "3" is returned as "3.0000".
                        String getStringA = "swgsalp" + letterKey[i];
                        String getStringN = "swgsnum" + letterKey[i];
                        alpFrom[i] = padOut(schedData.getString(getStringA + "from"));
                        alpTo[i] = padOut(schedData.getString(getStringA + "thru"));
                        numFrom[i] = padOut(schedData.getString(getStringN + "from"));
                        numTo[i] = padOut(schedData.getString(getStringN + "thru"));
                    }
                }
                // The four arrays are added as one row, in a fixed order that the reader of this
                // response must index by position: alpha from, alpha thru, numeric from, numeric
                // thru.
                Vector gradeScales = new Vector();
                gradeScales.add(alpFrom);
                gradeScales.add(alpTo);
                gradeScales.add(numFrom);
                gradeScales.add(numTo);
                returnPD.addRow(gradeScales);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode.equals("newHonorRoll")) {
            // Writes the submitted setup rows as preferences and returns the stored preferences,
            // not switches rows.
            returnPD = createNewHonorRoll(conn, param, sa);
        } else if (mode.equals("runHonorRoll")) {
            // Runs the student query and the matching, and returns the finished honor-roll list.
            returnPD = runHonorRoll(conn, param, sa);
        } else {
            // Any other mode, including "", "gradeScales" and "rcSwitches", goes straight to the
            // switches lookup keyed by that mode.
            returnPD = getSchedTypeData(conn, param, sa);
        }
        return returnPD;
    }

    /**
     * Always returns false, so every DEBUG()-guarded print in this class is skipped.
     */
    private static boolean DEBUG() {
        return false;
    }

    /**
     * The result set is scroll-insensitive so that callers can use first(), last() and
     * beforeFirst() to test for rows and rewind. Every parameter is bound as a string, in order,
     * starting at index 1, so the order of the params array must match the order of the ? marks in
     * sql.
     */
    private static ResultSet executeQuery(Connection conn, String sql, String... params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++) {
            ps.setString(i + 1, params[i]);
        }
        // The statement closes itself when its ResultSet is closed, so callers only need to close
        // the ResultSet.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    /**
     * Splits a comma list and appends each unquoted item to params, returning one "?" per item.
     * For example, "'09','10'" adds "09" and "10" and returns "?,?". An empty csv adds nothing and
     * returns "". Items are appended in order, so this call must come at the spot in the SQL where
     * its marks appear.
     */
    private static String bindList(String csv, Vector params) {
        String marks = "";
        StringTokenizer st = new StringTokenizer(csv, ",");
        while (st.hasMoreTokens()) {
            params.add(unquote(st.nextToken()));
            marks += marks.isEmpty() ? "?" : ",?";
        }
        return marks;
    }

    /**
     * Trims the value, then removes exactly one pair of surrounding single quotes. "'09'" becomes
     * "09", while a lone "'" or an unquoted "09" comes back unchanged apart from trimming.
     */
    private static String unquote(String value) {
        value = value.trim();
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * Returns a single-row PamsData holding spname from the sponsor row for that year, school and
     * district. The row holds "" when no row matches or the query fails.
     */
    private static PamsData schoolName(Connection con, String school, String district, String year) {
        String name = "";
        String sql = "select spname from sponsor where spyear = ? "
                + "and spschool = ? and spdistrict = ?";
        try {
            ResultSet rs = null;
            // The bind order year, school, district follows the order of the ? marks in sql, not
            // the order of the method's parameters.
            rs = executeQuery(con, sql, year, school, district);
            // Only the first matching sponsor row is read; any further rows are ignored.
            if (rs.first()) {
                name = rs.getString("spname");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PamsData namePD = new PamsData();
        Vector nameVec = new Vector();
        nameVec.add(name);
        try {
            namePD.addRow(nameVec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return namePD;
    }

    /**
     * Reads switches rows for one school, district and year, choosing the record type from param
     * "mode". Missing school, district or year keys become "" and so match no row. Column names
     * from the result metadata become the header, and every value is trimmed with null turned into
     * "". Failures are printed, and whatever rows were built so far are returned.
     */
    public static PamsData getSchedTypeData(Connection conn, HashMap param, secAdd sa) {
        PCLDataLink dLink = new PCLDataLink(conn);
        PamsData schedTypeData = new PamsData();

        String school;
        try {
            school = param.get("school").toString();
        } catch (Exception e) {
            school = "";
        }
        String district;
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = "";
        }
        String year;
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = "";
        }

        String mode;
        try {
            mode = param.get("mode").toString();
        } catch (Exception e) {
            mode = "";
        }
        String recType;
        String select;
        String orderBy = "";
        // "thirdWindow" reads record type "05" with all columns, ordered by numeric from-grade,
        // then GPA range descending, then low grade. honorRollTable and the caller's rows depend
        // on this order.
        if (mode.equals("thirdWindow")) {
            recType = "05";
            select = " * ";
            orderBy = " order by to_number(swhrgdfrom,'00'), swhrgpafrom DESC, swhrgpathru DESC, swhrlowgrade";
        } else if (mode.equals("gradeScales")) {
            recType = "01";
            select = " * ";
        } else if (mode.equals("rcSwitches")) {
            recType = "04";
            select = " * ";
        } else {
            recType = "03";
            select = " swgpschedtype, swgpgdfrom, swgpgdthru ";
        }
        // The binds school, district, year and recType match the four ? marks in this order.
        // orderBy stays "" except in "thirdWindow".
        String sql = "select" + select + "from switches where swschool = ? and swdistrict = ? and swyear = ? and swrectype = ?";
        if (mode.equals("gradeScales")) {
            sql = sql + " and swgsaltscale = 'N'";
        }
        sql = sql + orderBy;
        ResultSet rs = null;
        try {
            rs = executeQuery(conn, sql, school, district, year, recType);
            // first() tells whether the primary query found anything. If it did not, the else
            // branch below repeats the query, which for "gradeScales" switches to the 'Y'
            // alternate scale.
            if (rs.first()) {

                Vector headerV = new Vector(1, 1);
                // Header names come from the result metadata, so a change to the select list
                // changes the names callers pass to getString.
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                    String col = rs.getMetaData().getColumnName(a);
                    col = (col == null) ? "" : col.trim();
                    headerV.addElement(col);
                }
                schedTypeData.set_HEADER(headerV);
                // Rewinds after first() so the loop below starts on the first row instead of
                // skipping it.
                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();

                while (rs.next()) {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        String st = rs.getString(i + 1);
                        st = (st == null) ? "" : st.trim();
                        v.add(st);
                    }
                    schedTypeData.addRow(v);
                }

            } else {
                // Fallback query for when the primary query returned no rows. For "gradeScales" it
                // takes the 'Y' alternate scale. For other modes it runs the same query a second
                // time.
                String sql2 = "select" + select + "from switches where swschool = ? and swdistrict = ? and swyear = ? and swrectype = ?";
                if (mode.equals("gradeScales")) {
                    sql2 = sql2 + " and swgsaltscale = 'Y'";
                }
                sql2 = sql2 + orderBy;
                rs = executeQuery(conn, sql2, school, district, year, recType);
                if (rs.last()) {

                    Vector headerV = new Vector(1, 1);
                    for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                        String col = rs.getMetaData().getColumnName(a);
                        col = (col == null) ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    schedTypeData.set_HEADER(headerV);
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();

                    while (rs.next()) {
                        Vector v = new Vector();
                        for (int i = 0; i < numCol; i++) {
                            String st = rs.getString(i + 1);
                            st = (st == null) ? "" : st.trim();
                            v.add(st);
                        }
                        schedTypeData.addRow(v);
                    }
                }
            }
        } catch (Exception e2) {
            System.out.println("Failure in getSchedTypeData: Unable to process query results");
            e2.printStackTrace();
        }
        // The grades list is appended as one extra row holding a single PamsData element.
        // honorRollTable skips that last row, so it must stay last.
        if (mode.equals("thirdWindow")) {
            try {
                PamsData gradesData = SetupValue.getGrades();
                Vector gradesV = new Vector();
                gradesV.add(gradesData);
                schedTypeData.addRow(gradesV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return schedTypeData;
    }

    /**
     * Extends the "thirdWindow" rows in honorTable in place. The appended columns are alpha (a
     * Boolean), gpaType ("ALPHA" or "NUMERIC"), and either aFrom/aTo or numFrom/numTo. Both range
     * values are padOut copies of swhrgpafrom and swhrgpathru.
     */
    private static void honorRollTable(Connection con, HashMap param, secAdd sa, PamsData honorTable) {
        // Overwrites the caller's "mode" entry. getData resets it to "gradeScales" afterwards.
        param.put("mode", "rcSwitches");
        PamsData schedData = getSchedTypeData(con, param, sa);
        String gpaType = "";
        Vector honHeader = honorTable.get_HEADER();
        // alpha stays true when no report-card switches row exists, so the alpha column names are
        // the default.
        boolean alpha = true;
        honHeader.add("alpha");
        honHeader.add("gpaType");

        try {
            if (schedData.last()) {
                schedData.first();
                gpaType = schedData.getString("swrcgpatype");
                // Only swrcgpatype "AB" or "AL" counts as alpha. Any other value, including "",
                // switches the columns to numeric.
                if (gpaType.equals("AB") || gpaType.equals("AL")) {
                    alpha = true;
                } else {
                    alpha = false;
                }
            }
            if (alpha) {
                honHeader.add("aFrom");
                honHeader.add("aTo");
            } else {
                honHeader.add("numFrom");
                honHeader.add("numTo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // last() confirms the table has rows. beforeFirst() then rewinds so that next() visits
            // every row from the first.
            if (honorTable != null && honorTable.last()) {
                honorTable.beforeFirst();
                while (honorTable.next()) {
                    // the last row holds the grades data, not an honor roll
                    if (honorTable.getCurrentRow() == honorTable.getRowCount() - 1) {
                    } else {
                        // The row vector is changed directly, so the additions below alter
                        // honorTable itself.
                        Vector currentRow = honorTable.getRow();
                        // Four blank placeholders grow the row by four. The indexed add calls
                        // below then insert the real values at their header positions, because
                        // Vector.add(index, value) shifts later elements instead of replacing
                        // them. The blanks end up past the end of the header.
                        currentRow.add("");
                        currentRow.add("");
                        currentRow.add("");
                        currentRow.add("");
                        Vector header = honorTable.get_HEADER();

                        try {
                            // The inserts must run in header order (alpha, gpaType, then from,
                            // then to). Each index assumes the earlier values are already in
                            // place.
                            currentRow.add(header.indexOf("alpha"), alpha);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (alpha) {
                            // "ALPHA" here is what createNewHonorRoll later tests,
                            // case-insensitively, to decide which range columns to save.
                            currentRow.add(header.indexOf("gpaType"), "ALPHA");
                            currentRow.add(header.indexOf("aFrom"), padOut(honorTable.getString("swhrgpafrom")));
                            currentRow.add(header.indexOf("aTo"), padOut(honorTable.getString("swhrgpathru")));
                        } else {
                            currentRow.add(header.indexOf("gpaType"), "NUMERIC");
                            currentRow.add(header.indexOf("numFrom"), padOut(honorTable.getString("swhrgpafrom")));
                            currentRow.add(header.indexOf("numTo"), padOut(honorTable.getString("swhrgpathru")));
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves each row of the submitted setup as preferences for program "grHonorRoll", scoped to
     * the session's district, school and user. Each key is "line" plus the row number plus a
     * column name. It then returns all preferences for that program. If param has no
     * "newHonorRoll", record is null, the exception is caught below, and an empty PamsData is
     * returned.
     */
    private static PamsData createNewHonorRoll(Connection conn, HashMap param, secAdd sa) {
        PamsData record;
        try {
            // A missing key gives null rather than an exception; only a value of another type
            // reaches the catch.
            record = (PamsData) param.get("newHonorRoll");
        } catch (Exception e) {
            record = new PamsData();
        }
        PamsData newPrefs = new PamsData();

        try {
            record.first();
            String program = "grHonorRoll";
            miscPreferences miscPref;
            // The preference store is built once and reused for every key written below.
            miscPref = new miscPreferences(sa.getDistrict(), sa.getSchool(), sa.getUserName(), program, conn);
            for (int j = 0; j < record.getRowCount(); j++) {
                boolean alpha = false;
                // A row is treated as alpha when its gpaType cell equals "alpha" in any case.
                // Every other value counts as numeric.
                if (((String) record.getRow(j).elementAt(record.get_HEADER().indexOf("gpaType"))).equalsIgnoreCase("alpha")) {
                    alpha = true;
                }
                for (int i = 0; i < record.getHeaderCount(); i++) {
                    // Row numbering restarts the key for each cell; for example, row 2's
                    // swhrdiscription is stored under "line2swhrdiscription".
                    String key = "line" + j;
                    String currHead = (String) record.get_HEADER().elementAt(i);
                    String currValue = (String) record.getRow(j).elementAt(i);

                    // The range columns that match the row's type map back to the switches names.
                    // For an alpha row, aFrom becomes "line0swhrgpafrom"; numFrom falls to the
                    // final else and keeps its own name, "line0numFrom".
                    if (alpha && (currHead.equals("aFrom") || currHead.equals("aTo"))) {
                        if (currHead.equals("aFrom")) {
                            key += "swhrgpafrom";
                        } else if (currHead.equals("aTo")) {
                            key += "swhrgpathru";
                        }
                    } else if (!alpha && (currHead.equals("numFrom") || currHead.equals("numTo"))) {
                        if (currHead.equals("numFrom")) {
                            key += "swhrgpafrom";
                        } else if (currHead.equals("numTo")) {
                            key += "swhrgpathru";
                        }
                    } else if (currHead.equals("gpaType")) {
                        key += "swrcgpatype";
                    } else {
                        key += currHead;
                    }
                    try {
                        // Keys containing swhrgpa are written only when the source column fits the
                        // row's type. A numeric row writes just numFrom/numTo and skips the
                        // original swhrgpafrom/swhrgpathru columns. An alpha row writes every such
                        // column without "num", so the aFrom/aTo values, which come later in the
                        // header, are written after the original columns.
                        if (key.contains("swhrgpa")) {
                            if (alpha && !currHead.contains("num")) {
                                miscPref.setPreference(program, key, currValue);
                            } else if (!alpha && currHead.contains("num")) {
                                miscPref.setPreference(program, key, currValue);
                            }
                        } else {
                            miscPref.setPreference(program, key, currValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reads back everything stored for the program, so the result also includes
            // preferences written earlier under other keys.
            newPrefs = miscPref.getPreferences(program);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newPrefs;
    }

    /**
     * Normalises a numeric string to four decimals, then trims it to six characters when there are
     * more than three decimals. Examples: "3" becomes "3.0000"; "3.5" becomes "3.5000" (length 6,
     * so it is kept); "12.5" becomes "12.5000" and is cut to "12.500"; "3.12345" is cut to
     * "3.1234". Null or blank input returns "".
     */
    private static String padOut(String value) {
        value = (value != null) ? value.trim() : "";

        if (!value.isEmpty()) {
            int decimalIndex = value.indexOf(".");
            if (decimalIndex < 0) {
                value += ".0000";
            } else {
                // Each padding step brings the value to exactly four decimals, so at most one of
                // these three checks applies. A value already carrying three or four decimals,
                // such as "12.345", is left as is.
                if (value.length() == decimalIndex + 3) {
                    value += "00";
                }
                if (value.length() == decimalIndex + 2) {
                    value += "000";
                }
                if (value.length() == decimalIndex + 1) {
                    value += "0000";
                }
            }
            // The cut keeps the first six characters, whatever the number of digits before the
            // point.
            String tempStr = value.substring(value.indexOf(".") + 1);
            if (tempStr.length() > 3 && value.length() > 6) {
                value = value.substring(0, 6);
            }
        }
        return value;
    }

    /**
     * Collects the run options from param, selects matching students with their stugpa columns,
     * and drops students who fail the special-education or special-code filters. It then hands the
     * remaining rows to honorRollProcessing with the same param map. Any failure during selection
     * is printed, and processing continues with the rows gathered so far, which may be none.
     */
    private static PamsData runHonorRoll(Connection conn, HashMap param, secAdd sa) {
        PamsData stuDataPD = new PamsData();
        PCLDataLink dLink = new PCLDataLink(conn);


        String nameFormat;
        String year;
        String district;
        String schoolList;
        Date asofDate;

        isSped is = null;
        isInCodeStore inSpec = null;
        isInCodeStore excSpec = null;

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // "''" serves as the marker for a list that was not supplied. Each filter below is applied
        // only when its list differs from it.
        final String _EMPTY = "''";

        String orderBy, gradeList, show, specList, skipSpecList, spedList;
        Boolean skipOpt = false;
        boolean mixCase = false;
        try {
            try {
                nameFormat = param.get("nameFormat").toString();
            } catch (Exception e) {
                nameFormat = "";
            }

            try {
                // A missing key fails when null is unboxed to the primitive, so mixCase becomes
                // false.
                mixCase = (Boolean) param.get("mixCase");
            } catch (Exception e) {
                mixCase = false;
            }

            try {
                orderBy = param.get("orderBy").toString();
            } catch (Exception e) {
                orderBy = "";
            }
            try {
                gradeList = StringUtil.formatCSV((String) param.get("grade"));
            } catch (Exception e) {
                // No grade list means no grade restriction in the student query.
                gradeList = _EMPTY;
            }
            try {
                year = param.get("year").toString();
            } catch (Exception e) {
                // Year and district fall back to the session values only when the key is absent,
                // because toString on null throws.
                year = sa.getCurrentYear();
            }

            try {
                district = param.get("district").toString();
            } catch (Exception e) {
                district = sa.getDistrict();
            }
            try {
                schoolList = StringUtil.formatCSV((String) param.get("school"));
            } catch (Exception e) {
                schoolList = "";
            }
            try {
                // Only a value of another type reaches the catch. A missing key leaves asofDate
                // null, and the first format call below then throws to the outer catch.
                asofDate = (Date) param.get("asofDate");
            } catch (Exception e) {
                asofDate = new java.util.Date();
            }
            try {
                show = param.get("showSped").toString();
            } catch (Exception e) {
                // Only "Sped" and "Non-Sped" filter anything, so the district fallback acts as
                // "show all".
                show = sa.getDistrict();
            }
            try {
                specList = StringUtil.formatCSV((String) param.get("specCode"));
            } catch (Exception e) {
                specList = _EMPTY;
            }
            try {
                skipSpecList = StringUtil.formatCSV((String) param.get("skipSpecialCodes"));
            } catch (Exception e) {
                skipSpecList = _EMPTY;
            }
            try {
                spedList = StringUtil.formatCSV((String) param.get("skipSpedCodes"));
            } catch (Exception e) {
                spedList = _EMPTY;
            }
            // skipOpt is a Boolean object, so a missing key leaves it null. The later if unboxes
            // it, which means callers must supply it.
            try {
                skipOpt = (Boolean) param.get("skipOpt");
            } catch (Exception e) {
                skipOpt = false;
            }

            // The SQL name expression only reserves a "name" column in the right position. When
            // rows are read, that column is rebuilt in Java from the trimmed and possibly
            // case-fixed name parts.
            String nameFormatString = "";
            if (nameFormat.equals("First Middle Last")) {
                nameFormatString = " coalesce(stfname,'')||' '||coalesce(stmidname,'')||' '||coalesce(stlname,'') ";
            } else if (nameFormat.equals("Last First Middle")) {
                nameFormatString = " coalesce(stlname,'')||' '||coalesce(stfname,'')||' '||coalesce(stmidname,'') ";
            } else if (nameFormat.equals("First Last")) {
                nameFormatString = " coalesce(stfname,'') ||' '|| coalesce(stlname,'') ";
            } else {
                nameFormatString = " coalesce(stlname,'') ||' '|| coalesce(stfname,'') ";
            }


            // Bind order must follow the ? marks: year, district, then the school items, then the
            // grade items if any.
            Vector sqlParams = new Vector();
            sqlParams.add(year);
            sqlParams.add(district);
            // stugpa.* comes first and the name parts come before "name". The row loop depends on
            // this order, because it rebuilds "name" from stlname, stfname and stmidname after
            // reading them. The as-of date is inserted as MM/dd/yyyy text, and a null entry or
            // leave date counts as open.
            String sql = " select stugpa.*, stsidno,stgrade,sthomeroom,stlname,stfname,stmidname, styear, stdistrict, stschool,"
                    + nameFormatString
                    + " as name"
                    + " from stu0001, stugpa "
                    + " where styear = ? " + "and stdistrict = ?"
                    + " and stschool in (" + bindList(schoolList, sqlParams) + ") "
                    + " and (stedate <= '" + sdf.format(asofDate) + "' or stedate is null) and (stldate >= '" + sdf.format(asofDate)
                    + "' or stldate is null) ";

            if (!gradeList.equals(_EMPTY)) {
                sql += "and stgrade in (" + bindList(gradeList, sqlParams) + ") ";
            }
            // The join pairs each student with the stugpa row for the same school, district, year
            // and sidno. Students without one are dropped.
            sql += "and  gpschool = stschool and gpdistrict = stdistrict and gpyear = styear and gpsidno = stsidno";


            // A null opt-out flag counts as not opted out.
            if (skipOpt) {
                sql += " AND (stoptout = 'false' or stoptout is null) ";
            }

            // orderBy is matched by substring, so any value containing "Grade" sorts numerically
            // by grade and then by name.
            if (orderBy.contains("Grade")) {
                sql += " order by to_number(stgrade,'00'), stlname, stfname, stmidname";
            } else if (orderBy.contains("Homeroom")) {
                sql += " order by sthomeroom, stlname,stfname, stmidname";
            } else {
                sql += " order by stlname,stfname,stmidname";
            }

            // The special-education lookup is built only when a filter needs it. The row loop
            // calls it only under these same conditions.
            if (show.equals("Sped") || show.equals("Non-Sped") || !spedList.equals(_EMPTY)) {
                is = new isSped(asofDate, district, conn);
            }

            try {



                ResultSet rs = null;
                try {
                    if (DEBUG()) {
                        System.out.println("<SQL grHonorRoll stuData> " + sql);
                    }
                    // The Vector of collected binds becomes the String array that executeQuery
                    // expects, in insertion order.
                    rs = executeQuery(conn, sql, (String[]) sqlParams.toArray(new String[0]));
                    if (rs.last()) {
                        Vector headerV = new Vector(1, 1);
                        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                            String col = rs.getMetaData().getColumnName(a);
                            col = (col == null) ? "" : col.trim();
                            headerV.addElement(col);
                        }
                        stuDataPD.set_HEADER(headerV);

                        // Gathers every selected sidno into a comma list. isInCodeStore receives
                        // the whole set at once, instead of each student being looked up
                        // separately.
                        String sidnos = "";
                        rs.beforeFirst();
                        while (rs.next()) {
                            String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                            sidnos += sidno + ",";
                        }
                        if (sidnos.length() >= 0) {
                            sidnos = sidnos.substring(0, sidnos.length() - 1);
                        }
                        rs.beforeFirst();

                        // inSpec keeps students whose codes appear in specList, and excSpec drops
                        // students whose codes appear in skipSpecList. Both are checked against
                        // the same as-of date.
                        if (!specList.equals(_EMPTY)) {
                            inSpec = new isInCodeStore(asofDate, conn, district, "SPEC", specList, sidnos);
                        }
                        if (!skipSpecList.equals(_EMPTY)) {
                            excSpec = new isInCodeStore(asofDate, conn, district, "SPEC", skipSpecList, sidnos);
                        }

                        rs.beforeFirst();
                        int numCol = rs.getMetaData().getColumnCount();
                        boolean use = true;

                        while (rs.next()) {
                            // Each row starts eligible. Any filter below can clear the flag, and
                            // none can set it back.
                            use = true;

                            if (show.equals("Sped")) {
                                if (!is.isSpedStudent(rs.getString("stsidno"))) {
                                    use = false;
                                }
                            }
                            else if (show.equals("Non-Sped")) {
                                if (is.isSpedStudent(rs.getString("stsidno"))) {
                                    use = false;
                                }
                            }
                            // A student is dropped when the first two characters of their
                            // special-education exception value appear anywhere in spedList.
                            // Values shorter than two characters never match.
                            if (!spedList.equals(_EMPTY) && is.getSpedStudentExcept(rs.getString("stsidno")).length() >= 2 && spedList.contains(is.getSpedStudentExcept(rs.getString("stsidno")).substring(0, 2))) {
                                use = false;
                            }
                            if (!specList.equals(_EMPTY) && !inSpec.isInCodeStore(rs.getString("stsidno"))) {
                                use = false;
                            }
                            if (!skipSpecList.equals(_EMPTY) && excSpec.isInCodeStore(rs.getString("stsidno"))) {
                                use = false;
                            }

                            String lname = "";
                            String fname = "";
                            String midname = "";
                            // Only rows that pass every filter are copied. Each value is trimmed,
                            // and null becomes "".
                            if (use) {
                                Vector v = new Vector();
                                for (int i = 0; i < numCol; i++) {
                                    String st = rs.getString(i + 1);
                                    st = (st == null) ? "" : st.trim();

                                    // The name parts are captured here, after the optional
                                    // fixName, so that the "name" column can be rebuilt from them
                                    // a few columns later.
                                    if (rs.getMetaData().getColumnName(i + 1).equals("stlname")) {
                                        if (mixCase) {
                                            st = fixName(st);
                                        }
                                        lname = st;
                                    }
                                    if (rs.getMetaData().getColumnName(i + 1).equals("stfname")) {
                                        if (mixCase) {
                                            st = fixName(st);
                                        }
                                        fname = st;
                                    }
                                    if (rs.getMetaData().getColumnName(i + 1).equals("stmidname")) {
                                        if (mixCase) {
                                            st = fixName(st);
                                        }
                                        midname = st;
                                    }
                                    if (rs.getMetaData().getColumnName(i + 1).equals("name")) {
                                        // Trimming the inner pair removes the double space left by
                                        // a blank part; for example, fname "Ann", midname "" and
                                        // lname "Lee" give "Ann Lee".
                                        if (nameFormat.equals("First Middle Last")) {
                                            st = (fname + " " + midname).trim() + " " + lname;
                                        } else if (nameFormat.equals("Last First Middle")) {
                                            st = (lname + " " + fname).trim() + " " + midname;
                                        } else if (nameFormat.equals("First Last")) {
                                            st = fname + " " + lname;
                                        } else {
                                            st = lname + " " + fname;
                                        }
                                    }
                                    v.add(st.trim());
                                }
                                if (DEBUG()) {
                                    System.out.println("STUDATA: " + v);
                                }
                                stuDataPD.addRow(v);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                rs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the query failed, in which case stuDataPD is empty and the result is an
        // empty list.
        return honorRollProcessing(conn, param, stuDataPD);
    }

    /**
     * Lowercases the name, then capitalises the first letter of each piece split on spaces, then
     * on backticks, then on hyphens. For example, "O`BRIEN" becomes "O`Brien" and "SMITH-JONES"
     * becomes "Smith-Jones". Empty pieces are dropped, so runs of spaces collapse to one.
     */
    private static String fixName(String st) {
        st = st.toLowerCase();
        String[] nameCheck = st.split(" ");
        String name = "";

        for (int a = 0; a < nameCheck.length; a++) {
            String namePiece = nameCheck[a];
            if (namePiece.length() > 0) {
                name += namePiece.substring(0, 1).toUpperCase() + namePiece.substring(1, namePiece.length()) + " ";
            }
        }
        st = name.trim();

        // The backtick and hyphen passes work on the result of the space pass, so "MARY-ANN LEE"
        // becomes "Mary-Ann Lee".
        if (st.indexOf("`") >= 0) {
            name = "";
            nameCheck = st.split("`");
            for (int a = 0; a < nameCheck.length; a++) {
                String namePiece = nameCheck[a];
                if (namePiece.length() > 0) {
                    name += namePiece.substring(0, 1).toUpperCase() + namePiece.substring(1, namePiece.length()) + "`";
                }
            }
            name = name.substring(0, name.length() - 1);
            st = name.trim();
        }

        if (st.indexOf("-") >= 0) {
            name = "";
            nameCheck = st.split("-");
            for (int a = 0; a < nameCheck.length; a++) {
                String namePiece = nameCheck[a];
                if (namePiece.length() > 0) {
                    name += namePiece.substring(0, 1).toUpperCase() + namePiece.substring(1, namePiece.length()) + "-";
                }
            }
            name = name.substring(0, name.length() - 1);
            st = name.trim();
        }
        return st;
    }

    /**
     * Matches students to honor rolls, term by term. For each typePeriod it picks a GPA column and
     * a low-grade column per grade, then tests every student against each setup row. With one
     * term, the result is the per-roll list in dataHeader layout, and each student appears on at
     * most the first roll they qualify for. With several terms, a student must land on the same
     * selected roll in every term, and the result is one combined row per sidno in cListHead
     * layout.
     */
    private static PamsData honorRollProcessing(Connection con, HashMap hm, PamsData studentData) {

        Vector studentListVector = new Vector();
        // Holds the sidnos that may no longer enter studentListVector. A sidno is added when the
        // student matched a non-selected roll under excludeNonSelected, or failed the last roll.
        // The set is kept across all terms.
        HashMap preventStuAdd = new HashMap();
        // Maps each roll title to its row index in setupTable. This index becomes titleOrder in
        // the combined list.
        HashMap listOrderMap = new HashMap();
        // Column order of the single-term result. The combined path reads studentRow by position,
        // using the same order.
        Vector dataHeader = new Vector();
        dataHeader.add("sidno");
        dataHeader.add("name");
        dataHeader.add("grade");
        dataHeader.add("sthomeroom");
        dataHeader.add("stuGPA");
        dataHeader.add("lowGrade");
        dataHeader.add("title");

        PamsData currentListPD = new PamsData();
        currentListPD.set_HEADER(dataHeader);


        String school, district, year, gradeList, gradeFrom, gradeThru, rcGPAType;
        PamsData honorRollsPD;
        Vector typePeriodsVector;
        boolean excludeNonSelected = false;
        try {
            school = hm.get("school").toString();
        } catch (Exception e) {
            school = "";
        }
        try {
            district = hm.get("district").toString();
        } catch (Exception e) {
            district = "";
        }
        try {
            year = hm.get("year").toString();
        } catch (Exception e) {
            year = "";
        }
        try {
            // The same "''" marker as runHonorRoll means no grade restriction on the switches
            // lookup.
            gradeList = StringUtil.formatCSV((String) hm.get("grade"));
        } catch (Exception e) {
            gradeList = "''";
        }

        try {
            // A missing setupTable or typePeriod gives null rather than an exception, so both must
            // be supplied.
            honorRollsPD = (PamsData) hm.get("setupTable");
        } catch (Exception e) {
            honorRollsPD = new PamsData();
        }
        try {
            typePeriodsVector = (Vector) hm.get("typePeriod");
        } catch (Exception e) {
            typePeriodsVector = new Vector();
        }

        if (DEBUG()) {
            System.out.println("grHonorRollLogic.honorRollProcessing() typePeriod: " + typePeriodsVector.toString() + " size: " + typePeriodsVector.size());
        }
        try {
            // A missing key fails when null is unboxed to the primitive, so excludeNonSelected
            // becomes false.
            excludeNonSelected = (Boolean) hm.get("excludeNonSelected");
        } catch (Exception e) {
            excludeNonSelected = false;
        }


        // Holds one single-element Vector per selected roll per term, each wrapping that roll's
        // map from student key to details. Only the multi-term merge reads it.
        Vector allMapsVector = new Vector();

        // Working copy of the students. The single-term path removes students from it once they
        // are placed, so that later rolls do not see them.
        PamsData studentsPD = new PamsData();
        studentsPD.set_HEADER(studentData.get_HEADER());
        studentsPD.get_ROWS().addAll(studentData.get_ROWS());

        Map fieldMap = null;
        fieldMap = getFieldMap();
        int honorRollsIndex;
        int typePeriodsVectorIndex;
        // Terms are processed in the order given, and studentListVector is filled in that same
        // order. Because of this order, the first term decides which row wins in the combined
        // merge.
        for (typePeriodsVectorIndex = 0; typePeriodsVectorIndex < typePeriodsVector.size(); typePeriodsVectorIndex++) {

            String typePeriod = (String) typePeriodsVector.elementAt(typePeriodsVectorIndex);

            if (DEBUG()) {
                System.out.println("==================================");
                System.out.println("BEGIN LOOP " + typePeriod + " FOR EACH HONOR ROLL");
                System.out.println("==================================");
            }
            // Each typePeriod must be a key built in getFieldMap; otherwise fieldValues is null
            // and this lookup throws out of the method.
            HashMap fieldValues = (HashMap) fieldMap.get(typePeriod);
            String abfield = (String) fieldValues.get("abfield");
            String ablowfield = (String) fieldValues.get("ablowfield");
            String nbfield = (String) fieldValues.get("nbfield");
            String nblowfield = (String) fieldValues.get("nblowfield");
            String alfield = (String) fieldValues.get("alfield");
            String allowfield = (String) fieldValues.get("allowfield");
            String nlfield = (String) fieldValues.get("nlfield");
            String nllowfield = (String) fieldValues.get("nllowfield");

            String title = "";
            int fromGrade = -1;
            int toGrade = -1;
            float aFrom = 0;
            float aTo = 0;
            float numFrom = 0;
            float numTo = 0;
            String lowGrade = "";
            String gpaType = "";
            String exclusion = "";
            String selected = "";
            String gpaField = "";
            String lowGradeField = "";


            // Reads the report-card switches rows, which pair grade ranges with a GPA type. The
            // clause added below limits them to rows whose range covers at least one requested
            // grade.
            String sql = "select swrcgdfrom,swrcgdthru,swrcgpatype from switches where swschool = ? and swdistrict = ?"
                    + " and swyear = ? and swrectype = '04'";
            Vector switchParams = new Vector();
            switchParams.add(school);
            switchParams.add(district);
            switchParams.add(year);
            if (gradeList != null && !gradeList.equals("''")) {
                // Removes empty quoted entries that are followed by a comma; for example,
                // "'','09','10'" becomes "'09','10'". gradeList is reassigned, and later terms
                // repeat this step with no further effect.
                gradeList = gradeList.replaceAll("'',", "");
                if (gradeList.contains(",")) {
                    sql = sql + " AND (";
                    StringTokenizer st = new StringTokenizer(gradeList, ",");
                    while (st.hasMoreTokens()) {
                        String gradeTok = unquote(st.nextToken());
                        // Each grade adds one bracketed test and two binds. For grades "09" and
                        // "10", the clause is "(test) or(test)", with the trailing "or" removed
                        // below.
                        sql = sql + "(to_number(swrcgdfrom,'00') <= to_number(?,'00') AND to_number(swrcgdthru,'00') >= to_number(?,'00')) or";
                        switchParams.add(gradeTok);
                        switchParams.add(gradeTok);
                    }
                    // Removes the final " or" left after the last test before the group is closed.
                    sql = sql.substring(0, sql.length() - 3);
                    sql = sql + ")";
                } else {
                    sql = sql + " AND (to_number(swrcgdfrom,'00') <= to_number(?,'00') AND to_number(swrcgdthru,'00') >= to_number(?,'00'))";
                    switchParams.add(unquote(gradeList));
                    switchParams.add(unquote(gradeList));
                }

            }

            // Indexes 0 to 12 stand for grades 0 to 12, and index 13 stands for grade -1. Grades
            // that no switches row covers keep these starting entries.
            String jmgpaType[] = {"AB", "AB", "AB", "AB", "AB", "AB", "AB", "AB", "AB", "AB", "AB", "AB", "AB", "AB"};
            String jmlowGradeField[] = {abfield, abfield, abfield, abfield, abfield, abfield, abfield, abfield, abfield, abfield, abfield, abfield, abfield, abfield};


            PCLDataLink dLink = new PCLDataLink(con);
            ResultSet rs = null;
            if (DEBUG()) {
                System.out.println("grHonorRollLogic.honorRollProcessing() SWITCHES SQL: " + sql);
            }
            try {
                // When several switches rows cover the same grade, the later row overwrites the
                // entries from the earlier one.
                rs = executeQuery(con, sql, (String[]) switchParams.toArray(new String[0]));
                if (rs.last()) {
                    rs.beforeFirst();
                    while (rs.next()) {
                        gradeFrom = rs.getString("swrcgdfrom");
                        gradeThru = rs.getString("swrcgdthru");
                        rcGPAType = rs.getString("swrcgpatype");
                        // Rows missing a from-grade, thru-grade or GPA type are ignored.
                        if (gradeFrom.length() != 0 && gradeThru.length() != 0 && rcGPAType.length() != 0) {
                            // grade -1 is checked in place of 13 and stored at index 13
                            for (int j = 0; j < 14 && j != -1; j = (j != -1 && j != 13) ? j : 14, j++) {
                                // The update expression leaves j at 0 to 12 unchanged, so the loop
                                // steps normally. At 13 the body swaps j to -1 for the range test
                                // and back to 13 to store. The update then turns 13 (or a
                                // left-over -1) into 14, and j++ makes it 15, which ends the loop.
                                j = (j == 13) ? -1 : j;
                                if (j >= parseInt(gradeFrom) && j <= parseInt(gradeThru)) {
                                    j = (j == -1) ? 13 : j;
                                    // "AL", "NB" and "NL" pick their own GPA and low-grade columns
                                    // for the term. Any other GPA type, including "AB", takes the
                                    // ab columns.
                                    if (rcGPAType.equals("AL")) {
                                        jmgpaType[j] = alfield;
                                        jmlowGradeField[j] = allowfield;
                                    } else if (rcGPAType.equals("NB")) {
                                        jmgpaType[j] = nbfield;
                                        jmlowGradeField[j] = nblowfield;
                                    } else if (rcGPAType.equals("NL")) {
                                        jmgpaType[j] = nlfield;
                                        jmlowGradeField[j] = nllowfield;
                                    } else {
                                        jmgpaType[j] = abfield;
                                        jmlowGradeField[j] = ablowfield;
                                    }
                                }
                            }
                        }
                        if (DEBUG()) {
                            System.out.println("grHonorRollLogic.honorRollProcessing() gpaType: " + rcGPAType);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            HashMap currentHonorRollMap = null;
            // Setup rows are tested in stored order. In single-term mode, that order decides which
            // roll a student who qualifies for several rolls ends up on.
            for (honorRollsIndex = 0; honorRollsIndex < honorRollsPD.getRowCount(); honorRollsIndex++) {

                try {
                    honorRollsPD.setRow(honorRollsIndex);

                    title = honorRollsPD.getString("swhrdiscription");
                    if (DEBUG()) {
                        System.out.println("==========================================================");
                        System.out.println("BEGIN LOOP " + typePeriod + " FOR HONOR ROLL " + title);
                        System.out.println("==========================================================");
                    }

                    // Blank range values count as 0. Non-numeric text throws, and the catch below
                    // abandons the rest of this roll.
                    fromGrade = (honorRollsPD.getString("swhrgdfrom").trim().equals("")) ? 0 : Integer.parseInt(honorRollsPD.getString("swhrgdfrom"));
                    toGrade = (honorRollsPD.getString("swhrgdthru").trim().equals("")) ? 0 : Integer.parseInt(honorRollsPD.getString("swhrgdthru"));
                    aFrom = (honorRollsPD.getString("aFrom").trim().equals("")) ? 0 : Float.parseFloat(honorRollsPD.getString("aFrom"));
                    aTo = (honorRollsPD.getString("aTo").trim().equals("")) ? 0 : Float.parseFloat(honorRollsPD.getString("aTo"));
                    numFrom = (honorRollsPD.getString("numFrom").trim().equals("")) ? 0 : Float.parseFloat(honorRollsPD.getString("numFrom"));
                    numTo = (honorRollsPD.getString("numTo").trim().equals("")) ? 0 : Float.parseFloat(honorRollsPD.getString("numTo"));
                    lowGrade = honorRollsPD.getString("swhrlowgrade");
                    gpaType = honorRollsPD.getString("gpaType");
                    exclusion = StringUtil.scrub(honorRollsPD.getString("exclusion"));
                    selected = StringUtil.scrub(honorRollsPD.getString("selected"));
                    // Stores the roll's index by title, so two rolls with the same title end up
                    // with the index of the later one.
                    listOrderMap.put(title, honorRollsIndex);
                    // A fresh map is made for each roll and each term. It receives one entry per
                    // listed student, plus the "title" entry.
                    currentHonorRollMap = new HashMap();
                    currentHonorRollMap.put("title", title);

                    if (DEBUG()) {
                        System.out.println("Title: " + title);

                        System.out.println("fromGrade: " + fromGrade);
                        System.out.println("toGrade: " + toGrade);
                        System.out.println("aFrom: " + aFrom);
                        System.out.println("aTo: " + aTo);
                        System.out.println("numFrom: " + numFrom);
                        System.out.println("numTo: " + numTo);
                        System.out.println("lowGrade: " + lowGrade);
                        System.out.println("gpaType: " + gpaType);
                        System.out.println("exclusion: " + exclusion);
                        System.out.println("selected: " + selected);
                    }


                    boolean resetIndex = false;
                    if (DEBUG()) {
                        System.out.println("studentData size: " + studentData.getRowCount());
                    }
                    int stuLowGrade;
                    float stuGPA;
                    int stuIndex;
                    for (stuIndex = 0; stuIndex < studentsPD.getRowCount(); stuIndex++) {
                        // Set after the student at index 0 was removed. The loop's increment has
                        // already moved to 1, so the index is forced back to 0 to examine the row
                        // that shifted into the first slot.
                        if (resetIndex == true) {
                            stuIndex = 0;
                            resetIndex = false;
                        }
                        studentsPD.setRow(stuIndex);
                        // Grade "-1" maps to slot 13, the same slot used by the switches loop.
                        // Non-numeric grades parse as 0 and so use grade 0's columns.
                        int jmGrade = parseInt(studentsPD.getString("stgrade"));
                        if (jmGrade == -1) {
                            jmGrade = 13;
                        }
                        // The chosen columns depend on both the term and the student's grade. This
                        // is how different grade ranges can be ranked on different GPA types in
                        // the same run.
                        gpaField = jmgpaType[jmGrade];
                        lowGradeField = jmlowGradeField[jmGrade];
                        Vector studentRow = new Vector();
                        // The GPA text is cut to six characters before parsing. A blank value
                        // counts as 0.
                        String strGPA = studentsPD.getString(gpaField).trim();
                        if (strGPA.length() > 6) {
                            strGPA = strGPA.substring(0, 6);
                        }
                        padOut(strGPA);
                        stuGPA = (strGPA.equals("")) ? 0 : Float.parseFloat(strGPA);
                        // The low grade becomes 0 to 4 for the letters F to A, or -1 for anything
                        // else.
                        stuLowGrade = getIntValue(studentsPD.getString(lowGradeField).trim());

                        studentRow.add(studentsPD.getString("stsidno"));
                        studentRow.add(studentsPD.getString("name"));
                        studentRow.add(studentsPD.getString("stgrade"));
                        studentRow.add(studentsPD.getString("sthomeroom"));
                        studentRow.add(padOut(strGPA));
                        // When the student's low-grade cell is blank, the roll's own low grade is
                        // shown in its place.
                        studentRow.add(studentsPD.getString(lowGradeField).trim().isEmpty() ? lowGrade : studentsPD.getString(lowGradeField).trim());
                        studentRow.add(title);

                        if (DEBUG()) {
                            System.out.println("Term:" + typePeriodsVectorIndex + " title:" + title + " " + studentsPD.getString("stlname") + "  " + studentsPD.getString("stsidno") + " gpaField: " + gpaField + " " + "StuGPA: " + stuGPA + " aFrom: " + aFrom + " aTo: " + aTo + " stuLowGrade: " + stuLowGrade + " TypPeriodsSize: " + typePeriodsVector.size());
                        }

                        // Grade bounds are inclusive. A non-numeric grade parses as 0 here too.
                        if (parseInt(studentsPD.getString("stgrade")) >= fromGrade && parseInt(studentsPD.getString("stgrade")) <= toGrade) {
                            // The student's lowest grade must be at or above the roll's minimum. A
                            // blank or unknown roll minimum gives -1, which every student passes.
                            if (stuLowGrade >= getIntValue(lowGrade)) {

                                // Only "NUMERIC" uses the numeric range; every other gpaType uses
                                // the alpha range.
                                float gpaFrom = (gpaType.equals("NUMERIC")) ? numFrom : aFrom;
                                float gpaTo = (gpaType.equals("NUMERIC")) ? numTo : aTo;


                                // With one term, the GPA must fall inside the range: for 3.5 to
                                // 4.0, a GPA of 3.75 qualifies and 4.2 does not. With several
                                // terms, only the lower bound is tested, so 4.2 qualifies. The
                                // merge later chooses the lowest GPA among the terms.
                                if ((stuGPA >= gpaFrom && stuGPA <= gpaTo && typePeriodsVector.size() < 2) || (stuGPA >= gpaFrom && typePeriodsVector.size() > 1)) {

                                    // A qualifying student on a roll marked "false" is never
                                    // listed. Under excludeNonSelected they are also barred from
                                    // the combined list, and in single-term mode they are removed
                                    // so that no later roll can take them.
                                    if (selected.equals("false")) {
                                        if (excludeNonSelected) {
                                            preventStuAdd.put(studentsPD.getString("stsidno"), "");
                                            if (typePeriodsVector.size() < 2) {
                                                if (DEBUG()) {
                                                    System.out.println("Term:" + typePeriodsVectorIndex + " title:" + title + " " + "Removing " + studentsPD.getString("name") + " from PamsData() studentsPD.");
                                                }
                                                // Removal shifts the next student into this index.
                                                // Stepping back by one, or setting resetIndex at
                                                // index 0, makes sure that student is still tested.
                                                studentsPD.get_ROWS().remove(studentsPD.getCurrentRow());
                                                if (stuIndex != 0) {
                                                    stuIndex--;
                                                } else {
                                                    resetIndex = true;
                                                }
                                            }
                                        }
                                    } else if (!hasExclusion(con, district, year, studentsPD.getString("stsidno"), typePeriod, exclusion)) {

                                        // Adds the student to the per-roll list, and records them
                                        // in the roll's map under "name_sidno_title". The value is
                                        // "grade_sidno_homeroom_gpa_lowgrade", which the merge
                                        // splits on underscores.
                                        currentListPD.addRow(studentRow);
                                        currentHonorRollMap.put(studentsPD.getString("name") + "_" + studentsPD.getString("stsidno") + "_" + title, (String) studentRow.elementAt(2) + "_"
                                                + (String) studentRow.elementAt(0) + "_" + (String) studentRow.elementAt(3) + "_" + (String) studentRow.elementAt(4) + "_" + (String) studentRow.elementAt(5));


                                        // Even a prevented student is still added to the
                                        // single-term list and to the roll map above. Only their
                                        // entry in the merge input is withheld.
                                        if (!preventStuAdd.containsKey(studentsPD.getString("stsidno"))) {
                                            if (DEBUG()) {
                                                System.out.println("Term:" + typePeriodsVectorIndex + " title:" + title + " ADD TO STUDENT LIST VECTOR: " + studentsPD.getString("name") + "_" + title);
                                                System.out.println("studentsPD: " + studentRow);
                                            }
                                            studentListVector.add(studentsPD.getString("name") + "_" + studentsPD.getString("stsidno") + "_" + title);
                                        }
                                        // In single-term mode a listed student is removed from the
                                        // working copy, so each student appears on at most one
                                        // roll.
                                        if (typePeriodsVector.size() < 2) {
                                            if (DEBUG()) {
                                                System.out.println("Term:" + typePeriodsVectorIndex + " title:" + title + " " + "Removing " + studentsPD.getString("name") + " from PamsData() studentsPD.");
                                            }
                                            studentsPD.get_ROWS().remove(studentsPD.getCurrentRow());
                                            if (stuIndex != 0) {
                                                stuIndex--;
                                            } else {
                                                resetIndex = true;
                                            }
                                        }
                                    }
                                    else
                                    if (honorRollsIndex == honorRollsPD.getRowCount() - 1) {
                                        if (DEBUG()) {
                                            System.out.println("Term:" + typePeriodsVectorIndex + " title:" + title + " " + "Adding " + studentsPD.getString("name") + " to preventStuAdd map");
                                        }
                                        preventStuAdd.put(studentsPD.getString("stsidno"), "");
                                    }
                                } else if (honorRollsIndex == honorRollsPD.getRowCount() - 1) {
                                    if (DEBUG()) {
                                        System.out.println("Term:" + typePeriodsVectorIndex + " title:" + title + " " + "Adding " + studentsPD.getString("name") + " to preventStuAdd map");
                                    }
                                    preventStuAdd.put(studentsPD.getString("stsidno"), "");
                                }
                            } else if (honorRollsIndex == honorRollsPD.getRowCount() - 1) {
                                if (DEBUG()) {
                                    System.out.println("Term:" + typePeriodsVectorIndex + " title:" + title + " " + "Adding " + studentsPD.getString("name") + " to preventStuAdd map");
                                }
                                preventStuAdd.put(studentsPD.getString("stsidno"), "");
                            }
                        } else if (honorRollsIndex == honorRollsPD.getRowCount() - 1) {
                            if (DEBUG()) {
                                System.out.println("Term:" + typePeriodsVectorIndex + " title:" + title + " " + "Adding " + studentsPD.getString("name") + " to preventStuAdd map");
                            }
                            preventStuAdd.put(studentsPD.getString("stsidno"), "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only rolls marked "true" feed the multi-term merge. The map is copied so that
                // the stored entry stays fixed while the next roll builds a new map.
                if (selected.equals("true")) {
                    HashMap tempMap = new HashMap();
                    tempMap.putAll(currentHonorRollMap);
                    Vector tempVector = new Vector();
                    try {
                        tempVector.add(tempMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    allMapsVector.add(tempVector);
                }
                if (DEBUG()) {
                    System.out.println("==========================================================");
                    System.out.println("FINISH LOOP " + typePeriod + " FOR HONOR ROLL " + title);
                    System.out.println("==========================================================");
                }
            }
            if (DEBUG()) {
                System.out.println("===================================");
                System.out.println("FINISH LOOP " + typePeriod + " FOR EACH HONOR ROLL");
                System.out.println("===================================");
            }
        }

        if (DEBUG()) {
            System.out.println("==============================================================");
            System.out.println("FINISH LOOPING THROUGH ALL MARKING PERIODS FOR EACH HONOR ROLL");
            System.out.println("==============================================================");
        }

        // Holds the sidnos already written to the combined list. The first qualifying entry in
        // studentListVector order wins.
        Vector dupPrevent = new Vector();

        // The merge runs only for multi-term requests. With a single term, currentListPD is
        // returned as built.
        if (typePeriodsVector.size() > 1) {
            PamsData combinedListPD = new PamsData();
            Vector cListHead = new Vector();
            cListHead.add("sidno");
            cListHead.add("name");
            cListHead.add("grade");
            cListHead.add("title");
            cListHead.add("titleOrder");
            cListHead.add("sthomeroom");
            cListHead.add("stuGPA");
            cListHead.add("lowGrade");
            combinedListPD.set_HEADER(cListHead);

            try {
                // Each entry is "name_sidno_title" and may appear once per term. Repeat entries
                // produce the same result, and dupPrevent drops them.
                for (int i = 0; i < studentListVector.size(); i++) {
                    String name = ((String) studentListVector.elementAt(i)).trim();
                    if (DEBUG()) {
                        System.out.println("Processing studentListVector: " + name + " for multiple marking periods");
                    }
                    // The display name is the text before the first underscore, so a name that
                    // itself contains "_" is cut short.
                    String currStuName = name.substring(0, name.indexOf("_")).trim();
                    Vector stuContents = new Vector();
                    if (DEBUG()) {
                        System.out.println("Processing " + currStuName + " for multiple marking periods");
                    }
                    for (int allMapsVectorIndex = 0; allMapsVectorIndex < allMapsVector.size(); allMapsVectorIndex++) {
                        Vector tpLists = (Vector) allMapsVector.elementAt(allMapsVectorIndex);
                        String inList = "";
                        String sidno = "";
                        String grade = "";
                        int listPos = -1;
                        int tpListIndex = 0;
                        for (Object obj : tpLists) {
                            inList = "";
                            HashMap currMap = (HashMap) obj;
                            Iterator mapIt = currMap.keySet().iterator();
                            while (mapIt.hasNext()) {
                                String keyName = (String) mapIt.next();
                                if (DEBUG()) {
                                    System.out.println("Processing " + currStuName + " for keyName: " + keyName);
                                }
                                // Keys are matched by containment. A roll map from another term
                                // matches only when it holds the same name, sidno and title.
                                if (keyName.contains(name)) {
                                    if (DEBUG()) {
                                        System.out.println("keyName: " + keyName + " contains: " + name);
                                    }
                                    Vector stuDataElements = new Vector();
                                    inList = (String) currMap.get("title");
                                    listPos = tpListIndex;
                                    // The stored value is split on "_" into grade, sidno,
                                    // homeroom, GPA and low grade, in the order that the add above
                                    // built it.
                                    String gradeSidno = (String) currMap.get(keyName);
                                    String[] tmp = gradeSidno.split("_");
                                    grade = tmp[0];
                                    sidno = tmp[1];
                                    String homeroom = tmp[2];
                                    String gpa = tmp[3];
                                    String lowGrade = tmp[4];

                                    if (DEBUG()) {
                                        System.out.println(currStuName + " List: " + inList + " List Pos: " + listPos + " Grade: " + grade + " TP List Index: " + tpListIndex);
                                    }
                                    stuDataElements.add(listPos);
                                    stuDataElements.add(inList);
                                    stuDataElements.add(grade);
                                    stuDataElements.add(sidno);
                                    stuDataElements.add(homeroom);
                                    stuDataElements.add(gpa);
                                    stuDataElements.add(lowGrade);
                                    stuContents.add(stuDataElements);
                                }
                            }
                            tpListIndex++;
                        }
                    }

                    if (DEBUG()) {
                        System.out.println("stuContents.size(): " + stuContents.size() + " <> typePeriodsVector.size(): " + typePeriodsVector.size());
                    }
                    // The student is kept only when the same roll listed them once for every term.
                    // For example, with two terms, being listed in only one term drops this entry.
                    if (stuContents.size() == typePeriodsVector.size()) {
                        int highestPos = -1;
                        String listName = "", grade = "", sidno = "", homeroom = "", gpa = "";
                        String lowGrade = "";
                        if (DEBUG()) {
                            System.out.println("stuContents: " + stuContents);
                        }
                        // Keeps the occurrence with the lowest GPA. For GPAs "3.8000", "3.6000"
                        // and "3.9000", the 3.6000 occurrence supplies the grade, homeroom, GPA
                        // and low grade.
                        float lowestGPA = 1000;
                        for (int k = 0; k < stuContents.size(); k++) {
                            Vector stuDataElements = (Vector) stuContents.elementAt(k);
                            if (Float.parseFloat((String) stuDataElements.elementAt(5)) < lowestGPA) {
                                highestPos = (Integer) stuDataElements.elementAt(0);
                                listName = (String) stuDataElements.elementAt(1);
                                grade = (String) stuDataElements.elementAt(2);
                                sidno = (String) stuDataElements.elementAt(3);
                                homeroom = (String) stuDataElements.elementAt(4);
                                gpa = (String) stuDataElements.elementAt(5);
                                lowGrade = (String) stuDataElements.elementAt(6);
                                lowestGPA = (gpa.equals("")) ? 0 : Float.parseFloat(gpa);
                                if (DEBUG()) {
                                    System.out.println("highestPos: " + highestPos + " listName " + listName);
                                }
                            }
                        }
                        Vector row = new Vector();
                        row.add(sidno);
                        row.add(currStuName);
                        row.add(grade);
                        row.add(listName);
                        // titleOrder is the roll's setupTable index, taken from listOrderMap, so
                        // consumers can sort the combined list by roll.
                        row.add(listOrderMap.get(listName));
                        row.add(homeroom);
                        row.add(gpa);
                        row.add(lowGrade);

                        // The sidno is recorded even when the row was skipped, so later entries
                        // for that student are always ignored.
                        if (!dupPrevent.contains(sidno)) {
                            combinedListPD.addRow(row);
                            if (DEBUG()) {
                                System.out.println("Adding new Row: " + row.toString());
                            }
                        }
                        dupPrevent.add(sidno);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentListPD = combinedListPD;
        }

        return currentListPD;
    }

    /**
     * Returns true when any of the twelve grcomm comment columns of the student's grades rows for
     * this term equals one of the comma-separated exclusion codes. Values are compared after
     * scrub. An empty exclusion list returns false without running a query.
     */
    private static boolean hasExclusion(Connection con, String district, String year, String sidno, String term, String exclusions) {
        boolean exclude = false;
        if (!exclusions.isEmpty()) {
            PCLDataLink dlink = new PCLDataLink(con);
            ResultSet rs = null;

            // The term's second character gives the record type and its third gives the period.
            // For example, "6S1D" reads type "S" and period "1". The term must therefore have at
            // least three characters.
            String rectype = String.valueOf(term.charAt(1));
            String recperiod = String.valueOf(term.charAt(2));
            // Two terms are remapped to a different period number before the lookup. Keep these in
            // step with getFieldMap, which also gives those two terms different columns.
            if (term.equals("9P3")) {
                recperiod = "4";
            } else if (term.equals("9P4")) {
                recperiod = "5";
            }

            String sql = "select grcomm1, grcomm2, grcomm3, grcomm4, grcomm5, grcomm6, grcomm7, grcomm8, grcomm9, grcomm10, grcomm11, grcomm12 "
                    + "from grades where grdistrict = ? and grschyear = ? and grsidno = ? "
                    + "and grrectype = ? and grrecperiod = ?";
            try {
                rs = executeQuery(con, sql, district, year, sidno, rectype, recperiod);
                if (rs.first()) {
                    // Split codes are scrubbed, and codes that are blank after scrubbing are
                    // skipped. A trailing comma therefore never matches an empty comment.
                    String[] exclusionCodes = exclusions.split(",");
                    rs.beforeFirst();
                    // Once a match is found, no further grades rows are read.
                    while (rs.next() && !exclude) {
                        for (int fieldIndex = 1; fieldIndex < 13; fieldIndex++) {
                            String value = StringUtil.scrub(rs.getString(fieldIndex));
                            for (int excludeIndex = 0; excludeIndex < exclusionCodes.length; excludeIndex++) {
                                if (!StringUtil.scrub(exclusionCodes[excludeIndex]).isEmpty()
                                        && value.equals(StringUtil.scrub(exclusionCodes[excludeIndex]))) {
                                    exclude = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return exclude;
    }

    /**
     * Returns 0 for null or non-numeric text; for example, "-1" gives -1 and "K" gives 0.
     */
    private static int parseInt(String sint) {
        int i = 0;
        try {
            i = Integer.parseInt(sint);
        } catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /**
     * Maps "A" to "F" onto 4 to 0. Anything else, including "" and lowercase letters, gives -1,
     * which ranks below F.
     */
    private static int getIntValue(String letterGrade) {
        int qualityPoint = -1;
        if (letterGrade.equals("A")) {
            qualityPoint = 4;
        } else if (letterGrade.equals("B")) {
            qualityPoint = 3;
        } else if (letterGrade.equals("C")) {
            qualityPoint = 2;
        } else if (letterGrade.equals("D")) {
            qualityPoint = 1;
        } else if (letterGrade.equals("F")) {
            qualityPoint = 0;
        } else {
            qualityPoint = -1;
        }
        return qualityPoint;
    }

    /**
     * Maps each term code to the stugpa column names for each GPA type (ab, nb, al, nl), plus the
     * matching low-grade column. Codes that share a map instance read the same columns. A new term
     * code needs an entry here, or honorRollProcessing fails on it.
     */
    private static Map getFieldMap() {
        Map<String, Map<String, String>> tableFields = new HashMap<String, Map<String, String>>();
        HashMap currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpp1");
        currMap.put("ablowfield", "gplowp1");
        currMap.put("nbfield", "gpgpanump1");
        currMap.put("nblowfield", "gplowp1");
        currMap.put("alfield", "gpgpaadjalpp1");
        currMap.put("allowfield", "gplowp1");
        currMap.put("nlfield", "gpgpaadjnump1");
        currMap.put("nllowfield", "gplowp1");
        // One map instance is registered under several codes, so changing it affects all of them.
        // Each group starts with a new HashMap for this reason.
        tableFields.put("6P1", currMap);
        tableFields.put("9P1", currMap);
        tableFields.put("4P1", currMap);
        tableFields.put("8P1", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpp2");
        currMap.put("ablowfield", "gplowp2");
        currMap.put("nbfield", "gpgpanump2");
        currMap.put("nblowfield", "gplowp2");
        currMap.put("alfield", "gpgpaadjalpp2");
        currMap.put("allowfield", "gplowp2");
        currMap.put("nlfield", "gpgpaadjnump2");
        currMap.put("nllowfield", "gplowp2");
        tableFields.put("6P2", currMap);
        tableFields.put("9P2", currMap);
        tableFields.put("4P2", currMap);
        tableFields.put("8P2", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpp3");
        currMap.put("ablowfield", "gplowp3");
        currMap.put("nbfield", "gpgpanump3");
        currMap.put("nblowfield", "gplowp3");
        currMap.put("alfield", "gpgpaadjalpp3");
        currMap.put("allowfield", "gplowp3");
        currMap.put("nlfield", "gpgpaadjnump3");
        currMap.put("nllowfield", "gplowp3");
        tableFields.put("6P3", currMap);
        tableFields.put("4P3", currMap);
        tableFields.put("8P3", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpe1");
        currMap.put("ablowfield", "gplowe1");
        currMap.put("nbfield", "gpgpanume1");
        currMap.put("nblowfield", "gplowne1");
        currMap.put("alfield", "gpgpaadjalpe1");
        currMap.put("allowfield", "gplowe1");
        currMap.put("nlfield", "gpgpaadjnume1");
        currMap.put("nllowfield", "gplowne1");
        tableFields.put("6E1", currMap);
        tableFields.put("9E1", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalps1d");
        currMap.put("ablowfield", "gplows1d");
        currMap.put("nbfield", "gpgpanums1d");
        currMap.put("nblowfield", "gplows1d");
        currMap.put("alfield", "gpgpaadjalps1d");
        currMap.put("allowfield", "gplows1d");
        currMap.put("nlfield", "gpgpaadjnums1d");
        currMap.put("nllowfield", "gplows1d");
        tableFields.put("6S1D", currMap);
        tableFields.put("9S1D", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalps1");
        currMap.put("ablowfield", "gplows1");
        currMap.put("nbfield", "gpgpanums1");
        currMap.put("nblowfield", "gplows1");
        currMap.put("alfield", "gpgpaadjalps1");
        currMap.put("allowfield", "gplows1");
        currMap.put("nlfield", "gpgpaadjnums1");
        currMap.put("nllowfield", "gplows1");
        tableFields.put("6S1", currMap);
        tableFields.put("9S1", currMap);
        tableFields.put("8S1", currMap);
        tableFields.put("4S1", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpp4");
        currMap.put("ablowfield", "gplowp4");
        currMap.put("nbfield", "gpgpanump4");
        currMap.put("nblowfield", "gplowp4");
        currMap.put("alfield", "gpgpaadjalpp4");
        currMap.put("allowfield", "gplowp4");
        currMap.put("nlfield", "gpgpaadjnump4");
        currMap.put("nllowfield", "gplowp4");
        tableFields.put("9P3", currMap);
        tableFields.put("4P4", currMap);
        tableFields.put("6P4", currMap);
        tableFields.put("8P4", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpp5");
        currMap.put("ablowfield", "gplowp5");
        currMap.put("nbfield", "gpgpanump5");
        currMap.put("nblowfield", "gplowp5");
        currMap.put("alfield", "gpgpaadjalpp5");
        currMap.put("allowfield", "gplowp5");
        currMap.put("nlfield", "gpgpaadjnump5");
        currMap.put("nllowfield", "gplowp5");
        tableFields.put("9P4", currMap);
        tableFields.put("6P5", currMap);
        tableFields.put("8P5", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpp6");
        currMap.put("ablowfield", "gplowp6");
        currMap.put("nbfield", "gpgpanump6");
        currMap.put("nblowfield", "gplowp6");
        currMap.put("alfield", "gpgpaadjalpp6");
        currMap.put("allowfield", "gplowp6");
        currMap.put("nlfield", "gpgpaadjnump6");
        currMap.put("nllowfield", "gplowp6");
        tableFields.put("6P6", currMap);
        tableFields.put("8P6", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpe2");
        currMap.put("ablowfield", "gplowe2");
        currMap.put("nbfield", "gpgpanume2");
        currMap.put("nblowfield", "gplowne2");
        currMap.put("alfield", "gpgpaadjalpe2");
        currMap.put("allowfield", "gplowe2");
        currMap.put("nlfield", "gpgpaadjnume2");
        currMap.put("nllowfield", "gplowe2");
        tableFields.put("6E2", currMap);
        tableFields.put("9E2", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalps2d");
        currMap.put("ablowfield", "gplows2d");
        currMap.put("nbfield", "gpgpanums2d");
        currMap.put("nblowfield", "gplows2d");
        currMap.put("alfield", "gpgpaadjalps2d");
        currMap.put("allowfield", "gplows2d");
        currMap.put("nlfield", "gpgpaadjnums2d");
        currMap.put("nllowfield", "gplows2d");
        tableFields.put("6S2D", currMap);
        tableFields.put("9S2D", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalps2");
        currMap.put("ablowfield", "gplows2");
        currMap.put("nbfield", "gpgpanums2");
        currMap.put("nblowfield", "gplows2");
        currMap.put("alfield", "gpgpaadjalps2");
        currMap.put("allowfield", "gplows2");
        currMap.put("nlfield", "gpgpaadjnums2");
        currMap.put("nllowfield", "gplows2");
        tableFields.put("6S2", currMap);
        tableFields.put("9S2", currMap);
        tableFields.put("4S2", currMap);
        tableFields.put("8S2", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpf1d");
        currMap.put("ablowfield", "gplowf1d");
        currMap.put("nbfield", "gpgpanumf1d");
        currMap.put("nblowfield", "gplowf1d");
        currMap.put("alfield", "gpgpaadjalpf1d");
        currMap.put("allowfield", "gplowf1d");
        currMap.put("nlfield", "gpgpaadjnumf1d");
        currMap.put("nllowfield", "gplowf1d");
        tableFields.put("6F1D", currMap);
        tableFields.put("9F1D", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpf1f");
        currMap.put("ablowfield", "gplowf1");
        currMap.put("nbfield", "gpgpanumf1f");
        currMap.put("nblowfield", "gplowf1");
        currMap.put("alfield", "gpgpaadjalpf1f");
        currMap.put("allowfield", "gplowf1");
        currMap.put("nlfield", "gpgpaadjnumf1f");
        currMap.put("nllowfield", "gplowf1");
        tableFields.put("6F1F", currMap);
        tableFields.put("9F1F", currMap);
        tableFields.put("4F1F", currMap);
        tableFields.put("8F1F", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpf1s");
        currMap.put("ablowfield", "gplowf1s");
        currMap.put("nbfield", "gpgpanumf1s");
        currMap.put("nblowfield", "gplowf1s");
        currMap.put("alfield", "gpgpaadjalpf1s");
        currMap.put("allowfield", "gplowf1s");
        currMap.put("nlfield", "gpgpaadjnumf1s");
        currMap.put("nllowfield", "gplowf1s");
        tableFields.put("6F1S", currMap);
        tableFields.put("9F1S", currMap);
        tableFields.put("8F1S", currMap);
        tableFields.put("4F1S", currMap);

        currMap = new HashMap();

        // These codes give an empty name for every GPA type, so only their low-grade columns name
        // a stugpa column.
        currMap.put("abfield", "");
        currMap.put("ablowfield", "gplowe1");
        currMap.put("nbfield", "");
        currMap.put("nblowfield", "gplowe1");
        currMap.put("alfield", "");
        currMap.put("allowfield", "gplowe1");
        currMap.put("nlfield", "");
        currMap.put("nllowfield", "gplowe1");
        tableFields.put("4E1", currMap);
        tableFields.put("8E1", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "");
        currMap.put("ablowfield", "gplowe2");
        currMap.put("nbfield", "");
        currMap.put("nblowfield", "gplowe2");
        currMap.put("alfield", "");
        currMap.put("allowfield", "gplowe2");
        currMap.put("nlfield", "");
        currMap.put("nllowfield", "gplowe2");
        tableFields.put("4E2", currMap);
        tableFields.put("8E2", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalps3");
        currMap.put("ablowfield", "gplows3");
        currMap.put("nbfield", "gpgpanums3");
        currMap.put("nblowfield", "gplows3");
        currMap.put("alfield", "gpgpaadjalps3");
        currMap.put("allowfield", "gplows3");
        currMap.put("nlfield", "gpgpaadjnums3");
        currMap.put("nllowfield", "gplows3");
        tableFields.put("4S3", currMap);
        tableFields.put("8S3", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "");
        currMap.put("ablowfield", "gplowe3");
        currMap.put("nbfield", "");
        currMap.put("nblowfield", "gplowe3");
        currMap.put("alfield", "");
        currMap.put("allowfield", "gplowe3");
        currMap.put("nlfield", "");
        currMap.put("nllowfield", "gplowe3");
        tableFields.put("4E3", currMap);
        tableFields.put("8E3", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalps4");
        currMap.put("ablowfield", "gplows4");
        currMap.put("nbfield", "gpgpanums4");
        currMap.put("nblowfield", "gplows4");
        currMap.put("alfield", "gpgpaadjalps4");
        currMap.put("allowfield", "gplows4");
        currMap.put("nlfield", "gpgpaadjnums4");
        currMap.put("nllowfield", "gplows4");
        tableFields.put("4S4", currMap);
        tableFields.put("8S4", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "");
        currMap.put("ablowfield", "gplowe4");
        currMap.put("nbfield", "");
        currMap.put("nblowfield", "gplowe4");
        currMap.put("alfield", "");
        currMap.put("allowfield", "gplowe4");
        currMap.put("nlfield", "");
        currMap.put("nllowfield", "gplowe4");
        tableFields.put("4E4", currMap);
        tableFields.put("8E4", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpf1f");
        currMap.put("ablowfield", "gplowf1");
        currMap.put("nbfield", "gpgpanumf1");
        currMap.put("nblowfield", "gplowf1");
        currMap.put("alfield", "gpgpaadjalpf1f");
        currMap.put("allowfield", "gplowf1");
        currMap.put("nlfield", "gpgpaadjnumf1f");
        currMap.put("nllowfield", "gplowf1");
        tableFields.put("4FF", currMap);
        tableFields.put("8FF", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpf1s");
        currMap.put("ablowfield", "gplowf1s");
        currMap.put("nbfield", "gpgpanumf1s");
        currMap.put("nblowfield", "gplowf1s");
        currMap.put("alfield", "gpgpaadjalpf1s");
        currMap.put("allowfield", "gplowf1s");
        currMap.put("nlfield", "gpgpaadjnumf1s");
        currMap.put("nllowfield", "gplowf1s");
        tableFields.put("4FS", currMap);
        tableFields.put("8FS", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpf1d");
        currMap.put("ablowfield", "gplowf1d");
        currMap.put("nbfield", "gpgpanumf1d");
        currMap.put("nblowfield", "gplowf1d");
        currMap.put("alfield", "gpgpaadjalpf1d");
        currMap.put("allowfield", "gplowf1d");
        currMap.put("nlfield", "gpgpaadjnumf1d");
        currMap.put("nllowfield", "gplowf1d");
        tableFields.put("4FD", currMap);
        tableFields.put("8FD", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpf2f");
        currMap.put("ablowfield", "gplowf2");
        currMap.put("nbfield", "gpgpanumf2f");
        currMap.put("nblowfield", "gplowf2");
        currMap.put("alfield", "gpgpaadjalpf2f");
        currMap.put("allowfield", "gplowf2");
        currMap.put("nlfield", "gpgpaadjnumf2f");
        currMap.put("nllowfield", "gplowf2");
        tableFields.put("4SF", currMap);
        tableFields.put("8SF", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpf2s");
        currMap.put("ablowfield", "gplowf2s");
        currMap.put("nbfield", "gpgpanumf2s");
        currMap.put("nblowfield", "gplowf2s");
        currMap.put("alfield", "gpgpaadjalpf2s");
        currMap.put("allowfield", "gplowf2s");
        currMap.put("nlfield", "gpgpaadjnumf2s");
        currMap.put("nllowfield", "gplowf2s");
        tableFields.put("4SS", currMap);
        tableFields.put("8SS", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpf2d");
        currMap.put("ablowfield", "gplowf2d");
        currMap.put("nbfield", "gpgpanumf2d");
        currMap.put("nblowfield", "gplowf2d");
        currMap.put("alfield", "gpgpaadjalpf2d");
        currMap.put("allowfield", "gplowf2d");
        currMap.put("nlfield", "gpgpaadjnumf2d");
        currMap.put("nllowfield", "gplowf2d");
        tableFields.put("4SD", currMap);
        tableFields.put("8SD", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpcf");
        currMap.put("ablowfield", "gplowcf");
        currMap.put("nbfield", "gpgpanumcf");
        currMap.put("nblowfield", "gplowcf");
        currMap.put("alfield", "gpgpaadjalpcf");
        currMap.put("allowfield", "gplowcf");
        currMap.put("nlfield", "gpgpaadjnumcf");
        currMap.put("nllowfield", "gplowcf");
        tableFields.put("4CF", currMap);
        tableFields.put("8CF", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpcs");
        currMap.put("ablowfield", "gplowcs");
        currMap.put("nbfield", "gpgpanumcs");
        currMap.put("nblowfield", "gplowcs");
        currMap.put("alfield", "gpgpaadjalpcs");
        currMap.put("allowfield", "gplowcs");
        currMap.put("nlfield", "gpgpaadjnumcs");
        currMap.put("nllowfield", "gplowcs");
        tableFields.put("4CS", currMap);
        tableFields.put("8CS", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpcd");
        currMap.put("ablowfield", "gplowcd");
        currMap.put("nbfield", "gpgpanumcd");
        currMap.put("nblowfield", "gplowcd");
        currMap.put("alfield", "gpgpaadjalpcd");
        currMap.put("allowfield", "gplowcd");
        currMap.put("nlfield", "gpgpaadjnumcd");
        currMap.put("nllowfield", "gplowcd");
        tableFields.put("4CD", currMap);
        tableFields.put("8CD", currMap);

        currMap = new HashMap();


        currMap.put("abfield", "gpgpaalpp7");
        currMap.put("ablowfield", "gplowp7");
        currMap.put("nbfield", "gpgpanump7");
        currMap.put("nblowfield", "gplowp7");
        currMap.put("alfield", "gpgpaadjalpp7");
        currMap.put("allowfield", "gplowp7");
        currMap.put("nlfield", "gpgpaadjnump7");
        currMap.put("nllowfield", "gplowp7");
        tableFields.put("8P7", currMap);

        currMap = new HashMap();

        currMap.put("abfield", "gpgpaalpp8");
        currMap.put("ablowfield", "gplowp8");
        currMap.put("nbfield", "gpgpanump8");
        currMap.put("nblowfield", "gplowp8");
        currMap.put("alfield", "gpgpaadjalpp8");
        currMap.put("allowfield", "gplowp8");
        currMap.put("nlfield", "gpgpaadjnump8");
        currMap.put("nllowfield", "gplowp8");
        tableFields.put("8P8", currMap);

        // The map is built anew on every call; the result is not cached.
        return tableFields;
    }
}
