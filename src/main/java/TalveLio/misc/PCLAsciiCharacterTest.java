/*
 * Tells whether one character is in the chosen ASCII classes: letters with space, digits, or
 * comma, each enabled by its own flag.
 */
package TalveLio.misc;

public class PCLAsciiCharacterTest {
	public boolean testForAsciiValue(Character inchar, boolean includeCommaTestBool, boolean includeNumericTestBool, boolean includeAlphaTestBool){
		boolean passesBool = false;

		try{
			if (!inchar.equals(String.valueOf(""))){
				// For example, 'b' is 98 and passes only when includeAlphaTestBool is true, and
				// ',' is 44 and needs includeCommaTestBool.
				int asciiValI = (int) inchar;
				if (
						(includeAlphaTestBool 
								&& (
										((asciiValI>=65) && (asciiValI<=90))
										|| ((asciiValI>=97) && (asciiValI<=122))
										|| (asciiValI == 32)  // space
								)
						)
						|| 
						(
								includeNumericTestBool && ((asciiValI>=48 && asciiValI<=57))
						)
						||
						(
								includeCommaTestBool && (asciiValI == 44)
						)
				){
					passesBool = true;
				}
			}
		}catch  (Exception fixstr){
			fixstr.printStackTrace();
			System.out.println("exception fixstr is:  " + fixstr.toString());
		}

		return passesBool;
	}
}
