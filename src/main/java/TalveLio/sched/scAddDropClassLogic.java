/*
 * Builds per-school lists of today's class adds and drops for the district and year captured at
 * construction. getSchools lists the distinct schools in stu0001. getAddDropsBySchool reads
 * today's schedprd rows as adds and today's schedulechange rows as drops, and checks each against
 * the other table so rows already reflected there are left out. Each row gets the teacher's email
 * from getTeacherEmail. Every lookup goes through query, which binds all parameters as strings.
 * The constructor must receive the connection and a params map holding "district" and "year"
 * before any other call.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

//this class handles the add drop class logic
public class scAddDropClassLogic {
	PCLDataLink dlink;
	Connection con;
	/**
	 * Both start as empty strings and are replaced by the map values, which are null when the keys
	 * are absent; they filter every school and add/drop query.
	 */
	String district = "";
	String year = "";

	/**
	 * Exceptions here, such as a non-String value under "district" or "year", are only printed, so
	 * the object can be left without a connection or with the default filters.
	 */
	public scAddDropClassLogic(Connection con, HashMap params){
		try {
			this.dlink = new PCLDataLink(con);
			this.con = con;
			district = (String)params.get("district");
			year = (String)params.get("year");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//method to get a list of schools avalible for the given district, year
	public PamsData getSchools(){
		// This is returned even on failure, so callers get an empty PamsData rather than null.
		PamsData pd = new PamsData();
		try {
			// Null and empty school codes are excluded, and distinct with order by gives one
			// sorted row per school.
			String sql = "select distinct stschool from stu0001 where stschool is not null and stschool !='' and stdistrict = ? and styear = ? order by stschool";
			ResultSet rs = query(sql, this.district, this.year);
			try {
				pd = miscRS2PD.miscRS2PD(rs);
			} catch (Exception e) {
				miscLogFile.logStackTrace(null, "scAddDropClassLogic.getSchools()", " problem putting rs into pd", e.getStackTrace());
			}
			// Closing the statement also releases its result set; this still runs when conversion
			// fails, because that exception is caught just above.
			rs.getStatement().close();
		} catch (Exception e) {
			miscLogFile.logStackTrace(null, "scAddDropClassLogic.getSchools()", " problem getting data", e.getStackTrace());
		}
		return pd;
	}

	//this method gets a list of students who have an add or drop, by a particular school
	public PamsData getAddDropsBySchool(String school){
		PamsData pd = new PamsData();
		try {
			//set pamsdata header
			Vector<String> headers = new Vector<String>();
			// Column order is fixed here, and both loops below push their nine values in this same
			// order.
			headers.add("school");
			headers.add("sidno");
			headers.add("name");
			headers.add("section");
			headers.add("course");
			headers.add("teacher");
			headers.add("action");
			headers.add("staffnum");
			headers.add("teacheremail");
			pd.set_HEADER(headers);
			try {
				//get adds
				String addsSql = "select distinct scsidno, scfsname, sclname, scsec, sccor, sctea, scstaffnum from schedprd where scscheddate = current_date and "+
						"scdistrict = ? and scyear = ? and scschool = ? "+
						"and (scsec is not null and btrim(scsec) != '') "+
						"order by scsidno";
				// Adds are schedprd rows scheduled today with a non-blank section; btrim makes a
				// section of only spaces count as missing.
				ResultSet rs = query(addsSql, this.district, this.year, school);
				// first() tests for at least one row, and beforeFirst() rewinds so next() starts
				// on that row; this relies on the scrollable cursor that query creates.
				if(rs.first()){
					rs.beforeFirst();
					while(rs.next()){
						String sidno = StringUtil.scrub(rs.getString("scsidno"));
						// The name is last name, a space, then first name, e.g. "Smith Ann".
						String name = StringUtil.scrub(rs.getString("sclname"))+" "+StringUtil.scrub(rs.getString("scfsname"));
						String section = StringUtil.scrub(rs.getString("scsec"));
						String course = StringUtil.scrub(rs.getString("sccor"));
						String teacher = StringUtil.scrub(rs.getString("sctea"));
						String action = "ADD";
						String staffnum = StringUtil.scrub(rs.getString("scstaffnum")); //get Teacher staffnum to be added to pamsdata to get later on for teacher's email address
						// This runs one extra query per row and yields an empty string when no
						// email qualifies.
						String teacheremail = getTeacherEmail(staffnum); //get teacher email by calling a separate method

						//if this same insert statement(add) is already in the schedulechange table(for this exact date, do not add to the return list
						//check for that here...
						String addsSql2 = "select * from schedulechange where scdistrict = ? and scyear = ? "+
								"and scschool = ? and scsidno = ? and scsec = ? and scdropdate = current_date";

						// An add is left out when schedulechange already records the same student
						// and section as dropped today.
						ResultSet rs2 = query(addsSql2, this.district, this.year, school, sidno, section);

						if(!rs2.first()){ //if result set is empty we can add it the pamsdata to return list
							Vector<String> data = new Vector<String>();
							data.add(school);
							data.add(sidno);
							data.add(name);
							data.add(section);
							data.add(course);
							data.add(teacher);
							data.add(action);
							data.add(staffnum);
							data.add(teacheremail);
							pd.addRow(data);
						}
						// Each inner statement is closed every iteration, so open statements do
						// not pile up across the loop.
						rs2.getStatement().close();
					}
				}
				rs.getStatement().close();
			} catch (Exception e) {
				// A failure here only loses the remaining adds; rows already added stay, and the
				// drop pass below still runs.
				miscLogFile.logStackTrace(null, "scAddDropClassLogic.getStudentsBySchool()-1", " problem getting data", e.getStackTrace());
			}
			try {
				//get drop
				String dropsSql = "select distinct scsidno, scfsname, sclname, scsec, sccor, sctea, scstaffnum from schedulechange where scdropdate = current_date and "+
						"scscheddate != current_date and "+ //this is used to filter out rows that may show up as drops but are actually adds
						"scdistrict = ? and scyear = ? and scschool = ? order by scsidno";

						// Drops are today's schedulechange rows whose schedule date is not today;
						// under SQL comparison rules a null schedule date also fails the != test
						// and is excluded.
						ResultSet rs = query(dropsSql, this.district, this.year, school);
						if(rs.first()){
							rs.beforeFirst();
							while(rs.next()){
								String sidno = StringUtil.scrub(rs.getString("scsidno"));
								String name = StringUtil.scrub(rs.getString("sclname"))+" "+StringUtil.scrub(rs.getString("scfsname"));
								String section = StringUtil.scrub(rs.getString("scsec"));
								String course = StringUtil.scrub(rs.getString("sccor"));
								String teacher = StringUtil.scrub(rs.getString("sctea"));
								String action = "DROP";
								String staffnum = StringUtil.scrub(rs.getString("scstaffnum")); //get Teacher staffnum to be added to pamsdata to get later on for teacher's email address
								String teacheremail = getTeacherEmail(staffnum); //get teacher email by calling a separate method

								//if this same insert statement(drop) is already in the schedprd table, do not add to the return list
								//check for that here...
								String dropsSql2 = "select * from schedprd where scdistrict = ? and scyear = ? "+
										"and scschool = ? and scsidno = ? and scsec = ?";

								// A drop is left out while schedprd still holds the student in
								// that section, on any date.
								ResultSet rs2 = query(dropsSql2, this.district, this.year, school, sidno, section);

								if(!rs2.first()){ //if result set is empty we can add it the pamsdata to return list
									Vector<String> data = new Vector<String>();
									data.add(school);
									data.add(sidno);
									data.add(name);
									data.add(section);
									data.add(course);
									data.add(teacher);
									data.add(action);
									data.add(staffnum);
									data.add(teacheremail);
									pd.addRow(data);
								}
								rs2.getStatement().close();
							}
						}
						rs.getStatement().close();
			} catch (Exception e) {
				miscLogFile.logStackTrace(null, "scAddDropClassLogic.getStudentsBySchool()-2", " problem getting data", e.getStackTrace());
			}
		} catch (Exception e) {
			// Only the header setup reaches this handler, since each pass has its own catch.
			miscLogFile.logStackTrace(null, "scAddDropClassLogic.getStudentsBySchool()", " problem getting data", e.getStackTrace());
		}
		return pd;
	}

	/**
	 * Looks up the staff number as pesid in personalinfo; only rows with at least one email type
	 * column equal to '02' come back.
	 */
	private String getTeacherEmail(String staffnum){
		//get teacher email address from the personalinfo table...
		String email = "";

		try {
			String getTeacherEmailSql = "select peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3, pecontactemailtype4, pecontactemail4 "
					+ "from personalinfo where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and pesid = ? ";

			ResultSet rs = query(getTeacherEmailSql, staffnum);
			// Only the first matching row is read. Slots are tried in the order 1, 2, 3, contact
			// 4, and the first with type '02' and a non-blank address wins: type1 '02' with a
			// blank email1, then type2 '02' with an address, gives email2.
			if(rs.first()){


				if( StringUtil.scrub(rs.getString("peemailtype1")).equals("02") && !StringUtil.scrub(rs.getString("peemail1")).equals("") ){
					// The unscrubbed value is returned, though the test uses the scrubbed one.
					email = rs.getString("peemail1");
				} else if( StringUtil.scrub(rs.getString("peemailtype2")).equals("02") && !StringUtil.scrub(rs.getString("peemail2")).equals("")) {
					email = rs.getString("peemail2");
				} else if( StringUtil.scrub(rs.getString("peemailtype3")).equals("02") && !StringUtil.scrub(rs.getString("peemail3")).equals("")) {
					email = rs.getString("peemail3");
				} else if( StringUtil.scrub(rs.getString("pecontactemailtype4")).equals("02") && !StringUtil.scrub(rs.getString("pecontactemail4")).equals("")) {
					email = rs.getString("pecontactemail4");
				}
			}
			rs.getStatement().close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Empty when there is no row, no qualifying slot or any error.
		return email;
	}

	/**
	 * Values bind by position, so their count and order must match the ? markers; callers close
	 * the result via getStatement().close().
	 */
	private ResultSet query(String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		return ps.executeQuery();
	}
}
