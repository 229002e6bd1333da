/*
 * Builds two grids from the stu0001 student table for a district, year, school list and as-of
 * date. getList returns the names in one grade and homeroom, and getCount returns head counts per
 * grade and homeroom. Both copy every result column into a PamsData header and rows, trimming each
 * value and turning nulls into empty strings. getCount hands the work to tabLogic and wraps its
 * result as the single row of an outer PamsData. Text values pass through esc, and the as-of date
 * passes through dateLit, before being spliced into the SQL.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stCountTest {
	public stCountTest() {
		System.out.println("stcounttest corelib");
	}
	
	/**
	 * Needs homeroom, LUgrade, district, year and school in param. A missing key makes get return
	 * null, toString then throws, and the method returns null rather than an empty PamsData. It
	 * keeps students whose leave date is empty or later than asofDate.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){

		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		String homeroom = "";
		try {
			homeroom = param.get("homeroom").toString();
		} 
		catch(Exception e) {
			System.out.println("stCountTest.getList() Error: no homeroom");
			return null;
		}
		
		String LUgrade = "";
		try {
			LUgrade = param.get("LUgrade").toString();
		} 
		catch(Exception e) {
			System.out.println("stCountTest.getList() Error: no LUgrade");
			return null;
		}

		String district = "";
		try {
			district = param.get("district").toString();
		} 
		catch(Exception e) {
			System.out.println("stCountTest.getList() Error: no district");
			return null;
		}
		
		String year = "";
		try {
			year = param.get("year").toString();
		} 
		catch(Exception e) {
			System.out.println("stCountTest.getList() Error: no year");
			return null;
		}

		// asofDate is optional here and is read as a String.
		String asofdate = (String)param.get("asofDate");
		
		String schoolList = "";
		try {
			// The school value has its quotes doubled before formatCSV turns it into the list
			// placed inside IN (...).
			schoolList = StringUtil.formatCSV(esc((String)param.get("school")));
		}
		catch(Exception e) {
			System.out.println("stProgramUpdateLoader.getList() Error: no school");
			return null;
		}
		
		String sql;
		
			sql = "select stgrade, btrim(stlname)||', '||btrim(stfname) as name from stu0001 where stgrade = '" + 
			esc(LUgrade) + "' and sthomeroom = '" + esc(homeroom) +
			"' and stdistrict = '" + esc(district) +  "' and stschool in (" + schoolList +
			") and styear = '" + esc(year)  +
			"' and (stldate is null or stldate > to_date(" + dateLit(asofdate) + ",'YYYY-MM-DD')) order by stgrade, name";
		
		try {
			ResultSet rs = null;
			try{
				System.out.println("<SQL WindowLogic> "+sql);
				rs = dlink.executeQuery(sql, false);
				// last() doubles as an emptiness test. With no rows the header is never set and pd
				// comes back empty. With rows, beforeFirst must rewind the cursor before the copy
				// loop.
				if(rs.last()){
					Vector headerV = new Vector(1, 1);
					for(int a=1;a<=rs.getMetaData().getColumnCount();a++) {
							String col = rs.getMetaData().getColumnName(a);
							col = (col==null)?"":col.trim();
							headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					rs.beforeFirst();
					
					int numCol = rs.getMetaData().getColumnCount();
					boolean use = true;
					while(rs.next()){
						use = true;
						if(use){
							Vector v = new Vector();
							// Result columns are 1-based, hence i+1. Each cell is trimmed and null
							// becomes an empty string, so every row holds numCol entries.
							for(int i=0; i<numCol; i++){
								String st = rs.getString(i+1);
								st = (st==null)?"":st.trim();
								v.add(st);
							}
							pd.addRow(v);
						}
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Reads the Vector stored under tabs and uses only its first element. The returned PamsData
	 * has that tab name as its one header, and its one row is the whole PamsData from tabLogic.
	 * That row is null when tabLogic finds a parameter missing.
	 */
	public static PamsData getCount(Connection con, HashMap param, secAdd sa) {
		PamsData pdT = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);	
		
		Vector uTabs = new Vector();
		String tabOne;

		try {
			uTabs = (Vector)param.get("tabs");
		} 
		catch(Exception e) {
			System.out.println("stCountTest.getList() Error: no district");
			return null;
		}
		
		tabOne = uTabs.elementAt(0).toString();
		Vector vHeader = new Vector();
		vHeader.add(tabOne);
		pdT.set_HEADER(vHeader);
		pdT.get_ROWS().addElement(tabLogic(dlink, tabOne, param));
	
		return pdT;
	}
	
	/**
	 * Doubles each single quote, so O'Neil becomes O''Neil inside a quoted SQL literal; null
	 * passes through as null.
	 */
	private static String esc(String s) {
		return (s == null) ? null : s.replace("'", "''");
	}
	
	// the date comes in already quoted ('2024-02-01'); a date holds no quote of its own
	private static String dateLit(String s) {
		// The output always carries exactly one pair of quotes, however the input was quoted. null
		// returns null, which string concatenation writes as the text null.
		return (s == null) ? null : "'" + s.replace("'", "") + "'";
	}
	
	/**
	 * Counts students per grade and homeroom across the district, year and school list, using the
	 * same leave-date test as getList. Needs district, year and school, and returns null if one is
	 * missing. Each row holds grade, count and homeroom as trimmed strings.
	 */
	private static PamsData tabLogic(PCLDataLink link, String tab, HashMap param) {
		PamsData pd = new PamsData();
		String sql = "";
		String district = "";
		
		try {
			district = param.get("district").toString();
		} 
		catch(Exception e) {
			System.out.println("stCountTest.getList() Error: no district");
			return null;
		}
		
		String year = "";
		try {
			year = param.get("year").toString();
		} 
		catch(Exception e) {
			System.out.println("stProgramUpdateLoader.getList() Error: no year");
			return null;
		}

		String asofdate = (String)param.get("asofDate");
		
		String schoolList = "";
		try {
			schoolList = StringUtil.formatCSV(esc((String)param.get("school")));
		}
		catch(Exception e) {
			System.out.println("stProgramUpdateLoader.getList() Error: no school");
			return null;
		}
		
		sql = "select distinct stgrade, count(*) as count, sthomeroom from stu0001 where stdistrict = '" + 
				esc(district) +  "' and stschool in (" + schoolList +
				") and styear = '" + esc(year)  +
				"' and (stldate is null or stldate > to_date(" + dateLit(asofdate) + ",'YYYY-MM-DD'))" +
				"group by stgrade, sthomeroom";
			
			try {
				ResultSet rs = null;
				try{
					System.out.println("<SQL TabLogic> "+sql);
					rs = link.executeQuery(sql, false);
					// Same copy pattern as getList: no rows means no header; otherwise the cursor
					// is rewound and every column is copied.
					if(rs.last()){
						Vector headerV = new Vector(1, 1);
						for(int a=1;a<=rs.getMetaData().getColumnCount();a++) {
								String col = rs.getMetaData().getColumnName(a);
								col = (col==null)?"":col.trim();
								headerV.addElement(col);
						}
						pd.set_HEADER(headerV);
						rs.beforeFirst();
						
						int numCol = rs.getMetaData().getColumnCount();
						boolean use = true;
						while(rs.next()){
							use = true;
							if(use){
								Vector v = new Vector();
								for(int i=0; i<numCol; i++){
									String st = rs.getString(i+1);
									st = (st==null)?"":st.trim();
									v.add(st);
								}
								pd.addRow(v);
							}
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		

		return pd;
	}
}
