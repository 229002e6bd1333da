package TalveLio.sis.louisiana;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscManualTrans;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class siLASISLogic {

    /**
     * Builds one 092 line for slot action 0-3 (diadact1-4) or 4 (the hearing code in disisaction)
     * and adds [sidno, line] to resultPD. No row is added when the slot is empty, the code repeats
     * an earlier slot, or the admin date is in the future. Any exception prints a trace and adds
     * nothing.
     */
    private void build092(HashMap param, String sidno, PCLDataLink dlink, PamsData resultPD, String district, String fileFormat, ResultSet rs, String session, miscManualTrans mmtADM, miscManualTrans mmtADM_BUS, int action, PamsData errorPD, PamsData warningPD, String year) {
        try {
            String actionC = "   ";
            String BLANK_DATE = "        ";
            String adminDate = BLANK_DATE;
            String start = BLANK_DATE;
            String end = BLANK_DATE;
            String indicator = "";
            String localid = "";
            String social = "";
            String eventid = "";
            String cpAuth = "";
            String cptype = "";
            String cplastname = "";
            String cpfirstname = "";
            String manDate = "        ";
            String disRelate = "N";
            String minutes = "      ";
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");
            String altSite = "";
            String tempfirstname;
            String templastname;
            boolean bus = StringUtil.scrub(rs.getString("dibus")).equals("Y");
            boolean isHearing = false;

            // The dibus flag picks which translation table maps the action codes.
            miscManualTrans mmt = bus ? mmtADM_BUS : mmtADM;


            Date realAdminDate = null, schoolEnd = null, tempEnd = null;
            switch (action) {
                case 0:
                    if (StringUtil.scrub(rs.getString("diadact1")).equals("")) {
                        return;
                    }
                    try {
                        actionC = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));

                        adminDate = (rs.getDate("diact1date") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diact1date").getTime())));
                        if (rs.getDate("diact1date") != null) {
                            realAdminDate = new Date(rs.getDate("diact1date").getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case 1:
                    if (StringUtil.scrub(rs.getString("diadact2")).equals("")) {
                        return;
                    }
                    try {
                        String temp = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));
                        actionC = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact2")));

                        // The same translated code already sent for slot 1 is not sent again.
                        // Cases 2 and 3 check every earlier slot in the same way.
                        if (actionC.equals(temp)) {
                            return;
                        }
                        if (rs.getDate("diact2date") != null) {
                            realAdminDate = new Date(rs.getDate("diact2date").getTime());
                        }

                        adminDate = (rs.getDate("diact2date") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diact2date").getTime())));

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case 2:
                    if (StringUtil.scrub(rs.getString("diadact3")).equals("")) {
                        return;
                    }
                    try {
                        String temp = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));
                        String temp2 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact2")));
                        actionC = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact3")));

                        if (actionC.equals(temp) || actionC.equals(temp2)) {
                            return;
                        }
                        if (rs.getDate("diact3date") != null) {
                            realAdminDate = new Date(rs.getDate("diact3date").getTime());
                        }

                        adminDate = (rs.getDate("diact3date") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diact3date").getTime())));

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case 3:
                    if (StringUtil.scrub(rs.getString("diadact4")).equals("")) {
                        return;
                    }
                    try {
                        String temp = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));
                        String temp2 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact2")));
                        String temp3 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact3")));
                        actionC = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact4")));

                        if (actionC.equals(temp) || actionC.equals(temp2) || actionC.equals(temp3)) {
                            return;
                        }
                        if (rs.getDate("diact4date") != null) {
                            realAdminDate = new Date(rs.getDate("diact4date").getTime());
                        }

                        adminDate = (rs.getDate("diact4date") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diact4date").getTime())));

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                case 4: //this one is hearing
                    if (StringUtil.scrub(rs.getString("disisaction")).equals("")) {
                        return;
                    }
                    try {
                        String temp = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact1")));
                        String temp2 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact2")));
                        String temp3 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact3")));
                        String temp4 = mmt.getTranslatedCodeLeft(StringUtil.scrub(rs.getString("diadact4")));
                        // The hearing code is zero-padded rather than translated, e.g. "2" ->
                        // "002", so it can be compared with the three-character codes from the
                        // slots.
                        actionC = StringUtil.lPad(StringUtil.scrub(rs.getString("disisaction")), "0", 3);

                        if (actionC.equals("001")) {
                            return;
                        }
                        // Set only after the 001 check. It later makes 006/007/010 take
                        // diexaltsite instead of diadaltsite.
                        isHearing = true;
                        // A hearing code that equals any translated admin slot code is dropped.
                        if (actionC.equals(temp) || actionC.equals(temp2) || actionC.equals(temp3) || actionC.equals(temp4)) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                default:
                    return;

            }
            indicator = "SIS" + district + "092";

            localid = StringUtil.rPad(StringUtil.scrub(rs.getString("disidno")), " ", 9);

            social = StringUtil.scrub(rs.getString("ststateid"));
            if (fileFormat.equals("1516") || fileFormat.equals("1617") || fileFormat.equals("1718")) {
                social = StringUtil.scrub(rs.getString("ststateid"));
                // Padding to 10 happens only for these formats. Other formats send ststateid at
                // its scrubbed length.
                if (social != null && social.length() < 10) {
                    social += getBlanks(10 - social.length());
                }
            }
            // "123" -> "0000000123".
            eventid = StringUtil.lPad(StringUtil.scrub(rs.getString("dieventid")), "0", 10);
            // Outside the listed codes, each CP field is filled with blanks of its full width (1,
            // 2, 20, 15), so the fixed offsets that follow do not shift.
            cpAuth = (actionC.equals("180") ? (rs.getBoolean("dithirdpartycp") ? "Y" : "N") : " ");
            cptype = (actionC.equals("180") || actionC.equals("090") || actionC.equals("095") || actionC.equals("100") ? getCPTitle(StringUtil.scrub(rs.getString("dicptitle"))) : "  ");
            templastname = StringUtil.scrub(rs.getString("cplastname"));
            tempfirstname = StringUtil.scrub(rs.getString("cpfirstname"));

            if (!templastname.equals("")) {
                templastname = templastname.replace("`", "'");
            }
            if (!tempfirstname.equals("")) {
                tempfirstname = tempfirstname.replace("`", "'");
            }
            cplastname = (actionC.equals("180") || actionC.equals("090") || actionC.equals("095") || actionC.equals("100") ? StringUtil.rPad(templastname, " ", 20) : StringUtil.lPad("", " ", 20));

            cpfirstname = (actionC.equals("180") || actionC.equals("090") || actionC.equals("095") || actionC.equals("100") ? StringUtil.rPad(tempfirstname, " ", 15) : StringUtil.lPad("", " ", 15));

            manDate = (rs.getDate("dimanhearingdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("dimanhearingdate").getTime())));

            disRelate = (rs.getBoolean("didisabilityrel") ? "Y" : "N");

            // Minutes removed are sent only for slot 0. Other slots send "000000".
            minutes = (action == 0 ? StringUtil.lPad(StringUtil.scrub(rs.getString("diminremoved")), "0", 6) : StringUtil.lPad("", "0", 6));

            // A missing alt site is six spaces. Otherwise the district is prefixed to the site
            // code.
            String adAltSite = (StringUtil.scrub(rs.getString("diadaltsite")).equals("") ? "      " : district + StringUtil.scrub(rs.getString("diadaltsite")));
            String exAltSite = (StringUtil.scrub(rs.getString("diexaltsite")).equals("") ? "      " : district + StringUtil.scrub(rs.getString("diexaltsite")));

            // For 002, 004 and 006, hearings use the expulsion dates. Otherwise 002 reads the dio*
            // columns and 004/006 read the di* columns. For each code listed here adminDate is
            // blanked.
            if (actionC.equals("002")) {
                if (action == 4) {
                    start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                    end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));

                } else {
                    start = (rs.getDate("diofromdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diofromdate").getTime())));
                    end = (rs.getDate("diotodate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diotodate").getTime())));

                }
                adminDate = BLANK_DATE;
            } else if (actionC.equals("003")) {
                start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));
                adminDate = BLANK_DATE;
            } else if (actionC.equals("004")) {
                if (action == 4) {
                    start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                    end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));

                } else {
                    start = (rs.getDate("difromdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("difromdate").getTime())));
                    end = (rs.getDate("ditodate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("ditodate").getTime())));
                }
                adminDate = BLANK_DATE;
            } else if (actionC.equals("005")) {
                start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));
                adminDate = BLANK_DATE;
            } else if (actionC.equals("006")) {
                if (action == 4) {
                    start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                    end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));
                } else {
                    start = (rs.getDate("difromdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("difromdate").getTime())));
                    end = (rs.getDate("ditodate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("ditodate").getTime())));
                }
                adminDate = BLANK_DATE;
            } else if (actionC.equals("007")) {
                start = (rs.getDate("diexphdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexphdate").getTime())));
                end = (rs.getDate("diexprdate") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("diexprdate").getTime())));
                adminDate = BLANK_DATE;
            } else if (actionC.equals("070")) {
                start = (rs.getDate("dibusstart") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("dibusstart").getTime())));
                end = (rs.getDate("dibusend") == null ? BLANK_DATE : dateFormat.format(new Date(rs.getDate("dibusend").getTime())));
                adminDate = BLANK_DATE;
            } else if (actionC.equals("130")) {
                adminDate = BLANK_DATE;
            }

            if (actionC.equals("006") || actionC.equals("007") || actionC.equals("010")) {

                if (isHearing) {
                    altSite = exAltSite;
                    if (StringUtil.scrub(altSite).equals("")) {
                    }
                } else {
                    altSite = adAltSite;
                    if (StringUtil.scrub(altSite).equals("")) {
                    }

                }
            } else {
                altSite = "      ";
            }
            if (actionC.equals("002") || actionC.equals("004") || actionC.equals("006")) {
                try {
                    // A blank end ("        ") fails to parse, and the empty catch leaves it
                    // blank. Any failure in the calendar lookup also leaves end unchanged.
                    tempEnd = dateFormat.parse(end);

                    HashMap calcode = (HashMap) param.get("calcodes");
                    String schoolDate = getCalEndDate(getCalendarCode(StringUtil.scrub(rs.getString("dischool")), StringUtil.scrub(rs.getString("digrade")), calcode), calcode);

                    schoolEnd = dateFormat.parse(schoolDate);

                    // an end past the school calendar's end is moved to the day after it
                    if (tempEnd.after(schoolEnd)) {
                        GregorianCalendar endGC = new GregorianCalendar();
                        endGC.setTime(schoolEnd);
                        endGC.add(GregorianCalendar.DATE, 1);

                        end = dateFormat.format(endGC.getTime());
                    }

                } catch (Exception e) {

                }

            }
            // An admin date later than now yields no row. Hearings (action 4) never set
            // realAdminDate, so this check never skips them. For 002/004/006 the real date still
            // counts even though adminDate was blanked above.
            if (realAdminDate != null) {
                if (realAdminDate.getTime() > (new Date()).getTime()) {
                    return;
                }

            }

            String altID = "";
            // Only for year 1617 in district 017 does altID from param replace the local id,
            // right-padded to 9.
            if (year.equals("1617") && district.equals("017")) {
                altID = (String) param.get("altID");
            }

            // These four alt sites are sent as 017900.
            if(district.equals("017")&&(altSite.equals("017540")||altSite.equals("017541")||altSite.equals("017542")||altSite.equals("017543"))){
            altSite = "017900";}
            StringBuilder temp092 = new StringBuilder();
            // Blank widths add to 77 (8+8+8+1+2+20+15+8+1+6), matching start through minutes in
            // the other branch, so a 000 record has the same length and the alt site at the same
            // offset.
            if (actionC.equals("000")) {
                temp092.append(indicator);
                if (year.equals("1617") && district.equals("017")) {
                    temp092.append(StringUtil.rPad(altID, " ", 9));
                } else {
                    temp092.append(localid);
                }
                temp092.append(social);
                temp092.append(eventid);
                temp092.append(session);
                temp092.append(actionC);
                temp092.append(StringUtil.rPad("", " ", 77));
                temp092.append(altSite);

            } else {

                temp092.append(indicator);
                if (year.equals("1617") && district.equals("017")) {
                    temp092.append(StringUtil.rPad(altID, " ", 9));
                } else {
                    temp092.append(localid);
                }
                temp092.append(social);
                temp092.append(eventid);
                temp092.append(session);
                temp092.append(actionC);
                temp092.append(start);
                temp092.append(end);
                temp092.append(adminDate);
                temp092.append(cpAuth);
                temp092.append(cptype);
                temp092.append(cplastname.replaceAll("`", "'"));
                temp092.append(cpfirstname);
                temp092.append(manDate);
                temp092.append(disRelate);
                temp092.append(minutes);
                temp092.append(altSite);

            }

            Vector rowV = new Vector();
            rowV.add(sidno);
            rowV.add(temp092.toString());
            resultPD.addRow(rowV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one 093 line per distinct victim of the event and adds [victimid, line] to
     * build093PD. A non-numeric event ID returns with no rows.
     */
    private void build093(HashMap param, PCLDataLink dlink, String district, String year, String eventID, PamsData build093PD, PamsData errorPD, PamsData warningPD) {
        if (StringUtil.scrub(eventID).equals("")) {
        }
        boolean useSisSchool = false;
        String row = "";
        String vindicator;
        String veventid;
        String victimid = "";
        String vrace;
        String vgender = "";
        String vgrade;
        String vage = "";
        String vsite, vtype;
        Date asofdate = null;
        String vinjury;
        String vcounsel;
        String vcontact;
        String vother;
        String vmedical;

        // Year "1617" -> session "20162017". The year must have at least four characters.
        String session = "20" + year.substring(0, 2) + "20" + year.substring(2, 4);


        // For "1617" this gives "08/01/2016", the default enrollment start used in the subquery.
        String EIGHT_ONE_DATE_STRING = "08/01/20" + year.substring(0, 2);
        String eventKey;
        try {
            // Parsing and re-rendering keeps only a plain number in the SQL, e.g. " 00123 " ->
            // "123".
            eventKey = String.valueOf(Long.parseLong(StringUtil.scrub(eventID)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // Year and date are embedded in SQL only after quote escaping.
        String yearLiteral = quoteLiteral(year);
        String dateLiteral = quoteLiteral(EIGHT_ONE_DATE_STRING);
        try {
            // Only the exact string "true" turns on stsisschool. Any error leaves it off.
            String usesisValue = StringUtil.scrub((String) param.get("usesis"));
            useSisSchool = usesisValue.equals("true");
        } catch (Exception e) {
            useSisSchool = false;
        }
        try {
            // A missing entry leaves asofdate null. Only a non-Date value reaches the catch and
            // falls back to now.
            asofdate = (Date) param.get("asofdate");
        } catch (Exception e) {

            asofdate = new Date();
        }
        // distinct on (visidno), together with order by visidno, keeps one row per victim student.
        String sql = "select distinct on (visidno) victim.*,"
                + "date_part('years',age(stbirthdate)) as age,stgender,stgrade,stethnic,stsethnic,";

        if (useSisSchool) {

            // If the student has more than one enrollment row whose window contains dirdate, this
            // scalar subquery fails with "more than one row returned by a subquery". The catch
            // below looks for that message. A null stedate counts as August 1 of the first school
            // year, and a null stldate counts as today.
            sql += " (select distinct (case when (stsisschool is not null and btrim(stsisschool)!='' ) then btrim(stsisschool) else btrim(stschool) end) as stschool from stu0001 where stsidno = visidno and didistrict=stdistrict and styear ='" + yearLiteral + "' and((case when stedate is null then '" + dateLiteral + "' else stedate end) <= dirdate and dirdate < (case when stldate is null then current_date else stldate end))) as dischool,";
        } else {

            sql += " (select distinct (btrim(stschool)) as stschool from stu0001 where stsidno = visidno and didistrict=stdistrict and styear ='" + yearLiteral + "' and((case when stedate is null then '" + dateLiteral + "' else stedate end) <= dirdate and dirdate < (case when stldate is null then current_date else stldate end))) as dischool,";
        }

        // Only victim types 01, 02, null or blank are reported.
        sql += "dirdate as eventdate from victim,stu0001,discipline where styear=viyear and vidistrict=stdistrict "
                + "and stsidno=visidno and ((stedate is null or stedate <= dirdate) and (stldate is null or stldate > dirdate)) "
                + "and didistrict=stdistrict and dieventid=vieventid and vidistrict='" + quoteLiteral(district) + "' and viyear='" + yearLiteral + "' and vieventid=" + eventKey + " and (vitype='01' or vitype='02' or vitype is null or btrim(vitype)='') order by visidno";


        try {
            ResultSet rs = dlink.executeQuery(sql, false);

            // first() only tests for a non-empty result; beforeFirst() rewinds so the loop below
            // still sees the first row. This needs a scrollable ResultSet.
            if (rs.first()) {
                rs.beforeFirst();
                HashMap usedVictims = new HashMap();
                while (rs.next()) {
                    vindicator = "SIS" + district + "093";
                    veventid = StringUtil.lPad(StringUtil.scrub(rs.getString("vieventid")), "0", 10);
                    victimid = victimID(StringUtil.scrub(rs.getString("vidistrict")), StringUtil.scrub(rs.getString("visidno")), true);

                    // With no enrolled school found for the event date, the victim row's own
                    // school is used.
                    vsite = (StringUtil.scrub(rs.getString("dischool")).equals("") ? StringUtil.scrub(rs.getString("vischool")) : StringUtil.scrub(rs.getString("dischool")));
                    vtype = StringUtil.scrub(rs.getString("vitype"));
                    // A blank type is sent as "01", matching the blank and null types the query
                    // admits.
                    if (vtype == null || vtype.equals("")) {
                        vtype = "01";
                    }
                    String age = StringUtil.scrub(rs.getString("age"));

                    // "9" -> "009".
                    vage = StringUtil.lPad(age, "0", 3);

                    vgender = StringUtil.scrub(rs.getString("stgender"));

                    rs.getDate("eventDate");

                    vgrade = getGradeLvl(StringUtil.scrub(rs.getString("visidno")), StringUtil.lPad(StringUtil.scrub(rs.getString("stgrade")), "0", 2), param, age, dlink, asofdate, errorPD);
                    vrace = translateRace(StringUtil.scrub(rs.getString("stethnic")), StringUtil.scrub(rs.getString("stsethnic")));
                    vcontact = (rs.getDate("viparent_contact_date") != null ? "Y" : "N");
                    vcounsel = (rs.getBoolean("vicounseling") ? "Y" : "N");
                    vother = (rs.getBoolean("viothersupport") ? "Y" : "N");
                    // Only a numeric two-character prefix becomes the injury code, e.g. "03 minor"
                    // -> "03". "A1" or a one-character value falls back to "00".
                    vinjury = "00";
                    String temp = StringUtil.scrub(rs.getString("viinjury"));
                    if (!temp.equals("")) {
                        try {
                            // only a numeric two-character prefix is accepted as the injury code
                            Integer.parseInt(temp.substring(0, 2));

                            vinjury = temp.substring(0, 2);
                        } catch (Exception e) {
                            vinjury = "00";
                        }
                    }

                    vmedical = (rs.getBoolean("vimedtreatment") ? "Y" : "N");

                    // A victim id that was already written is skipped, so each victim appears once
                    // per event.
                    if (StringUtil.scrub((String) usedVictims.get(victimid)).equals("")) {
                        usedVictims.put(victimid, "true");
                        row = vindicator + veventid + victimid + session + district + vsite + vtype + vage + vgender + vgrade + vrace + vcontact + vcounsel + vother + vinjury + vmedical;

                        Vector rowV = new Vector();
                        rowV.add(victimid);
                        rowV.add(row);
                        build093PD.addRow(rowV);
                    }
                }
            }
        } catch (Exception e) {
            // A victim enrolled at several schools on the event date is handed to
            // handleVictimMultiEnroll instead of being printed.
            if(e.getMessage().contains(" more than one row returned by a subquery") ){
                handleVictimMultiEnroll(eventID,dlink,year);
            }else{
            e.printStackTrace();}
        }
    }

    /**
     * Doubles backslashes and single quotes for use inside a quoted SQL literal, e.g. O'Neil ->
     * O''Neil. null is returned unchanged.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

}
