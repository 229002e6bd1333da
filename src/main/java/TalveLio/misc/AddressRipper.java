/*
 * Splits a street address into house number, one-letter suffix, fractional suffix, street
 * direction and street name, and carries the second line over as the lot or apartment. Each
 * constructor sets the parts to empty strings and calls CheckAddress, which tokenizes line one on
 * spaces. When the first token parses as an int, RipAddress classifies every token; otherwise the
 * whole line becomes the street name. The parts are then published as a HashMap keyed HOUSE-NO and
 * so on, and as a Vector in the same order, until Clean releases them.
 */
package TalveLio.misc;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class AddressRipper {
    HashMap AddrMap;
    Vector AddrVector;
    String Address1;
    String Address2;
    String HouseNo;
    String AlphSufx;
    String FracSufx;
    String StDir;
    String StFullName;
    String LotAptFull;

        /**
         * params must hold Address1 and Address2 keys, or toString throws NullPointerException;
         * both values are trimmed, unlike in the two-string constructor.
         */
        public AddressRipper(HashMap params) {
            this.HouseNo = "";
            this.AlphSufx = "";
            this.FracSufx = "";
            this.StDir = "";
            this.StFullName = "";
            this.LotAptFull = "";

            Address1 = params.get("Address1").toString().trim();
            Address2 = params.get("Address2").toString().trim();

            CheckAddress();
        }

        /**
         * The lines are used untrimmed; a null first line makes the StringTokenizer throw
         * NullPointerException.
         */
        public AddressRipper(String AddressLine1, String AddressLine2) {
            this.HouseNo = "";
            this.AlphSufx = "";
            this.FracSufx = "";
            this.StDir = "";
            this.StFullName = "";
            this.LotAptFull = "";

            Address1 = AddressLine1;
            Address2 = AddressLine2;

            CheckAddress();
        }

private void CheckAddress(){
    StringTokenizer Addr1Token = new StringTokenizer(Address1," ", false);
    // A blank first line yields no tokens, so the map and vector hold six empty strings.
    if(Addr1Token.countTokens() >= 1){
        String FirstToken = Addr1Token.nextToken();
        if(isNumber(FirstToken)){
           RipAddress();
        }else
        if((FirstToken.startsWith("p")) || (FirstToken.startsWith("P"))){
           FillAddress();
        }else{
            FillAddress();
        }
    }else{
        MakeAddressHashMap();
        MakeAddressVector();
    }
}

/**
 * Example "123 N Main St": 123 is the house number, N the direction, and Main and St join as "Main
 * St". With "12 B 1/2 Oak 5", B is the suffix, 1/2 the fraction and the street name is "Oak 5".
 */
private void RipAddress(){
    try{
        StringTokenizer Addr1Token = new StringTokenizer(Address1," ", false);
        while(Addr1Token.hasMoreTokens()){
            String token = Addr1Token.nextToken();
            if(isNumber(token)){
                if((HouseNo == null) || (HouseNo.equals(""))){
                    HouseNo = token;
                }else{
                    // numbers after the house number belong to the street name
                    if(StFullName == null)
                        StFullName = "";
                    StFullName = StFullName.trim();

                    if(StFullName.length() > 0){
                        StFullName = StFullName + " " + token;
                    }else{
                        StFullName = StFullName + token;

                    }


                }

            }else if(isAlphaSufix(token)){
               // A later one-letter token overwrites an earlier one; fractions and directions
               // behave the same way.
               AlphSufx = token;
            }else if(token.contains("/")){
               FracSufx = token;
            }else if(isStreetDirection(token)){
               StDir = token;
            }else{
               if(StFullName.length() >= 1){
                    StFullName = StFullName + " " + token;
               }else{
                    StFullName = StFullName + token;
               }
            }


        }
        // Line two is kept whole as the lot or apartment text.
        LotAptFull = Address2;
        MakeAddressHashMap();
        MakeAddressVector();

    }
    catch(Exception e){
        // On an exception the map and vector are never built, so the getters return null.
        e.printStackTrace();
    }
}

private void FillAddress(){
    StFullName = Address1;
    LotAptFull = Address2;
    MakeAddressHashMap();
    MakeAddressVector();

}


/**
 * Integer.parseInt accepts signed values such as "-5" but rejects "12A" and anything outside the
 * int range, which then counts as text.
 */
private boolean isNumber(String token){
            boolean isNum = false;
            try{
                    Integer.parseInt(token);
                    isNum = true;
            }
            catch (Exception numberFormat){
                    isNum = false;
            }

            return isNum;
    }

/**
 * True for "P" alone, or for a token starting with P that contains PO, P., BOX or PB in any case;
 * an empty token makes substring throw.
 */
private boolean isPOBox(String token){
              boolean isPO = false;
              String fnchar = token.substring(0,1);
              fnchar  = fnchar.toUpperCase();
              if(fnchar.equals("P")){
                if(token.length() == 1){
                    //P Box
                    isPO = true;
                }else{
                    String UpToken = token.toUpperCase();
                    if((UpToken.contains("PO")) || (UpToken.contains("P.")) || (UpToken.contains("BOX")) || (UpToken.contains("PB"))){
                        //Po Box or PO. Box or P O Box (whatever)
                        isPO = true;
                    }
                }
              }

              return isPO;
}

/**
 * Only one-letter tokens other than N, S, W and E count, so "A" is a suffix while "N" is left for
 * isStreetDirection.
 */
private boolean isAlphaSufix(String token){
    boolean isAlpha = false;

    if(token.length() == 1){
        String UpChar = token.toUpperCase();
        if((!UpChar.equals("N")) && (!UpChar.equals("S")) &&
           (!UpChar.equals("W")) && (!UpChar.equals("E"))){
            isAlpha = true;
        }else{
            return false;
        }

    }

    return isAlpha;
}

private boolean isStreetDirection(String token){
    boolean isDir = false;


            String UpChar = token.toUpperCase();
            // Accepts the four compass letters and the four two-letter combinations, ignoring
            // case; "NNE" or "St" fail.
            if(UpChar.length() <= 2){
                if((UpChar.equals("N")) || (UpChar.equals("S")) || (UpChar.equals("W")) || (UpChar.equals("E")) ){
                    isDir = true;
                }else
                if((UpChar.equals("NW")) || (UpChar.equals("NE")) || (UpChar.equals("SW")) || (UpChar.equals("SE")) ){
                    isDir = true;
                }
            }

    return isDir;
}

private void MakeAddressHashMap(){
        AddrMap = new HashMap();
        AddrMap.put("HOUSE-NO", HouseNo);
        AddrMap.put("ALPH-SUFX", AlphSufx);
        AddrMap.put("FRAC-SUFX", FracSufx);
        AddrMap.put("ST-DIR", StDir);
        AddrMap.put("ST-FULL-NAME", StFullName);
        AddrMap.put("LOT-APT-FULL", LotAptFull);
}

private void MakeAddressVector(){
    AddrVector = new Vector();
    AddrVector.addElement(HouseNo);
    AddrVector.addElement(AlphSufx);
    AddrVector.addElement(FracSufx);
    AddrVector.addElement(StDir);
    AddrVector.addElement(StFullName);
    AddrVector.addElement(LotAptFull);
}

public HashMap getAddressHashMap(){
//Returns a processed address based on the contents of "Address1 and Address2"
    return AddrMap;
}

public Vector getAddressVector(){
//Returns a processed address based on the contents of "Address1 and Address2"
    return AddrVector;
}

/**
 * Afterwards the getters return null, and a second call throws NullPointerException on the already
 * cleared map.
 */
public void Clean(){
    AddrMap.clear();
    AddrMap = null;
    AddrVector.removeAllElements();
    AddrVector = null;

    Address1 = null;
    Address2 = null;
    HouseNo = null;
    AlphSufx = null;
    FracSufx = null;
    StDir = null;
    StFullName = null;
    LotAptFull = null;
}

}
