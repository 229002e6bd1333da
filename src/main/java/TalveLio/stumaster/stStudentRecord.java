/*
 * Holds one student's master record as strings, filled either from the current row of a JDBC
 * ResultSet or from a roster row given as parallel data and header vectors. Both paths read raw
 * values first and then normalize them: nulls become "", text is trimmed, phone parts are merged
 * into "(area)ddd-dddd", yyyy-mm-dd dates become mm/dd/yyyy, active status is computed from the
 * entry and leave dates against asOfDate, and a non-blank leave code marks the record dropped. Age
 * is derived from the raw birth date before that date is reformatted. A grade of -1 is replaced
 * only when both a connection and an isSped helper are present. The predicate methods then
 * classify the student from the grade and the ten spec slots.
 */
package TalveLio.stumaster;

import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Wrapper class for StuMaster files.
 */
public class stStudentRecord implements Serializable {

    /**
     * Starts true and is overwritten by each constructor through checkIsActive, so it reflects
     * asOfDate at load time. isActive() and getActive() return it, while isActive(Date) recomputes
     * without storing the result.
     */
    protected boolean isActive = true;

    /**
     * Filled from the RECNUM column or the "recnum" roster header. It stays 0 when neither
     * supplies a value, because JDBC getInt returns 0 for SQL NULL.
     */
    protected int recnum; // stuMaster data
    protected String sidno;
	protected String rosterid;
    protected String firstName;
    protected String middleName;
    protected String lastName;
    protected String suffixName;
    protected String grade;
    protected String gender;
    protected String ethnic;
    protected String birthdate;
    protected String birthcert;
    /**
     * Whole years as text, computed by age() from the raw birth date and today's date rather than
     * asOfDate. A null birth date gives "0". is22OrOlder parses this value.
     */
    protected String age;
    protected String ssan;
    protected String fcode;
    /**
     * The ten spec slots are the only input to hasFundingCode, hasSpecialCode, isPreS,
     * isPreKandSPED, isOther, isGiftedTalented and isSped. Once a load finishes normally,
     * normalization turns every null slot into "", so those string calls can run on each slot
     * without null checks.
     */
    protected String spec0;
    protected String spec1;
    protected String spec2;
    protected String spec3;
    protected String spec4;
    protected String spec5;
    protected String spec6;
    protected String spec7;
    protected String spec8;
    protected String spec9;
    /**
     * hArea holds the raw area part and is never normalized. After load, hphone holds the combined
     * formatPhone output, not the digits alone.
     */
    protected String hArea;
    protected String hphone;
    protected String address;
    protected String address2;
    protected String address911;
    protected String address2911;
    protected String homeroom;
    protected String homeroomsid;
    /**
     * edate and ldate keep their raw yyyy-mm-dd text until the active check and the grade remap
     * have read them. Only after that are they rewritten to mm/dd/yyyy, so moving the formatDate
     * calls earlier changes what checkIsActive and wasSpedStudent receive.
     */
    protected String edate;
    protected String ecode;
    protected String ldate;
    protected String lcode;
    protected String counselor;
    protected String advisor;
    protected String city;
    protected String state;
    protected String zipcode;
	protected String zipcode4;
    protected String city911;
    protected String state911;
    protected String zipcode911;

    /**
     * Each parent block pairs an area field with a phone field: mArea with mPhone1 from the home
     * columns, and mArea2 with mPhone2 from the work columns. After load, the phone fields hold
     * the combined formatPhone text, and the area fields keep their raw value.
     */
    protected String mTitle;
    protected String mfName;
    protected String mmName;
    protected String mlName;
    protected String msName;
    protected String mArea;
    protected String mPhone1;
    protected String mArea2;
    protected String mPhone2;
    protected String mEmail;

    protected String fTitle;
    protected String ffName;
    protected String fmName;
    protected String flName;
    protected String fsName;
    protected String fArea;
    protected String fPhone1;
    protected String fArea2;
    protected String fPhone2;
    protected String fEmail;

    protected String gTitle;
    protected String gfName;
    protected String gmName;
    protected String glName;
    protected String gsName;
    protected String gArea;
    protected String gPhone1;
    protected String gArea2;
    protected String gPhone2;
    protected String gEmail;

    protected String eTitle;
    protected String efName;
    protected String emName;
    protected String elName;
    protected String esName;
    protected String eArea;
    protected String ePhone1;
    protected String eArea2;
    protected String ePhone2;
    protected String comments;
    protected String englishProf;
    protected String gLanguage;
    protected String mLanguage;
    protected String fLanguage;
    protected String district;
    protected String school;
    protected String year;
    protected String sisschool;
    protected String lunch;
    protected String lockernum;
    protected String lockercombo;
    protected String stateid;
    protected String teamname;
    protected String transto;
    protected String transfrom;
    protected String breakfast;

    protected String club0;
    protected String club1;
    protected String club2;
    protected String club3;
    protected String club4;
    protected String club5;
    protected String club6;
    protected String club7;
    protected String club8;
    protected String club9;

    /**
     * Set during load from the trimmed leave code. It is true whenever lcode is non-blank,
     * whatever the leave date says about activity.
     */
    public boolean isDropped = false;
    /**
     * Field initializers run before the constructor body, so this holds the construction time
     * unless a constructor replaces it before calling loadStudentData.
     */
    Date asOfDate = new Date();
    /**
     * The class only tests this for null, as one of the two conditions for remapping grade -1. No
     * query is issued through it here.
     */
    Connection con = null;
    /**
     * Helper consulted only for the grade -1 remap. It shares its name with its type and with the
     * isSped() method, and an unqualified isSped inside the load code means this field.
     */
    isSped isSped = null;
    /**
     * checkIsActive overwrites entryDate and leaveDate as a side effect each time it parses dates,
     * including calls made through isActive(Date).
     */
    private Date entryDate = null;
    private Date leaveDate = null;

    public stStudentRecord(ResultSet rs, Connection con) {
    	// con is set but the isSped helper stays null, so a grade of -1 is still kept as is.
    	// Activity is judged against the construction time.
    	this.con = con;
        loadStudentData(rs);
    }

    public stStudentRecord(ResultSet rs) {
        // With no connection, the grade remap condition is false and a grade of -1 stays -1.
        loadStudentData(rs);
    }

    public stStudentRecord(ResultSet rs, Date asofdate, Connection con) {
    	// con and asOfDate must be assigned before loadStudentData, because its finally block
    	// reads both.
    	this.con = con;
        asOfDate = asofdate;
        loadStudentData(rs);
    }

    public stStudentRecord(ResultSet rs, Date asofdate, Connection con, isSped isSped) {
		// All three fields must be set before loading, because the finally block reads con and
		// isSped for the grade remap and asOfDate for the active check.
		this.isSped = isSped;
    	this.con = con;
        asOfDate = asofdate;
        loadStudentData(rs);
    }

    /**
     * Construction from roster data.
     */
    public stStudentRecord(Vector data, Vector headers) {
        // Header j names the value at data index j. Each header is compared case-sensitively
        // against every known name, so unknown headers are ignored, and for a repeated header the
        // last column wins. A data vector shorter than the header vector throws inside the loop,
        // and the catch below leaves the rest unset.
        try {
            for (int j = 0; j < headers.size(); j++) {
                // get data from roster file.
                if (headers.elementAt(j).equals("stsidno")) {
                    // Unlike the scrubbed fields, sidno, the names, district, ethnic, gender,
                    // lunch, the date and code fields, transto, transfrom and breakfast keep a
                    // literal "null" cell as the text "null".
                    sidno = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stfname")) {
                    firstName = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stlname")) {
                    lastName = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stdistrict")) {
                    district = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stschool")) {
                	// scrub turns a missing or literal "null" value into "" and trims the rest.
                	// school, sisschool and district are not touched again in the cleanup below.
                	school = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stsisschool")) {
                    sisschool = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stgrade")) {
                	grade = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stethnic")) {
                    ethnic = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stgender")) {
                    gender = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stlunch")) {
                    lunch = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stedate")) {
                    edate = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stldate")) {
                    ldate = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stecode")) {
                    ecode = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stlcode")) {
                    lcode = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("sttransto")) {
                    transto = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("sttransfrom")) {
                    transfrom = (String) data.elementAt(j);
                }
                // The second stsidno test assigns the same cell again, so the result matches the
                // first test.
                if (headers.elementAt(j).equals("stsidno")) {
                    sidno = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stbreakfast")) {
                    breakfast = (String) data.elementAt(j);
                }
                if (headers.elementAt(j).equals("stspec0")) {
                	spec0 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stspec1")) {
                    spec1 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stspec2")) {
                	spec2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stspec3")) {
                	spec3 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stspec4")) {
                	spec4 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stspec5")) {
                    spec5 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stspec6")) {
                	spec6 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stspec7")) {
                    spec7 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stspec8")) {
                	spec8 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stspec9")) {
                	spec9 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stbirthcert")) {
                	birthcert = scrub((String) data.elementAt(j));
                }

                if (headers.elementAt(j).equals("stclubs0")) {
                	club0 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stclubs1")) {
                    club1 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stclubs2")) {
                    club2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stclubs3")) {
                    club3 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stclubs4")) {
                    club4 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stclubs5")) {
                    club5 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stclubs6")) {
                    club6 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stclubs7")) {
                    club7 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stclubs8")) {
                    club8 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stclubs9")) {
                    club9 = scrub((String) data.elementAt(j));
                }

                if (headers.elementAt(j).equals("recnum")) {
                	// A blank or non-numeric recnum cell makes Integer.valueOf throw
                	// NumberFormatException. The outer catch then prints it and skips both the
                	// remaining columns and all of the cleanup below.
                	recnum =  Integer.valueOf(scrub((String) data.elementAt(j)));
                }

                // stuMaster data
                // Main student demographic
                if (headers.elementAt(j).equals("stmidname")) {
                	middleName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stsuffix")) {
                	suffixName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stcomments")) {
                    comments = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stenglishprof")) {
                	englishProf = scrub((String) data.elementAt(j));
                }

                // mother
                if (headers.elementAt(j).equals("stmtitle")) {
                    mTitle = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmfname")) {
                    mfName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmmidname")) {
                    mmName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmlname")) {
                    mlName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmsuffix")) {
                    msName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmhomeph")) {
                    // The stmhomeph header fills the area part and stmhomeph1 fills the number.
                    // The same split applies to the work columns and to the father, guardian and
                    // emergency blocks.
                    mArea = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmhomeph1")) {
                    mPhone1 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmworkph")) {
                    mArea2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmworkph1")) {
                    mPhone2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmemail")) {
                    mEmail = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stmlanguage")) {
                	mLanguage = scrub((String) data.elementAt(j));
                }

                // father
                if (headers.elementAt(j).equals("stftitle")) {
                    fTitle = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stffname")) {
                    ffName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stfmidname")) {
                    fmName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stflname")) {
                    flName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stfsuffix")) {
                    fsName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stfhomeph")) {
                    fArea = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stfhomeph1")) {
                    fPhone1 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stfworkph")) {
                    fArea2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stfworkph1")) {
                    fPhone2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stfemail")) {
                    fEmail = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stflanguage")) {
                	fLanguage= scrub((String) data.elementAt(j));
                }

                // guardian
                if (headers.elementAt(j).equals("stgtitle")) {
                    gTitle = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stgfname")) {
                    gfName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stgmidname")) {
                    gmName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stglname")) {
                    glName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stgsuffix")) {
                	gsName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stghomeph")) {
                	gArea = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stghomeph1")) {
                	gPhone1 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stgworkph")) {
                	gArea2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stgworkph1")) {
                	gPhone2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stgemail")) {
                	gEmail = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stglanguage")) {
                	gLanguage= scrub((String) data.elementAt(j));
                }

                // emergency
                if (headers.elementAt(j).equals("stetitle")) {
                    eTitle = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stefname")) {
                    efName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stemidname")) {
                    emName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stelname")) {
                    elName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stesuffix")) {
                    esName = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stehomeph")) {
                    eArea = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stehomeph1")) {
                    ePhone1 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("steworkph")) {
                    eArea2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("steworkph1")) {
                    ePhone2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stbirthdate")) {
                    birthdate = scrub((String) data.elementAt(j));
                    // Age is computed from the scrubbed yyyy-mm-dd text before formatDate rewrites
                    // birthdate later, because age() splits on dashes. An empty cell makes age()
                    // run out of tokens, and the resulting exception is caught by the outer catch,
                    // which ends construction there.
                    age = age(scrub((String) data.elementAt(j)));
                }
                if (headers.elementAt(j).equals("staddress1")) {
                    address = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("staddress2")) {
                    address2 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stcity")) {
                    city = scrub((String) data.elementAt(j));
                }
                // The header names stState and stState911 use mixed case, and because matching is
                // exact, a roster header of "ststate" would not match.
                if (headers.elementAt(j).equals("stState")) {
                    state = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stzip")) {
                    zipcode = scrub((String) data.elementAt(j));
                }
				if (headers.elementAt(j).equals("stzip4")) {
                    zipcode4 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("staddress1911")) {
                    address911 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("staddress2911")) {
                    address2911 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stcity911")) {
                    city911 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stState911")) {
                    state911 = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stzip911")) {
                	zipcode911 = scrub((String) data.elementAt(j));
                }

                if (headers.elementAt(j).equals("sthomeroom")) {
                	homeroom = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("sthomeroomsid")) {
                    homeroomsid = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stcounselor")) {
                    counselor = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stadvisor")) {
                    advisor = scrub((String) data.elementAt(j));
                }

                if (headers.elementAt(j).equals("sthphone")) {
                    hArea = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("sthphone1")) {
                    hphone = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stfcode")) {
                    fcode = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stssn")) {
                    ssan = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("styear")) {
                    year = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stlockernum")) {
                    lockernum = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stlockercombo")) {
                    lockercombo = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("ststateid")) {
                    stateid = scrub((String) data.elementAt(j));
                }
                if (headers.elementAt(j).equals("stteam")) {
                    teamname = scrub((String) data.elementAt(j));
                }
            }
            // Runs before the dates are formatted, so checkIsActive sees the raw roster text.
            // asOfDate is the construction time here because this constructor takes no date.
            isActive = checkIsActive(asOfDate);
            // clean up data.
            sidno = (sidno != null) ? sidno.trim() : "";
            ssan = (ssan != null) ? ssan.trim() : "";
            firstName = (firstName != null) ? firstName.trim() : "";
            middleName = (middleName != null) ? middleName.trim() : "";
            lastName = (lastName != null) ? lastName.trim() : "";
            suffixName = (suffixName != null) ? suffixName.trim() : "";
            comments = (comments != null) ? comments.trim() : "";
            englishProf = (englishProf != null) ? englishProf.trim() : "";

            // mother
            mTitle = (mTitle != null) ? mTitle.trim() : "";
            mfName = (mfName != null) ? mfName.trim() : "";
            mmName = (mmName != null) ? mmName.trim() : "";
            mlName = (mlName != null) ? mlName.trim() : "";
            msName = (msName != null) ? msName.trim() : "";
            // The phone is rebuilt from its area part through formatPhone. When the header is
            // present but the cell is empty, the result is just the parentheses around the area
            // text, for example "()" with an empty area.
            mPhone1 = (mPhone1 != null) ? formatPhone(mArea, mPhone1) : "";
            mPhone2 = (mPhone2 != null) ? formatPhone(mArea2, mPhone2) : "";
            mEmail = (mEmail != null) ? mEmail.trim() : "";
            mLanguage = (mLanguage != null) ? mLanguage.trim() : "";
            // father
            fTitle = (fTitle != null) ? fTitle.trim() : "";
            ffName = (ffName != null) ? ffName.trim() : "";
            fmName = (fmName != null) ? fmName.trim() : "";
            flName = (flName != null) ? flName.trim() : "";
            fsName = (fsName != null) ? fsName.trim() : "";
            fPhone1 = (fPhone1 != null) ? formatPhone(fArea, fPhone1) : "";
            fPhone2 = (fPhone2 != null) ? formatPhone(fArea2, fPhone2) : "";
            fEmail = (fEmail != null) ? fEmail.trim() : "";
            fLanguage = (fLanguage != null) ? fLanguage.trim() : "";

            // guardian
            gTitle = (gTitle != null) ? gTitle.trim() : "";
            gfName = (gfName != null) ? gfName.trim() : "";
            gmName = (gmName != null) ? gmName.trim() : "";
            glName = (glName != null) ? glName.trim() : "";
            gsName = (gsName != null) ? gsName.trim() : "";
            gPhone1 = (gPhone1 != null) ? formatPhone(gArea, gPhone1) : "";
            gPhone2 = (gPhone2 != null) ? formatPhone(gArea2, gPhone2) : "";
            gEmail = (gEmail != null) ? gEmail.trim() : "";
            gLanguage = (gLanguage != null) ? gLanguage.trim() : "";

            // emergency
            eTitle = (eTitle != null) ? eTitle.trim() : "";
            efName = (efName != null) ? efName.trim() : "";
            emName = (emName != null) ? emName.trim() : "";
            elName = (elName != null) ? elName.trim() : "";
            esName = (esName != null) ? esName.trim() : "";
            ePhone1 = (ePhone1 != null) ? formatPhone(eArea, ePhone1) : "";
            ePhone2 = (ePhone2 != null) ? formatPhone(eArea2, ePhone2) : "";

            // others
            grade = (grade != null) ? grade.trim() : "";

            // Grade -1 is remapped only when both con and the isSped helper are set: "20" if
            // wasSpedStudent answers true, otherwise "24". The helper receives the trimmed grade
            // and the still unformatted entry and leave dates.
            if (this.con != null && grade.equals("-1")) {
            	if (sidno.equals("9109996")) {
            		System.out.println("Pause here...");
            	}
            	
            	if (isSped != null) {
            		boolean spedStu = isSped.wasSpedStudent(this.ssan, this.edate, this.ldate,this.school, this.district,  this.grade, this.year, this.asOfDate);
            		if (spedStu) {
            			grade = "20";
            		} else {
            			grade = "24";
            		}
            	}
            }
            
            // Dates are formatted only after the active check and the remap, which both read the
            // raw form.
            edate = (edate != null) ? formatDate(edate) : "";
            ecode = (ecode != null) ? ecode.trim() : "";
            ldate = (ldate != null) ? formatDate(ldate) : "";
            lcode = (lcode != null) ? lcode.trim() : "";
            fcode = (fcode != null) ? fcode.trim() : "";
            // Because lcode was just trimmed and null was turned into "", any non-blank leave code
            // sets isDropped.
            isDropped = !lcode.equals(""); // if has leave code - isDropped true;

            gender = (gender != null) ? gender.trim() : "";
            ethnic = (ethnic != null) ? ethnic.trim() : "";
            spec0 = (spec0 != null) ? spec0.trim() : "";
            spec1 = (spec1 != null) ? spec1.trim() : "";
            spec2 = (spec2 != null) ? spec2.trim() : "";
            spec3 = (spec3 != null) ? spec3.trim() : "";
            spec4 = (spec4 != null) ? spec4.trim() : "";
            spec5 = (spec5 != null) ? spec5.trim() : "";
            spec6 = (spec6 != null) ? spec6.trim() : "";
            spec7 = (spec7 != null) ? spec7.trim() : "";
            spec8 = (spec8 != null) ? spec8.trim() : "";
            spec9 = (spec9 != null) ? spec9.trim() : "";
            // Formatted after age was computed from the raw value. Age is not recomputed from this
            // mm/dd/yyyy form.
            birthdate = (birthdate != null) ? formatDate(birthdate) : "";
            birthcert = (birthcert != null) ? birthcert.trim() : "";
            // hArea is passed as it stands. A missing sthphone header leaves it null, and
            // formatPhone then uses three spaces for the area.
            hphone = (hphone != null) ? formatPhone(hArea, hphone) : "";

            address = (address != null) ? address.trim() : "";
            address2 = (address2 != null) ? address2.trim() : "";
            city = (city != null) ? city.trim() : "";
            state = (state != null) ? state.trim() : "";
            zipcode = (zipcode != null) ? zipcode.trim() : "";
			zipcode4 = (zipcode4 != null) ? zipcode4.trim() : "";

            address911 = (address911 != null) ? address911.trim() : "";
            address2911 = (address2911 != null) ? address2911.trim() : "";
            city911 = (city911 != null) ? city911.trim() : "";
            state911 = (state911 != null) ? state911.trim() : "";
            zipcode911 = (zipcode911 != null) ? zipcode911.trim() : "";

            homeroom = (homeroom != null) ? homeroom.trim() : "";
            homeroomsid = (homeroomsid != null) ? homeroomsid.trim() : "";
            counselor = (counselor != null) ? counselor.trim() : "";
            advisor = (advisor != null) ? advisor.trim() : "";

            lunch = (lunch != null) ? lunch.trim() : "";
            lockernum = (lockernum != null) ? lockernum.trim() : "";
            lockercombo = (lockercombo != null) ? lockercombo.trim() : "";
            stateid = (stateid != null) ? stateid.trim() : "";
            teamname = (teamname != null) ? teamname.trim() : "";
            transto = (transto != null) ? transto.trim() : "";
            transfrom = (transfrom != null) ? transfrom.trim() : "";
            breakfast = (breakfast != null) ? breakfast.trim() : "";

            club0 = (club0 != null) ? club0.trim() : "";
            club1 = (club1 != null) ? club1.trim() : "";
            club2 = (club2 != null) ? club2.trim() : "";
            club3 = (club3 != null) ? club3.trim() : "";
            club4 = (club4 != null) ? club4.trim() : "";
            club5 = (club5 != null) ? club5.trim() : "";
            club6 = (club6 != null) ? club6.trim() : "";
            club7 = (club7 != null) ? club7.trim() : "";
            club8 = (club8 != null) ? club8.trim() : "";
            club9 = (club9 != null) ? club9.trim() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrubs the literal "null" from a string.  Returns "" if the value was null or "null".
     * @return the trimmed value, or ""
     */
    private String scrub(String val) { 
    	// The match is exact and lowercase. A value of "null" becomes "", while " null " does not
    	// equal "null", so it is trimmed and returned as "null". For example, " AB " becomes "AB".
    	return (val != null && !val.equals("null")) ? val.trim() : "";
    }

    public boolean isActive(Date asOfDate) {
        // The result is recomputed with the stored dates, which by now are in mm/dd/yyyy form, so
        // parsing succeeds through the second pattern. The isActive field is not updated, except
        // in the no-leave-date branch, which sets it to true.
        boolean active = true;
        active = checkIsActive(asOfDate);
        return active;
    }

    /**
     * Checks active status from start and end date.
     * 
     * If the end date is before this date return false.
     */
    private boolean checkIsActive(Date asOfDate) {
        boolean active = true;
        // The parser tries yyyy-MM-dd first and falls back to MM/dd/yyyy when that throws. Raw
        // load data takes the first path, and already formatted fields take the second.
        SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mmddyy = new SimpleDateFormat("MM/dd/yyyy");

        // A null or blank leave date counts as active whatever the entry date is. This branch also
        // writes the field directly, while the local result stays true.
        if (ldate == null || ldate.trim().equals("")) {
            this.isActive = true;
        } else if (edate == null || edate.trim().equals("")) {
            try {
                leaveDate = yymmdd.parse(ldate);
                if (leaveDate.before(asOfDate)) {
                    active = false;
                }
            } catch (Exception e) {
                try {
                    leaveDate = mmddyy.parse(ldate);
                    if (leaveDate.before(asOfDate)) {
                        active = false;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        } else {
            // active starts true, and the entry comparison only sets it to true again. So with
            // both dates present, the result is false only when the leave date is before asOfDate.
            try {
                entryDate = yymmdd.parse(edate);
                leaveDate = yymmdd.parse(ldate);

                if (entryDate.before(asOfDate) || entryDate.equals(asOfDate)) {
                    active = true;
                }
                // Parsed dates fall at midnight in the default time zone, while a default asOfDate
                // carries the current time. So a leave date equal to today's date already counts
                // as before it, and the record turns inactive. A leave date later than asOfDate
                // keeps it active.
                if (leaveDate.before(asOfDate)) {
                    active = false;
                }

            } catch (Exception e) {
                // The fallback parses both dates again in mm/dd/yyyy form. If the entry date
                // parsed in the first pattern but the leave date did not, both values are replaced
                // here.
                try {
                    entryDate = mmddyy.parse(edate);
                    leaveDate = mmddyy.parse(ldate);

                    if (entryDate.before(asOfDate) || entryDate.equals(asOfDate)) {
                        active = true;
                    }
                    if (leaveDate.before(asOfDate)) {
                        active = false;
                    }

                } catch (Exception e2) {
                    // If neither pattern fits, the trace is printed and the result stays true.
                    e2.printStackTrace();
                }
            }
        }
        return active;
    }

    /**
     * True if this student has a service code on Spec 1-10
     * 
     * @return service code found
     */
    public boolean hasFundingCode() {
        // The test is case-sensitive: only an uppercase leading P counts, and an empty slot never
        // matches. Any one of the ten slots is enough.
        if (getSpec0().startsWith("P") || getSpec1().startsWith("P")
                || getSpec2().startsWith("P") || getSpec3().startsWith("P")
                || getSpec4().startsWith("P") || getSpec5().startsWith("P")
                || getSpec6().startsWith("P") || getSpec7().startsWith("P")
                || getSpec8().startsWith("P") || getSpec9().startsWith("P")) {
            return true;
        }
        return false;
    }

    public boolean hasSpecialCode(String code) {
        // Each slot must equal the whole code, ignoring case, so "se" matches a slot holding "SE"
        // but not "SE1". A null code matches nothing, since equalsIgnoreCase(null) is false.
        if (getSpec0().equalsIgnoreCase(code) ||
                getSpec1().equalsIgnoreCase(code) ||
                getSpec2().equalsIgnoreCase(code) ||
                getSpec3().equalsIgnoreCase(code) ||
                getSpec4().equalsIgnoreCase(code) ||
                getSpec5().equalsIgnoreCase(code) ||
                getSpec6().equalsIgnoreCase(code) ||
                getSpec7().equalsIgnoreCase(code) ||
                getSpec8().equalsIgnoreCase(code) ||
                getSpec9().equalsIgnoreCase(code)) {
            return true;
        }
        return false;
    }

    public boolean isPreS() {
        // The grade must be exactly "20" after trimming, and some slot must hold exactly "SE1". A
        // record whose -1 grade was remapped to "20" during load can pass this test.
        if (getGrade().trim().equals("20")
                && (getSpec0().equals("SE1") || getSpec1().equals("SE1")
                        || getSpec2().equals("SE1") || getSpec3().equals("SE1")
                        || getSpec4().equals("SE1") || getSpec5().equals("SE1")
                        || getSpec6().equals("SE1") || getSpec7().equals("SE1")
                        || getSpec8().equals("SE1") || getSpec9().equals("SE1"))) {
            return true;
        } else {
            return false;
        }
    }

    public boolean is22OrOlder() {
        boolean result = false;
        try {
            // A parse failure counts as false, and so does an age of "0" from a null birth date.
            // For example, an age of "22" returns true and "21" returns false.
            if (Integer.parseInt(getAge()) >= 22) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * True if this student is in pre-k or k with a special code starting with P
     * in the first slot, or has a special code starting with P in any other slot.
     */
    public boolean isPreKandSPED() {
        // Grade "15" or "20" gates only slot 0. A P code in any of slots 1 to 9 returns true for
        // every grade, for example grade "05" with spec3 "PX".
        if ((((getGrade().trim().equals("15") || getGrade().trim().equals("20")) && (getSpec0().startsWith("P")))
                || getSpec1().startsWith("P")
                || getSpec2().startsWith("P")
                || getSpec3().startsWith("P")
                || getSpec4().startsWith("P")
                || getSpec5().startsWith("P")
                || getSpec6().startsWith("P")
                || getSpec7().startsWith("P")
                || getSpec8().startsWith("P") || getSpec9().startsWith("P"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pre-School Other; uses the same test as isPreKandSPED().
     */
    public boolean isOther() {
        if ((((getGrade().trim().equals("15") || getGrade().trim().equals("20")) && (getSpec0().startsWith("P")))
                || getSpec1().startsWith("P")
                || getSpec2().startsWith("P")
                || getSpec3().startsWith("P")
                || getSpec4().startsWith("P")
                || getSpec5().startsWith("P")
                || getSpec6().startsWith("P")
                || getSpec7().startsWith("P")
                || getSpec8().startsWith("P") || getSpec9().startsWith("P"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True if this student is in Gifted or Talented g/t.
     */
    public boolean isGiftedTalented() {
        boolean gifted = false;
        // The match is exact and case-sensitive, so "gt" or "GT1" do not count. The chain stops at
        // the first slot holding "GT".
        if (getSpec0().equals("GT")) {
            gifted = true;
        } else if (getSpec1().equals("GT")) {
            gifted = true;
        } else if (getSpec2().equals("GT")) {
            gifted = true;
        } else if (getSpec3().equals("GT")) {
            gifted = true;
        } else if (getSpec4().equals("GT")) {
            gifted = true;
        } else if (getSpec5().equals("GT")) {
            gifted = true;
        } else if (getSpec6().equals("GT")) {
            gifted = true;
        } else if (getSpec7().equals("GT")) {
            gifted = true;
        } else if (getSpec8().equals("GT")) {
            gifted = true;
        } else if (getSpec9().equals("GT")) {
            gifted = true;
        }
        return gifted;
    }

    /**
     * True if any special code of this student is a SPED like code.
     */
    public boolean isSped() {
        boolean spec = false;
        // Each slot is checked with checkValue, and the chain stops at the first match. Because
        // checkValue accepts "GT", a gifted student is also reported true here.
        if (checkValue(getSpec0())) {
            spec = true;
        } else if (checkValue(getSpec1())) {
            spec = true;
        } else if (checkValue(getSpec2())) {
            spec = true;
        } else if (checkValue(getSpec3())) {
            spec = true;
        } else if (checkValue(getSpec4())) {
            spec = true;
        } else if (checkValue(getSpec5())) {
            spec = true;
        } else if (checkValue(getSpec6())) {
            spec = true;
        } else if (checkValue(getSpec7())) {
            spec = true;
        } else if (checkValue(getSpec8())) {
            spec = true;
        } else if (checkValue(getSpec9())) {
            spec = true;
        }
        return spec;
    }

    /**
     * True if this is a SPED like code.
     */
    private boolean checkValue(String value) {
        // Accepts only these exact uppercase codes, so "SE3" or "se" do not match. value must be
        // non-null, which the load normalization guarantees after a normal load.
        return value.equals("SE") || value.equals("GT") || value.equals("HB")
                || value.equals("RA")
                || value.equals("RC")
                || value.equals("RE")
                || value.equals("RI")
                || value.equals("RS")
                || value.equals("SE1")
                || value.equals("SE2");
    }

    private void loadStudentData(ResultSet rs) {

        // Reads the row the ResultSet cursor is currently on and never calls next, so the caller
        // must position it first. A column that is missing from the result set throws
        // SQLException, which ends reading at that point.
        try {
                        
            // stuMaster data
            recnum = rs.getInt("RECNUM");
            sidno = rs.getString("STSIDNO");

            // Main student demographic
            firstName = rs.getString("STFNAME");
            middleName = rs.getString("STMIDNAME");
            lastName = rs.getString("STLNAME");
            suffixName = rs.getString("STSUFFIX");
            comments = rs.getString("STCOMMENTS");
            englishProf = rs.getString("STENGLISHPROF");

            // mother
            mTitle = rs.getString("STMTITLE");
            mfName = rs.getString("STMFNAME");
            mmName = rs.getString("STMMIDNAME");
            mlName = rs.getString("STMLNAME");
            msName = rs.getString("STMSUFFIX");
            mArea = rs.getString("STMHOMEPH");
            mPhone1 = rs.getString("STMHOMEPH1");
            mArea2 = rs.getString("STMWORKPH");
            mPhone2 = rs.getString("STMWORKPH1");
            mEmail = rs.getString("STMEMAIL");
            mLanguage = rs.getString("STMLANGUAGE");

            // father
            fTitle = rs.getString("STFTITLE");
            ffName = rs.getString("STFFNAME");
            fmName = rs.getString("STFMIDNAME");
            flName = rs.getString("STFLNAME");
            fsName = rs.getString("STFSUFFIX");
            fArea = rs.getString("STFHOMEPH");
            fPhone1 = rs.getString("STFHOMEPH1");
            fArea2 = rs.getString("STFWORKPH");
            fPhone2 = rs.getString("STFWORKPH1");
            fEmail = rs.getString("STFEMAIL");
            fLanguage = rs.getString("STFLANGUAGE");
            

            // guardian
            gTitle = rs.getString("STGTITLE");
            gfName = rs.getString("STGFNAME");
            gmName = rs.getString("STGMIDNAME");
            glName = rs.getString("STGLNAME");
            gsName = rs.getString("STGSUFFIX");
            gArea = rs.getString("STGHOMEPH");
            gPhone1 = rs.getString("STGHOMEPH1");
            gArea2 = rs.getString("STGWORKPH");
            gPhone2 = rs.getString("STGWORKPH1");
            gEmail = rs.getString("STGEMAIL");
            gLanguage = rs.getString("STGLANGUAGE");

            // emergency
            eTitle = rs.getString("STETITLE");
            efName = rs.getString("STEFNAME");
            emName = rs.getString("STEMIDNAME");
            elName = rs.getString("STELNAME");
            esName = rs.getString("STESUFFIX");
            eArea = rs.getString("STEHOMEPH");
            ePhone1 = rs.getString("STEHOMEPH1");
            eArea2 = rs.getString("STEWORKPH");
            ePhone2 = rs.getString("STEWORKPH1");

            // others
            grade = scrub(rs.getString("STGRADE"));
            gender = scrub(rs.getString("STGENDER"));
            ethnic = scrub(rs.getString("STETHNIC"));
            spec0 = rs.getString("STSPEC0");
            spec1 = rs.getString("STSPEC1");
            spec2 = rs.getString("STSPEC2");
            spec3 = rs.getString("STSPEC3");
            spec4 = rs.getString("STSPEC4");
            spec5 = rs.getString("STSPEC5");
            spec6 = rs.getString("STSPEC6");
            spec7 = rs.getString("STSPEC7");
            spec8 = rs.getString("STSPEC8");
            spec9 = rs.getString("STSPEC9");
            birthdate = rs.getString("STBIRTHDATE");
            // Age is taken from the raw yyyy-mm-dd column before formatDate rewrites birthdate in
            // the finally block. A malformed non-null value throws an unchecked exception, which
            // the SQLException catch does not handle.
            age = age(rs.getString("STBIRTHDATE"));
            birthcert = rs.getString("STBIRTHCERT");

            address = rs.getString("STADDRESS1");
            address2 = rs.getString("STADDRESS2");
            city = rs.getString("STCITY");
            state = rs.getString("STSTATE");
            zipcode = rs.getString("STZIP");
			zipcode4 = rs.getString("STZIP4");

            address911 = rs.getString("STADDRESS1911");
            address2911 = rs.getString("STADDRESS2911");
            city911 = rs.getString("STCITY911");
            state911 = rs.getString("STSTATE911");
            zipcode911 = rs.getString("STZIP911");

            homeroom = rs.getString("STHOMEROOM");
            // This column has its own try, so a result set without STHOMEROOMSID still loads the
            // remaining columns. homeroomsid then stays null and becomes "" in the finally block.
            try {
            	homeroomsid = rs.getString("STHOMEROOMSID");
            } catch (SQLException sql) {
            	
            }
            counselor = rs.getString("STCOUNSELOR");
            advisor = rs.getString("STADVISOR");

            hArea = rs.getString("STHPHONE");
            hphone = rs.getString("STHPHONE1");
            edate = rs.getString("STEDATE");
            ecode = rs.getString("STECODE");
            ldate = rs.getString("STLDATE");
            lcode = rs.getString("STLCODE");
            fcode = rs.getString("STFCODE");
            ssan = rs.getString("STSSN");
            // These four fields are scrubbed here and are not in the finally block. If an earlier
            // column fails, they keep their prior null value.
            district = scrub(rs.getString("STDISTRICT"));
            school = scrub(rs.getString("STSCHOOL"));
            sisschool = scrub(rs.getString("STSISSCHOOL"));
            year = scrub(rs.getString("STYEAR"));

            // The lowercase labels rely on JDBC column lookup by name being case-insensitive.
            lunch = rs.getString("stlunch");
            lockernum = rs.getString("stlockernum");
            lockercombo = rs.getString("stlockercombo");
            stateid = rs.getString("ststateid");
            teamname = rs.getString("stteam");
            transto = rs.getString("sttransto");
            transfrom = rs.getString("sttransfrom");
            breakfast = rs.getString("stbreakfast");

            club0 = rs.getString("STCLUBS0");
            club1 = rs.getString("STCLUBS1");
            club2 = rs.getString("STCLUBS2");
            club3 = rs.getString("STCLUBS3");
            club4 = rs.getString("STCLUBS4");
            club5 = rs.getString("STCLUBS5");
            club6 = rs.getString("STCLUBS6");
            club7 = rs.getString("STCLUBS7");
            club8 = rs.getString("STCLUBS8");
            club9 = rs.getString("STCLUBS9");
            
            rosterid = rs.getString("strosterid");


        } catch (SQLException se) {
            // The return does not skip the finally block. Fields read before the failure are
            // normalized, and unread ones become "", except recnum, age, district, school,
            // sisschool and year.
            se.printStackTrace();
            return;
        } finally {
            // Runs after success and after an SQLException alike, so every field handled here ends
            // non-null and trimmed.
            sidno = (sidno != null) ? sidno.trim() : "";
            rosterid = (rosterid != null) ? rosterid.trim() : "";
            ssan = (ssan != null) ? ssan.trim() : "";

            firstName = (firstName != null) ? firstName.trim() : "";
            middleName = (middleName != null) ? middleName.trim() : "";
            lastName = (lastName != null) ? lastName.trim() : "";
            suffixName = (suffixName != null) ? suffixName.trim() : "";
            comments = (comments != null) ? comments.trim() : "";
            englishProf = (englishProf != null) ? englishProf.trim() : "";

            // mother
            mTitle = (mTitle != null) ? mTitle.trim() : "";
            mfName = (mfName != null) ? mfName.trim() : "";
            mmName = (mmName != null) ? mmName.trim() : "";
            mlName = (mlName != null) ? mlName.trim() : "";
            msName = (msName != null) ? msName.trim() : "";
            mPhone1 = (mPhone1 != null) ? formatPhone(mArea, mPhone1) : "";
            mPhone2 = (mPhone2 != null) ? formatPhone(mArea2, mPhone2) : "";
            mEmail = (mEmail != null) ? mEmail.trim() : "";
            mLanguage = (mLanguage != null) ? mLanguage.trim() : "";

            // father
            fTitle = (fTitle != null) ? fTitle.trim() : "";
            ffName = (ffName != null) ? ffName.trim() : "";
            fmName = (fmName != null) ? fmName.trim() : "";
            flName = (flName != null) ? flName.trim() : "";
            fsName = (fsName != null) ? fsName.trim() : "";
            fPhone1 = (fPhone1 != null) ? formatPhone(fArea, fPhone1) : "";
            fPhone2 = (fPhone2 != null) ? formatPhone(fArea2, fPhone2) : "";
            fEmail = (fEmail != null) ? fEmail.trim() : "";
            fLanguage = (fLanguage != null) ? fLanguage.trim() : "";

            // guardian
            gTitle = (gTitle != null) ? gTitle.trim() : "";
            gfName = (gfName != null) ? gfName.trim() : "";
            gmName = (gmName != null) ? gmName.trim() : "";
            glName = (glName != null) ? glName.trim() : "";
            gsName = (gsName != null) ? gsName.trim() : "";
            gPhone1 = (gPhone1 != null) ? formatPhone(gArea, gPhone1) : "";
            gPhone2 = (gPhone2 != null) ? formatPhone(gArea2, gPhone2) : "";
            gEmail = (gEmail != null) ? gEmail.trim() : "";
            gLanguage = (gLanguage != null) ? gLanguage.trim() : "";

            // emergency
            eTitle = (eTitle != null) ? eTitle.trim() : "";
            efName = (efName != null) ? efName.trim() : "";
            emName = (emName != null) ? emName.trim() : "";
            elName = (elName != null) ? elName.trim() : "";
            esName = (esName != null) ? esName.trim() : "";
            ePhone1 = (ePhone1 != null) ? formatPhone(eArea, ePhone1) : "";
            ePhone2 = (ePhone2 != null) ? formatPhone(eArea2, ePhone2) : "";

            // others
            grade = (grade != null) ? grade.trim() : "";

            // The grade remap must follow the grade trim, because it compares against "-1". It
            // sends the helper the trimmed ssan, the raw dates and the scrubbed school, district
            // and year, and then sets "20" when the helper answers true or "24" when it answers
            // false.
            if (con != null && grade.equals("-1")) {
            	if (sidno.equals("9109996")) {
            		System.out.println("Pause here...");
            	}
            	if (isSped != null) {
            		boolean spedStu = isSped.wasSpedStudent(this.ssan, this.edate, this.ldate,this.school, this.district,  this.grade, this.year, this.asOfDate);
            		if (spedStu) {
            			grade = "20";
            		} else {
            			grade = "24";
            		}
            	}
            }
            
            // check for isActive;
            this.isActive = checkIsActive(asOfDate);

            edate = (edate != null) ? formatDate(edate) : "";
            ecode = (ecode != null) ? ecode.trim() : "";
            ldate = (ldate != null) ? formatDate(ldate) : "";
            lcode = (lcode != null) ? lcode.trim() : "";
            fcode = (fcode != null) ? fcode.trim() : "";
            // The leave code is trimmed just above, so whitespace alone does not mark a record as
            // dropped.
            isDropped = !lcode.equals(""); // if has leave code - isDropped true;
            
            
            gender = (gender != null) ? gender.trim() : "";
            ethnic = (ethnic != null) ? ethnic.trim() : "";
            spec0 = (spec0 != null) ? spec0.trim() : "";
            spec1 = (spec1 != null) ? spec1.trim() : "";
            spec2 = (spec2 != null) ? spec2.trim() : "";
            spec3 = (spec3 != null) ? spec3.trim() : "";
            spec4 = (spec4 != null) ? spec4.trim() : "";
            spec5 = (spec5 != null) ? spec5.trim() : "";
            spec6 = (spec6 != null) ? spec6.trim() : "";
            spec7 = (spec7 != null) ? spec7.trim() : "";
            spec8 = (spec8 != null) ? spec8.trim() : "";
            spec9 = (spec9 != null) ? spec9.trim() : "";
            birthdate = (birthdate != null) ? formatDate(birthdate) : "";
            birthcert = (birthcert != null) ? birthcert.trim() : "";
            // hArea is never normalized, so a null area becomes three spaces inside the
            // parentheses.
            hphone = (hphone != null) ? formatPhone(hArea, hphone) : "";

            address = (address != null) ? address.trim() : "";
            address2 = (address2 != null) ? address2.trim() : "";
            city = (city != null) ? city.trim() : "";
            state = (state != null) ? state.trim() : "";
            zipcode = (zipcode != null) ? zipcode.trim() : "";
			zipcode4 = (zipcode4 != null) ? zipcode4.trim() : "";

            address911 = (address911 != null) ? address911.trim() : "";
            address2911 = (address2911 != null) ? address2911.trim() : "";
            city911 = (city911 != null) ? city911.trim() : "";
            state911 = (state911 != null) ? state911.trim() : "";
            zipcode911 = (zipcode911 != null) ? zipcode911.trim() : "";

            homeroom = (homeroom != null) ? homeroom.trim() : "";
            homeroomsid = (homeroomsid != null) ? homeroomsid.trim() : "";
            counselor = (counselor != null) ? counselor.trim() : "";
            advisor = (advisor != null) ? advisor.trim() : "";

            lunch = (lunch != null) ? lunch.trim() : "";
            lockernum = (lockernum != null) ? lockernum.trim() : "";
            lockercombo = (lockercombo != null) ? lockercombo.trim() : "";
            stateid = (stateid != null) ? stateid.trim() : "";
            teamname = (teamname != null) ? teamname.trim() : "";
            transto = (transto != null) ? transto.trim() : "";
            transfrom = (transfrom != null) ? transfrom.trim() : "";
            breakfast = (breakfast != null) ? breakfast.trim() : "";

            club0 = (club0 != null) ? club0.trim() : "";
            club1 = (club1 != null) ? club1.trim() : "";
            club2 = (club2 != null) ? club2.trim() : "";
            club3 = (club3 != null) ? club3.trim() : "";
            club4 = (club4 != null) ? club4.trim() : "";
            club5 = (club5 != null) ? club5.trim() : "";
            club6 = (club6 != null) ? club6.trim() : "";
            club7 = (club7 != null) ? club7.trim() : "";
            club8 = (club8 != null) ? club8.trim() : "";
            club9 = (club9 != null) ? club9.trim() : "";
        }
    }

    /**
     *  Formats phone data into (ddd)ddd-dddd.
     */
    private String formatPhone(String area, String value) {
        // make sure area code is set
        area = area != null ? area : "   ";
        // dashes..
        value = value.length() >= 7 ? value.substring(0, 3) + "-" + value.substring(3, value.length()) : value;
        // A value with at least seven characters gets a dash after its third character, and
        // shorter values are left unchanged. Neither part is trimmed. For example, area "123" with
        // value "4567890" gives "(123)456-7890", while a ten-character value is still split only
        // after its third character.
        return "(" + area + ")" + value;
    }

    /**
     *  Formats raw date into mm/dd/yyyy. assumes raw is yyyy-mm-dd
     */
    private String formatDate(String value) {
        // The text is trimmed first, and only the first ten characters take part in the
        // rearrangement.
        value = value.trim();
        // Input shorter than ten characters comes back trimmed but not rearranged. For yyyy-mm-dd
        // input, y is the year and z is "mm-dd", giving "mm-dd/yyyy", and the replace then makes
        // it mm/dd/yyyy. Anything after position ten, such as a time part, is dropped.
        if (value.length() >= 10) {
            String y = value.substring(0, 4);
            String z = value.substring(5, 10);
            value = z + "/" + y;
            value = value.replace('-', '/');
        }
        return value;
    }

    public int getRecnum() {
        return (recnum);
    }

    /**
     * @return a string representing the sid number
     */
    public String getSidno() {
        return sidno;
    }


	public String getRosterId() {
        // Records built from roster vectors never assign rosterid, so this returns null for them.
        // Records built from a ResultSet return "" when the column is null.
        return rosterid;
    }

		
    public String getSSAN() {
        return ssan;
    }

    public String getAddress() {
        // address2 is appended after a single space only when it is non-empty, so an empty second
        // line adds no trailing space.
        return address2.length() > 0 ? address + " " + address2 : address;
    }

    public String getAddress2() {
        // When city is empty the result is "". Otherwise it reads city, comma, state, two spaces
        // and the ZIP, with "-" and zipcode4 appended only when zipcode4 is non-empty.
        return city.length() > 0 ? city + ", " + state + "  " + zipcode + ((!zipcode4.isEmpty()) ? "-" + zipcode4 : "" ) : "" ;
    }

    public String get911Address() {
        // This follows the same joining rule as getAddress, applied to the 911 address lines.
        return address2911.length() > 0 ? address911 + " " + address2911 : address911;
    }

    public String get911Address2() {
        // When city911 is empty the result is "". Otherwise it uses the same layout as getAddress2
        // with the 911 fields and no ZIP+4 part.
        return city911.length() > 0 ? city911 + ", " + state911 + "  " + zipcode911 : "";
    }

    public String getHomePhone() {
        return hphone;
    }

    public String getEntryDate() {
        return edate;
    }

    public String getEntryCode() {
        return ecode;
    }

    public String getLeaveDate() {
        return ldate;
    }

    public String getLeaveCode() {
        return lcode;
    }

    public String getSBLCCode() {
        // Returns the trimmed value read from the STFCODE column or the stfcode header.
        return fcode;
    }

    public boolean isDropped() {
        return isDropped;
    }

    public String getComments() {
        return comments;
    }

    /**
     * Limited English Proficiency
     */
    public String getLEP() {
        return englishProf;
    }

    public String getHomeroom() {
        return homeroom;
    }

    public String getHomeroomSid() {
        return homeroomsid;
    }

    public String getCounselor() {
        return counselor;
    }

    public String getAdvisor() {
        return advisor;
    }

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @return the middlename
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @return the suffix
     */
    public String getSuffixName() {
        return suffixName;
    }

    /**
     * @return the fullName
     */
    public String getFullName() {
        // first + middle
        String valueFirst = middleName.length() > 1 
        		? firstName + " " + middleName
        		: firstName;
        // Middle name and suffix are added only when they are longer than one character, so a
        // one-letter middle initial or suffix is left out. The suffix follows the last name after
        // ", ".
        String valueLast = suffixName.length() > 1
        		? lastName + ", " + suffixName
        		: lastName;
        return valueFirst + " " + valueLast;
    }

    public String getLegalName() {
        // When the middle name is longer than one character, only its first letter and a period
        // are kept. The suffix is always inserted after the last name. The final trim strips only
        // the ends, so an empty suffix still leaves a space before the comma.
        String value = middleName.length() > 1 
        		? lastName + " " + suffixName + ", " + firstName + " " + middleName.substring(0, 1) + "."
        		: lastName + " " + suffixName + ", " + firstName;
        return value.trim();
    }

    public String getFullLegalName() {
        // Nothing is trimmed or skipped here, so empty parts leave extra spaces in the result.
        return lastName + " " + suffixName + ", " + firstName + " " + middleName;
    }

    public String getMotherHomePhone() {
        return mPhone1;
    }

    public String getMotherWorkPhone() {
        return mPhone2;
    }

    public String getMotherEmail() {
        return mEmail;
    }


    public String getMotherLanguage() {
    	// Creates a new manReader on each call and returns the description it gives for the stored
    	// language code under the "language" key, rather than the raw code. The father and
    	// guardian getters work the same way.
    	manReader mReader = new manReader(); 
        return mReader.getDescription("language", mLanguage); 
    }

    public String getMotherName() {
        // The five parts are joined with single spaces whether they are empty or not, so missing
        // parts produce runs of spaces. The father, guardian and emergency name getters behave the
        // same way.
        return mTitle + " " + mfName + " " + mmName + " " + mlName + " " + msName;
    }

    public String getFatherHomePhone() {
        return fPhone1;
    }

    public String getFatherWorkPhone() {
        return fPhone2;
    }

    public String getFatherEmail() {
        return fEmail;
    }

    public String getFatherLanguage() {
    	manReader mReader = new manReader(); 
        return mReader.getDescription("language", fLanguage); 
    }


    public String getFatherName() {
        return fTitle + " " + ffName + " " + fmName + " " + flName + " " + fsName;
    }

    public String getGuardianHomePhone() {
        return gPhone1;
    }

    public String getGuardianWorkPhone() {
        return gPhone2;
    }

    public String getGuardianEmail() {
        return gEmail;
    }

    public String getGuardianLanguage() {
    	manReader mReader = new manReader(); 
        return mReader.getDescription("language", gLanguage); 
    }


    public String getGuardianName() {
        return gTitle + " " + gfName + " " + gmName + " " + glName + " " + gsName;
    }


    public String getEmergencyHomePhone() {
        return ePhone1;
    }

    public String getEmergencyWorkPhone() {
        return ePhone2;
    }

    public String getEmergencyName() {
        return eTitle + " " + efName + " " + emName + " " + elName + " " + esName;
    }

    /**
     * @return student legal name.
     */
    @Override
    public String toString() {
        // Returns the same text as getLegalName.
        return getLegalName();
    }

    public String getGrade() {
        return grade;
    }

    public String getGender() {
        return gender;
    }

    public String getTransTo() {
        return transto;
    }

    public String getTransFrom() {
        return transfrom;
    }

    public String getBreakfast() {
        return breakfast;
    }

    public String getEthnic() {
        return ethnic;
    }

    public String getSpec0() {
        return spec0;
    }

    public String getSpec1() {
        return spec1;
    }

    public String getSpec2() {
        return spec2;
    }

    public String getSpec3() {
        return spec3;
    }

    public String getSpec4() {
        return spec4;
    }

    public String getSpec5() {
        return spec5;
    }

    public String getSpec6() {
        return spec6;
    }

    public String getSpec7() {
        return spec7;
    }

    public String getSpec8() {
        return spec8;
    }

    public String getSpec9() {
        return spec9;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getBirthCertificate() {
        return birthcert;
    }

    public String getAge() {
        return age;
    }

    public String getDistrict() {
        return district;
    }

    public String getSchool() {
        return school;
    }

    public String getSISSchool() {
        return sisschool;
    }

    public String getYear() {
        return year;
    }

    public String getLunch() {
        return lunch;
    }

    public String getLockernum() {
        return lockernum;
    }

    public String getLockercombo() {
        return lockercombo;
    }

    public String getStateid() {
        return stateid;
    }

    public String getTeam() {
        return teamname;
    }

    /**
     * @return the isActive
     */

    public boolean isActive() {
        // Returns the status stored at load time against that load's asOfDate. Use isActive(Date)
        // to judge another date.
        return isActive;
    }

    /**
     * @return the isActive
     */

    public boolean getActive() {
        return isActive;
    }

    public String getClub0() {
        return club0;
    }

    public String getClub1() {
        return club1;
    }

    public String getClub2() {
        return club2;
    }

    public String getClub3() {
        return club3;
    }

    public String getClub4() {
        return club4;
    }

    public String getClub5() {
        return club5;
    }

    public String getClub6() {
        return club6;
    }

    public String getClub7() {
        return club7;
    }

    public String getClub8() {
        return club8;
    }

    public String getClub9() {
        return club9;
    }

    /**
     * Computes the age in whole years from a yyyy-mm-dd birth date.
     */
    private String age(String birth) {

        String ageS;

        // A null birth date gives "0". An empty string is not caught here and fails at the first
        // nextToken.
        if (birth == null) {
            return "0";
        }

        // Age is measured against today's date from getCurrentDate, not against asOfDate.
        StringTokenizer nowTokens = new StringTokenizer(getCurrentDate(), "-");
        String year = nowTokens.nextToken();
        String mon = nowTokens.nextToken();
        String day = nowTokens.nextToken();

        // The birth date must be dash-separated as year, month, day. An mm/dd/yyyy value yields a
        // single token, so the second nextToken throws.
        StringTokenizer birthTokens = new StringTokenizer(birth, "-");
        String byear = birthTokens.nextToken();
        String bmon = birthTokens.nextToken();
        String bday = birthTokens.nextToken();

        int age;
        // A birthday later in the year than today's month, or later in the month than today's day,
        // subtracts one from the year difference. For example, with current month 3 and birth
        // month 5, a year gap of 10 gives an age of 9. An equal month and day gives the full 10.
        if (Integer.parseInt(bmon) > Integer.parseInt(mon)) {

            age = Integer.parseInt(year) - Integer.parseInt(byear) - 1;

        } else if (Integer.parseInt(bmon) == Integer.parseInt(mon)) {
            if (Integer.parseInt(bday) > Integer.parseInt(day)) {
                age = Integer.parseInt(year) - Integer.parseInt(byear) - 1;
            } else {
                age = Integer.parseInt(year) - Integer.parseInt(byear);
            }
        } else {
            age = Integer.parseInt(year) - Integer.parseInt(byear);
        }
        ageS = String.valueOf(age);
        return ageS;
    }

    private String getCurrentDate() {

        String repdate = null;
        // Formats the current time in the default time zone as yyyy-MM-dd, matching the
        // dash-separated layout that age() tokenizes.
        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "yyyy-MM-dd";
        String currdate = null;
        GregorianCalendar realDate = new GregorianCalendar();

        dateform.applyPattern(dateformat);
        currdate = dateform.format(realDate.getTime());

        return currdate;
    }
}
