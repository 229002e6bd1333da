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

/**
 * Class: scPrintStuRequestFormLogic
 * This formats the students and where applicable requests, scheduled courses,
 * alternate requests and the header page information required to print the
 * student request forms.
 */
public class scPrintStuRequestFormLogic {

    //call makeCalls for data
    public PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception {

        PamsData pd = new PamsData();
        PCLDataLink dlink = null;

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
            callmethodS = StringUtil.scrub((String) param.get("callMethod"));
        }

        if (callmethodS.equals("printStuSched")) {
            pd = buildStuPrintData(param, dlink, SA);
        }

        else if (callmethodS.equals("getshortformheaders")) {
            try {
                Vector headersV = create_shortformheaders_for_jasper();
                pd.get_HEADER().addElement("shortformheaders");
                pd.addRow((Vector) headersV.clone());
                headersV = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (callmethodS.equals("appendShortFormData")) {
            pd = this.appendShortFormData((Vector) param.get("existheadersV"), (Vector) param.get("shortheadersV"));
        }

        else if (callmethodS.equals("create_data_for_jasper")) {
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

        String errorS = "";
        //set the return data headers
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector rptheadersV = new Vector(1, 1);
        Vector printVectorV = new Vector(1, 1); //vector of parsed line data for each student
        Vector electiveHeadersV = new Vector(1, 1); //list of electives courses and credit to group
        Vector electcoursesV = new Vector(1, 1); //electives select
        Vector shortformheadersV = new Vector(1, 1);
        Vector shortinfoV = new Vector(1, 1);

        HashMap shortformHM = new HashMap();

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

        HashMap rptinfoHM = new HashMap();
        String permS = "RW";

        try {

            String districtS = StringUtil.scrub((String) inHM.get("district"));

            PCLCheckParam checkParam = new PCLCheckParam(dlink);
            boolean useNewAddress = false;
            try {
                useNewAddress = Boolean.valueOf(checkParam.checkParam(districtS, "stuMaster", "syaddress"));
            }
            catch (Exception e) {
                useNewAddress = false;
            }

            AddressRecord adr = new AddressRecord();

            String displaylayoutS = "Horizontal"; //Horizontal or Vertical

            if (inHM.containsKey("courselayout")) {
                displaylayoutS = (String) inHM.get("courselayout");
                displaylayoutS = displaylayoutS == null ? "" : displaylayoutS.trim();
            }

            //build the elective selection headers
            electiveHeadersV.addElement("tgrp");
            electiveHeadersV.addElement("coursename1");
            electiveHeadersV.addElement("credit1");
            electiveHeadersV.addElement("coursename2");
            electiveHeadersV.addElement("credit2");
            electiveHeadersV.addElement("coursename3");
            electiveHeadersV.addElement("credit3");
            electiveHeadersV.addElement("coursename4");
            electiveHeadersV.addElement("credit4");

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

            shortformheadersV = this.create_shortformheaders_for_jasper();
            rptheadersV = this.appendShortFormDataToExisting(rptheadersV, shortformheadersV);

            boolean inclScheduledReqBool = true;
            if (inHM.containsKey("inclScheduledReqBool")) {
                inclScheduledReqBool = ((Boolean) inHM.get("inclScheduledReqBool")).booleanValue();
            }

            boolean parentUnconvertedReqBool = false;
            if (inHM.containsKey("parentUnconvertedReqBool")) {
                parentUnconvertedReqBool = ((Boolean) inHM.get("parentUnconvertedReqBool")).booleanValue();
            }

            boolean debugBool = false;
            if (inHM.containsKey("debugBool")) {
                debugBool = ((Boolean) inHM.get("debugBool")).booleanValue();
            }

            boolean hroomorderB = false;
            if (inHM.containsKey("hroomorderB")) {
                hroomorderB = ((Boolean) inHM.get("hroomorderB")).booleanValue();
            }

            boolean includeAltCredsB = false;
            if (inHM.containsKey("addaltcredB")) {
                includeAltCredsB = ((Boolean) inHM.get("addaltcredB")).booleanValue();
            }

            String baseyearS = StringUtil.scrub((String) inHM.get("baseyear"));
            String yearlistS = (String) inHM.get("yearlist");
            String schoolS = StringUtil.scrub((String) inHM.get("school"));
            String sturecnumsS = (String) inHM.get("sturecnums");
            String userstateS = StringUtil.scrub((String) inHM.get("userstate"));
            String stugradelistS = (String) inHM.get("stugradelist");
            String lognameS = "";
            String asofdateS = "";
            String selhteaS = (String) inHM.get("homeroomlist");
            String stusidnosS = "";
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

            if (!activeOnlyB) {
                asofdateD = null;
            }

            if (inHM.containsKey("sidnos")) {
                stusidnosS = (String) inHM.get("sidnos");
                stusidnosS = stusidnosS == null ? "" : stusidnosS.trim();
            }

            if (!stusidnosS.equals("")) {
                stusidnosS = StringUtil.formatCSV(stusidnosS);
            }

            isInCodeStore inSpec = null;
            isInCodeStore inProgs = null;
            isInCodeStore excSpec = null;

            try {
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

            yearlistS = yearlistS == null ? "" : yearlistS.trim();

            if (!yearlistS.equals("")) {
                yearlistS = StringUtil.formatCSV(yearlistS);
            }

            sturecnumsS = sturecnumsS == null ? "" : sturecnumsS.trim();

            selhteaS = selhteaS == null ? "" : selhteaS.trim();

            if (!selhteaS.equals("")) {
                try {
                    selhteaS = StringUtil.formatCSV(selhteaS, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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
                miscReadSponsorRecord ms = new miscReadSponsorRecord();
                ResultSet tmpRS = ms.fetchSponsorRecord(baseyearS, districtS,
                        schoolS, dlink.getConnection(), "spname,sppaddress1,sppaddress2," +
                                "sppcity,sppzip,sppzip4,spstate,spphone1,spphone2", "");

                ms = null;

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

                if (!addr2S.equals("")) {
                    schaddrS = schaddrS + " " + addr2S;
                }

                schzipS = zipS;

                if (!zip4S.equals("")) {
                    schzipS = schzipS + zip4S;
                }

                schphoneS = phone1S;

                if (!phone2S.equals("")) {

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

                if (!sturecnumsS.equals("")) {
                    queryS = queryS + "and recnum in (" + formatNumericList(sturecnumsS) + ") ";
                }

                else if (!stusidnosS.equals("")) {
                    queryS = queryS + "and stsidno in (" + stusidnosS + ") ";
                }

                if (!stugradelistS.equals("")) {
                    queryS = queryS + "and stgrade in (" + stugradelistS + ") ";
                }

                if (!asofdateS.equals("")) {
                    queryS = queryS + " and ((stedate is null or stedate<=to_date(?,'MM/DD/YYYY')) and (stldate is null or stldate>to_date(?,'MM/DD/YYYY'))) ";
                }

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
                if (prtstusRS != null) {

                    //build the elective courses table
                    try {
                        scCourseUtility utility = cu;
                        Vector coursesV = utility.getCourseElements(baseyearS, districtS, schoolS,
                                true, dlink.getConnection(), "cocorlocal,cocredit,cogroup", "",
                                "cogroup,cocorlocal", "", " and (costd <> '*' or costd is null) and (cogroup is not null and cogroup > 0) ");

                        if (coursesV == null) {
                            coursesV = new Vector(1, 1);
                        }

                        if (coursesV.size() > 0) {

                            String lastTgroupS = "";
                            int crscredCntrI = -1;
                            //index 0 is the group, 1-8 the courses and credits
                            Vector insV = this.initreqinsVector(electiveHeadersV.size());

                            Vector inscrsV = new Vector(1, 1); //courses already added

                            for (int cI = 0; cI < coursesV.size(); cI++) {
                                //0 course, 1 credit, 2 group
                                crscredCntrI++;
                                Vector tmpcrsV = (Vector) coursesV.elementAt(cI);
                                String crsnameS = StringUtil.scrub(tmpcrsV.elementAt(0).toString());
                                String credS = StringUtil.scrub(tmpcrsV.elementAt(1).toString());
                                String grpS = StringUtil.scrub(tmpcrsV.elementAt(2).toString());
                                tmpcrsV = null;

                                //once added, don't add again
                                if (!inscrsV.contains(crsnameS)) {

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

                                    inscrsV.addElement(crsnameS);

                                    boolean showgrpBool = false;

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

                                    lastTgroupS = grpS;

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
                        e.printStackTrace();

                        if (SA != null) {
                            miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                    e.getMessage() + "  Problem getting the elective information",
                                    e.getStackTrace());
                        }
                    }

                    prtstusRS.beforeFirst();

                    boolean gdprintedBool = false;
                    boolean newstuBool = true;

                    HashMap stugdsHM = new HashMap();
                    HashMap stusToPrintHM = new HashMap();

                    String prtsidnoS = "";

                    boolean bottomLineAddedB = false;

                    //index where the row closing the last student goes
                    int inslocI = -1;

                    while (prtstusRS.next()) {

                        String sidnoS = StringUtil.scrub(prtstusRS.getString("stsidno"));

                        //filter by the programs and special codes when no students were picked
                        if (stusidnosS.equals("")) {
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

                        newstuBool = true;

                        Vector stushortV = this.create_data_for_jasper(dlink, baseyearS, districtS, schoolS, sidnoS, schoolNameS, SA);
                        Vector stushortinfoV = this.create_data_for_jasper(dlink, baseyearS, districtS, schoolS, sidnoS, schoolNameS, SA);

                        shortinfoV.addElement((Vector) stushortinfoV.clone());
                        shortformHM.put(sidnoS, (Vector) stushortinfoV.clone());
                        stushortinfoV = null;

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

                        if (useNewAddress) {
                            streetS = getAddressData.getAddressFormat(SA, dlink, stuAddUUID);
                        }

                        else {
                            streetS = StringUtil.scrub(prtstusRS.getString("staddress1"));
                            street2S = StringUtil.scrub(prtstusRS.getString("staddress2"));
                            cityS = StringUtil.scrub(prtstusRS.getString("stcity"));
                            stateS = StringUtil.scrub(prtstusRS.getString("ststate"));
                            zip1S = StringUtil.scrub(prtstusRS.getString("stzip"));
                            zip2S = StringUtil.scrub(prtstusRS.getString("stzip4"));

                            zipS = zip1S + zip2S;

                            //prevent overflow of the columns
                            streetS = this.truncate(streetS, 30);
                            street2S = this.truncate(street2S, 30);
                            cityS = this.truncate(cityS, 20);
                            stateS = this.truncate(stateS, 2);
                            zipS = this.truncate(zipS, 10);

                            streetS = streetS + "\n" + street2S + "\n" + cityS + ", " + stateS + " " + zipS;
                        }

                        prtstunameS = this.truncate(prtstunameS, 30);
                        prthteanameS = this.truncate(prthteanameS, 25);
                        counselorS = this.truncate(counselorS, 25);

                        ResultSet schedulesRS = this.getSchedules(dlink, yearlistS, districtS, schoolS, prtsidnoS, debugBool, inclScheduledReqBool);
                        HashMap alternatesHM = this.getAlternates(prtsidnoS, yearlistS, districtS, schoolS, inclScheduledReqBool, dlink);
                        HashMap parentReqHM = this.getParentRequests(dlink, yearlistS, districtS, schoolS, sidnoS);

                        if (alternatesHM == null) {
                            alternatesHM = new HashMap();
                        }

                        if (parentReqHM == null) {
                            parentReqHM = new HashMap();
                        }

                        HashMap sectionsHM = new HashMap();
                        HashMap halfyearHM = new HashMap();

                        String yr1S = "";
                        String yr2S = "";
                        String yr3S = "";
                        String yr4S = "";
                        String yr1crS = "";
                        String yr2crS = "";
                        String yr3crS = "";
                        String yr4crS = "";

                        String oldYrS = "99";

                        try {
                            if (schedulesRS != null) {

                                schedulesRS.beforeFirst();

                                String selyr1S = "";
                                String selyr2S = "";
                                String selyr3S = "";
                                String selyr4S = "";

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

                                try {
                                    if (schedulesRS != null) {
                                        schedulesRS.beforeFirst();
                                        while (schedulesRS.next()) {

                                            try {
                                                tmpYrS = StringUtil.scrub(schedulesRS.getString("scyear"));
                                            } catch (Exception getyrex) {
                                                tmpYrS = "";
                                            }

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

                                oldYrS = "99";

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
                                    if (schedulesRS != null && schedulesRS.first()) {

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

                                try {
                                    if (creditsV.size() > 0) {
                                        //each row holds year, credit
                                        for (int myrowI = 0; myrowI < creditsV.size(); myrowI++) {

                                            Vector colsV = new Vector(1, 1);
                                            colsV = (Vector) creditsV.elementAt(myrowI);

                                            switch (myrowI) {
                                                case 0:
                                                    yr1S = StringUtil.scrub(colsV.elementAt(0).toString());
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
                                    int crscntrI = 0; //course column 1 to 3

                                    if (schedulesRS != null && schedulesRS.first()) {

                                        schedulesRS.beforeFirst();

                                        while (schedulesRS.next()) {

                                            try {
                                                alternatelineS = "";
                                                parentReqLineS = "";

                                                String reqCourseS = StringUtil.scrub(schedulesRS.getString("sccor"));
                                                String reqYearS = StringUtil.scrub(schedulesRS.getString("scyear"));
                                                String reqGdS = StringUtil.scrub(schedulesRS.getString("scgrade"));
                                                String halfYrS = StringUtil.scrub(schedulesRS.getString("schalfyear"));
                                                String sectionS = StringUtil.scrub(schedulesRS.getString("scsec"));
                                                StringUtil.scrub(schedulesRS.getString("scgrdprd"));

                                                boolean reqYrInListBool = false;
                                                boolean yrNotFoundBool = true;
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

                                                if (!reqCourseS.equals("") && !reqYearS.equals("") && reqYrInListBool) {

                                                    //alternates are not printed as requests, but their section is kept
                                                    Vector alternatesV = (Vector) alternatesHM.get(reqYearS);

                                                    if (alternatesV == null) {
                                                        alternatesV = new Vector(1, 1);
                                                    }

                                                    String altvecndxS = reqCourseS + "$$$" + reqGdS;

                                                    if (alternatesV.contains(altvecndxS)) {
                                                        alternatesV = null;
                                                        sectionsHM.put(reqYearS + reqCourseS + reqGdS, sectionS);
                                                        halfyearHM.put(reqYearS + reqCourseS + reqGdS, halfYrS);
                                                        continue;
                                                    }

                                                    alternatesV = null;

                                                    float coCreditF = 0;
                                                    String creditS = "0.00";

                                                    try {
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
                                                        reqCourseS = reqCourseS + " (H" + halfYrS + ")";
                                                    }

                                                    boolean newyrBool = false;

                                                    if (!reqYearS.equals(oldYrS)) {

                                                        crscntrI = 0;
                                                        newyrBool = true;

                                                        //close out the previous year
                                                        if (!oldYrS.equals("99")) {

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

                                                            try {
                                                                //list of alternates separated by xyz
                                                                alternatelineS = this.getalternateline(alternatesHM, oldYrS, sectionsHM, halfyearHM, coursesHM, schoolS);

                                                                alternatelineS = alternatelineS == null ? "" : alternatelineS.trim();

                                                                if (!alternatelineS.equals("")) {
                                                                    StringTokenizer atok = new StringTokenizer(alternatelineS, "xyz");

                                                                    int numaltsI = atok.countTokens();

                                                                    if (numaltsI > 0) {

                                                                        int altcntrI = 0;

                                                                        for (int aI = 0; aI < numaltsI; aI++) {

                                                                            String altcrsS = atok.nextToken();

                                                                            altcrsS = altcrsS == null ? "" : altcrsS.trim();

                                                                            if (!altcrsS.equals("")) {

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
                                                                                            colsV = this.appendShortFormDataToExisting(colsV, stushortV);

                                                                                            printVectorV.addElement(colsV);
                                                                                            colsV = null;
                                                                                            break;
                                                                                        }

                                                                                        case 2: {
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

                                                                    atok = null;
                                                                }

                                                                //total credits line for the year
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
                                                                if (parentUnconvertedReqBool) {
                                                                    try {
                                                                        //list of parent requests separated by xyz
                                                                        parentReqLineS = this.getParentReqLine(parentReqHM, oldYrS, sectionsHM, halfyearHM,
                                                                                coursesHM, schoolS);

                                                                        parentReqLineS = parentReqLineS == null ? "" : parentReqLineS.trim();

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

                                                    if (++crscntrI > 3) {
                                                        crscntrI = 1;
                                                    }

                                                    Vector colsV = new Vector(1, 1);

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
                                                e.printStackTrace();

                                                if (SA != null) {
                                                    miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                                                            e.getMessage() + "  Problem processing the schedules",
                                                            e.getStackTrace());
                                                }
                                            }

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
                            schedulesRS.close();
                            schedulesRS = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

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
                            dataV.addElement((HashMap) shortformHM);

                            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
                        }

                        //bottom line when the last student did not get one
                        if (!bottomLineAddedB && (inslocI > -1)) {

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
                dataV.addElement((HashMap) (shortformHM));

                return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
            }

            cu = null;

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

            dataV.addElement("Problem found while building the forms.  " + e.getMessage());
            dataV.addElement(permS);
            dataV.addElement((Vector) rptheadersV.clone());
            dataV.addElement((Vector) printVectorV.clone());
            dataV.addElement(rptinfoHM);
            dataV.addElement((Vector) electiveHeadersV.clone());
            dataV.addElement((Vector) electcoursesV.clone());
            dataV.addElement((Vector) (shortformheadersV.clone()));
            dataV.addElement((Vector) (shortinfoV.clone()));
            dataV.addElement((HashMap) (shortformHM));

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
            dataV.addElement((HashMap) (shortformHM));

        } catch (Exception e) {
            e.printStackTrace();

            if (SA != null) {
                miscLogFile.logStackTrace(SA.getUserName(), "scPrintStuRequestFormLogic.buildStuPrintData",
                        e.getMessage() + "  Problem building data for the request forms",
                        e.getStackTrace());
            }
        }

        return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
    }

    //rebuild a comma separated list of record numbers as numeric values
    private String formatNumericList(String listS) {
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
}
