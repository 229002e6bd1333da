/*
 * Looks up a student's attendance-zone school and checks whether a given school matches the zone
 * that contains the student's location, along with any out-of-zone approval. getAttendanceZone
 * turns a grade label into a number and asks syDMSSystemLogic.getSchoolZone for the zone school.
 * It then returns that school's zone row, or a placeholder row holding "999". isInAttendanceZone
 * runs a point-in-polygon query over the district's zones, then calls isApproved with the same
 * parameter map and merges the result into one three-column row. Every method prints and swallows
 * exceptions, so callers get whatever PamsData was built before a failure.
 */
package TalveLio.misc;

import TalveLio.system.syDMSSystemLogic;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class isInAttendanceZone 
{
	
	public static com.belbetec.PamsDataTypes.Types.PamsData getAttendanceZone(
			java.sql.Connection con, HashMap param)
	{
		
		PCLDataLink dlink = new PCLDataLink(con);
		com.belbetec.PamsDataTypes.Types.PamsData returnData = new com.belbetec.PamsDataTypes.Types.PamsData();
		
		try
		{
			getCurrYear gcy   = new getCurrYear(con);
			String      year  = gcy.getDate();
			
			String lat        = (String)param.get("lat");
			String lon        = (String)param.get("lon");
			
			System.out.println("lat: "+lat);
			System.out.println("lon: "+lon);
			
			String gradeStr = (String)param.get("grade");
			
			// Grade labels that are not numbers are mapped before parsing: Preschool and
			// Pre-Kindergarten become -1, and Kindergarten becomes "00", which parses to 0. Any
			// other label, or a missing grade, throws, and the method returns an empty returnData.
			if (gradeStr.equals("Preschool") || gradeStr.equals("Pre-Kindergarten"))
			{
				gradeStr = "-1";
			}
			
			if (gradeStr.equals("Kindergarten"))
			{
				gradeStr = "00";
			}
			
			int grade         = Integer.parseInt(gradeStr);
			String district   = StringUtil.scrub((String)param.get("district"));
			
			String zoneSchool = 
				syDMSSystemLogic.getSchoolZone(dlink, lat, lon, year, grade, district);
			
			// A result of "999" from getSchoolZone is handled as the no-zone case: no query runs,
			// and one row is built with "999" as the school and blanks in the other columns.
			if (!zoneSchool.equals("999"))
			{
				// Joins the zone row to the sponsor row for the same school and year, so the zone
				// data and the school name come back in one row.
				String sql = "select azschool, spname, azname, azzone, azlatlon from attendancezone,sponsor " +
				             "where spschool=azschool and azschool = '"+zoneSchool+"' and azyear = '"+year+"' " +
				             "and spyear = '"+year+"'";
				
				ResultSet rs = dlink.executeQuery(sql);
				
				returnData = miscRS2PD.miscRS2PD(rs);
			}
			else
			{
				Vector rowV = new Vector();
				returnData.get_HEADER().addElement("azschool");
				returnData.get_HEADER().addElement("spname");
				returnData.get_HEADER().addElement("azattzone");
				returnData.get_HEADER().addElement("azlatlon");
				rowV.addElement("999");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				
				returnData.addRow(rowV);
			}
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return returnData;
	
	}
	
	public static com.belbetec.PamsDataTypes.Types.PamsData isInAttendanceZone(
			java.sql.Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		com.belbetec.PamsDataTypes.Types.PamsData returnData = new com.belbetec.PamsDataTypes.Types.PamsData();
		
		returnData.get_HEADER().addElement("inZone");
		returnData.get_HEADER().addElement("isApproved");
		returnData.get_HEADER().addElement("approvedOOZSchool");
		
		String district   = (String)param.get("district");
		String school     = (String)param.get("school");
		String sidno      = (String)param.get("sidno");
		String lat        = (String)param.get("lat");
		String lon        = (String)param.get("lon");
		String year       = (String)param.get("year");
		
		
		
		try
		{
			boolean inZone = false;
			
			// The zone column is cast to a polygon and tested with the @> containment operator
			// against a point built from "lat,lon". For example, lat 40.1 and lon -75.2 give the
			// point (40.1,-75.2), and every zone containing it is returned.
			String sql = "select azschool, azname from attendancezone " +
			             "where azyear = ? and azdistrict = ? " +
			             "and azzone::polygon @> ?::point";
			
			PreparedStatement pstmt = dlink.prepareStatement(sql);
			
			pstmt.setString(1, year);
			pstmt.setString(2, district);
			pstmt.setString(3, lat+","+lon);
			
			ResultSet rs = pstmt.executeQuery();
			
			// Overlapping zones can return several rows. inZone becomes true if any of them
			// belongs to the requested school, with both sides scrubbed before the comparison.
			while (rs.next())
			{
				school = StringUtil.scrub(school);
				String zoneSchool = StringUtil.scrub(rs.getString("azschool"));
				
				if (zoneSchool.equals(school))
				{
					inZone = true;
				}
				
			}
			
			com.belbetec.PamsDataTypes.Types.PamsData approvedPD = isApproved(con,param,sa);
			
			Vector rowV = new Vector(1,1);
			
			// isApproved always adds a row unless its query throws, so this else branch covers
			// that failure and reports not approved with "999" as the school.
			if (approvedPD.first())
			{
				
				boolean isApproved = (Boolean)approvedPD.getObject("isApproved");
				String  appSchool  = (String)approvedPD.getObject("approvedSchool"); 
				
				rowV.addElement(inZone);
				rowV.addElement(isApproved);
				rowV.addElement(appSchool);
				
			}
			else
			{
				rowV.addElement(inZone);
				rowV.addElement(false);
				rowV.addElement("999");
				
			}
			
			returnData.addRow(rowV);
						
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return returnData;
	
	}
	
	public static com.belbetec.PamsDataTypes.Types.PamsData isApproved(
			java.sql.Connection con, HashMap param, secAdd sa)
	{
		com.belbetec.PamsDataTypes.Types.PamsData approvePD = 
									new com.belbetec.PamsDataTypes.Types.PamsData();		
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		String district   = (String)param.get("district");
		String school     = (String)param.get("school");
		String sidno      = (String)param.get("sidno");
		String year       = (String)param.get("year");
		Date   asOfDate   = (Date)param.get("asofdate");
		
		// With no asofdate entry the check uses the current moment, so only approvals whose end
		// date is still in the future, or that have no end date, come back.
		if(asOfDate == null)
			asOfDate = new Date();
		
		java.sql.Date sqlDate = new java.sql.Date(asOfDate.getTime());
		
		approvePD.get_HEADER().addElement("isApproved");
		approvePD.get_HEADER().addElement("approvedSchool");
		
		try
		{
			String sql = "select * from codestore where cssidno = ? " +
			             "and csdistrict = ? and cstype='OOZ' and (csenddate > ? or csenddate is null) ";
			             
			PreparedStatement pstmt = dlink.prepareStatement(sql);
			
			pstmt.setString(1, sidno);
			pstmt.setString(2, district);
			pstmt.setDate(3, sqlDate);
			
			System.out.println(pstmt.toString());
			
			ResultSet rs = pstmt.executeQuery();
			
			Vector rowV = new Vector(1,1);
			
			boolean isApproved  = false;
			String  appSchool  = "";
			
			// Only codes that start with "A" count, and only when the row's school equals the
			// requested school. Once set, the flag stays true, so a single matching row is enough.
			// With no match the row holds false and an empty string.
			while (rs.next())
			{
				String code = StringUtil.scrub(rs.getString("cscode"));
				
				if (code.startsWith("A"))
				{
					String testSchool = StringUtil.scrub(rs.getString("csschool"));
					
					if (testSchool.equals(school))
					{
						isApproved = true;
						appSchool = testSchool;
					}
				}
				
			}
			
			rowV.addElement(isApproved);
			rowV.addElement(appSchool);
			
			approvePD.addRow(rowV);
						
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		return approvePD;
	}
}
