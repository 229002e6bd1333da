/*
 * Serves a homeroom screen over the stu0001 student table. getList filters students by year,
 * district and school list, and optionally by grades, special codes and an as-of date. It returns
 * a PamsData with the column names as header and trimmed string cells, ordered by name. updateList
 * takes rows laid out in that same column order and writes their ten stspec values back, matched
 * by recnum.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scHomeroomLoaderLogic {
	/**
	 * Starting value of the three list strings, kept only when reading the parameters fails before
	 * they are assigned.
	 */
	final static String _EMPTY = "''";
	
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String specList = _EMPTY;
		Date asofDate = null;
		String sql = "";
		
		try {
			// A missing year or district throws here, and the catch leaves every later field at
			// its default, because the reads stop at the first failure.
			year = param.get("year").toString();
			district = param.get("district").toString();
			// Spaces are removed so "A1, B2" becomes "A1,B2", letting string_to_array split it
			// into exact codes.
			schoolList = StringUtil.scrub((String) param.get("school")).replace(" ", "");
			gradeList = StringUtil.scrub((String) param.get("grades")).replace(" ", "");
			specList = StringUtil.scrub((String) param.get("spec")).replace(" ", "");
			asofDate = (Date) param.get("asofdate");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Bind values are added in the same order as the ? markers are appended, so each optional
		// filter must add its marker and value together.
		Vector values = new Vector();
		sql = "SELECT DISTINCT btrim(stsidno) AS stsidno, COALESCE(stlname,' ')||','||COALESCE(stfname,' ')||' '||COALESCE(stmidname,' ') AS name,"
			+ " BTRIM(stgrade) AS stgrade, BTRIM(sthomeroom) AS sthomeroom, BTRIM(stspec0) AS stspec0, BTRIM(stspec1) AS stspec1,"
			+ " BTRIM(stspec2) AS stspec2, BTRIM(stspec3) AS stspec3, BTRIM(stspec4) AS stspec4, BTRIM(stspec5) AS stspec5, BTRIM(stspec6) AS stspec6,"
			+ " BTRIM(stspec7) AS stspec7, BTRIM(stspec8) AS stspec8, BTRIM(stspec9) AS stspec9, recnum"
			+ " FROM stu0001 WHERE styear = ? AND stdistrict = ? AND stschool = ANY (string_to_array(?, ','))";
		values.add(year);
		values.add(district);
		values.add(schoolList);
		if (!gradeList.equals("")) {
			sql += " AND stgrade = ANY (string_to_array(?, ','))";
			values.add(gradeList);
		}
		if (!specList.equals("")) {
			// && is array overlap: a student matches when any of the ten spec columns equals any
			// listed code.
			sql += " AND string_to_array(?, ',') && ARRAY[stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9]";
			values.add(specList);
		}
		if (asofDate != null) {
			// A student counts when ldate is on or after the as-of date and edate is on or before
			// it, with a null on either side leaving that side open. The same date is therefore
			// bound twice.
			sql += " AND (stldate IS NULL OR stldate >= ?::date) AND (stedate IS NULL OR stedate <= ?::date)";
			values.add(df.format(asofDate));
			values.add(df.format(asofDate));
		}
		sql += " ORDER BY name";
		
		try {
			ResultSet rs = null;
			try {
				System.out.println("<SQL HomeroomList> " + sql);
				PreparedStatement ps = dlink.prepareStatement(sql, false);
				for (int i = 0; i < values.size(); i++)
					ps.setString(i + 1, (String) values.elementAt(i));
				rs = ps.executeQuery();
				
				// last() returns false on an empty result, so no header and no rows are set. The
				// later beforeFirst() needs a result set that can move backwards.
				if (rs.last()) {
					//get the HEADER
					java.util.Vector headerV = new java.util.Vector(1,1);
					for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++) {
						String col = rs.getMetaData().getColumnName(colIndex);
						col = (col == null ? "" : col.trim());
						headerV.addElement(col);
					}
					pd.set_HEADER(headerV);
					
					rs.beforeFirst();			
					int numCol = rs.getMetaData().getColumnCount();
					
					//Loop thru recordset and add data to the
					//PD object.
					boolean use = true;
					// Every row is kept, since use is never set false.
					while (rs.next()) {
						use = true;
						
						//perform addition selection logic here to determine if we should use the current row
						//for example if we wanted to totalize we'd have to collect groups
						//But for illustration we will include all rows in the return set
					
						//now create a new data vector and add it to pams data
						if (use) {
							java.util.Vector v = new java.util.Vector();
							for (int i=0; i<numCol; i++) {
								String st = rs.getString(i+1);
								// Null cells become "" and all values are trimmed, so each row is
								// a vector of Strings in select order, ending with recnum.
								st = (st == null ? "" : st.trim());
								v.add(st);
							}
							pd.addRow(v);
						}
					}
				}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;

		
	}
	
	
	/**
	 * Expects rows in getList's order: index 4 to 13 map to stspec0 to stspec9, and the last
	 * element is recnum. For a 15-element row, i = 4 fills stspec[0], i = 13 fills stspec[9], and
	 * i = 14 is the recnum.
	 */
	public static PamsData updateList(Connection con, HashMap param, secAdd sa ){
		
		System.out.println("---------------updateList---------------");
		
		PamsData updateRows = null;
		// Skips stsidno, name, stgrade and sthomeroom.
		int startPos = 4; //first four column are not editable
		int numCol = 10;
		String[] stspec = new String[numCol];
		String recnum = "";
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		//get the data to update
		try {
			updateRows = (PamsData)param.get("updatedata");
		} catch(Exception e) {
			System.out.println("<ERROR> Could not get the data to udpate:" + e.getMessage());
			e.printStackTrace();			
		}
			
		try {
		updateRows.beforeFirst();
		while (updateRows.next()) {
			for (int i = startPos; i<updateRows.getRow().size(); i++){
				// values are quoted into the SQL text, so single quotes are doubled
				if (i== (updateRows.getRow().size()-1))
					//grab the recnum
					recnum = updateRows.getRow().get(i).toString().replace("'", "''");
				else
					stspec[i - startPos] = updateRows.getRow().get(i).toString().replace("'", "''");
			}
			// Values are written into the SQL text inside quotes, which is why single quotes were
			// doubled above; recnum is compared as quoted text.
			String sql = "update stu0001 set stspec0='"+stspec[0]+"',stspec1='"+stspec[1]+"',stspec2='"+stspec[2]+"',"
						+ "stspec3='"+stspec[3]+"',stspec4='"+stspec[4]+"',stspec5='"+stspec[5]+"',"
						+ "stspec6='"+stspec[6]+"',stspec7='"+stspec[7]+"',stspec8='"+stspec[8]+"',"
						+ "stspec9='"+stspec[9]+"' where recnum ='"+recnum+"'";
			
			System.out.println(sql);
			
			dlink.executeUpdate(sql, true);

		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("---------------updateList---------------");
		
		// The result is always null, whatever happened above.
		return null;
	}
}
