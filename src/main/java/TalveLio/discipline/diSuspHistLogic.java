/*
 * Reads one student's discipline records that carry an in-school, out-of-school or expulsion date
 * within a school year, and returns them newest first as a PamsData table with fixed headers. The
 * four-character year code sets the July-to-June date range. Incident descriptions come from
 * manReader lookups, using a bus code table when the record is flagged as a bus incident. On a
 * query failure the error is logged and the table keeps the rows read so far.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class diSuspHistLogic {

	public PamsData getSuspension(Connection con, HashMap param, secAdd sa){

		PCLDataLink dlink = new PCLDataLink(con);
		String _DISTRICT="";
		String _SCHOOL = "";
		String _YEAR = "";
		String _SIDNO = "";
		// A missing parameter leaves an empty string; only the year falls back, to
		// sa.getCurrentYear().
		try{_DISTRICT=StringUtil.scrub(param.get("district").toString());}catch(Exception e){};
		try{_SCHOOL=StringUtil.scrub(param.get("school").toString());}catch(Exception e){};
		try{_YEAR=StringUtil.scrub(param.get("year").toString());}catch(Exception e){_YEAR=sa.getCurrentYear();};
		try{_SIDNO=StringUtil.scrub(param.get("sidno").toString());}catch(Exception e){};
		// Example: "2324" gives 2023-07-01 to 2024-06-30; the query uses > and <, so records dated
		// exactly on these two days are not returned.
		String _STARTDATE = "20"+_YEAR.substring(0,2)+"-07-01";
		String _ENDDATE = "20"+_YEAR.substring(2,4)+"-06-30";
		
		PamsData pd = new PamsData();
		Vector headerV = new Vector();
		headerV.add("dirdate");
		headerV.add("diref");
		headerV.add("dischool");
		headerV.add("dibus");
		headerV.add("diicode1");
		headerV.add("direason");
		headerV.add("diissstart");
		headerV.add("diissend");
		headerV.add("diossstart");
		headerV.add("diossend");
		headerV.add("diexpstart");
		headerV.add("diexpend");

				
		Vector rowV = new Vector();
		// Two readers: one for incident_code and one for bus_incident_code.
		manReader mri = new manReader(dlink);
		manReader mbi = new manReader(dlink);
		
		// Only records with at least one of the in-school start, out-of-school start or expulsion
		// date set are returned.
		String sql = "select * from "+
			"discipline "+
			"where didistrict = ? and "+
			"disidno = ? "+
			"and dirdate > ? "+
			"and dirdate < ? "+
			"and (difromdate is not null or diofromdate is not null or diexphdate is not null)"+

			//newest report date first
			"order by dirdate desc";
			
		try{
			PreparedStatement ps = dlink.prepareStatement(sql);
			ps.setString(1, _DISTRICT);
			ps.setString(2, _SIDNO);
			ps.setDate(3, java.sql.Date.valueOf(_STARTDATE));
			ps.setDate(4, java.sql.Date.valueOf(_ENDDATE));
			ResultSet rs = ps.executeQuery();
			// first() tests for any row, and beforeFirst() rewinds so the loop starts from the
			// first row.
			if (rs.first())
			{
				rs.beforeFirst();
				while(rs.next()){
					
					Vector tmp = new Vector();
					String bus = StringUtil.scrub(rs.getString("dibus"));
					// Any value other than "Y" becomes empty.
					bus = (bus.equals("Y") ? "Y" : "");
					
					tmp.add(StringUtil.formatDate(rs.getString("dirdate")));
					tmp.add(StringUtil.scrub(rs.getString("direfno")));
					tmp.add(StringUtil.scrub(rs.getString("dischool")));
					tmp.add(bus);
					tmp.add(StringUtil.scrub(rs.getString("diicode1")));
					if(bus.equals("Y")){
						// Keeps the text after the first space, e.g. "B12 Fighting" gives
						// "Fighting"; with no space, indexOf is -1 and the whole string is kept.
						String code = StringUtil.scrub(mbi.getDescription("bus_incident_code",StringUtil.scrub(rs.getString("diicode1"))));
						tmp.add(code.substring(code.indexOf(" ")+1));
					}else{
						String code= StringUtil.scrub(mri.getDescription("incident_code",StringUtil.scrub(rs.getString("diicode1"))));
						tmp.add(code.substring(code.indexOf(" ")+1));
					}
					// The last six cells are start/end pairs for in-school, out-of-school and
					// expulsion, in header order.
					tmp.add(StringUtil.formatDate(rs.getString("difromdate")));
					tmp.add(StringUtil.formatDate(rs.getString("ditodate")));
					tmp.add(StringUtil.formatDate(rs.getString("diofromdate")));
					tmp.add(StringUtil.formatDate(rs.getString("diotodate")));
					tmp.add(StringUtil.formatDate(rs.getString("diexphdate")));
					tmp.add(StringUtil.formatDate(rs.getString("diexprdate")));
					rowV.add(tmp);
				}				
			}
			rs.close();
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), "diSuspHistLogic", "", e.getStackTrace());
		}
		// Headers and rows are set even after an exception, so callers always get a table.
		pd.set_HEADER(headerV);
		pd.set_ROWS(rowV);	
		
		return pd;

	}
	
}
