/*
 * Builds a table of students joined to their schedule-period rows for one year and district,
 * filtered by school and optionally by grade and by whether the student is still enrolled on a
 * given date. Parameters come from the map, with year and district falling back to the secAdd
 * values. The query text gets one placeholder per value, and the values are bound in that same
 * order. Errors are printed and whatever PamsData was filled so far is returned.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scManualSchedRequestsLogic {

	public static PamsData getList(Connection con,HashMap param,secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		Boolean active=false;
		Date asof = new Date();
		// Marker for "no grade filter"; it is only compared with gradeList and never bound.
		String _empty="''";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		/****************************
		 * Process the parameters
		 ****************************/
		String year;
		try {
			// A missing key throws on toString, which selects the fallback.
			year = param.get("year").toString();
		} catch(Exception e) {
			year = sa.getCurrentYear();
		}
		
		String district;
		try {
			district = param.get("district").toString();
		} catch(Exception e) {
			district = sa.getDistrict();
		}
		
		// the school and grade lists are bound, one placeholder for each of their comma separated values
		String[] schoolA;
		try {
			schoolA = ((String)param.get("school")).replaceAll(" ", "").split(",", -1);
		} catch(Exception e) {
			schoolA = new String[] {""};
		}
		// For example, "A, B" becomes ["A","B"] and "?,?"; with no school given, one empty string
		// is bound.
		String schoolList = String.join(",", Collections.nCopies(schoolA.length, "?"));
		
		try {
			active = (Boolean)param.get("active");
		} catch(Exception e) {
			active=false;
		}
		
		try {
			asof = (Date)param.get("asof");
			if(asof==null) asof = new Date();
		} catch(Exception e) {
			asof = new Date();
		}
		
		
		String[] gradeA;
		try {
			gradeA = ((String)param.get("grade")).replaceAll(" ", "").split(",", -1);
		} catch(Exception e) {
			gradeA = new String[] {""};
		}
		// Only a lone empty entry disables the filter; "9," splits to ["9",""] because the -1
		// limit keeps trailing empties, so it gives "?,?".
		String gradeList = (gradeA.length == 1 && gradeA[0].equals("")) ? _empty : String.join(",", Collections.nCopies(gradeA.length, "?"));
		
		String selectS = "select stlname,stfname,stmidname,stsidno,stgrade,sthomeroom,stdistrict,stschool,stgender,stethnic, ";
		selectS += "scsec,sctea,sccor,scgrade,scclsprd,scgrdprd from stu0001,schedprd ";
		selectS += "where styear=? and ";
		selectS += "scyear = ? and ";
		selectS += "stdistrict= ? ";
		selectS += "and scdistrict = ? ";
		selectS += "and stschool in ("+schoolList+") and scschool in ("+schoolList+") ";
		
		if(!gradeList.equals(_empty)) {
			selectS += " and stgrade in ("+gradeList+") ";
		}
		
		if(Boolean.TRUE.equals(active)) {
			// The date is written into the text as yyyy-MM-dd; students with no leave date or a
			// later one are kept.
			selectS+=" and (stldate is null or stldate > '"+sdf.format(asof)+"')";
		}
		
		selectS += " and scdistrict = stdistrict and scyear = styear and scsidno = stsidno";
		
		try {
			
			System.out.println("<SQL ManualSchedRequests> "+selectS);
			System.out.println("STARTING QUERY");
			PreparedStatement ps = con.prepareStatement(selectS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, year);
			ps.setString(3, district);
			ps.setString(4, district);
			// Binds year twice, district twice, the schools for stschool and then for scschool,
			// and grades only when their clause exists. For example, two schools and one grade use
			// indexes 5-6, 7-8 and 9.
			int bindI = 5;
			for(String s : schoolA) ps.setString(bindI++, s);
			for(String s : schoolA) ps.setString(bindI++, s);
			if(!gradeList.equals(_empty)) {
				for(String g : gradeA) ps.setString(bindI++, g);
			}
			ResultSet rs = ps.executeQuery();
			System.out.println("DONE WITH QUYERY");
			// last() and beforeFirst() need the scroll-insensitive result set; with no rows the
			// header is never set.
			if(rs.last()) {
				
				Vector headerV = new Vector(1,1);
				
				for(int c=1;c<=rs.getMetaData().getColumnCount();c++) {
				
					String col = rs.getMetaData().getColumnName(c);
					col = (col==null)?"":col.trim();
					headerV.addElement(col);
				
				}
				
				// Names the formatted name appended after the query columns in each row.
				headerV.add("name");
				
				pd.set_HEADER(headerV);
				
				rs.beforeFirst();
		
				int numCol = rs.getMetaData().getColumnCount();
				
				while(rs.next()) {
				
					Vector v = new Vector();
				
					for(int i=0;i<numCol;i++) {
						
						String st=rs.getString(i+1);
						st=(st==null)?"":st.trim();
						
						v.add(st);
						
					}

					v.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatName(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stfname")),
							com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stlname")),
							com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stmidname")),
							null));

					pd.addRow(v);
					
				}
				
			}
			System.out.println("DONE WITH RS");
			rs.close();
			ps.close();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("RETURNING");
		return pd;
	}

}
