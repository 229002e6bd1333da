/*
 * Builds two student retention reports from the district database: a per-school count of enrolled
 * and retained students, broken down by ethnic code and gender, and the list of students behind
 * one cell of that count. getData reads the "mode" parameter and hands the request to getCount or
 * getList. Both read the same parameters (year, district, school, grade) and share the same
 * helpers. getRetainedList supplies the failure codes that mean "retained", getEthnicArray
 * supplies the ethnic codes, and runQuery binds the "?" placeholders that addInList appends. Each
 * query's statement is closed in a finally block after its rows are read.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class stRetainedCountByEthnicGenderLogic {
    /**
     * Entry point that picks the report from the scrubbed "mode" value. Any value other than
     * "getcount" or "getlist", including a missing one, returns an empty PamsData with no header.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        try {
            // The caller's map is changed in place, so a "dlink" entry is gone after this call.
            param.remove("dlink");
        } catch (Exception e) {}
        PCLDataLink dlink = new PCLDataLink(con);

        String mode = "";

        try { mode = StringUtil.scrub((String)param.get("mode")); }
        catch (Exception e) { mode = ""; }

        if (mode.equals("getcount")) { pd = stRetainedCountByEthnicGenderLogic.getCount(param, con, sa); }
        if (mode.equals("getlist")) { pd = stRetainedCountByEthnicGenderLogic.getList(param, con, sa); }

        return pd;
    }

    /**
     * Counts students per school for the year and district, as of today's date. Each row holds
     * district, school code, school name, enrollment, retained count and retained percentage, then
     * six cells per ethnic code. A final "Totals" bucket sums every school.
     */
    public static PamsData getCount(HashMap param, Connection con, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            param.remove("dlink");
        } catch (Exception e) {}
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        PamsData pd = new PamsData();
        pd.set_HEADER(stRetainedCountByEthnicGenderLogic.getHeaders());

        String asofDateS = "";
        // A quoted empty string, the form formatCSV appears to produce for an empty selection. It
        // is compared against the school and grade lists to decide whether to filter.
        String _EMPTY = "''";

        // Today's date as MM/dd/yyyy, used as a literal in the enrollment-window conditions
        // further down.
        asofDateS = sdf2.format(new Date());

        TreeMap bucketMap = new TreeMap();
        String year;

        // A missing year parameter throws on toString() and falls back to the session's current
        // year. The district falls back to the session district the same way below.
        try { year = param.get("year").toString(); }
        catch (Exception e) { year = sa.getCurrentYear(); }

        PamsData ethpd = SetupValue.getEthnic(year);
        String[] ethArray = null;
        String[] ethValueArray = null;
        HashMap ethHM = new HashMap();
        // The arrays passed in are null. The filled arrays come back only through the returned
        // map, under "ethArray" and "ethValueArray".
        ethHM = getEthnicArray(ethArray, ethValueArray, year);
        ethArray = (String[])ethHM.get("ethArray");
        ethValueArray = (String[])ethHM.get("ethValueArray");
        String district;

        try { district = param.get("district").toString(); }
        catch (Exception e) { district = sa.getDistrict(); }

        String schoolList;

        try { schoolList = StringUtil.formatCSV((String) param.get("school")); }
        catch (Exception e) { schoolList = ""; }

        String gradeList;

        try { gradeList = StringUtil.formatCSV((String) param.get("grade")); }
        catch (Exception e) { gradeList = _EMPTY; }

        String retainedList = "";
        // A quoted, comma-joined list of retained failure codes, such as "'R1','R2'", or "" when
        // none are set up.
        retainedList = getRetainedList(dlink);
        String sql = "";
        String schoolS = "";

        // Get all of the schools
        Vector schoolValues = new Vector(1,1);
        // Seeds one bucket per sponsor school, so a school with no matching students still gets a
        // row in which every count is blanked by fixZeros.
        String schoolSql = "select spdistrict, spschool, spname from sponsor where spyear = ? ";
        schoolValues.add(year);

        // Placeholders and their values must stay in the same order. addInList appends the school
        // codes to schoolValues at the point where its "?" marks enter the SQL.
        if (!schoolList.equals(_EMPTY) && !schoolList.equals("")) { schoolSql += "and spschool in ("+addInList(schoolList, schoolValues)+")  "; }
        if (!district.equals("")) { schoolSql += "and spdistrict = ? "; schoolValues.add(district); }
        schoolSql += "order by spschool";

        HashMap schoolHM = new HashMap();

        try {
            ResultSet rs = runQuery(con, schoolSql, schoolValues);
            try {

            while (rs.next()) {
                String school = StringUtil.scrub(rs.getString("spschool"));
                String name1 = StringUtil.scrub(rs.getString("spname"));
                PamsBucket schoolbucket = new PamsBucket();
                bucketMap.put(school, schoolbucket);
                schoolHM.put(school, name1);
            }
            } finally { rs.getStatement().close(); }
        }
        catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), stRetainedCountByEthnicGenderLogic.class.getName() + " getCount()", e.getMessage(), e.getStackTrace()); }

        Vector values = new Vector(1,1);
        // DISTINCT collapses duplicate rows. recnum is selected, so two records that differ only
        // there are still counted separately.
        sql ="SELECT DISTINCT stsidno, BTRIM(stlname)||', '||BTRIM(stfname) AS name, stfcode, stgrade, stethnic, " +
             "stgender, stdistrict, stschool, stlname, stfname, styear, recnum " +
             "FROM stu0001 " +
             "WHERE styear = ? "+
             "AND stdistrict = ? ";
        values.add(year);
        values.add(district);

        if (!schoolList.equals(_EMPTY) && !schoolList.equals("")) { sql += "AND stschool IN ("+addInList(schoolList, values)+") "; }
        if (!gradeList.equals(_EMPTY)) {
            // Drops empty items that are followed by a comma. For example, "'','09','10'" becomes
            // "'09','10'" before it is turned into placeholders.
            gradeList = gradeList.replaceAll("'',","");
            sql += "AND stgrade IN ("+addInList(gradeList, values)+") ";
        }
        // A student counts as enrolled today if the entry date is on or before today or is null,
        // and the leave date is null or on or after today.
        sql += "AND (stedate <= '"+asofDateS+"' OR stedate IS NULL) ";
        sql += "AND (stldate IS NULL OR stldate >= '"+asofDateS+"') ";
        sql += "ORDER BY stschool, stethnic, stgender, stsidno, stlname, stfname";

        try {
            ResultSet rs = runQuery(con, sql, values);
            try {
            String genderS = "";
            String ethnicS = "";
            String stfcode = "";
            // This works because runQuery opens a scroll-insensitive result set.
            rs.beforeFirst();
            while (rs.next()) {
                schoolS = StringUtil.scrub(rs.getString("stschool"));
                genderS = StringUtil.scrub(rs.getString("stgender"));
                ethnicS = StringUtil.scrub(rs.getString("stethnic"));
                stfcode = StringUtil.scrub(rs.getString("stfcode"));

                // A student whose school was not returned by the sponsor query gets a new bucket
                // here, so its row appears without a school name.
                PamsBucket ethgenbucket = (PamsBucket) bucketMap.get(schoolS);
                PamsBucket totalsbucket = (PamsBucket) bucketMap.get("Totals");

                if (ethgenbucket == null) {
                    ethgenbucket = new PamsBucket();
                    bucketMap.put(schoolS, ethgenbucket);
                }
                
                if (totalsbucket == null) {
                    totalsbucket = new PamsBucket();
                    bucketMap.put("Totals", totalsbucket);
                }
                
                // Every student adds to "enroll". Only retained students add to "retain" and to
                // the keys "ethgen"+ethnic+gender (for example "ethgen1F") and "eth"+ethnic (for
                // example "eth1").
                ethgenbucket.add("enroll");
                totalsbucket.add("enroll");
                // Retention is tested by substring against the quoted, comma-joined code list. A
                // blank failure code never counts.
                if (!stfcode.equals("") && retainedList.contains(stfcode)) {
                    ethgenbucket.add("retain");
                    ethgenbucket.add("ethgen"+ethnicS+genderS);
                    ethgenbucket.add("eth"+ethnicS);
                    totalsbucket.add("retain");
                    totalsbucket.add("ethgen"+ethnicS+genderS);
                    totalsbucket.add("eth"+ethnicS);
                }
            }
            } finally { rs.getStatement().close(); }
        } catch (SQLException ex) {
            Logger.getLogger(stRetainedCountByEthnicGenderLogic.class.getName()).log(Level.SEVERE, null, ex);
        }

        // TreeMap iteration returns schools, and the "Totals" key, in natural string order. The
        // "Totals" bucket exists only if at least one student row was read.
        Iterator bucketIterator = bucketMap.keySet().iterator();
        DecimalFormat df = new DecimalFormat("###,###");
        // Formats a ratio as a percentage with up to two decimals. For example, 5 retained out of
        // 200 enrolled gives 0.025, which prints as "2.5%".
        DecimalFormat dfpct = new DecimalFormat("###.##%");

        while (bucketIterator.hasNext()) {
            Vector schoolCntV = null;
            String school = bucketIterator.next().toString();
            PamsBucket bucket = (PamsBucket)bucketMap.get(school);
            String schoolName = StringUtil.scrub((String)schoolHM.get(school));
            int enrollCnt = bucket.getCount("enroll");
            int retainCnt = bucket.getCount("retain");
            schoolCntV = new Vector(1,1);
            String ethm = "";
            String ethf = "";
            String eth = "";
            double retainPct = 0.0;
            // A school with zero enrollment gets 0.0, which formats as "0%" and is then blanked,
            // instead of dividing by zero.
            if (enrollCnt > 0) { retainPct = (double)retainCnt/(double)enrollCnt; }
            else { retainPct = 0.0; }
            schoolCntV.addElement(StringUtil.scrub(district));
            schoolCntV.addElement(StringUtil.scrub(school));
            schoolCntV.addElement(StringUtil.scrub(schoolName));
            schoolCntV.addElement(fixZeros(df.format(enrollCnt)));
            schoolCntV.addElement(fixZeros(df.format(retainCnt)));
            schoolCntV.addElement(fixZeros(dfpct.format(retainPct)));
            // Adds six cells for each non-blank ethnic code, in the order the setup lists them:
            // male count and percent, female count and percent, then the total count and percent.
            if (ethArray != null && ethArray.length > 0) {
                for (int x=0; x<ethArray.length; x++) {
                    if (!StringUtil.scrub(ethArray[x]).equals("")) {
                        ethm = bucket.getCount("ethgen"+ethArray[x]+"M")+"";
                        ethf = bucket.getCount("ethgen"+ethArray[x]+"F")+"";
                        eth = bucket.getCount("eth"+ethArray[x])+"";
                        double ethmPct = 0.0;
                        double ethfPct = 0.0;
                        double ethPct = 0.0;
                        // Every ethnic percentage divides by the school's whole enrollment, not by
                        // that group's size. For example, 3 retained "1"/"M" students in a school
                        // of 150 gives "2%".
                        if (enrollCnt > 0) {
                            ethmPct = Double.parseDouble(ethm)/(double)enrollCnt;
                            ethfPct = Double.parseDouble(ethf)/(double)enrollCnt;
                            ethPct = Double.parseDouble(eth)/(double)enrollCnt;
                        }
                        else {
                            ethmPct = 0.0;
                            ethfPct = 0.0;
                            ethPct = 0.0;
                        }
                        // The counts were turned into strings above, so they are parsed back to
                        // int for the grouped number format.
                        schoolCntV.addElement(fixZeros(df.format(Integer.parseInt(ethm))));
                        schoolCntV.addElement(fixZeros(dfpct.format(ethmPct)));
                        schoolCntV.addElement(fixZeros(df.format(Integer.parseInt(ethf))));
                        schoolCntV.addElement(fixZeros(dfpct.format(ethfPct)));
                        schoolCntV.addElement(fixZeros(df.format(Integer.parseInt(eth))));
                        schoolCntV.addElement(fixZeros(dfpct.format(ethPct)));
                    }
                }
            }
            try {
                pd.addRow(schoolCntV);
            } catch (Exception ex) {
                Logger.getLogger(stRetainedCountByEthnicGenderLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

       return pd;
    }


    /**
     * Blanks out zero-looking cells so the report shows empty cells instead of zeros. Any other
     * string, such as "12" or "2.5%", is returned unchanged.
     */
    private static String fixZeros(String data) {
        if (data.equals("0")) { data = ""; }
        if (data.equals("0%")) { data = ""; }
        if (data.equals("0.00")) { data = ""; }
        if (data.equals("NaN")) { data = ""; }
        return data;
    }

    /**
     * Lists the students behind one count cell, chosen by "cellschool" and "cellethgen", using the
     * same year, district, school, grade and enrollment-date filters as getCount.
     */
    public static PamsData getList(HashMap param, Connection con, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            param.remove("dlink");
        } catch (Exception e) {}
        String _EMPTY = "''";
        String school = "";
        String ethgen = "";
        String ethnicS = "";
        String genderS = "";
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        String asofDateS = "";
        asofDateS = sdf2.format(new Date());
        String year;

        try { year = param.get("year").toString(); }
        catch (Exception e) { year = sa.getCurrentYear(); }

        PamsData ethpd = SetupValue.getEthnic(year);
        String[] ethArray = null;
        String[] ethValueArray = null;
        HashMap ethHM = new HashMap();
        ethHM = getEthnicArray(ethArray, ethValueArray, year);
        ethArray = (String[])ethHM.get("ethArray");
        ethValueArray = (String[])ethHM.get("ethValueArray");
        String district;

        try { district = param.get("district").toString(); }
        catch (Exception e) { district = sa.getDistrict(); }

        String schoolList;

        try { schoolList = StringUtil.formatCSV((String) param.get("school")); }
        catch (Exception e) { schoolList = ""; }

        String gradeList;

        try { gradeList = StringUtil.formatCSV((String) param.get("grade")); }
        catch (Exception e) { gradeList = _EMPTY; }

        // A "Totals" cell or a missing value means no single school, so the query falls back to
        // the school list parameter.
        try {
            school = param.get("cellschool").toString();
            if (school.equals("Totals")) { school = ""; }
        }
        catch (Exception e) { school = ""; }

        try { ethgen = param.get("cellethgen").toString(); }
        catch (Exception e) { ethgen = ""; }

        String retainedList = "";
        retainedList = getRetainedList(dlink);

        // "enroll", "retain" and any label not matched below leave ethnic and gender empty, so
        // neither is filtered.
        if (ethgen.equals("enroll") || ethgen.equals("retain")) {
            ethnicS = "";
            genderS = "";
        }
        // These labels match the count headers. Ethnic codes "0" to "5" are fixed here, and a
        // label ending in "Tot" filters on ethnic code only.
        if (ethgen.equals("whiteM")) { ethnicS = "0"; genderS = "M"; }
        else if (ethgen.equals("whiteF")) { ethnicS = "0"; genderS = "F"; }
        else if (ethgen.equals("whiteTot")) { ethnicS = "0"; genderS = ""; }
        else if (ethgen.equals("blackM")) { ethnicS = "1"; genderS = "M"; }
        else if (ethgen.equals("blackF")) { ethnicS = "1"; genderS = "F"; }
        else if (ethgen.equals("blackTot")) { ethnicS = "1"; genderS = ""; }
        else if (ethgen.equals("hispanicM")) { ethnicS = "2"; genderS = "M"; }
        else if (ethgen.equals("hispanicF")) { ethnicS = "2"; genderS = "F"; }
        else if (ethgen.equals("hispanicTot")) { ethnicS = "2"; genderS = ""; }
        else if (ethgen.equals("asianM")) { ethnicS = "3"; genderS = "M"; }
        else if (ethgen.equals("asianF")) { ethnicS = "3"; genderS = "F"; }
        else if (ethgen.equals("asianTot")) { ethnicS = "3"; genderS = ""; }
        else if (ethgen.equals("amerIndianM")) { ethnicS = "4"; genderS = "M"; }
        else if (ethgen.equals("amerIndianF")) { ethnicS = "4"; genderS = "F"; }
        else if (ethgen.equals("amerIndianTot")) { ethnicS = "4"; genderS = ""; }
        else if (ethgen.equals("hawPacIslM")) { ethnicS = "5"; genderS = "M"; }
        else if (ethgen.equals("hawPacIslF")) { ethnicS = "5"; genderS = "F"; }
        else if (ethgen.equals("hawPacIslTot")) { ethnicS = "5"; genderS = ""; }

        Vector values = new Vector(1,1);
        String sql = "SELECT stsidno, BTRIM(stlname)||', '||BTRIM(stfname) AS name, stfcode, stgrade, " +
                     "stethnic, stgender, stdistrict, stschool," +
                     "styear, recnum " +
                     "FROM stu0001 " +
                     "WHERE styear = ? "+
                     "AND stdistrict = ? ";
        values.add(year);
        values.add(district);

        // A single clicked school replaces the school list filter, so only one of the two
        // conditions is ever added.
        if (!school.equals("")) { sql += "AND stschool = ? "; values.add(school); }
        else {
            if (!schoolList.equals(_EMPTY) && !schoolList.equals("")) { sql += "AND stschool IN ("+addInList(schoolList, values)+") "; }
        }

        if (!genderS.equals("")) { sql += "AND stgender = ? "; values.add(genderS); }
        if (!ethnicS.equals("")) { sql += "AND stethnic = ? "; values.add(ethnicS); }
        
        // Every cell except "enroll" limits the list to retained failure codes. When no retained
        // codes are set up, no code filter is added at all.
        if (!ethgen.equals("enroll")) {
            if (!retainedList.equals(_EMPTY) && !retainedList.equals("") ) { sql += " AND stfcode IN ("+addInList(retainedList, values)+") "; }
        }

        if (!gradeList.equals(_EMPTY) && !gradeList.equals("")) {
            gradeList = gradeList.replaceAll("'',","");
            sql += "AND stgrade IN ("+addInList(gradeList, values)+") ";
        }

        sql += "AND (stedate <= '"+asofDateS+"' OR stedate IS NULL) ";
        sql += "AND (stldate IS NULL OR stldate >= '"+asofDateS+"') ";
        sql += "ORDER BY stlname, stfname, stsidno";

        // The header has nine columns, matching the nine values added to each student row below.
        pd.set_HEADER(stRetainedCountByEthnicGenderLogic.getStudentHeaders());

        try {
            ResultSet rs = runQuery(con, sql, values);
            try {
            String stfcode = "";
            rs.beforeFirst();

            while (rs.next()) {
                Vector studentV = new Vector(1,1);
                String styear = StringUtil.scrub(rs.getString("styear"));
                String districtS = StringUtil.scrub(rs.getString("stdistrict"));
                String schoolS = StringUtil.scrub(rs.getString("stschool"));
                String name = StringUtil.scrub(rs.getString("name"));
                String stsidno = StringUtil.scrub(rs.getString("stsidno"));
                String stgrade = StringUtil.scrub(rs.getString("stgrade"));
                stfcode = StringUtil.scrub(rs.getString("stfcode"));
                String stgenderS = StringUtil.scrub(rs.getString("stgender"));
                String stethnicS = StringUtil.scrub(rs.getString("stethnic"));
                
                studentV.add(styear);
                studentV.add(districtS);
                studentV.add(schoolS);
                studentV.add(name);
                studentV.add(stsidno);
                studentV.add(stgrade);
                studentV.add(stfcode);
                studentV.add(stgenderS);
                studentV.add(stethnicS);
                try {
                    pd.addRow(studentV);
                } catch (Exception ex) {
                    Logger.getLogger(stRetainedCountByEthnicGenderLogic.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            } finally { rs.getStatement().close(); }
        } catch (SQLException ex) {
            Logger.getLogger(stRetainedCountByEthnicGenderLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        return pd;
    }

    /**
     * Header for getCount: six leading columns, then six columns for each of six groups. Rows only
     * line up with it when the ethnic setup returns those six codes in this order.
     */
    private static Vector getHeaders() {
        Vector headers = new Vector(1,1);
        headers.addElement("district");
        headers.addElement("school");
        headers.addElement("site");
        headers.addElement("enroll");
        headers.addElement("retain");
        headers.addElement("retain%");
        headers.addElement("whiteM");
        headers.addElement("whiteM%");
        headers.addElement("whiteF");
        headers.addElement("whiteF%");
        headers.addElement("whiteTot");
        headers.addElement("white%");
        headers.addElement("blackM");
        headers.addElement("blackM%");
        headers.addElement("blackF");
        headers.addElement("blackF%");
        headers.addElement("blackTot");
        headers.addElement("black%");
        headers.addElement("hispanicM");
        headers.addElement("hispanicM%");
        headers.addElement("hispanicF");
        headers.addElement("hispanicF%");
        headers.addElement("hispanicTot");
        headers.addElement("hispanic%");
        headers.addElement("asianM");
        headers.addElement("asianM%");
        headers.addElement("asianF");
        headers.addElement("asianF%");
        headers.addElement("asianTot");
        headers.addElement("asian%");
        headers.addElement("amerIndianM");
        headers.addElement("amerIndianM%");
        headers.addElement("amerIndianF");
        headers.addElement("amerIndianF%");
        headers.addElement("amerIndianTot");
        headers.addElement("amerIndian%");
        headers.addElement("hawPacIslM");
        headers.addElement("hawPacIslM%");
        headers.addElement("hawPacIslF");
        headers.addElement("hawPacIslF%");
        headers.addElement("hawPacIslTot");
        headers.addElement("hawPacIsl%");
        return headers;
    }

    /**
     * Column names for getList rows, in the order each row is filled.
     */
    private static Vector getStudentHeaders() {
        Vector headers = new Vector(1,1);
        headers.addElement("year");
        headers.addElement("district");
        headers.addElement("school");
        headers.addElement("name");
        headers.addElement("sidno");
        headers.addElement("grade");
        headers.addElement("stfcode");
        headers.addElement("gender");
        headers.addElement("ethnic");
        return headers;
    }

    /**
     * Reads the "fail_code" entries and keeps those whose second space-separated word is
     * "Retained". For example, "R1 Retained" and "P Promoted" give "'R1'".
     */
    private static String getRetainedList(PCLDataLink dlink) {
        manReader mr = new manReader(dlink);
        String[] fcodeA = null;
        Vector fcodes = mr.getVector("fail_code");
        String retainedList = "";

        for (int i=0; i < fcodes.size(); i++) {
            String fcode = StringUtil.scrub((String)fcodes.elementAt(i));
            
            if (!fcode.equals("")) {
                fcodeA = fcode.split(" ");
                
                // An entry with a single word, or with the word in a different case, is skipped.
                if (fcodeA.length > 1 && fcodeA[1].equals("Retained")) {
                    
                    if (retainedList.equals("")) { retainedList = "'"+fcodeA[0]+"'"; }
                    else { retainedList += ",'"+fcodeA[0]+"'"; }
                }
            }
        }
        return retainedList;
    }

    /**
     * Fills one array with ethnic codes from column 0 of the setup data and a second array with
     * the matching values from column 1, then returns both in a map. An empty setup, or an
     * exception, returns the arrays passed in, which are null from both callers.
     */
    private static HashMap getEthnicArray(String[] ethArray, String[] ethValueArray, String year) {
        PamsData ethpd = SetupValue.getEthnic(year);
        try {
            if (ethpd.first()) {
                // Arrays are sized to the row count, and rows with a blank code are skipped, so
                // their unused slots stay null at the end.
                ethArray = new String[ethpd.getRowCount()];
                ethValueArray = new String[ethpd.getRowCount()];
                int i = 0;
                ethpd.beforeFirst();
                while (ethpd.next()) {
                    String ethCode = StringUtil.scrub(ethpd.getString(0));
                    String ethValueCode = StringUtil.scrub(ethpd.getString(1));
                    if (!ethCode.equals("")) {
                        ethArray[i] = ethCode;
                        ethValueArray[i] = ethValueCode;
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.log("", "stRetainedCountByEthnicGenderLogic", "<getEthnicArray> Error getting ethnic list message: "+e.getMessage()+"  cause: "+e.getCause());
            miscLogFile.logStackTrace("", stRetainedCountByEthnicGenderLogic.class.getName() + " getEthnicArray()", e.getMessage(), e.getStackTrace()); }
        HashMap ethHM = new HashMap();
        ethHM.put("ethArray", ethArray);
        ethHM.put("ethValueArray", ethValueArray);
        return ethHM;
    }

    /**
     * Binds every value as a string, in order, to the placeholders 1, 2 and so on. The statement
     * is scrollable and read-only so callers can call beforeFirst. The caller must close it
     * through rs.getStatement().
     */
    private static ResultSet runQuery(Connection con, String sql, Vector values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.size(); i++) {
            ps.setString(i + 1, (String) values.elementAt(i));
        }
        return ps.executeQuery();
    }

    /**
     * Appends one value per parsed item to values and returns the matching "?,?" marks. For
     * example, "'09', '10'" adds "09" and "10" and returns "?,?". An empty list adds nothing and
     * returns "".
     */
    private static String addInList(String list, Vector values) {
        Vector items = parseQuotedList(list);
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) { marks.append(","); }
            marks.append("?");
            values.add(items.elementAt(i));
        }
        return marks.toString();
    }

    /**
     * Splits a single-quoted, comma-separated list into its unquoted items, turning a doubled
     * quote into one quote. For example, "'O''Neil','A'" gives O'Neil and A.
     */
    private static Vector parseQuotedList(String list) {
        Vector items = new Vector(1,1);
        Vector whole = new Vector(1,1);
        whole.add(list);
        int len = list.length();
        int i = 0;
        while (i < len && Character.isWhitespace(list.charAt(i))) { i++; }
        while (i < len) {
            // Any text that does not start with a quote makes the whole input one item. For
            // example, "09,10" becomes the single value "09,10".
            if (list.charAt(i) != '\'') { return whole; }
            i++;
            StringBuilder item = new StringBuilder();
            boolean closed = false;
            while (i < len) {
                char c = list.charAt(i);
                if (c == '\'') {
                    // A doubled quote inside an item is a literal quote, not the end of the item.
                    if (i + 1 < len && list.charAt(i + 1) == '\'') { item.append('\''); i += 2; continue; }
                    i++;
                    closed = true;
                    break;
                }
                item.append(c);
                i++;
            }
            // An item with no closing quote also falls back to the whole input as one item.
            if (!closed) { return whole; }
            items.add(item.toString());
            while (i < len && Character.isWhitespace(list.charAt(i))) { i++; }
            if (i < len) {
                // After a closing quote, only whitespace, a comma or the end of the input is
                // allowed. Anything else makes the whole input one item.
                if (list.charAt(i) != ',') { return whole; }
                i++;
                while (i < len && Character.isWhitespace(list.charAt(i))) { i++; }
            }
        }
        // An input of only whitespace or "" returns no items.
        return items;
    }
}
