/*
 * Decides whether an address is known by looking for a geocode row whose return fields, or whose
 * long return fields, all match the given address, city, state and zip. Spaces in the address are
 * reduced first, and any query error counts as not valid.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.ResultSet;

public class stGetValidAddress {
    
    public static boolean isValidAddress(Connection con, String address, 
            String city, String state, String zip){
        boolean valid = false;
        PCLDataLink dlink = new PCLDataLink(con);
        
        // A null address skips this block and reaches the query as the text null; an address that
        // is blank after trimming returns false with no query.
        if (address != null){
            // collapse runs of spaces
            address = address.replaceAll("  ", " ");
            address = address.replaceAll("   ", " ");
            address = address.replaceAll("    ", " ");
            address = address.replaceAll("     ", " ");
            address = address.replaceAll("      ", " ");
            address = address.replaceAll("       ", " ");
            address = address.replaceAll("        ", " ");
            address = address.replaceAll("         ", " ");
            address = address.replaceAll("          ", " ");
            if (address.trim().equals("")){
                return false;
            }
        }
        try{
            String sql = "select recnum from geocode where "
                    + "(gereturnaddress = '" + sqlEscape(address) + "' and gereturncity = '" + sqlEscape(city) + "' and gereturnstate = '"
                    + sqlEscape(state) + "' and gereturnzip = '" + sqlEscape(zip) + "') or "
                    + "(gereturnlongaddress = '" + sqlEscape(address) + "' and gereturnlongcity = '" + sqlEscape(city) + "' and gereturnlongstate = '"
                    + sqlEscape(state) + "' and gereturnlongzip = '" + sqlEscape(zip) + "') ";
            ResultSet rs = dlink.executeQuery(sql);
            // Any single matching row is enough for true; no rows or a failed query leaves false.
            if (rs.first()){
                valid = true;
            }
        }catch (Exception e){e.printStackTrace();}
            
        return valid;
    }

    // doubles single quotes for use inside a SQL string literal
    private static String sqlEscape(String value){
        return value == null ? null : value.replace("'", "''");
    }
}
