/*
 * Rewrites yy-mm-dd style strings as month, day and four-digit year. parseDate slices fixed
 * positions and calls centuryReturn, which puts "19" or "20" in front of the two-digit year
 * depending on the kind of date. Other format codes give an empty string.
 */
package TalveLio.misc;

/**
 * Methods to convert dates with two-digit years to four-digit years.
 */
public class Fix2000 {
	public static final int NON_BIRTHDATE = 3;
	public static final int BIRTHDATE = 2;	
	public static final int MM_DD_YY_FORMAT = 0;
	public static final int YY_MM_DD_FORMAT = 1;
	
	public Fix2000(String date,String separator,int dateFormat) {
		
	}
	
	public static String parseDate(String date,String separator,int dateFormat) {
		if (!miscCorelibMiscFunctions.nullCheck(date)) {
			return "";	
		}
		if (!miscCorelibMiscFunctions.nullCheck(separator)) {
			separator = "-";
		}
		
		switch (dateFormat) {
			case MM_DD_YY_FORMAT:
				return "";
			case YY_MM_DD_FORMAT:
				// Positions 0-1, 3-4 and 6-7 are read whatever the separator, so the input needs
				// at least 8 characters. Example: "05-07-14" with the default separator becomes
				// "07-14-2005".
				String yearPart = date.substring(0,2);
				yearPart = centuryReturn(yearPart,3);

				String monthPart = date.substring(3,5);
				String dayPart = date.substring(6,8);
				
				String fullDate = monthPart + separator + dayPart + separator + yearPart;
				
				return fullDate;
			default:
				return "";
		}
	}
	
	/**
	 * yearPart must parse as an integer, otherwise NumberFormatException propagates. Birthdates
	 * above 20 get "19" and the rest "20"; other dates switch at 50, so "51" gives "1951" and "50"
	 * gives "2050". An unknown type returns "".
	 */
	public static String centuryReturn(String yearPart,int dateType) {
		StringBuffer bfr = new StringBuffer(yearPart);

		Integer integer = new Integer(yearPart);
		
		int yr = integer.intValue();
		
		switch (dateType) {
			case BIRTHDATE:
				// if before the century's cutoff (default 20)
				if (yr > 20) {
					bfr.insert(0,"19");
					return bfr.toString();
				}
				// if after the century's cutoff (default 20)
				else {
					bfr.insert(0,"20");
					return bfr.toString();
				}
			case NON_BIRTHDATE:
				if (yr > 50) {
					bfr.insert(0,"19");
					return bfr.toString();
				}
				else {
					bfr.insert(0,"20");
					return bfr.toString();
				}
			default:
				
		}

		return "";
	}
	
	private static String monthPart = "";
	private static String yearPart = "";
	private static String dayPart = "";
	private static String fullDate = "";
}
