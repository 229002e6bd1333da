/*
 * Static helpers that convert between delimited strings, String arrays and Vectors; explode builds
 * a Vector and returns it through vectorToArray.
 */
package TalveLio.misc;

import java.util.Vector;

/**
 * Conversion utilities for strings, arrays and vectors.
 */
public class Functions {
	private Functions() {}

	/**
	 * Unparsable or null input returns 0, so a failure looks the same as a real zero.
	 */
	public static int atoi(String s) {
		try {
            Integer i = new Integer(s);
			return i.intValue();
        } catch (Exception e) {
			return 0;
        }
	}

    /**
     * Splits on every occurrence of sep. An empty piece before the first separator and an empty
     * trailing piece are dropped, but empty pieces between separators are kept: ",a,,b," gives [a,
     * "", b].
     */
    public static String[] explode(String str, String sep) {
    	Vector v = new Vector();
        int    idx = 0;

        while (true) {
        	int idx2 = str.indexOf(sep, idx);

            if (idx2 == -1) {
            	String tmp = str.substring(idx, str.length());

                if (tmp.length() > 0) {
                	v.addElement(tmp);
				}

				return vectorToArray(v);
            } else {
              String tmp = str.substring(idx, idx2);

              if (tmp.length() != 0 || idx != 0) {
				v.addElement(tmp);
              }

              idx = idx2+sep.length();
            }
        }
    }

    /**
     * Null entries are skipped without leaving a doubled separator; x counts the items appended so
     * far, so sep goes only between them.
     */
    public static String implode(String[] arr, String sep) {
    	StringBuffer strbuf = new StringBuffer();
        int             x = 0;
        
    	for (int idx = 0; idx < arr.length; idx++) {
        
        	if (arr[idx] != null) {
        		
        		if (x != 0)
                    strbuf.append(sep);
            
                x++;
                strbuf.append(arr[idx]);
            } 
            
        }

        return strbuf.toString();
    }

    public static String[] vectorToArray(Vector v) {
    	String[] arr = new String[v.size()];

		v.copyInto(arr);
        return arr;
	}

    public static Vector arrayToVector(String[] arr) {
        Vector v = new Vector(arr.length);

        for (int n = 0; n < arr.length; n++) {
			v.addElement(arr[n]);
        }

		return v;
	}
}
