/*
 * Serves a walk-through results screen by reading a "mode" entry from the request map and running
 * one action against the walkresults and walkthru tables, each action returning a PamsData ready
 * for display. The list action filters results by year, district, dates, schools, staff,
 * evaluators, forms, components and grades, then adds details to each row with follow-up queries.
 * Delete and publish change one result, strip their own keys from the map and rebuild the list;
 * save changes one result and rebuilds its tree. The tree and full-form views reorder flat query
 * rows so each child follows its parent. Every query goes through small helpers that bind all
 * values to a scrollable read-only prepared statement, and each result set is closed by closing
 * its statement.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static methods and no fields, so every call works from its arguments and the database
 * alone.
 */
public class peWalkThruResultsLogic
{
    /**
     * Returns a PamsData for every mode, because each branch assigns pd and the methods it calls
     * always build a new PamsData. Mode values are compared exactly and are case-sensitive.
     */
    public static PamsData processData(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = null;
        String mode = "";
        try
        {
            // If mode is present but is not a String, the cast throws and mode stays empty, which
            // falls through to the default list like any unknown mode.
            mode = StringUtil.scrub((String)param.get("mode"));
        }
        catch (Exception e)
        {
        }

        if (mode.equals("delete"))
        {
            pd = deleteEval(con, param, sa);
        }
        else if (mode.equals("publish"))
        {
            pd = publishEval(con, param, sa);
        }
        else if (mode.equals("saveCWT"))
        {
            pd = saveEval(con, param, sa);
        }
        else if (mode.equals("getCWTData"))
        {
            pd = getCWTData(con, param, sa);
        }
        else if (mode.equals("getTreeData"))
        {
            pd = getTreeData(con, param, sa);
        }
        else if (mode.equals("getFullFormResults"))
        {
            // The full-form view is put together here as one row holding two PamsData objects,
            // under the headers formResults and printTable.
            pd = new PamsData();
            pd.get_HEADER().add("formResults");
            pd.get_HEADER().add("printTable");
   
            try
            {
                PamsData formResults = getFullFormResults(con,param,sa);  
                Vector data = new Vector();
                data.add(formResults);
                // The print table is derived from the same formResults object, so it depends on
                // the parent-then-child order that getFullFormResults returns. If anything throws,
                // the headers stay set but no row is added.
                data.add(getFullFormPrintTable(formResults));
                pd.addRow(data);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
        }
        else
        {
            // An empty or unknown mode shows the filtered list, which reads its filters from the
            // same map.
            pd = getList(con, param, sa);
        }

        return pd;
    }

    /**
     * Reads the filters with fallbacks, runs one main query joining walkresults to personalinfo,
     * then runs per-row queries for the component, attribute labels, grade, evaluator name and
     * course. A row is dropped when its component or grade lookup fails a chosen filter. Rows come
     * out in the ORDER BY order: staff last, first and middle name, then creation date.
     */
    private static PamsData getList(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // A filter left at _EMPTY adds no SQL condition. Each catch below sets its filter to this
        // value, so a value that cannot be read turns that filter off instead of failing the whole
        // list.
        String _EMPTY = "''";

        //Get user choices
        String sql = "";
        String year = "";
        String district = "";
        String schoolList = "";
        String staffList = "";
        String evalList = "";
        String fromD = "";
        String toD = "";
        String cgrade = "";
        String component = "";
        String form = "";
        List<String> schoolIds = new ArrayList<String>();
        List<String> staffIds = new ArrayList<String>();
        List<String> evalIds = new ArrayList<String>();
        List<String> gradeList = new ArrayList<String>();
        List<String> componentList = new ArrayList<String>();
        List<String> formList = new ArrayList<String>();

        try
        {
            year = StringUtil.scrub((String) param.get("year"));
        }
        catch (Exception e)
        {
            // Reading year fails with an exception when the value is not a String, and then the
            // current year from sa is used.
            year = sa.getCurrentYear();
        }
        try
        {
            district = StringUtil.scrub((String) param.get("district"));
        }
        catch (Exception e)
        {
            district = sa.getDistrict();
        }
        try
        {
            // The formatCSV form is used only to test against _EMPTY; the values bound to the
            // query come from schoolIds. If either call throws, no school condition is added.
            schoolList = StringUtil.formatCSV((String) param.get("school"));
            schoolIds = splitList((String) param.get("school"));
        }
        catch (Exception e)
        {
            schoolList = _EMPTY;
        }
        try
        {
            staffList = StringUtil.formatCSV((String) param.get("staff"));
            staffIds = splitList((String) param.get("staff"));
        }
        catch (Exception e)
        {
            staffList = _EMPTY;
        }
        try
        {
            evalList = StringUtil.formatCSV((String) param.get("eval"));
            evalIds = splitList((String) param.get("eval"));
        }
        catch (Exception e)
        {
            evalList = _EMPTY;
        }
        try
        {
            // fromdate must be a java.util.Date; when it is missing or of another type, formatting
            // throws and the window starts today.
            fromD = sdf.format((Date) param.get("fromdate"));
        }
        catch (Exception e)
        {
            String today = sdf.format(new Date());
            fromD = today;
        }
        try
        {
            // Adding 23:59:59 makes the end bound cover the whole to-date, so a to-date D becomes
            // "D 23:59:59" and rows created late on D are still included.
            toD = sdf.format((Date) param.get("todate")) + " 23:59:59";
        }
        catch (Exception e)
        {
            String today = sdf.format(new Date());
            toD = today + " 23:59:59";
        }
        try
        {
            cgrade = StringUtil.formatCSV((String) param.get("cgrade"));
            gradeList = splitList((String) param.get("cgrade"));
        }
        catch (Exception e)
        {
            cgrade = _EMPTY;
        }
        try
        {
            // A comma list is split into componentList and rebuilt as a quoted list. For example,
            // A,B gives componentList [A, B] and component 'A','B'. The quoted text is used only
            // for the _EMPTY test and a contains check later on, while componentList supplies the
            // bound values.
            component = StringUtil.scrub((String) param.get("component"));
            if(component.contains(","))
            {
                String tempComp = "";
                StringTokenizer stz = new StringTokenizer(component, ",");
                while(stz.hasMoreTokens())
                {
                    String token = stz.nextToken();
                    componentList.add(token);
                    tempComp += "'" + token + "',";
                }
                // Cuts the trailing comma the loop leaves behind. Input made only of commas yields
                // no tokens, so substring(0, -1) throws and the catch turns the component filter
                // off.
                tempComp = tempComp.substring(0, (tempComp.length() - 1));
                component = tempComp;
            }
            else
            {
                componentList.add(component);
                component = "'" + component + "'";
            }
        }
        catch (Exception e)
        {
            component = _EMPTY;
            componentList.clear();
        }
        
        try
        {
            // wtform is parsed the same way as component, and formList supplies the labels bound
            // in the form lookup below.
            form = StringUtil.scrub((String) param.get("wtform"));
            if(form.contains(","))
            {
                String tempForm = "";
                StringTokenizer stz = new StringTokenizer(form, ",");
                while(stz.hasMoreTokens())
                {
                    String token = stz.nextToken();
                    formList.add(token);
                    tempForm += "'" + token + "',";
                }
                tempForm = tempForm.substring(0, (tempForm.length() - 1));
                form = tempForm;
            }
            else
            {
                formList.add(form);
                form = "'" + form + "'";
            }
        }
        catch (Exception e)
        {
            form = _EMPTY;
            formList.clear();
        }
        // Set the headers
        pd.set_HEADER(getHeaders());
        
        //Get UUIDs for formList;
        //If a form is chosen, get its UUID
        List<String> formUuids = new ArrayList<String>();
        // When forms are chosen, their labels are turned into wtformuuid values, limited to the
        // district, to type '1' rows and to forms created no later than the end of the date
        // window. Lookup errors are ignored, so formUuids may stay empty.
        if(!form.equals(_EMPTY))
        {
            List<Object> formParams = new ArrayList<Object>();
            formParams.add(district);
            formParams.add(toD);
            // The values are bound in placeholder order: district, end date, then one value per
            // label.
            formParams.addAll(formList);
            String formSql = "SELECT wtformuuid, wtlabel " +
                "FROM walkthru " +
                "WHERE wtdistrict = ? " +
                "AND wtcreatedate <= ? " +
                "AND wttype = '1' " +
                "AND wtlabel IN (" + placeholders(formList.size()) + ") ";
            
            try
            {
                ResultSet formRS = query(con, formSql, formParams);
                                
                if(formRS != null)
                {
                    formRS.beforeFirst();
                    while(formRS.next())
                    {
                        formUuids.add(StringUtil.scrub(formRS.getString("wtformuuid")));
                    }
                }
                close(formRS);
            }
            catch (Exception e) {}
        }

        // Values must be added in the order their placeholders appear: year, district, from date,
        // to date, then each optional IN list in the order its clause is appended below. If the
        // if-blocks are reordered without their addAll calls, values get bound to the wrong
        // columns.
        List<Object> params = new ArrayList<Object>();
        params.add(year);
        params.add(district);
        params.add(fromD);
        params.add(toD);
        // The name column joins last, first and middle name with COALESCE so null parts become
        // empty, and BTRIM removes the outer spaces, so a missing middle name leaves no trailing
        // blank.
        sql = "SELECT wruuid, wrstaffid, wrevalid, wrcontentuuid, wrattrib, wrcreatedate, wrrating, wrcomment, wrschool, wrsection, wrpublish, wrvieweddate, " +
              "BTRIM(COALESCE(pelastname, '') || ' ' || COALESCE(pefirstname, '') || ' ' || COALESCE(pemiddlename, '')) AS name " +
              "FROM walkresults, personalinfo " +
              "WHERE wryear = ? " +
              "AND wrdistrict = ? " +
              "AND wrstaffid = pesid " +
              "AND (wrcreatedate >= ? AND wrcreatedate <= ?) ";
        if (!schoolList.equals(_EMPTY))
        {
            // Each IN clause gets one placeholder per split id, so a school filter of A,B adds
            // wrschool IN (?,?) and binds A and B.
            sql += "AND wrschool IN (" + placeholders(schoolIds.size()) + ") ";
            params.addAll(schoolIds);
        }
        if (!staffList.equals(_EMPTY))
        {
            sql += "AND wrstaffid IN (" + placeholders(staffIds.size()) + ") ";
            params.addAll(staffIds);
        }
        if (!evalList.equals(_EMPTY))
        {
            sql += "AND wrevalid IN ( " + placeholders(evalIds.size()) + ") ";
            params.addAll(evalIds);
        }
        sql += "ORDER BY pelastname, pefirstname, pemiddlename, wrcreatedate";
        // Only the SQL text is logged; the bound values do not appear in it.
        miscLogFile.log("", "peWalkThruResultsLogic", "<<SQL>> = " + sql);

        try
        {
            ResultSet rs = query(con, sql, params);

            // first() tests whether there is any row, then beforeFirst() rewinds so the while loop
            // starts at the first row. Both calls need the scrollable cursor that prepare
            // requests.
            if (rs.first())
            {
                rs.beforeFirst();

                while (rs.next())
                {
                    // use starts true. Any failed filter or failed component lookup below sets it
                    // to false, and only rows still true at the end are added to pd.
                    boolean use = true;
                    String staffID = StringUtil.scrub(rs.getString("wrstaffid"));
                    String section = StringUtil.scrub(rs.getString("wrsection"));
                    String contuuid = StringUtil.scrub(rs.getString("wrcontentuuid"));
                    String attribuuids = StringUtil.scrub(rs.getString("wrattrib"));
                    String comp = "";
                    String descr = "";
                    String cGrade = "";
                    
                    // Check if component has been chosen by user and if content results match
                    List<Object> params2 = new ArrayList<Object>();
                    params2.add(contuuid);
                    String sql2 = "SELECT wtlabel FROM walkthru " +
                                  "WHERE wtuuid = ? " +
                                  "AND wttype = '3'";
                    if(!form.equals(_EMPTY))
                    {
                        // Form uuids are bound before component labels, matching the order in
                        // which their clauses are appended.
                        sql2 += "AND wtformuuid IN (" + placeholders(formUuids.size()) + ")";
                        params2.addAll(formUuids);
                    }
                    if(!component.equals(_EMPTY))
                    {
                        sql2 += "AND wtlabel IN ("+ placeholders(componentList.size()) +") ";
                        params2.addAll(componentList);
                    }
                    try
                    {
                        ResultSet rs2 = query(con, sql2, params2);
                        // A found content row gives the component label; no row drops the result,
                        // as the else branch below shows.
                        if(rs2.first())
                        {
                            comp = rs2.getString("wtlabel");
                            
                            //Set Description
                            if(!attribuuids.equals(""))
                            {
                                // wrattrib holds comma-separated attribute uuids. Each one is
                                // looked up as a type '5' row, and the labels are joined with ", "
                                // in list order, so u1,u2 gives "label1, label2". A uuid with no
                                // matching row is skipped, and an error loses only that one label.
                                String[] attribA = attribuuids.split(",");
                                for(int i = 0; i < attribA.length; i++)
                                {
                                    try
                                    {
                                        if(!attribA[i].equals(""))
                                        {
                                            String attribSQL = "SELECT wtlabel FROM walkthru WHERE wtuuid = ? AND wttype = '5'";
                                            ResultSet attribRS = query(con, attribSQL, attribA[i]);
                                            if(attribRS.first())
                                            {
                                                String  attribName = attribRS.getString("wtlabel");
                                                if(descr.equals(""))
                                                {
                                                    descr = attribName;
                                                }
                                                else 
                                                {
                                                    descr = descr + ", " +attribName;
                                                }
                                            }
                                            close(attribRS);
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Not a match, don't save dataset
                            if (!component.equals(_EMPTY) && !component.contains(comp))
                            {
                                use = false;
                            }
                        }
                        else
                        {
                            use = false;
                        }
                        close(rs2);
                    }
                    catch (Exception e)
                    {
                        // An error in the component lookup drops the row instead of showing it
                        // without a component.
                        use = false;
                        miscLogFile.logStackTrace("", "peWalkThruResultsLogic", "<Error in sql2> ", e.getStackTrace());
                    }

                    // Look up the course grade for the staff member's section
                    List<Object> params3 = new ArrayList<Object>();
                    params3.add(section);
                    params3.add(staffID);
                    String sql3 = "SELECT DISTINCT regrade FROM resource " +
                                  "WHERE resection = ? " +
                                  "AND restaffnum = ? ";
                    if (!cgrade.equals(_EMPTY))
                    {
                        sql3 += "AND regrade IN (" + placeholders(gradeList.size()) + ")";
                        params3.addAll(gradeList);
                    }
                    try
                    {
                        ResultSet rs3 = query(con, sql3, params3);
                        // With a grade filter, a result with no matching grade row is dropped;
                        // without a filter, a missing row just leaves the grade blank. Errors in
                        // this lookup are only logged and leave use unchanged.
                        if (rs3.first())
                        {
                            cGrade = StringUtil.scrub(rs3.getString("regrade"));
                            if (!cgrade.equals(_EMPTY) && !cgrade.contains(cGrade))
                            {
                                use = false;
                            }
                        }
                        else if (!cgrade.equals(_EMPTY))
                        {
                            use = false;
                        }
                        close(rs3);
                    }
                    catch (Exception e)
                    {
                        miscLogFile.logStackTrace("", "peWalkThruResultsLogic", "<Error in sql3> ", e.getStackTrace());
                    }

                    if (use)
                    {
                        // The remaining columns, the evaluator name and the course lookup are read
                        // only for kept rows.
                        String staffN = StringUtil.scrub(rs.getString("name"));
                        String evalID = StringUtil.scrub(rs.getString("wrevalid"));
                        String evalName = "";

                        String evalSql = "SELECT BTRIM(COALESCE(pelastname, '') || ' ' || COALESCE(pefirstname, '') || ' ' || COALESCE(pemiddlename, '')) AS name " +
                                         "FROM personalinfo WHERE pesid = ? " +
                                         "AND pedistrict = ?";
                        try
                        {
                            // The evaluator name comes from personalinfo in the same district. If
                            // no row is found, getString on the invalid cursor throws and evalName
                            // stays empty.
                            ResultSet evalRS = query(con, evalSql, evalID, district);
                            evalRS.first();
                            evalName = StringUtil.scrub(evalRS.getString("name"));
                            close(evalRS);
                        }
                        catch (Exception e)
                        {
                        }

                        // wrcreatedate is read as text, parsed as yyyy-MM-dd HH:mm:ss and shown as
                        // MM/dd/yyyy HH:mm:ss. A value that does not parse throws outside any
                        // inner catch, so the outer catch ends the list with the rows added so
                        // far.
                        String date = sdf1.format(sdf2.parse(rs.getString("wrcreatedate")));
                        String rate = StringUtil.scrub(rs.getString("wrrating"));
                        String comment = StringUtil.scrub(rs.getString("wrcomment"));
                        String sch = StringUtil.scrub(rs.getString("wrschool"));
                        boolean publish = rs.getBoolean("wrpublish");
                        String wruuid = StringUtil.scrub(rs.getString("wruuid"));
                        String dateViewed;
                        try{
                            // A null or unreadable viewed timestamp makes format throw, and the
                            // row then shows an empty string.
                            dateViewed = sdf1.format(rs.getTimestamp("wrvieweddate"));
                        }
                        catch(Exception ex){
                            dateViewed = "";
                        }   
                        // Values are added in exactly the order of getHeaders. The empty string
                        // fills the Delete column, and courseName and semester are appended last,
                        // after their own lookup. Any column added or moved here needs the same
                        // change in getHeaders.
                        Vector rowV = new Vector();
                        rowV.add(staffN);
                        rowV.add(staffID);
                        rowV.add(evalName);
                        rowV.add(evalID);
                        rowV.add(date);
                        rowV.add(rate);
                        rowV.add(comp);
                        rowV.add(descr);
                        rowV.add(comment);
                        rowV.add(publish);
                        rowV.add(sch);
                        rowV.add(section);
                        rowV.add(cGrade);
                        rowV.add("");
                        rowV.add(wruuid);
                        rowV.add(dateViewed);
                        
                        String courseName = "";
                        String semester = "";
                        
                        try
                        {
                            String courseSql = "select recourse, resemester, resemester2, resemester3, resemester4 from resource where resection = ?" 
                                               + " and reyear = ? and reschool = ? ";
                            // The course is found by section, year and school, and only the first
                            // matching resource row is used.
                            ResultSet courseRS = query(con, courseSql, section, year, sch);
                            if(courseRS.first())
                            {
                                courseName = StringUtil.scrub(courseRS.getString("recourse"));
                                // Each semester flag equal to Y adds a label, so the flags Y, N,
                                // Y, N give "S1,S3" once the trailing comma is cut.
                                if(StringUtil.scrub(courseRS.getString("resemester")).equals("Y"))
                                {
                                    semester += "S1,";
                                }
                                if(StringUtil.scrub(courseRS.getString("resemester2")).equals("Y"))
                                {
                                    semester += "S2,";
                                }
                                if(StringUtil.scrub(courseRS.getString("resemester3")).equals("Y"))
                                {
                                    semester += "S3,";
                                }
                                if(StringUtil.scrub(courseRS.getString("resemester4")).equals("Y"))
                                {
                                    semester += "S4,";
                                }
                                
                                if(semester.endsWith(","))
                                {
                                    semester = semester.substring(0, semester.length()-1);
                                }
                            }
                            close(courseRS);
                        }
                        catch(Exception e)
                        {
                            // A failed course lookup only leaves courseName and semester empty;
                            // the row is still added.
                            System.out.println("Error getting course info");
                            e.printStackTrace();
                        }
                        rowV.add(courseName);
                        rowV.add(semester);
                        pd.addRow(rowV);
                    }
                }
            }
            close(rs);
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace("", "peWalkThruResultsLogic.getList() ", " ", ex.getStackTrace());
        }

        return pd;
    }

    /**
     * Column names for the list, one for each value getList adds to a row, in the same order.
     */
    private static Vector getHeaders()
    {
        Vector headersV = new Vector(1, 1);
        headersV.addElement("staff");
        headersV.addElement("staffid");
        headersV.addElement("evalname");
        headersV.addElement("eval");
        headersV.addElement("rtimestamp");
        headersV.addElement("rate");
        headersV.addElement("component");
        headersV.addElement("description");
        headersV.addElement("comment");
        headersV.addElement("publish");
        headersV.addElement("sch");
        headersV.addElement("section");
        headersV.addElement("grade");
        headersV.addElement("Delete");
        headersV.addElement("wruuid");
        headersV.addElement("dateviewed");
        headersV.addElement("courseName");
        headersV.addElement("semester");
        return headersV;
    }

    /**
     * Joins count question marks with commas, so 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
        {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * Splits the scrubbed value on commas, trims each token and drops empty ones, so "a, ,b" gives
     * [a, b].
     */
    private static List<String> splitList(String value)
    {
        List<String> items = new ArrayList<String>();
        StringTokenizer stz = new StringTokenizer(StringUtil.scrub(value), ",");
        while (stz.hasMoreTokens())
        {
            String item = stz.nextToken().trim();
            if (!item.isEmpty())
            {
                items.add(item);
            }
        }
        return items;
    }

    private static PreparedStatement prepare(Connection con, String sql, List<?> params) throws SQLException
    {
        // The scroll-insensitive, read-only type is what lets callers use first() and
        // beforeFirst(). Each value is bound by position with setObject and Types.OTHER instead of
        // a specific SQL type.
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.size(); i++)
        {
            ps.setObject(i + 1, params.get(i), Types.OTHER);
        }
        return ps;
    }

    /**
     * Returns the open result set; its statement stays open until close is called on that result
     * set.
     */
    private static ResultSet query(Connection con, String sql, List<?> params) throws SQLException
    {
        return prepare(con, sql, params).executeQuery();
    }

    private static void close(ResultSet rs)
    {
        // Closing the statement also closes its result set under JDBC rules. A null set and any
        // error are ignored, so it can follow any query, even one that found nothing.
        try { if (rs != null) rs.getStatement().close(); } catch (Exception e) {}
    }

    /**
     * Wraps varargs into a list, so one String becomes a one-item list. Calls that already pass a
     * List pick the overload above, so a list is never bound as a single value.
     */
    private static ResultSet query(Connection con, String sql, Object... params) throws SQLException
    {
        return query(con, sql, Arrays.asList(params));
    }

    /**
     * The finally block releases the statement even when the update throws. The affected row count
     * is returned, but the callers here do not use it.
     */
    private static int update(Connection con, String sql, Object... params) throws SQLException
    {
        PreparedStatement ps = prepare(con, sql, Arrays.asList(params));
        try
        {
            return ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }

    /**
     * Deletes one result by wruuid, then removes mode and wruuid from the caller's map so the
     * following getList sees only the list filters. A missing wruuid skips the delete but still
     * returns the list.
     */
    private static PamsData deleteEval(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        String wruuid;

        try
        {
            wruuid = StringUtil.scrub((String) param.get("wruuid"));
        }
        catch (Exception e)
        {
            wruuid = "";
        }

        String sql = "";

        if (!wruuid.isEmpty())
        {
            sql = "DELETE FROM walkresults WHERE wruuid = ?";
        }

        try
        {
            if (!sql.isEmpty())
            {
                update(con, sql, wruuid);
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "peWalkThruResults.deleteEval()", " ", e.getStackTrace());
        }

        param.remove("mode");
        param.remove("wruuid");

        PamsData pd = getList(con, param, sa);
        return pd;
    }

    /**
     * Sets the publish flag of one result, stamps wrpubdate with the current time when publishing
     * and clears it when unpublishing.
     */
    private static PamsData publishEval(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        Timestamp today = new Timestamp((new Date()).getTime());
        String wruuid;
        boolean publish;

        try
        {
            wruuid = StringUtil.scrub((String) param.get("wruuid"));
        }
        catch (Exception e)
        {
            wruuid = "";
        }
        try
        {
            // publish must be a Boolean in the map; a missing value fails to unbox and a value of
            // another type fails the cast, and both count as unpublish.
            publish = (Boolean) param.get("publish");
        }
        catch (Exception e)
        {
            publish = false;
        }

        String sql = "";

        if (!wruuid.isEmpty())
        {
            // The flag and date are written into the SQL text, so wruuid is the only bound value
            // and its placeholder must stay the only one.
            sql += "UPDATE walkresults SET wrpublish = " + publish + " ";
            if (publish)
            {
                sql += ", wrpubdate = '" + today + "' ";
            }
            else
            {
                sql += ", wrpubdate = null ";
            }
            sql += "WHERE wruuid = ?";
        }


        try
        {
            if (!sql.isEmpty())
            {
                update(con, sql, wruuid);
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "peWalkThruResults.publishEval()", " ", e.getStackTrace());
        }

        param.remove("mode");
        param.remove("wruuid");
        // Removing the keys this action used leaves only the list filters for the refresh.
        param.remove("publish");

        PamsData pd = getList(con, param, sa);
        return pd;
    }

    /*
     * Gets the rating, comment and component of a single result
     */
    private static PamsData getCWTData(Connection con, HashMap param, secAdd sa)
    {
        // Returns a single row of rating, comment, component label, component description and
        // publish flag for one result. With no wruuid or no match, the headers are set but no row
        // is added.
        PCLDataLink dlink = new PCLDataLink(con);


        PamsData pd = new PamsData();

        String wruuid;

        try
        {
            wruuid = StringUtil.scrub((String) param.get("wruuid"));
        }
        catch (Exception e)
        {
            wruuid = "";
        }
        
        // Update the gradebook view
        if(param.containsKey("gbook")){
            updateViewed(con,param,sa);
        }

        // Set headers
        Vector headV = new Vector();
        headV.addElement("wrrating");
        headV.addElement("wrcomment");
        headV.addElement("compname");
        headV.addElement("compdesc");
        headV.addElement("wrpublish");

        pd.set_HEADER(headV);


        // Get Observation data
        String sql = "";

        if (!wruuid.isEmpty())
        {
            // Joins the result to its content row through wrcontentuuid to get the component label
            // and description.
            sql = "SELECT wrrating, wrcomment, wtlabel AS compname, wtcomment AS compdesc, wrpublish " +
                  "FROM walkthru, walkresults WHERE walkresults.wruuid = ? " +
                  "AND wrcontentuuid = wtuuid";
            try
            {
                ResultSet rs = query(con, sql, wruuid);
                if (rs.first())
                {
                    Vector rowV = new Vector();
                    rowV.add(StringUtil.scrub(rs.getString("wrrating")));
                    rowV.add(StringUtil.scrub(rs.getString("wrcomment")));
                    rowV.add(StringUtil.scrub(rs.getString("compname")));
                    rowV.add(StringUtil.scrub(rs.getString("compdesc")));
                    // wrpublish is read through getString, so the flag comes back as the driver's
                    // text form rather than a boolean.
                    rowV.add(StringUtil.scrub(rs.getString("wrpublish")));

                    pd.addRow(rowV);
                }
                close(rs);
            }
            catch (Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), "peWalkThruResults.getCWTData()", " ", e.getStackTrace());
            }
        }

        // Only mode is removed, so wruuid stays in the caller's map.
        param.remove("mode");
        return pd;
    }
    
    /**
     * Sets wrvieweddate to the database's current time for one result. Comparing wruuid::text lets
     * the bound string match whatever type the column has. Errors are logged and not rethrown, so
     * callers carry on to read the data.
     */
    private static void updateViewed(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        String wruuid = "";

        try
        {
            wruuid = StringUtil.scrub((String) param.get("wruuid"));
        }
        catch (Exception e) { }
        
        if(!wruuid.isEmpty())
        {
            String sql = "update walkresults set wrvieweddate = (select current_timestamp) " +
                         " where wruuid::text = ? ";
            miscLogFile.log(sa.getUserName(), "peWalkThruResults", "updateViewed(): " + sql);
        
            try
            {
                update(con, sql, wruuid);
            }
            catch (SQLException ex)
            {
                miscLogFile.logStackTrace(sa.getUserName(), "peWalkThruResults.updateViewed()", " ", ex.getStackTrace());
                Logger.getLogger(peTeacherWalkThruResultsLogic.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /*
     * Builds the component tree of a result, marking the selected attributes as open
     */
    private static PamsData getTreeData(Connection con, HashMap param, secAdd sa)
    {
        // Returns an empty PamsData with no headers when there is no wruuid or no content uuid.
        PCLDataLink dlink = new PCLDataLink(con);


        PamsData pd = new PamsData();

        String content = "";
        String attrib = "";
        String wruuid;
        String district = "";

        try
        {
            wruuid = StringUtil.scrub((String) param.get("wruuid"));
        }
        catch (Exception e)
        {
            wruuid = "";
        }
        
        try
        {
            // When sa's district is "900", the district comes from the map; otherwise the user's
            // own district is used. Any error leaves it empty.
            district = sa.getDistrict().equals("900") ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();
        }
        catch (Exception e) {}

        // Get the content uuid
        String sql = "";

        if (!wruuid.isEmpty())
        {
            // Reads the result's content uuid and the comma list of selected attribute uuids that
            // decides which tree rows are marked open.
            sql = "SELECT wrattrib, wrcontentuuid " +
                  "FROM walkresults " +
                  "WHERE wruuid = ?";

            try
            {
                ResultSet rs = query(con, sql, wruuid);
                if (rs.first())
                {
                    content = StringUtil.scrub(rs.getString("wrcontentuuid"));
                    attrib = StringUtil.scrub(rs.getString("wrattrib"));
                }
                close(rs);
            }
            catch (Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), "peWalkThruResults.getTreeData() 1", " ", e.getStackTrace());
            }

            if (!content.equals(""))
            {            
                //Get the components tree
                boolean contOpen = false;
                
                String walkSql;
                List<Object> walkParams = new ArrayList<Object>();
                walkParams.add(content);
                walkParams.add(content);
                // The two query shapes differ only in the district condition; outside the "900"
                // case the district is bound as a third value after the two content uuids.
                if(sa.getDistrict().equals("900"))
                {
                    walkSql = "SELECT * FROM walkthru " + "WHERE wtuuid = ? " +
                                "OR wtparentuuid = ? " + 
                              "ORDER BY wttype DESC, wtlabel DESC";
                }
                else
                {
                    walkSql = "SELECT * FROM walkthru " + "WHERE wtuuid = ? " +
                                "OR wtparentuuid = ? " + 
                                "AND wtdistrict=? " +
                              "ORDER BY wttype DESC, wtlabel DESC";
                    walkParams.add(district);
                }


                ResultSet walkRS = null;
                try
                {
                    // A failed query leaves walkRS null, and the block below then adds nothing.
                    walkRS = query(con, walkSql, walkParams);
                }
                catch (Exception e)
                {
                    miscLogFile.logStackTrace("","peWalkThruResultsLogic.getTreeData() 2", " ", e.getStackTrace());
                }
   
                try
                {
                    Vector headerV = new Vector(1,1);
                    
                    if(walkRS != null && walkRS.first())
                    {  
                        walkRS.beforeFirst();
                        
                        // Headers are taken from the column names of the SELECT *, plus isOpen.
                        // loadFormRow picks named columns in a fixed order, so both must match
                        // walkthru's column layout for values to line up with their headers.
                        for(int i=1;i<=walkRS.getMetaData().getColumnCount();i++)
                        {
                            headerV.addElement(walkRS.getMetaData().getColumnName(i));
                        }
                        headerV.addElement("isOpen");
                        pd.set_HEADER(headerV);
                        
                        // Each row here is either the content itself or one of its direct
                        // children. For a child, a second query fetches the child and its own
                        // children, and every fetched row whose uuid appears in the wrattrib text
                        // is marked open.
                        while(walkRS.next())
                        {
                            // Create the parent
                            // and child data sets
                            
                            String temp = StringUtil.scrub(walkRS.getString("wtuuid"));
                            boolean effOpen = false;
                            if(!content.equals(temp))
                            {                                
                                String walk2Sql = "SELECT * FROM walkthru WHERE wtuuid = ? " +
                                                     "OR wtparentuuid = ? " +
                                                  "ORDER BY wttype DESC, wtlabel DESC";
                                
                                ResultSet walk2RS = null;
                                try
                                {
                                    walk2RS = query(con, walk2Sql, temp, temp);
                                }
                                catch (Exception e)
                                {
                                    miscLogFile.logStackTrace("","peWalkThruResultsLogic.getTreeData() 3", " ", e.getStackTrace());
                                }
                                
                                if(walk2RS != null && walk2RS.first())
                                {                                
                                    walk2RS.beforeFirst();
                                    while(walk2RS.next())
                                    {
                                        boolean isOpen = false;
                                        String uuid = StringUtil.scrub(walk2RS.getString("wtuuid"));
                                        if(attrib.contains(uuid))
                                        {
                                            contOpen = true;
                                            // effOpen records that something under this child is
                                            // selected, and it is given to the child's own row. It
                                            // counts only matches read before that row, so the
                                            // ORDER BY decides whether later matches reach it.
                                            effOpen = true;
                                            isOpen = true; 
                                            pd.addRow(loadFormRow(walk2RS,isOpen));
                                        }
                                        else
                                        {
                                            if(temp.equals(uuid))
                                            {
                                                pd.addRow(loadFormRow(walk2RS,effOpen));
                                            }
                                            else
                                            {
                                                pd.addRow(loadFormRow(walk2RS,isOpen));
                                            }
                                        }
                                    }
                                }                            
                                close(walk2RS);
                            } 
                            else pd.addRow(loadFormRow(walkRS,contOpen));
                        }
                        pd.beforeFirst();
                        
                        // The flat rows are regrouped so each row follows its parent, with type
                        // '3' rows as roots.
                        pd = orderComponentPD(pd);
                        
                        
                    }
                    close(walkRS);
                }
                catch (Exception e)
                {
                    miscLogFile.logStackTrace("","peWalkThruResultsLogic.getTreeData() 4", " ", e.getStackTrace());
                }
            }     
        }

        param.remove("mode");
        return pd;
    }
    
    /**
     * Builds a new PamsData, moving rows out of pd as they are placed, so the input is emptied of
     * every placed row. Type '3' rows are appended as roots; other rows are inserted right after
     * the row whose wtuuid equals their wtparentuuid. Each move resets pd's cursor to the start,
     * so rows whose parent is placed later get another pass. Rows whose parent never appears are
     * left in pd and are not returned.
     */
    private static PamsData orderComponentPD(PamsData pd)
    {        
        PamsData orderPD = new PamsData();
        orderPD.set_HEADER(pd.get_HEADER());
        
        try
        {
            if (pd.first())
            {
                pd.beforeFirst();
                
                while(pd.next())
                {
                    Vector currentRow = pd.getRow();
                    int currentP = pd.getCurrentRow();
                    String type = pd.getString("wttype");
                    String parentID = StringUtil.scrub(pd.getString("wtparentuuid"));
                    
                    if(type.equals("3"))
                    {
                        orderPD.addRow(pd.getRow());
                        pd.get_ROWS().remove(pd.getCurrentRow());
                        pd.beforeFirst();
                    }
                    else
                    {
                        
                        
                        orderPD.beforeFirst();
                        while(orderPD.next())
                        {
                            if(parentID.equals(orderPD.getString("wtuuid")))
                            {
                                int parentRow = orderPD.getCurrentRow();
                                // Inserting at parentRow+1 puts each child directly under its
                                // parent, so a sibling placed later ends up above those placed
                                // before it.
                                orderPD.get_ROWS().add(parentRow+1,currentRow);
                                pd.get_ROWS().remove(currentP);
                                pd.beforeFirst();
                            }
                        }
                    }                    
                }
            }
            
            // Rewinds the result so callers can iterate it with next() at once.
            orderPD.beforeFirst();
        } 
        catch (Exception e)
        {
            miscLogFile.logStackTrace("","peWalkThruResultsLogic.orderComponentPD()", "", e.getStackTrace());
        }
        
        return orderPD;
    }

    /**
     * Writes the attribute list (tree), rating, comments and publish flag of one result, with who
     * changed it, when and from which host, then returns getTreeData for the same wruuid so the
     * caller sees the saved selection.
     */
    private static PamsData saveEval(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        String user = sa.getUserName();
        Timestamp today = new Timestamp((new Date()).getTime());
        String ip = "";
        String wruuid;
        String tree;
        String rating;
        String comments;
        boolean publish;

        try
        {
            // Records the server's own host as InetAddress.toString gives it (name/address), not
            // the requester's address. A failure leaves it empty.
            ip = InetAddress.getLocalHost().toString();
        }
        catch (Exception e)
        {
        }
        try
        {
            wruuid = StringUtil.scrub((String) param.get("wruuid"));
        }
        catch (Exception e)
        {
            wruuid = "";

        }
        try
        {
            tree = StringUtil.scrub((String) param.get("tree"));
        }
        catch (Exception e)
        {
            tree = "";

        }
        try
        {
            rating = StringUtil.scrub((String) param.get("rating"));
        }
        catch (Exception e)
        {
            rating = "";

        }
        try
        {
            comments = StringUtil.scrub((String) param.get("comments"));
        }
        catch (Exception e)
        {
            comments = "";

        }
        try
        {
            publish = (Boolean) param.get("publish");
        }
        catch (Exception e)
        {
            publish = false;

        }

        String sql = "";

        if (!wruuid.isEmpty())
        {
            // The change date, publish flag and pubdate are written into the SQL text; the six
            // bound values must follow placeholder order: tree, rating, comments, user, ip,
            // wruuid.
            sql += "UPDATE walkresults " +
                   "SET wrattrib = ?, " +
                   "wrrating = ?, " +
                   "wrcomment = ?, " +
                   "wrchangewho = ?, " +
                   "wrchangedate = '" + today + "', " +
                   "wrchangeip = ?, " +
                   "wrpublish = " + publish + " ";
            if (publish)
            {
                sql += ", wrpubdate = '" + today + "' ";
            }
            else
            {
                sql += ", wrpubdate = null ";
            }
            sql += "WHERE wruuid = ?";

        }

        try
        {
            if (!sql.isEmpty())
            {
                update(con, sql, tree, rating, comments, user, ip, wruuid);
            }
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "peWalkThruResults.saveEval()", "", e.getStackTrace());
        }

        // Only mode is removed, so getTreeData still finds wruuid in the map.
        param.remove("mode");

        PamsData pd = getTreeData(con, param, sa);
        return pd;
    }
    
    /**
     * Copies one walkthru row into a Vector in a fixed column order, followed by the isOpen flag.
     * Dates are read with getDate, which drops the time of day. A failing read stops early and
     * returns the partial row.
     */
    private static Vector loadFormRow(ResultSet rs, boolean isOpen)
    {
        Vector rowV = new Vector();
        try{            
            rowV.addElement(rs.getString("recnum"));
            rowV.addElement(rs.getString("wtuuid"));
            rowV.addElement(rs.getString("wtdistrict"));
            rowV.addElement(rs.getString("wtorder"));
            rowV.addElement(rs.getString("wtlabel"));
            rowV.addElement(rs.getString("wtcomment"));
            rowV.addElement(rs.getString("wttype"));
            rowV.addElement(rs.getString("wtparentuuid"));
            rowV.addElement(rs.getString("wtformuuid"));
            rowV.addElement(rs.getString("wtcreatewho"));
            rowV.addElement(rs.getDate("wtcreatedate"));
            rowV.addElement(rs.getString("wtcreateip"));
            rowV.addElement(rs.getString("wtchangewho"));
            rowV.addElement(rs.getDate("wtchangedate"));
            rowV.addElement(rs.getString("wtchangeip"));
            rowV.addElement(isOpen);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return rowV;
    }

    /**
     * Rebuilds a whole form for one result. It reads the result, finds the form its content
     * belongs to and lists every element of that form. For each type '3' element it finds the
     * result with the same staff, evaluator, school, district and year created on the same day;
     * other elements get empty result fields. Any exception stops the build and returns the rows
     * collected so far, unordered if it happens before orderFormPD.
     */
    private static PamsData getFullFormResults(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        
        pd.get_HEADER().add("wttype");
        pd.get_HEADER().add("wtuuid");
        pd.get_HEADER().add("wtparentuuid");
        pd.get_HEADER().add("wtorder");
        pd.get_HEADER().add("wtlabel");
        pd.get_HEADER().add("wtcomment");
        pd.get_HEADER().add("wrattrib");
        pd.get_HEADER().add("wrrating");
        pd.get_HEADER().add("wrcomment");
        
        try
        {
            // Update the viewed flag if this is teacher gradebook view
           if(param.containsKey("gbook")){
                // As in getCWTData, a gbook key marks the result as viewed before it is read.
                updateViewed(con,param,sa);
           }    
            PCLDataLink dlink = new PCLDataLink(con);
            String wruuid = StringUtil.scrub((String)param.get("wruuid"));
            
            //Get detail
            String detailSQL = "select * from walkresults where wruuid = ? ";
            ResultSet detailRS = query(con, detailSQL, wruuid);
            if(detailRS.first())
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                
                String wryear = StringUtil.scrub(detailRS.getString("wryear"));
                String wrdistrict = StringUtil.scrub(detailRS.getString("wrdistrict"));
                String wrschool = StringUtil.scrub(detailRS.getString("wrschool"));
                String wrevalid = StringUtil.scrub(detailRS.getString("wrevalid"));
                String wrstaffid = StringUtil.scrub(detailRS.getString("wrstaffid"));
                // Keeping only the day lets the search below cover that whole day, from "day" to
                // "day 23:59:59".
                String resultDate = sdf.format(sdf2.parse(StringUtil.scrub(detailRS.getString("wrcreatedate"))));
                
                // The form is found through the result's content row; every element sharing that
                // wtformuuid is listed below.
                String formuuid = getFormUuid(con, StringUtil.scrub(detailRS.getString("wrcontentuuid")));
                
                String formSQL = "select * from walkthru where wtformuuid = ? order by wttype, wtchangedate desc, wtparentuuid";
                ResultSet formRS = query(con, formSQL, formuuid);
                if(formRS.first())
                {
                    formRS.beforeFirst();
                    while(formRS.next())
                    {
                        String wttype = StringUtil.scrub(formRS.getString("wttype"));
                        String wtuuid = StringUtil.scrub(formRS.getString("wtuuid"));
                        String wtparentuuid = StringUtil.scrub(formRS.getString("wtparentuuid"));
                        String wtorder = StringUtil.scrub(formRS.getString("wtorder"));
                        String wtlabel = StringUtil.scrub(formRS.getString("wtlabel"));
                        String wtcomment = StringUtil.scrub(formRS.getString("wtcomment"));
                        
                        String wrattrib = "";
                        String wrrating = "";
                        String wrcomment = "";
                        if(wttype.equals("3"))
                        {
                            String resultsSQL = "select * from walkresults " +
                                                "where wrcontentuuid = ? " +
                                                "and wryear = ? " + 
                                                "and wrdistrict = ? " +
                                                "and wrschool = ? " +
                                                "and wrevalid = ? " +
                                                "and wrstaffid = ? " + 
                                                "and (wrcreatedate >= ? and wrcreatedate <= ?) ";
                            ResultSet resultsRS = query(con, resultsSQL, wtuuid, wryear, wrdistrict, wrschool, wrevalid, wrstaffid,
                                                        resultDate, resultDate + " 23:59:59");
                            // Only the first matching result is used for each component.
                            if(resultsRS.first())
                            {
                                wrattrib = StringUtil.scrub(resultsRS.getString("wrattrib"));
                                wrrating = StringUtil.scrub(resultsRS.getString("wrrating"));
                                wrcomment = StringUtil.scrub(resultsRS.getString("wrcomment"));
                            }
                            close(resultsRS);
                        }
                        
                        Vector data = new Vector();
                        data.add(wttype);
                        data.add(wtuuid);
                        data.add(wtparentuuid);
                        data.add(wtorder);
                        data.add(wtlabel);
                        data.add(wtcomment);
                        data.add(wrattrib);
                        data.add(wrrating);
                        data.add(wrcomment);
                        
                        pd.addRow(data);
                    }
                }
                close(formRS);
                // Regroups the rows so each follows its parent, with type '1' rows as roots.
                pd = orderFormPD(pd);
            }
            close(detailRS);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return pd;
    }
    
    /**
     * Returns the wtformuuid of the given content row, or an empty string when there is no row or
     * the lookup fails.
     */
    private static String getFormUuid(Connection con, String wrcontentuuid)
    {
        String uuid = "";
        
        try
        {
            String sql = "select wtformuuid from walkthru where wtuuid = ? ";
            PCLDataLink dlink = new PCLDataLink(con);
            
            ResultSet rs = query(con, sql, wrcontentuuid);
            if(rs.first())
            {
                uuid = StringUtil.scrub(rs.getString("wtformuuid"));
            }
            close(rs);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return uuid;
    }
    
    /**
     * Uses the same move-and-rescan regrouping as orderComponentPD, but with type '1' rows as
     * roots, and it also empties pd of every row it places. The cursor of the result is not
     * rewound here; getFullFormPrintTable calls first() itself.
     */
    private static PamsData orderFormPD(PamsData pd)
    {        
        PamsData orderPD = new PamsData();
        orderPD.set_HEADER(pd.get_HEADER());
        
        try
        {
            if (pd.first())
            {
                pd.beforeFirst();
                
                while(pd.next())
                {
                    Vector currentRow = pd.getRow();
                    int currentP = pd.getCurrentRow();
                    String type = pd.getString("wttype");
                    String parentID = StringUtil.scrub(pd.getString("wtparentuuid"));
                    
                    if(type.equals("1"))
                    {
                        orderPD.addRow(pd.getRow());
                        pd.get_ROWS().remove(pd.getCurrentRow());
                        pd.beforeFirst();
                    }
                    else
                    {
                        orderPD.beforeFirst();
                        while(orderPD.next())
                        {
                            if(parentID.equals(orderPD.getString("wtuuid")))
                            {
                                int parentRow = orderPD.getCurrentRow();
                                orderPD.get_ROWS().add(parentRow+1,currentRow);
                                pd.get_ROWS().remove(currentP);
                                pd.beforeFirst();
                            }
                        }
                    }                    
                }
            }
        } 
        catch (Exception e)
        {
            miscLogFile.logStackTrace("","peWalkThruResultsLogic", "Error in orderFormPD: ", e.getStackTrace());
        }
        
        return orderPD;
    }
    
    /**
     * Flattens the ordered form into print rows. Each type '3' row starts a component and saves
     * its rating, comment and selected attribute list. The component's compDetails row is added
     * when the next component starts, and once more after the loop for the last one. Type '4' rows
     * are copied as labels, type '5' rows are marked selected when their uuid appears in the
     * current component's wrattrib text, and rows of other types add nothing.
     */
    private static PamsData getFullFormPrintTable(PamsData formResults)
    {
        PamsData pd = new PamsData();
        
        pd.get_HEADER().add("type");
        pd.get_HEADER().add("label");
        pd.get_HEADER().add("rating");
        pd.get_HEADER().add("comment");
        pd.get_HEADER().add("isSelected");
        
        try
        {
            if(formResults.first())
            {
                // A rating of "-1" marks that no component has been seen yet, so the first type
                // '3' row adds no compDetails row.
                String rating = "-1";
                String comment = "";
                String selected = "";
                
                formResults.beforeFirst();
                while(formResults.next())
                {
                    String type = StringUtil.scrub(formResults.getString("wttype"));
                    String label = StringUtil.scrub(formResults.getString("wtlabel"));
                    
                    if(type.equals("3"))
                    {
                        if(!rating.equals("-1"))
                        {
                            Vector compDetails  = new Vector();
                            compDetails.add("compDetails");
                            compDetails.add("");
                            compDetails.add(rating);
                            compDetails.add(comment);
                            compDetails.add(false);
                            
                            pd.addRow(compDetails);
                        }
                        
                        rating = StringUtil.scrub(formResults.getString("wrrating"));
                        comment = StringUtil.scrub(formResults.getString("wrcomment"));
                        selected = StringUtil.scrub(formResults.getString("wrattrib"));
                        
                        Vector data = new Vector();
                        data.add(type);
                        data.add(label);
                        data.add("");
                        data.add("");
                        data.add(false);
                        pd.addRow(data);
                    }
                    else if(type.equals("4"))
                    {
                        Vector data = new Vector();
                        data.add(type);
                        data.add(label);
                        data.add("");
                        data.add("");
                        data.add(false);
                        pd.addRow(data);
                    }
                    else if(type.equals("5"))
                    {
                        Vector data = new Vector();
                        data.add(type);
                        data.add(label);
                        data.add("");
                        data.add("");
                        
                        if(selected.contains(StringUtil.scrub(formResults.getString("wtuuid"))))
                        {
                            data.add(true);
                        }
                        else
                        {
                            data.add(false);
                        }
                        
                        pd.addRow(data);
                    }
                }
                
                // Closes the last component. It is added whenever formResults had any row, so with
                // no type '3' row it carries rating "-1" and an empty comment.
                Vector compDetails  = new Vector();
                compDetails.add("compDetails");
                compDetails.add("");
                compDetails.add(rating);
                compDetails.add(comment);
                compDetails.add(false);
                
                pd.addRow(compDetails);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return pd;
    }
}
