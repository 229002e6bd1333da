/*
 * Chooses one of two ethnic-code lists from manReader by school year and looks up race text for a
 * code. Every method compares the year as a number: values from 910 up to but not including 7980
 * use "ethnic2010", and any other value uses "ethnic". get_race splits the code string into single
 * characters, and getEthnicValueFromCode scans the list for an entry whose first character
 * matches. A non-numeric year throws NumberFormatException.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.util.Vector;

import com.belbetec.PamsDataTypes.Types.PamsData;

/**
 * Contains utility functions for working with Ethnic Codes.
 */
public class GetEthnic {

	/**
	 * Returns a Vector containing data appropriate for the chosen year.
	 * @param con Does not get used at all.
	 * @param year 
	 * @return
	 */
	public Vector getEthnic(Connection con, String year) { 
		Vector ethnicDataVector = new Vector();
		
		manReader ethnicManReader = new manReader();
		//determines which data to get form manreader.
		if (Integer.parseInt(year) >= Integer.parseInt("0910") && Integer.parseInt(year) < Integer.parseInt("7980")) {
			ethnicDataVector = ethnicManReader.getVector("ethnic2010");
		}
		else {
			ethnicDataVector = ethnicManReader.getVector("ethnic");
		}
		
		
		return ethnicDataVector;
	}
    
    /**
     * Static form of the same selection; it needs no connection.
     */
    public static Vector getEthnic( String year) { 
		Vector ethnicDataVector = new Vector();
		
		manReader ethnicManReader = new manReader();
		//determines which data to get form manreader.
		if (Integer.parseInt(year) >= Integer.parseInt("0910") && Integer.parseInt(year) < Integer.parseInt("7980")) {
			ethnicDataVector = ethnicManReader.getVector("ethnic2010");
		}
		else {
			ethnicDataVector = ethnicManReader.getVector("ethnic");
		}
		
		
        ethnicManReader = null;
		return ethnicDataVector;
	}
    
    /**
     * With blank set, builds a new PamsData with the same header, a first row of two empty
     * strings, and then every original row. If adding a row fails, the message is printed and the
     * data is returned without the blank row.
     */
    public static PamsData getEthnicPD( String year, boolean blank) { 
		PamsData ethnicData = new PamsData();
		
		manReader ethnicManReader = new manReader();
		//determines which data to get from manreader.
		if (Integer.parseInt(year) >= Integer.parseInt("0910") && Integer.parseInt(year) < Integer.parseInt("7980")) {
			ethnicData = ethnicManReader.getPamsData("ethnic2010");
			if(blank){
			PamsData tempPD = new PamsData();
			tempPD.set_HEADER(ethnicData.get_HEADER());
				Vector v = new Vector();
				v.add("");
				v.add("");
				try{
					tempPD.addRow(v);
					// Rewinds so next() visits every row from the first, whatever the cursor
					// position was.
					ethnicData.beforeFirst();
					while(ethnicData.next()){
						tempPD.addRow(ethnicData.getRow());
					}
					ethnicData = tempPD;
				}catch (Exception e){
					System.out.println("cant add blank row in getEthnicPd");
					e.printStackTrace();
				}
				
			}
		}
		else {
			ethnicData = ethnicManReader.getPamsData("ethnic");
			if(blank){
			PamsData tempPD = new PamsData();
			tempPD.set_HEADER(ethnicData.get_HEADER());
				Vector v = new Vector();
				v.add("");
				v.add("");
				try{
					tempPD.addRow(v);
					ethnicData.beforeFirst();
					while(ethnicData.next()){
						tempPD.addRow(ethnicData.getRow());
					}
					ethnicData = tempPD;
				}catch (Exception e){
					System.out.println("cant add blank row in getEthnicPd");
					e.printStackTrace();
				}
			}
		}
		
        ethnicManReader = null;
		return ethnicData;
	}

	/**
	 * Attempt to return the race for a given ethnic code. Get it from the ethnic code details. 
	 * Only the first code of a concatenated ethnic code string is used.
	 * @param ethnicCode ethnic code to get the race for;
	 * @param year school year, selects which set of ethnic codes is used.
	 * 
	 * @return race, value of ethnic code, cropped to 12 characters, or up to it not be greater than this size;
	 */
	public String get_race(String ethnicCode, String year) {
		String ethnicValue = "";
		
		Vector ethnicCodes = splitEthnicCodes(ethnicCode);
		if (ethnicCodes.size()>0) {
			ethnicValue = getEthnicValueFromCode(ethnicCodes.elementAt(0).toString(), year);  
			// Results longer than 12 characters are cut to their first 12.
			if (ethnicValue.length()>12) {
				//Crop to first 12 characters
				ethnicValue = ethnicValue.substring(0,12);
			}
		}
		
		return ethnicValue;
	}

	/**
	 * One code per character, so "AB" gives [A, B]; an empty string gives an empty vector, and
	 * get_race then returns "".
	 */
	private Vector splitEthnicCodes(String concatenatedEthnicCodes) {
		Vector ethnicCodes = new Vector();
		
		for (int i =0;i<concatenatedEthnicCodes.length();i++) {
			ethnicCodes.add(Character.toString(concatenatedEthnicCodes.charAt(i)));
		}
		
		return ethnicCodes;
	}

	/**
	 * Each list entry is read as a code character at position 0, then one more character, then the
	 * text from position 2 on. Later matches overwrite earlier ones, so the last match wins. The
	 * list is reloaded on every call.
	 */
	private String getEthnicValueFromCode(String ethnicCode, String year) {
		Vector ethnicV = getEthnic(null, year);
		String ethnicValueFromCode = "";
		
		for (int i=0;i<ethnicV.size();i++) {
			String fullEthnicCode = ethnicV.elementAt(i).toString();
			if(Character.toString(fullEthnicCode.charAt(0)).equals(ethnicCode)) {
				ethnicValueFromCode = fullEthnicCode.substring(2);
			}
		}
		
		return ethnicValueFromCode;
	}

	/**
	 * Checks whether the given school year uses the new ethnic codes
	 * (years from 0910 on).
	 *
	 * @param year
	 * @return
	 */
	public boolean useNewEthnicCodes(String year) {
		// Uses the same 910 to 7979 numeric range as the list selection above.
		if (Integer.parseInt(year) >= Integer.parseInt("0910") && Integer.parseInt(year) < Integer.parseInt("7980")) {
			return true;
		}
		else {
			return false;
		}
	}
}
