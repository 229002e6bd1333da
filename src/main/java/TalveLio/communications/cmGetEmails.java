/*
 * Builds a comma-separated list of e-mail addresses for staff records whose address slots carry
 * type code '02', and holds it for getEmails. Each constructor packs its arguments into a
 * parameter map and hands it to init, which does all the work at construction time. init runs up
 * to four include queries (object/function pairs, explicit ids, staff groups, one IEP teacher) and
 * then one exclude query. Every result passes through insertWorkEmails or removeWorkEmails, which
 * edit the shared comma-terminated string; init drops the final comma at the end.
 */
package TalveLio.communications;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Builds the Send List of work emails and returns it as a String
 *
 */
public class cmGetEmails
{
	/**
	 * Accumulated result. During building every entry ends with a comma; after init only the last
	 * comma is removed.
	 */
	private String emailSend = "";
	/**
	 * Read by init for console tracing, so it must be assigned before init is called.
	 */
	private boolean showOutput = true;
	
	/**
	 * Fixed-argument form; it never enables the IEP teacher lookup.
	 */
	public cmGetEmails(PCLDataLink dlink, String district, String objFunc, String emailTo, String emailExclude, String staffGroups, String SiteCode, boolean get700)
	{
		HashMap params = new HashMap();
		params.put("district", district);
		params.put("objFunc", objFunc);
		params.put("emailTo", emailTo);
		params.put("emailExclude", emailExclude);
		params.put("staffGroups", staffGroups);
		params.put("SiteCode", SiteCode);
		params.put("get700", get700);
		params.put("sendToIEPTeacher", false);
		
		init(dlink, params);
	}
	
	// Please include the following keys:
	// district (String)
	// objFunc (String)
	// emailTo (String)
	// emailExclude (String)
	// staffGroups (String)
	// SiteCode (String)
	// get700 (boolean)
	//
	// Additional keys (for IEP emails)
	// sendToIEPTeacher (boolean)
	// iepSidno
	public cmGetEmails(PCLDataLink dlink, HashMap params)
	{
		init(dlink, params);
	}

	/**
	 * The flag is stored before init runs because init checks it on its first line.
	 */
	public cmGetEmails(PCLDataLink dlink, HashMap params, boolean showOutput)
	{
		this.showOutput = showOutput;
		init(dlink, params);
	}
	
	private void init(PCLDataLink dlink, HashMap params)
	{
		if (showOutput)
		{
			System.out.println("Entering cmGetEmails...");
		}
		
		// District, id lists and groups are scrubbed first, then quotes and backslashes are
		// doubled so each value stays inside the single-quoted literal it is placed in.
		String district = escapeSqlLiteral(StringUtil.scrub((String)params.get("district")));
		String objFunc = StringUtil.scrub((String)params.get("objFunc"));
		String emailTo = escapeSqlLiteral(StringUtil.scrub((String)params.get("emailTo")));
		String emailExclude = escapeSqlLiteral(StringUtil.scrub((String)params.get("emailExclude")));
		String staffGroups = escapeSqlLiteral(StringUtil.scrub((String)params.get("staffGroups")));
		String SiteCode = StringUtil.formatCSV(escapeSqlLiteral((String)params.get("SiteCode")));
		boolean get700;
		
		// A missing key unboxes null and a non-Boolean value fails the cast; both end up here and
		// default to false.
		try {
			get700 = (Boolean)params.get("get700");
		} catch (Exception e) {
			get700 = false;
		}
		
		boolean sendToIEPTeacher;
		
		try {
			sendToIEPTeacher = (Boolean)params.get("sendToIEPTeacher");
		} catch (Exception e) {
			sendToIEPTeacher = false;
		}
		
		String iepSidno = escapeSqlLiteral(StringUtil.scrub((String)params.get("iepSidno")));
		
		// Only one leading comma is stripped. An empty first item would otherwise become an empty
		// quoted value such as '' in the IN lists built below.
		if (objFunc.startsWith(",")) objFunc = objFunc.substring(1);
		if (emailTo.startsWith(",")) emailTo = emailTo.substring(1);
		if (emailExclude.startsWith(",")) emailExclude = emailExclude.substring(1);
		if (staffGroups.startsWith(",")) staffGroups = staffGroups.substring(1);
		
		// Turns "A,B" into "A','B"; the queries wrap it in quotes to produce ('A','B').
		emailTo = emailTo.replaceAll(",","','");
		emailExclude = emailExclude.replaceAll(",","','");
		staffGroups = staffGroups.replaceAll(",","','");
		
		try
		{
			// The same Calendar supplies today's date for the leave-date filters and the school
			// year.
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			String today = "";
			try {
				today = sdf.format(cal.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			sdf.applyPattern("yy");
			
			// In months 1 to 6 the calendar moves back one year before formatting, so a run in
			// month 3 uses the previous calendar year's number. The "yy" pattern gives two digits,
			// and "20" is prepended to them.
			int month = cal.get(Calendar.MONTH) + 1; // January is 0
			if (month < 7) cal.add(Calendar.YEAR, -1); // Stay with last year if month is between January and June
			String year = "20" + sdf.format(cal.getTime());
			
			ResultSet rs;
			
			if (!objFunc.equals("")) // Only do this if we have an objFunc list!
			{
				String temp = objFunc;
				
				// Each dash marks one pair: the three characters before it are obj and the four
				// after it are func. Removing the dash moves the loop on. For "ABC-1234,DEF-5678",
				// the first pass gives ABC/1234 and leaves "ABC1234,DEF-5678". The next dash is
				// then at index 11, giving DEF/5678. Each dash therefore needs three characters
				// before it and four after it.
				while (temp.contains("-"))
				{
					int objFuncIndex = temp.indexOf("-");
					String obj = escapeSqlLiteral(temp.substring(objFuncIndex - 3, objFuncIndex));
					String func = escapeSqlLiteral(temp.substring(objFuncIndex + 1, objFuncIndex + 5));
					temp = temp.substring(0, objFuncIndex) + temp.substring(objFuncIndex + 1);
					
					// Selects people who have at least one '02'-typed address and who are not yet
					// past their leave date in the district. They must also have a position row
					// for the school year that is active today.
					String getObjFuncEmailSQL = "select recnum, pelastname, pefirstname, peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3, pecontactemailtype4, pecontactemail4 from personalinfo " +
							"where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and " +
							"(peleavedate is null or peleavedate > '" + today + "') and pedistrict='" + district + "' and " +
							"recnum in (select distinct ref from pesitpos where ";
					
					// With no site codes the position subquery is not limited by site. With get700
					// set, the site formed by the district followed by "700" is also accepted.
					if (!SiteCode.equals(""))
					{
						if (get700)
						{
							getObjFuncEmailSQL += "(site in (" + SiteCode + ") or site = '" + district + "700') and ";
						}
						else
						{
							getObjFuncEmailSQL += "site in (" + SiteCode + ") and ";
						}
					}
					
					getObjFuncEmailSQL += "schoolyr='" + year + "' and obj = '" + obj + "' " +
							"and func = '" + func + "' and (begindate <= current_date)  and (enddate >= current_date))";
					
					if (showOutput)
					{
						System.out.println("getObjFuncEmailSQL: " + getObjFuncEmailSQL);
					}
					
					rs = dlink.executeQuery(getObjFuncEmailSQL);
					// Rows are added only when the query returned at least one row.
					if (rs.first())
					{
						emailSend = insertWorkEmails(emailSend, miscRS2PD.miscRS2PD(rs));
					}
					rs.close();
					rs = null;
				}
			}

			// Unlike the object/function query, this one matches by the given pesid values and is
			// not limited by district.
			if (!emailTo.equals("")) // If we have an EmailTo add list then include it!
			{
				String getEmailIncludeSQL = "select recnum, pelastname, pefirstname, peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3, pecontactemailtype4, pecontactemail4 from personalinfo " +
						"where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and " +
						"(peleavedate is null or peleavedate > '" + today + "') and pesid in ('" + emailTo + "')" +
						" and recnum in (select distinct ref from pesitpos where ";
				
				if (!SiteCode.equals(""))
				{
					if (get700)
					{
						getEmailIncludeSQL += "(site in (" + SiteCode + ") or site = '" + district + "700') and ";
					}
					else
					{
						getEmailIncludeSQL += "site in (" + SiteCode + ") and ";
					}
				}
				
				getEmailIncludeSQL += "schoolyr='" + year + "' and (begindate <= current_date)  and (enddate >= current_date))";
				
				if (showOutput)
				{
					System.out.println("getEmailIncludeSQL: " + getEmailIncludeSQL);
				}
				rs = dlink.executeQuery(getEmailIncludeSQL);
				if (rs.first())
				{
					emailSend = insertWorkEmails(emailSend, miscRS2PD.miscRS2PD(rs));
				}
				rs.close();
				rs = null;
			}
			
			if (!staffGroups.equals("")) // If we have a staffGroups add list then include it!
			{
				// A person matches if any of the ten group columns holds one of the requested
				// groups.
				String getStaffGroupEmailSQL = "select recnum, pelastname, pefirstname, peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3, pecontactemailtype4, pecontactemail4 from personalinfo " +
						"where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and (pegroup0 in ('" + staffGroups + "') or pegroup1 in ('" + staffGroups + "') " +
						"or pegroup2 in ('" + staffGroups + "') or pegroup3 in ('" + staffGroups + "') " +
						"or pegroup4 in ('" + staffGroups + "') or pegroup5 in ('" + staffGroups + "') " +
						"or pegroup6 in ('" + staffGroups + "') or pegroup7 in ('" + staffGroups + "') " +
						"or pegroup8 in ('" + staffGroups + "') or pegroup9 in ('" + staffGroups + "')) " +
						" and (peleavedate is null or peleavedate > '" + today + "') and recnum in (select distinct ref from pesitpos where ";
				
				if (!SiteCode.equals(""))
				{
					if (get700)
					{
						getStaffGroupEmailSQL += "(site in (" + SiteCode + ") or site = '" + district + "700') and ";
					}
					else
					{
						getStaffGroupEmailSQL += "site in (" + SiteCode + ") and ";
					}
				}
				
				getStaffGroupEmailSQL += "schoolyr='" + year + "' and (begindate <= current_date)  and (enddate >= current_date))";
				
				if (showOutput)
				{
					System.out.println("getStaffGroupEmailSQL: " + getStaffGroupEmailSQL);
				}
				
				rs = dlink.executeQuery(getStaffGroupEmailSQL);
				if (rs.first())
				{
					emailSend = insertWorkEmails(emailSend, miscRS2PD.miscRS2PD(rs));
				}
				rs.close();
				rs = null;
			}
			
			// Finds at most one person whose pessn equals the special-ed teacher number stored for
			// the given district and student. This lookup is not limited by site or school year.
			if (sendToIEPTeacher)
			{
				String iepEmailSQL = "select recnum, pelastname, pefirstname, peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3, pecontactemailtype4, pecontactemail4 from personalinfo " +
						"where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and (peleavedate is null or peleavedate > '" + today + "') " +
						"and pessn = (select distinct sespecteachiepnum from specialed where sespecteachiepnum is not null and sespecteachiepnum != '' " +
						"and sedistrict = '" + district + "' and sesidno = '" + iepSidno + "' limit 1)";
				
				if (showOutput)
				{
					System.out.println("iepEmailSQL: " + iepEmailSQL);
				}
				
				rs = dlink.executeQuery(iepEmailSQL);
				if (rs.first())
				{
					emailSend = insertWorkEmails(emailSend, miscRS2PD.miscRS2PD(rs));
				}
				rs.close();
				rs = null;
			}
			
			// Runs after every include step, so an excluded address is removed even if several
			// include queries added it. The lookup ignores site, year and leave date.
			if (!emailExclude.equals(""))
			{
				String getEmailExcludeSQL = "select recnum, pelastname, pefirstname, peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3, pecontactemailtype4, pecontactemail4 from personalinfo " +
						"where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and pesid in ('" + emailExclude + "')";
				
				if (showOutput)
				{
					System.out.println("getEmailExcludeSQL: " + getEmailExcludeSQL);
				}
				
				rs = dlink.executeQuery(getEmailExcludeSQL);
				if (rs.first())
				{
					emailSend = removeWorkEmails(emailSend, miscRS2PD.miscRS2PD(rs));
				}
				rs.close();
				rs = null;
			}
			
		} // END try
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Removes the trailing comma that the insert and remove helpers leave, so a list ending
		// "a,b," becomes "a,b".
		if (emailSend.length() > 0) emailSend = emailSend.substring(0, emailSend.length()-1);
		
		if (showOutput)
		{
			if (StringUtil.scrub(emailSend).equals(""))
			{
				System.out.println("cmGetEmails Send List is empty.");
			}
			else
			{
				System.out.println("cmGetEmails Send List: " + emailSend);
			}
		}
	}
	
	/**
	 * Backslashes are doubled before quotes, so the backslashes added for quotes are not doubled
	 * again. Null passes through unchanged.
	 */
	private static String escapeSqlLiteral(String value)
	{
		if (value == null) return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Exact, case-sensitive comparison against each comma-separated entry. The split drops the
	 * trailing empty entry, so an empty list never matches.
	 */
	private boolean isInList(String emailList, String email)
	{
		String[] emailListA = emailList.split(",");
		
		for (int i = 0; i < emailListA.length; i++)
		{
			if (emailListA[i].equals(email)) return true;
		}
		
		return false;
	}
	
	/**
	 * Appends at most one address per row: the first of the four slots whose type is '02' and
	 * whose address is non-blank. Addresses already in the list are skipped, which collapses
	 * duplicates across queries.
	 */
	private String insertWorkEmails(String emailList, PamsData pd)
	{
		try
		{
			if ((pd == null) || (!pd.first())) return emailList;
			
			// first() was used only to test for rows, so the cursor is reset before the loop reads
			// them.
			pd.beforeFirst();
			
			while (pd.next())
			{
				if ((StringUtil.scrub(pd.getString("peemailtype1")).equals("02")) && (!StringUtil.scrub(pd.getString("peemail1")).equals("")))
				{
					if (!isInList(emailList, pd.getString("peemail1").trim()) ) emailList += pd.getString("peemail1").trim() + ",";
				}
				else if ((StringUtil.scrub(pd.getString("peemailtype2")).equals("02")) && (!StringUtil.scrub(pd.getString("peemail2")).equals("")))
				{
					if (!isInList(emailList, pd.getString("peemail2").trim()) ) emailList += pd.getString("peemail2").trim() + ",";
				}
				else if ((StringUtil.scrub(pd.getString("peemailtype3")).equals("02")) && (!StringUtil.scrub(pd.getString("peemail3")).equals("")))
				{
					if (!isInList(emailList, pd.getString("peemail3").trim()) ) emailList += pd.getString("peemail3").trim() + ",";
				}
				else if ((StringUtil.scrub(pd.getString("pecontactemailtype4")).equals("02")) && (!StringUtil.scrub(pd.getString("pecontactemail4")).equals("")))
				{
					if (!isInList(emailList, pd.getString("pecontactemail4").trim()) ) emailList += pd.getString("pecontactemail4").trim() + ",";
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return emailList;
	}
	
	/**
	 * Rebuilds the list without every entry equal to the address, and keeps the trailing comma. On
	 * an empty list it returns ",", which the final trim in init reduces back to "".
	 */
	private String removeFromList(String emailList, String email)
	{
		String[] emailListA = emailList.split(",");
		String returnList = "";
		
		for (int i = 0; i < emailListA.length; i++)
		{
			if (!emailListA[i].equals(email)) returnList += emailListA[i] + ",";
		}
		
		return returnList;
	}
	
	/**
	 * Unlike insertion, all four slots are checked here, so every '02'-typed address a person has
	 * is removed.
	 */
	private String removeWorkEmails(String emailList, PamsData pd)
	{
		try
		{
			if ((pd == null) || (!pd.first())) return emailList;
			
			pd.beforeFirst();
			
			while (pd.next())
			{
				if ((StringUtil.scrub(pd.getString("peemailtype1")).equals("02")) && (!StringUtil.scrub(pd.getString("peemail1")).equals("")) && (pd.getString("peemail1") != null))
				{
					emailList = removeFromList(emailList, pd.getString("peemail1").trim());
				}
				if ((StringUtil.scrub(pd.getString("peemailtype2")).equals("02")) && (!StringUtil.scrub(pd.getString("peemail2")).equals("")) && (pd.getString("peemail2") != null))
				{
					emailList = removeFromList(emailList, pd.getString("peemail2").trim());
				}
				if ((StringUtil.scrub(pd.getString("peemailtype3")).equals("02")) && (!StringUtil.scrub(pd.getString("peemail3")).equals("")) && (pd.getString("peemail3") != null))
				{
					emailList = removeFromList(emailList, pd.getString("peemail3").trim());
				}
				if ((StringUtil.scrub(pd.getString("pecontactemailtype4")).equals("02")) && (!StringUtil.scrub(pd.getString("pecontactemail4")).equals("")) && (pd.getString("pecontactemail4") != null))
				{
					emailList = removeFromList(emailList, pd.getString("pecontactemail4").trim());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return emailList;
	}
	
	/**
	 * Call only after construction. The result holds no trailing comma, and it is empty when
	 * nothing matched or the first query failed.
	 */
	public String getEmails()
	{
		return emailSend;
	}
}
