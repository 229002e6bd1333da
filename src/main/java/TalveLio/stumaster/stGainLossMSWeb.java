/*
 * Builds a gain/loss report as a PamsData table with an 18-column header, for one district, a set
 * of schools and a school year, over the window from fromDate to toDate. getList reads its filters
 * from the parameter map, falling back to the secAdd defaults, and queries stu0001 for students
 * whose leave date is empty or after fromDate. It classifies each row by its enter and leave codes
 * and dates into first-day, gain and loss columns, adding a table row only when the student has
 * something to show in the window. A second pass then sums those columns into a final totals row.
 * splitCSV, fixZero, parseDate and nullCheck are helpers for binding school codes, blanking zero
 * counts and reformatting date text.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so the only state a report run shares lives in
 * getList's locals and the PamsData it returns.
 */
public class stGainLossMSWeb {

	/**
	 * With no matching students the returned table holds only the header, with no totals row. An
	 * SQLException stops the row loop early and is printed, so the returned table can hold some
	 * student rows and no totals row. Exceptions from adding a single row are printed and that row
	 * is skipped.
	 */
	public static PamsData getList(Connection con,HashMap param,secAdd sa) {

		PamsData pd = new PamsData();
		// Column order matters: every student row and the totals row must add their cells in
		// exactly this order, and the totals pass reads cells back by these indexes (3 first day,
		// 4 to 7 gain categories, 8 gain total, 9 gain count used for the gain-MOM figure, 10 to
		// 13 loss categories, 14 loss total, 15 net).
		java.util.Vector headerV = new java.util.Vector();
		headerV.add("grade"); // 0
		headerV.add("name"); // 1
		headerV.add("sidno"); // 2
		headerV.add("fd"); // 3
		headerV.add("gos"); // 4
		headerV.add("gis"); // 5
		headerV.add("gid"); // 6
		headerV.add("goth"); // 7
		headerV.add("gtot"); // 8
		headerV.add("mtot"); // 9
		headerV.add("los"); // 10
		headerV.add("lis"); // 11
		headerV.add("lid"); // 12
		headerV.add("loth"); // 13
		headerV.add("ltot"); // 14
		headerV.add("total"); // 15
		headerV.add("edatecode"); // 16
		headerV.add("ldatecode"); // 17
		pd.set_HEADER(headerV);
		
		PCLDataLink dlink = new PCLDataLink(con);
		// Chooses between the two per-row classification branches in the loop. While it is false,
		// students present at the start who show no movement in the window are only counted, not
		// given a row, and the category totals are rebuilt from their parts at the end.
		boolean fDay = false;
		// The substring offsets used on this formatter's output (year from index 6, month 0 to 2,
		// day 3 to 5) depend on this exact pattern, so changing it breaks every Calendar built
		// from fromDate or toDate.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");

		String year = null;
		String district = null;
		String schoolList = null;
		java.util.Date fromDate = null;
		java.util.Date toDate = null;
		
		// A missing key makes get return null and toString throw, which lands in the catch, so an
		// absent year or district silently takes the secAdd value.
		try{ year = param.get("year").toString(); }
		catch(Exception e){ year = sa.getCurrentYear(); }
		
		try{ district = param.get("district").toString(); }
		catch(Exception e){ district = sa.getDistrict(); }
		
		// Any failure leaves the school list empty, which in turn leaves no school codes to bind
		// and no placeholders in the IN clause.
		try{ schoolList = StringUtil.formatCSV((String)param.get("school")); }
		catch(Exception e){ schoolList = ""; }
		
		// A value of the wrong type fails the cast and is caught; a missing value or any failure
		// makes the date the current moment, so an empty request reports on a window ending now.
		try{ fromDate = (java.util.Date)param.get("fromDate"); if (fromDate == null) fromDate = new java.util.Date(); }
		catch(Exception e){ fromDate = new java.util.Date(); }
		
		try{ toDate = (java.util.Date)param.get("toDate"); if (toDate == null) toDate = new java.util.Date(); }
		catch(Exception e){ toDate = new java.util.Date(); }

		// Each school code is bound as its own parameter; the loop builds one placeholder per
		// code, so three codes give "?,?,?" inside the IN clause.
		Vector schools = splitCSV(schoolList);
		StringBuffer schoolMarks = new StringBuffer();
		for (int i = 0; i < schools.size(); i++) {
			if (i > 0) schoolMarks.append(",");
			schoolMarks.append("?");
		}

		String stuQue = "";
		// The leave-date filter keeps students still enrolled on fromDate, since only leave dates
		// strictly after fromDate or empty pass. Ordering by last, first and middle name keeps the
		// rows of one student number next to each other when the names match, which the duplicate
		// check in the loop depends on because it compares only with the previous row.
		stuQue = "SELECT DISTINCT stfname, stmidname, stlname, stsuffix, stsidno, ststateid, stgrade, " +
				"sthomeroom, stedate, stecode, staddress1, staddress2, stcity, ststate, stzip, stzip4, " +
				"sthphone, sthphone1, stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, stssn, " +
				"stgender, stethnic, stmfname, stmlname, stmmidname, stmsuffix, stmworkph, stmworkph1, stmworkphext, " +
				"stmcellph, stmcellph1, stmbeeper, stmbeeper1, stfaddress1, stfaddress2, stfstate, stfcity, stfzip, stfzip4, " +
				"stffname, stflname, stfmidname, stfsuffix, stfworkph, stfworkph1, stfworkphext, stfcellph, stfcellph1, " +
				"stfbeeper, stfbeeper1, stbirthdate, steaddress1, steaddress2, stecity, stestate, stezip, stezip4, " +
				"stefname, stelname, stemidname, stesuffix, steworkph, steworkph1, steworkphext, stecellph, stecellph1, " +
				"stebeeper, stebeeper1, stgaddress1, stgaddress2, stgcity, stgstate, stgzip, stgzip4, " +
				"stgfname, stglname, stgmidname, stgsuffix, stgworkph, stgworkph1, stgworkphext, stgcellph, stgcellph1, " +
				"stgbeeper, stgbeeper1, staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911, " +
				"stfemail, stmemail, stgemail, stdistrict, stschool, styear, stold, stldate, stlcode, stlunch, stecode, stedate " +
				"FROM stu0001 WHERE " +
				"stu0001.stdistrict = ? " +
				"AND stu0001.stschool in (" + schoolMarks.toString() + ") " +
				"AND stu0001.styear = ? " +
				"AND (stu0001.stldate is null OR stu0001.stldate > ?) " +
				"ORDER BY stu0001.stlname, stu0001.stfname, stu0001.stmidname";

		ResultSet rs = null;
		PreparedStatement ps = null;

		try {
			
			// firstDayCounter counts students who were present at the start but get no row; it is
			// added to the first-day total after the rows are summed. The other counters here
			// start at zero and are also added to the category totals at the end.
			int firstDayCounter = 0;
			int gostCounter = 0;
			int gistCounter = 0;
			int gidCounter = 0;
			int gotherCounter = 0;
			int lostCounter = 0;
			int listCounter = 0;
			int lidCounter = 0;
			int lotherCounter = 0;
			// Counts gains from rows not flagged as duplicates of the previous student; it feeds
			// the gain-MOM figure in the totals row.
			int momAdj = 0;

			System.out.println(stuQue);
			// A scrollable cursor is required because the code moves with last() and first(); a
			// forward-only result set would reject those calls.
			ps = con.prepareStatement(stuQue, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Bind order must follow the placeholders in the query: district, then each school,
			// then year, then fromDate.
			int paramIndex = 1;
			ps.setString(paramIndex++, district);
			for (int i = 0; i < schools.size(); i++) {
				ps.setString(paramIndex++, (String) schools.elementAt(i));
			}
			ps.setString(paramIndex++, year);
			ps.setDate(paramIndex++, new java.sql.Date(fromDate.getTime()));
			rs = ps.executeQuery();
			rs.last();
			rs.getRow();
			rs.first();
			
			if (rs == null){
				System.out.println("rs is null");
				return pd;
			}
				
			// An empty result returns the header-only table with no totals row.
			if (!rs.first()){
				System.out.println("no rs.first()");
				return pd;
			}
				
			if (rs.first()) {
				int totalEnter = 0;
				int totalLeave = 0;
				// These two carry values from the previous row into the next iteration: the
				// previous student number and its leave code after the toDate check below.
				String tempsidno = "";
				String tempvStartCode = "";
				// Net movement for the current row, gains minus losses, so its value is -1, 0 or
				// 1.
				int enterLeaveTotal = 0;
				do {
					String studentSchool = "";
					int enterTotal = 0;
					int leaveTotal = 0;
					int mom = 0;
					
					// Each text column is read the same way: a present value is trimmed, anything
					// else becomes the empty string, so later code can compare with "" without
					// null checks.
					if (rs.getString("stschool") != null && rs.getString("stschool") != "") {
						studentSchool = "";
						studentSchool = rs.getString("stschool").trim();
					} else {
						studentSchool = "";
					}

					String studentDistrict = "";
					if (rs.getString("stdistrict") != null && rs.getString("stdistrict") != "") {
						studentDistrict = "";
						studentDistrict = rs.getString("stdistrict").trim();
					} else {
						studentDistrict = "";
					}

					String studentLName = "";
					if (rs.getString("stlname") != null && rs.getString("stlname") != "") {
						studentLName = "";
						studentLName = rs.getString("stlname").trim();
					} else {
						studentLName = "";
					}
					
					String studentFName = "";
					if (rs.getString("stfname") != null && rs.getString("stfname") != "") {
						studentFName = "";
						studentFName = rs.getString("stfname").trim();
					} else {
						studentFName = "";
					}

					String studentMidName = "";
					if (rs.getString("stmidname") != null && rs.getString("stmidname") != "") {
						studentMidName = "";
						studentMidName = rs.getString("stmidname").trim();
						// Only the middle initial is kept for the display name, for example "Anne"
						// becomes "A".
						if (studentMidName != null && studentMidName.length() > 1) {
							studentMidName = studentMidName.substring(0, 1);
						}
					} else {
						studentMidName = "";
					}

					String sidno = "";
					if (rs.getString("stsidno") != null && !rs.getString("stsidno").equals("")) {
						sidno = "";
						sidno = rs.getString("stsidno").trim();
					} else {
						sidno = "";
					}
					if (sidno.equals("8049926")){
						System.out.println("test.");
					}

					String studentSID = "";
					if (rs.getString("ststateid") != null && rs.getString("ststateid") != "") {
						studentSID = "";
						studentSID = rs.getString("ststateid").trim();
					} else {
						studentSID = "";
					}

					String studentGrade = "";
					if (rs.getString("stgrade") != null && rs.getString("stgrade") != "") {
						studentGrade = "";
						studentGrade = rs.getString("stgrade").trim();
					} else {
						studentGrade = "";
					}

					String studentHR = "";
					if (rs.getString("sthomeroom") != null && rs.getString("sthomeroom") != "") {
						studentHR = "";
						studentHR = rs.getString("sthomeroom").trim();
					} else {
						studentHR = "";
					}

					java.util.Date birthdate = new java.util.Date();
					String bdate = "";
					if (rs.getString("stbirthdate") != null && rs.getString("stbirthdate") != "") {
						bdate = "";
						birthdate = rs.getDate("stbirthdate");
					} else {
						bdate = "";
					}

					bdate = sdf.format(birthdate);

					String ldate = "";
					// The leave date text is kept only when the leave happened on or before
					// toDate; a later leave is treated as not having happened yet, so the student
					// still counts as enrolled. If the date cannot be read, the exception is
					// printed and the text is kept.
					if (rs.getString("stldate") != null && rs.getString("stldate") != "") {
						ldate = "";
						ldate = rs.getString("stldate").trim();
						java.util.Date tempLdate = rs.getDate("stldate");
						try{
							java.util.Date tempAsOf = toDate;
							if (tempLdate.after(tempAsOf)){
								ldate = "";
							}
						}catch(Exception e){
							e.printStackTrace();
							ldate = rs.getString("stldate").trim();
						}
						
					} else {
						ldate = "";
					}

					String address1 = "";
					if (rs.getString("staddress1") != null && rs.getString("staddress1") != "") {
						address1 = "";
						address1 = rs.getString("staddress1").trim();
					} else {
						address1 = "";
					}

					String city = "";
					if (rs.getString("stcity") != null && rs.getString("stcity") != "") {
						city = "";
						city = rs.getString("stcity").trim();
					} else {
						city = "";
					}

					String state = "";
					if (rs.getString("ststate") != null && rs.getString("ststate") != "") {
						state = "";
						state = rs.getString("ststate").trim();
					} else {
						state = "";
					}

					String zip = "";
					if (rs.getString("stzip") != null && rs.getString("stzip") != "") {
						zip = "";
						zip = rs.getString("stzip").trim();
					} else {
						zip = "";
					}

					String zip4 = "";
					if (rs.getString("stzip4") != null && rs.getString("stzip4") != "") {
						zip4 = "";
						zip4 = rs.getString("stzip4").trim();
					} else {
						zip4 = "";
					}

					String homePhone = "";
					if (rs.getString("sthphone") != null && rs.getString("sthphone") != "") {
						homePhone = "";
						homePhone = rs.getString("sthphone").trim();
					} else {
						homePhone = "";
					}

					String homePhone1 = "";
					if (rs.getString("sthphone1") != null && rs.getString("sthphone1") != "") {
						homePhone1 = "";
						homePhone1 = rs.getString("sthphone1").trim();
					} else {
						homePhone1 = "";
					}

					String gender = "";
					if (rs.getString("stgender") != null && rs.getString("stgender") != "") {
						gender = "";
						gender = rs.getString("stgender").trim();
					} else {
						gender = "";
					}

					String ssn = "";
					if (rs.getString("stssn") != null && rs.getString("stssn") != "") {
						ssn = "";
						ssn = rs.getString("stssn").trim();
					} else {
						ssn = "";
					}

					String ffname = "";
					if (rs.getString("stffname") != null && rs.getString("stffname") != "") {
						ffname = "";
						ffname = rs.getString("stffname").trim();
					} else {
						ffname = "";
					}

					String flname = "";
					if (rs.getString("stflname") != null && rs.getString("stflname") != "") {
						flname = "";
						flname = rs.getString("stflname").trim();
					} else {
						flname = "";
					}

					String fmidname = "";
					if (rs.getString("stfmidname") != null && rs.getString("stfmidname") != "") {
						fmidname = "";
						fmidname = rs.getString("stfmidname").trim();
					} else {
						fmidname = "";
					}

					String fsuffix = "";
					if (rs.getString("stfsuffix") != null && rs.getString("stfsuffix") != "") {
						fsuffix = "";
						fsuffix = rs.getString("stfsuffix").trim();
					} else {
						fsuffix = "";
					}

					String gfname = "";
					if (rs.getString("stgfname") != null && rs.getString("stgfname") != "") {
						gfname = "";
						gfname = rs.getString("stgfname").trim();
					} else {
						gfname = "";
					}

					String glname = "";
					if (rs.getString("stglname") != null && rs.getString("stglname") != "") {
						glname = "";
						glname = rs.getString("stglname").trim();
					} else {
						glname = "";
					}

					String gmidname = "";
					if (rs.getString("stgmidname") != null && rs.getString("stgmidname") != "") {
						gmidname = "";
						gmidname = rs.getString("stgmidname").trim();
					} else {
						gmidname = "";
					}

					String gsuffix = "";
					if (rs.getString("stgsuffix") != null && rs.getString("stgsuffix") != "") {
						gsuffix = "";
						gsuffix = rs.getString("stgsuffix").trim();
					} else {
						gsuffix = "";
					}

					String mfname = "";
					if (rs.getString("stmfname") != null && rs.getString("stmfname") != "") {
						mfname = "";
						mfname = rs.getString("stmfname").trim();
					} else {
						mfname = "";
					}

					String mlname = "";
					if (rs.getString("stmlname") != null && rs.getString("stmlname") != "") {
						mlname = "";
						mlname = rs.getString("stmlname").trim();
					} else {
						mlname = "";
					}

					String mmidname = "";
					if (rs.getString("stmmidname") != null && rs.getString("stmmidname") != "") {
						mmidname = "";
						mmidname = rs.getString("stmmidname").trim();
					} else {
						mmidname = "";
					}

					String msuffix = "";
					if (rs.getString("stmsuffix") != null && rs.getString("stmsuffix") != "") {
						msuffix = "";
						msuffix = rs.getString("stmsuffix").trim();
					} else {
						msuffix = "";
					}

					String fatherFullName = ffname + " " + fmidname + " " + flname + " " + fsuffix;
					String motherFullName = mfname + " " + mmidname + " " + mlname + " " + msuffix;
					String guardianFullName = gfname + " " + gmidname + " " + glname + " " + gsuffix;

					String parentFullName = "";
					if (!(fatherFullName.equals("") & motherFullName.equals("") & guardianFullName.equals(""))) {
						if (!fatherFullName.equals("") & motherFullName.equals("") & guardianFullName.equals("")) {
							parentFullName = fatherFullName;
						} else if (fatherFullName.equals("") & !motherFullName.equals("") & guardianFullName.equals("")) {
							parentFullName = motherFullName;
						} else if (fatherFullName.equals("") & motherFullName.equals("") & !guardianFullName.equals("")) {
							parentFullName = guardianFullName;
						}
						else if ((!fatherFullName.equals("")) & (!motherFullName.equals("")) & (!guardianFullName.equals(""))) {
							parentFullName = motherFullName;
						}
					}
					
					String race = "";
					if (rs.getString("stethnic") != null && rs.getString("stethnic") != "") {
						race = "";
						race = rs.getString("stethnic").trim();
					} else {
						race = "";
					}

					String lunch = "";
					if (rs.getString("stlunch") != null && rs.getString("stlunch") != "") {
						lunch = "";
						lunch = rs.getString("stlunch").trim();
					} else {
						lunch = "";
					}

					String ecode = "";
					if (rs.getString("stecode") != null && rs.getString("stecode") != "") {
						ecode = "";
						ecode = rs.getString("stecode").trim();
					} else {
						ecode = "";
					}

					// Kept as raw text because its layout, hyphenated year first or slashed month
					// first, is detected later by where the first hyphen falls.
					String edate = rs.getString("stedate");
					if (edate != null && !edate.equals("")) {
						edate = edate.trim();
					} else {
						edate = "";
					}

					System.out.println(studentLName + ", " + studentFName + " - leave date " + ldate + " edate: " + edate);

		
					String firstDay = "";
					String enterOST = "";
					String enterIST = "";
					String enterID = "";
					String enterOther = "";
					String leaveOST = "";
					String leaveIST = "";
					String leaveID = "";
					String leaveOther = "";
	
					String lcode = "";
	
					// The leave code gets the same toDate cut as the leave date, so a leave after
					// the window drops both its date and its code and is not counted as a loss.
					if (rs.getString("stlcode") != null && rs.getString("stlcode") != "") {
						lcode = "";
						lcode = rs.getString("stlcode").trim();
						java.util.Date tempLdate = rs.getDate("stldate");
						try{
							java.util.Date tempAsOf = toDate;
							if (tempLdate.after(tempAsOf)){
								lcode = "";
							}
						}catch(Exception e){
							e.printStackTrace();
							lcode = rs.getString("stlcode").trim();
						}
						
					} else {
						lcode = "";
					}
					
					if (ecode.equals("") && !edate.equals("")){
						//bad record				
					}
					
					if (sidno.equals("6329851")){
						System.out.println("lcode = '" + lcode + "' ecode = '" + ecode +"'" );
					}
					
					// A row repeats the previous student when their student numbers match, which
					// stops a second gain being counted toward momAdj. The exception is a
					// re-entry: when the previous row's leave code was T1 and this row's enter
					// code is E2, the row is treated as a new gain, not a duplicate.
					boolean dupstudent = false;
					if (tempsidno.equals(sidno))
						dupstudent = true;
					if (tempvStartCode.equals("T1") && ecode.equals("E2"))
						dupstudent = false;
						
						
					// Updated before any classification so the next row compares against this one
					// even when this row adds no table row.
					tempsidno = sidno;
					tempvStartCode = lcode;
					// an entry date without an enter code counts as other gain
					if (ecode.equals("") && !edate.equals("")) {
						enterOther = "1";
					}
					
					// map the enter code to a gain column
					if (!ecode.equals("") && !edate.equals("")){
						// Exactly one gain column is marked for any row with an entry date: E1 and
						// E3 go to the ID column, E4 and E5 to IST, E6 to OST, and E2 or any other
						// code to other. Matching ignores case, so "e4" counts like "E4". At most
						// one column is set, so the gain total below is 0 or 1.
						if (ecode.equalsIgnoreCase("E1")){
							enterID = "1";
							
						}else if (ecode.equalsIgnoreCase("E2")){
							enterOther = "1";
						
						}else if (ecode.equalsIgnoreCase("E3")) {
							enterID = "1";	
						
						}else if (ecode.equalsIgnoreCase("E4")) {
							enterIST	= "1";
						
						}else if (ecode.equalsIgnoreCase("E5")) {
							enterIST = "1";
						
						}else if (ecode.equalsIgnoreCase("E6")) {
							enterOST = "1";
						
						}else {
							enterOther = "1";						
						}
					}
					
					if (lcode.equals("") && (!ldate.equals(""))) {
						//this is a bad record					
					}
					// a leave date without a leave code counts as other loss
					if (lcode.equals("") && !ldate.equals("")){
						leaveOther = "1";
					}
					
					// map the leave code to a loss column
					if (!lcode.equals("") && !ldate.equals("")){
						
						// T1 and T2 mark the ID loss column, T3 and T4 IST, T5 OST, and T0 or any
						// unlisted code other; matching ignores case. Only rows whose leave date
						// survived the toDate cut reach this mapping, and at most one loss column
						// is set.
						if (lcode.equalsIgnoreCase("T0")){
							leaveOther = "1";
							
						}else if (lcode.equalsIgnoreCase("T1")){
							leaveID = "1";
							
						}else if (lcode.equalsIgnoreCase("T2")){
							leaveID = "1";
							
						}else if (lcode.equalsIgnoreCase("T3")){
							leaveIST = "1";
							
						}else if (lcode.equalsIgnoreCase("T4")){
							leaveIST = "1";
							
						}else if (lcode.equalsIgnoreCase("T5")){
							leaveOST = "1";
							
						}else{
							leaveOther = "1";							
						}
						
					}
					// The gain columns turn into counts only when the entry falls inside the
					// window; the loss counts below are taken from the strings directly, since the
					// query already drops leaves on or before fromDate and the toDate cut drops
					// later ones.
					int tempEnterOST = 0;
					int tempEnterIST = 0;
					int tempEnterID = 0;
					int tempEnterOther = 0;

					int tempLeaveOST = 0;
					int tempLeaveIST = 0;
					int tempLeaveID = 0;
					int tempLeaveOther = 0;
					
					// getInstance starts at the current moment and set() changes only year, month
					// and day, so testE keeps the current time of day.
					Calendar testE = java.util.Calendar.getInstance();
					if (!edate.equals("")){
						// The first five characters end with a hyphen only for the year-first
						// layout: "yyyy-MM-dd" reads the year from 0 to 4, the month from 5 to 7
						// and the day from 8; otherwise "MM/dd/yyyy" reads the year from 6, the
						// month from 0 to 2 and the day from 3 to 5. The month is reduced by one
						// because Calendar months count from zero, so "09" becomes 8.
						if (edate.substring(0,5).endsWith("-")){
							testE.set(Integer.parseInt(edate.trim().substring(0,4)), 
									  Integer.parseInt(edate.trim().substring(5,7))-1, 
									  Integer.parseInt(edate.trim().substring(8)));
						}else{
							testE.set(Integer.parseInt(edate.trim().substring(6)), 
									  Integer.parseInt(edate.trim().substring(0,2))-1, 
									  Integer.parseInt(edate.trim().substring(3,5)));
						}
						
						Calendar testS = java.util.Calendar.getInstance();
						// clear() zeroes the time fields, so testS is midnight at the start of its
						// day.
						testS.clear();
						testS.set(Integer.parseInt(sdf.format(fromDate).trim().substring(6)),
								  Integer.parseInt(sdf.format(fromDate).trim().substring(0,2))-1,
								  Integer.parseInt(sdf.format(fromDate).trim().substring(3,5)));
						// step to the day after fromDate
						testS.roll(Calendar.DATE, true);
						
						// roll() does not carry, so on wrap-around to the 1st advance the month (and the year after December)
						if (testS.get(Calendar.DATE) == 1 && testS.get(Calendar.MONTH) == 11){
							// For example, a fromDate on the last day of December rolls the day to
							// 1 while the month stays 11; rolling the month gives 0 and rolling
							// the year adds one, giving the first of January of the next year.
							testS.roll(Calendar.MONTH, true);
							testS.roll(Calendar.YEAR, true);
						}else if (testS.get(Calendar.DATE) == 1 && testS.get(Calendar.MONTH) != 11){
							testS.roll(Calendar.MONTH, true);
						}
						// testS is midnight of the day after fromDate and testE carries the
						// current time of day, so an entry on fromDate itself falls before testS
						// and is not counted, while an entry on the following day or later is
						// counted as a gain.
						if (!testE.before(testS)){
	
							if (enterOST.equals("")) {
								tempEnterOST = 0;
							} else {
								tempEnterOST = Integer.parseInt(enterOST);
							}
							if (enterIST.equals("")) {
								tempEnterIST = 0;
							} else {
								tempEnterIST = Integer.parseInt(enterIST);
							}
							if (enterID.equals("")) {
								tempEnterID = 0;
							} else {
								tempEnterID = Integer.parseInt(enterID);
							}
							if (enterOther.equals("")) {
								tempEnterOther = 0;
							} else {
								tempEnterOther = Integer.parseInt(enterOther);
							}
						}
					}
					// Each loss column string is "1" or empty, so each count here is 1 or 0.
					if (leaveOST.equals("")) {
						tempLeaveOST = 0;
					} else {
						tempLeaveOST = Integer.parseInt(leaveOST);
					}
					if (leaveIST.equals("")) {
						tempLeaveIST = 0;
					} else {
						tempLeaveIST = Integer.parseInt(leaveIST);
					}
					if (leaveID.equals("")) {
						tempLeaveID = 0;
					} else {
						tempLeaveID = Integer.parseInt(leaveID);
					}
					if (leaveOther.equals("")) {
						tempLeaveOther = 0;
					} else {
						tempLeaveOther = Integer.parseInt(leaveOther);
					}
	
					// Both totals are 0 or 1 because at most one column on each side was marked.
					// The net value is taken here, before the branches below clear any columns.
					enterTotal = tempEnterOST + tempEnterIST + tempEnterID + tempEnterOther;
					leaveTotal = tempLeaveOST + tempLeaveIST + tempLeaveID + tempLeaveOther;
	
					enterLeaveTotal = enterTotal - leaveTotal;
					
					if (studentSID.equals("000658270")) {
						System.out.print(studentSID + " " + (enterTotal - leaveTotal) + "   ");
						System.out.println(tempLeaveOST + " " + tempLeaveIST + " " + tempLeaveID + " "	+ tempLeaveOther);
					}
					
					Vector tempVec = new Vector();
	
					// When the date text is empty the Calendar is left at the current moment; the
					// branches only compare it after checking that the text is present.
					Calendar leaveD = java.util.Calendar.getInstance();
					if (!ldate.equals("")){
						if (ldate.substring(0,5).endsWith("-")){
							leaveD.set(Integer.parseInt(ldate.trim().substring(0,4)), 
									Integer.parseInt(ldate.trim().substring(5,7))-1, 
									Integer.parseInt(ldate.trim().substring(8)));
						}else{
							leaveD.set(Integer.parseInt(ldate.trim().substring(6)), 
									Integer.parseInt(ldate.trim().substring(0,2))-1, 
									Integer.parseInt(ldate.trim().substring(3,5)));							
						}
					}
					
					Calendar enterD = java.util.Calendar.getInstance();
					if (!edate.equals("")){
						if (edate.substring(0,5).endsWith("-")){
							enterD.set(Integer.parseInt(edate.trim().substring(0,4)), 
									Integer.parseInt(edate.trim().substring(5,7))-1, 
									Integer.parseInt(edate.trim().substring(8)));
						}else{
							enterD.set(Integer.parseInt(edate.trim().substring(6)), 
									Integer.parseInt(edate.trim().substring(0,2))-1, 
									Integer.parseInt(edate.trim().substring(3,5)));							
						}
					}
					
					// The end of the window: toDate's day at the current time of day, used as the
					// limit that entry and leave dates must not pass.
					Calendar userE = java.util.Calendar.getInstance();						
					userE.set(Integer.parseInt(sdf.format(toDate).trim().substring(6)), 
									Integer.parseInt(sdf.format(toDate).trim().substring(0,2))-1, 
									Integer.parseInt(sdf.format(toDate).trim().substring(3,5)));
					
					Calendar userB = java.util.Calendar.getInstance();						
					userB.set(Integer.parseInt(sdf.format(fromDate).trim().substring(6)), 
									Integer.parseInt(sdf.format(fromDate).trim().substring(0,2))-1, 
									Integer.parseInt(sdf.format(fromDate).trim().substring(3,5)));
	
					// When fDay is set, a student with no entry date, or one on or before
					// fromDate, always gets a row marked first day, whether or not they left;
					// students who entered later get a row only if they have a gain or loss left
					// after the toDate checks.
					if (fDay) {
							Calendar schoolc = java.util.Calendar.getInstance();						
							schoolc.set(Integer.parseInt(sdf.format(fromDate).trim().substring(6)), 
											Integer.parseInt(sdf.format(fromDate).trim().substring(0,2))-1, 
											Integer.parseInt(sdf.format(fromDate).trim().substring(3,5)));
							Calendar edatec = java.util.Calendar.getInstance();
							
						if (edate.equals("")) {
							firstDay = "1";
	
							enterOST = "";
							enterIST = "";
							enterID = "";
							enterOther = "";
							enterTotal = 0;
	
							if (!ldate.equals("")){
								if (leaveD.after(userE)){
									ldate = "";
									lcode = "";
									leaveOST = "";
									leaveIST = "";
									leaveID = "";
									leaveOther = "";
									leaveTotal = 0;
								}
							}
							String fullname = studentLName + ", " + studentFName+ " " + studentMidName;
	
							// Display name is "Last, First M", cut to 25 characters.
							if (fullname != null & fullname.length() > 25) {
								fullname = fullname.substring(0, 25);
							}
							// mom marks this row's gain in the gain-count column and momAdj
							// tallies it, but only for rows not flagged as repeats of the previous
							// student.
							if (!dupstudent)
								if (enterTotal == 1) {
									momAdj++;
									mom = 1;
								}
								
	
							tempVec.addElement(studentGrade);
							tempVec.addElement(fullname);
							tempVec.addElement(studentSID);
	
							tempVec.addElement(firstDay);
	
							tempVec.addElement(enterOST);
							tempVec.addElement(enterIST);
							tempVec.addElement(enterID);
							tempVec.addElement(enterOther);
							// fixZero shows a zero count as a blank cell, so a student with no
							// gain shows an empty gain total; the totals pass reads blanks back as
							// 0.
							tempVec.addElement(fixZero(String.valueOf(enterTotal)));
							tempVec.addElement(fixZero(String.valueOf(mom)));
							tempVec.addElement(leaveOST);
							tempVec.addElement(leaveIST);
							tempVec.addElement(leaveID);
							tempVec.addElement(leaveOther);
							tempVec.addElement(fixZero(String.valueOf(leaveTotal)));
							tempVec.addElement(fixZero(String.valueOf(enterLeaveTotal)));
							tempVec.addElement("");
							if (!ldate.equals("")){
								ldate = sdf.format(ldate);
							}
							// The leave cell joins the formatted date and the leave code with no
							// separator between them.
							tempVec.addElement(ldate + "" + lcode);
							try {
								pd.addRow(tempVec);
							} catch (Exception e) {
								System.out.println("Can't add vector to pd");
								e.printStackTrace();
							}
						} else {
							if (edate.substring(0,5).endsWith("-")){
								edatec.set(Integer.parseInt(edate.trim().substring(0,4)), 
										Integer.parseInt(edate.trim().substring(5,7))-1, 
										Integer.parseInt(edate.trim().substring(8)));
							}else{
									edatec.set(Integer.parseInt(edate.trim().substring(6)), 
										Integer.parseInt(edate.trim().substring(0,2))-1, 
										Integer.parseInt(edate.trim().substring(3,5)));							
							}
							// An entry on or before fromDate means the student was already
							// enrolled at the start, so the row is a first-day row and its gain
							// columns are cleared.
							if (edatec.before(schoolc) | edatec.equals(schoolc)) {
								firstDay = "1";
	
								enterOST = "";
								enterIST = "";
								enterID = "";
								enterOther = "";
								enterTotal = 0;
	
								if (!ldate.equals("")) {
									if (leaveD.after(userE)) {
											ldate = "";
											lcode = "";
											leaveOST = "";
											leaveIST = "";
											leaveID = "";
											leaveOther = "";
											leaveTotal = 0;
									}
								}
								String fullname = studentLName + ", " + studentFName+ " " + studentMidName;
	
								if (fullname != null & fullname.length() > 25) {
									fullname = fullname.substring(0, 25);
								}
								if (!dupstudent)
									if (enterTotal == 1) {
										momAdj++;
										mom = 1;
									}
									
	
	
								tempVec.addElement(studentGrade);
								tempVec.addElement(fullname);
								tempVec.addElement(studentSID);
								tempVec.addElement(firstDay);							
								tempVec.addElement(enterOST);
								tempVec.addElement(enterIST);
								tempVec.addElement(enterID);
								tempVec.addElement(enterOther);

								tempVec.addElement(fixZero(String.valueOf(enterTotal)));
								tempVec.addElement(fixZero(String.valueOf(mom)));
								tempVec.addElement(leaveOST);
								tempVec.addElement(leaveIST);
								tempVec.addElement(leaveID);
								tempVec.addElement(leaveOther);
								tempVec.addElement(fixZero(String.valueOf(leaveTotal)));
								tempVec.addElement(fixZero(String.valueOf(enterLeaveTotal)));
								tempVec.addElement("");
								if (!ldate.equals("")){
									ldate = parseDate(ldate, 9, "-") + "/";
								}
								tempVec.addElement(ldate + "" + lcode);
								try {
									pd.addRow(tempVec);
	
								} catch (Exception e) {
									System.out.println("Can't add vector to pd");
									e.printStackTrace();
								}
							} else {
								// The student entered after fromDate, so this is a gain row, not a
								// first-day row.
								firstDay = "";
								
	
	
								if (!edate.equals("")) {
									if (enterD.after(userE)) {
											edate = "";
											ecode = "";
											
											enterOST = "";
											enterIST = "";
											enterID = "";
											enterOther = "";
											enterTotal = 0;
									}
								}
								if (!ldate.equals("")) {
									if (leaveD.after(userE)) {
											ldate = "";
											lcode = "";
											leaveOST = "";
											leaveIST = "";
											leaveID = "";
											leaveOther = "";
											leaveTotal = 0;
									}
								}
								// A row is added only if a gain or a loss is left after the toDate
								// checks; otherwise the student is skipped entirely.
								if (enterTotal == 0 & leaveTotal == 0) {
									enterLeaveTotal = 0;
								} else {
	
									String fullname = studentLName + ", " + studentFName+ " " + studentMidName;
	
									if (fullname != null & fullname.length() > 25) {
										fullname = fullname.substring(0, 25);
									}
									if (!dupstudent)
										if (enterTotal == 1) {
											momAdj++;
											mom = 1;
										}
										
	
									tempVec.addElement(studentGrade);
									tempVec.addElement(fullname);
									tempVec.addElement(studentSID);
	
									tempVec.addElement(firstDay);
	
									tempVec.addElement(enterOST);
									tempVec.addElement(enterIST);
									tempVec.addElement(enterID);
									tempVec.addElement(enterOther);
									tempVec.addElement(fixZero(String.valueOf(enterTotal)));
									tempVec.addElement(fixZero(String.valueOf(mom)));
									tempVec.addElement(leaveOST);
									tempVec.addElement(leaveIST);
									tempVec.addElement(leaveID);
									tempVec.addElement(leaveOther);
									tempVec.addElement(fixZero(String.valueOf(leaveTotal)));
									tempVec.addElement(fixZero(String.valueOf(enterLeaveTotal)));
									if (!edate.equals("")){
										edate = parseDate(edate, 9, "-") + "/";
									}
									if (!ldate.equals("")){
										ldate = parseDate(ldate, 9, "-") + "/";
									}
									tempVec.addElement(edate + "" + ecode);
									tempVec.addElement(ldate + "" + lcode);
									try {
										pd.addRow(tempVec);
	
									} catch (Exception e) {
										System.out.println("Can't add vector to pd");
										e.printStackTrace();
									}
								}
								
								
							}
						}
					} else {
						
						// schoolc is fromDate's day at the current time of day, while edatec is
						// cleared to midnight, so an entry dated on fromDate itself compares as
						// before schoolc and counts as present at the start.
						Calendar schoolc = java.util.Calendar.getInstance();						
						schoolc.set(Integer.parseInt(sdf.format(fromDate).trim().substring(6)), 
										Integer.parseInt(sdf.format(fromDate).trim().substring(0,2))-1, 
										Integer.parseInt(sdf.format(fromDate).trim().substring(3,5)));
						Calendar edatec = java.util.Calendar.getInstance();	
						
						System.out.println(edate +  ":" + ldate);
						edatec.clear();
						
						// No entry date means the student is taken as enrolled from the start.
						if (edate.equals("")) {
							if ((!ldate.equals(""))) {
								if (leaveD.after(userE)) {
									// Present at the start and no loss in the window: counted
									// toward the first-day total without adding a row.
									firstDayCounter++;
								} else {
									// Present at the start and left within the window: the student
									// gets a first-day row that also shows the loss.
									firstDay = "1";
	
									enterOST = "";
									enterIST = "";
									enterID = "";
									enterOther = "";
									enterTotal = 0;
	
									if (!ldate.equals("")) {
										if (leaveD.after(userE)) {
												ldate = "";
												lcode = "";
												leaveOST = "";
												leaveIST = "";
												leaveID = "";
												leaveOther = "";
												leaveTotal = 0;
										}
									}
									// Without a loss left after the toDate checks, no row is
									// added.
									if (leaveTotal == 0) {
										enterLeaveTotal = 0;
									} else {
										String fullname = studentLName + ", " + studentFName+ " " + studentMidName;
	
										if (fullname != null & fullname.length() > 25) {
											fullname = fullname.substring(0, 25);
										}
										if (!dupstudent)
											if (enterTotal == 1) {
												momAdj++;
												mom = 1;
											}
											
										
	
										tempVec.addElement(studentGrade);
										tempVec.addElement(fullname);
										tempVec.addElement(studentSID);
	
										tempVec.addElement(firstDay);
	
										tempVec.addElement(enterOST);
										tempVec.addElement(enterIST);
										tempVec.addElement(enterID);
										tempVec.addElement(enterOther);
										tempVec.addElement(fixZero(String.valueOf(enterTotal)));
										tempVec.addElement(fixZero(String.valueOf(mom)));
										tempVec.addElement(leaveOST);
										tempVec.addElement(leaveIST);
										tempVec.addElement(leaveID);
										tempVec.addElement(leaveOther);
										tempVec.addElement(fixZero(String.valueOf(leaveTotal)));
										tempVec.addElement(fixZero(String.valueOf(enterLeaveTotal)));
										tempVec.addElement("");
										if (!ldate.equals("")){
											ldate = parseDate(ldate, 9, "-") + "/";
										}
										tempVec.addElement(ldate + "" + lcode);
										try {
											pd.addRow(tempVec);
	
										} catch (Exception e) {
											System.out
													.println("Can't add vector to pd");
											e.printStackTrace();
										}
									}
	
								}
							} else {
								// Present at the start and never left: counted without a row.
								firstDayCounter++;
	
							}
						} else {
							// Same two layouts as above: year first when the first five characters
							// end with a hyphen, otherwise month first.
							if (edate.substring(0,5).endsWith("-")){
								edatec.set(Integer.parseInt(edate.trim().substring(0,4)), 
											Integer.parseInt(edate.trim().substring(5,7))-1, 
											Integer.parseInt(edate.trim().substring(8)));
							}else{
									edatec.set(Integer.parseInt(edate.trim().substring(6)), 
											Integer.parseInt(edate.trim().substring(0,2))-1, 
											Integer.parseInt(edate.trim().substring(3,5)));							
							}
							// Entered on or before fromDate: handled like a student with no entry
							// date, counted as present at the start and shown only if they left
							// within the window.
							if (edatec.before(schoolc) | edatec.equals(schoolc)) {
								if ((!ldate.equals(""))){
									if (leaveD.after(userE)) {
										firstDayCounter++;
										System.out.println(firstDayCounter);
									} else {
										firstDay = "1";
										// The gain column strings were set by the code mapping
										// whatever the entry date was, so they must be blanked
										// here; otherwise the row would show a gain mark and the
										// totals pass, which reads these cells, would count a gain
										// for a student who was already enrolled.
										enterOST = "";
										enterIST = "";
										enterID = "";
										enterOther = "";
										enterTotal = 0;
			
										if (!ldate.equals("")) {
											if (leaveD.after(userE)) {
													ldate = "";
													lcode = "";
													leaveOST = "";
													leaveIST = "";
													leaveID = "";
													leaveOther = "";
													leaveTotal = 0;
											}
										}
										if (leaveTotal == 0) {
											enterLeaveTotal = 0;
										} else {
											String fullname = studentLName + ", " + studentFName+ " " + studentMidName;
	
											if (fullname != null & fullname.length() > 25) {
												fullname = fullname.substring(0, 25);
											}
											if (!dupstudent)
												if (enterTotal == 1) {
													momAdj++;
													mom = 1;
												}
												
											
										
	
											tempVec.addElement(studentGrade);
											tempVec.addElement(fullname);
											tempVec.addElement(studentSID);
	
											tempVec.addElement(firstDay);
	
											tempVec.addElement(enterOST);
											tempVec.addElement(enterIST);
											tempVec.addElement(enterID);
											tempVec.addElement(enterOther);
											tempVec.addElement(fixZero(String.valueOf(enterTotal)));
											tempVec.addElement(fixZero(String.valueOf(mom)));
											tempVec.addElement(leaveOST);
											tempVec.addElement(leaveIST);
											tempVec.addElement(leaveID);
											tempVec.addElement(leaveOther);
											tempVec.addElement(fixZero(String.valueOf(leaveTotal)));
											tempVec.addElement(fixZero(String.valueOf(enterLeaveTotal)));
											tempVec.addElement("");
											if (!ldate.equals("")){
												ldate = parseDate(ldate, 9, "-") + "/";
											}
											tempVec.addElement(ldate + "" + lcode);
											try {
												pd.addRow(tempVec);
	
											} catch (Exception e) {
												System.out
														.println("Can't add vector to pd");
												e.printStackTrace();
											}
										}
	
									}
								} else {
										firstDayCounter++;
										System.out.println(firstDayCounter);
	
								}
							} else {
								// Entered after fromDate, so any gain counts; the entry and leave
								// are each dropped again if they fall after the window end.
								firstDay = "";
								
									if (!edate.equals("")) {
										// An entry dated after toDate is removed along with its
										// code and gain columns, so it is neither shown nor
										// counted.
										if (enterD.after(userE)) {
												edate = "";
												ecode = "";
											
												enterOST = "";
												enterIST = "";
												enterID = "";
												enterOther = "";
												enterTotal = 0;
										}
									}
									if (!ldate.equals("")) {
										if (leaveD.after(userE)) {
												ldate = "";
												lcode = "";
												leaveOST = "";
												leaveIST = "";
												leaveID = "";
												leaveOther = "";
												leaveTotal = 0;
										}
									}
								
								// Only students with a gain or loss left inside the window get a
								// row; the others add nothing to the report.
								if (enterTotal == 0 & leaveTotal == 0) {
										enterLeaveTotal = 0;
								} else {
	
										String fullname = studentLName + ", " + studentFName + " " + studentMidName;
	
										if (fullname != null & fullname.length() > 25) {
											fullname = fullname.substring(0, 25);
										}
										if (!dupstudent)
											if (enterTotal == 1) {
												momAdj++;
												mom = 1;
											}
											
	
										tempVec.addElement(studentGrade);
										tempVec.addElement(fullname);
										tempVec.addElement(studentSID);
	
										tempVec.addElement(firstDay);
	
										tempVec.addElement(enterOST);
										tempVec.addElement(enterIST);
										tempVec.addElement(enterID);
										tempVec.addElement(enterOther);
										tempVec.addElement(fixZero(String.valueOf(enterTotal)));
										tempVec.addElement(fixZero(String.valueOf(mom)));
										tempVec.addElement(leaveOST);
										tempVec.addElement(leaveIST);
										tempVec.addElement(leaveID);
										tempVec.addElement(leaveOther);
										tempVec.addElement(fixZero(String.valueOf(leaveTotal)));
										tempVec.addElement(fixZero(String.valueOf(enterLeaveTotal)));
										if (!edate.equals("")){
											edate = parseDate(edate, 9, "-") + "/";
										}
										if (!ldate.equals("")){
											ldate = parseDate(ldate, 9, "-") + "/";
										}
										// The date cells hold the date as MM-dd-yyyy followed by
										// "/" and the code. parseDate needs hyphen-separated year,
										// month and day text here; text in another layout lacks
										// the three tokens it reads.
										tempVec.addElement(edate + "" + ecode);
										tempVec.addElement(ldate + "" + lcode);
	
										try {
											pd.addRow(tempVec);
										
	
										} catch (Exception e) {
											System.out.println("Can't add vector to pd");
											e.printStackTrace();
										}
								}
								
								
							}
						}
					}
	
				} while (rs.next());
	
				int totalTotalEnterOST = 0;
				int totalTotalEnterIST = 0;
				int totalTotalEnterID = 0;
				int totalTotalEnterOther = 0;
				int totalGainMOM = 0;
	
				int totalTotalLeaveOST = 0;
				int totalTotalLeaveIST = 0;
				int totalTotalLeaveID = 0;
				int totalTotalLeaveOther = 0;
	
				int totalTotalFirstDay = 0;
	
				int totalEnterTotal = 0;
				int totalLeaveTotal = 0;
				int totalLeaveMOM = 0;
	
				int totalAll = 0;
	
				// Sums the student rows added so far; the totals row is appended only after this
				// loop, so it is never counted in itself.
				for (int q = 0; q < pd.getRowCount(); q++) {
					Vector qVec = null;
					try{
						qVec = pd.getRow(q);
					}catch(Exception e){
						System.out.println("qVec could not be initialized");
						e.printStackTrace();
					}
	
					String enterValue;
					String leaveValue;
					String enterOSTValue;
					String enterISTValue;
					String enterIDValue;
					String enterOtherValue;
					String leaveOSTValue;
					String leaveISTValue;
					String leaveIDValue;
					String leaveOtherValue;
					String firstDayValue;
					try{
						// Cells are read by header index: 3 first day, 4 to 7 gain categories, 8
						// gain total, 10 to 13 loss categories.
						enterValue = qVec.elementAt(8).toString();
						leaveValue = qVec.elementAt(13).toString();

						enterOSTValue = qVec.elementAt(4).toString();
						enterISTValue = qVec.elementAt(5).toString();
						enterIDValue = qVec.elementAt(6).toString();
						enterOtherValue = qVec.elementAt(7).toString();
	
						leaveOSTValue = qVec.elementAt(10).toString();
						leaveISTValue = qVec.elementAt(11).toString();
						leaveIDValue = qVec.elementAt(12).toString();
						leaveOtherValue = qVec.elementAt(13).toString();
	
						firstDayValue = qVec.elementAt(3).toString();
						// first day
						if (firstDayValue != null && !firstDayValue.equals("")) {
							firstDayValue = firstDayValue.trim();
						} else {
							firstDayValue = "0";
						}
	
						// total enter
						if (enterValue != null && !enterValue.equals("")) {
							enterValue = enterValue.trim();
						} else {
							enterValue = "0";
						}
	
						// leave
						if (leaveValue != null && !leaveValue.equals("")) {
							leaveValue = leaveValue.trim();
						} else {
							leaveValue = "0";
						}
	
						// enter OST
						if (enterOSTValue != null && !enterOSTValue.equals("")) {
							enterOSTValue = enterOSTValue.trim();
						} else {
							enterOSTValue = "0";
						}
	
						// enter IST
						if (enterISTValue != null && !enterISTValue.equals("")) {
							enterISTValue = enterISTValue.trim();
						} else {
							enterISTValue = "0";
						}
	
						// enter ID
						if (enterIDValue != null && !enterIDValue.equals("")) {
							enterIDValue = enterIDValue.trim();
						} else {
							enterIDValue = "0";
						}
	
						// enter Other
						if (enterOtherValue != null && !enterOtherValue.equals("")) {
							enterOtherValue = enterOtherValue.trim();
						} else {
							enterOtherValue = "0";
						}
	
						// Leave OST
						if (leaveOSTValue != null && !leaveOSTValue.equals("")) {
							leaveOSTValue = leaveOSTValue.trim();
						} else {
							leaveOSTValue = "0";
						}
	
						// Leave IST
						if (leaveISTValue != null && !leaveISTValue.equals("")) {
							leaveISTValue = leaveISTValue.trim();
						} else {
							leaveISTValue = "0";
						}
	
						// Leave ID
						if (leaveIDValue != null && !leaveIDValue.equals("")) {
							leaveIDValue = leaveIDValue.trim();
						} else {
							leaveIDValue = "0";
						}
	
						// Leave Other
						if (leaveOtherValue != null && !leaveOtherValue.equals("")) {
							leaveOtherValue = leaveOtherValue.trim();
						} else {
							leaveOtherValue = "0";
						}
	
						// If any cell fails to parse, the exception is printed and the sums after
						// that point are skipped for this row, while sums already added stay in
						// the totals.
						totalEnterTotal = totalEnterTotal + Integer.parseInt(enterValue);
						totalLeaveTotal = totalLeaveTotal + Integer.parseInt(leaveValue);
	
						totalTotalEnterOST = totalTotalEnterOST + Integer.parseInt(enterOSTValue);
						totalTotalEnterIST = totalTotalEnterIST + Integer.parseInt(enterISTValue);
						totalTotalEnterID = totalTotalEnterID + Integer.parseInt(enterIDValue);
						totalTotalEnterOther = totalTotalEnterOther + Integer.parseInt(enterOtherValue);
	
						totalTotalLeaveOST = totalTotalLeaveOST + Integer.parseInt(leaveOSTValue);
						totalTotalLeaveIST = totalTotalLeaveIST	+ Integer.parseInt(leaveISTValue);
						totalTotalLeaveID = totalTotalLeaveID + Integer.parseInt(leaveIDValue);
						totalTotalLeaveOther = totalTotalLeaveOther + Integer.parseInt(leaveOtherValue);
	
						totalTotalFirstDay = totalTotalFirstDay + Integer.parseInt(firstDayValue);
	
					}catch(Exception e){
						System.out.println("Error in getList()");
						e.printStackTrace();
					}
					
					
				}
	
				// With fDay false, the students counted without a row are added to the first-day
				// total, and the gain and loss totals are rebuilt as the sum of their four
				// category totals, replacing the totals summed from the rows.
				if (!fDay){
					totalTotalFirstDay = totalTotalFirstDay + firstDayCounter;
					
					totalTotalEnterOST = totalTotalEnterOST + gostCounter;
					totalTotalEnterIST = totalTotalEnterIST + gistCounter;
					totalTotalEnterID = totalTotalEnterID + gidCounter;
					totalTotalEnterOther = totalTotalEnterOther + gotherCounter;
				
					totalTotalLeaveOST = totalTotalLeaveOST + lostCounter;
					totalTotalLeaveIST = totalTotalLeaveIST + listCounter;
					totalTotalLeaveID = totalTotalLeaveID + lidCounter;
					totalTotalLeaveOther = totalTotalLeaveOther + lotherCounter;
					
					totalEnterTotal = totalTotalEnterOST + totalTotalEnterIST + totalTotalEnterID + totalTotalEnterOther;
					
					totalLeaveTotal = totalTotalLeaveOST + totalTotalLeaveIST + totalTotalLeaveID + totalTotalLeaveOther;
					
				}
				
				// Net enrollment at the end of the window: for example 100 present at the start, 5
				// gains and 3 losses give 102.
				totalAll = totalTotalFirstDay + totalEnterTotal - totalLeaveTotal;
				
				// Present at the start plus gains from rows not flagged as repeats; with 100 at
				// the start and 4 such gains this is 104, shown in the gain-count column.
				totalGainMOM = totalTotalFirstDay + momAdj;
				
				totalLeaveMOM = totalGainMOM - totalLeaveTotal;
	
				// Built in header order: blank grade, the label in the name column, blank id, then
				// the first-day, gain, loss and net totals, and two blank date cells.
				Vector tempVec = new Vector();
				tempVec.addElement("");
				tempVec.addElement("ZZ TOTALS");
				tempVec.addElement("");
	
				tempVec.addElement(String.valueOf(totalTotalFirstDay));
				tempVec.addElement(String.valueOf(totalTotalEnterOST));
				tempVec.addElement(String.valueOf(totalTotalEnterIST));
				tempVec.addElement(String.valueOf(totalTotalEnterID));
				tempVec.addElement(String.valueOf(totalTotalEnterOther));
				tempVec.addElement(String.valueOf(totalEnterTotal));
				tempVec.addElement(String.valueOf(totalGainMOM));
				tempVec.addElement(String.valueOf(totalTotalLeaveOST));
				tempVec.addElement(String.valueOf(totalTotalLeaveIST));
				tempVec.addElement(String.valueOf(totalTotalLeaveID));
				tempVec.addElement(String.valueOf(totalTotalLeaveOther));
				tempVec.addElement(String.valueOf(totalLeaveTotal));
				tempVec.addElement(String.valueOf(totalAll));
				tempVec.addElement("");
				tempVec.addElement("");
	
				try {
					pd.addRow(tempVec);
				} catch (Exception e) {
					System.out.println("Can't add vector to pd");
					e.printStackTrace();
				}
			}//if (rs.first())
			// Closing here runs only after the loop and the totals finish without an SQLException.
			rs.close();
			
		} catch (SQLException e) {
			// A driver can chain several SQLExceptions; each message in the chain is printed
			// before the method moves on to return what it has built.
			SQLException ex = e;
			while (ex != null) {
				String message3 = "SQL Exception: ".concat(String.valueOf(ex.getMessage()));
				ex = ex.getNextException();
				System.out.println(message3);
			} 
		} finally {
			// Closed on every path; a failure while closing is ignored so that the table is still
			// returned.
			if (ps != null) {
				try { ps.close(); } catch (SQLException e) { }
			}
		}
		
		// Prints the header, the row count and each row to standard output; any exception from
		// these cursor calls is caught so that the table is still returned.
		try{
			System.out.println("header is: " + pd.get_HEADER());
		pd.first();
		System.out.println("Row count is: " + pd.getRowCount());
		while( pd.next()) {
			System.out.println(pd.getRow());
		}
	}catch(Exception e){
		System.out.println("pd exception");
	}
	
		return pd;
	}
	

	/**
	 * Splits on commas, trims each value and removes one pair of surrounding single quotes,
	 * turning doubled quotes inside back into single ones, so "'012', 'O''Neil'" gives 012 and
	 * O'Neil. Null gives an empty Vector, and StringTokenizer skips empty fields, so "a,,b" gives
	 * only a and b.
	 */
	private static Vector splitCSV(String csv) {
		Vector values = new Vector();
		if (csv == null) return values;
		StringTokenizer tokenizer = new StringTokenizer(csv, ",");
		while (tokenizer.hasMoreTokens()) {
			String value = tokenizer.nextToken().trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			values.add(value);
		}
		return values;
	}

	/**
	 * Turns null and "0" into "", so zero counts appear as blank cells; any other text, such as
	 * "-1", is returned unchanged.
	 */
	private static String fixZero(String data) {
		if(data==null) data = "";
		if(data.equals("0")) data = "";
		return data;
	}
	
	/**
	 * Splits the text on the delimiter and passes its three parts to the overload in the order
	 * that overload expects. Option 8 takes month, day, year input and returns year-month-day;
	 * option 9 takes year, month, day input and returns month-day-year; any other option returns
	 * "". An unusable delimiter falls back to "/", and unusable input returns "". Fewer than three
	 * parts make nextToken throw NoSuchElementException.
	 */
	public static String parseDate(String str, int option,String dateDelimiter) {
		final int YYYY_MM_DD_DATE_FORMAT = 8;
		final int MM_DD_YYYY_DATE_FORMAT = 9;
		if(!nullCheck(dateDelimiter)) dateDelimiter = "/";
		if(!nullCheck(str)) return "";
	    StringTokenizer tokenizer = new StringTokenizer(str,dateDelimiter);
	     switch(option) {
	        case(YYYY_MM_DD_DATE_FORMAT):
	          // Input parts are month, day, year, passed on unchanged in that order.
	          return parseDate(tokenizer.nextToken(),tokenizer.nextToken(),
	                                tokenizer.nextToken(),YYYY_MM_DD_DATE_FORMAT, dateDelimiter);
	        case(MM_DD_YYYY_DATE_FORMAT):
	          String yearPart = "";
	          String monthPart = "";
	          String dayPart = "";
	          // input is year, month, day
	          yearPart = tokenizer.nextToken();
	          monthPart = tokenizer.nextToken();
	          dayPart = tokenizer.nextToken();
	          return parseDate(monthPart,dayPart,
	                                yearPart,MM_DD_YYYY_DATE_FORMAT,dateDelimiter);
	        default:
	          return "";
	     }
	  }
	
/**
 * Returns false for null, blank or whitespace-only text, the word null, or a pair of double
 * quotes, and true otherwise. Trimming applies only to the comparison, not to the caller's string.
 */
public static boolean nullCheck(String str) {
		
    if(str==null || "".equals(str = str.trim()) || str.equals("null") 
    || str.equals("\"\"") || str.equals(null)) {
       return false;
    }
    return true;
}

/**
 * Pads single-digit month and day parts to two digits and joins the parts with hyphens, whatever
 * delimiter is passed: month 3 and day 7 become "03" and "07". Option 8 gives year-month-day and
 * option 9 month-day-year; any other option returns "".
 */
public static String parseDate(String monthPart,String dayPart,String yearPart,
				int option, String dateDelimiter) {
	final int YYYY_MM_DD_DATE_FORMAT = 8;
	final int MM_DD_YYYY_DATE_FORMAT = 9;
	final String DEFAULT_DATE_DELIMITER = "-";
	if(!nullCheck(dateDelimiter)) dateDelimiter = DEFAULT_DATE_DELIMITER;
	StringBuffer sb = null;
	String date = "";
	//pad month part
	if(monthPart.length()<2) {
	   sb = new StringBuffer(monthPart);
	   sb.insert(0,"0");
       monthPart = sb.toString().trim();
	}
	//pad day part
	if(dayPart.length()<2) {
	   sb = new StringBuffer(dayPart);
	   sb.insert(0,"0");
       dayPart = sb.toString().trim();
	}
	if(yearPart.length()<4) {
	}
	//concatenate, always with "-"
	switch(option) {
	    case(YYYY_MM_DD_DATE_FORMAT):
	         date = date + yearPart + "-" + monthPart + "-" +
	                dayPart; 
	         if(date.equals("2000-00-00")) return "";
	         return date;
	    // The parts are joined as month-day-year, for example "03-07-" followed by the year.
	    case(MM_DD_YYYY_DATE_FORMAT):
	         date = date + monthPart + "-" + dayPart + "-" + yearPart;
	         return date;
	    default:
	         return "";
	}
 }

}
