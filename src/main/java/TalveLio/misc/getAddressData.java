/*
 * Converts rows of the addresses table into AddressRecord objects, parallel value vectors and
 * printable text, and stores new addresses. The column-name vector methods each return thirteen
 * form field names in one fixed order, and getAddressDataVector and getEditAddressDataVector
 * return the matching thirteen values in that same order, so callers can pair names and values by
 * index. getAddressRecord(dlink, uuid) is the single loader that every reader, formatter and tag
 * builder goes through. The formatters choose a Thai layout when the secAdd country is "TH" and a
 * street-city-state-zip layout otherwise. processAddress reuses an existing row whose fields all
 * match, or inserts a new one, and returns its aduuid.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/**
 * Holds only static helpers and keeps no state, so every call works from its arguments and the
 * database alone.
 */
public class getAddressData {
    
    /**
     * Returns field names with the "adm" prefix in the fixed thirteen-slot order houseid, houseno,
     * streetname, streetsuffix, substreet1, substreet2, city, district, subdistrict,
     * provincestate, zip, zip4, country. Index i of this vector lines up with index i of the value
     * vectors.
     */
    public static Vector getMailAddressVector() {
        // Capacity 1 with increment 1 makes the vector grow by one slot per add; thirteen adds end
        // with thirteen elements.
        Vector addressV = new Vector(1, 1);
        addressV.addElement("admhouseid");
        addressV.addElement("admhouseno");
        addressV.addElement("admstreetname");
        addressV.addElement("admstreetsuffix");
        addressV.addElement("admsubstreet1");
        addressV.addElement("admsubstreet2");
        addressV.addElement("admcity");
        addressV.addElement("admdistrict");
        addressV.addElement("admsubdistrict");
        addressV.addElement("admprovincestate");
        addressV.addElement("admzip");
        addressV.addElement("admzip4");
        addressV.addElement("admcountry");
        return addressV;
    }
    
    /**
     * Same thirteen-slot order as the other name vectors, with the "adp" prefix.
     */
    public static Vector getPhysicalAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("adphouseid");
        addressV.addElement("adphouseno");
        addressV.addElement("adpstreetname");
        addressV.addElement("adpstreetsuffix");
        addressV.addElement("adpsubstreet1");
        addressV.addElement("adpsubstreet2");
        addressV.addElement("adpcity");
        addressV.addElement("adpdistrict");
        addressV.addElement("adpsubdistrict");
        addressV.addElement("adpprovincestate");
        addressV.addElement("adpzip");
        addressV.addElement("adpzip4");
        addressV.addElement("adpcountry");
        return addressV;
    }
    
    /**
     * Same thirteen-slot order, with the "adgm" prefix.
     */
    public static Vector getGuardianMailAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("adgmhouseid");
        addressV.addElement("adgmhouseno");
        addressV.addElement("adgmstreetname");
        addressV.addElement("adgmstreetsuffix");
        addressV.addElement("adgmsubstreet1");
        addressV.addElement("adgmsubstreet2");
        addressV.addElement("adgmcity");
        addressV.addElement("adgmdistrict");
        addressV.addElement("adgmsubdistrict");
        addressV.addElement("adgmprovincestate");
        addressV.addElement("adgmzip");
        addressV.addElement("adgmzip4");
        addressV.addElement("adgmcountry");
        return addressV;
    }
    
    /**
     * Same thirteen-slot order, with the "adgp" prefix.
     */
    public static Vector getGuardianPhysicalAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("adgphouseid");
        addressV.addElement("adgphouseno");
        addressV.addElement("adgpstreetname");
        addressV.addElement("adgpstreetsuffix");
        addressV.addElement("adgpsubstreet1");
        addressV.addElement("adgpsubstreet2");
        addressV.addElement("adgpcity");
        addressV.addElement("adgpdistrict");
        addressV.addElement("adgpsubdistrict");
        addressV.addElement("adgpprovincestate");
        addressV.addElement("adgpzip");
        addressV.addElement("adgpzip4");
        addressV.addElement("adgpcountry");
        return addressV;
    }
    
    /**
     * Same thirteen-slot order, with the "admo" prefix.
     */
    public static Vector getMotherAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("admohouseid");
        addressV.addElement("admohouseno");
        addressV.addElement("admostreetname");
        addressV.addElement("admostreetsuffix");
        addressV.addElement("admosubstreet1");
        addressV.addElement("admosubstreet2");
        addressV.addElement("admocity");
        addressV.addElement("admodistrict");
        addressV.addElement("admosubdistrict");
        addressV.addElement("admoprovincestate");
        addressV.addElement("admozip");
        addressV.addElement("admozip4");
        addressV.addElement("admocountry");
        return addressV;
    }
    
    /**
     * Same thirteen-slot order, with the "adf" prefix.
     */
    public static Vector getFatherAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("adfhouseid");
        addressV.addElement("adfhouseno");
        addressV.addElement("adfstreetname");
        addressV.addElement("adfstreetsuffix");
        addressV.addElement("adfsubstreet1");
        addressV.addElement("adfsubstreet2");
        addressV.addElement("adfcity");
        addressV.addElement("adfdistrict");
        addressV.addElement("adfsubdistrict");
        addressV.addElement("adfprovincestate");
        addressV.addElement("adfzip");
        addressV.addElement("adfzip4");
        addressV.addElement("adfcountry");
        return addressV;
    }
    
    /**
     * Same thirteen-slot order, with the "ade" prefix.
     */
    public static Vector getEmergencyAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("adehouseid");
        addressV.addElement("adehouseno");
        addressV.addElement("adestreetname");
        addressV.addElement("adestreetsuffix");
        addressV.addElement("adesubstreet1");
        addressV.addElement("adesubstreet2");
        addressV.addElement("adecity");
        addressV.addElement("adedistrict");
        addressV.addElement("adesubdistrict");
        addressV.addElement("adeprovincestate");
        addressV.addElement("adezip");
        addressV.addElement("adezip4");
        addressV.addElement("adecountry");
        return addressV;
    }
    
    /**
     * Loads the address for uuid and returns its thirteen values in the same order as the name
     * vectors. An empty uuid gives a blank record, so the values are whatever a new AddressRecord
     * holds. sa must not be null, and neither may its country, because equals is called on it.
     */
    public static Vector getAddressDataVector(PCLDataLink dlink, String uuid, secAdd sa) {
        Vector dataV = new Vector(1, 1);
        
        // Only the exact string "TH" takes this branch; "th" or " TH" fall to the else branch.
        if (sa.getCountry().equals("TH")) {
        
            AddressRecord addressRecord = getAddressRecord(dlink, uuid);

            dataV.addElement(addressRecord.getAdhouseid());
            dataV.addElement(addressRecord.getAdhouseno());
            dataV.addElement(addressRecord.getAdstreetname());
            dataV.addElement(addressRecord.getAdstreetsuffix());
            dataV.addElement(addressRecord.getAdsubstreet1());
            dataV.addElement(addressRecord.getAdsubstreet2());
            dataV.addElement(addressRecord.getAdcity());
            dataV.addElement(addressRecord.getAddistrict());
            dataV.addElement(addressRecord.getAdsubdistrict());
            dataV.addElement(addressRecord.getAdprovincestate());
            dataV.addElement(addressRecord.getAdzip());
            dataV.addElement(addressRecord.getAdzip4());
            dataV.addElement(addressRecord.getAdcountry());

        } else {
                
            AddressRecord addressRecord = getAddressRecord(dlink, uuid);
        
            // Not trimmed, so an empty house number leaves a leading space. Example: houseno "12",
            // streetname "Main", suffix "St" gives "12 Main St".
            String address = addressRecord.getAdhouseno() + " " + addressRecord.getAdstreetname() + " " + addressRecord.getAdstreetsuffix();

            dataV.addElement(addressRecord.getAdhouseid());
            dataV.addElement(addressRecord.getAdhouseno());
            // Slot 3 carries the combined street text in place of the bare street name, while slot
            // 4 still holds the suffix on its own, so the suffix shows up in both.
            dataV.addElement(address);
            dataV.addElement(addressRecord.getAdstreetsuffix());
            dataV.addElement(addressRecord.getAdsubstreet1());
            dataV.addElement(addressRecord.getAdsubstreet2());
            dataV.addElement(addressRecord.getAdcity());
            dataV.addElement(addressRecord.getAddistrict());
            dataV.addElement(addressRecord.getAdsubdistrict());
            dataV.addElement(addressRecord.getAdprovincestate());
            dataV.addElement(addressRecord.getAdzip());
            dataV.addElement(addressRecord.getAdzip4());
            dataV.addElement(addressRecord.getAdcountry());
        
        }
        
        return dataV;
    }
    
    /**
     * Returns the thirteen stored values without the combined street text, so an edit form gets
     * back exactly the fields it can save. Both branches fill the slots identically, whatever the
     * country.
     */
    public static Vector getEditAddressDataVector(PCLDataLink dlink, String uuid, secAdd sa) {
        Vector dataV = new Vector(1, 1);
        
        if (sa.getCountry().equals("TH")) {
        
            AddressRecord addressRecord = getAddressRecord(dlink, uuid);

            dataV.addElement(addressRecord.getAdhouseid());
            dataV.addElement(addressRecord.getAdhouseno());
            dataV.addElement(addressRecord.getAdstreetname());
            dataV.addElement(addressRecord.getAdstreetsuffix());
            dataV.addElement(addressRecord.getAdsubstreet1());
            dataV.addElement(addressRecord.getAdsubstreet2());
            dataV.addElement(addressRecord.getAdcity());
            dataV.addElement(addressRecord.getAddistrict());
            dataV.addElement(addressRecord.getAdsubdistrict());
            dataV.addElement(addressRecord.getAdprovincestate());
            dataV.addElement(addressRecord.getAdzip());
            dataV.addElement(addressRecord.getAdzip4());
            dataV.addElement(addressRecord.getAdcountry());

        } else {
                
            AddressRecord addressRecord = getAddressRecord(dlink, uuid);

            dataV.addElement(addressRecord.getAdhouseid());
            dataV.addElement(addressRecord.getAdhouseno());
            dataV.addElement(addressRecord.getAdstreetname());
            dataV.addElement(addressRecord.getAdstreetsuffix());
            dataV.addElement(addressRecord.getAdsubstreet1());
            dataV.addElement(addressRecord.getAdsubstreet2());
            dataV.addElement(addressRecord.getAdcity());
            dataV.addElement(addressRecord.getAddistrict());
            dataV.addElement(addressRecord.getAdsubdistrict());
            dataV.addElement(addressRecord.getAdprovincestate());
            dataV.addElement(addressRecord.getAdzip());
            dataV.addElement(addressRecord.getAdzip4());
            dataV.addElement(addressRecord.getAdcountry());
        
        }
        
        return dataV;
    }
    
    /**
     * Loads the record and also stores the multi-line text from getAddressFormat on it, so callers
     * get the raw fields and the display text from one database read.
     */
    public static AddressRecord getAddressRecord(secAdd sa, PCLDataLink dlink, String uuid){
        AddressRecord addressRecord = getAddressRecord(dlink, uuid);
        addressRecord.setFormattedAddress(getAddressFormat(sa,addressRecord));
        return addressRecord;
    }
    
    /**
     * Reads one addresses row by aduuid into a new AddressRecord. It returns a blank record when
     * uuid is empty, when no row matches, or when the query fails; a failure partway through keeps
     * the fields already set. A null uuid throws NullPointerException before any query runs.
     */
    public static AddressRecord getAddressRecord(PCLDataLink dlink, String uuid){
        
        AddressRecord addressRecord = new AddressRecord();
        
        // Skips the database entirely for an empty key.
        if (uuid.equals("")) {
            return addressRecord;
        }
        
        try {
            
            // Every single quote in uuid is doubled so the value stays inside the quoted literal.
            // Example: a'b becomes 'a''b'.
            String sql = "select * from addresses where aduuid = '" + uuid.replace("'", "''") + "'";
            
            ResultSet rs = dlink.executeQuery(sql);
            
            // Only the first matching row is read; any further rows with the same aduuid are
            // ignored. first() needs a scrollable result set from executeQuery.
            if (rs.first()) {
                // Every text column passes through StringUtil.scrub before it is stored on the
                // record.
                addressRecord.setAdcity(StringUtil.scrub(rs.getString("adcity")));
                addressRecord.setAdcountry(StringUtil.scrub(rs.getString("adcountry")));
                addressRecord.setAdcreatedatetime(StringUtil.scrub(rs.getString("adcreatedatetime")));
                addressRecord.setAdcreateip(StringUtil.scrub(rs.getString("adcreateip")));
                addressRecord.setAdcreatewho(StringUtil.scrub(rs.getString("adcreatewho")));
                addressRecord.setAddistrict(StringUtil.scrub(rs.getString("addistrict")));
                addressRecord.setAdhouseid(StringUtil.scrub(rs.getString("adhouseid")));
                addressRecord.setAdhouseno(StringUtil.scrub(rs.getString("adhouseno")));
                addressRecord.setAdprovincestate(StringUtil.scrub(rs.getString("adprovincestate")));
                addressRecord.setAdstreetname(StringUtil.scrub(rs.getString("adstreetname")));
                addressRecord.setAdstreetsuffix(StringUtil.scrub(rs.getString("adstreetsuffix")));
                addressRecord.setAdsubdistrict(StringUtil.scrub(rs.getString("adsubdistrict")));
                addressRecord.setAdsubstreet1(StringUtil.scrub(rs.getString("adsubstreet1")));
                addressRecord.setAdsubstreet2(StringUtil.scrub(rs.getString("adsubstreet2")));
                addressRecord.setAdzip(StringUtil.scrub(rs.getString("adzip")));
                addressRecord.setAdzip4(StringUtil.scrub(rs.getString("adzip4")));
                addressRecord.setAdtype(StringUtil.scrub(rs.getString("adtype")));
                addressRecord.setAduuid(StringUtil.scrub(rs.getString("aduuid")));
                // JDBC getDouble returns 0 for an SQL NULL, so missing coordinates come back as
                // 0.0.
                addressRecord.setAdLat(rs.getDouble("adlat"));
                addressRecord.setAdLon(rs.getDouble("adlon"));
                
            }
            
        } 
        
        catch (Exception e) {
            // The error is only printed; the caller still receives the record as filled so far and
            // cannot tell a failure from a missing row.
            e.printStackTrace();
        }
        
        return addressRecord;
        
    }
    
    /**
     * Builds multi-line display text. For "TH": house number, city, substreets and street name on
     * line one, subdistrict and district on line two, province on line three, zip last. Otherwise:
     * house number, street and suffix, then substreet1, then "city, state zip[-zip4]".
     */
    public static String getAddressFormat(secAdd sa, AddressRecord record){
        
        String address = "";
        
        if (sa.getCountry().equals("TH")) {
            
            address = record.getAdhouseno() + " " + record.getAdcity();
            
            // Each trim drops the separator left by an empty part. Example: houseno "12" with city
            // "" gives "12 ", which trims to "12".
            address = address.trim();
            
            address = address + " " + record.getAdsubstreet1() + " " + record.getAdsubstreet2();
            
            address = address.trim();
            
            address = address + " " + record.getAdstreetname();
            
            // The trim comes before the newline, so the newline survives only until the next trim.
            // If the following parts are all empty, that trim removes it, and no blank line
            // appears in the output.
            address = address.trim() + "\n";
            
            address = address + record.getAdsubdistrict() + " " + record.getAddistrict();
            
            address = address.trim() + "\n";
            
            address = address + record.getAdprovincestate();
            
            // Example: with province "", "line2\n" plus "" trims to "line2" and then gets one
            // newline, so line two is followed directly by the zip.
            address = address.trim() + "\n";
            
            address = address + record.getAdzip();
            
            address = address.trim();
            
        } else {
            
            address = record.getAdhouseno() + " " + record.getAdstreetname();
            
            address = address.trim();
            
            address = address + " " + record.getAdstreetsuffix();
            
            // The suffix line ends here; if suffix, street and house number are all empty, this
            // line and its newline collapse away.
            address = address.trim() + "\n";
            
            address = address + record.getAdsubstreet1();
            
            address = address.trim() + "\n";
            
            address = address + record.getAdcity() + ", " + record.getAdprovincestate();
            
            address = address.trim();
            
            address = address + " " + record.getAdzip();
            
            // zip4 is appended only when non-empty, with a dash. Example: zip "12345", zip4 "6789"
            // ends the text with "12345-6789"; an empty zip4 leaves "12345".
            if (!record.getAdzip4().equals("")) {
                
                address = address + "-" + record.getAdzip4();
            
            }
        
        }
        
        return address;
        
    }
    
    /**
     * Same parts and trimming as getAddressFormat, but in two lines. "TH" puts subdistrict,
     * district, province and zip together on the second line; otherwise house number, street,
     * suffix and substreet1 share line one and "city, state zip" forms line two.
     */
    public static String get2LineAddressFormat(secAdd sa, AddressRecord record){
        
        String address = "";
        
        if (sa.getCountry().equals("TH")) {
            
            address = record.getAdhouseno() + " " + record.getAdcity();
            
            address = address.trim();
            
            address = address + " " + record.getAdsubstreet1() + " " + record.getAdsubstreet2();
            
            address = address.trim();
            
            address = address + " " + record.getAdstreetname();
            
            address = address.trim() + "\n";
            
            address = address + record.getAdsubdistrict() + " " + record.getAddistrict();
            
            // A space in place of a newline keeps the remaining Thai parts on the second line.
            address = address.trim() + " ";
            
            address = address + record.getAdprovincestate();
            
            address = address.trim() + " ";
            
            address = address + record.getAdzip();
            
            address = address.trim();
            
        } else {
            
            address = record.getAdhouseno() + " " + record.getAdstreetname();
            
            address = address.trim();
            
            address = address + " " + record.getAdstreetsuffix();
            
            // A space here joins substreet1 to the street line, instead of starting a new line as
            // in getAddressFormat.
            address = address.trim() + " ";
            
            address = address + record.getAdsubstreet1();
            
            address = address.trim() + "\n";
            
            address = address + record.getAdcity() + ", " + record.getAdprovincestate();
            
            address = address.trim();
            
            address = address + " " + record.getAdzip();
            
            if (!record.getAdzip4().equals("")) {
                
                address = address + "-" + record.getAdzip4();
            
            }
        
        }
        
        return address;
        
    }
    
    /**
     * Same parts as the other formatters joined on one line with no newlines, suitable for a
     * single field or label line.
     */
    public static String get1LineAddressFormat(secAdd sa, AddressRecord record){
        
        String address = "";
        
        if (sa.getCountry().equals("TH")) {
            
            address = record.getAdhouseno() + " " + record.getAdcity();
            
            address = address.trim();
            
            address = address + " " + record.getAdsubstreet1() + " " + record.getAdsubstreet2();
            
            address = address.trim();
            
            address = address + " " + record.getAdstreetname();
            
            // The trim-then-space pattern keeps exactly one space between non-empty parts.
            // Example: street "Main", subdistrict "A", district "B" gives "... Main A B".
            address = address.trim() + " ";
            
            address = address + record.getAdsubdistrict() + " " + record.getAddistrict();
            
            address = address.trim() + " ";
            
            address = address + record.getAdprovincestate();
            
            address = address.trim() + " ";
            
            address = address + record.getAdzip();
            
            address = address.trim();
            
        } else {
            
            address = record.getAdhouseno() + " " + record.getAdstreetname();
            
            address = address.trim();
            
            address = address + " " + record.getAdstreetsuffix();
            
            address = address.trim() + " ";
            
            address = address + record.getAdsubstreet1();
            
            // A comma separates the street part from the city. Example: "12 Main St Apt 4,
            // Springfield, IL 62701".
            address = address.trim() + ", ";
            
            address = address + record.getAdcity() + ", " + record.getAdprovincestate();
            
            address = address.trim();
            
            address = address + " " + record.getAdzip();
            
            if (!record.getAdzip4().equals("")) {
                
                address = address + "-" + record.getAdzip4();
            
            }
        
        }
        
        return address;
        
    }
    
    /**
     * Reads the record for uuid and formats it in one call. An empty uuid formats a blank record.
     */
    public static String getAddressFormat(secAdd sa, PCLDataLink dlink, String uuid){
        
        String address = "";
        
        AddressRecord record = getAddressRecord(dlink,  uuid);
        
        address = getAddressFormat(sa, record);
        
        return address;
        
    }
    
    /**
     * Builds a PamsData of tag values for a comma-separated list of placeholder tokens, using the
     * address stored under uuid. Each recognised token "{$" + type + NAME + "$}" adds its token to
     * the header vector and one single-value row, so header i names row i. Unknown tokens add
     * nothing.
     */
    public static PamsData setAddTag(PCLDataLink dlink, String newAddS, String type, String uuid) {
            AddressRecord addressRecord = getAddressRecord(dlink, uuid);

            PamsData tagS = new PamsData();  //tag String
            // Tokens are not trimmed, so "{$PZIP$}, {$PCITY$}" gives " {$PCITY$}" with a leading
            // space, which matches no tag.
            StringTokenizer st = new StringTokenizer(newAddS,",");
            Vector dataV;
            Vector headers = new Vector();
            // Example: type "P", newAddS "{$PHOUSENO$},{$PZIP$}" gives headers ["{$PHOUSENO$}",
            // "{$PZIP$}"] and rows [houseno] and [zip], in that order.
            while(st.hasMoreTokens()) {
                // A fresh vector per token, so each row holds only the value for that one token.
                dataV = new Vector();
                String tempTok = st.nextToken();
              // A repeated token goes through this step again and adds a second header and row.
              if(tempTok.equals("{$"+type+"HOUSENO$}")) {
                headers.addElement("{$"+type+"HOUSENO$}");
                dataV.addElement(addressRecord.getAdhouseno());
                 try {
                    tagS.addRow(dataV);
                 } catch(Exception e) {
                     e.getMessage();
                 }
              }
              else if(tempTok.equals("{$"+type+"VILLAGE$}")) {
                headers.addElement("{$"+type+"VILLAGE$}");
                // VILLAGE and CITY both read the city column, so either tag gives the same value.
                dataV.addElement(addressRecord.getAdcity());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"SUBSTREET1$}")) {
                headers.addElement("{$"+type+"SUBSTREET1$}");
                dataV.addElement(addressRecord.getAdsubstreet1());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"SUBSTREET2$}")) {
                headers.addElement("{$"+type+"SUBSTREET2$}");
                dataV.addElement(addressRecord.getAdsubstreet2());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"STREET$}")) {
                headers.addElement("{$"+type+"STREET$}");
                dataV.addElement(addressRecord.getAdstreetname());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"SUBDISTRICT$}")) {
                headers.addElement("{$"+type+"SUBDISTRICT$}");
                dataV.addElement(addressRecord.getAdsubdistrict());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"DISTRICT$}")) {
                headers.addElement("{$"+type+"DISTRICT$}");
                dataV.addElement(addressRecord.getAddistrict());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"PROVINCE$}")) {
                headers.addElement("{$"+type+"PROVINCE$}");
                // PROVINCE and STATE both read the provincestate column.
                dataV.addElement(addressRecord.getAdprovincestate());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }    
              } else if(tempTok.equals("{$"+type+"1ADDRESS$}")) {
                headers.addElement("{$"+type+"1ADDRESS$}");
                // Joined with a single space and not trimmed; an empty house number leaves a
                // leading space.
                dataV.addElement(addressRecord.getAdhouseno()+" "+addressRecord.getAdstreetname());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }  
              } else if(tempTok.equals("{$"+type+"2ADDRESS$}")) {
                headers.addElement("{$"+type+"2ADDRESS$}");
                // The second address line is substreet1 alone; substreet2 has its own tag only.
                dataV.addElement(addressRecord.getAdsubstreet1());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"CITY$}")) {
                headers.addElement("{$"+type+"CITY$}");
                dataV.addElement(addressRecord.getAdcity());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"STATE$}")) {
                headers.addElement("{$"+type+"STATE$}");
                dataV.addElement(addressRecord.getAdprovincestate());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"ZIP$}")) {
                headers.addElement("{$"+type+"ZIP$}");
                dataV.addElement(addressRecord.getAdzip());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              } else if(tempTok.equals("{$"+type+"CITYLINE$}")) {
                headers.addElement("{$"+type+"CITYLINE$}");
                // Example: city "Springfield", state "IL", zip "62701" gives "Springfield IL,
                // 62701".
                dataV.addElement(addressRecord.getAdcity()+" "+addressRecord.getAdprovincestate()+", "+addressRecord.getAdzip());
                try {
                    tagS.addRow(dataV);
                } catch(Exception e) {
                    e.getMessage();
                }
              }
            }
            // The header is set after every row is added, so its order matches the row order.
            tagS.set_HEADER(headers);


            return tagS;
    }
    
    /**
     * Same thirteen-slot order, with the "admb" prefix.
     */
    public static Vector getMorningBusAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("admbhouseid");
        addressV.addElement("admbhouseno");
        addressV.addElement("admbstreetname");
        addressV.addElement("admbstreetsuffix");
        addressV.addElement("admbsubstreet1");
        addressV.addElement("admbsubstreet2");
        addressV.addElement("admbcity");
        addressV.addElement("admbdistrict");
        addressV.addElement("admbsubdistrict");
        addressV.addElement("admbprovincestate");
        addressV.addElement("admbzip");
        addressV.addElement("admbzip4");
        addressV.addElement("admbcountry");
        return addressV;
    }
    
    /**
     * Same thirteen-slot order, with the "adeb" prefix.
     */
    public static Vector getEveningBusAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("adebhouseid");
        addressV.addElement("adebhouseno");
        addressV.addElement("adebstreetname");
        addressV.addElement("adebstreetsuffix");
        addressV.addElement("adebsubstreet1");
        addressV.addElement("adebsubstreet2");
        addressV.addElement("adebcity");
        addressV.addElement("adebdistrict");
        addressV.addElement("adebsubdistrict");
        addressV.addElement("adebprovincestate");
        addressV.addElement("adebzip");
        addressV.addElement("adebzip4");
        addressV.addElement("adebcountry");
        return addressV;
    }
    
    /**
     * Same thirteen-slot order, with the "adsm" prefix.
     */
    public static Vector getSchoolMailAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("adsmhouseid");
        addressV.addElement("adsmhouseno");
        addressV.addElement("adsmstreetname");
        addressV.addElement("adsmstreetsuffix");
        addressV.addElement("adsmsubstreet1");
        addressV.addElement("adsmsubstreet2");
        addressV.addElement("adsmcity");
        addressV.addElement("adsmdistrict");
        addressV.addElement("adsmsubdistrict");
        addressV.addElement("adsmprovincestate");
        addressV.addElement("adsmzip");
        addressV.addElement("adsmzip4");
        addressV.addElement("adsmcountry");
        return addressV;
    }
    
    /**
     * Same thirteen-slot order, with the "adsp" prefix.
     */
    public static Vector getSchoolPhysicalAddressVector() {
        Vector addressV = new Vector(1, 1);
        addressV.addElement("adsphouseid");
        addressV.addElement("adsphouseno");
        addressV.addElement("adspstreetname");
        addressV.addElement("adspstreetsuffix");
        addressV.addElement("adspsubstreet1");
        addressV.addElement("adspsubstreet2");
        addressV.addElement("adspcity");
        addressV.addElement("adspdistrict");
        addressV.addElement("adspsubdistrict");
        addressV.addElement("adspprovincestate");
        addressV.addElement("adspzip");
        addressV.addElement("adspzip4");
        addressV.addElement("adspcountry");
        return addressV;
    }
    
    /**
     * Looks for a row whose fourteen address columns equal the record's trimmed values, with empty
     * or null values matched as SQL NULL, and returns its aduuid. When a row is found it may also
     * update the stored coordinates. When none is found it inserts the record under a new random
     * UUID and returns that. Database errors from the lookup or the insert propagate to the
     * caller.
     */
    public static String processAddress(AddressRecord addressRecord, Connection con) throws Exception{

        String uuid = "";
        
        // Wraps the caller's connection only so getAddressRecord can re-read the matched row.
        PCLDataLink dlink = new PCLDataLink(con);

        // Coordinates are not among the match columns, so the same address with new coordinates
        // still finds its existing row.
        String[] findColumns = {"adhouseid", "adhouseno", "adstreetname", "adstreetsuffix",
            "adsubstreet1", "adsubstreet2", "adcity", "addistrict", "adsubdistrict",
            "adprovincestate", "adzip", "adzip4", "adtype", "adcountry"};

        // Both this lookup and the insert normalise values through paramValue, so a record
        // inserted here will match the same record on a later call.
        String[] findValues = {
            paramValue(addressRecord.getAdhouseid()),
            paramValue(addressRecord.getAdhouseno()),
            paramValue(addressRecord.getAdstreetname()),
            paramValue(addressRecord.getAdstreetsuffix()),
            paramValue(addressRecord.getAdsubstreet1()),
            paramValue(addressRecord.getAdsubstreet2()),
            paramValue(addressRecord.getAdcity()),
            paramValue(addressRecord.getAddistrict()),
            paramValue(addressRecord.getAdsubdistrict()),
            paramValue(addressRecord.getAdprovincestate()),
            paramValue(addressRecord.getAdzip()),
            paramValue(addressRecord.getAdzip4()),
            paramValue(addressRecord.getAdtype()),
            paramValue(addressRecord.getAdcountry())};

        StringBuilder findSql = new StringBuilder("select aduuid from addresses where ");

        for (int i = 0; i < findColumns.length; i++) {
            if (i > 0) {
                findSql.append(" and ");
            }
            findSql.append(findColumns[i]);
            // Empty values need "is null", because "= NULL" never matches in SQL. Example: with
            // adstreetsuffix blank, that clause becomes "adstreetsuffix is null" and takes no
            // placeholder.
            findSql.append(findValues[i] == null ? " is null" : " = ?");
        }

        // A scroll-insensitive result set is requested so that rs.first() can be called below.
        PreparedStatement findPs = con.prepareStatement(findSql.toString(),
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

        // The bind index advances only for non-null values, which keeps it in step with the "?"
        // placeholders. Example: if only the first and third values are non-empty, they bind to
        // indexes 1 and 2.
        int findIndex = 1;
        for (int i = 0; i < findValues.length; i++) {
            if (findValues[i] != null) {
                findPs.setString(findIndex++, findValues[i]);
            }
        }

        ResultSet rs = findPs.executeQuery();

        // see if we already have this in our database

        if (rs.first()) {

            // Any later matching rows are ignored; the first one supplies the key.
            uuid = rs.getString("aduuid");

            try {

                // "99" marks a coordinate that could not be read. Double.toString never yields
                // "99" without ".0", so only a thrown exception leaves it in place.
                String lat1 = "99";
                String lon1 = "99";

                try {
                    lat1 = Double.toString(addressRecord.getAdLat());
                    lon1 = Double.toString(addressRecord.getAdLon());
                } catch (Exception e) {

                }

                // Coordinates are written only when both were read and at least one is non-zero,
                // so a record with 0.0/0.0 never overwrites stored coordinates.
                if (!lat1.equals("99") && !lon1.equals("99")
                        && (addressRecord.getAdLat() != 0 || addressRecord.getAdLon() != 0)) {

                    AddressRecord tmp = getAddressRecord(dlink, uuid);

                    String lat2 = "99";
                    String lon2 = "99";

                    try {
                        lat2 = Double.toString(tmp.getAdLat());
                        lon2 = Double.toString(tmp.getAdLon());
                    } catch (Exception e) {

                    }

                    // The string forms are compared so that equal doubles skip the update.
                    // Example: stored 13.75 and new 13.75 match and nothing is written; new 13.76
                    // triggers the update.
                    if (!lat1.equals(lat2) || !lon1.equals(lon2)) {

                        String updateSQL = "update addresses set adlat = ?, adlon = ? " + 
                        "where aduuid = ? ";

                        // The update runs on the caller's connection and is committed or rolled
                        // back by whatever mode that connection is in.
                        PreparedStatement updatePs = con.prepareStatement(updateSQL);
                        try {
                            updatePs.setDouble(1, Double.parseDouble(lat1));
                            updatePs.setDouble(2, Double.parseDouble(lon1));
                            updatePs.setString(3, uuid);
                            updatePs.executeUpdate();
                        } finally {
                            // Closed in finally so the statement is released even if the update
                            // throws.
                            updatePs.close();
                        }

                    }

                }

            } catch (Exception e2) {



            }

        } 

        else {

            // The key is generated here, not by the database, so it can be returned without
            // reading the row back.
            uuid = UUID.randomUUID().toString();

            String inserts = "insert into addresses (adhouseid, adhouseno, adstreetname, adstreetsuffix, " + 
            "adsubstreet1, adsubstreet2, adcity, addistrict, adsubdistrict, adprovincestate, " +
            "adzip, adzip4, adcountry, adtype, adlat, adlon, adgeouuid, aduuid";

            // Eighteen placeholders, one for each column listed in inserts, in the same order as
            // the setParam calls below.
            String values = ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";

            // Same "99" marker as above; if reading the coordinates throws, 99 is stored for both.
            String lat = "99";
            String lon = "99";

            try {
                lat = Double.toString(addressRecord.getAdLat());
                lon = Double.toString(addressRecord.getAdLon());
            } catch (Exception e) {

            }

            String insertSql = inserts + values + ")";

            PreparedStatement insertPs = con.prepareStatement(insertSql);
            try {
                setParam(insertPs, 1, addressRecord.getAdhouseid());
                setParam(insertPs, 2, addressRecord.getAdhouseno());
                setParam(insertPs, 3, addressRecord.getAdstreetname());
                setParam(insertPs, 4, addressRecord.getAdstreetsuffix());
                setParam(insertPs, 5, addressRecord.getAdsubstreet1());
                setParam(insertPs, 6, addressRecord.getAdsubstreet2());
                setParam(insertPs, 7, addressRecord.getAdcity());
                setParam(insertPs, 8, addressRecord.getAddistrict());
                setParam(insertPs, 9, addressRecord.getAdsubdistrict());
                setParam(insertPs, 10, addressRecord.getAdprovincestate());
                setParam(insertPs, 11, addressRecord.getAdzip());
                setParam(insertPs, 12, addressRecord.getAdzip4());
                setParam(insertPs, 13, addressRecord.getAdcountry());
                setParam(insertPs, 14, addressRecord.getAdtype());
                // Unlike the text columns, coordinates always get a number and are never bound as
                // NULL.
                insertPs.setDouble(15, Double.parseDouble(lat.trim()));
                insertPs.setDouble(16, Double.parseDouble(lon.trim()));
                // adgeouuid is written only on insert; a matched row keeps its stored value.
                setParam(insertPs, 17, addressRecord.getAdgeouuid());
                setParam(insertPs, 18, uuid);
                insertPs.executeUpdate();
            } finally {
                insertPs.close();
            }

        }
        
        // Closed only after the branch work, because rs belongs to this statement and was read in
        // the found branch.
        findPs.close();
        
        // Always a non-empty key: either the matched row's aduuid or the newly generated one.
        return uuid;
        
    }
    
    /**
     * Normalises a value for binding: null stays null, and a value that trims to "" becomes null.
     * Other values come back trimmed, so " 12 " binds as "12".
     */
    private static String paramValue(String data) {
        if (data == null) {
            return null;
        }
        data = data.trim();
        return data.equals("") ? null : data;
    }
    
    /**
     * Binds the normalised value, using a typed VARCHAR null when paramValue returns null, so
     * blank fields are stored as NULL rather than "".
     */
    private static void setParam(PreparedStatement ps, int index, String data) throws Exception {
        String value = paramValue(data);
        if (value == null) {
            ps.setNull(index, Types.VARCHAR);
        } else {
            ps.setString(index, value);
        }
    }
    
    /**
     * Turns a value into SQL literal text: null and blank become the word null, and anything else
     * becomes a quoted literal. Example: "O'Neil" gives 'O''Neil'.
     */
    private static String prepData(String data) {
        
        if (data == null) {
            data = "";
        }
        
        data = data.trim();
        
        if (data.equals("")) {
            data = "null";
        } else {
            // quote the value as an SQL literal, doubling embedded quotes
            data = "'" + data.replace("'", "''") + "'";
        }
        
        return data;
    }
    
    /**
     * Builds a comparison suffix for a WHERE clause from prepData's output. Example: "" gives " is
     * null" and "12" gives " = '12'".
     */
    private static String prepSql(String data) {
        
        data = prepData(data);
        
        // The check is made on the output of prepData, so only a blank input leads here; the input
        // "null" comes back from prepData quoted and takes the else branch.
        if (data.equals("null")) {
            data = " is null";
        } else {
            data = " = " + data + "";
        }
        
        return data;
            
    }

}
