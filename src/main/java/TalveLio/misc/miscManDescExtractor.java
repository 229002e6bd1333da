/*
 * Narrows the man-file translator to its description column. The inherited constructor loads the
 * file into key, value and description maps. These methods then read the description map by key,
 * as a list, or as the map itself.
 */
package TalveLio.misc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class miscManDescExtractor extends miscManualTrans {
	
	/** Constructor for requesting the descriptions from a man file
	 * @param codeTable man file to read from
	 */	
	public miscManDescExtractor(String codeTable) {
		// Loads through the parent with split enabled, so descriptions are filled only for entries
		// that have a second space.
		super(codeTable);
	}
	
	/** Constructor for requesting the descriptions from a man file
	 * @param codeTable man file to read from
	 * @param split boolean as to if you want to split the data or not
	 */	
	public miscManDescExtractor(String codeTable, boolean split) {
		super(codeTable, split);
	}

	
	/** Gets the description of a given key
	 * @param code the key to find the description of
	 * @return description found of not found then just blank
	 */
	public String getDescription (String code) {
		
		// Keys that are missing give an empty string, whatever the parent's return-original
		// setting is.
		String description = getTranslatedDescription(code);
		
		return description;
		
	}
	
	/** Returns all of the descriptions in the man file within a vector
	 * @return the description vector
	 */	
	public Vector getAllDescriptions () {
		
		// The values follow HashMap iteration order, which is not the file order, and the keys
		// themselves are dropped.
		Iterator iterator = hmDescr.keySet().iterator();
		Vector returnV = new Vector();
		while (iterator.hasNext()) {
			String key = iterator.next().toString();
			String value = "";
			if (hmDescr.get(key).equals(null)) {
				value = "";
			} else {
				value = hmDescr.get(key).toString();
			}
			returnV.add(value);
		}
		return returnV;
	}
	
	public HashMap getAllDescHm () {
		System.out.println("miscManExt "+hmDescr.toString());
		// Returns the live map rather than a copy, so changes made by the caller also change what
		// getDescription returns.
		return hmDescr;
	}
}
