/*
 * Builds a fixed-width student transportation file for one district and school year and writes it
 * to disk. buildExportEdulogRecords reads its settings (export directory, schools to skip,
 * local-id flag) from a text file and the weboptions table, then queries the stu0001 student rows.
 * For each row it gathers special-transport codes, the out-of-zone codestore entry, programs,
 * lunch code, address parts, parent names and special-education data through the helper methods
 * below. Every value is cut or padded by fixExportElemLengthAndChars to the width getDataLengths
 * gives its key, and exportData writes each row's fields with no separator. The constructor must
 * run first, because the district and data link it stores feed every query and every choice of
 * columns.
 */
package TalveLio.exports;

import TalveLio.misc.AddressRipper;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.isInProgram;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the district, data link and connection for one export run. The district chosen here
 * decides which columns buildExportEdulogRecords adds, which widths getDataLengths returns and
 * which file name exportData uses, so one instance serves one district.
 */
public class stEdulogExportLogic
            {

    /**
     * Data link behind every prepared statement in this class; the constructor builds one from con
     * when none is passed in.
     */
    private PCLDataLink dlink = null;
    private Connection con = null;
    /**
     * Set by the constructor, but buildExportEdulogRecords has a parameter of the same name that
     * shadows this field inside that method, so the value passed to the build call is the one that
     * filters the query.
     */
    private boolean activeOnlyBool = true;

    /**
     * Copied from the rfilename argument of each build call. When not empty, exportData writes to
     * exactly this path instead of the file in the export directory, and the header count and rows
     * are otherwise unchanged.
     */
    private String testFile = "";
    /**
     * District code bound as a parameter in the student, special-education, out-of-zone, sponsor
     * and weboptions queries, and compared with lafayetteDistS and sttammanyDistS to pick columns,
     * widths and the output file name.
     */
    private String district = "";

    // when true, school and next school are mapped to local ids from the sponsor table
    private boolean useLocalID = false;

    /**
     * District code that switches the export to its own column set, its own output file name,
     * narrower special-transport widths and the program and extended-day columns. It is compared
     * with equals, so the stored district must match it exactly, leading zeros included.
     */
    private String lafayetteDistS = "028";
    /**
     * District code for which getDataLengths gives the id column a width of -1, which leaves ids
     * at their full length instead of cutting or padding them to seven characters.
     */
    private String sttammanyDistS = "052";

    /**
     * Stores the arguments; when pcdlink is null a new PCLDataLink is built on conn. If that
     * construction throws, the trace is printed and dlink stays null, and every later query in
     * this class depends on that link being present.
     */
    public stEdulogExportLogic (PCLDataLink pcdlink, Connection conn, boolean activeOnlyB, String rdistrict)
        throws Exception
        {
        district = rdistrict;
        dlink = pcdlink;
        con = conn;
        activeOnlyBool = activeOnlyB;

        try
            {
            if (dlink == null)
            dlink = new PCLDataLink(con);
            }
        catch (Exception setdl)
            {
            setdl.printStackTrace();
            }
        
        System.out.println();
        // Prints the fixed label from getVersion once per construction, so each run's log shows
        // which build produced the file.
        System.out.println("IN stEdulogExportLogic - version is:  "+getVersion());
        System.out.println();
        }

    /**
     * Runs the full export with an empty test file name, so exportData falls back to the
     * configured directory and the district's fixed file name.
     */
    public void buildExportEdulogRecords (String yearS, boolean activeOnlyBool)
        throws Exception
        {
        buildExportEdulogRecords (yearS, activeOnlyBool, "");
        }

    /**
     * Reads settings, selects the students, builds one fixed-width row per student and hands all
     * rows to exportData. The header list and each row list are built under the same district
     * conditions, so their columns line up. Any exception thrown while building rows reaches the
     * outer catch, which prints it, and then no file is written at all, because exportData only
     * runs after the last row. The rfilename argument, when not empty, overrides the output path.
     */
    public void buildExportEdulogRecords (String yearS, boolean activeOnlyBool, String rfilename)
        throws Exception
        {
        isInProgram inPrograms = null;
        isInCodeStore inLunch = null;

        // The outer try spans the whole run; a failure in any query or in the row loop ends the
        // method here with a printed trace and no export.
        try
            {
            String exportpathS = "";
            try
                {
                // The first line of this fixed configuration file is taken as the export
                // directory. A missing file or any read error leaves the path empty, which sends
                // the lookup on to the weboptions table below.
                FileReader tfr = new FileReader ("/usr/local/java/edulog.txt");
                BufferedReader tbr = new BufferedReader (tfr);
                exportpathS = tbr.readLine();
                tbr = null;
                tfr = null;
                System.out.println();
                System.out.println("*** FOUND THE EXPORT TO PATH IN '/usr/local/java/edulog.txt'...it is:  "+exportpathS);
                }
            catch (Exception e2) { exportpathS = ""; }

            // readLine returns null for an empty file, so null is turned into an empty string here
            // before the equals checks that follow.
            exportpathS = (exportpathS == null) ? "":exportpathS.trim();
            if (exportpathS.equals(""))
            	{
            	try
            		{
            		// Falls back to the exportpath option for this district; readWeboptionsValue
            		// returns an empty string when no matching row exists or the query fails.
            		exportpathS = readWeboptionsValue(district,"exportpath",dlink,false);
            		}
            	catch (Exception e)
            		{
            		e.printStackTrace();
            		}
            	}

            // With no export directory from either source the method returns before any student
            // query runs, so no file is created or replaced.
            if (exportpathS.equals(""))
                return;

            // for testing only
            testFile = rfilename;

            // headV holds column names in output order and dataV collects one Vector of fields per
            // student. exportData uses only the number of names in headV, not the names
            // themselves, so the names never reach the file.
            Vector headV = new Vector (1,1);
            Vector dataV = new Vector (1,1);
            headV.addElement("id");
            headV.addElement("lastname");
            headV.addElement("firstname");
            headV.addElement("middleinitial");
            headV.addElement("gender");
            headV.addElement("ethnic");
            headV.addElement("grade");
            headV.addElement("birthdate");
            headV.addElement("schoolnumber");
            // Columns are added or skipped by district. Any column added here for one district
            // needs a value added at the same position in the row-building code further down, or
            // every later field in the fixed-width line shifts.
            if (!district.equals(lafayetteDistS))
            headV.addElement("morningbusnumber");
            headV.addElement("housenumber");
            headV.addElement("street direction");
            headV.addElement("streetname");
            headV.addElement("aptnumber");
            headV.addElement("city");
            headV.addElement("zip");
            headV.addElement("homephone");
            headV.addElement("emergencyphone");
            if (!district.equals(lafayetteDistS))
            headV.addElement("specedgrade");
            // specedcode is the one special-education column kept for every district; grade, date
            // and description are added only outside lafayetteDistS.
            headV.addElement("specedcode");
            if (!district.equals(lafayetteDistS))
                {
                headV.addElement("speceddate");
                headV.addElement("parentguardianname");
                headV.addElement("schoolname");
                headV.addElement("race");
                headV.addElement("exceptionality");
                headV.addElement("studentstatus");
                headV.addElement("schlunch");
                headV.addElement("spedtrans");
                headV.addElement("state");
                }
                
            // The trans column exists only for lafayetteDistS and sits before ooz, which every
            // district gets.
            if (district.equals(lafayetteDistS))
            headV.addElement("trans");
            headV.addElement("ooz");

            if (!district.equals(lafayetteDistS))
            headV.addElement("oozSchool");
            
            // The lafayetteDistS layout ends with program, extended day, the special-transport
            // code and stop, and six contact fields each for mother, father and guardian; every
            // other district ends with the stop and the three extra special-transport codes.
            if (district.equals(lafayetteDistS))
                {
                headV.addElement("program");                
                headV.addElement("extendedday");                
                headV.addElement("spectranscode");                
                headV.addElement("spedtransstop");

                headV.addElement("motherlname");                
                headV.addElement("motherfname");                
                headV.addElement("motherhomephone");                
                headV.addElement("mothercellphone");                
                headV.addElement("motherworkphone");                
                headV.addElement("motheremail");

                headV.addElement("fatherlname");                
                headV.addElement("fatherfname");                
                headV.addElement("fatherhomephone");                
                headV.addElement("fathercellphone");                
                headV.addElement("fatherworkphone");                
                headV.addElement("fatheremail");

                headV.addElement("guardianlname");                
                headV.addElement("guardianfname");                
                headV.addElement("guardianhomephone");                
                headV.addElement("guardiancellphone");                
                headV.addElement("guardianworkphone");                
                headV.addElement("guardianemail");
                }
            else
                {
                headV.addElement("spedtransstop");
                headV.addElement("spedtrans2");
                headV.addElement("spedtrans3");
                headV.addElement("spedtrans4");
                }

            // A null year becomes empty; the year is then bound as styear in the student query and
            // passed to the school-name and local-id lookups.
            if (yearS == null) yearS = "";
            yearS = yearS.trim();


            // Collects the school codes from the skipschools option as a comma-joined list, e.g.
            // an option of '001 002' gives '001,002', which later becomes the not-in list of the
            // student query. Any failure here leaves the list empty and no school is skipped.
            String skipSchoolListS = "";
            try
                {
                String skipSchoolS = readWeboptionsValue(district,"skipschools",dlink,false);
                skipSchoolS = StringUtil.scrub(skipSchoolS);
                if (!skipSchoolS.equals(""))
                    {
                    // Schools in the option are separated by spaces; StringTokenizer treats a run
                    // of spaces as one separator, so no empty codes are produced.
                    StringTokenizer stok = new StringTokenizer (skipSchoolS," ");
                    while (stok.hasMoreTokens())
                        {
                        String schS = stok.nextToken();
                        schS = StringUtil.scrub(schS);
                        if (!skipSchoolListS.equals(""))
                            skipSchoolListS += ",";
                        skipSchoolListS += schS;
                        schS = null;
                        }
                    stok = null;
                    }
                skipSchoolS = null;
                }
            catch (Exception e)
                {
                e.printStackTrace();
                }

            // flag to use local school ids for the school and next school
            String localidS = readWeboptionsValue(district,"useLocalID",dlink,false);
            try
                {          
                // Boolean.parseBoolean gives true only for the text 'true' in any case and never
                // throws, so an empty or missing option leaves useLocalID false.
                useLocalID = Boolean.parseBoolean(localidS);
                }
            catch (Exception e)
                {
                e.printStackTrace();
                }

        	// Empty district and school arguments make getSchNamesHM read names for every district
        	// in the year, keyed by three-digit district plus three-digit school.
        	HashMap schnamesHM = getSchNamesHM(yearS,"","");
        	// Maps each sponsor school of the year and district to its local id, falling back to
        	// the school itself; it is only read when useLocalID is true.
        	HashMap localidHM = getLocalIDHM(yearS,district);

        	// a summer school year repeats the same two-digit year, e.g. 1717
            boolean isSummerSchBool = false;
            // Compares the first two characters of the year with the next two, e.g. '2020' sets
            // the summer flag and '2021' does not. A year shorter than four characters makes
            // substring throw, the trace is printed and the flag stays false.
            try
				{
            	System.out.println("yearS IS:  ("+yearS+")");
            	System.out.println("yearS.substring(0, 2) IS:  ("+yearS.substring(0,2)+")");
            	System.out.println("yearS.substring(2, 4) IS:  ("+yearS.substring(2,4)+")");
            	if (yearS.substring(0, 2).trim().equals(yearS.substring(2,4).trim()))
            		{
            		isSummerSchBool = true;
            		}
				}
            catch(Exception e)
				{
            	e.printStackTrace();
				}
            
            System.out.println("SUMMER SCHOOL FLAG:  ("+isSummerSchBool+")");
            
            // Lists every student column read by name in the loop below, including parent,
            // emergency, 911 address and address-record uuid columns; a new getString call on
            // stuRS needs its column added to this list.
            String selS = "select stsidno, stlname, stfname, stmidname, stgender, stethnic, stsuffix, stgrade, stbirthdate, stspecialtranscode, stdistrict, sttransportcode,stschool, stmorningbus, staddress1,staddress2, stcity, ststate, stzip, stnextschool, sthphone, sthphone1, steworkph, steworkph1, stglname, stgfname, stgmidname, stgsuffix, stghomeph, stghomeph1, stgworkph, stgworkph1, stgcellph, stgcellph1, stgemail, stmlname, stmfname, stmmidname, stmsuffix, stmhomeph, stmhomeph1, stmworkph, stmworkph1, stmcellph, stmcellph1, stmemail, stflname, stffname, stfmidname, stfsuffix, stfhomeph, stfhomeph1, stfworkph, stfworkph1, stfcellph, stfcellph1, stfemail, stehomeph, stehomeph1, staddress1911, staddress2911, stcity911, stzip911, stzip4911, ststate911, stecode, stspecialtransstop,staddressaduuid, staddressad911uuid from stu0001 ";   

            // Summer-school years skip the calendar join, so no calendar row is needed for a
            // student to be selected; the active-only filter, which reads clstart from that join,
            // is left out for the same years.
            if (!isSummerSchBool)
            		{
            		selS += "join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' ";
            		}

            selS += "where styear=? and stdistrict=? ";

            // The codes are placed directly into the SQL text inside not in (...), after
            // StringUtil.formatCSV, rather than bound as parameters.
            if (!skipSchoolListS.equals(""))
                {
                skipSchoolListS = StringUtil.formatCSV(skipSchoolListS);
                selS += "and stschool not in ("+skipSchoolListS+") ";
                }
            
            // Active-only keeps a student whose entry date is on or before, and whose leave date
            // is after, a reference date: the current date, or clstart when today is still before
            // the calendar start. E.g. a run before the start keeps a student entering on clstart;
            // a null entry or leave date passes its own check.
            if (!isSummerSchBool && activeOnlyBool)
                selS += " and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end)) ";

            // Rows come grouped by district with the newest entry and leave dates first, and the
            // output file keeps this order.
            selS +="order by stdistrict, stedate desc, stldate desc";
            // Two placeholders are bound in order: year first, then district.
            PreparedStatement sPS = dlink.prepareStatement(selS,false);
            sPS.setString(1,yearS);
            sPS.setString(2,district);
            System.out.println ("sPS Query = "+sPS.toString());
            ResultSet stuRS = sPS.executeQuery();

            PCLCheckParam checkParam = new PCLCheckParam(dlink);
            // A value of 'true' in any case for this stuMaster parameter makes the loop take home
            // and 911 addresses from address records found by uuid instead of from the student
            // address columns.
            String newAdd = checkParam.checkParam(district, "stuMaster","syaddress");

            // The two address records are replaced on each pass of the new-address path with the
            // record found for that student's uuid.
            AddressRecord addRec = new AddressRecord();
            AddressRecord addRec911 = new AddressRecord();

            // first() both tests for rows and moves to the first one, so the do/while below
            // handles every row including the first; with no rows nothing is exported and no file
            // is written.
            if (stuRS != null && stuRS.first())
                {
                StringUtil stu = new StringUtil();
                // Looks up special-education status and grade by student id for every row in the
                // loop.
                isSped mySped = new isSped(new java.util.Date(),con);

                // codes that could name a Spec Ed exception for a student
                String codeList = "13,28,C1,C2,C3,C4,C5,C6,C7,C8,C9,C10,C11,C12,C13,C14,C15,C16,C17,C18,C19,C20,C21,C22,C23,C24,C25,C26,C27,C28,C29,C30";
                // lafayetteDistS also accepts code 10, which the program logic below turns into
                // the extended-day flag.
                if (district.equals(lafayetteDistS))
                    codeList += ",10";
                // codesV keeps the trimmed codes as plain strings for contains checks on single
                // program codes, while codeList itself is reformatted by formatCSV and passed to
                // isInProgram.
                Vector codesV = new Vector (1,1);
                try
                    {
                    PCLPamsTokenizer ctok = new PCLPamsTokenizer(codeList,",");
                    while (ctok.hasMoreTokens())
                        {
                        String cdS = ctok.nextToken().trim();
                        codesV.addElement(cdS);
                        }
                    ctok = null;
                    }
                catch (Exception e)
                    {
                    e.printStackTrace();
                    }

                codeList = StringUtil.formatCSV(codeList);

                // Lunch codes come from the LUNCH entries of the code store for this district,
                // looked up once per student with getCode.
                inLunch = new isInCodeStore(new java.util.Date(),con,district,"LUNCH","");
                // inPrograms is built only for lafayetteDistS, and the loop reads it only under
                // the same district check.
                if (district.equals(lafayetteDistS))
                    {
                    inPrograms = new isInProgram (new java.util.Date(),con,district,activeOnlyBool);
                    }

                // this map will hold the suffix and name of the street split by the AddressRipper object
                // used for all addresses (home and 911)
                java.util.HashMap AddrMap = new java.util.HashMap();

                // HashMaps holding a list of descriptions by code
                HashMap transHM = readSpecTransDesc("specialtransportcodes");
                // Both maps go from code to description text taken from manual entries by
                // readSpecTransDesc; the stop map serves spedtransstop and the other map serves
                // all four special-transport codes.
                HashMap transstopHM = readSpecTransDesc("specialtransportstop");
                // Built once for the district before the loop, keyed by student id; each value is
                // a Vector of service date followed by exceptionality code.
                HashMap spedServDateExceptHM = getSpedServDateAndExceptionality();

                System.out.println("*** IN Edulog logic class...transHM size:  ("+transHM.size()+"), transstopHM size:  ("+transstopHM.size()+")");
                if (transHM == null)
                    transHM = new java.util.HashMap();
                if (transstopHM == null)
                    transstopHM = new java.util.HashMap();

                // returned HashMap contains data lengths [mnemonic index, Integer length]
                HashMap elemlenHM = getDataLengths();

                // These holders are declared once outside the loop and overwritten from each row;
                // any one that a path does not reassign keeps the previous student's value, so
                // each must be set for every student before it is written.
                String idS = "";
                String lnameS = "";
                String fnameS = "";
                String midnameS = "";
                String suffixS = "";
                String genderS = "";
                String ethnicS = "";
                String gdS = "";
                String bdateS = "";
                String districtS = "";
                String schS = "";
                String mornbusS = "";
                String addr1S = "";
                String aptS = "";
                String cityS = "";
                String zipS = "";
                String stateS = "";
                String hArea = "";
                String hphoneS = "";
                String eworkphoneareaS = "";
                String eworkphoneS = "";
                String ehomephoneareaS = "";
                String ehomephoneS = "";
                String parglnameS = "";
                String pargfnameS = "";
                String pargmidnameS = "";
                String addr9111S = "";
                String apt911S = "";
                String city911S = "";
                String zip911S = "";
                String state911S = "";
                String ecodeS = "";
                String spedtranscodeS = "";
                String spedtransstopS = "";

             // for ripped street address
                String housenumS = "";
                String streetdirectionS = "";
                String lunchS = "";
                String streetnameS = "";
                String stuaptS = "";
                String stucityS = "";
                String stuzipS = "";
                String streetsufxS = "";
                String stustateS = "";

                String nextsch = "";
                String spectranscode = "";
                String motherName = "";
                String motherLname = "";
                String motherFname = "";
                String motherHomePhone = "";
                String motherCellPhone = "";
                String motherWorkPhone = "";
                String motherEmail = "";
                String fatherName = "";
                String fatherLname = "";
                String fatherFname = "";
                String fatherHomePhone = "";
                String fatherCellPhone = "";
                String fatherWorkPhone = "";
                String fatherEmail = "";
                String guardianName = "";
                String guardianLname = "";
                String guardianFname = "";
                String guardianHomePhone = "";
                String guardianCellPhone = "";
                String guardianWorkPhone = "";
                String guardianEmail = "";
                String spedtranscd2S = "";
                String spedtranscd3S = "";
                String spedtranscd4S = "";
                String transcodeS = "";

                String stAddUUID = "";
                String stAdd911UUID = "";

                // count drives the progress dots and line breaks in the loop and is printed as the
                // final total.
                int count = 0;
                do
                    {
                    // The three extra special-transport codes are only assigned when a column
                    // holds more than one code, so they must start empty for each student.
                    count++;
                    // clear values left behind by the previous student
                    spedtranscd2S = "";
                    spedtranscd3S = "";
                    spedtranscd4S = "";

                    // Columns are read by name from the current row; most are null-checked and
                    // trimmed further down, just before formatting.
                    idS = stuRS.getString("stsidno");
                    if (idS != null)
                        idS = idS.trim();
                    
                    lnameS = stuRS.getString("stlname");
                    fnameS = stuRS.getString("stfname");
                    midnameS = stuRS.getString("stmidname");
                    suffixS = stuRS.getString("stsuffix");
                    genderS = stuRS.getString("stgender");
                    ethnicS = stuRS.getString("stethnic");
                    gdS = stuRS.getString("stgrade");
                    bdateS = stuRS.getString("stbirthdate");
                    districtS = stuRS.getString("stdistrict");
                    schS = stuRS.getString("stschool");
                    mornbusS = stuRS.getString("stmorningbus");
                    addr1S = stuRS.getString("staddress1");
                    aptS = stuRS.getString("staddress2");
                    cityS = stuRS.getString("stcity");
                    zipS = stuRS.getString("stzip");
                    stateS = stuRS.getString("ststate");
                    hArea = stuRS.getString("sthphone");
                    hphoneS = stuRS.getString("sthphone1");
                    eworkphoneareaS = stuRS.getString("steworkph");
                    eworkphoneS = stuRS.getString("steworkph1");
                    ehomephoneareaS = stuRS.getString("stehomeph");
                    ehomephoneS = stuRS.getString("stehomeph1");
                    parglnameS = stuRS.getString("stglname");
                    pargfnameS = stuRS.getString("stgfname");
                    pargmidnameS = stuRS.getString("stgmidname");
                    addr9111S = stuRS.getString("staddress1911");
                    apt911S = stuRS.getString("staddress2911");
                    city911S = stuRS.getString("stcity911");
                    zip911S = stuRS.getString("stzip911");
                    state911S = stuRS.getString("ststate911");
                    ecodeS = stuRS.getString("stecode");

                    // The uuids and the transport code are scrubbed as they are read, while most
                    // other columns are made non-null and trimmed later in the loop.
                    stAddUUID = StringUtil.scrub(stuRS.getString("staddressaduuid"));
                    stAdd911UUID  = StringUtil.scrub(stuRS.getString("staddressad911uuid"));
                    spedtranscodeS = stuRS.getString("stspecialtranscode");
                    spedtransstopS = stuRS.getString("stspecialtransstop");
                    transcodeS = StringUtil.scrub(stuRS.getString("sttransportcode"));
                    nextsch = stuRS.getString("stnextschool");
                    // formatName joins first, middle, last and suffix with single spaces after
                    // scrubbing each part.
                    motherName = formatName(stuRS.getString("stmlname"),stuRS.getString("stmfname"),stuRS.getString("stmmidname"),stuRS.getString("stmsuffix") );

                    motherLname = stuRS.getString("stmlname");
                    motherFname = stuRS.getString("stmfname");
                    // formatPhone joins area code and number and removes parentheses and dashes,
                    // e.g. '(123)' and '456-7890' give '1234567890'.
                    motherHomePhone = formatPhone(StringUtil.scrub(stuRS.getString("stmhomeph")),StringUtil.scrub(stuRS.getString("stmhomeph1")) );
                    motherWorkPhone = formatPhone(StringUtil.scrub(stuRS.getString("stmworkph")),StringUtil.scrub(stuRS.getString("stmworkph1")) );
                    motherCellPhone = formatPhone(StringUtil.scrub(stuRS.getString("stmcellph")),StringUtil.scrub(stuRS.getString("stmcellph1")) );
                    motherEmail =  StringUtil.scrub(stuRS.getString("stmemail"));
                    
                    fatherName = formatName(stuRS.getString("stflname"),stuRS.getString("stffname"),stuRS.getString("stfmidname"),stuRS.getString("stfsuffix") );
                    fatherLname = stuRS.getString("stflname");
                    fatherFname = stuRS.getString("stffname");
                    fatherHomePhone = formatPhone(stuRS.getString("stfhomeph"),stuRS.getString("stfhomeph1") );
                    fatherWorkPhone = formatPhone(stuRS.getString("stfworkph"),stuRS.getString("stfworkph1") );
                    fatherCellPhone = formatPhone(stuRS.getString("stfcellph"),stuRS.getString("stfcellph1") );
                    fatherEmail = stuRS.getString("stfemail");

                    guardianName = formatName(stuRS.getString("stglname"),stuRS.getString("stgfname"),stuRS.getString("stgmidname"),stuRS.getString("stgsuffix") );
                    guardianLname = stuRS.getString("stglname");
                    guardianFname = stuRS.getString("stgfname");
                    guardianHomePhone = formatPhone(stuRS.getString("stghomeph") , stuRS.getString("stghomeph1"));
                    guardianWorkPhone = formatPhone(stuRS.getString("stgworkph"),stuRS.getString("stgworkph1") );
                    guardianCellPhone = formatPhone(stuRS.getString("stgcellph"),stuRS.getString("stgcellph1") );
                    guardianEmail = stuRS.getString("stgemail");

                    // split the special transport codes (up to four) and add their descriptions
                    try
                        {
                        // Up to four codes come from the one column; the delimiter is a space if
                        // the text contains one, else a comma, e.g. 'T1,T2' and 'T1 T2' both split
                        // into 'T1' and 'T2'.
                        spedtranscodeS = (spedtranscodeS == null) ? "":spedtranscodeS.trim();
                        if (!spedtranscodeS.equals(""))
                            {
                            String delimiterS = ",";
                            if (spedtranscodeS.contains(" "))
                                delimiterS = " ";
                            PCLPamsTokenizer stok = new PCLPamsTokenizer(spedtranscodeS,delimiterS);
                            // The first token replaces the whole column value and the next three,
                            // when present, fill the second to fourth codes; any fifth token is
                            // dropped. Outside lafayetteDistS, judged here by the row's own
                            // district column, each code found in transHM then gets its
                            // description appended after a space, e.g. 'T1' with entry 'LIFT'
                            // becomes 'T1 LIFT'.
                            spedtranscodeS = stok.nextToken();
                            if (stok.hasMoreTokens())
                                spedtranscd2S = stok.nextToken();
                            if (stok.hasMoreTokens())
                                spedtranscd3S = stok.nextToken();
                            if (stok.hasMoreTokens())
                                spedtranscd4S = stok.nextToken();
                            
                                // no descriptions for Lafayette
                                if (!districtS.equals(lafayetteDistS))
                                    {
                                    // let's keep adding descriptions to the codes as long as they match
                                    if (transHM.containsKey(spedtranscodeS))
                                        spedtranscodeS += " "+(String) transHM.get(spedtranscodeS);
                                    if (transHM.containsKey(spedtranscd2S))
                                        spedtranscd2S += " "+(String) transHM.get(spedtranscd2S);
                                    if (transHM.containsKey(spedtranscd3S))
                                        spedtranscd3S += " "+(String) transHM.get(spedtranscd3S);
                                    if (transHM.containsKey(spedtranscd4S))
                                        spedtranscd4S += " "+(String) transHM.get(spedtranscd4S);
                                    }
                            
                            delimiterS = null;
                            stok = null;
                            }
                        }
                    catch (Exception e)
                        {
                        e.printStackTrace();
                        }
                    
                    // All four codes are made non-null and trimmed here whatever path the try
                    // above took, so the fixed-width formatting below always receives strings.
                    spedtranscodeS = (spedtranscodeS == null) ? "":spedtranscodeS.trim();
                    spedtranscd2S = (spedtranscd2S == null) ? "":spedtranscd2S.trim();
                    spedtranscd3S = (spedtranscd3S == null) ? "":spedtranscd3S.trim();
                    spedtranscd4S = (spedtranscd4S == null) ? "":spedtranscd4S.trim();

                    try
                        {
                        spedtransstopS = (spedtransstopS == null) ? "":spedtransstopS.trim();
                        // The stop code gets its description the same way from transstopHM, only
                        // outside lafayetteDistS judged by the row's district, and only when a
                        // stop is present.
                        if (!spedtransstopS.equals("") && !districtS.equals(lafayetteDistS))
                            {
                            
                            if (transstopHM.containsKey(spedtransstopS))
                                spedtransstopS += " "+(String) transstopHM.get(spedtransstopS);
                            
                            }
                        }
                    catch (Exception e)
                        {
                        e.printStackTrace();
                        }
                    
                    // take care of nulls for above
                    spedtransstopS = (spedtransstopS == null) ? "":spedtransstopS.trim();


                    // 'out of zone' flag and school from the OOZ record in codestore
                    String oozCode="";
                    String oozSchool="";
                    // Only the first row is used: the out-of-zone entry for this student and
                    // district with the latest begin date among those with no end date or one
                    // ending today or later. cscode fills the ooz column and csbegintype the
                    // oozSchool column; with no row both stay empty.
                    String oozSql="select * from codestore where cstype='OOZ' and cssidno=? and csdistrict=? and (csenddate is null or csenddate >= current_date) order by csbegindate desc";
                    // This statement is prepared, run and closed once per student, inside the
                    // loop.
                    PreparedStatement oozPS = dlink.prepareStatement(oozSql,false);
                    oozPS.setString(1,idS);
                    oozPS.setString(2,district);
                    ResultSet oozRs = oozPS.executeQuery();
                    if (oozRs.first())
                        {
                        try
                            {
                            oozCode = StringUtil.scrub(oozRs.getString("cscode"));
                            oozSchool = StringUtil.scrub(oozRs.getString("csbegintype"));
                            }
                        catch (Exception e)
                            {
                            e.printStackTrace();
                            }
                        }
                    oozRs.close();
                    oozPS.close();
                    
                    String program = "";
                    String extendeddayS="";                    
                    
                    // use local ids for school and next school
                    if (useLocalID)
						{
						// With useLocalID the school and next school are replaced by their local
						// ids from localidHM. A school missing from the map gives null, which the
						// null handling below turns into an empty school; the school-name lookup
						// further down then keys on the local id.
						schS = StringUtil.scrub(schS.trim());
						nextsch = StringUtil.scrub(nextsch);
						
						schS = (String)localidHM.get(schS);
						nextsch = (String)localidHM.get(StringUtil.scrub(nextsch));
						}									                    

                    if (district.equals(lafayetteDistS))
                        {
                        // isInProgram receives the formatted code list; quotes are removed from
                        // each token of getProgram's result before it is matched against codesV.
                        if (inPrograms.isInProgram(idS,codeList))
                            {
                            program = inPrograms.getProgram();
                            try
                                {
                                if (program.contains(","))
                                    {
                                    // From a comma list the first token found in codesV becomes
                                    // the program, and any token equal to '10' sets the
                                    // extended-day flag; e.g. "'10','C3'" gives program '10' and
                                    // extendeddayS 'Y'. When no token matches, program keeps the
                                    // raw list until the check below.
                                    PCLPamsTokenizer ctok = new PCLPamsTokenizer(program,",");
                                    String foundprogS = "";
                                    while (ctok.hasMoreTokens())
                                        {
                                        String cdS = ctok.nextToken().trim();
                                        cdS = cdS.replaceAll("'","");
                                        // let's only pick codes in our list
                                        if (codesV.contains(cdS))
                                            {
                                            // if we are not dealing with Lafayette, just grab the first one that matches a list
                                            if (!district.equals(lafayetteDistS))
                                                {
                                                program = cdS;
                                                break;
                                                }
                                            // if we are dealing with Lafayette...
                                            else
                                                {
                                                // hard code a flag for an extended day                                            
                                                if (foundprogS.equals(""))
                                                    foundprogS = cdS;
                                                
                                                if (cdS.equals("10"))
                                                    extendeddayS = "Y";
                                                }
                                            }
                                        cdS = null;
                                        }
                                    ctok = null;

                                    if (district.equals(lafayetteDistS) && !foundprogS.equals(""))
                                        program = foundprogS;
                                    }
                                else
                                    {
                                    // a single program of 10 is an extended day
                                    if (program.equals("10") && district.equals(lafayetteDistS))
                                        {
                                        extendeddayS = "Y";
                                        }
                                    }

                                // only write out a program that is in the code list
                                if (!program.equals(""))
                                    {
                                    // A single program not in codesV, or a list in which no token
                                    // matched, is blanked here, so only a listed code reaches the
                                    // program column.
                                    if (!codesV.contains(program))
                                        program = "";
                                    }
                                }
                            catch (Exception e)
                                {
                                e.printStackTrace();
                                }
                            }
                        }

                    // progress indicator
                    if (count % 100 == 0) System.out.print(".");
                    // Prints a dot every 100 students and the running count every 1000 as progress
                    // output.
                    if (count % 1000 == 0) System.out.println(count);

                    // A student with no lunch code in the code store is written with 'LU3'.
                    lunchS = inLunch.getCode(idS);
                    lunchS = (lunchS == null) ? "":lunchS.trim();
                    if (lunchS.equals("")) lunchS = "LU3";
                    parglnameS = (parglnameS == null) ? "":parglnameS.trim();
                    pargfnameS = (pargfnameS == null) ? "":pargfnameS.trim();
                    pargmidnameS = (pargmidnameS == null) ? "":pargmidnameS.trim();
                    // The parent/guardian name starts as the guardian last name; first and middle
                    // names are appended further down.
                    String pargnameS = parglnameS;
                    ecodeS = (ecodeS == null) ? "":ecodeS.trim();

                    // let's handle nulls and trim almost everything
                    idS = (idS == null) ? "":idS.trim();
                    lnameS = (lnameS == null) ? "":lnameS.trim();
                    suffixS = (suffixS == null) ? "":suffixS.trim();
                    fnameS = (fnameS == null) ? "":fnameS.trim();
                    midnameS = (midnameS == null) ? "":midnameS.trim();
                    genderS = (genderS == null) ? "":genderS.trim();
                    ethnicS = (ethnicS == null) ? "":ethnicS.trim();
                    gdS = (gdS == null) ? "":gdS.trim();

                    //...unless it's grade, which needs two digits
                    if (!gdS.equals("") && gdS.length() < 2)
                        gdS = "0"+gdS;

                    bdateS = (bdateS == null) ? "":bdateS.trim();
                    districtS = (districtS == null) ? "":districtS.trim();
                    schS = (schS == null) ? "":schS.trim();
                    mornbusS = (mornbusS == null) ? "":mornbusS.trim();
                    addr1S = (addr1S == null) ? "":addr1S.trim();
                    aptS = (aptS == null) ? "":aptS.trim();
                    cityS = (cityS == null) ? "":cityS.trim();
                    stateS = (stateS == null) ? "":stateS.trim();
                    zipS = (zipS == null) ? "":zipS.trim();
                    addr9111S = (addr9111S == null) ? "":addr9111S.trim();
                    apt911S = (apt911S == null) ? "":apt911S.trim();
                    city911S = (city911S == null) ? "":city911S.trim();
                    zip911S = (zip911S == null) ? "":zip911S.trim();
                    state911S = (state911S == null) ? "":state911S.trim();

                    // capitalize so it looks nicer
                    try
                        {
                        // States are upper-cased, so 'la' and 'LA' come out the same in the
                        // two-character state column.
                        if (!state911S.equals(""))
                            state911S = state911S.toUpperCase();
                        }
                    catch (Exception e)
                        {
                        e.printStackTrace();
                        }

                    // capitalize so it looks nicer
                    try
                        {
                        if (!stateS.equals(""))
                            stateS = stateS.toUpperCase();
                        }
                    catch (Exception e)
                        {
                        e.printStackTrace();
                        }

                    // district must have leading zeroes
                    if (!districtS.equals(""))
                        {
                        // Pads on the left to three characters, e.g. '28' becomes '028'; longer
                        // values stay as they are, which matches the padded keys of schnamesHM.
                        if (districtS.length() < 3)
                            {
                            while (districtS.length() < 3)
                                districtS = "0"+districtS;
                            }
                        }

                    // sch must have leading zeroes
                    schS = (schS == null) ? "":schS.trim();
                    if (!schS.equals(""))
                        {
                        // The same three-character padding for the school, e.g. '5' becomes '005'.
                        if (schS.length() < 3)
                            {
                            while (schS.length() < 3)
                                schS = "0"+schS;
                            }
                        }

                    // take care of nulls and stuff ... trimmed
                    hArea = (hArea == null) ? "":hArea.trim();
                    hphoneS = (hphoneS == null) ? "":hphoneS.trim();
                    eworkphoneareaS = (eworkphoneareaS == null) ? "":eworkphoneareaS.trim();
                    eworkphoneS = (eworkphoneS == null) ? "":eworkphoneS.trim();
                    ehomephoneareaS = (ehomephoneareaS == null) ? "":ehomephoneareaS.trim();
                    ehomephoneS = (ehomephoneS == null) ? "":ehomephoneS.trim();
                    String homephoneS = formatPhone(hArea,hphoneS);

                    // pull in emergency fields...try the work phone first NO DASHES
                    String emergphoneS = formatPhone(eworkphoneareaS,eworkphoneS);

                    // take care of nulls and stuff ... trimmed
                    if (homephoneS == null) homephoneS = "";
                    homephoneS = homephoneS.trim();
                    if (emergphoneS == null) emergphoneS = "";
                    emergphoneS = emergphoneS.trim();

                    // The emergency phone is the emergency work phone, and only when that comes
                    // out empty is the emergency home phone used.
                    if (emergphoneS.equals(""))
                        emergphoneS = formatPhone(ehomephoneareaS,ehomephoneS);

                    // add first and middle names to the parent guardian name
                    if (!pargfnameS.equals(""))
                        pargnameS += " "+pargfnameS;

                    if (!pargmidnameS.equals(""))
                        pargnameS += " "+pargmidnameS;

                    // With no guardian name at all, the mother's 'last first middle' is used, and
                    // if that is still empty, the father's just below; e.g. an empty guardian and
                    // mother DOE, JANE, A give 'DOE JANE A'.
                    if (pargnameS.equals(""))
                        {
                        // pull in mother first and last
                        String glnameS = stuRS.getString("stmlname");
                        String gfnameS = stuRS.getString("stmfname");
                        String gmidnameS = stuRS.getString("stmmidname");
                        glnameS = (glnameS == null) ? "":glnameS.trim();
                        gfnameS = (gfnameS == null) ? "":gfnameS.trim();
                        gmidnameS = (gmidnameS == null) ? "":gmidnameS.trim();

                        pargnameS = glnameS;

                        if (!gfnameS.equals(""))
                            pargnameS += " "+gfnameS;

                        if (!gmidnameS.equals(""))
                            pargnameS += " "+gmidnameS;
                        }

                    // pull in father first and last
                   if (pargnameS.equals(""))
                         {
                         String glnameS = stuRS.getString("stflname");
                         String gfnameS = stuRS.getString("stffname");
                         String gmidnameS = stuRS.getString("stfmidname");
                         glnameS = (glnameS == null) ? "":glnameS.trim();
                         gfnameS = (gfnameS == null) ? "":gfnameS.trim();
                         gmidnameS = (gmidnameS == null) ? "":gmidnameS.trim();

                         pargnameS = glnameS;

                         if (!gfnameS.equals(""))
                             pargnameS += " "+gfnameS;

                         if (!gmidnameS.equals(""))
                             pargnameS += " "+gmidnameS;
                         }

                    // trim the thing
                    midnameS = (midnameS == null) ? "":midnameS.trim();

                    // trunctate to max of one char if populated
                    if (!midnameS.equals("") && midnameS.length() > 1)
                        midnameS = stu.truncate(midnameS,1);
                   
                	// USE NEW ADDRESS STYLES?
                    if (newAdd.equalsIgnoreCase("true"))
						{
						// GET THE ACTIVE ADDRESS RECORD IN USE
						addRec = getAddressData.getAddressRecord(dlink,stAddUUID);
						// The street line is rebuilt as house number, street name and suffix
						// joined by single spaces. When all three are empty the result is exactly
						// two spaces, which is turned into an empty line so the fallback below
						// sees the address as missing.
						addr1S = addRec.getAdhouseno()+" "+addRec.getAdstreetname()+" "+addRec.getAdstreetsuffix();
						if (addr1S.equals("  "))
							addr1S = "";
						aptS = addRec.getAdsubstreet1();
						cityS = addRec.getAdcity();
						stateS = addRec.getAdprovincestate();
						zipS = addRec.getAdzip();

						// GET THE ACTIVE 911 ADDRESS RECORD IN USE
						addRec911 = getAddressData.getAddressRecord(dlink,stAdd911UUID);
						addr9111S = addRec911.getAdhouseno()+" "+addRec911.getAdstreetname()+" "+addRec911.getAdstreetsuffix();
						if (addr9111S.equals("  "))
							addr9111S = "";
						apt911S = addRec911.getAdsubstreet1();
						city911S = addRec911.getAdcity();
						state911S = addRec911.getAdprovincestate();
						zip911S = addRec911.getAdzip();
						// In this path the student city, zip and state start from the 911 record
						// and are replaced by the home values below when the 911 street line is
						// empty.
						stucityS = city911S;
						stuzipS = zip911S;
						stustateS = state911S;
						}
                    else
						{
						// In the column-based path the ripped parts are reset here and filled only
						// from AddressRipper below; city, zip and state start from the 911
						// columns.
						housenumS = "";
						streetdirectionS = "";
						streetnameS = "";
						stuaptS = "";
						stucityS = city911S;
						stuzipS = zip911S;
						stustateS = state911S;
						streetsufxS = "";
						}


                    // use the 911 address; if it is empty, fall back to the home address
                    String uaddr1S = addr9111S;
                    String uaddr2S = apt911S;

                    // The 911 address is used unless its street line is empty; the home address
                    // then replaces street, second line, city, zip and state together, so street
                    // and city always come from the same address.
                    if (addr9111S.equals(""))
                        {
                        uaddr1S = addr1S;
                        uaddr2S = aptS;
                        stucityS = cityS;
                        stuzipS = zipS;
                        stustateS = stateS;
                        }

                    try
                        {
						// split up the street first name, street type, and street number into separate fields
						AddressRipper AdRip = new AddressRipper(uaddr1S,uaddr2S);
						// The ripper's map is read by key; a missing key leaves that part as it
						// was before, and a null or empty map skips all of the street-name cleanup
						// below.
						AddrMap = AdRip.getAddressHashMap();

						// handle possible nulls
						if (AddrMap != null && !AddrMap.isEmpty())
							{
							if (AddrMap.containsKey("LOT-APT-FULL"))
								stuaptS = AddrMap.get("LOT-APT-FULL").toString();

							if (AddrMap.containsKey("HOUSE-NO"))
								housenumS = AddrMap.get("HOUSE-NO").toString();

							if (AddrMap.containsKey("ST-DIR"))
								streetdirectionS = AddrMap.get("ST-DIR").toString();

							if (AddrMap.containsKey("ST-FULL-NAME"))
								streetnameS = AddrMap.get("ST-FULL-NAME").toString();

							if (AddrMap.containsKey("ALPH-SUFX"))
								streetsufxS = AddrMap.get("ALPH-SUFX").toString();

                            streetnameS = (streetnameS == null) ? "":streetnameS.trim();
                            housenumS = (housenumS == null) ? "":housenumS.trim();
                            streetdirectionS = (streetdirectionS == null) ? "":streetdirectionS.trim();

                            // CLEAN UP STREET DIRECTIONS ISSUES
                            if (!streetdirectionS.equals(""))
                                {
                                // Removes the house number from the street line and checks what is
                                // left: '123 N MAIN' becomes 'N MAIN', which starts with the
                                // direction 'N', so the direction is kept; '123 MAIN ST N' becomes
                                // 'MAIN ST N', which does not, so the direction is cleared and
                                // that text becomes the street name.
                                try
                                    {
                                    String tmpaddrS = uaddr1S;
                                    tmpaddrS = tmpaddrS.trim();
                                    if (!housenumS.equals(""))
                                        {
                                        if (tmpaddrS.contains(housenumS))
                                            {
                                            tmpaddrS = tmpaddrS.replace(housenumS,"");
                                            tmpaddrS = tmpaddrS.trim();
                                            }
                                        }
                                        
                                    // address does not begin with street direction
                                    // we'll just take the address without the house number as the street name
                                    if (!tmpaddrS.startsWith(streetdirectionS))
                                        {
                                        streetnameS = tmpaddrS;
                                        streetdirectionS = "";
                                        }
                                    tmpaddrS = null;
                                    }
                                catch (Exception shnum)
                                    {
                                    shnum.printStackTrace();
                                    }
                                }

                            // With no street name, the lot or apartment text from the ripper
                            // stands in as the street name.
                            if (streetnameS.equals(""))
                                {
                                try
                                    {
                                    if (AddrMap.containsKey("LOT-APT-FULL"))
                                        streetnameS = AddrMap.get("LOT-APT-FULL").toString();
                                    }
                                catch (Exception getapt)
                                    {
                                    getapt.printStackTrace();
                                    }
						    	}
                            else
                                {
                                // Otherwise the street name is rebuilt from the full street line
                                // by dropping each token equal to the house number or the kept
                                // direction, e.g. '123 N MAIN ST' gives 'MAIN ST'. This replaces
                                // both the ripper's name and the value set by the direction check
                                // above.
                                try
                                    {
                                    String newstnameS = "";
                                    StringTokenizer aToken = new StringTokenizer(uaddr1S," ",false);
							    	while (aToken.hasMoreTokens())
								    	{
								    	String token = aToken.nextToken();
								     	token = token.trim();
								     	if (!token.equals(housenumS) && !token.equals(streetdirectionS))
								         	{
								     	    if (!newstnameS.equals(""))
                                                newstnameS += " "+token;
								         	else
								             	newstnameS = token;
								         	}
								     	}
							     	aToken = null;
                                    streetnameS = newstnameS;
                                    }
                                catch (Exception baddr)
                                    {
                                    baddr.printStackTrace();
                                    }
                                }
						    }
                        
                        AdRip=null;
						AddrMap=null;
				    	}
                    catch (Exception getaddr)
						{
						getaddr.printStackTrace();
						}

                    // The parts are made non-null and trimmed again because the ripper may leave
                    // nulls or the try above may stop partway.
                    housenumS = (housenumS == null) ? "":housenumS.trim();
                    streetdirectionS = (streetdirectionS == null) ? "":streetdirectionS.trim();
                    streetnameS = (streetnameS == null) ? "":streetnameS.trim();
                    stuaptS = (stuaptS == null) ? "":stuaptS.trim();
                    stucityS = (stucityS== null) ? "":stucityS.trim();
                    stuzipS = (stuzipS == null) ? "":stuzipS.trim();

                    // take care of some case issues, specifically, 1/2 and 1/ 2
                    if (!streetnameS.equals(""))
                        {
                        // Only the first matching half form is removed, every occurrence of it,
                        // e.g. 'OAK 1/2 ST' becomes 'OAK  ST'; the inner double space stays
                        // because trim only touches the ends.
                        if (streetnameS.contains("1/2"))
                            streetnameS = streetnameS.replace("1/2","");
                        else if (streetnameS.contains("1/ 2"))
                            streetnameS = streetnameS.replace("1/ 2","");

                        streetnameS = streetnameS.trim();

                        // some streets have '.'s in them
                        // for now, subbing out (with a space)
                        try
                            {
                            // Each dot becomes a space, e.g. 'ST. JOHN' gives 'ST  JOHN'; replace
                            // already swaps every dot, so the loop runs once.
                            if (streetnameS.contains("."))
                                {
                                while (streetnameS.contains("."))
                                    streetnameS = streetnameS.replace(".", " ");
                                }
                            }
                        catch (Exception remopd)
                            {
                            remopd.printStackTrace();
                            }

                        // some streets have commas in them
                        // for now, subbing out (with a space)
                        try
                            {
                            // Commas are swapped for spaces the same way, so no comma reaches the
                            // fixed-width street column.
                            if (streetnameS.contains(","))
                                {
                                while (streetnameS.contains(","))
                                   streetnameS = streetnameS.replace(",", " ");
                                }
                            }
                        catch (Exception remopd)
                            {
                            remopd.printStackTrace();
                            }

                        //--- strip out anything from the '#' on
                        try
                            {
                            // Everything from the first '#' on is cut, e.g. 'MAIN ST #4' gives
                            // 'MAIN ST '; the trailing space is trimmed later by
                            // fixExportElemLengthAndChars.
                            if (streetnameS.contains("#"))
                                streetnameS = streetnameS.substring(0,streetnameS.indexOf("#"));
                            }
                        catch (Exception remopd)
                            {
                            remopd.printStackTrace();
                            }

                        //--- strip out anything from 'APT' or 'LOT' on
                        try
                            {
                            // Only ' APT' or ' LOT' with a leading space is cut, APT checked
                            // first; the match is case-sensitive, so lower-case text stays.
                            if (streetnameS.contains(" APT"))
                                streetnameS = streetnameS.substring(0,streetnameS.indexOf(" APT"));
                            else if (streetnameS.contains(" LOT"))
                                streetnameS = streetnameS.substring(0,streetnameS.indexOf(" LOT"));
                            }
                        catch (Exception remopd)
                            {
                            remopd.printStackTrace();
                            }
                        } // end of if streetnameS is not empty

                    // now try to get school name based off district and school code
                    String schnameS = "";
                    try
                        {
                        // Keys are padded district plus school, e.g. '001' and '005' give
                        // '001005'; a missing key leaves the school name empty.
                        if (schnamesHM.containsKey(districtS+schS))
                            {
                            schnameS = (String) schnamesHM.get(districtS+schS);
                            schnameS = (schnameS == null) ? "":schnameS.trim();
                            }
                        }
                    catch (Exception ginfo)
                        {
                        ginfo.printStackTrace();
                        }

                    // Code 5 is folded into 3 before both the ethnic column and the race
                    // description are set; any value other than 1 to 4 after that, empty included,
                    // is described as WHITE.
                    if (ethnicS.equals("5"))
                        ethnicS = "3";

                    String ethnicdescS = "WHITE";
                    if (ethnicS.equals("1"))
                        ethnicdescS = "BLACK";
                    else if (ethnicS.equals("2"))
                        ethnicdescS = "HISP";
                    else if (ethnicS.equals("3"))
                        ethnicdescS = "ASIAN";
                    else if (ethnicS.equals("4"))
                        ethnicdescS = "AM IN";

                    // A ten-character date is rearranged to mmddyy by position; any other length
                    // becomes empty.
                    bdateS = formatBDate(bdateS);

                    // get sped grade, date and code by looking up the student id
                    String spedgdS = "";
                    String speddateS = "";
                    String exceptS = "";
                    String exceptdescS = "";

                    try
                        {
                        try
                            {
                            // Sped grade, service date and exceptionality are filled only for
                            // students isSped reports; for everyone else all three stay empty.
                            if (mySped != null && mySped.isSpedStudent(idS))
                                {
                                // pull the grade from the isSped object
                                spedgdS = mySped.getSpedStudentGrade(idS);

                                // pull sped service date and exceptionality from the Vector in spedServDateExceptHM
                                // keyed by student id
                                if (spedServDateExceptHM.containsKey(idS))
                                    {
                                    try
                                        {
                                        Vector tV = (Vector) spedServDateExceptHM.get(idS);
                                        tV = (tV == null) ? new Vector (1,1):tV;

                                        // Only a size above zero is checked before two elements
                                        // are read; getSpedServDateAndExceptionality always stores
                                        // both, service date first.
                                        if (tV.size() > 0)
                                            {
                                            // first element in should be service date
                                            speddateS = (String) tV.elementAt(0);

                                            // second element in should be exception code
                                            exceptS = (String) tV.elementAt(1);
                                            }
                                        tV = null;
                                        }
                                    catch (Exception e)
                                        {
                                        e.printStackTrace();
                                        }
                                    } // end of if spedServDateExceptHM has sid in it as a key
                                }
                            // A one-digit sped grade is then padded to two digits, e.g. '7' gives
                            // '07'.
                            spedgdS = (spedgdS == null) ? "":spedgdS.trim();

                            // pad left grade with zero if sped grade has a value
                            if (!spedgdS.equals("") && spedgdS.length() < 2)
                                spedgdS = "0"+spedgdS;
                            }
                        catch (Exception spedgd)
                            {
                            spedgd.printStackTrace();
                            }

                        // map exceptionality code to description
                        exceptdescS = convertCodeToDesc(exceptS);
                        // convertCodeToDesc pads a one-digit code itself, so '5' maps to the same
                        // description as '05'.
                        exceptdescS = (exceptdescS == null) ? "":exceptdescS.trim();
                        }
                    catch (Exception getsped)
                        {
                        getsped.printStackTrace();
                        }

                    // messy, but needed to handle null values in the data
                    spedgdS = (spedgdS == null) ? "":spedgdS.trim();
                    speddateS = (speddateS == null) ? "":speddateS.trim();
                    exceptS = (exceptS == null) ? "":exceptS.trim();
                    // The service date is turned into yymmdd by position; any length other than
                    // ten gives an empty date.
                    speddateS = formatSpedDate(speddateS);

                    // A suffix goes after the last name with one space, e.g. 'SMITH' and 'JR' give
                    // 'SMITH JR', before the name is cut to its width.
                    if (!suffixS.equals(""))
                        {
                        lnameS += " "+suffixS;
                        lnameS = lnameS.trim();
                        }

                    // cut off or pad to match the length and valid chars
                    // uses HashMap of <mnemonic index, Integer length>
                    Vector tV = new Vector (1,1);
                    // Each value is sized by its width key; the second argument is the key into
                    // elemlenHM, not the header name. These additions must follow headV's order
                    // and district conditions exactly, because the file has no separators and only
                    // positions mark the columns.
                    tV.addElement(fixExportElemLengthAndChars(idS,"id",elemlenHM));                    
                    tV.addElement(fixExportElemLengthAndChars(lnameS, "lname",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(fnameS, "fname",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(midnameS, "mnameinitial",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(genderS,"gender",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(ethnicS,"ethnic",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(gdS,"grade",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(bdateS,"birthdate",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(schS,"school",elemlenHM));
                    // The bus column is skipped for lafayetteDistS, matching the header that
                    // leaves out morningbusnumber there.
                    if (!district.equals(lafayetteDistS))
                    tV.addElement(fixExportElemLengthAndChars(mornbusS,"bus",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(housenumS, "housenumber",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(streetdirectionS, "streetdirection",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(streetnameS, "streetname",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(stuaptS, "apt",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(stucityS, "city",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(stuzipS, "zip",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(homephoneS, "hphone",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(emergphoneS, "ephone",elemlenHM));
                    if (!district.equals(lafayetteDistS))
                    tV.addElement(fixExportElemLengthAndChars(spedgdS, "specgrade",elemlenHM));
                    tV.addElement(fixExportElemLengthAndChars(exceptS, "speccode",elemlenHM));
                    // These nine columns exist only outside lafayetteDistS; the status column
                    // holds CHOICE10 for ecode A1 or A2 and ACTIVE for everyone else.
                    if (!district.equals(lafayetteDistS))
                        {
                        tV.addElement(fixExportElemLengthAndChars(speddateS, "specdate",elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(pargnameS, "parentguard",elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(schnameS, "schoolname",elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(ethnicdescS, "race",elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(exceptdescS, "exceptionality",elemlenHM));

                        // choice students (ecode A1/A2) get their own status
                        if (ecodeS.equals("A1") || ecodeS.equals("A2"))
                            tV.addElement(fixExportElemLengthAndChars("CHOICE10", "stustatus",elemlenHM));
                        else
                            tV.addElement(fixExportElemLengthAndChars("ACTIVE", "stustatus",elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(lunchS, "schlunch",elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(spedtranscodeS, "spedtrans",elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(stustateS, "state",elemlenHM));
                        }

                    // The raw transport code column exists only for lafayetteDistS.
                    if (district.equals(lafayetteDistS))
                        tV.addElement(fixExportElemLengthAndChars(transcodeS, "trans", elemlenHM));
                        
                    // ooz is written for every district; oozSchool only outside lafayetteDistS,
                    // matching the header layout.
                    tV.addElement(fixExportElemLengthAndChars(oozCode, "ooz", elemlenHM));
                    if (!district.equals(lafayetteDistS))
                    tV.addElement(fixExportElemLengthAndChars(oozSchool, "oozSchool", elemlenHM));
                    
                    if (district.equals(lafayetteDistS))
                        {
                        tV.addElement(fixExportElemLengthAndChars(program, "program", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(extendeddayS, "extendedday", elemlenHM));
                        // For lafayetteDistS the special-transport code and stop are written
                        // without descriptions, at two characters each from getDataLengths.
                        tV.addElement(fixExportElemLengthAndChars(spedtranscodeS, "spedtrans", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(spedtransstopS, "spedtransstop", elemlenHM));

                        tV.addElement(fixExportElemLengthAndChars(motherLname, "motherlname", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(motherFname, "motherfname", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(motherHomePhone, "motherhomephone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(motherCellPhone, "mothercellphone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(motherWorkPhone, "motherworkphone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(motherEmail, "motheremail", elemlenHM));

                        tV.addElement(fixExportElemLengthAndChars(fatherLname, "fatherlname", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(fatherFname, "fatherfname", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(fatherHomePhone, "fatherhomephone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(fatherCellPhone, "fathercellphone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(fatherWorkPhone, "fatherworkphone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(fatherEmail, "fatheremail", elemlenHM));

                        tV.addElement(fixExportElemLengthAndChars(guardianLname, "guardianlname", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(guardianFname, "guardianfname", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(guardianHomePhone, "guardianhomephone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(guardianCellPhone, "guardiancellphone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(guardianWorkPhone, "guardianworkphone", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(guardianEmail, "guardianemail", elemlenHM));
                        }
                    else
                        {
                        // Other districts end with the stop and the three extra codes, each
                        // carrying an appended description when one was found.
                        tV.addElement(fixExportElemLengthAndChars(spedtransstopS, "spedtransstop", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(spedtranscd2S, "spedtrans2", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(spedtranscd3S, "spedtrans3", elemlenHM));
                        tV.addElement(fixExportElemLengthAndChars(spedtranscd4S, "spedtrans4", elemlenHM));
                        }
                    // A copy of the row is stored and the local reference dropped, giving one
                    // Vector per student in dataV.
                    dataV.add((Vector) tV.clone());
                    tV = null;
                    }
                while (stuRS.next());

                // clean up the hash maps
                elemlenHM = null;
                AddrMap = null;
                transHM = null;
                spedServDateExceptHM = null;

                System.out.println(count);
                // Runs once, after every row is built, with the directory found at the start.
                exportData(dataV, headV, exportpathS);
                }
            }
        catch (Exception e)
            {
            e.printStackTrace();
            }
        }

    /**
     * Builds 'first middle last suffix'. The first trim closes the gap when the middle name is
     * empty and the last trims the ends, e.g. JANE, empty, DOE, empty gives 'JANE DOE'. An inner
     * double space can remain when the last name is empty and a suffix is present, e.g. 'JANE
     * JR'.
     */
    private String formatName(String lname, String fname, String midname, String suffix)
        {
        lname = StringUtil.scrub(lname);
        fname = StringUtil.scrub(fname);
        midname = StringUtil.scrub(midname);
        suffix = StringUtil.scrub(suffix);

        String name = "";
        name = fname+" "+midname;
        name = name.trim();
        name += " "+lname;
        name += " "+suffix;
        name = name.trim();

        return name;
        }

    /**
     * Writes each non-empty row of edataV as one line: the toString values of its elements joined
     * with no separator, then CRLF. The file goes in exportpathS under a fixed name chosen by
     * district, unless testFile is set. With no rows it returns without opening any file; write
     * and close errors are printed, not thrown.
     */
    public void exportData (Vector edataV, Vector inheadV, String exportpathS)
        throws Exception
        {
        try
            {
            edataV = (edataV == null) ? new Vector (1,1):edataV;

            if (edataV.size() > 0)
                {
                System.out.println();
                System.out.println("*** EXPORTING THE EDULOG DATA TO:  "+exportpathS);

                // source the filename on whether we're dealing with Lafayette or not
                String fileName = exportpathS;
                // A trailing slash is added so the file name joins the directory correctly.
                if (!fileName.endsWith("/"))
                    fileName += "/";

                // Only the district decides the file name inside the directory; lafayetteDistS
                // gets its own name.
                if (!district.equals(lafayetteDistS))
                    fileName += "edulog.txt";
                else
                    fileName += "NEWSTU.DAT";

                fileName = (fileName == null) ? "":fileName.trim();

                // a test file name overrides the export file name
                System.out.println();
                System.out.println("*** (PRE) fileName IS:  "+fileName+"... 'testFile' is:  "+testFile);
                // A test file is used exactly as given, so its directory is not the one the mkdirs
                // call below creates.
                if (!testFile.equals(""))
                    {
                    fileName = testFile;
                    }

                System.out.println();
                System.out.println("*** (POST) fileName IS:  "+fileName);

                try
                    {
                    // mkdirs creates any missing directories of the export path and returns false
                    // instead of throwing when they already exist.
                    new File (exportpathS).mkdirs();
                    }
                catch (Exception e)
                    {
                    e.printStackTrace();
                    }

                // FileWriter creates or truncates the file at once, so an earlier export is
                // replaced; createNewFile then finds it present, and isFile confirms a regular
                // file before any writing.
                FileWriter myFile = new FileWriter(fileName);
                File outPut = new File(fileName);
                outPut.createNewFile();
                PrintWriter pw = null;

                if (outPut.isFile())
                    {
                    try
                        {
                        pw = new PrintWriter(myFile);
                        }
                    catch (Exception printWREx)
                        {
                        pw = null;
                        System.out.println("**************************************************");
                        System.out.println("UNABLE TO EXPORT THE EDULOG DATA, UNABLE TO WRITE TO OUTPUTFILE");
                        System.out.println("FILENAME WAS:  "+fileName);
                        System.out.println("**************************************************");
                        return;
                        }

                    String valS;
                    int tI;
                    // The capacity is one per header name plus two for CR and LF; it is only the
                    // starting size of each line buffer, which grows as fields are appended.
                    int ttllenI = 0;

                    // get total record size
                    for (int col=0;col<inheadV.size();col++)
                        ttllenI++;

                    // plus one for carriage return
                    ttllenI++;

                    // plus one for newline
                    ttllenI++;

                    for (int eI=0; eI < edataV.size(); eI++)
                        {
                        // get the vector out of the incoming vector
                        Vector tV = (Vector) edataV.elementAt(eI);
                        tV = (tV == null) ? new Vector (1,1):tV;
                        // Rows with no fields are skipped, so no empty line is written for them.
                        if (tV.size() > 0)
                            {
                            valS = "";
                            StringBuffer outS = new StringBuffer(ttllenI);
                            for (tI = 0; tI < tV.size(); tI++)
                                {
                                // toString is called directly on each element, so every element
                                // must be non-null; the caller supplies Strings from
                                // fixExportElemLengthAndChars.
                                valS = tV.elementAt(tI).toString();
                                valS = (valS == null) ? "":valS;

                                outS.append(valS);
                                }

                            // new line
                            outS.append("\r\n");

                            pw.print(outS);
                            outS = null;
                            }
                        tV = null;
                        }

                    try
                        {
                        // The PrintWriter is flushed and closed before the FileWriter; an error at
                        // either step is printed and the success message still follows.
                        pw.flush();
                        pw.close();
                        pw = null;
                        }
                    catch (Exception closeoldpw)
                        {
                        System.out.println("in method 'exportData()', exception closeoldpw is:  "+closeoldpw.toString());
                        closeoldpw.printStackTrace();
                        }

                    try
                        {
                        myFile.close();
                        myFile = null;
                        }
                    catch (Exception closeoldmyFile)
                        {
                        closeoldmyFile.printStackTrace();
                        System.out.println("in method 'exportData()', exception closeoldmyFile is:  "+closeoldmyFile.toString());
                        }
                    
                    outPut = null;

                    System.out.println("***********************************************************");
                    System.out.println("SUCCESSFULY CREATED EDULOG OUTPUT FILE WITH FOLLOWING NAME:");
                    System.out.println("FILENAME WAS:  "+fileName);
                    System.out.println("***********************************************************");
                    fileName = null;
                    }
                else
                    {
                    System.out.println("**************************************************");
                    System.out.println("UNABLE TO EXPORT THE EDULOG DATA, UNABLE TO CREATE OUTPUTFILE");
                    System.out.println("FILENAME WAS:  "+fileName);
                    System.out.println("**************************************************");
                    return;
                    }
                }
            }
        catch (Exception e)
            {
            e.printStackTrace();
            }
        }

    /**
     * Pads a one-character code to two digits, e.g. '5' becomes '05' and maps to EMOT DIST. An
     * empty code and any code not listed return an empty string; the caller trims the result and
     * writes it into the twelve-character exceptionality column.
     */
    public String convertCodeToDesc (String excodeS)
        throws Exception
        {
        excodeS = (excodeS == null) ? "":excodeS.trim();

        if (excodeS.equals(""))
            return "";

        if (excodeS.length() < 2)
            excodeS = "0"+excodeS;

        if (excodeS.equals("01"))
            return "AUTISM";
        else if (excodeS.equals("03"))
            return "DEAF";
        else if (excodeS.equals("07"))
            return "DEV DELAY";
        else if (excodeS.equals("11"))
            return "DISAB";
        else if (excodeS.equals("05"))
            return "EMOT DIST";
        else if (excodeS.equals("27"))
            return "GIFTED";
        else if (excodeS.equals("08"))
            return "HARD HEARING";
        else if (excodeS.equals("11"))
            return "LEARN DISAB";
        else if (excodeS.equals("12"))
            return "MD MILD";
        else if (excodeS.equals("13"))
            return "MD MODERATE";
        else if (excodeS.equals("14"))
            return "MD SEVERE";
        else if (excodeS.equals("16"))
            return "MULT DISAB";
        else if (excodeS.equals("24"))
            return "NO EXCEPT";
        else if (excodeS.equals("18"))
            return "ORTH IMPAIR";
        else if (excodeS.equals("19"))
            return "OTH HEALTH";
        else if (excodeS.equals("28"))
            return "SP/LANG IMP";
        else if (excodeS.equals("32") || excodeS.equals("33") || excodeS.equals("34"))
            return "TALENTED";
        else if (excodeS.equals("25"))
            return "TRAUM BRAIN";
        else if (excodeS.equals("99"))
            return "UNABLE COMP";
        else if (excodeS.equals("02"))
            return "VI BLIND";
        else if (excodeS.equals("20"))
            return "VI PART SEE";
        // unknown code
        return "";
        }

    /**
     * Reads current special-education records joined to their services for this district, or with
     * no district, and returns a map from the student's sesidno to a Vector of service date then
     * two-character exceptionality. Rows are ordered by state id, newest reference first, and each
     * row overwrites its student's entry, so the last row read for a student wins. A failed query
     * leaves the map empty.
     */
    public HashMap getSpedServDateAndExceptionality()
        throws Exception
        {
        HashMap rHM = new HashMap();
        try
        {
        ResultSet spedRS = null;
        try
            {
            String sidquery = "select specialed.sestateidnum, specialed.sesidno, specialed.seprimexceptcode,specialed.seextendedprimeexcept, specialedservices.seservicecode,specialed.seservstartdate,specialed.sesupservstartdate1,specialed.sesupservstartdate2,specialed.sesupservstartdate3,specialed.sesupservstartdate4,specialed.sesupservstartdate5,specialed.sesupservstartdate6, specialed.seschool from specialed,specialedservices where sedatabase='CURRENT' and (ssdistrict = specialed.sedistrict or ssdistrict is null or ssdistrict='') and (specialed.sedistrict=? or specialed.sedistrict is null or specialed.sedistrict='')  and specialed.sestateidnum = specialedservices.sestateidnum order by specialed.sestateidnum, specialed.serefernum desc";
            System.out.println(sidquery);
            PreparedStatement sPS = dlink.prepareStatement(sidquery,false);
            sPS.setString(1,district);
            spedRS = sPS.executeQuery();
            }
        catch (Exception readiepqueryerr)
            {
            readiepqueryerr.printStackTrace();
            System.out.println("in stEdulogExportLogic.java, method 'getSpedServDateAndExceptionality', was trying to read special education records.");
            }

        // An empty result or a null result set after a failed query skips the loop and returns an
        // empty map.
        if (spedRS != null && spedRS.first())
            {
            do
                {
                String stusidnoS = spedRS.getString("sesidno");
                stusidnoS = (stusidnoS == null) ? "":stusidnoS.trim();

                String primeexceptS = spedRS.getString("seextendedprimeexcept");
                primeexceptS = (primeexceptS == null) ? "":primeexceptS.trim();
                // The extended exceptionality is cut to its first two characters, e.g. '05A' gives
                // '05'; a single character is kept as is.
                if (!primeexceptS.equals("") && primeexceptS.length() > 1)
                    primeexceptS = primeexceptS.substring(0,2);
                String servicecodeS = spedRS.getString("seservicecode");
                servicecodeS = (servicecodeS == null) ? "":servicecodeS.trim();
                String servdateS = spedRS.getString("seservstartdate");
                servdateS = (servdateS == null) ? "":servdateS.trim();
                String servdate1S = spedRS.getString("sesupservstartdate1");
                servdate1S = (servdate1S == null) ? "":servdate1S.trim();
                String servdate2S = spedRS.getString("sesupservstartdate2");
                servdate2S = (servdate2S == null) ? "":servdate2S.trim();
                String servdate3S = spedRS.getString("sesupservstartdate3");
                servdate3S = (servdate3S == null) ? "":servdate3S.trim();
                String servdate4S = spedRS.getString("sesupservstartdate4");
                servdate4S = (servdate4S == null) ? "":servdate4S.trim();
                String servdate5S = spedRS.getString("sesupservstartdate5");
                servdate5S = (servdate5S == null) ? "":servdate5S.trim();
                String servdate6S = spedRS.getString("sesupservstartdate6");
                servdate6S = (servdate6S == null) ? "":servdate6S.trim();

                // For any service code other than 21 the first non-empty supplemental start date,
                // checked from 1 to 6, replaces the main start date; when all six are empty the
                // main date stays.
                if (!servicecodeS.equals("21"))
                    {
                    if (!servdate1S.equals(""))
                        servdateS = servdate1S;
                    else if (!servdate2S.equals(""))
                        servdateS = servdate2S;
                    else if (!servdate3S.equals(""))
                        servdateS = servdate3S;
                    else if (!servdate4S.equals(""))
                        servdateS = servdate4S;
                    else if (!servdate5S.equals(""))
                        servdateS = servdate5S;
                    else if (!servdate6S.equals(""))
                        servdateS = servdate6S;
                    }
                
                // The Vector always holds two Strings, service date then exceptionality, which the
                // row loop reads by index.
                Vector infoV = new Vector (1,1);
                infoV.addElement(servdateS);
                infoV.addElement(primeexceptS);

                // student id -> service date, exceptionality
                rHM.put(stusidnoS,(Vector) infoV.clone());

                infoV = null;
                }
            while (spedRS.next());
            }

        try
            {
            if (spedRS != null)
                spedRS.close();
            spedRS = null;
            }
        catch (Exception e)
            {
            e.printStackTrace();
            }
        }
        catch (Exception getsped)
            {
            getsped.printStackTrace();
            }

        rHM = (rHM == null) ? new java.util.HashMap():rHM;
        return rHM;
        }

    /**
     * Joins area and number after scrub, then removes each '(' and ')' one at a time and every
     * '-'; spaces and other characters stay, e.g. '(123)' and '456-7890' give '1234567890'. Empty
     * parts simply give a shorter or empty result.
     */
    private String formatPhone(String area, String value)
        {
        area = StringUtil.scrub(area);
        value = StringUtil.scrub(value);

        String phoneS = area+value;
        if (phoneS.contains("("))
            {
            while (phoneS.contains("("))
                {
                try
                    {
                    phoneS = phoneS.substring(0,phoneS.indexOf("("))+phoneS.substring(phoneS.indexOf("(")+1);
                    }
                catch (Exception formph)
                    {
                    formph.printStackTrace();
                    }
                }
            }

        if (phoneS.contains(")"))
            {
            while (phoneS.contains(")"))
                {
                try
                    {
                    phoneS = phoneS.substring(0,phoneS.indexOf(")"))+phoneS.substring(phoneS.indexOf(")")+1);
                    }
                catch (Exception formph)
                    {
                    formph.printStackTrace();
                    }
                }
            }

        if (phoneS.contains("-"))
            phoneS = phoneS.replaceAll("-", "");

        return phoneS;
        }

	/**
	 * Maps each sponsor school of the year and district to its local id. The SQL already
	 * substitutes the school for a null local id, and the code does the same for an empty one.
	 * Keys are scrubbed but not padded, so they match scrubbed stschool values as stored; any
	 * error returns the map built so far.
	 */
	private HashMap getLocalIDHM (String year, String district)
		{
		HashMap localidHM = new HashMap();
		try
			{
			String sql = "select spschool, case when splocalid is null then spschool else splocalid end as splocalid from sponsor where spyear = ? and spdistrict = ?";
			PreparedStatement lPS = dlink.prepareStatement(sql,false);
			lPS.setString(1,year);
			lPS.setString(2,district);
			ResultSet rs = lPS.executeQuery();
			while (rs.next())
				{
				String school = StringUtil.scrub(rs.getString("spschool"));
				String localid = StringUtil.scrub(rs.getString("splocalid"));
				if (localid.equals(""))
					localid = school;
				localidHM.put(school, localid);				
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		return localidHM;
		}
    
    /**
     * Returns school names keyed by three-digit district plus three-digit school, e.g. district
     * '1' and school '23' give key '001023'. The district and school filters are added only when
     * non-empty, and ndxI counts up so each bound value lands on its placeholder. A later row with
     * the same key replaces the earlier name.
     */
    public java.util.HashMap getSchNamesHM(String yearS, String districtS, String schnumS)
        throws Exception
        {
        java.util.HashMap schHM = new java.util.HashMap();
        yearS = (yearS==null) ? "":yearS.trim();
        districtS = (districtS==null) ? "":districtS.trim();
        schnumS = (schnumS==null) ? "":schnumS.trim();

        String selS = "select distinct spdistrict,spschool,spname from sponsor where spyear=? ";
        if (!districtS.equals(""))
            selS += " and spdistrict=? ";
        if (!schnumS.equals(""))
            selS += " and spschool=? ";

        PreparedStatement sPS = dlink.prepareStatement(selS,false);
        sPS.setString(1,yearS);
        int ndxI = 2;
        if (!districtS.equals(""))
            {
            sPS.setString(ndxI,districtS);
            ndxI++;
            }
        if (!schnumS.equals(""))
            {
            sPS.setString(ndxI,schnumS);
            ndxI++;
            }

        ResultSet sRS = sPS.executeQuery();
        if (sRS != null && sRS.first())
            {
            do
                {
                String distS = sRS.getString("spdistrict");
                String schS = sRS.getString("spschool");
                String nameS = sRS.getString("spname");
                nameS = (nameS==null) ? "":nameS.trim();
                distS = (distS==null) ? "":distS.trim();
                // Pads the district to three characters like the row loop does, so both sides
                // build the same key.
                if (!distS.equals(""))
                    {
                    if (distS.length()<3)
                        {
                        while (distS.length()<3)
                            distS = "0"+distS;
                        }
                    }
                schS = (schS==null) ? "":schS.trim();
                if (!schS.equals(""))
                    {
                    if (schS.length()<3)
                        {
                        while (schS.length()<3)
                            schS = "0"+schS;
                        }
                    }

                schHM.put(distS+schS,nameS);
                }
            while (sRS.next());
            }

        return schHM;
        }

    /**
     * Reads a ten-character yyyy-mm-dd date by position only: characters 2-3 are the year, 5-6 the
     * month and 8-9 the day, giving mmddyy. The separators are never checked; any other length
     * yields an empty string, and a null argument throws at trim.
     */
    private String formatBDate(String dateS)
        throws Exception
        {
        dateS = dateS.trim();
        if (dateS.length()==10)
            {
            String yrS = dateS.substring(2,4);
            String monS = dateS.substring(5,7);
            String dayS = dateS.substring(8);
            yrS = yrS.trim();
            monS = monS.trim();
            dayS = dayS.trim();
            dateS = monS+dayS+yrS;
            }
        else
            dateS = "";

        return dateS;
        }

    /**
     * Uses the same positions as formatBDate but returns yymmdd for the six-character specdate
     * column.
     */
    private String formatSpedDate(String speddateS)
        throws Exception
        {
        speddateS = speddateS.trim();
        if (speddateS.length()==10)
            {
            String yrS = speddateS.substring(2,4);
            String monS = speddateS.substring(5,7);
            String dayS = speddateS.substring(8);
            yrS = yrS.trim();
            monS = monS.trim();
            dayS = dayS.trim();
            speddateS = yrS+monS+dayS;
            }
        else
            speddateS = "";

        return speddateS;
        }

    // RETURNS THE EXPORT ELEMENT LENGTHS
    public HashMap getDataLengths()
        throws Exception
        {
        // Maps each width key used by fixExportElemLengthAndChars to a column width; -1 means the
        // value keeps its length. For the id key only sttammanyDistS gets -1, and every other
        // district pads or cuts ids to seven characters. A line's length is the sum of the widths
        // of the columns its layout adds.
        HashMap lenHM = new HashMap();
        
        // St. Tammany state ids are longer than 7 characters, so no limit there
        if (!district.equals(sttammanyDistS))
        	{
            lenHM.put("id",7);
        	}
        else
        	{
            lenHM.put("id",-1);        	
        	}
        
        lenHM.put("lname",16);
        lenHM.put("fname", 14);
        lenHM.put("mnameinitial", 1);
        lenHM.put("gender", 1);
        lenHM.put("ethnic", 1);
        lenHM.put("grade",2);
        lenHM.put("birthdate", 6);
        lenHM.put("school",3);
        lenHM.put("bus", 3);
        lenHM.put("housenumber", 6);
        lenHM.put("streetdirection", 2);
        lenHM.put("streetname", 30);
        lenHM.put("apt", 8);
        lenHM.put("city", 15);
        lenHM.put("zip", 5);
        lenHM.put("hphone", 10);
        lenHM.put("ephone", 10);
        lenHM.put("specgrade", 2);
        lenHM.put("speccode", 3);
        lenHM.put("specdate", 6);
        lenHM.put("parentguard", 44);
        lenHM.put("schoolname", 30);
        lenHM.put("race", 5);
        lenHM.put("exceptionality", 12);
        lenHM.put("stustatus", 8);        
        lenHM.put("schlunch", 5);

        // lafayetteDistS gets two characters for the special-transport code and stop, which carry
        // no descriptions there; other districts get 25 and 18, room for the code plus its
        // appended description.
        if (!district.equals(lafayetteDistS))
            lenHM.put("spedtrans",25);
        else
            lenHM.put("spedtrans",2);
        lenHM.put("trans",2);
        lenHM.put("state", 2);
        lenHM.put("ooz",6);
        lenHM.put("oozSchool", 3);

        lenHM.put("program", 3);
        lenHM.put("nextsch", 3);
        lenHM.put("extendedday", 3);

        if (!district.equals(lafayetteDistS))
            lenHM.put("spedtransstop", 18);
        else
            lenHM.put("spedtransstop", 2);
        
        lenHM.put("spedtrans2", 25);
        lenHM.put("spedtrans3", 25);
        lenHM.put("spedtrans4", 25);

        lenHM.put("mothername", 25);
        lenHM.put("motherlname", 25);
        lenHM.put("motherfname", 25);
        lenHM.put("motherhomephone", 10);
        lenHM.put("mothercellphone", 10);
        lenHM.put("motherworkphone", 10);

        lenHM.put("motheremail",100);
        lenHM.put("fathername",25);
        lenHM.put("fatherlname",25);
        lenHM.put("fatherfname",25);
        lenHM.put("fatherhomephone",10);
        lenHM.put("fathercellphone",10);
        lenHM.put("fatherworkphone",10);
        lenHM.put("fatheremail",100);
        lenHM.put("guardianname",25);
        lenHM.put("guardianlname",25);
        lenHM.put("guardianfname",25);
        lenHM.put("guardianhomephone",10);
        lenHM.put("guardiancellphone",10);
        lenHM.put("guardianworkphone",10);
        lenHM.put("guardianemail",100);

        return lenHM;
        }
    
    /**
     * Scrubs and trims the value, swaps every backtick for an apostrophe, then forces it to the
     * width stored under mapndxS: longer values are cut and shorter ones padded with trailing
     * spaces, e.g. 'SMITH' at width 16 becomes 'SMITH' plus 11 spaces. A width of -1 leaves the
     * length alone; an unknown key prints an error and returns the trimmed value unpadded.
     */
    public String fixExportElemLengthAndChars (String inelemS, String mapndxS, HashMap elemlenHM)
        throws Exception
        {
        inelemS = StringUtil.scrub(inelemS);
        String retS = inelemS;
        retS = (retS == null) ? "":retS.trim();

        // handle characters best replaced
        try
            {
            if (retS.contains("`"))
                retS = retS.replaceAll("`","'");
            }
        catch (Exception changeapos)
            {
            changeapos.printStackTrace();
            }

        mapndxS = (mapndxS == null) ? "":mapndxS.trim();
        if (elemlenHM.containsKey(mapndxS))
            {
            // The stored width is read through toString and parsed, so it works for the Integer
            // values that getDataLengths puts in.
            int lenI = Integer.parseInt((elemlenHM.get(mapndxS)).toString());
            if (lenI > -1)
                {
                if (retS.length() > lenI)
                    {
                    retS = retS.substring(0,lenI);
                    }
                else if (retS.length() < lenI)
                    {
                    while (retS.length() < lenI)
                        retS += " ";
                    }
                }
            }
        else
            System.out.println("ERROR:  NO LENGTH HASHMAP FOUND FOR INDEX:  "+mapndxS);

        return retS;
        }

    /**
     * Looks up one parameter for the district under school '700' and a fixed application name,
     * returning the trimmed value of the first row, or an empty string when there is none or the
     * query fails. requiredBool only controls the missing-record message, and every call in this
     * class passes false. The dlink parameter shadows the field.
     */
    private String readWeboptionsValue (String indistS,String readparamS, PCLDataLink dlink, boolean requiredBool)
    	{
    	String optionS = "";
    	PreparedStatement mPS;
    	ResultSet mRS;
    	try
    		{
			readparamS = StringUtil.scrub(readparamS);
			String sqlS = "select wovalue from weboptions where wodistrict=? and woschool='700' and woapplication='stEdulogExportjpcron' and woparameter=? ";
			mPS = dlink.prepareStatement(sqlS, false);
			mPS.setString(1, indistS);
			mPS.setString(2, readparamS);
			System.out.println ("IN 'readWeboptionsValue' of stEdulogExportLogic...query to read a weboption is:  "+mPS.toString());
			mRS = mPS.executeQuery();

			if (mRS != null && mRS.first())
				{
				optionS = mRS.getString("wovalue");
				optionS = (optionS == null) ? "":optionS.trim();
				}
			else if (requiredBool)
				System.out.println("NO RECORD WAS FOUND IN WEBOPTIONS FOR THE woapplication 'stEdulogExportjpcron' FOR THE 'woparameter' value:  ("+readparamS+") "+
						"PLEASE SETUP THE REQUIRED RECORD IN WEBOPTIONS FOR THIS DISTRICT:  "+indistS+"AND SCHOOL '700'");

			// Statement and result set are closed in their own try, so a close failure is ignored
			// and the value already read is still returned.
			try
				{
				mPS.close();
				mPS = null;
				mRS.close();
				mRS = null;
				}
			catch (Exception e)
				{
				}

			}
		catch (Exception e)
			{
			e.printStackTrace();
			System.out.println("Problem found reading weboptions");
			}
    	return optionS;
    	}

    /**
     * Reads the manual entries under indexS and splits each non-empty line after its first
     * space-delimited token into code and description, e.g. 'X1 LIFT BUS' maps 'X1' to 'LIFT BUS'.
     * A one-token line maps to an empty description, a repeated code keeps the later line's text,
     * and errors are printed with the map read so far returned.
     */
    public HashMap readSpecTransDesc (String indexS)
    	{
    	HashMap rHM = new HashMap();
    	try
    		{
        	System.out.println("EDULOG EXPORT - READING THE MANUAL FOR SPEC TRANS CODES DESC (indexS):  ("+indexS+")");
    		manReader mr = new manReader(dlink);
        	Vector codesV = mr.getVector(indexS);
			codesV = (codesV == null) ? new Vector (1,1):codesV;
        	System.out.println("EDULOG EXPORT - FINISHED READING THE MANUAL FOR SPEC TRANS CODES DESC (indexS):  ("+indexS+") ... codesV SIZE:  ("+codesV.size()+")");
        	if (!codesV.isEmpty())
        		{
    			StringTokenizer stok = null;
    			String lineS = "";
    			String codeS = "";
    			String descS = "";
        		for (int c=0; c<codesV.size(); c++)
					{
					lineS = codesV.elementAt(c).toString();
					lineS = (lineS == null) ? "":lineS.trim();
					if (!lineS.equals(""))
						{
						stok = new StringTokenizer (lineS," ");
						codeS = stok.nextToken();
						// The description is everything after the code's length in the trimmed
						// line, so inner spacing of the description is kept apart from its ends.
						descS = lineS.substring(codeS.length());
						descS = descS.trim();
						rHM.put(codeS, descS);
						}					
					}
		        lineS = null;
        		codeS = null;
        		descS = null;        		
        		}
        	mr = null;
        	codesV = null;
    		}
    	catch (Exception e)
    		{
    		e.printStackTrace();
    		System.out.println("Problem reading the sped transportation codes from the Manual");
    		}
    	
    	rHM = (rHM == null) ? new HashMap():rHM;
    	return rHM;
    	}
    
    /**
     * Returns a fixed label that the constructor prints when each instance is created.
     */
    public String getVersion()
        {
        return "05.22.17.1 MLM";
        }

    }
