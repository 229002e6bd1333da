package TalveLio.sis.louisiana;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscManualTrans;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class siLASISLogic {

    /**
     * <p>
     * Method to build section 050
     * </p>
     * <ul>
     * <li><b>050 </b><i>- </i> Student program records</li>
     * </ul>
     */
    private PamsData build050(HashMap param, String sidno, String school, PCLDataLink dlink, PamsData errorPD, PamsData warningPD, boolean fixErrors) {
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record050");
        pd.set_HEADER(headerV);

        try {
            String year = StringUtil.scrub((String)param.get("year"));
            String sys = "SIS";
            String lea = StringUtil.scrub((String)param.get("district"));
            String rectype = "050";
            String localid = StringUtil.scrub(sidno);
            String stateID = StringUtil.scrub((String)param.get("stateid"));
            // Needs a year of at least four characters, as "1718" gives "20172018". A shorter year
            // throws, and the catch below turns that into a single W11 warning.
            String session = "20" + year.substring(0, 2) + "20" + year.substring(2, 4);
            String format = StringUtil.scrub((String)param.get("format"));
            if (format.equals("")) {
                format = "1718";
            }
            HashMap calcodeHM = (HashMap)param.get("calcodes");
            String calcode = (String)param.get("calcode");
            String calStartD = getCalStartDate(calcode, calcodeHM);

            SimpleDateFormat sdfO = new SimpleDateFormat("yyyy-MM-dd");  //original date format
            SimpleDateFormat sdfN = new SimpleDateFormat("MMddyyyy");    //new date format we will write out
            // alternate ID for district 017 in 1617
            String altID = "";
            if ((year.equals("1617")) && (lea.equals("017"))) {
                altID = (String)param.get("altID");
            }

            isInCodeStore progs = (isInCodeStore)param.get("programs");

            if (progs.isInCodeStore(localid)) {
                PamsData progPD = progs.getRecords(sidno);
                // first() skips empty sets. beforeFirst() then rewinds so the loop's next() lands
                // on the first record.
                if (progPD.first()) {
                    progPD.beforeFirst();
                    while (progPD.next()) {
                        codeStoreRecord csr = (codeStoreRecord)progPD.getObject("data");
                        // Combines the record's district with the school argument, not with
                        // csr.getCsschool().
                        String site = csr.getCsdistrict() + school;
                        String code = getStateProgramCode(csr.getCscode());
                        String startD = formatProgDate(csr.getCsbegindate(), calStartD, sdfO, sdfN);

                        // The warning does not skip the program. The row is still written with
                        // eight blanks as the start date.
                        if (startD.equals("")) {
                            Vector rowV = new Vector();
                            rowV.add(localid);
                            rowV.add(csr.getCsschool());
                            rowV.add(" ");
                            rowV.add("W10");
                            rowV.add("Program with no start date");
                            rowV.add(code);
                            warningPD.addRow(rowV);
                        }

                        StringBuilder row = new StringBuilder();

                        // Only these two formats fill the record. With any other format an empty
                        // record is still added for each program.
                        if ((format.equals("1718")) || (format.equals("1617"))) {
                            row.append(sys);
                            row.append(lea);
                            row.append(rectype);
                            // alternate ID for district 017 in 1617
                            if ((year.equals("1617")) && (lea.equals("017"))) {
                                row.append(StringUtil.rPad(altID, " ", 9));
                            } else {
                                row.append(StringUtil.rPad(localid, " ", 9));
                            }
                            row.append(StringUtil.rPad(stateID, " ", 10));
                            row.append(session);
                            row.append(site);
                            row.append(code);
                            row.append(StringUtil.rPad(startD, " ", 8));
                        }
                        Vector rowV = new Vector();
                        rowV.add(localid);
                        rowV.add(row.toString());
                        pd.addRow(rowV);
                    }
                }
            }
        } catch (Exception e) {
            // Rows added before the failure stay in pd. One warning carries the exception message.
            Vector rowV = new Vector();
            rowV.add(sidno);
            rowV.add(" ");
            rowV.add(" ");
            rowV.add("W11");
            rowV.add("Program Issue");
            rowV.add(e.getMessage());
            try {
                warningPD.addRow(rowV);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return pd;
    }

    /**
     * <p>
     * This method will compare the program enrollment date to the calendar start date. If the program enrollment date precedes the calendar start date, the calendar start date will be used as
     * the program enrollment date. Without a program enrollment date the calendar start date is returned as is.
     * </p>
     */
    private String formatProgDate(String adate, String calDate, SimpleDateFormat pgdate, SimpleDateFormat format1) {
        // Any parse failure is only printed and leaves this empty, which the caller then reports
        // as a missing start date.
        String temp = "";//stays empty if a date cannot be parsed

        try {
            if ((adate != null) && (!adate.equals(""))) {
                Date progStart = pgdate.parse(adate);
                // calDate is parsed with the output pattern, so it must already be MMddyyyy.
                // Example: adate "2017-08-10" with calDate "08142017" returns "08142017" because
                // the program starts earlier. With adate "2017-09-01" it returns "09012017".
                Date calStart = format1.parse(calDate);

                if (progStart.before(calStart)) {
                    temp = format1.format(calStart);
                } else {
                    temp = format1.format(progStart);
                }
            } else {
                // The calendar date is returned without being parsed, so it is not checked here.
                temp = calDate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * <p>
     * Information for disciplinary actions involving students
     * </p>
     * <ul>
     * <li><b>091 </b><i>- </i> Discipline Main record</li>
     * <li><b>092 </b><i>- </i> built per event by build092</li>
     * <li><b>007 </b><i>- </i> Incident for Discipline Events, built per event by build007</li>
     * <li><b>093 </b><i>- </i> Student Discipline Referral info, built per event by build007</li>
     * </ul>
     */
    private PamsData build091(HashMap param, String sidno, PCLDataLink dlink, miscManualTrans mmtEVI, miscManualTrans mmtINC,
        PamsData build092PD, miscManualTrans mmtADM_BUS, miscManualTrans mmtADM,
        PamsData build007PD, PamsData build093PD, miscManualTrans mmtLOC, PamsData errorPD, PamsData warningPD,
        boolean fixErrors) {

        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("sidno");
        headerV.add("record091");
        pd.set_HEADER(headerV);

        // set option variables
        String FILE_FORMAT = "";
        String DISTRICT = "";
        String YEAR = "";
        boolean USE_SIS_SCHOOL = false;
        String AS_OF_DATE = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // Each option is read in its own try block, so a bad value only resets that option.
            String addr = StringUtil.scrub((String)param.get("usesis"));
            USE_SIS_SCHOOL = addr.equals("true");
        } catch (Exception e) {
            USE_SIS_SCHOOL = false;
        }
        try {
            FILE_FORMAT = StringUtil.scrub((String)param.get("format"));
        } catch (Exception e) {
            // Runs only if reading the format throws, and then uses the current year from the
            // database.
            getCurrYear gcy = new getCurrYear(dlink.getConnection());
            FILE_FORMAT = gcy.getDate();
        }
        try {
            DISTRICT = StringUtil.scrub((String)param.get("district"));
        } catch (Exception e) {
        }
        try {
            YEAR = StringUtil.scrub((String)param.get("year"));
        } catch (Exception e) {
        }
        try {
            // A missing asofdate, or one that is not a Date, falls back to today.
            AS_OF_DATE = sdf.format(((Date)param.get("asofdate")));
        } catch (Exception e) {
            AS_OF_DATE = sdf.format(new Date());
        }

        // alternate ID for district 017 in 1617
        String altID = "";
        if ((YEAR.equals("1617")) && (DISTRICT.equals("017"))) {
            altID = (String)param.get("altID");
        }

        // set session based on year
        String session = "20" + YEAR.substring(0, 2) + "20" + YEAR.substring(2, 4);
        String EIGHT_ONE_DATE_STRING = "08/01/20" + YEAR.substring(0, 2);

        // quote-escaped values for the SQL text
        String sqlSidno = sidno == null ? null : sidno.replace("'", "''");
        String sqlDistrict = DISTRICT.replace("'", "''");
        String sqlYear = YEAR.replace("'", "''");
        String sqlEightOne = EIGHT_ONE_DATE_STRING.replace("'", "''");

        String sql = "select discipline.*,stssn,ststateid,btrim(stfname) as stfname,btrim(stlname) as stlname,";

        if (USE_SIS_SCHOOL) {
            sql += "case when disisaction in ('3','7') then ";//actions 3 and 7: event date up to and including the leave date
            // A blank stsisschool falls back to stschool. Actions 3 and 7 count an event on the
            // leave date itself, while other actions need the event strictly before it. A null
            // entry date counts as 08/01 of the first school year, and a null leave date counts as
            // today.
            sql += "(select distinct (case when (stsisschool is not null and btrim(stsisschool)!='' ) then btrim(stsisschool) else btrim(stschool) end) as stschool from stu0001 where stsidno = disidno and didistrict=stdistrict and styear ='" + sqlYear + "' and((case when stedate is null then '" + sqlEightOne + "' else stedate end) <= dirdate and dirdate <= (case when stldate is null then current_date else stldate end))) ";
            sql += " else (select distinct (case when (stsisschool is not null and btrim(stsisschool)!='' ) then btrim(stsisschool) else btrim(stschool) end) as stschool from stu0001 where stsidno = disidno and didistrict=stdistrict and styear ='" + sqlYear + "' and((case when stedate is null then '" + sqlEightOne + "' else stedate end) <= dirdate and dirdate < (case when stldate is null then current_date else stldate end))) end as stschool ";//all other actions: event date before the leave date
        } else {
            sql += "case when disisaction in ('3','7') then ";//actions 3 and 7: event date up to and including the leave date
            sql += "(select distinct (btrim(stschool)) as stschool from stu0001 where stsidno = disidno and didistrict=stdistrict and styear ='" + sqlYear + "' and((case when stedate is null then '" + sqlEightOne + "' else stedate end) <= dirdate and dirdate <= (case when stldate is null then current_date else stldate end))) ";
            sql += " else (select distinct (btrim(stschool)) as stschool from stu0001 where stsidno = disidno and didistrict=stdistrict and styear ='" + sqlYear + "' and((case when stedate is null then '" + sqlEightOne + "' else stedate end) <= dirdate and dirdate < (case when stldate is null then current_date else stldate end))) end as stschool ";//all other actions: event date before the leave date
        }

        // Joining calendar and stu0001 can return the same event more than once, which is why
        // events are deduplicated by ID below. Only events with a first action, inside a type 10
        // calendar for the event's school or school 700, before the as-of date and not imported
        // are selected.
        sql += ",translate(btrim((select pelastname from personalinfo where pedistrict=didistrict and pesid=dicpstaffid)),'`','''') as cplastname, " +
            "translate(btrim((select pefirstname from personalinfo where pedistrict=didistrict and pesid=dicpstaffid)),'`','''') as cpfirstname " +
            " from discipline,calendar,stu0001 where disidno='" + sqlSidno + "' and didistrict='" + sqlDistrict + "' and diadact1 is not null and btrim(diadact1) != '' " +
            " and (clstart <= dirdate and clend >=dirdate  ) and cldistrict=didistrict and (clschool=dischool or clschool='700') and clyear='" + sqlYear + "' " +
            " and dirdate < '" + AS_OF_DATE + "' and (diisimport is null or diisimport = false) " +
            " and cltype='10' and stdistrict=didistrict and stsidno=disidno and styear=clyear order by dieventid";

        try {
            ResultSet rs = dlink.executeQuery(sql, false);

            if (rs.first()) {
                // Rewinds after first() so the while loop starts at the first row.
                rs.beforeFirst();
                // event IDs already written
                HashMap usedEvent = new HashMap();

                while (rs.next()) {
                    String indicator = "SIS" + DISTRICT + "091";
                    String localid = StringUtil.rPad(StringUtil.scrub(rs.getString("disidno")), " ", 9);

                    String social = StringUtil.scrub(rs.getString("ststateid"));
                    // The state ID is blank-padded to ten characters only in these formats. Other
                    // formats write it at its own length.
                    if ((FILE_FORMAT.equals("1516")) || (FILE_FORMAT.equals("1617")) || (FILE_FORMAT.equals("1718"))) {
                        social = StringUtil.scrub(rs.getString("ststateid"));

                        // blank pad to 10
                        if ((social != null) && (social.length() < 10)) {
                            social += getBlanks(10 - social.length());
                        }
                    }

                    String lastname = StringUtil.scrub(rs.getString("stlname"));
                    String firstname = StringUtil.scrub(rs.getString("stfname"));

                    String eventid = StringUtil.lPad(StringUtil.scrub(rs.getString("dieventid")), "0", 10);

                    String tempSite = StringUtil.scrub(rs.getString("stschool"));
                    // This check comes before the duplicate check, so an event returned several
                    // times warns once per row.
                    if (tempSite.equals("")) { // no enrollment school found: warn and skip the event
                        tempSite = StringUtil.scrub(rs.getString("dischool"));
                        Vector rowV = new Vector();
                        rowV.add(localid);
                        rowV.add(tempSite);
                        rowV.add(lastname + "," + firstname);
                        rowV.add("W91");
                        rowV.add("Could not determine school of enrollment");
                        rowV.add(eventid);
                        warningPD.addRow(rowV);
                        continue;

                    } else {
                        // remap these school codes
                        if (DISTRICT.equals("011") && tempSite.equals("007")) {
                            tempSite = "001";
                        } else if (DISTRICT.equals("014") && tempSite.equals("005")) {
                            tempSite = "004";
                        }
                    }

                    // first weapon type that is set
                    String tempWeapon = StringUtil.scrub(rs.getString("diwtype"));
                    if (tempWeapon.equals("")) {
                        tempWeapon = StringUtil.scrub(rs.getString("diwtype1"));
                    }
                    if (tempWeapon.equals("")) {
                        tempWeapon = StringUtil.scrub(rs.getString("diwtype2"));
                    }
                    if (tempWeapon.equals("")) {
                        tempWeapon = StringUtil.scrub(rs.getString("diwtype3"));
                    }
                    if (tempWeapon.equals("")) {
                        tempWeapon = StringUtil.scrub(rs.getString("diwtype4"));
                    }

                    String site = DISTRICT + tempSite;

                    // if there is an SIS incident, use it, ELSE use the translated incident code
                    String reason = !StringUtil.scrub(rs.getString("disisincident")).equals("") ? StringUtil.scrub(rs.getString("disisincident")) : translateINC(StringUtil.scrub(rs.getString("diicode1")).substring(0, 2), mmtINC);

                    // The weapon is sent only for reasons 13 and 30, left-padded to two
                    // characters. Otherwise it is two blanks.
                    String weapon = ((reason.equals("13")) || (reason.equals("30"))) ? StringUtil.lPad(tempWeapon, " ", 2) : "  ";

                    // Reasons 14, 15 and 31 report other weapon 99.
                    String oweapon = ((reason.equals("14")) || (reason.equals("15")) || (reason.equals("31"))) ? "99" : "  ";

                    String drug = " ";

                    String alc = " ";

                    String bully = isBully(reason, StringUtil.scrub(rs.getString("dibully_incident")));

                    String witness = witnessCount(StringUtil.scrub(rs.getString("diwitnesslist")));
                    String evidence = getEvidence(StringUtil.scrub(rs.getString("dievidence")), mmtEVI);

                    String gang = " ";

                    String isHate = " ";

                    String hate = "  ";

                    String parent = isParentContact(StringUtil.scrub(rs.getString("diadact1")),
                        StringUtil.scrub(rs.getString("diadact2")),
                        StringUtil.scrub(rs.getString("diadact3")),
                        StringUtil.scrub(rs.getString("diadact4")),
                        StringUtil.scrub(rs.getString("ditcontype")));

                    String law = isReportLaw(StringUtil.scrub(rs.getString("diadact1")),
                        StringUtil.scrub(rs.getString("diadact2")),
                        StringUtil.scrub(rs.getString("diadact3")),
                        StringUtil.scrub(rs.getString("diadact4")));
                    String arrest = isArrest(StringUtil.scrub(rs.getString("diadact1")),
                        StringUtil.scrub(rs.getString("diadact2")),
                        StringUtil.scrub(rs.getString("diadact3")),
                        StringUtil.scrub(rs.getString("diadact4")));

                    String injury = "";
                    String treatment = "";
                    // Any non-blank injury text counts as an injury.
                    injury = StringUtil.scrub(rs.getString("diinjury")).equals("") ? "N" : "Y";

                    // A null dimedtreatment reads as false and gives "N".
                    treatment = rs.getBoolean("dimedtreatment") ? "Y" : "N";


                    String tempMot = " ";
                    tempMot = StringUtil.scrub(rs.getString("dimotives")).equals("") ? "98" : StringUtil.scrub(rs.getString("dimotives"));
                    try {
                        Integer.parseInt(tempMot);
                    } catch (Exception e) {
                        tempMot = "98";
                    }

                    String motivation = "  ";

                    // in the 1718 format, condense these reasons to 50
                    if ((FILE_FORMAT.equals("1718"))) {
                        if (reason.equals("22") || reason.equals("23") || reason.equals("24") || reason.equals("25") ||
                            reason.equals("26") || reason.equals("27") || reason.equals("28") || reason.equals("29") ||
                            reason.equals("32")) {
                            reason = "50";
                        }
                    }
                    // build the record
                    StringBuilder result = new StringBuilder();
                    // The old format writes separate one-character drug and alcohol fields. The
                    // newer formats write a single blank in their place, so their records are one
                    // character shorter.
                    if ((!FILE_FORMAT.equals("1516")) && (!FILE_FORMAT.equals("1617")) && (!FILE_FORMAT.equals("1718"))) {

                        // use old SIS format
                        result.append(indicator);
                        // alternate ID for district 017 in 1617
                        if ((YEAR.equals("1617")) && (DISTRICT.equals("017"))) {
                            result.append(StringUtil.rPad(altID, " ", 9));
                        } else {
                            result.append(StringUtil.rPad(localid, " ", 9));
                        }
                        result.append(social);
                        result.append(eventid);
                        result.append(session);
                        result.append(site);
                        result.append("01");
                        result.append(reason);
                        result.append(weapon);
                        result.append(oweapon);
                        result.append(drug);
                        result.append(alc);
                        result.append(bully);
                        result.append(witness);
                        result.append(evidence);
                        result.append(gang);
                        result.append(isHate);
                        result.append(hate);
                        result.append(parent);
                        result.append(law);
                        result.append(arrest);
                        result.append(injury);
                        result.append(treatment);
                        result.append(motivation);
                    } else {
                        // use new SIS format
                        result.append(indicator);
                        // alternate ID for district 017 in 1617
                        if ((YEAR.equals("1617")) && (DISTRICT.equals("017"))) {
                            result.append(StringUtil.rPad(altID, " ", 9));
                        } else {
                            result.append(StringUtil.rPad(localid, " ", 9));
                        }
                        result.append(social);
                        result.append(eventid);
                        result.append(session);
                        result.append(site);
                        result.append("01");
                        result.append(reason);
                        result.append(weapon);
                        result.append(oweapon);
                        result.append(" "); // blank instead of drug field
                        result.append(bully);
                        result.append(witness);
                        result.append(evidence);
                        result.append(gang);
                        result.append(isHate);
                        result.append(hate);
                        result.append(parent);
                        result.append(law);
                        result.append(arrest);
                        result.append(injury);
                        result.append(treatment);
                        result.append(motivation);
                    }
                    // Rows come ordered by dieventid, so the first row of an event is written and
                    // later duplicates are dropped. The 092, 007 and 093 builders run only for
                    // that first row and get rs positioned on it.
                    if (StringUtil.scrub((String)usedEvent.get(eventid)).equals("")) { // write each event only once
                        usedEvent.put(eventid, "true"); // we mark this record as seen

                        // result submission
                        Vector rowV = new Vector();
                        rowV.add(sidno);
                        rowV.add(result.toString());
                        pd.addRow(rowV);
                        // build the 092 records, one call per index 0-4
                        for (int i = 0; i < 5; i++) {
                            build092(param, sidno, dlink, build092PD, DISTRICT, FILE_FORMAT,
                                rs, session, mmtADM, mmtADM_BUS, i, errorPD, warningPD, YEAR);
                        }
                        // This will write out the 007 AND the 093 records
                        build007(param, rs, build007PD, build093PD, DISTRICT, session, mmtINC, mmtLOC, dlink, YEAR, errorPD, warningPD, fixErrors);
                    }
                }
                // Reached only when the query returned rows and no row threw. Otherwise the result
                // set is not closed here.
                rs.close();
            }
        } catch (Exception e) {
            // Rows already added to pd are still returned after a failure.
            e.printStackTrace();
        }

        return pd;
    }

}
