/*
 * Builds a daily meetings report for one district and school year. The constructor stores the
 * connection and reads "district" and "year" from the parameter map. getSchools lists the distinct
 * non-blank schools with students in that district and year. getMeetingsBySchool uses the stored
 * district to return today's meetings at one school as seven-column rows. Each row's staff email
 * list comes from getStaffEmails, which runs one personalinfo lookup through getStaffEmail for
 * each non-blank staff id on the meeting row.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class sbAnsMeetingsReportLogic {
	PCLDataLink dlink;
	Connection con;
	String district="";
	String year="";
	
	public sbAnsMeetingsReportLogic(Connection con, HashMap params) {
		// Exceptions are printed and swallowed, so a failure can leave fields half set: a null
		// params map leaves con assigned but district and year at their "" defaults.
		try {
			dlink = new PCLDataLink(con);			
			this.con = con;
			district = (String)params.get("district");
			year = (String)params.get("year");			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	//method to return the list of schools against whom to run the report
	public PamsData getSchools() {
		PamsData pd = new PamsData();
		try {
			String sql = "select distinct stschool from stu0001 where stschool is not null and stschool !='' and " +
					"stdistrict = ? and styear = ? order by stschool";
			// The whole result set is converted by miscRS2PD, so the returned PamsData takes its
			// headers and rows from the query's single stschool column.
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			ps.setString(2, year);
			ResultSet rs = ps.executeQuery();
			// The inner try logs a conversion failure separately from a query failure; in both
			// cases the empty PamsData created above is returned.
			try {
				pd = miscRS2PD.miscRS2PD(rs);
			} catch(Exception e) {
				miscLogFile.logStackTrace(null, "sbAnsMeetingsReportLogic.getSchools()", " problem putting rs into pd", e.getStackTrace());
			}
		} catch(Exception e) {
			miscLogFile.logStackTrace(null, "sbAnsMeetingsReportLogic.getSchools()", " problem getting data", e.getStackTrace());
		}
		return pd;
	}
	
	//method to return the list of today's meetings for the school, i.e. the ANS report for this school
	public PamsData getMeetingsBySchool(String school) {
		PamsData pd = new PamsData();
		// The date column is filled from the JVM clock in this pattern, not read from the meeting
		// row.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		try {
			Vector<String> headers = new Vector<String>();
			//first the header information: sidno|name|date|time|location|meetingNum|staffEmails
			headers.add("sidno");
			headers.add("name");
			headers.add("date");
			headers.add("time");
			headers.add("location");
			headers.add("meetingNum");
			headers.add("staffEmails");
			// The header order must match the order in which values are added to each row in the
			// loop below.
			pd.set_HEADER(headers);
			//next get the list of meetings for this school	
			String meetingsSQL = "select * from sblcmeet where sbdistrict = ? and sbschool = ? " +
				"and sbmeetdate = current_date order by sbsidno, sbmeettime ";
			PreparedStatement ps = con.prepareStatement(meetingsSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			ps.setString(2, school);
			ResultSet rs = ps.executeQuery();
			// first() needs the scroll-insensitive cursor requested above; it tests whether any
			// row exists, and beforeFirst() rewinds so the while loop does not skip that first
			// row.
			if (rs.first()) {
				rs.beforeFirst();
				//loop through the results
				while(rs.next()) {
					String sidno = StringUtil.scrub(rs.getString("sbsidno"));
					// Names are shown as "last, first"; blank parts still leave the ", "
					// separator.
					String name = StringUtil.scrub(rs.getString("sblname")) + ", " + StringUtil.scrub(rs.getString("sbfname"));
					String date = sdf.format(new Date());
					String time = StringUtil.scrub(rs.getString("sbmeettime"));
					String location = StringUtil.scrub(rs.getString("sbmeetlocation"));
					String meetingNum = StringUtil.scrub(rs.getString("sbmeetnum"));
					// Staff lookups run their own queries on the same connection while this result
					// set is still open.
					String staffEmails = getStaffEmails(rs);
					Vector data = new Vector();
					data.add(sidno);
					data.add(name);
					data.add(date);
					data.add(time);
					data.add(location);
					data.add(meetingNum);
					data.add(staffEmails);
					pd.addRow(data);
				}
			}
		} catch(Exception e) {
			// Rows added before a failure stay in the returned PamsData, so a mid-loop error gives
			// a partial report rather than an empty one.
			miscLogFile.logStackTrace(null, "sbAnsMeetingsReportLogic.getMeetingsBySchool()", " problem getting data", e.getStackTrace());
		}
		return pd;
	}
	
	//Takes in a resultset and returns a comma delimited list of staff email addresses
	private String getStaffEmails(ResultSet rs) {
		String staffEmails = "";
		try {
			// Exceptions can only come from these reads, because getStaffEmail catches its own,
			// and appending only starts after all thirteen lookups; so any failure returns "".
			String sbstaffid1Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid1")));
			String sbstaffid2Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid2")));
			String sbstaffid3Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid3")));
			String sbstaffid4Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid4")));
			String sbstaffid5Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid5")));
			String sbstaffid6Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid6")));
			String sbstaffid7Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid7")));
			String sbstaffid8Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid8")));
			String sbstaffid9Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid9")));
			String sbstaffid10Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid10")));
			String sbstaffid11Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid11")));
			String sbstaffid12Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid12")));
			String sbstaffid13Email = getStaffEmail(StringUtil.scrub(rs.getString("sbstaffid13")));
			if (!sbstaffid1Email.equals("")) {staffEmails = staffEmails + sbstaffid1Email + ",";}
			if (!sbstaffid2Email.equals("")) {staffEmails = staffEmails + sbstaffid2Email + ",";}
			if (!sbstaffid3Email.equals("")) {staffEmails = staffEmails + sbstaffid3Email + ",";}
			if (!sbstaffid4Email.equals("")) {staffEmails = staffEmails + sbstaffid4Email + ",";}
			if (!sbstaffid5Email.equals("")) {staffEmails = staffEmails + sbstaffid5Email + ",";}
			if (!sbstaffid6Email.equals("")) {staffEmails = staffEmails + sbstaffid6Email + ",";}
			if (!sbstaffid7Email.equals("")) {staffEmails = staffEmails + sbstaffid7Email + ",";}
			if (!sbstaffid8Email.equals("")) {staffEmails = staffEmails + sbstaffid8Email + ",";}
			if (!sbstaffid9Email.equals("")) {staffEmails = staffEmails + sbstaffid9Email + ",";}
			if (!sbstaffid10Email.equals("")) {staffEmails = staffEmails + sbstaffid10Email + ",";}
			if (!sbstaffid11Email.equals("")) {staffEmails = staffEmails + sbstaffid11Email + ",";}
			if (!sbstaffid12Email.equals("")) {staffEmails = staffEmails + sbstaffid12Email + ",";}
			if (!sbstaffid13Email.equals("")) {staffEmails = staffEmails + sbstaffid13Email + ",";}
			//check to see if the list ends in a comma and remove it if it does.
			if (staffEmails.endsWith(",")) {
				staffEmails = staffEmails.substring(0, staffEmails.length() - 1);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return staffEmails;
	}
	
	//method to return the email address for the staff id
	private String getStaffEmail(String staffnum) {
		String email = "";
		if (!staffnum.equals("")) {
			//get the staff email address
			try {
				// The WHERE clause keeps only people with at least one email slot typed '02'. The
				// checks below then pick the first slot, in order 1, 2, 3, then the contact slot
				// 4, whose type is '02' and whose address is non-blank.
				String getStaffEmail = "select peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3, pecontactemailtype4, " +
					"pecontactemail4 from personalinfo where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') " +
					"and pesid = ? ";
				PreparedStatement ps = con.prepareStatement(getStaffEmail, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				try {
				ps.setString(1, staffnum);
				ResultSet rs = ps.executeQuery();
				// Only the first matching row is used; if several personalinfo rows share the id,
				// the rest are ignored.
				if (rs.first()) {
					if (StringUtil.scrub(rs.getString("peemailtype1")).equals("02") && !StringUtil.scrub(rs.getString("peemail1")).equals("")) {
						// The address is returned as stored, not scrubbed.
						email = rs.getString("peemail1");
					} else if (StringUtil.scrub(rs.getString("peemailtype2")).equals("02") && !StringUtil.scrub(rs.getString("peemail2")).equals("")) {
						email = rs.getString("peemail2");
					} else if (StringUtil.scrub(rs.getString("peemailtype3")).equals("02") && !StringUtil.scrub(rs.getString("peemail3")).equals("")) {
						email = rs.getString("peemail3");
					} else if (StringUtil.scrub(rs.getString("pecontactemailtype4")).equals("02") && !StringUtil.scrub(rs.getString("pecontactemail4")).equals("")) {
						email = rs.getString("pecontactemail4");
					}
				}
				rs.close();
				} finally {
					ps.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return email;
	}
}
