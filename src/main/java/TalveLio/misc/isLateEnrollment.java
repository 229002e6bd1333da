/*
 * Holds an as-of date and a database connection, looks up one student's enrollment row in stu0001
 * for a given school year and district, and reports a late-enrollment flag through its getter.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class isLateEnrollment {
	
	Date asOfDate = new Date();
	Connection con = null;
	boolean lateEnrollment = false;
	
	
	public isLateEnrollment(Date rdate, Connection rcon){
		this.asOfDate = rdate;
		this.con = rcon;
	}
	
	public void setStudent(String sidno, String district, String year){
		try {
			String sql = "select stlname,stfname,stsidno,stedate,stgrade from stu0001 where styear = ?" +
			" and stsidno = ? and stdistrict = ?";
			// Placeholders are bound as year, student id, then district, matching their order in
			// the query text.
			PreparedStatement ps = this.con.prepareStatement(sql);
			ps.setString(1, year);
			ps.setString(2, sidno);
			ps.setString(3, district);
			ResultSet rs = ps.executeQuery();
			while (rs.next()){
				
			}
			rs.close();
			ps.close();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean getIsLateEnroolment(){
		return this.lateEnrollment;
	}
}
