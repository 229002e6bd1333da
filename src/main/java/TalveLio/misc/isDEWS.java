/*
 * Reports one student's flags from a district's most recent editresults run. getDEWSStatus first
 * finds the latest errundate for the district. It then reads that run's row for the student and
 * marks eratpoints, erdipoints and ergpa as flagged when their text contains an asterisk. The
 * constructor only stores the connection and district, so every call queries the database afresh.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class isDEWS 
{
    PCLDataLink dlink = null;
    private Connection con = null;
    String asOfDateS = "";
    HashMap param = new HashMap();
    String district = "";
    String school = "";
    
    public isDEWS(Date asofdateD, Connection con, String rdistrict) 
    {   
        dlink = new PCLDataLink(con);
        this.con = con;
        Date asOfDate = asofdateD;
        district = rdistrict;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        asOfDateS = sdf.format(asOfDate);
        
    }
    
    /**
     * Returns an empty map when the student has no row for that run or a query fails; otherwise
     * the map holds dewsType as the text active and dewsAT, dewsDI and dewsGPA as Boolean values.
     */
    public HashMap getDEWSStatus(String sidno)
    {
    	HashMap dewsStatus = new HashMap();
        
        //first go get the latest run date in the editresults table for this district column errundate
        String errundate = "";
        String rundateSql = "select distinct errundate from editresults where erdistrict = ? order by errundate desc limit 1";
        
        try
        {
        	PreparedStatement ps = con.prepareStatement(rundateSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	ps.setString(1, district);
        	ResultSet rs = ps.executeQuery();
        	if (rs.first())
        	{
        		// If the latest run date is null the current date is used instead; if the district
        		// has no rows at all, errundate stays empty and the second query then compares
        		// against an empty literal.
        		Date runDate = new Date();
        		
        		if(rs.getDate("errundate") != null )
                {
                    runDate.setTime(rs.getDate("errundate").getTime());
                }
        		
        		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        		errundate = sdf.format(runDate);
        	}        	
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        // The run date is placed into the SQL text as MM/dd/yyyy, while student and district are
        // bound parameters, so matching the date is left to the database's conversion of that
        // text.
        String sql = "select * from editresults where ersidno = ? and erdistrict = ? and errundate = '" + errundate + "'";
        
        try 
        {
        	System.out.println("DEWS sql = " + sql);
        	
            PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, sidno);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();

            if (rs.first()) 
            {
            	String dewsType = "active";
            	boolean dewsAT = false;
            	boolean dewsGPA = false;
            	boolean dewsDI = false;
            	
            	// scrub is applied before the asterisk checks, so the checks run on its result
            	// rather than the raw column value.
            	String atpoints = StringUtil.scrub(rs.getString("eratpoints"));
            	String dipoints = StringUtil.scrub(rs.getString("erdipoints"));
            	String gpa = StringUtil.scrub(rs.getString("ergpa"));
            	
            	System.out.println("eratpoints = " + atpoints);
            	System.out.println("erdipoints = " + dipoints);
            	System.out.println("ergpa = " + gpa);
            	
            	// Check if the "*" exists
            	if(atpoints.contains("*"))
                {
            		dewsAT = true;
                }
            	if(gpa.contains("*"))
                {
            		dewsGPA = true;
                }
            	if(dipoints.contains("*"))
                {
            		dewsDI = true;
                }
            	
            	dewsStatus.put("dewsType", dewsType);
            	dewsStatus.put("dewsAT", dewsAT);
            	dewsStatus.put("dewsDI", dewsDI);
            	dewsStatus.put("dewsGPA", dewsGPA);
            }
        } 
        catch (Exception e)
        {
        	e.printStackTrace();
        }      
        
        return dewsStatus;
    }
}
