/*
 * Static string, date, name, phone and SQL formatting helpers with no mutable state; the public
 * constants only serve as option codes passed back into these same methods. Most methods make
 * their blank-input checks through nullCheck(String), which treats null, whitespace, the text
 * "null" and a pair of double quotes all as missing, so those inputs share the same early-return
 * paths. The short overloads fill in a default argument and delegate to the full form. The date
 * helpers rely on POSTGRES_FORMAT and JPAMS_FORMAT having the same values, 8 and 9, as the two
 * DATE_FORMAT codes, because parseDate switches on those literal numbers.
 */
package TalveLio.misc;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTable;

public class coreLibMiscFunctions
{
	//************************************************************************
	//********************************FIELDS**********************************
	//************************************************************************
	public static final int NON_BIRTHDATE = 11;
    public static final int BIRTHDATE     = 10;
    /**
     * Same value as JPAMS_FORMAT, so either name selects the month-first branch keyed on 9.
     */
    public static final int MM_DD_YYYY_DATE_FORMAT = 9;
	/**
	 * Same value as POSTGRES_FORMAT, so either name selects the year-first branch keyed on 8.
	 */
	public static final int YYYY_MM_DD_DATE_FORMAT = 8;
	/**
	 * VALUE and KEY pick the second or first token in codeBreaker; LAST_FIELD and NOT_LAST_FIELD
	 * pick whether writeToFile and getFormattedSQLValue append a trailing comma.
	 */
	public static final int VALUE         = 7;
	public static final int KEY           = 6;
	public static final int NOT_LAST_FIELD= 5;
	public static final int LAST_FIELD    = 4;
	public static final int JPAMS_FORMAT  = 9;
	public static final int POSTGRES_FORMAT= 8;
	public static final int LAST_NAME_ORDER=1;
	public static final int FIRST_NAME_ORDER=0;
	private static final String EMPTY_STRING = "";
	private static final char CHAR_SPACE = ' ';//empty space
	/**
	 * Delimiter set that stringToStringArray uses when its token argument is blank.
	 */
	public static final String DEFAULT_TOKENIZER = ",";
	public static final String DEFAULT_DATE_DELIMITER = "-";

	//************************************************************************
	//***********************************METHODS******************************
	//************************************************************************
	public static Object[][] vectorOfVectorsToMultiDimensionalObjectArray(Vector v, int rowSize, int colSize)
	{
		// The array is one row and one column larger than requested, so its last row and last
		// column stay null; each element of v must itself be a Vector holding at least colSize
		// entries.
		Object[][] obj = new Object[rowSize + 1][colSize + 1];
		for (int ii = 0; ii < rowSize; ii++)
		{
			for (int jj = 0; jj < colSize; jj++)
			{
				obj[ii][jj] = ((Vector) v.elementAt(ii)).elementAt(jj);
			}
		}
		return obj;
	}

	/***********************************************
	 *Wraps a value in double quotes for a delimited
	 *file, adding a trailing comma unless it is the
	 *last field.
	 */

	public static String writeToFile(String str, int option)
	{
		// Blank values collapse to a pair of empty quotes; otherwise the trimmed text is quoted,
		// so "abc " with NOT_LAST_FIELD gives abc in double quotes followed by a comma; any other
		// option yields an empty string.
		if (nullCheck(str))
	    {
	    	str = str.trim();
	    }
		switch(option)
		{
			case LAST_FIELD:
				if (!nullCheck(str))
				{
				    return "\"\"";
				}
				str = str.trim();
				return ("\""  + str  + "\"" );

			case NOT_LAST_FIELD:
				if (!nullCheck(str))
				{
				    return "\"\",";
				}
				str = str.trim();
				return ("\""  + str  + "\"," );

			default:
				return EMPTY_STRING;
		}
	}

	//this method will format a string for use in a SQL statement
	public static String getFormattedSQLValue(String str)
	{
		// Defaults to NOT_LAST_FIELD, so the result ends with a comma and a space, ready for the
		// next value in a list.
		return getFormattedSQLValue(str, NOT_LAST_FIELD);
	}

	public static String getFormattedSQLValue(String str, int option)
	{
		// Blank input, as nullCheck defines it, becomes the unquoted keyword NULL; otherwise every
		// single quote is doubled, so O'Brien becomes 'O''Brien'. The value is not trimmed;
		// LAST_FIELD ends with one space and NOT_LAST_FIELD with a comma and a space.
		boolean nullValue = false;//assume the value is not "null"
		if (!nullCheck(str))
		{
		    nullValue = true;//if it is null set to nullValue to true
		}

		if (option != LAST_FIELD && option != NOT_LAST_FIELD)
		{
			return EMPTY_STRING;//return no value if the invalid option number is passed in.
		}
		switch (option)
		{
		case LAST_FIELD:
				if (nullValue)
				{
				    return "NULL";
				}
				else
				{
				    return "'" + str.replaceAll("'", "''") + "' ";
				}
		case NOT_LAST_FIELD:
				if (nullValue)
				{
				    return "NULL, ";
				}
				else
				{
				   return "'" + str.replaceAll("'", "''") + "', ";
				}

		default:
			return EMPTY_STRING;
		}
	}


	public static boolean isEmptyOrNull(String str)
	{
		// nullCheck already trims, so this returns exactly the opposite of nullCheck: true for
		// null, whitespace, "null" and a pair of double quotes.
		String s = str;
		if (nullCheck(s))
		{
			s = s.trim();
			if (!nullCheck(s))
			{
				return true;//is null
			}
			else
			{
				return false;//is not null
			}
		}
		else
		{
			return true;//is null
		}
	}
	
	//method to check for null in a String
	public static boolean nullCheck(String str)
	{
	    // The assignment inside the condition replaces the local str with its trimmed form, so the
	    // later comparisons see " null " as "null" and report it missing.
	    if ((str != null)
	    && (!"".equals(str = str.trim()))
	    && (!str.equals("null"))
	    && (!str.equals("\"\""))
	    && (!str.equals(null)))
	    {
		return true;
	    }
	    else
	    {
		return false;
	    }
	}

	public static boolean nullCheck(Object obj)
	{
	    // Unlike the String overload, this does no trimming and does not reject a pair of double
	    // quotes, so a String holding " " counts as present; an argument whose static type is
	    // String picks the other overload at compile time.
	    if ((obj == null)
	    || (obj.equals(""))
	    || (obj.equals("null"))
	    || (obj.equals(null)))
	    {
		return false;
	    }
	    else
	    {
		return true;
	    }
	}

	public static String[] parseName(String name)
	{
		// Splits on spaces only and fills the array by token count: two tokens give first and
		// last, three give first, last, then the middle name at index 2. Any other count returns
		// an array of that length whose entries are all null, so one token yields a single null.
		// Each filled part has its double quotes removed and is trimmed.
		String firstName = "";
		String lastName = "";
		String middleName = "";
		StringTokenizer tokenizer = new StringTokenizer(name, " ");//empty space
		String[] names = new String[tokenizer.countTokens()];
		String s = "";
		switch (names.length)
		{
			case 2://first name first then last name

				if (tokenizer.hasMoreTokens())
				{
				    firstName = firstName + tokenizer.nextToken();
				    firstName = removeDoubleQuotes(firstName);
				    firstName = firstName.trim();
				}
				if (tokenizer.hasMoreTokens())
				{
				    lastName = lastName + tokenizer.nextToken();
				    lastName = removeDoubleQuotes(lastName);
				    lastName = lastName.trim();

				}
				names[0] = firstName;
				names[1] = lastName;
				break;

			case 3://first name, then middle name, then last name
				if (tokenizer.hasMoreTokens())
				{
				    firstName = firstName + tokenizer.nextToken();
				    firstName = removeDoubleQuotes(firstName);
				    firstName = firstName.trim();

				}
				if (tokenizer.hasMoreTokens())
				{
				    middleName = middleName + tokenizer.nextToken();
				    middleName = removeDoubleQuotes(middleName);
				    middleName = middleName.trim();

				}
				if (tokenizer.hasMoreTokens())
				{
				    lastName = lastName + tokenizer.nextToken();
				    lastName = removeDoubleQuotes(lastName);
				    lastName = lastName.trim();

				}
				names[0] = firstName;
				names[1] = lastName;
				names[2] = middleName;
				break;
			default: ;
		}
		return names;
	}

	//delete a single character from a String object
	public static String removeCharacterFromString(String s, char c)
	{
	    // Blank input, including null, is returned as it came; otherwise a new string is built
	    // from every character that differs from c.
	    String returnString = "";
	    if (!nullCheck(s))
	    {
		return s;
	    }

	    char[] ch = s.toCharArray();
	    for (int ii = 0; ii < ch.length; ii++)
	    {
		if (ch[ii] != c)
		{
		    returnString = returnString + ch[ii];
		}
	    }
	    return returnString;
	}

		public static String removeCharacterFromString(String s, String charToRemove)
		{
			// A removal string longer than one character leaves s unchanged, and an empty one
			// makes charAt(0) throw StringIndexOutOfBoundsException; a single whitespace character
			// passes the trim check untouched and is removed as given.
			if (charToRemove.length() > 1)
			{
				return s;
			}
			if (charToRemove.trim().length() > 0)
			{
				charToRemove = charToRemove.trim();
			}
			char c = charToRemove.charAt(0);
			StringBuffer str = new StringBuffer(s);
			for (int ii = 0; ii < str.length(); ii++)
			{
				if (str.charAt(ii) == c)
				{
					str.deleteCharAt(ii);
					ii--;//recheck the character that moved into this position
				}
			}
			return str.toString();
		}

	public static String replaceCharacterWithCharacter(String s, String toReplace, String replaceWith)
	{

		// Any blank argument yields "", and that includes a replacement of a single space, because
		// nullCheck trims it away. Each character is compared on its own, so toReplace matches
		// only when it is one character: ("a-b", "-", "/") gives "a/b".
		if (!nullCheck(s))
		{
			return "";
		}
		if (!nullCheck(toReplace))
		{
			return "";
		}
		if (!nullCheck(replaceWith))
		{
			return "";
		}

		String returnString = "";
		String tstr = "";
		char[] c = s.toCharArray();
		for (int ii = 0; ii < c.length; ii++)
		{
			tstr = tstr + c[ii];
			if (tstr.equals(toReplace))
			{
				tstr = replaceWith;
			}
			returnString = returnString + tstr;
			tstr = "";
		}
		return returnString;
	}

	//insert a single character into a String object
	public static String insertCharacterInString(String s, char c, int index)
	{
		// An index equal to the length returns "" after the console message, so this cannot append
		// at the end; ("1234", '-', 2) gives "12-34".
		if (!nullCheck(s))
		{
			return "";
		}
		if (index >= s.length())
		{
			System.out.println("This will throw an ArrayIndexOutOfBoundsException");
			return "";
		}
		StringBuffer sb = new StringBuffer(s);
		sb.insert(index, c);
		return sb.toString();
	}

	//removes every double quote from the string
	public static String removeDoubleQuotes(String str)
	{
		// Blank input returns "", and that covers null, "null" and a value made of just two double
		// quotes.
		if (!nullCheck(str))
		{
			return "";
		}
		String s = "";
		char[] c = str.toCharArray();
		for (int ii = 0; ii < c.length; ii++)
		{
			if (c[ii] != '\"')
			{
				s = s + c[ii];
			}
		}
		return s;
	}

	public static boolean isNull(Object o)
	{
		if (o == null)
		{
		    return true;
		}
		else
		{
		    return false;
		}
	}

	public static String parseDate(String monthPart,
				       String dayPart,
				       String yearPart,
				       int option,
				       String dateDelimiter)
	{
		if (!nullCheck(dateDelimiter))
		{
		    dateDelimiter = "-";
		}

	    StringBuffer sb = (StringBuffer)null;
	    String date = "";
	    // A one-character month or day gets a leading zero, so "3" becomes "03"; longer parts are
	    // left as they are, and the year is never changed.
	    if (monthPart.length() < 2) {
	      sb = new StringBuffer(monthPart);
	      sb.insert(0, "0");
	      monthPart = sb.toString().trim();
	    }
	    if (dayPart.length() < 2) {
	      sb = new StringBuffer(dayPart);
	      sb.insert(0, "0");
	      dayPart = sb.toString().trim();
	    }
	    if (yearPart.length() < 4) {}

	    switch (option)
	    {
	      // Case 8 is POSTGRES_FORMAT or YYYY_MM_DD_DATE_FORMAT, and the parts are always joined
	      // with "-" whatever dateDelimiter holds: month "3", day "7", year "1999" give
	      // "1999-03-07". A result equal to "2000-00-00" comes back as "".
	      case 8:
	        date = date + yearPart + "-" + monthPart + "-" + dayPart;
	        if (!date.equals("2000-00-00")) {
	            return date;
	        }
	        return "";
	      // Case 9 is JPAMS_FORMAT or MM_DD_YYYY_DATE_FORMAT and gives "03-07-1999" for the same
	      // parts; other options return "".
	      case 9:
	        date = date + monthPart + "-" + dayPart + "-" + yearPart;

	        return date;
	      default:
	        return "";
	    }
	}

	public static String parseDate(String str, int option)
	{
		// Passes "-" as the delimiter, so input such as "1999-3-7" is split on hyphens.
		return parseDate(str, option, "-");
	}

	public static String makeDate(String date, String separator, int dateType, int formatIn, int formatOut)
	{
		// Each failed check returns date unchanged: blank text, a separator missing from the text,
		// or a formatIn or dateType outside its two accepted codes. dateType is only validated and
		// does not affect the output, and a blank separator defaults to "/".
		if (!nullCheck(date))
		{
			return date;
		}
		if (!nullCheck(separator))
		{
			separator = "/";
		}
		if (date.indexOf(separator, 0) < 0)
		{
			return date;
		}
		if (formatIn != JPAMS_FORMAT && formatIn != POSTGRES_FORMAT)
		{
			return date;
		}

		if (dateType != BIRTHDATE && dateType != NON_BIRTHDATE)
		{
			return date;
		}

		String monthPart = "";
		String dayPart = "";
		String yearPart = "";
		String formattedDate = "";
		String tmp = "";
		int tint = 0;
		date = date.trim();
		StringTokenizer st = new StringTokenizer(date, separator);
		switch (formatIn)
		{

			case POSTGRES_FORMAT:

				// Year-first input: a first token shorter than four characters goes through
				// Fix2000.centuryReturn with 2 and must come back non-blank. Month and day follow;
				// a missing token returns date unchanged, and tokens after the third are ignored.
				if (st.hasMoreTokens())
				{
					tmp = st.nextToken();
				}
				else
				{
					return date;
				}
				if (tmp.length() < 4)
				{
					tmp = Fix2000.centuryReturn(tmp, 2);
				}
				if (!nullCheck(tmp))
				{
					return date;
				}
				tmp = tmp.trim();
				yearPart = yearPart + tmp;


				if (st.hasMoreTokens())
				{
					tmp = st.nextToken();
				}
				else
				{
					return date;
				}
				if (!nullCheck(tmp))
				{
					return date;
				}
				tmp = tmp.trim();
				monthPart = tmp;

				if (st.hasMoreTokens())
				{
					tmp = st.nextToken();
				}
				else
				{
					return date;
				}
				if (!nullCheck(tmp))
				{
					return date;
				}
				tmp = tmp.trim();
				dayPart = tmp;
				break;

			case JPAMS_FORMAT:
				// Month-first input must have exactly three tokens, read as month, day and year.
				if (st.countTokens() != 3)
				{
					return date;
				}
				monthPart = st.nextToken().trim();
				dayPart = st.nextToken().trim();
				yearPart = st.nextToken().trim();
				break;

			default: ;
		}

		switch (formatOut)
		{
			// Only JPAMS_FORMAT output is produced, as month/day/year with "/" and no zero
			// padding: "1999-3-7" split on "-" as POSTGRES_FORMAT gives "3/7/1999". Any other
			// formatOut returns null.
			case JPAMS_FORMAT:
				separator = "/";
				return monthPart + separator + dayPart + separator + yearPart;

				default:
					return null;
		}
	}

	public static String parseDate(String str, int option, String dateDelimiter)
	{
		// A blank delimiter defaults to "/" here, unlike the "-" passed by the two-argument
		// overload, and blank str returns "". Fewer than three tokens makes nextToken throw
		// NoSuchElementException.
		if (!nullCheck(dateDelimiter))
		{
		    dateDelimiter = "/";
		}

		if (!nullCheck(str))
		{
			return "";
		}
		StringTokenizer tokenizer = new StringTokenizer(str, dateDelimiter);

	    switch (option)
	    {
	    case coreLibMiscFunctions.POSTGRES_FORMAT:
	    {
	    	// The three tokens are passed by position as month, day and year, so "03/07/1999" with
	    	// POSTGRES_FORMAT becomes "1999-03-07".
	    	return parseDate(tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken(), coreLibMiscFunctions.POSTGRES_FORMAT, dateDelimiter);
	    }
	    case coreLibMiscFunctions.JPAMS_FORMAT:
	    {
	        String yearPart = "";
	        String monthPart = "";
	        String dayPart = "";
	        //first token is the year
	        yearPart = tokenizer.nextToken();
	        // Tokens arrive as year, month and day and are reordered, so "1999/3/7" with
	        // JPAMS_FORMAT becomes "03-07-1999".
	        monthPart = tokenizer.nextToken();
	        dayPart = tokenizer.nextToken();
	        return parseDate(monthPart, dayPart, yearPart, coreLibMiscFunctions.JPAMS_FORMAT, dateDelimiter);
	    }
	    default:
	    	return "";
	    }
	}

	public static String getTodaysDate()
	{
	    // Formats the current instant as MM/dd/yyyy in the default time zone, for example
	    // "03/07/1999".
	    Calendar cal = Calendar.getInstance( TimeZone.getDefault() );

	    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	    sdf.setTimeZone(TimeZone.getDefault());
	    String now = sdf.format( cal.getTime() );

	    if (!nullCheck(now))
	    {
		return null;
	    }
	    now = now.trim();
	    return now;
	}

	public static void displayString(String str, String name)
	{
	    // A blank name prints a generic line; otherwise the name is printed in front of the value,
	    // which appears in single quotes.
	    if (!nullCheck(name))
	    {
			System.out.println ("The new value is '" + str + "'");
	    }
	    else
	    {
			System.out.println ("The new value of " + name + "is '" + str + "'");
	    }
	}

	public static void displayString(String str)
	{
	    displayString (str, null);
	}

	public static void displayString(char c)
	{
	    // The char becomes a one-character String and is printed with no name.
	    String s = "";
	    s = s + c;
	    displayString (s);
	}

	/* The function allows extraction of the first String (KEY)
	 * or the second String (VALUE) of a tokenized string.
	 */

	public static String codeBreaker(String str, String token)
	{
		// Defaults to KEY, which returns the first token.
		return codeBreaker(str, token, coreLibMiscFunctions.KEY);
	}

	public static String codeBreaker(String str, String token, int option)
	{
		// token is a set of delimiter characters for StringTokenizer, not a whole separator
		// string. Blank str, fewer than two tokens or an unknown option give ""; extra tokens are
		// ignored, so ("A1,Active,x", ",", VALUE) gives "Active". A token that is only whitespace
		// is returned untrimmed.
		if (!nullCheck(str))
		{
			return "";
		}

		StringTokenizer tokenizer = new StringTokenizer(str, token);
		if (tokenizer.countTokens() < 2)
		{
			return "";
		}
		if (option != coreLibMiscFunctions.KEY && option != coreLibMiscFunctions.VALUE)
		{
			return "";
		}
		String tstr = (String)null;
		switch (option)
		{
			case coreLibMiscFunctions.KEY:
				tstr = tokenizer.nextToken();
				if (nullCheck(tstr))
				{
					tstr = tstr.trim();
				}
				return tstr;

			case coreLibMiscFunctions.VALUE:
				tstr = tokenizer.nextToken();
				tstr = tokenizer.nextToken();
				if (nullCheck(tstr))
				{
					tstr = tstr.trim();
				}
				return tstr;

			default: ;
		}
		return "";
	}

	//check the options inputed from the user;
	public static boolean checkOptions(JTable t)
	{
		// Scans row by row and returns false at the first blank String cell; a cell that is not a
		// String, including null, prints a message and skips only the rest of that row. An empty
		// table returns true.
		String s = (String)null;
		for(int ii = 0; ii < t.getRowCount(); ii++)
		{
			for(int jj = 0; jj < t.getColumnCount(); jj++)
			{
				if (!(t.getValueAt(ii, jj) instanceof String))
				{
					System.out.println("This function does not compare");
					System.out.println("anything but the String class.");
					break;
				}
				s = (String)t.getValueAt(ii, jj);
				if (!nullCheck (s))
				{
					return false;
				}
			}

		}
		return true;
	}

	/*
	 * This function will break down the information in a treemap
	 * and return the first element of each value array.
	 */

	public static Vector codeReaderParser(TreeMap tm)
	{
		// Each value must be a String[] with at least one element; element 0 of each is collected
		// in the map's ascending key order. A null or empty map returns null.
		if (tm == null || tm.isEmpty())
		{
			return null;
		}
		Vector vec = new Vector(1, 1);
		Iterator it = (Iterator)null;
		it = tm.keySet().iterator();
		while (it.hasNext())
		{
			Object obj = it.next();
			String[] str = (String[])tm.get(obj);
			vec.add(str[0]);
		}
		if (vec == null || vec.isEmpty())
		{
			return null;
		}
		return vec;

	}

	public static String codeReaderParser(TreeMap t, Object o)
	{
		// Reads element 0 of the array stored under o.
		return codeReaderParser(t, o, 0);
	}

	public static String codeReaderParser(TreeMap t, Object o, int index)
	{
		// Returns "" when o or t is null, when the key has no array, when the array is empty or
		// when index is past its end; a negative index makes the array access throw. The array
		// length and the chosen element are printed; a blank element gives "", and anything else
		// comes back trimmed.
		if (o == null)
		{
			return "";
		}
		if (t == null)
		{
			return "";
		}

		String[] s = (String[])t.get(o);

		if (s == null || s.length < 1)
		{
			System.out.println("s is null or less than 1.");
			return "";
		}

		System.out.println(s.length);

		if (index >= s.length)
		{
			System.out.println("index:" + index + " >= s.length:" + s.length);
			System.out.println("This will throw an 'ArrayIndexOutOfBoundsException'");
			return "";
		}

		displayString(s[index]);

		String returnString = (String)null;
		returnString = s[index];
		if (!nullCheck(returnString))
 		{
			return "";
		}
		returnString = returnString.trim();
		return returnString;
	}

	/**
	 * Appends delimiter after every element except the last, plus two spaces when
	 * spaceBetweenTokens is set: {"a","b","c"}, ",", true gives "a,  b,  c". An empty array makes
	 * array[0] throw because ii stays 0, and a blank joined result becomes "".
	 */
	public static String stringArrayToString(String[] array, String delimiter, boolean spaceBetweenTokens)
	{
		String returnString = "";
		int ii = 0;
		for (ii = 0; ii < array.length - 1; ii++)
		{
			if (spaceBetweenTokens)
			{
				returnString = returnString + array[ii] + delimiter + "  ";
			}
			else
			{
				returnString = returnString + array[ii] + delimiter ;
			}
		}
		returnString = returnString + array[ii];
		if (!nullCheck(returnString))
		{
			return "";
		}
		else
		{
			return returnString;
		}
	}

	public static String[] stringToStringArray(String str)
	{
		// A null token falls back to DEFAULT_TOKENIZER.
		return stringToStringArray(str, null);
	}

	public static String[] stringToStringArray(String str, String token)
	{

		String tokenizer = (String)null;
		String[] returnArray = (String[])null;
		// Blank str returns null. A blank token, including a single space, falls back to a comma,
		// so a space cannot be chosen as the delimiter. Tokens that are only whitespace are stored
		// as "", and each element is printed through displayString: "a, ,b" gives "a", "", "b".
		if (!nullCheck(str))
		{
			return null;
		}
		if (!nullCheck(token))
		{
			tokenizer = DEFAULT_TOKENIZER;
		}
		else
		{
			tokenizer = token;
		}
		StringTokenizer st = new StringTokenizer(str, tokenizer);
		returnArray = new String[st.countTokens()];
		for(int ii = 0; ii < returnArray.length; ii++ )
		{
			if (!st.hasMoreTokens())
			{
				break;
			}
			String tstr = "";
			tstr = st.nextToken();

			if (!nullCheck(tstr))
			{
				returnArray[ii] = "";
			}
			else
			{
	    		returnArray[ii] = tstr;
			}
			displayString(returnArray[ii], "returnArray[" + ii + "]");
		}
		return returnArray;
	}

	//converts an object holding a String into a String
	public static String ObjectToString(Object obj)	{
		// The cast throws ClassCastException for anything other than a String, and a null obj
		// becomes the text "null" through string concatenation.
		Vector v = new Vector(1, 1);
		v.addElement(obj);
		String s = "";
		s = s + (String) v.get(0);
		return s;
	}

	 public static String FloatToString(Object o)
	 {
		// A Float becomes its toString form, so 1.5f gives "1.5"; anything else, including null or
		// a Double, prints a message and returns "".
		Object obj = null;
		obj = o;
		if (obj instanceof Float)
		{
			Float f = null;
			f= (Float)  obj;
			String s = f.toString();
			return s;

		}
		else{
			System.out.println("this object is not a float.");
			return "";

		}
	}

	public static void getLocation(Component c){

		// Prints the position instead of returning it.
		System.out.println("X: " + c.getX());
		System.out.println("Y: " + c.getY());
	}

	public static void getSize(Component c){

		// Prints the size instead of returning it.
		System.out.println("Width : " + c.getWidth());
		System.out.println("Height: " + c.getHeight());
	}

	public static void holdPlease(){

		// Blocks the calling thread for about five seconds; any exception, including an interrupt,
		// ends the wait without a message.
		try{
			Thread.sleep(5000);
		}catch(Exception e){}
	}

	public static String getFormattedPhoneNumber(String areaCode, String number, String extension)
	{
		// Needs at least seven characters after trimming and uses only the first seven, so
		// "5551234" gives "(312)555-1234", or "(___)555-1234" when the area code is blank. Extra
		// characters are dropped, and the area code is used untrimmed.
		if (!nullCheck(number))
		{
			return "";
		}
		number = number.trim();
		if (number.length() < 7)
		{
			return "";
		}
		if (!nullCheck(areaCode))
		{
			number = number.trim();
			return number ("(___)" + number.substring(0,3) + "-" + number.substring(3,7),
					extension);
		}
		else
		{
			return number(("(" + areaCode + ")" + number.substring(0,3) + "-" + number.substring(3,7)),
					extension);
		}
	}

	//returns phone number and extension
	private static String number(String num, String ext)
	{
		// A blank extension leaves num as it is; otherwise the extension is appended, giving for
		// example "(312)555-1234  EXT:  12".
		if (!nullCheck(ext))
		{
			return num;
		}
		return (num  + "  EXT:  " + ext);
	}


	//use the getFormattedPhoneNumber(String areaCode, String number, String extension)
	//instead
	public static String getFormattedPhoneNumber(String areaCode, String number)
	{
		// Passes no extension.
		return getFormattedPhoneNumber(areaCode, number, null);
	}

	//returns the SSN unchanged when blank or shorter than nine characters,
	//otherwise an empty string
	public static String getFormattedSSN(String ssn)
	{
		if (isEmptyOrNull(ssn))
		{
			return ssn;
		}
		if (ssn.length() < 9)
		{
			return ssn;
		}
		String s = "";
		s = s + ssn;
		s = s.trim();
		String firstPart = "";
		String secondPart = "";
		String thirdPart = "";

		return "";
	}

	//format the name for display in a table grid
	public static String getFormattedName(String firstName, String lastName, String middleName, String suffix)
	{
		// The order is last name, optional suffix, first name, optional middle name, joined by
		// single spaces and trimmed: ("A", "B", "C", "Jr") gives "B Jr A C". A blank first or last
		// name becomes "" rather than being left out.
		String fullName = "";
		if (!nullCheck(firstName))
		{
			firstName = "";
		}
		else
		{
			firstName = firstName.trim();
		}
		if (!nullCheck(lastName))
		{
			lastName = "";
		}
		else
		{
			lastName = lastName.trim();
		}
		fullName = fullName + lastName + " ";
		if (!nullCheck(suffix))
		{
			fullName = fullName + firstName + " ";
		}
		else
		{
			suffix = suffix.trim();
			fullName = fullName + suffix + " " + firstName + " ";
		}
		// With blank first and last names and no suffix, fullName holds only spaces, so "" is
		// returned even when a middle name was given.
		if (!nullCheck(fullName))
		{
			return "";
		}
		else
		{
			if (!nullCheck(middleName))
			{
				fullName = fullName.trim();
				return fullName;
			}
			else
			{
				middleName = middleName.trim();
				fullName = fullName + middleName;
				fullName = fullName.trim();
				return fullName;
			}

		}

	}

	public static String getFormattedName(String firstName, String lastName)
	{
		// Leaves out the middle name and suffix, giving "last first".
		return getFormattedName(firstName, lastName, null, null);
	}

	public static String getFormattedName(String firstName, String lastName, int option)
	{
		// The option argument is not passed on, so the result is the same as the two-argument
		// form.
		return getFormattedName(firstName, lastName, null, null);
	}

	public static String getFormattedZipCode(String zip, String zip4)
	{
		// Blank zip gives ""; a blank zip4 still leaves a trailing hyphen, so "12345" gives
		// "12345-", and with "6789" it gives "12345-6789". Values are not trimmed.
		if (!nullCheck(zip))
		{
			return "";
		}
		if (!nullCheck(zip4))
		{
			return (zip + "-");
		}
		else
		{
			return (zip + "-"  + zip4);
		}
	}

	//function to pause the thread
	public static void waitPlease()
	{
		waitPlease(5000); //5 seconds
	}

	//secs represents the number of milliseconds
	public static void waitPlease(int secs)
	{
		// A negative value falls back to 5000 ms, while zero is passed through; an interrupt or
		// any other exception ends the sleep without a message.
		int seconds = secs;
		if (secs < 0)
		{
			seconds = 5000;
		}
		try
		{
			Thread.sleep(seconds);
		}
		catch(Exception e)
		{

		}
	}

	public static String truncate(String target, int maxSize)
	{
		// Trims before cutting, so ("  abcdef ", 3) gives "abc"; null becomes "", and a maxSize of
		// zero or less returns "".
		if (maxSize <= 0)
		{
			return "";
		}
		target = target != null ? target.trim() : "";

		return target.length() > maxSize ? target.substring(0, maxSize) : target;
	}

	//********************************************************************
	// rPad:	pad a string out to a minimum length.
	//********************************************************************
	public static String rPad(String target, int maxSize, char c)
	{
		// For a positive maxSize the result is exactly maxSize characters long: ("ab", 5, '*')
		// gives "ab***", and ("abcdef", 3) is cut to "abc". The input is trimmed first, and null
		// counts as "".
		if (maxSize <= 0)
		{
			return "";
		}
		target = target != null ? target.trim() : "";

		while (target.length() < maxSize)
		{
			target += c;
		}
		return target.length() > maxSize ? target.substring(0, maxSize) : target;
	}

	public static String rPad(String target, int maxSize)
	{
		return rPad(target, maxSize, coreLibMiscFunctions.CHAR_SPACE);
	}

	//********************************************************************
	// lPad:	like rPad(), but returns right justified string
	//********************************************************************
	public static String lPad(String target, int maxSize, char c)
	{
		// Prepends c, so ("7", 3, '0') gives "007"; longer input keeps its first maxSize
		// characters, as in rPad.
		if (maxSize <= 0)
		{
			return "";
		}
		target = target != null ? target.trim() : "";

		while (target.length() < maxSize)
		{
			target = c + target;
		}
		return target.length() > maxSize ? target.substring(0, maxSize) : target;
	}

	public static String lPad(String target, int maxSize)
	{
		return lPad(target, maxSize, ' ');
	}

	//********************************************************************
	// getCurrYear: obtain current school year.
	//********************************************************************
	public static String getCurrYear()
	{
		String year = null;
		String tmpyr = null;
		String tmpyr1 = null;
		GregorianCalendar gc = new GregorianCalendar();

		int curryr = gc.get(Calendar.YEAR);

		// Calendar.MONTH counts from zero, so 5 is June and this branch covers July onward.
		// substring(2,4) takes the third and fourth digits of each year, so a current year ending
		// in 24 gives "2425" from July and "2324" before July.
		if (gc.get(Calendar.MONTH) > 5)
		{
			tmpyr = "" + curryr;
			tmpyr1 = "" + (curryr + 1);
			year = tmpyr.substring(2,4) + tmpyr1.substring(2,4);
		}
		else
		{
			tmpyr = "" + curryr;
			tmpyr1 = "" + (curryr - 1);
			year = tmpyr1.substring(2,4) + tmpyr.substring(2,4);
		}

		return year;
	}

	public static String getPrevYear()
	{
		String year = null;
		String tmpyr = null;
		String tmpyr1 = null;
		GregorianCalendar gc = new GregorianCalendar();


		int curryr = gc.get(Calendar.YEAR);

		// Gives the span one before getCurrYear: a current year ending in 24 gives "2324" from
		// July and "2223" before July.
		if (gc.get(Calendar.MONTH) > 5)
		{
			tmpyr = "" + curryr;
			tmpyr1 = "" + (curryr - 1);
			year = tmpyr1.substring(2,4) + tmpyr.substring(2,4);
		}
		else
		{
			tmpyr = "" + (curryr - 1);
			tmpyr1 = "" + (curryr - 2);
			year = tmpyr1.substring(2,4) + tmpyr.substring(2,4);
		}

		return year;
	}

	public static String getNextYear()
	{
		String year = null;
		String tmpyr = null;
		String tmpyr1 = null;
		GregorianCalendar gc = new GregorianCalendar();


		int curryr = gc.get(Calendar.YEAR);

		// Gives the span one after getCurrYear: a current year ending in 24 gives "2526" from July
		// and "2425" before July.
		if (gc.get(Calendar.MONTH) > 5)
		{
			tmpyr = "" + (curryr + 1);
			tmpyr1 = "" + (curryr + 2);
			year = tmpyr.substring(2,4) + tmpyr1.substring(2,4);
		}
		else
		{
			tmpyr = "" + curryr;
			tmpyr1 = "" + (curryr + 1);
			year = tmpyr.substring(2,4) + tmpyr1.substring(2,4);
		}

		return year;
	}

}
