/*
 * Turns a street address into a latitude, longitude and quality label, reusing earlier answers
 * before calling a web geocoder and storing new answers in the geocode table. getCodeAddress is
 * the main entry point. It normalizes the text, checks an in-memory map keyed by the full address
 * string, then the database through lookUpAddress, and only then calls googleGeocode or
 * mapquestGeocode as chosen by geocodetype. Results pass through instance fields (latpoint,
 * lonpoint, quality, confidence, uuid, the r* and rl* parts, type and use) that the getters read
 * afterwards. Each call overwrites those fields, so read them before the next call and never run
 * two calls at once on one instance. Correction maps loaded from addressalias rewrite the city,
 * street, state and zip values the geocoder returns before they are kept.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.AddressRecord;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class geoCodeAddress {
    
    /**
     * Coordinates are kept as text. "0.0" means no position (blank input, PO box or a failed
     * request), "99" marks a geocode that was rejected, and googleGeocode clears both to empty
     * before it parses a response.
     */
    private String latpoint = "0.0";
    private String lonpoint = "0.0";
    /**
     * Holds the geocoder's location type (for example ROOFTOP) or "BAD". confidence is only filled
     * by the MapQuest parser and by cache or database hits.
     */
    private String quality = "";
    private String confidence ="";
    /**
     * Upper-cased short-form parts of the last geocoded address; saveAddress writes these into the
     * gereturn* columns.
     */
    private String rstreet = "";
    private String rcity = "";
    private String rstate = "";
    private String rzip = "";
    private String rzip4 = "";
    private String rstreetno = "";
    private String rstreetname = "";
    private String rstreetsuffix = "";
    
    /**
     * Long-name forms of the same parts from the Google response, written to the gereturnlong*
     * columns.
     */
    private String rlstreet = "";
    private String rlcity = "";
    private String rlstate = "";
    private String rlzip = "";
    private String rlzip4 = "";
    private String rlstreetno = "";
    private String rlstreetname = "";
    private String rlstreetsuffix = "";
    
    /**
     * Optional second address line, placed between the street and city lines of the HTML web
     * address when it is non-empty after scrubbing.
     */
    private String address2 = "";

    /**
     * Picks the service in getCodeAddress. Only "mapquest", "openmap" and "google" have branches,
     * so any other value skips the web lookup.
     */
    String geocodetype = "google";
    /**
     * Outcome label of the last call: "blank", "stored", "geocode" or "error".
     */
    String type = "";
    /**
     * In-memory cache from the encoded "address, city, state,zip" string to
     * "lat|lon|quality|confidence|uuid". checkAddress reads those five slots back in that order,
     * so both sides must change together. Entries are never removed while the instance lives.
     */
    HashMap addresses = new HashMap();
    PCLDataLink dlink = null;
    /**
     * Set true when MapQuest reports its daily limit, so a caller looping over many addresses can
     * poll it and stop.
     */
    public boolean stop = false;
    /**
     * When true googleGeocode handles only the first result; when false it adds a row for every
     * result in the response.
     */
    boolean usefirst = true;
    /**
     * Id of the geocode row tied to the current result: read from the database or cache, or
     * freshly generated for a new geocode.
     */
    UUID uuid;
    /**
     * Whether the last result was accepted. getCodeAddress and googleGeocode turn a false value
     * into the "99" coordinates.
     */
    boolean use = false;
    boolean cronRun = true;
    /**
     * Adds the components=country:US filter to Google requests that have no parish.
     */
    boolean limitCountry = true;
    /**
     * When true googleGeocode itself calls saveAddress for every result it processes, accepted or
     * not.
     */
    boolean saveAddressB = false;
    /**
     * Maps "street,city,state,zip" to a replacement in the same comma-separated four-part form, as
     * built by getAddressCorrections.
     */
    private HashMap addressCorrections = null;
    /**
     * Maps an old city name to a new one. googleGeocode looks keys up with the upper-cased
     * locality, so only upper-case keys can match.
     */
    private HashMap cityCorrections = null;
    /**
     * When true googleGeocode keeps rejected results, restoring their raw coordinates and Google's
     * location type as quality.
     */
    boolean useBad = false;
    /**
     * Output of StringUtil.processAddress for the last accepted result; index 1 is used as the
     * street name and index 2 as the suffix.
     */
    String[] streetA;
 
    /**
     * Loads both correction maps from addressalias at construction, so that table is read once per
     * instance. A load error only prints and leaves the maps empty or partly filled.
     */
    public geoCodeAddress(Connection con){
        dlink = new PCLDataLink(con);
        init();

    }

    private void init() {
        setAddressCorrections(getAddressCorrections());
        setCityCorrections(getCityCorrections());
        
    }

    public void setUseFirst(boolean usefirst){
        this.usefirst = usefirst;
    }
    
    /**
     * Geocodes one address and leaves the answer in the instance fields rather than returning it.
     * Order of attempts: in-memory cache, database (raw text, then normalized text), web service.
     * Only the web path generates a new uuid and saves a row.
     */
    public void getCodeAddress(String address,String city,String state,String zip){
         // Either map can be set to null through its setter, so both are reloaded lazily here
         // before use.
         if (addressCorrections == null){
             addressCorrections = getAddressCorrections();
         }
        if (cityCorrections == null){
            cityCorrections = getCityCorrections();
        }

        // Removes periods and collapses space runs: four spaces become two after the first replace
        // and one after the second, but a run of five ends as two.
        address=address.replaceAll("\\.","");      
        address=address.replaceAll("   "," ");
        address=address.replaceAll("  "," ");
        
        // PO boxes and blank input stop here with "0.0". The final "0.0" check keeps them out of
        // the cache, so they are re-checked on every call.
        if (address.startsWith("P O") || address.startsWith("PO ")){
            type = "blank";
            latpoint = "0.0";
            lonpoint = "0.0";
            return;
        }
        if (address.trim().equals("")){
            type = "blank";
            latpoint = "0.0";
            lonpoint = "0.0";
            return;
        }
        // The raw text gets the first database try. On a miss, the suffix-abbreviated form from
        // parseAddress is used for the cache key, the second lookup and the web request.
        if (!lookUpAddress(address,city,state,zip)){
            address = parseAddress(address);
        }
        // This string is both the cache key and the query text sent to the geocoder. '#' is
        // encoded as %23 because a bare '#' would start the URL fragment and cut off city, state
        // and zip.
        String addtest = address+", "+city+", "+state+","+zip;
        addtest = addtest.replaceAll("#", "%23");
        // A cache hit fills the fields and sets type "stored"; nothing else runs.
        if (!checkAddress(addtest)) {
            // Second database try, this time with the normalized address.
            if (!lookUpAddress(address,city,state,zip)) { // look up again
                if (geocodetype.equals("mapquest")) {
                    System.out.print("*");
                    mapquestGeocode(addtest);
                }
                if (geocodetype.equals("openmap")) {
                    openGeocode(addtest);
                }
                // Google is called with an empty parish and an empty zip, so the parish filter and
                // the zip fill-in do not apply here. The returned table is ignored; only its field
                // side effects are used.
                if (geocodetype.equals("google")){
                   googleGeocode(addtest,city,state, "","");  }
                // The uuid is generated before saveAddress so the stored row and the cache entry
                // carry the same id.
                uuid = UUID.randomUUID();
                // Any non-empty address with coordinates other than "0.0" is saved, which includes
                // results already marked "99".
                if (!address.equals("")) {
                    if (!latpoint.equals("0.0") && !lonpoint.equals("0.0")) {
                        if (!latpoint.equals("")) {
                            saveAddress(address, city, state, zip);
                        }
                    }
                }
                // use comes from the last googleGeocode or lookUpAddress on this instance;
                // mapquestGeocode never sets it.
                if (!use) {
                    latpoint = "99";
                    lonpoint = "99";
                }
            }
        }
        // Empty coordinates become a single space so each pipe-separated slot of the cache value
        // holds at least one character.
        if (latpoint.equals("")){
            latpoint = " ";
        }
        if (lonpoint.equals("")){
            lonpoint = " ";
        }
        String latlon = latpoint+"|"+lonpoint+"|"+quality+"|"+confidence+"|"+uuid;
        // "0.0" results are not cached, so failed lookups are retried on the next call, while "99"
        // results are cached and reused.
        if (!latpoint.equals("0.0") && !lonpoint.equals("0.0")){
            addresses.put(addtest,latlon);
        }
    }
    
    public void setCronRun(Boolean cronRun){
        this.cronRun = cronRun;
    }

    private void openGeocode(String address){
        String urlstr = System.getProperty("talvelio.nominatim.host", "http://open.mapquestapi.com") + "/nominatim/v1/search?format=xml&xml_callbak=results&q="+address+"&addressdetails=1&limit=1";

    }
    
    public void setUseBad(boolean useBad){
        this.useBad = useBad;
    }
        /**
         * Calls the Google XML geocoder and returns a table with one row per accepted result,
         * while also leaving the last processed result in the instance fields. testcity is not
         * read. teststate rejects results whose state differs, parish restricts the search to that
         * county and checks the match, and testzip fills a missing zip for interpolated results.
         * Errors are caught, so the method always returns the table, possibly empty.
         */
        public com.belbetec.PamsDataTypes.Types.PamsData googleGeocode(String address, String testcity, String teststate, String parish, String testzip) {
            String originalAddress = address.replaceAll("\\+", " ");
            if (addressCorrections == null){
                addressCorrections = getAddressCorrections();
            }
            if (cityCorrections == null){
                cityCorrections = getCityCorrections();
            }
        // Periods are removed before the parish goes into the components filter and into the
        // contains() test against returned county names.
        parish = parish.replaceAll("\\.", "");
        com.belbetec.PamsDataTypes.Types.PamsData returnData = new com.belbetec.PamsDataTypes.Types.PamsData();
        // These 19 names give the column order of every row built in the use branch below; the two
        // lists must change together.
        returnData.get_HEADER().addElement("lat");
        returnData.get_HEADER().addElement("lon");
        returnData.get_HEADER().addElement("address");
        returnData.get_HEADER().addElement("street");
        returnData.get_HEADER().addElement("city");
        returnData.get_HEADER().addElement("state");
        returnData.get_HEADER().addElement("zip");
        returnData.get_HEADER().addElement("longstreet");
        returnData.get_HEADER().addElement("longcity");
        returnData.get_HEADER().addElement("longstate");
        returnData.get_HEADER().addElement("longzip");
        returnData.get_HEADER().addElement("quality");
        returnData.get_HEADER().addElement("oquality");
        returnData.get_HEADER().addElement("gquality");
        returnData.get_HEADER().addElement("webaddress");
        returnData.get_HEADER().addElement("streetno");
        returnData.get_HEADER().addElement("streetname");
        returnData.get_HEADER().addElement("streetsuffix");
        returnData.get_HEADER().addElement("uuid");
        
            // Replaces every space with '+' for the query string. One pass does it all, and the
            // loop exits once no space is left. No other character is encoded here.
            for (; address.contains(" "); address = address.replace(' ', '+')) ;
        boolean hasfrac = false; 
        String fracAddress = "";
                try{
            // Keeps one character on each side of the first '/'. "123 1/2 MAIN" gives fracAddress
            // "1/2", which is later put back into rstreet when Google's street number lacks it. A
            // '/' at position 0 throws, the exception is printed and hasfrac stays false.
            if (address.contains("/")){
                int fracpos = address.indexOf("/");
                String frac1 = address.substring(fracpos-1,fracpos);
                String frac2 = address.substring(fracpos+1,fracpos+2);
                System.out.println("Frac1 = "+frac1+" frac2 = "+frac2);
                originalAddress = originalAddress.replaceAll(frac1+"/"+frac2, "");
                fracAddress = frac1+"/"+frac2;
                hasfrac = true;
            }
                } catch (Exception e){e.printStackTrace();}
        
            String urlstr = "";
        String test = "";
            
            // Three request forms exist. A non-empty parish overrides the country choice, always
            // restricting to US plus that administrative_area_level_2.
            if (limitCountry){
            urlstr = System.getProperty("talvelio.geocode.host", "https://maps.googleapis.com") + "/maps/api/geocode/xml?new_forward_geocoder=true&address="
                    + address
                  +"&components=country:US&sensor=true&client=YOUR_CLIENT_ID";
            } else {
            urlstr = System.getProperty("talvelio.geocode.host", "https://maps.googleapis.com") + "/maps/api/geocode/xml?new_forward_geocoder=true&address="
                    + address
                  +"&sensor=true&client=YOUR_CLIENT_ID";            
            }
        
            if (!parish.equals("")){
           urlstr = System.getProperty("talvelio.geocode.host", "https://maps.googleapis.com") + "/maps/api/geocode/xml?new_forward_geocoder=true&address="
                    + address 
                    +"&components=country:US|administrative_area_level_2:"+parish+"&sensor=false&client=YOUR_CLIENT_ID";
            }

            String lines = "";
        try {
                // Appends to a log of addresses judged BAD in the unrecognised location-type
                // branch. It is opened on every call and closed at the end of the try.
                FileWriter fw = new FileWriter("/tmp/invalidAddress.txt",true);
                PrintWriter pw = new PrintWriter(fw);                
                boolean success = false;
                    URL url = new URL(urlstr);
                    // The signer's output is used as a path and query, so the geocode host is
                    // prepended to it again before the request is made.
                    UrlSigner signer = new UrlSigner();
                    String signedURLString =  signer.signRequest(urlstr);
                    signedURLString = System.getProperty("talvelio.geocode.host", "https://maps.googleapis.com")+signedURLString;
                    if (!signedURLString.contains("client")){
                        int i = 0;
                    }
                    URL signedURL = new URL(signedURLString);
                    URLConnection urlcon = signedURL.openConnection();
                    urlcon.setConnectTimeout(15000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));
                    InputSource geocoderResultInputSource = new InputSource(urlcon.getInputStream());
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // With this parser feature any DOCTYPE in the response makes parsing fail, so
                    // no external entities are read.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    Document geocoderResultDocument = factory
                        .newDocumentBuilder()
                        .parse(geocoderResultInputSource);


                    XPath xpath = XPathFactory.newInstance().newXPath();
                    NodeList resultNodeList = null;
            String locationType = "";
            int count = 0;
            // Counts results through their formatted_address nodes. XPath positions start at 1,
            // which is why the loop below runs from 1 to count.
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result/formatted_address", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                count++;
            }
            String street = "";
            String route = "";
            String state = "";
            String city = "";
            String zip = "";
            String streetno = "";
            String streetname = "";
            String streetsuffix = "";
            String lstreet = "";
            String lroute = "";
            String lstate = "";
            String lcity = "";
            String lzip = "";
            String lstreetno = "";
            String lstreetname = "";
        // Fields are cleared before parsing so no value from an earlier call survives into this
        // result.
        latpoint = "";
        lonpoint = "";
        rstreet = "";
        rcity = "";
        rstate = "";
        rzip = "";
        rstreetno = "";
        rstreetname = "";
        rstreetsuffix  = "";
                // use is set true once per call, not per result, so with usefirst off a later
                // result starts from whatever the previous result left.
                use=true;
        // With usefirst the loop runs exactly once, even when the response has no results. In that
        // case the components stay empty and lat/lng stay NaN.
        if (usefirst){
            count = 1;
        }

        // The component locals are declared outside this loop, so a result that lacks a component
        // keeps the previous result's value for it.
        for (int a = 1;a <= count;a++){
            Vector rowV = new Vector(1,1);
            // For each component the last matching node wins. Both street and lstreet read the
            // short_name of street_number, so they hold the same text.
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='street_number']/short_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                street = resultNodeList.item(i).getTextContent();
            streetno = street;
            }            
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='street_number']/short_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                lstreet = resultNodeList.item(i).getTextContent();
            lstreetno = lstreet;
            }
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='route']/short_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                route = resultNodeList.item(i).getTextContent();
            streetname = route;
            }
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='route']/long_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                lroute = resultNodeList.item(i).getTextContent();
                lstreetname = lroute;
            }        
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='locality']/short_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                    city = resultNodeList.item(i).getTextContent();
            // City corrections are applied to the short and the long locality, looked up by the
            // upper-cased name.
            String newCity = (String)cityCorrections.get(city.toUpperCase());
            if (newCity != null){
                city = newCity;
            }
            }
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='locality']/long_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                lcity = resultNodeList.item(i).getTextContent();
            String newCity = (String)cityCorrections.get(lcity.toUpperCase());
            if (newCity != null){
                lcity = newCity;
            }
            }
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='administrative_area_level_1']/short_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                state = resultNodeList.item(i).getTextContent();
            }  
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='administrative_area_level_1']/long_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                lstate = resultNodeList.item(i).getTextContent();
            }            
            // With a parish given, the county's short name decides use through a case-sensitive
            // contains(). For example, parish "East Baton Rouge" matches "East Baton Rouge Parish"
            // and sets use true, while any other county sets it false.
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='administrative_area_level_2']/short_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                if (!parish.equals("")){
                    String newparish = resultNodeList.item(i).getTextContent();
                    if (newparish.contains(parish)){
                        use = true;
                    } else {
                        use = false;
                    }
                int i1 = 0;
                }
            }
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='postal_code']/short_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                zip = resultNodeList.item(i).getTextContent();
            } 
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text()='postal_code']/long_name", geocoderResultDocument, XPathConstants.NODESET);
            for (int i = 0; i < resultNodeList.getLength();i++){
                lzip = resultNodeList.item(i).getTextContent();
            }       
                // location_type sets quality and use. ROOFTOP and RANGE_INTERPOLATED leave use as
                // it is, GEOMETRIC_CENTER rejects, and APPROXIMATE is kept only with a street
                // number, otherwise it becomes BAD. Any other type without a street number becomes
                // BAD and is logged.
                resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/geometry/location_type", geocoderResultDocument, XPathConstants.NODESET);
                for (int i = 0; i < resultNodeList.getLength();i++){
                    locationType=resultNodeList.item(i).getTextContent();
                   quality = "";
                   if (locationType.equals("ROOFTOP")){
                   quality = "ROOFTOP";
                if (use) {
                    use = true;
                }
                   } else if (locationType.equals("RANGE_INTERPOLATED")){
                   // An interpolated result with a street number but no zip takes the caller's
                   // testzip for both the short and the long zip.
                   quality = "RANGE_INTERPOLATED";
                   if (!street.equals("")){
                    if (zip.equals("")){
                        zip = testzip;
                        lzip = testzip;
                        int i1 = 0;
                    }
                    if (state.equals("")){
                        int i1 = 0;
                   }
                    if (city.equals("")){
                        int i1 = 0;
                    }
                   }
                if (use) {
                    use = true;
                }
                   } else if (locationType.equals("GEOMETRIC_CENTER")){
                   quality = "GEOMETRIC_CENTER";
                use = false;
                   } else if (locationType.equals("APPROXIMATE")){
                   // An approximate result with a street number but no state takes the caller's
                   // teststate, which also lets it pass the state check below.
                   quality = "APPROXIMATE";
                   if (!street.equals("")){
                    if (zip.equals("")){
                        int i1 = 0;
                    }
                    if (state.equals("")){
                        state = teststate;
                        int i1 = 0;
                    }
                    if (city.equals("")){
                        int i1 = 0;
                    }
                   }
                   if (!street.equals("")) {
                    if (use) {
                    use = true;
                    }
                   } else {
                 use = false;
                   quality  =  "BAD";
                   }
                   } else {
                   quality = locationType;
                   if (!street.equals("")){
                   int i1 = 0; 
                   } else {
                   use = false;
                   quality = "BAD";
                    pw.println("Address = "+address+" quality = "+quality);
                    pw.flush();
                   }
                   }
                }
                resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result/partial_match", geocoderResultDocument, XPathConstants.NODESET);
                for (int i = 0; i < resultNodeList.getLength();i++){
                }
                // Coordinates are parsed as float, so they are rounded to float precision before
                // Float.toString turns them back into text.
                resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/geometry/location/*", geocoderResultDocument, XPathConstants.NODESET);
                float lat = Float.NaN;
                float lng = Float.NaN;
                for (int i = 0; i < resultNodeList.getLength(); i++) {
                    Node node = resultNodeList.item(i);
                    if ("lat".equals(node.getNodeName())){
                        lat = Float.parseFloat(node.getTextContent());
                    }
                    if ("lng".equals(node.getNodeName())){
                        lng = Float.parseFloat(node.getTextContent());
                    }
                }
                // Two fixed overrides follow scrubbing: state LA with city MARINGOUIN forces zip
                // 70757, and zip 71046 with no city gets city KEATCHIE.
                city = StringUtil.scrub(city);
                if (state.equals("LA") && city.equals("MARINGOUIN")) {
                    zip = "70757";
                    lzip = "70757";
                }
                if (zip.equals("71046") && city.equals("")) {
                    city = "KEATCHIE";
                }

                // Upper-casing comes first because the suffix tests and the correction keys
                // compare upper-case text.
                route = route.toUpperCase();
                street = street.toUpperCase();
                city = city.toUpperCase();
                state = state.toUpperCase();
                streetno = streetno.toUpperCase();
                streetname = streetname.toUpperCase();

                // Only the first matching suffix in the chain applies, but replaceAll rewrites
                // every occurrence. "MILL ROAD" becomes "MILL RD", and "OLD ROAD ROAD" becomes
                // "OLD RD RD".
                if (route.endsWith(" ROAD")) {
                    route = route.replaceAll(" ROAD", " RD");
                } else if (route.endsWith(" STREET")) {
                    route = route.replaceAll(" STREET", " ST");
                } else if (route.endsWith(" AVENUE")) {
                    route = route.replaceAll(" AVENUE", " AVE");
                } else if (route.endsWith(" LANE")) {
                    route = route.replaceAll(" LANE", " LN");
                } else if (route.endsWith(" LOOP")) {
                    route = route.replaceAll(" LOOP", " LP");
                }     
                
                if (streetname.endsWith(" ROAD")) {
                    streetname = streetname.replaceAll(" ROAD", " RD");
                } else if (streetname.endsWith(" STREET")) {
                    streetname = streetname.replaceAll(" STREET", " ST");
                } else if (streetname.endsWith(" AVENUE")) {
                    streetname = streetname.replaceAll(" AVENUE", " AVE");
                } else if (streetname.endsWith(" LANE")) {
                    streetname = streetname.replaceAll(" LANE", " LN");
                } else if (streetname.endsWith(" LOOP")) {
                    streetname = streetname.replaceAll(" LOOP", " LP");
                }
                // The key has the same "street,city,state,zip" form as getAddressCorrections
                // builds, without the house number. For example, "MAIN ST,ZACHARY,LA,70791" is
                // looked up after abbreviation, and a hit replaces all four parts.
                String testAddress = route+","+city+","+state+","+zip;
                String newAddress = (String)addressCorrections.get(testAddress);
                if (newAddress != null){
                    String[] newAddressA = newAddress.split(",");
                    route = newAddressA[0];
                    city = newAddressA[1];
                    state = newAddressA[2];
                    zip = newAddressA[3];
                }
                lroute = lroute.toUpperCase();
                lstreet = lstreet.toUpperCase();
                lcity = lcity.toUpperCase();
                lstate = lstate.toUpperCase();
                lstreetno = lstreetno.toUpperCase();
                lstreetname = lstreetname.toUpperCase();
                   // The fields take this result's values, so with several results they end
                   // holding the last one processed.
                   latpoint = Float.toString(lat);
                   lonpoint = Float.toString(lng);
                   // The fraction goes between number and street: "123" with "1/2" and "MAIN ST"
                   // gives "123 1/2 MAIN ST".
                   rstreet = street.toUpperCase()+" "+route.toUpperCase();
                   if (hasfrac && !street.contains(fracAddress)){
                       rstreet = street.toUpperCase()+" "+fracAddress+" "+route.toUpperCase();
                   }
                   rstreet = StringUtil.scrub(rstreet);
                   rcity = city.toUpperCase();
                   rstate = state.toUpperCase();
                   rzip = zip;
                   rlstreet = lstreet.toUpperCase()+" "+lroute.toUpperCase();
                if (hasfrac && !lstreet.contains(fracAddress)){
                    rlstreet = lstreet.toUpperCase()+" "+fracAddress+" "+lroute.toUpperCase();
                }
                   rlcity = lcity.toUpperCase();
                   rlstate = lstate.toUpperCase();
                   rlzip = lzip;
           
            // BAD quality and use == false both end in the "99" marker coordinates.
            if (quality.equals("BAD"))
            {
            latpoint = "99";
               lonpoint = "99";
            }
            // Rejects a result whose upper-cased state differs from teststate, compared
            // case-sensitively. teststate "LA" against a returned "TX" clears use, and so does a
            // teststate spelled out as a full name.
            if (use &&!teststate.equals("")&&!teststate.equals(state)){
            use = false;
            }
            if (!use) {
                latpoint = "99";
                lonpoint = "99";
                quality = "BAD";
                int i = 0;
            }
            resultNodeList = (NodeList) xpath.evaluate("/GeocodeResponse/result["+a+"]/address_component[type/text() = 'administrative_area_level_1']/country[short_name/text() = 'US']/*", geocoderResultDocument, XPathConstants.NODESET);
                for (int i = 0; i < resultNodeList.getLength(); i++) {
                    Node node = resultNodeList.item(i);
                    if ("lat".equals(node.getNodeName())){
                        lat = Float.parseFloat(node.getTextContent());
                    }
                    if ("lng".equals(node.getNodeName())){
                        lng = Float.parseFloat(node.getTextContent());
                    }
                }
                // webaddress is HTML with <br> after the street, the optional second line and the
                // city line.
                String fulladdress = rstreet+", "+rcity+", "+rstate+" "+rzip;
                String webaddress = rstreet+"<br>";
                address2 = StringUtil.scrub(address2);
                if (!address2.equals("")){
                    webaddress += address2+"<br>";
                }
                webaddress += rcity+", "+rstate+" "+rzip+"<br>";
                String oquality = quality;
                String gquality = locationType;
            // With useBad, a rejected result gets back its raw coordinates and Google's location
            // type as quality, and its row is added.
            if (useBad){
                if (!use){
                use = true;
                   latpoint = Float.toString(lat);
                   lonpoint = Float.toString(lng);
                   quality = locationType;
                }
            }
            // Row values are added in header order. rstreetno, rstreetname and rstreetsuffix
            // change only for accepted results.
            if (use){
            streetA = StringUtil.processAddress(streetno+" "+streetname);
            rstreetno = streetno;
            rstreetname = streetA[1];
            rstreetsuffix = streetA[2];
            rowV.addElement(latpoint);
                rowV.addElement(lonpoint);
                rowV.addElement(fulladdress);
                    rowV.addElement(rstreet);
                    rowV.addElement(rcity);
                    rowV.addElement(rstate);
                   rowV.addElement(rzip);
                
                rowV.addElement(rlstreet);
                    rowV.addElement(rlcity);
                    rowV.addElement(rlstate);
                   rowV.addElement(rlzip);
                
                rowV.addElement(quality);
                rowV.addElement(oquality);
                rowV.addElement(gquality);
                rowV.addElement(webaddress);
                rowV.addElement(streetno);
                rowV.addElement(streetA[1]);
                rowV.addElement(streetA[2]);
                
                        
                    
                // Each added row gets its own uuid; the field keeps the one from the last row.
                uuid = UUID.randomUUID();
                rowV.addElement(uuid.toString());
                returnData.addRow(rowV);
            }
                // Saving here does not depend on use. A uuid is created only if none exists yet,
                // because saveAddress needs one.
                if (saveAddressB){
                if (uuid == null){
                    uuid = UUID.randomUUID();
                }    
                saveAddress(rstreet,rcity,rstate,rzip);
            }
        }
                // type becomes "geocode" only when the request and all parsing finish without an
                // exception.
                type = "geocode";
                pw.flush();
                fw.flush();
                pw.close();
                fw.close();
            } catch (Exception e) {
            // Network, signing or parse errors reset the coordinates to "0.0" and clear use. The
            // table is still returned, with any rows added before the failure.
            System.out.println("address to check was: "+address);
                e.printStackTrace();
                use = false;
                latpoint = "0.0";
                lonpoint = "0.0";
            }
        return returnData;
    }
    
    /**
     * Returns the correction stored under a "street,city,state,zip" key, or null when there is
     * none.
     */
    public String parseCorrection(String testAddress){
                   Iterator iterator = addressCorrections.keySet().iterator();   
                int i = 0;
               while (iterator.hasNext()) {   
                  String key = (String) iterator.next();   
                  String data = (String) addressCorrections.get(key);   
                  i++;   
               } 
                String newAddress = (String)addressCorrections.get(testAddress);
                return newAddress;
    }
    
    public void setSaveAddress(boolean saveAddress){
        saveAddressB = saveAddress;
    }
    /**
     * Queries MapQuest and reads fields out of the raw XML by substring positions. Each tag is
     * found by its first occurrence, so only the first location is used. Errors and empty replies
     * set type "error", and a daily-limit message sets stop.
     */
    private void mapquestGeocode(String address) {
        String urlstr = System.getProperty("talvelio.mapquest.host", "http://www.mapquestapi.com") + "/geocoding/v1/address?key=YOUR_MAPQUEST_KEY&outFormat=xml&location=" + address + "&callback=results";

        String lines = "";
        try {
            boolean success = false;
            // success is set after the first full read, so this loop makes one request per call.
            while (!success) {
                String line = "";
                URL url = new URL(urlstr);
                URLConnection urlcon = url.openConnection();
                BufferedReader in = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));

                int count = 0;
                while ((line = in.readLine()) != null) {
                    lines = lines + line + "\n";
                }
                if (lines.contains("You have exceeded your daily limit of transactions")) {
                    System.out.println();
                    System.out.println("Exceeeded daily limit...wait an hour...");
                    this.stop = true;

                    return;
                }
                success = true;
                if (lines.equals("")) {
                    type = "error";
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            type = "error";
            return;
        }
        double lat = 0.0;
        double lon = 0.0;
        // Offsets past each opening tag are the tag lengths: 5 for "<lat>" and "<lng>", 16 for
        // "<geocodeQuality>" and 20 for "<geocodeQualityCode>".
        int latpos = lines.indexOf("<lat>");
        int lonpos = lines.indexOf("<lng>");
        int latepos = lines.indexOf("</lat>");
        int lonepos = lines.indexOf("</lng>");
        int geoqpos = lines.indexOf("<geocodeQuality>");
        int geoeqpos = lines.indexOf("</geocodeQuality>");
        int geocon = lines.indexOf("<geocodeQualityCode>");
        int geoecon = lines.indexOf("</geocodeQualityCode>");


        // These tags may carry attributes, so the value starts after the next '>' rather than at a
        // fixed offset.
        int rstreetpos = lines.indexOf("<street>");
        int rstreetepos = lines.indexOf("</street>");
        int rcitypos = lines.indexOf("<adminArea5");
        int rcityepos = lines.indexOf("</adminArea5>");
        int rstatepos = lines.indexOf("<adminArea3");
        int rstateepos = lines.indexOf("</adminArea3");
        int rzippos = lines.indexOf("<postalCode>");
        int rzipepos = lines.indexOf("</postalCode>");
        if (latpos >= 0) {
            latpoint = lines.substring(latpos + 5, latepos);
        }

        if (lonpos >= 0) {
            lonpoint = lines.substring(lonpos + 5, lonepos);
        }
        if (geoqpos >= 0) {
            quality = lines.substring(geoqpos + 16, geoeqpos);
        }
        if (geocon >= 0) {
            confidence = lines.substring(geocon + 20, geoecon);
            if (confidence.length() > 5) {
                int i = 0;
            }
        }
        if (rstreetpos >= 0){
            rstreet = lines.substring(lines.indexOf(">",rstreetpos+1)+1,rstreetepos);
        }
        if (rcitypos >= 0){
            rcity = lines.substring(lines.indexOf(">",rcitypos+1)+1,rcityepos);
        }
        if (rstatepos >= 0){
            rstate = lines.substring(lines.indexOf(">",rstatepos+1)+1,rstateepos);
        }
        // A zip longer than five characters is split: "70808-1234" gives rzip "70808" and rzip4
        // "1234". Without a dash, indexOf gives -1 and rzip4 takes the whole string.
        if (rzippos >= 0){
            rzip = lines.substring(lines.indexOf(">",rzippos+1)+1,rzipepos);
            if (rzip.length() > 5){
                rzip4 = rzip.substring(rzip.indexOf("-")+1,rzip.length());
                rzip = rzip.substring(0,5);
            }
        }
        type = "geocode";
    }

    /**
     * On a hit, restores the five pipe-separated slots written by getCodeAddress, in the same
     * order, and sets type "stored".
     */
    private boolean checkAddress(String address) {
        boolean found = false;
        String latlon = (String) addresses.get(address);
        if (latlon != null) {
            PCLPamsTokenizer pt = new PCLPamsTokenizer(latlon, "|");
            String lat = pt.nextToken();
            String lon = pt.nextToken();
            quality = pt.nextToken();
            confidence = pt.nextToken();
            if (confidence.length() > 5) {
                int i = 0;
            }
            uuid = UUID.fromString(pt.nextToken());
            latpoint = lat;
            lonpoint = lon;
            found = true;
            type = "stored";
        }
        return found;
    }

    /**
     * Finds a stored geocode whose original, short returned or long returned address matches
     * exactly, and fills the fields from the first row. On a miss it retries with suffix words
     * removed and prefix matching. Fields change only on a hit, and database errors print and
     * return false.
     */
    public boolean lookUpAddress(String address, String city, String state, String zip) {
        boolean found = false;
        String sql = "select * from geocode where ((geaddress = ? and "
                + "gecity = ? and gestate = ? and gezip = ?) or "
                + "(gereturnaddress = ? and gereturncity = ? and gereturnstate = ? and gereturnzip = ?) or "
                + "(gereturnlongaddress = ? and gereturnlongcity = ? and gereturnlongstate = ? and gereturnlongzip = ?)) ";

        try {
            ResultSet rs = queryGeocode(sql, address, city, state, zip, address, city, state, zip, address, city, state, zip);
            if (rs.first()) {
                latpoint = rs.getString("lat");
                lonpoint = rs.getString("lon");
                quality = rs.getString("geoquality");
                confidence = rs.getString("geoconfidence");
                if (confidence.length() > 5) {
                    int i = 0;
                }
                uuid = UUID.fromString(rs.getString("geuuid"));
                found = true;
                use = true;
            } else {
                // Drops whole upper-case suffix tokens, full or abbreviated, plus stand-alone "%".
                // "123 MAIN STREET" becomes "123 MAIN", which then matches a stored return address
                // "123 MAIN ST" through LIKE "123 MAIN%".
                PCLPamsTokenizer pt = new PCLPamsTokenizer(address, " ");
                String line = "";
                while (pt.hasMoreTokens()) {
                    String data = pt.nextToken();
                    if (data.equals("%")) {
                        data = "";
                    }
                    if (data.equals("STREET")) {
                        data = "";
                    }
                    if (data.equals("LANE")) {
                        data = "";
                    }
                    if (data.equals("DRIVE")) {
                        data = "";
                    }
                    if (data.equals("AVENUE")) {
                        data = "";
                    }
                    if (data.equals("PLACE")) {
                        data = "";
                    }
                    if (data.equals("ROAD")) {
                        data = "";
                    }
                    if (data.equals("CIRCLE")) {
                        data = "";
                    }
                    if (data.equals("COURT")) {
                        data = "";
                    }
                    if (data.equals("ST")) {
                        data = "";
                    }
                    if (data.equals("LN")) {
                        data = "";
                    }
                    if (data.equals("DR")) {
                        data = "";
                    }
                    if (data.equals("AVE")) {
                        data = "";
                    }
                    if (data.equals("PL")) {
                        data = "";
                    }
                    if (data.equals("RD")) {
                        data = "";
                    }
                    if (data.equals("CIR")) {
                        data = "";
                    }
                    if (data.equals("CT")) {
                        data = "";
                    }
                    line += data + " ";
                }
                line = line.replaceAll("  ", " ");
                address = line.trim();

                sql = "select * from geocode where ((geaddress = ? and "
                        + "gecity = ? and gestate = ? and gezip = ?) or "
                        + "(gereturnaddress like ? and gereturncity = ? and gereturnstate = ? and gereturnzip = ?) or "
                        + "(gereturnlongaddress like ? and gereturnlongcity = ? and gereturnlongstate = ? and gereturnlongzip = ?)) ";
                rs = queryGeocode(sql, address, city, state, zip, address + "%", city, state, zip, address + "%", city, state, zip);
                if (rs.first()) {
                    latpoint = rs.getString("lat");
                    lonpoint = rs.getString("lon");
                    quality = rs.getString("geoquality");
                    confidence = rs.getString("geoconfidence");
                    if (confidence.length() > 5) {
                        int i = 0;
                    }
                    uuid = UUID.fromString(rs.getString("geuuid"));
                    found = true;
                    use = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * The rows are copied into a scrollable cached row set because callers test hits with
     * rs.first(), and the statement is closed before returning. Parameters are bound as strings,
     * in order, starting at index 1.
     */
    private ResultSet queryGeocode(String sql, String... params) throws SQLException {
        PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        try {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
            crs.populate(rs);
            return crs;
        } finally {
            ps.close();
        }
    }

    /**
     * Binds every parameter as a string starting at index 1, returns the update count and always
     * closes the statement.
     */
    private int updateGeocode(String sql, String... params) throws SQLException {
        PreparedStatement ps = dlink.getConnection().prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    public String getLat() {
        return this.latpoint;
    }

    public String getLon() {
        return this.lonpoint;
    }

    /**
     * The scrubbed value is stored back into the field as well as returned.
     */
    public String getQuality() {
        quality = StringUtil.scrub(quality);
        return quality;
    }

    public String getConfidence() {
        return this.confidence;
    }

    public String getType() {
        return this.type;
    }

    public boolean getUse() {
        return use;
    }

    /**
     * Replaces full suffix words with their abbreviations and drops "%" tokens. "123 OAK STREET"
     * becomes "123 OAK ST". Matching is case-sensitive, so "Street" is left unchanged.
     */
    private String parseAddress(String address) {
        PCLPamsTokenizer pt = new PCLPamsTokenizer(address, " ");
        String line = "";
        while (pt.hasMoreTokens()) {
            String data = pt.nextToken();
            if (data.equals("%")) {
                data = "";
            }
            if (data.equals("STREET")) {
                data = "ST";
            }
            if (data.equals("LANE")) {
                data = "LN";
            }
            if (data.equals("DRIVE")) {
                data = "DR";
            }
            if (data.equals("AVENUE")) {
                data = "AVE";
            }
            if (data.equals("PLACE")) {
                data = "PL";
            }
            if (data.equals("ROAD")) {
                data = "RD";
            }
            if (data.equals("CIRCLE")) {
                data = "CIR";
            }
            if (data.equals("COURT")) {
                data = "CT";
            }
            line += data + " ";
        }
        line = line.replaceAll("  ", " ");
        line = line.trim();
        return line;
    }

    /**
     * Stores the current result. The parameters supply only the original-address columns;
     * everything else comes from the fields. uuid must be set before the call, since building the
     * parameters calls uuid.toString(). Upper-casing and the apostrophe-to-backtick replacement
     * also change the fields themselves.
     */
    public void saveAddress(String address, String city, String state, String zip) {
        rstreet = rstreet.toUpperCase();
        rcity = rcity.toUpperCase();
        rstate = rstate.toUpperCase();
        rzip = rzip.toUpperCase();
        rstreet = rstreet.replaceAll("'","`");
        rlstreet = rlstreet.replaceAll("'","`");
        rcity = rcity.replaceAll("'","`");
        rlcity = rlcity.replaceAll("'","`");
        address = address.replaceAll("'","`");
        city = city.replaceAll("'","`");
        rstreetno = rstreetno.replaceAll("'","`");
        rstreetname = rstreetname.replaceAll("'","`");
        rstreetsuffix = rstreetsuffix.replaceAll("'","`");
        ResultSet findRs;
        // If a row already exists for this street, city, state and zip, nothing is inserted and
        // the address record step is skipped too.
        String findSql = "select recnum from geocode where geaddress = ? and gecity = ? and gestate = ? and gezip = ?";
        try{
            findRs = queryGeocode(findSql, rstreet, city, state, zip);
            if (findRs.first()){
                return;
            }
        } catch (Exception e){e.printStackTrace();}
        // Binds 23 values, in the same order as the column list; getype is always "AUTO".
        String sql = "insert into geocode (geaddress, gecity, gestate, gezip, geoquality, geoconfidence, lat, lon, gereturnaddress, gereturncity, gereturnstate, gereturnzip, gereturnzip4, gereturnlongaddress, gereturnlongcity, gereturnlongstate, gereturnlongzip, gereturnlongzip4, geuuid, getype, gereturnstreetno, gereturnstreetname, gereturnstreetsuffix) values (";
        sql += "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";
        sql += ")";
        String[] params = new String[] {
            address, city, state, zip, quality, confidence, latpoint, lonpoint,
            rstreet, rcity, rstate, rzip, rzip4,
            rlstreet, rlcity, rstate, rlzip, rlzip4,
            uuid.toString(), "AUTO", rstreetno, rstreetname, rstreetsuffix
        };
        try {
            updateGeocode(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(sql);
        }
        // After the insert the result is also handed to getAddressData.processAddress as an
        // AddressRecord. Errors there are ignored.
        AddressRecord record = new AddressRecord();
        record.setAdhouseno(rstreetno);
        record.setAdstreetname(rstreetname);
        record.setAdstreetsuffix(rstreetsuffix);
        record.setAdcity(rcity);
        record.setAdprovincestate(rstate);
        record.setAdzip(rzip);
        record.setAdzip4(rzip4);
        record.setAdgeouuid(uuid.toString());
        try{
            // "99" parses to 99.0. An empty or unparsable value throws, which skips both setters
            // silently.
            record.setAdLat(Double.parseDouble(latpoint));
            record.setAdLon(Double.parseDouble(lonpoint));
        } catch (Exception e){}
        try{
            getAddressData.processAddress(record,dlink.getConnection());
        } catch (Exception e){}
        
        
    }

    /**
     * Waits one minute per outer step, as six sleeps of ten seconds, printing a countdown that
     * starts at 60.
     */
    private void sleep(int minutes) {
        try {
            for (long a = 0; a < minutes; a++) {
                System.out.print((60 - a) + " minutes remaining...");
                for (int b = 0; b < 6; b++) {
                    System.out.print(".");
                    Thread.sleep(10000);
                }
                System.out.println();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Throws IllegalArgumentException when the text is not a valid UUID.
     */
    public void setUuid(String uuid) {
        this.uuid = java.util.UUID.fromString(uuid);
    }

    public void setLatpoint(String latpoint) {
        this.latpoint = latpoint;
    }

    public void setLonpoint(String lonpoint) {
        this.lonpoint = lonpoint;
    }

    public void setRstreet(String rstreet) {
        this.rstreet = rstreet;
    }

    public void setRcity(String rcity) {
        this.rcity = rcity;
    }

    public void setRstate(String rstate) {
        this.rstate = rstate;
    }

    public void setRzip(String rzip) {
        this.rzip = rzip;
    }

    public void setRzip4(String rzip4) {
        this.rzip4 = rzip4;
    }

    public void setRlstreet(String rlstreet) {
        this.rlstreet = rlstreet;
    }

    public void setRlcity(String rlcity) {
        this.rlcity = rlcity;
    }

    public void setRlstate(String rlstate) {
        this.rlstate = rlstate;
    }

    public void setRlzip(String rlzip) {
        this.rlzip = rlzip;
    }

    public void setRlzip4(String rlzip4) {
        this.rlzip4 = rlzip4;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public boolean isLimitCountry() {
        return limitCountry;
    }

    public void setLimitCountry(boolean limitCountry) {
        this.limitCountry = limitCountry;
    }

    public void setAddressCorrections(HashMap corrections){
        this.addressCorrections = corrections;
    }
    
    public void setCityCorrections(HashMap corrections){
        this.cityCorrections = corrections;
    }
    
    /**
     * Reads every addressalias row. A blank new city, state or zip defaults to the old one. For
     * example, street "MAIN ST", city "ZACHARY", state "LA", zip "70791" with only the new street
     * "MAIN STREET" set maps to "MAIN STREET,ZACHARY,LA,70791". A later duplicate key replaces an
     * earlier one, and an error stops reading but keeps the rows already read.
     */
    public HashMap getAddressCorrections(){
        ResultSet rs;
        HashMap corrections = new HashMap();
        try{
        String sql = "select * from addressalias";
            rs = dlink.executeQuery(sql);
            while (rs.next()){
                String address = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("aastreet"));
                String city = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("aacity"));
                String state = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("aastate"));
                String zip = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("aazip"));
                String newaddress = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("aanewstreet"));
                String newcity = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("aanewcity"));
                String newstate = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("aanewstate"));
                String newzip = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("aanewzip"));
                if (newcity.equals("")){
                    newcity = city;
                }
                if (newstate.equals("")){
                    newstate = state;
                }
                if (newzip.equals("")){
                    newzip = zip;
                }
                String oldAddress = address+","+city+","+state+","+zip;
                String newAddress = newaddress+","+newcity+","+newstate+","+newzip;
                corrections.put(oldAddress, newAddress);
            }
        } catch (Exception e){e.printStackTrace();}
        return corrections;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }
    
    
    /**
     * Only city-level aliases (no street) are read; keys and values are stored as they are,
     * without scrubbing or upper-casing. A null aanewcity gives a null lookup, which leaves the
     * city unchanged.
     */
    public HashMap getCityCorrections(){
        HashMap corrections = new HashMap();
        String sql = "select aacity,aanewcity from addressalias where aastreet is null";
        ResultSet rs;
        try{
            rs = dlink.executeQuery(sql);
            while(rs.next()){
                String oldcity = rs.getString("aacity");
                String newcity = rs.getString("aanewcity");
                corrections.put(oldcity, newcity);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return corrections;
    }
}
