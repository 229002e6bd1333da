package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Builds the PamsData results for the review form: the zone lock test, the list of saved versions
 * of a student, and saving a changed copy of a student record.
 */
public class stORSReviewFormLogic {

    /**
     * Returns one row of status and message. The order of the checks decides the result. A ZAP
     * approval is checked first, then a current OOZ record, then the fallback rules. The first
     * check that applies returns, and later checks are not run.
     */
    private static PamsData testZoneAppLock(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("status");
        returnData.get_HEADER().addElement("message");

        Vector returnV = new Vector();
        String status = "success";
        String message = "";       //Default to nothing

        String year = "";
        String district = "";
        String currSch = "";
        String zoneSch = "";
        String userSch = sa.getSchool();
        boolean is700 = false;
        boolean currMatch = false;
        boolean zoneMatch = false;
        boolean hasChange = false;

        // School "700" takes the admin branch in every check below.
        if (userSch.equals("700")) {
            is700 = true;
        }

        PamsData stuinfo = new PamsData();
        String sidno = "";
        String rsstudentuuid = "";
        String physAdd = "";
        String rsgrade = "";

        year = StringUtil.scrub((String) param.get("year"));
        district = StringUtil.scrub((String) param.get("district"));
        currSch = StringUtil.scrub((String) param.get("curSch"));
        // The current and zoned school values are cut to their first three characters before being
        // compared with the user's school, so "123abc" compares as "123".
        if (currSch.length() > 3) {
            currSch = currSch.substring(0, 3);
        }
        zoneSch = StringUtil.scrub((String) param.get("zoneSch"));
        if (zoneSch.length() > 3) {
            zoneSch = zoneSch.substring(0, 3);
        }

        if (currSch.equals(userSch)) {
            currMatch = true;   //User Sch and current schools match
        }

        if (zoneSch.equals(userSch)) {
            zoneMatch = true;   //User Sch and zoned schools match
        }

        // If stuinfo is missing or a read fails, the fields not yet read stay "". The ZAP lookup
        // and OOZ lookup then run with empty keys.
        try {
            stuinfo = (PamsData) param.get("stuinfo");
            stuinfo.first();
            sidno = StringUtil.scrub(stuinfo.getString("rssidno"));
            rsstudentuuid = StringUtil.scrub(stuinfo.getString("rsstudentuuid"));
            rsgrade = StringUtil.scrub(stuinfo.getString("rsgrade"));

            // Any grade text starting with "Pre" becomes "-1" and "Kindergarten" becomes "00".
            // Other grades are kept as they are.
            if (rsgrade.startsWith("Pre")) {
                rsgrade = "-1";
            } else if (rsgrade.equals("Kindergarten")) {
                rsgrade = "00";
            }
            physAdd = StringUtil.scrub(stuinfo.getString("stuphyadd"));
            // An address starting with the blue font tag counts as changed. This feeds the
            // currMatch && hasChange rule at the end.
            if (physAdd.startsWith("<font color=blue>")) {
                hasChange = true;
            }
        } catch (Exception e) {
        }

        String approvedSch = "";
        // Quotes in the uuid are doubled because the value is placed directly in the SQL text.
        String zoneSql = "SELECT * FROM registrationzoneapp WHERE rzstudentuuid = '" + rsstudentuuid.replace("'", "''") + "' "
                + "AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)";

        try {
            ResultSet zoneRS = dlink.executeQuery(zoneSql);
            // Only the approved school of the first returned row is used. A query error leaves
            // approvedSch empty, so the OOZ check runs instead.
            if (zoneRS.first()) {
                approvedSch = StringUtil.scrub(zoneRS.getString("rzapprovedsch"));
            }   //ZoneRS First
        } catch (Exception e) {
        }

        // A non-empty approved school decides the result here, and OOZ records are not looked at.
        // The check passes only for admin, or when the user's school is the current or zoned
        // school and that school equals the approved school.
        if (!approvedSch.equals("")) {          //ZAP Result
            if (is700) {                          //Admin
                status = "success";
                message = "cont";
            } else if (currMatch && approvedSch.equals(currSch)) {  //Current School
                status = "success";
                message = "cont";
            } else if (zoneMatch && approvedSch.equals(zoneSch)) {  //Zoned School
                status = "success";
                message = "cont";
            } else {
                status = "failed";
                message = "This student has a ZAP approval code to attend: " + approvedSch + " "
                        + "and can only be approved to attend the ZAP approved school";
            }

            returnV.addElement(status);
            returnV.addElement(message);
            try {
                returnData.addRow(returnV);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnData;
        }   //Approved School Check

        //OOZ Check
        PamsData oozPData = getOOZHistory(dlink, sidno, district);
        try {
            // first() only tests that there is data; beforeFirst() rewinds so the loop starts at
            // the first row.
            if (oozPData.first()) {
                oozPData.beforeFirst();
                while (oozPData.next()) {
                    oozPData.getString("csyear");
                    String cscode = oozPData.getString("cscode");
                    // Only OOZ codes starting with "A" are considered.
                    if (cscode.startsWith("A")) {
                        Date currDate = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String beginS = "";
                        Date beginD = null;
                        try {
                            beginS = oozPData.getString("csbegindate");
                            beginD = sdf.parse(beginS);
                        } catch (Exception e) {
                            beginS = "";
                        }
                        String endS = "";
                        Date endDate = null;
                        try {
                            endS = oozPData.getString("csenddate");
                            endDate = sdf.parse(endS);
                        } catch (Exception e) {
                            endS = "";
                        }

                        // A record is current when now lies between its begin and end dates. A
                        // missing or unparsable date leaves that side open. The parsed dates are
                        // at midnight while currDate includes the time of day. So a begin date of
                        // today already counts as started, and an end date of today already counts
                        // as ended.
                        boolean test = true;
                        if (beginD != null && beginD.after(currDate)) {
                            test = false;   // Not started yet
                        }
                        if (test && endDate != null && endDate.before(currDate)) {
                            test = false;   // Expired
                        }

                        // The first current "A" record returns a row, whether it passes or fails.
                        // Later records are not examined.
                        if (test) {
                            String csschool = oozPData.getString("csschool");
                            if (is700) {                          //Admin
                                status = "success";
                                message = "cont";
                            } else if (currMatch && csschool.equals(currSch)) {  //Current School
                                status = "success";
                                message = "cont";
                            } else if (zoneMatch && csschool.equals(zoneSch)) {  //Zoned School
                                status = "success";
                                message = "cont";
                            } else {
                                status = "failed";
                                message = "This student has a current OOZ record to attend school: " + csschool + " "
                                        + "and can only be processed at that school.";
                            }

                            returnV.addElement(status);
                            returnV.addElement(message);
                            try {
                                returnData.addRow(returnV);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return returnData;
                        }   //OOZ is current
                    }   //OOZ record
                }   //PD loop
            }   //OOZ Data first
        } catch (Exception e) {
        }

        // This order matters. A current-school match with a changed address fails with "noooz"
        // even for admin. A zoned match is checked before the admin case.
        if (currMatch && hasChange) {
            returnV.addElement("failed");
            returnV.addElement("noooz");
        } else if (zoneMatch) {
            returnV.addElement("success");
            returnV.addElement("questionzone");
        } else if (is700) {
            returnV.addElement("success");
            returnV.addElement("cont");
        } else {
            returnV.addElement("failed");
            returnV.addElement("This student can only be approved to attend your school if there is a current ZAP code or a current OOZ record.");
        }

        try {
            returnData.addRow(returnV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }   //testZoneAppLock

    /**
     * Formats as yyyy-MM-dd in the JVM's default time zone.
     */
    public static String getFormatedNewDate(Date now) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(now);
    }

    /**
     * Returns one row per stored version of the student, newest first. Each row gives the name,
     * creator, create time cut to minutes, the log text, and rsmodifieduuid. On a query error the
     * rows read so far are returned and the error is logged.
     */
    private static PamsData getModifiedData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();

        String year = "";
        String district = "";
        String rsstudentuuid = "";

        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
        }

        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
        }

        try {
            rsstudentuuid = StringUtil.scrub((String) param.get("rsstudentuuid"));
        } catch (Exception e) {
            rsstudentuuid = "";
        }

        Vector headers = new Vector();
        headers.addElement("name");
        headers.addElement("rscreatewho");
        headers.addElement("rscreatedate");
        headers.addElement("rltext");
        headers.addElement("rsmodifieduuid");

        pd.set_HEADER(headers);
        // The LEFT JOIN keeps versions that have no log entry. A log entry matches only when its
        // rldate equals the version's rscreatedate exactly. saveModifiedData writes both from the
        // same nowS value.
        String sql = "SELECT BTRIM(UPPER(rslname)) || ', ' || BTRIM(UPPER(rsfname)) AS name, "
                + "rscreatewho, rscreatedate, rltext, rsmodifieduuid FROM registrationstudents "
                + "LEFT OUTER JOIN registrationlog ON (rldate = rscreatedate AND rlstudentuuid = rsstudentuuid "
                + "AND rlyear = '" + year.replace("'", "''") + "' AND rldistrict = '" + district.replace("'", "''") + "' "
                + "AND rltext LIKE 'Modified:%') "
                + "WHERE rsstudentuuid = '" + rsstudentuuid.replace("'", "''") + "' ORDER BY rscreatedate DESC";
        java.sql.ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql);
            // last() is used only to test for an empty result; beforeFirst() rewinds before the
            // loop.
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector row = new Vector(1, 1);
                    row.add(StringUtil.scrub(rs.getString("name")));
                    row.add(StringUtil.scrub(rs.getString("rscreatewho")));
                    String cdate = StringUtil.scrub(rs.getString("rscreatedate"));
                    try {
                        // Keeps the first 16 characters, which is the date plus hours and minutes.
                        // A shorter value is kept whole because the exception is caught.
                        cdate = cdate.substring(0, 16);
                    } catch (Exception e) {
                    }
                    row.add(cdate);
                    String text = StringUtil.scrub(rs.getString("rltext"));
                    if (text.equals("")) {
                        text = "Original data";     //No modification log entry for this record
                    } else {
                        // Skips the colon and the following space, so "Modified: moved" becomes
                        // "moved".
                        text = text.substring(text.indexOf(":") + 2);
                    }
                    row.add(text);
                    row.add(StringUtil.scrub(rs.getString("rsmodifieduuid")));

                    pd.addRow(row);
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getProgClass(), "Error in getModifiedData() ResultSet", e.getStackTrace());
        }
        return pd;
    }

    /**
     * Never updates a row. It inserts a copy of the newest row for the student, with the given
     * fields replaced, then writes a log entry and reloads the student. The returned row holds
     * status, message, the reloaded student data, and the change count ("" when zero). If the base
     * row cannot be read, no row is returned.
     */
    private static PamsData saveModifiedData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("status");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("stuPD");
        returnData.get_HEADER().addElement("changed");

        Vector returnV = new Vector();

        String recnum = "";
        String year = "";
        String district = "";
        String modReason = "";
        String rsssn = "";
        String rsbirthdate = "";
        String rsstudentuuid = "";
        String mailuuid = null;
        String physuuid = null;
        String reqSch = "";
        AddressRecord physAR = null;
        AddressRecord mailAR = null;

        String user = sa.getUserName();
        miscGetConnectionURL mgc = new miscGetConnectionURL(dlink.getConnection());
        String ip = mgc.getipAddress();

        // One uuid marks this change in both the new row's rsmodifieduuid and the log call.
        UUID uuid = UUID.randomUUID();

        // Database time is used for both rscreatedate and the log date, so getModifiedData's join
        // finds the pair. The value is "" if the query fails.
        String nowS = stORSReviewFormLogic.getTimestampNow(dlink);

        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
        }

        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
        }

        try {
            modReason = (String) param.get("modReason");
        } catch (Exception e) {
        }

        try {
            rsssn = StringUtil.scrub((String) param.get("rsssn"));
        } catch (Exception e) {
            rsssn = "";
        }

        try {
            rsbirthdate = StringUtil.scrub((String) param.get("rsbirthdate"));
        } catch (Exception e) {
            rsbirthdate = "";
        }

        try {
            rsstudentuuid = StringUtil.scrub((String) param.get("rsstudentuuid"));
        } catch (Exception e) {
            rsstudentuuid = "";
        }

        try {
            physAR = (AddressRecord) param.get("physAR");
        } catch (Exception e) {
            physAR = null;
        }

        try {
            mailAR = (AddressRecord) param.get("mailAR");
        } catch (Exception e) {
            mailAR = null;
        }

        try {
            reqSch = StringUtil.scrub((String) param.get("rsrequestschooloverride"));
        } catch (Exception e) {
            reqSch = "";
        }

        String inserts = "INSERT INTO registrationstudents (";
        String values = ") VALUES (";

        // The newest version is the base for the copy.
        String sql = "SELECT * FROM registrationstudents WHERE rsstudentuuid = '" + rsstudentuuid.replace("'", "''") + "' "
                + "ORDER BY rscreatedate DESC LIMIT 1";

        java.sql.ResultSet rs = null;

        try {
            rs = dlink.executeQuery(sql);
            if (rs.first()) {      //Should be first to get the most recent
                String obj;
                boolean getData;

                // Every column except recnum goes into the insert. recnum is left for the database
                // to assign and is read back through RETURNING.
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {      //JDBC trick of getting column names
                    String column = rs.getMetaData().getColumnName(a);
                    getData = false;
                    if (column.equals("recnum")) {
                        recnum = StringUtil.scrub(rs.getString("recnum"));
                    } else {
                        inserts += column + ", ";
                        if (column.equals("rsssn")) {
                            // An empty parameter keeps the value from the base row. The same rule
                            // applies to birth date and the request school override.
                            if (!rsssn.equals("")) {
                                values += StringUtil.prepSql(rsssn) + ", ";
                            } else {
                                getData = true;
                            }
                        } else if (column.equals("rsbirthdate")) {
                            if (!rsbirthdate.equals("")) {
                                values += StringUtil.prepSql(rsbirthdate) + ", ";
                            } else {
                                getData = true;
                            }
                        } else if (column.equals("rsrequestschooloverride")) {
                            if (!reqSch.equals("")) {
                                values += StringUtil.prepSql(reqSch) + ", ";
                            } else {
                                getData = true;
                            }
                        } else if (column.equals("rsaddress911uuid")) {
                            if (physAR != null) {
                                String houseno = physAR.getAdhouseno();     //If there is house number, will be new data
                                // With no house number, the street part is cut from the formatted
                                // address up to the character just before the substreet, or before
                                // the city when there is no substreet. It is then split into
                                // number, name and suffix. If that text is not found, substring
                                // throws and the outer catch ends the whole save with no row
                                // returned.
                                if (houseno.equals("")) {       //No house number: rebuild the record from the formatted address
                                    String address2 = physAR.getAdsubstreet1().trim();  //Remove extra whitespace
                                    String city = physAR.getAdcity();
                                    String state = physAR.getAdprovincestate();
                                    String zip = physAR.getAdzip();
                                    String zip4 = physAR.getAdzip4();

                                    String formAD = physAR.getFormattedAddress();

                                    if (address2.equals("")) {
                                        formAD = formAD.substring(0, formAD.indexOf(city) - 1);
                                    } else {
                                        formAD = formAD.substring(0, formAD.indexOf(address2) - 1);
                                    }

                                    // A fresh record carries over only the fields set below.
                                    physAR = new AddressRecord();

                                    String address[] = StringUtil.processAddress(formAD);
                                    String streetno = address[0];
                                    String streetname = address[1];
                                    String streetsuffix = address[2];

                                    physAR.setAdhouseno(streetno);
                                    physAR.setAdstreetname(streetname);
                                    physAR.setAdstreetsuffix(streetsuffix);
                                    physAR.setAdsubstreet1(address2);
                                    physAR.setAdcity(city);
                                    physAR.setAdprovincestate(state);
                                    physAR.setAdzip(zip);
                                    physAR.setAdzip4(zip4);

                                    // The uuid returned for the address is what gets stored in
                                    // rsaddress911uuid.
                                    physuuid = getAddressData.processAddress(physAR, dlink.getConnection());
                                } else {
                                    physuuid = getAddressData.processAddress(physAR, dlink.getConnection());
                                }

                                values += StringUtil.prepSql(physuuid) + ", ";
                            } else {
                                // A null address record keeps the base row's address uuid. The
                                // same applies to rsaddressuuid below.
                                getData = true; //Keep the previous address
                            }
                        } else if (column.equals("rsaddressuuid")) {
                            if (mailAR != null) {
                                String houseno = mailAR.getAdhouseno();     //If there's house number, will be new data
                                if (houseno.equals("")) {       //No house number: rebuild the record from the formatted address
                                    String address2 = mailAR.getAdsubstreet1().trim();  //Remove extra whitespace
                                    String city = mailAR.getAdcity();
                                    String state = mailAR.getAdprovincestate();
                                    String zip = mailAR.getAdzip();
                                    String zip4 = mailAR.getAdzip4();

                                    String formAD = mailAR.getFormattedAddress();

                                    if (address2.equals("")) {
                                        formAD = formAD.substring(0, formAD.indexOf(city) - 1);
                                    } else {
                                        formAD = formAD.substring(0, formAD.indexOf(address2) - 1);
                                    }

                                    mailAR = new AddressRecord();

                                    String address[] = StringUtil.processAddress(formAD);
                                    String streetno = address[0];
                                    String streetname = address[1];
                                    String streetsuffix = address[2];

                                    mailAR.setAdhouseno(streetno);
                                    mailAR.setAdstreetname(streetname);
                                    mailAR.setAdstreetsuffix(streetsuffix);
                                    mailAR.setAdsubstreet1(address2);
                                    mailAR.setAdcity(city);
                                    mailAR.setAdprovincestate(state);
                                    mailAR.setAdzip(zip);
                                    mailAR.setAdzip4(zip4);

                                    mailuuid = getAddressData.processAddress(mailAR, dlink.getConnection());
                                } else {
                                    mailuuid = getAddressData.processAddress(mailAR, dlink.getConnection());
                                }
                                values += StringUtil.prepSql(mailuuid) + ", ";
                            } else {
                                getData = true; //Keep the previous address
                            }
                        } else if (column.equals("rsmodifieduuid")) {
                            // A UUID string holds only hex digits and dashes, so it is quoted
                            // without escaping.
                            values += "'" + uuid + "', ";
                        } else if (column.equals("rscreatewho")) {
                            values += StringUtil.prepSql(user) + ", ";
                        } else if (column.equals("rscreateip")) {
                            values += StringUtil.prepSql(ip) + ", ";
                        } else if (column.equals("rscreatedate")) {
                            values += StringUtil.prepSql(nowS) + ", ";
                        } else {
                            getData = true; //Keep the previous value
                        }
                        // A copied value is quoted with its quotes doubled. SQL null stays null.
                        if (getData) {
                            try {
                                obj = rs.getString(column);
                                if (obj == null) {
                                    values += "null, ";
                                } else {
                                    values += "'" + obj.replace("'", "''") + "', ";
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace("", "", "", e.getStackTrace());
                            }
                        }   //Get Data
                    }
                }

                // Drops the trailing ", " left by the loop.
                inserts = inserts.substring(0, inserts.length() - 2);
                values = values.substring(0, values.length() - 2);

                String insertSql = inserts + values + ") returning recnum, rsmodifieduuid";
                java.sql.ResultSet insertRS = null;

                try {
                    insertRS = dlink.executeQuery(insertSql, false);
                    String rsmodifieduuid = "";
                    if (insertRS.first()) {
                        recnum = insertRS.getString("recnum");
                        rsmodifieduuid = StringUtil.scrub(insertRS.getString("rsmodifieduuid"));
                    }

                    // The "Modified: " prefix is what getModifiedData's LIKE 'Modified:%' matches
                    // and later strips.
                    String rlText = "Modified: " + modReason;
                    getLogQuery(dlink, district, rsstudentuuid, user, rlText, year, nowS, uuid);

                    returnV.addElement("success");
                    returnV.addElement("");
                    // Reload the student data from the new record
                    param.put("rsrecnum", recnum);
                    param.put("rsmodifieduuid", rsmodifieduuid);
                    PamsData stuinfo = getStudentData(dlink, param, sa);
                    returnV.addElement(stuinfo);

                    String modified = getChangedLogCount(dlink, rsstudentuuid, year, district);

                    // A count of "0" is sent as "".
                    if (modified.equals("0")) {
                        returnV.add("");
                    } else {
                        returnV.add(modified);
                    }
                    returnData.addRow(returnV);

                } catch (Exception e) {
                    // Any failure from the insert through the reload gives a failed row that
                    // carries the error text.
                    returnV.addElement("failed");
                    returnV.addElement("e000579 Error inserting new modified record. " + e.getMessage());
                    try {
                        returnData.addRow(returnV);
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getProgClass(), "Error getting result set", e.getStackTrace());
        }

        return returnData;
    }   //saveModifiedData

    /**
     * Returns the database's now() as text, or "" on any error.
     */
    public static String getTimestampNow(PCLDataLink dlink) {
        String now = "";
        try {
            String sql = "Select now()";
            java.sql.ResultSet nowRS = dlink.executeQuery(sql);
            nowRS.first();
            now = StringUtil.scrub(nowRS.getString("now"));
        } catch (Exception e) {
            now = "";
        }
        return now;
    }

    /**
     * Reads year digits at positions 2–3 and the month at positions 5–6 of a yyyy-MM-dd style
     * value. The school year starts in August. For example, year 08 with month 09 gives "0809",
     * and year 09 with month 03 also gives "0809".
     */
    private static String getSchoolYear(String recordTestDate) {        //0809
        String stuYear = "";
        int yearint = Integer.parseInt(recordTestDate.substring(2, 4));
        int monthint = Integer.parseInt(recordTestDate.substring(5, 7));

        // The two conditions together cover every month, and only one of them applies.
        if (monthint < 8) {
            String curryr = Integer.toString(yearint);
            String lastyr = Integer.toString(yearint - 1);
            int curlen = curryr.length();
            int laslen = lastyr.length();

            // Pads to two digits, so 9 becomes "09".
            for (int a = 1; a <= 2 - curlen; a++) {
                curryr = "0" + curryr;
            }
            for (int a = 1; a <= 2 - laslen; a++) {
                lastyr = "0" + lastyr;
            }

            stuYear = lastyr + curryr;
        }
        if (monthint >= 8) {
            String curryr = Integer.toString(yearint);
            String nextyr = Integer.toString(yearint + 1);
            int curlen = curryr.length();
            int nexlen = nextyr.length();

            for (int a = 1; a <= 2 - curlen; a++) {
                curryr = "0" + curryr;
            }
            for (int a = 1; a <= 2 - nexlen; a++) {
                nextyr = "0" + nextyr;
            }

            stuYear = curryr + nextyr;
        }
        return stuYear;
    }
}
