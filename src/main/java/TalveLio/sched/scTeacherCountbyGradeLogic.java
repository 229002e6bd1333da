/*
 * Builds two teacher reports from the resource and courses tables for one district and year,
 * returned as PamsData grids. getData reads the mode parameter and hands the same parameter map,
 * connection and secAdd to getCount or getList. getCount builds one grouped SQL query and folds
 * its rows into per-school PamsBucket tallies plus a shared Totals bucket. It then flattens these
 * into one row per school, with a column per grade from -1 to 12 and a total. getList runs a
 * similar query narrowed by a cellschool and cellgrade pair and returns one row per distinct
 * school, grade, teacher and section. Both share the filters for schools, grades, course group and
 * sped, and the optional schedprd join with its schedule-change exclusion dated today.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class scTeacherCountbyGradeLogic {

    private static PCLDataLink dlink = null;
    /**
     * Dispatches on the mode parameter: getcount yields the per-grade grid and getlist the teacher
     * list. Any other value, including one whose reading throws, returns a new PamsData with no
     * header or rows.
     */
    public static PamsData getData(HashMap param, Connection con, secAdd sa) {
        // Drops any dlink entry from the caller's map before the map is passed on. Any exception
        // from the removal, such as one from a null map, is ignored.
        try { param.remove("dlink");}catch(Exception e){}

        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String _EMPTY = "''";
        String mode = "";
        // An exception while reading or scrubbing mode leaves it as the empty string, which
        // matches neither branch below.
        try { mode = StringUtil.scrub((String)param.get("mode")); }catch(Exception e){ mode = "";}
        if (mode.equals("getcount")) {
            pd = scTeacherCountbyGradeLogic.getCount(param, con, sa);
        }
        if (mode.equals("getlist")) {
            pd = scTeacherCountbyGradeLogic.getList(param, con, sa);
        }

        return pd;
    }

       /**
        * Returns a grid whose header is School, -1, 00 to 12 and total, with one row per school
        * plus a Totals row. Each grade cell holds the number of distinct restaffnum values for
        * that school and grade, and a zero shows as blank. When uniqueTeacherCountTotal is set,
        * the total column counts each school and staff-number pair once; otherwise it is the sum
        * of the grade cells.
        */
       public static PamsData getCount(HashMap param, Connection con, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String _ALL = "ALL";
        String _EMPTY ="''";

        //processes submitted parameters
        String district = ""; String schoolList = ""; String gradeList = ""; String transcriptGroup = ""; String year = ""; String sql = ""; String sped = "";
        Boolean excludeNostudents = false;
        Boolean uniqueTeacherCountTotal = false;
        // Each parameter is read in its own try, so a failure in one only triggers its own
        // fallback. District falls back to the caller's secAdd district only when reading it
        // throws, for example on a non-String value.
        try {year = StringUtil.scrub((String)param.get("year")); }catch(Exception e){ year = "";}
        try {district = StringUtil.scrub((String)param.get("district")); }catch(Exception e){district = sa.getDistrict();}
        // The school, grade and group lists come from StringUtil.formatCSV and go inside IN (...)
        // below. The checks further down treat both an empty string and '' as no filter.
        try {schoolList = StringUtil.formatCSV((String)param.get("school")); }catch(Exception e){schoolList = _EMPTY;}
        try {gradeList = StringUtil.formatCSV((String)param.get("grade")); }catch(Exception e){gradeList = _EMPTY;}
        try {transcriptGroup = StringUtil.formatCSV((String)param.get("group")); }catch(Exception e){transcriptGroup = _EMPTY;}
        // sped picks one of two course filters by exact text, Sped Only or Non Sped. Any other
        // value, including the ALL fallback, adds no sped condition.
        try {sped = StringUtil.scrub((String)param.get("sped")); }catch(Exception e){ sped = _ALL;}

        // A missing flag gives null and a non-Boolean value gives a ClassCastException; both end
        // as false, so the flag is on only when the map holds Boolean.TRUE.
        try {excludeNostudents = (Boolean)param.get("excludeNostudents");
                if(excludeNostudents==null){excludeNostudents = false;}}catch(Exception e){excludeNostudents = false;}
        try {
                uniqueTeacherCountTotal = (Boolean) param.get("uniqueTeacherCountTotal");
                if (uniqueTeacherCountTotal == null) {
                    uniqueTeacherCountTotal = false;
                }
            } catch (Exception e) {
                uniqueTeacherCountTotal = false;
            }
        //values below are placed inside quoted SQL literals
        district = sqlEscape(district);
        year = sqlEscape(year);
        // Today's date in yyyy-MM-dd is the as-of cutoff for the schedule-change tests, so the
        // same request can give different counts on different days.
        SimpleDateFormat sqlDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String asOfDateS = sqlDateFormatter.format(new Date());

        //processes data
        TreeMap bucketMap = new TreeMap();
        // Used only when uniqueTeacherCountTotal is set. Keyed by school, a hyphen and staff
        // number, it remembers which pairs have already added to the total column.
        HashMap schoolCount = new HashMap();
             //initiates head vector
            Vector headV = new Vector(1, 1);
            // The header's sixteen columns must stay in step with the sixteen values the repacking
            // loop adds to each row, in the same order.
            headV.addElement("School");
            headV.addElement("-1");
            headV.addElement("00");
            headV.addElement("01");
            headV.addElement("02");
            headV.addElement("03");
            headV.addElement("04");
            headV.addElement("05");
            headV.addElement("06");
            headV.addElement("07");
            headV.addElement("08");
            headV.addElement("09");
            headV.addElement("10");
            headV.addElement("11");
            headV.addElement("12");
            headV.addElement("total");

            pd.set_HEADER(headV);


        //gets teacher count data from the database, sums for each grade and puts them into a map for repackaging
        if (uniqueTeacherCountTotal) {
            // In this mode restaffnum is part of the grouping, so each row is one staff member at
            // one school and grade, and teachercnt is 1. The loop below relies on this to count
            // each pair once toward total.
            sql = "select distinct on (reschool, regrade, restaffnum) reschool, regrade::int, restaffnum, count(distinct restaffnum) as teachercnt ";
        } else {
            // Grouping by school and grade makes teachercnt the number of distinct staff numbers
            // in that cell. regrade is cast to int, so a stored 03 comes back as 3.
            sql = "select distinct on (reschool, regrade) reschool, regrade::int, count(distinct restaffnum) as teachercnt ";
        }
        // Adding schedprd means a resource row is counted only when at least one schedprd row
        // matches its section, school and course as joined below. Without the flag, sections are
        // counted whether or not they have any.
        if (excludeNostudents) {
            sql += "from resource, courses, schedprd where ";
        } else {
            sql += "from resource, courses where ";
        }
        // District and year are the only filters always applied, and sqlEscape has already doubled
        // any quote in them.
        sql += "redistrict = '" + district + "' and reyear = '" + year + "' ";
        // Both sped filters test the same condition, once kept and once negated, so the two
        // choices split the courses between them.
        if (sped.equals("Sped Only")){
            sql+="and (cocomm like '%1%' or cocorcode = 'SPCE') ";
        }
        if (sped.equals("Non Sped")){
            sql+="and not (cocomm like '%1%' or cocorcode = 'SPCE') ";
        }

        if (excludeNostudents) {
            // Joins each resource row to the schedprd rows with the same section, school and
            // course in this district and year.
            sql += "and resection = scsec and scdistrict = '" + district + "' and reschool=scschool and scyear = '" + year + "' " +
                    "and sccor = recourse ";
            // Keeps a schedprd row only if its scsidno has no schedulechange row that matches it
            // on year, school, district, section and course and whose change started on or before
            // today (or has no start) and whose drop date is today or later. The school list, when
            // given, also narrows this subquery.
            sql += " AND (scsidno not in (select distinct schedulechange.scsidno FROM schedprd, schedulechange WHERE ";
            sql += " schedulechange.scsidno = schedprd.scsidno AND schedprd.scyear = schedulechange.scyear and schedprd.scyear = '" + year + "' ";
            sql += " AND (schedprd.scsec is not null AND schedprd.scsec != '') ";
            sql += "AND schedprd.scschool = schedulechange.scschool ";
                 if(!schoolList.equals("") && !schoolList.equals("''")) {
                        sql += "and  schedprd.scschool in (" + schoolList + ") ";
                }
            sql += " AND schedulechange.scdistrict = schedprd.scdistrict and schedprd.scdistrict = '" + district + "' ";
            sql += "AND schedulechange.scsec = schedprd.scsec AND schedulechange.sccor = schedprd.sccor ";
            sql += " AND ((schedulechange.scchangestartdate is null or schedulechange.scchangestartdate <= to_date('" + asOfDateS + "','yyyy-MM-dd')) ";
            sql += " and schedulechange.scchangedropdate >= to_date('" + asOfDateS + "','yyyy-MM-dd'))) ";
            // Also drops schedprd rows that have a section and a non-null scchangedropdate on or
            // after today; this test compares the date text directly, without to_date. The bracket
            // opened by AND ( before scsidno closes only after this test, so both exclusions sit
            // in one group.
            sql += "AND not ((schedprd.scsec is not null AND schedprd.scsec != '') ";
            sql += "AND schedprd.scchangedropdate is not null AND schedprd.scchangedropdate >= '" + asOfDateS + "')) ";
        }
        // An empty list leaves that column unfiltered, so giving no grades or schools means every
        // grade or school in the district and year.
        if(!gradeList.equals("") && !gradeList.equals("''")) {
            sql += "and  regrade in (" + gradeList + ") ";
        }
        if(!schoolList.equals("") && !schoolList.equals("''")) {
            sql += "and  reschool in (" + schoolList + ") ";
        }
        if(!transcriptGroup.equals("''") && !transcriptGroup.equals("")) {
            sql += " and cogroup in ("+transcriptGroup+") ";
        }
        // The comma joins form a cross product, and this condition ties each resource row to its
        // courses row by course code and starting grade. to_number turns text such as 03 into 3
        // for the comparison with cogdfrom. Courses rows with a null or empty district or school
        // match any district or school.
        sql += "and (cocorlocal=recourse and to_number(regrade,'99') = cogdfrom and (codistrict=redistrict or codistrict is null or codistrict='') and (coschool=reschool or coschool='700' or coschool is null or coschool='') and (cocomm is null or cocomm not like '%O%')) ";

        // The group by must follow the select chosen above, because restaffnum is selected without
        // aggregation only in the unique mode.
        if (uniqueTeacherCountTotal) {
            sql += "group by reschool, regrade, restaffnum";
        } else {
            sql += "group by reschool, regrade";
        }
        // The full query text is logged under the user's name before it runs.
        miscLogFile.log(sa.getUserName(), "scTeacherCountbyGradeLogic", "getCount: " + sql);
        try {

            // beforeFirst needs a scrollable result set. A SQLException here or in the loop goes
            // to the catch below, which logs it; the buckets filled so far are still repacked, so
            // the grid may hold only the header or partial rows.
            ResultSet rs = dlink.executeQuery(sql, false);
            rs.beforeFirst();
            while (rs.next()){
                String schoolS = StringUtil.scrub(rs.getString("reschool"));
                String gradeS = StringUtil.scrub(rs.getString("regrade"));
                // Only SQLException is caught, so a teachercnt that does not parse as an int ends
                // getCount with a NumberFormatException.
                Integer teachCnt = Integer.parseInt(StringUtil.scrub(rs.getString("teachercnt")));
                String staffnumS = "";
                if (uniqueTeacherCountTotal){
                    staffnumS = StringUtil.scrub(rs.getString("restaffnum"));
                }

                // Each row adds to its school's bucket and to the shared Totals bucket, both
                // created on first use. Because Totals is created with the first row, an empty
                // result gives a grid with only the header.
                PamsBucket bucket = (PamsBucket)bucketMap.get(schoolS);
                PamsBucket totalsbucket = (PamsBucket)bucketMap.get("Totals");

                if (bucket == null) {
                    bucket = new PamsBucket();
                    bucketMap.put(schoolS, bucket);
                }
                if (totalsbucket == null) {
                    totalsbucket = new PamsBucket();
                    bucketMap.put("Totals", totalsbucket);
                }

                     // Grades are matched in both the two-digit and the unpadded form because the
                     // select casts regrade to int. A grade outside -1 to 12 reaches no grade
                     // column but still reaches the total.
                     if (gradeS.equals("-1")){
                        bucket.add("-1", teachCnt);
                        totalsbucket.add("-1", teachCnt);
                    }
                    if (gradeS.equals("00")||gradeS.equals("0")){
                        bucket.add("00", teachCnt);
                        totalsbucket.add("00", teachCnt);
                    }
                    if (gradeS.equals("01")||gradeS.equals("1")){
                        bucket.add("01", teachCnt);
                        totalsbucket.add("01", teachCnt);
                    }
                    if (gradeS.equals("02")||gradeS.equals("2")){
                        bucket.add("02", teachCnt);
                        totalsbucket.add("02", teachCnt);
                    }
                    if (gradeS.equals("03")||gradeS.equals("3")){
                        bucket.add("03", teachCnt);
                        totalsbucket.add("03", teachCnt);
                    }
                    if (gradeS.equals("04")||gradeS.equals("4")){
                        bucket.add("04", teachCnt);
                        totalsbucket.add("04", teachCnt);
                    }
                    if (gradeS.equals("05")||gradeS.equals("5")){
                        bucket.add("05", teachCnt);
                        totalsbucket.add("05", teachCnt);
                    }
                    if (gradeS.equals("06")||gradeS.equals("6")){
                        bucket.add("06", teachCnt);
                        totalsbucket.add("06", teachCnt);
                    }
                    if (gradeS.equals("07")||gradeS.equals("7")){
                        bucket.add("07", teachCnt);
                        totalsbucket.add("07", teachCnt);
                    }
                    if (gradeS.equals("08")||gradeS.equals("8")){
                        bucket.add("08", teachCnt);
                        totalsbucket.add("08", teachCnt);
                    }
                    if (gradeS.equals("09")||gradeS.equals("9")){
                        bucket.add("09", teachCnt);
                        totalsbucket.add("09", teachCnt);
                    }
                    if (gradeS.equals("10")){
                        bucket.add("10", teachCnt);
                        totalsbucket.add("10", teachCnt);
                    }
                    if (gradeS.equals("11")){
                        bucket.add("11", teachCnt);
                        totalsbucket.add("11", teachCnt);
                    }
                    if (gradeS.equals("12")){
                        bucket.add("12", teachCnt);
                        totalsbucket.add("12", teachCnt);
                    }
                    // Example: staff 123 at school 010 in grades 03 and 04 gives two rows. Each
                    // grade column gets 1, but the one-argument add on total runs only for the
                    // first row, since the second finds 010-123 in schoolCount. Totals uses the
                    // same check, so a staff number at two schools counts once per school there.
                    if (uniqueTeacherCountTotal){
                        if (schoolCount.containsKey(schoolS+"-"+staffnumS)==false) {
                            bucket.add("total");
                            totalsbucket.add("total");
                        }
                        // The put runs for every row, so the stored value is the last teachCnt
                        // seen; only the key's presence is ever read.
                        schoolCount.put(schoolS+"-"+staffnumS, teachCnt);
                    } else {
                        // Here total is the sum of the grade cells, so a teacher in two grades
                        // counts twice: teachercnt 2 for 03 and 1 for 04 give a total of 3.
                        bucket.add("total", teachCnt);
                        totalsbucket.add("total", teachCnt);
                    }
            }
        }catch (SQLException ex) {
            Logger.getLogger(scTeacherCountbyGradeLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        //repacks data from the bucketmap to the pamsdata
        Iterator bucketIterator = bucketMap.keySet().iterator();
        // The pattern has no grouping separator or decimals, so 1234 prints as 1234. fixZeros then
        // turns the text for a zero count into an empty cell.
        DecimalFormat df = new DecimalFormat("#####");
        while (bucketIterator.hasNext()){
            String school = bucketIterator.next().toString();
            PamsBucket bucket = (PamsBucket)bucketMap.get(school);

            Vector teacherCntV = new Vector(1, 1);
            teacherCntV.addElement(school);
            int cntk1 = bucket.getCount("-1");
            teacherCntV.addElement(fixZeros(df.format(cntk1)));
            int cntk0 = bucket.getCount("00");
            teacherCntV.addElement(fixZeros(df.format(cntk0)));
            int cnt1 = bucket.getCount("01");
            teacherCntV.addElement(fixZeros(df.format(cnt1)));
            int cnt2 = bucket.getCount("02");
            teacherCntV.addElement(fixZeros(df.format(cnt2)));
            int cnt3 = bucket.getCount("03");
            teacherCntV.addElement(fixZeros(df.format(cnt3)));
            int cnt4 = bucket.getCount("04");
            teacherCntV.addElement(fixZeros(df.format(cnt4)));
            int cnt5 = bucket.getCount("05");
            teacherCntV.addElement(fixZeros(df.format(cnt5)));
            int cnt6 = bucket.getCount("06");
            teacherCntV.addElement(fixZeros(df.format(cnt6)));
            int cnt7 = bucket.getCount("07");
            teacherCntV.addElement(fixZeros(df.format(cnt7)));
            int cnt8 = bucket.getCount("08");
            teacherCntV.addElement(fixZeros(df.format(cnt8)));
            int cnt9 = bucket.getCount("09");
            teacherCntV.addElement(fixZeros(df.format(cnt9)));
            int cnt10 = bucket.getCount("10");
            teacherCntV.addElement(fixZeros(df.format(cnt10)));
            int cnt11 = bucket.getCount("11");
            teacherCntV.addElement(fixZeros(df.format(cnt11)));
            int cnt12 = bucket.getCount("12");
            teacherCntV.addElement(fixZeros(df.format(cnt12)));

            int total = bucket.getCount("total");
            teacherCntV.addElement(fixZeros(df.format(total)));
            // If addRow fails, the failure is logged and that school's row is left out, while the
            // remaining schools are still added.
            try {
                pd.addRow(teacherCntV);
            } catch (Exception ex) {
                Logger.getLogger(scTeacherCountbyGradeLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return pd;
    }

    /**
     * Blanks the zero and NaN renderings so empty cells replace zeros in the grid. Any other text,
     * including a negative count, is returned unchanged.
     */
    private static String fixZeros(String data){
        if (data.equals("0")){data="";}
        if (data.equals("0.00")){data="";}
        if (data.equals("NaN")){data="";}
        return data;
    }

    //doubles single quotes so the value stays inside its SQL string literal
    private static String sqlEscape(String value){
        // Example: a'b becomes a''b, which the database reads back as a'b inside '...'. A null
        // value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns one row per distinct school, grade, teacher and section, with the staff number and
     * course, narrowed to a single grid cell. cellschool names one school or Totals for all listed
     * schools; cellgrade names one grade or Total for all listed grades. The other filters match
     * getCount's, and uniqueTeacherCountTotal is not read.
     */
    public static PamsData getList(HashMap param, Connection con, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String _ALL = "ALL";
        String _EMPTY = "''";

            //processes submitted parameters
            String district = "";
            String schoolList = "";
            String gradeList = "";
            String transcriptGroup = "";
            String year = "";
            String sql = "";
            String sped = "";
            Boolean excludeNostudents = false;

            String cellSchool = ""; String cellGrade = "";

            try {
                year = StringUtil.scrub((String)param.get("year"));
            } catch (Exception e) {
                year = "";
            }
            try {
                district = StringUtil.scrub((String)param.get("district"));
            } catch (Exception e) {
                district = sa.getDistrict();
            }
            try {
                schoolList = StringUtil.formatCSV((String)param.get("school"));
            } catch (Exception e) {
                schoolList = _EMPTY;
            }
            try {
                gradeList = StringUtil.formatCSV((String)param.get("grade"));
            } catch (Exception e) {
                gradeList = _EMPTY;
            }
            try {
                transcriptGroup = StringUtil.formatCSV((String)param.get("group"));
            } catch (Exception e) {
                transcriptGroup = _EMPTY;
            }
            try {
                excludeNostudents = (Boolean)param.get("excludeNostudents");
                if(excludeNostudents==null){excludeNostudents = false;}
            } catch (Exception e) {
                excludeNostudents = false;
            }
            try {
                sped = StringUtil.scrub((String)param.get("sped"));
            } catch (Exception e) {
                sped = _ALL;
            }

            // cellschool and cellgrade are used as given, without scrub. Only a non-String value
            // triggers the '' fallback.
            try { cellSchool = (String)param.get("cellschool"); }catch(Exception e){ cellSchool = _EMPTY;}
            try { cellGrade = (String)param.get("cellgrade"); }catch(Exception e){ cellGrade = _EMPTY;}

            //values below are placed inside quoted SQL literals
            district = sqlEscape(district);
            year = sqlEscape(year);
            cellSchool = sqlEscape(cellSchool);
            cellGrade = sqlEscape(cellGrade);

            SimpleDateFormat sqlDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String asOfDateS = sqlDateFormatter.format(new Date());

        //initiates head vector
            Vector headV = new Vector(1, 1);
            headV.addElement("School");
            headV.addElement("Teacher");
            headV.addElement("Staffnum");
            headV.addElement("section");
            headV.addElement("grade");
            headV.addElement("course");
            pd.set_HEADER(headV);

        //gets teacher list data from the database and adds them to a vector for repackaging
        sql = "select distinct on (reschool, regrade, reteacher, resection) reschool, reteacher, restaffnum, resection, regrade, recourse ";

        // Same schedprd switch as in getCount: with the flag, only sections with matching schedprd
        // rows are listed.
        if (excludeNostudents) {
            sql += "from resource, courses, schedprd where ";
        } else {
            sql += "from resource, courses where ";
        }
        sql += "redistrict = '" + district + "' and reyear = '" + year + "' ";
        if (sped.equals("Sped Only")){
            sql+="and (cocomm like '%1%' or cocorcode = 'SPCE') ";
        }
        if (sped.equals("Non Sped")){
            sql+="and not (cocomm like '%1%' or cocorcode = 'SPCE') ";
        }

        if (excludeNostudents) {
            sql += "and resection = scsec and scdistrict = '" + district + "' and reschool=scschool and scyear = '" + year + "' " +
                    "and sccor = recourse ";
            sql += " AND (scsidno not in (select distinct schedulechange.scsidno FROM schedprd, schedulechange WHERE ";
            sql += " schedulechange.scsidno = schedprd.scsidno AND schedprd.scyear = schedulechange.scyear and schedprd.scyear = '" + year + "' ";
            sql += " AND (schedprd.scsec is not null AND schedprd.scsec != '') ";
            sql += "AND schedprd.scschool = schedulechange.scschool ";

             // Inside the exclusion subquery the school filter follows cellschool. Totals keeps
             // the full school list, or no filter when that list is empty; any other value pins
             // the subquery to that one school.
             if (cellSchool.equals("Totals")){
                if (!schoolList.equals("") && !schoolList.equals("''")) {
                        sql += "and  schedprd.scschool in (" + schoolList + ") ";
                }
             }else{
                 sql += "and  schedprd.scschool = '" + cellSchool+ "' ";
             }

            sql += " AND schedulechange.scdistrict = schedprd.scdistrict and schedprd.scdistrict = '" + district + "' ";
            sql += "AND schedulechange.scsec = schedprd.scsec AND schedulechange.sccor = schedprd.sccor ";
            sql += " AND ((schedulechange.scchangestartdate is null or schedulechange.scchangestartdate <= to_date('" + asOfDateS + "','yyyy-MM-dd')) ";
            sql += " and schedulechange.scchangedropdate >= to_date('" + asOfDateS + "','yyyy-MM-dd'))) ";
            sql += "AND not ((schedprd.scsec is not null AND schedprd.scsec != '') ";
            sql += "AND schedprd.scchangedropdate is not null AND schedprd.scchangedropdate >= '" + asOfDateS + "')) ";
        }
        // Total is compared case-sensitively and keeps the grade list. Any other cellgrade is
        // compared as text with regrade, so it must be written the way regrade is stored.
        if (cellGrade.equals("Total")){
            if(!gradeList.equals("") && !gradeList.equals("''")) {
                sql += "and  regrade in (" + gradeList + ") ";
            }
        } else {
            sql += "and  regrade = '" + cellGrade+ "' ";
        }
         // The same Totals rule picks between the school list and one named school for the outer
         // query.
         if (cellSchool.equals("Totals")){
            if(!schoolList.equals("") && !schoolList.equals("''")) {
                sql += "and  reschool in (" + schoolList + ") ";
            }
         }else{
             sql += "and  reschool = '" + cellSchool+ "' ";
         }
         if (!transcriptGroup.equals("''") && !transcriptGroup.equals("")) {
             sql += " and cogroup in ("+transcriptGroup+") ";
         }
         sql += "and (cocorlocal=recourse and to_number(regrade,'99') = cogdfrom and (codistrict=redistrict or codistrict is null or codistrict='') and (coschool=reschool or coschool='700' or coschool is null or coschool='') and (cocomm is null or cocomm not like '%O%')) ";
         // Sorting by the distinct on columns groups the output by school, then grade, then
         // teacher, then section.
         sql += "order by reschool, regrade, reteacher, resection";
         miscLogFile.log(sa.getUserName(), "scTeacherCountbyGradeLogic", "getList: " + sql);
        try {

            // Same error handling as getCount: a SQLException is logged and the list keeps the
            // rows added so far.
            ResultSet rs = dlink.executeQuery(sql, false);
            rs.beforeFirst();
            while (rs.next()) {
                String schoolS = StringUtil.scrub(rs.getString("reschool"));
                String gradeS = StringUtil.scrub(rs.getString("regrade"));
                String teacherS = StringUtil.scrub(rs.getString("reteacher"));
                String staffnumS = StringUtil.scrub(rs.getString("restaffnum"));
                String sectionS = StringUtil.scrub(rs.getString("resection"));
                String courseS = StringUtil.scrub(rs.getString("recourse"));

                // The six values go in header order: school, teacher, staff number, section,
                // grade, course.
                Vector teacherListV = new Vector(1, 1);
                teacherListV.addElement(schoolS);
                teacherListV.addElement(teacherS);
                teacherListV.addElement(staffnumS);
                teacherListV.addElement(sectionS);
                teacherListV.addElement(gradeS);
                teacherListV.addElement(courseS);
                           try {
                                pd.addRow(teacherListV);
                            } catch (Exception ex) {
                                Logger.getLogger(scTeacherCountbyGradeLogic.class.getName()).log(Level.SEVERE, null, ex);
                            }
            }
        } catch (SQLException ex) {
            Logger.getLogger(scTeacherCountbyGradeLogic.class.getName()).log(Level.SEVERE, null, ex);
        }
        return pd;
    }
}
