/*
 * Builds a student bus roster for one district, year and set of schools, and writes edited bus
 * assignments back to stu0001. getList reads filter values from the parameter map, builds a SELECT
 * with optional date, grade, bus, assignment and sort clauses, and then sends the request one of
 * two ways. With a "right" key it goes to getRightPD for a one-column list of bus and stop values.
 * Otherwise it goes to getStuPD for one row per student with a chosen address. updateList depends
 * on the getStuPD row layout: four bus columns starting at stmorningbus, with recnum as the last
 * cell.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <p>Title: Student Bus Loader</p>
 * <p>Description: Loads all the student bus information</p>
 *
 *
 */

public class stBusLoaderLogic {

	/**
	 * Returns null when year, district or school cannot be read. Grades, bus, as-of date and the
	 * display flags fall back to defaults instead. The SQL is always assembled, but only the
	 * student branch uses it; the "right" branch builds its own query from param.
	 */
	public static PamsData getList (Connection con, HashMap param, secAdd sa){

        PamsData pd = new PamsData();
        PCLDataLink Ldlink = null;
        PCLDataLink Rdlink = null;
        // The grade and bus clauses are added only when their lists no longer equal this starting
        // literal, so a missing or unreadable list leaves that filter off.
        String _EMPTY = "''";

        // Only one link is created and the other stays null. The same "right" test further down
        // decides which link is passed on, so the two tests must stay in step.
        if (param.containsKey("right")) {
            Rdlink = new PCLDataLink(con);
        }
        else {
            Ldlink = new PCLDataLink(con);
        }

        isSped is = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String gradeList = _EMPTY;
        String sql = "";
        String busList = _EMPTY;
        boolean showall = false;
        String showsped = "";
        String showassign = "";
        String showbus = "";
        String orderby = "";
        Date asofDate = null;
        String _All = "All";


        // A missing key makes param.get return null, so toString throws and the method returns
        // null; year, district and school are therefore mandatory.
        try { year = param.get("year").toString(); }
        catch(Exception e) {
            System.out.println("stBusLoader.getList() Error: no year");
            return null;
        }
        try { district = param.get("district").toString(); }
        catch(Exception e) {
            System.out.println("stBusLoader.getList() Error: no district");
            return null;
        }
        try { schoolList = StringUtil.formatCSV((String)param.get("school")); }
        catch(Exception e) {
            System.out.println("stBusLoader.getList() Error: no school");
            return null;
        }
        // Grades and bus are optional: on failure the list keeps its starting literal and the
        // matching SQL clause is skipped.
        try { gradeList = StringUtil.formatCSV((String)param.get("grades")); }
        catch(Exception e) {
            System.out.println("stBusLoader.getList() Warning: no grades");
        }
        try { busList = StringUtil.formatCSV((String)param.get("bus")); }
        catch(Exception e) {
            System.out.println("stBusLoader.getList() Warning: no bus");
        }
        // A missing key gives null without an exception, so asofDate stays null and the enrollment
        // date window is left out. A value of another type throws ClassCastException, which is
        // caught with the same result.
        try { asofDate = (Date)param.get("asofdate"); }
        catch(Exception e) {
            System.out.println("stBusLoader.getList() Warning: no asofDate");
        }
        // When showall is true, the enrollment date window is dropped even if an as-of date was
        // supplied.
        try { showall = ((Boolean)param.get("showall")).booleanValue(); }
        catch(Exception e) {
            showall = false;
        }
        // sped, assign and showbus default to "All". For assign and showbus that value adds no
        // assignment clause and lets either the morning or the evening bus match the bus list.
        try { showsped = param.get("sped").toString(); }
        catch(Exception e) {
            showsped = _All;
        }
        try { showassign = param.get("assign").toString(); }
        catch(Exception e) {
            showassign = _All;
        }
        try { showbus = param.get("showbus").toString(); }
        catch(Exception e) {
            showbus = _All;
        }
        // Only orderby values containing "Morning" or "Evening" sort by that bus first; every
        // other value sorts by last and first name.
        try { orderby = param.get("orderby").toString();
            if (orderby == null) {
                orderby = "Alpha Order";
            }
        }
        catch(Exception e) { orderby = "Alpha Order"; }


        boolean useNewAddress = false;

        // getStuPD reads this flag again from the same map. The query must include the address
        // uuid columns whenever getStuPD expects them.
        try { useNewAddress = ((Boolean)param.get("useNewAddress")).booleanValue(); }
        catch(Exception e) {useNewAddress = false;}
        // base sql
        sql = "SELECT stschool, stgrade,btrim(coalesce(stlname,'')||' '||coalesce(stfname,'')||' '||coalesce(stmidname,'')) as name, "+
        "stsidno, sthomeroom, stmorningbus, stmorningstop, steveningbus, stethnic,"+
        "staddress1911,stcity911,ststate,stzip911,"+
        "stresideswithlname, stresideswithfname,sthphone, "+
        "sthphone1,staddress1, stcity,stzip,stehomeph,stehomeph1,stglname,stgfname,stflname,"+
        "stffname,stmlname,stmfname,steveningstop, stmorningbusadd1, stmorningbusadd2, "+
        "stmorningbuscity, stmorningbusstate, stmorningbuszip, "+
        "steveningbusadd1, steveningbusadd2, steveningbuscity, steveningbusstate, "+
        "steveningbuszip, stmcellph, stmcellph1, stfcellph, stfcellph1, stbirthdate, ";


// These uuid columns are selected only in new-address mode, and getStuPD reads them by name only
// in that mode.
if(useNewAddress){
    sql =sql + "staddressaduuid, staddressad911uuid, stmorningbusaduuid, steveningbusaduuid, ";
}

       // Single quotes in district and year are doubled before they go inside SQL string literals.
       // The school list is inserted exactly as StringUtil.formatCSV returned it. recnum is always
       // the last selected column.
       sql =sql + " recnum from stu0001 where stdistrict='"+district.replace("'", "''")+"' and"+
                        " stschool in ("+schoolList+") and styear='"+year.replace("'", "''")+"' ";

        // add start and end dates
        if (asofDate!=null && !showall)
            sql = sql + " and (stedate is null or stedate <= '"+sdf.format(asofDate)+"'::date) and "+
                        "(stldate is null or stldate >= '"+sdf.format(asofDate)+"') ";


        // add grade level list
        if (!gradeList.equals(_EMPTY))
            sql = sql + "and stgrade in ("+gradeList+") ";

        // add bus list
        if (!busList.equals(_EMPTY) && showbus.equals(_All))
            sql = sql + "and (stmorningbus in ("+busList+") or  steveningbus in ("+busList+")) ";
        else if (!busList.equals(_EMPTY) && showbus.equals("Morning"))
            sql = sql + "and stmorningbus in ("+busList+") ";
        else if (!busList.equals(_EMPTY) && showbus.equals("Evening"))
            sql = sql + "and steveningbus in ("+busList+") ";

        // A bus counts as blank when it is null or only whitespace after btrim. "Assigned" needs
        // at least one non-blank bus, "Unassigned" needs both blank, and any other value adds
        // nothing.
        if (showassign.equals("Assigned"))
            sql = sql + "and ((stmorningbus is not null and btrim(stmorningbus) !='') or " +
                "(steveningbus is not null and btrim(steveningbus) !='')) ";
        else if (showassign.equals("Unassigned"))
            sql = sql + "and (stmorningbus is null or btrim(stmorningbus) ='') and " +
                "(steveningbus is null or btrim(steveningbus) ='') ";

        //add order by clause
        if (orderby.contains("Morning"))
        	sql = sql + "order by stmorningbus,stlname,stfname ";
        else if (orderby.contains("Evening"))
        	sql = sql + "order by steveningbus,stlname,stfname ";
        else
            sql = sql + " order by stlname, stfname";


	// The sped checker is built for the as-of date, or for the current date when none was given.
	// getStuPD queries it per student only for the "Sped Only" and "Non Sped" modes.
	if (!showsped.equals("ALL"))
	    is = new isSped(asofDate != null ? asofDate : new Date(),con);

	// This repeats the earlier "right" test, so Rdlink is non-null here and Ldlink is non-null in
	// the else branch.
	if (param.containsKey("right")) {
            //loads the right hand pamsdata containing all the bus numbers and bus stops
            pd = getRightPD(Rdlink, param);
	}
	else {
            // showsped is passed as the row filter mode, and param and sa are passed so getStuPD
            // can read the address mode and fetch address data vectors.
            pd = getStuPD(Ldlink, sql, is, showsped, asofDate, param, sa);
	}
	// null is returned only when a required parameter was missing, either here or in getRightPD's
	// own checks.
	return pd;
    }

    /**
     * Runs the query, sets a fixed header, then builds one row per result that passes the sped
     * filter. Each row picks the first non-blank address from the morning bus, evening bus, 911
     * and mailing sources, splits off a numeric house block and adds phones, a resides-with name,
     * birthdate and recnum. Any exception inside the loop is caught outside it, so rows added
     * before the failure are still returned.
     */
    public static PamsData getStuPD(PCLDataLink dlink, String sql, isSped is, String show, Date asofDate, HashMap param, secAdd sa) {

        PamsData pd = new PamsData();
        boolean useNewAddress = false;

        // These records are declared once and reassigned as each row's uuid lookups run, so the
        // same objects are reused across rows.
        AddressRecord mailAddressRecord = new AddressRecord();
        AddressRecord e911AddressRecord = new AddressRecord();
        AddressRecord mbusAddressRecord = new AddressRecord();
        AddressRecord ebusAddressRecord = new AddressRecord();

        try { useNewAddress = ((Boolean)param.get("useNewAddress")).booleanValue(); }
        catch(Exception e) {useNewAddress = false;}
        try {
            ResultSet rs = null;
            // A failed query is logged together with its SQL and rs stays null, so the method
            // returns a PamsData with no header and no rows.
            try { rs =  dlink.executeQuery(sql,false); }
            catch(Exception e) {
                System.out.println("Error running query for stBusLoader getPamsData");
                System.out.println(sql);
                e.printStackTrace();
            }
            // first() tests for at least one row, so an empty result also gives a PamsData without
            // a header.
            if (rs != null && rs.first()) {
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
                // The sped lookup date is formatted as MM/dd/yyyy, not the yyyy-MM-dd used in
                // getList's SQL.
                String spedDate = sdf2.format(asofDate != null ? asofDate : new Date());
                // set up headers
                Vector headerV = new Vector(1,1);

                // The header order must match the order values are added to each row below.
                // updateList finds stmorningbus by name and expects stop, evening bus and evening
                // stop right after it, with recnum as the last column.
                headerV.addElement("stschool");
                headerV.addElement("name");
                headerV.addElement("stsidno");
                headerV.addElement("stgrade");
                headerV.addElement("stethnic");
                headerV.addElement("sthomeroom");
                headerV.addElement("stmorningbus");
                headerV.addElement("stmorningstop");
                headerV.addElement("steveningbus");
                headerV.addElement("steveningstop");
                // "block" holds the leading house number that splitAddress separates from the
                // chosen address.
                headerV.addElement("block");

                if(useNewAddress){

                    // In new-address mode these header names replace the four fixed address
                    // columns. Each row then gets the values returned by
                    // getAddressData.getAddressDataVector for the chosen source.
                    Vector addressV = getAddressData.getPhysicalAddressVector();
                    for(int a=0;a<addressV.size();a++){
                    	headerV.addElement(addressV.elementAt(a));
                    }

                }else{
                    // The legacy header names match the 911 columns, but a row's values may come
                    // from whichever of the four sources supplied the first non-blank address.
                    headerV.addElement("staddress1911");
                    headerV.addElement("stcity911");
                    headerV.addElement("ststate");
                    headerV.addElement("stzip911");

                }

                headerV.addElement("sthomephone");
                headerV.addElement("stemergphone");
                headerV.addElement("stmcellphone");
                headerV.addElement("stfcellphone");
                headerV.addElement("stresideswith");
                headerV.addElement("stbirthdate");
                headerV.addElement("recnum");

                pd.set_HEADER(headerV);
                // The cursor was moved by first(), so it is rewound to make next() start at the
                // first row again.
                rs.beforeFirst();
                while (rs.next()) {
                    Vector data = new Vector();
                    boolean use = true;
                    // The scrubbed id is used both for the sped lookup and as the stsidno column.
                    String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                    // get sped data
                    if (show.equals("Sped Only")) {
                        if (!is.wasSpedStudent(sidno,spedDate))
                            use = false;
                    }
                    else if (show.equals("Non Sped")) {
                        if (is.wasSpedStudent(sidno,spedDate))
                            use = false;
                    }
                    // add row
                    if (use) {
                        String school = rs.getString("stschool");
                        String gd = rs.getString("stgrade");
                        String name = rs.getString("name");
                        String homeroom = rs.getString("sthomeroom");
                        String morningBus = rs.getString("stmorningbus");
                        String morningStop = rs.getString("stmorningstop");
                        String eveningBus = rs.getString("steveningbus");
                        String eveningStop = rs.getString("steveningstop");
                        String recnum = rs.getString("recnum");
                        String ethnic = rs.getString("stethnic");
                        String adsw = "";
                        String address = "";
                        String city = "";
                        String state = "";
                        String zip = "";

                        // The morning bus address is tried first. If the lookup throws, the record
                        // is replaced with a new empty AddressRecord. adsw records which source
                        // was used so the matching uuid's data vector can be appended later.
                        if(useNewAddress){
                            try{
                                mbusAddressRecord = getAddressData.getAddressRecord(dlink,StringUtil.scrub(rs.getString("stmorningbusaduuid")));
                            }catch(Exception e){
                                mbusAddressRecord = new AddressRecord();
                            }
                            address = StringUtil.scrub(mbusAddressRecord.getAdhouseno()+" "+mbusAddressRecord.getAdstreetname()+" "+mbusAddressRecord.getAdstreetsuffix());
                            city = e911AddressRecord.getAdcity();
                            state = e911AddressRecord.getAdprovincestate();
                            zip = e911AddressRecord.getAdzip();
                            adsw = "m";

                        }else{
                            address = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stmorningbusadd1"));
                            city = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stmorningbuscity"));
                            state = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stmorningbusstate"));
                            zip = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stmorningbuszip"));
                            adsw = "m";
                        }

                        // Birthdate is passed on as the scrubbed column text, without date
                        // formatting.
                        String birthdate = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stbirthdate"));

                        // An address that is the empty string after scrub falls through to the
                        // next source. The order is morning bus ("m"), evening bus ("e"), 911
                        // ("9") and mailing ("p"); each step overwrites address, city, state, zip
                        // and adsw.
                        if (address.equals("")) {
                            if(useNewAddress){
                                try{
                                    ebusAddressRecord = getAddressData.getAddressRecord(dlink,StringUtil.scrub(rs.getString("steveningbusaduuid")));
                                }catch(Exception e){
                                    ebusAddressRecord = new AddressRecord();
                                }
                                address = StringUtil.scrub(ebusAddressRecord.getAdhouseno()+" "+ebusAddressRecord.getAdstreetname()+" "+ebusAddressRecord.getAdstreetsuffix());
                                city = e911AddressRecord.getAdcity();
                                state = e911AddressRecord.getAdprovincestate();
                                zip = e911AddressRecord.getAdzip();
                                adsw = "e";
                            }else{
                                address = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("steveningbusadd1"));
                                city = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("steveningbuscity"));
                                state = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("steveningbusstate"));
                                zip = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("steveningbuszip"));
                                adsw = "e";
                            }

                        }

                        // Reached only when both bus addresses came out empty; the 911 address
                        // comes next.
                        if (address.equals("")) {
                            if(useNewAddress){
                                try{
                                    e911AddressRecord = getAddressData.getAddressRecord(dlink,StringUtil.scrub(rs.getString("staddressad911uuid")));
                                }catch(Exception e){
                                    e911AddressRecord = new AddressRecord();
                                }
                                address = StringUtil.scrub(e911AddressRecord.getAdhouseno()+" "+e911AddressRecord.getAdstreetname()+" "+e911AddressRecord.getAdstreetsuffix());
                                city = e911AddressRecord.getAdcity();
                                state = e911AddressRecord.getAdprovincestate();
                                zip = e911AddressRecord.getAdzip();
                                adsw = "9";
                            }else{
                                address = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("staddress1911"));
                                city = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stcity911"));
                                state = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("ststate"));
                                zip = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stzip911"));
                                adsw = "9";
                            }

                        }

                        // The mailing address is the last source. If it is also empty, the row
                        // keeps an empty address and adsw "p".
                        if(address.equals("")){
                            if(useNewAddress){
                                try{
                                    mailAddressRecord = getAddressData.getAddressRecord(dlink,StringUtil.scrub(rs.getString("staddressaduuid")));
                                }catch(Exception e){
                                    mailAddressRecord = new AddressRecord();
                                }

                                address = StringUtil.scrub(mailAddressRecord.getAdhouseno()+" "+mailAddressRecord.getAdstreetname()+" "+mailAddressRecord.getAdstreetsuffix());

                                city = e911AddressRecord.getAdcity();
                                state = e911AddressRecord.getAdprovincestate();
                                zip = e911AddressRecord.getAdzip();
                                adsw = "p";
                            }else{
                                address = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("staddress1"));
                                city = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stcity"));
                                state = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("ststate"));
                                zip = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stzip"));
                                adsw = "p";
                            }
                        }


                        // Each phone joins its two stored parts and passes the result to
                        // formatPhone.
                        String homephone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("sthphone")+rs.getString("sthphone1"));
                        String ephone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("stehomeph")+rs.getString("stehomeph1"));
                        String mCellPhone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("stmcellph")+rs.getString("stmcellph1"));
                        String fCellPhone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("stfcellph")+rs.getString("stfcellph1"));
                        // The resides-with last name is the first non-blank among
                        // stresideswithlname, stglname, stmlname and stflname. The first name
                        // comes from the same group, so a stglname match pairs with stgfname. If
                        // all four are blank, resides becomes a single space.
                        String residesf = "";
                        String residesl = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stresideswithlname"));
                        if (residesl.equals("")) { // residesl is blank
                            residesl = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stglname"));
                            if (residesl.equals("")) { // residesl is blank
                                residesl = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stmlname"));
                                if (residesl.equals("")) { // residesl is blank
                                    residesl = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stflname"));
                                    if (!residesl.equals("")) { // residesl is not blank
                                        residesf = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stffname"));
                                    }
                                }
                                else {
                                    residesf = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stmfname"));
                                }
                            }
                            else {
                                residesf = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stgfname"));
                            }
                        }
                        else {
                            residesf = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stresideswithfname"));
                        }
                        String resides = residesl + " " +residesf;
                        // These ten values follow the first ten header entries in the same order.
                        data.addElement(school);
                        data.addElement(name);
                        data.addElement(sidno);
                        data.addElement(gd);
                        data.addElement(ethnic);
                        data.addElement(homeroom);
                        data.addElement(morningBus);
                        data.addElement(morningStop);
                        data.addElement(eveningBus);
                        data.addElement(eveningStop);

                        Vector addV = null;
                        try{
                            addV = new Vector(1,1);
                            // splitAddress returns [block, street], for example "123 Main St"
                            // gives block "123" and street "Main St".
                            addV  = splitAddress(address);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
						
                        String block = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)addV.get(0));
                        data.addElement(block);
                        // After the split, address holds only the street part, which is used as
                        // the address column in legacy mode.
                        address = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)addV.get(1));
                        // In new-address mode the full data vector for the uuid of the chosen
                        // source is appended, instead of the four strings built above.
                        if(useNewAddress){
                            if(adsw.equals("m")){
                                Vector mbusDataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("stmorningbusaduuid")), sa);
                                for(int ia=0;ia<mbusDataV.size();ia++){
                                    data.addElement(mbusDataV.elementAt(ia));
                                }
                            }
                            if(adsw.equals("e")){
                                Vector ebusDataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("steveningbusaduuid")), sa);
                                for(int ia=0;ia<ebusDataV.size();ia++){
                                    data.addElement(ebusDataV.elementAt(ia));
                                }
                            }
                            if(adsw.equals("9")){
                                Vector e911DataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("staddressad911uuid")), sa);
                                for(int ia=0;ia<e911DataV.size();ia++){
                                    data.addElement(e911DataV.elementAt(ia));
                                }
                            }
                            if(adsw.equals("p")){
                                Vector mailDataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("staddressaduuid")), sa);
                                for(int ia=0;ia<mailDataV.size();ia++){
                                    data.addElement(mailDataV.elementAt(ia));
                                }
                            }

                        }else{

                            data.addElement(address);
                            data.addElement(city);
                            data.addElement(state);
                            data.addElement(zip);

                        }
                        // The trailing columns follow the header's trailing entries, which keeps
                        // recnum as the last cell for updateList.
                        data.addElement(homephone);
                        data.addElement(ephone);
                        data.addElement(mCellPhone);
                        data.addElement(fCellPhone);
                        data.addElement(resides);
                        data.addElement(birthdate);
                        data.addElement(recnum);
                        pd.addRow(data);
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * The text before the first space becomes the block only when Integer.parseInt accepts it;
     * otherwise block is "" and street is the whole address. For example, "Main St" gives ["",
     * "Main St"]. "12A Oak" fails the parse and gives ["", "12A Oak"]. "123" has no space, so
     * substring(0, -1) throws, block stays null, parseInt(null) throws, and the result is ["",
     * "123"]. A number too large for int also fails the parse.
     */
    private static Vector splitAddress(String address){

        Vector splitV = new Vector(1,1);

        String block = null;

        try{
            block = address.substring(0, address.indexOf(" "));
        }
        catch(Exception e)
        {
        }
        String street = "";

        try{

            // a numeric first word is the house block; the rest is the street
            int size = 	Integer.parseInt(block);
            // The parsed value is used only as a numeric test; size is then reused as the block
            // length, so the street starts one character after the space.
            size = block.length();
            street = address.substring(size+1);
        }
        catch(Exception e){
            block = "";
            street = address;
        }

        splitV.add(block);
        splitV.add(street);

        return splitV;
    }

    /**
     * Returns a PamsData with the single header "value". In "Stop" mode the rows are the
     * comma-separated busStopValues parameter, in the given order with duplicates kept. Otherwise
     * it selects all four bus and stop columns for the district, schools and year (grades and
     * dates do not apply) and collects every trimmed value into a TreeMap. The result mixes
     * morning and evening values, removes duplicates and sorts them as strings, so "10" comes
     * before "9".
     */
    private static PamsData getRightPD (PCLDataLink dlink, HashMap param){
        PamsData tempPD = new PamsData();
        PamsData busesPD = new PamsData();
        String year = "";
        String district = "";
        String schoolList = "''";
        TreeMap tableMap = new TreeMap();
        String[] busStopValues = null;
        String busLoad = "";
        try{
            // If busStopValues is missing, split throws on null, the error is logged, and the
            // array stays null, so "Stop" mode then yields no rows.
            String busStopParam = (String)param.get("busStopValues");
            busStopValues = busStopParam.split(",");
        }
        catch(Exception e)
        { e.printStackTrace(); }
        try { year = param.get("year").toString(); }
        catch(Exception e) {
            System.out.println("stBusLoader.getList() Error: no year");
            return null;
        }
        try { district = param.get("district").toString(); }
        catch(Exception e) {
            System.out.println("stBusLoader.getList() Error: no district");
            return null;
        }
        try { schoolList = StringUtil.formatCSV((String)param.get("school")); }
        catch(Exception e) {
            System.out.println("stBusLoader.getList() Error: no school");
            return null;
        }
        // If busload is absent it is null; "Stop".equals(null) is false, so the query branch runs.
        try { busLoad = (String)param.get("busload"); }
        catch(Exception e) {
            e.printStackTrace();
        }
        if ("Stop".equals(busLoad)) {
            Vector buses = new Vector();
            if (busStopValues!=null) {
                for (int a=0;a<busStopValues.length;a++) {
                    Vector busVector = new Vector();
                    busVector.add(busStopValues[a]);
                    buses.add(busVector);
                }
            }
            Vector busHeader = new Vector();
            busHeader.add("value");
            busesPD.set_HEADER(busHeader);
            busesPD.set_ROWS(buses);
        }
        else {
            String sql = "select stmorningbus, stmorningstop, steveningbus, steveningstop from stu0001 where "+
                                "stdistrict='"+district.replace("'", "''")+"' and"+
                                " stschool in ("+schoolList+") and styear='"+year.replace("'", "''")+"'";
            ResultSet rs = null;
            try {
                rs = dlink.executeQuery(sql,false);
                // last() is true only when a row exists; otherwise the map stays empty and the
                // result has a header but no rows.
                if (rs.last()) {
                    Vector headerV = new Vector(1,1);
                    for(int a=1; a <= rs.getMetaData().getColumnCount(); a++) {
                        String col = rs.getMetaData().getColumnName(a);
                        col = col == null?"":col.trim();
                        headerV.addElement(col);
                    }
                    tempPD.set_HEADER(headerV);
                    // last() moved the cursor to the end, so it is rewound before the collecting
                    // loop.
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        for(int i=0; i < numCol; i++) {
                            String st = rs.getString(i+1);
                            st = (st == null)?"":st.trim();
                            // Only the keys matter: a repeated value overwrites the same entry,
                            // which removes duplicates across all four columns and all rows.
                            tableMap.put(st,"");
                        }
                    }
                }
                Vector busHeader = new Vector();
                busHeader.add("value");
                Vector buses = new Vector();
                Iterator it = tableMap.keySet().iterator();
                String key = "";
                while (it.hasNext()) {
                    key = (String)it.next();
                    Vector busVector = new Vector();
                    busVector.add(key);
                    buses.add(busVector);
                }
                busesPD.set_HEADER(busHeader);
                busesPD.set_ROWS(buses);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return busesPD;
    }

    /**
     * For each row in "updatedata", reads the cells from stmorningbus onward, treats the last cell
     * as recnum and the first four as morning bus, morning stop, evening bus and evening stop. It
     * then issues one UPDATE per row keyed by recnum, with single quotes doubled. Any exception
     * stops the remaining rows.
     */
    public static PamsData updateList (Connection con, HashMap param, secAdd sa) {
        PamsData updateRows = null;
        PCLDataLink dlink = new PCLDataLink(con);
        String[] busStopValues = null;
        String busStopParam = "";
        try{
            busStopParam = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)param.get("busStopValues"));
            busStopValues = busStopParam.split(",");
        }
        catch(Exception e)
        { e.printStackTrace(); }
        // If updatedata is missing, updateRows stays null, so getColumnIndex throws in the next
        // block and no UPDATE is issued.
        try { updateRows = (PamsData)param.get("updatedata"); }
        catch(Exception e) {
            System.out.println("<ERROR> Could not get the data to update:"+e.getMessage());
            e.printStackTrace();
        }
        try {
            int startPos = updateRows.getColumnIndex("stmorningbus");
            int numCol = updateRows.getHeaderCount();
            // The array is sized to the header count. Values start at startPos and the last cell
            // is excluded, so indexes stay below numCol whenever a row is as wide as the header.
            String[] stsport = new String[numCol];
            String recnum = "";
            updateRows.beforeFirst();
            while (updateRows.next()) {
                // With the legacy getStuPD layout of 22 columns, stmorningbus is at 6. Cells 6 to
                // 20 fill stsport[0..14] and cell 21 becomes recnum, so only stsport[0..3] (cells
                // 6 to 9) are written.
                for (int i = startPos; i < updateRows.getRow().size(); i++) {
                    if (i == updateRows.getRow().size() - 1){ //last column is recnum
                        recnum = updateRows.getRow().get(i).toString().replace("'", "''");
                    }else{
                        stsport[i - startPos] = updateRows.getRow().get(i).toString().replace("'", "''");
                    }
                }
                // Only the first four collected values are used, so anything between steveningstop
                // and recnum is read but never written.
                String sql = "update stu0001 set stmorningbus='"+stsport[0]+"',stmorningstop ='"+ stsport[1] + "',steveningbus='"+stsport[2]+"',"+
                                "steveningstop='"+stsport[3]+"' where recnum ='"+recnum+"'";
                dlink.executeUpdate(sql,true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
