/*
 * Lists students of one year and district whose stored cohort year equals a requested value but
 * whose grade is outside a given grade list. getData reads each filter from param, falling back to
 * session values in sa or to an empty-list marker. It then builds one SELECT with a clause for
 * each filter that is present, and turns each result row into a vector laid out as getHeaders
 * describes. Every row also gets an expected cohort grade, 9 plus numyearDiff.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stCohortTrailingLogic
{

    /**
     * Returns a PamsData whose header comes from getHeaders and whose rows are the matching
     * students, ordered by district, school, last name and first name. If the query fails, the
     * rows gathered so far are returned without any report.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        
        PamsData pd = new PamsData();
        
        // The two-character text '' marks a list with no selection; each optional filter is added
        // only when its list differs from this marker.
        String _EMPTY = "''";
        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String gradeList = _EMPTY;
        String ethnicList = _EMPTY;
        String genderList = _EMPTY;
        String coyear = "";
        int numYearDiff = 0;
        int cograde = 9;
        Boolean activeOnly = true;
        Date asOfDate = new Date();

        //****************************************************************************************
        //	Get values from param HashMap and initialize our variables
        //****************************************************************************************
        try
        {
            // A missing year, or a value of the wrong type, falls back to the current year from
            // sa; district and coyear follow the same pattern with their own sa values.
            year = (String)param.get("year");
            if (year == null)
                year = sa.getCurrentYear();
        }
        catch(Exception e)
        {
            year = sa.getCurrentYear();
        }
        try
        {
            district = (String)param.get("district");
            if (district == null)
                district = sa.getDistrict();
        }
        catch(Exception e)
        {
            district = sa.getDistrict();
        }              
        try
        {
            // The formatted list is pasted straight into an SQL IN clause; any exception leaves
            // this filter off.
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        }
        catch(Exception e)
        {
            schoolList = _EMPTY;
        }
        try
        {
            gradeList = StringUtil.formatCSV((String)param.get("grade"));
        }
        catch(Exception e)
        {
            gradeList = _EMPTY;
        }
        try
        {
            genderList = StringUtil.formatCSV((String)param.get("gender"));
        }
        catch(Exception e)
        {
            genderList = _EMPTY;
        }
        try
        {
            ethnicList = StringUtil.formatCSV((String)param.get("ethnic"));
        }
        catch(Exception e)
        {
            ethnicList = _EMPTY;
        }
        try
        {
            coyear = (String)param.get("coyear");
            if (coyear == null)
                coyear = sa.getCurrentYear();
        }
        catch(Exception e)
        {
            coyear =  sa.getCurrentYear();
        }
        try
        {
            genderList = StringUtil.formatCSV((String)param.get("gender"));
        }
        catch(Exception e)
        {
            genderList = _EMPTY;
        }
        try
        {
            // If numyearDiff is absent, unboxing null throws, the message is printed and the
            // difference stays 0, which gives a cohort grade of 9.
            numYearDiff = (Integer)param.get("numyearDiff");
        }
        catch(Exception e)
        {
            System.out.println("Cannot get numYearDiff");
        }
        try
        {
            asOfDate = (Date)param.get("asofdate");
            if (asOfDate == null)
                asOfDate = new Date();
        }
        catch(Exception e)
        {
            asOfDate = new Date();
        }
        try
        {
            // Active filtering is on unless param explicitly holds false.
            activeOnly = (Boolean)param.get("active");
            if (activeOnly == null)
                activeOnly = true;
        }
        catch(Exception e)
        {
            activeOnly = true;
        }
        
        //****************************************************************************************
        //	Build and run the main query.
        //****************************************************************************************
        cograde += numYearDiff;
        // cograde has just been raised by numyearDiff; for example, a numyearDiff of 3 makes every
        // row show grade 12.
        pd.set_HEADER(getHeaders());
        
        String sql = "";
        sql = "SELECT recnum, stdistrict, stschool, stsidno, stlname, stfname, stmidname, stgrade, stethnic, stgender, stcohortyear as coyear, styear ";
        sql += "FROM stu0001 WHERE styear = '" + sqlText(year) + "' AND stdistrict = '" + sqlText(district) + "' ";
        if (!schoolList.equals(_EMPTY))
        {
            sql += "AND stschool IN (" + schoolList + ") ";
        }
        if (!ethnicList.equals(_EMPTY))
        {
            sql += "AND stethnic IN (" + ethnicList + ") ";
        }
        if (!genderList.equals(_EMPTY))
        {
            sql += "AND stgender IN (" + genderList + ") ";
        }
        // A student counts as active if they have no leave date or one after the as-of date,
        // compared as yyyy-MM-dd text.
        if (activeOnly)
        {
            sql += "AND (stldate IS NULL OR stldate > '" + sdf.format(asOfDate) + "') ";
        }

        // The grade list is always applied with NOT IN. With the empty marker it becomes NOT IN
        // (''), which excludes only rows whose grade is an empty string.
        sql += "AND (stcohortyear = '" + sqlText(coyear) + "' and stgrade NOT IN (" + gradeList + ")) ";
        sql += "ORDER BY stdistrict, stschool, stlname, stfname";
        ResultSet rs = null;
        try
        {
            // rs.first() tests whether there is any row, and beforeFirst rewinds so the while loop
            // also sees the first row.
            rs = dlink.executeQuery(sql, false);
            if( !rs.first() || rs == null) {
            } else {
                rs.beforeFirst();
                while( rs.next() ) 
                {
                    Vector rowV = new Vector(1, 1);
                    String styear = StringUtil.scrub(rs.getString("styear"));
                    String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
                    String stschool = StringUtil.scrub(rs.getString("stschool"));
                    String stfname = StringUtil.scrub(rs.getString("stfname"));
                    String stlname = StringUtil.scrub(rs.getString("stlname"));
                    String stmidname = StringUtil.scrub(rs.getString("stmidname"));
                    String stsidno = StringUtil.scrub(rs.getString("stsidno"));
                    String stgrade = StringUtil.scrub(rs.getString("stgrade"));
                    String stethnic = StringUtil.scrub(rs.getString("stethnic"));
                    String stgender = StringUtil.scrub(rs.getString("stgender"));
                    String cohyear = StringUtil.scrub(rs.getString("coyear"));
                    String recnum = StringUtil.scrub(rs.getString("recnum"));
                    // The display name is built as "last, first middle".
                    String name = stlname + ", " + stfname + " " + stmidname;
                    
                    //*****************************************************
                    //	Should match the order of getHeaders()
                    //*****************************************************
                    rowV.add(stdistrict);
                    rowV.add(stschool);
                    rowV.add(name);
                    rowV.add(stsidno);
                    rowV.add(stgrade);
                    rowV.add(stethnic);
                    rowV.add(stgender);
                    // The same computed cohort grade is added to every row; it is not read from
                    // the student record.
                    rowV.add(Integer.valueOf(cograde));
                    rowV.add(cohyear);
                    rowV.add(styear);
                    rowV.add(recnum);
                    pd.addRow(rowV);
                }
            }
        } catch ( Exception e ) {
        }
        return pd;
    }
    
    private static String sqlText(String data)
    {
        if(data == null)
            return null;
        return data.replace("'", "''");
    }

    /**
     * Column names for the rows built in getData, in the same order; the two lists must change
     * together.
     */
    private static Vector getHeaders()
    {
        Vector headers = new Vector(1, 1);
        headers.addElement("stdistrict");
        headers.addElement("stschool");
        headers.addElement("name");
        headers.addElement("stsidno");
        headers.addElement("stgrade");
        headers.addElement("stethnic");
        headers.addElement("stgender");
        headers.addElement("cograde");
        headers.addElement("coyear");
        headers.addElement("styear");
        headers.addElement("recnum");
        return headers;
    }
}
