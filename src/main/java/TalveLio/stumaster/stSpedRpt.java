/*
 * Lists the special-education students of one year and district with service dates, service codes
 * and 911 address, optionally adding a school zone for each student's next grade. getList fills a
 * missing year or district from the session, joins stu0001 with specialed, and adds optional
 * school, active and remote-section clauses and a chosen sort. It keeps only rows whose student
 * passes isSped.wasSpedStudent on the as-of date, and every kept row gains a trailing nextzone
 * value, empty unless dms is set.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.sped.isSped;
import TalveLio.system.syDMSSystemLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stSpedRpt
{
    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    public static PamsData getList(Connection con, HashMap param, secAdd sa)
    {
    	// A local sentinel marking an empty school list, or a missing sort order.
    	String _EMPTY = "''";
		
		PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        
        Date asOf = null;
        Date today = new Date();
		Boolean showRemote = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        boolean dms = false;
		String year;
        try
        {
            year = param.get("year").toString();
        }
        catch(Exception e)
        {
            // Missing year and district fall back to the session's current year and district
            // instead of aborting.
            year = sa.getCurrentYear();
        }  
		
		String district;
        try
        {
            district = param.get("district").toString();
        }
        catch(Exception e)
        {
            district = sa.getDistrict();
        }  
		
		String schoolList;
        try
        {
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        }
        catch(Exception e)
        {
            // With no school list, the school IN filter below is skipped.
            schoolList = _EMPTY;
        }  
     
        try
        {
            // A missing or null date means today is used both for the active clause and for the
            // special-education check.
            asOf = (java.util.Date)param.get("date");
            if(asOf==null)
            {
                asOf=new Date();
            }
        } 
        catch(Exception e)
        {
            asOf = new Date();
        }
       
		boolean active;
        try
        {
            active = (Boolean)param.get("activeOnly");
        }
        catch(Exception e)
        {
            active = false;
        }
		
		String order;
		try
		{
			// A missing key gives null, which fails the Grade Order test below and so sorts by
			// name.
			order = (String)param.get("order");
		}
		catch(Exception e)
		{
			order = _EMPTY;
		}
		try
		{
			showRemote=(Boolean)param.get("showRemote");
		}
		catch(Exception e)
		{
			showRemote=false;
		}
        try
        {
            dms = (Boolean)param.get("dms");
        }
        catch(Exception e)
        {
            dms = false;
        }

        // Escaped once and reused in the main query and in the remote-section subqueries.
        String yearSql = escapeSql(year);
        String districtSql = escapeSql(district);
		
        // DISTINCT over the joined rows means a student with several specialed records can appear
        // once per distinct record.
        String query = "SELECT DISTINCT seiepplccommeetdate, seprogexitdate, seservplandate, sesupservstartdate1, "+
		"sesupservtermdate1, sesupspservcode1, sesupservstartdate2, sesupservtermdate2,"+
		" sesupspservcode2, sesupservstartdate3, sesupservtermdate3, sesupspservcode3, "+
		"sesupservstartdate4, sesupservtermdate4, sesupspservcode4, sesupservstartdate5, "+
		"sesupservtermdate5, sesupspservcode5, sesupservstartdate6, sesupservtermdate6,"+ 
		" sesupspservcode6, serefernum, "+
		"stlname||','||stfname||' '||COALESCE(stmidname,'') AS name, "+
		"stgrade, stsidno, stschool, seservstartdate, seextendedprimeexcept, "+
		"staddress1911, stcity911, ststate911, stzip911, staddress911lat, staddress911lon "+
        "FROM stu0001, specialed "+
        "WHERE styear = '"+yearSql+"' "+
		"AND stdistrict = '"+districtSql+"' AND sedistrict = stdistrict "+
        "AND stsidno = sesidno ";
		
		if(!schoolList.equals(_EMPTY))
        {             
            query += "AND stschool IN ("+schoolList+") ";
        }
        
		// Both active blocks append to the same WHERE, so a row must satisfy their date tests and
		// also have no leave date.
		if(active)
		{
			query += "AND (stldate <= '"+sdf.format(asOf)+"' OR stldate IS NULL) "+
			"AND (stedate <= '"+sdf.format(asOf)+"' OR stedate IS NULL)";
		}

		if(active)
		{
			query += "AND stldate IS NULL ";
		}
		
		// Appends an OR group admitting students with no leave date who are scheduled into a
		// section marked remote at one of the listed schools.
		if(showRemote)
		{
			query += "OR "+
			"(stldate IS NULL AND styear='"+yearSql+"' AND stdistrict = '"+districtSql+"' "+
			"AND sedistrict = stdistrict AND stsidno = sesidno "+
			"AND stsidno IN (SELECT DISTINCT scsidno FROM schedprd, "+
			"resource WHERE scyear = reyear AND reyear = '"+yearSql+"' "+
			"AND scdistrict = redistrict AND redistrict = '"+districtSql+"' "+
			"AND scschool = reschool AND revocdistrict = '"+districtSql+"' "+
			"AND revocschool IN ("+schoolList+") AND resection = scsec "+
			"AND resection IN (SELECT DISTINCT resection FROM resource "+
			"WHERE reyear = '"+yearSql+"' AND redistrict = '"+districtSql+"' "+
			"AND reschool IN ("+schoolList+") AND reisremote = true))) ";
		}

		// Only the exact text Grade Order sorts by grade first; any other value sorts by name.
		if("Grade Order".equals(order))
		{
			query += "ORDER BY stgrade, name, stsidno, serefernum ASC";
		}
		else
		{
			query += "ORDER BY name, stsidno, serefernum ASC";
		}
		
		getCurrYear gcy = new getCurrYear(con);
		String nextYear = "";
		try
		{
			// August 1 of the school year plus 365 days gives next year's reference date. For
			// example, 2425 gives 08/01/2024, then 08/01/2025, which gcy converts to nextYear.
			String currTestDate = "08/01/20"+year.substring(0,2);
			Date currDate = sdf2.parse(currTestDate);	       
			long yearAdd = 31536000000L;
			long time=currDate.getTime();
			long newdate = time + yearAdd;
			Date nextDate = new Date(newdate);	
			nextYear = gcy.getDate(nextDate);				  
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

        try
        {
            ResultSet rs=null;
            try
            {
                rs = dlink.executeQuery(query, false);
                // The special-education checker is built only when rows exist, using the as-of
                // date.
                if (rs.last())
                {
					isSped is = new isSped(asOf, con);
                    //implementing header
                    Vector headerV = new Vector(1, 1);
                    for (int a = 1; a <= rs.getMetaData().getColumnCount();a++)
                    {
                        String col = rs.getMetaData().getColumnName(a);
                        col = (col==null) ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    // The extra column name is added after the metadata columns, so every row must
                    // also end with one nextzone cell.
                    headerV.addElement("nextzone");
                    pd.set_HEADER(headerV);
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					
                    while(rs.next())
                    {
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						// Students who were not special education on the as-of date, formatted
						// MM/dd/yyyy, are dropped.
						if(!is.wasSpedStudent(sidno, sdf2.format(asOf)))
						{
							use = false;
						}					
							
                        if(use)
                        {
                            Vector v = new Vector ();
                            for (int i = 0; i < numCol; i++)
                            {
                                String st = StringUtil.scrub(rs.getString(i+1));
                                v.add(st);
                            }
							String nextZone = "";
                            // The zone lookup uses the 911 coordinates, the grade plus one and
                            // nextYear; for example, grade 05 looks up grade 6.
                            if(dms)
                            {
                                String grade = StringUtil.scrub(rs.getString("stgrade"));
                                String lat = StringUtil.scrub(rs.getString("staddress911lat"));
                                String lon = StringUtil.scrub(rs.getString("staddress911lon"));
                                try
                                {
                                    // A grade that is not an integer leaves nextZone empty instead
                                    // of failing the row.
                                    int gradei = Integer.parseInt(grade);
                                    gradei++;
                                    nextZone = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, nextYear, gradei, district);
                                }
                                catch (NumberFormatException nfe)
                                {
                                    nextZone = "";
                                }
                            }
                            v.add(nextZone);
                            pd.addRow(v);
                        }
						// Reset after each row so one dropped student doesn't drop the rows that
						// follow.
						use = true;
                    }					
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            rs.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return pd;
    }
}
