/*
 * Decides whether a student has been in the same grade in more than one school year, using the
 * connection given at construction. Call setStudent first, then read the result with
 * getIsRepeater.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class isRepeater {
	
	Connection con = null;
	Date asOfDate = new Date();
	boolean repeater = false;
	
	
	public isRepeater(Date rasOfDate, Connection rcon){
		this.asOfDate = rasOfDate;
		this.con = rcon;
	}
	
	public void setStudent(String sidno, String district){
		// Reset first so a reused instance does not keep the previous student's answer, including
		// when the query fails.
		this.repeater = false;
		try {
			String sql = "select distinct styear,stgrade from stu0001 where stsidno = ? and stdistrict = ? and stgrade != '-1' order by styear,stgrade";
			PreparedStatement ps = this.con.prepareStatement(sql);
			ps.setString(1, sidno);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();
			String oldGrade = "";
			String oldYear = "";
			while (rs.next()){
				String year = StringUtil.scrub(rs.getString("styear"));
				String grade = StringUtil.scrub(rs.getString("stgrade"));
				// Rows come sorted by year then grade, so a repeat is caught when consecutive rows
				// share a grade but differ in year; for example, rows (Y1, "3") then (Y2, "3") set
				// the flag.
				if (grade.equals(oldGrade) && !year.equals(oldYear)){
					this.repeater = true;
				}
				oldGrade = grade;
				oldYear = year;
			}
			rs.close();
			ps.close();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean getIsRepeater(){
		return this.repeater;
	}
}
