/*
 * Builds the data table for a Thai transcript listing report and turns it into a PDF with
 * JasperReports. getData selects one year's students at a given transcript level. For each student
 * it builds one row from the student record, parent names, assessment results, GPAX, credit totals
 * from thaiTWLogic, a graduation date and semester, Thai-formatted dates and running page
 * counters. It returns the table and also stores it in the caller's parameter map under "table".
 * multiJasperPrint later reads that entry, folds each run of 24 rows into one wide row with
 * numbered columns, fills the compiled report once per run, and joins the pages into a single
 * print that it exports to the output stream. Helper methods resolve term dates, calendar dates,
 * the sponsor school's name and principal, and the graduation date, running their queries as
 * prepared statements.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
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
 * Every method is static, and the only class-level state is the DEBUG flag, so each call works
 * only on the connection, link and maps passed to it.
 */
public class thaiMOE3ReportLogic {

    /**
     * Read only through DEBUG(); when true, getGradDate, get_700_grad_date, getSchoolName and
     * getPrincipalName print their queries or parsed date parts to standard output.
     */
    private static boolean DEBUG = false;
    
    /**
     * Reads transType, district, year and school from param, using an empty string for any key
     * that is missing. It returns the finished table and also puts it into param under "table", so
     * the caller's map is changed both by the removal below and by that write. An exception that
     * is not caught inside the student loop is logged and ends the loop; the header is still set,
     * so the caller gets the rows built up to that point.
     */
    public static PamsData getData(Connection conn, HashMap param, secAdd sa) {

        String country = "";
        try {
            // Drops any dlink entry, so it is neither copied into paramx below nor left in the map
            // that later carries the table to multiJasperPrint.
            param.remove("dlink");
        } catch (Exception e) {

        }

        try {
            country = sa.getCountry();
        } catch (Exception e) {
        }
        // This link is shared by the sponsor, principal, term-date and graduation-date helpers
        // called below. getAcademicStanding and getGpaxData are given conn instead and wrap it in
        // links of their own.
        PCLDataLink dlink = new PCLDataLink(conn); //utilize one object for connection

        /*
         *   This method creates a PamsData Object from database to be passed to Jasper.
         */
        PamsData pd = new PamsData();
        
        String EMPTY_STRING = "";
        String school = "";
        String sidno = "";
        String district = "";
        String year = "";
        String asofdate = "";
        String transType = "";
        boolean newaddress = false;
        
        try {
            // A value that is not a String throws on the cast, and the catch leaves the level
            // empty.
            transType = StringUtil.scrub((String) param.get("transType"));

        } catch (Exception e) {
            transType = EMPTY_STRING;
        }
        try {
            // toString on a missing key throws NullPointerException, which the catch turns into an
            // empty district; year and school below follow the same pattern.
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

        // Reduces the level to its two-digit code, so a label such as "02 Lower Secondary" and a
        // bare "02" both become "02". Any other value passes through unchanged into every query
        // and lookup below.
        if (transType.contains("01 Primary") || transType.equals("01")) {
            transType = "01";
        } else if (transType.contains("02 Lower Secondary") || transType.equals("02")) {
            transType = "02";
        } else if (transType.contains("03 Upper Secondary") || transType.equals("03")) {
            transType = "03";
        }

        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        newaddress = Boolean.valueOf(checkParam.checkParam(district, "System", "syaddress"));

        // Thai Academic Standings Assessment and GPAX
        String coreselectCourses = "";
        String coreCourses = "";
        String selectiveCourses = "";
        String activityCourses = "";
        String readingCourses = "";
        double communityService = 0.0;
        String desiredCharcteristics = "";

        String coreCoursesA = "";
        String selectiveCoursesA = "";
        String readingCoursesA = "";
        String desiredCharcteristicsA = "";
        String activityCoursesA = "";

        String coreCoursesB = "";
        String selectiveCoursesB = "";
        String readingCoursesB = "";
        String desiredCharcteristicsB = "";
        String activityCoursesB = "";

        String coreCoursesC = "";
        String selectiveCoursesC = "";

        double totalCreditsEnrolled = 0.0d;
        double totalCreditsEarned = 0.0d;
        double gpaxfinal = 0.0;

        String reportcreator = "";
        HashMap creditHM = null;
        // Finds the signed-in staff member's name by joining personalinfo to adminpass on the
        // person id, and requires both the staff id and the user name taken from sa to match.
        String creatorsql = "select distinct pelastname, pefirstname, pemiddlename, pegensuffix, petitle"
                + " from adminpass, personalinfo "
                + " where pesid = adid"
                + " and pesid = ? and aduser = ? ";
        try {
            miscLogFile.log(sa.getUserName(), _Class(), "<getData - get report creator name>" + creatorsql);
            PreparedStatement cpstmt = dlink.prepareStatement(creatorsql, false);
            cpstmt.setString(1, "" + sa.getStaffID());
            cpstmt.setString(2, "" + sa.getUserName());
            ResultSet rs = cpstmt.executeQuery();
            // first() tests whether any row exists and beforeFirst() rewinds before the loop; when
            // several rows match, the loop keeps the name from the last one.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String pelastname = TalveLio.misc.StringUtil.scrub(rs.getString("pelastname"));
                    String pefirstname = TalveLio.misc.StringUtil.scrub(rs.getString("pefirstname"));
                    String pemiddlename = TalveLio.misc.StringUtil.scrub(rs.getString("pemiddlename"));
                    String pegensuffix = TalveLio.misc.StringUtil.scrub(rs.getString("pegensuffix"));
                    String petitle = TalveLio.misc.StringUtil.scrub(rs.getString("petitle"));

                    // The name is built as title, first, middle, last and suffix in that order,
                    // joined with single spaces, and the running string is scrubbed again after
                    // each join.
                    reportcreator = TalveLio.misc.StringUtil.scrub(petitle);
                    reportcreator = TalveLio.misc.StringUtil.scrub(reportcreator + " " + TalveLio.misc.StringUtil.scrub(pefirstname));
                    reportcreator = TalveLio.misc.StringUtil.scrub(reportcreator + " " + TalveLio.misc.StringUtil.scrub(pemiddlename));
                    reportcreator = TalveLio.misc.StringUtil.scrub(reportcreator + " " + TalveLio.misc.StringUtil.scrub(pelastname));
                    reportcreator = TalveLio.misc.StringUtil.scrub(reportcreator + " " + TalveLio.misc.StringUtil.scrub(pegensuffix));
                }

            } else {
                reportcreator = "";
            }
        } catch (Exception e) {
            reportcreator = "";
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", e.getStackTrace());
        }

        // Builds a comma list of retention fail codes from the fail_code list. Each entry is read
        // as a code, a space, then a word, and only entries whose second word is "Retained"
        // contribute their code; for example, entries "R1 Retained" and "F2 Failed" give "R1,".
        manReader mr = new manReader(dlink);
        Vector fcodes = mr.getVector("fail_code");
        String retainedList = "";
        for (int a = 0; a < fcodes.size(); a++) {
            String fcode = TalveLio.misc.StringUtil.scrub((String) fcodes.elementAt(a));
            if (!fcode.equals("")) {
                String[] fcodeA = fcode.split(" ");
                if (fcodeA[1].equalsIgnoreCase("Retained")) {
                    retainedList = retainedList + fcodeA[0] + ",";
                }
            }
        }
        // Removes the final comma, so "R1,R2," becomes "R1,R2". When no code qualifies the list
        // stays empty, and the fail-code test in getGradDate can then never match.
        retainedList = retainedList.trim();
        if (retainedList.length() > 0) {
            retainedList = retainedList.substring(0, (retainedList.length() - 1));
        }

        // 1. SELECT SPONSOR INFORMATION (SCHOOL)
        Vector sponsorInfo = getSchoolName(sa, dlink, district, school, year);
        // Comes from a separate sponsor query and is an empty string when that query finds nothing
        // or fails.
        String principalname = getPrincipalName(sa, dlink, district, school, year);

        //Create AddressRecord Object
        AddressRecord physAddressRecord = new AddressRecord();
        String formattedAddr1 = "";

        //Set school name
        String schname = StringUtil.scrub(sponsorInfo.elementAt(0).toString());
        // schname comes from element 0 of the sponsor vector. When no sponsor row matches,
        // getSchoolName skips every column and returns only the empty formatted address, so
        // schname becomes empty and the address lookup below falls into its catch.
        String schSubDistrict = "";
        String schDistrict = "";
        String schProvince = "";

        // The sponsor vector is positional: name, city, state, zip, address line, two phones, the
        // district-level sponsor name, the address uuid and the formatted address. If the lookup
        // by the uuid at index 8 fails, physAddressRecord stays the empty record created above.
        try {
            //Set Physical address.  
            physAddressRecord = getAddressData.getAddressRecord(sa, dlink, sponsorInfo.elementAt(8).toString());
            formattedAddr1 = physAddressRecord.getFormattedAddress().replace("\n", " ");

        } catch (Exception e) {
            //Manually Set School Address.
            if (sponsorInfo.size() > 4) {
                // The fallback joins the address line, city, state and zip from indexes 4, 1, 2
                // and 3, and is only tried when the vector has more than four elements.
                formattedAddr1 = StringUtil.scrub((String) sponsorInfo.elementAt(4)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(1)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(2)) + " " + StringUtil.scrub((String) sponsorInfo.elementAt(3));
            }

            miscLogFile.logStackTrace(sa.getUserName(), "<thaiMOE3ReportLogic>", "Error: getData()-Sponsor Physical Address ", e.getStackTrace());
        }
        // Read after the try so they are set on both paths; after a failed lookup they come from
        // the empty record created above.
        schSubDistrict = StringUtil.scrub(physAddressRecord.getAdsubdistrict());
        schDistrict = StringUtil.scrub(physAddressRecord.getAddistrict());
        schProvince = StringUtil.scrub(physAddressRecord.getAdprovincestate());

        // Builds a map from province code to description using the states list, so that the
        // province code on the school's address record can be shown by name.
        Vector provincelist = mr.getVector("states");
        HashMap provinceHM = new HashMap();
        for (int e = 0; e < provincelist.size(); e++) {
            String provincelineS = TalveLio.misc.StringUtil.scrub(provincelist.elementAt(e).toString());
            
            if (!provincelineS.equals("")) {
               
                
                // The code is the text before the first space. temp then drops the first word and
                // then the next one, and the description is the following word, or all of what is
                // left when no further space exists. Traced: "10 A B C" gives code "10", temp "B
                // C" and description "B"; "10 A B" gives "B"; "10 A" gives "A".
                String codeS=provincelineS.substring(0,provincelineS.indexOf(" ", 0)).trim();
                int tempndx = provincelineS.indexOf(" ") + 1;
                String temp="";
                 try{
                     temp = StringUtil.scrub(provincelineS.substring(tempndx));
                     
                 }catch(Exception e9){ temp=StringUtil.scrub(provincelineS); }
                 
                 
                 try{
                     
                     tempndx = temp.indexOf(" ", 0) + 1;
                     temp = StringUtil.scrub(temp.substring(tempndx));
                     
                 }catch(Exception e1){}
                 
                String descS = "";
                try{
                    descS = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
             
                }catch(Exception e7){ descS=StringUtil.scrub(temp); }
                provinceHM.put(codeS, descS);
            }
        }
        // Replaces the address record's province code with its mapped description; when the mapped
        // text scrubs to empty, the fixed default name below is used instead.
        schProvince=(String)provinceHM.get(schProvince);
        if(StringUtil.scrub(schProvince).equals(""))
        {
            schProvince="คลอกรุงเทพมหานคร";
        }

        String fatherfullname = "";
        String stftitle = "";
        String stffname = "";
        String stfmidname = "";
        String stflname = "";
        String stfsuffix = "";

        String motherfullname = "";
        String stmtitle = "";
        String stmfname = "";
        String stmmidname = "";
        String stmlname = "";
        String stmsuffix = "";

        String budyear = "";
        String monthday = "";
        String stualiastitle = "";
        String ststutitle = "";
        String stutitlefname = "";
        String stfname = "";

        String stgraduationdate = "";
        String stgrade = "";
        int pageno = 0;
        int orderno = 0;
        int stupgcount = 0;
        String pageno2 = "";
        String stschool = "";
        String stfcode = "";
        String stlcode = "";
        String stldate = "";
        String styear = "";
        // The same fixed text goes into every row's doename column, whatever district or school
        // was requested.
        String doename = "ประถมศึกษา กรุงเทพมหานคร";
        // Declared outside the student loop and only overwritten when a graduation date falls
        // inside term 1 or term 2, so a row whose date fits neither range keeps the value left by
        // the previous student, starting from "2".
        String graduatedSemester = "2";

        HashMap temp = new HashMap();
        HashMap semstersHMap = new HashMap();

        try {
            // The term map's single row holds one HashMap keyed by F1, T1, F2 or T2 followed by
            // year, school and grade. If loading fails, semstersHMap stays empty and every term
            // bound below remains at the current time.
            PamsData semesterPD = getTermDatesAndTypeHM(year, district, school, dlink, true);
            if (semesterPD != null && semesterPD.first()) {

                semstersHMap = (HashMap) semesterPD.getObjectRow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A copy, so the per-student keys written for the credit lookup never reach the caller's
        // param map.
        HashMap paramx = new HashMap();
        paramx.putAll(param);
        Vector sqlParams = new Vector(1, 1);
        // Selects one row per transcript-number record of the requested level joined to its
        // student. Three scalar subqueries repeat the school, year, district and level filters to
        // count all, male and female students. sqlParams collects bind values in exactly the order
        // the question marks appear: five per subquery, then the main filters. A new condition
        // needs its value inserted at the matching position.
        String sql = "select stlname, stfname, stmidname, stsuffix, ststutitle, stsidno, stschool, styear, stgrade, stgender, stethnic, stssn, stlcode, stgraduationdate, stldate, tntype, tnlevel, tnset, tntranscript, tncertificate ";
        sql += ", stftitle, stffname, stfmidname, stflname, stfsuffix, stmtitle, stmfname, stmmidname, stmlname, stmsuffix ";
        sql += " ,(select count(1) from stu0001, thtransnumbers where stschool = ? and styear = ? and stdistrict = ? ";
        sql += " and tnsidno = stsidno and tndistrict = stdistrict and tndistrict = ? and tnlevel = ? ";
        sql += ") as numstudents ";
        sqlParams.addElement(school);
        sqlParams.addElement(year);
        sqlParams.addElement(district);
        sqlParams.addElement(district);
        sqlParams.addElement(transType);
        sql += " ,(select count(1) from stu0001, thtransnumbers where stschool = ? and styear = ? and stdistrict = ? and stgender = 'M' ";
        sql += " and tnsidno = stsidno and tndistrict = stdistrict and tndistrict = ? and tnlevel = ? ";
        sql += ") as nummalestudents ";
        sqlParams.addElement(school);
        sqlParams.addElement(year);
        sqlParams.addElement(district);
        sqlParams.addElement(district);
        sqlParams.addElement(transType);
        sql += " ,(select count(1) from stu0001, thtransnumbers where stschool = ? and styear = ? and stdistrict = ? and stgender = 'F' ";
        sql += " and tnsidno = stsidno and tndistrict = stdistrict and tndistrict = ? and tnlevel = ? ";
        sql += ") as numfemalestudents ";
        sqlParams.addElement(school);
        sqlParams.addElement(year);
        sqlParams.addElement(district);
        sqlParams.addElement(district);
        sqlParams.addElement(transType);
        sql += " from stu0001, thtransnumbers  where styear = ? and stdistrict = ? ";
        sql += " and tnsidno = stsidno and tndistrict = stdistrict and tnlevel = ? ";
        sqlParams.addElement(year);
        sqlParams.addElement(district);
        sqlParams.addElement(transType);

        // The school filter is added only when a school was given, and a literal "''" counts as
        // empty. Without it the listing spans every school in the district, while the three counts
        // still bind the given school value.
        if (!school.equals("''") && !school.equals("")) {
            sql += " and stschool = ? ";
            sqlParams.addElement(school);

        }

        // Ordering by student id fixes orderno and the page counters, because both are assigned in
        // row order.
        sql += " order by stsidno";

        // Column names come from the result metadata in select order, followed by the computed
        // names appended below. multiJasperPrint reads cells back by these names, so every row
        // must add its values in exactly this order.
        Vector headerV = new Vector(1, 1);
        try {
            System.out.println(sql);
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            for (int p = 0; p < sqlParams.size(); p++) {
                pstmt.setString(p + 1, (String) sqlParams.elementAt(p));
            }
            ResultSet rs = pstmt.executeQuery();
            // Metadata is read only when at least one row exists; with no students the header
            // holds only the 36 computed names and the table has no rows.
            if (rs.first()) {

                for (int a = 0; a < rs.getMetaData().getColumnCount(); a++) {

                    headerV.addElement(rs.getMetaData().getColumnName(a + 1));

                }

            }

            // These 36 names cover, in order, the values appended to rowV after the database
            // columns; each add further down must keep the same order and count.
            headerV.addElement("district");
            headerV.addElement("subdistrict");
            headerV.addElement("province");

            headerV.addElement("schoolname");
            headerV.addElement("school");
            headerV.addElement("schyear");
            headerV.addElement("fathername");
            headerV.addElement("mothername");
            headerV.addElement("fundamentalresults");

            headerV.addElement("readingresults");
            headerV.addElement("desiredcharacteristicsresults");
            headerV.addElement("activitiesresults");
            headerV.addElement("creditsenrolledearned");
            headerV.addElement("gpax");

            headerV.addElement("monthday");
            headerV.addElement("budyear");
            headerV.addElement("doename");
            headerV.addElement("remarks");
            headerV.addElement("reportcreator");

            headerV.addElement("reportreviewer");
            headerV.addElement("reporteditor");
            headerV.addElement("registrar");
            headerV.addElement("graduationapproval");
            headerV.addElement("authorizername");

            headerV.addElement("authorizertitle");
            headerV.addElement("authorizationdate");
            headerV.addElement("graduatedsemester");
            headerV.addElement("graduatedyear");
            headerV.addElement("principalname");

            headerV.addElement("pageno");
            headerV.addElement("pageno2");
            headerV.addElement("orderno");
            headerV.addElement("currday");
            headerV.addElement("currmonth");

            headerV.addElement("curryear");
            headerV.addElement("stutitlefname");

            rs.beforeFirst();

            // Per-student locals are cleared first so that a column missing from this row cannot
            // carry a value over from the previous student.
            while (rs.next()) {
                motherfullname = "";
                fatherfullname = "";
                stualiastitle = "";
                ststutitle = "";
                stutitlefname = "";
                stfname = "";
                stgraduationdate = "";
                budyear = "";
                monthday = "";
                stfcode = "";
                stlcode = "";
                stldate = "";
                styear = "";
                stgrade = "";
                Vector rowV = new Vector(1, 1);
                for (int a = 0; a < rs.getMetaData().getColumnCount(); a++) {
                    // Each column is fetched as text, scrubbed and trimmed. data is what goes into
                    // the row, while the column checks below also copy selected values into named
                    // locals for later use.
                    String data = TalveLio.misc.StringUtil.scrub(rs.getString(a + 1));

                    data = (data == null) ? "" : data.trim();

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stsidno")) {
                            sidno = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stftitle")) {
                            stftitle = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stffname")) {
                            stffname = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stfmidname")) {
                            stfmidname = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stflname")) {
                            stflname = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stfsuffix")) {
                            stfsuffix = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stmtitle")) {
                            stmtitle = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stmfname")) {
                            stmfname = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stmmidname")) {
                            stmmidname = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stmlname")) {
                            stmlname = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stmsuffix")) {
                            stmsuffix = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("ststutitle")) {
                            ststutitle = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("staliastitle")) {
                            stualiastitle = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stfname")) {
                            stfname = StringUtil.scrub(data);
                        }

                        // The last name is stored in the row with a leading space; this changes
                        // the cell itself, not just a local copy.
                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stlname")) {
                            data =  " " + StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stgraduationdate")) {
                            stgraduationdate = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stschool")) {
                            stschool = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stfcode")) {
                            stfcode = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stlcode")) {
                            stlcode = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stldate")) {
                            stldate = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("styear")) {
                            styear = StringUtil.scrub(data);
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("stgrade")) {
                            stgrade = StringUtil.scrub(data);
                        }

                        // tntype and tnlevel cells are replaced by English labels for the codes 01
                        // to 03; any other code stays as stored.
                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("tntype")) {

                            String tntype = StringUtil.scrub(data);

                            if (tntype.equals("01")) {
                                data = "Unofficial";

                            } else if (tntype.equals("02")) {
                                data = "Official";

                            } else if (tntype.equals("03")) {
                                data = "English";

                            }
                        }

                        if (rs.getMetaData().getColumnName(a + 1).equalsIgnoreCase("tnlevel")) {
                            String tnlevel = StringUtil.scrub(data);

                            if (tnlevel.equals("01")) {
                                data = "Primary";
                            } else if (tnlevel.equals("02")) {
                                data = "Lower Secondary";
                            } else if (tnlevel.equals("03")) {
                                data = "Upper Secondary";
                            }

                        }

                        rowV.addElement(data);
                }

                // Credits earned and credits enrolled
                paramx.put("printTable", "single");
                // The thaiTWLogic credit lookup gets the caller's parameters plus these
                // per-student keys. The same paramx map is reused for every student, so each
                // iteration overwrites the previous sidno, and the level and language keys are set
                // the same way each time.
                paramx.put("showCurGrade", false);
                paramx.put("sidno", sidno);
                paramx.put("transType", transType);
                paramx.put("year", year);
                paramx.put("district", district);
                paramx.put("reclangcodeS", "th");
                creditHM = thaiTWLogic.getCreditsPossibleEarned(conn, paramx, sa);
                // A missing key leaves the previous student's total in place, while an empty or
                // unparsable value becomes 0.0; for example "72.5" parses to 72.5 and "" gives
                // 0.0.
                if (creditHM.containsKey("totalCreditsEnrolled")) {
                    try {

                        String CuP = StringUtil.scrub((String) creditHM.get("totalCreditsEnrolled"));
                        totalCreditsEnrolled = 0.0d;
                        if (!CuP.equals("")) {
                            totalCreditsEnrolled = Double.parseDouble(CuP);
                        } else {
                            totalCreditsEnrolled = 0.0d;
                        }
                    } catch (Exception ed3) {
                        totalCreditsEnrolled = 0.0d;

                    }
                }
                if (creditHM.containsKey("totalCreditsEarned")) {

                    try {


                        String CuE = StringUtil.scrub((String) creditHM.get("totalCreditsEarned"));

                        if (!CuE.equals("")) {
                            totalCreditsEarned = Double.parseDouble(CuE);
                        } else {
                            totalCreditsEarned = 0.0d;
                        }

                    } catch (Exception ed3) {
                        totalCreditsEarned = 0.0d;
                    }

                }

                // Page numbering

                if (pageno % 2 == 0) {

                    // pageno2 is taken from pageno before this row's increment, so it is empty
                    // while pageno is zero or odd, and otherwise repeats the current even page
                    // number.
                    if (pageno == 0) {

                        pageno2 = "";
                    } else {
                        pageno2 = "" + pageno;
                    }

                    if (stupgcount == 14 || stupgcount == 0) {
                        
                        stupgcount = 0;
                        pageno++;

                    }

                } else if (pageno % 2 != 0) {
                    pageno2 = "";

                    if (stupgcount == 10) {
                        stupgcount = 0;
                        pageno++;

                    }



                }

                // The branches above give odd pages 10 rows and even pages 14: rows 1 to 10 get
                // page 1, rows 11 to 24 page 2, rows 25 to 34 page 3, and rows 35 to 48 page 4.
                // Each odd and even pair therefore holds 24 rows, matching the group size in
                // multiJasperPrint. orderno runs across the whole listing and never resets.
                orderno++;

                stupgcount++;



                //Full name:
                fatherfullname = " "+  StringUtil.scrub((StringUtil.scrub(stftitle) + StringUtil.scrub(stffname) + " " + StringUtil.scrub(stfmidname) + " " + StringUtil.scrub(stflname) + " " + StringUtil.scrub(stfsuffix)));
                // Father and mother names are built the same way: the title is joined to the first
                // name with no space, then middle name, last name and suffix are added with single
                // spaces, and a leading space is added before the whole.
                motherfullname = " "+  StringUtil.scrub((StringUtil.scrub(stmtitle) + StringUtil.scrub(stmfname) + " " + StringUtil.scrub(stmmidname) + " " + StringUtil.scrub(stmlname) + " " + StringUtil.scrub(stmsuffix)));
                // The student's title and first name are joined with a space, and the result also
                // gets a leading space.
                stutitlefname = " "+ StringUtil.scrub((StringUtil.scrub(ststutitle) + " " + (StringUtil.scrub(stfname)) ));
                
                // These eight values match the first eight computed header names: district,
                // subdistrict, province, schoolname, school, schyear, fathername and mothername.
                rowV.add(schDistrict);
                rowV.add(schSubDistrict);
                rowV.add(schProvince);
                rowV.add(schname);
                rowV.add(school);
                rowV.add( StringUtil.scrub(getThaiYear(sa, year)));
                rowV.add(fatherfullname);
                rowV.add(motherfullname);

                // Academic standing results
                HashMap acparam = new HashMap();
                // The same map is given to getAcademicStanding and getGpaxData, and each helper
                // reduces transType to 01, 02 or 03 by itself.
                acparam.put("transType", transType);
                acparam.put("district", district);
                acparam.put("sidno", sidno);

                // The result has at most one row, read by the header labels getAcademicStanding
                // chose for the level. A student with no scores gets one row of empty strings,
                // which clears these fields. A failed query gives no rows, so the fields keep the
                // previous student's values, because they are declared outside the loop.
                PamsData academicstandingPD = getAcademicStanding(conn,acparam,sa);
                if(academicstandingPD != null)
                {
                   try {
                        academicstandingPD.beforeFirst();
                        while(academicstandingPD.next())
                        {
                            if(transType.contains("01 Primary") || transType.equals("01"))
                            {
                               coreCourses=academicstandingPD.getString("2.1A");
                               readingCourses=academicstandingPD.getString("2.2A");
                               desiredCharcteristics=academicstandingPD.getString("2.3A");
                               activityCourses=academicstandingPD.getString("2.4A");
                            }
                            else
                            {
                               coreCourses=academicstandingPD.getString("26.1B"); 
                               selectiveCourses=academicstandingPD.getString("26.1B(1)");
                               readingCourses=academicstandingPD.getString("26.2A");
                               desiredCharcteristics=academicstandingPD.getString("26.3A");
                               activityCourses=academicstandingPD.getString("26.4A");

                            }  
                        }
                   }catch(Exception easpd) {
                       easpd.printStackTrace();
                   }
                }
               
                // fundamentalresults receives coreCourses, followed by the reading,
                // desired-characteristics and activity results in header order.
                rowV.add(coreCourses);
                rowV.add(readingCourses);
                rowV.add(desiredCharcteristics);
                rowV.add(activityCourses);

                // Computing GPAX
                String OnetAgpaxfinal="";
                // Formats with at most two decimals and no trailing zeros, using DecimalFormat's
                // default half-even rounding: 3.456 gives "3.46", 80.0 gives "80" and 123.4 gives
                // "123.4".
                DecimalFormat df = new DecimalFormat("##.##");
                PamsData gpaxPD=getGpaxData(conn,acparam,sa);
                if(gpaxPD != null)
                {
                   try {
                        gpaxPD.beforeFirst();
                        while(gpaxPD.next())
                        {
                             // thgpaxfinal must come back as a Double; any other type throws on
                             // the cast, and the printed exception leaves the formatted GPAX
                             // empty. When several rows exist, the last row's value is the one
                             // kept.
                             OnetAgpaxfinal=df.format((Double) gpaxPD.getObject("thgpaxfinal"));
                             gpaxfinal=(Double) gpaxPD.getObject("thgpaxfinal");
                        }
                   }catch(Exception egpax) {
                       egpax.printStackTrace();
                   }
                }
                String creditsenrolled="";
                try {
                      creditsenrolled = df.format(totalCreditsEnrolled);
                } catch (Exception edf) {
                      creditsenrolled="0";
                }
                String creditsearned="";
                try {
                      creditsearned = df.format(totalCreditsEarned);
                } catch (Exception edf) {
                      creditsearned="0";
                }
                // Shown as enrolled/earned, for example 80.5 enrolled and 76 earned give
                // "80.5/76".
                rowV.add(creditsenrolled + "/" + creditsearned);
                rowV.add(OnetAgpaxfinal);

                // Graduation date and graduated semester
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                // Term-map values are parsed as yyyy-MM-dd. The keys combine F1, T1, F2 or T2 with
                // the student's styear, stschool and stgrade exactly as stored, so a range is
                // found only when the grade text equals the grade suffix written by
                // getTermDatesAndTypeHM.
                String gradDate = "";
                String graddate = "";
                
                String semfrom1 = "F1"+styear+stschool+stgrade;
                String semto1 = "T1"+styear+stschool+stgrade;
                String semfrom2 = "F2"+styear+stschool+stgrade;
                String semto2 = "T2"+styear+stschool+stgrade;
                Date sem1from = new Date();
                Date sem1to = new Date();
                Date sem2from = new Date();
                Date sem2to = new Date();
                // Any term bound that is missing or empty in the map stays at the current time set
                // just above.
                if(semstersHMap.containsKey(semfrom1))
                {
                    String term1fromdateS=StringUtil.scrub((String) semstersHMap.get(semfrom1));
                    if (!term1fromdateS.equals("")) {
                        sem1from = sdf.parse(term1fromdateS);
                    } 
                }
                 
                if(semstersHMap.containsKey(semto1))
                {
                    String term1todateS=StringUtil.scrub((String) semstersHMap.get(semto1));
                     if (!term1todateS.equals("")) {
                        sem1to = sdf.parse(term1todateS);
                    } 
                }
                if(semstersHMap.containsKey(semfrom2))
                {
                    String term2fromdateS=StringUtil.scrub((String) semstersHMap.get(semfrom2));
                    if (!term2fromdateS.equals("")) {
                        sem2from = sdf.parse(term2fromdateS);
                    }
                }
                    
                if(semstersHMap.containsKey(semto2))
                {
                    String term2todateS=StringUtil.scrub((String) semstersHMap.get(semto2));
                    if (!term2todateS.equals("")) {
                      sem2to = sdf.parse(term2todateS);
                    }
                }
               
                try {

                    // getGradDate returns MMddyyyy or an empty string. Parsing an empty result
                    // throws, so gradDate stays empty, the semester is not recalculated, and the
                    // exception is logged.
                    gradDate = getGradDate(sa, dlink, stfcode, stlcode, stldate, stgraduationdate, district, stschool, styear, sidno, retainedList);
                    SimpleDateFormat s = new SimpleDateFormat("MMddyyyy");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
                    Date tempDate = s.parse(gradDate);
                    gradDate = sdf2.format(tempDate);
                    // The range checks are inclusive at both ends, and term 1 is tested first, so
                    // overlapping ranges resolve to "1". For example, a graduation on 03/15/2020
                    // with term 2 running from 2019-12-31 to 2020-06-01 gives "2".
                    if(tempDate.compareTo(sem1from)>=0 && tempDate.compareTo(sem1to)<=0)
                    { graduatedSemester = "1"; }
                    else if(tempDate.compareTo(sem2from)>=0 && tempDate.compareTo(sem2to)<=0)
                    { graduatedSemester = "2"; }
                    
                } catch (Exception e) {

                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception getData() getting Grad date", e.getStackTrace());
                }

                try {
                    // The Thai long date is split at its last space: the final word becomes
                    // budyear and everything before it becomes monthday. With an empty graduation
                    // date, lastIndexOf gives -1, substring throws into the empty catch, and both
                    // stay empty.
                    graddate = getFormatDateThai(StringUtil.scrub(gradDate), sa);
                    budyear = StringUtil.scrub(graddate.substring(graddate.lastIndexOf(" ")));
                    monthday = StringUtil.scrub(graddate.substring(0, graddate.lastIndexOf(" ")));
                } catch (Exception e) {
                }

                rowV.add(monthday);
                rowV.add(budyear);
                rowV.add(doename);
                // Remarks and the reviewer, editor, registrar, graduation approval, authorizer
                // name, title and date columns are filled with empty strings, so later values stay
                // aligned with their header names.
                rowV.add("");
                rowV.add(reportcreator);

                rowV.add("");
                rowV.add("");
                rowV.add("");
                rowV.add("");
                rowV.add("");

                rowV.add("");
                rowV.add("");
                rowV.add(graduatedSemester);
                // graduatedyear reuses budyear, the last word of the Thai graduation date.
                rowV.add(budyear);
                rowV.add(principalname);
                rowV.add("" + pageno);

                rowV.add("" + pageno2);
                rowV.add("" + orderno);

                // Today's Thai long date is cut into a day (before the first space), a month
                // (between the first and last spaces) and a year (after the last space). A part
                // that cannot be cut is added as an empty string, so the row keeps its width.
                String currthaidate = getFormatCurrentDateThai(sa);
                try {
                    rowV.add(StringUtil.scrub(currthaidate.substring(0, currthaidate.indexOf(" "))));

                } catch (Exception e) {
                    rowV.add("");
                }

                try {
                    rowV.add(StringUtil.scrub(currthaidate.substring(currthaidate.indexOf(" "), currthaidate.lastIndexOf(" "))));

                } catch (Exception e) {
                    rowV.add("");
                }
                try {
                    rowV.add(StringUtil.scrub(currthaidate.substring(currthaidate.lastIndexOf(" "))));

                } catch (Exception e) {
                    rowV.add("");
                }

                //add data

                rowV.add(stutitlefname);
                pd.addRow(rowV);

            }
        } catch (Exception e) {
            // Reached when the query or an uncaught step in the loop fails; the loop stops there,
            // and the rows added before the failure remain in pd.
            miscLogFile.log(sa.getUserName(), _Class(), "Error message: " + e.getMessage() + "  cause: " + e.getCause());
            e.printStackTrace();

        }
        pd.set_HEADER(headerV);

// PUT the table in the param hashmap
        param.put("table", pd);

        // The same object was stored in param under "table", which is the key multiJasperPrint
        // reads it from.
        return pd;
    }
    
    /*
     * Builds a hashmap of semester start/end dates keyed by year, school and grade,
     * taken from the switches file, then the calendar file, then defaults.
     */
    public static PamsData getTermDatesAndTypeHM(String yearlistS, String districtS, String schoolS, PCLDataLink dlink, boolean debugBool) throws Exception {

        //This pcdataobject will hold the hashmap with the term dates 
        PamsData rPD = new PamsData();

        // Keys are a prefix of F1, T1, F2, T2 or SCHEDTYPE followed by the switch row's year,
        // school and two-digit grade. For example, "F1" with year "1920", school "001" and grade
        // "09" gives "F11920001" + "09". Values are date strings, or the schedule type for
        // SCHEDTYPE.
        HashMap semHM = new HashMap();

        //Create 2 vectors, 1 for the header and 1 for the data
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        //Put the header in it
        try {
            headV.addElement("semstersHMap");
            //Set the header
            rPD.set_HEADER((Vector) headV.clone());
            headV = null;

            //first go to the calendar file and get the start and end dates for the school
            HashMap calEndDatesHM = getCalDates(dlink, yearlistS, districtS, schoolS);

            //now go get the start/end dates from the switches file
            try {
                // A blank year or district skips the switch query and leaves the map empty. The
                // calendar dates fetched just above are used only to fill switch dates that are
                // blank.
                if (yearlistS == null) {
                    yearlistS = "";
                }
                yearlistS = yearlistS.trim();

                if (districtS == null) {
                    districtS = "";
                }
                districtS = districtS.trim();

                if (yearlistS.equals("") || districtS.equals("")) {
                } //do nothing
                else {

                    // The year text may hold several years separated by "','"; splitting it gives
                    // one bind value and one question mark per year, so "1920','2021" yields two
                    // placeholders.
                    String[] yearsA = yearlistS.split("','", -1);
                    StringBuilder yearMarks = new StringBuilder();
                    for (int y = 0; y < yearsA.length; y++) {
                        yearMarks.append(y == 0 ? "?" : ",?");
                    }

                    // Reads the district's switch rows of record type '03' for those years. Each
                    // row gives a schedule type, a grade span or grade list, and up to eight
                    // grading-period date pairs.
                    String selS = "select distinct swyear,swschool,swgpschedtype,swgpgdfrom,swgpgdthru,swgrades," + "swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate,swgp3fromdate,swgp3thrudate," + "swgp4fromdate,swgp4thrudate,swgp5fromdate,swgp5thrudate,swgp6fromdate,swgp6thrudate," + "swgp7fromdate,swgp7thrudate,swgp8fromdate,swgp8thrudate from switches where swrectype='03'" + " and swdistrict=? and swyear in (" + yearMarks.toString() + ") ";

                    PreparedStatement gPD = dlink.prepareStatement(selS, false);
                    gPD.setString(1, districtS);
                    for (int y = 0; y < yearsA.length; y++) {
                        // The district takes the first bind index, so the year values start at
                        // index 2.
                        gPD.setString(y + 2, yearsA[y]);
                    }

                    ResultSet sRS = gPD.executeQuery();
                    if (sRS == null) {
                    } //SKIP
                    else {
                        sRS.beforeFirst();
                        while (sRS.next()) {
                            String syrS = sRS.getString("swyear");
                            String sschS = sRS.getString("swschool");
                            String typeS = sRS.getString("swgpschedtype");
                            if (syrS == null) {
                                syrS = "";
                            }
                            syrS = syrS.trim();
                            if (sschS == null) {
                                sschS = "";
                            }
                            sschS = sschS.trim();
                            //Default start and end dates of the semesters
                            String term1StartDateS="";
                            String term1EndDateS = "";
                            String term2StartDateS = "";
                            String term2EndDateS = "";

                            // The default term dates are derived from the year code: "1920" gives
                            // term 1 from 2019-08-01 to 2019-12-30 and term 2 from 2019-12-31 to
                            // 2020-06-01. A year shorter than two characters throws on the first
                            // line, and all four defaults stay empty.
                            try {
                                term1StartDateS = "20" + syrS.substring(0, 2) + "-08-01";
                                term1EndDateS = "20" + syrS.substring(0, 2) + "-12-30";
                                term2StartDateS = "20" + syrS.substring(0, 2) + "-12-31";
                                term2EndDateS = "20" + syrS.substring(2) + "-06-01";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (typeS == null) {
                                typeS = "";
                            }
                            typeS = typeS.trim();

                            // A row lacking a year, school or schedule type adds nothing to the
                            // map.
                            if (syrS.equals("") || sschS.equals("") || typeS.equals("")) {
                            } //skip this one
                            else {
                                // The span bounds are padded below to three digits, for example
                                // "9" to "009" and "12" to "012". The loop bound only caps the
                                // number of passes, since padding stops once the length reaches
                                // three.
                                String gdfromS = StringUtil.scrub(sRS.getString("swgpgdfrom"));
                                String gdtoS = StringUtil.scrub(sRS.getString("swgpgdthru"));


                                //make all the grades 3 digits
                                for (int x1 = gdfromS.length(); x1 < 4; x1++) {
                                    if (gdfromS.length() < 3) {
                                        gdfromS = "0" + gdfromS;
                                    }
                                }
                                for (int x1 = gdtoS.length(); x1 < 4; x1++) {
                                    if (gdtoS.length() < 3) {
                                        gdtoS = "0" + gdtoS;
                                    }
                                }

                                String fromTerm1DateS = "";
                                String toTerm1DateS = "";
                                String fromTerm2DateS = "";
                                String toTerm2DateS = "";
                                
                                //In the switch file if diferent grades have different term times, then use multiple switches and 
                                //put the grade numbers for that switch in the "SWGRADES" field, comma separated
                                String graderange = TalveLio.misc.StringUtil.scrub(sRS.getString("swgrades"));
                                // graderange keeps the raw list text so it can decide between the
                                // span and list branches below; grades holds the comma-separated
                                // items, which are padded in place and later used as key suffixes.
                                String[] grades = TalveLio.misc.StringUtil.scrub(sRS.getString("swgrades")).split(",");
                                if (!graderange.equals("")) {
                                    for (int a = 0; a < grades.length; a++) {
                                        // Each listed grade is padded to two digits, for example
                                        // "9" to "09". These padded values become the key suffix.
                                        if (!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length() > 0) {
                                            for (int x1 = grades[a].length(); x1 < 4; x1++) {
                                                if (grades[a].length() < 2) {
                                                    grades[a] = "0" + grades[a];
                                                }
                                            }
                                        }
                                    }
                                }

                                //if there is no grade range specified, an empty grade range, OR an empty lowest grade
                                if ((gdfromS.equals("") && graderange.equals("")) || (gdtoS.equals("") && graderange.equals(""))) {
                                } //do nothing
                                else {
                                    try {
                                        // Maps the schedule type to the grading-period columns
                                        // that bound each term: type 6 uses periods 1 to 3 and 4
                                        // to 6, types 9 and 4 use 1 to 2 and 3 to 4, and type 8
                                        // uses 1 to 4 and 5 to 8. Any other type leaves the column
                                        // names empty, and the row then adds nothing.
                                        if (typeS.equals("6")) {
                                            fromTerm1DateS = "swgp1fromdate";
                                            toTerm1DateS = "swgp3thrudate";
                                            fromTerm2DateS = "swgp4fromdate";
                                            toTerm2DateS = "swgp6thrudate";
                                        } else {
                                            if (typeS.equals("9")) {

                                                fromTerm1DateS = "swgp1fromdate";
                                                toTerm1DateS = "swgp2thrudate";
                                                fromTerm2DateS = "swgp3fromdate";
                                                toTerm2DateS = "swgp4thrudate";

                                            } else {


                                                if (typeS.equals("4")) {

                                                    fromTerm1DateS = "swgp1fromdate";
                                                    toTerm1DateS = "swgp2thrudate";
                                                    fromTerm2DateS = "swgp3fromdate";
                                                    toTerm2DateS = "swgp4thrudate";
                                                } else {


                                                    if (typeS.equals("8")) {
                                                        fromTerm1DateS = "swgp1fromdate";
                                                        toTerm1DateS = "swgp4thrudate";
                                                        fromTerm2DateS = "swgp5fromdate";
                                                        toTerm2DateS = "swgp8thrudate";

                                                    } else {

                                                        //otherwise, do nothing...unknown schedule type...put out msg if debugBool is true
                                                        if (debugBool) {
                                                            System.out.println();
                                                            System.out.println("UNKNOWN SCHEDULE TYPE FOR YEAR:  " + syrS + " AND SCHOOL:  " + sschS);
                                                            System.out.println();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //else, we got all the grade range info we need

                                    if ((!fromTerm1DateS.equals("")) && (!toTerm1DateS.equals("")) && (!fromTerm2DateS.equals("")) && (!toTerm2DateS.equals(""))) {
                                        // Reads the columns chosen above from the current switch
                                        // row, so each schedule type takes its term bounds from
                                        // different periods.
                                        String term1fromdateS = sRS.getString(fromTerm1DateS);
                                        String term1todateS = sRS.getString(toTerm1DateS);
                                        String term2fromdateS = sRS.getString(fromTerm2DateS);
                                        String term2todateS = sRS.getString(toTerm2DateS);

                                        if (term1fromdateS == null) {
                                            term1fromdateS = "";
                                        }
                                        term1fromdateS = term1fromdateS.trim();
                                        if (term1todateS == null) {
                                            term1todateS = "";
                                        }
                                        term1todateS = term1todateS.trim();

                                        if (term2fromdateS == null) {
                                            term2fromdateS = "";
                                        }
                                        term2fromdateS = term2fromdateS.trim();
                                        if (term2todateS == null) {
                                            term2todateS = "";
                                        }
                                        term2todateS = term2todateS.trim();

                                        // Each date left blank in the switch row is looked up in
                                        // the calendar map. The calendar START value is used for
                                        // both term starts and the END value for both term ends,
                                        // and a flag records any date that is still empty
                                        // afterwards.
                                        boolean t1FROMdatefoundBool = true;
                                        boolean t2FROMdatefoundBool = true;
                                        boolean t1TOdatefoundBool = true;
                                        boolean t2TOdatefoundBool = true;
                                        
                                        try{
                                        if (term1fromdateS.equals("")) {
                                            if (debugBool) {
                                                System.out.println("DID NOT FIND SWITCHES SEM 1 START DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                                            }

                                            //go to the calendar
                                            if (calEndDatesHM.containsKey("START" + syrS + districtS + sschS)) {
                                                term1fromdateS = (String) calEndDatesHM.get("START" + syrS + districtS + sschS);
                                                if (term1fromdateS == null) {
                                                    term1fromdateS = "";
                                                }
                                                term1fromdateS = term1fromdateS.trim();
                                            }
                                            if(term1fromdateS.equals(""))
                                            { t1FROMdatefoundBool = false; }

                                        }

                                        if (term2fromdateS.equals("")) {

                                            if (debugBool) {
                                                System.out.println("DID NOT FIND SWITCHES SEM 2 START DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                                            }

                                            //go to the calendar
                                            if (calEndDatesHM.containsKey("START" + syrS + districtS + sschS)) {
                                                term2fromdateS = (String) calEndDatesHM.get("START" + syrS + districtS + sschS);
                                                if (term2fromdateS == null) {
                                                    term2fromdateS = "";
                                                }
                                                term2fromdateS = term2fromdateS.trim();
                                            }
                                            if(term2fromdateS.equals(""))
                                            { t2FROMdatefoundBool = false; }
                                        }

                                        if (term1todateS.equals("")) {
                                            if (debugBool) {
                                                System.out.println("DID NOT FIND SWITCHES SEM 1 END DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                                            }

                                            //go to the calendar
                                            if (calEndDatesHM.containsKey("END" + syrS + districtS + sschS)) {
                                                term1todateS = (String) calEndDatesHM.get("END" + syrS + districtS + sschS);
                                                if (term1todateS == null) {
                                                    term1todateS = "";
                                                }
                                                term1todateS = term1todateS.trim();
                                            }
                                             if(term1todateS.equals(""))
                                            { t1TOdatefoundBool = false; }

                                        }

                                        if (term2todateS.equals("")) {
                                            if (debugBool) {
                                                System.out.println("DID NOT FIND SWITCHES SEM 2 END DATE...FOR YR: " + syrS + ", DIST:  " + districtS + ", SCH:  " + sschS + "GOING TO TRY TO GET FROM THE CALENDAR FILE");
                                            }

                                            //go to the calendar
                                            if (calEndDatesHM.containsKey("END" + syrS + districtS + sschS)) {
                                                term2todateS = (String) calEndDatesHM.get("END" + syrS + districtS + sschS);
                                                if (term2todateS == null) {
                                                    term2todateS = "";
                                                }
                                                term2todateS = term2todateS.trim();
                                            }
                                             if(term2todateS.equals(""))
                                            { t2TOdatefoundBool = false; }
                                        }
                                        
                                        //if not found in switches, then get from calendar.  If not found there, then default to defaults
                                        if ((term1fromdateS.equals("")) || (!t1FROMdatefoundBool)) {
                                            if (debugBool) {
                                                System.out.println("DID NOT FIND A START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'SEM 1' START DATE...defaulting to:  " + term1StartDateS);
                                            }                                         
                                                term1fromdateS = term1StartDateS;

                                        }

                                        if ((term2fromdateS.equals("") || (!t2FROMdatefoundBool))) {
                                            if (debugBool) {
                                                System.out.println("DID NOT FIND AN START FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'SEM 2' START DATE...defaulting to:  " + term2StartDateS);
                                            }                                            
                                                term2fromdateS = term2StartDateS;

                                        }

                                        if ((term1todateS.equals("")) || (!t1TOdatefoundBool)) {
                                            if (debugBool) {
                                                System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'SEM 1' END DATE...defaulting to:  " + term1EndDateS);
                                            }   
                                            term1todateS = term1EndDateS;
                                        }

                                        if ((term2todateS.equals("")) || (!t2TOdatefoundBool)) {
                                            if (debugBool) {
                                                System.out.println("DID NOT FIND AN ENDATE FROM EITHER THE SWITCHES OR CALENDAR FOR YEAR:  " + syrS + ", DISTRICT:  " + districtS + "  SCHOOL:  " + sschS + " TO GET THE 'SEM 2' END DATE...defaulting to:  " + term2EndDateS);
                                            }                                              
                                                term2todateS = term2EndDateS;

                                        }
                                        }catch(Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        //now add the info to the hashmap
                                        if (graderange.equals("")) {

                                            // With no grade list, one set of keys is written for
                                            // each grade in the span. The three-digit bounds are
                                            // parsed back to numbers and each grade is padded
                                            // again to two digits, so "009" to "012" gives
                                            // suffixes 09, 10, 11 and 12. A non-numeric bound
                                            // throws here, and the outer catch ends the whole
                                            // switch loop.
                                            for (int g = Integer.parseInt(gdfromS); g < Integer.parseInt(gdtoS) + 1; g++) {
                                                String tgdS = String.valueOf(g);
                                                if (tgdS.length() < 2) {
                                                    tgdS = "0" + tgdS;
                                                }
                                                semHM.put("F1" + syrS + sschS + tgdS, term1fromdateS);
                                                semHM.put("T1" + syrS + sschS + tgdS, term1todateS);
                                                semHM.put("F2" + syrS + sschS + tgdS, term2fromdateS);
                                                semHM.put("T2" + syrS + sschS + tgdS, term2todateS);
                                                semHM.put("SCHEDTYPE" + syrS + sschS + tgdS, typeS);
                                            }
                                        } else {//if there is a grade range, just add the individual grades
                                            // With a grade list, only the listed grades get keys,
                                            // using the values padded earlier. A later switch row
                                            // with the same year, school and grade overwrites an
                                            // earlier one, in whatever order the query returns
                                            // them.
                                            for (int a = 0; a < grades.length; a++) {
                                                if (!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length() > 0) {
                                                    // Listed grades are used as padded above, two
                                                    // digits each.
                                                    semHM.put("F1" + syrS + sschS + grades[a], term1fromdateS);
                                                    semHM.put("T1" + syrS + sschS + grades[a], term1todateS);
                                                    semHM.put("F2" + syrS + sschS + grades[a], term2fromdateS);
                                                    semHM.put("T2" + syrS + sschS + grades[a], term2todateS);
                                                    semHM.put("SCHEDTYPE" + syrS + sschS + grades[a], typeS);
                                                }
                                            }
                                        }
                                    } //end of getting sem1/sem2 start/end date info
                                } //we had a valid low grade or grade range specified for the current switch/entry
                            } //valid year school and schedtype
                        } //go to the next record in the switches file
                    } //there was a result from the switches file
                } //valid year and district
            } //end of trying to get dates from the switches file
            catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace(); //If this goes wrong, we return an empty pams data object
        }

        // The map is wrapped as the single row even when it is empty or only partly filled after
        // an error; getData reads it through first() and getObjectRow.
        try {
            //Put the rows in it
            dataV.addElement(semHM);
            rPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rPD;

    }

    //This method gets the calendar start and end dates for the given school
    public static HashMap getCalDates(PCLDataLink dlink, String inyearlistS, String indistrictS, String schoolS) {

        // Keys are START or END followed by year, district and school, which is the form
        // getTermDatesAndTypeHM looks up. The map stays empty when no school is given, when the
        // calendar has no entry, or when anything throws.
        HashMap calStartEndDatesHM = new HashMap();

        try {

            PCLCalendarType10Record cal10 = new PCLCalendarType10Record(dlink.getConnection());
            HashMap calHM = new HashMap();
            //get rid of any single quotes
            String cyearS = StringUtil.scrub(inyearlistS.replaceAll("'", ""));
            // The calendar is queried with the quote-free year. The lookup in
            // getTermDatesAndTypeHM therefore matches only when a switch row's year and school
            // equal this stripped year and the requested school.
            calHM = cal10.getCalendarDates(cyearS, indistrictS, "");
            if (calHM == null) {
                calHM = new HashMap();
            }

            //Only filled in when a specific school is given
            if (!schoolS.equals("")) {
                if (calHM.containsKey(cyearS + indistrictS + schoolS)) {//found

                    Vector dV = (Vector) calHM.get(cyearS + indistrictS + schoolS);
                    if (dV == null) {
                        dV = new Vector(1, 1);
                    }

                    // Element 0 is taken as the start date and element 1 as the end; a one-element
                    // vector throws on the second read, which the catch below absorbs, leaving the
                    // map empty.
                    if (dV.size() > 0) {
                        String sdateS = dV.elementAt(0).toString();
                        sdateS = TalveLio.misc.StringUtil.scrub(sdateS);
                        String edateS = dV.elementAt(1).toString();
                        edateS = TalveLio.misc.StringUtil.scrub(edateS);
                        calStartEndDatesHM.put("START" + cyearS + indistrictS + schoolS, sdateS);
                        calStartEndDatesHM.put("END" + cyearS + indistrictS + schoolS, edateS);
                        sdateS = null;
                        edateS = null;
                    }

                }

            }
            calHM = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return calStartEndDatesHM;

    }

    /**
     * Returns the student's thaigpax rows matched on sa's country and state, the district from
     * param (or sa's district when reading param throws), the level reduced to 01, 02 or 03, and
     * the student id. Only SQLException is caught, which leaves an empty PamsData; other
     * exceptions reach the caller.
     */
    private static PamsData getGpaxData(Connection con, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con); //utilize one object for connection
        String country = sa.getCountry();
        String state = sa.getState();
        String district = sa.getDistrict();
        try {

            district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));

        } catch (Exception e) {
            district = sa.getDistrict();
        }
        String transType = "03";
        try {
            transType = param.get("transType").toString();
        } catch (Exception e) {
            transType = "03";
        }

        // contains means a label such as "01 Primary" maps to 01, and any value without 01 or 02,
        // including an empty one, is treated as 03.
        if (transType.contains("01")) {
            transType = "01";
        } else if (transType.contains("02")) {
            transType = "02";
        } else {
            transType = "03";
        }

        String sidno = "";
        try {
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }

        String recnum = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // select * passes every thaigpax column to the caller, but getData reads only thgpaxfinal
        // from the result.
        String sql = "select * from thaigpax where "
                + "thcountry = ? and thstate = ? "
                + " and thdistrict = ? and thgpatype = ? and thsidno = ?";
        
        try {
            miscLogFile.log(sa.getUserName(), _Class(), "getGpaxData: "+sql);
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, transType);
            pstmt.setString(5, sidno);
            rs = pstmt.executeQuery();
            pd = miscRS2PD.miscRS2PD(rs);
            rs.close();
            pstmt.close();
        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        return pd;
    }

    /**
     * Returns one row of assessment results for one student, with column labels chosen by level.
     * Scores are selected by a level-specific test type uuid and mapped from definition uuid to
     * value. No matching scores gives one row of empty strings, while a query error gives a table
     * with the header but no rows.
     */
    private static PamsData getAcademicStanding(Connection con, HashMap param, secAdd sa) {

        miscLogFile.log(sa.getUserName(), _Class(),"<getAcademicStanding> param: "+param.toString());
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con); //utilize one object for connection
        String country = sa.getCountry();
        String state = sa.getState();
        String district = sa.getDistrict();
        try {

             district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));

        } catch (Exception e) {
            district = sa.getDistrict();
        }
        String transType = "03";
        try {
            transType = param.get("transType").toString();
        } catch (Exception e) {
            transType = "03";
        }

        if (transType.contains("01")) {
            transType = "01";
        } else if (transType.contains("02")) {
            transType = "02";
        } else {
            transType = "03";
        }

        String sidno = "";
        try {
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }

        sidno = StringUtil.scrub(sidno);
        Vector rows = new Vector(); 
        
        //init data vector 
        Vector header = new Vector(Arrays.asList("26.1A","26.1B","26.1C","26.1A(1)","26.1B(1)","26.1C(1)","26.2A","26.2B","26.3A","26.3B","26.4A","26.4B"));
        // The default type and the twelve 26.x labels apply to level 03. Level 02 changes only the
        // type and keeps those labels, and level 01 switches to eight 2.x labels.
        String type="5a5ef866-f5f2-4762-af26-aa5c36e7e6c9";
        if (transType.contains("01")) {
            type="445ee338-76f1-4c1b-8ff1-bedd7c497fda";
            header = new Vector(Arrays.asList("2.1A","2.1B","2.2A","2.2B","2.3A","2.3B","2.4A","2.4B")); 
        } else if (transType.contains("02")) {
            type="d82fea2a-a12f-468b-b588-2e7274bd3b2d";
        }
        
        pd.set_HEADER(header);
        
        //query for data
        String selectSQL = "select * from testscore where tscountry = ? and tsstate = ? and tsdistrict = ? "
                	+ "and tstypeuuid = ? and tssidno = ? order by tstestdate desc, tscourse, tssection"; 

        miscLogFile.log(sa.getUserName(), _Class(),"selectSQL: "+selectSQL);
        try{
            PreparedStatement pstmt = dlink.prepareStatement(selectSQL, false);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, type);
            pstmt.setString(5, sidno);
            ResultSet rs = pstmt.executeQuery();           
            // With no scores, one row with an empty cell for every header label is added, so
            // callers reading by label get empty strings rather than a missing row.
            if(!rs.first()){
                //make empty row
                Vector data = new Vector(1,1);
                
                //load data for each empty row
                for(int ii = 0;ii < header.size();ii++){
                    data.addElement("");
                }  
                rows.addElement(data);
            }else{
                rs.beforeFirst();
                
                HashMap attributeMap = new HashMap();
                // Rows arrive newest test date first, and put overwrites earlier entries, so for a
                // definition recorded more than once the oldest value is the one kept.
                while(rs.next()){  
                    attributeMap.put(formatData(rs.getString("tsdefinitionuuid"),""),formatData(rs.getString("tsvalue"),""));
                }       
                 // loadCustomDataRow produces values in a fixed order that must line up with the
                 // header labels set above; it is given the normalised level so both pick the same
                 // branch.
                 if(!attributeMap.isEmpty())rows.addElement(loadCustomDataRow(attributeMap,transType));
            }
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace()); 
        }

        pd.set_ROWS(rows);
       
        return pd;
    }
    
    
    /**
     * Picks fixed definition uuids out of the map in header order: eight for level 01, twelve for
     * 02, and twelve for anything else. Definitions that are absent become empty strings through
     * formatData, and reordering these lines changes which value sits under each label.
     */
    private static Vector loadCustomDataRow(HashMap attributeMap,String transType){
        Vector data = new Vector(1,1);
        if (transType.contains("01")) {
            data.addElement(formatData(attributeMap.get("32f8cfae-2488-424f-9c04-141817c71700"),""));
            data.addElement(formatData(attributeMap.get("f047eae6-459d-40b6-841d-8d5b0c7f8fc9"),""));
            data.addElement(formatData(attributeMap.get("4f128b9e-6c52-4ce6-add4-558b6eb49d58"),""));
            data.addElement(formatData(attributeMap.get("8d4f1321-c9ea-4558-ab5c-d21c1028e1a1"),""));
            data.addElement(formatData(attributeMap.get("30944484-fdf9-4273-9d8c-2aebea624ffe"),""));
            data.addElement(formatData(attributeMap.get("70f3c88e-76c1-4119-90e4-a3c3ceeb5599"),""));
            data.addElement(formatData(attributeMap.get("2dc43829-02bb-4ceb-b647-84eed87a8da5"),""));
            data.addElement(formatData(attributeMap.get("f71036a0-b02f-4dac-8da0-896158e5d5c8"),""));
        } else if (transType.contains("02")) {
            data.addElement(formatData(attributeMap.get("07d1b301-c9f9-4149-9585-6049ec449ccb"),""));
            data.addElement(formatData(attributeMap.get("3f85d6fd-76d4-4708-85de-bd695e2109e0"),""));
            data.addElement(formatData(attributeMap.get("21f82958-e3f6-43a9-80c6-d95327abcfe9"),""));
            data.addElement(formatData(attributeMap.get("8090370b-3182-453d-a12b-64f1ecaaba95"),""));
            data.addElement(formatData(attributeMap.get("dc005c5f-9006-46c6-b2d7-eed1f2c5b3d2"),""));
            data.addElement(formatData(attributeMap.get("897e0fb7-df14-4768-a238-a08ebac63b2b"),""));
            data.addElement(formatData(attributeMap.get("254bbf15-a670-4acd-ba29-6dbc2078681b"),""));
            data.addElement(formatData(attributeMap.get("1491f622-0ff6-4216-9ff1-48dcaf699e5f"),""));
            data.addElement(formatData(attributeMap.get("f5888faa-1b8c-46bf-826d-f9bddf20daf2"),""));
            data.addElement(formatData(attributeMap.get("7ed68bc4-b11b-4d8a-8edc-3ac76d7f9f2e"),""));
            data.addElement(formatData(attributeMap.get("5308bc97-91a0-426f-8100-ae25280673e3"),""));
            data.addElement(formatData(attributeMap.get("2842125d-2e66-44ce-a149-2c83287a5eda"),""));
        } else{
            data.addElement(formatData(attributeMap.get("7b006106-84de-46bc-9348-3431b47a41e9"),""));
            data.addElement(formatData(attributeMap.get("1d6abcbb-395e-4a29-a4ea-c07d96fcf05a"),""));
            data.addElement(formatData(attributeMap.get("0228e683-e96b-4f3e-bd46-45fa4778de45"),""));
            data.addElement(formatData(attributeMap.get("bcbeb218-dde1-4ebc-8850-e93322c7eef3"),""));
            data.addElement(formatData(attributeMap.get("2a9f2669-36ff-4da9-95a0-6f2fea80a074"),""));
            data.addElement(formatData(attributeMap.get("b0c0985f-72b7-49e0-88d4-815ecd130861"),""));
            data.addElement(formatData(attributeMap.get("c81f2521-6d4d-4b0d-9a24-e780c854373d"),""));
            data.addElement(formatData(attributeMap.get("8fd5d575-12e9-40e7-9c89-87b8e2f13e12"),""));
            data.addElement(formatData(attributeMap.get("e8f905e8-f729-4091-898d-39a3e0c67d5e"),""));
            data.addElement(formatData(attributeMap.get("628e5fa2-0535-42e9-b4a7-9f6e8d8d5616"),""));
            data.addElement(formatData(attributeMap.get("72269703-abc1-4f96-a2b6-c504f1d7bc6f"),""));
            data.addElement(formatData(attributeMap.get("91eba4f7-4c61-4e60-a49c-38c2f6f14b2b"),""));
            }
    return data;
    }
    
    /**
     * Performs the same lookup as getAcademicStanding, but against a separate set of test type
     * uuids. It returns ten columns: five subjects, each given twice, with the second copy
     * suffixed (1). It has the same empty-row and error behaviour.
     */
    private static PamsData getOnetResults(Connection con, HashMap param, secAdd sa) {

        miscLogFile.log(sa.getUserName(), _Class(),"<getOnetResults> param: "+param.toString());
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con); //utilize one object for connection
        String country = sa.getCountry();
        String state = sa.getState();
        String district = sa.getDistrict();
        try {

             district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));

        } catch (Exception e) {
            district = sa.getDistrict();
        }
        String transType = "03";
        try {
            transType = param.get("transType").toString();
        } catch (Exception e) {
            transType = "03";
        }

        if (transType.contains("01")) {
            transType = "01";
        } else if (transType.contains("02")) {
            transType = "02";
        } else {
            transType = "03";
        }

        String sidno = "";
        try {
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }

        sidno = StringUtil.scrub(sidno);
        Vector rows = new Vector(); 
        
        //init data vector 
        Vector header = new Vector(Arrays.asList("thai","math","science","social","english","thai(1)","math(1)","science(1)","social(1)","english(1)"));
        String type="0f8c6e7e-d9d0-45c1-b014-22da6dfa533f";
        if (transType.contains("01")) {
            type="e14fd9c9-dd7b-4c6b-922a-8876e13fcd83";
        } else if (transType.contains("02")) {
            type="79ed997e-09c5-46ff-b574-3c4a3eaf5b1e";
        }
        
        pd.set_HEADER(header);
        //query for data
        String selectSQL = "select * from testscore where tscountry = ? and tsstate = ? and tsdistrict = ? "
                	+ "and tstypeuuid = ? and tssidno = ? order by tstestdate desc, tscourse, tssection"; 
        miscLogFile.log(sa.getUserName(), _Class(),"selectSQL: "+selectSQL);
        try{
            PreparedStatement pstmt = dlink.prepareStatement(selectSQL, false);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, type);
            pstmt.setString(5, sidno);
            ResultSet rs = pstmt.executeQuery();           
            if(!rs.first()){
                //make empty row
                Vector data = new Vector(1,1);
                
                //load data for each empty row
                for(int ii = 0;ii < header.size();ii++){
                    data.addElement("");
                }  
                rows.addElement(data);
            }else{
                rs.beforeFirst();
                
                HashMap attributeMap = new HashMap();
                while(rs.next()){  
                    attributeMap.put(formatData(rs.getString("tsdefinitionuuid"),""),formatData(rs.getString("tsvalue"),""));
                }       
                 // The row comes from loadOnetDataRow in header order, with the same
                 // oldest-value-wins rule for repeated definitions as above.
                 if(!attributeMap.isEmpty())rows.addElement(loadOnetDataRow(attributeMap,transType));
            }
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace()); 
        }
        pd.set_ROWS(rows);
        return pd;
    }
    
    /**
     * Returns ten values in header order for every level, since transType is accepted but never
     * consulted.
     */
    private static Vector loadOnetDataRow(HashMap attributeMap,String transType)
    {
        Vector data = new Vector(1,1);
        data.addElement(formatData(attributeMap.get("9801e4b1-c0ba-41a7-a136-32ffe047c197"),""));
        data.addElement(formatData(attributeMap.get("1b271b07-0322-494a-8a1b-035dcd0ed5a5"),""));
        data.addElement(formatData(attributeMap.get("15f1fa26-69b7-4a80-bcde-b971700664ee"),""));
        data.addElement(formatData(attributeMap.get("c1bf4235-bde6-4ac7-b118-3bdef85a599d"),""));
        data.addElement(formatData(attributeMap.get("fbf2a9da-567e-4e71-910f-60c4d3efd271"),""));
        data.addElement(formatData(attributeMap.get("36ecc344-7fe1-43d6-a97e-6180cd655c2c"),""));
        data.addElement(formatData(attributeMap.get("a99afa33-7821-40a1-a5ce-d2917979b3e9"),""));
        data.addElement(formatData(attributeMap.get("38d37e50-e816-4504-b83a-7f7470a04978"),""));
        data.addElement(formatData(attributeMap.get("2e6cf320-c319-416a-bcab-26c23fe6eb14"),""));
        data.addElement(formatData(attributeMap.get("48d498f3-f522-4524-9319-afe2161cec45"),""));
        return data;
    }

    /**
     * Returns true when the student has a record for that district, school, year, id and grade
     * with leave code 61, 70 or 71. The grade is compared as a number, so "09" and "9" match. An
     * SQL error prints a message and returns false.
     */
    private static boolean is_early_grad(
            PCLDataLink dlink,
            String myDistrict,
            String mySchool,
            String myYear,
            String mySid,
            String myGrade) {
        boolean isGrad = false; //flag to return;
        String sql = "select stlcode from stu0001 where stdistrict = ? and stschool = ? and styear = ? and stsidno = ? and to_number(stgrade,'000') = cast(? as numeric) and (stlcode ='61' or stlcode ='70' or stlcode ='71') limit 1";
        //db.execute against student file.
        try {
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, myDistrict);
            pstmt.setString(2, mySchool);
            pstmt.setString(3, myYear);
            pstmt.setString(4, mySid);
            pstmt.setString(5, myGrade);
            ResultSet rs = pstmt.executeQuery();
            //if record returned, return true;
            if (rs.first()) {
                isGrad = true;
            } else {
                isGrad = false;
            }
        } catch (SQLException sqle) {
            System.out.println("error encounterred at is_early_grad " + sqle);
        }
        return isGrad;
    }

    /**
     * Returns a graduation date as MMddyyyy, or an empty string. A fail code in the retained list,
     * or a non-empty leave code other than 61 or 70, ends with empty. Otherwise the student's
     * graduation date is used, then the leave date. When neither parses, the school's type-10
     * calendar is tried, then school '700's calendar, and finally today's date.
     */
    private static String getGradDate(secAdd sa, PCLDataLink dlink, String stfcode, String stlcode, String stldate, String stgraduationdate, String district, String school, String year, String sidno, String retainedList) {
        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        boolean newgradelevel = Boolean.valueOf(checkParam.checkParam(district, "System", "synewgradelevel"));
        try {
            SimpleDateFormat s = new SimpleDateFormat("MMddyyyy");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

            boolean hasGraduated = false;

            if (stfcode != null) {
                // The test is a substring match on the comma-joined list; with the list "R1,R2",
                // stfcode "R1" matches and the method returns empty.
                String fcode = retainedList;

                if (!stfcode.isEmpty()) {
                    if (fcode.contains(stfcode)) {
                        return "";
                    }
                }
            }

            if (stlcode != null) {
                // Uses the same substring test against "61,70", so only those leave codes
                // continue; an empty leave code skips the check altogether.
                String lcode = "61,70"; //Setup new string list
                if (!stlcode.isEmpty()) {
                    if (!lcode.contains(stlcode)) {
                        return "";
                    }
                }
            }



            String gradDate = "";
            try {

                // The graduation date is read as the database gives it, yyyy-MM-dd, for the
                // tokenizer below. If parsing fails, gradDate stays empty.
                String gDate = stgraduationdate;
                // Parsing and formatting with yyyy-MM-dd normalises the text, so "2020-3-5"
                // becomes "2020-03-05"; unparsable text leaves gradDate empty and the leave date
                // is tried next.
                Date tempDate = sdf.parse(gDate);
                gradDate = sdf.format(tempDate);
            } catch (Exception e) {
            }
            StringTokenizer st = new StringTokenizer("");
            try {
                st = new StringTokenizer(gradDate.replaceAll("/", "-"), "-");
            } catch (NullPointerException e) {
                try {
                    st = new StringTokenizer(stldate.replaceAll("/", "-"), "-");
                } catch (NullPointerException e2) {
                }
            }

            // With no graduation date, the leave date is tried in the same yyyy-MM-dd format.
            if (st.countTokens() == 0) {
                try {
                    String lDate = stldate;
                    Date tempDate = sdf.parse(lDate);
                    gradDate = sdf.format(tempDate);
                    st = new StringTokenizer(gradDate.replaceAll("/", "-"), "-");
                } catch (Exception e2) {
                    System.out.println(">>> Checking stuRec.getStldate()caught exception :" + e2.getMessage());
                }
            }
            int iYear = 0;
            int iMonth = 0;
            int iDay = 0;
            // Tokens are read as year, month and day, so "2020-03-15" gives 2020, 3 and 15; a
            // token that is not a number becomes 0 through parseInt.
            if (st.countTokens() > 0) {
                try {
                    String temp = st.nextToken();
                    iYear = parseInt(temp);
                    temp = st.nextToken();
                    iMonth = parseInt(temp);
                    temp = st.nextToken();
                    iDay = parseInt(temp);
                } catch (Exception e) {
                    System.out.println("error caught parsing grad date.");
                }
            }
            // Month and day are padded to two digits and joined as MMddyyyy, so 2020-03-15 gives
            // "03152020". A year of 0 means no usable date, and the calendar is consulted instead.
            String sMonth = iMonth >= 10 ? ("" + iMonth) : ("0" + iMonth);
            String sDay = iDay >= 10 ? ("" + iDay) : ("0" + iDay);
            String sYear = "" + iYear;
            if (DEBUG()) {
                System.out.println("month: " + sMonth + " Day: " + sDay + " year " + sYear + "    " + iMonth + "-" + iDay + "-" + iYear);
            }
            if (iYear != 0) { //We have a date return example: 12252012
                if (DEBUG()) {
                    System.out.println("iYear != 0 return: " + sMonth + sDay + sYear);
                }
                return sMonth + sDay + sYear;
            }

            try {
                Date lastDay = null;
                Date rec = null;
                String sql = "SELECT clgraduation,clend from calendar where cldistrict = ?" + " and clschool = ? and clyear = ?" + " and cltype = '10' ";
                // When the district's synewgradelevel setting is on, a calendar row qualifies
                // through clgrades matching '163' or clgr12 = 'Y'; otherwise only clgr12 = 'Y'
                // counts.
                if (newgradelevel) {
                    sql += "and (clgrades ~'163' or clgr12 = 'Y') ";
                } else {
                    sql += "and clgr12 = 'Y' ";
                }
                try {
                    miscLogFile.log(sa.getUserName(), _Class(), "gradDate Query: " + sql);
                    PreparedStatement pstmt = dlink.prepareStatement(sql, false);
                    pstmt.setString(1, district);
                    pstmt.setString(2, school);
                    pstmt.setString(3, year);
                    ResultSet rs = pstmt.executeQuery();
                    // rs.last moves to the final matching row, so when several calendar rows
                    // match, the last one supplies the date. A row with no graduation date returns
                    // empty rather than falling back further.
                    if (rs.first()) {
                        rs.last();
                        int numRows = rs.getMetaData().getColumnCount();
                        try {
                            lastDay = rs.getDate("clend");
                        } catch (Exception ex) {
                        }

                        try {
                            rec = rs.getDate("clgraduation");
                            if (rec == null) { //We found a record, there is no graddate set;
                                return "";
                            }
                        } catch (NullPointerException ne) {
                            return "";
                        }
                    } else {
                        // With no school calendar row, the district's school '700' calendar is
                        // tried, and when that gives no date either, today's date is returned.
                        if (rec == null) {
                            rec = get_700_grad_date(sa, dlink, district, year);
                        }
                        if (rec == null) {
                            return s.format(new Date());
                        }
                    }
                    rs.close();
                } catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
                }


                // rec is still null here only when the calendar query threw, so in that case the
                // '700' calendar is tried.
                if (rec == null) {
                    rec = get_700_grad_date(sa, dlink, district, year);

                }

                // If the '700' lookup also gives nothing, formatting null throws
                // NullPointerException; the outer catch logs it and the method returns empty.
                return s.format(rec);
            } catch (IllegalArgumentException iae) {
                System.out.println("Invalid date, please ensure that any dates on the setup are of valid syntax.");

                return s.format(new Date());
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getGradDate()", e.getStackTrace());
        }
        return "";
    }

    /**
     * Reads the graduation date from the first type-10 calendar row for school '700' in the
     * district and year, using the same synewgradelevel rule as getGradDate. It returns null when
     * there is no row, the date is null, or the query fails.
     */
    private static Date get_700_grad_date(secAdd sa, PCLDataLink dlink, String district, String year) {
        PCLCheckParam checkParam = new PCLCheckParam(dlink);
        boolean newgradelevel = Boolean.valueOf(checkParam.checkParam(district, "System", "synewgradelevel"));
        Date rec = null;
        String sql = "SELECT clgraduation,clend from calendar where cldistrict = ?" + " and clschool ='700' and clyear = ?" + " and cltype = '10' ";
        if (newgradelevel) {
            sql += "and (clgrades ~'163' or clgr12 = 'Y') ";
        } else {
            sql += "and clgr12 = 'Y'";
        }
        try {
            if (DEBUG()) {
                System.out.println("<thaiTW> get_700_grad_date Query: " + sql);
            }
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, district);
            pstmt.setString(2, year);
            ResultSet rs = pstmt.executeQuery();
            if (rs.first()) {
                rec = rs.getDate("clgraduation");
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: get_700_grad_date()", e.getStackTrace());
        }
        return rec;
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, including null and empty, which getGradDate
     * treats as a missing date part.
     */
    private static int parseInt(String sint) {
        int i = 0;
        try {
            i = Integer.parseInt(sint);
        } catch (NumberFormatException nfe) {
            i = 0;
        }
        return i;
    }

    /**
     * Converts a year code into a display year from its first two digits. For country TH it adds
     * 2543, so "1920" gives "2562"; for any other country it adds 2000, giving "2019". An empty
     * year returns empty, a one-character year throws on substring and comes back unchanged, and a
     * non-numeric prefix is logged and returned as the two-character prefix.
     */
    private static String getThaiYear(secAdd sa, String year) {

        String yr = StringUtil.scrub(year);

        try {
            if (!yr.isEmpty() && !yr.equals("")) {
                yr = yr.substring(0, 2);

                int intYear = Integer.parseInt(yr);
                if (sa.getCountry().equalsIgnoreCase("TH")) {

                    intYear = 2543 + intYear;
                    yr = String.valueOf(intYear);

                } else {
                    intYear = 2000 + intYear;
                    yr = String.valueOf(intYear);

                }

            }
        } catch (Exception e) {

            miscLogFile.log(sa.getUserName(), _Class(), "Error: getThaiYear() " + e.getMessage() + "  " + e.getCause());
        }
        return yr;

    }

    /**
     * Parses an MM/dd/yyyy date and formats it in the long style of the th/th locale. Empty input
     * returns empty without parsing, and unparsable input is logged and also returns empty.
     * getData splits the result at its last space, so it relies on the year being the final word.
     */
    private static String getFormatDateThai(String date, secAdd sa) {

        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale("th", "th"));

        SimpleDateFormat sdfSQL = new SimpleDateFormat("MM/dd/yyyy");

        String ndate = "";
        String xdate = "";
        try {

            if (!StringUtil.scrub(date).equals("")) {
                Date newdate = sdfSQL.parse(StringUtil.scrub(date));

                ndate = df.format(newdate);

            }

        } catch (Exception e) {

            miscLogFile.log(sa.getUserName(), _Class(), "Error: getFormatDateThai() " + e.getMessage() + "  " + e.getCause());
        }

        return ndate;

    }

    /**
     * Uses the same locale and style for today's date and logs the result on each call; getData
     * cuts it into day, month and year at the first and last spaces.
     */
    private static String getFormatCurrentDateThai(secAdd sa) {

        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale("th", "th"));
        String ndate = df.format(new Date());

        miscLogFile.log(sa.getUserName(), _Class(), "getFormatCurrentDateThai: " + ndate);
        return ndate;
    }

    //return the default value sub if object is null
    private static String formatData(Object obj, Object sub){
        // Trims whichever value is returned; callers here pass "" as sub, so an absent map entry
        // becomes an empty string.
        return (obj != null)?obj.toString().trim():sub.toString().trim();
    }

    /**
     * The class tag passed to the log calls in this class.
     */
    private static String _Class() {

        return "thaiMOE3ReportLogic";
    }

    private static boolean DEBUG() {

        return DEBUG;

    }

    /**
     * Turns the table stored under "table" into pages, consuming rows in groups of 24. The first
     * row of a group supplies the base row and header; each later row appends 21 fields under
     * names suffixed with its position, 1 to 23. Each full group becomes a one-row JTable passed
     * to fillReport. A short final group is padded with empty columns up to 23, and the combined
     * print is exported as PDF to oStream.
     */
    public static void multiJasperPrint(ResourceManager rm, HashMap parameters, OutputStream oStream, JRSwapFile swapFile, Connection con) {

        PamsData tabledata = (PamsData) parameters.get("table");
        // jasperFile names a compiled report loaded from the /jasper/ resources through rm's
        // class; if loading fails, the error is printed and reportFile stays null.
        String reportName = "/jasper/" + StringUtil.scrub((String) parameters.get("jasperFile"));
        // Keeps at most 10 pages in memory and swaps the rest to swapFile; the true argument makes
        // the virtualizer the owner of that swap file.
        JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(10, swapFile, true);
        JasperPrint mainPrint = null;
        JasperReport reportFile = null;

        try {
            InputStream reportStream = rm.getClass().getResourceAsStream(reportName);
            reportFile = (JasperReport) JRLoader.loadObject(reportStream);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int pageno = 0;
            int pageno2 = 0;
            int stupgcount = 0;
            Vector tdrow = null;
            Vector temprow = null;
            Vector tempheader = null;
            tabledata.beforeFirst();

            while (tabledata.next()) {

                try {
                    // pageno is read only to decide whether the row lies on an even page; text
                    // that will not parse counts as page 0.
                    pageno = Integer.parseInt(StringUtil.scrub(tabledata.getString("pageno")));
                } catch (Exception e2) {
                    pageno = 0;
                    e2.printStackTrace();
                }


                // Build page with 24 students


                if (stupgcount == 0) {
                    // A group starts whenever the counter is 0: the current row and the table
                    // header become the base that the later rows of the group extend.
                    tempheader = tabledata.get_HEADER();
                    tdrow = tabledata.getRow(tabledata.getCurrentRow());
                }

                // For an even page number above 0, the base row's pageno2 cell is overwritten with
                // this row's page. In the first group, rows 11 to 24 are on page 2, so the filled
                // row carries "2".
                if (pageno > 0 && pageno % 2 == 0) {
                    tdrow.setElementAt(StringUtil.scrub(tabledata.getString("pageno")), tabledata.get_HEADER().indexOf("pageno2"));
                }

                // Rows after the first in a group add their per-student fields under suffixed
                // names. The shared school, date and signature columns come only from the group's
                // first row.
                if (stupgcount > 0) {
                    String orderno = StringUtil.scrub(tabledata.getString("orderno"));
                    String stlname = StringUtil.scrub(tabledata.getString("stlname"));
                    String stsidno = StringUtil.scrub(tabledata.getString("stsidno"));
                    String stssn = StringUtil.scrub(tabledata.getString("stssn"));
                    String stgraduationdate = StringUtil.scrub(tabledata.getString("stgraduationdate"));
                    String tnlevel = StringUtil.scrub(tabledata.getString("tnlevel"));
                    String tnset = StringUtil.scrub(tabledata.getString("tnset"));

                    
                    String tntranscript = StringUtil.scrub(tabledata.getString("tntranscript"));

                    
                    
                    String tncertificate = StringUtil.scrub(tabledata.getString("tncertificate"));

                    
                    
                    String fathername = StringUtil.scrub(tabledata.getString("fathername"));
                    String mothername = StringUtil.scrub(tabledata.getString("mothername"));
                    
                    
                    String fundamentalresults = StringUtil.scrub(tabledata.getString("fundamentalresults"));
                    String readingresults = StringUtil.scrub(tabledata.getString("readingresults"));
                    String desiredcharacteristicsresults = StringUtil.scrub(tabledata.getString("desiredcharacteristicsresults"));
                    String activitiesresults = StringUtil.scrub(tabledata.getString("activitiesresults"));
                    String creditsenrolledearned = StringUtil.scrub(tabledata.getString("creditsenrolledearned"));
                    String gpax = StringUtil.scrub(tabledata.getString("gpax"));
                    String monthday = StringUtil.scrub(tabledata.getString("monthday"));
                    String budyear = StringUtil.scrub(tabledata.getString("budyear"));
                    String remarks = StringUtil.scrub(tabledata.getString("remarks"));
                    String stutitlefname = StringUtil.scrub(tabledata.getString("stutitlefname"));


                    //header
                    tempheader.addElement("orderno" + stupgcount);
                    tempheader.addElement("stlname" + stupgcount);
                    tempheader.addElement("stsidno" + stupgcount);
                    tempheader.addElement("stssn" + stupgcount);
                    tempheader.addElement("stgraduationdate" + stupgcount);
                    tempheader.addElement("tnlevel" + stupgcount);
                    tempheader.addElement("tnset" + stupgcount);
                    tempheader.addElement("tntranscript" + stupgcount);
                    tempheader.addElement("tncertificate" + stupgcount);
                    tempheader.addElement("fathername" + stupgcount);
                    tempheader.addElement("mothername" + stupgcount);
                    tempheader.addElement("fundamentalresults" + stupgcount);
                    tempheader.addElement("readingresults" + stupgcount);
                    tempheader.addElement("desiredcharacteristicsresults" + stupgcount);
                    tempheader.addElement("activitiesresults" + stupgcount);
                    tempheader.addElement("creditsenrolledearned" + stupgcount);
                    tempheader.addElement("gpax" + stupgcount);
                    tempheader.addElement("monthday" + stupgcount);
                    tempheader.addElement("budyear" + stupgcount);
                    tempheader.addElement("remarks" + stupgcount);
                    tempheader.addElement("stutitlefname" + stupgcount);
                    

                    //data
                    tdrow.add(orderno);
                    tdrow.add(stlname);
                    tdrow.add(stsidno);
                    tdrow.add(stssn);
                    tdrow.add(stgraduationdate);
                    tdrow.add(tnlevel);
                    tdrow.add(tnset);
                    tdrow.add(tntranscript);
                    tdrow.add(tncertificate);
                    tdrow.add(fathername);
                    tdrow.add(mothername);
                    tdrow.add(fundamentalresults);
                    tdrow.add(readingresults);
                    tdrow.add(desiredcharacteristicsresults);
                    tdrow.add(activitiesresults);
                    tdrow.add(creditsenrolledearned);
                    tdrow.add(gpax);
                    tdrow.add(monthday);
                    tdrow.add(budyear);
                    tdrow.add(remarks);
                    tdrow.add(stutitlefname);

                }
                // Counts the rows in the current group, including the first; when it reaches 24,
                // the group is filled and the counter goes back to 0.
                stupgcount++;
               miscLogFile.log("",_Class(),"<multiJasperPrint> tabledate Header: "+ tabledata.get_HEADER().toString());
                // A full group becomes one JTable row. REPORT_VIRTUALIZER is set before each fill.
                // The first fill becomes mainPrint, and later fills hand their pages to it, so the
                // output is one document in group order.
                if (stupgcount == 24) {

                    stupgcount = 0;
                    temprow = new Vector();
                    temprow.add(tdrow);
                    JTable dataTable = new JTable(temprow, tempheader);

                    parameters.put("REPORT_VIRTUALIZER", swapvirtualizer);
                    JasperPrint transPrint = null;


                    try {
                        if (mainPrint != null) {
                            transPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));
                            List pages = transPrint.getPages();

                            for (int j = 0; j < pages.size(); j++) {
                                mainPrint.addPage((JRPrintPage) pages.get(j));
                            }
                        } else {

                            mainPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
            //Put another page if there one
            if (stupgcount > 0) {
                //This is last page
                for (int x1 = stupgcount; x1 < 24; x1++) {

                    //header
                    tempheader.addElement("orderno" + x1);
                    // Each remaining position up to 23 gets its 21 column names and 21 empty
                    // values, so the last fill sees the same columns as a full group; for example,
                    // 5 leftover rows add empty columns for positions 5 to 23.
                    tempheader.addElement("stlname" + x1);
                    tempheader.addElement("stsidno" + x1);
                    tempheader.addElement("stssn" + x1);
                    tempheader.addElement("stgraduationdate" + x1);
                    tempheader.addElement("tnlevel" + x1);
                    tempheader.addElement("tnset" + x1);
                    tempheader.addElement("tntranscript" + x1);
                    tempheader.addElement("tncertificate" + x1);
                    tempheader.addElement("fathername" + x1);
                    tempheader.addElement("mothername" + x1);
                    tempheader.addElement("fundamentalresults" + x1);
                    tempheader.addElement("readingresults" + x1);
                    tempheader.addElement("desiredcharacteristicsresults" + x1);
                    tempheader.addElement("activitiesresults" + x1);
                    tempheader.addElement("creditsenrolledearned" + x1);
                    tempheader.addElement("gpax" + x1);
                    tempheader.addElement("monthday" + x1);
                    tempheader.addElement("budyear" + x1);
                    tempheader.addElement("remarks" + x1);
                    tempheader.addElement("stutitlefname" + x1);

                    //data
                    for (int x3 = 0; x3 < 21; x3++) {
                        tdrow.add("");
                    }
                }

                // The padded row is filled exactly like a full group, either becoming mainPrint or
                // appending its pages to it.
                temprow = new Vector();
                temprow.add(tdrow);
                JTable dataTable = new JTable(temprow, tempheader);

                parameters.put("REPORT_VIRTUALIZER", swapvirtualizer);
                JasperPrint transPrint = null;


                try {

                    if (mainPrint != null) {
                        transPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));
                        List pages = transPrint.getPages();

                        for (int j = 0; j < pages.size(); j++) {
                            mainPrint.addPage((JRPrintPage) pages.get(j));
                        }
                    } else {

                        mainPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {

            e.printStackTrace();
        }

        // With an empty table no fill ran and mainPrint is still null, so the exporter throws and
        // the catch prints the error.
        try {
            JRPdfExporter exporterPDF = new JRPdfExporter();

            exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
            exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
            exporterPDF.exportReport();

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Joins the school's sponsor row to the district's school '700' sponsor row for the same
     * district and year, which supplies distName. A school with no such '700' row gets no result.
     * Only the first row is read, and the formatted physical address is always added last.
     */
    private static Vector getSchoolName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year) {

        Vector items = new Vector();
        String sql = "select distinct s2.spname as distName, s1.spname, s1.sppcity, s1.spstate, s1.sppzip, s1.sppaddress1, s1.spphone1, s1.spphone2, s1.sppaddruuid "
                + " from sponsor s1, sponsor s2"
                + " where s1.spdistrict = ? and s1.spdistrict = s2.spdistrict and s1.spschool = ? and s1.spyear = ? and s1.spyear = s2.spyear and s2.spschool='700'";
        try {
            if (DEBUG()) {
                System.out.println("SSSQL: " + sql);
            }
            miscLogFile.log(sa.getUserName(), _Class(), "<SPONSOR QUERY - School Name>" + sql);
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, district.trim());
            pstmt.setString(2, stschool.trim());
            pstmt.setString(3, year);
            ResultSet rs = pstmt.executeQuery();
            // The return value of first() is ignored; with no row, every getString below throws
            // and is skipped, so only the formatted address is added.
            rs.first();
            try {
                items.add(rs.getString("spname").trim());
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppcity"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("spstate"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppzip"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppaddress1"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("spphone1"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("spphone2"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("distName"));
            } catch (Exception e) {
            }
            try {
                items.add(rs.getString("sppaddruuid"));
            } catch (Exception e) {
            }

            //Create AddressRecord Object
            AddressRecord physAddressRecord = new AddressRecord();
            String formattedAddr1 = "";



            try {
                // The record's address lines are joined with spaces. The result is added even when
                // the lookup throws, in which case it is empty.
                physAddressRecord = getAddressData.getAddressRecord(sa, dlink, rs.getString("sppaddruuid"));
                formattedAddr1 = physAddressRecord.getFormattedAddress().replace("\n", " ");

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "<thaiTW>", "Error: getSchoolName()-Sponsor Physical Address ", e.getStackTrace());
            }

            //add to items
            items.add(formattedAddr1);

        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", e.getStackTrace());
        }
        return items;
    }

    /**
     * distinct on(spschool) keeps one sponsor row for the school. The name is built from title,
     * first, middle, last and suffix, each trimmed and joined with a space, and the running string
     * is scrubbed again after each part. A null part throws on trim and is skipped; with no row
     * the result is empty.
     */
    private static String getPrincipalName(secAdd sa, PCLDataLink dlink, String district, String stschool, String year) {
        String principalName = "";
        String sql = "select distinct on(spschool) spprinclname, spprincfname, spprincmidname, spprinctitle, spprincsuffix from sponsor WHERE spdistrict = ? AND SPYEAR = ? and spschool = ? ";
        try {
            if (DEBUG()) {
                System.out.println("SSSQL: " + sql);
            }
            miscLogFile.log(sa.getUserName(), _Class(), "<SPONSOR QUERY - Principal Name>" + sql);
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, district);
            pstmt.setString(2, year);
            pstmt.setString(3, stschool);
            ResultSet rs = pstmt.executeQuery();
            rs.first();

            try {
                principalName += StringUtil.scrub(rs.getString("spprinctitle").trim());

            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);


            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprincfname").trim());

            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);

            try {
                principalName += " " + StringUtil.scrub(rs.getString("spprincmidname").trim());

            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);

            try {

                principalName += " " + StringUtil.scrub(rs.getString("spprinclname").trim());

            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);



            try {

                principalName += " " + StringUtil.scrub(rs.getString("spprincsuffix").trim());

            } catch (Exception e) {
            }
            principalName = StringUtil.scrub(principalName);

        } catch (Exception e) {

            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getPrincipalName()", e.getStackTrace());
        }


        return principalName;
    }

    /**
     * Replaces each ASCII digit with the matching Thai digit character and copies every other
     * character unchanged, so "25-63" keeps its hyphen. A null input throws on length, is logged,
     * and returns empty.
     */
    private static String convertToThaiNumbers(String oldnumbers, secAdd sa) {
        String nstring = "";
        try {
            if (oldnumbers.length() > 0) {

                for (int a = 0; a < oldnumbers.length(); a++) {
                    if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("0")) {
                        nstring += "๐";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("1")) {
                        nstring += "๑";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("2")) {
                        nstring += "๒";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("3")) {
                        nstring += "๓";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("4")) {
                        nstring += "๔";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("5")) {
                        nstring += "๕";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("6")) {
                        nstring += "๖";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("7")) {
                        nstring += "๗";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("8")) {
                        nstring += "๘";
                    } else if (oldnumbers.substring(a, a + 1).equalsIgnoreCase("9")) {
                        nstring += "๙";
                    } else {
                        nstring += oldnumbers.substring(a, a + 1);
                    }
                }

            }
        } catch (Exception e) {

            miscLogFile.log(sa.getUserName(), _Class(), "Error: convertToThaiNumbers() " + e.getMessage() + "  " + e.getCause());
        }
        return nstring;
    }
}
