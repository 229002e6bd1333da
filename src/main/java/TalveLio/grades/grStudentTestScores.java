/*
 * Loads one student record and turns that student's test scores, course marks and personal details
 * into PamsData tables and Vectors for grids, a detail dialog and a printed report. Each public
 * entry point first stores a studentRecord in the student field through getStudentRecord, and
 * later calls such as getDataVector, getPrintData and getScoreDataSetPD read that field, so a
 * loader must run before them. Configurable test types come from the testtype and testdefinition
 * tables: loadTestTypes lists them, loadHeader and selectNodes build a column list, and loadSingle
 * pivots testscore rows into one grid row per test date, course and section. Fixed-layout output
 * instead maps an integer test code to a header through getHeaderVector and to rows through
 * buildRows (legacy TEST table) or buildCustomRows and loadCustomDataRow (testscore table), chosen
 * by useCustomTestScore. getScoreDataSetPD averages course marks per school year and adds the best
 * test level per year as chart points.
 */
package TalveLio.grades;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.awt.Image;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import resource.ResourceManager;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.manReader;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.SQLException;
import java.util.Date;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.Comparator;
import java.sql.Connection;

    /**
     * Instances keep per-student state between calls (student, grades, scores, stats, ts,
     * courseParams and param), so one instance serves one student flow at a time and its calls
     * must not be interleaved from several threads. The annotation silences the unchecked warnings
     * that the raw Vector, HashMap and Comparator use throughout the class raises.
     */
    @SuppressWarnings("unchecked")
    public class grStudentTestScores
    {
        private static final String VERSION = "05.21.16JM";
        /**
         * Set to true only by the two constructors that take a secAdd. When true, getDataVector
         * reads the testscore table through buildCustomRows, and getPrintHeader and getPrintData
         * append one column and one cell per listed test item; when false, getDataVector reads the
         * legacy TEST table through buildRows and the print methods add no test columns.
         */
        private boolean useCustomTestScore = false;
   /**
    * Database link used by every query and prepared statement in the class; every constructor sets
    * it and no method replaces it, and it is also handed to PCLCheckParam, getAddressData and,
    * through param, to PictureTest.
    */
   private PCLDataLink dLink;
        private ResourceManager rm;
    /**
     * The loaded student. It is null until a loader runs, and several loaders set it to null
     * before looking up, so a failed lookup never leaves an earlier student in place.
     * getStudentRecord returns a new empty studentRecord when its query yields no row, so after a
     * completed lookup the field holds an object even when nothing matched.
     */
    private studentRecord student;
        /**
         * Running accumulator for one school year's marks in getScoreDataSetPD; it is reset at the
         * start of that method and again each time the year changes, so each mean covers exactly
         * one year.
         */
        private Statistics stats = new Statistics();
        /**
         * Scratch reference shared by getScoreDataSetPD and the grade and test loaders; each of
         * them overwrites it with the TestScores item it is reading or building, so its value
         * between calls has no meaning.
         */
        private TestScores ts;
        private String EMPTY_STRING = "";
	//Define a student test score collection variable
	private Vector scores = new Vector();
        /**
         * Individual grade points from 0 to 4, one per course mark found by getFinalScores,
         * getSemesterScores and getPeriodScores, collected here before getScoreDataSetPD averages
         * them per school year; replaced on every call.
         */
        private Vector grades = new Vector();
        /**
         * Report parameter map built by getPrintParameters; each call replaces the map rather than
         * adding to the previous one.
         */
        private java.util.Map parameters;
        //test types
        public final int GEE = 1;
        public final int LEAP21 = 2;
        public final int ACT = 3;
        public final int SAT = 4;
        public final int NATIONAL = 5;
        public final int ILEAP = 6;
        public final int PLAN = 7;
        public final int EXPLORE = 8;
        public final int LAA1 = 9;
        public final int LAA2 = 10;
        public final int EOC = 11;
        public final int SATSUBJ = 12;
        public final int ITBS = 13;
        public final int ELDA = 14;
        /**
         * getTestName names only codes 1 to 14 and 25, so from here on only LAPARCC has a name
         * there and the other codes come back as Unknown.
         */
        public final int LEAP_13 = 21; 
        public final int LEAP_14 = 22; 
        public final int ILEAP_13 = 23; 
        public final int ILEAP_14 = 24; 
        public final int LAPARCC = 25;
        public final int LEAP_16 = 26;
        public final int WORKKEYS = 27;
        public final int LEAP_17 = 28;
        public final int PREACT = 29;
	//Define a secadd object, this class was called to get the current user details
	private secAdd sa = new secAdd();
        /**
         * Optional map supplied by a constructor. getPrintTestScoresForStudent and getPrintData
         * create it when it is null and then write dlink and district into it before handing it to
         * PictureTest, so when a caller supplied the map those two entries also appear in the
         * caller's map afterwards.
         */
        HashMap param = null;
        
    /**
     * Guard for the diagnostic log calls spread through the class; it returns false, so every call
     * wrapped in if(debug()) is skipped and only the unconditional log calls run.
     */
    private boolean debug()
    {
        return false;
    }
    
	/**
	 * Minimal constructor: keeps the default secAdd from the field initializer, leaves param null
	 * and useCustomTestScore false, so data comes from the legacy TEST table path.
	 */
	public grStudentTestScores(PCLDataLink pcldLink)
	{
            dLink = pcldLink;
	}
        
        /**
         * Uses the caller's secAdd for user name, country, state and district lookups and switches
         * fixed-layout data loading to the testscore tables; param stays null until a print method
         * creates it.
         */
        public grStudentTestScores(PCLDataLink pcldLink, secAdd sa)
        {
            this.dLink = pcldLink;
            this.sa = sa;
            useCustomTestScore = true;
        }
        
        
    /**
     * Legacy-path constructor that also keeps a parameter map; sa remains the default object from
     * the field initializer, so country, state and district defaults come from that object.
     */
    public grStudentTestScores(PCLDataLink pcldLink, HashMap param)
    {
        dLink = pcldLink;
        this.param = param;        
    } 
    
        /**
         * Combines the caller's secAdd, the custom testscore path and a caller parameter map,
         * which the print methods later extend with dlink and district.
         */
        public grStudentTestScores(PCLDataLink pcldLink, secAdd sa, HashMap param)
        {
            this.dLink = pcldLink;
            this.param = param;
            this.sa = sa;
            useCustomTestScore = true;
        }
        
	//loads the student's record for later calls
	public void getScoresForStudent(stStudentRecord student)
	{
            // The record number of an already loaded stStudentRecord is turned into text by
            // String.valueOf and placed unquoted in the WHERE clause, so it is compared as a
            // number by the database.
            this.student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = " + String.valueOf(student.getRecnum()));
	}//end getScoresForStudent

	//loads the student's record for later calls, only when a record number is given
	public void getScoresForStudent(String Recnum)
	{
        ResultSet rs = null;

	    // The record number is cleaned by StringUtil.scrub first; only a non-empty cleaned value
	    // triggers a lookup, and an empty one leaves student exactly as it was before the call.
	    Recnum = StringUtil.scrub(Recnum);

		if ( !Recnum.isEmpty() )
		{
			try
			{
				// recnumValue parses the text as a long; text that is not a whole number throws
				// NumberFormatException, which the catch below logs, leaving student unchanged
				// because the assignment never happens.
				this.student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = " + recnumValue(Recnum));
			}
			catch(NumberFormatException e)
			{
				// The log entry is tagged with the user name from sa and the class name from
				// _Class; the exception is not rethrown, so callers see no error and must check
				// getStudent themselves.
				miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
			}
	    }
	}//end getScoresForStudent

    /**
     * Normalizes a record number through Long.parseLong after trimming, so only a plain integer
     * reaches the SQL text. Example: " 0042 " becomes "42", while "4x" or an empty string throws
     * NumberFormatException back to the caller, which each caller either catches or lets its outer
     * catch log.
     */
    private String recnumValue(Object recnum)
    {
        return String.valueOf(Long.parseLong(String.valueOf(recnum).trim()));
    }

    /**
     * Doubles single quotes so a value stays inside a quoted SQL literal: O'Neil becomes O''Neil.
     * Because String.valueOf is used, a null value becomes the four letters null instead of
     * throwing.
     */
    private String sqlText(String value)
    {
        return String.valueOf(value).replace("'", "''");
    }

     /**
      * Loads the student for params recnum, then scans the configured test types in label order
      * for the one whose label equals params testName, and returns a one-row PamsData whose single
      * cell is that type's detail table from getPamsDataTestScoreDetails. No match returns an
      * empty PamsData; a non-numeric recnum is logged by the outer catch and also returns empty.
      */
     public PamsData getDetailTestDataForStudent(HashMap params)
    {
     
        PamsData pd = new PamsData();
        // recnum and testName are read with toString before any try block, so a missing key throws
        // NullPointerException straight to the caller instead of being logged.
        String recnum = params.get("recnum").toString();
        String testName = params.get("testName").toString();
        
        // Cleared first so that a failed lookup leaves no earlier student for getDetailDataVector
        // to read; with student null it returns a single empty row.
        this.student = null;
        try
        {
            this.student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = " + recnumValue(recnum));
            Vector data = new Vector();
            // loadTestTypes reads program, country, state and district from the same params map,
            // falling back to STA and to sa's values when the keys are absent.
            PamsData testpd = loadTestTypes(params);
                        
            try
            {                
                // Rewinds the type list before iterating, so the scan always starts from the first
                // type row regardless of where the cursor was left.
                testpd.beforeFirst();
                while (testpd.next())
                {
                    String title = StringUtil.scrub(testpd.getString("label"));
                    miscLogFile.log(sa.getUserName(), _Class(),"<testName> " + testName + " <title> " + title);
                    // Exact, case-sensitive match on the scrubbed label. The break keeps only the
                    // first type with that label, so if two configured types share a label only
                    // the one earlier in label order is used.
                    if(testName.equals(title))
                    {
                        String uuid = StringUtil.scrub(testpd.getString("uuid"));                    
                        data = new Vector();
                        // The type uuid is passed as testType; the params map must also carry
                        // testCourse, and may carry testDate, which getDetailDataVector removes
                        // from the map while reading it.
                        data.addElement(getPamsDataTestScoreDetails(params, uuid));
                        pd.addRow(data);
                        break;
                    }                    
                }
            }
            catch (Exception e) 
            {
                // Any error while scanning is logged and pd is returned with whatever was added
                // before the failure, usually nothing.
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            }

            
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
        
        return pd;
    }
     
        /**
         * Builds one print row: fourteen fixed student cells in the order of headerV, then one
         * cell per configured test type holding that type's header/data table, while headerV gains
         * one jtmds- column per type. The student must already be loaded; if student is null, the
         * NullPointerException is logged and pd is returned with the fixed header and no row.
         */
        public PamsData getPrintTestScoresForStudent(HashMap param)
        {
            PamsData pd = new PamsData();
            Vector headerV = new Vector(Arrays.asList(new String[]{"SIDNO",
                                                    "STUDENT_NAME",
                                                    "SSAN",
                                                    "DISTRICT",
                                                    "YEAR",
                                                    "GRADE",
                                                    "GENDER",
                                                    "ETHNIC",
                                                    "BDATE",
                                                    "AGE",
                                                    "HPHONE",
                                                    "ADD1",
                                                    "ADD2",
                                                    "PIC"}));

            try
            {                
                    Vector data = new Vector();
                    // Cells are added in exactly the order of headerV; inserting or removing a
                    // cell needs the same change in headerV, in getPrintHeader and in
                    // getPrintData, which builds the same fourteen cells.
                    data.addElement(student.getStsidno());
                    data.addElement(student.getFullName());
                    data.addElement(student.getStssn());
                    data.addElement(student.getStdistrict());
                    data.addElement(student.getStyear());
                    data.addElement(student.getStgrade());
                    // convertGenderToString and convertEthnicToString call equals on their
                    // argument, so a null gender or ethnic code throws here and the outer catch
                    // drops the whole row.
                    data.addElement(this.convertGenderToString(student.getStgender()));
                    data.addElement(this.convertEthnicToString(student.getStethnic()));
                    data.addElement(student.getStbirthdate());
                    data.addElement(student.getStage());
                    data.addElement(StringUtil.formatPhone(student.getSthphone() + student.getSthphone1()));
                    String stAddUUID = student.getStaddressaduuid();
                    String st911AddUUID = student.getStaddress911aduuid();
                    String staddress = "";
                    String staddress2 = "";
                          
                    PCLCheckParam checkParam = new PCLCheckParam(this.dLink);
                    // The district parameter stuMaster/syaddress selects the address source: the
                    // text true in any letter case uses the address records referenced by the two
                    // address uuids, any other value formats the address columns stored on the
                    // student record.
                    String newAdd = checkParam.checkParam(student.getStdistrict(),"stuMaster","syaddress");

                    try
                    {
                        // Both address cells are produced on every path, so the row always keeps
                        // the same number of cells as the header even when the address lookup
                        // fails.
                        if(newAdd.equalsIgnoreCase("true")){
                            staddress = getAddressData.getAddressFormat(sa, dLink, stAddUUID);
                            staddress2 = getAddressData.getAddressFormat(sa, dLink, st911AddUUID);
                        }else
                        {
                            staddress = formatUSAddress(student.getStaddress1(),
                                student.getStaddress2(), student.getStcity(),
                                student.getStstate(), student.getStzip());
                        staddress2 = formatUSAddress(student.getStaddress1911(),
                                student.getStaddress2911(), student.getStcity911(),
                                student.getStstate911(), student.getStzip911());
                        }
                    }
                    catch(Exception addE)
                    {
                          // A failure in the address lookup is logged and falls back to the stored
                          // address columns, so the report still shows an address and the cell
                          // count stays aligned with headerV.
                          miscLogFile.logStackTrace(sa.getUserName(), _Class(), addE.getMessage(), addE.getStackTrace());
                          staddress = formatUSAddress(student.getStaddress1(),
                                student.getStaddress2(), student.getStcity(),
                                student.getStstate(), student.getStzip());
                        staddress2 = formatUSAddress(student.getStaddress1911(),
                                student.getStaddress2911(), student.getStcity911(),
                                student.getStstate911(), student.getStzip911()); 
                    }
                    
                    
                    data.addElement(staddress);
                    data.addElement(staddress2);

                    
                    // param may be the caller's own map; the dlink and district entries written
                    // next stay in it after this method returns, and later loadTestTypes calls
                    // read the same map.
                    if(param == null)
                        param = new HashMap();
                    
                    param.put("dlink", this.dLink);
                    param.put("district", student.getStdistrict());
                    // PictureTest is given the map holding the link and district plus sa; the
                    // image it returns is stored in the PIC cell as it comes, whatever its value.
                    PictureTest pt = new PictureTest(param, this.sa);
                    Image pic = pt.getStudentImage(student.getStsidno(), 120);
                    
                    data.addElement(pic);
                
                    // The print path reuses param for the type query, so program, country, state
                    // and district come from this map with the same fallbacks as in every other
                    // caller of loadTestTypes.
                    PamsData testpd = loadTestTypes(param);
                    
                    try
                    {                
                        testpd.beforeFirst();
                        while (testpd.next())
                        {
                            String title = StringUtil.scrub(testpd.getString("label"));
                            String uuid = StringUtil.scrub(testpd.getString("uuid"));                    
                            
                            // Header and data grow together, one entry each per test type and in
                            // the same label order, which keeps each jtmds- column at the same
                            // position as its table in the row.
                            headerV.addElement("jtmds-" + title);
                            data.addElement(getPamsDataTestScores(param, uuid));                            
                        }
                    }
                    catch (Exception e) 
                    {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
                    }
                
                // The row is added once, after all test cells; an error inside the test loop is
                // logged there, so the row is still added with the types read so far.
                pd.addRow(data);

            }
            catch(Exception e)
            {
               miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            }
            // The header is set after the row is added, once every jtmds- column is known; it is
            // set even when the row failed, so callers always get the fixed fourteen names.
            pd.set_HEADER(headerV);
            
            return pd;
    }
                
        /**
         * Returns rows of (key, value): first ("student", studentRecord), then one (label,
         * header/data table) pair per configured test type in label order. A missing recnum key
         * throws before the try; a non-numeric recnum is logged and an empty PamsData is returned.
         */
        public PamsData getTestScoresForStudent(HashMap param)
        {
            PamsData pd = new PamsData();
            // Read before the try block, so a missing recnum entry surfaces as a
            // NullPointerException to the caller rather than a logged error.
            String Recnum = param.get("recnum").toString();


            // Cleared so that a failed lookup leaves student null instead of still pointing at the
            // previous student.
            this.student = null;
            try
            {
                this.student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = " + recnumValue(Recnum));
                Vector data = new Vector();
                // The first row has the literal text student as its key and the record object as
                // its value; the test rows that follow use their type label as the key, so callers
                // read by position in the row.
                data.addElement("student");
                data.addElement(student);
                pd.addRow(data);
                
                // Uses the caller's param for program, country, state and district, so the list
                // matches what the same map would produce in the other loaders.
                PamsData testpd = loadTestTypes(param);

                try
                {
                    testpd.beforeFirst();
                    while (testpd.next())
                    {
                        data = new Vector();
                        String title = StringUtil.scrub(testpd.getString("label"));
                        String uuid = StringUtil.scrub(testpd.getString("uuid"));                    
                        // The label is stored as the key; the uuid is only used to build the table
                        // and is not kept in the row.
                        data.addElement(title);
                        data.addElement(getPamsDataTestScores(param, uuid)); 
                        pd.addRow(data);
                    }
                }
                catch (Exception e) 
                {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
                }

            }
            catch(Exception e)
            {
                // A lookup failure is logged and pd is returned, possibly empty, so callers must
                // not assume the student row is present.
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
            }

            return pd;
        }

    // returns the test types; the header holds the column names,
    // each row holds one test type's uuid, label and type

    private PamsData loadTestTypes(HashMap param)
    {
        // Filters testtype by country and state and by district 900 or the chosen district;
        // program SPC or STA (default STA) adds the matching display flag, and any other program
        // text adds no flag filter at all. Returns an empty PamsData with no header when nothing
        // matches or the query fails, so callers that iterate it simply see no rows.
        PamsData pd = new PamsData();
        ResultSet rs = null;
        // program falls back to STA when the key is absent; the cast requires any supplied value
        // to be a String, otherwise the ClassCastException escapes this method.
        String program = formatData((String)param.get("program") , "STA");
        // Country and state take the map values when present and sa's values otherwise; formatData
        // trims both.
        String country = formatData(param.get("country"), sa.getCountry());
        String state = formatData(param.get("state"), sa.getState());
        // Only a user whose own district is 900 may choose the district through param; every other
        // user is held to their own district. Example: user district 045 with param district 012
        // queries 045, while user district 900 with param district 012 queries 012; the OR in the
        // query also keeps rows stored under district 900.
        String district = formatData(sa.getDistrict(), "").equals("900")?formatData((String)param.get("district"), ""):formatData(sa.getDistrict(), "");
        String sql = "SELECT "
                + "ttuuid as uuid, "
                + "ttlabel as label, "
                + "tttesttype as type "
                + "from testtype "
                + "where ttcountry = '"+sqlText(country)+"' "
                + "and ttstate = '"+sqlText(state)+"' "
                + "and (ttdistrict = '900' or ttdistrict = '"+sqlText(district)+"') ";
                
                // The display flags are stored as the text true, so the comparison is against the
                // quoted string, not a boolean.
                if(program.equals("SPC"))
                    sql += "and ttdisplaySPC = 'true' ";
                else if(program.equals("STA"))
                    sql += "and ttdisplaySTA = 'true' ";
                // Label order here fixes the order in which test columns and rows appear in every
                // caller that iterates this list.
                sql += "order by ttlabel";

        try
        {
            if(debug())miscLogFile.log(sa.getUserName(), this._Class(), "loadTestTypes = " + sql);
            // The SQL is built by concatenation; country, state and district pass through sqlText
            // so quotes inside them stay within the literals.
            rs = dLink.executeQuery(sql, false);

            // last() is false on an empty result, which leaves pd without header or rows; when
            // there are rows, the cursor is rewound before the copy loop.
            if(rs.last())
            {
	            // Fill header with retrieved columnnames
	            Vector headerV = new Vector(1, 1);
	            // Header names come from the result metadata, so they are the aliases uuid, label
	            // and type that callers read with getString.
	            for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++)
	                headerV.addElement(rs.getMetaData().getColumnName(a));
	            pd.set_HEADER(headerV);

	            // Addrows
	            rs.beforeFirst();
	            int numCol = rs.getMetaData().getColumnCount();
	            while (rs.next())
	            {
	                Vector v = new Vector();
	                for (int i = 0; i < numCol; i++)
	                    v.add(rs.getString(i + 1));
	                pd.addRow(v);
	            }
	        }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // rs is still null if executeQuery threw; the empty catch absorbs that
            // NullPointerException as well as any close error, so cleanup never masks the earlier
            // result.
            try{rs.close();}catch(Exception e){}
        }
        
        // An error in the query is only printed to standard error, not written to the class log
        // like the other methods.
        return pd;
    }

    /**
     * Wraps one test type into a one-row table with columns header and data: header is the column
     * definition list from loadHeader, and data is the pivoted score grid from loadSingle, which
     * needs that list to know which columns exist and where.
     */
    private PamsData getPamsDataTestScores(HashMap param, String testuuid)
    {
        PamsData pd = new PamsData();
        
        Vector headerV = new Vector();
        headerV.addElement("header");
        headerV.addElement("data");
        pd.set_HEADER(headerV);
        
        // loadHeader must run before loadSingle, whose column positions are taken from the rows
        // returned here.
        PamsData headerPD = loadHeader(param, testuuid);        
        
        Vector rowV = new Vector();
        rowV.add(headerPD);        
        // loadSingle reads the student field, so a student must already be loaded before this
        // call.
        rowV.add(loadSingle(param, testuuid, headerPD));
        try
        {
            pd.addRow(rowV);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());    
        }
        
        return pd;
    }

    /**
     * Starts the column list with five fixed rows for the test, named TEST, DATE, TYPE, COURSE and
     * SECTION followed by the type uuid, then appends the definition rows under the type through
     * selectNodes. If the type row is not found, the fixed rows are skipped but selectNodes still
     * runs for the uuid.
     */
    private PamsData loadHeader(HashMap param, String uuid)
    {
        PamsData pd = new PamsData();
        // Every row added below and in loadHeaderRow must follow this column order; loadSingle
        // reads name, title, tduuid, typeuuid, fieldformat and width by these names.
        pd.set_HEADER(new Vector(Arrays.asList(new String[]{"typeuuid",
                                                            "name",
                                                            "title",
                                                            "width",
                                                            "prompt", 
                                                            "tduuid",
                                                            "fieldformat",
                                                            "fieldvalue",
                                                            "fieldcolor"})));

        String country = formatData(param.get("country"), sa.getCountry());
        String state = formatData(param.get("state"), sa.getState());
        String district = formatData(sa.getDistrict(), "").equals("900")?formatData((String)param.get("district"), ""):formatData(sa.getDistrict(), "");
        
        // The type row is fetched with the same country, state and district limits as
        // loadTestTypes, so a uuid outside those limits yields no fixed rows.
        String sql = "select * from testtype "
                + "where ttcountry = '"+sqlText(country)+"' "
                + "and ttstate = '"+sqlText(state)+"' "
                + "and (ttdistrict = '900' or ttdistrict = '"+sqlText(district)+"') "
                + "and ttuuid = '"+sqlText(uuid)+"'";
        try
        {
            if(debug())miscLogFile.log(sa.getUserName(), this._Class(), "loadTest = " + sql);
            ResultSet rs = dLink.executeQuery(sql, false);
            try
            {
                // A null result or an empty one skips all five fixed rows.
                if(rs != null && rs.first())
                {
                    try
                    {
                        //test title row
                        Vector data = new Vector();
                        // Names are a prefix plus the type uuid; initNewRow and loadSingle later
                        // find these columns with indexOf on that exact text.
                        data.addElement(uuid);//typeuuid
                        data.addElement("TEST"+uuid);//name
                        data.addElement(StringUtil.scrub(rs.getString("ttlabel"))); //title
                        // Width 0 would hide a column in loadSingle, but the TEST, TYPE, COURSE
                        // and SECTION names are forced visible there, so these zero widths do not
                        // hide them.
                        data.addElement(0);   //width
                        data.addElement("");  //prompt     
                        // The tduuid slot of each fixed row holds the column name rather than a
                        // definition uuid; these cells are filled by the date, course and section
                        // steps of loadSingle, not by matching a score's definition uuid.
                        data.addElement("TEST" + uuid);
                        data.addElement("String");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);

                        //next row
                        data = new Vector();
                        data.addElement(uuid);//typeuuid
                        data.addElement("DATE"+uuid);//name
                        data.addElement("Test Date");           //title
                        // DATE is the one fixed column with a real width, 70; its visibility comes
                        // from this width, because loadSingle does not force DATE names visible.
                        data.addElement(70);   //width
                        data.addElement("");  //prompt                                
                        data.addElement("DATE" + uuid);
                        data.addElement("Date");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);

                        //next row
                        data = new Vector();
                        data.addElement(uuid);//typeuuid
                        data.addElement("TYPE"+uuid);//name
                        // The title of the TYPE row is the tttesttype value; initNewRow copies it
                        // into every grid row's TYPE cell, just as the label in the TEST row fills
                        // the TEST cell.
                        data.addElement(StringUtil.scrub(rs.getString("tttesttype")));           //title
                        data.addElement(0);   //width
                        data.addElement("");  //prompt                                
                        data.addElement("TYPE" + uuid);
                        data.addElement("String");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);

                        //next row
                        data = new Vector();
                        data.addElement(uuid);//typeuuid
                        data.addElement("COURSE"+uuid);//name
                        data.addElement("COURSE");           //title
                        data.addElement(0);   //width
                        data.addElement("");  //prompt                                
                        data.addElement("COURSE" + uuid);
                        data.addElement("String");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);

                        //next row
                        data = new Vector();
                        data.addElement(uuid);//typeuuid
                        data.addElement("SECTION"+uuid);//name
                        data.addElement("SECTION");           //title
                        data.addElement(0);   //width
                        data.addElement("");  //prompt                                
                        data.addElement("SECTION" + uuid);
                        data.addElement("String");
                        data.addElement("");
                        data.addElement("grGraycell");
                        pd.addRow(data);
                    }
                    catch(Exception e)
                    {
                        miscLogFile.logStackTrace(sa.getUserName(), this._Class(), e.getMessage(), e.getStackTrace());
                    }
                }        
            }
            catch(Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), this._Class(), e.getMessage(), e.getStackTrace());
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), this._Class(), e.getMessage(), e.getStackTrace());
        }
        
        // The start node for selectNodes travels through param under the key uuid rather than as
        // an argument; selectNodes removes the key again while reading it.
        param.put("uuid", uuid);
        return this.selectNodes(param,pd, uuid);
    }

    /**
     * Depth-first walk of the testdefinition tree: for each child of the node whose uuid is in
     * param, ordered by tdfieldorder, it appends a header row and then recurses into that child
     * before the next sibling. Example: type T with children A (order 1) and B (order 2), where A
     * has child A1, yields rows A, A1, B. An empty uuid stops the walk at that level.
     */
    private PamsData selectNodes(HashMap param, PamsData pd, String typeuuid)
    {
        try
        {
            String program = formatData((String)param.get("program") , "STA");
            // remove both reads and clears the key; each recursive call puts a child uuid back
            // just before descending and removes it again, so param holds no uuid entry once the
            // walk ends normally.
            String selUUID = StringUtil.scrub((String)param.remove("uuid"));        
            String country = formatData(param.get("country"), sa.getCountry());
            String state = formatData(param.get("state"), sa.getState());
            String district = formatData(sa.getDistrict(), "").equals("900")?formatData((String)param.get("district"), ""):formatData(sa.getDistrict(), "");
            String sqlChildren = "select * from testdefinition where "
                    + "tdcountry = '"+sqlText(country)+"' "
                    + "and tdstate = '"+sqlText(state)+"' "
                    + "and (tddistrict = '900' or tddistrict = '"+sqlText(district)+"') "
                    + "and  "
                    + "tdparentuuid = '" + sqlText(selUUID) + "' ";
                    
                    // Same program rule as loadTestTypes: SPC or STA adds the matching display
                    // flag, any other program adds no flag filter.
                    if(program.equals("SPC"))
                        sqlChildren += "and tddisplaySPC = 'true' ";
                    else if(program.equals("STA"))
                        sqlChildren += "and tddisplaySTA = 'true' ";

                    // tdfieldorder fixes sibling order, and thus the left-to-right order of the
                    // grid columns.
                    sqlChildren += "order by tdfieldorder";

            // An empty uuid means there is no node to expand; the query is built but not run, and
            // pd is returned unchanged.
            if(!selUUID.equals(""))
            {
                if(debug())miscLogFile.log(sa.getUserName(), this._Class(), "sqlChildren = " + sqlChildren);
                ResultSet rs = dLink.executeQuery(sqlChildren);

                //get all child nodes of the selected uuid
                if(rs.first())
                {
                    // first() was only a test for rows; rewinding lets the while loop visit the
                    // first child too.
                    rs.beforeFirst();
                    while(rs.next())
                    {    
                        String tmpUUID = StringUtil.scrub(rs.getString("tduuid"));
                        String title = StringUtil.scrub(rs.getString("tdlabel"));
                        String prompt = StringUtil.scrub(rs.getString("tdtooltip"));
                        String fieldformat = StringUtil.scrub(rs.getString("tdfieldformat"));
                        String fieldvalue = StringUtil.scrub(rs.getString("tdfieldvalue"));
                        String fieldcolor = StringUtil.scrub(rs.getString("tdfieldcolor"));
                        // A definition without its own colour gets grtheme1cell, while the fixed
                        // rows from loadHeader use grGraycell.
                        if(fieldcolor.isEmpty())fieldcolor = "grtheme1cell";
                        // getInt gives 0 for a null width, and loadSingle treats width 0 as a
                        // hidden column.
                        int width = rs.getInt("tdlabelwidth");

                        pd.addRow(loadHeaderRow(typeuuid,title,width,prompt,tmpUUID,fieldformat,fieldvalue,fieldcolor));

                        //descend into this child's own children
                        param.put("uuid", tmpUUID);
                        // Descends into the child before moving to the next sibling; the
                        // definition tree must be free of cycles, since children are walked with
                        // no record of nodes already visited.
                        this.selectNodes(param, pd, typeuuid);
                    }    
                }
                
                // Each recursion level keeps its own result set open until its whole subtree is
                // walked, then closes it here.
                rs.close();   
            }    
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }
           
        // Returns the same pd it was given, now extended with the subtree's rows, so loadHeader
        // can return it directly.
        return pd;
    }


	/* load header row methods loads a vector object with parameters for teststype.
	 * These are the definition table columns. This vector is used to load the header
	 * table on a pamsdata object. The header table becomes the column names for the
	 * dynamic grid.
	 * @param typeuuid typeuuid
	 * @param title tdtitle
	 * @param width tdwidth
	 * @param prompt tdprompt
	 * @param tduuid tduuid
	 * @param fieldformat tdfieldformat
	 * @param fieldvalue tdfieldvalue
	 * @param fieldcolor tdfieldcolor
	 */
	private Vector loadHeaderRow(String typeuuid, String title, int width, String prompt, String tduuid, String fieldformat, String fieldvalue, String fieldcolor) {
		// Index order mirrors the header set in loadHeader: slot 1 is UUID plus the definition
		// uuid, used as the grid column name, while slot 5 keeps the bare uuid that loadSingle
		// matches against tsdefinitionuuid.
		Vector data = new Vector();
		data.addElement(typeuuid);		//0
		// The UUID prefix keeps definition column names apart from the TEST, DATE, TYPE, COURSE
		// and SECTION names of the fixed rows.
		data.addElement("UUID" + tduuid);//1
		data.addElement(title);			//2
		data.addElement(width);			//3
		data.addElement(prompt);		//4
		data.addElement(tduuid);		//5
		data.addElement(fieldformat);	//6
		data.addElement(fieldvalue);	//7
		data.addElement(fieldcolor);	//8
		return data;
	}

	/*
	 * Load Single loads a pamsdata object with the data from the test score tables
	 * for a single test type. The header table is passed into this method in order
	 * to render the columns in the proper position based on the order in the
	 * configuration. The __testscore__ table is then loaded and mapped to the
	 * columns in the pamsdata object.
	 * @param typeUUID tstypeuuid
	 * @return PamsData object holding one row per test date, course and section
	 */
	private PamsData loadSingle(HashMap param, String typeUUID, PamsData headerPD) {
		// Visible columns are those with width above 0 plus any whose name starts with TEST, TYPE,
		// COURSE or SECTION; the five header lists built here are parallel, so position i in each
		// describes grid column i. Each grid cell is itself a one-row PamsData built by
		// getColumnPD.
		PamsData pd = new PamsData();
		String program = formatData((String) param.get("program"), "STA");
		String country = formatData(param.get("country"), sa.getCountry());
		String state = formatData(param.get("state"), sa.getState());
		
		// headername holds column names, headertitle titles, headertype each column's type uuid,
		// headeruuid definition uuids and headerformat field formats, all indexed by grid column.
		Vector headername = new Vector(), headertitle = new Vector(), headertype = new Vector(), headeruuid = new Vector(), headerformat = new Vector();
		try {
			headerPD.beforeFirst();
			while (headerPD.next()) {
				// name, title and the other values are read from the header rows built by
				// loadHeader and loadHeaderRow, so their column names must match that header.
				String name = headerPD.getString("name"); 
				String title = headerPD.getString("title");
				String uuid = headerPD.getString("tduuid");
				String typeuuid = headerPD.getString("typeuuid");
				String format = headerPD.getString("fieldformat");
				int width = 0;
				// width is the Integer stored by loadHeader or loadHeaderRow; a value of another
				// type raises an exception that is not a NumberFormatException and leaves this
				// loop through the outer catch.
				try {width = (Integer)headerPD.getObject("width");
				} catch (NumberFormatException nfe) {}
				//TEST, TYPE, COURSE, and SECTION MUST STAY VISIBLE
				if (name.startsWith("TEST") || name.startsWith("TYPE") || name.startsWith("COURSE") || name.startsWith("SECTION")) {width = 1;}
				//Add only those columns that are active for grid display
				if (width>0) {
					// A column enters all five lists at once, which keeps their indexes aligned.
					headername.addElement(name); headertitle.addElement(title); headeruuid.addElement(uuid); headertype.addElement(typeuuid); headerformat.addElement(format);
				}
			}
			// The grid header is the list of column names, so every cell is later found by indexOf
			// on headername.
			pd.set_HEADER(headername);
		} catch (Exception e) {}
		//Setup a new row
		Vector firstrow = initNewRow(sa, headertype, headertitle, headername, headeruuid, typeUUID);
		//Add the new row
		try {pd.addRow(firstrow);} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
		// A first row is always added before any score is read, so a test with no scores still
		// shows one row with only its TEST and TYPE cells filled.
		try {

			// Joins each score to its definition to get tdgroup, limited to this country and
			// state, the student's district and sid number, and this type; the program display
			// flag filter is added next, as in loadTestTypes.
			String selectSQL =  "select testscore.*, tdgroup from testscore, testdefinition where "
						+ "tdcountry = tscountry and tscountry = '" + String.valueOf(country).replace("'", "''") + "' "
						+ "and tdstate = tsstate and tsstate = '" + String.valueOf(state).replace("'", "''") + "' "
						+ "and tsdistrict = '" + String.valueOf(student.getStdistrict()).replace("'", "''") + "' "
						+ "and tdtypeuuid = tstypeuuid and tstypeuuid = '" + String.valueOf(typeUUID).replace("'", "''") + "' "
						+ "and tduuid = tsdefinitionuuid and tssidno = '" + String.valueOf(student.getStsidno()).replace("'", "''") + "' ";
			if (program.equals("SPC")) {selectSQL += "and tddisplaySPC = 'true' ";
			} else if (program.equals("STA")) {selectSQL += "and tddisplaySTA = 'true' ";}
			// The sort drives the grouping below: rows for one date, course and section arrive
			// together, newest date first, and within a group in field order.
			selectSQL += "order by tssidno, tstestdate desc, tstypeuuid, tscourse desc, tssection desc, tdfieldorder";
			if (debug()) {miscLogFile.log(sa.getUserName(), _Class(), "getResultSet = " + selectSQL);}
			ResultSet scores = dLink.executeQuery(selectSQL);
			// Runs only when there is at least one score; otherwise pd keeps just the starter row.
			if (scores.first()) {
				/*First row holds the information for a given test type and date
				 * Only first row has master info (TEST, DATE, COURSE, SECTION)
				 * */
				String testvalue = scores.getString("tstypeuuid"); //Test number or recordset TSTYPEUUID
				// dateIndex is the DATE column position; getEntryRow uses it to find a row whose
				// date cell is still empty.
				int dateIndex = headername.indexOf("DATE" + testvalue);
				String column = "DATE" + testvalue;
				Date datevalue = scores.getDate("tstestdate");
				String coursevalue = StringUtil.scrub(scores.getString("tscourse"));
				String sectionvalue = StringUtil.scrub(scores.getString("tssection"));
				// For the first group getEntryRow returns the starter row, whose date cell is
				// still empty, so no second row is created.
				Vector row = getEntryRow(sa, pd, dateIndex, headertype, headertitle, headername, headeruuid, typeUUID);
				
				//Load the first columns w/ DATE, COURSE, SECTION
				row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue, ""), headername.indexOf(column));
				column = "COURSE" + testvalue; 
				row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue, ""), headername.indexOf(column));
				column = "SECTION" + testvalue; 
				row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue, ""), headername.indexOf(column));
				
				//load the row based on repeats
				column = scores.getString("tsdefinitionuuid");
				String uuid = scores.getString("tsuuid");
				String attrib = "", format = "";
				// tsvalue is read as text first; Boolean and Date formats convert it below.
				Object value = scores.getString("tsvalue");
				String group = StringUtil.scrub(scores.getString("tdgroup"));				
				// Scores whose definition is not a visible column, because its width is 0 or it is
				// not in the tree, are skipped.
				if (headeruuid.indexOf(column) > -1) {
					attrib = (String)headername.elementAt(headeruuid.indexOf(column));
					format = (String)headerformat.elementAt(headeruuid.indexOf(column));
					// A Boolean field becomes a Boolean object, true only for the text true in any
					// case; a Date field is re-read from the result as a date; every other format
					// keeps the text.
					if (format.equals("Boolean")) {value = Boolean.parseBoolean((String)value);}
					else if (format.equals("Date")) {value = scores.getDate("tsvalue");}
				
					// For score cells, typeuuid is the test type, definitionuuid the score
					// definition, uuid the score row's own tsuuid, attrib the column name and
					// group the definition's tdgroup.
					row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value, group), headeruuid.indexOf(column));
				}
				
				/*Compare with previous test type and date to determine if there was a second test type
				 * If the next test record is a repeat of the last (test, date, course and section) then keep
				 * adding test values... else add a new row, and start over with first test
				 * */
				while(scores.next()) {
					//Compare date and test type
					String testcompare = scores.getString("tstypeuuid");
					Date datecompare = scores.getDate("tstestdate");
					String coursecompare = StringUtil.scrub(scores.getString("tscourse"));
					String sectioncompare = StringUtil.scrub(scores.getString("tssection"));
					// A change in any of test, date, course or section starts a new grid row;
					// equal keys add the value into the current row. Example: two scores on the
					// same date for course X section 1 share a row, and a third for section 2
					// opens another.
					if (!testcompare.equals(testvalue) || !datecompare.equals(datevalue) || !coursecompare.equals(coursevalue) || !sectioncompare.equals(sectionvalue))
					{
						//Reset the current values to the new ones
						testvalue = testcompare;
						dateIndex = headername.indexOf("DATE" + testvalue);
						column = "DATE" + testvalue;
						datevalue = datecompare;
						coursevalue = coursecompare;
						sectionvalue = sectioncompare;
						
						// getEntryRow reuses a row whose date cell is empty or else appends a
						// fresh initialized row, so at most the starter row ever stays without a
						// date.
						row = getEntryRow(sa, pd, dateIndex, headertype, headertitle, headername, headeruuid, typeUUID);
						//Load the first columns w/ DATE, COURSE, SECTION
						row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue, ""), headername.indexOf(column));
						column = "COURSE" + testvalue; 
						row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue, ""), headername.indexOf(column));
						column = "SECTION" + testvalue; 
						row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue, ""), headername.indexOf(column));
						
						//load the row based on repeats
						column = scores.getString("tsdefinitionuuid");
						uuid = scores.getString("tsuuid");
						// Same visibility test and conversions as for the first score; the group
						// value is read only when the column exists.
						if (headeruuid.indexOf(column) > -1) {
							attrib = (String)headername.elementAt(headeruuid.indexOf(column));
							format = (String)headerformat.elementAt(headeruuid.indexOf(column));
							value = scores.getString("tsvalue");
							group = StringUtil.scrub(scores.getString("tdgroup"));
							if (format.equals("Boolean")) {value = Boolean.parseBoolean((String)value);}
							else if (format.equals("Date")) {value = scores.getDate("tsvalue");}
						
							row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value, group), headeruuid.indexOf(column));
						}
					}
					else
					{//process repeats for the current test date and type
						//The current record matches the current test, date, course, and section
						//Load the field into the column cell based on the column name (uuid)				
						testvalue = scores.getString("tstypeuuid");
						column = scores.getString("tsdefinitionuuid");
						uuid = scores.getString("tsuuid");
						
						if (headeruuid.indexOf(column) > -1) {
							attrib = (String)headername.elementAt(headeruuid.indexOf(column));
							format = (String)headerformat.elementAt(headeruuid.indexOf(column));
							//Load the data into the vector 
							value = scores.getString("tsvalue");
							group = StringUtil.scrub(scores.getString("tdgroup"));
							if (format.equals("Boolean")) {value = Boolean.parseBoolean((String)value);}
							else if (format.equals("Date")) {value = scores.getDate("tsvalue");}
							// A second score for the same definition within one group replaces the
							// earlier cell, so the last one read is shown.
							row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value, group), headeruuid.indexOf(column));
						}
					}
				}
			}
		} catch (SQLException e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
		return pd;
	}

	/**
	 * Creates one blank cell per visible column, then fills the TEST and TYPE cells with the
	 * titles loadHeader stored for them: the test label and the tttesttype value. Both TEST and
	 * TYPE columns must be in headername, because indexOf returns -1 for a missing name and
	 * elementAt then throws.
	 */
	private Vector initNewRow(secAdd sa, Vector headertype, Vector headertitle, Vector headername, Vector headeruuid, String typeUUID) {
		//initialize a new row through the header name vector
		Vector row = new Vector();
		// Each blank cell carries the column's type uuid, definition uuid and name, so an empty
		// cell still identifies where a value would go.
		for (int i=0; i<headername.size(); ++i) {
			row.addElement(getColumnPD(sa, (String)headertype.elementAt(i), (String)headeruuid.elementAt(i), "", (String)headername.elementAt(i), "",""));							
		}
		//load the row based on test type
		String test = StringUtil.scrub(typeUUID);//Recordset definition TYPEUUID
		String column = "TEST" + test;
		// The TEST cell's value is the column title, not a score value.
		String value = (String)headertitle.elementAt(headername.indexOf(column));
		row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, value, ""), headername.indexOf(column));
		column = "TYPE" + test;
		value = (String)headertitle.elementAt(headername.indexOf(column));
		row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, value, ""), headername.indexOf(column));
		return row;
	}

	/**
	 * Scans the existing rows and returns the first whose cell at index (the DATE column) has an
	 * empty value, so the starter row is filled before any new row is made; otherwise it appends a
	 * newly initialized row and returns it. loadSingle writes into the returned row with
	 * setElementAt.
	 */
	private Vector getEntryRow(secAdd sa, PamsData rowPD, int index, Vector headertype, Vector headertitle, Vector headername, Vector headeruuid, String typeUUID) {
		Vector row = new Vector();
		boolean create = true;
		try {
			// The scan starts from the first row every time, so blank rows are reused in order.
			rowPD.beforeFirst();
			while (rowPD.next()) {
				try {
					//get the date column for the current row
					PamsData columnPD = (PamsData)rowPD.getRow().elementAt(index);
					// Each cell is a one-row table; first() positions it on that row before its
					// value is read.
					columnPD.first();
					// formatData turns a null value into an empty string, so both a blank date and
					// a missing one mark a free row.
					String testDate = formatData(columnPD.getObject("value"), "");
					//Reuse the first row that has no date yet
					if (testDate.isEmpty()) {row = rowPD.getRow(); create = false; break;
					}
				} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
			}
			// Runs only when no row with an empty date was found.
			if (create) {
				Vector tmprow = initNewRow(sa, headertype, headertitle, headername, headeruuid, typeUUID);
				try {rowPD.addRow(tmprow);} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
				// last() moves the cursor onto the row just added, so getRow returns it.
				rowPD.last();
				row = rowPD.getRow();
			}
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return row;
	}

	/**
	 * Wraps one grid cell as a one-row table with typeuuid, definitionuuid, uuid, attrib, value
	 * and group; value can be a String, Date, Boolean or any other object and is stored as given.
	 */
	private PamsData getColumnPD(secAdd sa, String typeuuid, String definitionuuid, String uuid, String attrib, Object value, String group) {
		PamsData dataPD = new PamsData(); final String[] HEADER = new String[] {"typeuuid", "definitionuuid", "uuid", "attrib", "value", "group"};
		dataPD.set_HEADER(new Vector(Arrays.asList(HEADER)));
		Vector data = new Vector(); data.addElement(typeuuid); data.addElement(definitionuuid); data.addElement(uuid); data.addElement(attrib); data.addElement(value); data.addElement(group);
		try {
			if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "getColumnPD: " + data);
			dataPD.addRow(data);
		} catch (Exception e) {}
		return dataPD;
	}

	/*
	 * public method getSingleTestScoresForStudent loads the student record and returns
	 * the test scores of the given test type, skipping LATD test types.
	 * 
	 * @param int testtype - the test type whose scores are returned
	 * 
	 * @return PamsData object
	 */
	public PamsData getSingleTestScoresForStudent(String Recnum, int testtype, java.util.Date beginDate, java.util.Date endDate){
		// pd first gets a student row, but when a matching test code is found pd is replaced by
		// that type's fixed-layout table, so the student row is then not returned; if no code
		// matches, only the student row comes back.
		PamsData pd = new PamsData();
		//Reset the student data
		student = null;
		// Here the record number is placed inside quotes with quotes doubled, unlike the numeric
		// form built by recnumValue in the other loaders.
		try{
			//Get the student information
			student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = '" + String.valueOf(Recnum).replace("'", "''") + "'");
			Vector data = new Vector();
			data.addElement("student");//Title for vector table
			data.addElement(student);   //vector table row value
			pd.addRow(data); //load the pamsdata object with data
			//Create a pamsdata collection
			PamsData tests = new PamsData();
			//Dynamically load the test names information tables into the above pamsdata object
			manReader mr = new manReader();
			// The test list comes from the student_test_score_items definition read through
			// manReader; column 0 is parsed as the integer test code and column 1 is checked for
			// the LATD prefix.
			tests = mr.getPamsData("student_test_score_items");
			//Scroll the test columns collection looking for the requested test type
			for (int index = 0; index < tests.getRowCount(); index++) {
				// data is rebuilt on every pass but not used after this point in the loop.
				data = new Vector();
				Vector vec = tests.getRow(index);
				int type = 0;
				try{
					//skip LATD test types
					if (StringUtil.scrub(vec.elementAt(1).toString()).startsWith("LATD")) continue;
					// A non-numeric code throws NumberFormatException, which the inner catch logs
					// before the loop moves on to the next item.
					type = Integer.parseInt(vec.elementAt(0).toString());
					// Every matching item replaces pd, so with duplicate codes in the list the
					// last match is the one returned.
					if (type == testtype) {
						// With both dates null, no date limit applies; with both set, the legacy
						// path limits to the student's current year and the custom path to the
						// given date range.
						pd = getPamsDataTestScores(type, beginDate, endDate);
					}
				}
				catch (NumberFormatException nfe){miscLogFile.logStackTrace(sa.getUserName(), _Class(), nfe.getMessage(), nfe.getStackTrace());}
			}
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return pd;
	}

	/* 
	 * getScoresForStudent loads the most recent student record for the given district and student id.
	 */
	public void getScoresForStudent(String district, String school, String year, String sidno){
		//Reset the student data
		student = null;
		// Picks the newest record for the district and sid number. VALUE is taken from the leading
		// digits of styear, and values above 50 are lowered by 100, so a year value of 98 sorts as
		// -2 and 05 as 5, putting 05 first; ties are broken by entry date, leave date and numeric
		// grade, all descending. getStudentRecord keeps only the first row.
		String queryString = "SELECT (SELECT CASE WHEN to_number(substr(btrim(styear),1,3),'99')>50 THEN to_number(substr(btrim(styear),1,3),'00')-100 ELSE to_number(substr(btrim(styear),1,3),'99') END AS VALUE) as VALUE, * FROM STU0001 WHERE stdistrict = '" + String.valueOf(district).replace("'", "''") + "' "
								+ "AND stsidno = '" + String.valueOf(sidno).replace("'", "''") +"' "
								+ "ORDER BY VALUE DESC, STEDATE DESC, STLDATE DESC, to_number(STGRADE,'99') DESC" ;
		// student was cleared above, so if the lookup fails it is set to an empty record rather
		// than keeping the previous student.
		student = this.getStudentRecord(queryString);
	}

	/*
	 * private method getStudentRecord retrieves records from the student data tables
	 * and loads them into student data object.
	 */
	private studentRecord getStudentRecord(String qString) {
		// Copies the first row of the query into a one-row PamsData with every column as text,
		// appends a stage column holding the age computed from stbirthdate, and lets
		// studentUtility turn it into a studentRecord. Any failure is logged and leaves pd empty,
		// so the caller gets a new empty studentRecord rather than null.
		PamsData pd = new PamsData();
		try {
			ResultSet rs = dLink.executeQuery(qString,false);
			// Only the first row is used; callers that can match several rows order them so the
			// wanted one comes first.
			if (rs.first()) {
				Vector rowV = new Vector(1, 1);
				Vector headerV = new Vector(1, 1);
				for (int columnIndex = 1; columnIndex <= rs.getMetaData()
					.getColumnCount(); columnIndex++) {
					headerV.addElement(rs.getMetaData().getColumnName(columnIndex));
					rowV.addElement(rs.getString(columnIndex));
				}
				// The result must include stbirthdate; every query passed here selects all columns
				// of STU0001.
				Date bdate = rs.getDate("stbirthdate");
				// stage is appended after all real columns, with its value added to the row at the
				// same position, so header and row keep the same length.
				headerV.addElement("stage");
				PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				rowV.addElement(Integer.toString(ageCalc.getAge()));
				pd.set_HEADER(headerV);
				pd.addRow(rowV);
				pd.first();
			}
		} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
		// studentUtility maps the PamsData columns onto a studentRecord only when a row exists;
		// the empty case falls through to a fresh studentRecord.
		studentUtility su = new studentUtility();
		su.setPamsData(pd);
		// The empty branch returns an object whose fields are whatever studentRecord's constructor
		// gives them.
		return (pd.getRowCount() > 0) ? su.getStudentRecord():new studentRecord();
	}

	/* public method getStudent returns the student record object
	 * @return studentRecord object
	 */
	public studentRecord getStudent() {	return this.student;}

	/* public method getTestName returns the name of the specified test score type
	 * @param integer code
	 * @return String test definition
	 */
	public String getTestName(int testType) {
		// Only codes 1 to 14 and 25 have names; every other code, including 21 to 24 and 26 to 29,
		// returns Unknown.
		String name = "Unknown";
		switch (testType) {
		case 1 :
			name = "GEE Scores";
			break;
		case 2 :
			name = "LEAP 21 Scores";
			break;
		case 3 :
			name = "ACT Scores";
			break;
		case 4:
			name = "SAT Scores";
			break;
		case 5:
			name = "National Merit & Achievement Scores";
			break;
		case 6:
			name = "iLEAP Scores";
			break;
		case 7:
			name = "PLAN Scores";
			break;
		case 8:
			name = "EXPLORE Scores";
			break;
		case 9:
			name = "LAA1 Scores";
			break;
		case 10:
			name = "LAA2 Scores";
			break;
		case 11:
			name = "EOC Scores";
			break;
		case 12:
			name = "SAT-SUBJ Scores";
			break;
		case 13:
			name = "ITBS Scores";
			break;
		case 14:
			name = "ELDA Scores";
			break;
		case 25:
			name = "PARCC Scores";
			break;
		default :
			name = "Unknown";
			break;
		}
		return name;
	}

	/*
	 * This method, getPamsDataTestScoreDetails and the method getDetailDataVector define the PamsData
	 * and PamsData Vector structure for the detailed score display dialog.
	 * A pamsdata object is setup that contains the column information for the scores.
	 */
	private PamsData getPamsDataTestScoreDetails(HashMap param, String testType) {
		// The 26 column names fix the cell layout of every detail row: a code and title, the
		// score, its district average and the achievement level, then seven triples of tooltip,
		// sub-score and sub-score district average (S, SS and DS numbered 1 to 7); 5 + 7 × 3 = 26.
		PamsData pd = new PamsData();
		Vector header = new Vector(Arrays.asList(new String[] {"COLUMNS","TITLE","SCALE_SCORE","DIST_SCALE_SCORE","ACHIEVEMENT","S1","SS1","DS1","S2","SS2","DS2","S3","SS3","DS3","S4","SS4","DS4","S5","SS5","DS5","S6","SS6","DS6","S7","SS7","DS7"}));
		pd.set_HEADER(header);
		// Passing the header size makes every detail row exactly 26 cells long, with cells that
		// are never set left null.
		Vector rows = this.getDetailDataVector(param, testType, header.size());
		pd.set_ROWS(rows);
		return pd;
	}

    /**
     * Builds one SELECT whose columns are scalar subqueries, chosen per type uuid through
     * getQueryAddon, then buildDetailRows reads the first result row by alias. Every branch must
     * produce exactly the aliases its matching branch in buildDetailRows reads, because a missing
     * alias makes getString throw. Unknown type uuids leave the query empty.
     */
    private Vector getDetailDataVector(HashMap param, String testType, int columns) {
        Vector rows = new Vector();
        Vector data = new Vector();
        // setSize fills the vector with nulls, so the placeholder row has exactly columns entries.
        data.setSize(columns);

        // With no student loaded, a single all-null row is returned so the dialog still has one
        // row to show.
        if (student == null) {
            rows.addElement(data);
        } else {
            String country = formatData(param.get("country"), sa.getCountry());
            String state = formatData(param.get("state"), sa.getState());
            String district = student.getStdistrict();
            String sidno = student.getStsidno();
            // testCourse must be present in param, or toString throws; only the branch that
            // selects distinct on tscourse uses it.
            String testCourse = param.get("testCourse").toString();
            Date testDate;
            try {
                // testDate is removed from param as it is read; a missing value, or one that is
                // not a java.util.Date and so throws ClassCastException, falls back to the current
                // date and time.
                testDate = (Date) param.remove("testDate");
                if (testDate == null) {
                    testDate = new Date();
                }
            } catch (Exception ex) {
                testDate = new Date();
            }

            // Each getQueryAddon call appends its subqueries with a trailing comma and space,
            // which the common trimming below removes once.
            String queryS = "select ";
            // The type uuid selects the branch; the same uuids select the matching row layout in
            // buildDetailRows.
            if (testType.equals("6e1fbae5-ac2e-4bcf-937e-500921464dd0")) {  //	ACT
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG", "25c55474-1771-44b7-ab5b-fa98f2ea175b");    //	ENGLISH (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_UM", "2ca95345-92bc-4ad4-ac24-ce32c7d8739c");    //	ENGLISH USAGE/MECHANICS SCORE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_RS", "fafdb820-7f40-49c2-85cf-0377505a412f");    //	ENGLISH RHETORICAL SKILLS SCORE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH", "f303e6a1-c3bd-4e5a-a36f-9d23d7012c94");    //	MATHEMATICS (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH_EA", "8a138925-1473-4d68-8ac5-c9b5241d1b0b");    //	MATHEMATICS ELEM ALGEBRA (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH_AG", "9d77fc0d-41fb-4994-a18a-8374cf5f2c43");    //	MATHEMATICS ALGEBRA/GEOMETRY (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH_GT", "30430502-e883-4007-98dc-0142024fbb4c");    //	MATHEMATICS GEOMETRY/TRIG (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD", "a227ea34-2066-4a0b-addd-64f6d107dfe9");    //	READING (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD_SS", "0158032b-7eda-441e-8206-73671a7b13e3");    //	READING SOCIAL STUDIES SCORE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD_AL", "51631123-4a75-4487-83a0-9f3eb926a9bb");    //	READING ARTS/LITERATURE SCORE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREASON", "c15a6208-80bd-4743-811e-799b43a8b69f");    //	REASONING (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTCOMP", "aa5f594d-b4b6-429e-82a8-b561902b48d3");    //	COMPOSITE (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTEW", "2f401f98-c164-474b-bfff-ec70a53135ac");    //	ENGLISH WRITING (ACT)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTWR", "2751387e-2089-4868-814c-32c2191676f0");    //	WRITING (ACT)
            } else if (testType.equals("859b5e6b-e93a-42f7-ba0e-314f8af8930d")) {   //	EOYHUB
                // This branch replaces the plain select with distinct on tscourse and appends its
                // own from clause, so the result has one row per course rather than a single row
                // of subqueries.
                queryS = "select distinct on (tscourse) ";
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSEOCCOURSENAME", "134063f6-38d1-442b-a036-adcf81a2289d", "TSEOCSCALESCORE", "dcbcc059-91de-4df3-b892-3e47ea3f8fd4"); //	Point Total (EOCSOF)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSEOCACHIEVEMENT", "aef4053a-32c0-4032-a481-491d049d2c44", "TSEOCSCORE", "f3b27c69-3e8e-46dd-9ba1-47952e91e714"); //	Achieve Level (EOCSOF)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSEOCGRADE", "01131c59-ca34-4b44-a16d-1795be357228", "", ""); //	Grade (EOCSOF)

                // Removes the last addon's trailing comma and space before the from clause is
                // attached.
                queryS = queryS.isEmpty() ? "" : queryS.substring(0, queryS.length() - 2);
                // The from clause ends in a comma and space so that the common trimming at the end
                // removes those two characters instead of part of the last condition.
                queryS += " from testscore where tscountry = '" + country.replace("'", "''") + "' and tsstate = '" + state.replace("'", "''") + "' and tsdistrict = '" + district.replace("'", "''") + "' and tstypeuuid = '" + testType.replace("'", "''") + "' and tssidno = '" + sidno.replace("'", "''") + "' and tscourse = '" + testCourse.replace("'", "''") + "', ";
            } else if (testType.equals("3668df49-d200-49e8-a053-2adbdf6d7960")) {   //	PLAN
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG", "716c2ba5-0eef-4e4b-9414-cb707fe2343c");    //	ENGLISH (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_UM", "c05ab2bd-6089-4e12-80e6-bb4cc88b87e2");    //	ENGLISH USAGE/MECHANICS SCORE (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_RS", "8e0a1182-ff21-4dfc-af2b-6db2decad867");    //	ENGLISH RHETORICAL SKILLS SCORE (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH", "de387226-9a62-4583-9443-6b46ef838e70");    //	MATHEMATICS (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD", "b687c77d-8b51-49e2-9b4c-5a924da2677e");    //	READING (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREASON", "14694395-65e8-4bc9-9fd2-574e82ebdaab");    //	SCIENCE (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTCOMP", "2b85e6e5-95b4-47df-825c-334df5e19fd9");    //	COMPOSITE (PLAN)
                // An empty score uuid makes getQueryAddon compare tduuid is null, so the TSACTEW
                // alias still exists in the result and reads as null even when no definition is
                // mapped; buildDetailRows can read it without an error.
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTEW", "");    //	ENGLISH WRITING (PLAN)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTWR", "");    //	WRITING (PLAN)
            } else if (testType.equals("abb5621f-f5c9-40b6-8b4b-5b19003aacb2")) {   //	Keystone Pre-2011 Tests
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "a9e39fd6-7c31-4bfc-b3b0-0bb17515095b", "TSREADSUBSCALESCORE", "04c54b18-4c04-41a5-9fa0-56285f5b8329");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb", "tselascalescore", "00b85165-3898-4403-82da-bf7d55195fe0");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "6ea7bae2-0d2d-4006-82ea-e51e9546df5b");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "a84c3714-5449-4748-abd5-6b1954abf6f9");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "bf86472c-e896-44cf-91e5-4c1b16ba7426");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "fba78a71-7bb3-40a4-9557-e112eeec7a64");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "a4eb3df8-861a-4c81-bc5e-56fa617b91fe");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "498f28f8-fac1-44b0-8f39-fae05a2964c1");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d", "TSMATHSCALESCORE", "ba88b119-b3b4-4b7d-8bab-691be9e5b27b");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "8cab248e-87df-46f4-b2b5-8490bda0b949");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "cdc5da8f-baa2-4439-8896-7ac9c00c72a5");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "cb3ae415-9deb-4847-83c9-659a926d3562");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "1461680e-d0ef-4b92-8804-6e044c085c8c");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "76ea2de5-ba82-4d4b-a776-5d84e7b6d0d0");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "6fda8d5f-7126-406e-9232-98f11739b404");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "b3b46183-d894-4ae0-af0e-b72e47afc178", "TSSCISCALESCORE", "a5c9be4c-7a41-46af-9da1-61be5fed393a");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "e37f7b33-6bf5-448f-9ca5-9a96dee0d66d");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "69f2b515-d184-4bfb-8695-73a9e5ffa3e5");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "638a785b-9394-443b-be53-71a8c0758749");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "70a65d9c-15ed-4939-bf0f-0fcd4315e84a");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "d4b8f142-f666-4bfc-9915-4a75c4a4424b");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "479bf0da-873b-4b3e-8de0-44a1cbb93d65", "TSSOCSCALESCORE", "f2919e1f-372e-4714-94b4-4f6ba6b49675");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "baba9291-d029-4a5b-8cf5-e6c12f008ebc");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "57352be5-9d5a-4dd5-ac7d-e1ff8302c9b2");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "492cf7ed-e138-442f-b3a6-79653e754327");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "b356a3e3-3524-4707-92f6-fd99ca31c14e");    //	Cluster Score (Keystone)
            } else if (testType.equals("caeb7496-722c-40fa-b267-6d96f73f3a93")) {   //	Keystone REDO - Supersedes Previous Version
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "1fc46a54-bfbc-4c2c-b3cc-09a86ce1797b", "TSREADSUBSCALESCORE", "857d9855-2d0b-439e-8af3-94519a05912d");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "d6306507-9c35-4027-a372-29e28e7a160a", "tselascalescore", "c1e6faf9-4eb3-4ede-bf53-70ed3a487cda");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "e744e665-4975-4b3a-827e-369ce8118ab0");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "0a2e5101-f820-4181-bcce-1b764951b181");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "b35a17b0-b36a-4238-9814-da579fa198b0");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "1754bc84-eb2f-4183-b6d2-ce45f700ea38");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "891165d7-d792-43ec-a9df-bb31f6cddb3c");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "159a9fff-1148-4679-bda6-16a63bcd289a");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "b0570d51-764d-48c6-bdfb-7c89a99f7324", "TSMATHSCALESCORE", "1d008a86-51a3-4d15-a58e-91809d33e176");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "7707f11e-f8b9-433a-8995-7405c475a1dc");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "bad496b2-c404-4c03-aa8e-be030f21ecb8");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "56a0b60b-63a7-48f7-b2c7-a2aed130b86f");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "d6403f3d-bae8-4f6a-a98a-f4301a65dd54");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "140aa859-57e6-4674-96a3-295242a3dcfd");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "c0411350-6d1f-4cf6-8f14-0ade4f571029");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "98b41d23-9ff7-4e9c-b874-ade3f3eeadc0", "TSSCISCALESCORE", "2f684d55-46c8-4457-88b7-d25b6c796d6a");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "1cb53c46-b26c-44ac-8b8d-529853df7866");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "1df9966d-b8e4-435f-b5a1-962af4b4933d");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "3ffdd8eb-645c-448c-8ecc-5dac9055ebc3");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "89fc1c1b-cb28-4bb3-ae23-3f855136029f");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "02dfbb70-2fef-48b2-a4fe-92afd85fbf59");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "b9a535de-2e5a-42ce-86d2-7cefc991f6c2", "TSSOCSCALESCORE", "8613f59b-b5aa-4486-828c-6a163835ff07");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "3a62cb8e-815a-468a-8346-b2092c2a89ac");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "842ce259-0ca9-4fd1-adeb-7ee866f760d4");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "5b8e6618-e4be-4b16-b44b-ed46b10145b8");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "6c5ff52a-e657-42c2-b3d2-4dcb461fa1eb");    //	Cluster Score (Keystone)
            } else if (testType.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913")) {   //	Keystone REDO - Supersedes Previous Version
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "e897522a-e079-41d2-9beb-ed45e5ac1e75", "TSREADSUBSCALESCORE", "4ad36156-6023-42a1-93f7-4b3ca1bf668b");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "422b5f4a-a22b-4ee8-ab83-f8ca0688e494", "tselascalescore", "1c35caf5-1df4-42f8-bdd0-bc14c1dcf349");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "bb007c2d-9693-4b37-a981-850664f11d8b");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "d90b2781-5170-4c3b-82d0-96c7b7fcb07c");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "495a6852-b37f-45d2-b5fd-a48f11ac2d30");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "6353238d-92fc-4528-8a50-5c12342f0ec0");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "3386e933-9e68-4b0c-bc34-8e2bb08f9445");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "6fdc46ab-81af-42a1-b27e-51eafbca0a2c");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "eb7918a6-78c6-4cc5-ab93-fd4b58582fa6", "TSMATHSCALESCORE", "f80fb605-35a0-4929-8d6a-2dc42f2f906c");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "e134eb69-de08-4e1e-9407-8f6c6a8ae225");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "db15c031-d097-409e-be29-5333a6e357b1");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "88ee340d-5c5d-4f64-bb1d-1068e5dea613");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "ac8a176b-7fa3-45ce-ad2a-4b1d3abe3fac");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "a5bdee3f-9bea-4a60-a302-9bdaba6db79b");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "87dc94b1-d40f-4e32-97bb-a4c482534a42");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "4a1fe4a7-4c07-4df6-8c51-ee04d1521731", "TSSCISCALESCORE", "35fe7b6d-dd48-4e90-92e9-7066070050a7");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "94bdebb7-0d0d-46ff-bfe0-d7fdf6730bcf");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "ccaf64c1-dada-4f38-b47d-32331b5b0720");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "8de68f21-4d2a-4a85-b108-262ed065af4d");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "dfe9a36d-82df-4ffa-969e-f46d020b9715");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "2a4e1cc8-7a3d-4550-bf2f-f8db6ec95fc1");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "c72308bd-93b8-451d-9967-b920daa2723c", "TSSOCSCALESCORE", "90042679-1cba-4f23-825d-bce936f77db3");    //	Reporting Category (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "f49cc934-983d-4781-993e-db2026991880");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "8a0269af-674e-4d6c-97b6-0c6e46b6575f");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "2d9310f1-19b2-4085-a0a8-8bec6624f987");    //	Cluster Score (Keystone)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "1d397cd2-993c-4c9c-a945-b51693ca5791");    //	Cluster Score (Keystone)
            } else if (testType.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")) {   //	ELA District Assessment - E0
                // Empty level and score uuids keep the aliases TSREADSUBTESTSTATUS and
                // TSREADSUBSCALESCORE in the select list with is null conditions, so
                // buildDetailRows can still read them for this type.
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "", "TSREADSUBSCALESCORE", "");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "10059052-4e38-4bbf-ae7b-ddb56a25c8e5", "tselascalescore", "5751f3bf-5349-4ca8-9ac9-7640d58f43bf");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "52f96340-6514-4e7e-918b-797964d9014b");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "bd562607-1de4-4635-b8ac-45acf105201c");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "bf7804ac-8ee7-41a4-b824-4fea3d7e37fd");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "47b7b346-4f30-4812-ae84-f3b36da6f4d9");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "61722141-c183-4d0b-a893-6a22bee70df7", "TSMATHSCALESCORE", "57315276-40f8-43ca-99ee-8d4759d3d2a2");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "cafac993-8545-4859-8229-fa02e50e3ab5");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "a8eaed8c-528a-4ac0-aa16-743397398adb");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "a5f55edb-dc71-416f-b272-17c1c1adbbbb");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "c75dfed0-1e92-4364-b591-241f16006b63");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "8aebf521-fa86-495c-8e3a-c57c480e53b5");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "8157d9c9-0a8d-4c8e-8004-74b0c3bd15b7");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "a8032fd7-1fcb-45eb-9de9-530fa2440163", "TSSCISCALESCORE", "30234549-d34a-4f0d-a18a-1dbcd6c83d3e");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "845112c4-c9c3-4ca9-874f-756f49fca4ea");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "9231e673-d23b-446b-8b18-4b15607ed85e");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "e873c1c6-c89e-49a0-8fe7-eb9c6f7ac8a6");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "08fe362f-e202-46ef-aa09-3f011a440bfc");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "5a07067c-dc34-49f2-b026-a75cc9cd0f6c");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "b58957c6-60dd-496d-9750-c9a3a86622f6", "TSSOCSCALESCORE", "ede4594e-b3f3-4305-9443-726c2a46faa6");    //	Reporting Category (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "1384a890-0815-4171-973a-762e4244441b");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "5f6657b9-1528-41d3-81d7-ed90c54b8607");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "9bc0e40f-9050-466c-9870-e353644217f1");    //	Cluster Score (ELA District Assessment E0)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "5cdf0db1-c9f2-45e8-a1ed-90ccd89b0533");    //	Cluster Score (ELA District Assessment E0)
            } else if (testType.equals("7b7ccef3-a756-43db-a160-41d991646054")) {   //	ELA District Assessment - E1
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "69e43bb0-0f52-441a-85fc-1521bc9cc2b8", "TSREADSUBSCALESCORE", "e875ef3a-295e-4353-ace5-ac39ea4b2f09");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "c29ee5b3-94ec-4911-8eb6-ec6c04f939a0", "tselascalescore", "d0246779-ddf3-4086-889e-260ef3478d0f");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "fe01c81e-5319-4e78-86be-41f4857bda0f");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "029505e1-a3e8-46a6-9ccc-71607b86d103");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "038b0fb7-a8b6-49ba-b76a-e5962c12500b");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "3a5ae434-421f-4f80-96ac-0a5d776e3cc9");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "177c5174-2dc3-4952-9f2a-0f8df2e8a444");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "20cb6b4e-f6c4-48a0-b54e-ea10b82122fb");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "05985f25-4671-414a-8eb2-1cfc869abead", "TSMATHSCALESCORE", "c17b38c0-8ca5-45b1-bffb-db9cad50ac27");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "750d5d0b-22ca-4da5-8baf-a276959a9b7d");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "af41a46a-5b94-4daa-a784-220c4ef116ba");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "dc64e8d4-e2f0-4408-b1db-362beb927510");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "04c9551c-977d-4241-a80d-0ab2c2d40b48");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "a029989d-2a92-4337-b6f5-ae2777588127");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "ee8bf99f-8383-47ed-b1b8-207d6fad16a6");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "15fc3a42-9a44-4353-a7ac-ec27566bca63", "TSSCISCALESCORE", "b34fb55a-d9b4-43cb-b527-69edba2fe47c");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "e62633e8-e995-4640-bc1e-11e213c66f57");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "7888ba7f-430b-42b2-99fc-3a317a0c96ee");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "f2110fbc-7101-4129-9353-5c8542b6fb4a");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "0451c236-c779-46e8-b336-4d9fcf83797f");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "cadb3796-f76d-481d-bb41-10ce82fe3ce5");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "4054ec81-e49b-4b21-8408-57ce41960a02", "TSSOCSCALESCORE", "060857ec-66c5-4b62-b719-b922852a291f");    //	Reporting Category (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "f714cb98-2e2e-4a13-bdad-d9d82073e293");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "d9fe63de-ae49-498f-9ec7-fbf6a45b1aef");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "6ed591f4-2330-425e-a07a-a75e821c3eec");    //	Cluster Score (ELA District Assessment E1)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "eddf12c0-2d24-45e2-ac59-e2f1efa95833");    //	Cluster Score (ELA District Assessment E1)
            } else if (testType.equals("40ce48e6-aeb7-4936-ae54-3fad227044a9")) {   //	ELA District Assessment - E2
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "cc3d1a25-bb0c-4b1a-b31a-9380d1853e43", "TSREADSUBSCALESCORE", "64ad0df9-fe90-46fd-a608-5a2cac7993fc");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "366ce709-93c5-4e88-8d0f-c16785f2128e", "tselascalescore", "79778ebf-240f-44e6-837a-2f4858be1bc1");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "e2bba24f-0e20-4bbb-a519-2c2c227f8513");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "aa5764de-7f84-4556-9237-d36dd5116797");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "abc0783f-774a-49a8-9dbd-903d5ab1d12c");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "e92fa442-f9b5-4a41-98e9-502e508c0429");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "f91a76c2-4eec-4bf5-a18b-5370c9c2ddc3");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "cf5d3d0d-9a8a-4070-818f-f663f5a2f00d");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "05cb44f8-8850-4a13-92ad-0456fcc30ff6", "TSMATHSCALESCORE", "a2632ed9-1d7e-4898-98db-9c2150b55305");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "4f288244-8209-4fbf-800d-c130a7946195");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "41eeaf5b-73a4-4e2d-88da-ca370aa0ee60");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "b8cc35ec-1bc1-4901-bd49-29433c265404");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "9438f5f3-066e-44e1-9c41-7a301f594c96");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "7fa313c7-f6e6-4311-9c2b-a496cea9cc63");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "82982026-b72e-454a-9f4b-d6bccdd4b3c8");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "a2b911c8-72c5-4e04-8008-84238db0b936", "TSSCISCALESCORE", "8eb52974-8b99-4e54-b8d4-9fec8599db56");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "154c9c9f-50c3-4fc9-b55f-643fd5112e8d");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "cf143591-caeb-4b71-a711-aa47f63b2444");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "2366da15-1c3f-47f5-9c94-22c507697d12");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "c679cc1e-6f7d-4810-9532-3239e298318e");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "4e553cbb-51d0-4a94-8295-d70117da5865");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "4fe2f16c-74be-4b9c-a608-2c03524a25ca", "TSSOCSCALESCORE", "16961e27-f25d-4d72-be51-51a6c24edae9");    //	Reporting Category (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "996f0e50-26ec-4de7-a10e-9e494d484674");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "7af044d6-8fd5-4ca8-8f6b-13c5a35dacb1");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "644d44fc-ea8d-4f24-b3a4-ac541cac4d3e");    //	Cluster Score (ELA District Assessment E2)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "2af80cb4-8352-4c0e-9a3f-36b220dd720d");    //	Cluster Score (ELA District Assessment E2)
            } else if (testType.equals("54231237-20c1-40e2-bc4f-089909259178")) {   //	ELA District Assessment - E3
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "03aab679-57b5-4a46-b001-b4d44b0fa58c", "TSREADSUBSCALESCORE", "ce999597-1b1a-4929-9079-c72a17d22f01");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "08c85221-e7ee-4fb0-9ee6-1f12d682736b", "tselascalescore", "37696ba4-fefb-4ba6-bda7-358c395b88c4");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "621a8945-47f6-4c7b-a57c-dbfb4b3bd06c");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "9d253c9d-e496-4894-840d-49bf56d11739");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "a36d49a9-8f2e-48ff-87d4-374a07802bdd");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "db5ccac7-050c-4f51-9cee-e917840dab5f");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "1728e495-7d4f-4059-8b4d-e67ca38eed99");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "216c9aff-08d8-4eb8-9c37-a12196bf4c4e");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "ad49662e-d038-4fde-a57f-17b9a2b45e5b", "TSMATHSCALESCORE", "12862f3d-6ae7-4c8b-8e42-c2c643146e78");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "6a507ac0-8356-4b4d-9577-d3736a4054d2");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "365bb130-97b5-4b27-ad9c-d8dd02202e6d");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "322dc362-baea-4cc2-ba38-7942dba3c3d6");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "7aa62e6b-b1f9-46c5-81c4-0515196aa673");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "be70e48a-acd6-4136-9584-ef341f5126be");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "e6870b32-8347-459f-bead-52ff1109c823");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "aca70e69-6592-416e-ae7a-978e8d852571", "TSSCISCALESCORE", "922486db-d18b-43d1-889c-8d20e46c0409");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "ddfde73a-0667-4e5d-8145-f41bafddebc7");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "2879a000-85a5-4d71-9487-3cf09f8c0418");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "b751b58d-5c4b-401b-a4f5-fe5d5782e180");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "136cdd56-b9ce-420b-94aa-f8e1b22510c1");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "fb06aed4-5dc4-4828-b8b4-615caf408c6c");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "04fd3409-109b-4bb4-ad4b-d07b2c9744b4", "TSSOCSCALESCORE", "1948cb2a-2b11-4195-87ad-36eccbff22c2");    //	Reporting Category (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "a7010b04-de29-4ca6-abe1-dc51c540cae0");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "8cf86e43-5383-409a-8ad7-3b700783f1d2");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "9316c994-ccc3-4f31-bd97-352f0814ff06");    //	Cluster Score (ELA District Assessment E3)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "5acdf5e9-8ccd-4eb3-9b7c-856a640398db");    //	Cluster Score (ELA District Assessment E3)
            } else if (testType.equals("7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6")) {   //	ELA District Assessment - E4
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "6dd63cbe-6b4b-417e-b946-90d4583f53c4", "TSREADSUBSCALESCORE", "0d2abc90-f351-4caf-8b1d-9f181c76aa43");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "fb72b1ca-edf8-454f-9a1d-2e166aacad12", "tselascalescore", "5ecad880-d469-4066-8c96-4a8525097d20");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "1c0cfd35-abc6-46d2-a83e-1dc12d0d6cf0");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "e504963b-1737-4045-8369-ddd6c54befd0");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "5f32ff34-5464-4a00-bef6-9a03f64d0b49");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "9fa29109-8e82-488f-bc7e-8b462ec093a8");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "ac9e933a-f412-4e66-a662-79211f44fd05");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "fba9c1c9-f0ab-4ea7-9382-e79cf2f1e118");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "f34c2695-9563-4203-a004-9745e34697d1", "TSMATHSCALESCORE", "95c0a3be-baf6-4f06-994c-99bf1b1efb11");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "c6c08c7d-252b-4ae5-961d-86514ca2f052");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "41869825-cb90-476a-836b-3bd1e305fe2e");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "a27fc1a9-69ee-4780-a6f8-f4994e7af066");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "4224900b-6309-4057-a55c-f90b89fdbacf");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "671dae9a-e6c4-43ca-8e26-53fd461c9d02");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "4f3beeea-f143-4c61-8917-48e0254fa35c", "TSSCISCALESCORE", "08694f17-ee7f-472b-b2c4-a1d9e5dd6cab");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "ef45a730-9391-45f4-b553-44feeb50011a");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "dd38e968-3451-46e1-b14b-8fcd0f7f26f7");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "1da945a1-eb5c-4bee-a7d2-79aba73ace94");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "ab02f0f7-3b48-4b2c-8da8-945c0c3eb58c");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "11adf890-1291-4b03-a44c-7e1e7597772b");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "a25a6571-3d99-49b1-aaff-80ea06834953", "TSSOCSCALESCORE", "2dabe9e4-dc4b-46d7-a7d5-e03f5e959383");    //	Reporting Category (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "b2fa7718-e6cb-4188-ad9a-25437ee3ca89");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "7c3390a3-bf5a-4bf3-8fd7-6e7f404264e6");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "317e54f6-8e73-4d22-bda6-0f8b4a33e7d8");    //	Cluster Score (ELA District Assessment E4)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "1e575c84-09f8-49c4-8bcc-e51a685c695b");    //	Cluster Score (ELA District Assessment E4)
            } else if (testType.equals("31a1e021-16a3-4f8d-93a4-b44d8b466b50")) {   //	ELA District Assessment - E5
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "", "TSREADSUBSCALESCORE", "");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "210ef0b7-e1ad-466e-8296-c93a1bd07500", "tselascalescore", "46b0e541-b9b0-4901-95cd-917285b541d8");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "693deda8-0690-44f0-a1c4-62ea0956e939");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "dba2b1bf-58a7-4325-a635-3375169bf801");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "ceae5557-ac98-4e8f-979f-ea0118f6239c");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "63bc8f14-05c9-451a-aa33-3eb8c8bc362c");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "f093e581-f379-42d3-aa19-d801ace00840", "TSMATHSCALESCORE", "70c0c416-d92a-4702-a0ca-459f29e28890");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "fcb9d868-da06-4f35-bbac-fdaca1242f95");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "fe6509eb-31a3-449b-8bcc-9a90dbfab384");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "711e990c-ba5c-40d2-8df0-595c53db2184");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "6aea7e24-cd7c-458d-bf5b-032a124a6407");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "693813a9-0d2a-4f86-97c8-e344c915b3af");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "ee02fb78-bb35-49e8-9fe9-5b9e0635a443");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "40f1ba16-cfc9-4d5f-800f-ced01e1cdfd6", "TSSCISCALESCORE", "4932487f-10c6-40cf-993e-05a9f60aac8b");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "f2223d57-670a-44ed-aac8-7865d69154c5");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "7085377b-ffaa-4f89-bd12-261fc02850e4");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "366fec65-f253-47cd-90d7-434233bab479");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "09d19a71-c64f-4368-94ef-22f9e350ca31");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "cd3550f7-0756-46be-82f8-a622b3b5b95e");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "26ef3dac-e93c-4ef4-afca-b88bbe26f3ed", "TSSOCSCALESCORE", "acde8026-5c87-4ea5-85c7-7f24bae74786");    //	Reporting Category (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "5995f36c-8191-438e-86e3-a20fb42c56e8");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "2574aa98-5b52-4997-b1e4-72eea9cce4e6");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "24a08d6b-a2d5-4e38-8e3a-f6c9c12fa5a8");    //	Cluster Score (ELA District Assessment E5)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "ec8fd6c2-2fa9-46bb-bd65-c8aa8898e7ca");    //	Cluster Score (ELA District Assessment E5)
            } else if (testType.equals("6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e")) {   //	ELA District Assessment - EP
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSREADSUBTESTSTATUS", "", "TSREADSUBSCALESCORE", "");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMLA", "633fb36a-25c3-496a-bb9c-d04fc1f301cb", "tselascalescore", "99503541-80f0-4ab8-8ad3-02ef26de643d");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND1", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND2", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND3", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND5", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND6", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSELASTRAND7", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEEMA", "7f4fb3ca-c0d1-4685-b091-ca92212bc1a9", "TSMATHSCALESCORE", "1409306a-8310-4604-a704-15f5606b6097");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDN", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDA", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDM", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDG", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDD", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSMATHSTRANDP", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESC", "7ca3c969-7853-4db3-82f4-2e53ce5e4b10", "TSSCISCALESCORE", "ce370832-7244-4c0b-bf17-867a466100e6");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSI", "2219bb7e-9a72-4b4b-a09a-907db51ba0b7");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDPS", "0a778b89-2a55-44a5-b548-6d128bc983ff");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDLS", "cee8d9b6-f45c-4192-bd22-636067242b16");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDESS", "6e18f3c9-007f-4564-a5dd-cf6a90cfa7d3");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSCISTRANDSE", "88c0f1db-8f8b-4bad-ba8c-a7666bff0556");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSGEESS", "", "TSSOCSCALESCORE", "");    //	Reporting Category (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDG", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDC", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDE", "");    //	Cluster Score (ELA District Assessment EP)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSOCSTRANDH", "");    //	Cluster Score (ELA District Assessment EP)
            } else if (testType.equals("26782e13-e482-4f66-bd7e-30d728933112")) {   //ACT01
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG", "9a682bbf-2037-4b76-9395-16cd660977b4");    //	ENGLISH (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_UM", "4de8b1af-4bbe-4859-9e81-9c9af45454d7");    //	ENGLISH USAGE/MECHANICS SCORE (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTENG_RS", "7de4a738-f5a2-4115-b036-fe0d75cb6e45");    //	ENGLISH RHETORICAL SKILLS SCORE (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTMATH", "d3a4b607-1530-4088-a94d-ca83be5148e7");    //	MATHEMATICS (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREAD", "2b5218de-1a8a-45fd-9c1d-69ec1fab328c");    //	READING (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTREASON", "3eaa799a-b679-4b56-aca9-f9aae6e92928");    //	SCIENCE (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTCOMP", "3dd18f32-223b-4247-8284-4a3cb2c2d408");    //	COMPOSITE (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTEW", "b26ea639-b9ed-4fe8-9e61-752bee25a8bf");    //	ENGLISH WRITING (ACt01)
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSACTWR", "8359a762-3805-4eee-bf70-22c6ced13c16");    //	WRITING (ACt01)

            } else if (testType.equals("e15bdfba-8497-4d3c-8a6e-c1788007fae1")) {   //	NCLB Scores
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSNMERIT", "8db43ded-223a-4a65-a8bf-f4da3107af64");    //	NCLB Merit Level
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSNACHIEVE", "d28f346a-c088-4bd3-b549-f1329b2a180d");    //	NCLB Achievement Level
            } else if (testType.equals("90d8ed81-854e-4ad9-b7a6-1e7a8b764a0f")) {   //	SAT
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSATSCORE", "fe033d94-ed75-4cfa-9ce5-7ca097b75410");    //	COMPOSITE Score
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSATVERBSCORE", "6892ed63-b0be-4798-8ae3-ed3796925f1d");    //	VERBAL Score
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "", "", "TSSATMATHSCORE", "c4d479ae-3598-4eb8-b5fa-a4553c386859");    //	MATH Score
            } else if (testType.equals("577f93cb-bb93-4f0d-8e34-778432131a50")) {   //	SAT Subject Tests
                // Both names are given, so this produces a level value and tooltip plus a score
                // value, tooltip and district average, five aliases from one call.
                queryS += getQueryAddon(country, state, district, sidno, testType, testDate, "TSSATSUBJCODE", "b7b6acb5-b66d-4cbe-8c1b-defdc2a07c6d", "TSSATSUBJSCORE", "a73e6181-2f06-457d-a707-cd83d1d42bf0");    //	SAT Subject tests
            } else {
                // An unknown type uuid gets no select list; the empty string survives the trimming
                // step and is passed to buildDetailRows as is.
                queryS = "";
            }
            // Removes the final comma and space; for example select (a) as X, followed by nothing
            // becomes select (a) as X.
            queryS = queryS.isEmpty() ? "" : queryS.substring(0, queryS.length() - 2);//remove the last comma and space
            // columns is the width of the detail header, 26 when called from
            // getPamsDataTestScoreDetails.
            rows = buildDetailRows(testType, queryS, columns);
        }
        return rows;
    }

	/**
	 * Returns a piece of a select list in which each item ends with a comma and space. A level
	 * gives the student's value (alias levelName) and its definition tooltip (tt_ prefix); a score
	 * gives the value (scoreName), tooltip (tt_) and the district average for that date (dist_).
	 * With both names all five appear, and an empty uuid becomes the condition is null. Example:
	 * scoreName X with uuid u yields X, tt_X and dist_X.
	 */
	private String getQueryAddon(String country, String state, String district, String sidno, String testType, Date testDate, String levelName, String leveluuid, String scoreName, String scoreuuid){
		String addon = "";
		// Country and state have their quotes doubled before being placed in the literals below.
		country = sqlText(country);
		state = sqlText(state);

		//if score name is empty
		if(scoreName.isEmpty()){
			// The level branch adds no district average, only the value and its tooltip.
			leveluuid = leveluuid.isEmpty() ? "is null" : "= '" + leveluuid + "'";
			addon +=
					"(select tsvalue " +
					"from testscore, testdefinition " +
					"where tdcountry = '" + country + "' " +
					"and tdcountry = tscountry " +
					"and tdstate = '" + state + "' " +
					"and tdstate = tsstate " +
					"and tsdistrict = '" + district + "' " +
					"and tdtypeuuid = '" + testType + "' " + 
					"and tdtypeuuid = tstypeuuid " +
					"and tduuid " + leveluuid + " " +
					"and tduuid = tsdefinitionuuid " + 
					"and tssidno = '" + sidno + "' " + 
					"and tstestdate = '" + testDate + "') as " + levelName + ", " +
					"(select tdtooltip " + 
					"from testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdstate = '" + state + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tduuid " + leveluuid + ") as tt_" + levelName + ", ";
		} 
		//if level name is empty
		else if(levelName.isEmpty()){
			// The score branch adds the district average subquery after the value and tooltip.
			scoreuuid = scoreuuid.isEmpty() ? "is null" : "= '" + scoreuuid + "'";
			// dist_ averages every student's value for the same definition and date in the
			// district; textcat prepends a 0, so an empty value reads as 0. Example: values 20, 24
			// and an empty value give ROUND(44 / 3) = ROUND(14.67) = 15.
			addon +=
					"(select tsvalue " +
					"from testscore, testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdcountry = tscountry " + 
					"and tdstate = '" + state + "' " + 
					"and tdstate = tsstate " + 
					"and tsdistrict = '" + district + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tdtypeuuid = tstypeuuid " + 
					"and tduuid " + scoreuuid + " " + 
					"and tduuid = tsdefinitionuuid " + 
					"and tssidno = '" + sidno + "' " + 
					"and tstestdate = '" + testDate + "') as " + scoreName + ", " +
					"(select tdtooltip " + 
					"from testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdstate = '" + state + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tduuid " + scoreuuid + ") as tt_" + scoreName + ", " +
					"(select ROUND(avg(to_number(textcat('0',TSVALUE),text(99999999)))) " +
					"from testscore " +
					"where tscountry = '" + country + "' " +
					"and tsstate = '" + state + "' " + 
					"and tsdistrict = '" + district + "' " + 
					"and tstypeuuid = '" + testType + "' " + 
					"and tsdefinitionuuid " + scoreuuid + " " +
					"and tstestdate = '" + testDate + "') as dist_" + scoreName + ", ";
		} 
		//if neither name is empty
		else {
			// Both names present: the level pair comes first, then the score triple, so one call
			// yields five aliases.
			leveluuid = leveluuid.isEmpty() ? "is null" : "= '" + leveluuid + "'";
			scoreuuid = scoreuuid.isEmpty() ? "is null" : "= '" + scoreuuid + "'";
			// Each subquery must return at most one row, or the database rejects the whole detail
			// query; one score per student, definition and date keeps that true.
			addon += 
					"(select tsvalue " +
					"from testscore, testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdcountry = tscountry " + 
					"and tdstate = '" + state + "' " + 
					"and tdstate = tsstate " + 
					"and tsdistrict = '" + district + "' " +
					"and tdtypeuuid = '" + testType + "' " + 
					"and tdtypeuuid = tstypeuuid " + 
					"and tduuid " + leveluuid + " " + 
					"and tduuid = tsdefinitionuuid " + 
					"and tssidno = '" + sidno + "' " + 
					"and tstestdate = '" + testDate + "') as " + levelName + ", " +
					"(select tdtooltip " + 
					"from testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdstate = '" + state + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tduuid " + leveluuid + ") as tt_" + levelName + ", " +
					"(select tsvalue " + 
					"from testscore, testdefinition where tdcountry = '" + country + "' " + 
					"and tdcountry = tscountry " + 
					"and tdstate = '" + state + "' " + 
					"and tdstate = tsstate " + 
					"and tsdistrict = '" + district + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tdtypeuuid = tstypeuuid " + 
					"and tduuid " + scoreuuid + " " + 
					"and tduuid = tsdefinitionuuid " + 
					"and tssidno = '" + sidno + "' " + 
					"and tstestdate = '" + testDate + "') as " + scoreName + ", " +
					"(select tdtooltip " + 
					"from testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdstate = '" + state + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tduuid " + scoreuuid + ") as tt_" + scoreName + ", " +
					"(select ROUND(avg(to_number(textcat('0',TSVALUE),text(99999999)))) " +
					"from testscore " +
					"where tscountry = '" + country + "' " +
					"and tsstate = '" + state + "' " + 
					"and tsdistrict = '" + district + "' " + 
					"and tstypeuuid = '" + testType + "' " + 
					"and tsdefinitionuuid " + scoreuuid + " " +
					"and tstestdate = '" + testDate + "') as dist_" + scoreName + ", ";
		}

		return addon;
	}

	/**
	 * Fixed-layout table for an integer test code: the header comes from getHeaderVector and the
	 * rows from getDataVector, so the row builders must emit values in the header's column order.
	 */
	private PamsData getPamsDataTestScores(int testType, Date beginDate, Date endDate){
		PamsData pd = new PamsData();
		
		//Set headers
		pd.set_HEADER(getHeaderVector(testType));
		
		//Set data
		pd.set_ROWS(getDataVector(testType, beginDate, endDate));
		
		return pd;
	}

	/**
	 * Most layouts start with DATE, DIST, SCH and GD, then the score columns; code 29 has only
	 * DATE before its scores, and unknown codes get nine generic FieldN names. Row builders such
	 * as buildRows and loadCustomDataRow must produce values in this same order.
	 */
	public Vector getHeaderVector(int testType){
		Vector headerV;
		
		switch(testType){
			case 1:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 2:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 3:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Composite"}));
				break;
			case 4:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Writing",
						"Reading",
						"Math"}));
				break;
			case 5:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Merit",
						"Achieve"}));
				break;
			case 6:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 7:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Composite"}));
				break;
			case 8:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Composite"}));
				break;
			case 9:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 10:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 11:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Course",
						"Scale",
						"Level",
						"Score",
						"Grade",
						"Weight"}));
				break;
			case 12:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Area",
						"Score"}));
				break;
			case 13:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Re1",
						"Re2",
						"Re3",
						"Re4",
						"La1",
						"La2",
						"La3",
						"La4",
						"Ma1",
						"Ma2",
						"Ma3",
						"Ma4",
						"Sc1",
						"Sc2",
						"Sc3",
						"Sc4"}));
				break;
			case 14:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Language",
						"Comprehension",
						"Composite",
						"Reading",
						"Writing",
						"Listening",
						"Speaking"}));
				break;
			case 21:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 22:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 23:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 24:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 25:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"ELA Score",
						"ELA Level",
						"Math Score",
						"Math Level"}));
				break;
			case 26:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"English",
						"Math",
						"Science"}));
				break;
			case 27:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Overall",
						"RFI",
						"AM",
						"LI"}));
				break;
			case 28:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			// No district, school or grade columns here, matching the code 29 row in
			// loadCustomDataRow, whose scores follow the date directly.
			case 29:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"English",
						"Math",
						"Reading",
						"Science",
						"Composite",
						"STEM"}));
				break;
			// Nine placeholder names so getEmptyDataVector can still produce a row of nine blanks
			// for an unknown code.
			default:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"Field0",
						"Field1",
						"Field2",
						"Field3",
						"Field4",
						"Field5",
						"Field6",
						"Field7",
						"Field8"}));
		}
		
		return headerV;
	}

	/**
	 * Chooses the row source: no student gives one blank row; the custom path maps each supported
	 * code to a testscore type uuid for buildCustomRows; the legacy path calls buildRows with the
	 * code. Codes outside either switch get one blank row sized to their header.
	 */
	public Vector getDataVector(int testType, Date beginDate, Date endDate){
		boolean useCurrentYear;
		Vector dataV;
		
		// Both dates must be present to filter; on the legacy path this only turns on the
		// current-year limit, while the custom path passes the dates on and checks them itself.
		if (beginDate == null || endDate == null) useCurrentYear = false;
		else useCurrentYear = true;
		
		dataV = new Vector<Vector<String>>();
		
		// With no student loaded the builders would dereference student, so a blank row is
		// returned instead.
		if(student == null) 
			dataV = getEmptyDataVector(testType);
		else if(useCustomTestScore) {
			
			// Codes 26 to 29 are handled only on this path; the legacy switch below sends them to
			// a blank row.
			switch(testType){
				case 1:
					dataV = buildCustomRows(1, "abb5621f-f5c9-40b6-8b4b-5b19003aacb2", beginDate, endDate);
					break;
				case 2:
					dataV = buildCustomRows(2, "54231237-20c1-40e2-bc4f-089909259178", beginDate, endDate);
					break;
				case 3:
					dataV = buildCustomRows(3, "6e1fbae5-ac2e-4bcf-937e-500921464dd0", beginDate, endDate);
					break;
				case 4:
					dataV = buildCustomRows(4, "90d8ed81-854e-4ad9-b7a6-1e7a8b764a0f", beginDate, endDate);
					break;
				case 5:
					dataV = buildCustomRows(5, "e15bdfba-8497-4d3c-8a6e-c1788007fae1", beginDate, endDate);
					break;
				case 6:
					dataV = buildCustomRows(6, "caeb7496-722c-40fa-b267-6d96f73f3a93", beginDate, endDate);
					break;
				case 7:
					dataV = buildCustomRows(7, "26782e13-e482-4f66-bd7e-30d728933112", beginDate, endDate);
					break;
				case 8:
					dataV = buildCustomRows(8, "3668df49-d200-49e8-a053-2adbdf6d7960", beginDate, endDate);
					break;
				case 9:
					dataV = buildCustomRows(9, "7b7ccef3-a756-43db-a160-41d991646054", beginDate, endDate);
					break;
				case 10:
					dataV = buildCustomRows(10, "40ce48e6-aeb7-4936-ae54-3fad227044a9", beginDate, endDate);
					break;
				case 11:
					dataV = buildCustomRows(11, "859b5e6b-e93a-42f7-ba0e-314f8af8930d", beginDate, endDate);
					break;
				case 12:
					dataV = buildCustomRows(12, "577f93cb-bb93-4f0d-8e34-778432131a50", beginDate, endDate);
					break;
				case 13:
					dataV = buildCustomRows(13, "8982d3eb-08d6-4c4a-8939-6fee78154a38", beginDate, endDate);
					break;
				case 14:
					dataV = buildCustomRows(14, "86bce327-35fa-435a-a633-9ccbf360b7b4", beginDate, endDate);
					break;
				case 21:
					dataV = buildCustomRows(21, "7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6", beginDate, endDate);
					break;
				case 22:
					dataV = buildCustomRows(22, "31a1e021-16a3-4f8d-93a4-b44d8b466b50", beginDate, endDate);
					break;
				case 23:
					dataV = buildCustomRows(23, "8cde0f1a-0c06-458f-b6a3-23727a4f4913", beginDate, endDate);
					break;
				case 24:
					dataV = buildCustomRows(24, "630d10f9-284b-4d4c-aebb-6bbd4e36e4da", beginDate, endDate);
					break;
				case 25:
					dataV = buildCustomRows(25, "a38fafda-7c10-404e-b413-ba24f4abc330", beginDate, endDate);
					break;
				case 26:
					dataV = buildCustomRows(26, "6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e", beginDate, endDate);
					break;
				case 27:
					dataV = buildCustomRows(27, "9c3d1a32-5cf3-41be-a54f-b1123a4a9a61", beginDate, endDate);
					break;
				case 28:
					dataV = buildCustomRows(28, "dd44621a-c08c-4c3b-8486-c47ee373888e", beginDate, endDate);
					break;
				case 29:
					dataV = buildCustomRows(29, "5cf7cc19-aa4b-4829-8574-c6a7095424c2", beginDate, endDate);
					break;
				default:
					dataV = getEmptyDataVector(testType);
					break;
			}
			
		} else {
			// The legacy path covers codes 1 to 14 and 21 to 25; buildRows decides the column set
			// from the code.
			switch(testType){
				case 1:
					dataV = buildRows(1, useCurrentYear);
					break;
				case 2:
					dataV = buildRows(2, useCurrentYear);
					break;
				case 3:
					dataV = buildRows(3, useCurrentYear);
					break;
				case 4:
					dataV = buildRows(4, useCurrentYear);
					break;
				case 5:
					dataV = buildRows(5, useCurrentYear);
					break;
				case 6:
					dataV = buildRows(6, useCurrentYear);
					break;
				case 7:
					dataV = buildRows(7, useCurrentYear);
					break;
				case 8:
					dataV = buildRows(8, useCurrentYear);
					break;
				case 9:
					dataV = buildRows(9, useCurrentYear);
					break;
				case 10:
					dataV = buildRows(10, useCurrentYear);
					break;
				case 11:
					dataV = buildRows(11, useCurrentYear);
					break;
				case 12:
					dataV = buildRows(12, useCurrentYear);
					break;
				case 13:
					dataV = buildRows(13, useCurrentYear);
					break;
				case 14:
					dataV = buildRows(14, useCurrentYear);
					break;
				case 21:
					dataV = buildRows(21, useCurrentYear);
					break;
				case 22:
					dataV = buildRows(22, useCurrentYear);
					break;
				case 23:
					dataV = buildRows(23, useCurrentYear);
					break;
				case 24:
					dataV = buildRows(24, useCurrentYear);
					break;
				case 25:
					dataV = buildRows(25, useCurrentYear);
					break;
				default:
					dataV = getEmptyDataVector(testType);
					break;
			}
		}
		
		return dataV;
	}

	/**
	 * Builds the score data set (value, rowkey, columnkey) for a content area or group code.
	 * @param contentArea
	 */
	public PamsData getScoreDataSetPD(final String contentArea){
		// Content area names map to course group codes: English 1, Math 3, Social Studies 4 and
		// Science 5; any other text is parsed as a group number, and text that is not a number
		// keeps group 0, which matches no label in getCustomTestScores.
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(new String[] { "value", "rowkey", "columnkey" })));
		int group=0;
		if(contentArea.equals("English")){
			group=1;
		}else if(contentArea.equals("Math")){
			group=3;
		}else if(contentArea.equals("Social Studies")){
			group=4;
		}else if(contentArea.equals("Science")){
			group=5;
		}else{
			try{
				group = Integer.parseInt(contentArea);
			}catch(NumberFormatException e){
				// Unknown content area. 
			}
		}

		// All accumulators are cleared first because grades, scores and stats are fields shared
		// across calls.
		stats.reset();
		grades = new Vector();
		scores = new Vector();
		
		// getGradeScores fills grades with one point per course mark, with the row key GRADES and
		// the school year as column key.
		getGradeScores(group);
		
		// Sorting by yearKey puts marks of the same school year next to each other, which the
		// grouping loop relies on; Collections.sort is stable, so marks within a year keep their
		// load order.
		Collections.sort(grades,CMP_TestScores);
		
		int total=grades.size();
		String compareYear=EMPTY_STRING;
		for(int index=0;index<total;index++){
			ts=(TestScores)grades.elementAt(index);
			
			// The first item, or one in the same year as the previous item, joins the running
			// mean; an item from a new year closes the previous year and starts a fresh one.
			if(compareYear.equals(EMPTY_STRING)|(ts.columnKey().equals(compareYear))){
				compareYear=ts.columnKey();
				stats.addDatum(ts.value());
			}else{
				// The closed year's point uses compareYear, the previous year. Example: marks 4
				// and 2 in 0506, then 3 in 0607, emit 3.0 for 0506 here and start 0607 with 3.
				TestScores gs = new TestScores(stats.getMeanDouble(),"GRADES",compareYear,getIntegerSchoolYear(compareYear));
				scores.addElement(gs);
				
				stats.reset();
				stats.addDatum(ts.value());
				compareYear = ts.columnKey();
			}
			
			// After the last item the still-open year is emitted using the current item's keys,
			// whose row key is GRADES for every grade item; stats always holds at least that item
			// here.
			if((index==(total-1))&(stats.getNum()>0)){
				TestScores gs = new TestScores(stats.getMeanDouble(),ts.rowKey(),ts.columnKey(),ts.yearKey());
				scores.addElement(gs);
			}
		}
		
		// Test levels are added to scores after the grade means; the sort below then puts both
		// kinds in year order.
		getCustomTestScores(group);
		
		// Sorted by year only, so a year's GRADES and TESTING points stay in the order they were
		// added.
		Collections.sort(scores,CMP_TestScores);
		total=scores.size();
		try{
			for(int index=0;index<total;index++){
				ts=(TestScores)scores.elementAt(index);
				// Each output row holds value, rowkey (GRADES or TESTING) and columnkey (the
				// school year text).
				Vector v = new Vector(1,1);
				v.addElement(ts.value());
				v.addElement(ts.rowKey());
				v.addElement(ts.columnKey());
				pd.addRow(v);
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
		}
		return(pd);
	}

	/**
	 * Orders TestScores by ascending integer yearKey only; equal years compare as equal, so a
	 * stable sort keeps their earlier order.
	 */
	public static Comparator CMP_TestScores = new Comparator<TestScores>(){
		
		@Override
		public int compare(TestScores objA, TestScores objB) {
			int BEFORE = -1; 
			int AFTER = 1;
			int EQUAL = 0;
			
			// yearKey values are full years such as 2005, from getIntegerSchoolYear or
			// getIntegerYear.
			if(objA.yearKey()<objB.yearKey()){
				return(BEFORE);
			}else if(objA.yearKey()==objB.yearKey()){
				return(EQUAL);
			}else{
				return(AFTER);
			}
		}
	};

	/**
	 * Get a single row of empty values matching the header of the given test type.
	 * @param testType
	 */
	private Vector getEmptyDataVector(int testType){
		// One row with an empty string per header column, for example nine cells for codes with
		// the standard layout, so the grid always has a row to show.
		Vector header = getHeaderVector(testType);
		Vector rows = new Vector();
		Vector data = new Vector();
		for(int i=0;i<header.size();i++){
			data.addElement(EMPTY_STRING);
		}
		rows.addElement(data);
		return(rows);
	}

	/**
	 * Reads the legacy TEST table for the student, matching sid number or SSN in the district,
	 * optionally only the current year, newest test first. DISTINCT ON drops rows that repeat the
	 * same year, month, four achievement levels, course name and subject code and score. Each row
	 * starts with month/year, district, school and grade, then adds scores chosen by the code.
	 */
	private Vector buildRows(int testType,boolean useCurrentYear){

		Vector header = getHeaderVector(testType);
		Vector rows = new Vector();
		
		String TEST = "00";
		// The district, sid number and SSN are bound as parameters 1 to 3; the year, when used,
		// becomes parameter 4.
		String qString = "SELECT DISTINCT ON (TSTESTYEAR, TSTESTMONTH, TSGEEMLA, TSGEEMA, TSGEESC, TSGEESS, TSEOCCOURSENAME, TSSATSUBJCODE, TSSATSUBJSCORE) * FROM TEST WHERE TSDISTRICT = ? AND (TSSIDNO = ? OR TSSSN = ?) ";

		if(testType>0){
			// The test type is stored as two characters: 5 becomes 05, 12 stays 12.
			TEST=testType>9?String.valueOf(testType):"0"+String.valueOf(testType);
			qString += "AND TSTESTTYPE = '" + TEST + "' ";
		}
		
		// Adds the fourth placeholder only when both dates were given to getDataVector; the bind
		// below follows the same flag.
		if(useCurrentYear){
			qString += "AND TSYEAR = ? ";
		}
		
		qString+="ORDER BY TSTESTYEAR DESC, TSTESTMONTH DESC";
		
		PreparedStatement pstmt;
		ResultSet rs;

		// If either the sid number or the SSN is empty, no query runs and a single blank row sized
		// to the header is returned.
		if(student.getStsidno().isEmpty()||student.getStssn().isEmpty()){
			Vector data = new Vector(1,1);
			for(int ii=0;ii<header.size();ii++){
				data.addElement(EMPTY_STRING);
			}
			rows.addElement(data);

			return(rows);
		}

		try {
			// The second argument is passed to the link's prepareStatement unchanged; the code
			// below moves the cursor with first and beforeFirst, so the result must allow that.
			pstmt = dLink.prepareStatement(qString,true);

			pstmt.setString(1,student.getStdistrict());
			pstmt.setString(2,student.getStsidno());
			pstmt.setString(3,student.getStssn());
			if(useCurrentYear){
				// styear is bound as text for TSYEAR.
				pstmt.setString(4,String.valueOf(student.getStyear()));
			}
			
			if(debug())miscLogFile.log(sa.getUserName(),_Class(),"buildRows: "+pstmt.toString());

			rs = pstmt.executeQuery();
			
			// No matching tests gives a single blank row sized to the header.
			if(!rs.first()){
				Vector data = new Vector(1,1);
				for(int ii=0;ii<header.size();ii++){
					data.addElement(EMPTY_STRING);
				}
				rows.addElement(data);
			}else{
				rs.beforeFirst();
				
				while(rs.next()){
					// formatData turns null columns into empty strings, so a missing value shows
					// as a blank cell.
					String tDistrict = formatData(rs.getString("TSTESTDISTRICT"),"");
					String tSchool = formatData(rs.getString("TSTESTSCHOOL"),"");
					String tMonth = formatData(rs.getString("TSTESTMONTH"),"");
					String tYear = formatData(rs.getString("TSTESTYEAR"),"");
					String tGrade = formatData(rs.getString("TSTESTGRADE"),"");
					
					Vector data = new Vector(1,1);
					// The DATE cell is the month and year joined with a slash, as stored, without
					// padding.
					data.addElement(tMonth+"/"+tYear);
					data.addElement(tDistrict);
					data.addElement(tSchool);
					data.addElement(tGrade);

					// Routing by code: 1, 2, 6, 9, 10, 21 and 23 take the five-area branch at the
					// end (reading status plus four subject levels); 22 and 24 take the
					// four-subject branch; codes 3, 4, 5, 7, 8, 11, 12, 13, 14 and 25 pick their
					// own columns below.
					if(testType>=3&&testType!=6&&testType!=9&&testType!=10&&testType!=21&&testType!=23){
						if(testType!=22&&testType!=24){
							if (testType==3){
								//ACT
								data.addElement(formatData(rs.getString("TSACTREAD"),""));
								data.addElement(formatData(rs.getString("TSACTENG"),""));
								data.addElement(formatData(rs.getString("TSACTMATH"),""));
								data.addElement(formatData(rs.getString("TSACTREASON"),""));
								data.addElement(formatData(rs.getString("TSACTCOMP"),""));
							}else if (testType==4){
								//SAT
								data.addElement(formatData(rs.getString("TSSATSCORE"),""));
								data.addElement(formatData(rs.getString("TSSATVERBSCORE"),""));
								data.addElement(formatData(rs.getString("TSSATMATHSCORE"),""));
							}else if (testType==5){
								//NMSQT
								data.addElement(formatData(rs.getString("TSNMERIT"),""));
								data.addElement(formatData(rs.getString("TSNACHIEVE"),""));
							}else if (testType==7){
								//TSACTPLAN
								data.addElement(formatData(rs.getString("TSACTREAD"),""));
								data.addElement(formatData(rs.getString("TSACTENG"),""));
								data.addElement(formatData(rs.getString("TSACTMATH"),""));
								data.addElement(formatData(rs.getString("TSACTREASON"),""));
								data.addElement(formatData(rs.getString("TSACTCOMP"),""));
							}else if (testType==8){
								//TSACTEXPLO
								data.addElement(formatData(rs.getString("TSACTREAD"),""));
								data.addElement(formatData(rs.getString("TSACTENG"),""));
								data.addElement(formatData(rs.getString("TSACTMATH"),""));
								data.addElement(formatData(rs.getString("TSACTREASON"),""));
								data.addElement(formatData(rs.getString("TSACTCOMP"),""));
							}else if (testType==11){
								//TSEOC
								data.addElement(formatData(rs.getString("TSEOCCOURSENAME"),""));
								data.addElement(formatData(rs.getString("TSEOCSCALESCORE"),""));
								data.addElement(formatData(rs.getString("TSEOCACHIEVEMENT"),""));
								data.addElement(formatData(rs.getString("TSEOCSCORE"),""));
								data.addElement(formatData(rs.getString("TSEOCGRADE"),""));
								// The weight cell comes from getCourseWeight, looked up by the
								// class section stored with the test.
								data.addElement(getCourseWeight(formatData(rs.getString("TSEOCCLASSSECTION"),"")));
							}else if (testType==12){
								//TSSAT
								data.addElement(formatData(rs.getString("TSSATSUBJCODE"),""));
								data.addElement(formatData(rs.getString("TSSATSUBJSCORE"),""));
							}else if (testType==13){
								//TSGATES
								data.addElement(formatData(rs.getString("TSREADTOTSTANSCORE"),""));
								data.addElement(formatData(rs.getString("TSREADTOTNATSTANINE"),""));
								data.addElement(formatData(rs.getString("TSREADTOTNORMCUREQ"),""));
								data.addElement(formatData(rs.getString("TSREADTOTNATPERCRANK"),""));
								data.addElement(formatData(rs.getString("TSLANSTANSCORE"),""));
								data.addElement(formatData(rs.getString("TSLANNATSTANINE"),""));
								data.addElement(formatData(rs.getString("TSLANNORCUREQ"),""));
								data.addElement(formatData(rs.getString("TSLANNATPERRANK"),""));
								data.addElement(formatData(rs.getString("TSMATTOTSTANSCORE"),""));
								data.addElement(formatData(rs.getString("TSMATTOTNATSTAN"),""));
								data.addElement(formatData(rs.getString("TSMATTOTNORCUREQ"),""));
								data.addElement(formatData(rs.getString("TSMATTOTNATPERRANK"),""));							
								data.addElement(formatData(rs.getString("TSSURCORTOTSTANSC"),""));
								data.addElement(formatData(rs.getString("TSSURCORTOTNATSTAN"),""));
								data.addElement(formatData(rs.getString("TSSURCORTOTNORCUREQ"),""));
								data.addElement(formatData(rs.getString("TSSURCORTOTNATPERRNK"),""));
							}else if (testType==14){
								//LEP
								data.addElement(formatData(rs.getString("tseldanativelanguage"),""));
								data.addElement(formatData(rs.getString("tseldacomprehensionlevel"),""));
								// Each area shows its score and level joined by a space, so a
								// missing part leaves a leading or trailing space.
								String composite = formatData(rs.getString("tseldacompositescore"),"")+" "+formatData(rs.getString("tseldacompositelevel"),"");
								data.addElement(composite);
								String reading = formatData(rs.getString("tseldareadingscalescore"),"")+" "+formatData(rs.getString("tseldareadinglevel"),"");
								data.addElement(reading);
								String writing = formatData(rs.getString("tseldawritingscalescore"),"")+" "+formatData(rs.getString("tseldawritinglevel"),"");
								data.addElement(writing);
								String listening = formatData(rs.getString("tseldalisteningscalescore"),"")+" "+formatData(rs.getString("tseldalisteninglevel"),"");
								data.addElement(listening);
								String speaking = formatData(rs.getString("tseldaspeakingscalescore"),"")+" "+formatData(rs.getString("tseldaspeakinglevel"),"");
								data.addElement(speaking);
							} else if (testType==25) {
								// PARCC
								data.addElement(formatData(rs.getString("tsparccelascalescore"),""));
								data.addElement(formatData(rs.getString("tsparccelaacheivementlevel"),""));
								data.addElement(formatData(rs.getString("tsparccmathscalescore"),""));
								data.addElement(formatData(rs.getString("tsparccmathacheivementlevel"),""));
							} else{
								for(int ii=0;ii<header.size();ii++){
									data.addElement("");
								}
							}
						}else{
							String score;
							String aLevel;

							// Each of the four cells joins a scale score with its level passed
							// through AchievementType.parseValue, in the order English, Math,
							// Science and Social Studies, matching the four-subject headers of
							// codes 22 and 24.
							score = formatData(rs.getString("TSELASCALESCORE"),"");
							aLevel = formatData(rs.getString("TSGEEMLA"),"");
							// The level code goes through AchievementType.parseValue and the
							// result follows the scale score after a space.
							data.addElement(score+" "+AchievementType.parseValue(aLevel));
							score = formatData(rs.getString("TSMATHSCALESCORE"),"");
							aLevel = formatData(rs.getString("TSGEEMA"),"");
							data.addElement(score+" "+AchievementType.parseValue(aLevel));
							score = formatData(rs.getString("TSSCISCALESCORE"),"");
							aLevel = formatData(rs.getString("TSGEESC"),"");
							data.addElement(score+" "+AchievementType.parseValue(aLevel));
							score = formatData(rs.getString("TSSOCSCALESCORE"),"");
							aLevel = formatData(rs.getString("TSGEESS"),"");
							data.addElement(score+" "+AchievementType.parseValue(aLevel));
						}
					}else{
						String score;
						String aLevel;
						
						// The reading cell uses ReadingType.parseValue for its status code, while
						// the other four cells use AchievementType.parseValue.
						score = formatData(rs.getString("TSREADSUBSCALESCORE"),"");
						aLevel = formatData(rs.getString("TSREADSUBTESTSTATUS"),"");
						data.addElement(score+" "+ReadingType.parseValue(aLevel));

						score = formatData(rs.getString("TSELASCALESCORE"),"");
						aLevel = formatData(rs.getString("TSGEEMLA"),"");
						data.addElement(score+" "+AchievementType.parseValue(aLevel));
						score = formatData(rs.getString("TSMATHSCALESCORE"),"");
						aLevel = formatData(rs.getString("TSGEEMA"),"");
						data.addElement(score+" "+AchievementType.parseValue(aLevel));
						score = formatData(rs.getString("TSSCISCALESCORE"),"");
						aLevel = formatData(rs.getString("TSGEESC"),"");
						data.addElement(score+" "+AchievementType.parseValue(aLevel));
						score = formatData(rs.getString("TSSOCSCALESCORE"),"");
						aLevel = formatData(rs.getString("TSGEESS"),"");
						data.addElement(score+" "+AchievementType.parseValue(aLevel));
					}
					rows.addElement(data);
				}
			}
		
			// Statement and result are closed only on the success path; an SQLException is logged
			// and the rows built so far are returned.
			rs.close();
			rs=null;
			pstmt.close();
			pstmt=null;
		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),sqle.getMessage(),sqle.getStackTrace());
		}

		return(rows);
	}

	/**
	 * Reads testscore rows for the student and one type uuid, with country and state from sa and
	 * district from the student, optionally within a date range, and folds consecutive rows with
	 * the same date, course and section into one map of definition uuid to value. Each map becomes
	 * one display row through loadCustomDataRow.
	 */
	private Vector buildCustomRows(int testType,String type,Date beginDate,Date endDate){

		Vector header = getHeaderVector(testType);
		if(debug())miscLogFile.log(sa.getUserName(),_Class(),"header: "+header);
		Vector rows = new Vector();

		// An empty sid number gives one blank row without a query; every uuid passed by
		// getDataVector is non-empty.
		if(!student.getStsidno().isEmpty()&&!type.isEmpty()){
			String selectSQL = new StringBuilder().append("select * from testscore where tscountry = ?")
					.append(" and tsstate = ?")
					.append(" and tsdistrict = ? ")
					.append("and tstypeuuid = ? and tssidno = ?")
					.append(" ").toString();

			// Both bounds are inclusive and are added only when both dates are given; the dates
			// are concatenated into the text, not bound.
			if(beginDate!=null&&endDate!=null){
				selectSQL += "and tstestdate >= '" + beginDate + "' and tstestdate <= '" + endDate + "' ";
			}

			// Sorting by date, course and section keeps each group's rows together, which the fold
			// below depends on.
			selectSQL += "order by tstestdate desc, tscourse, tssection";

			try {
				PreparedStatement pstmt = dLink.prepareStatement(selectSQL,true);
				// Country and state come from sa here, not from any parameter map.
				pstmt.setString(1,sa.getCountry());
				pstmt.setString(2,sa.getState());
				pstmt.setString(3,student.getStdistrict());
				pstmt.setString(4,type);
				pstmt.setString(5,student.getStsidno());

				if(debug())miscLogFile.log(sa.getUserName(),_Class(),"buildCustomRows: "+pstmt.toString());

				ResultSet rs = pstmt.executeQuery();

				// No scores gives a single blank row sized to the header.
				if(!rs.first()){
					Vector data = new Vector(1,1);
					for(int ii=0;ii<header.size();ii++){
						data.addElement(EMPTY_STRING);
					}
					rows.addElement(data);
				}else{
					rs.beforeFirst();

					// Values are grouped into one row per test date, course and section.
					HashMap attributeMap = new HashMap();
					String compareDate = "";
					String compareCourse = "";
					String compareSection = "";

					while(rs.next()){
						String testDate = formatData(rs.getString("tstestdate"),"");
						String testCourse = formatData(rs.getString("tscourse"),"");
						String testSection = formatData(rs.getString("tssection"),"");

						// The first row seeds the group keys, so it does not trigger a flush of
						// the empty starting map.
						if(compareDate.isEmpty()){
							compareDate = testDate;
							compareCourse = testCourse;
							compareSection = testSection;
						}

						// A key change flushes the finished group before this row's value goes
						// into a fresh map. Example: rows (d1, c, s, a), (d1, c, s, b), (d2, c, s,
						// a) produce two rows, the first holding definitions a and b.
						if(!compareDate.equals(testDate)||!compareCourse.equals(testCourse)||!compareSection.equals(testSection)){
							rows.addElement(loadCustomDataRow(attributeMap,testType,compareDate,compareCourse,compareSection));
							compareDate = testDate;
							compareCourse = testCourse;
							compareSection = testSection;
							attributeMap = new HashMap();
						}

						// A repeated definition uuid within one group overwrites the earlier
						// value.
						attributeMap.put(formatData(rs.getString("tsdefinitionuuid"),""),formatData(rs.getString("tsvalue"),""));
					}

					// Flushes the last group; the map is non-empty whenever at least one row was
					// read.
					if(!attributeMap.isEmpty()){
						rows.addElement(loadCustomDataRow(attributeMap,testType,compareDate,compareCourse,compareSection));
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
			}
		}else{
			Vector data = new Vector(1,1);
			for(int ii=0;ii<header.size();ii++){
				data.addElement(EMPTY_STRING);
			}
			rows.addElement(data);
		}

		return(rows);
	}

    // data for reportable types
    private Vector loadCustomDataRow(HashMap attributeMap, int testType, String compareDate, String compareCourse, String compareSection) {
        // Lays out one display row per supported code in the order of getHeaderVector: the date as
        // MM/YYYY, then district, school and grade from the group's own definitions when present
        // or else from the student record, then the score values looked up by definition uuid. A
        // code with no branch returns an empty row.
        Vector data = new Vector(1, 1);

        if (testType == 3) {

        data.addElement ( formatDateString( compareDate) );
            // Each district, school and grade cell uses the group's stored value when the
            // definition is present and falls back to the student's current value otherwise.
            data.addElement ( formatData ( (String)attributeMap.get("ab3da777-3ea7-4b67-9418-7bc1868b019b"), student.getStdistrict() ) );
            data.addElement ( formatData ( (String)attributeMap.get("0f97e44b-956a-4777-870c-7c391512642b"), student.getStschool() ) );
            data.addElement ( formatData ( (String)attributeMap.get("c87dc67a-1112-4d5d-9acc-d7aeab773dd7"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("a227ea34-2066-4a0b-addd-64f6d107dfe9"), "") );
            data.addElement( formatData ( (String)attributeMap.get("25c55474-1771-44b7-ab5b-fa98f2ea175b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f303e6a1-c3bd-4e5a-a36f-9d23d7012c94"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c15a6208-80bd-4743-811e-799b43a8b69f"), "") );
            data.addElement( formatData ( (String)attributeMap.get("aa5f594d-b4b6-429e-82a8-b561902b48d3"), "") );
        } else if (testType == 14) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("319adcd7-23fe-47e8-956c-2e032334205e"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("7621423f-71fc-4327-a999-d860e156e3e3"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("38d66f8a-9e13-4fe4-b2cd-66ebc1c62ad8"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("a847998e-a154-43b3-9330-a3315365478a"), "") );
            data.addElement( formatData ( (String)attributeMap.get("e03ee793-4f56-4e53-b055-2c70082424df"), "") );
            // Paired cells join a score and its level with a space; if one half is missing the
            // cell still has the space, for example " 3".
            data.addElement(formatData ( (String)attributeMap.get("061771b8-81cd-43e6-b457-72f8538a9dff"), "") + " " + formatData ( (String)attributeMap.get("6976bbde-634e-47d2-a878-0b379f36d902"), "") );
            data.addElement(formatData ( (String)attributeMap.get("7e943de5-4c5a-4866-8fa9-cf2e73020221"), "") + " " + formatData ( (String)attributeMap.get("924032fe-d510-4362-9750-aba29d2e172c"), "") );
            data.addElement(formatData ( (String)attributeMap.get("d28ff88d-f578-48b0-bae6-5ec75691dda3"), "") + " " + formatData ( (String)attributeMap.get("d30c71e0-40fd-46f2-b53d-f56248538d01"), "") );
            data.addElement(formatData ( (String)attributeMap.get("9fe0a889-cce2-4f7b-995d-40214adf956f"), "") + " " + formatData ( (String)attributeMap.get("7c2fdf73-4174-49be-89c0-3b00c19412ae"), "") );
            data.addElement(formatData ( (String)attributeMap.get("cf4aefbb-f39a-4343-8741-8bbf9fdbc423"), "") + " " + formatData ( (String)attributeMap.get("933df694-5c2d-4019-b1df-754b9f1de73c"), "") );
        } else if (testType == 11) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("7baf0d6d-422d-4846-a48d-06d8269ca4a8"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("504ccd19-5d1f-43bc-8fea-5e70353e2f7c"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("f2676ca9-ae88-4707-9dec-efd4007c80a1"), student.getStgrade() ) );
            // The course cell comes from the group key itself, not from a stored definition value.
            data.addElement( compareCourse );
            data.addElement( formatData ( (String)attributeMap.get("dcbcc059-91de-4df3-b892-3e47ea3f8fd4"), "") );
            data.addElement( formatData ( (String)attributeMap.get("aef4053a-32c0-4032-a481-491d049d2c44"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f3b27c69-3e8e-46dd-9ba1-47952e91e714"), "") );
            data.addElement( formatData ( (String)attributeMap.get("01131c59-ca34-4b44-a16d-1795be357228"), "") );
            // The weight is looked up from the course tables using the section stored under that
            // definition.
            data.addElement( getCourseWeight(formatData ( (String)attributeMap.get("f305965e-67de-4f0e-aa53-cb0b94f589f2"), "")) );
        } else if (testType == 8) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("79fdb901-3290-4b15-be0e-79658aee0c16"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("1dee2f98-f577-4864-8dac-17248b0a7574"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("64c25950-41c2-4bb6-b788-681d17addb1a"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("b687c77d-8b51-49e2-9b4c-5a924da2677e"), "") );
            data.addElement( formatData ( (String)attributeMap.get("716c2ba5-0eef-4e4b-9414-cb707fe2343c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("de387226-9a62-4583-9443-6b46ef838e70"), "") );
            data.addElement( formatData ( (String)attributeMap.get("14694395-65e8-4bc9-9fd2-574e82ebdaab"), "") );
            data.addElement( formatData ( (String)attributeMap.get("2b85e6e5-95b4-47df-825c-334df5e19fd9"), "") );
        } else if (testType == 1) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData( (String)attributeMap.get("2bca84c0-a9eb-4ba9-a379-12f573b62187"), student.getStdistrict() ) );
            data.addElement( formatData( (String)attributeMap.get("a57b7881-b7f5-425c-a18c-7615beac40ee"), student.getStschool() ) );
            data.addElement( formatData( (String)attributeMap.get("222d950b-ac7d-410e-b6a6-28e616bfd7ea"), student.getStgrade() ) );
            // These five cells pair a scale score with its level, in the header's order of
            // Reading, English, Math, Science and Social Studies.
            data.addElement( formatData( (String)attributeMap.get("04c54b18-4c04-41a5-9fa0-56285f5b8329"), "") + " " + formatData ( (String)attributeMap.get("a9e39fd6-7c31-4bfc-b3b0-0bb17515095b"), "") );
            data.addElement( formatData( (String)attributeMap.get("00b85165-3898-4403-82da-bf7d55195fe0"), "") + " " + formatData ( (String)attributeMap.get("e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb"), "") );
            data.addElement( formatData( (String)attributeMap.get("ba88b119-b3b4-4b7d-8bab-691be9e5b27b"), "") + " " + formatData ( (String)attributeMap.get("ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d"), "") );
            data.addElement( formatData( (String)attributeMap.get("a5c9be4c-7a41-46af-9da1-61be5fed393a"), "") + " " + formatData ( (String)attributeMap.get("b3b46183-d894-4ae0-af0e-b72e47afc178"), "") );
            data.addElement( formatData( (String)attributeMap.get("f2919e1f-372e-4714-94b4-4f6ba6b49675"), "") + " " + formatData ( (String)attributeMap.get("479bf0da-873b-4b3e-8de0-44a1cbb93d65"), "") );
        } else if (testType == 6) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("14e99dc7-5771-4dc3-81b3-f52b4139ae5a"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("7249dcb1-7dc7-4779-89eb-f0b5a40311ed"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("9aea66bb-91ae-4c64-97a2-55b7cabab93d"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("857d9855-2d0b-439e-8af3-94519a05912d"), "") +  " " + formatData ( (String)attributeMap.get("1fc46a54-bfbc-4c2c-b3cc-09a86ce1797b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c1e6faf9-4eb3-4ede-bf53-70ed3a487cda"), "") +  " " + formatData ( (String)attributeMap.get("d6306507-9c35-4027-a372-29e28e7a160a"), "") );
            data.addElement( formatData ( (String)attributeMap.get("1d008a86-51a3-4d15-a58e-91809d33e176"), "") +  " " + formatData ( (String)attributeMap.get("b0570d51-764d-48c6-bdfb-7c89a99f7324"), "") );
            data.addElement( formatData ( (String)attributeMap.get("2f684d55-46c8-4457-88b7-d25b6c796d6a"), "") +  " " + formatData ( (String)attributeMap.get("98b41d23-9ff7-4e9c-b874-ade3f3eeadc0"), "") );
            data.addElement( formatData ( (String)attributeMap.get("8613f59b-b5aa-4486-828c-6a163835ff07"), "") +  " " + formatData ( (String)attributeMap.get("b9a535de-2e5a-42ce-86d2-7cefc991f6c2"), "") );
        } else if (testType == 23) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("36d2021f-c043-41a8-b6dd-aa3127ff54c2"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("754a862d-86ed-4bf4-8b05-00cc2fa0bcb6"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("7a6662bd-9e47-408e-ae13-10b24c7b5cf8"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("4ad36156-6023-42a1-93f7-4b3ca1bf668b"), "") +  " " + formatData ( (String)attributeMap.get("e897522a-e079-41d2-9beb-ed45e5ac1e75"), "") );
            data.addElement( formatData ( (String)attributeMap.get("1c35caf5-1df4-42f8-bdd0-bc14c1dcf349"), "") +  " " + formatData ( (String)attributeMap.get("422b5f4a-a22b-4ee8-ab83-f8ca0688e494"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f80fb605-35a0-4929-8d6a-2dc42f2f906c"), "") +  " " + formatData ( (String)attributeMap.get("eb7918a6-78c6-4cc5-ab93-fd4b58582fa6"), "") );
            data.addElement( formatData ( (String)attributeMap.get("35fe7b6d-dd48-4e90-92e9-7066070050a7"), "") +  " " + formatData ( (String)attributeMap.get("4a1fe4a7-4c07-4df6-8c51-ee04d1521731"), "") );
            data.addElement( formatData ( (String)attributeMap.get("90042679-1cba-4f23-825d-bce936f77db3"), "") +  " " + formatData ( (String)attributeMap.get("c72308bd-93b8-451d-9967-b920daa2723c"), "") );
        } else if (testType == 24) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("a71242f3-8fd0-484b-87e2-3ff2ac46f8e3"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("e0fc19b7-02df-41e9-bc55-856128c3f4be"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("790ad220-d3ce-47f0-836b-d3e7746cbd5c"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("5751f3bf-5349-4ca8-9ac9-7640d58f43bf"), "") +  " " + formatData ( (String)attributeMap.get("10059052-4e38-4bbf-ae7b-ddb56a25c8e5"), "") );
            data.addElement( formatData ( (String)attributeMap.get("57315276-40f8-43ca-99ee-8d4759d3d2a2"), "") +  " " + formatData ( (String)attributeMap.get("61722141-c183-4d0b-a893-6a22bee70df7"), "") );
            data.addElement( formatData ( (String)attributeMap.get("30234549-d34a-4f0d-a18a-1dbcd6c83d3e"), "") +  " " + formatData ( (String)attributeMap.get("a8032fd7-1fcb-45eb-9de9-530fa2440163"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ede4594e-b3f3-4305-9443-726c2a46faa6"), "") +  " " + formatData ( (String)attributeMap.get("b58957c6-60dd-496d-9750-c9a3a86622f6"), "") );
        } else if (testType == 13) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("be04124b-2e39-43e2-ae18-56ac3325c957"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("94150c92-9c95-41e6-b084-bcc78546188d"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("b209a451-103e-4147-9336-6c357e7a214a"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("01520219-8409-4737-ade1-133d48f3b3d6"), "") );
            data.addElement( formatData ( (String)attributeMap.get("88a31206-066d-4b7b-b17e-c1b861ee20da"), "") );
            data.addElement( formatData ( (String)attributeMap.get("71a2f1fd-a5fa-4140-892b-083921c59e4c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("548b4fde-130d-4004-b98b-59fea8d8dc96"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ad45c108-c8fd-42e3-a1ed-2ba3c0eb46d7"), "") );
            data.addElement( formatData ( (String)attributeMap.get("2191cefd-ef99-40af-9441-6ac328133b1b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c46ff8fb-df28-4d07-9ed2-100ae0eebe3d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("65478ddf-b2ce-4531-ba78-c9a103bf41b9"), "") );
            data.addElement( formatData ( (String)attributeMap.get("dc8884ba-2872-47bc-93dd-58a0934c3f3d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f95028a3-f825-456c-aeae-2e83c8e6a6a5"), "") );
            data.addElement( formatData ( (String)attributeMap.get("0e61915e-7c01-4f20-9c58-39396a5a68b0"), "") );
            data.addElement( formatData ( (String)attributeMap.get("699dce1a-0b1e-4b4e-be73-65af40f1886f"), "") );
            data.addElement( formatData ( (String)attributeMap.get("d1566b6d-056e-4736-8c88-32c231b5be78"), "") );
            data.addElement( formatData ( (String)attributeMap.get("f1af810a-3a3e-4110-9c9d-3ccfb9ef53a0"), "") );
            data.addElement( formatData ( (String)attributeMap.get("5839bea0-b66f-462d-aa6b-4cf4f1a8109d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("17b82245-803d-4b95-85dd-3d30df819356"), "") );
        } else if (testType == 9) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("d6a311c0-b8bd-4665-ab4c-f14a2ab0b5f9"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("7d6dd58d-3a17-45c2-bd06-bb5956589ffc"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("6d37a102-919a-4b5a-b6da-a20ce25d9045"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("e875ef3a-295e-4353-ace5-ac39ea4b2f09"), "") +  " " + formatData ( (String)attributeMap.get("69e43bb0-0f52-441a-85fc-1521bc9cc2b8"), "") );
            data.addElement( formatData ( (String)attributeMap.get("d0246779-ddf3-4086-889e-260ef3478d0f"), "") +  " " + formatData ( (String)attributeMap.get("c29ee5b3-94ec-4911-8eb6-ec6c04f939a0"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c17b38c0-8ca5-45b1-bffb-db9cad50ac27"), "") +  " " + formatData ( (String)attributeMap.get("05985f25-4671-414a-8eb2-1cfc869abead"), "") );
            data.addElement( formatData ( (String)attributeMap.get("b34fb55a-d9b4-43cb-b527-69edba2fe47c"), "") +  " " + formatData ( (String)attributeMap.get("15fc3a42-9a44-4353-a7ac-ec27566bca63"), "") );
            data.addElement( formatData ( (String)attributeMap.get("060857ec-66c5-4b62-b719-b922852a291f"), "") +  " " + formatData ( (String)attributeMap.get("4054ec81-e49b-4b21-8408-57ce41960a02"), "") );
        } else if (testType == 10) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("6f83a46f-78b9-4e6f-8720-4527fef81a0a"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("5355083d-c28f-4a20-b15e-2aabd3b3e214"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("c6437c94-a02d-4f2a-a3ce-50511a5c55f3"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("64ad0df9-fe90-46fd-a608-5a2cac7993fc"), "") +  " " + formatData ( (String)attributeMap.get("cc3d1a25-bb0c-4b1a-b31a-9380d1853e43"), "") );
            data.addElement( formatData ( (String)attributeMap.get("79778ebf-240f-44e6-837a-2f4858be1bc1"), "") +  " " + formatData ( (String)attributeMap.get("366ce709-93c5-4e88-8d0f-c16785f2128e"), "") );
            data.addElement( formatData ( (String)attributeMap.get("a2632ed9-1d7e-4898-98db-9c2150b55305"), "") +  " " + formatData ( (String)attributeMap.get("05cb44f8-8850-4a13-92ad-0456fcc30ff6"), "") );
            data.addElement( formatData ( (String)attributeMap.get("8eb52974-8b99-4e54-b8d4-9fec8599db56"), "") +  " " + formatData ( (String)attributeMap.get("a2b911c8-72c5-4e04-8008-84238db0b936"), "") );
            data.addElement( formatData ( (String)attributeMap.get("16961e27-f25d-4d72-be51-51a6c24edae9"), "") +  " " + formatData ( (String)attributeMap.get("4fe2f16c-74be-4b9c-a608-2c03524a25ca"), "") );
        } else if (testType == 25) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("a8be0360-8583-4f87-b1c1-753f34e75580"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("db70ef14-cd8f-47ab-b410-9c3b22a07f5f"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("c6252349-0938-42c9-96c0-6bd9541f5025"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("447e56fd-9b6f-4e8f-9f90-635e3a9d032b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("82648b7f-6c4a-4d63-b420-8213dd0f80cc"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ee44feea-5e5a-4d7d-b043-974167bbdf11"), "") );
            data.addElement( formatData ( (String)attributeMap.get("a7bfddd6-4047-4f0e-817a-0bfde8914aab"), "") );
        } else if (testType == 2) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("0b26453d-c865-433b-b328-f5f0015443b5"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("35a312cd-db03-43df-93c2-6b96f03eaf93"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("60e4a5f8-f8c4-4765-a567-f53dabc2cadc"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("ce999597-1b1a-4929-9079-c72a17d22f01"), "") +  " " + formatData ( (String)attributeMap.get("03aab679-57b5-4a46-b001-b4d44b0fa58c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("37696ba4-fefb-4ba6-bda7-358c395b88c4"), "") +  " " + formatData ( (String)attributeMap.get("08c85221-e7ee-4fb0-9ee6-1f12d682736b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("12862f3d-6ae7-4c8b-8e42-c2c643146e78"), "") +  " " + formatData ( (String)attributeMap.get("ad49662e-d038-4fde-a57f-17b9a2b45e5b"), "") );
            data.addElement( formatData ( (String)attributeMap.get("922486db-d18b-43d1-889c-8d20e46c0409"), "") +  " " + formatData ( (String)attributeMap.get("aca70e69-6592-416e-ae7a-978e8d852571"), "") );
            data.addElement( formatData ( (String)attributeMap.get("1948cb2a-2b11-4195-87ad-36eccbff22c2"), "") +  " " + formatData ( (String)attributeMap.get("04fd3409-109b-4bb4-ad4b-d07b2c9744b4"), "") );
        } else if (testType == 21) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("a1e7675b-8118-4dda-8ad2-6465ed0f344e"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("c6d1c4b2-f0fb-4a5f-91d8-58c50b06068b"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("bf93f354-63a6-4665-9508-2e37945678b9"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("0d2abc90-f351-4caf-8b1d-9f181c76aa43"), "") +  " " + formatData ( (String)attributeMap.get("6dd63cbe-6b4b-417e-b946-90d4583f53c4"), "") );
            data.addElement( formatData ( (String)attributeMap.get("5ecad880-d469-4066-8c96-4a8525097d20"), "") +  " " + formatData ( (String)attributeMap.get("fb72b1ca-edf8-454f-9a1d-2e166aacad12"), "") );
            data.addElement( formatData ( (String)attributeMap.get("95c0a3be-baf6-4f06-994c-99bf1b1efb11"), "") +  " " + formatData ( (String)attributeMap.get("f34c2695-9563-4203-a004-9745e34697d1"), "") );
            data.addElement( formatData ( (String)attributeMap.get("08694f17-ee7f-472b-b2c4-a1d9e5dd6cab"), "") +  " " + formatData ( (String)attributeMap.get("4f3beeea-f143-4c61-8917-48e0254fa35c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("2dabe9e4-dc4b-46d7-a7d5-e03f5e959383"), "") +  " " + formatData ( (String)attributeMap.get("a25a6571-3d99-49b1-aaff-80ea06834953"), "") );
        } else if (testType == 22) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("821ad5a8-b1ee-47f4-9adf-3fc840ff4f61"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("9f137fed-fe85-4bbc-b9b6-406176b36520"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("fe9fd414-f952-47da-8d29-143951e68c4a"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("46b0e541-b9b0-4901-95cd-917285b541d8"), "") +  " " + formatData ( (String)attributeMap.get("210ef0b7-e1ad-466e-8296-c93a1bd07500"), "") );
            data.addElement( formatData ( (String)attributeMap.get("70c0c416-d92a-4702-a0ca-459f29e28890"), "") +  " " + formatData ( (String)attributeMap.get("f093e581-f379-42d3-aa19-d801ace00840"), "") );
            data.addElement( formatData ( (String)attributeMap.get("4932487f-10c6-40cf-993e-05a9f60aac8b"), "") +  " " + formatData ( (String)attributeMap.get("40f1ba16-cfc9-4d5f-800f-ced01e1cdfd6"), "") );
            data.addElement( formatData ( (String)attributeMap.get("acde8026-5c87-4ea5-85c7-7f24bae74786"), "") +  " " + formatData ( (String)attributeMap.get("26ef3dac-e93c-4ef4-afca-b88bbe26f3ed"), "") );
        } else if (testType == 26) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("8dd83533-43f5-445a-98c5-7d1252f6ac44"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("e02439c8-a89c-48a5-a62e-08f5a244eb9e"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("ff407c69-7ae6-4100-9b3b-cc81ac039b34"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("99503541-80f0-4ab8-8ad3-02ef26de643d"), "") +  " " + formatData ( (String)attributeMap.get("633fb36a-25c3-496a-bb9c-d04fc1f301cb"), "") );
            data.addElement( formatData ( (String)attributeMap.get("1409306a-8310-4604-a704-15f5606b6097"), "") +  " " + formatData ( (String)attributeMap.get("7f4fb3ca-c0d1-4685-b091-ca92212bc1a9"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ce370832-7244-4c0b-bf17-867a466100e6"), "") +  " " + formatData ( (String)attributeMap.get("7ca3c969-7853-4db3-82f4-2e53ce5e4b10"), "") );
        } else if (testType == 28) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("133e6499-488f-4728-8fee-10b63874eafb"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("9fba5b64-6f0d-4dbe-bdae-e55bedad74d6"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("0efb2ce5-1b74-48a6-8b9a-a7f85c7aa8f6"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("0915fc46-38c4-4068-8967-ca8f86bcd94d"), "") +  " " + formatData ( (String)attributeMap.get("85fbf8bd-2d11-4986-996c-940c21e4dcd2"), "") );
            data.addElement( formatData ( (String)attributeMap.get("17f039af-d60c-4913-b0e7-bfecc08d1991"), "") +  " " + formatData ( (String)attributeMap.get("fd76c0fe-73bf-463a-83a2-487c0824116f"), "") );
            data.addElement( formatData ( (String)attributeMap.get("7d6eac7e-7b31-4c7c-b690-6a1b0457eea1"), "") +  " " + formatData ( (String)attributeMap.get("508cfc7c-d59f-4611-a5a2-0f796fe21d9e"), "") );
            data.addElement( formatData ( (String)attributeMap.get("bf9fa3f8-3d1e-4068-a0ca-75e011673548"), "") +  " " + formatData ( (String)attributeMap.get("e05a3804-8cda-47ba-8b8f-ea2e3b9a03ec"), "") );
        } else if (testType == 5) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("fed156b4-1541-4014-8cfc-531c298f39f2"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("8db43ded-223a-4a65-a8bf-f4da3107af64"), "") );
            data.addElement( formatData ( (String)attributeMap.get("d28f346a-c088-4bd3-b549-f1329b2a180d"), "") );
        } else if (testType == 7) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("d334a704-2169-4610-95d2-06893cab6c78"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("4803acf6-1fe8-43c0-8e48-bd40d2306774"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("a42ac990-e70a-4c9d-a686-c8e1dbf36c9e"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("2b5218de-1a8a-45fd-9c1d-69ec1fab328c"), "") );
            data.addElement( formatData ( (String)attributeMap.get("9a682bbf-2037-4b76-9395-16cd660977b4"), "") );
            data.addElement( formatData ( (String)attributeMap.get("d3a4b607-1530-4088-a94d-ca83be5148e7"), "") );
            data.addElement( formatData ( (String)attributeMap.get("3eaa799a-b679-4b56-aca9-f9aae6e92928"), "") );
            data.addElement( formatData ( (String)attributeMap.get("3dd18f32-223b-4247-8284-4a3cb2c2d408"), "") );
        } else if (testType == 29) {
            
        // Code 29 has no district, school or grade cells, matching its shorter header.
        data.addElement ( formatDateString( compareDate) );
            // Missing values fall back to an empty string rather than to any student field.
            data.addElement( formatData ( (String)attributeMap.get("8009a3fb-2043-4a11-adf8-9218751c85dd"), "") );
            data.addElement( formatData ( (String)attributeMap.get("ef528922-75f6-40e8-a3a4-c80470877c51"), "") );
            data.addElement( formatData ( (String)attributeMap.get("8cbb9ff2-7934-4d9a-a332-d3f45aae4c03"), "") );
            data.addElement( formatData ( (String)attributeMap.get("4c4acacb-2b61-48da-80a9-22751fffa1c2"), "") );
            data.addElement( formatData ( (String)attributeMap.get("4754e135-fe57-42a6-9c45-150941ada4ab"), "") );
            data.addElement( formatData ( (String)attributeMap.get("dbb1130c-c002-4c5f-816d-86346f36700d"), "") );
        } else if (testType == 4) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("29852101-38cf-47f7-938c-992d65a1b926"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("4196dac0-d6a9-4f8b-aa5f-43e05c7fb675"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("cd2be27d-e201-4096-bb9e-4565fcd4b77a"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("fe033d94-ed75-4cfa-9ce5-7ca097b75410"), "") );
            data.addElement( formatData ( (String)attributeMap.get("6892ed63-b0be-4798-8ae3-ed3796925f1d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("c4d479ae-3598-4eb8-b5fa-a4553c386859"), "") );
        } else if (testType == 12) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("bd1c7ea0-acbf-4ac8-94ba-8d76b25f1579"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("3acea027-f43d-4aab-904b-c06f37e0b6ec"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("7b365eec-db1a-436b-8b48-1214f8440e7a"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("b7b6acb5-b66d-4cbe-8c1b-defdc2a07c6d"), "") );
            data.addElement( formatData ( (String)attributeMap.get("a73e6181-2f06-457d-a707-cd83d1d42bf0"), "") );
        } else if (testType == 27) {
            
        data.addElement ( formatDateString( compareDate) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStdistrict() ) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStschool() ) );
            data.addElement( formatData ( (String)attributeMap.get("zzz"), student.getStgrade() ) );
            data.addElement( formatData ( (String)attributeMap.get("191b9def-3d04-4354-980d-e473fd9ac753"), "") );
            data.addElement( formatData ( (String)attributeMap.get("296bc48c-4f87-48e9-aec0-996f622ba9ca"), "") );
            data.addElement( formatData ( (String)attributeMap.get("785fd783-4694-4cbb-8807-d53ff4623438"), "") );
            data.addElement( formatData ( (String)attributeMap.get("3028bae7-fad5-4791-96a2-583ded4ab6c2"), "") );
        }
        // Guarded diagnostic log of the built row.
        if (debug()) {
            miscLogFile.log(sa.getUserName(), _Class(), "data: " + data);
        }
        
        return data;
    }

    /**
     * Finds a final weight above zero for the section in the student's district, joining resource
     * to courses. Grades 9 and up need a course starting at grade 9 or above; lower grades need
     * the grade to equal the course's starting grade and a comment containing F or P. Courses
     * whose comment contains O are excluded unless it is empty or null. The newest year's weight
     * is returned, or an empty string when none is found.
     */
    private String getCourseWeight(String section) {
        // cWgt stays empty when the query fails or finds nothing.
        String qString, cWgt = "";
        // quotes and backslashes in the values are escaped so they stay inside the SQL string literals
        qString = "select cofinalweight from resource, courses where redistrict = " +
            sqlLiteral(String.valueOf(student.getStdistrict())) + " " +
            "and codistrict = redistrict " +
            "and resection = " + sqlLiteral(String.valueOf(formatData(section, ""))) + " " +
            "and cocorlocal = recourse " +
            "AND (cocomm !~ 'O' or cocomm = '' or cocomm is null) " +
            "and ((to_number(regrade,'99') >= 9 and cogdfrom >= 9) " +
            "or (to_number(regrade,'99') = cogdfrom AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%'))) " +
            "and cofinalweight > 0 order by reyear desc";
        // Any error is logged and the empty weight is returned.
        try {
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "getCourseWeight: " + qString);
            }
            // Only the first row is read, which the ordering makes the newest year's.
            ResultSet rs = dLink.executeQuery(qString, false);
            if (rs.first()) {
                cWgt = formatData(rs.getString("cofinalweight"), "");
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        return cWgt;
    }

    /**
     * Builds a PostgreSQL escape-string literal: backslashes are doubled first, then quotes, so
     * the text a\b'c becomes E'a\\b''c'. Doubling backslashes first matters, since doing it after
     * would also double the backslashes added for other escapes.
     */
    private String sqlLiteral(String value) {
        return "E'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Turns a ten-character YYYY-MM-DD date into MM/YYYY; any other length is returned unchanged.
     */
    private String formatDateString(String value) {
        String tmpDateString = value;
        // Only the length is checked, so any ten-character text is cut at positions 0 to 4 and 5
        // to 7.
        if (value.length() == 10) {
            String MM = value.substring(5,7);
            String YYYY = value.substring(0, 4);

            tmpDateString = MM + "/" + YYYY;
        }

        return tmpDateString;
    }

   /**
    * Builds the detail rows of a student's test-score results from a query,
    * with one branch per test type.
    */
   private Vector buildDetailRows(String testType, String qString, int columns) {

      // Runs the assembled detail query and turns its first row into display rows chosen by type
      // uuid. Each row is columns cells long: a code in cell 0, a title in 1, score in 2, district
      // average in 3, level in 4, then tooltip, value and average triples. No result gives one
      // all-null row; an SQLException is logged and the rows made so far are returned.
      Vector rows = new Vector();
      Vector aRow = new Vector();
      // setSize fills with nulls, so unset cells read as null rather than empty strings.
      aRow.setSize(columns);
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String aLevel = "";

      try //to build the row
      {
         if (debug()) {
            miscLogFile.log(sa.getUserName(), _Class(),
                    "buildDetailRows: " + qString);
         }

         // This log call is not behind debug(), so the full query text is written to the log on
         // every call.
         miscLogFile.log(sa.getUserName(), _Class(),
                 "buildDetailRows: " + qString);
         pstmt = dLink.prepareStatement(qString, true);
         rs = pstmt.executeQuery();
         // No row gives a single all-null row.
         if (!rs.first()) {
            rows.addElement(aRow);
         } else {
            // After the rewind, first() moves back onto the first row; only that row is read.
            rs.beforeFirst();
            if (rs.first()) {
               // Each branch reads the aliases built by the matching branch of
               // getDetailDataVector, so both must change together.
               if (testType.equals("6e1fbae5-ac2e-4bcf-937e-500921464dd0")) {   //ACT
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("Reading", 1);
                  aRow.setElementAt((rs.getString("TSACTREAD") != null) ? rs.getString("TSACTREAD").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREAD") != null) ? rs.getString("dist_TSACTREAD").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  // filterTooltipTags returns an empty string if the alias is missing, so a
                  // tooltip cell never throws.
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTREAD_SS"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTREAD_SS") != null) ? rs.getString("TSACTREAD_SS").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREAD_SS") != null) ? rs.getString("dist_TSACTREAD_SS").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTREAD_AL"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTREAD_AL") != null) ? rs.getString("TSACTREAD_AL").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREAD_AL") != null) ? rs.getString("dist_TSACTREAD_AL").trim() : "", 10); //percentile
                  // After each add, aRow is replaced by a new sized vector so no two rows share
                  // storage.
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("English", 1);
                  aRow.setElementAt((rs.getString("TSACTENG") != null) ? rs.getString("TSACTENG").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG") != null) ? rs.getString("dist_TSACTENG").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTENG_UM"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTENG_UM") != null) ? rs.getString("TSACTENG_UM").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG_UM") != null) ? rs.getString("dist_TSACTENG_UM").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTENG_RS"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTENG_RS") != null) ? rs.getString("TSACTENG_RS").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG_RS") != null) ? rs.getString("dist_TSACTENG_RS").trim() : "", 10); //percentile
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("4", 0);
                  aRow.setElementAt("Mathematics", 1);
                  aRow.setElementAt((rs.getString("TSACTMATH") != null) ? rs.getString("TSACTMATH").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH") != null) ? rs.getString("dist_TSACTMATH").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTMATH_EA"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTMATH_EA") != null) ? rs.getString("TSACTMATH_EA").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH_EA") != null) ? rs.getString("dist_TSACTMATH_EA").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTMATH_AG"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTMATH_AG") != null) ? rs.getString("TSACTMATH_AG").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH_AG") != null) ? rs.getString("dist_TSACTMATH_AG").trim() : "", 10); //percentile
                  aRow.setElementAt("Plane Geometry/Trigonometry", 11); //name
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTMATH_GT"), 11); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTMATH_GT") != null) ? rs.getString("TSACTMATH_GT").trim() : "", 12); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH_GT") != null) ? rs.getString("dist_TSACTMATH_GT").trim() : "", 13); //percentile
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Science", 1);
                  aRow.setElementAt((rs.getString("TSACTREASON") != null) ? rs.getString("TSACTREASON").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREASON") != null) ? rs.getString("dist_TSACTREASON").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("Composite", 1);
                  aRow.setElementAt((rs.getString("TSACTCOMP") != null) ? rs.getString("TSACTCOMP").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTCOMP") != null) ? rs.getString("dist_TSACTCOMP").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTEW"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTEW") != null) ? rs.getString("TSACTEW").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTEW") != null) ? rs.getString("dist_TSACTEW").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTWR"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTWR") != null) ? rs.getString("TSACTWR").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTWR") != null) ? rs.getString("dist_TSACTWR").trim() : "", 10); //percentile
                  rows.addElement(aRow);
               } else if (testType.equals("859b5e6b-e93a-42f7-ba0e-314f8af8930d")) { //EOC
                  // Course rows put the course name from the result in the title cell instead of a
                  // fixed label.
                  aRow.setElementAt("2", 0);
                  aRow.setElementAt((rs.getString("TSEOCCOURSENAME") != null) ? rs.getString("TSEOCCOURSENAME").trim() : "", 1);
                  aRow.setElementAt((rs.getString("TSEOCSCALESCORE") != null) ? rs.getString("TSEOCSCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSEOCSCALESCORE") != null) ? rs.getString("dist_TSEOCSCALESCORE").trim() : "", 3);
                  aRow.setElementAt("", 4);
                  // The Percent Score label sits in the tooltip slot (5), with its value in 6 and
                  // district average in 7.
                  aRow.setElementAt("Percent Score", 5);
                  aRow.setElementAt((rs.getString("TSEOCSCORE") != null) ? rs.getString("TSEOCSCORE").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSEOCSCORE") != null) ? rs.getString("dist_TSEOCSCORE").trim() : "", 7);
                  rows.addElement(aRow);
               } else if (testType.equals("3668df49-d200-49e8-a053-2adbdf6d7960")) {
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("Reading", 1);
                  aRow.setElementAt((rs.getString("TSACTREAD") != null) ? rs.getString("TSACTREAD").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREAD") != null) ? rs.getString("dist_TSACTREAD").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("English", 1);
                  aRow.setElementAt((rs.getString("TSACTENG") != null) ? rs.getString("TSACTENG").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG") != null) ? rs.getString("dist_TSACTENG").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTENG_UM"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTENG_UM") != null) ? rs.getString("TSACTENG_UM").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG_UM") != null) ? rs.getString("dist_TSACTENG_UM").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTENG_RS"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTENG_RS") != null) ? rs.getString("TSACTENG_RS").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG_RS") != null) ? rs.getString("dist_TSACTENG_RS").trim() : "", 10); //percentile
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("4", 0);
                  aRow.setElementAt("Mathematics", 1);
                  aRow.setElementAt((rs.getString("TSACTMATH") != null) ? rs.getString("TSACTMATH").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH") != null) ? rs.getString("dist_TSACTMATH").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Science", 1);
                  aRow.setElementAt((rs.getString("TSACTREASON") != null) ? rs.getString("TSACTREASON").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREASON") != null) ? rs.getString("dist_TSACTREASON").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Composite", 1);
                  aRow.setElementAt((rs.getString("TSACTCOMP") != null) ? rs.getString("TSACTCOMP").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTCOMP") != null) ? rs.getString("dist_TSACTCOMP").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
               } else if (testType.equals("abb5621f-f5c9-40b6-8b4b-5b19003aacb2")
                    || testType.equals("caeb7496-722c-40fa-b267-6d96f73f3a93")
                    || testType.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913")
                    || testType.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")
                    || testType.equals("7b7ccef3-a756-43db-a160-41d991646054")
                    || testType.equals("40ce48e6-aeb7-4936-ae54-3fad227044a9")
                    || testType.equals("54231237-20c1-40e2-bc4f-089909259178")
                    || testType.equals("7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6")
                    || testType.equals("31a1e021-16a3-4f8d-93a4-b44d8b466b50")
                    || testType.equals("6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e")) {
                  // a subject row is only added when its achievement level is present
                  aRow.setElementAt("1", 0);
                  // In this branch every subject row is built in full first; the level check after
                  // it decides whether the row is kept.
                  aRow.setElementAt("Reading", 1);
                  aRow.setElementAt((rs.getString("TSREADSUBSCALESCORE") != null) ? rs.getString("TSREADSUBSCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSREADSUBSCALESCORE") != null) ? rs.getString("dist_TSREADSUBSCALESCORE").trim() : "", 3);
                  // The reading status is kept as stored, while the other subjects pass their
                  // level through parseAcheivementType.
                  aLevel = (rs.getString("TSREADSUBTESTSTATUS") != null) ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                  aRow.setElementAt(aLevel, 4);
                  // A subject with no level is left out entirely, even if it has a scale score.
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("7", 0);
                  aRow.setElementAt("English", 1);
                  aRow.setElementAt((rs.getString("tselascalescore") != null) ? rs.getString("tselascalescore").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_tselascalescore") != null) ? rs.getString("dist_tselascalescore").trim() : "", 3);
                  aLevel = (rs.getString("TSGEEMLA") != null) ? rs.getString("TSGEEMLA").trim() : "";
                  // parseAcheivementType turns a level code into its three-letter display form,
                  // for example M into MAS; unknown codes pass through unchanged.
                  aRow.setElementAt(parseAcheivementType(aLevel), 4);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND1"), 5); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND1") != null) ? rs.getString("TSELASTRAND1").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND1") != null) ? rs.getString("dist_TSELASTRAND1").trim() : "", 7);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND2"), 8); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND2") != null) ? rs.getString("TSELASTRAND2").trim() : "", 9);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND2") != null) ? rs.getString("dist_TSELASTRAND2").trim() : "", 10);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND3"), 11); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND3") != null) ? rs.getString("TSELASTRAND3").trim() : "", 12);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND3") != null) ? rs.getString("dist_TSELASTRAND3").trim() : "", 13);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND5"), 14); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND5") != null) ? rs.getString("TSELASTRAND5").trim() : "", 15);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND5") != null) ? rs.getString("dist_TSELASTRAND5").trim() : "", 16);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND6"), 17); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND6") != null) ? rs.getString("TSELASTRAND6").trim() : "", 18);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND6") != null) ? rs.getString("dist_TSELASTRAND6").trim() : "", 19);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND7"), 20); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND7") != null) ? rs.getString("TSELASTRAND7").trim() : "", 21);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND7") != null) ? rs.getString("dist_TSELASTRAND7").trim() : "", 22);
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("7", 0);
                  aRow.setElementAt("Math", 1);
                  aRow.setElementAt((rs.getString("TSMATHSCALESCORE") != null) ? rs.getString("TSMATHSCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSMATHSCALESCORE") != null) ? rs.getString("dist_TSMATHSCALESCORE").trim() : "", 3);
                  aLevel = (rs.getString("TSGEEMA") != null) ? rs.getString("TSGEEMA").trim() : "";
                  aRow.setElementAt(parseAcheivementType(aLevel), 4);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDN"), 5); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDN") != null) ? rs.getString("TSMATHSTRANDN").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDN") != null) ? rs.getString("dist_TSMATHSTRANDN").trim() : "", 7);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDA"), 8); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDA") != null) ? rs.getString("TSMATHSTRANDA").trim() : "", 9);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDA") != null) ? rs.getString("dist_TSMATHSTRANDA").trim() : "", 10);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDM"), 11); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDM") != null) ? rs.getString("TSMATHSTRANDM").trim() : "", 12);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDM") != null) ? rs.getString("dist_TSMATHSTRANDM").trim() : "", 13);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDG"), 14); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDG") != null) ? rs.getString("TSMATHSTRANDG").trim() : "", 15);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDG") != null) ? rs.getString("dist_TSMATHSTRANDG").trim() : "", 16);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDD"), 17); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDD") != null) ? rs.getString("TSMATHSTRANDD").trim() : "", 18);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDD") != null) ? rs.getString("dist_TSMATHSTRANDD").trim() : "", 19);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDP"), 20); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDP") != null) ? rs.getString("TSMATHSTRANDP").trim() : "", 21);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDP") != null) ? rs.getString("dist_TSMATHSTRANDP").trim() : "", 22);
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("6", 0);
                  aRow.setElementAt("Science", 1);
                  aRow.setElementAt((rs.getString("TSSCISCALESCORE") != null) ? rs.getString("TSSCISCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSCISCALESCORE") != null) ? rs.getString("dist_TSSCISCALESCORE").trim() : "", 3);
                  aLevel = (rs.getString("TSGEESC") != null) ? rs.getString("TSGEESC").trim() : "";
                  aRow.setElementAt(parseAcheivementType(aLevel), 4);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDSI"), 5); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDSI") != null) ? rs.getString("TSSCISTRANDSI").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDSI") != null) ? rs.getString("dist_TSSCISTRANDSI").trim() : "", 7);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDPS"), 8); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDPS") != null) ? rs.getString("TSSCISTRANDPS").trim() : "", 9);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDPS") != null) ? rs.getString("dist_TSSCISTRANDPS").trim() : "", 10);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDLS"), 11); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDLS") != null) ? rs.getString("TSSCISTRANDLS").trim() : "", 12);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDLS") != null) ? rs.getString("dist_TSSCISTRANDLS").trim() : "", 13);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDESS"), 14); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDESS") != null) ? rs.getString("TSSCISTRANDESS").trim() : "", 15);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDESS") != null) ? rs.getString("dist_TSSCISTRANDESS").trim() : "", 16);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDSE"), 17); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDSE") != null) ? rs.getString("TSSCISTRANDSE").trim() : "", 18);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDSE") != null) ? rs.getString("dist_TSSCISTRANDSE").trim() : "", 19);
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("5", 0);
                  aRow.setElementAt("Social Studies", 1);
                  aRow.setElementAt((rs.getString("TSSOCSCALESCORE") != null) ? rs.getString("TSSOCSCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSOCSCALESCORE") != null) ? rs.getString("dist_TSSOCSCALESCORE").trim() : "", 3);
                  aLevel = (rs.getString("TSGEESS") != null) ? rs.getString("TSGEESS").trim() : "";
                  aRow.setElementAt(parseAcheivementType(aLevel), 4);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSOCSTRANDG"), 5); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSOCSTRANDG") != null) ? rs.getString("TSSOCSTRANDG").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSSOCSTRANDG") != null) ? rs.getString("dist_TSSOCSTRANDG").trim() : "", 7);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSOCSTRANDC"), 8); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSOCSTRANDC") != null) ? rs.getString("TSSOCSTRANDC").trim() : "", 9);
                  aRow.setElementAt((rs.getString("dist_TSSOCSTRANDC") != null) ? rs.getString("dist_TSSOCSTRANDC").trim() : "", 10);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSOCSTRANDE"), 11); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSOCSTRANDE") != null) ? rs.getString("TSSOCSTRANDE").trim() : "", 12);
                  aRow.setElementAt((rs.getString("dist_TSSOCSTRANDE") != null) ? rs.getString("dist_TSSOCSTRANDE").trim() : "", 13);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSOCSTRANDH"), 14); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSOCSTRANDH") != null) ? rs.getString("TSSOCSTRANDH").trim() : "", 15);
                  aRow.setElementAt((rs.getString("dist_TSSOCSTRANDH") != null) ? rs.getString("dist_TSSOCSTRANDH").trim() : "", 16);
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

               } else if (testType.equals("e15bdfba-8497-4d3c-8a6e-c1788007fae1")) { //National Merit/Achievement
                  // Merit and achievement rows are always added, even when both values are empty.
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("National Merit", 1);
                  aRow.setElementAt((rs.getString("TSNMERIT") != null) ? rs.getString("TSNMERIT").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSNMERIT") != null) ? rs.getString("dist_TSNMERIT").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);

                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("National Achievement", 1);
                  aRow.setElementAt((rs.getString("TSNACHIEVE") != null) ? rs.getString("TSNACHIEVE").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSNACHIEVE") != null) ? rs.getString("dist_TSNACHIEVE").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
               } else if (testType.equals("90d8ed81-854e-4ad9-b7a6-1e7a8b764a0f")) { //SAT
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Writing", 1);
                  aRow.setElementAt((rs.getString("TSSATSCORE") != null) ? rs.getString("TSSATSCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSATSCORE") != null) ? rs.getString("dist_TSSATSCORE").trim() : "", 3);
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Reading", 1);
                  aRow.setElementAt((rs.getString("TSSATVERBSCORE") != null) ? rs.getString("TSSATVERBSCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSATVERBSCORE") != null) ? rs.getString("dist_TSSATVERBSCORE").trim() : "", 3);
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Math", 1);
                  aRow.setElementAt((rs.getString("TSSATMATHSCORE") != null) ? rs.getString("TSSATMATHSCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSATMATHSCORE") != null) ? rs.getString("dist_TSSATMATHSCORE").trim() : "", 3);
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
               } else if (testType.equals("577f93cb-bb93-4f0d-8e34-778432131a50")) { //SAT SUBJECT
                  aRow.setElementAt("1", 0);
                  // parseSubjectiveCode turns a two-letter subject code into its name; unknown
                  // codes are shown as stored.
                  aRow.setElementAt(parseSubjectiveCode(rs.getString("TSSATSUBJCODE") != null ? rs.getString("TSSATSUBJCODE").trim() : ""), 1); //name
                  aRow.setElementAt((rs.getString("TSSATSUBJSCORE") != null) ? rs.getString("TSSATSUBJSCORE").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSSATSUBJSCORE") != null) ? rs.getString("dist_TSSATSUBJSCORE").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
               }
            }
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
         }

      } catch (SQLException sqle) {
         // The rows built before the error are returned.
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
      }
      return rows;
   }

	/**
	 * Course and school-year pairs already excluded, stored flat as course, year, course, year in
	 * the order their placeholders were added to the courses clause; bindCourseExclusions binds
	 * them in that same order, so the two must stay in step.
	 */
	private Vector courseParams = new Vector();

	/**
	 * Adds one exclusion condition per distinct course and year; a pair already present is
	 * skipped, so the number of placeholders always equals courseParams.size().
	 */
	private void addCourseExclusion(StringBuffer courses, String tCourse, String tYear) {
		// Steps two entries at a time, comparing each stored course and year pair with the new
		// one.
		for (int i = 0; i + 1 < courseParams.size(); i += 2) {
			if (tCourse.equals(courseParams.elementAt(i)) && tYear.equals(courseParams.elementAt(i + 1)))
				return;
		}
		// Each condition keeps a grade row only if its course or its year differs, so it excludes
		// exactly that course in that year.
		courses.append("AND (GRCORLOCAL != ? OR GRSCHYEAR != ?) ");
		courseParams.addElement(tCourse);
		courseParams.addElement(tYear);
	}

	/**
	 * Binds every stored course and year from index onward; the semester and period queries start
	 * at 5, after their four fixed parameters.
	 */
	private void bindCourseExclusions(PreparedStatement pstmt, int index) throws SQLException {
		for (int i = 0; i < courseParams.size(); i++)
			pstmt.setString(index++, (String) courseParams.elementAt(i));
	}

	/**
	 * Reads a tooltip alias and strips NOBR, em and b tags; br becomes the text /n and p becomes
	 * /n/n. Matching is case-sensitive. A missing alias or any SQL error yields an empty string.
	 */
	private String filterTooltipTags(ResultSet rs, String tooltip) {
		String value = "";
		try {
			value = formatData(rs.getString(tooltip), "");
		} catch (SQLException e) {
		}
		// Stripping only runs on non-empty text; replaceAll uses regular expressions, but these
		// tags contain no special characters.
		if (!value.isEmpty()) {
			value = value.replaceAll("<NOBR>", "");
			value = value.replaceAll("</NOBR>", "");
			value = value.replaceAll("<em>", "");
			value = value.replaceAll("</em>", "");
			value = value.replaceAll("<b>", "");
			value = value.replaceAll("</b>", "");
			// The replacement is a literal slash and n, not a line break.
			value = value.replaceAll("<br>", "/n");
			value = value.replaceAll("<p>", "/n/n");
		}
		return value;
	}

	/**
	 * Maps two-letter subject codes to names by exact, case-sensitive match; any other code is
	 * returned as given.
	 */
	private String parseSubjectiveCode(String value) {
		String atype = value;
		if (value.equals("EB"))
			atype = "Ecological Biology";
		else if (value.equals("MB"))
			atype = "Molecular Biology";
		else if (value.equals("CH"))
			atype = "Chemistry";
		else if (value.equals("CL"))
			atype = "Chinese with Listening";
		else if (value.equals("FL"))
			atype = "French with Listening";
		else if (value.equals("FR"))
			atype = "French";
		else if (value.equals("GL"))
			atype = "German with Listening";
		else if (value.equals("GM"))
			atype = "German";
		else if (value.equals("IT"))
			atype = "Italian";
		else if (value.equals("JL"))
			atype = "Japanese with Listening";
		else if (value.equals("KL"))
			atype = "Korean with Listening";
		else if (value.equals("LR"))
			atype = "Literature";
		else if (value.equals("LT"))
			atype = "Latin";
		else if (value.equals("M1"))
			atype = "Mathematics Level 1";
		else if (value.equals("M2"))
			atype = "Mathematics Level 2";
		else if (value.equals("MH"))
			atype = "Modern Hebrew";
		else if (value.equals("PH"))
			atype = "Physics";
		else if (value.equals("SL"))
			atype = "Spanish with Listening";
		else if (value.equals("SP"))
			atype = "Spanish";
		else if (value.equals("UH"))
			atype = "U.S. History";
		else if (value.equals("WH"))
			atype = "World History";
		return atype;
	}

	/**
	 * Maps level codes to three-letter display forms, for example AB to APP and ES to EXC; codes
	 * are matched exactly and case-sensitively, and anything else is returned unchanged.
	 */
	private String parseAcheivementType(String value) {
		String atype = value;
		if (value.equals("A"))
			atype="ADV";
		else if (value.equals("M"))
			atype="MAS";
		else if (value.equals("B"))
			atype="BAS";
		else if (value.equals("AB"))
			atype="APP";
		else if (value.equals("U"))
			atype="UNS";
		else if (value.equals("I"))
			atype="INC";
		else if (value.equals("F"))
			atype="FND";
		else if (value.equals("PF"))
			atype="PRE";
		else if (value.equals("ES"))
			atype="EXC";
		else if (value.equals("MS"))
			atype="STD";
		else if (value.equals("WS"))
			atype="WTS";
		return atype;
	}

	/**
	 * Trims obj's text, or sub's text when obj is null; sub must not be null, or toString throws.
	 */
	private String formatData(Object obj, Object sub) {
		return (obj != null) ? obj.toString().trim() : sub.toString().trim();
	}

	/**
	 * Collects marks in priority order: finals first, then semester marks for course-years that
	 * had no final, then period marks for course-years with neither. Each query appends its own
	 * course-years to the shared exclusion clause, so the three calls must run in this order.
	 * Example: a final in course X for year Y means semester and period marks for X in Y are
	 * ignored.
	 */
	private void getGradeScores(int groupCode) {
		StringBuffer courses = new StringBuffer(" ");
		// Clears pairs left from an earlier call, so the placeholder count and the parameter list
		// start at zero together.
		courseParams.removeAllElements();
		getFinalScores(groupCode, courses);
		getSemesterScores(groupCode, courses);
		getPeriodScores(groupCode, courses);
	}

	/**
	 * Reads distinct final marks (type F) for the student in courses of the given group, where the
	 * course belongs to the district or has no district, newest year first; the query upper-cases
	 * each mark.
	 */
	private void getFinalScores(int groupCode, StringBuffer courses) {
		String qString = "SELECT DISTINCT GRSCHYEAR, GRCORLOCAL, UPPER(GRMARK) AS GRMARK, GRGPNY "
				+ "FROM GRADES "
				+ "WHERE GRSIDNO = ? AND GRDISTRICT = ? AND GRRECTYPE = 'F' AND GRCORLOCAL IN "
				+ "(SELECT DISTINCT COCORLOCAL FROM COURSES "
				+ "WHERE (CODISTRICT = ? OR CODISTRICT = '' OR CODISTRICT IS NULL) AND COGROUP = ?) "
				+ "ORDER BY GRSCHYEAR DESC, GRCORLOCAL";

		try {
			PreparedStatement pstmt = dLink.prepareStatement(qString, true);
			pstmt.setString(1, student.getStsidno());
			pstmt.setString(2, student.getStdistrict());
			pstmt.setString(3, student.getStdistrict());
			pstmt.setInt(4, groupCode);
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),"getFinalScores: " + pstmt.toString());
			ResultSet rs = pstmt.executeQuery();
			// No marks: returns early, leaving the exclusion clause as it was for the next query.
			if (!rs.first())
				return;
			rs.beforeFirst();
			while (rs.next()) {
				String aLevel = EMPTY_STRING;

				String tYear = (rs.getString("GRSCHYEAR") != null) ? rs.getString("GRSCHYEAR").trim() : EMPTY_STRING;
				String tCourse = (rs.getString("GRCORLOCAL") != null) ? rs.getString("GRCORLOCAL").trim() : EMPTY_STRING;
				aLevel = (rs.getString("GRMARK") != null) ? rs.getString("GRMARK").trim() : EMPTY_STRING;

				// Every course-year read here is excluded from the later queries, even one whose
				// mark is empty or is dropped below.
				addCourseExclusion(courses, tCourse, tYear);

				// The first letter found in this order sets the points: A 4, B 3, C 2, D 1; a mark
				// containing R but none of A to D is dropped; P or S give 2 and N gives 1;
				// anything else counts 0. Example: B+ gives 3, AR gives 4 because A is checked
				// first, and NR is dropped.
				if (!aLevel.equals(EMPTY_STRING)) {
					double value = 0;
					if (aLevel.indexOf("A") > -1)
						value = 4;
					else if (aLevel.indexOf("B") > -1)
						value = 3;
					else if (aLevel.indexOf("C") > -1)
						value = 2;
					else if (aLevel.indexOf("D") > -1)
						value = 1;
					else if (aLevel.indexOf("R") > -1)
						continue;
					else if (aLevel.indexOf("P") > -1)
						value = 2;
					else if (aLevel.indexOf("S") > -1)
						value = 2;
					else if (aLevel.indexOf("N") > -1)
						value = 1;

					// The school year's first two digits set the year key, for example 0506 gives
					// 2005.
					int intYear = getIntegerSchoolYear(tYear);
					// Every grade point carries the row key GRADES and the school year text as its
					// column key.
					ts = new TestScores(value, "GRADES", tYear, intYear);
					grades.addElement(ts);
				}
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),sqle.getMessage(), sqle.getStackTrace());
		}
	}

	/**
	 * Same as getFinalScores for semester marks (type S), but skips the course-years excluded by
	 * finals and adds its own for the period query.
	 */
	private void getSemesterScores(int groupCode, StringBuffer courses) {
		String qString = "SELECT DISTINCT GRSCHYEAR, GRCORLOCAL, UPPER(GRMARK) AS GRMARK, GRGPNY "
				+ "FROM GRADES "
				+ "WHERE GRSIDNO = ? AND GRDISTRICT = ? AND GRRECTYPE = 'S' AND GRCORLOCAL IN "
				+ "(SELECT DISTINCT COCORLOCAL FROM COURSES "
				+ "WHERE (CODISTRICT = ? OR CODISTRICT = '' OR CODISTRICT IS NULL) AND COGROUP = ?) "
				+ courses.toString()
				+ "ORDER BY GRSCHYEAR DESC, GRCORLOCAL";

		try {
			PreparedStatement pstmt = dLink.prepareStatement(qString, true);
			pstmt.setString(1, student.getStsidno());
			pstmt.setString(2, student.getStdistrict());
			pstmt.setString(3, student.getStdistrict());
			pstmt.setInt(4, groupCode);
			// Exclusion values follow the four fixed parameters, in the order their conditions
			// were appended.
			bindCourseExclusions(pstmt, 5);
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),"getSemesterScores: " + pstmt.toString());
			ResultSet rs = pstmt.executeQuery();
			if (!rs.first())
				return;
			rs.beforeFirst();
			while (rs.next()) {
				String aLevel = EMPTY_STRING;

				String tYear = (rs.getString("GRSCHYEAR") != null) ? rs.getString("GRSCHYEAR").trim() : EMPTY_STRING;
				String tCourse = (rs.getString("GRCORLOCAL") != null) ? rs.getString("GRCORLOCAL").trim() : EMPTY_STRING;
				aLevel = (rs.getString("GRMARK") != null) ? rs.getString("GRMARK").trim() : EMPTY_STRING;

				// Pairs added here affect only the period query, which is built after this method
				// returns.
				addCourseExclusion(courses, tCourse, tYear);

				if (!aLevel.equals(EMPTY_STRING)) {
					double value = 0;
					if (aLevel.indexOf("A") > -1)
						value = 4;
					else if (aLevel.indexOf("B") > -1)
						value = 3;
					else if (aLevel.indexOf("C") > -1)
						value = 2;
					else if (aLevel.indexOf("D") > -1)
						value = 1;
					else if (aLevel.indexOf("R") > -1)
						continue;
					else if (aLevel.indexOf("P") > -1)
						value = 2;
					else if (aLevel.indexOf("S") > -1)
						value = 2;
					else if (aLevel.indexOf("N") > -1)
						value = 1;

					int intYear = getIntegerSchoolYear(tYear);
					ts = new TestScores(value, "GRADES", tYear, intYear);
					grades.addElement(ts);
				}
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),sqle.getMessage(), sqle.getStackTrace());
		}
	}

	/**
	 * Period marks (type P), skipping course-years that had a final or semester mark; its own
	 * additions to the clause are not read by any later query in getGradeScores.
	 */
	private void getPeriodScores(int groupCode, StringBuffer courses) {
		String qString = "SELECT DISTINCT GRSCHYEAR, GRCORLOCAL, UPPER(GRMARK) AS GRMARK, GRGPNY "
				+ "FROM GRADES "
				+ "WHERE GRSIDNO = ? AND GRDISTRICT = ? AND GRRECTYPE = 'P' AND GRCORLOCAL IN "
				+ "(SELECT DISTINCT COCORLOCAL FROM COURSES "
				+ "WHERE (CODISTRICT = ? OR CODISTRICT = '' OR CODISTRICT IS NULL) AND COGROUP = ?) "
				+ courses.toString() + "ORDER BY GRSCHYEAR DESC, GRCORLOCAL";

		try {
			PreparedStatement pstmt = dLink.prepareStatement(qString, true);
			pstmt.setString(1, student.getStsidno());
			pstmt.setString(2, student.getStdistrict());
			pstmt.setString(3, student.getStdistrict());
			pstmt.setInt(4, groupCode);
			// The placeholder count in the courses text equals courseParams.size() at this point,
			// since both grow only in addCourseExclusion.
			bindCourseExclusions(pstmt, 5);
			if (debug())
				miscLogFile.log(sa.getUserName(), _Class(),"getPeriodScores: " + pstmt.toString());
			ResultSet rs = pstmt.executeQuery();
			if (!rs.first())
				return;
			rs.beforeFirst();
			while (rs.next()) {
				String aLevel = EMPTY_STRING;

				String tYear = (rs.getString("GRSCHYEAR") != null) ? rs.getString("GRSCHYEAR").trim() : EMPTY_STRING;
				String tCourse = (rs.getString("GRCORLOCAL") != null) ? rs.getString("GRCORLOCAL").trim() : EMPTY_STRING;
				aLevel = (rs.getString("GRMARK") != null) ? rs.getString("GRMARK").trim() : EMPTY_STRING;

				// Period pairs are still recorded, which keeps courseParams matching the clause
				// text.
				addCourseExclusion(courses, tCourse, tYear);

				if (!aLevel.equals(EMPTY_STRING)) {
					double value = 0;
					if (aLevel.indexOf("A") > -1)
						value = 4;
					else if (aLevel.indexOf("B") > -1)
						value = 3;
					else if (aLevel.indexOf("C") > -1)
						value = 2;
					else if (aLevel.indexOf("D") > -1)
						value = 1;
					else if (aLevel.indexOf("R") > -1)
						continue;
					else if (aLevel.indexOf("P") > -1)
						value = 2;
					else if (aLevel.indexOf("S") > -1)
						value = 2;
					else if (aLevel.indexOf("N") > -1)
						value = 1;

					int intYear = getIntegerSchoolYear(tYear);
					ts = new TestScores(value, "GRADES", tYear, intYear);
					grades.addElement(ts);
				}
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),sqle.getMessage(), sqle.getStackTrace());
		}
	}

	/**
	 * Reads level values for four labels from testscore rows of three configured type codes, for
	 * the student in sa's country and state, newest date first. groupCode picks one label (1 ELA,
	 * 3 Math, 4 SOC, 5 SCI). Levels become points 4 to 1, unknown text 0, and for each calendar
	 * year the highest value is emitted as a TESTING point keyed by school year.
	 */
	private void getCustomTestScores(int groupCode) {
		// LEAP Test Scores
		String selectSQL = "select tstestdate, tdlabel, tsvalue "
				+ "from testtype, testdefinition, testscore "
				+ "where tttesttype in ('US-LA-GEE 21','US-LA-LEAP','US-LA-ILEAP') "
				+ "and tdtypeuuid = ttuuid and tstypeuuid = ttuuid and tduuid = tsdefinitionuuid "
				+ "and tdlabel in('ELA Level','Math Level','SCI Level','SOC Level') "
				+ "and tscountry = ? and tsstate = ? "
				+ "and tsdistrict = ? and tssidno = ? "
				+ "order by tstestdate desc, tttesttype, ttlabel, tdfieldorder";

		// An SQLException is logged and the points added so far stay in scores.
		try {
			// This log call is unconditional, so the query text is logged on every call.
			miscLogFile.log(sa.getUserName(), _Class(),"selectSQL: " + selectSQL);
			PreparedStatement pstmt = dLink.prepareStatement(selectSQL, true);
			// Country and state are bound from sa, district and sid number from the student.
			pstmt.setString(1, sa.getCountry());
			pstmt.setString(2, sa.getState());
			pstmt.setString(3, student.getStdistrict());
			pstmt.setString(4, student.getStsidno());
			ResultSet rs = pstmt.executeQuery();
			// No rows: returns before the year loop, so no TESTING points are added.
			if (!rs.first())
				return;
			rs.beforeFirst();
			String tYear = EMPTY_STRING;
			String tmpYear = EMPTY_STRING;
			String aLevel = EMPTY_STRING;
			String tdlabel = EMPTY_STRING;
			double value = 0;
			double tmpValue = 0;

			while (rs.next()) {
				aLevel = EMPTY_STRING;

				tYear = formatData(rs.getString("tstestdate"), EMPTY_STRING);
				// Only the first four characters of the test date are kept, the year part of a
				// YYYY-MM-DD value.
				if (tYear.length() > 4)
					tYear = tYear.substring(0, 4);
				tdlabel = formatData(rs.getString("tdlabel"), EMPTY_STRING);

				// Each row contributes a level only when its label matches the requested group;
				// other rows leave aLevel empty and are skipped.
				if (groupCode == 1) {
					if (tdlabel.equals("ELA Level"))
						aLevel = formatData(rs.getString("tsvalue"),EMPTY_STRING);
				} else if (groupCode == 3) {
					if (tdlabel.equals("Math Level"))
						aLevel = formatData(rs.getString("tsvalue"),EMPTY_STRING);
				} else if (groupCode == 4) {
					if (tdlabel.equals("SOC Level"))
						aLevel = formatData(rs.getString("tsvalue"),EMPTY_STRING);
				} else if (groupCode == 5) {
					if (tdlabel.equals("SCI Level"))
						aLevel = formatData(rs.getString("tsvalue"),EMPTY_STRING);
				}

				// Codes and their words both count: A, ADV or Advanced give 4; M, MAS or Mastery
				// 3; B, BAS or Basic 2; AB, APP or Approaching Basic 1; anything else 0.
				if (!aLevel.equals(EMPTY_STRING)) {
					value = 0;
					if (aLevel.equals("A") || aLevel.equals("ADV") || aLevel.equals("Advanced"))
						value = 4;
					else if (aLevel.equals("M") || aLevel.equals("MAS")	|| aLevel.equals("Mastery"))
						value = 3;
					else if (aLevel.equals("B") || aLevel.equals("BAS")	|| aLevel.equals("Basic"))
						value = 2;
					else if (aLevel.equals("AB") || aLevel.equals("APP") || aLevel.equals("Approaching Basic"))
						value = 1;

					// Rows arrive newest year first; a year's best value builds up until the year
					// changes, then that year is emitted and the new year starts with its own
					// value. Example: levels 2 and 4 in one year, then 3 in the year before, emit
					// 4 for the first year and later 3 for the second.
					if (tmpYear.equals(EMPTY_STRING) || tmpYear.equals(tYear)) {
						tmpYear = tYear;
						tmpValue = (value > tmpValue) ? value : tmpValue;
					} else {
						// The finished year is turned into a school year text and an integer key
						// that line up with the grade points of getFinalScores.
						String schyear = getSchoolYear(tmpYear);
						int intYear = getIntegerYear(tmpYear);
						ts = new TestScores(tmpValue, "TESTING", schyear,	intYear);
						scores.addElement(ts);
						tmpYear = tYear;
						tmpValue = value;
					}
				}
			}
			// Flushes the last year group, if one was started. The early return above means the
			// result has rows, so last() is true here.
			if (rs.last() && !tmpYear.equals(EMPTY_STRING)) {
				String schyear = getSchoolYear(tmpYear);
				int intYear = getIntegerYear(tmpYear);
				ts = new TestScores(tmpValue, "TESTING", schyear,intYear);
				scores.addElement(ts);
			}
			rs.close();
			rs = null;
			pstmt.close();
			pstmt = null;

		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),e.getMessage(), e.getStackTrace());
		}

	}

	// Builds a four-digit school year (e.g. "0506") from the last two digits of the given year.
	private String getSchoolYear(String year) {
		// Reads characters 2 and 3 of the year, so the text needs at least four characters.
		// Example: 2006 gives 05 and 06, so 0506; 2000 gives 9900, because a last pair of 00 steps
		// back to 99. The +100 and -100 pair leaves values 00 to 99 unchanged.
		int lastyr = Integer.parseInt(year.substring(2,4));
		lastyr = lastyr + 100;
		if (lastyr>=100) { lastyr = lastyr - 100; }
		// The previous year is padded to two digits below, so 5 becomes 05.
		String stuyear = Integer.toString(lastyr>0?lastyr-1:99);
		int b; int l=stuyear.length();
		for (b=l;b<2;b++) {
			stuyear="0"+stuyear;
		}
		// The second half is the year's own last two digits, padded the same way.
		int nextyr=lastyr;
		if (nextyr>=100) {
			nextyr = nextyr - 100;
		}
		String stunyear = Integer.toString(nextyr);
		l=stunyear.length();
		for (b=l;b<2;b++) {
			stunyear = "0" + stunyear;
		}
		stuyear = stuyear+stunyear;
		return stuyear;
	}

	/**
	 * Subtracts one so a test in year Y gets the same key as the school year that started in Y-1:
	 * 2006 gives 2005, the key getIntegerSchoolYear gives for 0506.
	 */
	private int getIntegerYear(String year) {
		int yr = Integer.parseInt(year);
		return yr-1;
	}

	// Turns the two-digit start of a school year into a full year; values above 90 are 19xx.
	private int getIntegerSchoolYear(String year) {
		// Example: 0506 gives 5 and so 2005; 9899 gives 98 and so 1998. Only the first two
		// characters are read.
		int lastyr = Integer.parseInt(year.substring(0,2));
		int yr=(lastyr>90?1900:2000);
		return yr + lastyr;
	}

	/**
	 * Returns the fourteen fixed student columns and, on the custom path, one jtmds-TEST_n column
	 * per non-LATD test item, numbered from 1 in list order. Errors while reading the list are
	 * ignored, leaving the columns added so far.
	 */
	public Vector getPrintHeader() {
		Vector data = new Vector();
		data.addAll(Arrays.asList(new String[]{"SIDNO","STUDENT_NAME","SSAN","DISTRICT","YEAR","GRADE","GENDER","ETHNIC","BDATE","AGE","HPHONE","ADD1","ADD2","PIC"}));

		// On the legacy path only the fixed columns are returned.
		if (useCustomTestScore) {
			try {
				PamsData tests = new PamsData();

				manReader mr = new manReader();
				tests = mr.getPamsData("student_test_score_items");
				// Numbering counts only the items kept, so skipped LATD items leave no gaps.
				int type = 1;
				for (int index=0;index<tests.getRowCount();index++) {
					Vector vec = tests.getRow(index);
					// Same LATD filter as getPrintData, so header columns and test cells are
					// counted the same way.
					if (StringUtil.scrub(vec.elementAt(1).toString()).startsWith("LATD")) continue;
					data.addElement("jtmds-TEST_"+type);
					type++;
				}
			} catch (Exception e) {
			}
		}

		if (debug()) miscLogFile.log(sa.getUserName(),_Class(),"getPrintHeader: "+data);

		return data;
	}

	/**
	 * Builds a single print row matching getPrintHeader: the fourteen fixed cells, then on the
	 * custom path one cell per non-LATD test item, holding that type's fixed-layout table when its
	 * first row has a date, or an empty PamsData otherwise. student must already be loaded; it is
	 * read without a null check.
	 */
	public Vector getPrintData() {
		Vector rows = new Vector();
		Vector data = new Vector();
		// The fixed cells follow the same order as getPrintTestScoresForStudent and
		// getPrintHeader.
		data.addElement(student.getStsidno());
		data.addElement(student.getFullName());
		data.addElement(student.getStssn());
		data.addElement(student.getStdistrict());
		data.addElement(student.getStyear());
		data.addElement(student.getStgrade());
		data.addElement(convertGenderToString(student.getStgender()));
		data.addElement(convertEthnicToString(student.getStethnic()));
		data.addElement(student.getStbirthdate());
		data.addElement(student.getStage());
		data.addElement(StringUtil.formatPhone(student.getSthphone()+student.getSthphone1()));

		String stAddUUID = student.getStaddressaduuid();
		String st911AddUUID = student.getStaddress911aduuid();
		String staddress="";
		String staddress2="";

		// Same address source switch and fallback as getPrintTestScoresForStudent.
		PCLCheckParam checkParam = new PCLCheckParam(dLink);
		String newAdd = checkParam.checkParam(student.getStdistrict(),"stuMaster","syaddress");
		try {
			if (newAdd.equalsIgnoreCase("true")) {
				staddress = getAddressData.getAddressFormat(sa,dLink, stAddUUID);
				staddress2 = getAddressData.getAddressFormat(sa,dLink, st911AddUUID);
			} else {
				staddress = formatUSAddress(student.getStaddress1(), student.getStaddress2(), student.getStcity(), student.getStstate(), student.getStzip());
				staddress2 = formatUSAddress(student.getStaddress1911(), student.getStaddress2911(), student.getStcity911(), student.getStstate911(), student.getStzip911());
			}
		} catch (Exception addE) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(),addE.getMessage(),addE.getStackTrace());
			staddress = formatUSAddress(student.getStaddress1(), student.getStaddress2(), student.getStcity(), student.getStstate(), student.getStzip());
			staddress2 = formatUSAddress(student.getStaddress1911(), student.getStaddress2911(), student.getStcity911(), student.getStstate911(), student.getStzip911());
		}
		data.addElement(staddress);
		data.addElement(staddress2);

		// A missing map is created; the dlink and district entries are written into whichever map
		// is used.
		if (param==null) {
			param = new HashMap();
		}
		param.put("dlink",dLink);
		param.put("district",student.getStdistrict());

		PictureTest pt = new PictureTest(param,sa);
		Image pic = pt.getStudentImage(student.getStsidno(), 120);
		data.addElement(pic);

		// On the legacy path the row ends after the photo.
		if (useCustomTestScore) {
			try {
				PamsData tests = new PamsData();

				manReader mr = new manReader();
				tests = mr.getPamsData("student_test_score_items");

				for (int index=0;index<tests.getRowCount();index++) {
					Vector vec = tests.getRow(index);

					int type=0;

					try {
						// Same LATD filter as getPrintHeader, applied before parsing the code.
						if (StringUtil.scrub(vec.elementAt(1).toString()).startsWith("LATD")) continue;
						type = Integer.parseInt(vec.elementAt(0).toString());
						// Null dates mean no date limit, so every score of the type is included.
						PamsData testPD = getPamsDataTestScores(type,null,null);
						testPD.first();
						// The first row's DATE cell separates real data from the blank placeholder
						// row that the row builders return when nothing is found.
						if (!StringUtil.scrub(testPD.getString("DATE")).isEmpty()) {
							data.addElement(testPD);
						} else {
							data.addElement(new PamsData());
						}
					} catch (NumberFormatException nfe) {
						miscLogFile.logStackTrace(sa.getUserName(),_Class(),nfe.getMessage(),nfe.getStackTrace());
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
			}
		}

		// Only one row is ever returned.
		rows.addElement(data);

		return rows;
	}

	/**
	 * Replaces the parameter map on each call and puts the caller's connection under
	 * REPORT_CONNECTION together with a VERSION entry.
	 */
	public Map getPrintParameters(Connection conn) {
		parameters = new HashMap();
		parameters.put("REPORT_CONNECTION",conn);
		parameters.put("VERSION","05.21.16JM");
		return parameters;
	}

	/**
	 * Exact, case-sensitive codes M and F; anything else, including lower case, gives Unknown;
	 * value must not be null.
	 */
	private String convertGenderToString(String value) {
		String gender = "Unknown";
		if (value.equals("M")) {
			gender = "Male";
		} else if (value.equals("F")) {
			gender = "Female";
		}
		return gender;
	}

	/**
	 * Codes 0 to 4 map to labels by exact match; any other code gives Unknown, and value must not
	 * be null.
	 */
	private String convertEthnicToString(String value) {
		String ethnic = "Unknown";
		if (value.equals("0")) {
			ethnic = "White";
		} else if (value.equals("1")) {
			ethnic = "Black";
		} else if (value.equals("2")) {
			ethnic = "Hispanic";
		} else if (value.equals("3")) {
			ethnic = "Asian or Pacific Islander";
		} else if (value.equals("4")) {
			ethnic = "Native American/Alaskan Native";
		}
		return ethnic;
	}

	/**
	 * Starts with address1, adds address2 on a new line when it is not blank, and adds a city line
	 * only when city is not blank; a blank city drops state and zip too. Example: lines A, blank,
	 * C, S and Z give A, then C,S Z.
	 */
	private static String formatUSAddress(String address1,String address2,String city,String state,String zip) {
		String addr = address1;
		// scrub cleans address2 before the blank test; address1 is used as given.
		if (!StringUtil.scrub(address2).equals("")) {
			addr += "\n"+address2;
		}
		// The city line is written as city, comma, state, space and zip, with no space after the
		// comma.
		if (!StringUtil.scrub(city).equals("")) {
			addr += "\n"+city+","+state+" "+zip;
		}
		return addr;
	}

	private static String _Class() { return "grStudentTestScores"; }
}//end grStudentTestScores class
