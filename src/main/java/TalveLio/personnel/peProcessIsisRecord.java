/*
 * Reads a fixed-width personnel import file one line at a time and writes each record into the
 * personalinfo, pestaff, pesitpos and peeducation tables. processISISFile checks its arguments and
 * hands off to importDemoContractSalaryEdu. That method slices each record at fixed character
 * positions and cleans the text. It normalizes codes through the convert helpers, which load
 * translation lists through manReader once and cache them in fields. It then looks up the person's
 * personalinfo recnum and either updates the existing rows or inserts new ones, section by section
 * as the caller's flags allow. The pestaff, pesitpos and peeducation rows key on that recnum, so
 * the personalinfo row must exist before they can be written. Database access goes through one
 * lazily created dlink, and lookups run through the shared getPersonalinfo statement.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscJPAMSUtils;

import java.io.BufferedReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.io.FileReader;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import TalveLio.misc.manReader;

/**
 * Reads an ISIS import file and loads its demographic, contract, salary and
 * education data into the personnel tables.
 */
public class peProcessIsisRecord {

	/**
	 * When true, a console line is printed before each pestaff, personalinfo and peeducation
	 * update. Inserts print no such line.
	 */
	boolean debugBool = true;

    /**
     * Rebuilt from the incoming connection at the start of each import and in each save method;
     * its trimData is applied to most parsed fields with a per-field limit. If construction fails
     * on the first import, mutil stays null and the first trimData call throws, which ends the
     * import with false.
     */
    miscJPAMSUtils mutil = null;
    
    /**
     * Name and job-class values of the personalinfo row last found by getRecnumFromHR. Each lookup
     * clears them to empty strings first, so after a miss all five are empty.
     */
    String firstname = "";
    String middlename = "";
    String lastname = "";
    String gensuffix = "";
    String jobClass = "";


    /**
     * Database helper created by setdlink the first time any method needs it, then reused for
     * every prepared statement and raw query this instance runs.
     */
    PCLDataLink dlink = null;


    Vector errorV = new Vector(1, 1);
    /**
     * Translation lists loaded through manReader on first use and kept for the life of the
     * instance. Each loader checks for a size below 1, so a list that loads empty is read again on
     * the next call instead of being cached.
     */
    Vector raceV = new Vector(1, 1);
    Vector eduLvlV = new Vector(1, 1);
    Vector countryV = new Vector(1, 1);
    Vector retirementV = new Vector(1, 1);
    Vector ethnicV = new Vector(1, 1);
    Vector militarydutyV = new Vector(1, 1);
    Vector schoolnumnamesV = new Vector(1, 1);
    Vector leaveReasonV = new Vector(1, 1);
	/**
	 * Public so callers can read it after a run. importDemoContractSalaryEdu replaces it with a
	 * new empty vector, and convertSchoolNumber appends each site name it cannot map, once per
	 * distinct name.
	 */
	public Vector invalidschoolsV = new Vector(1, 1);

    /**
     * Lookup maps built from countryV, leaveReasonV and schoolnumnamesV the first time they are
     * empty. Once filled they are not rebuilt, so schoolsHM keeps the school entries of the first
     * district this instance translated, even if later calls pass another district.
     */
    HashMap countryHM = new HashMap();
    HashMap leaveReasonHM = new HashMap();
    HashMap schoolsHM = new HashMap();

	/**
	 * Lookup by SSN and district, shared by getRecnumFromHR and updatePersonalinfoRec2.
	 * setpinfoPStmt prepares it into getPersonalinfo again before each use.
	 */
	String getpinfosqlS = "select * from personalinfo where pessn=? and pedistrict=? ";
    PreparedStatement getPersonalinfo = null;

    public peProcessIsisRecord() {

        System.out.println("peProcessIsisRecord version 11.11.08.1");
    }

    //PROCESS FILE
    public boolean processISISFile(String filepathS, String schoolyrS, boolean chkSalaryBool, boolean chkDemoBool, boolean chkHQBool, Connection inconn, String distS, boolean hasHeaderBool, boolean chkContractBool, boolean chkEducationBool) {

        // Stays false when the path or school year is blank, when no section flag is set, or when
        // anything below throws. Otherwise it carries the import's own result.
        boolean okBool = false;

        try {
                // A null or blank path is rejected before any file or database work begins.
                if (filepathS == null) {
                    filepathS = "";
                }
                filepathS = filepathS.trim();
                if (filepathS.equals("")) {
                    return false;
                }

                // The school year must be non-blank. It is passed on as lineschoolyr, which
                // becomes the schoolyr value of the pestaff and pesitpos rows.
                if (schoolyrS == null) {
                    schoolyrS = "";
                }
                schoolyrS = schoolyrS.trim();
                if (schoolyrS.equals("")) {
                    return false;
                }


                // The file is opened only when at least one section flag is on. With every flag
                // off, the method returns false without reading anything.
                if (chkDemoBool == true || chkSalaryBool == true || chkContractBool == true || chkEducationBool == true || chkHQBool == true ) {
                    okBool = importDemoContractSalaryEdu(filepathS, schoolyrS, chkSalaryBool, chkDemoBool, chkHQBool, inconn, distS, hasHeaderBool, chkContractBool, chkEducationBool);
                }

        } catch (Exception procisisfile) {
            procisisfile.printStackTrace();
        }
        return okBool;
    }

    // RUN
    public boolean importDemoContractSalaryEdu(String filepathS, String lineschoolyr, boolean chkSalaryBool, boolean chkDemoBool, boolean chkHQBool, Connection inconn, String distS, boolean hasHeaderBool, boolean chkContractBool, boolean chkEducationBool) {

        // Becomes true only after the loop reaches the end marker or the end of the file with no
        // exception escaping. A record that is skipped for an unknown school, or whose inserts
        // fail and print a message, does not change this result.
        boolean okBool = false;
        // Replaced for every run, so invalidschoolsV lists only the unmatched site names of the
        // file just processed.
        invalidschoolsV = new Vector(1, 1);

        // Per-record working values. Each is reassigned inside the loop for every line, so no
        // parsed value carries over from one record to the next except through the cached
        // translation tables.
        String lineSSN = "";
        String linedistrict = distS;
        String linelastname = "";
        String linefirstname = "";
        String linemiddlename = "";
        String linegensuffix = "";
        String linesex = "";
        String linecerttype = "";
        String linecertno = "";
        String linecertsuffix = "";
        String linecertexcept = "";
        String linehighestedu = "";
        String lineexpyr = "";
        String lineretire = "";
        String lineretiree = "";
        String linesabbatical = "";
        String linepip = "";
        String linetotalsalary = "";
        String linesalaryreductcode = "";
        String linecontractday = "";
        String lineminute = "";

        try {
            try {
                // mutil is built before any parsing because trimData is called on most fields. A
                // failure is only logged here, and the first trimData call on a null mutil then
                // throws.
                mutil = new miscJPAMSUtils(inconn);
            } catch (Exception setupmutil) {
                setupmutil.printStackTrace();
                System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " + setupmutil.getMessage());
            }

            if (filepathS == null) {
                filepathS = "";
            }
            filepathS = filepathS.trim();
            if (filepathS.equals("")) {
                return false;
            }


            // The reader stays open for the whole run. readIsisImportFile returns null for a blank
            // path or a file that cannot be opened; the readLine that follows then throws, and the
            // method returns false.
            BufferedReader br = readIsisImportFile(filepathS);

            String line = "";
            // When a header is expected, its line is read and thrown away. An empty file returns
            // null here, and the method stops with false. Without a header, line stays "", so the
            // null check below cannot trigger.
            if (hasHeaderBool) {
                line = br.readLine();
            }
            if (line == null) {
                System.out.println("NO ISIS RECORDS FOUND IN FILE:  " + filepathS + " TO IMPORT");
                return false;
            }

            HashMap mywarnstatusHM = new HashMap();
            HashMap statusesHM = new HashMap();


            boolean stopProcessingFile = false;

            // The first data record. If the file holds a header and nothing else, this read
            // returns null, new StringBuffer(null) throws, and the run ends with false.
            line = br.readLine();
            StringBuffer lineBuffer = new StringBuffer(line);

            // Used only in the per-record progress message.
            int linecntrI = 0;
            // The current school year from getCurrYear is used only to choose calendar rows for
            // contract dates. The lineschoolyr argument, not this value, is written into pestaff
            // and pesitpos.
            String schoolYrS = "";
            try {
                getCurrYear gc = new getCurrYear(inconn);
                schoolYrS = gc.getDate();
                gc = null;
            } catch (Exception getschyr) {
                getschyr.printStackTrace();
            }
            if (schoolYrS == null) {
                schoolYrS = "";
            }
            schoolYrS = schoolYrS.trim();



            // Each pass handles the record held in lineBuffer and reads the next line at the
            // bottom of the loop. The loop ends when that read hits the end of the file or a line
            // whose trimmed text starts with EOF.
            while (stopProcessingFile == false) {
                // Every slice below uses fixed character positions, and the last one ends at 1211.
                // A record shorter than 1211 characters makes substring throw; the exception
                // leaves the loop, the method returns false, and later records are not read. The
                // SSN is taken from characters 0 to 8.
                linecntrI++;
                System.out.println("PROCESSING ISIS RECORD NUMBER:  " + linecntrI);

                //Demographic substring(X,Y) substring starts with 0 X is first character and Y is to but excluding Y

                lineSSN = lineBuffer.substring(0, 9);
                // The district always comes from the caller, not from the record.
                linedistrict = distS;

                // Pattern used for most fields. Apostrophes become backticks, then double quotes,
                // asterisks and ampersands are removed, and each removal also trims the value.
                // Here characters 94 to 123 form a 30-character last-name slot, which is passed to
                // trimData with a limit of 20.
                linelastname = removeAllUnwantedCharacters(lineBuffer.substring(94, 124).toUpperCase().replace('\'', '`'), "\"");
                linelastname = removeAllUnwantedCharacters(linelastname,"*");
                linelastname = removeAllUnwantedCharacters(linelastname,"&");
                linelastname = mutil.trimData(linelastname, 20);

                // The record supplies no suffix. An empty suffix means updatePersonalinfoRec2
                // leaves the stored suffix as it is.
                linegensuffix = "";

                linefirstname = removeAllUnwantedCharacters(lineBuffer.substring(124, 154).toUpperCase().replace('\'', '`'), "\"");
                linefirstname = removeAllUnwantedCharacters(linefirstname,"*");
                linefirstname = removeAllUnwantedCharacters(linefirstname,"&");
                linefirstname = mutil.trimData(linefirstname, 15);

                // Only the single character at position 154 is taken as the middle name.
                linemiddlename = removeAllUnwantedCharacters(lineBuffer.substring(154, 155).toUpperCase().replace('\'', '`'), "\"");
                linemiddlename = removeAllUnwantedCharacters(linemiddlename,"*");
                linemiddlename = removeAllUnwantedCharacters(linemiddlename,"&");
                linemiddlename = mutil.trimData(linemiddlename, 15);

                // Sex is the single character at position 165, upper-cased.
                linesex = removeAllUnwantedCharacters(lineBuffer.substring(165, 166).toUpperCase().replace('\'', '`'), "\"");
                linesex = removeAllUnwantedCharacters(linesex,"*");
                linesex = removeAllUnwantedCharacters(linesex,"&");
                linesex = mutil.trimData(linesex, 10);

                // Two characters at 166 and 167 are mapped by convertcountrycode with the
                // description kept, which gives a value of the form "code description". An unknown
                // code maps to "".
                String nationalityS = removeAllUnwantedCharacters(lineBuffer.substring(166, 168).replace('\'', '`'), "\"");
                nationalityS = removeAllUnwantedCharacters(nationalityS,"*");
                nationalityS = removeAllUnwantedCharacters(nationalityS,"&");
                nationalityS = convertcountrycode(nationalityS, true);
                nationalityS = mutil.trimData(nationalityS, 60);
                nationalityS = nationalityS.trim();
                String countrycodeS = "";
                String countrynameS = "";
                // Splits the mapped value. The first space-separated token is the country code;
                // the name is everything after the code and one space. For "999 NAME TEXT" the
                // code is "999" and the name is "NAME TEXT". With a single token, countTokens
                // after nextToken counts only what remains, so the name stays empty.
                try {
                    StringTokenizer ctok = new StringTokenizer(nationalityS, " ");
                    if (ctok.countTokens() > 0) {
                        countrycodeS = ctok.nextToken();
                    }
                    if (ctok.countTokens() > 0) {
                        int codelocI = nationalityS.indexOf(countrycodeS, 0);
                        codelocI = codelocI + countrycodeS.length();
                        countrynameS = nationalityS.substring(nationalityS.indexOf(countrycodeS, 0) + countrycodeS.length() + 1);
                    }
                } catch (Exception parsecountryname) {
                    parsecountryname.printStackTrace();
                }

                countrycodeS = mutil.trimData(countrycodeS, 4);
                countrynameS = mutil.trimData(countrynameS, 30);

                // The layout has no certificate type, suffix or exception, so these stay empty for
                // every record.
                linecerttype = "";

                // the certificate number field is read but not imported
                linecertno = "";
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1116, 1131).replace('\'', '`'), "\""), "*"), "&");
                linecertno = mutil.trimData(linecertno, 20);

                linecertsuffix = "";
                linecertexcept = "";

                // Highest education is the two characters at 829 and 830. The raw code is
                // translated by convertEduLvl further down, before it is written.
                linehighestedu = removeAllUnwantedCharacters(lineBuffer.substring(829, 831).replace('\'', '`'), "\"");
                linehighestedu = removeAllUnwantedCharacters(linehighestedu,"*");
                linehighestedu = removeAllUnwantedCharacters(linehighestedu,"&");
                linehighestedu = mutil.trimData(linehighestedu, 10);


                // Experience years are three characters at 831 to 833. A blank becomes "0", which
                // insertPestaffRec writes as 0 and which updatePestaffRec treats as "no new
                // value", so the stored count is kept.
                lineexpyr = removeAllUnwantedCharacters(lineBuffer.substring(831, 834).replace('\'', '`'), "\"");
                lineexpyr = removeAllUnwantedCharacters(lineexpyr,"*");
                lineexpyr = removeAllUnwantedCharacters(lineexpyr,"&");
                if (lineexpyr == null) {
                    lineexpyr = "";
                }
                lineexpyr = lineexpyr.trim();
                if (lineexpyr.equals("")) {
                    lineexpyr = "0";
                }


                // The retirement plan is the four characters at 1171 to 1174. convertRetiremenPlan
                // translates it, and an unmatched code becomes "", which leaves the stored plan
                // unchanged on update.
                lineretire = removeAllUnwantedCharacters(lineBuffer.substring(1171, 1175).replace('\'', '`'), "\"");
                lineretire = removeAllUnwantedCharacters(lineretire,"*");
                lineretire = removeAllUnwantedCharacters(lineretire,"&");
                lineretire = convertRetiremenPlan(lineretire);
                lineretire = mutil.trimData(lineretire, 2);


                // Retiree and sabbatical values are not in the layout. Their empty values mean
                // updates keep whatever is stored.
                lineretiree = "";
                lineretiree = mutil.trimData(lineretiree, 1);

                linesabbatical = "";
                linesabbatical = mutil.trimData(linesabbatical, 1);


                // Total salary is the 18-character slot at 433 to 450, kept as text here. It gets
                // a zero default further down and is rounded to whole units in the pestaff
                // methods.
                linetotalsalary = removeAllUnwantedCharacters(lineBuffer.substring(433, 451).replace('\'', '`'), "\"");
                linetotalsalary = removeAllUnwantedCharacters(linetotalsalary,"*");
                linetotalsalary = removeAllUnwantedCharacters(linetotalsalary,"&");
                linesalaryreductcode = "";
                linesalaryreductcode = mutil.trimData(linesalaryreductcode, 2);

                // job class field, read but not imported
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(84, 86).replace('\'', '`'), "\""), "*"), "&");
                // Contract day count and minutes are not in the layout. Minutes default to "0".
                linecontractday = "";
                linecontractday = mutil.trimData(linecontractday, 5);

                lineminute = "";
                if (lineminute.equals("")) {
                    lineminute = "0";
                }

                Vector pephqV = new Vector(1, 1);

                    // These stay empty unless the action code below is S1 (hire date) or S9 (leave
                    // date).
                    String hiredateS = "";
                    String leavedateS = "";

                // fields called without an assignment below are read but not imported
                String effectivebegindateS = removeAllUnwantedCharacters(lineBuffer.substring(25, 35).replace('\'', '`'), "\"");
                effectivebegindateS = removeAllUnwantedCharacters(effectivebegindateS,"*");
                effectivebegindateS = removeAllUnwantedCharacters(effectivebegindateS,"&");

                String effectiveenddateS = removeAllUnwantedCharacters(lineBuffer.substring(35, 45).replace('\'', '`'), "\"");
                effectiveenddateS = removeAllUnwantedCharacters(effectiveenddateS,"*");
                effectiveenddateS = removeAllUnwantedCharacters(effectiveenddateS,"&");

                // The two-character action code at 45 and 46 decides whether the effective begin
                // date becomes the hire date (S1) or the leave date (S9).
                String actioncodeS = removeAllUnwantedCharacters(lineBuffer.substring(45, 47).replace('\'', '`'), "\"");
                actioncodeS = removeAllUnwantedCharacters(actioncodeS,"*");
                actioncodeS = removeAllUnwantedCharacters(actioncodeS,"&");

                // Filled only for S9 records, from the action reason at 47 and 48 through
                // convertLeaveReason.
                String leavereasonS = "";

                String actionreasonS = removeAllUnwantedCharacters(lineBuffer.substring(47, 49).replace('\'', '`'), "\"");
                actionreasonS = removeAllUnwantedCharacters(actionreasonS,"*");
                actionreasonS = removeAllUnwantedCharacters(actionreasonS,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(71, 79).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(79, 83).replace('\'', '`'), "\""), "*"), "&");

                // The one-character employee group at 83 is later turned into both a two-digit
                // status code and a one-letter employee type.
                String empgroupS = removeAllUnwantedCharacters(lineBuffer.substring(83, 84).replace('\'', '`'), "\"");
                empgroupS = removeAllUnwantedCharacters(empgroupS,"*");
                empgroupS = removeAllUnwantedCharacters(empgroupS,"&");
                String empgroupalphaS = "";

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(86, 94).replace('\'', '`'), "\""), "*"), "&");

                // Date of birth is the ten characters at 155 to 164, expected as MM/DD/YYYY. It is
                // reordered to YYYY-MM-DD before the database calls.
                String dobS = removeAllUnwantedCharacters(lineBuffer.substring(155, 165).replace('\'', '`'), "\"");
                dobS = removeAllUnwantedCharacters(dobS,"*");
                dobS = removeAllUnwantedCharacters(dobS,"&");

                // Marital status is the single character at 168, later mapped by
                // convertmaritalstatus.
                String maritalstatS = removeAllUnwantedCharacters(lineBuffer.substring(168, 169).toUpperCase().replace('\'', '`'), "\"");
                maritalstatS = removeAllUnwantedCharacters(maritalstatS,"*");
                maritalstatS = removeAllUnwantedCharacters(maritalstatS,"&");

                //MAILING ADDRESS
                String addrtype1S = removeAllUnwantedCharacters(lineBuffer.substring(169, 170).replace('\'', '`'), "\"");
                addrtype1S = removeAllUnwantedCharacters(addrtype1S,"*");
                addrtype1S = removeAllUnwantedCharacters(addrtype1S,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(170, 171).replace('\'', '`'), "\""), "*"), "&");

                // Mailing address slots: two 30-character street slots, a 30-character city, a
                // two-character slot, state, a ten-character zip, a two-character country code, a
                // three-character area code and a seven-character phone.
                String street11S = removeAllUnwantedCharacters(lineBuffer.substring(171, 201).toUpperCase().replace('\'', '`'), "\"");
                street11S = removeAllUnwantedCharacters(street11S,"*");
                street11S = removeAllUnwantedCharacters(street11S,"&");

                String street21S = removeAllUnwantedCharacters(lineBuffer.substring(201, 231).toUpperCase().replace('\'', '`'), "\"");
                street21S = removeAllUnwantedCharacters(street21S,"*");
                street21S = removeAllUnwantedCharacters(street21S,"&");

                String city1S = removeAllUnwantedCharacters(lineBuffer.substring(231, 261).toUpperCase().replace('\'', '`'), "\"");
                city1S = removeAllUnwantedCharacters(city1S,"*");
                city1S = removeAllUnwantedCharacters(city1S,"&");

                // This two-character slot is written to the pecounty1 column by both the insert
                // and the update.
                String districtname1S = removeAllUnwantedCharacters(lineBuffer.substring(261, 263).toUpperCase().replace('\'', '`'), "\"");
                districtname1S = removeAllUnwantedCharacters(districtname1S,"*");
                districtname1S = removeAllUnwantedCharacters(districtname1S,"&");

                String state1S = removeAllUnwantedCharacters(lineBuffer.substring(263, 265).toUpperCase().replace('\'', '`'), "\"");
                state1S = removeAllUnwantedCharacters(state1S,"*");
                state1S = removeAllUnwantedCharacters(state1S,"&");

                String zip1S = removeAllUnwantedCharacters(lineBuffer.substring(265, 275).replace('\'', '`'), "\"");
                zip1S = removeAllUnwantedCharacters(zip1S,"*");
                zip1S = removeAllUnwantedCharacters(zip1S,"&");

                // Mapped with convertcountrycode in code-only form further down, so only the part
                // before the first space of the mapped value is stored.
                String countrycode1S = removeAllUnwantedCharacters(lineBuffer.substring(275, 277).replace('\'', '`'), "\"");
                countrycode1S = removeAllUnwantedCharacters(countrycode1S,"*");
                countrycode1S = removeAllUnwantedCharacters(countrycode1S,"&");

                // Fixed phone-type code for the mailing address. The seasonal address uses "12".
                String phonetype1S = "06";

                String areacode1S = removeAllUnwantedCharacters(lineBuffer.substring(277, 280).replace('\'', '`'), "\"");
                areacode1S = removeAllUnwantedCharacters(areacode1S,"*");
                areacode1S = removeAllUnwantedCharacters(areacode1S,"&");

                String phone1S = removeAllUnwantedCharacters(lineBuffer.substring(280, 287).replace('\'', '`'), "\"");
                phone1S = removeAllUnwantedCharacters(phone1S,"*");
                phone1S = removeAllUnwantedCharacters(phone1S,"&");

                //SEASONAL ADDRESS
                String addrtype2S = removeAllUnwantedCharacters(lineBuffer.substring(287, 288).replace('\'', '`'), "\"");
                addrtype2S = removeAllUnwantedCharacters(addrtype2S,"*");
                addrtype2S = removeAllUnwantedCharacters(addrtype2S,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(288, 289).replace('\'', '`'), "\""), "*"), "&");

                // The seasonal address repeats the mailing layout shifted by 118 characters:
                // mailing runs from 169 to 286 and seasonal from 287 to 404, so the seasonal
                // street starts at 171 + 118 = 289.
                String street12S = removeAllUnwantedCharacters(lineBuffer.substring(289, 319).toUpperCase().replace('\'', '`'), "\"");
                street12S = removeAllUnwantedCharacters(street12S,"*");
                street12S = removeAllUnwantedCharacters(street12S,"&");

                String street22S = removeAllUnwantedCharacters(lineBuffer.substring(319, 349).toUpperCase().replace('\'', '`'), "\"");
                street22S = removeAllUnwantedCharacters(street22S,"*");
                street22S = removeAllUnwantedCharacters(street22S,"&");

                String city2S = removeAllUnwantedCharacters(lineBuffer.substring(349, 379).toUpperCase().replace('\'', '`'), "\"");
                city2S = removeAllUnwantedCharacters(city2S,"*");
                city2S = removeAllUnwantedCharacters(city2S,"&");

                String districtname2S = removeAllUnwantedCharacters(lineBuffer.substring(379, 381).toUpperCase().replace('\'', '`'), "\"");
                districtname2S = removeAllUnwantedCharacters(districtname2S,"*");
                districtname2S = removeAllUnwantedCharacters(districtname2S,"&");

                String state2S = removeAllUnwantedCharacters(lineBuffer.substring(381, 383).toUpperCase().replace('\'', '`'), "\"");
                state2S = removeAllUnwantedCharacters(state2S,"*");
                state2S = removeAllUnwantedCharacters(state2S,"&");

                String zip2S = removeAllUnwantedCharacters(lineBuffer.substring(383, 393).replace('\'', '`'), "\"");
                zip2S = removeAllUnwantedCharacters(zip2S,"*");
                zip2S = removeAllUnwantedCharacters(zip2S,"&");

                String countrycode21S = removeAllUnwantedCharacters(lineBuffer.substring(393, 395).replace('\'', '`'), "\"");
                countrycode21S = removeAllUnwantedCharacters(countrycode21S,"*");
                countrycode21S = removeAllUnwantedCharacters(countrycode21S,"&");

                String phonetype2S = "12";

                String areacode2S = removeAllUnwantedCharacters(lineBuffer.substring(395, 398).replace('\'', '`'), "\"");
                areacode2S = removeAllUnwantedCharacters(areacode2S,"*");
                areacode2S = removeAllUnwantedCharacters(areacode2S,"&");

                String phone2S = removeAllUnwantedCharacters(lineBuffer.substring(398, 405).replace('\'', '`'), "\"");
                phone2S = removeAllUnwantedCharacters(phone2S,"*");
                phone2S = removeAllUnwantedCharacters(phone2S,"&");

                //CONTRACT
                String apptstatuscodeS = removeAllUnwantedCharacters(lineBuffer.substring(405, 407).replace('\'', '`'), "\"");
                // The two-character appointment status at 405 and 406 chooses the contract length:
                // "35" gives 9 months, "36" gives 10, and anything else gives 12.
                apptstatuscodeS = removeAllUnwantedCharacters(apptstatuscodeS,"*");
                apptstatuscodeS = removeAllUnwantedCharacters(apptstatuscodeS,"&");

                // Filled from createContractDates once the calendar dates are known.
                String contractbegindateS = "";

                // The end date read here from 407 to 416 is replaced by the computed end date
                // taken from createContractDates.
                String contractenddateS = removeAllUnwantedCharacters(lineBuffer.substring(407, 417).replace('\'', '`'), "\"");
                contractenddateS = removeAllUnwantedCharacters(contractenddateS,"*");
                contractenddateS = removeAllUnwantedCharacters(contractenddateS,"&");

                // Three salary entries follow from 487 to 552, each a four-character salary code
                // and an 18-character amount. The codes are later cut with trimData limit 1, and
                // saveContractRecord rounds the amounts.
                String salarycode1 = removeAllUnwantedCharacters(lineBuffer.substring(487, 491).replace('\'', '`'), "\"");
                salarycode1 = removeAllUnwantedCharacters(salarycode1,"*");
                salarycode1 = removeAllUnwantedCharacters(salarycode1,"&");

                String salary1 = removeAllUnwantedCharacters(lineBuffer.substring(491, 509).replace('\'', '`'), "\"");
                salary1 = removeAllUnwantedCharacters(salary1,"*");
                salary1 = removeAllUnwantedCharacters(salary1,"&");

                String salarycode2 = removeAllUnwantedCharacters(lineBuffer.substring(509, 513).replace('\'', '`'), "\"");
                salarycode2 = removeAllUnwantedCharacters(salarycode2,"*");
                salarycode2 = removeAllUnwantedCharacters(salarycode2,"&");

                String salary2 = removeAllUnwantedCharacters(lineBuffer.substring(513, 531).replace('\'', '`'), "\"");
                salary2 = removeAllUnwantedCharacters(salary2,"*");
                salary2 = removeAllUnwantedCharacters(salary2,"&");

                String salarycode3 = removeAllUnwantedCharacters(lineBuffer.substring(531, 535).replace('\'', '`'), "\"");
                salarycode3 = removeAllUnwantedCharacters(salarycode3,"*");
                salarycode3 = removeAllUnwantedCharacters(salarycode3,"&");

                String salary3 = removeAllUnwantedCharacters(lineBuffer.substring(535, 553).replace('\'', '`'), "\"");
                salary3 = removeAllUnwantedCharacters(salary3,"*");
                salary3 = removeAllUnwantedCharacters(salary3,"&");

                // The two-character ethnicity code at 603 and 604 is split by convertEthnicity
                // into an ethnicity code and an optional race code.
                String ethnicityS = removeAllUnwantedCharacters(lineBuffer.substring(603, 605).replace('\'', '`'), "\"");
                ethnicityS = removeAllUnwantedCharacters(ethnicityS,"*");
                ethnicityS = removeAllUnwantedCharacters(ethnicityS,"&");

                // The two-character military duty status at 605 and 606 is translated by
                // convertMilitaryDutyStatus. An unmatched code becomes "", which leaves the stored
                // value unchanged on update.
                String militarydutystatusS = removeAllUnwantedCharacters(lineBuffer.substring(605, 607).replace('\'', '`'), "\"");
                militarydutystatusS = removeAllUnwantedCharacters(militarydutystatusS,"*");
                militarydutystatusS = removeAllUnwantedCharacters(militarydutystatusS,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(607, 608).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(608, 609).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(609, 610).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(610, 611).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(611, 612).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(612, 622).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(622, 632).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(632, 633).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(633, 635).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(635, 665).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(665, 685).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(685, 695).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(695, 705).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(705, 707).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(707, 737).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(737, 757).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(757, 767).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(767, 777).replace('\'', '`'), "\""), "*"), "&");

                //EDUCATION
                String educestablishtypeS = removeAllUnwantedCharacters(lineBuffer.substring(777, 779).replace('\'', '`'), "\"");
                // Education establishment type is the two characters at 777 and 778. It is passed
                // as insttype to the education save.
                educestablishtypeS = removeAllUnwantedCharacters(educestablishtypeS,"*");
                educestablishtypeS = removeAllUnwantedCharacters(educestablishtypeS,"&");

                // Institution name is a 50-character slot at 779 to 828. It is cut with trimData
                // limit 60 and used both as instname and as part of the education lookup key.
                String institutelocationtrainingS = removeAllUnwantedCharacters(lineBuffer.substring(779, 829).replace('\'', '`'), "\"");
                institutelocationtrainingS = removeAllUnwantedCharacters(institutelocationtrainingS,"*");
                institutelocationtrainingS = removeAllUnwantedCharacters(institutelocationtrainingS,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(834, 837).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(837, 842).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(842, 847).replace('\'', '`'), "\""), "*"), "&");

                // Study begin and end dates are eight-character slots at 847 to 856 and 857 to
                // 866. They are kept only when they parse as a positive eight-digit number, and
                // are then reformatted to YYYY-MM-DD.
                String beginpdstudyS = removeAllUnwantedCharacters(lineBuffer.substring(847, 857).replace('\'', '`'), "\"");
                beginpdstudyS = removeAllUnwantedCharacters(beginpdstudyS,"*");
                beginpdstudyS = removeAllUnwantedCharacters(beginpdstudyS,"&");

                String endpdstudyS = removeAllUnwantedCharacters(lineBuffer.substring(857, 867).replace('\'', '`'), "\"");
                endpdstudyS = removeAllUnwantedCharacters(endpdstudyS,"*");
                endpdstudyS = removeAllUnwantedCharacters(endpdstudyS,"&");

                // The specialized coursework code at 867 and 868 becomes speclevel. The location
                // code at 869 and 870 becomes the state column. Both are part of the education
                // lookup key.
                String specializedcrsworkS = removeAllUnwantedCharacters(lineBuffer.substring(867, 869).replace('\'', '`'), "\"");
                specializedcrsworkS = removeAllUnwantedCharacters(specializedcrsworkS,"*");
                specializedcrsworkS = removeAllUnwantedCharacters(specializedcrsworkS,"&");

                String institutionlocationS = removeAllUnwantedCharacters(lineBuffer.substring(869, 871).replace('\'', '`'), "\"");
                institutionlocationS = removeAllUnwantedCharacters(institutionlocationS,"*");
                institutionlocationS = removeAllUnwantedCharacters(institutionlocationS,"&");

                //SITE SCHOOL
                String saveschS = lineBuffer.substring(912, 952);
                String siteschoolnumberS = removeAllUnwantedCharacters(lineBuffer.substring(912, 952).replace('\'', '`'), "\"");
                siteschoolnumberS = removeAllUnwantedCharacters(siteschoolnumberS,"*");
                siteschoolnumberS = removeAllUnwantedCharacters(siteschoolnumberS,"&");

                // Every contract row is marked as home base. This makes saveContractRecord run
                // uniqueHomeBaseSiteFlag before it inserts.
                String homebasedsiteflagS = "Y";

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(960, 1000).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1000, 1008).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1008, 1048).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1048, 1056).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1056, 1058).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1058, 1078).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1078, 1088).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1088, 1098).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1098, 1102).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1102, 1104).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1104, 1108).replace('\'', '`'), "\""), "*"), "&");

                //RACE
                String race1S = "";

                // The race marks are single characters at 1109 to 1113. Any non-blank character
                // counts as a mark when the race slots are filled. race1S starts empty and can be
                // set only from the ethnicity field.
                String race2S = removeAllUnwantedCharacters(lineBuffer.substring(1109, 1110).replace('\'', '`'), "\"");
                race2S = removeAllUnwantedCharacters(race2S,"*");
                race2S = removeAllUnwantedCharacters(race2S,"&");

                String race3S = removeAllUnwantedCharacters(lineBuffer.substring(1110, 1111).replace('\'', '`'), "\"");
                race3S = removeAllUnwantedCharacters(race3S,"*");
                race3S = removeAllUnwantedCharacters(race3S,"&");

                String race4S = removeAllUnwantedCharacters(lineBuffer.substring(1111, 1112).replace('\'', '`'), "\"");
                race4S = removeAllUnwantedCharacters(race4S,"*");
                race4S = removeAllUnwantedCharacters(race4S,"&");

                String race5S = removeAllUnwantedCharacters(lineBuffer.substring(1112, 1113).replace('\'', '`'), "\"");
                race5S = removeAllUnwantedCharacters(race5S,"*");
                race5S = removeAllUnwantedCharacters(race5S,"&");

                String race6S = removeAllUnwantedCharacters(lineBuffer.substring(1113, 1114).replace('\'', '`'), "\"");
                race6S = removeAllUnwantedCharacters(race6S,"*");
                race6S = removeAllUnwantedCharacters(race6S,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1114, 1116).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1131, 1171).replace('\'', '`'), "\""), "*"), "&");

                // The three-character object code at 1175 to 1177 and the four-character function
                // code at 1178 to 1181 must keep those lengths after getCode, or
                // saveContractRecord skips the contract.
                String objectcodeS = removeAllUnwantedCharacters(lineBuffer.substring(1175, 1178).replace('\'', '`'), "\"");
                objectcodeS = removeAllUnwantedCharacters(objectcodeS,"*");
                objectcodeS = removeAllUnwantedCharacters(objectcodeS,"&");

                String functioncodeS = removeAllUnwantedCharacters(lineBuffer.substring(1178, 1182).replace('\'', '`'), "\"");
                functioncodeS = removeAllUnwantedCharacters(functioncodeS,"*");
                functioncodeS = removeAllUnwantedCharacters(functioncodeS,"&");

                // PIP is the nine characters at 1182 to 1190. A blank value or "0.00" is turned
                // into "0" before saving.
                linepip = removeAllUnwantedCharacters(lineBuffer.substring(1182, 1191).replace('\'', '`'), "\"");
                linepip = removeAllUnwantedCharacters(linepip,"*");
                linepip = removeAllUnwantedCharacters(linepip,"&");

                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1191, 1201).replace('\'', '`'), "\""), "*"), "&");
                removeAllUnwantedCharacters(removeAllUnwantedCharacters(removeAllUnwantedCharacters(lineBuffer.substring(1201, 1211).replace('\'', '`'), "\""), "*"), "&");

                // The school lookup uses the raw 40-character site slot kept in saveschS, trimmed
                // and with only commas removed. Apostrophes and quotes therefore have to match the
                // translation list as written. The cleaned siteschoolnumberS from above is
                // overwritten by the lookup result.
                if (saveschS == null) {
                    saveschS = "";
                }
                saveschS = saveschS.trim();

                try {
                    // For example, "NAME, ALPHA" becomes "NAME ALPHA" before the lookup.
                    if ((saveschS.indexOf(",", 0)) > -1) {
                        saveschS = saveschS.replaceAll(",", "");
                    }
                } catch (Exception e) {
                }
                // Returns the three-character school number, or "ZZZ" for a name missing from the
                // district list. A blank slot returns "", which is not treated as invalid: the
                // record is processed, but its site is then only three characters long, so
                // saveContractRecord skips the contract.
                siteschoolnumberS = convertSchoolNumber(saveschS, linedistrict);

            if (siteschoolnumberS == null) {
                siteschoolnumberS = "";
            }
            siteschoolnumberS = siteschoolnumberS.trim();
            // A "ZZZ" result skips every database write for this record. The read of the next line
            // sits after this block, so the loop still moves on.
            if (siteschoolnumberS.equals("ZZZ")) {
                System.out.println("had an invalid school...invalid name is:  " + saveschS);
            } else {

                    // The translated school number is passed through trimData with limit 3. It
                    // becomes the last three characters of the six-character site code.
                    siteschoolnumberS = mutil.trimData(siteschoolnumberS, 3);

                    if (apptstatuscodeS == null) {
                        apptstatuscodeS = "";
                    }
                    apptstatuscodeS = apptstatuscodeS.trim();

                    // For example, status "35" gives 9 and the contract follows the school
                    // calendar exactly; status "36" gives 10 and the end date is computed month by
                    // month.
                    int empcontractlenI = 12;
                    try {
                        if (apptstatuscodeS.equals("35")) {
                            empcontractlenI = 9;
                        } else if (apptstatuscodeS.equals("36")) {
                            empcontractlenI = 10;
                        }
                    } catch (Exception setemplength) {
                        setemplength.printStackTrace();
                    }


                    if (contractenddateS == null) {
                        contractenddateS = "";
                    }
                    contractenddateS = contractenddateS.trim();

                    String calstartdateS = "";
                    String calenddateS = "";

                    // Reads the calendar start and end for the current school year, the district
                    // and the school, with calendar type "10". Rows for school "700" are accepted
                    // as well. A failure or a missing row leaves "", which createContractDates
                    // falls back to.
                    try {
                        calstartdateS = getCalendarDateValue(schoolYrS, distS, siteschoolnumberS, "clstart", "10", true, inconn);
                        if (calstartdateS == null) {
                            calstartdateS = "";
                        }
                        calstartdateS = calstartdateS.trim();
                    } catch (Exception getcontractsdate) {
                        getcontractsdate.printStackTrace();
                    }
                    try {
                        calenddateS = getCalendarDateValue(schoolYrS, distS, siteschoolnumberS, "clend", "10", true, inconn);
                        if (calenddateS == null) {
                            calenddateS = "";
                        }
                        calenddateS = calenddateS.trim();
                    } catch (Exception getcontractedate) {
                        getcontractedate.printStackTrace();
                    }

                    // Returns begin date at index 0 and end date at index 1, both in MM/DD/YYYY
                    // form. This form matches the to_date mask used in getSitePosRecnum.
                    Vector contractdatesV = createContractDates(empcontractlenI, calstartdateS, calenddateS);
                    try {
                        if (contractdatesV != null) {
                            if (contractdatesV.size() > 0) {
                                contractbegindateS = (contractdatesV.elementAt(0)).toString();
                                contractenddateS = (contractdatesV.elementAt(1)).toString();
                            }
                        }
                    } catch (Exception getcontractdates) {
                        getcontractdates.printStackTrace();
                    }
                    if (contractbegindateS == null) {
                        contractbegindateS = "";
                    }
                    contractbegindateS = contractbegindateS.trim();

                    if (contractenddateS == null) {
                        contractenddateS = "";
                    }
                    contractenddateS = contractenddateS.trim();

                    // Defaults keep the numbers parseable later: a blank PIP or "0.00" becomes
                    // "0", and a blank or "0" salary becomes "0.00".
                    if (linepip.equals("") || linepip.equals("0.00")) {
                        linepip = "0";
                    }

                    if (linetotalsalary.equals("") || linetotalsalary.equals("0")) {
                        linetotalsalary = "0.00";
                    }


                    // The original group code is kept in tmptypeS because empgroupS is overwritten
                    // by the first conversion and the second conversion needs the original. Group
                    // "B" gives status "02" and type "P"; any other value gives "01" and "F".
                    String tmptypeS = "";
                    tmptypeS = empgroupS;
                    empgroupS = convertemployeetypecode(tmptypeS, false);
                    empgroupalphaS = convertemployeetypecode(tmptypeS, true);
                    empgroupS = mutil.trimData(empgroupS, 2);
                    empgroupalphaS = mutil.trimData(empgroupalphaS, 1);


                    // The value passes through trimData before translation. Only "1" and "3" have
                    // their own codes; blank and any other value fall to the default.
                    maritalstatS = mutil.trimData(maritalstatS, 10);
                    maritalstatS = convertmaritalstatus(maritalstatS);


                    //DEMOGRAPHIC
                    //MAILING
                    addrtype1S = "01";
                    // The mailing address type is fixed to "01" and then cleared when every
                    // mailing field is empty. That way an update does not set an address type for
                    // a blank address, since an empty value leaves the stored column alone.
                    street11S = mutil.trimData(street11S, 35);
                    street21S = mutil.trimData(street21S, 10);
                    city1S = mutil.trimData(city1S, 30);
                    state1S = mutil.trimData(state1S, 2);
                    zip1S = mutil.trimData(zip1S, 10);
                    countrycode1S = convertcountrycode(countrycode1S, false);
                    countrycode1S = mutil.trimData(countrycode1S, 4);
                    areacode1S = mutil.trimData(areacode1S, 3);
                    phone1S = mutil.trimData(phone1S, 7);
                    // A seven-digit phone gets a dash after its third digit, and an area code is
                    // added in front only when both parts are present. For area "987" and phone
                    // "1234567" the result is "987-123-4567"; without an area code it is
                    // "123-4567".
                    if (phone1S.length() == 7) {
                        try {
                            phone1S = phone1S.substring(0, 3) + "-" + phone1S.substring(3);
                        } catch (Exception e) {
                        }
                    }
                    if (areacode1S.equals("") || phone1S.equals("")) {
                    } else {
                        phone1S = areacode1S + "-" + phone1S;
                    }

                    if (street11S.equals("") && street21S.equals("") && city1S.equals("") && state1S.equals("") && zip1S.equals("") && countrycode1S.equals("") && phone1S.equals("")) {
                        addrtype1S = "";
                    }

                    //SEASONAL
                    addrtype2S = "03";
                    // The seasonal address goes through the same steps as the mailing one, with
                    // type "03" and phone type "12". It is cleared in the same way when all its
                    // fields are empty.
                    street12S = mutil.trimData(street12S, 35);
                    street22S = mutil.trimData(street22S, 10);
                    city2S = mutil.trimData(city2S, 30);
                    state2S = mutil.trimData(state2S, 2);
                    zip2S = mutil.trimData(zip2S, 10);
                    countrycode21S = convertcountrycode(countrycode21S, false);
                    countrycode21S = mutil.trimData(countrycode21S, 4);
                    areacode2S = mutil.trimData(areacode2S, 3);
                    phone2S = mutil.trimData(phone2S, 7);
                    if (phone2S.length() == 7) {
                        try {
                            phone2S = phone2S.substring(0, 3) + "-" + phone2S.substring(3);
                        } catch (Exception e) {
                        }
                    }
                    if (areacode2S.equals("") || phone2S.equals("")) {
                    } else {
                        phone2S = areacode2S + "-" + phone2S;
                    }

                    if (street12S.equals("") && street22S.equals("") && city2S.equals("") && state2S.equals("") && zip2S.equals("") && countrycode21S.equals("") && phone2S.equals("")) {
                        addrtype2S = "";
                    }



                    //SALARY
                    if (salary1 == null) {
                        salary1 = "";
                    }
                    salary1 = salary1.trim();
                    // When the first salary amount is blank, the total salary stands in for it, so
                    // the contract row still gets an amount in its first salary slot.
                    if (salary1.equals("")) {
                        salary1 = linetotalsalary;
                    }
                    // The salary codes are cut with trimData limit 1 here, and saveContractRecord
                    // then applies getCode to them.
                    salarycode1 = mutil.trimData(salarycode1, 1);
                    salarycode2 = mutil.trimData(salarycode2, 1);
                    salarycode3 = mutil.trimData(salarycode3, 1);


                    //additional variables
                    militarydutystatusS = convertMilitaryDutyStatus(militarydutystatusS);
                    // Element 0 is the ethnicity code and element 1 a race code; both are "" when
                    // they do not apply. convertEthnicity always returns two elements.
                    Vector tethnicityV = convertEthnicity(ethnicityS);

                    try {

                        String tethnicS = "";
                        String traceS = "";
                        if (tethnicityV != null) {
                            if (tethnicityV.size() > 0) {
                                tethnicS = tethnicityV.elementAt(0).toString();
                            }
                            if (tethnicityV.size() > 1) {
                                traceS = tethnicityV.elementAt(1).toString();
                            }

                            if (tethnicS == null) {
                                tethnicS = "";
                            }
                            tethnicS = tethnicS.trim();
                            if (traceS == null) {
                                traceS = "";
                            }
                            traceS = traceS.trim();
                        }

                        // The ethnicity takes the first element even when it is empty. race1S is
                        // replaced only when a race code came back, for example "H" from "E1" or
                        // the digit following an "R" prefix.
                        ethnicityS = tethnicS;
                        if (traceS.equals("")) {
                        } else {
                            race1S = traceS;
                        }

                    } catch (Exception parseethracev) {
                        parseethracev.printStackTrace();
                    }

                    // Holds up to five race codes in fill order. For example, with no race from
                    // ethnicity and marks at 1109, 1111 and 1113, the blocks below give "2", "4"
                    // and "6" in slots one to three. A code already present in an earlier slot is
                    // not added again.
                    String trace1S = "";
                    String trace2S = "";
                    String trace3S = "";
                    String trace4S = "";
                    String trace5S = "";

                    // fill the race slots in order, skipping codes already present
                    if (race1S.equals("")) {
                    } else {
                        // The race from the ethnicity field, when present, always takes the first
                        // slot.
                        trace1S = race1S;
                    }

                    // The mark at 1109 adds code "2" to the first free slot, unless slot one
                    // already holds "2".
                    if (race2S.equals("")) {
                    } else {
                        if (trace1S.equals("")) {
                            trace1S = "2";
                        } else if (trace1S.equals("2")) {
                        } else {
                            trace2S = "2";
                        }
                    }

                    // Marks at 1110 and 1112 both stand for code "3". The 1112 mark is checked
                    // only when the 1110 mark is blank, so having both adds a single "3".
                    if (race3S.equals("")) {
                        if (race5S.equals("")) {
                        } else {
                            if (trace1S.equals("")) {
                                trace1S = "3";
                            } else if (trace2S.equals("") && !(trace1S.equals("3"))) {
                                trace2S = "3";
                            } else if (trace1S.equals("3") || trace2S.equals("3")) {
                            } else {
                                trace3S = "3";
                            }
                        }
                    } else {
                        if (trace1S.equals("")) {
                            trace1S = "3";
                        } else if (trace2S.equals("") && !(trace1S.equals("3"))) {
                            trace2S = "3";

                        } else if (trace1S.equals("3") || trace2S.equals("3")) {
                        } else {
                            trace3S = "3";
                        }
                    }

                    // The mark at 1111 adds code "4" to the first free slot among the first four,
                    // skipping it if "4" is already present.
                    if (race4S.equals("")) {
                    } else {
                        if (trace1S.equals("")) {
                            trace1S = "4";
                        } else if (trace2S.equals("") && !(trace1S.equals("4"))) {
                            trace2S = "4";
                        } else if (trace3S.equals("") && !(trace1S.equals("4")) && !(trace2S.equals("4"))) {
                            trace3S = "4";
                        } else if (trace1S.equals("4") || trace2S.equals("4") || trace3S.equals("4")) {
                        } else {
                            trace4S = "4";
                        }
                    }

                    // The mark at 1113 adds code "6" and can reach the fifth slot when the four
                    // before it are filled with other codes.
                    if (race6S.equals("")) {
                    } else {
                        if (trace1S.equals("")) {
                            trace1S = "6";
                        } else if (trace2S.equals("") && !(trace1S.equals("6"))) {
                            trace2S = "6";
                        } else if (trace3S.equals("") && !(trace1S.equals("6")) && !(trace2S.equals("6"))) {
                            trace3S = "6";
                        } else if (trace4S.equals("") && !(trace1S.equals("6")) && !(trace2S.equals("6")) && !(trace3S.equals("6"))) {
                            trace4S = "6";
                        } else if (trace1S.equals("6") || trace2S.equals("6") || trace3S.equals("6") || trace4S.equals("6")) {
                        } else {
                            trace5S = "6";
                        }
                    }
                    
                    // convertRace maps each slot code to the per_race entry code; for example,
                    // slot code "2" looks up the entry whose code is "1". A code with no mapping,
                    // or an empty per_race list, becomes "", which leaves the stored race column
                    // unchanged on update.
                    if (!trace1S.equals("")) {
                    	trace1S = convertRace(trace1S);                 
                    }
                    if (!trace2S.equals("")) {
                    	trace2S = convertRace(trace2S);                 
                    }
                    if (!trace3S.equals("")) {
                    	trace3S = convertRace(trace3S);                 
                    }
                    if (!trace4S.equals("")) {
                    	trace4S = convertRace(trace4S);                 
                    }                    
                    if (!trace5S.equals("")) {
                     	trace5S = convertRace(trace5S);                 
                    }
                    
                    // A blank ethnicity, including the case where convertEthnicity returned only a
                    // race, becomes "xx-02" before saving.
                    if (ethnicityS == null) {
                        ethnicityS = "";
                    }
                    ethnicityS = ethnicityS.trim();
                    if (ethnicityS.equals("")) {
                        ethnicityS = "xx-02";
                    }

                    // The effective dates are passed through trimData with limit 10 before the
                    // action code is checked.
                    effectivebegindateS = mutil.trimData(effectivebegindateS,10);
                    effectiveenddateS = mutil.trimData(effectiveenddateS,10);
                    // S1 makes the effective begin date the hire date. A value with slashes is
                    // reordered by position, so MM/DD/YYYY becomes YYYY-MM-DD, the form the
                    // to_date mask in the personalinfo SQL expects. A value without a slash is
                    // used as it is.
                    if (actioncodeS.equals("S1")) {
                        try {
                                hiredateS = effectivebegindateS;
                                if (hiredateS == null) {
                                    hiredateS = "";
                                } 
                                hiredateS = hiredateS.trim();
                                if (!hiredateS.equals("")) {
                                    if (hiredateS.contains("/")) {
                                        hiredateS = hiredateS.substring(6) + "-" + hiredateS.substring(0,2) + "-" + hiredateS.substring(3,5);
                                    }                             
                                }
                        } catch (Exception sethire) {
                            sethire.printStackTrace();
                        }
                    } else if (actioncodeS.equals("S9")) {
                        // S9 makes the same date, reordered the same way, the leave date. The
                        // leave reason is then translated from the action reason.
                        try {
                                leavedateS = effectivebegindateS;                    
                                if (leavedateS == null) {
                                    leavedateS = "";
                                } 
                                leavedateS = leavedateS.trim();
                                if (!leavedateS.equals("")) {
                                    if (leavedateS.contains("/")) {
                                        leavedateS = leavedateS.substring(6) + "-" + leavedateS.substring(0,2) + "-" + leavedateS.substring(3,5);
                                    } 
                                }
                            leavereasonS = convertLeaveReason(actionreasonS);
                        } catch (Exception setleave) {
                            setleave.printStackTrace();
                        }
                    }
                    
                    // The education fields are passed through trimData with their limits here:
                    // establishment type 8, institution name 60, location and specialization 8,
                    // and study dates 10.
                    educestablishtypeS = mutil.trimData(educestablishtypeS,8);
                    institutelocationtrainingS = mutil.trimData(institutelocationtrainingS,60);
                    // The raw two-character code is replaced by its translated value. An unmatched
                    // code becomes "", and an empty degree type is then used as a key value in the
                    // education lookup.
                    linehighestedu = convertEduLvl(linehighestedu);
                    
                    institutionlocationS = mutil.trimData(institutionlocationS,8);
                    specializedcrsworkS = mutil.trimData(specializedcrsworkS,8);
                    beginpdstudyS = mutil.trimData(beginpdstudyS,10);
                    endpdstudyS = mutil.trimData(endpdstudyS,10);                  
                    
                    // The birth date is reordered from MM/DD/YYYY to YYYY-MM-DD by character
                    // position, the same way as the hire and leave dates.
                    try {
                            if (dobS == null) {
                                dobS = "";
                            } 
                            dobS = dobS.trim();
                            if (!dobS.equals("")) {
                                if (dobS.contains("/")) {
                                    dobS = dobS.substring(6) + "-" + dobS.substring(0,2) + "-" + dobS.substring(3,5);
                                } 
                            }
                    } catch (Exception formdob) {
                        formdob.printStackTrace();
                    }
                    
                    // A study date must be exactly eight digits and greater than zero to be kept.
                    // YYYYMMDD becomes YYYY-MM-DD. A non-numeric value throws in parseInt and
                    // becomes ""; "00000000" and values of other lengths also become "".
                    try {
                            if (beginpdstudyS == null) {
                                beginpdstudyS = "";
                            } 
                            beginpdstudyS = beginpdstudyS.trim();
                            if (!beginpdstudyS.equals("")) {
                                int begI = Integer.parseInt(beginpdstudyS);
                                if (begI > 0 && beginpdstudyS.length() == 8) {
                                    beginpdstudyS = beginpdstudyS.substring(0,4) + "-" + beginpdstudyS.substring(4,6) + "-" + beginpdstudyS.substring(6);
                                } else {
                                    beginpdstudyS = "";
                                }
                            }
                    } catch (Exception formbeginpd) {
                        formbeginpd.printStackTrace();
                        beginpdstudyS = "";
                    }
                    
                    try {
                            if (endpdstudyS == null) {
                                endpdstudyS = "";
                            } 
                            endpdstudyS = endpdstudyS.trim();
                            if (!endpdstudyS.equals("")) {
                                int endI = Integer.parseInt(endpdstudyS);
                                if (endI > 0 && endpdstudyS.length() == 8) {
                                    endpdstudyS = endpdstudyS.substring(0,4) + "-" + endpdstudyS.substring(4,6) + "-" + endpdstudyS.substring(6);
                                } else {
                                    endpdstudyS = "";
                                }                            
                            }
                    } catch (Exception formendpd) {
                        formendpd.printStackTrace();
                        endpdstudyS = "";
                    }
                    
                    
                    // A recnum of 0 means no personalinfo row exists for this SSN and district, so
                    // the insert branch runs.
                    int hrRecnum = getRecnumFromHR(lineSSN, linedistrict, inconn);
                    if (hrRecnum != 0) {
                        //UPDATE
                        if (chkDemoBool == true ) {
                            // Only non-blank values that differ from the stored ones are written.
                            updatePersonalinfoRec2(hrRecnum, lineSSN, linelastname, linegensuffix, linefirstname, linemiddlename, linesex, linehighestedu, lineretire, lineretiree, empgroupS, pephqV, linecertexcept, linedistrict, chkDemoBool, chkHQBool, inconn, dobS, maritalstatS, addrtype1S, street11S, street21S, city1S, districtname1S, state1S, zip1S, countrycode1S, phonetype1S, phone1S, addrtype2S, street12S, street22S, city2S, districtname2S, state2S, zip2S, countrycode21S, phonetype2S, phone2S, contractenddateS, ethnicityS, nationalityS, militarydutystatusS, countrynameS, countrycodeS, trace1S, trace2S, trace3S, trace4S, trace5S, hiredateS,leavedateS,leavereasonS);                            
                        }

                        // updatePestaffRec inserts a new pestaff row when none exists for this
                        // recnum and year, so this branch also covers a person's first salary
                        // record for a new year.
                        if (chkSalaryBool == true) {
                            updatePestaffRec(hrRecnum, lineSSN, lineschoolyr, lineexpyr, linesabbatical, linepip, linetotalsalary, linesalaryreductcode, empgroupalphaS, linecontractday, lineminute, chkSalaryBool, inconn);
                        }

                        if (chkContractBool == true) {
                            // The file gives no annual minutes or fund codes, so fixed values are
                            // passed: minutes "0" and fund code "01" for all three salary slots.
                            String annualMinutes = "0";
                            String fundcode1 = "01";
                            String fundcode2 = "01";
                            String fundcode3 = "01";
                            // The site is the district followed by the school number, 3 + 3 = 6
                            // characters, which is the length saveContractRecord requires.
                            saveContractRecord(lineSSN, lineschoolyr, linedistrict, linedistrict + siteschoolnumberS, contractbegindateS, contractenddateS, objectcodeS, functioncodeS, annualMinutes, fundcode1, salarycode1, salary1, fundcode2, salarycode2, salary2, fundcode3, salarycode3, salary3, homebasedsiteflagS, inconn, chkContractBool);                            
                        }

                        // Only the degree type, institution, establishment type, specialization,
                        // location and study dates come from the file. The other education columns
                        // are passed as "", and the save turns the empty hour and grade fields
                        // into "0".
                        if (chkEducationBool == true ) {
                            String degreetitle = "";
                            String fundingsource = "";
                            String postsecsub = "";
                            String coursehr = "";
                            String gpa = "";
                            String noncoursehr = "";
                            String outcomes = "";
                            String degreedistinct = "";
                            String honor = "";
                            insertUpdateEducationRecord( degreetitle, linehighestedu, linecertno, fundingsource, institutelocationtrainingS, educestablishtypeS, specializedcrsworkS, postsecsub, coursehr, gpa, noncoursehr, outcomes, degreedistinct, honor, hrRecnum,  inconn, chkEducationBool, institutionlocationS,  beginpdstudyS, endpdstudyS  );                            
                        }
                    } else {
                        //INSERT                    
                        boolean demoInsertedOkBool = false;
                        // In the insert branch, every other section depends on this insert. When
                        // chkDemoBool is off, or the insert fails, a person without a personalinfo
                        // row gets no contract, pestaff or education rows.
                        if (chkDemoBool == true ) {
                            demoInsertedOkBool = insertPersonalinfoRec(lineSSN, linedistrict, linelastname, linegensuffix, linefirstname, linemiddlename, linesex, linecerttype, linecertno, linecertsuffix, linecertexcept, linehighestedu, lineretire, lineretiree, empgroupS, pephqV, inconn, dobS, maritalstatS, addrtype1S, street11S, street21S, city1S, districtname1S, state1S, zip1S, countrycode1S, phonetype1S, phone1S, addrtype2S, street12S, street22S, city2S, districtname2S, state2S, zip2S, countrycode21S, phonetype2S, phone2S, contractenddateS, ethnicityS, nationalityS, militarydutystatusS, chkDemoBool, countrynameS, countrycodeS, trace1S, trace2S, trace3S, trace4S, trace5S, hiredateS, leavedateS, leavereasonS);
                        }

                        // saveContractRecord finds the new recnum by itself through
                        // getRecnumFromHR, so it can run before hrrecnum2I is fetched.
                        if (chkContractBool == true && demoInsertedOkBool == true ) {
                            String annualMinutes = "0";
                            String fundcode1 = "01";
                            String fundcode2 = "01";
                            String fundcode3 = "01";
                            saveContractRecord(lineSSN, lineschoolyr, linedistrict, linedistrict + siteschoolnumberS, contractbegindateS, contractenddateS, objectcodeS, functioncodeS, annualMinutes, fundcode1, salarycode1, salary1, fundcode2, salarycode2, salary2, fundcode3, salarycode3, salary3, homebasedsiteflagS, inconn, chkContractBool);                            
                        }

                        // The recnum of the row just inserted is read back, because the pestaff
                        // and education rows reference it. It stays 0 if the read fails, and
                        // insertPestaffRec then writes nothing.
                        int hrrecnum2I = 0;
                        if (demoInsertedOkBool == true) {
                            try {
                                hrrecnum2I = getRecnumFromHR(lineSSN, linedistrict, inconn);
                            } catch (Exception getnewrecno) {
                                getnewrecno.printStackTrace();
                            }
                        }
                        // A person who is new to personalinfo also gets a new pestaff row for the
                        // given school year.
                        if (chkSalaryBool == true && demoInsertedOkBool == true) {
                            insertPestaffRec(hrrecnum2I, lineSSN, lineschoolyr, lineexpyr, linesabbatical, linepip, linetotalsalary, linesalaryreductcode, empgroupalphaS, linecontractday, lineminute, inconn, chkSalaryBool);
                        }

                        // The education save uses the recnum read back after the insert; if that
                        // read failed, a 0 is passed as ref.
                        if (chkEducationBool == true && demoInsertedOkBool == true) {
                            String degreetitle = "";
                            String fundingsource = "";
                            String postsecsub = "";
                            String coursehr = "";
                            String gpa = "";
                            String noncoursehr = "";
                            String outcomes = "";
                            String degreedistinct = "";
                            String honor = "";
                            insertUpdateEducationRecord( degreetitle, linehighestedu, linecertno, fundingsource, institutelocationtrainingS, educestablishtypeS, specializedcrsworkS, postsecsub, coursehr, gpa, noncoursehr, outcomes, degreedistinct, honor, hrrecnum2I,  inconn, chkEducationBool, institutionlocationS,  beginpdstudyS, endpdstudyS  );                            
                        }                        
                    }
            }

                    // This read sits outside the school check, so skipped records still advance
                    // the loop. The empty buffer left at the end marker is never sliced, because
                    // the loop test stops first.
                    String myNewLine = br.readLine();
                    // stop at the EOF marker line or at the real end of the file
                    if (myNewLine == null || myNewLine.trim().startsWith("EOF")) {
                        stopProcessingFile = true;
                        myNewLine = "";
                    }
                    lineBuffer = new StringBuffer(myNewLine);                         

            }
            System.out.println("");
            System.out.println("FINISHED PROCESSING THE RECORDS...");
           // Reaching this point means the loop finished. Per-record database errors are printed
           // inside the helpers and do not change this result.
           okBool = true;

        } catch (Exception importdemoerr) {
            importdemoerr.printStackTrace();
        }
        return okBool;
    }


    public String removeAllUnwantedCharacters(String temp, String unwantedCharacter) {
        // Null becomes "". Each pass removes one character at the first match, so the argument
        // acts as a single character: "A*B*C" with "*" gives "ABC". The result is trimmed both
        // before and after the removal.
        temp = (temp == null) ? "" : temp.trim();
        if(!temp.equals("")) {
            while(temp.indexOf(unwantedCharacter) != -1) {
                try {
                    // The match position is recomputed on every pass, so removing one occurrence
                    // never skips the next one.
                    temp = temp.substring(0,temp.indexOf(unwantedCharacter)) +
                                 temp.substring(temp.indexOf(unwantedCharacter)+1);
                }
                catch(Exception ex) {
                    System.out.println(("An error occurred while removing all unwanted '" + unwantedCharacter + "' in the string '" + temp +
                                        "', in " + "removeAllUnwantedCharacters(String, String) " + "in " + "peCorePersonnelFunctions!"));
                    ex.printStackTrace();
                }
            }
            return temp.trim();
        }
        return temp;
    }

    public Vector createContractDates(int empcontractlenI, String schoolStartDateS, String schoolEndDateS) {
        // Two empty placeholders are added up front so setElementAt(…, 0) and (…, 1) cannot fail,
        // and callers can always read indexes 0 and 1.
        Vector datesV = new Vector(1,1);
        datesV.addElement("");
        datesV.addElement("");

        String contractbegindateS = "";
        String contractenddateS = "";

        try {
            if(schoolEndDateS == null) { schoolEndDateS = ""; }
            schoolEndDateS = schoolEndDateS.trim();
            // A length of zero or less is treated as 12.
            if(empcontractlenI < 1) {
                empcontractlenI = 12; // set default if bad input value
            }

            // create the current date in the standard MM/DD/YYYY format
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            sdf.setTimeZone(TimeZone.getDefault());
            GregorianCalendar realDate = new GregorianCalendar();
            String currdate = sdf.format(realDate.getTime());
            if(currdate == null) { currdate = ""; }
            currdate = currdate.trim();
            // The year is taken from characters 6 onward of today's date in MM/dd/yyyy form. The
            // 12-month case and the upper limit use this calendar year and the next one, not the
            // school year string.
            String cyearS = currdate.substring(6);
            cyearS = cyearS.trim();
            int cyearplus1I = Integer.parseInt(cyearS) + 1;
            String cyearplus1S = String.valueOf(cyearplus1I);
            // A 12-month contract runs from 07/01 of the current calendar year to 06/30 of the
            // next, whatever the school calendar says. A 9-month contract takes the calendar start
            // and end exactly as given.
            if(empcontractlenI == 12) {
                try {
                    contractbegindateS = ("07/01/" + cyearS);
                    contractenddateS = ("06/30/" + cyearplus1S);
                }
                catch(Exception create12sdate) {
                    create12sdate.printStackTrace();
                }
            }
            else if(empcontractlenI == 9) {
                // set these from the calendar
                contractbegindateS = schoolStartDateS;
                contractenddateS = schoolEndDateS;
            }
            else {
                // Any other length starts on the calendar start date and adds that many months. A
                // blank or malformed start date makes parseInt or substring throw, and the catch
                // falls back to the calendar dates.
                try {
                    // compute the end date by adding the contract length in months to the start date
                    contractbegindateS = schoolStartDateS;
                    // The calendar is set from the MM/DD/YYYY start, with the month reduced by one
                    // because Calendar months count from 0.
                    Calendar testC = GregorianCalendar.getInstance();
                    // start with the school start date
                    testC.set(Integer.parseInt(contractbegindateS.trim().substring(6)),
                                  (Integer.parseInt(contractbegindateS.trim().substring(0,2))-1),
                                      Integer.parseInt(contractbegindateS.trim().substring(3,5)));
                    // roll changes only the month field and wraps within the year, so December
                    // (month 11) also rolls the year forward. For example, a start in month 08
                    // plus 10 months lands in month 06 of the following year, on the same day.
                    for(int mI=0; mI<empcontractlenI; mI++) {
                        if(testC.get(Calendar.MONTH) == 11) {
                            // roll the month up one and then move the year up by one
                            testC.roll(Calendar.MONTH, true);
                            testC.roll(Calendar.YEAR, true);
                        }
                        else {
                            testC.roll(Calendar.MONTH, true);
                        }
                    }
                    // Upper limit: 06/30 of the next calendar year. Any computed end date after it
                    // is replaced by this date.
                    String testenddateS = "06/30/" + cyearplus1S;
                    // the end date may not be later than the end of the current contract year
                    Calendar testenddateC = GregorianCalendar.getInstance();
                    testenddateC.set(Integer.parseInt(testenddateS.trim().substring(6)),
                                      (Integer.parseInt(testenddateS.trim().substring(0,2))-1),
                                      Integer.parseInt(testenddateS.trim().substring(3,5)));
                    // Only a date strictly after the limit is cut back. Otherwise the computed
                    // date is formatted as MM/dd/yyyy.
                    if(testC.after(testenddateC)) {
                        contractenddateS = testenddateS;
                    }
                    else {
                        contractenddateS = sdf.format(testC.getTime());
                    }
                }
                catch(Exception setnon129) {
                    // On failure both dates come straight from the calendar values passed in.
                    setnon129.printStackTrace();
                    // set these from the calendar
                    contractbegindateS = schoolStartDateS;
                    contractenddateS = schoolEndDateS;
                    datesV.setElementAt(contractbegindateS, 0);
                    datesV.setElementAt(contractenddateS,1);
                }
            }
            datesV.setElementAt(contractbegindateS, 0);
            datesV.setElementAt(contractenddateS,1);
        }
        catch(Exception createdate) {
            createdate.printStackTrace();
            contractbegindateS = schoolStartDateS;
            contractenddateS = schoolEndDateS;
            datesV.setElementAt(contractbegindateS, 0);
            datesV.setElementAt(contractenddateS,1);
        }
        // If either computed date is empty, both revert to the calendar dates, so the pair always
        // comes from a single source.
        if(contractbegindateS == null) {
            contractbegindateS = "";
        }
        contractbegindateS = contractbegindateS.trim();
        if((contractbegindateS.equals("")) || (contractenddateS.equals(""))) {
            // fall back on the given dates
            contractbegindateS = schoolStartDateS;
            contractenddateS = schoolEndDateS;
            datesV.setElementAt(contractbegindateS, 0);
            datesV.setElementAt(contractenddateS,1);
        }
        if(datesV == null) {
            datesV = new Vector(1,1);
        }
        return datesV;
    }

    /**
     * Returns the whole line at position recindexI, as read by readIsisImportFileRecord, or "" on
     * error.
     */
    public String readIsisRecordElement(int recindexI, int startposI, int lenI, String filepathS) {
        String retS = "";
        try {
            retS = readIsisImportFileRecord(recindexI, filepathS);
        }
        catch(Exception readelem) {
            readelem.printStackTrace();
        }
        return retS;
    }

    public String readIsisImportFileRecord(int recindexI, String filepathS) {
        // Opens a new reader on every call and scans from the top. Index 0 is the first line of
        // the file, including any header.
        String retS = "";
        try {
            if(filepathS == null) {
                filepathS = "";
            }
            filepathS = filepathS.trim();
            if(filepathS.equals("")) {
                // shouldn't happen..
                return "";
            }
            // When recindexI is past the last line, the loop ends with retS set to null by the
            // final readLine, and null is returned.
            BufferedReader br = readIsisImportFile(filepathS);
            if(br == null) {
                return "";
            }
            // get the correct record
            for(int readcntrI=0;((retS = br.readLine()) != null);readcntrI++) {
                if(readcntrI == recindexI) { break; }
            }
            br.close();
        }
        catch(Exception readrecord) {
            readrecord.printStackTrace();
        }
        return retS;
    }

    public BufferedReader readIsisImportFile(String filepathS) {
        // The caller owns the returned reader and has to close it. null comes back for a blank
        // path or a file that cannot be opened. FileReader uses the platform's default character
        // set.
        BufferedReader br = null;
        try {
            if(filepathS == null) {
                filepathS = "";
            }
            filepathS = filepathS.trim();
            if(filepathS.equals("")) {
                // shouldn't happen..
                return null;
            }
            try {
                FileReader fr = new FileReader(filepathS);
                br = new BufferedReader(fr);
                fr = null;
            }
            catch(Exception getdemofileer) {
                getdemofileer.printStackTrace();
                System.out.println("in method 'readIsisImportFile', exception 'getdemofileer' is:  " +
                                       getdemofileer.toString());
                System.out.println("path for data (filepathS) is:  " +
                                        filepathS);
            }
        }
        catch(Exception readrecord) {
            readrecord.printStackTrace();
        }
        return br;
    }

    public int getRecnumFromHR(String ssn, String distS, Connection inconn) {
        // Returns the recnum of the first personalinfo row matching the SSN and trimmed district,
        // or 0 when no row matches or the query fails. The callers use 0 to mean "no such person".
        int recnum = 0;
        ResultSet rs = null;

        // These are cleared before each lookup, so a miss leaves them empty and does not keep the
        // previous person's names.
        firstname = "";
        middlename = "";
        lastname = "";
        gensuffix = "";
        jobClass = "";
        
        try {
            if(dlink == null) { setdlink(inconn); }
            // The statement is prepared again on every call, which also makes sure dlink exists
            // before getPersonalinfo is used.
            setpinfoPStmt(inconn);
            if(distS == null) { distS = ""; }
            distS = distS.trim();

            getPersonalinfo.setString(1, ssn);
            getPersonalinfo.setString(2, distS);
            rs = getPersonalinfo.executeQuery();
            // Only the first row is read when several rows share the SSN and district.
            if(rs.first()) {
                // at least one hit on person ?
                recnum = rs.getInt("recnum");
                firstname = rs.getString("pefirstname");
                middlename = rs.getString("pemiddlename");
                lastname = rs.getString("pelastname");
                gensuffix = rs.getString("pegensuffix");

                jobClass = rs.getString("pejobclass");
                if(firstname == null) { firstname = ""; }
                if(middlename == null) { middlename = ""; }
                if(lastname == null) { lastname = ""; }
                if(gensuffix == null) { gensuffix = ""; }
                if(jobClass == null) { jobClass = ""; }
            }
        }
        catch(Exception ex) {
            System.out.println("An error occurred while retreiving HR Record Number for SSN: '" + ssn +
                               "', in getRecnumFromHR() in peProcessIsisRecord!");
            ex.printStackTrace();
        }
        rs = null;
        return recnum;
    }

    // updates the changed pestaff columns, or inserts the record if none exists for the school year
    public boolean updatePestaffRec(int hrRecnum, String ssn, String schoolYr, String expyr, String sabbatical,
                                    String pip, String totalSalary, String salaryReductionCode, String empType,
                                    String contractDayCount, String workDayMinuteCount, boolean chkSalaryBool, Connection inconn) {
        // Returns true when a pestaff row was updated or inserted. It returns false when the flag
        // is off, the recnum is 0, nothing changed, or a database step failed.
        if(!chkSalaryBool) {
            // no update
            return false;
        }
        boolean recChanged = false;
        // dlink is needed for both the select and the update; it is created here if no earlier
        // call made it.
        if(dlink == null) { setdlink(inconn); }
        try {
          mutil = new miscJPAMSUtils(inconn);
        }
        catch(Exception setupmutil) {
            setupmutil.printStackTrace();
            System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " +
                               setupmutil.getMessage());
        }
        // A recnum of 0 means the personalinfo row is missing. The method then prints a message
        // and writes nothing.
        if(hrRecnum != 0) {
            // have a valid hr record to insert/update
            ResultSet rs = null;
            try {
                // Reads the row for this person and school year; only the first match is compared.
                String SQL = "select expyr, sabbatical, pip, totalsalary, salaryreductcode, emptype from pestaff where " +
                                 "personalrec=? and schoolyr=?";
                PreparedStatement getPestaff = null;
                try {
                    getPestaff = dlink.prepareStatement(SQL, true);
                }
                catch(Exception ex) {
                    System.out.println("An error occurred while creating PreparedStatement: getPestaff, in " +
                                       "createPreparedStatements() in peProcessIsisRecord!");
                    ex.printStackTrace();
                    return false;
                }
                getPestaff.setInt(1,hrRecnum);
                getPestaff.setString(2, schoolYr);
                rs = getPestaff.executeQuery();
                // No row for this year sends control to insertPestaffRec with the values as
                // received.
                if((rs != null) && rs.first()) {
                    // update the pestaff record
                    // compare values...
                    boolean expyrBool = false;
                    boolean sabbaticalBool = false;
                    boolean pipBool = false;
                    boolean totalSalaryBool = false;
                    boolean salaryReductionCodeBool = false;
                    boolean empTypeBool = false;

                    String dbExpyr = rs.getString("expyr");
                    String dbSabbatical = rs.getString("sabbatical");
                    String dbPip = rs.getString("pip");
                    String dbTotalSalary = rs.getString("totalsalary");
                    String dbSalaryReductionCode = rs.getString("salaryreductcode");
                    String dbEmpType = rs.getString("emptype");

                    if(dbExpyr == null) { dbExpyr = ""; }
                    if(dbSabbatical == null) { dbSabbatical = ""; }
                    if(dbPip == null) { dbPip = ""; }
                    if(dbTotalSalary == null) { dbTotalSalary = ""; }
                    if(dbSalaryReductionCode == null) { dbSalaryReductionCode = ""; }
                    if(dbEmpType == null) { dbEmpType = ""; }

                    // check numbers and default to 'good' values if needed
                    if(dbPip.equals("")) { dbPip = "0"; }
                    if((dbTotalSalary.equals("")) || (dbTotalSalary.equals("0"))) { dbTotalSalary = "0.00"; }
                    if(pip.equals("")) { pip = "0"; }
                    if((totalSalary.equals("")) || (totalSalary.equals("0"))) { totalSalary = "0.00"; }

                    // A PIP with a decimal point is rounded to the nearest whole number: "3.4"
                    // gives 3 and "3.5" gives 4. Commas are stripped first. If parsing fails the
                    // value falls to 0.
                    int pipI = 0;
                    try {
                        // remove comma if one sent
                        pip = pip.replaceAll(",", "");
                        if(pip.contains(".")) {
                            // is a float
                            float tmpipF = Float.valueOf(pip);
                            pipI = Math.round(tmpipF);
                        }
                        else {
                            pipI = Integer.parseInt(pip);
                        }
                    }
                    catch(Exception conv) {
                        conv.printStackTrace();
                    }
                    pip = String.valueOf(pipI);
                    if(pip.equals("")) { pip = "0"; }
                    int totalSalaryI = 0;
                    // The salary is stripped of commas and rounded: "45,000.50" becomes 45000.5,
                    // which rounds to 45001, and the text compared with the stored value is then
                    // "45001".
                    try {
                        // remove comma if one sent
                        totalSalary = totalSalary.replaceAll(",","");
                        float tmpsalF = Float.valueOf(totalSalary);
                        totalSalaryI = Math.round(tmpsalF);
                    }
                    catch(Exception conv) {
                        conv.printStackTrace();
                    }
                    totalSalary = String.valueOf(totalSalaryI);
                    // A zero salary is written out as "0.00" so it compares equal to the default
                    // given to a blank or zero stored value.
                    if(totalSalary.equals("0")) { totalSalary = "0.00"; }

                    if(expyr == null) { expyr = ""; }
                    expyr = expyr.trim();
                    // A blank experience value leaves expyrI at 0. Parsed values below 1 are
                    // normalized to "0".
                    int expyrI = 0;
                    try {
                        if(!expyr.equals("")) {
                            expyrI = Integer.parseInt(expyr);
                            if(expyrI < 1) {
                                expyr = "0";
                            }
                        }
                    }
                    catch(Exception convexpyr) {
                        convexpyr.printStackTrace();
                    }
                    int dbExpyrI = 0;
                    try {
                        if(!dbExpyr.equals("")) {
                            dbExpyrI = Integer.parseInt(dbExpyr);
                            if(dbExpyrI < 1) {
                                dbExpyr = "0";
                            }
                        }
                    }
                    catch(Exception convdbExpyr) {
                        convdbExpyr.printStackTrace();
                    }
                    // Experience years change only when the incoming value is positive and differs
                    // numerically from the stored one. Stored "05" and incoming "5" count as
                    // equal, and a zero never overwrites a stored count.
                    if((dbExpyrI != expyrI) && (expyrI > 0)) {
                        dbExpyr = expyr;
                        recChanged = true;
                        expyrBool = true;
                    }
                    // Each remaining column changes only when the incoming value is non-blank and
                    // differs from the trimmed stored text, so blank input never clears a stored
                    // value.
                    if((!dbSabbatical.trim().equals(sabbatical)) && (!sabbatical.equals(""))) {
                        dbSabbatical = sabbatical;
                        recChanged = true;
                        sabbaticalBool = true;
                    }
                    if((!dbPip.trim().equals(pip)) && (!pip.equals(""))) {
                        dbPip = pip;
                        recChanged = true;
                        pipBool = true;
                    }
                    if((!dbTotalSalary.trim().equals(totalSalary)) && (!totalSalary.equals(""))) {
                        dbTotalSalary = totalSalary;
                        recChanged = true;
                        totalSalaryBool = true;
                    }
                    if((!dbSalaryReductionCode.trim().equals(salaryReductionCode)) && (!salaryReductionCode.equals(""))) {
                        dbSalaryReductionCode = salaryReductionCode;
                        recChanged = true;
                        salaryReductionCodeBool = true;
                    }
                    // The employee type is upper-cased before it is stored, while the comparison
                    // above used the incoming value as received.
                    if((!dbEmpType.trim().equals(empType)) && (!empType.equals(""))) {
                        dbEmpType = empType;
                        try {
                            dbEmpType = dbEmpType.toUpperCase();
                        }
                        catch(Exception uptype) {
                            uptype.printStackTrace();
                        }
                        recChanged = true;
                        empTypeBool = true;
                    }
                    if(recChanged) {
                        // update the record
                        try {
                            // The changed numbers are parsed back into ints because expyr, pip and
                            // totalsalary are bound with setInt. A value that does not parse is
                            // bound as 0.
                            expyrI = 0;
                            try {
                                expyrI = Integer.parseInt(dbExpyr);
                            }
                            catch(Exception convexp) {
                                convexp.printStackTrace();
                            }
                            int dbTotalSalaryI = 0;
                            try {
                                dbTotalSalaryI = Integer.parseInt(dbTotalSalary);
                            }
                            catch(Exception convttls) {
                                convttls.printStackTrace();
                            }
                            int dbPipI = 0;
                            try {
                                dbPipI = Integer.parseInt(dbPip);
                            }
                            catch(Exception convpip) {
                                convpip.printStackTrace();
                            }

                            // set only the changed columns
                            SQL = "update pestaff set ";
                            // The clauses are joined with commas only between entries. For
                            // example, when expyr and pip changed, the statement becomes "update
                            // pestaff set expyr=?,pip=? where personalrec=? and schoolyr=?".
                            boolean hasClause = false;
                            if(expyrBool) {
                                SQL += "expyr=?";
                                hasClause = true;
                            }
                            if(sabbaticalBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "sabbatical=?";
                                hasClause = true;
                            }
                            if(pipBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "pip=?";
                                hasClause = true;
                            }
                            if(totalSalaryBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "totalsalary=?";
                                hasClause = true;
                            }
                            if(salaryReductionCodeBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "salaryreductcode=?";
                                hasClause = true;
                            }
                            if(empTypeBool) {
                                if(hasClause) {
                                    SQL += ",";
                                }
                                SQL += "emptype=?";
                                hasClause = true;
                            }
                            SQL += " where personalrec=? and schoolyr=?";

                            PreparedStatement updatePestaff = dlink.prepareStatement(SQL, true);
                            // Parameters are bound in the same order the clauses were appended,
                            // then the two key values. Adding a column means adding it at the same
                            // place in both sequences, or values land in the wrong columns.
                            int ndxI = 1;
                            if(expyrBool) {
                                updatePestaff.setInt(ndxI, expyrI);
                                ndxI++;
                            }
                            if(sabbaticalBool) {
                                updatePestaff.setString(ndxI, dbSabbatical);
                                ndxI++;
                            }
                            if(pipBool) {
                                updatePestaff.setInt(ndxI, dbPipI);
                                ndxI++;
                            }
                            if(totalSalaryBool) {
                                updatePestaff.setInt(ndxI, dbTotalSalaryI);
                                ndxI++;
                            }
                            if(salaryReductionCodeBool) {
                                updatePestaff.setString(ndxI, dbSalaryReductionCode);
                                ndxI++;
                            }
                            if(empTypeBool) {
                                updatePestaff.setString(ndxI, dbEmpType);
                                ndxI++;
                            }
                            
                            updatePestaff.setInt(ndxI, hrRecnum);
                            ndxI++;
                            updatePestaff.setString(ndxI, schoolYr);
                            ndxI++;

                            if(debugBool) {
                                System.out.println("UPDATING A PESTAFF RECORD: hrRecnum:  " +
                                                   hrRecnum);
                            }
                            updatePestaff.executeUpdate();
                        }
                        catch(Exception ex) {
                            // A failed update returns false even though a change was found.
                            recChanged = false; // reset
                            System.out.println("An error occurred while updating pestaff record for SSN: '" + ssn +
                                               "', record was not updated, in updatePestaffRec() in " +
                                               "peProcessIsisRecord!");
                            ex.printStackTrace();
                        }
                    }
                }
                else {
                    // create the record
                    recChanged = insertPestaffRec(hrRecnum, ssn, schoolYr, expyr, sabbatical, pip, totalSalary,
                                                       salaryReductionCode, empType, contractDayCount, workDayMinuteCount,
                                                       inconn, chkSalaryBool);
                }

            }
            catch(Exception ex) {
                // A failed select also returns false, and no insert is attempted.
                recChanged = false;
                System.out.println("An error occurred while retreiving pestaff record for SSN: '" + ssn +
                                   "', record was not inserted/updated, in " +
                                   "updatePestaffRec() in peProcessIsisRecord!");
                ex.printStackTrace();
            }
            rs = null;
        }
        else {
            // Reached when the caller passed recnum 0.
            System.out.println("An error occurred, the following Employee SSN: '" + ssn +
                               "', is not saved in the Human Resource Database, in " +
                               "updatePestaffRec() in peProcessIsisRecord!");
        }
        return recChanged;
    }

	/* CONVERT LEAVE REASON CODE **********************************************/
	// Convert isis leave reason code to jpams using isis_jpams_separation_reasons
	public String convertLeaveReason(String leavereasonS) {
		String newcodeS = "";
		try {
			if (leavereasonS == null) {
				leavereasonS = "";
			}
			leavereasonS = leavereasonS.trim();
			// Codes are trimmed and upper-cased before the lookup, so the keys in the translation
			// list have to be upper case to match.
			if (!leavereasonS.equals("")) {
				leavereasonS = leavereasonS.toUpperCase();
				// The map is built once from the list. Each line contributes its first two
				// space-separated tokens as key and value, and any tokens after those are ignored.
				if ((leaveReasonHM == null) || (leaveReasonHM.size() < 1)) {
					if ((leaveReasonV == null) || (leaveReasonV.size() < 1)) {
						leaveReasonV = new manReader()
								.getVector("isis_jpams_separation_reasons");
					}
					if ((leaveReasonV != null) && (leaveReasonV.size() > 0)) {
						String lineS;
						for (int cI = 0; cI < leaveReasonV.size(); cI++) {
							lineS = leaveReasonV.elementAt(cI).toString();
							if (lineS == null) {
								lineS = "";
							}
							lineS = lineS.trim();
							if (!lineS.equals("")) {
								StringTokenizer ltok = new StringTokenizer(
										lineS, " ");
								if (ltok.countTokens() > 1) {
									String icodeS = ltok.nextToken();
									String jcodeS = ltok.nextToken();
									if (icodeS == null) {
										icodeS = "";
									}
									icodeS = icodeS.trim();
									if (jcodeS == null) {
										jcodeS = "";
									}
									jcodeS = jcodeS.trim();
									// Lines with fewer than two tokens are skipped. A later line
									// with the same key replaces the earlier one.
									if ((!icodeS.equals("")) && (!jcodeS.equals(""))) {
										leaveReasonHM.put(icodeS, jcodeS);
									}
								}
							}
						}
					}
				}
				// A code that is not in the map makes get return null and toString throw. The
				// catch then leaves newcodeS empty, so an unknown reason comes back as "".
				newcodeS = leaveReasonHM.get(leavereasonS).toString();
				if (newcodeS == null) {
					newcodeS = "";
				}
				newcodeS = newcodeS.trim();
			}
		} catch (Exception convcountry) {
			convcountry.printStackTrace();
		}
		if (newcodeS == null) {
			newcodeS = "";
		}
		newcodeS = newcodeS.trim();
		return newcodeS;
	}

	/* CONVERT SCHOOL NUMBER CODE *********************************************/
	// Convert school name and number in ISIS just to school number in JPAMS
	// using isis_jpams_schools_translation
	public String convertSchoolNumber(String schNumNameS, String indistrictS) {
		String newSchNumS = "";
		// Returns the three-character school number for a site name, "ZZZ" for a name missing from
		// the list, or "" for a blank name.
		try {
			if (schNumNameS == null) {
				schNumNameS = "";
			}
			schNumNameS = schNumNameS.trim();
			if (indistrictS == null) {
				indistrictS = "";
			}
			indistrictS = indistrictS.trim();
			if (!schNumNameS.equals("")) {
				// The list name ends with the district, but it is loaded only while schoolsHM is
				// empty. Later calls reuse the first district's entries.
				if ((schoolsHM == null) || (schoolsHM.size() < 1)) {
					if ((schoolnumnamesV == null)
							|| (schoolnumnamesV.size() < 1)) {
						schoolnumnamesV = new manReader()
								.getVector("isis_jpams_schools_translation_"
										+ indistrictS);
					}
					if ((schoolnumnamesV != null)
							&& (schoolnumnamesV.size() > 0)) {
						String lineS;
						String schnameS;
						String schnumberS;
						for (int cI = 0; cI < schoolnumnamesV.size(); cI++) {
							lineS = schoolnumnamesV.elementAt(cI).toString();
							if (lineS == null) {
								lineS = "";
							}
							lineS = lineS.trim();
							if (!lineS.equals("")) {
								// extract last 3 number chars. which is the
								// school number.
								schnameS = lineS.substring(0, lineS.length() - 6);
								schnumberS = lineS.substring(lineS.length() - 3);
								if (schnameS == null) {
									schnameS = "";
								}
								schnameS = schnameS.trim();
								if (schnumberS == null) {
									schnumberS = "";
								}
								schnumberS = schnumberS.trim();
								// Only lines with both a non-blank name and a non-blank number are
								// added. For example, "ALPHA SCHOOL - 101" gives the key "ALPHA
								// SCHOOL" (everything before the last six characters, trimmed) and
								// the number "101" (the last three characters).
								if ((!schnameS.equals(""))
										&& (!schnumberS.equals(""))) {
									schoolsHM.put(schnameS, schnumberS);
								}
							}
						}
					}
				}
				// The match is exact and case-sensitive against the trimmed, comma-stripped site
				// name.
				if (schoolsHM.containsKey(schNumNameS) == true) {
					newSchNumS = schoolsHM.get(schNumNameS).toString();
				} else {
					// Each unmatched name is recorded once in invalidschoolsV, however many
					// records carry it.
					if (invalidschoolsV.contains(schNumNameS) == false) {
						invalidschoolsV.addElement(schNumNameS);
					}
					newSchNumS = "ZZZ";
				}
				if (newSchNumS == null) {
					newSchNumS = "";
				}
				newSchNumS = newSchNumS.trim();
			}
		} catch (Exception convcountry) {
			convcountry.printStackTrace();
		}
		if (newSchNumS == null) {
			newSchNumS = "";
		}
		newSchNumS = newSchNumS.trim();
		return newSchNumS;
	}

	/* CONVERT COUNTRY CD CODE ************************************************/
	// Convert country code from ISIS to country code in JPAMS
	// using isis_jpams_country_map.
	public String convertcountrycode(String countrycodeS, boolean wholedescBool) {
		// wholedescBool true means they want both code and description, false means code only
		String newcodeS = ""; 
		// With wholedescBool true the result is "code description"; with false it is only the
		// code.
		try {
			if (countrycodeS == null) {
				countrycodeS = "";
			}
			countrycodeS = countrycodeS.trim();
			// Codes are trimmed and upper-cased, and the map keys are upper-cased too, so the
			// lookup does not depend on case.
			if (!countrycodeS.equals("")) {
				countrycodeS = countrycodeS.toUpperCase();
				// build hashmap of codes
				if ((countryHM == null) || (countryHM.size() < 1)) {
					if ((countryV == null) || (countryV.size() < 1)) {
						countryV = new manReader()
								.getVector("isis_jpams_country_map");
					}
					if ((countryV != null) && (countryV.size() > 0)) {
						String lineS;
						for (int cI = 0; cI < countryV.size(); cI++) {
							lineS = countryV.elementAt(cI).toString();
							if (lineS == null) {
								lineS = "";
							}
							lineS = lineS.trim();
							if (!lineS.equals("")) {
								// A list line "XX 999 NAME TEXT" gives the key "XX" and the value
								// "999 NAME TEXT": the description is everything after the first
								// occurrence of the code and one following space.
								StringTokenizer ltok = new StringTokenizer(
										lineS, " ");
								if (ltok.countTokens() > 1) {
									String abbrS = ltok.nextToken();
									String codeS = ltok.nextToken();
									String descS = "";
									try {
										int codelocI = lineS.indexOf(codeS, 0)
												+ codeS.length();
										descS = lineS
												.substring(lineS.indexOf(codeS,
														0)
														+ (codeS.length() + 1));
									} catch (Exception getdesc) {
										getdesc.printStackTrace();
									}
									if (abbrS == null) {
										abbrS = "";
									}
									abbrS = abbrS.trim();
									if (codeS == null) {
										codeS = "";
									}
									codeS = codeS.trim();
									if (descS == null) {
										descS = "";
									}
									descS = descS.trim();
									// Entries need a non-blank abbreviation and code. A repeated
									// abbreviation replaces the earlier entry.
									if ((!abbrS.equals(""))
											&& (!codeS.equals(""))) {
										abbrS = abbrS.toUpperCase();
										countryHM.put(abbrS, codeS + " "
												+ descS);
									}
								}
							}
						}
					}
				}
				// get the jpams country code
				newcodeS = countryHM.get(countrycodeS).toString();
				// A code missing from the map throws at the toString above, and the catch leaves
				// the result as "".
				if (newcodeS == null) {
					newcodeS = "";
				}
				newcodeS = newcodeS.trim();
				// Code-only mode keeps the text before the first space: "999 NAME TEXT" gives
				// "999".
				if (wholedescBool == false) {
					if (!newcodeS.equals("")) {
						try {
							if (newcodeS.indexOf(" ", 0) > -1) {
								newcodeS = newcodeS.substring(0, newcodeS.indexOf(
										" ", 0));
							}
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception convcountry) {
			convcountry.printStackTrace();
		}
		if (newcodeS == null) {
			newcodeS = "";
		}
		newcodeS = newcodeS.trim();
		return newcodeS;
	}

	/* CONVERT MARITAL STATUS CODE ********************************************/
	// Convert marital status code from ISIS to marital status code in JPAMS
	public String convertmaritalstatus(String maritalstatS) {
		// "1" maps to "M-02" and "3" to "D-03". Every other value, blank included, keeps the
		// default "S-03".
		String newstatS = "S-03";
		try {
			if (maritalstatS == null) {
				maritalstatS = "";
			}
			maritalstatS = maritalstatS.trim();
			if (maritalstatS.equals("1")) {
				newstatS = "M-02";
			}
			// DIVORCED
			else if (maritalstatS.equals("3")) {
				newstatS = "D-03";
			}
		} catch (Exception convmar) {
			convmar.printStackTrace();
		}
		return newstatS;
	}

	/* CONVERT RACE ***********************************************************/
	// Get race code from human resource codes using 
	// per_race
	public String convertRace(String raceS) {
		// Returns the per_race entry code for a slot code, or "" for a blank code, an unmapped
		// code, an empty list or any error.
		try {

			if (raceS == null) {
				raceS = "";
			}
			raceS = raceS.trim();
			if (!raceS.equals("")) {
				// The list is loaded once. A missing list becomes an empty vector, which makes
				// every code come back as "".
				if ((raceV == null) || (raceV.size() < 1)) {
					raceV = new manReader().getVector("per_race");
				}
				if (raceV == null) raceV = new Vector(1,1);
				// The slot codes are first renumbered: H→4, 2→1, 3→2, 4→3, 5→2, 6→5. Codes outside
				// this set skip the block and return "" at the end.
				if (raceV.size()>0 && (raceS.equals("H") || raceS.equals("2") || raceS.equals("3") || raceS.equals("4") || raceS.equals("5") || raceS.equals("6"))) {
					if(raceS.equals("H")) {
						raceS = "4";
					} else if(raceS.equals("2")) {
						raceS = "1";
					} else if(raceS.equals("3")) {
						raceS = "2";
					} else if(raceS.equals("4")) {
						raceS = "3";
					} else if(raceS.equals("5")) {
						raceS = "2";
					} else if(raceS.equals("6")) {
						raceS = "5";
					}
					// The entry whose text before its first "-" equals the renumbered code is
					// chosen, and the text before its first space is returned. For example, slot
					// code "6" becomes "5", and the entry starting "5-" supplies the result.
					for (int ii = 0; ii < raceV.size(); ii++) {
						if(raceV.get(ii).toString().substring(0,raceV.get(ii).toString().indexOf("-")).equals(raceS)) {
							return raceV.get(ii).toString().substring(0,raceV.get(ii).toString().indexOf(" "));
						}
					}
					return "";
				}
			} else {
				return "";
			}
		} catch (Exception conveth) {
			conveth.printStackTrace();
		}
		return "";
	}

	/* CONVERT MILITARY DUTY STATUS *******************************************/
	// ISIS military duty status code to a JPAMS military duty code
	// using isis_military_duty_translation
	public String convertMilitaryDutyStatus(String militarydutystatusS) {
		// Returns the translated code from the second token of the first list line whose first
		// token equals the trimmed input, or "" for a blank input, no match or an error. The list
		// is scanned line by line on each call; no map is built.
		try {
			if (militarydutystatusS == null) {
				militarydutystatusS = "";
			}
			militarydutystatusS = militarydutystatusS.trim();
			if (!militarydutystatusS.equals("")) {
				// Loaded once per instance. An empty result is loaded again on the next call.
				if ((militarydutyV == null) || (militarydutyV.size() < 1)) {
					militarydutyV = new manReader()
							.getVector("isis_military_duty_translation");
				}
				String lineS;
				for (int i = 0; i < militarydutyV.size(); i++) {
					lineS = militarydutyV.elementAt(i).toString();
					if (lineS == null) {
						lineS = "";
					}
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						StringTokenizer ltok = new StringTokenizer(lineS, " ");
						if (ltok.countTokens() > 1) {
							String isisCodeS = ltok.nextToken();
							String jpamscodeS = ltok.nextToken();
							if (jpamscodeS == null) {
								jpamscodeS = "";
							}
							jpamscodeS = jpamscodeS.trim();
							if (!jpamscodeS.equals("")) {
								if (isisCodeS == null) {
									isisCodeS = "";
								}
								isisCodeS = isisCodeS.trim();
								// The first matching line wins, so a later duplicate code in the
								// list is never reached.
								if (isisCodeS.equals(militarydutystatusS)) {
									return jpamscodeS;
								}
							}
						}
					}
				}
			} else {
				return "";
			}
		} catch (Exception convmilduty) {
			convmilduty.printStackTrace();
		}
		return "";
	}

	/* CONVERT ETHNICITY ******************************************************/
	// Get ethnicity code and race code from human resource codes using 
	// per_ethnicity
	public Vector convertEthnicity(String ethnicS) {
		// Element 0 receives the ethnicity code and element 1 the race code. Both start empty, so
		// callers can read both indexes in every case.
		Vector returnV = new Vector(1, 1);
		returnV.addElement("");
		returnV.addElement("");
		try {
			if (ethnicS == null) {
				ethnicS = "";
			}
			ethnicS = ethnicS.trim();

			// A blank input returns two empty strings without loading the list.
			if (ethnicS.equals("")) {
			    return returnV;
			}
			
			if ((ethnicV == null) || (ethnicV.size() < 1)) {
				ethnicV = new manReader().getVector("per_ethnicity");
			}
			String ethcodeS = "";
			try {
			    // The code is everything after the first character: "E1" gives "1". A
			    // single-character input gives "", and the method returns the empty pair.
			    ethcodeS = ethnicS.substring(1);
			} catch (Exception parsecd) {
			    ethcodeS = "";
			}
			if (ethcodeS == null) {
			    ethcodeS = "";
			}
			ethcodeS = ethcodeS.trim();
			
			if (ethcodeS.equals("")) {
			    return returnV;
			}
			// An E prefix is matched in either case. The code is turned into a per_ethnicity key:
			// "E1" becomes "xx-01".
			if (ethnicS.toUpperCase().startsWith("E")) {
			    // Code after E maps to the per_ethnicity entry xx-0<code>
			    ethcodeS = "xx-0"+ethcodeS;
			    
			    boolean foundBool = false;
			    for (int i = 0; i < ethnicV.size(); i++) {
			        // Each entry's text before its first space is compared with the key. Every
			        // match is visited, and each writes the same matching key into element 0.
			        if (ethnicV.get(i).toString().substring(0,ethnicV.get(i).toString().indexOf(" ")).equals(ethcodeS)) {
			            returnV.setElementAt(ethnicV.get(i).toString().substring(0,ethnicV.get(i).toString().indexOf(" ")), 0);
			            // Only the exact upper-case input "E1" also sets race "H"; a lower-case
			            // "e1" finds the same ethnicity but sets no race.
			            if (ethnicS.equals("E1")) {
				            returnV.setElementAt("H", 1);
			            }
			            foundBool = true;
			        }
			    }
			    // An E code missing from the list is replaced by "xx-02", the same default the
			    // caller uses for a blank ethnicity.
			    if (foundBool == false) {
			        // doesn't match anything
			        returnV.setElementAt("xx-02", 0);
			        return returnV;
			    }
			} else if (ethnicS.toUpperCase().startsWith("R")) {
			    // Code after R is just a race code
			    returnV.setElementAt(ethcodeS, 1);
			}
		} catch (Exception conveth) {
			conveth.printStackTrace();
		}
		return returnV;
			
	}

	/* CONVERT EDU LEVEL ******************************************************/
	// ISIS education level code to a JPAMS education level code 
	// using isis_jpams_education_translation
	public String convertEduLvl(String eduLvlS) {
		// Returns the second token of the first list line whose first token equals the trimmed
		// code, or "" for a blank code, no match or an error. It is a linear scan on each call,
		// like the military duty lookup.
		try {
			if (eduLvlS == null) {
				eduLvlS = "";
			}
			eduLvlS = eduLvlS.trim();
			if (!eduLvlS.equals("")) {
				if ((eduLvlV == null) || (eduLvlV.size() < 1)) {
					eduLvlV = new manReader()
							.getVector("isis_jpams_education_translation");
				}
				String lineS;
				for (int i = 0; i < eduLvlV.size(); i++) {
					lineS = eduLvlV.elementAt(i).toString();
					if (lineS == null) {
						lineS = "";
					}
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						StringTokenizer ltok = new StringTokenizer(lineS, " ");
						if (ltok.countTokens() > 1) {
							String isisCodeS = ltok.nextToken();
							String jpamscodeS = ltok.nextToken();
							if (jpamscodeS == null) {
								jpamscodeS = "";
							}
							jpamscodeS = jpamscodeS.trim();
							if (!jpamscodeS.equals("")) {
								if (isisCodeS == null) {
									isisCodeS = "";
								}
								isisCodeS = isisCodeS.trim();
								if (isisCodeS.equals(eduLvlS)) {
									return jpamscodeS;
								}
							}
						}
					}
				}
			} else {
				return "";
			}
		} catch (Exception convedulvl) {
			convedulvl.printStackTrace();
		}
		return "";
	}

	/* CONVERT RETIREMENT PLAN ************************************************/
	// ISIS retirement plan code to a JPAMS retirement plan code
	// using isis_jpams_retirementcodes_map
	public String convertRetiremenPlan(String retirecode) {
		// Same scan as the education and military duty lookups: the first line whose first token
		// equals the trimmed plan code supplies the result; no match gives "".
		try {
			if (retirecode == null) {
				retirecode = "";
			}
			retirecode = retirecode.trim();
			if (!retirecode.equals("")) {
				if ((retirementV == null) || (retirementV.size() < 1)) {
					retirementV = new manReader()
							.getVector("isis_jpams_retirementcodes_map");
				}
				String lineS;
				for (int i = 0; i < retirementV.size(); i++) {
					lineS = retirementV.elementAt(i).toString();
					if (lineS == null) {
						lineS = "";
					}
					lineS = lineS.trim();
					if (!lineS.equals("")) {
						StringTokenizer ltok = new StringTokenizer(lineS, " ");
						if (ltok.countTokens() > 1) {
							String abbrS = ltok.nextToken();
							String codeS = ltok.nextToken();
							if (codeS == null) {
								codeS = "";
							}
							codeS = codeS.trim();
							if (!codeS.equals("")) {
								if (abbrS == null) {
									abbrS = "";
								}
								abbrS = abbrS.trim();
								if (abbrS.equals(retirecode)) {
									return codeS;
								}
							}
						}
					}
				}
			} else {
				return "";
			}
		} catch (Exception convedulvl) {
			convedulvl.printStackTrace();
		}
		return "";
	}

	/* CONVERT EMPLOYEE TYPE CODE *********************************************/
	// Employee type code in ISIS to an alpha in PAMS
	public String convertemployeetypecode(String emptypecodeS,
			boolean returnAlphaBool) {
		// if returnAlphabool is false, then a 2-digit numeric is returned
		// instead of alpha
		String newcdS = "F";
		// Group "B" or "F" becomes "P" or "02"; every other value, blank included, becomes "F" or
		// "01". The second argument chooses the letter or the two-digit form.
		try {

			if (emptypecodeS == null) {
				emptypecodeS = "";
			}
			emptypecodeS = emptypecodeS.trim();
			if (emptypecodeS.equals("B") || emptypecodeS.equals("F")) {
				if (returnAlphaBool == true) {
					newcdS = "P";
				} else {
					newcdS = "02";
				}
			} else {
				if (returnAlphaBool == true) {
					newcdS = "F";
				} else {
					newcdS = "01";
				}
			}
		} catch (Exception convempcd) {
			convempcd.printStackTrace();
		}
		return newcdS;
	}

	/**
	 * Compares each incoming demographic value with the stored personalinfo row for the SSN and
	 * district and updates only the columns that changed. Blank incoming values never clear stored
	 * ones. It returns true only when an update statement ran, and false when the flag is off, no
	 * row exists, nothing changed or a database step failed.
	 */
	public boolean updatePersonalinfoRec2(
			  					int hrRecnum, String ssn, String pepLastName, 
			                         String pepSuffix, String pepFirstName, 
			                         String pepMiddleName, String pepSex, 
			                         String pepEduLvl, String pepRetire,
			                         String pepRetireeRtn, String pepEmployeeStatusCode, Vector pepHQV,
			                         String pepCertExceptS, String distS, boolean chkDemoBool,
			                         boolean chkHQBool, Connection inconn, String dobS, 
			                         String maritalstatS, 
			                         String addrtype1S, String street11S, 
			                         String street21S, String city1S, String districtname1S,
			                         String state1S, String zip1S, String countrycode1S, 
			                         String phonetype1S, String phone1S, String addrtype2S, String street12S, 
			                         String street22S, String city2S, String districtname2S, 
			                         String state2S, String zip2S, String countrycode21S, String phonetype2S,
			                         String phone2S, 
			                         String contractenddateS, String ethnicityS, String nationalityS, 
			                         String militarydutystatusS, String pecountryofcitizenshipS, 
			                         String pecountryofcitizenshipcodeS, 
			                         String race1S, String race2S, String race3S, 
			                         String race4S, String race5S, String hiredateS, String leavedateS, String leavereasonS) {
		

		  // chkDemoBool overrides all other booleans passed in and tells us whether we 
		  // are going to actually do anything in this method
		  if(!chkDemoBool) {
		    return false;
		  }

		  // Stays false unless at least one column differs and the update then executes without an
		  // error.
		  boolean recChanged = false;
		  if (dlink == null) setdlink(inconn); 
		  String SQL = null;
		  
		  // miscJPAMSUtils is set up from just a connection to the supporting DB
		  try {
		    mutil = new miscJPAMSUtils(inconn);
		  } catch (Exception setupmutil) {
		    setupmutil.printStackTrace();
		    System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " + setupmutil.getMessage());
		  }		  

		  ResultSet rs = null;

		  try {
			  // The shared lookup statement is prepared here, so dlink has to be set up before it.
			  setpinfoPStmt(inconn);
		
			  // trim the district before looking the record up
		      if(distS == null) { distS = ""; }
		      // The district is trimmed before binding, the same way getRecnumFromHR does, so both
		      // methods find the same row.
		      distS = distS.trim();
		      
			  getPersonalinfo.setString(1, ssn);
			  getPersonalinfo.setString(2, distS);

			  rs = getPersonalinfo.executeQuery();
			  // When no row matches, nothing is compared and false is returned.
			  if(rs.first()) {
			    String fLastName = rs.getString("pelastname");
			    String fSuffix = rs.getString("pegensuffix");
			    String fFirstName = rs.getString("pefirstname");
			    String fMiddleName = rs.getString("pemiddlename");
			    String fSex = rs.getString("pesex");
			    String fRace1 = rs.getString("perace1");
			    String fRace2 = rs.getString("perace2");
			    String fRace3 = rs.getString("perace3");
			    String fRace4 = rs.getString("perace4");
			    String fRace5 = rs.getString("perace5");
			    String fEduLvl = rs.getString("pehighestedu");
			    String fRetire = rs.getString("peretire");
			    String fRetireeRtn = rs.getString("peretiree");
			    String fEmployeeStatusCode = rs.getString("peemployeestatuscode");
			    String fdobS = rs.getString("pebirthdate");
			    String fmaritalstatS = rs.getString("pemaritalstatus");
			    String faddrtype1S = rs.getString("peaddresstype1");
			    String fstreet11S = rs.getString("pestreet1");
			    String fstreet21S = rs.getString("peaptrmno1");
			    String fcity1S = rs.getString("pecity1");
			    String fdistrictname1S = rs.getString("pecounty1");
			    String fstatecode1S = rs.getString("pestatecode1");
			    String fzip1S = rs.getString("pezipcode1");
			    String fcountrycode1S = rs.getString("pecountrycode1");
			    String fphonetype1S = rs.getString("pecommunicationnotype1");
			    String fphone1S = rs.getString("pecommunicationno1");
			    String faddrtype2S = rs.getString("peaddresstype2");
			    String fstreet12S = rs.getString("pestreet2");
			    String fstreet22S = rs.getString("peaptrmno2");
			    String fcity2S = rs.getString("pecity2");
			    String fdistrictname2S = rs.getString("pecounty2");
			    String fstate2S = rs.getString("pestatecode2");
			    String fzip2S = rs.getString("pezipcode2");
			    String fcountrycode21S = rs.getString("pecountrycode2");
			    String fphonetype2S = rs.getString("pecommunicationnotype2");
			    String fphone2S = rs.getString("pecommunicationno2");
			    String fethnicityS = rs.getString("peethnicity");
			    String fnationalityS = rs.getString("peoriginsubgroup1");
			    String fmilitarydutystatusS = rs.getString("pedutystatus");
			    String fpecountryofcitizenshipS = rs.getString("pecountryofcitizenship");
			    String fpecountryofcitizenshipcodeS = rs.getString("pecountryofcitizenshipcode");
			    String fhiredateS = rs.getString("pehiredate");
			    String fleavedateS = rs.getString("peleavedate");
			    String fleavereasonS = rs.getString("peleavereason");
			    
			    // handle nulls encountered
			    if(fLastName == null) { fLastName = ""; }
		        if(fSuffix == null) { fSuffix = ""; }
		        if(fFirstName == null) { fFirstName = ""; }
		        if(fMiddleName == null) { fMiddleName = ""; }
			    if(fSex == null) { fSex = ""; }
		    	if(fRace1 == null) { fRace1 = ""; }
		        if(fRace2 == null) { fRace2 = ""; }
		        if(fRace3 == null) { fRace3 = ""; }
		        if(fRace4 == null) { fRace4 = ""; }
		        if(fRace5 == null) { fRace5 = ""; }
		        if(fEduLvl == null) { fEduLvl = ""; }
	            if(fRetire == null) { fRetire = ""; }
	            if(fRetireeRtn == null) { fRetireeRtn = ""; }
	            if(fEmployeeStatusCode == null) {  fEmployeeStatusCode = ""; }
	            if(fdobS == null) {  fdobS = ""; }
	            if(fmaritalstatS == null) {  fmaritalstatS = ""; }
	            if(faddrtype1S == null) {  faddrtype1S = ""; }
	            if(fstreet11S == null) {  fstreet11S = ""; }
	            if(fstreet21S == null) {  fstreet21S = ""; }
	            if(fcity1S == null) {  fcity1S = ""; }
	            if(fdistrictname1S == null) {  fdistrictname1S = ""; }
	            if(fstatecode1S == null) {  fstatecode1S = ""; }
	            if(fzip1S == null) {  fzip1S = ""; }
	            if(fcountrycode1S == null) {  fcountrycode1S = ""; }
	            if(fphonetype1S == null) {  fphonetype1S = ""; }
	            if(fphone1S == null) {  fphone1S = ""; }
	            if(faddrtype2S == null) {  faddrtype2S = ""; }
	            if(fstreet12S == null) {  fstreet12S = ""; }
	            if(fstreet22S == null) {  fstreet22S = ""; }
	            if(fcity2S == null) {  fcity2S = ""; }
	            if(fdistrictname2S == null) {  fdistrictname2S = ""; }
	            if(fstate2S == null) {  fstate2S = ""; }
	            if(fzip2S == null) {  fzip2S = ""; }
	            if(fcountrycode21S == null) {  fcountrycode21S = ""; }
	            if(fphonetype2S == null) {  fphonetype2S = ""; }
	            if(fphone2S == null) {  fphone2S = ""; }
	            if(fethnicityS == null) {  fethnicityS = ""; }
	            if(nationalityS == null) {  nationalityS = ""; }
	            if(militarydutystatusS == null) {  militarydutystatusS = ""; }
	            if(pecountryofcitizenshipS == null) {  pecountryofcitizenshipS = ""; }
	            if(pecountryofcitizenshipcodeS == null) {  pecountryofcitizenshipcodeS = ""; }
	            if(fnationalityS == null) {  fnationalityS = ""; }
	            if(fmilitarydutystatusS == null) {  fmilitarydutystatusS = ""; }
	            if(fpecountryofcitizenshipS == null) {  fpecountryofcitizenshipS = ""; }
	            if(fpecountryofcitizenshipcodeS == null) {  fpecountryofcitizenshipcodeS = ""; }
	            if(fhiredateS == null) {  fhiredateS = ""; }
	            if(fleavedateS == null) {  fleavedateS = ""; }
	            if(fleavereasonS == null) {  fleavereasonS = ""; }
			    
		          // One flag per column. Each flag decides both whether the column's clause is
		          // appended and whether its value is bound.
		          boolean lnameBool = false;
		          boolean suffixBool = false;
		          boolean fnameBool = false;
		          boolean midnameBool = false;
		          boolean sexBool = false;
		          boolean race1Bool = false;
		          boolean race2Bool = false;
		          boolean race3Bool = false;
		          boolean race4Bool = false;
		          boolean race5Bool = false;
		          boolean edulvlBool = false;
		          boolean retireBool = false;
		          boolean retirertnBool = false;
		          boolean empstatcodeBool = false;
		          boolean dobBool = false;
		          boolean maritalBool = false;
		          boolean addrtype1Bool = false;
		          boolean street11Bool = false;
		          boolean street21Bool = false;
		          boolean city1Bool = false;
		          boolean distname1Bool = false;
		          boolean statecode1Bool = false;
		          boolean zip1Bool = false;
		          boolean countrycode1Bool = false;
		          boolean phonetype1Bool = false;
		          boolean phone1Bool = false;
		          boolean addrtype2Bool = false;
		          boolean street12Bool = false;
		          boolean street22Bool = false;
		          boolean city2Bool = false;
		          boolean distname2Bool = false;
		          boolean statecode2Bool = false;
		          boolean zip2Bool = false;
		          boolean countrycode2Bool = false;
		          boolean phonetype2Bool = false;
		          boolean phone2Bool = false;
		          boolean ethnicBool = false;
		          boolean nationalityBool = false;
		          boolean militaryBool = false;
		          boolean countrycitizenBool = false;
		          boolean countrycitizencodeBool = false;
		          boolean hiredateBool = false;
		          boolean leavedateBool = false;
		          boolean leavereasonBool = false;
			    
			              
			    
		          // Rule used for every column below: the stored text is trimmed and compared with
		          // the incoming value, and a non-blank difference replaces the stored value and
		          // sets the column's flag. A blank incoming value leaves the column untouched.
		          if (!fLastName.trim().equals(pepLastName)) {
		            if(pepLastName.equals("")) {
		              ;
		            } else {
		              fLastName = pepLastName;
		              recChanged = true;
		              lnameBool = true;
		            }
		          }
			    
		          if (!fSuffix.trim().equals(pepSuffix)) {
		            if(pepSuffix.equals("")) {
		              ;
		            } else {
		              fSuffix = pepSuffix;
		              recChanged = true;
		              suffixBool = true;
		            }
		          }
		          if (!fFirstName.trim().equals(pepFirstName)) {
		            if(pepFirstName.equals("")) {
		              ;
		            } else {
		              fFirstName = pepFirstName;
		              recChanged = true;
		              fnameBool = true;
		            }
		          }
		          if (!fMiddleName.trim().equals(pepMiddleName)) {
		            if(pepMiddleName.equals("")) {
		              ;
		            } else {
		              fMiddleName = pepMiddleName;
		              recChanged = true;
		              midnameBool = true;
		            }
		          }
		          if (!fSex.trim().equals(pepSex)) {
		            if(pepSex.equals("")) {
		              ;
		            } else {
		              fSex = pepSex;
		              recChanged = true;
		              sexBool = true;
		            }
		          }
		        
		          // The five race slots are compared one by one, so a shorter incoming list leaves
		          // the higher stored slots in place.
		          if (!fRace1.trim().equals(race1S)) {
		            if(race1S.equals("")) {
		              ;
		            } else {
		              fRace1 = race1S;
		              recChanged = true;
		              race1Bool = true;
		            }
		          }

		          if (!fRace2.trim().equals(race2S)) {
		              if(race2S.equals("")) {
		                ;
		              } else {
		                fRace2 = race2S;
		                recChanged = true;
		                race2Bool = true;
		              }
		            }
		          
		          if (!fRace3.trim().equals(race3S)) {
		              if(race3S.equals("")) {
		                ;
		              } else {
		                fRace3 = race3S;
		                recChanged = true;
		                race3Bool = true;
		              }
		            }
		          
		          if (!fRace4.trim().equals(race4S)) {
		              if(race4S.equals("")) {
		                ;
		              } else {
		                fRace4 = race4S;
		                recChanged = true;
		                race4Bool = true;
		              }
		            }
		          
		          if (!fRace5.trim().equals(race5S)) {
		              if(race5S.equals("")) {
		                ;
		              } else {
		                fRace5 = race5S;
		                recChanged = true;
		                race5Bool = true;
		              }
		            }
		          
		          
		          if (!fEduLvl.trim().equals(pepEduLvl)) {
		            if(pepEduLvl.equals("")) {
		              ;
		            } else {
		              fEduLvl = pepEduLvl;
		              recChanged = true;
		              edulvlBool = true;
		            }
		          }
		          
		          if (!fRetire.trim().equals(pepRetire)) {
		            if(pepRetire.equals("")) {
		              ;
		            } else {
		              fRetire = pepRetire;
		              recChanged = true;
		              retireBool = true;
		            }
		          }
		          
		          if (!fRetireeRtn.trim().equals(pepRetireeRtn)) {
		            if(pepRetireeRtn.equals("")) {
		              ;
		            } else {
		              fRetireeRtn = pepRetireeRtn;
		              recChanged = true;
		              retirertnBool = true;
		            }
		          }

		          if (!fEmployeeStatusCode.trim().equals(pepEmployeeStatusCode)) {
		            if(pepEmployeeStatusCode.equals("")) {
		              ;
		            } else {
		              fEmployeeStatusCode = pepEmployeeStatusCode;
		              recChanged = true;
		              empstatcodeBool = true;
		            }
		          }
		          
		          
		          // The birth, hire and leave dates are compared as text. The incoming values are
		          // YYYY-MM-DD strings, and the stored values are whatever getString returns for
		          // these columns.
		          if (!fdobS.trim().equals(dobS)) {
			            if(dobS.equals("")) {
			              ;
			            } else {
			              fdobS = dobS;
			              recChanged = true;
			              dobBool = true;
			            }
			          }
		          
		          if (!fmaritalstatS.trim().equals(maritalstatS)) {
			            if(maritalstatS.equals("")) {
			              ;
			            } else {
			              fmaritalstatS = maritalstatS;
			              recChanged = true;
			              maritalBool = true;
			            }
			          }
		          
		          // The address type is compared like any other column; the caller blanks it for
		          // an empty address so that it is then left as stored.
		          if (!faddrtype1S.trim().equals(addrtype1S)) {
			            if(addrtype1S.equals("")) {
			              ;
			            } else {
			              faddrtype1S = addrtype1S;
			              recChanged = true;
			              addrtype1Bool = true;
			            }
			          }
		          
		          if (!fstreet11S.trim().equals(street11S)) {
			            if(street11S.equals("")) {
			              ;
			            } else {
			              fstreet11S = street11S;
			              recChanged = true;
			              street11Bool = true;
			            }
			          }
		          
		          if (!fstreet21S.trim().equals(street21S)) {
			            if(street21S.equals("")) {
			              ;
			            } else {
			              fstreet21S = street21S;
			              recChanged = true;
			              street21Bool = true;
			            }
			          }
		          
		          if (!fcity1S.trim().equals(city1S)) {
			            if(city1S.equals("")) {
			              ;
			            } else {
			              fcity1S = city1S;
			              recChanged = true;
			              city1Bool = true;
			            }
			          }
		          
		          if (!fdistrictname1S.trim().equals(districtname1S)) {
			            if(districtname1S.equals("")) {
			              ;
			            } else {
			              fdistrictname1S = districtname1S;
			              recChanged = true;
			              distname1Bool = true;
			            }
			          }
		          
		          if (!fstatecode1S.trim().equals(state1S)) {
			            if(state1S.equals("")) {
			              ;
			            } else {
			              fstatecode1S = state1S;
			              recChanged = true;
			              statecode1Bool = true;
			            }
			          }
		          
		          if (!fzip1S.trim().equals(zip1S)) {
			            if(zip1S.equals("")) {
			              ;
			            } else {
			              fzip1S = zip1S;
			              recChanged = true;
			              zip1Bool = true;
			            }
			          }
		          
		          if (!fcountrycode1S.trim().equals(countrycode1S)) {
			            if(countrycode1S.equals("")) {
			              ;
			            } else {
			              fcountrycode1S = countrycode1S;
			              recChanged = true;
			              countrycode1Bool = true;
			            }
			          }
		          
		          if (!fphonetype1S.trim().equals(phonetype1S)) {
			            if(phonetype1S.equals("")) {
			              ;
			            } else {
			              fphonetype1S = phonetype1S;
			              recChanged = true;
			              phonetype1Bool = true;
			            }
			          }
		          
		          if (!fphone1S.trim().equals(phone1S)) {
			            if(phone1S.equals("")) {
			              ;
			            } else {
			              fphone1S = phone1S;
			              recChanged = true;
			              phone1Bool = true;
			            }
			          }
		          
		          if (!faddrtype2S.trim().equals(addrtype2S)) {
			            if(addrtype2S.equals("")) {
			              ;
			            } else {
			              faddrtype2S = addrtype2S;
			              recChanged = true;
			              addrtype2Bool = true;
			            }
			          }
		          
		          if (!fstreet12S.trim().equals(street12S)) {
			            if(street12S.equals("")) {
			              ;
			            } else {
			              fstreet12S = street12S;
			              recChanged = true;
			              street12Bool = true;
			            }
			          }
		          
		          if (!fstreet22S.trim().equals(street22S)) {
			            if(street22S.equals("")) {
			              ;
			            } else {
			              fstreet22S = street22S;
			              recChanged = true;
			              street22Bool = true;
			            }
			          }
		          
		          if (!fcity2S.trim().equals(city2S)) {
			            if(city2S.equals("")) {
			              ;
			            } else {
			              fcity2S = city2S;
			              recChanged = true;
			              city2Bool = true;
			            }
			          }
		          
		          if (!fdistrictname2S.trim().equals(districtname2S)) {
			            if(districtname2S.equals("")) {
			              ;
			            } else {
			              fdistrictname2S = districtname2S;
			              recChanged = true;
			              distname2Bool = true;
			            }
			          }
		          
		          if (!fstate2S.trim().equals(state2S)) {
			            if(state2S.equals("")) {
			              ;
			            } else {
			              fstate2S = state2S;
			              recChanged = true;
			              statecode2Bool = true;
			            }
			          }
		          
		          if (!fzip2S.trim().equals(zip2S)) {
			            if(zip2S.equals("")) {
			              ;
			            } else {
			              fzip2S = zip2S;
			              recChanged = true;
			              zip2Bool = true;
			            }
			          }
	  
		          if (!fcountrycode21S.trim().equals(countrycode21S)) {
			            if(countrycode21S.equals("")) {
			              ;
			            } else {
			              fcountrycode21S = countrycode21S;
			              recChanged = true; 
			              countrycode2Bool = true;
			            }
			          }
		          
		          if (!fphonetype2S.trim().equals(phonetype2S)) {
			            if(phonetype2S.equals("")) {
			              ;
			            } else {
			              fphonetype2S = phonetype2S;
			              recChanged = true;
			              phonetype2Bool = true;
			            }
			          }
		          
		          if (!fphone2S.trim().equals(phone2S)) {
			            if(phone2S.equals("")) {
			              ;
			            } else {
			              fphone2S = phone2S;
			              recChanged = true;
			              phone2Bool = true;
			            }
			          }
	
		          
		          if (!fethnicityS.trim().equals(ethnicityS)) {
			            if(ethnicityS.equals("")) {
			              ;
			            } else {
			              fethnicityS = ethnicityS;
			              recChanged = true;
			              ethnicBool = true;
			            }
			          }
		          

		          // The nationality value, in "code description" form, is stored in the
		          // peoriginsubgroup1 column.
		          if (!fnationalityS.trim().equals(nationalityS)) {
			            if(nationalityS.equals("")) {
			              ;
			            } else {
			              fnationalityS = nationalityS;
			              recChanged = true;
			              
			              nationalityBool = true;
			            }
			          }		          
		          

		          if (!fmilitarydutystatusS.trim().equals(militarydutystatusS)) {
			            if(militarydutystatusS.equals("")) {
			              ;
			            } else {
			              fmilitarydutystatusS = militarydutystatusS;
			              recChanged = true;
			              militaryBool = true;
			            }
			          }		          
		          
		          
		          if (!fpecountryofcitizenshipS.trim().equals(pecountryofcitizenshipS)) {
			            if(pecountryofcitizenshipS.equals("")) {
			              ;
			            } else {
			              fpecountryofcitizenshipS = pecountryofcitizenshipS;
			              recChanged = true;
			              countrycitizenBool = true;
			            }
			          }		          
		          

		          if (!fpecountryofcitizenshipcodeS.trim().equals(pecountryofcitizenshipcodeS)) {
			            if(pecountryofcitizenshipcodeS.equals("")) {
			              ;
			            } else {
			              fpecountryofcitizenshipcodeS = pecountryofcitizenshipcodeS;
			              recChanged = true;
			              countrycitizencodeBool = true;
			            }
			          }		          
		          
		          
		          // Hire and leave dates follow the same rule as the other columns: a blank
		          // incoming date keeps the stored one.
		          if(!fhiredateS.trim().equals(hiredateS)) {
		        	  if(hiredateS.equals("")) {
		        		  ;
		        	  } else {
			        	  fhiredateS = hiredateS;
			        	  recChanged = true;
			        	  hiredateBool = true;
		        	  }
		          }
		          
		          if(!fleavedateS.trim().equals(leavedateS)) {
		        	  if(leavedateS.equals("")) {
		        		  ;
		        	  } else {
			        	  fleavedateS = leavedateS;
			        	  recChanged = true;
			        	  leavedateBool = true;
		        	  }
		          }
		          
		          // only test if leave reason needs to be changed if leave date
		          // is not ""
		          if(!fleavedateS.equals("")) {
			          if(!fleavereasonS.trim().equals(leavereasonS)) {
			        	  if(leavereasonS.equals("")) {
			        		  ;
			        	  } else {
				        	  fleavereasonS = leavereasonS;
				        	  recChanged = true;
				        	  leavereasonBool = true;
			        	  }
			          }
		          }

			    
			    
			    
		          // Nothing is sent to the database when no column changed, and recChanged stays
		          // false.
		          if (recChanged == true) {
			        // build the update from the changed columns only
			        try {
			          SQL = "update personalinfo set ";
			          // Commas are added only between clauses. For example, when only the last
			          // name and city changed, the set clause becomes "pelastname=?,pecity1=?".
			          boolean appended = false;
			          if(lnameBool == true) {
			            SQL = SQL + "pelastname=?"; appended = true;
			          }
					    
			          if(suffixBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "pegensuffix=?"; appended = true;
			          }
					    
			          if(fnameBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "pefirstname=?"; appended = true;				      
			          }
					    
			          if(midnameBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "pemiddlename=?"; appended = true;
			          }
					    
			          if(sexBool == true) {
		    	        if(appended) { SQL = SQL + ","; }
		        	    SQL = SQL + "pesex=?"; appended = true;
			          }
					    
			          // perace1 is appended right after pesex, while perace2 to perace5 come after
			          // the citizenship code. The bind sequence below follows this same order.
			          if(race1Bool == true) {				      
			    	    if(appended) { SQL = SQL + ","; }
			    	    SQL = SQL + "perace1=?"; appended = true;
			          }
		   
					    
			          if(edulvlBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "pehighestedu=?"; appended = true;
			          }
					    
			          if(retireBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "peretire=?"; appended = true;				      
			          }
					    
			          if(retirertnBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "peretiree=?"; appended = true;
			          }
				      
			          if(empstatcodeBool == true) {
			            if(appended) { SQL = SQL + ","; }
			            SQL = SQL + "peemployeestatuscode=?"; appended = true;
			          }
		          
			          // Date columns wrap their placeholder in to_date with the yyyy-MM-dd mask,
			          // matching the reordered dates built by the import.
			          if(dobBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pebirthdate=to_date(?,'yyyy-MM-dd')"; appended = true;
				      }	
			          
			          if(maritalBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pemaritalstatus=?"; appended = true;
				      }	
			          
			          if(addrtype1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peaddresstype1=?"; appended = true;
				      }	
			          
			          if(street11Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pestreet1=?"; appended = true;
				      }	
			          
			          if(street21Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peaptrmno1=?"; appended = true;
				      }	
			          
			          if(city1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecity1=?"; appended = true;
				      }	
			          
			          if(distname1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecounty1=?"; appended = true;
				      }	
			          
			          if(statecode1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pestatecode1=?"; appended = true;
				      }	
			          
			          if(zip1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pezipcode1=?"; appended = true;
				      }	
			          
			          if(countrycode1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecountrycode1=?"; appended = true;
				      }	
			          
			          if(phonetype1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecommunicationnotype1=?"; appended = true;
				      }	
			          
			          if(phone1Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecommunicationno1=?"; appended = true;
				      }	
			          
			          if(addrtype2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peaddresstype2=?"; appended = true;
				      }	
			          
			          if(street12Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pestreet2=?"; appended = true;
				      }	
			          
			          if(street22Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peaptrmno2=?"; appended = true;
				      }	
			          
			          if(city2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecity2=?"; appended = true;
				      }	
			          
			          if(distname2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecounty2=?"; appended = true;
				      }	
			          
			          if(statecode2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pestatecode2=?"; appended = true;
				      }	
			          
			          if(zip2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pezipcode2=?"; appended = true;
				      }	
			          
			          if(countrycode2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecountrycode2=?"; appended = true;
				      }	
			          
			          if(phonetype2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecommunicationnotype2=?"; appended = true;
				      }	
			          
			          if(phone2Bool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecommunicationno2=?"; appended = true;
				      }	
			          
			          if(ethnicBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peethnicity=?"; appended = true;
				      }	
			          
			          if(nationalityBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peoriginsubgroup1=?"; appended = true;
				      }	
			          
			          if(militaryBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pedutystatus=?"; appended = true;
				      }	
			          
			          if(countrycitizenBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecountryofcitizenship=?"; appended = true;
				      }	
			          
			          if(countrycitizencodeBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pecountryofcitizenshipcode=?"; appended = true;
				      }
			          
			          
			          if(race2Bool == true) {
					        if(appended) { SQL = SQL + ","; }
					        SQL = SQL + "perace2=?"; appended = true;					      
					  }
				          
					  if(race3Bool == true) {
					        if(appended) { SQL = SQL + ","; }
					        SQL = SQL + "perace3=?"; appended = true;
					  }
					      
					  if(race4Bool == true) {
					        if(appended) { SQL = SQL + ","; }
					        SQL = SQL + "perace4=?"; appended = true;					      
					  }
					      
					  if(race5Bool == true) {
					      if(appended) { SQL = SQL + ","; }
						  SQL = SQL + "perace5=?"; appended = true;					      
					  }
		      
		              if(hiredateBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "pehiredate=to_date(?,'yyyy-MM-dd')"; appended = true;
				      }	
		              
		              if(leavedateBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peleavedate=to_date(?,'yyyy-MM-dd')"; appended = true;
				      }	

		              if(leavereasonBool == true) {
				            if(appended) { SQL = SQL + ","; }
				            SQL = SQL + "peleavereason=?"; appended = true;
				      }	
			          
			          
					  // The row is found again by SSN and trimmed district, the same key used by
					  // the select above.
					  SQL = SQL + " where pessn=? and pedistrict=? ";
			           
			          PreparedStatement updateDemographics2 = null;
				      try {
				    	  updateDemographics2 = 
				    	  			dlink.prepareStatement(SQL, true);
			          
				      } catch(Exception ex) {
				    	  System.out.println(
				    			  "An error occurred while creating PreparedStatement: updateDemographics2, " +
				  			  	"in createPreparedStatements() in " +
				  			  	"peProcessIsisRecord!");
				    	  ex.printStackTrace();
				    	  return false;
				      }					  
					  
				      // bind values in the same order the columns were appended
				      int ndxI = 1;
					  if(lnameBool == true) {
					    updateDemographics2.setString(ndxI, fLastName);
					    ndxI++;
					  }
				      
					  if(suffixBool == true) {
						updateDemographics2.setString(ndxI, fSuffix);
						ndxI++;
					  }
					  
					  if(fnameBool == true) {
					    updateDemographics2.setString(ndxI, fFirstName);
					    ndxI++;
					  }
					  
					  if(midnameBool == true) {
						updateDemographics2.setString(ndxI, fMiddleName);
						ndxI++;
					  }
				      
					  if(sexBool == true) {
					    updateDemographics2.setString(ndxI, fSex);
						ndxI++;
					  }
				      
			          // race1 is bound after sex to match its place in the SQL text.
			          if(race1Bool == true) { 
					    updateDemographics2.setString(ndxI, fRace1); 
						ndxI++;
			          }
				      
					  if(edulvlBool == true) {
						updateDemographics2.setString(ndxI, fEduLvl); 
						ndxI++;
					  }
				      
					  if(retireBool == true) {
					    updateDemographics2.setString(ndxI, fRetire); 
						ndxI++;
					  }
				      
					  if(retirertnBool == true) {
						updateDemographics2.setString(ndxI, fRetireeRtn); 
						ndxI++;
					  }
					  
					  if(empstatcodeBool == true) {
					    updateDemographics2.setString(ndxI, fEmployeeStatusCode); 
						ndxI++;
					  }
				      
 

					  if(dobBool == true) {
						  updateDemographics2.setString(ndxI, fdobS); 
						  ndxI++;
					  }
					  
					  if(maritalBool == true) {
						  updateDemographics2.setString(ndxI, fmaritalstatS); 
						  ndxI++;
					  }
					  
					  if(addrtype1Bool == true) {
						  updateDemographics2.setString(ndxI, faddrtype1S); 
						  ndxI++;
					  }
					  
					  if(street11Bool == true) {
						  updateDemographics2.setString(ndxI, fstreet11S); 
						  ndxI++;
					  }
					  
					  if(street21Bool == true) {
						  updateDemographics2.setString(ndxI, fstreet21S); 
						  ndxI++;
					  }
					  
					  if(city1Bool == true) {
						  updateDemographics2.setString(ndxI, fcity1S); 
						  ndxI++;
					  }
					  
					  if(distname1Bool == true) {
						  updateDemographics2.setString(ndxI, fdistrictname1S); 
						  ndxI++;
					  }
					  
					  if(statecode1Bool == true) {
						  updateDemographics2.setString(ndxI, fstatecode1S); 
						  ndxI++;
					  }
					  
					  if(zip1Bool == true) {
						  updateDemographics2.setString(ndxI, fzip1S); 
						  ndxI++;
					  }
					  
					  if(countrycode1Bool == true) {
						  updateDemographics2.setString(ndxI, fcountrycode1S); 
						  ndxI++;
					  }
					  
					  if(phonetype1Bool == true) {
						  updateDemographics2.setString(ndxI, fphonetype1S); 
						  ndxI++;
					  }
					  
					  if(phone1Bool == true) {
						  updateDemographics2.setString(ndxI, fphone1S); 
						  ndxI++;
					  }
					  
					  if(addrtype2Bool == true) {
						  updateDemographics2.setString(ndxI, faddrtype2S); 
						  ndxI++;
					  }
					  
					  if(street12Bool == true) {
						  updateDemographics2.setString(ndxI, fstreet12S); 
						  ndxI++;
					  }
					  
					  if(street22Bool == true) {
						  updateDemographics2.setString(ndxI, fstreet22S); 
						  ndxI++;
					  }
					  
					  if(city2Bool == true) {
						  updateDemographics2.setString(ndxI, fcity2S); 
						  ndxI++;
					  }
					  
					  if(distname2Bool == true) {
						  updateDemographics2.setString(ndxI, fdistrictname2S); 
						  ndxI++;
					  }
					  
					  if(statecode2Bool == true) {
						  updateDemographics2.setString(ndxI, fstate2S); 
						  ndxI++;
					  }
					  
					  if(zip2Bool == true) {
						  updateDemographics2.setString(ndxI, fzip2S); 
						  ndxI++;
					  }
					  
					  if(countrycode2Bool == true) {
						  updateDemographics2.setString(ndxI, fcountrycode21S); 
						  ndxI++;
					  }
					  
					  if(phonetype2Bool == true) {
						  updateDemographics2.setString(ndxI, fphonetype2S); 
						  ndxI++;
					  }
					  
					  if(phone2Bool == true) {
						  updateDemographics2.setString(ndxI, fphone2S); 
						  ndxI++;
					  }
					  
					  if(ethnicBool == true) {
						  updateDemographics2.setString(ndxI, fethnicityS); 
						  ndxI++;
					  }
					  
					  if(nationalityBool == true) {
						  updateDemographics2.setString(ndxI, fnationalityS); 
						  ndxI++;
					  }
					  
					  if(militaryBool == true) {
						  updateDemographics2.setString(ndxI, fmilitarydutystatusS); 
						  ndxI++;
					  }
					  
					  if(countrycitizenBool == true) {
						  updateDemographics2.setString(ndxI, fpecountryofcitizenshipS); 
						  ndxI++;
					  }
					  
					  if(countrycitizencodeBool == true) {
						  updateDemographics2.setString(ndxI, fpecountryofcitizenshipcodeS); 
						  ndxI++;
					  }
					  
					  // races 2 to 5 are bound after the citizenship code, again mirroring the
					  // clause order.
					  if(race2Bool == true) { 
						    updateDemographics2.setString(ndxI, fRace2); 
							ndxI++;
				      }
					  
					  if(race3Bool == true) { 
						    updateDemographics2.setString(ndxI, fRace3); 
							ndxI++;
				      }
					  
					  if(race4Bool == true) { 
						    updateDemographics2.setString(ndxI, fRace4); 
							ndxI++;
				      }
					  
					  if(race5Bool == true) { 
						    updateDemographics2.setString(ndxI, fRace5); 
							ndxI++;
				      }
					  
					  if(hiredateBool == true) {
						 if(fhiredateS.equals("")) {
							 updateDemographics2.setString(ndxI,null);
						 } else {
							 updateDemographics2.setString(ndxI, fhiredateS); 
						 }
						  ndxI++;
					  }
					  
					  if(leavedateBool == true) {
						if(fleavedateS.equals("")) {
							 updateDemographics2.setString(ndxI,null);
						} else {
							 updateDemographics2.setString(ndxI, fleavedateS); 
						}						  
						  ndxI++;
					  }
					  
					  if(leavereasonBool == true) {
						  updateDemographics2.setString(ndxI, fleavereasonS); 
						  ndxI++;
					  }
					  
					  // The two key parameters always come last, after every changed column.
					  updateDemographics2.setString(ndxI, ssn);
					  ndxI++;
					  
					  updateDemographics2.setString(ndxI, distS);
					  ndxI++;
					  
					  
					  if(debugBool) {
						  System.out.println("UPDATING A PERSONALINFO RECORD: ssn:  " + ssn);
					  }
					  updateDemographics2.executeUpdate();
					    
			        } catch (Exception ex) {
			        	// A failure while building or running the update returns false, even
			        	// though changes were detected.
			        	recChanged = false;
			            System.out.println("An error occurred while updating " +
			                               "Demographic Information for SSN: '" +
			                               ssn + "' in " +
			                               "updatePersonalinfoRec2() in " + 
			            					"peProcessIsisRecord!");
			            ex.printStackTrace();
			        }
		         
		          } 
			  }
		    
		  } catch (Exception ex) {
			  // A failure in the lookup itself also returns false.
			  recChanged = false;
			  System.out.println("An error occurred while retrieving " +
			                               "Demographic Information for SSN: '" +
			                               ssn + "', in " +
			                               "updatePersonalinfoRec2() " + 
			            					"in peProcessIsisRecord!");
			  ex.printStackTrace();
		  }
		
		rs = null;
		return recChanged;
		  
	}

    /**
     * Inserts a pestaff row for the given recnum and school year. It returns true only when the
     * insert runs. A recnum of 0, the flag being off, a failed prepare or a failed insert all give
     * false.
     */
    public boolean insertPestaffRec(int hrRecnum,String ssn, String schoolYr,
            String expyr, String sabbatical, String pip, String totalSalary,
            String salaryReductionCode, String empType, String contractDayCount, String workDayMinuteCount, Connection inconn, boolean chkSalaryBool) {
        if (!chkSalaryBool) {
            return false;
        }
        boolean recordInserted = false;
        if (dlink == null) {
            setdlink(inconn);
        }
        try{
             mutil = new miscJPAMSUtils(inconn);
        }
        catch(Exception setupmutil){
            setupmutil.printStackTrace();
            System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " + setupmutil.getMessage());
        }
        // Without a personalinfo recnum there is no row to point personalrec at, so nothing is
        // written.
        if (hrRecnum == 0) {
            return recordInserted;
        }
        try {
            // Only eight columns are written; the contract day count and work-day minutes passed
            // in are not part of this insert.
            String SQL = "insert into pestaff (schoolyr, expyr, sabbatical, pip, totalsalary, salaryreductcode, emptype," +
                                              "personalrec) values (?,?,?,?,?,?,?,?)";
            PreparedStatement insertIntoPestaff = null;
            try{
                insertIntoPestaff = dlink.prepareStatement (SQL, true);
            }
            catch(Exception ex){
                System.out.println("An error occurred while creating PreparedStatement: " +
                        "insertIntoPestaff, in createPreparedStatements() in peProcessIsisRecord!");
                ex.printStackTrace();
                return false;
            }

            // A blank or non-numeric experience value is stored as 0.
            int expyrI = 0;
            try {
                expyrI = Integer.parseInt(expyr);
            } catch (Exception convexp) {
                convexp.printStackTrace();
            }

            // PIP is rounded the same way as in updatePestaffRec: commas are removed and a decimal
            // value is rounded, so "2.5" gives 3.
            if (pip == null) {
                pip = "";
            }
            if (pip.equals("")) {
                pip = "0";
            }
            int pipI = 0;
            try {
                pip = pip.replaceAll(",", "");
                if (pip.contains(".")) {
                    float tmppipF = Float.valueOf(pip);
                    pipI = Math.round(tmppipF);
                } else {
                    pipI = Integer.parseInt(pip);
                }
            } catch (Exception conv) {
                conv.printStackTrace();
            }

            // The salary is stripped of commas and rounded; "0.00" gives 0 and "1,234.49" gives
            // 1234. A value that cannot be parsed is stored as 0.
            int totalSalaryI = 0;
            try {
                totalSalary = totalSalary.replaceAll(",", "");
                float tmpsalF = Float.valueOf(totalSalary);
                totalSalaryI = Math.round(tmpsalF);
            } catch (Exception conv) {
                conv.printStackTrace();
            }

            insertIntoPestaff.setString(1, schoolYr );
            insertIntoPestaff.setInt(2, expyrI);
            insertIntoPestaff.setString(3,sabbatical);
            insertIntoPestaff.setInt(4,pipI);
            insertIntoPestaff.setInt(5, totalSalaryI);
            insertIntoPestaff.setString(6,salaryReductionCode);
            insertIntoPestaff.setString(7,empType);
            insertIntoPestaff.setInt(8,hrRecnum);
            insertIntoPestaff.executeUpdate( ) ;
            // Set only after executeUpdate returns without an exception.
            recordInserted = true;
        } catch (Exception ex) {
            System.out.println("An error occurred while inserting pestaff record for ssn: '" + ssn + "', " +
                           "record not added, in insertPestaffRec() in peProcessIsisRecord!");
            ex.printStackTrace();
        }//end exception
        return recordInserted;
    }

    public boolean insertPersonalinfoRec(String ssn, String district,
            String lastName, String suffix, String firstName,String middleName,
            String sex,
            String certType,
            String certNo,
            String certSuffix,
            String certExcept,
            String eduLvl,
            String retire,
            String retiree,
            String employeeStatusCode,
            Vector hqAreaV, Connection inconn,
            String dobS,
            String maritalstatS,
            String addrtype1S,
            String street11S,
            String street21S,
            String city1S,
            String districtname1S,
            String state1S,
            String zip1S,
            String countrycode1S,
            String phonetype1S,
            String phone1S,
            String addrtype2S,
            String street12S,
            String street22S,
            String city2S,
            String districtname2S,
            String state2S,
            String zip2S,
            String countrycode21S,
            String phonetype2S,
            String phone2S,
            String contractenddateS,
            String ethnicityS,
            String nationalityS,
            String militarydutystatusS, boolean chkDemoBool, String pecountryofcitizenshipS, String pecountryofcitizenshipcodeS,
            String race1S, String race2S, String race3S, String race4S, String race5S, String hiredateS, String leavedateS, String leavereasonS) {

        // Inserts a new personalinfo row with a newly generated staff ID. It returns true only
        // when the insert runs; an empty staff ID stops the method before any SQL is built.
        if (!chkDemoBool) {
            return false;
        }
        boolean hrRecordInserted = false;
        try {
            if (dlink == null) {
                setdlink(inconn);
            }
            try{
                 mutil = new miscJPAMSUtils(inconn);
            }
            catch(Exception setupmutil){
                setupmutil.printStackTrace();
                System.out.println("in peProcessIsisRecord, exception 'setupmutil' is:  " + setupmutil.getMessage());
            }
            // generateNewStaffID returns "" when the SSN is already present in this district or
            // when no valid ID could be made, so this check also prevents a second row for the
            // same SSN.
            String staffID = "";
            try {
                staffID = generateNewStaffID(ssn, "Record not added for SSN: '" + ssn + "'", "Record not added.", district, inconn);
            } catch( Exception buildid){
                buildid.printStackTrace();
            }
            if (staffID.trim().equals("")) {
                    return hrRecordInserted;
            }
            try {
                // There are 48 placeholders in column order. The birth date (15), hire date (46)
                // and leave date (47) pass through to_date with the yyyy-MM-dd mask.
                String SQL = "insert into personalinfo (pedistrict,pessn,pesid,pelastname,pegensuffix,pefirstname," +
                                                    "pemiddlename,pesex,perace1,pehighestedu,peretire,peretiree," +
                                                    "peemployeestatuscode,peleave,pebirthdate,pemaritalstatus," +
                                                    "peaddresstype1,pestreet1," +
                                                    "peaptrmno1,pecity1,pecounty1," +
                                                    "pestatecode1,pezipcode1,pecountrycode1," +
                                                    "pecommunicationnotype1,pecommunicationno1," +
                                                    "peaddresstype2,pestreet2," +
                                                    "peaptrmno2,pecity2,pecounty2," +
                                                    "pestatecode2,pezipcode2," +
                                                    "pecountrycode2,pecommunicationnotype2," +
                                                    "pecommunicationno2,peethnicity," +
                                                    "peoriginsubgroup1,pedutystatus," +
                                                    "pecountryofcitizenship,pecountryofcitizenshipcode," +
                                                    "perace2,perace3,perace4,perace5," +
                                                    "pehiredate,peleavedate,peleavereason) " +
                             "values (?,?,?,?,?,?,?,?,?,?,?,?," +
                             "?,?,to_date(?,'yyyy-MM-dd'),?," +
                             "?,?,?,?,?,?,?,?,?,?," +
                             "?,?,?,?,?,?,?,?,?,?," +
                             "?,?,?,?,?,?,?,?,?," +
                             "to_date(?,'yyyy-MM-dd'),to_date(?,'yyyy-MM-dd'),?)";

                PreparedStatement insertIntoPersonalinfo = null;
                try{
                    insertIntoPersonalinfo = dlink.prepareStatement (SQL, true);
                }
                catch(Exception ex){
                    System.out.println("An error occurred while creating PreparedStatement: " +
                        "insertIntoPersonalinfo, in createPreparedStatements() in peProcessIsisRecord!");
                    ex.printStackTrace();
                    return false;
                }

                insertIntoPersonalinfo.setString(1, district);
                insertIntoPersonalinfo.setString(2, ssn);
                insertIntoPersonalinfo.setString(3, staffID);
                insertIntoPersonalinfo.setString(4, lastName);
                insertIntoPersonalinfo.setString(5, suffix);
                insertIntoPersonalinfo.setString(6, firstName);
                insertIntoPersonalinfo.setString(7, middleName);
                insertIntoPersonalinfo.setString(8, sex);
                // Only race slot one goes to perace1 here; slots two to five are bound at 42 to
                // 45.
                insertIntoPersonalinfo.setString(9,race1S);
                insertIntoPersonalinfo.setString(10,eduLvl);
                insertIntoPersonalinfo.setString(11,retire);
                insertIntoPersonalinfo.setString(12,retiree);
                insertIntoPersonalinfo.setString(13,employeeStatusCode);
                // Every new row starts with peleave set to "N".
                insertIntoPersonalinfo.setString(14,"N");
                insertIntoPersonalinfo.setString(15, dobS);
                insertIntoPersonalinfo.setString(16, maritalstatS);
                insertIntoPersonalinfo.setString(17, addrtype1S);
                insertIntoPersonalinfo.setString(18, street11S);
                insertIntoPersonalinfo.setString(19, street21S);
                insertIntoPersonalinfo.setString(20, city1S );
                insertIntoPersonalinfo.setString(21, districtname1S);
                insertIntoPersonalinfo.setString(22, state1S);
                insertIntoPersonalinfo.setString(23, zip1S);
                insertIntoPersonalinfo.setString(24, countrycode1S);
                insertIntoPersonalinfo.setString(25, phonetype1S);
                insertIntoPersonalinfo.setString(26, phone1S);
                insertIntoPersonalinfo.setString(27, addrtype2S);
                insertIntoPersonalinfo.setString(28, street12S);
                insertIntoPersonalinfo.setString(29, street22S);
                insertIntoPersonalinfo.setString(30, city2S);
                insertIntoPersonalinfo.setString(31, districtname2S);
                insertIntoPersonalinfo.setString(32, state2S);
                insertIntoPersonalinfo.setString(33, zip2S);
                insertIntoPersonalinfo.setString(34, countrycode21S);
                insertIntoPersonalinfo.setString(35, phonetype2S);
                insertIntoPersonalinfo.setString(36, phone2S);
                insertIntoPersonalinfo.setString(37, ethnicityS);
                insertIntoPersonalinfo.setString(38, nationalityS);
                insertIntoPersonalinfo.setString(39, militarydutystatusS);
                insertIntoPersonalinfo.setString(40, pecountryofcitizenshipS);
                insertIntoPersonalinfo.setString(41, pecountryofcitizenshipcodeS);
                insertIntoPersonalinfo.setString(42, race2S);
                insertIntoPersonalinfo.setString(43, race3S);
                insertIntoPersonalinfo.setString(44, race4S);
                insertIntoPersonalinfo.setString(45, race5S);
                // Blank hire and leave dates are bound as SQL null instead of being passed to
                // to_date.
                if(hiredateS.equals("")) insertIntoPersonalinfo.setString(46, null);
                else insertIntoPersonalinfo.setString(46, hiredateS);
                if(leavedateS.equals("")) insertIntoPersonalinfo.setString(47, null);
                else insertIntoPersonalinfo.setString(47, leavedateS);
                // The leave reason is written as given, even when it is blank.
                insertIntoPersonalinfo.setString(48, leavereasonS);
                insertIntoPersonalinfo.executeUpdate( ) ;
                hrRecordInserted = true;
            } catch (Exception ex) {
                System.out.println("An error occurred while inserting Demographic Record for SSN: '" + ssn + "', " +
                               "record not added, in " +
                               "insertPersonalinfoRec() in peProcessIsisRecord!");
                ex.printStackTrace();
            }//end exception
        } catch (Exception inshrerr) {
            inshrerr.printStackTrace();
        }
        return hrRecordInserted;
    }

    public String generateNewStaffID(String SSN, String message, String title, String distS, Connection inconn){
        try{
            if (distS == null) {
                distS = "";
            }
            distS = distS.trim();
            // The ID is generated before the SSN check, so a rejected SSN simply discards a
            // generated ID without reserving it.
            String sid = generateNextStaffID(distS, inconn);
            // An ID that is not exactly six letters or digits is rejected and "" is returned.
            if(isValidStaffID(sid)==false) return "";
            // checkUniqueSSN returns true only when no personalinfo row in this district carries
            // the SSN.
            if (checkUniqueSSN(SSN, distS, inconn) == true) {
                return sid;
            } else {
                return "";
            }
        }
        catch(Exception genid){
            genid.printStackTrace();
            return "";
        }
    }

    public boolean checkUniqueSSN(String SSN, String distS, Connection inconn) {
        // Returns true only when the SSN is nine digits and no row in the district has it. An
        // invalid SSN or a failed query returns false.
        if (distS == null) { distS = ""; }
        distS = distS.trim();
        if (dlink == null) { setdlink(inconn); }

        ResultSet rs = null;
        String query = "";
        boolean newSSN = false;

        // The SSN is placed into the query text only after isValidSSN has confirmed it is nine
        // digits; the district has its quotes doubled before concatenation.
        if (isValidSSN(SSN)) {
            query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, " +
                            "pessn, pesid from personalinfo where pedistrict='" + distS.replace("'", "''") +
                            "' and pessn = '" + SSN + "'";
             try{
                  rs = dlink.executeQuery( query, true);
             }
              catch(Exception rsEx){
                  System.out.println("An error occurred while executing SQL query " +
                          "to check for existing SSN in the database, in checkUniqueSSN(String) " +
                          "in pePersonnelFunctions, SQL Query: " + query);
                  rsEx.printStackTrace();
            }

            try{
             // An empty result means the SSN is new. If the query failed, rs is null, this call
             // throws, and the result stays false.
             if (rs.first()==false) {
                    newSSN = true;
                }
            }
            catch( Exception ex){
                 System.out.println("An error occurred while checking ResultSet personalRS, " +
                           "in checkUniqueSSN(String) " +
                           "in pePersonnelFunctions, SQL Query: " + query);
                 ex.printStackTrace();
            }

            try {
                rs.close();
            }
            catch( Exception e ){
                System.out.println("An error occurred while closing ResultSet rs, in checkUniqueSSN(String) " +
                    "in pePersonnelFunctions!");
            }
        }
        return newSSN;

    }

    /**
     * Valid means exactly nine characters after trimming, all digits. For example, "12345678A" and
     * "1234567890" both fail.
     */
    public boolean isValidSSN(String SSN) {
        SSN = (SSN == null) ? "" : SSN.trim();

        if (SSN.equals("")) {
            System.out.println("Staff SSN cannot be empty, SSN must be 9 digits in length, "  +
                          "in isValidStaffSSN() in pePersonnelFunctions!");
            return false;
        }
        if (SSN.length() != 9) {
            System.out.println("'" + SSN + "' is an Invalid Social Security Number, SSN must be 9 digits " +
                         "in length, in isValidSSN() in pePersonnelFunctions!");
            return false;
        }

        for (int i = 0; i < 9; i++) {
            if (!Character.isDigit(SSN.charAt(i))) {
                System.out.println("'" + SSN + "' is an Invalid Social Security Number, " +
                                    "in isValidSSN() in pePersonnelFunctions!");
                return false;
            }
        }
        return true;
    }

    /**
     * Valid means exactly six characters after trimming, each a letter or digit.
     */
    public boolean isValidStaffID(String ID) {
        ID = (ID == null) ? "" : ID.trim();
        if (ID.equals("")) {
            System.out.println("Staff ID cannot be empty, ID must be 6 characters in length, "  +
                          "in isValidStaffID() in pePersonnelFunctions!");
            return false;
        }
        if (ID.length() != 6) {
            System.out.println("'" + ID + "' is an Invalid Staff ID, ID must be 6 characters " +
                         "in length, in isValidStaffID() in pePersonnelFunctions!");
            return false;
        }

        for (int i = 0; i < ID.length(); i++) {
            if (Character.isDigit(ID.charAt(i)) == false && Character.isLetter(ID.charAt(i)) == false) {
                System.out.println("'" + ID + "' is an Invalid Staff ID, " +
                                   "in isValidStaffID() in pePersonnelFunctions!");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the next staff ID. Staff IDs start with the last digit of the current calendar year,
     * and the method finds the highest numeric ID with that first digit and adds 1. When none
     * exists, it probes upward from the digit followed by "10000".
     */
    public String generateNextStaffID(String distS, Connection inconn ) {
        ResultSet rs = null;
        String nextSID = "";
        try {
            if (dlink == null) {
                setdlink(inconn);
            }
            if (distS == null) {
                distS = "";
            }
            
            distS = distS.trim();
            // The year comes from the system clock, so the first digit changes when the calendar
            // year changes, independent of the school year.
            GregorianCalendar dateToday = new GregorianCalendar();
            String year = String.valueOf(dateToday.get(GregorianCalendar.YEAR));
            // staff IDs begin with the last digit of the current year
            year = year.substring(3);
            // IDs are sorted as text in descending order, so the first row holds the largest ID
            // for this year digit.
            String sql = "select pesid from personalinfo where substring(pesid,1,1) = '" + year + "' " +
                            "order by pesid desc";
             try{
                 rs = dlink.executeQuery( sql, true);
             }
            catch( Exception e)  {
                System.out.println("An error occurred while executing sql query to check for " +
                        "existing Staff ID in the database, in generateNextStaffID() " +
                        "in pePersonnelFunctions: " + sql);
                e.printStackTrace();
            }

            try{

             if (rs != null && rs.first()) {
                    // read descending IDs until one parses as an integer
                    boolean notNumberBool = true;
                    String psidS = "";
                    // Rows are read until one parses as an integer. A NumberFormatException moves
                    // on to the next row; any other exception stops the loop. For example, with
                    // "7AB123" first and then "712345", the result is "712346".
                    do {
                        try {
                            psidS = rs.getString("pesid");
                            psidS = (psidS == null) ? "" : psidS.trim();
                            nextSID = String.valueOf(Integer.parseInt(psidS) + 1);
                            notNumberBool = false;
                        }
                        catch (Exception getsid) {
                            if (getsid.toString().indexOf("NumberFormatException")<0){
                                notNumberBool = false;
                            }
                        }
                    } while (rs.next() && notNumberBool == true);

                } else {
                    // No ID with this first digit yet gives the placeholder "000000", which
                    // triggers the probe below.
                    nextSID = "000000";
                }
            }
            catch( Exception ex){
                 System.out.println("An error occurred while checking ResultSet rs, " +
                           "in generateNextStaffID() " +
                           "in pePersonnelFunctions, SQL Query: " + sql );
                 ex.printStackTrace();
            }

              try {
                  rs.close();
              }
              catch( Exception e ){
                  System.out.println("An error occurred while closing ResultSet rs, in " +
                                     "generateNextStaffID() " +
                                     "in pePersonnelFunctions!");
              }

            // A result whose last five characters are "00000" is replaced by probing. For year
            // digit 7 the search starts at "710000" and goes up by one until no personalinfo row
            // uses the number.
            if (nextSID != null && !nextSID.equals("") && nextSID.substring(1).equals("00000")) {
                nextSID = year + "10000";

                int intSid = Integer.parseInt(nextSID);

                boolean found = false;
                while (found == false) {
                    sql = "select pesid from personalinfo where pesid = '" + intSid + "' ";
                   try{
                        rs = dlink.executeQuery(sql, true);
                   }
                   catch( Exception e)  {
                        System.out.println("An error occurred while executing sql query to check for existing Staff ID in " +
                          "the database, in generateNextStaffID() in pePersonnelFunctions: " + sql );
                        e.printStackTrace();
                        found = true;
                        nextSID = "";
                    }

                    try{
                         // A found row means the number is taken, so the next number is tried. A
                         // query or read failure stops the probe and leaves the result empty.
                         if (rs.first()) {
                                intSid = intSid + 1;
                            } else {
                                found = true;
                                nextSID = String.valueOf(intSid);
                            }
                        }
                     catch( Exception ex){
                         System.out.println("An error occurred while checking ResultSet rs, in generateNextStaffID() in pePersonnelFunctions, SQL Query: " +
                           sql );
                        ex.printStackTrace();
                        found = true;
                        nextSID = "";
                    }

                    try {
                        rs.close();
                    } catch (Exception e) {
                        System.out.println("An error occurred while closing ResultSet rs, " +
                            "in generateNextStaffID() in pePersonnelFunctions!");
                        found = true;
                        nextSID = "";
                    }
                }
            }
        }
        catch(Exception gennextid){
            gennextid.printStackTrace();
        }
        return nextSID;

    }

     /**
      * Builds a four-character year from the first two digits of the calendar year followed by the
      * first two characters of the school year string. Any failure returns "".
      */
     public String getCurrentYear(Connection inconn){
        GregorianCalendar dateToday = new GregorianCalendar();
        String year = String.valueOf(dateToday.get(GregorianCalendar.YEAR));
        try {
            return year.substring(0,2) + getCurrentSchoolYear(inconn).substring(0, 2);
        } 
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the school year string that getCurrYear reports for this connection.
     */
    public String getCurrentSchoolYear(Connection inconn){
        getCurrYear gc = new getCurrYear(inconn);
        return gc.getDate();
    }

    //dlink methods =================================================>

    public void setdlink(Connection inconn){
          // dlink is created only when it does not exist yet, so repeated calls keep using the
          // same helper.
          try{
                 if (dlink == null) {
                    dlink = new PCLDataLink(inconn);
                 }
                }
            catch(Exception setstmt){
                     setstmt.printStackTrace();
            }
    } 

   /**
    * Saves Site Position Contract Records to database. Checks to see if record is already saved based on fields below then inserts the new record.
    * @param ssn   9 digit ssn
    * @param schoolYr   4 digit school year eg. 1960
    * @param currentDistrict 3 digit district code
    * @param site  6 digit site id code, 
    * @param beginDate 10 digit dateformat MM/DD/YYYY 
    * @param endDate 10 digit dateformat MM/DD/YYYY 
    * @param objectcode 3 digit object code
    * @param functioncode 4 digit function code
    * @param annualMinutes integer
    * @param fundcode1 3 digit fundcode
    * @param salarycode1 special characters
    * @param salary1 float amount
    * @param fundcode2 3 digit fundcode
    * @param salarycode2 special characters
    * @param salary2 float amount
    * @param fundcode3 3 digit fundcode
    * @param salarycode3 special characters
    * @param salary3 float amount
    * @param homesiteflag Character to identify if site position is the home base site
    * @param inconn Incoming connection
    * @param chkContractBool boolean whether to save the record
    */
   public void saveContractRecord(String ssn, String schoolYr, String currentDistrict, String site, String beginDate, String endDate, String objectcode, String functioncode, String annualMinutes, String fundcode1,
         String salarycode1, String salary1, String fundcode2, String salarycode2, String salary2, String fundcode3, String salarycode3, String salary3, String homesiteflag, Connection inconn, boolean chkContractBool) {
      // Each validation below returns silently, so a record that fails any check simply gets no
      // contract row and no message.
      if (!chkContractBool) {
         return;
      }
      // i walks fieldValues in the same order as fieldNames. The mix of post- and pre-increments
      // below is set so that each value lands at its column's index, from schoolyr at 0 to
      // siteflag at 16.
      int i=0;
      String [] fieldNames = {"schoolyr", "site", "begindate", "obj", "func", "enddate", "annualminutes", "salary1", "fund1", "salarycode1", "salary2", "fund2", "salarycode2", "salary3", "fund3", "salarycode3", "siteflag"};
      String [] fieldValues = new String [fieldNames.length];
      // The SSN must be 9 characters, the school year 4, the district 3 and the site 6, checked by
      // length only.
      if (ssn.length() != 9) {
         return;
      }
      if (schoolYr.length() != 4) {
         return;
      }
      fieldValues[i++] = schoolYr;
      if (currentDistrict.length() != 3) {
         return;
      }
      if (site.length() != 6) {
         return;
      }
      fieldValues[i++] = site;
      if (beginDate.equals("")) {
         return;
      }
      if (beginDate.length() != 10) {
         return;
      }
      fieldValues[i++] = beginDate;
      // getCode keeps the text before the first space, so "101 NAME" gives "101". The object code
      // must then be 3 characters and the function code 4.
      fieldValues[i] = getCode(objectcode);
      if (fieldValues[i].length() != 3) {
         return;
      }
      i++;
      fieldValues[i] = getCode(functioncode);
      if (fieldValues[i].length() != 4) {
         return;
      }
      if (endDate.equals("")) {
         return;
      }
      if (endDate.length() != 10) {
         return;
      }
      // The end date goes to index 5, right after the function code at index 4, matching the
      // enddate column.
      fieldValues[++i] = endDate;
      // Blank annual minutes become "0"; more than six characters cancel the save.
      fieldValues[++i] = annualMinutes;
      if (fieldValues[i].equals("")) {
         fieldValues[i] = "0";
      }
      if (fieldValues[i].length() > 6) {
         return;
      }
      int salary1I = 0,salary2I=0,salary3I=0;
      if (salary1 == null) {
         salary1 = "";
      }
      salary1 = salary1.trim();
      if(salary1.equals(""))salary1 = "0";
      if (salary2 == null) {
         salary2 = "";
      }
      salary2 = salary2.trim();
      if(salary2.equals(""))salary2 = "0";
      if (salary3 == null) {
         salary3 = "";
      }
      salary3 = salary3.trim();
      if(salary3.equals(""))salary3 = "0";
     
      // Each salary is stripped of commas and rounded to whole units: "1,234.50" gives 1235. A
      // value that cannot be parsed counts as 0.
      try {
         salary1 = salary1.replaceAll(",","");
         float tmpsalF = Float.valueOf(salary1).floatValue();
         salary1I = Math.round(tmpsalF);
      } catch (Exception conv) {
         conv.printStackTrace();
      }
      try {
         salary2 = salary2.replaceAll(",","");
         float tmpsalF = Float.valueOf(salary2).floatValue();
         salary2I = Math.round(tmpsalF);
      } catch (Exception conv) {
         conv.printStackTrace();
      }
      try {
         salary3 = salary3.replaceAll(",","");
         float tmpsalF = Float.valueOf(salary3).floatValue();
         salary3I = Math.round(tmpsalF);
      } catch (Exception conv) {
         conv.printStackTrace();
      }
      
      
      // A positive amount stores the rounded value together with its fund and salary codes; a zero
      // or negative amount stores "0" with both codes null. Either way three slots are filled,
      // which keeps the following indexes aligned.
      if (salary1I > 0) {
         fieldValues[++i] = String.valueOf(salary1I).trim();
         
         if (fieldValues[i].equals("")) {
            fieldValues[i] = "0";
         }
         fieldValues[++i] = getCode(fundcode1);
         fieldValues[++i] = getCode(salarycode1);
      } else {
         fieldValues[++i] = "0";
         fieldValues[++i] = null;
         fieldValues[++i] = null;
      }
      if (salary2I> 0) {
         fieldValues[++i] = String.valueOf(salary2I).trim();
            
         if (fieldValues[i].equals("")) {
            fieldValues[i] = "0";
         }
         fieldValues[++i] = getCode(fundcode2);
         fieldValues[++i] = getCode(salarycode2);
      } else {
         fieldValues[++i] = "0";
         fieldValues[++i] = null;
         fieldValues[++i] = null;
      }
      if (salary3I > 0) {
         fieldValues[++i] = String.valueOf(salary3I).trim();
        
         if (fieldValues[i].equals("")) {
            fieldValues[i] = "0";
         }
         fieldValues[++i] = getCode(fundcode3);
         fieldValues[++i] = getCode(salarycode3);
      } else {
         fieldValues[++i] = "0";
         fieldValues[++i] = null;
         fieldValues[++i] = null;
      }

      // The home-base flag fills the last slot, index 16; a blank flag cancels the save.
      fieldValues[++i] = homesiteflag;
      if (fieldValues[i].equals("")) {
         return;
      }     
     
      if (dlink == null) {
         setdlink(inconn);
      }
      
      // The personalinfo recnum becomes the ref column, so the demographic row has to exist before
      // a contract can be saved.
      int pinforecnumI = getRecnumFromHR(ssn, currentDistrict, inconn);
      
      try {
         if (pinforecnumI <= 0) {
            System.out.println("No Demographic record was found matching SSN: '" + ssn + "', RECORD WAS NOT SAVED! Please save demographic record " +
                  "first, in saveContractRecord() in peProcessIsisRecord!");
            return;
         }
         String pinforecnum = String.valueOf(pinforecnumI);
         if (pinforecnum == null) {
            pinforecnum = "";
         }
         pinforecnum = pinforecnum.trim();
         // The existing-row check matches on ref, school year, site, object and function codes and
         // both dates. A match means the contract is already saved and nothing is written.
         String contractRecNo = getSitePosRecnum(pinforecnum, schoolYr, site, objectcode, functioncode, beginDate, endDate, inconn);
         if (contractRecNo == null) {
            contractRecNo = "";
         }
         contractRecNo = contractRecNo.trim();
         if (contractRecNo.equals("")) {
            try {
               // A home-base row is inserted only when no row of another site for this ref and
               // year already carries the flag; the empty recnum argument means every such row
               // counts as a conflict.
               if (homesiteflag.equals("Y") && !uniqueHomeBaseSiteFlag(pinforecnum, "", schoolYr, fieldValues[1], inconn)) {
                  return;
               }
               // The column list is built from fieldNames and ends with ref, so the value list
               // must follow the same order and end with the recnum.
               String SQL = "insert into pesitpos (";
               for (i = 0; i < fieldNames.length; i++) {
                  SQL = SQL.concat(fieldNames[i]);
                  if (i != fieldNames.length - 1) {
                     SQL = SQL.concat(", ");
                  } else {
                     SQL = SQL.concat(", ref) values (");
                  }
               }
               for (i = 0; i < fieldNames.length; i++) {
                  String fieldvalueS = fieldValues[i];
                  if (fieldvalueS == null) {
                     fieldvalueS = "";
                  }
                  // Null slots and the text "null" are both written as empty quoted strings; every
                  // value is quoted, with its quotes doubled.
                  fieldvalueS = fieldvalueS.trim();
                  if (fieldvalueS.equals("null")) {
                     fieldvalueS = "";
                  }
                  if (fieldvalueS != null) {
                     // quotes are doubled so values cannot break out of the SQL literal
                     SQL = SQL.concat("'" + fieldvalueS.replace("'", "''") + "'");
                  } else {
                     SQL = SQL.concat("null");
                  }
                  if (i != fieldNames.length - 1) {
                     SQL = SQL.concat(", ");
                  } else {
                     SQL = SQL.concat(", '" + pinforecnum + "')");
                  }
               }

               // The insert is sent as one literal SQL string; a failure is printed and the record
               // gets no contract row.
               dlink.executeUpdate(SQL, true);
            } catch (Exception ex) {
               ex.printStackTrace();
               System.out.println("An error occurred while saving new ISIS (Site Position) Record, Record WAS NOT saved, in saveContractRecord() in peProcessIsisRecord!");
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         System.out.println("An error occurred while saving Site Position record, in saveContractRecord() in peProcessIsisRecord");
         return;
      }
   }

   /**
    * Looks up the recnum of the matching site position record.
    * @return the recnum, or an empty string if none was found
    */
   public String getSitePosRecnum(String ref, String year, String site, String obj, String func, String begindate, String enddate, Connection inconn) {
      // Returns the recnum of the first matching pesitpos row, or "" when none matches or the
      // query fails.
      String recnumS = "";
      try {
         // Both dates are compared through to_date with the MM/DD/YYYY mask, the form
         // createContractDates produces.
         String contractS = "select recnum from pesitpos where ref=? and schoolyr=? and site=? and obj=? and func=? " +
               "and begindate=to_date(?,'MM/DD/YYYY') and enddate=to_date(?,'MM/DD/YYYY') ";
         if (dlink == null) {
            setdlink(inconn);
         }
         PreparedStatement cPS = dlink.prepareStatement(contractS, true);
         cPS.setString(1, ref);
         cPS.setString(2, year);
         cPS.setString(3, site);
         cPS.setString(4, obj);
         cPS.setString(5, func);
         cPS.setString(6, begindate);
         cPS.setString(7, enddate);
         ResultSet cRS = cPS.executeQuery();
         if (cRS != null && cRS.first()) {
            recnumS = cRS.getString("recnum");
         }
      } catch (Exception contractrecnum) {
         contractrecnum.printStackTrace();
      }
      if (recnumS == null) {
         recnumS = "";
      }
      recnumS = recnumS.trim();
      return recnumS;
   }

   /**
    * Checks PESITPOS table for other site positions of the same ref and school year that are flagged as Home Base Site
    * @return false if another site (with a recnum other than siteRecnum) is already flagged as Home Base Site or an error occurred, otherwise true
    */
   public boolean uniqueHomeBaseSiteFlag(String ref, String siteRecnum, String year, String site, Connection inconn) {
      /*
       * Initialize local variables
       */
      String SQL = "select site, recnum from pesitpos where ref = '" + String.valueOf(ref).replace("'", "''") + "' " +
            "and schoolyr = '" + String.valueOf(year).replace("'", "''") + "' and siteflag = 'Y'";
      /*
       * Begin pre-qualification actions
       */     
      if (dlink == null) {
         // Returns true when no row of this ref and year is flagged, or every flagged row is
         // either at the given site or has the recnum given as siteRecnum. It returns false on the
         // first other flagged site and on any error.
         setdlink(inconn);
      }
      ResultSet siteHomeBaseFlagRS = null;
      try {
         siteHomeBaseFlagRS = dlink.executeQuery(SQL, true);
      } catch (Exception gethbase) {
         gethbase.printStackTrace();
      }
      /*
       * Begin processing actions
       */
      try {
         if (dlink == null) {
            setdlink(inconn);
         }
         // first() confirms there is at least one row; beforeFirst() then rewinds so the while
         // loop visits every row, the first one included.
         if (siteHomeBaseFlagRS != null && siteHomeBaseFlagRS.first()) {
            siteHomeBaseFlagRS.beforeFirst();
            while (siteHomeBaseFlagRS.next()) {
               String homeBaseSite = siteHomeBaseFlagRS.getString("site");
               if (homeBaseSite == null) {
                  homeBaseSite = "";
               }
               homeBaseSite = homeBaseSite.trim();
               // A flagged row at the same site never counts as a conflict.
               if (!homeBaseSite.equals(site)) {
                  String homeBaseSiteRecnum = siteHomeBaseFlagRS.getString("recnum");
                  if (homeBaseSiteRecnum == null) {
                     homeBaseSiteRecnum = "";
                  }
                  homeBaseSiteRecnum = homeBaseSiteRecnum.trim();
                  // A flagged row at another site is allowed only when its recnum equals
                  // siteRecnum; with "" passed in, any such row returns false.
                  if (!siteRecnum.equals(homeBaseSiteRecnum)) {
                     return false;
                  }
               }    
            }
            return true;
         } else {
            return true;
         }
      } catch (Exception ex) {
         System.out.println("An error occurred while validating the uniqueness of the Home Base Site Flag, in uniqueHomeBaseSiteFlag() in peProcessIsisRecord," +
               " SQL Query: " + SQL);
         ex.printStackTrace();
         siteHomeBaseFlagRS = null;
         // A failed read counts as "not unique", so the caller skips the insert.
         return false;
      }
   }

	/**
	 * 
	 * @param degreetitle - IN    peeducation.degreetitle
	 * @param degreetype - IN     peeducation.degreetype
	 * @param certno  -IN         peeducation.certno
	 * @param fundingsource IN    peeducation.fundingsource
	 * @param instname -IN        peeducation.instname
	 * @param insttype -IN        peeducation.insttype
	 * @param speclevel   -IN     peeducation.speclevel
	 * @param postsecsub  - IN    peeducation.postsecsub
	 * @param coursehr  -IN       peeducation.coursehr
	 * @param gpa  - IN           peeducation.gpa
	 * @param noncoursehr  - IN   peeducation.noncoursehr
	 * @param outcomes  -IN       peeducation.outcomes
	 * @param degreedistinct   -IN  peeducation.degreedistinct
	 * @param honor   -IN           peeducation.honor
	 * @param ref    - IN           FK from personalinfo
	 * @param inconn   -IN          pams db connection
	 * @param chkEducationBool   IN  false skips processing
	 * @param  institutionlocationS IN state of institution (peeducation.state)
	 * @param  beginpdstudyS     IN  peeducation.progentrydate
	 * @param  endpdstudyS       IN  peeducation.progcompletedate
	 * @return boolean - true   if a peeducation record was inserted or updated
	 *                 - false  if the existing record had no changes, an error
     *                          occurred, or chkEducationBool was false.
	 */
	
	public boolean insertUpdateEducationRecord (String degreetitle,  
			    								String degreetype,
			    								String certno, 
			    								String fundingsource, 
			    								String instname,
			    								String insttype, 
			    								String speclevel, 
			    								String postsecsub,
			    								String coursehr,
			    								String gpa, 
			    								String noncoursehr, 
			    								String outcomes, 
			    								String degreedistinct, 		    								
			    								String honor,  
			    								int ref,
			    								Connection inconn,
			    								boolean chkEducationBool,
			                                    String institutionlocationS,
			                                    String beginpdstudyS,
			                                    String endpdstudyS ) {
		
		
		// Looks up a peeducation row by its key fields, inserts one when none matches, and
		// otherwise updates only the changed columns by recnum. Any exception returns false.
		try {
			if (!chkEducationBool)
				return false;
			
			if (dlink==null)
				this.setdlink(inconn);
			
			/*******************
			* First check if a record exists in peeducation with
			* the key fields passed in.  If not, it is inserted;
			* otherwise the remaining fields are compared and any
			* changed ones are updated.
			********************/
			String selS = "select * from peeducation where ref=? " +
			              "and degreetype=? " +
			              "and certno=? " +
			              "and instname=? " + 
			              "and state=? " +
			              "and speclevel=? ";
			// A blank study date is matched with "is null" instead of a placeholder, so the number
			// of parameters depends on which dates are present.
			if (!beginpdstudyS.equals(""))
			    selS += "and progentrydate=to_date(?,'yyyy-MM-dd') ";
		    else selS += "and progentrydate is null ";
			if (!endpdstudyS.equals(""))
			    selS += "and progcompletedate=to_date(?,'yyyy-MM-dd') ";
		    else selS += "and progcompletedate is null ";

			// The six fixed key parameters are bound first; ndxI then tracks where each optional
			// date goes. With a blank begin date, the end date takes parameter 7.
			PreparedStatement sPS=dlink.prepareStatement(selS,true);
			sPS.setInt(1,ref);
			sPS.setString(2,degreetype);
			sPS.setString(3,certno);
			sPS.setString(4,instname);
			sPS.setString(5,institutionlocationS);
			sPS.setString(6,speclevel);
			int ndxI=7;
            if (!beginpdstudyS.equals("")) {
                sPS.setString(ndxI,beginpdstudyS);
                ndxI++;
            }
            if (!endpdstudyS.equals("")) {
                sPS.setString(ndxI,endpdstudyS);
            }

			// Only the first matching row is used, and its recnum decides between insert and
			// update.
			ResultSet sRS = sPS.executeQuery();
			String recnoS="";
			if (sRS!=null) {
		     if (sRS.first()) {
			    try {
				    recnoS = sRS.getString("recnum");
				    if (recnoS==null)
				    	recnoS ="";
				    recnoS=recnoS.trim();
				}catch (Exception getrecno){
					getrecno.printStackTrace();
				}
		     }
			}
 
    		// Blank hour and grade fields become "0" before both the insert and the comparison.
    		if (coursehr.equals("")) 
    			coursehr="0";
    		if (gpa.equals("")) 
    			gpa="0";
    		if (noncoursehr.equals("")) 
    			noncoursehr="0";

			
			// No recnum means no row matched the key, so a new row is inserted.
			if (recnoS.equals("")) {
			
				// dates are bound as yyyy-MM-dd values, or inserted as null when empty
				String bstudyS="";
				if (beginpdstudyS.equals(""))
					bstudyS = "null";
				else bstudyS = "to_date(?,'yyyy-MM-dd')";
				
				String estudyS="";
				if (endpdstudyS.equals(""))
					estudyS="null";
				else estudyS="to_date(?,'yyyy-MM-dd')";
				
				// Sixteen fixed placeholders are followed by the two dates, each either to_date(?)
				// or the literal null, so the bind index after 16 depends on which dates are
				// present.
				String insS = "INSERT into peeducation " +
				                  "(degreetitle," +
				                  "degreetype," +
				                  "certno," +
				                  "fundingsource," +
				                  "instname," +
				                  "insttype," +
				                  "speclevel," +
				                  "postsecsub," +
				                  "coursehr," +
				                  "gpa," +
				                  "noncoursehr," +
				                  "outcomes," +
				                  "degreedistinct," +
				                  "honor, " +
				                  "ref," +
				                  "state," +
				                  "progentrydate," +
				                  "progcompletedate) " +
				                  "values " +
				                  "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
				                   bstudyS+","+
				                   estudyS+")";
				PreparedStatement iPS = dlink.prepareStatement(insS,true);
				iPS.setString(1,degreetitle);
				iPS.setString(2,degreetype);
				iPS.setString(3,certno);
				iPS.setString(4,fundingsource);
				iPS.setString(5,instname);
				iPS.setString(6,insttype);
				iPS.setString(7,speclevel);
				iPS.setString(8,postsecsub);
				iPS.setString(9,coursehr);
				iPS.setString(10,gpa);
				iPS.setString(11,noncoursehr);
				iPS.setString(12,outcomes);
				iPS.setString(13,degreedistinct);
				iPS.setString(14,honor);
				iPS.setInt(15,ref);
				iPS.setString(16,institutionlocationS);
				int ndx3I=17;
				if (!beginpdstudyS.equals("")) {
					iPS.setString(ndx3I,beginpdstudyS);
					ndx3I++;
				}
				if (!endpdstudyS.equals("")) {
					iPS.setString(ndx3I,endpdstudyS);
				}
				iPS.executeUpdate();
				// An insert counts as a change and returns true.
				return true;
			}
		
			//  if we're here, the db record exists, so compare each
			//  field with the values passed in
			String fdegreetitle=sRS.getString("degreetitle");
			// The stored values are read from the row the lookup found, and nulls become "" below.
			String fdegreetype = sRS.getString("degreetype");
			String fcertno = sRS.getString("certno");
			String ffundingsource = sRS.getString("fundingsource");
			String finstname = sRS.getString("instname");
			String finsttype = sRS.getString("insttype");
			String fspeclevel = sRS.getString("speclevel");
			String fpostsecsub = sRS.getString("postsecsub");
   		    String fcoursehr = sRS.getString("coursehr");
			String fgpa = sRS.getString("gpa");
			String fnoncoursehr = sRS.getString("noncoursehr");
			String foutcomes = sRS.getString("outcomes");
			String fdegreedistinct = sRS.getString("degreedistinct");
			String fhonor = sRS.getString("honor");
			String finstitutionlocation = sRS.getString("state");
			String fbeginpdstudy = sRS.getString("progentrydate");
			String fendpdstudy = sRS.getString("progcompletedate");
			
			
			if (fdegreetitle==null) fdegreetitle="";
			fdegreetitle=fdegreetitle.trim();
			if (fdegreetype==null) fdegreetype="";
			fdegreetype=fdegreetype.trim();
			if (fcertno==null) fcertno="";
			fcertno=fcertno.trim();
			if (ffundingsource==null) ffundingsource="";
			ffundingsource=ffundingsource.trim();
			if (finstname==null) finstname="";
			finstname=finstname.trim();
			if (finsttype==null) finsttype="";
			finsttype=finsttype.trim();
			if (fspeclevel==null) fspeclevel="";
			fspeclevel=fspeclevel.trim();
			if (fpostsecsub==null) fpostsecsub="";
			fpostsecsub=fpostsecsub.trim();
			if (fcoursehr==null) fcoursehr="";
			fcoursehr=fcoursehr.trim();
			if (fgpa==null) fgpa="";
			fgpa=fgpa.trim();
			if (fnoncoursehr==null) fnoncoursehr="";
			fnoncoursehr=fnoncoursehr.trim();
			if (foutcomes==null) foutcomes="";
			foutcomes=foutcomes.trim();
			if (fdegreedistinct==null) fdegreedistinct="";
			fdegreedistinct=fdegreedistinct.trim();
			if (fhonor==null) fhonor="";
			fhonor=fhonor.trim();
			if (finstitutionlocation==null) finstitutionlocation="";
			finstitutionlocation=finstitutionlocation.trim();
			if (fbeginpdstudy==null) fbeginpdstudy="";
			fbeginpdstudy=fbeginpdstudy.trim();
			if (fendpdstudy==null) fendpdstudy="";
			fendpdstudy=fendpdstudy.trim();

    		// Stored blanks get the same "0" defaults as the incoming values, so a blank and "0"
    		// compare equal.
    		if (fcoursehr.equals("")) 
    			fcoursehr="0";
    		if (fgpa.equals("")) 
    			fgpa="0";
    		if (fnoncoursehr.equals("")) 
    			fnoncoursehr="0";

			boolean recChanged=false;
			boolean degreeTitleBool=false;
			boolean degreetypeBool=false;
			boolean certnoBool=false;
			boolean fundingsourceBool=false;
			boolean instnameBool=false;
			boolean insttypeBool=false;
			boolean speclevelBool=false;
			boolean postsecsubBool=false;
			boolean coursehrBool=false;
			boolean gpaBool=false;
			boolean noncoursehrBool=false;
			boolean outcomesBool=false;
			boolean degreedistinctBool=false;
			boolean honorBool=false;
			boolean institutionlocationBool=false;
			boolean beginstudyBool=false;
			boolean endstudyBool=false;

			
			
			
			// Each column follows one rule: it changes only when the incoming value is non-blank
			// and differs from the trimmed stored value, so blank input never clears a column.
			if (!fdegreetitle.equals(degreetitle) && !degreetitle.equals("")) {
				fdegreetitle = degreetitle;
				recChanged=true;
				degreeTitleBool=true;
			}
			if (!fdegreetype.equals(degreetype) && !degreetype.equals("")) {
				fdegreetype = degreetype;
				recChanged=true;
				degreetypeBool=true;
			}
			if (!fcertno.equals(certno) && !certno.equals("")) {
				fcertno = certno;
				recChanged=true;
				certnoBool=true;
			}
			if (!ffundingsource.equals(fundingsource) && !fundingsource.equals("")) {
				ffundingsource = fundingsource;
				recChanged=true;
				fundingsourceBool=true;
			}
			if (!finstname.equals(instname) && !instname.equals("")) {
				finstname = instname;
				recChanged=true;
				instnameBool=true;
			}
			if (!finsttype.equals(insttype) && !insttype.equals("")) {
				finsttype = insttype;
				recChanged=true;
				insttypeBool=true;
			}
			if (!fspeclevel.equals(speclevel) && !speclevel.equals("")) {
				fspeclevel = speclevel;
				recChanged=true;
				speclevelBool=true;
			}
			if (!fpostsecsub.equals(postsecsub) && !postsecsub.equals("")) {
				fpostsecsub = postsecsub;
				recChanged=true;
				postsecsubBool=true;
			}
			if (!fcoursehr.equals(coursehr) && !coursehr.equals("")) {
				fcoursehr = coursehr;
				recChanged=true;
				coursehrBool=true;
			}
			if (!fgpa.equals(gpa) && !gpa.equals("")) {
				fgpa = gpa;
				recChanged=true;
				gpaBool=true;
			}
			if (!fnoncoursehr.equals(noncoursehr) && !noncoursehr.equals("")) {
				fnoncoursehr = noncoursehr;
				recChanged=true;
				noncoursehrBool=true;
			}
			if (!foutcomes.equals(outcomes) && !outcomes.equals("")) {
				foutcomes = outcomes;
				recChanged=true;
				outcomesBool=true;
			}
			if (!fdegreedistinct.equals(degreedistinct) && !degreedistinct.equals("")) {
				fdegreedistinct = degreedistinct;
				recChanged=true;
				degreedistinctBool=true;
			}
			if (!fhonor.equals(honor) && !honor.equals("")) {
				fhonor = honor;
				recChanged=true;
				honorBool=true;
			}
			if (!finstitutionlocation.equals(institutionlocationS) && !institutionlocationS.equals("")) {
				finstitutionlocation = institutionlocationS;
				recChanged=true;
				institutionlocationBool=true;
			}
			// A non-blank begin date that differs from the stored text is updated. Because a blank
			// incoming date never gets here, the "null" replacement inside cannot take effect.
			if (!fbeginpdstudy.equals(beginpdstudyS) && !beginpdstudyS.equals("")) {
				fbeginpdstudy = beginpdstudyS;
				if (fbeginpdstudy.equals(""))
					fbeginpdstudy="null";
				recChanged=true;
				beginstudyBool=true;
			}
			if (!fendpdstudy.equals(endpdstudyS) && !endpdstudyS.equals("")) {
				fendpdstudy = endpdstudyS;
				if (fendpdstudy.equals(""))
					fendpdstudy="null";
				recChanged=true;
				endstudyBool=true;
			}
	
			// No difference means no statement runs, and the method returns false.
			if (!recChanged)
				return false;
			
			// we have a rec to update
			String updateS="UPDATE peeducation set ";
			// Clauses are appended in a fixed order with commas only between them; the bind block
			// below has to follow the same order.
			boolean hasPrior=false;
			if (degreeTitleBool) {
				updateS+="degreetitle=?";
				hasPrior=true;
			}
			if (degreetypeBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="degreetype=?";
				hasPrior=true;
			}
			if (certnoBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="certno=?";
				hasPrior=true;
			}
			if (fundingsourceBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="fundingsource=?";
				hasPrior=true;
			}
			if (instnameBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="instname=?";
				hasPrior=true;
			}
			if (insttypeBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="insttype=?";
				hasPrior=true;
			}
			if (speclevelBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="speclevel=?";
				hasPrior=true;
			}
			if (postsecsubBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="postsecsub=?";
				hasPrior=true;
			}
			if (coursehrBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="coursehr=?";
				hasPrior=true;
			}
			if (gpaBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="gpa=?";
				hasPrior=true;
			}
			if (noncoursehrBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="noncoursehr=?";
				hasPrior=true;
			}
			if (outcomesBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="outcomes=?";
				hasPrior=true;
			}
			if (degreedistinctBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="degreedistinct=?";
				hasPrior=true;
			}
			if (honorBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="honor=?";
				hasPrior=true;
			}
			if (institutionlocationBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="state=?";
				hasPrior=true;
			}
			if (beginstudyBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="progentrydate=to_date(?,'yyyy-MM-dd')";
				hasPrior=true;
			}
			if (endstudyBool) {
				if (hasPrior)
					updateS+=",";
				updateS+="progcompletedate=to_date(?,'yyyy-MM-dd')";
				hasPrior=true;
			}

			updateS+=" where recnum=?";
			PreparedStatement uPS = dlink.prepareStatement(updateS,true);
			// The changed values are bound in clause order, followed by the recnum for the where
			// clause.
			int ndx2I=1;
			if (degreeTitleBool) {
				uPS.setString(ndx2I,fdegreetitle);
				ndx2I++;
			}
			if (degreetypeBool) {
				uPS.setString(ndx2I,fdegreetype);
				ndx2I++;
			}
			if (certnoBool) {
				uPS.setString(ndx2I,fcertno);
				ndx2I++;
			}
			if (fundingsourceBool) {
				uPS.setString(ndx2I,ffundingsource);
				ndx2I++;
			}
			if (instnameBool) {
				uPS.setString(ndx2I,finstname);
				ndx2I++;
			}
			if (insttypeBool) {
				uPS.setString(ndx2I,finsttype);
				ndx2I++;
			}
			if (speclevelBool) {
				uPS.setString(ndx2I,fspeclevel);
				ndx2I++;
			}
			if (postsecsubBool) {
				uPS.setString(ndx2I,fpostsecsub);
				ndx2I++;
			}
			if (coursehrBool) {
				uPS.setString(ndx2I,fcoursehr);
				ndx2I++;
			}
			if (gpaBool) {
				uPS.setString(ndx2I,fgpa);
				ndx2I++;
			}
			if (noncoursehrBool) {
				uPS.setString(ndx2I,fnoncoursehr);
				ndx2I++;
			}
			if (outcomesBool) {
				uPS.setString(ndx2I,foutcomes);
				ndx2I++;
			}
			if (degreedistinctBool) {
				uPS.setString(ndx2I,fdegreedistinct);
				ndx2I++;
			}
			if (honorBool) {
				uPS.setString(ndx2I,fhonor);
				ndx2I++;
			}
			if (institutionlocationBool) {
				uPS.setString(ndx2I,finstitutionlocation);
				ndx2I++;
			}
			if (beginstudyBool) {
				uPS.setString(ndx2I,fbeginpdstudy);
				ndx2I++;
			}
			if (endstudyBool) {
				uPS.setString(ndx2I,fendpdstudy);
				ndx2I++;
			}
			uPS.setString(ndx2I,recnoS);
			if (debugBool)
				System.out.println("UPDATING A PEEDUCATION RECORD: recnoS:  "+recnoS);
			uPS.executeUpdate();
		
			// Reached only after the update runs.
			return true;
		} catch (Exception insedu) {
			insedu.printStackTrace();
			return false;
		}
	}

	/**
	 * 
	 * @param s - String.
	 * @return String, extracts the first character(s) preceding a space 
	 *                 within the string passed in. Generally used to extract
	 *                 the code from a combo box  dropdown 
	 */
	public static String getCode(String s) {
		// Null becomes "", and the value is trimmed. Text up to the first space is returned, so
		// "01 GENERAL" gives "01"; a value without a space comes back whole.
		s= (s==null) ? "" : s.trim();
		if (!s.equals("") && s.indexOf(" ") > 0) {
			try {
				return s.substring(0,s.indexOf(" ")).trim();
			}	catch(Exception e) {
				System.out.println("An error occurred while retrieving the code for the selected item '" + s + "', in getCode(String) in pePersonnelFunctions!");
				e.printStackTrace(); 
				return s;
			}
		} else return s;
	}

	/**
	 * method to get a date from the calendar table.  The column read is the
	 * value of "dateelementS"; the date is returned as MM/dd/yyyy.
	 * 
	 * @param typenumS  String, matches the "cltype" in the rec
	 * @param  inyrS  String, year, ex "2006"
	 * @param  indistS String, district
	 * @param  inschS String, school
	 * @param dateelementS  String cl table date value to retrieve 
	 * @param add700Bool  true to also accept calendar records of school '700'
	 * @param inconn  pams db connection
	 */
	
	public String getCalendarDateValue(String inyrS, String indistS, String inschS,
									String dateelementS, String typenumS, 
				                    boolean add700Bool, Connection inconn) {
				
		// Returns the chosen calendar column for year, district, school and type as MM/DD/YYYY, or
		// "" when no row exists, the column name is rejected or the query fails.
		String dateS = "";
		try {
			// The column name is placed directly into the SQL text, so it has to pass isColumnName
			// first; anything else throws and the method returns "".
			if (!isColumnName(dateelementS))
				throw new IllegalArgumentException("invalid calendar column: " + dateelementS);
			String cselS = "select "+dateelementS+" from calendar where "+
	                       "clyear=? and "+
	                       "cldistrict=? ";
	        // With add700Bool true, rows for school "700" also match. There is no ordering, so the
	        // first row returned supplies the value whichever school it belongs to.
	        if (!add700Bool)
	        	cselS+="and clschool=? ";		        
	        else
	        	cselS+="and (clschool=? or clschool='700') ";
            cselS+="and cltype=?";
	        if (dlink==null)
	    		this.setdlink(inconn);
	        
	        // Four parameters are bound whichever school clause is chosen, because both forms
	        // contain exactly one placeholder for the school.
	        PreparedStatement cPS = dlink.prepareStatement(cselS,false);
	        cPS.setString(1,inyrS);
	        cPS.setString(2,indistS);
	        cPS.setString(3,inschS);
	        cPS.setString(4,typenumS);
	        ResultSet cRS = cPS.executeQuery();
	        if (cRS!=null) {
	        	if (cRS.first()) 
		        	dateS=cRS.getString(dateelementS);
	        }
			//  parse date 
	        if (!dateS.equals("")) {
		        // The stored value is read as YYYY-MM-DD: characters 0 to 3 are the year, 5 and 6
		        // the month, and everything from 8 on the day, which gives MM/DD/YYYY.
		        String yrS = dateS.substring(0,4);
		        String monthS = dateS.substring(5,7);
		        String dayS = dateS.substring(8);
		        dateS =  monthS+"/"+dayS+"/"+yrS;
	        }
		
		}	catch (Exception getcaldate) {
				 getcaldate.printStackTrace();
		}
		// A null from getString becomes "" before trimming.
		dateS = (dateS==null) ? "" : dateS.trim();
		return dateS;
	}

	/**
	 * Accepts a name that starts with a letter and continues with letters, digits, "_", "$" or
	 * "#". "clstart" passes; "cl start" and "1cl" do not.
	 */
	private static boolean isColumnName(String nameS) {
		if (nameS == null || nameS.length() == 0 || !Character.isLetter(nameS.charAt(0)))
			return false;
		for (int i = 1; i < nameS.length(); i++) {
			char c = nameS.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
				return false;
		}
		return true;
	}

	/**
	 * @param inconn  refers to pams db connection
	 * method sets statement for getpinfosqlS, client db table 'personalinfo'
	 * checks of existing client personalinfo recs
	 */
	
	public void setpinfoPStmt(Connection inconn) {
	        // Reassigns the shared getPersonalinfo statement on every call. getRecnumFromHR and
	        // updatePersonalinfoRec2 both call this right before binding.
	        try {
	            if (dlink==null)
	        		this.setdlink(inconn);
	            // The statement text is the fixed SSN-and-district lookup held in getpinfosqlS.
	            getPersonalinfo = dlink.prepareStatement(getpinfosqlS,true);
	        }	    catch (Exception setstmt) {
		        setstmt.printStackTrace();
		    }
	}
}
