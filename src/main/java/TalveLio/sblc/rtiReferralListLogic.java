/*
 * Builds a table of RTI referral records for one district and year. It reads filters from a
 * parameter map, assembles a SQL query joining sblcmast referrals to stu0001 student rows, and
 * copies each result row into a PamsData. getData sets the headers from getHeaders first and then
 * adds rows in that same column order, so the two methods must change together. Query errors are
 * logged under getTitle, and the partly filled PamsData is still returned.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class rtiReferralListLogic {
    /**
     * Constructs PamsData with headers and returns PamsData.  See sbAtRiskLogic
     * getList(...),
     *
     * @param con
     * @param param
     * @param sa
     * @return PamsData
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        // Formats dates as zero-padded year-month-day text for the referral date range in the
        // WHERE clause.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String year = "";
        String district = "";
        String schooList = "";
        String gradeList = "";
        String genderList = "";
        String ethnicList = "";

        // Two quote characters, used as a marker meaning no filter; a list equal to it is left out
        // of the WHERE clause.
        String _EMPTY = "''";
        Date fromDate = new Date();
        Date toDate = new Date();

        try
        {
            // If the value can't be read or scrubbed, for example because it is not a String, the
            // current year from secAdd is used instead.
            year = StringUtil.scrub( (String) param.get("year") );
        }
        catch(Exception e)
        {
            year = sa.getCurrentYear();
        }

        try
        {
            district = StringUtil.scrub( (String) param.get("district") );
        }
        catch(Exception e)
        {
            // Same fallback for the district: the secAdd district replaces a value that fails to
            // read.
            district = sa.getDistrict();
        }

        try
        {
            // The formatCSV result is placed inside an IN list. Any exception falls back to the
            // no-filter marker, so the school filter is dropped rather than failing the report.
            schooList = StringUtil.formatCSV( (String) param.get("school"));
        }
        catch(Exception e)
        {
            schooList = _EMPTY;
        }

        try
        {
            // Grade, gender and ethnic lists follow the same pattern: a failing value disables
            // only its own filter.
            gradeList = StringUtil.formatCSV( (String) param.get("grades"));
        }
        catch(Exception e)
        {
            gradeList = _EMPTY;
        }

        try
        {
            genderList = StringUtil.formatCSV( (String) param.get("gender"));
        }
        catch(Exception e)
        {
            genderList = _EMPTY;
        }

        try
        {
            ethnicList = StringUtil.formatCSV( (String) param.get("ethnic"));
        }
        catch(Exception e)
        {
            ethnicList = _EMPTY;
        }

        try
        {
            fromDate = (Date) param.get("fromDate");
            // A missing or non-Date value defaults to now, so with neither date supplied only
            // referrals dated today fall in the inclusive range.
            if (fromDate == null) fromDate = new Date();
        }
        catch(Exception e)
        {
            fromDate = new Date();
        }
        String fromDateS = sdf.format(fromDate);

        try
        {
            toDate = (Date) param.get("toDate");
            if (toDate == null) toDate = new Date();
        }
        catch(Exception e)
        {
            toDate = new Date();
        }
        String toDateS = sdf.format(toDate);

        manReader mr = new manReader();

        //unnecessary
        Vector codeV    = mr.getVector("sblcrtireferrea");
        //unnecessary
        Vector decisionV= mr.getVector("sblcdecision"   );

        //set headers
        pd.set_HEADER( getHeaders() );

        //build query
        String sql = "SELECT stdistrict, stschool, " +
                "(COALESCE(btrim(stlname),'') ||' '|| COALESCE(btrim(stfname),'')||' ') AS name, " +
                "stsidno, stgrade, stgender, stethnic, sbrefernum, sbrefdate, sbrefreas4, sbdecis, " +

                "styear, stu0001.recnum AS strecnum " +

                "FROM sblcmast " +
                "INNER JOIN stu0001 ON (sbsidno = stsidno AND sbdistrict = stdistrict AND sbschool = stschool) " +
                "WHERE styear = '"+year+"' " +

                "AND sbdistrict = '"+district+"' " +
                "AND sbreftype = 'RTI Referral' " +
                "AND (sbrefdate >= '"+fromDateS+"' AND sbrefdate <= '"+toDateS+"') ";

        // Each optional filter is appended only when its list differs from the marker, after the
        // fixed AND conditions.
        if( ! schooList.equals(_EMPTY))
        {
            sql += "AND stschool IN (" + schooList + ") ";
        }

        if( ! gradeList.equals(_EMPTY))
        {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }

        if( ! genderList.equals(_EMPTY))
        {
            sql += "AND stgender in (" + genderList + ") ";
        }

        if( ! ethnicList.equals(_EMPTY))
        {
            sql += "AND stethnic in (" + ethnicList + ") ";
        }

        // Sorting by district, school, student name, grade and referral number groups each
        // student's referrals together.
        sql += "ORDER BY stdistrict, stschool, stlname, stfname, stgrade, sbrefernum";
        
        ResultSet rs = null;
        try
        {
            rs = dlink.executeQuery(sql, false);
            // last returns false on an empty result, which skips the loop. Otherwise beforeFirst
            // rewinds so that next starts at the first row. Both calls need a scrollable result
            // set.
            if ( rs.last() )
            {
	            rs.beforeFirst();
	            while(rs.next())
	            {
	            	//set each row
	                Vector v = new Vector();
	                // Values are added in exactly the header order from getHeaders, because a
	                // column's position in PamsData depends on it.
	                v.add( StringUtil.scrub( rs.getString("stdistrict" ) ) );
	                v.add( StringUtil.scrub( rs.getString("stschool"   ) ) );
	                v.add( StringUtil.scrub( rs.getString("name"       ) ) );
	                v.add( StringUtil.scrub( rs.getString("stsidno"    ) ) );
	                v.add( StringUtil.scrub( rs.getString("stgrade"    ) ) );
	                v.add( StringUtil.scrub( rs.getString("stgender"   ) ) );
	                v.add( StringUtil.scrub( rs.getString("stethnic"   ) ) );
	                v.add( StringUtil.scrub( rs.getString("sbrefernum" ) ) );
	                v.add( StringUtil.scrub( rs.getString("sbrefdate"  ) ) );
	                v.add( StringUtil.scrub( rs.getString("sbrefreas4"    ) ) );
	                v.add( StringUtil.scrub( rs.getString("sbdecis"  ) ) );
	
	                v.add( StringUtil.scrub( rs.getString("styear"     ) ) );
	                v.add( StringUtil.scrub( rs.getString("strecnum"  ) ) );
	                pd.addRow( v );
	
	            }
            }
        }
        catch(Exception ex)
        {
            // Logs and swallows the error, so callers get the headers plus any rows added before
            // the failure, never an exception.
            miscLogFile.logStackTrace("", getTitle(), "Error in ResultSet", ex.getStackTrace());
        }

        return pd;
    }

    /**
     * Column headers for this dataset
     * @return   Vector
     */
    public static Vector getHeaders()
    {
        // The vector starts with capacity one and grows by one. The thirteen names match the row
        // values added in getData.
        Vector headerV = new Vector(1,1);
        headerV.addElement("stdistrict");
        headerV.addElement("stschool");
        headerV.addElement("name");
        headerV.addElement("stsidno");
        headerV.addElement("stgrade");

        headerV.addElement("stgender");
        headerV.addElement("stethnic");

        headerV.addElement("sbrefernum");
        headerV.addElement("sbrefdate");
        headerV.addElement("sbrefreas4");

        headerV.addElement("sbdecis");
        headerV.addElement("styear");
        headerV.addElement("strecnum");

        return headerV;
    }

    private static String getTitle()
    {
        // Label identifying this class in log entries.
        String title = "<rtiReferralListLogic>";
        return title;
    }
}
