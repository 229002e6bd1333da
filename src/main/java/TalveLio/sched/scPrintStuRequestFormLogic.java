/*
 * Builds the rows behind a printed student course request form. makeCalls dispatches on
 * callMethod. Its main path, buildStuPrintData, reads the chosen students from stu0001, their
 * requests and scchar5-coded alternates from schedprd, and their parent requests from schedreq. It
 * lays them out three courses per row (horizontal) or one per row (vertical). Request, alternate
 * and total credits all come from computecrscreditfloatval, which reads a course map that
 * getCoursesForPrinting fills once per run. Each report row ends with the 128-value block from
 * create_data_for_jasper, in the order that create_shortformheaders_for_jasper names. Cursors are
 * moved with first, beforeFirst and isLast, so result sets must be scrollable.
 */
package TalveLio.sched;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscReadSponsorRecord;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.Collection;
import TalveLio.locale.Passport;
import TalveLio.misc.GetEthnic;
import java.sql.SQLException;
import java.util.Collections;

/**
 * Class: scPrintStuRequestFormLogic
 * This formats the students and where applicable requests, scheduled courses,
 * alternate requests and the header page information required to print the
 * student request forms.
 */
public class scPrintStuRequestFormLogic {

    //call makeCalls for data
    public PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception {

        // Starts empty. A missing or unknown callMethod falls through every branch, and the caller
        // gets a PamsData with no header and no row.
        PamsData pd = new PamsData();
        PCLDataLink dlink = null;

        // dlink stays null when con is null or the wrapper cannot be built. The exception is only
        // printed and the null link is passed on. Every database step in buildStuPrintData sits
        // inside its own try blocks, so those failures are caught there rather than here.
        try {
            if (con != null) {
                dlink = new PCLDataLink(con);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String callmethodS = "";

        //parse the in parameters
        if (param.containsKey("callMethod")) {
            // The name is scrubbed before matching. Matching uses equals, so it is exact and
            // case-sensitive: "PrintStuSched" would match no branch and the empty result is
            // returned.
            callmethodS = StringUtil.scrub((String) param.get("callMethod"));
        }

        // printStuSched is the full form build and uses the link made from con. The other three
        // branches only expose the short-form pieces, so a caller can build, name or merge the
        // same 128-column block on its own.
        if (callmethodS.equals("printStuSched")) {
            pd = buildStuPrintData(param, dlink, SA);
        }

        else if (callmethodS.equals("getshortformheaders")) {
            try {
                // The header list goes out as the single row of a PamsData whose only header name
                // is "shortformheaders". A clone is stored, so clearing headersV afterwards does
                // not touch the row.
                Vector headersV = create_shortformheaders_for_jasper();
                pd.get_HEADER().addElement("shortformheaders");
                pd.addRow((Vector) headersV.clone());
                headersV = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (callmethodS.equals("appendShortFormData")) {
            // Both vectors are taken from param as they are. A missing existheadersV makes the
            // clone in appendShortFormDataToExisting throw. appendShortFormData catches that, so
            // pd then has its header but no row.
            pd = this.appendShortFormData((Vector) param.get("existheadersV"), (Vector) param.get("shortheadersV"));
        }

        else if (callmethodS.equals("create_data_for_jasper")) {
            // This branch does not use con. It reads its link, year, district, school, sidno,
            // school name and secAdd from param. The caller must therefore put a PCLDataLink under
            // "dlink", and a secAdd under "secadd" whenever the district's new-address parameter
            // is on.
            pd.get_HEADER().addElement("shortformdata");
            pd.addRow(create_data_for_jasper((PCLDataLink) param.get("dlink"),
                    (String) param.get("year"),
                    (String) param.get("district"),
                    (String) param.get("school"),
                    (String) param.get("sidno"),
                    (String) param.get("schoolname"),
                    (secAdd) param.get("secadd"))
                    );
        }

        return pd;
    }

    /**
     * METHOD: buildStuPrintData
     * This formats the student data and builds a record to print each
     * student and associated data.
     */
    public PamsData buildStuPrintData(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {

        // Stays empty when the build completes. The early returns put their own message in this
        // first slot instead, either the no-students text or a problem message that carries the
        // exception text.
        String errorS = "";
        //set the return data headers
        Vector headV = new Vector(1, 1);
        // Collects the ten output values in header order. It is filled only at one of the return
        // points, never while rows are being built.
        Vector dataV = new Vector(1, 1);
        Vector rptheadersV = new Vector(1, 1);
        Vector printVectorV = new Vector(1, 1); //vector of parsed line data for each student
        Vector electiveHeadersV = new Vector(1, 1); //list of electives courses and credit to group
        Vector electcoursesV = new Vector(1, 1); //electives select
        Vector shortformheadersV = new Vector(1, 1);
        // Gets one short-form row per kept student, in print order. shortformHM holds copies of
        // the same rows keyed by sidno, and a repeated sidno keeps only its last row there.
        Vector shortinfoV = new Vector(1, 1);

        HashMap shortformHM = new HashMap();

        // These ten names pair by position with the ten values that every return path adds to
        // dataV, in the same order: message, permission, report headers, report rows, school info
        // map, elective headers, elective rows, short-form headers, short-form rows and the
        // sidno-keyed short-form map.
        headV.addElement("error");
        headV.addElement("permission");
        headV.addElement("rptheaders");
        headV.addElement("rptdata");
        headV.addElement("rptinfoHM");
        headV.addElement("electcheaders");
        headV.addElement("electdata");
        headV.addElement("shortfheaders");
        headV.addElement("shortfdata");
        headV.addElement("shortfdataHM");

        // Gets the school name, address, city/state/zip and phone only after a normal pass over
        // the students. The error returns and the no-students return send it empty.
        HashMap rptinfoHM = new HashMap();
        // Always "RW". No step below changes it, and it is returned on every path.
        String permS = "RW";

        try {

            String districtS = StringUtil.scrub((String) inHM.get("district"));

            PCLCheckParam checkParam = new PCLCheckParam(dlink);
            boolean useNewAddress = false;
            try {
                // Only the text "true", in any case, turns the new-address option on. A missing
                // parameter or a failed lookup leaves it off. When it is on, the student's address
                // column comes from getAddressFormat using staddressaduuid instead of the stu0001
                // address columns.
                useNewAddress = Boolean.valueOf(checkParam.checkParam(districtS, "stuMaster", "syaddress"));
            }
            catch (Exception e) {
                useNewAddress = false;
            }

            AddressRecord adr = new AddressRecord();

            // The blocks below test for "Horizontal" in some places and for "Vertical" in others.
            // A value that is neither, such as an empty courselayout, gets rows in the vertical
            // shape but none of the per-year total rows that only "Vertical" adds.
            String displaylayoutS = "Horizontal"; //Horizontal or Vertical

            if (inHM.containsKey("courselayout")) {
                displaylayoutS = (String) inHM.get("courselayout");
                displaylayoutS = displaylayoutS == null ? "" : displaylayoutS.trim();
            }

            //build the elective selection headers
            electiveHeadersV.addElement("tgrp");
            // There are nine columns: index 0 is the group, and 1 to 8 take four course and credit
            // pairs. The cases of the elective switch below write exactly these positions.
            electiveHeadersV.addElement("coursename1");
            electiveHeadersV.addElement("credit1");
            electiveHeadersV.addElement("coursename2");
            electiveHeadersV.addElement("credit2");
            electiveHeadersV.addElement("coursename3");
            electiveHeadersV.addElement("credit3");
            electiveHeadersV.addElement("coursename4");
            electiveHeadersV.addElement("credit4");

            // The report rows start with 3 course columns in the vertical layout and 7 in the
            // horizontal one. Then come 10 student columns, then the short-form block. Every row
            // built below adds its values in exactly this order, so a header change here needs the
            // same change in each row builder.
            rptheadersV.addElement("schedyear");
            rptheadersV.addElement("coursename1");
            rptheadersV.addElement("credit1");

            //only need these columns for the horizontal display
            if (displaylayoutS.equals("Horizontal")) {
                rptheadersV.addElement("coursename2");
                rptheadersV.addElement("credit2");
                rptheadersV.addElement("coursename3");
                rptheadersV.addElement("credit3");
            }

            rptheadersV.addElement("stuname");
            rptheadersV.addElement("grade");
            rptheadersV.addElement("stuaddr1");
            rptheadersV.addElement("sidno");
            rptheadersV.addElement("counselor");
            rptheadersV.addElement("homeroom");
            rptheadersV.addElement("ttlcredits");
            rptheadersV.addElement("ssn");
            rptheadersV.addElement("electivestable");
            rptheadersV.addElement("shortformtable");

            boolean printShortFormBool = false;
            if (inHM.containsKey("printshortformB")) {
                printShortFormBool = ((Boolean) inHM.get("printshortformB")).booleanValue();
            }

            // The short-form names are appended after the report's own columns. Each report row is
            // later extended with that student's create_data_for_jasper values in the same place,
            // so header i and value i line up across the whole row.
            shortformheadersV = this.create_shortformheaders_for_jasper();
            rptheadersV = this.appendShortFormDataToExisting(rptheadersV, shortformheadersV);

            // Defaults to true, so requests that already have a section are printed. When false,
            // getSchedules and getAlternates add a filter that keeps only rows with an empty
            // scsec.
            boolean inclScheduledReqBool = true;
            if (inHM.containsKey("inclScheduledReqBool")) {
                inclScheduledReqBool = ((Boolean) inHM.get("inclScheduledReqBool")).booleanValue();
            }

            // Defaults to false. When true, each year's rows are followed by that year's schedreq
            // requests, labelled " *PAR" and built by getParentReqLine.
            boolean parentUnconvertedReqBool = false;
            if (inHM.containsKey("parentUnconvertedReqBool")) {
                parentUnconvertedReqBool = ((Boolean) inHM.get("parentUnconvertedReqBool")).booleanValue();
            }

            // Turns on printing of the prepared student and schedule queries to standard output,
            // including their bound values as far as the driver's toString shows them.
            boolean debugBool = false;
            if (inHM.containsKey("debugBool")) {
                debugBool = ((Boolean) inHM.get("debugBool")).booleanValue();
            }

            // When true, students are ordered by homeroom and then name; otherwise they are
            // ordered by the built name only.
            boolean hroomorderB = false;
            if (inHM.containsKey("hroomorderB")) {
                hroomorderB = ((Boolean) inHM.get("hroomorderB")).booleanValue();
            }

            // When false, a course that is listed as an alternate for the same year adds nothing
            // to that year's total in addtotalcredits.
            boolean includeAltCredsB = false;
            if (inHM.containsKey("addaltcredB")) {
                includeAltCredsB = ((Boolean) inHM.get("addaltcredB")).booleanValue();
            }

            // baseyear, district and school pick the students. yearlist is a separate list of the
            // years whose requests are shown, so a student read for one base year can show
            // requests for up to four years.
            String baseyearS = StringUtil.scrub((String) inHM.get("baseyear"));
            String yearlistS = (String) inHM.get("yearlist");
            String schoolS = StringUtil.scrub((String) inHM.get("school"));
            // sturecnums, when given, is a comma list of stu0001 record numbers. It takes priority
            // over the sidno list in the student query.
            String sturecnumsS = (String) inHM.get("sturecnums");
            String userstateS = StringUtil.scrub((String) inHM.get("userstate"));
            String stugradelistS = (String) inHM.get("stugradelist");
            String lognameS = "";
            String asofdateS = "";
            String selhteaS = (String) inHM.get("homeroomlist");
            String stusidnosS = "";
            // speclist and ExpSpec are special codes to include and to exclude, and userprograms
            // are program codes. All three act only when no sidno list was given.
            String speclistS = (String) inHM.get("specialSelCodesList");
            String exspeclistS = (String) inHM.get("ExpSpec");
            String progListS = (String) inHM.get("userprograms");

            if (speclistS == null) {
                speclistS = "";
            }

            if (exspeclistS == null) {
                exspeclistS = "";
            }

            if (progListS == null) {
                progListS = "";
            }

            // formatCSV runs only on non-empty lists, so "" keeps meaning no filter in the tests
            // below.
            if (!speclistS.equals("")) {
                speclistS = StringUtil.formatCSV(speclistS);
            }

            System.out.println("exspeclistS >" + exspeclistS + "<");

            if (!exspeclistS.equals("")) {
                exspeclistS = StringUtil.formatCSV(exspeclistS);
            }

            System.out.println("exspeclistS >" + exspeclistS + "<");

            if (!progListS.equals("")) {
                progListS = StringUtil.formatCSV(progListS);
            }

            Date asofdateD = null;

            try {
                // The as-of date limits the students to those enrolled on that date, and it is
                // also handed to the code stores.
                if (inHM.containsKey("asofdateD")) {
                    asofdateD = (Date) inHM.get("asofdateD");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //whether the programs data should consider active students only
            boolean activeOnlyB = true;

            try {
                if (inHM.containsKey("activeOnlyB")) {
                    activeOnlyB = ((Boolean) inHM.get("activeOnlyB"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                activeOnlyB = true;
            }

            // With activeOnlyB false the date is dropped. Neither the enrollment clause in the
            // student query nor the code stores then look at dates.
            if (!activeOnlyB) {
                asofdateD = null;
            }

            // A sidno list picks the students in the query when no record numbers were given. It
            // also turns off the program and special code filters.
            if (inHM.containsKey("sidnos")) {
                stusidnosS = (String) inHM.get("sidnos");
                stusidnosS = stusidnosS == null ? "" : stusidnosS.trim();
            }

            if (!stusidnosS.equals("")) {
                stusidnosS = StringUtil.formatCSV(stusidnosS);
            }

            // The three code stores stay null when they are not needed, and a null store is
            // treated as no filter in the student loop.
            isInCodeStore inSpec = null;
            isInCodeStore inProgs = null;
            isInCodeStore excSpec = null;

            try {
                // Programs and special codes filter only when no sidno list was given; an explicit
                // list of students overrides them. A failure while building a store is printed,
                // and that filter is then skipped.
                if (stusidnosS.equals("") && !progListS.equals("")) {
                    inProgs = new isInCodeStore(asofdateD, dlink.getConnection(),
                            districtS, "PROGRAMS", progListS);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            //create the in code stores for the special codes
            try {
                if (stusidnosS.equals("")) {

                    if (!speclistS.equals("")) {
                        inSpec = new isInCodeStore(asofdateD, dlink.getConnection(),
                                districtS, "SPEC", speclistS);
                    }

                    if (!exspeclistS.equals("")) {
                        System.out.println("Building isInCodeStore with exspeclistS >" + exspeclistS + "<");
                        excSpec = new isInCodeStore(asofdateD, dlink.getConnection(),
                                districtS, "SPEC", exspeclistS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The year list is cleaned here because the schedule, alternate and parent request
            // queries all split it with splitYearList into separate bound values.
            yearlistS = yearlistS == null ? "" : yearlistS.trim();

            if (!yearlistS.equals("")) {
                yearlistS = StringUtil.formatCSV(yearlistS);
            }

            sturecnumsS = sturecnumsS == null ? "" : sturecnumsS.trim();

            // The homeroom list goes through formatCSV with false as its second argument. It is
            // then placed, as built, into the in list of the student query.
            selhteaS = selhteaS == null ? "" : selhteaS.trim();

            if (!selhteaS.equals("")) {
                try {
                    selhteaS = StringUtil.formatCSV(selhteaS, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // MM/dd/yyyy matches the to_date mask in the student query. If formatting fails,
            // asofdateS stays empty and the query runs without the enrollment date clause.
            if (asofdateD != null) {
                try {
                    //MM/dd/yyyy for the database compatible value
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofdateS = sdf.format(asofdateD);

                    if (asofdateS == null) {
                        asofdateS = "";
                    }

                    asofdateS = asofdateS.trim();

                    sdf = null;
                }
                catch (Exception e) {
                    e.printStackTrace();

                    if (SA != null) {
                        miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                e.getMessage() + "  Print Student Schedules (problem parsing the DATE value for the 'as of date')",
                                e.getStackTrace());
                    }

                    asofdateS = "";
                }
            }

            //get the filtered courses
            HashMap coursesHM = this.getCoursesForPrinting(districtS, dlink);

            userstateS = StringUtil.scrub(userstateS);

            if (!userstateS.equals("")) {
                userstateS = userstateS.toUpperCase();
            }

            //strip the apostrophes from the school
            if (!schoolS.equals("")) {
                try {
                    schoolS = schoolS.replaceAll("`", "");
                    schoolS = schoolS.replaceAll("'", "");
                }
                catch (Exception psch) {
                    psch.printStackTrace();
                }
            }

            // The grade list is formatted once here and then placed into the in list of the
            // student query as text.
            if (!stugradelistS.equals("")) {
                try {
                    stugradelistS = StringUtil.formatCSV(stugradelistS);
                }
                catch (Exception psch) {
                    psch.printStackTrace();
                }
            }

            ResultSet prtstusRS = null;
            PreparedStatement ps = null;

            scCourseUtility cu = new scCourseUtility();

            String schaddrS = "";
            String schcityS = "";
            String schstateS = "";
            String schzipS = "";
            String schphoneS = "";
            String schoolNameS = "";

            //school name and address are read from the sponsor record
            try {
                // The sponsor record gives the school's name, address and phone for the report
                // header. A missing row or a failed read is printed, and those header fields then
                // stay empty.
                miscReadSponsorRecord ms = new miscReadSponsorRecord();
                ResultSet tmpRS = ms.fetchSponsorRecord(baseyearS, districtS,
                        schoolS, dlink.getConnection(), "spname,sppaddress1,sppaddress2," +
                                "sppcity,sppzip,sppzip4,spstate,spphone1,spphone2", "");

                ms = null;

                // The school name also goes into every student's short-form block, in the school
                // position.
                schoolNameS = StringUtil.scrub(tmpRS.getString("spname"));

                String addr1S = StringUtil.scrub(tmpRS.getString("sppaddress1"));
                String addr2S = StringUtil.scrub(tmpRS.getString("sppaddress2"));
                String zipS = StringUtil.scrub(tmpRS.getString("sppzip"));
                String zip4S = StringUtil.scrub(tmpRS.getString("sppzip4"));
                String phone1S = StringUtil.scrub(tmpRS.getString("spphone1"));
                String phone2S = StringUtil.scrub(tmpRS.getString("spphone2"));

                schcityS = StringUtil.scrub(tmpRS.getString("sppcity"));
                schstateS = StringUtil.scrub(tmpRS.getString("spstate"));

                //combine to get the address
                schaddrS = addr1S;

                // The second address line is joined with one space only when it is present.
                if (!addr2S.equals("")) {
                    schaddrS = schaddrS + " " + addr2S;
                }

                schzipS = zipS;

                // The four-digit extension is appended with no separator, so "12345" and "6789"
                // give "123456789".
                if (!zip4S.equals("")) {
                    schzipS = schzipS + zip4S;
                }

                // The phone starts as the first part. The second part is added after a dash when
                // both exist, or is used alone when the first is empty.
                schphoneS = phone1S;

                if (!phone2S.equals("")) {

                    // A seven-character second part is split three and four, so "5551234" becomes
                    // "555-1234", and with a first part "800" the result is "800-555-1234". Other
                    // lengths are used as stored.
                    if (phone2S.length() == 7) {
                        try {
                            phone2S = phone2S.substring(0, 3) + "-" + phone2S.substring(3);
                        }
                        catch (Exception parsephone) {
                            parsephone.printStackTrace();
                        }
                    }

                    if (!schphoneS.equals("")) {
                        schphoneS = schphoneS + "-" + phone2S;
                    }
                    else {
                        schphoneS = phone2S;
                    }
                }

                tmpRS = null;
            }
            catch (Exception getschname) {
                getschname.printStackTrace();
            }

            //get the student information
            try {

                // stuname is built in SQL as "last, first middle", with nulls turned to empty. The
                // order by clause below can therefore sort on the same text that is printed.
                String queryS = "select distinct recnum,styear,stsidno,";

                queryS = queryS + "coalesce(case when stlname is null then '' else stlname end, '') || ', ' || " +
                        "coalesce (case when stfname is null then '' else stfname end) || ' ' || " +
                        "coalesce(case when stmidname is null then '' else stmidname end) as stuname,";

                queryS = queryS + "stgrade,stgender,recnum,stcity,ststate,";
                queryS = queryS + "stzip,stzip4,";
                queryS = queryS + "stfhomeph,stfhomeph1,stmhomeph,stmhomeph1,";
                queryS = queryS + "stghomeph,stghomeph1,stehomeph,stehomeph1,stmworkph,";
                queryS = queryS + "stmworkph1,stfworkph,stfworkph1,";

                queryS = queryS + "case when sthomeroom is null then '' else sthomeroom end as sthomeroom,";
                queryS = queryS + "stbirthdate,stethnic,stssn,staddress1,staddress2,staddressaduuid, ";
                queryS = queryS + "stflname,stffname,stmlname,stmfname,stglname,stgfname,";
                queryS = queryS + "stelname,stefname,stfemp,stmemp,stcounselor ";

                queryS = queryS + "from stu0001 where ";
                queryS = queryS + "styear=? and stdistrict=? and stschool=? ";

                // A record number list wins over a sidno list; only one of the two filters is
                // added. formatNumericList rebuilds the numbers, so a non-numeric entry throws,
                // the catch below logs it, and no students are printed.
                if (!sturecnumsS.equals("")) {
                    queryS = queryS + "and recnum in (" + formatNumericList(sturecnumsS) + ") ";
                }

                else if (!stusidnosS.equals("")) {
                    queryS = queryS + "and stsidno in (" + stusidnosS + ") ";
                }

                if (!stugradelistS.equals("")) {
                    queryS = queryS + "and stgrade in (" + stugradelistS + ") ";
                }

                // Both placeholders take the same date. A student counts when the entry date is on
                // or before it or missing, and the leave date is after it or missing.
                if (!asofdateS.equals("")) {
                    queryS = queryS + " and ((stedate is null or stedate<=to_date(?,'MM/DD/YYYY')) and (stldate is null or stldate>to_date(?,'MM/DD/YYYY'))) ";
                }

                // Homerooms are matched against sthomeroom, the same column that the homeroom
                // ordering uses.
                if (!selhteaS.equals("")) {
                    queryS = queryS + "and sthomeroom in (" + selhteaS + ") ";
                }

                if (hroomorderB) {
                    queryS = queryS + " order by sthomeroom,stuname ";
                }

                else {
                    queryS = queryS + " order by stuname";
                }

                queryS = queryS.trim();

                try {
                    // Parameters 1 to 3 are always year, district and school. Parameters 4 and 5
                    // exist only when the date clause was added, so this binding must test the
                    // same condition as the query text.
                    ps = dlink.prepareStatement(queryS, false);
                    ps.setString(1, baseyearS);
                    ps.setString(2, districtS);
                    ps.setString(3, schoolS);
                    if (!asofdateS.equals("")) {
                        ps.setString(4, asofdateS);
                        ps.setString(5, asofdateS);
                    }

                    if (debugBool) {
                        System.out.println("query to select students:  " + ps.toString());
                    }

                    // A failure here is printed and logged, and prtstusRS stays null. That skips
                    // the whole print section, and the result then carries empty rows and an empty
                    // message.
                    prtstusRS = ps.executeQuery();

                } catch (Exception e) {
                    e.printStackTrace();

                    if (SA != null) {
                        miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                e.getMessage() + "  Problem reading the student information",
                                e.getStackTrace());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                            e.getMessage() + "  Problem gathering the student information",
                            e.getStackTrace());
                }

                prtstusRS = null;
            }

            try {
                // Everything else, including the elective table, is built only when the student
                // query ran.
                if (prtstusRS != null) {

                    //build the elective courses table
                    try {
                        scCourseUtility utility = cu;
                        // Reads course, credit and group for courses with a positive group,
                        // leaving out those whose costd is '*'. They are ordered by group and then
                        // course, so each group's courses arrive together.
                        Vector coursesV = utility.getCourseElements(baseyearS, districtS, schoolS,
                                true, dlink.getConnection(), "cocorlocal,cocredit,cogroup", "",
                                "cogroup,cocorlocal", "", " and (costd <> '*' or costd is null) and (cogroup is not null and cogroup > 0) ");

                        // A null course list is treated as empty, so no elective table is built
                        // and electcoursesV stays empty.
                        if (coursesV == null) {
                            coursesV = new Vector(1, 1);
                        }

                        if (coursesV.size() > 0) {

                            // lastTgroupS starts empty, so the first course always counts as a
                            // group change. The counter starts at -1 and is raised before each
                            // course; on a list of several courses, the first testelectrow call
                            // resets it to 1.
                            String lastTgroupS = "";
                            int crscredCntrI = -1;
                            //index 0 is the group, 1-8 the courses and credits
                            Vector insV = this.initreqinsVector(electiveHeadersV.size());

                            Vector inscrsV = new Vector(1, 1); //courses already added

                            // Take one group holding courses A and B. The first testelectrow call
                            // starts a fresh row at counter 1, so A fills the group cell and the
                            // first pair. B raises the counter to 2 and fills the second pair.
                            // Being last, that row is then added, followed by the blank closing
                            // row.
                            for (int cI = 0; cI < coursesV.size(); cI++) {
                                //0 course, 1 credit, 2 group
                                crscredCntrI++;
                                // Each course row from getCourseElements is [course, credit,
                                // group], in the column order asked for above.
                                Vector tmpcrsV = (Vector) coursesV.elementAt(cI);
                                String crsnameS = StringUtil.scrub(tmpcrsV.elementAt(0).toString());
                                String credS = StringUtil.scrub(tmpcrsV.elementAt(1).toString());
                                String grpS = StringUtil.scrub(tmpcrsV.elementAt(2).toString());
                                tmpcrsV = null;

                                //once added, don't add again
                                if (!inscrsV.contains(crsnameS)) {

                                    // An empty or unparsable credit becomes 0 and prints as
                                    // "0.00", while a stored "1.5" prints as "1.50".
                                    if (credS.equals("")) {
                                        credS = "0";
                                    }

                                    float coCreditF = 0;
                                    try {
                                        coCreditF = Float.parseFloat(credS);
                                    }
                                    catch (Exception e) {
                                    }
                                    credS = formatFloatForOutput(coCreditF);

                                    if (credS == null) {
                                        credS = "";
                                    }
                                    credS = credS.trim();

                                    // Recorded before the group test, so any later row with the
                                    // same name is skipped.
                                    inscrsV.addElement(crsnameS);

                                    boolean showgrpBool = false;

                                    // testelectrow returns four results in one Vector: the
                                    // new-group flag, the table, the counter and the row. All four
                                    // must be read back, because it may add the row to the table
                                    // and hand back a new row and a reset counter.
                                    Vector tmpV = this.testelectrow(grpS, lastTgroupS, crscredCntrI, coursesV, cI,
                                            insV, electcoursesV, electiveHeadersV);

                                    String showgrpS = StringUtil.scrub(tmpV.elementAt(0).toString());
                                    electcoursesV = (Vector) tmpV.elementAt(1);
                                    crscredCntrI = Integer.parseInt(tmpV.elementAt(2).toString());
                                    insV = (Vector) tmpV.elementAt(3);

                                    if (showgrpS.equals("true")) {
                                        showgrpBool = true;
                                    }

                                    //evaluate again on the last iteration
                                    if (cI == coursesV.size() - 1) {

                                        tmpV = this.testelectrow(grpS, lastTgroupS, crscredCntrI,
                                                coursesV, cI, insV, electcoursesV, electiveHeadersV);

                                        showgrpS = tmpV.elementAt(0).toString();
                                        electcoursesV = (Vector) tmpV.elementAt(1);
                                        crscredCntrI = Integer.parseInt(tmpV.elementAt(2).toString());
                                        insV = (Vector) tmpV.elementAt(3);

                                        if (showgrpS.equals("true")) {
                                            showgrpBool = true;
                                        }
                                    }

                                    tmpV = null;

                                    String insgrpS = "";

                                    // On a group change after the first course, a separator row is
                                    // added (null first cell, "" elsewhere) and a new row is
                                    // started. Only then does insgrpS get the group, so only the
                                    // first row of a group shows its name.
                                    if (showgrpBool) {
                                        //add a blank row to separate the groups
                                        if (cI > 0) {

                                            insV = this.initreqinsVector(electiveHeadersV.size());
                                            for (int insI = 0; insI < electiveHeadersV.size(); insI++) {
                                                if (insI > 0) {
                                                    insV.setElementAt("", insI);
                                                } else {
                                                    //first column is null
                                                    insV.setElementAt(null, 0);
                                                }
                                            }

                                            electcoursesV.add(insV);
                                            insV = this.initreqinsVector(electiveHeadersV.size());
                                        }

                                        insgrpS = grpS;
                                    }

                                    // When the counter passes 4 within one group, testelectrow
                                    // starts a new row at 1 without flagging a group change. That
                                    // row's group cell is written as "", and the group continues
                                    // on a new line.
                                    switch (crscredCntrI) {
                                        case 1: //new group
                                            insV.setElementAt(insgrpS, 0);
                                            insV.setElementAt(crsnameS, 1);
                                            insV.setElementAt(credS, 2);
                                            break;
                                        case 2:
                                            insV.setElementAt(crsnameS, 3);
                                            insV.setElementAt(credS, 4);
                                            break;
                                        case 3:
                                            insV.setElementAt(crsnameS, 5);
                                            insV.setElementAt(credS, 6);
                                            break;
                                        case 4:
                                            insV.setElementAt(crsnameS, 7);
                                            insV.setElementAt(credS, 8);
                                            break;
                                        default:
                                            break;
                                    }

                                    // Updated only for placed courses, so a skipped duplicate
                                    // never counts as the previous group.
                                    lastTgroupS = grpS;

                                    // The last course adds the current row here, since no later
                                    // call would add it; the break then leaves the loop.
                                    if (cI == coursesV.size() - 1) {
                                        electcoursesV.add(insV);
                                        break;
                                    }
                                }
                            }

                            insV = null;
                            inscrsV = null;

                            //add a blank line to end the table
                            Vector colsV = new Vector(1, 1);

                            for (int cI = 0; cI < electiveHeadersV.size(); cI++) {
                                if (cI > 0) {
                                    colsV.addElement("");
                                }
                                else {
                                    colsV.addElement(null);
                                }
                            }

                            electcoursesV.addElement(colsV);
                            colsV = null;
                        }

                        coursesV = null;

                    } catch (Exception e) {
                        // A failure in the elective table is logged, and the students are still
                        // printed along with whatever part of the table was built.
                        e.printStackTrace();

                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                    e.getMessage() + "  Problem getting the elective information",
                                    e.getStackTrace());
                        }
                    }

                    // Rewinds before the loop. This and the isLast test at the end of each student
                    // need a scrollable result set.
                    prtstusRS.beforeFirst();

                    // Tracks whether the current year's grade has been shown on a row. When it has
                    // not, closing the year adds a row that carries the grade.
                    boolean gdprintedBool = false;
                    // True until the student's first schedule row has been handled. It holds back
                    // the blank row between years for the student's first year.
                    boolean newstuBool = true;

                    // Maps each selected year to the grade the student is expected to be in, for
                    // example "06" to "10". Entries are removed once printed.
                    HashMap stugdsHM = new HashMap();
                    HashMap stusToPrintHM = new HashMap();

                    // The sidno of the student whose rows are being written. It is updated only
                    // after the separator row for the previous student is placed, so that row
                    // carries the previous id.
                    String prtsidnoS = "";

                    // Set when the final bottom line was added inside the loop, so the step after
                    // the loop does not add a second one.
                    boolean bottomLineAddedB = false;

                    //index where the row closing the last student goes
                    int inslocI = -1;

                    while (prtstusRS.next()) {

                        String sidnoS = StringUtil.scrub(prtstusRS.getString("stsidno"));

                        //filter by the programs and special codes when no students were picked
                        if (stusidnosS.equals("")) {
                            // An exception from a store lookup is printed, and the student is kept
                            // rather than skipped.
                            try {
                                if ((inProgs != null) && !inProgs.isInCodeStore(sidnoS)) {
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (stusidnosS.equals("")) {
                            try {
                                if ((inSpec != null) && !inSpec.isInCodeStore(sidnoS)) {
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //skip if in the excluded special codes
                        if (stusidnosS.equals("") && excSpec != null) {
                            // This runs after the inclusion tests, so a student matching both an
                            // included and an excluded code is skipped.
                            try {
                                if (excSpec.isInCodeStore(sidnoS)) {
                                    System.out.println("skipping " + sidnoS);
                                    continue;
                                }
                                System.out.println("GOOD " + sidnoS);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Reset for each kept student. Skipped students change none of the
                        // per-student state.
                        newstuBool = true;

                        // stushortV is appended to every report row of this student. The second
                        // result goes, as copies, into shortinfoV and into shortformHM under the
                        // sidno, so a repeated sidno keeps only its last block in the map.
                        Vector stushortV = this.create_data_for_jasper(dlink, baseyearS, districtS, schoolS, sidnoS, schoolNameS, SA);
                        Vector stushortinfoV = this.create_data_for_jasper(dlink, baseyearS, districtS, schoolS, sidnoS, schoolNameS, SA);

                        shortinfoV.addElement((Vector) stushortinfoV.clone());
                        shortformHM.put(sidnoS, (Vector) stushortinfoV.clone());
                        stushortinfoV = null;

                        // The year-to-grade map is rebuilt below once the schedules are read; a
                        // student without a schedule result keeps this empty map.
                        stugdsHM = new HashMap();
                        gdprintedBool = false;

                        //add blank row where last data stopped if not first row
                        if ((printVectorV != null) && (printVectorV.size() > 0)) {

                            Vector colsV = new Vector(1, 1);

                            for (int cI = 0; cI < rptheadersV.size(); cI++) {

                                if (rptheadersV.elementAt(cI).toString().equals("sidno")) {
                                    colsV.addElement(prtsidnoS);
                                }

                                else if (rptheadersV.elementAt(cI).toString().equals("schedyear")) {
                                    colsV.addElement(null);
                                }

                                else {
                                    colsV.addElement("");
                                }
                            }

                            if (inslocI < 0) {
                                printVectorV.addElement(colsV);
                            }

                            else {
                                printVectorV.insertElementAt(colsV, inslocI);
                            }

                            colsV = null;
                        }

                        inslocI = -1;

                        bottomLineAddedB = false;

                        prtsidnoS = sidnoS;

                        // These values are repeated on every row of the student, course rows and
                        // extra rows alike.
                        String ssnS = StringUtil.scrub(prtstusRS.getString("stssn"));
                        String prtstunameS = StringUtil.scrub(prtstusRS.getString("stuname"));
                        String prthteanameS = StringUtil.scrub(prtstusRS.getString("sthomeroom"));
                        String counselorS = StringUtil.scrub(prtstusRS.getString("stcounselor"));
                        String stuGradeS = StringUtil.scrub(prtstusRS.getString("stgrade"));

                        //make the grade two characters
                        if (stuGradeS.length() < 2) {
                            do {
                                stuGradeS = "0" + stuGradeS;
                            } while (stuGradeS.length() < 2);
                        }

                        if (stuGradeS.length() > 2) {
                            try {
                                stuGradeS = stuGradeS.substring(0, 2);
                            } catch (Exception e) {
                            }
                        }

                        String streetS = "";
                        String street2S = "";
                        String cityS = "";
                        String stateS = "";
                        String zip1S = "";
                        String zip2S = "";
                        String zipS = "";
                        String stuAddUUID = StringUtil.scrub(prtstusRS.getString("staddressaduuid"));

                        // With the new address option only streetS is filled, from
                        // getAddressFormat, and the city, state and zip stay empty. Otherwise the
                        // address is three lines joined with newlines: street, second street, then
                        // city, state and zip.
                        if (useNewAddress) {
                            // The result of getAddressFormat is used whole, without the
                            // 30-character limits applied to the stored columns below.
                            streetS = getAddressData.getAddressFormat(SA, dlink, stuAddUUID);
                        }

                        else {
                            streetS = StringUtil.scrub(prtstusRS.getString("staddress1"));
                            street2S = StringUtil.scrub(prtstusRS.getString("staddress2"));
                            cityS = StringUtil.scrub(prtstusRS.getString("stcity"));
                            stateS = StringUtil.scrub(prtstusRS.getString("ststate"));
                            zip1S = StringUtil.scrub(prtstusRS.getString("stzip"));
                            zip2S = StringUtil.scrub(prtstusRS.getString("stzip4"));

                            // The zip parts are joined without a separator and then limited to 10
                            // characters.
                            zipS = zip1S + zip2S;

                            //prevent overflow of the columns
                            streetS = this.truncate(streetS, 30);
                            street2S = this.truncate(street2S, 30);
                            cityS = this.truncate(cityS, 20);
                            stateS = this.truncate(stateS, 2);
                            zipS = this.truncate(zipS, 10);

                            streetS = streetS + "\n" + street2S + "\n" + cityS + ", " + stateS + " " + zipS;
                        }

                        // Widths are capped for the report columns: name 30, homeroom 25 and
                        // counselor 25.
                        prtstunameS = this.truncate(prtstunameS, 30);
                        prthteanameS = this.truncate(prthteanameS, 25);
                        counselorS = this.truncate(counselorS, 25);

                        // There are three lookups per student: all requests from schedprd, the
                        // year-keyed alternates, and the year-keyed parent requests from schedreq.
                        // The schedule result set stays open until the end of this student, when
                        // it and its statement are closed.
                        ResultSet schedulesRS = this.getSchedules(dlink, yearlistS, districtS, schoolS, prtsidnoS, debugBool, inclScheduledReqBool);
                        HashMap alternatesHM = this.getAlternates(prtsidnoS, yearlistS, districtS, schoolS, inclScheduledReqBool, dlink);
                        HashMap parentReqHM = this.getParentRequests(dlink, yearlistS, districtS, schoolS, sidnoS);

                        // A null map from either lookup is replaced by an empty one, so the
                        // per-year lookups below need no null test.
                        if (alternatesHM == null) {
                            alternatesHM = new HashMap();
                        }

                        if (parentReqHM == null) {
                            parentReqHM = new HashMap();
                        }

                        // These maps are filled only from schedprd rows that are also alternates,
                        // keyed by year+course+grade. getalternateline and getParentReqLine use
                        // them to find the section and half year a course had, and entries not
                        // found there get empty values.
                        HashMap sectionsHM = new HashMap();
                        HashMap halfyearHM = new HashMap();

                        // These hold up to four years from creditsV and their credits. They stay
                        // empty when the student has no schedules or no counted requests.
                        String yr1S = "";
                        String yr2S = "";
                        String yr3S = "";
                        String yr4S = "";
                        String yr1crS = "";
                        String yr2crS = "";
                        String yr3crS = "";
                        String yr4crS = "";

                        // "99" marks that no request year has been written yet for this student.
                        // The block that closes a previous year runs only once oldYrS holds a real
                        // year.
                        String oldYrS = "99";

                        try {
                            if (schedulesRS != null) {

                                // Rewound because the cursor is read several times for this
                                // student: once for the years in use, once for the totals and once
                                // for the rows.
                                schedulesRS.beforeFirst();

                                String selyr1S = "";
                                String selyr2S = "";
                                String selyr3S = "";
                                String selyr4S = "";

                                // Only the first four years of yearlistS are read; any later years
                                // get no grade and no credit total.
                                StringTokenizer ptok = new StringTokenizer(yearlistS, ",");
                                int tokcntI = ptok.countTokens();

                                if (tokcntI > 0) {
                                    selyr1S = ptok.nextToken();

                                    if (tokcntI > 1) {
                                        selyr2S = ptok.nextToken();

                                        if (tokcntI > 2) {
                                            selyr3S = ptok.nextToken();

                                            if (tokcntI > 3) {
                                                selyr4S = ptok.nextToken();
                                            }
                                        }
                                    }
                                }

                                ptok = null;

                                //remove apostrophes if any exist
                                selyr1S = selyr1S.replaceAll("'", "");
                                selyr2S = selyr2S.replaceAll("'", "");
                                selyr3S = selyr3S.replaceAll("'", "");
                                selyr4S = selyr4S.replaceAll("'", "");

                                selyr1S = selyr1S == null ? "" : selyr1S.trim();
                                selyr2S = selyr2S == null ? "" : selyr2S.trim();
                                selyr3S = selyr3S == null ? "" : selyr3S.trim();
                                selyr4S = selyr4S == null ? "" : selyr4S.trim();

                                //grade for each selected year, seeded from the current grade
                                stugdsHM = new HashMap();

                                try {
                                    int sgdI = Integer.parseInt(stuGradeS);

                                    if (!selyr1S.equals("")) {
                                        String tgdS = String.valueOf(sgdI);
                                        if (tgdS.length() < 2) {
                                            tgdS = "0" + tgdS;
                                        }
                                        stugdsHM.put(selyr1S, tgdS);
                                    }

                                    sgdI++;

                                    if (!selyr2S.equals("")) {
                                        String tgdS = String.valueOf(sgdI);
                                        if (tgdS.length() < 2) {
                                            tgdS = "0" + tgdS;
                                        }
                                        stugdsHM.put(selyr2S, tgdS);
                                    }

                                    sgdI++;

                                    if (!selyr3S.equals("")) {
                                        String tgdS = String.valueOf(sgdI);
                                        if (tgdS.length() < 2) {
                                            tgdS = "0" + tgdS;
                                        }
                                        stugdsHM.put(selyr3S, tgdS);
                                    }

                                    sgdI++;

                                    if (!selyr4S.equals("")) {
                                        String tgdS = String.valueOf(sgdI);
                                        if (tgdS.length() < 2) {
                                            tgdS = "0" + tgdS;
                                        }
                                        stugdsHM.put(selyr4S, tgdS);
                                    }
                                }
                                catch (Exception stugds) {
                                    stugds.printStackTrace();
                                }

                                oldYrS = "99";

                                String testsidnoS = "";

                                String tmpYrS = "";

                                //the schedule years that are among the selected years
                                Vector useYearsV = new Vector(1, 1);

                                // Relies on the schedule rows being ordered by scyear, as
                                // getSchedules orders them, so each year is added once, when it
                                // first appears.
                                try {
                                    if (schedulesRS != null) {
                                        schedulesRS.beforeFirst();
                                        while (schedulesRS.next()) {

                                            try {
                                                tmpYrS = StringUtil.scrub(schedulesRS.getString("scyear"));
                                            } catch (Exception getyrex) {
                                                tmpYrS = "";
                                            }

                                            // A year is looked at only when it differs from the
                                            // previous row's year, so each run of rows for one
                                            // year is checked once.
                                            if (!tmpYrS.equals(oldYrS)) {

                                                if (!tmpYrS.equals("") && (selyr1S.equals(tmpYrS) || selyr2S.equals(tmpYrS)
                                                        || selyr3S.equals(tmpYrS) || selyr4S.equals(tmpYrS))) {
                                                    useYearsV.addElement(tmpYrS);
                                                }

                                                oldYrS = tmpYrS;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    if (SA != null) {
                                        miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                e.getMessage() + "  Problem processing the schedule record year",
                                                e.getStackTrace());
                                    }
                                }

                                // Reset so that the row loop below starts with no previous year.
                                oldYrS = "99";

                                // A non-numeric grade throws here. The schedule catch at the end
                                // of this student logs it, and the student then gets no course
                                // rows.
                                int stuGradeI = Integer.parseInt(stuGradeS);

                                int numYrsToShowI = 1;

                                if ((stuGradeI > 8) && (stuGradeI < 13)) {

                                    switch (stuGradeI) {
                                        case 9:
                                            numYrsToShowI = 4;
                                            break;
                                        case 10:
                                            numYrsToShowI = 3;
                                            break;
                                        case 11:
                                            numYrsToShowI = 2;
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                Vector creditsV = new Vector(1, 1);

                                //get the total credits for the allowed years
                                try {
                                    // first() only tests for rows; addtotalcredits rewinds the
                                    // cursor itself.
                                    if (schedulesRS != null && schedulesRS.first()) {

                                        // Only slots that are set are passed, so a request in a
                                        // year outside the first four selected years is left out
                                        // of the totals.
                                        Vector allowedyearsV = new Vector(1, 1);

                                        if (!selyr1S.equals("")) {
                                            allowedyearsV.addElement(selyr1S);
                                        }

                                        if (!selyr2S.equals("")) {
                                            allowedyearsV.addElement(selyr2S);
                                        }

                                        if (!selyr3S.equals("")) {
                                            allowedyearsV.addElement(selyr3S);
                                        }

                                        if (!selyr4S.equals("")) {
                                            allowedyearsV.addElement(selyr4S);
                                        }

                                        creditsV = this.addtotalcredits(schedulesRS, alternatesHM, allowedyearsV, coursesHM, includeAltCredsB);
                                        allowedyearsV = null;
                                    }

                                } catch (Exception e) {
                                    // A failure here leaves creditsV empty. The totals line is
                                    // then blank and each vertical total prints "0.00".
                                    e.printStackTrace();

                                    if (SA != null) {
                                        miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                e.getMessage() + "  Problem processing the years/credits",
                                                e.getStackTrace());
                                    }
                                }

                                yr4S = "";
                                yr3S = "";
                                yr2S = "";
                                yr1S = "";
                                yr4crS = "";
                                yr3crS = "";
                                yr2crS = "";
                                yr1crS = "";

                                // creditsV has one [year, credit] row per year, in the order the
                                // years first appear among the counted requests. yr1 is therefore
                                // the first such year rather than the first year in yearlistS, and
                                // rows past the fourth are ignored.
                                try {
                                    if (creditsV.size() > 0) {
                                        //each row holds year, credit
                                        for (int myrowI = 0; myrowI < creditsV.size(); myrowI++) {

                                            Vector colsV = new Vector(1, 1);
                                            colsV = (Vector) creditsV.elementAt(myrowI);

                                            switch (myrowI) {
                                                case 0:
                                                    yr1S = StringUtil.scrub(colsV.elementAt(0).toString());
                                                    // The year is left-padded to four characters, so
                                                    // "05" becomes "  05". The credit is kept as the
                                                    // Float.toString text, such as "3.5".
                                                    yr1S = this.fixFieldLen(yr1S, 4, false);
                                                    yr1crS = colsV.elementAt(1).toString();
                                                    if (yr1crS == null) {
                                                        yr1crS = "";
                                                    }
                                                    yr1crS = yr1crS.trim();
                                                    break;
                                                case 1:
                                                    yr2S = StringUtil.scrub(colsV.elementAt(0).toString());
                                                    yr2S = this.fixFieldLen(yr2S, 4, false);
                                                    yr2crS = colsV.elementAt(1).toString();
                                                    if (yr2crS == null) {
                                                        yr2crS = "";
                                                    }
                                                    yr2crS = yr2crS.trim();
                                                    break;
                                                case 2:
                                                    yr3S = StringUtil.scrub(colsV.elementAt(0).toString());
                                                    yr3S = this.fixFieldLen(yr3S, 4, false);
                                                    yr3crS = colsV.elementAt(1).toString();
                                                    if (yr3crS == null) {
                                                        yr3crS = "";
                                                    }
                                                    yr3crS = yr3crS.trim();
                                                    break;
                                                case 3:
                                                    yr4S = StringUtil.scrub(colsV.elementAt(0).toString());
                                                    yr4S = this.fixFieldLen(yr4S, 4, false);
                                                    yr4crS = colsV.elementAt(1).toString();
                                                    if (yr4crS == null) {
                                                        yr4crS = "";
                                                    }
                                                    yr4crS = yr4crS.trim();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();

                                    if (SA != null) {
                                        miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                e.getMessage() + "  Problem extracting the total credits to print from vector creditsV",
                                                e.getStackTrace());
                                    }
                                }

                                creditsV = null;

                                //the years and their credits on one line, added to every row
                                String ttlCreditsLineS = "";

                                // For two years the line reads "  05 - 3.5     06 - 4.0". Each
                                // entry is the year, " - " and the credit, and entries are
                                // separated by three spaces.
                                if (!yr1S.equals("")) {
                                    ttlCreditsLineS = yr1S + " - " + yr1crS;
                                }

                                if (!yr2S.equals("")) {
                                    if (ttlCreditsLineS.equals("")) {
                                        ttlCreditsLineS = yr2S + " - " + yr2crS;
                                    }
                                    else {
                                        ttlCreditsLineS = ttlCreditsLineS + "   " + yr2S + " - " + yr2crS;
                                    }
                                }

                                if (!yr3S.equals("")) {
                                    if (ttlCreditsLineS.equals("")) {
                                        ttlCreditsLineS = yr3S + " - " + yr3crS;
                                    }
                                    else {
                                        ttlCreditsLineS = ttlCreditsLineS + "   " + yr3S + " - " + yr3crS;
                                    }
                                }

                                if (!yr4S.equals("")) {
                                    if (ttlCreditsLineS.equals("")) {
                                        ttlCreditsLineS = yr4S + " - " + yr4crS;
                                    }
                                    else {
                                        ttlCreditsLineS = ttlCreditsLineS + "   " + yr4S + " - " + yr4crS;
                                    }
                                }

                                try {
                                    String alternatelineS = "";
                                    String parentReqLineS = "";
                                    // Counts the course slots in the current horizontal row, from
                                    // 1 to 3. It is reset to 0 at each new year.
                                    int crscntrI = 0; //course column 1 to 3

                                    // first() only tests for rows before the rewind. A student
                                    // with no schedule rows goes to the else branch that prints
                                    // the student alone.
                                    if (schedulesRS != null && schedulesRS.first()) {

                                        schedulesRS.beforeFirst();

                                        while (schedulesRS.next()) {

                                            try {
                                                alternatelineS = "";
                                                parentReqLineS = "";

                                                // The request's course, year, grade, half year and
                                                // section. The section and half year decide the
                                                // credit, and they are saved for alternates.
                                                String reqCourseS = StringUtil.scrub(schedulesRS.getString("sccor"));
                                                String reqYearS = StringUtil.scrub(schedulesRS.getString("scyear"));
                                                String reqGdS = StringUtil.scrub(schedulesRS.getString("scgrade"));
                                                String halfYrS = StringUtil.scrub(schedulesRS.getString("schalfyear"));
                                                String sectionS = StringUtil.scrub(schedulesRS.getString("scsec"));
                                                StringUtil.scrub(schedulesRS.getString("scgrdprd"));

                                                boolean reqYrInListBool = false;
                                                boolean yrNotFoundBool = true;
                                                // If useYearsV is empty, elementAt(0) throws and the
                                                // per-row catch logs it, so none of this student's
                                                // requests is printed.
                                                int yearsNdexI = 0;

                                                //is the request year one of the years in use
                                                do {
                                                    tmpYrS = (String) useYearsV.elementAt(yearsNdexI);

                                                    if (tmpYrS == null) {
                                                        tmpYrS = "";
                                                    }

                                                    tmpYrS = tmpYrS.trim();

                                                    if (reqYearS.equals(tmpYrS)) {
                                                        reqYrInListBool = true;
                                                        yrNotFoundBool = false;
                                                    }

                                                    else {
                                                        yearsNdexI++;

                                                        //no match on the last entry
                                                        if (yearsNdexI >= useYearsV.size()) {
                                                            yrNotFoundBool = false;
                                                        }
                                                    }

                                                } while (yrNotFoundBool);

                                                // A row prints only when it has a course and a year,
                                                // and that year is among the selected years.
                                                if (!reqCourseS.equals("") && !reqYearS.equals("") && reqYrInListBool) {

                                                    //alternates are not printed as requests, but their section is kept
                                                    Vector alternatesV = (Vector) alternatesHM.get(reqYearS);

                                                    if (alternatesV == null) {
                                                        alternatesV = new Vector(1, 1);
                                                    }

                                                    // Uses the same "course$$$grade" form that
                                                    // getAlternates stores. A request that is an
                                                    // alternate for its year is kept out of the course
                                                    // columns and shown only on the *ALTS lines, with
                                                    // its section and half year saved for them.
                                                    String altvecndxS = reqCourseS + "$$$" + reqGdS;

                                                    if (alternatesV.contains(altvecndxS)) {
                                                        alternatesV = null;
                                                        sectionsHM.put(reqYearS + reqCourseS + reqGdS, sectionS);
                                                        halfyearHM.put(reqYearS + reqCourseS + reqGdS, halfYrS);
                                                        // continue goes straight to the next row, so an
                                                        // alternate row changes neither oldYrS, the slot
                                                        // counter nor newstuBool.
                                                        continue;
                                                    }

                                                    alternatesV = null;

                                                    float coCreditF = 0;
                                                    String creditS = "0.00";

                                                    try {
                                                        // On failure the credit is 0 and the course still
                                                        // prints, with "0.00" in its credit cell.
                                                        coCreditF = computecrscreditfloatval(reqCourseS, reqGdS, sectionS, halfYrS, coursesHM, schoolS);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();

                                                        if (SA != null) {
                                                            miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                                    e.getMessage() + "  Problem computing the credits",
                                                                    e.getStackTrace());
                                                        }

                                                        coCreditF = 0;
                                                    }

                                                    creditS = "";
                                                    creditS = formatFloatForOutput(coCreditF);

                                                    if (creditS == null) {
                                                        creditS = "";
                                                    }

                                                    creditS = creditS.trim();

                                                    if (reqCourseS.length() > 16) {
                                                        reqCourseS = reqCourseS.substring(0, 15);
                                                    }

                                                    //display the half year value
                                                    if (!halfYrS.equals("")) {
                                                        // For example "ENG" with half year "1" prints as
                                                        // "ENG (H1)".
                                                        reqCourseS = reqCourseS + " (H" + halfYrS + ")";
                                                    }

                                                    boolean newyrBool = false;

                                                    // A new year resets the three-slot counter. If there
                                                    // was a year before it, that year is closed first,
                                                    // in this order: a grade row if its grade was not
                                                    // shown, its alternates, the vertical credit total,
                                                    // then its parent requests.
                                                    if (!reqYearS.equals(oldYrS)) {

                                                        crscntrI = 0;
                                                        newyrBool = true;

                                                        //close out the previous year
                                                        if (!oldYrS.equals("99")) {

                                                            // In the horizontal layout a year's grade goes in
                                                            // the schedyear column of its second row. A year
                                                            // that fits on one row has not shown its grade, so a
                                                            // separate row carries it here.
                                                            if (!gdprintedBool) {

                                                                String tstugdS = "";

                                                                try {
                                                                    // The grade for the closing year, or "" when it was
                                                                    // already shown and removed from the map.
                                                                    if (stugdsHM.containsKey(oldYrS)) {
                                                                        tstugdS = stugdsHM.get(oldYrS).toString();
                                                                    }
                                                                } catch (Exception getsgd) {
                                                                    getsgd.printStackTrace();
                                                                }

                                                                Vector gcolsV = new Vector(1, 1);

                                                                for (int cI = 0; cI < rptheadersV.size(); cI++) {

                                                                    if (rptheadersV.elementAt(cI).toString().equals("sidno")) {
                                                                        gcolsV.addElement(prtsidnoS);
                                                                    }

                                                                    else if (rptheadersV.elementAt(cI).toString().equals("schedyear")) {
                                                                        gcolsV.addElement(tstugdS);
                                                                    }

                                                                    else {
                                                                        gcolsV.addElement("");
                                                                    }
                                                                }

                                                                printVectorV.addElement((Vector) gcolsV.clone());

                                                                gcolsV = null;
                                                            }

                                                            try {
                                                                //list of alternates separated by xyz
                                                                alternatelineS = this.getalternateline(alternatesHM, oldYrS, sectionsHM, halfyearHM, coursesHM, schoolS);

                                                                // The line holds entries such as "ART (0.50 cr)"
                                                                // built by getalternateline. Each entry is split out
                                                                // and placed the way a course is.
                                                                alternatelineS = alternatelineS == null ? "" : alternatelineS.trim();

                                                                if (!alternatelineS.equals("")) {
                                                                    StringTokenizer atok = new StringTokenizer(alternatelineS, "xyz");

                                                                    int numaltsI = atok.countTokens();

                                                                    if (numaltsI > 0) {

                                                                        int altcntrI = 0;

                                                                        for (int aI = 0; aI < numaltsI; aI++) {

                                                                            String altcrsS = atok.nextToken();

                                                                            altcrsS = altcrsS == null ? "" : altcrsS.trim();

                                                                            // Blank entries take no slot, so the slot count
                                                                            // advances only for real alternates.
                                                                            if (!altcrsS.equals("")) {

                                                                                // The slot counter cycles 1, 2, 3, 1. Slot 1 starts
                                                                                // a new row, and slots 2 and 3 fill columns 3 and 5
                                                                                // of that row, so four alternates A to D give the
                                                                                // rows A B C and D.
                                                                                if (++altcntrI > 3) {
                                                                                    altcntrI = 1;
                                                                                }

                                                                                if (displaylayoutS.equals("Horizontal")) {

                                                                                    switch (altcntrI) {

                                                                                        case 1: {
                                                                                            Vector colsV = new Vector(1, 1);

                                                                                            // Only the first entry's row carries the " *ALTS"
                                                                                            // label in the first column; later rows leave it
                                                                                            // empty.
                                                                                            if (aI > 0) {
                                                                                                colsV.addElement("");
                                                                                            }
                                                                                            else {
                                                                                                colsV.addElement(" *ALTS");
                                                                                            }

                                                                                            // In the horizontal layout the credit is shown
                                                                                            // inside the entry text, so the credit columns stay
                                                                                            // empty.
                                                                                            colsV.addElement(altcrsS);
                                                                                            colsV.addElement("");
                                                                                            colsV.addElement("");
                                                                                            colsV.addElement("");
                                                                                            colsV.addElement("");
                                                                                            colsV.addElement("");

                                                                                            // The student columns follow the seven course
                                                                                            // columns, so the row has the same shape as a
                                                                                            // horizontal course row.
                                                                                            colsV.addElement(prtstunameS);
                                                                                            colsV.addElement(stuGradeS);
                                                                                            colsV.addElement(streetS);
                                                                                            colsV.addElement(prtsidnoS);
                                                                                            colsV.addElement(counselorS);
                                                                                            colsV.addElement(prthteanameS);
                                                                                            colsV.addElement(ttlCreditsLineS);
                                                                                            colsV.addElement(ssnS);
                                                                                            colsV.addElement("");
                                                                                            colsV.addElement("");
                                                                                            colsV = this.appendShortFormDataToExisting(colsV, stushortV);

                                                                                            printVectorV.addElement(colsV);
                                                                                            colsV = null;
                                                                                            break;
                                                                                        }

                                                                                        case 2: {
                                                                                            // The row changed is the one slot 1 just added,
                                                                                            // since nothing else is appended between them, and
                                                                                            // it is edited in place.
                                                                                            Vector colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
                                                                                            colsV.setElementAt(altcrsS, 3);
                                                                                            colsV.setElementAt("", 4);
                                                                                            printVectorV.setElementAt(colsV, printVectorV.size() - 1);
                                                                                            colsV = null;
                                                                                            break;
                                                                                        }

                                                                                        case 3: {
                                                                                            Vector colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
                                                                                            colsV.setElementAt(altcrsS, 5);
                                                                                            colsV.setElementAt("", 6);
                                                                                            printVectorV.setElementAt(colsV, printVectorV.size() - 1);
                                                                                            colsV = null;
                                                                                            break;
                                                                                        }

                                                                                        default:
                                                                                            break;
                                                                                    }
                                                                                }
                                                                                else {

                                                                                    // In the vertical layout each alternate gets a row
                                                                                    // of its own, with the credit in the third column.
                                                                                    Vector colsV = new Vector(1, 1);
                                                                                    if (aI > 0) {
                                                                                        colsV.addElement("");
                                                                                    }
                                                                                    else {
                                                                                        colsV.addElement(" *ALTS");
                                                                                    }

                                                                                    // getAltCredit reads the credit back from the "(…
                                                                                    // cr)" text. Cutting at the first "(" then drops
                                                                                    // both that text and any half-year marker from the
                                                                                    // name.
                                                                                    String oaltcredS = "0";
                                                                                    try {
                                                                                        oaltcredS = this.getAltCredit(altcrsS);

                                                                                        if (altcrsS.contains("(")) {
                                                                                            //remove the half year notation
                                                                                            altcrsS = altcrsS.substring(0, altcrsS.indexOf("("));
                                                                                            altcrsS = altcrsS == null ? "" : altcrsS.trim();
                                                                                        }

                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }

                                                                                    colsV.addElement(altcrsS);
                                                                                    colsV.addElement(oaltcredS);

                                                                                    colsV.addElement(prtstunameS);
                                                                                    colsV.addElement(stuGradeS);
                                                                                    colsV.addElement(streetS);
                                                                                    colsV.addElement(prtsidnoS);
                                                                                    colsV.addElement(counselorS);
                                                                                    colsV.addElement(prthteanameS);
                                                                                    colsV.addElement(ttlCreditsLineS);
                                                                                    colsV.addElement(ssnS);
                                                                                    colsV.addElement("");
                                                                                    colsV.addElement("");
                                                                                    colsV = appendShortFormDataToExisting(colsV, stushortV);
                                                                                    printVectorV.addElement(colsV);
                                                                                    colsV = null;
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    atok = null;
                                                                }

                                                                //total credits line for the year
                                                                if (displaylayoutS.equals("Vertical")) {
                                                                    // The credit shown is the one whose padded year
                                                                    // equals oldYrS; when none matches, yr1's credit is
                                                                    // used. An empty value becomes "0" before
                                                                    // formatting, and "3.5" prints as "3.50".
                                                                    String ocredS = yr1crS;

                                                                    if (oldYrS.equals(yr2S)) {
                                                                        ocredS = yr2crS;
                                                                    }
                                                                    else if (oldYrS.equals(yr3S)) {
                                                                        ocredS = yr3crS;
                                                                    }
                                                                    else if (oldYrS.equals(yr4S)) {
                                                                        ocredS = yr4crS;
                                                                    }

                                                                    try {
                                                                        if (ocredS.equals("")) {
                                                                            ocredS = "0";
                                                                        }

                                                                        ocredS = formatFloatForOutput(Float.valueOf(ocredS));

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    // The vertical total row puts the year, the label
                                                                    // and the credit in the three course columns.
                                                                    Vector colsV = new Vector(1, 1);

                                                                    colsV.addElement(oldYrS);
                                                                    colsV.addElement("Ttl Credits:");
                                                                    colsV.addElement(ocredS);

                                                                    colsV.addElement(prtstunameS);
                                                                    colsV.addElement(stuGradeS);
                                                                    colsV.addElement(streetS);
                                                                    colsV.addElement(prtsidnoS);
                                                                    colsV.addElement(counselorS);
                                                                    colsV.addElement(prthteanameS);
                                                                    colsV.addElement(ttlCreditsLineS);
                                                                    colsV.addElement(ssnS);
                                                                    colsV.addElement("");
                                                                    colsV.addElement("");
                                                                    colsV = appendShortFormDataToExisting(colsV, stushortV);
                                                                    printVectorV.addElement(colsV);

                                                                    colsV = null;
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();

                                                                if (SA != null) {
                                                                    miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                                            e.getMessage() + "  Problem processing the alternate information",
                                                                            e.getStackTrace());
                                                                }
                                                            }

                                                            try {
                                                                // Parent requests are added only when they were
                                                                // asked for, and they come from schedreq, not
                                                                // schedprd.
                                                                if (parentUnconvertedReqBool) {
                                                                    try {
                                                                        //list of parent requests separated by xyz
                                                                        parentReqLineS = this.getParentReqLine(parentReqHM, oldYrS, sectionsHM, halfyearHM,
                                                                                coursesHM, schoolS);

                                                                        parentReqLineS = parentReqLineS == null ? "" : parentReqLineS.trim();

                                                                        // Running total of the parent credits, shown only on
                                                                        // the vertical "Ttl Credits (par):" row.
                                                                        String ttlparcredS = "0.0";

                                                                        if (!parentReqLineS.equals("")) {

                                                                            StringTokenizer partok = new StringTokenizer(parentReqLineS, "xyz");

                                                                            int numparI = partok.countTokens();

                                                                            if (numparI > 0) {

                                                                                int parcntrI = 0;

                                                                                for (int aI = 0; aI < numparI; aI++) {

                                                                                    String parcrsS = partok.nextToken();

                                                                                    parcrsS = parcrsS == null ? "" : parcrsS.trim();

                                                                                    if (!parcrsS.equals("")) {

                                                                                        if (++parcntrI > 3) {
                                                                                            parcntrI = 1;
                                                                                        }

                                                                                        if (displaylayoutS.equals("Horizontal")) {
                                                                                            switch (parcntrI) {

                                                                                                case 1: {
                                                                                                    Vector colsV = new Vector(1, 1);

                                                                                                    if (aI > 0) {
                                                                                                        colsV.addElement("");
                                                                                                    }
                                                                                                    else {
                                                                                                        colsV.addElement(" *PAR");
                                                                                                    }

                                                                                                    colsV.addElement(parcrsS);
                                                                                                    colsV.addElement("");
                                                                                                    colsV.addElement("");
                                                                                                    colsV.addElement("");
                                                                                                    colsV.addElement("");
                                                                                                    colsV.addElement("");

                                                                                                    colsV.addElement(prtstunameS);
                                                                                                    colsV.addElement(stuGradeS);
                                                                                                    colsV.addElement(streetS);
                                                                                                    colsV.addElement(prtsidnoS);
                                                                                                    colsV.addElement(counselorS);
                                                                                                    colsV.addElement(prthteanameS);
                                                                                                    colsV.addElement(ttlCreditsLineS);
                                                                                                    colsV.addElement(ssnS);
                                                                                                    colsV.addElement("");
                                                                                                    colsV.addElement("");
                                                                                                    colsV = this.appendShortFormDataToExisting(colsV, stushortV);

                                                                                                    printVectorV.addElement(colsV);
                                                                                                    colsV = null;
                                                                                                    break;
                                                                                                }

                                                                                                case 2: {
                                                                                                    Vector colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
                                                                                                    colsV.setElementAt(parcrsS, 3);
                                                                                                    colsV.setElementAt("", 4);
                                                                                                    printVectorV.setElementAt(colsV, printVectorV.size() - 1);
                                                                                                    colsV = null;
                                                                                                    break;
                                                                                                }

                                                                                                case 3: {
                                                                                                    Vector colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);
                                                                                                    colsV.setElementAt(parcrsS, 5);
                                                                                                    colsV.setElementAt("", 6);
                                                                                                    printVectorV.setElementAt(colsV, printVectorV.size() - 1);
                                                                                                    colsV = null;
                                                                                                    break;
                                                                                                }

                                                                                                default:
                                                                                                    break;
                                                                                            }
                                                                                        }

                                                                                        else {
                                                                                            Vector colsV = new Vector(1, 1);

                                                                                            if (aI > 0) {
                                                                                                colsV.addElement("");
                                                                                            }
                                                                                            else {
                                                                                                colsV.addElement(" *PAR");
                                                                                            }

                                                                                            String oparcredS = "0";
                                                                                            try {
                                                                                                // As with the alternates, the vertical row's credit
                                                                                                // comes from the entry text, and the half-year and
                                                                                                // credit text are then cut from the name.
                                                                                                oparcredS = this.getAltCredit(parcrsS);

                                                                                                if (parcrsS.contains("(")) {
                                                                                                    //remove the half year notation
                                                                                                    parcrsS = parcrsS.substring(0, parcrsS.indexOf("("));
                                                                                                    parcrsS = parcrsS == null ? "" : parcrsS.trim();
                                                                                                }

                                                                                            } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                            try {
                                                                                                // The total is kept as text and read back each time:
                                                                                                // the previous text plus this credit, then
                                                                                                // formatted. "1.00" followed by "0.50" gives "1.50".
                                                                                                ttlparcredS = String.valueOf(Float.valueOf(ttlparcredS).floatValue() + Float.valueOf(oparcredS).floatValue());

                                                                                                if (ttlparcredS.equals("")) {
                                                                                                    ttlparcredS = "0";
                                                                                                }

                                                                                                ttlparcredS = formatFloatForOutput(Float.valueOf(ttlparcredS));

                                                                                            } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                            colsV.addElement(parcrsS);
                                                                                            colsV.addElement(oparcredS);
                                                                                            colsV.addElement(prtstunameS);
                                                                                            colsV.addElement(stuGradeS);
                                                                                            colsV.addElement(streetS);
                                                                                            colsV.addElement(prtsidnoS);
                                                                                            colsV.addElement(counselorS);
                                                                                            colsV.addElement(prthteanameS);
                                                                                            colsV.addElement(ttlCreditsLineS);
                                                                                            colsV.addElement(ssnS);
                                                                                            colsV.addElement("");
                                                                                            colsV.addElement("");

                                                                                            colsV = this.appendShortFormDataToExisting(colsV, stushortV);

                                                                                            printVectorV.addElement(colsV);
                                                                                            colsV = null;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }

                                                                            partok = null;

                                                                            // Added only in the vertical layout, and only when
                                                                            // the year had parent requests.
                                                                            if (displaylayoutS.equals("Vertical")) {
                                                                                Vector colsV = new Vector(1, 1);
                                                                                colsV.addElement(oldYrS);
                                                                                colsV.addElement("Ttl Credits (par):");
                                                                                colsV.addElement(ttlparcredS);

                                                                                colsV.addElement(prtstunameS);
                                                                                colsV.addElement(stuGradeS);
                                                                                colsV.addElement(streetS);
                                                                                colsV.addElement(prtsidnoS);
                                                                                colsV.addElement(counselorS);
                                                                                colsV.addElement(prthteanameS);
                                                                                colsV.addElement(ttlCreditsLineS);
                                                                                colsV.addElement(ssnS);
                                                                                colsV.addElement("");
                                                                                colsV.addElement("");

                                                                                colsV = this.appendShortFormDataToExisting(colsV, stushortV);

                                                                                printVectorV.addElement(colsV);
                                                                                colsV = null;
                                                                            }
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();

                                                                        if (SA != null) {
                                                                            miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                                                    e.getMessage() + "  Problem processing the parent request information",
                                                                                    e.getStackTrace());
                                                                        }
                                                                    }
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();

                                                                if (SA != null) {
                                                                    miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                                            e.getMessage() + "  Problem building the parent request line",
                                                                            e.getStackTrace());
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // Horizontal rows hold three courses. Slot 1 starts
                                                    // a row, and slots 2 and 3 fill columns 3-4 and 5-6
                                                    // of the last row. Five courses in one year give two
                                                    // rows, A B C and D E.
                                                    if (++crscntrI > 3) {
                                                        crscntrI = 1;
                                                    }

                                                    Vector colsV = new Vector(1, 1);

                                                    // When rows already exist, the row is placed by the
                                                    // slot rules; when none exist yet, the first-row
                                                    // branch below builds it.
                                                    if (printVectorV.size() > 0) {

                                                        //blank row between the years of the same student
                                                        if (newyrBool && !newstuBool) {

                                                            colsV = new Vector(1, 1);

                                                            for (int cI = 0; cI < rptheadersV.size(); cI++) {

                                                                if (rptheadersV.elementAt(cI).toString().equals("sidno")) {
                                                                    colsV.addElement(prtsidnoS);
                                                                }

                                                                else if (rptheadersV.elementAt(cI).toString().equals("schedyear")) {
                                                                    colsV.addElement(null);
                                                                }

                                                                else {
                                                                    colsV.addElement("");
                                                                }
                                                            }

                                                            printVectorV.addElement(colsV);
                                                            colsV = null;
                                                        }

                                                        colsV = new Vector(1, 1);

                                                        //the grade for the request year
                                                        String tstugdS = "";

                                                        // The grade for the request's year, used when a
                                                        // slot-1 row is not the year's first row.
                                                        try {
                                                            if (stugdsHM.containsKey(reqYearS)) {
                                                                tstugdS = stugdsHM.get(reqYearS).toString();
                                                            }
                                                        } catch (Exception getsgd) {
                                                            getsgd.printStackTrace();
                                                        }

                                                        if (displaylayoutS.equals("Horizontal")) {

                                                            switch (crscntrI) {

                                                                case 1:
                                                                    // The year's first row shows the year. A later
                                                                    // slot-1 row in the same year shows the grade
                                                                    // instead, sets gdprintedBool and removes the grade
                                                                    // from stugdsHM.
                                                                    if (newyrBool) {
                                                                        gdprintedBool = false;
                                                                        colsV.addElement(reqYearS);
                                                                        alternatelineS = "";
                                                                    }

                                                                    else {
                                                                        colsV.addElement(tstugdS);
                                                                        gdprintedBool = true;
                                                                        try {
                                                                            //make sure not to use again
                                                                            stugdsHM.remove(reqYearS);
                                                                        } catch (Exception e) {
                                                                        }
                                                                    }

                                                                    // Course and credit fill columns 1 and 2, and the
                                                                    // empty pairs 3-4 and 5-6 wait for slots 2 and 3.
                                                                    colsV.addElement(reqCourseS);
                                                                    colsV.addElement(creditS);
                                                                    colsV.addElement("");
                                                                    colsV.addElement("");
                                                                    colsV.addElement("");
                                                                    colsV.addElement("");

                                                                    colsV.addElement(prtstunameS);
                                                                    colsV.addElement(stuGradeS);
                                                                    colsV.addElement(streetS);
                                                                    colsV.addElement(prtsidnoS);
                                                                    colsV.addElement(counselorS);
                                                                    colsV.addElement(prthteanameS);
                                                                    colsV.addElement(ttlCreditsLineS);
                                                                    colsV.addElement(ssnS);
                                                                    colsV.addElement("");
                                                                    colsV.addElement("");

                                                                    colsV = appendShortFormDataToExisting(colsV, stushortV);
                                                                    printVectorV.addElement(colsV);

                                                                    colsV = null;
                                                                    break;

                                                                // Slots 2 and 3 write into the row added by the
                                                                // latest slot 1. A new year restarts the counter at
                                                                // 1, so they never reach a previous year's row.
                                                                case 2:
                                                                    //replace the contents of the last row
                                                                    colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);

                                                                    colsV.setElementAt(reqCourseS, 3);
                                                                    colsV.setElementAt(creditS, 4);
                                                                    printVectorV.setElementAt(colsV, printVectorV.size() - 1);

                                                                    colsV = null;
                                                                    break;

                                                                case 3:
                                                                    colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);

                                                                    colsV.setElementAt(reqCourseS, 5);
                                                                    colsV.setElementAt(creditS, 6);

                                                                    printVectorV.setElementAt(colsV, printVectorV.size() - 1);
                                                                    colsV = null;
                                                                    break;

                                                                default:
                                                                    break;
                                                            }
                                                        }

                                                        //vertical style
                                                        else {

                                                            // Vertical rows always show the year. From the
                                                            // year's second course on, the grade counts as
                                                            // shown, so no extra grade row is added for that
                                                            // year.
                                                            if (newyrBool) {
                                                                gdprintedBool = false;
                                                                alternatelineS = "";
                                                            }

                                                            else {
                                                                gdprintedBool = true;
                                                                try {
                                                                    //make sure not to use again
                                                                    stugdsHM.remove(reqYearS);
                                                                } catch (Exception e) {
                                                                }
                                                            }

                                                            colsV.addElement(reqYearS);
                                                            colsV.addElement(reqCourseS);
                                                            colsV.addElement(creditS);
                                                            colsV.addElement(prtstunameS);
                                                            colsV.addElement(stuGradeS);
                                                            colsV.addElement(streetS);
                                                            colsV.addElement(prtsidnoS);
                                                            colsV.addElement(counselorS);
                                                            colsV.addElement(prthteanameS);
                                                            colsV.addElement(ttlCreditsLineS);
                                                            colsV.addElement(ssnS);
                                                            colsV.addElement("");
                                                            colsV.addElement("");

                                                            colsV = appendShortFormDataToExisting(colsV, stushortV);
                                                            printVectorV.addElement(colsV);
                                                            colsV = null;
                                                        }

                                                    } else {

                                                        // Reached only while printVectorV is still empty,
                                                        // for the first request row of the whole run. It is
                                                        // built like a normal first row, with the year in
                                                        // the first column.
                                                        alternatelineS = "";

                                                        colsV.addElement(reqYearS);
                                                        colsV.addElement(reqCourseS);
                                                        colsV.addElement(creditS);

                                                        if (displaylayoutS.equals("Horizontal")) {
                                                            colsV.addElement("");
                                                            colsV.addElement("");
                                                            colsV.addElement("");
                                                            colsV.addElement("");
                                                        }

                                                        colsV.addElement(prtstunameS);
                                                        colsV.addElement(stuGradeS);
                                                        colsV.addElement(streetS);
                                                        colsV.addElement(prtsidnoS);
                                                        colsV.addElement(counselorS);
                                                        colsV.addElement(prthteanameS);
                                                        colsV.addElement(ttlCreditsLineS);
                                                        colsV.addElement(ssnS);
                                                        colsV.addElement("");
                                                        colsV.addElement("");

                                                        colsV = appendShortFormDataToExisting(colsV, stushortV);
                                                        //add first line
                                                        printVectorV.addElement(colsV);

                                                        colsV = null;
                                                    }

                                                    colsV = null;

                                                    // Remembering the year lets the next row detect a
                                                    // change of year and close this one.
                                                    oldYrS = reqYearS;

                                                    //track the student
                                                    if (!stusToPrintHM.containsKey(prtsidnoS)) {

                                                        Vector infoV = new Vector(1, 1);
                                                        infoV.addElement(prtsidnoS);
                                                        infoV.addElement(prtstunameS);
                                                        infoV.addElement(stuGradeS);
                                                        infoV.addElement(streetS);
                                                        infoV.addElement(counselorS);
                                                        infoV.addElement(prthteanameS);

                                                        stusToPrintHM.put(prtsidnoS, (Vector) infoV.clone());
                                                        infoV = null;
                                                    }
                                                }

                                            } catch (Exception e) {
                                                // A failure on one schedule row is logged, and the
                                                // loop moves on to the next row.
                                                e.printStackTrace();

                                                if (SA != null) {
                                                    miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                            e.getMessage() + "  Problem processing the schedules",
                                                            e.getStackTrace());
                                                }
                                            }

                                            // Set after every schedule row except alternate rows,
                                            // which continue past it. From then on a change of
                                            // year also adds the blank separator.
                                            newstuBool = false;
                                        }
                                    }

                                    else {
                                        //no schedules, print the student only
                                        Vector colsV = new Vector(1, 1);
                                        colsV.addElement("");
                                        colsV.addElement("");
                                        colsV.addElement("");

                                        if (displaylayoutS.equals("Horizontal")) {
                                            colsV.addElement("");
                                            colsV.addElement("");
                                            colsV.addElement("");
                                            colsV.addElement("");
                                        }

                                        colsV.addElement(prtstunameS);
                                        colsV.addElement(stuGradeS);
                                        colsV.addElement(streetS);
                                        colsV.addElement(prtsidnoS);
                                        colsV.addElement(counselorS);
                                        colsV.addElement(prthteanameS);
                                        colsV.addElement(ttlCreditsLineS);
                                        colsV.addElement(ssnS);
                                        colsV.addElement("");
                                        colsV.addElement("");

                                        colsV = appendShortFormDataToExisting(colsV, stushortV);
                                        printVectorV.addElement(colsV);
                                        colsV = null;
                                    }

                                    //close out the last year
                                    if (!gdprintedBool) {

                                        String tstugdS = "";

                                        try {
                                            if (stugdsHM.containsKey(oldYrS)) {
                                                tstugdS = stugdsHM.get(oldYrS).toString();
                                            }
                                        } catch (Exception getsgd) {
                                            getsgd.printStackTrace();
                                        }

                                        Vector gcolsV = new Vector(1, 1);

                                        for (int cI = 0; cI < rptheadersV.size(); cI++) {

                                            if (rptheadersV.elementAt(cI).toString().equals("sidno")) {
                                                gcolsV.addElement(prtsidnoS);
                                            }

                                            else if (rptheadersV.elementAt(cI).toString().equals("schedyear")) {
                                                gcolsV.addElement(tstugdS);
                                            }

                                            else {
                                                gcolsV.addElement("");
                                            }
                                        }

                                        printVectorV.addElement((Vector) gcolsV.clone());
                                        gcolsV = null;
                                    }

                                    //the alternates of the last year
                                    try {
                                        // The final year's alternates use the same slot and label
                                        // rules as in the change-of-year block.
                                        alternatelineS = this.getalternateline(alternatesHM, oldYrS, sectionsHM, halfyearHM, coursesHM, schoolS);

                                        if (alternatelineS == null) {
                                            alternatelineS = "";
                                        }

                                        alternatelineS = alternatelineS.trim();

                                        if (!alternatelineS.equals("")) {

                                            StringTokenizer atok = new StringTokenizer(alternatelineS, "xyz");

                                            int numaltsI = atok.countTokens();

                                            if (numaltsI > 0) {

                                                int altcntrI = 0;

                                                for (int aI = 0; aI < numaltsI; aI++) {

                                                    String altcrsS = atok.nextToken();

                                                    altcrsS = altcrsS == null ? "" : altcrsS.trim();

                                                    if (++altcntrI > 3) {
                                                        altcntrI = 1;
                                                    }

                                                    if (displaylayoutS.equals("Horizontal")) {

                                                        switch (altcntrI) {

                                                            case 1: {
                                                                Vector colsV = new Vector(1, 1);

                                                                if (aI > 0) {
                                                                    colsV.addElement("");
                                                                }
                                                                else {
                                                                    colsV.addElement(" *ALTS");
                                                                }

                                                                colsV.addElement(altcrsS);
                                                                colsV.addElement("");
                                                                colsV.addElement("");
                                                                colsV.addElement("");
                                                                colsV.addElement("");
                                                                colsV.addElement("");

                                                                colsV.addElement(prtstunameS);
                                                                colsV.addElement(stuGradeS);
                                                                colsV.addElement(streetS);
                                                                colsV.addElement(prtsidnoS);
                                                                colsV.addElement(counselorS);
                                                                colsV.addElement(prthteanameS);
                                                                colsV.addElement(ttlCreditsLineS);
                                                                colsV.addElement(ssnS);
                                                                colsV.addElement("");
                                                                colsV.addElement("");

                                                                colsV = appendShortFormDataToExisting(colsV, stushortV);
                                                                printVectorV.addElement(colsV);

                                                                colsV = null;
                                                                break;
                                                            }

                                                            case 2: {
                                                                Vector colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);

                                                                colsV.setElementAt(altcrsS, 3);
                                                                colsV.setElementAt("", 4);
                                                                printVectorV.setElementAt(colsV, printVectorV.size() - 1);
                                                                break;
                                                            }

                                                            case 3: {
                                                                Vector colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);

                                                                colsV.setElementAt(altcrsS, 5);
                                                                colsV.setElementAt("", 6);
                                                                printVectorV.setElementAt(colsV, printVectorV.size() - 1);
                                                                break;
                                                            }

                                                            default:
                                                                break;
                                                        }
                                                    }

                                                    else {

                                                        Vector colsV = new Vector(1, 1);

                                                        if (aI > 0) {
                                                            colsV.addElement("");
                                                        }
                                                        else {
                                                            colsV.addElement(" *ALTS");
                                                        }

                                                        String oaltcredS = "0";
                                                        try {
                                                            oaltcredS = this.getAltCredit(altcrsS);

                                                            if (altcrsS.contains("(")) {
                                                                //remove the half year notation
                                                                altcrsS = altcrsS.substring(0, altcrsS.indexOf("("));
                                                                altcrsS = altcrsS == null ? "" : altcrsS.trim();
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        colsV.addElement(altcrsS);
                                                        colsV.addElement(oaltcredS);

                                                        colsV.addElement(prtstunameS);
                                                        colsV.addElement(stuGradeS);
                                                        colsV.addElement(streetS);
                                                        colsV.addElement(prtsidnoS);
                                                        colsV.addElement(counselorS);
                                                        colsV.addElement(prthteanameS);
                                                        colsV.addElement(ttlCreditsLineS);
                                                        colsV.addElement(ssnS);
                                                        colsV.addElement("");
                                                        colsV.addElement("");

                                                        colsV = appendShortFormDataToExisting(colsV, stushortV);
                                                        printVectorV.addElement(colsV);

                                                        colsV = null;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (SA != null) {
                                            miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                    e.getMessage() + "  Problem adding the alternate information",
                                                    e.getStackTrace());
                                        }
                                    }

                                    //the parent requests of the last year
                                    try {
                                        // Parent requests of the final year, added only when they
                                        // were asked for.
                                        if (parentUnconvertedReqBool) {
                                            try {
                                                parentReqLineS = this.getParentReqLine(parentReqHM, oldYrS, sectionsHM, halfyearHM, coursesHM, schoolS);

                                                if (parentReqLineS == null) {
                                                    parentReqLineS = "";
                                                }

                                                parentReqLineS = parentReqLineS.trim();

                                                if (!parentReqLineS.equals("")) {

                                                    StringTokenizer partok = new StringTokenizer(parentReqLineS, "xyz");

                                                    int numparI = partok.countTokens();

                                                    if (numparI > 0) {

                                                        int parcntrI = 0;

                                                        for (int aI = 0; aI < numparI; aI++) {

                                                            String parcrsS = partok.nextToken();

                                                            parcrsS = parcrsS == null ? "" : parcrsS.trim();

                                                            if (++parcntrI > 3) {
                                                                parcntrI = 1;
                                                            }

                                                            if (displaylayoutS.equals("Horizontal")) {
                                                                switch (parcntrI) {

                                                                    case 1: {
                                                                        Vector colsV = new Vector(1, 1);

                                                                        if (aI > 0) {
                                                                            colsV.addElement("");
                                                                        }
                                                                        else {
                                                                            colsV.addElement(" *PAR");
                                                                        }

                                                                        colsV.addElement(parcrsS);
                                                                        colsV.addElement("");
                                                                        colsV.addElement("");
                                                                        colsV.addElement("");
                                                                        colsV.addElement("");
                                                                        colsV.addElement("");

                                                                        colsV.addElement(prtstunameS);
                                                                        colsV.addElement(stuGradeS);
                                                                        colsV.addElement(streetS);
                                                                        colsV.addElement(prtsidnoS);
                                                                        colsV.addElement(counselorS);
                                                                        colsV.addElement(prthteanameS);
                                                                        colsV.addElement(ttlCreditsLineS);
                                                                        colsV.addElement(ssnS);
                                                                        colsV.addElement("");
                                                                        colsV.addElement("");
                                                                        colsV = this.appendShortFormDataToExisting(colsV, stushortV);

                                                                        printVectorV.addElement(colsV);

                                                                        colsV = null;
                                                                        break;
                                                                    }

                                                                    case 2: {
                                                                        Vector colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);

                                                                        colsV.setElementAt(parcrsS, 3);
                                                                        colsV.setElementAt("", 4);
                                                                        printVectorV.setElementAt(colsV, printVectorV.size() - 1);
                                                                        break;
                                                                    }

                                                                    case 3: {
                                                                        Vector colsV = (Vector) printVectorV.elementAt(printVectorV.size() - 1);

                                                                        colsV.setElementAt(parcrsS, 5);
                                                                        colsV.setElementAt("", 6);
                                                                        printVectorV.setElementAt(colsV, printVectorV.size() - 1);
                                                                        break;
                                                                    }

                                                                    default:
                                                                        break;
                                                                }
                                                            }

                                                            else {
                                                                Vector colsV = new Vector(1, 1);

                                                                if (aI > 0) {
                                                                    colsV.addElement("");
                                                                }
                                                                else {
                                                                    colsV.addElement(" *PAR");
                                                                }

                                                                String oparcredS = "0";
                                                                try {
                                                                    oparcredS = this.getAltCredit(parcrsS);

                                                                    if (parcrsS.contains("(")) {
                                                                        //remove the half year notation
                                                                        parcrsS = parcrsS.substring(0, parcrsS.indexOf("("));
                                                                        parcrsS = parcrsS == null ? "" : parcrsS.trim();
                                                                    }

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                colsV.addElement(parcrsS);
                                                                colsV.addElement(oparcredS);
                                                                colsV.addElement(prtstunameS);
                                                                colsV.addElement(stuGradeS);
                                                                colsV.addElement(streetS);
                                                                colsV.addElement(prtsidnoS);
                                                                colsV.addElement(counselorS);
                                                                colsV.addElement(prthteanameS);
                                                                colsV.addElement(ttlCreditsLineS);
                                                                colsV.addElement(ssnS);
                                                                colsV.addElement("");
                                                                colsV.addElement("");

                                                                colsV = this.appendShortFormDataToExisting(colsV, stushortV);

                                                                printVectorV.addElement(colsV);

                                                                colsV = null;
                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                if (SA != null) {
                                                    miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                            e.getMessage() + "  Problem adding the parent request information 2 ",
                                                            e.getStackTrace());
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (SA != null) {
                                        miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                e.getMessage() + "  Problem building the parent request line 2 ",
                                                e.getStackTrace());
                                    }
                                }

                                useYearsV = null;
                            }

                        } catch (Exception e) {
                            // A failure while reading this student's schedules is logged. The rows
                            // built so far are kept, and the loop goes on to the next student.
                            e.printStackTrace();

                            if (SA != null) {
                                miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                        e.getMessage() + "  Problem processing the schedule information",
                                        e.getStackTrace());
                            }
                        }

                        sectionsHM = null;
                        alternatesHM = null;
                        parentReqHM = null;
                        halfyearHM = null;

                        try {
                            // Closes the schedule result set and the statement that getSchedules
                            // left open. A null schedulesRS throws here and is only printed.
                            java.sql.Statement schedPS = schedulesRS.getStatement();
                            schedulesRS.close();
                            schedulesRS = null;
                            if (schedPS != null) {
                                schedPS.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs only when there are rows: the vertical total for the final year,
                        // then the end position of this student.
                        if (printVectorV != null && printVectorV.size() > 0) {

                            //total credits line for the last year
                            if (displaylayoutS.equals("Vertical")) {
                                String ocredS = yr1crS;

                                if (oldYrS.equals(yr2S)) {
                                    ocredS = yr2crS;
                                }

                                else if (oldYrS.equals(yr3S)) {
                                    ocredS = yr3crS;
                                }

                                else if (oldYrS.equals(yr4S)) {
                                    ocredS = yr4crS;
                                }

                                try {
                                    if (ocredS.equals("")) {
                                        ocredS = "0";
                                    }

                                    ocredS = formatFloatForOutput(Float.valueOf(ocredS));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Vector colsV = new Vector(1, 1);

                                colsV.addElement(oldYrS);
                                colsV.addElement("Ttl Credits:");
                                colsV.addElement(ocredS);

                                colsV.addElement(prtstunameS);
                                colsV.addElement(stuGradeS);
                                colsV.addElement(streetS);
                                colsV.addElement(prtsidnoS);
                                colsV.addElement(counselorS);
                                colsV.addElement(prthteanameS);
                                colsV.addElement("");
                                colsV.addElement(ssnS);
                                colsV.addElement("");
                                colsV.addElement("");
                                colsV = appendShortFormDataToExisting(colsV, stushortV);

                                printVectorV.addElement(colsV);

                                colsV = null;
                            }

                            //where the bottom line of this student goes
                            inslocI = printVectorV.size();

                            //bottom line after the last student
                            if (prtstusRS.isLast()) {
                                bottomLineAddedB = true;
                                // The bottom line has null in the first column and the sidno
                                // filled, the same shape as the separators between students.
                                Vector colsV = new Vector(1, 1);

                                for (int cI = 0; cI < rptheadersV.size(); cI++) {

                                    if (cI > 0) {

                                        if (rptheadersV.elementAt(cI).toString().equals("sidno")) {
                                            colsV.addElement(prtsidnoS);
                                        }

                                        else {
                                            colsV.addElement("");
                                        }
                                    }

                                    else {
                                        colsV.addElement(null);
                                    }
                                }

                                printVectorV.addElement(colsV);
                                colsV = null;
                            }
                        }
                    }

                    try {
                        // With no rows at all, the no-students message goes back in the error
                        // slot, together with the headers and any elective table.
                        if ((printVectorV == null) || (printVectorV.size() <= 0)) {

                            inSpec = null;
                            inProgs = null;

                            dataV.addElement("No students were found to print.");
                            dataV.addElement(permS);
                            dataV.addElement((Vector) rptheadersV.clone());
                            dataV.addElement((Vector) printVectorV.clone());
                            dataV.addElement(rptinfoHM);
                            dataV.addElement((Vector) electiveHeadersV.clone());
                            dataV.addElement((Vector) electcoursesV.clone());
                            dataV.addElement((Vector) (shortformheadersV.clone()));
                            dataV.addElement((Vector) (shortinfoV.clone()));
                            dataV.addElement(shortformHM);

                            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                        }

                        //bottom line when the last student did not get one
                        if (!bottomLineAddedB && (inslocI > -1)) {

                            // Inserted at the end of the last kept student's rows. That is also
                            // the end of the list, since skipped students add no rows.
                            Vector colsV = new Vector(1, 1);

                            for (int cI = 0; cI < rptheadersV.size(); cI++) {

                                if (cI > 0) {

                                    if (rptheadersV.elementAt(cI).toString().equals("sidno")) {
                                        colsV.addElement(prtsidnoS);
                                    }

                                    else {
                                        colsV.addElement("");
                                    }
                                }

                                else {
                                    colsV.addElement(null);
                                }
                            }

                            printVectorV.insertElementAt(colsV, inslocI);

                            colsV = null;
                        }

                        String sessyrS = "";

                        try {
                            SimpleDateFormat dateform = new SimpleDateFormat();
                            String dateformat = "MM/dd/yyyy";
                            GregorianCalendar realDate = new GregorianCalendar();
                            dateform.applyPattern(dateformat);
                            dateformat = null;
                            String currdate = dateform.format(realDate.getTime());
                            realDate = null;
                            dateform = null;
                            currdate = currdate == null ? "" : currdate.trim();

                            //century of the current date
                            String centS = currdate.substring(6, 8);

                            String selyrS = baseyearS;

                            selyrS = selyrS == null ? "" : selyrS.trim();

                            if (!selyrS.equals("")) {

                                String fS = selyrS.substring(0, 2);
                                String sS = selyrS.substring(2);

                                fS = fS.trim();
                                sS = sS.trim();

                                sessyrS = centS + fS + " - " + centS + sS;
                            }

                            else {
                                sessyrS = baseyearS;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            if (SA != null) {
                                miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                        e.getMessage() + "  Problem building the 'session year'",
                                        e.getStackTrace());
                            }

                            sessyrS = baseyearS;
                        }

                        sessyrS = sessyrS == null ? "" : sessyrS.trim();

                        // School header values for the report. citystzip is the city, ", ", the
                        // state, a space, then the zip with its extension.
                        rptinfoHM.put("schoolname", schoolNameS);
                        rptinfoHM.put("schooladdr", schaddrS);
                        rptinfoHM.put("citystzip", schcityS + ", " + schstateS + " " + schzipS);
                        rptinfoHM.put("phone", schphoneS);

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                    e.getMessage() + "  Problem createing the row to draw bottom line of required table",
                                    e.getStackTrace());
                        }
                    }

                    stugdsHM = null;
                }

            } catch (Exception e) {
                inSpec = null;
                inProgs = null;

                e.printStackTrace();

                if (SA != null) {
                    miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                            e.getMessage() + "  Problem found while processing the students and schedules",
                            e.getStackTrace());
                }

                // Any failure in the print section discards every row built so far and returns the
                // message with empty rows.
                printVectorV = new Vector(1, 1);

                dataV.addElement("Problem found while building the request forms.  " + e.getMessage());
                dataV.addElement(permS);
                dataV.addElement((Vector) rptheadersV.clone());
                dataV.addElement((Vector) printVectorV.clone());
                dataV.addElement(rptinfoHM);
                dataV.addElement((Vector) electiveHeadersV.clone());
                dataV.addElement((Vector) electcoursesV.clone());
                dataV.addElement((Vector) (shortformheadersV.clone()));
                dataV.addElement((Vector) (shortinfoV.clone()));
                dataV.addElement(shortformHM);

                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            cu = null;

            // These closes run only after a normal pass; the early returns above skip them.
            try {
                prtstusRS.close();
                prtstusRS = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ps.close();
                ps = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();

            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                        e.getMessage() + "  Problem building the request forms",
                        e.getStackTrace());
            }

            printVectorV = new Vector(1, 1);

            // An exception during setup, before or outside the print section, lands here. The
            // message says so, and the rows are replaced by an empty list.
            dataV.addElement("Problem found while building the forms.  " + e.getMessage());
            dataV.addElement(permS);
            dataV.addElement((Vector) rptheadersV.clone());
            dataV.addElement((Vector) printVectorV.clone());
            dataV.addElement(rptinfoHM);
            dataV.addElement((Vector) electiveHeadersV.clone());
            dataV.addElement((Vector) electcoursesV.clone());
            dataV.addElement((Vector) (shortformheadersV.clone()));
            dataV.addElement((Vector) (shortinfoV.clone()));
            dataV.addElement(shortformHM);

            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }

        try {
            dataV.addElement(errorS);
            dataV.addElement(permS);
            dataV.addElement((Vector) rptheadersV.clone());
            dataV.addElement((Vector) printVectorV.clone());
            dataV.addElement(rptinfoHM);
            dataV.addElement((Vector) electiveHeadersV.clone());
            dataV.addElement((Vector) electcoursesV.clone());
            dataV.addElement((Vector) (shortformheadersV.clone()));
            dataV.addElement((Vector) (shortinfoV.clone()));
            dataV.addElement(shortformHM);

        } catch (Exception e) {
            e.printStackTrace();

            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                        e.getMessage() + "  Problem building data for the request forms",
                        e.getStackTrace());
            }
        }

        // The normal return: the ten values in header order, with errorS still empty.
        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    //rebuild a comma separated list of record numbers as numeric values
    private String formatNumericList(String listS) {
        // Quotes are stripped and each entry is parsed as a long, so "'12', '34'" gives "12,34"
        // and empty entries are dropped. A non-numeric entry throws NumberFormatException to the
        // caller.
        StringBuilder sb = new StringBuilder();
        StringTokenizer tok = new StringTokenizer(listS, ",");
        while (tok.hasMoreTokens()) {
            String valS = tok.nextToken().replaceAll("'", "").trim();
            if (valS.equals("")) {
                continue;
            }
            long valL = Long.parseLong(valS);
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(valL);
        }
        return sb.toString();
    }

	/**
	 * Wraps the combined vector as the only row of a PamsData whose header has the single column
	 * "appendedVector".
	 */
	public PamsData appendShortFormData(Vector dataV, Vector addV) {
		/*****
		 * 
		 * This method takes two vectors and appends the values of the second vector to the first
		 * then returns the Results as a PamsData row object.
		 * 
		 ****/
		
		PamsData appendPD = new PamsData();
		
		try {
			appendPD.get_HEADER().addElement("appendedVector");
			appendPD.addRow(appendShortFormDataToExisting(dataV,addV));
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the caller still gets a PamsData, possibly
			// with the header but no row.
			e.printStackTrace();
		}
		
		return appendPD;
		
	}

	/**
	 * Returns a new Vector holding dataV's elements followed by addV's, and leaves both arguments
	 * unchanged. Vector.clone is shallow, so the copy and dataV share the same element objects. A
	 * null dataV throws before the try block and reaches the caller.
	 */
	public Vector appendShortFormDataToExisting(Vector dataV, Vector addV) {
		//should take addV and append to dataV and return results
		Vector newV = (Vector) (dataV.clone());
		
		try {
			Collection addC = addV;
			// If addV is null, addAll throws inside the try block, so the copy of dataV comes back
			// without any appended elements.
			newV.addAll(addC);
			addC = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return newV;
	}

	/**
	 * Builds a new header Vector on every call, so a caller may modify the result freely. It holds
	 * 128 names in a fixed order: student 11, father 16, mother 16, emergency 15, guardian 16,
	 * lower section 13, six horizontal groups of 5, then 11 more.
	 */
	public Vector create_shortformheaders_for_jasper() {
		/***
		 * This method will create just the headers for Jasper from the Short Form
		 */
		
		//this stores all the headers to pass back out
		Vector headerRow = new Vector();
		
		//Student Section
		headerRow.addElement("shortfsidno");
		// Every name here pairs with the value at the same index in a found create_data_for_jasper
		// row; index 0 is the sidno. The two lists must change together, or every later column
		// shifts.
		headerRow.addElement("stuName");
		headerRow.addElement("stuAddy1");
		headerRow.addElement("stuCityStateZip");
		headerRow.addElement("stuHomeroom");
		headerRow.addElement("stuPaddy1");
		headerRow.addElement("stuPcityStateZip");
		headerRow.addElement("stuSsn");
		headerRow.addElement("stuPhone");
		headerRow.addElement("stuGender");
		headerRow.addElement("stuBdate");

				
		//Father Section
		headerRow.addElement("stuFname");
		headerRow.addElement("stuFaddy1");
		headerRow.addElement("stuFaddy2");
		headerRow.addElement("stuFcity");
		headerRow.addElement("stuFstate");
		headerRow.addElement("stuFzip");
		headerRow.addElement("stuFhPhone");
		headerRow.addElement("stuFhPhone1");
		headerRow.addElement("stuFcPhone");
		headerRow.addElement("stuFcPhone1");
		headerRow.addElement("stuFwPhone");
		headerRow.addElement("stuFwPhone1");
		headerRow.addElement("stuFbPhone");
		headerRow.addElement("stuFbPhone1");
		headerRow.addElement("stuFemp");
		headerRow.addElement("stuFemail");

		//Mother Section
		headerRow.addElement("stuMname");
		headerRow.addElement("stuMaddy1");
		headerRow.addElement("stuMaddy2");
		headerRow.addElement("stuMcity");
		headerRow.addElement("stuMstate");
		headerRow.addElement("stuMzip");
		headerRow.addElement("stuMhPhone");
		headerRow.addElement("stuMhPhone1");
		headerRow.addElement("stuMcPhone");
		headerRow.addElement("stuMcPhone1");
		headerRow.addElement("stuMwPhone");
		headerRow.addElement("stuMwPhone1");
		headerRow.addElement("stuMbPhone");
		headerRow.addElement("stuMbPhone1");
		headerRow.addElement("stuMemp");
		headerRow.addElement("stuMemail");

		//Emergency Contact Section
		headerRow.addElement("stuEname");
		// This section has no email entry, so it is one name shorter than the father, mother and
		// guardian sections.
		headerRow.addElement("stuEaddy1");
		headerRow.addElement("stuEaddy2");
		headerRow.addElement("stuEcity");
		headerRow.addElement("stuEstate");
		headerRow.addElement("stuEzip");
		headerRow.addElement("stuEhPhone");
		headerRow.addElement("stuEhPhone1");
		headerRow.addElement("stuEcPhone");
		headerRow.addElement("stuEcPhone1");
		headerRow.addElement("stuEwPhone");
		headerRow.addElement("stuEwPhone1");
		headerRow.addElement("stuEbPhone");
		headerRow.addElement("stuEbPhone1");
		headerRow.addElement("stuEemp");
		
		//Gaurdian Section
		headerRow.addElement("stuGname");
		headerRow.addElement("stuGaddy1");
		headerRow.addElement("stuGaddy2");
		headerRow.addElement("stuGcity");
		headerRow.addElement("stuGstate");
		headerRow.addElement("stuGzip");
		headerRow.addElement("stuGhPhone");
		headerRow.addElement("stuGhPhone1");
		headerRow.addElement("stuGcPhone");
		headerRow.addElement("stuGcPhone1");
		headerRow.addElement("stuGwPhone");
		headerRow.addElement("stuGwPhone1");
		headerRow.addElement("stuGbPhone");
		headerRow.addElement("stuGbPhone1");
		headerRow.addElement("stuGemp");
		headerRow.addElement("stuGemail");

		
		//LowerSection
		headerRow.addElement("stuResidesWith");
		headerRow.addElement("stuSchool");
		headerRow.addElement("stuYear");
		headerRow.addElement("stuGrade");
		// stuPaddy2 sits here in the lower section rather than beside stuPaddy1.
		headerRow.addElement("stuPaddy2");
		// The six allow names come after pRace and sRace and pair with the six get_stu_perm flags
		// in its order: video, evaluation, leave, invasive, internet, parent.
		headerRow.addElement("stuPRace");
		headerRow.addElement("stuSRace");
		headerRow.addElement("allowVideo");
		headerRow.addElement("allowEvaluation");
		headerRow.addElement("allowLeave");
		headerRow.addElement("allowInvasive");
		headerRow.addElement("allowInternet");
		headerRow.addElement("allowParent");
		
		
		//Now all the horizontals
		//Father Horizontal
		headerRow.addElement("fhTardy");
		// Each group of five matches one block of get_jcomm_perms, in the order arrival,
		// attendance, discipline, grades, event. The groups follow its block order: father home,
		// father cell, mother home, mother cell, guardian home, guardian cell.
		headerRow.addElement("fhAtnd");
		headerRow.addElement("fhDisc");
		headerRow.addElement("fhGrds");
		headerRow.addElement("fhEvnt");
		
		
		//Father Concurrent Horizontal
				headerRow.addElement("fcTardy");
				headerRow.addElement("fcAtnd");
				headerRow.addElement("fcDisc");
				headerRow.addElement("fcGrds");
				headerRow.addElement("fcEvnt");
		
		
		//mother horizontal
		headerRow.addElement("mhTardy");
		headerRow.addElement("mhAtnd");
		headerRow.addElement("mhDisc");
		headerRow.addElement("mhGrds");
		headerRow.addElement("mhEvnt");
		
		//mother Concurrent
		headerRow.addElement("mcTardy");
		headerRow.addElement("mcAtnd");
		headerRow.addElement("mcDisc");
		headerRow.addElement("mcGrds");
		headerRow.addElement("mcEvnt");
		
		//Guardian horizontal
		headerRow.addElement("ghTardy");
		headerRow.addElement("ghAtnd");
		headerRow.addElement("ghDisc");
		headerRow.addElement("ghGrds");
		headerRow.addElement("ghEvnt");
		
		//Guardian concurrent
		headerRow.addElement("gcTardy");
		headerRow.addElement("gcAtnd");
		headerRow.addElement("gcDisc");
		headerRow.addElement("gcGrds");
		headerRow.addElement("gcEvnt");
		
		//p.s. numbers
		headerRow.addElement("stuFpsn");
		headerRow.addElement("stuMpsn");
		headerRow.addElement("stuGpsn");
		headerRow.addElement("stuComments");
		headerRow.addElement("stuAMBus");
		headerRow.addElement("stuPMBus");
		// The last five names pair with the five fixed "true" values that end a found row.
		headerRow.addElement("stTardy");
		headerRow.addElement("stAtnd");
		headerRow.addElement("stDisc");
		headerRow.addElement("stGrds");
		headerRow.addElement("stEvnt");
		
		
		return headerRow;
		
	
	}

/**
 * Returns one Vector of Strings whose position, not name, tells the report what each value is.
 * When a record is found the row has 128 entries, indices 0 to 127. When no record is found, or an
 * exception is thrown before the first value is added, the row holds only the 36 "false" flags
 * added at the end. The returned Vector is never null. secAdd1 is read only when the syaddress
 * parameter is true, so it may be null otherwise.
 */
public  Vector create_data_for_jasper(PCLDataLink dlink, String year, String district, String school, String sidno, String SchoolName, secAdd secAdd1)
{
    // Reads the same syaddress parameter as buildStuPrintData again on every call, so each student
    // costs one more parameter lookup here.
    PCLCheckParam checkParam = new PCLCheckParam(dlink);

    // default to false
    boolean newAdd = false;
    
    try {
    	// Boolean.valueOf is true only for the text "true" in any case. A null, any other text, or
    	// an exception from checkParam leaves newAdd false, and every address then comes from the
    	// plain stu0001 columns.
    	newAdd = Boolean.valueOf(checkParam.checkParam(district, "stuMaster", "syaddress"));
	} catch (Exception e) {
		newAdd= false;
	}
	
    // The capacity starts at 1 and grows by one slot per addElement.
    Vector rowV = new Vector(1,1);
    try {
    	int colsI = 0;
        ResultSet rs;
        year = StringUtil.scrub(year);
        district = StringUtil.scrub(district);
        school = StringUtil.scrub(school);
        // School and sidno are scrubbed and then stripped of quotes and backticks; year and
        // district are only scrubbed. The stripped sidno is what gets matched in the query,
        // written to index 0, and passed to get_stu_perm and get_jcomm_perms.
        school = school.replaceAll("'", "");
        school = school.replaceAll("`", "");
        sidno = StringUtil.scrub(sidno);
        sidno = sidno.replaceAll("'", "");
        sidno = sidno.replaceAll("`", "");
        SchoolName = StringUtil.scrub(SchoolName);
        // The order by stedate desc, stldate desc puts the latest record first, and only that
        // first row is read. There is no steemail column in this list, so the emergency contact
        // has no email value in the row.
        String sql = "select staddress1,staddress2,stcity,ststate,stzip,stssn,sthphone, "+
                        "sthphone1,staddress1911,staddress2911,stcity911,ststate911,stzip911, "+
                        "stgender,stbirthdate,stresideswithlname,stresideswithfname,stresideswithmidname, "+
                        "stflname,stffname,stfmidname,stfaddress1,stfaddress2,stfcity,stfstate,stfzip, "+
                        "stmlname,stmfname,stmmidname,stmaddress1,stmaddress2,stmcity,stmstate,stmzip, "+
                        "stelname,stefname,stemidname,steaddress1,steaddress2,stecity,stestate,stezip, "+
                        "stglname,stgfname,stgmidname,stgaddress1,stgaddress2,stgcity,stgstate,stgzip, "+
                        "stfhomeph,stfhomeph1,stfworkph,stfworkph1,stfcellph,stfcellph1,stfbeeper,stfbeeper1, "+
                        "stmhomeph,stmhomeph1,stmworkph,stmworkph1,stmcellph,stmcellph1,stmbeeper,stmbeeper1, "+
                        "stehomeph,stehomeph1,steworkph,steworkph1,stecellph,stecellph1,stebeeper,stebeeper1, "+
                        "stghomeph,stghomeph1,stgworkph,stgworkph1,stgcellph,stgcellph1,stgbeeper,stgbeeper1, "+
                        "stfemp,stfemail,stmemp,stmemail,steemp,stgemp,stgemail,styear,stgrade,stethnic,stsethnic, "+
                        "stlname,stfname,stmidname,sthomeroom, "+
                        "stfssn,stmssn,stgssn, stcomments, stmorningbus, steveningbus, " +
                        "staddressaduuid, staddressad911uuid, stgaddressaduuid, " + 
                        "stfaddressaduuid, stmaddressaduuid, steaddressaduuid " + 
                        " from stu0001 "+
                         "where styear=? and stdistrict=? and stschool=? and stsidno=? order by stedate desc, stldate desc";
        try 
        {
                PreparedStatement sPS = dlink.prepareStatement(sql,false);
                sPS.setString(1, year);
	        sPS.setString(2, district);
	        sPS.setString(3, school);
	        sPS.setString(4, sidno);
	        rs = sPS.executeQuery();
            
            // first() moves to the first row and returns false when there is none; in that case
            // nothing is added and the fallback row is built.
            if (rs!=null&&rs.first())
            {
                // Every text column below follows the same pattern: scrub, then clear the literal
                // text "null" to "".
                String Lname = StringUtil.scrub(rs.getString("stlname"));
                    if (Lname.equals("null"))
                        Lname="";
                String Fname = StringUtil.scrub(rs.getString("stfname"));
                    if (Fname.equals("null"))
                        Fname="";
                String MidName = StringUtil.scrub(rs.getString("stmidname"));
                    if (MidName.equals("null"))
                        MidName="";
                // The student name has no comma, unlike the contacts below. For example, "Doe",
                // "Jane" and an empty middle name give "Doe Jane " with a trailing space.
                String stuName = Lname + " " + Fname + " " + MidName;
                
                // Student's Address 1
                
                String stuAddy1 = "";
                String stuCityStateZip = "";
                
                AddressRecord addr;
                
                // This same test picks the address source for all five addresses, so they always
                // come from the same place: address records looked up by uuid, or the plain
                // columns. Because of the short-circuit, secAdd1 is only touched when newAdd is
                // true.
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddUUID);
                	
                	
                	// Joining and then trimming drops the gap when a part is empty. For example,
                	// house "12", street "Main", suffix "St" and substreet "Apt 4" give "12 Main
                	// St Apt 4", and an empty house number gives "Main St Apt 4".
                	stuAddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuAddy1 = stuAddy1.trim();
                	stuAddy1 = stuAddy1 + " " + addr.getAdstreetsuffix() ;
                	// The trailing space is kept before the substreet, so an empty substreet
                	// leaves the line ending in a space.
                	stuAddy1 = stuAddy1.trim() + " ";
                	stuAddy1 = stuAddy1 + addr.getAdsubstreet1();
                	
                	// For example, "Springfield", "IL" and "62701" give "Springfield, IL 62701".
                	// With an empty city and state, the trim leaves "," and the result is ",
                	// 62701".
                	stuCityStateZip = stuCityStateZip + addr.getAdcity() + ", " + addr.getAdprovincestate();
                	stuCityStateZip = stuCityStateZip.trim();
                	stuCityStateZip = stuCityStateZip + " " + addr.getAdzip();
                        
              	} else {
        		String staddress1 = StringUtil.scrub(rs.getString("staddress1"));
                    if (staddress1.equals("null"))
                            staddress1="";
                String staddress2 = StringUtil.scrub(rs.getString("staddress2"));
                    if (staddress2.equals("null"))
                            staddress2="";
                    
                    // On this path, address lines 1 and 2 share one value, so two empty lines give
                    // a single space.
                    stuAddy1 = staddress1 + " " + staddress2;

               	String stcity = StringUtil.scrub(rs.getString("stcity"));
                    if (stcity.equals("null"))
                        stcity="";
                String ststate = StringUtil.scrub(rs.getString("ststate"));
                    if (ststate.equals("null"))
                        ststate="";
                String stzip = StringUtil.scrub(rs.getString("stzip"));
                   if (stzip.equals("null"))
                       stzip="";

               // The plain columns are joined with spaces and no comma, e.g. "Springfield IL
               // 62701". Empty parts leave double spaces.
               stuCityStateZip = stcity + " " + ststate + " " + stzip;
                
               }
                
                                                                                
                String stuHomeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                    if (stuHomeroom.equals("null"))
                        stuHomeroom="";
                
                // Student's 911 Address
                
                String stuPaddy1 = "";
                String stuPaddy2 = "";
                String stuPcityStateZip = "";
                                
                // The 911 address is kept as two values: stuPaddy1 goes to index 5 and stuPaddy2
                // to index 78.
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAdd911UUID = StringUtil.scrub(rs.getString("staddressad911uuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAdd911UUID);
                	
                	
                	stuPaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuPaddy1 = stuPaddy1.trim();
                	stuPaddy1 = stuPaddy1 + " " + addr.getAdstreetsuffix() ;
                	// Like the home address, this keeps a trailing space, but here the substreet
                	// goes into stuPaddy2 instead of being appended.
                	stuPaddy1 = stuPaddy1.trim() + " ";
                	
                	stuPaddy2 = addr.getAdsubstreet1();
                	
                	stuPcityStateZip = stuPcityStateZip + addr.getAdcity() + ", " + addr.getAdprovincestate();
                	stuPcityStateZip = stuPcityStateZip.trim();
                	stuPcityStateZip = stuPcityStateZip + " " + addr.getAdzip();
                        
              	} else {
        		String staddress1911 = StringUtil.scrub(rs.getString("staddress1911"));
                    if (staddress1911.equals("null"))
                            staddress1911="";
                String staddress2911 = StringUtil.scrub(rs.getString("staddress2911"));
                    if (staddress2911.equals("null"))
                            staddress2911="";
                    
                    stuPaddy1 = staddress1911;
                    stuPaddy2 = staddress2911;

               	String stcity911 = StringUtil.scrub(rs.getString("stcity911"));
                    if (stcity911.equals("null"))
                        stcity911="";
                String ststate911 = StringUtil.scrub(rs.getString("ststate911"));
                    if (ststate911.equals("null"))
                        ststate911="";
                String stzip911 = StringUtil.scrub(rs.getString("stzip911"));
                   if (stzip911.equals("null"))
                       stzip911="";

               stuPcityStateZip = stcity911 + " " + ststate911 + " " + stzip911;
                
               }



                //Student's SSN, Homephone, Gender, Birthdate
                
                String stuSsn = StringUtil.scrub(rs.getString("stssn"));
                    if (stuSsn.equals("null"))
                        stuSsn="";
                    
                String sthphone = StringUtil.scrub(rs.getString("sthphone"));
                    if (sthphone.equals("null"))
                        sthphone="";
                String sthphone1 = StringUtil.scrub(rs.getString("sthphone1"));
                    if (sthphone1.equals("null"))
                        sthphone1="";
                    
                // For example, "555" and "1234" give "555-1234". Two empty parts still give "-".
                String stuPhone = sthphone + "-" + sthphone1;
                    
                String stuGender = StringUtil.scrub(rs.getString("stgender"));
                    if (stuGender.equals("null"))
                        stuGender="";
                  
                String stuBdate = StringUtil.scrub(rs.getString("stbirthdate"));
                    if (stuBdate.equals("null"))
                        stuBdate="";
                  
                //Student resides with
                  
                String stresideslname = StringUtil.scrub(rs.getString("stresideswithlname"));
                    if (stresideslname.equals("null"))
                        stresideslname="";
                    
                String stresidesfname = StringUtil.scrub(rs.getString("stresideswithfname"));
                    if (stresidesfname.equals("null"))
                        stresidesfname="";
                        
                String stresidesmidname = StringUtil.scrub(rs.getString("stresideswithmidname"));
                    if (stresidesmidname.equals("null"))
                        stresidesmidname="";

                    // The comma appears only when the first name is present. For example, "Smith",
                    // "John", "A" give "Smith, John A", while an empty first name gives "Smith  A"
                    // with two spaces. The father, mother, emergency and guardian names follow the
                    // same rule.
                    String rcomma = (stresidesfname.equals(""))? "" : ",";
                String stuResidesWith = stresideslname + rcomma + " " + stresidesfname + " " + stresidesmidname;
                
                //Student's Father
                
                String stflname = StringUtil.scrub(rs.getString("stflname"));
                    if (stflname.equals("null"))
                        stflname="";
                   
                String stffname = StringUtil.scrub(rs.getString("stffname"));
                    if (stffname.equals("null"))
                        stffname="";

                String stfmidname = StringUtil.scrub(rs.getString("stfmidname"));
                    if (stfmidname.equals("null"))
                        stfmidname="";                  
                        
                    String fcomma = (stffname.equals(""))? "" : ",";
                String stuFname = stflname + fcomma + " " + stffname + " "  + stfmidname;
                
                //Student's Father Address
                
                String stuFaddy1 = "";
                String stuFaddy2 = "";
                String stuFcity = "";
                String stuFstate = "";
                String stuFzip = "";
                
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddFUUID = StringUtil.scrub(rs.getString("stfaddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddFUUID);
                	
                	
                	stuFaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuFaddy1 = stuFaddy1.trim();
                	stuFaddy1 = stuFaddy1 + " " + addr.getAdstreetsuffix() ;
                	// Contact addresses are trimmed without a trailing space. The substreet, city,
                	// state and zip stay as separate values, unlike the student's own address.
                	stuFaddy1 = stuFaddy1.trim();
                	stuFaddy2 = addr.getAdsubstreet1();
                	stuFcity = addr.getAdcity();
                	stuFstate = addr.getAdprovincestate();
                	stuFzip = addr.getAdzip();
                        
              	} else {
                	// Each plain column has the literal text "null" cleared to empty, the same as
                	// the other fields here.
                	stuFaddy1 = StringUtil.scrub(rs.getString("stfaddress1"));
                    if (stuFaddy1.equals("null"))
                        stuFaddy1="";
                	stuFaddy2 = StringUtil.scrub(rs.getString("stfaddress2"));
                    if (stuFaddy2.equals("null"))
                        stuFaddy2="";
                    stuFcity = StringUtil.scrub(rs.getString("stfcity"));
                    if (stuFcity.equals("null"))
                        stuFcity="";
                    stuFstate = StringUtil.scrub(rs.getString("stfstate"));
                    if (stuFstate.equals("null"))
                        stuFstate="";
                    stuFzip = StringUtil.scrub(rs.getString("stfzip"));
                    if (stuFzip.equals("null"))
                        stuFzip="";
              	}
                
                
                //Student's Father phone contact data
                        
                String stuFhPhone = StringUtil.scrub(rs.getString("stfhomeph"));
                    if (stuFhPhone.equals("null"))
                        stuFhPhone="";    
                String stuFhPhone1 = StringUtil.scrub(rs.getString("stfhomeph1"));
                    if (stuFhPhone1.equals("null"))
                        stuFhPhone1="";    
                String stuFcPhone = StringUtil.scrub(rs.getString("stfcellph"));
                    if (stuFcPhone.equals("null"))
                        stuFcPhone="";        
                String stuFcPhone1 = StringUtil.scrub(rs.getString("stfcellph1"));
                    if (stuFcPhone1.equals("null"))
                        stuFcPhone1="";        
                String stuFwPhone = StringUtil.scrub(rs.getString("stfworkph"));
                    if (stuFwPhone.equals("null"))
                        stuFwPhone="";    
                String stuFwPhone1 = StringUtil.scrub(rs.getString("stfworkph1"));
                    if (stuFwPhone1.equals("null"))
                        stuFwPhone1="";    
                String stuFbPhone = StringUtil.scrub(rs.getString("stfbeeper"));
                    if (stuFbPhone.equals("null"))
                        stuFbPhone="";    
                String stuFbPhone1 = StringUtil.scrub(rs.getString("stfbeeper1"));
                    if (stuFbPhone1.equals("null"))
                        stuFbPhone1="";    
                String stuFemp = StringUtil.scrub(rs.getString("stfemp"));
                    if (stuFemp.equals("null"))
                        stuFemp="";        
                String stuFemail = StringUtil.scrub(rs.getString("stfemail"));
                    if (stuFemail.equals("null"))
                        stuFemail="";
                        
                // The father's stfssn is kept for the SSN positions near the end of the row, not
                // next to the father's other values.
                String stuFpsn = StringUtil.scrub(rs.getString("stfssn"));
                    if (stuFpsn.equals("null"))
                        stuFpsn="";
                
                //Student's Mother
                String stmlname = StringUtil.scrub(rs.getString("stmlname"));
                    if (stmlname.equals("null"))
                        stmlname="";    
                String stmfname = StringUtil.scrub(rs.getString("stmfname"));
                    if (stmfname.equals("null"))
                        stmfname="";    
                String stmmidname = StringUtil.scrub(rs.getString("stmmidname"));
                    if (stmmidname.equals("null"))
                        stmmidname="";                      
                    String mcomma = (stmfname.equals(""))? "" : ",";
                String stuMname = stmlname + mcomma + " " + stmfname + " " + stmmidname;
                
                // Student's Mother address             
                        
                String stuMaddy1 = "";
                String stuMaddy2 = "";
                String stuMcity = "";
                String stuMstate = "";
                String stuMzip = "";
                
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddMUUID = StringUtil.scrub(rs.getString("stmaddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddMUUID);
                	
                	
                	stuMaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuMaddy1 = stuMaddy1.trim();
                	stuMaddy1 = stuMaddy1 + " " + addr.getAdstreetsuffix() ;
                	stuMaddy1 = stuMaddy1.trim();
                	stuMaddy2 = addr.getAdsubstreet1();
                	stuMcity = addr.getAdcity();
                	stuMstate = addr.getAdprovincestate();
                	stuMzip = addr.getAdzip();
                        
              	} else {
                	stuMaddy1 = StringUtil.scrub(rs.getString("stmaddress1"));
                    if (stuMaddy1.equals("null"))
                        stuMaddy1="";
                	stuMaddy2 = StringUtil.scrub(rs.getString("stmaddress2"));
                    if (stuMaddy2.equals("null"))
                        stuMaddy2="";
                    stuMcity = StringUtil.scrub(rs.getString("stmcity"));
                    if (stuMcity.equals("null"))
                        stuMcity="";
                    stuMstate = StringUtil.scrub(rs.getString("stmstate"));
                    if (stuMstate.equals("null"))
                        stuMstate="";
                    stuMzip = StringUtil.scrub(rs.getString("stmzip"));
                    if (stuMzip.equals("null"))
                        stuMzip="";
              	}
                
                // Student's mother phone contact data
                        
                String stuMhPhone = StringUtil.scrub(rs.getString("stmhomeph"));
                    if (stuMhPhone.equals("null"))
                        stuMhPhone="";    
                String stuMhPhone1 = StringUtil.scrub(rs.getString("stmhomeph1"));
                    if (stuMhPhone1.equals("null"))
                        stuMhPhone1="";    
                String stuMcPhone = StringUtil.scrub(rs.getString("stmcellph"));
                    if (stuMcPhone.equals("null"))
                        stuMcPhone="";        
                String stuMcPhone1 = StringUtil.scrub(rs.getString("stmcellph1"));
                    if (stuMcPhone1.equals("null"))
                        stuMcPhone1="";        
                String stuMwPhone = StringUtil.scrub(rs.getString("stmworkph"));
                    if (stuMwPhone.equals("null"))
                        stuMwPhone="";    
                String stuMwPhone1 = StringUtil.scrub(rs.getString("stmworkph1"));
                    if (stuMwPhone1.equals("null"))
                        stuMwPhone1="";    
                String stuMbPhone = StringUtil.scrub(rs.getString("stmbeeper"));
                    if (stuMbPhone.equals("null"))
                        stuMbPhone="";    
                String stuMbPhone1 = StringUtil.scrub(rs.getString("stmbeeper1"));
                    if (stuMbPhone1.equals("null"))
                        stuMbPhone1="";    
                String stuMemp = StringUtil.scrub(rs.getString("stmemp"));
                    if (stuMemp.equals("null"))
                        stuMemp="";        
                String stuMemail = StringUtil.scrub(rs.getString("stmemail"));
                    if (stuMemail.equals("null"))
                        stuMemail="";
                        
                String stuMpsn = StringUtil.scrub(rs.getString("stmssn"));
                    if (stuMpsn.equals("null"))
                        stuMpsn="";
                
                //Student's Emergency Contact
                String stelname = StringUtil.scrub(rs.getString("stelname"));
                    if (stelname.equals("null"))
                        stelname="";
                String stefname = StringUtil.scrub(rs.getString("stefname"));
                    if (stefname.equals("null"))
                        stefname="";
                String stemidname = StringUtil.scrub(rs.getString("stemidname"));
                    if (stemidname.equals("null"))
                        stemidname="";   
                        
                    // The emergency contact block ends with the employer and has no email, so it
                    // adds 15 values where the father, mother and guardian blocks add 16.
                    String ecomma = (stefname.equals(""))? "" : ",";
                String stuEname = stelname + ecomma + " " + stefname + " " + stemidname;
                
                String stuEaddy1 = "";
                String stuEaddy2 = "";
                String stuEcity = "";
                String stuEstate = "";
                String stuEzip = "";
                
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddEUUID = StringUtil.scrub(rs.getString("steaddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddEUUID);
                	
                	
                	stuEaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuEaddy1 = stuEaddy1.trim();
                	stuEaddy1 = stuEaddy1 + " " + addr.getAdstreetsuffix() ;
                	stuEaddy1 = stuEaddy1.trim();
                	stuEaddy2 = addr.getAdsubstreet1();
                	stuEcity = addr.getAdcity();
                	stuEstate = addr.getAdprovincestate();
                	stuEzip = addr.getAdzip();
                        
              	} else {
                	stuEaddy1 = StringUtil.scrub(rs.getString("steaddress1"));
                    if (stuEaddy1.equals("null"))
                        stuEaddy1="";
                	stuEaddy2 = StringUtil.scrub(rs.getString("steaddress2"));
                    if (stuEaddy2.equals("null"))
                        stuEaddy2="";
                    stuEcity = StringUtil.scrub(rs.getString("stecity"));
                    if (stuEcity.equals("null"))
                        stuEcity="";
                    stuEstate = StringUtil.scrub(rs.getString("stestate"));
                    if (stuEstate.equals("null"))
                        stuEstate="";
                    stuEzip = StringUtil.scrub(rs.getString("stezip"));
                    if (stuEzip.equals("null"))
                        stuEzip="";
              	}
                
                // Student's EMG phone contact data
                        
                String stuEhPhone = StringUtil.scrub(rs.getString("stehomeph"));
                    if (stuEhPhone.equals("null"))
                        stuEhPhone="";    
                String stuEhPhone1 = StringUtil.scrub(rs.getString("stehomeph1"));
                    if (stuEhPhone1.equals("null"))
                        stuEhPhone1="";    
                String stuEcPhone = StringUtil.scrub(rs.getString("stecellph"));
                    if (stuEcPhone.equals("null"))
                        stuEcPhone="";        
                String stuEcPhone1 = StringUtil.scrub(rs.getString("stecellph1"));
                    if (stuEcPhone1.equals("null"))
                        stuEcPhone1="";        
                String stuEwPhone = StringUtil.scrub(rs.getString("steworkph"));
                    if (stuEwPhone.equals("null"))
                        stuEwPhone="";    
                String stuEwPhone1 = StringUtil.scrub(rs.getString("steworkph1"));
                    if (stuEwPhone1.equals("null"))
                        stuEwPhone1="";    
                String stuEbPhone = StringUtil.scrub(rs.getString("stebeeper"));
                    if (stuEbPhone.equals("null"))
                        stuEbPhone="";    
                String stuEbPhone1 = StringUtil.scrub(rs.getString("stebeeper1"));
                    if (stuEbPhone1.equals("null"))
                        stuEbPhone1="";   
                String stuEemp = StringUtil.scrub(rs.getString("steemp"));
                    if (stuEemp.equals("null"))
                        stuEemp="";    
                
                //Student's guardian
                
                String stglname = StringUtil.scrub(rs.getString("stglname"));
                    if (stglname.equals("null"))
                        stglname="";
                String stgfname = StringUtil.scrub(rs.getString("stgfname"));
                    if (stgfname.equals("null"))
                        stgfname="";
                String stgmidname = StringUtil.scrub(rs.getString("stgmidname"));
                    if (stgmidname.equals("null"))
                        stgmidname="";    
                    String gcomma = (stgfname.equals(""))? "" : ",";
                String stuGname = stglname + gcomma + " " + stgfname + " " +stgmidname;
                
                // Guardian's Address                        
                        
                String stuGaddy1 = "";
                String stuGaddy2 = "";
                String stuGcity = "";
                String stuGstate = "";
                String stuGzip = "";
                
                if (newAdd && secAdd1.getCountry().equals("US")) {
                	String stAddGUUID = StringUtil.scrub(rs.getString("stgaddressaduuid"));
                	addr = TalveLio.misc.getAddressData.getAddressRecord(dlink, stAddGUUID);
                	
                	
                	stuGaddy1 = addr.getAdhouseno() + " " + addr.getAdstreetname();
                	stuGaddy1 = stuGaddy1.trim();
                	stuGaddy1 = stuGaddy1 + " " + addr.getAdstreetsuffix() ;
                	stuGaddy1 = stuGaddy1.trim();
                	stuGaddy2 = addr.getAdsubstreet1();
                	stuGcity = addr.getAdcity();
                	stuGstate = addr.getAdprovincestate();
                	stuGzip = addr.getAdzip();
                        
              	} else {
                	stuGaddy1 = StringUtil.scrub(rs.getString("stgaddress1"));
                    if (stuGaddy1.equals("null"))
                        stuGaddy1="";
                	stuGaddy2 = StringUtil.scrub(rs.getString("stgaddress2"));
                    if (stuGaddy2.equals("null"))
                        stuGaddy2="";
                    stuGcity = StringUtil.scrub(rs.getString("stgcity"));
                    if (stuGcity.equals("null"))
                        stuGcity="";
                    stuGstate = StringUtil.scrub(rs.getString("stgstate"));
                    if (stuGstate.equals("null"))
                        stuGstate="";
                    stuGzip = StringUtil.scrub(rs.getString("stgzip"));
                    if (stuGzip.equals("null"))
                        stuGzip="";
              	}
                
                // Guardian phone contact data
                        
                String stuGhPhone = StringUtil.scrub(rs.getString("stghomeph"));
                    if (stuGhPhone.equals("null"))
                        stuGhPhone="";    
                String stuGhPhone1 = StringUtil.scrub(rs.getString("stghomeph1"));
                    if (stuGhPhone1.equals("null"))
                        stuGhPhone1="";    
                String stuGcPhone = StringUtil.scrub(rs.getString("stgcellph"));
                    if (stuGcPhone.equals("null"))
                        stuGcPhone="";        
                String stuGcPhone1 = StringUtil.scrub(rs.getString("stgcellph1"));
                    if (stuGcPhone1.equals("null"))
                        stuGcPhone1="";        
                String stuGwPhone = StringUtil.scrub(rs.getString("stgworkph"));
                    if (stuGwPhone.equals("null"))
                        stuGwPhone="";    
                String stuGwPhone1 = StringUtil.scrub(rs.getString("stgworkph1"));
                    if (stuGwPhone1.equals("null"))
                        stuGwPhone1="";    
                String stuGbPhone = StringUtil.scrub(rs.getString("stgbeeper"));
                    if (stuGbPhone.equals("null"))
                        stuGbPhone="";    
                String stuGbPhone1 = StringUtil.scrub(rs.getString("stgbeeper1"));
                    if (stuGbPhone1.equals("null"))
                        stuGbPhone1="";    
                String stuGemp = StringUtil.scrub(rs.getString("stgemp"));
                    if (stuGemp.equals("null"))
                        stuGemp="";        
                String stuGemail = StringUtil.scrub(rs.getString("stgemail"));
                    if (stuGemail.equals("null"))
                        stuGemail="";
                        
                    String stuGpsn = StringUtil.scrub(rs.getString("stgssn"));
                    if (stuGpsn.equals("null"))
                        stuGpsn="";
                
                // Student's grade
                String grade = StringUtil.scrub(rs.getString("stgrade"));
                if (grade.equals("null"))
                	grade = "";
                
                //Student's Primary Ethnicity
                String pRace = StringUtil.scrub(rs.getString("stethnic"));
                if (pRace.equals("null"))
                    pRace="";
		// get_race is called after the "null" text is cleared, so it receives "" for a missing
		// ethnicity.
		pRace = get_race(pRace, year);
                    
                //Student's Secondary Ethnicity
                String sRace = StringUtil.scrub(rs.getString("stsethnic"));
                if (sRace.equals("null"))
                    sRace="";                    
                sRace = get_race(sRace, year);
                
                String sComments = StringUtil.scrub(String.valueOf(rs.getString("stcomments")));
                
                String mornbusS = StringUtil.scrub(String.valueOf(rs.getString("stmorningbus")));
                
                String eveningbusS = StringUtil.scrub(String.valueOf(rs.getString("steveningbus")));
                
                // Indices 0 to 10 are student data: sidno, name, address, city/state/zip,
                // homeroom, 911 address line, 911 city/state/zip, SSN, phone, gender and
                // birthdate. Every later index depends on the number of values added before it, so
                // adding or removing one here shifts all of them.
                rowV.addElement(sidno);
                rowV.addElement(stuName);
                rowV.addElement(stuAddy1);
                rowV.addElement(stuCityStateZip);
                rowV.addElement(stuHomeroom);
                rowV.addElement(stuPaddy1);
                rowV.addElement(stuPcityStateZip);
                rowV.addElement(stuSsn);
                rowV.addElement(stuPhone);
                rowV.addElement(stuGender);
                rowV.addElement(stuBdate);
                
                // Indices 11 to 26 are the father: name, five address parts, eight phone parts,
                // employer and email.
                rowV.addElement(stuFname);
                rowV.addElement(stuFaddy1);
                rowV.addElement(stuFaddy2);
                rowV.addElement(stuFcity);
                rowV.addElement(stuFstate);
                rowV.addElement(stuFzip);
                rowV.addElement(stuFhPhone);
                rowV.addElement(stuFhPhone1);
                rowV.addElement(stuFcPhone);                                
                rowV.addElement(stuFcPhone1);
                rowV.addElement(stuFwPhone);
                rowV.addElement(stuFwPhone1);
                rowV.addElement(stuFbPhone);
                rowV.addElement(stuFbPhone1);
                rowV.addElement(stuFemp);
                rowV.addElement(stuFemail);
                
                // Indices 27 to 42 are the mother, in the same order as the father.
                rowV.addElement(stuMname);
                rowV.addElement(stuMaddy1);
                rowV.addElement(stuMaddy2);
                rowV.addElement(stuMcity);
                rowV.addElement(stuMstate);
                rowV.addElement(stuMzip);
                rowV.addElement(stuMhPhone);
                rowV.addElement(stuMhPhone1);
                rowV.addElement(stuMcPhone);                                
                rowV.addElement(stuMcPhone1);
                rowV.addElement(stuMwPhone);
                rowV.addElement(stuMwPhone1);
                rowV.addElement(stuMbPhone);
                rowV.addElement(stuMbPhone1);
                rowV.addElement(stuMemp);
                rowV.addElement(stuMemail);
                
                // Indices 43 to 57 are the emergency contact, in the same order but without email.
                rowV.addElement(stuEname);
                rowV.addElement(stuEaddy1);
                rowV.addElement(stuEaddy2);
                rowV.addElement(stuEcity);
                rowV.addElement(stuEstate);
                rowV.addElement(stuEzip);
                rowV.addElement(stuEhPhone);
                rowV.addElement(stuEhPhone1);
                rowV.addElement(stuEcPhone);                                
                rowV.addElement(stuEcPhone1);
                rowV.addElement(stuEwPhone);
                rowV.addElement(stuEwPhone1);
                rowV.addElement(stuEbPhone);
                rowV.addElement(stuEbPhone1);
                rowV.addElement(stuEemp);
                
                // Indices 58 to 73 are the guardian, in the same order as the father.
                rowV.addElement(stuGname);
                rowV.addElement(stuGaddy1);
                rowV.addElement(stuGaddy2);
                rowV.addElement(stuGcity);
                rowV.addElement(stuGstate);
                rowV.addElement(stuGzip);
                rowV.addElement(stuGhPhone);
                rowV.addElement(stuGhPhone1);
                rowV.addElement(stuGcPhone);                                
                rowV.addElement(stuGcPhone1);
                rowV.addElement(stuGwPhone);
                rowV.addElement(stuGwPhone1);
                rowV.addElement(stuGbPhone);
                rowV.addElement(stuGbPhone1);
                rowV.addElement(stuGemp);
                rowV.addElement(stuGemail);
                
                // Student resides with
                rowV.addElement(stuResidesWith);
                
                // Student's school
                rowV.addElement(SchoolName);
                
                // School year
                rowV.addElement(year);
                
                // Resides-with is index 74, school name 75, year 76 and grade 77. The 911 second
                // line that follows is index 78.
                rowV.addElement(grade);
                
                // Student's 911 address2
                rowV.addElement(stuPaddy2);
                
                // Primary and secondary race are indices 79 and 80.
                rowV.addElement(pRace);
                rowV.addElement(sRace);
                
                // Indices 81 to 86 come from get_stu_perm. Its Vector must hold at least 6
                // non-null elements. Fewer throws after values have already been added, so the
                // partial row is returned and the fallback does not run.
                Vector perms = get_stu_perm(year, district, sidno, dlink);
                rowV.addElement(StringUtil.scrub(perms.elementAt(0).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(1).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(2).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(3).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(4).toString()));
                rowV.addElement(StringUtil.scrub(perms.elementAt(5).toString()));
                
                // Indices 87 to 116 come from get_jcomm_perms, which must hold at least 30
                // non-null elements under the same rule.
                Vector jcommPerms = get_jcomm_perms(sidno, dlink);
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(0).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(1).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(2).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(3).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(4).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(5).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(6).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(7).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(8).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(9).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(10).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(11).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(12).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(13).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(14).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(15).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(16).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(17).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(18).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(19).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(20).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(21).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(22).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(23).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(24).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(25).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(26).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(27).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(28).toString()));
                rowV.addElement(StringUtil.scrub(jcommPerms.elementAt(29).toString()));
    
                
                // Indices 117 to 119 are the father, mother and guardian SSNs. There is no
                // emergency contact SSN.
                rowV.addElement(stuFpsn);
                rowV.addElement(stuMpsn);
                rowV.addElement(stuGpsn);
                
                // Comments are index 120, morning bus 121 and evening bus 122.
                rowV.addElement(sComments);
                
                rowV.addElement(mornbusS);
                
                rowV.addElement(eveningbusS);
                
                // Indices 123 to 127 are always "true" on this path, which brings the row to 128
                // values.
                rowV.addElement(String.valueOf(true));
                rowV.addElement(String.valueOf(true));
                rowV.addElement(String.valueOf(true));
                rowV.addElement(String.valueOf(true));
                rowV.addElement(String.valueOf(true));
                    
        }
        // Each close has its own try, so a failure closing the result set still lets the statement
        // close. Both closes are skipped if anything above throws.
        try {
            rs.close();
            rs = null;
        } catch (Exception ignore) {}
        try {
            sPS.close();
            sPS = null;
        } catch (Exception ignore) {}
    } catch (Exception ex) {
    	// Errors are only printed, and the caller receives whatever rowV holds at that point.
    	ex.printStackTrace();
    } 
    // no student row was built: return default values instead
    if (rowV.isEmpty())
    {
    	for (int i = 0; i < colsI; i++)
            {
                rowV.addElement("");
            }
            // The fallback adds 6 flags and then 30, the same counts read from get_stu_perm and
            // get_jcomm_perms on the normal path.
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            rowV.addElement("false");
            
    }
    } catch (Exception e) {
        // The same applies to any exception thrown from the parameter scrubbing: it is printed,
        // and rowV is returned as it stands.
        e.printStackTrace();
    }

    return rowV;
}

  /**
   * Returns six "true"/"false" strings in column order: photo/video, test evaluation, leave,
   * non-invasive, internet access, secondary parent permission. The result always has six entries,
   * even when no row matches or the query fails.
   */
  private Vector get_stu_perm(String Year, String District,
                              String Sidno, PCLDataLink dlink)
  {
    // Every flag starts as "false", so a missing stuadd row or an SQLException yields six "false"
    // values.
    Vector returnV = new Vector();
    returnV.addElement("false");
    returnV.addElement("false");
    returnV.addElement("false");
    returnV.addElement("false");
    returnV.addElement("false");
    returnV.addElement("false");
    // Single quotes in the values are doubled so they stay inside the SQL literals
    String sql = "select saperm_photo_vt,saperm_test_eva,saperm_lv_w,"+
                 "sanon_invasive_r, saperm_acces_in,sasecparperm from stuadd where "+
                 "sayear ="+"'"+String.valueOf(Year).replace("'", "''")+"'"+
                 " and sadistrict ="+"'"+String.valueOf(District).replace("'", "''")+"'"+
                 " and sasidno ="+"'"+String.valueOf(Sidno).replace("'", "''")+"'";
    try
    {
      // first() reads only the first matching stuadd row. Any further rows for the same year,
      // district and sidno are ignored.
      ResultSet rs = dlink.executeQuery(sql,false);
      if (rs.first())
      {
        // String.valueOf turns a null column into the text "null", which is then mapped to "", so
        // a null column counts as not granted.
        String video = String.valueOf(rs.getString("saperm_photo_vt")).trim();
        if(video.equals("null")) video = "";
        String eval = String.valueOf(rs.getString("saperm_test_eva")).trim();
        if(eval.equals("null")) eval = "";
        String leave = String.valueOf(rs.getString("saperm_lv_w")).trim();
        if(leave.equals("null")) leave = "";
        String invasive = String.valueOf(rs.getString("sanon_invasive_r")).trim();
        if(invasive.equals("null")) invasive = "";
        String internet = String.valueOf(rs.getString("saperm_acces_in")).trim();
        if(internet.equals("null")) internet = "";
        String parnet = String.valueOf(rs.getString("sasecparperm")).trim();
        if(parnet.equals("null")) parnet = "";

        // Only an exact uppercase "Y" after trimming grants a permission; "y", "N" and "" all give
        // "false".
        if (video.equals("Y"))
          returnV.setElementAt("true", 0);
        else
          returnV.setElementAt("false", 0);
        if (eval.equals("Y"))
          returnV.setElementAt("true", 1);
        else
          returnV.setElementAt("false", 1);
        if (leave.equals("Y"))
          returnV.setElementAt("true", 2);
        else
          returnV.setElementAt("false", 2);
        if (invasive.equals("Y"))
          returnV.setElementAt("true", 3);
        else
          returnV.setElementAt("false", 3);
        if (internet.equals("Y"))
          returnV.setElementAt("true", 4);
        else
          returnV.setElementAt("false", 4);
        if (parnet.equals("Y"))
          returnV.setElementAt("true", 5);
        else
          returnV.setElementAt("false", 5);
      }
    }
    catch (SQLException sqle)
    {
      // Only SQLException is caught here; any other exception goes up to the caller.
      System.out.println("error at pams.stumaster.stAddressVerification.get_stu_perm()");
      sqle.printStackTrace();
    }
    return returnV;
  }

  /**
   * Returns 30 "true"/"false" strings in fixed blocks of five: father home, father cell, mother
   * home, mother cell, guardian home, guardian cell. Each block is ordered arrival, attendance,
   * discipline, grades, school event, so the index is block*5 + message.
   */
  private Vector get_jcomm_perms(String sidno, PCLDataLink dlink)
  {
    Vector returnV = new Vector();
    returnV.addElement("false");  //0 f-arrival
    returnV.addElement("false");  //1 f-attendance
    returnV.addElement("false");  //2 f-discipline
    returnV.addElement("false");  //3 f-grades
    returnV.addElement("false");  //4 f-school event

    returnV.addElement("false");  //5 f-c-arrival
    returnV.addElement("false");  //6 f-c-attendance
    returnV.addElement("false");  //7 f-c-discipline
    returnV.addElement("false");  //8 f-c-grades
    returnV.addElement("false");  //9 f-c-school event

    returnV.addElement("false");  //10 m-arrival
    returnV.addElement("false");  //11 m-attendance
    returnV.addElement("false");  //12 m-discipline
    returnV.addElement("false");  //13 m-grades
    returnV.addElement("false");  //14 m-school event

    returnV.addElement("false");  //15 m-c-arrival
    returnV.addElement("false");  //16 m-c-attendance
    returnV.addElement("false");  //17 m-c-discipline
    returnV.addElement("false");  //18 m-c-grades
    returnV.addElement("false");  //19 m-c-school event


    returnV.addElement("false");  //20 g-arrival
    returnV.addElement("false");  //21 g-attendance
    returnV.addElement("false");  //22 g-discipline
    returnV.addElement("false");  //23 g-grades
    returnV.addElement("false");  //24 g-school event

    returnV.addElement("false");  //25 g-c-arrival
    returnV.addElement("false");  //26 g-c-attendance
    returnV.addElement("false");  //27 g-c-discipline
    returnV.addElement("false");  //28 g-c-grades
    returnV.addElement("false");  //29 g-c-school event


    // The query keeps every permission row of the sidno, whatever its year or school.
    String sql = "select cpcontactpersion,cpcontacttype,cpmessagetype,"+
                 "cpvalue from stuContactPerms where cpsidno ="+"'"+String.valueOf(sidno).replace("'", "''")+"'";
    try
    {
      Passport passport = new Passport();
      // Person, contact type and message type are matched against Passport label strings, so
      // stored values must equal the current locale's labels exactly or the row is ignored.
      ResultSet rs = dlink.executeQuery(sql,false);
      // first() tells an empty result apart; beforeFirst() then rewinds so the while loop also
      // reads the first row.
      if (rs.first())
      {
        rs.beforeFirst();
        while (rs.next())
        {
          // Each row raises at most one flag. Its person, contact type and message type pick the
          // block and position, and only a value of "true" or "t" sets the flag.
          String person = String.valueOf(rs.getString("cpcontactpersion")).trim();
          if(person.equals("null")) person = "";
          String contactType = String.valueOf(rs.getString("cpcontacttype")).trim();
          if(contactType.equals("null")) contactType = "";
          String messageType = String.valueOf(rs.getString("cpmessagetype")).trim();
          if(messageType.equals("null")) messageType = "";
          String value = String.valueOf(rs.getString("cpvalue")).trim();
          if(value.equals("null")) value = "";
          // "t" and "true" are both accepted as set; any other value leaves the flag unchanged.
          if(value.equals("t")) value = "true";

          // Flags are only ever raised to "true", never reset, so with duplicate rows any "true"
          // wins regardless of row order.
          if(person.equals(passport.getString("stAddressVerification.FATHERLabel")))
          {
           if(contactType.equals(passport.getString("stAddressVerification.HOMELabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true"))returnV.setElementAt("true", 0);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 1);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 2);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 3);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 4);
           }
           if(contactType.equals(passport.getString("stAddressVerification.CELLLabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 5);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 6);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 7);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 8);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 9);
           }
          }
          if(person.equals(passport.getString("stAddressVerification.MOTHERLabel")))
          {
           if(contactType.equals(passport.getString("stAddressVerification.HOMELabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true"))returnV.setElementAt("true", 10);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 11);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 12);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 13);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 14);
           }
           if(contactType.equals(passport.getString("stAddressVerification.CELLLabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 15);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 16);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 17);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 18);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 19);
           }
          }
          if(person.equals(passport.getString("stAddressVerification.GUARDIANLabel")))
          {
           if(contactType.equals(passport.getString("stAddressVerification.HOMELabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true"))returnV.setElementAt("true", 20);
            if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
               value.equals("true")) returnV.setElementAt("true", 21);
            if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
               value.equals("true")) returnV.setElementAt("true", 22);
            if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
               value.equals("true")) returnV.setElementAt("true", 23);
            if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
               value.equals("true")) returnV.setElementAt("true", 24);
          }
           if(contactType.equals(passport.getString("stAddressVerification.CELLLabel")))
           {
             if(messageType.equals(passport.getString("stAddressVerification.TARDYLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 25);
             if(messageType.equals(passport.getString("stAddressVerification.ATNDLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 26);
             if(messageType.equals(passport.getString("stAddressVerification.DISCLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 27);
             if(messageType.equals(passport.getString("stAddressVerification.GRDSLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 28);
             if(messageType.equals(passport.getString("stAddressVerification.EVNTLabel"))&&
                value.equals("true")) returnV.setElementAt("true", 29);
           }
          }
        }
      }
      // Closing is wrapped separately so a failure here is only printed and the flags already
      // gathered are still returned.
      try
      {
        rs.close();
        rs = null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      passport = null;
    }
    catch (SQLException sqle)
    {
      // Only SQLException is caught, and the flags set before the failure stay in the returned
      // Vector.
      System.out.println("error at pams.stumaster.stStuShortInfo.get_jcomm_perms()");
      sqle.printStackTrace();
    }
    return returnV;
  }

  /**get_race returns the ethnic value for the first code in a string that may contain
   * multiple codes.
   */
  private String get_race(String Race, String year)
  {
    // Initialize ethnicValue as an empty String
    String ethnicValue = "";

    try
    {
      /* Define Vector results from splitting Race into individual ethnicCodes
       * Use only the first ethnic code in this location.
       */
      Vector ethnicCodes = splitEthnicCodes(Race);
      // A null or empty Race gives no codes, so the method returns "".
      if (ethnicCodes.size() > 0)
      {
        /* Using the first ethnic code and the year, determine the value and return it
           Values longer than 12 characters are cut to 11. */
        ethnicValue = getEthnicValueFromCode(ethnicCodes.elementAt(0).toString(), year);
        // Only values of 13 or more characters are cut: a 13-character value keeps its first 11,
        // while a 12-character value is kept whole.
        if (ethnicValue.length() > 12) { ethnicValue = ethnicValue.substring(0, 11); }
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    return ethnicValue;
  }

  /**
   * Returns "" when no row of the year's ethnic list starts with the code. When several rows
   * match, the last one wins because the loop keeps overwriting.
   */
  private String getEthnicValueFromCode(String ethnicCode, String year)
  {
    String ethnicValueFromCode = "";
    try
    {
      // Initialize object to find the value corresponding to the ethnic code, based on year-specific values
      GetEthnic ethnicYearConverter = new GetEthnic();
      // Pass null as the first parameter.
      Vector ethnicCodeIndex = ethnicYearConverter.getEthnic(null, year);
      /* Iterate through the rows returned by the routine, keeping the value
         corresponding to the ethnic code. */
      for (int i = 0; i < ethnicCodeIndex.size(); i++)
      {
        // An empty row throws on charAt(0), and a matching one-character row throws on
        // substring(2). Either ends the loop through the outer catch, keeping whatever value was
        // found before.
        String fullEthnicCode = ethnicCodeIndex.elementAt(i).toString();
        // If first character is ethnic code, value is the line after its first two characters.
        if (Character.toString(fullEthnicCode.charAt(0)).equals(ethnicCode))
        {
          // For a row "A Alpha", the code "A" gives "Alpha".
          ethnicValueFromCode = fullEthnicCode.substring(2);
        }
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    return ethnicValueFromCode;
  }

  /**
   * splitEthnicCodes processes a String of multiple ethnic codes
   * and returns a Vector of Strings, each containing a single ethnic code.
   * @param concatenatedEthnicCodes A String of concatenated ethnic codes
   * @return ethnicCodes A Vector of Strings, each containing a single ethnic code
   */
  private Vector splitEthnicCodes(String concatenatedEthnicCodes)
  {
    // Initialize a Vector at the start of the routine. Will return the Vector when done.
    Vector ethnicCodes = new Vector();
    // Each single character is one code, so multi-character codes cannot be expressed. Duplicates
    // are kept, and a null input is caught and yields an empty Vector.
    try
    {
      // Process each character in the concatenatedEthnicCode String by adding to 'ethnicCodes'
      for (int i = 0; i < concatenatedEthnicCodes.length(); i++)
      {
        // For example "AB" gives ["A", "B"], and get_race then uses only "A".
        ethnicCodes.add(Character.toString(concatenatedEthnicCodes.charAt(i)));
      }
    }
    catch(Exception e) { e.printStackTrace(); }
    return(ethnicCodes);
  }

  /**
   * Maps grade+course+school to a Vector of [credit, semesters]. Courses for this district and
   * courses with no district are both included; courses whose cocomm contains "O" are left out.
   */
  private HashMap getCoursesForPrinting(String districtS, PCLDataLink dlink)
  {
    HashMap cHM = new HashMap();
    try
    {
      // There is no year or school filter, so the map holds every school's courses for the
      // district, and the school part of the key chooses among them later.
      String queryS = "select distinct cogdfrom, cocorlocal, cocredit, coschool, cosemesters from courses where " +
                      "(codistrict='"+String.valueOf(districtS).replace("'", "''")+"' or codistrict is null or codistrict='') " +
                      "and (cocomm not like '%O%' or cocomm is null) ";
      ResultSet cRS = dlink.executeQuery(queryS,false);
      // first() keeps an empty result out of the do-while, which would otherwise read a row before
      // checking that one exists.
      if(cRS != null && cRS.first())
      {
        do
        {
          String gdS = cRS.getString("cogdfrom");
          String courseS = cRS.getString("cocorlocal");
          String schS = cRS.getString("coschool");
          String credS = cRS.getString("cocredit");
          String numsemestersS = cRS.getString("cosemesters");

          if(gdS == null) gdS = "";
          gdS = gdS.trim();
          // Single-digit grades are zero-padded so keys line up: "9" becomes "09". An empty grade
          // stays empty and longer grades are unchanged.
          if(!gdS.equals("") && gdS.length() < 2) gdS = "0" + gdS;
          if(courseS == null) courseS = "";
          courseS = courseS.trim();
          if(schS == null) schS = "";
          schS = schS.trim();
          if(credS == null) credS = "";
          credS = credS.trim();
          Vector infoV = new Vector(1, 1);
          infoV.addElement(credS);
          // The semester count is stored as read, untrimmed and possibly null, unlike the other
          // fields.
          infoV.addElement(numsemestersS);

          // Example key: grade "9", course "ENG1", school "101" gives "09ENG1101". A later row
          // with the same key replaces the earlier one.
          cHM.put(gdS + courseS + schS, infoV); // not checking if is there
        } while(cRS.next());
      }
      try { cRS.close(); cRS = null; } catch (Exception e) { e.printStackTrace(); }
    }
    catch(Exception getcrs)
    {
      getcrs.printStackTrace();
    }

    return cHM;
  }

  /**getSchedules returns a ResultSet of the selected student's schedule requests.
   *
   */
  private ResultSet getSchedules(PCLDataLink dlink, String yearlistS, String districtS, String schoolS, String sidnoS,
                                 boolean debugBool, boolean inclScheduledReqBool)
  {
    // Stays null if preparing or running the query fails, so callers must check for null before
    // reading.
    ResultSet schedRS = null;
    try
    {
      // Scrub or set up inputs to query
      yearlistS = (yearlistS == null ? "" : yearlistS.trim());
      // The year list is split into separate values and each is bound to its own placeholder, so
      // quoted and bare years both work.
      districtS = StringUtil.scrub(districtS);
      sidnoS = StringUtil.scrub(sidnoS);
      Vector yearsV = splitYearList(yearlistS);
      StringBuffer yearMarks = new StringBuffer();
      // One "?" per year, so the IN list and the bound values always have the same count. An empty
      // year list produces "in ()", which the catch turns into a null result.
      for (int y = 0; y < yearsV.size(); y++)
      {
        if (y > 0) yearMarks.append(",");
        yearMarks.append("?");
      }

      // Rows are ordered by year and then course. buildStuPrintData and addtotalcredits both rely
      // on each year's rows arriving together.
      String queryS =  "select distinct scsec, scsidno, sccor, scyear, scdistrict, scschool, ";
      queryS = queryS + "scgrade, scschtype, scscherr, scgrdprd, scclsprd, scsec, recnum, ";
      queryS = queryS + "schalfyear, scchar8, sctea, scstaffnum, sccomments, ";
      queryS = queryS + "case when scchar5 is null then '' else scchar5 end as scchar5 ";
      queryS = queryS + "from schedprd ";
      queryS = queryS + "where scyear in ("+yearMarks.toString()+") " ;
      queryS = queryS + "and scdistrict=? and scschool=? and scsidno=? ";
      // Option to include requests that have been scheduled.
      if (!inclScheduledReqBool) { queryS = queryS + "and (scsec is null or scsec='') "; }

      queryS = queryS + "order by scyear, sccor, scgrade, scclsprd, scgrdprd";

      PreparedStatement ps = null;

      // Pass query to PCLDataLink to be executed
      try
      {
        ps = dlink.prepareStatement(queryS, false);
        int paramIdx = 1;
        // Binding order must match placeholder order: all years first, then district, school and
        // sidno.
        for (int y = 0; y < yearsV.size(); y++)
        {
          ps.setString(paramIdx++, yearsV.elementAt(y).toString());
        }
        ps.setString(paramIdx++, districtS);
        // schoolS is bound as passed; buildStuPrintData has already stripped quotes and backticks
        // from it.
        ps.setString(paramIdx++, schoolS);
        ps.setString(paramIdx, sidnoS);

        if (debugBool) {
          System.out.println("query to select students from schedprd in 'getSchedules':  " + ps.toString());
        }

        // The statement is left open along with the result. buildStuPrintData closes both through
        // getStatement once it has finished with the student.
        schedRS = ps.executeQuery();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // On failure the statement is closed here and null is returned.
        try { if (ps != null) ps.close(); } catch (Exception ce) { }
      }
    }
    catch(Exception e) { e.printStackTrace(); }

    return (schedRS);
  }

  /** Splits a comma separated year list, removing SQL literal quotes around each year. */
  private static Vector splitYearList(String yearlistS)
  {
    Vector yearsV = new Vector();
    // Accepts bare or quoted years and unescapes doubled quotes: "'05', 06" gives ["05", "06"].
    // StringTokenizer skips empty tokens between consecutive commas. A lone "'" is kept because of
    // the length check.
    StringTokenizer tok = new StringTokenizer(yearlistS, ",");
    while (tok.hasMoreTokens())
    {
      String yr = tok.nextToken().trim();
      if (yr.length() >= 2 && yr.startsWith("'") && yr.endsWith("'"))
        yr = yr.substring(1, yr.length() - 1).replace("''", "'");
      yearsV.addElement(yr);
    }
    return yearsV;
  }

  /**
   * Builds one string of the year's parent requests, each shown as "name (Hn) (credit cr)" and
   * joined with "xyz". Returns "" when the year has no requests.
   */
  private String getParentReqLine(HashMap parRegHM, String oldYr, HashMap sectionsHM, HashMap halfyearHM, HashMap coursesHM, String sch)
  {
    String returnS = "";
    try
    {
        Vector parLineV = new Vector(1, 1);

        if(oldYr == null) oldYr = "";
        oldYr = oldYr.trim();

        // A year missing from the map gives an empty list and therefore an empty line.
        Vector parReqV = (Vector)parRegHM.get(oldYr);
        if(parReqV == null) parReqV = new Vector(1, 1);
        // Sorts the caller's Vector in place inside parRegHM, so the map entry stays reordered
        // after this call. Entries are "name$$$grade" strings, so the order follows the name.
        Collections.sort(parReqV);

          for(int i = 0; i < parReqV.size(); i++)
          {
            String pLine = parReqV.elementAt(i).toString();
            if(pLine == null) pLine = "";
            pLine = pLine.trim();

            if(!pLine.equals(""))
            {
              // StringTokenizer treats each "$" as its own delimiter, so a name or grade
              // containing "$" splits into extra tokens.
              StringTokenizer partok = new StringTokenizer(pLine, "$$$");

              // An entry with fewer than two tokens throws here and the outer catch ends the whole
              // loop, returning only the lines built before it.
              String parsnameS = StringUtil.scrub(partok.nextToken());
              String parsgdS = StringUtil.scrub(partok.nextToken());

              String tsectionS = "";
              try
              {
                // sectionsHM and halfyearHM are keyed by year+name+grade, not by the
                // grade+course+school key of coursesHM.
                tsectionS = (String)sectionsHM.get(oldYr + parsnameS + parsgdS);
              }
              catch(Exception e)
              {
                e.printStackTrace();
              }
              String thalfyearS = "";
              try
              {
                thalfyearS = (String)halfyearHM.get(oldYr + parsnameS + parsgdS);
              }
              catch(Exception e)
              {
                e.printStackTrace();
              }
              if(thalfyearS == null) thalfyearS = "";
              thalfyearS = thalfyearS.trim();

              // If the credit computation throws, the line still appears, with a credit of 0.
              float parCreditF = 0.00f;
              String parcreditS = "0.00";

              try
              {
                // When no section or half year is found for the request, the credit is the
                // course's full credit from coursesHM, for example "1.00".
                parCreditF = computecrscreditfloatval(parsnameS,parsgdS,
                                                      tsectionS, thalfyearS,
                                                      coursesHM, sch);
              }
              catch(Exception chkconvcrfltexprt2)
              {
                System.out.println("in method 'getParentReqLine', exception chkconvcrfltexprt2 is:  "+chkconvcrfltexprt2.toString());
                chkconvcrfltexprt2.printStackTrace();
                parCreditF = 0.00f;
              }

              parcreditS = "";
              parcreditS = formatFloatForOutput(parCreditF);

              if(parcreditS == null) parcreditS = "";
              parcreditS = parcreditS.trim();
              // A half-year value adds a marker before the credit: "ENG" with half year "1"
              // becomes "ENG (H1) (1.00 cr)".
              if(!thalfyearS.equals("")) parsnameS = parsnameS + " (H" + thalfyearS + ")";
              String parlineS = parsnameS + " (" + parcreditS + " cr)";
              try
              {
                // parLineV holds at most one element, the line built so far. Before the first
                // entry it is empty, so this lookup goes to the catch and returnS keeps its
                // previous value.
                returnS = StringUtil.scrub(parLineV.elementAt(parLineV.size() - 1).toString()); //get last element added
              }
              catch(Exception getaline)
              {
                miscLogFile.logStackTrace("", "<getParentReqLine>", " Error getting parLineV element", getaline.getStackTrace());
              }
              // Example result for two requests: "ENG (H1) (1.00 cr)xyzMATH (0.50 cr)".
              if(returnS.equals("")) returnS = parlineS;
              else returnS = returnS + "xyz" + parlineS;

              try
              {
                if(parLineV.size() > 0) parLineV.setElementAt(returnS, parLineV.size() - 1);
                else parLineV.addElement(returnS);
              }
              catch(Exception setaline)
              {
                setaline.getMessage();
              }
            }
          }
      }
    catch(Exception e)
    {
      miscLogFile.logStackTrace("", "<getParentReqLine>", " Error", e.getStackTrace());
    }

    return returnS;
  }

	/**
	 * Builds one display line from the alternates for inoldyrS. The sections and half-year maps
	 * are keyed by year + course + grade.
	 */
	private String getalternateline(HashMap inaltHM, String inoldyrS, HashMap insectionsHM, HashMap inhalfyearHM, HashMap coursesHM, String schoolS) {
		String retlineS = ""; String altlineS = ""; 
		try {
			Vector alternatelinesV = new Vector(1,1);
			if (inoldyrS == null) {
				inoldyrS = "";
			}
			inoldyrS = inoldyrS.trim();
			
			// A year with no alternates gives an empty Vector and an empty line.
			Vector alterV = (Vector)inaltHM.get(inoldyrS);
			if (alterV == null) {
				alterV = new Vector(1,1);
			}
			// This sorts the vector held in the map in place, so entries print in string order.
			Collections.sort(alterV);
			for (int aI = 0; aI < alterV.size(); aI++) {
				String alineS = alterV.elementAt(aI).toString();
				if (alineS == null) {
					alineS = "";
				}
				alineS = alineS.trim();
				if (alineS.equals("")) { continue; }
				
				// each entry is "course$$$grade"
				StringTokenizer atok = new StringTokenizer(alineS, "$$$");
				// An entry with fewer than two tokens throws here. The outer catch then ends the
				// loop, and the line built so far is returned.
				String acrsnameS = TalveLio.misc.StringUtil.scrub(atok.nextToken());
				String acrsgdS = TalveLio.misc.StringUtil.scrub(atok.nextToken());
				
				String tsectionS = ""; 
				try {
					tsectionS = (String)insectionsHM.get(inoldyrS+acrsnameS+acrsgdS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String thalfyearS = "";
				try {
					thalfyearS = (String)inhalfyearHM.get(inoldyrS+acrsnameS+acrsgdS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				float acoCreditF = 0; String acreditS = "0.00";
				try {
					// If no course map entry matches, computecrscreditfloatval returns 0, and the
					// entry is still listed as "(0.00 cr)".
					acoCreditF = computecrscreditfloatval(acrsnameS, acrsgdS, tsectionS, thalfyearS, coursesHM, schoolS);
				} catch(Exception chkconvcrfltexprt) {
					System.out.println("in method 'printReports', exception chkconvcrfltexprt is:  " + chkconvcrfltexprt.toString());chkconvcrfltexprt.printStackTrace();
					acoCreditF = 0;
				}
				acreditS = "";
				acreditS = formatFloatForOutput(acoCreditF);
				if (acreditS == null) { acreditS = ""; }
				acreditS = acreditS.trim();
				
				if (!thalfyearS.equals("")) {
					acrsnameS = acrsnameS + " (H" + thalfyearS + ")";
				}
				altlineS = acrsnameS + " (" + acreditS + " cr)";
				// alternatelinesV only ever holds one element. Each entry is appended to it with
				// "xyz" between, e.g. "ART (H1) (0.50 cr)xyzBIO (1.00 cr)".
				try {
					retlineS = TalveLio.misc.StringUtil.scrub(alternatelinesV.elementAt(alternatelinesV.size() - 1).toString());
				} catch(Exception e) {}
				if (retlineS.equals("")) {
					retlineS = altlineS;	
				}
				else {
					retlineS = retlineS + "xyz" + altlineS;
				}
				try {
					if (alternatelinesV.size() > 0) {
						alternatelinesV.setElementAt(retlineS, (alternatelinesV.size() - 1));
					}
					else {
						alternatelinesV.addElement(retlineS);
					}
				} catch(Exception setaline) {
					setaline.printStackTrace();
				}
			}
		} catch (Exception getaline) {
			getaline.printStackTrace();
		}
		retlineS = (retlineS == null ? "" : retlineS.trim());
		return retlineS;
	}

	/**
	 * Returns a map from year to the student's alternate entries as "course$$$grade". With
	 * inclScheduledReqBool false, only rows without a section are read. Errors are printed, and an
	 * empty or partial map is returned.
	 */
	private HashMap getAlternates(String sidnoS, String yearlistS, String distS, String schS, boolean inclScheduledReqBool, TalveLio.misc.PCLDataLink dlink) throws Exception {
		HashMap returnHM = new HashMap();
		try {
			sidnoS = TalveLio.misc.StringUtil.scrub(sidnoS); distS = TalveLio.misc.StringUtil.scrub(distS);	schS = TalveLio.misc.StringUtil.scrub(schS); 
			Vector yearsV = splitYearList(yearlistS);
			// Only rows with a non-empty scchar5 code are read, and that code decides below which
			// rows count as alternates.
			String queryS = "select sccor,scgrade,scyear,scchar5 from schedprd where scyear in (" + yearPlaceholders(yearsV.size()) + ") and scdistrict=? and scschool=? ";
			queryS += "and scsidno=? and (scchar5 is not null and scchar5 <> '') ";
			if (!(inclScheduledReqBool)) {	queryS += "and (scsec is null or scsec='') ";	}
			queryS += "order by scyear, scchar5";
			PreparedStatement ps = null;
			try {
				ps = dlink.prepareStatement(queryS, false);
				// Parameters are bound in query order: one per year, then district, school and
				// student id. Any change to the query text must keep this order.
				int pI = 1;
				for (int yI = 0; yI < yearsV.size(); yI++) {
					ps.setString(pI++, (String)yearsV.elementAt(yI));
				}
				ps.setString(pI++, distS); 
				ps.setString(pI++, schS); 
				ps.setString(pI++, sidnoS);
				ResultSet sRS = ps.executeQuery();
				String lastyrS = ""; String lastaltcodeS = "";
				// first() serves only as a non-empty check. Moving back with beforeFirst needs a
				// scrollable result set.
				if (sRS != null && sRS.first()) {
					sRS.beforeFirst();
					while (sRS.next()) {
						String crsS = TalveLio.misc.StringUtil.scrub(sRS.getString("sccor"));										String gdS = TalveLio.misc.StringUtil.scrub(sRS.getString("scgrade"));
						String altcdS = TalveLio.misc.StringUtil.scrub(sRS.getString("scchar5")); String syrS = TalveLio.misc.StringUtil.scrub(sRS.getString("scyear"));
						// Rows arrive ordered by year, then by code. "GA" rows are always
						// collected. Any other row is collected only when the last non-GA code
						// shares its first character and its year, so the first row of a group is
						// left out. For example, codes A1 and A2 in one year collect only A2.
						if (altcdS.equals("GA") || !(lastaltcodeS.equals("GA")) && !(lastaltcodeS.equals("")) && !(lastyrS.equals(""))) {
							try {
								if (altcdS.equals("GA") || (!(altcdS.equals("GA")) && (altcdS.substring(0,1)).equals(lastaltcodeS.substring(0,1)) && lastyrS.equals(syrS))) {
									if (returnHM.size() > 0 && returnHM.containsKey(syrS)) {
										Vector altV = (Vector)returnHM.get(syrS);
										if (altV == null) {
											altV = new Vector(1,1);
										}
										altV.addElement(crsS+"$$$"+gdS);
										returnHM.put(syrS, altV);
									}
									else {
										Vector altV = new Vector(1,1);
										altV.addElement(crsS+"$$$"+gdS);
										returnHM.put(syrS, altV);
									}
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
						// GA rows never become the previous code, so a GA row between A1 and A2
						// does not break their group.
						if (!(altcdS.equals("GA"))) {
							lastaltcodeS = altcdS;	lastyrS = syrS;
						}
					}
				}
				try {	sRS.close(); sRS = null; } catch(Exception e) {	e.printStackTrace();	}
			} catch(Exception e) {
				e.printStackTrace();
			}
			try {
				// ps is closed outside the inner try, so it is closed even when reading the rows
				// fails. A null ps throws and is only printed.
				ps.close();
				ps = null;
			} catch(Exception e) {	e.printStackTrace();	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (returnHM == null) {
			returnHM = new HashMap();
		}
		return returnHM;
	}

	/**
	 * Returns a map from year to a vector of "course$$$grade" requests, ordered by course within
	 * each year. On any error the map built so far is returned.
	 */
	private HashMap getParentRequests(	TalveLio.misc.PCLDataLink dlink,	String year, 	String dist, 	String sch, 	String sidno) {
	    HashMap returnHM = new HashMap();
	    try {
	    	dist = TalveLio.misc.StringUtil.scrub(dist);	sch = TalveLio.misc.StringUtil.scrub(sch);	sidno = TalveLio.misc.StringUtil.scrub(sidno);
	    	Vector yearsV = splitYearList(year);
	    	// Unlike getAlternates, every schedreq row for the years is read, with no section
	    	// filter and no code test.
	    	String query = "SELECT sryear, srcor, srgrade FROM schedreq WHERE sryear in (" + yearPlaceholders(yearsV.size()) + ") ";
	    	query += "AND srdistrict = ? "; query += "AND srschool = ? ";
	    	query += "AND srsidno = ? ORDER BY sryear, srcor";
	    	ResultSet rs	= null;
	    	PreparedStatement ps = null;
	    	try {
	    		ps = dlink.prepareStatement(query, false);
	    		int pI = 1;
	    		for (int yI = 0; yI < yearsV.size(); yI++) {
	    			ps.setString(pI++, (String)yearsV.elementAt(yI));
	    		}
	    		ps.setString(pI++, dist);
	    		ps.setString(pI++, sch);
	    		ps.setString(pI++, sidno);
	    		rs	= ps.executeQuery();
	    		// last() only tests for at least one row before the rewind.
	    		if ((rs != null) && (rs.last())) {
	    			rs.beforeFirst();
	    			while (rs.next()) {
	    				String yr = TalveLio.misc.StringUtil.scrub(rs.getString("sryear"));	String cor = TalveLio.misc.StringUtil.scrub(rs.getString("srcor"));
	    				String grd = TalveLio.misc.StringUtil.scrub(rs.getString("srgrade"));
						// Entries are "course$$$grade", the form that getParentReqLine splits, and
						// they are in course order within each year.
						if (returnHM.size() > 0 && returnHM.containsKey(yr)) {
							Vector altV = (Vector)returnHM.get(yr);
							if (altV == null) {
								altV = new Vector(1,1);
							}
							altV.addElement(cor+"$$$"+grd);
							returnHM.put(yr, altV);
						}
						else {
							Vector altV = new Vector(1,1);
							altV.addElement(cor+"$$$"+grd);
							returnHM.put(yr, altV);
						}
	    			}
	    		}
	    		try {	rs.close(); rs = null; } catch(Exception e) {	e.printStackTrace();	}
	    	} 
			catch(Exception e) {	TalveLio.misc.miscLogFile.logStackTrace("", "<getParentRequests> ", "Error in ResultSet", e.getStackTrace());	}
	    	try {	if (ps != null) { ps.close(); ps = null; } } catch(Exception e) {	e.printStackTrace();	}
	    } 
	    catch(Exception e) {	TalveLio.misc.miscLogFile.logStackTrace("", "<getParentRequests> ", "Error in method", e.getStackTrace());	}
	    return returnHM;
	}

	/**
	 * Sums the credit of each allowed-year request into one [year, credit] row per year, in the
	 * order the years appear. For example, in year 05 a course of credit 1.00 with no section and
	 * a 0.50 course with a half year give one row ["05", "1.25"], since the half year counts 0.25.
	 */
	Vector addtotalcredits(ResultSet myschedsRS, HashMap inalternatesHM, Vector allowedyearsV, HashMap coursesHM, boolean includeAltCredsB) throws Exception {
		Vector creditsV = new Vector(1,1);
		try {
			String lastYrS = ""; 
			String creditS = ""; 
			boolean firstBool = true;
			float lastcoCreditF = 0, coCreditF = 0, savecoCreditF = 0;
			int curryrcntrI = 0;
			if (myschedsRS != null) {
				// This rewinds the cursor, so the caller's position is lost. Moving backwards
				// needs a scrollable result set.
				myschedsRS.beforeFirst();
				while (myschedsRS.next()) {
					String yrS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("scyear"));
					// An empty year skips the row and clears lastYrS, so the next row that has a
					// year opens a new total row.
					if (yrS.equals("")) { lastYrS = yrS; lastcoCreditF = savecoCreditF; continue; }
					// A null allowedyearsV throws inside this try, and the row is kept.
					try {	if (!(allowedyearsV.contains(yrS))) { continue;}  } catch (Exception e) { }
					// A row with no course adds nothing, but it still updates lastYrS at the end
					// of the loop.
					String courseS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("sccor"));
					if (!(courseS.equals(""))) {
						String sectionS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("scsec"));
						String gradeS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("scgrade"));
						String halfYrS = TalveLio.misc.StringUtil.scrub(myschedsRS.getString("schalfyear"));
						// When alternates are excluded, a course listed as an alternate for the
						// same year adds no credit and does not update lastYrS.
						if (!(includeAltCredsB)) {
							String altkeyS = courseS + "$$$" + gradeS;
							altkeyS = altkeyS.trim();
							Vector altV = (Vector)inalternatesHM.get(yrS);
							if (altV == null) {
								altV = new Vector(1,1);
							}
							try {
								if (altV != null && altV.size() > 0) {
									if (altV.contains(altkeyS)) {	continue;	}
								}
							} catch(Exception testalternate) {
								testalternate.printStackTrace();
								System.out.println("exception 'testalternate' is:  " + testalternate.toString());
							}
						}
						
						coCreditF = 0; creditS = "0.00";
						try {
							// The school for the lookup comes from the row's own scschool.
							coCreditF = computecrscreditfloatval(courseS, gradeS, sectionS, halfYrS, coursesHM, TalveLio.misc.StringUtil.scrub(myschedsRS.getString("scschool")));
							
						} catch(Exception chkconvcrfltex) {
							System.out.println("in method 'addtotalcredits', exception chkconvcrfltex is:  " + chkconvcrfltex.toString());
							chkconvcrfltex.printStackTrace();
							coCreditF = 0.0F; creditS = "0.00";
						}
						
						savecoCreditF = coCreditF;
						Vector colsV = new Vector(1,1);
						// Each year gets one [year, credit] row. The credit is a Float.toString
						// value such as "1.5", which later rows parse back and add to. Rows must
						// arrive grouped by year, because a year that returns after another year
						// starts a second row.
						if (!(firstBool)) {
							// A year equal to the previous row's year adds to that year's existing
							// row; any other year appends a new row.
							if (yrS.equals(lastYrS)) { 
								curryrcntrI += 1;
								int tmprowI = 0;
								while (tmprowI < creditsV.size()) {
									colsV = new Vector(1,1); colsV = (Vector)creditsV.elementAt(tmprowI);
									String tmpyrS = colsV.elementAt(0).toString();
									if (tmpyrS == null) { tmpyrS = ""; } 
									tmpyrS = tmpyrS.trim();
									String tmpcrS = colsV.elementAt(1).toString();
									if (tmpcrS == null) { tmpcrS = ""; } 
									tmpcrS = tmpcrS.trim();
									// The stored credit is Float.toString text such as "1.0",
									// parsed back before the new credit is added.
									float tmpcrF = Float.parseFloat(tmpcrS);
									if (!(tmpyrS.equals("")) && tmpyrS.equals(yrS)) {
										coCreditF += tmpcrF;
										try {
											creditS = Float.toString(coCreditF);
										} catch(Exception convfltex1) { System.out.println("exception convfltex1 is:  " + convfltex1); creditS = ""; }
										if (creditS == null) { creditS = ""; } 
										creditS = creditS.trim();
										if (creditS.equals("")) {
											creditS = "0.00";
										}
										colsV = new Vector (1,1);
										colsV.addElement(yrS);
										colsV.addElement(creditS);
										creditsV.setElementAt(colsV, tmprowI);
										break;
									}
									tmprowI += 1;
								}
							}
							else {
								curryrcntrI = 1;
								try {
									creditS = Float.toString(coCreditF);
								} catch(Exception convfltex2) { System.out.println("exception convfltex2 is:  " + convfltex2); creditS = ""; }
								if (creditS == null) { creditS = ""; } 
								creditS = creditS.trim();
								if (creditS.equals("")) {
									creditS = "0.00";
								}
								colsV.addElement(yrS);
								colsV.addElement(creditS);
								creditsV.addElement(colsV);
							}
						}
						else {
							firstBool = false; curryrcntrI += 1; 
							try {
								creditS = Float.toString(coCreditF);
							} catch(Exception convfltex1) { System.out.println("exception convfltex1 is:  " + convfltex1); creditS = ""; }
							if (creditS == null) { creditS = ""; } 
							creditS = creditS.trim();
							if (creditS.equals("")) {
								creditS = "0.00";
							}
							colsV.addElement(yrS);
							colsV.addElement(creditS);
							creditsV.addElement(colsV);
						}
					}
					lastYrS = yrS; lastcoCreditF = savecoCreditF;
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return creditsV;
	}

	/**
	 * Returns the credit that one request earns, found in coursesHM by grade+course+school and
	 * reduced for sections or half years. An empty course or grade gives 0 before any lookup. For
	 * example, a credit of 0.5 with no cosemesters value and a section counts as one semester and
	 * gives 0.5.
	 */
	private float computecrscreditfloatval(String schedCourseNameS, String schedGdS, String sectionS, String halfYrS, HashMap coursesHM, String schoolS) {
		float newtmpcrF = 0;
		try {
			schedCourseNameS = (schedCourseNameS == null ? "" : schedCourseNameS.trim());
			schedGdS = (schedGdS == null ? "" : schedGdS.trim());
			sectionS = (sectionS == null ? "" : sectionS.trim());
			halfYrS = (halfYrS == null ? "" : halfYrS.trim());
			schoolS = (schoolS == null ? "" : schoolS.trim());
			
			if (schedCourseNameS.equals("") || schedGdS.equals("")) {
				return newtmpcrF;
			}
			
			// course info holds credit and number of semesters; fall back to school "700"
			String outcrS = ""; String numsemeS = "";
			try {
				Vector infoV = new Vector(1,1);
				// The key is grade + course + school. School "700" is the fallback when the school
				// has no entry.
				if (coursesHM.containsKey(schedGdS+schedCourseNameS+schoolS)) {
					infoV = (Vector)coursesHM.get(schedGdS+schedCourseNameS+schoolS);
				}
				else if (coursesHM.containsKey(schedGdS+schedCourseNameS+"700")) {
					infoV = (Vector)coursesHM.get(schedGdS+schedCourseNameS+"700");
				}
				if (infoV == null) {
					infoV = new Vector(1,1);
				}
				if (infoV.size() > 0) {
					outcrS = TalveLio.misc.StringUtil.scrub((String)infoV.elementAt(0));
					// If the vector holds only a credit, this line throws after outcrS is set. The
					// credit then stands, and the semester count falls back to the default below.
					numsemeS = TalveLio.misc.StringUtil.scrub((String)infoV.elementAt(1));
				}
			}
			catch(Exception gethminfo) {				gethminfo.printStackTrace();			}
			
			// With no entry under either key, outcrS stays empty, becomes "0.00", and the method
			// returns 0.
			if (outcrS.equals("")) {
				outcrS = "0.00";
			}
			float tmpcrF = 0;
			try {
				tmpcrF = Float.valueOf(outcrS);
			} catch(Exception chkconvcrfltex2) {
				chkconvcrfltex2.printStackTrace();
				tmpcrF = 0;
			}
			// A missing, unparsable or non-positive credit yields 0.
			if (tmpcrF <= 0) {
				return 0;
			}
			try {
				newtmpcrF = tmpcrF;
				// A scheduled section earns one term's share, so 1.00 credit over 2 semesters
				// gives 0.50. With no semester count, a credit of 1 or more counts as 2 semesters
				// and less counts as 1. Without a section, a half-year course earns half.
				if (!(sectionS.equals(""))) {
					int numsemI = 0;
					if (!(numsemeS.equals(""))) {
						// A semester count that is not a whole number throws in parseInt. The
						// catch below prints it, and the full credit set just above is returned.
						numsemI = Integer.parseInt(numsemeS);
					}
					else 	if (tmpcrF >= 1) { numsemI = 2; } else { numsemI = 1; }
					newtmpcrF = tmpcrF/numsemI; 
				} else if (!halfYrS.equals("")) {
					newtmpcrF = tmpcrF * 0.5F;
				}
			} catch(Exception computesemehalfyrcr) {
				System.out.println("in method 'computecrscreditfloatval', exception computesemehalfyrcr is:  " + computesemehalfyrcr.toString());
				computesemehalfyrcr.printStackTrace();
			}
		} catch(Exception computehlfyrcr) {
			System.out.println("in method 'computecrscreditfloatval', exception computehlfyrcr is:  " + computehlfyrcr.toString());
			computehlfyrcr.printStackTrace();
		}
		return newtmpcrF;	 
	}

	/**
	 * Pads or cuts the trimmed value to exactly lenI characters. With right true the padding goes
	 * on the right, so ("AB", 4, true) gives "AB  ".
	 */
	private String fixFieldLen(String valS, int lenI, boolean right) throws Exception {
		String returnStrS = "";
		try  {
			// With right false, as buildStuPrintData calls it, the padding goes on the left:
			// ("05", 4, false) gives "  05", and "20056" is cut to "2005".
			valS = (valS == null ? "" : valS.trim());
			returnStrS = valS;
			if (returnStrS.length() != lenI) {
				if (returnStrS.length() < lenI) {
					do {
						if (right) {
							returnStrS = returnStrS + " ";
						}
						else {
							returnStrS = " " + returnStrS;
						}
					} while (returnStrS.length() < lenI);
				}
				else {
					try {
						returnStrS = returnStrS.substring(0,lenI);
					} catch(Exception extValEx) {
						System.out.println("in 'fixFieldLen', exception extValEx is:  " + extValEx);
						System.out.println("valS was:  " + valS + ", lenI was:  " + lenI);
						returnStrS = "";
						// The do-while always adds at least one space, so this path never returns
						// an empty string.
						do {
							returnStrS = returnStrS + " ";
						} while (returnStrS.length() < lenI);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			do {
				returnStrS = returnStrS + " ";
			} while (returnStrS.length() < lenI);
		}
		return returnStrS;
	}

	/**
	 * Turns a float into text with two decimals by appending it to a string and then fixing the
	 * part after the point. 3.0 appends as "3.0" and gains a zero to give "3.00", and "2.5" gives
	 * "2.50".
	 */
	private String formatFloatForOutput(float myFloatF) throws Exception {
		String outAmtS = "";
		try {
			outAmtS += myFloatF;
		} catch(Exception e) {	e.printStackTrace();	return "0.00";	}
		try {
			int decLocI = outAmtS.indexOf(".");
			if (decLocI < 0) {
				outAmtS += ".00";
			}
			else {
				String remS = "";
				try {
					// Two decimals are kept by cutting, not rounding: 1.666 gives "1.66" and 0.5
					// gives "0.50".
					remS = outAmtS.substring((decLocI+1), (decLocI+3));
				}
				catch(Exception rEx) {
					try {
						remS = outAmtS.substring((decLocI+1), (decLocI+2));
					}
					catch(Exception rEx2) {
						remS = "00";
					}
				}
				remS = (remS == null ? "" : remS.trim());
				if (remS.length() < 2) {
					do {
						remS += "0";
					} while (remS.length() < 2);
				}
				outAmtS = outAmtS.substring(0,(decLocI+1)) + remS;
			}
		} catch(Exception formatDayAllEx) { return "0.00"; }
		if (outAmtS == null) { outAmtS = "0.00"; } outAmtS = outAmtS.trim();
		// The result is left-padded with zeros to at least four characters.
		if (outAmtS.length() < 4) {
			do {
				outAmtS = "0" + outAmtS;
			} while (outAmtS.length() < 4);
		}
		return outAmtS;
	}

	/**
	 * The vector is filled with empty strings so cells can be set by column index.
	 */
	private Vector initreqinsVector(int vectorsizeI) {
		// The capacity is preset to the size, so the fill loop never grows the Vector; a size of 0
		// returns an empty Vector.
		Vector retV = new Vector(vectorsizeI,1);
		try {
			for (int vI=0; vI < vectorsizeI; vI++) {
				retV.addElement("");
			}
		} catch(Exception initvec) {
			initvec.printStackTrace();
		}
		return retV;
	}

	/**
	 * Returns [new-group flag "true"/"false", ecoursesV, counter, current row]. ecoursesV is
	 * changed in place.
	 */
	private Vector testelectrow(String grpS, String lastTgroupS, 
				int crscredCntrI, Vector incoursesV, int loopcntrI, Vector insV, Vector ecoursesV, Vector eHeadsV)
	{
		// The defaults mean no change: flag "false" and the same table, counter and row. The
		// caller reads these back when none of the conditions below hold.
		Vector returnV = new Vector(1,1);
		returnV.addElement("false");
		returnV.addElement(ecoursesV);
		returnV.addElement(crscredCntrI);
		returnV.addElement(insV);
		boolean showgrpBool = false;
		try {
			// Acts on a change of group, a counter above 4, or the last course of the list.
			if (!(grpS.equals(lastTgroupS)) || crscredCntrI > 4 || loopcntrI == (incoursesV.size() - 1)) {
				// The current row is added to ecoursesV when the group changes after the first
				// course, or when the counter passes 4.
				if (! (grpS.equals(lastTgroupS)) && loopcntrI > 0 || crscredCntrI > 4) {
					ecoursesV.add(insV);
					returnV.setElementAt(ecoursesV, 1);
				}
				// A fresh blank row, one cell per heading, starts with the counter at 1. This does
				// not happen on the last course unless the counter has passed 4.
				if (loopcntrI < (incoursesV.size() - 1) || crscredCntrI > 4) {
					insV = initreqinsVector(eHeadsV.size());
					returnV.setElementAt(1, 2);
				}
				returnV.setElementAt(insV, 3);
				if (! (grpS.equals(lastTgroupS))) {
					returnV.setElementAt("true", 0);
				}
			}
		} catch(Exception trow) {
			trow.printStackTrace();
		}
		return returnV;
	}

	/**
	 * Gives one marker per year, e.g. 3 gives "?,?,?".
	 */
	private String yearPlaceholders(int countI) {
		// Zero years give an empty string, which leaves the query's IN list empty. The prepare or
		// execute then fails, and the caller's catch returns an empty map.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < countI; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * A null value is returned unchanged.
	 */
	private String truncate(String valueS, int maxlenI) {
		String retvalS = valueS;
			try {
				// For example ("Homeroom 12", 8) gives "Homeroom"; values at or under the limit
				// are returned as they are.
				if (retvalS != null && retvalS.length() > maxlenI) {
					retvalS = retvalS.substring(0, maxlenI);
				}
			} catch (Exception e) {	e.printStackTrace();	}
		return retvalS;
	}

	/**
	 * Reads the number after the first "(" up to "cr", as in "BIO (1.00 cr)". No "(" or an
	 * unparsable number gives "0.00".
	 */
	private String getAltCredit(String inaltcrsS) {
		// A null argument throws on contains, and the catch then leaves "0" rather than "0.00".
		String oaltcredS = "0";
		try {
			if (inaltcrsS.contains("(")) {
				oaltcredS = inaltcrsS.substring(inaltcrsS.indexOf("(") + 1);
				if (oaltcredS.contains("cr"))
				{
					// For "BIO (1.00 cr)" the text after "(" is "1.00 cr)"; it is cut at "cr" to
					// "1.00 ", then trimmed and parsed.
					oaltcredS = oaltcredS.substring(0, oaltcredS.indexOf("cr"));
				}
				oaltcredS = (oaltcredS == null ? "" : oaltcredS.trim());
			}
			float coCreditF = 0;
			try {
				coCreditF = Float.parseFloat(oaltcredS);
			} catch (Exception e) {}
			oaltcredS = formatFloatForOutput(coCreditF);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		oaltcredS = (oaltcredS == null ? "" : oaltcredS.trim());
		return oaltcredS;
	}
}
