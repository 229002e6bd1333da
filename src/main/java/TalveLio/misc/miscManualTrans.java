/*
 * Loads a man file through manReader into three maps and answers lookups in either direction plus
 * description queries. Each entry is split at spaces into a key, a value and an optional
 * description. Lookups that miss fall back to the original code or to blank, depending on
 * returnOriginal.
 */
package TalveLio.misc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class miscManualTrans {
	/**
	 * Maps key to value; hmRight holds the reverse, so if two keys share a value the later key
	 * wins in hmRight.
	 */
	public HashMap hmLeft = new HashMap();
	public HashMap hmRight = new HashMap();
	public HashMap hmDescr = new HashMap();
	/**
	 * Controls what the left and right lookups return on a miss; it has no effect on description
	 * lookups.
	 */
	private boolean returnOriginal = true;
	
	/** Constructor for translating data out of a man file
	 * @param code the man file that will be used for translation
	 */
	public miscManualTrans(String code) {
		manualTrans(code, true);
	}
	/** Constructor for translating data out of a man file
	 * @param code the man file that will be used for translation
	 * @param split boolean as to if you want to split the information or not
	 */
	public miscManualTrans(String code, boolean split) {
		manualTrans(code, split);
	}	
	
	/**
	 * Example with split on: "A B C D" gives key "A", value scrub("B") and description scrub(" C
	 * D"). With split off, or with no second space, the value is the whole rest of the line,
	 * unscrubbed, and the description is blank.
	 */
	private void manualTrans(String data, boolean split) {
		manReader mr = new manReader();
		Vector v = mr.getVector(data);
		Iterator i = v.iterator();
		String manEntry = "";
		String key = "";
		String value = "";
		String descr = "";
		while (i.hasNext()) {
			manEntry = (String) i.next();
			int indexSpace = manEntry.indexOf(" ");
			// Every entry must contain a space; otherwise indexOf returns -1, substring throws,
			// and the constructor fails.
			key = manEntry.substring(0, indexSpace);
			int indexSpace2 = manEntry.indexOf(" ",indexSpace+1);
			if (indexSpace2 >= 0 && split) {
				value = StringUtil.scrub(manEntry.substring(indexSpace+1,indexSpace2));
				descr = StringUtil.scrub(manEntry.substring(indexSpace2));
			} else {
				value = manEntry.substring(indexSpace+1);
				descr = "";
			}
			// A repeated key overwrites the earlier entry in hmLeft and hmDescr, while the earlier
			// value's reverse mapping stays in hmRight.
			hmLeft.put(key, value);
			hmRight.put(value, key);
			hmDescr.put(key, descr);
		}
	}

	
	/** Sets whether translation returns the original code if a value isn't found
	 * @param returnOriginal true to return the original code, false to return blank
	 */
	public void setReturnOriginalCode(boolean returnOriginal) {
		this.returnOriginal = returnOriginal;
	}
	/** Returns the boolean that is in use right now
	 * @return getReturnOriginal value
	 */
	public boolean getReturnOriginal() {
		return this.returnOriginal;
	}
	
	
	
	/** Looks for a value on the left side of the file
	 * @param code the value to get the right side translation
	 * @return result of the search if not found depending on the setting it will either return original or empty
	 */
	public String getTranslatedCodeLeft (String code) {
		
		String returnCode = "";
		try {
			// A missing key makes get return null, toString then throws, and the catch supplies
			// the fallback.
			returnCode = hmLeft.get(code).toString();
		} catch (Exception e) {
			if (returnOriginal) 
				returnCode = code;
		}
		return returnCode;
	}
	/** Looks for a value on the right side of the file
	 * @param code the value to get the left side translation
	 * @return result of the search if not found depending on the setting it will either return original or empty
	 */
	public String getTranslatedCodeRight (String code) {
		
		String returnCode = "";
		try {
			returnCode = hmRight.get(code).toString();
		} catch (Exception e) {
			if (returnOriginal)
				returnCode = code;
		}
		return returnCode;
	}	
	/** Looks for a description of a key
	 * @param code the code you want to get description of
	 * @return the description of the code if not found then its just blank
	 */
	public String getTranslatedDescription (String code) {
		
		String returnCode = "";
		try {
			// On a miss the result stays blank, because this lookup ignores returnOriginal.
			returnCode = hmDescr.get(code).toString();
		} catch (Exception e) {
		}
		return returnCode;
	}


}
