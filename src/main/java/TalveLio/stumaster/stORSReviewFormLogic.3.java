package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stORSReviewFormLogic {

    /**
     * Builds the review data for one registration and never throws; failures are logged and
     * whatever was built so far is returned. For source ZAP the result is a one-row table of zone
     * application fields. For every other source it is one row holding twelve PamsData tables in a
     * fixed order (see the end of the method). If no row matches, only the headers are returned.
     */
    private static PamsData getStudentData(PCLDataLink dlink, HashMap param, secAdd sa) {
        dlink.getConnection();
        PamsData tableData = new PamsData();
        String year = "";
        String district = "";
        String name = "";
        String stusidno = "";
        String stuUUID = "";
        String strecnum = "";
        String rsrecnum = "";
        String source = "";
        String rsmodifieduuid = "";
        boolean docactive = false;
        PamsData getNutriChildPD = new PamsData();
        // A missing year or district makes toString throw, and the value then falls back to the
        // current year or district from sa.
        try {
            year = param.get("year").toString();
        } catch (Exception err) {
            year = sa.getCurrentYear();
        }
        try {
            district = param.get("district").toString();
        } catch (Exception err) {
            district = sa.getDistrict();
        }
        // All of these reads share one try, so a failed cast or a missing docactive stops the
        // assignments there. Fields read before the failure keep their values and later ones keep
        // their defaults. docactive is read last because unboxing a missing value throws.
        try {
            name = StringUtil.scrub((String) param.get("name"));
            stusidno = StringUtil.scrub((String) param.get("rssidno"));
            stuUUID = StringUtil.scrub((String) param.get("rsstudentuuid"));
            strecnum = StringUtil.scrub((String) param.get("strecnum"));
            rsrecnum = StringUtil.scrub((String) param.get("rsrecnum"));
            source = StringUtil.scrub((String) param.get("rssource"));
            rsmodifieduuid = StringUtil.scrub((String) param.get("rsmodifieduuid"));
            docactive = (boolean) param.get("docactive");
        } catch (Exception err) {
        }
        // Quote-escaped copies for use inside SQL literals
        String sqlYear = String.valueOf(year).replace("'", "''");
        String sqlDistrict = String.valueOf(district).replace("'", "''");
        boolean isSPC = false;
        boolean hasDifferences = false;
        if (source.equals("SPC")) {
            isSPC = true;
        }
        String sql = "";
        manReader mr = new manReader(dlink);
        HashMap schoolNames = getSchoolNames(dlink, year, district, sa);
        // ZAP reads only the zone application row selected by rsrecnum. It returns before the
        // student queries below are built.
        if (source.equals("ZAP")) {
            Vector oozCodeMR = mr.getVector("oozcodes");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Vector headers = new Vector(1, 1);
            headers.add("rzlname");
            headers.add("rzfname");
            headers.add("rzdob");
            headers.add("rzrequestedsch");
            headers.add("rzapprovedsch");
            headers.add("rzapprovedcodes");
            headers.add("rzstudentapprovalcode");
            headers.add("rzbegindate");
            headers.add("rzenddate");
            headers.add("rzcreatewho");
            headers.add("rzcreatedate");

            tableData.set_HEADER(headers);
            sql = "SELECT * FROM registrationzoneapp WHERE recnum = '" + rsrecnum.replace("'", "''") + "'";
            ResultSet rs = null;
            try {
                rs = dlink.executeQuery(sql);
                if (rs.first()) {
                    Vector row = new Vector(1, 1);
                    row.add(StringUtil.scrub(rs.getString("rzlname")).toUpperCase());
                    row.add(StringUtil.scrub(rs.getString("rzfname")).toUpperCase());
                    row.add(StringUtil.scrub(rs.getString("rzdob")));
                    String reqSch = StringUtil.scrub(rs.getString("rzrequestedsch"));
                    String temp = "";
                    try {
                        if (!reqSch.equals("")) {
                            temp = (String) schoolNames.get(reqSch);
                            reqSch = reqSch + " " + temp;
                        }
                    } catch (Exception err) {
                    }
                    row.add(reqSch);
                    String oozSch = StringUtil.scrub(rs.getString("rzapprovedsch"));
                    try {
                        if (!oozSch.equals("")) {
                            temp = (String) schoolNames.get(oozSch);
                            oozSch = oozSch + " " + temp;
                        }
                    } catch (Exception err) {
                    }
                    row.add(oozSch);
                    String oozCode = StringUtil.scrub(rs.getString("rzapprovedcodes"));
                    // The approved code is replaced by the first oozcodes entry that contains it,
                    // a substring match where the first hit wins. If nothing matches, the bare
                    // code is shown.
                    for (int i = 0; i < oozCodeMR.size(); i++) {
                        String token = oozCodeMR.get(i).toString();
                        if (token.contains(oozCode)) {
                            oozCode = token;
                            break;
                        }
                    }
                    row.add(oozCode);
                    row.add(StringUtil.scrub(rs.getString("rzstudentapprovalcode")));
                    row.addElement(StringUtil.scrub(rs.getString("rzbegindate")));
                    row.addElement(StringUtil.scrub(rs.getString("rzenddate")));
                    String rzCreateWho = StringUtil.scrub(rs.getString("rzcreatewho"));
                    String createName = stORSZoneFormLogic.getCreateName(dlink, rzCreateWho, district);
                    row.add(createName);
                    Date cDate = null;
                    String tcDate = "";
                    // A null create date makes format throw, which leaves the cell empty.
                    try {
                        cDate = rs.getDate("rzcreatedate");
                        tcDate = sdf.format(cDate);
                    } catch (Exception err) {
                    }
                    row.add(tcDate);
                    tableData.addRow(row);
                    // Only the first matching zone row is used.
                    return tableData;
                }
            } catch (Exception err) {
                miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting zone data", err.getStackTrace());
            }
            // Reached when no zone row matched or the query failed; the table then holds headers
            // only.
            return tableData;
        } else if (source.equals("STU") && stuUUID.equals("")) {
            sql = "SELECT stu0001.recnum AS strecnum, stlname AS rslname, stfname AS rsfname, stmidname AS rsmidname, "
                    + "stsuffix AS rssuffix, stbirthdate AS rsbirthdate, ststuemail AS rsemail, staddressuuid AS rsaddressuuid, "
                    + "staddress911uuid AS rsaddress911uuid, stdistrict AS rsdistrict, COALESCE(sthphone,'')||COALESCE(sthphone1,'') "
                    + "AS rshomephone, COALESCE(ststucellph,'')||COALESCE(ststucellph1,'') AS rscellphone, stgrade AS rsgrade, stgender AS rsgender, "
                    + "stethnic AS rsethnic, stsethnic AS rssethnic, stsidno AS rssidno, '' AS rsyear, stssn AS rsssn, "
                    + "stbirthcountry AS rsborninus, stusentrydate AS rsusentrydate, rsprevschool, stlanguagecode as rsprimarylang, "
                    + "sthomelangcode AS rshomelang, stcorresplangcode AS rscorresplang, rsuseruuid, rsstudentuuid, rsworkphone, rsworkext, "
                    + "rsspecialedservices, rsspeechservices, rsearlyinterventionservices, rspsychologicalservices, rssuspecteddisability, "
                    + "rssuspecteddisabilitytext, stspecialtranscode AS rsbusneeds, rsbusneedstext, rsapprove, rsapprovedby, rsapproveddate, rshealthfields, "
                    + "rsverifyname, rsverifynameby, rsverifynamedate, rsverifyphysical, rsverifyphysicalby, rsverifyphysicaldate, rsrequestschool, "
                    + "rsrequestreason, CASE WHEN (rssource IS NULL OR rssource = '') THEN 'STU' ELSE rssource END AS rssource, stschool,  null AS rzapprovedsch, "
                    + "null AS rzapprovedcodes, null AS rzstudentapprovalcode, rsdoctorname, rsdoctorphone, rshospital, rsallergyinsect, rsallergyfood, rsallergyplants, "
                    + "rsallergyanimals, rsallergyother, rsallergydetails, rsallergymedications, rsclubs, rssports, rsoutofzonesch, rsoutofzonecode, rn.rnparticipate, "
                    + "rn.rncasenum, rn.rnlast4ssn, rn.rnnossn, upper(rn.rnconfirminitial) AS rnconfirminitial, rn.rnconfirmdate  FROM stu0001 LEFT OUTER JOIN registrationstudents "
                    + "ON (stsidno = rssidno and rsyear = styear AND rsdistrict = stdistrict) LEFT OUTER JOIN registrationnutrition AS rn ON (rsuseruuid = rn.rnuseruuid) WHERE stu0001.recnum = '"
                    + strecnum.replace("'", "''") + "'";
        } else if (isSPC) {
            sql = "SELECT stu0001.recnum AS strecnum, stlname, stfname, stmidname, stsuffix, stbirthdate, ststuemail, sthphone, sthphone1, "
                    + "ststucellph, ststucellph1, stgender, stethnic, stsethnic, stssn, stbirthcountry, stusentrydate, stlanguagecode, sthomelangcode, "
                    + "stnativelangcode, stcorresplangcode, stspecialtranscode, staddressaduuid, staddress1, staddress2, stcity, ststate, stzip, stzip4, "
                    + "staddressad911uuid, staddress1911, staddress2911, staddresslat, staddress911lat, stcity911, ststate911, stzip911, stzip4911, "
                    + "'' as stschool, rs.*, rzapprovedsch, rzapprovedcodes, rzstudentapprovalcode, hephysician, hephysicianphone, hehospitalofchoice, "
                    + "heallergiesinsect, heallergiesfoods, heallergiesplants, heallergiesanimals, heallergiesotherdesc, hemedicationallergic, "
                    + "heallergiesdescription, headdadhd, heanemia, heasthma, heautism, hebonedisease, hebreathprob, hecancer, hecerebralpalsy, "
                    + "hechickenpox, heclumsiness, hecmv, hecochlear, hecolorblind, heconvulsions, hecysticfibrosis, hedentalprob, hedepression, "
                    + "hediabetes, hedigestivedisorder, heeczema, heemotionalpsychological, hefainting, hefeedingtube, hefreqcolds, hefreqear, "
                    + "hefreqhead, hefreqnose, hefreqthroat, hefrequrination, hehayfever, hehearingproblems, heheartdisease, hehemophilia, "
                    + "hemeningitis, hemouthbreather, heobesity, hepneumonia, hepoorappetite, hepregnant, heprostheticeye, "
                    + "herheumaticfever, heseizures, heshunt, hesicklecell, heskinproblems, hetireseasily, hetonsillitis, "
                    + "hetracheostomy, hetuberculosis, hetubesinears, heushers, hevisionproblems, heother, "
                    + "rn.rnparticipate, rn.rncasenum, rn.rnlast4ssn, rn.rnnossn, upper(rn.rnconfirminitial) AS rnconfirminitial, rn.rnconfirmdate  FROM registrationstudents AS rs "
                    + "LEFT OUTER JOIN stu0001 ON (rssidno = stsidno AND stdistrict = '" + sqlDistrict + "' AND styear = '" + sqlYear + "' ) "
                    + "LEFT OUTER JOIN health AS he ON (rssidno = hesidno AND hedistrict = '" + sqlDistrict + "') "
                    + "LEFT OUTER JOIN registrationzoneapp ON (rszoneapprovalcode = rzstudentapprovalcode) "
                    + "LEFT OUTER JOIN registrationnutrition AS rn ON (rsuseruuid = rn.rnuseruuid) "
                    + "WHERE rsstudentuuid = '" + stuUUID.replace("'", "''") + "' AND rsyear = '" + sqlYear + "' ";
            // A given modification UUID selects that revision. Without one, only rows whose
            // rsmodifieduuid is NULL qualify.
            if (!rsmodifieduuid.equals("")) {
                sql = sql + "AND rsmodifieduuid = '" + rsmodifieduuid.replace("'", "''") + "' ";
            } else {
                sql = sql + "AND (rsmodifieduuid IS NULL) ";
            }
            // Only one row is kept: approved rows first, then the newest by create date, then by
            // stldate.
            sql = sql + "ORDER BY rsapprove DESC, rscreatedate DESC, stldate DESC LIMIT 1";
        } else {
            sql = "SELECT '' AS strecnum, '' as stschool, rs.*, rn.rnparticipate,"
                    + " rn.rncasenum, rn.rnlast4ssn, rn.rnnossn, upper(rn.rnconfirminitial) AS rnconfirminitial, rn.rnconfirmdate,"
                    + " rzapprovedcodes, rzstudentapprovalcode, rzapprovedsch "
                    + "FROM registrationstudents AS rs "
                    + "LEFT OUTER JOIN registrationzoneapp ON (rszoneapprovalcode = rzstudentapprovalcode) "
                    + "LEFT OUTER JOIN registrationnutrition AS rn ON (rsuseruuid = rn.rnuseruuid) "
                    + "WHERE rsstudentuuid = '" + stuUUID.replace("'", "''") + "' AND rsyear = '" + sqlYear + "' "
                    + "AND rsdistrict = '" + sqlDistrict + "' ";
            if (!rsmodifieduuid.equals("")) {
                sql = sql + "AND rsmodifieduuid = '" + rsmodifieduuid.replace("'", "''") + "' ";
            } else {
                sql = sql + "AND (rsmodifieduuid IS NULL) ";
            }
            // No LIMIT here; only the first row in this order is read below.
            sql = sql + "ORDER BY rsapprove DESC, rscreatedate DESC";
        }
        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql);
            // Headers are set before the row check, so an empty result still carries them.
            getStudentHeaders(tableData);
            if (rs.first()) {
                PamsData stuData = new PamsData();
                PamsData toolData = new PamsData();
                PamsData relationData = new PamsData();
                PamsData healthData = new PamsData();
                PamsData permData = new PamsData();
                PamsData oozPData = new PamsData();
                PamsData documentsPD = new PamsData();
                PamsData clubsPD = new PamsData();
                PamsData sportsPD = new PamsData();
                PamsData logPD = new PamsData();
                PamsData nutritionPD = new PamsData();

                Vector stuHeaderV = new Vector(1, 1);
                // The student header gets every result column except st* and he* columns and the
                // club, sport and previous-school-address columns. The cells appended for stuRow
                // must match this list one for one.
                for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
                    String col = rs.getMetaData().getColumnName(colIdx);
                    if (!col.startsWith("st") && !col.startsWith("he")
                            && !col.equals("rsclubs")
                            && !col.equals("rssports")
                            && !col.equals("rsprevschaddressuuid")) {
                        col = col == null ? "" : col.trim();
                        stuHeaderV.addElement(col);
                    }
                }
                rs.first();
                Vector stuRow = new Vector(1, 1);

                Vector toolHeaderV = new Vector(1, 1);
                Vector toolRow = new Vector(1, 1);
                String rstemp = "";
                String sttemp = "";
                boolean rstempB = false;

                String currSch = "";
                String sidno = StringUtil.scrub(rs.getString("rssidno"));
                String tempRec = StringUtil.scrub(rs.getString("strecnum"));
                String userUUID = "";
                try {
                    userUUID = StringUtil.scrub(rs.getString("rsuseruuid"));
                } catch (Exception err) {
                }
                // A master record number found by the query overrides the one passed in.
                if (!tempRec.equals("")) {
                    strecnum = tempRec;
                }
                // With a master record number the school comes from the row; otherwise it is
                // looked up from the year, district and student ID.
                if (!strecnum.equals("")) {
                    currSch = StringUtil.scrub(rs.getString("stschool"));
                } else {
                    currSch = getCurrSchool(dlink, year, district, sidno);
                }
                // SPC branch: each registration column is passed to testReturn and testToolReturn
                // together with its student-master or health counterpart. Only the st* and he*
                // columns from the SPC query supply those counterparts.
                if (isSPC) {
                    try {
                        for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
                            String col = rs.getMetaData().getColumnName(colIdx);
                            if (!col.startsWith("st") && !col.startsWith("he")
                                    && !col.equals("rsclubs")
                                    && !col.equals("rssports")
                                    && !col.equals("rsbusneedstext")
                                    && !col.equals("rsprevschaddressuuid")) {
                                col = col == null ? "" : col.trim();

                                if (col.equals("rsbirthdate")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsbirthdate"));
                                    sttemp = StringUtil.scrub(rs.getString("stbirthdate"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rshomephone")) {
                                    // The master phone is stored in two parts, which are joined
                                    // before formatting. That mirrors the COALESCE join in the STU
                                    // query, so both sides are formatted from the same shape.
                                    rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rshomephone"));
                                    sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("sthphone"))
                                            + StringUtil.scrub(rs.getString("sthphone1")));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rscellphone")) {
                                    rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rscellphone"));
                                    sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("ststucellph"))
                                            + StringUtil.scrub(rs.getString("ststucellph1")));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsgender")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsgender"));
                                    sttemp = StringUtil.scrub(rs.getString("stgender"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsethnic")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsethnic"));
                                    sttemp = StringUtil.scrub(rs.getString("stethnic"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsbusneeds")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsbusneeds"));
                                    sttemp = StringUtil.scrub(rs.getString("stspecialtranscode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                    String rsBusText = "";
                                    String stBusText = "";
                                    // When the registration and master codes differ, each code is
                                    // replaced by the first specialtransportcodes entry that
                                    // starts with it. The two descriptions are then compared in
                                    // place of the free text.
                                    if (!rstemp.equals(sttemp)) {
                                        Vector busneedsV = mr.getVector("specialtransportcodes");
                                        for (Object busneedsV1 : busneedsV) {
                                            String token = busneedsV1.toString();
                                            if (token.startsWith(rstemp)) {
                                                rsBusText = token;
                                                break;
                                            }
                                        }
                                        for (Object busneedsV1 : busneedsV) {
                                            String token = busneedsV1.toString();
                                            if (token.startsWith(sttemp)) {
                                                stBusText = token;
                                                break;
                                            }
                                        }
                                        stuRow = testReturn(rsBusText, stBusText, stuRow);
                                        toolRow = testToolReturn(rsBusText, stBusText, toolRow);
                                    } else {
                                        stuRow.addElement(StringUtil.scrub(rs.getString("rsbusneedstext")));
                                        toolHeaderV.addElement("rsbusneedstext");
                                        toolRow.addElement("");
                                    }
                                } else if (col.equals("rsallergyinsect")) {
                                    // Registration allergies are read as booleans for the tooltip,
                                    // while stuRow gets the raw string. The health side is the
                                    // stored string.
                                    rstempB = Boolean.valueOf(rs.getBoolean("rsallergyinsect"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesinsect"));
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsallergyinsect")));
                                    toolRow = testToolReturn(rstempB, sttemp, toolRow);
                                } else if (col.equals("rsallergyfood")) {
                                    rstempB = Boolean.valueOf(rs.getBoolean("rsallergyfood"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesfoods"));
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsallergyfood")));
                                    toolRow = testToolReturn(rstempB, sttemp, toolRow);
                                } else if (col.equals("rsallergyplants")) {
                                    rstempB = Boolean.valueOf(rs.getBoolean("rsallergyplants"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesplants"));
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsallergyplants")));
                                    toolRow = testToolReturn(rstempB, sttemp, toolRow);
                                } else if (col.equals("rsallergyanimals")) {
                                    rstempB = Boolean.valueOf(rs.getBoolean("rsallergyanimals"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesanimals"));
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsallergyanimals")));
                                    toolRow = testToolReturn(rstempB, sttemp, toolRow);
                                } else if (col.equals("rsallergyother")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsallergyother"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesotherdesc"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsallergydetails")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsallergydetails"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesdescription"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsallergymedications")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsallergymedications"));
                                    sttemp = StringUtil.scrub(rs.getString("hemedicationallergic"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsssn")) {
                                    rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatSSN(rs.getString("rsssn"));
                                    sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatSSN(rs.getString("stssn"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsdoctorname")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsdoctorname"));
                                    sttemp = StringUtil.scrub(rs.getString("hephysician"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsdoctorphone")) {
                                    rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rsdoctorphone"));
                                    sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("hephysicianphone"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rshospital")) {
                                    rstemp = StringUtil.scrub(rs.getString("rshospital"));
                                    sttemp = StringUtil.scrub(rs.getString("hehospitalofchoice"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rssethnic")) {
                                    rstemp = StringUtil.scrub(rs.getString("rssethnic"));
                                    sttemp = StringUtil.scrub(rs.getString("stsethnic"));
                                    // The only comparison that uses the four-argument testReturn.
                                    stuRow = testReturn(rstemp, sttemp, stuRow, true);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsborninus")) {
                                    // Born-in-US has no master counterpart, so its tooltip cell is
                                    // blank.
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsborninus")));
                                    toolRow.addElement("");
                                } else if (col.equals("rsusentrydate")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsusentrydate"));
                                    sttemp = StringUtil.scrub(rs.getString("stusentrydate"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rshomelang")) {
                                    rstemp = StringUtil.scrub(rs.getString("rshomelang"));
                                    sttemp = StringUtil.scrub(rs.getString("sthomelangcode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsnativelang")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsnativelang"));
                                    sttemp = StringUtil.scrub(rs.getString("stnativelangcode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rscorresplang")) {
                                    rstemp = StringUtil.scrub(rs.getString("rscorresplang"));
                                    sttemp = StringUtil.scrub(rs.getString("stcorresplangcode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsprimarylang")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsprimarylang"));
                                    sttemp = StringUtil.scrub(rs.getString("stlanguagecode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsprevschool")) {
                                    // The previous school is shown with its formatted address on a
                                    // second line when the address lookup yields text. A failed
                                    // lookup shows the name alone.
                                    String previousSchool = StringUtil.scrub(rs.getString("rsprevschool"));
                                    if (!previousSchool.equals("")) {
                                        String previousAddUUID = StringUtil.scrub(rs.getString("rsprevschaddressuuid"));
                                        String previousAddS = "";
                                        try {
                                            previousAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsprevschaddressuuid"));
                                        } catch (Exception err) {
                                        }
                                        if (previousAddS.equals("")) {
                                            stuRow.addElement(previousSchool);
                                            toolRow.addElement("");
                                        } else {
                                            stuRow.addElement(previousSchool + "\n" + previousAddS);
                                            toolRow.addElement("");
                                        }
                                    } else {
                                        stuRow.addElement("");
                                        toolRow.addElement("");
                                    }
                                } else if (col.equals("rsrequestschool")) {
                                    // The requested school code is shown followed by the name from
                                    // getSchoolNames.
                                    String school = getRequestSchool(dlink, rs, year, district);
                                    if (!school.equals("")) {
                                        String schName = (String) schoolNames.get(school);
                                        school = school + " " + schName;
                                    }
                                    stuRow.add(school);
                                } else {
                                    stuRow.addElement(StringUtil.scrub(rs.getString(col)));
                                    toolRow.addElement("");
                                }
                                col = col == null ? "" : col.trim();
                                toolHeaderV.addElement(col);
                            }
                        }

                        // Full names are built upper-case on both sides before being passed for
                        // comparison.
                        toolHeaderV.add("stuname");
                        rstemp = getStuName(StringUtil.scrub(rs.getString("rsfname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("rsmidname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("rslname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("rssuffix")).toUpperCase());
                        sttemp = getStuName(StringUtil.scrub(rs.getString("stfname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stmidname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stlname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stsuffix")).toUpperCase());
                        stuRow = testReturn(rstemp, sttemp, stuRow);
                        toolRow = testToolReturn(rstemp, sttemp, toolRow);
                        // SPC always sets the tooltip flag cell to true; the non-SPC path sets it
                        // to false.
                        stuRow.addElement(true);
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting student information when isSPC: ", err.getStackTrace());
                    }
                    // These two tooltip headers are added even if the loop above failed. Their
                    // cells come from the address comparison further down.
                    toolHeaderV.add("stuphyadd");
                    toolHeaderV.add("stumailadd");
                    toolData.set_HEADER(toolHeaderV);
                } else {
                    try {
                        stuRow = getStuInfo(dlink, rs, year, district, sa);
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting student information: ", err.getStackTrace());
                    }
                    stuRow.addElement(name); //Separate element for "STUNAME"
                    stuRow.addElement(false);  //Used to flag whether there is a difference between header field and rsheader field
                }
                // These nine headers must stay in the same order as the cells appended below:
                // name, tooltip flag, physical record, physical text, physical valid, mailing
                // record, mailing text, mailing valid, resides with. A change on one side
                // misaligns every later column.
                stuHeaderV.add("stuname");
                stuHeaderV.add("hastooltips");
                stuHeaderV.add("physaddrecord");
                stuHeaderV.add("stuphyadd");
                stuHeaderV.add("physicalvalid");
                stuHeaderV.add("mailaddrecord");
                stuHeaderV.add("stumailadd");
                stuHeaderV.add("mailingvalid");
                stuHeaderV.add("resideswith");
                stuData.set_HEADER(stuHeaderV);

                // Address validity is only worked out when the AVS product record has status
                // ACTIVE or TRIAL. If the record is missing, the outer catch swallows the error
                // and both flags stay false.
                ProductsRecord pr = (ProductsRecord) sa.getProducts().get("AVS");
                boolean physicalValid = false;
                boolean mailingValid = false;

                // A student ID without a master record number is resolved to the active master
                // record (stldate IS NULL) in the current school. This is needed for the master
                // address and resides-with lookups below.
                if (!sidno.equals("") && strecnum.equals("")) {
                    String recSql = "SELECT recnum FROM stu0001 WHERE styear = '" + sqlYear + "' "
                            + "AND stdistrict = '" + sqlDistrict + "' AND stschool = '" + currSch.replace("'", "''") + "' "
                            + "AND stldate IS NULL AND stsidno = '" + sidno.replace("'", "''") + "'";
                    ResultSet recRS = null;
                    try {
                        recRS = dlink.executeQuery(recSql);
                        if (recRS.first()) {
                            strecnum = StringUtil.scrub(recRS.getString("recnum"));
                        }
                    } catch (Exception err) {
                    }
                }
                // Physical data comes from rsaddress911uuid and mailing data from rsaddressuuid.
                // Any lookup failure leaves a null record or empty text.
                AddressRecord physAddRec = null;
                try {
                    physAddRec = getAddressData.getAddressRecord(dlink, rs.getString("rsaddress911uuid"));
                } catch (Exception err) {
                }
                String physicalAddS = "";
                try {
                    physicalAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsaddress911uuid"));
                } catch (Exception err) {
                }
                AddressRecord mailAddRec = null;
                try {
                    mailAddRec = getAddressData.getAddressRecord(dlink, rs.getString("rsaddressuuid"));
                } catch (Exception err) {
                }
                String mailingAddS = "";
                try {
                    mailingAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsaddressuuid"));
                } catch (Exception err) {
                }
                try {
                    if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL)) {
                        if (physAddRec != null) {
                            try {
                                // A latitude of 0 or 99 counts as not valid.
                                double physLat = physAddRec.getAdLat();
                                if (physLat != 0 && physLat != 99) {
                                    physicalValid = true;
                                } else {
                                    physicalValid = false;
                                }
                            } catch (Exception err) {
                            }
                        } else {
                            // With no address record, the master latitude is used instead. Only
                            // the SPC query selects staddress911lat and staddresslat; in other
                            // branches getDouble throws and the flag stays false.
                            try {
                                double physLat = rs.getDouble("staddress911lat");
                                if (physLat != 0 && physLat != 99) {
                                    physicalValid = true;
                                } else {
                                    physicalValid = false;
                                }
                            } catch (Exception err) {
                            }
                        }
                        if (mailAddRec != null) {
                            try {
                                double mailLat = mailAddRec.getAdLat();
                                if (mailLat != 0 && mailLat != 99) {
                                    mailingValid = true;
                                } else {
                                    mailingValid = false;
                                }
                            } catch (Exception err) {
                            }
                        } else {
                            try {
                                double mailLat = rs.getDouble("staddresslat");
                                if (mailLat != 0 && mailLat != 99) {
                                    mailingValid = true;
                                } else {
                                    mailingValid = false;
                                }
                            } catch (Exception err) {
                            }
                        }
                    }
                } catch (Exception err) {
                }
                // SPC passes each formatted registration address with the master address to
                // testReturn and testToolReturn, filling the tooltip cells that were reserved
                // earlier.
                if (isSPC) {
                    stuRow.add(physAddRec);
                    String stPhysAddS = getStuMasterAddress(dlink, year, district, sidno, strecnum, sa, "physical");
                    stuRow = testReturn(physicalAddS, stPhysAddS, stuRow);
                    toolRow = testToolReturn(physicalAddS, stPhysAddS, toolRow);
                    stuRow.add(physicalValid);
                    stuRow.add(mailAddRec);
                    String stMailAddS = getStuMasterAddress(dlink, year, district, sidno, strecnum, sa, "mailing");
                    stuRow = testReturn(mailingAddS, stMailAddS, stuRow);
                    toolRow = testToolReturn(mailingAddS, stMailAddS, toolRow);
                    stuRow.add(mailingValid);
                } else {
                    stuRow.add(physAddRec);
                    // An empty or ", " formatted address is treated as missing and replaced by the
                    // master address.
                    if ((source.equals("STU") || source.equals("SPC")) && (physicalAddS.equals("") || physicalAddS.equals(", "))) {
                        physicalAddS = getStuMasterAddress(dlink, year, district, sidno, strecnum, sa, "physical");
                    }
                    stuRow.add(physicalAddS);
                    stuRow.add(physicalValid);
                    stuRow.add(mailAddRec);
                    if ((source.equals("STU") || source.equals("SPC")) && (mailingAddS.equals("") || mailingAddS.equals(", "))) {
                        mailingAddS = getStuMasterAddress(dlink, year, district, sidno, strecnum, sa, "mailing");
                    }
                    stuRow.add(mailingAddS);
                    stuRow.add(mailingValid);
                }
                String resideWith = "";
                // Lists every guardian flagged resideswith "true" as "LNAME, FNAME MNAME",
                // upper-cased and separated by "; ". The trailing separator is removed, so two
                // guardians give "LNAME1, FNAME1; LNAME2, FNAME2 MNAME2".
                if (!userUUID.equals("")) {
                    try {
                        relationData = getRelationships(dlink, userUUID, stuUUID, sa);
                        try {
                            if (relationData.getRowCount() != 0) {
                                relationData.beforeFirst();
                                while (relationData.next()) {
                                    String temp = StringUtil.scrub(relationData.getString("resideswith"));
                                    if (temp.equals("true")) {
                                        String fname = StringUtil.scrub(relationData.getString("rgfname"));
                                        String mname = StringUtil.scrub(relationData.getString("rgmidname"));
                                        String lname = StringUtil.scrub(relationData.getString("rglname"));
                                        resideWith = resideWith + (lname + ", " + (fname + " " + mname).trim()).toUpperCase() + "; ";
                                    }
                                }
                                if (resideWith.endsWith("; ")) {
                                    resideWith = resideWith.substring(0, resideWith.length() - 2);
                                }
                            }
                        } catch (Exception err) {
                            miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting relationship data: ", err.getStackTrace());
                        }
                    } catch (Exception err) {
                    }
                }
                // When a student ID is known, the master value replaces the guardian list built
                // above.
                if (!sidno.equals("")) {
                    resideWith = getStuMasterReside(dlink, year, district, currSch, sidno, strecnum);
                }
                stuRow.add(resideWith);
                if (stuUUID.equals("")) {
                    // Takes the cell at index 17 of the student row as the student UUID. That
                    // index depends on the column order of the query and on the row building
                    // above, so changing either moves it.
                    stuUUID = (String) stuRow.elementAt(17);
                }

                // Collects the conditions flagged in the health columns as a comma list. heautism
                // and heobesity are booleans with fixed labels; the others count when set to "Y".
                // For example, both booleans true gives "Autism,Obesity". Only the SPC query
                // selects he* columns, so other sources leave this empty.
                String oldHealthData = "";
                int numCol = rs.getMetaData().getColumnCount();
                for (int i = 0; i < numCol; i++) {
                    String header = rs.getMetaData().getColumnName(i + 1);
                    if (header.startsWith("he")) {
                        if (header.equals("heautism")) {
                            boolean st = rs.getBoolean(i + 1);
                            if (st) {
                                oldHealthData = oldHealthData + "Autism,";
                            }
                        } else if (header.equals("heobesity")) {
                            boolean st = rs.getBoolean(i + 1);
                            if (st) {
                                oldHealthData = oldHealthData + "Obesity,";
                            }
                        } else if (header.equals("heother")) {
                            String st = rs.getString(i + 1);
                            st = st == null ? "" : st.trim();

                            // The Other condition carries the registration's free text after a
                            // colon. Later matching compares only the part before the colon.
                            if (st.equals("Y")) {
                                String conName = getConditionName(header);
                                String conDesc = StringUtil.scrub(rs.getString("rshealthother"));
                                oldHealthData = oldHealthData + "" + conName + ": " + conDesc + ",";
                            }
                        } else if (header.equals("heotherproblems")) {
                        } else {
                            String st = rs.getString(i + 1);
                            st = st == null ? "" : st.trim();
                            if (st.equals("Y")) {
                                String conName = getConditionName(header);
                                oldHealthData = oldHealthData + "" + conName + ",";
                            }
                        }
                    }
                }
                // Drops the trailing comma left by the loop.
                if (!oldHealthData.equals("")) {
                    oldHealthData = oldHealthData.substring(0, oldHealthData.length() - 1);
                }
                if (isSPC) {
                    toolHeaderV.addElement("oldhealthdata");
                    toolRow.addElement(oldHealthData);
                }

                Vector healthHeaderV = new Vector(1, 1);
                healthHeaderV.addElement("rshealthfields");
                // Health rows are built only when the registration has a user UUID and a non-empty
                // health field list.
                if (!userUUID.equals("")) {
                    String health = "";
                    try {
                        boolean sameAsOld = false;
                        boolean hasOther = false;
                        health = StringUtil.scrub(rs.getString("rshealthfields"));
                        if (!health.equals("")) {
                            healthData.set_HEADER(healthHeaderV);
                            Vector healthRow = new Vector();
                            // Each comma-separated condition becomes one row. In SPC, a condition
                            // missing from the old health list is wrapped in blue font, and Other
                            // has the free text appended.
                            PCLPamsTokenizer pt = new PCLPamsTokenizer(health, ",");
                            while (pt.hasMoreTokens()) {
                                healthRow = new Vector();
                                String temp = pt.nextToken().trim();
                                if (isSPC) {
                                    if (temp.equals("Other")) {
                                        hasOther = true;
                                    }
                                    if (!oldHealthData.equals("")) {
                                        PCLPamsTokenizer pto = new PCLPamsTokenizer(oldHealthData, ",");
                                        while (pto.hasMoreTokens()) {
                                            sameAsOld = false;
                                            String tempO = pto.nextToken();
                                            if (tempO.startsWith("Other")) {
                                                String other = tempO.substring(0, tempO.indexOf(":"));
                                                if (other.equals(temp)) {
                                                    sameAsOld = true;
                                                    break;
                                                }
                                            } else if (tempO.equals(temp)) {
                                                sameAsOld = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (hasOther && sameAsOld) {
                                        temp = temp + ": " + StringUtil.scrub(rs.getString("rshealthother"));
                                    } else if (hasOther && !sameAsOld) {
                                        temp = "<font color=blue>" + temp + ": " + StringUtil.scrub(rs.getString("rshealthother")) + "</font>";
                                    } else if (!sameAsOld) {
                                        temp = "<font color=blue>" + temp + "</font>";
                                    }
                                }
                                healthRow.add(temp);
                                healthData.addRow(healthRow);
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting health data: ", err.getStackTrace());
                    }
                }

                try {
                    String tempstu = StringUtil.scrub(rs.getString("rsstudentuuid"));
                    // Permissions are keyed by the UUID on the row, which in the STU branch comes
                    // from the joined registration.
                    permData = getStuPermissions(dlink, tempstu, sa);
                } catch (Exception err) {
                    miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting permissions data: ", err.getStackTrace());
                }
                // Out-of-zone history needs a student ID and is skipped without one.
                if (!sidno.equals("")) {
                    oozPData = getOOZHistory(dlink, sidno, district);
                }
                try {
                    documentsPD = getDocumentProof(dlink, stuUUID, year, docactive);
                } catch (Exception err) {
                    miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting document data: ", err.getStackTrace());
                }

                Vector clubHeaders = new Vector();
                clubHeaders.addElement("rsclubs");

                String rsclubs = StringUtil.scrub(rs.getString("rsclubs"));
                isInCodeStore inClubs = null;
                String clubValues = "";
                String oldClubsData = "";
                String oldClubsDesc = "";
                String reqSchS = "";
                String approvedSch = "";
                // Clubs and sports are listed for the zone-approved school when a zone approval
                // joined. Otherwise the requested school is used. The STU query selects
                // rzapprovedsch as null, so it always falls back.
                boolean hasZoneApproval = false;
                try {
                    approvedSch = StringUtil.scrub(rs.getString("rzapprovedsch"));
                    if (!approvedSch.equals("")) {
                        reqSchS = approvedSch;
                        hasZoneApproval = true;
                    }
                } catch (Exception err) {
                }
                if (!hasZoneApproval) {
                    reqSchS = getRequestSchool(dlink, rs, year, district);
                }
                String gradeS = StringUtil.scrub(rs.getString("rsgrade"));
                Vector clubsV = stORSPrintStuApp.getClubs(dlink, year, district, reqSchS, gradeS, sa);  // GET CLUBS
                if (isSPC) {
                    try {
                        // SPC loads the master club codes and maps each to the first club entry
                        // starting with that code. The description is the text after the first
                        // space, so an entry "A1 Band" gives code "A1" and description "Band".
                        inClubs = new isInCodeStore(new Date(), dlink.getConnection(), district, "CLUBS", "", sidno);  // GET STUMSTER DATA
                        clubValues = inClubs.getCodes(sidno);
                        if (!clubValues.equals("")) {
                            PCLPamsTokenizer ptc = new PCLPamsTokenizer(clubValues, ",");
                            while (ptc.hasMoreTokens()) {
                                String temp = ptc.nextToken();
                                for (int i = 0; i < clubsV.size(); i++) {
                                    String tempE = clubsV.elementAt(i).toString();
                                    if (tempE.startsWith(temp)) {
                                        tempE = tempE.substring(tempE.indexOf(" ") + 1).trim();
                                        oldClubsData = oldClubsData + temp + ",";
                                        oldClubsDesc = oldClubsDesc + tempE + ",";
                                        break;
                                    }
                                }
                            }
                            // Removes the trailing comma from both lists. They stay the same
                            // length because they are appended together.
                            if (!oldClubsData.equals("")) {
                                oldClubsData = oldClubsData.substring(0, oldClubsData.length() - 1);
                                oldClubsDesc = oldClubsDesc.substring(0, oldClubsDesc.length() - 1);
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting clubs codestore data: ", err.getStackTrace());
                    }
                }

                // Each registration club code gives one row with its description. A code with no
                // matching entry gives no row. In SPC, a code not among the master codes is
                // wrapped in blue font.
                if (!rsclubs.equals("")) {
                    try {
                        boolean sameAsOld = false;
                        clubsPD.set_HEADER(clubHeaders);
                        PCLPamsTokenizer ptc = new PCLPamsTokenizer(rsclubs, ",");
                        while (ptc.hasMoreTokens()) {
                            String temp = ptc.nextToken();
                            for (int i = 0; i < clubsV.size(); i++) {
                                Vector row = new Vector(1, 1);
                                String tempE = clubsV.elementAt(i).toString().trim();
                                if (tempE.startsWith(temp)) {
                                    tempE = tempE.substring(tempE.indexOf(" ") + 1);
                                    if (isSPC) {
                                        if (!oldClubsData.equals("")) {
                                            PCLPamsTokenizer pto = new PCLPamsTokenizer(oldClubsData, ",");
                                            while (pto.hasMoreTokens()) {
                                                sameAsOld = false;
                                                String tempO = pto.nextToken();
                                                if (tempO.equals(temp)) {
                                                    sameAsOld = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (sameAsOld) {
                                            row.add(tempE.trim());
                                        } else {
                                            row.add("<font color=blue>" + tempE + "</font>");
                                        }
                                    } else {
                                        row.add(tempE.trim());
                                    }
                                    clubsPD.addRow(row);
                                    break;
                                }
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting clubs data: ", err.getStackTrace());
                    }
                }

                Vector sportHeaders = new Vector();
                sportHeaders.addElement("rssports");

                String rssports = StringUtil.scrub(rs.getString("rssports"));
                isInCodeStore inSports = null;
                String sportsValues = "";
                String oldSportsData = "";
                String oldSportsDesc = "";

                Vector sportsV = stORSPrintStuApp.getSports(dlink, year, district, reqSchS, gradeS, sa);  // GET SPORTS
                if (isSPC) {
                    try {
                        // Same mapping as clubs, using the master sports codes.
                        inSports = new isInCodeStore(new java.util.Date(), dlink.getConnection(), district, "SPORTS", "", sidno);  // GET STUMSTER DATA
                        sportsValues = inSports.getCodes(sidno);
                        if (!sportsValues.equals("")) {
                            PCLPamsTokenizer ptc = new PCLPamsTokenizer(sportsValues, ",");
                            while (ptc.hasMoreTokens()) {
                                String temp = ptc.nextToken();
                                for (int i = 0; i < sportsV.size(); i++) {
                                    String tempE = sportsV.elementAt(i).toString();
                                    if (tempE.startsWith(temp)) {
                                        tempE = tempE.substring(tempE.indexOf(" ") + 1).trim();
                                        oldSportsData = oldSportsData + temp + ",";
                                        oldSportsDesc = oldSportsDesc + tempE + ",";
                                        break;
                                    }
                                }
                            }
                            if (!oldSportsData.equals("")) {
                                oldSportsData = oldSportsData.substring(0, oldSportsData.length() - 1);
                                oldSportsDesc = oldSportsDesc.substring(0, oldSportsDesc.length() - 1);
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting sports codestore data: ", err.getStackTrace());
                    }
                }

                // Same rules as clubs: one row per matched code, and blue font in SPC when the
                // code is not among the master codes.
                if (!rssports.equals("")) {
                    try {
                        boolean sameAsOld = false;
                        sportsPD.set_HEADER(sportHeaders);
                        PCLPamsTokenizer ptc = new PCLPamsTokenizer(rssports, ",");
                        while (ptc.hasMoreTokens()) {
                            String temp = ptc.nextToken();
                            for (int i = 0; i < sportsV.size(); i++) {
                                Vector row = new Vector(1, 1);
                                String tempE = sportsV.elementAt(i).toString().trim();
                                if (tempE.startsWith(temp)) {
                                    tempE = tempE.substring(tempE.indexOf(" ") + 1);
                                    if (isSPC) {
                                        if (!oldSportsData.equals("")) {
                                            PCLPamsTokenizer pto = new PCLPamsTokenizer(oldSportsData, ",");
                                            while (pto.hasMoreTokens()) {
                                                sameAsOld = false;
                                                String tempO = pto.nextToken();
                                                if (tempO.equals(temp)) {
                                                    sameAsOld = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (sameAsOld) {
                                            row.add(tempE.trim());
                                        } else {
                                            row.add("<font color=blue>" + tempE + "</font>");
                                        }
                                    } else {
                                        row.add(tempE.trim());
                                    }
                                    sportsPD.addRow(row);
                                    break;
                                }
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting sports data: ", err.getStackTrace());
                    }
                }
                // The old club and sport descriptions are the last tooltip cells. The tooltip
                // table only ever gets this one row, and only in SPC.
                if (isSPC) {
                    toolHeaderV.addElement("oldclubdata");
                    toolRow.addElement(oldClubsDesc);
                    toolHeaderV.addElement("oldsportdata");
                    toolRow.addElement(oldSportsDesc);
                    toolData.addRow(toolRow);
                }
                try {
                    logPD = getActivityLogPD(dlink, stuUUID, year, district); // log table
                } catch (Exception err) {
                    miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting log data: ", err.getStackTrace());
                }

                // The student row is added only after every cell, including addresses and
                // resides-with, has been appended.
                stuData.addRow(stuRow);
                try {
                    // Both nutrition tables are keyed by the registration user UUID. A failure in
                    // the first skips the second.
                    nutritionPD = getNutritionPD(dlink, userUUID);
                    getNutriChildPD = getNutriChildPD(dlink, userUUID);
                } catch (Exception err) {
                    miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting nutrition data: ", err.getStackTrace());
                }

                // Callers read these twelve tables by position: student, tooltips, relationships,
                // health, permissions, out-of-zone history, documents, clubs, sports, activity
                // log, nutrition and nutrition children. Adding or reordering one shifts every
                // later index.
                Vector rowV = new Vector(1, 1);
                // Add vectors
                rowV.add(stuData);
                rowV.add(toolData);
                rowV.add(relationData);
                rowV.add(healthData);
                rowV.add(permData);
                rowV.add(oozPData);
                rowV.add(documentsPD);
                rowV.add(clubsPD);
                rowV.add(sportsPD);
                rowV.add(logPD);
                rowV.add(nutritionPD);
                rowV.add(getNutriChildPD);
                tableData.addRow(rowV);
            }
        } catch (Exception err) {
            miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting student information ", err.getStackTrace());
        }
        return tableData;
    }
}
