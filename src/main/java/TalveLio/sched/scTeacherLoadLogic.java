/*
 * Builds two schedule reports from section (resource) records joined to student schedules: a
 * per-teacher grid counting enrolled students by class period and semester, and a student roster
 * for one teacher, period or total row of that grid. makeCalls picks the report from the "mode"
 * parameter. Both reports read their options from the same HashMap, query through a PCLDataLink
 * over the caller's Connection, and nest their result inside a PamsData. getList tallies counts in
 * PamsBucket objects and marks row extremes with get_hi_low. getRosterForTeacher first gathers
 * sections through reMastEditorLogic, then queries their students. sqlText and sqlList quote
 * values placed straight into query text.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The class declares no fields, so nothing is shared between calls. makeCalls is the instance
 * entry point, and all report work is done by static methods that receive everything they need as
 * arguments.
 */
public class scTeacherLoadLogic {

    /**
     * Returns an empty PamsData when "mode" is absent or matches neither report name; the match is
     * exact and case-sensitive after scrubbing. The Connection is wrapped once and handed to the
     * chosen report, and neither report closes it; they close only their own statements and result
     * sets.
     */
    public PamsData makeCalls(HashMap param, Connection con, secAdd secadd)
            throws Exception {
        PamsData pd = new PamsData();
        secAdd sa = secadd;
        // One link per call, so both reports work on the caller's connection and see whatever
        // transaction state it already has.
        PCLDataLink dlink = new PCLDataLink(con);
        if (param.containsKey("mode")) {
            String methodS = StringUtil.scrub((String) param.get("mode"));
            if (methodS.equals("getTeacherRoster")) {
                pd = getRosterForTeacher(param, dlink, secadd);
            } else if (methodS.equals("getList")) {
                pd = getList(param, dlink, secadd);
            }
        }
        return pd;
    }

    /**
     * Produces the teacher load grid wrapped in an outer PamsData whose header is ["Main"] and
     * whose single row element is the grid. The grid header is "firstcol" followed by one id per
     * period and semester column. Its rows are one per teacher followed by a total row, repeated
     * for each remote pass. Every parameter has a fallback, and any failure is printed, so the
     * caller may get a partial grid or an empty outer object rather than an exception.
     */
    public static PamsData getList(HashMap param, PCLDataLink dlink, secAdd sa)
            throws Exception {
        PamsData returnpd = new PamsData();
        try {
            PamsData pd = new PamsData();
            String _EMPTY = "''";
            Vector node = new Vector();
            
            Date asofdateD = null;
            boolean activeonlyBool = true;
            try {
                // A missing key yields null, and a value of another type throws
                // ClassCastException, which is printed; either way asofdateD stays null and the
                // date logic below takes over.
                asofdateD = (Date) param.get("asofdateD");
            } catch (Exception networr) {
                networr.printStackTrace();
            }
            try {
                // Active-only defaults to true and changes only when the key is present, so
                // omitting it behaves like passing true.
                if (param.containsKey("activeonlyBool")){
                activeonlyBool = (Boolean)param.get("activeonlyBool");
                }
            } catch (Exception networr) {
                networr.printStackTrace();
            }
            String year = "";
            try {
                year = StringUtil.scrub((String) param.get("year"));
            } catch (Exception networr) {
                year = "";
            }
            String district = "";
            try {
                district = StringUtil.scrub((String) param.get("district"));
            } catch (Exception networr) {
                district = "";
            }
            String school = "";
            try {
                // The school value goes through formatCSV here, but every place it is bound into
                // SQL first strips single quotes, so a quoted single school code binds as the bare
                // code.
                school = StringUtil.formatCSV(StringUtil.scrub((String) param.get("school")));
            } catch (Exception networr) {
                school = "";
            }
            String gradeList = "";
            try {
                // sqlList turns the grade CSV into quoted literals, so an empty item comes out as
                // ''. The regex removes each "''," pair, for example '09','','10' becomes
                // '09','10'. A leading comma left by other forms is then cut.
                gradeList = sqlList(StringUtil.formatCSV((String) param.get("grades")));
                gradeList = gradeList.replaceAll("'\',", "");
                if (gradeList.startsWith(",")) {
                    gradeList = gradeList.substring(1);
                }
            } catch (Exception networr) {
                gradeList = "";
            }
            // A list that was only one empty item means no grade filter, so the "regrade in"
            // clauses are left out entirely.
            if (gradeList.equals("''")) {
                gradeList = "";
            }
            String numSemesters = "";
            try {
                numSemesters = StringUtil.scrub((String) param.get("semesters"));
            } catch (Exception networr) {
                numSemesters = "";
            }
            String rpttype = "";
            try {
                rpttype = StringUtil.scrub((String) param.get("rpttype"));
            } catch (Exception networr) {
                rpttype = "Teacher";
            }
            // The caller sends both its chosen remote option and the three strings that stand for
            // all, non-remote only and remote only. The choice is classified purely by string
            // equality against those three, so their values must be distinct for the branches
            // below to mean anything.
            String remoteoptionS = "All";
            String remoteallS = "All";
            String nonremoteonlyS = "";
            String remoteonlyS = "";
            try {
                remoteoptionS = StringUtil.scrub((String) param.get("remoteoption"));
            } catch (Exception badoption) {
                badoption.printStackTrace();
                remoteoptionS = remoteallS;
            }
            try {
                remoteallS = StringUtil.scrub((String) param.get("remoteoptionall"));
            } catch (Exception badoption) {
                badoption.printStackTrace();
            }
            try {
                nonremoteonlyS = StringUtil.scrub((String) param.get("remoteoptionnon"));
            } catch (Exception badoption) {
                badoption.printStackTrace();
            }
            try {
                remoteonlyS = StringUtil.scrub((String) param.get("remoteoptiononly"));
            } catch (Exception badoption) {
                badoption.printStackTrace();
            }
            // An empty choice becomes "All". It selects the two-pass mode only if the caller's
            // remoteoptionall value is also "All".
            if (remoteoptionS.equals("")) {
                remoteoptionS = "All";
            }
            // Same scheme as the remote option: the chosen show-counts value is compared with the
            // caller's strings for all rows, rows with counts, and rows without counts.
            String showcountsS = "All";
            String allcountsS = "All";
            String withcountsonlyS = "";
            String withoutcountsonlyS = "";
            try {
                showcountsS = StringUtil.scrub((String) param.get("showcountsoption"));
            } catch (Exception badoption) {
                badoption.printStackTrace();
                showcountsS = "All";
            }
            try {
                allcountsS = StringUtil.scrub((String) param.get("allcounts"));
            } catch (Exception badoption) {
                badoption.printStackTrace();
                allcountsS = "All";
            }
            try {
                withcountsonlyS = StringUtil.scrub((String) param.get("withcountsonly"));
            } catch (Exception badoption) {
                badoption.printStackTrace();
            }
            try {
                withoutcountsonlyS = StringUtil.scrub((String) param.get("withoutcountsonly"));
            } catch (Exception badoption) {
                badoption.printStackTrace();
            }
            if (allcountsS.equals("")) {
                allcountsS = "All";
            }

            int pdsI = 0;

            int semsI = 0;
            // A missing pdsI unboxes null and throws NullPointerException, so the grid falls back
            // to 9 numbered period columns. Periods above pdsI are folded into the other column
            // only when pdsI is 4 or less; see the period test in the counting loop.
            try {
                pdsI = (Integer) param.get("pdsI");
            } catch (Exception networr) {
                pdsI = 9;
            }
            try {
                // semsI sets how many semester columns each period gets. It falls back to 2 when
                // "semesters" is not an integer, and semesters 3 and 4 are only counted when semsI
                // is exactly 4.
                semsI = Integer.parseInt(numSemesters);
            } catch (Exception networr) {
                semsI = 2;
            }
            String activeDateS = "";
            String tcurrDateS="";
            try {
                // Formatting a null Date throws, so with no as-of date activeDateS stays empty and
                // the block below may replace it.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                activeDateS = sdf.format(asofdateD);
                sdf = null;
            } catch (Exception networr) {
                networr.printStackTrace();
            }
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                tcurrDateS = sdf.format(new java.util.Date());
                sdf = null;
            } catch (Exception networr) {
                networr.printStackTrace();
            }
            // With active-only set and no as-of date, today's date is used but never earlier than
            // the calendar start. For example, today 08/01/yyyy against a start of 08/20/yyyy
            // makes activeDateS 08/20/yyyy. Any lookup failure keeps today's date.
            try {
                if (activeonlyBool && activeDateS.equals("")) {
                    activeDateS = tcurrDateS;
                    Date caldateD = (Date) null;
                    HashMap map = new HashMap();
                    map.put("year", year);
                    map.put("district", district);
                    map.put("school", school);

                    PamsData dPD = SetupValue.getCalendarStartDate(dlink.getConnection(), map, null);
                    if (dPD != null){
                    try{
                    Vector startV = new Vector();
                    PamsData startPD = new PamsData();
                    // The calendar lookup result is read as row 0 holding a nested PamsData whose
                    // first cell is the start Date; any other shape throws and is printed inside
                    // the inner try.
                    startV = dPD.getRow(0);
                    startPD = (PamsData) startV.elementAt(0);
                    Date startdateD = ((Date) startPD.getCellObject(0, 0));
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    Date activeD = sdf.parse(activeDateS);
                    if (activeD.before(startdateD)){
                        activeDateS = sdf.format(startdateD);
                    }
                    }catch(Exception seecal){seecal.printStackTrace();}
                    } 
                dPD=null;
                }
            } catch (Exception networr) {
                networr.printStackTrace();
            }

            // When the remote choice equals the "all" string the grid runs two passes: pass 0
            // selects non-remote sections and pass 1 remote ones. Each pass adds its own teacher
            // rows and its own total row to the same grid.
            int numloopsI = 1;
            if (remoteoptionS.equals(remoteallS)) {
                numloopsI = 2;
            }
            Vector headerV = new Vector();
            reMastEditorLogic rlogic = new reMastEditorLogic();
            // A null as-of date falls back to activeDateS, which stays empty unless activeonly is
            // set, and asofdateS is bound as-is into every to_date placeholder.
            String asofdateS = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                asofdateS = StringUtil.scrub(sdf.format(asofdateD));
                sdf = null;
            } catch (Exception gdate) {
                gdate.printStackTrace();
                asofdateS = activeDateS;
            }
            // Each pass builds, binds and runs its own query and its own fresh buckets, so counts
            // never carry over from the non-remote pass into the remote pass.
            for (int cntI = 0; cntI < numloopsI; cntI++) {
                String sql1S = "";
                // Home-school part: sections of this school joined to student schedules that
                // started on or before the as-of date, and to students entered by and not left at
                // that date. It has seven placeholders: four dates, then year, district and
                // school.
                sql1S = "select distinct redistrict,reschool,resection,revocdistrict,revocschool,renumperiods,reteacher,reperiod,reisremote,SCHEDPRD.scsec,SCHEDPRD.sctea,SCHEDPRD.scgrdprd,SCHEDPRD.scdistrict,SCHEDPRD.scschool,SCHEDPRD.scsidno,SCHEDPRD.scclsprd,stlname,stfname,stgrade,stsidno,stdistrict,stschool,stfloat8,sthomeroom,stedate,stldate, case when stsisschool is null then '' else stsisschool end as stsisschool "
                        + " from resource LEFT OUTER join SCHEDPRD on (scyear=reyear and scdistrict=redistrict and scschool=reschool and scsec=resection AND (scchangestartdate is null or scchangestartdate <= to_date(?,'MM/DD/YYYY'))) "
                        + " join STU0001 on (styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno  AND ((stedate is null or stedate <= to_date(?,'MM/DD/YYYY')) AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY')))) "
                        + " LEFT OUTER join SCHEDULECHANGE ON  (SCHEDULECHANGE.scyear=reyear and SCHEDULECHANGE.scdistrict=redistrict and SCHEDULECHANGE.scschool=reschool and  SCHEDULECHANGE.scsec=resection AND (SCHEDULECHANGE.scchangestartdate is null or SCHEDULECHANGE.scchangestartdate <= to_date(?,'MM/DD/YYYY'))) "
                        + " where reyear=? and redistrict=? and reschool=? ";

                String sql2S = "";
                // Visiting part: sections owned by other schools of the district whose vocational
                // location is this school, with the schedule filed under either school. It adds
                // nine placeholders: four dates, then year, district, school, vocational district
                // and vocational school.
                sql2S = " union select distinct  redistrict,reschool,resection,revocdistrict,revocschool,renumperiods,reteacher,reperiod,reisremote,SCHEDPRD.scsec,SCHEDPRD.sctea, SCHEDPRD.scgrdprd,SCHEDPRD.scdistrict,SCHEDPRD.scschool,SCHEDPRD.scsidno,SCHEDPRD.scclsprd,stlname,stfname,stgrade,stsidno,stdistrict,stschool,stfloat8,sthomeroom,stedate,stldate, case when stsisschool is null then '' else stsisschool end as stsisschool "
                        + " from resource LEFT OUTER join SCHEDPRD on (scyear=reyear and scdistrict=redistrict and (scschool=reschool or scschool=revocschool) and scsec=resection AND (scchangestartdate is null or scchangestartdate <= to_date(?,'MM/DD/YYYY'))) "
                        + " join STU0001 on (styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno  AND ((stedate is null or stedate <= to_date(?,'MM/DD/YYYY')) AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY')))) "
                        + " LEFT OUTER join SCHEDULECHANGE ON (SCHEDULECHANGE.scyear=reyear and SCHEDULECHANGE.scdistrict=redistrict and (SCHEDULECHANGE.scschool=reschool or SCHEDULECHANGE.scschool=revocschool) and SCHEDULECHANGE.scsec=resection AND (SCHEDULECHANGE.scchangestartdate is null or SCHEDULECHANGE.scchangestartdate <= to_date(?,'MM/DD/YYYY'))) "
                        + " where reyear=? and redistrict=? and reschool<>? "
                        + "and revocdistrict=? and revocschool=? ";
                // Grades are inlined as literals from gradeList rather than bound, so they add no
                // placeholders and the binding indexes below ignore them.
                if (!gradeList.equals("")) {
                    sql2S = sql2S + "and regrade in (" + gradeList + ") ";
                }

                String sql = "";
                String remotefilterS = "";
                // For non-remote selection the home part also requires the vocational location to
                // be this school, adding two placeholders, and the visiting part is unioned on.
                // That gives 7 + 2 + 9 = 18 placeholders before any no-count clause.
                if (remoteoptionS.equals(nonremoteonlyS) || (remoteoptionS.equals(remoteallS) && cntI == 0)) {
                    //non remote only, or first pass of all: revocdistrict and revocschool must be this school
                    sql = sql1S + " and revocdistrict=? and revocschool=? ";
                    if (!gradeList.equals("")) {
                        sql = sql + " and regrade in (" + gradeList + ") ";
                    }
                    sql = sql + sql2S;

                } else if (remoteoptionS.equals(remoteonlyS) || (remoteoptionS.equals(remoteallS) && cntI == 1)) {
                    //remotely only - revocdistrict/revocschool must not be this school
                    sql = sql1S + " and (revocdistrict<>? or (revocdistrict=? and revocschool<>?)) ";
                    if (!gradeList.equals("")) {
                        sql = sql + " and regrade in (" + gradeList + ") ";
                    }

                }
                
                //GET NO COUNT CLASS PERIODS
                if (showcountsS.equals(allcountsS) || showcountsS.equals(withoutcountsonlyS)) {
                    // Sections with no active students are unioned in with constant blanks in
                    // every schedule and student column. Their empty scgrdprd matches no semester,
                    // so they add no counts, but the row still creates a bucket for its teacher,
                    // who then appears with all zeros.
                    String sqlnocnt1S = " UNION select distinct redistrict,reschool,resection,revocdistrict,revocschool,renumperiods,reteacher,reperiod,reisremote, '' as scsec, '' as sctea, '' as scgrdprd, '' as scdistrict, '' as scschool, '' as scsidno, '' as scclsprd, '' as stlname, '' as stfname, '' as stgrade,'' as stsidno, '' as stdistrict, '' as stschool,0 as stfloat8,'' as sthomeroom,current_date as stedate,current_date as stldate,'' as stsisschool from resource where reyear=? and redistrict=? and reschool=? ";
                    // Excludes any section that has at least one student active at the as-of date.
                    // The subquery refers to resection and reyear of the outer resource row, so it
                    // is evaluated per section, and it adds six placeholders: three dates, then
                    // year, district and school.
                    String sqlnocnt2S = " and resection not in (select distinct schedprd.scsec from schedprd join STU0001 on (styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno   AND ((stedate is null or stedate <= to_date(?,'MM/DD/YYYY')) AND (stldate is null or stldate > to_date(?,'MM/DD/YYYY')))) "
                            + " LEFT OUTER join SCHEDULECHANGE ON  (SCHEDULECHANGE.scyear=reyear and SCHEDULECHANGE.scdistrict=redistrict and SCHEDULECHANGE.scschool=reschool and  SCHEDULECHANGE.scsec=resection AND (SCHEDULECHANGE.scchangestartdate is null or SCHEDULECHANGE.scchangestartdate <= to_date(?,'MM/DD/YYYY'))) "
                            + " where schedprd.scyear=? and schedprd.scdistrict=? and schedprd.scschool=? and schedprd.scsec=resection) ";
                    String sql3S = "";
                    if (remoteoptionS.equals(nonremoteonlyS) || (remoteoptionS.equals(remoteallS) && cntI == 0)) {
                        sql3S = " and revocdistrict=? and revocschool=? ";
                    } else {
                        sql3S = " and (revocdistrict<>? or (revocdistrict=? and revocschool<>?)) ";
                    }
                    // The no-count clauses must be concatenated in this order, matching the
                    // binding sequence: year, district, school, then the 2 or 3 location values,
                    // then the six subquery values.
                    sql = sql + " " + sqlnocnt1S + " " + sql3S + " " + (!gradeList.equals("") ? "and regrade in (" + gradeList + ") " : "") + sqlnocnt2S;
                }
                //END NO COUNT CLASS PERIODS

                sql = sql + " order by reteacher,reperiod,resection,scgrdprd,stlname,stfname ";

                PamsBucket totalBucket = new PamsBucket();

                StringTokenizer st = null;
                // A TreeMap keyed by teacher name, so teacher rows come out in ascending string
                // order regardless of the SQL ordering.
                TreeMap bucketMap = new TreeMap();
                try {
                    ResultSet rs = null;
                    PreparedStatement sPS = dlink.prepareStatement(sql,false);

                    // Bind order mirrors the concatenation order. Non-remote with no-count rows
                    // uses 7 + 11 + 11 = 29 placeholders; remote with no-count rows uses 7 + 3 +
                    // 11 = 21.
                    sPS.setString(1, asofdateS);
                    sPS.setString(2, asofdateS);
                    sPS.setString(3, asofdateS);
                    sPS.setString(4, asofdateS);
                    sPS.setString(5, year);
                    sPS.setString(6, district);
                    // School codes are bound with quotes removed, since formatCSV may have quoted
                    // them.
                    sPS.setString(7, school.replaceAll("'", ""));
                    int ndxI = 8;
                    if (remoteoptionS.equals(nonremoteonlyS) || (remoteoptionS.equals(remoteallS) && cntI == 0)) {
                        sPS.setString(ndxI, district);
                        ndxI++;
                        sPS.setString(ndxI, school.replaceAll("'", ""));
                        ndxI++;
                        sPS.setString(ndxI, asofdateS);
                        ndxI++;
                        sPS.setString(ndxI, asofdateS);
                        ndxI++;
                        sPS.setString(ndxI, asofdateS);
                        ndxI++;
                        sPS.setString(ndxI, asofdateS);
                        ndxI++;
                        sPS.setString(ndxI, year);
                        ndxI++;
                        sPS.setString(ndxI, district);
                        ndxI++;
                        sPS.setString(ndxI, school.replaceAll("'", ""));
                        ndxI++;
                        sPS.setString(ndxI, district);
                        ndxI++;
                        sPS.setString(ndxI, school.replaceAll("'", ""));
                        ndxI++;
                    } else if (remoteoptionS.equals(remoteonlyS) || (remoteoptionS.equals(remoteallS) && cntI == 1)) {
                        sPS.setString(ndxI, district);
                        ndxI++;
                        sPS.setString(ndxI, district);
                        ndxI++;
                        sPS.setString(ndxI, school.replaceAll("'", ""));
                        ndxI++;
                    }

                    //get no count
                    if (showcountsS.equals(allcountsS) || showcountsS.equals(withoutcountsonlyS)) {
                        sPS.setString(ndxI, year);
                        ndxI++;
                        sPS.setString(ndxI, district);
                        ndxI++;
                        sPS.setString(ndxI, school.replaceAll("'", ""));
                        ndxI++;

                        if (remoteoptionS.equals(nonremoteonlyS) || (remoteoptionS.equals(remoteallS) && cntI == 0)) {
                            sPS.setString(ndxI, district);
                            ndxI++;
                            sPS.setString(ndxI, school.replaceAll("'", ""));
                            ndxI++;
                        } else {
                            sPS.setString(ndxI, district);
                            ndxI++;
                            sPS.setString(ndxI, district);
                            ndxI++;
                            sPS.setString(ndxI, school.replaceAll("'", ""));
                            ndxI++;
                        }
                        sPS.setString(ndxI, asofdateS);
                        ndxI++;
                        sPS.setString(ndxI, asofdateS);
                        ndxI++;
                        sPS.setString(ndxI, asofdateS);
                        ndxI++;
                        sPS.setString(ndxI, year);
                        ndxI++;
                        sPS.setString(ndxI, district);
                        ndxI++;
                        sPS.setString(ndxI, school.replaceAll("'", ""));
                        ndxI++;
                    }

                    try {
                        // If execution fails, rs stays null, no teacher rows are produced, and the
                        // pass still emits an all-zero total row.
                        rs = sPS.executeQuery();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rs != null) {
                        rs.beforeFirst();

                        Vector nonremoteprocsidsV = new Vector();
                        Vector remoteprocsidsV = new Vector();
                        Vector semsV = new Vector(1, 1);
                        int reccntrI = 0;
                        int ttlrecsI = 0;
                        try {
                            rs.last();
                            ttlrecsI = rs.getRow();
                            rs.beforeFirst();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int testpd1sectcntI = 0;

                        while (rs.next()) {
                            try {
                                reccntrI++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                boolean isremoteB = false;
                                boolean isremotelyschedB = false;
                                String teacherS = StringUtil.scrub(rs.getString("reteacher"));
                                String periodS = StringUtil.scrub(rs.getString("reperiod"));
                                String sectS = StringUtil.scrub(rs.getString("resection"));
                                String numpdsS = StringUtil.scrub(rs.getString("renumperiods"));
                                // A section with no or zero period count is treated as spanning
                                // one period.
                                if (numpdsS.equals("") || numpdsS.equals("0")) {
                                    numpdsS = "1";
                                }
                                // Boolean.valueOf is true only for the text "true" in any letter
                                // case; anything else, including null, is false.
                                isremoteB = Boolean.valueOf(StringUtil.scrub(rs.getString("reisremote")));
                                // A section counts as remotely scheduled whenever its vocational
                                // district or school differs from the district parameter or from
                                // its own school.
                                isremotelyschedB = StringUtil.scrub(rs.getString("revocdistrict")).equals(district) && StringUtil.scrub(rs.getString("revocschool")).equals(StringUtil.scrub(rs.getString("reschool"))) ? false : true;
                                int sem1cntI = 0;
                                int sem2cntI = 0;
                                int sem3cntI = 0;
                                int sem4cntI = 0;

                                String sidnoS = StringUtil.scrub(rs.getString("scsidno"));
                                String studistS = StringUtil.scrub(rs.getString("revocdistrict"));
                                String stuschS = StringUtil.scrub(rs.getString("revocschool"));
                                String semS = StringUtil.scrub(rs.getString("scgrdprd"));
                                String clspdS = StringUtil.scrub(rs.getString("scclsprd"));

                                int sem1allcntsI = sem1cntI;
                                int sem2allcntsI = sem2cntI;
                                int sem3allcntsI = sem3cntI;
                                int sem4allcntsI = sem4cntI;
                                PamsBucket bucket = null;
                                try {
                                    // The teacher's bucket is created before any counting, so
                                    // teachers whose rows are all skipped or carry no semester
                                    // still get a grid row.
                                    if (bucketMap.containsKey(teacherS)) {
                                        bucket = (PamsBucket) bucketMap.get(teacherS);
                                    } else {
                                        bucket = new PamsBucket();
                                        bucketMap.put(teacherS, bucket);
                                    }
                                } catch (Exception badbucket) {
                                    bucket = new PamsBucket();
                                    bucketMap.put(teacherS, bucket);
                                }

                                int ttlpdsI = 1;
                                try {
                                    ttlpdsI = Integer.parseInt(numpdsS);
                                } catch (Exception notnum) {
                                    ttlpdsI = 1;
                                    notnum.printStackTrace();
                                }
                                //do all periods
                                for (int cntrI = 0; cntrI < ttlpdsI; cntrI++) {
                                    // Multi-period sections are spread over consecutive periods.
                                    // Period 3 with renumperiods 2 counts in periods 3 and 4, with
                                    // tcpS "03" and "04". A non-numeric reperiod throws and skips
                                    // the whole record.
                                    int pdI = Integer.parseInt(periodS) + cntrI;
                                    String tcpS = String.valueOf(pdI);
                                    if (tcpS.length() < 2) {
                                        tcpS = "0" + tcpS;
                                    }
                                    // Students are deduplicated per location, semester, period,
                                    // student and teacher. Rows for this school's vocational
                                    // location or marked remote use one seen-list and the rest use
                                    // another, so a combination repeated by the joins or unions is
                                    // counted once per list.
                                    if ((studistS.equals(district) && stuschS.equals(school.replaceAll("'", ""))) || isremoteB) {
                                        if (nonremoteprocsidsV.contains(studistS + stuschS + semS + tcpS + sidnoS + teacherS)) {
                                            continue;
                                        } else {
                                            nonremoteprocsidsV.addElement(studistS + stuschS + semS + tcpS + sidnoS + teacherS);
                                        }
                                    } else {
                                        if ((studistS.equals(district) && stuschS.equals(school.replaceAll("'", ""))) && !isremotelyschedB) {
                                            continue;
                                        } else {
                                            if (remoteprocsidsV.contains(studistS + stuschS + semS + tcpS + sidnoS + teacherS)) {
                                                continue;
                                            } else {
                                                remoteprocsidsV.addElement(studistS + stuschS + semS + tcpS + sidnoS + teacherS);
                                            }
                                        }
                                    }
                                    // Only periods 1 to 9 get P columns. Periods 5 to 9 are
                                    // counted only when pdsI exceeds 4, so with pdsI 4 a period-6
                                    // student adds nothing to P or O but still adds to G.
                                    if (pdI > 0 && pdI < 10) {
                                        try {
                                            String bucketKeyS = "P" + pdI;

                                            if (pdI < 5 || ((pdI > 4 && pdsI > 4))) {
                                                if (semS.equals("1")) {
                                                    String keyS = bucketKeyS + "S1";
                                                    bucket.add(keyS, 1);
                                                    totalBucket.add(keyS, 1);
                                                }
                                                if (semS.equals("2")) {
                                                    String key2S = bucketKeyS + "S2";
                                                    bucket.add(key2S, 1);
                                                    totalBucket.add(key2S, 1);
                                                }
                                                if (semsI == 4 && semS.equals("3")) {
                                                    String key3S = bucketKeyS + "S3";
                                                    bucket.add(key3S, 1);
                                                    totalBucket.add(key3S, 1);
                                                }
                                                if (semsI == 4 && semS.equals("4")) {
                                                    String key4S = bucketKeyS + "S4";
                                                    bucket.add(key4S, 1);
                                                    totalBucket.add(key4S, 1);
                                                }
                                            }
                                        } catch (Exception notnum) {
                                            notnum.printStackTrace();
                                        }
                                    } else {
                                        //periods outside 1-9 are counted as other
                                        if (semS.equals("1")) {
                                            String bucketKeyS = "O";
                                            bucket.add(bucketKeyS + "S1", 1);
                                            totalBucket.add(bucketKeyS + "S1", 1);
                                        }
                                        if (semS.equals("2")) {
                                            String bucketKeyS = "O";
                                            bucket.add(bucketKeyS + "S2", 1);
                                            totalBucket.add(bucketKeyS + "S2", 1);
                                        }
                                        // With semsI other than 4, a semester-3 or semester-4
                                        // record adds nothing here, even when semsI is 3 and an S3
                                        // column is printed.
                                        if (semsI == 4 && semS.equals("3")) {
                                            String bucketKeyS = "O";
                                            bucket.add(bucketKeyS + "S3", 1);
                                            totalBucket.add(bucketKeyS + "S3", 1);
                                        }
                                        if (semsI == 4 && semS.equals("4")) {
                                            String bucketKeyS = "O";
                                            bucket.add(bucketKeyS + "S4", 1);
                                            totalBucket.add(bucketKeyS + "S4", 1);
                                        }
                                    }

                                    try {
                                        // The grand column is counted once per expanded period. A
                                        // student in a two-period semester-1 section adds 1 to
                                        // each of P3S1 and P4S1 and 2 to GS1.
                                        String bucketKeyS = "G";

                                        if (semS.equals("1")) {
                                            bucket.add(bucketKeyS + "S1", 1);
                                            totalBucket.add(bucketKeyS + "S1", 1);
                                        }
                                        if (semS.equals("2")) {
                                            bucket.add(bucketKeyS + "S2", 1);
                                            totalBucket.add(bucketKeyS + "S2", 1);
                                        }
                                        if (semsI == 4 && semS.equals("3")) {
                                            bucket.add(bucketKeyS + "S3", 1);
                                            totalBucket.add(bucketKeyS + "S3", 1);
                                        }
                                        if (semsI == 4 && semS.equals("4")) {
                                            bucket.add(bucketKeyS + "S4", 1);
                                            totalBucket.add(bucketKeyS + "S4", 1);
                                        }
                                    } catch (Exception notnum) {
                                        notnum.printStackTrace();
                                    }
                                }
                            } catch (Exception badrec) {
                                badrec.printStackTrace();
                            }
                        }
                    }
                    try {
                        if (sPS != null) {
                            sPS.close();
                            sPS = null;
                        }
                    } catch (Exception bclse) {
                        bclse.printStackTrace();
                    }
                    
                    try {
                        if (rs != null) {
                            rs.close();
                            rs = null;
                        }
                    } catch (Exception eclse) {
                    }
                    // Each teacher row is the name followed by (pdsI + 2) × semsI counts. With
                    // pdsI 9 and semsI 2 that is 1 + 22 = 23 entries, in the same order as the
                    // header built below.
                    Iterator it = bucketMap.keySet().iterator();
                    while (it.hasNext()) {
                        Vector rowV = new Vector();
                        String keyS = StringUtil.scrub(it.next().toString());
                        PamsBucket bucket = (PamsBucket) bucketMap.get(keyS);

                        rowV.add(keyS);
                        int sum = 0;
                        // Loop index p maps to keys: 1..pdsI give "P<p>", pdsI+1 gives "O", and
                        // pdsI+2 gives "G", each followed by S1..S<semsI>.
                        for (int p = 1; p < pdsI + 3; p++) {
                            try {
                                String pdkeyS = "P" + String.valueOf(p);
                                if (p==pdsI+2){
                                    pdkeyS="G";
                            }else if (p>pdsI){pdkeyS="O";}

                                for (int s = 1; s <= semsI; s++) {
                                    try {
                                        String tkeyS = (pdkeyS + "S" + String.valueOf(s));

                                        rowV.add(String.valueOf(bucket.getCount(tkeyS)));
                                        // sum includes the grand columns, so any counted student
                                        // makes it positive; it is used only by the with-counts
                                        // and without-counts filter.
                                        sum = sum + bucket.getCount(tkeyS);
                                    } catch (Exception badp) {
                                    }
                                }

                            } catch (Exception badp) {
                            }
                        }
                        // get_hi_low prefixes the lowest and highest cell with "l" and "h",
                        // turning them into non-numeric strings, so it runs only after sum is
                        // complete. It is skipped in without-counts mode, where every cell is
                        // zero.
                        if (!showcountsS.equals(withoutcountsonlyS)) {
                            get_hi_low(rowV, semsI);
                        }
                        try {
                            // A teacher row is kept in all mode, in with-counts mode only if it
                            // has any count, and in without-counts mode only if every count is
                            // zero.
                            if (showcountsS.equals(allcountsS) || (showcountsS.equals(withcountsonlyS) && sum > 0) || (showcountsS.equals(withoutcountsonlyS) && sum < 1)) {
                                pd.addRow(rowV);
                            }
                        } catch (Exception badrow) {
                            badrow.printStackTrace();
                        }
                    }
                    Vector trowV = new Vector();
                    // The total row label tells passes apart in two-pass mode: "Total Non Remote"
                    // for pass 0 and "Total Remote" for pass 1. Roster requests use labels
                    // starting with "Total" to mean all teachers.
                    String ttllineS = "Total";
                    if (numloopsI==2){
                         //remote option involved
                        ttllineS="Total Non Remote";
                       if (cntI==1){ttllineS="Total Remote";}
                    }
                    trowV.add(ttllineS);
                    for (int p = 1; p < pdsI + 3; p++) {
                        try {
                            String pdkeyS = "P" + String.valueOf(p);
                            if (p==pdsI+2){
                            pdkeyS="G";
                            }else if (p>pdsI){pdkeyS="O";}

                            for (int s = 1; s <= semsI; s++) {
                                try {
                                    String tkeyS = (pdkeyS + "S" + String.valueOf(s));
                                    int valI = 0;
                                    try {
                                        valI = totalBucket.getCount(tkeyS);
                                    } catch (Exception badk) {
                                        valI = 0;
                                        badk.printStackTrace();
                                    }
                                    // Unlike teacher rows, the total row is always added, but its
                                    // cells are zeroed one by one when they fail the show-counts
                                    // test.
                                    if (showcountsS.equals(allcountsS) || (showcountsS.equals(withcountsonlyS) && valI > 0) || (showcountsS.equals(withoutcountsonlyS) && valI < 1)) {
                                        trowV.add(String.valueOf(valI));
                                    } else {
                                        trowV.add("0");
                                    }
                                } catch (Exception notnum) {
                                }
                            }

                        } catch (Exception notnum) {
                        }
                    }
                    if (!showcountsS.equals(withoutcountsonlyS)) {
                        get_hi_low(trowV, semsI);

                    }
                    try {
                        pd.addRow(trowV);
                    } catch (Exception badrow) {
                        badrow.printStackTrace();
                    }

                } catch (Exception gendat) {
                    gendat.printStackTrace();
                }
                // The header is built once, on the first pass, because both passes share the same
                // column layout. Ids read P1S1…P<pdsI>S<semsI>, then OS1…, then GS1….
                if (headerV.isEmpty()) {
                    headerV.add("firstcol");
                    for (int p = 1; p < pdsI + 3; p++) {
                        for (int s = 1; s <= semsI; s++) {
                            String idS = "P";
                            if (p <= pdsI) {
                                idS = idS + String.valueOf(p) + "S" + String.valueOf(s);
                            } else if (p == pdsI+1) {
                                idS = "OS"+String.valueOf(s);
                            }else if (p == pdsI+2) {
                                idS = "GS"+String.valueOf(s);
                            }
                            headerV.add(idS);
                        }
                    }
                }
            }
            rlogic=null;
            pd.set_HEADER((Vector) headerV.clone());
            Vector returnV = new Vector();
            returnV.add("Main");
            returnpd.set_HEADER((Vector) returnV.clone());
            // The grid is nested as the only row element of the outer PamsData, so callers must
            // unwrap row 0 to reach it.
            returnpd.get_ROWS().addElement(pd);
        } catch (Exception genericerr) {
            genericerr.printStackTrace();
        }

        return returnpd;
    }

    /**
     * Returns a PamsData whose rows are [message, roster]. The message is empty on success, and on
     * failure it is a code-prefixed exception text with an empty roster. Each roster row has 14
     * values in the order of headV, and an empty result becomes one row of blanks. Sections are
     * found first through reMastEditorLogic, then one query lists their students.
     */
    public static PamsData getRosterForTeacher(HashMap inHM, PCLDataLink dlink, secAdd SA) throws Exception {
        
        
        PamsData retPD = new PamsData();

        PamsData rostPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        HashMap resourceHM = new HashMap();
        
        boolean hasmultipdBool = false;
        Vector vecV = new Vector(1, 1);
        Vector teacherclspdV = new Vector(1, 1);
        int s1cntI = 0;
        int s2cntI = 0;
        int s3cntI = 0;
        int s4cntI = 0;
        try {

            // Each roster row is filled in exactly this column order, so this list and the tmpV
            // additions below must change together.
            headV.addElement("lastname");
            headV.addElement("firstname");
            headV.addElement("grade");
            headV.addElement("race");
            headV.addElement("blno");
            headV.addElement("sidno");
            headV.addElement("homeroom");
            headV.addElement("district");
            headV.addElement("school");
            headV.addElement("sisschool");
            headV.addElement("teacher");
            headV.addElement("section");
            headV.addElement("classperiod");
            headV.addElement("stateid");


            PamsData rPD = null;
            String yearS = "";
            String usedbasenameS = "resource";
            String teachernameS = "";
            String districtS = "";
            String schoolS = "";
            String semesterS = "";
            String classperiodS = "";
            String gperiodS = "";
            String gradelistS = "";
            String teagrandttlnameS = "";
            String selectedtypeS = "";
            HashMap teasectHM = new HashMap();
            try {
                if (inHM.containsKey("teasectHM")) {
                    teasectHM = (HashMap) inHM.get("teasectHM");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap msteamultpdHM = new HashMap();
            HashMap multpdsbyteaHM = new HashMap();
            boolean isremoteB = false;
            boolean isremotelyschedB = false;

            try {
                if (inHM.containsKey("selectedtype")) {
                    selectedtypeS = StringUtil.scrub((String) inHM.get("selectedtype"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Date asofdateD = null;
            try {
                if (inHM.containsKey("asofdate")) {
                    asofdateD = (Date) inHM.get("asofdate");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (inHM.containsKey("classperiod")) {
                    classperiodS = StringUtil.scrub((String) inHM.get("classperiod"));
                    // A one-digit class period is left-padded, so "3" becomes "03", matching
                    // two-digit scclsprd values in the filters and comparisons below.
                    if (!classperiodS.equals("") && classperiodS.length() < 2) {
                        classperiodS = "0" + classperiodS;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("greaterclassperiod")) {
                    gperiodS = StringUtil.scrub((String) inHM.get("greaterclassperiod"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("tgtclicked")) {
                    teagrandttlnameS = StringUtil.scrub((String) inHM.get("tgtclicked"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("semester")) {
                    semesterS = StringUtil.scrub((String) inHM.get("semester"));
                    if (!semesterS.equals("")) {
                        // The semester list loses a leading comma and becomes quoted literals. For
                        // example ",1,2" gives '1','2', which is both inlined into "scgrdprd in"
                        // and searched for digits when building the limit flags.
                        if (semesterS.startsWith(",")) {
                            semesterS = semesterS.substring(1);
                            semesterS=semesterS.trim();
                        }
                        semesterS = sqlList(StringUtil.formatCSV(semesterS));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("usedbasename")) {
                    usedbasenameS = StringUtil.scrub((String) inHM.get("usedbasename"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("year")) {
                    yearS = StringUtil.scrub((String) inHM.get("year"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("schooldistrict")) {
                    districtS = StringUtil.scrub((String) inHM.get("schooldistrict"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("schoolnumber")) {
                    schoolS = StringUtil.scrub((String) inHM.get("schoolnumber"));
                    // Backticks are accepted as quote characters. An unquoted list is formatted as
                    // CSV, and sqlList then strips one pair of surrounding quotes from each item
                    // before requoting it.
                    schoolS = schoolS.replaceAll("`", "'");
                    if (!schoolS.contains("'") && !schoolS.equals("")) {
                        schoolS = StringUtil.formatCSV(schoolS);
                    }
                    schoolS = sqlList(schoolS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("teachername")) {
                    teachernameS = StringUtil.scrub((String) inHM.get("teachername"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A clicked total or teacher name from the grid takes priority over the teachername
            // parameter.
            if (!teagrandttlnameS.equals("")) {
                teachernameS = teagrandttlnameS;
            }
            String origteanameS = teachernameS;
            // Total-row labels mean "all teachers", so the teacher filter is cleared. origteanameS
            // keeps the label for the class-period decisions further down.
            if (teachernameS.startsWith("Total")) {
                teachernameS = "";
            }
            boolean activeOnlyBool = true;
            boolean webSortingBool = true;
            boolean testTeaBool = true;
            boolean testremotesectsBool=false;
            boolean addclspdBool=false;
            boolean addsectionBool=false;
            try {
                if (inHM.containsKey("addclassperiod")) {
                    // Casting a non-Boolean value throws, which is printed and leaves the default:
                    // addclassperiod, addsection and testremotesects default to false, while
                    // testTeaBool, activeonly and websorting default to true.
                    addclspdBool = (Boolean)inHM.get("addclassperiod");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("addsection")) {
                    addsectionBool = (Boolean)inHM.get("addsection");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("testTeaBool")) {
                    testTeaBool = (Boolean)inHM.get("testTeaBool");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                if (inHM.containsKey("activeonly")) {
                    activeOnlyBool = (Boolean) inHM.get("activeonly");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("websorting")) {
                    webSortingBool = (Boolean)inHM.get("websorting");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("gradelist")) {
                    gradelistS = StringUtil.scrub((String) inHM.get("gradelist"));
                    gradelistS = gradelistS.replaceAll("`", "'");
                    if (!gradelistS.contains("'") && !gradelistS.equals("")) {
                        gradelistS = StringUtil.formatCSV(gradelistS);
                    }
                    gradelistS = sqlList(gradelistS);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inHM.containsKey("testremotesects")) {
                    // Parsed from toString, so either a Boolean or the text "true" in any letter
                    // case turns it on.
                    testremotesectsBool = Boolean.parseBoolean(inHM.get("testremotesects").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String remoteoptionS = "";
            String remoteallS = "All";
            String nonremoteonlyS = "";
            String remoteonlyS = "";
            try {
                remoteoptionS = StringUtil.scrub((String) inHM.get("remoteoption"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                remoteallS = StringUtil.scrub((String) inHM.get("remoteoptionall"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                nonremoteonlyS = StringUtil.scrub((String) inHM.get("remoteoptionnon"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                remoteonlyS = StringUtil.scrub((String) inHM.get("remoteoptiononly"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String distschsectlistS="";
            HashMap multpdHM = new HashMap();
            String asofdateS = "";
            
            try {
                // selectedtype replaces the remote choice with the caller's own non-remote or
                // remote string, so the section read below follows the pass the user clicked.
                if (selectedtypeS.equals("nonremote")) {
                    remoteoptionS = nonremoteonlyS;
                } else if (selectedtypeS.equals("remote")) {
                    remoteoptionS = remoteonlyS;
                }

                // The column order matters: the result-set loop below reads these eight names with
                // a tokenizer and assigns them by position.
                String resoelementsS = "redistrict,reschool,resection,revocdistrict,revocschool,renumperiods,reteacher,reperiod";
                ResultSet mschedRS = null;
                String errorS = "";
                try {
                    HashMap readHM = new HashMap();
                    readHM.put("teachername", teachernameS);
                    // Clicking a total in a teacher-total context reads sections for every class
                    // period rather than one.
                    if (origteanameS.startsWith("Total")&&!teagrandttlnameS.equals("")) {
                        readHM.put("classperiod", "");
                    }else{
                        readHM.put("classperiod", classperiodS);
                    }
                    readHM.put("greaterclassperiod", gperiodS);
                    readHM.put("gradelist", gradelistS);
                    readHM.put("tgtclicked", teagrandttlnameS);
                    readHM.put("testremotesects", testremotesectsBool);
                    // semesterS holds quoted digits such as '1','3', so each digit found sets the
                    // matching limitNbool flag for the section read.
                    if (!semesterS.equals("")) {
                        if (semesterS.contains("1")) {
                            readHM.put("limit1bool", true);
                        }
                        if (semesterS.contains("2")) {
                            readHM.put("limit2bool", true);
                        }
                        if (semesterS.contains("3")) {
                            readHM.put("limit3bool", true);
                        }
                        if (semesterS.contains("4")) {
                            readHM.put("limit4bool", true);
                        }
                    }
                    try {
                        readHM.put("remoteoption", remoteoptionS);
                    } catch (Exception e) {
                    }
                    try {
                        readHM.put("remoteoptionall", remoteallS);
                    } catch (Exception e) {
                    }
                    try {
                        readHM.put("remoteoptionnon", nonremoteonlyS);
                    } catch (Exception e) {
                    }
                    try {
                        readHM.put("remoteoptiononly", remoteonlyS);
                    } catch (Exception e) {
                    }
                    try {
                        readHM.put("getdistict", true);
                    } catch (Exception e) {
                    }
                    try {
                        String orderbyS="redistrict,reschool";
                        readHM.put("orderby", orderbyS);
                    } catch (Exception e) {
                    }
                    try {
                        readHM.put("multipdtest", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                                        
                    reMastEditorLogic rlogic = new reMastEditorLogic();
                    PamsData readPD = rlogic.rereadResourceRecords(false, usedbasenameS, schoolS, true, yearS, districtS,
                            "-1", "99", "01", "99", true, resoelementsS, webSortingBool, dlink, "", readHM);
                    
                    rlogic = null;
                    // The read returns its ResultSet at row 0 and error text at row 1. This method
                    // owns the ResultSet and closes it after the loop.
                    mschedRS = (ResultSet) readPD.get_ROWS().elementAt(0);
                    errorS = (String) readPD.get_ROWS().elementAt(1);
                    readPD = null;
                    if (errorS != null && !errorS.trim().equals("")) {
                    errorS = errorS.trim();
                    }else{errorS = "";}
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if (mschedRS != null) {
                        mschedRS.beforeFirst();
                        while (mschedRS.next()) {
                            // A fresh tokenizer per row; the eight reads consume all eight tokens,
                            // so the inner while runs once for each record.
                            StringTokenizer etok = new StringTokenizer(resoelementsS, ",");
                            while (etok.hasMoreTokens()) {

                                String odistS = StringUtil.scrub(mschedRS.getString(
                                        StringUtil.scrub(etok.nextToken().toString())));
                                String oschS = StringUtil.scrub(mschedRS.getString(
                                        StringUtil.scrub(etok.nextToken().toString())));
                                String osectionS = StringUtil.scrub(mschedRS.getString(
                                        StringUtil.scrub(etok.nextToken().toString())));
                                String ovocdistS = StringUtil.scrub(mschedRS.getString(
                                        StringUtil.scrub(etok.nextToken().toString())));
                                String ovocschS = StringUtil.scrub(mschedRS.getString(
                                        StringUtil.scrub(etok.nextToken().toString())));
                                String numperiodsS = StringUtil.scrub(mschedRS.getString(
                                        StringUtil.scrub(etok.nextToken().toString())));
                                String teanameS = StringUtil.scrub(mschedRS.getString(
                                        StringUtil.scrub(etok.nextToken().toString())));
                                String clspdS = StringUtil.scrub(mschedRS.getString(
                                        StringUtil.scrub(etok.nextToken().toString())));
                                // Sections are collected as quoted district^school^section keys,
                                // for example '01^005^1234', matching the concatenated
                                // scdistrict||'^'||scschool||'^'||scsec expression in the student
                                // query. The first row seen for a key decides its period data.
                                if (!distschsectlistS.contains("'"+sqlText(odistS+"^"+oschS+"^"+osectionS)+"'")) {
                                    if (!distschsectlistS.equals("")) {
                                            distschsectlistS = distschsectlistS + ",";
                                        }
                                        distschsectlistS = distschsectlistS + "'"+sqlText(odistS+"^"+oschS+"^"+osectionS)+"'";
                                    int numpdsI = 1;
                                    try {
                                        if (numperiodsS.equals("") || numperiodsS.equals("0")) {
                                            numperiodsS = "1";
                                        }
                                        numpdsI = Integer.parseInt(numperiodsS);
                                    } catch (Exception nty) {
                                        nty.printStackTrace();
                                    }
                                    // Sections spanning several periods are recorded three ways:
                                    // the start period per teacher, the period count by district,
                                    // school and section, and the same nested map per teacher.
                                    if (numpdsI>1){
                                        hasmultipdBool=true;
                                        try{
                                            Vector validcpsV=new Vector(1,1);
                                            if (multpdsbyteaHM.containsKey(teanameS)){
                                                validcpsV=(Vector)multpdsbyteaHM.get(teanameS);
                                            }
                                            if (!validcpsV.contains(clspdS)){validcpsV.addElement(clspdS);}
                                            multpdsbyteaHM.put(teanameS, (Vector)validcpsV.clone());
                                            validcpsV=null;
                                        }catch(Exception multq){multq.printStackTrace();}
                                        

                                        HashMap distHM = new HashMap();
                                        HashMap schHM = new HashMap();
                                        if (multpdHM.containsKey(odistS)) {
                                            distHM = (HashMap) multpdHM.get(odistS);
                                        }
                                        if (distHM.containsKey(oschS)) {
                                            schHM = (HashMap) distHM.get(oschS);
                                        }
                                        // The nested map is rebuilt each time from any existing
                                        // district and school entries, so earlier sections of the
                                        // same school are kept when a new one is added.
                                        schHM.put(osectionS, numpdsI);
                                        distHM.put(oschS, schHM);
                                        multpdHM.put(odistS, distHM);
                                        try{
                                            HashMap tmultpdHM=new HashMap();
try{
                                            if (msteamultpdHM.containsKey(teanameS)){
                                                tmultpdHM=(HashMap)msteamultpdHM.get(teanameS);
                                        }
                                    }catch(Exception tc){tc.printStackTrace();}
                                            if (tmultpdHM.containsKey(odistS)){
                                                distHM = (HashMap)tmultpdHM.get(odistS);
                                            }
                                            if (distHM.containsKey(oschS)){
                                                schHM = (HashMap)distHM.get(oschS);
                                            }
                                            
                                            schHM.put(osectionS, numpdsI);
                                            distHM.put(oschS, schHM);
                                            tmultpdHM.put(odistS, distHM);
                                            msteamultpdHM.put(teanameS, tmultpdHM);
                                            tmultpdHM=null;
                                        }catch(Exception badtmap){badtmap.printStackTrace();}
                                        distHM=null;
                                        schHM=null;
                                    }
                                }
                            }
                            etok = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mschedRS != null) {
                    try {
                        mschedRS.close();
                        mschedRS = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Vector errV = new Vector(1, 1);
                errV.addElement("m000973 :  " + e.toString());
                errV.addElement(rostPD);
                return new PamsData(new Vector(1, 1), (Vector) errV.clone());
            }
            
            // The as-of date is formatted as MM/dd/yyyy to match the to_date masks in the query
            // text. A formatting failure leaves it empty, which turns the active-only filter off.
            if (asofdateD != null) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofdateS = StringUtil.scrub(sdf.format(asofdateD));
                    sdf = null;
                } catch (Exception gdate) {
                    gdate.printStackTrace();
                    asofdateS = "";
                }
            }
            //get student data
            String stuqS = "";
            // With no sections found no query runs, and the roster falls through to the single
            // blank row.
            if (!distschsectlistS.equals("")) {
                String classperiodelemS = "";
                String sectionelemS="";
                if (addclspdBool){
                    classperiodelemS=" scclsprd,";
                }
                 if (addsectionBool){
                    sectionelemS=" scsec,";
                }
                // Scrubbed or escaped values are inlined into the query text, and the tables are
                // joined in the WHERE clause further down on year, school and student number. The
                // optional class period and section columns are prepended so both halves of any
                // UNION have the same shape.
                stuqS = "SELECT distinct "+classperiodelemS+sectionelemS+"sctea,stlname,stfname,stgrade,stsidno,"
                        + "stdistrict,stschool,stfloat8,sthomeroom,stedate,stldate,"
                        + "case when stsisschool is null then '' else stsisschool end as stsisschool, "
                        + "stethnic,ststateid "
                        + "FROM stu0001,schedprd "
                        + "WHERE scyear='" + sqlText(yearS) + "' "
                        + "and scdistrict||'^'||scschool||'^'||scsec in ("+distschsectlistS+") ";
                String validperiodsS="";
                Vector validcpsV=new Vector(1,1);
                
                // For one teacher, that teacher's multi-period start periods become extra
                // acceptable class periods.
                if (!teachernameS.equals("")) {
                    stuqS = stuqS + " and sctea='" + sqlText(teachernameS) + "' ";
                    try{
                        if (multpdsbyteaHM.containsKey(teachernameS)){
                        validcpsV=(Vector)multpdsbyteaHM.get(teachernameS);
                    }
                    }catch(Exception badmultv){badmultv.printStackTrace();}
                }else{
                    // For a total row that has a class period but no clicked name, start periods
                    // of multi-period sections from every teacher are gathered, without
                    // duplicates, into validperiodsS.
                    if (origteanameS.startsWith("Total")){
                    try{
                        if (teagrandttlnameS.equals("")&&!classperiodS.equals("")){
                    try {
                        Iterator multIT = multpdsbyteaHM.keySet().iterator();
                        while (multIT.hasNext()) {
                            String teaS = StringUtil.scrub(multIT.next().toString());
                            Vector clspdsV = (Vector)multpdsbyteaHM.get(teaS);
                            if (clspdsV==null){clspdsV=new Vector(1,1);}
                            for (int p=0;p<clspdsV.size();p++){
                                String cpS=StringUtil.scrub(clspdsV.elementAt(p).toString());
                                if (!cpS.equals("")&&!validperiodsS.contains("'"+sqlText(cpS)+"'")) {
                                    if (!validperiodsS.equals("")) {
                                         validperiodsS += ",";
                                    }
                                    validperiodsS += "'"+sqlText(cpS)+"'";
                                }
                            }
                        }
                    }catch(Exception cpsq){cpsq.printStackTrace();}
                    }
                    }catch(Exception badmultv){badmultv.printStackTrace();}
                }
                }
                if (!semesterS.equals("")) {
                    stuqS = stuqS + "and scgrdprd in (" + semesterS + ") ";
                }
                stuqS = stuqS + "and styear='" + sqlText(yearS) + "' ";

                try{
                    if (!validcpsV.isEmpty()) {
                        for (int v=0;v<validcpsV.size();v++) {
                            if (v>0){validperiodsS += ",";}
                            validperiodsS += "'"+sqlText(StringUtil.scrub(validcpsV.elementAt(v).toString()))+"'";
                        }
                    }
                    
                }catch(Exception cpsq){cpsq.printStackTrace();}
                
                // Matches the chosen period, or, above period 1, any collected multi-period start
                // period. For example, '04' with a two-period section starting at '03' gives
                // scclsprd='04' or scclsprd in ('03'), so students of the spanning section are
                // listed too.
                if (!classperiodS.equals("")) {
                    stuqS = stuqS + "and (scclsprd='" + sqlText(classperiodS) + "' ";
                    try{
                        if (Integer.parseInt(classperiodS)>1&&!validperiodsS.equals("")) {
                            stuqS = stuqS + " or scclsprd in ("+validperiodsS+") ";
                        }
                    }catch(Exception cpsq){cpsq.printStackTrace();}
                    
                    stuqS = stuqS +") ";
                }else if (!gperiodS.equals("")) {
                    // Compared as text, which orders correctly only because periods are two-digit
                    // strings; for example '10' > '09'.
                    stuqS = stuqS + "and scclsprd>'" + sqlText(gperiodS) + "' ";
                }
                stuqS = stuqS + "and stdistrict='" + sqlText(districtS) + "' "
                        + "and stschool=scschool "
                        + "and stsidno=scsidno ";
                    
                boolean useasofdateBool=false;
                // Active-only with a date restricts students and schedule start dates to that
                // date. It then unions in students from schedule changes that began on or before
                // the date and are dropped after it. With no usable date, no date filter is
                // applied.
                if (activeOnlyBool) {
                    String usedateS = asofdateS;
                    if (usedateS == null) {
                        usedateS = "";
                    }
                    usedateS = usedateS.trim();
                    if (!usedateS.equals("")) {
                        stuqS = stuqS + " AND (stedate is null or stedate <= to_date('" + usedateS + "','MM/DD/YYYY')) ";
                        stuqS = stuqS + " AND (stldate is null or stldate > to_date('" + usedateS + "','MM/DD/YYYY')) ";
                        stuqS = stuqS + " AND (scchangestartdate is null or scchangestartdate <= to_date('" + usedateS + "','MM/DD/YYYY')) ";
                        stuqS = stuqS + " UNION ";
                        useasofdateBool=true;
                        // The second select must list the same columns in the same order as the
                        // first for the UNION to be valid.
                        stuqS += " select distinct "+classperiodelemS+sectionelemS+"sctea,stlname,stfname,stgrade,stsidno, "
                            +" stdistrict,stschool,stfloat8,sthomeroom,stedate,stldate,"
                            +"case when stsisschool is null then '' else stsisschool end as stsisschool, "
                            +"stethnic,ststateid "
                            +" from schedulechange, stu0001 where "
                            + " scyear = '"+sqlText(yearS)+"'"
                            + " and scdistrict||'^'||scschool||'^'||scsec in ("+distschsectlistS+") ";
                        if (!teachernameS.equals("")) {
                            stuqS += " and sctea='" + sqlText(teachernameS) + "' ";
                        }
                        stuqS += " and styear = '"+sqlText(yearS)+"'"
                            +" and stdistrict = '"+sqlText(districtS)+"' ";
                            if (!semesterS.equals("")) {
                            stuqS = stuqS + "and scgrdprd in (" + semesterS + ") ";
                        }
                            
                        if (!classperiodS.equals("")) {
                            stuqS = stuqS + "and (scclsprd='" + sqlText(classperiodS) + "' ";
                            try{
                                if (Integer.parseInt(classperiodS)>1&&!validperiodsS.equals("")) {
                                    stuqS = stuqS + " or scclsprd in ("+validperiodsS+") ";
                                }
                            }catch(Exception cpsq){cpsq.printStackTrace();}
                            stuqS = stuqS +") ";
                        }else if (!gperiodS.equals("")) {
                            stuqS = stuqS + "and scclsprd>'" + sqlText(gperiodS) + "' ";
                        }
                        stuqS += " and stschool = scschool and scsidno = stsidno  AND (stedate is null or stedate <= to_date('"+usedateS+"','MM/DD/YYYY')) "
                        + " AND (stldate is null or stldate > to_date('"+usedateS+"','MM/DD/YYYY')) "
                        + " and (scchangestartdate is null or scchangestartdate <= to_date('"+usedateS+"','MM/DD/YYYY')) "
                        + " and scchangedropdate > to_date('"+usedateS+"','MM/DD/YYYY') ";
                    }
                }
                // The ORDER BY applies to the whole UNION: names first, then the latest entry and
                // leave dates first, so the most recent record of a student is met before older
                // ones and wins the duplicate check.
                stuqS = stuqS + " order by stlname,stfname,stedate desc, stldate desc";
                if(addclspdBool){stuqS += ", scclsprd";}
            }
            ResultSet sRS = null;
            
            try {
                if (!stuqS.equals("")) {
                    sRS = dlink.executeQuery(stuqS, false);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                Vector errV = new Vector(1, 1);
                errV.addElement("e001236 :  " + e.toString());
                errV.addElement(rostPD);
                return new PamsData(new Vector(1, 1), (Vector) errV.clone());
            }
            if (sRS != null) {
                sRS.beforeFirst();
                Vector usedsidnosV = new Vector(1, 1);
            while (sRS.next()) {
                String lnameS = StringUtil.scrub(sRS.getString("stlname"));
                String fnameS = StringUtil.scrub(sRS.getString("stfname"));
                String gradeS = StringUtil.scrub(sRS.getString("stgrade"));
                String sidnoS = StringUtil.scrub(sRS.getString("stsidno"));
                String distS = StringUtil.scrub(sRS.getString("stdistrict"));
                String schS = StringUtil.scrub(sRS.getString("stschool"));
                String homeroomS = StringUtil.scrub(sRS.getString("sthomeroom"));
                String teacherS = StringUtil.scrub(sRS.getString("sctea"));
                String sisschoolS = StringUtil.scrub(sRS.getString("stsisschool"));
                String ethnicS = StringUtil.scrub(sRS.getString("stethnic"));
                String stateidS = StringUtil.scrub(sRS.getString("ststateid"));
                String blknoS = "";
                String classpdS="";
                String sectionS="";
                if (addclspdBool){
                    classpdS=StringUtil.scrub(sRS.getString("scclsprd"));
                }
                int numperiodsI=1;
                 // Period spans can only be looked up when the section column was selected;
                 // otherwise each student row stands for one period.
                 if (addsectionBool){
                    sectionS=StringUtil.scrub(sRS.getString("scsec"));
                    try{
                                if (multpdHM.containsKey(distS)){
                                    HashMap distHM=(HashMap)multpdHM.get(distS);
                                    if (distHM.containsKey(schS)){
                                        HashMap schHM=(HashMap)distHM.get(schS);
                                        if (schHM.containsKey(sectionS)){
                                            numperiodsI = (Integer)schHM.get(sectionS);
                                        }
                                    }
                                }
                    }catch(Exception mcs){mcs.printStackTrace();}
                }
                double flt8 = 0;
                try {
                    flt8 = sRS.getDouble("stfloat8");
                } catch (Exception notdbl) {
                    notdbl.printStackTrace();
                }
                // The block number is the fractional digits of stfloat8 as text. 12.03 gives "03",
                // which is kept because it parses to 3. 12.0 gives "0", which is blanked because
                // it is below 1.
                blknoS = StringUtil.scrub(String.valueOf(flt8));
                if (!blknoS.equals("")) {
                    try{
                    if (blknoS.indexOf(".", 0) > -1) {
                        blknoS = blknoS.substring(blknoS.indexOf(".", 0) + 1);
                        blknoS=blknoS.trim();
                    }
                }catch(Exception pblk){pblk.printStackTrace();}
                }
                if (!blknoS.equals("")) {
                    try {
                        if (Integer.parseInt(blknoS) < 1) {
                            blknoS = "";
                        }
                    } catch (Exception notint) {
                    }
                }
                // A one-digit grade is padded, so "9" becomes "09".
                if (!gradeS.equals("") && gradeS.length() < 2) {
                    gradeS = "0" + gradeS;
                }
                // By default each student appears once per teacher. When testTeaBool is off, a
                // student appears once overall no matter how many teachers they have.
                String sidnotestS = sidnoS;
                if (testTeaBool) {
                    sidnotestS = teacherS + sidnoS;
                }
                
                String pretestS = sidnotestS;
                // For grand-total or greater-period views the class period is added to the key, so
                // a student can appear once per period.
                if (!teagrandttlnameS.equals("")||!gperiodS.equals("")) {

                    sidnotestS = sidnotestS + classpdS;
                }

                if (!usedsidnosV.contains(sidnotestS)) {
                            String opdS=classpdS;
                            // Spans expand into several rows only when the class period column is
                            // present, because the period value is what tells the rows apart.
                            if (!addclspdBool&&numperiodsI>1){numperiodsI=1;}
                            for (int p=0;p<numperiodsI;p++){
                            try{
                                if (!opdS.equals("")){
                                // The displayed period advances from the start period: "03" with
                                // two periods gives rows for "03" and "04".
                                int npdI=Integer.parseInt(classpdS)+p;
                                opdS=String.valueOf(npdI);
                                if (opdS.length()<2){opdS="0"+opdS;}
                                }
                            }catch(Exception onum){onum.printStackTrace();}
                            
                            // Period-keyed views check and record each expanded period separately.
                            // Otherwise the key is recorded after the first row, so the remaining
                            // iterations of the span are skipped.
                            if (!teagrandttlnameS.equals("")||!gperiodS.equals("")) {
                                if (usedsidnosV.contains(pretestS+opdS)) {
                                    continue;
                                }
                                sidnotestS=pretestS+opdS;
                            }else{
                                if (usedsidnosV.contains(sidnotestS)) {
                                    continue;
                                }
                            }
                                
                                Vector tmpV = new Vector(1, 1);
                    tmpV = new Vector(1, 1);
                    tmpV.addElement(lnameS);
                    tmpV.addElement(fnameS);
                    tmpV.addElement(gradeS);
                    tmpV.addElement(ethnicS);
                    tmpV.addElement(blknoS);
                    tmpV.addElement(sidnoS);
                    tmpV.addElement(homeroomS);
                    tmpV.addElement(distS);
                    tmpV.addElement(schS);
                    tmpV.addElement(sisschoolS);
                    tmpV.addElement(teacherS);
                    tmpV.addElement(sectionS);
                    tmpV.addElement(opdS);
                    tmpV.addElement(stateidS);
                    rowsV.addElement((Vector) tmpV.clone());
                    tmpV = null;
                    usedsidnosV.addElement(sidnotestS);
                            }
                            opdS=null;
                    
                }
            }
            usedsidnosV=null;
            }

            multpdHM=null;
            try {
                if (sRS != null) {
                    sRS.close();
                    sRS = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Vector errV = new Vector(1, 1);
            errV.addElement("e001236 2:  " + e.toString());
            errV.addElement(rostPD);
            return new PamsData(new Vector(1, 1), (Vector) errV.clone());
        }
        try {
            // An empty roster still gets one row of blanks sized to the column list, so callers
            // can always read row 0.
            if (rowsV.size()<1){
                Vector trowsV=new Vector(1,1);
                for (int hI=0;hI<headV.size();hI++){
                    trowsV.addElement("");
                }
                rowsV.add((Vector)trowsV.clone());
                trowsV=null;
            }
            rostPD.set_ROWS((Vector) rowsV.clone());

            rowsV = null;
            Vector retV = new Vector(1, 1);
            // Element 0 is the message slot, empty here; the error returns above put their text in
            // the same place.
            retV.addElement("");
            retV.addElement(rostPD);
            retPD.set_ROWS((Vector) retV.clone());
        } catch (Exception e) {
            e.printStackTrace();
        }

        headV = null;
        rowsV = null;
        return retPD;
    }

     // prefixes the lowest count with "l" and the highest with "h", ignoring the last numsemestersI columns
     private static void get_hi_low(Vector v, int numsemestersI) {
        // Scans columns 1 up to size − numsemestersI − 1, which skips the name and the trailing
        // grand-total columns. Comparisons are strict, so ties keep the first column. For
        // ["A","4","7","2","7","9","9"] with 2 semesters, column 3 becomes "l2" and column 2
        // becomes "h7".
        int low = 9999999, high = -1;
        int lowS = 0;
        int highS = 0;
        try {
            for (int i = 1; i < v.size() - (numsemestersI); i++) {
                if (i == 1) {
                    low = Integer.parseInt((String) v.get(i));
                    high = Integer.parseInt((String) v.get(i));
                    lowS = i;
                    highS = i;

                } else {
                    if (Integer.parseInt((String) v.get(i)) < low) {
                        low = Integer.parseInt((String) v.get(i));
                        lowS = i;
                    }
                    if (Integer.parseInt((String) v.get(i)) > high) {
                        high = Integer.parseInt((String) v.get(i));
                        highS = i;
                    }
                }
            }
            // Indexes stay 0 only if no column was scanned. When every scanned value is equal both
            // indexes are 1, so that one cell gets both prefixes, for example "4" becomes "hl4". A
            // non-numeric cell throws before any prefixing, leaving the row unchanged.
            if (lowS != 0 && highS != 0) {
                v.setElementAt("l" + (String) v.elementAt(lowS), lowS);
                v.setElementAt("h" + (String) v.elementAt(highS), highS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current local time as "HH:mm ss", for example 14:05 37, using the default time
     * zone.
     */
    public static String getTimeAndSecond() {
        String currentMin = "mm";
        String currentHour = "HH";
        String currentSec = "ss";
        SimpleDateFormat mySDF1 = new SimpleDateFormat(currentHour);
        SimpleDateFormat mySDF2 = new SimpleDateFormat(currentMin);
        SimpleDateFormat mySDF3 = new SimpleDateFormat(currentSec);
        SimpleDateFormat timeFormatter = new SimpleDateFormat(currentHour + ":" + currentMin + " " + currentSec);

        Date hourMinSec = new Date();
        String timeOutput = timeFormatter.format(hourMinSec);

        return timeOutput;
    }

    // doubles single quotes so a value can sit inside an SQL string literal
    private static String sqlText(String valueS) {
        // Null passes through unchanged; otherwise each quote is doubled, so O'Neil becomes
        // O''Neil.
        return valueS == null ? null : valueS.replace("'", "''");
    }

    // rebuilds a comma separated list as quoted SQL string literals
    private static String sqlList(String csvS) {
        // Null or blank input is returned as given. Otherwise the input is split keeping empty
        // items, one pair of surrounding quotes is removed from each item, and each item is
        // escaped and quoted again. For example "09, '10',," gives '09','10','',''.
        if (csvS == null || csvS.trim().equals("")) {
            return csvS;
        }
        StringBuilder sb = new StringBuilder();
        for (String itemS : csvS.split(",", -1)) {
            itemS = itemS.trim();
            if (itemS.length() > 1 && itemS.startsWith("'") && itemS.endsWith("'")) {
                itemS = itemS.substring(1, itemS.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'").append(sqlText(itemS)).append("'");
        }
        return sb.toString();
    }
}
