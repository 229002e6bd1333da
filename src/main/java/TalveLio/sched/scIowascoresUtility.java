/*
 * Loads rows of the iowascores table into an array of iowascoresRecord, optionally narrowed by
 * admin year, district and school and sorted by a caller-given column list. loadIowascores builds
 * the SQL and sizes the array from the row count, then calls loadSingleRecord to copy each cursor
 * row into a record.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.iowascoresRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

public class scIowascoresUtility {
	
	/**
	 * Returns null rather than an empty array when no rows match or a SQLException occurs. Null or
	 * blank filters are skipped, so passing no filters loads the whole table.
	 */
	public iowascoresRecord[] loadIowascores(String year,String district,String school,PCLDataLink pcl,String orderbyS) throws Exception{
		
		iowascoresRecord[] ms = null;
		ResultSet msRS = null;
		int recordCount = 0;
		
		//scrub inputs so we don't get any nulls
		
		String _year = (year==null)?"":year.trim();
		String _district = (district==null)?"":district.trim();
		String _school = (school==null)?"":school.trim();
		String _orderby = (orderbyS==null)?"":orderbyS.trim();
		
		String sql = "SELECT * FROM iowascores ";
				
		if(!_year.equals("")) {
			sql+="where isadminyear='"+_year+"' ";
		}
		if(!_district.equals("")) {
			
			// Each filter checks whether the text already contains "where" to choose between
			// opening the clause and extending it with "and". Any subset of filters therefore
			// gives well-formed SQL.
			if(sql.indexOf("where", 0)>-1) {
				sql += "and isdistrict='"+_district+"' ";
			} else {
				sql += "where isdistrict='"+_district+"' ";
			}
			
		}
		if(!_school.equals("")) {
			
			if(sql.indexOf("where", 0)>-1) {
				sql += "and isschool='"+_school+"' ";
			} else {
				sql += "where isschool='"+_school+"' ";
			}
			
		}
		if(!_orderby.equals("")) {
			// The sort text must be comma-separated names made of word characters and dots, each
			// optionally followed by asc or desc in any case. For example, "islname, isfname DESC"
			// passes, while "islname desc limit 5" throws before any query runs.
			if(!_orderby.matches("(?i)[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*")) {
				throw new IllegalArgumentException("Invalid sort expression");
			}
			sql+=" order by "+_orderby;
		}
		
		try {
			
			msRS = pcl.executeQuery(sql, false);
			
			// When first() is false, ms stays null. Otherwise last() and getRow give the exact
			// array size, and beforeFirst rewinds for the filling loop.
			if (msRS.first()) {
				
				msRS.last();
				recordCount = msRS.getRow();
				msRS.beforeFirst();
				
				if (recordCount > 0) {
					
					ms = new iowascoresRecord[recordCount];
					
					int i=0;
					while (msRS.next()) {
						ms[i] = loadSingleRecord(msRS,pcl);
						i++;
					}
					
				}
				
			}
			
		} catch(SQLException e) {
			e.printStackTrace();
			ms = null;
		}
		
		return ms;
		
	}
	
	/**
	 * Copies columns by name. Scale scores are read with getInt, so a SQL null becomes 0, while
	 * percentile ranks stay strings. A null rs gives a record with no fields set.
	 */
	public iowascoresRecord loadSingleRecord(ResultSet rs, PCLDataLink pcl)
			throws Exception {
		
		iowascoresRecord temp = new iowascoresRecord();

		if (rs != null) {

			temp.setIsdistrict(rs.getString("isdistrict"));
			temp.setIsschool(rs.getString("isschool"));
			temp.setIslname(rs.getString("islname"));
			temp.setIsfname(rs.getString("isfname"));
			temp.setIsmname(rs.getString("ismname"));
			temp.setIsdob(rs.getDate("isdob"));
			temp.setIsgender(rs.getString("isgender"));
			temp.setIsethnic(rs.getString("isethnic"));
			temp.setIssidid(rs.getString("issidid"));
			temp.setIsgenid(rs.getString("isgenid"));
			temp.setIsssn(rs.getString("isssn"));
			temp.setIsschoolname(rs.getString("isschoolname"));
			temp.setIsgrade(rs.getString("isgrade"));
			temp.setIstestdate(rs.getString("istestdate"));
			temp.setIsadminmonth(rs.getString("isadminmonth"));
			temp.setIsadminyear(rs.getString("isadminyear"));
			temp.setIstestatdist(rs.getString("istestatdist"));
			temp.setIstestatschool(rs.getString("istestatschool"));
			temp.setIsaab(rs.getString("isaab"));
			temp.setIsreadscalescore(rs.getInt("isreadscalescore"));
			temp.setIsreadpercrank(rs.getString("isreadpercrank"));
			temp.setIslangscalescore(rs.getInt("islangscalescore"));
			temp.setIslangpercrank(rs.getString("islangpercrank"));
			temp.setIsmathscalescore(rs.getInt("ismathscalescore"));
			temp.setIsmathpercrank(rs.getString("ismathpercrank"));
			temp.setIssciencescalescore(rs.getInt("issciencescalescore"));
			temp.setIssciencepercrank(rs.getString("issciencepercrank"));
			temp.setIssocialscalescore(rs.getInt("issocialscalescore"));
			temp.setIssocialpercrank(rs.getString("issocialpercrank"));
			temp.setIscompositescalescore(rs.getInt("iscompositescalescore"));
			temp.setIscompositepercrank(rs.getString("iscompositepercrank"));

		}

		return temp;

	}

}
