/*
 * Generates passwords and login names, and wraps each result as a PamsData table with one column
 * and one row. Random passwords draw letters and digits from SecureRandom. The parameter-driven
 * variants read flags from a HashMap and use the first enabled rule in a fixed priority order.
 * Logins that fall back to the name-and-district form are checked against the stulogin table,
 * adding an increasing counter until an unused name is found.
 */
package TalveLio.security;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class sePasswordGenerator
{
	/**
	 * Draws code points uniformly from 48 to 122 and keeps only digits and upper- and lower-case
	 * letters, so a symbol such as 58 ':' is thrown away and drawn again. A count of zero or less
	 * returns an empty string. For example, nextDouble 0.5 gives fraction 37 and code 85, 'U'.
	 */
	public static String generatePassword(int characters)
	{
		Random aRandom = new SecureRandom();
		String password = "";

		int start = 48;
		int end = 122;

		while (password.length() < characters)
		{
			long range = (long) end - (long) start + 1;
			// range is 75 and nextDouble is below 1, so fraction runs from 0 to 74 and
			// randomNumber stays within 48 to 122.
			long fraction = (long) (range * aRandom.nextDouble());
			int randomNumber = (int) (fraction + start);
			boolean goodnumber = false;
			if (randomNumber >= 48 && randomNumber <= 57)
				goodnumber = true;
			if (randomNumber >= 65 && randomNumber <= 90)
				goodnumber = true;
			if (randomNumber >= 97 && randomNumber <= 122)
				goodnumber = true;
			if (goodnumber)
			{
				password += Character.toString((char) randomNumber);
			}
		}
		return password;
	}

	public static String generatePassword(int characters, boolean removebadchars)
	{
		Random aRandom = new SecureRandom();
		String password = "";

		int start = 48;
		int end = 122;

		while (password.length() < characters)
		{
			long range = (long) end - (long) start + 1;
			long fraction = (long) (range * aRandom.nextDouble());
			int randomNumber = (int) (fraction + start);
			boolean goodnumber = false;
			if (randomNumber >= 48 && randomNumber <= 57)
				goodnumber = true;
			if (randomNumber >= 65 && randomNumber <= 90)
				goodnumber = true;
			if (randomNumber >= 97 && randomNumber <= 122)
				goodnumber = true;
			if (removebadchars)
			{
				if ((Character.toString((char) randomNumber).equals("O")) || (Character.toString((char) randomNumber).equals("0")) || (Character.toString((char) randomNumber).equals("1"))
						|| (Character.toString((char) randomNumber).equals("I")) || (Character.toString((char) randomNumber).equals("l")))
					goodnumber = false;
			}

			if (goodnumber)
			{
				password += Character.toString((char) randomNumber);
			}
		}
		return password;
	}

	/**
	 * The "password" header and the single generated value form one column. If addRow throws, the
	 * stack trace is printed and the table comes back with a header but no row.
	 */
	public static PamsData generatePDPassword(int characters)
	{
		PamsData pd = new PamsData();
		String pa = sePasswordGenerator.generatePassword(characters);
		Vector headerV = new Vector(1, 1);
		Vector rowV = new Vector(1, 1);
		headerV.addElement("password");
		rowV.addElement(pa);
		pd.set_HEADER(headerV);
		try
		{
			pd.addRow(rowV);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return (pd);
	}

	public static PamsData generatePDPassword(int characters, boolean removebadchars)
	{
		PamsData pd = new PamsData();
		String pa = sePasswordGenerator.generatePassword(characters, removebadchars);
		Vector headerV = new Vector(1, 1);
		Vector rowV = new Vector(1, 1);
		headerV.addElement("password");
		rowV.addElement(pa);
		pd.set_HEADER(headerV);
		try
		{
			pd.addRow(rowV);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return (pd);
	}

	/**
	 * Builds the login through generateLogin, which queries the database over the given
	 * connection, and returns it under a "login" header.
	 */
	public static PamsData generatePDLogin(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String login = generateLogin(dlink, param);
		Vector headerV = new Vector(1, 1);
		Vector rowV = new Vector(1, 1);
		headerV.addElement("login");
		rowV.addElement(login);
		pd.set_HEADER(headerV);
		try
		{
			pd.addRow(rowV);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return (pd);
	}

	/**
	 * Wraps the password chosen by generateSpecificPassword's rules under a "password" header.
	 */
	public static PamsData generateSpecificPDPassword(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String pa = generateSpecificPassword(dlink, param);
		Vector headerV = new Vector(1, 1);
		Vector rowV = new Vector(1, 1);
		headerV.addElement("password");
		rowV.addElement(pa);
		pd.set_HEADER(headerV);
		try
		{
			pd.addRow(rowV);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return (pd);
	}

	/**
	 * Rules are tried in this order: passsid returns sidno, passbdate returns the reformatted
	 * birth date, passnamesid returns the name-and-sidno string, and otherwise a random password
	 * of the requested length is returned.
	 */
	private static String generateSpecificPassword(PCLDataLink dlink, HashMap param)
	{
		String sidno = StringUtil.scrub((String) param.get("sidno"));
		String birthdate = StringUtil.scrub((String) param.get("birthdate"));
		String fname = StringUtil.scrub((String) param.get("fname"));
		String lname = StringUtil.scrub((String) param.get("lname"));
		int characters = 8;
		try
		{
			// A missing or non-Integer "characters" entry throws here and leaves the default of 8.
			characters = ((Integer) param.get("characters")).intValue();
		}
		catch (Exception e)
		{

		}

		boolean passSidno = false;
		try
		{
			passSidno = ((Boolean) param.get("passsid")).booleanValue();
		}
		catch (Exception e)
		{
			passSidno = false;
		}

		boolean passBDate = false;
		try
		{
			passBDate = ((Boolean) param.get("passbdate")).booleanValue();
		}
		catch (Exception e)
		{
			passBDate = false;
		}

		boolean passNameSid = false;
		try
		{
			passNameSid = ((Boolean) param.get("passnamesid")).booleanValue();
		}
		catch (Exception m)
		{
			passNameSid = false;
		}

		String UserPassword = "";
		if (passSidno)
		{
			UserPassword = sidno;
		}
		else
		{
			if (passBDate)
			{
				UserPassword = sePasswordGenerator.formatBDate(birthdate);
			}
			else
			{
				if (passNameSid)
				{
					UserPassword = sePasswordGenerator.formatNameSidno(fname, lname, sidno);
				}
				else
				{
					UserPassword = sePasswordGenerator.generatePassword(characters);
				}
			}
		}

		return UserPassword;
	}

	/**
	 * Removes slashes, so "01/15/2000" becomes "01152000". A dashed, year-first date is reordered
	 * to month, day, year, so "2000-01-15" also becomes "01152000". Any other form gives an empty
	 * string.
	 */
	private static String formatBDate(String dateS)
	{
		try
		{
			dateS = dateS.trim();
			if (dateS.contains("/"))
			{
				dateS = dateS.replaceAll("/", "");
			}
			else if (dateS.contains("-"))
			{
				String yrS = dateS.substring(0, 4);
				String monS = dateS.substring(5, 7);
				String dayS = dateS.substring(8);
				yrS = yrS.trim();
				monS = monS.trim();
				dayS = dayS.trim();
				dateS = monS + dayS + yrS;
			}
			else
			{
				dateS = "";
			}
		}
		catch (Exception e)
		{
			// If substring runs past the end of a short dashed string, the trace is printed and
			// the trimmed input is returned unchanged.
			e.printStackTrace();
		}

		return dateS;
	}

	/**
	 * Takes the first initial plus up to three letters of the last name, then appends sidno
	 * characters and lower-cases the result. For John Smith with sidno 123456789, "jsmi" has four
	 * characters and gains the last four digits, giving "jsmi6789". For Jo Li the start is "jli",
	 * which gains the last five, giving "jli56789". A sidno too short for its branch adds nothing.
	 */
	private static String formatNameSidno(String fname, String lname, String sidno)
	{
		String value = "";
		try
		{
			String firstInitial = "";
			if (fname.length() > 0)
			{
				firstInitial = fname.substring(0, 1);
			}
			if (lname.length() > 2)
			{
				value = firstInitial + lname.substring(0, 3);
			}
			else
			{
				value = firstInitial + lname;
			}
			//add four charaters from sidno if username is four characters
			if (value.length() == 4)
			{
				if (sidno.length() > 3)
				{
					int index = sidno.length() - 4;
					value += sidno.substring(index);
				}
			}
			else
			{
				//add five charaters from sidno to username - first and last name
				if (sidno.length() > 4)
				{
					int index = sidno.length() - 5;
					value += sidno.substring(index);
				}
			}

			value = value.toLowerCase();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Forms the first initial plus the last name at the district, then checks candidates with
	 * checkLogin, numbering them 1, 2 and so on until one is free. A null name throws before the
	 * loop and an empty string is returned. A database failure inside checkLogin ends the loop
	 * with the last candidate tried.
	 */
	private static String generateLogin(PCLDataLink dlink, HashMap param)
	{
		String Userlogin = "";
		try
		{
			String last = (String) param.get("lname");
			String first = (String) param.get("fname");
			String district = (String) param.get("district");
			String PartA = first.substring(0, 1) + last;
			PartA = PartA.toLowerCase();
			Userlogin = PartA + "@" + district;
			//check the login
			boolean goodlogin = false;
			int count = 0;
			while (!goodlogin)
			{
				goodlogin = checkLogin(Userlogin, dlink);
				if (!goodlogin)
				{
					count++;
					Userlogin = PartA + count + "@" + district;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return Userlogin;
	}

	public static PamsData generateSpecificPDLogin(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String login = generateSpecificLogin(dlink, param);
		Vector headerV = new Vector(1, 1);
		Vector rowV = new Vector(1, 1);
		headerV.addElement("login");
		rowV.addElement(login);
		pd.set_HEADER(headerV);
		try
		{
			pd.addRow(rowV);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return (pd);
	}

	/**
	 * Flags are checked in this order: loginname gives "first.last", logininitial gives the
	 * initials plus the last four sidno characters, loginsid gives sidno, and logsiddist gives
	 * sidno at logtext. Otherwise buildUserLogin checks the name against the database.
	 */
	private static String generateSpecificLogin(PCLDataLink dlink, HashMap param)
	{
		String sidno = StringUtil.scrub((String) param.get("sidno"));
		String lname = StringUtil.scrub((String) param.get("lname"));
		String fname = StringUtil.scrub((String) param.get("fname"));
		String mname = StringUtil.scrub((String) param.get("mname"));
		String district = StringUtil.scrub((String) param.get("district"));
		boolean loginname = false;
		try
		{
			loginname = ((Boolean) param.get("loginname")).booleanValue();
		}
		catch (Exception e)
		{
			loginname = false;
		}

		boolean logininitial = false;
		try
		{
			logininitial = ((Boolean) param.get("logininitial")).booleanValue();
		}
		catch (Exception e)
		{
			logininitial = false;
		}

		boolean logSidno = false;
		try
		{
			logSidno = ((Boolean) param.get("loginsid")).booleanValue();
		}
		catch (Exception e)
		{
			logSidno = false;
		}

		boolean logSidText = false;
		try
		{
			logSidText = ((Boolean) param.get("logsiddist")).booleanValue();
		}
		catch (Exception e)
		{
			logSidText = false;
		}

		String logText = "";
		try
		{
			logText = StringUtil.scrub((String) param.get("logtext"));
		}
		catch (Exception e)
		{
			logText = "";
		}

		String Userlogin = "";
		if (loginname)
		{
			Userlogin = fname.toLowerCase() + "." + lname.toLowerCase();
		}
		else
		{
			if (logininitial)
			{
				if (!fname.equals(""))
				{
					fname = fname.substring(0, 1).toLowerCase();
				}
				if (!mname.equals(""))
				{
					mname = mname.substring(0, 1).toLowerCase();
				}
				if (!lname.equals(""))
				{
					lname = lname.substring(0, 1).toLowerCase();
				}
				// Math.max keeps a sidno shorter than four characters whole; for John Q Smith with
				// 123456789 the login is "jqs6789".
				String last4Sid = sidno.substring(Math.max(0, sidno.length() - 4));
				Userlogin = fname + mname + lname + last4Sid;
			}
			else
			{
				if (logSidno)
				{
					Userlogin = sidno;
				}
				else
				{
					if (logSidText)
					{
						Userlogin = sidno + "@" + logText;
					}
					else
					{
						Userlogin = buildUserLogin(dlink, lname, fname, sidno, district);
					}
				}
			}
		}
		return Userlogin;
	}

	/**
	 * With an empty first name only the last name is used. Candidates run "jsmith@d", "jsmith1@d",
	 * "jsmith2@d" and so on until checkLogin reports no existing row.
	 */
	private static String buildUserLogin(PCLDataLink dlink, String last, String first, String sidno, String district)
	{
		String PartA = "";
		if (first.length() >= 1)
		{
			PartA = first.substring(0, 1) + last;
		}
		else
		{
			PartA = last;
		}
		PartA = PartA.toLowerCase();
		String Userlogin = PartA + "@" + district;
		boolean goodlogin = false;
		int count = 0;
		try
		{
			while (!goodlogin)
			{
				goodlogin = checkLogin(Userlogin, dlink);
				if (!goodlogin)
				{
					count++;
					Userlogin = PartA + count + "@" + district;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return Userlogin;
	}

	/**
	 * Returns true when no stulogin row has this username, meaning the login is free. Failures are
	 * rethrown as RuntimeException, which ends the callers' loops instead of letting them
	 * continue.
	 */
	private static boolean checkLogin(String userLogin, PCLDataLink dlink)
	{
		boolean goodlogin = false;
		try
		{
			String sql = "select slusername from stulogin where slusername = ?";
			PreparedStatement ps = dlink.prepareStatement(sql, true);
			ps.setString(1, userLogin);
			ResultSet rs = ps.executeQuery();
			if (rs.first())
			{
				goodlogin = false;
			}
			else
			{
				goodlogin = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return goodlogin;
	}
}
