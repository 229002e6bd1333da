/*
 * Builds a report, for one district, of phone contacts whose message log status was INVALID or
 * DISCONNECTED on the previous day, joined to student records of the current year. Each row pairs
 * the student with the contact, a formatted number, phone type and status, and a relationship
 * found by comparing the contact's name with the father, mother and guardian names. Errors are
 * printed or dropped, and the PamsData built so far is returned.
 */
package TalveLio.communications;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class cmBadNumberAuditLogic {

	public static PamsData getList(Connection con, String district) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		// Create yesterday Date
		Date date = new Date();
		// Yesterday is derived by stepping the calendar back one day, so month and year boundaries
		// roll over correctly.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.DATE, -1);
		Date prevDay = gc.getTime();

		// Get currentyear
		getCurrYear gcy = new getCurrYear(con);
		String year = gcy.getDate();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String query = "SELECT distinct msschool,mssidno,msphonenum,mscontactname,msphonetype,msstatus,"
			+ "stlname||','||stfname as name, stflname, stffname,stmlname,stmfname,stglname,stgfname "
			+ "from msintlog,stu0001 "
			+ "where msdistrict = ? "
			+ "and msdatetime >= ? "
			+ "and msdatetime < ? "
			+ " and styear = ? "
			+ "and stsidno = mssidno and msstatus in ('INVALID','DISCONNECTED') ";
		query += "order by msschool,name";

	try {
		ResultSet rs = null;
		try{
		PreparedStatement ps = dlink.prepareStatement(query, true);
		ps.setString(1, district);
		// The window runs from yesterday's date inclusive to today's date exclusive, with both
		// dates formatted as yyyy-MM-dd.
		ps.setString(2, sdf.format(prevDay));
		ps.setString(3, sdf.format(date));
		ps.setString(4, year);
		rs = ps.executeQuery();
		// The header is set only when at least one row exists; with no rows the caller gets an
		// empty PamsData without a header.
		if(rs.first()){
		Vector headerV = new Vector();
		headerV.add("School");
		headerV.add("Sidno");
		headerV.add("Student Name");
		headerV.add("Contact");
		headerV.add("Number");
		headerV.add("Relationship");
		headerV.add("Type");
		headerV.add("Status");
		pd.set_HEADER(headerV);
			// first() moved the cursor onto the first row, so the cursor is rewound so that the
			// loop reads every row.
			rs.beforeFirst();
			String tempS = "";
			while(rs.next()){
				Vector rowV = new Vector();
				String num = StringUtil.scrub(rs.getString("msphonenum"));
				int length = num.length();
				// Only 7- or 10-character numeric values are reformatted: 1234567890 becomes
				// (123)456-7890 and 1234567 becomes 123-4567. Any other value, or one that fails
				// to parse, stays as scrubbed.
				if(length == 10 || length == 7){
					try{
						// only format numeric values
						Double.parseDouble(num);
						if(length == 10){
							tempS = "(" + num.substring(0,3) + ")" +
								num.substring(3,6) + "-" + num.substring(6);
							num = tempS;
						}else{
							tempS = num.substring(0,3) +
								"-" + num.substring(3);
							num = tempS;
						}
					}catch(Exception e){
					}
				}
				String relationship = "";
				String contact = StringUtil.scrub(rs.getString("mscontactname"));
				String name = StringUtil.scrub(rs.getString("name"));
				rowV.add(StringUtil.scrub(rs.getString("msschool")));
				rowV.add(StringUtil.scrub(rs.getString("mssidno")));
				rowV.add(name);
				// The contact is expected as "last,first". Without a comma the whole contact is
				// taken as the last name and the first name is blank.
				int comma = contact.indexOf(",");
				String lname = comma < 0 ? contact : contact.substring(0,comma);
				String fname = comma < 0 ? "" : contact.substring(comma+1);
				System.out.println("*"+lname+"*"+fname+"*");
				String flname = "";
				String ffname = "";
				String mlname = "";
				String mfname = "";
				String glname = "";
				String gfname = "";
				// A null parent name makes trim throw, which leaves that parent's names empty, so
				// that parent can only match a contact whose name is empty.
				try{
					flname = rs.getString("stflname").trim();
					ffname = rs.getString("stffname").trim();
				}catch(Exception e){
				}
				try{
					mlname = rs.getString("stmlname").trim();
					mfname = rs.getString("stmfname").trim();
				}catch(Exception e){
				}
				try{
					glname = rs.getString("stglname").trim();
					gfname = rs.getString("stgfname").trim();
				}catch(Exception e){
				}

				// Matches are exact and case-sensitive and are checked in the order father,
				// mother, guardian, so the first match wins; no match leaves the relationship
				// blank.
				if(lname.equals(flname) && fname.equals(ffname)){
					relationship = "FATHER";
				}else if(lname.equals(mlname) && fname.equals(mfname)){
					relationship = "MOTHER";
				}else if(lname.equals(glname) && fname.equals(gfname)){
					relationship = "GUARDIAN";
				}
				// This substitution happens after relationship matching, so it changes only the
				// contact text that is displayed.
				if(contact.equals("null,null")){
					contact = "Home phone";
				}
				rowV.add(contact);
				rowV.add(num);
				rowV.add(relationship);
				rowV.add(StringUtil.scrub(rs.getString("msphonetype")));
				rowV.add(StringUtil.scrub(rs.getString("msstatus")));
				System.out.println("logic: " + rowV.toString());
				pd.addRow(rowV);
			}
		}

		}catch(Exception e){

			e.printStackTrace();
		}

		rs.close();
		} catch (Exception ex) {
		}
		return pd;
	}
}
