package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Validation checks run before an attendance record is posted. Each check returns HTML list items
 * ("<LI TYPE = disc>...") that the caller appends, and an empty string means nothing was found.
 */
public class EmpSubPostLogic
{

	/**
	 * Looks for an exact duplicate: same staff id, sub id, start date, reason, days, hours and
	 * district, and also the same school when a school is given. Any failure is reported in the
	 * returned message instead of being thrown.
	 */
	private static String checkForExistingRecord(PCLDataLink dlink, String district, String school, String myStaffidS, String mySubidS, String myStartDateS, String myReasonS, String myDaysS, String myHoursS, String recNumI, secAdd sa)
	{
		String message = "";
		PreparedStatement tPS = null;
		
		try
                {
                    String dupeSQL = "";
                    String etteassn2S = "";
                    String etsubssn2S = "";
                    String myFullName = "";
                    String myFullSub = "";
                    String etsdate2 = "";
                    String etedate2 = "";
                    String schnum2 = "";
                    String distnum = "";
                    String recnum2I = "0";

                    try
                    {
                        dupeSQL = "SELECT etfname, etlname, etmidname, etteassn, "
                                + "etsublname, etsubfname, etsubmidname, etsubssn, "
                                + "etsdate, etdays, etrcode, etstaffid, etsubid, ethrs, "
                                + "recnum, etschool, etdistrict "
                                + "FROM empt0001 "
                                + "WHERE etstaffid=? "
                                + "AND etsubid=? "
                                + "AND etsdate=to_date(?,'YYYY-MM-DD') "
                                + "AND etrcode=? AND etdays=? AND ethrs=? "
                                + "AND etdistrict=? ";
                        //myStaffidS        staff ID
                        //mySubidS          sub ID
                        //myStartDateS      start date
                        //myReasonS         reason
                        //myDaysS           Days
                        //myHoursS          Hours
                        //district          District
                        if(!school.equals(""))
                        {
                            // This placeholder is bound as parameter 8. It must stay the last
                            // condition so it lines up with the conditional setString(8, ...)
                            // below.
                            dupeSQL += "AND etschool=? ";
                        }

                        double myDaysD = 0;
                        double myHoursD = 0;

                        try
                        {
                            // If days or hours do not parse, the value stays 0 and the query then
                            // looks for records with 0 days or 0 hours.
                            myDaysD = Double.parseDouble(myDaysS);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            myHoursD = Double.parseDouble(myHoursS);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        tPS = dlink.prepareStatement(dupeSQL, true);
                        tPS.setString(1, myStaffidS);
                        tPS.setString(2, mySubidS);
                        // The SQL wraps this in to_date(?,'YYYY-MM-DD'), so the start date must
                        // arrive in that format, e.g. "2020-03-15".
                        tPS.setString(3, myStartDateS);
                        tPS.setString(4, myReasonS);
                        tPS.setDouble(5, myDaysD);
                        tPS.setDouble(6, myHoursD);
                        tPS.setString(7, district);
                        if(!school.equals(""))
                        {
                            tPS.setString(8, school);
                        }
                        if(getDebug())
                        {
                            System.out.println("query to check for records in 'checkForExistingRecord' 'existSQL' is:  " + tPS.toString());
                        }
                        ResultSet rs2 = tPS.executeQuery();
                        if(rs2.first())
                        {
                            do
                            {
                                recnum2I = StringUtil.scrub(rs2.getString("recnum"));
                                // A row with the same recnum as recNumI is the record being
                                // edited, so it is not counted as a duplicate of itself.
                                if(!recnum2I.equals(recNumI))
                                {
                                    etteassn2S = StringUtil.scrub(rs2.getString("etteassn"));
                                    myFullName = getFullStaffMembersName(dlink, district, etteassn2S, sa);
                                    etsubssn2S = StringUtil.scrub(rs2.getString("etsubssn"));
                                    myFullSub = getFullStaffMembersName(dlink, district, etsubssn2S, sa);
                                    schnum2 = StringUtil.scrub(rs2.getString("etschool"));
                                    distnum = StringUtil.scrub(rs2.getString("etdistrict"));
                                    message += "<LI TYPE = disc>VALIDATION ERROR: An attendance record already exists for:  DISTRICT:  " + distnum + " SCHOOL: " + schnum2 + " STAFF: " + myFullName + " (" + etteassn2S + ") SUB: " + myFullSub + " (" + etsubssn2S + ") On: " + myStartDateS + " For " + myDaysS + " days and " + myHoursS + " hours with reason code: " + myReasonS;
                                    // Only the first conflicting row is reported.
                                    break;
                                }
                            }
                            while(rs2.next());
                        }
                    }
                    catch(Exception e2)
                    {
                        // This inner catch handles any exception from the query. The outer catch
                        // below only adds a second entry if this one itself fails.
                        message += "<LI TYPE = disc>EXCEPTION: Unable to process EXISTING result set in 'checkForExistingRecord': " + e2.getLocalizedMessage();
                        miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkForExistingRecord()", "Error proccessing the overlapping records.");
                        miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkForExistingRecord()", e2.getMessage(), e2.getStackTrace());
                    }
                }
                catch(Exception e1)
                {
                    message += "<LI TYPE = disc>EXCEPTION: Unable to process EXISTING result set in 'checkForExistingRecord': " + e1.getLocalizedMessage();
                    miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkForExistingRecord()", "Unable to validate for an existing record in 'checkForExistingRecord'");
                    miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkForExistingRecord()", e1.getMessage(), e1.getStackTrace());
                }
		return message;
	}

	/**
	 * Looks for attendance records whose date range overlaps sDateS..eDateS for the same person in
	 * the district. The person is matched on the sub SSN when processingSub is true and on the
	 * staff SSN otherwise. Two queries are run, and the first conflicting row found returns a
	 * single warning.
	 */
	private static String checkPostDay(PCLDataLink dlink, String district, String sDateS, String eDateS, String recsSsnS, String recNumI, boolean processingSub, secAdd sa, String staffIgnore)
	{
            String message = "";
            if(processingSub)
            {
                // These are the sentinel SSNs from getNoSub(true) and getNoStaff(true). A "no sub"
                // or "no staff" placeholder cannot overlap itself, so nothing is checked. For
                // staff only the "no staff" value is skipped.
                if(recsSsnS.equals("000000000") || recsSsnS.equals("999999999"))
                {
                    return message;
                }
            }
            else
            {
                if(recsSsnS.equals("999999999"))
                {
                    return message;
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            String etteassn2S = "";
            String myFullName = "";
            String etsdate2 = "";
            String etedate2 = "";
            String recnum2I = "0";
            Vector ignoreIds = new Vector();

            try
            {
                String dupeSQL = "SELECT etteassn, etsubssn, etsdate, etedate, etdays, ethrs, ";
                dupeSQL += "etstaffid, etsubid, recnum, etschool, etdistrict FROM empt0001 WHERE ";
                if(processingSub)
                {
                    // The literal two quotes "''" means there is nothing to ignore. Any other
                    // value is a quoted, comma-separated id list. parseQuotedList always yields at
                    // least one element, so the NOT IN list is never empty.
                    if(!staffIgnore.equals("''"))
                    {
                        ignoreIds = parseQuotedList(staffIgnore);
                        dupeSQL += "etsubid NOT IN (" + placeholders(ignoreIds.size()) + ") AND etsubssn = ";
                    }
                    else
                    {
                        dupeSQL += "etsubssn = ";
                    }
                }
                else
                {
                    dupeSQL += "etteassn = ";
                }

                dupeSQL += "?";
                dupeSQL += " AND etdistrict = ? ";
                // First query: the new start or the new end falls inside an existing range
                // (inclusive). This catches new ranges that sit inside or straddle an existing
                // one.
                dupeSQL += " AND ( (? >= etsdate AND ";
                dupeSQL += "? <= etedate ) OR ( ";
                dupeSQL += "? >= etsdate AND ";
                dupeSQL += "? <= etedate ) )";
                dupeSQL = dupeSQL.trim();
                PreparedStatement tps = dlink.prepareStatement(dupeSQL, true);
                int idx = 1;
                // The ignored ids come first in the SQL text, so they must be bound first. When
                // processingSub is false the vector is empty and nothing is bound here.
                for(int i = 0; i < ignoreIds.size(); i++)
                {
                    tps.setString(idx++, (String) ignoreIds.elementAt(i));
                }
                tps.setString(idx++, recsSsnS);
                tps.setString(idx++, district);
                // This binding order follows the first query's text: start, start, end, end.
                tps.setString(idx++, sDateS);
                tps.setString(idx++, sDateS);
                tps.setString(idx++, eDateS);
                tps.setString(idx++, eDateS);
                ResultSet rs2 = tps.executeQuery();
                if(rs2.first())
                {
                    String schnum2 = "";
                    String distnum = "";
                    String myFullSub = "";
                    String tsubssn2S = "";
                    String tempDateS = "";
                    String formattedDateS = "";
                    String etdays = "";
                    String ethours = "";
                    do
                    {
                        recnum2I = StringUtil.scrub(rs2.getString("recnum"));
                        if(!recnum2I.equals(recNumI))
                        {
                            etteassn2S = StringUtil.scrub(rs2.getString("etteassn"));
                            tsubssn2S = etteassn2S;
                            tsubssn2S = StringUtil.scrub(rs2.getString("etsubssn"));
                            etsdate2 = StringUtil.scrub(rs2.getString("etsdate"));
                            etedate2 = StringUtil.scrub(rs2.getString("etedate"));
                            etdays = set2DecimalPlaces(StringUtil.scrub(rs2.getString("etdays")));
                            ethours = set2DecimalPlaces(StringUtil.scrub(rs2.getString("ethrs")));
                            distnum = StringUtil.scrub(rs2.getString("etdistrict"));
                            schnum2 = StringUtil.scrub(rs2.getString("etschool"));
                            tempDateS = etsdate2;
                            tempDateS = etedate2;
                            myFullName = getFullStaffMembersName(dlink, district, etteassn2S, sa);
                            myFullSub = getFullStaffMembersName(dlink, district, tsubssn2S, sa);
                            String prompt = "Duplicate/Overlapping Attendance Record";
                            if(processingSub)
                            {
                                message += "<LI TYPE = disc>WARNING: SUB:  " + myFullSub + " (SSN:  " + tsubssn2S + ") has already subbed for STAFF:  " + myFullName + " (SSN:  " + etteassn2S + ") " + "on:  " + etsdate2 + "  thru  " + etedate2 + " At district:  " + distnum + " school:  " + schnum2 + " For " + etdays + " days and " + ethours + " hours";
                            }
                            else
                            {
                                message += "<LI TYPE = disc>WARNING: A transaction already exists for STAFF member:  " + myFullName + " (" + etteassn2S + ") " + "on:  " + etsdate2 + "  thru:  " + etedate2 + " At district:  " + distnum + " school:  " + schnum2 + " For " + etdays + " days and " + ethours + " hours";
                            }
                            // The message was just appended to and is never empty here, so the
                            // method returns on the first conflicting row.
                            if(!message.equals(""))
                            {
                                return message;
                            }
                        }
                    }
                    while(rs2.next());
                }
            }
            catch(Exception e)
            {
                message += "<LI TYPE = disc>EXCEPTION: Unable to process result set in 'checkPostDay': " + e.getLocalizedMessage();
                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkPostDay()", "Error proccessing the overlapping records.");
                miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkPostDay()", e.getMessage(), e.getStackTrace());
                // After a failure in the first query, the second query is not run.
                return message;
            }
            etteassn2S = "";
            myFullName = "";
            etsdate2 = "";
            etedate2 = "";
            recnum2I = "0";

            try
            {
                String dupeSQL = "SELECT etteassn, etsubssn, etsdate, etedate, etdays, ethrs, ";
                dupeSQL += "etstaffid, etsubid, recnum, etschool, etdistrict FROM empt0001 WHERE ";
                if(processingSub)
                {
                    if(!staffIgnore.equals("''"))
                    {
                        ignoreIds = parseQuotedList(staffIgnore);
                        dupeSQL += "etsubid NOT IN (" + placeholders(ignoreIds.size()) + ") AND etsubssn = ";
                    }
                    else
                    {
                        dupeSQL += "etsubssn = ";
                    }
                }
                else
                {
                    dupeSQL += "etteassn = ";
                }
                dupeSQL += "?";
                dupeSQL += " AND etdistrict = ? ";
                // Second query: an existing start or end falls inside the new range. This catches
                // existing ranges that sit inside the new one. Together the two queries cover
                // every overlap of two closed ranges. For example, new 03-01..03-31 against
                // existing 03-10..03-12 is caught only here.
                dupeSQL += " AND ( ( etsdate >= ? AND ";
                dupeSQL += "etsdate <= ? ) OR ( ";
                dupeSQL += "etedate >= ? AND ";
                dupeSQL += "etedate <= ? ) )";
                dupeSQL = dupeSQL.trim();
                if(getDebug())
                {
                    System.out.println(dupeSQL);
                }
                PreparedStatement tPS = dlink.prepareStatement(dupeSQL, true);
                int idx = 1;
                for(int i = 0; i < ignoreIds.size(); i++)
                {
                    tPS.setString(idx++, (String) ignoreIds.elementAt(i));
                }
                tPS.setString(idx++, recsSsnS);
                tPS.setString(idx++, district);
                // This binding order differs from the first query because the text differs: start,
                // end, start, end.
                tPS.setString(idx++, sDateS);
                tPS.setString(idx++, eDateS);
                tPS.setString(idx++, sDateS);
                tPS.setString(idx++, eDateS);
                ResultSet rs2 = tPS.executeQuery();
                if(rs2.first())
                {
                    String schnum2 = "";
                    String distnum = "";
                    String myFullSub = "";
                    String tsubssn2S = "";
                    String tempDateS = "";
                    String formattedDateS = "";
                    String etdays = "";
                    String ethours = "";
                    do
                    {
                        recnum2I = StringUtil.scrub(rs2.getString("recnum"));
                        if(!recnum2I.equals(recNumI))
                        {
                            etteassn2S = StringUtil.scrub(rs2.getString("etteassn"));
                            tsubssn2S = etteassn2S;
                            tsubssn2S = StringUtil.scrub(rs2.getString("etsubssn"));
                            etsdate2 = StringUtil.scrub(rs2.getString("etsdate"));
                            etedate2 = StringUtil.scrub(rs2.getString("etedate"));
                            etdays = set2DecimalPlaces(StringUtil.scrub(rs2.getString("etdays")));
                            ethours = set2DecimalPlaces(StringUtil.scrub(rs2.getString("ethrs")));
                            distnum = StringUtil.scrub(rs2.getString("etdistrict"));
                            schnum2 = StringUtil.scrub(rs2.getString("etschool"));
                            tempDateS = etsdate2;
                            tempDateS = etedate2;
                            myFullName = getFullStaffMembersName(dlink, district, etteassn2S, sa);
                            myFullSub = getFullStaffMembersName(dlink, district, tsubssn2S, sa);
                            String prompt = "Duplicate/Overlapping Attendance Record";
                            if(processingSub)
                            {
                                message += "<LI TYPE = disc>WARNING: SUB:  " + myFullSub + " (SSN:  " + tsubssn2S + ") " + "has already subbed for " + "STAFF:  " + myFullName + " (SSN:  " + etteassn2S + ")" + " " + "on:  " + etsdate2 + "  thru  " + etedate2 + " At district:  " + distnum + " school:  " + schnum2 + " For " + etdays + " days and " + ethours + " hours";
                            }
                            else
                            {
                                message += "<LI TYPE = disc>WARNING: A transaction already exists for STAFF member:  " + myFullName + " (" + etteassn2S + ") " + "on:  " + etsdate2 + "  thru:  " + etedate2 + " At district:  " + distnum + " school:  " + schnum2 + " For " + etdays + " days and " + ethours + " hours";
                            }
                            if(!message.equals(""))
                            {
                                return message;
                            }
                        }
                    }
                    while(rs2.next());
                }
            }
            catch(Exception e)
            {
                message += "<LI TYPE = disc>EXCEPTION: Unable to process EXISTING result set in 'checkPostDay': " + e.getLocalizedMessage();
                miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.checkPostDay()", "Error proccessing the overlapping records.");
                miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.checkPostDay()", e.getMessage(), e.getStackTrace());
                return message;
            }
            return message;
	}

    /**
     * Returns the name from the first matching personalinfo row. Returns "" when no row matches or
     * the lookup fails, so callers still get a usable message string.
     */
    private static String getFullStaffMembersName(PCLDataLink dlink, String district, String ssn, secAdd sa) {
        String fullName = "";

        //This method returns the full name of the staff member passed to it
        try
        {
            String query = "select pelastname, pefirstname, pemiddlename from personalinfo where pedistrict = ? and pessn = ?";
            PreparedStatement tPS = dlink.prepareStatement(query, true);
            tPS.setString(1, district);
            tPS.setString(2, ssn);
            ResultSet rs = tPS.executeQuery();
            if(rs.first())
            {
                //Format:  LAST MIDDLE FIRST
                String first = StringUtil.scrub(rs.getString("pefirstname"));
                String last = StringUtil.scrub(rs.getString("pelastname"));
                String mid = StringUtil.scrub(rs.getString("pemiddlename"));
                // Example: last "Smith", middle "Ann", first "Jo" gives "Smith Ann Jo". With an
                // empty middle name this gives two spaces between last and first.
                fullName = last + " " + mid + " " + first;
            }
        }
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(), "EmpSubPostLogic.getFullStaffMembersName()", "Error getting the full name of the employee.");
            miscLogFile.logStackTrace(sa.getUserName(), "EmpSubPostLogic.getFullStaffMembersName()", e.getMessage(), e.getStackTrace());
        }
        return fullName;
    }

	/**
	 * Returns a HashMap with the code for the key and the entire list entry
	 * for the value
	 */
	public static HashMap buildCodeMapFromList(String[] List) {
		HashMap codeMap = new HashMap();

		for (int i = 0; i < List.length; i++) {
			String temp = StringUtil.scrub(List[i]);

			String code;
			if (temp.contains(" ")) {
				// The code is the text before the first space. Example: "SL Sick leave" has the
				// code "SL".
				code = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
			} else {
				code = temp;
			}
			// A later entry with the same code replaces the earlier one.
			codeMap.put(code, temp);
		}
		return codeMap;
	}

	/**
	 * Returns a PamsData with the code and the description as 2 colunms in the
	 * row vectors of the data object
	 */
	public static PamsData buildPickListFromList(String[] List) {
		PamsData pickList = new PamsData();

		Vector header = new Vector();
		header.addElement("value");
		header.addElement("descr");
		pickList.set_HEADER(header);

		Vector data = new Vector();

		for (int i = 0; i < List.length; i++) {
			Vector row = new Vector();
			String code;
			String descr;
			String temp = StringUtil.scrub(List[i]);

			if (temp.contains(" ")) {
				// Example: "SL Sick leave" becomes the row ["SL", "Sick leave"]. An entry with no
				// space uses the same text for both columns.
				code = StringUtil.scrub(temp.substring(0, temp.indexOf(" ")));
				descr = StringUtil.scrub(temp.substring(temp.indexOf(" ")));
			} else {
				code = temp;
				descr = temp;
			}
			row.addElement(code);
			row.addElement(descr);

			data.addElement(row);
		}
		pickList.set_ROWS(data);
		return pickList;
	}

	/**
	 * Test for a string having a decimal point and if more than 2 places
	 * returns a string value to 2 places and just adding zeroes if necessary
	 * 
	 * @return the value cut or padded to 2 decimal places, or "0.00" if it is empty or "0"
	 */
	public static String set2DecimalPlaces(String decValue) {
		if (decValue.equals("") || decValue.equals("0")) {
			return "0.00";
		}
		if (!decValue.contains(".")) {
			decValue = decValue + ".00";
		} else {
			String test = decValue.substring(decValue.indexOf(".") + 1);
			if (test.length() > 2) {
				// The extra digits are cut off, not rounded. Example: "1.239" becomes "1.23",
				// "1.5" becomes "1.50" and "5" becomes "5.00".
				decValue = decValue.substring(0, decValue.indexOf(".") + 3);
			} else if (test.length() == 1) {
				decValue = decValue + "0";
			}
		}
		return decValue;
	}

	/**
	 * When nosubSSN is true, this returns the sentinel SSN that checkPostDay skips.
	 */
	public static String getNoSub(boolean nosubSSN) {
		String nosub;
		if (nosubSSN) {
			nosub = "000000000";
		} else {
			nosub = "NO SUB";
		}
		return nosub;
	}

	/**
	 * When nostaffSSN is true, this returns the sentinel SSN that checkPostDay skips for both
	 * staff and subs.
	 */
	public static String getNoStaff(boolean nostaffSSN) {
		String noStaff;
		if (nostaffSSN) {
			noStaff = "999999999";
		} else {
			noStaff = "NO STAFF";
		}
		return noStaff;
	}

	/**
	 * Ensures the data passed to it is formatted for use in an SQL string
	 * 
	 * '@param data String Database item to be used in SQL string; null or
	 * blank becomes null
	 * @return String - quoted value followed by a comma
	 */
	private static String fixData(String data) {
		if (data == null) // Test for null
		{
			data = "";
		}

		data = data.trim();

		// Test for empty or no text
		if (data.equals("")) {
			// Every result ends in a comma, so whoever builds a value list from these must drop
			// the last one. Example: " abc " gives "'abc',".
			data = "null,";
		} else {
			data = "'" + data + "',";
		}
		return data;
	}

	/**
	 * Always false, so the debug printing in the checks never runs.
	 */
	private static boolean getDebug() {
		return false;
	}

	/**
	 * Splits a comma-separated list of single-quoted values. Whitespace outside quotes is dropped,
	 * and a doubled quote inside quotes is a literal quote. Example: "'A1', 'B''2'" gives ["A1",
	 * "B'2"].
	 */
	private static Vector parseQuotedList(String list) {
		Vector values = new Vector();
		StringBuilder current = new StringBuilder();
		boolean inQuotes = false;
		for (int i = 0; i < list.length(); i++) {
			char c = list.charAt(i);
			if (c == '\'') {
				// The doubled quote is consumed as one literal quote, and the loop skips past its
				// second character.
				if (inQuotes && i + 1 < list.length() && list.charAt(i + 1) == '\'') {
					current.append('\'');
					i++;
				} else {
					inQuotes = !inQuotes;
				}
			} else if (c == ',' && !inQuotes) {
				values.addElement(current.toString());
				current.setLength(0);
			} else if (inQuotes || !Character.isWhitespace(c)) {
				current.append(c);
			}
		}
		// The last value is always added, so the result has at least one element. An empty input
		// gives [""].
		values.addElement(current.toString());
		return values;
	}

	/**
	 * Example: count 3 gives "?, ?, ?". A count of 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.toString();
	}

	/**
	 * Returns TRUE if the product is in the date range of "active" or "trial"
	 * Returns FALSE if ANS is no longer active or expired or if it has not
	 * begun yet, or if it is missing from the products
	 */
	private static boolean hasANS(secAdd sa) {
		try {
			// If ANS is not in the products map, pr is null and the exception below returns false.
			ProductsRecord pr = (ProductsRecord) sa.getProducts().get("ANS");

			if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL)) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

					Date today = null;
					Date dateFrom = null;
					Date dateTo = null;

					Boolean dateFromB = true;
					Boolean dateToB = true;

					today = new Date();
					// Formatting and parsing again with "yyyy-MM-dd" drops the time of day, so
					// only calendar days are compared.
					today = sdf.parse(sdf.format(today));
					try {
						dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
					} catch (Exception e) {
						// A from or to date that is missing or cannot be formatted leaves that
						// side of the range open.
						dateFromB = false;
					}
					try {
						dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
					} catch (Exception e) {
						dateToB = false;
					}

					if (dateFromB && dateToB) {
						// Both bounds are inclusive. A product whose dates run from 03-01 to 03-31
						// counts as active on both of those days.
						if ((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo))) {
							return true;
						}
						return false;
					} else if (dateFromB && !dateToB) {
						if (today.after(dateFrom) || today.equals(dateFrom)) {
							return true;
						}
						return false;
					} else if (!dateFromB && dateToB) {
						if (today.before(dateTo) || today.equals(dateTo)) {
							return true;
						}
						return false;
					} else if (!dateFromB && !dateToB) {
						// With neither date available, an ACTIVE or TRIAL status alone decides.
						return true;
					}

					return false;
				} catch (Exception e) {
					// Once the status is ACTIVE or TRIAL, a failure while checking dates counts as
					// having ANS.
					return true;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "EmpSubPostLogic", "Couldn't find ANS in products table");
			return false;
		}
	}
}
