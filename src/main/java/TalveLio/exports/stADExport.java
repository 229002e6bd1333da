/*
 * Builds an in-memory table of a district's students for one school year, each row ending with an
 * active flag. getADList sets the header, runs one query and appends one row per student in the
 * same column order as the header; getVERSION only returns a fixed label.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.Vector;

public class stADExport {
	
	private String _VERSION = "02.25.13 ABC";
	
	public String getVERSION() {
		return _VERSION;
	}
	
	/**
	 * Lists the district's students for the year, each row flagged as active
	 * ("A") or inactive ("I") relative to today.
	 */
	public PamsData getADList(PCLDataLink dlink, String district, String year) {

		PamsData pd = new PamsData();
		
		final String ACTIVE = "A";
		final String INACTIVE = "I";
		
		Vector headerV = new Vector();
		headerV.add("district");
		headerV.add("school");
		headerV.add("lname");
		headerV.add("fname");
		headerV.add("midname");
		headerV.add("sidno");
		headerV.add("homeroom");
		headerV.add("grade");
		headerV.add("active");
		
		pd.set_HEADER(headerV);
		
		// Schools 800 and 888 are left out, and rows come sorted by district, school, name and
		// then enrollment dates.
		String sql = "select stdistrict,stschool,stlname,stfname,stmidname,stsidno,sthomeroom,stgrade,stedate,stldate " +
				" from stu0001 where stdistrict=? and styear=? and stschool not in ('800','888')" +
				" order by stdistrict,stschool,stlname,stfname,stedate,stldate";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			
			ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			ps.setString(2, year);
			rs = ps.executeQuery();
			// first() tests whether any row exists and beforeFirst() rewinds so the loop still
			// reads that first row; both need the scrollable statement type. With no rows the
			// table holds only the header.
			if(rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					Vector rowV = new Vector();
					//add it all.
					rowV.add(StringUtil.scrub(rs.getString("stdistrict")));
					rowV.add(StringUtil.scrub(rs.getString("stschool")));
					rowV.add(StringUtil.scrub(rs.getString("stlname")));
					rowV.add(StringUtil.scrub(rs.getString("stfname")));
					rowV.add(StringUtil.scrub(rs.getString("stmidname")));
					rowV.add(StringUtil.scrub(rs.getString("stsidno")));
					rowV.add(StringUtil.scrub(rs.getString("sthomeroom")));
					rowV.add(StringUtil.scrub(rs.getString("stgrade")));
					
					java.sql.Date TbeginDate = rs.getDate("stedate");
					Date TendDate = rs.getDate("stldate");
					GregorianCalendar beginDate = new GregorianCalendar();
					GregorianCalendar endDate = new GregorianCalendar();
					GregorianCalendar today = new GregorianCalendar();
					String isActive = ACTIVE; 
					
					// A null begin or end date throws NullPointerException here, and that calendar
					// is set to null so the date plays no part in the check below.
					try {
						beginDate.setTimeInMillis(TbeginDate.getTime());	
					}
					catch(NullPointerException npe) {
						beginDate = null;
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					
					try {
						endDate.setTimeInMillis(TendDate.getTime());	
					}
					catch(NullPointerException npe) {
						endDate = null;
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					
					//Active Logic:
					//A missing end date is treated as still active.
					//A begin date after today means the student has not started yet.
					if(beginDate != null && !beginDate.before(today) && !beginDate.equals(today)) { //begin date is strictly after today
						// today carries the current time of day. With today at noon on 5 March, a
						// begin date of 6 March gives I; otherwise an end date at or before that
						// moment gives I. A row with both dates null stays A.
						isActive = INACTIVE;
					}
					else if(endDate != null && !endDate.after(today)){
						//end date is not after today
						isActive = INACTIVE;
					}
					
					// The flag fills the ninth column, under "active" in the header.
					rowV.add(isActive);
					pd.addRow(rowV);
				}
				
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			// rs and ps close in separate try blocks, so a failure closing one still lets the
			// other close. Any earlier exception is only printed, and the rows added so far are
			// still returned.
			try { if(rs != null) rs.close(); } catch(Exception e) { e.printStackTrace(); }
			try { if(ps != null) ps.close(); } catch(Exception e) { e.printStackTrace(); }
		}
		
		return pd;
	}

}
