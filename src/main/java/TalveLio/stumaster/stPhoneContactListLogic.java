/*
 * Builds a phone contact list of students for one year and district as a PamsData table. getList
 * reads its filters from the caller's parameter map, falling back to the secAdd context for year
 * and district. It assembles one SQL query with optional school, grade, homeroom, leave date and
 * phone conditions, and runs it through a PCLDataLink on the given connection. Club and sport
 * filters are applied afterwards, row by row, through isInCodeStore lookups. Each kept row is
 * formatted with the PhoneNum, ContactNum and getManualDesc helpers and added under a fixed
 * 34-column header.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state between calls, so each getList call creates its own
 * data link, lookups and result.
 */
public class stPhoneContactListLogic 
{
	/**
	 * Returns a PamsData whose header is always set, even when the query fails or finds nothing;
	 * rows are added only for students that pass every filter. The keys read from param are year,
	 * district, school, grade, homeroom, sport, club, asOf and phone. A missing key never stops
	 * the method; it only drops or defaults that filter.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		// Marks an absent list filter: each list variable gets this value when its parameter can't
		// be read, and is later compared against it to decide whether the matching condition is
		// added.
		final String _EMPTY = "''";
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		manReader mr = new manReader(sa, dlink);
		// Loaded once here and reused for the mother, father and guardian language lookups in
		// every row.
		HashMap languageMap = mr.getHashMap("language");
		Date asOfDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		
		// values to be provided by caller
		// Get year from the parameters, falling back to context sa
		String year;
		// A missing key makes get return null, so toString throws and the catch takes the year
		// from the secAdd context; any other value is used by its string form.
		try
		{
			year = param.get("year").toString();
		}catch(Exception e)
		{
			year = sa.getCurrentYear();
		}
		// Get district from the parameters, falling back to context sa
		String district;
		try
		{
			district = param.get("district").toString();
		}catch(Exception e)
		{
			district = sa.getDistrict();
		}
		String schoolList;
		// A value that is not a String throws ClassCastException here and the school filter is
		// dropped; the same pattern holds for grade, sport and club below.
		try
		{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch (Exception e)
		{
			schoolList = _EMPTY;
		}
		String grades;
		try
		{
			grades = StringUtil.formatCSV((String)param.get("grade"));
		}catch (Exception e)
		{
			grades = _EMPTY;
		}
		String homeList;
		try
		{
			// A missing homeroom is passed as an empty string rather than null, and formatCSV is
			// called with a second argument of false, unlike the other lists.
			homeList = StringUtil.formatCSV(((String)param.get("homeroom") == null ? "" : (String)param.get("homeroom")), false);
		}catch (Exception e)
		{
			homeList = _EMPTY;
		}
		String sportList;
		try
		{
			sportList = StringUtil.formatCSV((String)param.get("sport"));
		}catch (Exception e)
		{
			sportList = _EMPTY;
		}
		String clubList;
		try
		{
			clubList = StringUtil.formatCSV((String)param.get("club"));
		}catch (Exception e)
		{
			clubList = _EMPTY;
		}
		
		// end of input values
		//get the date to be used in the query
		try
		{
			// A value of another type throws ClassCastException and falls back to now; a missing
			// key gives null, which is handled just below. The date is later formatted as
			// yyyy-MM-dd for the leave date check.
			asOfDate = (Date)param.get("asOf");
		}catch (Exception e)
		{
			asOfDate = new Date();
		}
		if (asOfDate == null)
		{
			asOfDate = new Date();
		}
		
		String phone;
		// end of date section
		
		
		//get phone number to be used in the where clause
		try
		{
			// A missing phone key gives an empty string, which matches neither the 7 nor the 10
			// length branch, so no phone condition is added.
			phone = param.get("phone").toString();
		}catch (Exception e)
		{
			phone = "";
		}
		// escape quotes so the value cannot break out of the SQL literal
		phone = phone.replace("'", "''");
		
		//populate the general SQL statement, filter the where clause by school, grade and home room values
		String sql = "SELECT DISTINCT stlname, stfname, stmidname, stsuffix, stsidno, stgrade, stgender, stethnic, stschool, ";
		sql += "stmfname, stmmidname, stmlname, stmlanguage, stmhomeph, stmhomeph1, stmhomephext, stmworkph, stmworkph1, stmworkphext, stmcellph, stmcellph1, stmbeeper, stmbeeper1, stmemail, ";
		sql += "stffname, stfmidname, stflname, stflanguage, stfhomeph, stfhomeph1, stfhomephext, stfworkph, stfworkph1, stfworkphext, stfcellph, stfcellph1, stfbeeper, stfbeeper1, stfemail, ";
		sql += "stgfname, stgmidname, stglname, stglanguage, stghomeph, stghomeph1, stghomephext, stgworkph, stgworkph1, stgworkphext, stgcellph, stgcellph1, stgbeeper, stgbeeper1, stgemail, ";
		sql += "stefname, stemidname, stelname, stehomeph, stehomeph1, stehomephext, steworkph, steworkph1, steworkphext, stecellph, stecellph1, stebeeper, stebeeper1, ";
		sql += "sthphone, sthphone1, sthphoneext, ststuemail ";
		// Year and district are quote-doubled so an apostrophe stays inside the SQL literal;
		// String.valueOf keeps a null value from throwing here.
		sql += "FROM stu0001 WHERE styear = '"+ String.valueOf(year).replace("'", "''") +"' AND stdistrict = '"+ String.valueOf(district).replace("'", "''") +"' ";
		// The list strings are inserted into the IN clause exactly as formatCSV returned them,
		// with no further quoting at this point.
		if (!schoolList.equals(_EMPTY))
		{
			sql += "AND stschool IN (" + schoolList + ") ";
		}
		// Students with no leave date, or with one after the as-of date, are kept; a student whose
		// leave date equals the as-of day is left out because the test is strictly greater.
		sql += "AND (stldate IS NULL OR stldate > '" + sdf.format(asOfDate) + "') ";
		
		if (!grades.equals(_EMPTY))
		{
			sql += " AND stgrade IN (" + grades + ") ";
		}
		
		if (!homeList.equals(_EMPTY))
		{
			sql += " AND sthomeroom IN (" + homeList + ") ";
		}
		
		// The club and sport lookups are built only when their lists are set, and before the query
		// runs, so the row loop can call them; the same _EMPTY checks in the loop keep a null
		// lookup from being used.
		if (!clubList.equals(_EMPTY))
		{
			inClubs = new isInCodeStore(asOfDate, con, district, "CLUBS", clubList);			
		}
		
		if (!sportList.equals(_EMPTY))
		{
			inSports = new isInCodeStore(asOfDate, con, district, "SPORTS", sportList);	
		}
		
		// here want to create a decent where clause for the phone number. Parameter should always be 7 numbers or 10 numbers if correct
		if (!phone.equals("null") && !phone.equals("") && phone.length() == 7)
		{
			// A 7-character phone is compared only with the local-number columns (those ending in
			// 1), so it matches under any area code. The OR conditions sit in one group so they
			// combine with the other AND filters. Quotes were doubled earlier, so the length is
			// measured after doubling.
			sql += "AND (sthphone1 = '" + phone + "' OR stfcellph1 = '" + phone + "' ";
			sql += "OR stmcellph1 = '" + phone + "' OR stmhomeph1 = '" + phone + "' ";
			sql += "OR stfhomeph1 = '" + phone + "' OR stghomeph1 = '" + phone + "' ";
			sql += "OR stgcellph1 = '" + phone + "' OR stmbeeper1 = '" + phone + "' ";
			sql += "OR stmworkph1 = '" + phone + "' OR stfbeeper1 = '" + phone + "' ";
			sql += "OR stfworkph1 = '" + phone + "' OR stfbeeper1 = '" + phone + "' ";
			sql += "OR stfworkph1 = '" + phone + "' OR stgbeeper1 = '" + phone + "' ";
			sql += "OR stgworkph1 = '" + phone + "' OR stebeeper1 = '" + phone + "' ";
			sql += "OR steworkph1 = '" + phone + "' OR stehomeph1 = '" + phone + "' ";
			sql += "OR stecellph1 = '" + phone + "' )";
		}
		else if (!phone.equals("null") && !phone.equals("") && phone.length() == 10) // if the phone number is ten digits, break it up into area code and the rest
		{
			// A 10-character phone splits into the first three characters and the remaining seven,
			// e.g. 5551234567 gives area 555 and number 1234567. Each contact must then match both
			// its area column and its number column. Any other length, such as 8 or 11, adds no
			// phone filter at all.
			String areaC = phone.substring(0,3);
			String justPh = phone.substring(3);
			
			sql += "AND ((sthphone = '" + areaC + "' AND sthphone1 = '" + justPh + "') ";
			sql += "OR  (stfcellph = '" + areaC + "' AND stfcellph1 = '" + justPh + "') "; 
			sql += "OR (stmcellph = '" + areaC + "' AND stmcellph1 = '" + justPh + "') ";
			sql += "OR (stmhomeph = '" + areaC + "' AND stmhomeph1 = '" + justPh + "') "; 
			sql += "OR (stfhomeph = '" + areaC + "' AND stfhomeph1 = '" + justPh + "') ";
			sql += "OR (stghomeph = '" + areaC + "' AND stghomeph1 = '" + justPh + "') "; 
			sql += "OR (stgcellph = '" + areaC + "' AND stgcellph1 = '" + justPh + "') ";
			sql += "OR (stmbeeper = '" + areaC + "' AND stmbeeper1 = '" + justPh + "') ";
			sql += "OR (stmworkph = '" + areaC + "' AND stmworkph1 = '" + justPh + "') "; 
			sql += "OR (stfbeeper = '" + areaC + "' AND stfbeeper1 = '" + justPh + "') ";
			sql += "OR (stfworkph = '" + areaC + "' AND stfworkph1 = '" + justPh + "') ";
			sql += "OR (stfbeeper = '" + areaC + "' AND stfbeeper1 = '" + justPh + "') "; 
			sql += "OR (stfworkph = '" + areaC + "' AND stfworkph1 = '" + justPh + "') ";
			sql += "OR (stgbeeper = '" + areaC + "' AND stgbeeper1 = '" + justPh + "') "; 
			sql += "OR (stgworkph = '" + areaC + "' AND stgworkph1 = '" + justPh + "') ";
			sql += "OR (stebeeper = '" + areaC + "' AND stebeeper1 = '" + justPh + "') "; 
			sql += "OR (steworkph = '" + areaC + "' AND steworkph1 = '" + justPh + "') ";
			sql += "OR (stehomeph = '" + areaC + "' AND stehomeph1 = '" + justPh + "') "; 
			sql += "OR (stecellph = '" + areaC + "' AND stecellph1 = '" + justPh + "')) ";
		}
		// end of phone number search
		
		// finish of the statement to order by the students' last name, then first name
		sql += "ORDER BY stlname, stfname";
		
		//structure PamsData
		Vector headerV = new Vector();
		// The header order must match the order of the row.add calls in the loop below, 34
		// entries: six student columns, seven each for mother, father and guardian, five for the
		// emergency contact, then the student's home phone and email.
		headerV.add("stschool");
		headerV.add("stuname");
		headerV.add("sidno");
		headerV.add("grade");
		headerV.add("gender");
		headerV.add("eth");
		headerV.add("mname");
		headerV.add("mlanguage");
		headerV.add("mhome");
		headerV.add("mcell");
		headerV.add("mwork");
		headerV.add("mbeep");
		headerV.add("memail");
		headerV.add("fname");
		headerV.add("flanguage");
		headerV.add("fhome");
		headerV.add("fcell");
		headerV.add("fwork");
		headerV.add("fbeep");
		headerV.add("femail");
		headerV.add("gname");
		headerV.add("glanguage");
		headerV.add("ghome");
		headerV.add("gcell");
		headerV.add("gwork");
		headerV.add("gbeep");
		headerV.add("gemail");
		headerV.add("ename");
		headerV.add("ehome");
		headerV.add("ecell");
		headerV.add("ework");
		headerV.add("ebeep");
		headerV.add("shome");
		headerV.add("semail");
		pd.set_HEADER(headerV);
		
		// entire student dataset	
		ResultSet rs = null;
		try
 		{
 			rs = dlink.executeQuery(sql, false);						// returned data (if any)
			// last() returns false for an empty result, so nothing is read and only the header is
			// returned. On a hit, beforeFirst rewinds so the while loop starts at the first row;
			// this needs a scrollable result set.
			if (rs.last())
			{
				rs.beforeFirst();
				rs.getMetaData().getColumnCount();
				
				String sid = "";						// student id number	
				String school = "";						// student's school
				String grade = "";						// student's grade
				String gender = "";						// student's gender
				String eth = "";							// student's ethnicity	
				String last = "";						// student's last name
				String first = "";						// student's first name
				String mid = "";							// student's middle name
				String name = "";						// student's combined name
				String suff = "";							// student's suffix
				String Mhome = "";						// student's mother's home phn
				String Mcell = "";						// student's mother's cell phn
				String Mwork = "";						// student's mother's work phn
				String Mbeeper = "";						// student's mother's beeper
				String mfirst = "";						// student's mother's first name
				String mmid = "";							// student's mother's m name
				String mlast = "";						// student's mother's last name
				String memail = "";						// student's mother's email
				String mlanguage = "";					// student's mother's preferred language
				String Fhome = "";						// student's father's home phn
				String Fcell = "";						// student's father's cell phn
				String Fwork = "";						// student's father's work phn
				String Fbeeper = "";						// student's father's beeper
				String ffirst = "";						// student's father's first name
				String fmid = "";							// student's father's m name
				String flast = "";						// student's father's last name
				String femail = "";						// student's father's email
				String flanguage = "";					// student's father's preferred language
				String Ghome = "";						// student's guardian's home phn
				String Gcell = "";						// student's guardian's cell phn
				String Gwork = "";						// student's guardian's work phn
				String Gbeeper = "";						// student's guardian's beeper
				String gfirst = ""; 						// student's guardian's first name
				String gmid = "";							// student's guardian's m name
				String glast = "";						// student's guardian's last name
				String gemail = "";						// student's guardian's email
				String glanguage = "";					// student's guardian's preferred language
				String Ehome = "";						// student's emergency contact's home phn
				String Ecell = "";						// student's emergency contact's cell phn
				String Ework = "";						// student's emergency contact's work phn
				String Ebeeper = "";						// student's emergency contact's beeper
				String efirst = ""; 						// student's emergency contact's first name
				String emid = "";							// student's emergency contact's m name
				String elast = "";						// student's emergency contact's last name
				String eemail = "";						// student's emergency contact's email
				String Shome = "";						// student's home phn
				String Scell = "";						// student's cell phn
				String Swork = "";						// student's work phn
				String Sbeeper = "";						// student's beeper
				String semail = "";						// student's email
				
				while (rs != null && rs.next())
				{
					// Starts true and is cleared by either extra filter, so when both lists are
					// given a student must be in a selected club and also in a selected sport.
					boolean use = true;
					Vector row = new Vector();
					//get the student information
					sid = StringUtil.scrub(rs.getString("stsidno"));
					school = StringUtil.scrub(rs.getString("stschool"));
					eth = StringUtil.scrub(rs.getString("stethnic"));
					grade = StringUtil.scrub(rs.getString("stgrade"));
					gender = StringUtil.scrub(rs.getString("stgender"));
					last = StringUtil.scrub(rs.getString("stlname"));
					first = StringUtil.scrub(rs.getString("stfname"));
					mid = StringUtil.scrub(rs.getString("stmidname"));
					// Middle names longer than three characters become an initial with a period,
					// e.g. Robert gives R.; names of up to three characters, such as Ann, are kept
					// whole.
					if (mid.length()>3){ //shorten the middle name to an initial
						mid=mid.substring(0,1)+".";
					}
					
					// skip the student if not in the selected clubs/sports
					if (!clubList.equals(_EMPTY))
					{
						// Filtering by student id happens after the row is fetched, so the query
						// still returns students outside the selected clubs or sports; they are
						// only skipped here.
						if (!inClubs.isInCodeStore(sid))
						{
							use = false;
						}
					}
					if (!sportList.equals(_EMPTY))
					{
						if (!inSports.isInCodeStore(sid))
						{
							use = false;
						}
					}
					
					if (use)
					{
						// The name is built as last, first middle, e.g. Smith, John R.; with an
						// empty middle name the value ends in a trailing space.
						name = last + ", " +first + " " + mid;
						row.add(school);
						row.add(name);
						row.add(sid);
						row.add(grade);
						row.add(gender);
						row.add(eth);
						
						mfirst = StringUtil.scrub(rs.getString("stmfname"));
						mlast = StringUtil.scrub(rs.getString("stmlname"));
						mmid = StringUtil.scrub(rs.getString("stmmidname"));
						mlanguage = StringUtil.scrub(rs.getString("stmlanguage"));
						
						// convert the language code to the desc from the manreader
						String langdesc = getManualDesc(languageMap, mlanguage);
						// The stored code is kept and its description appended, e.g. code EN with
						// map entry English gives EN English; for a comma list, getManualDesc
						// joins the descriptions.
						mlanguage = mlanguage + " " + langdesc;
						
						if (mmid.length()>3){ //shorten the middle name to an initial
							mmid=mmid.substring(0,1)+".";
						}
						
						row.add(mlast + ", " + mfirst + " " + mmid);
						row.add(mlanguage); // language
						
						// Home and work numbers go through PhoneNum, which keeps an extension,
						// while cell and beeper numbers go through ContactNum, which has none.
						// Both return an empty string unless the local part is seven characters.
						Mhome = PhoneNum(rs.getString("stmhomeph"), rs.getString("stmhomeph1"), rs.getString("stmhomephext"));
						row.add(Mhome);
			
						
						Mcell = ContactNum(rs.getString("stmcellph"), rs.getString("stmcellph1"));
						row.add(Mcell);
						
						
						Mwork = PhoneNum(rs.getString("stmworkph"), rs.getString("stmworkph1"), rs.getString("stmworkphext"));
						row.add(Mwork);
					
						Mbeeper = ContactNum(rs.getString("stmbeeper"), rs.getString("stmbeeper1"));
						row.add(Mbeeper);
						
						memail = StringUtil.scrub(rs.getString("stmemail"));
						row.add(memail);
						
						ffirst = StringUtil.scrub(rs.getString("stffname"));
						flast = StringUtil.scrub(rs.getString("stflname"));
						fmid = StringUtil.scrub(rs.getString("stfmidname"));
						flanguage = StringUtil.scrub(rs.getString("stflanguage"));
						
						// convert the language code to the desc from the manreader
						langdesc = getManualDesc(languageMap, flanguage);
						flanguage = flanguage + " " + langdesc;
						
						if (fmid.length()>3){ 
							fmid=fmid.substring(0,1)+".";
						}
						
						row.add(flast + ", " + ffirst + " " + fmid);
						row.add(flanguage); // language
						
						Fhome = PhoneNum(rs.getString("stfhomeph"), rs.getString("stfhomeph1"), rs.getString("stfhomephext"));
						row.add(Fhome);
						
						
						Fcell = ContactNum(rs.getString("stfcellph"), rs.getString("stfcellph1"));
						row.add(Fcell);
						
						Fwork = PhoneNum(rs.getString("stfworkph"), rs.getString("stfworkph1"), rs.getString("stfworkphext"));
						row.add(Fwork);
						
						Fbeeper = ContactNum(rs.getString("stfbeeper"), rs.getString("stfbeeper1"));
						row.add(Fbeeper);
						
						femail = StringUtil.scrub(rs.getString("stfemail"));
						row.add(femail);
						
						gfirst = StringUtil.scrub(rs.getString("stgfname"));
						glast = StringUtil.scrub(rs.getString("stglname"));
						gmid = StringUtil.scrub(rs.getString("stgmidname"));
						glanguage = StringUtil.scrub(rs.getString("stglanguage"));
						
						// convert the language code to the desc from the manreader
						langdesc = getManualDesc(languageMap, glanguage);
						glanguage = glanguage + " " + langdesc;
						
						if (gmid.length()>3){ 
							gmid=gmid.substring(0,1)+".";
						}
						row.add(glast + ", " + gfirst + " " + gmid);
						row.add(glanguage); // language
						
						Ghome = PhoneNum(rs.getString("stghomeph"), rs.getString("stghomeph1"), rs.getString("stghomephext"));
						row.add(Ghome);
						
						
						Gcell = ContactNum(rs.getString("stgcellph"), rs.getString("stgcellph1"));
						row.add(Gcell);
						
						
						Gwork = PhoneNum(rs.getString("stgworkph"), rs.getString("stgworkph1"), rs.getString("stgworkphext"));
						row.add(Gwork);
						
						Gbeeper = ContactNum(rs.getString("stgbeeper"), rs.getString("stgbeeper1"));
						row.add(Gbeeper);
						
						gemail = StringUtil.scrub(rs.getString("stgemail"));
						row.add(gemail);
						
						efirst = StringUtil.scrub(rs.getString("stefname"));
						elast = StringUtil.scrub(rs.getString("stelname"));
						emid = StringUtil.scrub(rs.getString("stemidname"));
						
						if (emid.length()>3){ //shorten the middle name to an initial
							emid=emid.substring(0,1)+".";
						}
						
						row.add(elast + ", " + efirst + " " + emid);
						
						Ehome = PhoneNum(rs.getString("stehomeph"), rs.getString("stehomeph1"), rs.getString("stehomephext"));
						row.add(Ehome);
						
						Ecell = ContactNum(rs.getString("stecellph"), rs.getString("stecellph1"));
						row.add(Ecell);
						
						
						Ework= PhoneNum(rs.getString("steworkph"), rs.getString("steworkph1"), rs.getString("steworkphext"));
						row.add(Ework);
						
						Ebeeper = ContactNum(rs.getString("stebeeper"), rs.getString("stebeeper1"));
						row.add(Ebeeper);
						
						Shome = PhoneNum(rs.getString("sthphone"), rs.getString("sthphone1"), rs.getString("sthphoneext"));
						row.add(Shome);
						
						semail = StringUtil.scrub(rs.getString("ststuemail"));
						row.add(semail);
	
						// Rows reach pd only here, inside the use check, so filtered students
						// leave no gap in the table.
						pd.addRow(row);
					} // end of if extra filters
				}
				
			}
			
 		}catch (Exception e)
 		{
 			// Any failure in the query or while reading a row is printed and swallowed; rows added
 			// before the failure stay in the returned table.
 			System.out.println("<ERROR> getting results: " + e);
 			e.printStackTrace();
 		}
 		
 		return pd;
	} //end getList
		
	/************************
	* get the phone number with extension for column
	*
	************************/
	private static String PhoneNum(String area, String number, String exten)
	{
		//concatenates the two parts of the number from the datatable into a full phone number
		String temp = "";
		// Null parts become empty strings and all parts are trimmed before use, so padded database
		// values can still give a seven-character local part.
		if (area == null)
		{
			area = "";
		}
		area = area.trim();
		
		if (number == null)
		{
			number = "";
		}
		number = number.trim();
		
		if (exten == null)
		{
			exten = "";
		}
		exten = exten.trim();
			
		// Area and number are joined before formatting, e.g. 555 and 1234567 become 5551234567 for
		// formatPhone.
		temp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(area + number);
		// Only an extension of one to five characters is appended after a dash, e.g. 12 gives the
		// formatted number followed by -12; longer or empty extensions are dropped.
		if (exten.length() <= 5 && exten.length() > 0) // do not want to add bad data
		{
			temp = temp + "-" + exten;
		}
		
		// do not print invalid numbers
		if (number.length() == 7)
		{
			// Validity rests on the local part alone: a six-character number returns an empty
			// string even with a good area code, while a missing area code with seven characters
			// still returns what formatPhone gives.
			return temp;
		}
		else
		{
			return "";
		}
	}
	
	/***************************************
	* get the contact number for column
	*
	****************************************/
	private static String ContactNum(String area, String number)
	{
		//concatenates the two parts of the number from the datatable into a full phone number
		String temp = "";
		
		// Uses the same null and trim handling as PhoneNum, without an extension.
		if (area == null)
		{
			area = "";
		}
		area = area.trim();
		
		if (number == null)
		{
			number = "";
		}
		number = number.trim();
			
		temp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(area + number);
		// As in PhoneNum, a trimmed local part that is not seven characters yields an empty
		// string, so the column stays blank rather than showing a partial number.
		if (number.length() == 7)
		{
			return temp;
		}
		else
		{
			return "";
		}
	}
	
	/***************************************************
	* convert manual code into a description
	* @param testMap hashmap with lookup table
	* @param codes comma separated codes to look up
	* return String with commas 
	****************************************************/
	public static String getManualDesc(HashMap testMap, String codes)
	{
		// Each comma-separated code is looked up on its own and the descriptions are joined by
		// commas, e.g. EN,FR with map entries English and French gives English,French.
		codes = StringUtil.scrub(codes);
		String desc = "";
		String[] codesA = codes.split(",");
		for (int a = 0; a < codesA.length; a ++)
		{
			// Codes are not trimmed after the split, so a space after a comma becomes part of the
			// key; a code absent from the map passes null to scrub.
			desc += StringUtil.scrub((String) testMap.get(codesA[a])) + ",";
		}
		if (desc.length() > 0)
		{
			// Removes the comma added after the last description; each pass of the loop adds one
			// comma, so desc is non-empty whenever the loop ran.
			desc = desc.substring(0, desc.length() - 1);
		}
		return desc;
	}
}
