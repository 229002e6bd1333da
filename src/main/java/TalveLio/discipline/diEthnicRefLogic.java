/*
 * Builds two discipline reports from enrollment (stu0001), school (sponsor) and incident
 * (discipline) tables. getCount gives per-school counts and percentages by ethnic code 0–5;
 * getDetail lists incidents for one ethnic code. Both read the same filter keys from the parameter
 * map, turn the hearing selection into two action-code lists that depend on the caller's state,
 * and splice all filters into SQL text run through PCLDataLink. getCount merges three grouped
 * queries into one row per school plus a grand-total row. getDetail emits one row per incident,
 * sometimes twice. The private helpers supply column header lists and map staff race values to
 * ethnic codes.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so calls share no state beyond the Connection each
 * caller passes in.
 */
public class diEthnicRefLogic
{
    
    /**
     * Returns a two-level PamsData. The outer object has the single header "count", and its rows
     * vector holds one inner PamsData with the 27 getCountHeaders columns. If a query throws, or
     * sql2 has rows but sql1 has none, the outer object comes back without its header or rows set.
     * Callers should expect that case as well as the normal one.
     */
    public static PamsData getCount(Connection con, HashMap param, secAdd sa)
    {
        // The two-quote literal marks "no filter given". Each list parameter falls back to it when
        // reading fails, and every optional IN clause below is skipped when the value still equals
        // it.
        String _EMPTY = "''";
        String year = "";
        String district = "";
        String school = "";
        String grade = "";
        String ethnic = "";
        String refFromD = "";
        String refToD = "";
        String hearing = "";
        boolean count = false;
        String state = sa.getState();
        NumberFormat nf1 = new DecimalFormat("#0.00");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A missing key makes toString throw, and the empty catch leaves the initial value. Any
        // single quote is doubled before the value is placed inside a quoted SQL literal.
        try { year = param.get("year").toString().replace("'", "''"); } catch(Exception e) {}
        try { district = param.get("district").toString().replace("'", "''"); } catch(Exception e) {}
        // A missing entry, or one that is not a java.util.Date, falls back to today's date. The
        // yyyy-MM-dd form is compared directly with the date columns in all three queries.
        try { refFromD = sdf.format((Date)param.get("refdatefrom")); } catch(Exception e) 
        { 
            refFromD = sdf.format(new Date());
        }
        try { refToD = sdf.format((Date)param.get("refdateto")); } catch(Exception e) 
        { 
            refToD = sdf.format(new Date());
        }
        // If the lookup, the String cast or formatCSV throws, the filter becomes the sentinel and
        // the school IN clause is left out. The grade and ethnic lists below follow the same rule.
        try { school = StringUtil.formatCSV((String)param.get("school")); } catch(Exception e) { 
                school = _EMPTY; 
        }
        try { grade = StringUtil.formatCSV((String)param.get("grade")); } catch(Exception e) { 
                grade = _EMPTY; 
        }
        try
        { 
            ethnic = StringUtil.formatCSV((String)param.get("ethnic")); 
        } catch(Exception e) 
        { 
            ethnic = _EMPTY; 
        }
        try {
            hearing = StringUtil.formatCSV((String)param.get("hear"));
            // When formatCSV output holds more than the sentinel and includes empty entries, each
            // "''," is removed. For example, "'','2','3'" becomes "'2','3'". An empty entry with
            // no following comma is kept.
            if(hearing.length() > 2 && hearing.contains(_EMPTY))
            {
                hearing = hearing.replace("'',", ""); 
            }
        } catch(Exception e) {
            hearing = _EMPTY; 
        }
        // Unboxing cast. A missing or non-Boolean value throws and leaves count false. Count false
        // means sql3 totals are added to sql2 totals below.
        try { count = (boolean)param.get("count"); } catch(Exception e) { count = false; }
        // Both maps are keyed "site-ethnic" with scrubbed parts. discipline holds the final
        // incident count per key. disc2 holds the sql3 counts that are added in when count is
        // false.
        HashMap discipline = new HashMap();
        HashMap reg = new HashMap();
        HashMap disc2 = new HashMap();
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        PamsData data = new PamsData();
        // The inner table's column order is set by getCountHeaders. Every row built below must add
        // its values in exactly that order.
        Vector headers = getCountHeaders();
        Vector header_data = new Vector();
        header_data.add("count");
        Vector vData = new Vector();
        String actionsN = "";
        String actionsB = "";
        
        // Two action-code lists are built: actionsN is matched against incidents whose dibus is N
        // or null, and actionsB against dibus Y or y. Each hearing digit appends its codes with a
        // leading comma. A selection containing "1", or no selection, uses the full lists. For
        // example, outside MS a hearing of "'2','4'" gives actionsN "'09','10'" and actionsB
        // "'08','09'".
        if(state.equals("MS"))
        {
            // The checks are substring tests on the quoted list, so a code such as '10' also
            // satisfies contains("1"). In this branch, digits 3, 5 and 7 append the same codes,
            // which can repeat values inside an IN list.
            if(!hearing.contains("1") && !hearing.equals(_EMPTY))
            {
                if(hearing.contains("2"))
                {
                    actionsN += (",'09'");
                    actionsB += (",'08'");
                }
                if(hearing.contains("3"))
                {
                    actionsN += (",'15', '17'");
                    actionsB += (",'15'");
                }
                if(hearing.contains("4"))
                {
                    actionsN += (",'10'");
                    actionsB += (",'09'");
                }
                if(hearing.contains("5"))
                {
                    actionsN += (",'15', '17'");
                    actionsB += (",'15'");
                }
                if(hearing.contains("6"))
                {
                    actionsN += (",'11', '32'");
                    actionsB += (",'10'");
                }
                if(hearing.contains("7"))
                {
                    actionsN += (",'15', '17'");
                    actionsB += (",'15'");
                }
            }
            else
            {
                actionsN = ",'09','10','11', '15', '17'";
                actionsB = ",'08','09','10', '15'";
            }
        }
        else
        {
            // Differs from the MS branch only in the codes appended for digits 3, 5 and 7 and in
            // the full default lists. getDetail repeats this table and must be kept in step with
            // it.
            if(!hearing.contains("1") && !hearing.equals(_EMPTY))
            {
                if(hearing.contains("2"))
                {
                    actionsN += (",'09'");
                    actionsB += (",'08'");
                }
                if(hearing.contains("3"))
                {
                    actionsN += (",'30'");
                    actionsB += (",'21'");
                }
                if(hearing.contains("4"))
                {
                    actionsN += (",'10'");
                    actionsB += (",'09'");
                }
                if(hearing.contains("5"))
                {
                    actionsN += (",'31'");
                    actionsB += (",'22'");
                }
                if(hearing.contains("6"))
                {
                    actionsN += (",'11', '32'");
                    actionsB += (",'10'");
                }
                if(hearing.contains("7"))
                {
                    actionsN += (",'33'");
                    actionsB += (",'24'");
                }
            }
            else
            {
                actionsN = ",'09','10','11', '30', '31', '32', '33'";
                actionsB = ",'08','09','10', '21', '22', '24'";
            }
        }
        // Removes only the first comma, which every append starts with. If no digit from 2 to 7
        // matched, both lists stay empty and the IN clauses below get nothing between their
        // parentheses.
        actionsN = actionsN.replaceFirst(",", "");
        actionsB = actionsB.replaceFirst(",", "");
        
        // sql1 counts students enrolled in the period per school, sponsor name and ethnic code. A
        // student counts if they have no leave date or left after the start date, and have no
        // entry date or entered on or before the end date.
        String sql1 = "SELECT BTRIM(stschool) AS site, BTRIM(spname) AS name, BTRIM(stethnic) AS ethnic, count(1) AS total FROM stu0001, sponsor "
                + "WHERE spschool = stschool AND styear = spyear AND spdistrict = stdistrict "
                + "AND styear = '" + year + "' " + "AND stdistrict ='" + district + "' "
                + "AND ((stldate IS NULL OR stldate > '" + refFromD + "') " 
                + "AND (stedate IS NULL OR stedate <= '" + refToD + "')) ";
        // The optional filters are appended only when a list was supplied. The same three lines
        // are repeated for sql2 and sql3, so a change here must be made in all three.
        if(!school.equals(_EMPTY)) sql1 += "AND stschool IN (" + school + ") ";
        if(!grade.equals(_EMPTY)) sql1 += "AND stgrade in (" + grade + ") ";
        if(!ethnic.equals(_EMPTY)) sql1 += "AND stethnic in (" + ethnic + ") ";
        sql1 += "GROUP BY stschool, spname, stethnic ORDER BY stschool, spname, stethnic";
        // sql2 keeps the enrollment conditions of sql1 and joins each student to non-imported
        // incidents at the same school and district. It counts incidents instead of students, so
        // the total is the number of incident rows per group.
        String sql2 = "SELECT BTRIM(stschool) AS site, BTRIM(spname) AS name, BTRIM(stethnic) AS ethnic, count(1) AS total FROM stu0001, sponsor, discipline "
                + "WHERE spschool = stschool AND styear = spyear AND spdistrict = stdistrict "
                + "AND styear = '" + year + "' " + "AND stdistrict ='" + district + "' "
                + "AND ((stldate IS NULL OR stldate > '" + refFromD + "') "
                + "AND (stedate IS NULL OR stedate <= '" + refToD + "')) "
                + "AND diisimport IS NOT TRUE ";
        if(!school.equals(_EMPTY)) sql2 += "AND stschool IN (" + school + ") ";
        if(!grade.equals(_EMPTY)) sql2 += "AND stgrade in (" + grade + ") ";
        if(!ethnic.equals(_EMPTY)) sql2 += "AND stethnic in (" + ethnic + ") ";
        // Keeps incidents whose referral date lies strictly between the two dates and within the
        // student's enrollment span. A missing leave date is replaced by the end date.
        sql2 += "AND stsidno = disidno AND dirdate > '" + refFromD + "' AND dirdate < '" + refToD + "' "
                + "AND dischool = stschool AND didistrict = stdistrict "
                + "AND dirdate BETWEEN stedate AND (CASE WHEN stldate IS NULL then '" + refToD + "' "
                + "ELSE stldate END) ";
        // With no hearing selection, both halves use the full action lists chosen above. The first
        // half pairs actionsN with dibus N or null, the second pairs actionsB with dibus Y or y.
        if(hearing.equals(_EMPTY))
        {
            sql2 += "AND ((disisaction != '1' OR disisaction IS NOT NULL OR diadact1 IN (" + actionsN + ") OR diadact2 IN (" + actionsN + ") "
                + "OR diadact3 IN (" + actionsN + ") OR diadact4 IN (" + actionsN + ") "
                + "AND (dibus ='N' OR dibus IS NULL)) "
                + "OR (disisaction != '1' OR disisaction IS NOT NULL "
                + "OR diadact1 IN (" + actionsB + ") OR diadact2 IN (" + actionsB + ") "
                + "OR diadact3 IN (" + actionsB + ") OR diadact4 IN (" + actionsB + ") "
                + "AND (dibus IN ('Y', 'y')))) ";
        }
        else
        {
            // With a hearing selection, an incident counts when its disisaction is one of the
            // selected values or any of its four action columns is in the list that matches its
            // bus flag.
            sql2 += "AND (((disisaction IN (" + hearing + ") "
                + "OR diadact1 IN (" + actionsN + ") OR diadact2 IN (" + actionsN + ") "
                + "OR diadact3 IN (" + actionsN + ") OR diadact4 IN (" + actionsN + ")) "
                + "AND (dibus = 'N' OR dibus IS NULL)) "
                + "OR "
                + "((disisaction IN (" + hearing + ") "
                + "OR diadact1 IN (" + actionsB + ") OR diadact2 IN (" + actionsB + ") "
                + "OR diadact3 IN (" + actionsB + ") OR diadact4 IN (" + actionsB + ")) "
                + "AND (dibus IN ('Y', 'y')))) ";
        }
        sql2 += "GROUP BY stschool, spname, stethnic " + " ORDER BY stschool, spname, stethnic";
        // sql3 uses the same base query and date rules as sql2. Only its hearing and action
        // condition differs, and its results are used only when count is false.
        String sql3 = "SELECT BTRIM(stschool) AS site, BTRIM(spname) AS name, BTRIM(stethnic) AS ethnic, count(1) AS total FROM stu0001, sponsor, discipline "
                + "WHERE spschool = stschool AND styear = spyear AND spdistrict = stdistrict "
                + "AND styear = '" + year + "' " + "AND stdistrict ='" + district + "' "
                + "AND ((stldate IS NULL OR stldate > '" + refFromD + "') "
                + "AND (stedate IS NULL OR stedate <= '" + refToD + "')) "
                + "AND diisimport IS NOT TRUE ";
        if(!school.equals(_EMPTY)) sql3 += "AND stschool IN (" + school + ") ";
        if(!grade.equals(_EMPTY)) sql3 += "AND stgrade in (" + grade + ") ";
        if(!ethnic.equals(_EMPTY)) sql3 += "AND stethnic in (" + ethnic + ") ";
        sql3 += "AND stsidno = disidno AND dirdate > '" + refFromD + "' AND dirdate < '" + refToD + "' "
                + "AND dischool = stschool AND didistrict = stdistrict "
                + "AND dirdate BETWEEN stedate AND (CASE WHEN stldate IS NULL then '" + refToD + "' "
                + "ELSE stldate END) ";
        if(hearing.equals(_EMPTY))
        {
            // Without a hearing selection, only disisaction is tested here. The action columns
            // play no part.
            sql3 += "AND (disisaction != '1' OR disisaction IS NOT NULL) ";
        }
        else
        {
            // With a hearing selection, disisaction must be a selected value in both halves,
            // combined with the action-column tests for the matching bus flag as in sql2.
            sql3 += "AND ((disisaction IN (" + hearing + ") "
                + "AND (diadact1 IN (" + actionsN + ") OR diadact2 IN (" + actionsN + ") "
                + "OR diadact3 IN (" + actionsN + ") OR diadact4 IN (" + actionsN + ") "
                + "AND (dibus = 'N' OR dibus IS NULL))) "
                + "OR "
                + "(disisaction IN (" + hearing + ") "
                + "AND (diadact1 IN (" + actionsB + ") OR diadact2 IN (" + actionsB + ") "
                + "OR diadact3 IN (" + actionsB + ") OR diadact4 IN (" + actionsB + ") "
                + "AND (dibus IN ('Y', 'y'))))) ";
        }
        sql3 += "GROUP BY stschool, spname, stethnic " + " ORDER BY stschool, spname, stethnic";
        try 
        {
            // All three queries run even when count is true, where rs3 is never read. The code
            // calls first(), beforeFirst() and previous(), so these cursors must be scrollable.
            ResultSet rs1 = dlink.executeQuery(sql1);
            ResultSet rs2 = dlink.executeQuery(sql2);
            ResultSet rs3 = dlink.executeQuery(sql3);
            // Fills disc2 from sql3 only when the sql3 totals are to be added to the sql2 totals.
            if(!count && rs3!=null)
            {
                // first() checks for at least one row. beforeFirst() then rewinds so the while
                // loop's next() also visits that first row.
                if(rs3.first()==true)
                {
                    rs3.beforeFirst();
                    while(rs3.next())
                    {
                        String key1 = StringUtil.scrub(rs3.getString("site")) + "-" + StringUtil.scrub(rs3.getString("ethnic"));
                        String tot1 = StringUtil.scrub(rs3.getString("total"));
                        disc2.put(key1, tot1); 
                    }
                }
            }
            // Only keys present in sql2 reach the discipline map. A school and ethnic pair found
            // only by sql3 contributes nothing to the report.
            if(rs2!=null && rs2.first()==true)
            {
                rs2.beforeFirst();
                while(rs2.next() == true)
                {
                    String key = StringUtil.scrub(rs2.getString("site")) + "-" + StringUtil.scrub(rs2.getString("ethnic"));
                    String total = StringUtil.scrub(rs2.getString("total"));
                    // With count true, the sql2 total is stored alone. Otherwise the sql3 total
                    // for the same key is added. For example, 4 from sql2 and 3 from sql3 store
                    // "7".
                    if(count)
                    {
                        discipline.put(key, total);
                    }
                    else
                    {
                        // add the hearing/action count of the same site and ethnic group
                        String tempt = "";
                        try
                        {
                            // A key missing from disc2 makes get return null and toString throw,
                            // which turns into "0".
                            tempt = StringUtil.scrub(disc2.get(key).toString());
                        }
                        catch(Exception err)
                        {
                            tempt = "0";
                        }
                        // The sql2 total is parsed without a local catch. A non-numeric value here
                        // would end the whole report in the outer catch.
                        int tot = Integer.parseInt(total);
                        int tota = 0;
                        try
                        {
                            tota = Integer.parseInt(tempt);
                        }
                        catch(NumberFormatException err)
                        {
                        }
                        tot += tota;
                        total = String.valueOf(tot);
                        discipline.put(key, total);
                    }
                }
                // curSchool is the raw site value whose rows are being summed. bschool and name
                // are written into the row emitted when the site changes.
                String aSchool = "", bschool = "", curSchool = "";
                Vector dataV = new Vector();

                String name = "";
                // For ethnic codes 0 to 5: deth is the school's incident count, eth its
                // enrollment, peth the enrollment share and pdisc the incident share, both in
                // percent. total and dtotal are the school's enrollment and incident sums. The
                // totalX variables add up across all schools for the final row.
                double total = 0, dtotal = 0, deth0 = 0, deth1 = 0, deth2 = 0, deth3 = 0, deth4 = 0, deth5 = 0, eth0 = 0, eth1 = 0, eth2 = 0, eth3 = 0, eth4 = 0, eth5 = 0, peth0 = 0, peth1 = 0, peth2 = 0, peth3 = 0, peth4 = 0, peth5 = 0, pdisc0 = 0, pdisc1 = 0, pdisc2 = 0, pdisc3 = 0, pdisc4 = 0, pdisc5 = 0, totalTotal = 0, totalD = 0, totalDeth0 = 0, totalDeth1 = 0, totalDeth2 = 0, totalDeth3 = 0, totalDeth4 = 0, totalDeth5 = 0, totaleth0 = 0, totaleth1 = 0, totaleth2 = 0, totaleth3 = 0, totaleth4 = 0, totaleth5 = 0;
                // If sql1 returns no rows, nothing is set on data and the method returns it empty.
                if(rs1.first())
                {
                    // curSchool is compared with the unscrubbed site. The map keys use scrubbed
                    // values, so both forms must stay consistent for lookups to match.
                    curSchool = rs1.getString("site");

                    rs1.beforeFirst();
                    // rows come grouped by school; on a school change the finished row is
                    // emitted and the cursor is stepped back to reread the new school's first row
                    while (rs1.next())
                    {
                        // Same school as before, so this row's enrollment and incident counts are
                        // added into the current school's accumulators.
                        if(curSchool.equals(rs1.getString("site")))
                        {
                            aSchool = StringUtil.scrub(rs1.getString("site"));
                            String key = aSchool + "-" + StringUtil.scrub(rs1.getString("ethnic"));
                            bschool = aSchool;
                            name = StringUtil.scrub(rs1.getString("name"));
                            // The key is built the same way as in the sql2 loop. A missing key or
                            // empty value becomes "0", so schools with no incidents still get a
                            // row.
                            String eTotal = StringUtil.scrub(discipline.get(key) == null ? "" : discipline.get(key).toString());
                            eTotal = (eTotal == null || eTotal.equals("")) ? "0" : eTotal;

                            int tTotal = 0;
                            try
                            {
                                tTotal = Integer.parseInt(eTotal);
                            }
                            catch(Exception err)
                            {
                                // A value that cannot be parsed leaves tTotal at 0. The trace is
                                // printed and processing continues.
                                err.printStackTrace();
                            }
                            // Enrollment is added to total for every ethnic value. Only codes 0 to
                            // 5 also fill a column, so other codes raise total without appearing
                            // in any share.
                            total += rs1.getInt("total");

                            // Each case overwrites the per-school slot, since sql1 yields one row
                            // per ethnic code within a school. It also adds to the running school
                            // and grand sums.
                            switch(rs1.getInt("ethnic"))
                            {
                                case 1:
                                    deth1 = tTotal; eth1 = rs1.getInt("total"); dtotal += tTotal; totalD += tTotal; totalDeth1 += tTotal; totaleth1 += eth1; break;
                                case 2:
                                    deth2 = tTotal; eth2 = rs1.getInt("total"); dtotal += tTotal; totalD += tTotal; totalDeth2 += tTotal; totaleth2 += eth2; break;
                                case 3:
                                    deth3 = tTotal; eth3 = rs1.getInt("total"); dtotal += tTotal; totalD += tTotal; totalDeth3 += tTotal; totaleth3 += eth3; break;
                                case 4:
                                    deth4 = tTotal; eth4 = rs1.getInt("total"); dtotal += tTotal; totalD += tTotal; totalDeth4 += tTotal; totaleth4 += eth4; break;
                                case 5:
                                    deth5 = tTotal; eth5 = rs1.getInt("total"); dtotal += tTotal; totalD += tTotal; totalDeth5 += tTotal; totaleth5 += eth5; break;
                                case 0:
                                    deth0 = tTotal; eth0 = rs1.getInt("total"); dtotal += tTotal; totalD += tTotal; totalDeth0 += tTotal; totaleth0 += eth0; break;
                            }

                        }
                        else
                        {
                            // A school change: shares are computed before the row is emitted. For
                            // example, eth1 = 30 of total 120 gives 25.00, and deth1 = 3 of dtotal
                            // 12 gives 25.00. A zero divisor leaves the shares at 0.
                            if(total > 0)
                            {
                                peth0 = (eth0/total) * 100;
                                peth1 = (eth1/total) * 100;
                                peth2 = (eth2/total) * 100;
                                peth3 = (eth3/total) * 100;
                                peth4 = (eth4/total) * 100;
                                peth5 = (eth5/total) * 100;

                            }
                            if(dtotal > 0)
                            {
                                pdisc0 = (deth0/dtotal) * 100;
                                pdisc1 = (deth1/dtotal) * 100;
                                pdisc2 = (deth2/dtotal) * 100;
                                pdisc3 = (deth3/dtotal) * 100;
                                pdisc4 = (deth4/dtotal) * 100;
                                pdisc5 = (deth5/dtotal) * 100;
                            }
                            Vector rowV = new Vector();
                            rowV.add(bschool);
                            rowV.add(name);
                            rowV.add(total);

                            // Zero or negative counts are written as empty strings rather than 0,
                            // so those cells show blank.
                            rowV.add((deth0 <=0) ? "" : deth0);
                            rowV.add((deth1 <=0) ? "" : deth1);
                            rowV.add((deth2 <=0) ? "" : deth2);
                            rowV.add((deth3 <=0) ? "" : deth3);
                            rowV.add((deth4 <=0) ? "" : deth4);
                            rowV.add((deth5 <=0) ? "" : deth5);

                            rowV.add((eth0 <=0) ? "" : eth0);
                            rowV.add((eth1 <=0) ? "" : eth1);
                            rowV.add((eth2 <=0) ? "" : eth2);
                            rowV.add((eth3 <=0) ? "" : eth3);
                            rowV.add((eth4 <=0) ? "" : eth4);
                            rowV.add((eth5 <=0) ? "" : eth5);

                            // nf1 uses the pattern "#0.00", so 33.333… is written as "33.33" and 5
                            // as "5.00".
                            rowV.add((peth0 <=0) ? "" : nf1.format(peth0));
                            rowV.add((peth1 <=0) ? "" : nf1.format(peth1));
                            rowV.add((peth2 <=0) ? "" : nf1.format(peth2));
                            rowV.add((peth3 <=0) ? "" : nf1.format(peth3));
                            rowV.add((peth4 <=0) ? "" : nf1.format(peth4));
                            rowV.add((peth5 <=0) ? "" : nf1.format(peth5));

                            rowV.add((pdisc0 <=0) ? "" : nf1.format(pdisc0));
                            rowV.add((pdisc1 <=0) ? "" : nf1.format(pdisc1));
                            rowV.add((pdisc2 <=0) ? "" : nf1.format(pdisc2));
                            rowV.add((pdisc3 <=0) ? "" : nf1.format(pdisc3));
                            rowV.add((pdisc4 <=0) ? "" : nf1.format(pdisc4));
                            rowV.add((pdisc5 <=0) ? "" : nf1.format(pdisc5));

                            // Adds the finished school's enrollment to the grand total before the
                            // per-school sums are reset below.
                            totalTotal += total;
                            dataV.add(rowV.clone());

                            // The current row already belongs to the next school. Its raw site and
                            // name become the labels for the row that will be emitted next.
                            bschool = rs1.getString("site");
                            name = rs1.getString("name");

                            // Resets every per-school accumulator and share. The grand totals
                            // (totalTotal, totalD, totalDethX, totalethX) are kept.
                            deth0 = 0; deth1 = 0; deth2 = 0; deth3 = 0; deth4 = 0; deth5 = 0; eth0 = 0; eth1 = 0; eth2 = 0; eth3 = 0; eth4 = 0; eth5 = 0; peth0 = 0; peth1 = 0;
                            peth2 = 0; peth3 = 0; peth4 = 0; peth5 = 0; pdisc0 = 0; pdisc1 = 0; pdisc2 = 0; pdisc3 = 0; pdisc4 = 0; pdisc5 = 0; total = 0; dtotal = 0;
                            curSchool = bschool;
                            // Without this step back, the next school's first row would never be
                            // summed, because the loop's next() would skip past it.
                            rs1.previous();
                        }
                    }
                    // The last school is never followed by a site change inside the loop. Its
                    // shares and row are therefore built here in the same way.
                    if(total > 0)
                    {
                        peth0 = (eth0/total) * 100;
                        peth1 = (eth1/total) * 100;
                        peth2 = (eth2/total) * 100;
                        peth3 = (eth3/total) * 100;
                        peth4 = (eth4/total) * 100;
                        peth5 = (eth5/total) * 100;

                    }
                    if(dtotal > 0)
                    {
                        pdisc0 = (deth0/dtotal) * 100;
                        pdisc1 = (deth1/dtotal) * 100;
                        pdisc2 = (deth2/dtotal) * 100;
                        pdisc3 = (deth3/dtotal) * 100;
                        pdisc4 = (deth4/dtotal) * 100;
                        pdisc5 = (deth5/dtotal) * 100;
                    }
                    Vector rowV = new Vector();
                    rowV.add(bschool);
                    rowV.add(name);
                    rowV.add(total);

                    rowV.add((deth0 <=0) ? "" : deth0);
                    rowV.add((deth1 <=0) ? "" : deth1);
                    rowV.add((deth2 <=0) ? "" : deth2);
                    rowV.add((deth3 <=0) ? "" : deth3);
                    rowV.add((deth4 <=0) ? "" : deth4);
                    rowV.add((deth5 <=0) ? "" : deth5);

                    rowV.add((eth0 <=0) ? "" : eth0);
                    rowV.add((eth1 <=0) ? "" : eth1);
                    rowV.add((eth2 <=0) ? "" : eth2);
                    rowV.add((eth3 <=0) ? "" : eth3);
                    rowV.add((eth4 <=0) ? "" : eth4);
                    rowV.add((eth5 <=0) ? "" : eth5);

                    rowV.add((peth0 <=0) ? "" : nf1.format(peth0));
                    rowV.add((peth1 <=0) ? "" : nf1.format(peth1));
                    rowV.add((peth2 <=0) ? "" : nf1.format(peth2));
                    rowV.add((peth3 <=0) ? "" : nf1.format(peth3));
                    rowV.add((peth4 <=0) ? "" : nf1.format(peth4));
                    rowV.add((peth5 <=0) ? "" : nf1.format(peth5));

                    rowV.add((pdisc0 <=0) ? "" : nf1.format(pdisc0));
                    rowV.add((pdisc1 <=0) ? "" : nf1.format(pdisc1));
                    rowV.add((pdisc2 <=0) ? "" : nf1.format(pdisc2));
                    rowV.add((pdisc3 <=0) ? "" : nf1.format(pdisc3));
                    rowV.add((pdisc4 <=0) ? "" : nf1.format(pdisc4));
                    rowV.add((pdisc5 <=0) ? "" : nf1.format(pdisc5));

                    dataV.add(rowV.clone());
                    // Unlike inside the loop, the last school's enrollment joins the grand total
                    // only after its row is added. The row itself uses total directly, so the
                    // order does not affect it.
                    totalTotal += total;
                    // The grand shares come from the summed counts, not by averaging school
                    // shares. The peth and pdisc variables are reused to hold them.
                    if(totalTotal > 0)
                    {
                        peth0 = (totaleth0/totalTotal) * 100;
                        peth1 = (totaleth1/totalTotal) * 100;
                        peth2 = (totaleth2/totalTotal) * 100;
                        peth3 = (totaleth3/totalTotal) * 100;
                        peth4 = (totaleth4/totalTotal) * 100;
                        peth5 = (totaleth5/totalTotal) * 100;

                    }
                    if(totalD > 0)
                    {
                        pdisc0 = (totalDeth0/totalD) * 100;
                        pdisc1 = (totalDeth1/totalD) * 100;
                        pdisc2 = (totalDeth2/totalD) * 100;
                        pdisc3 = (totalDeth3/totalD) * 100;
                        pdisc4 = (totalDeth4/totalD) * 100;
                        pdisc5 = (totalDeth5/totalD) * 100;
                    }
                    // The grand-total row uses the literal site "999" and name "Total". It keeps
                    // the same 27-column order as the school rows.
                    Vector rowV1 = new Vector();
                    rowV1.add("999");
                    rowV1.add("Total");
                    rowV1.add(totalTotal);

                    rowV1.add((totalDeth0 <=0) ? "" : totalDeth0);
                    rowV1.add((totalDeth1 <=0) ? "" : totalDeth1);
                    rowV1.add((totalDeth2 <=0) ? "" : totalDeth2);
                    rowV1.add((totalDeth3 <=0) ? "" : totalDeth3);
                    rowV1.add((totalDeth4 <=0) ? "" : totalDeth4);
                    rowV1.add((totalDeth5 <=0) ? "" : totalDeth5);

                    rowV1.add((totaleth0 <=0) ? "" : totaleth0);
                    rowV1.add((totaleth1 <=0) ? "" : totaleth1);
                    rowV1.add((totaleth2 <=0) ? "" : totaleth2);
                    rowV1.add((totaleth3 <=0) ? "" : totaleth3);
                    rowV1.add((totaleth4 <=0) ? "" : totaleth4);
                    rowV1.add((totaleth5 <=0) ? "" : totaleth5);

                    rowV1.add((peth0 <=0) ? "" : nf1.format(peth0));
                    rowV1.add((peth1 <=0) ? "" : nf1.format(peth1));
                    rowV1.add((peth2 <=0) ? "" : nf1.format(peth2));
                    rowV1.add((peth3 <=0) ? "" : nf1.format(peth3));
                    rowV1.add((peth4 <=0) ? "" : nf1.format(peth4));
                    rowV1.add((peth5 <=0) ? "" : nf1.format(peth5));

                    rowV1.add((pdisc0 <=0) ? "" : nf1.format(pdisc0));
                    rowV1.add((pdisc1 <=0) ? "" : nf1.format(pdisc1));
                    rowV1.add((pdisc2 <=0) ? "" : nf1.format(pdisc2));
                    rowV1.add((pdisc3 <=0) ? "" : nf1.format(pdisc3));
                    rowV1.add((pdisc4 <=0) ? "" : nf1.format(pdisc4));
                    rowV1.add((pdisc5 <=0) ? "" : nf1.format(pdisc5));

                    dataV.add(rowV1.clone());
                    // The inner table gets the column headers and all rows. It is then wrapped as
                    // the single row of the outer table whose header is "count".
                    pd.set_HEADER(headers);

                    pd.set_ROWS(dataV);
                    vData.add(pd);
                    data.set_HEADER(header_data);
                    data.set_ROWS(vData);
                }
            }
            else
            {
                // Reached when sql2 is null or empty. An empty inner table is returned even if
                // sql1 found enrolled students.
                Vector dataV=new Vector();
                pd.set_HEADER(headers);
                pd.set_ROWS(dataV);
                vData.add(pd);
                data.set_HEADER(header_data);
                data.set_ROWS(vData);
            }
        }
        catch(Exception e)
        {
            // Any failure leaves data in whatever state it had reached, and it is still returned
            // to the caller.
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Returns one row per matching incident for a single ethnic code, with the getDetailHeaders
     * columns. Rows are set only when the query returns at least one row. On an empty result or an
     * error, the result has headers but no rows.
     */
    public static PamsData getDetail(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        pd.set_HEADER(getDetailHeaders());
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String _EMPTY = "''";
        String year = "";
        String district = "";
        String school = "";
        String grade = "";
        String ethnic = "";
        String refFromD = "";
        String refToD = "";
        String hearing = "";
        boolean count = false;
        String state = sa.getState();
        // Year and district are passed through scrub here rather than having their quotes doubled
        // as in getCount.
        try { year = StringUtil.scrub(param.get("year").toString()); } catch(Exception e) {}
        try { district = StringUtil.scrub(param.get("district").toString()); } catch(Exception e) {}
        try { refFromD = sdf.format((Date)param.get("refdatefrom")); } catch(Exception e) 
        { 
            refFromD = sdf.format(new Date());
        }
        try { refToD = sdf.format((Date)param.get("refdateto")); } catch(Exception e) 
        { 
            refToD = sdf.format(new Date());
        }
        // Uses toString instead of a String cast, so a non-String value is still formatted rather
        // than falling back to the sentinel.
        try { school = StringUtil.formatCSV(param.get("school").toString()); } catch(Exception e) { 
                school = _EMPTY; 
        }
        try { grade = StringUtil.formatCSV(param.get("grade").toString()); } catch(Exception e) { 
                grade = _EMPTY; 
        }
        try 
        { 
            // Ethnic is a single value, not a list. It is always applied as an equality filter at
            // the end of the query, and a failure leaves it at its initial value.
            ethnic = StringUtil.scrub(param.get("ethnic").toString()); 
        } catch(Exception e) 
        { 
        }
        try {
            hearing = StringUtil.formatCSV((String)param.get("hear"));
            if(hearing.length() > 2 && hearing.contains(_EMPTY))
            {
                hearing = hearing.replace("'',", ""); 
            }
        } catch(Exception e) {
            hearing = _EMPTY; 
        }
        // Here count decides whether qualifying rows are added a second time in the loop below.
        try { count = (boolean)param.get("count"); } catch(Exception e) { count = false; }
        String actionsN = "";
        String actionsB = "";
        // Same hearing-to-action table as in getCount. Both copies must change together, or the
        // detail rows will stop matching the counts.
        if(state.equals("MS"))
        {
            if(!hearing.contains("1") && !hearing.equals(_EMPTY))
            {
                if(hearing.contains("2"))
                {
                    actionsN += (",'09'");
                    actionsB += (",'08'");
                }
                if(hearing.contains("3"))
                {
                    actionsN += (",'15', '17'");
                    actionsB += (",'15'");
                }
                if(hearing.contains("4"))
                {
                    actionsN += (",'10'");
                    actionsB += (",'09'");
                }
                if(hearing.contains("5"))
                {
                    actionsN += (",'15', '17'");
                    actionsB += (",'15'");
                }
                if(hearing.contains("6"))
                {
                    actionsN += (",'11', '32'");
                    actionsB += (",'10'");
                }
                if(hearing.contains("7"))
                {
                    actionsN += (",'15', '17'");
                    actionsB += (",'15'");
                }
            }
            else
            {
                actionsN = ",'09','10','11', '15', '17'";
                actionsB = ",'08','09','10', '15'";
            }
        }
        else
        {
            if(!hearing.contains("1") && !hearing.equals(_EMPTY))
            {
                if(hearing.contains("2"))
                {
                    actionsN += (",'09'");
                    actionsB += (",'08'");
                }
                if(hearing.contains("3"))
                {
                    actionsN += (",'30'");
                    actionsB += (",'21'");
                }
                if(hearing.contains("4"))
                {
                    actionsN += (",'10'");
                    actionsB += (",'09'");
                }
                if(hearing.contains("5"))
                {
                    actionsN += (",'31'");
                    actionsB += (",'22'");
                }
                if(hearing.contains("6"))
                {
                    actionsN += (",'11', '32'");
                    actionsB += (",'10'");
                }
                if(hearing.contains("7"))
                {
                    actionsN += (",'33'");
                    actionsB += (",'24'");
                }
            }
            else
            {
                actionsN = ",'09','10','11', '30', '31', '32', '33'";
                actionsB = ",'08','09','10', '21', '22', '24'";
            }
        }
        actionsN = actionsN.replaceFirst(",", "");
        actionsB = actionsB.replaceFirst(",", "");

        // Selects each incident with the student's name, the reporter's name, the incident's own
        // name field, the bus flag and action columns, and enrollment keys. Two subqueries look up
        // the race value of the reporting staff member and of didissid in personalinfo.
        String sql = "SELECT dischool AS site, btrim(spname) AS name, stschool, disidno AS sidno, btrim(dilname) || ',' || btrim(difname) AS stname, btrim(stethnic) AS stethnic, btrim(direpbylname) || ',' || btrim(direpbyfname) AS pename, dibus, disisaction, diadact1, diadact2, diadact3, diadact4, styear, stdistrict, stu0001.recnum AS strecnum, (SELECT btrim(perace1) FROM personalinfo WHERE pesid = direpbystaffid) AS peethnic, "
                + "btrim(didis) AS diname, (SELECT btrim(perace1) FROM personalinfo WHERE pesid=didissid) AS diethnic, direfno, dirdate "
                + "FROM discipline, stu0001, sponsor "
                + "WHERE spyear = styear AND stdistrict = spdistrict AND stdistrict = '" + district + "' "
                + "AND dischool = spschool AND styear = '" + year + "' AND stsidno = disidno "
                + "AND dischool = stschool AND diisimport IS NOT TRUE ";
        // Schools are filtered on the incident's school (dischool), which the join ties to the
        // student's school. No ethnic list filter is used here.
        if(!school.equals(_EMPTY)) sql += "AND dischool in (" + school + ") ";
        if(!grade.equals(_EMPTY)) sql += "AND stgrade in (" + grade + ") ";

        // Uses the same referral-date window and enrollment-span conditions as getCount's sql2 and
        // sql3, so the detail rows cover the same incidents.
        sql += "AND dirdate > '" + refFromD + "' AND dirdate < '" + refToD + "' "
                + "AND ((stldate IS NULL OR stldate > '" + refFromD + "') " 
                + "AND (stedate IS NULL OR stedate <= '" + refToD + "')) "
                + "AND dirdate BETWEEN stedate AND (CASE WHEN stldate IS NULL then '" + refToD + "' " 
                + "ELSE stldate END) ";
        // Same bus-flag split and action-list clauses as getCount's sql2, for both the empty and
        // the selected hearing cases.
        if(hearing.equals(_EMPTY))
        {
            sql += "AND ((disisaction != '1' OR disisaction IS NOT NULL OR diadact1 IN (" + actionsN + ") OR diadact2 IN (" + actionsN + ") "
                + "OR diadact3 IN (" + actionsN + ") OR diadact4 IN (" + actionsN + ") "
                + "AND (dibus ='N' OR dibus IS NULL)) "
                + "OR (disisaction != '1' OR disisaction IS NOT NULL "
                + "OR diadact1 IN (" + actionsB + ") OR diadact2 IN (" + actionsB + ") "
                + "OR diadact3 IN (" + actionsB + ") OR diadact4 IN (" + actionsB + ") "
                + "AND (dibus IN ('Y', 'y')))) ";
        }
        else
        {
            sql += "AND (((disisaction IN (" + hearing + ") "
                + "OR diadact1 IN (" + actionsN + ") OR diadact2 IN (" + actionsN + ") "
                + "OR diadact3 IN (" + actionsN + ") OR diadact4 IN (" + actionsN + ")) "
                + "AND (dibus = 'N' OR dibus IS NULL)) "
                + "OR "
                + "((disisaction IN (" + hearing + ") "
                + "OR diadact1 IN (" + actionsB + ") OR diadact2 IN (" + actionsB + ") "
                + "OR diadact3 IN (" + actionsB + ") OR diadact4 IN (" + actionsB + ")) "
                + "AND (dibus IN ('Y', 'y')))) ";
        }
        // Ordered by school, student name and referral number, which fixes the order of rows and
        // of their duplicates.
        sql += "AND stethnic = '" + ethnic + "' " + "ORDER BY site, stname, direfno";
        Vector dataV = new Vector();
        try
        {
            ResultSet rs = dlink.executeQuery(sql);
            // An empty result returns before set_ROWS, leaving pd with headers only.
            if(rs.first())
            {
                rs.beforeFirst();
                while(rs.next())
                {
                    
                    // The scrubbed status, action and bus values are kept for the duplicate check
                    // after the row is added.
                    String sisA = StringUtil.scrub(rs.getString("disisaction"));
                    String dia1 = StringUtil.scrub(rs.getString("diadact1"));
                    String dia2 = StringUtil.scrub(rs.getString("diadact2"));
                    String dia3 = StringUtil.scrub(rs.getString("diadact3"));
                    String dia4 = StringUtil.scrub(rs.getString("diadact4"));
                    String bus = StringUtil.scrub(rs.getString("dibus"));
                    
                    Vector rowV = new Vector();
                    rowV.add(StringUtil.scrub(rs.getString("site")));
                    rowV.add(StringUtil.scrub(rs.getString("name")));
                    rowV.add(StringUtil.scrub(rs.getString("sidno")));
                    rowV.add(StringUtil.scrub(rs.getString("stname")));
                    rowV.add(StringUtil.scrub(rs.getString("stethnic")));
                    rowV.add(StringUtil.scrub(rs.getString("pename")));
                    // Staff race values are translated to ethnic codes by getStaffEthnic. An
                    // unmatched value yields an empty cell.
                    rowV.add(StringUtil.scrub(getStaffEthnic(rs.getString("peethnic"))));
                    rowV.add(StringUtil.scrub(rs.getString("diname")));
                    rowV.add(StringUtil.scrub(getStaffEthnic(rs.getString("diethnic"))));
                    rowV.add(StringUtil.scrub(rs.getString("direfno")));
                    rowV.add(StringUtil.scrub(rs.getString("dirdate")));
                    rowV.add(sisA);
                    rowV.add(StringUtil.scrub(rs.getString("diadact1")));
                    rowV.add(StringUtil.scrub(rs.getString("diadact2")));
                    rowV.add(StringUtil.scrub(rs.getString("diadact3")));
                    rowV.add(StringUtil.scrub(rs.getString("diadact4")));
                    rowV.add(StringUtil.scrub(rs.getString("stschool")));
                    rowV.add(StringUtil.scrub(rs.getString("styear")));
                    rowV.add(StringUtil.scrub(rs.getString("stdistrict")));
                    rowV.add(StringUtil.scrub(rs.getString("strecnum")));
                    // Every incident returned by the query is added once, whatever the value of
                    // count.
                    dataV.add(rowV.clone());
                    
                    // When count is false and the bus flag is N or n, a row that passes the check
                    // below is added a second time. Y/y rows are never duplicated here.
                    if(!count && (bus.equals("N") || bus.equals("n")))
                    {
                        // These are substring tests on the quoted lists: a status of "2" is found
                        // in "'2','3'". The else-if chain stops at the first matching action
                        // column, so a row gets at most one extra copy.
                        if(hearing.contains(sisA) && !sisA.equals(""))
                        {
                            if(actionsN.contains(dia1) && !dia1.equals(""))
                            {
                                dataV.add(rowV.clone());
                            }
                            else if(actionsN.contains(dia2) && !dia2.equals(""))
                            {
                                dataV.add(rowV.clone());
                            }
                            else if(actionsN.contains(dia3) && !dia3.equals(""))
                            {
                                dataV.add(rowV.clone());
                            }
                            else if(actionsN.contains(dia4) && !dia4.equals(""))
                            {
                                dataV.add(rowV.clone());
                            }
                        }
                        else if(hearing.equals(_EMPTY) && !sisA.equals(""))
                        {
                            if(actionsN.contains(dia1) && !dia1.equals(""))
                            {
                                dataV.add(rowV.clone());
                            }
                            else if(actionsN.contains(dia2) && !dia2.equals(""))
                            {
                                dataV.add(rowV.clone());
                            }
                            else if(actionsN.contains(dia3) && !dia3.equals(""))
                            {
                                dataV.add(rowV.clone());
                            }
                            else if(actionsN.contains(dia4) && !dia4.equals(""))
                            {
                                dataV.add(rowV.clone());
                            }
                        }
                    }
                }
                pd.set_ROWS(dataV);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return pd;
               
    }
    /**
     * Lists 27 column names: site, name, total, then deth0–5, eth0–5, peth0–5 and pdisc0–5.
     * getCount adds its row values in this same order.
     */
    private static Vector getCountHeaders()
    {
        Vector header = new Vector();
        header.add("site");
        header.add("name");
        header.add("total");
        header.add("deth0");
        header.add("deth1");
        header.add("deth2");
        header.add("deth3");
        header.add("deth4");
        header.add("deth5");
        header.add("eth0");
        header.add("eth1");
        header.add("eth2");
        header.add("eth3");
        header.add("eth4");
        header.add("eth5");
        header.add("peth0");
        header.add("peth1");
        header.add("peth2");
        header.add("peth3");
        header.add("peth4");
        header.add("peth5");
        header.add("pdisc0");
        header.add("pdisc1");
        header.add("pdisc2");
        header.add("pdisc3");
        header.add("pdisc4");
        header.add("pdisc5");
        return header;
    }
    /**
     * Lists 20 column names in the order getDetail fills each row. The "diref" column carries the
     * direfno value.
     */
    private static Vector getDetailHeaders()
    {
        Vector header = new Vector();
        header.add("site");
        header.add("name");
        header.add("sidno");
        header.add("stname");
        header.add("stethnic");
        header.add("pename");
        header.add("peethnic");
        header.add("diname");
        header.add("diethnic");
        header.add("diref");
        header.add("dirdate");
        header.add("disisaction");
        header.add("diadact1");
        header.add("diadact2");
        header.add("diadact3");
        header.add("diadact4");
        header.add("stschool");
        header.add("styear");
        header.add("stdistrict");
        header.add("strecnum");
        return header;
    }
    /**
     * Translates one of six fixed staff race strings into a single-digit code in the same 0–5
     * range as the student ethnic column. Any other value gives an empty string. Each branch
     * scrubs the input again before comparing.
     */
    private static String getStaffEthnic(String s)
    {
        String temp = "";
                if(StringUtil.scrub(s).equals("1-01"))
                {
                    temp = "4";
                }
                else if(StringUtil.scrub(s).equals("2-02"))
                {
                    temp = "3";
                }
                else if(StringUtil.scrub(s).equals("3-03"))
                {
                    temp = "1";
                }
                else if(StringUtil.scrub(s).equals("4-xx"))
                {
                    temp = "2";
                }
                else if(StringUtil.scrub(s).equals("5-05"))
                {
                    temp = "0";
                }
                else if(StringUtil.scrub(s).equals("6-06"))
                {
                    temp = "5";
                }
                return temp;
    }
}
