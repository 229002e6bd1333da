/*
 * Builds a one-row report dataset for a student named in a discipline record. It reads the
 * student's birth date, SSN, and the home, mother, father and guardian addresses and phones, plus
 * the school name and phone, from the student and sponsor tables. It picks up to two parent
 * contacts and stores the result as a PamsData with thirteen named columns. Either constructor
 * does all the work at once through generateData, and getData then returns the result. Failures
 * are logged rather than thrown, so pd stays null if an exception escapes before the final step.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 *
 * An object to contain the information necesary to create the
 * Suspension to Driver's Ed Report
 *
 */
public class diDriverSusp{

    /**
     * Supplies the student id, the name parts, the fallback district and school, and the candidate
     * suspension start dates.
     */
    private disciplineRecord _REC       = null;
    private PamsData pd                 = null;
    /**
     * Only the keys "year", "district" and "school" are read from this map.
     */
    private HashMap _PARAM              = null;
    /**
     * Wraps con and is passed to PCLCheckParam and getAddressData for the district setting and
     * address lookups.
     */
    private PCLDataLink dlink           = null;
    private Connection con              = null;
    /**
     * Provides the user name for every log entry and is passed to address formatting; generateData
     * replaces a null value with a new secAdd.
     */
    private secAdd sa                   = null;
    private final String VERSION        = "06.06.2015 ML";

    /**
     * Constructor creates the DiDriverSusp object
     *
     * @param   rec      disciplineRecord of the item to create the report
     * @param   param   HashMap of paramters
     * @param   con     Connection Object to use for the data link
     */
    public diDriverSusp(disciplineRecord rec, HashMap param, Connection con){
        // Stores the inputs and builds the report immediately. Any exception escaping generateData
        // is logged with an empty user name and leaves pd null.
        _REC = rec;
        _PARAM = param;
        this.con = con;
        try {
            dlink = new PCLDataLink(con);
            generateData();
        } catch(Exception e) {
            miscLogFile.logStackTrace("", "diDriverSusp", "", e.getStackTrace());
        }
    }

    /**
     * Behaves like the three-argument constructor, but logs and formats addresses under the
     * caller's secAdd instead of a fresh one.
     */
    public diDriverSusp(disciplineRecord rec, HashMap param, Connection con, secAdd sa){
        _REC = rec;
        _PARAM = param;
        this.sa = sa;
        this.con = con;
        try {
            dlink = new PCLDataLink(con);
            generateData();
        } catch(Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
        }
    }


    private void generateData() throws Exception
    {
        // This must run first, because every later log call and each getAddressFormat call reads
        // sa.
        if(sa == null)
            sa = new secAdd();

        miscLogFile.log(sa.getUserName(), "diDriverSusp", "Version: " + getVersion());
        
        String _YEAR = "";
        String _DISTRICT = "";
        String _SCHOOL = "";

        try{
            // A missing "year" key makes get return null, so toString throws. _YEAR then stays "",
            // the message goes to standard output, and "" is bound for styear.
            _YEAR = _PARAM.get("year").toString();
        } catch(Exception e){
            System.out.println("Error with YEAR : " + e.getMessage());
        }
        try{
            // An absent "district" parameter falls back to the record's district. The school
            // parameter below does the same with the record's school.
            _DISTRICT = _PARAM.get("district").toString();
        } catch(Exception e){
            _DISTRICT = _REC.getDistrict();
        }
        try{
            _SCHOOL = _PARAM.get("school").toString();
        } catch(Exception e){
            _SCHOOL = _REC.getSchool();
        }

        String SelectS = "SELECT  to_char(stbirthdate,'MM/DD/yyyy') AS stbirthdate, stssn, " +
                    "staddress1, staddress2, stcity, ststate, stzip, stghomeph, stghomeph1, stmhomeph, stmhomeph1, stfhomeph, stfhomeph1, " +
                    "stgfname, stglname, stmfname, stmlname, stffname, stflname, stgaddress1, stgaddress2, stgcity, stgstate, stgzip, " +
                    "stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stfaddress1, stfaddress2, stfcity, stfstate, stfzip, staddressaduuid, " +
                    "stmaddressaduuid, stfaddressaduuid, stgaddressaduuid, stgrelationship, btrim(spphone1) as phone, btrim(spphone2) as phone2, spname ";
        // Joins stu0001 to sponsor on year, district and school, so the sponsor row is the
        // student's school in the same year and district.
        SelectS = SelectS + "FROM stu0001, sponsor ";
        SelectS = SelectS + "WHERE stsidno = ? ";
        SelectS = SelectS + "AND styear = ? and spyear=styear ";
        SelectS = SelectS + "AND stdistrict = ? AND spdistrict=stdistrict ";

        String schoolValue;
        // Both branches add the same stschool condition; they differ only in the value bound. When
        // the school parameter is "700", the record's own school is used instead. Example: a
        // parameter of "700" with record school "123" binds "123".
        if(! _SCHOOL.equals("700")) {
            SelectS = SelectS + "AND stschool = ? AND spschool=stschool ";
            schoolValue = String.valueOf(_SCHOOL);
        } else {
            SelectS = SelectS + "AND stschool = ? AND spschool=stschool";
            schoolValue = String.valueOf(_REC.getSchool());
        }
                            
        ResultSet rs = null;
        PreparedStatement ps = null;
        try{
            // The result set is scroll-insensitive so that rs.first() can be called below. If
            // preparing or executing fails, the exception is discarded and rs stays null. The
            // rs.first() call then throws inside the logged catch, leaving every value as an empty
            // string.
            ps = con.prepareStatement(SelectS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Values are bound in placeholder order: sidno, year, district, then school.
            ps.setString(1, String.valueOf(_REC.getSidno()));
            ps.setString(2, String.valueOf(_YEAR));
            ps.setString(3, String.valueOf(_DISTRICT));
            ps.setString(4, schoolValue);
            rs = ps.executeQuery();
        } catch(Exception e) { }

        String street = "", apt = "", city = "", state = "", zip = "";
        String mstreet = "", mapt = "", mcity = "", mstate = "", mzip = "";
        String fstreet = "", fapt = "", fcity = "", fstate = "", fzip = "";
        String gstreet = "", gapt = "", gcity = "", gstate = "", gzip = "";
        String phone = "", school8 = "", ssn = "", dob = "";
        String stAddUUID = "", mAddUUID = "", fAddUUID = "", gAddUUID = "";
        String address = "", maddress = "", faddress = "", gaddress = "";
        
        // One AddressRecord is reused for all four flat-column addresses. Each block overwrites
        // the same five fields before its format call, so no earlier value carries over.
        AddressRecord addr = new AddressRecord();
        try {
            // Only the first matching row is used. With no row, every field below stays "" and the
            // address formatting is skipped.
            if(rs.first()){
                street = StringUtil.scrub(rs.getString("staddress1"));
                apt = StringUtil.scrub(rs.getString("staddress2"));
                city = StringUtil.scrub(rs.getString("stcity"));
                state = StringUtil.scrub(rs.getString("ststate"));
                zip = StringUtil.scrub(rs.getString("stzip"));
            
                mstreet = StringUtil.scrub(rs.getString("stmaddress1")); 
                mapt = StringUtil.scrub(rs.getString("stmaddress2"));
                mcity = StringUtil.scrub(rs.getString("stmcity"));
                mstate = StringUtil.scrub(rs.getString("stmstate"));
                mzip = StringUtil.scrub(rs.getString("stmzip"));

                fstreet = StringUtil.scrub(rs.getString("stfaddress1"));
                fapt = StringUtil.scrub(rs.getString("stfaddress2"));
                fcity = StringUtil.scrub(rs.getString("stfcity"));
                fstate = StringUtil.scrub(rs.getString("stfstate"));
                fzip = StringUtil.scrub(rs.getString("stfzip"));
                
                gstreet = StringUtil.scrub(rs.getString("stgaddress1"));
                gapt = StringUtil.scrub(rs.getString("stgaddress2"));
                gcity = StringUtil.scrub(rs.getString("stgcity"));
                gstate = StringUtil.scrub(rs.getString("stgstate"));
                gzip = StringUtil.scrub(rs.getString("stgzip"));

                // The two trimmed sponsor phone columns are joined into one string before
                // formatPhone; the result fills the report's "schoolphone" column.
                phone = StringUtil.formatPhone(rs.getString("phone") + rs.getString("phone2"));
                school8 = StringUtil.scrub(rs.getString("spname"));
                ssn = StringUtil.formatSSN(rs.getString("stssn"));
                dob = StringUtil.scrub(rs.getString("stbirthdate"));
                
                stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
                mAddUUID = StringUtil.scrub(rs.getString("stmaddressaduuid"));
                fAddUUID = StringUtil.scrub(rs.getString("stfaddressaduuid"));
                gAddUUID = StringUtil.scrub(rs.getString("stgaddressaduuid"));

                PCLCheckParam checkParam = new PCLCheckParam(dlink);
                // This district setting chooses the address source. A value of "true", in any
                // case, formats the stored address records by their UUIDs through dlink. Any other
                // value builds the addresses from the flat street, apartment, city, state and zip
                // columns.
                String newAdd = checkParam.checkParam(_DISTRICT, "stuMaster", "syaddress");

                if(newAdd.equalsIgnoreCase("true")){
                    address = getAddressData.getAddressFormat(sa, dlink, stAddUUID);
                    maddress = getAddressData.getAddressFormat(sa, dlink, mAddUUID);
                    faddress = getAddressData.getAddressFormat(sa, dlink, fAddUUID);
                    gaddress = getAddressData.getAddressFormat(sa, dlink, gAddUUID);
                }
                else{
                    addr.setAdstreetname(street);
                    addr.setAdsubstreet1(apt);
                    addr.setAdcity(city);
                    addr.setAdprovincestate(state);
                    addr.setAdzip(zip);
                    address = getAddressData.getAddressFormat(sa, addr);

                    addr.setAdstreetname(mstreet);
                    addr.setAdsubstreet1(mapt);
                    addr.setAdcity(mcity);
                    addr.setAdprovincestate(mstate);
                    addr.setAdzip(mzip);
                    maddress = getAddressData.getAddressFormat(sa, addr);

                    addr.setAdstreetname(fstreet);
                    addr.setAdsubstreet1(fapt);
                    addr.setAdcity(fcity);
                    addr.setAdprovincestate(fstate);
                    addr.setAdzip(fzip);
                    faddress = getAddressData.getAddressFormat(sa, addr);

                    addr.setAdstreetname(gstreet);
                    addr.setAdsubstreet1(gapt);
                    addr.setAdcity(gcity);
                    addr.setAdprovincestate(gstate);
                    addr.setAdzip(gzip);
                    gaddress = getAddressData.getAddressFormat(sa, addr);
                }

            }
        } catch(Exception npe) { miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", npe.getStackTrace()); }

        // Formats the name as "Last, First Middle", for example "Smith, Ann B". An empty middle
        // name leaves a trailing space.
        String name = StringUtil.scrub(_REC.getLastName()) + ", " + StringUtil.scrub(_REC.getFirstName()) + " " + StringUtil.scrub(_REC.getMidName());
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        dateFormat.format(new Date());

        // The suspension start is the first non-empty formatted date among the expected start,
        // difromdate and diofromdate. Example: an empty expected start with difromdate set uses
        // difromdate.
        String suspStart = StringUtil.formatDate(_REC.getExpStartDate());
        if(suspStart.equals(""))
            suspStart = StringUtil.formatDate(_REC.getDifromdate());
        if(suspStart.equals(""))
            suspStart = StringUtil.formatDate(_REC.getDiofromdate());

        String glname = "", flname = "", mlname = "";
        String parent1 = "", parent2 = "", parent1addr1 = "", parent1phone = "", parent2addr1 = "", parent2phone = "";

        // The last names are read again outside the row block, each in its own try. A failed read,
        // such as no row or a null rs, only logs and leaves that name "".
        try {
            glname = StringUtil.scrub(rs.getString("stglname"));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
        }
        try {
            flname = StringUtil.scrub(rs.getString("stflname"));
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
        }
        try {
            // Calling toString on a null column throws, so a null mother last name is treated the
            // same as an empty one.
            mlname = StringUtil.scrub(rs.getString("stmlname").toString());
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
        }
            
        //check guardian part of sponsor
        if(glname.equals("")){
            // With neither a guardian nor a father, only the mother can fill parent1, and all
            // parent2 fields stay "".
            if(flname.equals("")){
                if(!mlname.equals("")){
                    try {
                        parent1 = StringUtil.scrub(mlname) + ", " + StringUtil.scrub(rs.getString("stmfname"));
                        parent1addr1 = maddress;
                        parent1phone = StringUtil.formatPhone(rs.getString("stmhomeph") + rs.getString("stmhomeph1"));
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
                    }
                }
            } else {
                    try {
                        parent1 = StringUtil.scrub(flname) + ", " + StringUtil.scrub(rs.getString("stffname"));
                        parent1addr1 = faddress;
                        parent1phone = StringUtil.formatPhone(rs.getString("stfhomeph") + rs.getString("stfhomeph1"));
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
                    }
                    if(!mlname.equals("")){
                        try {
                            parent2 = StringUtil.scrub(mlname) + ", " + StringUtil.scrub(rs.getString("stmfname"));
                            parent2addr1 = maddress;
                            parent2phone = StringUtil.formatPhone(rs.getString("stmhomeph") + rs.getString("stmhomeph1"));
                        } catch (Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
                        }
                    }
            }
        } else {
            //guardian becomes the first parent
            try {
                parent1 = StringUtil.scrub(glname) + ", " + StringUtil.scrub(rs.getString("stgfname"));
                parent1addr1 = gaddress;
                parent1phone = StringUtil.formatPhone(rs.getString("stghomeph") + rs.getString("stghomeph1"));
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
            }
            // The relationship code read here decides which other parent may fill parent2 beside
            // the guardian.
            String relationship = "";
            
            try {
                relationship = StringUtil.scrub(rs.getString("stgrelationship"));
            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
            }

            //second parent is the father if present, otherwise the mother
            if (!(relationship.equals("07") || relationship.equals("08") || relationship.equals("09")) && !flname.equals("")){
                    try {
                        parent2 = StringUtil.scrub(flname) + ", " + StringUtil.scrub(rs.getString("stffname"));
                        parent2addr1 = faddress;
                        parent2phone = StringUtil.formatPhone(rs.getString("stfhomeph") + rs.getString("stfhomeph1"));
                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
                    }
            } else {
                    if(!(relationship.equals("15") || relationship.equals("16") || relationship.equals("17")) && !mlname.equals("")){
                        try {
                        parent2 = StringUtil.scrub(mlname) + ", " + StringUtil.scrub(rs.getString("stmfname"));
                        parent2addr1 = maddress;
                        parent2phone = StringUtil.formatPhone(rs.getString("stmhomeph") + rs.getString("stmhomeph1"));
                        } catch (Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace());
                        }
                    }
            }
        }

        //close sql objects
        try { rs.close(); } catch (Exception e) { }        
        // Closing happens only after the parent logic, because that logic still reads columns from
        // rs.
        try { ps.close(); } catch (Exception e) { }

        try {
            // The column names must line up one-to-one, in order, with the values added to tmpV
            // below.
            Vector he = new Vector();
                he.add("stuname");
                he.add("address1");
                he.add("dob");
                he.add("ssn");
                he.add("suspstart");
                he.add("parent1");
                he.add("parent1addr1");
                he.add("parent1phone");
                he.add("parent2");
                he.add("parent2addr1");
                he.add("parent2phone");
                he.add("school");
                he.add("schoolphone");

            Vector printTableV = new Vector();
            Vector tmpV = new Vector();
                tmpV.add(name);
                // This address is the student's own, in whichever format the district setting
                // chose.
                tmpV.add(address);
                tmpV.add(dob);
                tmpV.add(ssn);
                tmpV.add(StringUtil.scrub(suspStart));
                tmpV.add(parent1);
                tmpV.add(parent1addr1);
                tmpV.add(parent1phone);
                tmpV.add(parent2);
                tmpV.add(parent2addr1);
                tmpV.add(parent2phone);
                // The sponsor name fills "school", and the joined sponsor phone fills
                // "schoolphone".
                tmpV.add(school8);
                tmpV.add(phone);

            // The table always holds exactly one row, even when every value is empty.
            printTableV.add(tmpV);
            pd = new PamsData(he, printTableV);
        } catch(Exception e) { miscLogFile.logStackTrace(sa.getUserName(), "diDriverSusp", "", e.getStackTrace()); }
    }

    /**
     * Returns the PamsData object generated for the report.
     *
     * @return  PamsData   that holds the data
     */
    public PamsData getData(){
        // Returns null if generateData threw before building the PamsData, or if that final step
        // itself failed.
        return pd;
    }

    /**
     * Returns the version of this report class.
     *
     * @return  version string
     */
    public String getVersion(){
        // This value is also written to the log at the start of generateData.
        return VERSION;
    }
}
