/*
 * Static helpers that turn strings into numbers. parseFirstInt extracts the first run of digits
 * and throws when there is none. The other four swallow NumberFormatException and return 0;
 * parseInt and parseAnyInt behave the same, as do parseFloat and parseAnyFloat.
 */
package TalveLio.misc;

public class miscNumUtils {

	/**
	 * Scans for the first digit and the first non-digit after it. For example, "ab12c3" gives
	 * start 2 and end 4, so the result is 12. A minus sign is ignored ("-5" gives 5), and a run
	 * too long for an int makes Integer.parseInt throw.
	 */
	public static int parseFirstInt(String intString)
	throws NumberFormatException {
		char[] chars = intString.toCharArray();
		int start = -1;
		int end = -1;
		for (int j = 0; j < chars.length; j++) {
			if (start < 0) {
				if (Character.isDigit(chars[j])) {
					start = j;
				}
			} else {
				if (!Character.isDigit(chars[j])) {
					end = j;
					break;
				}
			}
		}
		if (start < 0) {
			throw new NumberFormatException();
		}
		if (end < 0) {
			end = chars.length;
		}
		return Integer.parseInt(intString.substring(start, end));
	}
	
	public static int parseInt(String sint) {
		int i = 0;
		try {
			// Integer.parseInt throws NumberFormatException for null as well, so null yields 0
			// here and in parseAnyInt.
			i = Integer.parseInt(sint);
		} catch (NumberFormatException e) {
			i = 0;
		}
		return i;
	}

	public static float parseFloat(String sint) {
		float f = 0;
		try {
			f = Float.parseFloat(sint);
		} catch (NumberFormatException e) {
			f = 0;
		}
		return f;
	}
	
	public static float parseAnyFloat(String floatString) {
		float f;
		try {
			f = Float.parseFloat(floatString);
		} catch (NumberFormatException nfe) {
			f = 0;
		}
		return f;
	}

	public static int parseAnyInt(String intString) {
		int i;
		try {
			i = Integer.parseInt(intString);
		} catch (NumberFormatException nfe) {
			i = 0;
		}
		return i;
	}
	
}
