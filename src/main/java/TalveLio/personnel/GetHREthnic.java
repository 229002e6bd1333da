/*
 * Picks between two lookup lists of race and ethnicity codes held by manReader, choosing
 * "per_race2010" when the year, parsed as an integer, lies in [1011, 7980) and "per_race"
 * otherwise. The same range test is repeated in each method, so changing it means editing all four
 * copies. get_race splits a code string into characters, looks up only the first one in the year's
 * list, and returns a shortened description.
 */
package TalveLio.personnel;

import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.util.Vector;

public class GetHREthnic {

    public GetHREthnic() {

    }
    public Vector getEthnic(Connection c, String year) {
        Vector resultVector = new Vector();
        manReader man = new manReader();
        // Integer.parseInt throws NumberFormatException for a non-numeric year, so callers must
        // pass digits here. For example, "1011" selects the 2010 list and "7980" selects the older
        // one.
        if((Integer.parseInt(year)>=Integer.parseInt("1011"))&&(Integer.parseInt(year)<Integer.parseInt("7980"))){
            resultVector = man.getVector("per_race2010");
        }
        else{
            resultVector = man.getVector("per_race");
        }
        return resultVector;
    }

    public static Vector getEthnic(String year) {
        Vector resultVector = new Vector();
        manReader man = new manReader();
        if((Integer.parseInt(year)>=Integer.parseInt("1011"))&&(Integer.parseInt(year)<Integer.parseInt("7980"))){
            resultVector = man.getVector("per_race2010");
        }
        else{
            resultVector = man.getVector("per_race");
        }
        man=null;
        return resultVector;
    }

     /**
      * Makes the same list choice as the Vector versions but returns manReader's PamsData form.
      */
     public static PamsData getEthnicPD(String year, boolean countyESEvent) {
        PamsData resultVector = new PamsData();
        manReader man = new manReader();
        if((Integer.parseInt(year)>=Integer.parseInt("1011"))&&(Integer.parseInt(year)<Integer.parseInt("7980"))){
            resultVector = man.getPamsData("per_race2010");
        }
        else{
            resultVector = man.getPamsData("per_race");
        }
        man=null;
        return resultVector;
    }

    public String get_race(String ethnicValue, String year){
        String returnValue = "";
        Vector returnedString = splitEthnicCodes(ethnicValue);
        
        // An empty ethnicValue gives no codes, so the result stays "".
        if(returnedString.size() > 0){
            returnValue = getEthnicValueFromCode(returnedString.elementAt(0).toString(), year);
            // A description longer than 12 characters is cut to its first 11; one of exactly 12 is
            // kept whole.
            if(returnValue.length()>12){
                returnValue = returnValue.substring(0, 11);
            } 
        }
        return returnValue;
    }

    private Vector splitEthnicCodes(String concatenatedEthnicCodes){
        Vector ethnicCodes = new Vector();
        // Each character becomes its own one-character code, so "AB" gives ["A", "B"].
        for(int i = 0; i < concatenatedEthnicCodes.length(); i ++){
            ethnicCodes.add(Character.toString(concatenatedEthnicCodes.charAt(i)));
        }
        return ethnicCodes;
    }

    private String getEthnicValueFromCode(String ethnicCode, String year){
        Vector ethnicV = getEthnic(null, year);
        String foundValue = "";
        
        for (int i = 0; i < ethnicV.size(); i++) {
            String inspectedCodeValue = ethnicV.elementAt(i).toString();
            // Each entry is matched on its first character, and the text from index 2 onward is
            // kept. When several entries match, the last one wins, and "" means no match.
            if(Character.toString(inspectedCodeValue.charAt(0)).equals(ethnicCode)){
                foundValue = inspectedCodeValue.substring(2);
            }

        }
        return foundValue;
    }

    public boolean useNewEthnicCodes(String year){
        // "ALL" is mapped to the lower bound of the range, so it always counts as using the new
        // codes.
        if(year.equals("ALL")){
            year="1011";
        }
        
        if((Integer.parseInt(year)>=Integer.parseInt("1011"))&&(Integer.parseInt(year)<Integer.parseInt("7980"))){
            return true;
        }
        else{
            return false;
        }
    }

}
