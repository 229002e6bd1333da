/*
 * Lists the students of one year and district who have no entry date or entered on or after July 1
 * of the school year, together with their sttransdreqfrom and sttransdrecfrom values. getList
 * gathers its filters from param. When they are missing it falls back to the user's year and
 * district from secAdd, to today's date, and to no school or grade filter. It then runs one
 * prepared query on stu0001 and turns every result column into a trimmed string in the PamsData
 * grid, with headers taken from the result metadata.
 */
package TalveLio.stumaster;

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

public class stDateRequestAuditLogic {
	
	/**
	 * Marks an absent list; a school or grade list equal to it adds no filter.
	 */
	private static String EMPTY_STRING = "''";

	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy"); 
		
		Date asofDate = null;
		Boolean activeOnly = false;
		
		//== Get Parameters ==========
		//Current Year
		String year = null;
		// A missing year makes toString throw, so sa's current year is used instead; district
		// below falls back to sa in the same way.
		try {
			year = param.get("year").toString();
		}catch(Exception e) {
			year = sa.getCurrentYear();
		}
		
		//District
		String district = null;
		try {
			district = param.get("district").toString();
		}catch(Exception e) {
			district = sa.getDistrict();
		}

		//Schools
		String schoolList = null;
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch(Exception e) {
			schoolList = EMPTY_STRING;
		}

		//Get Grades
		String gradeList;
		try {
			gradeList = StringUtil.formatCSV((String)param.get("grades"));
		}catch(Exception e) {
			gradeList = EMPTY_STRING;
		}

		
		//Get As of Date
		try {
			// A missing as-of date reads as null rather than throwing, so the null check below is
			// what supplies today's date.
			asofDate = (Date)param.get("asofdate");
		}catch (Exception e) {
			asofDate = new Date();
		}
		// Catch No As Of Date -> Use Today's Date
		if (asofDate == null) {
			asofDate = new Date();
		}

		//Active Only?
		try {
			activeOnly = (Boolean)param.get("activeOnly");
		}catch (Exception e) {
			activeOnly = false;
		}
		if (activeOnly == null) {
			activeOnly = false;
		}
			
		//Start of the school year for the enrollment date filter
		String recDate = "20"+year.substring(0,2)+"-07-01";
			
		//== Set SQL ==========
		String sql = "SELECT stschool, (COALESCE(stlname, '')||COALESCE(' '||stsuffix, '')||', '||COALESCE(stfname, '')||' '||COALESCE(stmidname, '')) AS name, " +
				"stsidno, stgrade, sthomeroom, stedate, stecode, stgender, stethnic, sttransdreqfrom, sttransdrecfrom " +
				"FROM stu0001 " +
				"WHERE styear = ? " +
				"AND stdistrict = ? " +
				"AND (stedate IS NULL OR stedate >= ?::date) AND (stecode != 'PP' AND stecode != 'NR' AND stecode != 'EV' OR stecode IS NULL) ";
		
				
		if (!schoolList.equals(EMPTY_STRING))	sql += " AND stschool IN (" + schoolList + ") ";
		if (!gradeList.equals(EMPTY_STRING))	sql += " AND stgrade IN (" + gradeList + ") ";
		// With activeOnly, students must be enrolled on the as-of date: entry on or before it and
		// leave on or after it, both inclusive.
		if (activeOnly && asofDate != null)
			sql +=	"AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) " +
					"AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "'::date)) ";
		
		sql += "ORDER BY stschool, stlname, stsuffix DESC, stfname, stmidname";
		
		try {
			ResultSet rs = null;
			PreparedStatement ps = null;
			try{
				System.out.println("<SQL DateRequestAuditLogic> "+sql);
				// The base query binds year, district and recDate in that order. It drops stecode
				// PP, NR and EV but keeps null codes. The school, grade and as-of clauses are
				// appended as text.
				ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, year);
				ps.setString(2, district);
				// recDate is 20 plus the year's first two characters, then -07-01; for a year
				// beginning 24 it is 2024-07-01.
				ps.setString(3, recDate);
				rs = ps.executeQuery();
				// An empty result leaves pd without a header; otherwise the header comes from the
				// metadata and the cursor is rewound.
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
			catch(Exception e){
				e.printStackTrace();
			}
			// Errors from closing fall into the empty outer catch, so pd is returned as far as it
			// was filled.
			if (ps != null) ps.close();
			rs.close();
		}
		catch(Exception e){	}
		return pd;
	} //END GET LIST
	
	
} //END CLASS FILE
