/*
 * Adds report formatting on top of the inherited TalveLio string helpers. Each formatter scrubs
 * its input first and pulls out the digits or date parts it needs. When the input does not have
 * the expected shape, the formatter returns the scrubbed input unchanged. The pad overloads only
 * adapt a one-character string to the inherited char-based padders, and formatPhone(String,
 * secAdd) uses the user's country to choose between US formatting and the stored text.
 */
package com.belbetec.PamsDataTypes.Util;

import com.belbetec.PamsDataTypes.Types.secAdd;

/**
 * PAMS string utilities: everything of TalveLio.misc.StringUtil (scrub, formatServerDate, formatName,
 * toCamelCase ...) plus the padding and display formatting (phone, SSN, dates, times) used by reports.
 */
public class StringUtil extends TalveLio.misc.StringUtil
{

	public StringUtil()
	{
	}

	/**
	 * Right pads target with the first character of pad to exactly size characters.
	 * example: rPad("ab", " ", 5) gives "ab   ".
	 */
	public static String rPad(String target, String pad, int size)
	{
		// pad must hold at least one character, because charAt(0) on an empty pad throws; only its
		// first character is used.
		return rPad(target, size, pad.charAt(0));
	}

	/**
	 * Left pads target with the first character of pad to exactly size characters.
	 * example: lPad("42", "0", 5) gives "00042".
	 */
	public static String lPad(String target, String pad, int size)
	{
		// The same rule as rPad applies: an empty pad throws.
		return lPad(target, size, pad.charAt(0));
	}

	/**
	 * Null becomes "", then the value is trimmed and cut to length: ("  ABCDEF ",3) gives "ABC".
	 */
	public static String trimData(String data, int length)
	{
		if (data == null)
		{
			data = "";
		}
		data = data.trim();
		// length must not be negative, because substring(0, length) would then throw; a value at
		// or under length is kept whole.
		if (data.length() > length)
		{
			data = data.substring(0, length);
		}
		return data;
	}

	/**
	 * scrubHTML with the choice of scrub(String, boolean): single quotes always become backticks,
	 * double quotes only when scrubQuotes is true; newlines become &lt;BR&gt;.
	 */
	public static String scrubHTML(String s, boolean scrubQuotes)
	{
		String temp = scrub(s, scrubQuotes);

		// This runs after scrub, so scrub does not alter the inserted tags; only \n is matched, so
		// a \r in front of it stays.
		temp = temp.replaceAll("\n", "<BR>");

		return temp;
	}

	/**
	 * The library's callers pass the first name first: ("John", "Smith", "Q", "Jr") gives "Smith Jr, John Q".
	 * A name with no first and no last name gives "".
	 */
	public static String formatName(String fname, String lname, String midname, String suffix)
	{
		// Both names blank returns early, so the library is never asked to format an empty name; a
		// middle name or suffix alone does not get past this check.
		if (scrub(fname).equals("") && scrub(lname).equals(""))
		{
			return "";
		}
		// The library takes the last name first, so the two names are swapped here.
		return TalveLio.misc.StringUtil.formatName(lname, fname, midname, suffix);
	}

	/**
	 * Formats a phone number from its digits: 10 digits give "(555) 123-4567", 7 digits give
	 * "123-4567", more than 10 digits give "(555) 123-4567 x89" (the extension). Anything else is
	 * returned scrubbed as it came.
	 */
	public static String formatPhone(String phone)
	{
		String value = scrub(phone);
		// Only the digit count decides the format, so "555.123.4567" and "(555) 123-4567" both
		// give 10 digits; counts of 8 or 9, and counts under 7, fall through to the scrubbed
		// original.
		String digits = value.replaceAll("[^0-9]", "");

		if (digits.length() == 7)
		{
			return digits.substring(0, 3) + "-" + digits.substring(3);
		}
		if (digits.length() == 10)
		{
			return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
		}
		if (digits.length() > 10)
		{
			return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6, 10)
					+ " x" + digits.substring(10);
		}
		// This is the scrubbed input with its own punctuation, not the digit string.
		return value;
	}

	/**
	 * Formats a phone number for the user's country: US numbers (or no country) as formatPhone(String),
	 * other countries' numbers are returned scrubbed as stored.
	 */
	public static String formatPhone(String phone, secAdd sa)
	{
		// sa must not be null, because getCountry is called on it directly; a blank country counts
		// as US.
		String country = scrub(sa.getCountry());

		if (country.equals("") || country.equalsIgnoreCase("US"))
		{
			return formatPhone(phone);
		}
		return scrub(phone);
	}

	/**
	 * Formats 9 SSN digits as "123-45-6789"; anything else is returned scrubbed.
	 */
	public static String formatSSN(String ssn)
	{
		String value = scrub(ssn);
		String digits = value.replaceAll("[^0-9]", "");

		// Only exactly 9 digits are reformatted, so 8 or 10 digits return the scrubbed input with
		// any dashes it already had.
		if (digits.length() == 9)
		{
			return digits.substring(0, 3) + "-" + digits.substring(3, 5) + "-" + digits.substring(5);
		}
		return value;
	}

	/**
	 * Formats a database date yyyy-mm-dd as mm/dd/yyyy. A value that is not a full date
	 * (empty, "null", short) is returned scrubbed.
	 */
	public static String formatDate(String date)
	{
		String value = scrub(date);

		// Only the length and the dash at index 4 are checked. Month and day come from the fixed
		// positions 5-6 and 8-9, and anything from index 10 on, such as a time part, is dropped.
		if (value.length() < 10 || value.charAt(4) != '-')
		{
			return value;
		}
		return value.substring(5, 7) + "/" + value.substring(8, 10) + "/" + value.substring(0, 4);
	}

	/**
	 * Formats a database date yyyy-mm-dd as mm/dd/yy.
	 */
	public static String formatDateYY(String date)
	{
		String value = scrub(date);

		if (value.length() < 10 || value.charAt(4) != '-')
		{
			return value;
		}
		// The checks are the same as in formatDate; the year keeps only its last two digits, at
		// indices 2 and 3.
		return value.substring(5, 7) + "/" + value.substring(8, 10) + "/" + value.substring(2, 4);
	}

	/**
	 * Formats a stored time hhmm (e.g. "930" or "1430") as hh:mm ("09:30", "14:30"). A value already
	 * holding a colon, or one that is not all digits, is returned scrubbed.
	 */
	public static String formatTime(String time)
	{
		String value = scrub(time);

		// Only one to four digits pass, so "9:30" and "12345" come back as given.
		if (value.equals("") || !value.matches("[0-9]{1,4}"))
		{
			return value;
		}
		// Padding to four characters makes the hour and minute fixed two-character slices: "5"
		// becomes "0005" and gives "00:05".
		value = lPad(value, 4, '0');
		return value.substring(0, 2) + ":" + value.substring(2);
	}

	/**
	 * Formats an address part (street line or city) for the state SIS file: upper case, with only
	 * letters, digits, spaces and the address marks # - / kept, and runs of spaces made one.
	 * example: sisAddressFormat("123 Main St., Apt `4`") gives "123 MAIN ST APT 4".
	 */
	public static String sisAddressFormat(String address)
	{
		String value = scrub(address).toUpperCase();

		// Scrubbing and upper casing run first, so lower-case letters survive this filter; the
		// dash is escaped because it sits inside a character class.
		value = value.replaceAll("[^A-Z0-9 #/\\-]", "");
		// Runs of spaces are collapsed after the removal because dropped characters can leave
		// spaces next to each other: "ST. , APT" would otherwise become "ST  APT".
		value = value.replaceAll(" +", " ");

		return value.trim();
	}
}
