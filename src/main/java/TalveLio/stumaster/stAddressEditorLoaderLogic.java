/*
 * Loads student address and phone data from the stu0001 table into a grid of rows with matching
 * headers for an editor, or writes edited grid rows back to that table. The three-argument
 * constructor does all the work. With a "commit" PamsData in the parameter map it runs commit.
 * Otherwise it queries either one record or a filtered set of students, fills rows, and has
 * createHeaders fill headers in the same column order. getData hands both vectors back, and
 * returnMessage appends status entries to the same rows vector. Each commit row is built through
 * reset, then addUpdateStr, then getUpdateSql, which share the update-builder fields, while
 * useNewAddress switches every address block between plain columns and getAddressData vectors.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Each instance is used once: a constructor call either loads or commits, and getData then reads
 * the outcome; no public method runs the load again.
 */
public class stAddressEditorLoaderLogic{
  /******************************/
  /*Class Variable Declarations */
  /******************************/
  private static final String _VERSION = "09.04.2014 BES";
  /**
   * _CLASS and _VERSION are joined by getProgClass and getVersion into the change-version value
   * commit writes, which addUpdateStr then cuts to 25 characters.
   */
  private static final String _CLASS = "stAddressEditor";

  /*******************/
  /*Debug constants. */
  /*******************/
  private static final boolean DEBUG = false;
  /*********************/
  /*Variable Decls End */
  /*********************/
  private static String scrub(String s){
    // Maps null and the exact text "null" to an empty string and trims anything else, so "  A1 "
    // becomes "A1" while "nullx" is kept as "nullx".
    return ((s==null||s.equals("null"))?"":s.trim());
  }
  /**
   * Holds the caller's parameter map; commit builds its own separate map for saveAddressData
   * instead of changing this one.
   */
  private HashMap param  = new HashMap();
  /**
   * Output returned by getData: each element is either a row Vector aligned with headers, or a
   * two-element Vector of a marker string and a PamsData appended by returnMessage or
   * returnRecord.
   */
  private Vector rows    = new Vector(1,1);
  /**
   * Rebuilt by createHeaders only when a load query finds at least one record; after an empty
   * result or a commit it stays the empty vector created here.
   */
  private Vector headers = new Vector(1,1);
  /**
   * Trimmed, scrubbed copies of the year, district and school parameters, set by both constructors
   * through formatData.
   */
  private String yearS      = "";
  private String distS      = "";
  private String schoolS    = "";

  /**********************************************************************************/
  /**********************************************************************************/

  /*****************************/
  /*Other global declarations. */
  /*****************************/
  private ResourceManager rm;
  /**
   * The load query runs directly on this connection and webStuMaster.saveAddressData receives it,
   * while commit's SELECT and UPDATE go through dLink.
   */
  private Connection con;
  /**
   * Wraps con; commit prepares its statements through it and getEditAddressDataVector reads
   * address data through it, so it is created before either can run.
   */
  private PCLDataLink dLink;
  private boolean singleStudentOnly = false;
  /**
   * Picks between the plain address columns and the getAddressData vectors in loading, header
   * building and commit, so all three must see the same value for rows, headers and saved columns
   * to agree.
   */
  private boolean useNewAddress = false;
  Date asofDate = new Date();

  /*************************************************************************/
  /**********   Logging variables   ****************************************/
  /*************************************************************************/
  private String Login   = "N/A"; // User login name
  private String Machine = "N/A";
  private String Address = "N/A"; // Session ID
  /**
   * Set by both constructors from currentSystemDate, that is, the date three seconds after
   * construction in yyyy-MM-dd form.
   */
  private String CurDate;

  protected String sidno;
  protected String firstName;
  protected String lastName;
  protected String grade;
  protected String gender;
  protected String ethnic;

  // local addresses
  protected String address1, address2, city, state, zip, zip4;
  protected String address1911, address2911, city911, state911, zip911, zip4911;
  protected String eaddress1, eaddress2, ecity, estate, ezip, ezip4;
  
  // guardian addresses
  protected String gaddress1, gaddress2, gcity, gstate, gzip, gzip4;
  protected String gaddress1911, gaddress2911, gcity911, gstate911, gzip911, gzip4911;
  
  // mother addresses
  protected String maddress1, maddress2, mcity, mstate, mzip, mzip4;
  
  // father addresses
  protected String faddress1, faddress2, fcity, fstate, fzip, fzip4;

  // local phone numbers
  protected String hphone, hphone1, hphoneext,
		           stcell, stcell1;

  protected String ehphone, ehphone1, ehphoneext,
            	ewphone, ewphone1, ewphoneext,
				ecphone, ecphone1,
				ebphone, ebphone1;

  protected String ghphone, ghphone1, ghphoneext,
            	gwphone, gwphone1, gwphoneext,
				gcphone, gcphone1,
				gbphone, gbphone1;

  protected String mhphone, mhphone1, mhphoneext,
            	mwphone, mwphone1, mwphoneext,
				mcphone, mcphone1,
				mbphone, mbphone1;

  protected String fhphone, fhphone1, fhphoneext,
            	fwphone, fwphone1, fwphoneext,
				fcphone, fcphone1,
				fbphone, fbphone1;



  // column name, update column name, maximum length
  private String[][] dataObject = {
        {"staddress1", "staddress1", "35"},
        {"staddress2", "staddress2", "35"},
        {"stcity", "stcity", "30"},
        {"ststate", "ststate","2"},
        {"stzip", "stzip", "5"},
        {"stzip4", "stzip4", "4"},
		{"staddress1911", "staddress1911", "35"},
        {"staddress2911", "staddress2911", "35"},
        {"stcity911", "stcity911", "30"},
        {"ststate911", "ststate911","2"},
        {"stzip911", "stzip911", "5"},
        {"stzip4911", "stzip4911", "4"},
		{"sthphone", "sthphone", "3"},
        {"sthphone1", "sthphone1", "7"},
        {"sthphoneext", "sthphoneext", "5"},

        {"ststucellph", "ststucellph", "3"},
        {"ststucellph1", "ststucellph1", "7"},

        {"steaddress1", "steaddress1", "35"},
        {"steaddress2", "steaddress2", "35"},
        {"stecity", "stecity", "30"},
        {"stestate", "stestate","2"},
        {"stezip", "stezip", "5"},
        {"stezip4", "stezip4", "4"},
		{"stehomeph", "stehomeph", "3"},
        {"stehomeph1", "stehomeph1", "7"},
        {"stehomephext", "stehomephext", "5"},
        {"steworkph", "steworkph", "3"},
        {"steworkph1", "steworkph1", "7"},
        {"steworkphext", "steworkphext", "5"},
        {"stecellph", "stecellph", "3"},
        {"stecellph1", "stecellph1", "7"},
        {"stebeeper", "stebeeper", "3"},
        {"stebeeper1", "stebeeper1", "7"},

        {"stgaddress1", "stgaddress1", "35"},
        {"stgaddress2", "stgaddress2", "35"},
        {"stgcity", "stgcity", "30"},
        {"stgstate", "stgstate","2"},
        {"stgzip", "stgzip", "5"},
        {"stgzip4", "stgzip4", "4"},
		{"stgaddress1911", "stgaddress1911", "35"},
        {"stgaddress2911", "stgaddress2911", "35"},
        {"stgcity911", "stgcity911", "30"},
        {"stgstate911", "stgstate911","2"},
        {"stgzip911", "stgzip911", "5"},
        {"stgzip4911", "stgzip4911", "4"},
		{"stghomeph", "stghomeph", "3"},
        {"stghomeph1", "stghomeph1", "7"},
        {"stghomephext", "stghomephext", "5"},
        {"stgworkph", "stgworkph", "3"},
        {"stgworkph1", "stgworkph1", "7"},
        {"stgworkphext", "stgworkphext", "5"},
        {"stgcellph", "stgcellph", "3"},
        {"stgcellph1", "stgcellph1", "7"},
        {"stgbeeper", "stgbeeper", "3"},
        {"stgbeeper1", "stgbeeper1", "7"},

        {"stmaddress1", "stmaddress1", "35"},
        {"stmaddress2", "stmaddress2", "35"},
        {"stmcity", "stmcity", "30"},
        {"stmstate", "stmstate","2"},
        {"stmzip", "stmzip", "5"},
        {"stmzip4", "stmzip4", "4"},
		{"stmhomeph", "stmhomeph", "3"},
        {"stmhomeph1", "stmhomeph1", "7"},
        {"stmhomephext", "stmhomephext", "5"},
        {"stmworkph", "stmworkph", "3"},
        {"stmworkph1", "stmworkph1", "7"},
        {"stmworkphext", "stmworkphext", "5"},
        {"stmcellph", "stmcellph", "3"},
        {"stmcellph1", "stmcellph1", "7"},
        {"stmbeeper", "stmbeeper", "3"},
        {"stmbeeper1", "stmbeeper1", "7"},

        {"stfaddress1", "stfaddress1", "35"},
        {"stfaddress2", "stfaddress2", "35"},
        {"stfcity", "stfcity", "30"},
        {"stfstate", "stfstate","2"},
        {"stfzip", "stfzip", "5"},
        {"stfzip4", "stfzip4", "4"},
		{"stfhomeph", "stfhomeph", "3"},
        {"stfhomeph1", "stfhomeph1", "7"},
        {"stfhomephext", "stfhomephext", "5"},
        {"stfworkph", "stfworkph", "3"},
        {"stfworkph1", "stfworkph1", "7"},
        {"stfworkphext", "stfworkphext", "5"},
        {"stfcellph", "stfcellph", "3"},
        {"stfcellph1", "stfcellph1", "7"},
        {"stfbeeper", "stfbeeper", "3"},
        {"stfbeeper1", "stfbeeper1", "7"}
    };

  /*******************************************************************/
  public stAddressEditorLoaderLogic(final Connection con, final HashMap param){
    // This two-argument form only prepares state: it reads year, district, school and
    // useNewAddress but runs no query, so a later getData returns empty rows and headers.
    this.con = con;
  	CurDate = currentSystemDate();
  	yearS = formatData(param.get("year"),      "");
    distS   = formatData(param.get("district"),  "");
    schoolS = formatData(param.get("school"),    "");

    /*****************************************
    // dLink controls SQL access for writing //
    *****************************************/
    dLink = new PCLDataLink(con);
    distS   = (distS==null? "" : distS.trim());
    schoolS = (schoolS==null? "" : schoolS.trim());

    this.param = param;
    useNewAddress = false;
    try{
	    // An absent key makes get return null and booleanValue throw NullPointerException, and a
	    // non-Boolean value throws ClassCastException; either way the catch leaves the flag false.
	    useNewAddress = ((Boolean)param.get("useNewAddress")).booleanValue();
    }
    catch(Exception e){
	    useNewAddress = false;
    }
    rm = new ResourceManager();
  }
  /*************************************************************************************/
  /*************************************************************************************/
  /******************************************************************************************/
  /********** Loads the address data for editing, or commits the edited data     ***********/
  /******************************************************************************************/
  public stAddressEditorLoaderLogic(final Connection con, final HashMap param, final secAdd sa){
    // Callers read results through getData, which wraps the rows and headers fields; this local
    // PamsData is not what they receive.
    PamsData pd = new PamsData();
    this.con = con;
    String _EMPTY = "";

    /******************&****************/
    /* Single value params from client */
    /**********************************/
    String year = "";
    String district = "";

    /************************************/
    /* MULTI_VALUE params from client */
    /**********************************/
    String school = "";
    String schoolList = "";
    String gradeList = "";
    String genderList = "";
    String ethnicList = "";
    String addFilter = "";

    yearS = formatData(param.get("year"),      "");
  	distS = formatData(param.get("district"),  "");
    schoolS = formatData(param.get("school"),    "");
      
    CurDate = currentSystemDate();
 	// Login and Address take the user name and session ID from secAdd; commit reads the user name
 	// again on its own.
 	Login = sa.getUserName();
 	Address = sa.getSessionID();
    this.param = param;


    // This Date is always replaced below, either by the parsed "asOfDate" string or by today, so
    // only that string can change the query's date window.
    Date asofDate = (Date)param.get("asofDate");

     /*****************************
    // Create a date format  //
    *****************************/
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    if (asofDate == null) {
    	asofDate = new Date();
    }

    /*****************************************
    // dLink controls SQL access for writing //
    *****************************************/
    dLink = new PCLDataLink(con);
    distS   = (distS==null? "" : distS.trim());
    schoolS = (schoolS==null? "" : schoolS.trim());

    // The text form of the "recnum" entry, empty when absent; a non-empty value switches the load
    // to a single-record query.
    String recnum = formatData(param.get("recnum"), "");

    useNewAddress = false;
    try{
	    useNewAddress = ((Boolean)param.get("useNewAddress")).booleanValue();
    }
    catch(Exception e){
	    useNewAddress = false;
    }

    // A non-null "commit" entry selects edit mode: commit writes the submitted rows and reports
    // through returnMessage, and the constructor returns before any query, header build or
    // ResourceManager creation.
    PamsData commitPD = (PamsData)param.get("commit");
    PamsData recnumPD = null;
    try{
      // When "recnum" holds a String rather than a PamsData, the cast throws ClassCastException
      // and the catch only prints a line.
      recnumPD = (PamsData)param.get("recnum");
    }
    catch (Exception e){
      System.out.println("NO recnumPD");
    }

    /********************************************/
    /* Determine if we are in look or edit mode */
    /********************************************/
    if(commitPD!=null){
      commit(sa,commitPD);
      return;
    }

    rm = new ResourceManager();

    /************************************************************************/
    /*Load the parameters for use locally and create the data source clause */
    /************************************************************************/

    rows = new Vector(1,1);
    Vector data    = new Vector(1,1);

    try {
		// An absent "year" makes toString throw NullPointerException, so the year falls back to
		// the session's current year; district falls back the same way to the session's district.
		year = (param.get("year")).toString();
	}
    catch (Exception e) {
        year = sa.getCurrentYear();
    }

    try {
		district = (param.get("district")).toString();
	}
    catch (Exception e) {
        district = sa.getDistrict();
    }

    try {
		// These casts throw only when the stored value is not a String; in that case the empty
		// string is used, which the query-building code below treats as no filter for grades,
		// gender and ethnicity.
		schoolList = (String) param.get("school");
	}
    catch (Exception e) {
		schoolList = _EMPTY;
	}

    try {
		gradeList = (String) param.get("grades");
	}
    catch (Exception e) {
		gradeList = _EMPTY;
	}

    try {
		genderList = (String) param.get("gender");
		}
    catch (Exception e) {
		genderList = _EMPTY;
	}
    try {
		ethnicList = (String) param.get("ethnic");
		}
    catch (Exception e) {
		ethnicList = _EMPTY;
	}

    try {
		// The as-of date is expected as MM/dd/yyyy; a missing or unparseable value makes parse
		// throw and today is used. SimpleDateFormat is lenient by default, so a month of 13 rolls
		// into January of the next year instead of failing. The result is formatted back with the
		// same pattern for the SQL text.
		String temp = (String) param.get("asOfDate");
        asofDate = sdf.parse(temp);
    }
    catch (Exception e) {
     	asofDate = new Date();
    }
    String asOfDateStr = sdf.format(asofDate);

    try {
        // Only the filter is upper-cased, not the address text it is compared with, so a filter of
        // main becomes MAIN and matches 12 MAIN ST but not 12 Main St. An absent entry throws on
        // toUpperCase and leaves the filter empty, which turns filtering off.
        addFilter = ((String) param.get("addfilter")).toUpperCase();
    }
    catch (Exception e) {
        addFilter = "";
    }

    /************************************************************************/
    String sql = "";
    // Bound in order as strings to the ? placeholders; only the recnum, or the year and district,
    // go through here, while the list values and the as-of date are written into the SQL text
    // itself.
    Vector sqlParams = new Vector(1,1);
    /************************************************************************/
    /*****************************/
    /*Execute the query for data.*/
    /*****************************/
    /*******************************************************/
    // A given recnum loads only that record, otherwise    //
    // all matching students are loaded.                   //
    //******************************************************//
    if(recnum!=null && !recnum.equals("")){
      sql =
        "SELECT *, (COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' ') as stuname "+
        "FROM stu0001 ";
        sql += "WHERE recnum = ?";
        sqlParams.addElement(recnum);
    }
    else{
      // The SELECT names exactly the columns the row loop reads, including the seven address UUID
      // columns used in new-address mode. A column added to the loop must also be added here,
      // because getString on an unselected name throws SQLException, which ends the load.
      sql = (
        "SELECT stdistrict, stschool, (COALESCE(btrim(stlname),'')||' '||COALESCE(btrim(stfname),'')||' ') as stuname, stsidno, " +
        "staddress1, staddress2, stcity, ststate, stzip, stzip4, staddressaduuid, " +
        "staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911, staddressad911uuid, " +
        "steaddress1, steaddress2, stecity, stestate, stezip, stezip4, steaddressaduuid, " +
        "stgaddress1, stgaddress2, stgcity, stgstate, stgzip, stgzip4, stgaddressaduuid, " +
        "stgaddress1911, stgaddress2911, stgcity911, stgstate911, stgzip911, stgzip4911, stgaddressad911uuid, " +
        "stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, stmaddressaduuid, " +
        "stfaddress1, stfaddress2, stfcity, stfstate, stfzip, stfzip4, stfaddressaduuid, "+
        "recnum, " +
        "sthphone, sthphone1, sthphoneext, " +
        "ststucellph, ststucellph1, " +
        "stehomeph, stehomeph1, stehomephext, " +
        "steworkph, steworkph1, steworkphext, " +
        "stecellph, stecellph1, " +
        "stebeeper, stebeeper1, " +
        "stfhomeph, stfhomeph1, stfhomephext, " +
        "stfworkph, stfworkph1, stfworkphext, " +
        "stfcellph, stfcellph1, " +
        "stfbeeper, stfbeeper1, " +
        "stmhomeph, stmhomeph1, stmhomephext, " +
        "stmworkph, stmworkph1, stmworkphext, " +
        "stmcellph, stmcellph1, " +
        "stmbeeper, stmbeeper1, " +
        "stghomeph, stghomeph1, stghomephext, " +
        "stgworkph, stgworkph1, stgworkphext, " +
        "stgcellph, stgcellph1, " +
        "stgbeeper, stgbeeper1 " +
        "FROM stu0001 " +
        "WHERE styear = ? AND "+
        "stdistrict = ? "+
        "AND stschool IN ("+StringUtil.formatCSV(schoolList)+") ");
        // Binding order follows placeholder order: year for styear, then district for stdistrict.
        sqlParams.addElement(year);
        sqlParams.addElement(district);
         // Each optional list narrows the result only when non-empty; StringUtil.formatCSV
         // produces the text placed between the IN parentheses.
         if (!gradeList.equals(_EMPTY))
           sql += "AND stgrade in ("+StringUtil.formatCSV(gradeList)+") ";
         if (!genderList.equals(_EMPTY))
           sql += "AND stgender in ("+StringUtil.formatCSV(genderList)+") ";
        if (!ethnicList.equals(_EMPTY))
           sql += "AND stethnic in ("+StringUtil.formatCSV(ethnicList)+") ";
        // A record passes when stedate is null or on or before the as-of date, and stldate is null
        // or on or after it; a record whose stldate equals the as-of date is still included, and
        // null dates never exclude a record.
        sql +=  "AND (stedate is null or stedate <='"+asOfDateStr+"') " +
                "AND " +
                "(stldate is null or stldate >= '"+asOfDateStr+"') ";

        sql +=  "ORDER BY stschool, stlname, stfname, stgrade";
    }


      /************************************************************************/

      try {
        // The scroll-insensitive type is needed because the code calls last to test for records
        // and then beforeFirst to rewind; a forward-only result set would reject both calls.
        PreparedStatement qstmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int p=0; p<sqlParams.size(); p++) {
          qstmt.setString(p+1, (String)sqlParams.elementAt(p));
        }
        ResultSet rs = qstmt.executeQuery();
        // last is false only for an empty result; returning here leaves rows and headers as empty
        // vectors, so getData gives an empty grid with no headers.
        if(!rs.last()){ return; }

        //load the vector
        rows = new Vector(1,1);

          Vector head    = new Vector(1,1);

          // Headers are built from the same flag that picks each row's layout below, which keeps
          // the header count equal to the row width.
          createHeaders(useNewAddress);

          //add headers to the vector
          for(int i=0;i<headers.size();i++){
            String theHead = headers.get(i).toString();
            head.addElement(theHead);
          }
          //load data
          int count=0;
          // Rewinds after the call to last so the while loop starts at the first record.
          rs.beforeFirst();
          while(rs.next()){
            count++;

            //load rows
            String adsch       = (rs.getString("stschool")==null?"":rs.getString("stschool").trim());
            String adstuname   = (rs.getString("stuname")==null?"":rs.getString("stuname").trim());
            String sidno       = (rs.getString("stsidno")==null?"":rs.getString("stsidno").trim());
            // The seven UUID values are used only in new-address mode, where each one, even an
            // empty one, is passed as is to getEditAddressDataVector.
            String addUUID = (rs.getString("staddressaduuid")==null?"":rs.getString("staddressaduuid").trim());
            String paddUUID = (rs.getString("staddressad911uuid")==null?"":rs.getString("staddressad911uuid").trim());
            String gmaddUUID = (rs.getString("stgaddressaduuid")==null?"":rs.getString("stgaddressaduuid").trim());
            String gpaddUUID = (rs.getString("stgaddressad911uuid")==null?"":rs.getString("stgaddressad911uuid").trim());
            String eaddUUID = (rs.getString("steaddressaduuid")==null?"":rs.getString("steaddressaduuid").trim());
            String maddUUID = (rs.getString("stmaddressaduuid")==null?"":rs.getString("stmaddressaduuid").trim());
            String faddUUID = (rs.getString("stfaddressaduuid")==null?"":rs.getString("stfaddressaduuid").trim());
            String add1        = (rs.getString("staddress1"   )==null?"":rs.getString("staddress1").trim());
            String add2        = (rs.getString("staddress2"   )==null?"":rs.getString("staddress2").trim());
            String addc        = (rs.getString("stcity")      ==null?"":rs.getString("stcity").trim());
            String adds        = (rs.getString("ststate")     ==null?"":rs.getString("ststate").trim());
            String addz        = (rs.getString("stzip")        ==null?"":rs.getString("stzip").trim());
            String addz4       = (rs.getString("stzip4")       ==null?"":rs.getString("stzip4").trim());

            // local addresses
	        String add1911        = (rs.getString("staddress1911"   )==null?"":rs.getString("staddress1911").trim());
    	    String add2911        = (rs.getString("staddress2911"   )==null?"":rs.getString("staddress2911").trim());
        	String addc911        = (rs.getString("stcity911")      ==null?"":rs.getString("stcity911").trim());
	        String adds911        = (rs.getString("ststate911")     ==null?"":rs.getString("ststate911").trim());
    	    String addz911        = (rs.getString("stzip911")        ==null?"":rs.getString("stzip911").trim());
        	String addz4911       = (rs.getString("stzip4911")       ==null?"":rs.getString("stzip4911").trim());

	        String eadd1          =	(rs.getString("steaddress1")    ==null?"":rs.getString("steaddress1").trim());
    	    String eadd2          = (rs.getString("steaddress2")    ==null?"":rs.getString("steaddress2").trim());
        	String eaddc          = (rs.getString("stecity")        ==null?"":rs.getString("stecity").trim());
	        String eadds          = (rs.getString("stestate")       ==null?"":rs.getString("stestate").trim());
    	    String eaddz          = (rs.getString("stezip")          ==null?"":rs.getString("stezip").trim());
        	String eaddz4         = (rs.getString("stezip4")         ==null?"":rs.getString("stezip4").trim());

	        String gadd1          = (rs.getString("stgaddress1")    ==null?"":rs.getString("stgaddress1").trim());
    	    String gadd2          = (rs.getString("stgaddress2")    ==null?"":rs.getString("stgaddress2").trim());
        	String gaddc          = (rs.getString("stgcity")         ==null?"":rs.getString("stgcity").trim());
	        String gadds          = (rs.getString("stgstate")       ==null?"":rs.getString("stgstate").trim());
    	    String gaddz          = (rs.getString("stgzip")          ==null?"":rs.getString("stgzip").trim());
        	String gaddz4         = (rs.getString("stgzip4")         ==null?"":rs.getString("stgzip4").trim());
	        String gadd1911       = (rs.getString("stgaddress1911")  ==null?"":rs.getString("stgaddress1911").trim());
    	    String gadd2911       = (rs.getString("stgaddress2911")  ==null?"":rs.getString("stgaddress2911").trim());
        	String gaddc911       = (rs.getString("stgcity911")        ==null?"":rs.getString("stgcity911").trim());
	        String gadds911       = (rs.getString("stgstate911")      ==null?"":rs.getString("stgstate911").trim());
    	    String gaddz911       = (rs.getString("stgzip911")        ==null?"":rs.getString("stgzip911").trim());
        	String gaddz4911      = (rs.getString("stgzip4911")       ==null?"":rs.getString("stgzip4911").trim());

	        String madd1          = (rs.getString("stmaddress1")    ==null?"":rs.getString("stmaddress1").trim());
    	    String madd2          = (rs.getString("stmaddress2")    ==null?"":rs.getString("stmaddress2").trim());
        	String maddc          = (rs.getString("stmcity")          ==null?"":rs.getString("stmcity").trim());
	        String madds          = (rs.getString("stmstate")      ==null?"":rs.getString("stmstate").trim());
    	    String maddz          = (rs.getString("stmzip")             ==null?"":rs.getString("stmzip").trim());
        	String maddz4         = (rs.getString("stmzip4")            ==null?"":rs.getString("stmzip4").trim());

	        String fadd1          = (rs.getString("stfaddress1")   ==null?"":rs.getString("stfaddress1").trim());
    	    String fadd2          = (rs.getString("stfaddress2")   ==null?"":rs.getString("stfaddress2").trim());
        	String faddc          = (rs.getString("stfcity")     ==null?"":rs.getString("stfcity").trim());
	        String fadds          = (rs.getString("stfstate")    ==null?"":rs.getString("stfstate").trim());
    	    String faddz          = (rs.getString("stfzip")          ==null?"":rs.getString("stfzip").trim());
        	String faddz4         = (rs.getString("stfzip4")          ==null?"":rs.getString("stfzip4").trim());
            String addist         = (rs.getString("stdistrict")   ==null?"":rs.getString("stdistrict").trim());

            // local phones
            String hmphn          = (rs.getString("sthphone")       ==null?"":rs.getString("sthphone").trim());
            String hmphn1         = (rs.getString("sthphone1")      ==null?"":rs.getString("sthphone1").trim());
            String hmphne         = (rs.getString("sthphoneext")  ==null?"":rs.getString("sthphoneext").trim());
            String scellphn       = (rs.getString("ststucellph")  ==null?"":rs.getString("ststucellph").trim());
            String scellphn1      = (rs.getString("ststucellph1") ==null?"":rs.getString("ststucellph1").trim());
            String ehmphn         = (rs.getString("stehomeph")      ==null?"":rs.getString("stehomeph").trim());
            String ehmphn1        = (rs.getString("stehomeph1")     ==null?"":rs.getString("stehomeph1").trim());
            String ehmphne        = (rs.getString("stehomephext") ==null?"":rs.getString("stehomephext").trim());
            String ewmphn         = (rs.getString("steworkph")      ==null?"":rs.getString("steworkph").trim());
            String ewmphn1        = (rs.getString("steworkph1")     ==null?"":rs.getString("steworkph1").trim());
            String ewmphne        = (rs.getString("steworkphext") ==null?"":rs.getString("steworkphext").trim());
            String ecellphn       = (rs.getString("stecellph")      ==null?"":rs.getString("stecellph").trim());
            String ecellphn1      = (rs.getString("stecellph1")     ==null?"":rs.getString("stecellph1").trim());
            String ebeeper		  = (rs.getString("stebeeper")      ==null?"":rs.getString("stebeeper").trim());
            String ebeeper1		  = (rs.getString("stebeeper1")      ==null?"":rs.getString("stebeeper1").trim());

            String ghmphn         = (rs.getString("stghomeph")      ==null?"":rs.getString("stghomeph").trim());
            String ghmphn1        = (rs.getString("stghomeph1")     ==null?"":rs.getString("stghomeph1").trim());
            String ghmphne        = (rs.getString("stghomephext") ==null?"":rs.getString("stghomephext").trim());
            String gwmphn         = (rs.getString("stgworkph")      ==null?"":rs.getString("stgworkph").trim());
            String gwmphn1        = (rs.getString("stgworkph1")     ==null?"":rs.getString("stgworkph1").trim());
            String gwmphne        = (rs.getString("stgworkphext") ==null?"":rs.getString("stgworkphext").trim());
            String gcellphn       = (rs.getString("stgcellph")      ==null?"":rs.getString("stgcellph").trim());
            String gcellphn1      = (rs.getString("stgcellph1")     ==null?"":rs.getString("stgcellph1").trim());
            String gbeeper		  = (rs.getString("stgbeeper")      ==null?"":rs.getString("stgbeeper").trim());
            String gbeeper1		  = (rs.getString("stgbeeper1")      ==null?"":rs.getString("stgbeeper1").trim());

            String mhmphn         = (rs.getString("stmhomeph")      ==null?"":rs.getString("stmhomeph").trim());
            String mhmphn1        = (rs.getString("stmhomeph1")     ==null?"":rs.getString("stmhomeph1").trim());
            String mhmphne        = (rs.getString("stmhomephext") ==null?"":rs.getString("stmhomephext").trim());
            String mwmphn         = (rs.getString("stmworkph")      ==null?"":rs.getString("stmworkph").trim());
            String mwmphn1        = (rs.getString("stmworkph1")     ==null?"":rs.getString("stmworkph1").trim());
            String mwmphne        = (rs.getString("stmworkphext") ==null?"":rs.getString("stmworkphext").trim());
            String mcellphn       = (rs.getString("stmcellph")      ==null?"":rs.getString("stmcellph").trim());
            String mcellphn1      = (rs.getString("stmcellph1")     ==null?"":rs.getString("stmcellph1").trim());
            String mbeeper		  = (rs.getString("stmbeeper")      ==null?"":rs.getString("stmbeeper").trim());
            String mbeeper1		  = (rs.getString("stmbeeper1")      ==null?"":rs.getString("stmbeeper1").trim());

            String fhmphn         = (rs.getString("stfhomeph")      ==null?"":rs.getString("stfhomeph").trim());
            String fhmphn1        = (rs.getString("stfhomeph1")     ==null?"":rs.getString("stfhomeph1").trim());
            String fhmphne        = (rs.getString("stfhomephext")  ==null?"":rs.getString("stfhomephext").trim());
            String fwmphn         = (rs.getString("stfworkph")      ==null?"":rs.getString("stfworkph").trim());
            String fwmphn1        = (rs.getString("stfworkph1")     ==null?"":rs.getString("stfworkph1").trim());
            String fwmphne        = (rs.getString("stfworkphext") ==null?"":rs.getString("stfworkphext").trim());
            String fcellphn       = (rs.getString("stfcellph")      ==null?"":rs.getString("stfcellph").trim());
            String fcellphn1      = (rs.getString("stfcellph1")     ==null?"":rs.getString("stfcellph1").trim());
            String fbeeper		  = (rs.getString("stfbeeper")      ==null?"":rs.getString("stfbeeper").trim());
            String fbeeper1		  = (rs.getString("stfbeeper1")      ==null?"":rs.getString("stfbeeper1").trim());

            // recnum is overwritten with each record's own key; it becomes the row's last cell,
            // under the Recnum header, which is how commit later finds the record again.
            recnum = (rs.getString("recnum"      )==null?"":rs.getString("recnum").trim());

			// Without a filter every record becomes a row. Cell order must match createHeaders
			// exactly: school, name, ID, the Save placeholder, then for each person block the
			// address cells followed by the phone cells, ending with district and recnum. In old
			// mode that gives 93 cells: 4 leading, 12 student address, 5 student phone, 6 and 10
			// emergency, 12 and 10 guardian, 6 and 10 mother, 6 and 10 father, and 2 trailing.
			if (addFilter.equals("")) {
	          data = new Vector(1,1);
	          data.addElement(adsch);
	          data.addElement(adstuname);
	          data.addElement(sidno);
	          data.addElement(" "); // Save control.

				// In new-address mode each address block holds whatever getEditAddressDataVector
				// returns for that UUID, mailing before physical. Its width must therefore equal
				// the matching header vector from getAddressData, or every later cell shifts under
				// the wrong header.
				if (useNewAddress) {
	                Vector mailDataV = getAddressData.getEditAddressDataVector(dLink, addUUID, sa);
	                for (int i=0; i<mailDataV.size(); i++) {
	                	data.add(mailDataV.elementAt(i));
					}
	                Vector phyDataV = getAddressData.getEditAddressDataVector(dLink, paddUUID, sa);
	                for (int i=0; i<phyDataV.size(); i++) {
	                	data.add(phyDataV.elementAt(i));
					}
				}
				else {
		          data.addElement(add1);
		          data.addElement(add2);
		          data.addElement(addc);
		          data.addElement(adds);
		          data.addElement(addz);
		          data.addElement(addz4);

		          data.addElement(add1911);
		          data.addElement(add2911);
		          data.addElement(addc911);
		          data.addElement(adds911);
		          data.addElement(addz911);
		          data.addElement(addz4911);
				}
				data.addElement(hmphn);
	          data.addElement(hmphn1);
	          data.addElement(hmphne);
	          data.addElement(scellphn);
	          data.addElement(scellphn1);
				if (useNewAddress) {
	                Vector emergDataV = getAddressData.getEditAddressDataVector(dLink, eaddUUID, sa);
	                for (int i=0; i<emergDataV.size(); i++) {
	                	data.add(emergDataV.elementAt(i));
					}
				}
				else {
		          data.addElement(eadd1);
		          data.addElement(eadd2);
		          data.addElement(eaddc);
		          data.addElement(eadds);
		          data.addElement(eaddz);
		          data.addElement(eaddz4);
				}
				data.addElement(ehmphn);
	          data.addElement(ehmphn1);
	          data.addElement(ehmphne);
	          data.addElement(ewmphn);
	          data.addElement(ewmphn1);
	          data.addElement(ewmphne);
	          data.addElement(ecellphn);
	          data.addElement(ecellphn1);
	          data.addElement(ebeeper);
	          data.addElement(ebeeper1);
				if (useNewAddress) {
	                Vector gmailDataV = getAddressData.getEditAddressDataVector(dLink, gmaddUUID, sa);
	                for (int i=0; i<gmailDataV.size(); i++) {
	                	data.add(gmailDataV.elementAt(i));
					}
	                Vector gphysDataV = getAddressData.getEditAddressDataVector(dLink, gpaddUUID, sa);
	                for (int i=0; i<gphysDataV.size(); i++) {
	                	data.add(gphysDataV.elementAt(i));
					}
				}
				else {
		          data.addElement(gadd1);
		          data.addElement(gadd2);
		          data.addElement(gaddc);
		          data.addElement(gadds);
		          data.addElement(gaddz);
		          data.addElement(gaddz4);
		          data.addElement(gadd1911);
		          data.addElement(gadd2911);
		          data.addElement(gaddc911);
		          data.addElement(gadds911);
		          data.addElement(gaddz911);
		          data.addElement(gaddz4911);
				}
				data.addElement(ghmphn);
	          data.addElement(ghmphn1);
	          data.addElement(ghmphne);
	          data.addElement(gwmphn);
	          data.addElement(gwmphn1);
	          data.addElement(gwmphne);
	          data.addElement(gcellphn);
	          data.addElement(gcellphn1);
	          data.addElement(gbeeper);
	          data.addElement(gbeeper1);
				if (useNewAddress) {
	                Vector mDataV = getAddressData.getEditAddressDataVector(dLink, maddUUID, sa);
	                for (int i=0; i<mDataV.size(); i++) {
	                	data.add(mDataV.elementAt(i));
					}
				}
				else {
		          data.addElement(madd1);
		          data.addElement(madd2);
		          data.addElement(maddc);
		          data.addElement(madds);
		          data.addElement(maddz);
		          data.addElement(maddz4);
				}
				data.addElement(mhmphn);
	          data.addElement(mhmphn1);
	          data.addElement(mhmphne);
	          data.addElement(mwmphn);
	          data.addElement(mwmphn1);
	          data.addElement(mwmphne);
	          data.addElement(mcellphn);
	          data.addElement(mcellphn1);
	          data.addElement(mbeeper);
	          data.addElement(mbeeper1);
				if (useNewAddress) {
	                Vector fDataV = getAddressData.getEditAddressDataVector(dLink, faddUUID, sa);
	                for (int i=0; i<fDataV.size(); i++) {
	                	data.add(fDataV.elementAt(i));
					}
				}
				else {
		          data.addElement(fadd1);
		          data.addElement(fadd2);
		          data.addElement(faddc);
		          data.addElement(fadds);
		          data.addElement(faddz);
		          data.addElement(faddz4);
				}
				data.addElement(fhmphn);
	          data.addElement(fhmphn1);
	          data.addElement(fhmphne);
	          data.addElement(fwmphn);
	          data.addElement(fwmphn1);
	          data.addElement(fwmphne);
	          data.addElement(fcellphn);
	          data.addElement(fcellphn1);
	          data.addElement(fbeeper);
	          data.addElement(fbeeper1);

	          data.addElement(addist);
	          data.addElement(recnum);
			  rows.addElement(data);
			}
			else {
				boolean use = false;				
				try {
					// the address filter applies only to the old address columns
					if (!useNewAddress && (
						add1.indexOf(addFilter) > -1 || add2.indexOf(addFilter) > -1 ||
						add1911.indexOf(addFilter) > -1 || add2911.indexOf(addFilter) > -1 ||
						eadd1.indexOf(addFilter) > -1 || eadd2.indexOf(addFilter) > -1 ||
						gadd1.indexOf(addFilter) > -1 || gadd2.indexOf(addFilter) > -1 ||
						gadd1911.indexOf(addFilter) > -1 || gadd2911.indexOf(addFilter) > -1 ||
						madd1.indexOf(addFilter) > -1 || madd2.indexOf(addFilter) > -1 ||
						fadd1.indexOf(addFilter) > -1 || fadd2.indexOf(addFilter) > -1)) {
						use = true;
					}
					if(use){
			          // Matched rows always use the old column layout; this agrees with the
			          // headers because rows are only added here when useNewAddress is false.
			          data = new Vector(1,1);
			          data.addElement(adsch);
			          data.addElement(adstuname);
			          data.addElement(sidno);
			          data.addElement(" "); // Save control.

	                  data.addElement(add1);
	                  data.addElement(add2);
	                  data.addElement(addc);
	                  data.addElement(adds);
	                  data.addElement(addz);
	                  data.addElement(addz4);

	                  data.addElement(add1911);
	                  data.addElement(add2911);
	                  data.addElement(addc911);
	                  data.addElement(adds911);
	                  data.addElement(addz911);
	                  data.addElement(addz4911);

	                  data.addElement(hmphn);
	                  data.addElement(hmphn1);
	                  data.addElement(hmphne);
	                  data.addElement(scellphn);
	                  data.addElement(scellphn1);

	                  data.addElement(eadd1);
	                  data.addElement(eadd2);
	                  data.addElement(eaddc);
	                  data.addElement(eadds);
	                  data.addElement(eaddz);
	                  data.addElement(eaddz4);
	                  data.addElement(ehmphn);
	                  data.addElement(ehmphn1);
	                  data.addElement(ehmphne);
	                  data.addElement(ewmphn);
	                  data.addElement(ewmphn1);
	                  data.addElement(ewmphne);
	                  data.addElement(ecellphn);
	                  data.addElement(ecellphn1);
	                  data.addElement(ebeeper);
	                  data.addElement(ebeeper1);

	                  data.addElement(gadd1);
	                  data.addElement(gadd2);
	                  data.addElement(gaddc);
	                  data.addElement(gadds);
	                  data.addElement(gaddz);
	                  data.addElement(gaddz4);
	                  data.addElement(gadd1911);
	                  data.addElement(gadd2911);
	                  data.addElement(gaddc911);
	                  data.addElement(gadds911);
	                  data.addElement(gaddz911);
	                  data.addElement(gaddz4911);
	                  data.addElement(ghmphn);
	                  data.addElement(ghmphn1);
	                  data.addElement(ghmphne);
	                  data.addElement(gwmphn);
	                  data.addElement(gwmphn1);
	                  data.addElement(gwmphne);
	                  data.addElement(gcellphn);
	                  data.addElement(gcellphn1);
	                  data.addElement(gbeeper);
	                  data.addElement(gbeeper1);

	                  data.addElement(madd1);
	                  data.addElement(madd2);
	                  data.addElement(maddc);
	                  data.addElement(madds);
	                  data.addElement(maddz);
	                  data.addElement(maddz4);
	                  data.addElement(mhmphn);
	                  data.addElement(mhmphn1);
	                  data.addElement(mhmphne);
	                  data.addElement(mwmphn);
	                  data.addElement(mwmphn1);
	                  data.addElement(mwmphne);
	                  data.addElement(mcellphn);
	                  data.addElement(mcellphn1);
	                  data.addElement(mbeeper);
	                  data.addElement(mbeeper1);

	                  data.addElement(fadd1);
	                  data.addElement(fadd2);
	                  data.addElement(faddc);
	                  data.addElement(fadds);
	                  data.addElement(faddz);
	                  data.addElement(faddz4);
	                  data.addElement(fhmphn);
	                  data.addElement(fhmphn1);
	                  data.addElement(fhmphne);
	                  data.addElement(fwmphn);
	                  data.addElement(fwmphn1);
	                  data.addElement(fwmphne);
	                  data.addElement(fcellphn);
	                  data.addElement(fcellphn1);
	                  data.addElement(fbeeper);
	                  data.addElement(fbeeper1);

		          data.addElement(addist);
		          data.addElement(recnum);
			  rows.addElement(data);
		}
		} catch (Exception e) {
					// A failure while building one filtered row is printed and that record
					// skipped, and the loop goes on with the next record.
					e.printStackTrace();
				}
			}
       }//while(rs.next())

      pd.set_ROWS(rows);
      pd.set_HEADER(headers);
      rs.close();
      rs = null;
      return;
    }catch(SQLException e ){
      // A SQL failure, including a column name that is not in the result, is only printed; rows
      // keeps whatever was added before it.
      System.out.println("SQL Exception: " + e.getMessage());
    }
  }
  /*************************************************************************************/
  /*            Call back for the data filled vector                                   */
  /*************************************************************************************/
  public PamsData getData(){
    // After a commit, rows holds only the returnMessage entries and headers is empty, so callers
    // must look for the message entry rather than grid data.
    PamsData pd = new PamsData();
    pd.set_ROWS(rows);
    pd.set_HEADER(headers);
    return pd;
  }

  /*************************************************************************************/
  /**********             Create the headers for the screen.                  **********/
  /*************************************************************************************/
  private void createHeaders(boolean useNewAddress){
    // Starts a fresh vector on each call. Names mirror row cells one to one, from stschool,
    // stuname, stsidno and Save through the per-person address and phone groups to stdistrict and
    // Recnum. In old mode commit matches submitted column names against dataObject, so renaming a
    // header here changes which columns commit writes.
    headers = new Vector();
    headers.add("stschool");
    headers.add("stuname");
    headers.add("stsidno");
    headers.add("Save"); // Save control.

    if (useNewAddress) {
    	// In new-address mode each address group's names come from getAddressData, one vector per
    	// block, in the same order the load loop appends getEditAddressDataVector results.
    	Vector addressV = getAddressData.getMailAddressVector();
    	for (int a=0; a<addressV.size(); a++) {
    		headers.addElement(addressV.elementAt(a));
    	}
	}
	else {
      headers.add("staddress1");
      headers.add("staddress2");
      headers.add("stcity");
      headers.add("ststate");
      headers.add("stzip");
      headers.add("stzip4");
	}
    // local addresses
    if (useNewAddress) {
    	Vector addressV = getAddressData.getPhysicalAddressVector();
    	for (int a=0; a<addressV.size(); a++) {
    		headers.addElement(addressV.elementAt(a));
    	}
	}
	else {
      headers.add("staddress1911");
      headers.add("staddress2911");
      headers.add("stcity911");
      headers.add("ststate911");
      headers.add("stzip911");
      headers.add("stzip4911");
	}
    headers.add("sthphone");
    headers.add("sthphone1");
    headers.add("sthphoneext");
    headers.add("ststucellph");
    headers.add("ststucellph1");
    if (useNewAddress) {
        Vector addressV = getAddressData.getEmergencyAddressVector();
        for (int a=0; a<addressV.size(); a++) {
            headers.addElement(addressV.elementAt(a));
        }
	}
	else {
        headers.add("steaddress1");
        headers.add("steaddress2");
        headers.add("stecity");
        headers.add("stestate");
        headers.add("stezip");
        headers.add("stezip4");
	}
    headers.add("stehomeph");
    headers.add("stehomeph1");
    headers.add("stehomephext");
    headers.add("steworkph");
    headers.add("steworkph1");
    headers.add("steworkphext");
    headers.add("stecellph");
    headers.add("stecellph1");
    headers.add("stebeeper");
    headers.add("stebeeper1");

    if (useNewAddress) {
        Vector addressV = getAddressData.getGuardianMailAddressVector();
        for (int a=0; a<addressV.size(); a++) {
            headers.addElement(addressV.elementAt(a));
        }
	}
	else {
	    headers.add("stgaddress1");
	    headers.add("stgaddress2");
	    headers.add("stgcity");
	    headers.add("stgstate");
	    headers.add("stgzip");
	    headers.add("stgzip4");
	}
    
    if (useNewAddress) {
        Vector addressV = getAddressData.getGuardianPhysicalAddressVector();
        for (int a=0; a<addressV.size(); a++) {
            headers.addElement(addressV.elementAt(a));
        }
	}
	else {
	    headers.add("stgaddress1911");
	    headers.add("stgaddress2911");
	    headers.add("stgcity911");
	    headers.add("stgstate911");
	    headers.add("stgzip911");
	    headers.add("stgzip4911");
	}
    
    headers.add("stghomeph");
    headers.add("stghomeph1");
    headers.add("stghomephext");
    headers.add("stgworkph");
    headers.add("stgworkph1");
    headers.add("stgworkphext");
    headers.add("stgcellph");
    headers.add("stgcellph1");
    headers.add("stgbeeper");
    headers.add("stgbeeper1");
	if (useNewAddress) {
        Vector addressV = getAddressData.getMotherAddressVector();
        for (int a=0; a<addressV.size(); a++) {
            headers.addElement(addressV.elementAt(a));
        }
	}
	else {
	    headers.add("stmaddress1");
	    headers.add("stmaddress2");
	    headers.add("stmcity");
	    headers.add("stmstate");
	    headers.add("stmzip");
	    headers.add("stmzip4");
	}
    headers.add("stmhomeph");
    headers.add("stmhomeph1");
    headers.add("stmhomephext");
    headers.add("stmworkph");
    headers.add("stmworkph1");
    headers.add("stmworkphext");
    headers.add("stmcellph");
    headers.add("stmcellph1");
    headers.add("stmbeeper");
    headers.add("stmbeeper1");
	if (useNewAddress) {
        Vector addressV = getAddressData.getFatherAddressVector();
        for (int a=0; a<addressV.size(); a++) {
            headers.addElement(addressV.elementAt(a));
        }
	}
	else {
	    headers.add("stfaddress1");
	    headers.add("stfaddress2");
	    headers.add("stfcity");
	    headers.add("stfstate");
	    headers.add("stfzip");
	    headers.add("stfzip4");
	}
    headers.add("stfhomeph");
    headers.add("stfhomeph1");
    headers.add("stfhomephext");
    headers.add("stfworkph");
    headers.add("stfworkph1");
    headers.add("stfworkphext");
    headers.add("stfcellph");
    headers.add("stfcellph1");
    headers.add("stfbeeper");
    headers.add("stfbeeper1");

    // These two are last to match the row's final cells; commit reads the record key by the exact
    // name Recnum.
    headers.add("stdistrict");
    headers.add("Recnum");
  }

  /*************************************************************/
  /**********     helper to format data for SQL usage ************/
  /*************************************************************/
  private static String formatData(Object object, Object sub){
    // Uses the object's trimmed text, or else the substitute's, or else empty, and passes the
    // result through StringUtil.scrub; for example, an Integer 7 gives scrub of "7" and a null
    // object with substitute "" gives scrub of "".
    String value = (object!=null?  object.toString().trim() :
                   (sub!=null?    sub.toString().trim()    : ""));
    return StringUtil.scrub(value);
  }

  //******************************************************************************
	  private void commit(secAdd sa, PamsData pd){
	    // Audit values are prepared once and shared by every row: change user, date as yyyy-MM-dd,
	    // time as HH:mm:ss, and the class-plus-version text. Rows are then processed in order, and
	    // the first failing row adds a message and ends the method, so earlier rows stay updated
	    // and later rows are untouched; only a full pass adds the final success message.
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    java.util.Date tdate = new java.util.Date();
	    // The session user name is written as stchangeuser, cut to 25 characters.
	    String user = sa.getUserName();
	    String stChangeUser = user   ; //#CHANGE_USER *required
	    /*****************************
	    // Create a date format  //
	    *****************************/
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
	    String stChangeDate =  sdf.format(tdate) ;
	    String stChangeTime =  hf.format(tdate) ;
	    // The class name and version are joined with no separator; addUpdateStr cuts the result to
	    // 25 characters for stchangeversion.
	    String stChangeVersion = getProgClass() + getVersion().toString();

		//---------------------------------------------------
		String logipS = "";
		try{
			// InetAddress.getLocalHost().toString() gives the host name and address joined by a
			// slash; on failure the trace is printed and the value stays empty. It is capped at
			// 250 characters here, but addUpdateStr later keeps only the first 15 for stchangeip,
			// so a 20-character value loses its last 5.
			logipS = InetAddress.getLocalHost().toString(); // get the ip address
			}
		catch( Exception getlocip){getlocip.printStackTrace();System.out.println("exception getlocip is:  " + getlocip.toString()); }
		if (logipS == null) {logipS = "";}
		logipS = logipS.trim() ;
		if (!logipS.equals("")) {
			logipS = StringUtil.scrub(logipS) ;
			logipS = StringUtil.truncate(logipS, 250) ;
			}
		//---------------------------------------------------

	    int cols = pd.getHeaderCount();
	    try{
	      pd.beforeFirst();
	      while(pd.next()){
	        // Clears the update builder so each row produces its own UPDATE holding only that
	        // row's columns and parameters.
	        reset();
	        // An empty Record value makes this row also write school, names, ID, district and the
	        // audit columns; Recnum is the key the UPDATE targets.
	        String record = StringUtil.scrub(pd.getString("Record"));
	        String recnum = null;
	        try{
	          recnum = StringUtil.scrub(pd.getString("Recnum"));
	        }catch(Exception exception){ System.out.println("no recnum");}
	        String sqlQuery= "SELECT * FROM stu0001 WHERE recnum = ? ";

	        // A row without a key ends the whole commit with a message; rows handled before it
	        // keep their updates.
	        if(recnum==null || recnum.isEmpty()){
	          returnMessage("e000296<br>e000802");
	          return;
	        }
	        /*****************************/
	        /*Execute the query for data.*/
	        /*****************************/
	        try{
	          // The record is read first to confirm it exists and to take the stored names, which
	          // are written back as they are when Record is empty.
	          pstmt = dLink.prepareStatement(sqlQuery,true);
	          pstmt.setString(1, recnum);
	          rs = pstmt.executeQuery();

	          // last is false only when no record has this recnum; the commit then ends with a
	          // message.
	          if(!rs.last()){
	            returnMessage("e000296 2<br>e000802");
	            return;
	          }
			  //load rows
	          String adsch       	= (rs.getString("stschool")==null?"":rs.getString("stschool").trim());
	          String adsfn		 	= (rs.getString("stfname")==null?"":rs.getString("stfname").trim());
	          String adsmn		 	= (rs.getString("stmidname")==null?"":rs.getString("stmidname").trim());
	          String adsln		 	= (rs.getString("stlname")==null?"":rs.getString("stlname").trim());
	          String adsidno       	= (rs.getString("stsidno")==null?"":rs.getString("stsidno").trim());
	          String addist    	   	= (rs.getString("stdistrict")==null?"":rs.getString("stdistrict").trim());

	          // Names come from the stored record, while school, ID and district come from the
	          // submitted row; each is cut to the width given, so a 30-character last name keeps
	          // its first 25 characters.
	          if(record.equals("")||record==null){
	            //6,25,25,25,9

	            addUpdateStr(pd.getString("stschool"), "stschool", 6);
	            addUpdateStr(adsfn		, "stfname", 25);
	            addUpdateStr(adsmn		, "stmidname", 25);
	            addUpdateStr(adsln		, "stlname", 25);
	            addUpdateStr(pd.getString("stsidno"), "stsidno", 9);
	            addUpdateStr(pd.getString("stdistrict"), "stdistrict", 6);
	            addUpdateStr(stChangeUser , "stchangeuser", 25);
	            addUpdateStr(stChangeDate , "stchangedate", 10);
	            addUpdateStr(stChangeTime , "stchangetime", 10);
	            addUpdateStr(stChangeVersion , "stchangeversion", 25);
                // Only 15 characters of the host text gathered above are kept.
                addUpdateStr(logipS, "stchangeip", 15);
             }

	        // In new-address mode the addresses are saved separately through
	        // webStuMaster.saveAddressData, which receives seven AddressRecords keyed by block;
	        // only the phone columns then go into the UPDATE.
	        if (useNewAddress) {
	        	// The type strings m, p, gm, gp, f, mo and e decide which submitted column names
	        	// getAddRecord reads, such as admcity for m and admocity for mo, so the grid must
	        	// carry columns with those names.
	        	AddressRecord mailAddressRecord = getAddRecord(pd, "m");
	        	AddressRecord physAddressRecord = getAddRecord(pd, "p");
	        	AddressRecord gmailAddressRecord = getAddRecord(pd, "gm");
	        	AddressRecord gphysAddressRecord = getAddRecord(pd, "gp");
	        	AddressRecord faddressRecord = getAddRecord(pd, "f");
	        	AddressRecord maddressRecord = getAddRecord(pd, "mo");
	        	AddressRecord eaddressRecord = getAddRecord(pd, "e");
				HashMap param = new HashMap();
				param.put("mailAddressData", mailAddressRecord);
				param.put("physAddressData", physAddressRecord);
				param.put("gmailAddressData", gmailAddressRecord);
				param.put("gphysAddressData", gphysAddressRecord);
				param.put("faddressData", faddressRecord);
				param.put("maddressData", maddressRecord);
				param.put("eaddressData", eaddressRecord);
				Vector testAddress =  webStuMaster.saveAddressData(con, param, sa, recnum);
				boolean goodSave = false;
            	// The returned vector must hold a Boolean success flag first and a message second;
            	// a false flag ends the commit before this row's UPDATE runs.
            	goodSave = ((Boolean)testAddress.get(0)).booleanValue();
            	if ( !goodSave ) {
                	returnMessage("e000579 3<br>" + testAddress.get(1).toString());
                	return;
				}
		        //end of addresses
			    //phone
			    addUpdateStr(StringUtil.scrub(pd.getString("sthphone")), "sthphone", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("sthphone1")), "sthphone1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("sthphoneext")), "sthphoneext", 5);
	            addUpdateStr(StringUtil.scrub(pd.getString("ststucellph")), "ststucellph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("ststucellph1")), "ststucellph1", 7);

	            addUpdateStr(StringUtil.scrub(pd.getString("stehomeph")), "stehomeph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stehomeph1")), "stehomeph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stehomephext")), "stehomephext", 5);
	            addUpdateStr(StringUtil.scrub(pd.getString("steworkph")), "steworkph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("steworkph1")), "steworkph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("steworkphext")), "steworkphext", 5);
	            addUpdateStr(StringUtil.scrub(pd.getString("stecellph")), "stecellph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stecellph1")), "stecellph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stebeeper")), "stebeeper", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stebeeper1")), "stebeeper1", 7);

	            addUpdateStr(StringUtil.scrub(pd.getString("stghomeph")), "stghomeph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stghomeph1")), "stghomeph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stghomephext")), "stghomephext", 5);
	            addUpdateStr(StringUtil.scrub(pd.getString("stgworkph")), "stgworkph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stgworkph1")), "stgworkph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stgworkphext")), "stgworkphext", 5);
	            addUpdateStr(StringUtil.scrub(pd.getString("stgcellph")), "stgcellph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stgcellph1")), "stgcellph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stgbeeper")), "stgbeeper", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stgbeeper1")), "stgbeeper1", 7);

	            addUpdateStr(StringUtil.scrub(pd.getString("stmhomeph")), "stmhomeph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stmhomeph1")), "stmhomeph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stmhomephext")), "stmhomephext", 5);
	            addUpdateStr(StringUtil.scrub(pd.getString("stmworkph")), "stmworkph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stmworkph1")), "stmworkph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stmworkphext")), "stmworkphext", 5);
	            addUpdateStr(StringUtil.scrub(pd.getString("stmcellph")), "stmcellph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stmcellph1")), "stmcellph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stmbeeper")), "stmbeeper", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stmbeeper1")), "stmbeeper1", 7);

	            addUpdateStr(StringUtil.scrub(pd.getString("stfhomeph")), "stfhomeph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stfhomeph1")), "stfhomeph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stfhomephext")), "stfhomephext", 5);
	            addUpdateStr(StringUtil.scrub(pd.getString("stfworkph")), "stfworkph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stfworkph1")), "stfworkph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stfworkphext")), "stfworkphext", 5);
	            addUpdateStr(StringUtil.scrub(pd.getString("stfcellph")), "stfcellph", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stfcellph1")), "stfcellph1", 7);
	            addUpdateStr(StringUtil.scrub(pd.getString("stfbeeper")), "stfbeeper", 3);
	            addUpdateStr(StringUtil.scrub(pd.getString("stfbeeper1")), "stfbeeper1", 7);

			}//end of using new address
	        else {
			    // Columns from index 5 up to cols minus 4 are scanned, so the leading columns and
			    // the last three are never written; with 93 columns, indexes 5 through 89 are
			    // examined. A column whose scrubbed name equals a first entry of dataObject is
			    // added under that entry's second name with the third entry as its length limit,
			    // the inner loop stops at the first match, and names not in dataObject are
			    // ignored.
			    for(int col=5;col<(cols-3);col++){
			        //load rows
	                String header = StringUtil.scrub(pd.getColumnName(col));
	                String data   = StringUtil.scrub(pd.getString(col));
	                for(int dataIndex = 0; dataIndex<dataObject.length;dataIndex++){
	                  //load rows
	                  if(header.equals(dataObject[dataIndex][0])){
	                    try{
		                  // Only a null value is skipped; an empty string still reaches
		                  // addUpdateStr and clears the column to NULL.
		                  if(data==null){ data = ""; }
	                      else addUpdateStr(data, dataObject[dataIndex][1], Integer.parseInt(dataObject[dataIndex][2]));
	                    }catch(Exception e){
	                      System.out.println("<ERROR> stAddressEditorLoaderLogic, addUpdateStr data, dataObject");
	                    }
	                    break;
	                  }
	                }
	            }
			}//end of not using new addresses
	            //update db
	            try{
	              // The statement joins the collected "column = ?" pieces; parameters are bound in
	              // the order addUpdateStr recorded them and the key fills the last placeholder.
	              // At least one column must have been added, otherwise removing the trailing
	              // comma throws and the catch reports it as a failed update.
	              pstmt =  dLink.prepareStatement(getUpdateSql(recnum));
	              for (int p=0; p<updateParams.size(); p++) {
	                pstmt.setString(p+1, (String)updateParams.elementAt(p));
	              }
	              pstmt.setString(updateParams.size()+1, recnum);
	              pstmt.executeUpdate();
	            }
	            catch ( Exception e )
	            {
	              e.printStackTrace();
	              returnMessage("e000579<br>"+e.getMessage());
	              return;
	            }
	        }
	        catch(Exception sqle){
	          // Errors during this row's read or save steps end the commit with a message carrying
	          // the exception text.
	          returnMessage("e000579 2<br>"+sqle.getMessage());
	          return;
	        }
	      } //while(pd.next())
	    }// try{
	    catch(Exception e){
	      // Failures outside a single row's handling, such as while moving through the submitted
	      // rows, are logged with a stack trace and also reported as a message.
	      miscLogFile.logStackTrace(sa.getUserName(), "stAddressEditorLoaderLogic", e.getMessage(), e.getStackTrace());
	      returnMessage("e000579 3 \n"+e.getMessage());
	      return;
	    }
	    // Reached only when every submitted row was updated without an early return.
	    returnMessage("m000029");
	  }
	//******************************************************************************

	 String update       = "UPDATE stu0001 SET ";

	 String insertvalues = ") VALUES (";
	 String updatevalues = "";
	 /**
	  * Parameter values in SET-list order, one per addUpdateStr call; an entry is null when its
	  * value was empty.
	  */
	 private Vector updateParams = new Vector();


	  /**
	   * Must run before a row's first addUpdateStr, or the previous row's columns and parameters
	   * would carry into the next UPDATE.
	   */
	  private void reset(){
	    update       = "UPDATE stu0001 SET ";
	    insertvalues = ") VALUES (";
	    updatevalues ="";
	    updateParams = new Vector();
	  }


	   /**
	    * Cuts to length before trimming, so leading spaces use up room: "  1234567" with length 7
	    * becomes "  12345" and then "12345". A value that is empty after trimming is stored as
	    * null, and a length of 0 or less turns the cut off. Each call adds one "column = ?," piece
	    * and one parameter, keeping the two in step.
	    */
	   private void addUpdateStr(String data, String element, int length){
	     if(data==null){data="";}
	     if(length>0&&data.length()>length){ data = data.substring(0,length); }
	     data = data.trim();
		 if(data.equals("")){
			  data=null;
		 }
	     updateParams.addElement(data);
	     updatevalues = updatevalues+element+" = ?,";
	 }

	  private String getUpdateSql(String recnum){
	     // Drops the trailing comma, so "a = ?,b = ?," gives UPDATE stu0001 SET a = ?,b = ? WHERE
	     // recnum = ?; the recnum argument is not placed in the text, and the caller binds it
	     // instead.
	     String valuesP=updatevalues.substring(0,(updatevalues.length()-1));
	     String updateSql = update+valuesP+" WHERE recnum = ?";

	     return updateSql;
	   }

	  private void returnMessage(String messageS){

	    // Packs the text into a one-row PamsData and appends a pair of the marker "messagePD" and
	    // that PamsData to rows, so the caller finds the status through getData; any failure while
	    // adding is ignored.
	    PamsData messagePD = new PamsData();
	    Vector messageV = new Vector();
	    messageV.addElement(messageS);
	    try{
	      messagePD.addRow(messageV);
	      Vector data = new Vector();
	      data.addElement("messagePD");
	      data.addElement(messagePD);
	      rows.addElement(data);
	    }catch (Exception e){}
	   }
	  private void returnRecord(String recordS){

	    // Same shape as returnMessage, but with the marker "recordPD" and the record text as the
	    // single row.
	    PamsData recordPD = new PamsData();
	    Vector recordV = new Vector();
	    recordV.addElement(recordS);
	    try{
	      recordPD.addRow(recordV);
	      Vector data = new Vector();
	      data.addElement("recordPD");
	      data.addElement(recordPD);
	      rows.addElement(data);
	    }catch (Exception e){}
	   }

	  private String currentSystemDate() {
		    // Adds three seconds to the current time before formatting as yyyy-MM-dd, so a call at
		    // 23:59:58 returns the following day's date.
		    SimpleDateFormat dateform = new SimpleDateFormat();
			  String dateformat = "yyyy-MM-dd";
		    String currdate = null;
		    GregorianCalendar realDate = new GregorianCalendar();
		    realDate.add(GregorianCalendar.SECOND, 3); // three seconds ahead
		    dateform.applyPattern(dateformat);
		    currdate = dateform.format(realDate.getTime());
		    return currdate;
	  }

	 private AddressRecord getAddRecord(PamsData pd, String type) {
       // Column names are built as "ad" plus type plus field, so type gm and field city read
       // adgmcity. Each field is read on its own: a missing column or any failure sets only that
       // field to the empty string, so an absent block yields a record of empty fields.
       AddressRecord addrecord = new AddressRecord();
     try {
		String houseid = "ad" + type + "houseid";
		String houseno = "ad" + type + "houseno";
		String streetname = "ad" + type + "streetname";
		String streetsuffix = "ad" + type + "streetsuffix";
		String substreet1 = "ad" + type + "substreet1";
		String substreet2 = "ad" + type + "substreet2";
		String city = "ad" + type + "city";
		String district = "ad" + type + "district";
		String subdistrict = "ad" + type + "subdistrict";
		String provincestate = "ad" + type + "provincestate";
		String zip = "ad" + type + "zip";
		String zip4 = "ad" + type + "zip4";
		try {
            addrecord.setAdhouseid(StringUtil.scrub(pd.getString(houseid)));
		}
		catch(Exception e) {
            addrecord.setAdhouseid("");
		}
		try {
            addrecord.setAdhouseno(StringUtil.scrub(pd.getString(houseno)));
		}
		catch(Exception e) {
            addrecord.setAdhouseno("");
		}
		try {
            addrecord.setAdstreetname(StringUtil.scrub(pd.getString(streetname)));
		}
		catch(Exception e) {
            addrecord.setAdstreetname("");
		}
		try {
            addrecord.setAdstreetsuffix(StringUtil.scrub(pd.getString(streetsuffix)));
		}
		catch(Exception e) {
            addrecord.setAdstreetsuffix("");
		}
		try {
            addrecord.setAdsubstreet1(StringUtil.scrub(pd.getString(substreet1)));
		}
		catch(Exception e) {
            addrecord.setAdsubstreet1("");
		}
		try {
            addrecord.setAdsubstreet2(StringUtil.scrub(pd.getString(substreet2)));
		}
		catch(Exception e) {
            addrecord.setAdsubstreet2("");
		}
		try {
            addrecord.setAdcity(StringUtil.scrub(pd.getString(city)));
		}
		catch(Exception e) {
            addrecord.setAdcity("");
		}
		try {
            addrecord.setAddistrict(StringUtil.scrub(pd.getString(district)));
		}
		catch(Exception e) {
            addrecord.setAddistrict("");
		}
		try {
            addrecord.setAdsubdistrict(StringUtil.scrub(pd.getString(subdistrict)));
		}
		catch(Exception e) {
            addrecord.setAdsubdistrict("");
		}
		try {
		    // The state is cut to its first two characters, so ABC becomes AB; a one-character or
		    // empty value makes substring throw and the state is set empty.
		    String temp = StringUtil.scrub(pd.getString(provincestate));
		    temp = temp.substring(0, 2);
		    addrecord.setAdprovincestate(temp);
		}
		catch(Exception e) {
            addrecord.setAdprovincestate("");
		}
		try {
            addrecord.setAdzip(StringUtil.scrub(pd.getString(zip)));
		}
		catch(Exception e) {
            addrecord.setAdzip("");
		}
		try {
            addrecord.setAdzip4(StringUtil.scrub(pd.getString(zip4)));
		}
		catch(Exception e) {
            addrecord.setAdzip4("");
		}
     }
	 catch (Exception e) {
         // Reached only if something outside the per-field catches throws; the partly filled
         // record is still returned.
         miscLogFile.logStackTrace("", "<getMailAddRecord", "type = "+type, e.getStackTrace());
	 }
	 return addrecord;
	}
	/*************************************************************************************/
	public static String getProgClass(){ return _CLASS; }
	/*************************************************************************************/
	public static String getVersion(){ return _VERSION; };
	/*************************************************************************************/
  } //main class
