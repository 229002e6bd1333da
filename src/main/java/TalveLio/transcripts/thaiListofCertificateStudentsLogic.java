/*
 * Builds a Thai certificate student list from the student, certificate-number, sponsor and
 * calendar tables, and prints it as a PDF. getData reads the request map and setup lists, runs one
 * large query over stu0001 and returns a PamsData table with one row per student. It also stores
 * that table under certlisttable in the same map. multiJasperPrint must run afterwards on that
 * map: it reads the table back, groups students into pages of 19 and then 32, fills the Jasper
 * report once per page and exports all pages to one stream. The other static helpers format Thai
 * dates and years, escape SQL literals and look up principal, school address and calendar data.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSwapFile;

import resource.ResourceManager;

/**
 * Logic class for Thai listofCertficateStudent Report. Includes hash mapping
 * for required parameters and PAMS utilities.
 */

public class thaiListofCertificateStudentsLogic {

    /**
     * Only getPrincipalName and getSchoolInfo consult this flag, through DEBUG(). getData prints
     * its main query to standard out whatever the flag holds.
     */
    private static boolean DEBUG = false; // SQL is printed to std out when
    // set True.

    /**
     * Returns requested data set of the report.
     * @see com.belbetec.PamsDataTypes.Types.PamsData
     * @see java.util.HashMap
     * @see java.sql.Connection
     * @see com.belbetec.PamsDataTypes.Types.secAdd
     * @see TalveLio.misc.PCLDataLink
     * @param conn
     *            the database connection
     * @param param
     *            hash map of parameters
     * @param sa
     *            com.belbetec.PamsDataTypes.Types.secAdd object
     * @return PamsData data for the report
     */
    // Parent method
    public static PamsData getData(Connection conn, HashMap param, secAdd sa) {

        // Country starts as TH and is replaced only when sa.getCountry() returns without throwing.
        // getThaiYear adds its 543-year offset only when the country is TH.
        String country = "TH";
        String state = "TH";
        String userlang = "TH";
        try {
            // Any dlink entry in the caller's map is dropped. This method builds its own
            // PCLDataLink from conn, and the same map later receives certlisttable and goes on to
            // the report fill.
            param.remove("dlink");
        } catch (Exception e) {
        }

        try {
            country = sa.getCountry();
        } catch (Exception e) {
        }

        PCLDataLink dlink = new PCLDataLink(conn);

        PamsData pd = new PamsData();
        String EMPTY_STRING = "";
        String school = "";
        String sidno = "";
        String district = "";
        String year = "";
        String asofdate = "";
        String grades = "";
        String transType = "";

        boolean newaddress = false;

        // A missing parameter makes toString() fail on null. The catch then leaves that filter
        // blank, and a blank district or year becomes an empty string literal in every query
        // below.
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = EMPTY_STRING;
        }
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = EMPTY_STRING;
        }
        try {
            school = param.get("school").toString();
        } catch (Exception e) {
            school = EMPTY_STRING;
        }
        // The scrubbed and formatted grades text is placed directly inside the SQL in (...) lists
        // below, so it must already be in list form. With no grades key, the transType rules below
        // pick the grade filter instead.
        if (param.containsKey("grades")) {
            grades = StringUtil.formatCSV(StringUtil.scrub((String) param
                    .get("grades")));
        } else {
            grades = "";
        }
        try {
            transType = StringUtil.scrub((String) param.get("transType"));
        } catch (Exception e) {
            transType = EMPTY_STRING;
        }

        // transType accepts either a bare level code or a label that contains the code text, so
        // "02 Lower Secondary" and "02" both become "02". Any other value stays as scrubbed. Only
        // "02", "03" and blank change the grade filter and the level column later.
        if (transType.contains("01 Primary") || transType.equals("01")) {
            transType = "01";
        } else if (transType.contains("02 Lower Secondary")
                || transType.equals("02")) {
            transType = "02";
        } else if (transType.contains("03 Upper Secondary")
                || transType.equals("03")) {
            transType = "03";
        }

        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        newaddress = Boolean.valueOf(checkParam.checkParam(district, "System",
                "syaddress"));

        // The academic year is the same on every row. For example, year "1415" gives 14, which is
        // 2014 plus 543, so 2557 for TH; see getThaiYear.
        String thaiAcademicYear = StringUtil
                .scrub(getThaiYear(country, year));

        String remarks = "";
        manReader mr = new manReader(dlink);

        // Maps a stgrade code to the grade label that is written into each row's stgrade column. A
        // grade with no entry gives an empty column.
        HashMap gradeHM = mr.getHashMap("sponsor_gds");

        // Each fail_code entry is read as a code, a space, then a label. The second token decides
        // the list: a retained label in English or in the Thai text puts the code into
        // retainedList, and any other label puts it into promotedList. A non-blank entry without a
        // space has no second token, so the array access throws out of getData.
        Vector fcodes = mr.getVector("fail_code");
        String retainedList = "";
        String promotedList = "";

        for (int a = 0; a < fcodes.size(); a++) {
            String fcode = StringUtil.scrub((String) fcodes.elementAt(a));
            if (!fcode.equals("")) {
                String[] fcodeA = fcode.split(" ");
                if (fcodeA[1].equalsIgnoreCase("Retained")
                        || fcodeA[1].equalsIgnoreCase("\u0e0b\u0e49\u0e33\u0e0a\u0e31\u0e49\u0e19")) {
                    retainedList = retainedList + fcodeA[0] + ",";
                } else {
                    promotedList = promotedList + fcodeA[0] + ",";
                }
            }
        }// for
        // Removes the trailing comma left by the loop, so "A,B," becomes "A,B". An empty list
        // stays empty and is not cut.
        retainedList = retainedList.trim();
        if (retainedList.length() > 0) {
            retainedList = retainedList
                    .substring(0, retainedList.length() - 1);
        }

        promotedList = promotedList.trim();
        if (promotedList.length() > 0) {
            promotedList = promotedList
                    .substring(0, promotedList.length() - 1);
        }

        // promotedListS is the formatted promoted list. It is inserted into every student filter
        // of the query below, so only students with no fail code or a promoted one are listed or
        // counted.
        retainedList = StringUtil.formatCSV(retainedList);
        promotedList = StringUtil.formatCSV(promotedList);
        String promotedListS = promotedList;

        // The calendar map is keyed by school code, whose value is that school's graduation date,
        // and also holds START and END keys. The row loop reads only the school-code keys and the
        // 700 entry.
        HashMap calendarDatesHM = new HashMap();
        calendarDatesHM = get_cal_dates(dlink, district, year);
        // end calendar start/end dates block

        HashMap schoolInfo = getSchoolInfo(sa, dlink, district, school, year);
        // schoolInfo keys are the school code followed by a field name; for example, school 101
        // gives "101spname". Only the requested school's entries are read here, although the map
        // also holds the 700 school's.
        String schname = StringUtil.scrub((String) schoolInfo
                .get(StringUtil.scrub(school) + "spname"));
        String distName = StringUtil.scrub((String) schoolInfo
                .get(StringUtil.scrub(school) + "distName"));
        String schDistrict = StringUtil.scrub((String) schoolInfo
                .get(StringUtil.scrub(school) + "addistrict"));
        String schSubDistrict = StringUtil.scrub((String) schoolInfo
                .get(StringUtil.scrub(school) + "adsubdistrict"));
        String schProvince = StringUtil.scrub((String) schoolInfo
                .get(StringUtil.scrub(school) + "adprovince"));

        // Builds a map from province code to name out of the states list. Each line is read as a
        // code, a second token that is skipped, then a name up to the next space or the end. For
        // example, "10 AA BB CC" maps 10 to BB, while "10 AA" maps 10 to AA. A non-blank line with
        // no space makes the first substring throw out of getData.
        Vector provincelist = mr.getVector("states");
        HashMap provinceHM = new HashMap();
        for (int e = 0; e < provincelist.size(); e++) {
            String provincelineS = StringUtil.scrub(provincelist.elementAt(e)
                    .toString());
            if (!provincelineS.equals("")) {
                String codeS = provincelineS.substring(0,
                        provincelineS.indexOf(" ", 0)).trim();
                int tempndx = provincelineS.indexOf(" ") + 1;
                String temp = "";
                try {
                    temp = StringUtil.scrub(provincelineS.substring(tempndx));
                } catch (Exception e9) {
                    temp = StringUtil.scrub(provincelineS);
                }
                try {
                    tempndx = temp.indexOf(" ", 0) + 1;
                    temp = StringUtil.scrub(temp.substring(tempndx));
                } catch (Exception e1) {
                }
                String descS = "";
                try {
                    descS = StringUtil.scrub((temp.substring(0,
                            temp.indexOf(" "))));
                } catch (Exception e7) {
                    descS = StringUtil.scrub(temp);
                }
                provinceHM.put(codeS, descS);
            }
        }
        // The school's stored province code is replaced by its name from the map. When the lookup
        // yields nothing, a fixed Thai default is used instead.
        schProvince = (String) provinceHM.get(schProvince);
        if (StringUtil.scrub(schProvince).equals("")) {
            schProvince = "\u0e04\u0e25\u0e2d\u0e01\u0e23\u0e38\u0e07\u0e40\u0e17\u0e1e\u0e21\u0e2b\u0e32\u0e19\u0e04\u0e23";
        }
        // Fixed text written into the doename column of every row.
        String doename = "\u0e1b\u0e23\u0e30\u0e16\u0e21\u0e28\u0e36\u0e01\u0e29\u0e32 \u0e01\u0e23\u0e38\u0e07\u0e40\u0e17\u0e1e\u0e21\u0e2b\u0e32\u0e19\u0e04\u0e23";
        // These are per-student holders, and the row loop resets most of them before each student.
        // numstudents and the two gender counts are not reset, but every row carries the same
        // values for them.
        String stualiastitle = "";
        String staliaslname = "";
        String staliasfname = "";
        String staliasmidname = "";
        String staliassuffix = "";
        String ststutitle = "";
        String stutitlefname = "";
        String stulname = "";
        String stfname = "";
        String stlname = "";
        String stmidname = "";
        String stsuffix = "";
        String stgraduationdate = "";
        String stbirthdate = "";
        String stgrade = "";
        String stschool = "";
        String stfcode = "";
        String stlcode = "";
        String stldate = "";
        String styear = "";
        String tncertificate = "";
        String gradDate = "";
        String birthDate = "";
        String graddate = "";
        String numstudents = "";
        String nummalestudents = "";
        String numfemalestudents = "";
        String tnlevel = "";
        int numpages = 0;

        /* do prep work for data from DB */
        String sql = "select stlname, stfname, stmidname, stsuffix, ststutitle, stsidno, stschool, styear, stgrade, stgender, stethnic, stssn, stlcode, stgraduationdate, stldate, stbirthdate, staliastitle, staliasfname, staliaslname, staliasmidname, staliassuffix, "
                + "(select distinct on (tnlevel) tntype from thtransnumbers where tnsidno = stsidno and tndistrict = stdistrict and (stgrade in ('151','152','153') and tnlevel = '02' or  stgrade in ('161','162','163') and tnlevel = '03') order by tnlevel desc, tncreatedate desc) as tntype, "
                + "(select distinct on (tnlevel) tnlevel from thtransnumbers where tnsidno = stsidno and tndistrict = stdistrict and (stgrade in ('151','152','153') and tnlevel = '02' or  stgrade in ('161','162','163') and tnlevel = '03') order by tnlevel desc, tncreatedate desc) as tnlevel, "
                + "(select distinct on (tnlevel) tnset from thtransnumbers where tnsidno = stsidno and tndistrict = stdistrict and (stgrade in ('151','152','153') and tnlevel = '02' or  stgrade in ('161','162','163') and tnlevel = '03') order by tnlevel desc, tncreatedate desc) as tnset, "
                + "(select distinct on (tnlevel) tntranscript from thtransnumbers where tnsidno = stsidno and tndistrict = stdistrict and (stgrade in ('151','152','153') and tnlevel = '02' or  stgrade in ('161','162','163') and tnlevel = '03') order by tnlevel desc, tncreatedate desc) as tntranscript, "
                + "(select distinct on (tnlevel) tncertificate from thtransnumbers where tnsidno = stsidno and tndistrict = stdistrict and (stgrade in ('151','152','153') and tnlevel = '02' or  stgrade in ('161','162','163') and tnlevel = '03') order by tnlevel desc, tncreatedate desc) as tncertificate ";
        // Each of the five scalar subqueries above picks one thtransnumbers row for the student:
        // level 02 for grades 151 to 153, or level 03 for grades 161 to 163. DISTINCT ON keeps the
        // first row of the ordering, which is the latest tncreatedate. This clause adds the
        // parents' name columns to the select.
        sql = sql
                + ", stftitle, stffname, stfmidname, stflname, stfsuffix, stmtitle, stmfname, stmmidname, stmlname, stmsuffix ";
        // Three correlated counts follow: all students, then M, then F. Each uses the same year,
        // district, school, grade and fail-code filters, so every returned row carries identical
        // totals. With no grades parameter, transType 02 limits the count to grade 153, 03 or
        // blank limits it to grade 163, and 01 adds no grade filter.
        sql = sql
                + " ,(select count(1) from stu0001 where "
                + " styear = '"
                + sqlEsc(year)
                + "' and stdistrict = '"
                + sqlEsc(district) + "' ";
        // A school given as a quoted empty value or as blank means every school in the district.
        // The same test is repeated for each count and for the main query.
        if (!school.equals("''") && !school.equals("")) {
            sql = sql + " and stschool = '" + sqlEsc(school) + "' ";
        }
        if (!grades.equals("''") && !grades.equals("")) {
            sql = sql + " and stgrade in (" + grades + ") ";
        } else {
            if (transType.equals("02")) {
                sql = sql + " and stgrade = '153' ";
            } else if (transType.equals("03") || transType.equals("")) {
                sql = sql + " and stgrade = '163' ";
            }
        }

        // A student counts when stfcode is null, blank after btrim, or one of the promoted codes.
        // Codes on the retained list never match.
        sql = sql + " and (stfcode is null or btrim(stfcode) = '' or stfcode in (" + promotedListS + "))";

        sql = sql + ") as numstudents ";
        sql = sql
                + " ,(select count(1) from stu0001 where styear = '" + sqlEsc(year)
                + "' and stdistrict = '" + sqlEsc(district)
                + "' and stgender = 'M' ";
        if (!school.equals("''") && !school.equals("")) {
            sql = sql + " and stschool = '" + sqlEsc(school) + "' ";
        }
        if (!grades.equals("''") && !grades.equals("")) {
            sql = sql + " and stgrade in (" + grades + ") ";
        } else {
            if (transType.equals("02")) {
                sql = sql + " and stgrade = '153' ";
            } else if (transType.equals("03") || transType.equals("")) {
                sql = sql + " and stgrade = '163' ";
            }
        }

        sql = sql + " and (stfcode is null or btrim(stfcode) = '' or stfcode in (" + promotedListS + "))";

        sql = sql + ") as nummalestudents ";
        sql = sql
                + " ,(select count(1) from stu0001 where styear = '" + sqlEsc(year)
                + "' and stdistrict = '" + sqlEsc(district)
                + "' and stgender = 'F' ";
        if (!school.equals("''") && !school.equals("")) {
            sql = sql + " and stschool = '" + sqlEsc(school) + "' ";
        }
        if (!grades.equals("''") && !grades.equals("")) {
            sql = sql + " and stgrade in (" + grades + ") ";
        } else {
            if (transType.equals("02")) {
                sql = sql + " and stgrade = '153' ";
            } else if (transType.equals("03") || transType.equals("")) {
                sql = sql + " and stgrade = '163' ";
            }
        }

        sql = sql + " and (stfcode is null or btrim(stfcode) = '' or stfcode in (" + promotedListS + "))";

        sql = sql + ") as numfemalestudents ";
        sql = sql
                + " from stu0001 where styear = '" + sqlEsc(year)
                + "' and stdistrict = '" + sqlEsc(district) + "' ";
        if (!school.equals("''") && !school.equals("")) {
            sql = sql + " and stschool = '" + sqlEsc(school) + "' ";
        }

        if (!grades.equals("''") && !grades.equals("")) {
            sql = sql + " and stgrade in (" + grades + ") ";
        } else {
            if (transType.equals("02")) {
                sql = sql + " and stgrade = '153' ";
            } else if (transType.equals("03") || transType.equals("")) {
                sql = sql + " and stgrade = '163' ";
            }
        }

        // Unlike the three counts, the listed rows also keep students whose stlcode is 61 or 70,
        // whatever their fail code. The number of rows can therefore be higher than numstudents.
        sql = sql + " and (stfcode is null or btrim(stfcode) = '' or stfcode in (" + promotedListS + ")"
                + " or stlcode in ('61','70'))";

        // Ordering by stsidno fixes each student's rownumber, and therefore the page each student
        // falls on.
        sql = sql + " order by stsidno";
        miscLogFile.log(sa.getUserName(), _Class(),
                "thaiListofCertificateStudentsLogic Query: " + sql);

        // These are the column names of the returned table, and multiJasperPrint reads the columns
        // back by these names. The row vector built below must add its 22 values in exactly this
        // order.
        Vector headerV = new Vector(1, 1);
        headerV.addElement("stdistrict");
        headerV.addElement("stschool");
        headerV.addElement("styear");
        headerV.addElement("stgrade");
        headerV.addElement("stuname");
        headerV.addElement("stulname");
        headerV.addElement("stbirthdate");
        headerV.addElement("stgraduation");
        headerV.addElement("certnumber");
        headerV.addElement("academicyear");
        headerV.addElement("schoolname");
        headerV.addElement("districtname");
        headerV.addElement("schooldistrict");
        headerV.addElement("schoolsubdistrict");
        headerV.addElement("schoolprovince");
        headerV.addElement("doename");
        headerV.addElement("tnlevel");
        headerV.addElement("rownumber");
        headerV.addElement("numstudents");
        headerV.addElement("nummalestudents");
        headerV.addElement("numfemalestudents");
        headerV.addElement("pageno");

        Vector rowV = new Vector(1, 1);

        try {
            System.out.println(sql);
            ResultSet rs = dlink.executeQuery(sql);
            // first() tests for an empty result, and beforeFirst() rewinds so the while loop also
            // handles the first row. With no rows, pd keeps only its header.
            if (rs.first()) {
                int rownumber = 0;
                rs.beforeFirst();

                // Fields are cleared for each student so that a column that is null or absent does
                // not carry over the previous student's value.
                while (rs.next()) {
                    stualiastitle = "";
                    ststutitle = "";
                    stutitlefname = "";
                    stulname = "";
                    stfname = "";
                    stlname = "";
                    stmidname = "";
                    stsuffix = "";
                    stgraduationdate = "";
                    stbirthdate = "";
                    stfcode = "";
                    stlcode = "";
                    stldate = "";
                    styear = "";
                    stgrade = "";
                    staliaslname = "";
                    staliasfname = "";
                    staliasmidname = "";
                    staliassuffix = "";
                    tncertificate = "";
                    tnlevel = "";

                    // Columns are matched by name through the result metadata, so the select order
                    // can change without touching this loop. A null value ends up as the empty
                    // string.
                    for (int a = 0; a < rs.getMetaData().getColumnCount(); a++) {
                        String data = StringUtil.scrub(rs.getString(a + 1));
                        data = (data == null ? "" : data.trim());

                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stsidno")) {
                            sidno = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("ststutitle")) {
                            ststutitle = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stfname")) {
                            stfname = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stlname")) {
                            stlname = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stmidname")) {
                            stmidname = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stsuffix")) {
                            stsuffix = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("staliastitle")) {
                            stualiastitle = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("staliaslname")) {
                            staliaslname = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("staliasfname")) {
                            staliasfname = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("staliasmidname")) {
                            staliasmidname = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("staliassuffix")) {
                            staliassuffix = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stgraduationdate")) {
                            stgraduationdate = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stbirthdate")) {
                            stbirthdate = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stschool")) {
                            stschool = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stfcode")) {
                            stfcode = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stlcode")) {
                            stlcode = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stldate")) {
                            stldate = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("styear")) {
                            styear = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("stgrade")) {
                            stgrade = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("tncertificate")) {
                            tncertificate = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("tnlevel")) {
                            tnlevel = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("numstudents")) {
                            numstudents = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("nummalestudents")) {
                            nummalestudents = StringUtil.scrub(data);
                        }
                        if (rs.getMetaData().getColumnName(a + 1)
                                .equalsIgnoreCase("numfemalestudents")) {
                            numfemalestudents = StringUtil.scrub(data);
                        }
                    }
                    SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd");
                    gradDate = "";
                    birthDate = "";
                    graddate = "";
                    // The printed graduation date comes from the calendar entry for the student's
                    // school, or from the 700 entry when that is blank, rather than from a date on
                    // the student row. It and the birth date become long Thai dates, and any
                    // failure leaves both blank.
                    try {
                        // school graduation date, falling back to the 700 school
                        graddate = StringUtil.scrub((String) calendarDatesHM
                                .get(stschool));
                        if (graddate.equals("")
                                && calendarDatesHM.containsKey("700")) {
                            graddate = StringUtil
                                    .scrub((String) calendarDatesHM.get("700"));
                        }
                        gradDate = getFormatDateThai(
                                StringUtil.scrub(graddate), sa);
                        birthDate = getFormatDateThai(
                                StringUtil.scrub(stbirthdate), sa);
                    } catch (Exception e) {
                    } // intentional pass

                    // The alias name replaces the registered name only when both the alias first
                    // name and the alias last name are present. The title and first name share one
                    // column; for example, title X and first name Y give "X Y".
                    if (!staliasfname.equals("") && !staliaslname.equals("")) {
                        stutitlefname = StringUtil
                                .scrub(StringUtil.scrub(stualiastitle) + " "
                                        + StringUtil.scrub(staliasfname));
                        stulname = StringUtil.scrub(staliaslname);
                    } else {
                        stutitlefname = StringUtil.scrub(
                                StringUtil.scrub(ststutitle) + " "
                                        + StringUtil.scrub(stfname));
                        stulname = StringUtil.scrub(stlname);
                    }

                    // rownumber counts from 1 in stsidno order across every school the query
                    // returns. It is also the input to the page number computed below.
                    rownumber = rownumber + 1;
                    // Add row
                    rowV = new Vector(1, 1);
                    rowV.add(district);
                    rowV.add(stschool);
                    rowV.add(styear);
                    // The stored grade code is swapped for its label from sponsor_gds, and an
                    // unknown code gives a blank.
                    rowV.add(StringUtil.scrub((String) gradeHM.get(stgrade)));
                    rowV.add(stutitlefname);
                    rowV.add(stulname);
                    rowV.add(birthDate);
                    rowV.add(gradDate);
                    rowV.add(tncertificate);
                    rowV.add(thaiAcademicYear);
                    rowV.add(StringUtil.scrub(schname));
                    rowV.add(StringUtil.scrub(distName));
                    rowV.add(StringUtil.scrub(schDistrict));
                    rowV.add(StringUtil.scrub(schSubDistrict));
                    rowV.add(StringUtil.scrub(schProvince));
                    rowV.add(StringUtil.scrub(doename));                    
                    // The level column is 3 when the request or the certificate row is level 02,
                    // or when the grade is 151 to 153. It is 6 for level 03, a blank transType, or
                    // grades 161 to 163, and blank otherwise. The first test wins, so transType 02
                    // always gives 3.
                    if (transType.equals("02") || tnlevel.equals("02") || "151,152,153".contains(stgrade)) {
                        rowV.add("3");
                    } else if (transType.equals("03") || transType.equals("")
                            || tnlevel.equals("03")
                            || "161,162,163".contains(stgrade)) {
                        rowV.add("6");
                    } else {
                        rowV.add("");
                    }
                    rowV.add("" + rownumber);
                    rowV.add(numstudents);
                    rowV.add(nummalestudents);
                    rowV.add(numfemalestudents);
                    // The page number assumes the first page holds 19 rows and each later page
                    // holds 32. Rows 1 to 19 give page 1. Row 51 gives 1 + 32/32 = 2 with
                    // remainder 0, so page 2. Row 52 gives 1 + 33/32 = 2 with remainder 1, so page
                    // 3.
                    numpages = 0;
                    if (rownumber == 0) {
                        numpages = 0;
                    } else if (rownumber <= 19) {
                        numpages = 1;
                    } else {
                        numpages = 1 + (rownumber - 19) / 32;
                        if (((rownumber - 19) % 32) > 0) {
                            numpages = numpages + 1;
                        }
                    }
                    rowV.add("" + numpages);
                    pd.addRow(rowV);
                }// (while)
            }// if
        }// try
        catch (Exception e) {
            // A query or row failure is logged and ends the loop. Rows already added stay in pd,
            // and pd is still returned with its header.
            miscLogFile.log(sa.getUserName(), _Class(), "Error message: "
                    + e.getMessage() + "  cause: " + e.getCause());
            e.printStackTrace();
        }
        // The header is attached after the rows and the table is stored in param. multiJasperPrint
        // reads this certlisttable entry from the same map, so getData must run on that map first.
        pd.set_HEADER(headerV);
        param.put("certlisttable", pd); // need this to send the original pam
        // hashmap down to the jasper print

        return pd;
    }

    /**
     * A helper method to determine the graduation date. If stgraduationdate
     * and stldate are not usable, it relies on clgraduation then 700 school
     * graduation date.
     *
     * @see TalveLio.misc.PCLDataLink
     *
     * @param stfcode Fail code from stu0001
     * @param stlcode Leave code from stu0001
     * @param stldate Leave date from stu0001
     * @param stgraduationdate Graduation date from stu0001
     * @param retainedList Param passed in from main method
     * @param clgraddate Graduation date from the calendar setup
     * @param schstartdate School start date from the calendar setup
     * @param schenddate School end date from the calendar setup
     * @param schstart700 District start date from the calendar setup
     * @param schend700 District end date from the calendar setup
     * @param graddate700 District graduation date from the calendar setup
     * @return a String value of gradDate
     */
    public static String getGradDate(PCLDataLink dlink, String stfcode,
                                     String stlcode, String stldate, String stgraduationdate,
                                     String retainedList, String clgraddate, String schstartdate,
                                     String schenddate, String schstart700, String schend700,
                                     String graddate700) {
        // The term bounds come from the school's own start and end dates when both are non-blank,
        // otherwise from the 700 dates. If the school dates fail to parse, the 700 dates are
        // tried. When nothing parses, both bounds stay null and no range check is made later.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date schStartDate = null;
        Date schEndDate = null;
        try {
            if (!schstartdate.equals("") && !schenddate.equals("")) {
                schStartDate = sdf.parse(schstartdate);
                schEndDate = sdf.parse(schenddate);
            } else if (!schstart700.equals("") && !schend700.equals("")) {
                schStartDate = sdf.parse(schstart700);
                schEndDate = sdf.parse(schend700);
            }

        } catch (Exception esch) {
            try {
                if (!schstart700.equals("") && !schend700.equals("")) {
                    schStartDate = sdf.parse(schstart700);
                    schEndDate = sdf.parse(schend700);
                }
            } catch (Exception ee) {
            } // intentional pass
        }
        try {
            // A non-blank fail code that appears in the retainedList text gives no date at all.
            if (stfcode != null) {
                String fcode = retainedList;
                if (!stfcode.isEmpty() && fcode.contains(stfcode)) {
                    return "";
                }
            }
            // A non-blank leave code that does not appear in the text "61,70,71" also gives no
            // date. A blank or null leave code passes on to the date checks.
            if (stlcode != null) {
                String lcode = "61,70,71";
                if (!stlcode.isEmpty() && !lcode.contains(stlcode)) {
                    return "";
                }
            }

            // Three sources are tried in order: stgraduationdate, then stldate, then the calendar
            // graduation date. Each of the first two is kept only inside the term bounds, ends
            // included. For example, bounds 2020-05-01 to 2021-03-31 accept 2021-03-31 but reject
            // 2021-04-01, which moves on to the next source.
            String gradDate = "";
            try {
                if (!StringUtil.scrub(stgraduationdate).equals("")) {
                    String gDate = StringUtil.scrub(stgraduationdate);
                    if (!gDate.equals("")) {
                        Date tempDate = sdf.parse(gDate);
                        // When bound strings are present but did not parse, the bounds are null
                        // and the date is accepted without any range check. When no bound strings
                        // are given, the date is accepted as well.
                        if ((!schstartdate.equals("") && !schenddate
                                .equals(""))
                                || (!schstart700.equals("") && !schend700
                                .equals(""))) {
                            if (schStartDate != null && schEndDate != null) {
                                if (tempDate.compareTo(schStartDate) >= 0
                                        && tempDate.compareTo(schEndDate) <= 0) {
                                    gradDate = sdf.format(tempDate);
                                }
                            } else {
                                gradDate = sdf.format(tempDate);
                            }
                        } else {
                            gradDate = sdf.format(tempDate);
                        }
                    }
                }
            } catch (Exception e2) {
                // A parse failure of the graduation date is only logged. gradDate stays blank, so
                // the leave date is tried next.
                miscLogFile
                        .log("",
                                "thaiCertificateStudentsLogic",
                                ">>> Checking stgraduationdate caught exception :"
                                        + e2.getMessage());
            }

            if (gradDate.equals("")) {
                try {
                    if (!StringUtil.scrub(stldate).equals("")) {
                        String lDate = StringUtil.scrub(stldate);
                        if (!lDate.equals("")) {
                            Date tempDate = sdf.parse(lDate);
                            if ((!schstartdate.equals("") && !schenddate
                                    .equals(""))
                                    || (!schstart700.equals("") && !schend700
                                    .equals(""))) {
                                if (schStartDate != null && schEndDate != null) {
                                    if (tempDate.compareTo(schStartDate) >= 0
                                            && tempDate.compareTo(schEndDate) <= 0) {
                                        gradDate = sdf.format(tempDate);
                                    }
                                } else {
                                    gradDate = sdf.format(tempDate);
                                }
                            } else {
                                gradDate = sdf.format(tempDate);
                            }
                        }
                    }
                } catch (Exception e1) {
                    // A parse failure of the leave date is logged the same way, and the calendar
                    // date is tried next.
                    miscLogFile.log("", "thaiCertificateStudentsLogic",
                            ">>> Checking stldate caught exception :"
                                    + e1.getMessage());
                }
            }

            // The calendar graduation date is reformatted without a range check. A parse failure
            // here is a ParseException, which this IllegalArgumentException handler does not
            // catch, so it reaches the outer handler and the method returns blank.
            if (gradDate.equals("")) {
                try {
                    if (!StringUtil.scrub(clgraddate).equals("")) {
                        String gDate = StringUtil.scrub(clgraddate);
                        if (gDate.equals("")) {
                            gDate = StringUtil.scrub(graddate700);
                        }
                        if (!gDate.equals("")) {
                            Date tempDate = sdf.parse(gDate);
                            gradDate = sdf.format(tempDate);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    miscLogFile
                            .log("",
                                    "thaiCertificateStudentsLogic",
                                    "Invalid date, please ensure that any dates on the setup are of valid syntax.");
                }
            }

            // The result is always either a yyyy-MM-dd string or blank.
            return gradDate;

        } catch (Exception e) {
            miscLogFile.logStackTrace("", _Class(), "Error: getGradDate()",
                    e.getStackTrace());
            return "";
        }
    }

    /**
     * Doubles each single quote so the value stays inside a quoted SQL literal; for example,
     * O'Neil becomes O''Neil. A null passes through unchanged, and string concatenation then
     * writes it as the text null.
     */
    private static String sqlEsc(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Returns 0 for null, blank or non-numeric text instead of throwing; for example, "12a" gives
     * 0.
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
     * Computes a four-digit year from the first two digits of the school year
     * (2000 + xx below 78, otherwise 1900 + xx), adding 543 for Thailand.
     *
     * @param country
     * @param year
     * @return year
     */
    public static String getThaiYear(String country, String year) {

        String yr = StringUtil.scrub(year);

        // A blank country falls back to TH, so the 543 offset is added unless some other country
        // is given.
        if (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(country).equals("")) {
            country = "TH";
        }

        // Only the first two characters are read. For example, "1415" gives 14, which is below 78,
        // so 2014, or 2557 for TH. "9899" gives 1998, or 2541 for TH. A value that is too short or
        // not numeric counts as 0, which gives 2543 for TH. A blank year is returned unchanged.
        try {
            if (!yr.isEmpty() && !yr.equals("")) {
                String firstHalf = "";
                try {
                    firstHalf = yr.substring(0, 2);
                } catch (StringIndexOutOfBoundsException e) {
                }
                int ival = 0;

                int ifirstHalf = 0;
                try {
                    ifirstHalf = Integer.parseInt(firstHalf);
                } catch (NumberFormatException e) {
                    ifirstHalf = 0;
                }
                ival = ifirstHalf < 78 ? (2000 + ifirstHalf) : (1900 + ifirstHalf);

                if (country.equalsIgnoreCase("TH")) {
                    ival = ival + 543;
                }

                yr = String.valueOf(ival);
            }
        } catch (Exception e) {
            miscLogFile.log("", "miscThaiUtil()", "Error: getThaiYear() "
                    + e.getMessage() + "  " + e.getCause());
        }

        return yr;
    }//getThaiYear()

    /**
     * Formats a yyyy-MM-dd date into a long Thai date.
     *
     * @param date, sa
     * @return a String value of ndate
     */
    private static String getFormatDateThai(String date, secAdd sa) {
        // Parses a yyyy-MM-dd value and formats it in the LONG date style of the Thai locale.
        // Blank input returns blank without logging. A parse failure is logged against the user
        // and also returns blank.
        DateFormat df = DateFormat
                .getDateInstance(DateFormat.LONG, new Locale("th", "th"));

        SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd");

        String ndate = "";
        String xdate = "";
        try {
            if (!StringUtil.scrub(date).equals("")) {
                Date newdate = sdfSQL.parse(StringUtil.scrub(date));
                ndate = df.format(newdate);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), _Class(),
                    "Error: getFormatDateThai() " + e.getMessage() + "  "
                            + e.getCause());
        }

        return ndate;
    }// getFormatDateThai()

    /**
     * Returns the current date in Thai
     *
     * @return current date in Thai
     */
    private static String getFormatCurrentDateThai() {
        // The result is logged on each call. multiJasperPrint splits this text at its first and
        // last spaces, so it must contain at least one space.
        DateFormat df = DateFormat
                .getDateInstance(DateFormat.LONG, new Locale("th", "th"));
        String ndate = df.format(new Date());
        miscLogFile.log("", _Class(), "getFormatCurrentDateThai: " + ndate);
        return ndate;
    }// getFormatCurrentDateThai()

    /**
     * Formats data.
     *
     * @param obj, sub
     *
     * @return a String value of data
     */
    private static String formatData(Object obj, Object sub) {
        // Returns obj trimmed, or sub trimmed when obj is null; sub must then be non-null.
        return (obj != null) ? obj.toString().trim() : sub.toString().trim();
    }

    /**
     * Returns String object represents _Class
     *
     * @return a String object containing _Class
     */
    private static String _Class() {
        // The class name used as the source tag in log entries and in the logged queries.
        return "thaiListofCertificateStudentsLogic";
    }

    /**
     * Returns Boolean value of DEBUG
     *
     * @return a Boolean value of DEBUG
     */
    private static boolean DEBUG() {
        // Decides whether getPrincipalName and getSchoolInfo also print their SQL.
        return DEBUG;
    }

    // Helper methods for transcript mutli-report print
    // if printing multiple then 'mainPrint' is set
    // by previous report print, otherwise create new
    // mainPrint

    /**
     * Fills the certificate list report page by page and exports it as PDF
     *
     * @see TalveLio.misc.PCLDataLink
     * @see javax.swing.JTable
     * @see net.sf.jasperreports.engine.JasperReport
     * @see net.sf.jasperreports.engine.JasperPrint
     * @see net.sf.jasperreports.engine.export.JRPdfExporter
     * @see net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer
     *
     * @param rm
     *            the resource manager
     * @param parameters
     *            hash map of parameters
     * @param oStream
     *            open outputstream
     * @param swapFile
     *            location of swap file
     * @param con
     *            the database connection
     */
    public static void multiJasperPrint(ResourceManager rm,
                                        HashMap parameters, OutputStream oStream,
                                        JRSwapFile swapFile, Connection con) {

        // Reads the table that getData stored in this same map. When it is absent, numpages is 0,
        // no page is filled and only the export step runs.
        PamsData certlisttabledata = (PamsData) parameters.get("certlisttable");
        // The compiled report is loaded from the classpath under /jasper/ plus the jasperFile
        // parameter, through rm's class. A load failure is only printed and leaves reportFile
        // null.
        String reportName = "/jasper/"
                + StringUtil.scrub((String) parameters.get("jasperFile"));
        // One virtualizer is shared by every page fill and passed in as REPORT_VIRTUALIZER. It
        // keeps up to 10 pages in memory and swaps the rest to swapFile, which it owns.
        JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(10,
                swapFile, true);
        // mainPrint holds the first filled page set. Every later fill goes into transPrint, and
        // its pages are appended to mainPrint so that one export covers them all.
        JasperPrint mainPrint = null;
        JasperPrint transPrint = null;
        JasperReport reportFile = null;

        try {
            InputStream reportStream = rm.getClass().getResourceAsStream(
                    reportName);
            reportFile = (JasperReport) JRLoader.loadObject(reportStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // stupgcount is the number of students gathered so far for the page being built.
            int stupgcount = 0;

            int numpages = 0;
            int certlistrows = 0;

            if (certlisttabledata != null) {
                certlistrows = certlisttabledata.getRowCount();
            }

            // This is the same page formula as in getData: 0 rows give 0 pages and up to 19 rows
            // give 1. For example, 60 rows give 1 + 41/32 = 2 with remainder 9, so 3 pages. The
            // total is passed to the report as numpages.
            if (certlistrows == 0) {
                numpages = 0;
            } else if (certlistrows <= 19) {
                numpages = 1;
            } else {
                numpages = 1 + (certlistrows - 19) / 32;
                if (((certlistrows - 19) % 32) > 0) {
                    numpages = numpages + 1;
                }
            }
            parameters.put("numpages", "" + numpages);

            String district = "";
            String school = "";
            String year = "";

            try {
                district = parameters.get("district").toString();
            } catch (Exception e) {
                district = "";
            }

            try {
                year = parameters.get("year").toString();
            } catch (Exception e) {
                year = "";
            }

            try {
                school = parameters.get("school").toString();
            } catch (Exception e) {
                school = "";
            }

            PCLDataLink dlink = new PCLDataLink(con);
            // The principal comes from the requested school's sponsor row and the registrar from
            // the 700 school's row. Both are report parameters, and each is blank when no sponsor
            // row matches.
            String principalname = StringUtil.scrub(getPrincipalName(dlink,
                    district, school, year));
            parameters.put("principalname", principalname);
            String registrarname = StringUtil.scrub(getPrincipalName(dlink,
                    district, "700", year));
            parameters.put("registrarname", registrarname);
            /* get the current dates in Thai */
            String currThaiDate = getFormatCurrentDateThai();
            // Today's Thai date is split at its first and last spaces: the text before the first
            // space is the day, the text between them is the month and the text after the last is
            // the year. With no space the substring throws, the outer catch skips every page fill,
            // and only the export runs.
            String currday = StringUtil.scrub(currThaiDate.substring(0,
                    currThaiDate.indexOf(" ")));
            String currmonth = StringUtil.scrub(currThaiDate.substring(
                    currThaiDate.indexOf(" "), currThaiDate.lastIndexOf(" ")));
            String curryear = StringUtil.scrub(currThaiDate
                    .substring(currThaiDate.lastIndexOf(" ")));
            parameters.put("currday", currday);
            parameters.put("currmonth", currmonth);
            parameters.put("curryear", curryear);
            // End of get the current dates in Thai

            int pageno = 0;
            Vector tdrow = null;
            Vector temprow = null;
            // The report's data source has one row per page with 32 numbered slots of seven
            // columns each, from stuname1 to pageno32. A page's students are therefore laid out
            // across columns instead of down rows.
            Vector tempheader = new Vector();
            for (int x1 = 1; x1 < 33; x1++) {
                tempheader.addElement("stuname" + x1);
                tempheader.addElement("stulname" + x1);
                tempheader.addElement("stbirthdate" + x1);
                tempheader.addElement("stgraduationdate" + x1);
                tempheader.addElement("certnumber" + x1);
                tempheader.addElement("rownumber" + x1);
                tempheader.addElement("pageno" + x1);
            }

            if (certlisttabledata != null) {
                // Rewinds the table so that all of getData's rows are read from the first one.
                certlisttabledata.beforeFirst();

                while (certlisttabledata.next()) {
                    // At the start of each page the row buffer is reset and pageno is read from
                    // the page's first student. That student's school, level and count fields are
                    // also copied into the report parameters, so each page's header values come
                    // from its first student.
                    if (stupgcount == 0) {
                        tdrow = new Vector();
                        temprow = new Vector();
                        pageno = Integer.parseInt(StringUtil
                                .scrub(certlisttabledata.getString("pageno")));
                        String academicyear = StringUtil
                                .scrub(certlisttabledata
                                        .getString("academicyear"));
                        String schoolname = StringUtil
                                .scrub(certlisttabledata
                                        .getString("schoolname"));
                        String districtname = StringUtil
                                .scrub(certlisttabledata
                                        .getString("districtname"));
                        String schooldistrict = StringUtil
                                .scrub(certlisttabledata
                                        .getString("schooldistrict"));
                        String schoolsubdistrict = StringUtil
                                .scrub(certlisttabledata
                                        .getString("schoolsubdistrict"));
                        String schoolprovince = StringUtil
                                .scrub(certlisttabledata
                                        .getString("schoolprovince"));
                        String doename = StringUtil.scrub(certlisttabledata
                                .getString("doename"));
                        String tnlevel = StringUtil.scrub(certlisttabledata
                                .getString("tnlevel"));
                        String numstudents = StringUtil
                                .scrub(certlisttabledata
                                        .getString("numstudents"));
                        String nummalestudents = StringUtil
                                .scrub(certlisttabledata
                                        .getString("nummalestudents"));
                        String numfemalestudents = StringUtil
                                .scrub(certlisttabledata
                                        .getString("numfemalestudents"));
                        parameters.put("academicyear", academicyear);
                        parameters.put("schoolname", schoolname);
                        parameters.put("districtname", districtname);
                        parameters.put("schooldistrict", schooldistrict);
                        parameters.put("schoolsubdistrict", schoolsubdistrict);
                        parameters.put("schoolprovince", schoolprovince);
                        parameters.put("doename", doename);
                        parameters.put("tnlevel", tnlevel);
                        parameters.put("numstudents", numstudents);
                        parameters.put("nummalestudents", nummalestudents);
                        parameters.put("numfemalestudents", numfemalestudents);
                    }

                    // The counter is raised before the test below, so it is always positive there.
                    // Each student is appended as seven values in slot order, which matches one
                    // slot of tempheader.
                    stupgcount++;

                    if (stupgcount > 0) {
                        String stuname = StringUtil.scrub(certlisttabledata
                                .getString("stuname"));
                        String stulname = StringUtil.scrub(certlisttabledata
                                .getString("stulname"));
                        String stbirthdate = StringUtil
                                .scrub(certlisttabledata
                                        .getString("stbirthdate"));
                        String stgraduation = StringUtil
                                .scrub(certlisttabledata
                                        .getString("stgraduation"));
                        String certnumber = StringUtil
                                .scrub(certlisttabledata
                                        .getString("certnumber"));
                        String rownumber = StringUtil.scrub(certlisttabledata
                                .getString("rownumber"));
                        String pagenum = StringUtil.scrub(certlisttabledata
                                .getString("pageno"));
                        tdrow.add(stuname);
                        tdrow.add(stulname);
                        tdrow.add(stbirthdate);
                        tdrow.add(stgraduation);
                        tdrow.add(certnumber);
                        tdrow.add(rownumber);
                        tdrow.add(pagenum);
                    }

                    // A page is flushed when page 1 holds 19 students or any later page holds 32,
                    // matching the pageno formula. For example, with 60 students page 1 flushes at
                    // row 19 and page 2 at row 51, and the last 9 rows are handled after the loop.
                    if ((pageno == 1 && stupgcount == 19)
                            || (pageno > 1 && stupgcount == 32)) {
                        // 1st page can hold 19 rows, after that 32
                        if (pageno == 1 && stupgcount == 19) {
                            // Page 1 fills only 19 slots, so groups of seven blank values are
                            // added after the last student until the header's slots are covered.
                            for (int x1 = stupgcount; x1 < 33; x1++) {
                                for (int x3 = 0; x3 < 7; x3++) {
                                    tdrow.add("");
                                }
                            }
                        }
                        // Resetting the counter makes the next student start a new page. The
                        // page's values become the single row of a JTable whose columns are
                        // tempheader, and the report reads that row by column name.
                        stupgcount = 0;
                        temprow = new Vector();
                        temprow.add(tdrow);
                        JTable dataTable = new JTable(temprow, tempheader);
                        // The whole parameter map goes to every fill, so each page receives the
                        // current header values and the shared virtualizer.
                        parameters.put("REPORT_VIRTUALIZER", swapvirtualizer);

                        try {
                            // A fill failure is printed and that page is left out. The buffers are
                            // still reset afterwards, so the following pages print normally.
                            if (mainPrint != null) {
                                transPrint = JasperFillManager.fillReport(
                                        reportFile, parameters,
                                        new JRTableModelDataSource(dataTable
                                                .getModel()));
                                List pages = transPrint.getPages();
                                for (int j = 0; j < pages.size(); j++) {
                                    mainPrint.addPage((JRPrintPage) pages
                                            .get(j));
                                }
                            } else {
                                mainPrint = JasperFillManager.fillReport(
                                        reportFile, parameters,
                                        new JRTableModelDataSource(dataTable
                                                .getModel()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tdrow = new Vector();
                        temprow = new Vector();
                    }
                }
            }

            // add leftover empty rows if any
            if (stupgcount > 0) {
                // A partial last page, such as the final 9 of 60 students, is padded with blank
                // groups after its last student and filled in the same way. When the total ends
                // exactly on a page boundary, stupgcount is 0 and nothing is filled here.
                for (int x1 = stupgcount; x1 < 33; x1++) {
                    for (int x3 = 0; x3 < 7; x3++) {
                        tdrow.add("");
                    }
                }
                temprow = new Vector();
                temprow.add(tdrow);
                JTable dataTable = new JTable(temprow, tempheader);
                parameters.put("REPORT_VIRTUALIZER", swapvirtualizer);

                try {
                    if (mainPrint != null) {
                        transPrint = JasperFillManager.fillReport(reportFile,
                                parameters, new JRTableModelDataSource(dataTable
                                        .getModel()));
                        List pages = transPrint.getPages();
                        for (int j = 0; j < pages.size(); j++) {
                            mainPrint.addPage((JRPrintPage) pages.get(j));
                        }
                    } else {
                        mainPrint = JasperFillManager.fillReport(reportFile,
                                parameters, new JRTableModelDataSource(dataTable
                                        .getModel()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // at this point, all the pages are added to the
        // mainPrint, it is time to export
        try {
            // Every page collected in mainPrint is written as one PDF to oStream, and the stream
            // is not closed here. If no page was filled, mainPrint is null and the export error is
            // only printed.
            JRPdfExporter exporterPDF = new JRPdfExporter();
            exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT,
                    mainPrint);
            exporterPDF
                    .setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
            exporterPDF.exportReport();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }// multiJasperPrint()

    // helper method to get Principal Name

    /**
     * Retrieves principal name
     *
     * @see TalveLio.misc.PCLDataLink
     * @param stschool
     *            XX school code
     * @return principal name
     */
    private static String getPrincipalName(PCLDataLink dlink, String district,
                                           String stschool, String year) {
        String principalName = "";
        // Reads the sponsor row for the given district, year and school. DISTINCT ON spschool
        // leaves at most one row.
        String sql = "select distinct on(spschool) spprinclname, spprincfname, spprincmidname, spprinctitle, spprincsuffix from sponsor "
                + "WHERE spdistrict = '"
                + sqlEsc(district)
                + "' AND SPYEAR = '"
                + sqlEsc(year)
                + "' and spschool = '" + sqlEsc(stschool) + "' ";

        try {
            if (DEBUG()) {
                System.out.println("SSSQL: " + sql);
            }

            miscLogFile.log("", _Class(), "<SPONSOR QUERY - Principal Name>"
                    + sql);
            ResultSet rs = dlink.executeQuery(sql);

            // The result of first() is not checked. With no row, each getString throws, is caught,
            // and the name stays blank.
            rs.first();
            try {
                // The parts are joined as title, first, middle, last and suffix with single
                // spaces. A null part throws on trim and is skipped by its catch; for example,
                // title X, first Y, a null middle and last Z give "X Y Z".
                principalName = principalName
                        + StringUtil.scrub(rs.getString("spprinctitle").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);

            try {
                principalName = principalName
                        + " "
                        + StringUtil.scrub(rs.getString("spprincfname").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);

            try {
                principalName = principalName
                        + " "
                        + StringUtil.scrub(rs.getString("spprincmidname")
                        .trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);

            try {
                principalName = principalName
                        + " "
                        + StringUtil.scrub(rs.getString("spprinclname").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);

            try {
                principalName = principalName
                        + " "
                        + StringUtil
                        .scrub(rs.getString("spprincsuffix").trim());
            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);

            return principalName;
        } catch (Exception e) {
            miscLogFile.logStackTrace("", _Class(), "Error: getPrincipalName()",
                    e.getStackTrace());
            return principalName;
        }
    }// getPrincipalName()

    // helper method to get school information for certificate list

    /**
     * Retrieves school information
     *
     * @see TalveLio.misc.PCLDataLink
     * @see com.belbetec.PamsDataTypes.Types.secAdd
     * @see com.belbetec.PamsDataTypes.Types.AddressRecord
     * @see java.util.HashMap
     *
     * @param sa
     *            com.belbetec.PamsDataTypes.Types.secAdd object
     * @param dlink
     *            PCLDataLink object
     * @param district
     *            XX district code
     * @param stschool
     *            XX school level code
     * @param year
     *            XX year
     * @return schoolInfo hash map containing school information
     */
    private static HashMap getSchoolInfo(secAdd sa, PCLDataLink dlink,
                                         String district, String stschool, String year) {
        HashMap schoolInfo = new HashMap();
        String principalName = "";
        // One query returns the requested school's sponsor row and the 700 school's row. Each row
        // carries the 700 sponsor's spname as distName.
        String sql = "select distinct on(spschool) spschool, spname, sppaddruuid, spprinclname, spprincfname, spprincmidname, spprinctitle, spprincsuffix, "
                + "(select distinct spname as distName "
                + " from sponsor where spdistrict = '"
                + StringUtil.scrub(district)
                + "' and spyear='"
                + StringUtil.scrub(year)
                + "' and spschool='700') as distName "
                + "from sponsor "
                + "WHERE spdistrict = '"
                + StringUtil.scrub(district)
                + "' AND SPYEAR = '"
                + StringUtil.scrub(year)
                + "' and spschool in ('"
                + StringUtil.scrub(stschool)
                + "','700') ";

        try {
            if (DEBUG()) {
                System.out.println("SSSQL: " + sql);
            }

            miscLogFile.log(sa.getUserName(), _Class(),
                    "<SPONSOR QUERY - getSchoolInfo>" + sql);

            ResultSet rs = dlink.executeQuery(sql);

            // first() followed by beforeFirst() puts the cursor before the first row, so the while
            // loop reads every returned school.
            rs.first();
            rs.beforeFirst();
            // Each school's values are stored under keys made of the school code plus a field
            // name, so the requested school and 700 never overwrite each other. When the requested
            // school is 700 itself, one row fills both sets of keys.
            while (rs.next()) {
                String spschool = StringUtil.scrub(rs.getString("spschool"));
                String schoolname = StringUtil.scrub(rs.getString("spname"));
                String distName = StringUtil.scrub(rs.getString("distName"));
                schoolInfo.put(StringUtil.scrub(spschool) + "spname",
                        schoolname);
                schoolInfo.put(StringUtil.scrub(spschool) + "distName",
                        distName);
                /* get school address */
                AddressRecord physAddressRecord = new AddressRecord();

                String formattedAddr1 = "";
                try {
                    // The physical address is fetched by sppaddruuid. On failure the error is
                    // logged and that school has no addistrict, adsubdistrict or adprovince keys,
                    // so getData reads blanks for them.
                    physAddressRecord = getAddressData.getAddressRecord(sa,
                            dlink, rs.getString("sppaddruuid"));
                    String addistrict = physAddressRecord.getAddistrict();
                    schoolInfo.put(StringUtil.scrub(spschool) + "addistrict",
                            addistrict);
                    String adsubdistrict = physAddressRecord.getAdsubdistrict();
                    schoolInfo.put(
                            StringUtil.scrub(spschool) + "adsubdistrict",
                            adsubdistrict);
                    String adprovince = physAddressRecord.getAdprovincestate();
                    schoolInfo.put(StringUtil.scrub(spschool) + "adprovince",
                            adprovince);
                } catch (Exception e) {
                    miscLogFile
                            .logStackTrace(sa.getUserName(),
                                    "<thaiListofCertificateStudentsLogic>",
                                    "Error: getSchoolName()-Sponsor Physical Address ",
                                    e.getStackTrace());
                }

                /* get school address END */

                try {
                    // The principal name parts are joined with spaces, skipping any that throw, as
                    // in getPrincipalName, and stored under the school's principalName key.
                    principalName = principalName
                            + StringUtil.scrub(rs.getString("spprinctitle")
                            .trim());
                } catch (Exception e) {
                }
                principalName = StringUtil.scrub(principalName);

                try {
                    principalName = principalName
                            + " "
                            + StringUtil.scrub(rs.getString("spprincfname")
                            .trim());
                } catch (Exception e) {
                }
                principalName = StringUtil.scrub(principalName);

                try {
                    principalName = principalName
                            + " "
                            + StringUtil.scrub(rs.getString("spprincmidname")
                            .trim());
                } catch (Exception e) {
                }
                principalName = StringUtil.scrub(principalName);

                try {
                    principalName = principalName
                            + " "
                            + StringUtil.scrub(rs.getString("spprinclname")
                            .trim());
                } catch (Exception e) {
                }
                principalName = StringUtil.scrub(principalName);

                try {
                    principalName = principalName
                            + " "
                            + StringUtil.scrub(rs.getString("spprincsuffix")
                            .trim());
                } catch (Exception e) {
                }
                principalName = StringUtil.scrub(principalName);
                schoolInfo.put(StringUtil.scrub(spschool) + "principalName",
                        principalName);
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(),
                    "Error: getSchoolInfo()", e.getStackTrace());
        }
        return schoolInfo;
    }// getSchoolInfo()

    /**
     * Gets start, end, grad dates from calendar for school
     *
     * @see TalveLio.misc.PCLCheckParam
     * @see TalveLio.misc.PCLDataLink
     * @see java.util.HashMap
     *
     * @param dlink
     *            PCLDataLink object
     * @param district
     *            XX district code
     * @param year
     *            XX
     * @return caldates hashmap containing start/end dates for school calendar
     */
    private static HashMap get_cal_dates(PCLDataLink dlink, String district,
                                         String year) {
        // The synewgradelevel setting widens the calendar filter. When it is true, calendars whose
        // clgrades text matches 153 or 163 through PostgreSQL's ~ operator are kept as well as
        // those with clgr12 = Y; otherwise only clgr12 = Y is kept.
        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        boolean newgradelevel = Boolean.valueOf(checkParam.checkParam(district,
                "System", "synewgradelevel"));
        HashMap caldates = new HashMap();

        String sql = "SELECT "
                + "clgraduation, "
                + "clstart, "
                + "clend, "
                + "clschool "
                + "from calendar "
                + "where cldistrict ='"
                + sqlEsc(district)
                + "'"
                + " and clyear ='"
                + sqlEsc(year)
                + "'"
                + " and cltype = '10' ";
        if (newgradelevel) {
            sql = sql + "and (clgrades ~'153' or clgrades ~'163' or clgr12 = 'Y') ";
        } else {
            sql = sql + "and clgr12 = 'Y'";
        }

        try {
            miscLogFile
                    .log("",
                            "thaiListofCertificateStudentsLogic",
                            "<thaiListofCertificateStudentsLogic> get_cal_dates Query: "
                                    + sql);
            String clschool = "";
            String sdateS = "";
            String edateS = "";
            String graddate = "";

            ResultSet rs = dlink.executeQuery(sql, false);

            // get results and leave as strings instead of converting to date
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    clschool = StringUtil.scrub(rs.getString("clschool"));
                    graddate = StringUtil.scrub(rs.getString("clgraduation"));
                    sdateS = StringUtil.scrub(rs.getString("clstart"));
                    edateS = StringUtil.scrub(rs.getString("clend"));

                    // Each calendar row writes START and END keys made from the year, district and
                    // school; for example, year 1415, district 01 and school 101 give
                    // "START141501101". The school code alone maps to its graduation date, and a
                    // later row for the same school overwrites an earlier one.
                    caldates.put("START" + year + district + clschool, sdateS);
                    caldates.put("END" + year + district + clschool, edateS);
                    caldates.put(clschool, graddate);
                }
            }
        } catch (Exception e) {
            // A query failure is logged, and whatever dates were read before the failure are still
            // returned.
            miscLogFile.logStackTrace("", "thaiListofCertificateStudentsLogic",
                    "Error: get_cal_dates)", e.getStackTrace());
        }

        return caldates;
    }// get_cal_dates()

    /**
     * Converts conventional numbers to Thai numbers
     *
     * @see com.belbetec.PamsDataTypes.Types.secAdd
     * @param oldnumbers
     *            String
     * @param sa
     *            secAdd
     *
     * @return the string with its digits converted to Thai numbers
     */
    private static String convertToThaiNumbers(String oldnumbers, secAdd sa) {
        // Each character is checked on its own. The digits 0 to 9 are replaced in order by the ten
        // escapes listed below, and any other character is copied unchanged, so "A12" keeps A and
        // replaces 1 and 2. Empty input returns empty. A null input throws on length(), is logged
        // against the user and returns empty.
        String nstring = ""; // new converted number string
        try {
            if (oldnumbers.length() > 0) {
                for (int a = 0; a < oldnumbers.length(); a++) {
                    if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("0")) {
                        nstring = nstring + "\u0e50";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase(
                            "1")) {
                        nstring = nstring + "\u0e51";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase(
                            "2")) {
                        nstring = nstring + "\u0e52";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase(
                            "3")) {
                        nstring = nstring + "\u0e53";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase(
                            "4")) {
                        nstring = nstring + "\u0e54";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase(
                            "5")) {
                        nstring = nstring + "\u0e55";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase(
                            "6")) {
                        nstring = nstring + "\u0e56";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase(
                            "7")) {
                        nstring = nstring + "\u0e57";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase(
                            "8")) {
                        nstring = nstring + "\u0e58";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase(
                            "9")) {
                        nstring = nstring + "\u0e59";
                    } else {
                        nstring = nstring + oldnumbers.substring(a, a + 1);
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), _Class(),
                    "Error: convertToThaiNumbers() " + e.getMessage() + "  "
                            + e.getCause());
        }
        return nstring;
    }// convertToThaiNumbers()

}// end thaiListofCertificateStudentsLogic
