/*
 * Builds report tables, each a PamsData holding one header vector and row vectors, from the
 * student table, choosing one of three queries by which keys are in the request map. getList
 * stores a data link made from the given connection in a static field, reads filter values from
 * the map and hands them to one of three helpers. setMainSQL returns a filtered student list with
 * each street split into block and street, optional lat/lon, and one chosen parent name.
 * setAddressSQL returns a sorted list of distinct street and city pairs, and setClassroomSQL
 * returns teacher, course, gp, cp and room rows. The helpers read the link getList has just set,
 * so they must only be reached through it.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Holds no instance state; all work is done by static methods that share the static fields below,
 * so the constructor has nothing to set up.
 */
public class stStreetReportLogic
{

 
    /**
     * Creates a new instance of stStreetReportLogic
     */
    public stStreetReportLogic()
    {
    }

    /**
     * Marker for a blank filter: each formatted filter list, and the as-of date string, is
     * compared against this two-quote text, and a value equal to it adds no SQL condition.
     */
    private static String _EMPTY = "''";
    /**
     * Replaced on every getList call with a link over that call's connection and then read by all
     * three query helpers; getList is synchronized, so one report's link is not swapped for
     * another's while that report runs.
     */
    private static PCLDataLink dlink;
    /**
     * Month-first pattern, used only by setAddressSQL to write the as-of date into its stldate and
     * stedate bounds.
     */
    private static SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Year-first pattern, used by getList to turn the as-of date into the string that setMainSQL
     * splices into its SQL and parses back into a Date.
     */
    private static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Entry point: checks for the keys "main", "addressTable" and "classroom" in that order and
     * runs the matching helper for each one present. A later match replaces the earlier result, so
     * with several keys only the last one counts. With none of them, an empty PamsData with no
     * header is returned.
     */
    public static synchronized PamsData getList(Connection con, HashMap param, secAdd sa)
    {
    	// Strips any "dlink" entry from the caller's map in place before the rest of the map is
    	// read; a missing key is not an error, and any exception here is ignored.
    	try {
    		param.remove("dlink");
    	} catch (Exception e) {
    		// do nothing
    	}
    	
        PamsData pd = new PamsData();
        // A new link is made for each call, so a report always queries through the connection
        // passed in now, never through one from an earlier call.
        dlink = new PCLDataLink(con);
        
        boolean useNewAddress = false;
        
        // A missing entry unboxes null and a non-Boolean value fails the cast; either way the
        // exception is caught and the legacy address columns are used.
        try {
        	useNewAddress = (boolean)((Boolean)param.get("useNewAddress"));
        } catch (Exception e) {
        	useNewAddress = false;
        }

        // Main student report: every filter value is read here and passed on positionally, so the
        // argument order in the call below must match setMainSQL's parameter list exactly.
        if (param.containsKey("main"))
        {
            String gp = "";
            String cp = "";
            String room = "";
            boolean classRoster = false;
        	// Year and district are required; toString on a missing entry throws a
        	// NullPointerException out of getList.
        	String year = param.get("year").toString();
            String district = param.get("district").toString();
            // The formatted lists are pasted as they are between IN parentheses in setMainSQL, so
            // each must already be SQL text; a blank one is expected to match the marker field and
            // is then skipped.
            String schoolList = StringUtil.formatCSV((String) param.get("school"));
            String gradeList = StringUtil.formatCSV((String) param.get("grades"));
            String genderList = StringUtil.formatCSV((String) param.get("gender"));
            String raceList = StringUtil.formatCSV((String) param.get("ethnic"));
            String counselor = StringUtil.formatCSV((String) param.get("counselor"), false);
            String sports = StringUtil.formatCSV((String) param.get("sports"), false);
            String clubs = StringUtil.formatCSV((String) param.get("clubs"), false);
            String programs = StringUtil.formatCSV((String) param.get("programs"), false);
            String morBus = StringUtil.formatCSV((String) param.get("mornbus"));
            String evenBus = StringUtil.formatCSV((String) param.get("evenbus"));
            String morStop = StringUtil.formatCSV((String) param.get("morstop"));
            String eveStop = StringUtil.formatCSV((String) param.get("evestop"));
            String address = StringUtil.formatCSV((String) param.get("address"), false);
            String city = StringUtil.formatCSV((String) param.get("city"), false);
            // Compared with equals in setMainSQL, so it must not be null; a value that matches
            // none of the known order names leaves the query without an ORDER BY.
            String order = (String) param.get("order");
            // Unboxed when passed to setMainSQL's boolean parameter, so a missing entry throws a
            // NullPointerException there.
            Boolean incSSN = (Boolean) param.get("incSSN");
            boolean avs = false;

            // Required: it is formatted year first below, and format on null throws. Because a
            // formatted date such as "2020-01-31" never equals the marker field, setMainSQL always
            // adds its as-of date conditions.
            Date asofDate = (Date) param.get("asofdate");
            // The "class" key turns the report into a class roster: gp is used as a single quoted
            // value, cp and room as IN lists, and the query joins in schedprd.
            if (param.containsKey("class"))
            {
                gp = param.get("gp").toString();
                cp = StringUtil.formatCSV((String) param.get("cp"));
                room = StringUtil.formatCSV((String) param.get("room"));
                classRoster = true;
            }

            // Decides whether lat and lon columns are added to the header and rows; a missing or
            // non-Boolean entry falls back to false, as useNewAddress does.
            try {
            	avs = (boolean)((Boolean)param.get("avs"));
	        } catch (Exception e) {	   
	        	avs = false;
	        }
            
            
            
            
            // City is passed in the position before address; keep the same order if parameters are
            // added.
            pd = setMainSQL(con, year,district,schoolList,city,address, incSSN, order,
                    gradeList, sdf1.format(asofDate), genderList, raceList, morBus, evenBus, morStop, eveStop,
                    counselor, sports,clubs, programs, gp, cp, room, classRoster, useNewAddress, avs, sa);
        }

        // Street list branch: needs only year, school list and as-of date, and it replaces any
        // result the main branch produced.
        if (param.containsKey("addressTable"))
        {
        	String year = param.get("year").toString();
            String schoolList = StringUtil.formatCSV((String) param.get("school"));
            // Passed as a Date; setAddressSQL formats it month first, unlike the main branch.
            Date asOfDate = (Date) param.get("asofdate");
            pd = setAddressSQL(year,schoolList,asOfDate,useNewAddress, sa);
        }

        // Classroom list branch: reads only the school list and runs last, so when present its
        // result is the one returned.
        if (param.containsKey("classroom"))
        {
            String schoolList = StringUtil.formatCSV((String) param.get("school"));
            pd = setClassroomSQL(schoolList);
        }
        return pd;
    }

    /**
     * Builds one SQL string from the filters, runs it on the static link, and then walks the rows
     * twice. The first pass gathers every sidno for the club, sport and program lookups. The
     * second pass applies those lookups, splits the address, picks a parent name and appends a row
     * whose column order mirrors the header. A student is listed only when the address parameter
     * contains that student's street. Failures are printed, and whatever rows were built so far
     * are returned.
     */
    private static PamsData setMainSQL(Connection con, String year, String dist, String school,
            String city, String address, boolean incSSN, String order, String grade, String asofDate, String gender, String ethnic,
            String morBus, String eveBus, String morStop, String eveStop, String counselor,
            String sports, String clubs, String programs, String GP, String CP, String Room, boolean classRoster, boolean useNewAddress, boolean avs, secAdd sa)
    {
        PamsData pd = new PamsData();
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isInCodeStore inPrograms = null;
        // Falls back to the current time when the string cannot be parsed; this Date is only used
        // for the club, sport and program lookups.
        Date asof = new Date();

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            asof = sdf.parse(asofDate);
        }
        catch (Exception pars)
        {
            pars.printStackTrace();
        }






        String sql = "";

        // The roster query reads stu0001 joined to schedprd. recnum is written with its table name
        // so the column reference stays tied to stu0001 in the join.
        if (classRoster)
        {
            sql = "SELECT stlname, stsuffix, stfname, stmidname, stsidno, ";
            // New-address mode selects only the two address uuids; the street, city, state and zip
            // come later from address records looked up by uuid.
            if (useNewAddress) {
            	sql += "staddressaduuid, staddressad911uuid, ";
			} else {
				 sql += "staddress1, staddress2, stcity, ststate, stzip, staddress1911, stcity911, ststate911, stzip911,";
			}

			// The phone column: when sthphone is empty, sthphone1 is shown as its first three
			// characters, a dash and the next four, e.g. "1234567" gives "123-4567". Otherwise
			// sthphone is prefixed, e.g. "555" and "1234567" give "555-123-4567".
			sql +=	"stmorningbus, stmorningstop, steveningbus, steveningstop, stu0001.recnum, staddresslat, staddresslon, staddress911lat, staddress911lon, " +
	             "CASE WHEN (sthphone IS NULL OR sthphone ='') THEN SUBSTRING(sthphone1 FROM 1 FOR 3)||'-'||SUBSTRING(sthphone1 FROM 4 FOR 4) ELSE sthphone ||'-'||SUBSTRING(sthphone1 FROM 1 FOR 3)||'-'||SUBSTRING(sthphone1 FROM 4 FOR 4) END AS stphone, ";
			// When SSNs are not wanted a fixed mask is selected under the same column name, so the
			// row reader below needs no separate path.
			sql += (incSSN ? "stssn," : "'XXX-XX-XXXX' AS stssn,");
			sql += "stschool, stgrade, stgender, stethnic, stbirthdate, stglname, stgfname, stgmidname, stflname, stffname, stfmidname, stmlname, stmfname, stmmidname, stresideswithlname, stresideswithfname, stresideswithmidname, sttownship, strange, ";
			// Only one of stcounselor or sthomeroom is selected; the teacher lookup later probes
			// for sthomeroom and falls back to stcounselor on that basis.
			if (order.equals("Counselor Order")) {
				sql += "stcounselor ";
			} else {
				sql += "sthomeroom ";
			}
                    // Ends with "AND " so that the shared leaving-code condition appended below
                    // continues this WHERE clause; gp has its quotes doubled, while cp and room
                    // are pasted as formatted lists.
                    sql +=	"FROM stu0001, schedprd " +
                        "WHERE stsidno = scsidno " +
                        "AND scgrdprd = '" + GP.replace("'", "''") + "' " +
                        "AND scclsprd IN (" + CP + ") " +
                        "AND scclsrm IN (" + Room + ") AND ";
        }
        else
        {
            // The plain student query reads stu0001 alone and ends with "WHERE " so the same
            // shared conditions can follow.
            sql = "SELECT stlname, stsuffix, stfname, stmidname, stsidno, ";
            if (useNewAddress) {
            	sql += "staddressaduuid, staddressad911uuid, ";
			} else {
				 sql += "staddress1, staddress2, stschool, stcity, ststate, stzip, staddress1911, stcity911, ststate911, stzip911,";
			}
			
			sql +=	"stmorningbus,stmorningstop,steveningbus,steveningstop, recnum, stbirthdate, staddresslat, staddresslon, staddress911lat, staddress911lon, " +
                    "CASE WHEN (sthphone IS NULL OR sthphone ='') THEN SUBSTRING(sthphone1 FROM 1 FOR 3)||'-'||SUBSTRING(sthphone1 FROM 4 FOR 4) ELSE sthphone ||'-'||SUBSTRING(sthphone1 FROM 1 FOR 3)||'-'||SUBSTRING(sthphone1 FROM 4 FOR 4) END AS stphone, ";
			sql += (incSSN ? "stssn," : "'XXX-XX-XXXX' AS stssn,");
			sql += "stglname, stgfname, stgmidname, stflname, stffname, stethnic, stgender, stgrade, stfmidname, stmlname, stmfname, stmmidname, stresideswithlname, stresideswithfname, stresideswithmidname, sttownship, strange, ";
			// Same choice of teacher column as in the roster query, written as a single
			// expression.
			sql += (order.equals("Counselor Order") ? "stcounselor" : "sthomeroom");
			sql += " FROM stu0001 WHERE ";

        }

        // Keeps students with no leaving code, and also, when there is an as-of date, those whose
        // stldate is on or after it. The dates are compared as year-first strings, e.g. stldate
        // "2020-02-01" passes for as-of "2020-01-31".
        sql += "((stlcode IS NULL OR stlcode = '') " ;
        if (!asofDate.equals(_EMPTY))
        {
            sql += " OR (stlcode <> '' AND stlcode IS NOT NULL AND " +
                    "stldate >= '" + asofDate + "')) ";
        }
        // Opens the year literal without closing it; the district clause below starts with the
        // closing quote.
        sql += " AND styear = '" + year.replace("'", "''");

        if (!dist.equals(_EMPTY))
        {
            // By SQL precedence this reads as (stecode is none of PP, NR, EV) OR stecode is null
            // OR empty, which drops only records carrying one of those three codes.
            sql += "' AND stdistrict = '" + dist.replace("'", "''") + "' AND " +
                    "((stecode != 'PP' AND stecode != 'NR' " +
                    "AND stecode != 'EV' OR stecode IS NULL OR stecode = '') " ;
            if (!asofDate.equals(_EMPTY))
            {
                // Further requires no entry code, or an stedate on or before the as-of date, and
                // closes all three open parentheses; the else branch closes only the one opened
                // just above.
                sql += " AND ((stecode IS NULL OR stecode = '') OR (stecode <> '' AND stecode IS NOT NULL AND " +
                        "stedate <= '" + asofDate + "')))";
            }
            else
            {
                sql += ")";
            }

            // The school and grade filters are nested inside the district block, so they only
            // apply when a district is given.
            if (!school.equals(_EMPTY))
            {
                sql += " AND stschool IN (" + school + ") ";
            }

            if (!grade.equals(_EMPTY))
            {
                sql += " AND stgrade IN (" + grade + ") ";
            }
        }

        // From here on each filter is independent; a list equal to the marker field adds nothing,
        // and each one given narrows the result with another AND.
        if (!gender.equals(_EMPTY))
        {
            sql += " AND stgender IN (" + gender + ") ";
        }

        if (!ethnic.equals(_EMPTY))
        {
            sql += " AND stethnic IN (" + ethnic + ") ";
        }

        if (!morBus.equals(_EMPTY))
        {
            sql += " AND stmorningbus IN (" + morBus + ") ";
        }

        if (!eveBus.equals(_EMPTY))
        {
            sql += " AND steveningbus IN (" + eveBus + ") ";
        }

        if (!morStop.equals(_EMPTY))
        {
            sql += " AND stmorningstop IN (" + morStop + ") ";
        }

        if (!eveStop.equals(_EMPTY))
        {
            sql += " AND steveningstop IN (" + eveStop + ") ";
        }

        if (!counselor.equals(_EMPTY))
        {
            // Counselor filter, with an extra OR on stcounselor inside its parentheses.
            sql += "AND ((stcounselor IN (" + counselor + ")) OR stcounselor = null) ";
        }

        // Only one order name can match. "Classroom" and "Club/Sport" sort by name just as "Alpha
        // Order" does, and an unknown name leaves the rows in database order.
        if (order.equals("Alpha Order"))
        {
            sql += " ORDER BY stlname, stfname, stmidname";
        }

        if (order.equals("Grade Order"))
        {
            // to_number makes grades sort by value, so "9" comes before "10" rather than after it
            // as plain text would.
            sql += " ORDER BY to_number(stgrade,'00'), stlname, stfname, stmidname";
        }
        if (order.equals("Classroom"))
        {
            sql += " ORDER BY stlname, stfname, stmidname";
        }
        if (order.equals("Homeroom Order"))
        {
            sql += "ORDER BY sthomeroom, stlname, stfname, stmidname";
        }
        if (order.equals("Counselor Order"))
        {
        	sql += "ORDER BY stcounselor, stlname, stfname, stmidname";
        }
        if (order.equals("Club/Sport"))
        {
            sql += "ORDER BY stlname, stfname, stmidname";
        }


        try
        {
            ResultSet rs = null;
            try
            {
                // The result must be scrollable, since it is moved to the last row and back to the
                // start twice.
                rs = dlink.executeQuery(sql, false);

                //  Add the Header if there is a record
                if (rs.last())  //  There are records
                {
                    // Header order must match the order in which values are added to each row
                    // below, including the columns that exist only in one address mode or only
                    // when avs is set.
                    Vector headerV = new Vector(1, 1);   // Create a Vector
                    headerV.add("name");
                    headerV.add("block");
                    if (useNewAddress) {
                    	// In new-address mode these header names stand where each row later adds
                    	// the values from getAddressDataVector, so their counts must line up.
                    	Vector maddressV = getAddressData.getMailAddressVector();
                        for (int am = 0; am < maddressV.size(); am++) {
                            headerV.addElement(maddressV.elementAt(am));
                        }
                    } else {
                    	headerV.add("address");
                        headerV.add("address2");
                        headerV.add("city");
                        headerV.add("zip");
                    }
                    if (avs) {
                    	headerV.add("lat");
                        headerV.add("lon");
                    }
                    headerV.add("school");
                    headerV.add("grade");
                    headerV.add("gender");
                    headerV.add("morningbus");
                    headerV.add("morningstop");
                    headerV.add("eveningbus");
                    headerV.add("eveningstop");
                    headerV.add("ethnic");
                    headerV.add("sidno");
                    headerV.add("phone");
                    headerV.add("ssn");
                    // State has its own column only in legacy mode; in new mode the address
                    // vectors carry it.
                    if (!useNewAddress) {
                    	headerV.add("state");
                    }
                    headerV.add("dob");
                    headerV.add("teacher");
                    headerV.add("parentfname");
                    headerV.add("parentmname");
                    headerV.add("parentlname");
                    headerV.add("township");
                    headerV.add("range");
                    headerV.add("recnum");
                    pd.set_HEADER(headerV);
                rs.beforeFirst();

                // First pass: builds a comma list of every sidno in the result, e.g. "A1,B2,", for
                // the membership lookups below.
                String sidnos = "";
                while (rs.next())
                {
                    String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
                    sidnos += sidno + ",";
                }

                // This check always passes, but this block only runs when there is at least one
                // row, so the list always ends in a comma; dropping the last character turns
                // "A1,B2," into "A1,B2".
                if (sidnos.length() >= 0)
                {
                    sidnos = sidnos.substring(0, sidnos.length() - 1);
                }

                // Each lookup is built once, from the as-of date, district, category name, chosen
                // codes and the whole sidno list, and is then queried per student in the second
                // pass; it exists only when its filter was given.
                if (!clubs.equals(_EMPTY))
                {
                    inClubs = new isInCodeStore(asof, con, dist, "CLUBS", clubs,sidnos);
                }

                if (!sports.equals(_EMPTY))
                {
                    inSports = new isInCodeStore(asof, con, dist, "SPORTS", sports,sidnos);
                }

                if (!programs.equals(_EMPTY))
                {
                    inPrograms = new isInCodeStore(asof, con, dist, "PROGRAMS", programs,sidnos);
                }

                // Rewinds for the second pass, which builds the rows.
                rs.beforeFirst();
                rs.getMetaData().getColumnCount();

                while (rs.next())
                {

                    // A row is added only when use stays true and skip is cleared by one of the
                    // address matches below.
                    boolean skip = true;
                    boolean use = true;
                    String teacher = "";
                    String parent = "";
                    
                    String ADDRESS = "";
                    String BLOCK = "";
                    String CITY = "";
                    String ZIP = "";
                    String STATE = "";

                    String stlname = "";
                    String stmidname = "";
                    String stfname = "";
                    String stglname = "";
                    String stgfname = "";
                    String stgmidname = "";
                    String stffname = "";
                    String stflname = "";
                    String stfmidname = "";
                    String stmfname = "";
                    String stmlname = "";
                    String stmmidname = "";
                    String stresfname = "";
                    String streslname = "";
                    String stresmidname = "";
                    String stschool = "";
                    String stgrade = "";
                    String stgender = "";
                    String stmorningbus = "";
                    String stmorningstop = "";
                    String steveningbus = "";
                    String steveningstop = "";
                    String stethnic = "";
                    String stsidno = "";
                    String stphone = "";
                    String stssn = "";
                    String fullAddress1 = "";
                    String fullAddress1911 = "";
                    String recnum = "";
                    String address2 = "";
                    String addressuuid = "";
                    String addresslat = "";
                    String addresslon = "";

                    String sidno = StringUtil.scrub(rs.getString("stsidno"));

                    // The club, sport and program filters combine with AND: failing any one that
                    // was given drops the student. Each lookup is only used when its filter is
                    // present, which is the same condition under which it was created.
                    if (!clubs.equals(_EMPTY))
                    {
                        if (!inClubs.isInCodeStore(sidno))
                        {
                            use = false;
                        }
                    }


                    if (!sports.equals(_EMPTY))
                    {
                        if (!inSports.isInCodeStore(sidno))
                        {
                            use = false;
                        }
                    }

                    if (!programs.equals(_EMPTY))
                    {
                        if (!inPrograms.isInCodeStore(sidno))
                        {
                            use = false;
                        }
                    }
                    
                    // Both records start empty, so a failed or skipped lookup still leaves getters
                    // to call.
                    AddressRecord physicalAddressRecord = new AddressRecord();
                    AddressRecord mailAddressRecord = new AddressRecord();
                    if (use)
                    {

                        if (useNewAddress) {
                        	try {
                        		// The 911 uuid gives the physical address record; its house
                        		// number, street name and suffix are joined with spaces into one
                        		// line, which is then scrubbed.
                        		physicalAddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(rs.getString("staddressad911uuid")));
                        	} catch (Exception e) {
                        		physicalAddressRecord = new AddressRecord();
                        	}
                        	fullAddress1911  = StringUtil.scrub(
                        			physicalAddressRecord.getAdhouseno() + " " +
                        			physicalAddressRecord.getAdstreetname() + " " +
                        			physicalAddressRecord.getAdstreetsuffix() );
                        	
                        	try {
                        		// The plain uuid gives the mailing record, built into a line the
                        		// same way.
                        		mailAddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(rs.getString("staddressaduuid")));
                        	} catch (Exception e) {
                        		mailAddressRecord = new AddressRecord();
                        	}
                        	fullAddress1  = StringUtil.scrub(
                        			mailAddressRecord.getAdhouseno() + " " +
                        			mailAddressRecord.getAdstreetname() + " " +
                        			mailAddressRecord.getAdstreetsuffix() );

						} else {
							// Legacy mode reads the lines directly; a null column makes trim
							// throw, and the catch turns it into an empty string.
							try {
	                        	fullAddress1 = rs.getString("staddress1").trim();
	                        } catch (Exception e) {
	                        	fullAddress1 = "";
	                        }
	                        try {
	                        	fullAddress1911 = rs.getString("staddress1911").trim();
	                        } catch (Exception e) {
	                        	fullAddress1911 = "";
	                        }
						}
                    	

                        int space1 = 0;
                        int space911 = 0;
                        String address1 = "";
                        String address1911 = "";

                        // When the line starts with a digit, the text before the first space is
                        // taken as the house number. "120 OAK ST" gives space1 3 and address1 "OAK
                        // ST". "RR 2 BOX 5" is kept whole with space1 0. A digit-led line with no
                        // space gives space1 -1 and the whole line, so no block is taken later.
                        if (!fullAddress1.equals(""))
                        {
                            // Split off the house number when the address starts with a digit
                            if (fullAddress1.startsWith("0") || fullAddress1.startsWith("1") ||
                                    fullAddress1.startsWith("2") ||
                                    fullAddress1.startsWith("3") || fullAddress1.startsWith("4") ||
                                    fullAddress1.startsWith("5") || fullAddress1.startsWith("6") ||
                                    fullAddress1.startsWith("7") || fullAddress1.startsWith("8") ||
                                    fullAddress1.startsWith("9"))
                            {
                                space1 = fullAddress1.indexOf(" ");
                                address1 = fullAddress1.substring(space1 + 1);
                            }
                            else
                            {
                            	space1 = 0;
                                address1 = fullAddress1;
                            }
                        }

                        // The same split for the 911 line; space911 later decides whether a block
                        // number exists.
                        if (!fullAddress1911.equals(""))
                        {
                            if (fullAddress1911.startsWith("0") || fullAddress1911.startsWith("1") ||
                                    fullAddress1911.startsWith("2") ||
                                    fullAddress1911.startsWith("3") || fullAddress1911.startsWith("4") ||
                                    fullAddress1911.startsWith("5") || fullAddress1911.startsWith("6") ||
                                    fullAddress1911.startsWith("7") || fullAddress1911.startsWith("8") ||
                                    fullAddress1911.startsWith("9"))
                            {
                                space911 = fullAddress1911.indexOf(" ");
                               address1911 = fullAddress1911.substring(space911 + 1);
                            }
                            else
                            {
                            	space911 = 0;
                                address1911 = fullAddress1911;
                            }
                        }

                        //  Retrieve the additional information for the particular student


                        try
                        {
                        	// Each column is read in its own try, so a null value, on which trim
                        	// throws, becomes "" without losing the rest of the row.
                        	stfname = rs.getString("stfname").trim();
                        }
                        catch (Exception e)
                        {
                        	stfname = "";
                        }

                        try
                        {
                        	stlname = rs.getString("stlname").trim();
                        }
                        catch (Exception e)
                        {
                            stlname = "";
                        }

                        try
                        {
                            stmidname = rs.getString("stmidname").trim();
                        }
                        catch (Exception e)
                        {
                            stmidname = "";
                        }

                        try
                        {
                            // Read without trim, so a null guardian last name stays null; the name
                            // builder below checks for null and skips it.
                            stglname = rs.getString("stglname");
                        }
                        catch (Exception e)
                        {
                        	stglname = "";
                        }

                        try
                        {
                            stgfname = rs.getString("stgfname").trim();
                        }
                        catch (Exception e)
                        {
                        	stgfname = "";
                        }

                        try
                        {
                            stgmidname = rs.getString("stgmidname").trim();
                        }
                        catch (Exception e)
                        {
                           stgmidname = "";
                        }

                        try
                        {
                            stffname = rs.getString("stffname").trim();
                        }
                        catch (Exception e)
                        {
                        	stffname = "";
                        }

                        try
                        {
                            stflname = rs.getString("stflname").trim();
                        }
                        catch (Exception e)
                        {
                        	stflname = "";
                        }

                        try
                        {
                            stfmidname = rs.getString("stfmidname").trim();
                        }
                        catch (Exception e)
                        {
                        	stfmidname = "";
                        }

                        try
                        {
                            stmfname = rs.getString("stmfname").trim();
                        }
                        catch (Exception e)
                        {
                        	stmfname = "";
                        }

                        try
                        {
                            stmlname = rs.getString("stmlname").trim();
                        }
                        catch (Exception e)
                        {
                        	stmlname = "";
                        }

                        try
                        {
                            stmmidname = rs.getString("stmmidname").trim();
                        }
                        catch (Exception e)
                        {
                        	stmmidname = "";
                        }

                        try
                        {
                            stresfname = rs.getString("stresideswithfname").trim();
                        }
                        catch (Exception e)
                        {
                        	stresfname = "";
                        }

                        try
                        {
                            streslname = rs.getString("stresideswithlname").trim();
                        }
                        catch (Exception e)
                        {
                        	streslname = "";
                        }

                        try
                        {
                            stresmidname = rs.getString("stresideswithmidname").trim();
                        }
                        catch (Exception e)
                        {
                        	stresmidname = "";
                        }

                        try
                        {
                            stschool = rs.getString("stschool").trim();
                        }
                        catch (Exception e)
                        {
                        	stschool = "";
                        }

                        try
                        {
                            stgrade = rs.getString("stgrade").trim();
                        }
                        catch (Exception e)
                        {
                        	stgrade = "";
                        }

                        try
                        {
                            stgender = rs.getString("stgender").trim();
                        }
                        catch (Exception e)
                        {
                        	stgender = "";
                        }

                        try
                        {
                        	stmorningbus = rs.getString("stmorningbus").trim();
                        }
                        catch (Exception e)
                        {
                        	stmorningbus = "";
                        }

                        try
                        {
                            steveningbus = rs.getString("steveningbus").trim();
                        }
                        catch (Exception e)
                        {
                           steveningbus = "";
                        }

                        try
                        {
                            stmorningstop = rs.getString("stmorningstop").trim();
                        }
                        catch (Exception e)
                        {
                            stmorningstop = "";
                        }

                        try
                        {
                            steveningstop = rs.getString("steveningstop").trim();
                        }
                        catch (Exception e)
                        {
                            steveningstop = "";
                        }

                        try
                        {
                            stethnic = rs.getString("stethnic").trim();
                        }
                        catch (Exception e)
                        {
                            stethnic = "";
                        }

                        try
                        {
                            stsidno = rs.getString("stsidno").trim();
                        }
                        catch (Exception e)
                        {
                           stsidno = "";
                        }

                        try
                        {
                            stphone = rs.getString("stphone").trim();
                        }
                        catch (Exception e)
                        {
                            stphone = "";
                        }

                        try
                        {
                            stssn = rs.getString("stssn").trim();
                        }
                        catch (Exception e)
                        {
                            stssn = "";
                        }

                        try
                        {
                            recnum = rs.getString("recnum").trim();
                        }
                        catch (Exception e)
                        {
                            recnum = "";
                        }

                        // Each name is built last, first, middle with single spaces, e.g. "LAST
                        // FIRST M"; an empty part still leaves its trailing space.
                        String name = "";
                        String gname = "";
                        String fname = "";
                        String mname = "";
                        String resname = "";


                        try
                        {
                            // After the reads above only stglname can still be null, so these
                            // checks mostly pass; the student name is never scrubbed afterwards.
                            name = (stlname != null) ? (name + stlname + " ") : (name);
                            name = (stfname != null) ? (name + stfname + " ") : (name);
                            name = (stmidname != null) ? (name + stmidname) : (name);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            gname = (stglname != null) ? (gname + stglname + " ") : (gname);
                            gname = (stgfname != null) ? (gname + stgfname + " ") : (gname);
                            gname = (stgmidname != null) ? (gname + stgmidname) : (gname);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {


                            fname = (stflname != null) ? (fname + stflname + " ") : (fname);
                            fname = (stffname != null) ? (fname + stffname + " ") : (fname);
                            fname = (stfmidname != null) ? (fname + stfmidname) : (fname);


                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {


                            mname = (stmlname != null) ? (mname + stmlname + " ") : (mname);
                            mname = (stmfname != null) ? (mname + stmfname + " ") : (mname);
                            mname = (stmmidname != null) ? (mname + stmmidname) : (mname);


                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {



                            resname = (streslname != null) ? (resname + streslname + " ") : (resname);
                            resname = (stresfname != null) ? (resname + stresfname + " ") : (resname);
                            resname = (stresmidname != null) ? (resname + stresmidname) : (resname);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        // findColumn throws when the column is not in the result, which is the
                        // case when the query selected stcounselor for counselor order; the catch
                        // then reads the teacher from that column instead.
                        try {
                        	rs.findColumn("sthomeroom");
                        	teacher = rs.getString("sthomeroom");
                        } catch (Exception ex) {
                        	teacher = rs.getString("stcounselor");
                        }
                       

                        // Is The Address matching for the Current Student
                        if (address.trim().contains(StringUtil.scrub(address1911)) && 
                        		!address1911.equals(""))
                        {
                            ADDRESS = address1911;

                            if (space911 > 0)
                            {
                                BLOCK = fullAddress1911.substring(0, space911);
                            }

                            // In new-address mode the uuid is kept for the address columns added
                            // later and only the state comes from the record, leaving CITY and ZIP
                            // empty; legacy mode reads the 911 city, zip and state columns.
                            if (useNewAddress) {
                            	addressuuid = StringUtil.scrub(rs.getString("staddressad911uuid"));
            					STATE = StringUtil.scrub(physicalAddressRecord.getAdprovincestate());
							} else {
								CITY = rs.getString("stcity911");
								ZIP = rs.getString("stzip911");
								STATE = rs.getString("ststate911");
							}
                            
                            // Lat and lon are taken from the same address that matched, so they
                            // agree with the street shown in the row.
                            addresslat = StringUtil.scrub(rs.getString("staddress911lat"));
                            addresslon = StringUtil.scrub(rs.getString("staddress911lon"));

                            skip = false;
                        }
                        else if (address.trim().contains(StringUtil.scrub(address1)) && 
                        		!address1.equals(""))
                        {

                        	ADDRESS = address1;
                            if (space1 > 0)
                            {
                                BLOCK = fullAddress1.substring(0, space1);
                            }
                            else
                            {
                                BLOCK = "";
                            }


                            if (useNewAddress) {
                            	addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
            					STATE = StringUtil.scrub(mailAddressRecord.getAdprovincestate());
							} else {
								CITY = rs.getString("stcity");
								ZIP = rs.getString("stzip");
								STATE = rs.getString("ststate");
							}

                            addresslat = StringUtil.scrub(rs.getString("staddresslat"));
                            addresslon = StringUtil.scrub(rs.getString("staddresslon"));

                            skip = false;
                        }

                        // The second address line exists only in legacy mode; new mode adds an
                        // empty value here but never places it in the row.
                        address2 = useNewAddress ? "" : StringUtil.scrub(rs.getString("staddress2")).trim();

                        //  Clean up the parent names
                        gname = StringUtil.scrub(gname);
                        // The tests below decide emptiness on these scrubbed values, so a name
                        // made only of spaces counts as empty.
                        fname = StringUtil.scrub(fname);
                        mname = StringUtil.scrub(mname);
                        resname = StringUtil.scrub(resname);

                        boolean useGName = false;
                        boolean useFName = false;
                        boolean useMName = false;


                        // Parent priority: guardian, then father, then mother, and the
                        // resides-with name only when all three are empty.
                        if (!gname.equals(""))
                        {
                            useGName = true;
                        }
                        else if (!fname.equals(""))
                        {
                            //then try father's name
                            useFName = true;

                        }
                        else if (!mname.equals(""))
                        {
                            //then try mother's name
                            useMName = true;

                        }
                        else
                        {
                            parent = resname;
                        }

                        // Row values are added in exactly the header's order; change both
                        // together.
                        if (!skip)
                        {
                            Vector v = new Vector();
                            v.add(name);
                            v.add(BLOCK);
                            
                            if (useNewAddress) {
                            	// New mode adds the address columns produced for the matched uuid,
                            	// and the secAdd value is passed along, in place of the four
                            	// legacy address columns.
                            	Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(addressuuid), sa);
                                for (int ia = 0; ia < mailDataV.size(); ia++) {
                                    v.addElement(mailDataV.elementAt(ia));
                                }
                            } else {
                            	v.add(ADDRESS);
                                v.add(address2);
                                v.add(CITY);
                                v.add(ZIP);
                            }

    
                            
                            if (avs) {
                            	v.add(addresslat);
                                v.add(addresslon);
                            }
                           
                            // A null value is replaced by a single space; the reads above already
                            // turn most nulls into "", so those values pass through unchanged.
                            v.add(stschool != null ? stschool : " ");
                            v.add(stgrade != null ? stgrade : " ");
                            v.add(stgender != null ? stgender : " ");
                            v.add(stmorningbus != null ? stmorningbus : " ");
                            v.add(stmorningstop != null ? stmorningstop : " ");
                            v.add(steveningbus != null ? steveningbus : " ");
                            v.add(steveningstop != null ? steveningstop : " ");
                            v.add(stethnic != null ? stethnic : " ");
                            v.add(stsidno != null ? stsidno : " ");
                            v.add(stphone != null ? stphone : " ");
                            v.add(stssn != null ? stssn : " ");
                            if (!useNewAddress) {
                            	v.add(STATE);
                            }
                            // Birth date is added as the raw column string, with no formatting
                            // applied.
                            v.add(rs.getString("stbirthdate"));
                            v.add(teacher);
                            // Adds first, middle and last name from the chosen source, matching
                            // the header order parentfname, parentmname, parentlname.
                            if (useGName)
                            {
                                v.add(stgfname);
                                v.add(stgmidname);
                                v.add(stglname);
                            }
                            else if (useFName)
                            {
                                v.add(stffname);
                                v.add(stfmidname);
                                v.add(stflname);
                            }
                            else if (useMName)
                            {
                                v.add(stmfname);
                                v.add(stmmidname);
                                v.add(stmlname);
                            }
                            else
                            {
                                v.add(stresfname);
                                v.add(stresmidname);
                                v.add(streslname);
                            }
                            v.add(StringUtil.scrub(rs.getString("sttownship")));
                            v.add(StringUtil.scrub(rs.getString("strange")));
                            v.add(recnum != null ? recnum : " ");
                            pd.addRow(v);
                        }
                    }
                }
                }
            }
            catch (Exception e4)
            {

                // Any exception in the query or the row loop ends processing; the rows already
                // added are kept in the returned PamsData.
                e4.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Lists the resource rows for the given schools, ordered by teacher and then by semester. Each
     * row maps reteacher, recourse, resemester, reperiod and reroom to the header names teacher,
     * course, gp, cp and room.
     */
    private static PamsData setClassroomSQL(String school)
    {
        PamsData pd = new PamsData();
        // The school list is pasted as it is into the IN clause, so it must already be formatted
        // SQL text.
        String sql = "SELECT reteacher, recourse, resemester, reperiod, reroom, " +
                "resection " +
                "FROM resource " +
                "WHERE reschool IN (" + school + ") " +
                "ORDER BY reteacher, resemester";

        try
        {
            ResultSet rs = dlink.executeQuery(sql, false);
            // The header is set only when rows exist; otherwise the rewind and loop below add
            // nothing.
            if (rs.last())  //  There are records
            {
                Vector headerV = new Vector(1, 1);   // Create a Vector
                headerV.addElement("teacher");
                headerV.addElement("course");
                headerV.addElement("gp");
                headerV.addElement("cp");
                headerV.addElement("room");
                pd.set_HEADER(headerV);
            }
            rs.beforeFirst();
            while (rs.next())
            {
                Vector data = new Vector();
                data.add(rs.getString("reteacher"));
                data.add(rs.getString("recourse"));
                data.add(rs.getString("resemester"));
                data.add(rs.getString("reperiod"));
                data.add(rs.getString("reroom"));
                pd.addRow(data);

            }
        }
        catch (Exception e)
        {
            // Errors are printed to standard output, and whatever rows were added before the
            // failure are returned.
            System.out.println("SQL Exception: " + e);
        }
        return pd;
    }

    /**
     * Collects one entry per distinct street and city among the selected students, preferring the
     * 911 address over the mailing one, and returns them sorted. Each row spans block 0 to 999999,
     * so it covers the whole street.
     */
    private static PamsData setAddressSQL(String year, String school, Date asOfDate, boolean useNewAddress, secAdd sa)
    {
        PamsData pd = new PamsData();
        String sql = "SELECT recnum, ";
        if (useNewAddress) {
        	sql += "staddressaduuid, staddressad911uuid ";
		} else {
			sql += "staddress1, stcity, staddress1911, stcity911 ";
		}
                // Students count as enrolled on the as-of date when stldate is empty or on or
                // after it and stedate is empty or on or before it; both bounds are written month
                // first, e.g. "01/31/2020".
                sql +="FROM stu0001 " +
                "WHERE styear='" + year + "' " +
                "AND (stldate IS NULL OR stldate >= '" + sdf2.format(asOfDate) + "') " +
                "AND (stedate IS NULL OR stedate <= '" + sdf2.format(asOfDate) + "') ";

        // Uses the same two-quote blank marker as the main report; a blank school list leaves all
        // schools in.
        if (!school.equals("''"))
            {
            sql = sql + "AND stschool IN (" + school + ")";
            }

        try
        {
            ResultSet streetRs = dlink.executeQuery(sql, false);
            // A TreeSet both drops duplicates and keeps the "street^city" keys in text order, so a
            // street shared by many students is listed once.
            Set streetSet = new TreeSet();

            //Add the table header to the PamsData
            if (streetRs.last())
            {
                Vector headerV = new Vector(1, 1);
                headerV.addElement("blockfrom");
                headerV.addElement("blockto");
                headerV.addElement("street");
                headerV.addElement("city");
                pd.set_HEADER(headerV);

                int streetCount = 0;
                streetRs.beforeFirst();

                while (streetRs.next())
                {
                	streetCount++;
                    boolean skip = false;
                    String street = "";
                    String street911 = "";
                    String city = "";
                    String city911 = "";
                    String recnum = "";
                    String addressuuid = "";
                    String address911uuid = "";
                    
                    // New-address mode looks up the records by uuid. Their street name and suffix
                    // carry no house number, so no block split is needed here.
                    if (useNewAddress) {
                    	String address = "";
                        String address911 = "";
                    	addressuuid = StringUtil.scrub(streetRs.getString("staddressaduuid"));
                    	address911uuid = StringUtil.scrub(streetRs.getString("staddressad911uuid"));
                    	
                    	AddressRecord physicalAddressRecord = new AddressRecord();
                        try {
                        	physicalAddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(streetRs.getString("staddressad911uuid")));
                        } catch (Exception e) {
                        	physicalAddressRecord = new AddressRecord();
                        }
                        city911 = StringUtil.scrub(physicalAddressRecord.getAdcity());
                        address911 = StringUtil.scrub(physicalAddressRecord.getAdstreetname() + " " + physicalAddressRecord.getAdstreetsuffix());
                        
                        // The 911 street is used when its uuid is set and its street is not empty;
                        // continue then skips the mailing lookup for this student.
                        if (!address911uuid.equals("") && !address911.equals("")) {
                        	String combo = StringUtil.scrub(address911) + "^" + StringUtil.scrub(city911);
                            streetSet.add(combo);
                            continue;
                        }
                    	
                        AddressRecord mailAddressRecord = new AddressRecord();
                        try {
                        	mailAddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(streetRs.getString("staddressaduuid")));
                        } catch (Exception e) {
                        	mailAddressRecord = new AddressRecord();
                        }
                        city = StringUtil.scrub(mailAddressRecord.getAdcity());
                        address = StringUtil.scrub(mailAddressRecord.getAdstreetname() + " " + mailAddressRecord.getAdstreetsuffix());
                       
                        // Otherwise the mailing street and city are used, and continue bypasses
                        // the legacy code below.
                        String combo = StringUtil.scrub(address) + "^" + StringUtil.scrub(city);
                        streetSet.add(combo);
                        continue;
                    } else {
                    	try
                        {
                            // Legacy mode reads the columns directly; a null makes trim throw, and
                            // the catch turns it into "".
                            street = streetRs.getString("staddress1").trim();
                        }
                        catch (Exception e)
                        {
                            street = "";
                        }

                        try
                        {

                            street911 = streetRs.getString("staddress1911").trim();
                        }
                        catch (Exception e)
                        {
                            street911 = "";
                        }

                        try
                        {

                            city = streetRs.getString("stcity").trim();
                        }
                        catch (Exception e)
                        {
                            city = "";
                        }

                        try
                        {

                            city911 = streetRs.getString("stcity911").trim();
                        }
                        catch (Exception e)
                        {
                            city911 = "";
                        }

                        try
                        {

                            recnum = streetRs.getString("recnum").trim();
                        }
                        catch (Exception e)
                        {
                            recnum = "";
                        }

                        if (street == null)
                        {
                            street = "";
                        }

                        if (street911 == null)
                        {
                            street911 = "";
                        }

                        // A non-empty 911 street switches this student to the 911 branch, so it
                        // wins over the mailing street, as in the main report.
                        if (!street911.equals(""))
                        {
                            skip = true;
                        }

                        if (!skip)
                        {
                            // Strips a leading house number: "120 OAK ST" has pos 3 and yields
                            // "OAK ST", "MAIN ST" is kept whole, and a line with no space is used
                            // as it is by the branch below.
                            int pos = street.indexOf(" ");
                            String address = "";
                            if (pos >= 0)
                            {

                                {
                                    if (street.startsWith("0") || street.startsWith("1") ||
                                            street.startsWith("2") ||
                                            street.startsWith("3") || street.startsWith("4") ||
                                            street.startsWith("5") || street.startsWith("6") ||
                                            street.startsWith("7") || street.startsWith("8") ||
                                            street.startsWith("9"))
                                    {
                                        address = street.substring((pos + 1), street.length());
                                    }
                                    else
                                    {
                                        address = street;
                                    }
                                }

                                address = address.trim();

                                if (city == null)
                                {
                                    city = "";
                                }

                                city = city.trim();

                                // The key joins street and city with "^", e.g. "OAK ST^TOWN"; the
                                // output loop splits on the first "^".
                                String combo = (address + "^" + city);
                                streetSet.add(combo);
                            }
                            if (pos < 0)
                            {
                                address = street;

                                if (city == null)
                                {
                                    city = "";
                                }

                                address = address.trim();
                                city = city.trim();

                                String combo = (address + "^" + city);


                                streetSet.add(combo);
                            }

                        }
                        if (skip)
                        {
                            if (city911 == null)
                            {
                                city911 = "";
                            }

                            street911 = street911.trim();
                            city911 = city911.trim();

                            // The same house-number split for the 911 street, paired with the 911
                            // city.
                            int pos = street911.indexOf(" ");
                            String address = "";
                            if (pos >= 0)
                            {

                                {
                                    if (street911.startsWith("0") ||
                                            street911.startsWith("1") ||
                                            street911.startsWith("2") ||
                                            street911.startsWith("3") ||
                                            street911.startsWith("4") ||
                                            street911.startsWith("5") ||
                                            street911.startsWith("6") ||
                                            street911.startsWith("7") ||
                                            street911.startsWith("8") ||
                                            street911.startsWith("9"))
                                        address = street911.substring((pos + 1), street911.length());
                                    else
                                        address = street911;
                                }

                                address = address.trim();

                                if (city911 == null)
                                {
                                    city911 = "";
                                }

                                city911 = city911.trim();

                                String combo = (address + "^" + city911);
                                streetSet.add(combo);
                            }
                            if (pos < 0)
                            {
                                address = street911;

                                if (city911 == null)
                                {
                                    city911 = "";
                                }

                                address = address.trim();
                                city911 = city911.trim();

                                String combo = (address + "^" + city911);
                                streetSet.add(combo);
                            }

                        }
                    }
                    
                    
                }

                 
//				 Use Iterator on the sorted set
                Iterator it = streetSet.iterator();
                // Walks the keys in sorted order. "OAK ST^TOWN" has its "^" at 6, giving street
                // "OAK ST" and city "TOWN".
                while(it.hasNext())
                {
                    String combo = (String) it.next();
                    int pos = combo.indexOf("^");
                    String address = combo.substring(0, pos);
                    String city = combo.substring((pos + 1), combo.length());

                    Vector streetList = new Vector(1, 1);

                    // Every street row gets the fixed range "0" to "999999" as its block from and
                    // block to.
                    streetList.addElement("0");
                    streetList.addElement("999999");
                    streetList.addElement(address);
                    streetList.addElement(city);
                    pd.addRow(streetList);
                }
            }
        }
        catch (Exception e)
        {
            // A failure is printed, and the street rows already added, or none, are returned.
            e.printStackTrace();
        }
        return pd;
    }

}
