package TalveLio.misc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Application: PAMS Utilities: Utility functions for string conversions, string
 * formatting, etc.
 */
public class StringUtil
{

	/**
	 * version= 03.10.10JM . First three digits signify 
	 * a code rewrite- not just new features . Subsequent two digits signify addition of new features  
	 * to version . Third label is initials of coder 
	 * @return
	 *       Current version number
	 * example: String verNumber = StringUtil.getVersion();
	 *       
	 */
	private static final String version = "03.10.10JM"; // version numbering

	private static final String EMPTY_STRING = "";

	private static final char CHAR_SPACE = ' ';

	/**
	 * Default Constructor
	 */
	public StringUtil()
	{
	}

	public static final String getVersion()
	{
		return version;
	}

	/**
	 * Returns a trimmed argument string for a max length of maxSize parameter
	 * @param target
	 *            Source string to trim.
	 * @param maxSize
	 *            Maximum length of final trimmed string.
	 * @param alternate
	 *            String to output if target is null
	 * @return Trimmed string
	 * example- String s= StringUtil.trim(textForNetwork,15,"Unavailable");
	 *       
	 */
	public static String trim(String target, int maxSize, String alternate)
	{
		// A non-positive maxSize returns an empty string before target or alternate is looked at.
		if (maxSize <= 0)
		{
			return EMPTY_STRING;
		}

		// Only a non-null target is filtered; alternate is used as given and is only cut to
		// maxSize.
		target = (target != null) ? filter(target) : alternate;

		// This keeps the leftmost characters, so trim("abcdef", 3, "n/a") gives "abc".
		return (target.length() > maxSize) ? target.substring(0, maxSize) : target;
	}

	/**
	 * Returns a filtered string
	 * @param target
	 *            Source string to trim.
	 * @param alternate
	 *            String to output if target is null
	 * @return Trimmed string
	 * example- String s= StringUtil.trim(textForNetwork,"Unavailable");
	 */
	public static String trim(String target, String alternate)
	{
		// A null target yields alternate unchanged, which may itself be null.
		target = (target != null) ? filter(target) : alternate;

		return target;
	}

	/**
	 * Left trims the source string
	 * @param source
	 *            - the string to left trim
	 * @return the left trimmed string
	 */
	public static String ltrim(String source)
	{
		// \s also matches tabs and newlines, not just spaces.
		return source.replaceAll("^\\s+", "");
	}

	/**
	 * Right trims the source string
	 * @param source
	 *            - the string to right trim
	 * @return the right trimmed string
	 */
	public static String rtrim(String source)
	{
		return source.replaceAll("\\s+$", "");
	}

	/**
	 * Left and Right trims the source string
	 * @param source
	 *            - the string to left and right trim
	 * @return the left and right trimmed string
	 */
	public static String btrim(String source)
	{
		// Unlike ltrim and rtrim, a null source gives an empty string here instead of a
		// NullPointerException.
		if (source == null)
		{
			return "";
		}
		
		source = ltrim(source);
		return rtrim(source);
	}

	/**
	 * Returns a trimmed <code>String</code> which is at most the length of a
	 * maximum parameter size parameter.
	 * 
	 * @param target
	 *            - the source to trim
	 * @param maxSize
	 *            - the maximum length of the return trimmed string
	 * @return the trimmed string
	 */
	public static String truncate(String target, int maxSize)
	{
		if (maxSize <= 0)
		{
			return "";
		}

		// A null target becomes an empty string, so the result is never null.
		String temp = (target != null) ? filter(target) : "";

		temp = (temp.length() > maxSize) ? temp.substring(0, maxSize) : temp;

		return temp;
	}

	/**
	 * Returns a right padded <code>String</code> with chars to be at least the
	 * length of maxSize parameter.
	 * 
	 * @param target
	 *            - the string to pad
	 * @param maxSize
	 *            - the length of the final padded string
	 * @param c
	 *            - the character used for the padding
	 * @return the padded string
	 */
	public static String rPad(String target, int maxSize, char c)
	{
		if (maxSize <= 0)
		{
			return "";
		}

		// filter trims first, so surrounding whitespace is dropped before padding: rPad(" ab ", 5,
		// '*') gives "ab***".
		target = (target != null) ? filter(target) : "";

		while (target.length() < maxSize)
		{
			target += c;
		}

		// Input longer than maxSize is cut to its first maxSize characters.
		return (target.length() > maxSize) ? target.substring(0, maxSize)
				: target;
	}

	/**
	 * Returns a right padded <code>String</code> with chars to be at least the
	 * length of maxSize parameter.<br>
	 * <br>
	 * This method is overloaded.
	 * 
	 * @param target
	 *            - the string to pad
	 * @param maxSize
	 *            - the length of the final padded string
	 * @return the padded string
	 */
	public static String rPad(String target, int maxSize)
	{
		return rPad(target, maxSize, CHAR_SPACE);
	}

	/**
	 * Returns a left padded <code>String</code> with chars to be at least the
	 * length of maxSize parameter.<br>
	 * <br>
	 * This method is overloaded.
	 * 
	 * @param target
	 *            - the string to pad
	 * @param maxSize
	 *            - the length of the final padded string
	 * @param c
	 *            - the character used for the padding
	 * @return the padded string
	 */
	public static String lPad(String target, int maxSize, char c)
	{
		if (maxSize <= 0)
		{
			return "";
		}

		target = (target != null) ? filter(target) : "";

		while (target.length() < maxSize)
		{
			// lPad("ab", 5, '0') gives "000ab"; longer input still keeps its left end, so
			// lPad("abcdef", 3) gives "abc".
			target = c + target;
		}

		return (target.length() > maxSize) ? target.substring(0, maxSize)
				: target;
	}

	/**
	 * Returns a left padded <code>String</code> with chars to be at least the
	 * length of maxSize parameter.
	 * 
	 * @param target
	 *            - the string to pad
	 * @param maxSize
	 *            - the length of the final padded string
	 * @return the padded string
	 */
	public static String lPad(String target, int maxSize)
	{
		return lPad(target, maxSize, CHAR_SPACE);
	}

	/**
	 * Returns the <code>text</code> parameter String formatted in comma
	 * separated value format.<br>
	 * <br>
	 * This method is overloaded.
	 * 
	 * @param text
	 * @return
	 */
	public static String formatCSV(String text)
	{
		final String COMMA = ",";

		return formatCSV(text, COMMA, true);
	}

	public static String formatCSV(String text, boolean trim)
	{
		final String COMMA = ",";

		return formatCSV(text, COMMA, trim);
	}

	public static String formatCSV(String text, String delim, boolean trim)
	{
		final String QUOTE = "'";
		String value = "";

		if (trim)
		{
			// Every space is removed, including spaces inside values, not only around the
			// delimiters.
			text = text.replaceAll(" ", "");
		}

		// delim is a regular expression, so characters such as "." or "|" match as regex syntax.
		// With commas, "a, b,c" becomes "a','b','c" before the outer quotes are added.
		value = text.replaceAll(delim, QUOTE + delim + QUOTE);

		/* enclose entire formatted string in quotation marks */
		return QUOTE + value + QUOTE;
	}

	/**
	 * Returns the text from the deliminated string.
	 * 
	 * @param text
	 * @param delim
	 * @param index
	 * @return
	 */

	public static String getToken(String text, String delim, int index) {
		// StringTokenizer skips empty fields, so getToken("a,,b", ",", 1) gives "b", not "".
		StringTokenizer st = new StringTokenizer(text, delim);
		String value = "";

		int count = st.countTokens();
		int i = 0;

		// index is zero-based; the loop stops once token index has been read.
		while (st.hasMoreTokens() && i <= index)
		{
			value = st.nextToken();
			i++;
		}
		if (index >= count) {
			value = "";
		}

		return value;
	}

	/**
	 * Returns a date as a string in the given format ("yyyy-MM-dd" if null)
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String getDateToString(java.util.Date date, String format)
	{
		if (date == null)
		{
			return "";
		}

		format = (format == null) ? "yyyy-MM-dd" : format.trim();

		// A new SimpleDateFormat is built on each call because instances are not thread-safe.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Returns a date as a string in the given format ("yyyy-MM-dd" if null)
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String getDateToString(java.sql.Date date, String format)
	{
		if (date == null)
		{
			return "";
		}

		format = (format == null) ? "yyyy-MM-dd" : format.trim();

		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Returns a Date object from a string in the specified format (i.e.,
	 * String str = "12/07/2001"; Date dt = parseSqlDate(str, "MM/dd/yyyy");
	 * 
	 * @param dateString
	 * @param dateStringFormat
	 * @return
	 */
	public static java.sql.Date parseSqlDate(String dateString,
			String dateStringFormat)
	{
		java.sql.Date sqlDate = null;
		dateStringFormat = (dateStringFormat == null) ? "yyyy-MM-dd"
				: dateStringFormat.trim(); // default to yyyy-MM-dd

		try
		{
			// SimpleDateFormat is lenient by default, so an out-of-range value such as month 13
			// rolls over instead of failing.
			SimpleDateFormat dateform = new SimpleDateFormat();
			dateform.applyPattern(dateStringFormat);
			sqlDate = new java.sql.Date(dateform.parse(dateString).getTime());
		}
		catch (ParseException pe)
		{
			// On a parse failure the stack trace is printed and null is returned.
			pe.printStackTrace();
		}

		return sqlDate;
	}

	/**
	 * Date object of type GregorianCalendar from the specified format (i.e.,
	 * String str = "12/07/2001"; GregorianCalendar gc = parseGregorianDate(str, "MM/dd/yyyy");
	 * @param dateString
	 * @param dateStringFormat
	 * @return
	 */
	public static GregorianCalendar parseGregorianDate(String dateString, String dateStringFormat)
	{
		Date utilDate = null;
		dateStringFormat = (dateStringFormat == null) ? "yyyy-MM-dd" : dateStringFormat.trim();

		try {
			SimpleDateFormat dateform = new SimpleDateFormat();
			dateform.applyPattern(dateStringFormat);
			utilDate = new java.util.Date(dateform.parse(dateString).getTime());
		} catch (ParseException pe) {
			pe.printStackTrace();
			return null;
		}

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(utilDate);

		return gc;
	}

	private static String filter(String value)
	{
		// scrub runs first, so a trailing "<br>" becomes a newline after trimming and is kept.
		String temp = scrub(value);

		/* Replace BR tags in the str value with new line characters */
		temp = temp.replaceAll("<BR>", "\n");
		temp = temp.replaceAll("<br>", "\n");

		return temp;
	}

	public static String scrub(String s)
	{
		final char SCRUB_SINGLE_QUOTE = '`'; 
		final char SCRUB_DOUBLE_QUOTE = SCRUB_SINGLE_QUOTE;

		// A null or all-whitespace input returns "" before any replacement.
		String temp = (s == null) ? "" : s.trim();

		if (temp.equals(""))
		{
			return temp;
		}

		// Both quote kinds become a backtick: it's "x" becomes it`s `x`.
		temp = temp.replace('\'', SCRUB_SINGLE_QUOTE);
		temp = temp.replace('"', SCRUB_DOUBLE_QUOTE);
		// A CRLF pair becomes two newlines.
		temp = temp.replace('\r', '\n');

		return temp;
	}
	
	public static String scrub(String s, boolean scrubQuotes)
	{
		final String SCRUB_SINGLE_QUOTE = "`"; 
		final String SCRUB_DOUBLE_QUOTE = SCRUB_SINGLE_QUOTE;
		
		String temp = (s == null) ? "" : s.trim();

		if (temp.equals(""))
		{
			return temp;
		}

		// Single quotes are always replaced; double quotes only when scrubQuotes is true.
		temp = temp.replaceAll("'", SCRUB_SINGLE_QUOTE);
		
		/* if scrub quotes is enabled - make substitution here */
		if (scrubQuotes)
		{
			temp = temp.replaceAll("\"", SCRUB_DOUBLE_QUOTE);
		}
		
		temp = temp.replaceAll("\r", "\n");

		return temp;
	}

	/**
	 * Limits the returned string to a length specified by int length
	 * 
	 * @param s
	 * @param length
	 * @return
	 */
	public static String scrub(String s, int length)
	{
		String temp = scrub(s);

		// The cut applies after scrubbing, so scrub("  abcdef ", 3) gives "abc".
		if (temp.length() > length)
		{
			temp = temp.substring(0, length);
		}

		return temp;
	}

	public static String scrubHTML(String s)
	{
		String temp = scrub(s);

		// This maps newlines to <BR>, the reverse of the mapping in filter.
		temp = temp.replaceAll("\n", "<BR>");

		return temp;
	}

	public static String formatServerDate(String date)
	{
		String newDate = scrub(date);

		// The literal text "null" is passed through unchanged.
		if (!newDate.equals("") && !newDate.equals("null"))
		{
			// Fixed positions expect MM?dd?yyyy, so "12/07/2001" becomes "2001-12-07". Input
			// shorter than ten characters throws StringIndexOutOfBoundsException.
			String year = newDate.substring(6, 10);
			String month = newDate.substring(0, 2);
			String day = newDate.substring(3, 5);

			newDate = year + "-" + month + "-" + day;
		}

		return newDate;
	}

	public static String formatNameFMLS(String fname, String midname, String lname, String suffix)
	{
		String name = "";

		fname = scrub(fname);
		midname = scrub(midname);
		lname = scrub(lname);
		suffix = scrub(suffix);

		// Scrubbing after each join trims the space left by an empty part, so ("John", "",
		// "Smith", "") gives "John Smith".
		name = scrub(fname + " " + midname);
		name = scrub(name + " " + lname + " " + suffix);

		return name;
	}

	public static String formatName(String lname, String fname, String midname, String suffix)
	{
		String name = "";

		lname = scrub(lname);
		fname = scrub(fname);
		midname = scrub(midname);
		suffix = scrub(suffix);

		// ("Smith", "John", "Q", "Jr") gives "Smith Jr, John Q". With an empty suffix the trailing
		// space is trimmed, giving "Smith, John Q".
		name = scrub(lname + " " + suffix);
		name = scrub(name + ", " + fname + " " + midname);

		return name;
	}

	public static String prepSql(String data)
	{
		if (data == null)
		{
			data = "";
		}

		data = data.trim();

		// In a replaceAll replacement, "\\`" is an escaped backtick, so each single quote becomes
		// a plain backtick.
		data = data.replaceAll("'", "\\`");

		// Empty or whitespace-only input yields the unquoted SQL literal null, not ''.
		if (data.equals(""))
		{
			return "null";
		}
		else
		{
			return "'" + data + "'"; // Encapsulate the data with single quotes.
		}
	}

	public static String[] parsePhone(String phone)
	{
		String[] phoneA = new String[3];

		// This needs at least six characters: "5551234567" gives ["555", "123", "4567"].
		String area = phone.substring(0, 3);
		String prefix = phone.substring(3, 6);
		String suffix = phone.substring(6);

		phoneA[0] = area;
		phoneA[1] = prefix;
		phoneA[2] = suffix;

		return phoneA;
	}

	public static String[] processAddress(String address) throws Exception
	{
		if (address.startsWith("7114"))
		{
			int i = 0;
		}

		String street[] = new String[3];

		/* add a space to the end to account for addresses with no name */
		if (!address.contains(" "))
		{
			// The added space gives "123" a first space, so it becomes ["123", "", ""].
			address += " ";
		}

		/* number */
		int firstpos = address.indexOf(" ");
		String number = address.substring(0, firstpos);

		/* suffix */
		int lastpos = 0;

		// This leaves lastpos at the last space in the address.
		for (int a = 0; a < address.length(); a++)
		{
			int spacepos = address.indexOf(" ", a);
			if (spacepos != -1)
			{
				lastpos = spacepos;
			}
		}

		String suffix = "";

		// With only one space there is no suffix, so "123 Main" gives ["123", "Main", ""].
		if (lastpos == firstpos)
		{
			lastpos = address.length();
		}
		else
		{
			// "123 Main St" gives number "123", name "Main" and suffix "St". Spaces inside the
			// name stay in the name.
			suffix = address.substring(lastpos + 1, address.length());
		}

		/* name */
		String name = address.substring(firstpos + 1, lastpos);

		/* put everything in the return array */
		street[0] = number;
		street[1] = name;
		street[2] = suffix;

		return street;
	}

	public static String toCamelCase(String input)
	{
		String convert = "";

		try
		{
			for (int a = 0; a < input.length(); a++)
			{
				String temp = input.substring(a, a + 1);
				boolean uppercase = false;
				
				if (a == 0 )
				{	
					uppercase = true;
				}
				else
				{
					String prev = input.substring(a - 1, a);
					// A backtick counts as a word break because scrub turns apostrophes into
					// backticks: "o`neil" becomes "O`Neil".
					uppercase = prev.equals(" ") || prev.equals("-") || prev.equals("`") || prev.equals(".");
				}

				if (uppercase)
				{
					convert += temp.toUpperCase();
				}
				else 
				{
					convert += temp.toLowerCase();
				}
			}
		}
		catch (Exception e)
		{
			// A null input is caught here and gives "".
			e.printStackTrace();
		}

		return convert;
	}
}
