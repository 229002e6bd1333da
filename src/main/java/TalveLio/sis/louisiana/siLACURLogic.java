/*
 * Builds the class-section rows of a CUR extract from school-schedule tables and renders them as
 * fixed-width text lines. getData sends list requests to getList, which picks the SIS-school or
 * the plain query builder by the "sisSch" flag, runs that SQL and passes the converted rows to
 * processResults. processResults loads its lookups once per run: a course-catalog map, siCurUtil
 * settings, grading-period dates and weekday counts per calendar code. It enriches each section
 * from them and gathers error rows beside the data. export later turns such a data table, handed
 * back through the parameter map, into CUR10 lines. Most steps print and swallow their exceptions,
 * so failures usually surface as blank or zero values.
 */
package TalveLio.sis.louisiana;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscRS2PD;
import TalveLio.sis.siCurUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Louisiana CUR file extract logic.
 */
public class siLACURLogic {

    /**
     * All members are static and keep no state, so an instance carries nothing; callers use
     * getData and export directly.
     */
    public siLACURLogic() {
    }

    /**
     * Dispatches on the "mode" parameter. Only "list" produces data, through getList; any other
     * mode, or an exception while reading the mode, returns the empty PamsData created below. The
     * connection is wrapped once in a PCLDataLink, and every query of the list path goes through
     * that link.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String mode = StringUtil.scrub((String) param.get("mode"));
            if (mode.equals("list")) {
                pd = getList(dlink, param);
            } else if (mode.equals("export")) {
            }
        } catch (Exception e) {
        }
        return pd;
    }

    /* REPORT */
    private static PamsData getList(PCLDataLink dlink, HashMap param) {
        // Runs the section query and the post-processing for a list request. The "sisSch" flag
        // chooses between getSISCURQuery, which unions scheduled, schedule-change and PEP sections
        // against student records, and getCURQuery, which reads the resource table directly. Any
        // failure while querying or processing is printed, and an empty PamsData is returned.
        PamsData pd = new PamsData();
        // pulls PamsData from CUR query
        boolean useSISschool = false;
        // debug is a local constant false, so the printouts here and in every helper that receives
        // it stay silent unless this line is edited.
        boolean debug = false;
        try { // SIS school list
            // A missing "sisSch" entry makes the cast yield null, and unboxing null into a boolean
            // throws. The empty catch absorbs that and keeps the default false, so the plain query
            // is used.
            useSISschool = (Boolean) param.get("sisSch");
            if (debug) {
                System.out.println("useSISschool:" + useSISschool);
            }
        } catch (Exception e) {
        }
        try { // get CUR query PamsData
            // The SIS builder takes the data link because it queries the sponsor table for program
            // sites while composing its SQL; the plain builder needs only the parameters.
            String queryIS = useSISschool ? getSISCURQuery(dlink, param, debug) : getCURQuery(param, debug);
            if (debug) {
                System.out.println("<CUR SQL> " + queryIS);
            }
            ResultSet rs = dlink.executeQuery(queryIS);
            // processResults reads the converted rows by the column aliases the builders assign
            // ("Site Code", "Class Code", "School" and others). Renaming an alias in either query
            // breaks the lookups there.
            PamsData tempPD = miscRS2PD.miscRS2PD(rs);
            pd = processResults(dlink, param, tempPD, debug);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /* REPORT */
    private static String getSISCURQuery(PCLDataLink dlink, HashMap param, boolean debug) {
        // Composes a three-part UNION over resource, or over resourceoct when "oct1" is set. The
        // parts are sections scheduled in schedprd, sections in schedulechange that are active on
        // the as-of date, and sections whose four regp values are all '0', taken from the resource
        // table alone. Each part tags its rows with a location literal ('Schedule', 'Sched
        // Change', 'PEP'). The first two parts also require the student to be enrolled on the
        // as-of date. A missing parameter leaves its variable empty rather than failing.
        String theQuery = "";
        String year = "";
        String district = "";
        String inschlistS = "";
        String asOfDateTXT = "";
        boolean useOCT1 = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // year and district stay unescaped until getProgramSites has run, because that helper
            // escapes its own arguments; escaping them here as well would double any quote.
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
        }
        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
        }
        try {
            // The school list is escaped before formatCSV turns it into the IN-list used by all
            // three parts. An empty entry leaves the string empty, and then no school filter is
            // added.
            inschlistS = StringUtil.scrub((String) param.get("school"));
            if (!inschlistS.equals("")) {
                inschlistS = StringUtil.formatCSV(escapeSqlText(inschlistS));
            }
        } catch (Exception e) {
        }
        try {
            // A missing "asofdate" makes format throw on null, which leaves asOfDateTXT empty. The
            // date comparisons below are then written against an empty literal.
            Date asof = (Date) param.get("asofdate");
            asOfDateTXT = sdf.format(asof);
        } catch (Exception e) {
        }
        try {
            useOCT1 = (Boolean) param.get("oct1");
        } catch (Exception e) {
        }
        // currentYear is "20" followed by the first two characters of year; for example, a year
        // value starting "23" gives "2023". Only the PEP part uses it, to match pesitpos.schoolyr.
        // A year shorter than two characters throws here, outside any catch, and getList then
        // returns an empty result.
        String currentYear = escapeSqlText("20" + year.substring(0, 2).trim());
        String resource = "resource";
        // The chosen table name is reused in every FROM clause and correlated subselect below, so
        // all three parts read either resource or resourceoct consistently.
        if (useOCT1) {
            resource = "resourceoct";
        }
        /* create list of potential program sites */
        String programSites = getProgramSites(dlink, year, district);
        // The program-site clause is left out when the list is empty, since "not in ()" is not
        // valid SQL. When the clause is present, a section whose voc school is in the list and
        // whose voc district matches is not treated as moved to another site.
        boolean useProg = !programSites.equals("");
        // Escaping happens only after the program-site lookup, and the escaped values are what all
        // three parts embed.
        year = escapeSqlText(year);
        // Site Code takes the voc branch when the voc district differs, or the voc school differs
        // and is not a program site. There it uses the voc district and school of the same section
        // in the voc school if such a row exists, else the row's own voc pair. Otherwise it uses
        // the voc district with stsisschool when set, or the voc pair. DISTINCT ON keeps one row
        // per site and section. For district '999', Class Code is prefixed with reschool when
        // stsisschool is set.
        district = escapeSqlText(district);
        /* revocdistrict used for SIS school */
        theQuery = "select distinct on (\"Site Code\",\"Class Code\") stdistrict as \"District\", case when (trim(b.revocdistrict) != trim(b.redistrict) or (trim(b.revocschool) != trim(b.reschool) "
            + (!useProg ? "))" : "and trim(b.revocschool) not in (" + programSites + ")))")
            + " then "
            + "( case when (select btrim(a.revocdistrict) || btrim(a.revocschool) from " + resource + " as a where a.reyear='" + year + "' "
            + "and a.redistrict=b.revocdistrict and a.reschool = b.revocschool and a.resection=b.resection limit 1) != '' then (select btrim(a.revocdistrict) || btrim(a.revocschool) from " + resource + " as a "
            + "where a.reyear='" + year + "' and a.redistrict=b.revocdistrict and a.reschool = b.revocschool and a.resection=b.resection limit 1) "
            + "else btrim(b.revocdistrict)||btrim(b.revocschool) end )"
            + " else (case when (stsisschool is not null and btrim(stsisschool) != '' ) then btrim(b.revocdistrict)||btrim(stsisschool)  "
            + " else btrim(b.revocdistrict)||btrim(b.revocschool) end ) end as \"Site Code\", "
            + " case when resection is null then ' ' else "
            + (district.equals("999") ? "(case when (stsisschool is not null and btrim(stsisschool) != '') then btrim(b.reschool)||btrim(resection) else btrim(resection) end)" : " resection ")
            + " end as \"Class Code\", "
            + " '' as \"Course Code\","
            + " case when recourse is null then ' ' else btrim(recourse) end as \"Class Name\", '' as \"Course Name\", "
            + " case when regrade is null or btrim(regrade) = '' then 'No M.S. Grade' else lpad(btrim(regrade),2,'0') end as \"Schedule Grade\","
            + "'' as \"Course Grade\",  '' as cosemesters, case when remon = 'Y' then "
            + "(case when ((remonendhour - remonstarthour)*60 + remonendmin - remonstartmin) is null then 1 else "
            + "((remonendhour - remonstarthour)*60 + remonendmin - remonstartmin) end) else 0 end as \"Monday\","
            + " case when retue = 'Y' then "
            + "(case when ((retuesendhour - retuestarthour)*60 + retuesendmin - retuestartmin) is null then 1 else "
            + "((retuesendhour - retuestarthour)*60 + retuesendmin - retuestartmin) end) else 0 end as \"Tuesday\","
            + " case when rewed = 'Y' then "
            + "(case when ((rewedendhour - rewedstarthour)*60 + rewedendmin - rewedstartmin) is null then 1 else "
            + "((rewedendhour - rewedstarthour)*60 + rewedendmin - rewedstartmin) end) else 0 end as \"Wednesday\","
            + " case when rethu = 'Y' then "
            + "(case when ((rethuendhour - rethustarthour)*60 + rethuendmin - rethustartmin) is null then 1 else "
            + "((rethuendhour - rethustarthour)*60 + rethuendmin - rethustartmin) end) else 0 end as \"Thursday\","
            + " case when refri = 'Y' then "
            + "(case when ((refriendhour - refristarthour)*60 + refriendmin - refristartmin) is null then 1 else "
            + "((refriendhour - refristarthour)*60 + refriendmin - refristartmin) end) else 0 end as \"Friday\","
            + " case when resat = 'Y' then "
            + "(case when ((resatendhour - resatstarthour)*60 + resatendmin - resatstartmin) is null then 1 else "
            + "((resatendhour - resatstarthour)*60 + resatendmin - resatstartmin) end) else 0 end as \"Saturday\","
            + " '' as \"Voc-Ed\", substr(btrim(reschool),1,3) as \"School\", case when resemester = 'Y' then 1 else 0 end + case when resemester2 = 'Y' then 1"
            + " else 0 end + case when resemester3 = 'Y' then 1 else 0 end + case when resemester4 = 'Y' then 1 else 0 end as numsemesters,"
            + " case when resemester = 'Y' then 'Y' else 'N' end as \"Sem 1\", case when resemester2 = 'Y' then 'Y' else 'N' end as \"Sem 2\","
            + " case when resemester3 = 'Y' then 'Y' else 'N' end as \"Sem 3\", case when resemester4 = 'Y' then 'Y' else 'N' end as \"Sem 4\","
            + " '' as \"Course Type\", case when redistlearn is null then '' else btrim(redistlearn) end as \"DL\", case when reseplacesetting is null then '' else btrim(reseplacesetting) end as \"Instructional Setting\","
            + " case when renumperiods is null or btrim(renumperiods) = '' then '1' else btrim(renumperiods) end as renumperiods , regp1, regp2, regp3, regp4,"
            + " stsidno,resection,stsisschool,stschool,'Schedule' as location,revocschool,reisremote,reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,recourseuuid from stu0001,"
            + resource + " as b, sponsor, schedprd where "
            + " spschool=b.reschool and b.reyear=spyear and spyear='" + year + "' and spdistrict=b.redistrict and "
            + "(spclosed is null or spclosed > '" + asOfDateTXT + "' ) and "
            + " styear='" + year + "' and redistrict = stdistrict and redistrict = '" + district + "' and reyear=styear and"
            + " scyear=styear and resection=scsec and stsidno=scsidno and redistrict=scdistrict"
            + " and (scsec is not null or trim(scsec) !='') ";
        // Sections with a non-blank rereportsec are left out, and each part of the union repeats
        // this filter.
        theQuery += " and (rereportsec is null or trim(rereportsec) = '') ";
        // For district '010' the resource school need not match the student's school; only student
        // and schedule schools must agree. Every other district needs all three to match.
        if (!district.equals("010")) {
            theQuery += " and reschool=stschool and reschool=scschool ";
        } else {
            theQuery += " and stschool=scschool ";
        }
        // modify to get selected school(s)
        if (!inschlistS.equals("") && !inschlistS.equals("'700'")) {
            theQuery += " and reschool in (" + inschlistS + ") ";
        }
        // Only students enrolled on the as-of date count: an entry date on or before it (or none)
        // and a leave date after it (or none). A leave date equal to the as-of date drops the
        // student, while one a day later keeps them.
        theQuery += " and (stedate is null or stedate <= '" + asOfDateTXT + "') and (stldate is null or stldate > '" + asOfDateTXT + "') ";
        // The second part repeats the column list but reads schedulechange instead of schedprd and
        // tags its rows 'Sched Change'. UNION removes only rows equal in every column, and the
        // location literal differs between parts. A section present in both parts can therefore
        // arrive twice; processResults keeps the first row it meets per site and section.
        theQuery += " UNION select distinct on (\"Site Code\",\"Class Code\") stdistrict as \"District\", case when (btrim(b.revocdistrict) != btrim(b.redistrict) or (trim(b.revocschool) != trim(b.reschool) "
            + (!useProg ? "))" : "and trim(b.revocschool) not in (" + programSites + ")))") + "  then "
            + "( case when (select btrim(a.revocdistrict) || btrim(a.revocschool) from " + resource + " as a where a.reyear='" + year + "' "
            + "and a.redistrict=b.revocdistrict and a.reschool = b.revocschool and a.resection=b.resection limit 1) != '' then (select btrim(a.revocdistrict) || btrim(a.revocschool) from " + resource + " as a "
            + "where a.reyear='" + year + "' and a.redistrict=b.revocdistrict and a.reschool = b.revocschool and a.resection=b.resection limit 1) "
            + "else btrim(b.revocdistrict)||btrim(b.revocschool) end ) "
            + " else (case when (stsisschool is not null and btrim(stsisschool) != '' ) then btrim(b.revocdistrict)||btrim(stsisschool) "
            + " else btrim(b.revocdistrict)||btrim(b.revocschool) end ) end as \"Site Code\", "
            + " case when resection is null then ' ' else "
            + (district.equals("999") ? "(case when (stsisschool is not null and btrim(stsisschool) != '') then btrim(b.reschool)||btrim(resection) else btrim(resection) end)" : " resection ")
            + " end as \"Class Code\", "
            + " '' as \"Course Code\","
            + " case when recourse is null then ' ' else btrim(recourse) end as \"Class Name\", '' as \"Course Name\", "
            + " case when regrade is null or btrim(regrade) = '' then 'No M.S. Grade' else lpad(btrim(regrade),2,'0') end as \"Schedule Grade\","
            + "'' as \"Course Grade\",  '' as cosemesters, case when remon = 'Y' then "
            + "(case when ((remonendhour - remonstarthour)*60 + remonendmin - remonstartmin) is null then 1 else "
            + "((remonendhour - remonstarthour)*60 + remonendmin - remonstartmin) end) else 0 end as \"Monday\","
            + " case when retue = 'Y' then "
            + "(case when ((retuesendhour - retuestarthour)*60 + retuesendmin - retuestartmin) is null then 1 else "
            + "((retuesendhour - retuestarthour)*60 + retuesendmin - retuestartmin) end) else 0 end as \"Tuesday\","
            + " case when rewed = 'Y' then "
            + "(case when ((rewedendhour - rewedstarthour)*60 + rewedendmin - rewedstartmin) is null then 1 else "
            + "((rewedendhour - rewedstarthour)*60 + rewedendmin - rewedstartmin) end) else 0 end as \"Wednesday\","
            + " case when rethu = 'Y' then "
            + "(case when ((rethuendhour - rethustarthour)*60 + rethuendmin - rethustartmin) is null then 1 else "
            + "((rethuendhour - rethustarthour)*60 + rethuendmin - rethustartmin) end) else 0 end as \"Thursday\","
            + " case when refri = 'Y' then "
            + "(case when ((refriendhour - refristarthour)*60 + refriendmin - refristartmin) is null then 1 else "
            + "((refriendhour - refristarthour)*60 + refriendmin - refristartmin) end) else 0 end as \"Friday\","
            + " case when resat = 'Y' then "
            + "(case when ((resatendhour - resatstarthour)*60 + resatendmin - resatstartmin) is null then 1 else "
            + "((resatendhour - resatstarthour)*60 + resatendmin - resatstartmin) end) else 0 end as \"Saturday\","
            + " '' as \"Voc-Ed\", substr(btrim(reschool),1,3) as \"School\", case when resemester = 'Y' then 1 else 0 end + case when resemester2 = 'Y' then 1"
            + " else 0 end + case when resemester3 = 'Y' then 1 else 0 end + case when resemester4 = 'Y' then 1 else 0 end as numsemesters,"
            + " case when resemester = 'Y' then 'Y' else 'N' end as \"Sem 1\", case when resemester2 = 'Y' then 'Y' else 'N' end as \"Sem 2\","
            + " case when resemester3 = 'Y' then 'Y' else 'N' end as \"Sem 3\", case when resemester4 = 'Y' then 'Y' else 'N' end as \"Sem 4\","
            + " '' as \"Course Type\", case when redistlearn is null then '' else btrim(redistlearn) end as \"DL\", case when reseplacesetting is null then '' else btrim(reseplacesetting) end as \"Instructional Setting\","
            + " case when renumperiods is null or btrim(renumperiods) = '' then '1' else btrim(renumperiods) end as renumperiods , regp1, regp2, regp3, regp4,"
            + " stsidno,resection,stsisschool,stschool,'Sched Change' as location, revocschool,reisremote,reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,recourseuuid from stu0001,";
        // schedulechange supplies scsec, scsidno and the change start and drop dates that this
        // part filters on.
        theQuery += resource + " as b,sponsor,schedulechange where ";
        theQuery += " spschool=b.reschool and b.reyear=spyear and spyear='" + year + "' and spdistrict=b.redistrict and "
            + "(spclosed is null or spclosed > '" + asOfDateTXT + "' ) and "
            + " styear='" + year + "' and redistrict = stdistrict and redistrict = '" + district + "' and reyear=styear and "
            + " scyear=styear and resection=scsec and stsidno=scsidno and redistrict=scdistrict ";
        theQuery += " and (rereportsec is null or trim(rereportsec) = '') ";
        if (!district.equals("010")) {
            theQuery += " and reschool=stschool and reschool=scschool ";
        } else {
            theQuery += " and stschool=scschool ";
        }
        // schedulechange criteria
        theQuery += " and (scchangestartdate is null or scchangestartdate <= '" + asOfDateTXT + "') and (scchangedropdate is null or scchangedropdate > '" + asOfDateTXT + "')";
        if (!inschlistS.equals("") && !inschlistS.equals("'700'")) {
            theQuery += " and reschool in (" + inschlistS + ") ";
        }
        theQuery += " and (stedate is null or stedate <= '" + asOfDateTXT + "') and (stldate is null or stldate > '" + asOfDateTXT + "') ";
        // The PEP part joins no student or schedule table. It takes resource rows whose four regp
        // values are all '0', blanks stsidno, and copies reschool into stsisschool and stschool.
        // Its Site Code comes from pesitpos for the section's staff member, found through
        // personalinfo by restaffnum, in currentYear. It uses altsite when set and otherwise the
        // voc district and school. When no pesitpos row matches, the subselect yields null. Class
        // Code here is never prefixed with the school.
        theQuery += " UNION select distinct on (\"Site Code\",\"Class Code\") redistrict as \"District\", "
            + "(select distinct (case when (altsite is null or btrim(altsite)='') then (btrim(revocdistrict)|| (revocschool)) else btrim(altsite) end) as altsite from pesitpos where "
            + "schoolyr='" + currentYear + "' and btrim(site)=(btrim(redistrict)||btrim(reschool)) and ref in"
            + " (select distinct recnum from personalinfo where pesid=restaffnum) limit 1) as \"Site Code\", "
            + " case when resection is null then ' ' else "
            + "  resection "
            + " end as \"Class Code\", "
            + " '' as \"Course Code\","
            + " case when recourse is null then ' ' else btrim(recourse) end as \"Class Name\", '' as \"Course Name\", "
            + " case when regrade is null or btrim(regrade) = '' then 'No M.S. Grade' else lpad(btrim(regrade),2,'0') end as \"Schedule Grade\","
            + "'' as \"Course Grade\",  '' as cosemesters, case when remon = 'Y' then "
            + "(case when ((remonendhour - remonstarthour)*60 + remonendmin - remonstartmin) is null then 1 else "
            + "((remonendhour - remonstarthour)*60 + remonendmin - remonstartmin) end) else 0 end as \"Monday\","
            + " case when retue = 'Y' then "
            + "(case when ((retuesendhour - retuestarthour)*60 + retuesendmin - retuestartmin) is null then 1 else "
            + "((retuesendhour - retuestarthour)*60 + retuesendmin - retuestartmin) end) else 0 end as \"Tuesday\","
            + " case when rewed = 'Y' then "
            + "(case when ((rewedendhour - rewedstarthour)*60 + rewedendmin - rewedstartmin) is null then 1 else "
            + "((rewedendhour - rewedstarthour)*60 + rewedendmin - rewedstartmin) end) else 0 end as \"Wednesday\","
            + " case when rethu = 'Y' then "
            + "(case when ((rethuendhour - rethustarthour)*60 + rethuendmin - rethustartmin) is null then 1 else "
            + "((rethuendhour - rethustarthour)*60 + rethuendmin - rethustartmin) end) else 0 end as \"Thursday\","
            + " case when refri = 'Y' then "
            + "(case when ((refriendhour - refristarthour)*60 + refriendmin - refristartmin) is null then 1 else "
            + "((refriendhour - refristarthour)*60 + refriendmin - refristartmin) end) else 0 end as \"Friday\","
            + " case when resat = 'Y' then "
            + "(case when ((resatendhour - resatstarthour)*60 + resatendmin - resatstartmin) is null then 1 else "
            + "((resatendhour - resatstarthour)*60 + resatendmin - resatstartmin) end) else 0 end as \"Saturday\","
            + " '' as \"Voc-Ed\", substr(btrim(reschool),1,3) as \"School\", case when resemester = 'Y' then 1 else 0 end + case when resemester2 = 'Y' then 1"
            + " else 0 end + case when resemester3 = 'Y' then 1 else 0 end + case when resemester4 = 'Y' then 1 else 0 end as numsemesters,"
            + " case when resemester = 'Y' then 'Y' else 'N' end as \"Sem 1\", case when resemester2 = 'Y' then 'Y' else 'N' end as \"Sem 2\","
            + " case when resemester3 = 'Y' then 'Y' else 'N' end as \"Sem 3\", case when resemester4 = 'Y' then 'Y' else 'N' end as \"Sem 4\","
            + " '' as \"Course Type\", case when redistlearn is null then '' else btrim(redistlearn) end as \"DL\", case when reseplacesetting is null then '' else btrim(reseplacesetting) end as \"Instructional Setting\","
            + " case when renumperiods is null or btrim(renumperiods) = '' then '1' else btrim(renumperiods) end as renumperiods , regp1, regp2, regp3, regp4,"
            + " '' as stsidno,resection,reschool as stsisschool,reschool as stschool,'PEP' as location, revocschool,reisremote,reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,recourseuuid from ";
        theQuery += resource + " as b, sponsor where ";
        theQuery += " spschool=b.reschool and b.reyear=spyear and spyear='" + year + "' and spdistrict=b.redistrict and "
            + "(spclosed is null or spclosed > '" + asOfDateTXT + "' ) and ";
        // This part has no student table to carry styear, so reyear is compared directly with the
        // escaped year.
        theQuery += "redistrict = '" + district + "' and reyear = '" + year + "'and regp1 = '0' and regp2 = '0' and regp3 = '0' and regp4 = '0' ";
        theQuery += " and (rereportsec is null or trim(rereportsec) = '') ";
        if (!inschlistS.equals("") && !inschlistS.equals("'700'")) {
            theQuery += " and reschool in (" + inschlistS + ") ";
        }
        // The ORDER BY applies to the whole union, so rows reach processResults sorted by site and
        // then section.
        theQuery += " order by \"Site Code\",\"Class Code\"";

        return theQuery;
    }

    /* REPORT */
    private static String getCURQuery(HashMap param, boolean debug) {
        // Builds the single-select query used when SIS schools are not requested. It reads
        // sections from resource or resourceoct joined to their open sponsor school, with one row
        // per course name, section, site and grade, all tagged 'SIS'. Unlike the SIS variant, it
        // escapes year and district as soon as they are read, since no helper receives them raw.
        // It also adds revocdistrict to the output columns.
        String sql = "";
        String year = "";
        String district = "";
        String inschlistS = "";
        String asOfDateTXT = "";
        boolean useOCT1 = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            year = escapeSqlText(StringUtil.scrub((String) param.get("year")));
            if (debug) {
                System.out.println("year:" + year);
            }
        } catch (Exception e) {
        }
        try {
            district = escapeSqlText(StringUtil.scrub((String) param.get("district")));
            if (debug) {
                System.out.println("district:" + district);
            }
        } catch (Exception e) {
        }
        try {
            inschlistS = StringUtil.scrub((String) param.get("school"));
            if (!inschlistS.equals("")) {
                inschlistS = StringUtil.formatCSV(escapeSqlText(inschlistS));
            }
            if (debug) {
                System.out.println("school:" + inschlistS);
            }
        } catch (Exception e) {
        }
        try {
            Date asof = (Date) param.get("asofdate");
            asOfDateTXT = sdf.format(asof);
            if (debug) {
                System.out.println("asofDate:" + asOfDateTXT);
            }
        } catch (Exception e) {
        }
        try {
            useOCT1 = (Boolean) param.get("oct1");
        } catch (Exception e) {
        }
        if (debug) {
            System.out.println("OCT1=" + useOCT1);
        }
        StringBuffer theQuery = new StringBuffer("select distinct on (recourse, \"Class Code\", \"Site Code\", regrade ) ");
        String schoolsPart = "";
        // schoolsPart is built once and embedded both in the outer WHERE and in the three
        // subselects, so every branch is restricted to the same schools.
        if (!inschlistS.equals("") && !inschlistS.equals("'700'")) {
            schoolsPart += " and reschool in (" + inschlistS + ") ";
        }
        String specialForClaiborne = "";
        String specialForCaldwell = "";
        // For district '014', a school code starting with '005' is reported as '004'; for '011',
        // one starting with '007' is reported as '001'. These WHEN branches are spliced into the
        // school part of Site Code. They apply only when the voc school equals the home school and
        // the school code has no inner space.
        if (district.equals("014")) {
            specialForClaiborne = " when substr(reschool,1,3) like '005%' then '004' ";
        }
        if (district.equals("011")) {
            specialForCaldwell = " when substr(reschool,1,3) like '007%' then '001' ";
        }
        // District is the trimmed redistrict cut at its first inner space. For example, "014 ABC"
        // has its space at position 4, substr gives "014 " and btrim leaves "014". A null or blank
        // redistrict falls back to the district parameter.
        theQuery.append("case when position( ' ' IN btrim(redistrict) ) > 1 ");
        theQuery.append("then btrim(substr( btrim(redistrict), 1, position( ' ' IN btrim(redistrict) ) ) ) ");
        theQuery.append("when redistrict is null or btrim(redistrict) = '' then text('" + district + "') ");
        theQuery.append("else btrim(redistrict) end as \"District\", ");
        // Site Code concatenates a district part and a school part. Each part comes from the voc
        // column when it differs from the home column, and each is cut at the first space the same
        // way as District.
        theQuery.append("case when btrim(revocdistrict) != btrim(redistrict) then ");
        theQuery.append("( ");
        theQuery.append("case when position( ' ' IN btrim(revocdistrict) ) > 1 ");
        theQuery.append("then btrim(substr( btrim(revocdistrict), 1, position( ' ' IN btrim(revocdistrict) ) ) ) ");
        theQuery.append("when revocdistrict is null or btrim(revocdistrict) = '' then text('" + district + "') ");
        theQuery.append("else btrim(revocdistrict) end ");
        theQuery.append(") ");
        theQuery.append("else ");
        theQuery.append("( ");
        theQuery.append("case when position( ' ' IN btrim(redistrict) ) > 1 ");
        theQuery.append("then btrim(substr( btrim(redistrict), 1, position( ' ' IN btrim(redistrict) ) ) ) ");
        theQuery.append("when redistrict is null or btrim(redistrict) = '' then text('" + district + "') ");
        theQuery.append("else btrim(redistrict) end ");
        theQuery.append(") end || ");
        theQuery.append("case when btrim(revocschool) != btrim(reschool) then ");
        theQuery.append("( ");
        theQuery.append("case when position( ' ' IN btrim(revocschool) ) > 1 ");
        theQuery.append("then btrim(substr( btrim(revocschool), 1, position( ' ' IN btrim(revocschool) ) ) ) ");
        theQuery.append("else btrim(revocschool) end ");
        theQuery.append(") ");
        theQuery.append("else ");
        theQuery.append("( ");
        theQuery.append("case when position( ' ' IN btrim(reschool) ) > 1 ");
        theQuery.append("then btrim(substr( btrim(reschool), 1, position( ' ' IN btrim(reschool) ) ) ) ");
        theQuery.append(specialForClaiborne + specialForCaldwell + " else btrim(reschool) end ) end as \"Site Code\", ");
        // From here the column list matches the SIS query column for column. getClassDate relies
        // on this when it reads the grade and semester flags by position in the built row.
        theQuery.append("case when resection is null then ' ' else  resection  end as \"Class Code\", ");
        theQuery.append("'' as \"Course Code\", ");
        theQuery.append("case when recourse is null then ' ' else btrim(recourse) end as \"Class Name\", ");
        theQuery.append("'' as \"Course Name\", ");
        theQuery.append("case when regrade is null or btrim(regrade) = '' then 'No M.S. Grade' ");
        theQuery.append("else lpad(btrim(regrade),2,'0') end as \"Schedule Grade\", ");
        theQuery.append("'' as \"Course Grade\", ");
        theQuery.append(" '' as cosemesters, ");
        theQuery.append("case when remon = 'Y' then ");
        theQuery.append("(case when ((remonendhour - remonstarthour)*60 + remonendmin - remonstartmin) is null then 1 else ");
        theQuery.append("((remonendhour - remonstarthour)*60 + remonendmin - remonstartmin) end) else 0 end as \"Monday\", ");
        theQuery.append("case when retue = 'Y' then ");
        theQuery.append("(case when ((retuesendhour - retuestarthour)*60 + retuesendmin - retuestartmin) is null then 1 else ");
        theQuery.append("((retuesendhour - retuestarthour)*60 + retuesendmin - retuestartmin) end) else 0 end as \"Tuesday\", ");
        theQuery.append("case when rewed = 'Y' then ");
        theQuery.append("(case when ((rewedendhour - rewedstarthour)*60 + rewedendmin - rewedstartmin) is null then 1 else ");
        theQuery.append("((rewedendhour - rewedstarthour)*60 + rewedendmin - rewedstartmin) end) else 0 end as \"Wednesday\", ");
        theQuery.append("case when rethu = 'Y' then ");
        theQuery.append("(case when ((rethuendhour - rethustarthour)*60 + rethuendmin - rethustartmin) is null then 1 else ");
        theQuery.append("((rethuendhour - rethustarthour)*60 + rethuendmin - rethustartmin) end) else 0 end as \"Thursday\", ");
        theQuery.append("case when refri = 'Y' then ");
        theQuery.append("(case when ((refriendhour - refristarthour)*60 + refriendmin - refristartmin) is null then 1 else ");
        theQuery.append("((refriendhour - refristarthour)*60 + refriendmin - refristartmin) end) else 0 end as \"Friday\", ");
        theQuery.append("case when resat = 'Y' then ");
        theQuery.append("(case when ((resatendhour - resatstarthour)*60 + resatendmin - resatstartmin) is null then 1 else ");
        theQuery.append("((resatendhour - resatstarthour)*60 + resatendmin - resatstartmin) end) else 0 end as \"Saturday\", ");
        theQuery.append("'' as \"Voc-Ed\", ");
        theQuery.append("substr(btrim(reschool),1,3) as \"School\", ");
        theQuery.append("case when resemester = 'Y' then 1 else 0 end ");
        theQuery.append("+ case when resemester2 = 'Y' then 1 else 0 end ");
        theQuery.append("+ case when resemester3 = 'Y' then 1 else 0 end ");
        theQuery.append("+ case when resemester4 = 'Y' then 1 else 0 end as numsemesters, ");
        theQuery.append("case when resemester = 'Y' then 'Y' else 'N' end as \"Sem 1\", ");
        theQuery.append("case when resemester2 = 'Y' then 'Y' else 'N' end as \"Sem 2\", ");
        theQuery.append("case when resemester3 = 'Y' then 'Y' else 'N' end as \"Sem 3\", ");
        theQuery.append("case when resemester4 = 'Y' then 'Y' else 'N' end as \"Sem 4\", ");
        theQuery.append("'' as \"Course Type\", ");
        theQuery.append("case when redistlearn is null then '' else btrim(redistlearn) end as \"DL\", ");
        theQuery.append("case when reseplacesetting is null then '' else btrim(reseplacesetting) end as \"Instructional Setting\", ");
        theQuery.append("case when renumperiods is null or btrim(renumperiods) = '' then '1' else btrim(renumperiods) end as renumperiods ");
        // The regp, team and uuid columns stay in the result only for processResults, which leaves
        // them out of the output heading.
        theQuery.append(", regp1, regp2, regp3, regp4,'SIS' as location,revocschool,revocdistrict,reisremote,reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,recourseuuid ");
        // The main table follows "oct1", and the schedprd subquery below repeats the same choice.
        if (useOCT1) {
            theQuery.append("from resourceoct ");
        } else {
            theQuery.append("from resource ");
        }
        // The outer filter limits rows to the year, the district and the optional schools. It also
        // requires the sponsor school not to be closed by the as-of date.
        theQuery.append(", sponsor where reyear = '" + year + "' and redistrict='" + district + "' " + schoolsPart + " ");
        theQuery.append(" and spschool=reschool and reyear=spyear and spdistrict=redistrict and (spclosed is null or spclosed > '" + asOfDateTXT + "' ) ");
        // A section is kept when any regp value is 0, or when schedprd lists it. It is also kept
        // when schedulechange lists it as not dropped on the as-of date and schedprd does not have
        // it. Rows with a non-blank rereportsec are removed afterwards.
        theQuery.append("and  (((regp1=0 or regp2=0 or regp3=0 or regp4=0)  OR resection IN (select scsec from schedprd "
            + "where scdistrict = '" + district + "' and scschool = reschool and reyear=scyear and scyear = '" + year + "'"
            + " and scsec = resection and (scsec is not null or trim(scsec) !='') " + schoolsPart + " limit 1) )"
            + " OR (resection IN (select scsec from schedulechange where reyear = scyear and redistrict=scdistrict and reschool = scschool "
            + " and reyear='" + year + "' " + schoolsPart + " and resection = scsec AND "
            + " (scchangedropdate IS NULL OR scchangedropdate > '" + asOfDateTXT + "') AND "
            + " scsec NOT IN (select scsec from schedprd,"
            + (useOCT1 ? "resourceoct " : "resource ")
            + " where resection = scsec and (scsec is not null or trim(scsec) !='') and reyear = scyear and reyear='" + year + "' " + schoolsPart + " and redistrict = scdistrict and reschool = scschool limit 1) ) ) )");
        theQuery.append(" and (rereportsec is null or trim(rereportsec) = '') ");
        theQuery.append("order by recourse,\"Class Code\", \"Site Code\" ");

        sql = theQuery.toString();
        return sql;

    }

    /* REPORT */
    /* Get Potential Program Site List for Warnings */
    private static String getProgramSites(PCLDataLink dlink, String year, String district) {
        // Returns the sponsor schools of the district and year whose spfacilitytype contains "26",
        // each escaped, joined with commas and passed through formatCSV for use in a NOT IN list.
        // An empty string means none were found or the query failed. The result is printed between
        // asterisks on every call.
        String sites = "";
        try {
            String sql = "select spschool from sponsor where spdistrict='" + escapeSqlText(district) + "'"
                + " and spyear='" + escapeSqlText(year) + "' and spfacilitytype like '%26%'";
            java.sql.ResultSet rs = dlink.executeQuery(sql);
            // first() tells whether any row exists, and beforeFirst rewinds so the while loop
            // starts with that first row. Both calls need a scrollable JDBC result set.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String temp = escapeSqlText(StringUtil.scrub(rs.getString("spschool")));
                    // The first school starts the list and each later one is appended after a
                    // comma; for example, "005" then "007" gives "005,007" before formatCSV.
                    if (sites.isEmpty()) {
                        sites = temp;
                    } else {
                        sites += "," + temp;
                    }
                }
                sites = StringUtil.formatCSV(sites);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("program sites = *" + sites + "*");
        return sites;
    }

    /**
     * Uses the same filter as getProgramSites but returns district and school concatenated,
     * ordered by school. processResults runs a contains() test of each row's site against this
     * list. The values are compared in Java rather than placed into SQL, so they are not escaped.
     */
    private static Vector getProgramSitesV(PCLDataLink dlink, String year, String district) {
        Vector sites = new Vector();
        try {
            String sql = "select spdistrict,spschool from sponsor where spdistrict='" + escapeSqlText(district) + "'"
                + " and spyear='" + escapeSqlText(year) + "' and spfacilitytype like '%26%' order by spschool";
            java.sql.ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String temp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("spdistrict"))
                        + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("spschool"));
                    sites.add(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("program sites = *" + sites + "*");
        return sites;
    }

    /* REPORT */
    private static Vector getProgSiteHeader() {
        // Column names of the program-site warning table. The rows added at the program-site check
        // hold site, section and location in this order.
        Vector header = new Vector();
        header.add("site");
        header.add("section");
        header.add("location");
        return header;
    }

    /* REPORT, logic */
    /* Get Course Info Vector */
    private static Vector getCourseInfoVec(String recoursegdS, String reschoolS, String recoursenameS, String recourseuuid, HashMap coursesHM, boolean debug) {
        // Finds the catalog vector for a section in coursesHM. It tries the uuid key first, then
        // four composite keys, each only while the result is still empty. Grades of 9 and above
        // collapse to "09" to match how getCoursesHMap keys them; "11" looks up "A" + school +
        // name + "09". A grade that does not parse, such as "No M.S. Grade", throws before any
        // lookup, so even the uuid is not tried and an empty vector is returned. The result is
        // never null.
        Vector retV = new Vector(1, 1);
        try {
            String gdtestS = "09";
            int regdI = Integer.parseInt(recoursegdS);
            if (regdI < 9) {
                gdtestS = recoursegdS;
            }
            /** find logic (grades 09 and above are keyed as 09):
             *    by course uuid, then
             *     A + school + course name + grade  (A = All)
             *     A700 + course name + grade
             *     O + school + course name + grade  (O = Other)
             *     O700 + course name + grade
             *    **/
            if (!recourseuuid.equals("") && coursesHM.containsKey(recourseuuid)) {
                // The uuid lookup works because getCoursesHMap stores every course under its
                // couuid as well as under its composite key.
                retV = (Vector) coursesHM.get(recourseuuid);
                if (debug) {
                    System.out.println("Found Course Vector by UUID: " + recourseuuid);
                }
            }
            // Each fallback runs only while the vector is still empty, so a match found at an
            // earlier step is never replaced by a broader key.
            if (retV.isEmpty()) {
                if (coursesHM.containsKey("A" + reschoolS + recoursenameS + gdtestS)) {
                    retV = (Vector) coursesHM.get("A" + reschoolS + recoursenameS + gdtestS);
                }
                // These checks keep retV non-null so that the next isEmpty() call cannot throw.
                if (retV == null) {
                    retV = new Vector(1, 1);
                }
            }
            if (retV.isEmpty()) {
                if (coursesHM.containsKey("A700" + recoursenameS + gdtestS)) {
                    retV = (Vector) coursesHM.get("A700" + recoursenameS + gdtestS);
                }
                if (retV == null) {
                    retV = new Vector(1, 1);
                }
            }
            if (retV.isEmpty()) {
                if (coursesHM.containsKey("O" + reschoolS + recoursenameS + gdtestS)) {
                    retV = (Vector) coursesHM.get("O" + reschoolS + recoursenameS + gdtestS);
                }
                if (retV == null) {
                    retV = new Vector(1, 1);
                }
            }
            if (retV.isEmpty()) {
                if (coursesHM.containsKey("O700" + recoursenameS + gdtestS)) {
                    retV = (Vector) coursesHM.get("O700" + recoursenameS + gdtestS);
                }
            }
        } catch (Exception getcrsvals) {
            // A failure prints the course name, school and grade being looked up before the stack
            // trace.
            System.out.println("<Course> " + recoursenameS + " : " + reschoolS + " : " + recoursegdS);
            getcrsvals.printStackTrace();
        }
        if (retV == null) {
            retV = new Vector(1, 1);
        }
        return retV;
    }

    /* utility function used by getCourseInfoVec */
    private static HashMap getCoursesHMap(PCLDataLink dlink, String indistS) {
        // Loads every course of the district, plus those with a null or blank district, into a
        // map. Each row becomes a nine-element vector: cocomm, state code, state name, credit,
        // semesters, voc-ed flag, grade, local number and uuid. processResults and getCorLocalNum
        // read these elements by index, so this order must not change. Each vector is stored under
        // both its composite key and its uuid.
        HashMap retHM = new HashMap();
        try {
            /** load courses into cache hashmap **/
            String selS = "select cocomm,cocorlocal,cogdfrom,cocorcode,cocorstate,cocredit,cosemesters,covoed,coschool,cocorlocalnum,couuid from courses where "
                + "(codistrict=? or codistrict is null or codistrict='') ";
            java.sql.PreparedStatement cPS = dlink.prepareStatement(selS, false);
            // The district is bound as a statement parameter rather than concatenated into the SQL
            // text.
            cPS.setString(1, indistS);
            java.sql.ResultSet cRS = cPS.executeQuery();
            if (cRS != null) {
                // first() both checks for rows and positions on the first one. A do-while is
                // therefore used so that row is processed before the cursor advances.
                if (cRS.first()) {
                    Vector tmpV = new Vector(1, 1);
                    do {
                        String cschS = cRS.getString("coschool");
                        String commS = cRS.getString("cocomm");
                        String cnameS = cRS.getString("cocorlocal");
                        String cgdS = cRS.getString("cogdfrom");
                        String stcodeS = cRS.getString("cocorcode");
                        String stnameS = cRS.getString("cocorstate");
                        String cocreditS = cRS.getString("cocredit");
                        String semesS = cRS.getString("cosemesters");
                        String voedS = cRS.getString("covoed");
                        String couuid = cRS.getString("couuid");
                        String clocalnumS = cRS.getString("cocorlocalnum");
                        // Every column except couuid is turned from null into an empty string and
                        // trimmed, so keys and vector entries compare as plain strings. couuid is
                        // stored as read.
                        if (cschS == null) {
                            cschS = "";
                        }
                        cschS = cschS.trim();
                        if (commS == null) {
                            commS = "";
                        }
                        commS = commS.trim();
                        if (cnameS == null) {
                            cnameS = "";
                        }
                        cnameS = cnameS.trim();
                        if (cgdS == null) {
                            cgdS = "";
                        }
                        cgdS = cgdS.trim();
                        if (stcodeS == null) {
                            stcodeS = "";
                        }
                        stcodeS = stcodeS.trim();
                        if (stnameS == null) {
                            stnameS = "";
                        }
                        stnameS = stnameS.trim();
                        if (cocreditS == null) {
                            cocreditS = "";
                        }
                        cocreditS = cocreditS.trim();
                        if (semesS == null) {
                            semesS = "";
                        }
                        semesS = semesS.trim();
                        if (voedS == null) {
                            voedS = "";
                        }
                        voedS = voedS.trim();
                        if (clocalnumS == null) {
                            clocalnumS = "";
                        }
                        clocalnumS = clocalnumS.trim();

                        tmpV = new Vector(1, 1);
                        tmpV.addElement(commS);
                        tmpV.addElement(stcodeS);
                        tmpV.addElement(stnameS);
                        tmpV.addElement(cocreditS);
                        tmpV.addElement(semesS);
                        tmpV.addElement(voedS);
                        tmpV.addElement(cgdS);
                        tmpV.addElement(clocalnumS);
                        tmpV.addElement(couuid);

                        // The flag becomes "O" when cocomm contains the letter O anywhere, else
                        // "A". getCourseInfoVec tries the "A" keys before the "O" keys.
                        String aflagS = "A"; // default to all
                        if (commS.contains("O")) {
                            aflagS = "O"; // Other
                        }

                        /** break out grade level **/
                        String gdlvlS = "09";
                        // Grade keys follow the same rule as getCourseInfoVec. A blank grade stays
                        // "09". A number below 9 keeps its value and is padded to two digits, so
                        // "7" becomes "07". Grades of 9 and above stay "09". A non-numeric grade
                        // prints a trace and also stays "09".
                        if (!cgdS.equals("")) {
                            try {
                                int cgdI = Integer.parseInt(cgdS);
                                if (cgdI < 9) {
                                    gdlvlS = cgdS;
                                }
                            } catch (Exception gint) {
                                gint.printStackTrace();
                            }
                        }
                        if (!gdlvlS.equals("")) {
                            if (gdlvlS.length() < 2) {
                                gdlvlS = "0" + gdlvlS;
                            }
                        }

                        // A later row with the same composite key or uuid replaces the earlier
                        // entry. Separate clones keep the two map entries from sharing one vector.
                        retHM.put(aflagS + cschS + cnameS + gdlvlS, (Vector) tmpV.clone());
                        retHM.put(couuid, (Vector) tmpV.clone());
                        tmpV = null;
                    } while (cRS.next());
                    tmpV = null;
                }  // if cRS.first()
            } // if cRS != null
        } catch (Exception gethm) {
            gethm.printStackTrace();
        }
        return retHM;
    }

    /* REPORT, logic */
    /* get no students required course codes string */
    private static String getNoStudentsCourseCodes(PCLDataLink dlink) {
        // Reads the configured list "no_students_reqd_course_codes" and keeps the first six
        // characters of each entry longer than five, quoted and comma-separated. For example,
        // entries "123456 x" and "654321" give "'123456', '654321'". processResults tests
        // membership with contains on a quoted code, and the quotes stop a code from matching part
        // of another.
        Vector courseCodesVTR = new Vector(1, 1);
        manReader mr = new manReader(dlink);
        courseCodesVTR = mr.getVector("no_students_reqd_course_codes");
        int len = courseCodesVTR.size();

        String noStuCourseCodes = "";
        for (int i = 0; i < len; i++) {
            String tmp = courseCodesVTR.get(i).toString();
            if (tmp.length() > 5) {
                if (noStuCourseCodes.equals("")) {
                    noStuCourseCodes = "'" + tmp.substring(0, 6) + "'";
                } else {
                    noStuCourseCodes += ", '" + tmp.substring(0, 6) + "'";
                }
            }
        }
        return noStuCourseCodes;
    }
    
    /* builds the CUR rows and the error list from the query results */
    private static PamsData processResults(PCLDataLink dlink, HashMap param, PamsData rs, boolean debug) {

        // Turns the query rows into CUR output rows and returns one PamsData row with two cells.
        // The first is the data table; the second is an error table whose rows hold school,
        // section, name, grade, an error code, a description and a detail. Lookups are loaded once
        // before the loop. Each row then gets its site corrected for voc sections and is checked
        // against program sites and duplicates. It is enriched from the catalog, filtered by regp
        // totals and course codes, and completed with dates, minutes and local code.
        PamsData resultPD = new PamsData();
        PamsData errorPD = new PamsData();
        PamsData pd = new PamsData();

        Vector resultH = new Vector();
        resultH.add("data");
        resultH.add("errors");
        resultPD.set_HEADER(resultH);

        Vector errorH = new Vector();
        errorH.add("school");
        errorH.add("section");
        errorH.add("name");
        errorH.add("grade");
        errorH.add("error");
        errorH.add("desc");
        errorH.add("data");
        errorPD.set_HEADER(errorH);

        int numCols = 0, numRows = 0;
        java.util.Vector headingVector = new java.util.Vector(),
            theTable = new java.util.Vector();
        boolean useSIS = false;
        boolean useOCT1 = false;
        String year = "", district = "", asOfDate = "";
        HashMap StartEndHM = new HashMap();
        manReader mr = new manReader(dlink);
        PamsData _PROG_SITE_WARN = new PamsData();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String[] validDL = {"01", "02", "03", "04", "05"};
        try {
            year = StringUtil.scrub((String) param.get("year"));
            if (debug) {
                System.out.println("year:" + year);
            }
        } catch (Exception e) {
        }
        try {
            district = StringUtil.scrub((String) param.get("district"));
            if (debug) {
                System.out.println("district:" + district);
            }
        } catch (Exception e) {
        }
        try {
            useSIS = (Boolean) param.get("sisSch");
            if (debug) {
                System.out.println("useSIS:" + useSIS);
            }
        } catch (Exception e) {
        }
        // A missing as-of date falls back to today here, whereas the query builders leave it
        // blank. The enrollment count queries inside the row loop use this value.
        try {
            Date tempD = (Date) param.get("asofdate");
            if (tempD != null) {
                asOfDate = sdf.format(tempD);
            } else {
                asOfDate = sdf.format(new Date());
            }
            if (debug) {
                System.out.println("asofdate:" + useSIS);
            }
        } catch (Exception e) {
        }
        try {
            useOCT1 = (Boolean) param.get("oct1");
            if (debug) {
                System.out.println("oct1:" + useSIS);
            }
        } catch (Exception e) {
        }

        // These lookups serve the whole run: distance-learning codes and honors mappings from the
        // configuration reader, the course map for the district, siCurUtil for settings, and start
        // and end dates per site, grade and semester.
        PamsData DLCodes = mr.getPamsData("distance_learn");
        HashMap HCodes = mr.getHashMap("honors");
        HashMap coursesHM = getCoursesHMap(dlink, district);
        siCurUtil _SCU = new siCurUtil(year, district, dlink.getConnection(), useOCT1);
        StartEndHM = createStartEndDates(dlink, district, year, debug);

        /** get SPCE course codes **/
        Vector spedCourseV = getSPCEclasses(dlink);

        // calcMinutes tries these grades in this order when the row's own school and grade have no
        // calendar.
        String[] grades = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "15", "20", "24", "35", "40"};

        /** get no students required course codes string **/
        String noStuCourseCodes = getNoStudentsCourseCodes(dlink);

        // get Calendar and Instructional Calendar code data
        // Needed to calculate minutes

        Hashtable clSemestersHTB = new Hashtable();
        Hashtable getCalCodeHTB = new Hashtable();
        countedDaysOfWeek daysOfWeek = new countedDaysOfWeek();

        /** calendar structures for the minute calculation */
        PamsData result = makeDateCodeStructure(debug, dlink, district, year);
        // The calendar structures arrive as one row whose "sem", "cal" and "week" cells are read
        // here. If that fails, the empty defaults above remain, every calendar lookup misses, and
        // minutes come out as "000000".
        try {
            result.first();
            clSemestersHTB = (Hashtable) result.getObject("sem");
            getCalCodeHTB = (Hashtable) result.getObject("cal");
            daysOfWeek = (countedDaysOfWeek) result.getObject("week");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // SetCodes HashMap
            HashMap sisclasses = new HashMap();

            try {
                int columnCount = 0;
                if (debug) {
                    System.out.println("Processing : " + rs.getRowCount() + " rows");
                }
                // The output heading is Select, Setting and SemSt, then the query columns without
                // regp1-4, reteamid1-5 and recourseuuid, then Team, StartDate, EndDate, Minutes
                // and LocalCode. The row loop below must add its values in exactly this order.
                if (rs.first()) {
                    System.out.println("RS-Headers: " + rs.get_HEADER());
                    numCols = rs.getHeaderCount();
                    headingVector = new java.util.Vector(numCols, 1);
                    headingVector.add("Select");
                    headingVector.add("Setting");
                    headingVector.add("SemSt");
                    for (int i = 0; i < numCols; i++) {
                        if (!rs.getColumnName(i).equals("regp1")
                            && !rs.getColumnName(i).equals("regp2")
                            && !rs.getColumnName(i).equals("regp3")
                            && !rs.getColumnName(i).equals("regp4")
                            && !rs.getColumnName(i).equals("reteamid1")
                            && !rs.getColumnName(i).equals("reteamid2")
                            && !rs.getColumnName(i).equals("reteamid3")
                            && !rs.getColumnName(i).equals("reteamid4")
                            && !rs.getColumnName(i).equals("reteamid5")
                            && !rs.getColumnName(i).equals("recourseuuid")) {
                            headingVector.add(rs.getColumnName(i));
                        }
                    }
                    headingVector.add("Team");// NumCoTeach
                    headingVector.add("StartDate");
                    headingVector.add("EndDate");
                    headingVector.add("Minutes");
                    headingVector.add("LocalCode");
                }
                columnCount = headingVector.capacity();

                pd.set_HEADER(headingVector);

                System.out.println("PD-Headers: " + pd.get_HEADER());

                // last() and the row count only size the output vector; beforeFirst then rewinds
                // so the loop sees the first row.
                if (rs.last()) {
                    numRows = rs.getRowCount();
                    theTable = new java.util.Vector(numRows, 1);
                } else {
                    theTable = new java.util.Vector(1, 1);
                    numRows = 0;
                }
                rs.beforeFirst();

                boolean _SPED_TYPE = false;
                if (debug) {
                    System.out.println("Starting course loop...");
                }

                Vector programSites = getProgramSitesV(dlink, year, district);
                _PROG_SITE_WARN = new PamsData();
                _PROG_SITE_WARN.set_HEADER(getProgSiteHeader());

                // Each query row ends in one of three ways. It becomes a program-site warning, it
                // is skipped as a duplicate or by the code filters, or it adds one output row,
                // possibly with error rows.
                while (rs.next()) {
                    Vector theRows = new Vector(numCols, 1);
                    // The first cell is the unticked Select value that heads every row.
                    theRows.addElement(new Boolean(false));

                    // aSite starts as the query's Site Code and falls back to District plus School
                    // when blank. It may be corrected twice more for voc sections before it is
                    // written out.
                    String aSite = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("Site Code"));
                    String section = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("Class Code"));
                    String location = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("location"));
                    String realSchool = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("School"));
                    String homeSite = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("District"))
                        + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("School"));
                    String checkSchool = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("revocschool"));
                    if (aSite.equals("")) {
                        aSite = homeSite;
                    }
                    if (debug) {
                        System.out.println("<SECTION> " + section + " " + aSite + " VocSchool: " + checkSchool);
                    }
                    /** do REVOC Site check **/
                    if (!realSchool.equals(checkSchool) && !(Boolean) rs.getObject("reisremote")) {
                        try {
                            String checkVoc = "Select revocschool from ";
                            if (useOCT1) {
                                checkVoc += " resourceoct ";
                            } else {
                                checkVoc += " resource ";
                            }
                            checkVoc += " where reyear='" + escapeSqlText(year) + "' and reschool='" + escapeSqlText(checkSchool) + "' and "
                                + "redistrict='" + escapeSqlText(district) + "' and resection ='" + escapeSqlText(section) + "' ";
                            if (debug) {
                                System.out.println("<checkVoc> " + checkVoc);
                            }
                            java.sql.ResultSet checkRS = dlink.executeQuery(checkVoc);
                            if (checkRS.first()) {
                                String revocSch = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(checkRS.getString("revocschool"));
                                if (!checkSchool.equals(revocSch)) {
                                    aSite = district + revocSch;
                                    if (debug) {
                                        System.out.println("Updating aSite = " + aSite);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    /** ignore PEP classes with warnings for program sites **/
                    if (programSites.size() > 0 && programSites.contains(aSite)) {
                        // Sections at a program site go only into the warning table and are never
                        // added to the output.
                        Vector rowV = new Vector();
                        rowV.add(aSite);
                        rowV.add(section);
                        rowV.add(location);
                        _PROG_SITE_WARN.addRow(rowV);
                    } else { // skip program sites

                        /** check for duplication for Other sites **/
                        try {
                            // The first row seen for a site and section is kept and later ones are
                            // skipped. For an unseen key, get returns null, equals then throws,
                            // and the catch records the key.
                            String there = (String) sisclasses.get(aSite + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("Class Code")));
                            if (!there.equals("null")) {
                                continue;
                            }
                        } catch (Exception e) {
                            sisclasses.put(aSite + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("Class Code")), "true");
                        }

                        // The settings key is the site plus section when the site's first three
                        // characters equal the district parameter, otherwise the home site plus
                        // section. For example, district "014", site "014005" and section "A1"
                        // give "014005A1".
                        String _magicKey = (aSite.substring(0, 3).equals(district) ? aSite : homeSite) + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("Class Code"));
                        String _semKey = _magicKey;
                        String setting = _SCU.getMagic(_magicKey);
                        _SCU.getSem(_semKey);
                        // When there is no setting for the key, the defaults "01" and "1" fill the
                        // Setting and SemSt cells; otherwise both values come from siCurUtil.
                        if (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(setting).equals("")) {
                            theRows.addElement("01");
                            theRows.addElement("1");
                        } else {
                            if (debug) {
                                System.out.println("<MAGIC> " + _magicKey);
                            }
                            theRows.addElement(_SCU.getMagic(_magicKey));
                            theRows.addElement(_SCU.getSem(_semKey));
                        }
                        // get course info Vector 
                        String redistrictS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("District"));
                        String reschoolS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("School"));
                        String recoursenameS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("Class Name"));
                        String recoursegdS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("Schedule Grade"));
                        String recouuid = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("recourseuuid"));
                        // A one-character grade is padded, so "9" becomes "09" and can match
                        // catalog keys built with two digits.
                        if (!recoursegdS.equals("") && recoursegdS.length() < 2) {
                            recoursegdS = "0" + recoursegdS;
                        }

                        Vector cinfoV = getCourseInfoVec(recoursegdS, reschoolS, recoursenameS, recouuid, coursesHM, debug);
                        if (cinfoV == null) {
                            cinfoV = new Vector(1, 1);
                        }
                        // These fields stay empty when the course is not in the catalog, and
                        // crsfoundBool records that case for the code filters further down.
                        String honorS = "";
                        String statecodeS = "";
                        String statenameS = "";
                        String creditS = "";
                        String semesS = "";
                        String voedS = "";
                        String crsgradeS = "";
                        String crslocalnum = "";
                        boolean crsfoundBool = true;
                        // A missing course, or a vector too short to read, adds an E1 error row.
                        // The section itself can still be output, with blank catalog fields.
                        if (cinfoV.size() > 0) {
                            try {
                                honorS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(cinfoV.elementAt(0).toString());
                                statecodeS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(cinfoV.elementAt(1).toString());
                                statenameS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(cinfoV.elementAt(2).toString());
                                creditS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(cinfoV.elementAt(3).toString());
                                semesS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(cinfoV.elementAt(4).toString());
                                voedS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(cinfoV.elementAt(5).toString());
                                crsgradeS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(cinfoV.elementAt(6).toString());
                                crslocalnum = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(cinfoV.elementAt(7).toString());
                            } catch (Exception getcinfo) {
                                getcinfo.printStackTrace();
                                crsfoundBool = false;
                                Vector errRow = new Vector();
                                errRow.add(reschoolS);
                                errRow.add(section);
                                errRow.add(recoursenameS);
                                errRow.add(recoursegdS);
                                errRow.add("E1");
                                errRow.add("Course not in Course Catalog");
                                errRow.add("");
                                errorPD.addRow(errRow);
                            }
                        } else {
                            // course not found!
                            crsfoundBool = false;
                            Vector errRow = new Vector();
                            errRow.add(reschoolS);
                            errRow.add(section);
                            errRow.add(recoursenameS);
                            errRow.add(recoursegdS);
                            errRow.add("E1");
                            errRow.add("Course not in Course Catalog");
                            errRow.add("");
                            errorPD.addRow(errRow);
                        }
                        if (!crsgradeS.equals("") && crsgradeS.length() < 2) {
                            crsgradeS = "0" + crsgradeS;
                        }
                        /** if semesters are blank, try and produce semesters from course credits **/
                        if (semesS.equals("") && !creditS.equals("")) {
                            try {
                                // With no semesters in the catalog, credit decides: below 1 means
                                // one semester, otherwise two. So 0.5 gives "1" and 1.0 gives "2".
                                // Unparsable credit leaves semesters blank, which calcMinutes
                                // treats as 1.
                                float credF = Float.parseFloat(creditS);
                                if (credF < 1f) {
                                    semesS = "1";
                                } else {
                                    semesS = "2";
                                }
                            } catch (Exception testcred) {
                                testcred.printStackTrace();
                            }
                        }

                        /** check ld codes to see if we should add the row; a row without ld values is kept only  **/
                        /**    for no-students-required courses, voc sites or sections that still have students   **/
                        boolean addrecBool = true;
                        // Blank regp values count as 0. When the total is 0 and the state code is
                        // not in the no-students list, the row is dropped unless the voc or
                        // enrollment checks below restore it. A non-numeric regp throws into the
                        // catch at the end, and the row stays kept.
                        try {
                            String ld1S = StringUtil.scrub(rs.getString("regp1"));
                            String ld2S = StringUtil.scrub(rs.getString("regp2"));
                            String ld3S = StringUtil.scrub(rs.getString("regp3"));
                            String ld4S = StringUtil.scrub(rs.getString("regp4"));
                            if (ld1S.equals("")) {
                                ld1S = "0";
                            }
                            if (ld2S.equals("")) {
                                ld2S = "0";
                            }
                            if (ld3S.equals("")) {
                                ld3S = "0";
                            }
                            if (ld4S.equals("")) {
                                ld4S = "0";
                            }
                            int ttlldI = Integer.parseInt(ld1S) + Integer.parseInt(ld2S)
                                + Integer.parseInt(ld3S) + Integer.parseInt(ld4S);
                            if (debug) {
                                System.out.println("<Course Compare> [" + redistrictS + reschoolS + ":*" + aSite + "] " + rs.getString("Class Code") + ":" + recoursenameS + " " + statecodeS + " [" + ttlldI + "] : " + noStuCourseCodes);
                            }
                            if (ttlldI < 1) {
                                if (debug) {
                                    System.out.println("<Checking> " + rs.getString("Class Code") + ":" + recoursenameS + " " + statecodeS);
                                }
                                // A course missing from the catalog has a blank state code. The
                                // quoted empty code is not in the list, so such a row goes through
                                // the same drop checks.
                                if (!noStuCourseCodes.contains("'" + statecodeS + "'")) {
                                    if (debug) {
                                        System.out.println("<Not Load> " + rs.getString("Class Code") + ":" + recoursenameS + " " + statecodeS);
                                    }
                                    addrecBool = false;

                                    /** check for count of scheduledchanges **/
                                    try {
                                        String realschool = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("School"));
                                        String vocSchool = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("revocschool"));
                                        String realsection = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("Class Code"));
                                        if (!realschool.equals(vocSchool) && !(Boolean) rs.getObject("reisremote")) {
                                            // count(1)::int4 comes back under the column name
                                            // "count". A positive count moves the site to the
                                            // district parameter plus the voc school and keeps the
                                            // row.
                                            String sqlVoc = " select count(1)::int4 from ";
                                            if (useOCT1) {
                                                sqlVoc += " resourceoct ";
                                            } else {
                                                sqlVoc += " resource ";
                                            }
                                            sqlVoc += " where reyear='" + escapeSqlText(year) + "' and reschool='" + escapeSqlText(vocSchool) + "' and revocschool = reschool and "
                                                + "redistrict='" + escapeSqlText(district) + "' and resection ='" + escapeSqlText(realsection) + "'";
                                            if (debug) {
                                                System.out.println(sqlVoc);
                                            }
                                            java.sql.ResultSet rsVoc = dlink.executeQuery(sqlVoc);
                                            if (rsVoc.first()) {
                                                int count = rsVoc.getInt("count");
                                                if (count > 0) {
                                                    aSite = district + vocSchool;
                                                    if (debug) {
                                                        System.out.println("Updating aSite2 = " + aSite);
                                                    }
                                                    addrecBool = true;
                                                } else {
                                                    addrecBool = false;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    // This block runs only while the row is still marked as
                                    // dropped after the voc check, and it ends with the schedprd
                                    // count deciding the outcome.
                                    if (!addrecBool) { // still possible to add rec
                                        try {
                                            String schnumS = rs.getString("School");
                                            String sectS = rs.getString("Class Code");
                                            if (schnumS == null) {
                                                schnumS = "";
                                            }
                                            schnumS = schnumS.trim();
                                            if (sectS == null) {
                                                sectS = "";
                                            }
                                            sectS = sectS.trim();
                                            String sql = "select count(1) as cnt from schedulechange,stu0001 where scyear='" + escapeSqlText(year) + "' "
                                                + "and scdistrict='" + escapeSqlText(district) + "' and scschool='" + escapeSqlText(schnumS) + "' "
                                                + " and scsec = '" + escapeSqlText(sectS) + "' and "
                                                + "((scchangestartdate <= '" + asOfDate + "' or scchangestartdate is null) and (scchangedropdate > '" + asOfDate + "' or scchangedropdate is null))"
                                                + " and scyear=styear and scschool=stschool and scsidno=stsidno and stdistrict=scdistrict and "
                                                + " ((stedate is null or stedate <= '" + asOfDate + "')and(stldate is null or stldate > '" + asOfDate + "'))";
                                            java.sql.ResultSet tRS = dlink.executeQuery(sql);
                                            if (tRS != null) {
                                                if (tRS.first()) {
                                                    String cntS = tRS.getString("cnt");
                                                    if (cntS == null) {
                                                        cntS = "";
                                                    }
                                                    cntS = cntS.trim();
                                                    if (!cntS.equals("")) {
                                                        try {
                                                            if (Integer.parseInt(cntS) < 1) {
                                                                addrecBool = false;
                                                            }
                                                        } catch (Exception convcnt) {
                                                            convcnt.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                            // The row is set back to kept, and only a schedprd
                                            // count below one drops it again. If that query
                                            // returns no row, the row stays kept.
                                            if (!addrecBool) { // re-test with scheduled
                                                addrecBool = true;
                                                sql = "select count(1) as cnt from schedprd,stu0001 where scyear='" + escapeSqlText(year) + "' "
                                                    + "and scdistrict='" + escapeSqlText(district) + "' and scschool='" + escapeSqlText(schnumS) + "' "
                                                    + " and scsec = '" + escapeSqlText(sectS) + "' and "
                                                    + "((scchangestartdate <= '" + asOfDate + "' or scchangestartdate is null) and (scchangedropdate > '" + asOfDate + "' or scchangedropdate is null))"
                                                    + " and scyear=styear and scschool=stschool and scsidno=stsidno and stdistrict=scdistrict and "
                                                    + " ((stedate is null or stedate <= '" + asOfDate + "')and(stldate is null or stldate > '" + asOfDate + "'))";
                                                if (debug) {
                                                    System.out.println("<Count Check> " + sql);
                                                }
                                                tRS = dlink.executeQuery(sql);
                                                if (tRS != null) {
                                                    if (tRS.first()) {
                                                        String cntS = tRS.getString("cnt");
                                                        if (cntS == null) {
                                                            cntS = "";
                                                        }
                                                        cntS = cntS.trim();
                                                        if (!cntS.equals("")) {
                                                            try {
                                                                if (Integer.parseInt(cntS) < 1) {
                                                                    if (debug) {
                                                                        System.out.println("---NOT ADDING---");
                                                                    }
                                                                    addrecBool = false;
                                                                }
                                                            } catch (Exception convcnt) {
                                                                convcnt.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            try {
                                                tRS.close();
                                                tRS = null;
                                            } catch (Exception e) {
                                            }
                                        } catch (Exception tch) {
                                            tch.printStackTrace();
                                        }
                                    }

                                } else {
                                    // A zero-regp section whose state code is in the no-students
                                    // list is kept without any count check.
                                    if (debug) {
                                        System.out.println("No load course! - " + rs.getString("Class Code") + ":" + recoursenameS + " " + statecodeS);
                                    }
                                    addrecBool = true;
                                }
                            }
                        } catch (Exception getldcnts) {
                            getldcnts.printStackTrace();
                        }

                        // A course found in the catalog is skipped when its state code is blank,
                        // 999999 or 999998. A course missing from the catalog is still output,
                        // with blank catalog fields and an E1 error already recorded.
                        if (addrecBool) {  // only add rows that have LD values > 0 or they are Other classes

                            /** skip adding section code if a course code wasn't found **/
                            if (statecodeS.equals("")) {
                                if (crsfoundBool) {
                                    if (debug) {
                                        System.out.println("<!> statecode: " + statecodeS + " found: " + crsfoundBool);
                                    }
                                    continue;
                                }
                            }
                            if ((statecodeS.equals("999999")) || (statecodeS.equals("999998"))) {
                                if (crsfoundBool) {
                                    continue;
                                }
                            }

                            /* build the output row in column order */
                            _SPED_TYPE = false;
                            // Output cells follow the query's column order and skip the same
                            // columns the heading skipped, except reteamid1, whose slot receives
                            // the Y/N team flag. The team and uuid columns are last in both
                            // queries, so that flag lands right before StartDate, where the
                            // heading has Team.
                            for (int i = 0; i < rs.getHeaderCount(); i++) {
                                if (rs.getColumnName(i).equals("regp1")
                                    || rs.getColumnName(i).equals("regp2")
                                    || rs.getColumnName(i).equals("regp3")
                                    || rs.getColumnName(i).equals("regp4")
                                    || rs.getColumnName(i).equals("reteamid2")
                                    || rs.getColumnName(i).equals("reteamid3")
                                    || rs.getColumnName(i).equals("reteamid4")
                                    || rs.getColumnName(i).equals("reteamid5")
                                    || rs.getColumnName(i).equals("recourseuuid")) {
                                    continue;
                                }

                                // Course Type comes from the cocomm string. Each character maps
                                // through the honors table to a two-letter code, and SE ends the
                                // scan at once. Otherwise the winner follows the precedence AP,
                                // DE, DA, DI, TA, GT, HR, IB, defaulting to RG; characters mapping
                                // to HR then AP give AP. _SPED_TYPE ends true for SE, TA or GT,
                                // and calcMinutes then reports zero minutes.
                                if (rs.getColumnName(i).equals("Course Type")) {
                                    /** get highest honors code from string **/
                                    if (debug) {
                                        System.out.println("HONORS:*" + honorS + "*");
                                    }

                                    if (!honorS.equals("") && !honorS.equals("O")) {
                                        int hlen = honorS.length();
                                        String theCode = "RG";
                                        for (int hl = 0; hl < hlen; hl++) {
                                            String hcode = honorS.substring(hl, hl + 1);
                                            // Characters with no mapping, or with a mapping
                                            // shorter than two letters, are ignored.
                                            String stcode = StringUtil.scrub((String) HCodes.get(hcode));
                                            if (stcode.equals("") || stcode.length() < 2) {
                                                continue;
                                            }
                                            stcode = stcode.substring(0, 2);
                                            if (stcode.equals("SE")) {
                                                theCode = stcode;
                                                _SPED_TYPE = true;
                                                break;
                                            }
                                            if (stcode.equals("AP")) {
                                                theCode = stcode;
                                                _SPED_TYPE = false;
                                            } else if (stcode.equals("DE") && !theCode.equals("AP")) {
                                                theCode = stcode;
                                                _SPED_TYPE = false;
                                            } else if (stcode.equals("DA") && !theCode.equals("AP") && !theCode.equals("DE")) {
                                                theCode = stcode;
                                                _SPED_TYPE = false;
                                            } else if (stcode.equals("DI") && !theCode.equals("AP") && !theCode.equals("DE") && !theCode.equals("DA")) {
                                                theCode = stcode;
                                                _SPED_TYPE = false;
                                            } else if (stcode.equals("TA") && !theCode.equals("AP") && !theCode.equals("DE") && !theCode.equals("DA") && !theCode.equals("DI")) {
                                                theCode = stcode;
                                                _SPED_TYPE = true;
                                            } else if (stcode.equals("GT") && !theCode.equals("AP") && !theCode.equals("DE") && !theCode.equals("TA") && !theCode.equals("DA") && !theCode.equals("DI")) {
                                                theCode = stcode;
                                                _SPED_TYPE = true;
                                            } else if (stcode.equals("HR") && !theCode.equals("AP") && !theCode.equals("DE") && !theCode.equals("TA") && !theCode.equals("GT") && !theCode.equals("DA") && !theCode.equals("DI")) {
                                                theCode = stcode;
                                                _SPED_TYPE = false;
                                            } else if (stcode.equals("IB") && !theCode.equals("AP") && !theCode.equals("DE") && !theCode.equals("TA") && !theCode.equals("GT") && !theCode.equals("HR") && !theCode.equals("DA") && !theCode.equals("DI")) {
                                                theCode = stcode;
                                                _SPED_TYPE = false;
                                            }
                                        }
                                        theRows.addElement(theCode);
                                        if (debug) {
                                            System.out.println("Honors: " + honorS + " Converted: " + theCode);
                                        }
                                        continue;
                                    } else {
                                        /** check instructional setting for special ed, if there then instruct as SE **/
                                        String aSetting = StringUtil.scrub(rs.getString("Instructional Setting"));
                                        // With no honors code (blank or "O"), a non-blank
                                        // instructional setting makes the row SE and
                                        // special-education typed; otherwise the row is RG.
                                        if (!aSetting.equals("")) {
                                            theRows.addElement("SE");
                                            _SPED_TYPE = true;
                                        } else {
                                            theRows.addElement("RG");
                                        }
                                    }
                                } else if (rs.getColumnName(i).equals("Course Code")) {
                                    // The Course Code cell carries the catalog's state code, not a
                                    // local code.
                                    theRows.addElement(statecodeS);
                                } else if (rs.getColumnName(i).equals("Course Name")) {
                                    theRows.addElement(statenameS);
                                } else if (rs.getColumnName(i).equals("Course Grade")) {
                                    theRows.addElement(crsgradeS);
                                } else if (rs.getColumnName(i).equals("cosemesters")) {
                                    theRows.addElement(semesS);
                                } else if (rs.getColumnName(i).equals("Voc-Ed")) {
                                    theRows.addElement(voedS);
                                } else if (rs.getColumnName(i).equals("reteamid1")) {
                                    // Team is "Y" when any of the five team ids is non-blank, and
                                    // "N" otherwise.
                                    if (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("reteamid1")).equals("")
                                        && com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("reteamid2")).equals("")
                                        && com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("reteamid3")).equals("")
                                        && com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("reteamid4")).equals("")
                                        && com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("reteamid5")).equals("")) {
                                        theRows.addElement("N");
                                    } else {
                                        theRows.addElement("Y");
                                    }
                                } else if (rs.getColumnName(i).equals("Instructional Setting")) {
                                    // A SPED course (an exact code in the coursestate list) with a
                                    // blank setting gets a default chosen by code prefix, or "09"
                                    // when no prefix matches. An 016 error row records the value
                                    // sent. The cell is right-padded to two characters.
                                    String aSetting = StringUtil.scrub(rs.getString("Instructional Setting"));
                                    try {
                                        String aCourse = statecodeS;
                                        if (debug) {
                                            System.out.println("<IS>Checking " + aCourse);
                                        }
                                        if (spedCourseV.contains(aCourse) && aSetting.equals("")) {
                                            // default a setting for SPED courses with a blank setting
                                            if (aCourse.startsWith("190100")) {
                                                aSetting = "01";
                                            } else if (aCourse.startsWith("500097")) {
                                                aSetting = "08";
                                            } else if (aCourse.startsWith("500098")) {
                                                aSetting = "09";
                                            } else if (aCourse.startsWith("60009")) {
                                                aSetting = "05";
                                            } else {
                                                aSetting = "09";
                                            }
                                            Vector errRow = new Vector();
                                            errRow.add(reschoolS);
                                            errRow.add(section);
                                            errRow.add(recoursenameS);
                                            errRow.add(recoursegdS);
                                            errRow.add("016");
                                            errRow.add("SPED Placement Setting Code is Blank");
                                            errRow.add("Sending: " + aSetting);
                                            errorPD.addRow(errRow);
                                        }
                                    } catch (Exception ei) {
                                        ei.printStackTrace();
                                    }
                                    theRows.addElement(StringUtil.rPad(aSetting, 2));
                                } else if (rs.getColumnName(i).equals("Site Code")) {
                                    theRows.addElement(aSite);
                                } else if (rs.getColumnName(i).equals("DL")) {
                                    // Only single-character codes are translated: the matching
                                    // "value" in the distance_learn data gives the first two
                                    // characters of its "descr". Blank, longer or unmatched codes
                                    // become two spaces.
                                    String myDL = StringUtil.scrub(rs.getString("DL"));
                                    if (debug) {
                                        System.out.println("DL CODE IN: " + myDL);
                                    }
                                    if (myDL.equals("") || myDL.length() > 1) {
                                        theRows.addElement("  ");
                                    } else {
                                        String code = "  ";
                                        DLCodes.beforeFirst();
                                        boolean foundDL = false;
                                        while (DLCodes.next()) {
                                            if (!DLCodes.getString("value").equals(myDL)) {
                                                continue;
                                            }
                                            code = DLCodes.getString("descr").substring(0, 2);

                                            if (debug) {
                                                System.out.println("DL CODE Found: " + code);
                                            }
                                            foundDL = true;
                                            break;
                                        }
                                        if (foundDL) {
                                            theRows.addElement(code);
                                            if (debug) {
                                                System.out.println("DL CODE OUT: " + code);
                                            }
                                        } else {
                                            theRows.addElement("  ");
                                            if (debug) {
                                                System.out.println("DL CODE OUT: ");
                                            }
                                        }
                                    }
                                } else if (rs.getColumnName(i).equals("Course Code")) {
                                    String school = StringUtil.scrub(rs.getString("School"));
                                    String corlocal = StringUtil.scrub(rs.getString("Class Name"));
                                    String corgrade = StringUtil.scrub(rs.getString("Course Grade"));
                                    String courseuuid = StringUtil.scrub(rs.getString("recourseuuid"));
                                    String localnumS = getCorLocalNum(school, corlocal, corgrade, courseuuid, coursesHM, debug);
                                    theRows.addElement(StringUtil.rPad(localnumS, 6));
                                } else {
                                    // Other columns are copied through. String values are
                                    // scrubbed, and non-strings such as the day minutes are kept
                                    // as objects.
                                    Object curCell = rs.getObject(rs.getColumnName(i));
                                    if (curCell instanceof String) {
                                        String cellvalue = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString(i));
                                        theRows.addElement(cellvalue);
                                    } else {
                                        theRows.addElement(curCell);
                                    }
                                }
                            }

                            // getClassStart reads District, Site Code, Schedule Grade and the Sem
                            // flags from fixed positions of the row built so far, so these calls
                            // must follow the column loop. A blank result adds an 009 error, but
                            // the blank value is still written.
                            String cStartD = getClassStart(debug, theRows, StartEndHM); //GET Start date
                            if (cStartD.equals("")) {
                                Vector errRow = new Vector();
                                errRow.add(reschoolS);
                                errRow.add(section);
                                errRow.add(recoursenameS);
                                errRow.add(recoursegdS);
                                errRow.add("009");
                                errRow.add("Begin Date is Incorrect");
                                errRow.add(cStartD);
                                errorPD.addRow(errRow);
                            }
                            theRows.addElement(cStartD); //GET Start date
                            // The end date comes from the last flagged semester, and a blank
                            // result adds an 011 error row.
                            String cEndD = getClassEnd(debug, theRows, StartEndHM); //get end date
                            if (cEndD.equals("")) {
                                Vector errRow = new Vector();
                                errRow.add(reschoolS);
                                errRow.add(section);
                                errRow.add(recoursenameS);
                                errRow.add(recoursegdS);
                                errRow.add("011");
                                errRow.add("End Date is Incorrect");
                                errRow.add(cEndD);
                                errorPD.addRow(errRow);
                            }
                            theRows.addElement(cEndD); //end date 
                            // Minutes are computed from the query row, not the built row, and are
                            // zeros for the special-education course types.
                            theRows.addElement(calcMinutes(_SPED_TYPE, rs, debug, grades, clSemestersHTB, getCalCodeHTB, daysOfWeek, semesS)); // calc minutes
                            // LocalCode is the catalog's local number, which stays blank when the
                            // course was not found.
                            theRows.addElement(crslocalnum);
                            if (debug) {
                                System.out.println("<C> " + theRows);
                            }
                            theTable.addElement(theRows);
                        }

                    } // else program-site check
                } // rs.next

                // The rows are attached even when the loop produced none, leaving an empty table
                // under the heading.
                pd.set_ROWS(theTable);
                if (debug) {
                    System.out.println("Finished course loop...");
                    System.out.println("Headers:" + pd.get_HEADER().size() + " Data: " + (pd.first() ? pd.getRow(0).size() : "0"));
                }
            } catch (java.sql.SQLException ex) {
                System.out.println("Error in making Table: " + ex);
                ex.printStackTrace();
            } catch (java.lang.Exception emptyResultSet) {
                emptyResultSet.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // package the data and error pamsdata for return
        try {
            // Both tables are packed into one row, data first, so callers read cell 0 for output
            // and cell 1 for errors.
            Vector rowV = new Vector();
            rowV.add(pd);
            rowV.add(errorPD);
            resultPD.addRow(rowV);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultPD;
    }
    /**
     * 1. Create Hashtable to match school + grade to a calendar code.
     * 2. Create another Hashtable to match calendar codes to clsemesters
     * values. 3. Create the day-of-week counts and daily minutes per calendar
     * code.
     */
    private static PamsData makeDateCodeStructure(boolean debug, PCLDataLink dlink, String district, String year) {
        // The three structures are returned as a single PamsData row with cells cal, sem and week
        // in that order, which processResults reads back by name.
        PamsData pd = new PamsData();
        Vector header = new Vector();
        header.add("cal");
        header.add("sem");
        header.add("week");
        pd.set_HEADER(header);

        Hashtable getCalCodeHTB = new Hashtable();  // used in lookup to convert school+grade to calendar
        Hashtable clSemestersHTB = new Hashtable(); // used in lookup to calendar to clsemester (semester adjustment)
        countedDaysOfWeek daysOfWeek = new countedDaysOfWeek(); // used to hold our instructional minute structure
        if (debug) {
            System.out.println("in makeDateCodeStructure()");
        }
        Calendar startDate = new GregorianCalendar();
        Calendar endDate = new GregorianCalendar();

        String calCodeKey = ""; // Make this the unique calendar code (used for hashtable lookups)
        String key = "";           // Make this the school
        int rsLength = 0;
        java.sql.ResultSet rs = null;
        
        // Calendar schools that are null, blank or start with '7' are keyed as 'DEF', giving the
        // per-grade default calendars used by getCalCode; other schools are cut at their first
        // space. Each grade column yields its grade code or 'N'. The select-list order matters,
        // because the loop reads grade columns 7 to 23 by position.
        String rsDates = "select "
            + " distinct case when clschool is null or btrim(clschool) = '' or clschool like '7%' then 'DEF' when position( ' ' IN btrim(clschool) ) > 0 then substr( btrim(clschool),1,position( ' ' IN btrim(clschool) )) else btrim(clschool) end as clschool,"
            + " case when cltype is null then ' ' when btrim(cltype) = '' then ' ' else cltype end as cltype,"
            + " btrim(clcode) as clcode,"
            + " clstart, clend,"
            + " case when clminutes is null then ' ' else clminutes end as clminutes,"
            + " case when clgrpk like 'Y' then '24' else text('N') end,"
            + " case when clgrpkse like 'Y' then '20' else text('N') end,"
            + " case when clgrpkinf like 'Y' then '15' else text('N') end,"
            + " case when clgrse like 'Y' then '35' else text('N') end,"
            + " case when clgr0 like 'Y' then '00' else text('N') end,"
            + " case when clgr1 like 'Y' then '01' else text('N') end,"
            + " case when clgr2 like 'Y' then '02' else text('N') end,"
            + " case when clgr3 like 'Y' then '03' else text('N') end,"
            + " case when clgr4 like 'Y' then '04' else text('N') end,"
            + " case when clgr5 like 'Y' then '05' else text('N') end,"
            + " case when clgr6 like 'Y' then '06' else text('N') end,"
            + " case when clgr7 like 'Y' then '07' else text('N') end,"
            + " case when clgr8 like 'Y' then '08' else text('N') end,"
            + " case when clgr9 like 'Y' then '09' else text('N') end,"
            + " case when clgr10 like 'Y' then '10' else text('N') end,"
            + " case when clgr11 like 'Y' then '11' else text('N') end,"
            + " case when clgr12 like 'Y' then '12' else text('N') end,"
            + " case when clsemesters is null then ' ' else btrim(clsemesters) end as clsemesters,"
            + " case when clperiods is null then ' ' else btrim(clperiods) end as clperiods"
            + " from calendar"
            + " where clyear = '" + escapeSqlText(year) + "' and "
            + "cltype is not null and btrim(cltype) != '' and clcode is not null and "
            + "btrim(clcode) != '' and clcode not like '999%' "
            + "and clstart is not null and clend is not null "
            + "and cldistrict = '" + escapeSqlText(district) + "' ";

        if (debug) {
            System.out.println("rsDates query: " + rsDates);
        }
        try {
            rs = dlink.executeQuery(rsDates, false);
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }

        try {
            // next() tests for rows, last() and getRow give the count used to size the tables, and
            // beforeFirst rewinds for the main loop.
            if (rs.next()) {
                rs.last();
                rsLength = rs.getRow();
                getCalCodeHTB = new Hashtable(rsLength, 0.75f);
                clSemestersHTB = new Hashtable(rsLength, 0.75f);
                rs.beforeFirst();
            }
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }

        // Instructional calendars (type 10...) add every day between start and end;
        // holiday/testing calendars (types 20, 30, 50) subtract every day in their range.

        try {
            while (rs.next()) {
                key = rs.getString("clschool");
                calCodeKey = rs.getString("clcode");
                // Set Calendar start and end dates
                if (rs.getDate("clstart") != null) {
                    startDate.setTime(rs.getDate("clstart"));
                }
                if (rs.getDate("clend") != null) {
                    endDate.setTime(rs.getDate("clend"));
                }
                // if instructional day, add all days in calendar
                if (rs.getString("cltype").startsWith("10")) {
                    // For an instructional calendar, the semester count is kept per code for the
                    // semester factor in calcMinutes, and each flagged grade is mapped below.
                    clSemestersHTB.put(calCodeKey, rs.getString("clsemesters"));
                    // grade columns 7-23
                    for (int i = 7; i < 24; i++) {
                        // A grade column holding anything but 'N' is a grade this calendar serves.
                        if (!rs.getString(i).equals("N")) {
                            if (debug) {
                                System.out.println("In rs: i=" + i + ", getString(i)=" + rs.getString(i) + ", clstart=" + rs.getString("clstart") + ", clend=" + rs.getString("clend") + ", clschool=" + rs.getString("clschool"));
                            }
                            if (debug) {
                                System.out.println("putting in clcode: " + key + ":" + rs.getString(i) + ":" + rs.getString("clcode"));
                            }

                            // The key is school plus grade code; for example, school "005" and
                            // grade "09" give key "00509", which maps to this row's clcode.
                            getCalCodeHTB.put(key + rs.getString(i), rs.getString("clcode"));

                            float classMinutes = 0;
                            try {
                                // getInt returns an int, so the division truncates; 330 minutes
                                // over 6 periods gives 55. Blank periods give 0, and the division
                                // by zero throws, so 50 is stored instead.
                                classMinutes = getInt(rs.getString("clminutes")) / (getInt(rs.getString("clperiods")));
                                if (debug) {
                                    System.out.println("classMinutes: " + classMinutes);
                                }
                                daysOfWeek.setDailyMinutes(calCodeKey, String.valueOf(((int) classMinutes)));
                            } catch (Exception e) {
                                daysOfWeek.setDailyMinutes(calCodeKey, "50");
                                System.out.println("parse error:1011");
                            }

                        }
                    }

                    // Every date from start to end inclusive adds one to its weekday slot. A range
                    // from a Monday to the following Friday adds one to each of slots 2 to 6.
                    while (startDate.before(endDate) || startDate.equals(endDate)) {
                        daysOfWeek.addDay(calCodeKey, startDate);
                        startDate.add(Calendar.DAY_OF_YEAR, 1);
                    }
                } // if holiday or testing, subtract all days in calendar
                else if ("203050".indexOf(rs.getString("cltype")) > -1) {
                    // indexOf matches when cltype occurs anywhere inside "203050", which covers
                    // "20", "30" and "50". The subtraction lands on this row's own clcode, so it
                    // reduces an instructional calendar only when the row carries the same code.
                    // Row order does not matter, because the counts are plain sums.
                    while (startDate.before(endDate) || startDate.equals(endDate)) {
                        daysOfWeek.subtractDay(calCodeKey, startDate);
                        startDate.add(Calendar.DAY_OF_YEAR, 1);
                    }
                }
            }
            rs.close();
            if (debug) {
                // The debug dump shows only the array of the last calendar code read.
                int[] a = daysOfWeek.getWeeksArray(calCodeKey);
                for (int i = 0; i < a.length; i++) {
                    System.out.print(a[i] + ", ");
                }
            }
            try {
                Vector rowV = new Vector();
                rowV.add(getCalCodeHTB);
                rowV.add(clSemestersHTB);
                rowV.add(daysOfWeek);
                pd.addRow(rowV);
            } catch (Exception e) {
            }
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }

        return pd;
    } // makeDateCodeStructure()

    // Take our string combo of school and grade and convert to a calendar code
    private static String getCalCode(String schoolgrade, Hashtable getCalCodeHTB) {
        // schoolgrade is a three-character school followed by a two-character grade. Grade "-1"
        // tries the school's 15, 20, 24 and 35 calendars in that order. Any other grade tries the
        // exact key first, then "DEF" plus the grade. When nothing matches, the result is "Error",
        // which is not a calendar key, so the row's minutes come out as zero.
        if (schoolgrade.substring(3, 5).equals("-1")) {
            schoolgrade = schoolgrade.substring(0, 3);
            if (getCalCodeHTB.containsKey(schoolgrade + "15")) {
                return (String) getCalCodeHTB.get(schoolgrade + "15");
            } else if (getCalCodeHTB.containsKey(schoolgrade + "20")) {
                return (String) getCalCodeHTB.get(schoolgrade + "20");
            } else if (getCalCodeHTB.containsKey(schoolgrade + "24")) {
                return (String) getCalCodeHTB.get(schoolgrade + "24");
            } else if (getCalCodeHTB.containsKey(schoolgrade + "35")) {
                return (String) getCalCodeHTB.get(schoolgrade + "35");
            } else {
                return "Error";
            }
        } else if (getCalCodeHTB.containsKey(schoolgrade)) {
            return (String) getCalCodeHTB.get(schoolgrade);
        } else {
            // try using default calendar for corresponding grade level -- DEF + grade
            schoolgrade = "DEF" + schoolgrade.substring(3, 5);
            if (getCalCodeHTB.containsKey(schoolgrade)) {
                return (String) getCalCodeHTB.get(schoolgrade);
            } else {
                return "Error";
            }
        }
    }// getCalCode()

    // Calculate the instructional minutes (minutes per day * number of days)
    private static String calcMinutes(boolean sped, PamsData rs, boolean debug, String[] grades, Hashtable clSemestersHTB, Hashtable getCalCodeHTB, countedDaysOfWeek daysOfWeek, String semesS) {
        //set default minutes
        String minutes = "000000";
        // Returns instructional minutes as a six-digit zero-padded string. The value is daily
        // minutes times weekday counts from the row's calendar, scaled by course semesters over
        // calendar semesters, and in two of the three cases by renumperiods. Special-education
        // types skip all of this and return "000000", as does any exception.
        String schoolcode = "";
        if (!sped) {
            try {
                String school = rs.getString("School");
                String grade = rs.getString("Schedule Grade");

                if (getCalCode(school + grade, getCalCodeHTB) == null) {
                    if (debug) {
                        System.out.println("getCalCode returns null");
                    }
                    for (int k = 0; k < grades.length; k++) {
                        if (getCalCode(rs.getString("School") + grades[k], getCalCodeHTB) != null) {
                            schoolcode = getCalCode(rs.getString("School") + grades[k], getCalCodeHTB);
                            break;
                        }
                    }
                } else {
                    schoolcode = getCalCode(school + grade, getCalCodeHTB);
                }

                if (debug) {
                    System.out.println("schoolcode[" + school + ":" + grade + "]:" + schoolcode);
                }
                // The array is the live one held by daysOfWeek: slot 0 holds daily minutes and
                // slots 2 to 7 hold the Monday to Saturday counts.
                int[] array = daysOfWeek.getWeeksArray(schoolcode);

                if (debug) {
                    System.out.print("array in offset 60: ");
                    for (int f = 0; f < array.length; f++) {
                        System.out.print(array[f] + ":");
                    }
                    System.out.println();
                }

                // The semester factor is course semesters over calendar semesters, so 1 over 2
                // gives 0.5. An unparsable value on either side counts as 1.
                float semestersFactor = 1f;
                float theAnswer = 0f;
                float sem = 1f, clsem = 1f;
                try {
                    sem = Integer.parseInt(semesS);
                } catch (NumberFormatException ex) {
                    System.out.println("Couldn't parse semester for cosemesters: " + ex);
                    sem = 1f;
                }
                try {
                    if (clSemestersHTB.get(schoolcode) != null) {
                        clsem = Integer.parseInt((String) clSemestersHTB.get(schoolcode));
                    } else {
                        clsem = 1f;
                    }
                } catch (NumberFormatException ex) {
                    System.out.println("Couldn't parse semester from calendar: " + ex);
                    clsem = 1f;
                }
                semestersFactor = sem / clsem;
                if (debug) {
                    System.out.println("SEMFAC : " + semestersFactor + " = " + sem + "/" + clsem);
                }
                // The query already supplies "1" for a blank renumperiods, so any other value
                // multiplies the total in the first two cases.
                String numPeriods = StringUtil.scrub(rs.getString("renumperiods"));
                if (numPeriods.equals("null")) {
                    numPeriods = "1";
                }
                try {
                    // The day columns must arrive as Integer objects. Any other type throws into
                    // the catch below, and the minutes become zero.
                    int Monday = (Integer) rs.getObject("Monday");
                    int Tuesday = (Integer) rs.getObject("Tuesday");
                    int Wednesday = (Integer) rs.getObject("Wednesday");
                    int Thursday = (Integer) rs.getObject("Thursday");
                    int Friday = (Integer) rs.getObject("Friday");
                    int Saturday = (Integer) rs.getObject("Saturday");

                    // The day columns hold 0 for days not met, 1 for a met day whose times are
                    // incomplete, or the meeting length. A sum of 1 to 6 is therefore read as
                    // flags only, while a real length such as 50 pushes the sum past 6 into the
                    // default case.
                    switch (Monday + Tuesday + Wednesday + Thursday + Friday + Saturday) {
                        case 0:
                            if (debug) {
                                System.out.println("Minutes 0");
                            }
                            // No day is flagged, so the daily minutes in slot 0 are multiplied by
                            // the day counts in slots 2 to 6 (Monday to Friday) and then by the semester factor.
                            // Example: 50 daily minutes and 36 days in each of slots 2 to 6, for a
                            // one-semester course on a two-semester calendar, gives 50 × 180 × 0.5
                            // = 4500, written as "004500".
                            theAnswer = ((array[0] * array[2]) + (array[0] * array[3]) + (array[0] * array[4]) + (array[0] * array[5]) + (array[0] * array[6])) * semestersFactor;
                            // The total is multiplied by renumperiods, so 4500 with "2" gives
                            // 9000. A non-numeric value prints a trace and leaves the total
                            // unchanged.
                            if (!numPeriods.equals("1")) {
                                try {
                                    theAnswer = theAnswer * Integer.parseInt(numPeriods);
                                } catch (java.lang.NumberFormatException exception) {
                                    exception.printStackTrace();
                                }

                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // calculate minutes array and factor semesters
                            if (debug) {
                                System.out.println("Minutes 6");
                            }
                            // Each day value here acts as a flag, so it multiplies the daily
                            // minutes by the day count in its slot. Example: 50 daily minutes,
                            // only the first day column set to 1, and a slot-2 (Monday) count of 36 gives
                            // 50 × 36 × 1 = 1800, before the semester factor and renumperiods.
                            theAnswer = ((array[0] * array[2] * Monday) + (array[0] * array[3] * Tuesday) + (array[0] * array[4] * Wednesday) + (array[0] * array[5] * Thursday) + (array[0] * array[6] * Friday) + (array[0] * array[7] * Saturday)) * semestersFactor;
                            if (debug) {
                                System.out.println(theAnswer + "= (" + array[0] * array[2] * Monday + array[0] * array[3] * Tuesday + array[0] * array[4] * Wednesday + array[0] * array[5] * Thursday + array[0] * array[6] * Friday + array[0] * array[7] * Saturday + ") * " + semestersFactor);
                            }
                            if (!numPeriods.equals("1")) {
                                try {
                                    theAnswer = theAnswer * Integer.parseInt(numPeriods);
                                } catch (java.lang.NumberFormatException exception) {
                                    exception.printStackTrace();
                                }
                            }
                            break;
                        default:
                            if (debug) {
                                System.out.println("Minutes default");
                            }
                            // The day values here are already meeting lengths. They replace the
                            // daily minutes, so slot 0 is not used, and renumperiods is not
                            // applied in this case. Example: 55 in the first day column with 36 in
                            // slot 2, plus 55 in the third with 35 in slot 4, gives 55×36 + 55×35
                            // = 3905.
                            theAnswer = ((array[2] * Monday) + (array[3] * Tuesday) + (array[4] * Wednesday) + (array[5] * Thursday) + (array[6] * Friday) + (array[7] * Saturday)) * semestersFactor;
                            if (debug) {
                                System.out.println(theAnswer + " = (" + array[2] + "*" + Monday + "+" + array[3] + "*" + Tuesday + "+" + array[4] + "*" + Wednesday + "+" + array[5] + "*" + Thursday + "+" + array[6] + "*" + Friday + "+" + array[7] + "*" + Saturday + ")" + "*" + semestersFactor);
                            }
                            break;
                    }
                } catch (java.lang.Exception ex) {
                    System.out.println("Couldn't parse minutes for instructional minutes: " + ex);
                    ex.printStackTrace();
                    theAnswer = 0f;
                }

                if (debug) {
                    System.out.println("theAnswer: " + theAnswer);
                }
                // The cast drops any fraction, so 4500.9 becomes 4500, before the value is padded
                // to six digits with zeros.
                minutes = StringUtil.lPad(((int) theAnswer) + "", 6, '0');
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return minutes;
    } // calcMinutes()
    
    /** utility function to get local course number from Courses table **/
    /** pass in school, local name, grade and uuid **/
    private static String getCorLocalNum(String school, String corlocal, String corgrade, String couuid, HashMap coursesHM, boolean debug) {
        // Looks up the same catalog vector that processResults uses and returns its local number
        // (element 7), trimmed. It returns an empty string when the course is not found.
        String rlocnumS = "";
        try {
            String recschoolnumS = school;
            String reccrsnameS = corlocal;
            String reccrsgdS = corgrade;
            if (recschoolnumS == null) {
                recschoolnumS = "";
            }
            recschoolnumS = recschoolnumS.trim();
            if (reccrsnameS == null) {
                reccrsnameS = "";
            }
            reccrsnameS = reccrsnameS.trim();
            if (reccrsgdS == null) {
                reccrsgdS = "";
            }
            reccrsgdS = reccrsgdS.trim();

            Vector cinfoV = getCourseInfoVec(reccrsgdS, recschoolnumS, reccrsnameS, couuid, coursesHM, debug);
            if (cinfoV == null) {
                cinfoV = new Vector(1, 1);
            }
            if (cinfoV.size() > 0) {
                try {
                    rlocnumS = cinfoV.elementAt(7).toString();
                } catch (Exception getcinfo) {
                    getcinfo.printStackTrace();
                }
            }
            if (rlocnumS == null) {
                rlocnumS = "";
            }
            rlocnumS = rlocnumS.trim();
        } catch (Exception getstcd) {
            getstcd.printStackTrace();
        }
        if (rlocnumS == null) {
            rlocnumS = "";
        }
        rlocnumS = rlocnumS.trim();
        return rlocnumS;
    }
    
    /*     SUPPORT       */
    private static Vector getSPCEclasses(PCLDataLink dlink) {
        // Collects every SPED code from coursestate, newest year first. Codes repeated across
        // years stay repeated, which callers tolerate because they only use contains. An empty
        // vector is returned when the query fails.
        Vector SPCE_vtr = new Vector();
        // pull SPED course codes
        try {
            String sql = "select cocode from coursestate where cocat='SPED' and (cocode is not null or trim(cocode) !='' ) order by coyear desc,cocode asc";
            java.sql.ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    SPCE_vtr.add(StringUtil.scrub(rs.getString("cocode")));
                }
            }

            System.out.println("<SPCE> " + SPCE_vtr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SPCE_vtr;
    }

    /**
     * Looks a date up in the map from createStartEndDates by site, grade and semester name. Site
     * "014005", grade "10" and a first flagged Sem 2 give key "01400510two"; if that misses, the
     * district plus "700" replaces the site. It reads cells 3, 4, 9 and 21 to 24, which hold
     * District, Site Code, Schedule Grade and Sem 1 to Sem 4 only while the heading order stays
     * unchanged. No flagged semester or no entry gives an empty string.
     */
    private static String getClassDate(boolean debug, Vector curRow, HashMap startEnd_hmp, boolean start) {
        String theDate = "";
        try {
            String district = (String) curRow.get(3);
            String site = (String) curRow.get(4);
            String grade = (String) curRow.get(9);
            String sem1 = (String) curRow.get(21);
            String sem2 = (String) curRow.get(22);
            String sem3 = (String) curRow.get(23);
            String sem4 = (String) curRow.get(24);
            if (debug) {
                System.out.println(site + ":" + grade + "-" + sem1 + sem2 + sem3 + sem4);
            }
            String semester = "";
            // start date uses the first flagged semester, end date the last
            if (start) {
                if (sem1.equals("Y")) {
                    semester = "one";
                } else if (sem2.equals("Y")) {
                    semester = "two";
                } else if (sem3.equals("Y")) {
                    semester = "three";
                } else if (sem4.equals("Y")) {
                    semester = "four";
                }
            } else {
                if (sem4.equals("Y")) {
                    semester = "four";
                } else if (sem3.equals("Y")) {
                    semester = "three";
                } else if (sem2.equals("Y")) {
                    semester = "two";
                } else if (sem1.equals("Y")) {
                    semester = "one";
                }
            }

            String tmp = site + grade + semester;
            if (tmp != null) {
                if (startEnd_hmp.containsKey(tmp)) {
                    String values[] = (String[]) startEnd_hmp.get(tmp);
                    if (start) {
                        theDate = values[0];
                    } else {
                        theDate = values[1];
                    }
                }
            }
            // fall back to the district 700 schedule
            if (theDate.equals("")) {
                tmp = district + "700" + grade + semester;
                if (tmp != null) {
                    if (startEnd_hmp.containsKey(tmp)) {
                        String values[] = (String[]) startEnd_hmp.get(tmp);
                        if (start) {
                            theDate = values[0];
                        } else {
                            theDate = values[1];
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return theDate;
    }

    /**
     * Start date from the range of the first flagged semester.
     */
    private static String getClassStart(boolean debug, Vector curRow, HashMap startEnd_hmp) {
        String start = getClassDate(debug, curRow, startEnd_hmp, true);
        return start;
    }

    /**
     * End date from the range of the last flagged semester.
     */
    private static String getClassEnd(boolean debug, Vector curRow, HashMap startEnd_hmp) {
        String end = getClassDate(debug, curRow, startEnd_hmp, false);
        return end;
    }

    /* doubles quote and backslash characters for use inside an SQL string literal */
    private static String escapeSqlText(String value) {
        // A null value is returned unchanged. Otherwise it's becomes it''s, and a single backslash
        // becomes two.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Converts any value to an int through its string form. It returns 0 for blank or non-numeric
     * text, and for null, whose string form is "null"; it never throws.
     */
    private static int getInt(Object aValue) {
        int returnValue = 0;
        String value = String.valueOf(aValue);
        if (value != null && !value.trim().equals("")) {
            try {
                returnValue = Integer.parseInt(value);
            } catch (NumberFormatException ex) {
                returnValue = 0;
            } catch (Exception e) {
                returnValue = 0;
            }
        }
        return returnValue;
    }

    /**
     * Builds a map from district, school, grade and semester name ("one" to "four") to a pair of
     * start and end dates. The source is switches rows of type '03' whose district begins with the
     * district parameter and whose school is open with spsisflag 'Y'. Dates are formatted
     * mmddyyyy, and each row covers a range of grades. Keys use the district parameter, not
     * swdistrict, and a later row for the same key replaces an earlier one.
     */
    private static HashMap createStartEndDates(PCLDataLink dlink, String district, String year, boolean debug) {
        java.sql.ResultSet startEnd_rs = null;
        HashMap startEnd_hmp = new HashMap();
        try {
            String sql;
            // numperiods counts how many of the eight grading periods have a start date, and the
            // semester split below uses it as an index into intervals.
            sql = " select distinct case when swgp1fromdate is not null then 1 else 0 end "
                + " + case when swgp2fromdate is not null then 1 else 0 end "
                + " + case when swgp3fromdate is not null then 1 else 0 end "
                + " + case when swgp4fromdate is not null then 1 else 0 end "
                + " + case when swgp5fromdate is not null then 1 else 0 end "
                + " + case when swgp6fromdate is not null then 1 else 0 end "
                + " + case when swgp7fromdate is not null then 1 else 0 end "
                + " + case when swgp8fromdate is not null then 1 else 0 end as numperiods,"
                + " btrim(swschool) as swschool, swgpschedtype, swgpgdfrom, swgpgdthru, "
                + "case when swgp1fromdate is null then '' else to_char(swgp1fromdate,'mmddyyyy') end as gp1start, "
                + "case when swgp1thrudate is null then '' else to_char(swgp1thrudate,'mmddyyyy') end as gp1end, "
                + "case when swgp2fromdate is null then '' else to_char(swgp2fromdate,'mmddyyyy') end as gp2start, "
                + "case when swgp2thrudate is null then '' else to_char(swgp2thrudate,'mmddyyyy') end as gp2end, "
                + "case when swgp3fromdate is null then '' else to_char(swgp3fromdate,'mmddyyyy') end as gp3start, "
                + "case when swgp3thrudate is null then '' else to_char(swgp3thrudate,'mmddyyyy') end as gp3end, "
                + "case when swgp4fromdate is null then '' else to_char(swgp4fromdate,'mmddyyyy') end as gp4start, "
                + "case when swgp4thrudate is null then '' else to_char(swgp4thrudate,'mmddyyyy') end as gp4end, "
                + "case when swgp5fromdate is null then '' else to_char(swgp5fromdate,'mmddyyyy') end as gp5start, "
                + "case when swgp5thrudate is null then '' else to_char(swgp5thrudate,'mmddyyyy') end as gp5end, "
                + "case when swgp6fromdate is null then '' else to_char(swgp6fromdate,'mmddyyyy') end as gp6start, "
                + "case when swgp6thrudate is null then '' else to_char(swgp6thrudate,'mmddyyyy') end as gp6end, "
                + "case when swgp7fromdate is null then '' else to_char(swgp7fromdate,'mmddyyyy') end as gp7start, "
                + "case when swgp7thrudate is null then '' else to_char(swgp7thrudate,'mmddyyyy') end as gp7end, "
                + "case when swgp8fromdate is null then '' else to_char(swgp8fromdate,'mmddyyyy') end as gp8start, "
                + "case when swgp8thrudate is null then '' else to_char(swgp8thrudate,'mmddyyyy') end as gp8end, swdistrict from switches,sponsor where swrectype = '03' and swyear = '" + escapeSqlText(year) + "' and "
                + "swdistrict like '" + escapeSqlText(district) + "%' and swschool is not null and btrim(swschool) != '' and "
                + "swgpschedtype is not null and btrim(swgpschedtype) != '' and "
                + "swgpgdfrom is not null and btrim(swgpgdfrom) != '' and "
                + "swgpgdthru is not null and btrim(swgpgdthru) != '' and swdistrict=spdistrict and swschool=spschool and swyear=spyear and spclosed is null"
                + " and spsisflag='Y' "
                + " order by swdistrict,swschool,swgpschedtype,swgpgdfrom";
            if (debug) {
                System.out.println(sql);
            }
            startEnd_rs = dlink.executeQuery(sql, false);
        } catch (java.sql.SQLException e) {
            System.out.println("SQL Error in createStartEndDates(): " + e);
        }

        try {
            Vector v = new Vector(14, 1);
            String intervals[] = {"gp1start", "gp1end", "gp2start", "gp2end", "gp3start", "gp3end",
                "gp4start", "gp4end", "gp5start", "gp5end", "gp6start", "gp6end", "gp7start", "gp7end",
                "gp8start", "gp8end"};
            // Grade codes in the order the range loop walks them, with "40" following "12".
            Vector grades_vtr = new Vector(new ArrayList(Arrays.asList(new String[]{"-1", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "40"})));

            while (startEnd_rs.next()) {
                v.clear();
                v.add(startEnd_rs.getString("swgpgdfrom").trim()); // initialize with GPgdfrom
                // v holds gdfrom, then each following grade while its numeric value is at most
                // gdthru. So gdfrom "09" with gdthru "12" gives 09, 10, 11, 12, and "-1" to "02"
                // gives -1, 00, 01, 02.
                for (int i = grades_vtr.indexOf(startEnd_rs.getString("swgpgdfrom").trim());
                    i < grades_vtr.size() - 1 && getInt(grades_vtr.get(++i).toString().trim()) <= getInt(startEnd_rs.getString("swgpgdthru").trim()); v.add(grades_vtr.get(i))); // fill out array based on GPgdfrom & GPgdthru
                // Types starting with 6 or 9 split the periods into two semesters by index. With n
                // periods, semester one runs from gp1start to intervals[n-1], and semester two
                // from intervals[n] to intervals[2n-1]. Because intervals alternates starts and
                // ends, n = 6 gives gp1start to gp3end and gp4start to gp6end.
                if (startEnd_rs.getString("swgpschedtype").trim().startsWith("6") || startEnd_rs.getString("swgpschedtype").trim().startsWith("9")) {
                    // two semesters split by the number of grading periods
                    for (int i = 0; i < v.size(); i++) {
                        startEnd_hmp.put(district + StringUtil.scrub(startEnd_rs.getString("swschool"))
                            + StringUtil.scrub((String) v.get(i)) + "one",
                            new String[]{startEnd_rs.getString("gp1start").trim(),
                                startEnd_rs.getString(intervals[startEnd_rs.getInt("numperiods") - 1]).trim()});
                        startEnd_hmp.put(district + startEnd_rs.getString("swschool").trim() + v.get(i).toString().trim() + "two", new String[]{startEnd_rs.getString(intervals[startEnd_rs.getInt("numperiods")]).trim(), startEnd_rs.getString(intervals[(startEnd_rs.getInt("numperiods") * 2) - 1]).trim()});
                    }
                } else if (startEnd_rs.getString("swgpschedtype").trim().startsWith("4")) { // one grading period per semester
                    // Type 4: each of the first four grading periods is one semester.
                    for (int i = 0; i < v.size(); i++) {
                        startEnd_hmp.put(district + startEnd_rs.getString("swschool").trim() + (v.get(i).toString()).trim() + "one", new String[]{startEnd_rs.getString("gp1start").trim(), startEnd_rs.getString("gp1end").trim()});
                        startEnd_hmp.put(district + startEnd_rs.getString("swschool").trim() + (v.get(i).toString()).trim() + "two", new String[]{startEnd_rs.getString("gp2start").trim(), startEnd_rs.getString("gp2end").trim()});
                        startEnd_hmp.put(district + startEnd_rs.getString("swschool").trim() + (v.get(i).toString()).trim() + "three", new String[]{startEnd_rs.getString("gp3start").trim(), startEnd_rs.getString("gp3end").trim()});
                        startEnd_hmp.put(district + startEnd_rs.getString("swschool").trim() + (v.get(i).toString()).trim() + "four", new String[]{startEnd_rs.getString("gp4start").trim(), startEnd_rs.getString("gp4end").trim()});
                    }
                } else if (startEnd_rs.getString("swgpschedtype").trim().startsWith("8")) { // two grading periods per semester
                    // Type 8: each semester spans two consecutive grading periods, so semester two
                    // runs from gp3start to gp4end.
                    for (int i = 0; i < v.size(); i++) {
                        startEnd_hmp.put(district + startEnd_rs.getString("swschool").trim() + (v.get(i).toString()).trim() + "one", new String[]{startEnd_rs.getString("gp1start").trim(), startEnd_rs.getString("gp2end").trim()});
                        startEnd_hmp.put(district + startEnd_rs.getString("swschool").trim() + (v.get(i).toString()).trim() + "two", new String[]{startEnd_rs.getString("gp3start").trim(), startEnd_rs.getString("gp4end").trim()});
                        startEnd_hmp.put(district + startEnd_rs.getString("swschool").trim() + (v.get(i).toString()).trim() + "three", new String[]{startEnd_rs.getString("gp5start").trim(), startEnd_rs.getString("gp6end").trim()});
                        startEnd_hmp.put(district + startEnd_rs.getString("swschool").trim() + (v.get(i).toString()).trim() + "four", new String[]{startEnd_rs.getString("gp7start").trim(), startEnd_rs.getString("gp8end").trim()});
                    }
                }
            }
        } catch (java.sql.SQLException ex) {
            System.out.println("SQL Error processing data for createStartEndDates(): " + ex);
        } finally {
            try {
                startEnd_rs.close();
            } catch (Exception e) {
            }
        }
        // This loop only walks the keys for the debug printout and leaves the map unchanged.
        Iterator it = startEnd_hmp.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next().toString().trim();
            String[] values = (String[]) startEnd_hmp.get(key);
            if (debug) {
                System.out.println("key:" + key + ", values - start:" + values[0] + ", end:" + values[1]);
            }
        }
        return startEnd_hmp;
    }

    /*=============================================================*/
    /*---------------------- CUR EXPORT ---------------------------*/
    /* exports the rows built by processResults() */
    public static String export(Connection con, HashMap param) {
        // Writes one line per row of the "data" table from processResults. Each line has "CUR10",
        // the session year, and District and Site Code as they are. Class Code, Course Code,
        // StartDate, EndDate, Minutes, Instructional Setting, Course Type, DL, Class Name,
        // LocalCode, Setting, SemSt and Team follow, right-padded to 20, 6, 8, 8, 6, 2, 2, 2, 60,
        // 6, 2, 1 and 1. An empty table or any exception yields an empty string.
        String results = "";
        try {

            StringBuilder lineOut = new StringBuilder();
            PamsData theData = (PamsData) param.get("data");
            String district = (String) param.get("district");
            String year = (String) param.get("year");
            // Each line ends with CR LF.
            String _EOL = "\r\n";
            HashMap debugOut = new HashMap();
            // A year shorter than two characters throws here, into the catch, and the whole export
            // comes back empty.
            String BSSY = getSessionYear(year);

            // first() detects an empty table, and beforeFirst rewinds so the loop begins at its
            // first row.
            if (theData.first()) {
                theData.beforeFirst();
                while (theData.next()) {
                    lineOut.append("CUR10");
                    lineOut.append(BSSY);
                    lineOut.append(theData.getString("District"));
                    lineOut.append(theData.getString("Site Code"));
                    lineOut.append(StringUtil.rPad(theData.getString("Class Code"), 20));
                    // This column holds the catalog state code that processResults placed there.
                    lineOut.append(StringUtil.rPad(theData.getString("Course Code"), 6));
                    lineOut.append(StringUtil.rPad(theData.getString("StartDate"), 8));
                    lineOut.append(StringUtil.rPad(theData.getString("EndDate"), 8));
                    lineOut.append(StringUtil.rPad(theData.getString("Minutes"), 6));
                    lineOut.append(StringUtil.rPad(theData.getString("Instructional Setting"), 2));
                    lineOut.append(StringUtil.rPad(theData.getString("Course Type"), 2));
                    lineOut.append(StringUtil.rPad(theData.getString("DL"), 2));
                    lineOut.append(StringUtil.rPad(theData.getString("Class Name"), 60));
                    lineOut.append(StringUtil.rPad(theData.getString("LocalCode"), 6));
                    lineOut.append(StringUtil.rPad(theData.getString("Setting"), 2));           // Magic Code
                    lineOut.append(StringUtil.rPad(theData.getString("SemSt"), 1));
                    lineOut.append(StringUtil.rPad(theData.getString("Team"), 1));//NumCoTeach
                    lineOut.append(_EOL);

                }
                results = lineOut.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    } // export()

    /**
     * Returns "20" plus the first two characters of year, so a year value beginning "23" gives
     * "2023" and anything after those two characters is ignored.
     */
    private static String getSessionYear(String year) {
        String yearS = "20" + year.substring(0, 2);
        return yearS;
    }

// countedDaysOfWeek keeps, per calendar code, the number of instructional days for each weekday
// (indexed by Calendar.DAY_OF_WEEK); slot 0 holds the daily minutes.
    static class countedDaysOfWeek
    {

        /**
         * Maps each calendar code to an eight-slot int array, where slots 1 to 7 follow
         * Calendar.DAY_OF_WEEK (1 Sunday, 2 Monday, up to 7 Saturday). Arrays are changed in place
         * and handed out as is, so a caller holding one sees later updates.
         */
        private Hashtable htb;
        /**
         * Constant false, so getWeeksArray never prints.
         */
        private boolean _DEBUG = false; // debugging on or off

        public countedDaysOfWeek() {
            htb = new Hashtable(20, .75f);
        }

        /**
         * Increments the weekday slot of the given day, creating a zeroed array on a code's first
         * use; a Monday bumps slot 2.
         */
        public void addDay(String calCode, Calendar day) {
            if (htb.containsKey(calCode)) {
                int tmp[] = (int[]) htb.get(calCode);
                tmp[day.get(Calendar.DAY_OF_WEEK)]++;
                htb.put(calCode, tmp);
            } else {
                // first key 0 is used for daily minutes
                int intArray[] = {0, 0, 0, 0, 0, 0, 0, 0};
                intArray[day.get(Calendar.DAY_OF_WEEK)]++;
                htb.put(calCode, intArray);
            }
        }

        /**
         * Decrements the weekday slot, creating a zeroed array first if needed. A holiday read
         * before its instructional calendar therefore leaves a negative count that the later
         * additions offset.
         */
        public void subtractDay(String calCode, Calendar day) {
            if (htb.containsKey(calCode)) {
                int tmp[] = (int[]) htb.get(calCode);
                tmp[day.get(Calendar.DAY_OF_WEEK)]--;
                htb.put(calCode, tmp);
            } else {
                int intArray[] = {0, 0, 0, 0, 0, 0, 0, 0};
                intArray[day.get(Calendar.DAY_OF_WEEK)]--;
                htb.put(calCode, intArray);
            }
        }

        /**
         * Stores the daily minutes in slot 0, replacing any earlier value, so the last
         * instructional row read for a code decides. Unparsable text becomes 0 through getInt.
         */
        public void setDailyMinutes(String calCode, String minutes) {
            int min = 0;
            try {
                min = siLACURLogic.getInt(minutes);
            } catch (NumberFormatException ex) {
                System.out.println("Couldn't parse minutes for setDailyMinutes: " + ex);
                min = 0;
            }
            if (htb.containsKey(calCode)) { // container for daily minutes
                int tmp[] = (int[]) htb.get(calCode);
                tmp[0] = min;
                htb.put(calCode, tmp);
            } else {
                int intArray[] = {0, 0, 0, 0, 0, 0, 0, 0};
                intArray[0] = min;
                htb.put(calCode, intArray);
            }
        }

        /**
         * Returns slot 0 of the code's array, or 0 for an unknown code.
         */
        public int getDailyMinutes(String calCode) {
            if (htb.containsKey(calCode)) {
                int tmp[] = (int[]) htb.get(calCode);
                return tmp[0];
            } else {
                return 0;
            }
        }

        /**
         * Returns the stored array itself, or a new zero array for an unknown code such as
         * "Error", which makes every minute calculation for that code zero.
         */
        public int[] getWeeksArray(String calCode) {
            if (_DEBUG) {
                System.out.println("getWeeksArray calCode:" + calCode + ":");
            }
            if (htb.containsKey(calCode)) {
                return (int[]) htb.get(calCode);
            } else {
                return new int[]{0, 0, 0, 0, 0, 0, 0, 0};
            }
        }

        /**
         * Drops every calendar code together with its counts and daily minutes.
         */
        public void clear() {
            htb.clear();
        }
    }

}
