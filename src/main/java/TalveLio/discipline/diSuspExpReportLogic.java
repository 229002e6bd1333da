/*
 * Builds the data for a discipline report from the student and discipline tables, in one of two
 * shapes chosen by getData. One shape is per-school count rows; the other is a detail list of
 * single incidents. The count path loads the user's school list through getSchools and builds one
 * PamsBucket per sponsor school plus an "other" bucket. It then scans the matching discipline
 * rows, adds keys such as "susp" or "offref" to the bucket of each row's school, sums all buckets
 * into a total, and lays the rows out in the column order from getHeaders. The list path uses the
 * same row criteria, narrowed by the SQL filter getSearchField picks for a clicked column, and
 * both paths can drop rows by special-education status through isSped.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds only static methods and no state, so callers go straight to getData, getCount or getList
 * without keeping an instance.
 */
public class diSuspExpReportLogic {
    public diSuspExpReportLogic() {
    }

    /**
     * Picks the path by key presence alone: any "mode" entry, even one mapped to null or an empty
     * string, sends the call to getList, otherwise getCount runs. The PCLDataLink built here is
     * handed only to getCount, because getList opens its own.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        if(param.containsKey("mode"))
            pd = getList(con, param, sa);
        else
            pd = getCount(con, dlink, param, sa);
        return pd;
    } // END getData()

    /**
     * Returns a PamsData with a single header "Main" whose only row is another PamsData. That
     * inner table holds one row per school from the school query, then a "?"/"Other" row, then a
     * "Total" row, each laid out as getHeaders lists. An exception while reading discipline rows
     * is logged and ends the scan, and the report is still returned with whatever rows were built
     * before it.
     */
    public static PamsData getCount(Connection con, PCLDataLink dlink, HashMap param, secAdd sa) {
        // sdf writes the yyyy-MM-dd literals placed in the SQL text, while sdf2 writes the
        // MM/dd/yyyy as-of string handed to wasSpedStudent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        // _EMPTY is the two-quote marker that the school and grade lists are compared against; a
        // list equal to it adds no IN clause to either query.
        String _EMPTY = "''";

        String year = "";
        String dist = "";
        String schoolList = "";
        String gradeList = "";
        String prog = "";
        String show = "";
        Date startDate = new Date();
        Date endDate = new Date();
        boolean activeOnly = true;
        Date asOfDate = new Date();

        isSped isSped = null;

      //GET VARIABLES FROM PARAM
        try { year = (String)param.get("year"); }catch(Exception e) { year = sa.getCurrentYear(); }
        // HashMap.get returns null for a missing key without throwing, so this fallback, like the
        // year one above, runs only when the stored value is not a String; a missing district
        // simply stays null.
        try { dist = (String)param.get("district"); }catch(Exception e) { dist = sa.getDistrict(); }
        try { schoolList = StringUtil.formatCSV((String)param.get("school")); }catch(Exception e) { schoolList = _EMPTY; }
        try { gradeList = StringUtil.formatCSV((String)param.get("grades")); }catch(Exception e) { gradeList = _EMPTY; }
        // On a ClassCastException the assignment never happens, so startDate keeps the new Date()
        // it was given at declaration; the formatted temp string is thrown away. The same holds
        // for the end and as-of dates below.
        try { startDate = (Date)param.get("startdate"); }catch(Exception e) { String temp = sdf.format(new Date()); }
        try { endDate = (Date)param.get("enddate"); }catch(Exception e) { String temp = sdf.format(new Date()); }
        // A missing "active" key gives a null Boolean whose unboxing throws, so the catch turns
        // the active filter off; only a stored Boolean true keeps it on.
        try { activeOnly = (Boolean)param.get("active"); }catch(Exception e) { activeOnly = false; }
        try { asOfDate = (Date)param.get("asofdate");  }catch(Exception e) { String temp = sdf.format(new Date()); }
        try { prog = (String)param.get("prog"); }catch(Exception e) { prog = ""; }
        // The fallback "''" matches neither "Sped Only" nor "Non Sped", so no rows are dropped.
        // Because it is also not "All", an isSped object is still built.
        try { show = (String)param.get("show"); }catch(Exception e) { show = _EMPTY; }

        //ESCAPE QUOTES FOR SQL
        year = sqlEscape(year);
        // Year and district are pasted inside quoted SQL literals below, so every single quote is
        // doubled first; for example ab'c becomes ab''c.
        dist = sqlEscape(dist);

        //GET LIST OF SCHOOLS
        PamsData schMap = getSchools(dlink, param, sa);
        String schValue = "";

        //Build vector from PamsData
        Vector schMapV = new Vector(1,1);
        // If reading fails part way, schMapV keeps only the codes read so far. An empty vector
        // means no incident gets category keys, only "total".
        try {
            schMap.beforeFirst();
            while(schMap.next()) {
                schValue = schMap.getString("schools");
                schMapV.add(schValue);
            }
        }catch(Exception e) {}

      //INITIALIZE DATA CONTAINERS
        PamsData reportPD = new PamsData();
        // schPD holds the school, name and enroll rows that fix the output order. mainPD becomes
        // the output table, and bucketMap maps each school code to its PamsBucket.
        PamsData schPD = new PamsData();
        PamsData mainPD = new PamsData();
        HashMap bucketMap = new HashMap();

      //INITIALIZE DATES
        String asOfDateStr = sdf.format(asOfDate);
        // All three dates go into the SQL text as yyyy-MM-dd literals.
        String startDateStr = sdf.format(startDate);
        String endDateStr = sdf.format(endDate);

      //SCHOOL SQL
        String schSql = "";
        // The correlated subquery counts the stu0001 rows with the same year, district and school
        // into the enroll column. Both branches below close its parenthesis and add the alias, so
        // exactly one of them must run.
        schSql = "SELECT spschool, spname, spyear, spdistrict, (SELECT count(*) FROM stu0001 AS a WHERE " +
            "a.styear = spyear AND a.stdistrict = spdistrict AND a.stschool = spschool ";
        // IF REPORT IS ONLY ACTIVE STUDENTS, BUILD ADDITIONAL IF STATEMENTS TO CHECK
        // START AND END DATES
        if(activeOnly) {
            // Active enrollment here means a leave date after the as-of date or none, together
            // with an entry date on or before it or none.
            schSql += "AND (a.stldate > '" + asOfDateStr + "' OR a.stldate IS NULL) ";
            schSql += "AND (a.stedate <= '" + asOfDateStr + "' OR a.stedate IS NULL)) AS enroll ";
        }else schSql += ") AS enroll ";

        // The join pairs every sponsor row with every stu0001 row of the year and district without
        // linking their schools. A sponsor school therefore appears only if some student row
        // exists that year, and GROUP BY collapses the repeated pairs back to one row per school.
        schSql += "FROM sponsor, stu0001 WHERE spyear = '" + year + "' " +
            "AND styear = '" + year + "' AND spdistrict = '" + dist + "' " +
            "AND stdistrict = '" + dist + "' ";
        // IF SCHOOL IS SPECIFIED, BUILD ADDITIONAL IF STATEMENT TO VALIDATE A CERTAIN SCHOOL
        if(!schoolList.equals(_EMPTY)) schSql += "AND spschool IN (" + schoolList + ") AND stschool IN (" + schoolList + ") ";
        // Ordering by spschool sets the order of the school rows in the final table.
        schSql += "GROUP BY spschool, spname, spyear, spdistrict ORDER BY spschool, spname";

        // SPED
        if(!show.equals("All")) isSped = new isSped(asOfDate, con);

      //BUILD THE DATA TABLES FOR SCHOOL BUCKETS;
        // Creates Bucket for each school
        try {
            // Each school row gets a fresh bucket keyed by its scrubbed spschool, plus a matching
            // schPD row. A student's stschool must equal one of these keys for that student's
            // incidents to land in the school's bucket rather than in "other".
            ResultSet rs = dlink.executeQuery(schSql, false);
            Vector headerV = new Vector();
            headerV.addElement("school");
            headerV.addElement("name");
            headerV.addElement("enroll");
            schPD.set_HEADER(headerV);
            while(rs.next()) {
                String school = StringUtil.scrub(rs.getString("spschool"));
                String name = StringUtil.scrub(rs.getString("spname"));
                String enroll = StringUtil.scrub(rs.getString("enroll"));
                PamsBucket bucket = new PamsBucket();
                bucketMap.put(school, bucket);
                Vector rowV = new Vector(1,1);
                rowV.addElement(school);
                rowV.addElement(name);
                rowV.addElement(enroll);
                schPD.addRow(rowV);
            }
            //Create bucket to handle students that are not in the schools
            PamsBucket bucket = new PamsBucket();
                // The "other" bucket catches rows whose stschool has no bucket of its own. Its
                // schPD row carries "?" as the school code, which getList reads as the set of
                // schools with no sponsor row, so drilling into this row lists the same students.
                bucketMap.put("other", bucket);
                Vector rowV = new Vector(1,1);
                rowV.addElement("?");
                rowV.addElement("Other");
                rowV.addElement("");
                schPD.addRow(rowV);
        }catch(Exception e) { System.out.println("Cannot create School bucket"); }

        String schoolStart = asOfDateStr;

        //Mainsql for the whole report
        String prevSid = "";
        // prevSid and prevSuspSid keep the student id of the last row counted under "offref" and
        // under "susp". A row adds "offrefstu" or "suspstu" only when its id differs, so each run
        // of adjacent qualifying rows for one student counts once. Example: qualifying rows for
        // students A, A, B give offref 3 and offrefstu 2.
        String prevSuspSid = "";
        String sql = "";
        // Joins each student row of the year and district to that student's discipline rows in the
        // same district, leaving out rows whose diisimport is true.
        sql = "SELECT stdistrict, stschool, stlname, stfname, stmidname, stsuffix, stsidno, stgrade, dilocate, diicode1, diicode2, " +
            "diicode3, diicode4, diissoss, ditacode1, ditacode2, ditacode3, ditacode4, disisaction, diadact1, " +
            "diadact2, diadact3, diadact4, diexpel, dibus, " +
            "dirdate, dischool " +
            "FROM stu0001, discipline WHERE styear = '" + year + "' AND stdistrict = '" + dist + "' AND " +
            "stsidno = disidno AND stdistrict = didistrict " +
            "AND diisimport IS NOT TRUE ";

        // IF SCHOOL IS SPECIFIED, BUILD ADDITIONAL IF STATEMENT TO VALIDATE A CERTAIN SCHOOL
        if(!schoolList.equals(_EMPTY)) sql += "AND stschool IN (" + schoolList + ") AND stschool = dischool ";
        // IF GRADE IS SPECIFIED, BUILD ADDITIONAL IF STATEMENT FOR GRADELIST
        if(!gradeList.equals(_EMPTY)) sql += "AND stgrade IN (" + gradeList + ") ";
        // IF REPORT IS ONLY ACTIVE STUDENTS, BUILD ADDITIONAL IF STATEMENTS TO CHECK
        // START AND END DATES
        if(activeOnly) sql += "AND (stldate IS NULL OR stldate > '" + asOfDateStr + "') ";
        // Both date bounds are exclusive, so a record whose dirdate equals the start or end date
        // is left out.
        sql += "AND (dirdate > '" + startDateStr + "' AND dirdate < '" + endDateStr + "') ";
        // Sorting by school, then name, then stsidno keeps all rows of one student together, which
        // the prevSid and prevSuspSid checks rely on.
        sql += "ORDER BY stschool,stlname, stfname, stsidno, stgrade, ditacode1, ditacode2, ditacode3, ditacode4, diissoss";

        // END MAINSQL
        try {
            //Getting result set
            ResultSet rs = dlink.executeQuery(sql, false);
            rs.beforeFirst();
            // The first row is read before the loop. With no rows, getString throws an
            // SQLException that the inner catch swallows, and the loop then finds nothing more to
            // read.
            rs.next();

            try {
                boolean add = true;
                String stsidno = "";
                boolean diexpel = false;
                // SPED
                stsidno = StringUtil.scrub(rs.getString("stsidno"));

                // "Sped Only" keeps a row only when wasSpedStudent reports true for the as-of
                // date, and "Non Sped" keeps it only when it reports false. Any other show value
                // keeps every row.
                if(show.equals("Sped Only")) {
                    if(!isSped.wasSpedStudent(stsidno, sdf2.format(asOfDate))) add = false;
                }else if(show.equals("Non Sped")) {
                    if(isSped.wasSpedStudent(stsidno, sdf2.format(asOfDate))) add = false;
                }

                if(add) {
                  //INITIALIZE VARIABLES
                    //Student Data
                    studentRecord stuRecord = new studentRecord();
                    stuRecord.setStdistrict(rs.getString("stdistrict"));
                    stuRecord.setStschool(rs.getString("stschool"));
                    stuRecord.setStlname(rs.getString("stlname"));
                    stuRecord.setStfname(rs.getString("stfname"));
                    stuRecord.setStmidname(rs.getString("stmidname"));
                    stuRecord.setStsuffix(rs.getString("stsuffix"));
                    stuRecord.setStsidno(rs.getString("stsidno"));
                    stuRecord.setStgrade(rs.getString("stgrade"));

                    //disRecord Data
                    String disch = StringUtil.scrub(rs.getString("dischool"));
                    String dilocate = StringUtil.scrub(rs.getString("dilocate"));
                    String disis = StringUtil.scrub(rs.getString("disisaction"));
                    String dic1 = StringUtil.scrub(rs.getString("diicode1"));
                    String dic2 = StringUtil.scrub(rs.getString("diicode2"));
                    String dic3 = StringUtil.scrub(rs.getString("diicode3"));
                    String dic4 = StringUtil.scrub(rs.getString("diicode4"));
                    String dit1 = StringUtil.scrub(rs.getString("ditacode1"));
                    String dit2 = StringUtil.scrub(rs.getString("ditacode2"));
                    String dit3 = StringUtil.scrub(rs.getString("ditacode3"));
                    String dit4 = StringUtil.scrub(rs.getString("ditacode4"));
                    String dia1 = StringUtil.scrub(rs.getString("diadact1"));
                    String dia2 = StringUtil.scrub(rs.getString("diadact2"));
                    String dia3 = StringUtil.scrub(rs.getString("diadact3"));
                    String dia4 = StringUtil.scrub(rs.getString("diadact4"));
                    String isexpel = StringUtil.scrub(rs.getString("diexpel"));

                    // Only an exact "Y" or "y" in diexpel sets the expel flag; any other text,
                    // blank included, leaves it false.
                    if(isexpel.equals("Y") || isexpel.equals("y")) diexpel = true;
                    String isbus = StringUtil.scrub(rs.getString("dibus"));

                    //MAKE SURE THERE IS A VALID BUCKET TO ADD DATA TO
                    PamsBucket bucket = (PamsBucket)bucketMap.get(stuRecord.getStschool());
                    // A student whose school has no bucket, such as a school left out of the
                    // school query, is counted under "other".
                    if(bucket == null) bucket = (PamsBucket)bucketMap.get("other");

                    // Category keys are added only when the incident's own dischool is in the
                    // user's school list. Rows outside it still reach "total" below.
                    if(schMapV.contains(disch)) {
                      //OFFREF
                        String offref = "offref";
                        String offrefstu = offref + "stu";
                        // "offref" is set off by ditacode "06" in any of the four slots, and each
                        // key is also added with a "total" suffix. On this first row "offrefstu"
                        // is added without a prevSid check, since prevSid still holds its empty
                        // starting value.
                        if(dit1.equals("06") || dit2.equals("06") || dit3.equals("06") || dit4.equals("06")) {
                            bucket.add(offref);
                            bucket.add(offref + "total");
                            // A bus flag of "Y" or "y" also adds "offrefY", so offrefY is always a
                            // subset of offref.
                            if(isbus.equals("Y") || isbus.equals("y")) {
                                offref += "Y";
                                bucket.add(offref);
                                bucket.add(offref + "total");
                            }
                            bucket.add(offrefstu);
                            bucket.add(offrefstu + "total");
                            prevSid = stsidno;
                        }//END OFFREF

                      //WILLFUL
                        String willc = "will";
                        // "will" counts incident code "01" in any slot, and location "13"
                        // additionally adds "willcl". A row with both is therefore counted under
                        // both keys.
                        if(dic1.equals("01") || dic2.equals("01") || dic3.equals("01") || dic4.equals("01")) {
                            bucket.add(willc);
                            bucket.add(willc + "total");
                            if(dilocate.equals("13")) {
                                willc += "cl";
                                bucket.add(willc);
                                bucket.add(willc + "total");
                            }
                        }//END WILLFUL

                      //LEAVING
                        String leave = "lv";
                        // "lv" follows the same rule as "will", but for incident code "18".
                        if(dic1.equals("18") || dic2.equals("18") || dic3.equals("18") || dic4.equals("18")) {
                            bucket.add(leave);
                            bucket.add(leave + "total");
                            if(dilocate.equals("13")) {
                                leave += "cl";
                                bucket.add(leave);
                                bucket.add(leave + "total");
                            }
                        }//END LEAVING

                      //INJURY
                        String inj = "inj";
                        // "inj" checks incident code "06" in the diicode slots, whereas offref
                        // reads "06" from the ditacode slots.
                        if(dic1.equals("06") || dic2.equals("06") || dic3.equals("06") || dic4.equals("06")) {
                            bucket.add(inj);
                            bucket.add(inj + "total");
                        }//END INJURY

                      //FIGHT
                        String fight = "fight";
                        // "fight" counts incident code "16" in any of the four diicode slots.
                        if(dic1.equals("16") || dic2.equals("16") || dic3.equals("16") || dic4.equals("16")) {
                            bucket.add(fight);
                            bucket.add(fight + "total");
                        }//END FIGHT

                      //SUSPENSION
                        String susp = "susp";
                        String suspstu = susp + "stu";
                        boolean use = false;
                        // Taken together with the else branch, use becomes true when disisaction
                        // is "2", "4" or "6"; or the bus flag is Y and some action is "08", "09"
                        // or "10"; or the flag is not Y and some action is "09", "10" or "11".
                        // This is the same rule getSearchField uses for "susp". Example: action
                        // "11" with bus "N" is counted, action "11" with bus "Y" is not, and
                        // action "08" with bus "Y" is counted.
                        if(!disis.equals("2") && !disis.equals("4") && !disis.equals("6") &&
                            (!dia1.equals("08") && !dia2.equals("08") && !dia3.equals("08") && !dia4.equals("08") && !dia1.equals("09") &&
                            !dia2.equals("09") && !dia3.equals("09") && !dia4.equals("09") && !dia1.equals("10") && !dia2.equals("10") &&
                            !dia3.equals("10") && !dia4.equals("10") || !isbus.equalsIgnoreCase("Y"))) {
                            // This branch is reached only when disisaction is none of "2", "4" or
                            // "6". Because && binds tighter than ||, use here reduces to an action
                            // of "09", "10" or "11" on a row whose bus flag is not Y.
                            if(disis.equals("2") || disis.equals("4") || disis.equals("6") ||
                                (dia1.equals("09") || dia2.equals("09") || dia3.equals("09") || dia4.equals("09") ||
                                 dia1.equals("10") || dia2.equals("10") || dia3.equals("10") || dia4.equals("10") ||
                                 dia1.equals("11") || dia2.equals("11") || dia3.equals("11") || dia4.equals("11")) &&
                                !isbus.equalsIgnoreCase("Y")) use = true;
                        }else use = true;

                        // A counted row adds "susp" every time. On this first row it also adds
                        // "suspstu" without comparing ids, because prevSuspSid is still empty.
                        if(use) {
                            bucket.add(susp);
                            bucket.add(susp + "total");
                            bucket.add(suspstu);
                            bucket.add(suspstu + "total");
                            prevSuspSid = stsidno;
                            //IF THERE IS A SUSPENSION W/ HM ADD
                            if((disis.equals("2") || dia1.equals("09") || dia2.equals("09") || dia3.equals("09") || dia4.equals("09")) && !isbus.equalsIgnoreCase("Y") ||
                                (disis.equals("2") || dia1.equals("08") || dia2.equals("08") || dia3.equals("08") || dia4.equals("08")) && isbus.equalsIgnoreCase("Y")) {
                                // "susphm" needs disisaction "2" or action "09" off a bus, or "2"
                                // or "08" on a bus; each half of the test carries its own bus
                                // check. The key is built by appending to susp, which the
                                // alternate test below does not read.
                                susp += "hm";
                                bucket.add(susp);
                                bucket.add(susp + "total");
                            }
                            //IF THERE IS A SUSPENSION W/ ALT ADD
                            if((disis.equals("6") || dia1.equals("11") || dia2.equals("11") || dia3.equals("11") || dia4.equals("11")) && !isbus.equalsIgnoreCase("Y") ||
                                (disis.equals("6") || dia1.equals("13") || dia2.equals("13") || dia3.equals("13") || dia4.equals("13")) && isbus.equalsIgnoreCase("Y")) {
                                // "suspalt" needs disisaction "6" or action "11" off a bus, or "6"
                                // or "13" on a bus. susp is set outright here, so this count does
                                // not depend on the "hm" step above.
                                susp = "suspalt";
                                bucket.add(susp);
                                bucket.add(susp + "total");
                            }
                        }//END SUSPENSION

                      //EXPULSION
                        String exp = "exp";
                        // "exp" counts rows with the expel flag or action "15" in any slot.
                        // "expalt" is added when the same alternate test used for suspalt also
                        // holds.
                        if(diexpel || dia1.equals("15") || dia2.equals("15") || dia3.equals("15") || dia4.equals("15")) {
                            bucket.add(exp);
                            bucket.add(exp + "total");
                            if((disis.equals("6") || dia1.equals("11") || dia2.equals("11") || dia3.equals("11") || dia4.equals("11")) && !isbus.equalsIgnoreCase("Y") ||
                                (disis.equals("6") || dia1.equals("13") || dia2.equals("13") || dia3.equals("13") || dia4.equals("13")) && isbus.equalsIgnoreCase("Y")) {
                                exp += "alt";
                                bucket.add(exp);
                                bucket.add(exp + "total");
                            }
                        }//END EXPULSION
                    }//END VALID SCHOOL IF STATEMENT

                    // "total" is added for every row that passed the special-education filter,
                    // whether or not its dischool was in the school list.
                    bucket.add("total");
                }
            }catch(SQLException e) {}

            // The rows after the first follow the same rules. The difference is that "offrefstu"
            // and "suspstu" are added only when this row's id differs from the last counted one.
            while(rs.next()) {
                boolean add = true;
                String stsidno = "";
                boolean diexpel = false;
                //SPED
                stsidno = StringUtil.scrub(rs.getString("stsidno"));


                // Same special-education filter as for the first row. wasSpedStudent is asked once
                // per row, even when consecutive rows belong to the same student.
                if(show.equals("Sped Only")) {
                    if(!isSped.wasSpedStudent(stsidno, sdf2.format(asOfDate))) add = false;
                }else if(show.equals("Non Sped")) {
                    if(isSped.wasSpedStudent(stsidno, sdf2.format(asOfDate))) add = false;
                }

              //ONLY ADD STUDENTS MATCHING THE SPED FILTER
                if(add) {
                  //INITIALIZE VARIABLES
                    //Student Data
                    studentRecord stuRecord = new studentRecord();
                    stuRecord.setStdistrict(rs.getString("stdistrict"));
                    stuRecord.setStschool(rs.getString("stschool"));
                    stuRecord.setStlname(rs.getString("stlname"));
                    stuRecord.setStfname(rs.getString("stfname"));
                    stuRecord.setStmidname(rs.getString("stmidname"));
                    stuRecord.setStsuffix(rs.getString("stsuffix"));
                    stuRecord.setStsidno(rs.getString("stsidno"));
                    stuRecord.setStgrade(rs.getString("stgrade"));

                    //disRecord Data
                    String disch = StringUtil.scrub(rs.getString("dischool"));
                    String dilocate = StringUtil.scrub(rs.getString("dilocate"));
                    String diissoss = StringUtil.scrub(rs.getString("diissoss"));

                    String disis = StringUtil.scrub(rs.getString("disisaction"));
                    String dic1 = StringUtil.scrub(rs.getString("diicode1"));
                    String dic2 = StringUtil.scrub(rs.getString("diicode2"));
                    String dic3 = StringUtil.scrub(rs.getString("diicode3"));
                    String dic4 = StringUtil.scrub(rs.getString("diicode4"));

                    String dit1 = StringUtil.scrub(rs.getString("ditacode1"));
                    String dit2 = StringUtil.scrub(rs.getString("ditacode2"));
                    String dit3 = StringUtil.scrub(rs.getString("ditacode3"));
                    String dit4 = StringUtil.scrub(rs.getString("ditacode4"));

                    String dia1 = StringUtil.scrub(rs.getString("diadact1"));
                    String dia2 = StringUtil.scrub(rs.getString("diadact2"));
                    String dia3 = StringUtil.scrub(rs.getString("diadact3"));
                    String dia4 = StringUtil.scrub(rs.getString("diadact4"));

                    String isexpel = StringUtil.scrub(rs.getString("diexpel"));
                    if(isexpel.equals("Y") || isexpel.equals("y")) diexpel = true;

                    String isbus = StringUtil.scrub(rs.getString("dibus"));
                    String refnum = StringUtil.scrub(rs.getString("dirdate"));

                    // The fresh bucket is replaced at once by the map lookup. The add calls below
                    // change the school's bucket held in bucketMap, so counts build up across
                    // rows.
                    PamsBucket bucket = new PamsBucket();
                    bucket = (PamsBucket)bucketMap.get(stuRecord.getStschool());
                    if(bucket == null) bucket = (PamsBucket)bucketMap.get("other");

                    // As with the first row, category keys need the incident's dischool to be in
                    // the school list.
                    if(schMapV.contains(disch)) {
                      //OFFREF
                        String offref = "offref";
                        String offrefstu = offref + "stu";
                        if(dit1.equals("06") || dit2.equals("06") || dit3.equals("06") || dit4.equals("06")) {
                            bucket.add(offref);
                            bucket.add(offref + "total");
                            // Only the first qualifying row in a run of rows for one student adds
                            // "offrefstu".
                            if(!prevSid.equals(stsidno)) {
                                bucket.add(offrefstu);
                                bucket.add(offrefstu + "total");
                            }
                            // A bus flag of "Y" or "y" adds "offrefY" on every qualifying row,
                            // with no per-student check.
                            if(isbus.equals("Y") || isbus.equals("y")) {
                                offref += "Y";
                                bucket.add(offref);
                                bucket.add(offref + "total");
                            }
                            prevSid = stsidno;
                        }//END OFFREF

                      //WILLFUL
                        String willc = "will";
                        if(dic1.equals("01") || dic2.equals("01") || dic3.equals("01") || dic4.equals("01")) {
                            bucket.add(willc);
                            bucket.add(willc + "total");
                            if(dilocate.equals("13")) {
                                willc += "cl";
                                bucket.add(willc);
                                bucket.add(willc + "total");
                            }
                        }//END WILLFUL

                      //LEAVING
                        String leave = "lv";
                        if(dic1.equals("18") || dic2.equals("18") || dic3.equals("18") || dic4.equals("18")) {
                            bucket.add(leave);
                            bucket.add(leave + "total");
                            if(dilocate.equals("13")) {
                                leave += "cl";
                                bucket.add(leave);
                                bucket.add(leave + "total");
                            }
                        }//END LEAVING

                      //INJURY
                        String inj = "inj";
                        if(dic1.equals("06") || dic2.equals("06") || dic3.equals("06") || dic4.equals("06")) {
                            bucket.add(inj);
                            bucket.add(inj + "total");
                        }//END INJURY

                      //FIGHT
                        String fight = "fight";
                        if(dic1.equals("16") || dic2.equals("16") || dic3.equals("16") || dic4.equals("16")) {
                            bucket.add(fight);
                            bucket.add(fight + "total");
                        }//END FIGHT

                      //SUSPENSION
                        String susp = "susp";
                        String suspstu = susp + "stu";
                        boolean use = false;
                        // This is the same decision as for the first row: disisaction "2", "4" or
                        // "6", or a bus-dependent set of action codes, marks the row as counted
                        // under "susp".
                        if(!disis.equals("2") && !disis.equals("4") && !disis.equals("6") &&
                            (!dia1.equals("08") && !dia2.equals("08") && !dia3.equals("08") && !dia4.equals("08") && !dia1.equals("09") &&
                            !dia2.equals("09") && !dia3.equals("09") && !dia4.equals("09") && !dia1.equals("10") && !dia2.equals("10") &&
                            !dia3.equals("10") && !dia4.equals("10") || !isbus.equalsIgnoreCase("Y"))) {
                            if(disis.equals("2") || disis.equals("4") || disis.equals("6") ||
                                (dia1.equals("09") || dia2.equals("09") || dia3.equals("09") || dia4.equals("09") ||
                                 dia1.equals("10") || dia2.equals("10") || dia3.equals("10") || dia4.equals("10") ||
                                 dia1.equals("11") || dia2.equals("11") || dia3.equals("11") || dia4.equals("11")) &&
                                !isbus.equalsIgnoreCase("Y")) use = true;
                        }else use = true;

                        if(use) {
                            bucket.add(susp);
                            bucket.add(susp + "total");
                            // Only the first counted row in a run of rows for one student adds
                            // "suspstu"; prevSuspSid moves forward on every counted row.
                            if(!prevSuspSid.equals(stsidno)) {
                                bucket.add(suspstu);
                                bucket.add(suspstu + "total");
                            }
                            prevSuspSid = stsidno;
                            //IF THERE IS A SUSPENSION W/ HM ADD
                            if((disis.equals("2") || dia1.equals("09") || dia2.equals("09") || dia3.equals("09") || dia4.equals("09")) && !isbus.equalsIgnoreCase("Y") ||
                                (disis.equals("2") || dia1.equals("08") || dia2.equals("08") || dia3.equals("08") || dia4.equals("08")) && isbus.equalsIgnoreCase("Y")) {
                                // "susphm" follows the same bus-split test as for the first row.
                                susp += "hm";
                                bucket.add(susp);
                                bucket.add(susp + "total");
                            }
                            //IF THERE IS A SUSPENSION W/ ALT ADD
                            if((disis.equals("6") || dia1.equals("11") || dia2.equals("11") || dia3.equals("11") || dia4.equals("11")) && !isbus.equalsIgnoreCase("Y") ||
                                (disis.equals("6") || dia1.equals("13") || dia2.equals("13") || dia3.equals("13") || dia4.equals("13")) && isbus.equalsIgnoreCase("Y")) {
                                susp = "suspalt";
                                bucket.add(susp);
                                bucket.add(susp + "total");
                            }
                        }//END SUSPENSION

                      //EXPULSION
                        String exp = "exp";
                        // The expel flag or action "15" adds "exp". The "6"/"11" or "6"/"13" test
                        // then decides "expalt".
                        if(diexpel || dia1.equals("15") || dia2.equals("15") || dia3.equals("15") || dia4.equals("15")) {
                            bucket.add(exp);
                            bucket.add(exp + "total");
                            if((disis.equals("6") || dia1.equals("11") || dia2.equals("11") || dia3.equals("11") || dia4.equals("11")) && !isbus.equalsIgnoreCase("Y") ||
                                (disis.equals("6") || dia1.equals("13") || dia2.equals("13") || dia3.equals("13") || dia4.equals("13")) && isbus.equalsIgnoreCase("Y")) {
                                exp += "alt";
                                bucket.add(exp);
                                bucket.add(exp + "total");
                            }
                        }//END EXPULSION

                    }//END VALID SCHOOL IF STATEMENT

                    bucket.add("total");
                }
            }//END WHILE
            // Sums every key of every bucket, the "other" bucket included, into totalBucket
            // through the keys of getMainHashMap. Example: "susp" at 3 in one school and 1 in
            // "other" gives "susp" 4 in the total row.
            Iterator bucketIterator = bucketMap.keySet().iterator();
            PamsBucket bucket = new PamsBucket();
            PamsBucket totalBucket = new PamsBucket();
            while(bucketIterator.hasNext()) {
                String school = bucketIterator.next().toString();
                bucket = (PamsBucket)bucketMap.get(school);
                HashMap bucketHM = bucket.getMainHashMap();
                Iterator bucketI = bucketHM.keySet().iterator();
                while(bucketI.hasNext()) {
                    String title = bucketI.next().toString();
                    totalBucket.setCount(title, totalBucket.getCount(title) + bucket.getCount(title));
                }
            }

            // The header order must match the cell order written by addTable and addTableT, or the
            // columns will not line up with the counts.
            mainPD.set_HEADER(getHeaders());

            // Walks schPD in query order, so the "Other" row follows the schools. Its "?" code has
            // no bucket and falls back to "other". addTable reads schPD's current row, so it has
            // to be called while the cursor rests there.
            while(schPD.next()) {
                String schB = schPD.getString("school");
                bucket = (PamsBucket)bucketMap.get(schB);
                if(bucket == null) bucket = (PamsBucket)bucketMap.get("other");

                mainPD.addRow(addTable(bucket, schPD, year, prog, sa.getUserName()));
            }
            // The total row is added last and reuses the same column layout with blank school and
            // enroll cells.
            mainPD.addRow(addTableT(totalBucket, schPD, year, prog, sa.getUserName()));
        }catch(Exception e) {
            // The error is logged under the user name and prog. The report below is still
            // assembled, so callers receive a partly filled table instead of an exception.
            miscLogFile.logStackTrace(sa.getUserName(), prog, e.getMessage(), e.getStackTrace());
        }
        // The result wraps mainPD as the single row of a table whose only header is "Main".
        Vector rHeaders = new Vector(1,1);
        rHeaders.addElement("Main");
        reportPD.set_HEADER(rHeaders);
        reportPD.get_ROWS().addElement(mainPD);

        return reportPD;
    } // END getCount()

    /**
     * Builds one output row: school code, trimmed name and enroll from schPD's current row, then
     * the bucket counts in getHeaders order. If an error occurs part way, the row keeps only the
     * cells added before it, so later columns shift.
     */
    private static Vector addTable(PamsBucket bucket, PamsData schPD, String year, String prog, String userName) {
        Vector rowV = new Vector(1,1);

        try {
            String school = schPD.getString("school");
            String name = schPD.getString("name");
            name = (name != null) ? name.trim() : "";
            String enroll = schPD.getString("enroll");

            String siteName = name;
            siteName = siteName.trim();

            rowV.addElement(school);
            rowV.addElement(siteName);
            rowV.addElement(enroll);

            // Counts go through Integer.toString and then fixZeros, so a count of 0 appears as an
            // empty cell and 7 appears as "7".
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("offref"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("offrefstu"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("offrefY"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("susp"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("suspstu"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("suspalt"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("susphm"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("exp"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("expalt"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("will"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("willcl"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("lv"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("lvcl"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("inj"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("fight"))));
        }catch(Exception e) {
            miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
        }
        return rowV;
    } // END addTable()

    /**
     * Lays out the same columns as addTable, but with a blank school, the name "Total" and a blank
     * enroll, and it takes the counts from the summed bucket.
     */
    private static Vector addTableT(PamsBucket bucket, PamsData schPD, String year, String prog, String userName) {
        Vector rowV = new Vector(1,1);

        try {
            String school = "";
            String name = "Total";
            name = (name != null) ? name.trim() : "";
            String enroll = "";

            String siteName = name;
            siteName = siteName.trim();

            rowV.addElement(school);
            rowV.addElement(siteName);
            rowV.addElement(enroll);

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("offref"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("offrefstu"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("offrefY"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("susp"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("suspstu"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("suspalt"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("susphm"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("exp"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("expalt"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("will"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("willcl"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("lv"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("lvcl"))));

            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("inj"))));
            rowV.addElement(fixZeros(Integer.toString(bucket.getCount("fight"))));
        }catch(Exception e) {
            miscLogFile.logStackTrace(userName, prog, e.getMessage(), e.getStackTrace());
        }

        return rowV;
    } // END addTableT()

    /**
     * Lists the column keys in the exact order addTable and addTableT fill them. A new column
     * needs a matching cell in both builders.
     */
    private static Vector getHeaders() {
        Vector headerV = new Vector(1,1);

        headerV.addElement("school");
        headerV.addElement("name");
        headerV.addElement("enroll");

        headerV.addElement("offref");
        headerV.addElement("offrefstu");
        headerV.addElement("offrefY");

        headerV.addElement("susp");
        headerV.addElement("suspstu");
        headerV.addElement("suspalt");
        headerV.addElement("susphm");

        headerV.addElement("exp");
        headerV.addElement("expalt");

        headerV.addElement("will");
        headerV.addElement("willcl");

        headerV.addElement("lv");
        headerV.addElement("lvcl");

        headerV.addElement("inj");
        headerV.addElement("fight");

        return headerV;
    } // END getHeaders()

    /**
     * Turns "0" and "NaN" into empty strings so they show as blank cells; any other text, such as
     * "12", comes back unchanged.
     */
    private static String fixZeros(String data) {
        if(data.equals("0"))
            data = "";
        if(data.equals("NaN"))
            data = "";

        return data;
    } // END fixZeros()

    /**
     * Returns one row per discipline record that matches the year, district, date, grade and
     * school filters and the column filter from getSearchField. Year, district, column and active
     * are read without fallbacks, so a missing or wrongly typed value throws out of this method
     * before any query runs.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        PamsData listData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        // Both formatters use MM/dd/yyyy. sdf writes the date literals in the query, and sdf2
        // writes the as-of date passed to wasSpedStudent.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        String EMPTY = "''";

        String school = "";
        String show = "";

        isSped isSped = null;

        // GET SCHOOLS
        PamsData schMap = getSchools(dlink, param, sa);

        Vector schMapV = new Vector(1, 1);
        String schValue = "";
        try {
            schMap.beforeFirst();
            while (schMap.next()) {
                schValue = schMap.getString("schools");
                schMapV.add(schValue);
            }
        }catch(Exception e) {}

        //INITIALIZE LISTDATA
        Vector headerV = new Vector(1,1);
        // Row cells below are added in this header order, so a new column needs changes here and
        // in both row-building blocks.
        headerV.addElement("stschool");
        headerV.addElement("stuname");
        headerV.addElement("stsidno");
        headerV.addElement("stgrade");
        headerV.addElement("direfno");

        headerV.addElement("offref");
        headerV.addElement("dibus");
        headerV.addElement("diissoss");
        headerV.addElement("diexpel");
        headerV.addElement("will");
        headerV.addElement("willcl");
        headerV.addElement("lv");
        headerV.addElement("lvcl");
        headerV.addElement("inj");
        headerV.addElement("fight");
        headerV.addElement("styear");
        headerV.addElement("stdistrict");
        headerV.addElement("strecnum");

        listData.set_HEADER(headerV);

        // toString on a missing key throws, and a missing "active" unboxes a null; these values
        // therefore act as preconditions of the call.
        String year = param.get("year").toString();
        String dist = param.get("district").toString();
        // "schools" (plural) holds the list used when no single school is given, while "school"
        // below holds one code from the clicked count row.
        String schools = StringUtil.formatCSV((String)param.get("schools"));
        String grades = StringUtil.formatCSV((String)param.get("grades"));
        Date startDate = (Date)param.get("startdate");
        Date endDate = (Date)param.get("enddate");
        boolean activeOnly = (Boolean)param.get("active");
        Date asOfDate = (Date)param.get("asofdate");
        String column = param.get("column").toString();

        //ESCAPE QUOTES FOR SQL
        year = sqlEscape(year);
        dist = sqlEscape(dist);

        // An unknown column name gives an empty filter, so the list then covers every incident
        // that passes the other conditions.
        String searchField = getSearchField(column);
        try {
            // A missing "show" key yields null without throwing; the catch runs only for a value
            // that is not a String.
            show = (String)param.get("show");
        }catch(Exception e) {
            show = "''";
        }

        String sql = "";

        sql = "SELECT stdistrict, stschool, stsidno, styear, stu0001.recnum AS strecnum, stlname, " +
            "stfname, stmidname, stsuffix, stgrade, dilocate, diicode1, " +
            "diicode2, diicode3, diicode4, diissoss, ditacode1, ditacode2, " +
            "ditacode3, ditacode4, disisaction, diadact1, " +
            "diadact2, diadact3, diadact4, direfno, diexpel, dibus, dirdate, dischool " +
            "FROM stu0001, discipline WHERE styear = '" + year + "' AND stdistrict = '" + dist + "' AND " +
            "stsidno = disidno AND stdistrict = didistrict " +
            "AND diisimport IS NOT TRUE ";
        // IF GRADE IS SPECIFIED, BUILD ADDITIONAL IF STATEMENT FOR GRADELIST
        if(!grades.equals(EMPTY)) sql += "AND stgrade in (" + grades + ") ";
        // IF REPORT IS ONLY ACTIVE STUDENTS, BUILD ADDITIONAL IF STATEMENTS TO CHECK
        // START AND END DATES
        if(activeOnly) sql += "AND (stldate is null or stldate > '" + sdf.format(asOfDate) + "') ";
        // Both date bounds are exclusive and written as MM/dd/yyyy.
        sql += "AND (dirdate > '" + sdf.format(startDate) + "' AND dirdate < '" + sdf.format(endDate) + "') ";

        try {
            school = (String)param.get("school");
        }catch(Exception e) {
            school = "";
        }
        // The single school code is placed inside a quoted literal, so its quotes are doubled just
        // as for year and district.
        school = sqlEscape(school);

        // The column filter comes back already wrapped in parentheses, so joining it with AND
        // keeps its internal ORs together.
        if(!searchField.equals(""))
            sql += "AND " + searchField + " ";
        if(!school.equals("")) {
            // "?" is the code of the count report's "Other" row and selects students whose school
            // has no sponsor row for the year and district. Any other code must also equal the
            // incident's dischool.
            if(!school.equals("?")) {
                sql += "AND stschool = '" + school + "' AND stschool = dischool ";
            }else {
                sql += "AND stschool NOT IN (SELECT spschool FROM sponsor " +
                    "WHERE spyear = '" ;
                sql += year;
                sql += "' AND spdistrict = '";
                sql += dist;
                sql += "') ";
            }
        }
        // With no single school, the query is limited to the school list, and the incident must
        // have been recorded at the student's own school.
        if(school.equals("")) {
            // IF NO SINGLE SCHOOL IS SPECIFIED, LIMIT TO THE SCHOOL LIST
            if(schools.contains("700")) {
                // When the list text contains "700", the filter also admits students whose school
                // has no sponsor row, the same set that "?" selects.
                sql += "AND ((stschool IN (" + schools + ") AND stschool = dischool) " +
                    "OR stschool NOT IN (SELECT spschool FROM sponsor WHERE spyear = '" + year + "' " +
                    "AND spdistrict = '" + dist + "')) ";
            }else sql += "AND stschool IN (" + schools + ") AND stschool = dischool ";
        }

        // Sorted by school, then name, then stsidno and reference number, so each student's
        // incidents appear together in the list.
        sql += "ORDER BY stschool,stlname, stfname, stmidname, stsidno, stgrade, direfno";

        //INITIALIZING SPED
        if(!show.equals("All"))
            isSped = new isSped(asOfDate, con, dist);

        try {
            //BUILD THE LIST ROWS
            String prevSid = "";
            // Any failure in building or reading the result set lands in the outer catch, which
            // prints a message and returns the rows built so far.
            ResultSet rs = dlink.executeQuery(sql, false);
            rs.beforeFirst();
            // The first row is handled before the loop. With no rows, its getString throws inside
            // the inner try and is swallowed, and the loop then reads nothing.
            rs.next();

            try {
                //INITIALIZE VARIABLES
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                boolean use = true;

                // SPED
                if(show.equals("Sped Only")) {
                    // For each row a new isSped is built with the student's id before the check,
                    // replacing the one built from the district above.
                    isSped = new isSped(asOfDate, con, sidno);
                    if(!isSped.wasSpedStudent(sidno, sdf2.format(asOfDate))) use = false;
                }else if(show.equals("Non Sped")) {
                    isSped = new isSped(asOfDate, con, sidno);
                    if(isSped.wasSpedStudent(sidno, sdf2.format(asOfDate))) use = false;
                }

                if(use) {
                    //INITIALIZE RECORD DATA CONTAINERS
                    studentRecord stuRecord = new studentRecord();
                    disciplineRecord diRecord = new disciplineRecord();

                    //GET STUDENT DATA FROM STUDENTYEAR TABLE
                    stuRecord.setStdistrict(rs.getString("stdistrict"));
                    stuRecord.setStschool(rs.getString("stschool"));
                    stuRecord.setStlname(rs.getString("stlname"));
                    stuRecord.setStfname(rs.getString("stfname"));
                    stuRecord.setStmidname(rs.getString("stmidname"));
                    stuRecord.setStsuffix(rs.getString("stsuffix"));
                    stuRecord.setStsidno(rs.getString("stsidno"));
                    stuRecord.setStgrade(rs.getString("stgrade"));
                    stuRecord.setStyear(rs.getString("styear"));
                    stuRecord.setRecnum(rs.getString("strecnum"));

                    //GET DISCIPLINE DATA FROM DISCIPLINE TABLE
                    diRecord.setSchool(rs.getString("dischool"));
                    diRecord.setLocation(rs.getString("dilocate"));
                    diRecord.setDiissoss(rs.getString("diissoss"));
                    diRecord.setRefNum(rs.getString("direfno"));

                    diRecord.setSisAction(rs.getString("disisaction"));

                    diRecord.setIncCode1(rs.getString("diicode1"));
                    diRecord.setIncCode2(rs.getString("diicode2"));
                    diRecord.setIncCode3(rs.getString("diicode3"));
                    diRecord.setIncCode4(rs.getString("diicode4"));

                    diRecord.setTacode1(rs.getString("ditacode1"));
                    diRecord.setTacode2(rs.getString("ditacode2"));
                    diRecord.setTacode3(rs.getString("ditacode3"));
                    diRecord.setTacode4(rs.getString("ditacode4"));

                    diRecord.setAdActCode1(rs.getString("diadact1"));
                    diRecord.setAdActCode2(rs.getString("diadact2"));
                    diRecord.setAdActCode3(rs.getString("diadact3"));
                    diRecord.setAdActCode4(rs.getString("diadact4"));
                    //GET IS EXPEL
                    String isexp = StringUtil.scrub(rs.getString("diexpel"));
                    diRecord.setIsBus(rs.getString("dibus"));

                    //CREATE STRINGS TO PLUG IN DATA
                    String offref = "";
                    // The offref cell is "Y" when any ditacode slot holds "06", and blank
                    // otherwise.
                    if(diRecord.getTacode1().equals("06") ||
                        diRecord.getTacode2().equals("06") ||
                        diRecord.getTacode3().equals("06") ||
                        diRecord.getTacode4().equals("06"))
                        offref = "Y";
                    String willcl = "";
                    String will = "";
                    // Here will and willcl exclude each other: location "13" marks willcl and any
                    // other location marks will. In the counts, by contrast, a willcl row is also
                    // counted under will.
                    if(diRecord.getIncCode1().equals("01") ||
                        diRecord.getIncCode2().equals("01") ||
                        diRecord.getIncCode3().equals("01") ||
                        diRecord.getIncCode4().equals("01")) {
                            if(diRecord.getLocation().equals("13"))
                                willcl = "Y";
                            else will = "Y";
                    }
                    String lv = "";
                    String lvcl = "";
                    // lv and lvcl follow the same either-or rule for incident code "18".
                    if(diRecord.getIncCode1().equals("18") ||
                        diRecord.getIncCode2().equals("18") ||
                        diRecord.getIncCode3().equals("18") ||
                        diRecord.getIncCode4().equals("18")) {
                            if(diRecord.getLocation().equals("13"))
                                lvcl = "Y";
                            else lv = "Y";
                    }

                    // The inj cell is "Y" for incident code "06" in any diicode slot, and the
                    // fight cell below is "Y" for "16".
                    String inj = "";
                    if(diRecord.getIncCode1().equals("06") ||
                        diRecord.getIncCode2().equals("06") ||
                        diRecord.getIncCode3().equals("06") ||
                        diRecord.getIncCode4().equals("06"))
                        inj = "Y";
                    String fight = "";
                    if(diRecord.getIncCode1().equals("16") ||
                        diRecord.getIncCode2().equals("16") ||
                        diRecord.getIncCode3().equals("16") ||
                        diRecord.getIncCode4().equals("16"))
                        fight = "Y";
                    //ADDING TO LIST
                    Vector rowV = new Vector(1,1);
                    // On the first row every text cell is passed through scrub before it is
                    // stored.
                    rowV.addElement(StringUtil.scrub(stuRecord.getStschool()));             //STSCHOOL
                    rowV.addElement(StringUtil.scrub(stuRecord.getFullName()));         //STUDENT NAME
                    rowV.addElement(StringUtil.scrub(stuRecord.getStsidno()));              //STSIDNO
                    rowV.addElement(StringUtil.scrub(stuRecord.getStgrade()));              //STGRADE
                    rowV.addElement(StringUtil.scrub(diRecord.getRefNum()));                //REFNUM
                    rowV.addElement(offref);
                    rowV.addElement(StringUtil.scrub(diRecord.getIsBus()));
                    rowV.addElement(StringUtil.scrub(diRecord.getDiissoss()));              //ISSOSS
                    // In the first row the diexpel column holds the scrubbed diexpel value itself.
                    rowV.addElement(isexp);
                    rowV.addElement(will);
                    rowV.addElement(willcl);
                    rowV.addElement(lv);
                    rowV.addElement(lvcl);
                    rowV.addElement(inj);
                    rowV.addElement(fight);

                    rowV.addElement(StringUtil.scrub(stuRecord.getStyear()));
                    rowV.addElement(StringUtil.scrub(stuRecord.getStdistrict()));
                    rowV.addElement(StringUtil.scrub(stuRecord.getRecnum()));
                    //ADDING TO THE LISTDATA
                    listData.addRow(rowV);
                    prevSid = StringUtil.scrub(stuRecord.getStsidno());
                }
            }catch(Exception e) {}

            // The remaining rows repeat the special-education check and the cell rules, one row
            // per incident.
            while(rs.next()) {
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                boolean use = true;

                // SPED
                if(show.equals("Sped Only")) {
                    // A fresh isSped built with this row's student id answers the check for that
                    // row only.
                    isSped = new isSped(asOfDate, con, sidno);
                    if(!isSped.wasSpedStudent(sidno, sdf2.format(asOfDate))) use = false;
                }else if(show.equals("Non Sped")) {
                    isSped = new isSped(asOfDate, con, sidno);
                    if(isSped.wasSpedStudent(sidno, sdf2.format(asOfDate))) use = false;
                }

                if(use) {
                    //INITIALIZE RECORD DATA CONTAINERS
                    studentRecord stuRecord = new studentRecord();
                    disciplineRecord diRecord = new disciplineRecord();

                    //GET STUDENT DATA FROM STUDENTYEAR TABLE
                    stuRecord.setStdistrict(rs.getString("stdistrict"));
                    stuRecord.setStschool(rs.getString("stschool"));
                    stuRecord.setStlname(rs.getString("stlname"));
                    stuRecord.setStfname(rs.getString("stfname"));
                    stuRecord.setStmidname(rs.getString("stmidname"));
                    stuRecord.setStsuffix(rs.getString("stsuffix"));
                    stuRecord.setStsidno(rs.getString("stsidno"));
                    stuRecord.setStgrade(rs.getString("stgrade"));
                    stuRecord.setStyear(rs.getString("styear"));
                    stuRecord.setRecnum(rs.getString("strecnum"));

                    //GET DISCIPLINE DATA FROM DISCIPLINE TABLE
                    diRecord.setSchool(rs.getString("dischool"));
                    diRecord.setLocation(rs.getString("dilocate"));
                    diRecord.setDiissoss(rs.getString("diissoss"));
                    diRecord.setRefNum(rs.getString("direfno"));

                    diRecord.setSisAction(rs.getString("disisaction"));

                    diRecord.setIncCode1(rs.getString("diicode1"));
                    diRecord.setIncCode2(rs.getString("diicode2"));
                    diRecord.setIncCode3(rs.getString("diicode3"));
                    diRecord.setIncCode4(rs.getString("diicode4"));

                    diRecord.setTacode1(rs.getString("ditacode1"));
                    diRecord.setTacode2(rs.getString("ditacode2"));
                    diRecord.setTacode3(rs.getString("ditacode3"));
                    diRecord.setTacode4(rs.getString("ditacode4"));

                    diRecord.setAdActCode1(rs.getString("diadact1"));
                    diRecord.setAdActCode2(rs.getString("diadact2"));
                    diRecord.setAdActCode3(rs.getString("diadact3"));
                    diRecord.setAdActCode4(rs.getString("diadact4"));

                    //GET IS EXPEL
                    String isexp = StringUtil.scrub(rs.getString("diexpel"));
                    diRecord.setIsBus(rs.getString("dibus"));

                    //CREATE STRINGS TO PLUG IN DATA
                    String offref = "";
                    if(diRecord.getTacode1().equals("06") ||
                        diRecord.getTacode2().equals("06") ||
                        diRecord.getTacode3().equals("06") ||
                        diRecord.getTacode4().equals("06"))
                        offref = "Y";
                    String willcl = "";
                    String will = "";
                    if(diRecord.getIncCode1().equals("01") ||
                        diRecord.getIncCode2().equals("01") ||
                        diRecord.getIncCode3().equals("01") ||
                        diRecord.getIncCode4().equals("01")) {
                            if(diRecord.getLocation().equals("13"))
                                willcl = "Y";
                            else will = "Y";
                    }
                    String lv = "";
                    String lvcl = "";
                    if(diRecord.getIncCode1().equals("18") ||
                        diRecord.getIncCode2().equals("18") ||
                        diRecord.getIncCode3().equals("18") ||
                        diRecord.getIncCode4().equals("18")) {
                            if(diRecord.getLocation().equals("13"))
                                lvcl = "Y";
                            else lv = "Y";
                    }
                    // The diexpel column of these rows holds "Y" when diexpel is exactly "Y" or
                    // any admin action is "15", and blank otherwise.
                    String exp = "";
                    if(isexp.equals("Y") || diRecord.getAdActCode1().equals("15") ||
                        diRecord.getAdActCode2().equals("15") ||
                        diRecord.getAdActCode3().equals("15") ||
                        diRecord.getAdActCode4().equals("15")) {
                            exp = "Y";
                    }

                    String inj = "";
                    if(diRecord.getIncCode1().equals("06") ||
                        diRecord.getIncCode2().equals("06") ||
                        diRecord.getIncCode3().equals("06") ||
                        diRecord.getIncCode4().equals("06"))
                        inj = "Y";

                    String fight = "";
                    if(diRecord.getIncCode1().equals("16") ||
                        diRecord.getIncCode2().equals("16") ||
                        diRecord.getIncCode3().equals("16") ||
                        diRecord.getIncCode4().equals("16"))
                        fight = "Y";

                    //ADD DATA TO DATA CONTAINER
                    Vector rowV = new Vector(1,1);
                    // These cells are added as the record getters return them, without scrub; only
                    // the last three cells are scrubbed.
                    rowV.addElement(stuRecord.getStschool());
                    rowV.addElement(stuRecord.getFullName());
                    rowV.addElement(stuRecord.getStsidno());
                    rowV.addElement(stuRecord.getStgrade());
                    rowV.addElement(diRecord.getRefNum());

                    rowV.addElement(offref);
                    rowV.addElement(diRecord.getIsBus());
                    rowV.addElement(diRecord.getDiissoss());
                    rowV.addElement(exp);

                    rowV.addElement(will);
                    rowV.addElement(willcl);

                    rowV.addElement(lv);
                    rowV.addElement(lvcl);

                    rowV.addElement(inj);
                    rowV.addElement(fight);

                    rowV.addElement(StringUtil.scrub(stuRecord.getStyear()));
                    rowV.addElement(StringUtil.scrub(stuRecord.getStdistrict()));
                    rowV.addElement(StringUtil.scrub(stuRecord.getRecnum()));

                    //ADD DATA CONTAINER TO PAMSDATA OBJECT
                    listData.addRow(rowV);
                    // prevSid follows the last added student id.
                    prevSid = StringUtil.scrub(stuRecord.getStsidno());
                }
            }
        }catch(Exception e) {
            System.out.println("Result set has no data");
        }
        return listData;
    } // END getList();

    /**
     * Reads year and district from param as given and hands them to SetupValue.getSchools. Both
     * report paths read only the "schools" column of the result.
     */
    private static PamsData getSchools(PCLDataLink dlink, HashMap param, secAdd sa) {
        String year = (String)param.get("year");
        String district = (String)param.get("district");
        PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
        return pd;
    }//END getSchools()

  //DOUBLES SINGLE QUOTES SO A VALUE CAN SIT INSIDE A SQL STRING LITERAL
    private static String sqlEscape(String value) {
        // A null value passes through as null, so callers still have to handle a missing parameter
        // themselves.
        if(value == null) return null;
        return value.replace("'", "''");
    }//END sqlEscape()

  //GETS THE SEARCHFIELD ACCORDING TO REQUIREMENTS OF REPORT (COUNTCLICK)
    private static String getSearchField(String column) {
        // Each matching test overwrites searchField, so only the filter for the given name
        // survives. The susphm branch appends to the empty start, which gives the same result. An
        // unknown name returns "" and the caller adds no filter.
        String searchField = "";

        // offref and offrefstu share one filter, so both drill-downs list every matching incident
        // rather than one row per student.
        if(column.equals("offref") || column.equals("offrefstu"))
            searchField = "(ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06')";
        if(column.equals("offrefY"))
            searchField = "((ditacode1 = '06' OR ditacode2 = '06' OR ditacode3 = '06' OR ditacode4 = '06') AND dibus = 'Y') ";

        // Mirrors the count path's "susp" rule: disisaction "2", "4" or "6"; or action "09", "10"
        // or "11" when the upper-cased bus flag is not Y; or "08", "09" or "10" when it is Y.
        if(column.equals("susp") || column.equals("suspstu"))
            searchField = "(disisaction = '2' OR disisaction = '4' OR disisaction = '6' OR " +
                "((((diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09') OR " +
                "(diadact1 = '10' OR diadact2 = '10' OR diadact3 = '10' OR diadact4 = '10') OR " +
                "(diadact1 = '11' OR diadact2 = '11' OR diadact3 = '11' OR diadact4 = '11')) AND " +
                "(upper(dibus) != 'Y')) OR " +
                "(((diadact1 = '08' OR diadact2 = '08' OR diadact3 = '08' OR diadact4 = '08') OR " +
                "(diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09') OR " +
                "(diadact1 = '10' OR diadact2 = '10' OR diadact3 = '10' OR diadact4 = '10')) AND " +
                "(upper(dibus) = 'Y')))) ";
        // Mirrors the count path's "susphm" test: disisaction "2" or action "09" off a bus, or "2"
        // or "08" on a bus.
        if(column.equals("susphm"))
            searchField += "(((disisaction = '2' OR diadact1 = '09' OR diadact2 = '09' OR diadact3 = '09' OR diadact4 = '09') AND " +
                "upper(dibus) != 'Y') OR " +
                "((disisaction = '2' OR diadact1 = '08' OR diadact2 = '08' OR diadact3 = '08' OR diadact4 = '08') AND " +
                "upper(dibus) = 'Y')) ";
        // Mirrors the count path's "suspalt" test, again split on the upper-cased bus flag.
        if(column.equals("suspalt"))
            searchField = "(((disisaction = '6' OR diadact1 = '11' OR diadact2 = '11' OR diadact3 = '11' OR diadact4 = '11') " +
                "AND upper(dibus) != 'Y') OR " +
                "((disisaction = '6' OR diadact1 = '13' OR diadact2 = '13' OR diadact3 = '13' OR diadact4 = '13') " +
                "AND upper(dibus) = 'Y')) ";

        // upper() lets a lower-case "y" in diexpel match as well, the same as the count path's "Y"
        // or "y" check.
        if(column.equals("exp"))
            searchField = "((upper(diexpel) = 'Y') OR (diadact1 ='15' OR diadact2 ='15' OR diadact3 = '15' OR diadact4 = '15')) ";

        // Combines the expel test with disisaction "6" or action "11" in any slot.
        if(column.equals("expalt"))
            searchField = "(((upper(diexpel) = 'Y') OR (diadact1 ='15' OR diadact2 ='15' OR diadact3 = '15' OR diadact4 = '15')) AND " +
                "(disisaction = '6' OR diadact1 = '11' OR diadact2 = '11' OR diadact3 = '11' OR diadact4 = '11')) ";

        if(column.equals("will"))
            searchField = "(diicode1 = '01' OR diicode2 = '01' OR diicode3 = '01' OR diicode4 = '01') ";
        // willcl adds location "13" to the will test, so its drill-down is a subset of will's.
        if(column.equals("willcl"))
            searchField = "((diicode1 = '01' OR diicode2 = '01' OR diicode3 = '01' OR diicode4 = '01') AND dilocate = '13') ";

        if(column.equals("lv"))
            searchField = "(diicode1 = '18' OR diicode2 = '18' OR diicode3 = '18' OR diicode4 = '18') ";
        // lvcl likewise adds location "13" to the "18" incident test.
        if(column.equals("lvcl"))
            searchField = "((diicode1 = '18' OR diicode2 = '18' OR diicode3 = '18' OR diicode4 = '18') AND dilocate = '13') ";

        // inj tests incident code "06" in the diicode slots, and fight below tests "16".
        if(column.equals("inj"))
            searchField = "(diicode1 = '06' OR diicode2 = '06' OR diicode3 = '06' OR diicode4 = '06') ";
        if(column.equals("fight"))
            searchField = "(diicode1 = '16' OR diicode2 = '16' OR diicode3 = '16' OR diicode4 = '16') ";

        return searchField;
    }//END GETSEARCHFIELD
}
