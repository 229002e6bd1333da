/*
 * Scrambles a string reversibly: sisTranspose rotates it by half its length and then swaps each
 * pair of characters, and sisUnTranspose swaps the pairs back and then rotates again.
 */
package TalveLio.stumaster;

public class stTranspose {
	public static String sisTranspose(String input) {
		String output = "";
		try {
			if (input != null) {
				// For "abcdef", half is 3, the rotation gives "defabc" and the swaps give
				// "edafcb". With an odd length the last pair runs past the end, and the caught
				// exception makes the method return "".
				int half = input.length()/2;
				String ripped = input.substring(half) + input.substring(0,half);
				// now go though string and swap pairs of characters, this is the transpose
				String temp = "";
				for (int i=0;i < ripped.length(); i++, i++) {
					temp += ripped.substring(i + 1, i + 2) + ripped.substring(i, i + 1);
				}
				output = temp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	
	public static String sisUnTranspose(String input) {
		String output = "";
		try {
			if (input != null) {
				// swap pairs of characters back, then undo the rotation
				int half = input.length()/2;
				String temp = "";
				for (int i=0;i < input.length(); i++, i++) {
					temp += input.substring(i + 1, i + 2) + input.substring(i, i + 1);
				}
				String ripped = temp.substring(half) + temp.substring(0,half);
				output = ripped;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
}
